/*
 * Provides deterministic hashing, scrambling, sorting, bucketing, splitting and counting routines
 * over ints, strings, arrays, matrices and maps. Each method seeds its local mixers from the
 * public field state and a fixed constant, runs int arithmetic that wraps on overflow, and builds
 * its result from those mixers. No method writes state, and the methods share no other data, so
 * they can be called in any order. Input sizes are capped at 32 array elements, 64 characters, or
 * 16 rows by 16 columns, and null arrays, strings and maps are treated as empty.
 */
package app.hash102;

import app.hash43.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #state}.
 */
public final class HashMixer8 {

    public final long seed = 933_185_155L;
    /**
     * Mutable key that every method reads and none writes. Calls with the same state and arguments
     * repeat exactly, apart from mixWithHelper, which also depends on HashMixer. Changing state
     * changes every later result.
     */
    public int state = 71_160;

    /**
     * Mixes a, b and state into mix and mixRot, then runs Euclid's algorithm on the magnitudes of
     * a and b. Each magnitude is first raised by a bias of 1 to 256, so both operands are at least
     * 1 and the loop never starts with a zero divisor.
     */
    public long euclidMix(int a, int b) {
        int mix = a ^ b ^ state;
        int mixHigh = Integer.reverse(mix) ^ 0x379f4962;
        // & binds looser than + and *, so the whole sum is masked to 0..31 before it is used as
        // the rotation distance.
        int mixRot = Integer.rotateLeft(mix, 933_185_890 + (state + 933_185_890) * 613 & 31);
        int mixX = mixHigh + (Integer.reverse(a) ^ mixHigh);
        mixRot -= ((mixX * mixRot) ^ (mixX << (mix & 31)));
        int[] offs = new int[]{
            Integer.reverseBytes(mixRot) ^ mix,
            Integer.lowestOneBit(mix) ^ mix
        };
        // Each offset subtracts from the mixRot left by the previous pass, so the two passes
        // depend on their order.
        for (int offset : offs) {
            mixRot -= ((mixRot >> (mix & 31)) ^ (offset | mixX) ^ ((mixX & 449)));
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With a =
        // 12 and mix & 255 = 3, prev = 12 + 3 + 1 = 16.
        long prev = Math.abs((long) a) + (mix & 255) + 1;
        long cur = Math.abs((long) b) + (mixRot & 255) + 1;
        // Euclid's algorithm on the two biased magnitudes
        while (cur != 0) {
            // Worked trace with prev = 16 and cur = 12: 16 % 12 = 4 gives (12, 4), then 12 % 4 = 0
            // gives (4, 0), and the loop ends with prev = 4, the GCD.
            long tmp = prev % cur;
            prev = cur;
            cur = tmp;
        }
        // + binds tighter than ^, so this is mix ^ (rotated mixRot + mixX). That int is
        // sign-extended to long before it is XORed with the GCD, so a negative mix sets all of the
        // upper 32 bits.
        return prev ^ (mix ^ Integer.rotateLeft(mixRot, 11) + mixX);
    }

    /**
     * Builds one mixed value per input position, for at most 32 positions, then insertion-sorts
     * those values. The result holds derived numbers, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mixA = state;
        int seedFold = 933_186_143;
        int mixB = Integer.bitCount(mixA) ^ 0x379f4a5f;
        // A null or empty array gives length 0, so both loops are skipped and an empty array is
        // returned. Elements past index 31 are ignored.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // mixA advances once per position, so the same input at a different index yields a
            // different value.
            mixA ^= Integer.rotateRight(mixA, mixA & 31) - (seedFold + mixA) * 973;
            int base = state;
            seedFold = mixA - base ^ (v ^ mixA) ^ ((mixA | base) ^ mixA & 0x20F ^ mixB << (mixB & 31));
            int rounds = 2;
            while (rounds-- > 0) {
                seedFold = state + mixB;
            }
            // Parsed as (rotateLeft(seedFold, 31) + mixB) ^ mixA, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(seedFold, 31) + mixB ^ mixA;
        }
        // Insertion sort: each key shifts left past larger elements (or smaller ones when
        // descending). The comparisons are strict, so equal values keep their order. Ascending
        // example: [5, 2, 9] becomes [2, 5, 9].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The descending flag only flips the comparison, so larger keys move toward the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads at most 32 values from last to first. For each value it derives a bucket 0..13 and
     * appends v ^ mix to that bucket's list. The TreeMap returns buckets in ascending key order
     * and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x379f49ae;
        int fold = 933_185_966;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            // Reverse walk over the capped range: for a 40-element array, max is 32, so values[31]
            // down to values[0] are read.
            int v = values[max - 1 - i];
            int base = state;
            int sum = mix + base;
            int spread = sum ^ sum >> (sum & 31);
            int[] offs = new int[]{
                fold + fold,
                spread >>> (base & 31)
            };
            // fold is rewritten once per offset, and the second update sees the result of the
            // first.
            for (int offset : offs) {
                fold ^= (Integer.lowestOneBit(offset) ^ acc) + (Integer.reverse(fold) ^ fold);
            }
            int tail = acc + v ^ ((state | acc) ^ acc & 0x2A8);
            mix = spread * fold + (tail + tail) * 737;
            acc = tail - ((Integer.bitCount(fold) ^ mix) - (state ^ tail));
            // Masking with 0x7fffffff clears the sign bit, so % 14 always lands in 0..13. Without
            // the mask a negative dividend would give a negative bucket. Example: a masked value
            // of 30 gives 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(fold, 22) + mix ^ acc) & 0x7fffffff) % 14;
            // A bucket's list is created on its first use and reused afterwards, so values sharing
            // a bucket stay in visiting order.
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The stored entry is v XORed with the current mix, not v itself. mix changes every
            // step, so equal inputs can store different numbers.
            slot.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Visits at most 16 rows and at most 16 columns per row, each row right to left, and skips
     * null rows. Ragged rows work because the width comes from each row. Returns folded in the
     * high 32 bits and mulSeed in the low 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x379f499e;
        int mulSeed = 933_185_950;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The column index runs from cols - 1 down to 0, so only the leftmost 16 entries
                // of a long row are reached.
                int val = matrix[r][cols - 1 - c];
                Integer.rotateLeft(mix, state & 31);
                for (int k = 0; k < 4; k++) {
                    mix -= Integer.lowestOneBit(acc) ^ mix;
                }
                int base = state;
                // mulSeed is replaced rather than accumulated, so only the mix and acc at the last
                // visited cell reach it. With no visited cells it keeps its starting constant.
                mulSeed = base * mix ^ acc * base;
            }
        }
        int folded = Integer.rotateLeft(mulSeed, 1) ^ acc ^ mix;
        // mulSeed & 0xFFFFFFFFL zero-extends the low word, so a negative mulSeed cannot overwrite
        // the high word that holds folded.
        return ((((long) folded) << 32) ^ (mulSeed & 0xFFFFFFFFL));
    }

    /**
     * Returns a LinkedHashMap in the input's iteration order. Each key becomes salt + key + a hex
     * tag, and each value its string form. A null map gives an empty map and a null salt acts as
     * "". If two entries produce the same derived key, the later value replaces the earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String salt) {
        int h = state;
        int seed = 933_186_091;
        int mix = Integer.bitCount(h) ^ 0x379f4a2b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            // The same holds for values.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int base = state;
            int step = mix ^ (seed >>> (h & 31)) - (seed + base) * 575;
            // Multiplication wraps, so the branch taken per entry depends on the overflowed
            // product, not the mathematical one.
            if (step * h > kh) {
                int spread = (seed + kh) * 637;
                step = spread + ((spread >>> (seed & 31)) - ((base | seed) ^ seed & 0x25D));
            } else {
                seed += h * h;
            }
            seed += (h | seed) ^ h & 0x368;
            h = (h ^ (Integer.lowestOneBit(seed) ^ seed)) - (step - kh ^ step * step);
            int cnt = 3;
            // The do-while runs exactly three times, for cnt values 3, 2 and 1.
            do {
                int rot = h ^ Integer.rotateLeft(h, step & 31);
                h = rot - (Integer.highestOneBit(step) ^ rot ^ (Integer.lowestOneBit(rot) ^ seed));
            } while (--cnt > 0);
            mix = step - (step + seed ^ state * h);
            String part = String.valueOf(e.getValue());
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, 1 to 8
            // digits. Example: salt "s", key "k" and tag 0x1a give "sk1a", and a tag of -1 gives
            // "ffffffff".
            String k2 = s + key + Integer.toHexString(Integer.rotateLeft(seed, 14) ^ h ^ mix);
            out.put(k2, part);
        }
        return out;
    }

    /**
     * Uses the same Euclid step as euclidMix. Here a gets a bias of 1 to 256 from mixHigh, while b
     * always gets a fixed bias of 18.
     */
    public long gcdHash(int a, int b) {
        int mix = a ^ b ^ state;
        int mixHigh = (Integer.reverseBytes(mix) ^ 0x379f4a11) >> (mix & 31);
        int mixRot = Integer.rotateLeft(933_186_065, (state & 31)) - (mixHigh + mixHigh) * 523;
        int mixFold = (mixRot | mixHigh) ^ (mixRot & 0x4D);
        Integer.reverse(mixFold);
        int x = 0;
        while (x < 3) {
            mixHigh *= mixFold;
            x++;
        }
        // Worked case with a = 0, b = 0 and mixHigh & 255 = 5: prev = 6 and cur = 18. Then 6 % 18
        // = 6 gives (18, 6), 18 % 6 = 0 gives (6, 0), and the GCD is 6.
        long prev = Math.abs((long) a) + (mixHigh & 255) + 1;
        long cur = Math.abs((long) b) + 17 + 1;
        while (cur != 0) {
            long tmp = prev % cur;
            prev = cur;
            cur = tmp;
        }
        // The int XOR term is sign-extended to long before it meets the GCD.
        return (prev ^ ((mixHigh ^ Integer.rotateLeft(933_186_065, 2)) ^ mixFold));
    }

    /**
     * Runs two add-then-multiply rounds on mixOut, then folds a back in through the final
     * rotation.
     */
    public int mixTwo(int a, int b) {
        int acc = a ^ b ^ state;
        int mixOut = acc;
        int mix = (Integer.reverse(acc) ^ 0x379f485d)
                - -357_760_970
                + (0x379f485d ^ state);
        for (int i = 0; i < 2; i++) {
            mixOut += mix;
            mixOut *= 473;
        }
        mixOut -= (((mix + mix) * 655) ^ (mixOut >> 29));
        // Parsed as rotateLeft(((a + mixOut) * 871) ^ (mixOut << 29), 14) ^ mixOut ^ mix.
        return Integer.rotateLeft((a + mixOut) * 871 ^ mixOut << 29, 14) ^ mixOut ^ mix;
    }

    /**
     * Runs one mixing round per position, for at most 64 positions, updating mix, acc and fold,
     * and combines the three at the end. A null value is treated as "".
     */
    public int hashString(String value, int seed) {
        int mix = seed ^ state;
        int acc = Integer.bitCount(mix) ^ 0x379f4a4b;
        int fold = 933_186_123;
        String data = value == null ? "" : value;
        int max = Math.min(data.length(), 64);
        for (int i = 0; i < max; i++) {
            data.charAt(max - 1 - i);
            mix = mix - (Integer.bitCount(acc) ^ fold) - (acc + acc);
            int base = state;
            int step = acc ^ (Integer.rotateLeft(fold, base & 31) ^ mix - base);
            int shift = mix & 31;
            int delta;
            // The test is true whenever shifting changes step. With shift = 0 the values are
            // equal, so the else branch is taken.
            if (step << shift != step) {
                step += mix >> (state & 31);
                delta = Integer.reverse(step);
            } else {
                delta = (fold | mix) ^ fold & 0x167;
            }
            fold ^= delta;
            acc = step ^ (Integer.rotateRight(mix, shift) ^ (step + mix) * 981);
        }
        // Parsed as (rotateLeft(fold, 2) + acc) ^ mix.
        return Integer.rotateLeft(fold, 2) + acc ^ mix;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes. Each byte comes from x, y and
     * spice, which evolve across positions and absorb the input byte. A null array gives an empty
     * result.
     */
    public byte[] scrambleBytes(byte[] data, int pepper) {
        int x = state ^ pepper;
        int y = 933_185_489;
        int spice = Integer.bitCount(x) ^ 0x379f47d1;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // A byte widens with sign extension, so 0xFF arrives as -1.
            int b = data[i];
            x -= x * spice;
            // spice ^ spice is 0, so the second offset rotates by 0 and XORs x into y unchanged.
            int[] offs = new int[]{
                (x | b) ^ x & 0x182,
                spice ^ spice
            };
            for (int offset : offs) {
                y ^= Integer.rotateRight(x, offset & 31);
            }
            int rounds = 2;
            // The do-while runs twice, and each pass picks a branch from the current x.
            do {
                if (spice * x > x) {
                    x -= (y - spice);
                } else {
                    y -= (x * x);
                }
            } while (--rounds > 0);
            y += (x * y
                    ^ (Integer.reverse(state) ^ x));
            // b & 31 keeps the shift distance in 0..31 even for negative bytes.
            spice ^= ((y | b) ^ (y & 0x55))
                    + (x >> (b & 31));
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ spice);
        }
        return out;
    }

