/*
 * Deterministic bit-mixing routines, all keyed by the mutable seed field, which no method here
 * writes, so each result depends only on the arguments and the seed at call time. Each method
 * starts a few local int registers from seed, often combined with an argument, and walks a capped
 * slice of its input: 32 array elements, 64 characters, 16 by 16 matrix cells or 64 sequence
 * steps. For each element it updates the registers with rotations, shifts, xors and wrapping
 * multiplications. It then reads results off the registers: packed longs, printable characters,
 * bucket indices, chunk cut points, hex key suffixes or scale factors. Methods share no state
 * besides seed and can be called in any order.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash114.IntScrambler;
import java.util.TreeMap;

/** Seed-driven mixing, counting, grouping and splitting helpers. */
public final class MixHasher {
    /**
     * Read by every method below on every call; changing it changes every output, including ones
     * already cached elsewhere, so callers comparing hashes must use the same value.
     */
    public int seed = 192232;
    public final long salt = 327393365L;

    /**
     * Gives one long per element of the first 32 values, each the running accumulator after
     * element i, so output i depends on elements 0 through i. A null array yields an empty array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393371;
        int key = reversed ^ 0x1383a05b;
        // The cap means elements past index 31 are never read; null gives n = 0 and the loop body
        // never runs.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Four per-element terms, all derived from the updated state and mix, that are folded
            // into state below.
            int[] tmp = new int[4];
            int v = values[i];
            // Wrapping int arithmetic: the multiply by 559 may overflow, which is expected and
            // part of the mixing.
            state = (state + key) * 559;
            // The input enters here, byte-reversed and xored with key, so every byte of v lands in
            // a different byte lane than the original.
            int delta = mix - (seed * key + (Integer.reverseBytes(v) ^ key));
            mix = delta + (Integer.reverse(state) ^ key ^ (Integer.bitCount(delta) ^ state));
            tmp[0] = (state + v) * 961;
            int base = seed;
            tmp[1] = state - base;
            tmp[2] = base + mix;
            // Arithmetic shift, so a negative key keeps its sign bits; the shift distance is taken
            // from the low five bits of mix (0..31).
            tmp[3] = key >> (mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Because & binds tighter than ^, the left term is mix ^ (mix & 0x237), which
                // equals mix with the bits of 0x237 cleared; each pass also adds tmp[k] * key.
                state -= ((mix | mix) ^ mix & 0x237) - tmp[k] * key;
            }
            for (int k = 0; k < 4; k++) {
                // Each pass reads the state left by the previous one, so four passes do not cancel
                // out.
                state ^= state - mix;
            }
            // Ties the next key to this element's value, so reordering inputs changes all later
            // outputs.
            key = Integer.lowestOneBit(mix) ^ mix ^ (v + state) * 479;
            // Packs (rotateLeft(state, 8) - key) ^ mix into the high 32 bits and state,
            // zero-extended, into the low 32 bits, then subtracts the packed value from the
            // running total.
            acc -= (long) (Integer.rotateLeft(state, 8) - key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts labels made from each trimmed item plus a one- or two-digit hex suffix taken from the
     * mixer; LinkedHashMap keeps labels in first-seen order. A null array yields an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327394086;
        int key = swapped ^ 0x1383a326;
        // Only the first 32 items are counted; a null array yields limit 0.
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String raw = items[i];
            if (raw != null) {
                raw.hashCode();
            }
            for (int k = 0; k < 3; k++) {
                Integer.bitCount(state);
                // The new mix depends only on seed and the current state.
                mix = (Integer.reverse(seed) ^ state) - (Integer.reverseBytes(state) ^ state);
            }
            // The rotation distance is the low five bits of mix, so it stays in 0..31.
            key -= state + mix - Integer.rotateRight(mix, mix & 0x1f);
            state ^= key - state;
            mix += Integer.highestOneBit(seed) ^ state;
            String item = items[i];
            // The suffix is masked to 0..31, so toHexString gives "0" to "1f". For example, item "
            // ab " with masked value 26 becomes label "ab1a". A null item contributes only the
            // suffix.
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) ^ mix ^ key) & 0x1f);
            // First occurrence stores 1; each repeat stores the previous count plus one.
            Integer previous = out.get(label);
            int next = 1;
            if (previous != null) {
                next = 1 + previous.intValue();
            }
            out.put(label, next);
        }
        return out;
    }

    /**
     * Re-encodes at most the first 64 characters into an equally long string of printable
     * characters, reading the input from its last character to its first.
     */
    public String scrambleText(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327393777;
        int key = bits ^ 0x1383a1f1;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder pool = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Index length - 1 - i walks the capped prefix backwards, so output character 0 comes
            // from input character length - 1.
            char glyph = source.charAt(length - 1 - i);
            key += state - key ^ (Integer.lowestOneBit(glyph) ^ mix);
            for (int k = 0; k < 3; k++) {
                // mix ^ mix is zero, so each of the three passes subtracts state + mix, which is 3
                // * (state + mix) in total.
                key -= (mix ^ mix) + (state + mix);
            }
            // Equivalent to state * (glyph + 1) with wrapping.
            state += state * glyph;
            mix = (glyph + key) * 777;
            // Keeping six bits and adding 32 maps every value into 32..95, the range from space to
            // underscore; a masked 1 becomes '!'.
            pool.append((char) (((Integer.rotateLeft(state, 23) ^ mix ^ key) & 0x3f) + 32));
        }
        return pool.toString();
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order. Each key becomes
     * label + key + a hex suffix, and each value becomes its String.valueOf form. If two rewritten
     * keys coincide, the later value replaces the earlier one but keeps the first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String label) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393603;
        int key = reversed ^ 0x1383a143;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map rather than failing.
        if (input == null) {
            return out;
        }
        String prefix = (label == null) ? "" : label;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing.
            String name = String.valueOf(entry.getKey());
            // The key's hashCode is the only part of the key that affects the registers.
            int step = key - (name.hashCode() * state ^ state * mix);
            mix ^= step * mix + (step ^ state);
            // (state & 0x23 ^ (state | state)) parses as (state & 0x23) ^ state, which equals
            // state with the bits of 0x23 cleared; step + step doubles step.
            int spread = (state & 0x23 ^ (state | state)) + (step + step);
            key = step - (mix + step);
            int rounds = 4;
            // The loop body runs four times, since rounds goes 4, 3, 2, 1 before the pre-decrement
            // reaches 0.
            do {
                // Compares a wrapped product, so overflow decides the branch as much as magnitude
                // does.
                if (spread * mix <= spread) {
                    spread ^= Integer.rotateRight(mix, seed & 0x1f) ^ seed * mix;
                } else {
                    key += Integer.rotateLeft(key, mix & 0x1f);
                }
            } while (--rounds > 0);
            state = spread - (mix - seed);
            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 1) ^ mix ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a 13-bucket weighted histogram over at most 64 characters, read from last to first.
     * Each character adds 1 to 4 to one bucket, so the bucket sum lies between length and 4 *
     * length; null or empty input gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393473;
        int key = reversed ^ 0x1383a0c1;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[4];
            // The character is widened to int, offset by key and scaled by 727; the second term is
            // (mix | key) ^ (mix & 0x11d).
            int step = key - ((source.charAt(length - 1 - i) + key) * 727 + ((mix | key) ^ mix & 0x11d));
            int base = seed;
            // One shift is logical (>>>) and one arithmetic (>>); both distances are masked to
            // 0..31.
            int shift = (step >>> (base & 0x1f)) + (mix >> (step & 0x1f));
            state = state * base + ((mix | mix) ^ mix & 0x1ec) + (shift >> (shift & 0x1f));
            // Equivalent to key = -shift.
            key = shift - (shift + shift);
            // Parses as (base | key) ^ (key & 0xeb).
            tmp[0] = (base | key) ^ key & 0xeb;
            tmp[1] = mix + key;
            tmp[2] = (key | state) ^ key & 0x2f3;
            tmp[3] = (mix + mix) * 833;
            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateRight(mix, tmp[k] & 0x1f);
            }
            // Clearing the sign bit before % 13 gives a bucket index from 0 to 12. The weight (key
            // & 3) + 1 lies in 1..4; for key = -6 (binary ...1010) it is 3.
            buckets[((Integer.rotateLeft(state, 26) + key ^ mix) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to the first 32 bytes into a new array of the same length. The parameter named salt
     * shadows the field of that name, so the argument is what gets mixed with seed.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int swapped = Integer.reverseBytes(state);
        // Despite its name, size is a mixing register here and not a length.
        int size = 327393816;
        int churn = swapped ^ 0x1383a218;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte item = input[i];
            int shift = churn & 0x1f;
            // Subtraction binds tighter than ^, so size - size ^ rotl(size, shift) is 0 ^
            // rotl(size, shift), and rotated equals size ^ rotateLeft(size, shift).
            int rotated = size ^ (size - size ^ Integer.rotateLeft(size, shift));
            int folded = state ^ (Integer.bitCount(state) ^ rotated);
            state = folded + ((seed + folded) * 827 - Integer.rotateRight(rotated, shift));
            int spread = churn - Integer.rotateRight(state, rotated & 0x1f);
            // item is a signed byte, so input bytes 0x80 to 0xff enter as -128 to -1.
            int scaled = rotated - (rotated + item) * 869;
            churn = spread ^ (spread + scaled) * 151;
            size = scaled + item;
            // The cast keeps only the low eight bits of (rotateLeft(size, 31) + churn) ^ state.
            output[i] = (byte) (Integer.rotateLeft(size, 31) + churn ^ state);
        }
        return output;
    }

    /**
     * Sorts transformed values into up to 15 slots (0..14), reading the first 32 inputs from last
     * to first. It stores item ^ key, not the item itself, and slots appear in the order they are
     * first used.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327393770;
        int key = bits ^ 0x1383a1ea;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int item = input[length - 1 - i];
            int probe;
            // The product wraps, so this compares an overflowed value; which branch runs depends
            // on overflow, not just sign.
            if (mix * key < mix) {
                probe = (mix ^ Integer.reverseBytes(key)) + (state >> (item & 0x1f)) - key * state;
            } else {
                probe = mix ^ (seed ^ mix);
            }
            int rounds = 2;
            // Two passes, with rotate distances 2 and then 1.
            do {
                int step = state - seed * probe;
                state = step - Integer.rotateRight(step, rounds & 0x1f);
            } while (--rounds > 0);
            state -= key ^ seed;
            key = probe + probe;
            int folded = probe - (key ^ probe ^ key >>> (key & 0x1f));
            mix = folded - (folded * state - (Integer.reverseBytes(item) ^ key));
            // Masking the sign bit keeps the remainder non-negative, so slot is in 0..14.
            int slot = ((Integer.rotateLeft(state, 27) + key ^ mix) & 0x7fffffff) % 15;
            List<Integer> group = out.get(slot);
            // The list for a slot is created on first use and reused for later items in the same
            // slot.
            if (group == null) {
                group = new ArrayList<>();
                out.put(slot, group);
            }
            group.add(item ^ key);
        }
        return out;
    }

    /**
     * Produces a printable string as long as the capped input (at most 64 characters), reading
     * characters from last to first.
     */
    public String digestText(String input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327393817;
        int key = swapped ^ 0x1383a219;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char codepoint = source.charAt(length - 1 - i);
            Integer.rotateLeft(key, mix & 0x1f);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each of the four passes reads the key left by the previous one.
                key ^= Integer.reverseBytes(seed) ^ state ^ (key + mix) * 769;
            }
            // branch is ((seed | state) ^ (state & 0xda)) & 3: 0 runs the else-branch, 1 leaves
            // state unchanged, and 2 or 3 adds (mix + key) * 253.
            int branch = ((seed | state) ^ state & 0xda) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (mix + key) * 253;
                }
            } else {
                state += state - mix - ((mix | key) ^ key & 0x134);
            }
            // Parses as key ^ (key & 0xe2), which is key with the bits of 0xe2 cleared.
            int spread = (key | key) ^ key & 0xe2;
            key -= (key | state) ^ key & 0x31d;
            // The shift distance comes from spread's own low five bits.
            mix = spread - (spread << (spread & 0x1f));
            int folded = (key | state) ^ key & 0x259;
            // Byte-reversing the widened char moves its two bytes into the top half of the int
            // before it is mixed into state.
            state += Integer.reverseBytes(codepoint) ^ state ^ folded;
            // Same 32..95 printable mapping as the other text encoders.
            builder.append((char) (((Integer.rotateLeft(state, 23) ^ mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps; equal arguments give equal
     * results while seed is unchanged.
     */
    public int mixInt(int seedValue) {
        int total = seed ^ seedValue;
        int ring = Integer.bitCount(total) ^ 0x1383a194;
        for (int i = 0; i < 3; i++) {
            // Three passes; each rotate distance is taken from the total left by the previous
            // pass.
            total += Integer.rotateLeft(ring, total & 0x1f);
        }
        int base = seed;
        // Parses as 0x1383a194 ^ (total * base + (ring - seedValue)).
        int winner = 0x1383a194 ^ total * base + (ring - seedValue);
        // Simplifies, with wrapping, to base + ring - total.
        int spread = total - (total - base + (total - ring));
        int result;
        // When the test holds, spread is replaced and the result is winner + ring; otherwise the
        // result is winner rotated right by ring's low five bits.
        if ((Integer.bitCount(ring) ^ spread) >= spread) {
            spread = winner ^ seedValue;
            result = winner + ring;
        } else {
            result = Integer.rotateRight(winner, ring & 0x1f);
        }
        int sum = ring + result;
        // Parses as ((sum - winner) ^ spread) ^ (rotateLeft(winner, 14) - sum).
        return sum - winner ^ spread ^ Integer.rotateLeft(winner, 14) - sum;
    }

    /**
     * Produces a printable string with one character per position of the capped input (at most
     * 64).
     */
    public String foldText(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327394202;
        int key = bits ^ 0x1383a39a;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            source.charAt(length - 1 - i);
            // Parses as ((key + key) * 345) ^ ((mix + key) * 973).
            mix += (key + key) * 345 ^ (mix + key) * 973;
            int code = (key + (mix + state) * 809) * mix;
            int step = 3;
            while (step-- > 0) {
                // state ^ state is zero and code does not change in this loop, so each of the
                // three passes adds rotateRight(code, seed & 31) to state.
                state -= (state ^ state) - Integer.rotateRight(code, seed & 0x1f);
                // mix ^ mix is zero, so each pass adds mix rotated right by its own low five bits.
                mix += Integer.rotateRight(mix, mix & 0x1f) + (mix ^ mix);
            }
            for (int k = 0; k < 2; k++) {
                // Applied twice, so mix becomes ((mix + state) * 503 + state) * 503 with wrapping.
                mix = (mix + state) * 503;
            }
            // state - state is zero, so state is xored with itself shifted right arithmetically by
            // code's low five bits.
            state ^= (state >> (code & 0x1f)) - (state - state);
            // code cancels out, leaving key as the lowest set bit of seed; with the initial seed
            // 192232 that is 8, and 0 if seed is 0.
            key = code ^ (Integer.lowestOneBit(seed) ^ code);
            builder.append((char) (((Integer.rotateLeft(state, 22) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int. The input first passes through a newly created IntScrambler, and that result
     * drives the rest.
     */
    public int mixIndex(int input) {
        int masked = new IntScrambler().scramble(input);
        int cursor = seed ^ masked;
        int refill = Integer.reverse(cursor) ^ 0x1383a438;
        int rotated = Integer.rotateRight(cursor, masked & 0x1f);
        int base = seed;
        // Combines cursor, its rotation and the refill term in one wrapping sum.
        int acc = cursor + (rotated + (cursor + base) * 863) + ((0x1383a438 ^ base) + (refill + masked));
        int backdrop = 327394360 + (masked + 327394360) * 119;
        int rounds = 2;
        int current;
        // Two passes: backdrop moves by refill - seed each time, and acc is xored with refill
        // shifted right by 2 and then by 1.
        do {
            current = seed;
            backdrop -= refill - current;
            acc ^= refill >> (rounds & 0x1f);
        } while (--rounds > 0);
        // Parses as (acc + refill + (acc + acc)) ^ acc ^ rotateLeft(...) ^ refill.
        return acc + refill + (acc + acc) ^ acc ^ Integer.rotateLeft(backdrop + (Integer.bitCount(current) ^ backdrop), 23) ^ refill;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty pieces whose
     * concatenation is that prefix. A piece ends after a character when the low two bits of the
     * test value are zero; null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393794;
        int key = reversed ^ 0x1383a202;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(i);
            int spread = mix + (mix - glyph);
            // A two-bit selector: 0 xors key with a shifted copy, 1 xors key with a rotated copy,
            // and 2 or 3 updates state instead.
            int branch = Integer.rotateRight(key, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (state + spread) * 521 ^ ((seed | spread) ^ spread & 0x2e9);
                } else {
                    key ^= Integer.rotateLeft(key, key & 0x1f);
                }
            } else {
                key ^= key << (seed & 0x1f);
            }
            // The final term shifts state right arithmetically by its own low five bits.
            int folded = spread + (key + key + (state - glyph)) - (state >> (state & 0x1f));
            int base = seed;
            int step = folded - ((key ^ base) - (state - base));
            // The last term parses as (base | step) ^ (step & 0x29a).
            mix = step + ((step >>> (base & 0x1f)) - ((base | step) ^ step & 0x29a));
            builder.append(glyph);
            // Cuts when (rotateLeft(state, 8) - key) ^ mix has both low bits clear.
            if (((Integer.rotateLeft(state, 8) - key ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that never met a cut; the check stops an empty final
        // piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Gives one long per element of the first 32 values; output i is the xor of the packed values
     * for elements 0 through i.
     */
    public long[] accumulateLongs(int[] input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327394283;
        int key = swapped ^ 0x1383a3eb;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int step = input[i];
            mix ^= Integer.reverseBytes(step) ^ state;
            // The shift distance comes from the low five bits of the input element.
            state += mix << (step & 0x1f);
            int next;
            // The product wraps, so the branch depends on overflow.
            if (mix * key <= mix) {
                mix += (step + mix) * 589;
                next = key - (seed ^ state ^ (Integer.bitCount(state) ^ state));
            } else {
                next = key + (Integer.bitCount(mix) ^ state);
            }
            for (int k = 0; k < 4; k++) {
                // state ^ state is zero, and state and mix do not change in this loop, so four
                // passes add 4 * ((state ^ mix) - (seed ^ state)) to next.
                next = next - ((state ^ state) + (seed ^ state)) + (state ^ mix);
            }
            key = next - (state + mix) * 249;
            // High word is rotateLeft(state, 30) ^ mix ^ key; low word is state, zero-extended;
            // xoring into acc makes the outputs cumulative.
            acc ^= (long) (Integer.rotateLeft(state, 30) ^ mix ^ key) << 32 ^ state & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Groups the first 32 values, read from last to first, into up to six slots (0..5), keeping
     * the order in which slots are first used.
     */
    public Map<Integer, List<Integer>> groupByModulo6(int[] input) {
        int tag = seed;
        Integer.reverseBytes(tag);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int state = 327394049;
        for (int i = 0; i < length; i++) {
            int item = input[length - 1 - i];
            int capacity = state + seed;
            for (int k = 0; k < 2; k++) {
                // Each pass sets capacity to seed, whatever its value before.
                capacity -= capacity - seed;
            }
            // bitCount lies in 0..32, so it only touches the low six bits of capacity.
            state = Integer.bitCount(tag) ^ capacity;
            tag -= capacity + item;
            // Masking the sign bit keeps % 6 in 0..5.
            int slot = ((Integer.rotateLeft(state, 8) ^ tag ^ capacity) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(slot);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(slot, group);
            }
            // capacity equals seed here, so each stored value is seed ^ item.
            group.add(capacity ^ item);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters in forward order, like splitChunks, but cuts when bit 2 of
     * the test value is clear.
     */
    public String[] splitChunksAlt(String input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 327393704;
        int key = swapped ^ 0x1383a1a8;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(i);
            int product = seed * mix;
            int shift = key & 0x1f;
            // product and the rotation distance use mix and key as they were before this
            // character.
            int spread = mix + (product - Integer.rotateRight(mix, shift));
            int folded = (spread << shift) - state * spread;
            // Parses as mix = spread - ((folded & ~0x1f5) ^ ((key | folded) ^ (key & 0x137))).
            mix = spread - ((folded | folded) ^ folded & 0x1f5 ^ ((key | folded) ^ key & 0x137));
            // The wrapped product mix * key is compared with folded; the else-branch adds key -
            // key, which is zero.
            if (mix * key >= folded) {
                int base = seed;
                folded = (key ^ folded ^ (folded + base) * 849 ^ folded) - (base * mix - (key + glyph) * 197);
            } else {
                mix = (Integer.highestOneBit(glyph) ^ folded) + (key - key);
            }
            state = folded + glyph - (seed + key) ^ folded;
            int rounds = 1;
            // The body runs once: rounds is 1 when tested and 0 inside.
            while (rounds-- > 0) {
                state ^= Integer.highestOneBit(mix) ^ key;
                mix ^= (mix + state) * 777;
            }
            builder.append(glyph);
            // Bit 2 of (rotateLeft(state, 24) - key) ^ mix decides the cut.
            if (((Integer.rotateLeft(state, 24) - key ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through a fixed, data-independent sequence of steps.
     */
    public int mixValue(int rawInput) {
        int signal = seed ^ rawInput;
        int swapped = Integer.reverseBytes(signal);
        int hold = 327394157;
        int gate = swapped ^ 0x1383a36d;
        int rounds = 2;
        do {
            // Two passes with the same rotate distance and the same gate, so signal grows by the
            // same rotation twice and hold collects both intermediate values.
            signal += Integer.rotateRight(gate, rawInput & 0x1f);
            hold += signal;
        } while (--rounds > 0);
        int folded = Integer.bitCount(hold) ^ signal;
        int base = seed;
        int spread = gate + (folded - (gate + base) * 289);
        // Compares the wrapped product with signal itself; equality picks the else-branch.
        if (hold * signal != signal) {
            int step = spread + (signal - base);
            spread = step + (step - rawInput - (signal ^ step));
        } else {
            signal = Integer.highestOneBit(base) ^ hold;
        }
        int current = seed;
        // Parses as hold ^ ((hold ^ current) - (rawInput + spread) * 295).
        int mixed = hold ^ (hold ^ current) - (rawInput + spread) * 295;
        // mixed - mixed is zero, so the rotated term is rotateLeft((spread | current) ^ (spread &
        // 0x333), 11). The whole result is (that + spread) ^ ((signal << s) - (signal + current) +
        // (spread + current)).
        return Integer.rotateLeft(mixed - mixed ^ ((spread | current) ^ spread & 0x333), 11) + spread
                ^ (signal << (current & 0x1f)) - (signal + current) + (spread + current);
    }

    /**
     * Splits the first 64 characters read from last to first, so the pieces, concatenated, spell
     * the prefix reversed. A cut follows a character when bits 0 and 2 of the test value are both
     * clear.
     */
    public String[] splitChunksThree(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 327393899;
        int key = bits ^ 0x1383a26b;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(length - 1 - i);
            int spread = state - ((state | key) ^ state & 0x1f8);
            int folded = mix + ((mix | key) ^ mix & 0x108);
            // + binds tighter than &, so the selector is (folded + key) & 3, which is always 0..3.
            switch (folded + key & 3) {
                case 0:
                    // Both differences are zero, so in case 0 spread keeps its value.
                    spread ^= (spread - spread) ^ (key - key);
                    break;
                case 1:
                    spread ^= (spread + folded) ^ (key + key);
                    break;
                case 2:
                    // Case 2 replaces folded outright instead of adjusting spread.
                    folded = Integer.rotateLeft(spread, key & 0x1f) ^ (seed ^ key);
                    break;
                default:
                    folded += (key + spread) * 275 - (Integer.bitCount(key) ^ key);
                    break;
            }
            int sum = spread + Integer.rotateLeft(folded, folded & 0x1f);
            mix = folded ^ (sum ^ folded);
            state = sum + (key + mix) * 897;
            builder.append(glyph);
            // Masking with 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(state, 20) - key ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two ints with seed; leftInput also sets the first rotation and enters the final step
     * through its bit count.
     */
    public int mixPair(int leftInput, int rightInput) {
        int tie = rightInput ^ leftInput ^ seed;
        int swapped = Integer.reverseBytes(tie);
        int phase = 327393807;
        int drive = swapped ^ 0x1383a20f;
        int depth = tie + (Integer.rotateLeft(drive, leftInput & 0x1f) + (seed ^ drive));
        for (int i = 0; i < 4; i++) {
            int base = seed;
            // depth does not change in this loop, so each of the four passes adds the same
            // rotation, xored with the current phase ^ base.
            phase += Integer.rotateRight(depth, base & 0x1f) ^ (phase ^ base);
            // Parses as (drive >>> (depth & 31)) ^ (phase * depth).
            drive = drive >>> (depth & 0x1f) ^ phase * depth;
        }
        int folded = depth + ((depth + drive) * 221 - ((drive | depth) ^ drive & 0x292));
        int outer = (Integer.bitCount(leftInput) ^ drive) - drive * folded ^ phase;
        // Parses as (rotateLeft(outer, 30) - (drive - ((outer >>> s) + (outer - drive)))) ^
        // folded.
        return Integer.rotateLeft(outer, 30) - (drive - ((outer >>> (drive & 0x1f)) + (outer - drive))) ^ folded;
    }

    /**
     * Splits the first 64 characters in forward order into pieces, cutting after a character when
     * bit 0 of the test value is clear.
     */
    public String[] splitChunksFour(String input) {
        int metal = seed;
        int bits = Integer.bitCount(metal);
        int order = 327394217;
        int cost = bits ^ 0x1383a3a9;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(i);
            int base = seed;
            metal -= (order >>> (base & 0x1f)) + (cost - base);
            // Each character's low five bits give the rotate distance applied to metal.
            int spread = order ^ Integer.rotateRight(metal, glyph & 0x1f);
            cost += glyph;
            order = spread + (Integer.rotateLeft(cost, metal & 0x1f) + (Integer.bitCount(seed) ^ spread));
            Integer.bitCount(glyph);
            for (int k = 0; k < 2; k++) {
                // (cost | cost) ^ cost & 0x23e is cost with the bits of 0x23e cleared; it is added
                // twice.
                order += (cost | cost) ^ cost & 0x23e;
            }
            builder.append(glyph);
            // Only bit 0 of (rotateLeft(order, 21) + cost) ^ metal is tested.
            if (((Integer.rotateLeft(order, 21) + cost ^ metal) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits min(64, max(0, limitValue)) packed longs, so zero or negative limits give an empty
     * list.
     */
    public List<Long> hashSequence(int limitValue) {
        int current = seed ^ limitValue;
        int swapped = Integer.reverseBytes(current);
        int signal = 327394151;
        int amount = swapped ^ 0x1383a367;
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, limitValue));
        for (int i = 0; i < limit; i++) {
            // value counts down from limit - 1 to 0 and feeds each step's signal update.
            int value = limit - 1 - i;
            Integer.highestOneBit(signal);
            for (int k = 0; k < 2; k++) {
                // Two passes, each subtracting amount ^ signal.
                current -= amount ^ signal;
            }
            int branch = 4;
            // Four passes with branch = 4, 3, 2, 1; amount grows unless its rotation equals the
            // current branch value.
            do {
                if (Integer.rotateLeft(amount, signal & 0x1f) != branch) {
                    amount += signal ^ current;
                } else {
                    signal += current * branch ^ (Integer.highestOneBit(signal) ^ signal);
                }
            } while (--branch > 0);
            // Parses as current -= ((amount | signal) ^ (amount & 0x2dc)) - (amount + current).
            current -= ((amount | signal) ^ amount & 0x2dc) - (amount + current);
            int level = signal + (signal + value + (amount ^ signal));
            // current - current is zero, so signal becomes 2 * level + value.
            signal = level + (value + level - (current - current));
            // High word (rotateLeft(signal, 1) + amount) ^ current; low word signal,
            // zero-extended.
            output.add((long) (Integer.rotateLeft(signal, 1) + amount ^ current) << 32 ^ signal & 0xffffffffL);
        }
        return output;
    }

    /**
     * Fills an array of min(length, 32) mixed ints and sorts it with an insertion sort, ascending
     * unless descending is true. A null array yields an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int bits = Integer.bitCount(seed);
        int base = 327393699;
        int key = bits ^ 0x1383a1a3;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int zero = key - key;
            // zero is 0, so spread equals base.
            int spread = base - zero - zero * base;
            // Parses as base -= (key >> (base & 31)) ^ (spread << (spread & 31)).
            base -= key >> (base & 0x1f) ^ spread << (spread & 0x1f);
            int folded = spread - (Integer.highestOneBit(spread) ^ key);
            int checksum = 4;
            // Four passes with checksum = 4, 3, 2, 1, each feeding Integer.reverse(checksum) into
            // base.
            do {
                folded ^= base + base;
                base += ((key | folded) ^ key & 0x34) - (Integer.reverse(checksum) ^ key);
            } while (--checksum > 0);
            // Parses as (rotateLeft(base, 16) + key) ^ folded.
            output[i] = Integer.rotateLeft(base, 16) + key ^ folded;
        }
        // Insertion sort, descending when the flag is set
        for (int i = 1; i < length; i++) {
            int value = output[i];
            int j = i - 1;
            // The comparison is strict, so equal values keep their relative order, and the sort
            // never moves past an equal element.
            while (j >= 0 && (descending ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = value;
        }
        return output;
    }

    /**
     * Fills an array of min(length, 32) mixed ints and insertion-sorts it, descending when flip is
     * true.
     */
    public int[] sortIntsCopy(int[] input, boolean flip) {
        int weight = seed;
        int reversed = Integer.reverse(weight);
        int base = 327394277;
        int cost = reversed ^ 0x1383a3e5;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            Integer.reverse(cost);
            int shift = base & 0x1f;
            Integer.rotateLeft(weight, shift);
            for (int k = 0; k < 4; k++) {
                cost ^= Integer.rotateLeft(weight, shift);
            }
            // Rotates cost by its own low five bits before subtracting.
            int spread = (weight ^ seed) - Integer.rotateRight(cost, cost & 0x1f);
            weight = spread + (seed ^ spread);
            Integer.bitCount(base);
            // cost is reset from seed and base on every element.
            cost = (seed + base) * 739;
            int attempts = 2;
            while (attempts-- > 0) {
                // The post-decrement makes attempts 1 on the first pass and 0 on the second. The
                // first pass subtracts seed only when cost < 17; the second compares 0 < 17, so it
                // subtracts seed.
                base -= cost * attempts < 17 ? seed : (cost + cost) * 577 + Integer.rotateRight(base, base & 0x1f);
            }
            // Parses as (rotateLeft(base, 24) + cost) ^ weight.
            output[i] = Integer.rotateLeft(base, 24) + cost ^ weight;
        }
        // Insertion sort, descending when the flag is set
        for (int i = 1; i < length; i++) {
            int value = output[i];
            int j = i - 1;
            // Same stable insertion step as sortInts, with flip choosing the direction.
            while (j >= 0 && (flip ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = value;
        }
        return output;
    }

    /**
     * Maps each of the first 32 values to one mixed int, position by position; registers carry
     * over, so each output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int cue = 327393876;
        int budget = swapped ^ 0x1383a254;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int item = input[i];
            int shift = cue & 0x1f;
            int spread = state - Integer.rotateRight(state, shift);
            int folded;
            // The logical shift by the input's low five bits is compared for exact equality with
            // spread.
            if (cue >>> (item & 0x1f) == spread) {
                // Parses as budget += ((seed | cue) ^ (cue & 0x245)) ^ ((cue | spread) ^ (cue &
                // 0x3cd)).
                budget += (seed | cue) ^ cue & 0x245 ^ ((cue | spread) ^ cue & 0x3cd);
                folded = cue * budget ^ spread << shift;
            } else {
                folded = (spread | budget) ^ spread & 0x32f;
            }
            int[] tmp = new int[4];
            tmp[0] = (folded | item) ^ folded & 0x4f;
            int base = seed;
            tmp[1] = budget >>> (base & 0x1f);
            tmp[2] = folded - folded;
            tmp[3] = (base + spread) * 65;
            for (int k = 0; k < 4; k++) {
                // Each pass xors folded with budget - tmp[k]; the pass with tmp[2], which is zero,
                // xors budget itself.
                folded ^= budget - tmp[k];
            }
            budget ^= (Integer.lowestOneBit(item) ^ budget) - ((folded | spread) ^ folded & 0x2b1);
            int current = seed;
            // Parses as folded - ((folded | seed) ^ (folded & 0x3bc)).
            cue = folded - ((folded | current) ^ folded & 0x3bc);
            state = spread ^ Integer.rotateRight(budget, current & 0x1f);
            output[i] = Integer.rotateLeft(cue, 6) - budget ^ state;
        }
        return output;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |level| + 1,
     * which is at least 1. Signs are kept, zeros stay zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int energy = seed;
        int level = 0x1383a3e8 ^ Integer.reverseBytes(energy);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Narrowing the long to int keeps only the low 32 bits of the IEEE-754 bit pattern.
            int bin = (int) Double.doubleToLongBits(input[i]);
            // energy - energy is zero, so spread is energy ^ level.
            int spread = energy - energy ^ (energy ^ level);
            int sink = spread ^ spread * level;
            int sum = sink + energy;
            // sum & 3 is 0 to 3, so one of the four numbered cases runs.
            switch (sum & 3) {
                case 0:
                    energy = (level + energy) * 159 + energy * sink;
                    break;
                case 1:
                    sink += Integer.rotateLeft(sink, bin & 0x1f) + seed * level;
                    break;
                case 2:
                    sink ^= energy + energy + ((bin | level) ^ level & 0x2c2);
                    break;
                case 3:
                    sink = sum;
                    break;
                default:
                    energy = (energy ^ Integer.highestOneBit(seed)) + (sink - sink);
                    break;
            }
            int step = (Integer.lowestOneBit(level) ^ sink) - Integer.rotateLeft(level, energy & 0x1f);
            level = (seed + energy) * 717;
            int low = Integer.lowestOneBit(step) ^ level;
            // ((...) & 0x7f) + 1.0 lies in 1..128; level is updated per element, so the divisor
            // varies by position.
            out[i] = input[i] * (((Integer.rotateLeft(low, 30) ^ energy ^ level) & 0x7f) + 1.0) / (Math.abs((double) level) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 13-bucket histogram over at most 64 positions, each adding a weight of 1 to 4.
     */
    public int[] bucketCountsAlt(String input) {
        int volume = seed;
        int swapped = Integer.reverseBytes(volume);
        int tone = 327393708;
        int count = swapped ^ 0x1383a1ac;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < length; i++) {
            source.charAt(length - 1 - i);
            // The rotate distance comes from volume's own low five bits.
            volume += (seed + count) * 59 + Integer.rotateLeft(count, volume & 0x1f);
            int sum = count + volume;
            int spread = sum - ((tone * tone - sum * 163 | volume) ^ volume & 0x216);
            for (int k = 0; k < 2; k++) {
                // Each pass sets count to spread.
                count += spread - count;
            }
            tone = (count + count) * 651;
            count ^= volume - seed;
            // Same bucket rule as bucketCounts: index 0..12, weight (count & 3) + 1.
            buckets[((Integer.rotateLeft(tone, 17) - count ^ volume) & 0x7fffffff) % 13] += (count & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces a printable string with one character per position of the capped input, reading
     * from last to first.
     */
    public String digestAlt(String text) {
        int uid = seed;
        int swapped = Integer.reverseBytes(uid);
        int grid = 327393429;
        int phase = swapped ^ 0x1383a095;
        String source = (text == null) ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Only the low five bits of each character are used, so 'A' (65) and 'a' (97) both
            // give 1 and affect the digest the same way.
            int glyph = source.charAt(length - 1 - i) & 0x1f;
            // glyph is already 0..31, so it serves directly as a rotate distance.
            int step = phase - (phase + phase + Integer.rotateRight(grid, glyph));
            grid += (step | uid) ^ step & 0x1c3;
            int spread = step + ((step + uid) * 219 - (grid ^ grid));
            if (grid >> (uid & 0x1f) != uid) {
                // uid ^= uid ^ grid leaves uid equal to grid.
                uid ^= uid ^ grid;
            } else {
                // spread - spread is zero, so this subtracts (uid + uid) * 167 from spread.
                spread += spread - spread - (uid + uid) * 167;
            }
            // Equivalent to uid = -spread.
            uid -= spread + uid;
            phase = spread - spread * uid;
            int code = 4;
            // Four passes: code is tested at 4, 3, 2 and 1.
            while (code-- > 0) {
                // A rotation equals its input when the distance is 0 or grid is 0 or -1, among
                // other bit patterns.
                if (Integer.rotateRight(grid, uid & 0x1f) == grid) {
                    uid = Integer.rotateRight(grid, glyph);
                } else {
                    grid -= (uid ^ grid) - (phase >> (seed & 0x1f));
                }
            }
            // Same 32..95 printable mapping.
            out.append((char) (((Integer.rotateLeft(grid, 12) ^ uid ^ phase) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one printable character per input position, reading the first 64 characters
     * forward.
     */
    public String encodeAlt(String text) {
        int hue = Integer.reverseBytes(seed);
        int mass = 327394004;
        int key = hue ^ 0x1383a2d4;
        String source = (text == null) ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = source.charAt(i);
            for (int j = 0; j < 2; j++) {
            }
            // Parses as (key & ~0x145) ^ ((seed + key) * 205).
            int warp = (key | key) ^ key & 0x145 ^ (seed + key) * 205;
            for (int grade = 0; grade < 2; grade++) {
                // Two passes; mass absorbs the character unless seed + key equals 10.
                if (seed + key != 10) {
                    // Parses as mass ^= ((mass | code) ^ (mass & 0x5a)) ^ (warp + key).
                    mass ^= (mass | code) ^ mass & 0x5a ^ warp + key;
                } else {
                    warp += mass;
                }
            }
            // The last part subtracts mass - mass + (seed + mass), which is seed + mass.
            key = (key - ((mass | key) ^ mass & 0x350) ^ ((seed | warp) ^ warp & 0x1b7) - (Integer.reverse(mass) ^ mass)) - (mass - mass + (seed + mass));
            output.append((char) (((Integer.rotateLeft(mass, 18) + key ^ warp) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Splits the first 64 characters read from last to first into a List of pieces that,
     * concatenated, spell the prefix reversed. A cut follows a character when bits 0 and 2 of the
     * test value are clear.
     */
    public List<String> chunkText(String input) {
        int flow = seed;
        int bits = Integer.bitCount(flow);
        int swirl = 327394245;
        int knot = bits ^ 0x1383a3c5;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = source.charAt(length - 1 - i);
            flow ^= swirl - flow;
            for (int j = 0; j < 2; j++) {
                // flow ^ flow ^ flow - swirl is flow - swirl, since - binds tighter, so each pass
                // sets swirl to 3 * flow.
                swirl = swirl + (flow ^ flow ^ flow - swirl) + (flow + flow);
            }
            // The character enters only through (swirl + glyph) * 887.
            swirl += knot * flow + (swirl + glyph) * 887;
            // A left shift by swirl's low five bits minus a rotation by seed's low five bits.
            knot += (knot << (swirl & 0x1f)) - Integer.rotateRight(knot, seed & 0x1f);
            builder.append(glyph);
            if (((Integer.rotateLeft(swirl, 4) ^ flow ^ knot) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters read from last to first into an array of pieces, cutting when
     * bits 0 and 2 of the test value are clear.
     */
    public String[] splitChunksTwo(String input) {
        int momentum = seed;
        int carry = 0x1383a070 ^ Integer.reverseBytes(momentum);
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = source.charAt(length - 1 - i);
            int light = momentum - seed;
            int rounds = 2;
            do {
                // Two passes; light grows by a rotation of itself unless this comparison finds
                // equality.
                if ((Integer.reverseBytes(seed) ^ momentum) != carry) {
                    light += Integer.rotateLeft(light, momentum & 0x1f) - (Integer.highestOneBit(momentum) ^ momentum);
                } else {
                    momentum ^= light ^ light;
                }
            } while (--rounds > 0);
            // The character is subtracted, and (light + carry) * 191 wraps.
            int folded = light - code - (light + carry) * 191;
            carry += Integer.rotateLeft(folded, code & 0x1f);
            // bitCount of a char lies in 0..16.
            momentum = folded + (Integer.bitCount(code) ^ folded);
            int tick = 3;
            // Three passes: tick is tested at 3, 2 and 1.
            while (tick-- > 0) {
                light += momentum + momentum;
                momentum -= light - carry;
            }
            buffer.append(code);
            if (((Integer.rotateLeft(light, 3) + carry ^ momentum) & 5) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Emits min(64, max(0, limitValue)) packed longs; zero or negative limits give an empty list.
     */
    public List<Long> hashSequenceAlt(int limitValue) {
        int acc = seed ^ limitValue;
        int swapped = Integer.reverseBytes(acc);
        int flag = 327393997;
        int state = swapped ^ 0x1383a2cd;
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, limitValue));
        for (int i = 0; i < limit; i++) {
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes, each subtracting flag ^ acc from flag.
                flag -= flag ^ acc;
            }
            int energy = state - (Integer.lowestOneBit(acc) ^ flag);
            int base = seed;
            // energy cancels, so folded equals base, which is seed.
            int folded = energy ^ (energy ^ base);
            // folded - (folded - base) is base, so state becomes seed.
            state = folded - (folded - base);
            // High word rotateLeft(flag, 5) ^ acc ^ state; low word flag, zero-extended.
            output.add((long) (Integer.rotateLeft(flag, 5) ^ acc ^ state) << 32 ^ flag & 0xffffffffL);
        }
        return output;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] input, int targetValue) {
        int queue = seed ^ targetValue;
        int beat = Integer.bitCount(queue) ^ 0x1383a3e8;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        // Stays -1 when the input is null or empty or no position matches.
        int best = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int[] pool = {327394280 + queue, 327394280 - beat, (0x1383a3e8 | queue) ^ 0x100, queue << 8};
            for (int k = 0; k < 4; k++) {
                int entry = pool[k];
            }
            beat = 0x270747d0 ^ Integer.bitCount(327394280) + 654788560;
            if ((Integer.rotateLeft(327394280, 10) ^ beat) == targetValue) {
                // Later matches overwrite earlier ones, so the highest matching index is returned.
                best = i;
            }
            queue = 0;
        }
        return best;
    }

    /**
     * Produces one printable character per input position, reading the first 64 characters
     * forward.
     */
    public String encodeText(String text) {
        int mix = seed;
        int swirl = Integer.reverseBytes(mix) ^ 0x1383a374;
        String source = (text == null) ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char code = source.charAt(i);
            // Parses as mix -= rotateLeft(mix, 20) - (mix - code).
            mix -= Integer.rotateLeft(mix, 20) - (mix - code);
            for (int j = 0; j < 4; j++) {
                int step = swirl + (seed * mix - (mix << (mix & 0x1f)));
                // Adds step's top twelve bits, shifted down, back into itself.
                swirl = step + (step >>> 20);
            }
            // Parses as (swirl * 327394164 - (bitCount(code) ^ 0x1383a374)) ^
            // rotateLeft(327394164, seed & 31).
            swirl = swirl * 327394164 - (Integer.bitCount(code) ^ 0x1383a374) ^ Integer.rotateLeft(327394164, seed & 0x1f);
            output.append((char) (((Integer.rotateLeft(327394164, 7) - swirl ^ mix) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Splits the first 64 characters in forward order into a List of pieces, cutting when the low
     * three bits of the test value are all clear.
     */
    public List<String> chunkByMask(String input) {
        int rush = seed;
        int reversed = Integer.reverse(rush);
        int hint = 327393377;
        int blend = reversed ^ 0x1383a061;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[3];
            char glyph = source.charAt(i);
            int base = seed;
            // The middle term is ((hint | blend) ^ (hint & 0x18f)) - (hint + base).
            int probe = hint - (((hint | blend) ^ hint & 0x18f) - (hint + base)) + (Integer.lowestOneBit(base) ^ blend);
            int shift = glyph & 0x1f;
            Integer.rotateRight(blend, shift);
            Integer.rotateLeft(rush, probe & 0x1f);
            // Parses as (blend + glyph) ^ ((seed | blend) ^ (blend & 0x3c3)).
            hint = blend + glyph ^ ((seed | blend) ^ blend & 0x3c3);
            tmp[0] = blend ^ hint;
            tmp[1] = rush ^ hint;
            tmp[2] = rush >>> shift;
            for (int k = 0; k < 3; k++) {
                // Parses as rotateLeft(blend, seed & 31) ^ (hint << (tmp[k] & 31)); each pass uses
                // the blend from the pass before.
                blend = Integer.rotateLeft(blend, seed & 0x1f) ^ hint << (tmp[k] & 0x1f);
            }
            builder.append(glyph);
            // A cut needs all three low bits of rotateLeft(hint, 9) ^ rush ^ blend to be zero.
            if (((Integer.rotateLeft(hint, 9) ^ rush ^ blend) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes one int through a four-way switch, a short fold and three conditional rounds.
     */
    public int foldInt(int input) {
        int state = seed ^ input;
        int bits = Integer.bitCount(state);
        int acc = 327394292;
        int key = bits ^ 0x1383a3f4;
        int rounds = 3;
        // Parses as ((0x1383a3f4 | key) ^ 0x84) & 3, which is 0 to 3.
        switch (((0x1383a3f4 | key) ^ 0x84) & 3) {
            case 0:
                key += (state | key) ^ state & 0x296;
                break;
            case 1:
                acc = 327394292 + ((state << (seed & 0x1f)) - (key + input) * 733);
                break;
            case 2:
                acc = Integer.rotateLeft(state, seed & 0x1f);
                break;
            case 3:
                state = Integer.reverseBytes(state) ^ key ^ ((state | input) ^ state & 0x245);
                break;
            default:
                acc = 327394292 - (((0x1383a3f4 | input) ^ 0x394) - (key + key) * 343);
                break;
        }
        int shifted = state + (key >>> (seed & 0x1f));
        int sum = (acc ^ Integer.bitCount(key)) + (shifted + key);
        // Parses as shifted + (shifted ^ input ^ (shifted - sum)).
        int folded = shifted + (shifted ^ input ^ shifted - sum);
        // Parses as folded ^ (rotateRight(sum, input & 31) - (key ^ folded)).
        int result = folded ^ Integer.rotateRight(sum, input & 0x1f) - (key ^ folded);
        do {
            // Three passes with rounds = 3, 2, 1. The test holds when result shifted right
            // arithmetically is at least 1.
            if (result >> (key & 0x1f) >= 1) {
                result += (sum | input) ^ sum & 0x380;
            } else {
                // Parses as result -= (sum + rounds) ^ (seed * sum).
                result -= sum + rounds ^ seed * sum;
            }
        } while (--rounds > 0);
        // Parses as (rotateLeft(sum, 5) + key) ^ result.
        return Integer.rotateLeft(sum, 5) + key ^ result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] input, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 327394244;
        int key = reversed ^ 0x1383a3c4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        // Stays -1 for null or empty input or when nothing matches.
        int best = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int rounds = 3;
            // Three passes, each using the key from the previous pass.
            do {
                int product = seed * key;
                int shift = key & 0x1f;
                state += product + Integer.rotateRight(key, shift);
                key ^= state << shift;
            } while (--rounds > 0);
            int folded = key - (acc * state + Integer.rotateRight(key, key & 0x1f));
            // acc -= acc + ... leaves acc = -(folded + state * seed).
            acc -= acc + folded + state * seed;
            int diff = acc - folded;
            state = diff - ((Integer.bitCount(folded) ^ folded) + (folded + diff));
            key = folded + ((folded ^ state) - (acc + state));
            for (int k = 0; k < 2; k++) {
                int base = seed;
                // Two passes; the test compares the wrapped difference state - seed with 23.
                if (state - base < 23) {
                    state -= (base + state) * 739;
                } else {
                    acc += (state + key) * 347 ^ key >> (acc & 0x1f);
                }
            }
            if ((Integer.rotateLeft(acc, 10) + key ^ state) == target) {
                // Overwritten on every later match, so the last matching index wins.
                best = i;
            }
        }
        return best;
    }

    /**
     * Produces one printable character per input position, reading the first 64 characters
     * forward.
     */
    public String scrambleTextForward(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327393495;
        int key = reversed ^ 0x1383a0d7;
        String source = (input == null) ? "" : input;
        int length = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[3];
            char glyph = source.charAt(i);
            int rotated = Integer.rotateLeft(state, key & 0x1f);
            int sum = key + (key + glyph);
            mix ^= Integer.rotateLeft(rotated, rotated & 0x1f);
            // Parses as rotated ^ (sum + mix).
            state = rotated ^ sum + mix;
            // sum ^ sum is zero, so key restarts at 0 and ends as the sum of the three tmp values.
            key = sum ^ sum;
            tmp[0] = glyph * mix;
            tmp[1] = (seed + state) * 897;
            tmp[2] = mix + state;
            for (int k = 0; k < 3; k++) {
                key += tmp[k];
            }
            // Parses as ((rotateLeft(state, 13) + key) ^ mix) & 0x3f, then adds 32.
            builder.append((char) (((Integer.rotateLeft(state, 13) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes the first 32 bytes into a new array of the same length; tweak is combined with seed to
     * start the key.
     */
    public byte[] scrambleBytes(byte[] input, int tweak) {
        int reversed = Integer.reverse(tweak ^ seed);
        int state = 327393854;
        int key = reversed ^ 0x1383a23e;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            int[] tmp = new int[3];
            byte item = input[i];
            int base = seed;
            int sum = key + base;
            // Parses as key ^ (sum + item); item is a signed byte.
            int spread = key ^ sum + item;
            tmp[0] = item ^ state;
            tmp[1] = base * state;
            tmp[2] = state << (sum & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Parses as (tmp[k] | state) ^ (state & 0x7e).
                int masked = (tmp[k] | state) ^ state & 0x7e;
                // Parses as (state & 0x2a1) ^ (seed | state) ^ masked.
                state = state & 0x2a1 ^ (seed | state) ^ masked;
            }
            int folded = sum - (Integer.rotateLeft(sum, spread & 0x1f) - ((sum | spread) ^ sum & 0xb3));
            key = spread ^ folded - spread;
            // The selector (seed + key) & 3 is 0 to 3; case 1 adds zero to key.
            switch (seed + key & 3) {
                case 0:
                    state ^= (key | key) ^ key & 0x2a0;
                    break;
                case 1:
                    key += state - state;
                    break;
                case 2:
                    key ^= folded << (state & 0x1f);
                    break;
                default:
                    state ^= state - folded + (key ^ state);
                    break;
            }
            // The cast keeps the low eight bits of (rotateLeft(state, 9) + key) ^ folded.
            output[i] = (byte) (Integer.rotateLeft(state, 9) + key ^ folded);
        }
        return output;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |key| + 1. Signs,
     * zeros, NaN and infinities carry through as in scaleDoubles.
     */
    public double[] weightDoubles(double[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 327394251;
        int key = reversed ^ 0x1383a3cb;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Keeps the low 32 bits of the IEEE-754 pattern of the element.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int spread = state - (Integer.highestOneBit(mix) ^ mix ^ (Integer.reverseBytes(seed) ^ state));
            mix -= spread >> (mix & 0x1f);
            int sum = key + (mix - bits + (spread + mix));
            if (sum - mix < spread) {
                int base = seed;
                int masked = (sum | base) ^ sum & 0x363;
                // Parses as (masked - base) ^ masked.
                spread = masked - base ^ masked;
            } else {
                mix -= sum * bits;
            }
            int current = seed;
            // Selector 0 to 3; the default case adds zero to spread.
            switch ((spread ^ current) & 3) {
                case 0:
                    mix = (mix + sum) * 949 ^ spread * bits;
                    break;
                case 1:
                    mix -= (sum >>> (spread & 0x1f)) + current * mix;
                    break;
                case 2:
                    sum ^= (spread + bits) * 619;
                    break;
                default:
                    spread += spread - spread;
                    break;
            }
            int shift = bits & 0x1f;
            // Both rotations use the same distance, the low five bits of the element's bit
            // pattern.
            key = Integer.rotateRight(sum, shift) - Integer.rotateLeft(spread, shift);
            state = spread ^ Integer.rotateLeft(key, key & 0x1f);
            // key is recomputed per element, so the divisor |key| + 1 varies by position.
            out[i] = input[i] * (((Integer.rotateLeft(state, 9) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 10-bucket histogram over at most 64 positions, each adding a weight of 1 to 4.
     */
    public int[] histogramStr(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610758886;
        int y = reverseBytes ^ 0x246770e6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t1 = y - x;
            // Rotates t1 by its own low five bits before comparing with y.
            if (Integer.rotateLeft(t1, t1 & 0x1f) <= y) {
                state ^= (this.seed ^ t1) - (state + t1) * 743;
            } else {
                // Parses as (y & 0x48) ^ (y | t1).
                y = y & 0x48 ^ (y | t1);
            }
            int t2 = state + y;
            int base = this.seed;
            Integer.rotateRight(state, (t1 ^ t2 - (y + base)) + (state * state - ((base | state) ^ state & 0x1f6)) & 0x1f);
            x = (Integer.bitCount(state) ^ y) - (state >> (state & 0x1f));
            // Index 0..9 after masking the sign bit; weight (y & 3) + 1.
            counts[((Integer.rotateLeft(x, 31) + y ^ state) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds a 15-bucket histogram over the first 64 characters read forward. state keeps the
     * value of seed throughout.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[15];
        int x = 610758997;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parses as ((x | ch) ^ (x & 0xb1)) ^ ((x + state) * 79).
            int t1 = (x | ch) ^ x & 0xb1 ^ (x + state) * 79;
            // Three passes with k = 3, 2, 1; the else-branch shifts x right by k.
            for (int k = 3; k > 0; k--) {
                // Compares ((seed | t1) ^ (t1 & 0x1b3)) with the constant 26.
                if (((this.seed | t1) ^ t1 & 0x1b3) == 26) {
                    x -= (Integer.highestOneBit(x) ^ t1) + this.seed * state;
                } else {
                    x += state * x + (x >> (k & 0x1f));
                }
            }
            int t2 = (t1 | x) ^ x & 0x143 ^ (x ^ ch);
            int t3 = t2 + (((ch | state) ^ state & 0x33) + (t2 - x));
            // Index 0..14 after masking the sign bit; weight (t3 & 3) + 1.
            counts[((Integer.rotateLeft(x, 18) + t3 ^ state) & 0x7fffffff) % 15] += (t3 & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters, read forward, to one int keyed by seedIn and seed. An empty
     * or null string returns a value built only from the starting registers.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int x = seedIn ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 610758819;
        int z = bitCount ^ 0x246770a3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t1 = x + ch;
            // Integer.reverse moves the char's bits into the top half before mixing.
            y = (Integer.reverse(ch) ^ z) + t1;
            int t2 = t1 * 509 - (y >>> (y & 0x1f));
            Integer.rotateLeft(z, t2 & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two passes add 2 * y * y, with wrapping.
                z += y * y;
            }
            x = t2 + ((z | y) ^ z & 0x1a8);
        }
        // Parses as (rotateLeft(y, 23) + z) ^ x.
        return Integer.rotateLeft(y, 23) + z ^ x;
    }

    /**
     * Digests up to 16 rows and 16 cells per row, row by row and left to right, into one long;
     * null rows are skipped and empty input returns the starting registers packed.
     */
    public long expandToLongs(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610759364;
        int y = reverse ^ 0x246772c4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = m[i][j];
                    // Tests whether doubling x stays positive in wrapped int arithmetic.
                    if (x + x > 0) {
                        // x ^= bitCount(x) ^ x leaves x equal to its own bit count, 0 to 32.
                        x ^= Integer.bitCount(x) ^ x;
                    } else {
                        y -= Integer.rotateRight(y, 0) ^ Integer.rotateRight(state, this.seed & 0x1f);
                    }
                    // Each cell is subtracted after the (x + y) * 205 term.
                    state = state + (x + y) * 205 - cell;
                    y -= (y + state) * 215;
                    Integer.lowestOneBit(state);
                    Integer.highestOneBit(x);
                    for (int k = 0; k < 4; k++) {
                        // Four passes; y on the right is the value from the previous pass.
                        y = (y + x) * 221 - (state + state) * 521;
                    }
                }
            }
        }
        // High word rotateLeft(x, 6) ^ state ^ y; low word x, zero-extended.
        return (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Digests the first 32 longs, from last to first, into one long.
     */
    public long digestLongs(long[] v) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758899;
        int y = bitCount ^ 0x246770f3;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long value = v[n - 1 - i];
            // Folds the two halves: the value 0x0000000100000002 becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t1 = Integer.highestOneBit(folded) ^ state;
            int base = this.seed;
            state -= t1 - (y >>> (base & 0x1f));
            int t2 = y ^ folded;
            y += (t2 + state) * 675;
            // Selector 0 to 3 decides which register takes the extra step.
            int mode = (state ^ folded) & 3;
            if (mode == 0) {
                y -= (state + y) * 741;
            } else if (mode == 1) {
                t2 ^= t2 * t2 + ((folded | state) ^ state & 0x84);
            } else if (mode == 2) {
                state = (state ^ t2) + folded * t2;
            } else {
                int t3 = folded + t2;
                t2 -= t3 * 231 - t3;
            }
            // (t2 | t2) ^ t2 & 0x1fb is t2 with the bits of 0x1fb cleared.
            x = t2 - (((t2 | t2) ^ t2 & 0x1fb) + (y << (base & 0x1f)));
        }
        // High word (rotateLeft(x, 9) + y) ^ state; low word x, zero-extended.
        return (long) (Integer.rotateLeft(x, 9) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, n)) packed longs.
     */
    public List<Long> expandLongs(int n) {
        int x = this.seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 610758899;
        int z = bitCount ^ 0x246770f3;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            int t = y << (x & 0x1f);
            y += this.seed ^ y;
            for (int j = 0; j < 3; j++) {
                // Three passes with the same t, each subtracting a rotation of y plus seed * t.
                z -= Integer.rotateLeft(y, t & 0x1f) + this.seed * t;
            }
            // Parses as (y - y) ^ (k + y), so x becomes k + y.
            x = y - y ^ k + y;
            // High word (rotateLeft(y, 26) + z) ^ x; low word y.
            res.add((long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

    /**
     * Emits min(64, max(0, n)) packed longs; k counts down from len - 1 to 0.
     */
    public List<Long> mixLongList(int n) {
        int x = this.seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 610759442;
        int z = bitCount ^ 0x24677312;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            y -= z * y;
            z += (x + z) * 775;
            // * binds tighter than &, so mode is ((x + y) * 697) & 3.
            int mode = (x + y) * 697 & 3;
            if (mode != 0) {
                if (mode == 1) {
                    x ^= z << (y & 0x1f);
                } else if (mode == 2) {
                    // Parses as z ^= ((z | y) ^ (z & 0x23c)) ^ ((z | k) ^ (z & 0x90)).
                    z ^= (z | y) ^ z & 0x23c ^ ((z | k) ^ z & 0x90);
                } else if (mode == 3) {
                    z += (y + y) * 391 - (Integer.lowestOneBit(z) ^ z);
                } else {
                    int t = y - x - Integer.rotateLeft(z, x & 0x1f);
                    z -= t;
                }
            } else {
                int t = z ^ k;
                z -= t;
            }
            // Subtracts the masked k/z term, adds back z >> (seed & 31), then subtracts z << (y &
            // 31).
            x = x - (((k | z) ^ z & 0x397) - (z >> (this.seed & 0x1f))) - (z << (y & 0x1f));
            out.add((long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, p)) packed longs.
     */
    public List<Long> expandLongsAlt(int p) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ p);
        int x = 610759163;
        int y = reverseBytes ^ 0x246771fb;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, p));
        for (int i = 0; i < len; i++) {
            // i reaches 63, so shift distances repeat after 32 steps.
            int shift = i & 0x1f;
            // At i = 0 the shift is 0 and t = x ^ x = 0.
            int t = x ^ x >>> shift;
            for (int round = 0; round < 1; round++) {
                int sum = t + y;
                // The wrapped sum exceeds y when t is positive and does not overflow.
                if (sum > y) {
                    t = Integer.rotateRight(y, shift) + sum;
                } else {
                    Integer.rotateLeft(t, this.seed & 0x1f);
                }
            }
            x = t + y;
            // High word rotateLeft(y, shift) ^ (rotateLeft(x, 30) + y); low word x.
            res.add((long) (Integer.rotateLeft(y, shift) ^ Integer.rotateLeft(x, 30) + y) << 32
                    ^ x & 0xffffffffL);
        }
        return res;
    }

    /**
     * Emits min(64, max(0, n)) packed longs.
     */
    public List<Long> mixLongListAlt(int n) {
        int x = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 610758989;
        int z = reverseBytes ^ 0x2467714d;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            int t = z + ((z | x) ^ z & 0x2a7);
            y -= Integer.rotateLeft(t, y & 0x1f);
            int round = 3;
            int diff;
            do {
                // Three passes with round = 3, 2, 1; diff keeps the value from the last pass for
                // later use.
                y ^= Integer.reverse(t) ^ x ^ y << (t & 0x1f);
                diff = y - x;
                t -= ((y | round) ^ y & 0x133) + diff;
            } while (--round > 0);
            int u;
            // Compares bitCount(k) ^ x with k.
            if ((Integer.bitCount(k) ^ x) <= k) {
                t = y - t;
                u = x ^ Integer.rotateLeft(y, y & 0x1f);
            } else {
                u = x + diff;
            }
            x = u - ((t | y) ^ t & 0x2f4);
            int w = y - k;
            // Parses as z = ((t - (x ^ y ^ (t + x))) >>> (seed & 31)) ^ w.
            z = t - (x ^ y ^ t + x) >>> (this.seed & 0x1f) ^ w;
            out.add((long) (Integer.rotateLeft(y, 25) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one printable character per position, reading the first 64 characters from last to
     * first.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759081;
        int y = reverseBytes ^ 0x246771a9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Clearing the highest set bit of state and keeping two bits gives a selector from 0
            // to 3.
            int mode = (Integer.highestOneBit(state) ^ state) & 3;
            int rounds = 2;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        // Parses as (y & 0x261) ^ y ^ (x + ch).
                        y = y & 0x261 ^ (y | y) ^ x + ch;
                    } else {
                        // state ^= state sets state to 0.
                        state ^= state;
                    }
                } else {
                    x = x * this.seed + x * state;
                }
            } else {
                y += Integer.rotateLeft(x, this.seed & 0x1f) - (x + ch) * 981;
            }
            int base;
            // Two passes; base is seed, and y gains x * state unless x + seed equals 22.
            do {
                base = this.seed;
                if (x + base != 22) {
                    y += x * state;
                } else {
                    y ^= state;
                }
            } while (--rounds > 0);
            // Parses as x ^ ((x >>> (ch & 31)) ^ (x * y)).
            int t = x ^ (x >>> (ch & 0x1f) ^ x * y);
            state += state - state;
            y += state + base - (state >>> (base & 0x1f));
            // Parses as t + ((t - state) ^ (t ^ state)).
            x = t + (t - state ^ (t ^ state));
            sb.append((char) (((Integer.rotateLeft(x, 25) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character per position, reading the first 64 characters forward.
     */
    public String hashString(String s) {
        int reverse = Integer.reverse(this.seed);
        int x = 610759289;
        int y = reverse ^ 0x24677279;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t1 = x * ch + (x ^ Integer.lowestOneBit(this.seed));
            // Parses as t1 + ((seed | t1) ^ (t1 & 0x171)).
            int t2 = t1 + ((this.seed | t1) ^ t1 & 0x171);
            x = t2 + (y + t2);
            // Equals x with the bits of 0x269 cleared.
            int t3 = (x | x) ^ x & 0x269;
            // Simplifies to t3 - 2 * x.
            int t4 = t3 - (x + x - (t3 - t3));
            for (int round = 0; round < 1; round++) {
                if ((x ^ t4) <= x) {
                    x = x * y + (t4 + ch);
                } else {
                    // Parses as (t4 >>> (y & 31)) ^ (seed + y).
                    t4 = t4 >>> (y & 0x1f) ^ this.seed + y;
                }
            }
            // Parses as t4 ^ (rotateLeft(x, 3) + y), masked to six bits, plus 32.
            sb.append((char) (((t4 ^ Integer.rotateLeft(x, 3) + y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character per position, reading the first 64 characters forward.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759318;
        int y = bitCount ^ 0x24677296;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parses as y ^ ((state >> (y & 31)) + (reverseBytes(x) ^ y)).
            int t1 = y ^ (state >> (y & 0x1f)) + (Integer.reverseBytes(x) ^ y);
            int t2 = x + t1 + t1 * state;
            int shift = state & 0x1f;
            y = Integer.rotateLeft(t2, x & 0x1f) + t2;
            int base = this.seed;
            // Parses as (x & ~0x29b) minus the product of base and ((state ^ ((t2 >> shift) ^ (t2
            // << shift))) + ((ch + x) * 767 + x * base)).
            state = ((x | x) ^ x & 0x29b)
                    - ((state ^ (t2 >> shift ^ t2 << shift)) + ((ch + x) * 767 + x * base)) * base;
            // An arithmetic shift of y by its own low five bits.
            x -= y >> (y & 0x1f);
            sb.append((char) (((Integer.rotateLeft(x, 11) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character per position, reading the first 64 characters forward.
     */
    public String encodeAlpha(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759136;
        int y = bitCount ^ 0x246771e0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = this.seed;
            int t1 = y ^ ((y | base) ^ y & 0xb);
            // t1 - t1 is 0, so the first branch runs when t1 <= 0 and resets state to 0 after x
            // absorbs state * base.
            if (t1 - t1 >= t1) {
                x += state * base;
                state ^= state;
            } else {
                t1 += t1 ^ t1 ^ x - x;
            }
            // Parses as t1 ^ (((state + ch) * 885) ^ ((x + x) * 223)).
            int t2 = t1 ^ ((state + ch) * 885 ^ (x + x) * 223);
            state -= ch ^ x;
            Integer.reverse(base);
            for (int k = 0; k < 4; k++) {
                // Four passes, each subtracting (state + t2) * 247 from the current t2.
                t2 -= (state + t2) * 247;
            }
            // Rotation distance is t2's low five bits; the last term is reverse(t2) ^ t2.
            y = t2 + (Integer.rotateLeft(x, t2 & 0x1f) - (Integer.reverse(t2) ^ t2));
            sb.append((char) (((Integer.rotateLeft(x, 5) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills an array of min(length, 32) mixed ints and sorts it with a selection sort, ascending
     * unless descending is true.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759026;
        int y = bitCount ^ 0x24677172;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Two passes, k = 2 and 1; the comparison x + k <= state wraps.
            for (int k = 2; k > 0; k--) {
                if (x + k <= state) {
                    y += (this.seed + state) * 645 + (Integer.reverse(state) ^ y);
                } else {
                    x += (state >> (k & 0x1f)) + (state ^ y);
                }
            }
            state ^= y >> (y & 0x1f);
            // Parses as x ^= (y >>> (seed & 31)) - ((y & 0x2db) ^ (y | x)).
            x ^= (y >>> (this.seed & 0x1f)) - (y & 0x2db ^ (y | x));
            y = state + x;
            outv[i] = Integer.rotateLeft(x, 15) + y ^ state;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal extremes as best.
                if (descending ? outv[j] > outv[best] : outv[j] < outv[best]) {
                    best = j;
                }
            }
            // The swap runs even when best == i, which leaves the array unchanged.
            int temp = outv[i];
            outv[i] = outv[best];
            outv[best] = temp;
        }
        return outv;
    }

    /**
     * Maps each of the first 32 values to one mixed int; registers carry over between positions.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758518;
        int y = bitCount ^ 0x24676f76;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // The inner x ^ x cancels, so t = x + (value ^ state).
            int t = x + (x ^ value ^ (x ^ state));
            int rounds = 4;
            // Four passes; the post-decrement makes rounds 3, 2, 1, 0 inside the body.
            while (rounds-- > 0) {
                if (y + y > t) {
                    int rotated = Integer.rotateRight(t, t & 0x1f);
                    // Parses as (t >> (seed & 31)) ^ rotated.
                    t = t >> (this.seed & 0x1f) ^ rotated;
                } else {
                    t = t * y - Integer.rotateLeft(y, rounds & 0x1f);
                }
            }
            int u = Integer.bitCount(this.seed) ^ t;
            int w = state + t;
            y += u + w;
            int mode = (Integer.highestOneBit(state) ^ t) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        t = y >>> (this.seed & 0x1f) ^ (Integer.reverse(y) ^ y);
                    } else if (mode == 3) {
                        // Equals w * 1300, with wrapping.
                        y = w * 743 + w * 557;
                    } else {
                        int rotated = Integer.rotateRight(state, value & 0x1f);
                        state -= rotated;
                    }
                } else {
                    int rotated = state - state;
                    state -= rotated;
                }
            } else {
                y = state << (y & 0x1f);
            }
            // Parses as t ^ (y >>> (state & 31)).
            x = t ^ y >>> (state & 0x1f);
            // Parses as (rotateLeft(x, 3) - y) ^ state.
            outv[i] = Integer.rotateLeft(x, 3) - y ^ state;
        }
        return outv;
    }

    /**
     * Splits the first 64 characters, read from last to first, into an array of pieces that spell
     * the prefix reversed; cuts need bits 0 and 2 clear.
     */
    public String[] splitToArray(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759293;
        int y = bitCount ^ 0x2467727d;
        String t1 = s == null ? "" : s;
        int n = Math.min(t1.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t1.charAt(n - 1 - i);
            int t2 = state * y + (x ^ y);
            // Subtracts t2 shifted left by seed's low five bits.
            int t3 = t2 - (t2 << (this.seed & 0x1f));
            int shift = ch & 0x1f;
            int t4;
            // The character's low five bits set the rotation tested against x.
            if (Integer.rotateRight(t3, shift) <= x) {
                int t5 = t3 - ((t3 + t3) * 717 + (t3 ^ y));
                t4 = t5 + (x - y ^ (x ^ t5));
            } else {
                t4 = Integer.rotateRight(y, shift);
            }
            state = t4 + (Integer.highestOneBit(this.seed) ^ t4 ^ (y + x) * 317);
            int rounds = 2;
            // Two passes with rounds = 1 and 0 inside the body.
            while (rounds-- > 0) {
                x += Integer.rotateLeft(y, y & 0x1f);
                state += (y ^ rounds) - y * y;
            }
            cur.append(ch);
            // Parses as ((rotateLeft(x, 13) - y) ^ state) & 5.
            if (((Integer.rotateLeft(x, 13) - y ^ state) & 5) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Splits the first 64 characters in forward order into a List, cutting when bits 1 and 2 of
     * the test value are both clear.
     */
    public List<String> splitMarks(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758852;
        int y = bitCount ^ 0x246770c4;
        String t1 = s == null ? "" : s;
        int n = Math.min(t1.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t1.charAt(i);
            // Parses as ((y | state) ^ (y & 0xde)) & 3.
            int mode = ((y | state) ^ y & 0xde) & 3;
            if (mode == 0) {
                y ^= this.seed ^ state;
            } else if (mode == 1) {
                state += x - this.seed;
            } else if (mode == 2) {
                y += (x ^ ch) - (x << (x & 0x1f));
            } else {
                // state -= seed + state leaves state = -seed.
                state -= this.seed + state;
            }
            int[] shifts = new int[4];
            int t2 = Integer.lowestOneBit(x) ^ x;
            int t3 = x + state;
            int t4 = y + (t2 ^ t3);
            shifts[0] = t3 * 495;
            shifts[1] = this.seed ^ x;
            int shift = t4 & 0x1f;
            shifts[2] = Integer.rotateRight(t4, shift);
            shifts[3] = x - x;
            for (int k = 0; k < 4; k++) {
                // Four passes; each rotates state by the low five bits of one shifts entry.
                state ^= (Integer.bitCount(t4) ^ state) + Integer.rotateLeft(state, shifts[k] & 0x1f);
            }
            // The character multiplies state, so its full 16-bit value matters here.
            state = state * ch + (this.seed ^ state);
            y = t4 - ((Integer.lowestOneBit(ch) ^ x) + Integer.rotateRight(x, shift));
            x += Integer.rotateRight(x, x & 0x1f);
            cur.append(ch);
            // Mask 6 selects bits 1 and 2 of (rotateLeft(x, 6) - y) ^ state.
            if ((6 & (Integer.rotateLeft(x, 6) - y ^ state)) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, in input iteration order; values become
     * String.valueOf forms, and a null map gives an empty map.
     */
    public Map<String,String> hashMapKeys(Map<String,String> data, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758930;
        int y = bitCount ^ 0x24677112;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : data.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            int t1 = state + h;
            int t2 = y ^ t1;
            int t3 = x ^ (Integer.lowestOneBit(x) ^ t2) + (t2 + state) * 387;
            // Subtracts (t2 >>> (h & 31)) ^ rotateLeft(t2, seed & 31) from t2.
            y = t2 - (t2 >>> (h & 0x1f) ^ Integer.rotateLeft(t2, this.seed & 0x1f));
            int base = this.seed;
            if (y - base >= state) {
                state += t1 + (Integer.reverseBytes(y) ^ t3);
            } else {
                int rotated = Integer.rotateLeft(y, base & 0x1f);
                // Integer.reverse(0) is 0, so y becomes y ^ rotated.
                y = y ^ Integer.reverse(0) ^ rotated;
            }
            int t4 = t3 ^ ((t3 + t3) * 43 ^ ((this.seed | state) ^ state & 0x1bb));
            int rounds = 1;
            // The body runs once, with rounds 0 inside.
            while (rounds-- > 0) {
                int sq = y * y;
                state = sq - (y + rounds ^ (Integer.reverse(sq) ^ y));
            }
            x = t4 * y - (t4 + state);
            // The suffix is printed as unsigned hex of (rotateLeft(x, 14) - y) ^ state.
            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(x, 14) - y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, in input iteration order; a null map gives an
     * empty map and a null prefix adds nothing.
     */
    public Map<String,String> mixMapKeys(Map<String,String> data, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758661;
        int y = reverse ^ 0x24677005;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            // y - (y - state) is state.
            int t = y - (y - state);
            y = Integer.rotateRight(t, t & 0x1f) - (state << (this.seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                // highestOneBit(r) is 0 for r = 0 and 1 for r = 1.
                if ((Integer.highestOneBit(r) ^ x) > 24) {
                    y += Integer.rotateRight(x, x & 0x1f) - (x - state);
                } else {
                    x += Integer.reverse(state) ^ state;
                }
            }
            int base = this.seed;
            // Parses as (x | base) ^ (x & 0x3a5).
            state = (x | base) ^ x & 0x3a5;
            Integer.reverseBytes(base);
            Integer.rotateLeft(x, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two passes of state = (state * y) ^ (seed ^ y).
                state = state * y ^ (this.seed ^ y);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 20) ^ state ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, in input iteration order.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> data, String prefix) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x24676ff0;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // state ^ state is zero, so t = x - state * 610758640.
            int t = x - (state * 610758640 - (state ^ state));
            // Wrapped subtraction: the test holds when h is negative and no overflow occurs, or
            // when overflow wraps the result upward.
            if (state - h > state) {
                t = (Integer.lowestOneBit(h) ^ state) - (610758640 - state);
            } else {
                // Parses as state -= (0x24676ff0 | t) ^ 0x1f0.
                state -= (0x24676ff0 | t) ^ 0x1f0;
            }
            int base = this.seed;
            state = (state ^ 0x24676ff0) + (610758640 - base);
            x = t ^ ((t | 0x24676ff0) ^ t & 0x223) + (base + t) * 365;
            int r = 4;
            do {
                // x ^ x is zero, so u equals x; the loop runs four times.
                int u = x + (x ^ x);
                int w = Integer.bitCount(this.seed) ^ u;
                x = Integer.rotateLeft(u, this.seed & 0x1f) + w;
            } while (--r > 0);
            // Parses as (rotateLeft(610758640, 11) + x) ^ state, printed as unsigned hex.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(610758640, 11) + x ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into a List that spells the prefix
     * reversed; cuts when bit 2 is clear.
     */
    public List<String> splitReversed(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759409;
        int y = reverseBytes ^ 0x246772f1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = y & 0x1f;
            // Parses as state ^= (y + ch) ^ rotateRight(state, shift).
            state ^= y + ch ^ Integer.rotateRight(state, shift);
            int t = y + (x - ch + Integer.rotateLeft(state, shift));
            // Selector ((state * t) & 3) picks one of four updates.
            int mode = state * t & 3;
            if (mode != 0) {
                if (mode == 1) {
                    state += Integer.rotateLeft(t, x & 0x1f);
                } else if (mode != 2) {
                    x ^= this.seed * t + (t - t);
                } else {
                    // Parses as (x >>> (seed & 31)) ^ (t ^ x).
                    int u = x >>> (this.seed & 0x1f) ^ (t ^ x);
                    t ^= u;
                }
            } else {
                int u = (t + ch) * 963;
                t ^= u;
            }
            // Subtracts highestOneBit(ch) ^ x after adding bitCount(state) ^ t.
            y = t + ((Integer.bitCount(state) ^ t) - (Integer.highestOneBit(ch) ^ x));
            builder.append(ch);
            if (((Integer.rotateLeft(x, 10) - y ^ state) & 4) == 0) {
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
     * Groups the first 32 values, read from last to first, into up to 16 buckets. TreeMap returns
     * them in ascending bucket order, unlike the LinkedHashMap groupings, and each stored value is
     * value ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759146;
        int y = bitCount ^ 0x246771ea;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            // Parses as state - ((y >> (state & 31)) + (bitCount(seed) ^ y)).
            int t = state - ((y >> (state & 0x1f)) + (Integer.bitCount(this.seed) ^ y));
            int u = y - (y << (y & 0x1f));
            state = t + (t << (x & 0x1f));
            // Compares bitCount(state) ^ x with u in signed terms.
            if ((Integer.bitCount(state) ^ x) < u) {
                state -= (Integer.highestOneBit(state) ^ state) - Integer.rotateRight(state, u & 0x1f);
                y = u + Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                y = u ^ (this.seed ^ u);
            }
            int mode = state - state & 3;
            if (mode == 0) {
                // Squares state, then subtracts (state & 0x11d) ^ (seed | state).
                state = state * state - (state & 0x11d ^ (this.seed | state));
            } else if (mode == 1) {
                int v = x | state;
                x -= (x & 0x142 ^ v) - (v ^ x & 0x212);
            } else if (mode == 2) {
                state = state + y - ((x | y) ^ x & 0xd5);
            } else {
                y += state * y ^ ((this.seed | state) ^ state & 0x13b);
            }
            // Parses as (x & 0x1ac) ^ (seed | x).
            x = x & 0x1ac ^ (this.seed | x);
            // Index 0..15 after masking the sign bit.
            int bucket = ((Integer.rotateLeft(x, 3) + y ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return map;
    }

    /**
     * Splits the first 64 characters in forward order into a List, cutting when the low three bits
     * of the test value are all clear.
     */
    public List<String> splitForward(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759343;
        int y = bitCount ^ 0x246772af;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int sq = state * state;
            // The innermost part is ((y + x) * 153) ^ (y >>> shift).
            state = sq + ((x + ((y + x) * 153 ^ y >>> shift) ^ y) - (sq ^ ch));
            // The character scales state to form x.
            x = state * ch;
            int t = y + x;
            for (int round = 0; round < 1; round++) {
                // The value under test is x shifted logically by its own low five bits.
                if (x >>> (x & 0x1f) < 20) {
                    x ^= t ^ t;
                } else {
                    t -= Integer.rotateLeft(x, this.seed & 0x1f);
                }
            }
            int rounds = 3;
            do {
                int rotated = Integer.rotateRight(x, shift);
                // Parses as rotated - (state * rotated + ((state | x) ^ (state & 0xb))).
                y = rotated - (state * rotated + ((state | x) ^ state & 0xb));
            } while (--rounds > 0);
            builder.append(ch);
            // Parses as ((rotateLeft(x, 2) - y) ^ state) & 7.
            if (((Integer.rotateLeft(x, 2) - y ^ state) & 7) == 0) {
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
     * Digests up to 16 rows, reading each row's first 16 cells from right to left, into one long;
     * null rows are skipped.
     */
    public long digestMatrixReversed(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758881;
        int y = bitCount ^ 0x246770e1;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = m[i][cols - 1 - j];
                    // x ^ x is zero, so state gains y >> (x & 31).
                    state = (y >> (x & 0x1f)) - (x ^ x) + state;
                    // Parses as y += (y | cell) ^ (y & 0x2c8).
                    y += (y | cell) ^ y & 0x2c8;
                    int rounds = 4;
                    // Four passes alternating updates of x and y.
                    do {
                        x = (state << (y & 0x1f)) + ((y | y) ^ y & 0x1da);
                        y ^= x >>> (state & 0x1f) ^ y - this.seed;
                    } while (--rounds > 0);
                }
            }
        }
        // High word (rotateLeft(x, 29) - y) ^ state; low word x.
        return (long) (Integer.rotateLeft(x, 29) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the gcd of two offset absolute values, xored with a seed-derived mask.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ this.seed;
        // Parses as ((reverseBytes(x) ^ 0x24677150) | 0x24677150) ^ 0x50.
        int y = (Integer.reverseBytes(x) ^ 0x24677150 | 0x24677150) ^ 0x50;
        int t = y + (Integer.rotateLeft(y, y & 0x1f) ^ (x ^ y));
        // x ^ x is zero, so z = -rotateLeft(x, t & 31).
        int z = (x ^ x) - Integer.rotateLeft(x, t & 0x1f);
        Integer.rotateRight(t, this.seed & 0x1f);
        int w = Integer.rotateLeft(z, this.seed & 0x1f) ^ (this.seed + z) * 639;
        for (int i = 0; i < 4; i++) {
            // Four passes; each resets x to 0 or sets z from seed and x.
            if ((Integer.bitCount(x) ^ w) > x) {
                x = z ^ z;
            } else {
                z = Integer.highestOneBit(this.seed) ^ x;
            }
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648, so p and q are
        // both at least 1 and the loop below terminates.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (q != 0L) {
            // For example, p = 12 and q = 18 go to (18, 12), then (12, 6), then (6, 0), giving 6.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parses as p ^ (x ^ (rotateLeft(z, 12) - w)).
        return p ^ (x ^ Integer.rotateLeft(z, 12) - w);
    }

    /**
     * Maps each of the first 32 values to one mixed int; state holds seed throughout.
     */
    public int[] transformIntsAlt(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759236;
        int y = bitCount ^ 0x24677244;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Parses as (y ^ (state + y)) + x.
            int t = (y ^ state + y) + x;
            // The input's low five bits set the shift applied to x.
            y = t - ((x << (value & 0x1f)) - (x + t));
            for (int k = 0; k < 3; k++) {
                // y - y is zero, so the first branch runs only when state, which is seed here, is
                // zero.
                if (y - y == state) {
                    x -= state >> (y & 0x1f);
                } else {
                    y += this.seed * x;
                }
            }
            // Parses as rotateLeft(x, 1) ^ state ^ y.
            outv[i] = Integer.rotateLeft(x, 1) ^ state ^ y;
        }
        return outv;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |x| + 1. x is not
     * updated in the loop, so the divisor is the same for every element of a call.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int x = 0x24676f47 ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] outv = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t1 = (x + state) * 839 ^ ((this.seed | x) ^ x & 0x21b);
            // Parses as t1 ^ ((t1 + x) * 855 + ((bits | x) ^ (x & 0x2b4))).
            int t2 = t1 ^ (t1 + x) * 855 + ((bits | x) ^ x & 0x2b4);
            // state -= t2 + state leaves state = -t2.
            state -= t2 + state;
            for (int k = 0; k < 4; k++) {
                // Four passes alternating updates of state and t2.
                state ^= t2 * t2 - (x + state) * 489;
                t2 += (x >> (state & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ state);
            }
            outv[i] = arr[i] * (((Integer.rotateLeft(t2, 4) - x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return outv;
    }

    /**
     * Gives one long per element of the first 32 values; output i is the running total after
     * subtracting the packed values for elements 0 through i.
     */
    public long[] subtractLongs(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758752;
        int y = reverse ^ 0x24677060;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outv = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int base = this.seed;
            // Selector (y >>> (seed & 31)) & 3; mode 1 leaves the registers as they are.
            int mode = y >>> (base & 0x1f) & 3;
            if (mode == 0) {
                y = (x | base) ^ x & 0x25a;
            } else if (mode == 2) {
                y += x ^ y ^ (state + value) * 469;
            } else if (mode == 3) {
                state ^= (y + state) * 257;
            }
            int t = (state + y) * 945 ^ value * state;
            for (int k = 0; k < 4; k++) {
                // t - t is zero, so the first branch runs when y <= 0.
                if (t - t >= y) {
                    // Parses as (y & 0x13b) ^ (y | state) ^ (y >> (seed & 31)).
                    y = y & 0x13b ^ (y | state) ^ y >> (this.seed & 0x1f);
                } else {
                    t -= Integer.rotateRight(t, y & 0x1f) + t * y;
                }
            }
            // Simplifies to t ^ Integer.reverse(state) ^ state.
            x = t ^ (t - t ^ (Integer.reverse(state) ^ state));
            state += this.seed;
            // High word rotateLeft(x, 14) ^ state ^ y; low word x.
            acc -= (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            outv[i] = acc;
        }
        return outv;
    }

    /**
     * Produces one printable character per position, reading the first 64 characters forward.
     */
    public String encodeStringAlt(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758557;
        int y = reverse ^ 0x24676f9d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            // Two passes feeding y into x and then x into state.
            do {
                x += Integer.reverseBytes(y) ^ state;
                state -= x * state;
            } while (--rounds > 0);
            // Selector (highestOneBit(seed) ^ y) & 3.
            int mode = (Integer.highestOneBit(this.seed) ^ y) & 3;
            if (mode == 0) {
                x ^= y + x ^ (Integer.highestOneBit(x) ^ y);
            } else if (mode == 1) {
                state ^= ((x | state) ^ x & 0x2ae) - ((y | x) ^ y & 0x2e2);
            } else if (mode == 2) {
                x = state + ch + Integer.rotateRight(state, ch & 0x1f);
            } else if (mode == 3) {
                y += this.seed * x;
            } else {
                y ^= (Integer.lowestOneBit(ch) ^ state) + (x >> (state & 0x1f));
            }
            // y ^ y is zero, so t equals state.
            int t = state + (y ^ y);
            x += t >>> (ch & 0x1f);
            y += x * x;
            // Parses as t + (x - seed - (y + y) * 839).
            state = t + (x - this.seed - (y + y) * 839);
            sb.append((char) (((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests the first 32 longs, read forward, into one long.
     */
    public long digestLongsForward(long[] v) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759106;
        int y = bitCount ^ 0x246771c2;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long value = v[i];
            int folded = (int) (value ^ value >>> 32);
            int shift = y & 0x1f;
            int t1;
            // The wrapped left shift of state is compared with 13.
            if (state << shift >= 13) {
                int base = this.seed;
                // Parses as (x ^ (base ^ y ^ (x - base))) - (y >>> shift).
                t1 = (x ^ (base ^ y ^ x - base)) - (y >>> shift);
            } else {
                t1 = x + (x - state);
            }
            int t2 = t1 + (t1 + y) * 541;
            state ^= state * folded ^ (Integer.reverse(state) ^ y);
            // state ^ state is zero, so x = t2 ^ (seed * y).
            x = t2 ^ this.seed * y ^ (state ^ state);
            y -= (Integer.highestOneBit(x) ^ x) - y * y;
            // - binds tighter than &, so mode is (y - state) & 3.
            int mode = y - state & 3;
            if (mode == 0) {
                x -= y - folded;
            } else if (mode == 1) {
                state -= Integer.reverse(y) ^ y;
            } else if (mode == 2) {
                x -= y ^ x;
            } else {
                x ^= (folded + y) * 907;
            }
        }
        // High word rotateLeft(x, 6) ^ state ^ y; low word x.
        return (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows, reading each row's first 16 cells from right to left, into one long.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759360;
        int y = reverseBytes ^ 0x246772c0;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = m[i][cols - 1 - j];
                    for (int k = 0; k < 3; k++) {
                        // Three passes, each subtracting state shifted logically by seed's low
                        // five bits.
                        state -= state >>> (this.seed & 0x1f);
                    }
                    // x becomes 2 * x + y.
                    x += x + y;
                    int shift = state & 0x1f;
                    int t1 = y - (x << shift ^ (Integer.lowestOneBit(x) ^ y));
                    int t2 = x + state;
                    int t3 = t1 + (t2 * 411 ^ state << (t1 & 0x1f));
                    int mode = t3 * t3 & 3;
                    if (mode == 0) {
                        // Parses as state ^= (t3 >> shift) ^ ((t3 + x) * 617).
                        state ^= t3 >> shift ^ (t3 + x) * 617;
                    } else if (mode == 1) {
                        // The cell enters x through state ^ cell.
                        x = t2 - (state ^ cell);
                    } else if (mode == 2) {
                        x += x << (this.seed & 0x1f);
                    } else if (mode == 3) {
                        t3 ^= (cell + x) * 361;
                    } else {
                        t3 += t2;
                    }
                    state = state ^ Integer.lowestOneBit(state) ^ (Integer.lowestOneBit(x) ^ t3);
                    // Parses as t3 - ((t3 & ~0x368) + (seed + t3) * 511).
                    y = t3 - (((t3 | t3) ^ t3 & 0x368) + (this.seed + t3) * 511);
                }
            }
        }
        // High word (rotateLeft(x, 12) + y) ^ state; low word x.
        return (long) (Integer.rotateLeft(x, 12) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Gives one long per element of the first 32 values; output i is the xor of the packed values
     * for elements 0 through i.
     */
    public long[] accumulateLongsXor(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759227;
        int y = bitCount ^ 0x2467723b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outv = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // The wrapped product (y + state) * 219 is compared with x.
            if ((y + state) * 219 <= x) {
                y = y * value ^ state * state;
                state += x - y - (x + value) * 221;
            } else {
                y += Integer.reverseBytes(this.seed) ^ state;
            }
            int[] parts = new int[4];
            int t = (state + x) * 765;
            parts[0] = y ^ value;
            parts[1] = t * t;
            parts[2] = x + t;
            parts[3] = (y + t) * 785;
            for (int k = 0; k < 4; k++) {
                // Each pass multiplies t by (1 - parts[k]), with wrapping.
                t -= parts[k] * t;
            }
            int base = this.seed;
            int u = y + value + (y - base);
            state = t + ((t ^ value) - (u + t) * 511);
            // Parses as u + ((value * u) ^ (u - base)).
            x = u + (value * u ^ u - base);
            // High word (rotateLeft(x, 9) - y) ^ state; low word x.
            acc ^= (long) (Integer.rotateLeft(x, 9) - y ^ state) << 32 ^ x & 0xffffffffL;
            outv[i] = acc;
        }
        return outv;
    }

    /**
     * Returns the gcd of two offset absolute values, xored with a seed-derived mask.
     */
    public long gcdMixAlt(int first, int second) {
        int x = first ^ second ^ this.seed;
        int y = Integer.reverse(x) ^ 0x24677240;
        int base = this.seed;
        // Parses as 610758232 minus (((y | base) ^ (y & 0x3d7)) ^ ((610759232 + x) * 535)).
        int t1 = 610759232 - ((y | base) ^ y & 0x3d7 ^ (610759232 + x) * 535);
        int z = x - y * first;
        int w;
        if (Integer.rotateRight(z, base & 0x1f) == y) {
            y += Integer.bitCount(first) ^ t1;
            w = t1 ^ ((t1 | z) ^ t1 & 0x10d);
        } else {
            w = t1 + (y ^ z);
        }
        int current = this.seed;
        int t2 = y + (y - current ^ y >> (z & 0x1f));
        // Selector (w >>> (seed & 31)) & 3; values 2 and 3 share the last branch.
        int mode = w >>> (current & 0x1f) & 3;
        if (mode == 0) {
            z -= (z + first) * 809;
        } else if (mode == 1) {
            w -= z >>> (t2 & 0x1f);
        } else {
            t2 -= (current ^ w) - (t2 + t2);
        }
        int t3 = w - (Integer.rotateRight(w, w & 0x1f) ^ z << (this.seed & 0x1f));
        // As in gcdMix, widening before Math.abs keeps both operands at least 1, so Euclid's loop
        // ends.
        long p = Math.abs((long) first) + (z & 0xff) + 1L;
        long q = Math.abs((long) second) + (t3 & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parses as p ^ (z ^ (rotateLeft(t3, 24) - t2)).
        return p ^ (z ^ Integer.rotateLeft(t3, 24) - t2);
    }

    /**
     * Groups the first 32 values, read from last to first, into up to 12 buckets in a TreeMap, so
     * keys come back in ascending order; each stored value is value ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759276;
        int y = bitCount ^ 0x2467726c;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            // (state | state) ^ state & 7 is state with its low three bits cleared.
            int t = (y >>> (x & 0x1f)) + ((state | state) ^ state & 7);
            y = (y ^ ((t | y) ^ t & 0xf4 ^ state + t)) + value ^ ((this.seed | state) ^ state & 0x34d);
            int rounds = 4;
            do {
                // Four passes; the test compares (t + t) * 139, with wrapping, against t.
                if ((t + t) * 139 < t) {
                    y -= Integer.reverseBytes(y) ^ state;
                } else {
                    state -= Integer.highestOneBit(state) ^ t;
                }
            } while (--rounds > 0);
            x = t + (y - value - ((state | t) ^ state & 0x36c)) ^ (Integer.reverse(this.seed) ^ state) + (y ^ y);
            // Index 0..11 after masking the sign bit.
            int bucket = ((Integer.rotateLeft(x, 6) ^ state ^ y) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return map;
    }

    /**
     * Gives one long per element of the first 32 values as a running total, each step subtracting
     * a packed value.
     */
    public long[] subtractLongsAlt(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758550;
        int y = bitCount ^ 0x24676f96;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outv = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int base = this.seed;
            int t = y + (y + value + (state << (base & 0x1f)));
            // Parses as ((t | base) ^ (t & 0x254)) & 3; modes 2 and 3 share the last branch.
            int mode = ((t | base) ^ t & 0x254) & 3;
            if (mode == 0) {
                state = Integer.reverse(t) ^ x;
            } else if (mode == 1) {
                state += state;
            } else {
                x += (state + value) * 745 - (x + t);
            }
            // Parses as state ^= (value * t) ^ ((state + state) * 583).
            state ^= value * t ^ (state + state) * 583;
            y = t - (state - t - Integer.rotateRight(t, t & 0x1f));
            // High word (rotateLeft(x, 16) - y) ^ state; low word x.
            acc -= (long) (Integer.rotateLeft(x, 16) - y ^ state) << 32 ^ x & 0xffffffffL;
            outv[i] = acc;
        }
        return outv;
    }

    /**
     * Builds a 14-bucket histogram over the first 64 characters read forward, each adding a weight
     * of 1 to 4.
     */
    public int[] histogramAlt(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758488;
        int y = bitCount ^ 0x24676f58;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            x ^= y * state;
            int base = this.seed;
            int t1 = state ^ (state + base) * 19;
            // Compares reverse(seed) ^ x with t1 in signed terms.
            if ((Integer.reverse(base) ^ x) >= t1) {
                int t2 = (y | y) ^ y & 0x392 ^ (this.seed ^ t1);
                x = t2 - (((t1 | t2) ^ t1 & 0xc5) + (t2 << (t1 & 0x1f)));
            } else {
                y += Integer.rotateRight(x, this.seed & 0x1f);
            }
            // Parses as (x & ~0xad) ^ ((ch ^ x) - (t1 ^ highestOneBit(seed))).
            state = (x | x) ^ x & 0xad ^ (ch ^ x) - (t1 ^ Integer.highestOneBit(this.seed));
            y ^= y - state;
            // Index 0..13 after masking the sign bit; weight (y & 3) + 1.
            counts[((Integer.rotateLeft(x, 10) - y ^ state) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with seed; first's low five bits set several shift distances.
     */
    public int mixPairAlt(int first, int second) {
        int x = second ^ first ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 610758852;
        int z = reverse ^ 0x246770c4;
        int shift = first & 0x1f;
        // An arithmetic shift of a positive constant, so the result stays non-negative.
        int t1 = 610758852 >> shift;
        int t2 = z - (z >> (z & 0x1f) ^ t1);
        int t3 = x ^ t2 >> 4;
        // Parses as (t3 >> shift) & 3.
        int mode = t3 >> shift & 3;
        if (mode == 0) {
            y = 610758852 + t1;
        } else if (mode == 1) {
            // Parses as t3 -= (t3 | first) ^ (t3 & 0x15c).
            t3 -= (t3 | first) ^ t3 & 0x15c;
        } else {
            t3 ^= t2 ^ t2;
        }
        int t4 = y - (this.seed + t2 + (t2 - first));
        int t5 = Integer.rotateLeft(t3, shift) ^ t4 >>> (t4 & 0x1f);
        int t6 = t3 + (Integer.rotateRight(t2, t3 & 0x1f) ^ (t5 ^ t2));
        // Parses as (rotateLeft(t5, 30) + t2) ^ t6.
        return Integer.rotateLeft(t5, 30) + t2 ^ t6;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, in input iteration order, with String.valueOf
     * values.
     */
    public Map<String, String> tagMapKeys(Map<String, String> data, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758763;
        int y = reverse ^ 0x2467706b;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // The wrapped product (seed + state) * 89 is compared with x.
            if ((this.seed + state) * 89 == x) {
                int t = y + ((state | x) ^ state & 0x95);
                y = t ^ x ^ state * t;
            } else {
                // y ^ y ^ (y ^ x) is y ^ x, so x gains y ^ x.
                x += y ^ y ^ (y ^ x);
            }
            // The key's hashCode enters twice: through (x | h) ^ (x & 0x39d) and through
            // reverseBytes(h).
            x = (x ^ state * y + ((x | h) ^ x & 0x39d)) - (Integer.reverseBytes(h) ^ state);
            int t = state + y * x;
            // Simplifies to state = t - (t >> (h & 31)).
            state = t - (t - t + (t >> (h & 0x1f)));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 6) + y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, to one int keyed by key and seed.
     */
    public int hashStringReversed(String s, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 610759418;
        int z = reverse ^ 0x246772fa;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Parses as y ^ ((z >> (z & 31)) - (z + y) * 203).
            int t = y ^ (z >> (z & 0x1f)) - (z + y) * 203;
            z = z - ((x + ch) * 871 - (Integer.highestOneBit(ch) ^ z)) + (Integer.bitCount(this.seed) ^ x);
            // Selector ((x | ch) ^ (x & 0xc7)) & 3.
            int mode = 3 & ((x | ch) ^ x & 0xc7);
            if (mode == 0) {
                z -= (t ^ ch) + ((x | x) ^ x & 0x287);
            } else if (mode == 1) {
                z = (z + t) * 851;
            } else if (mode == 2) {
                // z - z is 0, so x is reset.
                x = z - z;
            } else {
                z += Integer.reverseBytes(x) ^ x;
            }
            // Simplifies to y = -(z + x).
            y = t - t - (z + x);
        }
        // Parses as (rotateLeft(y, 3) - z) ^ x.
        return Integer.rotateLeft(y, 3) - z ^ x;
    }

    /**
     * Combines two ints with seed in a fixed sequence of steps.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int y = Integer.reverse(x) ^ 0x2467705c;
        // Parses as x - (highestOneBit(first) ^ x ^ (y << (y & 31))).
        int z = x - (Integer.highestOneBit(first) ^ x ^ y << (y & 0x1f));
        int t;
        // Parses as ((0x2467705c | y) ^ 0x50) < y.
        if (((0x2467705c | y) ^ 0x50) < y) {
            t = y + (y + 610758748) * 401 - ((z >>> (first & 0x1f)) - Integer.rotateLeft(610758748, z & 0x1f));
        } else {
            // (z | z) ^ z & 0xb9 is z with the bits of 0xb9 cleared.
            t = 610758748 - this.seed + ((z | z) ^ z & 0xb9);
        }
        // Parses as (rotateLeft(t - ((t & ~0xd3) ^ (610758748 - seed)), 3) + t) ^ z.
        return Integer.rotateLeft(t - ((t | t) ^ t & 0xd3 ^ 610758748 - this.seed), 3) + t ^ z;
    }

    /**
     * Mixes the first 32 bytes into a new array of the same length; key is combined with seed to
     * start x.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 610759205;
        int z = reverse ^ 0x24677225;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] outv = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            for (int k = 0; k < 4; k++) {
                // Each pass sets x to z + z.
                x = z + z;
            }
            int t = z - (x ^ value) - (this.seed + x);
            for (int k = 0; k < 4; k++) {
                // Four passes; the signed byte contributes its lowest set bit.
                int u = y ^ (Integer.lowestOneBit(value) ^ t ^ this.seed * x);
                y = u ^ (x ^ t ^ Integer.rotateLeft(u, u & 0x1f));
            }
            // x ^ x is zero, so z becomes t.
            z = t - (x ^ x);
            // x ^= seed ^ x leaves x equal to seed.
            x ^= this.seed ^ x;
            // The cast keeps the low eight bits of rotateLeft(y, 6) ^ x ^ z.
            outv[i] = (byte) (Integer.rotateLeft(y, 6) ^ x ^ z);
        }
        return outv;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |y| + 1, with y
     * updated per element.
     */
    public double[] scaleDoublesMixed(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758968;
        int y = bitCount ^ 0x24677138;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] outv = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Parses as state ^ ((state + state) * 713).
            int t1 = state ^ (state + state) * 713;
            int t2 = y + t1;
            int t3 = x - t2;
            x = t3 + t3 + (t3 - y);
            // Selector (t2 * 259) & 3; values 2 and 3 share the last branch.
            int mode = t2 * 259 & 3;
            if (mode == 0) {
                y += t2 * 209 + t2 * 135;
            } else if (mode == 1) {
                x += Integer.reverseBytes(bits) ^ x;
            } else {
                // The first term is zero, so t1 ^= t1 & ~0x352, which leaves t1 & 0x352.
                t1 ^= (t1 ^ t1) + ((t1 | t1) ^ t1 & 0x352);
            }
            int t4 = t1 + (y >> (this.seed & 0x1f) ^ ((t1 | bits) ^ t1 & 0x220));
            // Parses as t4 ^ ((bits | t4) ^ (t4 & 0x37f)).
            state = t4 ^ ((bits | t4) ^ t4 & 0x37f);
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128, and the divisor is at least 1.
            outv[i] = arr[i] * (((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return outv;
    }
}
