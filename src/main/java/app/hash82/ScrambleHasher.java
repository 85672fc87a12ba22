/*
 * Provides many independent, seed-driven mixing routines. They turn ints, longs, doubles, byte
 * arrays, strings, string maps and int matrices into hashes, scrambled bytes, split pieces,
 * buckets or sorted derived values. Each method starts from the public seed plus its own constants
 * and treats a null array, string or map as empty. It reads at most 32 array elements, 64
 * characters or a 16 by 16 matrix. In the array and string methods, local state is threaded from
 * one element to the next, so later outputs depend on earlier inputs. Methods read seed but never
 * write it, so calls may come in any order; assigning a new seed changes every later result.
 */
package app.hash82;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash111.HashMixer6;

/**
 * Declared final, so no subclass can override these routines; the only per-instance data are the
 * two fields below.
 */
public final class ScrambleHasher {

    /**
     * Public and mutable: every method reads it at call time rather than caching it. Assigning a
     * new value between calls changes all later outputs, while a fresh instance always starts from
     * this initializer and so reproduces the same results as any other fresh instance.
     */
    public int seed = 810592;
    public final long salt;

    /**
     * Only salt is assigned here, to a fixed value. seed keeps its field initializer, so every new
     * instance starts with identical settings.
     */
    public ScrambleHasher() {
        salt = 890491079L;
    }

    /**
     * Mixes both ints with seed into a scrambled word. It then takes the greatest common divisor
     * of two positive numbers built from |first|, |second| and low bytes of the mix, and XORs that
     * divisor with a final int term. The divisor never reaches 2^32, and the int term is
     * sign-extended to long, so bits 32 to 63 of the result all copy that term's sign bit.
     */
    public long hashPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int accumulator = Integer.reverse(mixed) ^ 0x3513d326;
        // Shift binds tighter than XOR, so mixed is shifted by seed's low five bits before being
        // XORed with the rotated accumulator; the constant is then added to the whole XOR.
        int refined = 890491686 + (Integer.rotateLeft(accumulator, accumulator & 31) ^ mixed << (seed & 31));
        int spin = refined ^ (Integer.rotateLeft(refined, refined & 31) ^ ((mixed | mixed) ^ mixed & 0x19D));
        // Runs twice. Each branch changes a different variable (accumulator or spin), and the test
        // reads spin, so the second pass can take a different branch than the first.
        for (int i = 2; i > 0; i--) {
            // Parsed as ((mixed | spin) ^ (mixed & 0x387)) >= spin, a signed comparison, so
            // negative spin values send most inputs into the first branch.
            if (((mixed | spin) ^ mixed & 0x387) >= spin) {
                accumulator = mixed * first ^ ((spin | first) ^ spin & 0x26d);
            } else {
                spin += seed ^ mixed;
            }
        }
        int scaled = (spin + seed) * 461;
        scaled = scaled + ((accumulator | accumulator) ^ accumulator & 0x360);
        // The logical shift by mixed's low five bits brings in zeros from the top, and adding the
        // result back folds high bits of scaled into its low bits.
        scaled = scaled + (scaled >>> (mixed & 31));
        scaled = scaled + (scaled - seed - (mixed - accumulator));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 instead of
        // staying negative). Adding a masked byte plus 1 makes both operands at least 1, so the
        // loop below never divides by zero and ends with a positive divisor.
        long modBase = Math.abs((long) first) + (mixed & 0xFF) + 1L;
        long modNum = Math.abs((long) second) + (scaled & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (modNum != 0) {
            // Example: modBase 12 and modNum 18 step through (18, 12), (12, 6), (6, 0), leaving
            // modBase 6. When modBase starts smaller, the first pass just swaps the two.
            long temp = modNum;
            modNum = modBase % modNum;
            modBase = temp;
        }
        // Subtraction binds tighter than XOR, so accumulator is subtracted from the rotated scaled
        // value before the XOR with mixed. That int is then widened, with its sign, for the XOR
        // with the long divisor.
        return modBase ^ (mixed ^ Integer.rotateLeft(scaled, 9) - accumulator);
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, keyed by key ^ seed. state
     * absorbs each input byte and feeds keyMix and scale, so output byte i depends on the key and
     * on data[0] through data[i]. Changing one input byte can alter that position and every later
     * one. A null array yields an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int keyMix = key ^ seed;
        int state = 890491370;
        int scale = Integer.reverse(keyMix) ^ 0x3513d1ea;
        if (data == null) {
            data = new byte[0];
        }
        int limit = data.length;
        // Caps the work at 32 bytes: a 40-byte input gives a 32-byte output, and bytes 32 to 39
        // are never read.
        limit = Math.min(limit, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            for (int step = 3; step >= 0; step--) {
                scale = (seed + state) * 95 - Integer.rotateLeft(state, step & 31);
            }
            keyMix -= (keyMix + state) * 929;
            // The byte is sign-extended when subtracted, so input 0x80 enters as -128 rather than
            // 128.
            int next = state + (Integer.rotateLeft(state, state & 31) + (state - value));
            state = next ^ (Integer.lowestOneBit(next) ^ keyMix) - (Integer.reverse(next) ^ next);
            for (int j = 4; j > 0; j--) {
                // lowestOneBit(j) is 1, 2, 1, 4 for j = 4, 3, 2, 1 in loop order; the branch
                // compares state XORed with that bit against j itself.
                if ((Integer.lowestOneBit(j) ^ state) != j) {
                    keyMix -= keyMix + state ^ Integer.rotateLeft(keyMix, value & 31);
                } else {
                    scale += (seed | scale) ^ scale & 0x200;
                }
            }
            // Precedence makes this (scale >> (scale & 31)) ^ (value + keyMix). The shift is
            // arithmetic, so a negative scale keeps its sign bits.
            scale = scale >> (scale & 31) ^ value + keyMix;
            // + binds tighter than ^, so this is (rotated state + scale) ^ keyMix. The cast then
            // keeps only the low 8 bits of that int.
            out[i] = (byte) (Integer.rotateLeft(state, 12) + scale ^ keyMix);
        }
        return out;
    }

