/*
 * Derives reproducible pseudo-random values from numbers, strings, byte arrays, matrices and maps,
 * all keyed by the public seed field. Every method is independent: it sets up local accumulators
 * from seed (its bit count, reversed bits or swapped bytes) XORed with a fixed constant, runs
 * fixed rounds of add, XOR, rotate and multiply per element with 32-bit wraparound, and folds the
 * accumulators into the result. Inputs are capped: 32 array elements, 64 characters, a 16x16
 * matrix corner or 64 generated values. Null inputs behave like empty ones. The same input gives
 * the same output only while seed holds the same value.
 */
package app.hash42;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {

	public final long salt = 363061905L;
	/**
	 * Mutable key read by every method at call time, and re-read inside the loops of several, so
	 * changing it between calls changes every output for the same input.
	 */
	public int seed = 228696;

	// Scale up to 32 values by factors derived from their bit patterns and the seed
public double[] hashDoubles(double[] values) {
    // mix starts at seed and then carries delta*state+delta from the previous element, so each
    // output depends on all earlier elements as well as its own.
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int acc = 363062226;
    int state = swapped ^ 0x15a3e3d2;
    // A null array yields an empty result; longer arrays are cut to their first 32 values, so the
    // output length is min(length, 32).
    int n = (values != null) ? Math.min(values.length, 32) : 0;
    
    double[] hashed = new double[n];
    
    for (int j = 0; j < n; j++) {
        // The int cast keeps only the low 32 bits of the IEEE-754 pattern. For example 1.0
        // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give bits = 0, so sign and
        // exponent never reach the mixing.
        int bits = (int) Double.doubleToLongBits(values[j]);
        int current = seed;
        int step = (mix ^ (acc ^ current) + (acc - acc)) + (current + state) * 75;
        // bits & 0x1f picks a rotation of 0 to 31 places, so the element's low five bits steer how
        // acc is rotated.
        acc += Integer.rotateLeft(acc, bits & 0x1f) + (Integer.reverseBytes(step) ^ acc);
        state -= (step ^ acc) - (state + step) * 361;
        int delta = (state ^ acc) - (step - bits);
        for (int r = 2; r > 0; r--) {
            // & binds tighter than ^, so the last term is (state | acc) ^ (state & 0x383).
            acc -= (delta ^ state) - ((state | acc) ^ state & 0x383);
            state -= acc * delta;
        }
        mix = delta * state + delta;
        
        // Make result value from hash state and original
        hashed[j] = values[j] * (((Integer.rotateLeft(acc, 10) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
    }
    return hashed;
}


// Generate up to 64 pseudo-random longs derived from the count and the seed
public List<Long> generateLongs(int count) {
    // count is folded into the starting state, so asking for 5 values does not return a prefix of
    // the 6-value sequence.
    int mixed = seed ^ count;
    int reverse = Integer.reverse(mixed);
    int acc = 363062599;
    int state = reverse ^ 0x15a3e547;
    List<Long> out = new ArrayList<>();
    // A negative count clamps to 0 and returns an empty list; counts above 64 are capped at 64
    // values.
    int cnt = Math.min(64, Math.max(0, count));
    
    for (int i = 0; i < cnt; i++) {
        // idx runs from cnt-1 down to 0 and feeds the rotation and mixing steps below.
        int idx = cnt - 1 - i;
        mixed = mixed & 0x2a7 ^ (mixed | idx);
        int tmp = state ^ acc >> (acc & 0x1f);
        // + binds tighter than &, so the switch value is (acc + mixed) & 3, in 0..3.
        switch (acc + mixed & 3) {
            case 0:
                tmp += seed * tmp;
                break;
            case 1:
                mixed = acc - mixed + seed * acc;
                break;
            case 2:
                tmp ^= mixed * tmp - Integer.rotateRight(tmp, idx & 0x1f);
                break;
            case 3:
                mixed -= (tmp + mixed) * 203;
                break;
            default:
                acc = (tmp + idx) * 691 - (acc - idx);
        }
        // Signed comparison: any shifted value with its top bit set is negative and takes this
        // branch.
        if (tmp << (acc & 0x1f) < 7) {
            mixed ^= tmp - mixed - ((acc | acc) ^ acc & 0x33b);
            state = tmp - Integer.rotateLeft(tmp, tmp & 0x1f);
        } else {
            state = tmp + Integer.rotateRight(acc, seed & 0x1f);
        }
        acc ^= idx + state;
        
        // The high word is (rotateLeft(acc, 23) - state) ^ mixed, shifted left 32. acc &
        // 0xffffffffL zero-extends acc, so the low word equals acc bit for bit; acc = -1 gives low
        // word 0xFFFFFFFF with no sign spill into the high word.
        long out64 = (long) (Integer.rotateLeft(acc, 23) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
        out.add(out64);
    }
    return out;
}


// Hash up to a 16x16 corner of a two-dimensional array of integers
public long hashMatrix(int[][] matrix) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 363062022;
    int state = reverse ^ 0x15a3e306;
    // A null or empty matrix, or one whose first 16 rows are all null or empty, runs no rounds, so
    // all of these return the same value built from the initial accumulators.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    
    for (int i = 0; i < rows; i++) {
        int[] row = matrix[i];
        if (row != null) {
            // Each row is capped separately, so jagged rows work; columns past 16 are ignored.
            int size = Math.min(row.length, 16);
            for (int j = 0; j < size; j++) {
                int cell = matrix[i][j];
                // mix stays equal to seed in this method, so delta depends only on the running
                // state.
                int delta = state - mix;
                for (int r = 3; r >= 0; r--) {
                    // With both | operands equal, (delta | delta) ^ delta & 0x211 is delta with
                    // bits 0x211 cleared. For example, delta = 0x211 gives 0.
                    int t = state - ((delta | delta) ^ delta & 0x211);
                    state = t + (delta + r - (t + r) * 863);
                }
                for (int r = 0; r < 2; r++) {
                    state += state >> (seed & 0x1f) ^ Integer.rotateLeft(delta, delta & 0x1f);
                    delta -= mix ^ delta ^ Integer.rotateLeft(mix, mix & 0x1f);
                }
                state ^= Integer.highestOneBit(delta) ^ delta;
                // acc is reassigned here rather than accumulated, so the cell of the last visited
                // position is what reaches acc, while state advances once per visited cell.
                acc = delta - ((Integer.lowestOneBit(mix) ^ delta) - ((cell | state) ^ state & 0x3c7));
            }
        }
    }
    // Final combination
    return (long) (Integer.rotateLeft(acc, 27) - state ^ mix) << 32 ^ acc & 0xffffffffL;
}


// Split up to 64 characters of a string into chunks at hash-determined points
public List<String> chunkString(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363062358;
    int state = bitCount ^ 0x15a3e456;
    // A null input becomes the empty string, which gives an empty list.
    String str = (input != null) ? input : "";
    
    // Characters past position 64 are dropped and appear in no chunk.
    int len = Math.min(str.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    
    for (int pos = 0; pos < len; pos++) {
        char c = str.charAt(pos);
        
        // Signed comparison: a rotated value with its top bit set counts as negative and goes to
        // the else branch.
        if (Integer.rotateLeft(state, state & 0x1f) >= 11) {
            acc -= acc - seed;
            state ^= acc ^ acc;
        } else {
            mix -= (acc | c) ^ acc & 0x29c;
        }
        if (mix - mix != acc) {
            acc += acc ^ c ^ Integer.rotateLeft(acc, mix & 0x1f);
        } else {
            mix ^= seed + mix - (state + state) * 753;
        }
        int next = state - (Integer.rotateRight(state, seed & 0x1f) ^ seed + acc);
        acc += Integer.rotateRight(acc, acc & 0x1f);
        state = next - (mix - next) ^ ((acc | acc) ^ acc & 0xdb);
        mix = Integer.rotateRight(mix, seed & 0x1f);
        
        // The character is appended before the split test, so every chunk is non-empty and ends
        // with the character at which the test fired.
        chunk.append(c);
        
        // A split happens after the current character when the low two bits of the combined value
        // are both zero.
        if (((Integer.rotateLeft(acc, 15) ^ mix ^ state) & 3) == 0) {
            result.add(chunk.toString());
            chunk = new StringBuilder();
        }
    }
    // The unfinished tail is kept, so joining the list gives back the first min(length, 64)
    // characters exactly.
    if (chunk.length() > 0) {
        result.add(chunk.toString());
    }
    return result;
}


// Mix an integer with the seed
public int mixInt(int n) {
    // A two-slot scratch array; the first loop folds both slots into state in order.
    int[] x = new int[2];
    int mixed = seed ^ n;
    int bitCount = Integer.bitCount(mixed);
    int acc = 363062786;
    int state = bitCount ^ 0x15a3e602;
    x[0] = Integer.reverseBytes(n) ^ mixed;
    x[1] = state * mixed;
    for (int i = 0; i < 2; i++) {
        state -= ((x[i] | mixed) ^ mixed & 0x2a9) + (seed + mixed) * 249;
    }
    for (int i = 0; i < 2; i++) {
        // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so this branch fires only when
        // state equals 9 in the first round or 0x01000009 in the second.
        if ((Integer.reverseBytes(i) ^ state) == 9) {
            acc -= acc * state + Integer.rotateRight(acc, acc & 0x1f);
        } else {
            state -= (state + mixed) * 887 ^ acc - state;
        }
    }
    // Java masks int shift distances to five bits anyway; the explicit & 0x1f keeps the shift in
    // 0..31.
    int shifted = acc << (seed & 0x1f) ^ mixed;
    int rotated = Integer.rotateLeft(acc, state & 0x1f);
    int h = shifted - (seed + acc ^ shifted - rotated);
    // ^ has the lowest precedence here: the rotated term plus rotated is computed first, then
    // XORed with h.
    return h ^ Integer.rotateLeft(Integer.highestOneBit(rotated) ^ acc ^ Integer.rotateRight(acc, h & 0x1f) ^ acc, 10) + rotated;
}


// Return the last index whose mixed state matches the target hash, or -1
public int indexOfHash(int[] hashes, int targetHash) {
    int mixed = seed ^ targetHash;
    int state = Integer.reverseBytes(mixed) ^ 0x15a3e511;
    // A null array gives -1 with no rounds; only the first 32 entries are examined.
    int len = (hashes == null) ? 0 : Math.min(hashes.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
        int h = hashes[i];
        int t = mixed + (Integer.reverse(state) ^ state);
        // mixed and state advance once per position, so the value compared at index i depends on
        // how many positions came before it.
        mixed = t ^ (t + state) * 49 - (state - seed);
        state ^= (Integer.lowestOneBit(mixed) ^ mixed) + (Integer.reverse(seed) ^ state);
        
        for (int l = 0; l < 4; l++) {
            state = (seed | mixed) ^ mixed & 0x2ed;
        }
        // Later matches overwrite earlier ones, so the method returns the last matching index, or
        // -1 when none matches.
        if ((Integer.rotateLeft(363062545, 27) - state ^ mixed) == targetHash) {
            idx = i;
        }
    }
    return idx;
}


// Hash a pair of integers into a long value, finishing with a Euclid-style remainder loop
public long gcdHash(int x, int y) {
    int mixed = x ^ y ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 363062310;
    int state = reverse ^ 0x15a3e426;
    int val = mixed - (state + state) * 559;
    int current;
    // The do-while body runs exactly three times, and current holds seed afterwards for the shifts
    // below.
    int loop = 3;
    
    do {
        current = seed;
        // If seed & 0x1f is 0 the shift is a no-op, so the values are equal and the else branch
        // always runs. Otherwise they are equal only when val is 0.
        if (val >>> (current & 0x1f) != val) {
            acc ^= state * x - (state - x);
        } else {
            val += acc ^ state ^ (acc + current) * 593;
        }
    } while (--loop > 0);
    int product = val * x + (acc ^ acc);
    int folded = val ^ (product >> (current & 0x1f)) + (product + val);
    int tail = state + (state >>> (current & 0x1f) ^ ((folded | folded) ^ folded & 0x4d));
    for (int r = 1; r >= 0; r--) {
        tail += Integer.reverse(product) ^ tail;
        folded -= product - r;
    }
    int last = tail + (product - folded - ((seed | tail) ^ tail & 0x13c));
    // Widening to long before Math.abs means x = Integer.MIN_VALUE gives 2147483648 instead of
    // staying negative. Adding (folded & 0xff) + 1 makes both operands at least 1, so the first
    // remainder never divides by zero.
    long first = Math.abs((long) x) + (folded & 0xff) + 1L;
    long second = Math.abs((long) y) + (product & 0xff) + 1L;
    // Euclid's remainder loop. With first = 12 and second = 8: 12 % 8 = 4, then 8 % 4 = 0, so
    // previous ends at 4, their greatest common divisor. Remainders shrink strictly, so the loop
    // always ends.
    while (true) {
        long previous = first;
        first = second;
        if (first == 0L) {
            // The int mix term is sign-extended to long before the XOR with the divisor.
            return previous ^ (folded ^ Integer.rotateLeft(product, 14) - last);
        }
        second = previous % first;
    }
}


// Generate cumulative hash values for up to 32 integers
public long[] cumulativeHashes(int[] inputs) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int acc = 363062623;
    int state = swapped ^ 0x15a3e55f;
    
    // The array length is min(length, 32), and 0 for null.
    long[] result = new long[(inputs == null) ? 0 : Math.min(inputs.length, 32)];
    long sum = 0L;
    for (int i = 0; i < result.length; i++) {
        int v = inputs[i];
        // acc - (acc + acc) equals -acc under wraparound.
        int base = acc - (acc + acc);
        mix = mix - ((acc | v) ^ acc & 0x1f5) - seed * base;
        int doubled = mix + mix;
        acc = base - (doubled * 581 ^ mix - mix);
        // state cancels out of its own XOR, so state becomes v ^ acc.
        state = state ^ v ^ (acc ^ state);
        
        for (int r = 2; r > 0; r--) {
            // r takes the values 2 then 1, so acc is shifted right by those amounts in turn.
            if (acc >> (r & 0x1f) >= r) {
                state += doubled * 439;
            } else {
                acc = (mix | state) ^ mix & 0x44;
            }
        }
        
        // sum is a running total with 64-bit wraparound. Each slot holds the sum of the
        // per-element values up to and including that position: per-element values 5 and 7 would
        // give [5, 12].
        sum += (long) (Integer.rotateLeft(acc, 25) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
        result[i] = sum;
    }
    return result;
}


// Combine two integer keys into one mixed key value
public int mixInt(int key, int value) {
    // key and value enter symmetrically here, but key is used on its own in later branches, so
    // swapping the arguments can change the result.
    int mixed = value ^ key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 363062478;
    int state = bitCount ^ 0x15a3e4ce;
    int shifted = mixed - (363062478 << (state & 0x1f));
    
    // highestOneBit(x) ^ x clears the top set bit. This changes the low two bits only when that
    // bit is bit 0 or 1: shifted = 2 gives 0 (case 0), shifted = 3 gives 1 (case 1).
    switch ((Integer.highestOneBit(shifted) ^ shifted) & 3) {
        case 0:
            // Cases 0 and 1 leave acc at its initial constant; only cases 2 and default reassign
            // it.
            Integer.rotateLeft(state, seed & 0x1f);
            break;
        case 1:
            Integer.rotateRight(shifted, shifted & 0x1f);
            break;
        case 2:
            acc = shifted + key - (Integer.reverseBytes(seed) ^ 0x15a3e4ce);
            break;
        default:
            acc = 363062478 - (Integer.reverse(key) ^ 0x15a3e4ce);
    }
    // Equal | operands make masked equal to state with bits 0x10c cleared.
    int masked = (state | state) ^ state & 0x10c;
    int current = seed;
    return masked + (acc ^ current) ^ Integer.rotateLeft(acc, 24) + ((current | acc) ^ acc & 0x12f);
}


// Combine two integers into one value without any loop
public int blendPair(int first, int second) {
    // first is also used on its own below, so blendPair(a, b) and blendPair(b, a) can differ.
    int mixed = second ^ first ^ seed;
    int state = Integer.bitCount(mixed) ^ 0x15a3e344;
    int spread = mixed + ((Integer.reverse(first) ^ 0x15a3e344) - (mixed + mixed) * 575);
    // + binds tighter than ^, so the constant is XORed with the sum of 726124168 and the masked
    // spread.
    int acc = 0x15a3e344 ^ 726124168 + ((spread | 0x15a3e344) ^ spread & 0xb9);
    int current = seed;
    // state << 4 is state times 16 with wraparound.
    int folded = state + ((mixed ^ state) + (state << 4)) - spread * current;
    return Integer.rotateLeft(first ^ acc + (folded + acc), 7) - folded ^ (spread ^ (acc >>> (current & 0x1f)) - folded * first);
}


// Bucket up to 32 integers (taken in reverse order) into 8 hash buckets
public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 363062414;
    int state = reverse ^ 0x15a3e48e;
    // A null array gives an empty map; at most 32 values are bucketed.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // TreeMap iterates bucket keys in ascending order. Only buckets that received a value appear.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
        // A fresh four-slot array per element; all four slots are subtracted into acc in order
        // below.
        int[] cmb = new int[4];
        // Values are taken from the last one backwards, so the order within each list is reversed
        // relative to the input.
        int val = values[n - 1 - idx];
        acc = (acc ^ seed + state) - ((state >> (mix & 0x1f)) - (state << (val & 0x1f)));
        int shift = acc & 0x1f;
        int spread = mix ^ ((acc + state) * 913 ^ state << shift);
        mix = spread + (Integer.rotateRight(spread, state & 0x1f) - (Integer.reverse(acc) ^ spread));
        cmb[0] = mix - acc;
        cmb[1] = mix << (mix & 0x1f);
        cmb[2] = state >>> shift;
        cmb[3] = (acc + val) * 937;
        for (int j = 0; j < 4; j++) {
            acc -= cmb[j] + acc + (seed ^ state);
        }
        int current = seed;
        state -= (mix + current) * 819 + (current ^ state);
        for (int r = 4; r > 0; r--) {
            // Signed comparison: any negative mix ^ r takes this branch.
            if ((mix ^ r) <= 10) {
                acc ^= seed * state - (state << (state & 0x1f));
            } else {
                mix = (mix + state) * 463 + (state ^ r);
            }
        }
        // Clearing the sign bit keeps the dividend non-negative, so the key is 0..7. Without it a
        // negative value such as -5 would give -5 % 8 = -5.
        int bucket = ((Integer.rotateLeft(acc, 23) ^ mix ^ state) & 0x7fffffff) % 8;
        List<Integer> bucketList = buckets.get(bucket);
        if (bucketList == null) {
            bucketList = new ArrayList<>();
            buckets.put(bucket, bucketList);
        }
        // Each list holds val XOR the current state, not val itself; equal inputs still add
        // separate entries.
        bucketList.add(val ^ state);
    }
    return buckets;
}


// Hash up to 64 characters of a string, keyed by an integer
public int hashString(String str, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 363062181;
    int state = reverse ^ 0x15a3e3a5;
    // A null string hashes the same as the empty string.
    if (str == null) {
        str = "";
    }
    // Only the first 64 characters are read, so strings that share them hash equal.
    int len = Math.min(str.length(), 64);
    for (int j = 0; j < len; j++) {
        char c = str.charAt(j);
        int t = mixed + Integer.rotateRight(acc, mixed & 0x1f);
        // state is never reassigned in this method; it stays as derived from key and seed.
        mixed = (t + (Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.reverseBytes(acc) ^ t))) * state;
        for (int r = 3; r >= 0; r--) {
            // Integer.reverse moves the character's bits to the top: 'A' (0x41) becomes
            // 0x82000000.
            acc -= Integer.reverse(c) ^ state;
            mixed += ((acc | acc) ^ acc & 0x3ca) - Integer.rotateRight(mixed, r & 0x1f);
        }
        acc = acc - (((c | acc) ^ acc & 0x23f) - (mixed + mixed)) + (state + state);
    }
    return Integer.rotateLeft(acc, 12) ^ mixed ^ state;
}


// Copy a map, prefixing each key and appending a hash suffix to it
public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 363062185;
    int state = reverse ^ 0x15a3e3a9;
    // LinkedHashMap keeps the entries in the input map's iteration order.
    Map<String, String> resultMap = new LinkedHashMap<>();
    if (map == null) {
        return resultMap;
    }
    // A null prefix is treated as the empty string.
    String pre = (prefix != null) ? prefix : "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
        // String.valueOf turns a null key into the text "null" before hashing and prefixing.
        String key = String.valueOf(entry.getKey());
        int hashCode = key.hashCode();
        int shift = state & 0x1f;
        state -= (mix >>> shift) + Integer.rotateLeft(acc, shift);
        int reversed = Integer.reverse(acc) ^ state;
        int spread = ((reversed | state) ^ reversed & 0x2e5) - Integer.rotateLeft(reversed, hashCode & 0x1f);
        int folded = spread - (spread - acc);
        mix = state >> (folded & 0x1f) ^ folded;
        
        for (int n = 3; n > 0; n--) {
            if ((Integer.highestOneBit(n) ^ acc) >= mix) {
                acc += Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                state -= mix * mix + mix * n;
            }
        }
        // acc keeps each key's hashCode across entries, so the suffix for a key depends on the
        // entries before it.
        acc += hashCode;
        // The new key is prefix + key + lowercase hex without leading zeros (1 to 8 digits) and no
        // separator: prefix "p_", key "a" and suffix value 0x1f give "p_a1f". If two new keys are
        // equal, the later put overwrites the earlier one. A null value becomes the text "null".
        resultMap.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + state ^ mix), String.valueOf(entry.getValue()));
    }
    return resultMap;
}


