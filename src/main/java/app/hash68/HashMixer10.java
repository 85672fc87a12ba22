/*
 * Seeded, deterministic mixers that turn strings, int/long/byte/double arrays, string maps, int
 * grids and int pairs into scrambled ints, longs, arrays, chunk lists, histograms, buckets or
 * re-keyed maps. Every method starts from the seed field plus its own starting constant and
 * evolves local acc, state, mix or carry words as it walks the input, so an output element depends
 * on all the elements read before it. No method writes a field, so a result depends only on the
 * arguments and the current seed, and calls may come in any order; rehashInt also depends on
 * ScrambleHasher. Null arguments are treated as empty input, and each sequence is cut to a fixed
 * length before mixing.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash107.ScrambleHasher;

/** Deterministic integer mixers seeded from {@link #seed}; inputs are capped to fixed lengths. */
public final class HashMixer10 {
    /**
     * Read by every method, both as the first mixing word and inside the per-step updates. Because
     * it is public and mutable, assigning a new seed changes every later result of this instance.
     */
    public int seed = 714098;
    public final long salt;

    public HashMixer10() {
        salt = 345669991L;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks, with the boundaries chosen by the
     * evolving hash words. Every character read is appended exactly once, so concatenating the
     * returned parts gives back that prefix. A null or empty string gives an empty list.
     */
    public List<String> splitToList(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670256;
        int state = reverseBytes ^ 0x149a8270;
        if (s == null) {
            s = "";
        }
        // The cap means a 100-character string yields the same parts as its first 64 characters,
        // because later characters never reach the mixing.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            int seedNow = this.seed;
            // Int arithmetic wraps on overflow, so these products are defined for any seed and
            // character, and no step can throw.
            int step = state * seedNow + (mix + c) * 805;
            Integer.reverse(seedNow);
            for (int round = 0; round < 3; round++) {
                mix -= acc ^ mix;
            }
            int carry = mix - step * step;
            state = step ^ (carry - c ^ carry - carry);
            for (int round = 0; round < 2; round++) {
                // The two rounds can take different branches, because acc changes between them.
                // The test is a signed comparison, so a product that wraps negative goes to the
                // subtraction branch.
                if (this.seed * carry < acc) {
                    acc -= (carry << (c & 0x1f)) + (Integer.highestOneBit(state) ^ carry);
                } else {
                    acc ^= Integer.rotateLeft(state, acc & 0x1f) - state * round;
                }
            }
            mix = carry - (Integer.lowestOneBit(carry) ^ state);
            builder = builder.append(c);
            // A chunk closes after the current character when bit 2 of ((rotateLeft(acc, 22) +
            // state) ^ mix) is clear. Addition binds tighter than XOR, so state is added before
            // the XOR. A single input can produce anything from one chunk per character to one
            // chunk for the whole prefix.
            if (((Integer.rotateLeft(acc, 22) + state ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the characters left over after the last boundary. If the last character already
        // closed a chunk, the builder is empty and no empty string is added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the same way as splitToList but with different starting words and update rules. A
     * boundary here needs the three low bits of the test word to be zero (& 7), so chunks tend to
     * be longer than with a one-bit test. Returns an array instead of a list.
     */
    public String[] splitToArray(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670358;
        int state = reverseBytes ^ 0x149a82d6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // rotateLeft uses only the low five bits of its distance, and the & 0x1f masks keep
            // each shift or rotate amount within 0..31, the same range that Java int shifts use.
            int spread = mix + ((this.seed ^ mix) + Integer.rotateLeft(mix, acc & 0x1f));
            int high = Integer.highestOneBit(acc) ^ state;
            int blend = (state >> (this.seed & 0x1f) ^ high) + Integer.rotateLeft(spread, c & 0x1f);
            mix = (this.seed ^ acc) + ((blend | 1) ^ blend & 0x1f3);
            int square = blend * blend;
            acc = square - ((square ^ blend) - (mix + c) * 279);
            state = blend - (blend * c + (mix + mix) * 795);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 4) - state ^ mix) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Converting with a presized array copies the parts in order. An empty list gives a
        // zero-length array, not null.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of at most 32 input values to one output int in the same position. acc takes in
     * the value and feeds the state of later steps, so changing values[0] can change every later
     * output, not only out[0]. A null array gives a zero-length result.
     */
    public int[] transformInts(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670353;
        int state = bitCount ^ 0x149a82d1;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int seedNow = this.seed;
            int step = state - acc * seedNow;
            int carry = mix + (step - seedNow - Integer.rotateRight(acc, seedNow & 0x1f));
            acc += carry ^ value ^ carry - acc;
            int blend = carry + step * step;
            // & binds tighter than ^, so this is ((blend | step) ^ (blend & 0x365)) & 3. The
            // resulting two-bit selector chooses one of three updates: 0 adjusts blend, 1 adds a
            // shifted acc, and 2 or 3 subtract.
            int sel = ((blend | step) ^ blend & 0x365) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= acc ^ step;
                } else {
                    acc += (acc >> (acc & 0x1f)) + (acc - acc);
                }
            } else {
                blend += (acc >> (value & 0x1f)) + (this.seed + step);
            }
            // A signed comparison picks how state is rebuilt. One branch folds acc, step and blend
            // through shifts and a byte reversal; the other only scales acc + blend.
            if (((value | acc) ^ acc & 0x3d) > acc) {
                int merged = acc | step;
                int folded = step ^ (acc & 0x262 ^ merged) + (merged ^ acc & 0xe8);
                state = folded - ((folded << (this.seed & 0x1f)) - (Integer.reverseBytes(acc) ^ blend));
            } else {
                state = (acc + blend) * 571;
            }
            mix = blend ^ ((state | state) ^ state & 0xf6);
            // Parsed as (rotateLeft(acc, 13) + state) ^ mix. The same acc, state and mix also feed
            // the next element.
            out[idx] = Integer.rotateLeft(acc, 13) + state ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints into one. base is symmetric in first and second, but first also enters acc
     * on each round, so mixPair(a, b) and mixPair(b, a) generally differ.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 345670851;
        int state = reverse ^ 0x149a84c3;
        int blend = base ^ 345670851 * state;
        int rounds = 2;
        // rounds goes 2, 1, then stops at 0, so the body runs exactly twice.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc += blend * first;
            state ^= blend + acc;
            rounds = next;
        }
        Integer.highestOneBit(blend);
        // Each round XORs blend with itself and the top set bit of state, so after the loop blend
        // equals Integer.highestOneBit(state). For state 0x00F00000 that is 0x00800000, and for
        // any negative state it is 0x80000000.
        for (int round = 0; round < 3; round++) {
            blend ^= Integer.highestOneBit(state) ^ blend;
        }
        int merged = blend + (acc & 0x99 ^ (acc | state));
        int tail = (Integer.bitCount(first) ^ merged) - (Integer.lowestOneBit(merged) ^ state);
        // Parsed as rotateLeft(tail, 8) ^ (merged - ((state * merged) ^ (tail + merged))) ^ state,
        // because + and - bind tighter than ^.
        return Integer.rotateLeft(tail, 8) ^ merged - (state * merged ^ tail + merged) ^ state;
    }

    /**
     * Combines two ints with a different formula from mixPair. first is added into blend directly,
     * so swapping the arguments generally changes the result.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 345670088;
        int state = reverse ^ 0x149a81c8;
        int blend = state + (first + state + (base + 345670088) * 711);
        // These three rounds read only acc, which starts from a constant, so acc after the loop is
        // the same for every call. The inputs reach the result through base and blend.
        for (int round = 0; round < 3; round++) {
            acc -= Integer.bitCount(acc) ^ acc;
        }
        int tail = blend - ((acc ^ base) - Integer.rotateRight(acc, blend & 0x1f));
        // + and - bind before &, and & before ^, so the expression XORs four terms: ((base | tail)
        // ^ (base & 0x19e)) - (tail ^ tail) ^ base, then acc + acc, the rotated acc, and (tail *
        // acc) ^ tail.
        return (((base | tail) ^ base & 0x19e) - (tail ^ tail) ^ base) + (acc + acc) ^ Integer.rotateLeft(acc, 22) ^ (tail * acc ^ tail);
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. count is
     * also XORed into the starting state, so the first values of generateLongs(5) need not match
     * generateLongs(3).
     */
    public List<Long> generateLongs(int count) {
        int state = this.seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 345670453;
        int carry = reverse ^ 0x149a8335;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = carry + (carry * idx ^ (Integer.highestOneBit(carry) ^ carry));
            int blend = state - (acc - idx ^ ((acc | state) ^ acc & 0x262));
            int seedNow = this.seed;
            // The shift amount is seed & 0x1f. With the default seed 714098 that is 18, so the low
            // 18 bits of carry are zero right after this line.
            carry = step << (seedNow & 0x1f);
            acc = acc + step * seedNow ^ (blend + carry ^ blend - idx);
            // XORing carry with its lowest set bit clears that bit. When the shift above is at
            // least 2, as with the default seed's 18, the two low bits stay zero, and the sel == 0
            // branch is the one taken.
            int sel = (Integer.lowestOneBit(carry) ^ carry) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= blend >> (acc & 0x1f);
                    } else {
                        acc = (this.seed + carry) * 967;
                    }
                } else {
                    carry ^= Integer.reverse(blend) ^ acc;
                }
            } else {
                carry -= (blend | blend) ^ blend & 0x9e;
            }
            int seedAfter = this.seed;
            // & binds before ^, so this compares (acc | seed) ^ (acc & 0x122) against acc as
            // signed ints. The branch decides whether carry is perturbed again before the next
            // state is built.
            if (((acc | seedAfter) ^ acc & 0x122) > acc) {
                carry ^= (blend + idx) * 535;
                state = blend ^ carry >> (seedAfter & 0x1f);
            } else {
                state = blend - (Integer.bitCount(acc) ^ carry);
            }
            // Packs two 32-bit words into one long. The high half is ((rotateLeft(acc, 28) -
            // carry) ^ state) shifted left by 32, and the low half is acc. The 0xffffffffL mask
            // stops a negative acc from sign-extending into the high half.
            out.add((long) (Integer.rotateLeft(acc, 28) - carry ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits one running 64-bit hash per input element, for at most 32 elements. out[i] is the XOR
     * of the per-element words for elements 0..i, so out[i] ^ out[i - 1] recovers the word that
     * element i added, and out[0] is the first word itself.
     */
    public long[] cumulativeHash(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670721;
        int state = reverseBytes ^ 0x149a8441;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // & binds before ^, so this subtracts (state | state) ^ (state & 0xf8) from mix before
            // the branch test.
            mix -= (state | state) ^ state & 0xf8;
            int step;
            // Signed comparison of (highestOneBit(mix) ^ state) with mix. Only the first branch
            // also feeds state and a rotated mix into step and then changes mix again.
            if ((Integer.highestOneBit(mix) ^ state) <= mix) {
                step = acc ^ state + state - Integer.rotateLeft(mix, mix & 0x1f);
                mix ^= Integer.lowestOneBit(step) ^ state ^ (mix ^ mix);
            } else {
                step = acc ^ acc - acc;
            }
            acc = step + Integer.rotateLeft(state, value & 0x1f);
            state -= this.seed;
            // The element's word packs ((rotateLeft(acc, 19) + state) ^ mix) in the high half and
            // acc in the low half. XORing it into running makes every later output depend on it.
            running ^= (long) (Integer.rotateLeft(acc, 19) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Hashes each of at most 32 values into an int, then sorts the hashes in place, ascending or,
     * with descending set, descending. The result is the sorted hashes, not the inputs, and a null
     * array gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670874;
        int state = reverseBytes ^ 0x149a84da;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // A new three-lane array per element. Each lane is a different blend of mix, state and
            // value, and the loop below sums them into sum.
            int[] lanes = new int[3];
            int value = values[idx];
            mix -= Integer.rotateLeft(state, mix & 0x1f);
            int sum = Integer.lowestOneBit(this.seed) ^ acc;
            state = Integer.reverseBytes(value) ^ mix;
            lanes[0] = (mix | state) ^ mix & 0x39a;
            int merged = mix | value;
            lanes[1] = mix & 0x3d9 ^ merged;
            lanes[2] = Integer.bitCount(value) ^ mix;
            for (int lane = 0; lane < 3; lane++) {
                sum += lanes[lane] * mix - (mix + state);
            }
            int folded = sum ^ Integer.bitCount(value) ^ (mix & 0x1c5 ^ merged);
            acc = folded + ((Integer.lowestOneBit(folded) ^ folded) - ((value | state) ^ state & 0x21f));
            out[idx] = Integer.rotateLeft(acc, 5) + state ^ mix;
        }
        // selection sort
        int next;
        // Selection sort: for each position it finds the smallest (or, descending, the largest)
        // remaining element and swaps it into place. Ascending [3, 1, 2]: position 0 picks the 1
        // and gives [1, 3, 2]; position 1 picks the 2 and gives [1, 2, 3]. When best equals pos,
        // the swap leaves the array unchanged.
        for (; pos < count; pos = next) {
            int scan;
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                // Strict comparisons keep the first of equal values as best. Equal ints cannot be
                // told apart, so ties do not change the result.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes each of at most 32 values, then insertion-sorts the hashes ascending or, with
     * descending set, descending. An input of zero or one element returns without any sorting
     * moves.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670481;
        int state = bitCount ^ 0x149a8351;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            // pos is set to 1 on every pass, so once the loop breaks it holds 1, the index where
            // the insertion sort below starts.
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            int twist = mix ^ (Integer.reverse(mix) ^ mix);
            state ^= Integer.bitCount(state) ^ acc;
            // Multiplication binds before &, so the two low bits of value * twist pick among the
            // three acc and twist updates.
            int sel = value * twist & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= (this.seed + acc) * 163 - Integer.rotateLeft(twist, twist & 0x1f);
                } else {
                    acc = acc + state ^ (this.seed + state) * 421;
                }
            } else {
                int rotateLeft = Integer.rotateLeft(twist, twist & 0x1f);
                twist = Integer.reverse(twist) ^ state ^ rotateLeft;
            }
            mix = twist ^ acc - state;
            out[idx] = Integer.rotateLeft(acc, 22) - state ^ mix;
            idx++;
        }
        // insertion sort
        for (; pos < count; pos++) {
            int key = out[pos];
            int j;
            // Shifts each element that should come after key one place right, then drops key into
            // the gap. Ascending, with [5, 2] and key 2: out[0] = 5 > 2 moves to out[1], j ends at
            // -1, becomes 0, and out is [2, 5].
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys become prefix + key + a hex
     * suffix from the running hash. The suffix depends on the entries before it, so the same key
     * can get a different suffix in a different map or position. A null key or value becomes the
     * text "null". If two new keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670216;
        int state = reverseBytes ^ 0x149a8248;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is normalised, so a null prefix is
        // only replaced when entries exist.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Four lanes are taken from the current acc, state, mix and seed, and each one is
            // folded into mix in turn, so mix carries every earlier entry forward.
            int[] lanes = {acc * state, mix ^ acc, this.seed + acc, (state | acc) ^ state & 0x3d9};
            for (int lane = 0; lane < 4; lane++) {
                mix ^= lanes[lane] * state - (Integer.highestOneBit(state) ^ mix);
            }
            int blend = (mix ^ state - acc) + (acc - state ^ Integer.rotateRight(state, this.seed & 0x1f));
            // acc - acc is zero, so this tests whether blend is negative.
            if (acc - acc > blend) {
                acc -= (acc + blend) * 969 + (acc << (acc & 0x1f));
            } else {
                // highestOneBit(0) is 0 and blend cancels itself, so this sets blend to blend
                // rotated left by acc & 0x1f.
                blend ^= Integer.highestOneBit(0) ^ blend ^ Integer.rotateLeft(blend, acc & 0x1f);
            }
            mix = blend + (blend - acc ^ blend >> (acc & 0x1f));
            // Integer.toHexString prints without leading zeros and shows negatives as eight
            // two's-complement digits, so the suffix is one to eight lowercase hex characters; 255
            // becomes "ff" and -1 becomes "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character per input character, over at most the first 64, and the low
     * six bits of each hash word select a character from ' ' (32) to '_' (95). Only the low five
     * bits of each input character reach the mixing, through shift. 'a' (0x61) and 'A' (0x41) both
     * give 1 there, so swapping one for the other leaves the output unchanged.
     */
    public String scrambleText(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670876;
        int state = reverseBytes ^ 0x149a84dc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            int shift = s.charAt(idx) & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 4; round++) {
                acc += (mix | acc) ^ mix & 0x28b;
            }
            // acc ^ acc is zero, so this sets mix to mix * seed.
            mix = mix * this.seed ^ (acc ^ acc);
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateRight(state, this.seed & 0x1f) - (state ^ state);
                acc *= acc;
            }
            // << binds before ^, so acc is XORed with (rotateLeft(mix, shift) ^ (acc << (seed &
            // 0x1f))). This is where the character's low five bits take effect.
            acc ^= Integer.rotateLeft(mix, shift) ^ acc << (this.seed & 0x1f);
            int folded = state ^ ((state | acc) ^ state & 0xe8);
            // state becomes folded - folded², computed with wrap-around, and it is used for the
            // next character. The output character itself takes the low six bits of
            // ((rotateLeft(acc, 26) - state) ^ mix) plus 32.
            state = folded - folded * folded;
            // map to a printable character in 32..95
            out.append((char) (((Integer.rotateLeft(acc, 26) - state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Emits a running 64-bit hash per input element, for at most 32 elements, and uses the same
     * XOR-accumulation as cumulativeHash: out[i] ^ out[i - 1] gives element i's own word.
     */
    public long[] hashLongs(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 345670571;
        int state = reverse ^ 0x149a83ab;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] lanes = new int[3];
            // Parsed as state ^= ((state + state) * 585) ^ rotateRight(acc, seed & 0x1f). The
            // value enters only through the acc update on the next line.
            state ^= (state + state) * 585 ^ Integer.rotateRight(acc, this.seed & 0x1f);
            acc += mix - value ^ acc + value;
            mix = Integer.rotateLeft(state, state & 0x1f) - (state >> (this.seed & 0x1f));
            lanes[0] = Integer.reverseBytes(state) ^ state;
            lanes[1] = mix * mix;
            lanes[2] = state >> (mix & 0x1f);
            for (int lane = 0; lane < 3; lane++) {
                // & binds before ^, so each lane subtracts (lane | state) ^ (state & 0xd1) from
                // acc. Three lanes means three subtractions per element.
                acc -= (lanes[lane] | state) ^ state & 0xd1;
            }
            running ^= (long) (Integer.rotateLeft(acc, 28) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Fills an array of min(length, 32) ints from the evolving acc, state and mix words, then
     * insertion-sorts it in the requested direction. A null array gives an empty array.
     */
    public int[] sortIntsBy(int[] values, boolean descending) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670983;
        int state = reverseBytes ^ 0x149a8547;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int seedNow = this.seed;
            int step = acc + (state * mix + (mix + seedNow) * 37);
            // An unsigned shift followed by a signed comparison. The extra folding of step runs
            // only when state shifted right by its own low five bits is at most 4.
            if (state >>> (state & 0x1f) <= 4) {
                int shifted = step - (mix + seedNow) * 687;
                step = shifted ^ (shifted << (shifted & 0x1f) ^ (Integer.bitCount(shifted) ^ state));
            }
            acc = Integer.rotateLeft(state, step & 0x1f) + (state - state);
            int rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
            int twist = rotateLeft ^ rotateLeft + acc;
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateLeft(twist, this.seed & 0x1f) - (this.seed + twist);
            }
            mix = Integer.reverseBytes(state) ^ state;
            out[idx] = Integer.rotateLeft(acc, 31) - state ^ mix;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int j;
            // Standard insertion shift. With descending set, the test is out[j] < key, so larger
            // values move to the front.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 taken from seven hash bits, then
     * divides by |state| + 1, which is at least 1. Zero stays zero (with its sign), NaN stays NaN,
     * infinities keep their sign, and a null array gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 345670493;
        int state = reverse ^ 0x149a835d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the double's raw bit pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.reverseBytes(mix);
            for (int round = 0; round < 2; round++) {
                mix ^= (Integer.reverse(state) ^ acc) - (mix ^ acc);
            }
            int blend = acc ^ ((state | mix) ^ state & 0x200);
            mix ^= (this.seed + blend) * 201;
            int drift = blend + (state >>> (bits & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                drift = drift + ((Integer.lowestOneBit(state) ^ state) - (Integer.highestOneBit(drift) ^ state))
                        - ((Integer.bitCount(state) ^ state) + ((mix | state) ^ mix & 0x17a));
                rounds = next;
            }
            acc = state * mix - ((state | mix) ^ state & 0x345);
            // The factor is (((rotateLeft(acc, 19) + state) ^ mix) & 0x7f) + 1.0. Casting state to
            // double before Math.abs keeps Integer.MIN_VALUE positive. Example: a masked value of
            // 3 and a state of -9 turn 10.0 into 10.0 * 4 / 10 = 4.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 19) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long hash. Each long is first reduced to 32 bits by XORing
     * its halves, so 0x0000000100000002L contributes 3. A null or empty array returns the packed
     * starting words.
     */
    public long foldLongs(long[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670754;
        int state = bitCount ^ 0x149a8462;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            state -= acc ^ state;
            int rounds = 3;
            // A do-while with rounds 3, 2, 1, so the body runs three times and each pass XORs
            // state with itself plus the round number.
            do {
                mix += acc >> (this.seed & 0x1f);
                state ^= state + rounds;
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int blend = mix + ((state ^ mix) - (mix >>> shift));
            acc = acc ^ Integer.rotateLeft(acc, shift) ^ Integer.rotateLeft(blend, folded & 0x1f);
            mix = blend ^ (state - this.seed ^ (acc + state) * 489);
        }
        // The high half is (rotateLeft(acc, 27) ^ mix ^ state), and the low half is acc, masked so
        // its sign does not reach the high bits.
        return (long) (Integer.rotateLeft(acc, 27) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with the seed. The value enters the starting state, the branch selector
     * and the final tail.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 345670272;
        int carry = reverseBytes ^ 0x149a8280;
        int rounds = 2;
        // Runs twice (rounds 2 then 1), and each pass either scales state or adds carry's top bit
        // into acc.
        do {
            if (((state | rounds) ^ state & 0x3b6) <= rounds) {
                state += (carry ^ carry) - (state + carry) * 425;
            } else {
                acc += Integer.highestOneBit(carry) ^ state;
            }
        } while (--rounds > 0);
        // & binds before ^, so the selector is ((acc | value) ^ (acc & 0x2a4)) & 3, which picks
        // one of four adjustments to state, acc or carry.
        int sel = ((acc | value) ^ acc & 0x2a4) & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel != 2) {
                    state ^= acc + state ^ state * acc;
                } else {
                    delta = acc - acc;
                    acc += delta;
                }
            } else {
                delta = (state | state) ^ state & 0x54;
                acc += delta;
            }
        } else {
            carry += Integer.rotateRight(acc, state & 0x1f) + (carry + acc);
        }
        int blend = state ^ state - acc + seed * state;
        int tail = (value ^ blend) - ((carry | carry) ^ carry & 0x1ec) ^ acc;
        // Parsed as ((rotateLeft(tail, 28) + carry) ^ (blend - ((tail | tail) ^ (tail & 0x39e)))).
        return Integer.rotateLeft(tail, 28) + carry ^ blend - ((tail | tail) ^ tail & 0x39e);
    }

    /**
     * Builds two positive longs from the arguments plus hash-derived offsets, runs Euclid's
     * algorithm on them, and XORs the greatest common divisor with a hash word.
     */
    public long gcdHash(int first, int second) {
        int base = first ^ second ^ seed;
        int state = Integer.reverseBytes(base) ^ 0x149a83a4;
        int acc = 345670564 - (Integer.highestOneBit(base) ^ state ^ state >>> (base & 0x1f)) - (base + first);
        int rounds = 3;
        do {
            int step = base + (state << (acc & 0x1f));
            base = step ^ state * state + step * rounds;
        } while (--rounds > 0);
        int blend = base + (((base | acc) ^ base & 0x1e3) - acc * acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // an offset from 0 to 255 and then 1 makes x and y at least 1, so the modulo below never
        // divides by zero on its first step.
        long x = Math.abs((long) first) + (blend & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid's algorithm: the pair moves to (y, x % y) until the divisor is zero. x = 12,
            // y = 18 gives (18, 12), then (12, 6), then (6, 0), and the method returns 6 XOR the
            // hash word.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative hash
                // word also flips the high 32 bits of the result.
                return prev ^ (blend ^ Integer.rotateLeft(acc, 19) + state);
            }
            y = prev % x;
        }
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes. The key and the seed pick the
     * starting state. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 345670603;
        int carry = bitCount ^ 0x149a83cb;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // A byte is sign-extended in int arithmetic, so (byte) 0xFF takes part as -1. & binds
            // before ^, so the folded term is (state | b) ^ (state & 0x1aa).
            carry ^= carry - carry ^ ((state | b) ^ state & 0x1aa);
            state += carry * b + (b + state);
            int merged = state | state;
            for (int round = 0; round < 3; round++) {
                acc += ((carry | acc) ^ carry & 0xd1) + (state & 0xa ^ merged);
            }
            acc += (Integer.lowestOneBit(carry) ^ state) + (Integer.highestOneBit(acc) ^ acc);
            // The cast keeps only the low eight bits of ((rotateLeft(acc, 2) + carry) ^ state).
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) + carry ^ state);
        }
        return out;
    }

    /**
     * Passes value through hashInt on a new ScrambleHasher created for each call, then mixes that
     * result with the seed.
     */
    public int rehashInt(int value) {
        int hashed = new ScrambleHasher().hashInt(value);
        int state = Integer.bitCount(this.seed ^ hashed) ^ 0x149a837d;
        int blend = (hashed | 0x149a837d) ^ 0x30 ^ state * hashed;
        int spread = blend + (this.seed * 345670525 ^ blend - blend);
        int carry = state + (Integer.rotateLeft(spread, state & 0x1f) - Integer.rotateLeft(345670525, this.seed & 0x1f));
        int seedNow = this.seed;
        int tail = spread ^ spread - seedNow;
        Integer.lowestOneBit(seedNow);
        for (int round = 0; round < 4; round++) {
            // Nothing in the loop body changes, so carry drops by four times (345670525 >> (seed &
            // 0x1f)).
            carry -= 345670525 >> (this.seed & 0x1f);
        }
        // The result XORs tail, a rotated and masked copy of tail, and carry.
        return tail ^ Integer.rotateLeft(0x149a837d ^ Integer.rotateRight(tail, 29), 15) ^ carry;
    }

    /**
     * Splits the first 64 characters into chunks. A chunk closes when bit 1 of (rotateLeft(acc,
     * 14) ^ mix ^ state) is clear, and the parts concatenate back to that prefix.
     */
    public String[] splitWords(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670342;
        int state = bitCount ^ 0x149a82c6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // A signed comparison with wrap-around, so a large negative mix makes mix - c wrap and
            // can flip which branch runs.
            if (mix - c <= c) {
                state ^= mix ^ state;
                mix += acc + acc;
            } else {
                acc ^= (acc >>> (acc & 0x1f)) + (acc - this.seed);
            }
            mix = mix - (state ^ acc) ^ ((state | c) ^ state & 0x2ec);
            acc += mix * mix;
            int rounds = 3;
            // The body runs three times (rounds 3, 2, 1). Each pass folds acc with the seed and
            // rebuilds state from acc squared.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= acc - this.seed;
                state = (Integer.highestOneBit(state) ^ acc) - acc * acc;
                rounds = next;
            }
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 14) ^ mix ^ state) & 2) == 0) {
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
     * Scrambles one int. The value enters through state and blend, and acc is recomputed from seed
     * + blend.
     */
    public int shuffleInt(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int acc = 345670578;
        Integer.rotateLeft(state, (reverse ^ 0x149a83b2) & 0x1f);
        int blend = 345670578 - value + (0x149a83b2 ^ state);
        Integer.rotateLeft(345670578, value & 0x1f);
        Integer.highestOneBit(blend);
        for (int round = 0; round < 3; round++) {
            acc = (seed + blend) * 409;
        }
        int tail = blend - seed ^ blend;
        // Parsed as (state + (rotateLeft(acc, tail & 0x1f) + ((acc | tail) ^ (acc & 0xed)))) ^
        // (rotateLeft(acc, 9) + tail).
        return state + (Integer.rotateLeft(acc, tail & 0x1f) + ((acc | tail) ^ acc & 0xed)) ^ Integer.rotateLeft(acc, 9) + tail;
    }

    /**
     * Scrambles one int through a three-round acc update, then a selector that adjusts drift or
     * acc before the final combination.
     */
    public int twistInt(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int acc = 345670561;
        int carry = reverse ^ 0x149a83a1;
        int blend = state + ((seed | state) ^ state & 0x303);
        int drift = carry - (reverse - (carry - value));
        // Each of the three rounds folds seed, blend and drift into acc. blend and drift stay
        // fixed inside the loop, so only acc's own feedback differs between rounds.
        for (int round = 0; round < 3; round++) {
            acc = acc - ((Integer.reverseBytes(seed) ^ blend) + (acc + acc) * 341)
                    + ((drift | blend) ^ drift & 0x2b ^ (Integer.reverse(drift) ^ drift));
        }
        // Multiplication binds before &, so the two low bits of acc * drift choose the adjustment.
        int sel = acc * drift & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel != 2) {
                    drift = acc + blend + ((value | blend) ^ blend & 0x15c);
                } else {
                    delta = acc >> (value & 0x1f) ^ seed * blend;
                    acc ^= delta;
                }
            } else {
                delta = (value + drift) * 457 - acc * acc;
                acc ^= delta;
            }
        } else {
            drift -= blend + acc;
        }
        int tail = drift - ((Integer.reverse(acc) ^ drift) - (Integer.bitCount(drift) ^ blend));
        return Integer.rotateLeft(acc, 17) - tail ^ blend;
    }

    /**
     * Splits the first 64 characters into chunks, closing one when bit 2 of (rotateLeft(acc, 6) ^
     * mix ^ state) is clear. Concatenating the parts gives the prefix back.
     */
    public String[] splitSegments(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670726;
        int state = bitCount ^ 0x149a8446;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            for (int round = 0; round < 4; round++) {
                // round runs 0 to 3, so state is compared against 12 after shifts of 0 to 3 bits.
                // Only a shifted value equal to 12 rebuilds state; any other value updates acc.
                if (state << (round & 0x1f) != 12) {
                    int seedNow = this.seed;
                    acc -= acc * seedNow - seedNow * mix;
                } else {
                    state = (state | mix) ^ mix & 0x277;
                }
            }
            int blend = acc ^ (mix + acc ^ acc + c);
            Integer.bitCount(state);
            for (int round = 0; round < 3; round++) {
                mix -= mix ^ state;
            }
            acc = blend ^ (mix ^ c) + (mix + state) * 991;
            int square = state * state;
            // state becomes twice a square, so from the second character on its lowest bit is
            // zero.
            state = square + square;
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 6) ^ mix ^ state) & 4) == 0) {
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
     * Like gcdHash, runs Euclid's algorithm on offset versions of the two arguments, but derives
     * the offsets and the final hash word differently.
     */
    public long gcdBlend(int first, int second) {
        int base = first ^ second ^ this.seed;
        Integer.reverseBytes(base);
        int seedNow = this.seed;
        int acc = 345670896 * seedNow - (base + 345670896);
        int carry = (base + seedNow) * 717;
        int blend = 345670896 - (Integer.highestOneBit(seedNow) ^ acc ^ (carry ^ 0x149a84f0));
        int rounds = 1;
        // rounds starts at 1, so the body runs once and next is 0 inside it.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((blend | next) ^ blend & 0x354) >= carry) {
                carry += ((carry | first) ^ carry & 0x191) - (blend ^ blend);
            } else {
                blend = acc + carry;
            }
            rounds = next;
        }
        int low;
        // & binds before ^, and (carry & 0x10f) ^ carry differs from carry exactly when carry has
        // any bit of 0x10f set.
        if ((carry & 0x10f ^ carry) != carry) {
            low = carry ^ Integer.rotateRight(acc, first & 0x1f) - (blend - first);
        } else {
            low = carry + (acc * 885 + (Integer.bitCount(acc) ^ blend));
        }
        int high = Integer.rotateLeft(acc, first & 0x1f) ^ (acc + first) * 649 ^ blend;
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        // x and y are each at least 1 for the same reason as in gcdHash, so Euclid's loop ends
        // with their gcd.
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XOR (low ^ (rotateLeft(high, 6) - acc)). The int is
                // sign-extended, so a negative value sets the high 32 bits.
                return prev ^ (low ^ Integer.rotateLeft(high, 6) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Spreads the first 64 characters over 12 counters. Each character adds 1 to 4 to one counter,
     * so the counts sum to between limit and 4 × limit; an empty string gives twelve zeros.
     */
    public int[] charHistogram(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 345670222;
        int state = reverse ^ 0x149a824e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            int blend = mix ^ (state >>> (mix & 0x1f)) + (acc + c);
            // A signed comparison, so the branch depends on how blend + c wraps.
            if (blend + c <= state) {
                acc ^= (acc | blend) ^ acc & 0x113;
                blend ^= ((state | state) ^ state & 0x1c3) + Integer.rotateRight(state, c & 0x1f);
            } else {
                acc -= this.seed ^ acc;
            }
            mix = blend - (acc >>> (state & 0x1f));
            state -= this.seed ^ mix ^ (state + mix) * 17;
            // Masking with 0x7fffffff clears the sign bit, so % 12 yields an index from 0 to 11
            // and never a negative one.
            counts[((Integer.rotateLeft(acc, 14) + state ^ mix) & 0x7fffffff) % 12] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes each of at most 32 values and insertion-sorts the hashes in the requested direction.
     * pos ends at 1 for the same reason as in insertionSortInts.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670143;
        int state = bitCount ^ 0x149a81ff;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            int seedNow = this.seed;
            state += mix << (seedNow & 0x1f) ^ ((mix | mix) ^ mix & 0x44);
            int blend = acc + (seedNow ^ acc);
            mix = mix ^ mix * seedNow ^ blend;
            // Two bits of state rotated by its own low five bits pick one of the acc formulas
            // below. blend and mix from this step feed each of them.
            int sel = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            acc = mix + mix - Integer.rotateLeft(blend, mix & 0x1f);
                        } else {
                            delta = state - value;
                            acc = blend ^ delta;
                        }
                    } else {
                        delta = (blend + blend) * 819 - (this.seed + blend);
                        acc = blend ^ delta;
                    }
                } else {
                    acc = Integer.rotateRight(state, mix & 0x1f);
                }
            } else {
                acc = blend - ((mix << (mix & 0x1f)) + (Integer.highestOneBit(mix) ^ state));
            }
            // Parsed as (rotateLeft(acc, 18) + state) ^ mix.
            out[idx] = Integer.rotateLeft(acc, 18) + state ^ mix;
            idx++;
        }
        // insertion sort
        for (; pos < count; pos++) {
            int key = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and chunks them, so "abc" is processed as
     * 'c', 'b', 'a' and the parts concatenate to "cba". For longer strings the walk starts at
     * index 63.
     */
    public String[] splitReversed(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670553;
        int state = bitCount ^ 0x149a8399;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int spread = mix + (mix - mix - ((acc | mix) ^ acc & 0x1e2));
            int blend = state ^ spread + spread - (state + state);
            acc ^= acc - acc;
            mix = ((spread | acc) ^ acc & 0x3af) - ((blend | c) ^ blend & 0x3e5);
            state = blend + blend * blend;
            int rounds = 4;
            do {
                // Only a product seed * state exactly equal to acc takes the first branch. The
                // do-while runs four times, with rounds 4 down to 1.
                if (this.seed * state == acc) {
                    acc += (acc >>> (state & 0x1f)) - ((mix | mix) ^ mix & 0x275);
                } else {
                    state += mix - rounds + Integer.rotateLeft(mix, rounds & 0x1f);
                }
            } while (--rounds > 0);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 27) + state ^ mix) & 4) == 0) {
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
     * Splits the first 64 characters into a list of chunks, closing one when bit 1 of
     * ((rotateLeft(acc, 20) + state) ^ mix) is clear.
     */
    public List<String> splitAlternating(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670264;
        int state = bitCount ^ 0x149a8278;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            int spread = mix + ((acc | acc) ^ acc & 0x210 ^ this.seed + acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The body runs twice (rounds 2, 1), feeding spread into both acc and state.
                acc += Integer.rotateLeft(spread, this.seed & 0x1f) ^ (state + acc) * 391;
                state += (state + spread) * 555;
                rounds = next;
            }
            // acc ^ acc cancels, so blend is acc ^ c, which is how the character enters mix and
            // acc below.
            int blend = acc ^ acc ^ (acc ^ c);
            int seedNow = this.seed;
            mix = spread + (((spread | seedNow) ^ spread & 0xbf) + blend * spread);
            state -= blend - blend;
            acc = blend ^ blend - seedNow;
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 20) + state ^ mix) & 2) == 0) {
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
     * Groups transformed values into up to 12 buckets keyed 0 to 11. Each stored entry is value ^
     * state, not the original value. The LinkedHashMap lists buckets in order of first use, and
     * only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670558;
        int state = bitCount ^ 0x149a839e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Only the low two bits of acc squared pick the mix update, so this selector depends
            // on acc alone and not on the current value.
            int sel = acc * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= (mix + mix) * 105 + (Integer.reverseBytes(mix) ^ state);
                } else {
                    mix = (mix + state) * 761;
                }
            } else {
                mix += (acc | state) ^ acc & 0x77;
            }
            acc += acc - state - (this.seed ^ state);
            int blend = Integer.rotateLeft(mix, state & 0x1f) ^ mix << (value & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The four rounds compare mix ^ next with mix for next = 3, 2, 1, 0. A round where
                // the XOR does not raise mix XORs the value into blend.
                if ((mix ^ next) <= mix) {
                    blend ^= value;
                } else {
                    blend += mix - mix + (blend ^ blend);
                }
                rounds = next;
            }
            state = blend ^ acc ^ this.seed * mix;
            // Clearing the sign bit before % 12 keeps the key from 0 to 11. Within a bucket,
            // values keep their input order.
            int bucket = ((Integer.rotateLeft(acc, 5) - state ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Same grouping idea with five buckets keyed 0 to 4. A TreeMap returns buckets in ascending
     * key order, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670340;
        int state = reverseBytes ^ 0x149a82c4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as (state - seed) & 3.
            int sel = state - this.seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = mix >> (state & 0x1f);
                    } else {
                        acc += Integer.lowestOneBit(value) ^ state;
                    }
                } else {
                    mix = (mix + state) * 389 ^ Integer.rotateRight(acc, value & 0x1f);
                }
            } else {
                int merged = state ^ mix;
                // merged ^ merged is zero, so this branch leaves acc unchanged.
                acc ^= merged ^ merged;
            }
            int blend = state + (Integer.rotateRight(state, this.seed & 0x1f) ^ acc << (state & 0x1f));
            mix = (mix ^ (acc + blend) * 983 + (mix - acc)) - (blend + value) * 693;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc ^ blend - blend + Integer.rotateRight(acc, acc & 0x1f)) - (mix - blend);
                rounds = next;
            }
            int folded = blend ^ (this.seed + mix) * 799;
            state = folded ^ folded * folded;
            // The sign bit is cleared before % 5, so the key stays from 0 to 4. Each list stores
            // value ^ state in input order.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Re-keys a map like hashMapEntries, but the suffix comes from each key's String.hashCode
     * together with the running mix and acc. Equal keys at different positions can therefore get
     * different suffixes, and output order follows the input map's iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x149a830d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // A null key was already turned into "null" above, so hashCode is always called on a
            // non-null string.
            int hashCode = key.hashCode();
            int blend = mix + (acc ^ 0x149a830d ^ mix * 345670413);
            mix = blend ^ blend * hashCode + Integer.rotateRight(blend, this.seed & 0x1f);
            acc = 345670413 - this.seed + (hashCode + mix) * 29;
            int rounds = 2;
            // The body runs twice, with rounds 2 then 1, and each pass rebuilds mix from mix and
            // acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int merged = (mix | acc) ^ acc & 0x6d;
                mix = merged ^ (rounds + 345670412) * 763 - (merged ^ acc);
                rounds = next;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(345670413, 18) ^ mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes each of at most 32 values, then selection-sorts the hashes the same way as
     * selectionSortInts.
     */
    public int[] sortIntsBySelection(int[] values, boolean descending) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670650;
        int state = reverseBytes ^ 0x149a83fa;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // state -= state - acc leaves state equal to acc.
            state -= state - acc;
            mix = (mix ^ mix * value ^ Integer.highestOneBit(value)) - Integer.rotateLeft(state, this.seed & 0x1f);
            // With state equal to acc, this test holds whenever acc is non-zero.
            if (state - acc != state) {
                acc = Integer.rotateRight(acc, this.seed & 0x1f) + Integer.rotateLeft(mix, acc & 0x1f);
                state += state * acc + ((this.seed | acc) ^ acc & 0xa8);
            } else {
                mix = ((mix | state) ^ state & 0x2b4) - (state + acc) * 785;
            }
            out[idx] = Integer.rotateLeft(acc, 20) - state ^ mix;
        }
        // selection sort
        int next;
        for (; pos < count; pos = next) {
            int scan;
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and returns the chunks in that reversed
     * order; "abc" gives parts that concatenate to "cba".
     */
    public List<String> splitReversedList(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 345670400;
        int state = reverse ^ 0x149a8300;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int blend = state ^ (mix + c) * 601;
            mix -= (mix + acc) * 129 + (Integer.bitCount(c) ^ blend);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Rotating acc by mix's low five bits and comparing it signed with acc picks the
                // branch. rounds 2 and 1 each recheck it, because acc can change after the first
                // pass.
                if (Integer.rotateLeft(acc, mix & 0x1f) > acc) {
                    acc += blend + acc;
                } else {
                    blend = mix - mix - (blend & 0x192 ^ (blend | blend));
                }
                rounds = next;
            }
            // Only a wrapped product mix * c exactly equal to 14 takes the second branch.
            if (mix * c != 14) {
                mix = Integer.highestOneBit(this.seed) ^ blend;
                state = blend - (blend ^ acc);
            } else {
                state = (blend & 0x26c ^ (blend | mix)) + (acc + acc);
            }
            acc -= state >>> (this.seed & 0x1f);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 7) - state ^ mix) & 4) == 0) {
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
     * Combines two ints. The branch selector (345670106 + first) & 3 depends only on first, so the
     * path taken changes with first even when base is the same.
     */
    public int mixHash(int first, int second) {
        int base = second ^ first ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 345670106;
        int state = bitCount ^ 0x149a81da ^ base;
        int offset = state - 5;
        int spread = base + Integer.rotateLeft(345670106, 26);
        int blend = spread + (offset ^ offset ^ (345670106 + spread) * 301);
        int sel = 345670106 + first & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    // state - -345670101 is state + 345670101.
                    blend = (seed ^ blend) + (state - -345670101);
                } else {
                    acc = 345670106 - (blend - blend);
                }
            } else {
                blend = state - -345670101 ^ offset - offset;
            }
        } else {
            blend += first * offset;
        }
        // The result is rotateLeft(acc, 22) ^ blend ^ offset. acc changes only in the sel == 2
        // branch.
        return Integer.rotateLeft(acc, 22) ^ blend ^ offset;
    }

    /**
     * Groups transformed values into up to seven buckets keyed 0 to 6, in ascending key order. The
     * values are read from the last kept element backwards, so each bucket lists its entries in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670102;
        int state = reverseBytes ^ 0x149a81d6;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            // With count capped at 32, this reads values[31] down to values[0] for a longer array,
            // so elements past index 31 are never read.
            int value = values[count - 1 - idx];
            if (acc >>> (value & 0x1f) <= 7) {
                state = mix ^ mix ^ this.seed * acc;
            } else {
                acc -= (acc | state) ^ acc & 0x101 ^ state - this.seed;
            }
            int blend = (state >> (mix & 0x1f)) - ((mix | value) ^ mix & 0xd1);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = blend >> (blend & 0x1f);
                mix += blend + next;
                rounds = next;
            }
            // mix += mix + mix triples mix, with wrap-around.
            mix += mix + mix;
            state = blend - (((mix | mix) ^ mix & 0x242) - (acc + blend));
            int spread = (mix >>> (mix & 0x1f)) + (this.seed ^ mix);
            acc = spread ^ ((spread | spread) ^ spread & 0x218);
            int bucket = ((Integer.rotateLeft(acc, 25) ^ mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into a list of chunks. A chunk closes when bit 1 of
     * (rotateLeft(acc, 20) ^ mix ^ state) is clear, and the parts concatenate back to the prefix.
     */
    public List<String> splitMarked(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670568;
        int state = bitCount ^ 0x149a83a8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            acc ^= state << (state & 0x1f) ^ (Integer.bitCount(acc) ^ mix);
            int seedNow = this.seed;
            int blend = mix - (Integer.lowestOneBit(seedNow) ^ mix ^ acc - seedNow);
            state -= (blend ^ blend) - (acc + c) * 779;
            // XOR with the lowest set bit clears it. The comparison is signed, so a negative blend
            // also takes the first branch.
            if ((Integer.lowestOneBit(blend) ^ blend) < 16) {
                mix = acc - this.seed - Integer.rotateLeft(blend + ((acc | state) ^ acc & 0x87), state & 0x1f);
            } else {
                mix = this.seed * acc;
            }
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 20) ^ mix ^ state) & 2) == 0) {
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
     * Spreads the first 64 characters, read from last to first, over six counters. Each character
     * adds 1 to 4, so an empty string gives six zeros.
     */
    public int[] countLetters(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670843;
        int state = reverseBytes ^ 0x149a84bb;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int shift = c & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 4; round++) {
                mix += Integer.reverseBytes(state) ^ acc ^ (mix ^ state);
            }
            int spread = acc - Integer.rotateRight(state, this.seed & 0x1f);
            // Parsed as (mix - c) & 3, which picks one of four ways to build blend from mix,
            // spread and the character.
            int sel = mix - c & 3;
            int blend;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        blend = mix + (spread + spread ^ ((mix | c) ^ mix & 0x2e8));
                    } else {
                        delta = (state << (this.seed & 0x1f)) + (spread - state);
                        blend = mix - delta;
                    }
                } else {
                    delta = Integer.bitCount(c) ^ mix;
                    blend = mix - delta;
                }
            } else {
                blend = mix ^ ((mix | c) ^ mix & 0x197);
            }
            int folded = state + (this.seed ^ blend);
            mix = blend ^ Integer.reverseBytes(spread) ^ ((c | spread) ^ spread & 0x3b0);
            state = folded + (folded >>> shift ^ folded + mix);
            acc = spread ^ spread - mix - Integer.rotateRight(state, mix & 0x1f);
            // The index is the sign-cleared word % 6, from 0 to 5. The increment (state & 3) + 1
            // is from 1 to 4.
            counts[((Integer.rotateLeft(acc, 16) ^ mix ^ state) & 0x7fffffff) % 6] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of at most 32 values to one output int in the same position. The value enters
     * state inside the two-round loop, and the state carries into later elements.
     */
    public int[] mixInts(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670416;
        int state = reverseBytes ^ 0x149a8310;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            mix = mix & 0x276 ^ (mix | acc) ^ ((state | state) ^ state & 0x54);
            int rounds = 2;
            do {
                // The two passes (rounds 2 then 1) compare mix - state signed against the round
                // number, so each pass can take a different branch.
                if (mix - state >= rounds) {
                    state -= (state ^ state) - (mix ^ value);
                } else {
                    state += (acc + acc) * 379 - (Integer.reverse(state) ^ mix);
                }
            } while (--rounds > 0);
            state += acc & 0x30a ^ (acc | mix);
            acc = this.seed ^ state;
            out[idx] = Integer.rotateLeft(acc, 6) - state ^ mix;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long, reading from the last kept element backwards. Each
     * long is first reduced to the XOR of its two halves.
     */
    public long foldLongsReversed(long[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670163;
        int state = reverseBytes ^ 0x149a8213;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int blend = mix & 0x3c2 ^ (mix | acc);
            // Parsed as (state + folded) & 3, so the folded input decides which update runs.
            int sel = state + folded & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += acc - state - (Integer.reverse(state) ^ acc);
                    } else {
                        Integer.highestOneBit(blend);
                    }
                } else {
                    acc -= folded * acc + (acc >>> (state & 0x1f));
                }
            } else {
                state -= Integer.reverseBytes(blend) ^ acc;
            }
            Integer.rotateLeft(state, acc & 0x1f);
            mix = (state | state) ^ state & 0x111;
        }
        // Packs (rotateLeft(acc, 1) ^ mix ^ state) into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 1) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Re-keys a map like hashKeys, with a three-round fold of each key's hashCode into blend and
     * state. Null keys and values become "null", the result follows input iteration order, and a
     * colliding new key keeps the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670962;
        int state = bitCount ^ 0x149a8532;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int blend = acc - (mix - state ^ acc >> (state & 0x1f));
            int spread = mix - (mix + hashCode) * 555;
            for (int round = 0; round < 3; round++) {
                // Each round XORs blend with a rotation of spread and with blend ^ hashCode, and
                // state takes in (blend + round) * 577.
                blend ^= Integer.rotateRight(spread, blend & 0x1f) ^ (blend ^ hashCode);
                state ^= (blend + round) * 577;
            }
            int seedNow = this.seed;
            acc = blend - blend * seedNow;
            mix = (spread ^ seedNow * spread) + (state - hashCode);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints: two rounds build state from base, and blend is updated once before the
     * result is formed.
     */
    public int shiftMix(int first, int second) {
        int base = second ^ first ^ seed;
        int state = Integer.reverse(base) ^ 0x149a8200;
        for (int round = 0; round < 2; round++) {
            int step = 345670144 + state;
            // Only when step * 615 exactly equals base, with wrap-around, is state rebuilt from
            // base; otherwise it is reduced by a step-based term.
            if (step * 615 == base) {
                state = base * base + 345670144;
            } else {
                state -= step * 147 + (Integer.reverse(seed) ^ state);
            }
        }
        int offset = 0x29350400 ^ base - first;
        int blend = offset + (base + offset);
        int rotateRight = Integer.rotateRight(state, blend & 0x1f);
        int diff = state - state;
        int tail = rotateRight - diff;
        int rounds = 1;
        // rounds starts at 1, so the body runs once and the next check returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Parsed as (rotateLeft(blend, 30) + state) ^ (tail - diff).
                return Integer.rotateLeft(blend, 30) + state ^ tail - diff;
            }
            blend = (state + next) * 375 - ((tail | tail) ^ tail & 0xf7) ^ Integer.rotateLeft(blend, first & 0x1f) + (state >>> (blend & 0x1f));
            rounds = next;
        }
    }

    /**
     * Folds up to 16 rows and up to 16 cells per row into one long. Null rows are skipped, and a
     * null grid returns the packed starting words.
     */
    public long hashNested(int[][] grid) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 345670932;
        int state = reverseBytes ^ 0x149a8514;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    // Reads each row from its last kept cell to its first. For a row of 20 cells,
                    // indexes 15 down to 0 are read.
                    int value = grid[row][limit - 1 - col];
                    int shift = state & 0x1f;
                    int rotateLeft = Integer.rotateLeft(acc, shift);
                    // Two low bits of mix ^ state choose how the rotated acc or mix is adjusted
                    // before state and acc are rebuilt.
                    int sel = (mix ^ state) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                rotateLeft <<= shift;
                            }
                        } else {
                            Integer.lowestOneBit(rotateLeft);
                            Integer.lowestOneBit(this.seed);
                        }
                    } else {
                        mix += state ^ rotateLeft;
                    }
                    state = (mix + mix) * 477;
                    // The cell value enters only here, through (value + state) * 49.
                    acc = rotateLeft - ((value + state) * 49 + (mix >> (rotateLeft & 0x1f)));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints. The shift amount comes from first alone, so the argument order matters.
     */
    public int rotateMix(int first, int second) {
        int state = Integer.reverse(second ^ first ^ seed) ^ 0x149a83e1;
        int shift = first & 0x1f;
        // >> is an arithmetic shift, so a negative state keeps its sign bits.
        int shifted = state >> shift;
        int blend = state - (shifted - state);
        for (int round = 0; round < 2; round++) {
            // blend -= blend - shifted sets blend to shifted on every round.
            blend -= blend - shifted;
        }
        int mixed = 0x149a83e1 ^ (blend << 1 ^ (shifted ^ first));
        int tail = blend ^ Integer.rotateRight(shifted, shift);
        int rounds = 4;
        do {
            // The do-while runs four times (rounds 4 to 1). Each pass either rebuilds tail from
            // shifted and first or adds mixed * rounds.
            if ((Integer.lowestOneBit(shifted) ^ tail) > rounds) {
                tail = shifted * first + (tail ^ Integer.reverse(first));
            } else {
                tail += mixed * rounds;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(mixed, 6) - tail ^ shifted;
    }

    /**
     * Maps each of at most 32 values to one output int in the same position, carrying acc, state
     * and mix from element to element.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 345670031;
        int state = bitCount ^ 0x149a818f;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int spread = acc + (acc - this.seed + (acc - state));
            mix ^= state + state - ((mix | spread) ^ mix & 0x2fb);
            int blend = (spread ^ Integer.reverseBytes(mix)) - ((mix | value) ^ mix & 0x2de);
            state ^= mix * blend;
            // A signed comparison chooses whether acc and mix are both rebuilt or only acc is.
            if (((blend | mix) ^ blend & 0x1a1) <= mix) {
                acc = blend ^ (mix + blend) * 681 - (state ^ mix);
                mix += Integer.rotateRight(acc, acc & 0x1f) + (mix ^ acc);
            } else {
                acc = ((state | value) ^ state & 0x93) + ((state | mix) ^ state & 0x73);
            }
            out[idx] = Integer.rotateLeft(acc, 11) + state ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with the starting state chosen by key ^
     * seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 345670924;
        int carry = reverse ^ 0x149a850c;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte b = data[idx];
            int shift = state & 0x1f;
            // Rotating carry by shift gives carry back when shift is 0 or when carry's bits repeat
            // under rotation, as with 0 or -1.
            if (Integer.rotateRight(carry, shift) == carry) {
                acc -= state >> shift;
                state ^= Integer.rotateLeft(carry, seed & 0x1f);
            } else {
                acc -= acc << (b & 0x1f) ^ (state ^ acc);
            }
            int blend = state ^ (carry + carry) * 479 ^ (Integer.highestOneBit(seed) ^ carry);
            int spread = carry ^ (carry ^ blend);
            state = blend + (spread >>> (seed & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int turn = state & 0x1f;
                // All three rounds rotate by the same state bits, because state does not change
                // inside the loop.
                acc = Integer.rotateRight(acc, turn) - Integer.rotateRight(spread, turn);
                rounds = next;
            }
            carry = spread + (spread << (state & 0x1f));
            // The cast keeps the low eight bits of rotateLeft(acc, 9) ^ state ^ carry.
            out[idx] = (byte) (Integer.rotateLeft(acc, 9) ^ state ^ carry);
        }
        return out;
    }

    /**
     * Combines two ints. A signed comparison on a wrapped product picks whether state or acc is
     * adjusted first.
     */
    public int combineInts(int first, int second) {
        int base = second ^ first ^ this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 345670303;
        int state = bitCount ^ 0x149a829f;
        if (345670303 * state < state) {
            int blend = (state ^ Integer.highestOneBit(first)) + (345670303 >> (first & 0x1f));
            state = blend - (Integer.rotateLeft(345670303, 31) ^ Integer.rotateLeft(blend, 31));
        } else {
            acc = 0x149a829f ^ (base ^ 0x149a829f) - Integer.rotateRight(345670303, 0x1f & this.seed);
        }
        int seedNow = this.seed;
        int scaled = (acc + seedNow) * 569;
        // acc ^ acc cancels inside the second term, which leaves (seedNow + scaled) * 865.
        return scaled ^ (acc ^ acc ^ (seedNow + scaled) * 865) ^ Integer.rotateLeft(acc, 25) - (state + (acc - seedNow - (first + acc)) ^ base * acc);
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. The key and the seed set the starting
     * state.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 345670708;
        int carry = reverse ^ 0x149a8434;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int seedNow = this.seed;
            acc ^= carry * state ^ acc << (seedNow & 0x1f);
            // b is sign-extended, so a byte of 0x80 multiplies carry by -128.
            carry ^= carry * b;
            state -= Integer.reverse(seedNow) ^ state;
            for (int round = 0; round < 3; round++) {
                state += state - state;
                carry += carry + carry - (carry ^ acc);
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The two passes compare a rotated acc with next (1, then 0) as signed ints.
                if (Integer.rotateLeft(acc, state & 0x1f) < next) {
                    state ^= (acc | b) ^ acc & 0x73;
                } else {
                    carry ^= Integer.rotateLeft(carry, next & 0x1f) - (acc + next);
                }
                rounds = next;
            }
            out[idx] = (byte) (Integer.rotateLeft(acc, 31) ^ state ^ carry);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on offset versions of the two arguments, like gcdHash and gcdBlend,
     * with its own offsets from acc and blend.
     */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ this.seed;
        Integer.reverseBytes(base);
        int seedNow = this.seed;
        int acc = 345670675 + (345670675 >> (seedNow & 0x1f));
        int carry = ((acc | first) ^ acc & 0x7a) + (base << (first & 0x1f));
        int blend = base & 9 ^ (base | seedNow);
        // Only when seedNow + acc is below 12, after wrap-around, is acc rebuilt; otherwise carry
        // becomes blend - acc.
        if (seedNow + acc < 12) {
            acc = acc * blend - (carry ^ carry);
        } else {
            carry = blend - acc;
        }
        int tail = (acc | acc) ^ acc & 0xb0 ^ carry;
        long x = Math.abs((long) first) + (blend & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XOR (blend ^ (rotateLeft(acc, 12) - tail)), with the int
                // sign-extended to long.
                return prev ^ (blend ^ Integer.rotateLeft(acc, 12) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes each of at most 32 values and selection-sorts the hashes as in selectionSortInts.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 345670469;
        int state = reverse ^ 0x149a8345;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateLeft(acc, this.seed & 0x1f);
            Integer.reverseBytes(state);
            Integer.reverse(acc);
            // Four rounds of state = (state ^ mix) + state * mix, with wrap-around.
            for (int round = 0; round < 4; round++) {
                state = (state ^ mix) + state * mix;
            }
            int blend = acc - ((state | acc) ^ state & 0x1bc);
            int seedNow = this.seed;
            int carry = mix ^ state * seedNow - (blend + seedNow) * 951;
            // The value enters acc only as a shift amount for state, through its low five bits.
            acc = (blend << (seedNow & 0x1f)) - (state >>> (value & 0x1f));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - this.seed != carry) {
                    carry -= carry - carry + (state - state);
                } else {
                    acc ^= (state + carry) * 685;
                }
                rounds = next;
            }
            mix = carry - ((this.seed ^ acc) + ((value | state) ^ state & 0xd));
            out[idx] = Integer.rotateLeft(acc, 10) ^ mix ^ state;
        }
        // selection sort
        int next;
        for (; pos < count; pos = next) {
            int scan;
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, skipping null rows and reading each row
     * from its last kept cell to its first. The low 32 bits of the result are the fixed starting
     * constant, so only the high half reflects the grid.
     */
    public long foldNested(int[][] grid) {
        int mix = this.seed;
        int acc = Integer.bitCount(mix) ^ 0x149a821e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = grid[row][limit - 1 - col];
                    int spread = (mix ^ 345670174 * value) - (this.seed ^ acc);
                    int blend = spread ^ (Integer.bitCount(spread) ^ spread);
                    int seedNow = this.seed;
                    // The selector depends only on the seed, so for a given seed every cell takes
                    // the same branch.
                    int sel = 345670174 * seedNow & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            mix = blend + ((acc | blend) ^ acc & 0x1a7);
                        } else {
                            mix = blend - (acc ^ 0x149a821e);
                        }
                    } else {
                        mix = blend ^ blend >>> (value & 0x1f);
                    }
                    int delta;
                    // Adding the same constant to both sides keeps equality under wrap-around, so
                    // this tests whether acc is zero.
                    if (345670174 + acc == 345670174) {
                        mix ^= acc >>> (seedNow & 0x1f);
                        delta = 345670174 - mix - (acc << 30);
                    } else {
                        delta = Integer.rotateLeft(mix, value & 0x1f) + ((acc | acc) ^ acc & 0x369);
                    }
                    acc -= delta;
                }
            }
        }
        return (long) (Integer.rotateLeft(345670174, 29) - acc ^ mix) << 32 ^ 345670174 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s with a key. The key and the seed set the starting state,
     * and a null string is hashed as empty.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 345670863;
        int carry = reverse ^ 0x149a84cf;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            int blend = acc ^ state << (carry & 0x1f);
            int spread = carry - (blend * carry + (seed ^ carry));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison with wrap-around: spread - state is below spread when state is
                // positive, unless the subtraction wraps.
                if (spread - state < spread) {
                    blend ^= blend + spread;
                } else {
                    blend -= state + spread - (state - state);
                }
                rounds = next;
            }
            carry = blend + blend ^ (state & 0x93 ^ (spread | state));
            // blend - blend is zero, so for any non-empty s state is zero once the loop ends. For
            // an empty s it stays key ^ seed.
            state = blend - blend;
            acc = blend - (blend - c ^ seed + blend);
        }
        return Integer.rotateLeft(acc, 25) - carry ^ state;
    }
}
