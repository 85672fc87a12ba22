/*
 * Provides many independent, deterministic mixing routines that turn strings, int, long, double
 * and byte arrays, int matrices, string maps and int pairs into scrambled strings, hash codes,
 * bucket maps, chunk lists or rescaled values. Each method seeds a few local int state words from
 * the seed field and per-method constants, walks its input forward or backward while stirring that
 * state with rotations, multiplies, shifts and XORs, and folds the final state into its result.
 * Methods read seed but write no fields, so no call order is required, and apart from
 * mixDelegated, which first calls HashMixer13, equal seed and arguments give equal results. Inputs
 * are capped at 64 chars, 32 elements or 16 by 16 cells, and null strings, arrays and maps act as
 * empty.
 */
package app.hash105;

import app.hash9.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All state lives in locals except seed, which is public and read throughout the methods, so
 * changing it between calls changes every output, and changing it from another thread during a
 * call mixes two seeds into one result.
 */
public final class HashMixer7 {

    /**
     * Any int works here, including 0 and negatives, because seed only feeds wrapping int
     * arithmetic, rotation and shift distances, and never a divisor.
     */
    public int seed = 624_549; // default seed
    public final long baseKey = 551_655_217L;

    // Seeded char-stream scrambler (forward order, printable output)
    public String mixString(String s) {
        // x stays equal to seed for the whole call; only y, and the z rebuilt for each char, carry
        // values from one character to the next.
        int x = seed;
        int y = 0x20E197AA ^ Integer.reverse(x);
        if (s == null) s = "";
        // Only the first 64 chars are scrambled, so a 100-char input yields a 64-char result and
        // an empty or null input yields "".
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ci = s.charAt(i);
            // z is rebuilt from scratch for each char; (y + y) doubles y with int wraparound.
            int z = Integer.rotateRight(x, x & 0x1f) + (y + y);
            int r = 2;
            do {
                z ^= x;
                // When y & 0x1f is 0 the rotation returns y unchanged, so this XOR sets y to 0,
                // and y then stays 0 for the rest of the call because this is its only update.
                y ^= Integer.rotateLeft(y, y & 0x1f);
            } while (--r > 0);
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^ and x | x is x, so each pass adds x with bits 0x27
                // cleared; the two passes add that value twice.
                z += (x | x) ^ x & 0x27;
            }
            // Masking with 0x3f gives 0..63 and adding 32 maps it to chars 32 through 95, space to
            // underscore, so output is printable ASCII. y's updates never read ci, so each output
            // char depends only on its own input char, its position and seed.
            sb.append((char) (((Integer.rotateLeft((z ^ ((x | z) ^ x & 0xba ^ ((y | ci) ^ y & 0x64)))
                    - (ci * x ^ ((x | x) ^ x & 0x8f)), 12) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // String array → hashed keys → counts (map)
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int x = seed;
        // y starts from seed with its bytes reversed, XORed with a per-method constant.
        int y = 0x20E19AAC ^ Integer.reverseBytes(x);
        // At most 32 slots are read; a null array gives an empty map, and null slots still advance
        // the state.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // steps is refilled for every slot from rot, y, x and seed, and each entry is consumed
            // once by the loop below.
            int[] steps = new int[3];
            int rot = Integer.rotateLeft(y, x & 0x1f);
            steps[0] = Integer.highestOneBit(y) ^ rot;
            steps[1] = Integer.rotateRight(rot, rot & 0x1f);
            steps[2] = Integer.reverse(seed) ^ x;
            for (int k = 0; k < 3; k++) {
                // & binds tighter than ^, so only rot is masked with 0x399 before the XOR; each
                // pass subtracts a term built from one steps entry.
                x -= ((rot | y) ^ rot & 0x399) - (Integer.highestOneBit(steps[k]) ^ rot);
            }
            int zero = rot - rot;
            int t = x + zero;
            int u = y ^ (t + y) * 799;
            // Signed compare: any rotation that comes out negative also takes the first branch, as
            // do values 0..16.
            if (Integer.rotateRight(rot, seed & 0x1f) <= 16) {
                u += Integer.lowestOneBit(seed) ^ rot;
            } else {
                Integer.rotateRight(u, t & 0x1f);
                Integer.rotateRight(u, u & 0x1f);
            }
            x = Integer.lowestOneBit(rot) ^ u;
            y = u - (seed + u - zero);
            // Key is the trimmed text (empty for null) plus one or two lowercase hex digits for a
            // value 0..31, e.g. 26 gives "1a". Different inputs can meet on one key, such as "a1"
            // with suffix "f" and "a" with suffix "1f".
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(rot, 18) + y ^ x) & 0x1F);
            // Equal keys add to one count; LinkedHashMap keeps keys in the order they first
            // appeared.
            map.put(key, 1 + map.getOrDefault(key, 0));
        }
        return map;
    }