// Count occurrences of each trimmed string with a hash suffix appended
public Map<String, Integer> countHashedStrings(String[] keys) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363062085;
    int state = bitCount ^ 0x15a3e345;
    // A null array gives an empty map; at most 32 keys are counted.
    int len = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
        // A null element hashes as 0 and contributes the empty string as its text part.
        int h = (keys[idx] != null) ? keys[idx].hashCode() : 0;
        int spread = mix + ((state | state) ^ state & 0x1c0);
        Integer.reverse(state);
        for (int p = 0; p < 3; p++) {
            spread += spread + acc ^ Integer.rotateLeft(state, spread & 0x1f);
        }
        int folded = state - (Integer.highestOneBit(spread) ^ state);
        mix = ((folded | h) ^ folded & 0x29f) - (spread & 0x11f ^ (spread | spread));
        int next;
        // The multiplication and comparison wrap in 32 bits; the else branch runs only on an exact
        // match.
        if ((folded + acc) * 581 != mix) {
            int current = seed;
            mix -= folded + current - (h + acc) * 951;
            next = mix - current;
        } else {
            next = Integer.lowestOneBit(mix) ^ acc;
        }
        acc = next ^ acc;
        int sum = folded + mix;
        // sum * 533 ^ sum * 31 parses as (sum * 533) ^ (sum * 31).
        state = sum * 533 ^ sum * 31;
        // The suffix is the hex of a value in 0..31 ("0" to "1f"). Trimming comes before the
        // suffix, so " a" and "a" can share a key, and the same string can land under different
        // keys because the suffix depends on earlier elements.
        String keyStr = (keys[idx] != null ? keys[idx].trim() : "") + 
            Integer.toHexString((Integer.rotateLeft(acc, 14) ^ mix ^ state) & 0x1f);
        Integer count = counts.get(keyStr);
        // A first sighting stores 1; each repeat of the same composed key adds 1.
        int cnt = (count == null) ? 1 : 1 + count;
        counts.put(keyStr, cnt);
    }
    return counts;
}