    /**
     * Scatters up to the first 64 characters over five counters. Each character picks a bucket
     * from the chained state and adds a weight of 1 to 4 taken from the low two bits of spread.
     * For n characters the counts total between n and 4n, so "abc" sums to somewhere in 3..12.
     * Null or empty input returns five zeros.
     */
    public int[] charBuckets(String input) {
        int state = seed;
        int acc = 890491346;
        int spread = Integer.bitCount(state) ^ 0x3513d1d2;
        if (input == null) {
            input = "";
        }
        int maxLen = input.length();
        if (maxLen > 64) {
            maxLen = 64;
        }
        int[] counts = new int[5];
        for (int idx = 0; idx < maxLen; idx++) {
            char ch = input.charAt(idx);
            int mixed;
            // Parsed as ((state | ch) ^ (state & 0xF7)) < 16. The comparison is signed, so any
            // negative combination also takes the first branch.
            if (((state | ch) ^ state & 0xF7) < 16) {
                mixed = state + (Integer.reverseBytes(state) ^ acc);
                spread = Integer.rotateRight(spread, seed & 31);
            } else {
                mixed = state ^ (acc + ch) * 671 - acc * ch;
            }
            acc -= (acc + spread) * 165;
            int next = mixed - (spread + ch + (mixed + mixed) * 629);
            spread -= Integer.reverse(seed) ^ next;
            state = next * ch;
            // Clearing the sign bit before % 5 keeps the index in 0..4. Java's % keeps the
            // dividend's sign, so a raw -7 would give -2 and index out of bounds.
            int bucket = (Integer.rotateLeft(acc, 22) - spread ^ state) & 0x7fffffff;
            bucket = bucket % 5;
            // (spread & 3) + 1 adds between 1 and 4, so a bucket's count is a weighted tally
            // rather than a plain character count.
            counts[bucket] = counts[bucket] + (spread & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one long per input value (first 32), where out[i] is the running accumulator after
     * folding value i, so each entry depends on all earlier values. The input enters only as the
     * rotation distance value & 31 in the inner loop. Values that agree in their low five bits,
     * such as 3 and 35, therefore produce the same output at the same position.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int left = 890491324;
        int right = Integer.reverseBytes(state) ^ 0x3513d1bc;
        if (values == null) {
            values = new int[0];
        }
        int limit = values.length;
        limit = Math.min(limit, 32);
        long acc = 0;
        long[] out = new long[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // choice is 0..3. Cases 0 and 1 have their own updates, while 2 and 3 both fall to the
            // else branch.
            int choice = Integer.rotateRight(left, seed & 31) & 3;
            if (choice == 0) {
                int temp = (Integer.highestOneBit(right) ^ state) - (right + right);
                right = right ^ temp;
            } else if (choice == 1) {
                left ^= left >> (seed & 31);
            } else {
                int delta = left - left;
                right = right ^ delta;
            }
            int mixed = state + (Integer.rotateRight(right, seed & 31) + (state >> (right & 31)));
            int rotated = Integer.rotateLeft(mixed, mixed & 31);
            right = rotated - (left * rotated - (seed + mixed));
            // * binds tighter than ^, so state becomes mixed XOR ((mixed + left) * 121), with the
            // product wrapping in 32 bits.
            state = mixed ^ (mixed + left) * 121;
            for (int k = 0; k < 3; k++) {
                if (right - left > state) {
                    left += Integer.rotateRight(left, value & 31) + (left + right);
                } else {
                    state -= right & 0xB5 ^ (right | right) ^ left + state;
                }
            }
            // The right side is (high word << 32) ^ (left masked to 32 unsigned bits), and -=
            // subtracts that packed long from acc. The running value therefore wraps freely in
            // 64-bit arithmetic.
            acc -= (long) (Integer.rotateLeft(left, 7) - right ^ state) << 32 ^ left & 0xFFFFFFFFL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Looks for a position whose chained hash equals target. Each candidate updates hash, spread
     * and value in turn, and the comparison uses the hash reached at that position. Because the
     * hash at each position depends on the entries before it, the same entry can match at one
     * index and not at another.
     */
    public int indexOfHashed(int[] candidates, int target) {
        int value = seed ^ target;
        int hash = 890491449;
        int spread = Integer.bitCount(value) ^ 0x3513d239;
        if (candidates == null) {
            candidates = new int[0];
        }
        int limit = candidates.length;
        limit = Math.min(limit, 32);
        // found is overwritten on every match, so the last matching index among the first 32 wins.
        // -1 means no match, a null or empty array, or a match only at index 32 or beyond.
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int entry = candidates[i];
            int rotated = Integer.rotateRight(value, spread & 31);
            int mixed = value ^ seed ^ rotated;
            // The entry's low five bits set the left-shift of mixed. Together with the bitCount
            // below, these are the only ways the candidate value reaches the hash.
            hash -= (mixed << (entry & 31)) - (hash - mixed);
            for (int j = 3; j > 0; j--) {
                if ((hash + hash) * 145 < spread) {
                    spread ^= (spread ^ hash) + (mixed + spread);
                } else {
                    mixed ^= spread ^ spread;
                }
            }
            value = Integer.rotateLeft(spread, hash & 31) - (Integer.lowestOneBit(hash) ^ hash) + (Integer.bitCount(entry) ^ hash);
            int finalHash = Integer.rotateLeft(hash, 18) + spread ^ value;
            if (finalHash == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds one derived int per input (first 32) from a chain of state and mix, then
     * insertion-sorts those derived values. The returned array holds the mixed forms, not the
     * inputs themselves. It is ascending unless descending is true.
     */
    public int[] sortedInts(int[] input, boolean descending) {
        int state = seed;
        int mix = 0x3513d38e ^ Integer.reverse(state);
        if (input == null) {
            input = new int[0];
        }
        int n = Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int val = input[idx];
            int base = (state + mix) * 231 + ((mix | mix) ^ mix & 0x298);
            int work = base + ((Integer.reverse(seed) ^ base) + (base + mix) * 81);
            // & binds looser than *, so t is the low two bits of mix * val. Values 2 and 3 both
            // land in the default case.
            int t = mix * val & 3;
            switch (t) {
                case 0:
                    mix = ((work | mix) ^ work & 0x131) - mix * seed;
                    break;
                case 1:
                    state ^= mix ^ val;
                    break;
                default:
                    work -= (state >>> (mix & 31)) + seed * work;
                    break;
            }
            state ^= (seed | mix) ^ mix & 0x265;
            for (int k = 2; k > 0; k--) {
                state -= Integer.reverse(work) ^ work;
                work -= (state + state) * 723;
            }
            arr[idx] = Integer.rotateLeft(work, 3) ^ state ^ mix;
        }
        // Insertion sort: larger elements (smaller ones when descending) shift right until key
        // fits. Ascending {3,1,2} becomes {1,3,2} after the first pass and {1,2,3} after the
        // second. The strict comparisons leave equal values in their original order.
        for (int i2 = 1; i2 < n; i2++) {
            int key = arr[i2];
            int k = i2 - 1;
            while (k >= 0 && (descending ? arr[k] < key : arr[k] > key)) {
                arr[k + 1] = arr[k];
                k--;
            }
            arr[k + 1] = key;
        }
        return arr;
    }

    /**
     * Pure function of both ints and seed. Because first and second enter only through first ^
     * second, swapping them gives the same result, and (5, 3) matches (6, 0) since 5 ^ 3 = 6.
     */
    public int combineInts(int first, int second) {
        int x = first ^ second ^ seed;
        // Parsed as reverseBytes(x) ^ 0x3513d24a ^ (890491466 - x), because subtraction binds
        // tighter than XOR.
        int y = Integer.reverseBytes(x) ^ 0x3513d24a ^ 890491466 - x;
        for (int i = 0; i < 2; i++) {
            y -= seed ^ y;
        }
        int z = y ^ (Integer.bitCount(seed) ^ x ^ (y ^ seed));
        // Parsed as x ^ (rotated constant + (z - ((x ^ z) + (constant >>> (x & 31))))), so the
        // outer XOR with x is applied last.
        return x ^ Integer.rotateLeft(890491466, 14) + (z - ((x ^ z) + (890491466 >>> (x & 31))));
    }

    /**
     * Keyed byte transformer over the first 32 bytes, starting from seedVal ^ seed. Each input
     * byte affects the output only through its low five bits, used as a rotation and shift
     * distance. Bytes 0x01 and 0x21 at the same position, after the same earlier bytes, therefore
     * produce the same output.
     */
    public byte[] transformBytes(byte[] input, int seedVal) {
        int keyMix = seedVal ^ seed;
        int state = 890491762;
        int spread = Integer.reverseBytes(keyMix) ^ 0x3513d372;
        if (input == null) {
            input = new byte[0];
        }
        int n = input.length;
        n = Math.min(n, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = input[i];
            state += state >>> (keyMix & 31);
            int shift = val & 31;
            int drop;
            // The rotation distance comes from the byte, and the signed comparison sends any
            // negative rotated spread to the else branch.
            if (Integer.rotateLeft(spread, shift) > 3) {
                state ^= (seed + keyMix) * 575;
                // Shifting state by its own low five bits gives a drop that depends only on state
                // once the first branch is taken.
                drop = state >>> (state & 31);
            } else {
                drop = spread >>> shift;
            }
            int next = spread - drop;
            Integer.rotateRight(keyMix, next & 31);
            // From here on, keyMix depends only on state and seed. The caller's key keeps
            // influencing later bytes only through state and spread.
            keyMix = (state | seed) ^ state & 0x301;
            spread = next - (state - seed ^ next + seed);
            // The cast keeps the low 8 bits of the XOR of the rotated state, keyMix and spread.
            res[i] = (byte) (Integer.rotateLeft(state, 17) ^ keyMix ^ spread);
        }
        return res;
    }

    /**
     * Cuts the first 64 characters into pieces, walking them from index len-1 down to 0. Each
     * piece and the piece order are therefore reversed, and joining the list gives the reversed
     * prefix. A cut follows a character whenever bit 1 of the mixed word is clear. Null or empty
     * text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3513d464;
        if (text == null) {
            text = "";
        }
        int len = text.length();
        if (len > 64) {
            len = 64;
        }
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len is capped before indexing, so a 100-character text is read from index 63 down to
            // 0; characters 64 onward are never seen.
            char ch = text.charAt(len - 1 - i);
            int shift = ch & 31;
            int z = hash ^ Integer.rotateRight(state, shift);
            for (int k = 0; k < 4; k++) {
                // Parsed as (reverseBytes(k) ^ z) != k, a per-round test that decides whether z
                // absorbs the rotated state and the character.
                if ((Integer.reverseBytes(k) ^ z) != k) {
                    z += Integer.rotateRight(state, shift) + (z - ch);
                } else {
                    z -= -1626487024;
                }
            }
            int mixed = z - ((state | ch) ^ state & 0x1B3);
            state -= state + 890492004 - (state + ch);
            hash = mixed - (mixed ^ state);
            current.append(ch);
            // Masking with 2 isolates bit 1 of the combined word. When it is 0, the piece just
            // closed already includes ch, so every cut falls after a character.
            int branch = (Integer.rotateLeft(890492004, 31) ^ state ^ hash) & 2;
            if (branch == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so none are dropped; the list never holds an
        // empty piece.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Walks the first 32 numbers from the last back to the first. Each number gets a key 0..5
     * derived from the chained state and is stored as n ^ aux rather than n. The LinkedHashMap
     * lists keys in the order each first appears, and only keys that received a value exist. Each
     * list keeps visiting order, so later array elements come first.
     */
    public Map<Integer, List<Integer>> groupByModSix(int[] nums) {
        int state = seed;
        int base = 890491936;
        int aux = Integer.reverse(state) ^ 0x3513d420;
        if (nums == null) {
            nums = new int[0];
        }
        int maxLen = nums.length;
        maxLen = Math.min(maxLen, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int idx = 0; idx < maxLen; idx++) {
            // Indexing from maxLen - 1 means a 40-element array is read from index 31 down to 0,
            // not from its true end.
            int n = nums[maxLen - 1 - idx];
            if ((state ^ state) != aux) {
                state ^= aux;
                aux = Integer.highestOneBit(n) ^ state;
            } else {
                base -= ((base | n) ^ base & 0x26d) - (aux + state);
            }
            int spread = aux ^ (state - aux ^ aux + aux);
            int next = base - (spread + spread);
            base = next - ((Integer.bitCount(next) ^ spread) + (Integer.reverseBytes(next) ^ spread));
            state = (seed ^ base) + (state ^ Integer.lowestOneBit(state));
            if (spread - spread >= state) {
                spread -= seed + state;
            } else {
                state = (seed | base) ^ base & 0x1C2 ^ state;
            }
            aux = spread + ((state | base) ^ state & 0x9A);
            // Masking off the sign bit keeps mod non-negative, so keys stay in 0..5. Without it, a
            // raw -7 would give -7 % 6 = -1.
            int mod = (Integer.rotateLeft(base, 20) - aux ^ state) & 0x7fffffff;
            mod = mod % 6;
            List<Integer> group = result.get(mod);
            if (group == null) {
                group = new ArrayList<>();
                result.put(mod, group);
            }
            // aux is recomputed for every element, so the stored value depends on position and
            // earlier numbers as well as on n.
            group.add(n ^ aux);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long, row by row and left to right. Rows
     * may differ in length, and null rows are skipped without changing state. The result packs a
     * mixed word in the high 32 bits and acc in the low 32. A null or empty matrix returns that
     * packing of the starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = 890491713;
        int mix = Integer.bitCount(state) ^ 0x3513d341;
        int rows = matrix == null ? 0 : matrix.length;
        if (rows > 16) {
            rows = 16;
        }
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = row.length;
            cols = Math.min(cols, 16);
            for (int j = 0; j < cols; j++) {
                // matrix[i][j] reads the same element as row[j]. j stays below the row's own
                // length, so ragged rows never index past their end.
                int val = matrix[i][j];
                int sum = state + ((state | mix) ^ state & 0x31C ^ mix - acc);
                // The low two bits of the masked mix pick the case; values 2 and 3 share the
                // default.
                int rem = ((mix | mix) ^ mix & 0x25A) & 3;
                switch (rem) {
                    case 0:
                        mix = sum - acc;
                        break;
                    case 1:
                        sum += (acc << (seed & 31)) + (sum ^ sum);
                        break;
                    default:
                        mix = Integer.bitCount(mix) ^ acc;
                        break;
                }
                int spread = (sum + seed) * 195;
                for (int k = 0; k < 3; k++) {
                    acc += Integer.reverse(spread) ^ spread;
                    spread += (acc | k) ^ acc & 0x390;
                }
                mix ^= Integer.rotateRight(acc, acc & 31);
                // * binds tighter than -, so state = (seed + mix) * 475 - mix * mix, both products
                // wrapping in 32 bits.
                state = (seed + mix) * 475 - mix * mix;
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xFFFFFFFFL). The mask stops acc's sign extension from flipping the high half.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Same shape as groupByModSix with 14 keys (0..13) and a different mixer. The first 32 numbers
     * are read last to first, and each is stored as val ^ mix under its key, with keys in
     * first-seen order.
     */
    public Map<Integer, List<Integer>> groupByModFourteen(int[] nums) {
        int state = seed;
        int acc = 890491362;
        int mix = Integer.reverse(state) ^ 0x3513d1e2;
        if (nums == null) {
            nums = new int[0];
        }
        int len = nums.length;
        len = Math.min(len, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = nums[len - 1 - i];
            int next = mix - (seed * mix + (Integer.lowestOneBit(mix) ^ acc));
            // val enters only here, through state - val, so all its bits feed acc before the
            // two-round update.
            acc ^= seed + acc - (state - val);
            for (int j = 0; j < 2; j++) {
                // state * state wraps in 32 bits and is compared signed, so a large state can
                // yield a negative square and take the else branch.
                if (state * state >= 14) {
                    acc -= (next + acc) * 297;
                } else {
                    acc = next ^ next;
                }
            }
            mix = next + (state >>> (acc & 31) ^ ((next | next) ^ next & 0x188));
            // Sign bit cleared before % 14 so the key lands in 0..13.
            int keyInt = (Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff;
            keyInt = keyInt % 14;
            List<Integer> bucket = groups.get(keyInt);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(keyInt, bucket);
            }
            bucket.add(val ^ mix);
        }
        return groups;
    }

    /**
     * Reads the first 64 characters forward and ends a piece after any character where bit 0 of
     * the mixed word is 0. Joining the pieces rebuilds the prefix. No character value enters acc,
     * mix or state, so the cut positions depend only on seed and position: "abc" and "xyz" split
     * at the same places.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int acc = 890491421;
        int mix = Integer.bitCount(state) ^ 0x3513d21d;
        if (text == null) {
            text = "";
        }
        int n = text.length();
        n = Math.min(n, 64);
        List<String> out = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parsed as (acc & 0x20B) ^ (acc | state) ^ rotateRight(mix, state & 31); & binds
            // tighter than ^.
            int mixed = acc & 0x20B ^ (acc | state) ^ Integer.rotateRight(mix, state & 31);
            int zero = state ^ state;
            acc = mixed - zero;
            for (int j = 0; j < 2; j++) {
                mix += (Integer.lowestOneBit(mix) ^ state) + zero;
                acc += Integer.rotateRight(acc, seed & 31) + (state + acc) * 953;
            }
            state -= state * mix;
            seg.append(ch);
            int check = (Integer.rotateLeft(acc, 15) + mix ^ state) & 1;
            if (check == 0) {
                out.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            out.add(seg.toString());
        }
        return out;
    }

    /**
     * Returns, for each of the first 32 values, the running hash after that value. Each step
     * subtracts a packed long whose high half mixes acc, state and mix and whose low half is acc,
     * so out[i] depends on data[0] through data[i].
     */
    public long[] cumulativeHashes(int[] data) {
        int state = seed;
        int acc = 890491087;
        int mix = Integer.reverseBytes(state) ^ 0x3513d0cf;
        if (data == null) {
            data = new int[0];
        }
        int size = data.length;
        size = Math.min(size, 32);
        long[] out = new long[size];
        long hash = 0;
        for (int i = 0; i < size; i++) {
            int val = data[i];
            int base = mix - mix - (state ^ seed);
            mix += acc * base ^ ((seed | acc) ^ acc & 0x3E0);
            int spread = base - (Integer.reverse(base) ^ acc);
            // val enters through this product and through reverseBytes(val) in the next line, so
            // both its magnitude and its byte order matter.
            int product = mix * val;
            state = ((mix | spread) ^ mix & 0x1BA) - product ^ spread ^ (Integer.reverseBytes(val) ^ acc ^ (mix + mix) * 771);
            int choice = (mix ^ mix) & 3;
            switch (choice) {
                case 0:
                    state = product - Integer.rotateLeft(mix, mix & 31);
                    break;
                case 1:
                    acc -= product;
                    break;
                case 2:
                    mix -= acc >>> (state & 31);
                    break;
                case 3:
                    mix ^= ((mix | acc) ^ mix & 0x327) - Integer.rotateRight(state, seed & 31);
                    break;
                default:
                    mix += (acc + seed) * 85 + (seed + mix);
                    break;
            }
            // Same packing as the other long results: high word from the rotate and XOR, low word
            // acc masked to 32 unsigned bits, and the whole long subtracted from hash.
            hash -= (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = hash;
        }
        return out;
    }

    /**
     * Copies the map, in its iteration order, into a new LinkedHashMap whose keys are prefix + key
     * + a hex suffix from the chained state. Values go through String.valueOf, so a null value is
     * stored as the text "null". The suffix depends on keys seen earlier, so the same key can get
     * different suffixes in maps with a different order. If two built keys coincide, the later put
     * replaces the earlier entry. A null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 890491135;
        int mix = Integer.reverseBytes(state) ^ 0x3513d0ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int rotated = Integer.rotateLeft(state, state & 31);
            int base = rotated + ((acc | rotated) ^ acc & 0x1FD);
            int next;
            // Parsed as (mix ^ keyHash) != 14; the else branch runs only when that XOR is exactly
            // 14.
            if ((mix ^ keyHash) != 14) {
                acc *= seed;
                next = base - (seed * acc - Integer.rotateLeft(mix, keyHash & 31));
            } else {
                next = base + ((seed + base) * 51 ^ (mix ^ acc));
            }
            mix ^= next - acc - (acc + keyHash) * 39;
            state = next - keyHash;
            // Integer.toHexString treats the int as unsigned with no leading zeros, so -1 becomes
            // ffffffff and 0 becomes 0. The suffix is appended straight after the key with no
            // separator.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, start)) longs: a start of 5 gives five values, 100 gives 64, and zero
     * or negative gives an empty list. start also seeds mix, so each count has its own sequence.
     * Every element packs a mixed word over acc.
     */
    public List<Long> generateLongs(int start) {
        int mix = seed ^ start;
        int acc = 890491206;
        int spread = Integer.bitCount(mix) ^ 0x3513d146;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int doubled = mix + mix;
            // Precedence: acc -= (doubled * 347) ^ (spread >> (acc & 31)), with an arithmetic
            // shift.
            acc -= doubled * 347 ^ spread >> (acc & 31);
            if (spread >> (acc & 31) >= 14) {
                spread ^= (Integer.lowestOneBit(acc) ^ spread) - doubled;
                mix -= acc << (spread & 31);
            } else {
                spread ^= mix * mix;
            }
            // * binds tighter than ^, so next = mix ^ ((spread + i) * 425); the loop index makes
            // equal states at different steps still differ here.
            int next = mix ^ (spread + i) * 425;
            mix = next + (Integer.highestOneBit(next) ^ spread);
            seq.add((long) (Integer.rotateLeft(acc, 14) + spread ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return seq;
    }

    /**
     * Splits the first 64 characters read from last to first, so pieces hold reversed text, ending
     * a piece whenever bit 2 (value 4) of the mixed word is clear. Characters feed acc through
     * their lowest set bit and mix through their low five bits as a rotation distance.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int acc = 890491339;
        int mix = Integer.reverse(state) ^ 0x3513d1cb;
        if (text == null) {
            text = "";
        }
        int len = text.length();
        if (len > 64) {
            len = 64;
        }
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int w = mix + state ^ acc >>> (mix & 31);
            state += (state ^ state) - (acc - state);
            // Runs exactly once, with shift taken from state after the update above.
            for (int j = 1; j > 0; j--) {
                int shift = state & 31;
                w = (state + acc) * 561
                        - Integer.rotateRight(w - (Integer.rotateLeft(acc, shift) - Integer.rotateLeft(w, shift)), shift);
            }
            acc = (acc ^ Integer.lowestOneBit(ch)) + (state + w ^ state >>> (state & 31));
            mix = w ^ (w >>> (seed & 31)) - Integer.rotateLeft(acc, ch & 31);
            cur.append(ch);
            // The mask 4 tests bit 2 alone; a cut closes the piece that already includes ch.
            boolean split = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 4) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(length, 64). Every output char is (x & 0x3F) + 0x20, which lies between 0x20 (space) and
     * 0x5F (underscore), so the output is printable ASCII whatever the input. Null gives an empty
     * string.
     */
    public String mixString(String s) {
        int state = seed;
        int acc = 890491408;
        int mix = Integer.bitCount(state) ^ 0x3513d210;
        if (s == null) {
            s = "";
        }
        int len = s.length();
        len = Math.min(len, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // acc grows by state shifted left by seed's low five bits; bits pushed past bit 31 are
            // lost.
            acc += state << (seed & 31);
            int work = state ^ (state >> (mix & 31)) + ((mix | acc) ^ acc & 0x106);
            mix = (acc + acc) * 137;
            // Rotating acc by the character's low five bits and comparing signed decides whether
            // mix and work or acc absorb c.
            if (Integer.rotateLeft(acc, c & 31) <= acc) {
                mix = (mix + acc) * 451 - (Integer.lowestOneBit(work) ^ acc);
                work -= work - c + ((c | work) ^ work & 0x277);
            } else {
                acc ^= mix - c;
            }
            state = work + ((Integer.reverse(seed) ^ work) - Integer.rotateLeft(mix, mix & 31))
                    ^ mix - seed + ((acc | mix) ^ acc & 0x1BF);
            // The low six bits of the folded word pick one of 64 output characters.
            sb.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Builds running totals: each of the first 32 values updates state, mix and acc, and a packed
     * long of those is added to total. out[i] is therefore the sum of packed words for indices 0
     * through i, with 64-bit wraparound.
     */
    public long[] hashSequence(int[] nums) {
        int state = seed;
        int acc = 890491826;
        int mix = Integer.bitCount(state) ^ 0x3513d3b2;
        if (nums == null) {
            nums = new int[0];
        }
        int maxLen = nums.length;
        maxLen = Math.min(maxLen, 32);
        long[] out = new long[maxLen];
        long total = 0;
        for (int i = 0; i < maxLen; i++) {
            int[] terms = new int[3];
            int val = nums[i];
            int base = mix - (seed + acc);
            // Only the highest set bit of val enters state here, but val also feeds acc in full
            // through val * mix two lines down.
            state = (state ^ Integer.highestOneBit(val)) + (acc >>> (acc & 31));
            mix = base + (base + state);
            acc -= val * mix;
            terms[0] = acc * state;
            // Chained assignment: terms[1] and terms[2] both receive state * state, while terms[0]
            // holds acc * state.
            terms[2] = terms[1] = state * state;
            for (int k = 0; k < 3; k++) {
                mix ^= terms[k] + acc;
            }
            total += (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows, reading each row's first 16 entries from right to left, and packs the
     * final words into a long; null rows are skipped. A 20-element row is read at indices 15 down
     * to 0, so entries 16 to 19 never count.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int acc = 890491753;
        int mix = Integer.reverseBytes(state) ^ 0x3513d369;
        int rows = matrix == null ? 0 : matrix.length;
        if (rows > 16) {
            rows = 16;
        }
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = row.length;
            cols = Math.min(cols, 16);
            for (int j = 0; j < cols; j++) {
                // cols was capped first, so cols - 1 - j walks the capped prefix backward rather
                // than the row's true end.
                int value = matrix[i][cols - 1 - j];
                int work = mix ^ mix + value;
                int choice = state - state & 3;
                switch (choice) {
                    case 0:
                        acc += Integer.rotateLeft(state, seed & 31);
                        break;
                    case 1:
                        work ^= (Integer.bitCount(acc) ^ work) + (acc ^ acc);
                        break;
                    case 2:
                        work ^= (acc - acc) + Integer.rotateLeft(work, acc & 31);
                        break;
                    case 3:
                        work += Integer.rotateLeft(acc, seed & 31);
                        break;
                    default:
                        acc = (seed ^ state) - (acc + state);
                        break;
                }
                int next = work - ((value + acc) * 225 + ((seed | state) ^ state & 0x76));
                for (int k = 0; k < 3; k++) {
                    // Parsed as ((seed | next) ^ (next & 0x3C5)) == next; the branch is
                    // re-evaluated each of the three rounds with the updated next.
                    if (((seed | next) ^ next & 0x3C5) == next) {
                        next += (state + next) * 993;
                    } else {
                        next = next & 0x34C ^ (next | next);
                    }
                }
                mix = (next ^ state - seed) + (Integer.lowestOneBit(state) ^ acc);
            }
        }
        // - binds tighter than ^, so the high word is (rotated acc - mix) ^ state; acc fills the
        // low word.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Forward-order sibling of groupByModSix: the first 32 values are read first to last, bucketed
     * into keys 0..5, and stored as value ^ mix, with keys in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByModSixAlt(int[] nums) {
        int acc = 890492050;
        int mix = Integer.bitCount(seed) ^ 0x3513d492;
        if (nums == null) {
            nums = new int[0];
        }
        int base = nums.length;
        base = Math.min(base, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < base; i++) {
            int value = nums[i];
            mix *= acc;
            int spread = (acc + value) * 237;
            for (int round = 2; round > 0; round--) {
                // spread ^ seed is compared signed against mix, which was just multiplied by acc
                // and may have wrapped.
                if ((spread ^ seed) < mix) {
                    mix ^= (acc + value) * 611 - (acc << (seed & 31));
                } else {
                    acc -= mix * mix ^ mix * round;
                }
            }
            for (int j = 0; j < 2; j++) {
                if (((spread | mix) ^ spread & 0x31B) < 13) {
                    acc += spread + value;
                } else {
                    spread = (acc | j) ^ acc & 0x15D ^ mix + mix;
                }
            }
            // The whole mixed expression is masked to 31 bits before % 6, so bucket is 0..5;
            // subtraction binds tighter than XOR throughout it.
            int bucket = (((spread ^ value ^ acc - value) - (Integer.lowestOneBit(seed) ^ mix ^ acc >> (seed & 31))
                    ^ Integer.rotateLeft(acc, 25) - mix) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Same splitting pattern as splitTokens, but it cuts when bit 0 of the mixed word is clear and
     * returns an array. Text is read from index min(len, 64) - 1 down to 0, so each piece holds
     * reversed characters.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc = 890491328;
        int mix = Integer.reverse(state) ^ 0x3513d1c0;
        if (s == null) {
            s = "";
        }
        int len = s.length();
        len = Math.min(len, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = state + (state + ch);
            // shift comes from base, which includes ch, so the character's value steers how far
            // acc is rotated when state is updated.
            int shift = base & 31;
            for (int k = 0; k < 4; k++) {
                acc -= seed ^ base ^ (mix ^ mix);
            }
            acc ^= base - seed ^ (acc + acc) * 703;
            state = base - (seed + base + Integer.rotateRight(acc, shift));
            for (int k = 2; k > 0; k--) {
                if (acc - state == mix) {
                    acc -= state << (ch & 31) ^ ((state | state) ^ state & 0x362);
                } else {
                    mix ^= state;
                }
            }
            mix += state;
            sb.append(ch);
            boolean cut = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 1) == 0;
            if (cut) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // An array of exactly parts.size() lets toArray fill it directly; an empty list yields a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads each row's first 16 entries right to left and skips null rows, like
     * hashMatrixReversed. Here each value both picks a branch by a signed comparison and enters
     * acc and the rotation of folded. The result packs a mixed high word over acc.
     */
    public long hashMatrixBackward(int[][] matrix) {
        int state = seed;
        int acc = 890491999;
        int mix = Integer.reverseBytes(state) ^ 0x3513d45f;
        int rows = matrix == null ? 0 : matrix.length;
        if (rows > 16) {
            rows = 16;
        }
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = row.length;
            cols = Math.min(cols, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][cols - 1 - j];
                int next;
                // (mix + acc) * 605 wraps in 32 bits before the signed comparison with val.
                if ((mix + acc) * 605 > val) {
                    next = acc - state * val;
                    mix -= (next | val) ^ next & 0x1E5 ^ seed * state;
                } else {
                    next = acc + (mix + state - (acc + state) * 609);
                }
                int folded = state ^ (next - state ^ state - next);
                acc = next + ((mix << (next & 31)) - (mix - next)) + (seed ^ mix) ^ folded - val;
                // val's low five bits set the rotation of folded, so entries differing only above
                // bit 4 still differ through acc.
                state = folded + (Integer.rotateLeft(folded, val & 31) + (acc + folded) * 479);
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, start)) packed longs. topIndex counts down from end - 1 to 0 and sets
     * the shift widths in spread's update, so the requested length influences each element. start
     * also enters core through seed ^ start.
     */
    public List<Long> generateSequence(int start) {
        int core = seed ^ start;
        int acc = 890491132;
        int spread = Integer.bitCount(core) ^ 0x3513d0fc;
        List<Long> seq = new ArrayList<>();
        int end = Math.min(64, Math.max(0, start));
        for (int i = 0; i < end; i++) {
            int topIndex = end - 1 - i;
            core += Integer.rotateRight(core, core & 31) - (core - spread);
            int next = spread - (acc + spread);
            int shift = topIndex & 31;
            // Java masks int shift distances to five bits anyway; topIndex & 31 makes that
            // explicit. With 40 values remaining, the shift is 8.
            spread = next + ((next >>> shift) - (next << shift));
            acc ^= Integer.lowestOneBit(acc) ^ acc ^ core - acc;
            for (int j = 4; j > 0; j--) {
                core ^= (Integer.bitCount(spread) ^ spread) - (spread - topIndex);
                acc ^= (spread | acc) ^ spread & 0xF6;
            }
            long val = (long) (Integer.rotateLeft(acc, 6) - spread ^ core) << 32 ^ acc & 0xffffffffL;
            seq.add(val);
        }
        return seq;
    }

    /**
     * Splits the first 64 characters in text order, cutting after a character when bit 2 (value 4)
     * of the mixed word is clear. ch reaches state through acc ^ ch, so the cuts depend on the
     * characters.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int acc = 0x3513d1bb ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = s.length();
        n = Math.min(n, 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = (acc ^ acc) + (state + acc);
            acc += base - state - ((state | base) ^ state & 0x3CE);
            state -= (acc ^ ch) - (Integer.reverse(seed) ^ acc);
            for (int k = 0; k < 3; k++) {
                // bitCount(acc) ^ state compared signed with 7; negative states always take the
                // else branch.
                if ((Integer.bitCount(acc) ^ state) > 7) {
                    acc = (base + state) * 161;
                } else {
                    acc -= Integer.rotateRight(state, acc & 31);
                }
            }
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(base, 8) + acc ^ state) & 4) == 0;
            if (cut) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Buckets the first 32 values into keys 0..7 and stores each as elem ^ mix. It uses a TreeMap,
     * so the returned map iterates keys in ascending numeric order regardless of which bucket
     * filled first.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] nums) {
        int state = seed;
        int acc = 890491522;
        int mix = Integer.reverseBytes(state) ^ 0x3513d282;
        if (nums == null) {
            nums = new int[0];
        }
        int maxLen = nums.length;
        maxLen = Math.min(maxLen, 32);
        Map<Integer, List<Integer>> classes = new TreeMap<>();
        for (int i = 0; i < maxLen; i++) {
            int elem = nums[i];
            // elem enters only inside this expression, through (mix + elem) * 191, before
            // highestOneBit keeps a single bit of the combined value.
            int next = state + (Integer.highestOneBit(acc - (Integer.rotateLeft(mix, state & 31) - (mix + elem) * 191)) ^ mix);
            for (int round = 0; round < 2; round++) {
            }
            acc = mix ^ mix;
            state = next - (acc - next);
            int key = (Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff;
            // For the non-negative masked value, % 8 equals its low three bits, so keys are 0..7.
            key = key % 8;
            List<Integer> bucket = classes.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                classes.put(key, bucket);
            }
            bucket.add(elem ^ mix);
        }
        return classes;
    }

    /**
     * Pure int-to-int scrambler of value and seed. A branch on y decides whether y gets an extra
     * fixed offset before the final rotate and XOR.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x3513d3a6;
        int z = x - (y << (value & 31) ^ (x + 890491814) * 527);
        int shift = y & 31;
        int w;
        // shift is y's low five bits, and y << shift equals y exactly when those bits are 0 (for
        // example y = 64). Otherwise y would have to be a multiple of 2^32 times an odd number,
        // which it cannot be.
        if (y << shift != y) {
            w = z - seed * y;
            y += 1780983628;
        } else {
            w = z ^ (Integer.rotateRight(y, shift) ^ (y ^ y));
        }
        // spread is fixed from y here, after the branch may have adjusted y, and is used only in
        // the return.
        int spread = 890491814 + (Integer.reverseBytes(y) ^ y);
        for (int i = 0; i < 2; i++) {
            w += w - w ^ y << (seed & 31);
        }
        int result = w - (seed ^ w);
        return Integer.rotateLeft(spread, 10) - y ^ result;
    }

    /**
     * Hashes the first 64 characters of input, read from last to first, under the key seedVal ^
     * seed into one int. Each character enters mix as a rotation distance and spread as a
     * multiplier. The three words are folded by rotate, add and XOR at the end.
     */
    public int digestString(String input, int seedVal) {
        int mix = seedVal ^ seed;
        int acc = 890491700;
        int spread = Integer.reverseBytes(mix) ^ 0x3513d334;
        if (input == null) {
            input = "";
        }
        int len = input.length();
        len = Math.min(len, 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // Parsed as acc += rotateLeft(acc, seed & 31) ^ (spread - mix).
            acc += Integer.rotateLeft(acc, seed & 31) ^ spread - mix;
            mix -= Integer.rotateLeft(spread, ch & 31) ^ mix - spread;
            for (int j = 4; j > 0; j--) {
                mix -= Integer.bitCount(acc) ^ acc ^ mix - acc;
            }
            // spread is replaced, not updated, so only the current character and acc carry into
            // the next step through it.
            spread = acc * ch;
        }
        return Integer.rotateLeft(acc, 9) + spread ^ mix;
    }

    /**
     * Folds the first 32 longs, visited from index n - 1 down to 0, into one packed long. Each
     * value is reduced to 32 bits by XORing its halves before mixing.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int acc = 890491487;
        int mix = Integer.reverse(state) ^ 0x3513d25f;
        if (values == null) {
            values = new long[0];
        }
        int n = values.length;
        n = Math.min(n, 32);
        for (int i = 0; i < n; i++) {
            long val = values[n - 1 - i];
            // High and low halves are XORed: 0x0000000100000002L folds to 3, the same as 3L, so
            // those two values affect the digest identically at the same position.
            int folded = (int) (val ^ val >>> 32);
            for (int j = 0; j < 2; j++) {
                state += (acc + mix) * 931;
                acc += acc - j + (Integer.highestOneBit(acc) ^ state);
            }
            int work = state + ((acc >>> (mix & 31)) + (seed + state));
            for (int j = 2; j > 0; j--) {
                // Signed comparison of highestOneBit(seed) ^ acc against acc; the branch is
                // re-evaluated twice with acc unchanged between rounds.
                if ((Integer.highestOneBit(seed) ^ acc) > acc) {
                    mix ^= Integer.bitCount(folded) ^ mix ^ acc * acc;
                } else {
                    work ^= acc * acc;
                }
            }
            state = work + ((folded + acc) * 351 - seed * acc);
            mix = Integer.rotateLeft(mix, state & 31) + (acc ^ acc);
        }
        // + binds tighter than ^, so the high word is (rotated acc + mix) ^ state; acc fills the
        // low word.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Eleven-bucket counterpart of charBuckets over the first 64 characters, read last to first.
     * Each character adds 1 to 4 (from mix's low two bits) to one bucket in 0..10, so the counts
     * sum to between n and 4n. Null or empty input returns eleven zeros.
     */
    public int[] stringHistogram(String input) {
        int state = seed;
        int acc = 890491409;
        int mix = Integer.reverseBytes(state) ^ 0x3513d211;
        if (input == null) {
            input = "";
        }
        int len = input.length();
        len = Math.min(len, 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            acc += Integer.rotateRight(acc, ch & 31);
            state ^= (Integer.reverseBytes(state) ^ acc) + acc * mix;
            mix = (mix & 0x2BD ^ (mix | ch)) - (state ^ state);
            for (int step = 3; step >= 0; step--) {
                // (acc + step) * 327 wraps before the signed comparison, so the branch taken
                // varies per step even with a fixed acc.
                if ((acc + step) * 327 >= acc) {
                    mix += mix - ch;
                } else {
                    acc = Integer.rotateLeft(acc, acc & 31) ^ (mix ^ mix);
                }
            }
            // The sign bit is cleared before % 11 so the index stays in 0..10.
            int bucket = (Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7FFFFFFF;
            bucket = bucket % 11;
            counts[bucket] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in text order, cutting when bit 2 of the mixed word is clear.
     * No character value enters acc, state or mix, so the cut positions depend only on seed and
     * position.
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int acc = 890491508;
        int mix = Integer.reverse(state) ^ 0x3513d274;
        if (s == null) {
            s = "";
        }
        int len = s.length();
        len = Math.min(len, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            acc -= Integer.rotateRight(state, seed & 31) - ((mix | state) ^ mix & 0xEC);
            state -= mix & 0x99 ^ (mix | mix);
            mix = (Integer.reverseBytes(state) ^ state) + ((seed | acc) ^ acc & 0x46);
            Integer.rotateRight(acc, acc & 31);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                acc += state ^ state;
            }
            for (int j = 0; j < 3; j++) {
                // Parsed as ((mix | seed) ^ (mix & 0x1F4)) >= 22; the else branch shifts mix
                // arithmetically, keeping its sign.
                if (((mix | seed) ^ mix & 0x1F4) >= 22) {
                    mix = acc + state ^ seed * state;
                } else {
                    mix >>= acc & 31;
                }
            }
            tmp.append(ch);
            boolean match = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x4) == 0;
            if (match) {
                parts.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0) {
            parts.add(tmp.toString());
        }
        return parts;
    }

    /**
     * Forward splitter over the first 64 characters that cuts only when the low three bits of the
     * mixed word are all zero. ch enters through (acc + ch) * 61 in next, which then becomes mix.
     */
    public List<String> splitOnMask(String input) {
        int state = seed;
        int acc = 890491731;
        int mix = Integer.reverseBytes(state) ^ 0x3513d353;
        if (input == null) {
            input = "";
        }
        int maxLen = input.length();
        maxLen = Math.min(maxLen, 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            for (int step = 2; step >= 0; step--) {
                // Parsed as acc ^= acc + acc, so acc is XORed with its own doubled value three
                // times per character.
                acc ^= acc + acc;
                mix += (Integer.reverseBytes(acc) ^ state) - state * step;
            }
            state ^= acc - seed;
            int next = acc - mix ^ (acc + ch) * 61;
            acc ^= (acc >> (seed & 31)) - (acc >> (next & 31));
            mix = next + ((seed | state) ^ state & 0x29E);
            current.append(ch);
            // A cut needs three bits clear at once, a stricter test than the single-bit splitters.
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Reverse-order splitter over the first 64 characters, cutting when the low three bits of the
     * mixed word are zero. ch is added into acc on each of three rounds, so characters steer both
     * acc and mix.
     */
    public List<String> splitByFlags(String input) {
        int state = seed;
        int acc = 890491702;
        int mix = Integer.reverse(state) ^ 0x3513d336;
        if (input == null) {
            input = "";
        }
        int end = input.length();
        end = Math.min(end, 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char ch = input.charAt(end - 1 - i);
            for (int round = 3; round > 0; round--) {
                // Parsed as acc += ((seed + state) * 57) ^ (acc + ch).
                acc += (seed + state) * 57 ^ acc + ch;
                mix -= Integer.rotateLeft(acc, mix & 31);
            }
            int work = mix + (Integer.reverse(seed) ^ state);
            for (int j = 0; j < 3; j++) {
                if (state >> (seed & 31) < acc) {
                    work ^= (state | work) ^ state & 0x152 ^ work * state;
                } else {
                    state += (Integer.reverseBytes(seed) ^ state) - (Integer.highestOneBit(acc) ^ state);
                }
            }
            int base = state ^ state - state;
            acc ^= (acc | acc) ^ acc & 0x2A1;
            state = base + (((work | base) ^ work & 0x3B9) + (Integer.highestOneBit(work) ^ base));
            mix = work ^ Integer.rotateLeft(acc, acc & 31);
            sb.append(ch);
            // Mask 7 tests bits 0 to 2 together; the piece closed here already includes ch, and
            // pieces hold reversed text.
            boolean cut = ((Integer.rotateLeft(acc, 17) + mix ^ state) & 7) == 0;
            if (cut) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Folds the first 32 longs, read last to first, into one packed long, each value first reduced
     * by XORing its 32-bit halves. Null or empty input returns the packing of the starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 890491164;
        int mix = Integer.bitCount(state) ^ 0x3513d11c;
        if (values == null) {
            values = new long[0];
        }
        int n = values.length;
        n = Math.min(n, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            // state is recomputed from acc alone at the start of every element, so the previous
            // state survives only through acc and mix.
            state = Integer.reverseBytes(acc) ^ acc;
            if ((Integer.highestOneBit(acc) ^ mix) < acc) {
                int base = mix & 0x25F ^ (seed | mix) ^ (Integer.highestOneBit(state) ^ state);
                mix = base + (Integer.rotateRight(base, base & 31) + (base - acc));
            } else {
                acc = (acc + mix) * 515;
            }
            // The folded value's low five bits set how far mix is shifted left, and the whole
            // folded value enters next through (folded + state) * 795.
            int shifted = mix << (folded & 31);
            acc += state * acc;
            int next = mix - (shifted + mix * seed) + (folded + state) * 795;
            mix = next + (Integer.reverse(seed) ^ acc ^ state + next);
        }
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reverse-order splitter over the first 64 characters, cutting when bits 1 and 2 (mask 6) of
     * the mixed word are both clear. ch enters through the rotation test and in case 1 through its
     * bit count.
     */
    public List<String> splitAlternate(String input) {
        int state = seed;
        int acc = 890491212;
        int mix = Integer.reverse(state) ^ 0x3513d14c;
        if (input == null) {
            input = "";
        }
        int n = input.length();
        n = Math.min(n, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            if (Integer.rotateLeft(mix, ch & 31) == state) {
                acc = acc + (state - state) - (mix << (state & 31));
            } else {
                mix -= Integer.rotateLeft(state, mix & 31);
            }
            int base = acc - (state ^ state ^ (state ^ mix));
            mix ^= (state >>> (state & 31)) - Integer.rotateLeft(base, mix & 31);
            int work = (base ^ mix * state + (base - seed)) - (mix + seed) * 291;
            // The low two bits of (work + mix) * 727 pick one of four updates; the default is
            // last, so it needs no break.
            int select = (work + mix) * 727 & 3;
            switch (select) {
                case 0:
                    state ^= mix >>> (work & 31);
                    break;
                case 1:
                    work -= work * work - (Integer.bitCount(ch) ^ work);
                    break;
                case 2:
                    state ^= seed;
                    break;
                default:
                    work += Integer.bitCount(mix) ^ state;
            }
            acc = work - (seed + mix);
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(acc, 18) + mix ^ state) & 6) == 0;
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Derives one int per input (first 32), then selection-sorts the derived values. Each pass
     * finds the minimum (the maximum when descending) of the unsorted tail and swaps it into
     * position i. For ascending {3,1,2} the passes give {1,3,2}, {1,2,3}, {1,2,3}.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int acc = 890491362;
        int mix = Integer.reverse(seed) ^ 0x3513d1e2;
        if (input == null) {
            input = new int[0];
        }
        int n = input.length;
        n = Math.min(n, 32);
        int[] arr = new int[n];
        for (int outer = 0; outer < n; outer++) {
            int val = input[outer];
            int rotated = Integer.rotateLeft(mix, mix & 31);
            acc = acc ^ ((rotated | seed) ^ rotated & 0xD9) ^ rotated * rotated - (mix ^ seed);
            int work = rotated - (seed * mix + ((mix | acc) ^ mix & 0x3A2));
            // val enters here: parsed as mix ^ ((mix - val) ^ ((acc + work) * 291)).
            mix ^= mix - val ^ (acc + work) * 291;
            for (int inner = 3; inner > 0; inner--) {
                int step;
                if ((acc + inner) * 675 <= mix) {
                    step = acc >>> (work & 31);
                } else {
                    work *= seed;
                    step = (seed | acc) ^ acc & 0x9D;
                }
                work += step;
            }
            arr[outer] = Integer.rotateLeft(acc, 27) - mix ^ work;
        }
        for (int i = 0; i < n; i++) {
            int target = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (arr[j] > arr[target]) target = j;
                } else {
                    if (arr[j] < arr[target]) target = j;
                }
            }
            // The swap also runs when target equals i, which leaves the array unchanged.
            int tmp = arr[i];
            arr[i] = arr[target];
            arr[target] = tmp;
        }
        return arr;
    }

    /**
     * Derives one int per input (first 32) from acc, mix and state, then insertion-sorts the
     * derived values ascending, or descending when asked. val reaches the chain through cases 1
     * and 3 and through acc - val in the final state update.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int acc = 890491947;
        int mix = Integer.reverseBytes(state) ^ 0x3513d42b;
        if (input == null) {
            input = new int[0];
        }
        int len = input.length;
        len = Math.min(len, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            int shift = mix & 31;
            // The same rotation that case 0 adds to acc decides the case, keeping its low two
            // bits.
            int who = Integer.rotateLeft(mix, shift) & 3;
            switch (who) {
                case 0:
                    acc += Integer.rotateLeft(mix, shift);
                    break;
                case 1:
                    mix ^= Integer.bitCount(state);
                    mix ^= (acc | val) ^ acc & 0x3BF;
                    break;
                case 2:
                    state += Integer.reverse(state) ^ state;
                    break;
                case 3:
                    mix -= (state ^ val) - (state - state);
                    break;
                default:
                    mix ^= Integer.reverseBytes(acc);
            }
            // All three shift sources are computed before the loop, so changes to state inside the
            // loop do not alter the shift counts.
            int[] shifts = {acc - seed, state * acc, (acc + mix) * 535};
            for (int k = 0; k < 3; k++) {
                state ^= (mix << (shifts[k] & 31)) - (acc ^ mix);
            }
            state = ((state ^ acc - val) + (Integer.lowestOneBit(mix) ^ acc) ^ Integer.lowestOneBit(mix)) + ((mix | mix) ^ mix & 0x177);
            arr[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so duplicates keep their relative order.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Derives one int per input (first 32) and then selection-sorts them. val enters only through
     * the shift distance val & 31 in work and through masked = val ^ state below.
     */
    public int[] selectionSortMixed(int[] input, boolean descending) {
        int state = seed;
        int acc = 890491657;
        int mix = Integer.reverse(state) ^ 0x3513d309;
        if (input == null) {
            input = new int[0];
        }
        int n = input.length;
        n = Math.min(n, 32);
        int[] arr = new int[n];
        for (int outer = 0; outer < n; outer++) {
            int val = input[outer];
            int work = mix - state + (state >>> (val & 31)) ^ acc;
            for (int round = 3; round > 0; round--) {
                int next = (state ^ Integer.lowestOneBit(state)) + (seed + work);
                state = next ^ work - next - ((work | next) ^ work & 0x2A6);
            }
            int masked = val ^ state;
            // Parsed as masked ^ (rotateLeft(state, masked & 31) - ((state | work) ^ (state &
            // 0x3F))).
            mix = masked ^ Integer.rotateLeft(state, masked & 31) - ((state | work) ^ state & 0x3F);
            state -= seed + state;
            for (int k = 0; k < 3; k++) {
                mix += Integer.bitCount(mix) ^ mix;
            }
            acc = Integer.reverse(seed) ^ mix ^ (state + work) * 395 ^ work;
            arr[outer] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int target = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (arr[j] > arr[target]) target = j;
                } else {
                    if (arr[j] < arr[target]) target = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[target];
            arr[target] = tmp;
        }
        return arr;
    }

    /**
     * Keyed byte scrambler over the first 32 bytes. key ^ seed starts keyMix, and each input byte
     * sets the shift applied to state and takes part in a signed comparison. That comparison picks
     * whether state and spread, or keyMix, change.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int keyMix = key ^ seed;
        int state = 890491660;
        int spread = Integer.reverse(keyMix) ^ 0x3513d30c;
        if (data == null) {
            data = new byte[0];
        }
        int limit = Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            state -= keyMix * keyMix;
            int base = spread + (keyMix ^ spread);
            int rotated = Integer.rotateLeft(keyMix, state & 31);
            int shift = value & 31;
            keyMix ^= rotated ^ state >>> shift;
            spread = base + (keyMix - base);
            // value is a signed byte, so bytes 0x80 to 0xFF compare as -128 to -1.
            if ((Integer.reverse(keyMix) ^ keyMix) <= value) {
                state -= state * spread - (Integer.reverse(keyMix) ^ keyMix);
                spread ^= Integer.rotateRight(keyMix, spread & 31);
            } else {
                keyMix ^= Integer.rotateRight(state, shift) ^ spread * spread;
            }
            // The cast keeps the low 8 bits of (rotated state + spread) ^ keyMix.
            out[i] = (byte) (Integer.rotateLeft(state, 28) + spread ^ keyMix);
        }
        return out;
    }

    /**
     * Builds prefix + key + hex suffix in iteration order, with String.valueOf values, like
     * prefixMapKeys. Here the suffix chain never reads the key or value, so it depends only on
     * seed and the entry's position. The first entries of two maps get the same suffix whatever
     * their keys. A null map gives an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 890491586;
        int mix = Integer.bitCount(state) ^ 0x3513d2c2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int base = mix + ((acc | mix) ^ acc & 0x1CF);
            state += seed + base + Integer.rotateLeft(state, acc & 31);
            int next = acc ^ ((acc | seed) ^ acc & 0x51);
            acc = next ^ next - state;
            mix = base + state ^ (Integer.reverseBytes(seed) ^ acc);
            // + binds tighter than ^, so the suffix encodes (rotated acc + mix) ^ state as
            // unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Pure int scrambler. value enters through mix = seed ^ value and as a logical shift distance
     * for acc; four rounds then update acc or mix by a signed test on mix.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int spread = (Integer.bitCount(mix) ^ 0x3513d42c) + seed + 1780983896;
        int acc = 890491948 + Integer.rotateRight(mix, spread & 31);
        // Parsed as spread ^ ((acc >> (acc & 31)) + (acc >>> (value & 31))), mixing an arithmetic
        // and a logical shift of acc.
        int shifted = spread ^ (acc >> (acc & 31)) + (acc >>> (value & 31));
        for (int round = 4; round > 0; round--) {
            if ((Integer.bitCount(mix) ^ mix) >= mix) {
                acc -= Integer.rotateLeft(acc, seed & 31) ^ acc - shifted;
            } else {
                mix -= (acc >>> (acc & 31)) - (Integer.reverseBytes(shifted) ^ acc);
            }
        }
        return mix ^ Integer.rotateLeft(acc, 19) - shifted;
    }

    /**
     * Keyed int digest whose loop runs once per character of the first 64. With the length capped,
     * a 64-character text and a 100-character text give the same digest for the same key.
     */
    public int digestLength(String text, int key) {
        int mix = key ^ seed;
        int acc = 890491586;
        int spread = Integer.bitCount(mix) ^ 0x3513d2c2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Only the length of the text affects the result.
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            // acc is rebuilt from mix and spread on every step, so earlier acc values carry
            // forward only through mix.
            acc = (mix ^ spread) + (spread - spread);
            spread ^= Integer.lowestOneBit(acc) ^ spread;
            for (int step = 2; step >= 0; step--) {
                int shift = spread & 31;
                if (Integer.rotateRight(acc, shift) < mix) {
                    mix -= (acc + mix) * 89;
                } else {
                    acc += mix << shift ^ Integer.rotateRight(mix, step & 31);
                }
            }
            mix += acc * spread;
        }
        return Integer.rotateLeft(acc, 9) + spread ^ mix;
    }

    /**
     * Scales each of the first 32 doubles by a factor k / d, with k in 1..128 and d = |mix| + 1
     * from chained state. The state is fed with the low 32 bits of each value's IEEE-754 pattern.
     * Zero stays zero with its sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 890491363;
        int mix = Integer.reverse(state) ^ 0x3513d1e3;
        if (values == null) {
            values = new double[0];
        }
        int n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the pattern, so doubles that differ only in
            // sign, exponent or upper mantissa bits give the same bits: 1.0 and 2.0 both yield 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc += mix >>> (seed & 31);
            if (mix * seed >= acc) {
                Integer.rotateLeft(mix, bits & 31);
            } else {
                state ^= (mix + seed) * 67;
            }
            int folded = acc ^ bits;
            state += acc - seed;
            mix = folded - folded;
            int choice = (state ^ acc) & 3;
            switch (choice) {
                case 0:
                    acc *= mix;
                    break;
                case 1:
                    mix += (state ^ mix) + (bits + state) * 483;
                    break;
                case 2:
                    state -= acc * acc - (acc >>> (acc & 31));
                    break;
                case 3:
                    acc ^= seed * state;
                    break;
                default:
                    state -= state << (mix & 31);
                    break;
            }
            // values[i] * k is evaluated before the division, so a value near Double.MAX_VALUE can
            // become infinite even when d is large. Widening mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive, so d is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Forward splitter over the first 64 characters, cutting when bits 1 and 2 (mask 6) of the
     * mixed word are both clear. ch feeds state in the first branch and in the update after it.
     */
    public List<String> splitOnPairBits(String s) {
        int state = seed;
        int acc = 890491242;
        int mix = Integer.bitCount(state) ^ 0x3513d16a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            mix = mix - (acc << (mix & 31)) ^ (state + seed) * 583;
            int work = acc + ((seed | state) ^ state & 0x2A7 ^ mix * state);
            for (int step = 0; step >= 0; step--) {
                // (work + state) * 65 wraps in 32 bits before the signed comparison with 3.
                if ((work + state) * 65 > 3) {
                    state += state - ch;
                } else {
                    work ^= (work >> (step & 31)) - ((mix | work) ^ mix & 0x377);
                }
            }
            acc = work ^ (state + work) * 897;
            state -= acc - ch - Integer.rotateLeft(mix, acc & 31);
            for (int round = 2; round > 0; round--) {
                int sum = acc + state;
                if (sum * 385 == round) {
                    mix -= ch;
                } else {
                    mix = acc - acc + sum * 625;
                }
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 6) == 0) {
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
     * Running total over the first 32 values. Each step adds a packed long of acc, mix and state,
     * so out[i] sums the packed words for indices 0 through i, wrapping in 64 bits.
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int acc = 890491315;
        int mix = Integer.reverseBytes(state) ^ 0x3513d1b3;
        if (values == null) {
            values = new int[0];
        }
        int limit = Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Parsed as mix + (((mix + mix) * 717) ^ ((mix | value) ^ (mix & 0x7E))); value first
            // enters the chain here.
            int base = mix + ((mix + mix) * 717 ^ ((mix | value) ^ mix & 0x7E));
            for (int round = 3; round > 0; round--) {
                if ((Integer.lowestOneBit(base) ^ base) >= acc) {
                    acc = base ^ state;
                } else {
                    acc = state + state + Integer.rotateLeft(base, acc & 31);
                }
            }
            int work = base - (Integer.rotateRight(acc, seed & 31) + (Integer.reverseBytes(value) ^ state));
            int next = work - ((seed + acc) * 377 ^ work - seed);
            mix = next ^ Integer.reverseBytes(next);
            // choice reads state ^ seed before state is changed in this step, so it reflects the
            // previous element's state.
            int choice = 3 & (state ^ seed);
            switch (choice) {
                case 0:
                    state = acc - mix;
                    break;
                case 1:
                    acc += acc - value + Integer.rotateLeft(state, acc & 31);
                    break;
                case 2:
                    state ^= mix - seed;
                    break;
                default:
                    state += Integer.reverse(state) ^ acc;
                    break;
            }
            total += (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in index order, into one packed long. Each value enters through
     * its XOR-folded halves inside the conditional expression. A null or empty array returns the
     * packing of the starting words.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int acc = 890491198;
        int mix = Integer.bitCount(state) ^ 0x3513d13e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            state = mix * acc;
            acc = ((acc - acc >= 18
                    ? (state >>> (state & 31)) - Integer.rotateRight(state ^ (mix + (int) (value ^ value >>> 32)) * 571, seed & 31)
                    : Integer.rotateRight(mix, state & 31) - Integer.rotateRight(mix, mix & 31)) + state) * 963;
            mix = state ^ state;
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scales the first 32 doubles by a factor k / d, with k in 1..128 and d = |mix| + 1, like
     * scaleDoubles but with a different mixer. Zero, NaN and infinities keep their kind, and d is
     * never below 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int acc = 890491786;
        int mix = Integer.reverseBytes(state) ^ 0x3513d38a;
        if (values == null) {
            values = new double[0];
        }
        int n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 4; round > 0; round--) {
                // Parsed as ((acc | seed) ^ (acc & 0x216)) < acc; the four rounds update acc or
                // state in turn.
                if (((acc | seed) ^ acc & 0x216) < acc) {
                    acc += ((acc | mix) ^ acc & 0x197) - (state - bits);
                } else {
                    state += ((state | mix) ^ state & 0x136) + (mix - seed);
                }
            }
            // bits * state wraps in 32 bits; XOR with state squared keeps acc tied to both the
            // value and the running state.
            acc = state * state ^ bits * state;
            int rotated = Integer.rotateLeft(acc, seed & 31);
            state -= mix ^ Integer.highestOneBit(seed) ^ rotated;
            Integer.rotateLeft(acc, seed & 31);
            mix = (Integer.highestOneBit(state) ^ state) - ((acc | state) ^ acc & 0x22C);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Keyed byte scrambler over the first 32 bytes, starting from key ^ seed. Each byte multiplies
     * into keyMix and, in the first branch, into spread via (mixed + value) * 383. Output byte i
     * therefore depends on bytes 0 through i.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int keyMix = key ^ seed;
        int state = 890491232;
        int spread = Integer.bitCount(keyMix) ^ 0x3513d160;
        if (data == null) {
            data = new byte[0];
        }
        int limit = Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int base = keyMix & 0x326 ^ (seed | keyMix);
            int mixed = (spread ^ Integer.reverse(base)) - (state ^ base);
            int next = state - ((mixed | state) ^ mixed & 0x389);
            // * binds tighter than ^, so keyMix = base ^ (mixed * value), with the signed byte
            // value.
            keyMix = base ^ mixed * value;
            state = next - (Integer.lowestOneBit(keyMix) ^ next);
            if ((mixed ^ keyMix) != state) {
                spread = mixed - (mixed + value) * 383;
                keyMix ^= state - keyMix - (Integer.lowestOneBit(value) ^ spread);
            } else {
                spread = mixed + ((mixed | mixed) ^ mixed & 0x39B);
            }
            // - binds tighter than ^, so the output is the low byte of (rotated state - spread) ^
            // keyMix.
            out[i] = (byte) (Integer.rotateLeft(state, 13) - spread ^ keyMix);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in index order, into one packed long. Each value is reduced to its
     * XORed 32-bit halves, which feed state, the branch test and mix.
     */
    public long combineLongs(long[] values) {
        int state = seed;
        int acc = 890491989;
        int mix = Integer.bitCount(state) ^ 0x3513d455;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int base = state ^ (acc ^ acc) - ((mix | state) ^ mix & 0x1EB);
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(acc) ^ acc) == acc) {
                    mix += acc - acc;
                } else {
                    acc -= acc - acc;
                }
            }
            state = base + ((mix ^ folded) - (mix + folded));
            // acc shifted by seed's low five bits is compared signed with folded, choosing whether
            // acc is reset from mix or grows by state and folded.
            if (acc << (seed & 31) <= folded) {
                mix = acc ^ acc;
                acc = Integer.rotateRight(mix, mix & 31);
            } else {
                acc += (state << (state & 31)) + (acc + folded);
            }
            mix -= folded ^ acc;
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Packs acc, state and mix after up to 32 steps into one long. The count is capped at 32, so
     * arrays of 32 and 50 elements give the same result, and a null array counts as zero.
     */
    public long hashLongCount(long[] values) {
        int state = seed;
        int acc = 890491244;
        int mix = Integer.reverseBytes(state) ^ 0x3513d16c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Only the number of values affects the result.
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int base = mix - (Integer.reverse(mix) ^ state);
            int work = base - (base - state);
            acc += state * seed;
            if ((acc + state) * 219 != 19) {
                work += state - seed + ((acc | state) ^ acc & 0x2B6);
            } else {
                acc = (work | work) ^ work & 0xEB;
            }
            mix = work + (acc ^ work);
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reverse-order splitter over the first 64 characters, cutting when bit 1 (mask 2) of the
     * mixed word is clear. The low two bits of mix * seed choose the update for work or mix.
     */
    public List<String> splitOnMixedBits(String s) {
        int state = seed;
        int acc = 890492067;
        int mix = Integer.bitCount(state) ^ 0x3513d4a3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int work = (state + mix) * 457;
            int choice = mix * seed & 3;
            switch (choice) {
                case 0:
                    work -= acc >>> (work & 31) ^ (acc + acc) * 933;
                    break;
                case 1:
                    work ^= Integer.rotateLeft(acc, acc & 31) ^ Integer.rotateLeft(work, mix & 31);
                    break;
                case 2:
                    break;
                case 3:
                    mix += mix ^ seed;
                    break;
                default:
                    int sum = mix + ch;
                    work -= sum + sum * 653;
                    break;
            }
            // acc is recomputed from mix alone each step, so the previous acc reaches later steps
            // only through work and state.
            acc = Integer.rotateRight(mix, mix & 31);
            state = work + (mix >> (acc & 31));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 2) == 0) {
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
     * Derives one int per input (first 32) and selection-sorts them. val enters through the signed
     * comparison with mix + acc and as a shift distance for state.
     */
    public int[] selectionSortShifted(int[] input, boolean descending) {
        int state = seed;
        int acc = 890491769;
        int mix = Integer.reverse(state) ^ 0x3513d379;
        if (input == null) {
            input = new int[0];
        }
        int n = input.length;
        n = Math.min(n, 32);
        int[] arr = new int[n];
        for (int outer = 0; outer < n; outer++) {
            int val = input[outer];
            if (mix + acc <= val) {
                state += acc;
                mix ^= state >> (val & 31);
            } else {
                state += state - seed - (mix + mix) * 529;
            }
            int rotated = Integer.rotateRight(mix, seed & 31) - (mix - state);
            int work = rotated + (((acc | rotated) ^ acc & 0x321) - (state + acc) * 439);
            acc -= (acc + acc) * 221 - acc * state;
            // + binds tighter than ^, so mix = (work + work) ^ work.
            mix = work + work ^ work;
            arr[outer] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int target = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (arr[j] > arr[target]) target = j;
                } else {
                    if (arr[j] < arr[target]) target = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[target];
            arr[target] = tmp;
        }
        return arr;
    }

    /**
     * Emits min(64, max(0, start)) packed longs, with start also seeding mix. The loop index i
     * enters spread in the first branch, so the step number feeds later elements.
     */
    public List<Long> generateMixed(int start) {
        int mix = seed ^ start;
        int acc = 890491830;
        int spread = Integer.reverse(mix) ^ 0x3513d3b6;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, start));
        for (int i = 0; i < count; i++) {
            int base = spread ^ spread - seed;
            // acc is multiplied by mix each step; once it wraps to 0 it stays 0 until the first
            // branch XORs it with seed + mix.
            acc *= mix;
            int next = mix ^ base >>> (seed & 31);
            int shift = acc & 31;
            mix = next + (Integer.rotateLeft(next, shift) - (acc >>> shift));
            if ((mix ^ mix) <= base) {
                acc ^= seed + mix;
                spread = base - (base - i + (Integer.bitCount(mix) ^ mix));
            } else {
                spread = base ^ Integer.rotateRight(mix, seed & 31);
            }
            // The packed value puts the rotate and XOR of acc, mix and spread in the high word and
            // acc in the low word.
            long packed = (long) (Integer.rotateLeft(acc, 9) ^ mix ^ spread) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Forward splitter over the first 64 characters, cutting when bit 0 of the mixed word is
     * clear. ch enters state through acc + ch, which then flows into acc and mix.
     */
    public List<String> splitRunsAlt(String input) {
        int state = seed;
        int acc = 890491792;
        int mix = Integer.bitCount(state) ^ 0x3513d390;
        if (input == null) {
            input = "";
        }
        int w = input.length();
        w = Math.min(w, 64);
        List<String> buckets = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < w; i++) {
            char ch = input.charAt(i);
            for (int step = 3; step >= 0; step--) {
                // rotateLeft(mix, step) is compared signed with 1, so the branch depends on which
                // bits rotate into the sign position.
                if (Integer.rotateLeft(mix, step & 31) > 1) {
                    mix -= seed * acc;
                } else {
                    mix *= mix;
                }
            }
            state ^= acc + ch;
            acc += (state + acc) * 461;
            mix -= (seed + acc) * 721;
            tmp.append(ch);
            boolean split = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 1) == 0;
            if (split) {
                buckets.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0) {
            buckets.add(tmp.toString());
        }
        return buckets;
    }

    /**
     * Combines the return value of a fresh HashMixer6's mixInt(x) with seed. x reaches the result
     * only through that return value, so equal return values give equal results.
     */
    public int mixWithOther(int x) {
        int other = new HashMixer6().mixInt(x);
        int mixed = seed ^ other;
        int spread = Integer.reverse(mixed) ^ 0x3513d0d8;
        int base = 890491096 - (spread & 0x222 ^ (spread | other));
        int acc = base - (seed ^ base);
        int rotated = Integer.rotateRight(acc, other & 31);
        int left = (Integer.reverse(rotated) ^ mixed) - (mixed ^ rotated);
        int right = ((seed | rotated) ^ rotated & 0x23E) + (acc - rotated) ^ rotated;
        int result;
        // Parsed as ((right | right) ^ (right & 0x9A)) < other, a signed comparison against the
        // other mixer's value.
        if (((right | right) ^ right & 0x9A) < other) {
            result = left >>> (left & 31) ^ left;
            acc += result * right;
        } else {
            result = left + right - (left + acc) * 211;
        }
        return result ^ Integer.rotateLeft(acc, 1) + right;
    }

    /**
     * Variant of hashPair: the pair enters through first ^ second ^ seed and through |first| and
     * |second| in the divisor step. The divisor is XORed with a sign-extended int term, so the
     * upper 32 bits of the result all equal that term's sign bit.
     */
    public long hashPairAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x3513d354;
        for (int round = 4; round > 0; round--) {
            int base = acc ^ acc - acc;
            acc = base - Integer.rotateRight(base, seed & 31);
        }
        // Parsed as acc ^ (mixed + 890491732 + (reverse(seed) ^ 0x3513d354)); addition binds
        // tighter than XOR.
        int offset = acc ^ mixed + 890491732 + (Integer.reverse(seed) ^ 0x3513d354);
        int spread = 0x3513d354 ^ Integer.highestOneBit(mixed);
        int shifted = mixed << (spread & 31);
        int folded = spread - (offset - spread);
        // As in hashPair, abs on a widened long plus a masked byte and 1 keeps both operands at
        // least 1. The divisor is therefore positive and at most 2^31 + 256.
        long modBase = Math.abs((long) first) + (shifted & 0xFF) + 1L;
        long modNum = Math.abs((long) second) + (folded & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (modNum != 0) {
            long t = modNum;
            modNum = modBase % modNum;
            modBase = t;
        }
        // + binds tighter than ^, so the int term is shifted ^ (rotateLeft(folded, 16) + offset),
        // widened with its sign before the XOR with the divisor.
        return modBase ^ (shifted ^ Integer.rotateLeft(folded, 16) + offset);
    }
}