    /**
     * Derives up to 32 values from the inputs, each folding the input value and the running t, acc
     * and u, then orders them with a selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int t = state;
        int u = 933_185_174;
        int acc = Integer.bitCount(t) ^ 0x379f4696;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int step = t - (Integer.reverseBytes(v) ^ t);
            t = step + step * v;
            acc += (t | v) ^ t & 0x96 ^ (Integer.bitCount(acc) ^ t);
            int tmp = u & 31;
            int[] mixes = new int[]{
                Integer.rotateRight(acc, tmp),
                u << tmp,
                acc >> (state & 31),
                v * u
            };
            // The four mixes are applied in array order, and each sees the acc left by the one
            // before.
            for (int p : mixes) {
                acc = (acc >> (state & 31)) - (acc + p) * 835;
            }
            u += (u >>> tmp) - (t << (acc & 31));
            out[i] = Integer.rotateLeft(u, 18) - acc ^ t;
        }
        for (int i = 0; i < out.length; i++) {
            // Selection sort: min tracks the smallest remaining value (largest when descending).
            // Example, ascending [3, 1, 2]: i = 0 swaps in 1, giving [1, 3, 2]; i = 1 swaps in 2,
            // giving [1, 2, 3].
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            // When min equals i the swap writes the same value back, so no separate check is
            // needed.
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Runs three rounds that update pseudo and fold together, then builds the result from pseudo
     * and a rotation by x's low five bits.
     */
    public int mixInts(int x, int y) {
        int acc = x ^ y ^ state;
        int fold = Integer.bitCount(acc) ^ 0x379f48fd;
        int pseudo = 933_185_789;
        for (int i = 0; i < 3; i++) {
            pseudo -= (Integer.reverse(state) ^ fold);
            fold -= (pseudo - acc);
        }
        Integer.bitCount(x);
        int folded = (state | pseudo) ^ pseudo & 0x236;
        int shift = x & 31;
        // + binds tighter than ^, so this is folded ^ (rotateRight(folded, shift) +
        // rotateLeft(acc, shift)).
        int mix = folded ^ Integer.rotateRight(folded, shift) + Integer.rotateLeft(acc, shift);
        int base = state;
        return acc ^ (Integer.rotateLeft(pseudo - (acc - base + Integer.rotateRight(acc, base & 31)), 17) + mix);
    }

