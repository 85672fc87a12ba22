/*
 * Derives deterministic hashes, int and long sequences, character buckets, string splits and
 * rekeyed maps from the public seed field and each method's arguments, mostly with wrapping 32-bit
 * int arithmetic, rotations and bit masks. Each method is self-contained: it starts local
 * variables from seed and a constant, walks a capped prefix of its input, and shares nothing with
 * the other methods except reading seed. Long results are packed as one int shifted into the high
 * 32 bits, XORed with another int's unsigned low 32 bits. No method assigns seed or writes into
 * its inputs, so the same seed and arguments always give the same result.
 */
package app.hash23;

import app.hash.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Array and string
 * inputs are capped (32 elements, 64 characters, 16x16 for nested arrays).
 */
public final class IntMixer {
    /**
     * Read when each method starts and often again inside its loops rather than cached once.
     * Because it is public and mutable, assigning it between calls changes every later result.
     */
    public int seed = 641459;
    public final long salt;

    public IntMixer() {
        salt = 980621984L;
    }

    /**
     * Produces one long per input element, up to 32, and an empty array for null. Each slot holds
     * the running sum in mask, so out[i] depends on every value at index i or below as well as on
     * seed.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int accumulator = 980622457;
        int mix = bitCount ^ 0x3a731c79;
        // Null counts as empty and elements past index 31 are ignored, so the output length is
        // min(length, 32); a 50-element array yields 32 longs.
        int limit = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[limit];
        long mask = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int[] patterns = new int[4];
            int stage = accumulator + (accumulator - state);
            int sum = state + mix;
            patterns[0] = sum * 223;
            patterns[1] = mix + stage;
            patterns[2] = sum;
            patterns[3] = this.seed * stage;
            // Each pass rotates mix right by the low five bits of one pattern entry; adding the
            // same rotation twice doubles it before it is XORed back into mix.
            for (int p = 0; p < 4; p++) {
                mix ^= Integer.rotateRight(mix, patterns[p] & 0x1f) + Integer.rotateRight(mix, patterns[p] & 0x1f);
            }
            state = mix + mix;
            accumulator = stage ^ ((mix | state) ^ mix & 0x1f ^ mix << (stage & 0x1f));
            // Clearing the highest set bit and keeping the low two bits picks the case. For state
            // 6 (binary 110) the highest bit is 4, 4 ^ 6 is 2, so the default runs; for state 2
            // the result is 0 and the first case runs. Only case 1 feeds the element value into
            // mix.
            switch ((Integer.highestOneBit(state) ^ state) & 3) {
                case 0 -> accumulator += (mix ^ state) + (Integer.highestOneBit(this.seed) ^ mix);
                case 1 -> mix = value + accumulator;
                default -> accumulator += mix ^ mix;
            }
            // By precedence this is ((rotateLeft(accumulator, 26) - mix) ^ state) in the high 32
            // bits, XORed with accumulator's unsigned low 32 bits; that word is then added to mask
            // with wrapping long arithmetic.
            mask += (long) (Integer.rotateLeft(accumulator, 26) - mix ^ state) << 32 ^ accumulator & 0xffffffffL;
            out[i] = mask;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, size)) longs from seed and size alone, so zero or a negative size
     * returns an empty list. size sets both the length and, through pivot = seed ^ size, the
     * starting state.
     */
    public List<Long> buildLongList(int size) {
        int pivot = seed ^ size;
        int reverse = Integer.reverse(pivot);
        int mix = 980622094;
        int stage = reverse ^ 0x3a731b0e;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, size));

        for (int i = 0; i < bound; i++) {
            // The loop index enters through pivot | i, so each position contributes to the state;
            // & binds tighter than ^, making the inner term (pivot | i) ^ (pivot & 0x2de).
            int mixed = (stage ^ ((pivot | i) ^ pivot & 0x2de)) - Integer.rotateLeft(pivot, pivot & 0x1f);
            if (pivot - pivot <= 1) {
                pivot -= (mixed >>> (mix & 0x1f)) - (mix + i);
            } else {
                mixed -= mixed - 1 ^ (pivot + 1) * 357;
            }
            stage = mixed - (mix + pivot);
            mix ^= stage;
            // r counts down through 2, 1 and 0. pivot ^= pivot ^ r sets pivot to r on each pass,
            // so pivot is 0 when the loop ends.
            for (int r = 3; r-- > 0;) {
                stage -= stage - seed - ((mix | pivot) ^ mix & 0x346);
                pivot ^= pivot ^ r;
            }
            // Packs (rotateLeft(mix, 20) - stage) ^ pivot into the high 32 bits and mix's unsigned
            // bits into the low 32; the mask stops a negative mix from sign-extending over the
            // high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 20) - stage ^ pivot) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from the last of that prefix
     * back to the first. Null or empty input returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int hold = this.seed;
        int reverse = Integer.reverse(hold);
        int acc = 980622044;
        int mix = reverse ^ 0x3a731adc;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            // For a 40-element array limit is 32, so this reads indices 31 down to 0 and never
            // reaches 32 to 39.
            long chunk = values[limit - 1 - i];
            // Collapses the 64-bit value to 32 bits by XORing its high half into its low half;
            // 0x0000000100000002L becomes 1 ^ 2 = 3.
            int mixChunk = (int) (chunk ^ chunk >>> 32);
            int partial = Integer.rotateRight(hold, mix & 0x1f) - (acc ^ hold);
            int pattern = mix ^ (this.seed ^ partial ^ Integer.rotateRight(hold, partial & 0x1f));
            for (int r = 0; r < 3; r++) {
                // Three rounds each subtract a self-rotation of partial and its byte-reversed copy
                // XOR pattern, so every byte of partial affects the others.
                partial -= Integer.rotateRight(partial, partial & 0x1f) + (Integer.reverseBytes(partial) ^ pattern);
            }
            mix = pattern - (this.seed + pattern) * 581;
            // The folded element enters the state only here; acc carries it to the next element
            // and into the low half of the result.
            acc = partial - mixChunk + partial;
        }
        // High half is (rotateLeft(acc, 24) - mix) ^ hold, low half acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ hold) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs a hash chain over up to 32 values and returns the index of the last position whose
     * check value equals target, or -1 when none does or the array is null or empty. target also
     * seeds base, so it shapes the chain as well as the comparison.
     */
    public int findMatchIndex(int[] values, int target) {
        int base = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(base);
        int accumulate = 980622702;
        int chain = reverseBytes ^ 0x3a731d6e;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            accumulate += base * base;
            int pivot = Integer.reverseBytes(this.seed) ^ chain;
            int mixed = chain + accumulate;
            // pivot * value wraps in int and is compared signed against 24 to pick between a
            // shift-and-multiply update and a plain subtraction; for value 0 the product is 0,
            // below 24, so the first branch runs.
            if (pivot * value < 24) {
                mixed ^= (mixed << (mixed & 0x1f)) + accumulate * pivot;
                int current = this.seed;
                base = pivot ^ (mixed >>> (current & 0x1f) ^ ((mixed | current) ^ mixed & 0x1ef));
            } else {
                base = pivot - (mixed + pivot);
            }
            // Precedence makes this mixed ^ (rotateLeft(base, seed & 0x1f) + ((value | mixed) ^
            // (mixed & 0xb5))), folding the element into chain for the next step.
            chain = mixed ^ Integer.rotateLeft(base, this.seed & 0x1f) + ((value | mixed) ^ mixed & 0xb5);
            // A match overwrites any earlier one instead of leaving the loop, so every element
            // still updates the chain and the last matching index wins.
            if ((Integer.rotateLeft(accumulate, 6) + chain ^ base) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Builds up to 64 longs from seed and size; the list is empty for size 0 or below and never
     * longer than 64.
     */
    public List<Long> expandSeedList(int size) {
        int current = this.seed ^ size;
        int bitCount = Integer.bitCount(current);
        int accumulate = 980622806;
        int chain = bitCount ^ 0x3a731dd6;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, size));

        for (int i = 0; i < bound; i++) {
            int mixed = current ^ (chain + accumulate) * 829;
            current = mixed - (mixed * accumulate + (accumulate << (this.seed & 0x1f)));
            int saved = current | current;
            // seed and current do not change inside this loop, so the four subtractions equal
            // subtracting 4 * seed * current with wrapping.
            for (int r = 0; r < 4; r++) chain -= this.seed * current;
            int stage = chain - ((accumulate | accumulate) ^ accumulate & 0x1e4 ^ chain + accumulate);
            // Integer.highestOneBit(i) is 0 for i 0, then 1, 2, 2, 4, 4, 4, 4 and so on, so the
            // index adds its top bit while i & 0x1f sets the rotation of stage.
            accumulate ^= (Integer.highestOneBit(i) ^ current) + Integer.rotateLeft(stage, i & 0x1f);
            int active = this.seed;
            // Only when (current | seed) ^ (current & 0x3af) lands exactly on accumulate does the
            // multiply branch run; otherwise chain is rebuilt from stage, accumulate and current.
            if (((current | active) ^ current & 0x3af) == accumulate) {
                accumulate = (accumulate + active) * 227;
                chain = current & 0x1ad ^ saved;
            } else {
                chain = stage ^ ((stage | accumulate) ^ stage & 0x385 ^ current >> (stage & 0x1f));
            }
            // High half (rotateLeft(accumulate, 31) - chain) ^ current, low half accumulate's
            // unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(accumulate, 31) - chain ^ current) << 32 ^ accumulate & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last of that prefix first, into one long; null or empty
     * input returns the packed starting values.
     */
    public long hashLongArray(long[] values) {
        int seedHash = this.seed;
        int bitCount = Integer.bitCount(seedHash);
        int hash = 980622308;
        int mix = bitCount ^ 0x3a731be4;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long chunk = values[limit - 1 - i];
            int mixed = (int) (chunk ^ chunk >>> 32);
            // Under wrapping arithmetic hash - (hash - mixed) equals mixed, so hash becomes the
            // folded element less seedHash squared and less a self-rotation of mix.
            hash = hash - (hash - mixed) - (seedHash * seedHash + Integer.rotateRight(mix, mix & 0x1f));
            // op is the low two bits of seedHash * hash: 0 leaves mix as it is, 1 folds in (hash +
            // hash) * 117, and 2 or 3 fold in (seedHash + seedHash) * 337.
            int op = seedHash * hash & 3;
            if (op != 0) {
                mix = (op != 1 ? (seedHash + seedHash) * 337 : (hash + hash) * 117) ^ mix;
            }
            // seedHash is reassigned here, so after the first element it no longer holds seed; >>
            // is an arithmetic shift that keeps hash's sign bit.
            seedHash = (hash >> (mixed & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
        }
        return (long) (Integer.rotateLeft(hash, 30) ^ seedHash ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps up to 32 values to mixed ints and returns them sorted, ascending when descending is
     * false and descending otherwise; null gives an empty array.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 980622748;
        int mix = reverseBytes ^ 0x3a731d9c;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int r = 0; r < 2; r++) {
                // mix - mix is 0, so acc starts every element at zero, and stage on the next line
                // is 0 as well.
                acc = mix - mix;
            }
            int stage = acc ^ state * acc;
            // (state & 0x192) ^ state clears the bits of 0x192 in state; for state 0x1FF the
            // result is 0x06D.
            state = state & 0x192 ^ (state | state);
            acc = stage + ((state | stage) ^ state & 0x160);
            mix += (value + acc) * 391 ^ mix >> (this.seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                mix = Integer.rotateRight(acc, acc & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        // Insertion sort, descending or ascending.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            // The test flips with descending. Strict < or > stops at equal keys, so equal values
            // keep their order. Ascending {3, 1, 2}: key 1 shifts 3 right, giving {1, 3, 2}; then
            // key 2 shifts 3, giving {1, 2, 3}.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j stops one before the insertion point, or at -1 when key belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 64 characters of text, read from the 64th back to the first, into ten
     * weighted buckets; null is treated as empty and returns ten zeros.
     */
    public int[] bucketCharsReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 980622250;
        int mix = reverse ^ 0x3a731baa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the capped prefix backward, so a 100-character text is read at
            // positions 63 down to 0.
            char ch = text.charAt(limit - 1 - i);
            int stage = mix - (state * acc + ((this.seed | mix) ^ mix & 0xda)) ^ ch;
            int rounds = 2;
            int current;
            // Both passes set current to seed and acc to stage - seed; the loop leaves current
            // assigned for the highestOneBit call that follows.
            do {
                current = this.seed;
                acc = stage - current;
            } while (--rounds > 0);
            state = Integer.highestOneBit(current) ^ stage;
            for (int r = 0; r < 2; r++) {
                acc = acc + (acc * ch + (stage + acc) * 169) ^ (state + stage) * 323 - (Integer.reverseBytes(r) ^ state);
            }
            mix = (state ^ acc) - (state - ch);
            // Masking with 0x7fffffff clears the sign bit so % 10 gives 0 to 9, and each character
            // adds (mix & 3) + 1, which is 1 to 4, so the counts total between limit and 4 *
            // limit.
            buckets[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs a different hash chain over up to 32 values and returns the last index whose check
     * value equals target, or -1 when none does or the array is null or empty.
     */
    public int locateMatchIndex(int[] values, int target) {
        int base = seed ^ target;
        int bitCount = Integer.bitCount(base);
        int acc = 980622502;
        int chain = bitCount ^ 0x3a731ca6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int rounds = 4;
            // Four passes; when chain * acc equals chain, as with acc 1 or chain 0, chain is
            // perturbed, otherwise acc becomes base - chain.
            do {
                if (chain * acc != chain) {
                    acc = acc - chain - (acc - base);
                } else {
                    chain += (chain | chain) ^ chain & 4 ^ (acc + base) * 959;
                }
            } while (--rounds > 0);
            int combined = chain ^ acc;
            // combined & 3 is always 0 to 3, so one of the four numbered cases runs for each
            // element.
            switch (combined & 3) {
                case 0 -> acc ^= base + value;
                case 1 -> base += combined + (base + chain) * 51;
                case 2 -> base += acc >>> (chain & 0x1f);
                case 3 -> base -= (base ^ value) + ((acc | value) ^ acc & 0xb5);
                default -> base ^= acc;
            }
            int stage = acc + (((seed | acc) ^ acc & 0x383) - Integer.rotateRight(base, base & 0x1f));
            // The element's low five bits set both the arithmetic shift of stage and the left
            // rotation of folded, so the value steers the rotation as well as feeding the cases
            // above.
            int shift = value & 0x1f;
            int folded = stage * base + (stage >> shift);
            acc = Integer.rotateLeft(folded, shift) + folded;
            base += Integer.highestOneBit(acc) ^ chain;
            chain ^= chain * base - (seed + chain);
            // A later match overwrites an earlier one, so the returned index is the last hit.
            if ((Integer.rotateLeft(acc, 11) - chain ^ base) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, skipping null rows; each row's
     * capped prefix is read from its last element back to the first.
     */
    public long foldNestedInts(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 980622683;
        int mix = reverseBytes ^ 0x3a731d5b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // For a 20-int row width is 16, so c from 0 to 15 reads indices 15 down to 0.
                    int value = rows[r][width - 1 - c];
                    // state ^ state is zero, so stage equals mix, and mix then becomes itself
                    // minus itself shifted left by its own low five bits.
                    int stage = mix + (state ^ state);
                    mix = stage - (stage << (stage & 0x1f));
                    int product = state * acc;
                    // The element only sets a shift count here, so just its low five bits matter:
                    // values 3 and 35 shift product by the same amount, since 35 & 0x1f is 3.
                    state = product << (value & 0x1f) ^ acc << (product & 0x1f);
                    acc = Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
        }
        // High half (rotateLeft(acc, 15) + mix) ^ state, low half acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long with a different round than the other
     * nested folds; null rows are skipped and each row's prefix is read backward.
     */
    public long hashNestedInts(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 980622020;
        int mix = bitCount ^ 0x3a731ac4;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int value = rows[r][width - 1 - c];
                    int stage = mix ^ mix - state - (state ^ mix);
                    mix = stage + (state + stage);
                    int folded = acc ^ (Integer.bitCount(acc) ^ acc);
                    // Four passes; the test compares the wrapped sum folded + mix against mix, so
                    // its outcome depends on folded's sign and on whether the sum overflows, and
                    // picks a product or a rotation-based term to XOR in.
                    for (int k = 0; k < 4; k++) {
                        folded ^= folded + mix >= mix ? mix * state
                                : Integer.rotateRight(state, this.seed & 0x1f) - (state - this.seed);
                    }
                    // Precedence reads this as ((folded | value) ^ (folded & 0x121)) < state, a
                    // signed compare; the element reaches the state only through this test and the
                    // rotation in the first branch.
                    if (((folded | value) ^ folded & 0x121) < state) {
                        int salted = Integer.reverseBytes(this.seed) ^ state;
                        state += Integer.rotateRight(state, value & 0x1f) ^ salted;
                        acc = folded ^ state - mix;
                    } else {
                        acc = folded + ((this.seed | folded) ^ folded & 0x163 ^ (Integer.reverseBytes(mix) ^ mix));
                    }
                }
            }
        }
        // High half rotateLeft(acc, 9) ^ state ^ mix, low half acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes one int with seed into an int through two fixed rounds; the result depends only on
     * seed and v.
     */
    public int mixSeed(int v) {
        int a = seed ^ v;
        int b = (Integer.reverseBytes(a) ^ 0x3a731b80) + Integer.rotateRight(a, a & 0x1f) + (980622208 + a);
        int c = (a ^ b) - ((a | b) ^ a & 0x1b5);
        // Each round recomputes c from the current a and v, then folds seed * a and a - c into a,
        // so c after the loop holds the second round's value.
        for (int i = 0; i < 2; i++) {
            c = (a + v) * 119;
            a ^= seed * a ^ a - c;
        }
        // + binds tighter than ^, so this is ((b + b + (reverseBytes(a) ^ b)) ^ a) ^
        // (rotateLeft(c, 13) + b).
        return b + b + (Integer.reverseBytes(a) ^ b) ^ a ^ Integer.rotateLeft(c, 13) + b;
    }

    /**
     * Splits the first 64 characters of text, taken in reverse order, into consecutive pieces
     * whose ends come from a state fed by each character; joining the pieces gives that reversed
     * prefix. Null or empty text yields an empty list.
     */
    public List<String> splitReversedByMask(String text) {
        int state = this.seed;
        int mix = 0x3a731d68 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int stage = (mix + mix) * 345 - ((state | mix) ^ state & 0xc7);
            int folded = state - (state ^ stage ^ (mix ^ mix));
            if (mix - mix == 27) {
                int adjusted = folded - (Integer.bitCount(folded) ^ stage);
                folded = adjusted - Integer.rotateRight(mix, adjusted & 0x1f);
            } else {
                stage = Integer.bitCount(mix) ^ mix;
            }
            // The character enters the state only as the rotation count ch & 0x1f, so characters
            // 32 apart in code, such as '!' (33) and 'A' (65), rotate stage by the same amount.
            state = folded + (Integer.rotateLeft(folded, this.seed & 0x1f) + Integer.rotateLeft(stage, ch & 0x1f));
            builder.append(ch);
            // A piece ends after this character when bits 0 and 2 of the check value are both
            // clear; the character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(stage, 20) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a boundary.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are prefix + original key + a hex
     * suffix; the suffix comes from rolling state that never reads keys or values, so it depends
     * only on seed and the entry's position in iteration order.
     */
    public Map<String, String> prefixMapKeysWithRollingHash(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 980622239;
        int mix = reverseBytes ^ 0x3a731b9f;
        Map<String, String> result = new LinkedHashMap<>();
        // Null input returns an empty map, and a null prefix acts as the empty string.
        if (input == null) return result;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", and values pass through the same call,
            // so the result holds no null keys or values.
            String k = String.valueOf(entry.getKey());
            mix -= (acc | acc) ^ acc & 0x67;
            acc = (acc ^ (acc ^ acc) + ((state | mix) ^ state & 0x1f4))
                    - (Integer.rotateRight(state, this.seed & 0x1f) - (Integer.highestOneBit(state) ^ state));
            state -= this.seed + mix;
            for (int r = 0; r < 2; r++) {
                // Two squaring-XOR rounds; the products wrap in int.
                state ^= state * state;
            }
            // If two entries produce the same new key, put keeps the later value at the position
            // where the key was first inserted.
            result.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from rolling
     * state, so the same string may be counted under different keys at different positions. Null
     * elements count as empty strings and the map keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] data) {
        int state = this.seed;
        Integer.reverse(state);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        int acc = 980622961;

        for (int r = 0; r < limit; r++) {
            String value = data[r];
            if (value != null) {
                value.hashCode();
            }
            int doubled = state + state;
            for (int k = 0; k < 2; k++) {
                acc ^= doubled * 83;
            }
            int stage = acc - (state - this.seed - state * acc);
            acc = stage ^ state - stage;
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((stage >>> (stage & 0x1f) ^ (Integer.rotateLeft(acc, 14) ^ state)) & 0x1f);
            // getOrDefault starts an unseen key at 0, so the first occurrence stores 1 and repeats
            // add one each.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Runs Euclid's algorithm on the absolute values of a and b, each raised by a seed-derived
     * offset of 1 to 256, and returns that gcd XORed with a mixing term built from seed, a and b.
     */
    public long gcdFold(int a, int b) {
        int[] mat = new int[4];
        int v = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(v) ^ 0x3a731d75;
        int stage = v ^ (v ^ reversed) + (Integer.highestOneBit(980622709) ^ v);
        int acc = 980622709 - (stage * a + (Integer.reverseBytes(980622709) ^ 0x3a731d75));
        int state = seed;
        int folded = stage - (reversed * state - (acc - stage));
        int spread = folded - (folded + folded);

        // tiny matrix mix
        mat[0] = state ^ reversed;
        mat[1] = (acc | a) ^ acc & 0xf6;
        mat[2] = (spread | reversed) ^ spread & 0x74;
        mat[3] = (acc | spread) ^ acc & 0x11f;
        // Folds the four matrix entries into spread in index order; the multiply by 241 on each
        // step makes the result depend on that order.
        for (int i = 0; i < 4; i++) {
            int entry = mat[i];
            spread = (spread + entry) * 241 + (acc - entry);
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and (x
        // & 0xff) + 1 adds 1 to 256, so both operands start at least 1.
        long lx = Math.abs((long) a) + (spread & 0xff) + 1L;
        long ly = Math.abs((long) b) + (acc & 0xff) + 1L;
        // euclidean reduction; lx ends as the gcd
        while (true) {
            long previous = lx;
            lx = ly;
            if (lx == 0L) {
                return previous ^ (spread ^ Integer.rotateLeft(acc, 13) ^ reversed);
            }
            ly = previous % lx;
        }
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null. The input sets only the length;
     * each byte is taken from a state driven by key and seed, advanced once per position.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int keyMix = key ^ seed;
        int bitCount = Integer.bitCount(keyMix);
        int blendHash = 980622450;
        int baseHash = bitCount ^ 0x3a731c72;
        byte[] output = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < output.length; i++) {
            int rotatedSeed = blendHash - (seed + baseHash) * 407;
            blendHash = rotatedSeed ^ keyMix + rotatedSeed;
            int combinedBranch = baseHash ^ (blendHash + 1 ^ ((blendHash | keyMix) ^ blendHash & 0x351));
            baseHash = combinedBranch + ((Integer.highestOneBit(combinedBranch) ^ blendHash) - (blendHash ^ keyMix));
            keyMix -= (blendHash + blendHash) * 521;
            // The narrowing cast keeps the low eight bits of (rotateLeft(blendHash, 15) ^ keyMix)
            // ^ baseHash.
            output[i] = (byte) (Integer.rotateLeft(blendHash, 15) ^ keyMix ^ baseHash);
        }
        return output;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count; zero or negative count gives an
     * empty list.
     */
    public List<Long> generateLongs(int count) {
        int signal = seed ^ count;
        int reverseBytes = Integer.reverseBytes(signal);
        int pull = 980622228;
        int mirror = reverseBytes ^ 0x3a731b94;
        List<Long> derived = new ArrayList<>();
        int span = Math.min(64, Math.max(0, count));

        for (int i = 0; i < span; i++) {
            int drift = pull - seed * signal;
            int stretch = drift + (Integer.rotateLeft(mirror, drift & 0x1f) - (drift + drift) * 721);
            int blend = mirror ^ ((mirror | stretch) ^ mirror & 0x62 ^ seed * mirror);
            // r runs 3, 2, 1, 0; each pass adds either stretch shifted right logically or a term
            // from signal and r, chosen by a signed comparison of stretch - blend with signal.
            for (int r = 4; r-- > 0;) {
                stretch += stretch - blend >= signal ? stretch >>> (blend & 0x1f) : (signal + r) * 885 - (signal + blend);
            }
            mirror = blend + (stretch * blend + (Integer.lowestOneBit(seed) ^ signal));
            int alternate = seed;
            pull = mirror ^ alternate;
            // pull * alternate equals pull when, for example, seed is 1 or pull is 0; then pull is
            // rebuilt from signal, otherwise signal is reduced and carries the change into the
            // next element.
            if (pull * alternate == pull) {
                pull = (signal << (signal & 0x1f)) + (signal - alternate);
            } else {
                signal -= mirror - alternate ^ pull;
            }
            // High half (rotateLeft(pull, 5) - mirror) ^ signal, low half pull's unsigned bits.
            derived.add(Long.valueOf((long) (Integer.rotateLeft(pull, 5) - mirror ^ signal) << 32 ^ pull & 0xffffffffL));
        }
        return derived;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |rolling| + 1,
     * with the inputs' raw bits steering rolling; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mask = 980622520;
        int rolling = bitCount ^ 0x3a731cb8;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, those bits are zero.
            int low = (int) Double.doubleToLongBits(values[i]);
            // phase is 0 to 3; 0 and 1 have their own cases and 2 and 3 both take the default.
            int phase = (acc + low) * 527 & 3;
            switch (phase) {
                case 0 -> rolling += low ^ rolling ^ ((acc | acc) ^ acc & 0x6d);
                case 1 -> rolling ^= acc + acc ^ seed + rolling;
                default -> rolling ^= mask;
            }
            int stage = (acc | rolling) ^ acc & 0x262;
            int current = seed;
            int blended = acc ^ (stage ^ rolling + current);
            acc = blended + ((blended | mask) ^ blended & 0x17d);
            mask = (mask ^ acc + current) - ((rolling | rolling) ^ rolling & 0x38f);
            if ((acc ^ current) != 24) {
                mask ^= acc - acc ^ mask >>> (rolling & 0x1f);
            } else {
                rolling -= Integer.reverse(1) ^ mask;
            }
            // Math.abs runs after the cast to double, so rolling equal to Integer.MIN_VALUE gives
            // 2147483648.0 and the divisor is always at least 1. NaN stays NaN, infinities keep
            // their sign and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(mask, 11) + rolling ^ acc) & 0x7f) + 1.0) / (Math.abs((double) rolling) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with seed through a fixed sequence of steps; the result depends only on seed
     * and value.
     */
    public int mixInt(int value) {
        int mixedBase = seed ^ value;
        int seedReversed = Integer.reverseBytes(mixedBase);
        int asymmetric = 980622952;
        int secondary = seedReversed ^ 0x3a731e68 ^ mixedBase * 980622952;
        int tertiary = mixedBase + (secondary ^ secondary);
        int blend = tertiary + secondary + (980622952 - tertiary);
        int current = seed;
        int phase = secondary + ((blend ^ current) - 1381785104);
        // A signed comparison of phase against a fixed threshold decides whether asymmetric is
        // rebuilt from value or phase is adjusted from blend.
        if (1963756096 >= phase) {
            asymmetric = (0x3a731e68 ^ 980622952 - value - (current + 980622952) * 129) - ((phase | phase) ^ phase & 0x208);
        } else {
            phase = phase + current - ((blend | 0x3a731e68) ^ blend & 0xea);
        }
        int highMatch = (Integer.highestOneBit(value) ^ blend) - (seed ^ asymmetric);
        for (int i = 0; i < 4; i++) {
            // Integer.lowestOneBit isolates the least set bit, for example 4 from 12, and gives 0
            // for 0.
            phase = (Integer.lowestOneBit(blend) ^ phase) - (phase ^ Integer.lowestOneBit(highMatch));
            blend += phase + phase ^ highMatch - highMatch;
        }
        return Integer.rotateLeft(highMatch, 7) - phase ^ blend;
    }

    /**
     * Folds up to the first 32 longs, last of that prefix first, into one long; null or empty
     * input returns the packed starting state.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 980622911;
        int mix = reverse ^ 0x3a731e3f;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long chunk = values[limit - 1 - i];
            int folded = (int) (chunk ^ chunk >>> 32);
            acc = acc - (acc * folded + (acc + mix) * 515) - (mix - folded - (state + mix));
            int current = this.seed;
            // (acc ^ seed) & 3 picks a case: case 0 replaces acc with mix rotated right by its own
            // low five bits, and the other three adjust state.
            switch ((acc ^ current) & 3) {
                case 0 -> acc = Integer.rotateRight(mix, mix & 0x1f);
                case 1 -> state ^= Integer.highestOneBit(current) ^ mix ^ ((mix | folded) ^ mix & 0x20c);
                case 2 -> state += (state ^ state) + ((state | mix) ^ state & 0x223);
                default -> state -= state - folded + current * state;
            }
            // acc shifted left by the folded element's low five bits is subtracted from mix, so
            // the element also steers the shift.
            mix -= acc << (folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another hash chain over up to 32 values; returns the last index whose check value equals
     * target, or -1 when none does or the array is null or empty.
     */
    public int searchMatchIndex(int[] values, int target) {
        int base = seed ^ target;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 980622478;
        int chain = reverseBytes ^ 0x3a731c8e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;

        for (int i = 0; i < limit; i++) {
            // chain becomes 2 * chain - values[i] with wrapping, bringing the element into the
            // chain.
            chain += chain - values[i];
            int rounds = 3;
            do {
                // rotateLeft(chain, rounds) equals chain only for bit patterns that repeat under
                // that rotation, such as 0 and -1; then acc toggles seed's lowest set bit,
                // otherwise chain is reset from seed and acc.
                if (Integer.rotateLeft(chain, rounds & 0x1f) == chain) {
                    acc ^= Integer.lowestOneBit(seed);
                } else {
                    chain = (seed + acc) * 871;
                }
            } while (--rounds > 0);
            int stage = base - ((chain ^ base) - (acc + acc) * 489)
                    + ((chain + acc) * 131 - Integer.rotateLeft(chain, seed & 0x1f));
            base = stage + (Integer.bitCount(acc) ^ stage ^ seed * acc);
            // Later matches overwrite earlier ones, so the last hit is returned.
            if ((Integer.rotateLeft(acc, 17) - chain ^ base) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 picked by a state that the inputs'
     * raw low bits drive; null gives an empty array.
     */
    public double[] normalizeDoubles(double[] inputs) {
        int base = seed;
        int accumulator = Integer.bitCount(base) ^ 0x3a731d57;
        double[] out = new double[inputs == null ? 0 : Math.min(inputs.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the double's IEEE 754 pattern enter the state.
            int bits = (int) Double.doubleToLongBits(inputs[i]);
            int stage = accumulator - Integer.rotateLeft(base, bits & 0x1f) + (bits + 980622679) * 825;
            int current = seed;
            int shifted = base - ((stage >>> (current & 0x1f)) - (current + base) * 237);
            int folded = shifted - (stage ^ shifted);
            // base becomes folded squared, wrapping in int, and feeds the rotation of the next
            // element.
            base = folded * folded;
            // (x & 0x7f) + 1.0 ranges from 1 to 128, so each output is its input times that
            // factor.
            out[i] = inputs[i] * (((Integer.rotateLeft(980622679, 1) ^ base) & 0x7f) + 1.0) / (Math.abs((double) 0) + 1.0);
            // accumulator is zeroed after each element, so only the first element sees the
            // seed-derived starting value.
            accumulator = 0;
        }
        return out;
    }

    /**
     * Returns up to 32 running digests: results[i] is the XOR of the packed words of elements 0
     * through i, so each entry depends on all earlier inputs; null gives an empty array.
     */
    public long[] mixIntsWithSalt(int[] input) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int accumulated = 980622313;
        int phaseShift = bitCount ^ 0x3a731be9;
        long[] results = new long[input == null ? 0 : Math.min(input.length, 32)];
        long digest = 0L;

        for (int i = 0; i < results.length; i++) {
            int sample = input[i];
            int stretch = current - ((phaseShift ^ accumulated) + (accumulated >>> (phaseShift & 0x1f)));
            // round takes the value 1 and then 0, so phaseShift gains accumulated once and then
            // nothing, while stretch is updated twice.
            for (int round = 2; round-- > 0;) {
                stretch += ((stretch | stretch) ^ stretch & 0x5c) + (stretch & 0x12c ^ (seed | stretch));
                phaseShift += accumulated * round;
            }
            int sum = stretch + phaseShift;
            phaseShift += sum * 941 - sum;
            int offset = stretch + sample;
            accumulated -= stretch + phaseShift - offset;
            // The low two bits of (phaseShift + accumulated) * 619 pick the case, and all four
            // values have a branch.
            switch ((phaseShift + accumulated) * 619 & 3) {
                case 0 -> stretch += stretch ^ phaseShift;
                case 1 -> stretch = phaseShift - sample - offset;
                case 2 -> accumulated += Integer.reverse(seed) ^ stretch ^ (sample + phaseShift) * 263;
                default -> phaseShift ^= Integer.bitCount(seed);
            }
            current = stretch - (Integer.reverseBytes(accumulated) ^ stretch);
            // The packed word XORs into digest rather than replacing it, which is what makes each
            // slot cumulative.
            digest ^= (long) (Integer.rotateLeft(accumulated, 16) ^ current ^ phaseShift) << 32 ^ accumulated & 0xffffffffL;
            results[i] = digest;
        }
        return results;
    }

    /**
     * Splits the first 64 characters of source, in forward order, into consecutive non-empty
     * pieces; a piece ends after a character when the low two bits of a check value are zero.
     * Joining the pieces gives the capped prefix; null or empty yields an empty list.
     */
    public List<String> splitStringByHash(String source) {
        int operator = seed;
        int bitCount = Integer.bitCount(operator);
        int offset = 980622364;
        int mask = bitCount ^ 0x3a731c1c;
        String safe = source == null ? "" : source;
        int length = Math.min(safe.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char unit = safe.charAt(index);
            operator -= Integer.rotateRight(offset, seed & 0x1f) - (offset + unit);
            // j starts at 1 and the post-decrement runs the body once with j equal to 0, so offset
            // ^= operator ^ offset leaves offset equal to operator.
            for (int j = 1; j-- > 0;) {
                operator ^= operator * mask;
                offset ^= operator >>> (j & 0x1f) ^ offset - j;
            }
            int current = seed;
            // The character joins the state here and in the shift of offset on the next line, so
            // both lane and mask depend on it.
            int lane = mask - (mask * current + ((operator | unit) ^ operator & 0x36a));
            mask = lane ^ Integer.rotateRight(lane, current & 0x1f) + (offset >>> (unit & 0x1f));
            builder.append(unit);
            // The character is appended before the check, so a flushed piece always holds at least
            // one character.
            if (((Integer.rotateLeft(offset, 12) ^ operator ^ mask) & 3) == 0) {
                split.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the tail that did not end on a boundary.
        if (builder.length() > 0) {
            split.add(builder.toString());
        }
        return split;
    }

    /**
     * Produces an int from seed, extra and min(length, 64) of raw; the loop runs one mixing step
     * per character position, and null counts as empty.
     */
    public int hashStringWithSeed(String raw, int extra) {
        int chain = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(chain);
        int base = 980622817;
        int accumulator = reverseBytes ^ 0x3a731de1;
        String src = raw != null ? raw : "";
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; i++) {
            src.charAt(i);
            int rounds = 4;
            int current;
            // accumulator -= accumulator - current sets accumulator to seed on each pass, so it
            // always leaves the loop equal to seed.
            do {
                current = seed;
                accumulator -= accumulator - current;
                chain ^= base ^ accumulator;
            } while (--rounds > 0);
            chain -= current * accumulator;
            base = base + Integer.rotateRight(accumulator, chain & 0x1f) ^ Integer.reverseBytes(chain);
            for (int r = 0; r < 4; r++) {
                // Four passes; a signed compare of base rotated by chain's low five bits against
                // accumulator decides whether accumulator or chain changes.
                if (Integer.rotateLeft(base, chain & 0x1f) <= accumulator) {
                    accumulator ^= (chain + accumulator) * 879;
                } else {
                    chain -= (base ^ chain) - ((chain | chain) ^ chain & 0x165);
                }
            }
        }
        return Integer.rotateLeft(base, 7) + accumulator ^ chain;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix of 0 to 1f; each
     * element's String.hashCode, with null as 0, feeds the rolling state. Null elements count as
     * empty strings and the map keeps first-seen order.
     */
    public Map<String, Integer> countStringFrequencies(String[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int temp = 980622651;
        int hash = bitCount ^ 0x3a731d3b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int r = 0; r < limit; r++) {
            String value = data[r];
            int h = value == null ? 0 : value.hashCode();
            // The byte-reversed hash moves the string's low-order hash bytes to the high end
            // before mixing with state.
            int fusion = hash + (Integer.reverseBytes(h) ^ state);
            temp ^= state - state;
            int lift = fusion + (h + temp);
            if ((state + temp) * 883 == 21) {
                temp += Integer.rotateLeft(state, lift & 0x1f) ^ temp * temp;
                lift += Integer.reverse(seed) ^ state;
            } else {
                state ^= ((lift | lift) ^ lift & 0x22a) + (state + state);
            }
            hash = lift + (lift + temp - Integer.rotateRight(temp, temp & 0x1f));

            // The same string may get different suffixes at different positions, since the suffix
            // depends on the state built from every earlier element.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(temp, 17) - hash ^ state) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Returns up to 32 running digests, each slot the XOR of the packed words of elements 0
     * through i; null gives an empty array.
     */
    public long[] chainIntsToLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 980622753;
        int mix = reverseBytes ^ 0x3a731da1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long digest = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // (mix + acc) * 833 & 3 picks the case; 0 and 1 have their own branches and 2 and 3
            // take the default.
            switch ((mix + acc) * 833 & 3) {
                case 0 -> acc += mix + value - state * acc;
                case 1 -> state ^= acc + acc ^ (state + acc) * 309;
                default -> state += mix >>> (acc & 0x1f);
            }
            state += Integer.highestOneBit(value) ^ mix;
            int stage = mix + (state + state);
            int folded = stage - ((acc ^ stage) - this.seed * stage);
            acc += state ^ value;
            for (int r = 0; r < 4; r++) {
                // seed * state wraps and is compared signed against 7 on each pass, and state
                // changes inside the first branch, so the branch can differ between passes.
                if (this.seed * state > 7) {
                    state -= Integer.rotateRight(acc, state & 0x1f) - (this.seed ^ acc);
                } else {
                    acc += (acc | folded) ^ acc & 0x320;
                }
            }
            mix = folded ^ acc + acc - (folded >> (value & 0x1f));
            // XORing into digest instead of assigning makes out[i] cumulative.
            digest ^= (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = digest;
        }
        return out;
    }

    /**
     * Copies input into a new LinkedHashMap with keys prefix + original key + a hex suffix; the
     * suffix mixes the key's String.hashCode with state carried from earlier entries. Null input
     * gives an empty map, a null prefix acts as empty, and null keys or values become "null".
     */
    public Map<String, String> prefixMapKeysWithHash(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int disp = 980622881;
        int main = reverse ^ 0x3a731e21;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int stage = disp - ((disp ^ main) - (Integer.reverse(seed) ^ main));
            int tail = stage - h;
            main = main - tail ^ tail;
            // The test is ((main | stage) ^ (main & 0x122)) != main; it picks between seed's
            // byte-reversed bits XOR main and stage rotated by seed's low five bits.
            int folded = stage + (((main | stage) ^ main & 0x122) != main ? Integer.reverseBytes(seed) ^ main
                    : Integer.rotateLeft(stage, state & 0x1f));
            disp = folded + ((folded | folded) ^ folded & 0x6b);
            // A key collision keeps the later value at the first key's position.
            result.put(p + k + Integer.toHexString(Integer.rotateLeft(disp, 26) + main ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to new ints with state, acc and mix carried from one element to the next;
     * null gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 980622952;
        int mix = bitCount ^ 0x3a731e68;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int[] pair = new int[2];
            int value = values[i];
            int stage = acc ^ Integer.bitCount(state);
            int doubled = mix + mix;
            int sum = stage + doubled;
            // << binds tighter than +, so this is state ^ ((sum << (sum & 0x1f)) + (mix ^ value)).
            int shifted = state ^ (sum << (sum & 0x1f)) + (mix ^ value);
            state = shifted - ((mix >> (this.seed & 0x1f)) + shifted * value);
            pair[0] = Integer.highestOneBit(value) ^ state;
            int second = pair[1] = mix + sum;
            // Each pass XORs state with mix's top bit and pair[p] ^ mix; the top bits and mix
            // cancel over the two passes, so state gains pair[0] ^ pair[1].
            for (int p = 0; p < 2; p++) {
                int entry = pair[p] ^ mix;
                state = state ^ Integer.highestOneBit(mix) ^ entry;
            }
            // Signed compare of mix ^ state against state picks whether mix advances by doubled
            // before acc is rebuilt.
            if ((mix ^ state) <= state) {
                mix += doubled;
                acc = sum + (Integer.rotateRight(mix, mix & 0x1f) + (this.seed + sum) * 117);
            } else {
                acc = sum ^ second * 161;
            }
            out[i] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Produces an int from seed, k and min(length, 64) of s, one mixing step per character
     * position; null counts as empty.
     */
    public int hashStringInt(String s, int k) {
        int x = k ^ seed;
        int bitCount = Integer.bitCount(x);
        int r = 980622463;
        int y = bitCount ^ 0x3a731c7f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int current = seed;
            y = ((r | current) ^ r & 0x24d) - (r - current);
            int z = r ^ x;
            // y and z do not change in this loop, so the two passes add (y ^ z) + rotateLeft(z, z
            // & 0x1f) to x twice.
            for (int j = 0; j < 2; j++) {
                x += (y ^ z) + Integer.rotateLeft(z, z & 0x1f);
            }
            r = z ^ (Integer.bitCount(seed) ^ x);
        }
        return Integer.rotateLeft(r, 10) ^ x ^ y;
    }

    /**
     * Generates min(64, max(0, size)) longs from seed and size; zero or negative size gives an
     * empty list.
     */
    public List<Long> countdownLongList(int size) {
        int current = this.seed ^ size;
        int reverse = Integer.reverse(current);
        int acc = 980622845;
        int chain = reverse ^ 0x3a731dfd;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, size));

        for (int i = 0; i < bound; i++) {
            // remaining runs from bound - 1 down to 0, for size 5 that is 4, 3, 2, 1, 0, and feeds
            // both chain and the rotation of chain.
            int remaining = bound - 1 - i;
            int state = this.seed;
            chain = chain - ((acc + state) * 439 ^ chain + remaining) + state;
            int stage = current - (Integer.rotateLeft(chain, remaining & 0x1f) - chain * acc);
            current = stage + ((chain >> (chain & 0x1f)) - this.seed * stage);
            int doubled = (acc + acc) * 143;
            acc = doubled + ((Integer.highestOneBit(doubled) ^ current) + (Integer.highestOneBit(current) ^ current));
            // High half (rotateLeft(acc, 23) + chain) ^ current, low half acc's unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) + chain ^ current) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints, carrying state, acc and mix across elements; null gives an
     * empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 980622656;
        int mix = reverseBytes ^ 0x3a731d40;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Four pattern words taken from the state at the start of this element; each pass
            // folds a bit-reversed pattern into mix.
            int[] patterns = {state ^ acc, mix ^ state, Integer.reverse(state) ^ mix, Integer.rotateRight(mix, state & 0x1f)};
            for (int p = 0; p < 4; p++) {
                mix ^= (this.seed | mix) ^ mix & 0x3a6 ^ (Integer.reverse(patterns[p]) ^ mix);
            }
            int current = this.seed;
            state ^= current ^ acc;
            int stage = acc
                    - (((mix << (current & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f) | state) ^ state & 0x199
                            ^ ((state | state) ^ state & 0x98));
            // The element enters here as (value + state) * 399 with wrapping and reaches out
            // through acc and mix.
            mix = (value + state) * 399;
            acc = stage ^ Integer.rotateRight(mix, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last of that prefix first, into one long; null or empty
     * input returns the packed starting state.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 980622824;
        int mix = bitCount ^ 0x3a731de8;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long chunk = values[limit - 1 - i];
            // + binds tighter than &, so branch is the low two bits of the folded element plus
            // mix; branches 1 and 3 change mix.
            int branch = (int) (chunk ^ chunk >>> 32) + mix & 3;
            if (branch == 0) {
                Integer.rotateLeft(state, acc & 0x1f);
            } else if (branch == 1) {
                mix ^= Integer.rotateLeft(mix, state & 0x1f) - (mix << (acc & 0x1f));
            } else if (branch == 3) {
                mix -= acc + mix;
            }
            int highest = Integer.highestOneBit(this.seed) ^ state;
            int current = this.seed;
            acc = highest - (state ^ current);
            mix -= Integer.bitCount(current) ^ mix;
        }
        // High half (rotateLeft(acc, 20) - mix) ^ state, low half acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, size)) longs from seed and size; zero or negative size gives an
     * empty list.
     */
    public List<Long> sequenceLongs(int size) {
        int current = seed ^ size;
        int reverse = Integer.reverse(current);
        int acc = 980621992;
        int chain = reverse ^ 0x3a731aa8;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, size));

        for (int i = 0; i < bound; i++) {
            int stage = chain ^ Integer.rotateLeft(acc, acc & 0x1f);
            int product = current ^ current * stage;
            // bound - 1 - i counts down to 0 and enters through an OR with product; product ^
            // product is zero, so the middle term adds nothing.
            int folded = product ^ (product ^ product) + ((bound - 1 - i | product) ^ product & 0x8e);
            // XOR with the lowest set bit clears it: folded 12 (binary 1100) becomes 8 (1000), and
            // 0 stays 0.
            current = folded ^ Integer.lowestOneBit(folded);
            for (int r = 0; r < 2; r++) {
                // Two passes each multiply stage by acc and then update acc from the new stage, so
                // the second pass uses the first pass's acc.
                stage *= acc;
                acc += (Integer.highestOneBit(seed) ^ current) - (acc + stage) * 383;
            }
            chain = stage ^ seed + current;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) + chain ^ current) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 ints, skipping null rows, and advances a seed-driven state
     * once per visited cell; the result depends on seed and on how many cells are visited.
     */
    public long mixNestedInts(int[][] rows) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x3a731af7;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    acc = (acc + state ^ Integer.reverse(this.seed)) - state * 980622071;
                    state += Integer.rotateRight(acc, 23);
                    int rounds = 2;
                    do {
                        // Integer.highestOneBit(rounds) is 2 on the first pass and 1 on the
                        // second, and the signed compare decides whether acc or state changes.
                        if ((Integer.highestOneBit(rounds) ^ acc) < acc) {
                            acc = (acc + state) * 677 ^ 980622071 - acc;
                        } else {
                            state ^= Integer.rotateRight(980622071, this.seed & 0x1f);
                        }
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(980622071, 13) + acc ^ state) << 32 ^ 980622071 & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second|, each raised by a seed-derived offset of 1
     * to 256, and returns the gcd XORed with a mixing term.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x3a731e4a;
        // reversed >> n differs from reversed unless n is 0 or reversed is 0 or -1; that test
        // picks how stage starts.
        int stage = reversed >> (mixed & 0x1f) != reversed ? mixed + (mixed - seed) : mixed - (980622922 + first);
        int acc = 980622922 - first;
        int spread = (stage + 980622922) * 783;
        int shifted = 980622922 - (spread << (seed & 0x1f));
        for (int k = 0; k < 2; k++) {
            acc = acc ^ (acc << (spread & 0x1f)) + (spread - acc) ^ Integer.rotateLeft(shifted, shifted & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 to
        // 256 keeps both operands at least 1.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // euclidean reduction; x ends as the gcd
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (spread ^ Integer.rotateLeft(shifted, 2) + acc);
            }
            y = previous % x;
        }
    }

    /**
     * Hashes two ints with seed into one int; first also sets a shift count, so swapping the
     * arguments can change the result.
     */
    public int blendIntPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x3a731b7f;
        int shift = first & 0x1f;
        int stage = 0x3a731b7f ^ Integer.rotateRight(reversed, shift) + (980622207 + reversed);
        // (stage - mixed) & 3 picks the case; 0 and 1 have their own branches and 2 and 3 take the
        // default.
        switch (stage - mixed & 3) {
            case 0 -> reversed ^= stage;
            case 1 -> mixed ^= (stage + first) * 157 + (mixed >> (mixed & 0x1f));
            default -> reversed -= (reversed + mixed) * 383 ^ (Integer.reverseBytes(first) ^ stage);
        }
        int current = this.seed;
        int spread = mixed - ((mixed ^ current) - (stage + current) * 705);
        int folded;
        // stage + stage wraps, so a large positive stage can double to a negative number and take
        // the second branch.
        if (stage + stage > spread) {
            folded = stage - ((spread | reversed) ^ spread & 0x381);
            reversed += (spread | current) ^ spread & 0x2df;
        } else {
            folded = (stage + spread) * 805;
        }
        int result = folded + (((current | folded) ^ folded & 0x1df) - (spread << shift));
        int rotateLeft = Integer.rotateLeft(result, spread & 0x1f);
        // Precedence makes this (rotateLeft(result - (first ^ reversed), 31) + reversed) ^
        // rotateLeft.
        return Integer.rotateLeft(result - (first ^ reversed), 31) + reversed ^ rotateLeft;
    }

    /**
     * Passes n through scrambleValue on a new HashMixer3 each call, then mixes the scrambled value
     * with seed into an int.
     */
    public int mixWithExternalHash(int n) {
        HashMixer3 mx = new HashMixer3();
        int scrambled = mx.scrambleValue(n);
        int mixed = seed ^ scrambled;
        int reversed = 0x3a731e17 ^ Integer.reverse(mixed);
        int stage = reversed + ((seed | reversed) ^ reversed & 0x32d ^ (reversed ^ mixed));
        int acc = 192937984;
        int spread;
        // stage * 192937984 wraps in int and is compared signed with stage to choose how acc and
        // spread start.
        if (stage * 192937984 >= stage) {
            acc = 192937984 + Integer.rotateLeft(192937984, stage & 0x1f);
            spread = (Integer.reverse(scrambled) ^ acc) - ((acc | scrambled) ^ acc & 0xd6);
        } else {
            spread = stage + (mixed + 192937984) * 783;
        }
        Integer.reverseBytes(scrambled);
        Integer.highestOneBit(seed);
        // The subtracted term does not change inside the loop, so acc loses four times that term
        // with wrapping.
        for (int i = 0; i < 4; i++) {
            acc -= Integer.bitCount(seed) ^ spread ^ ((mixed | spread) ^ mixed & 0x3a0);
        }
        int folded = mixed << (spread & 0x1f) ^ acc - mixed;
        return folded ^ Integer.rotateLeft(acc - folded, 11) - spread;
    }

    /**
     * Hashes a pair of ints with seed; a and b enter together as a ^ b ^ seed, and a also sets the
     * final right rotation, so swapping them can change the result.
     */
    public int combineIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int stage = Integer.bitCount(mixed) ^ 0x3a731dfa;
        int acc;
        // A fixed-pattern test on stage, compared signed with a threshold, chooses how stage and
        // acc are initialised.
        if (((0x3a731dfa | stage) ^ 0x1ea) <= 980622842) {
            stage ^= mixed * stage ^ (seed ^ stage);
            acc = mixed ^ (980622842 - mixed ^ stage * stage);
        } else {
            acc = mixed + (Integer.lowestOneBit(stage) ^ stage);
        }
        // r runs 3, 2, 1, 0, so the constant multiple XORed in shrinks each pass and is 0 on the
        // last.
        for (int r = 4; r-- > 0;) {
            acc = acc + ((stage | 0x3a731dfa) ^ stage & 0x1c) ^ 980622842 * r;
        }
        int folded = acc ^ ((0x3a731dfa | stage) ^ 0xc0) + (980622842 + seed) * 947;
        int spread = 0x3a1e9824 ^ folded;
        int low = folded - (Integer.lowestOneBit(spread) ^ spread);
        int high = stage + (stage + spread) * 215;
        return Integer.rotateRight(spread, a & 0x1f) ^ ((spread | high) ^ spread & 0x114) ^ low
                ^ Integer.rotateLeft(spread, 18) - high;
    }

    /**
     * Hashes one int with seed through fixed steps into an int; the result depends only on seed
     * and k.
     */
    public int mixIntTwist(int k) {
        int mixed = seed ^ k;
        int base = Integer.bitCount(mixed) ^ 0x3a731d05;
        // Each pass computes mixed from base, k and seed's low five bits only, so mixed leaves the
        // loop as that value rather than seed ^ k.
        for (int i = 0; i < 4; i++) {
            int stage = base * k - (Integer.reverse(base) ^ base);
            mixed = stage + (stage >> (seed & 0x1f));
        }
        int offset = mixed - (0x59c82219 ^ base - 980622597);
        int current = seed;
        int spread = base + (4 ^ (0x3a731d05 | k) ^ (base ^ current));
        int rotated;
        // The added constant is positive, so spread + 980622597 < spread holds exactly when the
        // addition overflows past Integer.MAX_VALUE.
        if (spread + 980622597 < spread) {
            rotated = Integer.reverse(k) ^ (0x3a731d05 ^ (offset >> (current & 0x1f)) + ((spread | k) ^ spread & 0x272));
        } else {
            rotated = 980622597 - (k + offset ^ spread * 980622597);
        }
        int shift = rotated & 0x1f;
        int folded = spread - ((offset + offset) * 223 ^ rotated >>> shift);
        int result = offset + Integer.rotateLeft(folded, shift);
        return Integer.rotateLeft(rotated - (rotated >>> (seed & 0x1f)), 3) - folded ^ result;
    }

    /**
     * Adds a weight of 1 to 4 into one of 11 buckets for each of up to 64 character positions; the
     * characters' values are not combined, so the buckets depend on seed and min(length, 64). Null
     * counts as empty and gives eleven zeros.
     */
    public int[] bucketStringChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 980622214;
        int mix = reverse ^ 0x3a731b86;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int stage = state + (acc * state + (Integer.highestOneBit(mix) ^ mix));
            acc += (stage + mix) * 255;
            // Signed compare of mix - seed with 1 picks whether acc is replaced by a rotation of
            // mix or stage is adjusted.
            if (mix - seed >= 1) {
                acc = acc - acc ^ Integer.rotateRight(mix, stage & 0x1f);
            } else {
                stage ^= mix + 1 - (stage - 1);
            }
            state = stage ^ seed * mix - (mix - stage);
            // Clearing the sign bit makes % 11 return 0 to 10; the weights total between len and 4
            // * len.
            buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes one int with seed through fixed steps and a four-way branch; the result depends only
     * on seed and n.
     */
    public int mixIntFinal(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverse(mixed) ^ 0x3a731b97;
        int state = seed;
        int acc = 980622231 - ((980622231 + state) * 645 - (state + 980622231));
        int stage = reversed - (Integer.rotateRight(mixed, reversed & 0x1f) ^ acc - mixed);
        int current = seed;
        int offset = stage - (mixed ^ current);
        int shifted = mixed ^ acc >> (acc & 0x1f);
        int spread = offset - (acc + shifted + current * offset);
        // branch is 0 to 3; 3 reaches the default, whose ternary then takes its first arm.
        int branch = (Integer.bitCount(acc) ^ spread) & 3;
        switch (branch) {
            case 0 -> spread += n;
            case 1 -> spread ^= Integer.bitCount(seed) ^ spread;
            case 2 -> shifted += seed;
            default -> acc ^= branch == 3 ? acc - spread ^ (seed ^ acc) : n;
        }
        return Integer.rotateLeft(acc, 2) + spread ^ shifted;
    }

    /**
     * Generates min(64, max(0, size)) longs from seed and size; zero or negative size gives an
     * empty list.
     */
    public List<Long> iterateLongList(int size) {
        int current = seed ^ size;
        int bitCount = Integer.bitCount(current);
        int acc = 980622609;
        int chain = bitCount ^ 0x3a731d11;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, size));

        for (int i = 0; i < bound; i++) {
            // The index enters through Integer.reverseBytes(i) and Integer.lowestOneBit(i), so
            // each position shifts current differently.
            current = (current - ((chain >>> (current & 0x1f)) - (Integer.reverseBytes(i) ^ current)) ^ chain ^ acc + chain)
                    - (Integer.lowestOneBit(i) ^ acc);
            for (int r = 0; r < 3; r++) {
                // Three rounds; acc += acc * acc sets acc to acc * (acc + 1) with wrapping.
                current = current & 0xb8 ^ (current | acc);
                acc += acc * acc;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) ^ current ^ chain) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, taken in reverse order, into non-empty pieces whose
     * ends come from a character-fed state; joining them gives the reversed prefix, and null or
     * empty yields an empty list.
     */
    public List<String> splitStringByMask(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 980622342;
        int mix = reverseBytes ^ 0x3a731c06;
        String src = s != null ? s : "";
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the capped prefix backward, so a 70-character string is read at
            // positions 63 down to 0.
            char ch = src.charAt(len - 1 - i);
            int stage = acc ^ (acc + ch ^ state - state);
            int folded = stage - ((stage | mix) ^ stage & 0x140);
            for (int r = 0; r < 2; r++) {
                // A signed compare of folded rotated by mix's low five bits against folded decides
                // how state changes on each of the two passes.
                if (Integer.rotateLeft(folded, mix & 0x1f) < folded) {
                    state -= state * state - ((state | folded) ^ state & 0x3e1);
                } else {
                    state = (state + mix) * 611 ^ (mix ^ folded);
                }
            }
            Integer.rotateRight(state, seed & 0x1f);
            for (int r = 0; r < 1; r++) {
                // A signed compare of mix rotated by its own low five bits against mix decides
                // whether state is replaced by (mix + ch) * 613.
                if (Integer.rotateLeft(mix, mix & 0x1f) > mix) {
                    state = (mix + ch) * 613;
                }
            }
            acc = mix * state + Integer.rotateLeft(state, state & 0x1f);
            sb.append(ch);

            // A piece ends when bits 0 and 2 of the check value are both clear; the character was
            // appended first, so pieces are never empty.
            if ((5 & (Integer.rotateLeft(acc, 5) ^ state ^ mix)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes characters left after the last boundary.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
