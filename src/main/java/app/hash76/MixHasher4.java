/*
 * Deterministic mixing routines that each start from the seed field, derive local words such as
 * state, part and mask, and fold a capped input into an int, a packed long, an array, a string or
 * a map, using wrapping int arithmetic, shifts, rotations and bit reversals. No method writes seed
 * or any other field, so calls can run in any order. Apart from finish, which also depends on
 * HashMixer8.mixInt, each call repeats its result for the same seed and the same input in the same
 * order. Null arrays, strings and maps are handled as empty. Arrays are cut to 32 elements,
 * strings to 64 characters and matrices to 16 by 16 cells before any work. Several methods pack
 * two 32-bit words into one long.
 */
package app.hash76;

import app.hash87.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers over arrays, strings, matrices and maps.
 * Every input is capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class MixHasher4 {
    /**
     * Every method reads this as its starting word and none writes it, so a caller that changes it
     * changes all later results.
     */
    public int seed = 108754;
    public final long salt;

    /**
     * Leaves seed at its initializer; salt gets the single assignment a final field requires.
     */
    public MixHasher4() {
        salt = 802623645L;
    }

    /**
     * Builds min(length, 32) ints by threading state, mask and prime from one position to the
     * next. It then sorts them in place by insertion sort, ascending unless reverse is set. A null
     * input gives an empty array.
     */
    public int[] mixInts(int[] input, boolean reverse) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x2FD712A1;
        int prime = 802624161;
        // Null becomes length 0, so both loops are skipped and an empty array is returned.
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Additive operators bind tighter than ^, so this is (mask + state) XOR ((prime <<
            // (state & 31)) - (prime ^ bitCount(seed))).
            int h = mask + state ^ (prime << (state & 31)) - (prime ^ Integer.bitCount(seed));
            int t = h << (h & 31);
            for (int k = 2; k >= 0; k--) {
                // state ^ state is zero, so each of the three rounds multiplies t by mask with
                // wrap-around before state absorbs t, mask and t rotated right by k.
                t = t * mask - (state ^ state);
                state ^= t - mask - Integer.rotateRight(t, k & 31);
            }
            for (int k = 4; k > 0; k--) {
                mask ^= t - k >= state ? state - seed : (seed ^ mask) - (mask >> (t & 31));
            }
            mask ^= state + mask;
            // prime is replaced each round, so the next position's h starts from words that carry
            // every earlier round.
            prime = state - t + (state + mask) * 949;
            out[i] = (Integer.rotateLeft(prime, 19) - mask) ^ state;
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger elements one slot right, or smaller ones when reverse is set. The
            // strict comparison leaves equal values in place, and j reaches -1 when key belongs at
            // the front. Example ascending with {5, 3}: key 3 meets out[0] = 5 > 3, so 5 moves to
            // index 1, j becomes -1 and 3 lands at index 0.
            for (; j >= 0 && (reverse ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into hi, extra and tail. It then takes the gcd of |a| and |b|, each
     * raised by a low byte of a mixed word plus one, and XORs that gcd with the mixed words.
     */
    public long mixPair(int a, int b) {
        int state = a ^ b ^ seed;
        int part = 0x2FD71256 ^ Integer.bitCount(state);
        // & binds tighter than ^, so the second addend is (part | a) ^ (part & 0x31E).
        int mixed = (state ^ Integer.rotateLeft(part, seed & 31)) + ((part | a) ^ part & 0x31E);
        int lo = part - (mixed + seed) * 173;
        int hi = mixed ^ Integer.rotateLeft(lo, seed & 31);
        // Parsed as (lo - hi) ^ (mixed + seed), because + and - bind tighter than ^.
        int extra = lo - hi ^ mixed + seed;
        int tail = lo - extra * hi;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus one makes both operands at least 1, so the gcd loop never divides by
        // zero and always ends.
        long l1 = Math.abs((long) a) + (hi & 0xFF) + 1L;
        long l2 = Math.abs((long) b) + (extra & 0xFF) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (l2 != 0L) {
            // Example: l1 = 13, l2 = 19 steps through (19, 13), (13, 6), (6, 1) and (1, 0),
            // leaving gcd 1 in l1.
            long t = l1 % l2;
            l1 = l2;
            l2 = t;
        }
        // The int on the right is sign-extended when XORed with the long gcd, so a negative mix
        // sets all upper 32 bits of the result.
        return l1 ^ (hi ^ Integer.rotateLeft(extra, 3) ^ tail);
    }

    /**
     * Folds up to 32 longs in order into state, mask and prime. It packs a high word from rotated
     * prime, mask and state, with prime as the low word. A null or empty array returns the packing
     * of the starting words.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x2FD710B1;
        int prime = 802623665;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XOR of the two 32-bit halves folds each long to an int, so 0 and 0x0000000100000001L
            // both fold to 0.
            state += ((int) (v ^ (v >>> 32)) + state) * 249;
            // A single pass: k starts at 1 and the loop stops once it reaches 0.
            for (int k = 1; k > 0; k--) {
                prime ^= state + prime;
                state ^= Integer.bitCount(mask) ^ mask;
            }
            int h = prime * mask ^ mask * mask;
            for (int k = 0; k < 4; k++) {
                // mask - state can wrap, which flips the comparison for large differences.
                if (mask - state > state) {
                    state -= (state >>> (mask & 31)) + (h + state);
                } else {
                    state ^= (Integer.lowestOneBit(k) ^ mask) + mask * k;
                }
            }
            prime = h + Integer.rotateRight(state, seed & 31) ^ state - mask;
        }
        // << binds tighter than ^, so the first word fills the top 32 bits. Masking prime with
        // 0xFFFFFFFFL stops its sign extension from overwriting them; prime = -1 contributes
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(prime, 6) + mask ^ state) << 32
                ^ ((long) prime & 0xFFFFFFFFL);
    }

    /**
     * Returns running sums. out[i] is the sum, wrapping modulo 2^64, of the packed words for
     * elements 0 through i, so each entry includes every earlier step. Output length is
     * min(length, 32).
     */
    public long[] prefixHashes(int[] input) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x2FD713E7;
        int prime = 802624487;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int base = prime ^ state;
            // Runs once with k = 0. + binds tighter than ^, so base + k is the last XOR operand.
            for (int k = 0; k >= 0; k--) {
                state = state ^ Integer.rotateLeft(mask, seed & 31) ^ base + k;
            }
            for (int k = 2; k > 0; k--) {
                int t = state ^ (seed + base) * 7;
                state = t ^ t - base - (base + base) * 211;
            }
            // The element v enters here, through the rotation distance v & 31 and the term mask -
            // v.
            int t = base - (Integer.rotateRight(mask, v & 31) + (mask - v));
            prime = (t & 0x193 ^ (seed | t)) - (mask + state);
            // Same packing shape as mixLongs' result, with rotation 26, added to acc before
            // storing so later entries include earlier ones.
            acc += (long) (Integer.rotateLeft(prime, 26) + mask ^ state) << 32 ^ ((long) prime & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from the last of them back to the first, starting from value
     * ^ seed. Null input hashes as the empty string, returning a value built from the starting
     * words alone.
     */
    public int hashString(String input, int value) {
        int state = value ^ seed;
        int part = Integer.bitCount(state) ^ 0x2FD71158;
        int acc = 802623832;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards; for a 70-character string it reads index 63 down
            // to 0 and ignores 64 to 69.
            char c = s.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                // state + state can wrap. In each of the four rounds either acc or part is
                // updated.
                if (state + state <= part) {
                    acc -= (seed + state) * 969 + part * acc;
                } else {
                    part = seed * acc;
                }
            }
            state -= Integer.rotateLeft(part, acc & 31);
            int t = part ^ (part + part) * 557;
            // Parsed as (acc - acc * c) ^ ((t - seed) + (t - c)), since arithmetic operators bind
            // tighter than ^.
            acc = acc - acc * c ^ t - seed + (t - c);
            // Two bits of state, taken after a shift by c & 31, choose one of four updates, so the
            // character code steers the path.
            int branch = (state >>> (c & 31)) & 3;
            if (branch == 0) {
                acc -= Integer.rotateRight(state, state & 31);
            } else if (branch == 1) {
                t *= c;
            } else if (branch == 2) {
                state -= (acc >> (t & 31)) ^ ((seed | acc) ^ (acc & 0x243));
            } else {
                state += (acc | state) ^ (acc & 0x134);
            }
            // acc - acc is zero, so the inner term is 0 ^ (t + acc) and part becomes t + t + acc.
            part = t + (acc - acc ^ t + acc);
        }
        return (Integer.rotateLeft(acc, 28) - part) ^ state;
    }

    /**
     * Single-int mixer that seeds state from seed ^ input and picks one of four updates from two
     * bits of a rotated mix. It then runs three rounds and combines acc, part and mixed.
     */
    public int scramble(int input) {
        int state = seed ^ input;
        int part = Integer.reverseBytes(state) ^ 0x2FD713ED;
        int mixed = state + ((Integer.highestOneBit(input) ^ state) + (state ^ input));
        int acc = 802624493 + (0x2FD713ED ^ mixed ^ mixed * mixed);
        // & 3 limits which to 0 to 3, so one of the four numbered cases is taken.
        int which = Integer.rotateRight(mixed, seed & 31) & 3;
        switch (which) {
            case 0:
                mixed ^= (mixed >>> (seed & 31)) - (acc - input);
                break;
            case 1:
                part += seed * part - ((input | acc) ^ (acc & 0x172));
                break;
            case 2:
                mixed ^= (input | part) ^ (part & 0x1FD);
                break;
            case 3:
                mixed = ((part | part) ^ (part & 0x1CA)) ^ Integer.rotateRight(acc, part & 31);
                break;
            default:
                part ^= Integer.reverseBytes(input) ^ acc ^ mixed + part;
                break;
        }
        int k = 3;
        // Three rounds. When part shifted right by seed & 31 differs from mixed, mixed is set to
        // part ^ part, which is zero; otherwise acc is remixed with part.
        while (k > 0) {
            if ((part >>> (seed & 31)) != mixed) {
                mixed = part ^ part;
            } else {
                acc ^= (acc + part) * 203;
            }
            k--;
        }
        // Parsed as (acc - part) ^ (mixed ^ rotateLeft(acc, 19)).
        return acc - part ^ (mixed ^ Integer.rotateLeft(acc, 19));
    }

    /**
     * Walks the first 64 characters in order, adding a weight of 1 to 4 to one of nine counters
     * per character. The counts therefore sum to between len and 4 * len, and null or empty input
     * gives nine zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD71289;
        int mask = 802624137;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            state -= seed ^ state;
            int t = mask - ((state | state) ^ (state & 0x1C0));
            for (int k = 2; k > 0; k--) {
                int bits = state | k;
                if (((state & 0x260) ^ bits) < 10) {
                    // XORing state with state ^ c leaves state equal to the character code.
                    state ^= state ^ c;
                } else {
                    t = (t << (t & 31)) ^ (bits ^ (state & 0x3CB));
                }
            }
            for (int k = 0; k >= 0; k--) {
                if (Integer.rotateLeft(part, seed & 31) < state) {
                    part = part ^ Integer.lowestOneBit(state) ^ part + t;
                } else {
                    part = (part >>> (part & 31)) - (state - k);
                }
            }
            int low = Integer.lowestOneBit(t) ^ t;
            mask = (t ^ Integer.reverse(seed)) + low;
            // Clearing the sign bit keeps the operand non-negative, so % 9 yields 0 to 8; a
            // negative value would give a negative index. Example: -1 becomes 2147483647, and
            // 2147483647 % 9 is 1.
            int bucket = ((Integer.rotateLeft(mask, 22) ^ state ^ part) & 0x7FFFFFFF) % 9;
            // The weight is part & 3 plus one, so 1 to 4.
            counts[bucket] = counts[bucket] + ((part & 3) + 1);
        }
        return counts;
    }

    /**
     * Sorts up to 32 values into at most eleven lists keyed 0 to 10. Because the map is a TreeMap,
     * keys iterate in ascending order, and only buckets that receive a value appear. Each stored
     * value is the input XORed with the part word of its own step, not the raw input.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int part = Integer.reverseBytes(state) ^ 0x2FD71121;
        int mask = 802623777;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = part + (Integer.rotateRight(state, v & 31) - (mask + mask));
            int u = t + (state - v ^ t + mask);
            mask -= (seed + mask) * 509 + (mask + state);
            part = u - ((mask + v) * 409 - (Integer.reverseBytes(v) ^ state));
            // The test uses wrapped subtraction. Either mask is rebuilt from w + w * w, or state
            // loses mask shifted right by part & 31.
            if (mask - v < state) {
                int w = mask + (seed + state);
                mask = w + w * w;
            } else {
                state -= mask >>> (part & 31);
            }
            // The non-negative operand keeps the index in 0 to 10.
            int bucket = ((Integer.rotateLeft(mask, 17) - part ^ state) & 0x7FFFFFFF) % 11;
            // computeIfAbsent creates a list on first use, so values in one bucket keep input
            // order.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ part);
        }
        return map;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input's iteration order. The new key is prefix
     * + key + a hex suffix mixed from the key's hashCode and the running words, and values are
     * converted with String.valueOf. The words carry across entries, so the suffix can depend on
     * position. If two rewritten keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> rehashEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int part = Integer.reverseBytes(state) ^ 0x2FD71438;
        int mask = 802624568;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", whose hashCode is then used
            // like any other string's.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = state + (Integer.rotateRight(state, h & 31) + (state ^ state));
            int product = seed * part;
            int r = Integer.reverse(part) ^ mask ^ product;
            int u = t - Integer.rotateLeft(mask, r & 31);
            part = r * u + (r + seed);
            state = u ^ ((mask | h) ^ mask & 0x3D) - (part >> (mask & 31));
            int scramble = Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                mask = (mask | state) ^ (state & 0x82);
            }
            for (int k = 0; k < 4; k++) {
                if (mask - part >= mask) {
                    part -= part + state;
                } else {
                    part = (state * k) ^ part;
                }
            }
            // Integer.toHexString writes the unsigned value without leading zeros, so the suffix
            // is 1 to 8 characters, and negative ints give 8.
            String hash = Integer.toHexString(Integer.rotateLeft(mask, 12) + part ^ state);
            out.put(p + key + hash, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as rehashEntries. Here the words are stepped by a four-way switch on two
     * bits of mask and state, and the suffix uses rotation 13.
     */
    public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD710E2;
        int mask = 802623714;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // default handles the value 3.
            int branch = ((mask | state) ^ (mask & 0x16)) & 3;
            switch (branch) {
                case 0:
                    part += seed + mask;
                    break;
                case 1:
                    mask += state * state;
                    break;
                case 2:
                    part = (state + h) * 377;
                    break;
                default:
                    mask = (mask + part) * 233 - ((state | h) ^ (state & 0x396));
                    break;
            }
            // state doubles and adds the key hash with wrap-around, so each key's hash stays in
            // state for later entries.
            state += h + state;
            part ^= mask + mask - (state >> (part & 31));
            // Shifts mask left and right by the same distance. When seed & 31 is 0, both shifts
            // return mask and the XOR sets mask to 0; with the initial seed 108754 the distance is
            // 18.
            mask = (mask >>> (seed & 31)) ^ (mask << (seed & 31));
            String hash = Integer.toHexString(Integer.rotateLeft(mask, 13) + part ^ state);
            out.put(p + key + hash, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from the last back to the first, into one output
     * character each. The result has exactly min(length, 64) characters, and null gives an empty
     * string.
     */
    public String encodeString(String input) {
        int state = seed;
        int part = Integer.bitCount(state) ^ 0x2FD713DE;
        int mask = 802624478;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mask ^ (state << (mask & 31));
            int u = part ^ (t + c);
            for (int k = 0; k < 4; k++) {
                // Compares state XOR bitCount(k) with k. When the test fails, only t changes that
                // round.
                if ((Integer.bitCount(k) ^ state) == k) {
                    state = (Integer.lowestOneBit(state) ^ t) - (state << (u & 31));
                } else {
                    t = (t ^ k) - (state << (state & 31));
                }
            }
            for (int k = 1; k > 0; k--) {
                u ^= Integer.rotateLeft(t, u & 31);
                t = t * state + (state ^ state);
            }
            Integer.bitCount(state);
            // The character enters mask again through the rotation distance c & 31, besides the
            // earlier t + c.
            mask = Integer.rotateLeft(u, c & 31);
            part = u ^ (mask >>> (mask & 31));
            // printable character in the range 32..95
            char value = (char) (((Integer.rotateLeft(mask, 18) - part ^ state) & 0x3F) + 32);
            out.append(value);
        }
        return out.toString();
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |mask| + 1,
     * which is at least 1. Zero stays zero with its sign, NaN stays NaN and infinities keep their
     * sign. v * factor can overflow to infinity when |v| exceeds Double.MAX_VALUE / 128.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x2FD712D0;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = input[i];
            int[] buckets = new int[4];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0 both
            // give bits = 0.
            int bits = (int) Double.doubleToLongBits(v);
            buckets[0] = state + state;
            // Right shift of the positive literal by bits & 31; this is the only bucket that
            // depends on the element.
            buckets[1] = 802624208 >> (bits & 31);
            buckets[2] = (0x2FD712D0 | seed) ^ 0x240;
            buckets[3] = seed + 802624208;
            for (int b : buckets) {
                // Each bucket plus the same constant is subtracted from mask with wrap-around.
                mask -= b + 802624208;
            }
            int square = state * state ^ (seed ^ state);
            int t = mask ^ (mask ^ 0x2FD712D0);
            state = square + ((square + 802624208) * 509 + (802624208 + t) * 959);
            int high = Integer.highestOneBit(state) ^ t;
            int shifted = bits + 802624208;
            mask = t + (high - shifted * 891) - (shifted ^ ((seed | 0x2FD712D0) ^ 0x10));
            // Converting to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so z is at least 1 and the division never divides by
            // zero.
            double z = Math.abs((double) mask) + 1.0;
            int w = Integer.rotateLeft(802624208, 17) - mask ^ state;
            double factor = (w & 0x7F) + 1.0;
            out[i] = v * factor / z;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, row by row, into part, mask and state, and packs
     * them into a long. Null rows are skipped. Rows may differ in length because each row's own
     * length is capped.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD710A7;
        int mask = 802623655;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int value = matrix[r][c];
                part += ((state | value) ^ (state & 0x310)) + Integer.rotateLeft(state, state & 31);
                for (int k = 4; k > 0; k--) {
                    int t = part + (Integer.reverseBytes(mask) ^ part ^ state + value);
                    part = t + (mask + k + (Integer.reverse(t) ^ state));
                }
                int hb = Integer.highestOneBit(part);
                for (int k = 0; k < 4; k++) {
                    // Four rounds fold part into mask; mask is then replaced from part rotated
                    // right by mask & 31.
                    mask ^= (part + mask) * 287;
                }
                int rotated = Integer.rotateRight(part, mask & 31);
                mask = rotated ^ rotated * rotated;
            }
        }
        // High word from rotated mask, part and state; low word is mask as unsigned 32 bits.
        return (long) (Integer.rotateLeft(mask, 22) + part ^ state) << 32
                ^ ((long) mask & 0xFFFFFFFFL);
    }

    /**
     * Splits the reverse of the first 64 characters into consecutive non-empty pieces, so joining
     * the list gives that reversed prefix. Example: for "abc", a hit after 'b' gives ["cb", "a"].
     * Null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int mask = 0x2FD712BF ^ Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                // mask - mask is zero, so state is unchanged here while mask subtracts state four
                // times.
                int diff = mask - mask;
                state += diff;
                mask -= state;
            }
            int inner = 0;
            for (int k = 4; k > 0; k--) {
                mask ^= (mask | c) ^ (mask & 0x352);
                // inner keeps only the product from the last of the four rounds.
                inner = mask * state;
            }
            int t = state - ((inner | inner) ^ (inner & 0x33F));
            int sum = mask + t;
            state = t + (sum * 611 - (t ^ mask));
            mask -= Integer.rotateLeft(state, mask & 31) - seed * state;
            current.append(c);
            // close the current chunk when the low three bits are zero
            int bucket = (Integer.rotateLeft(inner ^ sum, 5) ^ state ^ mask) & 7;
            if (bucket == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece that no bucket hit closed. The length check avoids adding an
        // empty string when the last character closed a chunk.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through a fixed chain plus four conditional rounds.
     * a and b enter through state = a ^ b ^ seed, and a also enters alone through a * t.
     */
    public int combine(int a, int b) {
        int state = b ^ a ^ seed;
        int part = Integer.reverse(state) ^ 0x2FD713A4;
        int t = part - Integer.rotateLeft(part, state & 31);
        // Parsed as 802624420 - ((a * t) ^ (t >> 4)), since ^ binds looser than both * and >>.
        int u = 802624420 - (a * t ^ t >> 4);
        int w = u + (u - t + (seed + state) * 359);
        int tmp = (t | w) ^ (t & 6) ^ Integer.rotateLeft(w, t & 31) ^ w;
        for (int k = 4; k > 0; k--) {
            // Each round either grows t or sets state to t + tmp; the test compares a rotation of
            // t with t itself.
            if (Integer.rotateLeft(t, t & 31) <= t) {
                t = (t + t) * 337 ^ (Integer.lowestOneBit(tmp) ^ tmp);
            } else {
                state = t + tmp;
            }
        }
        int s = t - (state ^ t);
        // s - s is zero, so the result is rotateLeft(tmp, 20) XOR state.
        return (Integer.rotateLeft(tmp, 20) - (s - s)) ^ state;
    }

    /**
     * Maps each of up to 32 ints to one output at the same index. state, part and mask carry
     * forward, so each output also depends on earlier elements.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD71145;
        int mask = 802623813;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = state ^ (seed ^ part) + (Integer.highestOneBit(part) ^ mask);
            int u = mask + (mask ^ part);
            int w = u + (u + t);
            for (int k = 2; k >= 0; k--) {
                // w + k can wrap. When the sum is at most 2, part absorbs v; otherwise w grows.
                if (w + k <= 2) {
                    part += (part + v) * 523 - part * t;
                } else {
                    w += (part | part) ^ (part & 0x3C1);
                }
            }
            state = (Integer.highestOneBit(w) ^ part) + (w >>> (v & 31));
            mask = w + (v + w);
            // Parsed as (rotateLeft(mask, 9) - part) ^ state.
            out[i] = Integer.rotateLeft(mask, 9) - part ^ state;
        }
        return out;
    }

    /**
     * Same structure as mixPair: mix a, b and seed, then XOR the gcd of the adjusted magnitudes
     * with the mixed words spare, s and t.
     */
    public long combinePair(int a, int b) {
        int state = a ^ b ^ seed;
        int part = 0x2FD71378 ^ Integer.reverseBytes(state);
        int mask = (state | part) ^ (state & 0x227);
        int spare = state ^ (part + mask) * 111;
        // * binds tighter than &, so the selector is (seed * part) & 3, and default takes 3.
        switch (seed * part & 3) {
            case 0:
                mask ^= (mask + spare) * 793 ^ (mask + mask) * 555;
                break;

            case 1:
                part = Integer.rotateLeft(part, a & 31);
                break;

            case 2:
                mask ^= mask << (part & 31);
                break;

            default:
                mask ^= mask * mask;
                break;
        }
        int s = mask + (part + spare);
        int t = part - ((Integer.highestOneBit(a) ^ s) + (spare + s));
        // Each operand is at least 1, so % never sees zero. Example: a = 4, b = 6 with both low
        // bytes 0 gives gcd(5, 7), which steps through (7, 5), (5, 2), (2, 1), (1, 0) to 1.
        long l1 = Math.abs((long) a) + (spare & 0xFF) + 1L;
        long l2 = Math.abs((long) b) + (s & 0xFF) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (l2 != 0L) {
            long r = l1 % l2;
            l1 = l2;
            l2 = r;
        }
        // The int XOR is sign-extended before it meets the long gcd.
        return l1 ^ (spare ^ Integer.rotateLeft(s, 23) ^ t);
    }

    /**
     * Like hashString, walks the first 64 characters backwards from value ^ seed, but each
     * character gets a single pass updating t, part, state and mask.
     */
    public int hashStringSeeded(String input, int value) {
        int state = value ^ seed;
        int part = Integer.reverse(state) ^ 0x2FD710C1;
        int mask = 802623681;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Parsed as mask ^ (state + state + (part + c) * 557).
            int t = mask ^ state + state + (part + c) * 557;
            if (part - part <= 10) {
                part ^= (t >> (c & 31)) + (state << (part & 31));
            } else {
                state -= state * t;
            }
            state ^= Integer.reverse(seed) ^ t;
            int u = (t ^ seed) + ((part | part) ^ (part & 0x2A0));
            part -= c ^ part;
            mask = u ^ part - seed;
        }
        // Parsed as (rotateLeft(mask, 8) - part) ^ state.
        return (Integer.rotateLeft(mask, 8) - part) ^ state;
    }

    /**
     * Digests a matrix in the same row and cell order as digestMatrix. Each cell goes through a
     * four-way switch on (part ^ seed) & 3, and the cell value enters only in case 1.
     */
    public long digestRows(int[][] matrix) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD711CE;
        int mask = 802623950;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int value = matrix[r][c];
                int t = mask - (state - mask - (mask - seed));
                // state ^ state is zero, so part is unchanged here.
                part -= state ^ state;
                state = part * seed + (t + seed);
                switch ((part ^ seed) & 3) {
                    case 0:
                        state ^= state + state;
                        break;

                    case 1:
                        part ^= (t ^ state) + (value + part) * 757;
                        break;

                    case 2:
                        part ^= Integer.reverseBytes(part) ^ state;
                        break;

                    default:
                        part -= Integer.rotateLeft(part, seed & 31) - ((t | t) ^ (t & 0x11F));
                        break;
                }
                int u = t ^ (Integer.reverseBytes(seed) ^ t);
                mask = u + (state - state ^ seed * u);
            }
        }
        // Same packing as digestMatrix, with rotation 15.
        return (long) (Integer.rotateLeft(mask, 15) + part ^ state) << 32
                ^ ((long) mask & 0xFFFFFFFFL);
    }

    /**
     * Produces up to 32 mixed ints and orders them by selection sort, ascending unless desc is
     * set. Items are plain ints, so the sort's lack of stability does not show.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int state = seed;
        int part = Integer.bitCount(state) ^ 0x2FD71234;
        int mask = 802624052;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int k = 3; k > 0; k--) {
                state ^= mask + part;
                part += Integer.highestOneBit(part) ^ state ^ part * k;
            }
            int inner = mask ^ state * state;
            part += seed;
            for (int k = 0; k < 2; k++) {
                part = (Integer.lowestOneBit(part) ^ state) - (state ^ state);
            }
            state -= state * v + (part + state) * 767;
            mask = inner - (part + part) + ((v | state) ^ (state & 0x10C));
            out[i] = Integer.rotateLeft(mask, 17) + part ^ state;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the first index of the smallest remaining value, or the
                // largest when desc is set.
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // Swapping when idx equals i leaves the array unchanged.
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Counts up to 32 strings, in first-seen order, under keys made of the trimmed text plus a hex
     * suffix from the running mix. Null elements count under empty text.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x2FD712AB;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String v = input[i];
            if (v != null) {
                v.hashCode();
            }
            int t = state - (mask - seed ^ (802624171 + state) * 607);
            int u = mask - (Integer.rotateLeft(mask, 11) - (t >>> (mask & 31)));
            mask = u + (seed * t ^ ((u | 0x2FD712AB) ^ (u & 0xDC)));
            state = t ^ Integer.rotateRight(t, mask & 31);
            for (int k = 1; k > 0; k--) {
                if ((mask ^ state) > 802624171) {
                    mask ^= 0x2FD712AB ^ mask;
                } else {
                    state ^= state << 11;
                }
            }
            // The suffix is 0 to 31 in hex, one or two characters, joined with no separator. So
            // "a" with suffix "1f" and "a1" with suffix "f" both give "a1f" and share a count.
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(802624171, 29) - mask ^ state) & 31);
            Integer current = map.get(key);
            // Starts a key at 1 and adds 1 on each repeat.
            map.put(key, current != null ? current + 1 : 1);
        }
        return map;
    }

    /**
     * Mixes two ints with seed through one of four updates chosen by two bits of rotated part,
     * then combines t, s, part and state.
     */
    public int mixInt(int a, int b) {
        int state = b ^ a ^ seed;
        int part = Integer.reverseBytes(state) ^ 0x2FD710A3;
        switch (Integer.rotateLeft(part, seed & 31) & 3) {
            case 0:
                state = 802623651 - state;
                state ^= part - a;
                break;

            case 1:
                part ^= (part + 802623651) * 539;
                break;

            case 2:
                state = 0x2FD710A3 ^ a;
                break;

            case 3:
                state ^= Integer.highestOneBit(state) ^ 0x2FD710A3;
                break;

            default:
                part ^= 802623651 << (a & 31) ^ (state ^ a);
                break;
        }
        int t = 802623651 + (802623651 + part ^ (Integer.highestOneBit(seed) ^ state));
        // XORs an arithmetic right shift of t by seed & 31 with a left shift of t by a & 31.
        int s = (t >> (seed & 31)) ^ (t << (a & 31));
        // Parsed as rotateLeft(s, 6) ^ (state + (((a + part) * 579) ^ (part - seed))) ^ (part - (s
        // - part)).
        return Integer.rotateLeft(s, 6) ^ state + ((a + part) * 579 ^ part - seed) ^ part - (s - part);
    }

    /**
     * Same output shape as rehashEntries: keys become prefix + key + hex suffix, and values are
     * copied as String.valueOf text. part and state are stepped by a four-way switch on
     * bitCount(state) ^ part.
     */
    public Map<String, String> rehashValues(Map<String, String> input, String prefix) {
        int state = seed;
        int part = Integer.reverseBytes(state) ^ 0x2FD71128;
        int mask = 802623784;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            part -= (seed + state) * 805 + (state + mask);
            int branch = (Integer.bitCount(state) ^ part) & 3;
            switch (branch) {
                case 0:
                    state += mask << (part & 31);
                    break;

                case 1:
                    state += (mask ^ mask) + (part - part);
                    break;

                case 2:
                    // Parsed as part ^= (state << (h & 31)) ^ (part - mask).
                    part ^= state << (h & 31) ^ part - mask;
                    break;

                case 3:
                    // Arithmetic shift: for negative part the subtracted term is negative, so part
                    // grows.
                    part -= part >> (h & 31);
                    break;

                default:
                    mask ^= Integer.reverseBytes(mask) ^ mask;
                    break;
            }
            int t = state - Integer.rotateLeft(state, part & 31);
            state = t - Integer.rotateLeft(part, t & 31);
            String hash = Integer.toHexString(Integer.rotateLeft(mask, 14) + part ^ state);
            out.put(p + key + hash, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int finish(int input) {
        // Every result here passes through HashMixer8.mixInt first, so a change in that mixer changes
        // all outputs of this method.
        int mixed = new HashMixer8().mixInt(input);
        // Everything after this point starts from the mixed value and seed.
        int part = seed ^ mixed;
        int mask = Integer.bitCount(part) ^ 0x2FD71152;
        int acc = 1230416796 + part;
        int s = mask - (2033040622 + part - (part + 427792970));
        for (int k = 1; k >= 0; k--) {
            int delta;
            if (((0x2FD71152 | k) ^ 0x12) != 2) {
                acc = (acc + s) * 547;
                delta = 887619140;
            } else {
                delta = 802623826 >> (seed & 31);
            }
            acc ^= delta;
        }
        int t;
        // The literal is positive, so shifting it right by 1 to 31 gives a smaller value, and this
        // branch runs unless mixed & 31 is 0. Example: mixed = 64 gives distance 0 and takes the
        // else branch.
        if (802623826 >> (mixed & 31) < 802623826) {
            s += s - acc;
            t = acc - ((Integer.reverseBytes(s) ^ 0x2FD71152) + Integer.rotateLeft(802623826, acc & 31));
        } else {
            t = acc ^ (s + acc) * 687;
        }
        // With wrapping arithmetic, t - (t - mixed) equals mixed, so u is the HashMixer8 output.
        int u = t - (t - mixed);
        // Parsed as (s - u) ^ u ^ rotateLeft(constant, 30) ^ s.
        return s - u ^ u ^ Integer.rotateLeft(802623826, 30) ^ s;
    }

    /**
     * Builds up to 32 mixed ints, with the element entering through t, and orders them by the same
     * selection sort as sortInts.
     */
    public int[] sortMixed(int[] input, boolean desc) {
        int state = seed;
        int part = Integer.reverseBytes(state) ^ 0x2FD713A7;
        int mask = 802624423;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = state + mask * state + (part - v);
            // Chooses between rebuilding part and state from a rotation of t, and a direct update
            // of state.
            if (Integer.rotateLeft(mask, seed & 31) >= t) {
                int rotated = Integer.rotateRight(t, t & 31);
                part = (mask >> (seed & 31)) + rotated;
                state = Integer.rotateRight(mask, part & 31);
            } else {
                state = t - ((t ^ mask) - (Integer.reverseBytes(mask) ^ t));
            }
            int inner = part ^ Integer.bitCount(state);
            mask += (mask ^ state) - (state + state);
            // inner - inner is zero, and + and - bind tighter than ^, so part = inner ^ (state -
            // inner).
            part = inner ^ state - inner - (inner - inner);
            out[i] = Integer.rotateLeft(mask, 10) ^ state ^ part;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the first index of the extreme value.
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taken from index len - 1 down to 0, into mask, state and part, and
     * packs them into a long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD71305;
        int mask = 802624261;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Reverse order: with 3 values the loop reads values[2], values[1], values[0]; longer
            // arrays read only indices 31 down to 0.
            long v = values[len - 1 - i];
            int vi = (int) (v ^ (v >>> 32));
            // Cases 0 and 1 take selectors 0 and 1; default takes 2 and 3 and rotates mask by vi &
            // 31.
            switch ((Integer.reverseBytes(part) ^ state) & 3) {
                case 0:
                    state = mask * mask + part * mask;
                    break;

                case 1:
                    state -= state * state;
                    break;

                default: {
                    int rotated = Integer.rotateRight(mask, mask & 31);
                    mask = Integer.rotateLeft(mask, vi & 31) ^ rotated;
                    break;
                }
            }
            int shift = state & 31;
            int inner = mask ^ (state ^ vi) - (mask ^ mask) ^ (state >>> (part & 31)) + (state << shift);
            mask = inner ^ (state + state) * 759 + (inner - inner);
            int w = part ^ Integer.rotateRight(state, shift) + mask * part;
            int next;
            // A signed comparison. Either mask is rebuilt from w, or mask keeps the value set just
            // before.
            if (Integer.rotateRight(state, vi & 31) <= w) {
                int ws = w & 31;
                mask = (w << ws) + (state - seed);
                next = w + (vi * state + Integer.rotateRight(w, ws));
            } else {
                next = w - (vi ^ w ^ seed + w);
            }
            part = next ^ (state ^ state) - (next >> (next & 31));
        }
        // << binds tighter than ^, so this is (word << 32) ^ (mask as unsigned 32 bits).
        return (long) (Integer.rotateLeft(mask, 6) ^ state ^ part)
                << 32 ^ ((long) mask & 0xFFFFFFFFL);
    }

    /**
     * Returns one mixed int per input element in input order, not a permutation of the inputs.
     * state, part and mask carry from element to element.
     */
    public int[] shuffleInts(int[] input) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD710F0;
        int mask = 802623728;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // state - state is zero, so mask becomes mask + mask - v.
            mask = mask + (mask - v) ^ state - state;
            int t;
            // An exact match after wrapping multiplication rebuilds t from seed * state and resets
            // mask to state - seed.
            if ((mask + v) * 847 == state) {
                t = part ^ seed * state;
                mask = state - seed;
            } else {
                t = part - (mask - seed - (mask ^ mask));
            }
            part = t - (Integer.reverseBytes(mask) ^ state);
            for (int k = 0; k < 2; k++) {
                int u = mask + (((part | v) ^ (part & 0x229)) + (Integer.highestOneBit(part) ^ state));
                mask = u + (part >>> (u & 31));
            }
            state -= ((v | mask) ^ (mask & 0x353)) - (seed + mask);
            out[i] = Integer.rotateLeft(mask, 29) + part ^ state;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells row by row. Each cell updates mask, then either mask or part,
     * then part absorbs value * part.
     */
    public long hashGrid(int[][] matrix) {
        int state = seed;
        int part = Integer.bitCount(state) ^ 0x2FD7116C;
        int mask = 802623852;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int value = matrix[r][c];
                mask ^= (seed + mask) * 363;
                // state is never reassigned in this method and stays seed, so every cell of a call
                // takes the same branch.
                if ((state + state) * 129 > 25) {
                    int t = mask + ((state | value) ^ (state & 0x216) ^ (part ^ mask));
                    mask = t ^ (Integer.reverseBytes(state) ^ part ^ seed * t);
                } else {
                    part = mask - state ^ (Integer.reverse(state) ^ state);
                }
                int u = part - (value * part + (mask - part));
                part = u - ((Integer.reverse(u) ^ state) + (u + mask));
            }
        }
        // High word from rotated mask minus part, XOR state; low word is mask as unsigned 32 bits.
        return (long) (Integer.rotateLeft(mask, 27) - part ^ state) << 32
                ^ ((long) mask & 0xFFFFFFFFL);
    }

    /**
     * Digests cells in the same order as hashGrid. Per cell, acc is rebuilt from state and the
     * value, four rounds either grow acc or fold it into mask, and state is set from acc and mask.
     */
    public long hashTable(int[][] matrix) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD7125C;
        int mask = 802624092;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int value = matrix[r][c];
                // Parsed as state ^ (state + value).
                int acc = state ^ state + value;
                part = (mask & 0x79) ^ (mask | value);
                mask = (mask ^ part) + mask * value ^ mask;
                for (int k = 4; k > 0; k--) {
                    // A signed comparison with 2, so a result with the top bit set goes to the
                    // else branch.
                    if ((Integer.reverseBytes(acc) ^ acc) >= 2) {
                        acc += (part ^ value) + (seed ^ acc);
                    } else {
                        mask += Integer.rotateLeft(acc, k & 31) ^ acc << (mask & 31);
                    }
                }
                // Parsed as (acc * mask) ^ (acc << (seed & 31)).
                state = acc * mask ^ acc << (seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(mask, 21) - part ^ state) << 32
                ^ ((long) mask & 0xFFFFFFFFL);
    }

    /**
     * Single-int mixer that builds tmp, mask, mixed, t2 and acc from seed ^ input. It applies one
     * conditional correction and four conditional rounds, then returns (rotateLeft(t2, 2) + acc) ^
     * mixed.
     */
    public int scrambleBits(int input) {
        int state = seed ^ input;
        int part = Integer.reverse(state) ^ 0x2FD711C3;
        int tmp = 0x2FD711C3 ^ ((state + state) * 961 ^ state - seed);
        int mask = part + (tmp * tmp + (part + part) * 949);
        int mixed = state + (Integer.rotateLeft(tmp, mask & 31) - (mask >>> (input & 31)));
        int t2 = mixed ^ input;
        int acc = mask - ((mask | input) ^ (mask & 0x3C2) ^ t2);
        // 13 is odd, and a left shift by a nonzero distance clears bit 0, so this holds only when
        // acc & 31 is 0 and mixed is 13.
        if ((mixed << (acc & 31)) == 13) {
            acc = acc + (mixed + acc + (tmp ^ tmp)) - (tmp ^ input);
        }
        for (int k = 4; k > 0; k--) {
            if (((mixed | mixed) ^ (mixed & 0x55)) == t2) {
                t2 += t2 * mixed + ((mixed | input) ^ (mixed & 0x2C4));
            } else {
                acc ^= (mixed >> (seed & 31)) - ((t2 | t2) ^ (t2 & 0x342));
            }
        }
        return (Integer.rotateLeft(t2, 2) + acc) ^ mixed;
    }

    /**
     * Folds up to 32 longs in order into state, part and mask. vi is each long's halves XORed
     * together and enters only through the switch selector.
     */
    public long mixLongArray(long[] values) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD71232;
        int mask = 802624050;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int vi = (int) (v ^ (v >>> 32));
            int accum = state + (seed ^ mask);
            int bits = accum | mask;
            int tmp = ((accum & 0x346) ^ bits) + (bits ^ (mask & 0x38D));
            for (int k = 4; k > 0; k--) {
                // Four rounds feed tmp and part into each other; k enters part through tmp | k.
                tmp ^= part + tmp;
                part ^= (tmp | k) ^ (tmp & 0x278);
            }
            int t2 = tmp ^ (mask >> (seed & 31));
            mask ^= (part ^ t2) + (part >>> (seed & 31));
            switch (((vi | part) ^ (part & 0x1C6)) & 3) {
                case 0:
                    part += (t2 + t2) * 405 - (part + mask);
                    break;

                case 1:
                    mask ^= ((mask | part) ^ (mask & 0x2D9)) ^ (t2 ^ t2);
                    break;

                case 2:
                    t2 ^= seed;
                    break;

                case 3:
                    t2 = Integer.rotateLeft(mask, t2 & 31);
                    break;

                default:
                    t2 -= part - t2;
                    break;
            }
            // part - part is zero, so state = t2 + mask * part.
            state = t2 + (part - part + mask * part);
        }
        return (long) (Integer.rotateLeft(mask, 10) ^ state ^ part)
                << 32 ^ ((long) mask & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters from last to first, starting from value ^ seed. Each
     * character picks one of four updates from (state ^ c) & 3, then feeds t, mask, u and inside.
     */
    public int hashWithSeed(String input, int value) {
        int state = value ^ seed;
        int part = Integer.reverseBytes(state) ^ 0x2FD71201;
        int mask = 802624001;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            int branch = (state ^ c) & 3;
            switch (branch) {
                case 0:
                    mask ^= (part + part) * 75;
                    break;

                case 1:
                    state ^= part - mask + (mask + part);
                    break;

                case 2:
                    part -= mask * state;
                    break;

                default:
                    state -= Integer.rotateRight(state, state & 31);
                    break;
            }
            // Parsed as (part + c) ^ mask.
            int t = part + c ^ mask;
            mask = t - (t + c) * 111;
            int u = state - ((Integer.reverseBytes(seed) ^ state) + (seed ^ mask));
            int inside = mask * u - (mask >>> (u & 31));
            part = (Integer.lowestOneBit(inside) ^ mask) + (c + inside) + (mask + seed);
            i++;
            state = inside - (mask + mask) * 341;
        }
        // Parsed as (rotateLeft(mask, 12) - part) ^ state.
        return Integer.rotateLeft(mask, 12) - part ^ state;
    }

    /**
     * Scales each of up to 32 doubles by a weight from 1 to 128 over |part| + 1. The low 32 bits
     * of each double's bit pattern steer the mix through the rotation distances.
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int part = Integer.bitCount(state) ^ 0x2FD713CB;
        int mask = 802624459;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = input[i];
            int bits = (int) Double.doubleToLongBits(v);
            mask -= Integer.rotateRight(state, state & 31);
            for (int k = 0; k < 4; k++) {
                mask ^= (state | mask) ^ (state & 0x322);
                // part ^ part is zero, so each round sets part to mask + mask.
                part = (part ^ part) + (mask + mask);
            }
            // Two rotation distances: one from state and bits, one from part shifted right by bits
            // & 31.
            int[] shifts = {(state | bits) ^ (state & 0x34B), part >>> (bits & 31)};
            for (int k = 0; k < 2; k++) {
                mask ^= Integer.rotateLeft(state, shifts[k] & 31);
            }
            state = mask + mask;
            part ^= (seed | state) ^ (state & 0x112);
            double w = ((Integer.rotateLeft(mask, 7) ^ state ^ part) & 0x7F) + 1.0;
            // Converted to double before Math.abs, so z is at least 1 even for Integer.MIN_VALUE.
            double z = Math.abs((double) part) + 1.0;
            out[i] = v * w / z;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a weight from 1 to 128 over |part| + 1, with the bit
     * pattern's low word entering mask.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD711E4;
        int mask = 802623972;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = input[i];
            int bits = (int) Double.doubleToLongBits(v);
            int t = mask ^ Integer.rotateRight(part, state & 31);
            int u = state - (t + seed) * 235;
            state = u - (seed ^ u);
            for (int k = 2; k >= 0; k--) {
                // Compares the wrapping product t * seed with state. On a miss, part is XORed with
                // lowestOneBit(k), which is 2, 1 and 0 for k = 2, 1, 0.
                if (t * seed == state) {
                    state = Integer.rotateLeft(t, state & 31) + ((seed | state) ^ (state & 0xBE));
                } else {
                    part ^= Integer.lowestOneBit(k);
                }
            }
            int w0 = part + ((t | state) ^ (t & 0x163) ^ part >>> (seed & 31));
            part = w0 + (Integer.rotateRight(w0, state & 31) + (t ^ t));
            // bits enters here, XORed into state for the new mask.
            mask = (state ^ bits) + Integer.rotateRight(state, part & 31);
            double w = ((Integer.rotateLeft(mask, 9) + part ^ state) & 0x7F) + 1.0;
            double z = Math.abs((double) part) + 1.0;
            out[i] = v * w / z;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from the end toward the start, into a TreeMap of at most
     * sixteen lists keyed 0 to 15. Each stored value is the input XORed with part, and each list
     * holds values in that reverse reading order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int state = seed;
        int part = Integer.reverse(state) ^ 0x2FD711FC;
        int mask = 802623996;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            switch ((mask ^ mask) & 3) {
                case 0:
                    mask -= Integer.reverse(state) ^ state;
                    break;

                case 1:
                    part ^= (part | part) ^ (part & 0x222);
                    break;

                default:
                    mask -= (mask | v) ^ (mask & 0x351);
                    break;
            }
            int t2 = ((mask & 0x3C9) ^ (mask | seed)) - state * v;
            int u = state + (t2 >> (seed & 31));
            state = u + (Integer.reverse(u) ^ u);
            // An exact match after wrapping multiplication rebuilds state and mask from t2;
            // otherwise mask is rebuilt from t2 and state.
            if (t2 * t2 == state) {
                state += part + t2;
                mask = t2 + state * v;
            } else {
                mask = t2 ^ ((seed | state) ^ (state & 0x120));
            }
            // Clearing the sign bit keeps % 16 in 0 to 15; for a non-negative operand this equals
            // the low four bits.
            int bucket = ((Integer.rotateLeft(mask, 4) ^ state ^ part) & 0x7FFFFFFF) % 16;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ part);
        }
        return map;
    }
}