    /**
     * Reads at most 64 characters from last to first and emits one character per character read.
     * Each output character lies in 32..95, from space to underscore.
     */
    public String scrambleString(String input) {
        int acc = state;
        int seed = Integer.bitCount(acc) ^ 0x379f488b;
        int pepper = 933_185_675;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // src.charAt(max - 1 - i) walks the capped prefix backwards, so "abc" is processed as
            // c, b, a.
            char c = src.charAt(max - 1 - i);
            seed ^= acc << (c & 31);
            int rounds = 2;
            while (rounds-- > 0) {
                // The test runs twice per character. acc and seed change inside the loop, so the
                // two passes can take different branches.
                if ((acc - pepper) >= pepper) {
                    seed ^= Integer.reverse(seed) ^ pepper;
                } else {
                    acc += pepper ^ seed ^ seed << (state & 31);
                }
            }
            int step = Integer.rotateRight(seed, acc & 31) + pepper * c;
            // Parsed as (step - step) ^ (seed - c). The first part is 0, so acc becomes seed - c.
            acc = step - step ^ seed - c;
            Integer.reverseBytes(step);
            for (int k = 0; k < 3; k++) {
                step += seed;
            }
            pepper = step ^ (Integer.lowestOneBit(seed) ^ acc) - (state + step) * 903;
            // & 63 keeps 0..63, and adding 32 shifts that into the printable range 32..95 before
            // the char cast.
            char out = (char) ((32 + ((Integer.rotateLeft(pepper, 15) + seed ^ acc) & 63)));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Keeps a running long total that starts at 0 and has one derived term subtracted per
     * position, for at most 32 positions. Each result slot holds the total after that position.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x379f4a35;
        int seed = 933_186_101;
        long out = 0;
        long[] res = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int val = values[i];
            int idx = 0;
            while (idx < 2) {
                if (Integer.rotateRight(seed, idx & 31) <= acc) {
                    acc += state + acc ^ seed >>> (acc & 31);
                } else {
                    seed -= mix - idx;
                }
                idx++;
            }
            // (seed * mix) & 3 selects case 0, case 1 or the default, which handles both 2 and 3.
            switch (seed * mix & 3) {
                case 0:
                    seed = acc + acc;
                    seed += mix >> (mix & 31);
                    break;
                case 1:
                    acc -= (acc >> (seed & 31)) + mix * acc;
                    break;
                default:
                    seed += mix * mix + (state ^ seed);
            }
            acc ^= seed - mix + mix * seed;
            mix += (acc | mix) ^ acc & 0x356;
            seed -= (mix + acc) * 69 - (seed + mix) * 273;
            // The term is ((long) x << 32) ^ (seed & 0xFFFFFFFFL): the rotated mix sits in the
            // high word and seed, zero-extended, in the low word. The subtraction wraps on
            // overflow.
            out -= (long) (Integer.rotateLeft(seed, 23) ^ acc ^ mix) << 32 ^ seed & 0xFFFFFFFFL;
            // Each entry is a snapshot of the running total, so res[i] depends on every earlier
            // position.
            res[i] = out;
        }
        return res;
    }

    /**
     * Reads at most 64 characters in reverse and emits one character in 32..95 for each.
     */
    public String scrambleText(String input) {
        int acc = state;
        int fold = Integer.reverse(acc) ^ 0x379f47ba;
        int seed = 933_185_466;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            int base = state;
            int step = seed ^ acc + base;
            fold += acc * step;
            // base is state, so step * base & 3 picks the case, and case 0 goes to the default.
            // The character c enters the mixing only in cases 1 and 3.
            switch (step * base & 3) {
                case 1:
                    acc = acc * c ^ step - acc;
                    break;
                case 2:
                    fold -= acc >> (base & 31) ^ base + step;
                    break;
                case 3:
                    acc = (acc ^ Integer.lowestOneBit(c)) + (fold + fold);
                    break;
                default:
                    fold += base + fold;
            }
            // The new seed folds step together with the current acc and fold.
            seed = step - (acc + fold) * 45;
            for (int i2 = 0; i2 < 4; i2++) {
                Integer.lowestOneBit(seed);
            }
            acc = seed + fold;
            char out = (char) ((32 + ((Integer.rotateLeft(seed, 4) + fold ^ acc) & 63)));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Same plan as sortInts, with its own mixing: one value per input position, at most 32, then
     * an insertion sort that is stable for equal values.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x379f4709;
        int pseudoSeed = 933_185_289;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int base = state;
            int step = acc + (mix + base) * 697;
            mix -= (step + pseudoSeed) * 665;
            // Parsed as step ^ ((step * step) + (v ^ pseudoSeed)). This is where the input value
            // enters.
            acc = step ^ step * step + (v ^ pseudoSeed);
            switch ((acc + acc) * 309 & 3) {
                case 0:
                    acc += pseudoSeed >> (mix & 31);
                    break;
                case 1:
                    pseudoSeed = pseudoSeed & 0x372 ^ (pseudoSeed | acc);
                    break;
                default:
                    // mix ^ mix is 0, so this adds pseudoSeed << (base & 31) to mix.
                    mix -= (mix ^ mix) - (pseudoSeed << (base & 31));
            }
            out[i] = Integer.rotateLeft(pseudoSeed, 12) ^ mix ^ acc;
        }
        // The insertion sort matches sortInts: strict comparisons, and descending flips the order.
        for (int i = 1; i < out.length; i++) {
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

    /**
     * Mixes a, b and state, then runs Euclid's algorithm on |a| and |b|, each raised by a bias of
     * 1 to 256, and XORs the GCD with the mixed words.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ state;
        int acc = Integer.reverse(mix) ^ 0x379f4863;
        int base = 933_185_635;
        // The loop runs once, with i = 0.
        for (int i = 0; i < 1; i++) {
            // Rotation keeps zero at zero, so with i = 0 this test is true exactly when acc is
            // non-zero.
            if (Integer.rotateRight(acc, (mix & 31)) != i) {
                base += ((base | base) ^ base & 0x1BD) + (base + acc);
            } else {
                mix += (state | acc) ^ (acc & 0x1C8) ^ (acc + mix);
            }
        }
        int spread = mix + Integer.rotateLeft(mix, a & 31);
        int fold = base + ((acc ^ base) - (spread + spread));
        int mixed = (acc + a) * 31 ^ (fold ^ a);
        // Both biases are at least 1, so the loop's first divisor is at least 1. Example: |a| = 9
        // with bias 1 and |b| = 6 with bias 0 is impossible, because the bias always adds at least
        // 1.
        long head = Math.abs((long) a) + (mixed & 255) + 1;
        long tail = Math.abs((long) b) + (fold & 255) + 1;
        // Ends with head holding the GCD of the two biased magnitudes, for example 4 for operands
        // 16 and 12.
        while (tail != 0) {
            long tmp = head % tail;
            head = tail;
            tail = tmp;
        }
        return head ^ (mixed ^ Integer.rotateLeft(fold, 21) ^ acc);
    }

    /**
     * Scans the first 32 or fewer values and returns the last index whose derived value equals
     * target, or -1. There is no early exit, so if positions 3 and 7 both match, 7 is returned.
     */
    public int findIndex(int[] values, int target) {
        int acc = state ^ target;
        int mix = Integer.reverseBytes(acc) ^ 0x379f4987;
        int base = 933_185_927;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            mix = Integer.rotateRight(mix, base & 31);
            // Three rounds, each choosing add-multiply or subtract from the current acc and mix.
            for (int x = 0; x < 3; x++) {
                if (Integer.rotateLeft(acc, mix & 31) > mix) {
                    acc ^= ((acc + mix) * 425);
                } else {
                    acc -= ((mix >> (state & 31))
                            + (acc * base));
                }
            }
            acc += (mix + acc) * 857 + (Integer.bitCount(state) ^ base);
            int folded = base ^ (v ^ acc);
            base = folded ^ Integer.bitCount(acc) ^ (folded + folded) * 433;
            // The comparison uses the mixed state, not v directly, so a value equal to target does
            // not by itself count as a match.
            if ((Integer.rotateLeft(base, 3) ^ acc ^ mix) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Same contract as hashMapKeys with different mixing: salt + key + hex tag, values as strings,
     * insertion order kept, and later duplicate keys overwrite earlier ones.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> input, String salt) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x379f47d2;
        int seed = 933_185_490;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            if ((seed ^ mix) > 0xC) {
                seed += Integer.reverse(mix) ^ seed;
            } else {
                mix ^= seed << (acc & 31);
            }
            // Under wrapping arithmetic mix + (seed - mix) equals seed.
            int sum = mix + (seed - mix);
            seed += Integer.highestOneBit(state) ^ sum;
            acc -= (acc >> (kh & 31)) + (kh + seed);
            int base = state;
            mix = sum + (seed - base);
            int[] offs = new int[]{
                mix - seed,
                Integer.bitCount(base) ^ mix,
                Integer.reverseBytes(seed) ^ acc
            };
            // The three offsets are applied in order, each reading the acc left by the previous
            // one.
            for (int off : offs) {
                acc ^= ((mix | acc) ^ mix & 0x139) - Integer.rotateLeft(seed, off & 31);
            }
            String k2 = s + key + Integer.toHexString(Integer.rotateLeft(seed, 7) ^ acc ^ mix);
            String part = String.valueOf(e.getValue());
            out.put(k2, part);
        }
        return out;
    }

    /**
     * Cuts the first 64 or fewer characters, read front to back, into consecutive pieces whose
     * concatenation is that prefix. A piece closes after a character when the mixed value h has
     * its low three bits clear. Example: "abc" with a cut only after 'a' gives ["a", "bc"].
     */
    public String[] splitChunks(String input) {
        int mix = state;
        Integer.reverseBytes(mix);
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int pool = 933_185_540;
        for (int i = 0; i < max; i++) {
            char ch = src.charAt(i);
            int folded = (pool | mix) ^ pool & 0x361;
            int drift = folded - ((folded + folded) * 741 ^ folded >> (pool & 31));
            int t = 3;
            // Runs three passes, each choosing from the current mix.
            while (t-- > 0) {
                if ((Integer.reverse(state) ^ mix) > pool) {
                    mix ^= pool + pool - (pool ^ pool);
                } else {
                    drift += Integer.reverse(pool) ^ mix;
                }
            }
            int next = (mix | mix) ^ mix & 0x2B9 ^ (Integer.highestOneBit(state) ^ mix);
            int step = mix - (drift + ch) * 53;
            mix = step ^ step * ch;
            // The cut state takes one of two pool updates depending on drift + mix. The sum may
            // wrap.
            if (drift + mix <= 13) {
                pool = next + ((Integer.reverse(next) ^ drift) + (Integer.lowestOneBit(drift) ^ next));
                drift += state ^ mix;
            } else {
                pool = next + (drift - mix - (next + mix) * 599);
            }
            cur = cur.append(ch);
            int h = Integer.rotateLeft(pool, 31) + drift ^ mix;
            // A cut occurs when h & 7 == 0, for example h = 8 or h = 16.
            if ((h & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail. A piece is only added after at least one character, so no
        // empty strings appear and empty input gives an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same plan as sortInts with different mixing: up to 32 derived values, then a stable
     * insertion sort.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int mix = state;
        int spice = 933_185_477;
        int acc = Integer.reverseBytes(mix) ^ 0x379f47c5;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int base = state;
            int step = mix + acc * base;
            acc -= spice * base + (spice << (base & 31));
            spice = Integer.rotateLeft(spice, spice & 31) ^ ((step | spice) ^ step & 0xAA);
            mix = step + ((state ^ step) + Integer.rotateRight(acc, step & 31));
            int rounds = 2;
            while (rounds-- > 0) {
                // rounds-- has already run, so the body sees rounds = 1 and then 0. lowestOneBit
                // gives 1 and then 0.
                if ((Integer.lowestOneBit(rounds) ^ spice) < spice) {
                    acc += spice - state - (acc + mix);
                } else {
                    mix ^= state + mix;
                }
            }
            // The branch modifies spice or acc, never both, before the output value is formed.
            if ((state ^ mix) == acc) {
                spice = mix >> (mix & 31);
            } else {
                acc ^= Integer.rotateRight(spice, spice & 31);
            }
            out[i] = Integer.rotateLeft(spice, 28) - acc ^ mix;
        }
        for (int i = 1; i < out.length; i++) {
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

    /**
     * Reads at most 64 characters in reverse and emits one character in 32..95 for each. Each
     * input character sets the shift through c & 31.
     */
    public String scrambleChars(String input) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x379f48e4;
        int spice = 933_185_764;
        String data = input == null ? "" : input;
        int max = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = data.charAt(max - 1 - i);
            int step = (spice + spice) * 69 - (mix + state) * 377;
            int folded = spice - (((spice | step) ^ spice & 0x284) - (step ^ spice));
            int product = acc * folded;
            int shift = c & 31;
            mix = product + ((folded - ((folded >>> shift) - Integer.rotateLeft(acc, shift)) + acc) * 269
                    - (product >>> shift));
            int top = Integer.highestOneBit(mix) ^ acc ^ ((acc | acc) ^ acc & 0x32D);
            // If top - mix equals acc, spice comes from a single rotation of top. Otherwise spice
            // also folds in mix rotated by the character's shift.
            if (top - mix != acc) {
                int rot = top ^ Integer.rotateLeft(top, top & 31);
                spice = rot + ((rot >>> (state & 31)) - Integer.rotateLeft(mix, shift));
            } else {
                spice = top ^ Integer.rotateRight(top, acc & 31);
            }
            char out = (char) ((32 + ((Integer.rotateLeft(spice, 30) + acc ^ mix) & 63)));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes at most 64 characters front to back, starting from seed ^ state, and combines mix,
     * fold and acc at the end.
     */
    public int hashStringSeeded(String value, int seed) {
        int mix = seed ^ state;
        int acc = Integer.reverseBytes(mix) ^ 0x379f4a54;
        int fold = 933_186_132;
        String s = value == null ? "" : value;
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            fold += (fold + acc) * 67;
            // The char widens to int, so reverseBytes moves its bits to the top. For example 'A'
            // (0x41) becomes 0x41000000.
            mix -= Integer.reverseBytes(c) ^ fold;
            acc = (acc * mix + (c + mix) * 5);
            for (int t = 0; t < 3; t++) {
                // For t = 0, acc * t is 0, so the first round takes the if branch only when mix is
                // 0.
                if (acc * t == mix) {
                    int base = state;
                    mix -= (base + mix) ^ ((fold | base) ^ (fold & 0x1C));
                } else {
                    fold ^= mix + acc ^ Integer.rotateLeft(acc, state & 31);
                }
            }
        }
        return (mix
                ^ (Integer.rotateLeft(fold, 15) + acc));
    }

    /**
     * Runs x through HashMixer.mixSeedInt on a new helper instance. The result, combined with
     * state, drives four rounds of subtract-and-XOR, and pre is folded back into the final tail.
     */
    public int mixWithHelper(int x) {
        int pre = new HashMixer().mixSeedInt(x);
        int mix = state ^ pre;
        int acc = ((Integer.bitCount(mix) ^ 0x379f4711) + mix) * 241
                + Integer.rotateRight(mix, (mix & 31));
        int sp = 933_185_297 - state;
        int rounds = 4;
        while (rounds-- > 0) {
            // sp is reset to the same constant each round, so after the loop it holds that
            // constant whatever the state.
            sp = 1_866_370_594;
            acc = (acc - sp) ^ 0xa6ddd533;
        }
        int folded = 933_185_297
                + ((Integer.reverseBytes(state) ^ sp) + 933_185_297 * acc);
        int tail = (pre | folded) ^ folded & 0x2E2 ^ acc;
        // + binds tighter than ^, so the sums are formed first and then XORed with the rotated
        // values.
        return sp + (folded + folded ^ Integer.rotateRight(folded, tail & 31)) ^ Integer.rotateLeft(folded, 10) + tail;
    }

    /**
     * One conditional round: it either rebuilds y from a folded spread or adds into x, then
     * combines y, x and a tail term.
     */
    public int mixSingle(int a) {
        int x = state ^ a;
        int mask = 0x379f4838 ^ Integer.bitCount(x);
        int y = ((mask | a) ^ mask & 0x334) + (x + a);
        int spread = mask ^ ((mask | y) ^ mask & 0x317);
        int base = state;
        // Compares x arithmetically shifted by state's low five bits with y.
        if (x >> (base & 31) == y) {
            int folded = y ^ ((spread | base) ^ spread & 0x18D) - ((spread | spread) ^ spread & 0xAF);
            y = folded << (folded & 31) ^ spread * x;
        } else {
            x += y + y ^ spread << (base & 31);
        }
        int tail = spread + (((y | x) ^ y & 0x352) - (y >> (base & 31)));
        // + binds before ^, so this is (y >> (a & 31)) ^ (tail * tail) ^ x ^ (rotateLeft(y, 20) +
        // tail).
        return y >> (a & 31) ^ tail * tail ^ x ^ Integer.rotateLeft(y, 20) + tail;
    }

    /**
     * Maps each of the first 32 or fewer inputs to one output in the same position, without
     * sorting. Each step updates acc and seed, so outputs depend on every earlier input.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x379f49c6;
        int seed = 933_185_990;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int updated = (acc - (acc + acc
                    - (Integer.reverse(acc) ^ mix)));
            acc = ((updated | updated) ^ (updated & 516)) ^ (state
                    + seed);
            // >>> followed by & 3 gives a selector in 0..3, one for each case below.
            int sel = (acc >>> (seed & 31)) & 3;
            switch (sel) {
                case 0:
                    seed = Integer.rotateRight(seed, (v & 31));
                    break;
                case 1:
                    acc ^= seed >>> (acc & 31);
                    break;
                case 2:
                    seed = seed + (acc + acc) - (mix * seed);
                    break;
                default:
                    seed = seed >>> (v & 31) ^ (mix + v) * 807;
            }
            for (int i2 = 0; i2 < 2; i2++) {
                seed = seed + ((seed ^ v) - (mix + seed));
                // acc ^ (x ^ acc) reduces to x, so each pass sets acc to the byte-reversed seed.
                acc = acc ^ (Integer.reverseBytes(seed) ^ acc);
            }
            seed = (mix >> (mix & 31))
                    - Integer.rotateLeft(acc, (seed & 31));
            out[i] = Integer.rotateLeft(seed, 18) ^ (mix ^ acc);
        }
        return out;
    }

    /**
     * Emits n longs, with n being count clamped to 0..64: a negative count gives an empty list and
     * 100 gives 64. count is also folded into the starting base.
     */
    public List<Long> generateLongs(int count) {
        int base = state ^ count;
        int acc = Integer.bitCount(base) ^ 0x379f48f1;
        int mix = 933_185_777;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and feeds the mix, so the same count always yields the
            // same sequence.
            int idx = n - 1 - i;
            mix = mix - ((acc | base) ^ acc & 494
                    ^ ((mix | mix) ^ mix & 0x1FF));
            mix = (mix + ((acc | mix) ^ (acc & 470)))
                    + (acc ^ idx);
            mix = mix + (acc - acc
                    ^ ((mix | mix) ^ mix & 62));
            mix = mix ^ (state + mix) * 85
                    - (Integer.reverse(base) ^ mix);
            // The selector uses acc and state's highest bit, which stay fixed inside the loop, so
            // every element takes the same case.
            int sel = (acc ^ Integer.highestOneBit(state)) & 3;
            switch (sel) {
                case 0:
                    mix = (mix | acc) ^ acc & 517;
                    break;
                case 1:
                    mix = (mix * idx) ^ ((idx + acc) * 917);
                    break;
                default:
                    base = (mix << (acc & 31))
                            + Integer.rotateLeft(base, base & 31);
            }
            int m = Integer.rotateLeft(mix, 31) ^ base ^ acc;
            // The high word holds m and the low word holds mix; mix & 0xFFFFFFFFL zero-extends mix
            // so its sign cannot spill into m.
            out.add(((long) m << 32 ^ mix & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads at most 64 characters in reverse and emits one character in 32..95 for each.
     */
    public String scrambleLetters(String input) {
        int acc = state;
        int seed = Integer.bitCount(acc) ^ 0x379f4861;
        int base = 933_185_633;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            int q = 2;
            while (q-- > 0) {
                if (base
                        << (acc & 31) >= seed) {
                    // acc ^ acc is 0, so this branch leaves seed unchanged.
                    seed ^= acc ^ acc;
                } else {
                    acc ^= base + acc;
                }
            }
            acc ^= ((seed + base) * 997
                    - ((base | state) ^ (base & 229)));
            int step;
            // The char compares as its code, for example 'a' as 97.
            if ((Integer.reverse(state) ^ seed) < c) {
                step = ((base ^ (base + c) * 543) + acc) * 325;
            } else {
                step = base - (Integer.highestOneBit(seed) ^ base);
            }
            int folded = step ^ seed * step;
            seed += seed >> (seed & 31);
            int spread = seed - folded ^ (seed ^ seed);
            base = spread + ((c | spread) ^ spread & 0x35F);
            char out = (char) ((32 + ((Integer.rotateLeft(base, 27) - seed ^ acc) & 63)));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Derives spread and folded from x and state, runs four conditional rounds, and combines base
     * and acc with rotations.
     */
    public int mixCycle(int x) {
        int mix = x ^ state;
        int base = 933_185_460;
        int acc = Integer.reverseBytes(mix) ^ 0x379f47b4;
        int spread = mix - ((Integer.lowestOneBit(acc) ^ acc) + (933_185_460 << (acc & 31)));
        int folded = spread - ((933_185_460 + acc) * 783 + (933_185_460 + spread));
        int rounds = 4;
        // The do-while runs for rounds = 4, 3, 2 and 1, so folded * rounds is tested against four
        // multiples.
        do {
            if (folded * rounds == base) {
                acc += acc * acc;
            } else {
                base += base >>> (base & 31);
            }
        } while (--rounds > 0);
        int rot = Integer.rotateLeft(base, acc & 31);
        return rot ^ Integer.rotateLeft(base, 21) - (acc ^ acc - base - (base + rot) * 755);
    }

    /**
     * Cuts the first 64 or fewer characters, read in order, into consecutive pieces. A piece
     * closes when bits 1 and 2 of h are both clear. Pieces are never empty.
     */
    public List<String> splitWords(String input) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x379f473b;
        int base = 933_185_339;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = src.charAt(i);
            base = base & 0x172 ^ (base | base);
            acc ^= Integer.lowestOneBit(state) ^ mix;
            int t = 3;
            while (t-- > 0) {
                acc += (base + mix) * 569 ^ base - base;
                mix ^= base * mix + Integer.rotateRight(base, state & 31);
            }
            mix += mix - mix;
            switch (3 & (base ^ acc)) {
                case 0:
                    mix ^= (mix | acc) ^ mix & 0x21F;
                    break;
                case 1:
                    acc -= (base | base) ^ base & 0x5D;
                    break;
                case 2:
                    mix = (mix ^ Integer.reverseBytes(mix)) - acc * base;
                    break;
                default:
                    acc ^= base - ch;
            }
            cur = cur.append(ch);
            int h = Integer.rotateLeft(base, 14) + acc ^ mix;
            // Bit 0 of h is ignored: for example h = 9 (binary 1001) gives 9 & 6 = 0, so a cut
            // occurs.
            if ((h & 6) == 0) {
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
     * Same contract as hashMapKeys, with a four-round mix per entry: salt + key + hex tag, values
     * as strings, insertion order kept.
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> input, String salt) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x379f48e4;
        int seed = 933_185_764;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int shifted = mix - (Integer.lowestOneBit(state) ^ seed ^ mix << 4);
            int spread = acc ^ state * acc;
            // Simplifies to shifted + spread under wrapping arithmetic.
            mix = shifted + (shifted - (shifted - spread));
            int fold = spread - ((kh + seed) * 633 + (mix + mix) * 155);
            int t = 4;
            // Four rounds, each updating fold and then mix from the new fold.
            while (t-- > 0) {
                fold -= ((seed | fold) ^ 0x80) - ((mix | fold) ^ mix & 0x344);
                mix ^= seed >> (fold & 31);
            }
            acc = fold ^ (state * mix ^ fold >>> 4);
            String k2 = s + key + Integer.toHexString(Integer.rotateLeft(seed, 12) ^ mix ^ acc);
            String val = String.valueOf(e.getValue());
            out.put(k2, val);
        }
        return out;
    }

    /**
     * Reads the first 64 or fewer characters last to first and cuts them into pieces whose
     * concatenation is that prefix reversed. A cut follows a character when z has its low three
     * bits clear. Example: "abcd" with one cut after the second character read gives ["dc", "ba"].
     */
    public List<String> splitFixedChunks(String input) {
        int h = state;
        int rot = Integer.reverseBytes(h) ^ 0x379f4a45;
        int seed = 933_186_117;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            Integer.highestOneBit(ch);
            int t = 0;
            // Runs four times, for t = 0..3 before the increment.
            while (t++ < 4) {
                h += seed + (state + rot);
            }
            int step = seed - (Integer.highestOneBit(state) ^ rot);
            seed = step + (step - state - h * ch);
            h *= rot;
            rot ^= ((rot | ch) ^ (rot & 44));
            cur = cur.append(ch);
            int z = Integer.rotateLeft(seed, 9) + rot ^ h;
            if ((z & 7) == 0) {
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
     * Emits one character in 32..95 for each of the first 64 or fewer positions, built from
     * pepper, acc and seed.
     */
    public String scrambleSequence(String input) {
        int acc = state;
        int seed = Integer.bitCount(acc) ^ 0x379f4948;
        int pepper = 933_185_864;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            src.charAt(max - 1 - i);
            int base = (seed) ^ (pepper << (seed & 31));
            int folded = ((acc | state) ^ acc & 925) - (base + base ^ base * acc);
            acc ^= folded + state + (base ^ folded);
            pepper = folded - ((folded >> (state & 31)) - base * folded);
            int rounds = 4;
            // Each pass overwrites seed. The last pass has rounds = 1, so seed ends equal to acc.
            do {
                seed = acc * rounds;
            } while (--rounds > 0);
            char out = (char) ((32 + ((Integer.rotateLeft(pepper, 20) ^ acc ^ seed) & 63)));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts keys made of each trimmed word plus a hex tag 0..1f, in first-seen order, for at most
     * 32 words. A null word counts as "" plus its tag.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int h = state;
        Integer.reverseBytes(h);
        int max = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int seed = 933_185_392;
        for (int i = 0; i < max; i++) {
            String w = words[i];
            int wh = w == null ? 0 : w.hashCode();
            int mixed = (seed ^ wh) + ((wh | seed) ^ seed & 824);
            int acc = (seed + mixed) * 109 ^ mixed;
            int base = state;
            int folded = seed & 0xCF ^ (seed | base);
            seed = folded + (((folded | acc) ^ folded & 401) - (base ^ h));
            int t = 1;
            // The loop body runs exactly once, because t starts at 1.
            while (t-- > 0) {
                if (((acc | acc) ^ (acc & 236)) == h) {
                    h -= (state | h) ^ (h & 699) ^ (seed + seed);
                } else {
                    acc = (seed << (seed & 31)) - (h - h);
                }
            }
            String t2 = words[i];
            if (t2 == null) {
                t2 = "";
            } else {
                t2 = t2.trim();
            }
            // & 31 bounds the tag to 0..31, printed as "0" to "1f". For example, word " a " with
            // tag 5 gives key "a5".
            String key = t2 + Integer.toHexString((acc + (acc - acc) ^ (Integer.rotateLeft(seed, 13) ^ h)) & 31);
            Integer c = counts.get(key);
            // Starts a new key at 1, otherwise adds 1 to the stored count.
            counts.put(key, (c == null ? 1 : c + 1));
        }
        return counts;
    }

    /**
     * Same contract as countOccurrences with different mixing: trimmed word plus a tag 0..1f,
     * counted in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = state;
        int seed = 933_185_817;
        int acc = Integer.bitCount(mix) ^ 0x379f4919;
        int max = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            int spread = seed - (acc ^ mix ^ ((seed | mix) ^ seed & 0x111)) ^ mix * h - (mix - mix);
            // (acc * mix) & 3 chooses among the four cases. acc and mix carry over, so earlier
            // words affect later choices.
            switch (acc * mix & 3) {
                case 0:
                    mix -= mix ^ h;
                    break;
                case 1: {
                    int shift = h & 31;
                    acc = Integer.rotateLeft(acc, shift) + (spread >>> shift);
                    break;
                }
                case 2:
                    Integer.rotateLeft(spread, spread & 31);
                    break;
                default:
                    acc = Integer.rotateLeft(acc, spread & 31) - (acc ^ Integer.reverseBytes(h));
            }
            seed = (mix >>> (mix & 31)) - (mix - h);
            acc += (seed << (acc & 31)) - (seed - h);
            mix ^= Integer.rotateLeft(acc, state & 31) - (state + mix) * 49;
            // A null word counts as "" plus its tag, and the & 31 mask keeps the tag to one or two
            // hex digits.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(seed, 12) + acc ^ mix) & 31);
            Integer c = counts.get(key);
            counts.put(key, (c == null ? 1 : c + 1));
        }
        return counts;
    }

    /**
     * Same contract as countOccurrences: trimmed word plus a tag 0..1f, counted in first-seen
     * order.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int mix = state;
        int mix2 = Integer.reverse(mix) ^ 0x379f4870;
        int acc = 933_185_648;
        int max = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            int t = 3;
            while (t-- > 0) {
                // Holds when acc * (mix2 - 1) wraps to 0, for example when mix2 is 1 or acc is 0.
                if (acc * mix2 == acc) {
                    mix -= ((mix2 | mix2) ^ (mix2 & 934))
                            - ((acc | h) ^ (acc & 108));
                } else {
                    mix2 -= (Integer.lowestOneBit(state) ^ acc)
                            + (mix >> (state & 31));
                }
            }
            mix ^= mix2 - state ^ (Integer.reverseBytes(mix) ^ acc);
            int next = acc + (h + mix ^ (state + acc) * 979);
            // t is reused, so it is reset to 0 before the three-pass mix2 loop.
            t = 0;
            while (t++ < 3) {
                mix2 = mix2 + ((mix | mix2) ^ mix & 0x171) ^ mix * mix;
            }
            acc = next - (mix ^ next);
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix2 ^ mix) & 31);
            Integer c = counts.get(key);
            counts.put(key, (c == null ? 1 : c + 1));
        }
        return counts;
    }

    /**
     * Reads at most 64 characters in reverse and emits one character in 32..95 for each.
     */
    public String scrambleBlock(String input) {
        int mix = state;
        int seed = Integer.reverse(mix) ^ 0x379f4a03;
        int base = 933_186_051;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            mix ^= ((seed | base) ^ (seed & 320)) - (Integer.reverse(base) ^ mix);
            int rot = base ^ Integer.rotateRight(seed, state & 31);
            Integer.rotateRight(rot, c & 31);
            Integer.reverse(c);
            int q = 4;
            // Four rounds of subtracting state ^ seed from seed.
            while (q-- > 0) {
                seed -= state ^ seed;
            }
            int shift = mix & 31;
            // Parsed as (seed + (mix ^ seed)) ^ (rot >>> shift).
            seed = seed + (mix ^ seed) ^ rot >>> shift;
            base = rot - (Integer.rotateLeft(seed, shift) ^ rot >>> (rot & 31));
            char out = (char) ((32 + ((Integer.rotateLeft(base, 9) + seed ^ mix) & 63)));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 or fewer characters, read in order, into pieces, closing a piece whenever
     * h is even. The pieces concatenate back to that prefix.
     */
    public List<String> splitAdaptive(String input) {
        int mix = Integer.reverseBytes(state) ^ 0x379f49e9;
        int seed = 933_186_025;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = src.charAt(i);
            int stateNow = state;
            int base = seed * stateNow;
            // The product may wrap, so the branch follows the overflowed value.
            if (base * mix >= base) {
                base = base - ((mix >>> (mix & 31)) - (base ^ base)) ^ (stateNow ^ mix);
            } else {
                seed -= ((stateNow | base) ^ base & 0xC7) - seed * seed;
            }
            int link = seed ^ (base - seed
                    ^ (Integer.highestOneBit(mix) ^ mix));
            mix -= (mix * base ^ base - link);
            int t = 0;
            while (t++ < 3) {
                // Each of the three passes checks the wrapped product mix * link against 27.
                if (mix * link == 27) {
                    mix += Integer.rotateLeft(mix, base & 31) + (base + base) * 897;
                } else {
                    base = ((mix | base) ^ (mix & 813))
                            - (base << (state & 31));
                }
            }
            seed = Integer.rotateRight(base, mix & 31) ^ (Integer.highestOneBit(base) ^ base);
            cur = cur.append(ch);
            int h = Integer.rotateLeft(seed, 1) + mix ^ base;
            // h & 1 == 0 means h is even, for example h = 4.
            if ((h & 1) == 0) {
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
     * Three conditional rounds on base and seed, followed by shifts and rotations keyed by state
     * and the spread itself.
     */
    public int mixRotate(int x) {
        int base = x ^ state;
        int mix = Integer.reverseBytes(base) ^ 0x379f4886;
        int seed = 933_185_670;
        int rounds = 3;
        while (rounds-- > 0) {
            if (((seed | mix) ^ (seed & 0x394)) == 9) {
                seed += ((mix - state) ^ ((base + state) * 819));
            } else {
                base += seed * base;
            }
        }
        // state & 31 bounds the shift to 0..31.
        int shifted = base << (state & 31);
        int spread = shifted ^ Integer.rotateLeft(shifted, state & 31);
        int rot = Integer.rotateLeft(spread, spread & 31);
        int folded = spread ^ rot;
        return rot ^ Integer.rotateLeft(folded + ((rot << (folded & 31)) - (spread - folded)), 3) + spread;
    }

    /**
     * Folds up to 32 longs, read last to first, into an int each, then mixes them into seed, mix
     * and acc. Returns a long packing those values.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x379f4859;
        int seed = 933_185_625;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long lv = values[max - 1 - i];
            // XORs the two halves together. Example: lv = 0x0000000100000002L gives 2 ^ 1 = 3.
            int fold = (int) (lv ^ (lv >>> 32));
            // The case comes from the current mix, which itself changes in case 1 and at the end
            // of each step.
            switch ((mix + mix) * 939 & 3) {
                case 0:
                    seed ^= mix >>> (fold & 31);
                    break;
                case 1:
                    mix = acc + acc - Integer.rotateRight(mix, fold & 31);
                    break;
                case 2:
                    seed += mix - acc;
                    break;
                default:
                    acc -= acc + fold;
            }
            int cancel = acc ^ acc;
            int idx = 0;
            while (idx < 3) {
                int base = state;
                seed -= base ^ acc ^ (acc ^ base);
                idx++;
            }
            seed -= cancel + (state ^ mix);
            mix -= fold + mix + (mix + acc);
            acc += (acc + seed) * 989;
        }
        // The rotated mix sits in the high word and the zero-extended seed in the low word.
        return ((long) (Integer.rotateLeft(seed, 16) ^ mix ^ acc)
                << 32
                ^ seed & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most 64 characters front to back, starting from seed ^ state. Each character is
     * multiplied into acc.
     */
    public int hashSeeded(String value, int seed) {
        int mix = seed ^ state;
        int acc = Integer.reverseBytes(mix) ^ 0x379f4a16;
        int base = 933_186_070;
        String src = value == null ? "" : value;
        int max = Math.min(src.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = src.charAt(i);
            int step = base + (mix + mix);
            Integer.rotateLeft(mix, (step & 31));
            for (int k = 0; k < 3; k++) {
                step = state + mix - (acc ^ acc);
            }
            // The character code scales step, so for example 'a' (97) adds 97 * step to acc.
            acc += c * step;
            base = step - (step << (step & 31) ^ (acc ^ mix));
        }
        return Integer.rotateLeft(base, 11) - acc ^ mix;
    }

    /**
     * Returns the last index among the first 32 or fewer values whose mixed result equals target,
     * or -1. The scan never stops early.
     */
    public int findMarker(int[] values, int target) {
        int mix = state ^ target;
        int acc = Integer.bitCount(mix) ^ 0x379f4a03;
        int base = 933_186_051;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int doubled = mix + mix;
            int shifted = base - (Integer.rotateLeft(base, v & 31) ^ doubled);
            int folded = shifted - ((mix + shifted) * 775 - (mix ^ acc));
            int t = 4;
            // Four rounds that rebuild acc from a square of step.
            while (t-- > 0) {
                int step = acc - (Integer.reverse(acc) ^ acc ^ (folded + acc) * 613);
                acc = step * step - (step ^ Integer.reverseBytes(state));
            }
            base = folded + acc ^ mix * v;
            acc -= (Integer.bitCount(v) ^ mix) - doubled;
            mix -= (v | acc) ^ (acc & 909);
            // Parsed as (rotateLeft(base, 30) - acc) ^ mix, compared with target.
            if ((Integer.rotateLeft(base, 30) - acc ^ mix) == target) {
                index = i;
            }
        }
        return index;
    }
}
