/*
 * Deterministic routines that turn ints, strings, byte arrays, grids, maps and arrays into hashed
 * ints or longs, derived keys, bucket maps, split strings, histograms or scaled copies, all driven
 * by the mutable seed field. Each method keeps its working state in locals started from seed and
 * fixed constants and writes no field, so the methods don't depend on one another or on call
 * order. Inputs are capped before looping: arrays to 32 elements, grids to 16 rows by 16 columns,
 * strings to 64 chars and generated sequences to 0..64 entries, while map inputs are not capped.
 * Null arguments are treated as empty. Several methods pack two ints into one long: a mixed high
 * word over left as the low word.
 */
package app.hash10;

import app.hash32.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer3 {
    /**
     * Read by every method at call time and written by none of them, so changing it between calls
     * changes all later outputs; each new instance starts from the same value.
     */
    public int seed = 384830;
    public final long baseValue;

    public HashMixer3() {
        baseValue = 947796000L;
    }

    /**
     * Produces count longs, where count is value clamped to 0..64: a zero or negative value gives
     * an empty list, 5 gives five entries and 1000 gives 64. Each pass advances left, right and
     * mixed before it appends, so entry i depends on every earlier pass as well as on seed and
     * value.
     */
    public List<Long> mixLongs(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int left = 947796058;
        int right = bitCount ^ 0x387e385a;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            // ri counts down from count - 1 to 0, so the rotation distance used on right in the
            // step below shrinks as the list grows.
            int ri = count - 1 - i;
            int shift = mixed & 0x1f;
            // & binds tighter than ^, so the subtracted term is (seed | mixed) ^ (mixed & 0x34e);
            // the rotation distance comes from mixed's low five bits.
            left -= Integer.rotateLeft(left, shift) - ((seed | mixed) ^ mixed & 0x34e);
            for (int round = 0; round < 2; round++) {
                Integer.rotateLeft(left, shift);
                right = (left + mixed) * 867 + seed * left;
            }
            mixed -= Integer.rotateLeft(right, ri & 0x1f);
            right ^= ri + left;
            // Shift binds tighter than ^ and & binds tighter than ^, so the high word is
            // ((rotateLeft(left, 29) + right) ^ mixed) and the low word is left. The 0xffffffffL
            // mask stops sign extension: left = -1 adds 0xffffffffL to the low half rather than
            // -1L across all 64 bits.
            out.add((long) (Integer.rotateLeft(left, 29) + right ^ mixed) << 32 ^ left & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, capped at 32, and a null input gives an empty array. The
     * input byte enters the running left value, so it affects its own output byte and all later
     * ones.
     */
    public byte[] mixBytes(byte[] input, int value) {
        int mixed = value ^ seed;
        int reverse = Integer.reverse(mixed);
        int left = 947796722;
        int right = reverse ^ 0x387e3af2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = input[i];
            // Only the byte's low five bits set this rotation distance, so bytes that differ by a
            // multiple of 32 rotate by the same amount.
            Integer.rotateRight(mixed, bb & 0x1f);
            for (int round = 0; round < 4; round++) {
                left += Integer.bitCount(seed) ^ right;
            }
            int temp = left - (mixed ^ Integer.bitCount(left));
            // Arithmetic shift of right by its own low five bits; mixed is replaced outright here,
            // so its earlier value reaches later steps only through temp.
            mixed = right >> (right & 0x1f);
            left = temp - ((bb ^ right) + (mixed - right));
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(left, 9) ^ mixed ^ right);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int. first ^ second is symmetric, but first also feeds
     * the shift in pivot, the case-3 product and head directly, so swapping the two arguments can
     * change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x387e3b69;
        // + binds tighter than ^, so acc is mixed XORed with the sum ((mixed ^ mixed) + (seed +
        // 947796841) * 227).
        int acc = mixed ^ (mixed ^ mixed) + (seed + 947796841) * 227;
        for (int round = 0; round < 3; round++) {
            // state + state may overflow; the test runs on the wrapped sum, so a large positive
            // state can come out negative and take the first branch.
            if (state + state < 12) {
                state = (state + 947796841) * 379;
            } else {
                state ^= acc ^ state;
            }
        }
        int pivot = 947796841 + (acc << (first & 0x1f) ^ ((0x387e3b69 | state) ^ 9));
        int result = state + (seed + state - Integer.rotateLeft(pivot, acc & 0x1f));
        // (acc ^ pivot) & 3 is always in 0..3, so exactly one of the four numbered cases runs, and
        // each changes a different variable among result, acc and pivot.
        switch ((acc ^ pivot) & 3) {
            case 0:
                result ^= (pivot ^ result) - (pivot + pivot) * 661;
                break;
            case 1:
                acc -= Integer.rotateRight(pivot, result & 0x1f) ^ (Integer.bitCount(result) ^ pivot);
                break;
            case 2:
                result += seed ^ pivot;
                break;
            case 3:
                pivot ^= pivot * first;
                break;
            default:
                result -= result + pivot;
                break;
        }
        // & binds tighter than ^, so the inner term is (pivot | acc) ^ (pivot & 0x39b); head uses
        // the pivot as left by the switch.
        int head = pivot + (first ^ pivot ^ ((pivot | acc) ^ pivot & 0x39b));
        int tail = acc - (head * head ^ Integer.rotateLeft(acc, head & 0x1f));
        // Evaluated as (rotateLeft(head, 19) - result) ^ tail, because - binds tighter than ^.
        return Integer.rotateLeft(head, 19) - result ^ tail;
    }

    /**
     * Mixes one int with seed: state, acc and folded are derived from seed ^ value, and the return
     * value rotates acc by value's low five bits and XORs it with folded and tail.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverseBytes(mixed) ^ 0x387e3925;
        // The constant is positive, so the arithmetic right shift never makes this first term
        // negative; for example a shift of 31 gives 0.
        int acc = (947796261 >> (state & 0x1f)) - ((state | mixed) ^ mixed & 0xf1);
        int folded = (mixed | acc) ^ acc & 0x1a8;
        int rounds = 3;
        int sum;
        do {
            int base = seed + acc;
            sum = base ^ (Integer.reverse(base) ^ base);
        } while (--rounds > 0);
        // + binds tighter than the outer -, so next is sum minus ((acc ^ acc) +
        // rotateRight(folded, seed & 0x1f)).
        int next = sum - ((acc ^ acc) + Integer.rotateRight(folded, seed & 0x1f));
        int tail = next + (next - folded + (seed + next));
        // The two rotations add up: value = 30 gives rotateLeft(acc, 30) and then 3 more, a total
        // of 33, which wraps to a rotation of 1.
        return Integer.rotateLeft(Integer.rotateLeft(acc, value & 0x1f), 3) ^ folded ^ tail;
    }

    /**
     * Copies in into a new insertion-ordered map whose keys are prefix + original key + a hex
     * suffix derived from the key's hashCode and the running left and right values, and whose
     * values pass through String.valueOf, so a null value becomes "null". A null map gives an
     * empty map and a null prefix acts as empty. If two derived keys are equal, the later entry
     * replaces the earlier one.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 947796823;
        int right = bitCount ^ 0x387e3b57;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String fname = String.valueOf(e.getKey());
            int tag = fname.hashCode();
            int base = right + (right - right);
            // Only the highest set bit of the hash enters the mix: a hash of 100 contributes 64,
            // and any negative hash contributes Integer.MIN_VALUE.
            int acc = left - ((Integer.highestOneBit(tag) ^ state) - (base + base) * 809);
            int shift = base & 0x1f;
            for (int round = 0; round < 4; round++) {
                acc += seed + base + (base + state);
            }
            // right is updated here and carried into the next entry, so each suffix depends on
            // every earlier entry in iteration order.
            right = base + (base - acc - Integer.rotateRight(base, shift));
            left = acc - (acc << (right & 0x1f)) ^ right + right;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is one to eight hex digits.
            out.put(pref + fname + Integer.toHexString(Integer.rotateLeft(left, 16) + right ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars of text into consecutive pieces and cuts after a char whenever bit
     * 0 of the mixed state is zero. Joining the pieces back together gives that 64-char prefix
     * again, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int flag = Integer.bitCount(state) ^ 0x387e3863;
        String str = text == null ? "" : text;
        int max = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = str.charAt(i);
            Integer.bitCount(947796067);
            for (int round = 0; round < 4; round++) {
                // state and flag never read ch, so the cut positions depend only on seed and the
                // index, not on what the text contains.
                state ^= flag >>> (state & 0x1f);
            }
            flag -= (flag ^ 0x387e3863) - Integer.rotateLeft(947796067, 3);
            int temp = 947796067 - state ^ seed * 947796067;
            state = temp + (temp + temp) * 47;
            sb.append(ch);
            // The XOR is computed first and then masked, so the cut depends on bit 0 of
            // rotateLeft(947796067, 4) ^ state ^ flag.
            boolean cut = ((Integer.rotateLeft(947796067, 4) ^ state ^ flag) & 1) == 0;
            if (cut) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the chars left after the last cut. Every piece is at least one char, because a cut
        // happens only right after a char is appended.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns at most 32 bytes, and a null source gives an empty array. The source byte enters
     * only through the shift distance sv & 0x1f, so bytes such as 0x01 and 0x21 change the state
     * in the same way at a given position.
     */
    public byte[] scrambleBytes(byte[] source, int value) {
        int mixed = value ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 947796121;
        int right = bitCount ^ 0x387e3899;
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte sv = source[i];
            for (int round = 0; round < 2; round++) {
                mixed -= left;
                // round is 0 and then 1, so the right * round term is zero on the first pass and
                // equal to right on the second.
                right += (mixed + round) * 661 ^ right * round;
            }
            for (int round = 0; round < 3; round++) {
                // The first branch runs only when mixed ^ left equals 19 exactly; otherwise left
                // is rebuilt from right and mixed using a shift that both of them share.
                if ((mixed ^ left) == 19) {
                    right -= seed * left - (Integer.highestOneBit(left) ^ left);
                } else {
                    int shift = left & 0x1f;
                    left = (right << shift) - Integer.rotateLeft(mixed, shift);
                }
            }
            // + binds tighter than ^, so mixed is XORed with mixed * left + (lowestOneBit(seed) ^
            // mixed).
            mixed ^= mixed * left + (Integer.lowestOneBit(seed) ^ mixed);
            int temp = right - (Integer.highestOneBit(left) ^ right);
            right = temp + (temp - mixed);
            left = (left - (mixed >>> (sv & 0x1f)) + right) * 671 - (right + right);
            // Evaluated as (rotateLeft(left, 21) + right) ^ mixed, and the cast keeps only the low
            // 8 bits.
            out[i] = (byte) (Integer.rotateLeft(left, 21) + right ^ mixed);
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 columns into one long. Null rows are skipped and the
     * column cap is taken per row, so ragged grids work, and a null or empty grid returns the
     * packed value of the starting state.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 947796583;
        int right = reverse ^ 0x387e3a67;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks each row from right to left: a row of 20 values is capped at
                // 16 and read from index 15 down to 0, so indices 16 to 19 are ignored.
                int v = grid[r][cols - 1 - c];
                state -= (Integer.lowestOneBit(seed) ^ left) - ((state | v) ^ state & 0x39f);
                right -= v;
                int diff = left - right;
                // (diff + diff) * 187 may overflow, so the comparison is made on the wrapped
                // value.
                if ((diff + diff) * 187 != right) {
                    // - binds before >>> and ^, so right is XORed with (diff >>> (diff & 0x1f)) ^
                    // (right - right).
                    right ^= diff >>> (diff & 0x1f) ^ right - right;
                } else {
                    diff = (right >> (seed & 0x1f)) - (Integer.bitCount(state) ^ right);
                }
                left = diff ^ ((seed | right) ^ right & 0x2ec);
            }
        }
        // The high word is (rotateLeft(left, 9) - right) ^ state and the low word is left, masked
        // so that it is not sign-extended.
        return (long) (Integer.rotateLeft(left, 9) - right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Places up to 32 values, read from last to first, into buckets 0..10 of a map sorted by key.
     * Each stored number is v ^ right, using right as it stands after that element's mixing, so it
     * is not the raw input. Only buckets that receive a value appear in the map.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 947796204;
        int right = bitCount ^ 0x387e38ec;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            state ^= Integer.rotateLeft(state, left & 0x1f) + (right - seed);
            int rounds = 4;
            do {
                right += (right ^ seed) - (left >> (seed & 0x1f));
                // rounds runs through 4, 3, 2 and 1, so left is multiplied four times, each time
                // after a different small offset is added.
                left = (left + rounds) * 839;
            } while (--rounds > 0);
            int steps = 2;
            // The loop runs exactly twice, with next = 1 and then next = 0, and only v's low five
            // bits reach the rotation.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                state = Integer.rotateLeft(left, v & 0x1f) - (state + left) * 747;
                left = (Integer.reverseBytes(next) ^ right) - (seed ^ right);
                steps = next;
            }
            right ^= (right | left) ^ right & 0x39e;
            left ^= (state | left) ^ state & 0x8b;
            // Clearing the sign bit before % keeps the bucket in 0..10: a mix of -1 becomes
            // 2147483647, and 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(left, 6) ^ state ^ right) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ right);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed: state starts as the bit reversal of seed ^ value, two rounds feed
     * acc into state, and a data-dependent rotation of tail forms the result.
     */
    public int mixScalar(int value) {
        int mixed = value ^ seed;
        int state = Integer.reverse(mixed) ^ 0x387e3b9c;
        int acc = mixed - ((mixed | state) ^ mixed & 0x6b);
        for (int i = 0; i < 2; i++) {
            state ^= state * acc - (Integer.reverse(acc) ^ state);
        }
        int tail = state - acc + (947796892 >>> (acc & 0x1f));
        // + binds tighter than ^, so the return is acc ^ (rotateLeft(947796892 - rotateLeft(tail,
        // tail & 0x1f), 15) + tail).
        return acc ^ Integer.rotateLeft(947796892 - Integer.rotateLeft(tail, tail & 0x1f), 15) + tail;
    }

    /**
     * Digests up to 16 by 16 cells into one long. Each row is read right to left and null rows are
     * skipped; each cell runs three update rounds and then a branch that either resets state and
     * right or folds left again.
     */
    public long digestRows(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796557;
        int right = reverseBytes ^ 0x387e3a4d;
        int maxRows = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < maxRows; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int maxCols = Math.min(row.length, 16);
            for (int c = 0; c < maxCols; c++) {
                int v = rows[r][maxCols - 1 - c];
                for (int t = 0; t < 3; t++) {
                    // The rotation of state uses seed's low five bits, so with a fixed seed only
                    // left and v change this term from one round to the next.
                    left -= left * v - Integer.rotateLeft(state, seed & 0x1f);
                    right += Integer.rotateRight(left, right & 0x1f) - (state ^ state);
                }
                int temp = left ^ left - right - (Integer.reverseBytes(state) ^ state);
                int folded = temp ^ (temp >>> (seed & 0x1f) ^ (Integer.reverseBytes(v) ^ temp));
                left = folded ^ (folded * v ^ (folded ^ folded));
                // highestOneBit of a negative v is Integer.MIN_VALUE, which flips the sign bit of
                // right before the signed comparison with state.
                if ((Integer.highestOneBit(v) ^ right) < state) {
                    state = (left | v) ^ left & 0xab;
                    // & binds tighter than ^, so right becomes (right & 0x201) ^ (v | right).
                    right = right & 0x201 ^ (v | right);
                } else {
                    left += Integer.rotateRight(left, state & 0x1f) ^ (seed ^ right);
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 1) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Turns first and second into two positive longs, their magnitudes plus offsets of 1 to 256
     * taken from the mix, runs Euclid's algorithm on them, and XORs the gcd with a mixed int.
     */
    public long mixGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 947796057;
        int right = bitCount ^ 0x387e3859;
        // The selector depends only on right, and right depends only on bitCount(mixed), so the
        // case chosen depends only on how many bits are set in first ^ second ^ seed.
        switch (((0x387e3859 | right) ^ 0x48) & 3) {
            case 0: {
                int temp = mixed + 947796057 - Integer.rotateRight(947796057, 25);
                left = 0x387e3859 ^ temp;
                break;
            }
            case 1: {
                int temp = right >> (mixed & 0x1f) ^ 947796057 * right;
                left = 0x387e3859 ^ temp;
                break;
            }
            case 2:
                // & binds tighter than ^ and +=, so mixed grows by (mixed | mixed) ^ (mixed &
                // 0x2a3).
                mixed += (mixed | mixed) ^ mixed & 0x2a3;
                break;
            default:
                mixed *= 947796057;
                break;
        }
        int low = right - ((mixed | left) ^ mixed & 0x1d8);
        int folded = left ^ mixed - left;
        int tail = folded - (folded ^ folded ^ low + low);
        int head = mixed ^ (mixed ^ first) + Integer.rotateLeft(low, tail & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (head & 0xff) + 1 makes x at least 1, and the same holds for y, so the loop never takes
        // a remainder by zero.
        long x = Math.abs((long) first) + (head & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With x = 12 and y = 18 the pairs run (18,12), (12,6), (6,0); on the next pass x
            // becomes 0 and prev = 6, the gcd, goes to the return.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is head ^ (rotateLeft(tail, 6) - low); it is sign-extended
                // to long, so a negative value also flips the gcd's high 32 bits.
                return prev ^ (head ^ Integer.rotateLeft(tail, 6) - low);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes the first 64 chars of text with value and seed. Null or empty text skips the loop, so
     * the result then depends only on value and seed.
     */
    public int hashString(String text, int value) {
        int mixed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 947796903;
        int right = reverseBytes ^ 0x387e3ba7;
        String use = text == null ? "" : text;
        int n = Math.min(use.length(), 64);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backward: a 100-char text is read from index 63
            // down to 0.
            char ch = use.charAt(n - 1 - i);
            right ^= right - left;
            int temp = left + (Integer.rotateRight(left, mixed & 0x1f) - right * mixed);
            int acc = temp ^ temp - right - (right >>> (temp & 0x1f));
            for (int round = 0; round < 4; round++) {
                // ch sets the rotation amount through its low five bits and is also subtracted
                // directly, so chars 32 apart rotate alike but still change mixed differently.
                mixed = Integer.rotateRight(acc, ch & 0x1f) - (mixed - ch);
                acc ^= Integer.bitCount(seed) ^ mixed;
            }
            Integer.reverseBytes(seed);
            // left is rebuilt only from the bit count of mixed and right, so its previous value
            // reaches later chars only through right and temp.
            left = Integer.bitCount(mixed) ^ right;
        }
        return Integer.rotateLeft(left, 20) - right ^ mixed;
    }

    /**
     * Runs value through IntMixer.scramble first, on a new instance each call, then mixes the
     * scrambled value with seed. The scrambled value's low five bits set the rotation shift used
     * for head and tail.
     */
    public int foldWithK2(int value) {
        int scrambled = new IntMixer().scramble(value);
        int mixed = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 947796593;
        int right = reverseBytes ^ 0x387e3a71;
        int acc = mixed + ((seed + right) * 347 - ((0x387e3a71 | right) ^ 0x240));
        // (bitCount(acc) ^ acc) & 3 is always in 0..3, so one of the four numbered cases sets
        // right, acc or left.
        switch ((Integer.bitCount(acc) ^ acc) & 3) {
            case 0:
                right = 1895593186;
                break;
            case 1:
                acc += acc + acc + (right + right) * 477;
                break;
            case 2:
                left = 947796593 + ((acc + acc) * 325 ^ Integer.rotateLeft(947796593, 17));
                break;
            case 3:
                left = 947796593 + (seed ^ right);
                break;
            default:
                left = (947796593 + right) * 497;
                break;
        }
        int rotated = Integer.rotateLeft(acc, right & 0x1f);
        int shift = scrambled & 0x1f;
        int head = right + (rotated - Integer.rotateRight(acc, shift));
        int folded = (head ^ acc) + (left & 0x339 ^ (left | left));
        int tail = Integer.rotateRight(folded, shift) ^ folded;
        for (int t = 0; t < 4; t++) {
            // (head ^ acc) == acc holds exactly when head is 0. head does not change inside the
            // loop, so all four passes take the same branch: either tail keeps rotating into
            // itself, or acc keeps growing.
            if ((head ^ acc) == acc) {
                tail += Integer.rotateRight(tail, head & 0x1f);
            } else {
                acc = acc + head + (Integer.bitCount(acc) ^ head);
            }
        }
        return Integer.rotateLeft(tail, 11) ^ acc ^ head;
    }

    /**
     * Splits the first 64 chars of text into consecutive pieces, cutting after a char when bit 0
     * of the final mix is zero. Here ch feeds acc and state, so the cut points depend on the text
     * as well as on seed. Null or empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796161;
        int right = reverseBytes ^ 0x387e38c1;
        String s = text == null ? "" : text;
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int base = right + (right - seed);
            int shift = state & 0x1f;
            // state << shift == state holds exactly when shift is 0 or state is 0, because for any
            // other shift the product state * (2^shift - 1) cannot wrap to zero.
            if (state << shift == state) {
                right = base ^ Integer.rotateRight(state, shift) + Integer.rotateRight(state, base & 0x1f);
            } else {
                right = left >>> shift ^ base;
            }
            int acc = Integer.rotateRight(left, seed & 0x1f) + (left + ch) * 525;
            left += left - right + (right + left);
            for (int round = 0; round < 2; round++) {
                int accShift = acc & 0x1f;
                // Arithmetic shift compared with 12 exactly; otherwise right is pulled toward a
                // rotation of acc.
                if (left >> accShift == 12) {
                    acc ^= (acc | ch) ^ acc & 0x24a;
                } else {
                    right -= right + left - Integer.rotateRight(acc, accShift);
                }
            }
            state = acc + (right - right) + (right >>> (ch & 0x1f));
            sb.append(ch);
            // - binds tighter than ^, so bit 0 of (rotateLeft(left, 23) - right) ^ state decides
            // the cut.
            boolean cut = ((Integer.rotateLeft(left, 23) - right ^ state) & 1) == 0;
            if (cut) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0..8. The mix never reads v, so
     * the bucket for each position depends only on seed and the position; v affects only the
     * stored v ^ right.
     */
    public Map<Integer,List<Integer>> bucketLight(int[] input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int left = 947796470;
        int right = reverseBytes ^ 0x387e39f6;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int acc = left + left + (Integer.rotateLeft(left, right & 0x1f) + (seed + left));
            int prod = right * left + (left ^ left);
            left ^= Integer.rotateLeft(acc, acc & 0x1f);
            int temp = prod + (acc + acc) * 637;
            right = temp ^ Integer.rotateLeft(temp, 1);
            // - binds tighter than ^, so the bucket mix is acc ^ (rotateLeft(left, 17) - right),
            // which is masked to non-negative before % 9.
            int bucket = ((acc ^ Integer.rotateLeft(left, 17) - right) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ right);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0..7 of a map sorted by key. As
     * in bucketLight, v is not part of the mix and only changes the stored v ^ right.
     */
    public Map<Integer,List<Integer>> bucketByMod8(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796186;
        int right = reverseBytes ^ 0x387e38da;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int prod = right * state;
            int sum = prod + (state + prod);
            state ^= sum ^ left;
            // & binds tighter than ^, so the innermost term is (seed | left) ^ (left & 0x10f).
            right = sum ^ (left ^ left ^ ((seed | left) ^ left & 0x10f));
            int steps = 2;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // (state ^ next) != state holds exactly when next is nonzero, so the first pass
                // (next = 1) always updates left and the second (next = 0) always updates state.
                if ((state ^ next) != state) {
                    left -= (left + state) * 909 - Integer.rotateLeft(right, state & 0x1f);
                } else {
                    state -= right >>> (seed & 0x1f);
                }
                steps = next;
            }
            for (int k = 0; k < 3; k++) {
                left = (left ^ ((state | left) ^ state & 0x6a)) + (state * state - (right >>> (seed & 0x1f)));
            }
            // Masking before % 8 keeps the key in 0..7 even when the mix is negative.
            int bucket = ((Integer.rotateLeft(left, 8) + right ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ right);
        }
        return buckets;
    }

    /**
     * Returns running totals: sums[i] is the wrapped 64-bit sum of the packed values for elements
     * 0..i, so sums[0] holds the first packed value alone. A null input gives an empty array.
     */
    public long[] prefixSums(int[] input) {
        int state = seed;
        int left = 0x387e39db ^ Integer.reverseBytes(state);
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int mix = Integer.lowestOneBit(left) ^ left ^ (left + left) * 683;
            state -= state >> (mix & 0x1f);
            int delta;
            // This is a signed comparison, so any XOR result with the sign bit set takes the else
            // branch.
            if ((state ^ v) > 28) {
                mix -= state * v - (mix + state);
                delta = Integer.highestOneBit(left) ^ mix;
            } else {
                // Only v's low five bits set the shift, so v = 3 and v = 35 shift state the same
                // way here.
                delta = (state << (v & 0x1f)) - ((seed | mix) ^ mix & 0x59);
            }
            int diff = left - delta;
            left = diff - ((v | diff) ^ diff & 0xf3);
            int folded = (left | state) ^ left & 0x224 ^ (Integer.lowestOneBit(state) ^ state) ^ mix ^ (state ^ state);
            // Each packed value has the high word (rotateLeft(folded, 23) - left) ^ state and the
            // low word folded; long overflow in acc wraps silently.
            acc += (long) (Integer.rotateLeft(folded, 23) - left ^ state) << 32 ^ folded & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Returns at most 32 bytes, and a null input gives an empty array. Each input byte enters left
     * and, on one branch, mixed, so it affects its own output byte and all later ones.
     */
    public byte[] foldBytes(byte[] input, int value) {
        int mixed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 947796577;
        int right = reverseBytes ^ 0x387e3a61;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = input[i];
            int pair = left ^ right;
            // + and * bind tighter than ^, so the inner term is mixed ^ ((mixed >>> (mixed &
            // 0x1f)) + (right + left) * 781).
            int edge = Integer.rotateRight(right, seed & 0x1f) - ((mixed ^ (mixed >>> (mixed & 0x1f)) + (right + left) * 781) - pair);
            mixed = seed + edge + (Integer.highestOneBit(edge) ^ pair);
            left = pair - ((mixed + bb) * 177 ^ (Integer.highestOneBit(edge) ^ mixed));
            // lowestOneBit(left) ^ left clears the lowest set bit: left = 12 (binary 1100) gives
            // 8, which is then compared with edge as a signed value.
            if ((Integer.lowestOneBit(left) ^ left) > edge) {
                right = edge ^ (mixed ^ edge) - (left + bb) * 205;
                mixed ^= bb * left;
            } else {
                right = edge - (((left | mixed) ^ left & 0x3d) + (seed + left) * 615);
            }
            // Evaluated as (rotateLeft(left, 21) + right) ^ mixed, keeping the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(left, 21) + right ^ mixed);
        }
        return out;
    }

    /**
     * Tallies the first 64 chars into 15 bins. Each char adds (right & 3) + 1, that is 1 to 4, to
     * one bin, so the bins sum to between len and 4 * len, and null text gives all zeros.
     */
    public int[] histogram15(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796420;
        int right = reverseBytes ^ 0x387e39c4;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // + binds tighter than ^, so state is XORed with left * ch and then with the sum
            // ((right | left) ^ (right & 0x13)) + (lowestOneBit(ch) ^ right).
            state = state ^ left * ch ^ ((right | left) ^ right & 0x13) + (Integer.lowestOneBit(ch) ^ right);
            int acc = left - (left + right ^ ((left | ch) ^ left & 0x376));
            int rounds = 4;
            // The loop runs four times with next = 3, 2, 1, 0; highestOneBit(0) is 0, so the last
            // pass adds nothing through that term.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                right += (state | ch) ^ state & 0x2d;
                acc ^= seed + right + (Integer.highestOneBit(next) ^ right);
                rounds = next;
            }
            left = right + state - (acc + state);
            // Clearing the sign bit keeps the bin index in 0..14 for any mix.
            int bucket = ((Integer.rotateLeft(left, 8) + right ^ state) & 0x7fffffff) % 15;
            hist[bucket] += (right & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 chars of text into pieces, cutting after a char only when bits 1 and 2
     * of the final mix are both zero. Null or empty text gives an empty array, and joining the
     * pieces gives back the capped prefix.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 947796156;
        int right = bitCount ^ 0x387e38bc;
        String s = text == null ? "" : text;
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            state -= right >> (seed & 0x1f);
            int acc = right - (left ^ ch);
            left ^= (state | left) ^ state & 0x2fb;
            for (int t = 0; t < 3; t++) {
                left ^= (seed | acc) ^ acc & 0x10d;
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The bit reversal of acc is XORed with left and compared as a signed value with
                // left itself; each of the three passes picks either the left or the state update.
                if ((Integer.reverse(acc) ^ left) < left) {
                    left ^= state * acc + (acc + state);
                } else {
                    state ^= acc >> (left & 0x1f) ^ (Integer.highestOneBit(next) ^ left);
                }
                rounds = next;
            }
            right = acc + (left - acc);
            sb.append(ch);
            // Masking with 6 tests bits 1 and 2 together, so the cut needs both of them to be
            // zero.
            boolean cut = ((Integer.rotateLeft(left, 25) + right ^ state) & 6) == 0;
            if (cut) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed: folded and acc come from seed ^ value, offset is chosen by a
     * rotation test, four shifted or multiplied terms are folded into result, and a byte-reversed
     * combination is returned.
     */
    public int mixFinal(int value) {
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x387e3a0e;
        int acc = state + state ^ 947796494 + state;
        // Shift binds tighter than ^ and + binds tighter than ^, so folded is mixed ^ ((seed +
        // 947796494) ^ (947796494 << (mixed & 0x1f))).
        int folded = mixed ^ (seed + 947796494 ^ 947796494 << (mixed & 0x1f));
        int shift = acc & 0x1f;
        int offset;
        // A rotation leaves folded unchanged when shift is 0 or when the bit pattern repeats with
        // that period; 0 and -1 pass for every shift.
        if (Integer.rotateLeft(folded, shift) == folded) {
            acc ^= 0x8e838000;
            offset = acc - seed;
        } else {
            offset = Integer.rotateRight(folded, shift) ^ acc + acc;
        }
        int result = folded - offset;
        int[] terms = new int[]{
            result << (value & 0x1f),
            value * acc,
            result << (seed & 0x1f),
            seed * 947796494
        };
        // Each term is multiplied by the same constant and XORed into result in array order, with
        // int overflow wrapping.
        for (int j = 0; j < 4; j++) {
            result ^= terms[j] * 947796494;
        }
        // + binds tighter than ^, so the last operand is rotateLeft(947796494, 6) + acc, and each
        // ^ is applied from left to right.
        return Integer.reverseBytes(result) ^ acc ^ (result + result) * 881 ^ Integer.rotateLeft(947796494, 6) + acc;
    }

    /**
     * Returns a copy of up to 32 doubles. Each is multiplied by a factor in 1..128 and divided by
     * |right| + 1, so no magnitude grows more than 128 times; 0.0 stays 0.0 and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796057;
        int right = reverseBytes ^ 0x387e3859;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i2 = 0; i2 < len; i2++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so inputs that
            // differ only in their high bits mix the same way.
            int bits = (int) Double.doubleToLongBits(input[i2]);
            int acc = left ^ Integer.rotateRight(state, seed & 0x1f) + (bits + state);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed comparison of the wrapped difference with next, which counts down
                // through 2, 1 and 0.
                if (acc - state >= next) {
                    right = state * acc;
                } else {
                    acc += state * state;
                }
                rounds = next;
            }
            left = acc + (acc << (seed & 0x1f)) + state;
            right -= left + state;
            // Converting right to double before Math.abs keeps the divisor at least 1.0, including
            // when right is Integer.MIN_VALUE; the mask limits the numerator factor to 1..128.
            out[i2] = input[i2] * (((Integer.rotateLeft(left, 7) ^ state ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, value)) longs; a negative value gives an empty list. Each pass
     * builds four terms from left, right and the countdown iTag, folds them into mixed, then
     * updates left, right and mixed before it packs a long.
     */
    public List<Long> expandLongs(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int left = 947796532;
        int right = reverse ^ 0x387e3a34;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            int iTag = n - 1 - i;
            int[] terms = new int[]{
                (left | right) ^ left & 0x38d,
                (right + iTag) * 893,
                right >> (iTag & 0x1f),
                Integer.rotateLeft(right, seed & 0x1f)
            };
            for (int t = 0; t < 4; t++) {
                int term = terms[t];
                // * binds tighter than + and -, so each pass subtracts (mixed - term + (term +
                // left) * 343) from mixed.
                mixed -= mixed - term + (term + left) * 343;
            }
            int folded = left ^ (Integer.reverseBytes(mixed) ^ left);
            left = folded - ((right ^ iTag) + (right + seed) * 813) + (right * mixed - seed * right);
            int tail = mixed ^ (iTag + left) * 129;
            for (int t = 0; t < 4; t++) {
                // The shift uses seed's low five bits, so with a fixed seed only tail changes this
                // XOR from one pass to the next.
                right ^= tail >>> (seed & 0x1f);
                left += seed * left;
            }
            mixed = left - tail - (tail + left);
            // The high word is (rotateLeft(left, 29) - right) ^ mixed and the low word is left,
            // masked so that it is not sign-extended.
            out.add((long) (Integer.rotateLeft(left, 29) - right ^ mixed) << 32 ^ left & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, value)) longs from value and seed; each pass mixes iTag into base,
     * runs four rounds on acc, and derives the new left, right and packed entry.
     */
    public List<Long> expandLongsAlt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int left = 947796290;
        int right = reverse ^ 0x387e3942;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            int iTag = n - 1 - i;
            int base = left + iTag + (Integer.lowestOneBit(left) ^ right);
            int acc = right ^ base * right;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed comparison on the wrapped difference: with a positive seed it holds
                // only when base - seed wraps below Integer.MIN_VALUE.
                if (base - seed > base) {
                    acc = (acc ^ mixed) + acc * acc;
                } else {
                    // next takes the values 3, 2, 1 and 0, so on this branch acc is scaled by 4,
                    // then 3, then 2, then 1 as the rounds go.
                    acc += acc * next;
                }
                rounds = next;
            }
            // - binds before >> and ^, so left is ((base - base) - (base >> (seed & 0x1f))) ^
            // base.
            left = base - base - (base >> (seed & 0x1f)) ^ base;
            for (int t = 0; t < 3; t++) {
                left ^= left - left;
                acc += acc >> (mixed & 0x1f);
            }
            right = acc - (left * mixed + (Integer.reverseBytes(iTag) ^ mixed));
            // The high word is rotateLeft(left, 19) ^ mixed ^ right and the low word is left,
            // masked.
            out.add((long) (Integer.rotateLeft(left, 19) ^ mixed ^ right) << 32 ^ left & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text backward with value and seed; null or empty text returns a
     * value that depends only on value and seed.
     */
    public int hashWithSeed(String text, int value) {
        int mixed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 947796424;
        int right = reverseBytes ^ 0x387e39c8;
        String use = text == null ? "" : text;
        int n = Math.min(use.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = use.charAt(n - 1 - i);
            int rr = Integer.rotateRight(left, ch & 0x1f);
            // Computed as ((rr + left) * 519) & 3; the values 2 and 3 both fall to the default
            // branch.
            int pick = (rr + left) * 519 & 3;
            switch (pick) {
                case 0:
                    left -= (left + left) * 79 - (mixed + left) * 395;
                    break;
                case 1:
                    rr ^= left - mixed ^ rr - ch;
                    break;
                default:
                    rr += Integer.highestOneBit(ch) ^ mixed;
                    break;
            }
            int temp = left + (ch + mixed - (left + rr));
            // The rotation distance comes from mixed's own low five bits, so mixed changes on
            // every char even when the switch leaves it alone.
            mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
            left = (temp + rr) * 497;
            right = rr - (seed ^ rr);
        }
        return Integer.rotateLeft(left, 10) + right ^ mixed;
    }

    /**
     * Builds one mixed int per input element, up to 32, and returns them sorted. Each v enters
     * only through the rotation of state by v & 0x1f, so the output depends on seed and on the low
     * five bits of each input, not on the full values.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 947796578;
        int right = reverse ^ 0x387e3a62;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int acc = left ^ (right ^ left) + (left + right) * 197;
            int shift = acc & 0x1f;
            right -= Integer.rotateLeft(acc, shift);
            Integer.rotateLeft(acc, right & 0x1f);
            for (int t = 0; t < 3; t++) {
                state ^= (state >> shift) + seed * right;
            }
            // Shift binds tighter than ^, so folded is acc ^ ((acc << shift) ^ state * state).
            int folded = acc ^ (acc << shift ^ state * state);
            left = folded ^ folded - right - folded * state;
            state -= Integer.rotateRight(state, v & 0x1f);
            out[i] = Integer.rotateLeft(left, 11) - right ^ state;
        }
        // Selection sort, descending when requested
        for (int i = 0; i < len; i++) {
            // Each pass picks the smallest (or, when descending, the largest) of out[i..len-1] and
            // swaps it into i. The comparison is strict, so ties keep the first one found, and 32
            // elements need at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed: state and acc come from seed ^ value and its byte reversal, base
     * adds a multiple of value, three rounds pick between updating state or acc, and folded and
     * tail form the result.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverseBytes(mixed) ^ 0x387e38d4;
        int acc = mixed ^ 947796180 * mixed + (Integer.reverseBytes(state) ^ state);
        int pair = state ^ acc;
        int base = 947796180 * value + (pair + pair);
        for (int round = 0; round < 3; round++) {
            if ((Integer.reverseBytes(seed) ^ acc) > round) {
                // state - (state - base) equals base, so this branch sets state to base even when
                // the arithmetic wraps.
                state -= state - base;
            } else {
                acc = ((base | seed) ^ base & 0x1d3) + (seed ^ base);
            }
        }
        // + binds tighter than ^ and >>, so folded is base ^ ((acc + base) * 223 ^ (acc >> (acc &
        // 0x1f))).
        int folded = base ^ ((acc + base) * 223 ^ acc >> (acc & 0x1f));
        int tail = state - Integer.rotateRight(folded, value & 0x1f);
        return Integer.rotateLeft(folded, 8) - tail ^ acc;
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0..5 of an insertion-ordered
     * map, so buckets appear in the order they are first filled. Each stored number is v ^ right.
     */
    public Map<Integer,List<Integer>> bucketLinked(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 947796455;
        int right = bitCount ^ 0x387e39e7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            right += state * left;
            int acc = state ^ ((right | right) ^ right & 0x43) + (state ^ right);
            int rounds = 4;
            do {
                // The do-while runs with rounds 4, 3, 2, 1 and compares an arithmetic shift of acc
                // with the current round count.
                if (acc >> (right & 0x1f) < rounds) {
                    acc -= acc >> (left & 0x1f);
                } else {
                    left -= (acc + acc) * 301;
                }
            } while (--rounds > 0);
            int shift = left & 0x1f;
            int[] terms = new int[]{
                Integer.rotateLeft(left, seed & 0x1f),
                acc << shift
            };
            for (int t = 0; t < 2; t++) {
                acc -= left >>> shift ^ terms[t] * left;
            }
            state = acc - (seed * right + (Integer.lowestOneBit(left) ^ left));
            left -= right + left + (left + state);
            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int key = ((Integer.rotateLeft(left, 14) + right ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ right);
        }
        return buckets;
    }

    /**
     * Returns a copy of up to 32 doubles, each multiplied by a factor in 1..128 and divided by
     * |right| + 1. The mix never reads the inputs, so the scale for each position depends only on
     * seed and the index.
     */
    public double[] rescaleDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796227;
        int right = reverseBytes ^ 0x387e3903;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            int acc = state ^ state + right;
            state = (acc | right) ^ right & 0x39a ^ acc >> (right & 0x1f);
            // & binds tighter than ^, so left drops by (state - right) ^ ((right | right) ^ (right
            // & 0x316)).
            left -= state - right ^ ((right | right) ^ right & 0x316);
            for (int t = 0; t < 4; t++) {
                right ^= Integer.rotateLeft(state, right & 0x1f) ^ (Integer.bitCount(state) ^ left);
                left += (left ^ t) - right * right;
            }
            // Evaluated as ((rotateLeft(left, 6) - right) ^ state) & 0x7f, then 1.0 is added, so
            // the factor is never zero.
            out[i] = input[i] * (((Integer.rotateLeft(left, 6) - right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose running mix equals seedInt, or -1
     * when none does. A later match replaces an earlier one, and a null or empty array gives -1.
     */
    public int findIndex(int[] arrayInt, int seedInt) {
        int mixed = seed ^ seedInt;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 947796746;
        int right = reverseBytes ^ 0x387e3b0a;
        int lim = arrayInt == null ? 0 : Math.min(arrayInt.length, 32);
        int found = -1;
        for (int i = 0; i < lim; i++) {
            int v = arrayInt[i];
            // & binds tighter than ^; the branch compares (mixed | left) ^ (mixed & 0xf3) as a
            // signed value with left.
            if (((mixed | left) ^ mixed & 0xf3) >= left) {
                right ^= Integer.reverseBytes(seed) ^ right;
            } else {
                left = left - mixed ^ seed * mixed;
            }
            // v enters only here, by XOR after the rotation, and acc then feeds left, so each
            // element changes the state checked for every later index.
            int acc = Integer.rotateLeft((left + right) * 495 - (left >>> (seed & 0x1f)), right & 0x1f) ^ mixed ^ v;
            mixed += right ^ mixed;
            left = Integer.rotateRight(right, acc & 0x1f) + (acc + mixed) * 309;
            // The match is computed from the state after element i has been folded in.
            if ((Integer.rotateLeft(left, 14) ^ mixed ^ right) == seedInt) found = i;
        }
        return found;
    }

    /**
     * Mixes one int with seed: acc and head come from seed ^ value, tail picks one of two
     * formulas, and a switch on head's bits changes one of acc, head or tail before they are
     * combined.
     */
    public int mixSwitch(int value) {
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x387e3a6e;
        int acc = (state ^ state + 947796590 ^ 947796590 - value) - ((seed | mixed) ^ mixed & 0x286);
        int head = 0x387e3a6e ^ (Integer.reverseBytes(acc) ^ mixed) + (mixed - value)
                ^ (Integer.reverse(value) ^ acc) + Integer.rotateRight(mixed, seed & 0x1f);
        // The condition is (bitCount(mixed) ^ acc) >= 1, a signed test, so any negative acc
        // selects the second formula.
        int tail = mixed + ((Integer.bitCount(mixed) ^ acc) >= 1 ? (head << (head & 0x1f)) - (seed + mixed) * 49
                : (mixed ^ head) + ((mixed | acc) ^ mixed & 0x28d));
        // Computed as (head >>> (head & 0x1f)) & 3, which is always 0..3, so one of the four
        // numbered cases runs.
        switch (head >>> (head & 0x1f) & 3) {
            case 0:
                acc += Integer.rotateRight(acc, tail & 0x1f);
                break;
            case 1:
                head -= (head | tail) ^ head & 0x196;
                break;
            case 2:
                tail = head * acc;
                break;
            case 3:
                acc ^= head + tail + (Integer.reverseBytes(value) ^ acc);
                break;
            default:
                acc = head - acc;
                break;
        }
        return Integer.rotateLeft(head, 18) ^ tail ^ acc;
    }

    /**
     * Mixes one int with seed through a two-pass loop, using rounds 2 and then 1, followed by a
     * single pass that feeds state into acc; the return is derived from value and acc.
     */
    public int mixRounds(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverseBytes(mixed) ^ 0x387e3a07;
        int rounds = 2;
        do {
            mixed += state + value + (state ^ mixed);
            state += state + state + mixed * rounds;
        } while (--rounds > 0);
        int acc = mixed + 1279952750;
        for (int round = 0; round < 1; round++) {
            acc -= state + value + Integer.rotateRight(acc, state & 0x1f);
            state -= acc - state - (state - state);
        }
        Integer.reverseBytes(seed);
        Integer.rotateLeft(state, value & 0x1f);
        Integer.rotateLeft(947796487, acc & 0x1f);
        // & binds tighter than ^, so the first part is ((value | acc) ^ (acc & 0xe7)) minus
        // (bitCount(seed) ^ acc), and that is XORed with acc ^ rotateLeft(947796487, 26).
        return ((value | acc) ^ acc & 0xe7) - (Integer.bitCount(seed) ^ acc) ^ (acc ^ Integer.rotateLeft(947796487, 26));
    }

    /**
     * Digests up to 16 by 16 cells into one long, reading each row left to right. Null rows are
     * skipped, and each cell updates right, left and then one of right, left or state through a
     * switch.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796051;
        int right = reverseBytes ^ 0x387e3853;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int acc = left ^ (left ^ state) + state * right;
                right += right ^ v;
                // The loop runs once with next = 0, and rotating by 0 leaves acc unchanged, so the
                // branch simply tests acc > 14.
                int rounds = 1;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if (Integer.rotateRight(acc, next & 0x1f) > 14) {
                        right -= (state << (state & 0x1f)) + (state & 0xde ^ (state | state));
                    } else {
                        right += right + right;
                    }
                    rounds = next;
                }
                left = acc ^ acc * v;
                // Computed as (state << (v & 0x1f)) & 3. When v's low five bits are 2 or more,
                // both low bits become zero and case 0 runs, for example with v = 5.
                switch (state << (v & 0x1f) & 3) {
                    case 0:
                        right -= (right ^ left) + v * state;
                        break;
                    case 1:
                        right -= left * state + (right - v);
                        break;
                    case 2:
                        left -= right * left ^ seed + right;
                        break;
                    default:
                        state -= (state | right) ^ state & 0x35f;
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 17) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0..9 of a map sorted by key, and
     * stores v ^ acc. acc restarts at 0 for every element and its loop reads no other variables,
     * so only state carries across positions.
     */
    public Map<Integer,List<Integer>> bucketByMod10(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int acc = 0;
            for (int ii = 0; ii < 3; ii++) {
                acc -= (acc | acc) ^ acc & 0x9d ^ 0x1f8e5180;
                state -= 529420672;
            }
            // The shift uses state's own low five bits, and the sum is XORed with seed ^
            // 0x387e3946 last, because + and - bind tighter than ^.
            state = 947796294 - (state - (state << (state & 0x1f))) ^ (seed ^ 0x387e3946);
            // Clearing the sign bit keeps the key in 0..9.
            int k = ((Integer.rotateLeft(947796294, 27) + acc ^ state) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(k);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(k, bucket); }
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Digests up to 32 longs, read from last to first, into one long; each value is folded to an
     * int and passed through a switch, three rounds on left and a state update.
     */
    public long digestLongs(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 947796386;
        int right = reverse ^ 0x387e39a2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];
            // XORing the high half into the low half gives the same int as Long.hashCode(v).
            int lo = (int) (v ^ (v >>> 32));
            int acc = state * left;
            // ((right + left) * 141) & 3 picks one of four updates; only case 1 reads lo, and the
            // state update after the loop also reads it.
            switch ((right + left) * 141 & 3) {
                case 0:
                    acc = (acc & 0x366 ^ (seed | acc)) + (acc + right);
                    break;
                case 1:
                    acc += (acc | lo) ^ acc & 0x3e3;
                    break;
                case 2:
                    acc ^= Integer.rotateRight(left, seed & 0x1f) + Integer.rotateLeft(left, right & 0x1f);
                    break;
                default:
                    left = right ^ acc;
                    break;
            }
            for (int r = 0; r < 3; r++) {
                if ((left ^ left) >= 14) {
                    left ^= (seed + right) * 969 ^ right - seed;
                } else {
                    left += acc - right;
                }
            }
            // lowestOneBit(right) ^ right clears right's lowest set bit, for example 12 becomes 8,
            // before the unsigned-shift term is added back.
            right -= (Integer.lowestOneBit(right) ^ right) - (right >>> (right & 0x1f));
            state = acc + (lo ^ acc ^ (acc + lo) * 359);
        }
        return (long) (Integer.rotateLeft(left, 10) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of text, read backward, into pieces and cuts when bit 2 of the
     * final mix is zero. Joining the pieces gives the capped prefix in reverse, so "abc" with no
     * cuts returns {"cba"}; null or empty text gives an empty array.
     */
    public String[] splitByFlag(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 947796802;
        int right = bitCount ^ 0x387e3b42;
        String s = text == null ? "" : text;
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            // + binds tighter than &, so the case is (left + right) & 3.
            switch (left + right & 3) {
                case 0:
                    state ^= Integer.bitCount(seed) ^ state;
                    break;
                case 1:
                    state -= left + left - (Integer.highestOneBit(ch) ^ left);
                    break;
                case 2:
                    left ^= right * right ^ (seed + right) * 59;
                    break;
                default:
                    right -= (state | state) ^ state & 0x29c ^ (right + ch) * 601;
                    break;
            }
            int[] terms = {Integer.rotateLeft(state, state & 0x1f), Integer.rotateRight(left, seed & 0x1f)};
            for (int t = 0; t < 2; t++) {
                left -= (left ^ left) + (state & 0xb0 ^ (terms[t] | state));
            }
            state ^= (Integer.lowestOneBit(seed) ^ left) + (state + right) * 141;
            int sum = left + state;
            // With wrapping int arithmetic, sum * 373 - sum * 375 equals -2 * sum, so acc = right
            // - 2 * sum.
            int acc = right + (sum * 373 - sum * 375);
            right = acc - (seed + acc);
            sb.append(ch);
            // The XOR is masked with 4, so bit 2 alone decides the cut.
            boolean cut = ((Integer.rotateLeft(left, 18) ^ state ^ right) & 4) == 0;
            if (cut) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies in into an insertion-ordered map, renaming each key to prefix + key + a hex suffix
     * derived from its hashCode and the running state. Values pass through String.valueOf, a null
     * map gives an empty map, a null prefix counts as empty, and a duplicate derived key keeps the
     * later value.
     */
    public Map<String,String> renameKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 947796554;
        int right = bitCount ^ 0x387e3a4a;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h0 = k.hashCode();
            int delta;
            // state - left may wrap, and the signed result is compared with the key's hash to
            // choose how state is advanced.
            if (state - left < h0) {
                right += Integer.rotateRight(state, right & 0x1f);
                delta = left * state + (left - state);
            } else {
                delta = right - state - (Integer.bitCount(left) ^ state);
            }
            state ^= delta;
            int base = left + (h0 ^ right ^ (state ^ h0));
            int acc = base + (state >>> (base & 0x1f));
            int diff = acc - seed;
            int shift = acc & 0x1f;
            int folded = right ^ (diff ^ Integer.rotateLeft(acc, shift));
            int tail = folded - (state ^ seed);
            left = acc + (((seed | tail) ^ tail & 0x14f) + (acc >>> shift));
            right = tail ^ state * 691;
            // The suffix is the unsigned hex of (rotateLeft(left, 23) + right) ^ state, one to
            // eight digits long.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(left, 23) + right ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text, read forward, with value and seed; null or empty text
     * returns a value that depends only on value and seed.
     */
    public int hashChars(String text, int value) {
        int mixed = value ^ seed;
        int reverse = Integer.reverse(mixed);
        int left = 947796316;
        int right = reverse ^ 0x387e395c;
        String s = text == null ? "" : text;
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            // & binds tighter than ^, so acc is right - ((ch | right) ^ (right & 0xb0)).
            int acc = right - ((s.charAt(i) | right) ^ right & 0xb0);
            int temp = left - ((Integer.bitCount(left) ^ acc) - (Integer.reverseBytes(mixed) ^ acc));
            left = temp ^ ((acc | acc) ^ acc & 0x12f) - (temp + mixed);
            int folded = acc ^ Integer.rotateRight(acc, mixed & 0x1f) - (Integer.reverseBytes(mixed) ^ mixed);
            right = folded + (folded ^ mixed);
            for (int j = 0; j < 4; j++) {
                mixed += Integer.reverseBytes(seed) ^ left;
                // j runs from 0 to 3, and (mixed | j) lets the pass number change the low two bits
                // of the added term.
                right = (right ^ mixed) + ((mixed | j) ^ mixed & 0x4f);
            }
        }
        return Integer.rotateLeft(left, 19) ^ mixed ^ right;
    }

    /**
     * Produces min(64, max(0, value)) longs; a negative value gives an empty list. Each pass
     * starts from sum = right + left, runs four branch rounds and then mixes the index i into
     * right and left before packing.
     */
    public List<Long> expandSeq(int value) {
        int reverseBytes = Integer.reverseBytes(seed ^ value);
        int left = 947796034;
        int right = reverseBytes ^ 0x387e3842;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            int sum = right + left;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next counts down through 3, 2, 1, 0, so on the last pass the test is left >>
                // (sum & 0x1f) >= 0, which holds for any non-negative left.
                if (left >> (sum & 0x1f) >= next) {
                    right ^= seed + sum - (sum + left) * 911;
                } else {
                    left = left << (right & 0x1f) ^ right - seed;
                }
                rounds = next;
            }
            right ^= (left + i) * 229 - (sum ^ i);
            left ^= right + left - (sum ^ right);
            // The high word is sum ^ rotateLeft(left, 10) ^ right and the low word is left,
            // masked.
            out.add((long) (sum ^ Integer.rotateLeft(left, 10) ^ right) << 32 ^ left & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under derived keys: trimmed token text plus one or two hex digits
     * from a running mix that never reads the token. A null token counts as empty text, and the
     * map keeps keys in the order they first appear.
     */
    public Map<String,Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 947796067;
        int right = reverse ^ 0x387e3863;
        int max = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String tk = tokens[i];
            if (tk != null) {
                tk.hashCode();
            }
            for (int i2 = 0; i2 < 2; i2++) {
                if (left - right == i2) {
                    state -= Integer.highestOneBit(left) ^ state;
                } else {
                    left += state * left ^ Integer.rotateRight(state, i2 & 0x1f);
                }
            }
            state += (seed | state) ^ state & 0x24f;
            right = Integer.rotateRight(state, left & 0x1f) - Integer.rotateLeft(state, state & 0x1f);
            // Masking with 0x1f leaves 0..31, so the suffix is "0" through "1f"; the same token at
            // different positions can get different keys.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(left, 22) - right ^ state) & 0x1f);
            // Counts start at 1 and go up by one each time a derived key repeats.
            counts.put(key, (counts.containsKey(key) ? counts.get(key) + 1 : 1));
        }
        return counts;
    }

    /**
     * Digests up to 32 longs, read from last to first, into one long; each value is folded to an
     * int, and the low five bits of seed and of state set the shifts.
     */
    public long digestLongsB(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 947796185;
        int right = reverse ^ 0x387e38d9;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            // This update runs only when the arithmetic shift of state comes out exactly 12.
            if (state >> (seed & 0x1f) == 12) {
                right += right >>> (state & 0x1f);
            }
            int acc = right * state - ((right | right) ^ right & 0x38c);
            right -= (acc ^ right) + (right - seed);
            int folded = (state >>> (right & 0x1f)) - (right + acc) ^ acc;
            left = folded ^ folded + state - folded * right;
            state -= Integer.reverseBytes(lo) ^ state;
            int rounds = 1;
            // The loop runs once with next = 0, so right is set to state * 0, that is 0, at the
            // end of every element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                left += right + seed - (left + state) * 213;
                right = state * next;
                rounds = next;
            }
        }
        return (long) (Integer.rotateLeft(left, 4) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values, read in order, into keys 0..15 of an insertion-ordered map and
     * stores v ^ right; v enters state, so later buckets depend on earlier values.
     */
    public Map<Integer,List<Integer>> bucketMod16(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 947796672;
        int right = bitCount ^ 0x387e3ac0;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // right + left == right holds exactly when left is 0, even with wrapping; only then is
            // left kept as it is.
            if (right + left == right) {
                Integer.rotateLeft(state, seed & 0x1f);
            } else {
                left = (right ^ left) - (state << (state & 0x1f));
            }
            int diff = left - state;
            int zero = state - state;
            int acc = diff - (zero + (diff + seed));
            right = acc ^ acc + acc;
            state -= left - v + ((seed | right) ^ right & 0x8c);
            // Clearing the sign bit before % 16 keeps the key in 0..15.
            int bucket = ((Integer.rotateLeft(left, 17) + right ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ right);
        }
        return buckets;
    }

    /**
     * Copies in into an insertion-ordered map with keys renamed to prefix + key + a hex suffix
     * from the running mix and each key's hashCode. Values pass through String.valueOf, a null map
     * gives an empty map, and a later duplicate key overwrites an earlier one.
     */
    public Map<String,String> rekeyMap(Map<String,String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 947796274;
        int right = reverse ^ 0x387e3932;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h0 = k.hashCode();
            int base = left - (Integer.highestOneBit(seed) ^ right);
            right = Integer.rotateLeft(state, state & 0x1f) + (right ^ Integer.highestOneBit(state));
            state += (state + seed) * 973;
            int acc = (right >>> (seed & 0x1f)) + (right + state) * 317 ^ base;
            int keyMix = acc - (acc ^ h0 ^ ((right | state) ^ right & 0x100));
            for (int t = 0; t < 4; t++) {
                // state * keyMix wraps and is compared with 6; keyMix does not change inside this
                // loop, so all four passes take the same branch.
                if (state * keyMix != 6) {
                    right -= ((state | h0) ^ state & 0x351) + (state + state) * 217;
                } else {
                    right = (right ^ state) + (state - seed);
                }
            }
            int shift = h0 & 0x1f;
            // (keyMix >> shift) & 3 chooses the branch, and both 2 and 3 take the final else.
            int branch = keyMix >> shift & 3;
            int rotated;
            if (branch == 0) {
                rotated = (seed + keyMix) * 839 ^ state * seed;
            } else if (branch == 1) {
                keyMix = Integer.rotateRight(keyMix, shift);
                rotated = (seed | state) ^ state & 0x283;
            } else {
                rotated = Integer.rotateRight(keyMix, state & 0x1f);
            }
            left = keyMix - rotated;
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(left, 27) - right ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running differences: acc starts at 0 and each element subtracts a packed long, so
     * out[i] is the wrapped negation of the sum of packed values 0..i. A null input gives an empty
     * array.
     */
    public long[] runningDiffs(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 947796904;
        int right = reverse ^ 0x387e3ba8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int mix = (right | left) ^ left & 0x3df ^ state * state;
            // ((mix + left) * 975) & 3 is always 0..3, so one of the four numbered cases runs.
            switch ((mix + left) * 975 & 3) {
                case 0:
                    left -= (left + state) * 359;
                    break;
                case 1:
                    mix += (v | left) ^ left & 0x1ef ^ (Integer.reverse(mix) ^ state);
                    break;
                case 2:
                    state ^= (v | left) ^ left & 0x90;
                    break;
                case 3: {
                    int sum = seed + mix;
                    mix = Integer.rotateLeft(mix, mix & 0x1f) ^ sum;
                    break;
                }
                default:
                    left -= left * left;
                    break;
            }
            state += ((mix | state) ^ mix & 0x3b1) - (state - state);
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            right = mix ^ rotated - (mix ^ seed);
            int temp = left - (seed + right) * 463;
            left = temp + (((temp | right) ^ temp & 0x7c) - (right - temp));
            // The packed value has the high word (rotateLeft(left, 7) + right) ^ state and the low
            // word left; long overflow wraps.
            acc -= (long) (Integer.rotateLeft(left, 7) + right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of text into a list of pieces, cutting when bit 0 of the final mix
     * is zero; null or empty text gives an empty list, and joining the pieces gives the capped
     * prefix.
     */
    public List<String> splitToList(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796660;
        int right = reverseBytes ^ 0x387e3ab4;
        String s = text == null ? "" : text;
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            state = state - (right >> (state & 0x1f)) + right * ch;
            int acc = right - ((left | right) ^ left & 0x6a ^ right + right);
            int rounds = 4;
            do {
                // left * seed may wrap before the signed comparison with acc; the do-while makes
                // four passes with rounds 4 to 1.
                if (left * seed >= acc) {
                    left = left + ch ^ state - ch;
                } else {
                    acc += (state | rounds) ^ state & 0x36;
                }
            } while (--rounds > 0);
            // - binds tighter than &, so the case is (acc - ch) & 3, always in 0..3.
            switch (acc - ch & 3) {
                case 0:
                    acc += ch;
                    break;
                case 1:
                    state ^= left + state;
                    break;
                case 2:
                    state -= state >> (acc & 0x1f);
                    break;
                case 3:
                    state = left - seed;
                    state ^= left >> (left & 0x1f);
                    break;
                default:
                    acc ^= acc - acc + (Integer.bitCount(acc) ^ left);
                    break;
            }
            right = acc + (seed + left);
            sb.append(ch);
            // Bit 0 of rotateLeft(left, 26) ^ state ^ right decides the cut.
            boolean cut = ((Integer.rotateLeft(left, 26) ^ state ^ right) & 1) == 0;
            if (cut) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Tallies the first 64 chars, read backward, into 5 bins; each char adds 1 to 4 to one bin, so
     * the bins sum to between len and 4 * len, and null text gives all zeros.
     */
    public int[] histogram5(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 947796072;
        int right = reverseBytes ^ 0x387e3868;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int chShift = ch & 0x1f;
            int acc = state ^ Integer.rotateRight(right, chShift) + Integer.rotateLeft(state, chShift);
            int shift = left & 0x1f;
            // A signed comparison: a rotation of right that is negative is always below the
            // non-negative ch, so the first branch runs.
            if (Integer.rotateLeft(right, shift) <= ch) {
                acc = acc + acc * ch + Integer.rotateLeft(left, chShift);
            } else {
                left ^= Integer.rotateLeft(left, shift);
            }
            int folded = acc ^ (left >> (seed & 0x1f)) + (right ^ acc);
            state = folded + ((left + folded) * 969 - ch * left);
            // state + left may wrap, and the sign of the sum decides how left is rebuilt.
            if (state + left <= 0) {
                left = Integer.rotateLeft(state, state & 0x1f) ^ (seed + right) * 849;
            } else {
                left += (state + state) * 139;
            }
            // Clearing the sign bit keeps the bin index in 0..4.
            int bucket = ((Integer.rotateLeft(left, 26) + right ^ state) & 0x7fffffff) % 5;
            hist[bucket] += (right & 3) + 1;
        }
        return hist;
    }
}