// Count occurrences of each trimmed string with a hash suffix (alternate mixing)
public Map<String, Integer> tallyStrings(String[] keys) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363062142;
    int state = bitCount ^ 0x15a3e37e;
    int len = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int x = 0; x < len; x++) {
        int h = (keys[x] != null) ? keys[x].hashCode() : 0;
        // Subtraction comes before ^, so acc - rotateRight(...) is XORed with reverseBytes(h) ^
        // state.
        acc = acc - Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.reverseBytes(h) ^ state);
        state += h ^ mix;
        for (int n = 0; n < 2; n++) {
            int current = seed;
            if ((mix + current) * 849 > 29) {
                state ^= current * mix ^ ((state | mix) ^ state & 0x221);
            } else {
                mix ^= acc >> (mix & 0x1f);
            }
        }
        for (int i1 = 0; i1 < 3; i1++) {
            // Each round sets state to mix and acc to highestOneBit(mix), so after the loop acc is
            // 0 or a single set bit.
            state ^= state ^ mix;
            acc ^= Integer.highestOneBit(mix) ^ acc;
        }
        mix += (Integer.reverseBytes(mix) ^ state) - (state >> (acc & 0x1f));
        // Same suffix scheme as countHashedStrings, with rotation 16 and this method's
        // accumulators.
        String keyStr = (keys[x] != null ? keys[x].trim() : "") + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ mix ^ state) & 0x1f);
        Integer count = counts.get(keyStr);
        int cnt = (count == null) ? 1 : 1 + count;
        counts.put(keyStr, cnt);
    }
    return counts;
}


