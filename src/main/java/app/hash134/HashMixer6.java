/*
 * Deterministic scrambling routines turn ints, strings, byte, int, long and double arrays, int
 * grids and string maps into mixed ints, packed longs, arrays, chunk lists, histograms, key counts
 * and re-keyed maps. Each method copies the public seed field, sometimes combined with a caller
 * value, into local registers. It threads those registers through per-element rounds and builds
 * its output from their values, so later outputs can depend on earlier elements. None of the
 * methods assign seed or any other field, so a result is a function of the arguments and the seed
 * at call time. Strings are read up to 64 characters, arrays up to 32 elements and grids up to 16
 * by 16, while maps are processed in full; null inputs act as empty.
 */
package app.hash134;

import app.hash130.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines driven by a mutable seed. */
public final class HashMixer6 {
    /**
     * Read by every method at call time and never written inside the class, so assigning a new
     * value here changes all later results; two instances with equal seed give identical outputs.
     */
    public int seed = 411477;
    public final long salt;

    public HashMixer6() {
        salt = 845264936L;
    }

    /**
     * Folds x into seed and chooses one of three ways to prime acc or k. It then runs two
     * add-or-subtract rounds and combines the low, mixed and shifted intermediates into the
     * result. Java operator precedence matters throughout: + and - bind tighter than shifts,
     * shifts tighter than &, & tighter than ^, and ^ tighter than |.
     */
    public int mixInt(int x) {
        int base = seed ^ x;
        int reversed = Integer.reverseBytes(base);
        int k = 845265063;
        int acc = reversed ^ 0x3261b8a7;
        // Masking with 3 keeps mode in 0..3 even when the product wraps negative; mode 1 adjusts
        // acc, mode 0 sets k from highestOneBit(x), and modes 2 and 3 set k from base squared.
        int mode = base * 845265063 & 3;
        int t;
        if (mode != 0) {
            if (mode == 1) {
                acc -= Integer.bitCount(acc) ^ base ^ base + acc;
            } else {
                t = base * base;
                k = 0x3261b8a7 ^ t;
            }
        } else {
            t = (Integer.highestOneBit(x) ^ base) + 845265063 * acc;
            k = 0x3261b8a7 ^ t;
        }
        for (int rounds = 2; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            // The comparison is signed. In the first round remaining is 1, so a zero or negative
            // base * k takes the add branch; in the second round remaining is 0 and only a
            // negative product does.
            if (base * k < remaining) {
                base += (base + x) * 969 ^ acc - acc;
            } else {
                // Shift counts come from acc & 0x1f, so they stay within 0..31, and the unsigned
                // shift fills from the left with zeros.
                base -= base >>> (acc & 0x1f) ^ k - acc;
            }
        }
        int low = (Integer.lowestOneBit(x) ^ acc) + base * x;
        int mixed = low - (Integer.reverseBytes(base) ^ low);
        int shifted = (acc >>> (x & 0x1f)) - (mixed + mixed);
        int sum = base + shifted;
        // Parsed as shifted ^ ((sum * 847) ^ (sum * 337) ^ rotateLeft(mixed, 19)), because the
        // multiplications bind tighter than the XORs.
        return shifted ^ (sum * 847 ^ sum * 337 ^ Integer.rotateLeft(mixed, 19));
    }

