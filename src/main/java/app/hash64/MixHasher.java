/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int grids into scrambled values,
 * with the public seed field acting as the shared key. Most methods keep a few local int state
 * words started from seed and a per-method constant. They walk a capped slice of the input (32
 * array elements, 64 characters or a 16 by 16 grid), update that state with wrapping arithmetic,
 * and derive each output from a rotate-and-combine of the state. Nothing in the class assigns seed
 * after its initializer, so calls do not affect one another, and a caller that changes seed
 * changes later results.
 */
package app.hash64;

import app.hash73.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string and array mixing routines keyed by {@link #seed}. */
public final class MixHasher {

    /**
     * Each method reads this public field when it starts, so assigning it between calls changes
     * what later calls return; every new instance starts from this same initializer value.
     */
    public int seed = 412165;
    public final long baseKey;

    /**
     * Sets the fixed baseKey and leaves seed at its field initializer.
     */
    public MixHasher() {
        baseKey = 933741025L;
    }

    // Copies the map, appending a mixed hex suffix to each prefixed key.
    public Map<String, String> prefixKeysSimple(Map<String, String> input, String prefix) {
        // The three state words carry over from one entry to the next, so each key's suffix
        // depends on every earlier entry in the map's iteration order, not only on the key itself.
        int s = seed;
        int t = 933741137;
        int h = 0x37A7C251 ^ Integer.reverseBytes(s);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map instead of an exception, and a null prefix is treated as
        // empty on the next line.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then handled like
            // that literal key.
            String k = String.valueOf(e.getKey());
            int n = k.hashCode();
            int u = h + t;
            // Only s changes inside these four passes; h and t stay fixed while the step is
            // applied repeatedly to the evolving s.
            for (int i = 0; i < 4; i++) {
                // Java binds & tighter than ^, so (h | s) ^ h & 0x99 means (h | s) ^ (h & 0x99);
                // the similar expressions below group the same way.
                s = ((h | s) ^ h & 0x99) - (s + t) * 699;
            }
            // Precedence gives h ^ ((u * 95) - (s - h)); int arithmetic here wraps silently on
            // overflow.
            int w = h ^ u * 95 - (s - h);
            int x = s ^ w * w;
            t += x;
            // Both sides are wrapped int products compared as signed values, so overflow of t * n
            // can flip the branch; the key hash n is used only here and in the rotation below.
            if (t * n >= x) {
                t -= t * x;
                h = w - (Integer.reverse(seed) ^ w ^ t * t);
            } else {
                // Only the low five bits of the key hash choose the rotation, so a hash of 37
                // rotates x left by 5.
                h = Integer.rotateLeft(x, n & 31);
            }
            s = x + ((seed + x) * 739 + Integer.rotateRight(h, x & 31));
            // Integer.toHexString prints unsigned lowercase hex with no leading zeros, so the
            // suffix is one to eight characters (255 gives "ff", -1 gives "ffffffff"); if two
            // entries yield the same new key, put keeps the later value at the earlier entry's
            // position.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 9) ^ s ^ h);
            // A null value is stored as the text "null", not as null.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Copies the map, appending a mixed hex suffix to each prefixed key.
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        // Produces the same kind of output as prefixKeysSimple, but the state step clears the
        // lowest set bit of s and branches on t instead of running a fixed inner loop.
        int s = seed;
        int t = 933741720;
        int h = 0x37A7C498 ^ Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int n = k.hashCode();
            // s & -s isolates the lowest set bit, so this clears it: s = 12 (binary 1100) becomes
            // 8 (1000), and s = 0 stays 0.
            s ^= (s & -s);
            int u = s - h - ((t | s) ^ t & 0x5F);
            // (t ^ s) equals s exactly when t is zero, so the first branch runs for any nonzero t;
            // only the second branch reads the key hash n.
            if ((t ^ s) != s) {
                s -= Integer.rotateLeft(u, t & 31);
                t -= seed * u - (u + t) * 685;
            } else {
                u -= s - n ^ (Integer.reverseBytes(u) ^ t);
            }
            h = u - (t - seed);
            // Groups as (rotateLeft(t, 3) + h) ^ s before being printed as unsigned hex.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 3) + h ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Running sums of mixed 64-bit values, one per input (at most 32).
    public long[] hashToLongs(int[] values) {
        int s = seed;
        int t = 933741255;
        int h = 0x37a7c2c7 ^ Integer.bitCount(s);
        // A null array gives an empty result, and elements past index 31 are never read, so the
        // output length is min(length, 32).
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = h - (t + s + ((h | h) ^ h & 0x283));
            int w = u - ((u << (u & 31)) - (seed + t));
            int q = s ^ ((w | v) ^ w & 0xAE);
            // The post-decrement test runs this body exactly once, with z going from 1 to 0.
            for (int z = 1; (z--) > 0; ) {
                if ((w >>> (t & 31)) != t) {
                    w -= (t | t) ^ t & 0x1DC;
                } else {
                    t ^= q * q;
                }
            }
            h = w + (t - q ^ (w + q) * 129);
            int dir;
            // With k = v & 31, h >> k == 1 holds only when h lies in [2^k, 2^(k+1)); for example v
            // = 3 needs h in 8..15, and for k = 31 the signed shift yields only 0 or -1, so that
            // case always takes the else branch.
            if (h >> (v & 31) == 1) {
                t ^= (Integer.reverse(v) ^ h) + ((q | t) ^ q & 0x157);
                dir = h << (seed & 31) ^ (h ^ t);
            } else {
                dir = Integer.lowestOneBit(h) ^ q;
            }
            s = q - dir;
            // The high word comes from rotateLeft(t, 15) ^ s ^ h and the low word from t; masking
            // with 0xFFFFFFFFL stops sign extension, since t = -1 would otherwise widen to all
            // ones and overwrite the high word in the XOR.
            acc += ((long) (Integer.rotateLeft(t, 15) ^ s ^ h) << 32) ^ (t & 0xFFFFFFFFL);
            // acc wraps on long overflow, and out[i] holds the sum of the mixed values for slots 0
            // through i, so out[0] is the first mixed value alone.
            out[i] = acc;
        }
        return out;
    }

    // Mixes up to 32 values, then insertion-sorts them (descending when the flag is set).
    public int[] sortInts(int[] input, boolean descending) {
        // All mixed values are computed in input order before sorting, so after the sort an output
        // position no longer corresponds to an input index.
        int s = seed;
        int t = 933741968;
        int h = 0x37A7C590 ^ Integer.reverseBytes(s);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Counting down with a post-decrement runs this body twice.
            for (int k = 2; (k--) > 0; ) {
                if (h + seed != 26) t += h >>> (t & 31);
                else h -= (Integer.reverseBytes(seed) ^ h);
            }
            s += (Integer.bitCount(t) ^ s) + (seed + t);
            for (int k = 0; k < 2; k++) {
                // When s & 31 is zero the shift leaves t unchanged, so a negative t also passes
                // the <= 11 test.
                if (t >>> (s & 31) <= 11) {
                    s = (t << (seed & 31)) - h * v;
                } else {
                    h -= Integer.rotateLeft(t, s & 31);
                }
            }
            // The input value enters twice here: as the rotation distance v & 31 and subtracted
            // from h.
            t = Integer.rotateLeft(t, v & 31) + (h - v);
            // Groups as (rotateLeft(t, 23) + h) ^ s.
            out[i] = Integer.rotateLeft(t, 23) + h ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Setting descending flips the test to out[j] < key, so larger values move toward the
            // front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Splits the first 64 chars into chunks at positions picked by the mix state.
    public String[] splitChunks(String text) {
        // Each of the first min(length, 64) characters is appended exactly once and in order, and
        // chunks are emitted in order, so joining the returned chunks rebuilds that prefix of the
        // text.
        int s = seed;
        int t = 933741738;
        int h = 0x37A7C4AA ^ Integer.reverseBytes(s);
        String src;
        // Null text behaves like empty text and yields an empty array.
        if (text != null) src = text; else src = "";
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int w = h - Integer.rotateRight(t, h & 31);
            int j = 4;
            // Runs four times with j = 4, 3, 2, 1; j feeds the rotation distance in the second
            // alternative.
            do {
                // The first alternative of the ternary groups as rotateRight(s, seed & 31) ^ (seed
                // + s).
                t -= (Integer.highestOneBit(seed) ^ w) < 25 ? Integer.rotateRight(s, seed & 31) ^ seed + s
                        : w - s + Integer.rotateRight(w, j & 31);
            } while (--j > 0);
            int[] parts = new int[4];
            parts[0] = t * c;
            parts[1] = (w | seed) ^ w & 0x1B4;
            parts[2] = t & 0xF7 ^ (t | t);
            parts[3] = s << (seed & 31);
            // highestOneBit returns 0 for a zero part and Integer.MIN_VALUE for any negative part,
            // so each part adds at most one set bit before the XOR with w.
            for (int k = 0; k < 4; k++) t ^= Integer.highestOneBit(parts[k]) ^ w;
            t -= (Integer.reverse(seed) ^ w) + (seed + t);
            h = (Integer.highestOneBit(w) ^ s) + ((s | s) ^ s & 0x25C);
            cur.append(c);
            // A chunk closes after the current character when bits 1 and 2 of the mixed value are
            // both zero; because c was already appended, no emitted chunk is empty.
            if (((Integer.rotateLeft(t, 11) - h ^ s) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk that no cut closed.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    // Splits the first 64 chars into chunks at positions picked by the mix state.
    public List<String> chunkStringByFlag(String text) {
        // Follows the same chunk rules as splitChunks (forward order, at most 64 characters,
        // non-empty chunks that join back to the prefix) with its own state update.
        int s = seed;
        int t = 933741761;
        int h = 0x37A7C4C1 ^ Integer.reverseBytes(s);
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // Both the character's bit count and its code feed the state, so characters with equal
            // bit counts still diverge through the c terms below.
            h = (Integer.bitCount(c) ^ h) - Integer.rotateRight(t, h & 31);
            // Four passes; each one sets h to h ^ (3h + c) in wrapping arithmetic and then folds h
            // into s.
            for (int k = 4; (k--) > 0; ) {
                h ^= h + c + (h + h);
                s -= t - h ^ h >>> (t & 31);
            }
            int u = t - (Integer.reverse(t) ^ h);
            t = u - (u + c);
            int w = s ^ h ^ (h ^ t);
            for (int k = 0; k < 3; k++) h -= seed * t;
            s = w * c;
            acc.append(c);
            // A cut happens when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(t, 24) ^ s ^ h) & 6) == 0) { out.add(acc.toString()); acc = new StringBuilder(); }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    // Reads the first 64 chars from the end and splits them into chunks.
    public List<String> chunkStringReverse(String text) {
        int s = seed;
        int t = 933741888;
        int h = 0x37A7C540 ^ Integer.reverse(s);
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so the chunks join to the reverse
            // of the first n characters, not of the text's tail; "abc" yields pieces that spell
            // "cba".
            char c = src.charAt(n - 1 - i);
            int z = s ^ (h ^ t ^ Integer.rotateLeft(h, h & 31));
            int r = t & 31;
            Integer.rotateLeft(z, r);
            // Three rotations by r add up to a rotation by 3r mod 32; with r = 12 that is a net
            // left rotation by 4.
            for (int k = 0; k < 3; k++) z = Integer.rotateLeft(z, r);
            for (int k = 0; k < 2; k++) {
                z ^= ((h | h) ^ h & 0x113) + (h - seed);
                t = z ^ z;
            }
            t -= (seed + h) * 575;
            h += Integer.rotateLeft(t, z & 31) + (h - t);
            s = z - (z - z + z * h);
            acc.append(c);
            // Here a single bit, bit 2 of the mixed value, decides a cut; the flushed chunk always
            // holds at least the character just appended.
            if (((Integer.rotateLeft(t, 18) + h ^ s) & 4) == 0) { out.add(acc.toString()); acc = new StringBuilder(); }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    // Index of the last element whose mixed value equals the target, or -1.
    public int findIndexMixed(int[] arr, int target) {
        // Folding target into the starting state makes the mixed sequence itself depend on target,
        // so one array can match at different indexes for different targets.
        int s = seed ^ target;
        int t = 933741440;
        int h = Integer.reverseBytes(s) ^ 0x37A7C380;
        // Only the first 32 elements are searched, and a null array returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t += s - v + Integer.rotateLeft(h, v & 31);
            int w = v + s;
            // The low two bits of v + s choose one of four state updates, which lets the element
            // value steer the mix beyond the rotation above.
            switch (w & 3) {
                case 0: t ^= (t | s) ^ t & 0x1A7; break;
                case 1: h ^= s * h + (h >>> (s & 31)); break;
                case 2: t += t * s - w; break;
                case 3: s += t * s; break;
                default: s = s & 0x14E ^ (s | h) ^ h - seed;
            }
            int u = s - Integer.rotateLeft(s, t & 31);
            s = u + (h * u + (u - seed));
            for (int k = 0; k < 3; k++) s += h ^ s;
            // found is overwritten on each match, so the last matching index wins; precedence
            // gives (rotateLeft(t, 17) - h) ^ s.
            if ((Integer.rotateLeft(t, 17) - h ^ s) == target) found = i;
        }
        return found;
    }

    // Index of the last element whose mixed value equals the target, or -1.
    public int indexOfMatch(int[] arr, int target) {
        // The whole state is the single word h, started from seed ^ target and carried from one
        // element to the next.
        int h = seed ^ target;
        Integer.reverse(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int p = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array is built for each element; slot 3 repeats slot 1 because the
            // chained assignment stores h >> 18 in both.
            int[] pack = new int[4];
            int v = arr[i];
            Integer.bitCount(seed);
            int u = (v + h) * 923;
            pack[0] = 0x37A7C4F2 ^ u;
            int shifted = pack[1] = h >> 18;
            pack[2] = Integer.rotateLeft(h, u & 31);
            pack[3] = shifted;
            // Subtracts seed and each of the four slots, all scaled by the same constant.
            for (int j = 0; j < 4; j++) h -= seed * 933741810 + pack[j] * 933741810;
            h += seed + 933741810 - (h ^ u);
            // Precedence gives h ^ (rotateLeft(933741810, 26) + u); p keeps the last matching
            // index, or -1.
            if ((h ^ Integer.rotateLeft(933741810, 26) + u) == target) p = i;
        }
        return p;
    }

    // Counts trimmed strings, each key suffixed with a mixed hex digit pair.
    public Map<String, Integer> countStrings(String[] words) {
        // Each word becomes its trimmed text plus a suffix that depends on its position, so equal
        // words are counted together only when their suffixes also agree.
        int s = seed;
        int t = 933741698;
        int h = 0x37A7C482 ^ Integer.reverseBytes(s);
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word contributes hash 0 here and the empty string as its key text below.
            int z = (w == null) ? 0 : w.hashCode();
            int u = h * t;
            int p = s - (s ^ z ^ u);
            int x = t - ((t ^ h) - u);
            int y = x ^ (x + p) * 679;
            int q = p ^ z ^ y >> (z & 31) ^ y;
            s = Integer.reverseBytes(h) ^ q;
            t = q - q;
            String key = (w == null) ? "" : w.trim();
            // Masking with 0x1F limits the suffix to 0..31, printed as one hex digit for 0..15
            // ("a" for 10) or two for 16..31 ("1f" for 31); different words can share a key, as
            // "a" with suffix 16 and "a1" with suffix 0 both give "a10".
            key = key + Integer.toHexString((Integer.rotateLeft(t, 19) + h ^ s) & 0x1F);
            // getOrDefault starts an absent key at 0, so a first sighting stores 1, and the
            // LinkedHashMap keeps keys in first-seen order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Counts trimmed strings, each key suffixed with a mixed hex digit pair.
    public Map<String, Integer> countStringsHashed(String[] words) {
        // Builds keys the same way as countStrings, but the state walk is driven by a switch, and
        // the word hash also feeds the state through u.
        int s = seed;
        int t = 933741287;
        int h = 0x37A7C2E7 ^ Integer.reverse(s);
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int u = (w == null) ? 0 : w.hashCode();
            // Parses as (s >>> (t & 31)) & 3, giving a selector in 0..3.
            switch (s >>> (t & 31) & 3) {
                case 0: t -= Integer.rotateLeft(h, seed & 31); break;
                case 1: t -= (s + t) * 9; break;
                case 2: t += s * t; break;
                case 3: h += s - t; break;
                default: h ^= s - h - (s + u) * 937;
            }
            // The hash enters both through its bit count and through its product with t, so words
            // with equal bit counts still separate.
            int v = s + (Integer.bitCount(u) ^ h) - u * t;
            int x = v - (h ^ v);
            // Four passes; the branch test compares a wrapped product, so overflow can flip its
            // sign.
            for (int k = 4; (k--) > 0; ) {
                if ((t + seed) * 877 > 23) {
                    t -= t * x - (seed ^ t);
                } else {
                    int r = h & 31;
                    t -= Integer.rotateRight(x, r) ^ h >> r;
                }
            }
            s = x ^ (seed + t) * 837 + (x - t);
            t -= (h + h) * 549;
            String key = (w == null) ? "" : w.trim();
            // The same 0..31 suffix range as in countStrings, here taken from (rotateLeft(t, 31) +
            // h) ^ s.
            key = key + Integer.toHexString((Integer.rotateLeft(t, 31) + h ^ s) & 0x1F);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Spreads the first 64 chars (read from the end) over four weighted buckets.
    public int[] bucketCounts(String text) {
        // Returns four weighted totals rather than character counts; the array always has length 4
        // and is all zeros for null or empty text.
        int s = seed;
        int t = 933741640;
        int h = 0x37A7C448 ^ Integer.reverseBytes(s);
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            // Visits the first 64 characters from index n - 1 down to 0, and c enters the state
            // only through h.
            char c = src.charAt(n - 1 - i);
            int u = s + (t - seed);
            int w = u + t + (u ^ seed);
            int x = h - ((w >>> (w & 31)) + (w - seed));
            s = w - ((w + x) * 707 ^ w + t);
            h = x - (c + s);
            t = s >>> (x & 31) ^ t;
            // k runs 3, 2, 1, 0, and t + s >= k compares wrapped values.
            for (int k = 4; k-- > 0; ) {
                if (t + s >= k) {
                    s -= (seed | t) ^ t & 0x2DA;
                } else {
                    t = Integer.rotateLeft(s, k & 31);
                }
            }
            // Clearing the sign bit keeps the remainder in 0..3, because a negative operand would
            // give a negative remainder and an out-of-range index.
            int bucket = ((Integer.rotateLeft(t, 31) - h ^ s) & 0x7FFFFFFF) % 4;
            // Each character adds a weight of 1 to 4 taken from h & 3, so the four totals together
            // lie between n and 4n; h & 3 = 2 adds 3.
            counts[bucket] += (h & 3) + 1;
        }
        return counts;
    }

    // Scales each double by a mixed factor.
    public double[] scaleDoublesAlt(double[] values) {
        // Each output is the input times a positive factor, so the sign is kept, zeros stay zero,
        // infinities stay infinite and NaN stays NaN, while finite magnitudes change.
        int s = seed;
        int t = 933741356;
        int h = 0x37A7C32C ^ Integer.reverse(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0
            // (0x3FF0000000000000) and 2.0 both feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            t -= s - bits ^ (t ^ h);
            int next = t + h + (h + h) * 799;
            s = next - ((h | next) ^ h & 0x1D2);
            h = h - (s ^ h) ^ (t + bits) * 11 + (t ^ seed);
            // highestOneBit(seed) is fixed for a given seed, so the mode follows the low two bits
            // of the current s.
            int mode = (Integer.highestOneBit(seed) ^ s) & 3;
            switch (mode) {
                case 0:
                    s ^= (t >> (bits & 31)) + (t - bits);
                    break;
                case 1:
                    h = (h + t) * 385;
                    h -= Integer.rotateLeft(t, t & 31);
                    break;
                case 2:
                    h = h + seed ^ (s ^ t);
                    break;
                case 3:
                    s -= Integer.rotateRight(h, h & 31);
                    break;
                default:
                    h -= Integer.rotateRight(h, bits & 31);
            }
            // scale lies in 0..127, so the numerator factor is 1..128.
            double scale = (Integer.rotateLeft(t, 7) ^ s ^ h) & 127;
            // The divisor is at least 1, so there is no division by zero; widening h to double
            // before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0). With scale 63 and h
            // = -3 the factor is 64 / 4 = 16.
            out[i] = values[i] * (scale + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    // Scales each double by a mixed factor.
    public double[] scaleDoublesBy(double[] values) {
        // Scales values the same way as scaleDoublesAlt with a different state walk; the divisor
        // again comes from each step's final h.
        int s = seed;
        int t = 933741286;
        int h = Integer.reverseBytes(s) ^ 0x37A7C2E6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int u = t ^ (s >> (bits & 31)) - t * h;
            h -= u + bits + (u - bits);
            s ^= ((bits | h) ^ h & 0xD3) - (h + s) * 599;
            // Parses as (u - seed) & 3, so selectors 2 and 3 both fall to the last arm.
            switch (u - seed & 3) {
                case 0: h += s + u; break;
                case 1: s ^= Integer.rotateLeft(u, s & 31) + (s ^ s); break;
                default: u += h ^ s;
            }
            int w = u - (s - s);
            t = w + ((w ^ w) + ((seed | h) ^ h & 0x34));
            // Two passes with k = 1, then 0; h - k >= k compares wrapped values.
            for (int k = 2; (k--) > 0; ) {
                if (h - k >= k) {
                    h ^= (seed + t) * 611 ^ t + t;
                } else {
                    s ^= t - seed ^ s << (t & 31);
                }
            }
            // As above, scale is 0..127 and the divisor |h| + 1 is at least 1.
            double scale = (Integer.rotateLeft(t, 22) ^ s ^ h) & 127;
            out[i] = values[i] * (scale + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    // One mixed value per input slot; the input values themselves are not mixed in.
    public int[] mixIntsWithSalt(int[] values) {
        // Because only seed and position drive the state, any two arrays of the same length (up to
        // 32) get identical outputs.
        int s = seed;
        int t = 933741611;
        int h = 0x37A7C42B ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four passes that change only h.
            for (int k = 0; k < 4; k++) h ^= t - t + ((h | t) ^ h & 0x385);
            int u = h + Integer.rotateRight(s, t & 31);
            int w = t - ((u | seed) ^ u & 0x305);
            t = w ^ (seed + u ^ (s ^ w));
            h = u + (s << (s & 31)) ^ s - t;
            // Groups as (rotateLeft(t, 30) - h) ^ s.
            out[i] = Integer.rotateLeft(t, 30) - h ^ s;
        }
        return out;
    }

    // Mixes up to 32 values into a new array.
    public int[] mixArrayBackward(int[] values) {
        // Reads and writes elements in forward order, and each output also depends on all earlier
        // elements through the carried s, t and h.
        int s = seed;
        int t = 933741524;
        int h = 0x37A7C3D4 ^ Integer.reverse(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = s + (s - h);
            int w;
            int r;
            // The test reduces to v > 0, so zero and negative elements take the second branch,
            // which does not read v.
            if ((h ^ h) < v) {
                w = t - h;
                r = Integer.rotateRight(t, w & 31);
            } else {
                w = u ^ u;
                r = (seed + u) * 527;
            }
            h = w ^ r;
            int x = u + (u - h + u * u);
            // v enters t here and s on the next line, after the branch above.
            t = t + (Integer.bitCount(seed) ^ h) ^ ((h | v) ^ h & 0x3A9);
            s = x ^ ((v | x) ^ x & 0x128);
            // Groups as (rotateLeft(t, 21) + h) ^ s.
            out[i] = Integer.rotateLeft(t, 21) + h ^ s;
        }
        return out;
    }

    // Folds each long to 32 bits (last first) and mixes them into one long.
    public long hashLongsFolded(long[] values) {
        // Returns one long for the whole array; a null or empty array returns the packed starting
        // state.
        int s = seed;
        int t = 933741136;
        int h = 0x37A7C250 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads from the last capped element back to the first.
            long v = values[n - 1 - i];
            // XORs the high and low 32-bit halves: 0x0000000100000002L folds to 1 ^ 2 = 3, so
            // longs whose halves XOR to the same value mix identically.
            int b = (int) (v ^ v >>> 32);
            t = Integer.reverse(b) ^ h ^ t;
            h = (t + b) * 159;
            int u;
            int k = 4;
            // Four passes, k = 4 down to 1; u keeps the final pass's value for the next step.
            do {
                u = Integer.lowestOneBit(t) ^ h;
                t = u * u + (seed + h);
            } while (--k > 0);
            s = u ^ h + h - b * h;
        }
        // Packs (rotateLeft(t, 27) + h) ^ s into the high word and t, masked against sign
        // extension, into the low word.
        return ((long) (Integer.rotateLeft(t, 27) + h ^ s) << 32) ^ (t & 0xFFFFFFFFL);
    }

    // Folds each long to 32 bits (last first) and mixes them into one long.
    public long hashLongArray(long[] values) {
        // Handles input like hashLongsFolded (last element first, each long folded to 32 bits)
        // with a different state walk.
        int s = seed;
        int t = 933741075;
        int h = 0x37A7C213 ^ Integer.reverseBytes(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int b = (int) (v ^ v >>> 32);
            int u = (t | h) ^ t & 0x3D ^ s;
            int j = 2;
            // Two passes with j = 2, then 1; t - j >= j compares wrapped signed values.
            do {
                if (t - j >= j) h ^= Integer.bitCount(u) ^ u;
                else h += h + u;
            } while (--j > 0);
            // Four passes, each adding t - u to h.
            for (int k = 0; k < 4; k++) h = h + (t - u) ^ (u ^ u);
            t -= (h + h) * 225;
            int w = h ^ t ^ h;
            // The folded element b enters the state only here.
            h = w - ((b + w) * 61 - u * t);
            s = u - (h * h + (Integer.lowestOneBit(h) ^ t));
        }
        // Packs (rotateLeft(t, 30) + h) ^ s high and t low.
        return ((long) (Integer.rotateLeft(t, 30) + h ^ s) << 32) ^ (t & 0xFFFFFFFFL);
    }

    // Mixes up to 32 bytes with a salt into a new byte array.
    public byte[] mixBytes(byte[] bytes, int salt) {
        // Folding the salt into s means the same bytes with different salts give different
        // outputs; the output length is min(length, 32).
        int s = salt ^ seed;
        int t = 933741568;
        int h = Integer.reverseBytes(s) ^ 0x37A7C400;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int w = h ^ (h ^ seed) + (h + h) * 353;
            // b is a signed byte in -128..127, compared against the wrapped product seed * w.
            if (seed * w <= b) {
                int r = Integer.reverse(w) ^ t;
                w -= r - (w >> (seed & 31));
                t += (seed + t) * 339 - (t >>> (w & 31));
            } else {
                s += s - w - Integer.rotateRight(s, t & 31);
            }
            // A negative byte still gives a shift in 0..31; -1 gives 31.
            int shift = b & 31;
            t ^= (w << shift) - (t >> shift);
            h = w - (t ^ b);
            s -= (b | s) ^ s & 0x10F;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 17) ^ s ^ h);
        }
        return out;
    }

    // Reads the first 64 chars from the end and splits them into chunks.
    public List<String> chunkStringForward(String text) {
        // Follows chunkStringReverse's rules: characters from index n - 1 down to 0 over the first
        // 64, non-empty chunks that join to that reversed prefix.
        int s = seed;
        int t = 933741770;
        int h = 0x37A7C4CA ^ Integer.bitCount(s);
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int u = Integer.highestOneBit(h) ^ h;
            int d = h + h;
            int w = s ^ (u ^ d);
            s = w ^ h - seed + (h + w) * 705;
            int x = h ^ s - d;
            int y = t - ((Integer.reverseBytes(s) ^ s) - (s + x) * 839);
            h = x - seed;
            // Parses as ((h + h) * 657) & 3.
            switch ((h + h) * 657 & 3) {
                case 0: h = (y ^ s) - (h + y) * 425; break;
                case 1: h ^= s - h + Integer.rotateRight(h, h & 31); break;
                default: y = h + seed;
            }
            t = y + (h + s) * 689;
            acc.append(c);
            // A cut happens when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(t, 9) + h ^ s) & 2) == 0) { out.add(acc.toString()); acc = new StringBuilder(); }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    // Groups mixed values (last input first) into eleven buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // Map keys are bucket numbers 0..10 in the order each bucket first receives a value, and
        // the lists hold mixed values rather than the inputs.
        int s = seed;
        int t = 933741360;
        int h = 0x37A7C330 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Input is consumed from the last capped element to the first, so each list is in
            // reverse input order.
            int v = values[n - 1 - i];
            int u = h + (s >>> (seed & 31) ^ h + h);
            s ^= u - seed ^ (Integer.bitCount(s) ^ t);
            for (int k = 0; k < 2; k++) u -= Integer.reverseBytes(s) ^ u;
            h = u - ((t + s) * 679 - (t >>> (seed & 31)));
            // Runs exactly once.
            for (int k = 1; (k--) > 0; ) {
                h = Integer.rotateLeft(t, s & 31);
                t = (t + s) * 549 - ((h | h) ^ h & 0x11C);
            }
            t += s * s + (Integer.reverse(v) ^ t);
            // Clearing the sign bit keeps the remainder in 0..10; v reaches the bucket choice only
            // through t on the line above.
            int bucket = ((Integer.rotateLeft(t, 16) ^ s ^ h) & 0x7FFFFFFF) % 11;
            // computeIfAbsent creates a bucket's list on first use; the stored value is v XORed
            // with the current h.
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ h);
        }
        return map;
    }

    // Mixes up to 16x16 grid cells into one long.
    public long hashGridLong(int[][] grid) {
        // Walks rows in order and cells left to right, capped at 16 rows and 16 cells per row;
        // null rows count as empty, and rows may differ in length.
        int s = seed;
        int t = 933741798;
        int h = 0x37A7C4E6 ^ Integer.reverse(s);
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = (grid[i] == null) ? 0 : Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // Three passes; the cell value enters only through the shift distance v & 31.
                for (int k = 0; k < 3; k++) {
                    if ((t + h) * 679 >= k) {
                        s = (s + s) * 971 + (t << (v & 31));
                    } else {
                        t ^= ((t | t) ^ t & 0x346) + (h ^ t);
                    }
                }
                int u = h + t;
                int w = t - (u * 47 ^ u * 709);
                int x;
                // Compares a wrapped product with 21 to choose how x is formed.
                if ((h + s) * 855 != 21) {
                    int p = w - (w - h);
                    x = p + (s ^ p);
                } else {
                    x = (w + w) * 893 + ((h | h) ^ h & 0x2DA);
                }
                int y = x ^ seed;
                h = (h ^ s * seed) * s ^ s >>> (seed & 31);
                t = (s + y) * 683 - y * s;
            }
        }
        // Packs (rotateLeft(t, 23) + h) ^ s high and t low; a null or empty grid returns the
        // packed starting state.
        return ((long) (Integer.rotateLeft(t, 23) + h ^ s) << 32) ^ (t & 0xFFFFFFFFL);
    }

    // Mixes up to 16x16 grid cells (each row read backwards) into one long.
    public long hashGridMixed(int[][] grid) {
        // Uses the same grid bounds as hashGridLong, but each row is read from its last capped
        // cell backward.
        int s = seed;
        int t = 933741699;
        int h = 0x37A7C483 ^ Integer.reverseBytes(s);
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = (grid[i] == null) ? 0 : Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] vals = new int[4];
                // cols - 1 - j reverses only the first 16 cells of the row, not the whole row.
                int v = grid[i][cols - 1 - j];
                vals[0] = t - seed;
                // The chained assignment keeps t + s both in vals[1] and in u for the line further
                // down.
                int u = vals[1] = t + s;
                vals[2] = Integer.highestOneBit(v) ^ h;
                vals[3] = t - v;
                for (int k = 0; k < 4; k++) {
                    h += vals[k] ^ s;
                }
                int w = Integer.rotateLeft(s, h & 31) - h * seed;
                int r = w & 31;
                int x = t - (Integer.rotateRight(t, r) + u * 389);
                h = w ^ v + x + Integer.rotateLeft(s, r);
                t = x + (s * x + (h + h) * 391);
                for (int m = 0; m < 2; m++) {
                    if (((t | s) ^ t & 0x21E) < s) {
                        s = Integer.rotateRight(t, s & 31);
                    } else {
                        t += (h << (s & 31)) - s * m;
                    }
                }
            }
        }
        // Packs (rotateLeft(t, 29) - h) ^ s high and t low.
        return ((long) (Integer.rotateLeft(t, 29) - h ^ s) << 32) ^ (t & 0xFFFFFFFFL);
    }

    // Produces up to 64 mixed longs derived from the count.
    public List<Long> generateHashList(int count) {
        // count sets both the list length and part of the start state, so a shorter list need not
        // be a prefix of a longer one.
        int s = seed ^ count;
        int t = 933741823;
        int h = 0x37A7C4FF ^ Integer.reverse(s);
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a negative count gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            t = t + (((h | s) ^ h & 0x207) + (t + s)) ^ (seed ^ h ^ (Integer.highestOneBit(s) ^ s));
            for (int k = 0; k < 3; k++) {
                t = (t ^ ((t + h) * 937 ^ ((t | h) ^ t & 0x1AE)))
                        + (h >>> (s & 31) ^ (Integer.highestOneBit(s) ^ s));
            }
            // The loop index i is the only per-step input to the state.
            h -= ((h | t) ^ h & 0x63) + (t ^ i);
            s -= t ^ t;
            // & binds tighter than ^, so the low word is t & 0xFFFFFFFFL, XORed under the shifted
            // high word.
            out.add(((long) (Integer.rotateLeft(t, 13) ^ s ^ h) << 32) ^ t & 0xFFFFFFFFL);
        }
        return out;
    }

    // Copies the map, appending a mixed hex suffix to each prefixed key.
    public Map<String, String> prefixKeysBranched(Map<String, String> input, String prefix) {
        // Returns the same kind of map as prefixKeysSimple, but the key text never feeds the
        // state, so each suffix depends only on seed and the entry's position.
        int s = seed;
        int t = 933741445;
        int h = 0x37A7C385 ^ Integer.reverseBytes(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            s = Integer.rotateLeft(t, seed & 31) + s * seed;
            int u = t - (t - h ^ ((t | s) ^ t & 0x3C3));
            t = u + (Integer.rotateLeft(s, h & 31) - (u - h));
            // Parses as ((h + s) * 743) & 3, a selector in 0..3.
            switch ((h + s) * 743 & 3) {
                case 0: h -= t + h + Integer.rotateRight(t, seed & 31); break;
                case 1: s += t * s - ((t | h) ^ t & 0x63); break;
                case 2: t += seed * s; break;
                case 3: s = ((s | s) ^ s & 0x172) - h * t ^ s; break;
                default: h = h * h ^ h;
            }
            // The suffix is (rotateLeft(t, 11) ^ s ^ h) in unsigned hex; if new keys collide, the
            // later value is kept.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 11) ^ s ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes up to 32 values into a new array.
    public int[] mixIntsConditional(int[] values) {
        // Each output depends on its input and, through the carried state, on every earlier input.
        int s = seed;
        int t = 933741907;
        int h = 0x37A7C553 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three passes; v enters with its bytes reversed.
            for (int k = 0; k < 3; k++) {
                t -= Integer.reverseBytes(v) ^ s;
                s ^= h - h + (s - t);
            }
            int u = h + (t ^ s ^ s - s);
            // Compares s rotated by its own low five bits with t as signed values.
            if (Integer.rotateRight(s, s & 31) >= t) {
                int w = s + (((t | s) ^ t & 0xF0) - (s << (seed & 31)));
                s = w + (u * u - (u - w));
            } else {
                u ^= (t >> (v & 31)) + (t + s);
            }
            s -= (u | s) ^ u & 0x292;
            h = u + (((s | t) ^ s & 0x52) - (Integer.highestOneBit(seed) ^ t));
            // The arithmetic right shift by s & 31 can drop up to 31 bits; with s & 31 = 31, t
            // collapses to 0 or -1.
            t = (t * v ^ Integer.rotateRight(s, h & 31)) >> (s & 31);
            // Groups as (rotateLeft(t, 26) - h) ^ s.
            out[i] = Integer.rotateLeft(t, 26) - h ^ s;
        }
        return out;
    }

    // Mixes up to 32 values into a new array.
    public int[] mixIntsLinear(int[] values) {
        // Branch-free: each step is a fixed sequence of wrapped arithmetic over v and the carried
        // state.
        int s = seed;
        int t = 933741142;
        int h = 0x37A7C256 ^ Integer.reverse(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = h - (s - v);
            int w = s + ((Integer.bitCount(seed) ^ u) - (seed + t));
            s = w + ((w | u) ^ w & 0x34B);
            int x = u ^ s >>> (t & 31);
            t = (t + s) * 407;
            // v enters twice more here, OR-ed with x and multiplied by t.
            h = x - (((x | v) ^ x & 0xF2) + (x >>> (s & 31))) - v * t;
            // Groups as (rotateLeft(t, 13) + h) ^ s.
            out[i] = Integer.rotateLeft(t, 13) + h ^ s;
        }
        return out;
    }

    // Mixes two ints into one.
    public int mixPair(int first, int second) {
        // x is symmetric in first and second, but first is used again in the final expression, so
        // swapping the arguments generally changes the result.
        int x = second ^ first ^ seed;
        int h = Integer.bitCount(x) ^ 0x37A7C491;
        int s = seed;
        int u;
        // Cancelling the shared constant, this test is seed != bitCount(x); since bitCount is
        // 0..32, the second branch runs only when seed is in that range and equals the count.
        if ((0x37A7C491 ^ s) != h) {
            u = x ^ 933741713 + x + (h >>> (x & 31));
            h += s * u + (u ^ 0x37A7C491);
        } else {
            u = 933741713 >>> (x & 31) ^ h * 933741713;
        }
        int w = 933741713 - (Integer.bitCount(u) ^ h);
        for (int k = 3; k-- > 0; ) {
            w = Integer.rotateRight(w, seed & 31) - w * seed;
            h ^= h ^ h;
        }
        // Only h, u and first reach the returned value.
        return Integer.rotateLeft(((h | h) ^ h & 0x97) + (h - first ^ ((u | h) ^ u & 0x30A)), 5) - h ^ u;
    }

    // Mixes up to 16x16 grid cells (each row read backwards) into one long.
    public long hashGridReversed(int[][] grid) {
        int s = seed;
        int t = 933741704;
        int h = 0x37A7C488 ^ Integer.reverse(s);
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = (grid[i] == null) ? 0 : Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j] + h;
                s += t >>> (h & 31) ^ v;
                int u = t + (s + seed);
                switch (h * seed & 3) {
                    case 0: s += h ^ s; break;
                    case 1: u ^= ((u | h) ^ u & 0x210) - (h - seed); break;
                    case 2: h = h - s ^ ((s | s) ^ s & 0x8F); break;
                    case 3: s = v * 297 - s * u; break;
                    default: s = Integer.highestOneBit(s) ^ u ^ u + h;
                }
                t = u ^ (Integer.lowestOneBit(s) ^ h);
            }
        }
        return ((long) (Integer.rotateLeft(t, 27) + h ^ s) << 32) ^ (t & 0xFFFFFFFFL);
    }

    // Scales each double by a mixed factor.
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int t = 933741732;
        int h = 0x37A7C4A4 ^ Integer.reverse(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int u = h ^ (s >>> (seed & 31) ^ s + s);
            int w = u ^ Integer.rotateLeft(u, s & 31) - u * bits;
            switch (t + w & 3) {
                case 0: w += s - seed; break;
                case 1: t -= (Integer.bitCount(s) ^ w) - (w - s); break;
                case 2: w = t - bits; break;
                case 3: break;
                default: t += w * w + ((w | t) ^ w & 0x19A);
            }
            s = seed * t;
            h = w ^ Integer.rotateLeft(s, w & 31) + Integer.rotateLeft(s, s & 31);
            double scale = (Integer.rotateLeft(t, 4) + h ^ s) & 127;
            out[i] = values[i] * (scale + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    // Mixes two ints into one.
    public int mixPairFolded(int first, int second) {
        // As in mixPair, first is used again after the XOR (in the branch test and in d), so
        // argument order matters.
        int x = second ^ first ^ seed;
        int h = Integer.bitCount(x) ^ 0x37A7C56D;
        int u = h - (Integer.lowestOneBit(seed) ^ h ^ ((x | h) ^ x & 0x247));
        int w = x - ((x | x) ^ x & 0xE7);
        int k = 4;
        // Four passes with k = 4 down to 1; k also scales w's update.
        do {
            u ^= (0x37A7C56D | w) ^ 0x125;
            w ^= (w >> 13) - (w + k) * 451;
        } while (--k > 0);
        int y;
        // Signed test on lowestOneBit(first) ^ u.
        if ((Integer.lowestOneBit(first) ^ u) >= 3) {
            y = w - Integer.rotateRight(w, u & 31);
            u += (y >> (seed & 31)) + (Integer.reverseBytes(u) ^ y);
        } else {
            y = (u + u) * 359 + (933741933 + u) * 217;
        }
        int d = y - first;
        int z = y ^ ((y | u) ^ y & 0xEA ^ Integer.rotateLeft(y, u & 31));
        return Integer.rotateLeft(z - d ^ ((seed | z) ^ z & 0x2AC), 5) + u ^ z;
    }

    /**
     * Scrambles one int with seed; the low five bits r = value & 31 are taken once and reused to
     * rotate s here and to shift u further down.
     */
    public int scrambleInt(int value) {
        int s = seed ^ value;
        Integer.reverse(s);
        int r = value & 31;
        int rotated = Integer.rotateLeft(s, r);
        int h = Integer.reverse(value) ^ rotated;
        int t = 933741891;
        // Compares a wrapped subtraction with 20.
        if (933741891 - h < 20) {
            h = h + s + (Integer.lowestOneBit(h) ^ h);
            t = 933741891 - ((0x37A7C543 ^ s) - -498649082);
        } else {
            s += Integer.highestOneBit(seed) ^ 0x37A7C543;
        }
        int[] parts = {t * s, h >>> (seed & 31), s >>> (t & 31)};
        // Three passes, folding each part into h.
        for (int k = 0; k < 3; k++) h ^= seed + h + (parts[k] + s) * 517;
        int u = s ^ (s << (h & 31)) + Integer.rotateLeft(s, seed & 31);
        int w = u >>> r ^ t;
        int x = h - Integer.rotateRight(h, w & 31);
        // Parses as u ^ (rotateLeft(w, 17) + x).
        return u ^ Integer.rotateLeft(w, 17) + x;
    }

    // Mixes up to 32 values, then insertion-sorts them (descending when the flag is set).
    public int[] sortIntsRotated(int[] input, boolean descending) {
        // Same mix-then-sort shape as sortInts, with a different state walk.
        int s = seed;
        int t = 933741587;
        int h = 0x37A7C413 ^ Integer.reverseBytes(s);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h ^= Integer.rotateRight(h, seed & 31) ^ s + t;
            // Two passes; k also enters t's update.
            for (int k = 0; k < 2; k++) {
                s ^= h + t;
                t ^= h * h - (h - k);
            }
            int u = (t ^ (Integer.rotateRight(s, s & 31) ^ ((h | t) ^ h & 0xA5))) + (Integer.bitCount(h) ^ s);
            t = u - ((Integer.reverseBytes(v) ^ h) + (Integer.reverse(u) ^ u));
            // Without overflow this holds when h >= 0, but s = Integer.MAX_VALUE with h = 1 wraps
            // to Integer.MIN_VALUE and takes the else branch.
            if (s + h >= s) {
                s -= (t + t) * 909;
                t += (h | s) ^ h & 0x28E;
            } else {
                h ^= t - seed;
            }
            out[i] = Integer.rotateLeft(t, 6) + h ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Mixes the first 64 chars (read from the end) with a salt into one int.
    public int hashString(String text, int salt) {
        // Salt and seed are combined first, so the salt acts as a second key.
        int s = salt ^ seed;
        int t = 933741880;
        int h = Integer.reverseBytes(s) ^ 0x37A7C538;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = src.charAt(n - 1 - i);
            t -= (h | c) ^ h & 0x32F;
            s = (s ^ (t + t ^ (h + h) * 739)) - c;
            // XOR with its own byte reversal makes h byte-symmetric: 0x11223344 becomes
            // 0x55111155.
            h ^= Integer.reverseBytes(h);
            for (int k = 2; k-- > 0; ) {
                // Two passes; each subtracts zero when the rotated t equals h, and s - t
                // otherwise.
                t -= Integer.rotateLeft(t, k & 31) == h ? h - h : s - t;
            }
        }
        // Groups as (rotateLeft(t, 5) - h) ^ s; for empty text this comes straight from the
        // starting state.
        return Integer.rotateLeft(t, 5) - h ^ s;
    }

    // Mixes up to 32 bytes with a salt into a new byte array.
    public byte[] mixBytesRotating(byte[] bytes, int salt) {
        // Folding the salt into s keys the output; its length is min(length, 32).
        int s = salt ^ seed;
        int t = 933741589;
        int h = Integer.reverseBytes(s) ^ 0x37A7C415;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Parses as ((s & 0x2F0) ^ (s | t) ^ (t * b)) + ((b | h) ^ (h & 0x328)), with b
            // sign-extended to int.
            int u = (s & 0x2F0 ^ (s | t) ^ t * b) + ((b | h) ^ h & 0x328);
            s = u + (Integer.rotateRight(u, u & 31) - Integer.rotateLeft(t, h & 31));
            h -= t >> (seed & 31);
            t += (t >> (t & 31)) + Integer.rotateLeft(s, seed & 31);
            Integer.bitCount(t);
            // Three passes.
            for (int k = 0; k < 3; k++) h ^= Integer.rotateRight(s, seed & 31) + (s - h);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 27) - h ^ s);
        }
        return out;
    }

    // Mixes a single int after passing it through HashMixer5.
    public int scrambleViaMixer(int value) {
        // A new HashMixer5 is built on each call, and its mixValue result m replaces value in the
        // rest of the computation.
        int m = new HashMixer5().mixValue(value);
        int s = seed ^ m;
        int h = Integer.reverse(s) ^ 0x37A7C1F7;
        int u = (0x37A7C1F7 ^ h + s - 933741047 * m) + (Integer.reverse(seed) ^ h);
        // Four passes with k = 3 down to 0.
        for (int k = 4; k-- > 0; ) {
            if (Integer.rotateLeft(u, k & 31) < 7) {
                h += u >>> (u & 31);
            } else {
                s -= u ^ k ^ h + s;
            }
        }
        // + binds tighter than <<, so the whole sum u + (s * h - (m ^ s)) is shifted by s & 31
        // before the rotate by 14; h is then added and s XORed.
        return Integer.rotateLeft(u + (s * h - (m ^ s)) << (s & 31), 14) + h ^ s;
    }

    // One mixed value per input slot; the input values themselves are not mixed in.
    public int[] mixIntsFixed(int[] values) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x37A7C3B7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = Integer.rotateRight(s, t & 31);
            // The constant is shifted left by the low five bits of r, and s is shifted right by
            // seed & 31 without sign extension.
            s = (933741495 << (r & 31)) + (s >>> (seed & 31));
            t = r + (933741495 + s) * 449;
            for (int k = 0; k < 3; k++) {
                // Three passes, comparing seed + t with the constant as signed values.
                if (seed + t < 933741495) {
                    t += (s + 933741495) * 875;
                } else {
                    s -= (s + t) * 101 ^ (t + t) * 793;
                }
            }
            // Parses as (rotateLeft(933741495, 20) + t) ^ s.
            out[i] = Integer.rotateLeft(933741495, 20) + t ^ s;
        }
        return out;
    }

    /**
     * Scrambles one int with seed; value enters through s at the start and again in the final
     * combine.
     */
    public int scrambleIntBranched(int value) {
        int s = seed ^ value;
        int t = 933741978;
        int h = Integer.reverseBytes(s) ^ 0x37A7C59A;
        int u = h ^ (Integer.lowestOneBit(seed) ^ h);
        switch (u - u & 3) {
            case 0:
                u = Integer.highestOneBit(seed) ^ 0x37A7C59A;
                u += Integer.rotateLeft(933741978, s & 31);
                break;
            case 1:
                u += Integer.bitCount(s) ^ 0x37A7C59A;
                break;
            case 2:
                t = 933741978 - ((s >> (u & 31)) - (s - u));
                break;
            case 3:
                u = (s | 0x37A7C59A) ^ s & 0xBD;
                u += 933741978 * value;
                break;
            default:
                s ^= (u >> (s & 31)) + (seed ^ u);
        }
        // A two-element array supplies the rotation distances for the loop below, each from its
        // low five bits.
        int[] parts = {Integer.reverseBytes(t) ^ u, Integer.rotateLeft(t, seed & 31)};
        for (int k = 0; k < 2; k++) t -= Integer.rotateLeft(t, parts[k] & 31) - (s + s);
        int w = Integer.reverseBytes(seed) ^ u ^ u;
        // Parses as s ^ (rotateLeft(t + ((value | u) ^ (u & 0x204)), 6) - w).
        return s ^ Integer.rotateLeft(t + ((value | u) ^ u & 0x204), 6) - w;
    }

    // Mixes two ints into one.
    public int mixPairRotated(int first, int second) {
        // first is used again in q further down, so swapping the arguments generally changes the
        // result.
        int x = second ^ first ^ seed;
        int t = 933741957;
        int h = Integer.reverseBytes(x) ^ 0x37A7C585;
        int u = x ^ (933741957 - first ^ 933741957 - h);
        int w = ((0x37A7C585 | u) ^ 4) - ((h | 0x37A7C585) ^ 0x185);
        int s = seed;
        int y = w + (w - s + ((w | s) ^ w & 0x2AC));
        int z = u + (Integer.rotateRight(u, s & 31) + Integer.rotateLeft(933741957, y & 31));
        // Two passes with k = 1, then 0; k enters t through t | k.
        for (int k = 2; k-- > 0; ) {
            y -= z - seed ^ t * y;
            t = t & 0x88 ^ (t | k) ^ (z + t) * 709;
        }
        int p = y + Integer.rotateRight(y, seed & 31);
        int q = first + t ^ z;
        int r = Integer.rotateRight(t, q & 31) ^ p;
        // XORs q, t rotated by 14, and r, where r already combines a rotation of t with p.
        return q ^ Integer.rotateLeft(t, 14) ^ r;
    }

    // Index of the last slot whose mixed value equals the target, or -1.
    public int findIndexRotated(int[] arr, int target) {
        // Searches like findIndexMixed: target is folded into the start state, at most 32 elements
        // are scanned, and the last match or -1 is returned.
        int s = seed ^ target;
        int t = 933741132;
        int h = Integer.reverseBytes(s) ^ 0x37A7C24C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = t - (seed + s ^ (t ^ t));
            // Three passes updating s and h.
            for (int k = 0; k < 3; k++) {
                s = u - s + (h ^ s);
                h -= Integer.rotateRight(s, s & 31) + (h + u);
            }
            t = u ^ Integer.rotateRight(h, u & 31);
            s ^= s * t;
            // A slot matches when rotateLeft(t, 14) ^ s ^ h equals target.
            if ((Integer.rotateLeft(t, 14) ^ s ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Scrambles one int; value enters only through s = value ^ seed, and seed enters again through
     * highestOneBit further down.
     */
    public int scrambleIntShifted(int value) {
        int s = value ^ seed;
        int h = 0x37A7C424 ^ Integer.reverseBytes(s);
        int u = s + (h + s);
        int w = 1867483208 - h;
        // Four passes with k = 3, 2, 1, 0.
        for (int k = 4; k-- > 0; ) {
            int x;
            int y;
            // For k = 0 the test always holds; for k >= 1 it holds exactly when w <= 0, because
            // shifting a positive w right makes it smaller (w = 8, k = 2 gives 2 >= 8, false).
            if (w >> (k & 31) >= w) {
                x = w | h;
                y = w & 0x3DD;
            } else {
                x = Integer.reverseBytes(w) ^ w;
                y = h >> (u & 31);
            }
            w += x ^ y;
        }
        int k = 2;
        // Two passes.
        do {
            int x = u - ((h | u) ^ h & 0xA4);
            u = x + (Integer.highestOneBit(seed) ^ x);
        } while (--k > 0);
        // Parses as (u - w * h) ^ (rotateLeft(w, 31) - h); a left rotation by 31 equals a right
        // rotation by 1.
        return u - w * h ^ Integer.rotateLeft(w, 31) - h;
    }

    /**
     * Scrambles one int; value enters through s at the start and again in the first loop.
     */
    public int scrambleIntLooped(int value) {
        int s = seed ^ value;
        int h = Integer.reverse(s) ^ 0x37A7C338;
        int u = s ^ (s * 933741368 ^ h - h);
        // u >>> 24 is u's top byte, 0..255.
        int w = 933741368 - ((Integer.highestOneBit(seed) ^ h) + (u >>> 24));
        int x = w ^ w + w - seed * h;
        int y = h ^ (Integer.bitCount(u) ^ x) + (h + u);
        // x and value do not change in this loop, so y gets the same value each pass and u drops
        // by 4 * (x + value) in wrapping arithmetic.
        for (int k = 0; k < 4; k++) {
            y = x + value;
            u -= y;
        }
        // Four passes with k = 3, 2, 1, 0 in the comparison.
        for (int k = 4; k-- > 0; ) {
            if (y - k != x) {
                u -= Integer.lowestOneBit(u) ^ u;
            } else {
                y -= u - y;
            }
        }
        // XORs x rotated by 27 with u and y.
        return Integer.rotateLeft(x, 27) ^ u ^ y;
    }

    /**
     * Scrambles one int; value feeds s at the start, each pass of the first loop, u, and each pass
     * of the do-while.
     */
    public int scrambleIntRotated(int value) {
        int s = seed ^ value;
        int t = 933741064;
        int h = Integer.reverse(s) ^ 0x37A7C208;
        // Two passes.
        for (int k = 2; k-- > 0; ) {
            s ^= (h ^ value) + (t ^ s);
            t -= ((t | t) ^ t & 0x2B3) - Integer.rotateRight(s, seed & 31);
        }
        int u = t ^ t + value;
        int w = s ^ ((u | h) ^ u & 0x298);
        int x = h & 0x19 ^ (h | h) ^ w * h;
        int k = 3;
        // Three passes with k = 3, 2, 1; value and k both feed w.
        do {
            w = Integer.rotateLeft(w, u & 31) ^ (x + value) * 921 ^ x * k;
        } while (--k > 0);
        // Parses as (rotateLeft(u, 11) + x) ^ w.
        return Integer.rotateLeft(u, 11) + x ^ w;
    }

    /**
     * Scrambles one int; value enters through s and again through (u + value) in the return.
     */
    public int scrambleIntSimple(int value) {
        int s = seed ^ value;
        // ^ binds tighter than |, so this is ((bitCount(s) ^ C) | C) ^ 0x10 ^ ((933741594 + s) *
        // 239), with C the hex constant.
        int h = (Integer.bitCount(s) ^ 0x37A7C41A | 0x37A7C41A) ^ 0x10 ^ (933741594 + s) * 239;
        int u = s ^ (933741594 + h) * 389;
        int w = h - 13;
        // Adding 933741581 to h and comparing with 21 picks the first branch for exactly one h
        // value.
        if (h - -933741581 == 21) {
            int x = 0x37A7C41A ^ w;
            u = x - Integer.rotateRight(933741594, x & 31);
        } else {
            // Leaves w - w * w.
            w -= (w ^ w) + w * w;
        }
        int x = (seed + w) * 303 ^ 0x37A7C41A;
        // & binds first and * before ^, so (u + value) * 483 is one term, and the remaining terms
        // are XORed left to right.
        return (x | w) ^ x & 0x2D2 ^ (u + value) * 483 ^ Integer.rotateLeft(x, 17) ^ w;
    }

    /**
     * Scrambles one int; value enters through s and again inside u.
     */
    public int scrambleIntFolded(int value) {
        int s = seed ^ value;
        int t = 933741462;
        int h = Integer.reverseBytes(s) ^ 0x37A7C396;
        // highestOneBit(0) is 0, so this tests h == 0x37A7C396, which happens exactly when
        // reverseBytes(s) is 0, that is when value equals seed.
        if ((Integer.highestOneBit(0) ^ 0x37A7C396) == h) {
            t = 933741462 + (933741462 >> (seed & 31));
        } else {
            s ^= 0x37A7C396;
        }
        // Shifts s left by h & 31 and mixes value in once more.
        int u = s - ((s << (h & 31)) - (value ^ s));
        int w = t - (Integer.lowestOneBit(seed) ^ h);
        // Three passes; h is rotated right by its own low five bits before the subtraction.
        for (int k = 3; k-- > 0; ) {
            h -= Integer.rotateRight(h, h & 31);
            w *= h;
        }
        // Parses as (rotateLeft(w - (seed + u) * 305, 2) - h) ^ u.
        return Integer.rotateLeft(w - (seed + u) * 305, 2) - h ^ u;
    }

    // Folds each long (last first) into the state; the result depends only on the final state.
    public long hashLongsConstant(long[] values) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x37A7C5AA;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            int[] parts = new int[4];
            // Reads from the last capped element back to the first and folds each long's halves,
            // as hashLongsFolded does.
            long v = values[n - 1 - i];
            int b = (int) (v ^ v >>> 32);
            int u = s ^ 933741994 - s;
            parts[0] = u * 1867483988;
            parts[1] = Integer.lowestOneBit(seed) ^ 0x37A7C5AA;
            parts[2] = (0x6F4F8B54 | b) ^ 0x200;
            parts[3] = 1867483988 * b;
            for (int k = 0; k < 4; k++) u = parts[k] + 933741994;
            int k = 3;
            // Three passes.
            do {
                int w = u ^ (933741994 >> (seed & 31) ^ ((0x37A7C5AA | b) ^ 0x1A8));
                u = w + (w - w);
            } while (--k > 0);
            int w = u + ((0x37A7C5AA | u) ^ 0x1A0);
            s = w - (w + w);
            i++;
            t = 1867483988;
        }
        // Packs a value built from t and s into the high word; for a null or empty array, s is
        // still seed and t is its starting value.
        return ((long) (Integer.rotateLeft(933741994, 13) - t ^ s) << 32) ^ (933741994 & 0xFFFFFFFFL);
    }
}
