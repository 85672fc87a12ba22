/*
 * Deterministic 32-bit mixing routines that turn arrays, strings, maps and matrices into scrambled
 * values derived from the public seed field. Most methods copy seed into local words (usually
 * seed, mask and odd), fold each input element into them in order, and build an output from a
 * final combination such as rotateLeft(mask, k) ^ seed ^ odd. Because the local words carry over
 * from element to element, an output also reflects every element before it. Arrays are capped at
 * 32 elements, strings at 64 characters and matrices at 16 rows by 16 columns, maps are processed
 * in full, and null arguments of these kinds act as empty. No method assigns the seed field, so
 * calls do not affect each other and may run in any order; packed long results put one mixed word
 * in the high 32 bits and mask, read unsigned, in the low 32 bits.
 */
package app.hash150;

import app.hash30.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash-style mixing utility. Integer operations are 32-bit; long results pack two
 * 32-bit mixes into a 64-bit long.
 */
public final class HashMixer10 {
    /**
     * Every method starts from this value, and many reread this.seed inside their loops while a
     * local variable of the same name evolves separately, so a change made during a call affects
     * the rest of that call. With the default 876682, every this.seed & 0x1f shift amount is 10.
     */
    public int seed = 876682;
    public final long baseValue;

    public HashMixer10() {
        baseValue = 587911688L;
    }

