/*
 * Turns ints, pairs of ints, longs, doubles, bytes, strings, maps and small matrices into
 * scrambled results: mixed arrays, single int or long digests, bucket maps, histograms, a sorted
 * array, split or re-keyed text and a gcd-based value. Each method starts local registers from the
 * public seed and fixed constants. It walks its input in a set order and updates the registers
 * with shifts, rotations, multiplications and xors, so each element's effect carries into
 * everything read after it. Array and string methods stop after 32 elements, 64 characters or a 16
 * by 16 block, while prefixMapKeys reads every entry, and null arrays, strings and maps count as
 * empty. No method writes a field, so calls do not affect one another; results depend on the
 * arguments, seed, the map's iteration order in prefixMapKeys and, for mixInt, what
 * MixHasher3.mixTail returns.
 */
package app.hash82;

import app.hash141.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {

    /**
     * Fixed at construction and never reassigned; inside mixBytes and hashString the int parameter
     * named salt hides this field.
     */
    public final long salt;
    /**
     * Every method reads this value when it is called, so assigning a new seed changes the output
     * of all of them from the next call on; at the default value the branch in foldInts takes its
     * first arm.
     */
    public int seed = 511845;

    public HashMixer9() {
        salt = 958780514L;
    }

    /**
     * Counts signatures built from each of the first 32 strings: the trimmed text plus a hex
     * suffix taken from the mixing registers. The LinkedHashMap keeps signatures in order of first
     * appearance, and a repeated signature raises its count instead of adding an entry. Because
     * the suffix depends on registers that every earlier string has changed, equal strings at
     * different positions can land under different signatures. A null or empty array returns an
     * empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 958781331;
        int acc = bitCount ^ 0x3925d793;
        // A null array gives limit 0 and skips the loop; a 50-element array is only counted at
        // indices 0 to 31.
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String input = inputs[i];
            // A null entry hashes as 0 and later contributes an empty prefix, so it still yields a
            // signature made of the suffix alone.
            int h = (input == null) ? 0 : input.hashCode();
            // Since >>> binds tighter than &, sw is (state >>> (h & 31)) & 3, a value from 0 to 3
            // that picks one of the register updates below.
            int sw = state >>> (h & 0x1f) & 3;
            int count = 1;

            switch (sw) {
                case 0:
                    acc -= Integer.rotateRight(state, state & 0x1f);
                    break;
                case 1:
                    state ^= state * acc - (mix + acc);
                    break;
                case 2:
                    mix -= state - mix + (seed + mix);
                    break;
                case 3:
                    state -= (mix ^ state) - mix * state;
                    break;
                default:
                    mix += Integer.reverse(acc) ^ acc;
                    break;
            }

            state -= (Integer.reverse(seed) ^ acc) + (state - mix);
            // acc - acc cancels, so folded is -(acc ^ h); for example acc = 5 and h = 3 give
            // folded = -6.
            int folded = acc - acc - (acc ^ h);
            mix = (folded + h) * 903 ^ (Integer.bitCount(state) ^ state) ^ mix;
            int shift = state & 0x1f;

            if (Integer.rotateLeft(mix, shift) == h) {
                int rotated = folded + (h ^ mix);
                mix = Integer.rotateLeft(rotated, shift) - (rotated + mix);
            }

            // With & binding tighter than ^, this reads (mix ^ (mix & 0x1a3)) ^ ((seed | state) ^
            // (state & 0x184)); mix | mix is just mix.
            acc = (mix | mix) ^ mix & 0x1a3 ^ ((seed | state) ^ state & 0x184);

            String prefix = inputs[i] == null ? "" : inputs[i].trim();
            // Masking with 0x1f limits the suffix value to 0..31, so toHexString yields one or two
            // lowercase digits, 0 to f or 10 to 1f.
            String suffix = Integer.toHexString((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x1f);
            String signature = prefix + suffix;

            // Starting count at 1 and adding the stored number makes the second occurrence of a
            // signature store 2 and the third 3; put on an existing key keeps that key's original
            // position.
            Integer prev = counts.get(signature);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(signature, count);
        }

        return counts;
    }

    /**
     * Scales each of the first 32 doubles by an integer factor from 1 to 128 and divides by |acc|
     * + 1, with both drawn from registers fed by the inputs. The divisor is at least 1, so zero
     * stays zero with its sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 958781253;
        int acc = bitCount ^ 0x3925d745;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix; for 1.0 (bits
            // 0x3FF0000000000000) they are all zero, so h is 0, and 0.0 and -0.0 also give the
            // same h.
            int h = (int) Double.doubleToLongBits(input[i]);
            // Subtraction binds tighter than ^ and state ^ state is 0, so step equals acc ^
            // rotateRight(state, h & 31).
            int step = acc ^ Integer.rotateRight(state, h & 0x1f) - (state ^ state);
            int shift = step & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);

            // Reads as ((state | h) ^ (state & 0xc5)) > 13; the comparison is signed, so any
            // result with the top bit set takes the else branch.
            if (((state | h) ^ state & 0xc5) > 13) {
                state *= seed;
                rotated = ((state | state) ^ state & 0x379) - (step - h);
            } else {
                step ^= rotated >>> shift;
            }

            mix = rotated ^ Integer.rotateLeft(state, seed & 0x1f) - state * h;
            acc = step + (((mix | h) ^ mix & 0x10f) + (seed ^ mix));

            // The body runs four times with round = 4, 3, 2, 1; the multiplication by 661 wraps on
            // overflow before the comparison.
            int round = 4;
            do {
                if ((mix + round) * 661 != round) {
                    mix ^= acc ^ h;
                } else {
                    state = (acc << (round & 0x1f)) - (acc - seed);
                }
            } while (--round > 0);

            state ^= mix ^ mix;

            // & 0x7f keeps 0..127 and + 1.0 shifts it to 1..128; for example masked bits 0x05 give
            // 6.0, and with acc = -2 an input of 3.0 becomes 3.0 * 6 / 3 = 6.0.
            double normalized = ((Integer.rotateLeft(mix, 2) + acc ^ state) & 0x7f) + 1.0;
            result[i] = input[i] * normalized / (Math.abs((double) acc) + 1.0);
        }

        return result;
    }

    /**
     * Replaces each of the first 32 ints with a value mixed through the register m and returns
     * them sorted; the output holds derived values, not the inputs. flag true sorts descending,
     * false ascending.
     */
    public int[] mixAndSortInts(int[] nums, boolean flag) {
        int m = seed;
        int mask = Integer.bitCount(m) ^ 0x3925d687;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int[] tmp = new int[limit];

        for (int i = 0; i < limit; i++) {
            int h = nums[i];
            // With & above ^, (m | m) ^ m & 0x12 is m ^ (m & 0x12), which clears bits 1 and 4 of
            // m.
            int base = m - (((m | m) ^ m & 0x12) + (958781063 - mask));
            int t = base + (958781063 * base + Integer.rotateRight(base, 7));

            for (int k = 0; k < 3; k++) {
                t -= (seed + t) * 599 - (Integer.lowestOneBit(t) ^ 0x3925d687);
            }

            m = (0x3925d687 ^ t) - (t + h) * 771;
            // + binds tighter than ^, so the stored value is (rotateLeft(958781063, 28) + mask) ^
            // m, where only m changes between elements.
            tmp[i] = Integer.rotateLeft(958781063, 28) + mask ^ m;
        }

        // insertion sort, descending when flag is set
        for (int i = 1; i < limit; i++) {
            int key = tmp[i];
            int j = i - 1;
            // With flag set, earlier entries smaller than key move one slot right, giving
            // descending order; otherwise larger ones move. The strict comparison stops at equal
            // values, so equal entries keep their order. Example with flag false: [3, 1, 2]
            // becomes [1, 3, 2], then [1, 2, 3].
            while (j >= 0 && (flag ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }

        return tmp;
    }

    /**
     * Produces up to 32 output bytes, each the low 8 bits of a value mixed from the running
     * registers and the input byte; salt here is the parameter, folded with seed into the starting
     * m. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int m = salt ^ seed;
        int reverse = Integer.reverse(m);
        int prev = 958781268;
        int n = reverse ^ 0x3925d754;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // b is a signed byte, so input values 0x80 to 0xff enter the arithmetic as -128 to -1.
            byte b = data[i];
            int h1 = prev - ((n + n) * 283 + (prev - b)) - (((m | seed) ^ m & 0x71) - ((m | m) ^ m & 0x25c));

            // + binds tighter than &, so the switch key is (h1 + h1) & 3.
            switch (h1 + h1 & 3) {
                case 0:
                    n += Integer.rotateRight(n, n & 0x1f) ^ (n ^ b);
                    break;
                case 2:
                    h1 += n - seed ^ n - n;
                    break;
                case 3:
                    n += Integer.rotateRight(m, m & 0x1f);
                    break;
                default:
                    break;
            }

            m = (seed + n) * 489;
            prev = h1 - (m - b ^ n - h1);
            // The cast keeps only the low 8 bits of (rotateLeft(prev, 24) - n) ^ m; an int ending
            // in 0x1234 stores 0x34.
            result[i] = (byte) (Integer.rotateLeft(prev, 24) - n ^ m);
        }

        return result;
    }

    /**
     * Groups transformed values into buckets 0 to 10. Each of the first 32 ints updates the
     * registers, the bucket index is a non-negative remainder mod 11, and the list receives h ^
     * acc rather than the raw input. The LinkedHashMap orders buckets by first use and holds only
     * buckets that received an entry.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int n = 958780746;
        int acc = bitCount ^ 0x3925d54a;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int h = values[i];

            // Subtraction binds tighter than &, so the key is (acc - seed) & 3; cases 0 and 1 take
            // two values and default takes 2 and 3.
            switch (acc - seed & 3) {
                case 0:
                    n = n - acc ^ (m + n) * 447;
                    break;
                case 1:
                    acc = Integer.lowestOneBit(n) ^ m;
                    break;
                default:
                    acc -= Integer.rotateRight(acc, n & 0x1f);
                    break;
            }

            acc = (acc ^ (Integer.bitCount(m) ^ n) + (m - h)) - m * h;
            // The body runs exactly once per element.
            for (int t = 0; t < 1; t++) {
                n -= (acc | seed) ^ acc & 0x138 ^ acc + n;
                m = m + n + (seed + acc);
            }

            m += Integer.rotateRight(acc, n & 0x1f);
            // Clearing the sign bit before % 11 keeps the index in 0..10, since a negative operand
            // would give a negative remainder; for example -1 & 0x7fffffff is 2147483647, and
            // 2147483647 % 11 is 1.
            int val = ((Integer.rotateLeft(n, 16) + acc ^ m) & 0x7fffffff) % 11;

            List<Integer> list = buckets.get(val);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(val, list);
            }
            list.add(Integer.valueOf(h ^ acc));
        }

        return buckets;
    }

    /**
     * Scans the first 32 entries, mixing each into h1 and h2, and records the index whose derived
     * value equals key. The loop does not stop at a hit, so the last matching index wins; -1 means
     * no position matched or data was null or empty.
     */
    public int findMatchIndex(int[] data, int key) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);

        int h2 = 958780946;
        int h1 = bitCount ^ 0x3925d612;
        int limit = data == null ? 0 : Math.min(data.length, 32);

        int found = -1;
        for (int i = 0; i < limit; i++) {
            int val = data[i];
            int t = h1 - (h2 - (Integer.reverse(h1) ^ x ^ x * h2)) ^ ((seed | h1) ^ h1 & 0x22d);

            // The key is ((x | h1) ^ (x & 0x392)) & 3, so exactly one of cases 0 to 3 runs.
            switch (((x | h1) ^ x & 0x392) & 3) {
                case 0:
                    t += h1 * h1;
                    break;
                case 1:
                    t ^= h1 * h1 ^ h1 - h1;
                    break;
                case 2:
                    t = Integer.reverse(t) ^ x;
                    break;
                case 3:
                    t += Integer.rotateLeft(t, t & 0x1f);
                    break;
                default:
                    h1 ^= Integer.rotateLeft(h1, h1 & 0x1f);
                    break;
            }

            // >> is arithmetic, so a negative x shifts in ones: x = -8 shifted by 24 gives -1.
            h2 = t - (Integer.rotateLeft(h1, val & 0x1f) - (x >> (x & 0x1f)));

            // Runs twice, with k = 2 then 1; each pass compares h1 shifted left against h1 itself
            // as signed ints.
            int k = 2;
            do {
                if (h1 << (k & 0x1f) <= h1) {
                    h1 = h2 - h1;
                } else {
                    h1 ^= (seed + h1) * 141;
                }
            } while (--k > 0);

            int folded = h1 - ((h2 + val) * 851 + ((h1 | val) ^ h1 & 0x1e6));
            // folded - (folded - val) is val under wrapping arithmetic, so h1 takes the current
            // entry's value.
            h1 = folded - (folded - val);

            // With h1 equal to val, a hit needs rotateLeft(h2, 31) ^ x ^ val == key; rotating left
            // by 31 is the same as rotating right by 1.
            if ((Integer.rotateLeft(h2, 31) ^ x ^ h1) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes up to a 16 by 16 block of grid in row-major order into one long. Null rows are
     * skipped and ragged rows use their own length capped at 16. Each cell drives several register
     * updates that depend on all earlier cells, so reordering cells, for example transposing the
     * grid, changes the result. A null or empty grid returns the value packed from the starting
     * registers.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 958781234;
        int n = reverseBytes ^ 0x3925d732;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int val = grid[i][j];
                int next = n ^ (Integer.bitCount(n) ^ n) - (state >> (val & 0x1f));
                int blend = m + ((val | m) ^ m & 0x220);
                // - blend + blend cancels, so m becomes next.
                m = next - blend + blend;
                n = next + ((state + next) * 39 + (Integer.lowestOneBit(m) ^ next)) - state * state;

                for (int k = 0; k < 2; k++) {
                    // The product wraps and is compared signed against k = 0, then 1, so each pass
                    // updates either n or state.
                    if ((m + state) * 499 < k) {
                        n = (n + m) * 121;
                    } else {
                        state -= Integer.rotateRight(n, m & 0x1f);
                    }
                }

                int round = 3;
                do {
                    // Three rounds; since m ^ m is 0, the first branch sets state to n.
                    if ((Integer.reverseBytes(n) ^ m) <= n) {
                        state -= state - n + (m ^ m);
                    } else {
                        n += m + state ^ state - m;
                    }
                } while (--round > 0);
            }
        }

        // Shift binds tighter than & and ^: the int on the left is widened and moved into the high
        // 32 bits, and m & 0xffffffffL places m unsigned in the low 32 bits. Example: left value 1
        // and m = -1 give 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(m, 20) ^ state ^ n) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Encodes up to 32 bytes; offset is folded with seed into the starting register w rather than
     * used as a position, so encoding always starts at index 0. Each byte reaches the output
     * through its shift amount, diff and case 2, and through x it affects every later byte.
     */
    public byte[] encodeBytes(byte[] txtBytes, int offset) {
        int reverse = Integer.reverse(offset ^ seed);
        int x = 958781145;
        int w = reverse ^ 0x3925d6d9;

        int len = txtBytes == null ? 0 : Math.min(txtBytes.length, 32);
        byte[] cipher = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = txtBytes[i];
            int diff = w - b;
            int shift = b & 0x1f;
            // w << shift uses only the low five bits of b, so bytes that differ by 32 give the
            // same shift.
            int v = (w ^ x) - (w << shift);

            // Four rounds multiply by 4, 3, 2 and 1 in turn, wrapping on overflow.
            int round = 4;
            do {
                v = ((v << (v & 0x1f)) + Integer.rotateRight(w, shift)) * round;
            } while (--round > 0);

            switch (Integer.rotateRight(v, shift) & 3) {
                case 0:
                    x += w - v + (seed + x);
                    break;
                case 1:
                    x -= Integer.rotateRight(x, shift);
                    break;
                case 2:
                    x = x + b + diff;
                    break;
                case 3:
                    x = v ^ w;
                    break;
                default:
                    v += w * v;
                    break;
            }

            x += Integer.rotateLeft(x, seed & 0x1f) ^ v * w;
            int u = v + ((seed + x) * 865 - Integer.rotateLeft(w, x & 0x1f));
            // The cast keeps the low 8 bits of (rotateLeft(x, 4) - w) ^ u.
            cipher[i] = (byte) (Integer.rotateLeft(x, 4) - w ^ u);
        }

        return cipher;
    }

    /**
     * Passes m through mixTail of a fresh MixHasher3, then folds the result with seed through two
     * rotation rounds; the returned int mixes the final state, q and mixed. A new MixHasher3 is
     * created on every call.
     */
    public int mixInt(int m) {
        int mixed = new MixHasher3().mixTail(m);
        int state = seed ^ mixed;
        int n = Integer.bitCount(state) ^ 0x3925d7d5;
        // state - state is 0, so q = n - (n + 958781397), which wraps to -958781397 for any n.
        int q = n - (n + 958781397 - (state - state));
        int rotated = 0x3925d7d5 ^ Integer.rotateRight(q, seed & 0x1f);
        Integer.highestOneBit(state);

        // Each of the two rounds takes its rotation distance from the state left by the previous
        // round.
        for (int i = 0; i < 2; i++) {
            int left = Integer.rotateLeft(rotated, q & 0x1f);
            state = Integer.rotateRight(rotated, state & 0x1f) + left;
        }
        int doubled = state + state;

        // Precedence gives rotateLeft(doubled, 5) ^ state ^ (q - (doubled - mixed + q * doubled)).
        return Integer.rotateLeft(doubled, 5) ^ state ^ q - (doubled - mixed + q * doubled);
    }

    /**
     * Combines two ints with seed into one; first also enters separately through the loop and
     * reverseBytes, so swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int reverse = Integer.reverse(x);
        int m = 958781149;
        int n = reverse ^ 0x3925d6dd;

        for (int k = 0; k < 4; k++) {
            // Four rounds, k = 0 to 3; (x + n) * 267 wraps and is compared signed, so each round
            // either updates n or replaces m with a rotation of n.
            if ((x + n) * 267 >= k) {
                n ^= x * m ^ x + first;
            } else {
                m = Integer.rotateLeft(n, k & 0x1f);
            }
        }

        // Shift binds tighter than ^: this is x ^ (m << (m & 31)).
        int shifted = x ^ m << (m & 0x1f);
        int rotated = Integer.rotateRight(shifted, seed & 0x1f);
        int swapped = Integer.reverseBytes(first) ^ shifted;
        int combined = swapped ^ ((rotated | seed) ^ rotated & 0x1fd);
        int high = Integer.highestOneBit(seed) ^ combined;
        // The rotated operand is (combined << (seed & 31)) ^ high, turned by 23 and then xored
        // with shifted and rotated.
        return Integer.rotateLeft(combined << (seed & 0x1f) ^ high, 23) ^ shifted ^ rotated;
    }

    /**
     * Hashes up to the first 64 characters of key, read from the last of them back to the first,
     * with the salt parameter xored with seed as the starting state. A null key counts as empty
     * and returns the value built from the starting registers alone.
     */
    public int hashString(String key, int salt) {
        salt ^= seed;

        int n = 958780533;
        int m = Integer.bitCount(salt) ^ 0x3925d475;

        if (key == null) {
            key = "";
        }
        int len = Math.min(key.length(), 64);

        for (int q = 0; q < len; q++) {
            // Reversed index: for "abc", q = 0, 1, 2 reads 'c', 'b', 'a'; for a 100-character key
            // only characters 0 to 63 are used, starting at 63.
            char p = key.charAt(len - 1 - q);
            int v = salt ^ (n + n) * 309;
            int t = m - ((m << (m & 0x1f)) - n * n);

            // Starts at next = 0 and stops once next-- makes it -1, so the body runs exactly once.
            for (int next = 0; next >= 0; next--) {
                if (Integer.rotateRight(v, t & 0x1f) <= 10) {
                    v += v + n - (v + v) * 207;
                } else {
                    t += t - n ^ (t ^ next);
                }
            }

            int d = v >>> (n & 0x1f) ^ Integer.rotateLeft(n, seed & 0x1f);
            // d ^ (y ^ d) is y, so m becomes Integer.reverseBytes of the char widened to int; for
            // 'A' (0x41) that is 0x41000000.
            m = d ^ (Integer.reverseBytes(p) ^ d);
            salt = v + (v >> (0x1f & seed) ^ Integer.rotateLeft(n, p & 0x1f));

            if ((seed ^ n) > salt) {
                n *= m;
                salt += n ^ m;
            } else {
                n ^= m + salt ^ (p + salt) * 909;
            }
        }

        // Precedence gives (rotateLeft(n, 31) - m) ^ salt.
        return Integer.rotateLeft(n, 31) - m ^ salt;
    }

    /**
     * Sorts the first 32 ints into buckets 0 to 3 held in a TreeMap, so iteration runs in
     * ascending bucket order; each list keeps input order and holds s ^ x rather than the input.
     */
    public Map<Integer, List<Integer>> bucketSortedByHash(int[] arr) {
        int state = seed;
        int s = 0x3925d82c ^ Integer.reverse(state);
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < total; i++) {
            int x = arr[i];

            // state ^ state is 0, so A starts as (s | x) ^ (s & 0x350).
            int A = ((s | x) ^ s & 0x350) + (state ^ state);
            s ^= (state + x) * 683;

            for (int k = 0; k < 4; k++) {
                // Four rounds; the signed test s + state <= 24 chooses between scrambling A and
                // rebuilding s from A and k.
                if (s + state <= 24)
                    A ^= A - state + (A + A) * 509;
                else
                    s = A - k - (s & 0x4d ^ (s | k));
            }

            int hash = Integer.rotateLeft(A + seed * s, 7) + s ^ state;

            // Clearing the sign bit keeps the remainder in 0..3; computeIfAbsent creates a
            // bucket's list on first use.
            int key = ((hash & 0x7FFFFFFF) % 4);
            buckets.computeIfAbsent(key, kk -> new ArrayList<>()).add(s ^ x);
        }

        return buckets;
    }

    /**
     * Produces one byte per input position, up to 32, from registers seeded by seedMod ^ seed;
     * each byte is the low 8 bits of rotateLeft(B, 17) ^ mixed ^ A after that position's updates.
     */
    public byte[] scrambleBytes(byte[] data, int seedMod) {
        int mixed = seedMod ^ seed;
        int bitCount = Integer.bitCount(mixed);

        int B = 958780802;
        int A = bitCount ^ 0x3925d582;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // mixed ^ mixed is 0, so A grows by (A + seed) * 819 with wrapping.
            A -= (mixed ^ mixed) - (A + seed) * 819;
            B -= (A ^ mixed) + (mixed ^ B);
            mixed = A * A;

            int sum = A + mixed;

            // Signed comparison, so a sum that overflows to a negative value takes the else
            // branch.
            if (sum > B) {
                A -= sum * 87 ^ mixed * B;
                B = (mixed >> (mixed & 0x1f)) - B * A;
            } else {
                mixed += (mixed >> (A & 0x1f)) + B * seed;
            }

            // Arrow-form switch with no fall-through; (B ^ seed) & 3 selects one of cases 0 to 3.
            switch ((B ^ seed) & 3) {
                case 0 -> mixed += (mixed | A) ^ mixed & 0x2bf ^ mixed * B;
                case 1 -> B ^= Integer.rotateLeft(A, A & 0x1f);
                case 2 -> mixed ^= Integer.reverse(A);
                case 3 -> A = mixed >> (B & 0x1f);
                default -> B += (A ^ mixed) - ((mixed | mixed) ^ mixed & 0x106);
            }

            out[i] = (byte) (Integer.rotateLeft(B, 17) ^ mixed ^ A);
        }

        return out;
    }

    /**
     * Derives one int from k and seed through a two-round loop, then picks one of three final
     * expressions from (k + w) & 3.
     */
    public int mixScalar(int k) {
        int keyMix = seed ^ k;
        int m = Integer.reverse(keyMix) ^ 0x3925d49a;
        int n = keyMix - (seed ^ 0x3925d49a);
        int x = m + ((m | 0x3925d49a) ^ m & 0x124);
        int w = n ^ 958780570 - k - x * x;
        int round = 2;
        int current;
        do {
            current = seed;
            // current is reset to seed each round, so both rounds apply the same formula to the
            // running w.
            w = w - (w ^ current ^ 958780570 * current) + (x ^ 0x3925d49a);
        } while (--round > 0);
        // Key 0 selects the last arm, x - (...); key 1 selects the rotateLeft arm; 2 or 3 select
        // (x | current) ^ (x & 0x34a). The chosen value is then xored with w ^
        // rotateLeft(958780570, 11).
        int sw = k + w & 3;
        return (sw != 0 ? sw != 1 ? (x | current) ^ x & 0x34a : Integer.rotateLeft(958780570, 26) + (seed ^ w) ^ x
                : x - (((w | 0x3925d49a) ^ w & 7) + (w + w) * 537)) ^ (w ^ Integer.rotateLeft(958780570, 11));
    }

    /**
     * Hashes up to a 16 by 16 block of mat into one long, taking rows top to bottom but reading
     * each row right to left. Null rows are skipped, and the final long packs a mixed int in the
     * high half and m in the low half.
     */
    public long hashMatrixReversed(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int m = 958780755;
        int n = reverse ^ 0x3925d553;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;

            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks down from the last kept column; for a 20-column row only
                // columns 15 down to 0 are read.
                int z = mat[i][cols - 1 - j];
                int base = n - ((n ^ state) + n * n);

                int round = 4;
                do {
                    // Four rounds, round = 4 to 1; each either rebuilds state from m, z and a
                    // rotation of state, or resets m from base and state.
                    if (Integer.rotateLeft(m, m & 0x1f) != round) {
                        state = (m + z) * 673 - Integer.rotateRight(state, seed & 0x1f);
                    } else {
                        m = base ^ state;
                    }
                } while (--round > 0);

                for (int k = 0; k < 4; k++) {
                    // state - state is 0, so t is m * m.
                    int t = m * m ^ state - state;
                    m = t - (t >> (base & 0x1f));
                }

                int folded = base + ((Integer.rotateRight(base, z & 0x1f) - ((z | base) ^ base & 0x366) ^ m) << (base & 0x1f));
                // m and n are rebuilt from state and folded, so the next cell starts from
                // registers carried over from this one.
                m = state + seed;
                n = folded - (state - seed);
            }
        }

        // Same packing as hashMatrix: (rotateLeft(m, 29) + n) ^ state in the high 32 bits, m
        // unsigned in the low 32.
        return (long) (Integer.rotateLeft(m, 29) + n ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints to mixed ints, carrying x, m and v across elements so each output
     * depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] data) {
        int x = seed;
        int m = Integer.reverse(x) ^ 0x3925d83d;
        int v = 958781501;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = data[i];

            int k = 3;
            do {
                // Three rounds; the test is ((x | seed) ^ (x & 0x35e)) <= m, compared signed.
                if (((x | seed) ^ x & 0x35e) <= m) {
                    x += Integer.rotateRight(x, seed & 0x1f);
                } else {
                    m ^= x << (v & 0x1f) ^ m << (x & 0x1f);
                }
            } while (--k > 0);

            // Precedence makes this (v - seed) & 3; the value 3 goes to default, which mixes the
            // input into x.
            switch (3 & v - seed) {
                case 0:
                    v ^= (v ^ x) - Integer.rotateLeft(v, value & 0x1f);
                    break;
                case 1:
                    // Reads as m -= v ^ v ^ (x >>> (m & 31)); v ^ v is 0, so m loses x >>> (m &
                    // 31).
                    m -= v ^ v ^ x >>> (m & 0x1f);
                    break;
                case 2:
                    m -= v - m;
                    break;
                default:
                    x ^= value * v;
                    break;
            }

            m -= m >>> (v & 0x1f);
            x += x - x;
            v = (m + x) * 603 - (v ^ Integer.reverseBytes(v));

            // Each output combines rotateLeft(v, 4) with x and m after all of this element's
            // updates.
            out[i] = Integer.rotateLeft(v, 4) ^ x ^ m;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over 16 bins: each character updates m, x and n, picks a bin
     * by a remainder mod 16 and adds a weight of 1 to 4 from n & 3. The bin totals therefore sum
     * to between limit and 4 * limit; a null or empty string gives all zeros.
     */
    public int[] charHistogram16(String txt) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 958781185;
        int n = reverseBytes ^ 0x3925d701;

        String t = txt == null ? "" : txt;
        int limit = Math.min(t.length(), 64);

        int[] bins = new int[16];

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // (n | n) ^ n & 0x17 is n ^ (n & 0x17), which clears the 0x17 bits of n before it is
            // xored into m.
            m = (m ^ ((n | n) ^ n & 0x17)) - (x << (n & 0x1f) ^ (x + n) * 745);
            int mixed = x ^ n * x;
            // The character enters the mix only here, xored into x.
            x = mixed ^ n * m + ((m | mixed) ^ m & 0x256) ^ ch;

            int k = 4;
            // Four rounds; each either folds x into n or shifts x into m by x & 31.
            do {
                if (m << (m & 0x1f) == x) {
                    n += Integer.reverse(x) ^ x;
                } else {
                    int shift = x & 0x1f;
                    m += (x << shift) - (m >> shift);
                }
            } while (--k > 0);

            // Clearing the sign bit keeps the index in 0..15; for example n & 3 = 2 adds 3 to the
            // chosen bin.
            bins[((Integer.rotateLeft(x, 27) + n ^ m) & 0x7fffffff) % 16] += (n & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces; a piece ends after a
     * character whenever bit 2 of rotateLeft(h, 14) ^ state ^ m is clear. Pieces hold reversed
     * text, so joining them gives the first 64 characters in reverse order, e.g. "abc" read as
     * 'c', 'b', 'a'. Null or empty input returns an empty list, and no piece is empty.
     */
    public List<String> splitByMarker(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 958781382;
        int m = reverseBytes ^ 0x3925d7c6;

        String src = (input == null) ? "" : input;
        int total = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < total; idx++) {
            char ch = src.charAt(total - 1 - idx);
            // The ternary picks the xored term by comparing h - seed with state, both signed with
            // wrapping.
            int branch = m ^ (h - seed >= state ? (seed + state) * 881 ^ state << (state & 0x1f)
                    : (m | h) ^ m & 0x90 ^ (Integer.bitCount(state) ^ h));
            int sum = branch + h;
            int marker = state + sum;
            h += sum * 505 ^ (Integer.lowestOneBit(seed) ^ branch);
            m = branch + seed ^ (h + marker) * 209;

            // marker << (ch & 31) uses the character's low five bits as the shift, so the branch
            // taken depends on the character.
            if (marker << (ch & 0x1f) > marker) {
                m += seed + marker;
                state = marker - (h * h - (m - m));
            } else {
                state = marker * h;
            }

            buf.append(ch);

            if (((Integer.rotateLeft(h, 14) ^ state ^ m) & 4) == 0) {
                out.add(buf.toString());
                // A fresh builder starts the next piece; reusing the old one would carry
                // characters into the next piece.
                buf = new StringBuilder();
            }
        }

        // Keeps the trailing characters that never reached a boundary.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 divided by |y| + 1, with the factor
     * and y drawn from registers fed by the low 32 bits of each value's bit pattern; sh and state
     * carry across elements.
     */
    public double[] scrambleDoubles(double[] input) {
        int state = seed;
        Integer.bitCount(state);

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        int sh = 958781205;

        for (int idx = 0; idx < len; idx++) {
            // Narrowing keeps only the low 32 bits of the IEEE pattern, so 2.0 and 4.0, whose low
            // halves are zero, both enter as 0.
            int offset = (int) Double.doubleToLongBits(input[idx]);

            for (int k = 0; k < 2; k++) {
                sh = (sh + (Integer.rotateLeft(sh, seed & 0x1f) + (state << (sh & 0x1f)))) * state;
            }

            int w = (sh ^ seed) - (sh >>> (seed & 0x1f));
            int y = w ^ (state ^ offset) - (state + w) * 35;
            int v = (offset + y) * 949;

            for (int k = 0; k < 2; k++) {
                if ((y ^ k) == 21) {
                    sh -= sh - sh;
                } else {
                    v += (sh + y) * 61 ^ ((seed | v) ^ v & 0x111);
                }
            }

            state = v - (Integer.rotateLeft(y, sh & 0x1f) - (v >>> (y & 0x1f)));

            double eff = ((Integer.rotateLeft(sh, 13) + y ^ state) & 0x7f) + 1.0;
            // The divisor is at least 1; e.g. eff = 2 and y = -3 turn 8.0 into 8.0 * 2 / 4 = 4.0.
            out[idx] = input[idx] * eff / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order, with key
     * prefix + original key + a hex tag from the registers and the value turned to text. A null
     * map returns an empty map, a null prefix counts as empty, and a null key or value becomes the
     * text null through String.valueOf. The registers advance once per entry, so the tag depends
     * on position; if two built keys collide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int s = 958780818;
        int m = bitCount ^ 0x3925d592;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String keySrc = String.valueOf(e.getKey());

            // Four rounds, all starting from the register values left by the previous entry.
            int k = 4;
            do {
                s ^= state - m;
                state -= (state + m) * 463;
            } while (--k > 0);

            s += Integer.reverseBytes(state) ^ state;
            m = (m ^ m) - seed * s ^ (Integer.reverse(s) ^ state ^ (s ^ state));

            // toHexString prints the int unsigned in lowercase without leading zeros, so the tag
            // is 1 to 8 digits, e.g. -1 gives ffffffff.
            String key = pfx + keySrc + Integer.toHexString(Integer.rotateLeft(s, 16) - m ^ state);

            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Uses the same scheme as charHistogram16 with 10 bins and different update rules: each of the
     * first 64 characters adds (f & 3) + 1 to the bin chosen by a remainder mod 10.
     */
    public int[] charHistogram10(String txt) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int s = 958781396;
        int f = reverse ^ 0x3925d7d4;

        String input = (txt == null) ? "" : txt;
        int len = Math.min(input.length(), 64);

        int[] hist = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int g = a + (s + seed);
            f ^= seed ^ s;

            // Three rounds with k = 2, 1, 0; k enters only the f update.
            for (int k = 2; k >= 0; k--) {
                s ^= (s >>> (seed & 0x1f)) - ((g | f) ^ g & 0x142);
                f -= s ^ f ^ (s + k) * 15;
            }

            // Four rounds; the character is multiplied into g each time.
            for (int k = 0; k < 4; k++) {
                g = g + f * ch ^ seed * s;
            }

            int h = s + (f ^ ch);
            s = (h + h) * 223 + (g - seed);
            // This is rotateRight(g, ch & 31) ^ (g >> (seed & 31)); the >> is arithmetic.
            a = Integer.rotateRight(g, ch & 0x1f) ^ g >> (seed & 0x1f);

            hist[((Integer.rotateLeft(s, 31) ^ a ^ f) & 0x7fffffff) % 10] += (f & 3) + 1;
        }

        return hist;
    }

    /**
     * Derives registers from a, b and seed, adjusts the operands to |a| + (t & 0xff) + 1 and |b| +
     * (mixed & 0xff) + 1, runs Euclid's algorithm on them and xors the gcd with a register mix.
     * Both operands are at least 1, so the loop always ends, and long arithmetic keeps the
     * absolute value of Integer.MIN_VALUE positive.
     */
    public long gcdHash(int a, int b) {
        int base = a ^ b ^ seed;
        int m = Integer.bitCount(base) ^ 0x3925d58b;

        // Runs once.
        for (int i = 0; i < 1; i++) {
            if (base * 958780811 == 7) {
                base += m * a;
            } else {
                m -= (m + 958780811) * 17 - (958780811 - base);
            }
        }

        int s = 958780811 - (Integer.reverse(a) ^ base);
        int t = base ^ (seed * s ^ s + m);

        int k = 3;
        do {
            // Three rounds, k = 3, 2, 1; m * k wraps before the signed test.
            if (m * k <= s) {
                s = t + t - Integer.rotateLeft(t, t & 0x1f);
            } else {
                m -= (m >> (seed & 0x1f)) - (Integer.reverseBytes(seed) ^ t);
            }
        } while (--k > 0);

        int mixed = s ^ (t ^ m ^ m - a);

        // Example: a = -5 with t & 0xff = 2 gives x = 5 + 2 + 1 = 8.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Trace for x = 12, y = 8: (12, 8) to (8, 4) to (4, 0), then x becomes 0 and zz = 4 is
            // returned mixed. If y starts larger than x, the first pass just swaps them.
            long zz = x;
            x = y;
            if (x == 0L) {
                // The int on the right, t ^ (rotateLeft(mixed, 24) + m), is sign-extended when
                // xored with the long, so a negative mix sets the high 32 bits.
                return zz ^ (t ^ Integer.rotateLeft(mixed, 24) + m);
            }
            y = zz % x;
        }
    }

    /**
     * Folds the first 32 longs, from index limit - 1 down to 0, into one long; each value is
     * reduced to the xor of its two 32-bit halves before mixing.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 958781123;
        int n = reverseBytes ^ 0x3925d6c3;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            // E.g. 0x0000000100000002L folds to 1 ^ 2 = 3, and any value whose halves are equal
            // folds to 0.
            int folded = (int) (value ^ value >>> 32);
            n ^= m << (n & 0x1f) ^ state + m;
            Integer.lowestOneBit(folded);
            state -= ((n | n) ^ n & 0x2e8) + (state - seed);
            int blend = ((state | seed) ^ state & 0x7e) + (n - state);

            for (int k = 0; k < 3; k++) {
                n = ((n | blend) ^ blend & 0x1e9) + ((seed | state) ^ state & 0xb5);
            }

            m = blend ^ (Integer.reverse(folded) ^ state);
        }

        // Packs (rotateLeft(m, 5) ^ state ^ n) into the high 32 bits and m unsigned into the low
        // 32.
        return (long) (Integer.rotateLeft(m, 5) ^ state ^ n) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Merges two ints with seed; the signed, wrapping test seed * 958781019 < n picks how step is
     * built, and first also enters separately, so argument order matters.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int m = 958781019;
        int n = bitCount ^ 0x3925d65b;
        int step;

        if (seed * 958781019 < n) {
            m = (x + x) * 743 - 1895469855;
            step = n * first + (m - first);
        } else {
            step = Integer.lowestOneBit(first) ^ n;
        }

        int sum = m + step;
        int shift = sum & 0x1f;
        // Precedence gives x ^ (((sum | n) ^ (sum & 0x35)) + rotateRight(sum, shift)).
        int t = x ^ ((sum | n) ^ sum & 0x35) + Integer.rotateRight(sum, shift);

        // Three rounds; Integer.bitCount(k) is 0, 1, 1 for k = 0, 1, 2.
        for (int k = 0; k < 3; k++) {
            n += (sum | sum) ^ sum & 0x20f ^ seed + t;
            t = t * sum + (Integer.bitCount(k) ^ t);
        }

        int folded = sum + ((sum >>> shift) + (n + sum));
        int result = folded * first + Integer.rotateLeft(t, first & 0x1f);
        // Reads as (rotateLeft(folded, 7) + n) ^ result.
        return Integer.rotateLeft(folded, 7) + n ^ result;
    }

    /**
     * Maps up to 32 bytes through registers seeded from key ^ seed. Each byte reaches the output
     * through prev, which feeds the next element's t, so changing one byte affects every byte
     * after it.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int prev = 958781267;
        int n = reverse ^ 0x3925d753;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = prev + (x ^ n);
            int rotated = n + (Integer.rotateRight(n, n & 0x1f) ^ Integer.rotateRight(x, seed & 0x1f));

            // Two rounds, next = 1 then 0, each a signed test on the wrapped product.
            for (int next = 1; next >= 0; next--) {
                if ((t + t) * 491 <= next) {
                    x = seed + x - (x + t);
                } else {
                    t += (Integer.reverseBytes(seed) ^ t) - (rotated + x) * 911;
                }
            }

            n = rotated + (t ^ rotated);
            // (b | t) ^ (t & 0xc7); b is sign-extended, so a negative byte sets all upper bits of
            // b | t.
            prev = t - ((b | t) ^ t & 0xc7);
            result[i] = (byte) (Integer.rotateLeft(prev, 2) + n ^ x);
        }

        return result;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 divided by |n| + 1, with state, m and
     * n carried across elements and fed by the low 32 bits of each value's bit pattern.
     */
    public double[] rescaleDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 958780978;
        int n = reverseBytes ^ 0x3925d632;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            int h = (int) Double.doubleToLongBits(input[i]);
            Integer.highestOneBit(m);

            // m does not change inside the loop, so xoring the same term three times leaves it
            // applied once.
            for (int k = 0; k < 3; k++) {
                state ^= m >>> (seed & 0x1f);
            }

            n -= (h ^ state) + (n >>> (m & 0x1f));
            // (state | m) ^ (state & 0x365) is xored into m.
            m ^= (state | m) ^ state & 0x365;
            state ^= (n >> (m & 0x1f)) + (seed + m);

            double normalized = ((Integer.rotateLeft(m, 12) - n ^ state) & 0x7f) + 1.0;
            // The divisor |n| + 1 is at least 1 and computed in double, so the absolute value of
            // Integer.MIN_VALUE is exact.
            result[i] = input[i] * normalized / (Math.abs((double) n) + 1.0);
        }

        return result;
    }

    /**
     * Spreads the first 64 characters over 15 bins, adding (n & 3) + 1 to the bin chosen by a
     * remainder mod 15; the character itself enters only in case 3, as a shift distance.
     */
    public int[] charHistogram15(String txt) {
        int reverseBytes = Integer.reverseBytes(seed);
        int m = 958781001;
        int n = reverseBytes ^ 0x3925d649;

        String input = (txt == null) ? "" : txt;
        int limit = Math.min(input.length(), 64);

        int[] bins = new int[15];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int shifted = m >> (n & 0x1f);

            for (int k = 0; k < 2; k++) {
                shifted += Integer.highestOneBit(shifted) ^ shifted;
                m = Integer.bitCount(seed) ^ n;
            }

            int t = n ^ (Integer.highestOneBit(seed) ^ shifted) - (n ^ n);
            n = t - (t + m);

            // (shifted * seed) & 3 picks the case; the product wraps.
            switch (shifted * seed & 3) {
                case 0:
                    m ^= (seed + shifted) * 687;
                    break;
                case 1:
                    n -= seed * shifted + (shifted - shifted);
                    break;
                case 2:
                    m = Integer.rotateRight(shifted, shifted & 0x1f);
                    break;
                case 3:
                    m += n + shifted + (shifted >>> (ch & 0x1f));
                    break;
                default:
                    m = m >>> (m & 0x1f) ^ ((shifted | n) ^ shifted & 0x1f0);
                    break;
            }

            // Clearing the sign bit keeps the index in 0..14.
            bins[((Integer.rotateLeft(m, 8) - n ^ shifted) & 0x7fffffff) % 15] += (n & 3) + 1;
        }

        return bins;
    }

    /**
     * Folds the first 32 longs, front to back, into one long through state, m and n; the result
     * holds a mixed int in its high half and m in its low half.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 958780720;
        int n = bitCount ^ 0x3925d530;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = m - (state >> (m & 0x1f));
            state += (t + seed) * 595 + (seed + n);

            // Runs once with next = 0; reverseBytes(0) is 0, so the test is n == 2.
            for (int next = 0; next >= 0; next--) {
                if ((Integer.reverseBytes(next) ^ n) == 2) {
                    n = ((state | t) ^ state & 0x23a) - (n ^ folded);
                } else {
                    state ^= (seed + n) * 241 ^ Integer.rotateRight(n, state & 0x1f);
                }
            }

            int u = t - ((state ^ folded) + (folded + n) * 285);
            m = u ^ (n >> (n & 0x1f)) - (state + u) * 481;
            n ^= Integer.rotateRight(n, state & 0x1f) + (seed ^ state);
        }

        // Same packing: (rotateLeft(m, 28) + n) ^ state in the high 32 bits, m unsigned in the low
        // 32.
        return (long) (Integer.rotateLeft(m, 28) + n ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Combines two ints with seed in one pass; the branch takes its first arm exactly when seed is
     * nonzero, so the default seed uses the first arm and seed 0 the second.
     */
    public int foldInts(int first, int second) {
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int m = 958780628;
        int n = bitCount ^ 0x3925d4d4;

        // 958780628 - seed differs from 958780628 exactly when seed != 0.
        if (958780628 - seed != 958780628) {
            n = x + first ^ ((0x3925d4d4 | x) ^ 0x94);
            x += n ^ first;
        } else {
            m = 958780628 + (n + x + Integer.rotateLeft(958780628, first & 0x1f));
        }

        int t = x + (x - first);
        // t ^ t ^ t equals t, and + binds tighter than ^, so the result is t ^ (rotateLeft(...) +
        // n).
        return t ^ t ^ t ^ Integer.rotateLeft(m - ((m | n) ^ m & 0x3b0), 27) + n;
    }

    /**
     * Fills one output byte per input position, up to 32, from x and n after four update rounds;
     * both registers start from key ^ seed.
     */
    public byte[] keystreamBytes(byte[] data, int key) {
        int x = key ^ seed;
        int n = Integer.bitCount(x) ^ 0x3925d75b;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // Each element starts from reverse(n), so n carries every earlier step forward.
            int r = Integer.reverse(n) ^ 0x3925d75b;
            int t = r + (r >> (x & 0x1f));
            n = t ^ (Integer.bitCount(t) ^ 0x3925d75b) - (t + 958781275) * 969;

            int k = 4;
            do {
                n += Integer.rotateRight(n, 27) ^ (x + x) * 585;
                x += (n + 958781275) * 537 - n * n;
            } while (--k > 0);

            // The cast keeps the low 8 bits of rotateLeft(958781275, 14) ^ x ^ n.
            result[i] = (byte) (Integer.rotateLeft(958781275, 14) ^ x ^ n);
        }

        return result;
    }

    /**
     * Folds the first 32 longs into one long; only switch value 0 rebuilds state from t, m and the
     * folded input.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 958780844;
        int n = reverseBytes ^ 0x3925d5ac;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = n + ((m + state) * 701 - Integer.rotateLeft(m, n & 0x1f));

            for (int k = 0; k < 2; k++) {
                // Two rounds; state -= state + state - (t ^ m) leaves state = (t ^ m) - state.
                state -= state + state - (t ^ m);
            }

            // Reads as ((seed + m) * 309) & 3.
            int sw = (seed + m) * 309 & 3;
            if (sw != 0) {
                if (sw == 2) {
                    Integer.reverseBytes(m);
                }
            } else {
                state = Integer.rotateRight(t, t & 0x1f) - (m + folded) * 63;
            }

            // folded & 31 sets the rotation distance, so the input reaches m through it and
            // reaches n through lowestOneBit(folded).
            m = (state >> (state & 0x1f)) - Integer.rotateLeft(state, folded & 0x1f);
            n = seed + state - (t ^ Integer.lowestOneBit(folded));
        }

        // Packs (rotateLeft(m, 1) - n) ^ state into the high 32 bits and m unsigned into the low
        // 32.
        return (long) (Integer.rotateLeft(m, 1) - n ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Reads the first 32 ints from last to first and files value ^ n into buckets 0 to 13 of a
     * TreeMap, so buckets iterate in ascending order while each list holds entries in reverse
     * input order.
     */
    public Map<Integer, List<Integer>> bucketReversedByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 958781118;
        int n = reverseBytes ^ 0x3925d6be;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int t = n ^ (m ^ state) - (state + value);
            m = t >> (value & 0x1f);
            int u = state ^ (t + value) * 851 + (state + m) * 495;
            state = u - (u - value ^ t + m);
            n = t * state;

            // A signed test that overflow can flip, so it is not the same as state > 0: n =
            // Integer.MAX_VALUE with state = 1 wraps and fails.
            if (state + n > n) {
                n += (Integer.bitCount(seed) ^ n) + state * value;
                m -= Integer.rotateLeft(state, seed & 0x1f);
            } else {
                state -= m ^ n ^ m << (state & 0x1f);
            }

            // The sign bit is cleared before % 14, keeping the key in 0..13.
            int key = ((Integer.rotateLeft(m, 28) + n ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(value ^ n));
        }

        return buckets;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; values feed t, u and n, and out[i] is built
     * from the registers rather than copied or reordered from the input.
     */
    public int[] permuteInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int m = 958781083;
        int n = reverse ^ 0x3925d69b;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Precedence gives (n & 0x2e3) ^ (n | value) ^ (m >>> (seed & 31)).
            int t = n & 0x2e3 ^ (n | value) ^ m >>> (seed & 0x1f);
            int u = state + ((Integer.highestOneBit(state) ^ t) + (m + value) * 21);

            // Four rounds, next = 3 down to 0, each comparing u - next against t.
            for (int next = 3; next >= 0; next--) {
                if (u - next <= t) {
                    // u -= u + m + (t - u) leaves u = u - m - t.
                    u -= u + m + (t - u);
                } else {
                    u += u >> (u & 0x1f);
                }
            }

            // Selects on (u + m) & 3; the value 3 goes to default.
            switch (u + m & 3) {
                case 0:
                    t -= Integer.rotateLeft(t, t & 0x1f) + Integer.rotateRight(m, value & 0x1f);
                    break;
                case 1:
                    m = Integer.rotateRight(t, u & 0x1f);
                    break;
                case 2:
                    m -= u * u + (u - m);
                    break;
                default:
                    u = t >>> (u & 0x1f);
                    break;
            }

            state = u - (Integer.rotateLeft(u, seed & 0x1f) + (t + u) * 419);
            n = m - t ^ value + m;
            out[i] = Integer.rotateLeft(m, 5) ^ state ^ n;
        }

        return out;
    }

    /**
     * Produces one int per input; state, m and n advance per element, and the input enters only
     * through the two rounds that update n.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 958780783;
        int n = bitCount ^ 0x3925d56f;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // >> is arithmetic, so a negative m stays negative for every shift distance.
            state = m >> (state & 0x1f);
            m -= n - state;
            n -= (m >>> (m & 0x1f)) - (m >>> (seed & 0x1f));

            int k = 2;
            do {
                int t = n - ((n | value) ^ n & 0x259);
                // (t + t) * 413 is t * 826 with wrapping.
                n = (t + t) * 413;
            } while (--k > 0);

            // Reads as (rotateLeft(m, 18) - n) ^ state.
            out[i] = Integer.rotateLeft(m, 18) - n ^ state;
        }

        return out;
    }

    /**
     * Returns one long per input, each the xor of this and all earlier per-element words, so the
     * last entry folds the whole prefix. Example: words w0 and w1 give out[0] = w0 and out[1] = w0
     * ^ w1.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 958781182;
        int n = bitCount ^ 0x3925d6fe;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = m + (n - m ^ n + m);
            int sum = state + n;

            // Selects on ((state + n) * 903) & 3.
            switch (sum * 903 & 3) {
                case 0:
                    n = (seed | state) ^ state & 0x112;
                    break;
                case 1:
                    t += sum * 781 - ((value | t) ^ t & 0xe3);
                    break;
                case 2:
                    t += Integer.rotateRight(state, t & 0x1f);
                    break;
                case 3:
                    t += n >>> (t & 0x1f);
                    break;
                default:
                    state -= (seed + t) * 5;
                    break;
            }

            int u = state - (n + state) * 589;
            m = t ^ (n + seed) * 701;
            int w = u ^ (n + m) * 841;
            state = w ^ seed * w - (n ^ w);

            // Packs (rotateLeft(m, 27) - n) ^ state into the high half and m unsigned into the low
            // half before xoring into running.
            running ^= (long) (Integer.rotateLeft(m, 27) - n ^ state) << 32 ^ m & 0xffffffffL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, back to front, into a string of the same length; each
     * output char is 32 plus six mixed bits, so it lies between space and underscore (32 to 95).
     * Null input gives an empty string.
     */
    public String encodeString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int m = 958780932;
        int n = reverse ^ 0x3925d604;

        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);

            // Two rounds, next = 1 then 0; n ^ n is 0, so t = state + (m >>> (ch & 31)).
            for (int next = 1; next >= 0; next--) {
                int t = state - ((n ^ n) - (m >>> (ch & 0x1f)));
                state = t + (seed * n + (t - next));
            }

            int rotated = m + Integer.rotateRight(m, ch & 0x1f) ^ n;
            m = rotated - ((state ^ rotated) + (n ^ ch));

            switch ((Integer.lowestOneBit(m) ^ m) & 3) {
                case 0:
                    m ^= state - m - Integer.rotateRight(m, m & 0x1f);
                    break;
                case 1:
                    // state ^ state is 0, so state becomes -(state + m).
                    state = (state ^ state) - (state + m);
                    break;
                case 2:
                    n += (n ^ m) - (state + ch) * 911;
                    break;
                case 3:
                    state = state & 0x130 ^ (seed | state);
                    break;
                default:
                    m ^= (seed | state) ^ state & 0x25e ^ n >>> (seed & 0x1f);
                    break;
            }

            // The character feeds state here as well as through t and the rotation distances
            // above.
            state ^= ch + n + (state ^ m);
            // printable ASCII from space upward
            builder.append((char) (((Integer.rotateLeft(m, 19) ^ state ^ n) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 divided by |n| + 1. Each value enters
     * the registers through highestOneBit of the low 32 bits of its bit pattern, so 1.0 and 2.0,
     * whose low halves are zero, contribute the same amount.
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 958781255;
        int n = reverseBytes ^ 0x3925d747;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            state += state * m + (Integer.highestOneBit((int) Double.doubleToLongBits(input[i])) ^ m);
            int t = m ^ (m + state) * 315 + Integer.rotateRight(m, state & 0x1f);

            // Three rounds, next = 2, 1, 0; sum * 643 wraps before the signed test.
            for (int next = 2; next >= 0; next--) {
                int sum = t + state;
                if (sum * 643 < next) {
                    n += t * t + (t << (seed & 0x1f));
                } else {
                    state ^= (t ^ next) - sum * 907;
                }
            }

            int u = ((n | t) ^ t & 0x30d) + Integer.rotateLeft(state, state & 0x1f);
            n = u - (t - seed);
            m = t - (seed + state) * 265;

            double normalized = ((Integer.rotateLeft(m, 15) - n ^ state) & 0x7f) + 1.0;
            // As in the other double scalers, the divisor is at least 1, so the division never
            // divides by zero.
            result[i] = input[i] * normalized / (Math.abs((double) n) + 1.0);
        }

        return result;
    }
}
