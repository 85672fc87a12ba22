/*
 * Deterministic mixing routines turn ints, longs, doubles, strings, byte arrays, int matrices and
 * string maps into hashes, generated sequences, scrambled copies, chunkings, bucketings and sorted
 * mixes. Every method reads the public seed field and none writes it, and the rest of each
 * method's state lives in locals, so calls may come in any order and a change to seed shifts every
 * result. Each routine starts from seed-derived locals and walks a capped prefix of its input: 32
 * array elements, 16 by 16 matrix cells, 64 characters or 64 generated values. It updates the
 * locals once per element, so an element's effect depends on everything before it. Null arrays,
 * strings and maps count as empty, and most long results pack two 32-bit lanes into one long.
 */
package app.hash148;

import app.hash23.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer3 - seedable int mixer with deterministic hashing utilities.
 */
public final class HashMixer3 {

    /**
     * Read by every method and written by none of them. Because the field is public and mutable,
     * reassigning it between two calls makes their results incomparable.
     */
    public int seed = 537842;
    public final long baseValue;

    /**
     * Only baseValue is set here; seed keeps its field initializer until a caller reassigns it.
     */
    public HashMixer3() {
        baseValue = 625741995L;
    }

    /** Linear scan for an int match using a baked mixing step. */
    public int findMatchIndex(int[] arr, int key) {
        // The key enters twice: here it seeds the running state, and at the end of each step it is
        // the target that the step's mix is compared with.
        int mixed = seed ^ key;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 625742270;
        int state = reversed ^ 0x254c11be;
        // Only the first 32 elements are examined; a null or empty array runs no steps and so
        // returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t = acc - ((mixed + v) * 291 ^ (acc + state) * 281);
            // Three rounds. The explicit & 0x1f on shift and rotate counts, here and throughout,
            // matches Java's own use of only the low five bits of an int shift or rotate distance,
            // so counts stay in 0..31.
            int r = 3; while (r > 0) { r -= 1; t = mixed >>> (seed & 0x1f); state += Integer.rotateLeft(t, state & 0x1f); }
            Integer.lowestOneBit(seed);
            for (int s = 0; s < 2; s++) { state -= state * t; }
            // & binds tighter than ^, so the right-hand part reads (t | t) ^ (t & 0x31b).
            state -= state + mixed ^ ((t | t) ^ t & 0x31b);
            int fold = (mixed | state) ^ state & 0x11c ^ t >> (v & 0x1f);
            mixed = state ^ fold;
            acc = fold << (mixed & 0x1f);
            // Parsed as (rotateLeft(acc, 6) - state) ^ mixed. A hit overwrites match, so the last
            // matching index wins: if steps 1 and 3 both hit, the method returns 3.
            if ((Integer.rotateLeft(acc, 6) - state ^ mixed) == key) match = idx;
        }
        return match;
    }

    /** Counts hashed strings (string trim + counter). */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 625742911;
        int salt = reversed ^ 0x254c143f;
        // At most 32 keys are counted. A null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String raw = keys[idx];
            // Null entries hash to 0 and later contribute an empty trimmed string, so they are
            // counted rather than rejected.
            int hash = (raw == null) ? 0 : raw.hashCode();
            int t = h ^ (h - hash ^ ((acc | acc) ^ acc & 0x2a1));
            int u = t - acc;
            int w = u - t * seed;
            int z = t - (w + w);
            h = z - (hash + z);
            // The multiplication wraps at 32 bits, so this is a test on bit patterns; when it
            // holds, h is reset from seed and salt.
            if ((h + salt) * 753 == h) {
                h = seed + salt;
            } else {
                w ^= Integer.bitCount(0) ^ w;
            }
            acc = w ^ ((h | salt) ^ h & 0x249) + (salt + w);
            int r = 3; while (r > 0) { r -= 1; acc = (acc ^ acc >>> (salt & 0x1f)) + Integer.rotateLeft(salt, h & 0x1f); }
            // The counted key is the trimmed text plus one or two hex digits from a value in
            // 0..31, e.g. 26 gives "1a" and 5 gives "5". The digit comes from running state, so
            // equal strings at different positions can get different keys. Different strings can
            // also meet: "a1" with suffix "5" and "a" with suffix "15" both give "a15".
            String seg = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ h ^ salt) & 0x1f);
            // The LinkedHashMap keeps keys in first-seen order; a repeat raises the stored count
            // instead of adding an entry.
            Integer prev = counter.get(seg);
            int count = 1;
            if (prev != null) count = 1 + prev.intValue();
            counter.put(seg, count);
        }
        return counter;
    }

    /** Mixes integers with a seeded walk, then selection-sorts the results. */
    public int[] sortInts(int[] num, boolean descending) {
        int h = seed;
        // The starting salt depends on seed only through its bit count, so seeds with the same
        // number of set bits start from the same salt.
        int bits = Integer.bitCount(h);
        int acc = 625742610;
        int salt = bits ^ 0x254c1312;
        int m = (num == null) ? 0 : Math.min(num.length, 32);
        // One slot per examined input, at most 32; the input array itself is only read.
        int[] b = new int[m];
        for (int y = 0; y < m; y++) {
            int u = num[y];
            int t = salt ^ h >> (h & 0x1f);
            // The branch depends on the element value, so the walk, and each later output, depends
            // on all earlier elements as well as the current one.
            if ((h ^ t) < u) {
                t += acc >> (t & 0x1f);
                h ^= (t + u) * 535 ^ acc - t;
            } else {
                acc += acc + h;
            }
            h = acc - h - h * u;
            salt = t + (acc >>> (h & 0x1f));
            acc -= (h ^ acc) + seed * salt;
            // The stored values are mixes, not the inputs; the sort below orders these mixes.
            b[y] = Integer.rotateLeft(acc, 25) ^ h ^ salt;
        }
        // Selection sort: each pass finds the extreme of b[L..m-1] and swaps it into position L,
        // which takes 496 comparisons for m = 32.
        int L = 0;
        while (L < m) {
            int best = L;
            int t = L + 1;
            while (t < m) {
                // The strict comparison keeps the first of equal values as best. For b = {4, 1, 3}
                // ascending, pass one picks 1 and gives {1, 4, 3}; pass two picks 3 and gives {1,
                // 3, 4}.
                if (descending ? (b[t] > b[best]) : (b[t] < b[best])) best = t;
                t = t + 1;
            }
            int tmp = b[L];
            b[L] = b[best];
            b[best] = tmp;
            L = L + 1;
        }
        return b;
    }

    /** Hashes a 2D matrix into a single long. */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 625742335;
        int salt = reversed ^ 0x254c11ff;
        // At most 16 rows and, per row, 16 columns are read. A null row is skipped but still uses
        // one of the 16 row slots.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read right to left within the capped width: a row of 20 values
                    // gives cols = 16 and reads indices 15 down to 0, never 16 to 19.
                    int v = m[i][cols - 1 - j];
                    int t = acc ^ h;
                    int u = h ^ ((salt | salt) ^ salt & 0x14e);
                    // Two rounds; each xors the highest set bit of u into salt, so salt flips at
                    // most one bit per round.
                    int a = 2; while (a > 0) { a -= 1; u ^= u + v; salt ^= Integer.highestOneBit(u); }
                    h = u - (salt - v + salt * u);
                    acc = t ^ Integer.rotateRight(h, v & 0x1f);
                }
            }
        }
        // A cast binds before a shift and & binds before ^. So the high 32 bits are the mixed int
        // and the low 32 bits are acc read as unsigned; the 0xffffffffL mask keeps a negative acc
        // from sign-extending over the high half.
        return (long) (Integer.rotateLeft(acc, 15) - salt ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /** Prefixes map keys while folding each key into the hash. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pref) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 625742975;
        int salt = reversed ^ 0x254c147f;
        // The output keeps the input map's iteration order, and unlike the array routines no cap
        // applies to the number of entries.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, or on the put below a null value, into the text
            // "null" instead of throwing.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int hi = Integer.highestOneBit(acc) ^ salt;
            // h * hash wraps at 32 bits, so long keys and short keys feed values of the same
            // width.
            int t = h + h * hash;
            int u = salt ^ salt + t + (t ^ t);
            int w = (Integer.lowestOneBit(u) ^ hi) + (u ^ t);
            salt = seed * w + Integer.rotateLeft(hi, hi & 0x1f) ^ w;
            acc = hi - Integer.rotateLeft(hi, salt & 0x1f);
            int sum = salt + acc;
            h = t + (sum ^ sum * 211);
            if (acc + acc == h) {
                acc = acc + (Integer.rotateRight(acc, seed & 0x1f) ^ h + hash) - (h - hash);
            } else {
                h ^= acc ^ salt;
            }
            // Each new key is the prefix, the original key and an unsigned hex suffix of one to
            // eight digits. If two entries produce the same text, put replaces the earlier value,
            // so the later entry wins and the output can be smaller than the input.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 19) - salt ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes an int with a short seeded walk. */
    public int mixInt(int val) {
        // No loop here: the result is a fixed chain of wrapping int operations on seed ^ val, with
        // one branch on a rotation test and one four-way choice.
        int s = seed ^ val;
        int h = Integer.bitCount(s) ^ 0x254c11ec;
        int a = s + (-580832880 - 625742316 * h);
        int b = h - (a + a);
        int d = 625742316 - (seed * a ^ 0x4a9823d8);
        int e;
        // A rotation keeps the same bits in a new order, so this test compares b with a reordering
        // of its own bits as signed ints.
        if (Integer.rotateLeft(b, a & 0x1f) <= b) { e = d ^ d * a; a ^= e; } else { e = d - (d - d + (a + b) * 433); }
        int shift = val & 0x1f;
        // >>> binds tighter than &, so o1 is the two bits of e starting at position shift, a value
        // 0..3 that picks one of the four branches; for val = 35 the shift is 3.
        int o1 = e >>> shift & 3;
        int t;
        if (o1 == 0) { t = a ^ b; e -= t; }
        else if (o1 == 1) { t = b - e + (e - a); a ^= t; }
        else if (o1 == 2) { t = (b >>> shift) + ((a | b) ^ a & 0x21c); e -= t; }
        else { t = (a + b) * 19; a ^= t; }
        // Parsed as (rotateLeft(e, 11) - b) ^ a.
        return Integer.rotateLeft(e, 11) - b ^ a;
    }

    /** Generates a sequence of longs from a seed and size. */
    public List<Long> generateLongList(int size) {
        int s = seed ^ size;
        Integer.reverse(s);
        List<Long> out = new ArrayList<Long>();
        // Size is clamped to 0..64: a negative size gives an empty list and 100 gives 64 values.
        // The unclamped size has already entered s, so sizes 64 and 100 give different sequences.
        int len = Math.min(64, Math.max(0, size));
        int h = 625742943;
        for (int i = 0; i < len; i++) {
            // d counts down from len - 1 to 0, so the same position gets a different d when the
            // list length changes.
            int d = len - 1 - i;
            int t = h - s + (Integer.reverse(d) ^ h);
            int u = h + (Integer.bitCount(h) ^ t ^ t << (h & 0x1f));
            if (u * seed > u) {
                int v = u - (t >>> (u & 0x1f));
                u = v - ((t | v) ^ t & 0x157);
            } else {
                t ^= s << (s & 0x1f);
            }
            s = (seed + t) * 575;
            int b = t ^ d * u;
            h = u ^ s + u;
            int j = 3;
            // The do-while with --j runs its body three times, for j = 3, 2 and 1.
            do {
                s -= s * b ^ ((b | s) ^ b & 0x69);
                b += (b >> (j & 0x1f)) + (Integer.bitCount(j) ^ b);
            } while (--j > 0);
            // The high 32 bits mix s, h and b; the low 32 bits are h read as unsigned.
            out.add(Long.valueOf((long) (s ^ Integer.rotateLeft(h, 27) - b) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Combines two ints quickly (simple loop). */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x254c10c6;
        // Three rounds. The update of s uses only a and the constant, and h becomes 2h - seed each
        // round.
        int r = 3; while (r > 0) { r -= 1; s ^= Integer.rotateRight(625742022, a & 0x1f) - 625742022 * a; h += h - seed; }
        int x = Integer.rotateRight(h, seed & 0x1f) ^ s;
        int y = h + (Integer.bitCount(x) ^ 0x254c10c6);
        // Parsed as (x + (x ^ C)) ^ (rotateLeft(C, 17) - y), where C is the constant shown.
        // Swapping a and b can change the result, because the loop above uses a alone.
        return x + (x ^ 0x254c10c6) ^ Integer.rotateLeft(625742022, 17) - y;
    }

    /** Pair hash folded with the gcd of the adjusted inputs. */
    public long pairHashLong(int a, int b) {
        int c = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(c);
        int e = 625742188;
        int d = reversed ^ 0x254c116c;
        int f = d - 625742188 * d;
        int rounds = 3;
        // & binds before ^, and the outer & 3 keeps the selector in 0..3, so one of the four
        // numbered cases runs.
        switch (((f | c) ^ f & 0x15c) & 3) {
            case 0: e = 625742188 + (f + a) * 549; break;
            case 1: e = 625742188 - (625742188 - c ^ 625742188 * f); break;
            case 2: f -= Integer.reverse(a) ^ 0x254c116c ^ (Integer.bitCount(625742188) ^ f); break;
            case 3: c ^= 0x254c1; break;
            default: e = 625742188 + seed * f; break;
        }
        int g = c + (Integer.bitCount(e) ^ c);
        while (rounds > 0) { rounds -= 1; e -= seed * f - Integer.rotateRight(g, e & 0x1f); f = (f + f) * 559; }
        int hi = e ^ (g ^ seed) + Integer.rotateLeft(f, seed & 0x1f);
        int lo = g ^ (f >> (a & 0x1f)) + (f ^ g);
        // Widening to long before Math.abs copes with Integer.MIN_VALUE, giving 2147483648. Adding
        // a low byte and 1 makes x and y at least 1, which keeps them well inside the long range.
        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;
        // greatest common divisor of x and y
        while (y != 0L) { long rem = x % y; x = y; y = rem; }
        // x now holds gcd(x, y): for 12 and 18 the loop goes (12,18), (18,12), (12,6), (6,0),
        // leaving 6. The int mix on the right is sign-extended to long, so a negative mix sets all
        // 32 high bits of the result.
        return x ^ (lo ^ Integer.rotateLeft(hi, 20) + f);
    }

    /** Creates a short generated sequence from seed. */
    public List<Long> generateSequence(int size) {
        int b = seed ^ size;
        // Only the bit count of seed ^ size, a value from 0 to 32, reaches a; b keeps the full
        // value.
        int bits = Integer.bitCount(b);
        int t = 625742594;
        int a = bits ^ 0x254c1302;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, size));
        for (int i = 0; i < len; i++) {
            int g = len - 1 - i;
            // Three rotation amounts are rebuilt each step from the current state and the
            // countdown g, which runs from len - 1 down to 0.
            int[] r = { Integer.rotateLeft(a, t & 0x1f), a >> (seed & 0x1f), b - g };
            for (int k = 0; k < 3; k++) { b ^= Integer.rotateRight(b, r[k] & 0x1f); }
            a += (Integer.bitCount(b) ^ t) - (t - seed);
            for (int k = 0; k < 3; k++) { a = (Integer.reverseBytes(t) ^ t) - Integer.rotateRight(a, g & 0x1f); b ^= a >>> (b & 0x1f); }
            b += (b << (seed & 0x1f)) - (b >> (b & 0x1f));
            t += (Integer.highestOneBit(b) ^ b) - (Integer.lowestOneBit(a) ^ b);
            // Same two-lane packing as the other generators, with t read as unsigned in the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 9) ^ b ^ a) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /** Scans an int array reporting index of matched hash. */
    public int indexOfHashMatch(int[] arr, int key) {
        int s = seed ^ key;
        int reversed = Integer.reverseBytes(s);
        int w = 625742424;
        int h = reversed ^ 0x254c1258;
        // Same rules as findMatchIndex: at most 32 elements, -1 when nothing matches, and a later
        // hit overwrites an earlier one.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h ^= Integer.rotateRight(w, h & 0x1f);
            s += h + v + v * h;
            int t = w ^ s - h;
            // Three rounds of a wrapping quadratic update of s; t stays fixed across them.
            for (int k = 0; k < 3; k++) { s ^= t + seed - seed * s; }
            w = t ^ (h ^ s) + Integer.rotateLeft(t, seed & 0x1f);
            // Parsed as (rotateLeft(w, 4) - h) ^ s and compared with the original key, not with
            // the seeded s.
            if ((Integer.rotateLeft(w, 4) - h ^ s) == key) r = i;
        }
        return r;
    }

    /** Scrambles a string (returns scrambled chars). */
    public String scrambleString(String s) {
        int m = seed;
        int reversed = Integer.reverseBytes(m);
        int t = 625742706;
        int h = reversed ^ 0x254c1372;
        String y = s == null ? "" : s;
        // The output length equals the input length capped at 64; a null string gives "".
        int n = Math.min(y.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = y.charAt(i);
            int a = 3;
            while (a > 0) {
                a--;
                // Three rounds per character. The branch depends only on m and h; the character
                // enters afterwards.
                if ((Integer.reverse(m) ^ h) <= m) {
                    m -= m + h ^ (Integer.highestOneBit(seed) ^ m);
                } else {
                    h ^= t - t;
                }
            }
            // c & 0x1f takes the low five bits of the char code as a rotation, so characters 32
            // apart, such as 'A' and 'a', rotate by the same amount here.
            int u = Integer.rotateLeft(m, c & 0x1f) + (h << (m & 0x1f));
            for (int k = 0; k < 4; k++) {}
            h = seed * m ^ c + m;
            m = (h + u) * 549 - (m + u);
            t = u ^ (Integer.highestOneBit(m) ^ u);
            // & 0x3f gives 0..63, and adding 32 maps that to code points 32 to 95, the printable
            // range from space to underscore.
            sb.append((char) (((Integer.rotateLeft(t, 27) - h ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the reversed string into small chunks deterministically. */
    public List<String> splitIntoChunks(String s) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int y = 625742871;
        int x = reversed ^ 0x254c1417;
        String q = s == null ? "" : s;
        // The cap is applied before reversal. For a 100-char string, n = 64 and the loop reads
        // indices 63 down to 0, so the last 36 characters never appear.
        int n = Math.min(q.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(n - 1 - i);
            y ^= z * z;
            // Four rounds per character, each folding the char code into x by wrapping
            // multiplication.
            int b = 4; while (b > 0) { b -= 1; x = x + (x * ch ^ z * x) - (Integer.rotateRight(z, seed & 0x1f) ^ y >>> (seed & 0x1f)); }
            int[] parts = new int[2];
            int t = x - (y - y);
            x = t + t * ch;
            z = z + (t + y) - (seed * x ^ Integer.rotateRight(x, x & 0x1f));
            parts[0] = z ^ seed;
            parts[1] = seed * y;
            for (int k = 0; k < 2; k++) { y ^= y - parts[k] + (seed ^ z); }
            buf.append(ch);
            // A chunk closes when the low three bits of the mix are zero, so boundaries come from
            // the state, not from spaces or any character class. Joined together, the chunks give
            // the reversed prefix.
            if (((Integer.rotateLeft(y, 8) ^ z ^ x) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        // Flushes the trailing chunk. An empty input gives an empty list, and no element is ever
        // an empty string.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Hashes a long array into a long. */
    public long hashLongs(long[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 625742701;
        int y = bits ^ 0x254c136d;
        int g = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < g; i++) {
            long tmp = arr[i];
            // Folds the 64-bit element to 32 bits by xoring its halves: 0x0000000100000002 becomes
            // 1 ^ 2 = 3. Elements whose halves xor to the same int therefore feed the same lo.
            int lo = (int) (tmp ^ tmp >>> 32);
            int t = s - (x ^ lo);
            int u = y + (Integer.rotateRight(y, x & 0x1f) + (y ^ t));
            s = t + t * x;
            x -= (u ^ u) + x * lo;
            Integer.rotateRight(x, x & 0x1f);
            // & binds before ^, so each of the three rounds subtracts (s | x) ^ (s & 0x3a7), plus
            // s shifted right, unsigned, by the low five bits of u.
            for (int r = 0; r < 3; r++) { x -= ((s | x) ^ s & 0x3a7) + (s >>> (u & 0x1f)); }
            y = u + (lo ^ x);
        }
        // Packed like hashMatrix, with x read as unsigned in the low half.
        return (long) (Integer.rotateLeft(x, 31) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /** Splits a string into words using seeded splits. */
    public String[] splitWords(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 625742381;
        int y = bits ^ 0x254c122d;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int d = s - (Integer.bitCount(x) ^ x);
            int b = 2; while (b > 0) { b -= 1; x = y - y; y -= y * d ^ (seed ^ d); }
            int u = y - (y - c ^ (d ^ d));
            s = d ^ u - x;
            for (int r = 0; r < 4; r++) { u = Integer.rotateRight(x, seed & 0x1f) + (seed ^ x); s ^= s >>> (r & 0x1f); }
            x ^= u - c - (seed + u) * 257;
            y = s - u;
            sb.append(c);
            // A piece closes when bits 0 and 2 of the mix are both zero (mask 5). Boundaries come
            // from the state, not from whitespace, and the pieces join back into the first 64
            // characters.
            if (((Integer.rotateLeft(x, 22) - y ^ s) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // A null or empty text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Scales an array of doubles deterministically. */
    public double[] scaleDoubles(double[] v) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 625742831;
        int x = reversed ^ 0x254c13ef;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int q = (int) Double.doubleToLongBits(v[i]);
            Integer.reverse(q);
            for (int e = 0; e < 4; e++) { h ^= x >> (x & 0x1f) ^ h * h; }
            // Runs exactly once. After the decrement a is 0, so h + a < a is a signed test for h
            // being negative.
            int a = 1; while (a > 0) { a -= 1; if (h + a < a) { x ^= ((seed | x) ^ x & 0x20d) - (t >> (q & 0x1f)); } else { h ^= x - x; } }
            int w = (t | t) ^ t & 0x2b0;
            t += t * h ^ h + h;
            x = w ^ (t + t ^ t << (seed & 0x1f));
            // The factor is (k + 1) / (|x| + 1) with k in 0..127, so it is positive and finite:
            // signs are kept, zero stays zero, and NaN and infinity pass through. With k = 3 and x
            // = -1 the element is multiplied by 4 / 2 = 2. Converting to double before abs avoids
            // int overflow.
            o[i] = v[i] * (((Integer.rotateLeft(t, 12) - x ^ h) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return o;
    }

    /** Single-pass char histogram (4 buckets). */
    public int[] charHistogram(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 625742868;
        int a = bits ^ 0x254c1414;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        // Four counters; a null or empty string leaves them all at zero.
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int d = h - (Integer.rotateRight(x, h & 0x1f) - (x + h));
            int u = x - c;
            int w = a - (x - x ^ u);
            // * binds before &, so the selector is the low two bits of the wrapped product.
            switch ((x + x) * 447 & 3) {
                case 0: x ^= x >> (c & 0x1f) ^ (Integer.reverseBytes(w) ^ w); break;
                case 1: x = (w << (x & 0x1f)) - (x + seed); break;
                case 2: w -= u; break;
                case 3: x -= c * w; break;
                default: x ^= w; x -= w ^ d; break;
            }
            a = w ^ w + x;
            h = d + ((Integer.bitCount(d) ^ x) + (a + a));
            // Clearing the sign bit makes the index non-negative before % 4, so it is 0..3. Each
            // character adds (a & 3) + 1, from 1 to 4, so a 10-char string totals 10 to 40.
            buckets[((Integer.rotateLeft(x, 6) - a ^ h) & 0x7fffffff) % 4] += (a & 3) + 1;
        }
        return buckets;
    }

    /** Pair mixer returning a long folded with the gcd of the adjusted inputs. */
    public long pairMixLong(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c);
        int e = d ^ 0x254c1324;
        int f = Integer.rotateRight(625742628, e & 0x1f) + d;
        Integer.rotateLeft(c, f & 0x1f);
        for (int k = 0; k < 3; k++) { e = (e & 0x3d6 ^ (e | e)) + (f - c); }
        int h = c - (c + a) * 97;
        int i = f - ((f + f) * 307 ^ (e ^ f));
        int j = (i ^ a) - (e >> (i & 0x1f));
        // Same adjustment as pairHashLong, with h and i supplying the low bytes. Both values are
        // at least 1, so the loop below ends with their gcd in x.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (i & 0xff) + 1L;
        // greatest common divisor of x and y
        while (y != 0L) { long rem = x % y; x = y; y = rem; }
        // The gcd is xored with a sign-extended int mix of h, i and j.
        return x ^ (h ^ Integer.rotateLeft(i, 19) ^ j);
    }

    /** Folds a long array into a long. */
    public long foldLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 625742467;
        int h = reversed ^ 0x254c1283;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Walks from the last element back to the first, within the 32-element cap.
            long tmp = arr[len - 1 - i];
            int[] parts = new int[3];
            // The chained assignment gives parts[0] and parts[1] the same product x * h.
            parts[1] = parts[0] = x * h;
            parts[2] = (h + h) * 453;
            for (int id = 0; id < 3; id++) { x -= parts[id] * h ^ Integer.rotateLeft(s, s & 0x1f); }
            int t = s + (x << (x & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f));
            int rot = Integer.rotateLeft(x, h & 0x1f);
            x = (x ^ seed) + rot;
            h -= (x + seed) * 205 ^ (t + h) * 879;
            int u = t ^ (h * x ^ (h ^ x));
            s = u ^ seed * u - (h + h) * 771;
        }
        return (long) (Integer.rotateLeft(x, 9) + h ^ s) << 32 ^ x & 0xffffffffL;
    }

    /** Transforms ints with interlaced operations. */
    public int[] transformInts(int[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 625742833;
        int h = reversed ^ 0x254c13f1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Runs once; the branch compares s + s with x as signed, wrapped ints.
            int b = 1; while (b > 0) { b -= 1; if (s + s > x) { x ^= s - x + (h ^ s); } else { h ^= x * h; } }
            int rot = Integer.rotateRight(x, v & 0x1f);
            x = x - (rot + (h + seed) * 275) + seed * s;
            int t = s - (s + v);
            s = t - ((v ^ t) + (h + h));
            // Each output depends on its element and on the state left by all earlier ones. A
            // change to the last element therefore reaches only out[n - 1], while an earlier
            // change can reach every later slot.
            out[i] = Integer.rotateLeft(x, 21) - h ^ s;
        }
        return out;
    }

    /** Long series generator (alternate style). */
    public List<Long> generateLongSeries(int size) {
        int s = seed ^ size;
        int reversed = Integer.reverseBytes(s);
        int x = 625742531;
        int h = reversed ^ 0x254c12c3;
        List<Long> res = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, size));
        for (int i = 0; i < len; i++) {
            // The h * i term is zero at i = 0, so the first step uses only the shift.
            x -= h >>> (s & 0x1f) ^ h * i;
            int y = s + (h * x + h * seed);
            s = y + y ^ x * i;
            int k = 3;
            // Three rounds of a bit update on x alone, counted by the do-while for k = 3, 2 and 1.
            do { int t = x & 0x1fe ^ (x | x); x = t - (t - t); } while (--k > 0);
            h = seed ^ s;
            res.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) + h ^ s) << 32 ^ x & 0xffffffffL));
        }
        return res;
    }

    /** Splits a string into seeded chunks and returns an array. */
    public String[] chunkStringWords(String s) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int y = 625742787;
        int x = reversed ^ 0x254c13c3;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // The selector is two bits of y rotated by seed; the default takes value 3.
            switch (Integer.rotateLeft(y, seed & 0x1f) & 3) {
                case 0: z ^= seed * x; break;
                case 1: x -= Integer.highestOneBit(x) ^ y; break;
                case 2: z -= Integer.bitCount(z) ^ y ^ Integer.rotateRight(z, z & 0x1f); break;
                default: z -= z + z; break;
            }
            x += Integer.rotateLeft(x, seed & 0x1f);
            z += z << (y & 0x1f);
            y -= (z | y) ^ z & 0x174;
            int j = 3; while (j > 0) { j -= 1; x ^= Integer.reverseBytes(x) ^ y; z += y * x ^ (z ^ x); }
            sb.append(ch);
            // Closes a chunk when the low three bits of the mix are zero, as splitIntoChunks does,
            // but characters are read forward. Pieces are never empty and join back into the first
            // 64 characters.
            if (((Integer.rotateLeft(y, 23) ^ z ^ x) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Scrambles bytes using a seeded strategy. */
    public byte[] scrambleBytes(byte[] in, int key) {
        // seed enters only here, so the output depends on key and seed only through key ^ seed.
        int s = key ^ seed;
        int h = Integer.bitCount(s) ^ 0x254c10d0;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed: 0xFF reads as -1 and is sign-extended in the int arithmetic below,
            // and b & 0x1f then gives 31.
            byte b = in[i];
            s = s - (h ^ b ^ h * b) + (Integer.reverse(625742032) ^ h);
            int t = h - (625742016 + (Integer.bitCount(s) ^ h));
            int twice = s + s;
            int rot = b & 0x1f;
            h = Integer.rotateLeft(t, rot) ^ twice * 223 ^ s - b + Integer.rotateLeft(s, rot);
            int z = 3;
            while (z > 0) {
                z -= 1;
                // Three rounds, with z = 2, 1 and 0; the test compares a rotated constant with the
                // round number as signed ints.
                if (Integer.rotateLeft(625742032, h & 0x1f) <= z) {
                    h += twice * 923 ^ 625742032 << rot;
                } else {
                    h ^= Integer.reverse(z) ^ s ^ (h ^ 0x254c10d0);
                }
            }
            // The cast keeps the low eight bits of the mix. The output length equals the input
            // length capped at 32.
            out[i] = (byte) (Integer.rotateLeft(625742032, 20) - h ^ s);
        }
        return out;
    }

    /** Digests long array into long (stepwise). */
    public long digestLongs(long[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 625742164;
        int y = bits ^ 0x254c1154;
        int ln = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < ln; i++) {
            long tmp = arr[i];
            // The same half-xor fold as hashLongs, from 64 to 32 bits.
            int k = (int) (tmp ^ tmp >>> 32);
            int t = (s ^ x) + ((x >> (k & 0x1f)) + s * seed + s);
            x ^= t - t - (t + x);
            s -= k + t - (Integer.reverseBytes(seed) ^ s);
            y = t ^ t * x;
            int z = 2;
            // The do-while runs twice, for z = 2 and 1.
            do {
                s ^= (y ^ seed) - (y + s) * 771;
                x -= seed * y;
            } while (--z > 0);
        }
        return (long) (Integer.rotateLeft(x, 21) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /** Prefixes map keys and appends a seeded hex suffix. */
    public Map<String, String> prefixMapValues(Map<String, String> in, String pref) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int y = 625742518;
        int s = reversed ^ 0x254c12b6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            s += Integer.rotateRight(h, s & 0x1f);
            // The two low bits pick a case; values 2 and 3 both fall to the default.
            switch ((y ^ t) & 3) {
                case 0: y ^= s + t; break;
                case 1: h = y + y ^ ((y | t) ^ y & 0x312); break;
                default: s += h + h;
            }
            y = y + (y - t ^ (Integer.reverseBytes(h) ^ y)) - ((t + h) * 899 ^ (s + h) * 769);
            // Only keys are rewritten, as prefix, key and hex suffix; values are copied as
            // strings. Equal rewritten keys collapse to the later entry.
            String joined = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 3) + s ^ h);
            out.put(joined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes integers, then insertion-sorts the results. */
    public int[] insertionSortInts(int[] src, boolean descending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 625742867;
        int x = reversed ^ 0x254c1413;
        int ln = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[ln];
        for (int i = 0; i < ln; i++) {
            int v = src[i];
            int t = h - (x + v);
            int u = t + (t << (x & 0x1f) ^ t + y);
            x += x >> (v & 0x1f) ^ y - y;
            h = x - seed - Integer.rotateRight(u, x & 0x1f);
            int z = 2;
            switch ((Integer.bitCount(seed) ^ x) & 3) {
                case 0: x += x + h; break;
                case 1: x -= (Integer.reverseBytes(seed) ^ h) - (y >>> (y & 0x1f)); break;
                case 2: y -= y - x - (x + x) * 647; break;
                case 3: x ^= Integer.rotateLeft(x, seed & 0x1f); break;
                default: x ^= (Integer.highestOneBit(seed) ^ h) - (Integer.reverse(x) ^ y); break;
            }
            // Two rounds, for z = 2 then 1, each comparing h - z with y as signed ints.
            do {
                int w = h - z;
                if (w >= y) {
                    y -= (x | x) ^ x & 0x197;
                } else {
                    x -= w ^ x - y;
                }
            } while (--z > 0);
            out[i] = Integer.rotateLeft(y, 4) + x ^ h;
        }
        // Insertion sort: each out[L] moves left past larger (or, when descending, smaller)
        // earlier values, and strict comparisons keep equal values in order. For {3, 1, 2}
        // ascending, the passes give {1, 3, 2} and then {1, 2, 3}.
        int L = 1;
        while (L < ln) {
            int key = out[L];
            int t = L - 1;
            while (t >= 0 && (descending ? out[t] < key : out[t] > key)) { out[t + 1] = out[t]; t--; }
            out[t + 1] = key;
            L += 1;
        }
        return out;
    }

    /** Prefixes map entries with key folded into final result. */
    public Map<String, String> prefixMapEntries(Map<String, String> in, String pref) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int y = 625742130;
        int x = reversed ^ 0x254c1132;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // & binds before ^, so this is (x & 0x13c) ^ (x | s) ^ ((seed + s) * 355).
            x = x & 0x13c ^ (x | s) ^ (seed + s) * 355;
            int t = x & 0x1f;
            Integer.rotateLeft(y, t);
            for (int r = 0; r < 2; r++) { y -= (x | s) ^ x & 0x22d; }
            int a = s ^ y * hc;
            int b = a + (y * y - Integer.rotateRight(a, t));
            // Two rounds of coupled updates: y first, then x from the new y.
            for (int r = 2; r > 0; r--) { y -= y + x; x += x ^ y; }
            s = (b | x) ^ x & 0x3dd;
            y -= hc * s ^ ((seed | x) ^ x & 0x181);
            // Same key layout and the same collision rule as prefixMapKeys.
            String joined = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 23) - x ^ s);
            out.put(joined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hashes a long array to long (small variant). */
    public long hashLongsSimple(long[] arr) {
        int t = seed;
        int h = Integer.bitCount(t) ^ 0x254c13d8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long tmp = arr[i];
            int k = (int) (tmp ^ tmp >>> 32);
            // t >>> 24 takes the top byte of t as a value from 0 to 255.
            int q = h + (t + t) * 369 - ((t >>> 24) + (Integer.reverseBytes(625742808) ^ 0x254c13d8));
            // Parsed as (C - k) ^ (q << (k & 0x1f)), because - binds tighter than << and << binds
            // tighter than ^.
            t = 625742808 - k ^ q << (k & 0x1f);
            for (int j = 0; j < 2; j++) { q -= 625742808 - t; }
            h = q ^ 1251485616 + (Integer.reverseBytes(k) ^ t);
        }
        // The high half mixes t and h with a rotated constant; the low half is h read as unsigned.
        return (long) (Integer.rotateLeft(625742808, 9) ^ t ^ h) << 32 ^ h & 0xffffffffL;
    }

    /** Maps ints into buckets (fold semantics). */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        Integer.bitCount(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A list is created only on first use, so the map holds only non-empty lists and iterates
        // buckets in the order they were first hit.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int x = 625742175;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int a = Integer.reverseBytes(seed) ^ h;
            int y = a + ((h | seed) ^ h & 0x338);
            int w = h ^ x - seed;
            int z = w + (w + y) * 339;
            // Four rounds, with z accumulating wrapping products of x and y.
            for (int j = 0; j < 4; j++) { y = y & 0x1d4 ^ (y | y); z += x * x + (y + z) * 53; }
            int mask = y - ((y << (y & 0x1f)) - ((z | y) ^ z & 0xcc));
            // + binds before &, so the selector is (x + z) & 3.
            switch (x + z & 3) {
                case 0: x -= (x ^ v) - (z + mask) * 469; break;
                case 1: x = Integer.rotateLeft(mask, z & 0x1f) + (x & 0x52 ^ (x | mask)); break;
                case 2: x ^= (mask << (x & 0x1f)) + (mask - v); break;
                default: z *= x; break;
            }
            h = z - (seed ^ x);
            // The sign bit is cleared before % 7, so a bucket is 0..6 and the map has at most
            // seven keys.
            int bucket = ((Integer.rotateLeft(x, 29) - mask ^ h) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
            // The list receives v ^ mask rather than the input value, so callers see mixed values
            // grouped by bucket.
            lst.add(Integer.valueOf(v ^ mask));
        }
        return buckets;
    }

    /** Mixes a long array into a single long. */
    public long mixLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 625742973;
        int h = reversed ^ 0x254c147d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long tmp = arr[i];
            int k = (int) (tmp ^ tmp >>> 32);
            // s is rebuilt from seed and x at every step, replacing whatever the previous step
            // left in it.
            s = Integer.reverseBytes(seed) ^ x;
            int rot = s & 0x1f;
            h += x >>> rot ^ (Integer.highestOneBit(s) ^ h);
            // A signed comparison of the mixed state with the folded element.
            if ((h ^ s) <= k) {
                s = Integer.rotateRight(h, rot);
                h -= Integer.rotateRight(x, seed & 0x1f) ^ x + h;
            } else {
                x *= h;
            }
            int r = 1;
            // Runs once, with r = 0 inside the body.
            while (r > 0) {
                r -= 1;
                if (s - seed < 9) {
                    s = (x ^ k) - (s + s) * 677;
                } else {
                    h += (h + x) * 431 + (Integer.reverseBytes(r) ^ x);
                }
            }
            // Shifting by the low five bits of k drops that many high bits of s; when those bits
            // are zero, s passes through unchanged.
            x = s << (k & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 9) - h ^ s) << 32 ^ x & 0xffffffffL;
    }

    /** Expands a size into a seeded list of longs. */
    public List<Long> expandLongs(int size) {
        int s = seed ^ size;
        int reversed = Integer.reverseBytes(s);
        int h = 625742628;
        int q = reversed ^ 0x254c1324;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64 like the other size-driven generators; the raw size has already entered
        // s.
        int ln = Math.min(64, Math.max(0, size));
        for (int i = 0; i < ln; i++) {
            int[] parts = new int[4];
            parts[0] = (q | q) ^ q & 0x184;
            parts[1] = h + h;
            parts[2] = s * s;
            int rot = h & 0x1f;
            parts[3] = Integer.rotateRight(h, rot);
            // Four xor rounds whose right-shift amounts come from the parts array built above.
            for (int j = 0; j < 4; j++) { s ^= q << rot ^ q >>> (parts[j] & 0x1f); }
            int x = s - ((h >>> (s & 0x1f)) + (q + h));
            // Four rounds; h is overwritten from x and seed each round, so only the last round's h
            // reaches the next line.
            int k = 4; while (k > 0) { k -= 1; h = (x | seed) ^ x & 0xb4; x ^= h + h + (seed ^ x); }
            h += x ^ Integer.reverse(x);
            s = (h ^ i) - (q ^ q);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 30) ^ s ^ q) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Mixes an int after passing it through a BitMixer. */
    public int mixTransformedInt(int val) {
        // A new BitMixer is made per call, and the result depends on its mixSeed of val.
        int g = new BitMixer().mixSeed(val);
        // From here on only g and seed are used, so two inputs that the mixer maps to the same g
        // give the same result.
        int s = seed ^ g;
        int reversed = Integer.reverse(s);
        int h = 625742501;
        int t = reversed ^ 0x254c12a5;
        int a = s - (t - s);
        // & binds before ^, so the selector is ((t | t) ^ (t & 0x1b7)) & 3, one of the four
        // numbered cases.
        switch (((t | t) ^ t & 0x1b7) & 3) {
            case 0: t += Integer.rotateRight(a, t & 0x1f); break;
            case 1: a ^= 625742501 * a; break;
            case 2: h = Integer.rotateLeft(a, 5) + (625742501 >> (g & 0x1f)); break;
            case 3: h = 625742501 - (Integer.reverseBytes(625742501) ^ a); break;
            default: a -= t >> (g & 0x1f) ^ 625742501 + t; break;
        }
        int u = h - a + t * t;
        int w = t + (a * t + u * a);
        int z = a + (Integer.reverseBytes(w) ^ w);
        // Parsed as rotateLeft(u, 24) ^ (z - ((z - seed) ^ (z ^ seed))) ^ w.
        return Integer.rotateLeft(u, 24) ^ z - (z - seed ^ (z ^ seed)) ^ w;
    }

    /** Hashes ints into a running (cumulative xor) array of longs. */
    public long[] runningHashes(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int x = 625742470;
        int y = reversed ^ 0x254c1286;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // Starts at zero, so out[0] is the first step's value alone.
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h - (x & 0x95 ^ (x | h));
            int sq = t * t;
            int u;
            // x ^ sq equals sq only when x is 0, and highestOneBit(v) is 0 only for v = 0, so only
            // a zero element takes the first branch.
            if ((Integer.highestOneBit(v) ^ sq) == sq) {
                sq ^= t;
                u = y ^ Integer.rotateLeft(sq, v & 0x1f);
            } else {
                u = Integer.bitCount(v) ^ sq;
            }
            int sum = t + sq;
            y = (u ^ Integer.highestOneBit(seed)) + sum;
            x = sq - (v ^ sq ^ ((t | t) ^ t & 0x1b8));
            h = t - (Integer.highestOneBit(y) ^ x ^ x - y);
            running ^= (long) (Integer.rotateLeft(x, 5) + y ^ h) << 32 ^ x & 0xffffffffL;
            // out[i] is the xor of the step values 0..i, so out[i] ^ out[i - 1] gives back step i:
            // step values 5 and 3 give out = {5, 6}.
            out[i] = running;
        }
        return out;
    }

    /** Mixes an int using alternate path (quirky). */
    public int mixIntAlt(int val) {
        int s = seed ^ val;
        int h = Integer.reverseBytes(s) ^ 0x254c1253;
        int t = s + (s + h);
        // + binds before ^, so a = h ^ ((C ^ t) + (t >>> (t & 0x1f))), where C is the constant
        // shown.
        int a = h ^ (0x254c1253 ^ t) + (t >>> (t & 0x1f));
        int w = a + val;
        // t >> 19 is an arithmetic shift, so a negative t fills the top bits with ones.
        int z = t ^ (t >> 19 ^ w);
        int p = (z + val) * 867;
        switch ((p ^ p) & 3) {
            case 0: z += z + z ^ w; break;
            case 1: z = p - a; break;
            case 2: z += (z | z) ^ z & 0x247; break;
            case 3: a = (a ^ z) + ((val | z) ^ z & 0x13); break;
            default: a ^= Integer.rotateLeft(p, seed & 0x1f) ^ (seed + z) * 379; break;
        }
        // Parsed as (rotateLeft(p, 12) - a) ^ z.
        return Integer.rotateLeft(p, 12) - a ^ z;
    }

    /** Combines ints using a shift-based core and ensures deterministic output. */
    public int combineIntsAlt(int p, int q) {
        int s = q ^ p ^ seed;
        int reversed = Integer.reverse(s);
        int h = 625742153;
        int t = reversed ^ 0x254c1149;
        // * binds before &, so the selector is the low two bits of the wrapped product: 0 and 1
        // have their own cases, while 2 and 3 share the default.
        switch (625742153 * p & 3) {
            case 0: t -= s - 625742153; break;
            case 1: t = t - p + Integer.rotateLeft(625742153, p & 0x1f); break;
            default: h = ((0x254c1149 | s) ^ s & 0x1c0) + (625742153 + p) * 789; break;
        }
        int y = (h ^ seed * h) + (Integer.bitCount(p) ^ t ^ t >>> (s & 0x1f));
        // Two rounds coupling t and y, each feeding the other.
        int i = 2; while (i > 0) { i -= 1; t -= Integer.rotateRight(t, y & 0x1f); y += s - t; }
        // Parsed as (p + t) ^ (rotateLeft(y, 26) + t). p also feeds the switch, the bit count and
        // this sum, while q enters only through s.
        return p + t ^ Integer.rotateLeft(y, 26) + t;
    }

}