// Fold up to 64 characters of a string into a hash keyed by an integer; only the length matters
public int foldString(String input, int key) {
    // key and seed enter only through their XOR, so swapping the bits between them leaves the
    // result unchanged.
    int mixed = key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 363062806;
    int state = bitCount ^ 0x15a3e616;
    
    String str = (input != null) ? input : "";
    int len = Math.min(str.length(), 64);
    for (int k3 = 0; k3 < len; k3++) {
        str.charAt(k3);
        // acc -= acc + state sets acc to -state.
        acc -= acc + state;
        mixed ^= state - acc;
        int spread = state - (state + acc) * 59;
        for (int l = 3; l >= 0; l--) {
            spread = acc + acc - spread * mixed;
            // l takes the values 3, 2, 1, 0, so the acc * l term vanishes in the last round.
            acc += (mixed << (spread & 0x1f)) + acc * l;
        }
        int folded = spread ^ Integer.rotateLeft(mixed, seed & 0x1f);
        state = seed + folded - (folded - acc);
    }
    // The chain runs min(length, 64) rounds before this fold.
    return Integer.rotateLeft(acc, 2) - state ^ mixed;
}


// Mix up to 32 integers into an array of the same length
public int[] mixInts(int[] values) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int acc = 363062634;
    int state = reverse ^ 0x15a3e56a;
    // A null array gives an empty result; the output has min(length, 32) entries.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] mixed = new int[n];
    for (int idx = 0; idx < n; idx++) {
        int value = values[idx];
        int spread = acc - (mix - value ^ (acc + state) * 317);
        // The multiplication wraps before masking; the low two bits pick the branch.
        switch ((spread + spread) * 593 & 3) {
            case 0:
                spread -= mix * mix ^ ((spread | mix) ^ spread & 0x72);
                break;
            case 1:
                state += Integer.reverseBytes(state) ^ state;
                break;
            case 2:
                spread += (mix + state) * 857 ^ state + state;
                break;
            default:
                state -= (mix | spread) ^ mix & 0x12b;
        }
        for (int r = 0; r < 4; r++) {
            spread -= mix + spread;
        }
        mix = spread - state;
        // state ^= value ^ state sets state to the current element.
        state ^= value ^ state;
        acc = spread ^ Integer.lowestOneBit(mix) ^ (state ^ mix);
        // Each output slot depends on its own element and on every earlier one through mix, state
        // and acc.
        mixed[idx] = Integer.rotateLeft(acc, 8) ^ mix ^ state;
    }
    return mixed;
}