    // Seeded string hasher (forward order)
    public int hashWithSeed(String s, int seed2) {
        // seed2 and seed meet only in the starting x; seed is read again inside the loop.
        int x = seed2 ^ seed;
        // pop is the number of set bits in x, 0..32.
        int pop = Integer.bitCount(x);
        int y = 551_655_352;
        int z = pop ^ 0x20E197B8;
        if (s == null) s = "";
        // Characters past index 63 do not affect the hash.
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int ci = s.charAt(i);
            // (z - z) is 0, so z becomes (x + ci) * 81 and its previous value is dropped.
            z = (x + ci) * 81 + (z - z);
            // x ^ x ^ x + y reduces to x + y, so t is 2x + y minus z shifted right (unsigned) by
            // seed's low five bits.
            int t = x + (x ^ x ^ x + y) - (z >>> (seed & 0x1f));
            y += Integer.rotateLeft(t, y & 0x1f) ^ (Integer.reverseBytes(t) ^ t);
            x = t + ((Integer.lowestOneBit(seed) ^ y) - (y - ci));
            // The body runs once, with r already decremented to 0 inside it.
            for (int r = 1; r-- > 0; ) {
                // With r = 0 the test reduces to (z with bits 0x33d cleared) >= 0, which holds
                // exactly when z is non-negative, so negative z takes the else branch.
                if (((z | r) ^ z & 0x33d) >= r) {
                    z = y - ci;
                } else {
                    y -= seed + z + Integer.rotateLeft(z, z & 0x1f);
                }
            }
        }
        // An empty string skips the loop, so the result then depends only on seed, seed2 and the
        // constants.
        return Integer.rotateLeft(y, 5) ^ x ^ z;
    }

    // Char weights over 14 buckets
    public int[] charBucketCounts(String s) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_468;
        int z = pop ^ 0x20E1982C;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        // Fourteen counters start at zero; an empty string returns all zeros.
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            int ci = s.charAt(i);
            int t = (x + x) * 295 - (y + z);
            z = z * seed ^ (seed ^ t);
            // Runs once, with r = 0 inside the body.
            for (int r = 1; r-- > 0; ) {
                z ^= y - t - (z + ci) * 679;
                y = (z + z) * 723;
            }
            y -= t + z - (y >>> (z & 0x1f));
            x = t - (Integer.rotateLeft(y, ci & 0x1f) + (y ^ z));
            // Clearing the sign bit keeps the index in 0..13 after % 14. Each char adds (z & 3) +
            // 1, i.e. 1 to 4, so the counts sum to between n and 4n.
            buckets[((Integer.rotateLeft(y, 1) + z ^ x) & 0x7fffffff) % 14] += (z & 3) + 1;
        }
        return buckets;
    }

    // Prefix + map keys with hash suffix, in order
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_805;
        int z = rb ^ 0x20E1997D;
        Map<String, String> out = new LinkedHashMap<>();
        // Entries are visited in the input map's iteration order, which the LinkedHashMap result
        // keeps.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = z ^ (x ^ z ^ ((x | kh) ^ x & 0x278));
            x ^= t ^ x ^ Integer.rotateRight(t, t & 0x1f);
            z = t + seed;
            // Two passes; y * y > y is a signed test on a wrapped product, e.g. y = 1 fails (1 > 1
            // is false) while y = 2 passes.
            for (int r = 2; r-- > 0; ) {
                if (y * y > y) {
                    y ^= ((seed | x) ^ x & 0x88) - (x ^ kh);
                } else {
                    // x ^ (lowestOneBit(y) ^ x) cancels x, leaving x equal to y's lowest set bit,
                    // or 0 when y is 0.
                    x ^= Integer.lowestOneBit(y) ^ x;
                }
            }
            // Output key is prefix, key text and the unsigned hex of a 32-bit fold, one to eight
            // digits; a null value becomes "null". If two entries build the same key, the later
            // value replaces the earlier one while the key keeps its first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 23) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Char weights over 3 buckets (reverse order)
    public int[] charTriBuckets(String s) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_754;
        int z = pop ^ 0x20E1994A;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from last to first: "abc" is read as c, b, a, and in a
            // 100-char string index 63 comes first and indices 64 on are ignored.
            int ci = s.charAt(n - 1 - i);
            // The multiply binds before & 3, so the selector is the low two bits of the product,
            // 0..3.
            switch ((x + ci) * 345 & 3) {
                case 0:
                    z ^= ((seed | z) ^ z & 0x3b5) + Integer.rotateRight(y, ci & 0x1f);
                    break;
                case 1:
                    y ^= z;
                    break;
                case 2:
                    y -= Integer.rotateLeft(x, x & 0x1f) ^ z - x;
                    break;
                case 3:
                    x += Integer.rotateRight(z, z & 0x1f);
                    break;
                default:
                    z -= z ^ y ^ (x + y) * 695;
                    break;
            }
            // y is rebuilt from its own top set bit and x, so only the highest set bit of the old
            // y carries over.
            y = Integer.highestOneBit(y) ^ x;
            z += y * z - y * y;
            x ^= y + z;
            // Bucket index 0..2 from the sign-cleared fold, weight 1 to 4 as in charBucketCounts.
            buckets[((Integer.rotateLeft(y, 27) - z ^ x) & 0x7fffffff) % 3] += (z & 3) + 1;
        }
        return buckets;
    }

    // Split into chunks at hash boundaries (forward order)
    public List<String> splitByHash(String s) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_656_084;
        int z = pop ^ 0x20E19A94;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ci = s.charAt(i);
            // x falls by z ^ seed before each char's selector is computed.
            x -= z ^ seed;
            int t = (z + seed) * 401 + (y & 0x17a ^ (y | seed));
            int sel = (x ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= (x + x) * 829 ^ ((x | ci) ^ x & 0x1e4);
                } else {
                    t -= x ^ ci;
                }
            } else {
                z -= Integer.rotateLeft(t, seed & 0x1f);
            }
            // y becomes 2t - x with wraparound.
            y = t - x + t;
            int r = 3;
            do {
                // Three passes; each either grows x or folds a rotation of y into z, chosen by a
                // signed test of seed ^ z.
                if ((seed ^ z) < 27) {
                    x += z + x;
                } else {
                    z ^= Integer.rotateRight(y, z & 0x1f);
                }
            } while (--r > 0);
            // The char is appended before the boundary test, so a chunk ends with the char that
            // closed it and no char is lost.
            cur.append((char) ci);
            // A chunk closes when the low three bits of the fold are all zero.
            if (((Integer.rotateLeft(y, 29) ^ x ^ z) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Joining the chunks rebuilds the first 64 chars, an
        // empty input gives an empty list, and splits fall between chars, so a surrogate pair can
        // land in two chunks.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Prefix + map keys with hash suffix, in order
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_660;
        int z = pop ^ 0x20E198EC;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Four passes with r = 3, 2, 1, 0; each compares a wrapped product of z with r.
            for (int r = 4; r-- > 0; ) {
                if ((z + z) * 697 != r) {
                    y -= x + kh;
                } else {
                    z ^= y * r;
                }
            }
            // * binds before ^, so t = y ^ (y * x).
            int t = y ^ y * x;
            // bitCount gives 0..32 and & 3 keeps 0..3 after the XOR with x.
            switch ((Integer.bitCount(z) ^ x) & 3) {
                case 0:
                    x -= (z + x) * 475 ^ Integer.rotateLeft(z, seed & 0x1f);
                    break;
                case 1:
                    z ^= (x + x) * 345;
                    break;
                case 2:
                    x = z * t;
                    break;
                case 3:
                    z += x * z;
                    break;
                default:
                    t ^= (x | z) ^ x & 0x18e;
                    break;
            }
            // + binds before ^, so u = z ^ ((x ^ seed) + (t - z)).
            int u = z ^ (x ^ seed) + (t - z);
            int v = t + (u - t ^ (t + t) * 37);
            y = v - (x * v + ((x | seed) ^ x & 0x27c));
            z = u + ((y >>> (seed & 0x1f)) + ((u | u) ^ u & 0x19));
            // Same key layout and overwrite rule as prefixHashedKeys: prefix, key text and one to
            // eight hex digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 24) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Running sums of mixed ints as longs
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_536;
        int z = rb ^ 0x20E19870;
        // At most 32 values are read; the rest are ignored.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // One output per read value; empty when values is null or empty.
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 2;
            do {
                // Two passes, r = 2 then 1, each a signed test of y ^ x against r.
                if ((y ^ x) >= r) {
                    y += Integer.rotateLeft(x, z & 0x1f) + y * y;
                } else {
                    z = ((y | r) ^ y & 0x55) - z * x;
                }
            } while (--r > 0);
            y -= x - x;
            int t = x - (seed + z ^ (z + x) * 479);
            z = (z ^ (t + v) * 577) - (t * y + ((t | v) ^ t & 0x17c));
            // shift is 0..31 and serves both the rotation below and the unsigned shift in case 1.
            int shift = t & 0x1f;
            switch (Integer.rotateLeft(t, shift) & 3) {
                case 0:
                    t ^= (Integer.highestOneBit(y) ^ y) - (y ^ t);
                    break;
                case 1:
                    // Parsed as y = (y + seed) ^ (z >>> shift).
                    y = y + seed ^ z >>> shift;
                    break;
                case 2:
                    t ^= (t + t) * 389 + (Integer.lowestOneBit(y) ^ y);
                    break;
                case 3:
                    t = Integer.rotateLeft(t, v & 0x1f);
                    t ^= seed ^ z;
                    break;
                default:
                    t ^= y ^ y;
                    break;
            }
            // (t - t) is 0, so x = t - (z << (t & 0x1f)); bits shifted past 32 are lost.
            x = t - ((z << (t & 0x1f)) - (t - t));
            // Parsed as ((long) fold << 32) ^ (y & 0xffffffffL): the fold fills the high 32 bits
            // and y's unsigned bits the low 32, e.g. fold 1 and y = -1 give 0x1FFFFFFFF. The mask
            // keeps a negative y from flipping the high word; acc wraps on long overflow.
            acc += (long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xffffffffL;
            // out[i] holds the running total after i + 1 elements, so each entry is the previous
            // one plus this element's packed long.
            out[i] = acc;
        }
        return out;
    }

    // Split into chunks at hash boundaries (reverse order)
    public String[] splitChunks(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 551_655_933;
        int z = rev ^ 0x20E199FD;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from last to first, as in charTriBuckets.
            int ci = s.charAt((n - 1) - i);
            for (int k = 0; k < 4; k++) {
                // (y ^ y) is 0, so x is just shifted left by y's low five bits, dropping its high
                // bits.
                x = (x << (y & 0x1f)) + (y ^ y);
                // k enters y on each pass, so the four passes differ from one another.
                y -= z * y + (y - k);
            }
            int t = y ^ x - ci;
            int u = (z >>> (x & 0x1f)) + (z ^ t);
            y = t + (Integer.highestOneBit(z) ^ t ^ (seed ^ z));
            // reverseBytes(ci) moves the char's low byte into the top byte of the int.
            z -= (u | y) ^ u & 0x3b8 ^ (Integer.reverseBytes(ci) ^ z);
            if (((z | z) ^ z & 0xde) != u) {
                x = u + (z + u) * 321;
                y += y - x + (y + z) * 385;
            } else {
                x = u + y * y;
            }
            cur.append((char) ci);
            // A chunk closes when bit 0 of the fold is 0.
            if (((Integer.rotateLeft(y, 21) ^ x ^ z) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Chunks come in reading order, so each holds reversed text and joining them gives the
        // first 64 chars reversed.
        return out.toArray(new String[0]);
    }

    // Mix ints, then insertion-sort (descending when the flag is set)
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_865;
        int z = rb ^ 0x20E199B9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // xs and ys are distances 0..31 taken before x and y change in this step.
            int xs = x & 0x1f;
            Integer.rotateRight(z, xs);
            int ys = y & 0x1f;
            Integer.rotateLeft(z, ys);
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(y, xs);
            }
            z = (Integer.highestOneBit(seed) ^ y) + (x + (x - v)) * v;
            x = (seed + z) * 605 - (z - y);
            // The arithmetic shift copies the sign bit, so a negative x shifts in ones.
            y ^= x >> ys;
            // ^ binds last, so out[i] = (rotl(y, 2) + z) ^ x; the array holds mixed values, not
            // the inputs.
            out[i] = Integer.rotateLeft(y, 2) + z ^ x;
        }
        // Insertion sort over at most 32 entries: each key moves left past strictly greater
        // values, or strictly smaller ones when descending, so equal values keep their relative
        // order.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Long sequence (counter-based)
    public List<Long> longSequence(int n) {
        // x starts from the requested n, so n = 64 and n = 100 both produce 64 entries but from
        // different starting states.
        int x = seed ^ n;
        int pop = Integer.bitCount(x);
        int y = 551_655_830;
        int z = pop ^ 0x20E19996;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64; zero or negative n returns an empty list.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // k counts down from lim - 1 to 0 as i counts up.
            int k = lim - 1 - i;
            int t = y - (y ^ k);
            // (t ^ t) is 0, so the first term is x * z.
            x = (x * z ^ (t ^ t)) + ((k | t) ^ t & 0x1dc);
            // Both passes rotate the same x; only the distance, taken from t, changes.
            for (int r = 0; r < 2; r++) {
                t = Integer.rotateLeft(x, t & 0x1f);
            }
            // + binds before ^, so y = t ^ (seed + t).
            y = t ^ seed + t;
            // Packs the fold into the high 32 bits and y's unsigned bits into the low 32, as in
            // accumulateLongs.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 30) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    // Matrix hash (ints → long)
    public long hashMatrix(int[][] m) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_690;
        int z = pop ^ 0x20E1990A;
        // Up to 16 rows and 16 cells per row are read row by row; null rows are skipped and short
        // rows use their own length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Parsed as z + ((x * y) ^ (y >>> (seed & 0x1f))).
                int t = z + (x * y ^ y >>> (seed & 0x1f));
                int sel = (Integer.highestOneBit(seed) ^ y) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        t -= Integer.rotateRight(y, t & 0x1f) - (y >>> (seed & 0x1f));
                    } else {
                        x += (t + t) * 663;
                    }
                } else {
                    y = x + t - (y & 0x264 ^ (y | x));
                }
                int u = y ^ ((y | t) ^ y & 0x294);
                int w = Integer.bitCount(t) ^ u;
                int d = w - (t - seed);
                int e;
                // Signed compare; a negative value of reverseBytes(seed) ^ u takes the else
                // branch.
                if ((Integer.reverseBytes(seed) ^ u) > 31) {
                    e = d ^ (Integer.lowestOneBit(seed) ^ d) - Integer.rotateLeft(d, v & 0x1f);
                } else {
                    e = d - ((Integer.highestOneBit(seed) ^ u) - u * d);
                }
                // z is e XORed with its rotation by seed's low five bits; when those bits are 0
                // the rotation returns e and z becomes 0.
                z = e ^ Integer.rotateRight(e, seed & 0x1f);
                // The unsigned shift makes y non-negative unless the distance is 0, which leaves y
                // equal to z.
                y = z >>> (x & 0x1f);
            }
        }
        // A null or empty matrix skips the loops and returns the fold of the starting state,
        // packed as in accumulateLongs.
        return (long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // Deterministic pair int mixer
    public int mixPair(int a, int b) {
        // a and b meet by XOR, but a is read again in the sel == 0 branch, so mixPair(a, b) and
        // mixPair(b, a) can differ.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x20E197B5;
        int z = y + (seed ^ y);
        int r = 4;
        do {
            // Four passes, r = 4 down to 1, comparing a wrapped product with r.
            if ((z + seed) * 207 <= r) {
                x ^= x - seed;
            } else {
                // 551_655_349 * seed wraps in int arithmetic.
                z = z + x + 551_655_349 * seed;
            }
        } while (--r > 0);
        // (x ^ x) is 0, so t is the constant alone.
        int t = 0x20E197B5 ^ (x ^ x);
        int u = t + x;
        int w = z ^ (seed ^ t ^ u * 17);
        // sel is the low two bits of x rotated right by its own low five bits.
        int sel = Integer.rotateRight(x, x & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                x -= u;
            } else {
                w += t - seed;
            }
        } else {
            t ^= t - a ^ (Integer.bitCount(seed) ^ w);
        }
        int d = x + (x + w ^ (seed + t) * 413);
        // - binds before ^, so the result is (rotl(t, 19) - w) ^ d.
        return Integer.rotateLeft(t, 19) - w ^ d;
    }

    // Split into chunks by mask (reverse order)
    public String[] splitByMask(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_365;
        int z = rb ^ 0x20E197C5;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ci = s.charAt(n - 1 - i);
            int t = x * y;
            // z ^= z + ci keeps only the bits that adding ci changes.
            z ^= z + ci;
            int u = t ^ (y + t ^ ((y | ci) ^ y & 0xba));
            if (y * z <= u) {
                y += z - y;
            } else {
                // Rotating by 0 returns u, so y - (y + z + u) leaves y = -(z + u).
                y -= y + z + Integer.rotateRight(u, 0);
            }
            int r = 4;
            do {
                // Four passes with r = 4, 3, 2, 1, for which highestOneBit(r) is 4, 2, 2, 1.
                u = u - (Integer.rotateLeft(y, z & 0x1f) - (u + ci))
                        + ((Integer.highestOneBit(r) ^ z) - Integer.rotateLeft(z, seed & 0x1f));
            } while (--r > 0);
            x = Integer.rotateLeft(u, seed & 0x1f);
            cur.append((char) ci);
            // - binds before ^; & 6 tests bits 1 and 2, and a chunk closes when both are 0.
            if (((Integer.rotateLeft(y, 15) - z ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // As in splitChunks, chunks hold reversed text and joining them gives the first 64 chars
        // reversed.
        return out.toArray(new String[0]);
    }

    // Transform ints
    public int[] transformInts(int[] a) {
        int x = seed, y = Integer.reverseBytes(x) ^ 0x20E197BE;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // x takes v through y ^ v, minus x rotated by y's low five bits.
            x = (y ^ v) - Integer.rotateRight(x, y & 0x1f);
            int r = 3;
            do {
                // The test depends only on seed, so every pass for every element takes the same
                // branch.
                if (551_655_358 - seed <= 551_655_358) y += (y + v) * 79;
                else x ^= seed ^ y;
            } while (--r > 0);
            int t = y + (y + y) * 13;
            y = t ^ (Integer.lowestOneBit(551_655_358) ^ t);
            // ^ joins the rotated constant with x and y, so out[i] is their three-way XOR.
            out[i] = Integer.rotateLeft(551_655_358, 17) ^ x ^ y;
        }
        return out;
    }

    // Scramble text (forward order, printable output)
    public String scrambleText(String s) {
        int x = seed, y = 0x20E198C4 ^ Integer.reverseBytes(x);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            // x starts at seed, so t is 0 on the first char.
            int t = x - seed;
            int u = x + (Integer.rotateLeft(y, t & 0x1f) ^ (seed + x) * 981);
            int r = 4;
            do {
                // Four passes, r = 4 down to 1; highestOneBit(0) is 0, so on the first char the
                // test reduces to y <= 0.
                if ((Integer.highestOneBit(t) ^ y) <= t) {
                    y += Integer.rotateLeft(t, u & 0x1f) - Integer.rotateLeft(t, y & 0x1f);
                } else {
                    t += (u + r) * 199 ^ Integer.rotateLeft(y, seed & 0x1f);
                }
            } while (--r > 0);
            x = u + Integer.rotateLeft(y, y & 0x1f);
            // c enters through w, which also feeds y, so with a nonzero seed later output chars
            // depend on earlier input chars.
            int w = t + ((c ^ y) - (y + y));
            y += seed * w;
            // Output chars fall in 32..95, as in mixString.
            sb.append((char) (((Integer.rotateLeft(w, 8) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Bucket ints (forward order, 8 sorted bins)
    public Map<Integer, List<Integer>> bucketInts(int[] a) {
        int x = seed, y = Integer.reverse(x) ^ 0x20E198E3;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // TreeMap returns buckets in ascending key order 0..7; only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = x - ((Integer.reverseBytes(y) ^ x) + (x - seed));
            for (int j = 0; j < 2; j++) {
                int u = t - (551_655_651 + t - (Integer.lowestOneBit(seed) ^ 0x20E198E3));
                t = u ^ (Integer.bitCount(seed) ^ u);
            }
            x = t - (y + y);
            // Parsed as y -= (551_655_651 + v) ^ (x << (v & 0x1f)).
            y -= 551_655_651 + v ^ x << (v & 0x1f);
            int k = 4;
            do {
                // Each pass, k = 4 down to 1, rotates x right by k before a signed compare with
                // 18.
                if (Integer.rotateRight(x, k & 0x1f) >= 18) {
                    x ^= y - v;
                } else {
                    y ^= seed + y ^ 0x41C331C6;
                }
            } while (--k > 0);
            // Clearing the sign bit keeps the index in 0..7 after % 8.
            int bucket = ((Integer.rotateLeft(551_655_651, 10) - y ^ x) & Integer.MAX_VALUE) % 8;
            List<Integer> list = buckets.get(bucket);
            // Lists are made on first use, so no list in the result is empty.
            if (list == null) buckets.put(bucket, list = new ArrayList<>());
            // Stores v ^ y, not v; only the same step's y turns it back into v.
            list.add(v ^ y);
        }
        return buckets;
    }

    // Trimmed strings with hash suffix → counts
    public Map<String, Integer> countTrimmedHashes(String[] keys) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_656_179;
        int z = rb ^ 0x20E19AF3;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null key hashes as 0 and becomes "" below. Hashing happens before trimming, so "
            // a" and "a" share the same key text but can get different suffixes.
            int kh = (keys[i] == null) ? 0 : keys[i].hashCode();
            x ^= z * z;
            int t = y - ((x ^ kh) + kh * y);
            int u = t + (t + seed);
            y = u - ((u | seed) ^ u & 0x140) + (seed + x) * 831;
            for (int k = 0; k < 2; k++) {
                // Two passes; >> is arithmetic and its distance comes from x's low five bits.
                y = y ^ ((seed | z) ^ z & 0x26) ^ z >> (x & 0x1f);
            }
            // Key is trimmed text plus one or two hex digits for a value 0..31, as in
            // countHashedStrings.
            String key = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 17) + z ^ x) & 0x1f);
            // Equal keys add to one count; first appearance fixes the order.
            out.put(key, 1 + out.getOrDefault(key, 0));
        }
        return out;
    }

    // Mix (int)→int
    public int mixInt(int v) {
        // parts holds two values derived from u that the loop below reads.
        int[] parts = new int[2];
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x20E19A10;
        int t = x + (y + x ^ y + v);
        int u = t ^ (t + 551_655_952) * 107;
        int w = 551_655_952 + (seed ^ 0x20E19A10);
        parts[0] = u * y;
        // Rotation distance comes from v's low five bits.
        parts[1] = Integer.rotateRight(u, v & 0x1f);
        for (int k = 0; k < 2; k++) {
            w = (Integer.reverse(parts[k]) ^ y) - Integer.rotateLeft(y, parts[k] & 0x1f);
        }
        // - binds before ^, so the result is (rotl(w, 6) - y) ^ u.
        return Integer.rotateLeft(w, 6) - y ^ u;
    }

    // Euclid with extra mix (returns long)
    public long euclidMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x20E19AD3;
        int z;
        // Signed compare of a constant with y, the bit-reversed x XORed with a constant.
        if (1_149_798_889 >= y) {
            z = x + (x + 551_656_147);
            y = (y ^ a) - (Integer.lowestOneBit(y) ^ z);
        } else {
            z = x - (seed + x - y * y);
        }
        int t = (z ^ Integer.rotateLeft(y, seed & 0x1f) - (551_656_147 + z) * 843)
                + (0x20E19AD3 ^ Integer.highestOneBit(y));
        int u = t ^ t + t;
        int rot = Integer.rotateLeft(y, u & 0x1f);
        for (int k = 0; k < 4; k++) {
            Integer.rotateRight(u, u & 0x1f);
            u = Integer.reverseBytes(y) ^ rot;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 keeps g and h at least 1, so the modulo below never divides by zero.
        long g = Math.abs((long) a) + (u & 0xFF) + 1L;
        long h = Math.abs((long) b) + (rot & 0xFF) + 1L;
        // Euclid's algorithm ends with h = 0 and g holding the gcd; e.g. g = 13, h = 19 steps
        // through (19, 13), (13, 6), (6, 1), (1, 0) and yields 1.
        while (h != 0L) {
            long rem = g % h;
            g = h;
            h = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all 32 high bits of the result.
        return g ^ (u ^ Integer.rotateLeft(rot, 29) + y);
    }

    // Mix matrix (ints → long)
    public long mixMatrix(int[][] m) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 551_655_861;
        int z = rev ^ 0x20E199B5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = x - v;
                // Selector 0..3 from the low bits of t ^ seed.
                switch ((t ^ seed) & 3) {
                    case 0:
                        t = t * z + x * z;
                        break;
                    case 1:
                        t -= seed + z - ((x | z) ^ x & 0x30);
                        break;
                    case 2:
                        z ^= z ^ z;
                        break;
                    case 3:
                        x += (z + x) * 217;
                        break;
                    default:
                        x += Integer.bitCount(seed) ^ z;
                        break;
                }
                // Parsed as (t ^ (t + z + (x ^ v))) + (z + x) * 817.
                int u = (t ^ t + z + (x ^ v)) + (z + x) * 817;
                // sh serves both the left shift of x and the arithmetic right shift of y below.
                int sh = v & 0x1f;
                x -= (x << sh) - Integer.rotateRight(z, x & 0x1f);
                // x - x is 0, so y is u XORed with its rotation by seed's low five bits, which is
                // 0 when those bits are 0.
                y = u ^ (x - x ^ Integer.rotateLeft(u, seed & 0x1f));
                // Signed compare on a wrapped sum.
                if (seed + x <= z) {
                    y -= y >> sh;
                    z ^= v + z;
                } else {
                    z += Integer.rotateLeft(y, x & 0x1f);
                }
            }
        }
        // Packs the fold high and y's unsigned bits low, as in accumulateLongs.
        return (long) (Integer.rotateLeft(y, 25) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    // Hash string with seed (reverse order)
    public int hashStringWithSeed(String s, int seed2) {
        int x = seed2 ^ seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_866;
        int z = pop ^ 0x20E199BA;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from last to first.
            int ci = s.charAt((n - 1) - i);
            // Parsed as z += highestOneBit(ci) ^ z ^ (x * y); highestOneBit of a char is its top
            // set bit, 0 for char 0.
            z += Integer.highestOneBit(ci) ^ z ^ x * y;
            y = (z + x) * 929 + ((x | y) ^ x & 0x24d) + y;
            // x appears on both sides of the XOR and cancels, so x becomes (z with bits 0x138
            // cleared) ^ ci.
            x ^= (z | z) ^ z & 0x138 ^ (ci ^ x);
            int k = 3;
            do {
                if (y - k == y) {
                    z = Integer.rotateRight(z, seed & 0x1f);
                } else {
                    x ^= y * z;
                }
            } while (--k > 0);
        }
        // An empty string returns a fold of the starting words, which depend on seed2, seed and
        // constants.
        return Integer.rotateLeft(y, 26) ^ x ^ z;
    }

    // GCD hash, returns long
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_498;
        int z = rb ^ 0x20E1984A;
        // seed * 551_655_498 wraps in int arithmetic.
        int t = z + ((Integer.reverse(551_655_498) ^ z) + seed * 551_655_498);
        if ((Integer.reverseBytes(551_655_498) ^ x) <= t) {
            // Arithmetic shift keeps the sign, e.g. t = -8 shifted by 2 gives -2.
            y = t >> (x & 0x1f);
            t += x * y - (t + a) * 105;
        } else {
            x -= t + x + (0x20E1984A ^ a);
        }
        int u = t - seed * x;
        int w = y + (u + u);
        // g and h start at |a| + 1..256 and |b| + 1..256, never zero, with the long cast covering
        // Integer.MIN_VALUE.
        long g = Math.abs((long) a) + (x & 0xFF) + 1L;
        long h = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm, as in euclidMix.
        while (h != 0L) {
            long rem = g % h;
            g = h;
            h = rem;
        }
        // The int term is sign-extended before the XOR with g.
        return g ^ (x ^ Integer.rotateLeft(w, 29) + u);
    }

    // Prefix + map keys with hash suffix, in order
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_348;
        int z = pop ^ 0x20E197B4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            z = (Integer.reverseBytes(z) ^ z) + Integer.rotateRight(x, z & 0x1f);
            // x - (x + A) leaves x = -A, where A is kh + (reverse(seed) ^ y), so the previous x is
            // dropped.
            x -= x + kh + (Integer.reverse(seed) ^ y);
            int t = y ^ ((z + seed) * 119 ^ (y + y) * 647);
            // Selector from the low two bits of t squared.
            switch (t * t & 3) {
                case 0:
                    z -= z >>> (kh & 0x1f);
                    break;
                case 1:
                    x ^= t - kh + (Integer.reverseBytes(seed) ^ z);
                    break;
                case 2:
                    z += t - seed - (t ^ t);
                    break;
                case 3:
                    x ^= (kh + z) * 833;
                    break;
                default:
                    t -= kh;
            }
            // & binds before ^, so y = t - (x | t) ^ (x & 0xd6) is parsed as t - ((x | t) ^ (x &
            // 0xd6)).
            y = t - ((x | t) ^ x & 0xd6);
            // Same key layout and overwrite rule as prefixHashedKeys.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 4) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Deterministic scramble of string (reverse order, printable output)
    public String scrambleString(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_931;
        int z = rb ^ 0x20E199FB;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Output char i comes from input char n - 1 - i, so the result has the capped length
            // but starts from the end.
            int ci = s.charAt(n - 1 - i);
            for (int d = 0; d < 4; d++) {
                // z + seed != z holds whenever seed is not 0, so with a nonzero seed all four
                // passes change only z.
                if (z + seed != z) z -= z << (z & 0x1f) ^ y * z;
                else y ^= Integer.highestOneBit(seed) ^ y;
            }
            // t = y - y * ci, i.e. y * (1 - ci) with wraparound.
            int t = y - y * ci;
            int u = z - ((seed + z) * 593 - Integer.rotateRight(t, t & 0x1f));
            z = u ^ t + u + (u - seed);
            // reverseBytes moves the low byte of ci and of seed into the top byte.
            y = t - ((Integer.reverseBytes(ci) ^ t) + (Integer.reverseBytes(seed) ^ x));
            // Output chars fall in 32..95, as in mixString.
            sb.append((char) (((Integer.rotateLeft(y, 4) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Single int mixer
    public int mixSingle(int v) {
        int x = v ^ seed;
        int y = Integer.bitCount(x) ^ 0x20E19A67;
        // z starts from x's top set bit and y, both XORed with constants.
        int z = (Integer.highestOneBit(x) ^ 0x20E19A67) + ((y | 0x20E19A67) ^ 0x63);
        for (int r = 2; r-- > 0; ) {
            // Two passes, each a signed compare of a wrapped difference with x.
            if (z - 551_656_039 < x) {
                x ^= seed * 551_656_039;
            } else {
                z ^= 0x41C334CE;
            }
        }
        // z cancels, so t = ((0x20E19A67 | seed) ^ 0x64) - 551_656_039 whatever z holds.
        int t = z - (z + 551_656_039 - ((0x20E19A67 | seed) ^ 0x64));
        int u = t + (t * t - t * x);
        // - binds before ^, so the result is x ^ (rotl(constant, 11) - (...)); the left shift of u
        // by seed's low bits drops its high bits.
        return x ^ Integer.rotateLeft(551_656_039, 11)
                - (u + ((u << (seed & 0x1f)) + (551_656_039 - u)) + (seed + x) * 317);
    }

    // Trimmed strings with hash suffix → counts
    public Map<String, Integer> countTrimmedStrings(String[] keys) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_966;
        int z = rb ^ 0x20E19A1E;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null key hashes as 0 and its text becomes "" below.
            int kh = (keys[i] == null) ? 0 : keys[i].hashCode();
            // Parsed as y ^ ((highestOneBit(y) ^ y) + ((y | x) ^ (y & 0xf2))).
            int t = y ^ (Integer.highestOneBit(y) ^ y) + ((y | x) ^ y & 0xf2);
            y = t ^ ((kh | t) ^ t & 0x2f9 ^ Integer.rotateLeft(t, t & 0x1f));
            for (int j = 0; j < 2; j++) {
                x = y - z;
            }
            z = z - ((y >>> (seed & 0x1f)) + (y + x)) - ((y >>> (y & 0x1f)) + ((y | x) ^ y & 0x3e4));
            // Key is trimmed text plus one or two hex digits for a value 0..31.
            String key = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 29) + z ^ x) & 0x1f);
            // Equal keys add to one count in first-appearance order.
            out.put(key, 1 + out.getOrDefault(key, 0));
        }
        return out;
    }

    // Combine ints into one
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x20E198A8;
        // (x - x) is 0, so z starts at the constant.
        int z = 551_655_592 + (x - x);
        int r = 3;
        do {
            // z + z is always even, so the test can match only r = 2; other passes subtract y -
            // seed from z.
            if (z + z == r) y = (z + a) * 185;
            else z -= y - seed;
        } while (--r > 0);
        int t = z + (Integer.reverseBytes(z) ^ y);
        int u = y - (seed ^ t);
        // The first rotation distance comes from a's low five bits; + binds before ^.
        return Integer.rotateLeft(t, a & 0x1f) + (Integer.lowestOneBit(x) ^ u) ^ Integer.rotateLeft(t, 7) ^ u;
    }

    // Mix matrix, alternate mixing (ints → long)
    public long mixMatrixAlt(int[][] m) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_653;
        int z = rb ^ 0x20E198E5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Parsed as y ^ ((lowestOneBit(z) ^ x) - (x + y) * 995).
                int t = y ^ (Integer.lowestOneBit(z) ^ x) - (x + y) * 995;
                // Signed compare of x ^ t against z.
                if ((x ^ t) >= z) {
                    // t - t is 0, so x = (seed - t) ^ ((t | v) ^ (t & 0x3c8) ^ (z << (t & 0x1f))).
                    x = t - t - (t - seed) ^ ((t | v) ^ t & 0x3c8 ^ z << (t & 0x1f));
                } else {
                    t = (seed ^ z) + x * x;
                }
                // seed * t wraps in int arithmetic.
                z += seed * t;
                // Parsed as t ^ ((x >>> (v & 0x1f)) - (z + z)); v's low bits choose the shift.
                y = t ^ (x >>> (v & 0x1f)) - (z + z);
            }
        }
        // Packs the fold high and y's unsigned bits low, as in accumulateLongs.
        return (long) (Integer.rotateLeft(y, 20) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    // Transform bytes with a keyed mix
    public byte[] xorBytes(byte[] b, int keySeed) {
        int x = keySeed ^ seed;
        int rev = Integer.reverse(x);
        int y = 551_655_762;
        int z = rev ^ 0x20E19952;
        // At most 32 bytes are read; a null array yields an empty array.
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // bi is signed, so bytes 0x80..0xFF arrive as -128..-1 and sign-extend when used as
            // int; e.g. 0x80 has highestOneBit 0x80000000.
            byte bi = b[i];
            int sh = x & 0x1f;
            // Signed compare of z with its own rotation.
            if (Integer.rotateRight(z, sh) <= z) {
                z -= z >> sh;
                y ^= Integer.highestOneBit(bi) ^ x ^ y + y;
            } else {
                x = (x | z) ^ z & 0xbc;
            }
            int t = x ^ Integer.rotateLeft(x, x & 0x1f);
            z -= z ^ y ^ (Integer.reverse(bi) ^ y);
            x = t ^ seed * z;
            // (y + x) * 657 & 3 gives 0..3; values 2 and 3 both go to the default case.
            switch ((y + x) * 657 & 3) {
                case 0:
                    y ^= (bi | z) ^ z & 0x97;
                    break;
                case 1:
                    z += (x | y) ^ x & 0x27f ^ Integer.rotateRight(y, y & 0x1f);
                    break;
                default:
                    x ^= (bi | x) ^ x & 0x1e8;
            }
            y ^= z;
            // The cast keeps only the low 8 bits of the fold.
            out[i] = (byte) (Integer.rotateLeft(y, 29) - z ^ x);
        }
        return out;
    }

    // Scale doubles by mixed factors
    public double[] scaleDoubles(double[] a) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_323;
        int z = rb ^ 0x20E1979B;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used; doubleToLongBits gives
            // every NaN one pattern.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = z ^ (Integer.reverse(seed) ^ z);
            int u = (x + t) * 163 + (y >>> (seed & 0x1f));
            z = t + (x - u + Integer.rotateRight(u, t & 0x1f));
            // The exact-equality test picks between two formulas, and both results then have (z +
            // x) * 423 subtracted.
            y = ((z + u) * 153 == bits ? u - ((u << (bits & 0x1f)) - (seed ^ x)) - (bits + z)
                    : Integer.rotateLeft(u, z & 0x1f) - Integer.rotateRight(z, x & 0x1f))
                    - ((z + x) * 423 + (z - z));
            // Factor is (1..128) / (|z| + 1): the mask gives 0..127 before adding 1, and
            // converting z to double before abs avoids int overflow at Integer.MIN_VALUE. The
            // factor is positive, so sign is kept, zero stays zero, NaN stays NaN; e.g. mask 3 and
            // z = -4 give a[i] * 4 / 5.
            out[i] = a[i] * (((Integer.rotateLeft(y, 28) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // Mix (int)→int with shifts and rotations
    public int mixIntRotated(int v) {
        int x = seed ^ v;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_360;
        int z = rb ^ 0x20E197C0;
        for (int k = 0; k < 2; k++) {
            // y - (y - seed) is seed, so y equals seed after each pass.
            y -= y - seed;
            // With y equal to seed, each of the two passes adds (seed + x) * 971 to z.
            z += (y + x) * 971;
        }
        int sh = z & 0x1f;
        // Parsed as y ^ (((x + v) * 351) ^ (y >>> sh)) ^ rotl(x, seed & 0x1f).
        int t = y ^ ((x + v) * 351 ^ y >>> sh) ^ Integer.rotateLeft(x, seed & 0x1f);
        int u;
        // Arithmetic shift of t by v's low bits, then a signed compare with v.
        if (t >> (v & 0x1f) < v) {
            // x ^ x ^ rot reduces to x rotated right by seed's low five bits.
            t += x ^ x ^ Integer.rotateRight(x, seed & 0x1f);
            u = x + (t * z ^ z + t);
        } else {
            u = Integer.rotateLeft(t, t & 0x1f);
        }
        int w = u + Integer.rotateLeft(u, sh) + (t - v ^ z >>> (t & 0x1f));
        // + binds before ^, so the result is (rotl(t, 19) + z) ^ w.
        return Integer.rotateLeft(t, 19) + z ^ w;
    }

    // Mix (int)→int after a first pass through HashMixer13
    public int mixDelegated(int v) {
        // A new HashMixer13 is made on every call; its result, base, drives x, the selector and w
        // below.
        int base = new HashMixer13().mix(v);
        int x = seed ^ base;
        int y = Integer.reverseBytes(x) ^ 0x20E19964;
        int sh = y & 0x1f;
        int z = x - ((551_655_780 + y) * 833 + Integer.rotateLeft(551_655_780, sh));
        int t = 0x20E19964 ^ seed + y;
        int r = 3;
        do {
            // Three passes update z and then t, each reading the other's latest value.
            z ^= (y + t) * 337;
            // Parsed as t -= (t + t) ^ (z + t).
            t -= t + t ^ z + t;
        } while (--r > 0);
        // sel 0 uses the shift formula, 1 the mask formula, and 2 or 3 the multiply formula.
        int sel = 3 & (t ^ base);
        int u = sel != 0 ? sel != 1 ? (y + z) * 397 + Integer.rotateLeft(y, seed & 0x1f) : t & 0x336 ^ (y | t)
                : y - (z << sh ^ (Integer.reverseBytes(y) ^ t));
        // (t ^ t) is 0, so w = z * base.
        int w = (t ^ t) + z * base;
        return Integer.rotateLeft(t, 17) ^ w ^ u;
    }

    // Bucket ints (reverse order, 7 bins in insertion order)
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] a) {
        int x = seed, y = Integer.reverseBytes(x) ^ 0x20E19824;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // LinkedHashMap keeps buckets in order of first use, not sorted.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n values from last to first.
            int v = a[(n - 1) - i];
            // x ^ (C ^ x) reduces to C, so x = 0x20E19824 ^ (y * 551_655_460).
            x = x ^ (0x20E19824 ^ x) ^ y * 551_655_460;
            int t = y ^ Integer.rotateLeft(y, x & 0x1f);
            y = t - Integer.rotateRight(551_655_460, t & 0x1f) - (551_655_460 - v + (Integer.bitCount(551_655_460) ^ x))
                    ^ Integer.rotateLeft(x, x & 0x1f);
            // Clearing the sign bit keeps the index in 0..6 after % 7.
            int bucket = ((Integer.rotateLeft(551_655_460, 18) + y ^ x) & Integer.MAX_VALUE) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) buckets.put(bucket, list = new ArrayList<>());
            // Stores v ^ y; lists exist only for buckets that received a value.
            list.add(v ^ y);
        }
        return buckets;
    }

    // Hash string with seed (reverse order)
    public int hashReversed(String s, int seed2) {
        int x = seed2 ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_932;
        int z = rb ^ 0x20E199FC;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int ci = s.charAt((n - 1) - i);
            // sh is taken from y before y changes in this step.
            int sh = y & 0x1f;
            int rot = Integer.rotateRight(x, sh);
            z += Integer.reverseBytes(z) ^ y;
            // Arithmetic shift keeps z's sign.
            y -= z >> sh;
            // Parsed as rot ^ (y - ci).
            x = rot ^ y - ci;
            for (int k = 0; k < 4; k++) {
                // z is fixed inside this loop, so x alternates between two values and ends where
                // it started, while y adds seed ^ x from each of the four passes.
                x ^= (z | z) ^ z & 0x49;
                y += seed ^ x;
            }
        }
        // + binds before ^, so the result is (rotl(y, 3) + z) ^ x.
        return Integer.rotateLeft(y, 3) + z ^ x;
    }

    // Hash long array
    public long hashLongs(long[] a) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_695;
        int z = rb ^ 0x20E1990F;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[i];
            // XORs the high half into the low half and keeps 32 bits; e.g. 0x0000000100000002L
            // gives 3.
            int mix = (int) (lv ^ lv >>> 32);
            int t = (Integer.highestOneBit(x) ^ y) + (x - z);
            // Exact test on a wrapped sum.
            if (t + mix != 10) {
                z += t + z;
                y -= (z >>> (t & 0x1f)) + Integer.rotateLeft(y, mix & 0x1f);
            } else {
                t += (y + z) * 143;
            }
            x = (z * y ^ t) * z;
            int u = y ^ (y & 0x89 ^ y ^ x);
            int w = x + mix + (z << (z & 0x1f));
            // Parsed as u ^ ((w ^ (w & 0x258)) - (u >> (mix & 0x1f))).
            y = u ^ ((w | w) ^ w & 0x258) - (u >> (mix & 0x1f));
            // z = seed * x, so with seed 0 it is 0 after the first element.
            z = seed * x;
        }
        // Packs the fold high and y's unsigned bits low, as in accumulateLongs.
        return (long) (Integer.rotateLeft(y, 16) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // Bucket ints by bit count (forward order, 6 sorted bins)
    public Map<Integer, List<Integer>> bucketIntsByBits(int[] a) {
        int x = seed;
        Integer.reverse(x);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int r = 3;
            do {
                Integer.lowestOneBit(seed);
            } while (--r > 0);
            // t depends only on seed, so it is the same for every element.
            int t = seed ^ 0x20E1992D;
            // Only v's bit count, 0..32, enters x, so two arrays whose elements match in bit count
            // position by position get the same bucket sequence.
            x = (x ^ Integer.bitCount(v)) - 551_655_725 * t;
            // Clearing the sign bit keeps the index in 0..5 after % 6.
            int bucket = ((Integer.rotateLeft(551_655_725, 2) + t ^ x) & Integer.MAX_VALUE) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) buckets.put(bucket, list = new ArrayList<>());
            // Stored values are v ^ t; XORing again with seed ^ 0x20E1992D restores v.
            list.add(v ^ t);
        }
        return buckets;
    }

    // Combine a pair of ints into one
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        // seed * x wraps in int arithmetic.
        int t = seed * x;
        int y = 551_655_968;
        int z;
        if ((x ^ x) < 551_655_968) {
            // highestOneBit(a) is a's top set bit; for negative a it is 0x80000000.
            y = 551_655_968 - (Integer.highestOneBit(a) ^ 0x20E19A20);
            z = x - (a ^ x);
        } else {
            z = (551_655_968 >> (x & 0x1f)) - (Integer.bitCount(551_655_968) ^ t);
        }
        // + binds before ^, so the result is (rotl(y, 24) + t) ^ z.
        return Integer.rotateLeft(y, 24) + t ^ z;
    }

    // Transform doubles (bits → mix → scale)
    public double[] transformDoubles(double[] a) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_853;
        int z = pop ^ 0x20E199AD;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = z + (y + y) * 517 ^ x;
            int k = 4;
            // Passes k = 4 down to 1, so t is shifted right unsigned by 4, 3, 2 and 1 into x.
            do {
                t -= (t + bits) * 393 ^ ((y | t) ^ y & 0x1a5);
                x ^= t >>> (k & 0x1f);
            } while (--k > 0);
            y = y * t ^ ((bits | t) ^ t & 0x105);
            // z is y ^ x, so the factor below depends only on y and x.
            z = y ^ x;
            // Factor is (1..128) / (|z| + 1), positive, so signs, zeros and NaN carry through, as
            // in scaleDoubles.
            out[i] = a[i] * (((Integer.rotateLeft(y, 30) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // Mix a pair, then GCD-based fold (returns long)
    public long gcdCombine(int a, int b) {
        int[] parts = new int[2];
        int x = a ^ b ^ seed;
        int y = (Integer.reverseBytes(x) ^ 0x20E19A44) + (x + a);
        // Left shift by seed's low five bits drops high bits; a shift of 0 keeps the constant.
        int z = 551_656_004 << (seed & 0x1f);
        int w = x + (Integer.reverse(z) ^ x);
        parts[0] = (y + w) * 883;
        parts[1] = Integer.reverseBytes(w) ^ z;
        // Each part, masked with y, is subtracted from z in turn.
        for (int i = 0; i < 2; i++) {
            z -= (parts[i] | y) ^ y & 0x2e8;
        }
        // Four passes, i = 3 down to 0; reverseBytes(i) places i in the top byte.
        for (int i = 4; i-- > 0; ) {
            int p;
            int q;
            // Shifting a non-negative value right never makes it larger, so this branch needs a
            // negative w.
            if (w >> (seed & 0x1f) > w) {
                p = Integer.rotateLeft(z, z & 0x1f);
                q = z + z;
            } else {
                p = (w + z) * 293;
                q = Integer.reverseBytes(i) ^ y;
            }
            w -= p + q;
        }
        int t = z ^ z * w - (seed + z) * 515;
        int u = y ^ t;
        // g and h start at |a| + 1..256 and |b| + 1..256, never zero.
        long g = Math.abs((long) a) + (w & 0xFF) + 1L;
        long h = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm, as in euclidMix.
        while (h != 0L) {
            long rem = g % h;
            g = h;
            h = rem;
        }
        // The int term is sign-extended before the XOR with g.
        return g ^ (w ^ Integer.rotateLeft(t, 4) + u);
    }

    // Scale doubles by mixed factors
    public double[] scaleDoublesMixed(double[] a) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_363;
        int z = rb ^ 0x20E197C3;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            // Four passes, each rotating x by bits' low five bits.
            for (int r = 4; r-- > 0; ) {
                x += ((z | y) ^ z & 0xf7) - Integer.rotateRight(x, bits & 0x1f);
                y ^= z * x;
            }
            // x - x is 0, so z restarts at 0 for every element.
            z = x - x;
            // x ^ (L ^ x) reduces to L, so t starts as seed's lowest set bit, 0 when seed is 0.
            int t = x ^ (Integer.lowestOneBit(seed) ^ x);
            for (int k = 0; k < 3; k++) {
                t ^= ((y | y) ^ y & 0x20c) + (z >>> (t & 0x1f));
                z -= y << (k & 0x1f) ^ (Integer.lowestOneBit(z) ^ t);
            }
            // Parsed as (y + (z ^ y)) ^ (t >> (bits & 0x1f)).
            y = y + (z ^ y) ^ t >> (bits & 0x1f);
            x = t + (Integer.rotateLeft(y, seed & 0x1f) - bits * y);
            // Factor is (1..128) / (|z| + 1), as in scaleDoubles.
            out[i] = a[i] * (((Integer.rotateLeft(y, 8) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // Matrix hash, rows read back to front (ints → long)
    public long hashMatrixReversed(int[][] m) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 551_656_164;
        int z = rev ^ 0x20E19AE4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last capped cell to its first while rows still go top
                // to bottom; with 20 cells, indices 15 down to 0 are used.
                int v = m[i][cols - 1 - j];
                int t = y + (z ^ x ^ x * v);
                // Signed compare of a wrapped product with z.
                if ((x + v) * 829 > z) {
                    x ^= t + x ^ Integer.rotateRight(t, seed & 0x1f);
                    z -= t + v + Integer.rotateRight(z, seed & 0x1f);
                } else {
                    x ^= t + x;
                }
                // Parsed as t ^ (z - v).
                int u = t ^ z - v;
                // Parsed as z -= (v + u) ^ (x >> (z & 0x1f)).
                z -= v + u ^ x >> (z & 0x1f);
                y = u ^ ((u + u) * 981 ^ (seed + u) * 427);
            }
        }
        // Packs the fold high and y's unsigned bits low, as in accumulateLongs.
        return (long) (Integer.rotateLeft(y, 25) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // Mix matrix, rows read back to front (ints → long)
    public long mixMatrixReversed(int[][] m) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_313;
        int z = pop ^ 0x20E19791;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // Selector 0..3 from z and v; value 3 reaches the default case and changes nothing
                // here.
                int sel = ((z | v) ^ z & 0x386) & 3;
                // r counts the two passes of the do-while below.
                int r = 2;
                switch (sel) {
                    case 0:
                        x -= z + x;
                        break;
                    case 1:
                        y ^= y >>> (v & 0x1f);
                        break;
                    case 2:
                        y ^= z ^ Integer.reverse(v);
                        break;
                    default:
                        break;
                }
                // (x ^ x) is 0 and (x | x) ^ x & 0x27b is x with bits 0x27b cleared, so t = y - (x
                // & ~0x27b).
                int t = y + ((x ^ x) - ((x | x) ^ x & 0x27b));
                int u = (t ^ v) - (t - x);
                do {
                    if (Integer.rotateLeft(t, seed & 0x1f) == x) {
                        t = (x | x) ^ x & 0x1a6 ^ t;
                    } else {
                        x -= (u | t) ^ u & 0x284;
                    }
                } while (--r > 0);
                y = t + (u >> (seed & 0x1f));
                // highestOneBit(u) ^ u ^ u reduces to u's top set bit, so z is 0 or a single bit.
                z = Integer.highestOneBit(u) ^ u ^ u;
            }
        }
        return (long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // Bucket ints (reverse order, 15 sorted bins)
    public Map<Integer, List<Integer>> bucketIntsReversedSorted(int[] a) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_656_005;
        int z = pop ^ 0x20E19A45;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // TreeMap returns buckets in ascending order, keys 0..14.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n values from last to first.
            int v = a[(n - 1) - i];
            int t = x - ((y ^ z) + ((x | x) ^ x & 0xf1));
            z += y - v + (z >>> (z & 0x1f));
            // Exact test on a wrapped sum.
            if (t + z == y) {
                y += Integer.bitCount(t) ^ z;
            } else {
                // Parsed as z ^= t ^ y ^ (y - t).
                z ^= t ^ y ^ y - t;
            }
            x = t ^ y >>> (z & 0x1f);
            // Clearing the sign bit keeps the index in 0..14 after % 15.
            int bucket = ((Integer.rotateLeft(y, 2) - z ^ x) & Integer.MAX_VALUE) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) buckets.put(bucket, list = new ArrayList<>());
            // Stores v ^ z, using z after this step's update.
            list.add(v ^ z);
        }
        return buckets;
    }

    // Mix ints, then insertion-sort (descending when the flag is set)
    public int[] sortIntArray(int[] a, boolean descending) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_270;
        int z = pop ^ 0x20E19766;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y -= (x + z) * 831 ^ (Integer.bitCount(x) ^ z);
            // Two passes, each updating z and then x.
            for (int k = 2; k-- > 0; ) {
                z += y * x;
                x += seed ^ z;
            }
            // + and - bind before ^: (x + ((y >> (v & 0x1f)) - (x << (seed & 0x1f)))) ^ (z * y),
            // minus a masked term of y and v.
            int t = (x + ((y >> (v & 0x1f)) - (x << (seed & 0x1f))) ^ z * y) - ((y | v) ^ y & 0x221);
            for (int k = 0; k < 2; k++) {
                // ?: binds below ==, so the masked value is compared with z before choosing what
                // to subtract from t.
                t -= ((y | t) ^ y & 0xbf) == z ? t - y ^ (y ^ v) : t + k;
            }
            x = t + (Integer.rotateLeft(z, z & 0x1f) + ((v | z) ^ z & 0x246));
            out[i] = Integer.rotateLeft(y, 30) - z ^ x;
        }
        // Stable insertion sort, as in sortScrambledInts.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Hash string with seed (reverse order)
    public int hashReversedMixed(String s, int seed2) {
        int x = seed2 ^ seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_526;
        int z = pop ^ 0x20E19866;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int ci = s.charAt((n - 1) - i);
            // Runs once, with r = 0 inside.
            for (int r = 1; r-- > 0; ) {
                // Signed compare of a masked z against y.
                if (((z | seed) ^ z & 0x1d4) <= y) {
                    y += (z ^ ci) - seed * x;
                } else {
                    z = y + y + x * y;
                }
            }
            // Parsed as (y << (z & 0x1f)) ^ (lowestOneBit(seed) ^ y).
            x = y << (z & 0x1f) ^ (Integer.lowestOneBit(seed) ^ y);
            y ^= x * z;
            // z -= x + seed - seed * x, with wraparound.
            z -= x + seed - seed * x;
        }
        return Integer.rotateLeft(y, 10) ^ x ^ z;
    }

    // Split into chunks at hash boundaries (reverse order)
    public List<String> splitHashedChunks(String s) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_656_071;
        int z = pop ^ 0x20E19A87;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from last to first.
            int v = s.charAt((n - 1) - i);
            int t = z - Integer.rotateLeft(x, v & 0x1f);
            x ^= ((t | v) ^ t & 0x130) - (t + y) * 133;
            int u = t ^ Integer.rotateRight(t, x & 0x1f) - (x + x) * 975;
            int w = y * v;
            z = u ^ (y + u) * 493 + w;
            // Exact test on a wrapped sum; otherwise x is replaced by w, i.e. y * v.
            if (x + y == 27) {
                z = z + y ^ Integer.rotateRight(x, y & 0x1f);
                y -= x - v;
            } else {
                x = w;
            }
            // Three passes; y ^ y is 0, so the test is x == 0.
            for (int j = 0; j < 3; j++) {
                if ((y ^ y) == x) {
                    y += x * v;
                } else {
                    x += (z + z) * 499 + (y ^ x);
                }
            }
            cur.append((char) v);
            // & 4 tests bit 2 alone, and a chunk closes when that bit is 0.
            if (((Integer.rotateLeft(y, 11) ^ x ^ z) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; chunks hold reversed text, as in splitChunks.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Mix ints, then insertion-sort (descending when the flag is set)
    public int[] sortIntsAlt(int[] a, boolean descending) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_389;
        int z = pop ^ 0x20E197DD;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // (z - z) ^ (z - v) reduces to z - v, so t = x ^ (z - v).
            int t = x ^ (z - z ^ z - v);
            if (z + z < 22) {
                Integer.rotateLeft(z, y & 0x1f);
                // t ^ t is 0, so z resets to 0.
                z = t ^ t;
            } else {
                y ^= Integer.rotateLeft(y, z & 0x1f) - ((t | v) ^ t & 0x376);
            }
            // Three passes, each growing t or z depending on whether 2z exceeds t.
            for (int j = 3; j-- > 0; ) {
                if (z + z > t) t ^= y * y;
                else z += (t | t) ^ t & 0x24f ^ Integer.rotateRight(z, t & 0x1f);
            }
            // t ^ t is 0, so z drops by v + y.
            z -= (t ^ t) + (v + y);
            x = Integer.rotateLeft(y, y & 0x1f);
            out[i] = Integer.rotateLeft(y, 15) - z ^ x;
        }
        // Stable insertion sort, as in sortScrambledInts.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Split into chunks by mask (forward order)
    public String[] splitByIntMask(String s) {
        int x = seed;
        int pop = Integer.bitCount(x);
        int y = 551_655_609;
        int z = pop ^ 0x20E198B9;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // scratch is rebuilt for each char, and its first entry, y ^ y, is 0.
            int[] scratch = new int[3];
            int v = s.charAt(i);
            x ^= Integer.rotateLeft(y, x & 0x1f);
            scratch[0] = y ^ y;
            scratch[1] = x >>> (v & 0x1f);
            scratch[2] = y - x;
            // z adds each scratch entry times x, with wraparound.
            for (int t = 0; t < 3; t++) {
                z += scratch[t] * x;
            }
            int w = y + Integer.rotateLeft(y, y & 0x1f);
            y = w - ((w >>> (x & 0x1f)) + (z >> (seed & 0x1f)));
            // Runs once with t = 0; the test compares a wrapped product with x.
            for (int t = 1; t-- > 0; ) {
                if ((seed + x) * 583 < x) z += y - y;
                else x ^= z * t;
            }
            // Parsed as z -= (y - v) ^ (z >>> (x & 0x1f)).
            z -= y - v ^ z >>> (x & 0x1f);
            cur.append((char) v);
            // & 5 tests bits 0 and 2; both must be 0 to close a chunk.
            if (((Integer.rotateLeft(y, 9) - z ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // Prefix + map keys with hash suffix, in order
    public Map<String, String> prefixKeysMap(Map<String, String> map, String prefix) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_546;
        int z = rb ^ 0x20E1987A;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null".
            String k = String.valueOf(e.getKey());
            // Four passes, j = 3 down to 0, so x ends as z + 0, i.e. z.
            for (int j = 4; j-- > 0; ) {
                // Parsed as y ^= (x & 0x273) ^ (x | y).
                y ^= x & 0x273 ^ (x | y);
                x = z + j;
            }
            // Left shift by seed's low five bits drops z's high bits.
            z += x + seed - (z << (seed & 0x1f));
            int sh = z & 0x1f;
            y ^= Integer.rotateRight(z, sh);
            // Parsed as (x - ((z ^ z) - y * y)) ^ (seed * z + rotl(y, sh)); z ^ z is 0, so the
            // left side is x + y * y.
            x = x - ((z ^ z) - y * y) ^ seed * z + Integer.rotateLeft(y, sh);
            // The suffix comes from state advanced once per entry; the key enters only as text,
            // with the same overwrite rule as prefixHashedKeys.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 16) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // GCD hash, returns long
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x20E19918;
        // The constant's bit count is fixed, so z is that count XORed with x.
        int z = Integer.bitCount(551655704) ^ x;
        // Parsed as (y - (x << (a & 0x1f))) + z * z.
        int t = y - (x << (a & 0x1f)) + z * z;
        int u = t - t;
        int len;
        // highestOneBit(seed) is 0 only when seed is 0, so only seed 0 takes the else branch.
        if ((Integer.highestOneBit(seed) ^ x) != x) {
            x ^= (x + a) * 791 ^ t << (x & 0x1f);
            len = (t + x) * 283;
        } else {
            // With u = 0 this gives len = -(x with bits 0x145 cleared).
            len = u - ((x | u) ^ x & 0x145);
        }
        // g and h start at |a| + 1..256 and |b| + 1..256, never zero.
        long g = Math.abs((long) a) + (x & 0xFF) + 1L;
        long h = Math.abs((long) b) + (len & 0xFF) + 1L;
        // Euclid's algorithm, as in euclidMix.
        while (h != 0) {
            long rem = g % h;
            g = h;
            h = rem;
        }
        // The int term is sign-extended before the XOR with g.
        return g ^ (x ^ Integer.rotateLeft(len, 3) ^ t);
    }

    // Mix (int)→int
    public int mixIntAlt(int v) {
        Integer.reverseBytes(seed ^ v);
        // x comes only from v and constants; the | forces the constant's set bits on.
        int x = (0x20E19A0D | v) ^ 9;
        int y = 551_655_949 - v;
        // seed * 551_655_949 wraps in int arithmetic.
        int z = 551_655_949 - seed * 551_655_949;
        // Parsed as z ^ ((x - z) - rotr(x, z & 0x1f)).
        int t = z ^ x - z - Integer.rotateRight(x, z & 0x1f);
        // x - (x + x) is -x with wraparound.
        int u = x - (x + x);
        for (int i = 0; i < 3; i++) {
            int p = y ^ ((u | seed) ^ u & 0x4b);
            y = p - (t + seed - ((seed | p) ^ p & 0x3c0));
        }
        // Parsed as u ^ (rotl(t, 15) - y).
        return u ^ Integer.rotateLeft(t, 15) - y;
    }

    // GCD hash, returns long
    public long gcdMixThird(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_324;
        int z = rb ^ 0x20E1979C;
        int r = 2;
        do {
            // Two passes, each a signed compare of z ^ seed with x.
            if ((z ^ seed) < x) {
                z += ((y | z) ^ y & 0x184) - ((y | y) ^ y & 0x317);
            } else {
                y = x - seed;
            }
        } while (--r > 0);
        int t = (y ^ x) + y * x;
        // Parsed as x - ((x >> (t & 0x1f)) ^ (bitCount(a) ^ x)).
        int u = x - (x >> (t & 0x1f) ^ (Integer.bitCount(a) ^ x));
        int w = z - (u + u);
        // Parsed as w ^ (t >> (w & 0x1f)).
        int d = w ^ t >> (w & 0x1f);
        // g and h start at |a| + 1..256 and |b| + 1..256, never zero.
        long g = Math.abs((long) a) + (u & 0xFF) + 1L;
        long h = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm, as in euclidMix.
        while (h != 0) {
            long rem = g % h;
            g = h;
            h = rem;
        }
        // The int term is sign-extended before the XOR with g.
        return g ^ (u ^ Integer.rotateLeft(t, 24) ^ d);
    }

    // Prefix + map keys with hash suffix, in order
    public Map<String, String> prefixMapAlt(Map<String, String> map, String prefix) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 551_656_130;
        int z = rev ^ 0x20E19AC2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Parsed as (x + ((z >>> (z & 0x1f)) + (seed + x) * 181)) ^ ((z + z) * 775).
            x = x + ((z >>> (z & 0x1f)) + (seed + x) * 181) ^ (z + z) * 775;
            Integer.rotateLeft(x, x & 0x1f);
            // x and y are fixed inside this loop, so z drops by four times the same rotation of x.
            for (int i = 0; i < 4; i++) {
                z -= Integer.rotateLeft(x, y & 0x1f);
            }
            // The key's hash enters only here, through kh + z.
            y = (y ^ (kh + z) * 661) + (x + z);
            // Same key layout and overwrite rule as prefixHashedKeys.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 10) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scale doubles by mixed factors (input bits unused)
    public double[] scaleDoublesSimple(double[] a) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 551_655_365;
        int z = rb ^ 0x20E197C5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            // The state advances without reading a[i], and z keeps its starting value, so the
            // factor for slot i depends only on seed and i.
            x ^= (x ^ z) + (x + y) * 879;
            for (int k = 0; k < 3; k++) {
                // Three passes of y -= y ^ z.
                y -= y ^ z;
            }
            // Parsed as y ^ (y + x).
            int t = y ^ y + x;
            y = t - (Integer.bitCount(z) ^ x ^ t + x);
            // Factor is (1..128) / (|z| + 1), as in scaleDoubles.
            out[i] = a[i] * (((Integer.rotateLeft(y, 2) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }
}