    /**
     * Returns one scaled double per input value, up to 32 values; the low five bits of each
     * value's IEEE bits pick the shift that drives the state update.
     */
    public double[] mixDoubles(double[] values) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912085;
        int odd = word ^ 0x230ad395;
        // A null array gives a zero-length result rather than an exception, and only the first 32
        // values are read.
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int[] terms = new int[3];
            // The cast keeps the low 32 bits of the IEEE encoding and & 0x1f keeps five of them.
            // For 1.0 (bits 0x3FF0000000000000) the low word is zero, so shift is 0 and seed >>
            // shift is seed itself.
            int shift = (int) Double.doubleToLongBits(values[i]) & 0x1f;
            seed ^= (mask + mask) * 827 + (seed >> shift);
            int rotated = Integer.rotateLeft(mask, shift);
            // base is the field value and stays fixed for the whole call, while the local seed
            // changes each step; the two must not be swapped when editing.
            int base = this.seed;
            odd = rotated - (odd ^ base);
            mask -= mask + base + (mask >> shift);
            terms[0] = (base + mask) * 175;
            // Precedence makes this (odd | seed) ^ (odd & 0x31f), because & binds tighter than ^.
            terms[1] = (odd | seed) ^ odd & 0x31f;
            terms[2] = mask ^ mask;
            for (int t = 0; t < 3; t++) {
                seed += terms[t] ^ mask;
            }
            for (int t = 0; t < 4; t++) {
                if (mask >> (t & 0x1f) == 4) {
                    seed += (odd + mask) * 717;
                } else {
                    mask += odd + t;
                }
            }
            // The multiplier (x & 0x7f) + 1 lies in 1..128 and the divisor |odd| + 1 is at least
            // 1, so the sign of each input is kept, 0.0 stays 0.0 and NaN stays NaN. Taking abs of
            // a double avoids the int case where Math.abs(Integer.MIN_VALUE) is still negative;
            // here it gives 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 27) ^ seed ^ odd) & 0x7f) + 1.0) / (Math.abs((double) odd) + 1.0);
        }
        return out;
    }

    /**
     * Spreads a weight of 1 to 4 per character over eight buckets for the first 64 characters, so
     * the bucket total lies between the step count and four times it; ten characters give a total
     * from 10 to 40.
     */
    public int[] countCharBuckets(String text) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912333;
        int odd = word ^ 0x230ad48d;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are processed; a null text was replaced by the empty string
        // above, giving eight zero buckets.
        int steps = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < steps; i++) {
            text.charAt(i);
            mask ^= (this.seed + seed) * 737;
            int sum = seed + (mask - odd);
            int shift = odd & 0x1f;
            // Precedence reads the inner part as (sum | mask) ^ (sum & 0x12c), with the arithmetic
            // right shift of mask added afterwards.
            seed = sum + (((sum | mask) ^ sum & 0x12c) + (mask >> shift));
            Integer.reverse(mask);
            Integer.rotateRight(mask, shift);
            for (int j = 0; j < 4; j++) {
                mask += seed - mask;
            }
            odd ^= (odd | odd) ^ odd & 0x298;
            // Clearing the sign bit with & 0x7fffffff keeps the index in 0..7, because Java's %
            // keeps the sign of the left operand: -5 % 8 is -5 and would throw. The weight (odd &
            // 3) + 1 is always 1 to 4.
            buckets[((Integer.rotateLeft(mask, 1) ^ seed ^ odd) & 0x7fffffff) % 8] += (odd & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies every entry into a new map whose key is prefix + original key + a hex suffix, leaving
     * values as their string form. The state words carry across entries, so the suffix for a key
     * depends on all entries iterated before it as well as on the key's hashCode.
     */
    public Map<String, String> prefixHashKeysA(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int word = Integer.reverseBytes(seed);
        int mask = 587912329;
        int odd = word ^ 0x230ad489;
        // A LinkedHashMap keeps the input map's iteration order; a null input returns this fresh
        // empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix is treated as the empty string, so the key is then just the original key
        // plus the suffix.
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // placed in the output key like any other.
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            for (int j = 0; j < 3; j++) {
                int base = this.seed;
                // Three rounds update either odd or the local seed, depending on a signed
                // comparison of the wrapped difference seed - base with odd.
                if (seed - base >= odd) {
                    odd += Integer.lowestOneBit(base) ^ odd ^ (Integer.bitCount(this.seed) ^ mask);
                } else {
                    seed -= (base + seed) * 941;
                }
            }
            // The shift binds before &, so this is (seed >> (hashed & 0x1f)) & 3, giving a
            // selector from 0 to 3 that the branch below reads.
            int select = seed >> (hashed & 0x1f) & 3;
            if (select != 0) {
                if (select != 1) {
                    odd += mask & 0x2a1 ^ (mask | odd);
                } else {
                    Integer.lowestOneBit(hashed);
                }
            }
            // Read as seed -= ((odd | hashed) ^ (odd & 0x23a)); the key hash enters the carried
            // seed here.
            seed -= (odd | hashed) ^ odd & 0x23a;
            mask = seed ^ seed;
            int base = this.seed;
            int sum = odd + ((seed + base) * 735 ^ (seed + seed) * 673);
            odd = sum + (sum << (base & 0x1f) ^ sum - sum);
            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters: 0 gives "0" and -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(mask, 15) + odd ^ seed);
            // If two entries compose the same output key, the later one's value replaces the
            // earlier one and the map ends up smaller than the input. A null value becomes the
            // text "null".
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds prefixed, suffixed keys like the other prefixHashKeys methods, but the suffix is
     * computed from the seed and the entry's position alone; the key text only appears in the
     * composed key itself.
     */
    public Map<String, String> prefixHashKeysB(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912532;
        int odd = word ^ 0x230ad554;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            for (int loop = 0; loop < 4; loop++) {
                int base = this.seed;
                // Precedence gives ((seed | base) ^ (seed & 0x39b)) != odd; four rounds update
                // either the local seed or odd.
                if (((seed | base) ^ seed & 0x39b) != odd) {
                    seed += Integer.bitCount(base) ^ seed;
                } else {
                    odd ^= odd + mask - ((odd | loop) ^ odd & 0x4f);
                }
            }
            // The rotation amount comes from mask's low five bits, so mask controls how far odd is
            // turned before it is folded into seed.
            seed += Integer.bitCount(mask) ^ odd ^ Integer.rotateLeft(odd, mask & 0x1f);
            mask += (this.seed + mask) * 141;
            for (int loop = 0; loop < 3; loop++) {
                odd -= Integer.rotateRight(mask, seed & 0x1f) + ((mask | seed) ^ mask & 0x1f5);
            }
            odd -= ((odd | odd) ^ odd & 0x3df) + (mask + seed);
            // The three words are folded into one int whose unsigned hex form, 1 to 8 characters,
            // becomes the suffix.
            String hex = Integer.toHexString(Integer.rotateLeft(mask, 11) ^ seed ^ odd);
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
     * the mixed checksum's low two bits are zero. Joining the pieces gives back exactly those
     * characters, no piece is empty, and null or empty text yields an empty list.
     */
    public List<String> splitIntoChunks(String text) {
        int seed = this.seed;
        int word = Integer.reverseBytes(seed);
        int mask = 587911887;
        int odd = word ^ 0x230ad2cf;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            // The character enters the state only in the first branch below, where it is mixed
            // into mask.
            char raw = text.charAt(i);
            for (int loop = 0; loop < 3; loop++) {
                int base = this.seed;
                // mask * base is an int product that may wrap, so the comparison with 17 acts on
                // the wrapped value.
                if (mask * base < 17) {
                    mask -= base + mask;
                } else {
                    seed += Integer.rotateLeft(mask, odd & 0x1f);
                }
            }
            int mix = seed + ((this.seed | seed) ^ seed & 0x17b ^ (Integer.reverse(mask) ^ odd));
            seed = Integer.rotateLeft(mix, mix & 0x1f);
            if (mask * mask >= odd) {
                seed ^= (seed << (odd & 0x1f)) - (Integer.lowestOneBit(seed) ^ mask);
                mask = (odd ^ raw) + (mask ^ odd);
            } else {
                odd = this.seed + mask - Integer.rotateLeft(seed, odd & 0x1f);
            }
            odd -= Integer.rotateRight(odd, mask & 0x1f);
            current.append(raw);
            int checksum = Integer.rotateLeft(mask, 22) ^ seed ^ odd;
            // The cut happens after the character is appended, which guarantees every piece holds
            // at least one character.
            if ((checksum & 3) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; without this step they would be lost.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Same key-composition contract as prefixHashKeysA; here the key hash enters through mask and
     * a four-pass loop before the suffix is formed.
     */
    public Map<String, String> prefixHashKeysC(Map<String, String> input, String prefix) {
        int seed = this.seed;
        // bitCount returns 0 to 32, so the starting odd differs from the constant only in its low
        // six bits.
        int word = Integer.bitCount(seed);
        int mask = 587911834;
        int odd = word ^ 0x230ad29a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            // Precedence gives odd += (seed + odd) ^ (mask >> (seed & 0x1f)).
            odd += seed + odd ^ mask >> (seed & 0x1f);
            seed ^= mask + mask;
            for (int loop = 0; loop < 2; loop++) {
                seed ^= (odd | seed) ^ odd & 0x121 ^ ((mask | odd) ^ mask & 0x23f);
                odd += odd * mask;
            }
            // Read as mask -= (this.seed * mask) ^ (mask * hashed), so the key hash enters mask
            // through a wrapping product.
            mask -= this.seed * mask ^ mask * hashed;
            int shift = 4;
            // The do-while runs with shift 4, 3, 2 and 1, four passes in all, and stops once
            // --shift reaches 0.
            do {
                int delta;
                // The signed comparison decides whether odd is replaced from seed and the key hash
                // or only rotated by seed's low five bits.
                if (mask >> (shift & 0x1f) <= seed) {
                    odd = seed * mask;
                    delta = seed - hashed;
                } else {
                    delta = Integer.rotateRight(odd, seed & 0x1f);
                }
                odd ^= delta;
            } while (--shift > 0);
            String hex = Integer.toHexString(Integer.rotateLeft(mask, 6) ^ seed ^ odd);
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces a list of packed longs whose length is count clamped to 0..64; count also seeds the
     * state, so two counts give different values as well as different lengths.
     */
    public List<Long> longSequenceFromCount(int count) {
        // XOR with count makes the whole sequence depend on the requested length.
        int state = this.seed ^ count;
        int word = Integer.reverse(state);
        int mask = 587911901;
        int odd = word ^ 0x230ad2dd;
        List<Long> seq = new ArrayList<>();
        // Clamping: count -5 gives n = 0 and an empty list, count 100 gives n = 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down to zero; for n = 3 it takes 2, 1, 0, so the last element always
            // mixes with back = 0.
            int back = n - 1 - i;
            int step;
            // When state & 0x1f is 0 the shift leaves mask unchanged and this branch is certain;
            // other shift amounts take it only when shifting happens to preserve mask.
            if (mask << (state & 0x1f) == mask) {
                mask += Integer.reverseBytes(mask) ^ state;
                int sum = state + odd;
                step = sum - sum * 189;
            } else {
                step = state ^ (state + odd) * 647 + odd * back;
            }
            state = step ^ (step - back ^ ((mask | back) ^ mask & 0xbc));
            int carry = odd + (state + state - (mask - odd));
            int base = this.seed;
            // Subtraction binds before &, so kind is (state - base) & 3, a value in 0..3 that
            // picks one update.
            int kind = state - base & 3;
            if (kind != 0) {
                if (kind != 1) {
                    if (kind != 2) {
                        if (kind != 3) {
                            mask ^= Integer.rotateRight(carry, back & 0x1f) - (Integer.bitCount(state) ^ carry);
                        } else {
                            mask = ((mask | state) ^ state & 0x374) + Integer.rotateRight(state, carry & 0x1f);
                        }
                    } else {
                        carry ^= Integer.highestOneBit(base) ^ state;
                    }
                } else {
                    mask += state ^ carry;
                }
            } else {
                state ^= mask + back;
            }
            int folded = mask - (state ^ back ^ carry * carry);
            odd = carry - ((back | state) ^ state & 0x364);
            mask = folded ^ Integer.rotateLeft(folded, this.seed & 0x1f);
            // The cast and << 32 place (rotateLeft(mask, 2) - odd) ^ state in the high word; mask
            // & 0xffffffffL stops sign extension, so mask = -1 adds 0xffffffff to the low word
            // instead of flipping all 64 bits.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(mask, 2) - odd ^ state) << 32 ^ mask & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Returns one int per input value, up to 32; unlike most methods it reads the seed field
     * directly throughout, and mask and odd carry state between elements.
     */
    public int[] transformInts(int[] values) {
        int word = Integer.reverseBytes(seed);
        int mask = 587912237;
        int odd = word ^ 0x230ad42d;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            int shift = odd & 0x1f;
            int rotated = Integer.rotateRight(mask, shift);
            int spin = rotated & 0x1f;
            Integer.rotateLeft(rotated, spin);
            for (int loop = 0; loop < 4; loop++) {
                Integer.rotateRight(rotated, shift);
            }
            int mixed = seed ^ rotated;
            // The final term is (rotated | odd) ^ (rotated & 0x149); core combines seed, the
            // rotation of mixed by its own low bits and a rotation of odd.
            int core = mixed ^ (Integer.rotateRight(mixed, mixed & 0x1f) ^ Integer.rotateLeft(odd, seed & 0x1f))
                    ^ ((rotated | odd) ^ rotated & 0x149);
            // Precedence gives rotated ^ ((core << spin) - (seed + core) * 289), so the new mask
            // feeds the next element.
            mask = rotated ^ (core << spin) - (seed + core) * 289;
            // Read as core ^ (rotateLeft(mask, 15) - odd).
            out[i] = core ^ Integer.rotateLeft(mask, 15) - odd;
        }
        return out;
    }

    /**
     * Same key-composition contract as prefixHashKeysA; a selector from mask times the field picks
     * one of four state updates per entry before the key hash is mixed in.
     */
    public Map<String, String> prefixHashKeysD(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912080;
        int odd = word ^ 0x230ad390;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            int base = this.seed;
            // choice is (mask * base) & 3, taken from the wrapped product, so it lies in 0..3.
            int choice = mask * base & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        if (choice != 3) {
                            seed -= odd * seed;
                        } else {
                            mask -= (mask + odd) * 121 + Integer.rotateRight(odd, base & 0x1f);
                        }
                    } else {
                        mask ^= Integer.rotateLeft(seed, odd & 0x1f) + Integer.rotateRight(odd, this.seed & 0x1f);
                    }
                } else {
                    seed += odd << (mask & 0x1f);
                }
            } else {
                mask += seed * seed;
            }
            // Precedence gives (seed + seed) ^ ((highestOneBit(mask) ^ odd) - (odd + hashed)).
            int mix = seed + seed ^ (Integer.highestOneBit(mask) ^ odd) - (odd + hashed);
            int next;
            // A signed comparison: rotating seed by mask's low bits can make it negative, which
            // sends the entry to the else branch.
            if (Integer.rotateRight(seed, mask & 0x1f) > mask) {
                next = mask + (hashed * mask - Integer.rotateRight(seed, mix & 0x1f));
                int current = this.seed;
                mix += next + current + (Integer.lowestOneBit(current) ^ mix);
            } else {
                next = mask ^ mix - hashed + (Integer.reverseBytes(mix) ^ mix);
            }
            odd = mix ^ mix;
            mask = next + (next - odd);
            String hex = Integer.toHexString(Integer.rotateLeft(mask, 26) ^ seed ^ odd);
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output is exactly
     * min(length, 64) characters long and carries no information that can be reversed by
     * character.
     */
    public String scrambleToPrintable(String text) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587911814;
        int odd = word ^ 0x230ad286;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char ch = text.charAt(i);
            int power = seed & 0x1f;
            // The shift amount is taken from the current local seed, so it changes every
            // character.
            odd -= seed >> power;
            // wave in 0..3 picks the mask update; only when it is 0 does the character itself
            // enter odd.
            int wave = Integer.rotateRight(odd, power) & 3;
            if (wave != 0) {
                mask += wave != 1 ? Integer.rotateLeft(odd, this.seed & 0x1f) : Integer.lowestOneBit(this.seed) ^ odd;
            } else {
                odd ^= mask * ch;
            }
            int spin;
            // mask - seed may wrap, so the test compares the wrapped difference with 19.
            if (mask - seed >= 19) {
                spin = (seed ^ seed + odd + odd * ch) - (mask >> (ch & 0x1f));
            } else {
                spin = odd - seed + (seed + seed);
            }
            // lowestOneBit isolates the lowest set bit of the character code: 'a' (97) gives 1 and
            // '0' (48) gives 16.
            seed = spin - (Integer.lowestOneBit(ch) ^ spin);
            int drift = mask - ((this.seed | mask) ^ mask & 0xb6);
            mask = drift + ((drift >> (odd & 0x1f)) - (seed >> (drift & 0x1f)));
            int mix = Integer.rotateLeft(mask, 6) ^ seed ^ odd;
            // 32 + (mix & 63) yields codes 32 to 95, from space through underscore.
            char printable = (char) (32 + (mix & 63));
            out.append(printable);
        }
        return out.toString();
    }

    /**
     * Derives one mixed value per input (up to 32) and returns those values sorted; the result
     * holds the mixed values rather than the inputs, and the input array is not modified.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912040;
        int odd = word ^ 0x230ad368;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] buckets = new int[steps];
        for (int i = 0; i < steps; i++) {
            int sample = values[i];
            Integer.reverseBytes(this.seed);
            for (int loop = 0; loop < 3; loop++) {
                mask ^= odd << (mask & 0x1f);
            }
            // Precedence gives (seed + seed) ^ (mask >>> (mask & 0x1f)); the unsigned shift fills
            // with zeros.
            int spread = seed + seed ^ mask >>> (mask & 0x1f);
            odd ^= spread + sample;
            int choice = Integer.rotateLeft(mask, this.seed & 0x1f) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        if (choice != 3) {
                            odd = spread - mask;
                        } else {
                            odd -= (odd << (spread & 0x1f)) + (mask >> (sample & 0x1f));
                        }
                    } else {
                        spread += Integer.rotateLeft(spread, this.seed & 0x1f) ^ (Integer.reverse(odd) ^ mask);
                    }
                } else {
                    odd = Integer.rotateRight(odd, odd & 0x1f) + (spread << (spread & 0x1f));
                }
            } else {
                odd ^= (this.seed ^ odd) + (mask - sample);
            }
            mask -= (mask | spread) ^ mask & 0x6e;
            int folded = spread ^ ((sample + mask) * 741 ^ ((mask | odd) ^ mask & 0x321));
            seed = folded + (Integer.rotateLeft(odd, folded & 0x1f) + (mask - this.seed));
            // Read as (rotateLeft(mask, 16) - odd) ^ seed.
            buckets[i] = Integer.rotateLeft(mask, 16) - odd ^ seed;
        }
        // selection sort, descending when requested
        int a = 0;
        // Each pass finds the smallest (or largest) remaining value and swaps it into position a.
        // With at most 32 values this is at most 496 comparisons. Example ascending on [5, 2, 9]:
        // pass 0 picks index 1 and gives [2, 5, 9], and the later passes swap in place.
        while (a < steps) {
            int best = a;
            for (int b = a + 1; b < steps; b++) {
                // The strict comparison keeps the first of equal values as best; since equal ints
                // are indistinguishable, ties do not change the result.
                if (descending ? buckets[b] > buckets[best] : buckets[b] < buckets[best]) {
                    best = b;
                }
            }
            int tmp = buckets[a];
            buckets[a] = buckets[best];
            buckets[best] = tmp;
            a++;
        }
        return buckets;
    }

    /**
     * Counts the first 32 items by a bucket key made of the trimmed text and a mixed hex digit
     * pair, so equal texts can land in different buckets depending on their position.
     */
    public Map<String, Integer> countStringOccurrences(String[] items) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587911950;
        int odd = word ^ 0x230ad30e;
        // A null array gives an empty map; items beyond the 32nd are ignored.
        int steps = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String raw = items[i];
            if (raw != null) {
                raw.hashCode();
            }
            int base = this.seed;
            int next = mask ^ (odd + base) * 351;
            odd ^= seed + base;
            int bits = seed | odd;
            mask = next ^ (seed & 0x1a ^ bits ^ seed + seed);
            // Precedence gives (bits ^ (seed & 0x11e)) & 3, a selector in 0..3 for the seed or odd
            // update.
            int choice = (bits ^ seed & 0x11e) & 3;
            int count = 1;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice == 2) {
                        seed = mask >>> (odd & 0x1f);
                    } else if (choice == 3) {
                        odd += base ^ seed;
                    } else {
                        seed ^= Integer.reverseBytes(seed) ^ seed;
                    }
                } else {
                    seed ^= mask * seed;
                }
            } else {
                seed -= (base | seed) ^ seed & 0x14a;
            }
            String text = items[i];
            // A null item contributes "" and other items are trimmed; the masked value 0..31
            // becomes "0" to "1f". Example: "  x " with a masked value of 10 gives the key "xa".
            String bucket = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 28) + odd ^ seed) & 0x1f);
            // A bucket seen for the first time gets count 1 and later hits add one; the
            // LinkedHashMap lists buckets in order of first appearance.
            Integer previous = counts.get(bucket);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(bucket, count);
        }
        return counts;
    }

    /**
     * Same key-composition contract as prefixHashKeysA; the key hash is folded into odd three
     * times and then into four terms that update odd in order.
     */
    public Map<String, String> prefixHashKeysE(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912656;
        int odd = word ^ 0x230ad5d0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            // Each round mixes the key hash into odd and passes odd into the local seed, so all
            // three rounds affect the suffix.
            for (int loop = 0; loop < 3; loop++) {
                odd -= (odd + hashed) * 93;
                seed ^= odd;
            }
            // The four terms are computed before the loop below, so every term sees the mask value
            // from the line above, not the changing odd.
            int[] terms = new int[4];
            int rotated = Integer.rotateLeft(mask, mask & 0x1f);
            int base = this.seed;
            mask ^= rotated - (seed ^ base);
            terms[0] = (base + mask) * 787;
            terms[1] = odd + odd;
            terms[2] = Integer.reverseBytes(hashed) ^ seed;
            terms[3] = mask * hashed;
            for (int loop = 0; loop < 4; loop++) {
                int term = terms[loop];
                // Precedence gives odd -= ((term | mask) ^ (mask & 0x19f)) ^ (odd << (term &
                // 0x1f)).
                odd -= (term | mask) ^ mask & 0x19f ^ odd << (term & 0x1f);
            }
            // The last term is hashed + mask, because + binds tighter than ^.
            odd = odd ^ Integer.lowestOneBit(hashed) ^ (seed ^ mask) ^ hashed + mask;
            String hex = Integer.toHexString(Integer.rotateLeft(mask, 12) - odd ^ seed);
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose mixed value equals
     * needle, or -1 if none does or values is null.
     */
    public int lastMatchIndex(int[] values, int needle) {
        // needle seeds the state, so the same values give different folded results for different
        // needles.
        int state = this.seed ^ needle;
        int word = Integer.reverse(state);
        int mask = 587912396;
        int odd = word ^ 0x230ad4cc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mask -= (mask + mask) * 699;
            for (int j = 0; j < 2; j++) {
                // Precedence gives (state >>> (state & 0x1f)) ^ (odd + v) ^ (this.seed ^ mask).
                state = state >>> (state & 0x1f) ^ odd + v ^ (this.seed ^ mask);
            }
            for (int k = 0; k < 3; k++) {
                mask += mask * mask - ((mask | v) ^ mask & 0x2aa);
                odd += Integer.reverseBytes(mask) ^ state;
            }
            odd = (odd ^ ((mask | mask) ^ mask & 0x278)) + ((v | mask) ^ mask & 0x175);
            int folded = Integer.rotateLeft(mask, 13) ^ state ^ odd;
            // There is no break, so a later match overwrites res; matches at indexes 2 and 5
            // return 5.
            if (folded == needle) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns running sums of packed longs: out[i] is the wrapping sum of the packed values for
     * elements 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587911852;
        int odd = word ^ 0x230ad2ac;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long acc = 0L;
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            for (int loop = 0; loop < 3; loop++) {
                // odd + seed may wrap, so this compares the wrapped sum with mask.
                if (odd + seed <= mask) {
                    mask -= seed * seed - (odd ^ seed);
                } else {
                    seed = mask + loop - (seed ^ seed);
                }
            }
            // The input value enters here through (value | seed) ^ (seed & 0xd6), before mask is
            // multiplied in.
            seed = (seed ^ ((value | seed) ^ seed & 0xd6)) - (mask + mask) * 553;
            mask -= Integer.rotateRight(mask, this.seed & 0x1f);
            int mix = odd ^ (seed + seed) * 201 + ((odd | seed) ^ odd & 0xe);
            odd = mix + (mix - mix);
            int shift = seed & 0x1f;
            // Each pass recomputes odd from seed and the previous odd, so the final odd comes from
            // the fourth pass.
            for (int repeat = 0; repeat < 4; repeat++) {
                odd = Integer.rotateRight(seed, shift) - (seed >>> (odd & 0x1f));
            }
            // long addition wraps silently on overflow; out[i] - out[i - 1] gives back the packed
            // value for element i.
            acc += (long) (Integer.rotateLeft(mask, 7) ^ seed ^ odd) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same scaling contract as mixDoubles; here the full low 32 bits of each value's encoding
     * drive the state instead of just five of them.
     */
    public double[] mixDoublesAlt(double[] values) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912214;
        int odd = word ^ 0x230ad416;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int decoded = (int) Double.doubleToLongBits(values[i]);
            mask ^= mask + decoded;
            // Precedence gives odd ^= (decoded | odd) ^ (odd & 0x185).
            odd ^= (decoded | odd) ^ odd & 0x185;
            seed ^= mask ^ odd;
            int guard = 3;
            // The do-while runs with guard 3, 2 and 1, three passes in all.
            do {
                if ((odd + mask) * 277 == mask) {
                    int base = this.seed;
                    mask = (seed ^ base) + (odd - base);
                } else {
                    mask -= (odd | seed) ^ odd & 0x251;
                }
            } while (--guard > 0);
            // As in mixDoubles, the multiplier is 1 to 128 and the divisor at least 1, so signs,
            // zeros and NaN carry through.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 15) ^ seed ^ odd) & 0x7f) + 1.0) / (Math.abs((double) odd) + 1.0);
        }
        return out;
    }

    /**
     * Same key-composition contract as prefixHashKeysA; the key hash enters mask once, after which
     * two loops stir mask, seed and odd.
     */
    public Map<String, String> prefixHashKeysF(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912319;
        int odd = word ^ 0x230ad47f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            odd ^= Integer.rotateRight(mask, mask & 0x1f) + mask * seed;
            // Precedence gives (mask - (seed - seed)) ^ ((hashed + odd) * 555).
            mask = mask - (seed - seed) ^ (hashed + odd) * 555;
            int loop = 2;
            do {
                // When mask & 0x1f is 0 the rotation returns mask unchanged, so the else branch
                // runs; it also runs for masks that rotation leaves unchanged.
                if (Integer.rotateRight(mask, mask & 0x1f) != mask) {
                    mask += (seed + odd) * 903 - (mask << (seed & 0x1f));
                } else {
                    seed ^= (odd | mask) ^ odd & 0x330 ^ (Integer.reverse(loop) ^ odd);
                }
            } while (--loop > 0);
            // hopper runs 3, 2, 1, 0, so seed is shifted left by 3, 2, 1 and then 0 bits across
            // the four passes.
            for (int hopper = 3; hopper >= 0; hopper--) {
                int folded = odd + mask - (seed + seed) * 61;
                odd = (folded & 0x246 ^ (folded | mask)) + (seed << (hopper & 0x1f));
            }
            String hex = Integer.toHexString(Integer.rotateLeft(mask, 9) + odd ^ seed);
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int; salt and the seed set
     * the starting state, so an empty text still returns a value fixed by those two.
     */
    public int hashStringFold(String text, int salt) {
        int state = salt ^ this.seed;
        int word = Integer.reverseBytes(state);
        int mask = 587911988;
        int odd = word ^ 0x230ad334;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        for (int i = 0; i < steps; i++) {
            int[] terms = new int[4];
            // For "abc" the characters arrive as c, b, a; for longer text it reads index 63 down
            // to 0.
            char raw = text.charAt(steps - 1 - i);
            int base = this.seed;
            state = state ^ ((odd | base) ^ odd & 0x1ee) ^ Integer.rotateLeft(mask, base & 0x1f);
            int core = mask + ((odd + state) * 823 - (mask - state));
            // Reversing the char's 32 bits moves its code into the high bits: 'A' (0x41) becomes
            // 0x82000000.
            terms[0] = Integer.reverse(raw) ^ core;
            terms[1] = odd - state;
            terms[2] = odd << (this.seed & 0x1f);
            terms[3] = core * odd;
            for (int start = 0; start < 4; start++) {
                odd -= terms[start] ^ core;
            }
            // Precedence gives ((state | raw) ^ (state & 0x39)) == 27; only then is the character
            // folded into state directly.
            if (((state | raw) ^ state & 0x39) == 27) {
                mask = core - Integer.rotateRight(odd, this.seed & 0x1f);
                state = (state << (this.seed & 0x1f)) + (state ^ raw);
            } else {
                mask = core - Integer.rotateLeft(state, core & 0x1f);
            }
        }
        // Read as (rotateLeft(mask, 13) + odd) ^ state.
        return Integer.rotateLeft(mask, 13) + odd ^ state;
    }

    /**
     * Mixes two ints into one. Both inputs reach the result only through bitCount(first ^ second ^
     * seed), so swapping them gives the same result, and for a fixed seed there are at most 33
     * distinct results. Example with seed 0: (1, 2) and (2, 1) both give bitCount(3) = 2.
     */
    public int mixIntPair(int first, int second) {
        int odd = Integer.bitCount(first ^ second ^ seed) ^ 0x230ad575;
        int mask = 587912565 - ((odd | odd) ^ odd & 0x10c);
        int fold = odd ^ (mask ^ mask);
        int spread = Integer.highestOneBit(fold) ^ fold;
        int bucket = mask + (spread + mask);
        // route is ((seed + spread) * 559) & 3, a value in 0..3 that picks one update below.
        int route = (seed + spread) * 559 & 3;
        if (route != 0) {
            if (route != 1) {
                if (route != 2) {
                    bucket ^= route != 3 ? (spread + fold) * 849 : (spread + bucket) * 643;
                } else {
                    fold += fold >>> (bucket & 0x1f);
                }
            } else {
                spread += spread * fold;
            }
        } else {
            spread = Integer.rotateLeft(spread, bucket & 0x1f) - ((bucket | fold) ^ bucket & 0x1ab);
        }
        // Read as spread ^ (rotateLeft(bucket, 31) + fold); rotating left by 31 equals rotating
        // right by 1.
        return spread ^ Integer.rotateLeft(bucket, 31) + fold;
    }

    /**
     * Returns running XORs of packed longs, so out[i] ^ out[i - 1] recovers the packed value for
     * element i and out[0] is the first packed value itself.
     */
    public long[] accumulateLongsXor(int[] values) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912050;
        int odd = word ^ 0x230ad372;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long acc = 0L;
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            int base = this.seed;
            int mix;
            // A signed comparison of the wrapped difference odd - base with 25 decides whether the
            // input value is mixed in at this point.
            if (odd - base > 25) {
                mix = odd ^ seed + value + (seed + mask);
            } else {
                mix = odd ^ mask;
            }
            // Precedence gives ((seed | mix) ^ (seed & 0x64)) & 3, a phase in 0..3.
            int phase = ((seed | mix) ^ seed & 0x64) & 3;
            if (phase != 0) {
                if (phase == 1) {
                    mix = (mix + value) * 293 ^ seed - seed;
                } else if (phase != 2) {
                    if (phase != 3) {
                        mix -= seed ^ mix;
                    } else {
                        mask -= mask * mix;
                    }
                } else {
                    seed -= Integer.rotateLeft(seed, base & 0x1f) + (Integer.lowestOneBit(mix) ^ mask);
                }
            } else {
                seed -= seed >> (mix & 0x1f);
            }
            int folded = mask ^ mix - mix - (mask ^ seed);
            odd = mix ^ (Integer.bitCount(this.seed) ^ mix) - (mix - value);
            mask = folded - (this.seed * odd - (folded + seed));
            // The packed value puts (rotateLeft(mask, 22) ^ seed ^ odd) in the high word and mask,
            // read unsigned, in the low word before it is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(mask, 22) ^ seed ^ odd) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Computes the gcd of two positive longs derived from lo and hi and XORs it with a mixed int.
     * rotated and carry start from constants, so they are the same in every call until lo and the
     * seed are folded in.
     */
    public long gcdLongMix(int lo, int hi) {
        int mix = Integer.reverseBytes(lo ^ hi ^ seed) ^ 0x230ad5c6;
        int rotated = Integer.rotateLeft(587912646, 6);
        int carry = rotated + (rotated + 587912646) * 657;
        int spread = mix + (carry << (lo & 0x1f));
        for (int loop = 0; loop < 2; loop++) {
            carry -= Integer.rotateLeft(spread, carry & 0x1f);
            spread ^= (seed + spread) * 153;
        }
        int folded = carry - seed * spread;
        // The cast to long comes before abs, so lo = Integer.MIN_VALUE gives 2147483648 instead of
        // a negative number; adding (folded & 0xff) + 1 keeps x at least 1.
        long x = Math.abs((long) lo) + (folded & 0xff) + 1L;
        // y is |hi| + 199, so it is at least 199; hi = 0 gives 199.
        long y = Math.abs((long) hi) + 198 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Both operands start positive, so the loop ends with x holding their gcd. Example: x
            // = 12, y = 18 goes to (18, 12), (12, 6), (6, 0), returning 6.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression folded ^ (rotateLeft(...) - spread) is sign-extended when XORed with
        // the long, so a negative value flips the high 32 bits of the gcd.
        return x ^ (folded ^ Integer.rotateLeft(587912646, 3) - spread);
    }

    /**
     * Groups up to 32 values under keys 0, 1 and 2 chosen by a mixed value; each list stores value
     * ^ odd rather than the value itself, in input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int word = Integer.bitCount(this.seed);
        int mask = 587911733;
        int odd = word ^ 0x230ad235;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> toggled = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            int base = this.seed;
            int lane = mask - ((mask << (base & 0x1f)) - (odd - mask));
            int delta = (lane + base) * 613;
            // Precedence gives ((lane | base) ^ (lane & 0x14c)) < value; the input value decides
            // which way lane and delta are updated.
            if (((lane | base) ^ lane & 0x14c) < value) {
                lane = lane + Integer.rotateRight(odd, odd & 0x1f) ^ (odd >>> (delta & 0x1f) ^ delta + odd);
            } else {
                delta ^= (odd << (delta & 0x1f)) - (base + delta) * 749;
            }
            mask = lane ^ delta - odd + ((odd | odd) ^ odd & 0x3a2);
            for (int fold = 0; fold < 3; fold++) {
                if ((odd + mask) * 211 >= fold) {
                    delta += mask + mask ^ (delta ^ delta);
                } else {
                    delta ^= Integer.rotateRight(mask, mask & 0x1f) ^ (mask ^ odd);
                }
            }
            int folded = delta - ((mask >>> (this.seed & 0x1f)) + (mask ^ value));
            // & 0x7fffffff clears the sign bit so % 3 yields 0, 1 or 2; the map holds at most
            // three keys, in order of first use.
            int key = ((Integer.rotateLeft(mask, 21) - odd ^ folded) & 0x7fffffff) % 3;
            List<Integer> bucket = toggled.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                toggled.put(key, bucket);
            }
            // odd here is the value after this element's updates, so the stored number depends on
            // earlier elements as well.
            bucket.add(Integer.valueOf(value ^ odd));
        }
        return toggled;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into one packed long; rows may differ in length
     * and null rows are skipped without changing the state.
     */
    public long hashMatrixRows(int[][] matrix) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587911760;
        int odd = word ^ 0x230ad250;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are visited from the last kept one down to index 0; a row of 20
                    // elements reads indexes 15 down to 0.
                    int v = matrix[r][cols - 1 - c];
                    odd += odd ^ odd;
                    // guard takes 2, 1, 0; the signed wrapped sum mask + seed is compared with it
                    // on each pass.
                    for (int guard = 2; guard >= 0; guard--) {
                        if (mask + seed > guard) {
                            odd += (seed + odd) * 53;
                        } else {
                            seed -= odd * guard;
                        }
                    }
                    int b = seed + (mask + mask + mask * mask) ^ Integer.reverse(mask);
                    for (int j = 0; j < 2; j++) {
                        int zero = b ^ b;
                        b = zero - (mask + zero) * 909;
                    }
                    seed = b - Integer.rotateRight(mask, b & 0x1f);
                    mask -= (mask | seed) ^ mask & 0x285 ^ (odd ^ mask);
                }
            }
        }
        // Packs (rotateLeft(mask, 2) + odd) ^ seed into the high word and mask, read unsigned,
        // into the low word; a null or empty matrix packs the starting words.
        return (long) (Integer.rotateLeft(mask, 2) + odd ^ seed) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Returns running differences of packed longs: acc starts at 0 and each packed value is
     * subtracted, so out[i - 1] - out[i] gives back element i's packed value.
     */
    public long[] accumulateLongsSub(int[] values) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587911867;
        int odd = word ^ 0x230ad2bb;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long acc = 0L;
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            // Precedence gives mask -= ((mask + seed) * 277) ^ ((mask | seed) ^ (mask & 0x3bd)).
            mask -= (mask + seed) * 277 ^ ((mask | seed) ^ mask & 0x3bd);
            int stride = odd ^ (mask * odd ^ this.seed + odd);
            Integer.reverse(seed);
            for (int guard = 0; guard < 4; guard++) {
                mask ^= (seed | mask) ^ seed & 0x10c;
            }
            for (int guard = 0; guard < 4; guard++) {
                // stride + stride may wrap before the signed comparison with seed.
                if (stride + stride < seed) {
                    mask += stride - this.seed;
                } else {
                    stride -= mask >> (mask & 0x1f);
                }
            }
            // The input value enters here, multiplied into stride, and again below through its
            // reversed bytes.
            int folded = stride - stride * value;
            int chunk = folded + (Integer.reverseBytes(value) ^ folded);
            odd = chunk & 0xa5 ^ (chunk | mask);
            // Read as ((long) ((rotateLeft(mask, 8) + odd) ^ seed) << 32) ^ (mask & 0xffffffffL),
            // subtracted with wrapping.
            acc -= (long) (Integer.rotateLeft(mask, 8) + odd ^ seed) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order into one int; salt XOR seed forms the
     * starting state.
     */
    public int hashStringAlt(String text, int salt) {
        int state = salt ^ seed;
        int word = Integer.reverse(state);
        int mask = 587912328;
        int odd = word ^ 0x230ad488;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        for (int i = 0; i < steps; i++) {
            char raw = text.charAt(i);
            // lowestOneBit(state) ^ state clears state's lowest set bit: 12 (binary 1100) gives 8,
            // and 0 stays 0.
            odd = Integer.lowestOneBit(state) ^ state;
            int t = mask - raw;
            mask = t ^ (t ^ state);
            for (int j = 2; j >= 0; j--) {
                // The field seed sets the shift amount, and the shifted mask is compared signed
                // with j, which takes 2, 1, 0.
                if (mask << (seed & 0x1f) > j) {
                    int shift = raw & 0x1f;
                    mask -= Integer.rotateRight(odd, shift) - Integer.rotateLeft(mask, shift);
                } else {
                    state += mask - mask + (odd - mask);
                }
            }
            state ^= Integer.bitCount(mask) ^ mask;
        }
        // Read as (rotateLeft(mask, 1) - odd) ^ state.
        return Integer.rotateLeft(mask, 1) - odd ^ state;
    }

    /**
     * Maps up to 32 bytes to new bytes under key XOR seed; state carries from byte to byte, so
     * equal bytes at different positions usually map differently.
     */
    public byte[] transformBytes(byte[] values, int key) {
        int state = key ^ seed;
        int word = Integer.reverseBytes(state);
        int mask = 587912146;
        int odd = word ^ 0x230ad3d2;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        byte[] mixed = new byte[steps];
        for (int i = 0; i < steps; i++) {
            // A byte is sign-extended in int arithmetic: (byte) 0x80 takes part as -128.
            byte b = values[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds, each stirring either state or odd depending on a signed comparison
                // of the wrapped difference mask - state with mask.
                if (mask - state > mask) {
                    state ^= Integer.rotateLeft(state, odd & 0x1f) - Integer.rotateRight(state, seed & 0x1f);
                } else {
                    odd += Integer.rotateLeft(odd, mask & 0x1f);
                }
            }
            int folded = odd ^ ((seed | odd) ^ odd & 0x2ec);
            odd = folded + ((Integer.highestOneBit(folded) ^ folded) - Integer.rotateLeft(folded, state & 0x1f));
            // The input byte enters only here, added to mask through subtraction of (odd - b).
            mask -= odd - b;
            // The cast keeps the low 8 bits of (rotateLeft(mask, 4) + odd) ^ state: an int of
            // 0x1234 becomes 0x34.
            mixed[i] = (byte) (Integer.rotateLeft(mask, 4) + odd ^ state);
        }
        return mixed;
    }

    /**
     * Returns running XORs of packed longs like accumulateLongsXor, with its own state updates;
     * out[i] ^ out[i - 1] recovers element i's packed value.
     */
    public long[] accumulateLongsShift(int[] values) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912473;
        int odd = word ^ 0x230ad519;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long acc = 0L;
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            for (int k = 0; k < 1; k++) {
                int spun = seed - (Integer.rotateRight(mask, this.seed & 0x1f) - (mask - this.seed));
                seed = spun + ((spun >> (k & 0x1f)) + ((mask | odd) ^ mask & 0x21d));
            }
            // The input value both sets the shift of odd and is XORed with seed, so a value's low
            // five bits change how far odd moves.
            odd = (odd << (value & 0x1f)) + (value ^ seed);
            int drift = mask + ((odd >> (seed & 0x1f)) - (Integer.reverse(this.seed) ^ odd));
            // seed << s equals seed when s is 0 or seed is 0; with the default field value s is
            // 10, so only a zero local seed takes the first branch.
            if (seed << (this.seed & 0x1f) == seed) {
                seed = Integer.rotateLeft(odd, odd & 0x1f) + (drift ^ Integer.highestOneBit(drift)) ^ seed - odd - (seed & 0x53 ^ (seed | seed));
            } else {
                odd -= odd + odd;
            }
            // Unsigned shift: mask receives odd shifted right with zero fill by seed's low five
            // bits.
            mask = odd >>> (seed & 0x1f);
            seed = seed >>> (odd & 0x1f) ^ mask - seed;
            // Read as ((long) ((rotateLeft(mask, 18) + odd) ^ seed) << 32) ^ (mask & 0xffffffffL),
            // XORed into acc.
            acc ^= (long) (Integer.rotateLeft(mask, 18) + odd ^ seed) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like gcdLongMix, returns a gcd of two positive derived longs XORed with a mixed int, but
     * both offsets come from mixed bytes here.
     */
    public long gcdLongPair(int lo, int hi) {
        int mix = lo ^ hi ^ seed;
        int word = Integer.reverseBytes(mix);
        int span = 587912364;
        int odd = word ^ 0x230ad4ac;
        for (int i = 0; i < 2; i++) {
            odd -= seed;
        }
        int spin = odd + (Integer.highestOneBit(587912364) ^ mix) + Integer.rotateLeft(587912364, lo & 0x1f);
        // step is ((spin + constant) * 733) & 3, a value in 0..3 that picks which of span, spin or
        // mix is adjusted.
        int step = (spin + 587912364) * 733 & 3;
        if (step != 0) {
            if (step != 1) {
                if (step != 2) {
                    if (step != 3) {
                        mix += 587912364 - lo;
                    } else {
                        spin = mix - 587912364;
                    }
                } else {
                    spin -= Integer.rotateLeft(spin, seed & 0x1f) - (mix + spin) * 149;
                }
            } else {
                span = 2032674876;
            }
        } else {
            span = 587912364 - (587912364 << (spin & 0x1f) ^ spin * spin);
        }
        int carry = span + (mix ^ lo);
        int folded = mix ^ (Integer.rotateRight(mix, spin & 0x1f) ^ spin - spin);
        long x = Math.abs((long) lo) + (folded & 0xff) + 1L;
        // (carry & 0xff) + 1 adds 1 to 256, so y is at least 1 and the loop below always
        // terminates; the cast to long before abs avoids the Integer.MIN_VALUE case.
        long y = Math.abs((long) hi) + (carry & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression folded ^ (rotateLeft(carry, 17) - spin) is sign-extended before the
        // XOR with the gcd.
        return x ^ (folded ^ Integer.rotateLeft(carry, 17) - spin);
    }

    /**
     * Splits the first 64 characters like splitIntoChunks, but cuts after a character when bit 2
     * (value 4) of the probe is clear, and returns an array.
     */
    public String[] splitByMaskBits(String text) {
        int seed = this.seed;
        int word = Integer.reverseBytes(seed);
        int mask = 587912497;
        int odd = word ^ 0x230ad531;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char raw = text.charAt(i);
            mask += Integer.reverse(odd) ^ mask ^ seed - seed;
            int t = (seed << (seed & 0x1f)) - (mask - raw);
            // Subtraction binds before the shift, so this is (seed - t * seed) >> (t & 0x1f), an
            // arithmetic shift that keeps the sign.
            seed = seed - t * seed >> (t & 0x1f);
            odd = t ^ Integer.bitCount(seed);
            int selector = mask * mask & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mask ^= Integer.reverse(seed) ^ mask;
                } else {
                    seed ^= this.seed * odd;
                }
            } else {
                odd += odd - raw ^ ((this.seed | mask) ^ mask & 0x3ce);
            }
            int probe = Integer.rotateLeft(mask, 29) ^ seed ^ odd;
            current.append(raw);
            // The cut comes after the append, so no piece is empty; characters after the last cut
            // are added below.
            if ((probe & 4) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        // The array passed in has exactly the list's size, so it is filled and returned in list
        // order.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Maps each of the first 64 characters to one printable character with codes 32 to 95; state
     * carries between characters.
     */
    public String scrambleToPrintableAlt(String text) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912522;
        int odd = word ^ 0x230ad54a;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char raw = text.charAt(i);
            // Precedence gives seed + (highestOneBit(mask) ^ mask) - (lowestOneBit(this.seed) ^
            // odd); highestOneBit(mask) ^ mask clears mask's top set bit.
            int spread = seed + (Integer.highestOneBit(mask) ^ mask) - (Integer.lowestOneBit(this.seed) ^ odd);
            seed = spread + (Integer.lowestOneBit(this.seed) ^ spread);
            for (int j = 0; j < 1; j++) {
                Integer.highestOneBit(raw);
                mask = seed + seed;
            }
            // The unsigned shift binds before &, so route is (odd >>> (mask & 0x1f)) & 3, in 0..3.
            int route = odd >>> (mask & 0x1f) & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        mask -= Integer.rotateRight(seed, this.seed & 0x1f);
                    } else {
                        mask ^= raw + odd - this.seed * seed;
                    }
                } else {
                    seed = odd - raw - (seed ^ Integer.lowestOneBit(odd));
                }
            } else {
                odd ^= odd * mask - (odd + odd) * 139;
            }
            int top = Integer.rotateLeft(mask, 16) ^ seed ^ odd;
            // 32 + (top & 63) gives codes 32 to 95.
            char printable = (char) (32 + (top & 63));
            out.append(printable);
        }
        return out.toString();
    }

    /**
     * Produces min(text length, 64) printable characters with codes 32 to 95, driven by odd, which
     * starts from the seed's bit count.
     */
    public String constantPrintable(String text) {
        int odd = Integer.bitCount(seed) ^ 0x230ad5a0;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            text.charAt((steps - 1) - i);
            // word restarts at zero for every character, so only odd carries state from one
            // character to the next.
            int word = odd - odd;
            for (int k = 0; k < 2; k++) {
                odd += 587912608 * word;
                word ^= (word | 0x230ad5a0) ^ word & 0xfd;
            }
            // Read as word ^ (rotateLeft(constant, 3) - odd).
            int mix = word ^ Integer.rotateLeft(587912608, 3) - odd;
            char printable = (char) (32 + (mix & 63));
            out.append(printable);
        }
        return out.toString();
    }

    /**
     * Mixes an int after first passing it through IntHasher.scramble; a new IntHasher is created
     * for every call, and its result feeds every later step.
     */
    public int mixWithHelper(int value) {
        IntHasher util = new IntHasher();
        int scrambled = util.scramble(value);
        int mix = seed ^ scrambled;
        int odd = Integer.reverseBytes(mix) ^ 0x230ad228;
        int folded = odd ^ ((mix | odd) ^ mix & 0xb9);
        int spread = folded ^ folded - folded + 587911720 * scrambled;
        int result = spread + ((scrambled + spread) * 567 ^ ((spread | scrambled) ^ spread & 0x35a));
        for (int guard = 0; guard < 3; guard++) {
            // Three rounds: a signed comparison of result rotated by mix's low bits against mix
            // decides whether result or mix changes.
            if (Integer.rotateRight(result, mix & 0x1f) > mix) {
                result ^= 587911720 + mix;
            } else {
                mix ^= ((0x230ad228 | mix) ^ 0x200) - ((seed | mix) ^ mix & 0x191);
            }
        }
        // Precedence gives result ^ (1175823440 - ((mix | mix) ^ (mix & 0x155))) ^ (mix ^
        // rotateLeft(587911720, 18)).
        return result ^ 1175823440 - ((mix | mix) ^ mix & 0x155) ^ (mix ^ Integer.rotateLeft(587911720, 18));
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a mixed hex digit pair, like
     * countStringOccurrences, with its own state updates.
     */
    public Map<String, Integer> countStringOccurrencesAlt(String[] strings) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912526;
        int odd = word ^ 0x230ad54e;
        int steps = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String raw = strings[i];
            if (raw != null) {
                raw.hashCode();
            }
            int squeeze = odd << (seed & 0x1f) ^ ((mask | odd) ^ mask & 0x17f);
            for (int j = 0; j < 4; j++) {
                int base = this.seed;
                // The ternary picks one update per pass based on a signed comparison of mask ^
                // base with mask; four passes run.
                odd ^= (mask ^ base) >= mask ? (mask + odd) * 727 : Integer.bitCount(base) ^ mask;
            }
            odd ^= Integer.rotateLeft(squeeze, squeeze & 0x1f);
            int drift = squeeze - Integer.rotateRight(odd, mask & 0x1f);
            mask ^= mask - odd ^ drift - odd;
            Integer.bitCount(this.seed);
            for (int k = 0; k < 2; k++) {
                drift -= Integer.rotateRight(drift, drift & 0x1f) - (odd - mask);
            }
            int base = this.seed;
            seed = drift ^ odd * base - Integer.rotateRight(mask, base & 0x1f);
            String text = strings[i];
            // A null string contributes ""; the masked value 0..31 appends "0" to "1f" to the
            // trimmed text.
            String bucket = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 29) + odd ^ seed) & 0x1f);
            Integer previous = counts.get(bucket);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(bucket, count);
        }
        return counts;
    }

    /**
     * Eight-bucket character weighting like countCharBuckets, but characters are read from the
     * 64th (or last) back to the first and each character enters the state.
     */
    public int[] countCharBucketsAlt(String text) {
        int seed = this.seed;
        int word = Integer.reverseBytes(seed);
        int mask = 587912385;
        int odd = word ^ 0x230ad4c1;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < steps; i++) {
            char raw = text.charAt((steps - 1) - i);
            int mix = odd ^ (mask ^ seed);
            // Taken only when mask shifted by mix's low five bits equals exactly 20; otherwise the
            // local seed is reduced.
            if (mask << (mix & 0x1f) == 20) {
                mask += mix;
            } else {
                seed -= mask + 1 ^ mix + mask;
            }
            int shift = raw & 0x1f;
            // The character sets the rotation amount of mask and is subtracted from mask, so its
            // code reaches odd twice.
            odd = mix + (Integer.rotateLeft(mask, shift) + (mask - raw));
            int folded = mask - ((odd | seed) ^ odd & 0x2ab);
            mask = Integer.rotateRight(folded, folded & 0x1f);
            for (int guard = 0; guard < 4; guard++) {
                if ((mask ^ seed) > mask) {
                    odd ^= seed + seed - (odd >>> shift);
                } else {
                    seed -= Integer.rotateLeft(mask, odd & 0x1f);
                }
            }
            seed += Integer.lowestOneBit(raw) ^ mask ^ ((seed | odd) ^ seed & 0x15);
            // & 0x7fffffff keeps the % 8 index in 0..7, and each character adds a weight of 1 to
            // 4.
            buckets[((Integer.rotateLeft(mask, 24) - odd ^ seed) & 0x7fffffff) % 8] += (odd & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running XORs of packed longs like accumulateLongsXor; the input value sets how far
     * mask is rotated at each step.
     */
    public long[] accumulateLongsRotate(int[] values) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912081;
        int odd = word ^ 0x230ad391;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long acc = 0L;
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            int lead = odd + Integer.rotateRight(mask, odd & 0x1f);
            int rotated = Integer.rotateRight(mask, value & 0x1f);
            int sum = mask + seed;
            int route = lead + (rotated + sum * 903);
            // lowestOneBit(seed) ^ route is compared signed with mask to decide whether seed or
            // route changes.
            if ((Integer.lowestOneBit(seed) ^ route) > mask) {
                seed -= seed * route;
            } else {
                route -= (route + route) * 689 ^ sum;
            }
            for (int guard = 0; guard < 2; guard++) {
                // The wrapped product route * seed must equal 15 exactly for route to change;
                // otherwise mask is XORed with its doubled value.
                if (route * seed == 15) {
                    route -= Integer.reverseBytes(route) ^ mask;
                } else {
                    mask ^= mask + mask;
                }
            }
            int base = this.seed;
            odd = route ^ mask - base - ((base | seed) ^ seed & 0x4b);
            seed ^= Integer.rotateLeft(mask, seed & 0x1f);
            mask += this.seed * mask + (Integer.highestOneBit(seed) ^ seed);
            // Read as ((long) ((rotateLeft(mask, 23) - odd) ^ seed) << 32) ^ (mask & 0xffffffffL),
            // XORed into acc.
            acc ^= (long) (Integer.rotateLeft(mask, 23) - odd ^ seed) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes under key XOR seed, with a different state schedule from
     * transformBytes.
     */
    public byte[] transformBytesAlt(byte[] values, int key) {
        int state = key ^ this.seed;
        int word = Integer.bitCount(state);
        int mask = 587912207;
        int odd = word ^ 0x230ad40f;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        byte[] mixed = new byte[steps];
        for (int i = 0; i < steps; i++) {
            byte b = values[i];
            // Precedence gives mask ^ (odd >> (state & 0x1f)).
            int shifted = mask ^ odd >> (state & 0x1f);
            int spread = odd ^ (state ^ shifted);
            odd = spread + (state + spread ^ state * shifted);
            // The arithmetic shift keeps odd's sign, so a negative odd gives a negative state.
            state = odd >> (odd & 0x1f);
            int drift = shifted - (state + odd);
            int base = this.seed;
            // The byte, sign-extended, is subtracted here and also enters mask in the next line.
            int folded = drift + (drift - b - (odd + base) * 353);
            mask = folded ^ ((b | folded) ^ folded & 0x131 ^ Integer.rotateRight(state, base & 0x1f));
            // The cast keeps the low 8 bits of (rotateLeft(mask, 1) - odd) ^ state.
            mixed[i] = (byte) (Integer.rotateLeft(mask, 1) - odd ^ state);
        }
        return mixed;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int starting from salt XOR
     * seed.
     */
    public int hashStringMix(String text, int salt) {
        int state = salt ^ seed;
        int word = Integer.reverseBytes(state);
        int mask = 587912310;
        int odd = word ^ 0x230ad476;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        for (int i = 0; i < steps; i++) {
            char raw = text.charAt((steps - 1) - i);
            for (int j = 0; j < 3; j++) {
                mask ^= Integer.rotateRight(state, raw & 0x1f);
                // Precedence gives odd ^= (odd + j) ^ (state >> (state & 0x1f)).
                odd ^= odd + j ^ state >> (state & 0x1f);
            }
            mask = mask + ((odd >> (raw & 0x1f)) + (raw + odd) * 205) ^ state ^ odd - odd;
            // state absorbs odd twice and the field seed once per character, so the field changes
            // every later round.
            state = state + odd + (seed + odd);
        }
        // Read as (rotateLeft(mask, 11) + odd) ^ seed-derived state, that is (rotateLeft(mask, 11)
        // + odd) ^ state.
        return Integer.rotateLeft(mask, 11) + odd ^ state;
    }

    /**
     * Returns one int per input value, up to 32; the value sets a rotation and is added into mix,
     * and a route in 0..3 picks one extra update.
     */
    public int[] transformIntsAlt(int[] values) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912018;
        int odd = word ^ 0x230ad352;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int value = values[i];
            int spin = Integer.rotateRight(seed, odd & 0x1f) + (odd >> (mask & 0x1f));
            // The input's low five bits rotate spin before it adjusts mask.
            mask -= mask * mask - Integer.rotateRight(spin, value & 0x1f);
            int drift = spin - (mask - mask + (odd ^ odd));
            int mix = drift + (mask + value + ((drift | mask) ^ drift & 0xa7));
            seed = mix + value ^ mix * mask;
            int base = this.seed;
            // route is (odd ^ base) & 3, taken from the carried odd and the field.
            int route = (odd ^ base) & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        seed += (value + seed) * 89;
                    } else {
                        seed ^= mask + odd - (odd - value);
                    }
                } else {
                    seed ^= odd - odd ^ ((base | seed) ^ seed & 0x5f);
                }
            } else {
                mask += (odd + mask) * 555;
            }
            // Read as (rotateLeft(mask, 18) + odd) ^ seed.
            out[i] = Integer.rotateLeft(mask, 18) + odd ^ seed;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns, in forward column order, into one packed long; null rows
     * are skipped.
     */
    public long hashMatrixLong(int[][] matrix) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587912333;
        int odd = word ^ 0x230ad48d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    mask -= mask ^ seed;
                    int walk = (seed ^ Integer.highestOneBit(v)) + (Integer.bitCount(mask) ^ mask);
                    // pick is ((v + mask) * 329) & 3, so the cell value chooses which update
                    // applies.
                    int pick = (v + mask) * 329 & 3;
                    if (pick != 0) {
                        if (pick != 1) {
                            if (pick != 2) {
                                if (pick != 3) {
                                    odd -= mask - walk - (mask + walk) * 997;
                                } else {
                                    odd ^= walk * mask + Integer.rotateRight(walk, walk & 0x1f);
                                }
                            } else {
                                odd = Integer.rotateLeft(mask, odd & 0x1f) ^ odd * walk;
                            }
                        } else {
                            walk = mask - odd - Integer.rotateLeft(odd, mask & 0x1f);
                        }
                    } else {
                        odd = odd + walk + (mask - mask);
                    }
                    // Two passes rotate either walk or odd by odd's low five bits, based on a
                    // signed comparison of the wrapped walk - odd with walk.
                    for (int iter = 0; iter < 2; iter++) {
                        if (walk - odd > walk) {
                            walk = Integer.rotateRight(walk, odd & 0x1f);
                        } else {
                            walk = Integer.rotateRight(odd, odd & 0x1f);
                        }
                    }
                    seed = Integer.reverseBytes(walk) ^ odd;
                }
            }
        }
        // Packs rotateLeft(mask, 23) ^ seed ^ odd into the high word and mask, read unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(mask, 23) ^ seed ^ odd) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row from its last kept column back to index
     * 0, into one packed long.
     */
    public long hashMatrixSum(int[][] matrix) {
        int seed = this.seed;
        int word = Integer.reverseBytes(seed);
        int mask = 587912685;
        int odd = word ^ 0x230ad5ed;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int spread = seed + mask ^ (this.seed ^ seed);
                    int folded = mask - spread ^ spread;
                    for (int guard = 0; guard < 4; guard++) {
                        // seed - seed is 0, so this branch runs whenever mask is zero or positive.
                        if (seed - seed <= mask) {
                            mask ^= seed + mask;
                        } else {
                            seed ^= mask * folded ^ folded + mask;
                        }
                    }
                    int product = mask * folded;
                    // pick is the low two bits of the wrapped product; 0 reduces mask, 1 replaces
                    // folded and 2 or 3 XOR the cell value in.
                    int pick = product & 3;
                    if (pick != 0) {
                        if (pick != 1) {
                            folded ^= mask ^ v;
                        } else {
                            folded = product;
                        }
                    } else {
                        mask -= seed + seed;
                    }
                    // The cell value enters seed here through (v + folded) * 829.
                    seed += seed << (folded & 0x1f) ^ (v + folded) * 829;
                    odd = (folded << (mask & 0x1f)) - (mask ^ seed) ^ folded;
                }
            }
        }
        // Read as ((long) ((rotateLeft(mask, 6) - odd) ^ seed) << 32) ^ (mask & 0xffffffffL).
        return (long) (Integer.rotateLeft(mask, 6) - odd ^ seed) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a mixed hex digit pair; unlike the other
     * counting methods, each string's hashCode enters the state.
     */
    public Map<String, Integer> countStringOccurrencesTrim(String[] strings) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912209;
        int odd = word ^ 0x230ad411;
        int steps = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String raw = strings[i];
            // A null string hashes as 0 here and appears as "" in its bucket key.
            int hashed = raw == null ? 0 : raw.hashCode();
            int spin = mask ^ mask - mask;
            int choice = seed * seed & 3;
            int count = 1;
            if (choice != 0) {
                if (choice != 1) {
                    spin += Integer.rotateRight(spin, hashed & 0x1f) - (seed - spin);
                } else {
                    int base = this.seed;
                    odd = odd * base ^ ((seed | base) ^ seed & 0x21a);
                }
            } else {
                odd = Integer.lowestOneBit(seed) ^ seed;
            }
            seed = ((seed | spin) ^ spin & 0x37d) + (Integer.bitCount(odd) ^ seed);
            // Precedence gives odd -= (odd >>> (hashed & 0x1f)) ^ ((odd + spin) * 67).
            odd -= odd >>> (hashed & 0x1f) ^ (odd + spin) * 67;
            int folded = spin ^ (hashed ^ seed);
            mask = folded - (folded - folded);
            String text = strings[i];
            // The masked value 0..31 appends "0" to "1f" to the trimmed text.
            String bucket = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 26) + odd ^ seed) & 0x1f);
            Integer previous = counts.get(bucket);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(bucket, count);
        }
        return counts;
    }

    /**
     * Same scan as lastMatchIndex, starting from seed XOR needle, but stops at the first match.
     */
    public int firstMatchIndex(int[] values, int needle) {
        int state = seed ^ needle;
        int word = Integer.reverse(state);
        int mask = 587912658;
        int odd = word ^ 0x230ad5d2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int sum = odd + mask;
            // choice is the low two bits of odd + mask and picks how state or mask is reset before
            // gap and lane are formed.
            int choice = sum & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        state = odd - odd;
                    } else {
                        state = (state | mask) ^ mask & 0x2cd;
                    }
                } else {
                    mask = seed * odd;
                }
            } else {
                state = (Integer.reverseBytes(state) ^ odd) - sum * 563;
            }
            int gap = mask - (state + mask);
            int lane = state + (odd - gap);
            // The wrapped product (seed + lane) * 813 is compared signed with odd.
            if ((seed + lane) * 813 <= odd) {
                odd = Integer.rotateLeft(gap, gap & 0x1f) + (odd - (lane + gap) * 15) * gap;
            } else {
                odd -= Integer.rotateRight(lane, odd & 0x1f);
            }
            mask = (seed | lane) ^ lane & 0xee;
            state = lane + (mask >> (lane & 0x1f));
            // Read as (rotateLeft(mask, 7) - odd) ^ state.
            int folded = Integer.rotateLeft(mask, 7) - odd ^ state;
            // The loop stops at the first match, so this returns the smallest matching index among
            // the first 32 positions. It returns -1 when nothing matches or when values is null or
            // empty.
            if (folded == needle) {
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * Same key-composition contract as prefixHashKeysA; the key hash enters through folded and
     * directly into the local seed.
     */
    public Map<String, String> prefixHashKeysG(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912553;
        int odd = word ^ 0x230ad569;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            // Precedence gives seed ^ ((lowestOneBit(mask) ^ mask) + (seed + mask) * 991).
            int spread = seed ^ (Integer.lowestOneBit(mask) ^ mask) + (seed + mask) * 991;
            Integer.bitCount(mask);
            for (int i = 0; i < 3; i++) {
                // Three passes add odd rotated by spread's low five bits, so mask grows by three
                // times that amount.
                mask += Integer.rotateLeft(odd, spread & 0x1f);
            }
            int folded = odd ^ (odd ^ mask) - (mask + hashed);
            odd = folded + folded ^ Integer.rotateLeft(spread, spread & 0x1f);
            mask ^= (odd << (mask & 0x1f)) + (this.seed + odd);
            // Read as spread ^ (spread - hashed); the new seed depends on this key's hash and
            // carries to the next entry.
            seed = spread ^ spread - hashed;
            String hex = Integer.toHexString(Integer.rotateLeft(mask, 11) + odd ^ seed);
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same scaling contract as mixDoubles, with a different state schedule; the low 32 bits of
     * each value's encoding set a rotation amount.
     */
    public double[] mixDoublesScaled(double[] values) {
        int seed = this.seed;
        int word = Integer.bitCount(seed);
        int mask = 587912680;
        int odd = word ^ 0x230ad5e8;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int decoded = (int) Double.doubleToLongBits(values[i]);
            seed ^= Integer.rotateLeft(mask, odd & 0x1f);
            int zero = mask ^ mask ^ mask - mask;
            mask = (zero ^ seed) + ((this.seed | seed) ^ seed & 0x83 ^ zero * zero);
            odd = mask - seed + (mask ^ mask) + (Integer.rotateRight(seed, mask & 0x1f) - Integer.rotateLeft(zero, decoded & 0x1f));
            // The multiplier is 1 to 128 and the divisor |odd| + 1 at least 1, so signs, zeros and
            // NaN carry through.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 2) - odd ^ seed) & 0x7f) + 1.0) / (Math.abs((double) odd) + 1.0);
        }
        return out;
    }

    /**
     * Weights the first 64 characters into five buckets; each character adds 1 to 4, so the total
     * lies between the step count and four times it.
     */
    public int[] countCharBucketsFive(String text) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587911737;
        int odd = word ^ 0x230ad239;
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < steps; i++) {
            char raw = text.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Four passes stir seed and mask together; precedence gives (odd << (odd & 0x1f))
                // ^ (mask >> (seed & 0x1f)).
                seed ^= odd << (odd & 0x1f) ^ mask >> (seed & 0x1f);
                mask += odd >> (seed & 0x1f) ^ (Integer.reverse(this.seed) ^ seed);
            }
            // Precedence gives ((odd | odd) ^ (odd & 0xc7)) & 3, a route in 0..3.
            int route = ((odd | odd) ^ odd & 0xc7) & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        if (route != 3) {
                            seed += Integer.bitCount(seed) ^ seed;
                        } else {
                            odd ^= seed - raw;
                        }
                    } else {
                        mask = odd >> (raw & 0x1f);
                    }
                } else {
                    mask = mask << (mask & 0x1f) ^ ((seed | mask) ^ seed & 0xf8);
                }
            } else {
                mask -= seed + mask;
            }
            mask = (mask + (odd ^ seed)) * seed ^ odd + seed ^ (odd + odd ^ seed >> (seed & 0x1f));
            // & 0x7fffffff keeps the index non-negative, and % 5 gives a bucket from 0 to 4.
            int idx = ((Integer.rotateLeft(mask, 12) + odd ^ seed) & 0x7fffffff) % 5;
            buckets[idx] += (odd & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with the seed through a short fixed sequence of multiplies, three rounds and a
     * final rotation.
     */
    public int mixInt(int original) {
        int mix = original ^ seed;
        int odd = Integer.reverseBytes(mix) ^ 0x230ad230;
        int carry = 587911728 + (odd - seed);
        int result = mix + ((mix + odd) * 341 - odd * carry);
        for (int i = 0; i < 3; i++) {
            // Precedence gives result ^= (seed | result) ^ (result & 0x399).
            result ^= (seed | result) ^ result & 0x399;
            carry -= odd * i + (Integer.highestOneBit(i) ^ carry);
        }
        // Read as result ^ (rotateLeft(carry + (...), 28) + odd).
        return result ^ Integer.rotateLeft(carry + (Integer.rotateRight(carry, odd & 0x1f) ^ (odd + odd) * 407), 28) + odd;
    }

    /**
     * Hashes up to 16 rows by 16 columns in forward column order into one packed long; each cell's
     * low five bits set the shifts that update seed and walk.
     */
    public long hashMatrixAccum(int[][] matrix) {
        int seed = this.seed;
        int word = Integer.reverse(seed);
        int mask = 587911843;
        int odd = word ^ 0x230ad2a3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int shifted = mask >> (this.seed & 0x1f);
                    int shift = v & 0x1f;
                    // seed becomes shifted + (seed << shift) + seed, so a cell with low bits 0
                    // roughly doubles seed and adds shifted.
                    seed = shifted + (seed << shift) + seed;
                    int walk = mask + Integer.rotateLeft(mask, shift);
                    int b = 3;
                    do {
                        // The do-while runs three passes; walk changes only when reverseBytes(odd)
                        // ^ seed equals odd, otherwise odd is stirred.
                        if ((Integer.reverseBytes(odd) ^ seed) == odd) {
                            walk ^= (Integer.bitCount(v) ^ seed) - Integer.rotateLeft(odd, this.seed & 0x1f);
                        } else {
                            odd ^= (this.seed | odd) ^ odd & 0x369;
                        }
                    } while (--b > 0);
                    int scaled = walk * this.seed;
                    mask = scaled - (((scaled | v) ^ scaled & 0x185) - (scaled ^ scaled));
                }
            }
        }
        // Packs rotateLeft(mask, 24) ^ seed ^ odd into the high word and mask, read unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(mask, 24) ^ seed ^ odd) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed; the input enters through mix, the rotation amount and three
     * rounds that update carry.
     */
    public int mixIntChain(int original) {
        int mix = this.seed ^ original;
        int odd = Integer.reverseBytes(mix) ^ 0x230ad505;
        int spread = odd + (mix << (odd & 0x1f));
        int base = this.seed;
        int result = spread - ((587912453 >> (base & 0x1f)) - ((spread | original) ^ spread & 0x251));
        int carry = base + 587912453 + Integer.rotateLeft(587912453, original & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Precedence gives carry = (carry << (carry & 0x1f)) ^ (carry + original).
            carry = carry << (carry & 0x1f) ^ carry + original;
            result = carry ^ carry ^ (0x230ad505 ^ i);
        }
        return Integer.rotateLeft(587912453, 30) ^ carry ^ result;
    }

    /**
     * Returns the gcd of two positive derived longs XORed with a mixed int, like gcdLongMix, with
     * offsets from carry and drift.
     */
    public long gcdLongXor(int lo, int hi) {
        int mix = lo ^ hi ^ seed;
        int word = Integer.reverseBytes(mix);
        int mask = 587911775;
        int odd = word ^ 0x230ad25f;
        // loop takes 1 then 0, so two rounds fold lo's bit count and mix into mask and odd.
        for (int loop = 1; loop >= 0; loop--) {
            mask ^= Integer.bitCount(lo) ^ odd;
            odd ^= ((mix | loop) ^ mix & 0x94) + ((mix | odd) ^ mix & 0x54);
        }
        int spread = odd + ((mask | odd) ^ mask & 0x225);
        int carry = Integer.reverseBytes(seed) ^ mask;
        int drift = mask - (spread ^ lo);
        int outMix = spread ^ ((seed | carry) ^ carry & 0xfe) + (drift + carry);
        long x = Math.abs((long) lo) + (carry & 0xff) + 1L;
        // Each offset (x & 0xff) + 1 is 1 to 256, so both operands are at least 1 and Euclid's
        // loop terminates.
        long y = Math.abs((long) hi) + (drift & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended before the XOR with the gcd, so a negative mix flips
        // its high 32 bits.
        return x ^ (carry ^ Integer.rotateLeft(drift, 10) ^ outMix);
    }

    /**
     * Maps each of the first 64 characters to one printable character with codes 32 to 95, using
     * mask and the local seed as carried state.
     */
    public String scrambleToPrintableRot(String text) {
        int seed = this.seed;
        Integer.reverse(seed);
        if (text == null) {
            text = "";
        }
        int steps = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int mask = 587912246;
        for (int i = 0; i < steps; i++) {
            char raw = text.charAt(i);
            int[] terms = new int[2];
            int rotated = Integer.rotateRight(mask, seed & 0x1f);
            int drift = mask - ((mask | mask) ^ mask & 0x30c);
            int spin = drift - (Integer.rotateLeft(seed, rotated & 0x1f) ^ (drift + rotated) * 433);
            terms[0] = (rotated + spin) * 147;
            terms[1] = rotated >> (this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                rotated = (rotated + terms[k]) * 497 + (spin >> (rotated & 0x1f));
            }
            // The character enters only here, multiplied by rotated, before mask is used for the
            // next rotations.
            mask = spin - (raw * rotated - (seed + spin) * 441);
            for (int k = 0; k < 4; k++) {
                // When this.seed & 0x1f is 0 the unsigned shift leaves mask unchanged, so the else
                // branch runs on all four passes.
                if (mask >>> (this.seed & 0x1f) != mask) {
                    rotated = Integer.rotateRight(mask, seed & 0x1f);
                } else {
                    seed -= Integer.rotateLeft(seed, mask & 0x1f) ^ (rotated + rotated) * 143;
                }
            }
            int base = this.seed;
            int tail = rotated + (Integer.reverse(base) ^ mask ^ seed - base);
            int mix = Integer.rotateLeft(mask, 31) ^ seed ^ tail;
            // 32 + (mix & 63) gives codes 32 to 95.
            char printable = (char) (32 + (mix & 63));
            out.append(printable);
        }
        return out.toString();
    }

    /**
     * Same key-composition contract as prefixHashKeysA; the local seed is reset at every entry, so
     * only mask carries state from one entry to the next.
     */
    public Map<String, String> prefixHashKeysH(Map<String, String> input, String prefix) {
        int seed = this.seed;
        int mask = Integer.reverse(seed) ^ 0x230ad23c;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashed = key.hashCode();
            // Precedence gives mask ^ (this.seed + mask + (mask - seed)).
            int spin = mask ^ this.seed + mask + (mask - seed);
            seed = 587911740;
            for (int i = 0; i < 3; i++) {
                int base = this.seed;
                // spin + base equals spin exactly when base is 0, so the key hash reaches seed
                // only when the field is 0; otherwise spin is rotated three times by base's low
                // five bits.
                if (spin + base == spin) {
                    seed += 587911740 + hashed - spin * spin;
                } else {
                    spin = Integer.rotateRight(spin, base & 0x1f);
                }
            }
            mask = spin & 0xc0 ^ (this.seed | spin);
            // The suffix combines a rotated constant, mask and the reset-then-updated seed,
            // printed as unsigned hex of 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(587911740, 11) + mask ^ seed);
            out.put(left + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }
}