// Hash up to a 16x16 corner of a matrix, reading each row from its end
public long hashMatrixReversed(int[][] matrix) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363061908;
    int state = bitCount ^ 0x15a3e294;
    // A null matrix gives 0 rows and returns the fold of the initial accumulators.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
        int[] row = matrix[i];
        if (row != null) {
            int size = Math.min(row.length, 16);
            for (int j = 0; j < size; j++) {
                // Reads the first min(length, 16) columns from right to left, not the last 16
                // columns of a longer row.
                int cell = matrix[i][size - 1 - j];
                // The shift comes before & 3, so the branch is chosen by two bits of mix taken at
                // acc's rotation offset.
                switch (mix >> (acc & 0x1f) & 3) {
                    case 0:
                        state ^= Integer.highestOneBit(acc) ^ mix;
                        break;
                    case 1:
                        acc ^= state;
                        break;
                    case 2:
                        acc ^= (acc + mix) * 745 - (state - seed);
                        break;
                    default:
                        mix -= (mix >>> (seed & 0x1f)) + (state << (seed & 0x1f));
                }
                int t = acc ^ Integer.rotateRight(acc, acc & 0x1f) - ((acc | mix) ^ acc & 0x250);
                acc = t - (mix >>> (t & 0x1f));
                // The cell enters only as a rotation amount, its low five bits, so cells 3 and 35
                // rotate mix the same way.
                int spread = Integer.rotateRight(mix, cell & 0x1f) + mix * state;
                mix = (Integer.bitCount(state) ^ spread) + (state ^ acc);
            }
        }
    }
    // The high word is (rotateLeft(acc, 15) - state) ^ mix and the low word is acc, zero-extended.
    return (long) (Integer.rotateLeft(acc, 15) - state ^ mix) << 32 ^ acc & 0xffffffffL;
}


// Generate running XOR-combined hash values for up to 32 integers
public long[] xorAccumulate(int[] values) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int acc = 363062090;
    int state = swapped ^ 0x15a3e34a;
    // A null array gives an empty result; at most 32 values are used.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[n];
    long folded = 0L;
    for (int idx = 0; idx < n; idx++) {
        int value = values[idx];
        // The product wraps in 32 bits before the low two bits pick a branch.
        switch ((acc + acc) * 189 & 3) {
            case 0:
                mix += ((acc | state) ^ acc & 0x2b6) - acc * value;
                break;
            case 1:
                mix = mix - seed ^ state - value;
                break;
            case 2:
                mix -= (mix ^ state) + Integer.rotateRight(mix, seed & 0x1f);
                break;
            case 3:
                mix -= state * value + ((mix | mix) ^ mix & 0x67);
                break;
            default:
                acc += (mix ^ value) + ((state | value) ^ state & 0x27b);
        }
        int current = seed;
        mix += acc - current;
        int spread = (current ^ state) + (acc + acc) * 505;
        // value's low five bits choose the rotation of spread.
        acc = spread - ((state + value) * 143 ^ Integer.rotateLeft(spread, value & 0x1f));
        for (int r = 0; r < 4; r++) {
            acc += seed ^ mix;
            mix -= (state >>> (state & 0x1f)) + mix * state;
        }
        // folded is a running XOR, so each slot holds the XOR of all per-element longs so far:
        // per-element values a and b give [a, a ^ b]. & and << bind tighter than ^, so the low
        // word is acc and the high word is the shifted mix.
        folded ^= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 4) + state ^ mix) << 32;
        result[idx] = folded;
    }
    return result;
}


// Mix two integers with the seed through a short loop
public int mixPair(int first, int second) {
    int mixed = second ^ first ^ seed;
    // The two constant XORs cancel, so state is reverse(mixed) ^ mixed.
    int state = Integer.reverse(mixed) ^ 0x15a3e574 ^ mixed ^ 0x15a3e574;
    int masked = (mixed | state) ^ mixed & 0x2ec;
    int spread = masked + masked * mixed;
    for (int r = 0; r < 4; r++) {
        // The branch depends on whether mixed | spread, with bits 0xad of mixed flipped, equals
        // mixed.
        if (((mixed | spread) ^ mixed & 0xad) == mixed) {
            mixed -= spread - mixed ^ Integer.rotateLeft(mixed, spread & 0x1f);
        } else {
            mixed = (spread + spread) * 375;
        }
    }
    // The low five bits of first set the final rotation of state.
    int shift = first & 0x1f;
    Integer.rotateRight(spread, shift);
    // Precedence: rotateLeft(state, 12) - spread is computed first, then the three terms are
    // XORed.
    return Integer.rotateRight(state, shift) ^ spread << (state & 0x1f) ^ Integer.rotateLeft(state, 12) - spread;
}


