/*
 * Derives seed-dependent digests, tags, splits, bucket counts, sorted arrays and scaled copies
 * from arrays, strings, maps and int pairs. Each method starts a few int locals (named key, state,
 * mix or acc) from the seed field and a method-specific constant. It walks a capped prefix of its
 * input, stirring those locals with wrapping int arithmetic, then reads the final locals to build
 * its output. No method writes a field, so calls may come in any order, and each result depends
 * only on the arguments and the seed value read during the call. scrambleWithMixer also depends on
 * HashMixer12.
 */
package app.hash124;

import app.hash79.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-keyed one-way scrambler. Every method mixes its input with the seed
 * and caps the amount of input it reads (32 elements, 64 characters or a
 * 16 x 16 grid).
 */
public final class Scrambler {

    /**
     * Every method reads this field when it runs rather than a copy taken earlier, so reassigning
     * it changes the output of all later calls. Many methods reduce it with & 0x1f to get a
     * rotation or shift distance from 0 to 31, and in those places only its low five bits matter.
     */
    public int seed = 412130;
    public final long stamp;

    /**
     * Only stamp is set here; seed keeps its field initializer, so every new instance starts from
     * the same seed and gives identical outputs until seed is reassigned.
     */
    public Scrambler() {
        stamp = 865067934L;
    }

    /** Folds up to 32 longs into a single 64-bit digest. */
    public long foldLongs(long[] values) {
        // key starts at the seed and is replaced on every element, so each element's effect
        // depends on all elements before it, and reordering the array changes the digest.
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865067955;
        int mix = reverse ^ 0x338fe3b3;
        // A null array counts as empty, and at most 32 elements are read: for 40 longs the last 8
        // never affect the result. With no elements the loop is skipped and the digest comes from
        // the starting locals alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            int rounds = 2;
            long value = values[index];
            // Folds 64 bits to 32 by XORing the high half into the low half. For example,
            // 0x0000000100000001L gives 0x0000000100000000L before the cast and 0 after it, the
            // same as 0L, so those two inputs are indistinguishable from here on.
            int folded = (int) (value ^ value >>> 32);
            int step = key & 0x28f ^ (key | key) ^ (state ^ state);
            key = this.seed * step + step;
            state -= state >> (key & 0x1f) ^ (Integer.highestOneBit(mix) ^ state);
            mix += ((mix | key) ^ mix & 0x30) + (key ^ mix);
            // A do-while always runs its body at least once; starting rounds at 2 makes it run
            // exactly twice per element, and folded is mixed into mix each time.
            do {
                int next = mix + folded + (mix + state) * 295;
                mix = ((next | next) ^ next & 0x279) + (next - key);
            } while (--rounds > 0);
        }
        // Precedence sets the layout: - binds before ^, << before the outer ^, and & before that
        // ^. The high 32 bits are therefore (rotateLeft(state, 2) - mix) ^ key and the low 32 bits
        // are state read as unsigned. Without the mask, a state of -1 would sign-extend and flip
        // every bit of the high half.
        return (long) (Integer.rotateLeft(state, 2) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /** Scrambles a single int through a small table of derived values. */
    public int scrambleInt(int value) {
        // The array only stages four derived values so that the loop below can fold them into
        // state in a fixed order.
        int[] parts = new int[4];
        int reverse = Integer.reverse(seed ^ value);
        int state = 865068845;
        int mix = reverse ^ 0x338fe72d;
        // swapped depends on the seed alone, not on value, so it acts as a per-instance constant;
        // the table, the rounds and the final expression all reuse it.
        int swapped = Integer.reverseBytes(seed) ^ 0x338fe72d;
        parts[0] = mix + swapped;
        // The shift distance is value's low five bits, so values that differ only above bit 4 give
        // the same entry here: value 33 and value 1 both shift by 1.
        parts[1] = 865068845 >> (value & 0x1f);
        parts[2] = mix + value;
        parts[3] = Integer.rotateLeft(swapped, seed & 0x1f);
        // & binds tighter than ^, so each step subtracts (entry | state) ^ (state & 0x44). Later
        // entries therefore see the state left by earlier ones.
        for (int index = 0; index < 4; index++) {
            state -= (parts[index] | state) ^ state & 0x44;
        }
        int acc = mix + (Integer.lowestOneBit(seed) ^ mix);
        // Exactly two rounds. Integer.highestOneBit(round) is 0 in the first and 1 in the second,
        // so apart from the evolving acc only that term separates them.
        for (int round = 0; round < 2; round++) {
            int next = acc ^ seed + acc;
            acc = next ^ (Integer.reverseBytes(next) ^ state) + (Integer.highestOneBit(round) ^ swapped);
        }
        int folded = swapped + acc - (value ^ acc);
        // int multiplication wraps silently, so the 473 here and the 917 below never throw; only
        // the low 32 bits of each product are kept.
        int spread = acc + (folded + acc) * 473;
        // This parses as rotateLeft(folded, 3) ^ (swapped - (spread + folded) * 917) ^ spread,
        // because * and - bind before ^.
        return Integer.rotateLeft(folded, 3) ^ swapped - (spread + folded) * 917 ^ spread;
    }

    /** Combines two ints into one. */
    public int combine(int first, int second) {
        // XOR is symmetric, so combine(a, b) and combine(b, a) start from the same base; the
        // argument order matters only where first is used on its own below.
        int base = second ^ first ^ this.seed;
        int reverse = Integer.reverse(base);
        int state = 865068818;
        int mix = reverse ^ 0x338fe712;
        int key = this.seed;
        // The shift distance comes from the seed's low five bits. Java masks an int shift distance
        // this way anyway, so & 0x1f only makes the 0 to 31 range explicit.
        int acc = mix ^ (mix << (key & 0x1f) ^ (865068818 + key) * 357);
        for (int rounds = 3; rounds > 0; rounds--) {
            if ((base ^ base) != 11) {
                acc += Integer.rotateLeft(base, acc & 0x1f);
            } else {
                state += (state | acc) ^ state & 0x15c ^ state - acc;
            }
        }
        int folded = base + (acc - state ^ state + state);
        // first is added on its own here, which breaks the symmetry of base, so swapping the two
        // arguments can change the result.
        int sum = state + (first + folded);
        int total = sum + (sum - sum);
        // This parses as (rotateLeft(total, 11) + (acc - total * acc)) ^ folded.
        return Integer.rotateLeft(total, 11) + (acc - total * acc) ^ folded;
    }

    /** Hashes the first 64 characters of a string together with a salt. */
    public int hashString(String text, int salt) {
        // salt and seed are merged before any mixing. Two calls with the same salt ^ seed start
        // from the same mix and differ only where the seed is used alone inside the loop.
        int mix = salt ^ this.seed;
        int reverse = Integer.reverse(mix);
        int state = 865068860;
        int acc = reverse ^ 0x338fe73c;
        // A null text is hashed exactly like the empty string: hashString(null, s) equals
        // hashString("", s) for any s. With no characters the result is built from the starting
        // locals only.
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read, so two strings that agree on their first 64 characters
        // always hash alike. chars are UTF-16 code units, so a supplementary character uses two of
        // the 64.
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            // The character enters only here, added last. By precedence the expression is state +
            // (((acc + state) * 693) ^ (reverse(mix) ^ state)) + c.
            int step = state + ((acc + state) * 693 ^ (Integer.reverse(mix) ^ state)) + c;
            int rounds = 3;
            int current;
            // Three rounds: rounds is 3, 2 and 1 inside the body, so the (acc + rounds) * 35 term
            // differs each time. current ends up holding the seed and is used for mix after the
            // loop.
            do {
                int rotateRight = Integer.rotateRight(mix, this.seed & 0x1f);
                current = this.seed;
                step -= rotateRight - (acc + current);
                acc -= step + acc + (acc + rounds) * 35;
            } while (--rounds > 0);
            state = step + (step + step) * 911;
            // mix for the next character is acc times the seed, so with a seed of 0 mix becomes 0
            // after every character.
            mix = acc * current;
        }
        return Integer.rotateLeft(state, 5) + acc ^ mix;
    }

