/*
 * Holds a set of deterministic routines that each run a seeded integer mix over a bounded slice of
 * their input. The slices are at most 32 array elements, 64 chars or a 16 by 16 grid. Each method
 * starts its running state from the public mutable seed field and keeps every other value in
 * locals. No shown method assigns a field, so calls need no particular order, but every result
 * changes if seed is reassigned. Map methods return insertion-ordered copies whose keys carry a
 * hex suffix; bucket methods spread weighted hits over a fixed number of slots; the rest return
 * mixed numbers, chunks or rescaled arrays.
 */
package app.hash65;

import app.hash131.MixingHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic, seed-driven integer mixing routines.
public final class HashEngine {

    // deterministic seed
    public int seed = 492042;
    public final long key = 309030257L;

    /**
     * Builds a new LinkedHashMap in the input's iteration order, renaming each key to prefix + key
     * + hex suffix and storing the value as String.valueOf(value). A null map gives an empty map,
     * a null prefix counts as empty, and null keys or values become the text "null". state and acc
     * carry over from entry to entry, so an entry's suffix depends on every entry before it. If
     * two renamed keys come out equal, the later put replaces the earlier value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix)
    {
        int state = seed;
        // With the default seed 492042 (0x7820A) the popcount is 7, so acc starts at 7 XOR the
        // constant.
        int acc = Integer.bitCount(state) ^ 0x126b702a;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // An explicit iterator walks entrySet, so the order of the output keys follows the input
        // map's own iteration order.
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[3];
            Map.Entry<String, String> entry = it.next();
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // seed & 0x1f keeps the shift in 0..31; with the default seed that is 10.
            int shifted = state >>> (seed & 0x1f);
            int spread = shifted << (shifted & 0x1f);
            // The key's String.hashCode joins the mix here, through the OR with spread.
            int t = (Integer.reverse(acc) ^ acc) + (spread & 0x153 ^ (hash | spread));
            int mixed = t + (t >>> (seed & 0x1f));
            parts[0] = acc ^ mixed;
            parts[1] = (mixed | mixed) ^ mixed & 0xf6;
            parts[2] = mixed - mixed;
            for (int idx = 0; idx < 3; idx++) {
                // Each of the three rounds folds one part into acc, times 669; int overflow wraps
                // silently.
                acc = acc & 0x3bf ^ (acc | acc) ^ (parts[idx] + 309030954) * 669;
            }
            // state restarts from zero here, so on the first countdown pass the test below reduces
            // to (acc + 2) * 215 >= 0.
            state = acc - acc;
            // counts down 2, 1, 0
            for (int r = 2; r >= 0; r--) {
                if ((acc + r) * 215 >= state) {
                    state = acc << (state & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc);
                } else {
                    state += (seed + acc) * 243;
                }
            }
            // Integer.toHexString prints the unsigned value with no leading zeros, so the suffix
            // has 1 to 8 lowercase hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(309030954, 6) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts at most the first 32 tokens into an insertion-ordered map keyed by trimmed token text
     * plus a one- or two-digit hex tag taken from the running mix. Because the tag changes with
     * the running state, the same token can be counted under different keys, and counts merge only
     * when both text and tag match. A null array gives an empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens)
    {
        int state = seed;
        int acc = 0x126b7141 ^ Integer.bitCount(state);
        // Tokens past index 31 are ignored.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // The token hash's low five bits choose the arithmetic shift, so a null token, whose
            // hash is 0, leaves shifted equal to state.
            int shifted = state >> (hash & 0x1f);
            int same = state + (state - state);
            // acc is only rewritten when shifted - acc exceeds acc under wrapping int arithmetic.
            if (shifted - acc > acc) {
                acc ^= same + shifted ^ (Integer.reverse(acc) ^ acc);
            }
            state = hash + shifted - seed * acc;
            int mixed = Integer.highestOneBit(acc) ^ state ^ acc >>> (shifted & 0x1f);
            if (Integer.rotateLeft(state, seed & 0x1f) >= state) {
                state += acc - acc;
                acc = Integer.rotateRight(state, mixed & 0x1f) - seed * state;
            } else {
                mixed += state - mixed + (state >>> (seed & 0x1f));
            }
            String raw = tokens[idx];
            // A null token keys as the empty string; others are trimmed. The tag is the mix masked
            // to 0..31 in hex: 5 gives "5", 26 gives "1a", so " ab " with tag 26 counts under
            // "ab1a".
            String tokenKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 13) + acc ^ state) & 0x1f);
            // A missing key yields null from get, so the first sighting stores 1 and later ones
            // store count + 1.
            Integer count = counts.get(tokenKey);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tokenKey, next);
        }
        return counts;
    }

    /**
     * Mixes each of the first 32 inputs into a fresh int, then sorts those mixed ints ascending,
     * or descending when desc is true. The output holds mixed values, not the inputs, and a null
     * input gives an empty array.
     */
    public int[] sortIntsMixed(int[] input, boolean desc)
    {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x126b6fa3;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int[] parts = new int[2];
            int t = acc - acc + Integer.rotateLeft(state, state & 0x1f);
            int mixed = acc ^ t ^ acc;
            parts[0] = mixed - seed;
            parts[1] = mixed * 309030819;
            for (int k = 0; k < 2; k++) {
                t = parts[k] ^ 0x126b6fa3 ^ mixed >>> (mixed & 0x1f);
            }
            // This is the only place the input value enters; it is added to t before the XOR with
            // mixed << 3.
            state = mixed << 3 ^ t + value;
            int rot = Integer.rotateRight(mixed, state & 0x1f);
            acc = rot ^ (rot ^ 0x126b6fa3);
            // The mixed result is written into out, and the selection sort below reorders out in
            // place.
            out[idx] = Integer.rotateLeft(309030819, 22) - acc ^ state;
        }

