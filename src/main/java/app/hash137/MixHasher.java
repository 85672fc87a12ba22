/*
 * Turns the public state field and each call's arguments into repeatable scrambled outputs: single
 * ints, packed 64-bit values, lists of longs, printable strings, sorted int arrays, bucket maps,
 * string pieces and gcd-based longs. Every method has the same shape. It seeds a few local int
 * registers from state, the input and a fixed constant. It then folds each input element through
 * wrapping 32-bit arithmetic, where overflow never throws, and builds the result from rotates and
 * XORs of the registers. No method writes state or calls another method, so calls may run in any
 * order and repeat with the same result while state is unchanged. Null inputs are treated as
 * empty, and inputs are capped at 16, 32 or 64 items.
 */
package app.hash137;

import app.hash61.ScrambleCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {

    /**
     * Shared input for every method. Each method copies or reads it at the start and inside its
     * loops, but none assigns it. A given state and argument therefore always give the same
     * output, while a write from outside changes every later result.
     */
    public int state = 699949;
    /**
     * Assigned once in the constructor and final afterwards, unlike state.
     */
    public final long key;

    /**
     * Only key is set here. State keeps its field initializer, so every new instance starts with
     * the same state and gives the same outputs for the same arguments.
     */
    public MixHasher() {
        key = 460157845L;
    }

    /**
     * Returns min(max(count, 0), 64) longs: count 0 or negative gives an empty list, and count 100
     * gives 64. Because count is XORed into the starting register, the list for count 3 need not
     * equal the first three entries of the list for count 4. Each iteration updates acc and mixed,
     * then packs a derived int into the high word and acc into the low word.
     */
    public List<Long> generateLongs(int count) {
        // Seeding from state ^ count is the only way count affects the values; the loop bound
        // comes from the clamped limit below.
        int mixed = state ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 460157972;
        int salt = reversed ^ 0x1b6d7414;

        List<Long> out = new ArrayList<>();
        int max = Math.max(0, count);
        int limit = Math.min(64, max);
        for (int i = 0; i < limit; i++) {
            // Binary minus binds tighter than ^, so this reads acc - ((mixed - state) ^
            // (lowestOneBit(salt) ^ acc)). The result wraps modulo 2^32.
            int step = acc - (mixed - state ^ (Integer.lowestOneBit(salt) ^ acc));
            acc = step - (Integer.lowestOneBit(state) ^ step ^ mixed - mixed);
            // highestOneBit of the remaining iteration count is mixed with the register to pick an
            // update. The mask yields 0..3, and both 2 and 3 fall to the last branch, which
            // rewrites mixed instead of acc.
            int branch = (Integer.highestOneBit(limit - 1 - i) ^ mixed) & 3;
            if (branch == 0) {
                // The operator order is & before ^ before |, so the first operand is (mixed |
                // mixed) ^ (mixed & 0x142).
                acc ^= ((mixed | mixed) ^ mixed & 0x142) + (state + salt) * 133;
            } else if (branch == 1) {
                // Java uses only the low five bits of a shift distance, so the explicit mask keeps
                // it in 0..31. The arithmetic shift copies the sign bit, so a negative acc stays
                // negative after the XOR only if the shifted value's sign bit is clear.
                acc ^= acc >> (acc & 0x1f);
            } else {
                mixed ^= Integer.reverse(acc) ^ acc;
            }
            // mixed is advanced after the branch, so the next iteration's branch choice sees this
            // element's acc.
            mixed += (acc + salt) * 779;

            // Shift binds before ^ and & before ^, so the element is (X << 32) ^ (acc &
            // 0xffffffffL): X fills the high 32 bits and acc the low 32. The mask blocks sign
            // extension. For acc = -1 the low part is 0x00000000FFFFFFFF rather than all ones,
            // which would otherwise invert every bit of X.
            out.add((long) (Integer.rotateLeft(acc, 5) + salt ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Turns each of the first 32 values into a derived int and returns those results sorted,
     * ascending by default or descending when the flag is true. Values past index 31 are ignored,
     * null gives an empty array, and the input array is only read. The output holds the mixed
     * results, not the original values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int local = state;
        // Byte-reversing state before the XOR with the constant gives this method a starting salt
        // different from the methods that bit-reverse or popcount state.
        int swapped = Integer.reverseBytes(local);
        int acc = 460158691;
        int salt = swapped ^ 0x1b6d76e3;

        int[] src = values == null ? new int[0] : values;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // local carries over from element to element, so each result depends on every earlier
            // input as well as its own. Reordering the input therefore changes the values, not
            // just their order.
            local -= (salt + v) * 681;
            // Two rounds, each folding acc and v into local and then updating salt from its top
            // bit, local and a rotation by state's low five bits.
            for (int round = 0; round < 2; round++) {
                local += acc * local + ((acc | v) ^ acc & 0x20b);
                salt = (Integer.highestOneBit(salt) ^ local) - Integer.rotateLeft(salt, state & 0x1f);
            }
            salt += salt - salt;
            // Operator order again puts + and - before ^: next = acc + (local * v + (bitCount(acc)
            // ^ local)) - (local - v).
            int next = acc + (local * v + (Integer.bitCount(acc) ^ local)) - (local - v);
            acc = next - (salt * salt ^ next - next);
            // Parsed as (rotateLeft(acc, 11) + salt) ^ local. The value is stored before sorting,
            // so its position after the sort says nothing about i.
            out[i] = Integer.rotateLeft(acc, 11) + salt ^ local;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort finds, for each position i, the smallest (or largest) entry in the
            // tail and swaps it in. With n at most 32 this costs at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays best
                // and no needless swap happens.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Walks up to 32 values, updating acc and salt from each element, and records i whenever a
     * derived test value equals target. Because found is overwritten on every hit, the result is
     * the last matching index, not the first. -1 means no hit, which includes a null or empty
     * array. The test compares the mixed value, not the element, so an element equal to target
     * does not count by itself.
     */
    public int indexOfMixed(int[] values, int target) {
        // target is folded into the registers here and also compared at the end, so changing
        // target changes the whole walk, not just the comparison.
        int mixed = state ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 460158835;
        int salt = reversed ^ 0x1b6d7773;

        int[] src = values == null ? new int[0] : values;
        int n = Math.min(src.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int step = acc - (salt + acc);
            // The unsigned shift by salt's low five bits makes folded zero when that shift is 0,
            // because step - step is 0.
            int folded = step - (step >>> (salt & 0x1f));
            salt = (mixed >> (v & 0x1f)) - folded * folded;
            acc = folded - (salt + v) * 519;
            // bitCount(v) is 0..32. After the XOR with mixed and the mask, branch is 0..3 and
            // picks one of four updates.
            int branch = (Integer.bitCount(v) ^ mixed) & 3;
            if (branch == 0) {
                salt += acc - acc + (Integer.reverseBytes(state) ^ salt);
            } else if (branch == 1) {
                acc += acc * mixed ^ ((salt | mixed) ^ salt & 0x2b1);
            } else if (branch == 2) {
                int shift = acc & 0x1f;
                // Parsed as (salt >>> shift) ^ (mixed >> shift): the first term shifts in zeros,
                // the second copies mixed's sign bit.
                acc -= salt >>> shift ^ mixed >> shift;
            } else if (branch == 3) {
                acc -= Integer.reverse(v) ^ mixed;
            } else {
                salt = mixed << (state & 0x1f);
            }

            // + binds before ^, so the check is ((rotateLeft(acc, 14) + salt) ^ mixed) == target.
            if ((Integer.rotateLeft(acc, 14) + salt ^ mixed) == target) found = i;
        }
        return found;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (null becomes an
     * empty string) followed by a lowercase hex suffix of a 5-bit value, so the suffix is one or
     * two digits from 0 to 1f. Equal strings can land under different keys because the suffix
     * depends on registers carried from earlier elements. The LinkedHashMap keeps keys in the
     * order they were first seen.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int local = state;
        int bits = Integer.bitCount(local);
        int acc = 460158155;
        int salt = bits ^ 0x1b6d74cb;

        String[] src = arr == null ? new String[0] : arr;
        int n = Math.min(src.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hash comes from the untrimmed string while the key text is trimmed, so " a" and
            // "a" share key text but feed different values into step.
            int sh = src[i] == null ? 0 : src[i].hashCode();
            int step = salt + ((sh | acc) ^ acc & 0xc3 ^ (Integer.lowestOneBit(local) ^ salt));
            int current = state;
            int next;
            // The product wraps, so this test can go either way even when local and state are both
            // positive.
            if (local * current > local) {
                acc -= (local << (step & 0x1f)) + acc * current;
                next = step ^ local >> (current & 0x1f);
            } else {
                next = step + acc * acc;
            }
            // salt takes next minus (acc - state), tying the branch outcome into the value that
            // drives the next element's step.
            salt = next - (acc - current);
            for (int r = 0; r < 3; r++) {
                Integer.rotateLeft(local, salt & 0x1f);
            }
            acc = (local + local) * 571;
            local -= Integer.rotateLeft(acc, acc & 0x1f);

            String raw = src[i] == null ? "" : src[i].trim();
            // toHexString of a value in 0..31 gives one or two digits: 5 gives "5" and 26 gives
            // "1a". The string "x" with suffix 26 thus keys as "x1a".
            String sig = raw + Integer.toHexString((Integer.rotateLeft(acc, 8) + salt ^ local) & 0x1f);
            Integer prev = m.get(sig);
            // A missing key starts at 1, an existing one is incremented. Re-putting an existing
            // key leaves its place in the insertion-ordered map unchanged.
            m.put(sig, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Maps one int to another with no data loop. The input is XORed with state, spread by a
     * multiply, and folded with its own popcount. seed and pop16 do not change inside the loop, so
     * the four subtractions remove 4 * seed * pop16 from x, modulo 2^32.
     */
    public int mixInt(int input) {
        int mixed = state ^ input;
        Integer.bitCount(mixed);
        int x = (460158176 + mixed) * 263;
        int seed = mixed + (x ^ mixed);
        int pop16 = Integer.bitCount(x) ^ x;

        Integer.rotateLeft(x, input & 0x1f);
        for (int i = 0; i < 4; i++) {
            x -= seed * pop16;
        }

        // Parsed as (rotateLeft(pop16, 20) - x) ^ seed.
        return Integer.rotateLeft(pop16, 20) - x ^ seed;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|seed| + 1), where k is a 7-bit value in
     * 0..127 recomputed per element. The divisor is at least 1, so there is no division by zero.
     * Both factors are positive, so signs are kept, zero stays zero, and NaN and infinities pass
     * through under IEEE rules. Example: input 2.0 with k = 3 and seed = -9 gives 2.0 * 4 / 10 =
     * 0.8. A null array gives an empty result.
     */
    public double[] mixDoubles(double[] arr) {
        int local = state;
        int reversed = Integer.reverse(local);
        int acc = 460158790;
        int seed = reversed ^ 0x1b6d7746;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits. 1.0 and 2.0 both have
            // all-zero low bits, so they feed the same br.
            int br = (int) Double.doubleToLongBits(arr[i]);
            int dx = seed ^ (Integer.reverse(seed) ^ acc);
            // acc takes in br through (local + br) * 57 and a rotation of local whose distance
            // comes from dx.
            acc = acc + (local + br) * 57 + Integer.rotateRight(local, dx & 0x1f);

            int mul = dx * local;
            // mul & 3 is 0..3. Values 2 and 3 both take the last branch.
            int branch = mul & 3;
            if (branch == 0) {
                local += (acc + acc) * 149 - mul;
            } else if (branch == 1) {
                acc += Integer.reverse(acc) ^ local;
            } else {
                Integer.reverse(acc);
            }

            // Both parts are built from the updated local and acc, after the branch.
            int[] parts = {local - br, Integer.highestOneBit(local) ^ acc};
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
            }

            // seed becomes local * acc, which wraps, so the next element's dx starts from this
            // product.
            seed = local * acc;
            // Math.abs is applied after widening to double, so Integer.MIN_VALUE gives
            // 2147483648.0 and not a negative int. The divisor therefore lies between 1 and 2^31 +
            // 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 7) + seed ^ local) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Mixes n with state through two conditional rounds and a shift by n's low five bits, then
     * combines the results. Only five bits of n set the shift, so n and n + 32 shift x by the same
     * amount, though they still differ through mixed and base.
     */
    public int scrambleInt(int n) {
        int mixed = state ^ n;
        int x = Integer.reverse(mixed) ^ 0x1b6d739c;

        for (int rep = 0; rep < 2; rep++) {
            // The comparison is signed, so any negative x ^ mixed takes the first branch.
            if ((x ^ mixed) <= 460157852) {
                // x ^= bitCount(x) ^ x leaves x equal to its own popcount, a value in 0..32, for
                // the second round.
                x ^= Integer.bitCount(x) ^ x;
            } else {
                x -= (0x1b6d739c | x) ^ 0x180;
            }
        }

        int base = 460157852 + (state + 460157852) * 627;
        // Parsed as x ^ ((x << (n & 0x1f)) - ((n | base) ^ (base & 0x146))).
        int y = x ^ (x << (n & 0x1f)) - ((n | base) ^ base & 0x146);
        // Parsed as mixed ^ (rotateLeft(...) + y), where the rotated value is (reverse(y) ^ mixed)
        // - y * mixed.
        return mixed ^ Integer.rotateLeft((Integer.reverse(y) ^ mixed) - y * mixed, 14) + y;
    }

    /**
     * Folds at most a 16 by 16 corner of the matrix into one long, reading each row from its 16th
     * kept cell back to its first. A null matrix and null rows are skipped, so a null matrix, an
     * empty one and one made only of null rows all return the value of the initial registers. The
     * high word packs a mix of marker, s and local, and the low word is marker.
     */
    public long hashMatrix(int[][] matrix) {
        int local = state;
        int swapped = Integer.reverseBytes(local);
        int marker = 460158789;
        int s = swapped ^ 0x1b6d7745;

        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // This reads the same row as row. The index len - 1 - j walks from the last kept
                // column toward column 0.
                int cell = matrix[i][len - 1 - j];

                int step = marker - (local + (Integer.rotateLeft(marker, s & 0x1f) + (marker ^ marker)));
                local = (step + s) * 587 - (marker + marker) * 763 + step;
                int mix = s ^ (Integer.reverse(state) ^ marker ^ (s ^ marker));
                // Unsigned shift by the cell's low five bits. A cell of 0 or 32 makes marker -
                // marker, which sets marker to 0 at this step, while a cell of 31 subtracts only
                // marker's top bit, 0 or 1.
                marker -= marker >>> (cell & 0x1f);

                int rounds = 2;
                // rounds starts at 2 and is predecremented in the test, so the body runs exactly
                // twice.
                do {
                    int t = marker - (Integer.rotateRight(local, state & 0x1f) + state * mix);
                    marker = t - (mix - t - (local + local));
                } while (--rounds > 0);

                // cell enters again through cell * local, so a cell of 0 affects s only through
                // marker.
                s = mix - ((mix | marker) ^ mix & 0x239 ^ cell * local);
            }
        }

        // The same packing as the other long results: the high word from rotateLeft(marker, 7) -
        // s, then XORed with local, and the low word from marker masked so its sign does not
        // spread upward.
        return (long) (Integer.rotateLeft(marker, 7) - s ^ local) << 32 ^ marker & 0xffffffffL;
    }

    /**
     * Produces one character per input position, up to 64. Each character adds 32 to a 6-bit
     * value, so it lies between 32 and 95, a space through an underscore. A null or empty string
     * gives an empty string.
     */
    public String scrambleString(String v) {
        int local = state;
        int swapped = Integer.reverseBytes(local);
        int pivot = 460158591;
        int accHash = swapped ^ 0x1b6d767f;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            int current = state;
            local -= local - current;
            // The multiply binds before ^: step = pivot ^ ((state + accHash) * 511).
            int step = pivot ^ (current + accHash) * 511;
            accHash = Integer.lowestOneBit(accHash) ^ step ^ (local + accHash) * 179;
            int next = step - (local - state ^ local - step);
            pivot = next + (accHash + local - (next + accHash) * 653);

            Integer.rotateRight(local, accHash & 0x1f);
            Integer.highestOneBit(state);

            for (int t = 0; t < 4; t++) {
                pivot = local - state;
            }

            for (int k = 0; k < 3; k++) {
                int cur = state;
                pivot = pivot + (accHash + pivot + (accHash + cur) * 647) - (cur + local) * 371;
            }

            // Parsed as ((rotateLeft(pivot, 22) + accHash) ^ local) & 0x3f, then plus 32. For
            // example 0 becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(pivot, 22) + accHash ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of v in order under a caller seed. The seed is XORed with
     * state, so one seed gives different hashes under different states. Each character first faces
     * one of four register updates chosen by the low bits of pivot + acc, then is folded into mix.
     * Null and empty input return the same value, built only from the initial registers.
     */
    public int hashStringSeeded(String v, int seed) {
        int acc = seed ^ state;
        int selector = Integer.bitCount(acc);
        int pivot = 460158380;
        int mix = selector ^ 0x1b6d75ac;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // + binds before &, so branch is the low two bits of pivot + acc and always lies in
            // 0..3.
            int branch = pivot + acc & 3;
            if (branch == 0) {
                pivot += Integer.rotateLeft(mix, acc & 0x1f);
            } else if (branch == 1) {
                acc += (acc + mix) * 731 - (mix >>> (mix & 0x1f));
            } else if (branch == 2) {
                acc -= Integer.rotateRight(acc, mix & 0x1f);
            } else if (branch == 3) {
                acc -= (acc << (acc & 0x1f)) + acc * acc;
            } else {
                pivot -= (mix | pivot) ^ mix & 0x2ac;
            }

            // The character enters only here, through c ^ acc added to mix.
            mix += (c ^ acc) + (pivot - pivot);
            int t = acc ^ (mix + pivot ^ state + acc);
            for (int j = 0; j < 2; j++) {
                // pivot is shifted arithmetically by t's low five bits. The loop also feeds pivot
                // back into t, so the second round uses a t changed by the first.
                pivot -= (pivot >> (t & 0x1f)) + (t ^ pivot);
                t += pivot * pivot;
            }
            // The rotation distance is pivot's own low bits. With pivot & 0x1f equal to 0 the
            // value is unchanged.
            acc = Integer.rotateRight(pivot, pivot & 0x1f);
        }

        return Integer.rotateLeft(pivot, 12) + mix ^ acc;
    }

    /**
     * Derives an int for each of up to 32 inputs, carrying prev and local forward, then
     * selection-sorts the results by the descending flag. Null gives an empty array and values
     * past index 31 are ignored.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int local = state;
        int sel = Integer.bitCount(local);
        int prev = 460157905;
        int seed = sel ^ 0x1b6d73d1;

        int[] arr = values == null ? new int[0] : values;
        int n = Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int t = 0; t < n; t++) {
            // parts is rebuilt for each element. The XOR loop folds seed - parts[i] for all four
            // into m, so m depends on v through parts[3].
            int[] parts = new int[4];
            int v = arr[t];
            int base = local ^ ((state | seed) ^ seed & 0xa6);
            int m = prev - (base + prev);
            parts[0] = m ^ seed;
            parts[1] = base + m;
            parts[2] = seed >>> (seed & 0x1f);
            // Parsed as (seed | v) ^ (seed & 0x131). This is one of two places where v enters; the
            // other is the base term in prev.
            parts[3] = (seed | v) ^ seed & 0x131;
            for (int i = 0; i < 4; i++) {
                m ^= seed - parts[i];
            }
            prev = m - seed + (m + seed) - ((base | v) ^ base & 0x240);
            // local for the next element takes in prev and its own arithmetic shift, so every
            // output depends on all earlier inputs.
            local = base - ((prev ^ seed) + (prev >> (prev & 0x1f)));
            res[t] = Integer.rotateLeft(prev, 26) + seed ^ local;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // The same selection sort as in sortInts, with strict comparison so ties cause no
            // swap.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (res[j] > res[best]) : (res[j] < res[best]);
                if (better) best = j;
            }
            if (best != i) {
                int tmp = res[i];
                res[i] = res[best];
                res[best] = tmp;
            }
        }
        return res;
    }

    /**
     * Hashes up to the first 64 characters, reading from the last kept one back to the first,
     * under a seed XORed with state. start, pivot and mixed change per character and are joined at
     * the end. Null and empty input give the same value.
     */
    public int hashChars(String v, int seed) {
        int mixed = seed ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int pivot = 460158623;
        int start = swapped ^ 0x1b6d769f;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            start -= Integer.highestOneBit(pivot) ^ start;

            for (int r = 0; r < 2; r++) {
                int t = pivot - (pivot + c);
                // Parsed as t ^ (highestOneBit(t) ^ start ^ (reverse(state) ^ start)). The two
                // start terms cancel, so this round's pivot depends on t and state.
                pivot = t ^ (Integer.highestOneBit(t) ^ start ^ (Integer.reverse(state) ^ start));
            }

            // Parsed as ((pivot & 0x1d9) ^ (pivot | start)) - (start - mixed).
            pivot = (pivot & 0x1d9 ^ (pivot | start)) - (start - mixed);
            mixed ^= mixed - start;
        }
        // ^ binds looser than the rotate call, so the result is rotateLeft(pivot, 3) ^ mixed ^
        // start.
        return Integer.rotateLeft(pivot, 3) ^ mixed ^ start;
    }

    /**
     * Cuts the first 64 characters of v into consecutive pieces. Each character is appended to the
     * current piece, and the piece closes when a 2-bit value from the changing registers is zero.
     * Joining the pieces gives back those 64 characters in order. No piece is empty, and a null or
     * empty string yields an empty list.
     */
    public List<String> splitChunks(String v) {
        int local = state;
        int reversed = Integer.reverse(local);
        int acc = 460158248;
        int salt = reversed ^ 0x1b6d7528;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int step = salt + (acc - local - (salt + acc));
            salt = step - (state ^ step ^ local - local);

            int current = state;
            // salt + current <= salt holds when state is zero, when state is negative and the sum
            // does not wrap, or when state is positive and the sum wraps past Integer.MAX_VALUE.
            if (salt + current <= salt) {
                salt += (Integer.bitCount(salt) ^ local) + (acc >> (acc & 0x1f));
            } else {
                acc -= ((acc | current) ^ acc & 0x3d9) - current * local;
            }

            // local is added to a rotation of itself by its own low five bits. A zero local stays
            // zero.
            local += Integer.rotateLeft(local, local & 0x1f);
            for (int k = 0; k < 2; k++) {
                salt += state * local;
            }
            acc = Integer.lowestOneBit(state) ^ local;

            cur.append(c);
            // Only the value 0 of this 2-bit result closes the piece. The other three leave it
            // open for the next character.
            int breaker = ((Integer.rotateLeft(acc, 5) ^ local ^ salt) & 3);
            if (breaker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece so trailing characters are kept. The length check keeps an
        // empty piece out when the last character already closed one.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns up to 64 longs, none when count is zero or negative. The high word comes from salt
     * and acc. Because & binds before ^, the low word of every element is the literal 460158830
     * masked to 32 bits.
     */
    public List<Long> generateSeries(int count) {
        int acc = state ^ count;
        int salt = Integer.reverseBytes(acc) ^ 0x1b6d776e;

        List<Long> out = new ArrayList<>();
        int max = Math.max(0, count);
        int limit = Math.min(64, max);
        for (int i = 0; i < limit; i++) {
            // Parsed as acc - ((acc >> (salt & 0x1f)) + (salt ^ 0x1b6d776e)) +
            // rotateRight(460158830, 14).
            int step = acc - ((acc >> (salt & 0x1f)) + (salt ^ 0x1b6d776e)) + Integer.rotateRight(460158830, 14);
            int current = state;
            acc = step + ((460158830 + current) * 47 + (salt - 460158830));
            // A signed test on a wrapped product, so either branch can occur. The else branch
            // changes salt, which both the next step and the high word read.
            if (salt * 460158830 <= 460158830) {
                acc ^= (current + salt) * 609;
            } else {
                salt ^= salt + 460158830;
            }

            out.add((long) (Integer.rotateLeft(460158830, 14) - salt ^ acc) << 32 ^ 460158830 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives two offsets, r5 and r2, from a, b and state, and adds their low bytes plus 1 to |a|
     * and |b|. It then returns the gcd of the two sums XORed with a mix of the registers. Widening
     * to long before Math.abs turns Integer.MIN_VALUE into 2147483648. The +1 makes both operands
     * at least 1, so Euclid's loop ends and never divides by zero.
     */
    public long gcdMix(int a, int b) {
        int r1 = a ^ b ^ state;
        int bits = Integer.bitCount(r1);
        int r2 = 460157952;
        int r4 = bits ^ 0x1b6d7400;
        int r5 = 1067631616 + r1;
        // Parsed as ((r4 | 0x1b6d7400) ^ (r4 & 0x1dc)) & 3, which is 0..3. Values 2 and 3 share
        // the last branch.
        int branch = ((r4 | 0x1b6d7400) ^ r4 & 0x1dc) & 3;
        if (branch == 0) {
            r5 -= state + r5 + r4 * r4;
        } else if (branch == 1) {
            r2 = (Integer.reverseBytes(r5) ^ r5) + (r1 + 1527789568) * 339;
        } else {
            r4 ^= (r5 >>> (r4 & 0x1f)) + r4 * 460157952;
        }
        int folded = r4 ^ r4 ^ r4;
        // delta is folded minus folded squared, wrapping. The loop below subtracts
        // (bitCount(state) ^ delta) from r2 twice.
        int delta = folded - folded * folded;
        for (int i = 0; i < 2; i++) {
            r2 -= Integer.bitCount(state) ^ delta;
        }

        // Euclid's gcd
        long x = Math.abs((long) a) + (r5 & 0xff) + 1L;
        // The offsets keep only the low 8 bits of the registers, so each sum exceeds |a| or |b| by
        // 1 to 256. Worked Euclid run: x = 13 and y = 19 give remainders 13, 6, 1, 0, leaving x =
        // 1.
        long y = Math.abs((long) b) + (r2 & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // + binds before ^, so the mix is r5 ^ (rotateLeft(r2, 16) + delta). It is an int,
        // sign-extended when XORed with the long, so a negative mix sets all 32 high bits of the
        // result.
        return x ^ (r5 ^ Integer.rotateLeft(r2, 16) + delta);
    }

    /**
     * Combines a, b and state into one int. The opening XOR treats a and b alike, but a enters
     * pivot again later, so mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ state;
        int denominator = Integer.reverseBytes(mixed);
        int point = 460158619;
        int salt = denominator ^ 0x1b6d769b;
        int mul = 3;
        // mul runs 3, 2, 1, and each value is compared with (mixed | mixed) ^ (mixed & 0x317). On
        // a miss, point adds itself shifted right by mul, by 3, then 2, then 1.
        do {
            if (((mixed | mixed) ^ mixed & 0x317) == mul) {
                salt -= point + point + (Integer.reverse(mixed) ^ point);
            } else {
                point += point >>> (mul & 0x1f);
            }
        } while (--mul > 0);

        // Four rounds where mixed and salt feed each other. salt ^= salt * mixed uses the mixed
        // just updated in the same round.
        for (int loop = 0; loop < 4; loop++) {
            mixed -= (state + salt) * 461 ^ point * salt;
            salt ^= salt * mixed;
        }

        int pivot = (Integer.reverse(point) ^ point) - (point + a) * 137;
        int peak = mixed - (state ^ pivot);

        // The expression before ^ is rotateLeft(pivot, 4) + (salt + (a + pivot) * 385), since
        // point - point is 0. The whole sum is XORed with peak.
        return Integer.rotateLeft(pivot, 4) + (salt + (point - point) + (a + pivot) * 385) ^ peak;
    }

    /**
     * Runs one mixing round per character position among the first 64, under a seed XORed with
     * state. Each round folds three alternatives into acc, updates mixed by one of two rules, and
     * advances pivot. A null or empty string returns a value built from the initial registers.
     */
    public int digestString(String v, int seed) {
        int mixed = seed ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int pivot = 460158190;
        int acc = swapped ^ 0x1b6d74ee;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);

            int shift = pivot & 0x1f;
            // alts is built once per round from the registers as they stand before this round's
            // updates, so the changes to acc inside the following loop do not alter the remaining
            // alternatives.
            int[] alts = {(acc + pivot) * 259, mixed >> shift, (state + pivot) * 601};

            for (int j = 0; j < 3; j++) {
                acc ^= (Integer.reverseBytes(mixed) ^ mixed) - (alts[j] + acc) * 861;
            }

            // An unsigned shift never exceeds a non-negative pivot, so this branch runs only when
            // pivot is negative and acc & 0x1f is nonzero.
            if (pivot >>> (acc & 0x1f) > pivot) {
                mixed ^= (pivot ^ acc) + (mixed + mixed);
            } else {
                mixed -= mixed >> shift ^ (acc ^ pivot);
            }

            int current = state;
            pivot += acc + current - Integer.rotateLeft(mixed, current & 0x1f);
            // Parsed as (mixed - ((acc | pivot) ^ (acc & 0x21c) ^ ((acc + mixed) * 799))) ^ acc.
            mixed = mixed - ((acc | pivot) ^ acc & 0x21c ^ (acc + mixed) * 799) ^ acc;
        }

        return Integer.rotateLeft(pivot, 6) - acc ^ mixed;
    }

    /**
     * Creates a new ScrambleCodec on each call and runs v through its mixIntAlt. That output is
     * then mixed with state through a fixed sequence of steps with no loop.
     */
    public int mixWithCodec(int v) {
        ScrambleCodec core = new ScrambleCodec();
        int coreOut = core.mixIntAlt(v);
        int tmp = state ^ coreOut;
        int seedLocal = Integer.reverseBytes(tmp) ^ 0x1b6d73bf;
        int mIdx = seedLocal + (((state | seedLocal) ^ seedLocal & 0xf6) + tmp * seedLocal);
        // Parsed as tmp - ((reverse(mIdx) ^ 0x1b6d73bf) + ((coreOut | 0x1b6d73bf) ^ 0x231)), so
        // the codec output enters both through tmp and directly.
        int dBucket = tmp - ((Integer.reverse(mIdx) ^ 0x1b6d73bf) + ((coreOut | 0x1b6d73bf) ^ 0x231));
        // The unsigned shift and the rotation use distances from different registers, so
        // stageDelta mixes two views of dBucket.
        int stageDelta = (dBucket >>> ((state + dBucket ^ 0x1b6d73bf) & 0x1f)) - Integer.rotateLeft(dBucket, mIdx & 0x1f);
        int current = state;
        int aKey = mIdx - (stageDelta + mIdx + (mIdx + current) * 17);
        int bKey = dBucket ^ (current + aKey) * 499 - (Integer.bitCount(stageDelta) ^ aKey);
        return Integer.rotateLeft(stageDelta, 3) - aKey ^ bKey;
    }

    /**
     * The same gcd scheme as gcdMix, with t1 and t2 giving the offsets: |a| + (t1 & 0xff) + 1 and
     * |b| + (t2 & 0xff) + 1. Example: a = 6 and b = -4 with low bytes 3 and 1 give x = 10 and y =
     * 6, and gcd 2 is then XORed with the mix.
     */
    public long pairGcdHash(int a, int b) {
        int acc = Integer.reverse(a ^ b ^ state) ^ 0x1b6d76cf;

        int t1 = Integer.rotateLeft(acc, a & 0x1f) - (0x1b6d76cf ^ a);
        int t2 = 460158671 >>> (t1 & 0x1f);
        // t1 ^ t1 cancels, so t3 is acc ^ (t1 + a). The + binds before the last ^.
        int t3 = acc ^ (t1 ^ t1 ^ t1 + a);
        for (int i = 0; i < 4; ++i) {
            // ^ binds looser than * and >>, so this is t2 ^= (state * t3) ^ (t2 >> (t3 & 0x1f)).
            // t3 then takes in the new t2, so the next round sees it.
            t2 ^= state * t3 ^ t2 >> (t3 & 0x1f);
            t3 ^= t2;
        }
        long x = Math.abs((long) a) + (t1 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t2 & 0xff) + 1L;
        long t;
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        return x ^ (t1 ^ Integer.rotateLeft(t2, 21) - t3);
    }

    /**
     * Has the same output shape as mixDoubles: each of up to 32 elements is multiplied by k + 1
     * and divided by |mix| + 1, with k in 0..127 and a divisor of at least 1. A null input gives
     * an empty array. The registers advance before each element's factor is drawn.
     */
    public double[] scaleDoubles(double[] arr) {
        int local = state;
        int bits = Integer.bitCount(local);
        int seedLocal = 460158612;
        int mix = bits ^ 0x1b6d7694;

        double[] safe = arr == null ? new double[0] : arr;
        int cnt = Math.min(safe.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            Double.doubleToLongBits(safe[i]);
            mix -= (local + local) * 951 - (mix << (state & 0x1f));
            int rot = Integer.rotateLeft(local, seedLocal & 0x1f) + Integer.rotateRight(local, mix & 0x1f);
            // rot ^ rot is 0, so local becomes reverse(state) each element before the branch
            // below.
            local = Integer.reverse(state) ^ rot ^ rot;

            // A signed comparison of a rotated mix against seedLocal. In the else branch seedLocal
            // grows by seedLocal - state, which changes both later rotation distances and the
            // final factor.
            if (Integer.rotateRight(mix, seedLocal & 0x1f) <= seedLocal) {
                local += Integer.reverseBytes(local) ^ local;
            } else {
                seedLocal += seedLocal - state;
            }

            out[i] = safe[i] * (((Integer.rotateLeft(seedLocal, 30) ^ local ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * The same scaling contract as mixDoubles, with salt as the divisor register: each element is
     * multiplied by k + 1, k in 0..127, and divided by |salt| + 1. Registers carry over between
     * elements, so equal inputs at different positions can scale differently.
     */
    public double[] transformDoubles(double[] arr) {
        int local = state;
        int reversed = Integer.reverse(local);
        int acc = 460158678;
        int salt = reversed ^ 0x1b6d76d6;

        double[] src = arr == null ? new double[0] : arr;
        int n = Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);
            salt += local - acc;
            int mix = local + ((Integer.bitCount(state) ^ salt) + (salt + local) * 431);
            // Parsed as acc + ((salt | mix) ^ (salt & 0x3bb)).
            int pivot = acc + ((salt | mix) ^ salt & 0x3bb);
            int j = 4;
            do {
                // j counts 4, 3, 2, 1. The first branch needs pivot - j to equal salt exactly.
                // Otherwise mix -= pivot + mix sets mix to -pivot.
                if (pivot - j == salt) {
                    salt ^= state * mix ^ (salt ^ salt);
                } else {
                    mix -= pivot + mix;
                }
            } while (--j > 0);
            // Parsed as mix ^ (salt - mix).
            local = mix ^ salt - mix;
            acc = pivot ^ (pivot * salt ^ salt - pivot);

            out[i] = src[i] * (((Integer.rotateLeft(acc, 24) - salt ^ local) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-digit hex
     * suffix in 0..1f. It follows the same rules as countStrings: null becomes an empty string,
     * equal strings can get different suffixes, and keys keep first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int local = state;
        int reversed = Integer.reverse(local);
        int acc = 460158397;
        int salt = reversed ^ 0x1b6d75bd;

        String[] src = arr == null ? new String[0] : arr;
        int cnt = Math.min(src.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int khash = src[i] == null ? 0 : src[i].hashCode();
            int current = state;
            int step = salt - (salt + current + (acc - khash));
            // Parsed as acc += ((khash | acc) ^ (acc & 0x349)) ^ rotateLeft(local, state & 0x1f).
            // The string hash enters here and in step.
            acc += (khash | acc) ^ acc & 0x349 ^ Integer.rotateLeft(local, current & 0x1f);

            // * binds before &, so branch is the low two bits of (acc + step) * 965, always 0..3.
            int branch = (acc + step) * 965 & 3;
            if (branch == 0) {
                local = state * step;
            } else if (branch == 1) {
                acc ^= step - state - (step ^ local);
            } else if (branch == 2) {
                acc -= (local << (state & 0x1f)) + (state ^ local);
            } else if (branch == 3) {
                acc -= local + step;
            } else {
                local ^= ((step | local) ^ step & 0x1ec) - (state ^ step);
            }

            // Parsed as salt = step ^ (local - step) ^ (local * acc) ^ acc.
            salt = step ^ local - step ^ local * acc ^ acc;
            String rawk = src[i] == null ? "" : src[i].trim();
            String sigh = rawk + Integer.toHexString((Integer.rotateLeft(acc, 25) + salt ^ local) & 0x1f);
            Integer old = res.get(sigh);
            res.put(sigh, old == null ? 1 : old + 1);
        }
        return res;
    }

    /**
     * Combines a, b and state into an int. a also sets a shift width and serves as a comparison
     * threshold, so the result is not symmetric in its arguments.
     */
    public int mixIntPair(int a, int b) {
        int m = b ^ a ^ state;
        int t = Integer.bitCount(m) ^ 0x1b6d73a5;
        // Parsed as 0x1b6d73a5 ^ ((state + t) * 351 + (m + m) * 45).
        int vv = 0x1b6d73a5 ^ (state + t) * 351 + (m + m) * 45;

        int tt = vv - (vv >> (m & 0x1f));
        int jj = 3;
        do {
            // t - state <= t holds when subtracting state does not make t larger after wrapping,
            // for example when state is 0, or positive with no underflow.
            if (t - state <= t) {
                t ^= Integer.lowestOneBit(tt) ^ tt ^ (m + tt) * 539;
            } else {
                // tt takes t minus the loop counter, 3, 2 or 1, depending on the round.
                tt = t - jj;
            }
        } while (--jj > 0);

        int shift = a & 0x1f;
        int wr = m + (m << shift ^ (Integer.bitCount(m) ^ tt)) - Integer.rotateRight(tt, shift);
        int q = t ^ wr >>> (wr & 0x1f);
        // A signed comparison with a decides whether tt or wr is recomputed. The other keeps its
        // value for the final XOR.
        if (Integer.rotateLeft(wr, state & 0x1f) > a) {
            tt = Integer.rotateLeft(q, q & 0x1f) + (a * tt ^ (q + a) * 39 ^ tt);
        } else {
            wr = (a + q) * 55;
        }

        return Integer.rotateLeft(tt, 3) ^ wr ^ q;
    }

    /**
     * Emits up to 64 characters, one per input position, each in 32..95 as a 6-bit value plus 32.
     * The registers start from state's popcount and a fixed constant. A null or empty string gives
     * an empty string.
     */
    public String scrambleText(String v) {
        int local = state;
        int bits = Integer.bitCount(local);
        int pivot = 460158579;
        int mask = bits ^ 0x1b6d7673;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            int current = state;
            pivot = mask - current + (pivot + current);
            int shift = pivot & 0x1f;
            int step = mask + (Integer.rotateRight(mask, shift) ^ state * local);
            // Rotating by 0 leaves local unchanged, so this is a plain signed comparison of local
            // with pivot.
            if (Integer.rotateRight(local, 0) < pivot) {
                local = (local ^ pivot) + (step + step);
            } else {
                step -= Integer.rotateLeft(pivot, shift);
            }
            mask = step - Integer.rotateLeft(pivot, state & 0x1f);
            // & binds before ^ and ^ before |: local += (mask | mask) ^ (mask & 0x4a).
            local += (mask | mask) ^ mask & 0x4a;
            for (int j = 0; j < 2; j++) {
                pivot ^= Integer.rotateRight(local, state & 0x1f);
            }

            // The same character mapping as scrambleString, with the 6-bit value from
            // (rotateLeft(pivot, 2) + mask) ^ local.
            sb.append((char) (((Integer.rotateLeft(pivot, 2) + mask ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Places up to 32 ints into slots 0..14, storing v ^ salt rather than v, where salt is that
     * element's value after its update. Slots appear in the map in the order first used, and each
     * list keeps input order. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int local = state;
        int reversed = Integer.reverse(local);
        int acc = 460158609;
        int salt = reversed ^ 0x1b6d7691;

        int[] src = arr == null ? new int[0] : arr;
        int n = Math.min(src.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            acc -= local * local;

            for (int r = 0; r < 4; r++) {
                // This exact-equality test on a wrapped product selects the rare branch. The
                // common path updates local from acc on each of the four rounds.
                if ((state + salt) * 615 == salt) {
                    salt += acc * salt;
                } else {
                    local = (acc ^ local) - (local + acc);
                }
            }

            int idx = salt + (state ^ local);
            int nIterations = 2;
            do {
                int left;
                int right;
                // Parsed as ((idx | local) ^ (idx & 0x1f)) < 22. The comparison is signed, so
                // negative results take the first branch.
                if (((idx | local) ^ idx & 0x1f) < 22) {
                    left = acc | v;
                    right = acc & 0x2d8;
                } else {
                    left = Integer.lowestOneBit(nIterations) ^ idx;
                    right = state ^ local;
                }
                acc ^= left ^ right;
            } while (--nIterations > 0);

            salt = idx + ((Integer.reverse(v) ^ local) + (idx ^ acc)) - (acc + local - Integer.rotateLeft(acc, state & 0x1f));

            // Masking with 0x7fffffff clears the sign bit before %, so the slot is never negative.
            // For example -5 masks to 2147483643, which leaves 3 modulo 15, where -5 % 15 would be
            // -5.
            int slot = ((Integer.rotateLeft(acc, 12) + salt ^ local) & 0x7fffffff) % 15;

            List<Integer> lst = buckets.get(slot);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(slot, lst);
            }
            // The stored value is XORed with the salt computed for this element, so the list does
            // not contain the inputs as given.
            lst.add(v ^ salt);
        }
        return buckets;
    }

    /**
     * The same gcd scheme with lo and hi giving the low-byte offsets to |a| and |b|. The result is
     * the gcd XORed with lo ^ (rotateLeft(hi, 5) - c), sign-extended to long.
     */
    public long gcdHashLong(int a, int b) {
        int mixed = a ^ b ^ state;
        int c = Integer.reverse(mixed) ^ 0x1b6d75d0;
        int hi = 0x1b6d75d0 ^ mixed + 460158416;
        // Parsed as mixed + ((c | a) ^ (c & 0x171)).
        int mixA = mixed + ((c | a) ^ c & 0x171);

        for (int r = 0; r < 3; r++) {
            hi += (state | c) ^ c & 0x16c;
            mixA ^= mixA - mixA;
        }

        // parts is computed from mixA, c and hi as they stand after the loop. hi then changes in
        // each of the three folds while parts stays fixed.
        int[] parts = {c << (mixA & 0x1f), Integer.reverseBytes(mixA) ^ mixA, hi + c};
        for (int k = 0; k < 3; k++) {
            hi -= (parts[k] ^ hi) + (hi ^ mixA);
        }
        // Parsed as mixA ^ ((mixA * c) ^ (hi - state)).
        int lo = mixA ^ (mixA * c ^ hi - state);

        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;
        long m;
        while (y != 0) {
            m = x % y;
            x = y;
            y = m;
        }
        return x ^ (lo ^ Integer.rotateLeft(hi, 5) - c);
    }

    /**
     * Reads up to 64 characters from the last kept one back to the first and emits one character
     * in 32..95 for each, so the first output character belongs to the last input character. Each
     * character enters through c * acc and then steers which of four updates runs.
     */
    public String encodeChars(String v) {
        int local = state;
        int bits = Integer.bitCount(local);
        int pivot = 460158566;
        int acc = bits ^ 0x1b6d7666;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int current = state;
            // Parsed as local ^ ((local + current) - c * acc).
            int step = local ^ local + current - c * acc;
            // The branch is the low two bits of reverse(state) ^ step, so it changes with each
            // character through step.
            int branch = (Integer.reverse(current) ^ step) & 3;
            if (branch == 0) {
                pivot += step;
            } else if (branch == 1) {
                step += pivot - step;
            } else if (branch == 2) {
                step += (step + step) * 971;
            } else {
                acc ^= acc ^ pivot ^ acc << (acc & 0x1f);
            }
            int next = pivot - pivot + (step + acc);
            // local becomes next XORed with itself rotated by state's low five bits. With that
            // distance 0, local is 0.
            local = Integer.rotateRight(next, state & 0x1f) ^ next;
            acc ^= state + local + (acc ^ acc);

            sb.append((char) (((Integer.rotateLeft(pivot, 7) + acc ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 cells each, read from right to left, into a long. Null rows
     * are skipped, and a null matrix returns the initial registers packed. The high word mixes
     * pivot, marker and src, and the low word is pivot.
     */
    public long hashMatrixRows(int[][] matrix) {
        int marker = state;
        int bits = Integer.bitCount(marker);
        int pivot = 460158659;
        int src = bits ^ 0x1b6d76c3;

        int rowLimit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowLimit; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int m = Math.min(r.length, 16);
            for (int j = 0; j < m; j++) {
                // buf is filled from the marker that enters the cell. Each k-loop round reassigns
                // marker without reading it, so after the loop marker equals ((src + src) * 669) ^
                // (buf[2] * tmp).
                int[] buf = new int[3];
                int v = matrix[i][m - 1 - j];
                int tmp = pivot ^ ((marker | pivot) ^ marker & 0xd5 ^ pivot + pivot);
                buf[0] = marker * v;
                buf[1] = marker * tmp;
                buf[2] = marker + tmp;
                for (int k = 0; k < 3; k++) {
                    marker = (src + src) * 669 ^ buf[k] * tmp;
                }
                int next = marker + (tmp ^ src ^ (src ^ src));
                pivot = tmp ^ Integer.rotateRight(tmp, state & 0x1f);
                src -= (src + pivot) * 511 - (pivot << (state & 0x1f));
                // The cell value v enters a second time here, through pivot - v.
                marker = next - (pivot - v ^ Integer.rotateLeft(next, src & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(pivot, 2) ^ marker ^ src) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Uses the same cut-and-flush scheme as splitChunks, over the first 64 characters in order.
     * The cut test is bit 2 of a mixed value, and c enters the registers through the branch choice
     * (mixer + c) * 601 & 3. Joining the pieces gives back the kept characters, and no piece is
     * empty.
     */
    public List<String> splitTokens(String v) {
        int local = state;
        int swapped = Integer.reverseBytes(local);
        int pivot = 460158488;
        int mixer = swapped ^ 0x1b6d7618;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Parsed as local ^ (rotateRight(mixer, pivot & 0x1f) - (reverseBytes(mixer) ^
                // pivot)).
                int step = local ^ Integer.rotateRight(mixer, pivot & 0x1f) - (Integer.reverseBytes(mixer) ^ pivot);
                // j is 0 then 1, so the step * j term adds nothing in the first round and step in
                // the second.
                local = step + (step * j + (mixer + step) * 185);
            }
            int current = state;
            int base = pivot + (local ^ current);
            int next = base ^ local - mixer - (base + mixer);
            mixer += local * next + (local + local);
            pivot = next - (mixer - current);

            int branch = (mixer + c) * 601 & 3;
            if (branch == 0) {
                mixer -= (local ^ local) - (mixer << (current & 0x1f));
            } else if (branch == 1) {
                local -= (mixer >>> (local & 0x1f)) - (mixer ^ mixer);
            } else if (branch == 2) {
                local += mixer >> (local & 0x1f) ^ ((pivot | local) ^ pivot & 0x358);
            } else {
                mixer = Integer.rotateLeft(pivot, mixer & 0x1f);
            }

            cur.append(c);
            // Masking with 4 tests bit 2 alone, and the piece closes when that bit is clear.
            if (((Integer.rotateLeft(pivot, 22) - mixer ^ local) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Last-hit search like indexOfMixed: up to 32 elements are mixed into v0, salt and y0, and pos
     * takes i whenever the derived test equals target. -1 means no hit, and a null or empty array
     * gives -1.
     */
    public int searchIndexAlt(int[] arr, int target) {
        int y0 = state ^ target;
        int reversed = Integer.reverse(y0);
        int v0 = 460157886;
        int salt = reversed ^ 0x1b6d73be;

        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);
        int pos = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int e = in[i];
            v0 += Integer.highestOneBit(y0) ^ y0;
            parts[0] = e * v0;
            parts[1] = (salt + v0) * 61;
            for (int k = 0; k < 2; k++) {
                // salt drops by v0 shifted by each part's low five bits. The element e reaches
                // salt only through parts[0].
                salt -= v0 >> (parts[k] & 0x1f);
            }
            int shift = salt & 0x1f;
            y0 -= Integer.rotateRight(v0, shift) - Integer.rotateRight(y0, shift);
            salt += Integer.rotateRight(salt, shift);
            // Parsed as (rotateLeft(v0, 4) - salt) ^ y0.
            int test = Integer.rotateLeft(v0, 4) - salt ^ y0;
            if (test == target) pos = i;
        }
        return pos;
    }

    /**
     * Walks up to the first 32 ints from index n - 1 down to 0, so map keys and list entries
     * follow reverse input order. Slots are 0..5. Each list holds e ^ m, using the m left after
     * the four rounds.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int local = state;
        int reversed = Integer.reverse(local);
        int p = 460158306;
        int m = reversed ^ 0x1b6d7562;

        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);

        Map<Integer, List<Integer>> m2 = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int e = in[n - 1 - i];
            // Parsed as m ^ (p >> (p & 0x1f)).
            int step = m ^ p >> (p & 0x1f);
            // (local | local) ^ (local & 0x35c) clears local's bits in 0x35c, and p then adds p *
            // e, so e enters p multiplied.
            p ^= ((local | local) ^ local & 0x35c) + p * e;
            int high = Integer.highestOneBit(e) ^ step;
            int shift = step & 0x1f;
            local = high - (local >>> shift);
            int rotated = Integer.rotateRight(local, shift);
            int eShift = e & 0x1f;
            int t = step - (rotated ^ p >>> eShift);
            m = t + (Integer.rotateLeft(t, state & 0x1f) - (t - local));
            for (int j = 0; j < 4; j++) {
                // + binds before ^, so m = rotateRight(m, eShift) ^ (local + e).
                m = Integer.rotateRight(m, eShift) ^ local + e;
                local ^= Integer.rotateLeft(m, p & 0x1f) + (m + m);
            }
            // The sign bit is cleared before % 6, which keeps the slot in 0..5.
            int idx = ((Integer.rotateLeft(p, 15) + m ^ local) & 0x7fffffff) % 6;

            List<Integer> lst = m2.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                m2.put(idx, lst);
            }
            lst.add(e ^ m);
        }
        return m2;
    }

    /**
     * Returns up to 64 longs, none when count is zero or negative. The loop index i enters f
     * directly, so each element depends on its position as well as on the registers carried from
     * earlier elements.
     */
    public List<Long> generateLongList(int count) {
        int idx = state ^ count;
        int swapped = Integer.reverseBytes(idx);
        int right = 460158236;
        int salt = swapped ^ 0x1b6d751c;
        List<Long> res = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            // Parsed as right - ((idx | i) ^ (idx & 0x299) ^ ((salt + i) * 565)).
            int f = right - ((idx | i) ^ idx & 0x299 ^ (salt + i) * 565);
            int f2 = f ^ Integer.highestOneBit(salt) ^ ((f | salt) ^ f & 0x111);
            int shift = f2 & 0x1f;
            for (int k = 0; k < 4; k++) {
                // The same value is XORed into idx four times, but idx also appears on the right,
                // so each round uses the idx left by the one before.
                idx ^= f2 + salt + (idx - state);
            }
            salt = Integer.rotateRight(f2, shift);
            int rounds = 2;
            do {
                // A signed comparison of a wrapped difference. The else branch multiplies salt by
                // idx, which sends salt to 0 when idx is 0.
                if (idx - salt < f2) {
                    int current = state;
                    salt -= (idx << (current & 0x1f)) - current * salt;
                } else {
                    salt *= idx;
                }
            } while (--rounds > 0);
            right = f2 + (salt * f2 ^ (f2 + idx) * 239);
            // The high word comes from (rotateLeft(right, 1) + salt) ^ idx, and the low word is
            // right masked to 32 bits.
            res.add((long) (Integer.rotateLeft(right, 1) + salt ^ idx) << 32 ^ right & 0xffffffffL);
        }
        return res;
    }

    /**
     * The same gcd scheme, with acc and acc2 giving the low-byte offsets to |a| and |b|. The
     * returned long is the gcd XORed with acc ^ rotateLeft(acc2, 27) ^ d, sign-extended.
     */
    public long gcdMixLong(int a, int b) {
        int seed = a ^ b ^ state;
        int s2 = Integer.reverseBytes(seed) ^ 0x1b6d7440;
        // Parsed as (seed ^ ((seed ^ a) - (460158016 - state))) + (460158016 + s2).
        int acc = (seed ^ (seed ^ a) - (460158016 - state)) + (460158016 + s2);
        int rhs = Integer.rotateLeft(460158016, s2 & 0x1f);
        int current = state;
        int d = s2 - ((s2 + a) * 837 - (acc - (460158016 - (rhs - (s2 ^ current)))));
        int pivot = d * acc ^ (d ^ d);
        int acc2 = pivot + (Integer.rotateRight(acc, current & 0x1f) + (pivot - d));
        Integer.highestOneBit(acc);
        for (int i = 0; i < 4; i++) {
            acc ^= (state + acc2) * 157 + Integer.rotateRight(d, d & 0x1f);
        }

        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc2 & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (acc ^ Integer.rotateLeft(acc2, 27) ^ d);
    }

    /**
     * Folds up to 16 rows of up to 16 cells, read from left to right, into a long. Null rows are
     * skipped, and the high word mixes acc, sh and local with acc in the low word. A null matrix
     * returns the initial registers packed.
     */
    public long hashRows(int[][] matrix) {
        int local = state;
        int swapped = Integer.reverseBytes(local);
        int acc = 460158693;
        int sh = swapped ^ 0x1b6d76e5;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // The cell enters only through matrix[i][j] ^ local, inside m.
                int m = acc + ((sh + acc) * 185 + (matrix[i][j] ^ local));
                sh += (m | sh) ^ m & 0x10e;

                for (int k = 0; k < 2; k++) {
                    // The comparison is signed, so any negative m ^ local takes the first branch.
                    if ((m ^ local) <= 27) {
                        local -= sh ^ local;
                    } else {
                        m -= local ^ local ^ state * local;
                    }
                }

                int rounds = 4;
                do {
                    // (x ^ local) == local holds only when x is 0, and reverseBytes(m) is 0 only
                    // when m is 0. This branch therefore needs m to be zero.
                    if ((Integer.reverseBytes(m) ^ local) == local) {
                        local -= Integer.bitCount(local) ^ m;
                    } else {
                        sh ^= Integer.rotateLeft(local, sh & 0x1f);
                    }
                } while (--rounds > 0);

                local ^= sh - local - (sh - state);
                // Parsed as rotateRight(sh, local & 0x1f) ^ (m >>> (sh & 0x1f)).
                acc = Integer.rotateRight(sh, local & 0x1f) ^ m >>> (sh & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) - sh ^ local) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The same gcd scheme with m1 and p giving the offsets. The gcd is XORed with m1 ^
     * rotateLeft(p, 9) ^ fin.
     */
    public long gcdMixSecond(int a, int b) {
        int mixed = a ^ b ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int p = 460158454;
        int left = swapped ^ 0x1b6d75f6;

        // lowestOneBit(a) is 0 for a = 0, 1 for odd a, and a higher power of two otherwise. Its
        // low two bits, XORed with the constant's, pick one of four updates.
        int branch = (Integer.lowestOneBit(a) ^ 0x1b6d75f6) & 3;
        if (branch == 0) {
            mixed ^= 0x1b6d75f6;
        } else if (branch == 1) {
            left -= (left + a) * 165;
        } else if (branch == 2) {
            mixed -= state * 460158454;
        } else {
            left ^= (460158454 >> (state & 0x1f)) + Integer.rotateLeft(left, 22);
        }
        int fused = left + (mixed + left);
        int m1 = state + fused;
        int rotVal = fused - (Integer.highestOneBit(fused) ^ m1);
        // Parsed as (rotVal & 0x1d1) ^ (rotVal | rotVal) ^ (highestOneBit(a) ^ 0x1b6d75f6).
        int sel = rotVal & 0x1d1 ^ (rotVal | rotVal) ^ (Integer.highestOneBit(a) ^ 0x1b6d75f6);
        for (int loops = 0; loops < 2; loops++) {
            int current = state;
            // This needs sel - state to equal m1 exactly. Otherwise m1 changes, so a hit in the
            // first round can turn into a miss in the second.
            if (sel - current == m1) {
                p ^= p * a;
            } else {
                m1 ^= Integer.rotateRight(sel, current & 0x1f) - (Integer.highestOneBit(loops) ^ p);
            }
        }
        int fin = sel - ((sel | sel) ^ sel & 0x399);

        long base = Math.abs((long) a) + (m1 & 0xff) + 1L;
        long delta = Math.abs((long) b) + (p & 0xff) + 1L;
        while (delta != 0) {
            long nxt = base % delta;
            base = delta;
            delta = nxt;
        }
        return base ^ (m1 ^ Integer.rotateLeft(p, 9) ^ fin);
    }

    /**
     * Spreads up to 64 characters, read from the end backwards, over 12 buckets. Each character
     * adds 1 to 4 to one bucket, so the bucket total lies between len and 4 * len. A null or empty
     * string gives twelve zeros.
     */
    public int[] histogramChars(String v) {
        int m2 = state;
        int bits = Integer.bitCount(m2);
        int p = 460157909;
        int y = bits ^ 0x1b6d73d5;

        String hope = v == null ? "" : v;
        int len = Math.min(hope.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char c = hope.charAt(len - 1 - i);
            int z = p + (((m2 | y) ^ m2 & 0x39) - Integer.rotateRight(y, m2 & 0x1f));
            m2 ^= (y >> (y & 0x1f)) + (z + z) * 337;
            int k = 3;
            // k starts at 3 and is predecremented in the test, so y is rewritten three times from
            // m2 and z.
            do {
                int t = y + m2 * m2;
                y = t ^ ((z + m2) * 793 ^ (Integer.reverse(t) ^ m2));
            } while (--k > 0);
            int vv;
            // (bitCount(m2) ^ m2) != z decides whether c is folded into m2. In the else branch
            // this character leaves m2 unchanged.
            if ((Integer.bitCount(m2) ^ m2) != z) {
                m2 ^= c + y ^ (m2 + c) * 193;
                vv = z - (state ^ z);
            } else {
                vv = Integer.highestOneBit(state) ^ y;
            }
            y += state ^ vv;
            Integer.rotateRight(y, vv & 0x1f);
            p = Integer.reverseBytes(y) ^ y;

            // Clearing the sign bit before % 12 keeps idx in 0..11.
            int idx = ((Integer.rotateLeft(p, 21) - y ^ m2) & 0x7fffffff) % 12;
            // (y & 3) + 1 is the weight, 1 to 4.
            buckets[idx] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads up to 64 characters in order and emits one character in 32..95 for each. The input
     * character enters through step, and pivot, salt and mask carry over to the next position.
     */
    public String scrambleChars(String v) {
        int pivot = state;
        int room = Integer.reverseBytes(pivot);
        int mask = 460158569;
        int salt = room ^ 0x1b6d7669;

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            pivot = mask - pivot + (salt ^ salt);
            int step = salt + (Integer.rotateLeft(salt, mask & 0x1f) - (mask - c));
            // h runs 2, 1, 0. Each round XORs pivot with (state | mask) ^ (mask & 0x3e3) when
            // (pivot ^ step) > h in a signed comparison, and otherwise with mask ^ mask, which is
            // 0.
            for (int h = 2; h >= 0; h--) {
                pivot ^= (pivot ^ step) > h ? (state | mask) ^ mask & 0x3e3 : mask ^ mask;
            }
            int sum = mask + pivot;
            // lowestOneBit(sum) ^ sum clears the lowest set bit, so salt = sum minus that bit
            // cleared, which is the lowest set bit itself. For sum = 12 this gives 4.
            salt = sum - (Integer.lowestOneBit(sum) ^ sum);
            for (int h = 0; h < 4; h++) {
                // Each round reassigns mask from salt and h without reading mask, so the round
                // with h = 3 sets the final value.
                mask = (Integer.reverse(h) ^ salt) - (salt >> (pivot & 0x1f));
            }

            sb.append((char) (((Integer.rotateLeft(mask, 13) - salt ^ pivot) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters backwards and appends them in that order, so each piece is
     * reversed text and the pieces run from the end of the kept prefix toward its start. A piece
     * closes when bit 1 of a derived value is clear. Joining the pieces gives the kept prefix
     * reversed, so "abc" always joins back to "cba".
     */
    public List<String> splitByFlag(String v) {
        int chain = state;
        int last = 0x1b6d73d5 ^ Integer.reverse(chain);

        String src = v == null ? "" : v;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int step = chain ^ (Integer.reverse(chain) ^ last);
            // chain becomes 2 * step - c, so each character changes chain directly.
            chain = step + (step - c);
            int flag = Integer.reverse(c) ^ chain ^ (last ^ c);
            Integer.rotateRight(last, last & 0x1f);
            for (int j = 0; j < 2; j++) {
                last ^= Integer.rotateRight(chain, state & 0x1f) ^ flag - state;
            }

            // chain == 1 is an exact match. Otherwise last takes in chain and flag before the cut
            // test.
            if (chain == 1) {
                flag = (flag + flag) * 819;
            } else {
                last -= (last ^ chain) + (Integer.reverseBytes(flag) ^ last);
            }
            cur.append(c);
            // Parsed as (rotateLeft(flag, 24) ^ chain ^ last) & 2, which tests bit 1 alone.
            if (((Integer.rotateLeft(flag, 24) ^ chain ^ last) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * The same gcd scheme, with z and p giving the offsets. The branch can replace z with beta
     * squared before the offset is taken, so that choice changes x as well as the final mix.
     */
    public long combineHash(int a, int b) {
        int z = a ^ b ^ state;
        int y = Integer.reverseBytes(z) ^ 0x1b6d744f;
        // p is fixed by constants, 460158031 minus its own 15-bit rotation, before the loop adds
        // (state + z) * 973 three times.
        int p = 460158031 - Integer.rotateLeft(460158031, 15);
        int nn = y ^ ((p | y) ^ p & 0xc3);

        Integer.reverseBytes(p);
        for (int s = 0; s < 3; s++) {
            p += (state + z) * 973;
        }

        int current = state;
        int beta = nn - (z - current ^ nn + z);
        // * binds before &, so branch is the low two bits of z * beta, 0..3.
        int branch = z * beta & 3;
        if (branch == 0) {
            beta ^= (p + beta) * 425 - ((z | p) ^ z & 0x213);
        } else if (branch == 1) {
            z = beta * beta;
        } else if (branch == 2) {
            beta -= (current ^ p) - (p + beta);
        } else if (branch == 3) {
            beta ^= ((beta | p) ^ beta & 0x119) + (p + z);
        } else {
            beta ^= (p + z) * 537 - ((beta | beta) ^ beta & 0x255);
        }

        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long yq = Math.abs((long) b) + (p & 0xff) + 1L;
        long mm;
        while (yq != 0) {
            mm = x % yq;
            x = yq;
            yq = mm;
        }
        return x ^ (z ^ Integer.rotateLeft(p, 22) + beta);
    }

    /**
     * Builds a new LinkedHashMap in map's iteration order. Each key becomes prefix + key text + a
     * hex suffix from the carried registers, and each value becomes its text. String.valueOf on a
     * String-typed argument gives "null" for a null key or value. Different input keys can give
     * equal output keys (key "a" with suffix "1b" and key "a1" with suffix "b"), and then the
     * later value replaces the earlier one at the earlier position. A null map gives an empty map,
     * and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String p) {
        int local = state;
        int swapped = Integer.reverseBytes(local);
        int c0 = 460158137;
        int c1 = swapped ^ 0x1b6d74b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pfx = p == null ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parsed as ((local & 0x3d) ^ (local | local)) + (reverseBytes(state) ^ local).
            local = (local & 0x3d ^ (local | local)) + (Integer.reverseBytes(state) ^ local);

            int loops = 4;
            do {
                // The key's hash h enters through (local | h) ^ (local & 0x112). c1 then takes in
                // c0 in each of the four rounds.
                int temp = c1 - ((c0 | local) ^ c0 & 0x1d0 ^ ((local | h) ^ local & 0x112));
                c1 = (c0 ^ temp) - (temp + c0) * 221;
            } while (--loops > 0);

            int current = state;
            c0 = c0 - local + (local - current);
            c1 = (c1 ^ local - current - (local ^ c1)) * current ^ local * c0;

            // toHexString prints the int as unsigned, so a negative value gives eight hex digits:
            // -1 gives "ffffffff", and 26 gives "1a".
            String k2 = pfx + key + Integer.toHexString(Integer.rotateLeft(c0, 2) - c1 ^ local);
            String val = String.valueOf(e.getValue());
            out.put(k2, val);
        }
        return out;
    }

    /**
     * Derives an int for each of up to 32 inputs and returns them in insertion-sorted order, with
     * the flag choosing direction. Null gives an empty array, and values past index 31 are
     * ignored.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int seed = state;
        int m = 0x1b6d743c ^ Integer.reverse(seed);

        int[] src = arr == null ? new int[0] : arr;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = src[i];
            int aa = Integer.reverse(e) ^ seed;
            int p = m ^ aa * e - (m + m) * 73;
            int q = aa + (p - state) - ((Integer.bitCount(e) ^ p) + (state ^ p));

            for (int t = 0; t < 4; t++) {
                // This needs an exact match of state + seed with q. Otherwise p becomes q rotated
                // by seed's low five bits, the same on every round while q and seed stay fixed.
                if (state + seed == q) {
                    int sum = p + seed;
                    p = sum * 941 + sum * 495;
                } else {
                    p = Integer.rotateLeft(q, seed & 0x1f);
                }
            }

            int current = state;
            // A signed comparison of the wrapped sum state + seed with 20. The else branch sets q
            // to state, since q - (q - current) is current.
            if (seed + current > 20) {
                int r1 = p ^ seed - seed;
                int shift = q & 0x1f;
                p = r1 ^ (r1 >> shift) - Integer.rotateLeft(q, shift);
            } else {
                q -= q - current;
            }
            m = p & 0x36a ^ (p | seed);
            // Parsed as (rotateLeft(q, 4) - m) ^ seed.
            out[i] = Integer.rotateLeft(q, 4) - m ^ seed;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort moves larger entries (smaller ones when descending) one place right
            // until the slot for key is found. The comparison is strict, so it stops at equal
            // entries and ties keep input order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cont = descending ? out[j] < key : out[j] > key;
                if (!cont) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read in order, over 8 buckets. Each character adds 1 to 4, from
     * (m & 3) + 1, to one bucket. A null or empty string gives eight zeros.
     */
    public int[] bucketCounts(String v) {
        int aa = state;
        int swapped = Integer.reverseBytes(aa);
        int p = 460157874;
        int m = swapped ^ 0x1b6d73b2;

        String src = v == null ? "" : v;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int current = state;
            aa += p * p;
            // Parsed as m ^ (m ^ current) ^ ((p << (current & 0x1f)) ^ ((aa | aa) ^ (aa & 0x77))).
            // The two m terms cancel, so m is rebuilt from state, p and aa.
            m = m ^ (m ^ current) ^ (p << (current & 0x1f) ^ ((aa | aa) ^ aa & 0x77));
            // + binds before &, so the branch is (m + c) & 3. Values 2 and 3 share the last
            // branch.
            int branch = m + c & 3;
            if (branch == 0) {
                aa += c ^ m ^ aa - p;
            } else if (branch == 1) {
                p = (aa | c) ^ aa & 0x236;
            } else {
                p = Integer.rotateLeft(m, aa & 0x1f);
            }
            p += p + p ^ (state ^ aa);
            // The sign bit is cleared before % 8, which keeps the index in 0..7.
            buckets[((Integer.rotateLeft(p, 30) - m ^ aa) & 0x7fffffff) % 8] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives up to 32 ints, one per input, and returns them insertion-sorted in the direction
     * given by the flag. No buckets are formed. Null gives an empty array.
     */
    public int[] bucketSorted(int[] arr, boolean descending) {
        int seed = state;
        int reversed = Integer.reverse(seed);
        int k = 460157879;
        int mask = reversed ^ 0x1b6d73b7;

        int[] vals = arr == null ? new int[0] : arr;
        int m = Math.min(vals.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int e = vals[i];
            int left = seed - ((k >> (seed & 0x1f)) + (state + seed));
            int b = 3;
            do {
                // highestOneBit(b) for b = 3, 2, 1 is 2, 2, 1, so the test asks whether mask
                // equals 1, then 0, then 0. Only then does k take in mask * e, the element's way
                // into the registers.
                if ((Integer.highestOneBit(b) ^ mask) == b) {
                    k += (mask >>> (k & 0x1f)) + mask * e;
                } else {
                    mask -= left + left;
                }
            } while (--b > 0);
            mask += k ^ mask;
            // seed becomes (k + left) * 535 and k is then reset to state ^ seed, so these two
            // carry the element forward.
            seed = (k + left) * 535;
            k = state ^ seed;
            out[i] = Integer.rotateLeft(k, 19) + mask ^ seed;
        }

        // insertion sort
        for (int i = 1; i < m; i++) {
            // The same stable insertion sort as in sortMixedInts.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cont = descending ? out[j] < key : out[j] > key;
                if (!cont) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * The same gcd scheme, with base and last giving the offsets. The gcd is XORed with base ^
     * (rotateLeft(last, 1) - folded), sign-extended.
     */
    public long gcdHashPair(int a, int b) {
        int mixed = a ^ b ^ state;
        int reversed = Integer.reverse(mixed);
        int acc = 460157976;
        int salt = reversed ^ 0x1b6d7418;
        // r runs 3 down to 0, four rounds. salt takes in mixed + a each time, and acc adds (salt +
        // r) * 495.
        for (int r = 3; r >= 0; r--) {
            salt ^= mixed + a;
            acc += (salt + r) * 495;
        }

        int[] parts = new int[4];
        int pivot = acc - (mixed + salt);
        int step = salt - (state * pivot ^ pivot + salt);
        parts[0] = (step + pivot) * 991;
        parts[1] = step ^ a;
        parts[2] = Integer.highestOneBit(mixed) ^ mixed;
        parts[3] = pivot - a;
        for (int k = 0; k < 4; k++) {
            // Each part sets only a rotation distance, its low five bits, for step, and the four
            // rotations are summed into pivot.
            pivot += Integer.rotateLeft(step, parts[k] & 0x1f);
        }
        int folded = step - (pivot * step - Integer.rotateLeft(step, mixed & 0x1f));
        int base = mixed + state;
        // Parsed as pivot + ((folded + base) ^ (bitCount(pivot) ^ base)).
        int last = pivot + (folded + base ^ (Integer.bitCount(pivot) ^ base));

        long x = Math.abs((long) a) + (base & 0xff) + 1L;
        long y = Math.abs((long) b) + (last & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (base ^ Integer.rotateLeft(last, 1) - folded);
    }

    /**
     * Keeps the same contract as prefixKeys: insertion order follows map, keys become prefix + key
     * text + an unsigned hex suffix, values become their text, and "null" stands in for null keys
     * or values. A later entry overwrites an earlier one with the same output key. A null map
     * gives an empty map.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String p) {
        int local = state;
        int swapped = Integer.reverseBytes(local);
        int c0 = 460158273;
        int c1 = swapped ^ 0x1b6d7541;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pfx = p == null ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // c1 - c1 is 0, and 0 ^ ((c0 + c0) * 733) is that product, so local is XORed with (c0
            // + c0) * 733.
            local ^= c1 - c1 ^ (c0 + c0) * 733;
            int current = state;
            int step = c1 - local ^ (c0 + current) * 279;
            // Parsed as step ^ ((c0 ^ local) + rotateRight(step, current & 0x1f)).
            c1 = step ^ (c0 ^ local) + Integer.rotateRight(step, current & 0x1f);
            for (int r = 0; r < 3; r++) {
                if ((Integer.bitCount(c0) ^ c0) <= c0) {
                    c0 ^= state;
                } else {
                    c1 ^= (c1 ^ local) + (c1 - local);
                }
            }

            String k2 = pfx + key + Integer.toHexString(Integer.rotateLeft(c0, 13) + c1 ^ local);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 64 longs, none when count is zero or negative. The index i enters cond each
     * round. The high word mixes what, huh and k5, and the low word is what.
     */
    public List<Long> generateMixedLongs(int count) {
        int k5 = state ^ count;
        int swapped = Integer.reverseBytes(k5);
        int what = 460158064;
        int huh = swapped ^ 0x1b6d7470;

        List<Long> o = new ArrayList<>();
        int m = Math.max(0, count);
        int lim = Math.min(64, m);
        for (int i = 0; i < lim; i++) {
            int cond = what - ((what ^ i) - huh * i);
            Integer.reverse(huh);
            for (int r = 0; r < 3; r++) {
                // Each round XORs cond with its own popcount, which changes only the low six bits.
                cond ^= Integer.bitCount(cond);
            }
            k5 += (cond + cond) * 235 - (Integer.reverse(cond) ^ k5);
            huh = Integer.rotateRight(huh, state & 0x1f) + (k5 - k5);
            what = cond ^ (state + huh) * 593;

            o.add((long) (Integer.rotateLeft(what, 14) - huh ^ k5) << 32 ^ what & 0xffffffffL);
        }
        return o;
    }

    /**
     * Last-hit search: each of up to 32 elements advances g, hold and salt, and idx takes i
     * whenever the derived test equals target. It returns -1 when nothing matches or the array is
     * null or empty.
     */
    public int searchMixed(int[] arr, int target) {
        int g = state ^ target;
        int bits = Integer.bitCount(g);
        int hold = 460158330;
        int salt = bits ^ 0x1b6d757a;

        int[] src = arr == null ? new int[0] : arr;
        int n = Math.min(src.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int e = src[i];
            for (int inner = 0; inner < 4; inner++) {
                // Four rounds compare reverse(hold) ^ g with salt in a signed comparison. Which
                // register changes depends on the result.
                if ((Integer.reverse(hold) ^ g) > salt) {
                    g = (g | salt) ^ salt & 0x94 ^ (salt + salt) * 83;
                } else {
                    hold = (hold | salt) ^ salt & 0x316;
                }
            }

            g -= g * hold + hold * hold;
            hold += salt ^ salt;
            salt ^= (Integer.reverseBytes(hold) ^ salt) - Integer.rotateLeft(g, state & 0x1f);

            // Parsed as ((rotateLeft(hold, 17) - salt) ^ g) == target. A later hit replaces an
            // earlier one.
            if ((Integer.rotateLeft(hold, 17) - salt ^ g) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines a, b and state into one int. a enters again through (a + branch) * 547, so the
     * result depends on the order of the arguments.
     */
    public int mixTwo(int a, int b) {
        int u = b ^ a ^ state;
        int acc2 = Integer.reverseBytes(u) ^ 0x1b6d7646;
        int p = 460158534 - (acc2 + u);
        for (int i2 = 0; i2 < 2; i2++) {
            int current = state;
            // Shifting left can move bits off the top or into the sign bit, so this is a signed
            // comparison of the shifted value. It holds, for example, whenever the shift turns a
            // positive acc2 negative.
            if (acc2 << (current & 0x1f) < acc2) {
                acc2 ^= acc2 - current;
            } else {
                u += u >>> (p & 0x1f) ^ (acc2 + u) * 385;
            }
        }
        int q = p + (acc2 - acc2) + acc2 * acc2;
        // branch here is a mixing value, not a selector: u + ((acc2 | q) ^ (acc2 & 0x148)).
        int branch = u + ((acc2 | q) ^ acc2 & 0x148);
        int current = state;
        int last = q + ((a + branch) * 547 ^ (acc2 ^ current));
        int sel = last - last & 3;
        if (sel == 0) {
            last += (acc2 ^ acc2) - (acc2 - current);
        } else if (sel == 1) {
            acc2 ^= acc2 ^ last;
        } else {
            branch = (Integer.reverseBytes(current) ^ branch) - last * acc2;
        }
        return Integer.rotateLeft(last, 5) ^ branch ^ acc2;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed text plus a hex suffix in 0..1f, keeping
     * first-seen order. As in countStrings, equal strings can receive different suffixes because
     * p, q and m carry across elements.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int q = state;
        int swapped = Integer.reverseBytes(q);
        int p = 460158711;
        int m = swapped ^ 0x1b6d76f7;

        String[] in = arr == null ? new String[0] : arr;
        int lim = Math.min(in.length, 32);

        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = in[i];
            int kh = s == null ? 0 : s.hashCode();
            // * binds before &, so shape is the low two bits of state * m. Values 2 and 3 share
            // the last branch.
            int shape = state * m & 3;
            if (shape == 0) {
                m ^= p << (m & 0x1f);
            } else if (shape == 1) {
                q += q << (q & 0x1f);
            } else {
                p ^= q + m;
            }
            p -= (Integer.bitCount(p) ^ p) + ((state | q) ^ q & 0x3d6);
            // The string's hash sets only the shift distance for m here, by its low five bits.
            q -= (m >> (kh & 0x1f)) + Integer.rotateLeft(q, q & 0x1f);
            m = (m + m) * 429 - (m ^ q);

            String base = s == null ? "" : s.trim();
            int tail = (Integer.rotateLeft(p, 6) - m ^ q) & 0x1f;
            String k5 = base + Integer.toHexString(tail);
            Integer pr = mp.get(k5);
            mp.put(k5, pr == null ? 1 : pr + 1);
        }
        return mp;
    }

    /**
     * Last-hit search over up to 32 elements. Each element picks one of four updates from the low
     * bits of a rotated g, then g, p and n advance, and idx takes i when the derived test equals
     * target. -1 means no hit.
     */
    public int searchIndex(int[] arr, int target) {
        int g = state ^ target;
        int m = Integer.bitCount(g);
        int p = 460158208;
        int n = m ^ 0x1b6d7500;

        int[] src = arr == null ? new int[0] : arr;
        int len = Math.min(src.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int e = src[i];
            // k is the low two bits of g rotated by n's low five bits, so one of the four numbered
            // branches runs.
            int k = Integer.rotateLeft(g, n & 0x1f) & 3;
            if (k == 0) {
                p ^= (g + e) * 631;
            } else if (k == 1) {
                g ^= p ^ e;
            } else if (k == 2) {
                g -= p + p - (Integer.reverse(state) ^ g);
            } else if (k == 3) {
                p += g << (e & 0x1f);
            } else {
                n = p >>> (e & 0x1f);
            }
            g += (p + g) * 409 + (n + n);
            int t = p + ((state + p) * 367 ^ (Integer.reverse(n) ^ g));
            // Parsed as (t - e * t) - (lowestOneBit(g) ^ g), so e also scales t here.
            p = t - e * t - (Integer.lowestOneBit(g) ^ g);
            if ((Integer.rotateLeft(p, 31) ^ g ^ n) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, read from left to right, into a long. Null rows are
     * skipped. The high word comes from (rotateLeft(us, 21) + goal) ^ w, and the low word is us.
     */
    public long hashGrid(int[][] matrix) {
        int w = state;
        int swapped = Integer.reverseBytes(w);
        int us = 460158261;
        int goal = swapped ^ 0x1b6d7535;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int e = matrix[i][j];
                int h = goal - ((w << (w & 0x1f)) + (goal + us));
                // Parsed as ((state | w) ^ (w & 0x3ca)) ^ w.
                w = (state | w) ^ w & 0x3ca ^ w;

                int r = 4;
                do {
                    // r runs 4, 3, 2, 1, with a signed test of ((us | r) ^ (us & 0x1c1)) against
                    // h. One branch rotates by e's low bits, the other rewrites h.
                    if (((us | r) ^ us & 0x1c1) < h) {
                        us ^= Integer.rotateLeft(w, e & 0x1f) - Integer.rotateLeft(us, state & 0x1f);
                    } else {
                        h = h * us - (Integer.reverseBytes(us) ^ us);
                    }
                } while (--r > 0);

                for (int k = 0; k < 3; k++) {
                    // Each round XORs w with e and with w rotated by e's low bits, so e = 0 leaves
                    // w unchanged in every round.
                    w = w ^ e ^ Integer.rotateRight(w, e & 0x1f);
                    h ^= (h >> (state & 0x1f)) + (w + us) * 987;
                }
                us = h + w;
                goal = h ^ Integer.rotateLeft(w, h & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(us, 21) + goal ^ w) << 32 ^ us & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|hh2| + 1), with k in 0..127 and a divisor of at least
     * 1. The low 32 bits of each element's bit pattern enter p bit-reversed, so an element's
     * factor depends on its own bits and on all earlier elements.
     */
    public double[] mapDoubles(double[] arr) {
        int p = state;
        int bits = Integer.bitCount(p);
        int q = 460158269;
        int hh2 = bits ^ 0x1b6d753d;

        double[] b = arr == null ? new double[0] : arr;
        int k = Math.min(b.length, 32);
        double[] o = new double[k];
        for (int i = 0; i < k; i++) {
            int v = (int) Double.doubleToLongBits(b[i]);
            hh2 += q ^ p;
            p ^= Integer.reverse(v);
            hh2 -= q + p ^ hh2;

            // Parsed as p + ((p - v) - ((hh2 | p) ^ (hh2 & 0x3c4))).
            int t = p + (p - v - ((hh2 | p) ^ hh2 & 0x3c4));
            int mix = q + (t ^ hh2);
            int shift = hh2 & 0x1f;
            p = t + Integer.rotateLeft(hh2, shift) + (hh2 - hh2);
            int tail;
            // A signed comparison of the rotated hh2 with the element's low bits v. The two
            // branches build tail differently, and only the first changes hh2, the divisor
            // register.
            if (Integer.rotateLeft(hh2, shift) < v) {
                hh2 ^= (v | p) ^ p & 0x26 ^ (hh2 ^ p);
                tail = (mix + p) * 773;
            } else {
                mix = Integer.rotateRight(p, p & 0x1f);
                tail = (v | p) ^ p & 0x2bf;
            }
            q = mix ^ tail;

            o[i] = b[i] * (((Integer.rotateLeft(q, 4) - hh2 ^ p) & 0x7f) + 1.0) / (Math.abs((double) hh2) + 1.0);
        }
        return o;
    }

    /**
     * Maps up to 32 ints, in input order and without sorting, to derived ints. The registers carry
     * over, so each output depends on the elements before it. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int local = state;
        int swapped = Integer.reverseBytes(local);
        int acc = 460158509;
        int salt = swapped ^ 0x1b6d762d;

        int[] src = values == null ? new int[0] : values;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int rounds = 4;
            do {
                int current = state;
                // The test is checked four times. While it holds, acc is recomputed to the same
                // value because salt and local do not change. Once local changes in the else
                // branch, later rounds test against the new local.
                if ((salt + current) * 299 != local) {
                    acc = (salt + local) * 949;
                } else {
                    local = Integer.highestOneBit(current) ^ salt;
                }
            } while (--rounds > 0);
            // Each term is parsed with + and - before ^ and & before ^. v sets the shift distance
            // of local in the first term, by its low five bits.
            int step = acc - (local << (v & 0x1f) ^ local - salt) - (Integer.lowestOneBit(salt) ^ local ^ ((state | local) ^ local & 0x366));
            acc = step - (local - step - (step >> (salt & 0x1f)));
            out[i] = Integer.rotateLeft(acc, 8) ^ local ^ salt;
        }
        return out;
    }

    /**
     * Returns up to 64 longs, none when count is zero or negative. mixed, seeded with state ^
     * count, and acc change per element. The high word comes from (rotateLeft(acc, 1) - salt) ^
     * mixed, and the low word is acc.
     */
    public List<Long> generateLongSequence(int count) {
        int mixed = state ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 460158698;
        int salt = swapped ^ 0x1b6d76ea;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            Integer.lowestOneBit(state);
            for (int k = 0; k < 3; k++) {
                mixed += (salt + mixed) * 9;
            }
            int current = state;
            int step = mixed + (acc >> (acc & 0x1f)) + ((acc | current) ^ acc & 0x66);
            // acc doubles and then loses state each element: acc + acc - state.
            acc += acc - current;
            mixed = step ^ (Integer.reverseBytes(acc) ^ acc ^ state + acc);
            int rounds = 4;
            do {
                int shift = mixed & 0x1f;
                // If acc << shift is at least acc in a signed comparison, mixed adds
                // rotateRight(acc, shift). Otherwise it adds rotateLeft(mixed, rounds) ^ (mixed *
                // salt). rounds runs 4, 3, 2, 1.
                mixed += acc << shift >= acc ? Integer.rotateRight(acc, shift) - (mixed - mixed)
                        : Integer.rotateLeft(mixed, rounds & 0x1f) ^ mixed * salt;
            } while (--rounds > 0);

            // The same masked low word as the other generators keeps acc's sign from spreading
            // into the high 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 1) - salt ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