// Scale up to 32 values by factors derived from their bit patterns (alternate mixing)
public double[] scaleDoubles(double[] values) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int acc = 363062516;
    int state = swapped ^ 0x15a3e4f4;
    // Same length rule as hashDoubles: min(length, 32), and 0 for null.
    int n = (values != null) ? Math.min(values.length, 32) : 0;
    double[] scaled = new double[n];
    for (int j = 0; j < n; j++) {
        // As in hashDoubles, only the low 32 bits of the double's bit pattern are mixed.
        int bits = (int) Double.doubleToLongBits(values[j]);
        int spread = state ^ (acc + acc) * 545 - (state << (state & 0x1f));
        state = spread - (((spread | acc) ^ spread & 0x7a) + (spread + spread) * 697);
        if ((acc ^ mix) >= mix) {
            acc = (acc + state) * 409;
        } else {
            state -= (state + 1) * 563;
        }
        int folded = acc - (mix ^ state);
        acc = folded ^ (Integer.highestOneBit(mix) ^ folded) - ((seed | folded) ^ folded & 0x13d);
        // mix += bits ^ mix adds the element's bits, XORed with mix, into mix, so later factors
        // depend on earlier elements.
        mix += bits ^ mix;
        // Same factor range as hashDoubles, 1..128 over |state|+1, with rotation 22 instead of 10.
        scaled[j] = values[j] * (((Integer.rotateLeft(acc, 22) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
    }
    return scaled;
}


// Fold an integer with the seed
public int foldInt(int n) {
    int mixed = seed ^ n;
    int state = Integer.bitCount(mixed) ^ 0x15a3e347;
    int acc = 363062087 - (Integer.reverse(state) ^ state);
    int spread = state + (state + mixed);
    // n's low five bits set both the comparison shift and the final left shift of folded.
    int shift = n & 0x1f;
    int folded;
    // Signed shift and comparison: a negative acc stays negative when shifted.
    if (acc >> shift > n) {
        folded = mixed + (acc * spread ^ (spread ^ acc));
        acc -= spread - spread;
    } else {
        folded = mixed + ((n | acc) ^ acc & 0x2d2 ^ ((seed | spread) ^ spread & 0x238));
    }
    int result = folded + (folded << shift);
    // spread * spread wraps in 32 bits.
    int square = spread * spread;
    // acc ^ acc cancels, so top is highestOneBit(seed): 0 when seed is 0, Integer.MIN_VALUE when
    // seed is negative.
    int top = Integer.highestOneBit(seed) ^ acc ^ acc;
    for (int r = 0; r < 3; r++) {
        result = (top | top) ^ top & 0x366;
        // Each round triples square, so after three rounds it is 27 * spread * spread, with
        // wraparound.
        square += square + square;
    }
    return Integer.rotateLeft(top, 21) + square ^ result;
}


// Hash up to 64 characters of a string, keyed by an integer (alternate mixing)
public int hashStringKeyed(String input, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 363062452;
    int state = reverse ^ 0x15a3e4b4;
    // Null input behaves as the empty string; only the first 64 characters are read.
    String str = (input != null) ? input : "";
    int len = Math.min(str.length(), 64);
    for (int pos = 0; pos < len; pos++) {
        char ch = str.charAt(pos);
        int current = seed;
        int spread = acc + (acc + mixed - (acc ^ current));
        state ^= current * spread;
        // The low two bits of lowestOneBit(spread) ^ mixed choose one of four updates; case 1
        // leaves state and mixed as they are.
        switch ((Integer.lowestOneBit(spread) ^ mixed) & 3) {
            case 0: {
                // The character enters only here, as a rotation amount from its low five bits, and
                // only when case 0 is taken.
                int rotated = Integer.rotateLeft(mixed, ch & 0x1f);
                state -= Integer.highestOneBit(spread) ^ state ^ rotated;
                break;
            }
            case 1:
                break;
            case 2:
                state = state - spread - (state << (seed & 0x1f));
                break;
            case 3:
                mixed += state >>> (seed & 0x1f) ^ state - seed;
                break;
            default:
                mixed ^= state;
        }
        int swapped = Integer.reverseBytes(seed) ^ state;
        int base = seed;
        // acc is rebuilt from state each character rather than accumulated.
        acc = state - base;
        mixed = state - (mixed + (swapped - (mixed >> (base & 0x1f)))) - base * acc;
        for (int r = 2; r > 0; r--) {
            // Signed comparison; r counts down 2 then 1, and only the else branch uses it.
            if (state >> (state & 0x1f) >= acc) {
                mixed -= (acc + state) * 419 + mixed * mixed;
            } else {
                state += r;
            }
        }
    }
    return Integer.rotateLeft(acc, 4) + state ^ mixed;
}


// Mix an integer after passing it through an IntMixer
public int twistInt(int n) {
    // A new IntMixer is created on each call, and its mix result replaces n in all later steps.
    int twisted = new IntMixer().mix(n);
    int mixed = seed ^ twisted;
    int bitCount = Integer.bitCount(mixed);
    // bitCount cancels out, so state equals 0x15a3e538 ^ twisted.
    int state = bitCount ^ (bitCount ^ 0x15a3e538 ^ twisted);
    int spread = (363062584 - (Integer.rotateRight(363062584, seed & 0x1f) + (Integer.lowestOneBit(mixed) ^ 0x15a3e538))
            | mixed) ^ mixed & 0x27c ^ Integer.rotateRight(mixed, mixed & 0x1f);
    int reversed = Integer.reverse(spread) ^ state;
    int current = seed;
    int folded = spread - (reversed - (state - current));
    // Subtraction binds tighter than ^, so the masked and added term, minus (current + mixed) *
    // 777, is rotated by 6 and then XORed with mixed and state.
    return Integer.rotateLeft(((folded | current) ^ folded & 0xc2 ^ folded + twisted) - (current + mixed) * 777, 6) ^ mixed ^ state;
}


// Count occurrences of each trimmed string with a hash suffix (third mixing variant)
public Map<String, Integer> countKeyedStrings(String[] keys) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363062044;
    int state = bitCount ^ 0x15a3e31c;
    // A null array gives an empty map; at most 32 keys are counted.
    int len = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
        int h = (keys[idx] != null) ? keys[idx].hashCode() : 0;
        int spread = mix - ((state + (mix - h - (mix - acc)) + h) * 87 ^ (acc + mix) * 729);
        state = (Integer.reverseBytes(h) ^ spread) - (spread << (acc & 0x1f));
        int folded = spread + Integer.rotateRight(state, seed & 0x1f);
        acc = acc + ((acc ^ folded) + folded * state) + (folded - state);
        // state ^ state cancels, so mix becomes folded minus the bit count of acc.
        mix = folded - (Integer.bitCount(acc) ^ state ^ state);
        // Same suffix scheme as countHashedStrings, with rotation 13 and this method's
        // accumulators.
        String keyStr = (keys[idx] != null ? keys[idx].trim() : "") + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ mix ^ state) & 0x1f);
        Integer count = counts.get(keyStr);
        int cnt = (count == null) ? 1 : 1 + count;
        counts.put(keyStr, cnt);
    }
    return counts;
}


// Return the last index whose mixed state matches the target, or -1
public int findIndex(int[] values, int target) {
    int mixed = seed ^ target;
    int state = 0x15a3e388 ^ Integer.bitCount(mixed);
    // A null array gives -1; only the first 32 positions are checked.
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
        int value = values[i];
        int product = seed * state;
        for (int r = 0; r < 2; r++) {
            // Signed comparison of seed ^ product against product.
            if ((seed ^ product) > product) {
                mixed ^= (product >> (product & 0x1f)) - product * product;
            } else {
                mixed -= Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(state, product & 0x1f);
            }
        }
        // mixed is carried into the next position, so the value compared at index i depends on i.
        mixed = (mixed ^ Integer.bitCount(seed) ^ (mixed ^ state)) + (product * product - (seed + product) * 443);
        // A later match overwrites an earlier one, so the last matching index is returned.
        if ((Integer.rotateLeft(product, 6) ^ mixed ^ state) == target) {
            found = i;
        }
    }
    return found;
}


// Mix up to 32 bytes into a new byte array, keyed by an integer
public byte[] mixBytes(byte[] keys, int multiplier) {
    int mixed = multiplier ^ seed;
    int swapped = Integer.reverseBytes(mixed);
    int acc = 363062739;
    int state = swapped ^ 0x15a3e5d3;
    // The result has min(length, 32) bytes, or 0 for null.
    byte[] results = new byte[(keys == null) ? 0 : Math.min(keys.length, 32)];
    for (int i = 0; i < results.length; i++) {
        byte key = keys[i];
        int shift = acc & 0x1f;
        // The shift comes before & 3. Any shift of 2 or more clears the low two bits, so case 0 is
        // taken: shift 5 always selects case 0.
        switch (mixed << shift & 3) {
            case 0:
                state -= seed + acc ^ acc + seed;
                break;
            case 1:
                acc ^= (acc >>> shift) - (acc + acc);
                break;
            default:
                acc += (state + mixed) * 295;
        }
        int spread = mixed + ((seed + mixed) * 215 + Integer.rotateRight(state, mixed & 0x1f));
        int rotated = Integer.rotateRight(spread, acc & 0x1f);
        int current = seed;
        int folded = spread ^ (rotated ^ (state + current) * 943);
        acc ^= ((state | current) ^ state & 0x56) + folded * acc;
        mixed = folded - (folded + folded ^ ((acc | folded) ^ acc & 0x37));
        // The cast keeps only the low 8 bits of the mixed int.
        results[i] = (byte) (Integer.rotateLeft(acc, 28) - state ^ mixed);
    }
    return results;
}


