/*
 * Provides keyed scramblers that turn integers, byte arrays, strings, int/long/double arrays,
 * matrices and string maps into derived values: hashes, byte and character streams, chunk lists,
 * histograms, bucket maps, sorted arrays, running sums, match indexes and rekeyed maps. Every
 * transform starts from the public key field plus a method-specific constant. It walks a capped
 * slice of its input (32 array elements, 64 characters, 16x16 matrix cells, or at most 64
 * generated values) and folds each element into local int state using wrapping 32-bit arithmetic.
 * No method assigns this.key, so calls do not affect one another, but changing key changes every
 * later result. Null arrays, strings and maps are handled as empty input, and hashWithHelper also
 * passes its input through HashMixer10 first.
 */
package hashing14;

import app.hash60.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler {
    /**
     * Public and mutable; every transform below reads it, so assigning a new value changes all
     * outputs produced after the assignment.
     */
    public int key = 449739;
    /**
     * Fixed by the no-argument constructor; methods with a parameter or local named seed shadow
     * this field and use their own value.
     */
    public final long seed;

    public Scrambler() {
        this.seed = 756024635L;
    }

    /** Mix an integer using bitwise and arithmetic ops. */
    public int mixInt(int value) {
        // XORing in key first makes the same input diverge under different keys before any other
        // mixing happens.
        int v = value ^ key;
        int k = 756025037;
        int x = Integer.reverseBytes(v) ^ 0x2D1006CD;
        // The shift is key & 31, because subtraction binds tighter than &; the trailing & 3 leaves
        // 0 to 3, so the default case handles 3.
        int op = Integer.rotateRight(x, key & Integer.SIZE - 1) & 3;
        switch (op) {
            case 0:
                // Case 0 changes only x, case 1 and the default change only v, and case 2 replaces
                // only k, so each branch feeds a different variable into the shared tail.
                x += 756025037 + x - (756025037 + v) * 531;
                break;
            case 1:
                // Parses as ((key | v) ^ (v & 0x298)) + (756025037 + v) * 867, since & binds
                // tighter than ^ and multiplication tighter than addition.
                v ^= ((key | v) ^ v & 0x298) + (756025037 + v) * 867;
                break;
            case 2:
                k = 756025037 - (v ^ 0x2D1006CD);
                break;
            default:
                v ^= Integer.bitCount(x) ^ x ^ 756025037 + v;
        }
        int t = k * x + (x + x) * 133;
        int tmp = (t + k) * 651;
        // v ^ (t ^ v) equals t, so the return value is t ^ (rotateLeft(k, 27) - tmp); v reaches
        // the result only through the x and k it helped build.
        return v ^ (t ^ v) ^ Integer.rotateLeft(k, 27) - tmp;
    }

    /** Group values by a computed bucket. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int k = key;
        Integer.reverseBytes(k);
        // At most the first 32 values are grouped; a null array gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each bucket number is first produced, not in
        // numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int acc = 756025514;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // x reads acc from the previous iteration, so the first element sees the starting
            // constant, giving x = 756025514 + key.
            int x = acc + key;
            // acc becomes zero, and the loop below keeps it there because x * 0 is below 15 and
            // the first branch adds 0; from the second element on, x equals key and every such
            // element lands in the same bucket.
            acc = k - k;
            int rep = 1;
            while (rep-- > 0) {
                if (x * acc < 15) {
                    acc += (acc | acc) ^ acc & 0x1B;
                } else {
                    acc = Integer.rotateRight(k, rep & Integer.SIZE - 1);
                }
            }
            // Parses as ((rotateLeft(acc, 2) - x) ^ k) & Integer.MAX_VALUE; clearing the sign bit
            // and using floorMod by 4 yields a bucket from 0 to 3.
            int bucket = Math.floorMod(((Integer.rotateLeft(acc, 2) - x ^ k) & Integer.MAX_VALUE), 4);
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores x ^ v rather than v. For example, with key 449739, an element 5 after the
            // first is stored as 449739 ^ 5 = 449742, and XORing with x again recovers it.
            list.add(x ^ v);
        }
        return out;
    }

    /** Transform a byte array into another byte array. */
    public byte[] transformBytes(byte[] input, int seed) {
        // The parameter seed shadows the field and is combined with key, so the same bytes
        // scramble differently per seed.
        int s = seed ^ key;
        int acc = 756024882;
        int x = Integer.reverse(s) ^ 0x2D100632;
        // Only the first 32 bytes are transformed, and the output length always equals that capped
        // count.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so w ranges from -128 to 127 rather than 0 to 255.
            int w = input[i];
            int k = key;
            // s ^ s cancels, leaving (s + w) * 125; the shift amount s & 31 keeps the unsigned
            // shift within 0 to 31.
            int t = acc - (s ^ s ^ (s + w) * 125) + ((s >>> (s & Integer.SIZE - 1)) + (x - k));
            acc = t - ((t << (x & Integer.SIZE - 1)) + (w + x));
            s ^= acc - k;
            int rep = 1;
            while (rep-- > 0) {
                // An arithmetic right shift leaves s unchanged only when s is 0 or -1 or when key
                // & 31 is 0; in that branch acc ^ s ^ (key ^ s) reduces to acc ^ key.
                if (s >> (key & Integer.SIZE - 1) == s) {
                    acc = acc ^ s ^ (key ^ s);
                } else {
                    x ^= Integer.lowestOneBit(key) ^ acc;
                }
            }
            Integer.bitCount(s);
            // acc is not changed inside this loop, so x loses the same rotation four times.
            for (int j = 0; j < 4; j++) {
                x -= Integer.rotateRight(acc, acc & Integer.SIZE - 1);
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 30) + x) ^ s.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + x ^ s);
        }
        return out;
    }

    /** Return the last index whose mixed value equals the target, or -1. */
    public int findMatchingIndex(int[] values, int target) {
        // Folding target into the starting state means each target value produces a different
        // chain of r values for the same array.
        int s = key ^ target;
        int acc = 756025475;
        int x = Integer.reverse(s) ^ 0x2D100883;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no element's mixed value matches, including for null or empty arrays.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // s ^ (x ^ s) cancels to x, so k starts each element equal to the current x.
            int k = s ^ (x ^ s);
            int m = acc - (x ^ v);
            int rep = 4;
            while (rep-- > 0) {
                // Four rounds: x grows by k * v each time while m is fed back through its own
                // rotation, so later rounds depend on earlier ones.
                x += k * v;
                m -= Integer.rotateRight(m, m & Integer.SIZE - 1) - k * m;
            }
            // Parses as k ^ (m + v).
            s = k ^ m + v;
            int t = m - (x + v - v * x);
            // The product is computed with int overflow, so the comparison can flip sign for large
            // t.
            if ((t + t) * 573 <= s) {
                // (t - t) is 0, so this adds key * s, leaving s multiplied by (1 + key) modulo
                // 2^32.
                s += t - t ^ key * s;
                // s - s is 0, so x becomes the negation of x ^ t.
                x = s - s - (x ^ t);
            } else {
                x ^= (t | x) ^ t & 0x1D3;
            }
            acc = t + (t - key + (Integer.bitCount(x) ^ s));
            // Parses as ((rotateLeft(acc, 15) - x) ^ s); because the loop does not stop on a
            // match, a later match overwrites found and the last matching index is returned.
            int r = Integer.rotateLeft(acc, 15) - x ^ s;
            if (r == target) {
                found = i;
            }
        }
        return found;
    }

    /** Derive integers from the key and selection-sort them in the chosen direction. */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = 756025136;
        int x = Integer.reverseBytes(key) ^ 0x2D100730;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Holds at most 32 entries; the input supplies only this count, since each entry comes
        // from key, x and acc rather than from v.
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(x);
            x = x + key + (Integer.highestOneBit(acc) ^ acc);
            int k = key;
            // x << (x & 31) shifts x by its own low five bits, so the growth of acc depends on the
            // value of x itself.
            acc = acc + x * k + (x << (x & Integer.SIZE - 1));
            arr[i] = Integer.rotateRight(x, k & Integer.SIZE - 1) ^ Integer.rotateLeft(acc, 29) ^ x;
        }
        // Selection sort: each pass picks the smallest entry (largest when descending) from i0
        // onward and swaps it into position i0, using at most 496 comparisons for 32 entries.
        int i0 = 0;
        while (i0 < n) {
            int idx = i0;
            int j0 = i0 + 1;
            while (j0 < n) {
                // The strict comparison keeps the first of several equal extremes as idx.
                if (descending ? arr[j0] > arr[idx] : arr[j0] < arr[idx]) {
                    idx = j0;
                }
                j0++;
            }
            // When idx equals i0, the swap writes the same value back.
            int t = arr[i0]; arr[i0] = arr[idx]; arr[idx] = t;
            i0++;
        }
        return arr;
    }

    /** Return the last index whose mixed value equals the target, or -1. */
    public int findKeyIndex(int[] values, int target) {
        // As in findMatchingIndex, the target seeds the state, and the last index whose r equals
        // target is kept.
        int k = key ^ target;
        int acc = 756024718;
        int a = Integer.reverse(k) ^ 0x2D10058E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int mix;
            // Parses as ((a | acc) ^ (a & 0x2B0)) >= acc, a signed comparison that chooses between
            // the two mix formulas.
            if (((a | acc) ^ a & 0x2B0) >= acc) {
                mix = ((k ^ Integer.rotateRight(acc, k & Integer.SIZE - 1) + k * k) + acc) * 639 ^ (acc + a) * 311;
            } else {
                mix = (a + val) * 427 - (k >> (val & Integer.SIZE - 1));
            }
            int[] parts = new int[2];
            // The arithmetic shift uses the element's low five bits, so val both selects the shift
            // amount and enters the later arithmetic.
            int shift = mix >> (val & Integer.SIZE - 1);
            parts[0] = Integer.rotateLeft(a, a & Integer.SIZE - 1);
            parts[1] = key ^ shift;
            // Both subtractions use parts computed before a changes, so the second does not see
            // the first's update to a.
            for (int j = 0; j < 2; j++) {
                a -= parts[j] ^ mix;
            }
            // Parses as rotateLeft(a, mix & 31) ^ ((key | a) ^ (a & 0x234)).
            int leaf = Integer.rotateLeft(a, mix & Integer.SIZE - 1) ^ ((key | a) ^ a & 0x234);
            k = leaf + (leaf - val + shift * shift);
            // shift ^ (val ^ shift) is just val, so the next element starts with acc equal to the
            // previous element.
            acc = shift ^ (val ^ shift);
            int r = Integer.rotateLeft(acc, 13) - a ^ k;
            if (r == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Convert string chars into a compact transform. */
    public String scrambleString(String text) {
        int k = key;
        int seed = 756024981;
        int a = Integer.reverse(k) ^ 0x2D100695;
        String clean = text == null ? "" : text;
        // Only the first 64 characters are used, and charAt(len - 1 - i) walks them from last to
        // first.
        int len = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = clean.charAt(len - 1 - i);
            // t0 does not involve ch; the character enters at the next two lines as t0 ^ (t0 + ch)
            // and then t1 ^ (ch * t1).
            int t0 = a - ((key + seed) * 677 - (a + seed) * 845);
            int t1 = t0 ^ t0 + ch;
            int comb = t1 ^ ch * t1;
            k ^= Integer.rotateRight(seed, seed & Integer.SIZE - 1) - (k - seed);
            a = comb * comb + ((key | comb) ^ comb & 0xA9);
            // Three rounds alternate between stepping seed and resetting k to key + seed,
            // depending on a signed comparison of k ^ seed with k.
            for (int rep = 3; rep > 0; rep--) {
                if ((k ^ seed) <= k) {
                    seed -= (k + k) * 799 - Integer.rotateRight(k, seed & Integer.SIZE - 1);
                } else {
                    k = key + seed;
                }
            }
            // (rotateLeft(seed, 1) - a) ^ k masked to 0..63 and shifted by 32 gives a character
            // from space (32) to underscore (95), one per input character.
            sb.append((char) (((Integer.rotateLeft(seed, 1) - a ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /** Split a string into chunks. */
    public List<String> splitIntoChunks(String text) {
        int k = key;
        int acc = 756024892;
        int x = Integer.reverseBytes(k) ^ 0x2D10063C;
        String clean = text == null ? "" : text;
        // Input beyond 64 characters is dropped; the chunks are taken from the kept characters in
        // reverse order.
        int len = Math.min(clean.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = clean.charAt(len - 1 - i);
            int t = k + (k ^ x);
            int m = t + ((t ^ ch) + acc * x);
            // m ^ m cancels, so this is acc ^= x + ch.
            acc ^= m ^ m ^ x + ch;

            int rep = 1;
            while (rep-- > 0) {
                // The unsigned shift binds tighter than ^, so this adds rotateRight(m, x & 31) ^
                // (acc >>> (acc & 31)).
                acc += Integer.rotateRight(m, x & Integer.SIZE - 1) ^ acc >>> (acc & Integer.SIZE - 1);
                // x - (acc + x) is -acc, so x becomes the negation of the updated acc.
                x -= acc + x;
            }
            k = (m + x) * 279 - ((acc | acc) ^ acc & 0x18F);
            for (int j = 0; j < 4; j++) {
                int u = k + (k + x) * 731;
                k = u + (u * acc - (u + acc) * 205);
            }
            int rot = Integer.rotateRight(acc, x & Integer.SIZE - 1);
            x = Integer.rotateRight(x, k & Integer.SIZE - 1) + rot;
            // The character is appended before the flush test, so every chunk ends with the
            // character that triggered it and no chunk is empty.
            cur.append((char) ch);
            // A chunk closes when bits 1 and 2 of (rotateLeft(acc, 21) + x) ^ k are both zero.
            if (((Integer.rotateLeft(acc, 21) + x ^ k) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no flush closed; empty text yields an empty list, and
        // joining the parts gives the kept text reversed.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Count occurrences of each trimmed token combined with a derived hex suffix. */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int k = key;
        int seed = 756025234;
        int acc = Integer.bitCount(k) ^ 0x2D100792;
        // Only the first 32 tokens are counted.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            if (s != null) {
                s.hashCode();
            }
            // sh is acc & 31, so the rotation below always uses a distance from 0 to 31.
            int sh = acc & Integer.SIZE - 1;
            seed = Integer.rotateLeft(seed, sh) ^ Integer.rotateRight(acc, k & Integer.SIZE - 1);
            Integer.rotateRight(k, key & Integer.SIZE - 1);
            for (int j = 0; j < 3; j++) {
                // Each of three rounds adds k shifted right by its own low five bits.
                k += k >> (k & Integer.SIZE - 1);
            }
            acc = k * seed - (acc - ((acc << sh) + ((seed | k) ^ seed & 0x1D8))) * seed;
            int count = 1;
            int rep = 1;
            while (rep-- > 0) {
                // rep has already been decremented to 0, so this checks whether (k + seed) * 707
                // is non-negative after wrapping.
                if ((k + seed) * 707 >= rep) {
                    k ^= (Integer.reverseBytes(acc) ^ k) - seed * seed;
                } else {
                    k = (seed + seed) * 165;
                }
            }
            String token = tokens[i];
            // A null token counts as an empty string; the suffix is a 5-bit value printed in hex,
            // "0" through "1f".
            String name = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(seed, 12) + acc ^ k) & 0x1F);
            // Equal names accumulate counts, but the suffix depends on position, so one token can
            // appear under several names, and different tokens can meet, such as "a" with suffix
            // "1f" and "a1" with suffix "f", both giving "a1f".
            Integer prev = out.get(name);
            if (prev != null) {
                count = 1 + prev;
            }
            out.put(name, count);
        }
        return out;
    }
    /** Transform map keys, producing a new map. */
    public Map<String, String> transformMapKeys(Map<String, String> value, String salt) {
        int acc = key;
        int seed = 756025270;
        int x = Integer.reverse(acc) ^ 0x2D1007B6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null salt is replaced by an empty prefix.
        if (value == null) return out;
        String pre = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : value.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = seed + Integer.rotateRight(seed, key & Integer.SIZE - 1);
            // t - t cancels, so u is t + acc * x.
            int u = t + (t - t + acc * x);
            // The trailing (u - u) is zero, so acc depends on its old value, key's highest bit and
            // the bit count of h.
            acc = (acc ^ (Integer.highestOneBit(key) ^ acc) + (Integer.bitCount(h) ^ acc)) + (u - u);
            int w = u + (x ^ u);
            x -= (w | key) ^ w & 0x338;
            seed = w + ((key | w) ^ w & 0x22A ^ ((x | 1) ^ x & 0x274));
            // Each new key is salt + original key + hex suffix, and each value is stringified.
            // State carries across entries, so the suffix depends on the input map's iteration
            // order, and a later colliding key replaces an earlier entry.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(seed, 9) ^ acc ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hash a UTF-16 string into a compact 32-bit value. */
    public int hashString(String value, int seed) {
        int h = seed ^ key;
        int acc = 756025118;
        int x = Integer.bitCount(h) ^ 0x2D10071E;
        String s = value == null ? "" : value;
        // Characters are read in order, and only the first 64 are used.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            // Parses as h ^= rotateLeft(h, x & 31) ^ (acc * c).
            h ^= Integer.rotateLeft(h, x & Integer.SIZE - 1) ^ acc * c;
            int d = h - acc;
            int e = d - d * d;
            x = e ^ ((e + c) * 841 ^ h * e);
            int m = (acc - (((x | h) ^ x & 0x14A) - (x + x) * 265)) * c ^ (h + h) * 91;
            int rep = 2;
            while (rep-- > 0) {
                // The ternary binds lowest, so h is XORed with one of two values; inside the loop
                // rep is 1 on the first round and 0 on the second, so the test compares the
                // shifted h against those values.
                h ^= h >> (m & Integer.SIZE - 1) < rep ? m * m ^ (h + x) * 955 : Integer.reverse(key) ^ x;
            }
            // acc is rebuilt from m and key only, dropping its old value after m has used it.
            acc = m * key;
        }
        // For an empty string, the loop is skipped and the result depends only on seed and key.
        return Integer.rotateLeft(acc, 5) - x ^ h;
    }

    /** Hash a 2D matrix into a 64-bit mixed value (limits dimensions). */
    public long hashMatrix(int[][] m) {
        int a = key;
        int acc = 756025339;
        int x = Integer.reverse(a) ^ 0x2D1007FB;
        // Up to 16 rows and 16 columns per row are read; null rows are skipped, and rows may have
        // different lengths.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last kept column back to the first.
                int v = m[i][cols - 1 - j];
                int rep = 3;
                while (rep-- > 0) {
                    // a ^ a is 0, so each round sets a to -2a; three rounds per cell multiply a by
                    // -8, and from the eleventh cell on a is zero.
                    a = (a ^ a) - (a + a);
                    // x + (a - x) cancels the old x, so each round leaves x equal to
                    // rotateRight(a, acc & 31) + a.
                    x += Integer.rotateRight(a, acc & Integer.SIZE - 1) + (a - x);
                }
                for (int k = 0; k < 4; k++) {
                    acc ^= key * acc - (Integer.reverseBytes(x) ^ x);
                }
                // x - x is zero; the cell value v enters only through (v + x) * 97.
                acc = acc + (x - x + (acc + a) * 549) - ((v + x) * 97 ^ x + a) ^ ((a + a) * 953 ^ x * a);
            }
        }
        // The upper 32 bits come from (rotateLeft(acc, 18) - x) ^ a; masking acc with 0xFFFFFFFFL
        // stops sign extension from overwriting the upper half.
        return ((long) (Integer.rotateLeft(acc, 18) - x ^ a) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Derive integers from the key and insertion-sort them, descending if requested. */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int K = key;
        int acc = 756025451;
        int x = Integer.reverseBytes(K) ^ 0x2D10086B;
        // At most 32 entries are produced; as in selectionSortInts, input contributes only this
        // count, not its values.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = x * x ^ Integer.rotateLeft(acc, x & Integer.SIZE - 1);
            int u = acc + (((K | acc) ^ K & 0x2FE) - (t + acc) * 635);
            acc = u + ((u | t) ^ u & 0x205);
            x = t + (acc - t - (K - t));
            for (int k = 0; k < 2; k++) {
                int w = K ^ (Integer.reverse(x) ^ acc ^ x << (K & Integer.SIZE - 1));
                // Parses as w ^ ((bitCount(key) ^ w) - rotateRight(x, key & 31)), and K carries
                // this state into the next element.
                K = w ^ (Integer.bitCount(key) ^ w) - Integer.rotateRight(x, key & Integer.SIZE - 1);
            }
            out[i] = Integer.rotateLeft(acc, 28) - x ^ K;
        }
        // Insertion sort: each entry moves left past larger entries (smaller when descending). The
        // strict comparison keeps equal entries in order, so [3, 1, 2] ascending becomes [1, 3, 2]
        // and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            // This local key shadows the field, so within the sort key means the entry being
            // inserted.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Rekey a map into a new map with transformed keys. */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefixRaw) {
        int x = Integer.bitCount(key) ^ 0x2D100738;
        int seed = 756025144;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is replaced by an empty string.
        if (input == null) {
            return out;
        }
        String prefix = prefixRaw == null ? "" : prefixRaw;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // x - x * x wraps as an int, and d is recomputed from the carried x for each entry.
            int d = x - x * x;
            int t = d ^ seed - d;
            int u = t + h;
            // Parses as ((h | t) ^ (t & 0xB6)) <= t; the first branch sets x to t, because u - u
            // is zero.
            if (((h | t) ^ t & 0xB6) <= t) {
                x = t - (u - u);
                seed = ((key | x) ^ x & 0x361) + ((u | u) ^ u & 0x20E);
            } else {
                x = t + (key ^ seed);
            }
            int out0 = Integer.rotateLeft(seed, 18) ^ u ^ x;
            // New keys are prefix + key + hex of out0; seed and x carry across entries, so the
            // suffix depends on entry order.
            out.put(prefix + k + Integer.toHexString(out0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Split a string into an array of tokens. */
    public String[] splitToArray(String text) {
        int k = key;
        int acc = 756024682;
        int x = Integer.reverse(k) ^ 0x2D10056A;
        String clean = text == null ? "" : text;
        // At most 64 characters are split, and they are walked from last to first.
        int len = Math.min(clean.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = clean.charAt(len - 1 - i);
            int t = acc ^ (x ^ ch);
            k ^= (x >> (t & Integer.SIZE - 1)) + (x << (k & Integer.SIZE - 1));
            // k ^ k is zero, so x grows by its own rotation by key & 31.
            x += Integer.rotateLeft(x, key & Integer.SIZE - 1) + (k ^ k);
            acc = t - (x - k ^ key + t);
            for (int i0 = 3; i0 > 0; i0--) {
                // (k & 0x27D) ^ k clears the bits of k that are set in 0x27D before acc ^ x is
                // added.
                k = (k & 0x27D ^ (k | k)) + (acc ^ x);
                x ^= (k + i0) * 495;
            }
            if ((x + key) * 709 <= acc) {
                k ^= k * ch;
                x ^= (Integer.lowestOneBit(key) ^ x) - Integer.rotateLeft(x, ch & Integer.SIZE - 1);
            } else {
                acc ^= x * k + (acc << (x & Integer.SIZE - 1));
            }
            cur.append((char) ch);
            // A chunk closes when the low two bits of rotateLeft(acc, 14) ^ k ^ x are both zero.
            if (((Integer.rotateLeft(acc, 14) ^ k ^ x) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Find the index of a target value using an equality-hash scheme. */
    public int indexOfHashed(int[] arr, int value) {
        int k = key;
        // q starts from key ^ value, so the searched value shapes the whole chain, and the last
        // index whose r equals value is returned.
        int q = k ^ value;
        int acc = 756024926;
        int x = Integer.reverseBytes(q) ^ 0x2D10065E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            for (int i0 = 0; i0 < 2; i0++) {
                // acc and t stay fixed in this loop, so both rounds assign the same x, while q is
                // reduced twice.
                x = (Integer.reverseBytes(t) ^ acc) + ((acc | t) ^ acc & 0x105);
                q -= (k | q) ^ q & 0x294;
            }
            // (q & 0x3B7) ^ q clears the bits of q that are set in 0x3B7.
            int m = q & 0x3B7 ^ (q | q);
            x -= m - k ^ acc + x;
            int rep = 4;
            // The do-while runs exactly four times: rep goes from 4 down, and the body runs before
            // each check.
            do {
                // Parses as x = (x + x * x) ^ (m - acc + (m & ~0x1D3)), using the same
                // cancellation as for m.
                x = x + x * x ^ m - acc + ((m | m) ^ m & 0x1D3);
            } while (--rep > 0);
            acc += Integer.bitCount(x) ^ m;
            q = m + (m + m) * 519;
            int r = (Integer.rotateLeft(acc, 28) ^ q ^ x);
            if (r == value) {
                idx = i;
            }
        }
        return idx;
    }

    /** Scramble bytes with a stream keyed by the given value. */
    public byte[] scrambleBytes(byte[] input, int key) {
        // The parameter key shadows the field, so this.key is written wherever the field is meant.
        int k = key ^ this.key;
        int acc = 756025524;
        int x = Integer.reverseBytes(k) ^ 0x2D1008B4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = input[i];
            // (x | x) ^ (x & 0x10E) reduces to x with the bits of 0x10E cleared.
            k -= (x | x) ^ x & 0x10E;
            // With wrapping addition, the test is not simply k > 0; an overflowing sum can decide
            // it either way.
            if (k + acc > acc) {
                // k ^ k is zero, so x becomes -(k >> (this.key & 31)).
                x = (k ^ k) - (k >> (this.key & Integer.SIZE - 1));
            } else {
                // acc - acc is zero, so this adds k * acc.
                acc += acc - acc ^ k * acc;
            }
            int rep = 2;
            while (rep-- > 0) {
                // b is the sign-extended input byte, mixed into x on both rounds alongside acc.
                x ^= acc + b + (x >>> (acc & Integer.SIZE - 1));
                k ^= this.key ^ x;
            }
            int sh = k & Integer.SIZE - 1;
            Integer.rotateLeft(acc, sh);
            Integer.rotateLeft(acc, sh);
            acc ^= (Integer.bitCount(acc) ^ k) - ((acc | k) ^ acc & 0x269);
            x = acc ^ b;
            // The byte written is the low 8 bits of (rotateLeft(acc, 5) + x) ^ k, and x was just
            // set to acc ^ b.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) + x ^ k);
        }
        return out;
    }

    /** Mix an integer with an aggressive bit scrambler. */
    public int mixIntSeeded(int value) {
        int k = key ^ value;
        int x = Integer.reverseBytes(k) ^ 0x2D100733;
        // The left shift by key & 31 can push the constant's bits out, so the shifted term depends
        // on key.
        int acc = 756025139 + ((x + k) * 63 + (756025139 << (key & Integer.SIZE - 1)));
        int t = x - ((x ^ acc) - (acc + k));
        // The branch either shifts acc right by t & 31 or folds t into k, so k differs by path.
        if (k >> (acc & Integer.SIZE - 1) > t) {
            acc >>= t & Integer.SIZE - 1;
        } else {
            k += (Integer.highestOneBit(k) ^ k) - Integer.rotateLeft(t, key & Integer.SIZE - 1);
        }
        for (int i = 0; i < 2; i++) {
            Integer.rotateLeft(acc, acc & Integer.SIZE - 1);
            // t is reassigned to acc ^ acc, which is zero, so after this loop t is 0 on either
            // branch.
            t = acc ^ acc;
        }
        // acc - (key + acc) cancels to -key.
        int d = acc - (key + acc);
        int sbox = d + (Integer.rotateLeft(d, value & Integer.SIZE - 1) + (value + t) * 123);
        // With t zero, rotateRight(t, ...) is 0, so the return equals rotateLeft(sbox, 3) ^ k.
        return Integer.rotateLeft(Integer.rotateRight(t, t & Integer.SIZE - 1) ^ sbox, 3) ^ k ^ t;
    }

    /** Split a string into chunks. */
    public String[] chunkStringArray(String text) {
        int k = key;
        int acc = 756025002;
        int x = Integer.bitCount(k) ^ 0x2D1006AA;
        String base = text == null ? "" : text;
        // Characters are read forward, and only the first 64 are used.
        int n = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = base.charAt(i);
            int t = k + x * x;

            int rep = 2;
            while (rep-- > 0) {
                // acc is shifted by its own low five bits before subtracting, so its update
                // depends on its current value.
                acc -= (Integer.reverseBytes(key) ^ t) + (acc << (acc & Integer.SIZE - 1));
                t += key * acc;
            }

            int sh = x & Integer.SIZE - 1;
            int u = t - ((t + x) * 215 - Integer.rotateLeft(acc, sh));
            k = u + (u >> sh) - (x + acc) * 103;
            cur.append((char) ch);
            // A chunk closes when bit 2 of rotateLeft(acc, 15) ^ k ^ x is zero.
            if (((Integer.rotateLeft(acc, 15) ^ k ^ x) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** Hash an array of longs into a single long. */
    public long hashLongs(long[] arr) {
        int k = key;
        int acc = 756025205;
        int x = Integer.bitCount(k) ^ 0x2D100775;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long e = arr[i];
            // Folds the 64-bit element into 32 bits by XORing its halves, the same fold
            // Long.hashCode uses.
            int v = (int) (e ^ (e >>> 32));
            // acc ^ acc makes z zero, so z only serves as a zero in the formula below.
            int z = acc ^ acc;
            k += k ^ v;
            // The ternary inside the parentheses is evaluated first, then v is subtracted, then
            // the result is XORed with rotateLeft(k, x & 31); x keeps its initial value for every
            // element.
            acc = ((k + k) * 871 > k
                    ? x * x << (x & Integer.SIZE - 1)
                    : z + (k + v - Integer.rotateRight(z, x & Integer.SIZE - 1))) - v
                    ^ Integer.rotateLeft(k, x & Integer.SIZE - 1);
        }
        // Packs (rotateLeft(acc, 24) + x) ^ k into the upper half and acc, without sign extension,
        // into the lower half.
        return ((long) (Integer.rotateLeft(acc, 24) + x ^ k) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Hash a string into an int. */
    public int hashStringWithSeed(String text, int seed) {
        int a = seed ^ key;
        int b = 756024954;
        int c = Integer.reverse(a) ^ 0x2D10067A;
        String clean = text == null ? "" : text;
        // Characters are read forward, and only the first 64 are used.
        int n = Math.min(clean.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = clean.charAt(i);

            for (int lane = 0; lane < 2; lane++) {
                a ^= (b | c) ^ b & 0x359;
                b ^= Integer.rotateRight(a, a & Integer.SIZE - 1) - (Integer.bitCount(b) ^ a);
            }
            // The two entries supply shift distances (masked to 0..31) for the two updates of a
            // that follow.
            int[] swap = new int[]{a - b, key ^ b};
            for (int step = 0; step < swap.length; step++) {
                a ^= (b >> (swap[step] & Integer.SIZE - 1)) + (a + a);
            }

            c += Integer.rotateLeft(a, c & Integer.SIZE - 1) ^ b + c;
            // ch is used only as a rotation distance, so it matters only through ch & 31. For
            // example, 'A' (65) and 'a' (97) both give 1 and update the state identically.
            b -= Integer.rotateRight(b, ch & Integer.SIZE - 1) + (a << (a & Integer.SIZE - 1));
            a ^= (a >>> (c & Integer.SIZE - 1)) + (b + c) * 63;
        }
        return Integer.rotateLeft(b, 29) + c ^ a;
    }

    /** Scale each double by a factor derived from the key. */
    public double[] normalizeDoubles(double[] values) {
        int a = key;
        int c = 756025227;
        int d = Integer.reverseBytes(a) ^ 0x2D10078B;
        // At most 32 values are scaled, and the result has the same length as that capped count.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i0 = 0; i0 < n; i0++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits0 = (int) Double.doubleToLongBits(values[i0]);
            int k = key;
            int t = d ^ d * k;
            // t ^ (t ^ c) cancels to c, so m starts as c.
            int m = t ^ (t ^ c);
            // The selector is masked with & 3, so the four cases pick which of a, c or m is
            // changed for this element.
            switch ((Integer.reverseBytes(k) ^ a) & 3) {
                case 0:
                    a -= a - a + (c << (c & Integer.SIZE - 1));
                    break;
                case 1:
                    c ^= (m + bits0) * 341;
                    break;
                case 2:
                    m = (m ^ a) + a * c;
                    break;
                case 3:
                    c ^= c << (key & Integer.SIZE - 1);
                    break;
                default:
                    a ^= Integer.reverse(m) ^ a ^ (Integer.reverse(bits0) ^ m);
            }
            int rep = 4;
            do {
                int u = m - ((a | bits0) ^ a & 0x3D2 ^ c - m);
                // u + (a - u) is a, so each round, and therefore the loop, leaves m equal to a.
                m = u + (a - u);
            } while (--rep > 0);
            d = m + key * c;
            // The denominator is at least 1.0, and taking the absolute value as a double also
            // covers d equal to Integer.MIN_VALUE.
            double denom = (Math.abs((double) d) + 1.0);
            // The multiplier is a value from 1 to 128 divided by |d| + 1; for example, a masked
            // value of 0 with d = 0 leaves the input unchanged, while NaN and infinities follow
            // normal double arithmetic.
            out[i0] = values[i0] * (((Integer.rotateLeft(c, 18) + d ^ a) & 127) + 1.0d) / denom;
        }
        return out;
    }


    /** Mix an array of longs into a single long. */
    public long mixLongs(long[] arr) {
        int k = key;
        int acc = 756025051;
        int x = Integer.reverse(k) ^ 0x2D1006DB;
        // At most 32 longs are mixed; k keeps the value of key because nothing in the loop assigns
        // it.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long e = arr[i];
            // Each long is folded to 32 bits by XORing its high and low halves.
            int v = (int) (e ^ (e >>> 32));
            int t0 = acc - (x - v);
            for (int j = 0; j < 3; j++) {
                // Each of three rounds multiplies by k, so if key is 0 then t0 becomes 0.
                t0 = (t0 - (Integer.reverseBytes(k) ^ t0 ^ t0 * x)) * k;
            }
            int t = (t0 + k) * 885 ^ ((k | v) ^ k & 0x5E);
            x = t - (Integer.rotateRight(t, v & Integer.SIZE - 1) - (Integer.reverse(t) ^ k));
            // acc is set from t0 and key-derived terms only, so the previous acc reaches it
            // through t0.
            acc = t0 - ((key + k) * 491 ^ k * key);
        }
        return ((long) (Integer.rotateLeft(acc, 24) - x ^ k) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Count characters into a small fixed histogram. */
    public int[] histogramString(String text) {
        int k = key;
        int acc = 756025425;
        int x = Integer.bitCount(k) ^ 0x2D100851;
        String clean = text == null ? "" : text;
        int n = Math.min(clean.length(), 64);
        // Ten bins; only the first 64 characters are read, last to first.
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = clean.charAt(n - 1 - i);
            // The character code is compared with x after clearing the bits set in 0x2AD, since (x
            // | x) is x.
            if (((x | x) ^ x & 0x2AD) >= ch) {
                x += (Integer.lowestOneBit(x) ^ k) + ((k | acc) ^ k & 0x268);
                k ^= (x | k) ^ x & 0x101;
            } else {
                // acc - acc cancels, so acc becomes k plus acc shifted left by its own low five
                // bits.
                acc += k - acc + (acc << (acc & Integer.SIZE - 1));
            }
            int m = x - (((x | ch) ^ x & 0x36E) + (k + ch));
            k = (acc | m) ^ acc & 0x8D;
            switch ((Integer.lowestOneBit(acc) ^ k) & 3) {
                case 0:
                    k = Integer.rotateLeft(m, ch & Integer.SIZE - 1) + (acc >> (m & Integer.SIZE - 1));
                    break;
                case 1:
                    acc += acc - m;
                    break;
                case 2:
                    m -= ((key | acc) ^ acc & 0x360) + ((k | k) ^ k & 0x1B9);
                    break;
                default:
                    k ^= m - k ^ k * m;
            }
            // Parses as m ^ ((m + key) * 49 - (k - key)).
            int t = m ^ (m + key) * 49 - (k - key);
            x = t - (t << (k & Integer.SIZE - 1));
            int out0 = (Integer.rotateLeft(acc, 11) - x ^ k) & Integer.MAX_VALUE;
            // floorMod picks a bin from 0 to 9, and each character adds 1 to 4; for example, three
            // characters raise the total from 3 to 12.
            hist[Math.floorMod(out0, hist.length)] += (x & 3) + 1;
        }
        return hist;
    }

    /** Encode a string into printable characters derived from the key. */
    public String encodeString(String text) {
        int k = key;
        int acc = 756025403;
        int x = Integer.reverse(k) ^ 0x2D10083B;
        String clean = text == null ? "" : text;
        // Only the first 64 characters are encoded, last to first, and the output length matches
        // that count.
        int n = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = clean.charAt(n - 1 - i);
            int t = x ^ ((x | ch) ^ x & 0x3D4);
            int rep = 1;
            while (rep-- > 0) {
                // Within the single round rep is already 0, so reverseBytes(rep) in the else
                // branch is 0 and k becomes t.
                if (key + t < acc) {
                    // (k ^ k) is zero, so acc is XORed with k - t.
                    acc ^= (k ^ k) - (t - k);
                } else {
                    k = Integer.reverseBytes(rep) ^ t;
                }
            }
            int u = k + (k ^ t);
            for (int i0 = 0; i0 < 2; i0++) {
                t = (t ^ Integer.reverse(t)) + (Integer.reverseBytes(ch) ^ acc);
                acc ^= u - key;
            }
            k = u + (Integer.highestOneBit(key) ^ u);
            // Parses as t ^ ((key ^ k) + ((t | acc) ^ (t & 0x315))).
            x = t ^ (key ^ k) + ((t | acc) ^ t & 0x315);
            int out0 = Integer.rotateLeft(acc, 14) - x ^ k;
            // Like scrambleString, this masks to six bits and adds 32, giving characters from
            // space to underscore.
            sb.append((char) ((out0 & 63) + 32));
        }
        return sb.toString();
    }

    /** Scramble an int via bit-twiddling. */
    public int scrambleInt(int value) {
        int k0 = key ^ value;
        int k1 = Integer.reverse(k0) ^ 0x2D100704;
        // sel is in 0..3; values 2 and 3 both go to the default branch.
        int sel = Integer.rotateRight(k1, k1 & Integer.SIZE - 1) & 3;
        switch (sel) {
            case 0:
                Integer.reverseBytes(key);
                break;
            case 1:
                // Only case 1 changes k0; the default replaces k1 with k0 after clearing the bits
                // of 0x18A.
                k0 ^= (756025092 + k0) * 173;
                break;
            default:
                k1 = (k0 | k0) ^ k0 & 0x18A;
        }
        int P = k0 + (key ^ k1);
        for (int i0 = 0; i0 < 3; i0++) {
            if ((key + P) * 485 == i0) {
                Integer.lowestOneBit(k1);
            }
        }
        // Inside the parentheses: ((rotateLeft(P, k1 & 31) - (k1 + value) * 89) ^ (reverse(k1) ^
        // P)) | P, since P - P is 0; the result is then XORed with P & 0x36B.
        int R = (Integer.rotateLeft(P, k1 & Integer.SIZE - 1) - (k1 + value) * 89
                ^ (Integer.reverse(k1) ^ P) + (P - P) | P) ^ P & 0x36B;
        // R - P - (R - value) simplifies to value - P, so the return equals (rotateLeft(value - P,
        // 21) - k1) ^ P.
        return Integer.rotateLeft(R - P - (R - value), 21) - k1 ^ P;
    }

    /** Split a string into chunks. */
    public String[] splitStringArray(String text) {
        int k = key;
        int acc = 756025154;
        int x = Integer.reverse(k) ^ 0x2D100742;
        String base = text == null ? "" : text;
        // At most 64 characters are split, walked from last to first.
        int n = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = base.charAt(n - 1 - i);
            int t = k ^ x * x;
            int b = (acc ^ t) + x * t;
            // Parses as b - ((x ^ ch) - b * ch), so the character enters twice.
            acc = b - ((x ^ ch) - b * ch);
            x += acc + t;
            k = t + (key + x) * 279;

            // Multiplication binds tighter than &, so the selector is ((k + x) * 249) & 3.
            switch ((k + x) * 249 & 3) {
                case 0:
                    acc += acc;
                    break;
                case 1:
                    k = (acc + acc) * 649;
                    break;
                case 2:
                    k += k * x;
                    break;
                default:
                    k = Integer.rotateLeft(x, acc & Integer.SIZE - 1) - Integer.rotateLeft(acc, key & Integer.SIZE - 1);
            }
            int rep = 3;
            while (rep-- > 0) {
                int u = k + (x + acc ^ Integer.rotateLeft(x, x & Integer.SIZE - 1));
                k = u - (u + acc) * 295;
            }

            cur.append((char) ch);
            // A chunk closes when bit 2 of rotateLeft(acc, 17) ^ k ^ x is zero.
            if (((Integer.rotateLeft(acc, 17) ^ k ^ x) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** Hash a value after mixing it through HashMixer10. */
    public int hashWithHelper(int value) {
        // A fresh HashMixer10 is created on every call, and its result d drives all later steps.
        HashMixer10 mixer = new HashMixer10();
        int d = mixer.mixIntThird(value);

        int kd = key ^ d;
        // Parses as (bitCount(kd) ^ 0x2D10083C) + ((kd * d) ^ rotateRight(kd, key & 31)).
        int h = (Integer.bitCount(kd) ^ 0x2D10083C) + (kd * d ^ Integer.rotateRight(kd, key & Integer.SIZE - 1));

        int r = Integer.reverse(kd) ^ h;
        int sh = h & Integer.SIZE - 1;
        // The unsigned shift binds tighter than ^, so this adds r ^ (756025404 >>> sh).
        int t = 756025404 + (r ^ 756025404 >>> sh);
        int shd = kd & Integer.SIZE - 1;

        int m;
        // The branch depends on whether shifting t right by kd & 31 differs from h; only the first
        // path changes h.
        if (t >> shd != h) {
            h += t ^ d;
            m = t + (t + d + (kd + t) * 323);
        } else {
            m = (h + d) * 647 + Integer.rotateRight(kd, sh);
        }

        int o = m - ((h ^ m) + Integer.rotateRight(m, shd));

        // Parses as (o >>> (d & 31)) ^ (o * h) ^ (rotateLeft(o, 22) + h).
        return o >>> (d & Integer.SIZE - 1) ^ o * h ^ Integer.rotateLeft(o, 22) + h;
    }

    /** Return the index of a value using a hashed comparison. */
    public int findIndexOf(int[] arr, int value) {
        // As in the other finders, value seeds q, and the last index whose r0 equals value is
        // returned.
        int q = key ^ value;
        int acc = 756024880;
        int x = Integer.reverseBytes(q) ^ 0x2D100630;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // p is q + 2q, which is 3q with wrapping.
            int p = q + (q + q);
            int y = x ^ key + x;
            q = p - (p + acc) * 985;

            int rep = 2;
            while (rep-- > 0) {
                // q ^ q is zero, so y is unchanged in both rounds; only q is updated.
                y -= q ^ q;
                q -= Integer.reverseBytes(q) ^ y;
            }

            int t;
            // y * y wraps, so the test can pass even for large y.
            if (y * y < v) {
                q += (key + acc) * 723 - (v ^ q);
                t = y ^ Integer.rotateRight(y, y & Integer.SIZE - 1);
            } else {
                t = y - (y >>> (key & Integer.SIZE - 1) ^ acc >> (y & Integer.SIZE - 1));
            }
            x = t + ((q >> (key & Integer.SIZE - 1)) + ((key | acc) ^ acc & 0x278));
            // lowestOneBit(acc) ^ acc is acc with its lowest set bit cleared, so acc grows by that
            // amount.
            acc += Integer.lowestOneBit(acc) ^ acc;
            int r0 = Integer.rotateLeft(acc, 10) ^ q ^ x;
            if (r0 == value) {
                idx = i;
            }
        }
        return idx;
    }

    /** Group values into ordered buckets keyed by a derived token. */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int a = key;
        int b = 756024871;
        int c = Integer.bitCount(a) ^ 0x2D100627;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap returns buckets in ascending numeric order, unlike the insertion-ordered map in
        // groupByBucket.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int i0 = 2; i0 > 0; i0--) {
                if (Integer.rotateRight(c, a & Integer.SIZE - 1) != a) {
                    // a += a - key sets a to 2a - key.
                    a += a - key;
                } else {
                    b -= c - a;
                }
            }
            a = c >> (c & Integer.SIZE - 1);
            c ^= (key | c) ^ c & 0x170;
            // Masking off the sign bit and using floorMod by 9 gives a bucket from 0 to 8.
            int bucket = Math.floorMod(((Integer.rotateLeft(b, 21) - c ^ a) & Integer.MAX_VALUE), 9);
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ c, not v; c was updated just before, so recovering v needs the same c.
            list.add(v ^ c);
        }
        return out;
    }

    /** Compute a cumulative prefix array. */
    public long[] cumulativeLongs(int[] arr) {
        int k = key;
        int acc = 756025098;
        int x = Integer.reverse(k) ^ 0x2D10070A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // run accumulates the mixed values as a long; out[i] is the sum of the first i + 1 of
        // them, wrapping on overflow.
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ x - k;
            Integer.reverse(k);
            for (int i0 = 0; i0 < 3; i0++) {
                // Three rounds subtract a rotation of t by the current x & 31 plus k >>> (k & 31),
                // so each round depends on the last.
                x -= Integer.rotateRight(t, x & Integer.SIZE - 1) + (k >>> (k & Integer.SIZE - 1));
            }
            acc = key + x - (k << (t & Integer.SIZE - 1));
            // The element enters k only here, so it first influences the next element's t, x and
            // acc, and this element's packed value through k.
            k = (k ^ v) + (x + v) * 485;
            // Packs (rotateLeft(acc, 27) + x) ^ k into the upper 32 bits and acc, without sign
            // extension, into the lower.
            run += ((long) (Integer.rotateLeft(acc, 27) + x ^ k) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /** Split a string into a list of chunks. */
    public List<String> splitStringList(String text) {
        int k = key;
        int acc = 756025483;
        int x = Integer.reverseBytes(k) ^ 0x2D10088B;
        String base = text == null ? "" : text;
        // Characters are read forward, and only the first 64 are used.
        int n = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = base.charAt(i);
            // The selector is the low two bits of x ^ k, carried from the previous character.
            switch ((x ^ k) & 3) {
                case 0:
                    acc += (Integer.highestOneBit(x) ^ acc) + (x >> (acc & Integer.SIZE - 1));
                    break;
                case 1:
                    k = (acc + x) * 543;
                    break;
                case 2:
                    acc -= acc ^ x ^ (x + ch) * 353;
                    break;
                default:
                    acc -= Integer.rotateRight(acc, ch & Integer.SIZE - 1) - (Integer.highestOneBit(acc) ^ x);
            }
            int m = x + (key + x - (Integer.reverse(x) ^ k));
            int rep = 1;
            while (rep-- > 0) {
                // Inside the single round rep is 0. The ternary chooses what to subtract from m,
                // and in the second option k - k contributes 0.
                m -= acc << (acc & Integer.SIZE - 1) != rep
                        ? m - ch + (Integer.lowestOneBit(key) ^ k)
                        : (k | m) ^ k & 0x32 ^ k - k;
            }
            int u = Integer.bitCount(acc) ^ acc;
            int w = acc | ch;
            k = u + (acc & 0x38C ^ w);
            x = m ^ acc - m;
            // Parses as (acc & 0x200) ^ w, where w is the previous acc OR the character.
            acc = acc & 0x200 ^ w;

            cur.append((char) ch);
            // A chunk closes when the low bit of (rotateLeft(acc, 18) + x) ^ k is zero.
            if (((Integer.rotateLeft(acc, 18) + x ^ k) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Build an ordered copy with a simple ascending/descending toggle. */
    public int[] sortIntsByOrder(int[] input, boolean descending) {
        int K = key;
        Integer.bitCount(K);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int s = 756025197;
        for (int i0 = 0; i0 < n; i0++) {
            // Unlike the other sorters, this uses the input values: each is ORed with K, and then
            // the bits of K & 0x2D are toggled.
            int v = (input[i0] | K) ^ K & 0x2D;
            int t = K * v + (s + s) * 975;
            if (s != 5) {
                s = (s & 0x26F ^ (s | s)) - (Integer.reverseBytes(t) ^ t);
            } else {
                t ^= Integer.bitCount(0) ^ t;
            }
            // K changes per element, so the same input value at different positions gives
            // different entries.
            K = t + (t >> (v & Integer.SIZE - 1));
            out[i0] = v ^ (Integer.rotateLeft(s, 9) ^ K);
        }
        // Stable insertion sort like insertionSortInts; the local key again shadows the field.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? out[j] < key : out[j] > key;
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Map each key of an input map into a relocated key. */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefixRaw) {
        int a = key;
        Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is replaced by an empty string.
        if (input == null) {
            return out;
        }
        String prefix = prefixRaw == null ? "" : prefixRaw;
        int seed = 756025522;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String ks = String.valueOf(e.getKey());
            // The key's hash picks the rotation distance of a, and a keeps the value of key for
            // every entry.
            int k = seed + a + Integer.rotateLeft(a, ks.hashCode() & Integer.SIZE - 1);
            // Parses as ((seed ^ (((k | a) ^ (k & 0xFA)) - (highestOneBit(k) ^ k))) << (k & 31)) ^
            // (key * a).
            seed = (seed ^ ((k | a) ^ k & 0xFA) - (Integer.highestOneBit(k) ^ k)) << (k & Integer.SIZE - 1) ^ key * a;
            Integer.reverse(a);
            for (int i0 = 0; i0 < 3; i0++) {
                k ^= (seed + k) * 77;
            }
            int out0 = Integer.rotateLeft(seed, 25) ^ a ^ k;
            // As in rekeyMap, entry order determines each suffix, and colliding new keys keep the
            // later value.
            out.put(prefix + ks + Integer.toHexString(out0), String.valueOf(e.getValue()));

        }
        return out;
    }

    /** Compute a running difference of mixed values (as long). */
    public long[] cumulativeLongSums(int[] arr) {
        int acc = 756025559;
        // x starts from key's bit count; unlike cumulativeLongs, there is no k variable here.
        int x = Integer.bitCount(key) ^ 0x2D1008D7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as acc += (acc + acc) ^ rotateRight(x, v & 31).
            acc += acc + acc ^ Integer.rotateRight(x, v & Integer.SIZE - 1);
            int z = (key | x) ^ x & 0x16E;
            x = x + (x - acc) ^ (acc + v) * 933 - (Integer.bitCount(acc) ^ acc);
            int rep = 4;
            while (rep-- > 0) {
                x += key * z ^ (z + z) * 451;
                // rep runs 3, 2, 1, 0 inside the loop, so each round XORs x with a different
                // byte-reversed counter.
                acc += Integer.reverseBytes(rep) ^ x;
            }
            // run is reduced by each mixed value, so out holds negated prefix sums; values 5 and 7
            // would give -5 and -12.
            run -= ((long) ((Integer.reverse(v) ^ acc) + (z << (x & Integer.SIZE - 1))
                    ^ Integer.rotateLeft(acc, 2) ^ x) << 32) ^ (acc & 0xFFFFFFFFL);

            out[i] = run;
        }
        return out;
    }


    /** Create a list of longs from a per-index formula. */
    public List<Long> generateLongs(int count) {
        // count enters the starting state, so different counts give different sequences, not
        // longer or shorter copies of one.
        int k = key ^ count;
        int a = 756024759;
        int x = Integer.reverse(k) ^ 0x2D1005B7;

        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count yields an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The multiplier counts down from n - 1 to 0, so for the last element k ^= 0 leaves k
            // unchanged.
            k ^= (n - 1 - i) * k;
            x <<= a & Integer.SIZE - 1;

            int rep = 3;
            while (rep-- > 0) {
                k ^= x + a;
                x = Integer.rotateRight(a, x & Integer.SIZE - 1);
            }

            for (int i0 = 0; i0 < 4; i0++) {
                // k is fixed in this loop, so only the last round (i0 = 3) decides x.
                x = Integer.reverse(key) ^ k ^ ((k | i0) ^ k & 0x109);
            }

            a -= (k | a) ^ k & 0x3CD;
            // Packs (rotateLeft(a, 1) + x) ^ k into the upper 32 bits and a, without sign
            // extension, into the lower.
            long v = ((long) (Integer.rotateLeft(a, 1) + x ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }


    /** Create a list of longs derived from the seed. */
    public List<Long> generateLongList(int count) {
        int k = key ^ count;
        int a = 756024666;
        int x = Integer.bitCount(k) ^ 0x2D10055A;

        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs: zero to 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t counts down, and highestOneBit(0) is 0, so the final element gets no contribution
            // from t.
            int t = n - 1 - i;
            Integer.reverseBytes(key);
            int sh = x & Integer.SIZE - 1;
            for (int i0 = 0; i0 < 4; i0++) {
                // Parses as a -= (x + x) ^ (a >>> sh), repeated four times with the same shift.
                a -= x + x ^ a >>> sh;
            }
            int u = a ^ (Integer.highestOneBit(t) ^ k);
            int w = u + (Integer.rotateLeft(k, u & Integer.SIZE - 1) ^ (Integer.reverse(k) ^ u));
            a = (Integer.highestOneBit(t) ^ x) - (w ^ Integer.reverse(key));
            x ^= (Integer.reverse(x) ^ x) - ((x | a) ^ x & 0x13A);

            long v = ((long) (Integer.rotateLeft(a, 17) + x ^ k) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /** Build an 8-bin histogram from the characters of a string. */
    public int[] histogram8(String text) {
        int k = key;
        int a = 756025615;
        int b = Integer.reverseBytes(k) ^ 0x2D10090F;
        String clean = text == null ? "" : text;
        int n = Math.min(clean.length(), 64);
        // Eight bins; only the first 64 characters are read, last to first.
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            int ch = clean.charAt(n - 1 - i);
            switch ((a + b) & 3) {
                case 0:
                    k -= a * ch ^ k << (a & Integer.SIZE - 1);
                    break;
                case 1:
                    b -= key ^ a;
                    break;
                case 2:
                    // (b ^ b) + (a ^ a) is zero, so case 2 leaves b unchanged.
                    b += (b ^ b) + (a ^ a);
                    break;
                default:
                    a ^= Integer.reverse(b) ^ b;
            }
            k = (k + (b - b + (k + k) * 989) - (b * b ^ (b ^ a)) + ch) * 29;
            int rep = 1;
            while (rep-- > 0) {
                b = (b >>> (key & Integer.SIZE - 1)) - (a - k);
                // rep is 0 inside the single round, so b - rep is b.
                a = (a + key) * 183 ^ b - rep;
            }
            int t = Integer.rotateLeft(a, 20) - b ^ k;
            // Clearing the sign bit and using floorMod gives a bin from 0 to 7, which gains 1 to
            // 4.
            hist[Math.floorMod((t & Integer.MAX_VALUE), hist.length)] += (b & 3) + 1;
        }
        return hist;
    }

    /** Hash a string into an int using a rolling mix. */
    public int hashStringSeeded(String text, int seed) {
        int s = seed ^ key;
        int acc = 756025415;
        // n here is mixing state, not a length; len holds the character count.
        int n = Integer.reverse(s) ^ 0x2D100847;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = clean.charAt(len - 1 - i);
            int t = s + acc * acc;
            int rep = 2;
            while (rep-- > 0) {
                // Two rounds either scramble t or add t shifted by rep (1, then 0) to n.
                if (t - acc > 2) {
                    t ^= (t + t) * 879;
                } else {
                    n += t >> (rep & Integer.SIZE - 1);
                }
            }
            // Parses as ((t | n) ^ (t & 0x186)) & 3, choosing which of t or n absorbs more state.
            switch (((t | n) ^ t & 0x186) & 3) {
                case 0:
                    t ^= t * ch - Integer.rotateLeft(acc, key & Integer.SIZE - 1);
                    break;
                case 1:
                    n = n + acc + key * n;
                    break;
                case 2:
                    n ^= (key + acc) * 317 ^ n * key;
                    break;
                default:
                    n ^= ((n | acc) ^ n & 0x10E) + (key ^ t);
            }
            s = Integer.rotateRight(t, key & Integer.SIZE - 1);
            n ^= (n >>> (acc & Integer.SIZE - 1)) + (acc ^ ch);
            acc = (acc + n ^ Integer.rotateRight(acc, key & Integer.SIZE - 1)) + ((ch ^ s) - (n + s));
        }
        // Combines the three carried variables as (rotateLeft(acc, 25) - n) ^ s.
        return Integer.rotateLeft(acc, 25) - n ^ s;
    }

    /** Build an 11-bin histogram from the characters of a string. */
    public int[] histogram11(String text) {
        int k = key;
        int b = 756025218;
        int a = Integer.reverse(k) ^ 0x2D100782;
        String clean = text == null ? "" : text;
        // Eleven bins; characters are read forward, and only the first 64 are used.
        int n = Math.min(clean.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            int ch = clean.charAt(i);

            // The selector comes from k, which is rebuilt from each character, so the path changes
            // from character to character.
            switch ((Integer.highestOneBit(key) ^ k) & 3) {
                case 0:
                    b += (b | a) ^ b & 0x2C1;
                    break;
                case 1:
                    b += (a + a) * 615;
                    break;
                default:
                    a -= (Integer.reverse(k) ^ k) - (b << (k & Integer.SIZE - 1));
            }

            // t is 2k + ch, the only point where the character enters apart from the highestOneBit
            // term below.
            int t = k + (k + ch);
            a -= (t << (a & Integer.SIZE - 1)) + (a + a);
            k = t ^ (a * a ^ (b + a) * 395);
            for (int q = 0; q < 3; q++) {
                b += Integer.reverse(k) ^ b;
            }
            b += key + a - (Integer.highestOneBit(ch) ^ b);

            // The value is non-negative after masking, so % 11 gives a bin from 0 to 10.
            int i2 = ((Integer.rotateLeft(b, 20) + a ^ k) & Integer.MAX_VALUE) % hist.length;
            hist[i2] += (a & 3) + 1;
        }
        return hist;
    }

    /** Compute a running difference of mixed values per index. */
    public long[] accumulateLongs(int[] arr) {
        int k = key;
        int acc = 756025226;
        int x = Integer.reverseBytes(k) ^ 0x2D10078A;
        // At most 32 values; out[i] is the negated running sum of the mixed values, as in
        // cumulativeLongSums.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc -= (x | v) ^ x & 0x22D;
            k += Integer.lowestOneBit(x) ^ k;
            x = acc - key + (acc + acc) * 585;
            // Subtraction wraps, so whether k - x exceeds k is not decided by the sign of x alone.
            if (k - x > k) {
                int sh = v & Integer.SIZE - 1;
                x += Integer.rotateLeft(x, sh) - (x >>> (x & Integer.SIZE - 1));
                k ^= (x >> sh) - (key ^ acc);
            } else {
                acc ^= Integer.reverseBytes(k);
            }
            // Packs (rotateLeft(acc, 1) - x) ^ k into the upper 32 bits and acc into the lower,
            // then subtracts from run.
            run -= ((long) (Integer.rotateLeft(acc, 1) - x ^ k) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }



    /** Create a list of longs from a sequence of transforms. */
    public List<Long> generateLongSequence(int count) {
        int k = key ^ count;
        int a = 756025551;
        int x = Integer.reverse(k) ^ 0x2D1008CF;

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values, like the other generators; x keeps its starting value because
        // nothing in the loop assigns it.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(x, x & Integer.SIZE - 1);
            for (int i0 = 0; i0 < 4; i0++) {
                // Four rounds multiply k by a and XOR in a's bit count and x.
                k = k * a ^ (Integer.bitCount(a) ^ x);
            }
            if ((k + key) * 249 != k) {
                k ^= key + x ^ (a ^ k);
                a = a & 0x274 ^ (a | k) ^ a * k;
            } else {
                k ^= (x | x) ^ x & 3 ^ (Integer.lowestOneBit(k) ^ x);
            }
            // The shift by i & 31 makes the term depend on the element index as well as on carried
            // state.
            a = ((a ^ a + k - (Integer.reverseBytes(key) ^ k) ^ k >> (i & Integer.SIZE - 1) | x) ^ x & 0x48)
                    - key * x;

            // Upper half is rotateLeft(a, 9) ^ k ^ x; lower half is a without sign extension.
            long v = ((long) (Integer.rotateLeft(a, 9) ^ k ^ x) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }



    /** Alternative string splitter with different flushing rules. */
    public String[] splitStringArrayBy2(String text) {
        int k = key;
        int acc = 756025437;
        int x = Integer.bitCount(k) ^ 0x2D10085D;
        String base = text == null ? "" : text;
        // Characters are read forward, and only the first 64 are used.
        int n = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = base.charAt(i);
            int a = k + (Integer.bitCount(x) ^ k);
            int b = acc + ((key ^ a) + (x ^ a));
            int rep = 3;
            while (rep-- > 0) {
                x -= a * b + (Integer.highestOneBit(key) ^ b);
                b = key + b - (b ^ x);
            }
            int sh = a & Integer.SIZE - 1;
            acc = b ^ (a << sh ^ (a + ch) * 883);
            k = a + (a >> sh ^ acc >> (key & Integer.SIZE - 1));
            // x ^ x is zero, so x is XORed with its own rotation by acc & 31.
            x ^= Integer.rotateLeft(x, acc & Integer.SIZE - 1) - (x ^ x);

            cur.append((char) ch);
            // A chunk closes when bit 1 of (rotateLeft(acc, 23) - x) ^ k is zero.
            if (((Integer.rotateLeft(acc, 23) - x ^ k) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }


    /** Compute a mixed hash of a string. */
    public int hashStringMix(String text, int seed) {
        int s = seed ^ key;
        int acc = 756024688;
        int x = Integer.bitCount(s) ^ 0x2D100570;
        String clean = text == null ? "" : text;
        int n = Math.min(clean.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = clean.charAt(i);
            int rep = 3;
            // The do-while runs with rep at 3, 2 and 1, shifting s by those amounts.
            do {
                x ^= (Integer.bitCount(acc) ^ x) - x * acc;
                acc ^= (s >> (rep & Integer.SIZE - 1)) - (acc - s);
            } while (--rep > 0);
            int t = s + (Integer.rotateLeft(s, s & Integer.SIZE - 1) + (Integer.highestOneBit(x) ^ x));
            // Parses as (x + x) ^ (ch + acc); the character enters the hash here.
            int u = x + x ^ ch + acc;
            s = acc >> (t & Integer.SIZE - 1) ^ (key + t) * 871;
            // u - (u - s) is s, so x ends each character equal to s.
            x = u - (u - s);
        }
        return Integer.rotateLeft(acc, 9) + x ^ s;
    }

    /** Build a running-difference array of longs with a different formula. */
    public long[] accumulateLongsAlt(int[] arr) {
        int s = key;
        int acc = 756025175;
        int x = Integer.reverse(s) ^ 0x2D100757;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The two XORs with s cancel, so s is rebuilt as ((x | v) ^ (x & 0x142)) ^
            // lowestOneBit(x).
            s ^= (x | v) ^ x & 0x142 ^ (Integer.lowestOneBit(x) ^ s);
            // acc ^ (acc ^ s) is s, so t equals the new s.
            int t = acc ^ (acc ^ s);
            int u = x - (x >> (t & Integer.SIZE - 1));
            acc = t + (((u | t) ^ u & 0x31A) - (Integer.reverseBytes(key) ^ s));

            int rep = 3;
            while (rep-- > 0) {
                // On each of three rounds, the branch depends on key + s >= acc; only the first
                // branch changes acc, and only the second changes u.
                if (key + s >= acc) {
                    acc ^= Integer.rotateRight(acc, v & Integer.SIZE - 1) + ((key | s) ^ s & 0x22E);
                } else {
                    u += (u << (acc & Integer.SIZE - 1)) - (acc + rep);
                }
            }

            x = u + (u - s + (s + u) * 805);
            // Subtracts the packed value, so out holds negated prefix sums of the mixed values.
            run -= ((long) (Integer.rotateLeft(acc, 25) + x ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /** Map entries with a prefix and a transformed key. */
    public Map<String, String> prefixMapEntries(Map<String, String> input, String prefixRaw) {
        int p = key;
        int acc = 756025244;
        int x = Integer.reverseBytes(p) ^ 0x2D10079C;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is replaced by an empty string.
        if (input == null) {
            return out;
        }
        String prefix = prefixRaw == null ? "" : prefixRaw;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The shift binds tighter than ^, so this adds highestOneBit(x) ^ p ^ (x >> (x & 31)).
            int t = acc + (Integer.highestOneBit(x) ^ p ^ x >> (x & Integer.SIZE - 1));
            p -= p - p;
            x = (t | p) ^ t & 0x2D4;
            // Three rounds alternate updates of x and p, with each shift distance taken from the
            // current p.
            for (int i0 = 0; i0 < 3; i0++) {
                int sh = p & Integer.SIZE - 1;
                x ^= Integer.rotateLeft(x, sh) - (key + x) * 913;
                p += x >>> sh ^ t - x;
            }
            // x * h wraps, so this test depends on overflow as well as on the sign of h.
            if (x * h < x) {
                acc = t - ((h | x) ^ x & 0x278);
                p -= Integer.rotateRight(x, key & Integer.SIZE - 1);
            } else {
                acc = t - (h + t + (t << (t & Integer.SIZE - 1)));
            }
            int out0 = Integer.rotateLeft(acc, 31) + x ^ p;
            // As with the other rekeying methods, the suffix depends on entry order, and colliding
            // new keys keep the later value.
            out.put(prefix + k + Integer.toHexString(out0), String.valueOf(e.getValue()));
        }
        return out;
    }

}
