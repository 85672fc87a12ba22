/*
 * Turns strings, arrays, maps and counts into scrambled strings, token splits, keyed counts,
 * buckets, sorted arrays and packed 64-bit values by running each input through a loop of XORs,
 * shifts, rotations and wrapping int arithmetic. Every method starts its locals from the public
 * seed field and only reads it, so each result depends only on seed and the arguments, and calls
 * can come in any order; changing seed changes every output. Inputs are capped at 64 string chars,
 * 32 array elements or 64 generated items. Null strings, arrays and maps are treated as empty. One
 * method also calls an external Mixer helper.
 */
package app.hash25;

import mixer.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state; seed is the only mutable field and no method here assigns it, so one
 * instance gives repeatable results until a caller sets seed.
 */
public final class HashMixer8 {

    /* =========================================================
     * seed + salt
     * ========================================================= */
    public int seed = 628693;
    public final long salt;

    public HashMixer8() {
        salt = 986742077L;
    }

    /* =========================================================
     * string ops
     * ========================================================= */

    // 1. mixString
    public String mixString(String s) {
        // Emits one char per input char, in input order; state, h and k carry over between chars,
        // so each output char depends on every earlier char.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 986742512;
        int k = reverse ^ 0x3AD07EF0;
        if (s == null) s = "";
        // Only the first 64 chars are mixed: a 100-char input gives a 64-char result, and null or
        // empty input gives "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (state - seed ^ k - state);
            int shift = state & 31;
            // Java precedence makes this (k - (t >> (t & 31))) ^ (state >>> shift): + and - bind
            // tighter than shifts, shifts tighter than &, & tighter than ^. The same rule reads (x
            // | h) ^ h & M elsewhere as (x | h) ^ (h & M).
            k = k - (t >> (t & 31)) ^ state >>> shift;
            Integer.lowestOneBit(k);
            Integer.rotateRight(state, k & 31);
            for (int j = 0; j < 2; j++) {
                t ^= Integer.bitCount(t) ^ state;
            }
            for (int j = 4; j > 0; j--) {
                int u = k << shift;
                h = u ^ Integer.rotateRight(u, j & 31) - (state + j);
            }
            // The char enters the mix only here, through c & 31 as a rotation distance, so 'A'
            // (65) and 'a' (97), both 1 after masking, drive this step the same way.
            state = Integer.rotateLeft(state, c & 31) - ((state | h) ^ h & 0x1BB);
            // Keeping 6 bits and adding 32 puts every output char in 32..95, from space to
            // underscore; a masked value of 33 gives 65, which is 'A'.
            char mixed = (char) (32 + ((Integer.rotateLeft(h, 19) ^ state ^ k) & 63));
            sb.append(mixed);
        }
        return sb.toString();
    }

    // 2. transformText
    public String transformText(String s) {
        // Reads the capped input from last char to first, so output char 0 comes from input char n
        // - 1.
        int state = seed;
        int h = 0x3AD08083 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h - h is 0, so this is state - rotateLeft(state, h & 31).
            int t = state + (h - h - Integer.rotateLeft(state, h & 31));
            h += (t >> (seed & 31)) - (Integer.lowestOneBit(t) ^ t);
            int j = 2;
            int shift;
            int r;
            do {
                shift = h & 31;
                // The body runs for j = 2 and then j = 1, so after the loop shift = h & 31 and r =
                // h ^ 1.
                r = h ^ j;
            } while (--j > 0);
            state = t ^ (c + t ^ Integer.rotateLeft(r, shift));
            // Same 32..95 output range as mixString.
            char mixed = (char) (32 + ((Integer.rotateLeft(r, 19) - h ^ state) & 63));
            sb.append(mixed);
        }
        return sb.toString();
    }

    // 3. shiftText
    public String shiftText(String s) {
        // Walks the capped input backwards like transformText, but with its own starting constants
        // and update steps.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 986742643;
        int k = bitCount ^ 0x3AD07F73;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state - (state * k + (h + h) * 117);
            int shift = t & 31;
            h -= h << shift;
            int f = t ^ Integer.rotateLeft(h, shift) - (h - t) ^ ((seed | h) ^ h & 0x1B6);
            Integer.rotateRight(f, k & 31);
            for (int j = 0; j < 3; j++) {
                f ^= Integer.rotateRight(f, seed & 31);
            }
            // Integer.reverse on the widened char moves its 16 bits into bits 16..31, so the char
            // first reaches state in the high half.
            state = f + (f - h + (Integer.reverse(c) ^ k));
            char mixed = (char) (32 + ((Integer.rotateLeft(h, 13) - k ^ state) & 63));
            sb.append(mixed);
        }
        return sb.toString();
    }

    // 4. splitTokens
    public List<String> splitTokens(String s) {
        // Splits the first 64 chars, in order, into consecutive tokens; a char is always appended
        // before the split test, so no token is empty and joining the list rebuilds the capped
        // input exactly.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742603;
        int k = reverseBytes ^ 0x3AD07F4B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + ((state + state) * 867 ^ ((k | h) ^ k & 8));
            int u = t - (t << (k & 31));
            h = u + (u * c ^ k >> (state & 31));
            state = state - (state ^ k) + (h - k);
            for (int j = 0; j < 3; j++) {
                k ^= state;
            }
            for (int j = 0; j < 3; j++) {
                state = state - (h + k) - (seed ^ k);
            }
            cur.append(c);
            // Tests bit 2 of the mixed value; 0 closes the token after this char. For "abc" with a
            // 0 only after 'b', the result is ["ab", "c"].
            int signal = (Integer.rotateLeft(h, 5) ^ state ^ k) & 4;
            if (signal == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps the unfinished tail as a last token; empty or null input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 5. encodeChars
    public String encodeChars(String s) {
        // Walks the capped input backwards; each output char lands in 32..95.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 986742931;
        int k = bitCount ^ 0x3AD08093;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.reverseBytes(seed);
            // Runs twice, so state is multiplied by seed * seed with wrapping int overflow.
            for (int j = 0; j < 2; j++) {
                state *= seed;
            }
            state -= h + state - ((h | h) ^ h & 0x3C5);
            // The loop runs once, with j = 0, so the test compares state itself with k.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateLeft(state, j & 31) == k) {
                    h = Integer.rotateLeft(k, h & 31) + ((state | c) ^ state & 0xB5);
                } else {
                    int v = state + state;
                    k = v ^ v * 109;
                }
            }
            k = k - (h + state) + ((seed | h) ^ h & 0x1A7);
            char mixed = (char) (32 + ((Integer.rotateLeft(h, 14) + k ^ state) & 63));
            sb.append(mixed);
        }
        return sb.toString();
    }

    // 6. splitByBit
    public String[] splitByBit(String s) {
        // Splits like splitTokens, but ends a token on bit 0 of a different mix and returns an
        // array.
        int state = seed;
        int h = 0x3AD07DB0 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state -= (h + ch) * 289;
            int t = (state + state) * 269;
            for (int j = 0; j < 2; j++) {
                // state - state is 0, so the first branch XORs state with -(highestOneBit(state) ^
                // state); the else branch adds t ^ t, which is 0, leaving state as it was.
                if ((state ^ t) >= t) {
                    state ^= state - state - (Integer.highestOneBit(state) ^ state);
                } else {
                    state += t ^ t;
                }
            }
            int u = t + ((Integer.highestOneBit(t) ^ t) + (t << (ch & 31)));
            cur.append(ch);
            int bit = (Integer.rotateLeft(u, 29) ^ state ^ h) & 1;
            if (bit == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is sized exactly to the token count, so empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // 7. hashString
    public int hashString(String s, int init) {
        // init is XORed into the starting state, so the same string hashes differently for each
        // init; an empty string returns a value built only from init, seed and the start
        // constants.
        int state = init ^ seed;
        int bitCount = Integer.bitCount(state);
        int h = 986742086;
        int k = bitCount ^ 0x3AD07D46;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are consumed last to first.
            char c = s.charAt(n - 1 - i);
            // The selector is two low bits: 0 changes nothing, 1 adjusts k, and 2 and 3 both reach
            // default and rotate state.
            switch (((k | state) ^ k & 0x1F1) & 3) {
                case 0:
                    break;
                case 1:
                    k -= (h + h) * 471;
                    break;
                default:
                    state -= Integer.rotateLeft(state, k & 31);
                    break;
            }
            h = k * state ^ c;
            int t = (h + k) * 247;
            state = (t >> (h & 31)) - t * k;
        }
        return Integer.rotateLeft(h, 28) ^ state ^ k;
    }

    // 8. indexOfMatch
    public int indexOfMatch(int[] arr, int target) {
        // Seeds state with target and returns the last index i (below 32) whose mixed value equals
        // target, since later matches overwrite found; -1 means no match or null input.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int h = 986742311;
        int k = bitCount ^ 0x3AD07E27;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = k + (k + k);
            // Each element enters only through its highest set bit, so 5 and 6, both 4, feed the
            // same amount at a given step.
            h = seed * state + (h ^ Integer.highestOneBit(x));
            for (int j = 0; j < 2; j++) {
                int shift = state & 31;
                h ^= (h >>> shift) + (state ^ t);
                state += Integer.rotateLeft(t, shift) - (state ^ h);
            }
            k = Integer.rotateRight(h, t & 31) - (seed + h);
            int computed = Integer.rotateLeft(h, 25) ^ state ^ k;
            if (computed == target) found = i;
        }
        return found;
    }

    // 9. countTokens
    public Map<String, Integer> countTokens(String[] arr) {
        // Counts tokens under derived keys; the mix carries over, so the same token at two
        // positions can land under two keys.
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x3AD07DCA;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = arr[i];
            int z = (tok == null) ? 0 : tok.hashCode();
            for (int j = 2; j > 0; j--) {
                if (state << (seed & 31) >= j) {
                    state ^= seed ^ 0x3AD07DCA ^ ((0x3AD07DCA | z) ^ 0xA);
                } else {
                    h = state + state;
                }
            }
            state ^= state + h;
            for (int j = 0; j < 2; j++) {
                // h * h wraps on overflow, so a large h can give a negative square and take the
                // first branch.
                if (h * h < 14) {
                    state -= ((h | z) ^ h & 0xD) - (state >>> (seed & 31));
                } else {
                    state = Integer.reverse(h) ^ 0x3AD07DCA;
                }
            }
            int t = h - (state - seed ^ ((state | h) ^ state & 0x262));
            h = t ^ (t >> (seed & 31)) - (z + 986742218) * 743;
            // Trims the token; a null token becomes "" while still adding a suffix.
            String key = tok == null ? "" : tok.trim();
            // Appends the hex of a 5-bit value, 0..31, so one or two lowercase digits: "  ab "
            // with value 26 becomes "ab1a".
            key = key + Integer.toHexString((Integer.rotateLeft(986742218, 18) + h ^ state) & 31);
            Integer old = out.get(key);
            // LinkedHashMap keeps first-seen key order; a repeated key adds 1 to its stored count.
            out.put(key, (old == null ? 1 : old + 1));
        }
        return out;
    }

    // 10. countKeys
    public Map<String, Integer> countKeys(String[] arr) {
        // Uses the same key scheme as countTokens (trim plus 5-bit hex suffix, counts by
        // first-seen order) with its own mixing steps.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 986742531;
        int x = bitCount ^ 0x3AD07F03;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int z = (k == null) ? 0 : k.hashCode();
            int t = state - (h - x);
            int u = seed ^ t;
            int shift = x & 31;
            // Reads as x -= ((u + rotateRight(x, shift)) ^ seed ^ (x >> shift)), since + binds
            // tighter than >>, and >> tighter than ^.
            x -= u + Integer.rotateRight(x, shift) ^ seed ^ x >> shift;
            for (int j = 0; j < 2; j++) {
                // x | x is just x.
                int v = x | x;
                h = x << (t & 31) ^ (x & 0x58 ^ v);
                t = (v ^ x & 0x1D3) + (h << (h & 31));
            }
            state = (t >> (seed & 31)) + (z + h) * 903 + t;
            String key = arr[i] == null ? "" : arr[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(h, 21) + x ^ state) & 31);
            Integer old = out.get(key);
            out.put(key, (old == null ? 1 : old + 1));
        }
        return out;
    }

    // 11. bucketByModulo
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        // Groups derived values into 9 buckets keyed 0..8.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 986742667;
        int k = reverse ^ 0x3AD07F8B;
        int mod = 9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are taken from last to first.
            int x = arr[n - 1 - i];
            h -= (state | state) ^ state & 0x2B8;
            int t = state + h;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(h, t & 31) > t) {
                    h -= k - x + (seed + h) * 203;
                } else {
                    k -= seed + k;
                }
            }
            state = t - (h + x ^ Integer.rotateLeft(k, x & 31)) + (h >>> (seed & 31));
            int mixed = Integer.rotateLeft(h, 6) + k;
            // Masking with Integer.MAX_VALUE clears the sign bit so % never goes negative: -7
            // becomes 2147483641, whose remainder by 9 is 4.
            int idx = (mixed ^ state) & Integer.MAX_VALUE;
            int bucket = idx % mod;
            // TreeMap returns bucket keys ascending; a list is made only when its bucket is first
            // hit, so empty buckets never appear.
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            // Stores x ^ k with the current k, not the raw element.
            lst.add(x ^ k);
        }
        return buckets;
    }


    // 12. prefixMapKeys
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        // Builds a new map, leaving m unchanged; its keys come from the mix and its values are
        // copied through.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 986742350;
        int k = reverse ^ 0x3AD07E4E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a fresh empty map; a null prefix acts as "".
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String key = String.valueOf(e.getKey());
            int zk = key.hashCode();
            int t = k ^ state << (h & 31);
            h ^= Integer.rotateLeft(h, t & 31);
            state -= h << (seed & 31);
            for (int j = 0; j < 4; j++) {
                t = (t ^ (h ^ t ^ Integer.rotateLeft(state, state & 31))) + state + (h ^ state);
            }
            for (int j = 0; j < 2; j++) {
                state ^= state * zk;
                h -= seed + state;
            }
            k = (t ^ t) - Integer.rotateRight(t, state & 31);
            // The new key is prefix + key + the full hex of a 32-bit int: 1 to 8 lowercase digits
            // with no leading zeros, and 8 for a negative value.
            String s = (prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) - k ^ state));
            // Output order follows m's iteration; if two entries build the same key, the later put
            // replaces the earlier value.
            out.put(s, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 13. prefixMapValues
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        // Copies each value unchanged through String.valueOf and rewrites only the key, as prefix
        // + key + hex suffix.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 986742137;
        int k = bitCount ^ 0x3AD07D79;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int zk = key.hashCode();
            int t = state + Integer.rotateLeft(state, seed & 31);
            // k - k is 0, so the first branch runs whenever the key's hashCode is nonzero.
            if (k - k != zk) {
                k = k - (h ^ seed) ^ (h + t) * 741 - (seed ^ t);
            } else {
                h += Integer.rotateLeft(t, seed & 31);
            }
            for (int j = 0; j < 3; j++) {
                k += k >>> (seed & 31);
                t = (t | h) ^ h & 0x39A;
            }
            state = t - (h * k + (h + h)) + Integer.rotateLeft(h, h & 31);
            String mapKey = (prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) - k ^ state));
            String val = String.valueOf(e.getValue());
            out.put(mapKey, val);
        }
        return out;
    }


    /* =========================================================
     * array ops
     * ========================================================= */

    // 14. scrambleInts
    public int[] scrambleInts(int[] arr) {
        // Maps each of the first 32 elements to one mixed int at the same index; null input gives
        // an empty array.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742747;
        int k = reverseBytes ^ 0x3AD07FDB;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The selector is 0..3: 1 and 2 leave h and k alone, 3 folds state into h.
            switch ((state - x) & 3) {
                case 0:
                    Integer.rotateRight(h, x & 31);
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    h ^= (state | h) ^ h & 0x6E;
                    break;
                default:
                    k = (k & 0x27 ^ (seed | k)) + (state - seed);
                    break;
            }
            h -= (k ^ h) - Integer.rotateRight(h, h & 31);
            k ^= h - x - ((h | k) ^ h & 0x209);
            state = seed ^ k;
            int r = Integer.rotateLeft(h, 6) ^ state ^ k;
            // The output holds mixed values, not a permutation of the inputs.
            out[i] = r;
        }
        return out;
    }

    // 15. sortIntArray (insertion sort)
    public int[] sortIntArray(int[] arr, boolean descending) {
        // First turns each element into a mixed value, then sorts those values, so the result is
        // sorted mixed numbers, not the sorted input.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 986742922;
        int k = reverse ^ 0x3AD0808A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(h, k & 31) <= j) {
                    k = (state | state) ^ state & 0x3A2 ^ h * state;
                } else {
                    k += h;
                }
            }
            for (int j = 0; j < 3; j++) {
                if ((state ^ k) <= h) {
                    state += state ^ h;
                } else {
                    h += Integer.rotateRight(state, k & 31) - (state - k);
                }
            }
            k += (Integer.lowestOneBit(h) ^ h) + (x ^ state);
            h -= (state | state) ^ state & 0x42;
            state -= Integer.rotateRight(state, k & 31);
            int r = Integer.rotateLeft(h, 20) + k ^ state;
            out[i] = r;
        }
        // Insertion sort: shift larger values right, then drop keyVal into the gap. Ascending [3,
        // 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < out.length; i++) {
            int keyVal = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldSwap;
                if (descending) {
                    // Strict comparisons stop at equal values, so equal values keep their relative
                    // order.
                    shouldSwap = out[j] < keyVal;
                } else {
                    shouldSwap = out[j] > keyVal;
                }
                if (!shouldSwap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyVal;
        }
        return out;
    }

    // 16. selectionSortInts
    public int[] selectionSortInts(int[] arr, boolean descending) {
        // Mixes each element like the other array methods, then selection-sorts the mixed values.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742560;
        int k = reverseBytes ^ 0x3AD07F20;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = ((h | k) ^ h & 0x2CB) + (state ^ Integer.reverseBytes(x));
            h = t << (k & 31) ^ h;
            switch (((k | t) ^ k & 0x101) & 3) {
                case 0:
                    h = h + seed ^ t >>> (x & 31);
                    break;
                case 1:
                    k ^= (x + h) * 249 - (t << (seed & 31));
                    break;
                default:
                    t -= h * h;
                    break;
            }
            state = t - (k * t - Integer.rotateLeft(k, k & 31));
            int r = Integer.rotateLeft(h, 31) ^ state ^ k;
            out[i] = r;
        }
        // Each pass finds the smallest value (largest when descending) in out[i..] and swaps it
        // into i; descending [1, 3, 2] picks 3 first, then 2.
        for (int i = 0; i < out.length; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending) {
                    if (out[j] > out[bestIdx]) bestIdx = j;
                } else {
                    if (out[j] < out[bestIdx]) bestIdx = j;
                }
            }
            // When bestIdx equals i the swap leaves the array as is; swaps can reorder equal
            // values.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    // 17. insertionSortInts (insertion sort)
    public int[] insertionSortInts(int[] arr, boolean descending) {
        // Mixes each element with its own switch-driven steps, then applies the same insertion
        // sort as sortIntArray.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742975;
        int k = reverseBytes ^ 0x3AD080BF;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            state -= state ^ seed;
            int t = h ^ (h ^ state) - (state + state);
            switch (((state | t) ^ state & 0x2EA) & 3) {
                case 0:
                    t += t + state;
                    break;
                case 1:
                    // k ^ k is 0, so only the multiplied sum is kept.
                    state = (state + t) * 707 ^ (k ^ k);
                    break;
                case 2:
                    k += (state ^ x) - (t ^ seed);
                    break;
                case 3:
                    state += seed + k;
                    break;
                default:
                    state += (seed + t) * 209 + (Integer.bitCount(k) ^ t);
                    break;
            }
            // state - seed can wrap, so this is a signed compare on the wrapped difference.
            if (state - seed <= t) {
                k -= (k ^ t) + Integer.rotateRight(state, k & 31);
                state += ((seed | k) ^ k & 0x1E9) + (Integer.reverse(k) ^ k);
            } else {
                k -= t + k;
            }

            int u = t + (seed ^ k);
            h = u - ((u >>> (state & 31)) - (state + u) * 887);
            int r = Integer.rotateLeft(h, 20) ^ state ^ k;
            out[i] = r;
        }
        for (int i = 1; i < out.length; i++) {
            int keyVal = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldSwap;
                if (descending) {
                    shouldSwap = out[j] < keyVal;
                } else {
                    shouldSwap = out[j] > keyVal;
                }
                if (!shouldSwap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyVal;
        }
        return out;
    }

    // 18. mixIntWithHelper
    public int mixIntWithHelper(int v) {
        int[] parts = new int[4];
        // A new Mixer is made each call; its foldInt result th is the only path by which v reaches
        // the output.
        int th = new Mixer().foldInt(v);
        int state = seed ^ th;
        int h = Integer.reverse(state) ^ 0x3AD07F81;
        int k = h - (state << (h & 31));
        parts[0] = Integer.reverseBytes(th) ^ 0x3AD07F81;
        // parts[1] depends only on seed, so it is the same for every v.
        parts[1] = (seed + 986742657) * 231;
        parts[2] = Integer.rotateRight(state, 1);
        parts[3] = Integer.reverse(state) ^ k;
        for (int i = 0; i < 4; i++) {
            // Reads as k -= ((parts[i] | C) ^ 0x381), with C the literal shown; | binds looser
            // than ^, hence the parentheses.
            k -= (parts[i] | 0x3AD07F81) ^ 0x381;
        }
        return Integer.rotateLeft(th + state, 6) - (k ^ (0x3AD07F81 ^ state)) ^ state;
    }

    // 19. mixBytes
    public byte[] mixBytes(byte[] data, int start) {
        // start is XORed into the starting state, so the same bytes give different output for each
        // start.
        int state = start ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742677;
        int k = reverseBytes ^ 0x3AD07F95;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            state ^= (state << (seed & 31)) + ((seed | h) ^ h & 0x192);
            // b is sign-extended before reverseBytes: byte -1 becomes 0xFFFFFFFF, byte 1 becomes
            // 0x00000001.
            if ((Integer.reverseBytes(b) ^ k) != 4) {
                int t = k + (b * state ^ ((h | h) ^ h & 0x365));
                k = t - t ^ Integer.rotateLeft(state, state & 31);
            } else {
                state -= seed ^ h ^ h + seed;
            }
            int[] parts = new int[4];
            int u = k ^ seed * k;
            k = u - ((u + u) * 823 + (h ^ state));
            parts[0] = (k + state) * 759;
            parts[1] = state + state;
            parts[2] = k - state;
            parts[3] = h - k;
            for (int j = 0; j < 4; j++) {
                h = (h + k) * 255 ^ (Integer.lowestOneBit(parts[j]) ^ state);
            }
            int mixed = Integer.rotateLeft(h, 16) + k ^ state;
            // The cast keeps the low 8 bits: a mixed value of 0x1234 stores 0x34.
            out[i] = (byte) mixed;
        }
        return out;
    }

    // 20. hashInts
    public List<Long> hashInts(int n) {
        // n both seeds the mix and sets the count: negative n gives an empty list, n = 100 gives
        // 64 items.
        int state = seed ^ n;
        int h = 0x3AD07ED1 ^ Integer.reverse(state);
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // mirror counts down from limit - 1 to 0 as i counts up.
            int mirror = limit - 1 - i;
            int r = (state | h) ^ state & 0x119;
            int q = state ^ state - state;
            for (int j = 0; j < 4; j++) {
                h ^= (r | q) ^ r & 0xA5;
                q ^= r - seed;
            }
            int t = (h ^ Integer.bitCount(seed)) - (Integer.reverseBytes(seed) ^ q);
            switch (q >> (q & 31) & 3) {
                case 0:
                    q += (t ^ t) + (r ^ mirror);
                    break;
                case 1:
                    q = (t + t) * 349;
                    break;
                case 2:
                    t -= (seed + q) * 579 + (q + t) * 431;
                    break;
                default:
                    t -= (q | q) ^ q & 0x3D8;
                    break;
            }
            h = t + (q - q - Integer.rotateRight(r, mirror & 31));
            state = q ^ q * q;
            // Packs r into the low 32 bits and a second mix into the high 32. The mask stops sign
            // extension: without it r = -1 would set every upper bit and wipe out the high half.
            res.add(r & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(r, 29) - h ^ state) << 32);
        }
        return res;
    }
    
     // 21. mixLongs
    public List<Long> mixLongs(int n) {
        // Builds limit items, each a packed long, with state, h and k carried across items.
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int h = 986742510;
        int k = bitCount ^ 0x3AD07EEE;
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            k -= (state << (state & 31)) + (state + i);
            for (int j = 0; j < 4; j++) {
                state += h * state;
            }
            state ^= k;
            h += (h | i) ^ h & 0x325;
            // (h ^ k) == h holds exactly when k is 0.
            if ((h ^ k) == h) {
                k -= Integer.rotateRight(h, h & 31);
                state ^= ((h | h) ^ h & 0x2F1) - (state >>> (state & 31));
            } else {
                h += Integer.bitCount(h) ^ h;
            }
            // Parses as ((long) x << 32) ^ (h & 0xFFFFFFFFL), so h fills the low half and x the
            // high half.
            res.add((long) (Integer.rotateLeft(h, 30) - k ^ state) << 32 ^ h & 0xFFFFFFFFL);
        }
        return res;
    }

    // 22. foldLongs
    public long foldLongs(long[] data) {
        // Folds the first 32 longs into a single packed long; null or empty input returns the
        // packed start values.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986743073;
        int k = reverseBytes ^ 0x3AD08121;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folds the two halves of v together the way Long.hashCode does; the result is used
            // only as a shift distance, high & 31.
            int high = (int) (v ^ (v >>> 32));
            for (int j = 2; j >= 0; j--) {
                // For j = 0 the test is k < k, false, so the else branch runs; for j = 2 and 1 it
                // is true unless k - j wraps below Integer.MIN_VALUE.
                if (k - j < k) {
                    h -= state >> (state & 31);
                } else {
                    state += h + k;
                }
            }
            for (int j = 0; j < 4; j++) {
                state = state + (state >>> (high & 31)) - (seed ^ h);
            }
            h = (h + state) * 391 + ((state >>> (seed & 31)) - seed * k);
            k ^= Integer.rotateRight(state, h & 31) + (seed ^ k);
        }
        return (long) (Integer.rotateLeft(h, 23) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }


    // 23. mixLongArray
    public long mixLongArray(long[] data) {
        // Consumes the first 32 longs from last to first.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 986742588;
        int k = reverse ^ 0x3AD07F3C;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[n - 1 - i];
            int q = (int) (x ^ (x >>> 32));
            int shift = state & 31;
            // Parses as (k >> shift) & 3, so sel is 0..3; 1 takes the shift branch, 2 and 3 take
            // the subtraction branch.
            int sel = k >> shift & 3;
            int p;
            if (sel != 0) {
                p = k ^ (sel != 1 ? (h ^ state) - ((k | state) ^ k & 0xD9) : k << (h & 31));
            } else {
                p = k ^ ((h | k) ^ h & 0x275) + Integer.rotateLeft(h, shift);
            }
            int f = state - ((state + state) * 861 ^ (Integer.reverse(h) ^ h));
            if ((Integer.highestOneBit(h) ^ h) != f) {
                f = f - (p + q) + (Integer.rotateRight(p, p & 31) ^ (Integer.highestOneBit(h) ^ p));
            } else {
                h -= Integer.rotateLeft(p, p & 31) - (h >>> (q & 31));
            }
            int rotated = Integer.rotateRight(f, seed & 31);
            int u = rotated - (p >>> (seed & 31));
            state = u - (p >>> (seed & 31) ^ u - h);
            k = p ^ (state + h) * 267;
            // h - (h - q) equals q even with wrapping, so h becomes q.
            h -= h - q;
        }
        return (long) (Integer.rotateLeft(h, 6) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    // 24. mixLongList
    public List<Long> mixLongList(int n) {
        // n reaches the mix only through bitCount(seed ^ n) and through the item count.
        int bitCount = Integer.bitCount(seed ^ n);
        int h = 986742817;
        int k = bitCount ^ 0x3AD08021;
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int mirror = (limit - 1 - i);
            Integer.highestOneBit(k);
            int r = (h | h) ^ h & 0xD6;
            // k | k is k, so the test is k ^ (k & 0x126) against 19.
            if (((k | k) ^ k & 0x126) != 19) {
                r -= h >> (mirror & 31);
            } else {
                k += h + h + ((seed | r) ^ r & 0x1BE);
            }
            for (int j = 1; j >= 0; j--) {
                if ((k + j) * 383 == r) {
                    k -= (h >>> (h & 31)) - ((h | r) ^ h & 0x33D);
                } else {
                    h += seed * r;
                }
            }
            res.add((long) (Integer.rotateLeft(h, 22) + k ^ r) << 32 ^ h & 0xFFFFFFFFL);
        }
        return res;
    }


    // 25. mixLongsRotated
    public List<Long> mixLongsRotated(int n) {
        // Builds limit items; off counts down from limit - 1 to 0.
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int h = 986742352;
        int k = reverse ^ 0x3AD07E50;
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int off = (limit - 1 - i);
            k ^= (h | seed) ^ h & 0x12C ^ (k ^ h);
            // k ^ k is 0, so the first branch runs exactly when state is negative.
            int q = k ^ k;
            int r;
            if (q > state) {
                r = h + (h - off);
                state = r ^ off;
            } else {
                r = state - off;
            }
            h = r + (q + (state - seed)) + (state ^ off);
            state -= off + k + (k + h);
            res.add((long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xFFFFFFFFL);
        }
        return res;
    }
    
     // 26. combineInts
       public int combineInts(int a, int b) {
        // Mixes two ints in one pass; a and b enter through h = b ^ a ^ seed, and a also sets a
        // shift distance.
        int h = b ^ a ^ seed;
        int k = Integer.bitCount(h) ^ 0x3AD07FA5;
        // h - h is 0, so t = h + rotateRight(C, k & 31), with C the literal shown.
        int t = h + (h - h + Integer.rotateRight(986742693, k & 31));
        // t - t is 0, so u = k ^ (k >> (a & 31)).
        int u = k ^ (k >> (a & 31)) - (t - t);
        // C - (C - t) equals t under wrapping arithmetic, so v starts equal to t.
        int v = 986742693 - (986742693 - t);
        switch ((Integer.highestOneBit(seed) ^ t) & 3) {
            case 0:
                t += u + t - ((a | v) ^ v & 0x63);
                break;
            case 1:
                v += (t + t) * 745 - (v - a);
                break;
            default:
                u -= (u + t) * 869;
                break;
        }
        return Integer.rotateLeft(v, 29) - u ^ t;
    }
    
    // 27. findIndexMixed
    public int findIndexMixed(int[] data, int target) {
        // Returns the last index below 32 whose mixed value equals target, or -1; state is seeded
        // with target.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int h = 986742962;
        int k = bitCount ^ 0x3AD080B2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = h + (((h | h) ^ h & 0x199) + (Integer.lowestOneBit(k) ^ state));
            int u = state - Integer.rotateRight(k, state & 31);
            state = u + ((u + t) * 129 + Integer.rotateRight(u, u & 31));
            int p = seed ^ t;
            int q = k + state;
            h = t - (p - q);
            for (int j = 0; j < 4; j++) {
                h = h - (Integer.reverse(seed) ^ k) - (((state | k) ^ state & 0xA5) - q);
            }
            int mixed = Integer.rotateLeft(h, 13) ^ state ^ k;
            if (mixed == target) {
                found = i;
            }
        }
        return found;
    }
    // 28. findIndexRotated
    public int findIndexRotated(int[] data, int target) {
        // Like findIndexMixed: last matching index below 32 or -1, with elements steering the
        // branch below.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742765;
        int k = reverseBytes ^ 0x3AD07FED;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = state + (Integer.bitCount(seed) ^ state);
            k -= h ^ k;
            h = (t + seed) * 129;
            state = t - (((k | seed) ^ k & 0x1ED) - (t + h) * 639);
            // state - x can wrap, so this is a signed compare of the wrapped difference with 9.
            if (state - x < 9) {
                k *= k;
                state = k ^ seed;
            } else {
                h += x + h;
            }
            int mixed = Integer.rotateLeft(h, 1) ^ state ^ k;
            if (mixed == target) {
                found = i;
            }
        }
        return found;
    }

    // 29. splitTokensReversed
    public List<String> splitTokensReversed(String s) {
        // Splits the capped input read backwards, so joining the tokens gives the reversed prefix:
        // "abc" is split from the sequence 'c', 'b', 'a'.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742376;
        int k = reverseBytes ^ 0x3AD07E68;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = seed * k - (k & 0x115 ^ (k | state));
            int u = h - ((h | h) ^ h & 0xEA ^ (Integer.reverse(t) ^ t));
            // u - u is 0, so the first branch runs when u is zero or negative.
            if (u - u >= u) {
                k = t + state;
                u = Integer.rotateRight(state, k & 31);
            } else {
                k = t + (t + c) * 127;
            }
            int[] parts = {Integer.rotateRight(u, u & 31), u + state, state >>> (c & 31), seed * u};
            for (int j = 0; j < 4; j++) {
                k -= state - parts[j] + (u + k);
            }
            h = u - k * k;
            cur.append(c);
            // Masks bits 1 and 2, so a token closes only when both are clear.
            int signal = (Integer.rotateLeft(h, 18) ^ state ^ k) & 6;
            if (signal == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 30. hashChars
    public int hashChars(String s, int init) {
        // Unlike hashString, reads chars first to last; init is XORed into the starting state.
        int state = init ^ seed;
        int reverse = Integer.reverse(state);
        int h = 986742131;
        int k = reverse ^ 0x3AD07D73;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int t = k ^ (k + state) * 279 + ((s.charAt(i) | h) ^ h & 0x115);
            k = t + (seed + t) * 473;
            for (int j = 0; j < 2; j++) {
                k -= h >> (h & 31);
            }
            // rotateRight accepts any distance; the test only checks whether the rotated k equals
            // 9.
            if (Integer.rotateRight(k, k & 31) != 9) {
                state -= (k + k) * 139 - ((h | seed) ^ h & 0x1C8);
                k ^= seed + h - h * k;
            }
            h = (state | state) ^ state & 0x284;
        }
        return Integer.rotateLeft(h, 21) ^ state ^ k;
    }

    // 31. countEntries
    public Map<String, Integer> countEntries(String[] arr) {
        // Counts trimmed tokens under a 5-bit hex suffix in first-seen order, like countTokens,
        // with its own mix.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 986742865;
        int k = reverseBytes ^ 0x3AD08051;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = arr[i];
            int z = (tok == null) ? 0 : tok.hashCode();
            int t = state - ((k | k) ^ k & 0x34A ^ h >>> (k & 31));
            // Runs exactly once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(h, t & 31) < t) {
                    k ^= h - h;
                } else {
                    k = Integer.rotateLeft(k, h & 31) + (h + t);
                }
            }
            int u = t + (t + z);
            // The selector is 0..3; each value runs one of the four listed cases.
            switch ((u + u) * 421 & 3) {
                case 0:
                    h -= h - h - (u ^ u);
                    break;
                case 1:
                    k = Integer.rotateRight(h, z & 31);
                    break;
                case 2:
                    h += k * k;
                    break;
                case 3:
                    k ^= u ^ k;
                    break;
                default:
                    h += u >> (k & 31) ^ ((h | z) ^ h & 0x2B1);
                    break;
            }
            state = Integer.rotateLeft(u, z & 31) - (Integer.highestOneBit(u) ^ k);
            h += (state ^ h) - (h - state);
            k -= Integer.highestOneBit(seed) ^ k;
            String key = tok == null ? "" : tok.trim();
            // The suffix is one or two hex digits for 0..31, so "x" with value 5 becomes "x5".
            key = key + Integer.toHexString((Integer.rotateLeft(h, 14) ^ state ^ k) & 31);
            Integer old = out.get(key);
            out.put(key, (old == null ? 1 : old + 1));
        }
        return out;
    }

    // 32. shuffleInts
    public int[] shuffleInts(int[] arr) {
        // Maps each of the first 32 elements to one mixed int at the same index.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 986742453;
        int k = reverse ^ 0x3AD07EB5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // state ^ state is 0, so case 0 is taken for every element.
            switch ((state ^ state) & 3) {
                case 0:
                    k -= k * state;
                    break;
                case 1:
                    k -= h + seed;
                    break;
                default:
                    state += seed + k;
                    break;
            }
            int t = k >> (x & 31);
            // state | state is state, so the test is state ^ (state & 0x25B) against 17.
            if (((state | state) ^ state & 0x25B) != 17) {
                t = (Integer.highestOneBit((seed + k) * 375 ^ (Integer.bitCount(x) ^ state)) ^ k) - (state - k);
            } else {
                k += k * k;
            }
            int u = t ^ seed + k;
            h = u + (((u | state) ^ u & 0x2E0) - (Integer.lowestOneBit(k) ^ u));
            int r = Integer.rotateLeft(h, 9) + k ^ state;
            out[i] = r;
        }
        return out;
    }

    // 33. accumulateLongs
    public long[] accumulateLongs(int[] arr) {
        // Returns running totals: out[i] holds the sum over elements 0..i.
        int state = seed;
        int h = Integer.reverse(state) ^ 0x3AD07FAD;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // state - state makes parts[0] equal to 0.
            int[] parts = {state - state, Integer.rotateLeft(986742701, h & 31), seed + state, state << (state & 31)};
            for (int j = 0; j < 4; j++) {
                h = h * state - (986742701 - parts[j]);
            }
            int t = state - ((Integer.bitCount(seed) ^ state) - Integer.rotateLeft(state, x & 31))
                    ^ (seed + 986742701) * 523;
            for (int j = 0; j < 4; j++) {
                h = (h ^ t ^ (0x3AD07FAD ^ x)) - (t - seed - (seed + 986742701) * 775);
            }
            state = t ^ (h >> (seed & 31)) - (t ^ t);
            // Parses as ((long) x << 32) ^ (C & 0xFFFFFFFFL), so each term's low half is the fixed
            // literal C and only the high half varies; the long subtraction wraps on overflow.
            total -= (long) (Integer.rotateLeft(986742701, 14) ^ state ^ h) << 32 ^ 986742701 & 0xFFFFFFFFL;
            // Stores the total so far: terms A then B give out = [-A, -A - B].
            out[i] = total;
        }
        return out;
    }

    // 34. scrambleInt
    public int scrambleInt(int v) {
        // A single pass over one int; the result depends only on seed and v.
        int state = seed ^ v;
        int h = (Integer.reverse(state) ^ 0x3AD08028 | 0x3AD08028) ^ 8;
        int k = 986742824 - (Integer.lowestOneBit(state) ^ 0x3AD08028) ^ state >>> (v & 31);
        int t = state + ((state << (h & 31)) + (h + h) * 371);
        for (int j = 0; j < 3; j++) {
            if (h >>> (t & 31) > h) {
                h ^= k - h;
            } else {
                t += k + k;
            }
        }
        // h - h is 0, so u equals h.
        int u = h ^ h - h;
        for (int j = 2; j > 0; j--) {
            // bitCount(j) is 1 for both j = 2 and j = 1, so the test (k ^ 1) > k holds exactly
            // when k is even.
            if ((Integer.bitCount(j) ^ k) > k) {
                t = Integer.bitCount(v) ^ k;
            } else {
                k = (k >> (t & 31)) + (u - t);
            }
        }
        return Integer.rotateLeft(k, 21) + u ^ t;
    }

    // 35. mixLongSequence
    public List<Long> mixLongSequence(int n) {
        // Builds limit items; h, k and state carry over between items.
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int h = 986742608;
        int k = reverse ^ 0x3AD07F50;
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 2; j++) {
                // Runs twice, so k drops by 2 * (h + state) with wrapping.
                k -= h + state;
            }
            k += Integer.rotateLeft(h, state & 31) + seed * state;
            h ^= k + h - Integer.rotateRight(k, i & 31);
            state -= state ^ h;
            res.add((long) (Integer.rotateLeft(h, 28) - k ^ state) << 32 ^ h & 0xFFFFFFFFL);
        }
        return res;
    }

    // 36. reduceLongs
    public long reduceLongs(long[] data) {
        // Folds the first 32 longs into one packed long, using each element only through its
        // folded halves.
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x3AD07EB9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int high = (int) (v ^ (v >>> 32));
            // state + C can wrap past Integer.MAX_VALUE, so the sign test follows the wrapped sum.
            if (state + 986742457 > 0) {
                state += h;
            } else {
                h = seed * 986742457;
            }
            int[] parts = {Integer.rotateRight(986742457, seed & 31), (seed + state) * 153};
            for (int j = 0; j < 2; j++) {
                state ^= Integer.lowestOneBit(state) ^ state ^ (parts[j] + 986742457) * 553;
            }
            h = ((h ^ (h + state) * 81 + ((0x3AD07EB9 | state) ^ 0x2A9)) + state) * 993 - (state >>> (seed & 31));
            int u = state ^ 986742457 * high;
            state = u + ((Integer.highestOneBit(u) ^ 0x3AD07EB9) + (high ^ 0x3AD07EB9));
        }
        // The low 32 bits come from the masked literal and are the same for every input; only the
        // high half carries the mix of state and h.
        return (long) (Integer.rotateLeft(986742457, 27) ^ state ^ h) << 32 ^ 986742457 & 0xFFFFFFFFL;
    }
}