        // selection sort
        for (int i0 = 0; i0 < n; i0++) {
            // best tracks the index of the smallest value for ascending order, or the largest for
            // descending, among i0..n-1. At n = 32 the inner loops make 32*31/2 = 496 comparisons.
            int best = i0;
            for (int j = i0 + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best, and a swap
                // with itself when best == i0 leaves the array unchanged.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i0];
            out[i0] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. left is used again for the shift and in the loop, so
     * swapping the arguments generally changes the result.
     */
    public int mixPair(int left, int right)
    {
        // The first step XORs right, left and seed together, then byte-reverses the result.
        int t = Integer.reverseBytes(right ^ left ^ seed) ^ 0x126b6de1;
        int u = (Integer.lowestOneBit(seed) ^ 0x126b6de1) + 618060738;
        int v = 309030369 - ((seed + u) * 633 - (u + t) * 653);
        // Only left's low five bits set the rotation: left = 37 gives shift 5.
        int shift = left & 0x1f;
        int w = v ^ Integer.rotateRight(t, shift) - (t << (t & 0x1f));
        Integer.lowestOneBit(w);
        Integer.rotateLeft(t, seed & 0x1f);
        for (int k = 0; k < 4; k++) {
            u = seed * w + (w - seed);
        }
        // Three rounds: each one rotates t by k, then either updates u or updates t depending on
        // the comparison.
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(t, k & 0x1f) <= u) {
                u ^= (Integer.lowestOneBit(u) ^ t) + (u ^ left);
            } else {
                t ^= (t >> (w & 0x1f)) - (seed + u);
            }
        }
        // Precedence groups this as (rotateLeft(..., 13) + t) ^ u.
        return Integer.rotateLeft(w - ((w << (u & 0x1f)) + (u << shift)), 13) + t ^ u;
    }