    /**
     * Hashes at most the first 64 characters of s under a combined seed of seedLocal and
     * this.seed, and carries h, k and acc from one character to the next. For a null or empty
     * string the loop is skipped and the result depends only on the two seeds.
     */
    public int hashString(String s, int seedLocal) {
        int h = seedLocal ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int k = 845265834;
        int acc = reversed ^ 0x3261bbaa;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 never affect the hash, so strings that share their first 64
        // characters hash alike.
        int n = Math.min(s.length(), 64); // cap length
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // terms[1] is k ^ k, which is zero, so its pass through the loop below subtracts just
            // seed ^ k from acc.
            int[] terms = {Integer.rotateLeft(k, h & 0x1f), k ^ k};
            for (int j = 0; j < 2; j++) {
                acc -= terms[j] * k ^ (seed ^ k);
            }
            int mix = acc * c ^ k + ((acc + acc) * 855 - Integer.rotateLeft(k, seed & 0x1f)) - c;
            int rounds = 3;
            // The do-while always runs exactly three times: rounds goes 3, 2, 1 and the loop stops
            // when the pre-decrement reaches 0.
            do {
                if (Integer.rotateLeft(mix, acc & 0x1f) == acc) {
                    acc ^= h * acc - (acc ^ c);
                } else {
                    h = (Integer.lowestOneBit(acc) ^ mix) + (h >> (h & 0x1f));
                }
            } while (--rounds > 0);
            // k is rebuilt from h and mix after every character, so each character influences how
            // the next one is weighted.
            k = Integer.rotateRight(h, seed & 0x1f) ^ Integer.rotateRight(h, h & 0x1f) ^ mix;
        }
        // Evaluated as (rotateLeft(k, 30) - acc) ^ h.
        return Integer.rotateLeft(k, 30) - acc ^ h;
    }

    /**
     * Copies every entry into an insertion-ordered map whose key is prefix + key + a hex suffix.
     * The suffix comes only from the running s and k, which advance once per entry, so it depends
     * on the entry's position and not on the key text. Null keys and values become the string
     * "null" through String.valueOf.
     */
    public Map<String,String> rekeyMap(Map<String,String> input, String prefix) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x3261ba1d;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null, and a null prefix behaves as the
        // empty string.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : input.entrySet()) {
            String origKey = String.valueOf(e.getKey());

            // Four rounds advance k and s for each entry. The state persists across entries, so
            // entry n's suffix reflects all n earlier advances.
            for (int n = 0; n < 4; n++) {
                k = (k >> (seed & 0x1f)) - (k ^ s);
                s += Integer.rotateRight(k, 29);
            }

            s ^= Integer.rotateLeft(s, 29) - ((s | s) ^ s & 0xc0);
            int t = k + (k ^ 0x3261ba1d);
            k = ((t | t) ^ t & 0x260) - (t << (seed & 0x1f));

            // toHexString prints the int as unsigned lowercase hex without leading zeros, giving 1
            // to 8 characters. If two concatenated keys coincide, put keeps the later value and
            // the output has fewer entries than the input.
            String hashDigits = Integer.toHexString(Integer.rotateLeft(845265437, 7) ^ s ^ k);
            out.put(prefix + origKey + hashDigits, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Re-keys each entry as prefix + key + hex suffix, feeding the key's hashCode into the running
     * state. The suffix therefore depends on both the key text and every earlier entry. Ordering,
     * null and collision behaviour match rekeyMap.
     */
    public Map<String,String> rekeyMapByHash(Map<String,String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 845265376;
        int k = reversed ^ 0x3261b9e0;

        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : input.entrySet()) {
            String kstr = String.valueOf(e.getKey());

            int hc = kstr.hashCode();
            for (int m = 0; m < 2; m++) {
                // Parsed as h ^ ((h ^ hc) + (k >> (hc & 0x1f))) ^ rotateLeft(s, s & 0x1f). The two
                // iterations differ only because h changes between them.
                h = h ^ (h ^ hc) + (k >> (hc & 0x1f)) ^ Integer.rotateLeft(s, s & 0x1f);
            }

            int shift = k & 0x1f;
            int t = h >>> (s & 0x1f) ^ Integer.rotateRight(s, shift);
            int u = k + ((k >> shift) + (s + t));
            s -= ((seed | s) ^ s & 0x1d2) + (s ^ t);
            k = Integer.lowestOneBit(u) ^ t;
            // The two t terms cancel, so h ends up equal to Integer.reverse(s) of the just-updated
            // s.
            h = t ^ (Integer.reverse(s) ^ t);

            String hex = Integer.toHexString(Integer.rotateLeft(h, 25) - k ^ s);
            out.put(prefix + kstr + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, keyed by secondary ^ seed.
     * Because s, h and k carry over, byte i of the output depends on input bytes 0..i. A null
     * input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int secondary) {
        int s = secondary ^ this.seed;
        int reversed = Integer.reverseBytes(s);
        int k = 845265796;
        int h = reversed ^ 0x3261bb84;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];

            // The byte is sign-extended to int before reversing, so a byte such as -1 becomes all
            // ones rather than 0xff.
            int z1 = s - (Integer.reverse(b) ^ s) ^ h;
            int z2 = z1 - h;

            for (int j = 0; j < 3; j++) {
                k -= h >>> (k & 0x1f);
            }
            // A signed comparison: when h + k is below 9, z1 and z2 are replaced by values built
            // from k, b and seed's bit count.
            if (h + k < 9) {
                z1 = (k | b) ^ k & 0x287;
                z2 = Integer.bitCount(seed) ^ k;
            }
            int sum = z1 + z2;
            h ^= sum - b;
            s = sum ^ k * sum;

            // The cast keeps only the low 8 bits of (rotateLeft(k, 8) + h) ^ s.
            out[i] = (byte) (Integer.rotateLeft(k, 8) + h ^ s);
        }
        return out;
    }

    /**
     * x and y enter only through p = x ^ y ^ seed, so mixPair(x, y) equals mixPair(y, x) and also
     * mixPair(x ^ y, 0).
     */
    public int mixPair(int x, int y) {
        int p = x ^ y ^ seed;
        int q = Integer.bitCount(p) ^ 0x3261b95c;
        int m = p + (p - q - seed * 845265244);

        // The loop body runs once; the condition is a signed compare of ((m | q) ^ (m & 0x1e3))
        // against the constant.
        for (int i = 0; i < 1; i++) {
            m ^= ((m | q) ^ m & 0x1e3) < 845265244 ? (0x3261b95c | q) ^ 0x5c : m - seed;
        }

        int t = 0x3261b95c ^ (Integer.bitCount(845265244) ^ q) + (Integer.reverse(845265244) ^ m);
        return m ^ Integer.rotateLeft(t, 23) ^ q + (t - m - (q >>> (t & 0x1f)));
    }

    /**
     * Mixes x with seed through a branch chosen by two bits of a rotation of v.
     */
    public int mixValue(int x) {
        int v = seed ^ x;
        Integer.reverse(v);
        int c = Integer.reverse(v) ^ 845265317 - (v + x);
        // Any value XORed with itself is zero, so d starts at 0 and g3 below is a rotation of 0,
        // which is 0.
        int d = c ^ c;
        int twice = v + v;
        int g3 = Integer.rotateRight(d, v & 0x1f);
        // Worked case: when mode is 1, g3 stays 0 and d stays 0, so the method returns v, which is
        // seed ^ x.
        int mode = Integer.rotateRight(v, x & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                v += Integer.lowestOneBit(seed) ^ d;
            } else {
                g3 ^= d * d;
            }
        } else {
            // With g3 ^ g3 equal to zero, this sets d to twice * 943.
            d -= (g3 ^ g3) - twice * 943;
        }
        return Integer.rotateLeft(g3, 14) + d ^ v;
    }

    /**
     * Folds up to 32 longs into a 64-bit digest; each long is reduced to 32 bits before mixing. A
     * null or empty array returns a value built only from seed's starting registers.
     */
    public long digestLongs(long[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 845265247;
        int mix = bits ^ 0x3261b95f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Parsed as v ^ (v >>> 32) before the cast, so the low 32 bits are the XOR of the
            // long's high and low halves.
            int iv = (int) (v ^ v >>> 32); // fold high and low halves

            for (int rounds = 3; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // h - h is 0, so the test is 0 >= remaining: rounds 3 and 2 take the else branch,
                // and round 1 adds s ^ s, which is zero.
                if (h - h >= remaining) {
                    s += s ^ s;
                } else {
                    s ^= mix - mix + (seed ^ h);
                }
            }

            s += s >>> (mix & 0x1f);
            mix -= (iv + s) * 223 + (mix - seed);
            h -= mix - seed;
            for (int j = 0; j < 2; j++) {
                s ^= (h << (mix & 0x1f)) - h * mix;
            }
        }
        // Parsed as ((long) high << 32) ^ (h & 0xffffffffL). The mask stops h's sign extension
        // from overwriting the high half, so the low 32 bits equal h.
        return (long) (Integer.rotateLeft(h, 6) - mix ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Distributes values into buckets 0..8, reading the first n elements from last to first; for n
     * = 3 the read order is indices 2, 1, 0. The TreeMap iterates buckets in ascending order, and
     * a bucket exists only once something lands in it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h = 845265347;
        int k = reversed ^ 0x3261b9c3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i]; // read backwards
            int t = k + ((seed | h) ^ h & 0x2ef ^ h + seed);
            for (int rounds = 2; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (h << (remaining & 0x1f) <= remaining) {
                    // t - t is zero, so this branch clears h.
                    h = t - t;
                } else {
                    h ^= Integer.rotateRight(t, h & 0x1f);
                }
            }
            int p = t * s;
            s ^= ((s | h) ^ s & 0x1a9) - (p + p);
            k = p + ((h | p) ^ h & 0x145);
            // Clearing the sign bit keeps the operand non-negative, so % 9 always yields 0..8.
            int bucket = ((Integer.rotateLeft(h, 5) ^ s ^ k) & 0x7fffffff) % 9;
            List<Integer> bin = out.get(bucket);
            if (bin == null) { bin = new ArrayList<>(); out.put(bucket, bin); }
            // The stored entry is v ^ k, not the original element, so the buckets hold mixed
            // values.
            bin.add(Integer.valueOf(v ^ k));
        }
        return out;
    }

    /**
     * Digests up to 16 rows and 16 columns, skipping null rows. Within each row the first
     * min(length, 16) cells are read right to left: a row of length 20 is read at indices 15 down
     * to 0.
     */
    public long digestMatrix(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 845265746;
        int k = reversed ^ 0x3261bb52;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][m - 1 - c];

                int t1 = h - k;
                int t2 = t1 & 0x1f;
                for (int b = 0; b < 4; b++) {
                    k += (t1 ^ k) - ((k | k) ^ k & 0x26f);
                }
                int rounds = 4;
                // Each of the four passes reassigns s from v and t1, which do not change inside
                // the loop, so s ends as reverse(v) ^ t1 while k accumulates four additions.
                do {
                    s = Integer.reverse(v) ^ t1;
                    k += (Integer.reverse(seed) ^ s) + (t1 << (s & 0x1f));
                } while (--rounds > 0);

                h = Integer.rotateLeft(k, k & 0x1f) ^ Integer.rotateRight(t1, t2);
                k += ((k | s) ^ k & 0x34) - ((k | k) ^ k & 0x33c);
            }
        }
        return (long) (Integer.rotateLeft(h, 28) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value, computed from the running state and arr[i],
     * equals target, or -1 if none does. The raw element is compared only through that mixing, so
     * arr[i] == target does not by itself produce a match.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int k = 845265282;
        int acc = bits ^ 0x3261b982;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int t = arr[i];
            parts[0] = k >>> (k & 0x1f);
            parts[1] = (k + h) * 5;
            parts[2] = h ^ k;
            // Parsed as (t | acc) ^ (acc & 0x162); this is the only place the element enters the
            // state.
            parts[3] = (t | acc) ^ acc & 0x162;
            for (int j = 0; j < 4; j++) {
                k ^= (h ^ acc) + ((parts[j] | k) ^ k & 0x8b);
            }
            int m = h ^ (h << (acc & 0x1f)) + (k + h);
            h = Integer.rotateRight(m, m & 0x1f) - (m & 0x39d ^ (m | k));
            acc = k + h;
            // Later matches overwrite idx, so the last match among the first 32 elements wins.
            if ((Integer.rotateLeft(k, 15) + acc ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Digests up to 16 by 16 cells in row-major order, left to right, skipping null rows. Each
     * cell updates k, then p and k run four conditional rounds and two fixed rounds, and h is
     * reset from k.
     */
    public long digestGrid(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 845265167;
        int k = bits ^ 0x3261b90f;
        int m = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < m; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int v = grid[i][j];
                int p = h ^ h - seed;
                int q = k ^ k - seed - ((s | s) ^ s & 0xa8);
                k = q + ((q ^ v) + Integer.rotateLeft(s, v & 0x1f));

                int rounds = 4;
                do {
                    // True only when k + seed equals s exactly; otherwise k is multiplied forward
                    // by p.
                    if (k + seed == s) {
                        p -= Integer.rotateLeft(k, seed & 0x1f);
                    } else {
                        k += k * p;
                    }
                } while (--rounds > 0);

                for (int r = 0; r < 2; r++) {
                    k += (p + seed) * 487 - k * p;
                    p ^= Integer.highestOneBit(seed) ^ k;
                }

                h = Integer.rotateLeft(k, s & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(h, 6) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks while walking them from last to first. The chunks
     * therefore hold reversed text: for "abc" the characters are appended in the order c, b, a,
     * and joining all chunks gives that reversed prefix.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 845265017;
        int k = reversed ^ 0x3261b879;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i); // backward
            int t = h + ((Integer.reverseBytes(s) ^ s) - s * s);
            int u = s ^ (s + k) * 833 + ((s | ch) ^ s & 0xe7);
            k = Integer.lowestOneBit(k) ^ t;
            h = t ^ u - t;
            s = ((u | h) ^ h & 0x258) + k * u;
            cur.append(ch);

            // A chunk closes after the current character whenever bit 1 of the mixed value is
            // clear; any remainder is added after the loop, so no chunk is empty.
            if (((Integer.rotateLeft(h, 12) - k ^ s) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts composite keys made of the trimmed key, with null as "", plus a hex suffix of 1 or 2
     * characters taken from a 0..31 value. The suffix depends on the running state, so the same
     * key at different positions can count under different composites. First occurrences fix the
     * map order.
     */
    public Map<String,Integer> countKeysHashed(String[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 845265554;
        int k = reversed ^ 0x3261ba92;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            // The hash is taken before trimming, so " a" and "a" feed different values into the
            // state yet share the same trimmed prefix.
            int hk = key == null ? 0 : key.hashCode();

            for (int j = 0; j < 3; j++) {
                // Parsed as ((k | j) ^ (k & 0x2a0)) <= k, a signed comparison.
                if (((k | j) ^ k & 0x2a0) <= k) {
                    h ^= s * h;
                } else {
                    s = (h >> (h & 0x1f)) - (k + h) * 865;
                }
            }

            int t = s ^ ((s | k) ^ s & 0x2c8 ^ (h ^ h));
            int u = h + t - (h ^ Integer.bitCount(seed));
            h = u + ((hk + t) * 629 + (t - u));
            s = t * t;

            String composite = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 7) + k ^ s) & 0x1f);
            Integer old = counts.get(composite);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            counts.put(composite, count);
        }
        return counts;
    }

    /**
     * Counts trimmed keys with a hex suffix in 0..1f derived from seed, the key hash and the
     * running b. Worked case: when seed is above 18, as with 411477, t is always 0 and s stays
     * equal to seed. b then becomes (seed - hk) ^ (-3 * seed), so the suffix depends only on seed
     * and the key's hash, not on position.
     */
    public Map<String,Integer> countKeysTrimmed(String[] arr) {
        int s = seed;
        int b = 0x3261ba86 ^ Integer.bitCount(s);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            int hk = key == null ? 0 : key.hashCode();

            int t = seed ^ s;
            // On the first element s + t equals seed, so this branch is taken only for seeds of 18
            // or less, including all negative seeds.
            if (s + t <= 18) {
                t += t - b;
                s ^= (b ^ s) + Integer.rotateRight(s, t & 0x1f);
            } else {
                b = s - hk;
            }

            // Parsed as t + (t ^ t ^ (s + s)); the t terms cancel inside, giving t + 2s.
            int t2 = t + (t ^ t ^ s + s);
            b ^= hk + b - (t2 + t2);

            String composite = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(t2, 3) ^ s ^ b) & 0x1f);
            Integer old = counts.get(composite);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            counts.put(composite, count);
        }
        return counts;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. k1 and p carry state between elements, and the
     * element itself enters only through its bit count in one branch. The output has the same
     * length as the capped input.
     */
    public int[] mixArray(int[] arr1) {
        int k1 = this.seed;
        Integer.bitCount(k1);
        int n = (arr1 == null) ? 0 : Math.min(arr1.length, 32);
        int[] out = new int[n];

        int p = 845265784;
        for (int i = 0; i < n; i++) {
            int n1 = arr1[i];
            int n2 = Integer.rotateRight(p, this.seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                // At j = 0, k1 ^ 0 equals k1, so the first pass always takes the else branch;
                // later passes compare signed values.
                if ((k1 ^ j) < k1) {
                    p -= (n2 + p) * 203;
                } else {
                    k1 ^= k1 - n2 ^ ((p | k1) ^ p & 0x265);
                }
            }
            int shift = k1 & 0x1f;
            int r = n2 >> shift;
            // lowestOneBit(p) ^ p clears p's lowest set bit, and & 3 gives a mode of 0..3.
            int mode = (Integer.lowestOneBit(p) ^ p) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        int t = Integer.bitCount(n1) ^ r;
                        p = p + this.seed ^ t;
                    } else {
                        p += this.seed + p;
                    }
                } else {
                    k1 ^= Integer.reverse(k1) ^ r ^ (p + r) * 479;
                }
            } else {
                k1 += Integer.rotateLeft(p, shift);
            }

            out[i] = Integer.rotateLeft(p, 31) - r ^ k1;
        }
        return out;
    }

    /**
     * Scrambles p2 with seed through a few rounds and a branch that fires only when m1 shifted by
     * m2's low bits equals p2 exactly.
     */
    public int mixScalar(int p2) {
        int m0 = this.seed ^ p2;
        int m1 = Integer.bitCount(m0) ^ 0x3261b83e;
        int m2 = 845264958 - (m0 - m1);
        // Parsed as m0 - (((m0 | m1) ^ (m0 & 0x2c5)) ^ (m0 - m0)); the last term is zero.
        int m3 = m0 - ((m0 | m1) ^ m0 & 0x2c5 ^ m0 - m0);
        Integer.rotateLeft(m2, m2 & 0x1f);
        for (int j = 0; j < 2; j++) {
            m2 += m1 ^ m3;
        }
        int shifted = m1 << (m2 & 0x1f);
        int t;
        if (shifted == p2) {
            m3 = (m3 | m2) ^ m2 & 0x12f ^ ((this.seed | m1) ^ m1 & 0x86);
            t = m1 ^ shifted - (m1 >>> (p2 & 0x1f));
        } else {
            t = m1 >>> (m1 & 0x1f);
        }
        int w = this.seed;
        return m3 ^ (t ^ w) - (w + t) ^ Integer.rotateLeft(m2, 19) - t;
    }

    /**
     * Counts trimmed keys with a 0..1f hex suffix, mixing each key's hashCode into h, k and s,
     * which carry over between keys. Insertion order follows first occurrence.
     */
    public Map<String,Integer> countMixedKeys(String[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 845265191;
        int k = reversed ^ 0x3261b927;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String ks = arr[i];
            int hc = ks == null ? 0 : ks.hashCode();

            for (int rounds = 3; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                h += s * k;
                k ^= k + remaining + Integer.rotateLeft(h, h & 0x1f);
            }
            int tt = s + (s + hc);
            int prod = h * tt;
            // prod & 3 picks the adjustment: 0 rotates tt by seed's low bits, 1 subtracts prod,
            // and 2 and 3 subtract differently built values d.
            int mod = prod & 3;
            int count = 1;

            if (mod != 0) {
                if (mod != 1) {
                    int d;
                    if (mod != 2) {
                        if (mod != 3) {
                            h -= h >> (k & 0x1f) ^ ((seed | h) ^ h & 0xb7);
                        } else {
                            d = (tt + h) * 43 ^ ((tt | h) ^ tt & 0x13);
                            tt -= d;
                        }
                    } else {
                        d = Integer.rotateLeft(h, k & 0x1f) + (Integer.reverse(h) ^ h);
                        tt -= d;
                    }
                } else {
                    tt -= prod;
                }
            } else {
                tt = Integer.rotateRight(tt, seed & 0x1f);
            }

            h += Integer.reverse(hc) ^ h ^ k + k;
            s = tt ^ (Integer.highestOneBit(h) ^ h);

            String joined = (ks == null ? "" : ks.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 11) - k ^ s) & 0x1f);

            Integer x = cnt.get(joined);
            if (x != null) {
                count = 1 + x.intValue();
            }
            cnt.put(joined, count);
        }

        return cnt;
    }

    /**
     * Does not sort the input values. It mixes each of the first 32 into a new value and then
     * selection-sorts those mixed values, ascending or descending per desc. The input array is not
     * modified.
     */
    public int[] sortIntArray(int[] input, boolean desc) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 845265109;
        int b = reversed ^ 0x3261b8d5;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int t1 = input[i];

            // Parsed as (a >>> (h & 0x1f)) & 3.
            int mod = a >>> (h & 0x1f) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        if (mod != 3) {
                            a ^= b - seed;
                        } else {
                            h -= (seed + h) * 699;
                        }
                    } else {
                        a += Integer.rotateRight(b, b & 0x1f);
                    }
                } else {
                    b = b * seed - (h + h) * 963;
                }
            } else {
                h ^= Integer.lowestOneBit(seed) ^ h;
            }

            int combined = h - (Integer.rotateRight(b, t1 & 0x1f) - (a + a))
                    ^ (Integer.reverseBytes(t1) ^ a) + ((seed | a) ^ a & 0xee);
            b += t1 * a;
            h = combined + ((Integer.bitCount(a) ^ b) + (b ^ a));

            out[i] = Integer.rotateLeft(h, 10) - b ^ a;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort: each pass scans positions i..len-1 for the smallest, or largest when
            // desc is true, and swaps it into position i. With len at most 32 the quadratic scan
            // stays small.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Digests up to 16 rows and 16 columns, reading each row's first min(length, 16) cells from
     * right to left and skipping null rows.
     */
    public long digestMatrixTwo(int[][] mat) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 845265601;
        int k = bits ^ 0x3261bac1;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                // The shift amount is the cell value's low five bits, which is the only way cells
                // feed the state.
                h += k >>> (mat[r][len - 1 - c] & 0x1f) ^ (Integer.reverse(seed) ^ k);
                k -= Integer.rotateRight(s, seed & 0x1f);
                int t = Integer.rotateLeft(s, seed & 0x1f) + Integer.rotateRight(h, h & 0x1f)
                        ^ k - k + (seed + k);
                // Parsed as (h - k) & 3; mode 2 clears k (h ^ h is zero), and the other modes
                // leave k as it is.
                int mode = h - k & 3;
                if (mode != 0) {
                    if (mode == 2) {
                        k = h ^ h;
                    }
                } else {
                    Integer.bitCount(t);
                }
                s = ((h | k) ^ h & 0x198) + h * h;
            }
        }

        return (long) (Integer.rotateLeft(h, 30) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces a byte per input byte for the first 32 bytes, keyed by extra ^ seed, with s, k and
     * h carried from byte to byte.
     */
    public byte[] scrambleBytesWithKey(byte[] data, int extra) {
        int s = extra ^ this.seed;
        int reversed = Integer.reverseBytes(s);
        int k = 845265456;
        int h = reversed ^ 0x3261ba30;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // mode is the low two bits of (s + s) * 887 and chooses how t is built from s and k
            // before the byte is mixed in.
            int mode = (s + s) * 887 & 3;
            int t;
            int rot;
            if (mode != 0) {
                if (mode == 1) {
                    t = (h + k) * 891 + k;
                } else if (mode != 2) {
                    t = k - s - (k ^ Integer.reverseBytes(s));
                } else {
                    rot = Integer.rotateRight(s, seed & 0x1f);
                    t = rot ^ k;
                }
            } else {
                rot = s * s - (s >>> (seed & 0x1f));
                t = rot ^ k;
            }

            Integer.reverseBytes(h);
            // This is where the data byte, sign-extended, first enters the state.
            int u = t + (t ^ b) - s * t;
            k = t - ((u + s) * 581 ^ u - s);
            h = u - (((s | k) ^ s & 0x1b) - (k + s) * 37);

            for (int j = 0; j < 2; j++) {
                k ^= (s | h) ^ s & 0x32b ^ (Integer.highestOneBit(seed) ^ h);
            }

            // Only the low 8 bits of (rotateLeft(k, 26) - h) ^ s survive the cast.
            result[i] = (byte) (Integer.rotateLeft(k, 26) - h ^ s);
        }
        return result;
    }

    /**
     * Re-keys every entry as prefix + key + hex suffix; the key's hashCode sets a rotation and is
     * added into u. Null keys and values become "null", later duplicates of a concatenated key
     * overwrite earlier ones, and the order follows the input.
     */
    public Map<String,String> rekeyMapWithPrefix(Map<String,String> input, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 845265501;
        int k = bits ^ 0x3261ba5d;
        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : input.entrySet()) {
            String origKey = String.valueOf(e.getKey());
            int kc = origKey.hashCode();

            int t = h ^ (s + h) * 681 - s * h;
            int u = k ^ Integer.rotateLeft(t, kc & 0x1f) + (t + kc);
            h = Integer.reverse(seed) ^ u;
            int w = u ^ Integer.rotateLeft(s, u & 0x1f);

            // A signed comparison that can flip when s - w wraps around. It decides whether h and
            // k are both rebuilt or only k is set from s.
            if (s - w >= w) {
                h = s - h + (s ^ w);
                k = w ^ h - h + Integer.rotateRight(s, w & 0x1f);
            } else {
                k = (s + s) * 293;
            }

            out.put(prefix + origKey + Integer.toHexString(Integer.rotateLeft(h, 9) ^ s ^ k),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 divided by |k| + 1, with k drawn from
     * running state fed by the value's bits. NaN and infinite inputs follow IEEE arithmetic, and a
     * zero input stays zero, signed.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 845265720;
        int k = reversed ^ 0x3261bb38;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE encoding, so values that differ
            // only in their high bits feed the state identically.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            s = (s + s ^ s - h) - (h - seed + (Integer.lowestOneBit(k) ^ h));
            int t = k + ((k + seed) * 223 - (k + bits));
            h -= Integer.rotateLeft(t, seed & 0x1f);

            int shift = bits & 0x1f;
            Integer.rotateRight(s, shift);
            Integer.reverseBytes(seed);
            Integer.rotateRight(h, shift);

            for (int j = 0; j < 3; j++) {
                t += s * s - (Integer.reverseBytes(seed) ^ h);
            }

            if (((s | seed) ^ s & 0x7b) < 15) {
                t += s * h;
                h -= t >> (seed & 0x1f);
            } else {
                s -= bits * h;
            }

            k = t ^ h - h;

            // Worked case: if the masked value is 3 and k is 1, the output is x * 4 / 2 = 2x. k is
            // converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648 and the
            // divisor is never below 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 1) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under secondary ^ seed, with s, h and k carried across bytes; the
     * byte enters only as a shift amount.
     */
    public byte[] scrambleBytesAlt(byte[] src, int secondary) {
        int s = secondary ^ this.seed;
        int reversed = Integer.reverse(s);
        int k = 845265168;
        int h = reversed ^ 0x3261b910;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];

            // Since h | h is h, this reduces to h ^ (h ^ (h & 0x1ff)), which is h & 0x1ff, a value
            // in 0..511.
            int t = h ^ ((h | h) ^ h & 0x1ff);
            h = t + (Integer.reverse(s) ^ t);

            for (int j = 0; j < 3; j++) {
                if (k - h > s) {
                    s -= ((seed | h) ^ h & 0x23c) - (s + k);
                } else {
                    s ^= Integer.lowestOneBit(k) ^ k;
                }
            }

            // The byte's low five bits choose how far h is shifted right, so bytes with equal low
            // five bits affect this step alike.
            s = s + (k << (h & 0x1f)) - (h >>> (b & 0x1f));
            Integer.rotateLeft(s, s & 0x1f);

            for (int j = 0; j < 3; j++) {
                k -= (k + h) * 645 + (seed ^ s);
            }

            out[i] = (byte) (Integer.rotateLeft(k, 13) + h ^ s);
        }
        return out;
    }

    /**
     * p1 and p2 enter only through p1 ^ p2 ^ seed, so swapping them gives the same result. The
     * do-while runs four rounds that each mix s with its byte-reversal and m.
     */
    public int mixIntPair(int p1, int p2) {
        int s = p1 ^ p2 ^ this.seed;
        int u = Integer.reverse(s) ^ 0x3261bbcb;
        int m = u + ((0x3261bbcb | u) ^ 0x1c1 ^ seed + 845265867) - (845265867 + s) * 791;

        int times = 4;
        do {
            s = s - (Integer.reverseBytes(s) ^ 0x3261bbcb) + (m + 845265867) * 653;
        } while (--times > 0);

        // Parsed as s ^ (rotateLeft(1690531734, 12) - m).
        return s ^ Integer.rotateLeft(1690531734, 12) - m;
    }

    /**
     * Returns the last index of the first 32 elements whose mixed check value equals target, or
     * -1.
     */
    public int findIndexMixed(int[] arr, int target) {
        int mask = seed ^ target;
        int bits = Integer.bitCount(mask);
        int acc = 845265589;
        int state = bits ^ 0x3261bab5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int base = (mask ^ val ^ ((mask | state) ^ mask & 0x14e)) - ((acc | val) ^ acc & 0x36f);
            int sum = state + acc;
            // Exact equality with 12 reshapes base from the sum and seed; otherwise state is
            // stirred by a rotation of acc.
            if (sum == 12) {
                int t = base ^ sum * 333 + ((seed | acc) ^ acc & 0xc9);
                base = t ^ t - state;
            } else {
                state ^= Integer.rotateRight(acc, state & 0x1f);
            }
            mask = base ^ (state ^ acc);
            for (int k = 0; k < 2; k++) {
                state -= ((state | val) ^ state & 0x144) - (acc ^ Integer.reverseBytes(seed));
                // mask - mask is zero, so after this loop acc is 0 for every later element, and
                // the check below compares state ^ mask against target.
                acc = mask - mask;
            }

            if ((Integer.rotateLeft(acc, 31) + state ^ mask) == target) idx = i;
        }

        return idx;
    }

    /**
     * Returns min(64, max(0, seedInput)) packed longs, so a zero or negative seedInput yields an
     * empty list.
     */
    public List<Long> generateLongs(int seedInput) {
        int acc = Integer.reverseBytes(this.seed ^ seedInput) ^ 0x3261b8b4;
        List<Long> results = new ArrayList<>();

        int n = Math.min(64, Math.max(0, seedInput));
        for (int i = 0; i < n; i++) {
            int mix = acc ^ acc;
            acc += (Integer.bitCount(845265076) ^ mix) + Integer.rotateRight(mix, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = (0x3261b8b4 ^ mix) - (Integer.bitCount(seed) ^ 0x3261b8b4);
            }
            // Evaluated as ((long) (mix ^ (rotateLeft(845265076, 23) - acc)) << 32) ^ (845265076 &
            // 0xffffffffL); the low 32 bits are that constant.
            results.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(845265076, 23) - acc) << 32
                    ^ 845265076 & 0xffffffffL));
        }
        return results;
    }

    /**
     * Scrambles x with seed, choosing among three ways to set s or m from bits of s.
     */
    public int mixSelf(int x) {
        int s = this.seed ^ x;
        int bits = Integer.bitCount(s);
        int m = 845265132;
        int k = bits ^ 0x3261b8ec;
        int shift = k & 0x1f;
        int mode = s >>> shift & 3;

        if (mode != 0) {
            if (mode != 1) {
                s -= (k + 845265132) * 679;
            } else {
                m = 845265132 + s * 845265132;
            }
        } else {
            m = 845265132 - ((Integer.highestOneBit(x) ^ k) + 462340096);
        }

        int t = m - ((m + x) * 477 - Integer.rotateLeft(m, shift));
        int out = k - x ^ t - t;
        Integer.bitCount(s);

        // XORing the same value three times equals XORing it once, so out ends XORed once with s +
        // s.
        for (int i = 0; i < 3; i++) out ^= s + s;

        return Integer.rotateLeft(out - (s - s), 10) ^ s ^ k;
    }

    /**
     * Mixes each of up to 32 inputs into a packed value and insertion-sorts the packed values,
     * leaving the input untouched. The strict comparisons keep equal values in their original
     * order.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 845265611;
        int k = reversed ^ 0x3261bacb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] buffer = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            s ^= (s + seed) * 443;
            k -= (h + seed) * 239 - (s >> (seed & 0x1f));

            for (int j = 0; j < 3; j++) s += h + s;

            h -= (val + h) * 341 - s * s;
            int packed = Integer.rotateLeft(h, 20) + k ^ s;

            buffer[i] = packed;
        }

        for (int i = 1; i < n; i++) {
            // Larger (or, when descending, smaller) elements are shifted right one slot until the
            // gap where the held value belongs is found.
            int hammer = buffer[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && buffer[j] < hammer) {
                    buffer[j + 1] = buffer[j];
                    j--;
                }
            } else {
                while (j >= 0 && buffer[j] > hammer) {
                    buffer[j + 1] = buffer[j];
                    j--;
                }
            }
            buffer[j + 1] = hammer;
        }
        return buffer;
    }

    /**
     * Counts trimmed keys with a 0..1f hex suffix, feeding each key's hashCode into p, k and acc,
     * which persist between keys; null keys count under the suffix alone.
     */
    public Map<String,Integer> countKeysWithSuffix(String[] keys) {
        int p = seed;
        int reversed = Integer.reverse(p);
        int acc = 845265931;
        int k = reversed ^ 0x3261bc0b;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> cache = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();

            int t = k - k * p;
            k = t + ((p >>> (h & 0x1f)) + t * acc);

            // Exact equality of p - h and k reworks acc and k; otherwise p absorbs the hash with
            // the two multipliers.
            if (p - h == k) {
                acc -= Integer.reverseBytes(p) ^ k;
                k = acc - k - Integer.rotateRight(acc, acc & 0x1f);
            } else {
                p -= (p + h) * 101 ^ (acc + p) * 69;
            }

            acc -= ((h | p) ^ p & 0x374) - (k << (acc & 0x1f));

            String saver = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) - k ^ p) & 0x1f);
            Integer old = cache.get(saver);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            cache.put(saver, count);
        }
        return cache;
    }

    /**
     * Walks the first 64 characters forward and closes a chunk after any character where bit 0 of
     * the mixed value is clear. Joining the chunks returns the capped input unchanged, and none is
     * empty.
     */
    public List<String> splitByParity(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 845265904;
        int acc = reversed ^ 0x3261bbf0;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            acc = acc + (Integer.reverse(s) ^ h) - ((s << (h & 0x1f)) + ((h | s) ^ h & 0x3d0));
            int t = s + (acc - s + h * ch);
            int u = t | ch;
            s = t - (u ^ t & 0x2b1 ^ (t & 0x29c ^ u));

            for (int j = 0; j < 1; j++) {
                // The loop body runs once. The branch compares acc * seed with h exactly, wrapping
                // on overflow.
                if (acc * seed == h) {
                    s ^= seed ^ acc;
                } else {
                    h += acc * acc;
                }
            }

            sb.append(ch);

            if (((Integer.rotateLeft(h, 18) - acc ^ s) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). The state carries over, so the same character can map differently at
     * different positions.
     */
    public String toPrintable(String in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 845265219;
        int k = reversed ^ 0x3261b943;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h += k + seed;
            int t = s + k * k + c;
            int u = t ^ h;
            // Parsed as (k ^ (((t | h) ^ (t & 0x5d)) ^ u)) + (u - (t << (seed & 0x1f))).
            int w = (k ^ ((t | h) ^ t & 0x5d ^ u)) + (u - (t << (seed & 0x1f)));
            k = w - (w - t - Integer.rotateLeft(w, w & 0x1f));
            s = t ^ (Integer.reverseBytes(t) ^ k) - (k - h);
            // map to printable ASCII range 32..95
            out.append((char) (((Integer.rotateLeft(h, 10) + k ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles n with seed. The branch compares q - n with a constant, and a small
     * multiply-rotate chain combines k, t and n into the result.
     */
    public int mixWithKey(int n) {
        int p = seed ^ n;
        int reversed = Integer.reverseBytes(p);
        int k = 845265396;
        int q = p ^ 0x3894d4d8;
        int m = (reversed ^ 0x3261b9f4) + (seed + q);
        int t;
        if (q - n != 845265396) {
            // An arithmetic shift by m's own low bits, so a negative m yields a negative k.
            k = m >> (m & 0x1f);
            t = m ^ Integer.rotateLeft(m, k & 0x1f) - (k >>> (q & 0x1f));
        } else {
            t = m - (q + m);
        }

        int u = (k + k) * 153 + t * n;
        int shift = n & 0x1f;
        int v = k + Integer.rotateRight(u, shift);
        int w = u + (Integer.rotateLeft(v, shift) + (v + u));
        return Integer.rotateLeft(v, 15) + t ^ w;
    }

    /**
     * Digests up to 16 by 16 cells, row-major and left to right, skipping null rows. Each cell
     * affects h only through Integer.bitCount, so cells with the same number of set bits
     * contribute identically.
     */
    public long digestMatrixThree(int[][] m) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 845265463;
        int k = reversed ^ 0x3261ba37;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int t = m[i][j];

                int u = h + seed * s;
                // Parsed as (u & 0x7f) ^ u, which clears u's low 7 bits: for u = 0x1ff, w = 0x180.
                int w = u & 0x7f ^ (u | u);

                for (int z = 0; z < 4; z++) {
                    int v = k - (((k | s) ^ k & 0x3d3) - (seed ^ s));
                    k = v ^ s - w - ((v | z) ^ v & 0x11d);
                }

                k -= (k | s) ^ k & 0x391 ^ w * k;
                h = w + (Integer.bitCount(t) ^ s ^ s + w);
            }
        }
        return (long) (Integer.rotateLeft(h, 30) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; the
     * element enters the state at several points.
     */
    public int findIndexOfSum(int[] arr, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int s = 845265745;
        int b = bits ^ 0x3261bb51;
        int arrLength = (arr == null) ? 0 : Math.min(arr.length, 32);
        int match = -1;

        for (int i = 0; i < arrLength; i++) {
            int val = arr[i];
            int mix = (s | b) ^ s & 0x3c6;
            b += Integer.highestOneBit(s) ^ s;
            s ^= mix ^ val;

            int combo = mix + (s ^ b ^ (b ^ val));

            int k = 3;
            do {
                // Signed shift by s's low bits compared with b; usually unequal, so combo is
                // shifted and mixed with b * val.
                if (s >> (s & 0x1f) != b) {
                    combo = combo << (val & 0x1f) ^ b * val;
                } else {
                    combo -= combo * k ^ seed + combo;
                }
            } while (--k > 0);

            if ((Integer.rotateLeft(s, 31) - b ^ combo) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Emits min(64, max(0, n)) packed longs, so n at or below zero gives an empty list; each long
     * has k in its low half.
     */
    public List<Long> generateLongsSeq(int n) {
        int s = seed ^ n;
        int reversed = Integer.reverse(s);
        int k = 845265216;
        int b = reversed ^ 0x3261b940;
        List<Long> values = new ArrayList<>();

        int times = Math.min(64, Math.max(0, n));
        for (int i = 0; i < times; i++) {
            int twice = s + s;
            k = (k ^ twice * 509 - (Integer.lowestOneBit(k) ^ k)) - (s - seed ^ (Integer.bitCount(b) ^ s)) - (b ^ s);
            int shift = s & 0x1f;
            // Compares k >> shift with a countdown from times - 1 to 0; equality rebuilds both s
            // and b, otherwise s absorbs a rotation of b.
            if (k >> shift == times - 1 - i) {
                s ^= s * s ^ twice * 567;
                b = (k + s) * 609 ^ s << (s & 0x1f);
            } else {
                s ^= Integer.rotateRight(b, shift);
            }
            values.add(Long.valueOf((long) (Integer.rotateLeft(k, 8) + b ^ s) << 32 ^ k & 0xffffffffL));
        }
        return values;
    }

    /**
     * The salt parameter shadows the salt field, so inside this method salt is the prefix string
     * and the field is not read. Each entry's hashCode sets a shift and feeds s, and output keys
     * are salt + key + hex.
     */
    public Map<String,String> rekeyMapMixed(Map<String,String> input, String salt) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 845265039;
        int k = reversed ^ 0x3261b88f;
        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String,String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            h += Integer.rotateRight(s, seed & 0x1f);
            int shift = hash & 0x1f;
            int t = s - ((h + seed) * 287 + (s << shift));
            int u = k + (k + k);
            k = u ^ (t ^ u ^ u - t);
            s = t + (h - hash - (t - k));

            // Parsed as (h - seed) & 3, choosing which of s, k or h gets an extra adjustment.
            int mode = h - seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h += s - seed + Integer.rotateRight(h, shift);
                        } else {
                            k = s + s;
                        }
                    } else {
                        s -= Integer.rotateRight(h, k & 0x1f);
                    }
                } else {
                    k = k + h + Integer.rotateLeft(h, shift);
                }
            } else {
                s += Integer.reverseBytes(hash) ^ h;
            }

            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(h, 8) ^ s ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check value matches target, or -1.
     */
    public int findIndexCheck(int[] arr, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int acc = 845265696;
        int k = reversed ^ 0x3261bb20;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = k >>> (seed & 0x1f);
            int m = k ^ t + val;
            if ((Integer.highestOneBit(m) ^ acc) > val) {
                t += m >>> (acc & 0x1f) ^ (acc ^ t);
                acc += acc + t + (m + val);
            } else {
                acc ^= m * t;
            }
            k = m ^ acc + m;
            // Every pass assigns the same acc - k, so after the loop t equals acc - k.
            for (int j = 0; j < 3; j++) {
                t = acc - k;
            }
            int shift = val & 0x1f;
            int fin = t - (Integer.rotateRight(k, shift) + (acc >> shift));
            if ((Integer.rotateLeft(acc, 14) - k ^ fin) == target) idx = i;
        }

        return idx;
    }

    /**
     * Counts trimmed keys with a 0..1f hex suffix, where raw hashCodes feed k, s and h across
     * iterations; null entries count under the suffix alone.
     */
    public Map<String,Integer> countKeysHex(String[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 845265920;
        int k = reversed ^ 0x3261bc00;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> keys = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int hr = (raw == null) ? 0 : raw.hashCode();

            int ex = h & 0x1b9 ^ (h | s) ^ k << (k & 0x1f);
            for (int rounds = 3; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // ex * ex wraps on overflow and the comparison is signed, so either branch is
                // possible for large values.
                if (ex * ex >= s) {
                    k -= k + hr;
                } else {
                    ex = Integer.rotateRight(s, remaining & 0x1f) - (ex - remaining);
                }
            }

            int t = s ^ ((s + s) * 433 ^ s + ex);
            // t * ex equals ex when ex is 0 or t is 1, among other wrap-around cases; then t is
            // reworked instead of k.
            if (t * ex != ex) {
                k += Integer.reverse(ex) ^ t;
            } else {
                t ^= (Integer.reverseBytes(k) ^ t) - (Integer.bitCount(ex) ^ t);
            }
            s = t ^ ex * k + (t - hr);
            h = s * s;

            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 22) ^ s ^ k) & 0x1f);
            Integer prev = keys.get(mapKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            keys.put(mapKey, count);
        }
        return keys;
    }

    /**
     * Scales each of up to 32 doubles like scaleDoubles, with cycle and s as the carried state and
     * the value's low 32 bits as input.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int s = seed;
        Integer.bitCount(s);

        int l = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[l];
        int cycle = 845265745;

        for (int id = 0; id < l; id++) {
            int h = (int) Double.doubleToLongBits(arr[id]);
            int t = seed ^ s;

            for (int back = 3; back > 0; back--) {
                int remaining = back - 1;
                if (Integer.rotateLeft(cycle, s & 0x1f) > 13) {
                    // s -= s - seed sets s to seed.
                    s -= s - seed;
                } else {
                    t += (seed + cycle) * 903 + (Integer.reverseBytes(remaining) ^ s);
                }
            }

            // t ^ (t ^ cycle) cancels to cycle, so u is the cycle value from before this element's
            // update.
            int u = t ^ (t ^ cycle);
            s = (cycle << (s & 0x1f) ^ (Integer.highestOneBit(h) ^ cycle)) + (((cycle | cycle) ^ cycle & 0x56) - (h + u));
            cycle -= (cycle + u) * 103 - (s + cycle) * 745;

            res[id] = arr[id] * (((Integer.rotateLeft(cycle, 5) ^ s ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return res;
    }

    public int mixViaHelper(int x) {
        // A new SeededHasher is built on every call, and the result depends on its scrambleInt(x)
        // as well as on seed.
        int h = new SeededHasher().scrambleInt(x);
        // Only from here on does seed enter, XORed with the helper's result.
        int k = seed ^ h;
        int z = Integer.reverseBytes(k) ^ 0x3261bb54;
        int t = k ^ z;
        int mask = 0x3261bb54 ^ t;
        int fast = z - (t + (seed + k));
        int w = (fast ^ fast) + (k + h) * 439;

        // Four rounds; each either grows mask by w squared or reduces fast by twice mask,
        // depending on a signed rotation test.
        int rounds = 4;
        do {
            if (Integer.rotateLeft(fast, w & 0x1f) <= mask) {
                mask += w * w;
            } else {
                fast -= mask + mask;
            }
        } while (--rounds > 0);

        return Integer.rotateLeft(mask, 13) ^ w ^ fast;
    }

    /**
     * Returns 13 counters filled from the first 64 characters read last to first. Each character
     * adds a weight of 1 to 4, (z & 3) + 1, to one bin, so the bins total between len and 4 * len.
     * Empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 845265255;
        int z = bits ^ 0x3261b967;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] bins = new int[13];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t = acc + ((z + h) * 739 ^ ((acc | h) ^ acc & 0x313));
            z -= h << (seed & 0x1f) ^ t - h;

            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (h >>> (h & 0x1f) >= z) {
                    h -= t * t;
                } else {
                    z ^= t * z ^ z + remaining;
                }
            }

            acc = t + (c + z);
            h = h - (h + acc) ^ seed + acc;

            // Masking off the sign bit keeps the operand non-negative, so % 13 always gives 0..12.
            bins[((Integer.rotateLeft(h, 8) + z ^ acc) & 0x7fffffff) % 13] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Encodes each of the first 64 characters as one character, with acc, z and h carried so
     * repeated characters can encode differently.
     */
    public String encodeChars(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 845265024;
        int z = bits ^ 0x3261b880;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            z -= acc >> (seed & 0x1f);

            int rounds = 4;
            do {
                // acc - z differs from acc whenever z is non-zero, so the else branch runs only
                // when z is 0.
                if (acc - z != acc) {
                    acc += (acc + ch) * 209 + Integer.rotateLeft(z, seed & 0x1f);
                } else {
                    acc ^= h ^ z;
                }
            } while (--rounds > 0);

            h ^= (h | acc) ^ h & 0xa2;

            for (int j = 0; j < 2; j++) {
                if (seed * acc != h) {
                    acc -= h << (ch & 0x1f);
                } else {
                    z ^= z >> (acc & 0x1f) ^ acc + j;
                }
            }

            acc -= z >> (h & 0x1f);

            // map to printable ASCII range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 12) + z ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like charHistogram but with 16 bins, reading the first 64 characters backward and adding a
     * weight of 1 to 4, (prefix & 3) + 1, to one bin per character.
     */
    public int[] histogram16(String text) {
        int num = seed;
        int bits = Integer.bitCount(num);
        int h = 845265125;
        int prefix = bits ^ 0x3261b8e5;

        String str = (text == null) ? "" : text;
        int curLen = Math.min(str.length(), 64);
        int[] table = new int[16];

        for (int i = 0; i < curLen; i++) {
            char ch = str.charAt(curLen - 1 - i);
            int t = prefix + (h << (h & 0x1f));
            int u = num - (t - t + h * t);
            int rot = Integer.rotateRight(h, t & 0x1f);
            int shift = ch & 0x1f;
            h -= rot - Integer.rotateRight(u, shift);
            Integer.reverseBytes(u);
            Integer.rotateLeft(h, seed & 0x1f);
            // h ^ h is zero, so t is unchanged by this loop.
            for (int j = 0; j < 3; j++) {
                t ^= h ^ h;
            }
            num = u - (Integer.bitCount(h) ^ u ^ ((seed | u) ^ u & 0x252));
            prefix = t + (Integer.lowestOneBit(t) ^ h);
            int mode = (prefix + h) * 995 & 3;
            if (mode != 0) {
                // Mode 1 mixes in highestOneBit(num); modes 2 and 3 add a multiple of h + num,
                // since num ^ num is zero.
                prefix += mode != 1 ? (h + num) * 223 ^ (num ^ num) : Integer.highestOneBit(num) ^ prefix;
            } else {
                h ^= Integer.highestOneBit(ch) ^ h ^ Integer.rotateRight(h, shift);
            }
            table[((Integer.rotateLeft(h, 6) - prefix ^ num) & 0x7fffffff) % 16] += (prefix & 3) + 1;
        }
        return table;
    }

    /**
     * Walks the first 64 characters from last to first and closes a chunk whenever bit 0 of the
     * mixed value is clear, so the chunks join to the reversed prefix.
     */
    public List<String> splitByMask(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 845265793;
        int z = bits ^ 0x3261bb81;

        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = h - ((acc | z) ^ acc & 0x381);
            int u = t + ((acc << (ch & 0x1f)) + (t + z) * 33);
            h = u ^ (z >> (acc & 0x1f)) + (u ^ u);
            // choice is 0..3; 0 resets acc from the character's bit count and z, 1 folds h into z,
            // and 2 and 3 adjust h.
            int choice = (h ^ ch) & 3;

            if (choice != 0) {
                if (choice != 1) {
                    h ^= acc - seed - (h ^ h);
                } else {
                    z += Integer.lowestOneBit(h) ^ h;
                }
            } else {
                acc = Integer.bitCount(ch) ^ z;
            }

            z -= h + acc ^ (z ^ acc);

            sb.append(ch);
            if (((Integer.rotateLeft(h, 27) - z ^ acc) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Digests up to 16 by 16 cells, reading each row right to left and skipping null rows. The
     * cell value only selects a rotation in one branch.
     */
    public long digestMatrixFour(int[][] grid) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 845265078;
        int k = bits ^ 0x3261b8b6;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][cols - 1 - c];
                int t = (acc >> (h & 0x1f)) - (h - h);
                int shift = t & 0x1f;
                int rot = Integer.rotateRight(t, shift);
                int u = t ^ (Integer.rotateLeft(k, shift) ^ (t + rot) * 847);
                // mode comes from k ^ seed; since k is not reassigned inside the loops, the same
                // branch is taken for every cell.
                int mode = (k ^ seed) & 3;
                int d;
                int w;
                if (mode != 0) {
                    if (mode == 1) {
                        w = rot ^ (rot >> (seed & 0x1f) ^ u - rot);
                    } else {
                        d = Integer.rotateRight(k, val & 0x1f) + (u - u);
                        w = rot + d;
                    }
                } else {
                    d = (k + k) * 589;
                    w = rot + d;
                }
                acc = w ^ ((w | seed) ^ w & 0x219) - (Integer.reverseBytes(seed) ^ w);
                h = Integer.rotateLeft(u, k & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 22) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks that close when bit 2 of the
     * mixed value is clear; leftovers form a final chunk.
     */
    public String[] splitByFlag(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 845265822;
        int state = reversed ^ 0x3261bb9e;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int[] arr = new int[3];
            int t = state ^ (Integer.reverse(state) ^ h) - ((state | state) ^ state & 0x2a7);
            state = t - ((t << (h & 0x1f)) + (acc + h));
            int mlt = (acc + seed) * 165;
            arr[0] = mlt >>> (seed & 0x1f);
            arr[1] = state + mlt;
            arr[2] = seed ^ state;
            // Each pass overwrites h, so h ends as state - arr[2], that is, state - (seed ^
            // state).
            for (int j = 0; j < 3; j++) {
                h = state - arr[j];
            }

            h += state + ch;

            for (int k = 0; k < 4; k++) {
                // Four rounds: a signed compare of mlt shifted by its own bits against state
                // decides whether mlt absorbs the character or h is rotated from state.
                if (mlt >>> (mlt & 0x1f) < state) {
                    mlt ^= (h + ch) * 191;
                } else {
                    h = Integer.rotateLeft(state, h & 0x1f);
                }
            }

            acc = mlt - ((state | ch) ^ state & 0x4b);

            buf.append(ch);
            if (((Integer.rotateLeft(h, 4) - state ^ acc) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 64 characters forward, closing a chunk whenever bit 0 of the mixed value is
     * clear; joined chunks equal the capped input.
     */
    public List<String> splitByCheck(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 845265780;
        int z = reversed ^ 0x3261bb74;
        String data = text == null ? "" : text;
        int n = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);
            acc -= Integer.highestOneBit(ch) ^ z;
            z ^= z + seed;
            int t = h + (((seed | h) ^ h & 0x3b5) - (z ^ z));
            h = t ^ (t ^ ch ^ z + ch);

            // Matches only when acc ^ ch is exactly 13; otherwise z is reset to acc - ch.
            if ((acc ^ ch) == 13) {
                h += acc ^ z;
                acc ^= (h ^ ch) - acc * z;
            } else {
                z = acc - ch;
            }
            buf.append(ch);
            if (((Integer.rotateLeft(h, 11) + z ^ acc) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, carrying k, z and h between elements; the element
     * enters through the bit mix in w and a shift amount.
     */
    public int[] mixArrayAlt(int[] arr) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int h = 845265134;
        int z = reversed ^ 0x3261b8ee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int a = h + (z + h + (h - h));
            k = k ^ z - a ^ z * seed;
            int w = a - (((k | val) ^ k & 0x132) - seed * k);
            for (int j = 0; j < 3; j++) {
                if (w - w >= 17) {
                    z = w >> (k & 0x1f) ^ w << (val & 0x1f);
                } else {
                    k = (z >>> (seed & 0x1f)) - (k + w) * 903;
                }
            }
            h = w ^ (k - w ^ ((seed | z) ^ z & 0x41));
            out[i] = Integer.rotateLeft(h, 31) - z ^ k;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; key, acc
     * and blend carry between elements.
     */
    public int findIndexByMix(int[] arr, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int acc = 845265694;
        int blend = reversed ^ 0x3261bb1e;

        int best = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int z = key + (Integer.rotateRight(key, acc & 0x1f) - (acc - val));
            // A signed comparison whose outcome also depends on wrap-around of acc + blend.
            if (acc + blend < blend) {
                z = blend - z + (Integer.lowestOneBit(blend) ^ acc);
                acc ^= z * blend ^ seed * acc;
            } else {
                acc -= (val | acc) ^ acc & 0x33b;
            }

            key = z + ((z + z) * 757 ^ (Integer.reverse(z) ^ acc));
            blend += seed * key + ((blend | key) ^ blend & 0x321);

            if ((Integer.rotateLeft(acc, 8) ^ key ^ blend) == target) best = i;
        }
        return best;
    }

    /**
     * Returns running totals: out[i] is the result after subtracting i + 1 packed values from a
     * long starting at 0. Long arithmetic wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int blend = Integer.bitCount(seed) ^ 0x3261b8d5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long accLong = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = blend - (blend + blend);
            int rounds = 4;
            do {
                // rounds is 1..4, so t + rounds <= t holds only when the addition wraps; for
                // example, t = Integer.MAX_VALUE - 1 with rounds 4 wraps negative and takes this
                // branch.
                if (t + rounds <= t) {
                    t += Integer.rotateLeft(845265109, seed & 0x1f);
                } else {
                    t ^= rounds * 493;
                }
            } while (--rounds > 0);

            int z = t + (845265109 + val) * 825;
            // Built only from constants, so k is the same for every element.
            int k = (Integer.reverse(845265109) ^ 0x3261b8d5) + 845265028;
            blend = z ^ ((val | z) ^ z & 0x2c9 ^ Integer.rotateLeft(845265109, k & 0x1f));
            accLong -= (long) (Integer.rotateLeft(845265109, 27) - blend ^ k) << 32 ^ 845265109 & 0xffffffffL;
            out[i] = accLong;
        }

        return out;
    }

    /**
     * Emits min(64, max(0, start)) packed longs, with t counting down from n - 1 to 0 as a shift
     * amount.
     */
    public List<Long> generateLongsMasked(int start) {
        int s = seed ^ start;
        int bits = Integer.bitCount(s);
        int k = 845265333;
        int b = bits ^ 0x3261b9b5;

        List<Long> sink = new ArrayList<>();
        int n = Math.min(64, Math.max(0, start));

        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            int u = k - ((Integer.lowestOneBit(seed) ^ s) + (k << (t & 0x1f)));
            s ^= (Integer.highestOneBit(s) ^ b) + (t ^ b);
            int w = u ^ Integer.rotateRight(u, u & 0x1f) + (u - b);
            b += (seed | s) ^ s & 0x359;
            for (int j = 0; j < 2; j++) {
                w -= (w + b) * 411;
            }
            k = w + (w * s + (b + w) * 59);
            sink.add(Long.valueOf((long) (Integer.rotateLeft(k, 31) - b ^ s) << 32 ^ k & 0xffffffffL));
        }
        return sink;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from i, j and mixed state, then XORs
     * the gcd with a mixing value.
     */
    public long gcdMix(int i, int j) {
        int mask = i ^ j ^ seed;
        int blend = Integer.reverse(mask) ^ 0x3261b8eb;
        int shift = i & 0x1f;
        int t = 845265131 - (blend << shift ^ mask * mask);
        int z = t ^ Integer.rotateRight(t, mask & 0x1f) - ((mask | mask) ^ mask & 0x3cb);

        if (mask - seed == z) {
            blend ^= mask - i;
        } else {
            z -= (mask | 1) ^ mask & 0x2df ^ (Integer.highestOneBit(1) ^ blend);
        }

        int w = z + (Integer.rotateRight(mask, shift) + ((blend | i) ^ blend & 0x274));

        // Taking abs after widening avoids int overflow: i = Integer.MIN_VALUE gives 2147483648.
        // Adding at least 1 makes u and v positive, so the loop ends.
        long u = Math.abs((long) i) + (mask & 0xff) + 1L;
        long v = Math.abs((long) j) + (w & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // Worked trace with u = 12, v = 18: the pairs go to (18, 12), (12, 6), (6, 0), and
                // 6 is returned XORed with mask ^ (rotateLeft(w, 6) - blend). That int is
                // sign-extended to long.
                return prev ^ (mask ^ Integer.rotateLeft(w, 6) - blend);
            }
            v = prev % u;
        }
    }

    /**
     * Scales each of up to 32 doubles by a 1..128 factor over |k| + 1, with h, s and k carried
     * between elements and the value's low 32 bits as input.
     */
    public double[] scaleDoublesThird(double[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 845265265;
        int k = bits ^ 0x3261b971;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] re = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int raw = (int) Double.doubleToLongBits(arr[idx]);
            int t = k + ((k + k) * 55 ^ k + seed);
            int u;
            // Exact equality of s ^ t with the raw bits picks the rotation path; otherwise t is
            // XORed with seed's byte-reversal and s.
            if ((s ^ t) != raw) {
                t ^= Integer.reverseBytes(seed) ^ s;
                u = Integer.bitCount(h) ^ s ^ s + t;
            } else {
                u = Integer.rotateLeft(t, seed & 0x1f) + (s - seed);
            }
            s ^= u;
            h = t + s;
            k = t + (seed ^ h);
            re[idx] = arr[idx] * (((Integer.rotateLeft(h, 5) ^ s ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return re;
    }
}