// Fold up to 64 characters of a string into a hash keyed by an integer (alternate mixing)
public int foldStringHash(String input, int key) {
    int mixed = key ^ seed;
    int swapped = Integer.reverseBytes(mixed);
    int acc = 363062039;
    int state = swapped ^ 0x15a3e317;
    String str = (input != null) ? input : "";
    // Null input is treated as empty; characters past 64 are ignored.
    int len = Math.min(str.length(), 64);
    for (int j = 0; j < len; j++) {
        char c = str.charAt(j);
        mixed ^= (mixed + mixed) * 123 ^ Integer.rotateRight(state, state & 0x1f);
        // The character enters through the masked OR, so its low bits help choose among the four
        // updates.
        switch (((acc | c) ^ acc & 0x7c) & 3) {
            case 0:
                acc += Integer.lowestOneBit(seed) ^ acc ^ (mixed ^ acc);
                break;
            case 1:
                mixed ^= acc * state;
                break;
            case 2:
                mixed = acc * state;
                break;
            default:
                state = (state >>> (mixed & 0x1f)) - (c + acc) * 273;
        }
        int spread = state + mixed ^ acc;
        acc = spread + (spread + spread);
        int d = state - Integer.rotateLeft(state, acc & 0x1f);
        for (int k2 = 2; k2 > 0; k2--) {
            // Precedence: d minus the bracketed term is computed first, then XORed with acc >>
            // (mixed & 0x1f).
            d = d - ((mixed + mixed) * 437 ^ mixed - seed) ^ acc >> (mixed & 0x1f);
        }
        state = Integer.rotateLeft(mixed, d & 0x1f);
    }
    // The return folds all three accumulators; an empty string returns the fold of the initial
    // values.
    return Integer.rotateLeft(acc, 1) - state ^ mixed;
}


// Convert up to 64 characters (read from the end) into printable ASCII characters
public String toPrintable(String input) {
    int mix = seed;
    Integer.reverse(mix);
    // Null input gives an empty string; the output length is min(length, 64).
    String str = (input != null) ? input : "";
    int k = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    int acc = 363062203;
    for (int i = 0; i < k; i++) {
        // Characters are read from position k-1 down to 0, so the output follows the reversed
        // input.
        char ch = str.charAt(k - 1 - i);
        int spread = (mix + acc) * 867;
        for (int r = 2; r >= 0; r--) {
            acc += spread + acc ^ spread >>> (acc & 0x1f);
            spread = (spread + r) * 979 + (mix ^ mix);
        }
        int current = seed;
        int folded = spread - spread * current - (current ^ acc);
        // int comparison of mix + ch against acc; the char is widened to int.
        if (mix + ch > acc) {
            int masked = acc - acc + ((ch | acc) ^ acc & 0x305);
            folded = masked + (Integer.rotateRight(acc, mix & 0x1f) - (mix ^ masked));
        } else {
            mix -= Integer.highestOneBit(acc) ^ folded;
        }
        // & 0x3f gives 0..63 and + 32 shifts it to 32..95, so every output character lies between
        // ' ' and '_'.
        sb.append((char) (((Integer.rotateLeft(acc, 30) ^ mix ^ folded) & 0x3f) + 32));
    }
    return sb.toString();
}