    // chunk string
    public List<String> chunkString(String input)
    {
        // Splits at most the first 64 chars of the input into consecutive chunks, ending a chunk
        // wherever the running mix has its low three bits zero. Concatenating the chunks gives
        // back that 64-char prefix. A null or empty input gives an empty list. Chunks cut at
        // UTF-16 units, so a surrogate pair can fall across two chunks.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309031069;
        int salt = bits ^ 0x126b709d;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 are dropped and do not appear in any chunk.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            for (int r = 2; r >= 0; r--) {
                state -= acc * acc + (state + state);
                salt ^= salt * r - Integer.rotateLeft(acc, salt & 0x1f);
            }
            acc -= Integer.bitCount(ch) ^ salt;
            int t = salt - ((acc ^ acc) - salt * acc);
            salt = t + (state * t + ((acc | t) ^ acc & 0x3d9));
            cur.append(ch);
            // split after this char when the low bits of the mix are zero
            if (((Integer.rotateLeft(acc, 31) + salt ^ state) & 7) == 0) {
                // The current character is already appended, so it ends this chunk, and a fresh
                // builder starts the next one.
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever follows the last split is kept as a final chunk; the length check means no
        // empty chunk is ever added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Pure mix of value and seed: the same inputs always give the same int.
     */
    public int mixInt(int value)
    {
        int t = Integer.reverse(seed ^ value) ^ 0x126b6e01;
        int u = seed + t;
        int v = t - Integer.rotateRight(309030401, u & 0x1f);
        // The do-while with --r > 0 runs its body three times, with r = 3, 2 and 1.
        int r = 3;
        do {
            if ((u + 309030401) * 627 != u) {
                u += (u | 0x126b6e01) ^ u & 0x357;
            } else {
                v += (v | r) ^ v & 0x1b5;
            }
        } while (--r > 0);
        // value enters again here as the unsigned shift distance for the constant; its low five
        // bits pick 0..31.
        int w = 0x126b6e01 ^ ((seed | u) ^ u & 0x373) + (309030401 >>> (value & 0x1f));
        return Integer.rotateLeft(w + Integer.rotateLeft(w, u & 0x1f), 9) + v ^ u;
    }

    /**
     * Renames keys the same way as hashMapKeys, with a different mix. The key's text enters only
     * through Integer.bitCount of its hashCode, while state and salt advance once per entry. Null
     * handling and ordering match hashMapKeys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix)
    {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 309030736;
        int salt = rev ^ 0x126b6f50;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // These two loops do not read the key, so they advance state, salt and acc the same
            // way at each entry position.
            for (int k = 0; k < 3; k++) {
                salt -= seed + salt - (state + state) * 683;
                state += state + k;
            }
            for (int r = 0; r < 3; r++) {
                acc ^= Integer.rotateRight(state, state & 0x1f);
                salt = salt * acc - (state << (seed & 0x1f));
            }
            state ^= state + seed + Integer.rotateRight(salt, seed & 0x1f);
            // The key's influence comes only from here, as the popcount of its hash.
            int t = salt - (Integer.bitCount(hash) ^ state);
            acc = t - state;
            int u = state + t;
            salt = t + (u * 635 + u);
            // The suffix groups as (rotateLeft(acc, 8) + salt) ^ state, printed as unsigned hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) + salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into a 64-bit hash, reading each row right to left.
     * A null grid, null rows and the part beyond 16 rows or columns add nothing. For example,
     * {{1}, null} and {{1}, {}} hash the same as {{1}}.
     */
    public long hashGridReversed(int[][] grid)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309030919;
        int salt = bits ^ 0x126b7007;
        // A null grid counts as zero rows, so the result then depends only on the starting values.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                // Each row is cut to 16 separately, so rows of a jagged grid may have different
                // lengths.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // each row is read back to front
                    int value = grid[row][cols - 1 - col];
                    int shift = salt & 0x1f;
                    // The rotation distance comes from salt's low five bits, taken before salt is
                    // updated below.
                    int t = state - (Integer.rotateRight(state, shift) + (Integer.reverse(salt) ^ acc));
                    state = Integer.rotateLeft(salt, shift) - (t - acc);
                    int u = Integer.reverseBytes(acc) ^ acc;
                    salt = salt - seed + u;
                    for (int r = 0; r < 4; r++) {
                        // With the default seed this compares salt shifted left by 10 with salt
                        // itself; the cell value only enters in the first branch.
                        if (salt << (seed & 0x1f) != salt) {
                            acc += (salt + state) * 857 ^ salt << (value & 0x1f);
                        } else {
                            acc ^= (Integer.bitCount(state) ^ state) + (Integer.lowestOneBit(state) ^ salt);
                        }
                    }
                    // XORing acc with (reverseBytes(acc) ^ acc) leaves acc equal to its
                    // byte-reversed form.
                    acc ^= Integer.reverseBytes(acc) ^ acc;
                }
            }
        }
        // The high 32 bits hold the final mix and the low 32 bits hold acc. The mask 0xffffffffL
        // stops a negative acc from sign-extending ones into the high half.
        return (long) (Integer.rotateLeft(acc, 25) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a long array into one long, visiting the first 32 elements from the last to the
     * first.
     */
    public long hashLongs(long[] values)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309030785;
        int salt = bits ^ 0x126b6f81;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // For a 40-element array n is 32, so the loop reads values[31] down to values[0] and
            // ignores values[32..39].
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // XORs the high half into the low half before narrowing to int, so both halves affect
            // folded.
            int folded = (int) (value ^ value >>> 32);
            if (state * acc < acc) {
                int t = (Integer.reverseBytes(seed) ^ salt) + (salt + acc);
                salt = t - (acc - folded + (folded + t));
            } else {
                // XORing salt with itself sets it to zero.
                salt ^= salt;
            }
            acc = salt * state ^ salt - seed;
            int u = state ^ (salt + acc) * 391 - (Integer.bitCount(state) ^ salt);
            for (int r = 2; r >= 0; r--) {
                if ((u ^ r) <= r) {
                    salt ^= acc ^ acc;
                } else {
                    acc += salt + acc + acc * u;
                }
            }
            state = u - (((salt | salt) ^ salt & 0x42) - (salt - acc));
        }
        // Packed like hashGridReversed: the mix goes in the high word and the unsigned acc in the
        // low word.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scatters weighted hits over 4 buckets, one hit per char of the first 64, read from last to
     * first. Each hit adds 1 to 4, so the bucket total lies between n and 4n; an empty or null
     * input gives all zeros.
     */
    public int[] digestBuckets4(String input)
    {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 309030768;
        int salt = rev ^ 0x126b6f70;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            for (int k = 0; k < 3; k++) {
                salt = salt - seed - (salt ^ Integer.bitCount(ch));
                state += (salt + salt) * 965 ^ (acc ^ k);
            }
            // sel is 0..3; sel 2 and sel 3 share the last branch.
            int sel = (state ^ ch) & 3;
            if (sel == 0) {
                salt += ((salt | ch) ^ salt & 0x36b) - (acc + state);
            } else if (sel == 1) {
                state -= acc << (state & 0x1f);
            } else {
                salt += Integer.bitCount(seed) ^ acc;
            }
            int t = acc - (Integer.rotateLeft(acc, ch & 0x1f) ^ acc * state);
            acc = t ^ (Integer.highestOneBit(ch) ^ state);
            state ^= seed * state;
            salt = salt + (t * ch + (t >> (t & 0x1f))) - (state + acc ^ state + state);
            // Clearing the sign bit before % keeps the index in 0..3, because Java's % on a
            // negative number is negative. The weight (salt & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 12) + salt ^ state) & 0x7fffffff) % 4] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Pure mix of value and seed that picks one of three formulas for v.
     */
    public int mixIntBranched(int value)
    {
        int mixed = seed ^ value;
        int t = Integer.reverse(mixed) ^ 0x126b7147;
        // u = t - (t + t) equals -t, with wrapping.
        int u = t - (t + t);
        // Only the low two bits of u choose the branch; values 2 and 3 both take the last formula.
        int sel = (Integer.reverseBytes(309031239) ^ u) & 3;
        int v;
        if (sel == 0) {
            v = (mixed >> (value & 0x1f)) + Integer.rotateLeft(mixed, seed & 0x1f);
        } else if (sel == 1) {
            v = 309031239 - ((seed + 309031239) * 57 - Integer.rotateLeft(u, 7));
        } else {
            v = 0 - (seed ^ u);
        }
        // mixed is arithmetically shifted by its own low five bits.
        int w = mixed - ((mixed >> (mixed & 0x1f)) + (mixed + v));
        int x = v + (Integer.bitCount(w) ^ w);
        return Integer.rotateLeft(x, 17) - (u ^ (w << (w & 0x1f) ^ ((x | x) ^ x & 0x129))) ^ w;
    }

    /**
     * Same scheme as digestBuckets4, but with 6 buckets and its own mixing steps, reading the
     * first 64 chars from last to first.
     */
    public int[] digestBuckets6(String input)
    {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 309031142;
        int salt = rev ^ 0x126b70e6;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            state ^= state + acc;
            acc ^= state * salt - (Integer.reverse(salt) ^ state);
            int t = salt - (salt + ch);
            // Precedence reads this as ((state | ch) ^ (state & 0x387)) == t, and acc is rewritten
            // only when they match.
            if (((state | ch) ^ state & 0x387) == t) {
                int u = acc ^ ch + acc;
                acc = (Integer.reverseBytes(u) ^ t) - Integer.rotateRight(u, t & 0x1f);
            } else {
                Integer.rotateRight(t, acc & 0x1f);
            }
            salt = acc + acc ^ (acc ^ state);
            // Clearing the sign bit before % 6 keeps the index in 0..5; each char adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 17) - salt ^ state) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads weights over 13 buckets, one hit per position of the first 64 chars. The bucket
     * total lies between n and 4n.
     */
    public int[] digestBuckets13(String input)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309031142;
        int salt = bits ^ 0x126b70e6;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < n; idx++) {
            input.charAt(n - 1 - idx);
            // salt << (seed & 0x1f) shifts by 10 with the default seed.
            int t = acc + ((state ^ seed) + (acc + salt)) - (salt << (seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                t = state - t + (t ^ seed);
                state += (seed | salt) ^ salt & 0x224 ^ (t ^ t);
            }
            acc = t + salt * salt;
            // Clearing the sign bit gives a 0..12 index; the weight comes from salt's low two
            // bits.
            buckets[((Integer.rotateLeft(acc, 24) + salt ^ state) & 0x7fffffff) % 13] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor in 1..128 and
     * divided by |salt| + 1. NaN stays NaN, infinities stay infinite, and zeros keep their sign,
     * because the factor is positive and finite and the divisor is at least 1.
     */
    public double[] scaleDoubles(double[] values)
    {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 309031080;
        int salt = rev ^ 0x126b70a8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; 1.0 (0x3FF0000000000000)
            // gives 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            salt = (salt ^ (state ^ low)) - ((low | acc) ^ acc & 0x13b ^ state * low);
            state -= state - state;
            int t = acc - (state - acc);
            acc = t ^ seed * t;
            // salt is converted to double before Math.abs, so Integer.MIN_VALUE gives 2^31 + 1
            // rather than staying negative. Example: factor 128 with salt -1 scales 1.0 to 128/2 =
            // 64.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 20) ^ state ^ salt) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys with the same contract as hashMapKeys: insertion order, the prefix and null
     * rules, and String.valueOf values. acc carries across entries, so each suffix depends on the
     * earlier keys.
     */
    public Map<String, String> hashMapKeysMixed(Map<String, String> input, String prefix)
    {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 309030865;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // The key hash joins acc on every entry, before the three-round reduction.
            int mixed = (seed ^ state) + (acc + hash);
            for (int r = 2; r >= 0; r--) {
                int step;
                // mixed is rebuilt from acc only when acc shifted by its own low bits equals
                // mixed; otherwise it steps down by mixed ^ acc.
                if (acc >> (acc & 0x1f) != mixed) {
                    step = mixed ^ acc;
                } else {
                    mixed = Integer.rotateLeft(acc, state & 0x1f);
                    step = acc >> (r & 0x1f);
                }
                mixed -= step;
            }
            int zero = state - state;
            int t = acc + zero;
            int u = t + (seed * t ^ Integer.rotateLeft(t, mixed & 0x1f));
            // acc now depends on both the hash and the reduced mixed, and the two rounds below
            // adjust it further.
            acc = u ^ Integer.rotateRight(mixed, u & 0x1f) - (hash + mixed);
            for (int k = 0; k < 2; k++) {
                acc = acc + (seed + state) - (state ^ mixed ^ zero);
            }
            // The suffix groups as (rotateLeft(acc, 14) - mixed) ^ state.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 14) - mixed ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads weights over 14 buckets from the first 64 chars, read from last to first. The seed
     * enters through its byte-reversed form and lowest set bit.
     */
    public int[] digestBuckets(String input)
    {
        int rev = Integer.reverseBytes(seed);
        int acc = 309030268;
        int salt = rev ^ 0x126b6d7c;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        // There are 14 buckets, so the index below lies in 0..13.
        int[] buckets = new int[14];
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            acc = (acc ^ salt) + (salt + ch);
            int shift = ch & 0x1f;
            int t = Integer.rotateRight(salt, shift) - Integer.rotateLeft(salt, shift);
            int u = acc + salt;
            int v = t - u;
            int mixed = v + ((v ^ salt) - (salt ^ salt));
            // Two low bits of u * 967 pick the update; the values 2 and 3 both only recompute
            // mixed.
            int sel = u * 967 & 3;
            if (sel == 0) {
                acc ^= (Integer.lowestOneBit(ch) ^ acc) + (Integer.reverse(ch) ^ acc);
            } else if (sel == 1) {
                acc -= salt ^ acc;
            } else {
                mixed = acc + acc;
            }
            for (int k = 0; k < 2; k++) {
                // Both passes subtract the same term, which does not change between passes because
                // acc is fixed during the loop.
                salt -= Integer.lowestOneBit(seed) ^ acc;
            }
            // Clearing the sign bit before % 14 keeps the index non-negative; each char adds 1 to
            // 4.
            buckets[((Integer.rotateLeft(acc, 9) ^ mixed ^ salt) & 0x7fffffff) % 14] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes value through a new MixingHasher, then mixes the result with seed and a fixed
     * constant.
     */
    public int mixIntChained(int value)
    {
        // value is pre-mixed by the external hasher
        int hashed = new MixingHasher().mixBits(value);
        // Everything below reads hashed, not value.
        int t = seed ^ hashed;
        int u = Integer.bitCount(t) ^ 0x126b6d78;
        int v = u - (Integer.bitCount(309030264) ^ 0x126b6d78);
        u = v + (v - 309030264 + (seed ^ v));
        int w = (u + 309030264) * 195 ^ u * t;
        // Expands to (constant >>> (hashed & 0x1f)) - t under wrapping arithmetic.
        int x = 309030264 - (309030264 + t - (309030264 >>> (hashed & 0x1f)));
        return (t << (t & 0x1f)) + (w + x) * 221 ^ Integer.rotateLeft(x, 17) - w;
    }

    /**
     * Returns one printable character, in 32..95, for each of the first 64 input positions.
     */
    public String maskChars(String input)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030399;
        int salt = rev ^ 0x126b6dff;
        if (input == null) {
            input = "";
        }
        // The output length equals min(length, 64), so a null input gives an empty string.
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            input.charAt(idx);
            int t = acc ^ (acc ^ salt);
            // The rotation distance comes from salt's low bits before salt is reduced on the next
            // line.
            int u = state + Integer.rotateLeft(state, salt & 0x1f);
            salt -= (t + t) * 263;
            state = u - Integer.rotateLeft(t, salt & 0x1f);
            acc = t - ((salt | seed) ^ salt & 0x366);
            int sel = state + state & 3;
            if (sel == 0) {
                state ^= Integer.highestOneBit(acc);
            } else if (sel == 1) {
                state -= (Integer.reverse(state) ^ salt) - acc * salt;
            } else if (sel == 2) {
                salt = Integer.rotateLeft(salt, seed & 0x1f) - seed * acc;
            } else {
                acc -= Integer.highestOneBit(state) ^ acc;
            }
            // printable range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ salt) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Renames keys like hashMapKeys, with prefix + key + hex suffix. The suffix is built from
     * state and acc, which advance once per entry and do not read the key text.
     */
    public Map<String, String> prefixMap(Map<String, String> input, String prefix)
    {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x126b6e1a;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // Four rounds, each rebuilding state from the rotated acc and the previous state.
            for (int k = 0; k < 4; k++) {
                state = Integer.rotateRight(acc, 26) - state * 309030426;
            }
            int t = acc - ((seed | acc) ^ acc & 0x5b);
            state -= 1082586076;
            acc = t ^ (Integer.rotateRight(309030426, 26) ^ Integer.rotateLeft(state, t & 0x1f));
            // The suffix groups as (rotateLeft(constant, 5) - acc) ^ state, printed as unsigned
            // hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(309030426, 5) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one mixed byte for each of the first 32 input bytes. tweak takes part from the
     * start, so equal inputs with different tweaks give different streams.
     */
    public byte[] scrambleBytes(byte[] input, int tweak)
    {
        // tweak is XORed with seed, and salt is derived from the byte-reversed result.
        int mixed = tweak ^ seed;
        int rev = Integer.reverseBytes(mixed);
        int acc = 309030794;
        int salt = rev ^ 0x126b6f8a;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        // A null input gives an empty array; input past index 31 is dropped.
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            for (int k = 0; k < 3; k++) {
                // When k = 0 the left side is 0, so that pass takes the first branch only when acc
                // is negative.
                if (mixed * k > acc) {
                    acc += salt >> (b & 0x1f) ^ (Integer.highestOneBit(acc) ^ salt);
                } else {
                    acc = mixed + salt;
                }
            }
            acc = acc + mixed + Integer.rotateRight(mixed, acc & 0x1f);
            mixed = salt * acc - Integer.rotateRight(salt, acc & 0x1f);
            salt += acc >> (seed & 0x1f);
            // The byte cast keeps the low 8 bits: 0x1FF becomes (byte) 0xFF, which is -1.
            out[idx] = (byte) (Integer.rotateLeft(acc, 26) - salt ^ mixed);
        }
        return out;
    }

    /**
     * Key renamer with the same contract as hashMapKeys. It branches on the key hash's lowest set
     * bit, and salt and acc carry from entry to entry.
     */
    public Map<String, String> hashMapKeysSeeded(Map<String, String> input, String prefix)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309030493;
        int salt = bits ^ 0x126b6e5d;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // t is derived afresh from salt at each entry, and salt itself is replaced at the end
            // of the entry.
            int t = salt - ((seed | salt) ^ salt & 0x2f7);
            state = (state + state) * 37 + (acc - t);
            // Masking with 3 gives 0..3. The empty key has hash 0, so its lowestOneBit is 0 and
            // sel then depends on t alone.
            int sel = (Integer.lowestOneBit(hash) ^ t) & 3;
            if (sel == 0) {
                acc ^= t - t;
            } else if (sel == 1) {
                acc -= state * state ^ seed * acc;
            } else if (sel == 2) {
                t ^= (acc + hash) * 187 + (Integer.highestOneBit(hash) ^ t);
            } else if (sel == 3) {
                t += t * t + Integer.rotateLeft(acc, state & 0x1f);
            } else {
                t = (state + acc) * 461 - Integer.rotateRight(t, hash & 0x1f);
            }
            for (int r = 2; r >= 0; r--) {
                // Three rounds rotating state by 2, 1 and 0.
                acc = acc + ((seed | state) ^ state & 0x274 ^ acc * t) ^ Integer.rotateRight(state, r & 0x1f);
            }
            acc ^= t * state ^ state * hash;
            salt = t ^ ((seed | acc) ^ acc & 0xcc) ^ (hash + state ^ state + acc);
            // The suffix groups as (rotateLeft(acc, 31) + salt) ^ state.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 31) + salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Rescales the first 32 doubles by the same formula as scaleDoubles (factor 1..128, divided by
     * |salt| + 1), with its own mix.
     */
    public double[] scaleDoublesRotated(double[] values)
    {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 309031156;
        int salt = rev ^ 0x126b70f4;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of each value's bit pattern feed the mix.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = salt ^ Integer.rotateLeft(acc, acc & 0x1f) + (Integer.lowestOneBit(acc) ^ salt);
            state = Integer.rotateRight(state, state & 0x1f) + (t - acc);
            int u = acc - (state + acc);
            salt = t + ((Integer.highestOneBit(u) ^ state) - (t << (state & 0x1f)));
            int v = u + u;
            // Two low bits of v * 515 select one of the four updates.
            int sel = v * 515 & 3;
            if (sel == 0) {
                state ^= salt << (seed & 0x1f);
            } else if (sel == 1) {
                state += v;
            } else if (sel == 2) {
                u -= state ^ state;
            } else {
                state -= state - seed - (salt ^ u);
            }
            // The value bits enter acc here, multiplied by salt.
            acc = u + low * salt;
            // NaN, infinities and signed zeros carry through, because the factor is positive and
            // finite and the divisor is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 13) ^ state ^ salt) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Key renamer with the same contract as hashMapKeys. It chains salt, acc and state across
     * entries, so the whole iteration order shapes every suffix after the first.
     */
    public Map<String, String> hashMapKeysChained(Map<String, String> input, String prefix)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309031247;
        int salt = rev ^ 0x126b714f;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Precedence reads this as (salt + salt) ^ (salt * salt).
            salt = salt + salt ^ salt * salt;
            acc = Integer.rotateLeft(state, state & 0x1f) - (salt + acc) * 761 ^ acc;
            int t = acc * salt ^ acc * hash;
            int u;
            // The extra mixing step runs only when acc * seed equals the key hash exactly, under
            // wrapping arithmetic.
            if (acc * seed == hash) {
                t += t * hash ^ salt + salt;
                u = t * salt + (acc >>> (t & 0x1f));
            } else {
                u = salt * salt;
            }
            state = t - u + (acc - acc);
            // The low two bits pick the branch; values 2 and 3 both adjust acc.
            int sel = ((acc | hash) ^ acc & 0x2f9) & 3;
            if (sel == 0) {
                salt -= state + salt;
            } else if (sel == 1) {
                salt ^= (Integer.bitCount(acc) ^ salt) + (seed + state) * 741;
            } else {
                acc -= ((hash | state) ^ state & 0x2bf) + Integer.rotateLeft(acc, seed & 0x1f);
            }
            // The suffix groups as (rotateLeft(acc, 11) + salt) ^ state.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) + salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Pure mix of value and seed, with one comparison choosing how w is rebuilt.
     */
    public int mixIntFolded(int value)
    {
        int t = seed ^ value;
        int u = Integer.bitCount(t) ^ 0x126b6eda;
        int v = (309030618 + t) * 713 ^ (Integer.highestOneBit(u) ^ u);
        // Arithmetic shift by seed's low five bits, which is 10 with the default seed.
        int w = t >> (seed & 0x1f);
        int sum = value + v;
        int x = sum - sum ^ u;
        int step;
        // When w + v >= x, w becomes v * x and step clears v's lowest set bit; otherwise step is
        // zero.
        if (w + v >= x) {
            w = v * x;
            step = Integer.lowestOneBit(v) ^ v;
        } else {
            step = x ^ x;
        }
        w ^= step;
        // The result is x ^ w ^ rotateLeft(v, 13).
        return x ^ (w ^ Integer.rotateLeft(v, 13));
    }

    //  sort ints copy
    public int[] sortIntsCopy(int[] input, boolean desc)
    {
        // Mixes the first 32 inputs into new ints and selection-sorts them ascending, or
        // descending when desc is true. The input array is left as it is.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030958;
        int salt = rev ^ 0x126b702e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        // A null input gives an empty array.
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            Integer.highestOneBit(salt);
            for (int k = 0; k < 4; k++) {
                state = Integer.reverseBytes(seed) ^ salt;
            }
            // Each input value enters only here, as a rotation distance, so values that agree in
            // their low five bits (3 and 35, for example) feed the same rotation.
            state = Integer.rotateRight(state >>> (salt & 0x1f), value & 0x1f);
            salt -= (seed | state) ^ state & 0x2c6;
            for (int k = 0; k < 4; k++) {
                int t = state ^ salt - salt;
                state = t - ((Integer.bitCount(acc) ^ salt) + ((acc | t) ^ acc & 0x2da));
            }
            int twice = acc + acc;
            acc = twice - (Integer.bitCount(twice) ^ state);
            // The stored number is (rotateLeft(acc, 2) + salt) ^ state, and the sort below orders
            // these numbers.
            out[idx] = Integer.rotateLeft(acc, 2) + salt ^ state;
        }

        // selection sort
        for (int i0 = 0; i0 < n; i0++) {
            // Same selection sort as in sortIntsMixed: at most 496 comparisons for 32 elements.
            int best = i0;
            for (int j = i0 + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i0];
            out[i0] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Walks the first 64 chars from last to first, so each chunk holds reversed text and the
     * chunks come out in reverse order. For "abcd" with one split after the second char visited,
     * the result is ["dc", "ba"].
     */
    public String[] splitReversed(String input)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030579;
        int salt = rev ^ 0x126b6eb3;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads index n-1 first, so the first chunk starts with the last char of the 64-char
            // prefix.
            char ch = input.charAt(n - 1 - idx);
            state -= Integer.bitCount(acc) ^ acc ^ ((seed | state) ^ state & 0x10d);
            int t = acc ^ (state + ch) * 487;
            int u = t * ch + t * salt;
            for (int r = 0; r < 4; r++) {
                state = Integer.rotateRight(state, salt & 0x1f) + (state - ch);
                salt += state;
            }
            salt -= Integer.highestOneBit(u) ^ salt;
            acc = u ^ (u + salt) * 977 + (salt - state);
            cur.append(ch);
            // A chunk ends when bit 2 (value 4) of the mix is clear.
            if ((4 & (Integer.rotateLeft(acc, 25) + salt ^ state)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail after the last split is kept only when it is non-empty.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Copies the list into a String array of exactly the number of chunks.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 ints, visited from last to first, into keys 0..6. Each list holds value
     * ^ salt rather than the original value. Keys appear in the order of their first use.
     */
    public Map<Integer, List<Integer>> groupInts(int[] input)
    {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 309031012;
        int salt = rev ^ 0x126b7064;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // The last element of the 32-element window is processed first.
            int value = input[n - 1 - idx];
            salt ^= acc - salt;
            if (Integer.rotateLeft(acc, acc & 0x1f) <= state) {
                salt = salt ^ acc + value ^ acc >> (value & 0x1f);
            } else {
                acc = (acc & 0x1e4 ^ (acc | value)) + state * state;
            }
            int t = acc * state;
            for (int k = 0; k < 2; k++) {
                // The test salt + k >= salt only fails when adding k overflows, which is possible
                // when k is 1 and salt is Integer.MAX_VALUE.
                salt -= salt + k >= salt ? (t | state) ^ t & 0x2fb : Integer.rotateLeft(t, seed & 0x1f);
            }
            acc = t + ((state | value) ^ state & 0x118);
            int u = ((state | state) ^ state & 0xd) - Integer.rotateRight(state, state & 0x1f);
            state = Integer.rotateRight(u, salt & 0x1f) + u;
            // Clearing the sign bit before % 7 keeps the group in 0..6.
            int group = ((Integer.rotateLeft(acc, 8) ^ state ^ salt) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            // The list gets the stored value XORed with the current salt, so the original value is
            // not kept.
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Mixes each of the first 32 ints into a new int, keeping input order; a null input gives an
     * empty array.
     */
    public int[] scrambleInts(int[] input)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030430;
        int salt = rev ^ 0x126b6e1e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = salt + ((state ^ state) - Integer.rotateRight(acc, salt & 0x1f));
            for (int r = 2; r >= 0; r--) {
                // Precedence reads this as ((acc | r) ^ (acc & 0xbc)) <= 24, a signed test, so any
                // negative result takes the XOR branch.
                if (((acc | r) ^ acc & 0xbc) <= 24) {
                    state ^= t;
                } else {
                    state -= t + acc;
                }
            }
            salt = acc + acc;
            state = (state & 0x1d1 ^ (seed | state)) + (state ^ acc);
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(state) ^ acc) > salt) {
                    acc ^= (salt ^ acc) - (state - value);
                } else {
                    salt = (state | acc) ^ state & 0x393;
                }
            }
            // value only reaches the output through acc in the loop above.
            out[idx] = Integer.rotateLeft(acc, 3) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Returns one running 64-bit word per input int, where each entry is the XOR of the packed
     * words of all elements so far.
     */
    public long[] chainHashes(int[] input)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030374;
        int salt = rev ^ 0x126b6de6;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        // Starting at zero makes out[0] equal to the first element's packed word.
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            // The input value's low five bits set the unsigned shift of acc.
            int t = salt - ((acc >>> (value & 0x1f)) + (acc ^ seed));
            state = state >>> (acc & 0x1f) ^ ((value | t) ^ t & 0xc3);
            int u = acc - ((t + seed) * 443 ^ seed + t);
            if (Integer.rotateRight(t, state & 0x1f) >= 27) {
                salt = (u >>> (seed & 0x1f)) + (seed + state);
            } else {
                salt = t - ((u | u) ^ u & 0x135);
            }
            for (int r = 0; r < 2; r++) {
                if (salt - state != salt) {
                    state -= salt + state;
                } else {
                    state = state * u + Integer.rotateLeft(salt, salt & 0x1f);
                }
            }
            acc = Integer.rotateRight(state, state & 0x1f) ^ salt + salt;
            // each entry folds in all previous ones
            running ^= (long) (Integer.rotateLeft(acc, 7) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            // The word for element i is out[i] ^ out[i-1], because XOR cancels the shared prefix.
            out[idx] = running;
        }
        return out;
    }

    /**
     * Running-XOR chain like chainHashes, with a different mix in which each value enters through
     * its lowest set bit.
     */
    public long[] chainHashesBranched(int[] input)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309030880;
        int salt = bits ^ 0x126b6fe0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = salt ^ seed * acc;
            int u = t - (t >>> (t & 0x1f));
            // r < 1 means one pass, with r = 0.
            for (int r = 0; r < 1; r++) {
                if (acc + u == 6) {
                    u += (seed | state) ^ state & 0x182;
                } else {
                    state -= (state | r) ^ state & 0x58 ^ seed * acc;
                }
            }
            salt = u - ((acc | u) ^ acc & 0xa1);
            // The two low bits of salt + salt pick one of three updates.
            int sel = salt + salt & 3;
            if (sel == 0) {
                acc -= Integer.rotateRight(acc, state & 0x1f) ^ acc - acc;
            } else if (sel == 1) {
                state = Integer.rotateRight(state, salt & 0x1f);
            } else {
                int rot = Integer.rotateRight(salt, salt & 0x1f);
                acc -= Integer.lowestOneBit(value) ^ salt ^ rot;
            }
            // Packs the mix into the high word and the unsigned acc into the low word, then XORs
            // the result into running.
            running ^= (long) (Integer.rotateLeft(acc, 20) + salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Spreads weights over 13 buckets from the first 64 chars, read from first to last.
     */
    public int[] digestBuckets13Forward(String input)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309030443;
        int salt = bits ^ 0x126b6e2b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < n; idx++) {
            // Reads forward, unlike digestBuckets13 and the other bucket methods that read
            // backwards.
            char ch = input.charAt(idx);
            salt = (salt + salt) * 397;
            int t = acc + (salt ^ ch ^ (Integer.reverseBytes(ch) ^ acc));
            // The first branch runs unless state ^ seed equals salt exactly.
            if ((state ^ seed) != salt) {
                salt -= (seed | state) ^ state & 0x2d;
                state += salt - salt;
            } else {
                t ^= (state ^ salt) - (Integer.lowestOneBit(state) ^ salt);
            }
            int u = t + ((state + ch) * 849 ^ Integer.rotateLeft(state, ch & 0x1f));
            state ^= u + seed;
            int sel = state * state & 3;
            if (sel == 0) {
                state = u + ch;
            } else if (sel == 1) {
                u += (seed | state) ^ state & 0x1c7;
            } else if (sel == 2) {
                state += salt - seed + (seed ^ u);
            } else if (sel == 3) {
                salt = state - salt ^ (state + ch) * 551;
            } else {
                state ^= seed * salt ^ salt + salt;
            }
            acc = u + (ch + u) * 261;
            // Clearing the sign bit before % 13 keeps the index in 0..12; the weight is 1..4.
            buckets[((Integer.rotateLeft(acc, 22) + salt ^ state) & 0x7fffffff) % 13] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Pure mix of two ints with seed. right enters only through x0, while left also takes part in
     * every loop pass.
     */
    public int mixPairSeeded(int left, int right)
    {
        int x0 = right ^ left ^ seed;
        int rot = Integer.rotateLeft(Integer.bitCount(x0) ^ 0x126b7094, 20);
        int state = 0 - (rot + (x0 - seed)) * 309031060;
        int mix = (seed + state) * 29 - Integer.rotateLeft(309031060, 20);
        // The do-while runs its body four times, with r = 4, 3, 2 and 1.
        int r = 4;
        do {
            // Precedence reads this as (state & 0x240) ^ (state | left) ^ (state + constant) ^
            // (constant * mix).
            state = state & 0x240 ^ (state | left) ^ state + 309031060 ^ 309031060 * mix;
        } while (--r > 0);
        return Integer.rotateLeft(309031060, 25) + mix ^ state;
    }

    /**
     * Rescales the first 32 doubles by (factor 1..128) / (|salt| + 1), like scaleDoubles but with
     * its own mix.
     */
    public double[] scaleDoublesMixed(double[] values)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030593;
        int salt = rev ^ 0x126b6ec1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            // The low 32 bits of the value's bit pattern enter through parts[0].
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = salt + acc;
            int u = state - (salt >> (salt & 0x1f) ^ t);
            state = (u - u ^ seed + acc) + acc * acc;
            parts[0] = low + salt;
            parts[1] = Integer.bitCount(state) ^ salt;
            for (int k = 0; k < 2; k++) {
                state = parts[k] * salt ^ seed * acc;
            }
            acc ^= t;
            // The do-while runs twice, with r = 2 and 1; reverseBytes(r) puts r into the top byte.
            int r = 2;
            do {
                acc = (acc + (Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(state, seed & 0x1f))) * salt
                        + (Integer.reverseBytes(r) ^ state);
            } while (--r > 0);
            // The factor's low seven bits come from (rotateLeft(acc, 1) + salt) ^ state.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 1) + salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to a printable char in 32..95; each output char depends on
     * the input chars before it.
     */
    public String scrambleChars(String input)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309031137;
        int salt = rev ^ 0x126b70e1;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            // The inner do-while runs three times, with r = 3, 2 and 1.
            int r = 3;
            do {
                // Because of wrapping, (state + r) * 309 < state can hold for either sign of
                // state.
                if ((state + r) * 309 < state) {
                    int shift = acc & 0x1f;
                    state = salt << shift ^ acc << shift;
                } else {
                    acc += salt * r ^ (acc ^ salt);
                }
            } while (--r > 0);
            salt -= acc - seed + salt * ch;
            int t = state - (acc + salt) * 345;
            // The char's low five bits choose how far salt is rotated.
            state = t ^ Integer.rotateLeft(salt, ch & 0x1f) + (ch ^ t);
            // printable range 32..95
            out.append((char) (((Integer.rotateLeft(acc, 9) - salt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads weights over 7 buckets from the first 64 chars, read from last to first. The weight
     * is (acc & 3) + 1, in 1..4.
     */
    public int[] digestBuckets7(String input)
    {
        int state = seed;
        // There is no separate salt: acc starts from the byte-reversed seed XOR a constant.
        int acc = 0x126b7069 ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int t = state ^ acc;
            int u = (t ^ t) + (state & 0x2bf ^ (state | acc));
            int v = u + u + (acc - ch);
            for (int r = 0; r < 4; r++) {
                acc += Integer.bitCount(acc) ^ t;
                v ^= (seed | t) ^ t & 0x59;
            }
            state = v - Integer.rotateLeft(v, acc & 0x1f);
            acc -= (acc + acc) * 69;
            // The index uses the t computed at the start of this character, not the updated state
            // alone; clearing the sign bit keeps it in 0..6.
            buckets[((Integer.rotateLeft(t, 4) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same output range as maskChars, but the first 64 chars are read from last to first. The
     * first output char therefore comes from the last input char.
     */
    public String maskCharsReversed(String input)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030923;
        int salt = rev ^ 0x126b700b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            // The first branch runs only when salt - ch equals state exactly.
            if (salt - ch == state) {
                acc = acc - ((salt + ch) * 751 ^ acc + salt) ^ Integer.bitCount(salt);
            } else {
                acc += (acc << (ch & 0x1f)) + (Integer.highestOneBit(seed) ^ salt);
            }
            int t = salt - (seed * salt - Integer.rotateRight(salt, ch & 0x1f));
            salt = t - ((Integer.bitCount(ch) ^ t) - ch * t);
            state ^= (salt + acc) * 279 - (state + state) * 803;
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 4; k++) {
                state ^= acc + state - (salt >>> (salt & 0x1f));
            }
            // Masking to six bits and adding 32 keeps each char in 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 11) + salt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars into chunks in forward order, ending a chunk when bits 1 and 2 of
     * the mix are both clear. The result is an array.
     */
    public String[] splitString(String input)
    {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 309030377;
        int salt = rev ^ 0x126b6de9;
        if (input == null) {
            input = "";
        }
        // A null input becomes empty, which gives an empty array.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            acc += acc >>> (state & 0x1f) ^ (salt + seed) * 671;
            salt ^= seed * acc;
            int t = (salt | ch) ^ salt & 0x1d1;
            state = t + (t - t);
            for (int r = 0; r < 4; r++) {
                salt ^= (salt | state) ^ salt & 0x23b;
                state += state * state + (salt ^ state);
            }
            // The char's low five bits set the shift of acc before two bits are taken, so sel is
            // 0..3.
            int sel = acc << (ch & 0x1f) & 3;
            if (sel == 0) {
                acc = state * ch + Integer.rotateLeft(acc, seed & 0x1f);
            } else if (sel == 1) {
                salt += (salt ^ ch) + (salt ^ state);
            } else if (sel == 2) {
                state = acc * state - (acc - state);
            } else if (sel == 3) {
                state -= (salt | acc) ^ salt & 0x13d ^ acc * ch;
            } else {
                acc -= acc >>> (state & 0x1f);
            }
            cur.append(ch);
            // Mask 6 tests bits 1 and 2: a mix of 9 (1001) splits, 10 (1010) does not.
            if (((Integer.rotateLeft(acc, 3) - salt ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing non-empty remainder becomes the last chunk.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Forward counterpart of hashGridReversed: it reads up to 16 by 16 cells from left to right
     * and packs the same 64-bit layout. Null rows and cells beyond 16 rows or columns add nothing.
     */
    public long hashGrid(int[][] grid)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 309031106;
        int salt = bits ^ 0x126b70c2;
        // A null grid counts as zero rows.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // t equals salt * (1 - value) with wrapping, so a cell of 1 makes t zero.
                    int t = salt - grid[row][col] * salt;
                    acc += state + acc ^ Integer.rotateLeft(state, acc & 0x1f);
                    int u = t - (Integer.rotateRight(t, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ acc));
                    // Four rounds, each either resetting acc to u or growing u by state * k +
                    // (state ^ u).
                    for (int k = 0; k < 4; k++) {
                        if ((Integer.reverse(u) ^ u) == state) {
                            acc ^= acc ^ u;
                        } else {
                            u += state * k + (state ^ u);
                        }
                    }
                    state ^= Integer.lowestOneBit(u) ^ acc ^ state - seed;
                    salt = (u + acc) * 353;
                }
            }
        }
        // The mix goes in the high word; the mask keeps a negative acc from sign-extending into
        // it.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }
}
