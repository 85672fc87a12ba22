/*
 * Provides a set of mixing functions that each start from fixed starting words combined with the
 * seed field. Each one folds its input element by element through wrapping int arithmetic, shifts
 * and rotations, then turns the final state into a count map, bucket map, string, int, long or
 * array. No method assigns seed or keeps state between calls, so apart from chainedHash, which
 * also depends on HashMixer2.mixInt, equal inputs under the same seed give equal results. Inputs
 * are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null inputs act as
 * empty. Many methods read input from last to first, so element order shapes every result.
 */
package app.hash147;

import app.hash5.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class MixHasher3 {

    /**
     * Every method reads this value into its starting state, often several times per call. It is
     * public and not final, so assigning it between calls changes all later results.
     */
    public int seed = 0x0005F5F7;
    public final long salt = 0x1540BFACL;

    /**
     * Counts how often each derived key occurs among the first 32 items. A key is the trimmed
     * item, with null becoming "", plus one or two hex digits from the running state. Equal items
     * can therefore land on different keys, and different items can share one. Keys keep
     * first-seen order, and each value is at least 1. A null array gives an empty map.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int acc = seed;
        int i = 356565356;
        int j = Integer.reverseBytes(acc) ^ 0x1540c16c;
        int k = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < k; idx++) {
            String s = items[idx];
            // String.hashCode feeds the item into the state. A null item contributes 0, the same
            // as the empty string, so the two also get the same trimmed key text.
            int h = (s == null ? 0 : s.hashCode());
            int t = j + (i ^ acc);
            // & binds tighter than ^, so the last term is (t | h) ^ (t & 0xa). All of this int
            // arithmetic wraps on overflow without error.
            int u = Integer.highestOneBit(seed) ^ t ^ ((t | h) ^ t & 0xa);
            j = t + (t - h - (t ^ h));
            acc -= acc * acc ^ ((u | acc) ^ u & 0x66);
            i = u - (u * acc ^ (acc + h) * 637);
            for (int r = 0; r < 3; r++) {
                j -= Integer.reverse(acc) ^ i;
            }
            for (int r = 0; r < 2; r++) {
                i ^= j * acc - (i ^ h);
                j += j >> (seed & 0x1f) ^ acc + j;
            }
            // The suffix is ((rotateLeft(i, 1) - j) ^ acc) masked to 0..31, which toHexString
            // prints as "0" to "1f" with no padding. For example, item " ab " with a masked value
            // of 26 gives key "ab1a". Because the suffix width varies, item "a" with suffix "11"
            // and item "a1" with suffix "1" both produce "a11" and share a count.
            String key = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(i, 1) - j ^ acc) & 0x1f);
            Integer prev = out.get(key);
            // A repeated key increments its count instead of replacing it. Each processed item
            // adds exactly one, so the values sum to the number of items processed, at most 32.
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Follows the same counting contract as countTrimmedHashes, but with a different state update.
     * Each item chooses one of four update branches from two low bits of the shifted state, so the
     * branch taken, and every later suffix, depends on all earlier items.
     */
    public Map<String, Integer> countBitHashes(String[] items) {
        int acc = seed;
        int i = 356565828;
        int j = Integer.bitCount(acc) ^ 0x1540c344;
        int k = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < k; idx++) {
            String s = items[idx];
            int h = (s == null ? 0 : s.hashCode());
            int t = i + acc * h;
            j -= acc;
            i = t - (j * acc + (t << (acc & 0x1f)));
            // The selector parses as (i << (seed & 0x1f)) & 3, so it is always in 0..3.
            switch (i << (seed & 0x1f) & 3) {
                case 0:
                    j = Integer.rotateLeft(j, j & 0x1f) - ((seed | acc) ^ acc & 0x287);
                    break;
                case 1:
                    j += j;
                    break;
                case 2:
                    acc ^= seed + j + (Integer.lowestOneBit(acc) ^ j);
                    break;
                case 3:
                    acc -= h ^ acc ^ (j ^ acc);
                    break;
                default:
                    acc = i * j + seed * j;
                    break;
            }
            // Same key rule as the other counting methods, using rotation 6 and ((rotateLeft(i, 6)
            // ^ acc ^ j) & 0x1f) as the suffix value.
            String key = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(i, 6) ^ acc ^ j) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix, then the original key, then an unmasked hex tag from
     * the running state; values are the original values as strings. Entries follow the input's
     * iteration order, and the input map is only read. A null key or value becomes the text
     * "null", and a null prefix counts as empty. If two mapped keys coincide, the later entry's
     * value replaces the earlier one.
     */
    public Map<String, String> prefixMapCopy(Map<String, String> in, String prefix) {
        int i = 356565903;
        int j = Integer.reverse(seed) ^ 0x1540c38f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a fresh, modifiable empty LinkedHashMap rather than null.
        if (in == null) return out;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode on the next line never sees
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = Integer.reverseBytes(j) ^ i;
            int u = t ^ i * seed ^ i >> (seed & 0x1f);
            i -= (j | h) ^ j & 0x38e;
            switch (u - u & 3) {
                case 0:
                    u ^= u * j + u * u;
                    break;
                case 1:
                    j ^= i + u - ((j | u) ^ j & 0x1ce);
                    break;
                default:
                    j += (j + u) * 695 - Integer.rotateRight(i, h & 0x1f);
                    break;
            }
            // + binds tighter than ^, so the tag is (rotateLeft(i, 15) + j) ^ u. toHexString
            // prints the tag unsigned in one to eight digits, so a tag of -1 appears as ffffffff.
            String mapped = (prefix == null ? "" : prefix) + key + Integer.toHexString(Integer.rotateLeft(i, 15) + j ^ u);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output character per input character over at most the first 64 characters.
     * Despite the method name, it visits them from last to first. Each output character is six
     * state bits plus 32, so the result uses only characters from space to underscore and matches
     * the capped input's length. Null input gives "".
     */
    public String scrambleForward(String in) {
        int acc = seed;
        int i = 356565820;
        int j = Integer.reverse(acc) ^ 0x1540c33c;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < k; idx++) {
            // k - 1 - idx walks backwards over the capped prefix, so "abc" is read c, b, a. For
            // longer text, characters 63 down to 0 are read, not the last 64.
            char c = in.charAt(k - 1 - idx);
            int t = acc + (j - acc - (acc + i));
            j = (j + j) * 465 - j * t;
            int u = t ^ j;
            int v = u - (Integer.reverse(j) ^ j ^ ((seed | u) ^ u & 0x6c));
            // The character enters the state only through this comparison and the else arm, which
            // subtracts the expression (i - seed) ^ (c + j) from i.
            if (Integer.rotateRight(i, j & 0x1f) == c) {
                j -= j * v - (i >> (v & 0x1f));
                v = (v + v) * 915;
            } else {
                i -= i - seed ^ c + j;
            }
            acc = v + (j - j);
            if ((Integer.lowestOneBit(i) ^ j) >= 1) {
                j -= acc ^ j;
            } else {
                i = j ^ i ^ i;
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps it to 32..95. For example, a
            // masked value of 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(i, 4) ^ acc ^ j) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters in order, starting from key ^ seed. The same text under
     * different keys starts from a different state, and null hashes like the empty string. Each
     * character sets a rotation amount, four multiply-xor rounds spread it, and a two-bit selector
     * picks one of four updates; the result combines all three state words.
     */
    public int hashStringForward(String in, int key) {
        int x = key ^ seed;
        int y = 356565274;
        int z = Integer.reverse(x) ^ 0x1540c11a;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        for (int idx = 0; idx < k; idx++) {
            // This is the only use of the character, and only its low five bits matter. For
            // example, 'a' (97) and 'A' (65) both give rotation 1, so they affect the hash
            // identically at the same position.
            int t = x - Integer.rotateLeft(x, in.charAt(idx) & 0x1f);
            y -= t + t - Integer.rotateLeft(t, y & 0x1f);
            x = t - ((seed | y) ^ y & 0x2b9);
            Integer.rotateLeft(x, y & 0x1f);
            for (int r = 0; r < 4; r++) {
                x ^= (x + x) * 861 - (z + x) * 935;
            }
            // The selector parses as (x * seed) & 3, and the default arm handles the value 3.
            switch (x * seed & 3) {
                case 0:
                    z += Integer.reverseBytes(z) ^ y;
                    break;
                case 1:
                    x -= ((seed | z) ^ z & 0x7c) + (Integer.bitCount(x) ^ x);
                    break;
                case 2:
                    y -= Integer.rotateLeft(z, x & 0x1f);
                    break;
                default:
                    y = Integer.rotateLeft(x, z & 0x1f);
                    break;
            }
        }
        // Precedence makes this (rotateLeft(y, 14) + z) ^ x.
        return Integer.rotateLeft(y, 14) + z ^ x;
    }

    /**
     * Like scrambleForward, yields one character in 32..95 for each of the first 64 characters,
     * read from last to first. The update is shorter and uses two state words. Here the character
     * is subtracted from j and its low five bits set a shift distance.
     */
    public String scrambleReverse(String in) {
        int i = 356565627;
        int j = Integer.reverseBytes(seed) ^ 0x1540c27b;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < k; idx++) {
            char c = in.charAt(k - 1 - idx);
            i += (i * seed + (i - seed));
            int t = j - c;
            int u = t - Integer.rotateRight(i, t & 0x1f);
            // c & 0x1f keeps the arithmetic shift in 0..31, so for example ',' (44) shifts by 12.
            j ^= u >> (c & 0x1f);
            // Precedence gives ((rotateLeft(i, 24) - j) ^ u) & 0x3f, and 32 is added afterwards.
            sb.append((char) (((Integer.rotateLeft(i, 24) - j ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Follows the same counting contract as countTrimmedHashes. Between items, four inner rounds
     * compare acc ^ j against n as it falls from 4 to 1, choosing for each round whether i or j is
     * perturbed.
     */
    public Map<String, Integer> countRotatedHashes(String[] items) {
        int acc = seed;
        int i = 356565074;
        int j = Integer.reverseBytes(acc) ^ 0x1540c052;
        int k = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < k; idx++) {
            String s = items[idx];
            int h = (s == null ? 0 : s.hashCode());
            j -= (acc ^ i) + (acc >> (h & 0x1f));
            for (int n = 4; n > 0; n--) {
                if ((acc ^ j) > n) i ^= Integer.reverse(j) ^ j;
                else j ^= acc >> (i & 0x1f);
            }
            // This parses as (acc - acc) ^ (h * acc), so i is reduced by h * acc and the item's
            // hash enters through that product.
            i -= acc - acc ^ h * acc;
            // (i | i) ^ i & 0x152 equals i with bits 0x152 cleared, so acc becomes (j + i) xored
            // with that masked copy of i.
            acc = j + i ^ ((i | i) ^ i & 0x152);
            String key = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(i, 9) - j ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Distributes the first 32 values, read from last to first, into at most ten buckets keyed
     * 0..9. Each list stores the value xored with the running state, not the value itself. Buckets
     * appear in the order first used, and each list keeps insertion order. A null array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int acc = seed;
        int i = 0x1540c2d2 ^ Integer.reverse(acc);
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            // The reversed index means {1, 2, 3} is visited as 3, 2, 1, so reordering the input
            // changes the stored values.
            int v = values[n - 1 - idx];
            int sh = i & 0x1f;
            acc = i - acc - Integer.rotateLeft(acc, sh);
            int r = 3;
            int t;
            do {
                t = (seed + acc) * 917 - i * acc;
            } while (--r > 0);
            int vs = v & 0x1f;
            int rot;
            // An arithmetic right shift cannot exceed its operand unless the operand is below -1
            // and vs is nonzero. For example, t = -8 with vs = 1 gives -4 > -8, while any t of
            // zero or above takes the else arm.
            if (t >> vs > t) {
                i += acc - t - Integer.rotateLeft(i, sh);
                rot = Integer.rotateLeft(t, vs);
            } else {
                rot = acc ^ v;
            }
            i = i - rot - (seed ^ acc);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9. For example, a mixed
            // value of -7 masks to 2147483641, which is bucket 1; without the mask it would be
            // bucket -7.
            int bucket = ((Integer.rotateLeft(t + (acc >> vs ^ acc - v), 17) + i ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            // Lists are created only when a bucket first receives a value, so unused bucket
            // numbers never appear as keys.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ i);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into consecutive pieces. Each
     * character joins the current piece, then a state bit decides whether the piece ends after it.
     * Concatenating the pieces gives the reversed prefix, and no piece is empty. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String in) {
        int acc = seed;
        int i = Integer.reverse(acc) ^ 0x1540c2e8;
        in = (in == null ? "" : in);
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = in.charAt(n - 1 - idx);
            for (int r = 0; r < 2; r++) {
                if ((Integer.bitCount(acc) ^ acc) >= i) {
                    acc = Integer.highestOneBit(c) ^ i;
                } else {
                    acc = acc & 0x3ab ^ (acc | i);
                }
            }
            int t = acc + ((i + seed) * 19 ^ (0x1540c2e8 ^ i));
            i = t + t;
            int sh = i & 0x1f;
            acc = t + ((i >>> sh) - Integer.rotateRight(356565736, sh));
            sb.append(c);
            // The piece closes when bit 1 of ((rotateLeft(356565736, 13) - i) ^ acc) is clear.
            if (((Integer.rotateLeft(356565736, 13) - i ^ acc) & 2) == 0) {
                out.add(sb.toString());
                // setLength(0) clears the builder so it can hold the next piece.
                sb.setLength(0);
            }
        }
        // Adds the unfinished last piece. The length check keeps out an empty string when the
        // final character already closed a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Follows the same counting contract as countTrimmedHashes. A selector from (j - seed) & 3
     * chooses which of acc, t or j is rewritten before i is recomputed from t and the item hash.
     */
    public Map<String, Integer> countMixedHashes(String[] items) {
        int acc = seed;
        int i = 356565462;
        int j = Integer.bitCount(acc) ^ 0x1540c1d6;
        int k = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < k; idx++) {
            String s = items[idx];
            int h = (s == null ? 0 : s.hashCode());
            acc += i * i;
            int t = i ^ Integer.rotateRight(i, acc & 0x1f);
            switch (j - seed & 3) {
                case 0:
                    acc = j + j;
                    break;
                case 1:
                    t = acc * j;
                    break;
                case 2:
                    t -= (acc | h) ^ acc & 0x1f9;
                    break;
                case 3:
                    // The shift distance comes from the item hash, so j here depends on the
                    // current item as well as on t.
                    j = t << (h & 0x1f);
                    break;
                default:
                    acc -= t + j;
                    break;
            }
            // >> is an arithmetic shift, so a negative t stays negative. For example, t = -8 with
            // h & 31 = 1 gives i = -8 + -4 = -12.
            i = (t + (t >> (h & 31)));
            String key = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(i, 14) - j ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Returns count longs, clamped to the range 0..64. The state starts from seed ^ count, so the
     * first elements depend on count, and the output for 5 is not guaranteed to be a prefix of the
     * output for 6.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<Long>();
        // Math.max maps negatives to 0 and Math.min caps the count at 64. For example, -3 gives an
        // empty list and 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = 356565460 - seed;
            x += Integer.rotateLeft(x, 20);
            int u = t + (356565460 >>> (x & 0x1f) ^ (Integer.reverse(t) ^ x));
            for (int r = 1; r > 0; r--) {
                u = u ^ seed ^ x + idx;
                x = (x ^ Integer.reverseBytes(u)) + ((0x1540c1d4 | u) ^ 0x114);
            }
            // Shift binds tighter than & and ^, so this is (356565460 & 0xffffffffL) ^ ((long) (x
            // ^ (rotateLeft(356565460, 17) - u)) << 32). The high 32 bits follow the state, while
            // the low 32 bits are the same in every element.
            out.add(356565460 & 0xffffffffL ^ (long) (x ^ Integer.rotateLeft(356565460, 17) - u) << 32);
        }
        return out;
    }

    /**
     * Returns nine counters. Each of the first 64 characters, read in order, adds a weight of 1 to
     * 4 to one counter chosen from the state. For k processed characters the counters sum to
     * between k and 4k, and null or empty input gives nine zeros.
     */
    public int[] tallyChars(String in) {
        int acc = seed;
        int i = 356565243;
        int j = Integer.reverseBytes(acc) ^ 0x1540c0fb;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < k; idx++) {
            char c = in.charAt(idx);
            int t = j - ((acc + c) * 107 - (j - acc));
            int u = acc + ((i >> (acc & 0x1f)) - (acc >> (t & 0x1f)));
            j = t ^ ((i | i) ^ i & 0x2f6) + u * i;
            int v;
            if (u - u >= i) {
                i = u >>> (seed & 0x1f);
                v = i + c;
            } else {
                v = u + (Integer.highestOneBit(c) ^ i ^ j - u);
            }
            int w = v - (v - seed);
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(i) ^ j) > i) {
                    j -= c;
                } else {
                    i -= Integer.rotateRight(w, w & 0x1f);
                }
            }
            acc = w + (Integer.reverse(w) ^ i);
            // Clearing the sign bit before % 9 keeps the index in 0..8. The weight is (j & 3) + 1,
            // taken from j after this character's updates.
            counts[((Integer.rotateLeft(i, 14) - j ^ acc) & 0x7fffffff) % 9] += (j & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with seed into one int. first enters through the opening xor and again, on
     * its own, in the final term, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        Integer.reverse(x);
        // x - x is 0, so y starts at zero.
        int y = x - x;
        Integer.rotateLeft(356565311, first & 0x1f);
        Integer.reverseBytes(356565311);
        for (int r = 0; r < 4; r++) {
            // With y still 0 the shift distance is 0, so each round adds x to itself; four rounds
            // multiply x by 16 with wraparound.
            x += x >>> (y & 0x1f);
        }
        int z = x - x * x;
        for (int step = 0; step >= 0; step--) {
            int inc;
            if (-2023748223 <= step) {
                inc = seed ^ y ^ (z ^ seed);
            } else {
                inc = y - 356565311 + y * 356565311;
            }
            y += inc;
        }
        // Precedence reads rotateLeft(lowestOneBit(356565311), 18) ^ z ^ (y + ((first | z) ^ (z &
        // 0x2b3))).
        return Integer.rotateLeft(Integer.lowestOneBit(356565311), 18) ^ z ^ y + ((first | z) ^ z & 0x2b3);
    }

    /**
     * Combines two ints into one. first also sets a shift distance and supplies a byte-reversed
     * term in the shifts array, so the pair is order-sensitive.
     */
    public int mixPair(int first, int second) {
        int[] shifts = new int[2];
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1540c0e0;
        int z = x - (x << (first & 0x1f));
        shifts[0] = z + 356565216;
        shifts[1] = Integer.reverseBytes(first) ^ 0x1540c0e0;
        for (int r = 0; r < 2; r++) {
            // 0x1f & shifts[r] keeps each left-shift distance in 0..31. Both rounds shift the same
            // z by the two stored distances and subtract it from y.
            y -= z << (0x1f & shifts[r]);
        }
        int t = 356565216 + (z - z + (y - y));
        int u = (t ^ z) + (t - z);
        int w = t - ((u | u) ^ u & 0x1d5);
        return u - (Integer.highestOneBit(w) ^ y) ^ Integer.rotateLeft(w, 31) + y;
    }

    /**
     * Scans the first 32 values in order and returns the index of the last one whose mixed state
     * equals target, or -1 if none does, including for null or empty arrays. The state at an index
     * depends on every earlier value and on target, which seeds x. A match is therefore not a test
     * of one element alone. The loop never exits early, which is what makes the last match win.
     */
    public int findLastMatch(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x1540c2ad;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The three mix terms come from x and y as they stand before this element, and all
            // three are subtracted into x in the following loop.
            int[] mixes = {Integer.rotateLeft(y, seed & 0x1f), y + 356565677, (x | y) ^ x & 0x113};
            for (int r = 0; r < 3; r++) {
                x -= 356565677 - mixes[r];
            }
            int t = y ^ Integer.rotateRight(x, x & 0x1f) ^ v;
            x = ((x | t) ^ t & 0x362) + (t << 13);
            y = x - x;
            for (int r = 0; r < 3; r++) {
                x -= Integer.rotateLeft(356565677, y & 0x1f);
                y = (y | x) ^ x & 0x141 ^ ((0x1540c2ad | r) ^ 0x28c);
            }
            // found is overwritten on each match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(356565677, 16) - y ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Like splitChunks, but it reads the first 64 characters in their original order. A piece ends
     * when the low three bits of ((rotateLeft(i, 17) + j) ^ acc) are all zero, so concatenating
     * the pieces rebuilds that prefix exactly.
     */
    public List<String> splitByMask(String in) {
        int acc = seed;
        int i = 356564954;
        int j = Integer.bitCount(acc) ^ 0x1540bfda;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < k; idx++) {
            char c = in.charAt(idx);
            int t = acc ^ acc * j + (i + acc);
            if (i >>> (j & 0x1f) <= j) {
                j -= (Integer.reverseBytes(i) ^ j) + (i - t);
            } else {
                i -= (j + t) * 843;
            }
            acc = t + ((Integer.reverse(i) ^ j) + j * c);
            i = i + (acc * seed ^ acc + c) - (Integer.reverseBytes(seed) ^ acc ^ ((seed | j) ^ j & 0x2ab));
            sb.append(c);
            if (((Integer.rotateLeft(i, 17) + j ^ acc) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Follows the same count rule as generateLongs: the count is clamped to 0..64 and also seeds
     * the state. Each element packs ((rotateLeft(y, 25) + z) ^ x) into its high 32 bits and y,
     * unsigned, into its low 32 bits.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int y = 356565360;
        int z = Integer.reverseBytes(x) ^ 0x1540c170;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = Integer.reverseBytes(z) ^ x;
            int u = z + (t - (y - seed));
            int sh = x & 0x1f;
            // The selector parses as (y >> sh) & 3, where the distance sh comes from x.
            switch (y >> sh & 3) {
                case 0:
                    y ^= x >>> sh ^ ((u | u) ^ u & 0x205);
                    break;
                case 1:
                    x -= ((u | idx) ^ u & 0x11) + (u ^ idx);
                    break;
                case 2:
                    u -= u << sh ^ ((u | idx) ^ u & 0x3d);
                    break;
                case 3:
                    u = (y | idx) ^ y & 0x12d;
                    break;
                default:
                    x -= seed;
                    break;
            }
            for (int r = 2; r > 0; r--) {
                u ^= Integer.rotateLeft(x, idx & 0x1f);
                y += u + y ^ ((u | r) ^ u & 0x23d);
            }
            y += x - y;
            z = u - ((u + u) * 507 + (Integer.reverseBytes(u) ^ x));
            x -= y + x + ((z | z) ^ z & 0x1e3);
            // y & 0xffffffffL is computed before the xor, so the low half is y without sign
            // extension. For example, y = -1 contributes 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(y, 25) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Follows the same count rule as generateLongs. Four rounds mix x and y from z, then the index
     * is folded in before each element is packed with y as the low half.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int y = 356565294;
        int z = Integer.reverse(x) ^ 0x1540c12e;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            for (int r = 0; r < 4; r++) {
                x = y + z + (z + z);
                y += (seed + x) * 699;
            }
            x = (x ^ Integer.reverseBytes(x)) - y * y;
            // Integer.reverse(idx) moves the index bits to the top, so reverse(1) is 0x80000000
            // and consecutive indexes flip high-order bits of y.
            y = (x ^ z) - (y ^ Integer.reverse(idx));
            z += (y + idx) * 495;
            out.add((long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Follows the same map contract as prefixMapCopy, with the tag (rotateLeft(i, 26) + j) ^ acc.
     * The three rounds on acc use a conditional, so each entry's path depends on earlier entries
     * and on its key hash through i.
     */
    public Map<String, String> prefixMapRekey(Map<String, String> in, String prefix) {
        int acc = seed;
        int i = 356565541;
        int j = Integer.reverseBytes(acc) ^ 0x1540c225;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            j ^= (acc ^ seed) - (Integer.lowestOneBit(seed) ^ i);
            int t = i + acc + (acc - j);
            for (int r = 0; r < 3; r++) {
                // The conditional is evaluated before ^=. If acc >> (acc & 0x1f) exceeds j, acc is
                // xored with acc * j; otherwise it is xored with ((t + acc) * 123) ^ (seed + t).
                acc ^= acc >> (acc & 0x1f) > j ? acc * j : (t + acc) * 123 ^ seed + t;
            }
            if ((acc + seed) * 377 <= t) {
                j ^= acc * t;
            } else {
                acc = (acc >>> 1) - seed * j;
            }
            i = t + ((Integer.highestOneBit(t) ^ acc) - h * j);
            String mapped = (prefix == null ? "" : prefix) + key + Integer.toHexString(Integer.rotateLeft(i, 26) + j ^ acc);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same map contract as prefixMapCopy. Here the key hash enters through byte
     * reversal and a multiply, and the tag is (rotateLeft(356564974, 3) + i) ^ acc.
     */
    public Map<String, String> prefixMapRehash(Map<String, String> in, String prefix) {
        int acc = seed;
        int i = Integer.reverseBytes(acc) ^ 0x1540bfee;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = i - ((Integer.reverseBytes(h) ^ i) + (Integer.highestOneBit(seed) ^ 0x1540bfee));
            int u = acc + h + (t + t) * 257;
            int w;
            // The test depends only on seed, so for a given seed every entry takes the same
            // branch.
            if ((Integer.reverse(seed) ^ 0x1540bfee) > 2) {
                w = u & 0x268 ^ (u | h) ^ (t ^ Integer.lowestOneBit(h));
                u = w - h ^ 356564974 - h;
            } else {
                w = t + (seed + 356564974);
            }
            acc = u & 0x258 ^ (u | u) ^ w >> (h & 0x1f);
            i = (356564974 + w) * 285 - (w + seed) * 359;
            // Because toHexString prints unsigned, the tag is one to eight lowercase hex digits.
            String mapped = (prefix == null ? "" : prefix) + key + Integer.toHexString(Integer.rotateLeft(356564974, 3) + i ^ acc);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces. A piece ends
     * when bit 2 of ((rotateLeft(i, 4) - j) ^ acc) is clear. The result is an array instead of a
     * list, and null input gives a zero-length array.
     */
    public String[] splitToArray(String in) {
        int acc = seed;
        int i = 356564941;
        int j = Integer.reverseBytes(acc) ^ 0x1540bfcd;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < k; idx++) {
            char c = in.charAt(k - 1 - idx);
            i ^= (Integer.bitCount(i) ^ acc) - (acc - i);
            switch (acc >> (i & 0x1f) & 3) {
                case 0:
                    acc = j ^ c;
                    break;
                case 1:
                    j += acc << (j & 0x1f);
                    break;
                case 2:
                    j -= j << (c & 0x1f);
                    break;
                case 3:
                    acc += (j | j) ^ j & 0x1c;
                    break;
                default:
                    j *= c;
                    break;
            }
            int t = acc & 0x1f;
            int u = j ^ Integer.rotateRight(j, t) - (seed + i);
            j = u - (Integer.rotateLeft(u, t) - (Integer.bitCount(c) ^ u));
            sb.append(c);
            if ((4 & (Integer.rotateLeft(i, 4) - j ^ acc)) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds at most 16 rows, each capped at its first 16 cells, into one long, reading each row
     * from right to left. Null rows are skipped, and rows may differ in length. A null or empty
     * matrix returns the packing of the starting words.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int i = 356565451;
        int j = Integer.reverse(acc) ^ 0x1540c1cb;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is this row's capped length. A row of 20 cells is read from index 15 down
                // to 0, and cells 16..19 are ignored.
                int v = m[r][cols - 1 - c];
                int u;
                if (j * v > 16) {
                    i -= (acc + i) * 553;
                    u = i + j ^ (i + i) * 33;
                } else {
                    u = i ^ v;
                }
                int t = i - u;
                int w = j + ((t | t) ^ t & 0x299);
                j = w - (Integer.bitCount(w) ^ t);
                int[] parts = new int[2];
                i = t ^ (Integer.reverse(acc) ^ acc);
                parts[0] = v + acc;
                parts[1] = i >>> (seed & 0x1f);
                for (int p = 0; p < 2; p++) {
                    acc += (seed ^ j) - (i - parts[p]);
                }
                acc -= (j >>> (acc & 0x1f)) - Integer.rotateRight(i, seed & 0x1f);
            }
        }
        // The high 32 bits are (rotateLeft(i, 19) ^ acc ^ j) and the low 32 bits are i taken
        // unsigned. For example, a high value of 1 with i = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(i, 19) ^ acc ^ j) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Follows the same count rule as generateLongs. back counts down from n - 1 to 0 and steers
     * which formula updates x. Each element packs ((rotateLeft(y, 23) ^ x ^ z)) high and y low.
     */
    public List<Long> spreadLongs(int count) {
        int x = seed ^ count;
        int y = 356565694;
        int z = Integer.bitCount(x) ^ 0x1540c2be;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int back = n - 1 - idx;
            z ^= z + seed;
            y ^= seed * x + Integer.rotateLeft(z, x & 0x1f);
            int t = ((x ^ z << (y & 0x1f)) + z) * 323 + y * y;
            // lowestOneBit(0) is 0, so on the last element, where back is 0, the test reduces to z
            // > 0.
            if ((Integer.lowestOneBit(back) ^ z) > back) {
                int u = t + ((t + z) * 743 ^ ((seed | t) ^ t & 0xf2));
                x = (u + y) * 753 ^ back + u;
            } else {
                x = t + ((z + y) * 65 + (y ^ y));
            }
            out.add((long) (Integer.rotateLeft(y, 23) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds the same capped region as hashMatrix, also reading each row right to left, with a
     * different update. The final packing is (((rotateLeft(i, 21) - j) ^ acc) << 32) ^ (i
     * unsigned).
     */
    public long hashMatrixAlt(int[][] m) {
        int acc = seed;
        int i = 356565259;
        int j = Integer.bitCount(acc) ^ 0x1540c10b;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int t = acc ^ acc * i - (j << (seed & 0x1f));
                acc = t ^ t - seed + (i + v);
                int u = j + (i * v - (i ^ j));
                Integer.highestOneBit(u);
                Integer.lowestOneBit(i);
                Integer.rotateRight(u, acc & 0x1f);
                for (int p = 0; p < 4; p++) {
                    i -= Integer.highestOneBit(i) ^ acc;
                }
                if ((seed + acc) * 55 == acc) {
                    int w = i ^ (Integer.reverseBytes(v) ^ i);
                    i = w + ((w << (seed & 0x1f)) + (u + w) * 199);
                } else {
                    u += i + u ^ Integer.rotateLeft(u, i & 0x1f);
                }
                j = u + (i + i) ^ Integer.lowestOneBit(i) ^ i >> (v & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(i, 21) - j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Passes value through a new HashMixer2's mixInt, then mixes the result with seed. The mixed
     * value enters the starting word z, the intermediate q and the return expression.
     */
    public int chainedHash(int value) {
        int mixed = new HashMixer2().mixInt(value);
        int y = 356565875;
        int z = Integer.bitCount(seed ^ mixed) ^ 0x1540c373;
        int t = z + z ^ seed * z;
        int u = t + (t ^ t);
        int w;
        if (z >= 0) {
            w = z - (Integer.lowestOneBit(356565875) ^ 0x1540c373);
        } else {
            w = z + 356565875 + ((z | 0x1540c373) ^ z & 0x175);
        }
        for (int r = 2; r > 0; r--) {
            if (u + u == r) {
                u = u * u ^ y - seed;
            } else {
                y += (y >> (y & 0x1f)) + (w + u) * 631;
            }
        }
        int q = y ^ Integer.lowestOneBit(w) ^ u + mixed;
        // Precedence reads w ^ (w - mixed - ((mixed | q) ^ (q & 0x2c0))) ^ (rotateLeft(q, 15) ^
        // u).
        return w ^ w - mixed - ((mixed | q) ^ q & 0x2c0) ^ (Integer.rotateLeft(q, 15) ^ u);
    }

    /**
     * Folds the same capped 16 by 16 region as hashMatrix, but reads each row left to right. Each
     * cell runs four conditional rounds and four subtractive rounds before the value enters
     * through j -= (v + acc) * 639.
     */
    public long foldMatrix(int[][] m) {
        int acc = seed;
        int i = 356565605;
        int j = Integer.bitCount(acc) ^ 0x1540c265;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                acc -= (acc | j) ^ acc & 0x93;
                i -= j >>> (acc & 0x1f);
                for (int q = 4; q > 0; q--) {
                    if ((i + acc) * 561 <= q) {
                        acc += ((j | acc) ^ j & 0x242) + seed * j;
                    } else {
                        j ^= i ^ acc;
                    }
                }
                // step runs 3, 2, 1, 0, and Integer.reverseBytes(step) places it in the top byte,
                // so 1 becomes 0x01000000.
                for (int step = 3; step >= 0; step--) {
                    j = j + ((acc >> (j & 0x1f)) + (j ^ acc)) - (Integer.reverseBytes(step) ^ acc ^ acc >>> (acc & 0x1f));
                }
                j -= (v + acc) * 639;
            }
        }
        return (long) (Integer.rotateLeft(i, 23) + j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Combines two ints into one. first multiplies x, so the result depends on argument order.
     * Four rounds alternate t and u before a comparison picks whether w and u, or only z, is
     * adjusted.
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1540c155;
        int z = first * x - 170 ^ x;
        int t = (z ^ z) + ((0x1540c155 | y) ^ 0x51);
        int u = y + y;
        for (int r = 0; r < 4; r++) {
            t = u + z;
            u = (Integer.reverse(seed) ^ t) - (u + t);
        }
        int d = z + z;
        int e = t - (d ^ d);
        int w = (e ^ z) + (e + u) * 411;
        if (z >>> (z & 0x1f) <= w) {
            w -= (u << (w & 0x1f)) + ((w | z) ^ w & 0x20b);
            u ^= z >> (seed & 0x1f);
        } else {
            z += Integer.rotateLeft(z, u & 0x1f);
        }
        return z ^ Integer.rotateLeft(w, 29) - u;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, read from last to
     * first. A two-bit selector from the state decides how the character enters acc.
     */
    public String encodeChars(String in) {
        int acc = seed;
        int i = Integer.reverse(acc) ^ 0x1540bfbe;
        in = (in == null ? "" : in);
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = in.charAt(n - 1 - idx);
            int t = i + (Integer.rotateLeft(acc, 30) - (0x1540bfbe ^ i));
            int u = t ^ 0x1540bfbe;
            switch (u & 3) {
                case 0:
                    acc ^= 356564926 - c + u;
                    break;
                case 1:
                    acc -= acc ^ acc;
                    break;
                case 2:
                    acc = t + c;
                    break;
                case 3:
                    acc ^= acc ^ t;
                    break;
                default:
                    t = t + c + (acc + 356564926);
                    break;
            }
            acc ^= Integer.rotateLeft(356564926, 30);
            i = t + (356564926 >>> (t & 0x1f));
            // Precedence gives ((rotateLeft(356564926, 15) - i) ^ acc) & 0x3f, and 32 is added
            // afterwards.
            sb.append((char) (((Integer.rotateLeft(356564926, 15) - i ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, xored with a mixed int. Each
     * operand is the argument's absolute value widened to long, plus a state byte, plus 1.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int y = 356565587;
        int z = (Integer.reverseBytes(x) ^ 0x1540c253) - (seed + x) * 847;
        for (int r = 0; r < 4; r++) {
            y += y;
            x ^= y + z;
        }
        int t = z + (x + x) * 201;
        int u = (x << (seed & 0x1f)) - ((t >> (x & 0x1f)) - (seed + x)) - (x + t);
        // Widening before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a negative.
        // The + 1 makes p and q at least 1, so the loop ends with q at zero.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (q != 0L) {
            // For p = 20 and q = 12 the pairs go (12, 8), (8, 4), (4, 0), leaving p = 4.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int on the right is sign-extended before the xor, so a negative mix sets all upper
        // 32 bits of the result.
        return p ^ (x ^ Integer.rotateLeft(u, 9) - t);
    }

    /**
     * Folds the same capped region as hashMatrix, reading each row right to left. A selector from
     * rotated acc chooses one of three updates to i.
     */
    public long checksumMatrix(int[][] m) {
        int acc = seed;
        int i = Integer.reverseBytes(acc) ^ 0x1540c087;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int t = acc ^ Integer.reverse(seed);
                int sh = i & 0x1f;
                acc = t + (356565127 + t) - ((i << sh) + ((0x1540c087 | v) ^ 0x87));
                switch (Integer.rotateLeft(acc, seed & 0x1f) & 3) {
                    case 0:
                        i ^= (i >> (v & 0x1f)) - Integer.rotateRight(acc, seed & 0x1f);
                        break;
                    case 1:
                        i ^= Integer.bitCount(356565127);
                        i ^= 356565127 >> sh;
                        break;
                    default:
                        i -= acc + i;
                        break;
                }
            }
        }
        // The low 32 bits are the constant 356565127 for every matrix; only the high half,
        // (rotateLeft(356565127, 27) + i) ^ acc, depends on the input.
        return (long) (Integer.rotateLeft(356565127, 27) + i ^ acc) << 32 ^ 356565127 & 0xffffffffL;
    }

    /**
     * Follows the same count rule as generateLongs. Four inner rounds update z or y, then each
     * element packs ((rotateLeft(y, 30) + z) ^ x) high and y low.
     */
    public List<Long> rotateLongs(int count) {
        int x = seed ^ count;
        int y = 356565828;
        int z = Integer.reverseBytes(x) ^ 0x1540c344;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            for (int k = 0; k < 4; k++) {
                if (x * x != 8) {
                    z ^= z + z ^ Integer.rotateRight(x, idx & 0x1f);
                } else {
                    y += x - k;
                }
            }
            x ^= y & 0xa3 ^ (y | x);
            // y is rebuilt from seed * z each element, so y carries no memory beyond what z holds.
            y = seed * z;
            int t = Integer.lowestOneBit(y) ^ y;
            z = Integer.rotateLeft(z, idx & 0x1f) ^ t;
            out.add((long) (Integer.rotateLeft(y, 30) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Follows the same count rule as generateLongs, with back counting down from n - 1 to 0.
     * Unlike the other generators, the low 32 bits come from u, and the high bits are
     * rotateLeft(u, 22) ^ x ^ y.
     */
    public List<Long> countdownLongs(int count) {
        int x = seed ^ count;
        int y = 0x1540c379 ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int back = n - 1 - idx;
            x += seed ^ x;
            int t = x ^ back;
            int u = t - (t ^ y);
            for (int step = 0; step >= 0; step--) {
                if (((u | step) ^ u & 0x17d) < 29) {
                    x ^= x >> (back & 0x1f);
                } else {
                    y = ((y | x) ^ x & 0x6d) + (y + step) * 817;
                }
            }
            out.add(u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 22) ^ x ^ y) << 32);
        }
        return out;
    }

    /**
     * Folds the same capped region as hashMatrix, reading each row right to left. A comparison of
     * shifted j against acc picks how t is formed before j is rebuilt.
     */
    public long reduceMatrix(int[][] m) {
        int acc = seed;
        int i = 356565115;
        int j = Integer.bitCount(acc) ^ 0x1540c07b;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                acc = acc + (i - acc + (acc + j)) + (Integer.bitCount(j) ^ i);
                i -= acc ^ v;
                int sh = j & 0x1f;
                int t;
                // Shift binds tighter than >, so this compares (j << sh) with acc.
                if (j << sh > acc) {
                    t = j ^ (Integer.reverseBytes(v) ^ i) - (j - acc);
                    acc -= seed + acc;
                } else {
                    t = j - ((i >>> sh) - (acc + acc) * 949);
                }
                j = t ^ seed + t - (acc + i);
            }
        }
        return (long) (Integer.rotateLeft(i, 6) ^ acc ^ j) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Returns fifteen counters. Each of the first 64 characters, read from last to first, adds a
     * weight of 1 to 4 to one counter. The counters therefore sum to between k and 4k, and null
     * input gives fifteen zeros.
     */
    public int[] bucketChars(String in) {
        int i = 356565765;
        int j = Integer.reverseBytes(seed) ^ 0x1540c305;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < k; idx++) {
            char c = in.charAt(k - 1 - idx);
            int t = (i << (j & 0x1f) ^ Integer.rotateLeft(i, seed & 0x1f) - i * j) + c;
            i = seed * t;
            for (int n = 0; n < 3; n++) {
                t -= j + i ^ i >>> (i & 0x1f);
                j = (seed + t) * 887 - (Integer.highestOneBit(n) ^ t);
            }
            j = Integer.rotateRight(t, i & 0x1f) ^ t >>> (seed & 0x1f);
            // The sign bit is cleared before % 15, keeping the index in 0..14. The expression
            // parses as t ^ (rotateLeft(i, 26) - j).
            buckets[((t ^ Integer.rotateLeft(i, 26) - j) & 0x7fffffff) % 15] += (j & 3) + 1;
        }
        return buckets;
    }

    /**
     * Follows the same contract as findLastMatch: the last index among the first 32 whose mixed
     * state equals target, or -1. The state starts from seed ^ target and accumulates every
     * earlier value.
     */
    public int locateLastMatch(int[] values, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int found = -1;
        int y = 356565295;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = Integer.reverseBytes(x) ^ x;
            if ((y ^ seed) <= 15) {
                t += x + seed + seed * x;
            } else {
                x += Integer.rotateRight(y, 1);
            }
            int u = t ^ Integer.rotateRight(y, seed & 0x1f);
            // The element enters the state only here, through (v + y) * 679.
            y -= (v + y) * 679;
            for (int step = 0; step >= 0; step--) {
                if (y * y >= 4) {
                    u ^= u + u;
                } else {
                    y = y & 0x39d ^ (y | step);
                }
            }
            x ^= Integer.rotateRight(y, y & 0x1f);
            if ((Integer.rotateLeft(y, 1) ^ x ^ u) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns one mixed int for each of the first 32 values, in input order; a null array gives a
     * zero-length array. Each output depends on all values up to its position, so changing one
     * value can alter every later output.
     */
    public int[] mapInts(int[] values) {
        int acc = seed;
        int i = 356565197;
        int j = Integer.reverse(acc) ^ 0x1540c0cd;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            i += Integer.rotateLeft(j, v & 31);
            acc = (acc ^ i * i - (acc >> (j & 0x1f))) * i;
            if (seed * j >= i) {
                acc ^= Integer.reverse(v) ^ acc;
                j ^= acc * i;
            } else {
                i -= Integer.highestOneBit(i) ^ acc ^ i + acc;
            }
            j += acc ^ acc ^ (i + acc) * 605;
            // Precedence gives (rotateLeft(i, 17) + j) ^ acc.
            out[idx] = Integer.rotateLeft(i, 17) + j ^ acc;
        }
        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, read from last to
     * first. The character's low five bits set a rotation in one branch.
     */
    public String mixText(String in) {
        int acc = seed;
        int i = 356565131;
        int j = Integer.reverseBytes(acc) ^ 0x1540c08b;
        in = (in == null ? "" : in);
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = in.charAt(n - 1 - idx);
            i += (acc + acc) * 947;
            switch (i - i & 3) {
                case 0:
                    acc ^= Integer.rotateRight(acc, c & 0x1f) + (j - seed);
                    break;
                case 1:
                    i ^= (i + acc) * 277;
                    break;
                default:
                    acc += (i + i) * 509;
                    break;
            }
            int sh = i & 0x1f;
            int t = j - (Integer.rotateRight(acc, sh) - Integer.rotateLeft(j, sh));
            acc = (i >>> (seed & 0x1f)) + (t ^ Integer.bitCount(i));
            j = seed * acc;
            sb.append((char) (((Integer.rotateLeft(i, 17) + j ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals: out[idx] is the 64-bit sum of the packed words for elements 0
     * through idx. So out[0] is the first word, and each later entry adds one more. Sums wrap on
     * overflow. A null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int i = 356565639;
        int j = Integer.reverseBytes(acc) ^ 0x1540c287;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = (j & 31);
            int u = acc - (Integer.rotateLeft(j, t) - (acc << t));
            acc = u + ((u | v) ^ u & 0x1c4 ^ Integer.rotateRight(u, v & 0x1f));
            int w = j ^ i;
            if ((Integer.lowestOneBit(seed) ^ acc) > w) {
                j = w + seed - (i - v);
                i ^= (j + acc) * 837;
            } else {
                j = w ^ (Integer.reverseBytes(seed) ^ i);
            }
            switch ((j ^ i) & 3) {
                case 0:
                    i = (seed | acc) ^ acc & 0x26a;
                    break;
                case 1:
                    j ^= v ^ acc ^ j - v;
                    break;
                default:
                    i -= (i + j) * 637 - (i >>> (j & 0x1f));
                    break;
            }
            i -= (j + i) * 513;
            // Each packed word is (((rotateLeft(i, 13) - j) ^ acc) << 32) ^ (i unsigned) before it
            // is added to sum.
            sum += (long) (Integer.rotateLeft(i, 13) - j ^ acc) << 32 ^ i & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Follows the same running-sum contract as cumulativeLongs. The per-element update branches on
     * j + u != u, which holds whenever j is nonzero, and three rounds then work w back into j and
     * i.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int acc = seed;
        int i = 356565134;
        int j = Integer.bitCount(acc) ^ 0x1540c08e;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int u = acc - (j + v + (i + seed) * 565);
            int t;
            if (j + u != u) {
                i -= ((j | seed) ^ j & 0x341) - (Integer.highestOneBit(v) ^ u);
                t = u ^ (seed + u) * 345;
            } else {
                t = u - (j - u);
            }
            int w = t + ((j + j) * 589 + Integer.rotateRight(t, i & 0x1f));
            j = i - w;
            for (int n2 = 0; n2 < 3; n2++) {
                j -= seed ^ j ^ (Integer.reverseBytes(i) ^ w);
                i -= w >> (j & 0x1f);
            }
            acc = w + (w - v ^ w - seed);
            sum += (long) (Integer.rotateLeft(i, 7) + j ^ acc) << 32 ^ i & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Follows the same contract as findLastMatch: the last index among the first 32 whose mixed
     * state equals target, or -1. A two-bit selector from z - x decides whether x or y is adjusted
     * first.
     */
    public int searchLastMatch(int[] values, int target) {
        int x = seed ^ target;
        int y = 356565736;
        int z = Integer.bitCount(x) ^ 0x1540c2e8;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int sel = z - x & 3;
            if (sel != 0) {
                if (sel == 2) {
                    x += seed ^ x;
                }
            } else {
                y -= y - x;
            }
            int t = x + ((x | x) ^ x & 0x111);
            z = t ^ t;
            int u = y ^ y - seed - (y >> (z & 0x1f));
            y = u - ((u ^ v) - Integer.rotateRight(t, v & 0x1f));
            x = t - (t + z + (z >> (seed & 0x1f)));
            if ((Integer.rotateLeft(y, 19) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed into another int with no loop. A two-bit selector from t * x picks
     * how y is set, and the return combines x with its shifts both ways.
     */
    public int hashInt(int value) {
        int x = seed ^ value;
        int y = 356565410;
        int z = Integer.bitCount(x) ^ 0x1540c1a2;
        int t = z - (z - 356565410);
        switch (t * x & 3) {
            case 0:
                break;
            case 1:
                x += Integer.rotateRight(356565410, 2);
                break;
            case 2:
                y = 0x1540c1a2 ^ 356565410 * t + t * value;
                break;
            case 3:
                y = 356565410 - ((356565410 + seed) * 191 - (t >>> (seed & 0x1f)));
                break;
            default:
                y = 356565410 - Integer.rotateLeft(x, x & 0x1f);
                break;
        }
        int u = y - (y + value) * 555;
        Integer.lowestOneBit(seed);
        Integer.lowestOneBit(value);
        int w = u - seed;
        // seed & 0x1f gives both shifts the same distance. Precedence reads (x + ((x >>> s) + (x
        // << s))) ^ (rotateLeft(u, 13) - w).
        return x + ((x >>> (seed & 0x1f)) + (x << (seed & 0x1f))) ^ Integer.rotateLeft(u, 13) - w;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key ^ seed; null hashes
     * like the empty string. The character enters through its bit count, its xor with z and its
     * low five bits as a shift distance.
     */
    public int hashStringReverse(String in, int key) {
        int x = key ^ seed;
        int y = 356565438;
        int z = Integer.reverseBytes(x) ^ 0x1540c1be;
        in = (in == null ? "" : in);
        int n = Math.min(in.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = in.charAt(n - 1 - idx);
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(z, y & 0x1f) == 4) {
                    z += x - seed - (y - c);
                } else {
                    y += y ^ y ^ z - z;
                }
            }
            int t = y ^ x - x - (x - y);
            x -= (Integer.bitCount(seed) ^ z) + (Integer.bitCount(c) ^ t);
            y = t - ((z ^ c) + (t >> (c & 0x1f)));
        }
        // Precedence makes this (rotateLeft(y, 11) + z) ^ x.
        return Integer.rotateLeft(y, 11) + z ^ x;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long. Each long is first reduced
     * to 32 bits, and the state is packed with i as the low half.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int i = 356564987;
        int j = Integer.reverseBytes(acc) ^ 0x1540bffb;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int idx = 0; idx < n; idx++) {
            long l = values[n - 1 - idx];
            // Xoring with the value shifted right by 32 merges high and low halves. For example,
            // 0x0000000100000002 folds to 3, and so does 0x0000000200000001.
            int folded = (int) (l ^ l >>> 32);
            int u = j - j ^ j >>> (folded & 0x1f);
            for (int n2 = 0; n2 < 4; n2++) {
                u = j - n2;
            }
            i ^= Integer.rotateLeft(j, u & 0x1f);
            acc = u ^ i - folded;
            j -= folded + i ^ (Integer.bitCount(j) ^ acc);
        }
        return (long) (Integer.rotateLeft(i, 21) ^ acc ^ j) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Returns one scaled double for each of the first 32 inputs. Each output is the input times a
     * factor in 1..128, divided by |i| + 1, where i follows the state built from each value's low
     * bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int i = Integer.bitCount(acc) ^ 0x1540c345;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, which is
            // 0x3FF0000000000000, those bits are 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int step = 2; step >= 0; step--) {
                if (((0x1540c345 | step) ^ 0x340) != step) {
                    i -= (356565829 + bits) * 851;
                } else {
                    acc -= seed ^ acc;
                }
            }
            acc -= Integer.rotateRight(acc, bits & 0x1f) + ((i | acc) ^ i & 0x29);
            for (int n2 = 2; n2 > 0; n2--) {
                if (356565829 - n2 >= 21) {
                    acc -= Integer.reverseBytes(bits) ^ 0x1540c345 ^ ((seed | 0x1540c345) ^ 0x204);
                } else {
                    i -= (i + i) * 287;
                }
            }
            i = i - seed ^ (bits ^ 0x1540c345) ^ acc;
            // The denominator is at least 1, so no division by zero occurs.
            double den = (Math.abs((double) i) + 1.0);
            double scale = (((Integer.rotateLeft(356565829, 16) + i ^ acc) & 0x7f) + 1.0);
            // NaN stays NaN, infinity times a positive finite factor stays infinite, and a zero
            // input keeps its sign.
            out[idx] = values[idx] * scale / den;
        }
        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, read from last to
     * first. Four conditional rounds grow t before i, acc and j are rebuilt.
     */
    public String foldChars(String in) {
        int acc = seed;
        int i = 356565025;
        int j = Integer.bitCount(acc) ^ 0x1540c021;
        in = (in == null ? "" : in);
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = in.charAt(n - 1 - idx);
            int t = i - ((acc + acc) * 799 + ((i | c) ^ i & 0x1fd));
            if (Integer.rotateRight(j, j & 0x1f) >= t) {
                t += j * t;
            }
            int u = acc >>> (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                if ((t + acc) * 505 >= 5) {
                    t += seed * acc ^ u + t;
                } else {
                    acc += acc;
                }
            }
            i = Integer.rotateRight(t, acc & 0x1f) + (u ^ c);
            acc ^= Integer.bitCount(acc) ^ acc ^ (Integer.reverseBytes(i) ^ acc);
            j = u ^ i * i - (Integer.reverse(c) ^ i);
            sb.append((char) (((Integer.rotateLeft(i, 4) ^ acc ^ j) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces. A piece ends
     * when bit 2 of (rotateLeft(i, 8) ^ acc ^ j) is clear, so joining the pieces gives the
     * reversed prefix.
     */
    public List<String> splitByBit(String in) {
        int acc = seed;
        int i = 356565903;
        int j = Integer.bitCount(acc) ^ 0x1540c38f;
        in = (in == null ? "" : in);
        int k = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < k; idx++) {
            char c = in.charAt(k - 1 - idx);
            int t = i + acc;
            if ((j * t & 3) == 0) {
                acc -= t * t;
            }
            j = Integer.lowestOneBit(t) ^ t;
            i = t ^ t * c + (Integer.reverseBytes(t) ^ acc);
            sb.append(c);
            if (((Integer.rotateLeft(i, 8) ^ acc ^ j) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Follows the same gcd construction as gcdMix, with operand adjustments taken from u and y.
     * Both operands stay at least 1, so the Euclid loop ends. The gcd is xored with
     * ((rotateLeft(y, 30) - w) ^ u), sign-extended to long.
     */
    public long gcdBlend(int first, int second) {
        int x = first ^ second ^ seed;
        int y = 356564929;
        int z = Integer.bitCount(x) ^ 0x1540bfc1;
        for (int r = 0; r < 3; r++) {
            if ((Integer.reverse(z) ^ y) > z) {
                x = Integer.highestOneBit(first) ^ y;
            } else {
                y ^= z * x;
            }
        }
        int t = x + (Integer.reverse(x) ^ y);
        int u = (t ^ z) - (y - t) - (Integer.reverseBytes(first) ^ z);
        int w;
        if (y + seed < z) {
            w = z ^ (y + u) * 647;
            y -= seed + u + (Integer.reverse(w) ^ u);
        } else {
            w = z ^ ((z | seed) ^ z & 0x26a) + (z >> (seed & 0x1f));
        }
        long p = Math.abs((long) first) + (u & 0xff) + 1L;
        long q = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (Integer.rotateLeft(y, 30) - w ^ u);
    }

    /**
     * Depends on the arguments only through first ^ second, so twistPair(a, b) equals twistPair(b,
     * a), and twistPair(a, a) equals twistPair(0, 0).
     */
    public int twistPair(int first, int second) {
        int i = first ^ second ^ seed;
        int j = Integer.reverse(i) ^ 0x1540C227;
        int sh = i & 0x1f;
        Integer.rotateLeft(i, j & 31);
        for (int k = 0; k < 3; k++) {
            j = Integer.rotateLeft(j, sh) + (i - seed);
        }
        int t = i ^ (Integer.reverseBytes(seed) ^ i) - Integer.rotateLeft(j, 7);
        int u = t - Integer.rotateRight(j, t & 0x1f);
        int w = 356565543 + (u + u);
        return u ^ Integer.rotateLeft(w + (u + w) * 615, 22) - j;
    }

    /**
     * Folds the first 32 longs, in order, into one long. Each long is reduced to 32 bits as in
     * foldLongs, but here the folded value sets only a rotation distance, so only its low five
     * bits affect the result.
     */
    public long mixLongArray(long[] values) {
        int acc = seed;
        int i = 356565138;
        int j = Integer.reverse(acc) ^ 0x1540c092;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int idx = 0; idx < n; idx++) {
            long l = values[idx];
            int folded = (int) (l ^ l >>> 32);
            int t = acc ^ (Integer.reverseBytes(j) ^ j);
            j ^= Integer.rotateRight(t, seed & 0x1f) ^ t - seed;
            for (int f = 0; f < 2; f++) {
                j -= (i + seed) * 863 != i ? seed * i - j * t : (Integer.bitCount(i) ^ t) + (i + i);
            }
            acc = t + (Integer.rotateLeft(t, folded & 0x1f) + ((i | t) ^ i & 0x164));
            i ^= acc * i;
        }
        return (long) (Integer.rotateLeft(i, 8) + j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Returns running xor totals, not sums: out[idx] is the xor of the packed words for elements 0
     * through idx. Xoring the same word twice cancels it. A null array gives an empty array.
     */
    public long[] prefixSums(int[] values) {
        int acc = seed;
        int i = 0x1540c2a8 ^ Integer.bitCount(acc);
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc -= Integer.highestOneBit(v) ^ i;
            int t = (i + 1) * 967 + (Integer.rotateLeft(i, v & 0x1f) ^ ((acc | i) ^ acc & 0x1b5));
            // The low half comes from t unsigned, and the high half from (rotateLeft(t, 7) - i) ^
            // acc.
            sum ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 7) - i ^ acc) << 32;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Follows the same contract as scaleDoubles: a factor in 1..128 from the state, with the
     * divisor |j| + 1 being at least 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int i = 356565672;
        int j = Integer.reverse(acc) ^ 0x1540c2a8;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = Integer.reverse(j) ^ i;
            j += t + (i + seed) * 7;
            int u = acc ^ (j - i ^ i + bits);
            int sh = j & 0x1f;
            acc = (u + (i * j - (u - seed)) + (j >>> sh) + bits) * 83;
            for (int n2 = 0; n2 < 2; n2++) {
                if (i >> (i & 0x1f) >= n2) {
                    i += i >>> (acc & 0x1f);
                } else {
                    acc += Integer.rotateRight(j, n2 & 0x1f);
                }
            }
            Integer.rotateRight(j, bits & 0x1f);
            Integer.rotateLeft(i, sh);
            for (int n3 = 0; n3 < 3; n3++) {
                i -= acc - seed;
            }
            double scale = (((Integer.rotateLeft(i, 26) ^ acc ^ j) & 0x7f) + 1.0);
            out[idx] = values[idx] * scale / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Folds the same capped region as hashMatrix, but reads each row left to right. Each cell adds
     * a shifted acc to j four times before v enters i through a masked or.
     */
    public long digestMatrix(int[][] m) {
        int acc = seed;
        int i = 356565378;
        int j = Integer.reverse(acc) ^ 0x1540c182;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = acc >> (acc & 0x1f);
                for (int p = 0; p < 4; p++) {
                    j += t;
                }
                int u = j - ((acc | j) ^ acc & 0x1f0) - ((seed | i) ^ i & 0x10d);
                i -= (v | acc) ^ acc & 0xb9;
                j = u + Integer.rotateRight(i, u & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(i, 21) + j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Mixes the first 32 values into ints and returns those mixed values sorted, not the inputs.
     * descending selects largest first. A null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int i = 356565725;
        int j = Integer.reverseBytes(acc) ^ 0x1540c2dd;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = j ^ (seed + i) * 735;
            acc -= (t + i) * 97;
            j = t + (i - v);
            for (int k = 0; k < 4; k++) {
                i ^= (acc << (acc & 0x1f)) - acc * v;
                j -= i ^ acc;
            }
            i ^= ((acc | seed) ^ acc & 0x59) - Integer.rotateRight(j, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (i >> (i & 0x1f) > i) {
                    j ^= i + acc - (j ^ acc);
                } else {
                    acc += (seed + j) * 285;
                }
            }
            out[idx] = Integer.rotateLeft(i, 7) ^ acc ^ j;
        }
        // selection sort of the mixed values
        for (int pos = 0; pos < n; pos++) {
            // best ends as the position of the smallest value in out[pos..n-1], or the largest
            // when descending. The strict comparison keeps the first of equal values, and n is at
            // most 32, so the quadratic scan stays small.
            int best = pos;
            for (int cand = pos + 1; cand < n; cand++) {
                boolean better = descending ? (out[cand] > out[best]) : (out[cand] < out[best]);
                if (better) best = cand;
            }
            // When best equals pos the swap leaves the array unchanged.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 values, in input order. A selector from j's
     * masked bits picks the squaring update applied to acc, so each output depends on all values
     * up to its position.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int i = 356565579;
        int j = Integer.reverse(acc) ^ 0x1540c24b;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            j = j + acc + (j + i);
            i += acc + j - Integer.rotateRight(j, seed & 0x1f);
            acc ^= v + j + Integer.rotateRight(j, acc & 0x1f);
            switch (((j | j) ^ j & 0x186) & 3) {
                case 0:
                    acc -= acc * acc;
                    break;
                case 1:
                    acc += i + acc - acc * acc;
                    break;
                default:
                    i -= acc >> (j & 0x1f) ^ seed + i;
                    break;
            }
            out[idx] = Integer.rotateLeft(i, 1) + j ^ acc;
        }
        return out;
    }
}