    /** Scrambles a single int starting from its bit count. */
    public int scrambleBits(int value) {
        int mixed = seed ^ value;
        // bitCount gives 0 to 32, so this first step takes in only how many bits of seed ^ value
        // are set; the bits themselves enter through spread below.
        int acc = Integer.bitCount(mixed) ^ 0x338fe74e;
        // Rotates mixed by its own low five bits and XORs it back. When those bits are 0 the
        // rotation is the identity and spread is 0: mixed = 32 gives rotateRight(32, 0) = 32 and
        // spread = 32 ^ 32 = 0.
        int spread = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f);
        for (int rounds = 3; rounds > 0; rounds--) {
            // Under wrapping arithmetic s + s == s holds only for s == 0, so this branch runs only
            // when spread is zero, as in the example above. The else branch recomputes spread from
            // an acc that it leaves unchanged, so repeated else rounds assign the same value.
            if (spread + spread == spread) {
                acc = seed ^ 0x338fe74e;
            } else {
                spread = Integer.reverseBytes(acc) ^ 0x338fe74e;
            }
        }
        int combined = acc ^ spread;
        int offset = 865068878 + combined;
        int folded = combined ^ (offset ^ spread);
        int result = folded - (offset + folded) ^ spread;
        int product;
        // A signed test on a wrapped difference. With spread 10, value 3 gives 7 <= 10 and takes
        // the first branch; value -3 gives 13 <= 10 and takes the second. Overflow can change the
        // outcome, so this is not simply a test of value >= 0.
        if (spread - value <= spread) {
            result -= Integer.reverseBytes(seed) ^ offset;
            product = spread * result;
        } else {
            product = spread * spread;
        }
        // This parses as (rotateLeft(product, 6) + result) ^ spread.
        return Integer.rotateLeft(product, 6) + result ^ spread;
    }

    /** Scrambles a single int with rotations. */
    public int scrambleRotate(int value) {
        int mix = this.seed ^ value;
        // bitCount(mix) ranges from 0 to 32, so base can take only 33 distinct values; value's own
        // bits reach the result through mix and through its direct uses in step and parts[0].
        int base = (Integer.bitCount(mix) ^ 0x338fe610) - 865068560;
        Integer.reverse(mix);
        int rounds = 2;
        int current;
        // Two rounds. base + rounds uses 2 and then 1, and current is left holding the seed for
        // use after the loop.
        do {
            // This parses as mix ^ (base - value - (base + value) * 659).
            int step = mix ^ base - value - (base + value) * 659;
            int offset = base + rounds;
            current = this.seed;
            mix = step ^ (offset ^ (step ^ current));
        } while (--rounds > 0);
        int doubled = base ^ (base + base) * 69;
        int[] parts = new int[2];
        // With a seed of 0, both mix * current and the rotation distance are 0, so spread is 0 ^
        // mix, which is just mix.
        int spread = mix * current ^ Integer.rotateLeft(mix, current & 0x1f);
        parts[0] = (value + spread) * 389;
        parts[1] = mix - spread;
        // The two staged values are folded into mix in order, and each step reads the mix left by
        // the one before, so swapping the entries would change the result.
        for (int index = 0; index < 2; index++) {
            mix -= doubled - mix + ((parts[index] | spread) ^ spread & 0x306);
        }
        return Integer.rotateLeft(spread, 22) ^ mix ^ doubled;
    }

    /** Copies a map, prefixing each key and appending a hex digest to it. */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068723;
        int mix = bitCount ^ 0x338fe6b3;
        // LinkedHashMap keeps entries in the order the source yields them. The digest state also
        // carries from entry to entry, so the suffix each key gets depends on its position in that
        // order.
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty, modifiable map, not null.
        if (source == null) {
            return result;
        }
        // A null prefix is treated as empty, so rekeyMap(m, null) and rekeyMap(m, "") give equal
        // maps.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null". The name itself is never mixed into the
            // digest, so the suffix depends only on the seed and the entry's position: the third
            // entry gets the same suffix whatever its key is.
            String name = String.valueOf(entry.getKey());
            // Four rounds advance state and mix before any suffix is built, so even the first
            // entry's suffix comes from advanced state rather than the starting constants.
            for (int rounds = 4; rounds > 0; rounds--) {
                state -= this.seed + state + ((key | mix) ^ key & 0x163);
                mix += state * state ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            int shift = state & 0x1f;
            int rotateRight = Integer.rotateRight(state, shift);
            int steps = 3;
            do {
                // A signed comparison on a wrapped product: (rotateRight + steps) * 971 can
                // overflow and flip sign, which decides between the rotate-difference path and
                // squaring.
                if ((rotateRight + steps) * 971 <= state) {
                    rotateRight -= Integer.rotateLeft(rotateRight, shift)
                            - Integer.rotateRight(rotateRight, rotateRight & 0x1f);
                } else {
                    // Squaring wraps, keeping the low 32 bits; an even rotateRight stays even
                    // after squaring, and a value of 0 stays 0.
                    rotateRight *= rotateRight;
                }
            } while (--steps > 0);
            key = rotateRight - ((rotateRight ^ state) + (state + state) * 423);
            mix += ((mix | state) ^ mix & 0x25c) + (state ^ mix);
            // toHexString prints the digest unsigned without leading zeros, "0" to "ffffffff". If
            // two source keys end up with the same new key, the later entry overwrites the earlier
            // one, so the result can be smaller than the source. A null value is stored as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 30) - mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Scrambles a single int after passing it through {@link HashMixer12}. */
    public int scrambleWithMixer(int value) {
        // A new HashMixer12 is created on every call, and its mixInt output, not value itself,
        // drives everything below; value reaches the result only through it.
        int mixed = new HashMixer12().mixInt(value);
        int base = seed ^ mixed;
        Integer.reverse(base);
        int offset = base - seed;
        int shift = mixed & 0x1f;
        int state = 865068318;
        // Rotating the fixed constant by shift and keeping two bits picks one of four paths, so
        // the path depends only on mixed's low five bits: 32 possible shifts map onto four
        // branches.
        int branch = Integer.rotateRight(865068318, shift) & 3;
        // Read the nested tests from the inside out: branch 0 runs the outer else, 1 the middle
        // else, 2 the inner else, and 3 the innermost assignment. Only branch 2 changes base; the
        // others set state.
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state = 865068318 - (Integer.rotateLeft(offset, shift) - (offset << (seed & 0x1f)));
                } else {
                    base = Integer.rotateLeft(offset, 30) - (base + 865068318);
                }
            } else {
                state = 865068318 + ((Integer.lowestOneBit(mixed) ^ 0x338fe51e) - (Integer.reverse(865068318) ^ offset));
            }
        } else {
            state = 0x338fe51e ^ ((base | offset) ^ base & 0x273);
        }
        int acc = base - (mixed * base - (state + state) * 305);
        for (int index = 0; index < 3; index++) {
            // acc * acc wraps before the comparison. For index 0 the else branch needs the square
            // to wrap to 0, which happens exactly when acc is a multiple of 65536, since 65536
            // squared is 2^32.
            if (acc * acc != index) {
                acc = (acc | offset) ^ offset & 0x288 ^ state + acc;
            } else {
                state += (seed ^ offset) - (offset - index);
            }
        }
        // This parses as (seed + offset - (offset + offset)) ^ acc ^ (rotateLeft(...) - offset):
        // the trailing - offset binds to the rotation before the XORs are applied.
        return seed + offset - (offset + offset) ^ acc ^ Integer.rotateLeft(state + ((offset + state) * 581 ^ (acc ^ offset)), 14) - offset;
    }

    /** Scrambles up to 32 ints, then insertion-sorts the result. */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865068802;
        int mix = reverse ^ 0x338fe702;
        // A null array counts as empty and at most 32 elements are read, so the result length is
        // min(length, 32) and is 0 for null.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The branch reads only the seed and state, not the current value. Branches 0 and 1
            // change state; any other branch falls through to the key update, so 2 and 3 behave
            // the same.
            int branch = (Integer.reverse(this.seed) ^ state) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    key -= ((key | value) ^ key & 0x22f) - (mix + value);
                } else {
                    step = ((key | mix) ^ key & 0x180) + (this.seed + mix) * 637;
                    state ^= step;
                }
            } else {
                step = Integer.reverseBytes(key) ^ state;
                state ^= step;
            }
            int spread = state - (Integer.rotateRight(mix, mix & 0x1f) + state * state);
            mix += Integer.rotateLeft(mix, value & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ mix);
            int shift = mix & 0x1f;
            key += Integer.rotateLeft(spread, shift) ^ Integer.rotateLeft(mix, shift);
            state = mix - key ^ Integer.rotateRight(key, key & 0x1f);
            // Each transformed value is stored at its input index, but the sort below reorders the
            // array, so output positions no longer match input positions.
            result[index] = Integer.rotateLeft(state, 21) ^ key ^ mix;
        }
        // insertion sort, descending or ascending
        for (int start = 1; start < count; start++) {
            // Insertion sort: result[0..start-1] is already sorted, and current is lifted out so
            // its slot can be overwritten while larger (or, descending, smaller) entries shift
            // right.
            int current = result[start];
            int position;
            // The strict comparison stops at the first entry that may stay before current, so
            // equal values are never shifted. Ascending trace of [3, 1, 2]: current 1 shifts 3
            // right and lands at 0, giving [1, 3, 2]; current 2 shifts 3, stops at 1 and lands
            // there, giving [1, 2, 3].
            for (position = start - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // The loop leaves position one slot left of the insertion point, or at -1 when current
            // becomes the new first entry, so the increment gives the target index. With count 0
            // or 1 the outer loop never runs.
            position++;
            result[position] = current;
        }
        return result;
    }

    /** Produces up to 64 seed-derived longs. */
    public List<Long> generateLongs(int amount) {
        // amount is mixed into the starting state, so a shorter request is not a prefix of a
        // longer one: the first long for amount 3 need not equal the first for amount 5.
        int mix = this.seed ^ amount;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 865068168;
        int acc = reverseBytes ^ 0x338fe488;
        List<Long> result = new ArrayList<>();
        // Negative amounts clamp to 0 and give an empty list; amounts above 64 clamp to 64, so 100
        // yields 64 longs.
        int count = Math.min(64, Math.max(0, amount));
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            // mix ^ (mix ^ index) reduces to index, so value is lowestOneBit(state) ^ index; the
            // index is what separates consecutive elements at this step.
            int value = Integer.lowestOneBit(state) ^ mix ^ (mix ^ index);
            int spread = mix + (Integer.rotateRight(acc, mix & 0x1f) ^ ((acc | mix) ^ acc & 0x16b));
            parts[0] = Integer.reverse(value) ^ value;
            parts[1] = value ^ acc;
            for (int part = 0; part < 2; part++) {
                value -= parts[part] * value + Integer.rotateRight(value, acc & 0x1f);
            }
            int shifted = value + (spread >>> (spread & 0x1f));
            int high = Integer.highestOneBit(this.seed) ^ acc;
            int key = this.seed;
            int combined = spread - (high - spread * key);
            acc ^= Integer.highestOneBit(key) ^ combined;
            state = shifted * shifted + (combined + acc) * 147;
            // mix for the next element is the seed times acc, so with a seed of 0 mix is 0 from
            // the second element on.
            mix = this.seed * acc;
            // Same packing as foldLongs: the high half is (rotateLeft(state, 30) - acc) ^ mix and
            // the low half is state taken unsigned.
            result.add((long) (Integer.rotateLeft(state, 30) - acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /** Folds up to 32 longs into a single 64-bit digest using a four-way branch. */
    public long foldLongsBranching(long[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068524;
        int mix = bitCount ^ 0x338fe5ec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Same 64-to-32 fold as in foldLongs, so longs whose halves XOR to the same int
            // contribute identically.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            do {
                int step;
                int rotateRight;
                // Compares a wrapped difference with the round number (4, 3, 2, 1), so the path
                // can change from round to round as mix grows.
                if (state - mix >= rounds) {
                    step = key + folded;
                    rotateRight = Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    step = mix << (state & 0x1f);
                    rotateRight = Integer.rotateRight(mix, this.seed & 0x1f);
                }
                mix += step + rotateRight;
            } while (--rounds > 0);
            int branch = ((state | state) ^ state & 0x1ce) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = key - key - (key + folded) * 877;
                        } else {
                            state += state >>> (mix & 0x1f) ^ ((key | state) ^ key & 0x81);
                        }
                    } else {
                        state -= (key ^ key) - Integer.rotateRight(mix, mix & 0x1f);
                    }
                } else {
                    mix -= Integer.reverseBytes(this.seed) ^ state ^ mix >> (folded & 0x1f);
                }
            } else {
                key ^= Integer.reverseBytes(this.seed);
            }
            // This parses as mix + (rotateRight(state, key & 0x1f) + ((state & 0x259) ^ (state |
            // folded))).
            int combined = mix + (Integer.rotateRight(state, key & 0x1f) + (state & 0x259 ^ (state | folded)));
            int current = this.seed;
            int spread = (combined * current | combined) ^ combined & 0x3d7;
            mix = combined + (folded + spread + key * spread);
            // key is shifted left by the seed's low five bits, so with a seed whose low five bits
            // are 0 the shift has no effect and state is key + 2 * spread.
            state = (key << (current & 0x1f)) + (spread + key) + spread;
        }
        // Packs (rotateLeft(state, 21) - mix) ^ key into the high half and state, taken unsigned,
        // into the low half.
        return (long) (Integer.rotateLeft(state, 21) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /** Counts trimmed words, each tagged with a one-digit hex suffix. */
    public Map<String, Integer> countTagged(String[] words) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068044;
        int mix = reverseBytes ^ 0x338fe40c;
        // A null array counts as empty and at most 32 words are read; later words are never
        // counted.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            // A null word contributes hash 0, the same as "" (whose String.hashCode is 0), and
            // both get an empty prefix below, so null and "" are handled alike.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int[] parts = new int[3];
            key -= state * hash;
            mix ^= state >>> (hash & 0x1f);
            parts[0] = mix ^ hash;
            parts[1] = state ^ mix;
            parts[2] = Integer.rotateLeft(key, this.seed & 0x1f);
            for (int part = 0; part < 3; part++) {
                Integer.lowestOneBit(parts[part]);
                int element = parts[part];
            }
            Integer.bitCount(key);
            Integer.highestOneBit(key);
            // state is rebuilt from this word's hash and the running key, so every later tag
            // depends on all earlier words.
            state = Integer.reverse(hash) ^ key;
            String original = words[index];
            // & 0x1f keeps 0 to 31, so the hex suffix is one or two digits, "0" to "1f". The word
            // is trimmed first, so "a " and "a" share a prefix and can share a tag.
            String tag = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 24) - mix ^ key) & 0x1f);
            // Equal tags accumulate: the first sighting stores 1 and each repeat stores one more,
            // so the values add up to the number of words read. Suffixes come from the running
            // state, so two equal words need not get the same tag.
            Integer previous = result.get(tag);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tag, occurrences);
        }
        return result;
    }

    /** Mixes two ints, then runs Euclid's algorithm on their derived magnitudes. */
    public long gcdMix(int first, int second) {
        int base = first ^ second ^ this.seed;
        int reversed = Integer.reverse(base) ^ 0x338fe547;
        int state = 865068359 - (865068359 - this.seed ^ reversed + first);
        int product;
        // A signed comparison against 29: any negative result of reverse(reversed) ^ state takes
        // the first branch.
        if ((Integer.reverse(reversed) ^ state) < 29) {
            state += reversed << (state & 0x1f);
            product = state * first + (reversed - reversed);
        } else {
            product = (state + reversed) * 407 - (Integer.highestOneBit(first) ^ base) + reversed;
        }
        int diff = product - (state * base - (Integer.reverse(state) ^ base));
        int shifted = state + (base >> (first & 0x1f));
        int key = this.seed;
        int combined = diff + ((base + diff) * 857 - (shifted - key));
        int delta = combined - shifted;
        // In the usual case shifted becomes 2 * shifted - combined. Only when combined is exactly
        // one more than shifted does base change instead, and shifted is left alone.
        if (delta != 1) {
            shifted -= delta;
        } else {
            base ^= Integer.bitCount(key) ^ combined;
        }
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE):
        // first = Integer.MIN_VALUE gives 2147483648 here. Adding (base & 0xff) + 1 makes both
        // operands at least 1, so the loop starts with nonzero values.
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm. Each pass moves right into left and the remainder into right, and
        // when the new left is 0, previous holds the gcd. For left 12 and right 18 the pairs go
        // (18, 12), (12, 6), (6, 0), then left becomes 0 with previous 6.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits of the result. By precedence the mix is base ^
                // (rotateLeft(shifted, 6) + combined).
                return previous ^ (base ^ Integer.rotateLeft(shifted, 6) + combined);
            }
            right = previous % left;
        }
    }

    /** Scales up to 32 doubles by seed-derived factors. */
    public double[] scaleDoubles(double[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068010;
        int mix = reverseBytes ^ 0x338fe3ea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps only the low 32 bits of the double's bit pattern. 0.0 and 1.0 both give 0,
            // because 1.0's set bits all lie in the high word, so those two inputs stir the state
            // identically.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int rounds = 2; rounds > 0; rounds--) {
                mix ^= state ^ bits;
                state += key ^ state;
            }
            // An arithmetic right shift of key by bits' low five bits restarts state for this
            // element, so a negative key gives a negative state.
            state = key >> (bits & 0x1f);
            int steps = 3;
            do {
                if (mix - steps != steps) {
                    state -= key * mix;
                } else {
                    mix -= mix << (steps & 0x1f);
                }
            } while (--steps > 0);
            key ^= (mix + key) * 649;
            // The factor ((... & 0x7f) + 1.0) lies between 1 and 128 and the divisor |mix| + 1 is
            // at least 1. A finite input is scaled by a positive amount and keeps its sign, while
            // NaN stays NaN and infinities stay infinite. mix is cast to double before Math.abs,
            // which avoids the int overflow at Integer.MIN_VALUE.
            result[index] = values[index] * (((Integer.rotateLeft(state, 23) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatch(int[] values, int target) {
        // target is folded into the starting mix, so a different target changes every step, not
        // only the final comparison.
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 865068004;
        int acc = bitCount ^ 0x338fe3e4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = this.seed + mix - Integer.rotateLeft(state, mix & 0x1f);
            // This parses as mix -= (step >> (value & 0x1f)) ^ (step + value).
            mix -= step >> (value & 0x1f) ^ step + value;
            int key = this.seed;
            state = mix - key + Integer.rotateLeft(mix, key & 0x1f);
            if ((Integer.lowestOneBit(this.seed) ^ state) < 11) {
                acc -= (this.seed + state) * 307 - ((value | state) ^ state & 0xa9);
            } else {
                state = ((mix | mix) ^ mix & 0x1db) + ((state | acc) ^ state & 0x262) ^ state;
            }
            acc ^= acc >> (this.seed & 0x1f);
            // The full 32-bit value of (rotateLeft(state, 20) - acc) ^ mix is compared with
            // target. found is overwritten on each hit, so hits at 2 and 5 return 5; a null or
            // empty array or no hit returns -1, and indices past 31 are never checked.
            if ((Integer.rotateLeft(state, 20) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int locateMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 865068134;
        int acc = reverse ^ 0x338fe466;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // (mix + mix) * 877 wraps before the signed comparison, so large mix values can flip
            // the chosen branch.
            if ((mix + mix) * 877 < acc) {
                state ^= Integer.rotateLeft(state, seed & 0x1f) + (mix >>> (seed & 0x1f));
                mix = Integer.bitCount(acc) ^ state;
            } else {
                state -= (seed + mix) * 619;
            }
            // The left operand of ^ is acc - acc, which is 0, so next starts as mix + mix.
            int next = acc - acc ^ mix + mix;
            // Runs once with remaining 0, so the shift and the product are both by 0 and next just
            // loses state.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                state += Integer.lowestOneBit(seed) ^ state ^ (mix ^ state);
                next -= state << (remaining & 0x1f) ^ mix * remaining;
            }
            mix ^= Integer.rotateRight(state, value & 0x1f);
            acc = next + (seed + state) * 641;
            // Same last-hit rule as findMatch, here tested on rotateLeft(state, 12) ^ mix ^ acc.
            if ((Integer.rotateLeft(state, 12) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Copies a map, prefixing each key and appending a hex digest to it. */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int key = this.seed;
        Integer.reverseBytes(key);
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // state and key carry over between entries, so each suffix depends on the names of all
        // earlier entries as well as the current one.
        int state = 865068015;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The name is hashed with String.hashCode; a null key has already become "null" and is
            // hashed as that text.
            int hashCode = name.hashCode();
            // state cancels out, so offset is key + key.
            int offset = state + key - (state - key);
            int spread = (offset + hashCode) * 597 + offset * hashCode;
            int acc = state ^ state * key;
            // Three rounds. key changes inside each round, so later rounds see the key left by
            // earlier ones.
            for (int round = 0; round < 3; round++) {
                acc += spread ^ hashCode ^ ((spread | key) ^ spread & 0xb3);
                key -= spread + acc;
            }
            int folded = acc ^ ((key | spread) ^ key & 0x20e);
            state = folded - (Integer.reverse(this.seed) ^ folded);
            // All three terms are XORed, so precedence does not matter here; toHexString prints
            // the result unsigned, one to eight hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 20) ^ key ^ spread), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Splits the first 64 characters into chunks at seed-derived positions. */
    public List<String> splitChunks(String text) {
        int key = this.seed;
        int state = Integer.bitCount(key) ^ 0x338fe540;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            // The branch depends only on state's low two bits XOR the constant's; branch 0 feeds
            // the character into key, and branches 2 and 3 shift key by the seed's low five bits.
            int branch = (0x338fe540 ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key <<= this.seed & 0x1f;
                } else {
                    Integer.rotateRight(865068352, state & 0x1f);
                }
            } else {
                // The character's low five bits choose how far the constant is shifted, so
                // characters that differ only above bit 4 behave alike here.
                key += (865068352 >> (c & 0x1f)) + (865068352 + key) * 529;
            }
            int shifted = Integer.rotateLeft(key, this.seed & 0x1f) << (key & 0x1f);
            int folded = (key ^ shifted) - shifted * 865068352;
            key = folded - folded;
            state = folded + ((this.seed | 0x338fe540) ^ 0x140 ^ (key ^ 0x338fe540));
            // The character is appended before the boundary test, so every chunk holds at least
            // one character and a cut falls right after the current one.
            builder.append(c);
            // A cut needs the low three bits of ((rotateLeft(constant, 7) + state) ^ key) to be
            // zero; the parentheses are needed because & binds looser than + and ^.
            if ((7 & (Integer.rotateLeft(865068352, 7) + state ^ key)) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last chunk. Joining the returned chunks in order gives back exactly the
        // first 64 characters, and a null or empty text gives an empty list.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /** Splits the first 64 characters into segments at seed-derived positions. */
    public String[] splitSegments(String text) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865068694;
        int mix = reverse ^ 0x338fe696;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            // This parses as state - ((key - seed) ^ ((key | c) ^ (key & 0xd1))).
            int step = state - (key - this.seed ^ ((key | c) ^ key & 0xd1));
            state = step ^ ((mix | step) ^ mix & 0x7e) - (key - key);
            int rounds = 3;
            do {
                mix *= c;
                key += Integer.reverse(key) ^ key;
            } while (--rounds > 0);
            int current = this.seed;
            key += Integer.lowestOneBit(current) ^ mix ^ key * current;
            builder.append(c);
            // Only the low two bits of (rotateLeft(state, 3) ^ key ^ mix) decide a cut; each
            // segment is non-empty because the character was appended first.
            if (((Integer.rotateLeft(state, 3) ^ key ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray with a presized array fills and returns that array; a null or empty text gives a
        // zero-length array, never null.
        return parts.toArray(new String[parts.size()]);
    }

    /** Encodes the first 64 characters, back to front, into printable characters. */
    public String encodeReversed(String text) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865068710;
        int mix = reverse ^ 0x338fe6a6;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads the first 64 characters back to front: "abc" is taken as c, b, a. A
            // 70-character text starts at index 63, so characters 64 to 69 are ignored.
            char c = text.charAt(count - 1 - index);
            int step = mix + ((key ^ c) + Integer.rotateRight(state, c & 0x1f));
            int acc = step ^ state >>> (step & 0x1f);
            // Without overflow this holds exactly when acc is negative: state 5 and acc -2 give 7
            // > 5. Large magnitudes can wrap and flip it.
            if (state - acc > state) {
                state ^= (Integer.bitCount(state) ^ state) + (Integer.highestOneBit(state) ^ acc);
                key ^= key ^ key;
            } else {
                acc += (key | key) ^ key & 0x2ae;
            }
            // The low two bits of key ^ acc pick one of four updates: 0 runs the outer else, 1 the
            // next, 2 the inner else and 3 the innermost statement.
            int branch = (key ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= acc * key;
                    } else {
                        acc ^= (state + key) * 773;
                    }
                } else {
                    state += Integer.reverseBytes(state) ^ acc;
                }
            } else {
                state ^= Integer.reverse(state) ^ acc ^ ((key | state) ^ key & 0x10e);
            }
            int folded = state ^ acc - acc;
            int current = this.seed;
            // The seed enters twice here, through (key + current) * 497 and acc + current.
            mix = acc + ((key + current) * 497 + (acc + current));
            state = folded ^ (key - current ^ mix >>> (current & 0x1f));
            // The low six bits plus 32 give a code from 32 (space) to 95 ('_'), so the output is
            // printable ASCII with one char per char read; a 100-character input gives 64 output
            // chars.
            builder.append((char) (((Integer.rotateLeft(state, 26) ^ key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produces up to 64 longs whose low half is a fixed stamp. */
    public List<Long> generateStampedLongs(int amount) {
        int mix = seed ^ amount;
        int acc = Integer.bitCount(mix) ^ 0x338fe517;
        List<Long> result = new ArrayList<>();
        // Same clamp as generateLongs: negative amounts give an empty list and anything above 64
        // gives 64 longs.
        int count = Math.min(64, Math.max(0, amount));
        for (int index = 0; index < count; index++) {
            // XORing mix into itself cancels, so mix is reset to reverseBytes(seed) at the start
            // of every element.
            mix ^= Integer.reverseBytes(seed) ^ mix;
            int offset = acc - seed;
            // The index enters here, through mix * index and the (offset + index) * 623 term.
            acc = offset + (mix * index - (offset + index) * 623);
            for (int round = 0; round < 4; round++) {
                // Four rounds; each reads acc, which is fixed during the loop, and the mix left by
                // the round before.
                mix = mix + Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.lowestOneBit(865068311) ^ acc);
            }
            // & binds tighter than ^, so the low 32 bits are the fixed constant taken unsigned and
            // only the high half varies, as (rotateLeft(constant, 11) + acc) ^ mix.
            result.add((long) (Integer.rotateLeft(865068311, 11) + acc ^ mix) << 32 ^ 865068311 & 0xffffffffL);
        }
        return result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int searchMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 865068612;
        int acc = reverseBytes ^ 0x338fe644;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // This parses as acc - ((values[index] * acc) ^ (mix - seed)); the element enters only
            // through this product.
            int step = acc - (values[index] * acc ^ mix - seed);
            state += step - mix;
            Integer.reverse(step);
            // Four rounds, each reading the step left by the previous one.
            for (int round = 0; round < 4; round++) {
                step -= (step ^ mix) + (step - seed);
            }
            // mix ^ mix is 0, so spread equals mix ^ (mix * 1370).
            int spread = mix ^ (mix ^ mix) + (mix + mix) * 685;
            mix = spread + (spread * state - (spread - step));
            // acc becomes state squared, with wrapping, so state's sign is lost here.
            acc = state * state;
            // Same last-hit rule as findMatch, tested on (rotateLeft(state, 25) + acc) ^ mix.
            if ((Integer.rotateLeft(state, 25) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Splits the first 64 characters, read back to front, at seed-derived positions. */
    public String[] splitReversed(String text) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068265;
        int mix = bitCount ^ 0x338fe4e9;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(count - 1 - index);
            Integer.rotateRight(mix, state & 0x1f);
            Integer.highestOneBit(key);
            // Three rounds; each reads the state left by the previous one, with mix and key fixed.
            for (int round = 0; round < 3; round++) {
                state -= (state + mix) * 961 - ((mix | key) ^ mix & 0x1f5);
            }
            int current = this.seed;
            key += mix * c - (mix + current);
            int step = state + (state + c) * 307 + (mix - current - (mix - c));
            // Compares key + seed, after wrapping, with the character code; the rarer equal case
            // takes the rotate-and-multiply path.
            if (key + current != c) {
                state = step + ((current + mix) * 99 + (mix - key));
                mix -= (Integer.reverse(key) ^ key) + (state ^ key);
            } else {
                state = step ^ Integer.rotateLeft(key, step & 0x1f) + key * step;
            }
            builder.append(c);
            // The mask 6 tests bits 1 and 2, so bit 0 never decides a cut. By precedence the test
            // is on ((rotateLeft(state, 17) + mix) ^ key) & 6.
            if (((Integer.rotateLeft(state, 17) + mix ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Parts hold the text back to front: for "abc" they join to "cba".
        return parts.toArray(new String[parts.size()]);
    }

    /** Scrambles up to 32 bytes with a salt. */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 865068568;
        int acc = reverseBytes ^ 0x338fe618;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended wherever it meets an int, so 0x80 acts as -128
            // (0xffffff80) in mix ^ value and acc | value, while value & 0x1f still gives 0 to 31.
            byte value = data[index];
            int rounds = 2;
            do {
                int sum = state + mix;
                acc = acc - mix * state + (sum + sum);
            } while (--rounds > 0);
            // An unsigned right shift by the byte's low five bits, so a negative mix loses part of
            // its magnitude and becomes non-negative unless the shift is 0.
            mix -= mix >>> (value & 0x1f);
            state += mix ^ value;
            acc -= acc - seed;
            for (int round = 4; round > 0; round--) {
                acc += (acc | value) ^ acc & 0x3d;
                mix ^= Integer.lowestOneBit(seed);
            }
            // The cast keeps only the low 8 bits, so the output has one byte per byte read: a
            // 40-byte input gives 32 bytes, and a null input gives an empty array.
            result[index] = (byte) (Integer.rotateLeft(state, 8) + acc ^ mix);
        }
        return result;
    }

    /** Produces one seed-derived int per input element (up to 32). */
    public int[] transformInts(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068608;
        int mix = reverseBytes ^ 0x338fe640;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                int shift = key & 0x1f;
                // key << (key & 0x1f) is compared with the rounds left, 3 down to 0. For key 0 the
                // shift gives 0, which matches only in the last round.
                if (key << shift != remaining) {
                    int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
                    mix = (Integer.lowestOneBit(mix) ^ state) + rotateLeft;
                } else {
                    state -= mix << shift;
                }
            }
            int diff = this.seed ^ key;
            int folded = diff ^ ((key | diff) ^ key & 0x65 ^ (mix ^ mix));
            // This parses as folded ^ (folded - mix).
            state = folded ^ folded - mix;
            mix ^= state ^ mix;
            // The int is stored at the element's index; the output length is min(length, 32), or 0
            // for null.
            result[index] = Integer.rotateLeft(state, 29) ^ key ^ mix;
        }
        return result;
    }

    /** Copies a map, prefixing each key and appending a hex digest to it. */
    public Map<String, String> suffixMapKeys(Map<String, String> source, String prefix) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068422;
        int mix = reverseBytes ^ 0x338fe586;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // state shifted left by its own low five bits, minus (mix + mix) * 391, so each
            // entry's mix depends on the previous entry's state and mix.
            mix = (state << (state & 0x1f)) - (mix + mix) * 391;
            int high = key ^ (Integer.highestOneBit(this.seed) ^ key);
            // The name's hashCode enters through the rotation distance of mix, so only its low
            // five bits matter at this step.
            state -= this.seed + mix + Integer.rotateLeft(mix, hashCode & 0x1f);
            // The rotation distance is the low five bits of high - ((hashCode ^ mix) + seed *
            // high), since & binds looser than - and +; the result is XORed with mix shifted right
            // unsigned by mix's own low bits.
            int spread = Integer.rotateLeft(mix, high - ((hashCode ^ mix) + this.seed * high) & 0x1f) ^ mix >>> (mix & 0x1f);
            int branch = (mix + mix) * 709 & 3;
            if (branch != 0) {
                key = spread ^ (branch != 1 ? (spread + spread) * 863 - (state + state) : spread + mix);
            } else {
                key = spread - ((this.seed | mix) ^ mix & 0x3db);
            }
            // Same output rule as rekeyMap: the prefix and name, then the unsigned hex of
            // rotateLeft(state, 11) ^ key ^ mix; colliding keys keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 11) ^ key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Counts trimmed words, each tagged with a one-digit hex suffix. */
    public Map<String, Integer> countTokens(String[] words) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068660;
        int mix = bitCount ^ 0x338fe674;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word contributes 0, the same as "", so null and "" feed identical values into
            // the mix.
            int step = (state + (word == null ? 0 : word.hashCode())) * 201;
            state = step + (Integer.reverse(this.seed) ^ step);
            key += state * key + (Integer.reverse(this.seed) ^ key);
            int current = this.seed;
            // A signed comparison; mix either grows by current ^ mix or drops by (key + key) *
            // 823.
            if ((mix ^ current) <= state) {
                mix += current ^ mix;
            } else {
                mix -= (key + key) * 823;
            }
            String original = words[index];
            // Same tagging rule as countTagged: the trimmed word plus one or two hex digits from
            // the low five bits, here of (rotateLeft(state, 15) + mix) ^ key.
            String tag = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) + mix ^ key) & 0x1f);
            Integer previous = result.get(tag);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tag, occurrences);
        }
        return result;
    }

    /** Mixes two ints, then runs Euclid's algorithm on their derived magnitudes. */
    public long gcdCombine(int first, int second) {
        int base = first ^ second ^ seed;
        int acc = Integer.bitCount(base) ^ 0x338fe64a;
        int rounds = 3;
        // Three rounds. acc >> 10 is arithmetic, so a negative acc lowers base.
        do {
            base += acc >> 10;
            acc = (base + 865068618) * 797;
        } while (--rounds > 0);
        // 0 when base is 0, Integer.MIN_VALUE for any negative base, and otherwise a single power
        // of two.
        int highestOneBit = Integer.highestOneBit(base);
        int spread;
        // Rotating a single set bit gives another single bit. The test passes when that bit lands
        // at position 5 or above (32 or more) and fails for positions 0 to 4, for the sign bit
        // (negative) and for base 0.
        if (Integer.rotateRight(highestOneBit, seed & 0x1f) >= 19) {
            int offset = highestOneBit + first - (Integer.reverse(base) ^ acc);
            spread = offset - ((base + offset) * 389 ^ acc - first);
        } else {
            spread = highestOneBit ^ (base ^ Integer.highestOneBit(first)) + (highestOneBit + highestOneBit) * 351;
        }
        int combined = acc ^ spread;
        // This parses as (acc & 0x5f) ^ (acc | first).
        int masked = acc & 0x5f ^ (acc | first);
        // Same widening and offset as gcdMix: both operands are at least 1, and first =
        // Integer.MIN_VALUE gives 2147483648 instead of overflowing.
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns the gcd, held in previous, XORed with a sign-extended int, so a negative
                // mix sets the upper 32 bits.
                return previous ^ (combined ^ Integer.rotateLeft(spread, 7) ^ masked);
            }
            right = previous % left;
        }
    }

    /** Splits the first 64 characters, read back to front, at seed-derived positions. */
    public String[] splitTail(String text) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068411;
        int mix = reverseBytes ^ 0x338fe57b;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(count - 1 - index);
            for (int rounds = 3; rounds > 0; rounds--) {
                // mix shifted right unsigned by its own low five bits; only an exact result of 3
                // takes the else branch.
                if (mix >>> (mix & 0x1f) != 3) {
                    state ^= state + key;
                } else {
                    state -= key >>> (this.seed & 0x1f);
                }
            }
            // This parses as state ^= ((seed | key) ^ (key & 0x1bd)) ^ rotateRight(state, state &
            // 0x1f).
            state ^= (this.seed | key) ^ key & 0x1bd ^ Integer.rotateRight(state, state & 0x1f);
            key ^= key - key;
            int rotateLeft = Integer.rotateLeft(mix, key & 0x1f);
            // mix ^ seed plus mix rotated by key's low five bits, so mix's history carries into
            // every later character.
            mix = (mix ^ this.seed) + rotateLeft;
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateLeft(state, this.seed & 0x1f) + (mix ^ mix);
            }
            builder.append(c);
            // Only bit 0 of ((rotateLeft(state, 5) + mix) ^ key) decides a cut; parts are built
            // from the reversed text, as in splitReversed.
            if (((Integer.rotateLeft(state, 5) + mix ^ key) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int lookupMatch(int[] values, int target) {
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 865068767;
        int acc = bitCount ^ 0x338fe6df;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            // Takes the first branch only when acc rotated by the element's low five bits equals
            // the element exactly.
            if (Integer.rotateLeft(acc, shift) == value) {
                int key = this.seed;
                int offset = acc - key;
                mix = offset + (key * state + Integer.rotateRight(offset, acc & 0x1f));
            } else {
                // mix >> shift is arithmetic, so a negative mix stays negative.
                state ^= (this.seed + state) * 293 + (mix >> shift);
            }
            int step = acc ^ state - mix;
            int folded = state ^ ((mix | mix) ^ mix & 0x35b);
            int spread = folded + (Integer.rotateLeft(folded, step & 0x1f) - ((folded | step) ^ folded & 0x12f));
            for (int round = 0; round < 4; round++) {
                step += (Integer.lowestOneBit(spread) ^ spread) - (this.seed + mix);
                spread ^= step - step;
            }
            // This parses as step ^ ((step ^ mix) - (highestOneBit(mix) ^ step)).
            acc = step ^ (step ^ mix) - (Integer.highestOneBit(mix) ^ step);
            // The element is added to state directly, so it enters the final test unmixed.
            state = spread + value;
            // Same last-hit rule as findMatch, tested on (rotateLeft(state, 1) - acc) ^ mix.
            if ((Integer.rotateLeft(state, 1) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Spreads the first 64 characters, back to front, over 14 weighted buckets. */
    public int[] histogram(String text) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865068888;
        int mix = reverse ^ 0x338fe758;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < count; index++) {
            char c = text.charAt(count - 1 - index);
            // key * state wraps and its low two bits pick the update: 0 changes key, 1 rotates
            // state, 2 resets mix from key, and 3 adds the character's bit count to mix.
            int branch = key * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += Integer.bitCount(c) ^ key;
                    } else {
                        mix = (key >>> (mix & 0x1f)) - (state - key);
                    }
                } else {
                    state = Integer.rotateRight(state, key & 0x1f) - (key - state);
                }
            } else {
                key ^= (state | key) ^ state & 0x127;
            }
            // This parses as mix ^ ((c + key) * 223).
            int step = mix ^ (c + key) * 223;
            state += Integer.rotateLeft(key, state & 0x1f);
            // Four rounds of state ^= step * state; if state reaches 0 it stays 0 until the
            // rotation on the next character.
            for (int round = 0; round < 4; round++) {
                state ^= step * state;
            }
            int sum = step + state;
            mix = step ^ sum + sum;
            // Clearing the sign bit keeps the index from 0 to 13: -5 % 14 would be -5, but -5 &
            // 0x7fffffff is 2147483643, which is in bucket 11. Each character adds 1 to 4, so the
            // buckets sum to between count and 4 * count.
            buckets[((Integer.rotateLeft(state, 15) - mix ^ key) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Copies a map, prefixing each key and appending a hex digest to it. */
    public Map<String, String> mixMapKeys(Map<String, String> source, String prefix) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068378;
        int mix = bitCount ^ 0x338fe55a;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // This parses as key -= ((mix + hashCode) * 593) ^ ((state + mix) * 749).
            key -= (mix + hashCode) * 593 ^ (state + mix) * 749;
            mix += state - key + (key + hashCode) * 797;
            // An arithmetic shift, so a negative state stays negative, and a shift of 31 leaves 0
            // or -1.
            state >>= mix & 0x1f;
            for (int round = 0; round < 3; round++) {
                // A signed test on the wrapped difference state - seed, checked again on each of
                // the three rounds because state can change between them.
                if (state - this.seed < 10) {
                    key -= state * key + (Integer.reverse(hashCode) ^ key);
                } else {
                    state += Integer.rotateLeft(state, key & 0x1f) + (key ^ round);
                }
            }
            // Same output rule as rekeyMap, with the digest (rotateLeft(state, 5) - mix) ^ key.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 5) - mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int scanMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 865068663;
        int acc = bitCount ^ 0x338fe677;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // The element enters bit-reversed, so its high bits land in acc's low bits.
            acc += Integer.reverse(values[index]) ^ state;
            int step = mix - state * mix;
            // This parses as step ^ (((acc + state) * 649) - ((step | state) ^ (step & 0x273))).
            int folded = step ^ (acc + state) * 649 - ((step | state) ^ step & 0x273);
            mix = folded ^ Integer.rotateRight(acc, folded & 0x1f) + ((seed | folded) ^ folded & 0xc5);
            int rounds = 3;
            do {
                // This parses as ((acc ^ (seed * mix)) + mix) ^ (state + state); it runs exactly
                // three times.
                acc = (acc ^ seed * mix) + mix ^ state + state;
            } while (--rounds > 0);
            state ^= (state ^ acc) + (acc << (mix & 0x1f));
            // Same last-hit rule as findMatch, tested on (rotateLeft(state, 9) + acc) ^ mix.
            if ((Integer.rotateLeft(state, 9) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int matchIndex(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int state = 865068360;
        int acc = reverseBytes ^ 0x338fe548;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // The element enters only through diff, as state minus the element.
            int diff = state - values[index];
            int doubled = state + state;
            int branch = doubled * 505 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int shifted;
                    if (branch != 2) {
                        if (branch != 3) {
                            diff = Integer.rotateLeft(diff, seed & 0x1f);
                        } else {
                            shifted = diff >> (diff & 0x1f);
                            state -= shifted;
                        }
                    } else {
                        shifted = acc >> (seed & 0x1f);
                        state -= shifted;
                    }
                } else {
                    acc += doubled ^ (diff ^ diff);
                }
            } else {
                state += diff;
            }
            int offset = state - (seed ^ diff);
            int shift = diff & 0x1f;
            // >>> binds looser than -, so the whole difference is shifted right unsigned by diff's
            // low five bits; a shift of 31 leaves state as 0 or 1.
            state = offset - (diff - acc + Integer.rotateRight(diff, shift)) >>> shift;
            // This parses as diff ^ (rotateLeft(state, 8) - acc); the last index that matches
            // wins.
            if ((diff ^ Integer.rotateLeft(state, 8) - acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Groups up to 32 ints, taken back to front, into six seed-derived buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068517;
        int mix = bitCount ^ 0x338fe5e5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are taken back to front: for [1, 2, 3] they are processed as 3, 2, 1, which
            // is also the order they are added to their groups.
            int value = values[count - 1 - index];
            int acc;
            // Without overflow this holds when mix is positive: key 5 and mix 3 give 8 > 5. Zero
            // or negative mix, or a wrapped sum, takes the else branch.
            if (key + mix > key) {
                int rotateRight = Integer.rotateRight(state, value & 0x1f);
                int current = this.seed;
                acc = ((key ^ rotateRight + (key >> (current & 0x1f))) + current) * 857 ^ current + state;
            } else {
                acc = key - ((state | state) ^ state & 0x3a1 ^ state + mix);
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds of acc += seed ^ acc, each reading the acc left by the previous
                // one.
                acc += this.seed ^ acc;
            }
            int current = this.seed;
            state += (mix | current) ^ mix & 4;
            int folded = acc + (Integer.reverse(current) ^ state);
            key = folded ^ (this.seed + state ^ folded >>> (folded & 0x1f));
            // Clearing the sign bit keeps the bucket from 0 to 5 even for a negative digest.
            int bucket = ((Integer.rotateLeft(state, 2) + mix ^ key) & 0x7fffffff) % 6;
            // Groups are created on first use, so only buckets that received a value appear, in
            // order of first use; there are at most six.
            List<Integer> group = result.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                result.put(bucket, group);
            }
            // Stores value ^ mix, not the element itself, so the lists hold transformed numbers;
            // their sizes add up to the number of elements read.
            group.add(value ^ mix);
        }
        return result;
    }

    /** Folds a grid of up to 16 x 16 ints into a single 64-bit digest. */
    public long foldGrid(int[][] grid) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068587;
        int mix = bitCount ^ 0x338fe62b;
        // A null grid counts as empty and at most 16 rows are read.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            // Null rows are skipped. Each row is capped at 16 columns on its own, so ragged rows
            // are fine.
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int[] parts = new int[2];
                    // A cell enters only through its low five bits as a shift distance, so cells 1
                    // and 33 give the same digest.
                    state = (state >>> (grid[row][column] & 0x1f)) - (mix + this.seed);
                    parts[0] = state ^ key;
                    parts[1] = Integer.rotateRight(state, state & 0x1f);
                    for (int part = 0; part < 2; part++) {
                        int element = parts[part];
                    }
                    int current = this.seed;
                    int folded = state ^ current;
                    // This parses as folded - (state * current + ((state | folded) ^ (state &
                    // 0x367))) - (current + key).
                    mix = folded - (state * current + ((state | folded) ^ state & 0x367)) - (current + key);
                }
            }
        }
        // Packs rotateLeft(state, 25) ^ key ^ mix into the high half and state, taken unsigned,
        // into the low half.
        return (long) (Integer.rotateLeft(state, 25) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Produces one seed-derived int per input element (up to 32). */
    public int[] transformIntsRotated(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068388;
        int mix = reverseBytes ^ 0x338fe564;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(key, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds of key -= seed ^ key.
                key -= this.seed ^ key;
            }
            int folded = key - (Integer.lowestOneBit(state) ^ key);
            int shift = mix & 0x1f;
            // mix is rebuilt from state rotated by the old mix's low five bits, plus folded
            // shifted arithmetically by the same amount.
            mix = Integer.rotateLeft(state, shift) + (folded >> shift);
            // The element enters here, bit-reversed and XORed with mix.
            state -= (Integer.reverseBytes(mix) ^ state) - (Integer.reverse(value) ^ mix);
            key = folded + (Integer.rotateRight(folded, mix & 0x1f) ^ Integer.rotateLeft(folded, state & 0x1f));
            // This parses as (rotateLeft(state, 18) - mix) ^ key; one int is stored per element
            // read.
            result[index] = Integer.rotateLeft(state, 18) - mix ^ key;
        }
        return result;
    }

    /** Counts trimmed words, each tagged with a one-digit hex suffix. */
    public Map<String, Integer> countTokensMixed(String[] words) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068548;
        int mix = reverseBytes ^ 0x338fe604;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            // A null word hashes as 0, the same as "", and gets an empty prefix, so null and ""
            // are treated alike.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // The product wraps before the signed test against 19, so negative products take the
            // first branch.
            if ((mix + state) * 561 < 19) {
                key ^= (this.seed + state) * 741;
                mix += (hash | mix) ^ mix & 0x185 ^ state >> (state & 0x1f);
            } else {
                // This parses as state = (state + hash) ^ rotateLeft(key, hash & 0x1f).
                state = state + hash ^ Integer.rotateLeft(key, hash & 0x1f);
            }
            int folded = mix - (mix + mix + (state ^ key)) - (key ^ mix);
            int rounds = 4;
            do {
                if ((key ^ key) <= rounds) {
                    key ^= key - mix;
                } else {
                    mix ^= (key | folded) ^ key & 0x38;
                }
            } while (--rounds > 0);
            state = folded ^ key + key - (key ^ key);
            String original = words[index];
            // Same tagging and counting rule as countTagged, with the digest (rotateLeft(state,
            // 27) + mix) ^ key.
            String tag = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 27) + mix ^ key) & 0x1f);
            Integer previous = result.get(tag);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tag, occurrences);
        }
        return result;
    }

    /** Counts trimmed words, each tagged with a one-digit hex suffix. */
    public Map<String, Integer> countTokensShifted(String[] words) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068834;
        int mix = bitCount ^ 0x338fe722;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // This parses as state ^ (state - seed).
            int step = state ^ state - this.seed;
            int sum = key + mix;
            state = step + (sum - Integer.rotateLeft(step, mix & 0x1f));
            // The low two bits of key - hash pick the update: 0 changes state, 1 subtracts from
            // mix, and 2 or 3 XOR into mix.
            int branch = key - hash & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= hash + state ^ key - key;
                } else {
                    mix -= (this.seed ^ state) + key * state;
                }
            } else {
                state ^= sum * 543;
            }
            // mix gains (lowestOneBit(key) ^ state) plus (seed + mix) * 15 on every word, whatever
            // branch ran.
            mix += (Integer.lowestOneBit(key) ^ state) + (this.seed + mix) * 15;
            String original = words[index];
            // Same tagging and counting rule as countTagged, with the digest rotateLeft(state, 30)
            // ^ key ^ mix.
            String tag = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) ^ key ^ mix) & 0x1f);
            Integer previous = result.get(tag);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tag, occurrences);
        }
        return result;
    }

    /** Spreads the first 64 characters over three weighted buckets. */
    public int[] histogramThree(String text) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068015;
        int mix = reverseBytes ^ 0x338fe3ef;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            char c = text.charAt(index);
            parts[0] = (key + key) * 737;
            parts[1] = Integer.rotateRight(mix, c & 0x1f);
            parts[2] = key >>> (state & 0x1f);
            parts[3] = mix + mix;
            for (int part = 0; part < 4; part++) {
                int element = parts[part];
            }
            // state - (state + state) * 997 is state times -1993, with wrapping.
            state -= (state + state) * 997;
            mix = state - key + ((state | key) ^ state & 0x3cd);
            // Same bucket rule as histogram: the sign bit is cleared, so the index is 0 to 2, and
            // each character adds 1 to 4.
            buckets[((Integer.rotateLeft(state, 17) ^ key ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Produces a running (subtracted) total of seed-derived longs, one per element. */
    public long[] accumulateLongs(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865068042;
        int mix = reverse ^ 0x338fe40a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        // The running total starts at 0 and is carried across elements.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The low two bits of (state + mix) * 149 pick the update: 0 changes key, 1 rebuilds
            // state from key, and 2 or 3 subtract from state.
            int branch = (state + mix) * 149 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // This parses as state -= (key + state) ^ (key << (seed & 0x1f)).
                    state -= key + state ^ key << (this.seed & 0x1f);
                } else {
                    state = Integer.rotateLeft(key, this.seed & 0x1f) - (state ^ mix);
                }
            } else {
                key += mix - this.seed;
            }
            int rounds = 4;
            do {
                // A signed comparison; mix is either replaced by (state + state) * 393 or grows by
                // reverseBytes(rounds) ^ state, with rounds 4 down to 1.
                if ((Integer.highestOneBit(mix) ^ key) < state) {
                    mix = (state + state) * 393;
                } else {
                    mix += Integer.reverseBytes(rounds) ^ state;
                }
            } while (--rounds > 0);
            key = state + state;
            mix += mix - mix + (state >> (state & 0x1f));
            state = state - state + (key - state);
            // Each packed long is subtracted, so result[i] is minus the sum of the first i + 1
            // packed values, wrapping silently on long overflow; result[0] is minus the first.
            total -= (long) (Integer.rotateLeft(state, 22) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /** Splits the first 64 characters into words at seed-derived positions. */
    public String[] splitWords(String text) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068144;
        int mix = bitCount ^ 0x338fe470;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            // The low two bits of bitCount(key) ^ key pick the update: 0 feeds the character into
            // key, 1 and 3 XOR a shift into state, and 2 feeds the character into mix.
            int branch = (Integer.bitCount(key) ^ key) & 3;
            if (branch != 0) {
                int shifted;
                if (branch != 1) {
                    if (branch == 2) {
                        mix -= ((mix | c) ^ mix & 0xcc) - (mix - c);
                    } else {
                        shifted = mix >>> (key & 0x1f);
                        state ^= shifted;
                    }
                } else {
                    shifted = key << (mix & 0x1f);
                    state ^= shifted;
                }
            } else {
                key -= mix + c;
            }
            int step = state - (Integer.rotateRight(mix, state & 0x1f) - (mix >> (key & 0x1f)));
            int current = this.seed;
            // This parses as step ^ ((step + current) * 197).
            int spread = step ^ (step + current) * 197;
            mix += spread ^ mix;
            state = spread + (current ^ mix);
            builder.append(c);
            // Bits 1 and 2 of rotateLeft(state, 20) ^ key ^ mix decide a cut; the character was
            // appended first, so no word is empty.
            if (((Integer.rotateLeft(state, 20) ^ key ^ mix) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // A null or empty text gives a zero-length array; the words join back to the first 64
        // characters.
        return parts.toArray(new String[parts.size()]);
    }

    /** Folds up to 32 longs into a single 64-bit digest. */
    public long foldLongsMixed(long[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865068504;
        int mix = reverse ^ 0x338fe5d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Same 64-to-32 fold as foldLongs.
            int folded = (int) (value ^ value >>> 32);
            // This parses as state + ((mix - key) ^ (state * folded)).
            int step = state + (mix - key ^ state * folded);
            mix += Integer.reverseBytes(this.seed) ^ mix;
            for (int round = 0; round < 3; round++) {
                // Three rounds. key grows by key * folded + mix + key, so a folded value of 0
                // still changes key.
                key += key * folded + (mix + key);
                mix = (this.seed | step) ^ step & 0x125;
            }
            int offset = key - (step + step);
            // key becomes offset + (folded ^ offset), carrying folded into the next element.
            key = offset + (folded ^ offset);
            state = (step & 0x24b ^ (step | step)) - (key >>> (key & 0x1f));
        }
        // Packs (rotateLeft(state, 13) - mix) ^ key into the high half and state, taken unsigned,
        // into the low half.
        return (long) (Integer.rotateLeft(state, 13) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /** Hashes the first 64 characters of a string, back to front, together with a salt. */
    public int hashStringReverse(String text, int salt) {
        int mix = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 865068325;
        int acc = reverseBytes ^ 0x338fe525;
        // As in hashString, null is hashed exactly like the empty string.
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            // Reads the first 64 characters back to front, so "ab" and "ba" are processed in
            // opposite orders.
            char c = text.charAt(count - 1 - index);
            int step = (Integer.reverse(state) ^ state) - (Integer.reverse(state) ^ acc);
            int key = this.seed;
            int next;
            if ((state ^ key) == acc) {
                state += step - step + (acc ^ acc);
                next = (acc + step) * 643;
            } else {
                // This parses as acc ^ ((state + key) * 281 + (c + step)); the character enters
                // only on this path.
                next = acc ^ (state + key) * 281 + (c + step);
            }
            mix = Integer.rotateRight(step, key & 0x1f) + step;
            // next is shifted arithmetically by its own low five bits, then mix squared is
            // subtracted, with wrapping.
            acc = next + ((next >> (next & 0x1f)) - mix * mix);
        }
        // This parses as (rotateLeft(state, 16) - acc) ^ mix.
        return Integer.rotateLeft(state, 16) - acc ^ mix;
    }

    /** Scales up to 32 doubles by seed-derived factors. */
    public double[] rescaleDoubles(double[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068560;
        int mix = reverseBytes ^ 0x338fe610;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // This parses as (state + key) & 3: 0 changes key, 1 rebuilds state from its lowest
            // bit, and 2 or 3 rebuild state from key and mix.
            int branch = state + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (key | mix) ^ key & 0xbe ^ (mix + mix) * 21;
                } else {
                    state = Integer.lowestOneBit(state) ^ mix;
                }
            } else {
                key += (Integer.reverse(this.seed) ^ key) - (state >>> (bits & 0x1f));
            }
            for (int round = 0; round < 3; round++) {
                // This parses as state -= rotateRight(state, seed & 0x1f) ^ (key + key), repeated
                // three times.
                state -= Integer.rotateRight(state, this.seed & 0x1f) ^ key + key;
            }
            int shift = bits & 0x1f;
            // key >> shift is arithmetic and keeps key's sign, while the rotation of state loses
            // no bits.
            int diff = (key >> shift) - Integer.rotateRight(state, shift);
            key ^= state >>> shift;
            state -= (this.seed | diff) ^ diff & 0x25b ^ ((diff | state) ^ diff & 0x131);
            mix = (state + state) * 429 + diff;
            // Same scaling rule as scaleDoubles: a factor of 1 to 128 over |mix| + 1, so signs,
            // NaN and infinities are kept.
            result[index] = values[index] * (((Integer.rotateLeft(state, 3) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Copies a map, prefixing each key and appending a hex digest to it. */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 865068594;
        int mix = reverse ^ 0x338fe632;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int step = mix - (key * key ^ ((this.seed | mix) ^ mix & 0x17a));
            // state * state wraps before the signed comparison, so even a large state can square
            // to a small or negative number.
            if (state * state < key) {
                key ^= hashCode;
            } else {
                state -= (Integer.reverseBytes(key) ^ key) - key;
            }
            // Doubling state shifts it left by one, so its lowest bit is 0 after this step.
            state += state;
            int sum = key + (Integer.rotateLeft(key, step & 0x1f) + (state + key));
            mix = (sum + state) * 169;
            // sum is shifted right unsigned by the name hash's low five bits.
            key = (sum >>> (hashCode & 0x1f)) + (state + mix) * 393;
            // Same output rule as rekeyMap, with the digest rotateLeft(state, 11) ^ key ^ mix.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 11) ^ key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Splits the first 64 characters into chunks at seed-derived positions. */
    public List<String> splitList(String text) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068580;
        int mix = reverseBytes ^ 0x338fe624;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            int step = mix + (mix ^ c);
            state = (Integer.lowestOneBit(c) ^ step ^ state * step - ((state | key) ^ key & 0x1d3))
                    + ((Integer.lowestOneBit(c) ^ key) - (key - this.seed));
            mix = step ^ key - step;
            Integer.bitCount(key);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each adding the same rotation of state, so mix grows by twice that
                // value.
                mix += Integer.rotateLeft(state, key & 0x1f);
            }
            builder.append(c);
            // Only bit 0 of (rotateLeft(state, 3) + mix) ^ key decides a cut.
            if (((Integer.rotateLeft(state, 3) + mix ^ key) & 1) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last part; joining the list gives back the first 64 characters.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /** Transforms up to 32 ints, then insertion-sorts the result. */
    public int[] transformAndSort(int[] values, boolean descending) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 865068168;
        int mix = reverseBytes ^ 0x338fe488;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // An unsigned right shift of mix by the element's low five bits.
            mix -= mix >>> (value & 0x1f);
            for (int rounds = 2; rounds > 0; rounds--) {
                int shift = mix & 0x1f;
                // When mix's low five bits are 0 the rotation is the identity, the test fails, and
                // the else branch subtracts mix << 0 from mix, leaving 0.
                if (Integer.rotateLeft(mix, shift) > mix) {
                    state -= state + mix ^ (key + key) * 591;
                } else {
                    mix -= mix << shift;
                }
            }
            // The element is added directly. This parses as state + value - ((key + mix) ^ ((mix |
            // mix) ^ (mix & 0x9e))).
            state = state + value - (key + mix ^ ((mix | mix) ^ mix & 0x9e));
            // This parses as (rotateLeft(state, 6) + mix) ^ key.
            result[index] = Integer.rotateLeft(state, 6) + mix ^ key;
        }
        // insertion sort, descending or ascending
        for (int start = 1; start < count; start++) {
            int current = result[start];
            int position;
            // Same insertion sort as scrambleAndSort; with descending, < moves larger values
            // toward the front.
            for (position = start - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            position++;
            result[position] = current;
        }
        return result;
    }

    /** Produces a running (subtracted) total of stamped longs, one per element. */
    public long[] accumulateStamped(int[] values) {
        int key = this.seed;
        int state = Integer.reverseBytes(key) ^ 0x338fe66b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // key loses state ^ key each element, and key is the only value carried from one
            // element to the next.
            key -= state ^ key;
            int rounds = 4;
            // state restarts at 0 for every element, so the rounds below depend only on key and
            // the element.
            state = 0;
            do {
                // Only the element's highest set bit enters: 0 for 0 and Integer.MIN_VALUE for any
                // negative, so 5 and 6 (both 4) behave identically.
                state = (key + rounds) * 855 + (Integer.rotateRight(865068651, state & 0x1f) - (state ^ Integer.highestOneBit(value)));
            } while (--rounds > 0);
            // & binds before ^ and << before &, so the low half is the fixed constant taken
            // unsigned and the high half is (rotateLeft(constant, 24) - state) ^ key.
            total -= 865068651 & 0xffffffffL ^ (long) (Integer.rotateLeft(865068651, 24) - state ^ key) << 32;
            result[index] = total;
        }
        return result;
    }

    /** Masks up to 32 bytes with a salt. */
    public byte[] maskBytes(byte[] data, int salt) {
        // salt and seed are merged and bit-reversed into the only state that carries from byte to
        // byte.
        int mix = Integer.reverse(salt ^ seed) ^ 0x338fe447;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.reverse(value);
            int rotated = Integer.rotateRight(mix, seed & 0x1f);
            int valueShift = value & 0x1f;
            int shifted = mix >>> valueShift;
            Integer.highestOneBit(rotated - shifted);
            int rotatedConstant = Integer.rotateRight(865068103, shift);
            int step;
            // The product wraps, and bytes range from -128 to 127, so this branch is taken only
            // when the wrapped product is that small or negative.
            if (865068103 * mix <= value) {
                // This parses as (mix + mix - rotateRight(constant, valueShift)) ^
                // rotatedConstant.
                step = mix + mix - Integer.rotateRight(865068103, valueShift) ^ rotatedConstant;
                // mix changes only on this path, so bytes that take the other branch leave mix as
                // it was for the next byte.
                mix -= 865068103 + mix - (step - mix);
            } else {
                step = mix ^ 0x338fe447 ^ shifted ^ rotatedConstant;
            }
            // The cast keeps the low 8 bits; the result has one byte per byte read, at most 32.
            result[index] = (byte) (step + (Integer.bitCount(seed) ^ step ^ Integer.rotateLeft(865068103, 7))
                    ^ Integer.rotateLeft(865068103, 29) ^ mix);
        }
        return result;
    }

    /** Combines two ints into one using bit masks. */
    public int mixPairBits(int first, int second) {
        // Symmetric in first and second, as in combine; first is used on its own below, so the
        // argument order still matters.
        int base = second ^ first ^ seed;
        int acc = Integer.bitCount(base) ^ 0x338fe3e6;
        // This parses as base + ((constant | base) ^ 0x20).
        int state = base + ((0x338fe3e6 | base) ^ 0x20);
        int diff = acc - (acc ^ state);
        int spread = 0x338fe3e6 ^ ((state | first) ^ state & 0x1f8);
        int rounds = 4;
        // Four rounds. first is subtracted from every state update, and spread loses two
        // rotations.
        do {
            state += spread - first;
            spread -= Integer.rotateLeft(diff, spread & 0x1f) + Integer.rotateLeft(spread, seed & 0x1f);
        } while (--rounds > 0);
        // spread rotated by its own low five bits, low two bits kept: 0 rebuilds state, 1 and the
        // others XOR different pairs into diff.
        int branch = Integer.rotateRight(spread, spread & 0x1f) & 3;
        if (branch != 0) {
            int left;
            int right;
            if (branch != 1) {
                left = state | state;
                right = state & 0x10c;
            } else {
                left = spread - first;
                right = diff << (diff & 0x1f);
            }
            diff ^= left ^ right;
        } else {
            state = (state >> (seed & 0x1f)) - Integer.rotateRight(state, diff & 0x1f);
        }
        // All three terms are XORed: rotateLeft(spread, 19) ^ state ^ diff.
        return Integer.rotateLeft(spread, 19) ^ state ^ diff;
    }

    /** Hashes a salt over as many rounds as the string has characters (up to 64). */
    public int hashStringTail(String text, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 865068905;
        int acc = reverse ^ 0x338fe769;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // The loop counts characters but never uses them, so for a given salt any two strings of
        // the same length, or any two of 64 or more characters, return the same value.
        for (int index = 0; index < count; index++) {
            text.charAt(count - 1 - index);
            int branch = (Integer.bitCount(seed) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.reverse(acc);
                    }
                } else {
                    state = Integer.rotateRight(mix, state & 0x1f) - (acc ^ mix);
                }
            } else {
                Integer.bitCount(state);
            }
            // acc is rebuilt from state rotated by the seed's low five bits, plus twice mix.
            acc = Integer.rotateLeft(state, seed & 0x1f) + (mix + mix);
            mix = (mix ^ state) + (seed ^ mix);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each adding mix + acc and mix shifted right unsigned by its own low
                // five bits.
                state += mix + acc + (mix >>> (mix & 0x1f));
            }
            // This parses as state -= rotateRight(state, seed & 0x1f) + state * mix.
            state -= Integer.rotateRight(state, seed & 0x1f) + state * mix;
        }
        return Integer.rotateLeft(state, 12) - acc ^ mix;
    }

    /** Spreads one weighted count per character (up to 64) over 12 buckets. */
    public int[] bucketCounts(String text) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 865068707;
        int mix = bitCount ^ 0x338fe6a3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < count; index++) {
            text.charAt(count - 1 - index);
            int rounds = 3;
            do {
                // This parses as ((seed | key) ^ (key & 0xbc)) != mix; a match rewrites state
                // instead of key.
                if (((this.seed | key) ^ key & 0xbc) != mix) {
                    key ^= (state + state) * 145;
                } else {
                    state ^= (state << (mix & 0x1f)) - Integer.rotateLeft(state, state & 0x1f);
                }
            } while (--rounds > 0);
            // key loses mix * state, then mix and state are rebuilt from it.
            key -= mix * state;
            mix = key - this.seed;
            state = (mix + key) * 829 + (mix + mix) * 881;
            // Same bucket rule as histogram, over 12 buckets. Characters are not read, so the
            // counts depend only on the seed and the length, capped at 64.
            buckets[((Integer.rotateLeft(state, 7) ^ key ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }
}
