/*
 * Provides a set of independent bit-mixing routines that turn strings, int, long and double
 * arrays, small int matrices and int pairs into scrambled ints, packed 64-bit words, printable
 * strings, text chunks, keyed counts, histograms and bucketed groups. Each method starts from the
 * seed field plus its own constants and keeps its working state (mostly state, mix and acc) in
 * locals. No method writes a field, so calls do not affect one another, and apart from mixInt,
 * which also depends on SeedMixer, the same seed and input always give the same output. Null input
 * is treated as empty, and inputs are capped at 64 characters, 32 array elements, 16 by 16 matrix
 * cells or 64 generated longs. Running state carries from element to element, so every result
 * depends on input order, and all int arithmetic wraps silently on overflow.
 */
package app.hash89;

import app.hash63.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
    public final long salt = 557600905L;
    /**
     * Every method reads this field, most copy it into a local at entry, and none writes it, so
     * assigning a new value from outside changes every later result. With the default 246262, the
     * shift seed & 0x1f that many methods use is 22.
     */
    public int seed = 246262;

    /** Encodes up to 64 characters of text into printable characters. */
    public String encodeText(String input) {
        // These three locals are the running state for the whole string. mix carries from
        // character to character, so each output character depends on every earlier input
        // character as well as on the current one and on seed.
        int state = seed;
        int mix = 557601456;
        int acc = Integer.reverse(state) ^ 0x213c52b0;
        // Null is treated as the empty string and only the first 64 characters are encoded, so the
        // output has exactly min(length, 64) characters and null or empty input returns "".
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int rounds = 3;
            // The body runs three times (rounds 3, 2, 1). The comparison uses a wrapped sum, so a
            // large mix + state can turn negative and take the else branch.
            do {
                if (mix + state > acc) {
                    state -= Integer.highestOneBit(mix) ^ mix;
                } else {
                    acc ^= Integer.lowestOneBit(acc);
                }
            } while (--rounds > 0);
            mix -= Integer.reverse(state) ^ mix;
            // Because & binds tighter than ^ and ^ tighter than |, this is (mix | ch) ^ (mix &
            // 0x2bd). acc and state are rebuilt here from mix and the current character, and their
            // earlier values are dropped.
            acc = (mix | ch) ^ mix & 0x2bd;
            state = acc ^ ch;
            // The shift binds before & 3, so the selector is the low two bits of state shifted
            // left by seed & 0x1f. Any shift of 2 or more zeroes those bits, so with the default
            // seed (shift 22) case 0 runs for every character.
            switch (state << (seed & 0x1f) & 3) {
                case 0:
                    acc += Integer.reverseBytes(ch) ^ state ^ (acc ^ acc);
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f) ^ acc - acc;
                    break;
                case 2:
                    mix += acc * mix;
                    break;
                case 3:
                    acc -= acc ^ mix;
                    break;
                default:
                    state ^= (acc ^ mix) - (acc << (ch & 0x1f));
            }
            // Subtraction binds before ^, so this is (rotl(mix, 4) - acc) ^ state. Keeping six
            // bits and adding 32 maps each character into 32..95: a masked 0 gives a space and 63
            // gives an underscore.
            out.append((char) (((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Counts tokens and returns a label:count map. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int mix = 557601461;
        int acc = Integer.bitCount(state) ^ 0x213c52b5;
        // A null array counts as empty and at most the first 32 tokens are read. A null token gets
        // hash 0 and empty label text.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they are first produced, so iteration follows
        // input order.
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash = token == null ? 0 : token.hashCode();
            int rounds = 3;
            switch (mix + state & 3) {
                case 0:
                    // (mix | mix) is mix and & binds before ^, so this adds mix ^ (mix & 0xf0),
                    // which is mix with bits 4 to 7 cleared. The same (x | x) ^ x & K shape recurs
                    // below and always equals x & ~K.
                    state += (mix | mix) ^ mix & 0xf0;
                    break;
                case 1:
                    acc -= ((state | hash) ^ state & 0x24b) + (acc << (acc & 0x1f));
                    break;
                case 2:
                    state += (seed ^ mix) + (state - hash);
                    break;
                case 3:
                    mix = Integer.highestOneBit(mix) ^ acc;
                    break;
                default:
                    mix ^= state >>> (hash & 0x1f);
            }
            // Post-decrement makes the body run three times, with rounds equal to 2, 1 and 0
            // inside it. Each multiply wraps on overflow.
            while (rounds-- > 0) {
                acc = (acc + hash) * 739;
                state += (acc | rounds) ^ acc & 0x2fb;
            }
            int shift = acc & 0x1f;
            int tmp = mix - (state >>> shift);
            state -= tmp >>> shift ^ (acc ^ state);
            mix = (tmp + (Integer.reverseBytes(seed) ^ tmp ^ (seed ^ state)) + hash) * 749 + (Integer.reverseBytes(acc) ^ state);
            acc = seed * state + (state + seed) * 753;
            // The key is the trimmed token followed by the lower-case hex of a 5-bit value, one or
            // two digits from "0" to "1f"; token " ab " with value 26 becomes "ab1a". The suffix
            // comes from the running state, so the same token at two positions can land under
            // different keys.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x1f);
            // Read-then-put raises the count of an existing key or starts it at 1. A key's count
            // is the number of positions that produced exactly that string.
            Integer prev = result.get(key);
            int newCount = (prev == null ? 0 : prev) + 1;
            result.put(key, newCount);
        }
        return result;
    }

    /** Mixes two integers into a single int. */
    public int mixIntPair(int first, int second) {
        // Depends only on first, second and seed. Both arguments are XOR-folded together, but
        // first is also used alone (its lowest set bit, its low five bits as a rotation, and first
        // + fold), so swapping the arguments generally changes the result.
        int mixed = second ^ first ^ seed;
        int mix = 557601308;
        int acc = Integer.reverseBytes(mixed) ^ 0x213c521c;
        int spread = (Integer.bitCount(acc) ^ acc) - (acc ^ mixed);
        int tmp = mixed + (Integer.lowestOneBit(first) ^ 0x213c521c ^ ((spread | spread) ^ spread & 0x168));
        int fold = tmp ^ (tmp - tmp ^ Integer.rotateRight(tmp, first & 0x1f));
        int shift = fold & 0x1f;
        int gate = spread + (557601308 >>> shift ^ Integer.rotateLeft(557601308, shift));
        // The product wraps, so the test depends on the wrapped 32-bit value and not on the sign
        // of gate alone.
        if (557601308 * gate < 557601308) {
            gate -= (gate | 0x213c521c) ^ gate & 0x4f;
            mix = 557601308 - (first + fold);
        } else {
            fold -= (seed + 557601308) * 19;
        }
        int total = gate + mix;
        // The low two bits of gate + mix choose the final step: 0 updates fold, 1 takes the middle
        // branch, and 2 and 3 both take the last one.
        int sel = total & 3;
        if (sel == 0) {
            fold += total * 93;
        } else if (sel == 1) {
            mix += gate - gate - (fold ^ fold);
        } else {
            mix = (gate + fold) * 53;
        }
        // Subtraction binds before ^, so the result is (rotl(mix, 18) - gate) ^ fold.
        return Integer.rotateLeft(mix, 18) - gate ^ fold;
    }

    /** Tallies labels and returns a stable counts map. */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        // Uses the same key scheme as countTokens with its own constants and updates, so the
        // suffixes for the same tokens differ. A null array means empty, at most 32 tokens are
        // read, and a null token counts as empty text with hash 0.
        int state = seed;
        int mix = 557601618;
        int acc = Integer.reverse(state) ^ 0x213c5352;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash = token == null ? 0 : token.hashCode();
            int sum = acc + state;
            int step = mix + (sum - (acc + seed) * 829);
            // Parsed as (step + state) & 3. The chosen branch changes state, which feeds both this
            // token's suffix and the next token.
            switch (step + state & 3) {
                case 0:
                    state ^= acc * acc ^ ((acc | step) ^ acc & 0xa5);
                    break;
                case 1:
                    step -= state - state;
                    break;
                case 2:
                    state -= Integer.rotateRight(acc, state & 0x1f);
                    break;
                case 3:
                    state += step - step;
                    break;
                default:
                    step += seed;
            }
            // The token's hash enters here, and only here: its low five bits choose how far step
            // is rotated.
            mix = step - Integer.rotateLeft(step, hash & 0x1f);
            int shift = acc & 0x1f;
            acc += (state << shift) - (acc >>> shift);
            // The suffix is the low five bits of (rotl(mix, 19) - acc) ^ state in hex. A token
            // that trims to empty still gets one, so "" with suffix "7" gives the key "7".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) - acc ^ state) & 0x1f);
            Integer prev = result.get(key);
            int newCount = (prev == null ? 0 : prev) + 1;
            result.put(key, newCount);
        }
        return result;
    }

    /** Returns the last index whose hash matches the target, or -1 if none. */
    public int findIndex(int[] values, int target) {
        int acc = seed ^ target;
        Integer.reverse(acc);
        // A null array gives -1, and only the first 32 elements are tested.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int mix = 557601049;
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int rounds = 4;
            // The body runs with rounds 3, 2, 1, 0 and overwrites mix each time, so only the last
            // pass counts. With rounds 0 it leaves mix equal to acc.
            while (rounds-- > 0) {
                mix = acc ^ rounds ^ acc * rounds;
            }
            // & binds before ^, so the left term is (acc | value) ^ (acc & 0x166).
            int diff = ((acc | value) ^ acc & 0x166) - (mix ^ value);
            int folded = acc ^ value;
            // folded - folded is zero, so mix is 0 from here on. The next line then reduces to
            // folded * 883, and the test below to (acc ^ diff) == target.
            mix = folded - folded;
            acc = (folded + mix) * 883 + (mix >>> (diff & 0x1f));
            if ((Integer.rotateLeft(mix, 9) ^ acc ^ diff) == target) {
                // A later match overwrites an earlier one, so the last matching position wins, and
                // -1 remains when nothing matches.
                idx = pos;
            }
        }
        return idx;
    }

    /** Splits the text, last character first, into chunks. */
    public String[] splitChunks(String input) {
        int bitCount = Integer.bitCount(seed);
        int mix = 557601153;
        int acc = bitCount ^ 0x213c5181;
        // Null becomes empty and yields an empty array. Only the first 64 characters are
        // considered.
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Characters are taken from index limit - 1 down to 0, so the chunks hold the first 64
            // characters reversed: for "abc", joining all chunks gives "cba".
            char ch = text.charAt(limit - 1 - pos);
            int base = Integer.bitCount(acc) ^ mix;
            int step = acc - ch;
            for (int round = 0; round < 4; round++) {
                // Four rounds. Inside the parentheses & binds before ^, so the test is ((seed |
                // mix) ^ (mix & 0x94)) < mix.
                step -= ((seed | mix) ^ mix & 0x94) < mix ? step - mix - (Integer.lowestOneBit(step) ^ base) : mix + step;
            }
            int[] nums = new int[3];
            mix -= mix * step - ((mix | mix) ^ mix & 0x302);
            acc = step ^ Integer.bitCount(ch);
            nums[0] = acc ^ acc;
            nums[1] = (seed + mix) * 521;
            nums[2] = mix ^ base;
            // Folds nums[0], nums[1] and nums[2] into acc, one per round, in index order.
            for (int round = 0; round < 3; round++) {
                acc += (base ^ base) - ((nums[round] | base) ^ base & 0x3d2);
            }
            current.append(ch);
            // A chunk ends after this character when bits 1 and 2 of the hash are both clear (mask
            // 6). Bit 0 is ignored.
            if (((Integer.rotateLeft(mix, 18) + acc ^ base) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so every character read lands in exactly one chunk
        // and no empty chunk is ever added.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Builds cumulative sums and returns an array. */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int mix = 557600922;
        int acc = Integer.bitCount(state) ^ 0x213c509a;
        // The output has one entry per processed value, at most 32, and null input gives a
        // zero-length array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int spread = acc ^ (Integer.reverse(seed) ^ mix);
            Integer.bitCount(value);
            for (int round = 0; round < 4; round++) {
                // Each round adds mix & ~0xca to mix, by the (x | x) ^ x & K identity.
                mix += (mix | mix) ^ mix & 0xca;
            }
            int tmp = (Integer.bitCount(value) ^ mix) - (spread + mix);
            acc = tmp - ((tmp | tmp) ^ tmp & 0x17d);
            // Chooses between refreshing mix through a rotation and advancing state. state changes
            // only on the else branch.
            if ((value ^ state) <= acc) {
                int rotated = mix + (Integer.rotateLeft(mix, state & 0x1f) ^ seed + acc);
                mix = rotated ^ (Integer.lowestOneBit(rotated) ^ acc);
            } else {
                state += acc + state - (seed + state) * 859;
            }
            mix += (Integer.lowestOneBit(mix) ^ state) - (acc >>> (mix & 0x1f));
            // The cast comes before the shift. The high 32 bits come from (rotl(mix, 5) - acc) ^
            // state, and the low 32 bits are mix read as unsigned, because & 0xffffffffL stops
            // sign extension. The long total wraps on overflow.
            total += (long) (Integer.rotateLeft(mix, 5) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            // out[pos] is the wrapped sum of the words for positions 0 through pos, so word k is
            // out[k] - out[k - 1].
            out[pos] = total;
        }
        return out;
    }

    /** Groups values into 13 hash buckets. */
    public Map<Integer, List<Integer>> groupByModThirteen(int[] values) {
        int state = seed;
        int mix = 557601827;
        int acc = Integer.reverse(state) ^ 0x213c5423;
        // At most 32 values are read, and null gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by first use, not by number. A bucket that receives nothing
        // is absent, not an empty list.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int step = acc - (state - seed ^ mix + mix);
            state = step * mix;
            int rounds = 3;
            // Three passes with rounds 2, 1 and 0. mix - seed is compared with the pass number, so
            // the branch taken can change from pass to pass.
            while (rounds-- > 0) {
                if (mix - seed <= rounds) {
                    mix ^= step ^ value ^ step * value;
                } else {
                    step -= Integer.rotateRight(state, state & 0x1f);
                }
            }
            int shift = state & 0x1f;
            mix = mix + (Integer.rotateLeft(mix, shift) - ((state | mix) ^ state & 0x2f9)) ^ Integer.rotateRight(step, shift);
            acc = step ^ (mix + state) * 845;
            // Clearing the sign bit before % keeps the bucket in 0..12, where a negative hash
            // would give a negative remainder. A masked value of 100 lands in bucket 100 % 13 = 9.
            int bucket = ((Integer.rotateLeft(mix, 14) + acc ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ acc, not the original value. acc is not returned with it.
            list.add(value ^ acc);
        }
        return buckets;
    }

    /** Transforms integers using a fixed pipeline. */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mix = 557601794;
        int acc = Integer.reverseBytes(state) ^ 0x213c5402;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // One output per processed value, at most 32. Null input gives an empty array.
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            // state ^ state is zero, so this adds (mix | acc) ^ (mix & 0x2d9) to mix.
            mix += ((mix | acc) ^ mix & 0x2d9) + (state ^ state);
            int step = acc ^ (state + mix) * 201;
            int shift = state & 0x1f;
            // The low two bits of the rotated step choose the update, and the default arm takes
            // selector 3. That arm is the only place values[pos] enters, so under the other
            // branches out[pos] does not depend on the current value.
            switch (Integer.rotateLeft(step, shift) & 3) {
                case 0:
                    mix += (step >>> (mix & 0x1f)) - (seed + step);
                    break;
                case 1:
                    Integer.bitCount(mix);
                    break;
                case 2:
                    mix += Integer.rotateRight(step, shift) + ((state | mix) ^ mix & 0xff);
                    break;
                default:
                    mix *= value;
            }
            // state and acc are rebuilt from step and mix, carrying earlier values into later
            // outputs.
            state = step * mix;
            acc = step - (Integer.rotateLeft(mix, mix & 0x1f) - (Integer.reverseBytes(step) ^ state));
            // Each output is rotl(mix, 7) ^ state ^ acc, so it depends on all preceding inputs as
            // well as its own.
            out[pos] = Integer.rotateLeft(mix, 7) ^ state ^ acc;
        }
        return out;
    }

    /** Groups values into 8 hash buckets. */
    public Map<Integer, List<Integer>> groupByModEight(int[] values) {
        int state = seed;
        int mix = 557601024;
        int acc = Integer.bitCount(state) ^ 0x213c5100;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            // step comes only from mix and seed. The current value enters through the selector
            // below and through value ^ acc.
            int step = mix - (mix + seed) * 269;
            int rounds = 3;
            // The shift binds before & 3, so whenever value & 0x1f is 2 or more the low two bits
            // are zero and case 0 runs. The default arm serves selectors 2 and 3.
            switch (acc << (value & 0x1f) & 3) {
                case 0:
                    state -= (acc | state) ^ acc & 0x118;
                    break;
                case 1:
                    step -= (seed + state) * 535 + (acc >> (acc & 0x1f));
                    break;
                default:
                    acc += (state ^ acc) - Integer.rotateLeft(step, step & 0x1f);
                    break;
            }
            int key = step + (state >> (step & 0x1f));
            // Three passes with rounds 2, 1 and 0. When the wrapped product key * state is below
            // the pass number, key ^= key sets key to 0; otherwise acc is reset to state - rounds.
            while (rounds-- > 0) {
                if (key * state < rounds) {
                    key ^= key;
                } else {
                    acc = state - rounds;
                }
            }
            acc += Integer.rotateLeft(acc, key & 0x1f) - (Integer.highestOneBit(key) ^ key);
            mix = key ^ ((key | key) ^ key & 0x335);
            // Masking the sign bit keeps the bucket in 0..7. Because 8 is a power of two, this
            // equals the hash's low three bits.
            int bucket = ((Integer.rotateLeft(mix, 14) - acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Each list keeps input order within its bucket and stores value ^ acc.
            list.add(value ^ acc);
        }
        return buckets;
    }

    /** Hashes a 2D matrix into a 64-bit value. */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x213c517b;
        // Reads at most 16 rows of 16 cells each. A null matrix or null row adds nothing, so a
        // null or empty matrix returns the value built from the initial seed-derived acc and
        // state.
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Cells are read from the right end of the row toward the left.
                    int value = cells[width - 1 - col];
                    int rounds = 1;
                    // rounds starts at 1, so this body runs exactly once per cell.
                    while (rounds-- > 0) {
                        int tmp = state - ((557601147 << (value & 0x1f)) - (Integer.lowestOneBit(seed) ^ acc));
                        state = tmp - (Integer.bitCount(tmp) ^ acc);
                    }
                    state ^= Integer.highestOneBit(state);
                    int step = acc ^ (Integer.lowestOneBit(value) ^ state);
                    Integer.rotateRight(step, seed & 0x1f);
                    // Multiplies state by step four times, that is by step to the fourth power,
                    // with wrap-around.
                    for (int round = 0; round < 4; round++) {
                        state *= step;
                    }
                    acc = step + ((step | 0x213c517b) ^ step & 0x24c ^ 4);
                }
            }
        }
        // Only the high 32 bits depend on the input. & binds before ^, so the low half is the same
        // fixed constant on every call.
        return (long) (Integer.rotateLeft(557601147, 6) + acc ^ state) << 32 ^ 557601147 & 0xffffffffL;
    }

    /** Counts nine-bucket frequencies for a string input. */
    public int[] histogramNine(String input) {
        int reverse = Integer.reverse(seed);
        int mix = 557600990;
        int acc = reverse ^ 0x213c50de;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        // Nine counters, all zero for null or empty text.
        int[] counts = new int[9];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int rounds = 2;
            int sum;
            // The do-while runs twice (rounds 2, then 1). sum ends as acc + ch because acc does
            // not change inside the loop.
            do {
                sum = acc + ch;
                mix ^= (acc ^ mix) + ((mix | rounds) ^ mix & 0x34c);
            } while (--rounds > 0);
            int tmp = acc ^ ((mix | acc) ^ mix & 0x39c);
            int scaled = (sum + seed) * 157;
            acc = tmp - ch - (tmp & 0xed ^ (ch | tmp));
            // Each character adds 1 to 4 ((acc & 3) + 1) to one counter, so the counters sum to
            // between limit and 4 * limit. The sign-bit mask keeps the index in 0..8.
            counts[((Integer.rotateLeft(mix, 20) - acc ^ scaled) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Hashes rows of a matrix and returns a 64-bit value. */
    public long hashMatrixRows(int[][] matrix) {
        int state = seed;
        int mix = 557600991;
        int acc = Integer.reverseBytes(state) ^ 0x213c50df;
        // At most 16 rows and 16 cells per row are read. Null rows are skipped, and each row is
        // read from its last cell backward.
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = matrix[row];
            if (cells == null) {
                continue;
            }
            int width = Math.min(cells.length, 16);
            for (int col = 0; col < width; col++) {
                int value = cells[width - 1 - col];
                acc -= state * state;
                int rounds = 3;
                // Runs three times (rounds 3, 2, 1). Each pass either folds mix into state or
                // advances mix, depending on whether bitCount(acc) ^ mix is at least acc.
                do {
                    if ((Integer.bitCount(acc) ^ mix) >= acc) {
                        state ^= seed * mix + state * mix;
                    } else {
                        mix += state + rounds + (Integer.reverse(state) ^ acc);
                    }
                } while (--rounds > 0);
                int tmp = mix - (mix - seed - (mix & 0x1ce ^ (mix | acc)));
                mix = tmp - (tmp << (tmp & 0x1f) ^ ((tmp | tmp) ^ tmp & 0x2bb));
                // & binds before ^, so the selector is ((acc | seed) ^ (acc & 0x9a)) & 3. The
                // default arm takes 3.
                switch (((acc | seed) ^ acc & 0x9a) & 3) {
                    case 0:
                        mix -= acc - seed ^ state * value;
                        break;
                    case 1:
                        state ^= acc + mix;
                        break;
                    case 2:
                        state += mix >> (seed & 0x1f) ^ acc >>> (value & 0x1f);
                        break;
                    default:
                        mix -= mix * value;
                }
                // value enters here on every cell, even when the selected branch did not use it.
                state = state ^ Integer.reverseBytes(acc) ^ (value + mix) * 635;
            }
        }
        // The high half is rotl(mix, 23) ^ state ^ acc, and the low half is mix as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Mixes a single int value using internal state. */
    public int mixInt(int x) {
        // A new SeedMixer is built on every call and only its mixValue(x) result is used.
        // Everything after this is a fixed function of that value and seed.
        int mapped = new SeedMixer().mixValue(x);
        int a = seed ^ mapped;
        int b = Integer.bitCount(a) ^ 0x213c5175;
        int c = 557601141 + (a - b ^ 557601141 + mapped);
        int d = c + (b * c ^ Integer.rotateRight(c, a & 0x1f));
        int e = Integer.rotateRight(a, b & 0x1f) + ((d | mapped) ^ d & 0x15c);
        e = e ^ e >>> (seed & 0x1f);
        int h;
        // The product wraps, so the branch depends on the wrapped value of (e + e) * 555.
        if ((e + e) * 555 > 24) {
            h = (d ^ b) + (b ^ b);
            e = (e + b) * 769;
        } else {
            int rotated = Integer.rotateRight(b, d & 0x1f);
            h = (d ^ Integer.lowestOneBit(e)) + rotated;
        }
        int loop = 4;
        // Four passes with loop 3, 2, 1 and 0 inside the body. h << (h & 0x1f) is h shifted by its
        // own low five bits.
        while (loop-- > 0) {
            if (h << (h & 0x1f) <= loop) {
                b -= e * mapped + (e - mapped);
            } else {
                b += b + loop ^ ((b | b) ^ b & 0x346);
            }
        }
        // The two ^ b terms cancel, so the result is highestOneBit(b) ^ rotl(h, 22).
        return Integer.highestOneBit(b) ^ b ^ Integer.rotateLeft(h, 22) ^ b;
    }

    /** Encodes text by walking characters in reverse. */
    public String encodeReversed(String input) {
        int state = seed;
        int mix = 557601428;
        int acc = Integer.reverseBytes(state) ^ 0x213c5294;
        // Null becomes empty, and the output length is min(length, 64).
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Walks the first 64 characters from last to first. Output character i encodes input
            // character limit - 1 - i and depends on every character after it in the input.
            char ch = text.charAt(limit - 1 - pos);
            int seedMix = state + ((state + acc) * 963 - (seed + acc) * 277) - Integer.rotateRight(acc, acc & 0x1f);
            acc -= Integer.bitCount(mix) ^ acc ^ (Integer.reverse(seedMix) ^ seedMix);
            mix ^= (seedMix + ch) * 431;
            int rounds = 2;
            // Runs twice, with rounds 2 and then 1.
            do {
                acc += Integer.rotateRight(acc, mix & 0x1f) + (Integer.reverse(seed) ^ acc);
                mix = mix + acc ^ seedMix * mix;
            } while (--rounds > 0);
            state = seedMix ^ ((ch | seedMix) ^ seedMix & 0x16b) - Integer.rotateRight(seedMix, acc & 0x1f);
            // Six bits plus 32 puts every output character in 32..95.
            out.append((char) (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Hashes a matrix, reading each row backwards, into a 64-bit value. */
    public long hashRowsPair(int[][] matrix) {
        int state = seed;
        int mix = 557601682;
        int acc = Integer.bitCount(state) ^ 0x213c5392;
        // At most 16 rows of 16 cells. Null rows are skipped, and each row is read from its end.
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = matrix[row];
            if (cells == null) {
                continue;
            }
            int rowLimit = Math.min(cells.length, 16);
            for (int col = 0; col < rowLimit; col++) {
                int value = cells[rowLimit - 1 - col];
                int rounds = 3;
                // Three passes with rounds 2, 1 and 0. The else branch shifts by the pass number.
                while (rounds-- > 0) {
                    if ((acc + state) * 471 < 3) {
                        acc = mix - state;
                    } else {
                        int shift = rounds & 0x1f;
                        acc ^= (state << shift) - (mix >>> shift);
                    }
                }
                int prod = state * acc;
                // (mix ^ value) != value holds exactly when mix is nonzero. Only when mix is zero
                // is the value multiplied into acc.
                if ((mix ^ value) != value) {
                    int reversed = Integer.reverse(mix) ^ acc;
                    int tmp = mix - seed ^ reversed;
                    acc ^= (tmp ^ prod) - (tmp ^ tmp);
                } else {
                    acc *= value;
                }
                // acc ^ acc is 0, so the rotation below is by zero and state becomes 2 * prod + 2
                // * acc, with wrap-around.
                int cleared = acc ^ acc;
                state = prod + (acc + prod + Integer.rotateLeft(acc, cleared & 0x1f));
                mix = cleared ^ (acc - value ^ (acc + cleared) * 87);
            }
        }
        // The high half is (rotl(mix, 4) + acc) ^ state, and the low half is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Generates up to 64 longs derived from the given count. */
    public List<Long> sequenceLongs(int count) {
        // state is overwritten in the first inner round before it is read. count therefore reaches
        // the values only through the bit count of seed ^ count in acc and through the list
        // length.
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int mix = 557601453;
        int acc = bitCount ^ 0x213c52ad;
        List<Long> out = new ArrayList<>();
        // The length is count clamped to 0..64: count 100 gives 64 longs, and zero or a negative
        // count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            for (int round = 0; round < 4; round++) {
                // Each round resets state from mix and pos and then folds it back into mix, so pos
                // is mixed in four times.
                state = (mix ^ mix) - (mix + pos);
                mix -= ((state | round) ^ state & 0x2d) + state * state;
            }
            int grown = acc + (state + state) * 579;
            int offset = grown + pos;
            acc = grown + ((state ^ pos) - ((offset | offset) ^ offset & 0x272));
            // & binds before ^, so the selector is ((state | pos) ^ (state & 0x182)) & 3.
            switch (((state | pos) ^ state & 0x182) & 3) {
                case 0:
                    acc -= state ^ offset;
                    break;
                case 1:
                    state -= (state | acc) ^ state & 0x287;
                    break;
                case 2:
                    acc -= Integer.reverse(pos) ^ acc;
                    break;
                default:
                    offset -= Integer.rotateLeft(acc, state & 0x1f);
            }
            mix = offset ^ ((state | offset) ^ state & 0x162);
            // The high half is rotl(mix, 12) ^ state ^ acc, and the low half is mix as unsigned 32
            // bits.
            out.add((long) (Integer.rotateLeft(mix, 12) ^ state ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /** Hashes the values and sorts the results, descending if requested. */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int mix = 557601060;
        int acc = Integer.reverse(state) ^ 0x213c5124;
        // At most 32 values are read, and null gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int step = mix - acc * acc;
            // Subtraction binds before &, so sel is (acc - state) & 3. Values 2 and 3 both take
            // the last branch.
            int sel = acc - state & 3;
            if (sel == 0) {
                state += (step + v) * 421;
            } else if (sel == 1) {
                step += step - step + (state - step);
            } else {
                acc += Integer.bitCount(acc) ^ acc;
            }
            int diff = state - v;
            acc ^= Integer.rotateLeft(step, v & 0x1f);
            mix = step - ((seed | acc) ^ acc & 0x24c);
            int rounds = 4;
            // Runs four times (rounds 4 to 1). diff supplies both the rotation and part of the mix
            // update.
            do {
                acc += (Integer.highestOneBit(acc) ^ acc) - Integer.rotateLeft(mix, diff & 0x1f);
                mix += acc + diff ^ ((diff | acc) ^ diff & 0x2f7);
            } while (--rounds > 0);
            state = diff + seed * mix;
            // Once sorted, out[i] no longer lines up with values[i]. The output holds hashes in
            // sorted order, not the inputs.
            out[i] = Integer.rotateLeft(mix, 17) - acc ^ state;
        }
        // insertion sort of the hashed values
        for (int i = 1; i < limit; i++) {
            // Shifts larger values (or smaller ones when descending) one slot right until key's
            // place is found, comparing as signed ints. Strict comparisons stop at equal values,
            // and with at most 32 entries the quadratic worst case stays small.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Scrambles an int value deterministically. */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int acc = 0x213c52a8 ^ Integer.reverseBytes(mixed);
        // Addition binds before ^, so step is mixed ^ (2 * mixed).
        int step = mixed ^ mixed + mixed;
        Integer.rotateLeft(acc, step & 0x1f);
        int scaled = (step + acc) * 361;
        // The product wraps. When it is below acc, acc becomes 0 and the rotation subtracted from
        // step is also 0, so step is unchanged.
        if ((seed + step) * 721 < acc) {
            acc = step ^ step;
            step -= Integer.rotateLeft(acc, value & 0x1f);
        } else {
            scaled += Integer.lowestOneBit(scaled) ^ acc ^ scaled - step;
        }
        // Parses as (acc - acc) ^ step ^ (rotl(scaled, 13) - acc), so the result is step ^
        // (rotl(scaled, 13) - acc).
        return acc - acc ^ step ^ Integer.rotateLeft(scaled, 13) - acc;
    }

    /** Counts string tokens and emits labels. */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int mix = 557601076;
        int acc = Integer.reverseBytes(state) ^ 0x213c5134;
        // A null array gives an empty map, at most 32 strings are read, and a null string hashes
        // to 0 and adds empty text.
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String key = strings[i];
            int s = key == null ? 0 : key.hashCode();
            // (mix | mix) ^ 0x124 is mix ^ 0x124, so after this line mix equals 0x124 on every
            // iteration.
            mix ^= (mix | mix) ^ 0x124;
            int step = state + ((mix ^ s) + (state - acc));
            int rounds = 3;
            // Three passes. Each rotates acc right by step's low five bits and adds step shifted
            // left by mix & 0x1f, which is 4 for mix 0x124.
            do {
                acc = Integer.rotateRight(acc, step & 0x1f);
                step += step << (mix & 0x1f);
            } while (--rounds > 0);
            // mix >> (acc & 0x1f) is an arithmetic shift, but mix is positive here, so zeros fill
            // in.
            acc -= (Integer.lowestOneBit(s) ^ mix) + (mix >> (acc & 0x1f));
            int tmp = step - (mix >> (step & 0x1f));
            state = tmp + (Integer.reverse(s) ^ tmp);
            // The label is the trimmed string plus the hex of a 5-bit value. With mix 0x124,
            // rotl(mix, 30) is a right rotation by two, giving 0x49.
            String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x1f);
            Integer prev = result.get(label);
            int newCount = (prev == null ? 0 : prev) + 1;
            result.put(label, newCount);
        }
        return result;
    }

    /** Returns the last index whose hash matches the target, or -1 if none. */
    public int indexOfMatch(int[] values, int target) {
        int acc = seed ^ target;
        int mix = 557601635;
        int sum = Integer.reverseBytes(acc) ^ 0x213c5363;
        // Null gives -1, and only the first 32 values are tested.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            int v = values[i];
            acc = acc - sum ^ (Integer.reverseBytes(mix) ^ sum) - (mix << (seed & 0x1f));
            // sum ^ sum is 0, so mix keeps its starting value through the whole loop.
            mix -= sum ^ sum;
            parts[0] = acc * sum;
            parts[1] = sum + acc;
            // The current value enters only through parts[2].
            parts[2] = (v + mix) * 305;
            for (int round = 0; round < 3; round++) {
                // Three passes consume parts in index order, each subtracting (mix >> shift) -
                // (part ^ acc) from acc.
                acc -= (mix >> (acc & 0x1f)) - (parts[round] ^ acc);
            }
            sum -= (acc + acc) * 825 + (seed + mix);
            if ((Integer.rotateLeft(mix, 21) ^ acc ^ sum) == target) {
                // Later matches overwrite idx, so the last matching position is returned.
                idx = i;
            }
        }
        return idx;
    }

    /** Transforms doubles using integer state. */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int mix = 557601430;
        int acc = Integer.reverseBytes(state) ^ 0x213c5296;
        // At most 32 values are read, and null gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The low five bits of the double's raw bit pattern choose the rotation of acc, so
            // inputs differing only in higher bits rotate the same way.
            int tmp = mix ^ Integer.rotateLeft(acc, (int) Double.doubleToLongBits(values[i]) & 0x1f)
                    ^ Integer.rotateLeft(state, seed & 0x1f);
            mix = tmp + (Integer.rotateRight(state, tmp & 0x1f) + (state >>> (seed & 0x1f)));
            // Four rounds that trade bits back and forth between mix and state.
            for (int round = 0; round < 4; round++) {
                mix ^= seed * state ^ state + acc;
                state ^= acc ^ mix;
            }
            // The factor is in 1..128, and the divisor |acc| + 1 is at least 1 because abs is
            // taken on a double, which keeps Integer.MIN_VALUE positive. Both are positive, so
            // each output keeps its input's sign: zero stays zero, NaN stays NaN and an infinity
            // stays infinite.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Computes a gcd-like hash over two ints. */
    public long gcdHash(int input1, int input2) {
        // Depends on input1, input2 and seed. input1 also acts alone in bound and spread, so
        // argument order matters.
        int mixed = input1 ^ input2 ^ seed;
        int count = Integer.bitCount(mixed) ^ 0x213c52de;
        int bound = 557601502 - Integer.rotateLeft(count, input1 & 0x1f);
        int sum = mixed + count * mixed;
        int spread = count - count * input1;
        // Three passes rotating spread right by 0, 1 and 2 bits. Each pass grows either sum or
        // bound.
        for (int step = 0; step < 3; step++) {
            if (Integer.rotateRight(spread, step & 0x1f) > bound) {
                sum = sum + bound + Integer.rotateLeft(bound, bound & 0x1f);
            } else {
                bound += Integer.rotateRight(sum, bound & 0x1f);
            }
        }
        int fold;
        // Additive operators bind before ^ in each half, so fold is the XOR of two differences.
        if (spread + input1 > 23) {
            fold = (bound >> (sum & 0x1f)) - ((sum | bound) ^ sum & 0x312)
                    ^ ((seed | bound) ^ bound & 0x1e7) - Integer.rotateLeft(sum, spread & 0x1f);
        } else {
            fold = bound + sum;
        }
        int tail = bound - ((sum | fold) ^ sum & 0x3bb);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte and 1 makes both operands at least 1, so the loop never starts with a zero
        // divisor.
        long dividend = Math.abs((long) input1) + (sum & 0xff) + 1L;
        long divisor = Math.abs((long) input2) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass replaces the pair with (divisor, remainder) until the remainder is zero.
            // For 12 and 8: 12 % 8 = 4, then 8 % 4 = 0, so prev is 4 on exit.
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int term is sign-extended to 64 bits before the XOR, so a negative value
                // sets all upper bits of the result.
                return prev ^ (sum ^ Integer.rotateLeft(tail, 6) ^ fold);
            }
            divisor = prev % dividend;
        }
    }

    /** Builds cumulative hashes for the array. */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int mix = 557600973;
        int acc = Integer.reverse(state) ^ 0x213c50cd;
        // One entry per processed value, up to 32. Null gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int[] parts = new int[4];
            int step = (acc + state) * 743;
            parts[0] = mix ^ state;
            parts[1] = (mix + step) * 895;
            parts[2] = state << (state & 0x1f);
            parts[3] = Integer.reverseBytes(mix) ^ step;
            // Folds the four parts into step in order, each multiply wrapping.
            for (int round = 0; round < 4; round++) {
                step += (parts[round] + step) * 809;
            }
            acc = step ^ Integer.rotateRight(mix, step & 0x1f);
            mix ^= acc - acc - (mix - mix);
            // Subtracts each packed word (high half (rotl(mix, 22) + acc) ^ state, low half mix
            // unsigned), so out[i] is the negated wrapped sum of words 0 through i.
            total -= (long) (Integer.rotateLeft(mix, 22) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Splits text into chunks wherever the running hash has its low three bits clear. */
    public List<String> splitByMask(String input) {
        int state = seed;
        int mix = 557601542;
        int acc = Integer.reverse(state) ^ 0x213c5306;
        String source = input == null ? "" : input;
        // Null becomes empty and yields an empty list. Up to 64 characters are split in their
        // original order.
        int total = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int idx = 0; idx < total; idx++) {
            char ch = source.charAt(idx);
            int loop = 4;
            // Four passes, with loop 4, 3, 2, 1.
            do {
                if ((Integer.reverseBytes(state) ^ mix) < loop) {
                    acc = (seed + state) * 433;
                } else {
                    state -= mix + loop;
                }
            } while (--loop > 0);
            int square = state * state;
            mix -= square + square;
            state += seed + state;
            acc = acc + seed - mix * state;
            // Three passes. sum * 347 wraps, so the branch depends on the wrapped value.
            for (int i = 0; i < 3; i++) {
                int sum = state + mix;
                if (sum * 347 > mix) {
                    acc ^= mix + ch + Integer.rotateRight(state, acc & 0x1f);
                } else {
                    acc -= sum;
                }
            }
            token.append(ch);
            // The chunk closes after this character when the low three bits are zero. Joining the
            // chunks gives back the first 64 input characters.
            if (((Integer.rotateLeft(mix, 15) + acc ^ state) & 7) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Keeps the unfinished tail, so no character is lost and no empty chunk is ever added.
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /** Mixes two ints into a single int. */
    public int mixPair(int first, int second) {
        // Depends on first, second and seed. first is also used alone, so swapping the arguments
        // generally changes the result.
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x213c517b;
        int step = 557601147 - (Integer.rotateRight(mixed, acc & 0x1f) - mixed * mixed);
        int fold = step & 0x6d ^ (step | step) ^ seed + acc;
        // This branch runs only when bitCount(acc) ^ fold is exactly 28; otherwise mixed absorbs
        // fold and first.
        if ((Integer.bitCount(acc) ^ fold) == 28) {
            int tmp = acc - ((Integer.reverseBytes(fold) ^ acc) + (acc + mixed) * 311);
            acc = tmp - (mixed + tmp) * 51;
        } else {
            mixed ^= fold - first ^ (mixed ^ first);
        }
        int base = mixed - ((fold | mixed) ^ fold & 0x2e7);
        int guard = 4;
        // Four passes (guard 4 to 1). guard enters the else update as acc - guard.
        do {
            if (((acc | fold) ^ acc & 0x2a7) < acc) {
                acc -= Integer.rotateLeft(fold, first & 0x1f) - (Integer.reverseBytes(fold) ^ fold);
            } else {
                fold ^= seed + base - (acc - guard);
            }
        } while (--guard > 0);
        // Additive and shift operators bind before ^, so the last term is acc + (fold >>> (first &
        // 0x1f)).
        return Integer.rotateLeft(fold - (Integer.bitCount(fold) ^ fold ^ fold + fold), 28) ^ base ^ acc + (fold >>> (first & 0x1f));
    }

    /** Hashes up to 64 characters of a string, last character first, with a tweak value. */
    public int hashStringSwapped(String input, int tweak) {
        // tweak and seed are XOR-combined first, so flipping the same bit in both leaves the
        // starting state unchanged.
        int mixed = tweak ^ seed;
        int mix = 557601232;
        int acc = Integer.reverse(mixed) ^ 0x213c51d0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first 64 characters from last to first. Null or empty input returns a
            // value built from the initial state alone.
            char ch = text.charAt(limit - 1 - idx);
            mix -= (Integer.reverseBytes(seed) ^ mix) - (mixed + mix);
            // Four passes refine mixed against acc before the character is added.
            for (int k = 0; k < 4; k++) {
                int tmp = mixed - (((acc | mixed) ^ acc & 0x265) + (Integer.highestOneBit(mixed) ^ mixed));
                mixed = tmp - (Integer.rotateRight(tmp, tmp & 0x1f) - (tmp + acc) * 309);
            }
            int rounds = 2;
            // Two passes, with rounds 1 and 0.
            while (rounds-- > 0) {
                int tmp = mixed - ((mixed | mix) ^ mixed & 0x32f ^ ((seed | acc) ^ acc & 0x79));
                mixed = tmp - ((tmp ^ rounds) + (tmp + tmp));
            }
            // & binds before ^, so this is acc ^= (mixed & 0x3c1) ^ (ch | mixed). This is where
            // the character enters.
            acc ^= mixed & 0x3c1 ^ (ch | mixed);
            mixed = seed + acc ^ acc + acc;
        }
        return Integer.rotateLeft(mix, 26) - acc ^ mixed;
    }

    /** Groups values, last first, into 9 hash buckets. */
    public Map<Integer, List<Integer>> groupByModNine(int[] values) {
        int state = seed;
        int mix = 557601438;
        int acc = Integer.reverse(state) ^ 0x213c529e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Values are taken from last to first, so each bucket list holds its entries in
            // reverse input order.
            int v = values[limit - 1 - i];
            int step = mix + (((state | mix) ^ state & 0x199) - state * acc);
            Integer.lowestOneBit(acc);
            // Both passes compute the same value, so state ends as step * step.
            for (int m = 0; m < 2; m++) {
                state = step * step - (acc - acc);
            }
            mix = step - (((step | state) ^ step & 0x63) - (acc - seed));
            int iterations = 4;
            // Four passes with iterations 4 to 1, each rotating tmp by the pass number.
            do {
                int tmp = mix - (Integer.rotateLeft(state, acc & 0x1f) + (Integer.reverse(acc) ^ state));
                mix = tmp - (Integer.rotateLeft(tmp, iterations & 0x1f) ^ tmp >>> (state & 0x1f));
            } while (--iterations > 0);
            acc ^= Integer.rotateRight(state, v & 0x1f) - (acc + state);
            // The sign bit is cleared first, so % 9 gives 0..8.
            int bucket = ((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ acc. LinkedHashMap orders buckets by first use.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /** Scrambles up to 32 bytes with a tweak value. */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int mix = 557601431;
        int acc = Integer.reverseBytes(mixed) ^ 0x213c5297;
        // One output byte per input byte, at most 32. Null input gives an empty array.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int pos = 0; pos < limit; pos++) {
            // Java bytes are signed, so value is in -128..127 and is sign-extended wherever it is
            // used as an int.
            byte value = data[pos];
            int step = acc ^ mix - mix;
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 2; round++) {
                step ^= Integer.rotateLeft(step, seed & 0x1f) - ((seed | mix) ^ mix & 0x371);
            }
            mixed = mixed + ((Integer.lowestOneBit(mixed) ^ mixed) + (mixed + mix)) + (mix >>> shift);
            // Parses as (step - value) & 3. Each case updates either step or mixed.
            switch (step - value & 3) {
                case 0:
                    step ^= step * value ^ (mix + mixed) * 663;
                    break;
                case 1:
                    mixed -= step + mix - (step >> (step & 0x1f));
                    break;
                case 2:
                    step += mixed ^ mix;
                    break;
                case 3:
                    mixed -= mix ^ step;
                    break;
                default:
                    mix = Integer.rotateRight(mix, shift);
            }
            acc = step ^ Integer.rotateRight(step, value & 0x1f);
            // The cast keeps only the low eight bits of the combined int.
            out[pos] = (byte) (Integer.rotateLeft(mix, 6) ^ mixed ^ acc);
        }
        return out;
    }

    /** Folds a single int value with the internal state. */
    public int foldInt(int value) {
        // Depends only on value and seed.
        int mixed = seed ^ value;
        int mix = 557601120;
        int acc = Integer.reverse(mixed) ^ 0x213c5160;
        int rounds = 2;
        // Two passes, with rounds 1 and 0. value enters mix through (mix + value) * 277.
        while (rounds-- > 0) {
            int tmp = mix - ((mixed ^ mix) - (mix + value) * 277);
            mix = tmp - (Integer.rotateRight(mixed, seed & 0x1f) + (Integer.reverse(mixed) ^ tmp));
        }
        int low = mixed - (acc ^ mixed);
        int high = mix + (mix - acc);
        int fold = low - high ^ acc;
        // XORing the same high - seed twice restores low, so low reaches the result as computed
        // above.
        for (int round = 0; round < 2; round++) {
            low ^= high - seed;
        }
        return fold ^ (low ^ Integer.rotateLeft(high, 6));
    }

    /** Counts nine-bucket frequencies for a string input, last character first. */
    public int[] histogramNineReversed(String input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x213c5382;
        String text = input == null ? "" : input;
        // Reads at most 64 characters, last first. All nine counters are zero for empty input.
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // Three passes. Each sets state to twice itself plus seed minus a product with acc,
            // wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                state += seed + state - (acc + 557601666) * 253;
            }
            int rounds = 3;
            int base = (state & 0x1b3 ^ (state | state)) - (acc - ch) ^ acc;
            int spread = base ^ ((base | ch) ^ base & 0x34e);
            int step;
            // The body does not read rounds, so all three passes leave step with the same value.
            do {
                step = spread + seed + 2121018956 + (seed * spread - (Integer.highestOneBit(557601666) ^ spread));
            } while (--rounds > 0);
            state = (seed + 557601666 ^ step + seed) + step;
            acc = spread - (Integer.highestOneBit(ch) ^ state ^ spread * spread);
            // Adds 1 to 4 to one of nine counters. The masked index is in 0..8.
            counts[((Integer.rotateLeft(557601666, 7) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Generates up to 64 longs derived from the given count, counting down. */
    public List<Long> countdownLongs(int count) {
        int mixed = seed ^ count;
        int acc = Integer.bitCount(mixed) ^ 0x213c5317;
        List<Long> out = new ArrayList<>();
        // The length is count clamped to 0..64.
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            // index runs from limit - 1 down to 0, so the first element of the list uses the
            // highest index.
            int index = limit - 1 - pos;
            int step = acc - (557601559 * index - Integer.rotateLeft(acc, index & 0x1f));
            int rounds = 1;
            while (rounds-- > 0) {
                int tmp = step + (557601559 + mixed);
                step = tmp - (Integer.highestOneBit(seed) ^ tmp);
            }
            // The two parts are folded into step in order.
            int[] parts = {(step + step) * 319, seed + step};
            for (int round = 0; round < 2; round++) {
                step ^= (parts[round] + mixed) * 143;
            }
            acc = (step ^ mixed + index) + (index ^ 0x213c5317);
            // Only the high half varies. & binds before ^, so the low 32 bits of every element are
            // the same fixed constant.
            out.add((long) (Integer.rotateLeft(557601559, 27) ^ mixed ^ acc) << 32 ^ 557601559 & 0xffffffffL);
        }
        return out;
    }

    /** Blends two integers into a single int. */
    public int blendPair(int first, int second) {
        // Depends on first, second and seed. first also enters through reverseBytes(first) and
        // first ^ acc, so argument order matters.
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x213c50ac;
        int step = 557600940 - Integer.rotateRight(mixed, mixed & 0x1f);
        int fold = step ^ (Integer.reverseBytes(first) ^ step ^ ((mixed | acc) ^ mixed & 0x2d));
        int base = mixed + ((fold ^ mixed) - Integer.rotateLeft(acc, fold & 0x1f));
        int rounds = 3;
        // Three passes. Each takes its shift from fold before fold is rotated by that shift.
        while (rounds-- > 0) {
            int shift = fold & 0x1f;
            acc -= (acc >>> shift) + ((seed | base) ^ base & 0x320);
            fold = Integer.rotateLeft(fold, shift) ^ (fold ^ base);
        }
        int tmp = first ^ acc ^ Integer.rotateLeft(acc, base & 0x1f) ^ acc;
        int tail = tmp - (Integer.rotateLeft(fold, tmp & 0x1f) + (Integer.reverse(base) ^ tmp));
        // Parses as base ^ (rotl(fold, 21) - tail).
        return base ^ Integer.rotateLeft(fold, 21) - tail;
    }

    /** Splits text into chunks wherever the running hash has its low two bits clear. */
    public List<String> splitByLowBits(String input) {
        int state = seed;
        int mix = 557601204;
        int acc = Integer.reverse(state) ^ 0x213c51b4;
        String text = input == null ? "" : input;
        // Null becomes empty and yields an empty list. Up to 64 characters are split in their
        // original order.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Parses as (mix * ch) & 3, with one case per value.
            switch (mix * ch & 3) {
                case 0:
                    mix -= acc * ch;
                    break;
                case 1:
                    mix -= mix - ch + (acc << (state & 0x1f));
                    break;
                case 2:
                    acc ^= (acc | ch) ^ acc & 0x2ff;
                    break;
                case 3:
                    acc -= state * ch;
                    break;
                default:
                    state -= (seed + acc) * 795 ^ acc >> (state & 0x1f);
            }
            int shift = mix & 0x1f;
            int step = (mix + state) * 381 - Integer.rotateLeft(acc, shift);
            state += (state >> shift) - step * mix;
            acc = mix + step - (state - step);
            current.append(ch);
            // rotateLeft by 31 is a right rotation by one. The chunk closes when the hash's low
            // two bits are zero.
            if (((Integer.rotateLeft(mix, 31) + acc ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk. Joining the chunks gives back the first 64 characters.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /** Counts trimmed labels, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countLabels(String[] tokens) {
        int state = seed;
        Integer.reverse(state);
        // A null array gives an empty map, at most 32 tokens are read, and null tokens hash to 0
        // and count under empty text.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int mix = 557601859;
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash = token == null ? 0 : token.hashCode();
            int scaled = (state + seed) * 75;
            int step = mix + (Integer.rotateLeft(state, seed & 0x1f) ^ (state + mix) * 631);
            mix = step ^ (Integer.reverse(scaled) ^ step);
            int tail;
            // Chooses between two ways of building tail from state, hash and scaled. The products
            // wrap.
            if ((state + state) * 961 < scaled) {
                scaled = (mix + state) * 673;
                tail = (state + hash) * 511;
            } else {
                tail = state - (Integer.rotateRight(scaled, hash & 0x1f) - (state + scaled) * 641);
            }
            // Both passes compute the same value from tail and seed alone, so scaled ends as (tail
            // >> (tail & 0x1f)) + (tail - seed).
            for (int round = 0; round < 2; round++) {
                scaled = (tail >> (tail & 0x1f)) + (tail - seed);
            }
            state = (scaled ^ mix) + (hash ^ mix);
            // The key is the trimmed text plus a one- or two-digit hex suffix in 0..1f from
            // (rotl(mix, 30) + scaled) ^ state.
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 30) + scaled ^ state) & 0x1f);
            Integer prev = result.get(key);
            int newCount = (prev == null ? 0 : prev) + 1;
            result.put(key, newCount);
        }
        return result;
    }

    /** Counts trimmed keys, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countKeys(String[] tokens) {
        int state = seed;
        int mix = 557601586;
        int acc = Integer.reverse(state) ^ 0x213c5332;
        // Follows the same null and size rules as the other counting methods.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash = token == null ? 0 : token.hashCode();
            int step = state ^ (acc * state ^ acc >>> (acc & 0x1f));
            int rotated = acc ^ Integer.rotateLeft(acc, step & 0x1f);
            int tmp = step - rotated * hash;
            acc = rotated + (rotated + mix);
            // Four passes cross-update mix and tmp with the token hash.
            for (int round = 0; round < 4; round++) {
                mix -= tmp + acc + (mix + hash);
                tmp ^= seed + tmp ^ tmp + mix;
            }
            state = tmp + (tmp - acc);
            int rounds = 3;
            // Three passes with rounds 2, 1 and 0. acc loses itself shifted left by the hash's low
            // five bits, wrapping.
            while (rounds-- > 0) {
                acc -= acc << (hash & 0x1f);
                mix -= (mix + rounds) * 913 - (Integer.lowestOneBit(mix) ^ acc);
            }
            // The suffix is the low five bits of rotl(mix, 5) ^ state ^ acc, in hex.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x1f);
            Integer prev = result.get(key);
            int newCount = (prev == null ? 0 : prev) + 1;
            result.put(key, newCount);
        }
        return result;
    }

    /** Counts twelve-bucket frequencies for a string input. */
    public int[] histogramTwelve(String input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x213c526f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int pos = 0; pos < limit; pos++) {
            int[] parts = new int[3];
            char ch = text.charAt(pos);
            int shift = acc & 0x1f;
            parts[0] = Integer.rotateLeft(state, shift);
            // parts[1] does not depend on the input or on the state.
            parts[1] = Integer.reverseBytes(557601391) ^ 0x213c526f;
            parts[2] = acc + ch;
            for (int round = 0; round < 3; round++) {
                // Each pass overwrites state, so only the last, which uses parts[2] = acc + ch,
                // counts: state becomes seed * 557601391 + (acc >> ((acc + ch) & 0x1f)).
                state = seed * 557601391 + (acc >> (parts[round] & 0x1f));
            }
            int step = acc + (state >> shift ^ seed + acc) - ((state + state) * 819 - Integer.rotateLeft(state, 15));
            // The two ^ state terms cancel, so state becomes Integer.reverse(seed) for every
            // character.
            state ^= Integer.reverse(seed) ^ state;
            acc = step ^ (ch + state ^ state * ch);
            // Adds 1 to 4 to one of twelve counters. The sign bit is cleared before % 12, giving
            // 0..11.
            counts[((Integer.rotateLeft(557601391, 7) - acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Counts trimmed entries, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countEntries(String[] tokens) {
        int state = seed;
        int mix = 557601873;
        int acc = Integer.bitCount(state) ^ 0x213c5451;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String token = tokens[pos];
            int hash = token == null ? 0 : token.hashCode();
            int step = state + (acc & 0x1fd ^ (acc | state));
            acc = (Integer.bitCount(seed) ^ mix) - (step + mix);
            int spread = step + ((acc | hash) ^ acc & 0xdf);
            int fold = spread ^ ((spread | mix) ^ spread & 0x3b8) - (spread + mix) * 431;
            // This is a signed comparison, so any negative mix also takes the first branch.
            if (mix < 23) {
                mix ^= acc << (hash & 0x1f) ^ (fold + acc) * 525;
            } else {
                mix += acc ^ acc;
            }
            state = fold ^ (seed ^ acc ^ Integer.rotateRight(mix, mix & 0x1f));
            int rounds = 3;
            // Three passes (rounds 3 to 1) mixing acc with seed, state and the hash.
            do {
                int tmp = acc ^ Integer.reverseBytes(seed) ^ ((state | hash) ^ state & 0x2f0);
                acc = tmp - Integer.rotateLeft(mix, tmp & 0x1f);
            } while (--rounds > 0);
            // The suffix is the low five bits of (rotl(mix, 12) - acc) ^ state, in hex.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x1f);
            Integer prev = result.get(key);
            int newCount = (prev == null ? 0 : prev) + 1;
            result.put(key, newCount);
        }
        return result;
    }

    /** Hashes an array of longs into a 64-bit value; only its length affects the result. */
    public long hashLongs(long[] values) {
        int state = seed;
        int mix = 557601654;
        int acc = Integer.reverseBytes(state) ^ 0x213c5376;
        // The loop count is min(length, 32), so every array with 32 or more elements gives the
        // same result. Null and empty arrays return the value built from the initial state.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < limit; pos++) {
            long value = values[pos];
            for (int round = 0; round < 3; round++) {
                // Three passes. The inequality uses a wrapped sum.
                if (state + mix != acc) {
                    mix += state + acc + Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    acc = mix >> (state & 0x1f);
                }
            }
            mix += (seed + acc) * 521;
            int tmp = state ^ ((mix | acc) ^ mix & 0x30a ^ mix + acc);
            state = tmp - (Integer.rotateRight(acc, tmp & 0x1f) + (acc << (seed & 0x1f)));
            acc ^= state >> (state & 0x1f);
        }
        // The high half is (rotl(mix, 24) - acc) ^ state, and the low half is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 24) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Builds running XOR-combined hashes and returns an array. */
    public long[] xorCumulativeLongs(int[] values) {
        int state = seed;
        int mix = 557601718;
        int acc = Integer.bitCount(state) ^ 0x213c53b6;
        // One entry per processed value, up to 32. Null gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            state = state * acc ^ mix + mix;
            int step = acc + (seed * mix - (acc + value));
            int shift = state & 0x1f;
            acc = (step & 0x35d ^ (step | value)) - Integer.rotateLeft(state, shift);
            // Takes the low two bits of state rotated by value's low five bits. Selectors 2 and 3
            // share the last branch.
            int sel = Integer.rotateRight(state, value & 0x1f) & 3;
            if (sel == 0) {
                state ^= Integer.rotateRight(state, shift) + (acc ^ acc);
            } else if (sel == 1) {
                acc -= Integer.rotateRight(acc, shift) + (Integer.highestOneBit(acc) ^ acc);
            } else {
                acc = Integer.highestOneBit(mix) ^ mix;
            }
            // & binds before ^, so the test is acc with bits 1, 3, 5 and 7 cleared, compared as a
            // signed int against 10.
            if (((acc | acc) ^ acc & 0xaa) > 10) {
                mix ^= value * state - Integer.rotateRight(mix, seed & 0x1f);
            } else {
                mix -= mix ^ mix ^ acc << (seed & 0x1f);
            }
            // XOR-accumulates each packed word, so out[0] is the first word and word k equals
            // out[k] ^ out[k - 1].
            total ^= (long) (Integer.rotateLeft(mix, 28) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /** Splits the text, last character first, into chunks. */
    public List<String> splitReversed(String input) {
        int state = seed;
        int mix = 557601246;
        int acc = Integer.bitCount(state) ^ 0x213c51de;
        String text = input == null ? "" : input;
        // Null gives an empty list. The first 64 characters are read last to first, so the chunks
        // hold reversed text.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int rounds = 3;
            while (rounds-- > 0) {
                // Three passes. acc + mix > 2 is a wrapped signed comparison.
                if (acc + mix > 2) {
                    mix ^= state << (state & 0x1f);
                } else {
                    mix -= acc * acc + (state ^ rounds);
                }
            }
            int step = state * mix + ((state | mix) ^ mix & 0x310);
            mix -= step << (mix & 0x1f);
            state = ((acc | step) ^ acc & 0x4b) + step;
            acc += state - ch - (state - mix);
            current.append(ch);
            // The chunk closes when the low two bits of rotl(mix, 8) ^ state ^ acc are zero.
            if (((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /** Encodes up to 64 characters of text into printable characters. */
    public String encodeShifted(String input) {
        int bitCount = Integer.bitCount(seed);
        int mix = 557601570;
        int acc = bitCount ^ 0x213c5322;
        String text = input == null ? "" : input;
        // Null becomes empty. The output has min(length, 64) characters, one per input character.
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int scaled = (acc + ch) * 589;
            int step = mix ^ (mix << (seed & 0x1f) ^ scaled + scaled);
            acc += Integer.bitCount(seed) ^ step;
            int rounds = 4;
            do {
                // Four passes with rounds 4 to 1. The ternary test is (scaled + step) > rounds,
                // using a wrapped sum.
                step ^= scaled + step > rounds ? scaled - ch + (Integer.highestOneBit(ch) ^ acc) : step * rounds - (seed + scaled);
            } while (--rounds > 0);
            int masked = seed ^ step;
            int shift = acc & 0x1f;
            mix = step - (masked ^ Integer.rotateLeft(step, shift));
            int passes = 2;
            // Two passes. Each computes scaled from its own previous value, so the second pass
            // builds on the first.
            while (passes-- > 0) {
                scaled = (seed | acc) ^ acc & 0x1d5 ^ (mix ^ scaled) - (scaled >>> shift);
            }
            // Six bits plus 32 puts every output character in 32..95.
            out.append((char) (((Integer.rotateLeft(mix, 30) - acc ^ scaled) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Groups values into 3 hash buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> groupByModThree(int[] values) {
        int state = seed;
        int mix = 557601847;
        int acc = Integer.reverse(state) ^ 0x213c5437;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates buckets in order 0, 1, 2, unlike the insertion-ordered maps in the
        // other grouping methods. Buckets that receive nothing are still absent.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int step = mix - (mix * v - ((mix | state) ^ mix & 0x129));
            switch (acc * acc & 3) {
                case 0:
                    acc ^= acc << (acc & 0x1f);
                    break;
                case 1:
                    acc = (acc + v) * 675 + Integer.rotateLeft(acc, state & 0x1f);
                    break;
                case 2:
                    acc ^= acc + step;
                    break;
                default:
                    state -= acc - v - ((step | step) ^ step & 0x298);
                    break;
            }
            int tmp = step ^ (step + seed) * 817 + ((seed | state) ^ state & 0x2c9);
            mix = tmp ^ (Integer.reverse(acc) ^ acc) + ((tmp | acc) ^ tmp & 0x6a);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            acc += rotated + (mix - seed);
            // state - (state - seed) leaves state equal to seed at the end of every iteration.
            state -= state - seed;
            // The sign bit is cleared first, so % 3 gives bucket 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(mix, 14) + acc ^ state) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return buckets;
    }

    /** Splits text into chunks wherever bit 1 of the running hash is clear. */
    public String[] splitOnFlag(String input) {
        int state = seed;
        int mix = 557601410;
        int acc = Integer.reverse(state) ^ 0x213c5282;
        String text = input == null ? "" : input;
        // Null gives an empty array. The first 64 characters are read in order.
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int j = 4;
            // Four passes with j 3 to 0. Only the character's lowest set bit reaches state here.
            while (j-- > 0) {
                state ^= mix >> (seed & 0x1f) ^ (Integer.lowestOneBit(ch) ^ acc);
                acc -= (acc + j) * 179;
            }
            int step = mix ^ (Integer.rotateLeft(mix, acc & 0x1f) ^ state >> (seed & 0x1f));
            mix = step + ((acc + state) * 893 ^ step * ch);
            // acc becomes state shifted right, zero-filling, by the character's low five bits.
            acc = state >>> (ch & 0x1f);
            current.append(ch);
            // Only bit 1 is tested: a chunk closes after this character when that bit is zero.
            if (((Integer.rotateLeft(mix, 29) ^ state ^ acc) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the last partial chunk, so joining the array gives back the first 64 characters.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