// Generate running differences of mixed 64-bit values for up to 32 integers
public long[] accumulateLongs(int[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363062129;
    int state = bitCount ^ 0x15a3e371;
    // A null array gives an empty result; at most 32 values are used.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] results = new long[n];
    long sum = 0L;
    
    for (int i = 0; i < n; i++) {
        int value = values[i];
        for (int j = 3; j >= 0; j--) {
            int shift = j & 0x1f;
            if (Integer.rotateLeft(mix, shift) != state) {
                state ^= Integer.lowestOneBit(acc) ^ mix ^ (mix ^ value);
            } else {
                state -= (acc >>> shift) - acc * j;
            }
        }
        // All four parts are taken from the state before the loop below starts updating it.
        int[] parts = {mix - state, mix + state, state >> (mix & 0x1f), mix ^ Integer.reverseBytes(state)};
        for (int j = 0; j < 4; j++) {
            state = (state ^ parts[j]) - (seed ^ mix);
        }
        state = state - (mix - state) + (value + mix) * 37;
        mix = mix >>> (acc & 0x1f) ^ acc * acc;
        acc -= seed * acc;
        // sum is subtracted from, so each slot holds the negated running total of the per-element
        // longs, with 64-bit wraparound.
        sum -= (long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
        results[i] = sum;
    }
    return results;
}


// Mix an integer with the seed through a single conditional round
public int generateTail(int key) {
    int mixed = seed ^ key;
    Integer.reverseBytes(mixed);
    // When seed & 0x1f is 0 the rotation is a no-op, and acc starts at 0.
    int acc = 363062210 - Integer.rotateLeft(363062210, seed & 0x1f);
    // (mixed | mixed) ^ mixed & 0xde is mixed with bits 0xde cleared.
    int state = (0x15a3e3c2 ^ key) + ((mixed | mixed) ^ mixed & 0xde);
    // Same idiom with mask 0x25a: the first branch runs only when mixed, with those bits cleared,
    // equals 26.
    if (((mixed | mixed) ^ mixed & 0x25a) == 26) {
        state += state + acc ^ acc >>> (key & 0x1f);
    } else {
        mixed -= Integer.rotateRight(mixed, state & 0x1f);
    }
    // The result folds acc, mixed and state, all derived from key and seed.
    return Integer.rotateLeft(acc - ((acc << (seed & 0x1f)) + (Integer.bitCount(acc) ^ mixed)), 20) ^ mixed ^ state;
}


// Return the last index whose mixed state matches the value, or -1
public int indexOfValue(int[] values, int value) {
    int mixed = seed ^ value;
    int state = 0x15a3e5d5 ^ Integer.reverse(mixed);
    // A null array gives -1; at most 32 entries are checked.
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int n = -1;
    for (int i = 0; i < len; i++) {
        int val = values[i];
        mixed -= state + state;
        int masked = state & 0x1d2 ^ (state | mixed);
        int folded = (masked | mixed) ^ masked & 0x1bb;
        // The element enters only as a shift amount: its low five bits rotate mixed and masked.
        int shift = val & 0x1f;
        state = (folded & 0x32c ^ (folded | masked)) + Integer.rotateLeft(mixed, shift);
        for (int j = 0; j < 3; j++) {
            int spread = state - (mixed * state - Integer.rotateLeft(masked, shift));
            state = spread + ((masked | masked) ^ masked & 0x66 ^ Integer.rotateRight(spread, seed & 0x1f));
        }
        // Later matches overwrite earlier ones, so the last matching index is returned.
        if ((Integer.rotateLeft(masked, 14) - state ^ mixed) == value) {
            n = i;
        }
    }
    return n;
}


// Bucket up to 32 integers (taken in reverse order) into 10 hash buckets
public Map<Integer, List<Integer>> bucketByMod(int[] values) {
    int mix = seed;
    int state = Integer.reverse(mix) ^ 0x15a3e570;
    // idx is the number of values used, at most 32.
    int idx = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int j = 0; j < idx; j++) {
        // Values are read from the end backwards.
        int value = values[idx - 1 - j];
        int spread = mix + (state - value ^ Integer.rotateLeft(state, value & 0x1f));
        Integer.rotateRight(363062640, 16);
        for (int f = 0; f < 4; f++) {
            spread = ((spread | 0x15a3e570) ^ 0x50) + (seed + spread);
        }
        int folded = spread + (363062640 >> (seed & 0x1f)) ^ (state + 363062640 ^ 363062640 + value);
        // state drops by a fixed amount per element, wrapping in 32 bits.
        state -= 1514246400;
        mix = folded ^ state * folded;
        for (int m = 4; m > 0; m--) {
            int shift = mix & 0x1f;
            if (Integer.rotateRight(363062640, shift) == state) {
                state -= seed + 363062640 - Integer.rotateRight(363062640, shift);
            } else {
                mix += 363062640 * m - (Integer.bitCount(state) ^ mix);
            }
        }
        // Clearing the sign bit makes % 10 give keys 0..9.
        int mod = ((Integer.rotateLeft(363062640, 23) ^ mix ^ state) & 0x7fffffff) % 10;
        List<Integer> bucketList = buckets.get(mod);
        if (bucketList == null) {
            bucketList = new ArrayList<>();
            buckets.put(mod, bucketList);
        }
        // Lists store value XOR state, and the TreeMap keeps keys in ascending order.
        bucketList.add(value ^ state);
    }
    return buckets;
}


// Split up to 64 characters of a string into hash-determined pieces
public List<String> splitString(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363062141;
    int state = bitCount ^ 0x15a3e37d;
    
    String str = input != null ? input : "";
    // Null input is treated as empty; at most 64 characters are split.
    int len = Math.min(str.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int t = 0; t < len; t++) {
        char ch = str.charAt(t);
        state += mix * state - Integer.rotateRight(acc, ch & 0x1f);
        // state ^ state is 0, so mix becomes mix ^ (acc ^ state) - (acc >>> seed bits) under the
        // usual precedence.
        mix = mix + (state ^ state) ^ (acc ^ state) - (acc >>> (seed & 0x1f));
        for (int r = 3; r >= 0; r--) {
            mix += state + acc;
            state += (mix >> (r & 0x1f)) + (mix ^ r);
        }
        for (int r = 0; r < 3; r++) {
            if (Integer.rotateRight(acc, seed & 0x1f) <= mix) {
                // state ^ state sets acc to 0.
                acc = state ^ state;
            } else {
                acc ^= (mix | acc) ^ mix & 0x130;
            }
        }
        current.append(ch);
        // The split test looks at bit 2 (value 4), not the low two bits: a piece ends after this
        // character when that bit is 0.
        if (((Integer.rotateLeft(acc, 28) ^ mix ^ state) & 4) == 0) {
            words.add(current.toString());
            current = new StringBuilder();
        }
    }
    // The remaining characters form the final piece, so joining all pieces gives back the first
    // min(length, 64) characters.
    if (current.length() > 0) {
        words.add(current.toString());
    }
    return words;
}


// Encode up to 64 characters (read from the end) as printable ASCII characters
public String encodePrintable(String input) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 363062233;
    int state = bitCount ^ 0x15a3e3d9;
    String str = (input != null) ? input : "";
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
        // Characters are read from the end of the capped string backwards.
        char ch = str.charAt(len - 1 - pos);
        int shift = ch & 0x1f;
        int rotated = Integer.rotateRight(acc, shift);
        for (int r = 0; r < 2; r++) {
            int current = seed;
            mix = (current + rotated) * 675 ^ state + current;
            rotated -= state ^ mix;
        }
        state = Integer.reverseBytes(mix) ^ rotated
                ^ Integer.rotateRight(rotated, (rotated + ch) * 975 - (rotated - state) & 0x1f);
        // mix ^ mix sets acc to 0. The switch below then reduces to seed & 3, so every character
        // of a call takes the same branch.
        acc = mix ^ mix;
        switch (((seed | acc) ^ acc & 0x23d) & 3) {
            case 0:
                acc += mix - acc;
                break;
            case 1:
                state -= state >>> shift;
                break;
            default:
                acc += acc - acc + (ch ^ acc);
        }
        mix -= mix - mix;
        // The output character lies in 32..95, as in toPrintable.
        sb.append((char) (((Integer.rotateLeft(acc, 5) - state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
}


// Spread an integer over the seed through two fixed loops
public int spreadInt(int n) {
    int mixed = n ^ seed;
    int state = Integer.reverseBytes(mixed) ^ 0x15a3e368;
    int folded = 0x15a3e368 ^ (state ^ mixed);
    // (seed | mixed) ^ mixed & 0x260 parses as (seed | mixed) ^ (mixed & 0x260).
    int spread = folded + ((seed | mixed) ^ mixed & 0x260 ^ Integer.rotateLeft(state, folded & 0x1f));
    int acc = spread + (seed + spread - (mixed + state) * 677);
    for (int r = 0; r < 4; r++) {
        // acc is fixed during these four rounds, so state changes only through its own value and
        // mixed.
        state = state - (mixed ^ state) + acc;
    }
    for (int r = 0; r < 2; r++) {
        mixed ^= (seed + acc) * 509;
    }
    return mixed ^ Integer.rotateLeft(acc, 17) ^ state;
}


// Transform up to 32 bytes into a new byte array, keyed by an integer
public byte[] transformBytes(byte[] input, int multiplier) {
    int mixed = multiplier ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 363062594;
    int state = reverse ^ 0x15a3e542;
    // A null array gives an empty result; at most 32 bytes are transformed.
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] output = new byte[n];
    
    for (int i = 0; i < n; i++) {
        byte k = input[i];
        Integer.reverse(seed);
        for (int r = 0; r < 3; r++) {
            state = (state ^ mixed) + Integer.rotateLeft(state, state & 0x1f);
        }
        int spread = acc ^ (seed ^ acc);
        // The byte is sign-extended before reverseBytes: -1 stays 0xFFFFFFFF, while 1 becomes
        // 0x01000000.
        state -= (Integer.reverseBytes(k) ^ state) + (mixed ^ mixed);
        int sum = state + spread;
        // The low two bits of state + spread pick how spread or mixed is updated.
        switch (sum & 3) {
            case 0:
                spread += (state + state) * 489 ^ mixed * state;
                break;
            case 1:
                mixed -= ((state | mixed) ^ state & 0x3c2) - sum * 289;
                break;
            default:
                spread = mixed * k;
        }
        acc = (seed + mixed) * 805 - spread * mixed;
        // For a negative byte, highestOneBit returns Integer.MIN_VALUE, which flips the sign bit
        // of the XOR term.
        mixed ^= Integer.highestOneBit(k) ^ state;
        // Only the low 8 bits of the folded int are kept.
        output[i] = (byte) (Integer.rotateLeft(acc, 14) + state ^ mixed);
    }
    return output;
}


// Finalize an integer with the seed through a short countdown loop
public int finalizeInt(int x) {
    int mixed = seed ^ x;
    int state = Integer.reverseBytes(mixed) ^ 0x15a3e5a4;
    // The addition and multiplication wrap before & 3 selects one of four branches.
    switch ((state + 363062692) * 83 & 3) {
        case 0:
            mixed -= mixed << (x & 0x1f);
            break;
        case 1:
            state = Integer.rotateRight(state, mixed & 0x1f);
            break;
        case 2:
            // state ^= state ^ mixed sets state to mixed.
            state ^= state ^ mixed;
            break;
        default:
            mixed += state - seed ^ (mixed ^ x);
    }
    int b = state + mixed ^ 0x15a3e424;
    int a = (Integer.lowestOneBit(seed) ^ 0x15a3e5a4) + (363062692 + b);
    int c = mixed - ((x + mixed) * 407 ^ b - b);
    // k takes 2, 1, 0 and c is reassigned each round, so c ends at a * 0 = 0 and the final shift
    // by c & 0x1f is zero.
    for (int k = 2; k >= 0; k--) {
        a -= b * a;
        c = a * k;
    }
    return Integer.rotateLeft(a - (b << (c & 0x1f)), 26) + b ^ c;
}


}
