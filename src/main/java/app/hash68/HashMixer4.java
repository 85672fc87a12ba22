/*
 * Derives hashes, keystreams, reordered numbers, split text, tallies and tagged map keys from
 * ints, arrays, longs, doubles, bytes, strings and string maps, each seeded by the public state
 * field. Each method is independent. It starts its own accumulators from fixed constants and a bit
 * count, byte reversal or bit reversal of the seed, then walks a bounded prefix of its input and
 * returns a newly built result. No method assigns the field, so with state unchanged, equal
 * arguments give equal results. Inputs are capped at 16 by 16 cells, 32 elements, 64 characters or
 * 64 items, and null arrays, strings and maps count as empty.
 */
package app.hash68;

import app.hash13.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Seed read by every method below. It is public and mutable, and none of these methods writes
     * it, so only callers change it, and a change alters all later results. Most methods copy it
     * into a local of the same name and evolve only that copy, so inside those bodies this.state
     * still means the original seed while state means the running copy.
     */
    public int state = 824110;
    /**
     * Final, set only by the constructor below.
     */
    public final long salt;

    /**
     * Only constructor: it assigns salt and leaves state at its field initializer, so every new
     * instance starts from the same seed.
     */
    public HashMixer4() {
        salt = 403236783L;
    }

    /**
     * Hash up to 16x16 cells, each row read back to front, into a 64-bit value.
     */
    public long hashRows(int[][] rows) {
        // The local copy starts equal to the field but diverges after the first cell, while each
        // cell step keeps re-reading the field through this.state.
        int state = this.state;
        int bitCount = Integer.bitCount(state);
        int acc = 403237359;
        int mix = bitCount ^ 0x1808e9ef;
        // A null array counts as zero rows, and only the first 16 rows are read. A null row is
        // skipped without touching any accumulator, and the row index never enters the mixing, so
        // {null, x} hashes the same as {x}.
        final int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            // Only the first 16 cells of a row are used, and c counts from the end of that window.
            // For a 20-cell row, cells 15 down to 0 are read and cells 16 to 19 are not.
            final int rowLength = Math.min(row.length, 16);
            for (int c = 0; c < rowLength; c++) {
                int value = rows[r][(rowLength - 1) - c];
                // Every cell first advances the local state from itself, the seed and mix.
                // Rotation counts are masked to five bits, so they always fall between 0 and 31.
                int step = state + (this.state + state) * 977;
                state = step - ((mix + mix) * 503 + Integer.rotateLeft(mix, step & 0x1f));
                int product = mix * acc;
                // The do-while runs exactly twice, for round 2 and then round 1, comparing product
                // plus the round number against the freshly advanced state.
                int round = 2;
                do {
                    if (product + round >= state) {
                        product ^= state ^ state;
                    } else {
                        acc -= acc >> (product & 0x1f) ^ state - acc;
                    }
                } while (--round > 0);
                // mix is rebuilt from the product of the old mix and acc, so it carries both
                // accumulators into the next cell.
                mix = product + (product + product - (acc + state));
                // The cell value enters the hash only here, through Integer.highestOneBit. 5 and 6
                // both give 4, 0 gives 0, and any negative cell gives Integer.MIN_VALUE.
                acc -= Integer.highestOneBit(value) ^ mix ^ ((this.state | acc) ^ acc & 0x8b);
                for (int k = 0; k < 2; k++) {
                    int left;
                    int right;
                    // For k = 0 this tests whether 431 times state is non-negative after int
                    // wraparound. For k = 1 it tests whether 431 times (state + 1) is at least 1.
                    if ((state + k) * 431 >= k) {
                        left = Integer.rotateLeft(mix, mix & 0x1f);
                        right = mix - acc;
                    } else {
                        left = Integer.reverseBytes(state) ^ state;
                        right = Integer.rotateRight(acc, mix & 0x1f);
                    }
                    mix -= left ^ right;
                }
            }
        }
        // The high 32 bits are (rotated acc plus mix) XOR state, with addition binding before XOR.
        // The low 32 bits are acc masked as unsigned, so its sign bit cannot spread into the high
        // half.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copy the map, appending the prefix and a hex tag derived from the key to every key.
     */
    public Map<String, String> hashMapEntries(Map<String, String> values, String prefix) {
        // The accumulators restart from fixed values on each call but carry across entries, so
        // each key's tag depends on every earlier key in the map's iteration order.
        int state = this.state;
        int bitCount = Integer.bitCount(state);
        int acc = 403237279;
        int mix = bitCount ^ 0x1808e99f;
        // LinkedHashMap keeps the output in the input's iteration order. A null map returns this
        // map while it is still empty.
        final Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }
        // A null prefix becomes empty. A null key or value becomes the text "null" through
        // String.valueOf(Object).
        final String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // step folds the byte-reversed state into mix before any of this entry's hash is used,
            // so the tag still varies between equal keys at different positions.
            int step = mix - ((acc | acc) ^ acc & 0x1b2 ^ (Integer.reverseBytes(state) ^ mix));
            mix = step + (Integer.rotateRight(state, step & 0x1f) - (Integer.highestOneBit(state) ^ acc));
            int offset = mix - this.state;
            int shift = mix & 0x1f;
            int next = state + (offset + Integer.rotateLeft(state, shift));
            // The key's hashCode first enters acc here, scaled by 261 and also XORed with mix.
            acc -= (acc + hashCode) * 261 + (mix ^ hashCode);
            // The shift reuses mix's low five bits. A shift of 0 makes next ^ next << 0 equal
            // zero.
            state = next ^ next << shift;
            int round = 2;
            // Two fixed rounds, for round 2 then 1, feed hashCode into mix again and fold the
            // round number into acc.
            do {
                mix -= acc * hashCode - this.state * state;
                acc = acc & 0x1c8 ^ (acc | round);
            } while (--round > 0);
            // The low two bits choose one update. Branch 0 rebuilds state from a rotated acc, and
            // branch 1 adds to state. Branches 2 and 3 change only acc.
            int branch = (Integer.reverse(state) ^ mix) & 3;
            int add;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= mix - acc;
                    } else {
                        acc ^= mix * state + (mix - acc);
                    }
                } else {
                    add = Integer.rotateRight(acc, acc & 0x1f) + ((this.state | state) ^ state & 0x342);
                    state += add;
                }
            } else {
                state = Integer.rotateLeft(acc, hashCode & 0x1f);
                add = (hashCode | acc) ^ acc & 0xdc;
                state += add;
            }
            // The new key is prefix, original key, then Integer.toHexString of the tag: lowercase,
            // unsigned, 1 to 8 digits and unpadded. For example "p", "a" and a tag of 31 give
            // "pa1f". Because the tag has no fixed width, two entries can build the same key. put
            // then keeps the first position and stores the later value.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Derive one value per input element, then sort them with a selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.state;
        int bitCount = Integer.bitCount(state);
        int acc = 403236859;
        int mix = bitCount ^ 0x1808e7fb;
        // At most the first 32 elements are used, and null gives an empty array.
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        // Each position runs four mix rounds, updates acc once from state, sets mix to state
        // squared, and writes a value built from acc, mix and state. The local state is never
        // reassigned here.
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            for (int r = 0; r < 4; r++) {
                // The round counter r is subtracted from state, so the equality test can select
                // the squaring branch on at most one of the four rounds.
                if (state - r != mix) {
                    mix ^= state * mix ^ mix + state;
                } else {
                    mix -= mix * mix;
                }
            }
            int sum = state + acc;
            // The sum is masked and ORed with state, so acc grows by a state-dependent amount at
            // every position.
            acc += sum & 0x1b1 ^ (sum | state);
            mix = state * state;
            // Computes (acc rotated left 29 minus mix) XOR state, because subtraction binds before
            // XOR.
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        // Selection sort. Each pass scans the unsorted tail for the smallest value, or the largest
        // when descending, and swaps it into position i. Strict comparison keeps the earliest of
        // equal candidates. When best stays at i, the swap writes the value back unchanged.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                final boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mix array elementwise and fold with state-derived values.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.state;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 403237717;
        // mix starts from the byte-reversed seed, and acc starts from a fixed constant.
        int mix = reverseBytes ^ 0x1808eb55;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            // step mixes mix, acc and their product, and it decides the branch and the rotation
            // below.
            int step = mix ^ (mix ^ acc) - acc * mix;
            // Parses as (step - acc) & 3. Branch 3 leaves state unchanged, branch 2 multiplies the
            // input into state, and branches 0 and 1 fold step and the seed into state.
            int branch = step - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state -= Integer.rotateLeft(acc, step & 0x1f) - state * v;
                    }
                } else {
                    state += (Integer.reverseBytes(acc) ^ state) + (step & 0x214 ^ (this.state | step));
                }
            } else {
                state -= ((step | v) ^ step & 0x62) + (step & 0x3b3 ^ (this.state | step));
            }
            // mix is rebuilt only from acc and the updated state, so the element reaches later
            // positions through state and acc.
            mix = acc ^ state ^ acc - state;
            // An unsigned shift by the low five bits of v, so v = 33 shifts by 1 and v = 32 by 0.
            acc ^= (state >>> (v & 0x1f)) - ((state | acc) ^ state & 0x246);
            // The output is (acc rotated left 24 plus mix) XOR state, with addition binding before
            // XOR.
            out[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        return out;
    }

    /**
     * Cross the state and input with branching bit mixing.
     */
    public int mixInt(int value) {
        // There is no local state, so every use of state reads the field, and the result depends
        // only on the field and value.
        int key = state ^ value;
        int bitCount = Integer.bitCount(key);
        int acc = 403237422;
        int mix = bitCount ^ 0x1808ea2e;
        // The rotation and shift amount comes from the low five bits of value: 37 and 5 both give
        // 5.
        int shift = value & 0x1f;
        // mixed combines the key, a rotation of it by shift, and mix. The final & 0x242 binds to
        // mix alone, before the XOR.
        int mixed = mix - ((key ^ Integer.rotateLeft(key, shift) - (mix ^ key) | mix) ^ mix & 0x242);
        int diff = 403237422 - mixed;
        // The low two bits of the wrapped product choose whether diff, acc or mixed is adjusted
        // before the final selection.
        int branch = 403237422 * mixed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int left;
                    int right;
                    if (branch != 3) {
                        left = mixed << shift;
                        right = Integer.rotateRight(diff, shift);
                    } else {
                        left = state | diff;
                        right = diff & 0x336;
                    }
                    mixed = right ^ left;
                } else {
                    diff ^= value + mixed ^ (403237422 + mixed) * 845;
                }
            } else {
                acc = 0x1808ea2e ^ diff - mixed - diff;
            }
        } else {
            diff -= value ^ diff;
        }
        int result;
        // The highest set bit of state, XORed with acc, is compared with mixed to pick between a
        // rotation-based result and a product-based one. In the first branch, mixed is also
        // adjusted before the final step.
        if ((Integer.highestOneBit(state) ^ acc) >= mixed) {
            result = Integer.rotateRight(diff, acc & 0x1f) + (Integer.lowestOneBit(mixed) ^ diff) ^ diff;
            mixed ^= (acc | acc) ^ acc & 0x2d8;
        } else {
            result = state * mixed + diff * diff;
        }
        // Computes result XOR (acc rotated left 30 minus mixed), because subtraction binds before
        // XOR.
        return result ^ Integer.rotateLeft(acc, 30) - mixed;
    }

    /**
     * Hash up to 64 characters of a string together with a seed.
     */
    public int hashString(String value, int seed) {
        // The seed is XORed with the field, so equal seeds and equal strings give equal hashes,
        // and seed 0 uses the field as is.
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 403236932;
        int mix = reverseBytes ^ 0x1808e844;
        // A null string hashes like the empty one, and only the first 64 characters count, so
        // strings that share a 64-character prefix hash alike.
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            // step depends on acc, key and mix, but not yet on the character.
            int step = acc ^ ((key | mix) ^ key & 0x189);
            int round = 1;
            // A single pass, with round going from 1 to 0. If step + mix exceeds 0, key gains mix
            // rotated by the character. Otherwise key is multiplied by mix and then gains mix -
            // state.
            while (round > 0) {
                int next = round - 1;
                int add;
                if (step + mix > next) {
                    // The character enters only as a rotation count, through its low five bits:
                    // 'A' (65) and 'a' (97) both rotate by 1.
                    add = Integer.rotateRight(mix, ch & 0x1f);
                } else {
                    key *= mix;
                    add = mix - state;
                }
                key += add;
                round = next;
            }
            // acc is rebuilt from step, mix rotated by key, key shifted by mix, and a
            // state-and-mix mask term. Subtraction binds before the XOR.
            acc = step - Integer.rotateLeft(mix, key & 0x1f) ^ (key >>> (mix & 0x1f)) - ((state | mix) ^ mix & 0x3b7);
        }
        // The result folds the rotated acc, the final key and mix together.
        return Integer.rotateLeft(acc, 2) ^ key ^ mix;
    }

    /**
     * Produce up to 64 derived 64-bit values for the given count.
     */
    public List<Long> longValues(int value) {
        // No local state here, so state is the field throughout, and key carries both the field
        // and value.
        int key = state ^ value;
        int mix = Integer.bitCount(key) ^ 0x1808eb44;
        final List<Long> values = new ArrayList<Long>();
        // value is clamped to 0..64: -5 gives an empty list, 10 gives ten entries, and 100 gives
        // 64.
        final int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            // index runs from count - 1 down to 0, so with count 3 the rotations use 2, 1 and then
            // 0.
            final int index = (count - 1) - i;
            int step = key ^ (mix ^ mix);
            // A single pass with next = 0, so the equality test asks whether the masked mix
            // expression is exactly zero.
            int round = 1;
            while (round > 0) {
                int next = round - 1;
                if (((mix | 0x1808eb44) ^ mix & 0x39a) == next) {
                    step += Integer.rotateLeft(403237700, index & 0x1f);
                } else {
                    step ^= state * step + (step - mix);
                }
                round = next;
            }
            int shift = mix & 0x1f;
            // key is rebuilt from step and a rotation of it by mix's low five bits, then mix
            // absorbs key unsigned-shifted by the same amount.
            key = step ^ Integer.rotateLeft(step, shift);
            mix += key >>> shift;
            int pass = 2;
            // The do-while runs twice, each time folding state, mix and a fixed constant into key.
            do {
                key = (key ^ key - state) + (mix + 403237700);
            } while (--pass > 0);
            // The low half of every entry is the same masked constant, so entries differ only in
            // their high 32 bits, (rotated constant plus mix) XOR key.
            values.add(Long.valueOf((long) (Integer.rotateLeft(403237700, 31) + mix ^ key) << 32 ^ 403237700 & 0xffffffffL));
        }
        return values;
    }

    /**
     * Hash a matrix backed by int arrays into a 64-bit value.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.state;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 403237633;
        int mix = reverseBytes ^ 0x1808eb01;
        // Null input, the 16-row and 16-cell caps, null-row skipping and back-to-front reading
        // follow the same rules as hashRows.
        final int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            final int rowLength = Math.min(row.length, 16);
            for (int col = 0; col < rowLength; col++) {
                final int cell = rows[r][(rowLength - 1) - col];
                // rotated combines mix with acc rotated right by mix's low five bits. It is reused
                // for the branch results and the new mix.
                int rotated = mix ^ Integer.rotateRight(acc, mix & 0x1f);
                // The cell enters twice, byte-reversed into swapped and through its low five bits
                // as the shift.
                int swapped = Integer.reverseBytes(cell) ^ acc;
                int shift = cell & 0x1f;
                int step = acc ^ swapped + Integer.rotateLeft(rotated, shift);
                int round = 3;
                // The low two bits of state * step pick the acc formula. Branch 0 scales step plus
                // the seed by 417, branch 1 subtracts state and rotated, and branches 2 and 3 use
                // the XOR and byte-reversal form. All three then add the same rotated-state and
                // bit-count tail.
                int branch = state * step & 3;
                acc = (branch != 0
                        ? branch != 1 ? step ^ ((rotated | rotated) ^ rotated & 0x193) + (Integer.reverseBytes(step) ^ rotated) : step - (state + rotated)
                        : (step + this.state) * 417) + (Integer.rotateRight(state, shift) ^ (Integer.bitCount(rotated) ^ state));
                mix = rotated + ((Integer.highestOneBit(state) ^ rotated) - (rotated + acc) * 473);
                // Three rounds, with next taking the values 2, 1 and 0, leave acc untouched. After
                // the last round, state equals acc + acc and mix equals -(bitCount(acc) ^ acc),
                // because state - state is 0 and Integer.reverse(0) is 0.
                while (round > 0) {
                    int next = round - 1;
                    mix = state - state - (Integer.bitCount(acc) ^ acc);
                    state = (acc ^ next) + (Integer.reverse(next) ^ acc);
                    round = next;
                }
            }
        }
        // Packing matches hashRows, except that acc is rotated by 4.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Count trimmed strings, each tagged with a derived hex digit.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int acc = 403237097;
        int mix = reverse ^ 0x1808e8e9;
        // At most 32 strings are read. A null entry hashes as 0 and is counted under the empty
        // text plus its tag.
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            // Each of the four rounds recomputes mix from state and acc and adds a rotation of acc
            // to itself, so acc keeps growing while mix depends only on the last round.
            for (int r = 0; r < 4; r++) {
                mix = (state | acc) ^ state & 0x36;
                acc += Integer.rotateRight(acc, state & 0x1f);
            }
            int base = this.state;
            int step = (state - mix ^ mix - state) + state * base;
            mix = step - (((step | acc) ^ step & 0x345) + (acc >> (base & 0x1f)));
            // The string's hash reaches state only when this test holds. Otherwise only mix
            // shifts, and the string affects the token only through its text.
            if ((base + acc) * 911 >= state) {
                int next = (Integer.highestOneBit(mix) ^ acc) + ((mix | mix) ^ mix & 0x2fc);
                state = next ^ (mix + mix) * 837 + (next - hash);
            } else {
                int shift = state & 0x1f;
                mix -= (mix >>> shift) - (acc >> shift);
            }
            // The token is the trimmed text plus the hex of a value in 0..31, so the suffix is "0"
            // to "f" or "10" to "1f". " a" and "a" trim alike but can receive different suffixes.
            // Equal tokens add to the same count.
            final String token = (values[i] == null ? "" : values[i].trim())
                + Integer.toHexString((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x1f);
            // A first occurrence stores 1 and each repeat adds 1. LinkedHashMap keeps tokens in
            // order of first appearance.
            final Integer old = result.get(token);
            result.put(token, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
        }
        return result;
    }

    /**
     * Mix byte array values with a seed-derived keystream.
     */
    public byte[] mixBytes(byte[] value, int seed) {
        // key joins the seed and the field. Unlike the other accumulators it never changes inside
        // the loop, so it acts as a fixed mask for every byte.
        int key = seed ^ this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 403237501;
        int mix = bitCount ^ 0x1808ea7d;
        // At most 32 bytes are produced, and a null array yields an empty one.
        final int len = value == null ? 0 : Math.min(value.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes widen with their sign, so v lies in -128..127 and byte 0xFF arrives as -1.
            final int v = value[i];
            int state = this.state;
            int step = acc + (mix - v + (mix - state));
            // Shifting step by the seed's low five bits and adding it back spreads step's low bits
            // upward.
            int spread = step + (step << (state & 0x1f));
            mix = (mix + spread) * 717;
            int result;
            // The branch compares the bit-reversed spread, XORed with key, against the signed
            // byte. When it differs, mix is rotated by v and v multiplies into the result.
            if ((Integer.reverse(spread) ^ key) != v) {
                mix ^= Integer.rotateRight(mix, v & 0x1f);
                result = mix * v + (spread + this.state) * 619;
            } else {
                result = spread - (spread + v);
            }
            // acc is rebuilt from this diff each byte, so every output byte depends on all earlier
            // ones through acc and mix.
            int diff = result - (key + mix);
            acc = ((mix | v) ^ mix & 0x8c) - (diff << (diff & 0x1f));
            // The cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) - mix ^ key);
        }
        return out;
    }

    /**
     * Split up to 64 characters into pieces at state-dependent points.
     */
    public List<String> splitTokens(String value) {
        int state = this.state;
        int bitCount = Integer.bitCount(state);
        int acc = 403237757;
        int mix = bitCount ^ 0x1808eb7d;
        // A null string yields an empty list, and only the first 64 characters are split.
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            Integer.reverse(ch);
            // Three self-additions multiply state by 8 with wraparound, clearing its low three
            // bits before the XOR below.
            for (int r = 0; r < 3; r++) {
                state += state;
            }
            state = state ^ mix ^ Integer.rotateRight(mix, this.state & 0x1f);
            int step = acc - Integer.rotateRight(mix, this.state & 0x1f);
            acc = step + ((this.state | state) ^ state & 0x263 ^ step - mix);
            mix = mix + state - (Integer.reverseBytes(acc) ^ acc);
            // The bit-reversed character XORed with mix is compared with state to choose between
            // rescaling acc and resetting state, or shifting mix.
            if ((Integer.reverse(ch) ^ mix) <= state) {
                acc = (acc << (this.state & 0x1f)) + (acc + state) * 757;
                int both = state | state;
                // Both halves share the term state | state, which is state itself, so the new
                // state is (state & 0x323 ^ state) + (state & 0x198 ^ state).
                state = (state & 0x323 ^ both) + (state & 0x198 ^ both);
            } else {
                mix -= (mix >> (mix & 0x1f)) + (acc - acc);
            }
            // Each character is appended before the split test, so the character that triggers a
            // split ends its piece. No piece is empty, and joining the pieces gives back the
            // capped input.
            current.append(ch);
            // & 5 keeps bits 0 and 2, and a piece ends when both are zero.
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Split up to 64 characters into pieces at state-dependent points.
     */
    public List<String> splitWords(String value) {
        int state = this.state;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 403237026;
        int mix = reverseBytes ^ 0x1808e8a2;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            // acc ^ acc is 0, so step starts equal to acc.
            int step = acc ^ (acc ^ acc);
            // The character enters through its lowest set bit: 'a' (97) gives 1 and 'b' (98) gives
            // 2.
            int mixed = step ^ ((state + step) * 403 ^ (Integer.lowestOneBit(ch) ^ step));
            // The sign of the rotated state chooses between masking mixed with the seed and
            // subtracting the byte-reversed mix and shifted mixed.
            if (Integer.rotateRight(state, mixed & 0x1f) > 0) {
                acc = mixed & 0x177 ^ (this.state | mixed);
            } else {
                acc = mixed - (Integer.reverseBytes(mix) ^ state ^ mixed >>> (this.state & 0x1f));
            }
            // The shift count is the character's low five bits. Shift binds before XOR, so the
            // right side is the rotated acc XOR (mix << (ch & 0x1f)).
            state += Integer.rotateRight(acc, this.state & 0x1f) ^ mix << (ch & 0x1f);
            current.append(ch);
            // A piece ends when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Split the reversed text into several parts using local state-dependent rules.
     */
    public String[] chunkText(String value) {
        int state = this.state;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 403237341;
        int mix = reverseBytes ^ 0x1808e9dd;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped prefix. For "abc" they arrive as c,
            // b, a, so joining the pieces gives "cba". For input longer than 64, only its first 64
            // characters are reversed.
            final char ch = value.charAt((len - 1) - i);
            int step = acc + (this.state + state) * 611;
            // The character enters multiplied by mix, so 'a' and 'b' differ in spread by exactly
            // mix.
            int spread = mix + mix * ch;
            // One pass: if step ^ spread is at least step, spread gains state rotated by spread.
            // Otherwise it gains spread unsigned-shifted by its own low five bits.
            for (int round = 1; round > 0; round--) {
                spread += (step ^ spread) >= step ? Integer.rotateRight(state, spread & 0x1f) : state ^ state ^ spread >>> (spread & 0x1f);
            }
            // The test compares step shifted arithmetically by the character's low five bits with
            // the full character value.
            if (step >> (ch & 0x1f) != ch) {
                acc = this.state + spread - state * state;
                spread += Integer.rotateRight(state, state & 0x1f);
            } else {
                acc = step + (spread - state ^ (state ^ spread));
            }
            mix = spread ^ (spread * acc ^ ((spread | state) ^ spread & 0x266));
            current.append(ch);
            // & 5 keeps bits 0 and 2, and a piece ends when both are zero.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // The pieces are copied into an array of exactly their count, which is empty for null or
        // empty input.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hash a long array via word folding.
     */
    public long hashLongs(long[] values) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int acc = 403237430;
        int mix = reverse ^ 0x1808ea36;
        // At most 32 longs are folded, and a null array hashes like an empty one.
        final int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            final long v = values[i];
            // Each long is folded by XORing its two halves, so any value with equal halves, such
            // as 0x0000000100000001L, folds to 0.
            final int folded = (int) (v ^ v >>> 32);
            int base = this.state;
            // Addition binds before XOR, so step is acc + ((state + seed) XOR (acc arithmetically
            // shifted by the seed's low five bits)).
            int step = acc + (state + base ^ acc >> (base & 0x1f));
            // state is rebuilt from mix and step on each element before the three rounds below add
            // the folded value.
            state = (mix + step) * 463;
            // Three rounds each add (step + folded) * 389 and a rotation of step, so a changed
            // element changes state even when step is equal.
            for (int round = 3; round > 0; round--) {
                state = state + (step + folded) * 389 + Integer.rotateLeft(step, mix & 0x1f);
            }
            // step - step is 0, so next works out to step minus twice state.
            int next = step - (step - step + (state + state));
            acc = next ^ this.state + next;
        }
        // The high half is the rotated acc XOR state XOR mix, and the low half is acc masked as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix byte array values with a seed-derived keystream.
     */
    public byte[] scrambleBytes(byte[] value, int seed) {
        // There is no local state here, so state means the field, and key starts as the seed XOR
        // the field.
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 403237274;
        int mix = reverse ^ 0x1808e99a;
        final int len = value == null ? 0 : Math.min(value.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            final int v = value[i];
            // Four rounds, with next going from 3 to 0, either fold state * mix into acc or adjust
            // key by mix, the round number and key's byte reversal.
            int round = 4;
            while (round > 0) {
                int next = round - 1;
                if (((key | acc) ^ key & 0x104) <= key) {
                    acc ^= state * mix;
                } else {
                    key -= mix - next - (Integer.reverseBytes(key) ^ key);
                }
                round = next;
            }
            // Three more rounds choose between changing key and changing mix, based on a masked
            // mix compared with mix.
            for (int r = 0; r < 3; r++) {
                if (((mix | mix) ^ mix & 0x190) < mix) {
                    key -= ((key | acc) ^ key & 0x366) - (acc + mix) * 967;
                } else {
                    mix ^= Integer.rotateRight(key, acc & 0x1f);
                }
            }
            // The signed byte enters twice: multiplied into key and as a rotation count for mix.
            int step = (key ^ key * v) + Integer.rotateLeft(mix, v & 0x1f);
            key = step - (mix * step + (mix - step));
            // For v = 1, acc ^= acc clears acc to 0, and for v = 0, acc is unchanged.
            acc ^= v * acc;
            // The cast keeps the low 8 bits of (acc rotated left 10 minus mix) XOR key.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ key);
        }
        return out;
    }

    /**
     * Return the last index whose transformed value matches the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // key starts as the field XOR the target, so the same array with a different target mixes
        // differently.
        int key = this.state ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 403237289;
        int mix = bitCount ^ 0x1808e9a9;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            // key appears twice in the XOR and cancels, so base always equals the field.
            int base = key ^ (this.state ^ key);
            int step = base + (base >> (v & 0x1f));
            int round = 1;
            // A single pass with next = 0: the rotation is by 0, so mix gains step minus mix
            // unsigned-shifted by step's low five bits.
            while (round > 0) {
                int next = round - 1;
                acc = step + v ^ step * v;
                mix += Integer.rotateLeft(step, next & 0x1f) - (mix >>> (step & 0x1f));
                round = next;
            }
            int state = this.state;
            int sum = (step >> (step & 0x1f)) + (mix + state);
            // The low two bits of step ^ acc pick key's new value. Branches 2 and 3 share one
            // formula, branch 1 doubles sum, and branch 0 masks sum with acc.
            int branch = (step ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = step - ((acc | v) ^ acc & 0x3d8 ^ (v + step) * 637);
                } else {
                    key = sum + sum + (step + state);
                }
            } else {
                key = (sum | acc) ^ sum & 0x3b3;
            }
            // acc becomes acc minus its own square, with wraparound, before feeding the match
            // test.
            acc -= acc * acc;
            mix = acc << (acc & 0x1f) ^ sum;
            // The mixed value is compared with the raw target. A later match overwrites an earlier
            // one, so the last matching index among the first 32 is returned, and -1 means no
            // match or empty input.
            if ((Integer.rotateLeft(acc, 10) + mix ^ key) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Split up to 64 characters into pieces at state-dependent points.
     */
    public List<String> splitRuns(String value) {
        int state = this.state;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 403236967;
        int mix = reverseBytes ^ 0x1808e867;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            int step = acc - (mix >> (this.state & 0x1f) ^ (acc + mix) * 877);
            // The shift count is state's own low five bits, so a state with low bits 0 leaves
            // spread equal to state.
            int spread = state << (state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two rounds: when highestOneBit(step) ^ state is at most 28, spread adds its own
                // shifted copy. Otherwise it subtracts step XOR the seed, since step - step is 0.
                if ((Integer.highestOneBit(step) ^ state) <= 28) {
                    spread += spread >> (step & 0x1f);
                } else {
                    spread -= (this.state ^ step) - (step - step);
                }
            }
            // The character enters acc subtracted from spread, on top of the seed times the
            // running state.
            acc = this.state * state + (spread - ch);
            int next = spread + ((Integer.lowestOneBit(ch) ^ state) - (acc - this.state));
            int shifted = state >> (next & 0x1f);
            // The low two bits of shifted pick the update. Branch 0 XORs shifted into state, and
            // branch 1 first sets shifted to (2 * state) * 263. Branch 2 adds the character's bit
            // count and bit reversal, and branch 3 replaces next with a masked acc.
            int branch = shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state += (Integer.bitCount(ch) ^ state) + (Integer.reverse(ch) ^ acc);
                    } else if (branch == 3) {
                        next = (acc | acc) ^ acc & 0x5e;
                    } else {
                        shifted = acc + ch - (acc - next);
                        state ^= shifted;
                    }
                } else {
                    shifted = (state + state) * 263;
                    state ^= shifted;
                }
            } else {
                state ^= shifted;
            }
            // mix combines next, the character and the seed times state, so a character reaches
            // later positions through both mix and state.
            mix = next - (((next | ch) ^ next & 0xd0) + this.state * state);
            current.append(ch);
            // & 2 keeps only bit 1, and a piece ends when it is zero.
            if (((Integer.rotateLeft(acc, 23) - mix ^ state) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Route each character position into one of 14 buckets and add a small weight there.
     */
    public int[] bucketCounts(String value) {
        int state = this.state;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 403237238;
        int mix = reverseBytes ^ 0x1808e976;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        // Fourteen counters. Each of the first 64 positions adds between 1 and 4 (mix & 3 plus 1)
        // to one of them, so the total lies between len and 4 * len.
        final int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            value.charAt((len - 1) - i);
            int step = state - (Integer.lowestOneBit(acc) ^ mix);
            Integer.rotateRight(step, step & 0x1f);
            int doubled = mix + mix;
            // Three rounds subtract the seed times step plus highestOneBit(step) ^ mix from acc.
            // step and mix stay fixed during these rounds.
            for (int r = 0; r < 3; r++) {
                acc -= this.state * step + (Integer.highestOneBit(step) ^ mix);
            }
            // doubled holds 2 * mix taken before this update, so mix becomes mix - 2 * oldMix +
            // (mix + acc) * 291 + (acc - step).
            mix = mix - (doubled - (mix + acc) * 291) + (acc - step);
            state = step ^ Integer.rotateRight(mix, this.state & 0x1f) - ((acc | acc) ^ acc & 0x2a8);
            // The single pass has next = 0, so state ends equal to mix shifted by 0, which is mix
            // itself.
            int round = 1;
            while (round > 0) {
                int next = round - 1;
                acc ^= (Integer.bitCount(this.state) ^ mix) + (Integer.lowestOneBit(acc) ^ mix);
                state = mix >> (next & 0x1f);
                round = next;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 14 gives 0..13. A negative value
            // would otherwise give a negative index.
            buckets[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Split up to 64 characters into pieces at state-dependent points.
     */
    public List<String> splitOnMask(String value) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int acc = 403237256;
        int mix = reverse ^ 0x1808e988;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            int base = this.state;
            // The running state is advanced before any branch by scaling state + acc by 977 and
            // XORing a masked acc-and-seed term.
            state = (state + acc) * 977 ^ ((acc | base) ^ acc & 0xb6);
            // state - state is 0, so step starts equal to mix.
            int step = mix + (state - state);
            // Parses as (acc - seed) & 3. Branches 2 and 3 reset acc from step and state, then
            // subtract a scaled sum. Branch 1 subtracts the seed's bit count XOR step. Branch 0
            // changes only step.
            int branch = acc - base & 3;
            if (branch != 0) {
                int sub;
                if (branch != 1) {
                    acc = step ^ state;
                    sub = (step + state) * 355;
                } else {
                    sub = Integer.bitCount(base) ^ step;
                }
                acc -= sub;
            } else {
                step ^= (acc | step) ^ acc & 0x29;
            }
            // Addition binds before XOR, so next is step XOR (2 * acc).
            int next = step ^ acc + acc;
            mix = next - (state - next);
            current.append(ch);
            // & 4 keeps bit 2, and a piece ends when it is zero.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Count trimmed strings, each tagged with a derived hex digit.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.state;
        // acc starts from the byte-reversed seed. There is no separate mix accumulator here.
        int acc = 0x1808e8e5 ^ Integer.reverseBytes(state);
        final int count = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            // spread combines the string hash with state rotated by acc's low five bits.
            int spread = (state ^ hash) + Integer.rotateLeft(state, acc & 0x1f);
            int step = (state + hash) * 269 ^ state * hash;
            int mixed = step ^ step - this.state;
            // Parses as (mixed + spread) & 3. Branches 2 and 3 adjust spread, branch 1 adjusts
            // mixed, and branch 0 adjusts acc.
            int branch = mixed + spread & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread += (acc ^ hash) - mixed * acc;
                } else {
                    mixed += (spread ^ spread) - (Integer.reverse(hash) ^ mixed);
                }
            } else {
                acc ^= acc + mixed - ((acc | mixed) ^ acc & 0x142);
            }
            acc += Integer.bitCount(hash) ^ spread;
            // state is rebuilt from mixed, the seed and spread, then three rounds each add an
            // unsigned-shifted copy and (acc + spread) * 313.
            state = mixed ^ ((mixed + mixed) * 885 ^ (this.state + spread) * 693);
            for (int r = 0; r < 3; r++) {
                state += (state >>> (spread & 0x1f)) + (acc + spread) * 313;
            }
            // The token rules match countOccurrences: trimmed text, or the empty text for null,
            // plus a hex suffix from 0 to 1f.
            final String token = (values[i] == null ? "" : values[i].trim())
                + Integer.toHexString((Integer.rotateLeft(spread, 21) ^ state ^ acc) & 0x1f);
            // A repeated token raises its count, and the map keeps order of first appearance.
            final Integer old = result.get(token);
            result.put(token, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
        }
        return result;
    }

    /**
     * Split text into several parts using local state-dependent rules.
     */
    public String[] splitSegments(String value) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int acc = 403237163;
        int mix = reverse ^ 0x1808e92b;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            // Addition binds before XOR, so step is state minus ((acc rotated by itself) XOR (seed
            // + mix)).
            int step = state - (Integer.rotateLeft(acc, acc & 0x1f) ^ this.state + mix);
            int spread = mix - Integer.rotateLeft(acc, mix & 0x1f);
            // The character's low five bits set how far spread is rotated into acc.
            int shift = ch & 0x1f;
            acc ^= Integer.rotateRight(spread, shift);
            // A comparison of the byte-reversed acc XOR spread with spread chooses between folding
            // the seed into acc and step, or rebuilding spread from step and acc.
            if ((Integer.reverseBytes(acc) ^ spread) >= spread) {
                int base = this.state;
                acc ^= step - base;
                step += base ^ step;
            } else {
                spread = (step + step) * 839 - Integer.rotateRight(acc, shift);
            }
            // state is step plus step * spread minus spread unsigned-shifted by the seed's low
            // five bits.
            state = step + (step * spread - (spread >>> (this.state & 0x1f)));
            // The character enters mix directly, subtracted along with state.
            mix = spread - (state + ch);
            current.append(ch);
            // & 4 keeps bit 2, and a piece ends when it is zero.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 4) == 0) {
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
     * Derive one value per input element, then sort them with an insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.state;
        int acc = 0x1808eb42 ^ Integer.reverseBytes(state);
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            int base = this.state;
            // step and spread come from acc and the seed, and acc is then replaced by (2 * state)
            // * 625 before the comparison below.
            int step = (acc + base) * 153;
            acc = (state + state) * 625;
            int spread = step ^ step + base;
            int offset;
            // The wrapped product acc * seed, compared with state, chooses the starting offset.
            if (acc * base >= state) {
                offset = base + acc;
            } else {
                offset = state - (spread + state ^ Integer.rotateLeft(acc, state & 0x1f));
            }
            // Two rounds each set spread to 2 * spread + seed and subtract a shifted-spread and
            // highest-bit term from offset.
            for (int round = 2; round > 0; round--) {
                int latest = this.state;
                spread += spread + latest;
                offset -= spread >> (latest & 0x1f) ^ (Integer.highestOneBit(acc) ^ offset);
            }
            // The element enters state XORed in and through the mask with acc, together with
            // spread and offset.
            state = spread ^ v ^ ((acc | v) ^ acc & 0x22f) ^ offset;
            // The output rotates (state + v) * 859 XOR (acc - v) left by 18, then XORs state and
            // acc.
            out[i] = Integer.rotateLeft((state + v) * 859 ^ acc - v, 18) ^ state ^ acc;
        }
        // Insertion sort. out[i] is held in key while larger predecessors (smaller ones when
        // descending) move one slot right. Strict comparison stops at equal values, so equal
        // values keep their order, and j + 1 is where key lands, even when j reaches -1.
        for (int i = 1; i < len; i++) {
            final int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                final boolean mustMove = descending ? (out[j] < key) : (out[j] > key);
                if (!mustMove) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produce up to 64 derived 64-bit values for the given count.
     */
    public List<Long> longSequence(int value) {
        int key = this.state ^ value;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 403237365;
        int mix = reverseBytes ^ 0x1808e9f5;
        final List<Long> values = new ArrayList<Long>();
        // The count is clamped to 0..64, so negative counts give an empty list.
        final int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            int state = this.state;
            // Addition binds before XOR, so step is (acc - key) XOR ((mix + state) * 467).
            int step = acc - key ^ (mix + state) * 467;
            // The test holds only when step unsigned-shifted by the seed's low five bits is zero.
            // Then key is rotated by the seed and XORed with step shifted by itself. Otherwise
            // step is rescaled.
            if (step >>> (state & 0x1f) < 1) {
                key = Integer.rotateRight(key, state & 0x1f) ^ step >> (step & 0x1f);
            } else {
                step -= (state + step) * 953;
            }
            // The shift uses i & 0x1f, so entry 32 shifts mix by 0 like entry 0.
            acc = step ^ (Integer.reverseBytes(step) ^ mix ^ mix << (i & 0x1f));
            key += Integer.rotateLeft(mix, key & 0x1f);
            // The high half is (acc rotated left 16 plus mix) XOR key, and the low half is acc
            // masked as unsigned.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) + mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Mix an int value with the state.
     */
    public int foldInt(int value) {
        // No local state here, so state means the field throughout.
        int key = state ^ value;
        int mix = Integer.bitCount(key) ^ 0x1808e8c2;
        // Addition binds before XOR, so mixed is (mix + rotation - mask) XOR key XOR (constant +
        // key).
        int mixed = mix + (Integer.rotateRight(mix, key & 0x1f) - ((0x1808e8c2 | value) ^ 0x40)) ^ key ^ 403237058 + key;
        int diff = key - value;
        // mixed stays fixed during the four rounds. If the test fails in all four, key is
        // untouched and diff is XORed four times with the same reversed key, so it returns to key
        // - value.
        for (int i = 0; i < 4; i++) {
            if (key >>> (mixed & 0x1f) == 9) {
                key += key - value;
            } else {
                diff ^= Integer.reverse(key);
            }
        }
        // The result is diff rotated left 23, XORed with key and mixed.
        return Integer.rotateLeft(diff, 23) ^ key ^ mixed;
    }

    /**
     * Mix an int value, first passed through {@link MixingHasher}, with the state.
     */
    public int scramble(int value) {
        // A new MixingHasher is created on every call, and its mixInt output replaces value for
        // the rest of this method.
        int hashed = new MixingHasher().mixInt(value);
        // From here on, only the hashed value and the field feed the result.
        int key = this.state ^ hashed;
        int bitCount = Integer.bitCount(key);
        int acc = 403236797;
        int mix = bitCount ^ 0x1808e7bd;
        // Two rounds subtract (key + constant) * 687 and a highest-bit term from mix.
        for (int i = 0; i < 2; i++) {
            mix -= (key + 403236797) * 687 + (Integer.highestOneBit(mix) ^ mix);
        }
        // Branches 0 and 1 keep acc at its starting constant. Branch 3 rebuilds acc from key,
        // hashed and mix, and branch 2 sets acc to the constant XOR mix.
        int branch = ((0x1808e7bd | mix) ^ 0x1a9) & 3;
        if (branch != 2) {
            if (branch == 3) {
                acc = key ^ hashed ^ (mix + mix) * 865;
            }
        } else {
            acc = 0x1808e7bd ^ mix;
        }
        int zero = key - key;
        int state = this.state;
        // zero is always 0, so step is -(acc + state) * 867 with wraparound.
        int step = zero - (acc + state) * 867;
        int next = (acc ^ step) - ((step | step) ^ step & 0x3b6);
        // The return value combines next, the bit count of hashed, key and the scaled state +
        // next, rotated left 5, then adds step and XORs key.
        return Integer.rotateLeft(next + (Integer.bitCount(hashed) ^ key ^ (state + next) * 969), 5) + step ^ key;
    }

    /**
     * Copy the map, appending the prefix and a hex tag derived from the key to every key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int acc = 403237050;
        int mix = reverse ^ 0x1808e8ba;
        final Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }
        // Null handling and key format follow hashMapEntries: a null prefix is empty, and null
        // keys and values become "null".
        final String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // step depends on acc and the key's hashCode, so each tag depends on the current key
            // and earlier entries.
            int step = acc + (acc ^ hashCode);
            int shift = state & 0x1f;
            int mixed = step ^ (state >> shift ^ Integer.rotateRight(step, shift));
            int next;
            // Comparing the rotated mixed with the raw hashCode picks the formula for next. Only
            // the first branch changes the running state.
            if (Integer.rotateRight(mixed, this.state & 0x1f) <= hashCode) {
                next = mixed ^ mixed - mix + (mixed ^ mixed);
                state ^= Integer.rotateRight(mix, this.state & 0x1f);
            } else {
                next = (mixed << (hashCode & 0x1f)) - (state + hashCode);
            }
            // Addition binds before XOR, so acc is (next & 0xb8) ^ (seed | next) ^ (hashCode +
            // state).
            acc = next & 0xb8 ^ (this.state | next) ^ hashCode + state;
            // The new key is prefix, key, then the unpadded lowercase hex of (acc rotated left 11
            // plus mix) XOR state. A collision keeps the first position and stores the later
            // value.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Group values, read back to front, into four buckets by a computed bucket id.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // No local state here, so state means the field.
        int reverse = Integer.reverse(state);
        int acc = 403237163;
        int mix = reverse ^ 0x1808e92b;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Elements are read from the end of the capped prefix, so the earliest list entries
            // come from the last input elements.
            final int v = values[(len - 1) - i];
            // rotated is acc rotated by its own low five bits and is updated again by the branches
            // below.
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int step = acc - (mix + mix);
            mix -= mix ^ rotated;
            acc = step ^ mix >>> (mix & 0x1f);
            // A single pass adds highestOneBit(acc) ^ rotated to acc and subtracts (rotated + acc)
            // * 165 + acc * mix from mix.
            for (int round = 1; round > 0; round--) {
                acc += Integer.highestOneBit(acc) ^ rotated;
                mix -= (rotated + acc) * 165 + acc * mix;
            }
            // The low two bits of rotated, after rotation by mix, choose whether rotated, acc or
            // mix is adjusted before the bucket is computed.
            int branch = Integer.rotateLeft(rotated, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            rotated += rotated << (state & 0x1f);
                        } else {
                            rotated = rotated ^ Integer.highestOneBit(v) ^ (rotated ^ acc);
                        }
                    } else {
                        rotated = (rotated ^ Integer.reverse(rotated)) - ((acc | acc) ^ acc & 0x43);
                    }
                } else {
                    acc += acc + v + (rotated + mix);
                }
            } else {
                mix += Integer.bitCount(mix) ^ acc;
            }
            // The sign bit is cleared before % 4, so bucket ids are 0..3.
            final int bucket = ((rotated ^ Integer.rotateLeft(acc, 26) - mix) & 0x7fffffff) % 4;
            // Lists are created lazily, so only ids that occur appear, in order of first
            // occurrence. Each stored number is v ^ mix, not v itself.
            List<Integer> dst = buckets.get(Integer.valueOf(bucket));
            if (dst == null) {
                dst = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), dst);
            }
            dst.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Group int array values into 16 sorted buckets based on a computed bucket id.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = this.state;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 403236877;
        int mix = reverseBytes ^ 0x1808e80d;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket ids in ascending order, and only ids that occur are present.
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            // & 0x1d1 binds to mix alone, and subtraction binds before XOR, so step is acc ^
            // (state - mix + ((mix | mix) ^ (mix & 0x1d1))).
            int step = acc ^ state - mix + ((mix | mix) ^ mix & 0x1d1);
            // The wrapped product seed * step, compared with state, decides whether state and mix
            // are adjusted before the element is read.
            if (this.state * step <= state) {
                state -= step >>> (step & 0x1f);
                mix += step - state;
            } else {
                Integer.reverseBytes(mix);
            }
            // The element first enters here, and acc is simply mix ^ v.
            acc = mix ^ v;
            // Two rounds rebuild mix from the reversed state, the seed plus acc, and twice acc.
            for (int r = 0; r < 2; r++) {
                mix = (mix ^ Integer.reverse(state) ^ (this.state + acc) * 749) + (acc + acc) * 139;
            }
            int next = state + ((mix + v) * 841 + (mix >>> (this.state & 0x1f)));
            // mix is XORed with acc rotated by itself before both the bucket and the stored value
            // use it.
            mix ^= Integer.rotateLeft(acc, acc & 0x1f);
            state = next + (next >> (mix & 0x1f));
            // The sign bit is cleared before % 16, so bucket ids are 0..15.
            final int bucket = ((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> dst = buckets.get(Integer.valueOf(bucket));
            if (dst == null) {
                dst = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), dst);
            }
            // The stored number is v ^ mix, with mix as updated just above, not the raw element.
            dst.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Mix an int value with the state.
     */
    public int mixValue(int value) {
        // No local state yet, so state is the field, and key is the field XOR value.
        int key = this.state ^ value;
        int mix = Integer.reverse(key) ^ 0x1808e9db;
        // step combines key with the lowest set bit of mix and mix ^ key.
        int step = key - ((Integer.lowestOneBit(mix) ^ key) - (mix ^ key));
        int acc = 403237339 + (step + step - (Integer.reverse(this.state) ^ mix));
        // The low two bits of acc XOR its bit reversal choose whether mix, acc or step is
        // adjusted.
        int branch = (Integer.reverse(acc) ^ acc) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix = ((mix | value) ^ mix & 0x3e1) - (mix & 0x385 ^ (mix | acc));
                    } else {
                        mix ^= step ^ acc;
                    }
                } else {
                    acc = step * step;
                }
            } else {
                step += Integer.rotateLeft(mix, acc & 0x1f) ^ ((this.state | mix) ^ mix & 0x152);
            }
        } else {
            acc ^= step - step;
        }
        // value enters again here, multiplied by the possibly replaced acc.
        int product = value * acc;
        int state = this.state;
        // Computes (product - mix unsigned-shifted by the seed) XOR mix, because subtraction binds
        // before XOR.
        int next = product - (mix >>> (state & 0x1f)) ^ mix;
        // Addition binds before XOR, so the return is step ^ (acc rotated left 21 + (next - (next
        // ^ state))).
        return step ^ Integer.rotateLeft(acc, 21) + (next - (next ^ state));
    }

    /**
     * Mix int array values with a state-derived keystream.
     */
    public int[] mixArray(int[] values) {
        // There is no running state here. Each element reads the field afresh, so state only
        // varies between calls.
        int bitCount = Integer.bitCount(this.state);
        int acc = 403237642;
        int mix = bitCount ^ 0x1808eb0a;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            int state = this.state;
            // step adds acc shifted left by the seed and acc unsigned-shifted by itself to acc.
            int step = acc + ((acc << (state & 0x1f)) + (acc >>> (acc & 0x1f)));
            mix ^= (step >>> (step & 0x1f)) + (mix ^ state);
            int diff = mix - state;
            // diff appears twice in the XOR and cancels, so mixed starts equal to v.
            int mixed = diff ^ (diff ^ v);
            // Unless the reversed element XOR step is exactly 30, mix is rebuilt from a product of
            // mix, mixed and step. Otherwise mixed becomes 2 * mixed - step.
            if ((Integer.reverse(v) ^ step) != 30) {
                int product = mix * mixed ^ (mixed ^ step);
                mix = (step >> (product & 0x1f)) + product * mixed;
            } else {
                mixed -= step - mixed;
            }
            // acc carries mix, the element's bit reversal and mixed into the next element.
            acc = (this.state + mix) * 759 + (Integer.reverse(v) ^ mixed);
            // The output is (acc rotated left 14 minus mix) XOR mixed.
            out[i] = Integer.rotateLeft(acc, 14) - mix ^ mixed;
        }
        return out;
    }

    /**
     * Combine two int values with the state.
     */
    public int combine(int left, int right) {
        // The result depends only on left ^ right and the field, so combine(a, b) equals
        // combine(b, a), and combine(3, 5) equals combine(6, 0) because 3 ^ 5 is 6.
        int key = left ^ right ^ state;
        int bitCount = Integer.bitCount(key);
        int acc = 403237260;
        int mix = bitCount ^ 0x1808e98c;
        // This is the same value as mix & 3, because mix is that bit count XOR the same constant.
        // Branches 2 and 3 set acc, branch 1 and branch 0 adjust key.
        int branch = (Integer.bitCount(key) ^ 0x1808e98c) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 0x1808e98c ^ key << (state & 0x1f);
            } else {
                key += Integer.reverse(key) ^ key;
            }
        } else {
            key -= Integer.bitCount(state) ^ 0x1808e98c;
        }
        // product - product is 0, so next equals mix.
        int product = mix * acc;
        int next = mix ^ product - product;
        // Binary operators bind before the XOR, so the return is (key minus the rotated next XOR
        // acc XOR key) XOR (a rotated acc term plus next).
        return key - (Integer.rotateLeft(next, state & 0x1f) ^ (acc ^ key))
                ^ Integer.rotateLeft(acc - (Integer.reverseBytes(state) ^ acc), 14) + next;
    }

    /**
     * Return the last index at which the running hash matches the target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        // No local state here, so state is the field, and key starts as the field XOR the target.
        int key = state ^ target;
        int reverse = Integer.reverse(key);
        int acc = 403236844;
        int mix = reverse ^ 0x1808e7ec;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            // Every element first subtracts key rotated by the seed's low five bits from acc, so
            // acc depends on the whole prefix.
            acc -= Integer.rotateLeft(key, state & 0x1f);
            int shift = key & 0x1f;
            // Subtraction binds before XOR, so step is mix ^ ((mix >> shift) - state * key).
            int step = mix ^ (mix >> shift) - state * key;
            int round = 2;
            // Two rounds, with next going 1 then 0, XOR into acc either a step-and-key term or
            // highestOneBit(next) ^ acc. The choice depends on whether acc shifted by key's low
            // bits is at most acc.
            while (round > 0) {
                int next = round - 1;
                acc ^= acc >> shift <= acc ? (acc ^ step) - (acc + key) : Integer.highestOneBit(next) ^ acc;
                round = next;
            }
            // The element joins key and mix only through acc and step, and the match test then
            // uses the updated values.
            key -= (acc + key) * 833 + (Integer.reverse(acc) ^ step);
            mix = step - ((acc | acc) ^ acc & 0xb5);
            // The running value is compared with the raw target. A later match replaces an earlier
            // one, so the last matching index among the first 32 is returned, and -1 means none.
            if ((Integer.rotateLeft(acc, 5) - mix ^ key) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Split the reversed text into several parts using local state-dependent rules.
     */
    public String[] splitReversed(String value) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int acc = 403237484;
        int mix = reverse ^ 0x1808ea6c;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the capped prefix, so for "abc" the pieces join to
            // "cba".
            final char ch = value.charAt((len - 1) - i);
            // step mixes the byte-reversed running state with mix and the difference between state
            // and the seed.
            int step = (Integer.reverseBytes(state) ^ mix) + (state ^ this.state);
            acc += (step | step) ^ step & 0x24b;
            // Three rounds either scale step by acc or advance mix by a rotation counted by r,
            // depending on mix's bit count against step.
            for (int r = 0; r < 3; r++) {
                if ((Integer.bitCount(mix) ^ step) <= step) {
                    step = Integer.rotateRight(step, step & 0x1f) + step * acc;
                } else {
                    mix += Integer.rotateRight(mix, r & 0x1f) ^ ((acc | mix) ^ acc & 0x1b4);
                }
            }
            // Three rounds each rebuild acc from its own value, the character's lowest set bit and
            // mix. step ^ step is 0, so step reaches acc only through its bit count and value.
            for (int round = 3; round > 0; round--) {
                int next = acc - ((step ^ step) + (Integer.lowestOneBit(ch) ^ mix));
                acc = next ^ (Integer.bitCount(step) ^ step) + (next - mix);
            }
            state = step - (mix - step - ((acc | step) ^ acc & 0x326));
            current.append(ch);
            // & 3 keeps bits 0 and 1, and a piece ends when both are zero.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 3) == 0) {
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
     * Scale each value by a derived factor between 1 and 128, divided by a derived divisor.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.state;
        // mix is fixed for the whole call. Only state changes between elements.
        int mix = 0x1808e7d0 ^ Integer.reverseBytes(state);
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept. For 1.0, 2.0 and 0.5
            // those bits are 0, so these values feed the same state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int[] terms = new int[4];
            int spread = Integer.highestOneBit(state) ^ state;
            terms[0] = state - state;
            terms[1] = Integer.rotateRight(state, mix & 0x1f);
            terms[2] = mix * spread;
            terms[3] = Integer.reverseBytes(mix) ^ state;
            // Each pass sets spread to spread - spread - term - state + term, which is -state, so
            // the loop leaves spread equal to -state whatever the terms.
            for (int t = 0; t < 4; t++) {
                int term = terms[t];
                spread -= spread + term + (state - term);
            }
            int next = spread + (Integer.highestOneBit(mix) ^ spread);
            // The element's bits enter state here: next - bits is subtracted from the seed's
            // lowest set bit XOR next.
            state = (Integer.lowestOneBit(this.state) ^ next) - (next - bits);
            // The factor is the low seven bits plus 1, so 1..128. The divisor is |mix| + 1 taken
            // in double, so mix = Integer.MIN_VALUE gives 2147483649.0 with no int overflow. For
            // factor 5 and mix 9, 3.0 becomes 1.5. NaN and infinities follow normal double
            // arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(next, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Route each character position into one of 6 buckets and add a small weight there.
     */
    public int[] bucketTally(String value) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int acc = 403237298;
        int mix = reverse ^ 0x1808e9b2;
        final int len = value == null ? 0 : Math.min(value.length(), 64);
        // Six counters. Each of the first 64 positions adds 1 to 4 to one of them, so the total
        // lies between len and 4 * len.
        final int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            value.charAt((len - 1) - i);
            int base = this.state;
            // mix - mix is 0, so step is state - acc plus (mix + seed) * 351.
            int step = mix - mix - (acc - state) + (mix + base) * 351;
            // acc loses mix - seed each position, since mix ^ mix is 0.
            acc -= mix - base + (mix ^ mix);
            Integer.reverseBytes(acc);
            // Four rounds XOR mix with (mix | acc) ^ (mix & 0x18e), with & binding before the XOR.
            for (int r = 0; r < 4; r++) {
                mix ^= (mix | acc) ^ mix & 0x18e;
            }
            // state is rebuilt from acc and step alone, so it carries no earlier state.
            state = ((acc + step) * 771 ^ (step ^ acc)) + step;
            // The sign bit is cleared before % 6, so the index is 0..5, and the weight is mix & 3
            // plus 1.
            buckets[((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scale each value by a derived factor between 1 and 128, divided by a derived divisor.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.state;
        int bitCount = Integer.bitCount(state);
        int acc = 403236821;
        int mix = bitCount ^ 0x1808e7d5;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rev = Integer.reverse(acc) ^ state;
            int sum = mix + acc;
            int mixed = state ^ rev + sum;
            int base = this.state;
            int step = (mixed ^ mixed >>> (base & 0x1f)) - sum * 577;
            // The wrapped product (seed + acc) * 909, compared with step, decides whether step is
            // adjusted or mix is reset to 0.
            if ((base + acc) * 909 < step) {
                step -= mix - bits - (acc - bits);
            } else {
                mix = acc - acc;
            }
            // Three rounds reduce acc by a masked term and the seed times acc, or add step rotated
            // by acc's low five bits.
            for (int r = 0; r < 3; r++) {
                if (((mix | mix) ^ mix & 0x1b1) < step) {
                    acc -= ((acc | mix) ^ acc & 0x315) + this.state * acc;
                } else {
                    step += Integer.rotateLeft(step, acc & 0x1f);
                }
            }
            // state becomes step - 2 * step, that is -step with wraparound.
            state = step - (step + step);
            mix ^= (acc | acc) ^ acc & 0x30e;
            // The scaling matches scaleDoubles, with a factor in 1..128 and divisor |mix| + 1
            // taken in double, using acc rotated by 29.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mix an int value with the state.
     */
    public int shuffleBits(int value) {
        // No local state here, so state is the field, and key is the field XOR value.
        int key = state ^ value;
        int mix = 0x1808eb15 ^ Integer.reverseBytes(key);
        int doubled = mix + mix;
        int rotated = Integer.rotateLeft(mix, state & 0x1f);
        // spread mixes mix rotated by the value's low five bits, mix rotated by the field's low
        // five bits, and key.
        int spread = Integer.rotateRight(mix, value & 0x1f) ^ rotated ^ key;
        int acc = mix + ((doubled | mix) ^ doubled & 0x39c);
        // The do-while runs twice. When spread + acc exceeds 7, spread absorbs doubled * acc.
        // Otherwise doubled becomes (doubled + acc) * 270, written as two products.
        int round = 2;
        do {
            if (spread + acc > 7) {
                spread -= (spread >> (state & 0x1f)) - doubled * acc;
            } else {
                int sum = doubled + acc;
                doubled = sum * 167 + sum * 103;
            }
        } while (--round > 0);
        // XORing spread with highestOneBit(spread) ^ spread leaves highestOneBit(spread), so next
        // is 0 for spread 0 and Integer.MIN_VALUE for any negative spread.
        int next = spread ^ (Integer.highestOneBit(spread) ^ spread);
        for (int pass = 1; pass > 0; pass--) {
            // doubled ^ doubled is 0, so acc is reduced only by two masked OR terms of state, next
            // and doubled.
            acc = acc - (doubled ^ doubled) - ((state | next) ^ next & 0xf4 ^ ((doubled | next) ^ doubled & 0x1d));
        }
        // The result XORs next, doubled rotated left 27, and acc.
        return next ^ Integer.rotateLeft(doubled, 27) ^ acc;
    }

    /**
     * Fold int values into a running 64-bit value, recording it after each element.
     */
    public long[] foldToLongs(int[] values) {
        int state = this.state;
        // acc starts from the seed's bit count XOR a fixed constant.
        int acc = Integer.bitCount(state) ^ 0x1808ea79;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        // folded starts at zero and is XORed with one word per element, so out[i] ^ out[i - 1]
        // gives element i's word.
        long folded = 0L;
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            int[] terms = new int[3];
            int base = this.state;
            terms[0] = state * base;
            terms[1] = (acc | state) ^ acc & 0x23;
            terms[2] = state & 0x319 ^ (base | state);
            // Each pass overwrites state instead of accumulating, and acc is fixed during the
            // loop, so after it state depends only on terms[2] and acc.
            for (int t = 0; t < 3; t++) {
                state = Integer.rotateLeft(403237497, terms[t] & 0x1f) ^ (terms[t] ^ acc);
            }
            int latest = this.state;
            // The element enters acc through a fixed constant rotated right by v's low five bits.
            // The rest is scaled by the seed.
            acc = Integer.rotateRight(403237497, v & 0x1f) - ((acc >> (latest & 0x1f)) - (state ^ latest) ^ state >> (latest & 0x1f)) * this.state;
            // The low half of each word is the same masked constant, so XOR folding turns it on
            // and off in turn: it is present in out[i] for even i and cancelled for odd i.
            folded ^= (long) (Integer.rotateLeft(403237497, 8) ^ state ^ acc) << 32 ^ 403237497 & 0xffffffffL;
            // Each slot stores the running fold, so out has one entry per element read, and it is
            // empty for null or empty input.
            out[i] = folded;
        }
        return out;
    }
}
