package app.hash2;

import app.hash66.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of hashing and mixing helpers (set 2).
 *
 * <p>Each method applies a different multi-step integer mixing algorithm
 * seeded with {@code state}. The methods are intended as distinct,
 * standalone hash functions — their outputs should not be assumed
 * cryptographically secure.</p>
 */
public final class MixHasher2 {

    /** Seed value read by every mixing operation. */
    public int state = 186483;

    /** Fixed value kept alongside the seed; not read by any method here. */
    public final long salt = 428522537L;

    /**
     * Compute a 64-bit digest of a 2-D integer array. Rows are visited in
     * order, each row is read in reverse.
     *
     * @param data the 2-D integer array to digest (at most 16 rows/columns used)
     * @return a 64-bit digest derived from the values in the array
     */
    public long digestMatrix(int[][] data) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522901;
        int k = reversed ^ 0x198abd95;
        // Only the first 16 rows and 16 columns feed the digest, so inputs that differ only beyond
        // that give equal digests. A null array digests like an empty one, and null rows are
        // skipped.
        int numRows = data == null ? 0 : Math.min(data.length, 16);
        for (int row = 0; row < numRows; row++) {
            int[] curRow = data[row];
            if (curRow != null) {
                int numCols = Math.min(curRow.length, 16);
                for (int col = 0; col < numCols; col++) {
                    // Each row is read from its last used column back to column 0. A row of 20
                    // values is read from index 15 down to 0.
                    int value = data[row][numCols - 1 - col];
                    int t = (k + value) * 475;
                    // Rotation and shift distances are masked to 0..31. Java already uses only the
                    // low five bits of an int shift or rotate distance, so the mask does not
                    // change the result.
                    if (Integer.rotateLeft(t, st & 0x1f) >= value) {
                        int u = st + (value + st);
                        st = u ^ ((t | u) ^ t & 0x131) + (k >>> (u & 0x1f));
                    } else {
                        t -= t - t;
                    }
                    int u = k - t + (t + st) * 389;
                    k += k * u;
                    h = u - (this.state + u);
                    st -= k + h;
                }
            }
        }
        // Shift binds tighter than ^, and & binds tighter than ^, so this is (high << 32) ^ (h &
        // 0xffffffffL). The mask stops a negative h from sign-extending into the upper half. With
        // h = -1 the low word is 0xffffffffL, and the upper 32 bits still hold the mixed value.
        return (long) (Integer.rotateLeft(h, 17) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mix every 32-bit word of an integer array and return the transformed
     * int array.
     *
     * @param data integer array to mix (at most 32 elements are processed)
     * @return new array of mixed integer values
     */
    public int[] mixIntsFirst(int[] data) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428523225;
        int k = reversed ^ 0x198abed9;
        // Only the first 32 elements are read, and the output has one value per element read. The
        // mix state carries across elements, so each output also depends on every earlier input.
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            for (int round = 0; round < 2; round++) {
                st ^= Integer.rotateLeft(k, st & 0x1f) + Integer.rotateLeft(h, h & 0x1f);
            }
            int t = h + this.state;
            // highestOneBit(t) ^ t clears the top set bit: t = 11 (1011) gives 3. For a negative t
            // it clears the sign bit.
            st = (st ^ st << (t & 0x1f)) + (Integer.highestOneBit(t) ^ t);
            k = st ^ st ^ ((this.state | t) ^ t & 0x23d);
            h = t - ((Integer.highestOneBit(t) ^ st) - (value ^ k));
            ret[idx] = Integer.rotateLeft(h, 12) + k ^ st;
        }
        return ret;
    }

    /**
     * Split the reversed input string into chunks whose boundaries are
     * chosen by a rolling hash of the characters.
     *
     * @param input string to split (at most 64 characters are used)
     * @return list of string chunks
     */
    public List<String> splitByHash(String input) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428523103;
        int k = swapped ^ 0x198abe5f;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            int[] terms = new int[4];
            // Reads the first 64 characters from the last of them back to index 0. A longer string
            // therefore loses its tail, not its head, and the chunks hold characters in reversed
            // order. Example: for "abc" the chunks joined together read "cba".
            char ch = input.charAt(numChars - 1 - idx);
            terms[0] = Integer.reverse(ch) ^ st;
            // & binds tighter than ^, and k | k is k, so this is k with bits 0x110 cleared.
            // Example: 0x1ff becomes 0x0ef. The same reading applies to the other (a | b) ^ a &
            // mask terms in this class.
            terms[1] = (k | k) ^ k & 0x110;
            terms[2] = h + st;
            terms[3] = st << (this.state & 0x1f);
            for (int round = 0; round < 4; round++) {
                h -= (terms[round] + h) * 415;
            }
            int shift = k & 0x1f;
            int t = h - (k - ch - (k - k)) + ((k << shift) + k * k);
            h = ((t | k) ^ t & 0x2df) + Integer.rotateLeft(t, shift);
            k ^= (k >> (ch & 0x1f)) - Integer.rotateLeft(k, shift);
            if (((h | st) ^ h & 0x2b8) >= st) {
                k -= Integer.rotateRight(st, k & 0x1f);
                h = (st + st) * 195;
            } else {
                st ^= Integer.rotateLeft(h, k & 0x1f);
            }
            current.append(ch);
            // A chunk ends after the current character when the low three bits of the mix are
            // zero. The check follows an append, so no chunk is ever empty.
            if (((Integer.rotateLeft(h, 21) - k ^ st) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. Null or empty input returns an empty list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Scramble an integer array using a scheme that branches on the low bits
     * of a mix value.
     *
     * @param data array to scramble (at most 32 elements are processed)
     * @return scrambled values
     */
    public int[] scrambleInts(int[] data) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522871;
        int k = reversed ^ 0x198abd77;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            st -= (st ^ st) + (st ^ value);
            int t = h ^ st ^ st - st;
            int sel = (k ^ t) & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    u = st >> (value & 0x1f);
                } else {
                    u = t - (st - this.state + ((k | k) ^ k & 0x307));
                }
            } else {
                u = t + k;
            }
            int w = (u | k) ^ u & 0x345;
            h = u ^ (Integer.rotateLeft(u, value & 0x1f) ^ w);
            Integer.rotateRight(st, k & 0x1f);
            k = st ^ h;
            ret[idx] = Integer.rotateLeft(h, 4) + k ^ st;
        }
        return ret;
    }

    /**
     * Distribute the string's characters into 16 buckets and accumulate
     * a per-character weight in each bucket.
     *
     * @param input string to distribute (at most 64 characters are used)
     * @return 16-element array of bucket counts
     */
    public int[] bucketCounts(String input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428523030;
        int k = reversed ^ 0x198abe16;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        // Always 16 entries, all zero for null or empty input.
        int[] ret = new int[16];
        for (int idx = 0; idx < numChars; idx++) {
            char ch = input.charAt(idx);
            st ^= (k + ch) * 561 - Integer.rotateRight(k, ch & 0x1f);
            int t = k + (h - st);
            h -= Integer.reverseBytes(this.state) ^ t ^ (t ^ h);
            k = t - (st - this.state);
            // rounds is decremented before the body runs, so the body sees 3, 2, 1 and 0, and the
            // else branch mixes these values into k.
            int rounds = 4;
            while (rounds-- > 0) {
                if (k << (k & 0x1f) < h) {
                    k ^= ((k | ch) ^ k & 0x118) + (this.state ^ k);
                } else {
                    k -= h - rounds;
                }
            }
            // Clearing the sign bit keeps the index in 0..15. Java's % keeps the sign of the
            // dividend, so -5 % 16 would be -5 and index out of bounds. Each character adds a
            // weight of 1..4 from (k & 3) + 1, so the entries sum to between n and 4n for n
            // characters read.
            ret[((Integer.rotateLeft(h, 4) - k ^ st) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return ret;
    }

    /**
     * Split the reversed input string into chunks determined by a rolling
     * hash of the characters.
     *
     * @param input string to split (at most 64 characters are used)
     * @return list of string chunks
     */
    public List<String> splitMixed(String input) {
        int swapped = Integer.reverseBytes(this.state);
        int h = 428522904;
        int k = swapped ^ 0x198abd98;
        if (input == null) {
            input = "";
        }
        // Reads the first 64 characters in reverse, as splitByHash does, so the chunks hold
        // reversed text.
        int numChars = Math.min(input.length(), 64);
        List<String> ret = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            char ch = input.charAt(numChars - 1 - idx);
            int t = k ^ h * k;
            h -= (t + h) * 985;
            int st = this.state;
            int u = h ^ st;
            int v = t ^ u * ch + (h >>> (st & 0x1f));
            int w = v - (v - ch);
            int sel = u - st & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            w ^= u + w;
                        } else {
                            u ^= (u + h) * 323 - (Integer.reverseBytes(u) ^ w);
                        }
                    } else {
                        u = h - st - (u + w);
                    }
                } else {
                    u = h ^ Integer.lowestOneBit(w);
                }
            } else {
                u -= (Integer.reverse(w) ^ w) + (h - w);
            }
            k = (w ^ h ^ u >>> (u & 0x1f)) + (((h | ch) ^ h & 0x346) + (h + u) * 993);
            current.append(ch);
            // The two low bits must be zero to end a chunk.
            if (((Integer.rotateLeft(h, 7) - k ^ u) & 3) == 0) {
                ret.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            ret.add(current.toString());
        }
        return ret;
    }

    /**
     * Split a string into chunks using a per-character rotating hash.
     *
     * @param input string to split (at most 64 characters are used)
     * @return list of string chunks
     */
    public List<String> splitRotated(String input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522941;
        int k = reversed ^ 0x198abdbd;
        if (input == null) {
            input = "";
        }
        // This variant reads characters in forward order, so joining the chunks gives back the
        // first 64 characters.
        int numChars = Math.min(input.length(), 64);
        List<String> ret = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            char ch = input.charAt(idx);
            st = st + (((k | k) ^ k & 0x14d) + (this.state + st) * 881) - ch;
            int t = k + Integer.rotateLeft(k, h & 0x1f);
            h ^= (h | st) ^ h & 0x1fc;
            int u;
            if ((Integer.reverseBytes(h) ^ h) != 21) {
                u = t + h * ch;
                st += (u | h) ^ u & 0x270;
            } else {
                u = (t & 0xe0 ^ (t | ch)) + (h - st);
            }
            int sel = ((this.state | u) ^ u & 0x1d1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            st -= u + ch;
                        } else {
                            st += (h + h) * 889 - h * st;
                        }
                    } else {
                        u = Integer.rotateLeft(st, st & 0x1f);
                    }
                } else {
                    u -= h - u + ((u | st) ^ u & 0x309);
                }
            } else {
                h -= st ^ st;
            }
            k = (u & 0x173 ^ (u | u)) - h * st;
            current.append(ch);
            // Mask 5 tests bits 0 and 2 only, so a chunk ends when both are zero.
            if (((Integer.rotateLeft(h, 3) ^ st ^ k) & 5) == 0) {
                ret.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            ret.add(current.toString());
        }
        return ret;
    }

    /**
     * Compute a 64-bit digest from a 2-D integer array using a different
     * mixing constant and rotation pattern from {@link #digestMatrix}.
     *
     * @param data 2-D array to digest (at most 16 rows/columns used)
     * @return a 64-bit digest
     */
    public long digestMatrixLong(int[][] data) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int h = 428523131;
        int k = bits ^ 0x198abe7b;
        // Same 16x16 cap as digestMatrix. Null input and null rows are skipped.
        int numRows = data == null ? 0 : Math.min(data.length, 16);
        for (int row = 0; row < numRows; row++) {
            int[] curRow = data[row];
            if (curRow != null) {
                int numCols = Math.min(curRow.length, 16);
                for (int col = 0; col < numCols; col++) {
                    int value = data[row][numCols - 1 - col];
                    if (st << (st & 0x1f) <= h) {
                        k += (h | h) ^ h & 0x8b;
                    } else {
                        st ^= h;
                    }
                    int seed = this.state;
                    h ^= h - seed - (Integer.bitCount(seed) ^ st);
                    int t = st + ((st << (h & 0x1f)) + (st + value) * 403);
                    // The post-decrement means the body runs once and sees rounds already at 0, so
                    // the comparison inside is against 0.
                    int rounds = 1;
                    while (rounds-- > 0) {
                        if ((this.state + h) * 451 < rounds) {
                            h += Integer.rotateRight(h, t & 0x1f) - (k + value);
                        } else {
                            h = (k | k) ^ k & 0x9f;
                        }
                    }
                    st = t + h * k;
                }
            }
        }
        // Same packing as digestMatrix: the upper half holds the mixed value and the lower half
        // holds h zero-extended.
        return (long) (Integer.rotateLeft(h, 27) - k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scale an array of {@code double} values by a hash-derived factor.
     *
     * @param data input double array (at most 32 elements are processed)
     * @return scaled double array
     */
    public double[] scaleDoubles(double[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522669;
        int k = swapped ^ 0x198abcad;
        int numDoubles = data == null ? 0 : Math.min(data.length, 32);
        double[] ret = new double[numDoubles];
        for (int idx = 0; idx < numDoubles; idx++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern, so values
            // differing only in their upper bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(data[idx]);
            Integer.lowestOneBit(this.state);
            Integer.rotateLeft(st, k & 0x1f);
            for (int round = 0; round < 4; round++) {
                h += this.state ^ h;
            }
            st ^= (k >>> (bits & 0x1f)) + Integer.rotateRight(k, st & 0x1f);
            int t = k - ((h + h) * 679 + (h + st));
            k = t - ((Integer.highestOneBit(this.state) ^ st) + (t + h)) ^ h >> (this.state & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                h += ((h | h) ^ h & 0x7b) + (Integer.reverse(k) ^ st);
                k ^= st + k - this.state * st;
            }
            // The multiplier is 1..128: the low 7 bits plus one. The divisor is at least 1.0, so
            // there is no division by zero. k is converted to double before Math.abs because
            // Math.abs(Integer.MIN_VALUE) stays negative as an int, while as a double it becomes
            // 2147483648.0. NaN and infinite inputs stay NaN or infinite, and a zero input stays
            // zero.
            ret[idx] = data[idx] * (((Integer.rotateLeft(h, 11) ^ st ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return ret;
    }

    /**
     * Copy a {@code String}-valued map, replacing each key by the prefix,
     * the key and a hex hash suffix. Values are kept.
     *
     * @param input  map whose keys will be prefixed and hashed
     * @param prefix prefix string for each key, or {@code null} for none
     * @return a new {@link LinkedHashMap} with hashed keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522644;
        int k = swapped ^ 0x198abc94;
        // LinkedHashMap keeps the input map's iteration order. A null input returns an empty map,
        // not null.
        Map<String, String> ret = new LinkedHashMap<>();
        if (input == null) {
            return ret;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null". The same holds for a null
            // value in the put below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // st, k and h carry over from entry to entry. Each suffix therefore depends on every
            // earlier entry, and the same map iterated in another order gives different keys.
            st ^= st >>> (h & 0x1f) ^ (Integer.reverse(k) ^ h);
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(h, st & 0x1f) < round) {
                    st -= k * h - this.state * h;
                } else {
                    st ^= (k + round) * 287;
                }
            }
            h = h + ((st ^ k) - (k ^ h)) + ((hash | k) ^ k & 0x277);
            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is
            // 1..8 digits. If two entries produce the same new key, the later value replaces the
            // earlier one, which keeps its original position.
            ret.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) - k ^ st), String.valueOf(e.getValue()));
        }
        return ret;
    }

    /**
     * Mix a single integer value with the hasher's state.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int mixInt(int value) {
        int v = value ^ this.state;
        Integer.bitCount(v);
        // The pre-decrement do-while runs four times with st equal to state. v therefore ends as
        // (value ^ state) - 4 * (428523280 - state), wrapping on overflow.
        int rounds = 4;
        int st;
        do {
            st = this.state;
            v -= 428523280 - st;
        } while (--rounds > 0);
        int t = 428523280 - (v >>> (st & 0x1f));
        int u = v + (v >> (t & 0x1f));
        int w = t - t;
        int r = Integer.rotateRight(u, st & 0x1f) ^ (u ^ w);
        return u ^ Integer.rotateLeft(w, 18) + r;
    }

    /**
     * Hash a pair of integers: mixes them, then runs a Euclid-style
     * remainder loop on their magnitudes and folds the result.
     *
     * @param a first input
     * @param b second input
     * @return combined 64-bit hash
     */
    public long gcdHash(int a, int b) {
        // a and b combine by XOR, but each magnitude also enters the gcd loop separately.
        int mixed = a ^ b ^ this.state;
        int k = Integer.bitCount(mixed) ^ 0x198abeab;
        int st = this.state;
        int h = (428523179 + k) * 673 - ((0x198abeab | st) ^ 0x29);
        int t = mixed - (k >>> (h & 0x1f));
        int sel = t + st & 3;
        if (sel != 0) {
            if (sel != 1) {
                k += Integer.rotateRight(k, a & 0x1f) ^ k - t;
            } else {
                h -= (h + t) * 945;
            }
        } else {
            k -= k + k ^ st + t;
        }
        int u = k ^ (Integer.highestOneBit(t) ^ h);
        for (int round = 0; round < 3; round++) {
            h += (h + u) * 123;
        }
        int w = t - (t + h - (this.state ^ h));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // |-2147483648| becomes 2147483648. Adding at least 1 makes both operands positive, so the
        // loop below always computes at least one remainder before it can return.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // This is Euclid's remainder loop. When the divisor reaches 0, prev holds the gcd of the
        // two starting values. Example: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0), so
        // prev is 6 at the return. The remainder strictly shrinks, so the loop always ends.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative fold
                // value sets all upper 32 bits of the result.
                return prev ^ (w ^ Integer.rotateLeft(h, 9) ^ u);
            }
            y = prev % x;
        }
    }

    /**
     * Find the last position whose mixed value equals the target.
     *
     * @param data   values to search (at most 32 elements are used)
     * @param target value to match against the mixed result
     * @return index of the last match, or -1 if none matched
     */
    public int findIndex(int[] data, int target) {
        // The target is folded into the starting mix, so the same data searched for different
        // targets gives different mixed values.
        int k = this.state ^ target;
        Integer.bitCount(k);
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int h = 428522827;
        int found = -1;
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int t = ((k | h) ^ k & 0xd3) + Integer.rotateRight(h, h & 0x1f);
            int st = this.state;
            int u = (h ^ t) + (k + st) * 743;
            h = (u << (value & 0x1f)) - (t + t) ^ h;
            k = u - (u + h - (h + h));
            int w = t + (t - h);
            if (w - h == h) {
                k ^= st + k;
                h -= (value | k) ^ k & 0x12;
            } else {
                w ^= k;
            }
            int rounds = 3;
            do {
                if (w - w > 31) {
                    w = k >> (k & 0x1f);
                } else {
                    h -= k >>> (this.state & 0x1f);
                }
            } while (--rounds > 0);
            // There is no early exit, so a later match overwrites an earlier one and the last
            // match wins. found stays -1 for null input, empty input or no match.
            if ((Integer.rotateLeft(h, 2) ^ k ^ w) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Distribute the characters of the reversed string into 14 buckets
     * and accumulate a per-character weight in each bucket.
     *
     * @param input string to bucket (at most 64 characters are used)
     * @return 14-element array of bucket counts
     */
    public int[] bucketCharCounts(String input) {
        int st = this.state;
        Integer.bitCount(st);
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        int[] ret = new int[14];
        int h = 428523285;
        for (int idx = 0; idx < numChars; idx++) {
            // Characters are visited from the 64th back to the first, and the mix carries across
            // characters.
            char ch = input.charAt(numChars - 1 - idx);
            int t = (st | h) ^ st & 0x296;
            int u = t ^ (Integer.lowestOneBit(t) ^ t ^ t - h);
            h += ch * u;
            int rounds = 4;
            do {
                if (u * u != u) {
                    u = h * h + Integer.rotateLeft(u, h & 0x1f);
                } else {
                    h -= (h + h) * 487 - (Integer.lowestOneBit(this.state) ^ u);
                }
            } while (--rounds > 0);
            int steps = 2;
            // The body sees steps as 1 and then 0, and the comparison inside uses those values.
            while (steps-- > 0) {
                int seed = this.state;
                if ((h ^ seed) < steps) {
                    h = (h + st) * 487;
                } else {
                    st += ((seed | h) ^ h & 0x29) - (st ^ h);
                }
            }
            // Clearing the sign bit keeps the index in 0..13. Each character adds a weight of
            // 1..4.
            ret[((Integer.rotateLeft(h, 23) + u ^ st) & 0x7fffffff) % 14] += (u & 3) + 1;
        }
        return ret;
    }

    /**
     * Scale an array of {@code double} values by a hash-derived factor,
     * using several mixing rounds per element.
     *
     * @param data input double array (at most 32 elements are processed)
     * @return scaled double array
     */
    public double[] scaleDoublesRounds(double[] data) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522891;
        int k = reversed ^ 0x198abd8b;
        int numDoubles = data == null ? 0 : Math.min(data.length, 32);
        double[] ret = new double[numDoubles];
        for (int idx = 0; idx < numDoubles; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            Integer.bitCount(bits);
            for (int round = 0; round < 4; round++) {
                k -= k + st ^ (Integer.reverseBytes(h) ^ h);
            }
            int rounds = 4;
            // The body sees rounds as 3, 2, 1 and 0. The else branch feeds the bit-reverse of that
            // count into h.
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(this.state) ^ k) > k) {
                    st -= st + h;
                } else {
                    h = h * st + (Integer.reverse(rounds) ^ k);
                }
            }
            int t = (Integer.rotateLeft(h, k & 0x1f) ^ (h + st) * 473) + (Integer.reverse(k) ^ k);
            st ^= t - t ^ ((k | t) ^ k & 0x67);
            k += (bits | t) ^ t & 0x19f;
            h = t ^ ((k | st) ^ k & 0x14b ^ (st + st) * 289);
            // Same bounds as scaleDoubles: multiplier 1..128 and divisor at least 1.0.
            ret[idx] = data[idx] * (((Integer.rotateLeft(h, 13) ^ st ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return ret;
    }

    /**
     * Mix each element of an integer array with rotations of the state.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return mixed output array
     */
    public int[] mixIntsRotated(int[] data) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int h = 428523382;
        int k = bits ^ 0x198abf76;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            st ^= (Integer.highestOneBit(k) ^ k) - Integer.rotateRight(st, h & 0x1f);
            Integer.rotateRight(k, value & 0x1f);
            for (int round = 0; round < 2; round++) {
                k -= st >>> (round & 0x1f);
            }
            // A zero input gives h = 0 for this element.
            h = st * value;
            ret[idx] = Integer.rotateLeft(h, 23) ^ st ^ k;
        }
        return ret;
    }

    /**
     * Produce a scrambled string of printable characters (32..95) from the
     * reversed input, one output character per input character.
     *
     * @param input string to scramble (at most 64 characters are used)
     * @return new scrambled string
     */
    public String scrambleStringReversed(String input) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522759;
        int k = swapped ^ 0x198abd07;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            int[] terms = new int[4];
            // Output character i comes from input character numChars - 1 - i, and the mix state
            // carries across characters.
            char ch = input.charAt(numChars - 1 - idx);
            int t = h ^ st - ch;
            terms[0] = k ^ ch;
            terms[1] = st - k;
            terms[2] = Integer.lowestOneBit(ch) ^ k;
            terms[3] = terms[0];
            for (int round = 0; round < 4; round++) {
                st -= terms[round] ^ t ^ k - st;
            }
            h = t + (Integer.reverse(this.state) ^ k);
            int u = st + (((st | k) ^ st & 0x326) - (k << (k & 0x1f)));
            st = u + (u + h);
            int sel = (st + ch) * 635 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    st -= st - this.state - (ch ^ st);
                } else {
                    st = k - this.state;
                }
            } else {
                k -= Integer.rotateLeft(h, ch & 0x1f) ^ h * ch;
            }
            k ^= st - h;
            // The low six bits plus 32 give a character in 32..95, the printable range from space
            // to '_'. Example: a low-bit value of 0x3f gives 95.
            builder.append((char) (((Integer.rotateLeft(h, 10) + k ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copy a {@code String}-valued map, replacing each key by the prefix,
     * the key and a hex hash suffix; a variant of {@link #prefixMapKeys}.
     *
     * @param input  map whose keys will be prefixed and hashed
     * @param prefix prefix string for each key, or {@code null} for none
     * @return a new {@link LinkedHashMap} with hashed keys
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int h = 428522923;
        int k = bits ^ 0x198abdab;
        Map<String, String> ret = new LinkedHashMap<>();
        if (input == null) {
            return ret;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The mix carries over between entries, so suffixes depend on the input map's
            // iteration order, as in prefixMapKeys.
            k = Integer.rotateLeft(k, h & 0x1f) + (Integer.rotateLeft(st, st & 0x1f) + (h << (this.state & 0x1f)));
            int t = k ^ st;
            int rounds = 4;
            do {
                k ^= k + rounds == k ? (t | st) ^ t & 0x1c6 : k ^ k;
            } while (--rounds > 0);
            int steps = 2;
            while (steps-- > 0) {
                st = st + ((t ^ t) - (st - hash)) + (this.state + k);
            }
            h = t - ((hash | st) ^ st & 0x1f5 ^ (this.state ^ st));
            ret.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) ^ st ^ k), String.valueOf(e.getValue()));
        }
        return ret;
    }

    /**
     * Compute running 64-bit digests: each output is the sum of the
     * digests of all elements so far.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return cumulative digests, one per element
     */
    public long[] runningDigests(int[] data) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int h = 428522935;
        int k = bits ^ 0x198abdb7;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        long[] ret = new long[numInts];
        long sum = 0L;
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int[] terms = new int[2];
            int t = k + Integer.rotateLeft(h, k & 0x1f);
            int seed = this.state;
            h += t * seed + (seed ^ st);
            terms[0] = (st | t) ^ st & 0x163;
            terms[1] = st ^ t;
            for (int round = 0; round < 2; round++) {
                h ^= (terms[round] + st) * 801;
            }
            st = Integer.reverseBytes(value) ^ h;
            k = t ^ (Integer.highestOneBit(this.state) ^ h) + (this.state + h) * 303;
            // Long addition wraps on overflow. ret[idx] is the sum of the digests of elements
            // 0..idx.
            sum += (long) (Integer.rotateLeft(h, 28) ^ st ^ k) << 32 ^ h & 0xffffffffL;
            ret[idx] = sum;
        }
        return ret;
    }

    /**
     * Group mixed copies of the input values into 7 hash buckets.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return sorted map from bucket number to the mixed values in it
     */
    public Map<Integer, List<Integer>> bucketIntsBy7(int[] data) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int h = 428523108;
        int k = bits ^ 0x198abe64;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps the bucket numbers ascending. Only buckets that received a value appear,
        // and each list keeps the input order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int t = k >> (st & 0x1f);
            int seed = this.state;
            int u = t ^ (t >>> (seed & 0x1f)) + (t + t);
            k += h;
            int w = Integer.lowestOneBit(seed) ^ h;
            int shift = value & 0x1f;
            h += w - Integer.rotateRight(u, shift);
            int sum = h + k;
            st = u - sum * 977;
            int stateNow = this.state;
            int sel = (h ^ stateNow) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    st = st * value ^ Integer.rotateLeft(h, st & 0x1f);
                } else {
                    k += Integer.rotateRight(h, stateNow & 0x1f) + (k >>> shift);
                }
            } else {
                k -= sum;
            }
            // Clearing the sign bit keeps the bucket number in 0..6.
            int bucket = ((Integer.rotateLeft(h, 25) + k ^ st) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ k using k as updated for this element, not the raw input.
            list.add(value ^ k);
        }
        return groups;
    }

    /**
     * Seeded 32-bit hash over the length of a string; the characters
     * themselves are read but do not affect the result.
     *
     * @param input string to hash (at most 64 characters are used)
     * @param seed  seed value
     * @return 32-bit hash code
     */
    public int hashStringSeeded(String input, int seed) {
        // The seed and state combine by XOR, so swapping bits between them leaves v unchanged.
        int v = seed ^ this.state;
        int swapped = Integer.reverseBytes(v);
        int h = 428523407;
        int k = swapped ^ 0x198abf8f;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        // Only the number of characters, capped at 64, reaches the result. "abc" and "xyz" hash
        // alike, and so do any two strings of 64 or more characters.
        for (int idx = 0; idx < numChars; idx++) {
            input.charAt(idx);
            int st = this.state;
            int t = v - (v ^ v ^ ((h | st) ^ h & 0x376));
            int u = t ^ (k ^ t);
            v = u - ((u | st) ^ u & 0x2a7);
            k -= (h ^ h) - (Integer.reverseBytes(st) ^ v);
            int rounds = 2;
            do {
                if (Integer.rotateRight(k, v & 0x1f) < h) {
                    int seedNow = this.state;
                    h ^= (h ^ seedNow) - (k - seedNow);
                } else {
                    h -= h - v - (this.state ^ v);
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(h, 31) - k ^ v;
    }

    /**
     * Group mixed copies of the input values into 13 hash buckets.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return sorted map from bucket number to the mixed values in it
     */
    public Map<Integer, List<Integer>> bucketIntsBy13(int[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522722;
        int k = swapped ^ 0x198abce2;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int t = st + (h ^ value);
            int seed = this.state;
            int u = h ^ k - h + (t ^ seed);
            st = (u + seed) * 743 - (t + seed) * 381;
            for (int round = 0; round < 3; round++) {
                int w = u ^ this.state + k - (k - k);
                u = w - ((w | k) ^ w & 0x1ef ^ (k + round) * 637);
            }
            h = u - (Integer.rotateLeft(st, u & 0x1f) ^ (Integer.reverse(k) ^ st));
            // Clearing the sign bit keeps the bucket number in 0..12.
            int bucket = ((Integer.rotateLeft(h, 16) + k ^ st) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ k, so the raw input is not kept in the map.
            list.add(value ^ k);
        }
        return groups;
    }

    /**
     * Mix a pair of integers into a 32-bit value.
     *
     * @param a first input
     * @param b second input
     * @return mixed output
     */
    public int mixPair(int a, int b) {
        // a, b and state combine by XOR, so mixPair(a, b) and mixPair(b, a) start from the same
        // mixed value. a is also used alone below, so the results can still differ.
        int mixed = b ^ a ^ state;
        int reversed = Integer.reverse(mixed);
        int h = 428522902;
        int k = reversed ^ 0x198abd96;
        int t = k + (((state | k) ^ k & 0x2d8) + (mixed + 428522902)) - (mixed >> 22);
        int rounds = 2;
        while (rounds-- > 0) {
            // -1246576844 and 0xb5b2bf34 are the same int. h is XORed with itself here, so the new
            // h is 0xb5b2bf34 ^ rotateLeft(0xb5b2bf34, a & 0x1f), whatever h held before. Both
            // passes give that same h.
            h ^= h ^ 0xb5b2bf34 ^ Integer.rotateLeft(-1246576844, a & 0x1f);
            t = Integer.rotateRight(-1246576844, t & 0x1f);
        }
        int u = -1246576844 - t ^ h + (-1246576844 - state);
        return Integer.rotateLeft(u, 29) ^ -1246576844 + (a * u + (t ^ 0xb5b2bf34)) ^ t;
    }

    /**
     * Mix a single integer, first passing it through {@link HashMixer4}.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int mixIntChained(int value) {
        // A new HashMixer4 is created on every call. Its result replaces value in the mix from
        // here on.
        int premixed = new HashMixer4().mixInt(value);
        int v = state ^ premixed;
        int swapped = Integer.reverseBytes(v);
        int h = 428522744;
        int k = swapped ^ 0x198abcf8;
        int rounds = 4;
        do {
            k -= h - v;
            h -= Integer.rotateLeft(v, h & 0x1f);
        } while (--rounds > 0);
        int[] terms = new int[3];
        int t = k + v * k;
        int u = (h ^ t) + (premixed + t) * 823;
        terms[0] = t - t;
        terms[1] = Integer.lowestOneBit(t) ^ u;
        terms[2] = Integer.rotateRight(u, v & 0x1f);
        for (int round = 0; round < 3; round++) {
            v -= v >>> (0x1f & terms[round]);
        }
        return Integer.rotateLeft(state + t + (t << (v & 0x1f)) ^ u, 31) - t ^ v;
    }

    /**
     * Mix a single integer along a path selected by the state's low bits.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int mixIntBranched(int value) {
        int v = state ^ value;
        int t = (Integer.reverse(v) ^ 0x198abc63) - (Integer.rotateRight(v, v & 0x1f) ^ (428522595 + value) * 15);
        // The branch depends only on the lowest set bit of state, not on value, so every call made
        // with the same state takes the same path.
        int sel = (Integer.lowestOneBit(state) ^ 0x198abc63) & 3;
        if (sel != 0) {
            if (sel == 1) {
                t += (v >>> 3) + Integer.rotateRight(v, t & 0x1f);
            } else {
                v -= (t + v) * 293 - 428522595 * v;
            }
        } else {
            v -= t >> (value & 0x1f);
        }
        int u = t + (Integer.reverseBytes(v) ^ v);
        return Integer.rotateLeft(428522595, 14) + u ^ u + u + (v + value);
    }

    /**
     * Build a list of long values produced by iterating a mixing step.
     *
     * @param seed starting seed; also the number of values (clamped to 0..64)
     * @return list of long values, one per iteration
     */
    public List<Long> longSequence(int seed) {
        int v = this.state ^ seed;
        int bits = Integer.bitCount(v);
        int h = 428522971;
        int k = bits ^ 0x198abddb;
        List<Long> ret = new ArrayList<>();
        // The seed doubles as the count, clamped to 0..64. Example: seed = 100 gives 64 values,
        // and seed = -3 gives an empty list.
        int numLongs = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < numLongs; idx++) {
            Integer.rotateLeft(h, v & 0x1f);
            for (int round = 0; round < 4; round++) {
                k ^= (k + v) * 417;
            }
            int rounds = 2;
            while (rounds-- > 0) {
                if ((this.state ^ h) >= 23) {
                    k ^= k + idx;
                } else {
                    h -= h + h;
                }
            }
            int st = this.state;
            int t = v + (h >> (st & 0x1f));
            h += t * k;
            v = t + (Integer.rotateRight(t, st & 0x1f) ^ (t ^ t));
            // Same 64-bit packing, with h's low word zero-extended.
            ret.add((long) (Integer.rotateLeft(h, 2) - k ^ v) << 32 ^ h & 0xffffffffL);
        }
        return ret;
    }

    /**
     * Copy a {@code String}-valued map, replacing each key by the prefix,
     * the key and a hex hash suffix; a variant of {@link #prefixMapKeys}.
     *
     * @param input  map to hash
     * @param prefix prefix string, or {@code null} for none
     * @return new LinkedHashMap with mixed keys
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428523268;
        int k = reversed ^ 0x198abf04;
        Map<String, String> ret = new LinkedHashMap<>();
        if (input == null) {
            return ret;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The mix carries over between entries, so a key's suffix depends on all entries
            // iterated before it.
            int sel = k - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += ((this.state | k) ^ k & 0xe5) + Integer.rotateRight(k, h & 0x1f);
                } else {
                    st += h + st;
                }
            } else {
                k -= (k + st) * 275 ^ h - this.state;
            }
            int t = h - ((st | st) ^ st & 0x2e3);
            h = t - ((k | t) ^ k & 0x2c1) - ((hash + st) * 315 + (st - k));
            ret.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) + k ^ st), String.valueOf(e.getValue()));
        }
        return ret;
    }

    /**
     * Mix each element of an integer array through several rounds of
     * rotate-and-add steps.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return mixed output array
     */
    public int[] mixIntsSeeded(int[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428523003;
        int k = swapped ^ 0x198abdfb;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        // Only the first 32 elements are read. h and k carry across elements, so each output
        // depends on all earlier inputs.
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int t = st + ((h ^ k) + (st + h) * 639);
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateRight(k, t & 0x1f) <= k) {
                    k -= h + t;
                } else {
                    h ^= (k | t) ^ k & 0x28e;
                }
            }
            for (int round = 0; round < 4; round++) {
                h += Integer.rotateLeft(k, h & 0x1f);
            }
            int seed = this.state;
            int u = t + (h * seed + (t + h) * 699);
            k += u & 0x37 ^ (seed | u) ^ h >>> (k & 0x1f);
            st = h * k;
            ret[idx] = Integer.rotateLeft(h, 18) ^ st ^ k;
        }
        return ret;
    }

    /**
     * Mix each element of an integer array, then insertion-sort the result.
     *
     * @param data    input int array (at most 32 elements are processed)
     * @param reverse {@code true} for descending order, {@code false} for ascending
     * @return sorted mixed values
     */
    public int[] sortInts(int[] data, boolean reverse) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int h = 428522558;
        int k = bits ^ 0x198abc3e;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            st ^= st - value - (h ^ k);
            int t = k ^ Integer.rotateLeft(st, k & 0x1f) + (st >> (value & 0x1f));
            for (int round = 0; round < 4; round++) {
                h ^= (st + value) * 773 + t * value;
                t = h << (h & 0x1f) ^ h - st;
            }
            int[] terms = new int[3];
            k = t - (h * st - (st ^ st));
            int seed = this.state;
            terms[0] = st * seed;
            terms[1] = st >>> (seed & 0x1f);
            terms[2] = k * st;
            for (int round = 0; round < 3; round++) {
                st -= Integer.rotateRight(k, terms[round] & 0x1f) ^ (this.state ^ st);
            }
            ret[idx] = Integer.rotateLeft(h, 3) ^ st ^ k;
        }
        // Insertion sort over at most 32 values. The strict comparison stops at equal values, so
        // they are not shifted. With reverse set, larger values move to the front.
        for (int idx = 1; idx < numInts; idx++) {
            int current = ret[idx];
            int pos;
            // ret[pos] > current is strict, so equal values end in their original order.
            for (pos = idx - 1; pos >= 0 && (reverse ? ret[pos] < current : ret[pos] > current); pos--) {
                ret[pos + 1] = ret[pos];
            }
            ret[pos + 1] = current;
        }
        return ret;
    }

    /**
     * Count strings by a key made of the trimmed string and a hex hash
     * suffix in the range 0..1f.
     *
     * @param values array of strings to count (at most 32 are used)
     * @return map from key to occurrence count
     */
    public Map<String, Integer> countStrings(String[] values) {
        int st = this.state;
        Integer.reverseBytes(st);
        int numValues = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < numValues; idx++) {
            String str = values[idx];
            // A null string contributes a hash of 0 to the mix.
            int hash = str == null ? 0 : str.hashCode();
            int t = (this.state | st) ^ st & 0x13c ^ st * st;
            int u = t + Integer.rotateLeft(st, t & 0x1f);
            int sel = ((u | st) ^ u & 0x263) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    u -= st - u + (Integer.reverseBytes(hash) ^ u);
                } else {
                    u -= u >>> 16;
                }
            } else {
                int w = st ^ 0x198abcd0;
                st = w - w;
            }
            int w = st + ((st << (st & 0x1f)) - (u >> (this.state & 0x1f)));
            st = w - ((Integer.reverseBytes(428522704) ^ 0x198abcd0) - Integer.rotateLeft(w, 16));
            String raw = values[idx];
            // Null counts as the empty string, and other values are trimmed, so " a" and "a" share
            // a key when their suffixes agree. The suffix is one or two hex digits (0..1f), so "a"
            // with suffix "10" and "a1" with suffix "0" both give "a10".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(428522704, 4) ^ st ^ u) & 0x1f);
            // A repeated key raises the stored count. The LinkedHashMap keeps each key at the
            // position where it was first put.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hash a pair of integers: mixes them, then runs a Euclid-style
     * remainder loop on their magnitudes and folds the result.
     *
     * @param a first input
     * @param b second input
     * @return 64-bit result
     */
    public long gcdMixLong(int a, int b) {
        int mixed = a ^ b ^ state;
        int t = (Integer.reverseBytes(mixed) ^ 0x198abdaa) + (((0x198abdaa | a) ^ 0xa) - ((mixed | a) ^ mixed & 0x1b4));
        for (int round = 0; round < 2; round++) {
            mixed = state ^ t;
        }
        int u = Integer.rotateLeft(t, a & 0x1f) + (t ^ a);
        int w = u + (u - a);
        int product = state * w;
        // The long widening and the +1 work as in gcdHash. The starting values are at most 2^31 +
        // 256, which fits easily in a long.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR with the gcd, as in
                // gcdHash.
                return prev ^ (mixed ^ Integer.rotateLeft(w, 21) - product);
            }
            y = prev % x;
        }
    }

    /**
     * Digest an array of {@code long} values, folding each into 32 bits
     * before mixing.
     *
     * @param data long array to digest (at most 32 elements are used)
     * @return a 64-bit digest
     */
    public long digestLongs(long[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522939;
        int k = swapped ^ 0x198abdbb;
        int numLongs = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < numLongs; idx++) {
            long value = data[idx];
            // >>> binds tighter than ^, so this folds the upper 32 bits onto the lower 32.
            // Example: 0x0000000300000005L folds to 3 ^ 5 = 6, and any value whose two halves are
            // equal folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int t = st + (st >>> (this.state & 0x1f) ^ (Integer.lowestOneBit(st) ^ st));
            for (int round = 0; round < 3; round++) {
                h ^= h >> (k & 0x1f);
            }
            int seed = this.state;
            st = t - seed - t * h;
            h ^= Integer.reverse(seed) ^ h;
            if (k - 1 < 1) {
                h ^= (folded + st) * 789;
            } else {
                k += Integer.rotateLeft(h, h & 0x1f) + (st + st) * 701;
            }
            int seedNow = this.state;
            k += st * seedNow - (k - seedNow);
        }
        // Same 64-bit packing, with h's low word zero-extended.
        return (long) (Integer.rotateLeft(h, 28) + k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mix each element of an integer array, branching on the square of the
     * running state.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return mixed output array
     */
    public int[] mixIntsSquared(int[] data) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522888;
        int k = reversed ^ 0x198abd88;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int t = st + (st >>> (value & 0x1f) ^ st * h);
            st = t + (t ^ t ^ k * value);
            for (int round = 0; round < 3; round++) {
                // st * st wraps on overflow and can be negative, so this test is not a plain size
                // comparison.
                if (st * st <= k) {
                    st ^= Integer.highestOneBit(value);
                } else {
                    k ^= ((k | round) ^ k & 7) + Integer.rotateLeft(st, k & 0x1f);
                }
            }
            k = (h | k) ^ h & 0x79 ^ h * k;
            h = k >>> (this.state & 0x1f);
            ret[idx] = Integer.rotateLeft(h, 13) ^ st ^ k;
        }
        return ret;
    }

    /**
     * Mix each element of an integer array, then insertion-sort the result.
     *
     * @param data    input int array (at most 32 elements are processed)
     * @param reverse {@code true} for descending order, {@code false} for ascending
     * @return sorted mixed values
     */
    public int[] sortIntsMixed(int[] data, boolean reverse) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428523516;
        int k = swapped ^ 0x198abffc;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            // data[idx] is read directly, and k carries across elements, so each output also
            // depends on earlier inputs.
            int t = k + (data[idx] ^ k);
            int u = t - (t >>> (st & 0x1f));
            h ^= (st ^ st) + (h >> (this.state & 0x1f));
            k = u ^ ((u | u) ^ u & 0xba);
            int sum = h + k;
            if (sum * 195 != st) {
                int w = st - ((k | k) ^ k & 0x1c7);
                st = k - w - (Integer.lowestOneBit(w) ^ k);
            } else {
                k = sum * 987;
            }
            ret[idx] = Integer.rotateLeft(h, 11) - k ^ st;
        }
        for (int idx = 1; idx < numInts; idx++) {
            int current = ret[idx];
            int pos;
            // Same insertion sort as sortInts. Equal values stay in place, and reverse gives
            // descending order.
            for (pos = idx - 1; pos >= 0 && (reverse ? ret[pos] < current : ret[pos] > current); pos--) {
                ret[pos + 1] = ret[pos];
            }
            ret[pos + 1] = current;
        }
        return ret;
    }

    /**
     * Mix each element of an integer array, then insertion-sort the result.
     *
     * @param data    input int array (at most 32 elements are processed)
     * @param reverse {@code true} for descending order, {@code false} for ascending
     * @return sorted mixed values
     */
    public int[] sortIntsRotated(int[] data, boolean reverse) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428523515;
        int k = swapped ^ 0x198abffb;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int t = k - (Integer.bitCount(this.state) ^ k ^ (Integer.reverse(value) ^ st));
            // h accumulates across elements, so each output also depends on all earlier values.
            h += ((st | h) ^ st & 0x289) + ((h | value) ^ h & 0x322);
            st += st - st;
            if (Integer.rotateLeft(st, this.state & 0x1f) == 20) {
                int seed = this.state;
                int u = t + ((t >>> (seed & 0x1f)) - h * st);
                k = u ^ seed * u - (value + st) * 173;
            } else {
                k = t + (Integer.reverseBytes(h) ^ h);
            }
            ret[idx] = Integer.rotateLeft(h, 2) ^ st ^ k;
        }
        for (int idx = 1; idx < numInts; idx++) {
            int current = ret[idx];
            int pos;
            // Same insertion sort as sortInts. Equal values stay in place, and reverse gives
            // descending order.
            for (pos = idx - 1; pos >= 0 && (reverse ? ret[pos] < current : ret[pos] > current); pos--) {
                ret[pos + 1] = ret[pos];
            }
            ret[pos + 1] = current;
        }
        return ret;
    }

    /**
     * Mix each element of an integer array along a path selected by the
     * low bits of the running state.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return mixed output array
     */
    public int[] mixIntsSelected(int[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522585;
        int k = swapped ^ 0x198abc59;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int seed = this.state;
            int sel = st - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= h << (seed & 0x1f);
                } else {
                    st += Integer.rotateLeft(st, seed & 0x1f) - k * h;
                }
            } else {
                st ^= h + k;
            }
            if (((h | h) ^ h & 0x1e8) >= value) {
                int t = k - this.state * st;
                k = t - ((st ^ st) - Integer.rotateLeft(t, t & 0x1f));
            } else {
                h ^= h - this.state - (st >> (h & 0x1f));
            }
            Integer.reverseBytes(h);
            h = Integer.reverseBytes(value) ^ k;
            k ^= h + k;
            st += (this.state + k) * 763;
            ret[idx] = Integer.rotateLeft(h, 8) ^ st ^ k;
        }
        return ret;
    }

    /**
     * Mix each element of an integer array, then sort the result with a
     * selection sort.
     *
     * @param data       input array (at most 32 elements are processed)
     * @param descending {@code true} for descending, {@code false} for ascending
     * @return new sorted array
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428523074;
        int k = swapped ^ 0x198abe42;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        int[] ret = new int[numInts];
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int seed = this.state;
            st = st - seed - (k + seed);
            k = (Integer.reverse(st) ^ st) - (st - st);
            int sel = h + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k = Integer.rotateLeft(k, st & 0x1f);
                        } else {
                            st += Integer.rotateRight(st, value & 0x1f);
                        }
                    } else {
                        k -= st >>> (h & 0x1f);
                    }
                } else {
                    h ^= h;
                }
            } else {
                h ^= (this.state + k) * 397 + ((k | value) ^ k & 0x389);
            }
            h -= Integer.rotateLeft(h, h & 0x1f) - (k >> (value & 0x1f));
            ret[idx] = Integer.rotateLeft(h, 29) ^ st ^ k;
        }
        // Selection sort: each pass moves the smallest remaining value, or the largest when
        // descending, into pos. When best equals pos the swap writes the same value back.
        for (int pos = 0; pos < numInts; pos++) {
            int best = pos;
            for (int other = pos + 1; other < numInts; other++) {
                // Strict comparisons keep the first of several equal extremes as best.
                if (descending ? ret[other] > ret[best] : ret[other] < ret[best]) {
                    best = other;
                }
            }
            int swap = ret[pos];
            ret[pos] = ret[best];
            ret[best] = swap;
        }
        return ret;
    }

    /**
     * Compute running 64-bit digests: each output is the XOR of the
     * digests of all elements so far.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return cumulative digests, one per element
     */
    public long[] runningXorDigests(int[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428523010;
        int k = swapped ^ 0x198abe02;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        long[] ret = new long[numInts];
        long acc = 0L;
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int seed = this.state;
            int t = st + ((k ^ st) + (st - seed));
            int u = k - Integer.rotateRight(t, seed & 0x1f);
            int seedNow = this.state;
            int w = t - ((u | seedNow) ^ u & 0x266);
            st = w - seedNow * w;
            int rounds = 2;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(u, h & 0x1f) != 28) {
                    h ^= u;
                } else {
                    h -= Integer.rotateLeft(st, this.state & 0x1f);
                }
            }
            k = u - (u - value);
            // ret[idx] is the XOR of the digests of elements 0..idx, so two equal digests cancel
            // out.
            acc ^= (long) (Integer.rotateLeft(h, 3) + k ^ st) << 32 ^ h & 0xffffffffL;
            ret[idx] = acc;
        }
        return ret;
    }

    /**
     * Compute a 32-bit seeded hash of a string.
     *
     * @param input string to hash (at most 64 characters are used)
     * @param seed  seed value
     * @return 32-bit hash
     */
    public int hashStringWithSeed(String input, int seed) {
        // The seed and state combine by XOR, so swapping bits between them leaves v unchanged.
        int v = seed ^ state;
        int swapped = Integer.reverseBytes(v);
        int h = 428523064;
        int k = swapped ^ 0x198abe38;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        for (int idx = 0; idx < numChars; idx++) {
            // Unlike hashStringSeeded, each character here feeds into h, so the content changes
            // the result.
            char ch = input.charAt(idx);
            h = (v ^ h) + h;
            int t = v + (Integer.reverseBytes(h) ^ v) + (h + ch);
            int rounds = 4;
            do {
                t -= (state + h) * 647;
                k ^= t - t;
            } while (--rounds > 0);
            int u = t + ((k | k) ^ k & 0x364);
            v = u * u;
            int[] terms = {h ^ k, (h | h) ^ h & 0x166, (ch | h) ^ h & 0x232};
            for (int round = 0; round < 3; round++) {
                k -= Integer.reverseBytes(terms[round]) ^ v;
            }
        }
        return Integer.rotateLeft(h, 22) ^ v ^ k;
    }

    /**
     * Transform a byte array into mixed output bytes.
     *
     * @param data byte array to transform (at most 32 bytes are used)
     * @param salt seed value mixed with the state
     * @return transformed byte array
     */
    public byte[] mixBytes(byte[] data, int salt) {
        // salt here is the parameter, which hides the field of the same name.
        int v = salt ^ this.state;
        int reversed = Integer.reverse(v);
        int h = 428522559;
        int k = reversed ^ 0x198abc3f;
        // The output length is the number of bytes read, at most 32. Each output byte also depends
        // on all earlier input bytes.
        int numBytes = data == null ? 0 : Math.min(data.length, 32);
        byte[] ret = new byte[numBytes];
        for (int idx = 0; idx < numBytes; idx++) {
            // Java bytes are signed, so stored values 0x80..0xff enter the arithmetic as -128..-1.
            byte b = data[idx];
            v += k + v - v * b;
            int rounds = 4;
            while (rounds-- > 0) {
                v ^= k - this.state ^ k - v;
                h -= (k + h) * 641 + (h - v);
            }
            int st = this.state;
            int t = k + (h + st);
            h ^= h + t - (v - h);
            k = (t & 0x1e8 ^ (t | b)) + (b + v);
            int sel = v + v & 3;
            if (sel != 0) {
                if (sel == 1) {
                    k += k - v;
                } else {
                    v -= h - st;
                }
            } else {
                v -= (Integer.highestOneBit(v) ^ k) - Integer.rotateRight(k, this.state & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            ret[idx] = (byte) (Integer.rotateLeft(h, 6) + k ^ v);
        }
        return ret;
    }

    /**
     * Count strings by a key made of the trimmed string and a hex hash
     * suffix in the range 0..1f; a variant of {@link #countStrings}.
     *
     * @param values array of strings to count (at most 32 are used)
     * @return map from key to occurrence count
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428523335;
        int k = swapped ^ 0x198abf47;
        int numValues = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < numValues; idx++) {
            String str = values[idx];
            if (str != null) {
                str.hashCode();
            }
            // The string's hash is not part of this mix, so the suffix below follows the position
            // alone.
            int t = st ^ ((this.state | k) ^ k & 0x46) - Integer.rotateLeft(st, k & 0x1f);
            if (h * h < 2) {
                h ^= (k + h) * 49 - (t + (t - h + (Integer.bitCount(h) ^ h)) + k);
            }
            h -= (Integer.reverseBytes(this.state) ^ k) - (h - this.state);
            st = (k | k) ^ k & 0x382;
            for (int round = 0; round < 4; round++) {
                h += Integer.rotateLeft(st, h & 0x1f) + (k - this.state);
            }
            String raw = values[idx];
            // h, st and k here never read the string, so the suffix depends only on the position
            // and the state. Duplicate strings at different positions can land under different
            // keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) ^ st ^ k) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Digest an array of {@code long} values, folding each into 32 bits
     * before mixing.
     *
     * @param data long array to digest (at most 32 elements are used)
     * @return a 64-bit digest
     */
    public long mixLongs(long[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522576;
        int k = swapped ^ 0x198abc50;
        int numLongs = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < numLongs; idx++) {
            long value = data[idx];
            // Same fold as in digestLongs: upper half XOR lower half, so 0x0000000300000005L
            // becomes 6.
            int folded = (int) (value ^ value >>> 32);
            int t = h - folded - Integer.rotateRight(h, k & 0x1f);
            k = k + st * k - ((st + t) * 779 + (st - folded));
            for (int round = 0; round < 3; round++) {}
            int u = (t ^ k) - Integer.rotateRight(t, t & 0x1f);
            int w = t - (u - 1);
            int seed = this.state;
            st = u + (((w | seed) ^ w & 0x35f) + (w & 0x2a3 ^ (w | u)));
            h = seed ^ k;
        }
        // Same 64-bit packing, with h's low word zero-extended.
        return (long) (Integer.rotateLeft(h, 25) - k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hash a pair of integers: mixes them, then runs a Euclid-style
     * remainder loop on their magnitudes and folds the result.
     *
     * @param a first integer
     * @param b second integer
     * @return 64-bit result
     */
    public long gcdSeeded(int a, int b) {
        int mixed = a ^ b ^ this.state;
        int k = Integer.bitCount(mixed) ^ 0x198abd5d;
        int st = this.state;
        int t;
        if (428522845 * st >= a) {
            t = k - ((mixed ^ 0x198abd5d) + (st + mixed)) + (mixed + 428522845) * 195;
        } else {
            t = k ^ k * 428522845;
        }
        int rounds = 2;
        int seed;
        do {
            seed = this.state;
            t += (428522845 + seed) * 165;
        } while (--rounds > 0);
        int rotated = Integer.rotateRight(-564921173, seed & 0x1f);
        // Only the low byte of the rotated value is added, so a's offset is 1..256.
        long x = Math.abs((long) a) + (rotated & 0xff) + 1L;
        // b's offset here is the fixed 172 rather than a hash-derived byte. The operand is still
        // at least 1.
        long y = Math.abs((long) b) + 171 + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The right side is an int and is sign-extended before the XOR, so a negative
                // value sets the upper 32 bits.
                return prev ^ (rotated ^ Integer.rotateLeft(-564921173, 20) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Split the reversed input string into chunks chosen by a rolling hash.
     *
     * @param input string to split (at most 64 characters are used)
     * @return array of chunks
     */
    public String[] splitToArray(String input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522571;
        int k = reversed ^ 0x198abc4b;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            // Reads the first 64 characters from the last of them back to index 0, so the joined
            // chunks read reversed.
            char ch = input.charAt(numChars - 1 - idx);
            int t = k - (h * ch + h * st);
            int rounds = 2;
            do {
                h = Integer.rotateLeft(st, t & 0x1f);
                int u = st * rounds;
                t ^= u - u;
            } while (--rounds > 0);
            k = t - (h * h + (st ^ st));
            int sel = Integer.rotateLeft(k, k & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= Integer.reverseBytes(this.state) ^ st;
                        } else {
                            h += k - h - (k >> (ch & 0x1f));
                        }
                    } else {
                        st += ((h | k) ^ h & 0x16c) + (h ^ ch);
                    }
                } else {
                    st -= k - st - (h << (st & 0x1f));
                }
            } else {
                k -= k - this.state - ((h | h) ^ h & 0x21b);
            }
            current.append(ch);
            // Only bit 2 decides a chunk boundary.
            if (((Integer.rotateLeft(h, 8) ^ st ^ k) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // The chunks are copied into an array in order. Null or empty input gives a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scale an array of {@code double} values by a hash-derived factor.
     *
     * @param data input doubles (at most 32 elements are processed)
     * @return scaled doubles
     */
    public double[] mixDoubles(double[] data) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428523186;
        int k = reversed ^ 0x198abeb2;
        int numDoubles = data == null ? 0 : Math.min(data.length, 32);
        double[] ret = new double[numDoubles];
        for (int idx = 0; idx < numDoubles; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int seed = this.state;
            int t = st + ((st + st) * 573 ^ k - seed);
            int u = k + (Integer.reverseBytes(seed) ^ k);
            h -= t >>> (u & 0x1f) ^ u * h;
            st = t + (((h | h) ^ h & 0x162) - (u >>> (h & 0x1f)));
            int rounds = 2;
            while (rounds-- > 0) {
                if ((u ^ u) < u) {
                    st += (st | st) ^ st & 0x106 ^ st + u;
                } else {
                    int seedNow = this.state;
                    u += ((st | seedNow) ^ st & 0x13d) + ((seedNow | u) ^ u & 0x1de);
                }
            }
            // Only the low 32 bits of the double reach k. The scaling below multiplies the
            // original double.
            k = u ^ (bits ^ st) - (st + u) * 295;
            // Same bounds as scaleDoubles: multiplier 1..128 and divisor at least 1.0.
            ret[idx] = data[idx] * (((Integer.rotateLeft(h, 3) - k ^ st) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return ret;
    }

    /**
     * Scale an array of {@code double} values by a hash-derived factor,
     * branching on the running state.
     *
     * @param data input doubles (at most 32 elements are processed)
     * @return scaled output doubles
     */
    public double[] scaleDoublesMixed(double[] data) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522993;
        int k = reversed ^ 0x198abdf1;
        int numDoubles = data == null ? 0 : Math.min(data.length, 32);
        double[] ret = new double[numDoubles];
        for (int idx = 0; idx < numDoubles; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            // h - h is 0, so this branch runs when the low 32 bits of the double, read as a signed
            // int, are non-negative.
            if (h - h <= bits) {
                st -= (this.state + h) * 837 - (h + h) * 925;
                k += Integer.highestOneBit(st) ^ st ^ h - bits;
            } else {
                h += st * bits;
            }
            k ^= h * h;
            h += st * k - (Integer.lowestOneBit(bits) ^ k);
            st += Integer.rotateRight(k, h & 0x1f);
            int sel = h >> (st & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += st + h;
                    } else {
                        h -= h - this.state;
                    }
                } else {
                    st ^= (k + st) * 409;
                }
            } else {
                st ^= (bits | h) ^ h & 0x25;
            }
            // Same bounds as scaleDoubles: multiplier 1..128 and divisor at least 1.0.
            ret[idx] = data[idx] * (((Integer.rotateLeft(h, 18) ^ st ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return ret;
    }

    /**
     * Group mixed copies of the input values into 11 hash buckets.
     *
     * @param data input int array (at most 32 elements are processed)
     * @return sorted map from bucket number to the mixed values in it
     */
    public Map<Integer, List<Integer>> bucketIntsBy11(int[] data) {
        int st = this.state;
        int k = Integer.bitCount(st) ^ 0x198abc51;
        int numInts = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < numInts; idx++) {
            int value = data[idx];
            int t = st ^ (0x198abc51 ^ k) + Integer.rotateLeft(k, k & 0x1f);
            int u = k ^ (t << 1 ^ 428522577 * k);
            int w;
            if ((u + 428522577) * 325 >= 428522577) {
                int r = u ^ Integer.reverse(u);
                w = t ^ this.state ^ r;
                u = 0;
            } else {
                w = t ^ 428522577 - u - (t ^ u);
            }
            int x = w - (Integer.rotateLeft(w, 17) - (this.state ^ u));
            // lowestOneBit(x) ^ x clears the lowest set bit of x: 12 (binary 1100) becomes 8
            // (1000), and 0 stays 0. In the first branch u was set to 0, so k is just that value.
            k = u ^ (Integer.lowestOneBit(x) ^ x);
            st = x - ((x | 0x198abc51) ^ x & 0x9f ^ k - k);
            // Clearing the sign bit keeps the bucket number in 0..10.
            int bucket = ((Integer.rotateLeft(428522577, 3) - k ^ st) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ k);
        }
        return groups;
    }

    /**
     * Distribute the characters of the reversed string into 16 buckets
     * and accumulate a per-character weight in each bucket.
     *
     * @param input string to bucket (at most 64 characters are used)
     * @return 16-element array of counts
     */
    public int[] bucketHashCounts(String input) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int h = 428522868;
        int k = swapped ^ 0x198abd74;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        int[] ret = new int[16];
        for (int idx = 0; idx < numChars; idx++) {
            // Characters are visited from the 64th back to the first. Because the mix carries
            // across characters, the same letters in another order fill the buckets differently.
            char ch = input.charAt(numChars - 1 - idx);
            st -= h ^ k;
            h += ch * k + (Integer.lowestOneBit(st) ^ h);
            for (int round = 0; round < 2; round++) {
                h -= st * h;
            }
            k = (k + h) * 553 - (k ^ Integer.reverseBytes(st));
            // Clearing the sign bit keeps the index in 0..15. Each character adds a weight of
            // 1..4.
            ret[((Integer.rotateLeft(h, 4) ^ st ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return ret;
    }

    /**
     * Produce a scrambled string of printable characters (32..95), one
     * output character per input character.
     *
     * @param input string to scramble (at most 64 characters are used)
     * @return new scrambled string
     */
    public String scrambleString(String input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428523480;
        int k = reversed ^ 0x198abfd8;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            // Characters are read forward. The mix carries across characters, so output character
            // i depends on input characters 0..i.
            char ch = input.charAt(idx);
            st -= k + ch - (st - k);
            int t = k ^ (h ^ k ^ h - st);
            int u = (t ^ h) + (t + st);
            int w = h * u - ((st | ch) ^ st & 0x389) ^ u;
            k = w ^ (Integer.reverseBytes(ch) ^ h) - Integer.rotateRight(w, ch & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                st ^= ((this.state | h) ^ h & 0xf7) + (Integer.bitCount(k) ^ k);
                h += (h | h) ^ h & 0x371;
            }
            // Same mapping into 32..95. The output has exactly one character per input character
            // read, up to 64.
            builder.append((char) (((Integer.rotateLeft(h, 3) ^ st ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produce a scrambled string of printable characters (32..95), one
     * output character per input character; a variant of {@link #scrambleString}.
     *
     * @param input string to scramble (at most 64 characters are used)
     * @return new scrambled string
     */
    public String scrambleStringForward(String input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428522736;
        int k = reversed ^ 0x198abcf0;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            char ch = input.charAt(idx);
            int t = st - Integer.rotateRight(h, st & 0x1f);
            k = this.state + h + ((k | h) ^ h & 0x21f);
            if (Integer.rotateRight(h, t & 0x1f) < ch) {
                k += Integer.rotateRight(k, this.state & 0x1f);
                h ^= k << (this.state & 0x1f);
            } else {
                t += k ^ k;
            }
            h ^= (h >>> (h & 0x1f)) - (k + ch);
            st = t ^ (t >>> (ch & 0x1f)) - (Integer.highestOneBit(this.state) ^ h);
            // Same mapping into 32..95 as scrambleString.
            builder.append((char) (((Integer.rotateLeft(h, 8) + k ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mix a pair of integers into a 32-bit value; a variant of {@link #mixPair}.
     *
     * @param a first input
     * @param b second input
     * @return mixed output
     */
    public int mixPairAlt(int a, int b) {
        // a, b and state combine by XOR, and neither input is used alone afterwards, so
        // mixPairAlt(a, b) equals mixPairAlt(b, a).
        int mixed = a ^ b ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int h = 428523438;
        int k = swapped ^ 0x198abfae;
        int rounds = 3;
        do {
            if (h * rounds < rounds) {
                h += h * h;
            } else {
                mixed -= (state + k) * 581;
            }
        } while (--rounds > 0);
        int shift = h & 0x1f;
        int t = mixed ^ (k ^ mixed ^ Integer.rotateRight(k, shift));
        int u = k ^ (Integer.rotateRight(t, shift) ^ t + h);
        return t ^ Integer.rotateLeft(h + (h >> (state & 0x1f)), 17) ^ u;
    }

    /**
     * Mix a single integer using a fixed multiplier.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int mixIntFixed(int value) {
        // Only v = state ^ value and value itself feed the result. No other state is carried
        // between calls.
        int v = state ^ value;
        int k = 0x198abc4b ^ Integer.bitCount(v);
        // The body runs twice, with rounds equal to 2 and then 1.
        int rounds = 2;
        int base;
        do {
            base = 714216870;
            if (714216870 << (v & 0x1f) >= rounds) {
                k ^= k * k ^ Integer.rotateLeft(v, k & 0x1f);
            } else {
                k = v ^ rounds;
            }
        } while (--rounds > 0);
        int t = Integer.rotateRight(v, state & 0x1f) + (k + 714216870);
        int u = t - (t - 714216870);
        int w;
        if ((v + 714216870) * 955 >= v) {
            base = 714216870 + (u << (state & 0x1f));
            w = base * u;
        } else {
            w = u * u + v * 714216870;
        }
        int diff = v - w;
        int r = value * base - ((state | diff) ^ diff & 0x191) ^ u;
        return diff ^ Integer.rotateLeft(base, 10) + r;
    }

    /**
     * Count strings by a key made of the trimmed string and a hex hash
     * suffix in the range 0..1f; a variant of {@link #countStrings}.
     *
     * @param values array of strings to count (at most 32 are used)
     * @return map from key to occurrence count
     */
    public Map<String, Integer> countStringsRotated(String[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int h = 428523397;
        int k = reversed ^ 0x198abf85;
        int numValues = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < numValues; idx++) {
            String str = values[idx];
            int hash;
            // A null string contributes a hash of 0 and is counted under the empty-string key.
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            int t = st + (k << (st & 0x1f));
            int shift = hash & 0x1f;
            int u = h ^ Integer.rotateRight(t, shift) + (hash + k);
            h = u - (this.state * u - Integer.rotateRight(t, t & 0x1f));
            st = t + ((k | t) ^ k & 0x2d4);
            for (int round = 0; round < 4; round++) {
                if (k * k < k) {
                    st += Integer.rotateLeft(k, shift);
                } else {
                    k += h * st;
                }
            }
            String raw = values[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) ^ st ^ k) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Split the reversed input string into chunks chosen by a rolling hash.
     *
     * @param input string to split (at most 64 characters are used)
     * @return list of chunks
     */
    public List<String> splitOnParity(String input) {
        int st = this.state;
        int k = Integer.reverseBytes(st) ^ 0x198abe77;
        if (input == null) {
            input = "";
        }
        int numChars = Math.min(input.length(), 64);
        List<String> ret = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < numChars; idx++) {
            // Reads the first 64 characters in reverse, so the joined chunks read reversed.
            char ch = input.charAt(numChars - 1 - idx);
            int t = k - k;
            int u = t + ((Integer.reverseBytes(this.state) ^ 0x198abe77) - (st + t) * 939);
            Integer.rotateLeft(u, st & 0x1f);
            int w = st - 428523127;
            for (int round = 0; round < 4; round++) {
                u = Integer.rotateLeft(428523127, u & 0x1f);
            }
            int sel = u + u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u ^= 428523127 + st;
                } else {
                    st = 428523127 - this.state;
                    w = (428523127 + u) * 5;
                    st -= w;
                }
            } else {
                st -= w;
            }
            k = u + Integer.rotateRight(428523127, st & 0x1f);
            current.append(ch);
            // A chunk ends whenever the mixed value is even.
            if (((Integer.rotateLeft(428523127, 24) ^ st ^ k) & 1) == 0) {
                ret.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            ret.add(current.toString());
        }
        return ret;
    }
}
