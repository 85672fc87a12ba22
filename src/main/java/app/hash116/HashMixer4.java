package app.hash116;

import app.hash41.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings and arrays, all derived from {@link #seed}.
 * Inputs are capped (32 array entries, 16x16 matrices, 64 characters).
 */
public final class HashMixer4 {
    /**
     * Every method reads this public field when it starts and while it mixes, so assigning a new
     * value changes all later results. No method here assigns it, and all other working state
     * lives in locals, so calls never influence one another.
     */
    public int seed = 812778;
    public final long stamp = 199755780L;

    /**
     * Builds a multiset of derived keys. Each of the first 32 strings is trimmed, with null
     * becoming the empty string, and given a hex suffix from the running state; the map counts how
     * often each key appears. The state carries from one element to the next, so equal strings at
     * different positions can get different suffixes and land under different keys.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int base = seed;
        int width = Integer.reverseBytes(base) ^ 0xbe80b7a;
        int mix = 199756666;
        // Capping at 32 bounds the work. A null array gives cap 0 and so an empty map rather than
        // an exception; null elements are allowed.
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cap; i++) {
            String v = values[i];
            int x = v == null ? 0 : v.hashCode();
            Integer.reverseBytes(x);
            for (int k = 0; k < 2; k++) {
                base -= (width ^ base) - (seed + base);
            }
            width ^= (Integer.highestOneBit(x) ^ base) + width * mix;
            mix = mix + (width - x ^ width - seed) - (width ^ base);
            // The mask 0x1f keeps the suffix in 0..31, so Integer.toHexString yields one or two
            // lowercase digits, "0" through "1f". For example " ab " with masked value 26 becomes
            // key "ab1a". Because + binds tighter than ^, the rotated mix plus width is xored with
            // base before masking.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) + width ^ base));
            Integer cur = out.get(key);
            // LinkedHashMap keeps keys in first-seen order. A repeated key increments its count
            // instead of adding an entry, so the counts sum to the number of processed elements.
            out.put(key, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1));
        }
        return out;
    }

    /**
     * Returns running totals of one packed long per element: out[i] is the wrapping sum of the
     * first i+1 packed values. The array length equals the capped input length, which is 0 for
     * null.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xbe8089e;
        int c = 199755934;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long sum = 0;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            Integer.rotateLeft(c, c & 0x1f);
            Integer.reverseBytes(c);
            for (int k = 0; k < 3; k++) {
            }
            c = b - a;
            Integer.rotateRight(a, v & 0x1f);
            b = a - c;
            // Precedence makes this ((long)(rotl(c,30) - b ^ a) << 32) ^ (c & 0xffffffffL): the
            // high 32 bits come from the mixed expression and the low 32 bits are c read as
            // unsigned. The mask matters: for c = -1 the low half is 4294967295, whereas the
            // sign-extended -1 would also flip all 32 high bits. Adding into sum wraps silently on
            // long overflow.
            sum += (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose boundaries come from the mixing
     * state. Joining the returned chunks gives back exactly those characters, in order.
     */
    public String[] splitChunks(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xbe80b5a;
        int c = 199756634;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int t = seed + a - (Integer.lowestOneBit(c) ^ a);
            int u = (t + b) * 909 ^ t - b;
            a -= u - seed;
            c = u * ch;
            for (int k = 0; k < 2; k++) {
                b = a ^ a;
            }
            // The character is appended before the boundary test, so every chunk holds at least
            // one character and no empty strings are produced.
            sb.append(ch);
            int tok = Integer.rotateLeft(c, 1) + b ^ a;
            // Bit 1 of tok decides the boundary: when it is clear, the current chunk closes after
            // this character and a fresh builder starts.
            if ((tok & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever follows the last boundary is flushed here. A null or empty input never enters
        // the loop and yields an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans up to 32 entries and reports the index at which the derived value equals target.
     * Target also seeds the state, so the same array can match at different places for different
     * targets. The comparison is against the mixed value, not values[i] itself.
     */
    public int indexOfValue(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0xbe80ae4;
        int c = 199756516;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = a + (seed + b);
            int u = c - (b + v ^ t << (v & 0x1f));
            a = t + (v * t - ((u ^ u + v + (t << (t & 0x1f))) + b));
            c = b >> (a & 0x1f);
            for (int k = 0; k < 4; k++) {
                b = c ^ a;
            }
            // found is overwritten on every match and the loop does not stop, so the result is the
            // last matching index. It is -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(c, 18) - b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Uses the same key-and-count scheme as countKeys with a different mixing chain: the trimmed
     * string (empty for null) plus a hex suffix in "0".."1f", counted in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xbe80904;
        int c = 199756036;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cap; i++) {
            String v = values[i];
            // Mixing in c folds the previous element's state into this one, which is why a
            // string's suffix depends on every element before it.
            int x = c & 0x2b6 ^ ((v == null ? 0 : v.hashCode()) | c);
            for (int k = 4; k > 0; k--) {
                b += x >> (seed & 0x1f);
                x = b + x - (x ^ (k - 1));
            }
            int d = x ^ a - x;
            int e = seed;
            a = a ^ e ^ (b ^ e);
            c = d - ((d >> (b & 0x1f)) - b * e) + b ^ (Integer.lowestOneBit(e) ^ a);
            Integer.rotateRight(c, a & 0x1f);
            for (int k = 0; k < 3; k++) {
                c += (seed + b) * 597 - (Integer.highestOneBit(b) ^ c);
            }
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) - b ^ a) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1));
        }
        return out;
    }

    /**
     * Works like splitChunks but returns a List and closes a chunk only when the low three bits of
     * tok are all zero. The chunks never start empty, and concatenating them reproduces the first
     * 64 characters exactly.
     */
    public List<String> splitWords(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xbe80a84;
        int c = 199756420;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int t = b - (b + a);
            int u = (Integer.highestOneBit(a) ^ t) + (a ^ c);
            int w = u + (u - ch - ((seed | c) ^ c & 0x2fc));
            // Picks one of two updates. When t + w exceeds 8, as a signed int comparison after any
            // overflow, w is rewritten from the character; otherwise c takes t ^ w and w stays.
            if (t + w > 8) {
                w = (Integer.reverse(ch) ^ w) - (t ^ ch);
            } else {
                c = t ^ w;
            }
            a = w - (w >> (c & 0x1f));
            for (int k = 4; k > 0; k--) {
                c -= t + ch + (c >> (a & 0x1f));
                a = c & 0x2a9 ^ (c | c);
            }
            b = a - a ^ c << (t & 0x1f);
            sb.append(ch);
            int tok = Integer.rotateLeft(c, 2) ^ a ^ b;
            if ((tok & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so a negative n gives an empty list and any n
     * above 64 gives 64. n is also xored into the starting state, so generateLongs(3) is generally
     * not the first three values of generateLongs(5).
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = 199756189;
        int c = Integer.reverse(a) ^ 0xbe8099d;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            if (Integer.rotateRight(b, c & 0x1f) != a) {
                a -= c * c;
            } else {
                b = (a + 1) * 157 ^ (seed ^ a);
            }
            int u = b + (c << (i & 0x1f));
            a -= (seed + u) * 665 - ((a | a) ^ a & 0x390);
            int v = u - Integer.rotateLeft(a, a & 0x1f);
            // Precedence makes this (v + i) & 3, which selects the switch arm; values 2 and 3 both
            // take the default arm.
            int o = v + i & 3;
            switch (o) {
                case 0:
                    c ^= c - c - (c + c);
                    break;
                case 1:
                    a -= a - a + ((c | a) ^ c & 0x3df);
                    break;
                default:
                    c -= c + v ^ (c ^ c);
                    break;
            }
            b = v + (Integer.rotateLeft(c, v & 0x1f) ^ (Integer.lowestOneBit(seed) ^ a));
            // Packs rotl(b,24) ^ a ^ c into the high 32 bits and b, masked to unsigned, into the
            // low 32 bits, then boxes the result for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 24) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Works in two phases. First each of the up to 32 inputs is replaced by a mixed int from a
     * state chain; then that derived array is sorted in place. The returned values are the mixed
     * numbers in order, not the caller's inputs.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe80839;
        int c = 199755833;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = c - (c + v) * 763;
            c = t + (b - t - ((b | b) ^ b & 0x384));
            int u = a + b * a;
            a = u - (Integer.rotateRight(b, v & 0x1f) ^ b << (u & 0x1f));
            b = b ^ seed ^ a - c;
            for (int k = 0; k < 4; k++) {
                b += a ^ b;
                a += (a + c) * 669;
            }
            // Precedence gives ((b | v) ^ (b & 0x371)) & 3, a value in 0..3, so each element picks
            // exactly one of the four arms.
            int o = ((b | v) ^ b & 0x371) & 3;
            switch (o) {
                case 0:
                    c = (Integer.lowestOneBit(v) ^ a) - (c + c);
                    break;
                case 1:
                    a += (b | c) ^ (b & 0x3b3);
                    break;
                case 2:
                    b = (a ^ c) - (b ^ a);
                    break;
                default:
                    a += ((v + a) * 411) ^ (Integer.bitCount(c) ^ c);
                    break;
            }
            out[i] = Integer.rotateLeft(c, 10) ^ a ^ b;
        }
        // Selection sort: for each slot i, the smallest remaining value (or the largest, with
        // desc) is found and swapped in. With cap at most 32 this is at most 496 comparisons. For
        // example, ascending {5, 2, 9}: i=0 swaps in 2 giving {2,5,9}, i=1 keeps 5 and i=2 keeps
        // 9.
        for (int i = 0; i < cap; i++) {
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                // cmp is -1 only when out[j] strictly beats the current best in the requested
                // direction, else 0. Ties never move best, so the earliest of equal values is
                // kept.
                int cmp = desc ? (out[j] > out[best] ? -1 : 0) : (out[j] < out[best] ? -1 : 0);
                if (cmp < 0) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Keeps a running XOR of one packed long per element: out[i] ^ out[i-1] recovers step i's
     * packed value, and out[0] is the first packed value itself. The length follows the capped
     * input, and null gives an empty array.
     */
    public long[] xorAccumulate(int[] values) {
        int b = Integer.reverseBytes(seed) ^ 0xbe8093e;
        int c = 199756094;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long sum = 0;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            Integer.reverse(c);
            for (int k = 0; k < 2; k++) {
            }
            int t = seed + c;
            int shift = b & 0x1f;
            int u = t + Integer.rotateRight(c, shift);
            int w = c ^ (b - c ^ (b ^ Integer.highestOneBit(u)));
            // Parsed as (u - v) & 3, so only 0..3 occur and the element v helps choose which arm
            // runs.
            int o = u - v & 3;
            switch (o) {
                case 0:
                    w -= u - u;
                    break;
                case 1:
                    b += u >>> shift;
                    break;
                case 2:
                    b -= Integer.rotateRight(w, seed & 0x1f);
                    break;
                case 3:
                    u ^= Integer.bitCount(seed) ^ w;
                    break;
                default:
                    w = w & 0x265 ^ (w | w);
                    break;
            }
            // By precedence, (w ^ b) + (u >>> (u & 0x1f)) is computed first and then xored with w.
            c = w ^ (w ^ b) + (u >>> (u & 0x1f));
            sum ^= (long) (Integer.rotateLeft(c, 19) + b ^ u) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and a null input gives "". Each output character depends on the input
     * character and, through a, b and c, on all earlier ones.
     */
    public String encodeText(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe80a69;
        int c = 199756393;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            a -= b + a;
            int t = b + (Integer.rotateLeft(b, b & 0x1f) ^ Integer.rotateRight(a, seed & 0x1f));
            int base = seed;
            // (c - base) & 3 selects the arm; 2 and 3 share the right-shift fold.
            int o = c - base & 3;
            switch (o) {
                case 0:
                    t += a + a + (c - base);
                    break;
                case 1:
                    c = Integer.reverseBytes(base) ^ t;
                    c ^= t << (t & 0x1f);
                    break;
                case 2:
                case 3:
                    c ^= c >> (base & 0x1f);
                    break;
                default:
                    a ^= Integer.rotateRight(t, base & 0x1f) ^ (t + a) * 523;
                    break;
            }
            int u = t - (t - ch - a * ch);
            c = (c ^ u) + (seed + u) * 113;
            b = u - (a + ch);
            for (int k = 0; k < 4; k++) {
                a = (a ^ Integer.rotateRight(c, a & 0x1f) - ((a | ch) ^ a & 0x9c)) - (c >>> (c & 0x1f));
            }
            // Six low bits plus 32 put every output character in code points 32..95, from space
            // through underscore, so the result is printable ASCII. For example, a masked value of
            // 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(c, 30) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long. Null rows are skipped without
     * touching the state, and a null matrix returns the packing of the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xbe80922;
        int c = 199756066;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Only the low five bits of each cell are used, as a rotate distance of 0..31.
                // Cells that differ only above bit 4 therefore affect this step identically.
                int t = Integer.rotateRight(b, matrix[r][col] & 0x1f);
                b -= (t + a) * 65;
                for (int k = 0; k < 4; k++) {
                    t += (t + t) * 653;
                    a += a >> (a & 0x1f);
                }
                c = t + (a + b) * 473;
            }
        }
        // Packed like the other long results: the mixed value goes in the high half and c, read as
        // unsigned, in the low half.
        return (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Walks the matrix the same way as hashMatrix (row-major, 16x16 cap, null rows skipped). Here
     * every cell's full value enters the multiply and the shifts.
     */
    public long checksumMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe80878;
        int c = 199755896;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int t = matrix[r][col];
                int u = c ^ b * t;
                for (int k = 3; k > 0; k--) {
                    // k counts 3, 2, 1, so the rotate distances used are 2, 1 and 0 in that order.
                    u = (u - Integer.rotateLeft(u, a & 0x1f)) * a + Integer.rotateRight(a, (k - 1) & 0x1f);
                }
                int w = b + (a ^ u);
                b = w + ((seed | a) ^ a & 0xcb);
                c = b - t + (b >> (a & 0x1f)) + ((w >> (t & 0x1f)) - (w >> (u & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scrambles a single int. The input first goes through HashMixer.mixValue; that result is
     * combined with seed through a fixed two-round loop and a final rotate. No state survives
     * between calls.
     */
    public int transform(int input) {
        // A fresh HashMixer is built on every call, and its mixValue result feeds every later
        // step.
        int t = new HashMixer().mixValue(input);
        int a = seed ^ t;
        int b = Integer.bitCount(a) ^ 0xbe8087a;
        int c = 199755898;
        int d = a ^ (Integer.reverseBytes(seed) ^ b ^ Integer.rotateRight(a, 26));
        // Runs two rounds with u recomputed from the updated c each time. The order matters
        // because round two reads round one's c.
        for (int k = 2; k > 0; k--) {
            int u = c - (((b | d) ^ b & 0x39c) + (b + t) * 413);
            c = u ^ (u >>> (u & 0x1f)) + (seed + d) * 863;
        }
        int w = b - (seed + c ^ (c + b) * 305);
        int z = (Integer.bitCount(w) ^ w) + Integer.rotateRight(d, c & 0x1f) ^ c;
        return Integer.rotateLeft(z - (Integer.reverseBytes(z) ^ d ^ seed * d), 5) ^ d ^ w;
    }

    /**
     * A third variant of the key-and-count scheme: the trimmed string (empty for null) plus a hex
     * suffix in "0".."1f", counted per key in first-seen order. Here the string's hash x enters
     * the state through shift distances and a product.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe8080a;
        int c = 199755786;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cap; i++) {
            String v = values[i];
            int x = v == null ? 0 : v.hashCode();
            a ^= b - c - Integer.rotateRight(a, b & 0x1f);
            for (int k = 1; k > 0; k--) {
                a ^= c >> (x & 0x1f);
                b >>= b & 0x1f;
            }
            b = b ^ ((b + c) * 155 ^ (Integer.highestOneBit(c) ^ b)) ^ Integer.rotateRight(a, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // The test compares a product that may have overflowed, so its outcome follows
                // signed 32-bit wraparound. Each of the three rounds can take a different arm.
                if ((c + a) * 131 < a) {
                    b += (b + a) * 519 + (b + x) * 971;
                } else {
                    a = c << (b & 0x1f);
                }
            }
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 10) - b ^ a) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1));
        }
        return out;
    }

    /**
     * Same two-phase shape as sortInts. It derives one mixed int per input (at most 32) through a
     * chained state, then selection-sorts the derived array, ascending or, with desc, descending.
     */
    public int[] sortedCopy(int[] values, boolean desc) {
        int a = seed;
        int b = 0xbe80a7e ^ Integer.reverseBytes(a);
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            Integer.bitCount(a);
            int base = seed;
            int t = ((b | v) ^ b & 0x1e9) + (b + base);
            int u;
            // The branch depends on the element through t, and only the first arm changes b.
            if (b + b <= t) {
                b = b * a + (a >>> (v & 0x1f));
                u = a + (a ^ base);
            } else {
                u = a - ((a | a) ^ a & 0xbc ^ (Integer.reverseBytes(t) ^ b));
            }
            a = u ^ ((b | t) ^ b & 0x27);
            out[i] = Integer.rotateLeft(t, 9) - b ^ a;
        }
        for (int i = 0; i < cap; i++) {
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                int cmp = desc ? (out[j] > out[best] ? -1 : 0) : (out[j] < out[best] ? -1 : 0);
                if (cmp < 0) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a single pass. Two low bits of seed + t select one of four
     * adjustments; then a signed comparison chooses between two further updates before the final
     * rotate-and-xor.
     */
    public int dalbeTia(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0xbe80b5a;
        int c = 199756634;
        int t = (b ^ (b + 199756634) * 659) - (199756634 + a);
        // Parsed as (seed + t) & 3.
        int o = seed + t & 3;
        switch (o) {
            case 0:
                c = 0xbe80b5a ^ a;
                break;
            case 1:
                c = 199756634 - (199756634 + t + (t + value));
                break;
            case 2:
                t += Integer.rotateLeft(t, t & 0x1f) - 199756634 * value;
                break;
            default:
                t = a - t;
                t += Integer.highestOneBit(a) ^ 0xbe80b5a;
                break;
        }
        // An arithmetic right shift keeps a's sign, so a negative a stays negative and the
        // comparison with c is signed.
        if (a >> (t & 0x1f) < c) {
            t ^= a - t;
            c += Integer.bitCount(c) ^ a;
        } else {
            a -= value * a;
        }
        int w = (a << (c & 0x1f)) - (c ^ t);
        return w ^ Integer.rotateLeft((t | w) ^ t & 0x2f1 ^ c, 26) - t;
    }

    /**
     * Copies every entry, with no cap, into a new insertion-ordered map whose keys are prefix +
     * key + hex suffix. Values are converted with String.valueOf, so a null value becomes "null".
     * State runs across entries in the input's iteration order, so the same contents iterated in a
     * different order can yield different suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = seed;
        Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix is treated as "".
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        int c = 199756193;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int x = key.hashCode();
            int d = (seed + c) * 203;
            int b;
            if ((Integer.reverse(c) ^ c) == c) {
                a -= Integer.reverseBytes(x) ^ a;
                b = c ^ (Integer.highestOneBit(x) ^ c);
            } else {
                b = c - (seed + a ^ (d + x) * 625);
            }
            int shift = x & 0x1f;
            int t = b - (Integer.rotateRight(d, shift) ^ (d + d) * 923);
            int u = d - a * a;
            int w = t + a;
            int o = w * 563 & 3;
            switch (o) {
                case 0:
                    u = (u ^ t) + (seed + t) * 875;
                    break;
                case 1:
                    a -= (a + u) * 403 + (seed + u);
                    break;
                case 2:
                    u ^= seed * u ^ (Integer.reverseBytes(t) ^ a);
                    break;
                case 3:
                    a = x * t - (t << shift);
                    break;
                default:
                    t ^= (t << (seed & 0x1f)) - w * 179;
                    break;
            }
            c = (t + t) * 249;
            // The suffix is unmasked, so Integer.toHexString gives one to eight lowercase hex
            // digits. If two entries produce the same new key, the later put replaces the earlier
            // value and the output has fewer entries than the input.
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(c, 16) ^ a ^ u);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints element by element. b is carried forward, so each output depends on the
     * current input and, through b, on every earlier one.
     */
    public int[] mapInts(int[] values) {
        int a = seed;
        int b = 0xbe80ae7 ^ Integer.bitCount(a);
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = a + b ^ b;
            int shift = b & 0x1f;
            for (int k = 0; k < 2; k++) {
                t += Integer.rotateLeft(t, shift) + (b ^ a);
            }
            // Precedence gives t ^ ((a << shift) + (seed ^ a)), from which v ^ a is then
            // subtracted.
            int u = (t ^ (a << shift) + (seed ^ a)) - (v ^ a);
            b ^= (u ^ u) + a * u;
            out[i] = Integer.rotateLeft(u, 14) - b ^ a;
        }
        return out;
    }

    /**
     * Derives one int per input, then sorts the derived array with the same selection sort as
     * sortInts, ascending unless desc is true.
     */
    public int[] sortIntsOrder(int[] values, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xbe809dc;
        int c = 199756252;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                // b + k == k holds exactly when b is 0, because int addition cancels k even with
                // overflow. The first arm therefore runs only while b is zero.
                if (b + k == k) {
                    b -= a >>> (c & 0x1f) ^ (c + b) * 515;
                } else {
                    a -= b * b + (seed + a);
                }
            }
            int t = seed;
            c = ((b ^ a) + b) * 579;
            a += t + a ^ b * c;
            out[i] = Integer.rotateLeft(c, 23) - b ^ a;
        }
        for (int i = 0; i < cap; i++) {
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                int cmp = desc ? (out[j] > out[best] ? -1 : 0) : (out[j] < out[best] ? -1 : 0);
                if (cmp < 0) {
                    best = j;
                }
            }
            int t2 = out[i];
            out[i] = out[best];
            out[best] = t2;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over six bins, with each character adding a weight of 1 to 4
     * to one bin. The bin totals therefore sum to between cap and 4 * cap, and a null or empty
     * input returns six zeros.
     */
    public int[] histogram(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xbe80821;
        int c = 199755809;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int t = a - (a + ch) * 21;
            for (int k = 0; k < 2; k++) {
                c += (c | t) ^ c & 0x309;
                b += (c >>> (c & 0x1f)) + (c - c);
            }
            int base = seed;
            int o = (t + base) * 877 & 3;
            switch (o) {
                case 0:
                    b ^= b + ch;
                    break;
                case 1:
                    c += b ^ t;
                    break;
                case 2:
                    c ^= t + ch + (c - ch);
                    break;
                default:
                    c ^= Integer.rotateRight(t, base & 0x1f);
                    break;
            }
            c += Integer.rotateLeft(c, t & 0x1f);
            a = t + ((ch + c) * 215 ^ t * b);
            int tok = Integer.rotateLeft(c, 11) ^ a ^ b;
            // Clearing the sign bit makes the remainder non-negative, keeping idx in 0..5. For
            // example, tok = -7 becomes 2147483641, and 2147483641 % 6 = 1. Without the mask,
            // Java's % would return a negative index for a negative tok.
            int idx = (tok & 0x7fffffff) % bins.length;
            // (b & 3) + 1 gives this character's weight, 1..4.
            bins[idx] = bins[idx] + ((b & 3) + 1);
        }
        return bins;
    }

    /**
     * Keeps running long sums like prefixSums with a different mixing chain; out[i] is the
     * wrapping total of the first i+1 packed values.
     */
    public long[] foldLongs(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xbe80807;
        int c = 199755783;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long sum = 0;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int shift = a & 0x1f;
            int t = Integer.rotateRight(c, shift) - Integer.rotateRight(c, b & 0x1f);
            int u;
            // seed * a may overflow, so this is a signed 32-bit comparison of the wrapped product.
            if (seed * a <= a) {
                int w = (t >>> shift) - (t << (c & 0x1f));
                u = w + (a + c - Integer.rotateRight(w, shift));
            } else {
                u = t - (t * t + (t - v));
            }
            // A fresh two-slot array is made for each element, and the loop below folds both slots
            // into c in order, slot 0 then slot 1.
            int[] pair = new int[2];
            b = u + (c >>> shift);
            c = a >>> shift;
            a -= Integer.rotateLeft(c, shift);
            pair[0] = b - seed;
            pair[1] = c ^ c;
            for (int k = 0; k < 2; k++) {
                c ^= (pair[k] + a) * 295 - (seed ^ a);
            }
            sum += (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces one output per input, up to 32, with the state a, b and c carried from one element
     * to the next.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe809e4;
        int c = 199756260;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            // ((a | b) ^ (a & 0x169)) & 3 chooses one of four state updates before this element's
            // output is formed.
            int o = ((a | b) ^ a & 0x169) & 3;
            switch (o) {
                case 0:
                    c += (seed ^ b) + (b + a) * 769;
                    break;
                case 1:
                    b ^= Integer.rotateLeft(a, a & 0x1f) + (a + a) * 989;
                    break;
                case 2:
                    a = (a & 0x36e ^ (a | c)) + ((c | c) ^ c & 0x164);
                    break;
                default:
                    b ^= b * a;
                    break;
            }
            b = b & 0xdc ^ (c | b) ^ b - c;
            int shift = a & 0x1f;
            int t = b >> shift;
            c = Integer.rotateRight(t, shift) - t * t + t;
            out[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
        }
        return out;
    }

    /**
     * Combines x, y and seed into two derived ints, d and e. It then takes the greatest common
     * divisor of two positive numbers built from |x| and |y| and xors that divisor with a mix of
     * the derived state.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xbe80b7a;
        int c = 199756666;
        int t = a - (b + x) * 551;
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(199756666, i & 0x1f) > b) {
                b ^= t * b - ((t | t) ^ t & 0x3ae);
            } else {
                b -= (seed | 0xbe80b7a) ^ 0x300;
            }
        }
        int u = b - (seed + 199756666) * 939;
        int w = t - (399513332 + u * u);
        for (int k = 4; k > 0; k--) {
            if (u + w < u) {
                c = u - x;
            } else {
                u += w ^ k;
            }
        }
        int base = seed;
        int d = (w ^ base) - (u + c) * 637;
        int e = c + ((base | d) ^ d & 0x2cf ^ ((c | u) ^ c & 0x26a));
        // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative; it
        // becomes 2147483648. Adding (d & 0xff) + 1 gives an offset of 1..256, so m1 and m2 are
        // both at least 1 and the loop below ends with a positive divisor.
        long m1 = Math.abs((long) x) + (d & 0xff) + 1L;
        long m2 = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (m2 != 0) {
            // Example: starting from m1=12, m2=18, the pairs go 18,12 then 12,6 then 6,0, so m1
            // ends at 6.
            long tmp = m1 % m2;
            m1 = m2;
            m2 = tmp;
        }
        // The int expression in parentheses is sign-extended to long before the xor, so a negative
        // mix sets all 32 high bits of the result.
        return m1 ^ (d ^ Integer.rotateLeft(e, 1) ^ u);
    }

    /**
     * Another chunking splitter over the first 64 characters that closes a chunk whenever the low
     * three bits of tok are zero. Chunks are never empty and concatenate back to the consumed
     * text.
     */
    public String[] splitByBits(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xbe80844;
        int c = 199755844;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            // Precedence gives (a | ch) ^ (a & 0x307), compared signed with 2, so a negative
            // result takes the else arm.
            if (((a | ch) ^ a & 0x307) > 2) {
                b = Integer.rotateRight(c, ch & 0x1f) + (c >> (seed & 0x1f));
                c ^= (a + b) * 29;
            } else {
                a -= (a + c) * 899 ^ (seed ^ a);
            }
            a = (Integer.highestOneBit(a - ((a + b) * 783 - Integer.rotateLeft(b, seed & 0x1f))) ^ c) + b * c;
            c += a + c + (a ^ a);
            sb.append(ch);
            int tok = Integer.rotateLeft(c, 25) - b ^ a;
            if ((tok & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16x16 cells into one long, reading each row from its last column to its first.
     * Null rows are skipped and contribute nothing.
     */
    public long hashRows(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe808a5;
        int c = 199755941;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Example: with cols = 4 the loop reads indices 3, 2, 1, 0. Because cols rather
                // than row.length is used, a row longer than 16 starts from index 15.
                int x = matrix[r][(cols - 1) - col];
                int t;
                // b * x < b compares a possibly overflowed product against b, so which arm runs
                // follows 32-bit wraparound.
                if (b * x < b) {
                    c -= seed ^ b;
                    t = ((b | x) ^ b & 0x325) - (a + b) * 737;
                } else {
                    t = c - b + (c - x) + a;
                }
                for (int k = 0; k < 4; k++) {
                    t ^= b * b - t * b;
                    c = (c ^ b) + (t + b) * 665;
                }
                int u = Integer.reverse(x) ^ t ^ seed + b ^ t;
                int w = c + (((u | c) ^ u & 0x2c7) + (b - c));
                c = w ^ ((b | w) ^ b & 0x23c) - (Integer.highestOneBit(u) ^ b);
                a = u + c - (b - x);
                b = a - x - (b - seed);
            }
        }
        return (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * A row-major fold of up to 16x16 cells into one long. Each cell enters through x in the first
     * inner loop, and null rows are skipped.
     */
    public long hashColumns(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe80ae3;
        int c = 199756515;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int x = matrix[r][col];
                int t = b + (Integer.reverseBytes(seed) ^ c);
                for (int k = 4; k > 0; k--) {
                    c += a + x ^ seed * a;
                    a -= a << (t & 0x1f);
                }
                int u = t + (t * c ^ c * c);
                a = a & 0x179 ^ (a | a);
                for (int k = 0; k < 4; k++) {
                    a = Integer.reverse(c) ^ u;
                }
                c += (u ^ a) + u * c;
                b = u + (c - seed);
            }
        }
        return (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Produces one output per input, up to 32. Two data-dependent branches per element choose how
     * a, u and c are updated before out[i] is formed.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe808b3;
        int c = 199755955;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = b - b ^ a - c;
            int u = t - ((a + c) * 797 + ((c | t) ^ t & 0x297));
            int w = a * v ^ a >> (v & 0x1f);
            // u - u is 0, so the first arm runs whenever w is non-negative.
            if (u - u <= w) {
                a ^= (v + w) * 383;
            } else {
                u ^= w ^ u;
            }
            b = u ^ (Integer.reverseBytes(seed) ^ w) - (a + u);
            // This is a signed comparison. The first arm runs only when a is positive and the
            // shift amount is non-zero; a negative a shifted unsigned becomes positive, and a
            // shift of 0 leaves the values equal, so both of those cases take the second arm.
            if (a >>> (b & 0x1f) < a) {
                int d = w + (Integer.rotateRight(b, seed & 0x1f) ^ ((w | b) ^ w & 0x2a2));
                c = d ^ (a + d) * 667;
            } else {
                c = w - (a ^ b);
            }
            out[i] = Integer.rotateLeft(c, 21) + b ^ a;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. initial is folded into the starting
     * state, so different initial values give different outputs for the same input.
     */
    public byte[] mixBytes(byte[] values, int initial) {
        int b = Integer.reverseBytes(initial ^ seed) ^ 0xbe80a38;
        int c = 199756344;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            // The byte is sign-extended to int before masking, so for example byte -1 gives 31;
            // only its low five bits steer the rotate.
            int t = Integer.rotateRight(c, values[i] & 0x1f);
            int u = t + (Integer.bitCount(c) ^ t);
            c += b + b;
            for (int k = 4; k > 0; k--) {
                int w = c ^ u << (u & 0x1f);
                c = w ^ (b ^ w);
            }
            b += c + b ^ (c ^ u);
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (u ^ Integer.rotateLeft(c, 26) - b);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so chunks are built from the reversed
     * text. Joining the returned chunks gives those characters in reverse; for example, "abc"
     * comes back as chunks that concatenate to "cba".
     */
    public String[] splitReversed(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xbe8088b;
        int c = 199755915;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt((cap - 1) - i);
            Integer.bitCount(a);
            for (int k = 0; k < 2; k++) {
                a += (b ^ a) - (Integer.reverse(b) ^ c);
            }
            b = Integer.rotateLeft(c, b & 0x1f) ^ ((seed | a) ^ a & 0x10c);
            a ^= Integer.rotateRight(a, a & 0x1f);
            c *= seed;
            sb.append(ch);
            int tok = Integer.rotateLeft(c, 2) ^ a ^ b;
            // As in splitChunks, a clear bit 1 of tok closes the chunk.
            if ((tok & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like hashRows, it reads each row from its last column back to the first over at most 16x16
     * cells, then packs a, b and c into one long.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xbe80b1b;
        int c = 199756571;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int x = matrix[r][(cols - 1) - col];
                int t = a * seed ^ b * c;
                int u = Integer.lowestOneBit(b) ^ c;
                int shift = b & 0x1f;
                int w = c - (u + Integer.rotateLeft(b, shift));
                // The arithmetic shift keeps the sign and the comparison with 15 is signed, so a
                // negative w always takes the else arm.
                if (w >> (w & 0x1f) >= 15) {
                    c = w ^ ((t | b) ^ t & 0x314);
                    t >>= shift;
                } else {
                    c = (w + t) * 761 ^ (b ^ x);
                }
                a = t + t - (c - c);
                for (int k = 3; k > 0; k--) {
                    a = (c | x) ^ c & 0x133;
                    c = Integer.highestOneBit(c) ^ a;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Keeps running wrapping sums of packed longs, one per element. v steers the switch through (c
     * ^ v) & 3, with 3 taking the default arm.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xbe80a30;
        int c = 199756336;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long sum = 0;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                b ^= (a + b) * 279 + (seed + c);
            }
            c = (c >>> (b & 0x1f)) - (a ^ c) ^ c;
            int t = seed * c;
            int u = t + (Integer.bitCount(t) ^ t);
            int w = a + c;
            b = u + w * 317;
            int o = (c ^ v) & 3;
            switch (o) {
                case 0:
                    c -= (c | a) ^ c & 0x3d3;
                    break;
                case 1:
                    a -= w + (Integer.highestOneBit(c) ^ b);
                    break;
                case 2:
                    a += Integer.bitCount(v) ^ a ^ a * b;
                    break;
                default:
                    c -= (a + a) * 153;
                    break;
            }
            sum += (long) (Integer.rotateLeft(c, 29) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Keeps running wrapping sums again, with out[i] holding the total after i+1 elements. Here
     * the switch value (reverse(seed) ^ b) & 3 depends only on the state.
     */
    public long[] accumulateSums(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xbe808aa;
        int c = 199755946;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long sum = 0;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int o = (Integer.reverse(seed) ^ b) & 3;
            switch (o) {
                case 0:
                    a += Integer.rotateRight(a, c & 0x1f);
                    break;
                case 1:
                    b += a ^ b;
                    break;
                case 2:
                    b = Integer.reverse(seed) ^ c;
                    break;
                case 3:
                    c = Integer.rotateLeft(b, seed & 0x1f);
                    break;
                default:
                    a -= c >>> (seed & 0x1f) ^ (Integer.lowestOneBit(b) ^ b);
                    break;
            }
            b ^= Integer.bitCount(c) ^ a;
            a = Integer.rotateRight(b, a & 0x1f) + (b - b);
            Integer.bitCount(b);
            for (int k = 0; k < 4; k++) {
                a -= b + c;
            }
            c = (c & 0x21c ^ (seed | c)) + ((c | b) ^ c & 0x329);
            sum += (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * A chunking splitter that closes a chunk whenever tok is even. It returns a List, empty for
     * null or empty input, whose concatenation is the first 64 characters.
     */
    public List<String> splitByParity(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xbe80b92;
        int c = 199756690;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                int base = seed;
                // Both inner loops test signed comparisons on wrapped arithmetic, so the arm taken
                // in each round follows 32-bit overflow.
                if (b - base < a) {
                    b -= (base + a) * 861;
                } else {
                    c -= b << (b & 0x1f);
                }
            }
            for (int k = 3; k > 0; k--) {
                if (c * a > b) {
                    a += c;
                } else {
                    b += b >> (c & 0x1f);
                }
            }
            int t = a ^ a * a + (b + b) * 437;
            int u = t + ((seed | c) ^ c & 0x250 ^ Integer.rotateRight(t, t & 0x1f));
            c -= c * c;
            a = (u + seed) * 643;
            sb.append(ch);
            int tok = Integer.rotateLeft(c, 30) + b ^ a;
            if ((tok & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }
}
