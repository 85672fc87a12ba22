/*
 * Provides a family of deterministic scrambling routines over ints, int arrays, int grids, long
 * arrays, doubles, bytes and strings, all keyed by the field state. Each method copies state into
 * locals, runs a fixed mixing round per element while carrying acc, low and high forward, and
 * returns a fresh result. None of the methods here writes state or keeps data between calls, so
 * call order does not matter, but every output depends on the current value of state. Inputs are
 * bounded before use: null counts as empty, arrays are capped at 32 elements, grids at 16 by 16,
 * strings at 64 characters and generated counts at 0..64. The grid and long-array hashes pack two
 * 32-bit words into one long, and the grouping, splitting, histogram and sorting methods
 * post-process the mixed words.
 */
package app.hash133;

import app.hash45.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines keyed by {@link #state}.
 */
public final class HashMixer6 {
    /**
     * Public and mutable; every method reads it as its key at call time, so assigning a new value
     * between calls changes all later results.
     */
    public int state = 741896;
    public final long seed;

    public HashMixer6() {
        seed = 697436169L;
    }

    /**
     * Maps each of the first 32 values to one mixed int at the same position; acc, low and high
     * carry from element to element, so out[i] depends on every earlier input, and null or empty
     * input yields an empty array.
     */
    public int[] mixInts(int[] data) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436350;
        int high = reversed ^ 0x299208be;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] pair = new int[2];
            int v = data[i];
            // Java gives & lower precedence than + and *, so the shift count is (low + high * v)
            // masked to 0..31; >>> fills with zeros, so shifted is non-negative whenever the count
            // is nonzero.
            int shifted = high >>> (low + high * v & 0x1f);
            // Here & binds tighter than ^, so only high is masked: the term is (high | state) ^
            // (high & 0x1ff), then XORed with the scaled sum; int overflow wraps silently
            // throughout.
            high ^= (acc + state) * 551 ^ ((high | state) ^ high & 0x1ff);
            int rot = high & 0x1f;
            pair[0] = high << rot;
            pair[1] = (state + shifted) * 381;
            for (int j = 0; j < 2; j++) {
                // Both pair entries are folded into acc in order, pair[0] first, and each step
                // multiplies the previous acc by high, so swapping the entries would change the
                // result.
                acc = shifted - pair[j] - acc * high;
            }
            low = shifted + (high + acc - (Integer.lowestOneBit(high) ^ shifted));
            int t = acc + (Integer.rotateRight(high, rot) - (acc ^ high));
            // t - t is always 0, so this branch runs exactly when v is zero or negative; for
            // example v = -5 takes the first branch and v = 3 the second.
            if (t - t >= v) {
                acc = t - (Integer.reverse(state) ^ t);
                low += Integer.rotateRight(acc, rot);
            } else {
                acc = t ^ ((low | t) ^ low & 0xa1) + ((low | low) ^ low & 0xfa);
            }
            out[i] = Integer.rotateLeft(low, 25) ^ acc ^ high;
        }
        return out;
    }

    /**
     * Mixes the first 32 values into words with a carried state, then sorts those mixed words
     * rather than the inputs, so the output order says nothing about the original positions.
     */
    public int[] mixAndSortInts(int[] data, boolean descending) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436403;
        int high = swapped ^ 0x299208f3;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = low + (low - high) + (high + v ^ (Integer.reverseBytes(acc) ^ acc));
            int u = t ^ t * acc;
            // Runs exactly once: pass starts at 1 and the loop stops when it reaches 0.
            for (int pass = 1; pass > 0; pass--) {
                Integer.reverseBytes(state);
                high = Integer.rotateLeft(u, u & 0x1f);
            }
            low = u * high + (u << (v & 0x1f));
            Integer.bitCount(low);
            // Subtracting state * low four times equals acc -= 4 * state * low under wrapping int
            // arithmetic.
            for (int j = 0; j < 4; j++) {
                acc -= state * low;
            }
            out[i] = Integer.rotateLeft(low, 4) ^ acc ^ high;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal words keep their relative order;
            // with descending false, [5, 2, 9] becomes [2, 5, 9], and with true it becomes [9, 5,
            // 2].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long; null rows are skipped without advancing
     * the state, and a null or empty grid returns the packed starting words.
     */
    public long hashMatrix(int[][] grid) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436770;
        int high = reversed ^ 0x29920a62;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] g = grid[i];
            if (g == null) continue;
            int cols = Math.min(g.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the right end: for a row of length 3 the cells are visited at indices
                // 2, 1, 0, and a row longer than 16 uses only its first 16 cells, still read right
                // to left.
                int v = grid[i][cols - 1 - j];
                for (int k = 2; k >= 0; k--) {
                    // With a positive state this test holds only when low - state wraps below
                    // Integer.MIN_VALUE, so the else branch is the usual path; a negative state
                    // would make it true without wrapping.
                    if (low - state > low) {
                        low += ((acc | v) ^ acc & 0x2c2) + acc * v;
                    } else {
                        high -= low + low - (acc + k);
                    }
                }
                acc = high * v + Integer.rotateLeft(high, v & 0x1f) ^ (Integer.lowestOneBit(high) ^ high);
                int t = low + (high >> (state & 0x1f));
                for (int k = 0; k < 4; k++) {
                    high -= acc << (state & 0x1f) ^ t * v;
                    acc ^= (t ^ k) - (Integer.bitCount(t) ^ acc);
                }
                high += Integer.bitCount(v) ^ t;
                low = t + ((high ^ high) - (Integer.lowestOneBit(state) ^ t));
            }
        }
        // << binds tighter than ^, and & tighter than ^, so the upper 32 bits hold the rotated mix
        // and the lower 32 bits hold low; masking with 0xffffffffL stops low's sign extension from
        // overwriting the upper half.
        return (long) (Integer.rotateLeft(low, 10) ^ acc ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Buckets each of the first 32 values under a key 0..2 chosen by the running mix; the stored
     * value is v ^ high, not v, and the TreeMap keeps keys ascending, with only the keys that
     * received a value present.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] data) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int low = 697436665;
        int high = bits ^ 0x299209f9;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t;
            // acc starts equal to state, so for the first element this holds only when v is 0; for
            // later elements it depends on how acc has drifted.
            if (acc - state == v) {
                t = high + ((acc ^ acc) - (high >>> (acc & 0x1f)));
                acc -= low * v + t * low;
            } else {
                t = (low | v) ^ low & 0x12;
            }
            low = (low + state) * 191 - (t + acc);
            int product = state * t;
            acc = acc ^ Integer.reverseBytes(acc) ^ product;
            int u = t ^ acc + acc;
            high = u ^ ((u | v) ^ u & 0x332);
            // Masking off the sign bit keeps the remainder non-negative; for example a mix of -1
            // becomes 2147483647, and 2147483647 % 3 is 1.
            int mod = ((Integer.rotateLeft(low, 8) - high ^ acc) & 0x7fffffff) % 3;
            // A list is created on first use, so a key appears only once a value lands in it, and
            // values keep input order within each list.
            List<Integer> lst = buckets.get(mod);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(mod, lst);
            }
            lst.add(v ^ high);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into runs; for "abc" the visit
     * order is c, b, a. Each character is appended before the test, so every chunk is non-empty
     * and the chunks joined give the reversed prefix. Null becomes the empty string and yields an
     * empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = state;
        Integer.reverse(acc);
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = input.charAt(count - 1 - i);
            Integer.bitCount(state);
            // t is reset to the same literal for every character, so after the loop it is
            // identical each time; the split test therefore depends only on the character and,
            // through acc, on state.
            int t = 1394873818;
            for (int j = 0; j < 4; j++) {
                t -= 697436909 + t + 697436909 * t;
            }
            int u = t + c ^ Integer.rotateRight(697436909, c & 0x1f);
            sb.append(c);
            // The mask tests bits 0 and 2 of ((rotated literal + u) ^ acc); a chunk closes only
            // when both bits are clear.
            if (((Integer.rotateLeft(697436909, 2) + u ^ acc) & 5) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the final partial run so trailing characters are not lost.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Works like the mod-3 grouping but with seven keys, 0..6, in ascending TreeMap order; each
     * stored value is v ^ high after high has advanced for that element.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] data) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436677;
        int high = reversed ^ 0x29920a05;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = data[i];
            acc ^= (low + high) * 89 ^ ((state | high) ^ high & 0x295);
            high = high ^ Integer.lowestOneBit(acc) ^ state + acc;
            for (int j = 0; j < 2; j++) {
                // state * low wraps, so the sign of the product is not predictable; the two passes
                // can take different branches because low or high changes between them.
                if (state * low > high) {
                    low -= Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.bitCount(acc) ^ low);
                } else {
                    high -= (low + acc) * 213;
                }
            }
            int mod = ((Integer.rotateLeft(low, 20) - high ^ acc) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(mod);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(mod, lst);
            }
            lst.add(v ^ high);
        }
        return buckets;
    }

    /**
     * Mixes a single value keyed by state without loops; both branches end in the same
     * rotate-and-combine return.
     */
    public int mixInt(int value) {
        int keyed = state ^ value;
        int rev = Integer.reverse(keyed) ^ 0x29920b9c;
        int diff = keyed - (0x29920b9c ^ value);
        // limit is built only from literals, so it is the same on every call.
        int limit = 0x29920b9c ^ Integer.highestOneBit(697437084);
        int t;
        // Because & binds before ^ and x ^ (x & m) clears m's bits in x, this left side is just
        // diff with the 0x342 bits cleared.
        if (((diff | diff) ^ diff & 0x342) > limit) {
            t = limit * rev - (Integer.reverse(value) ^ diff);
            diff ^= (rev | rev) ^ rev & 0x1f2 ^ state + t;
        } else {
            t = (limit + limit) * 617;
        }
        int product = diff * t;
        int acc = state;
        return Integer.rotateLeft(t - (product - ((diff | acc) ^ diff & 0x45)) + (acc + rev), 28) ^ diff + ((rev ^ acc) - diff * diff) ^ rev;
    }

    /**
     * Walks up to 16 by 16 cells, right to left within each row, advancing low, high and acc one
     * round per visited cell; null rows and cells past the 16th add no rounds.
     */
    public long digestRows(int[][] grid) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int low = 697437122;
        int high = bits ^ 0x29920bc2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] g = grid[i];
            if (g == null) continue;
            int cols = Math.min(g.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                low += high ^ (high + acc) * 45 ^ Integer.reverse(low);
                // high is reset from state ^ acc on every cell and is not changed inside the
                // following loop, so all four iterations take the same branch.
                high = state ^ acc;
                for (int k = 0; k < 4; k++) {
                    if (high - state > 13) {
                        low += (high + low) * 915;
                    } else {
                        acc ^= high - state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(low, 11) - high ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns the gcd of two positive longs derived from a and b, XORed with a mix of state; the
     * gcd part is always at least 1.
     */
    public long gcdHash(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ state) ^ 0x29920918;
        int h = Integer.highestOneBit(a) ^ bits;
        int t;
        if ((Integer.reverseBytes(697436440) ^ 0x29920918) < bits) {
            t = bits ^ (state + h ^ h >>> (bits & 0x1f));
            h += (0x29920918 | a) ^ 0x110;
        } else {
            t = bits + (h - state);
        }
        int u = t - (Integer.bitCount(state) ^ t);
        int w = h ^ h * a;
        // Math.abs on a long avoids the int overflow for Integer.MIN_VALUE; x ranges over
        // 1..2^31+256 and y is at least 25, so the modulo in the loop never divides by zero.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + 24 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // One Euclid step: a = 0, b = 0 with w & 0xff = 4 gives x = 5, y = 25; 5 % 25 = 5
            // turns them into (25, 5), then 25 % 5 = 0 leaves x = 5.
            long rem = x % y; x = y; y = rem;
        }
        // - binds before ^, so w is XORed with (rotated literal - u); that int is sign-extended to
        // long, so a negative mix flips all upper 32 bits of the gcd.
        return x ^ (w ^ Integer.rotateLeft(697436440, 12) - u);
    }

    /**
     * Grid hash like the others but reads each row left to right; every cell value feeds the
     * branch test, the running sum and the three trailing rounds.
     */
    public long hashRowsPlain(int[][] grid) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436381;
        int high = swapped ^ 0x299208dd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] g = grid[i];
            if (g == null) continue;
            int cols = Math.min(g.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = acc - ((Integer.lowestOneBit(v) ^ acc) - (acc + high));
                int u = t + (Integer.bitCount(t) ^ t ^ t >>> (v & 0x1f));
                // & binds before ^, so this compares u with the 0x1d4 bits of u toggled against
                // low | u, as a signed int against high.
                if (((u | low) ^ u & 0x1d4) > high) {
                    u = u * high - (low << (low & 0x1f));
                    high += (state | high) ^ high & 0x31d;
                } else {
                    low ^= Integer.rotateRight(u, state & 0x1f) ^ (high + u) * 337;
                }
                int w = u ^ high - u;
                int sum = high + v;
                acc = w + (((w | v) ^ w & 0x313) + sum);
                high ^= sum * 875 - (low + v);
                for (int k = 0; k < 3; k++) {
                    // acc is reassigned from scratch each round, so only the last of the three
                    // values reaches later code, while low accumulates all three.
                    acc = (Integer.reverse(v) ^ high) + (low >>> (high & 0x1f));
                    low += high - state + (acc - low);
                }
            }
        }
        return (long) (Integer.rotateLeft(low, 23) ^ acc ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string (null becomes empty) plus
     * a hex suffix of the running mix; the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436397;
        int high = swapped ^ 0x299208ed;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            // Parses as (acc - acc) ^ (state + acc), which is state + acc, so acc advances by
            // state per element; with state 741896 the first element gives 1483792.
            acc = acc - acc ^ state + acc;
            for (int j = 0; j < 2; j++) {
                if (low - high == 21) {
                    high = (high ^ Integer.reverse(high)) + (acc >> (acc & 0x1f));
                } else {
                    low = (low << (acc & 0x1f)) + (high + low) * 991;
                }
            }
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(acc) ^ low) >= acc) {
                    acc = acc + low + acc * high;
                } else {
                    high -= ((low | acc) ^ low & 0x32a) + (Integer.reverse(high) ^ high);
                }
            }
            high = high + (Integer.highestOneBit(high) ^ acc ^ (low ^ low)) - low;
            // The suffix is the mix masked to 0..31 in lower-case hex, one or two digits such as
            // "5" or "1f"; because its length varies, "a1" with suffix "f" and "a" with suffix
            // "1f" build the same key and share one count.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(low, 10) - high ^ acc) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1 and each
            // duplicate adds one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long; each long is first reduced to
     * an int.
     */
    public long hashLongs(long[] arr) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436692;
        int high = swapped ^ 0x29920a14;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long l = arr[count - 1 - i];
            // After the cast only the low 32 bits remain, which equal lowHalf ^ highHalf, the same
            // fold Long.hashCode uses.
            int x = (int) (l ^ l >>> 32);
            for (int j = 0; j < 4; j++) {
                // For j = 0, acc - 0 < acc is false, so the first round always takes the else
                // branch; for j = 1..3 it is true unless acc - j wraps past Integer.MIN_VALUE, and
                // the true branch leaves acc unchanged.
                if (acc - j < acc) {
                    low -= state * high + acc * acc;
                } else {
                    acc += ((low | acc) ^ low & 0x381) - (state + low) * 11;
                }
            }
            int t = high + ((low ^ low) + (acc ^ state));
            int u = Integer.lowestOneBit(state) ^ acc;
            int w = low + (u ^ low >>> (state & 0x1f));
            // An arithmetic right shift leaves t unchanged when the count is 0 or t is 0 or -1, so
            // those cases take the else branch.
            if (t >> (x & 0x1f) != t) {
                high = t - (w - x);
                w -= high >>> (state & 0x1f);
            } else {
                high = (t + w) * 191 ^ (Integer.reverseBytes(t) ^ w);
            }
            int z = w + (high - x ^ Integer.rotateRight(w, w & 0x1f));
            low = z ^ (state + z) * 767;
        }
        return (long) (Integer.rotateLeft(low, 4) + high ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Mixes two ints and state into one int; a and b enter symmetrically through b ^ a ^ state,
     * but a is also used on its own, so swapping the arguments changes the result.
     */
    public int mixPair(int a, int b) {
        int keyed = b ^ a ^ state;
        int bits = Integer.bitCount(keyed) ^ 0x29920b4b;
        int acc = state;
        int t = keyed + ((bits + acc) * 463 ^ bits << 11);
        int rot = bits & 0x1f;
        int u = t + ((t >>> rot) - t);
        int w = 0x29920b4b ^ ((u | a) ^ u & 0x3e) + (u + bits);
        // The selector keeps bits with the 0x2c9 bits cleared and takes the low two bits, picking
        // one of the numbered cases.
        switch (((bits | bits) ^ bits & 0x2c9) & 3) {
            case 0:
                u ^= Integer.rotateRight(bits, rot) ^ w + a;
            break;
            case 1:
                bits -= acc;
            break;
            case 2:
                bits ^= w << rot ^ (u ^ w);
            break;
            case 3:
                bits += Integer.bitCount(acc) ^ u;
            break;
            default:
                w -= (w + u) * 341 ^ bits >> (u & 0x1f);
            break;
        }
        // The rotation count is a & 0x1f, so only a's low five bits choose the rotation.
        int z = (u + (Integer.rotateLeft(w, a & 0x1f) + ((w | bits) ^ w & 0x16f))) * w;
        return Integer.rotateLeft(w, 17) ^ z ^ bits;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty runs, closing a run
     * whenever the final mix is even; joining the result gives the prefix back, and null or empty
     * input gives an empty list.
     */
    public List<String> splitOnParity(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436857;
        int high = swapped ^ 0x29920ab9;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = input.charAt(i);
            high -= Integer.highestOneBit(c) ^ acc;
            // Only values 1 and 3 change high; for 0 and 2 the switch does nothing.
            switch (high * high & 3) {
                case 1:
                    high -= low << (state & 0x1f);
                break;
                case 3:
                    high ^= (low + high) * 741 - (Integer.highestOneBit(acc) ^ acc);
                break;
            }
            low = Integer.rotateLeft(high, acc & 0x1f) + Integer.rotateLeft(high, high & 0x1f);
            for (int j = 0; j < 2; j++) {
                high -= ((high | acc) ^ high & 0x26f) - (state ^ high);
                low += Integer.reverseBytes(high) ^ acc;
            }
            acc ^= (high + acc) * 223 + (low + acc) * 509;
            sb.append(c);
            // Bit 0 clear ends the current run after the character just appended.
            if (((Integer.rotateLeft(low, 14) + high ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, under keys 0..2; the buckets are a TreeMap, so
     * keys iterate in ascending order, and each stored value is high ^ v.
     */
    public Map<Integer, List<Integer>> groupByMod3Linked(int[] data) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436847;
        int high = reversed ^ 0x29920aaf;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = data[count - 1 - i];
            for (int k = 4; k > 0; k--) {
                int step = low + (acc + acc ^ ((acc | acc) ^ acc & 0x155));
                low = (step + k) * 509 + (acc - step);
            }
            int t = low - (low + v ^ Integer.rotateLeft(acc, state & 0x1f));
            for (int k = 3; k >= 0; k--) {
                // Four rounds with k from 3 down to 0; high changes only when t ^ high equals the
                // current k, and otherwise t is scaled.
                if ((t ^ high) != k) {
                    t += (t + high) * 959;
                } else {
                    high ^= (Integer.lowestOneBit(state) ^ acc) + acc * high;
                }
            }
            acc += acc * t - state * high;
            int value = high ^ v;
            low = t - (value - (acc >>> (v & 0x1f))) ^ Integer.rotateRight(high, acc & 0x1f);
            int mod = ((Integer.rotateLeft(low, 30) - high ^ acc) & 0x7fffffff) % 3;
            List<Integer> lst = buckets.get(mod);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(mod, lst);
            }
            lst.add(value);
        }
        return buckets;
    }

    /**
     * Builds up to 32 mixed words with a carried state and returns them sorted by selection sort,
     * ascending unless descending is true.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int acc = state;
        int high = Integer.reverse(acc) ^ 0x29920983;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = acc ^ high * state;
            acc = t - (high ^ Integer.reverseBytes(state) ^ t - high);
            int u = (state | 0x29920983) ^ 0x101;
            high = u ^ ((u | acc) ^ u & 0x2ce);
            for (int j = 0; j < 4; j++) {
                if (697436547 - acc >= high) {
                    high += acc ^ acc;
                } else {
                    high ^= 697436547 + acc;
                }
            }
            for (int j = 0; j < 2; j++) {
                high += (state ^ acc) - (acc - 697436547);
            }
            out[i] = Integer.rotateLeft(697436547, 5) ^ acc ^ high;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Finds the extreme of the unsorted tail; for [3, 1, 2] ascending, i = 0 swaps in
                // 1 to give [1, 3, 2], then i = 1 swaps in 2 to give [1, 2, 3]. A swap with itself
                // when best stays i changes nothing.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 14 bins; each character adds a
     * weight of 1 to 4 from high's low two bits, so the bin total lies between the character count
     * and four times it, e.g. 2 to 8 for "ab".
     */
    public int[] textHistogram(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436218;
        int high = swapped ^ 0x2992083a;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < count; i++) {
            char c = input.charAt(count - 1 - i);
            int t = low ^ (low ^ low);
            for (int k = 2; k > 0; k--) {
                // acc * state wraps, so its comparison with k can go either way; the loop runs
                // twice, with k = 2 then 1.
                if (acc * state <= k) {
                    high ^= ((t | high) ^ t & 0x1e) - (t + high);
                } else {
                    acc ^= t - acc;
                }
            }
            low = t + (Integer.lowestOneBit(state) ^ acc);
            high -= (c + high) * 579;
            // The sign-bit mask keeps the index in 0..13, and bins is a fresh array per call, so
            // no counts carry between calls.
            int bin = ((Integer.rotateLeft(low, 17) - high ^ acc) & 0x7fffffff) % 14;
            bins[bin] = bins[bin] + ((high & 3) + 1);
        }
        return bins;
    }

    /**
     * Uses the same histogram scheme with nine bins, indices 0..8, reading the characters in
     * reverse and adding a weight of 1 to 4 per character.
     */
    public int[] hashBuckets(String input) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int low = 697436571;
        int high = bits ^ 0x2992099b;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < count; i++) {
            char c = input.charAt(count - 1 - i);
            acc += low + c;
            int cand = low + state ^ (high ^ acc);
            // Rotating by 0 returns cand unchanged, so this is a plain signed comparison with 14.
            if (Integer.rotateRight(cand, 0) < 14) {
                acc = (acc + high) * 117;
            } else {
                cand += high + acc;
            }
            for (int j = 0; j < 4; j++) {
                if (high << (state & 0x1f) == cand) {
                    cand += acc << (c & 0x1f);
                } else {
                    cand ^= cand - acc - (Integer.highestOneBit(state) ^ cand);
                }
            }
            low = cand - (cand - c) - (c + high) * 51;
            int bin = ((Integer.rotateLeft(low, 23) + high ^ acc) & 0x7fffffff) % 9;
            bins[bin] = bins[bin] + ((high & 3) + 1);
        }
        return bins;
    }

    /**
     * Emits one long per input value, where out[i] is the running XOR of all packed words up to i;
     * out[0] is element 0's word alone, and out[1] ^ out[0] recovers element 1's word.
     */
    public long[] mixToLongs(int[] data) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436823;
        int high = swapped ^ 0x29920a97;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long carry = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(acc, low & 0x1f) <= acc) {
                    high ^= Integer.rotateRight(low, v & 0x1f);
                } else {
                    high -= low - acc;
                }
            }
            high ^= (low + high) * 771;
            int t = acc ^ ((low + low) * 223 ^ low * v);
            // The product wraps and & 3 yields 0..3, so each element takes exactly one of the four
            // numbered cases.
            switch ((high + state) * 599 & 3) {
                case 0:
                    t = (low + high) * 317;
                break;
                case 1:
                    high -= (high | low) ^ high & 0x161;
                break;
                case 2:
                    low -= t + high;
                break;
                case 3:
                    low = ((low | v) ^ low & 0x89) + low * state;
                break;
                default:
                    high += Integer.lowestOneBit(t) ^ low;
                break;
            }
            acc = t - (low - v ^ high << (low & 0x1f));
            carry ^= (long) (Integer.rotateLeft(low, 14) ^ acc ^ high) << 32 ^ low & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Left-to-right grid hash over up to 16 by 16 cells with a three-way switch per cell; selector
     * values 2 and 3 both go to the default arm.
     */
    public long hashGrid(int[][] grid) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436499;
        int high = swapped ^ 0x29920953;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] g = grid[i];
            if (g == null) continue;
            int cols = Math.min(g.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                switch (low * acc & 3) {
                    case 0:
                        high ^= acc >>> (v & 0x1f) ^ low + v;
                    break;
                    case 1:
                        high = high & 0x1e5 ^ (state | high);
                    break;
                    default:
                        acc = (high >> (v & 0x1f)) - ((acc | high) ^ high & 0x103);
                    break;
                }
                // Shift counts are masked to 0..31, the same masking Java applies to int shifts,
                // so a large v or high never throws and only the low five bits matter.
                low = low + (high << (v & 0x1f) ^ low * low) ^ state * high ^ acc << (high & 0x1f);
                acc += (low | acc) ^ low & 0x28 ^ (Integer.reverseBytes(acc) ^ low);
                high += state ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(low, 15) - high ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from its bits and the
     * running mix; the sign is kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436773;
        int high = swapped ^ 0x29920a65;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that
            // differ only in sign or exponent give the same v.
            int v = (int) Double.doubleToLongBits(data[i]);
            int t = low - ((v | acc) ^ acc & 0x61 ^ (high + v) * 643);
            low = t * acc ^ (acc + t) * 243;
            acc = acc + (high + acc) ^ (Integer.rotateRight(low, high & 0x1f) ^ (high + high) * 893);
            for (int j = 0; j < 3; j++) {
                if (low * low == high) {
                    acc ^= high >> (low & 0x1f);
                } else {
                    acc += high * low - ((high | high) ^ high & 0x20e);
                }
            }
            // The numerator factor is 1..128 and the denominator at least 1; Math.abs on the
            // double avoids the int overflow of abs(Integer.MIN_VALUE). With a masked value of 7
            // and high = 3, the result is data[i] * 8 / 4, twice the input.
            out[i] = data[i] * (((Integer.rotateLeft(low, 29) + high ^ acc) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one mixed int, with acc, low and high carried across
     * elements, so each output depends on all earlier inputs.
     */
    public int[] mixEach(int[] data) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int low = 697436510;
        int high = bits ^ 0x2992095e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // state + high == high holds only when state is 0, because adding a nonzero int under
            // wrapping arithmetic always changes the value.
            if (state + high == high) {
                acc ^= (acc + v) * 615 + (acc >>> (v & 0x1f));
            } else {
                low += (high | 1) ^ high & 0xcd;
            }
            int t = acc ^ low + acc;
            int rot = low & 0x1f;
            acc = t - ((t << rot) - ((low | high) ^ high & 0x34e));
            int u = (high >> rot) + acc * high;
            // Signed comparison of u ^ high with the raw input, so a large positive v favours the
            // else branch.
            if ((u ^ high) >= v) {
                u = u - ((v | high) ^ high & 0x146 ^ (Integer.lowestOneBit(v) ^ high)) ^ Integer.lowestOneBit(acc);
            } else {
                acc += (v | u) ^ u & 0x3bf;
            }
            int w = u - (state + high) * 263;
            low = w + ((Integer.bitCount(acc) ^ w) + (high + acc));
            out[i] = Integer.rotateLeft(low, 22) + high ^ acc;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running mix equals target, or
     * -1 when none match or data is null or empty; later matches overwrite earlier ones, so
     * matches at 2 and 5 return 5.
     */
    public int indexOfMatch(int[] data, int target) {
        int mixed = state ^ target;
        int bits = Integer.bitCount(mixed);
        int low = 697436287;
        int high = bits ^ 0x2992087f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = mixed - (mixed + v) * 19;
            if ((Integer.reverse(high) ^ t) > high) {
                t = Integer.rotateLeft(high, v & 0x1f) - (Integer.bitCount(low) ^ high) - (high + v) * 19;
            } else {
                low = high - v;
            }
            low -= high - v;
            high -= low - t;
            mixed = t + Integer.rotateRight(t, state & 0x1f);
            Integer.lowestOneBit(state);
            for (int j = 0; j < 3; j++) {
                mixed -= ((mixed | mixed) ^ mixed & 0x343) - Integer.rotateLeft(high, high & 0x1f);
            }
            if ((Integer.rotateLeft(low, 11) - high ^ mixed) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines the gcd of two positive longs, built from a, b and the mix, with the mix itself.
     */
    public long gcdHashPair(int a, int b) {
        int keyed = a ^ b ^ state;
        int rev = Integer.reverse(keyed) ^ 0x299208de;
        int h = 697436382 + (rev * a ^ 697436382 * keyed);
        int t = keyed - (Integer.rotateLeft(keyed, state & 0x1f) ^ h - rev);
        for (int j = 0; j < 3; j++) {
            h -= (h ^ rev) - (h >>> (state & 0x1f));
        }
        int u = t - (h + rev) * 343;
        Integer.rotateRight(rev, u & 0x1f);
        // u ^ u and h - h are both 0, so offset is 0 and the return reduces to x ^ (u ^
        // Integer.rotateLeft(h, 16)).
        int offset = (u ^ u) + (h - h);
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        // Both operands are at least 1, so the loop terminates without dividing by zero and the
        // gcd is at least 1.
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long rem = x % y; x = y; y = rem;
        }
        return x ^ (u ^ Integer.rotateLeft(h, 16) - offset);
    }

    /**
     * Another two-argument mixer; a is also used outside the symmetric b ^ a ^ state, so argument
     * order matters.
     */
    public int mixPairInt(int a, int b) {
        int keyed = b ^ a ^ state;
        int rev = 0x299209bb ^ Integer.reverse(keyed);
        int diff = keyed - state;
        int t = diff - Integer.rotateRight(rev, diff & 0x1f) - (keyed + a);
        if (((t | keyed) ^ t & 0x2e4) <= 9) {
            t -= (state | keyed) ^ keyed & 0x75;
        } else {
            keyed += t * keyed - (rev - 1);
        }
        int acc = state;
        int u = rev + (rev >> (acc & 0x1f));
        // The low two bits pick a case, and the default arm handles the value 3.
        switch (((t | a) ^ t & 0x1f2) & 3) {
            case 0:
                u ^= acc + t;
            break;
            case 1:
                u += ((u | acc) ^ u & 0x38d) - Integer.rotateLeft(keyed, keyed & 0x1f);
            break;
            case 2:
                keyed = (keyed + u) * 779 + (a + u) * 85;
            break;
            default:
                u ^= u - t + (keyed + keyed);
            break;
        }
        int w = keyed + ((keyed >>> (t & 0x1f)) + (t + keyed));
        return Integer.rotateLeft(t, 10) - u ^ w;
    }

    /**
     * Produces one output character per input character for the first 64, in reverse order; each
     * char is the mix masked to six bits plus 32, so it lies in 32..95, where a masked 0 gives a
     * space and 63 gives an underscore.
     */
    public String scrambleText(String input) {
        int swapped = Integer.reverseBytes(state);
        int low = 697436892;
        int high = swapped ^ 0x29920adc;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = input.charAt(count - 1 - i);
            int t = (high + high) * 363;
            int product = high * t;
            int u = (low & 0x115 ^ (low | high) ^ high * low) - (product - product);
            // The character affects the mix only through the shift count c & 0x1f, so characters
            // with equal low five bits, such as 'A' (65) and 'a' (97), give the same count.
            high += high >>> (c & 0x1f) ^ ((t | t) ^ t & 0x351);
            low = u ^ (t ^ u);
            for (int j = 0; j < 2; j++) {
                high ^= Integer.reverse(state) ^ low;
                t ^= (t + j) * 155 ^ Integer.rotateRight(high, t & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(low, 26) + high ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 32 values into words and selection-sorts them as selectionSortInts does, using a
     * different mixing round.
     */
    public int[] sortMixedInts(int[] data, boolean descending) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436532;
        int high = reversed ^ 0x29920974;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            low += Integer.rotateRight(high, acc & 0x1f) + (high + low);
            Integer.reverse(acc);
            for (int j = 0; j < 4; j++) {
                high = high + low ^ (Integer.highestOneBit(low) ^ acc);
            }
            acc = acc - (high ^ acc) ^ high * low;
            // acc - low wraps, so the comparison is signed on the wrapped difference.
            if (acc - low >= high) {
                high += acc ^ acc ^ (high + high) * 219;
                low += Integer.bitCount(low) ^ low;
            } else {
                high = Integer.bitCount(low) ^ low;
            }
            out[i] = Integer.rotateLeft(low, 25) - high ^ acc;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Keys x with state and mixes it with one data-dependent branch; keyed * x wraps, so which
     * branch runs does not grow steadily with x.
     */
    public int mixValue(int x) {
        int keyed = state ^ x;
        int swapped = Integer.reverseBytes(keyed);
        int low = 697437103;
        int high = swapped ^ 0x29920baf;
        if (keyed * x > x) {
            low = 697437103 + ((0x29920baf ^ x) - (697437103 >> (keyed & 0x1f)));
            keyed -= Integer.lowestOneBit(x) ^ keyed;
        } else {
            high = high + keyed + (x + keyed);
        }
        int t = (state + keyed) * 721 ^ low;
        // Multiplication binds before -, so the product is subtracted from the rotated t before
        // the final XOR with keyed.
        return Integer.rotateLeft(t, 30) - (high + t ^ ((keyed | t) ^ keyed & 0x37f)) * t ^ keyed;
    }

    /**
     * Encodes the first 64 characters, last to first, into the same 32..95 range as scrambleText,
     * but the character feeds several steps directly; output length is min(length, 64), and null
     * gives an empty string.
     */
    public String encodeText(String input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436281;
        int high = reversed ^ 0x29920879;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = input.charAt(count - 1 - i);
            int t = low + (low ^ c);
            high = high << (state & 0x1f) ^ (high ^ t);
            for (int k = 3; k > 0; k--) {
                // t * acc wraps; the loop runs for k = 3, 2, 1.
                if (t * acc < k) {
                    high = high & 0xa1 ^ (high | acc) ^ t - t;
                } else {
                    high = (t ^ t) + (high + t);
                }
            }
            acc = acc + ((Integer.reverseBytes(state) ^ high) + ((high | c) ^ high & 0x1fb)) + (state + t) * 791;
            low = t ^ (Integer.rotateRight(t, c & 0x1f) ^ acc - high);
            out.append((char) (((Integer.rotateLeft(low, 2) + high ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Adds a mixed offset of 1..256 to |a| and |b|, so both operands are positive and Euclid's
     * loop ends with a gcd of at least 1, which is then XORed with a sign-extended mix.
     */
    public long gcdHashLong(int a, int b) {
        int keyed = a ^ b ^ state;
        int reversed = Integer.reverse(keyed);
        int low = 697436519;
        int high = reversed ^ 0x29920967;
        int t = keyed + (reversed - 925844466);
        // The left side combines a literal with high, which comes from reverse(a ^ b ^ state), so
        // the branch depends on all three inputs.
        if ((Integer.reverseBytes(697436519) ^ high) < 697436519) {
            int u = (t | 0x29920967) ^ 0x167;
            low = u ^ u << (a & 0x1f);
        } else {
            high += t ^ Integer.highestOneBit(t);
        }
        int w = high + (high - state);
        int z = Integer.rotateLeft(w, a & 0x1f) + (w + a) * 417;
        int h = z + Integer.rotateLeft(z, w & 0x1f);
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long rem = x % y; x = y; y = rem;
        }
        return x ^ (h ^ Integer.rotateLeft(low, 9) + w);
    }

    /**
     * Produces min(64, max(0, n)) packed longs from state and n: a negative n gives an empty list
     * and n = 100 gives 64 entries, in a new list each call.
     */
    public List<Long> generateLongs(int n) {
        int keyed = state ^ n;
        int bits = Integer.bitCount(keyed);
        int low = 697436891;
        int high = bits ^ 0x29920adb;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            keyed += (state + keyed) * 15 + (low + high) * 359;
            for (int j = 0; j < 3; j++) {
                if (((high | high) ^ high & 0x28f) <= low) {
                    keyed += high ^ i ^ Integer.rotateLeft(low, state & 0x1f);
                } else {
                    low -= ((state | low) ^ low & 0xd1) - high * high;
                }
            }
            // Rotating by k & 0x1f with k from 4 down to 1 gives rotation counts 4, 3, 2, 1.
            for (int k = 4; k > 0; k--) {
                int t = high - ((state ^ keyed) + high * low);
                high = t + Integer.rotateRight(t, k & 0x1f);
            }
            int u = high ^ low - i;
            high = u ^ u - i - u * u;
            out.add((long) (Integer.rotateLeft(low, 15) ^ keyed ^ high) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups up to 32 values, last to first, under keys 0..7; the LinkedHashMap keeps keys in the
     * order each first appears, not ascending, and each stored value is v ^ high.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] data) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697437098;
        int high = swapped ^ 0x29920baa;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = data[count - 1 - i];
            int t = acc ^ Integer.rotateLeft(high, v & 0x1f);
            for (int j = 0; j < 4; j++) {
                // t * high == t holds when high is 1 or t is 0, among other wrap-around cases.
                if (t * high == t) {
                    high -= Integer.rotateRight(high, low & 0x1f);
                } else {
                    low -= (low >> (high & 0x1f)) + (Integer.lowestOneBit(state) ^ t);
                }
            }
            acc = (t & 0x68 ^ (t | t)) + Integer.rotateLeft(t, t & 0x1f);
            high += high - acc;
            int mod = ((Integer.rotateLeft(low, 4) - high ^ acc) & 0x7fffffff) % 8;
            List<Integer> lst = buckets.get(mod);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(mod, lst);
            }
            lst.add(v ^ high);
        }
        return buckets;
    }

    /**
     * Pre-mixes value through a HashMixer7 created on each call, XORs in state and applies a fixed
     * round; the helper instance is not kept.
     */
    public int mixWithHelper(int value) {
        int keyed = new HashMixer7().mixIntSeeded(value) ^ state;
        int swapped = Integer.reverseBytes(keyed);
        int low = 697437152;
        int high = swapped ^ 0x29920be0;
        int t = high ^ (Integer.reverse(high) ^ keyed ^ (Integer.highestOneBit(state) ^ keyed));
        for (int j = 0; j < 3; j++) {
            // Three rounds of low += low * t multiply low by (1 + t) three times under wrapping
            // arithmetic.
            low += low * t;
        }
        for (int k = 2; k > 0; k--) {
            keyed -= t + low;
            t ^= t << (k & 0x1f);
        }
        int u = keyed ^ (Integer.rotateRight(t, keyed & 0x1f) ^ (Integer.highestOneBit(state) ^ low));
        return u ^ Integer.rotateLeft(low - (u + low), 18) ^ t;
    }

    /**
     * Uses the same 0..64 count rule as generateLongs, with a different round and a four-way
     * switch per step.
     */
    public List<Long> generateLongsAlt(int n) {
        int keyed = state ^ n;
        int reversed = Integer.reverse(keyed);
        int low = 697436942;
        int high = reversed ^ 0x29920b0e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            high = (high + low) * 233 + (low - state);
            for (int k = 4; k > 0; k--) {
                if ((high ^ low) == k) {
                    low = high * high;
                } else {
                    low ^= (Integer.lowestOneBit(high) ^ keyed) + (low + keyed) * 953;
                }
            }
            switch ((Integer.lowestOneBit(state) ^ low) & 3) {
                case 0:
                    // keyed ^ (lowestOneBit(i) ^ keyed) equals lowestOneBit(i), so this case sets
                    // keyed to i's lowest set bit, e.g. 4 for i = 12 and 0 for i = 0.
                    keyed ^= Integer.lowestOneBit(i) ^ keyed;
                break;
                case 1:
                    low -= low * high;
                break;
                case 2:
                    high += (keyed | high) ^ keyed & 0x86;
                break;
                case 3:
                    keyed ^= state * high ^ (low + i) * 721;
                break;
                default:
                    high += keyed >> (low & 0x1f);
                break;
            }
            keyed += keyed << (keyed & 0x1f) ^ (keyed + high) * 121;
            low ^= high ^ high;
            out.add((long) (Integer.rotateLeft(low, 9) ^ keyed ^ high) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Right-to-left grid hash over up to 16 by 16 cells; only selector values 0 and 2 change low,
     * while 1 and 3 leave it as is.
     */
    public long hashGridAlt(int[][] grid) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int low = 697436566;
        int high = bits ^ 0x29920996;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] g = grid[i];
            if (g == null) continue;
            int cols = Math.min(g.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int t = high ^ high + acc - (state + high) * 303;
                int u = (t & 0x319 ^ (t | low)) - (acc + v);
                switch (u >>> (low & 0x1f) & 3) {
                    case 0:
                        low -= low + low - (Integer.reverse(u) ^ acc);
                    break;
                    case 1:
                        Integer.reverse(acc);
                    break;
                    case 2:
                        low = acc + acc - ((acc | v) ^ acc & 0x1e1);
                    break;
                }
                high = ((state | acc) ^ acc & 0xbe) - (acc + acc);
                acc += Integer.rotateRight(acc, acc & 0x1f) + high * acc;
            }
        }
        return (long) (Integer.rotateLeft(low, 23) + high ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Forward fold of up to 32 longs into a packed long, with each long first reduced to lowHalf ^
     * highHalf.
     */
    public long hashLongArray(long[] arr) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436825;
        int high = reversed ^ 0x29920a99;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long l = arr[i];
            int x = (int) (l ^ l >>> 32);
            high ^= low;
            int t = low & 0x8c ^ (low | x) ^ Integer.rotateLeft(acc, x & 0x1f);
            low = t - (high - state - (high + t));
            int sum = acc + high;
            acc = sum - (sum + low) * 943;
            switch (acc + low & 3) {
                case 0:
                    // acc - acc is 0, so this case clears high.
                    high = acc - acc;
                break;
                case 1:
                    high *= acc;
                break;
                default:
                    low = Integer.reverseBytes(low) ^ acc;
                break;
            }
        }
        return (long) (Integer.rotateLeft(low, 13) + high ^ acc) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for the first 32, keyed by salt and state; each output is
     * the low eight bits of the final int mix, read as a signed byte in -128..127.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int keyed = salt ^ state;
        int reversed = Integer.reverse(keyed);
        int low = 697436222;
        int high = reversed ^ 0x2992083e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int t = (state ^ low) + (Integer.bitCount(keyed) ^ low);
            switch ((Integer.reverse(t) ^ t) & 3) {
                case 0:
                    low = Integer.rotateLeft(low, state & 0x1f);
                break;
                case 1:
                    t += high >>> (t & 0x1f) ^ (Integer.reverseBytes(state) ^ high);
                break;
                case 2:
                    t -= Integer.rotateLeft(high, low & 0x1f) + (state + t);
                break;
                case 3:
                    low -= Integer.bitCount(t) ^ t;
                break;
                default:
                    low -= t * v;
                break;
            }
            Integer.rotateRight(high, state & 0x1f);
            int u = (low + low) * 925 ^ (t ^ v);
            for (int k = 2; k > 0; k--) {
                // u * k != 2 fails only when the wrapped product is exactly 2, e.g. u = 1 with k =
                // 2 or u = 2 with k = 1.
                if (u * k != 2) {
                    // + binds before ^, and low cancels itself, so low becomes v ^ (state + u),
                    // with v sign-extended from byte.
                    low ^= low ^ v ^ state + u;
                } else {
                    u -= (t >>> (u & 0x1f)) - (u - low);
                }
            }
            keyed = low ^ u;
            high = u + ((keyed + low) * 827 - ((v | low) ^ low & 0x26e));
            out[i] = (byte) (Integer.rotateLeft(low, 11) + high ^ keyed);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying only acc and low from element to element.
     */
    public int[] mixIntsAlt(int[] data) {
        int acc = state;
        int low = Integer.reverse(acc) ^ 0x29920b38;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                low ^= low * 697436984;
                // Each pass shifts the literal right by the previous acc's low five bits, so the
                // first pass's result sets the second pass's shift.
                acc = 697436984 >> (acc & 0x1f) ^ (Integer.highestOneBit(low) ^ 0x29920b38);
            }
            int t = low - ((0x29920b38 | acc) ^ 0x300 ^ acc * v);
            int u = t - (acc ^ v ^ (697436984 + t) * 239);
            // Rotating right by 24 equals rotating left by 8.
            int rotated = Integer.rotateRight(u, 24);
            acc = rotated + (u + rotated);
            low = u * state - (state + acc) * 763;
            out[i] = Integer.rotateLeft(697436984, 21) - low ^ acc;
        }
        return out;
    }

    /**
     * Applies the same scaling rule as scaleDoubles: each value is multiplied by (k + 1) / (|high|
     * + 1) with k in 0..127, keeping sign, zero, NaN and infinity.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int low = 697436360;
        int high = swapped ^ 0x299208c8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);
            int t = acc + (Integer.lowestOneBit(state) ^ high ^ acc + v);
            for (int j = 0; j < 4; j++) {
                // For j = 0 the test is high >= 0; for later j it compares high - j with j, which
                // wraps only near Integer.MIN_VALUE.
                if (high - j >= j) {
                    t += Integer.lowestOneBit(high) ^ t;
                } else {
                    high -= (low >> (j & 0x1f)) + t * high;
                }
            }
            acc = t ^ high * state;
            switch ((acc ^ state) & 3) {
                case 0:
                    high -= state;
                break;
                case 1:
                    acc -= low >> (v & 0x1f);
                break;
                case 2:
                    high -= (low + acc) * 981 - (high - acc);
                break;
                case 3:
                    acc ^= high + acc;
                break;
                default:
                    high += Integer.rotateRight(low, low & 0x1f);
                break;
            }
            low += state * low;
            out[i] = data[i] * (((Integer.rotateLeft(low, 12) ^ acc ^ high) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values and insertion-sorts the mixed words; strict comparisons keep equal
     * words in their mixed order.
     */
    public int[] sortMixedIntsAlt(int[] data, boolean descending) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int low = 697436433;
        int high = reversed ^ 0x29920911;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            high = low << (high & 0x1f);
            acc = acc * acc + (acc ^ Integer.highestOneBit(high));
            low += Integer.rotateRight(acc, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                high ^= (Integer.highestOneBit(acc) ^ acc) - (low + high);
                acc = low ^ Integer.highestOneBit(acc);
            }
            out[i] = Integer.rotateLeft(low, 30) ^ acc ^ high;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // j reaches -1 when key belongs at the front, so out[j + 1] writes index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty runs returned as an array; a
     * run closes when bit 2 of the final mix is clear, and null or empty input gives an empty
     * array.
     */
    public String[] splitWords(String input) {
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x29920a2f;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = input.charAt(count - 1 - i);
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(acc);
                // acc is never reassigned in this method, so after this loop mix is always
                // lowestOneBit(state) ^ state, and the split test depends only on the character
                // and state.
                mix = Integer.lowestOneBit(state) ^ acc;
            }
            // reverseBytes and reverse receive the char widened to int, so c sits in the low 16
            // bits before reversal.
            mix = (mix ^ (Integer.reverseBytes(c) ^ acc))
                    - (Integer.rotateRight(697436719, c & 0x1f) - (0x29920a2f ^ c))
                    + (Integer.reverse(c) ^ acc);
            sb.append(c);
            if (((Integer.rotateLeft(697436719, 16) ^ acc ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to 32 values, last to first, under keys 0..14 in first-seen LinkedHashMap order;
     * each stored value is v ^ w.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] data) {
        int acc = state;
        Integer.reverse(acc);
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int hist = 697436217;
        for (int i = 0; i < count; i++) {
            int v = data[count - 1 - i];
            // acc starts as state, so for the first element acc ^ state is 0 and t is the negated
            // shift term.
            int t = (acc ^ state) - (acc >>> (acc & 0x1f));
            int u = acc - ((hist + t) * 847 + (state + acc));
            for (int j = 0; j < 3; j++) {
                if (u >> (hist & 0x1f) < hist) {
                    u = (hist ^ state) - (Integer.lowestOneBit(state) ^ t);
                } else {
                    hist += u >> (state & 0x1f);
                }
            }
            for (int j = 0; j < 4; j++) {
                int merged = hist | u;
                if ((hist & 0x33f ^ merged) < u) {
                    u += Integer.highestOneBit(state) ^ t;
                } else {
                    t += merged ^ hist & 0x41;
                }
            }
            acc = u - (state ^ u ^ hist * u);
            int w = acc * hist + (acc >>> (acc & 0x1f));
            int mod = ((Integer.rotateLeft(hist, 24) - w ^ acc) & 0x7fffffff) % 15;
            List<Integer> lst = buckets.get(mod);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(mod, lst);
            }
            lst.add(v ^ w);
        }
        return buckets;
    }

    /**
     * Uses the same 0..64 count rule as the other generators; acc is reset to state each step,
     * while keyed, low and high carry across steps.
     */
    public List<Long> generateLongsTail(int n) {
        int keyed = state ^ n;
        int bits = Integer.bitCount(keyed);
        int low = 697437138;
        int high = bits ^ 0x29920bd2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = high * high + keyed * keyed;
            for (int j = 0; j < 3; j++) {
                t = (low + keyed) * 51 + ((state | keyed) ^ keyed & 0x10);
                // low ^ low is 0, so keyed becomes highestOneBit(keyed) ^ t.
                keyed = (Integer.highestOneBit(keyed) ^ t) - (low ^ low);
            }
            int acc = state;
            int shifted = t << (acc & 0x1f);
            int u = shifted ^ (shifted >> (acc & 0x1f) ^ keyed - acc);
            high = t ^ keyed ^ keyed + keyed;
            low = u ^ u - acc + (high >> (acc & 0x1f));
            keyed ^= Integer.rotateRight(keyed, low & 0x1f);
            // Packs like the other methods: the rotated mix goes in the upper word and low in the
            // lower word.
            out.add((long) (Integer.rotateLeft(low, 8) - high ^ keyed) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

}
