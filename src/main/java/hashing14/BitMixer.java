/*
 * Derives hash codes, scrambled copies, bucketings and chunkings of ints, longs, bytes, doubles,
 * strings, string maps and int matrices. It does this by running a per-element chain of 32-bit
 * integer mixing over local variables that start from the seed field and fixed constants. The
 * mixing state lives in locals for one call, so calls do not affect each other through this class
 * and can be made in any order. What ties outputs together is seed, which is public and mutable,
 * so assigning it changes later results for the same input. Inputs are read only up to a cap (32
 * array elements, 64 characters, 16 by 16 matrix cells), and null inputs are handled as empty.
 */
package hashing14;

import app.hash23.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
    /**
     * Read by the mixing methods at call time, both as starting state and inside many loops;
     * reassigning it changes every later result for the same input.
     */
    public int seed;
    public final long salt;

    /**
     * No arguments and fixed defaults, so two fresh instances give identical outputs until one of
     * them has seed reassigned.
     */
    public BitMixer() {
        this.seed = 184_475;
        this.salt = 59_749_936L;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, with keys prefix + key + a hex
     * mark and values String.valueOf of the old values, so a null value becomes "null". h, x and y
     * carry over from entry to entry, so an entry's mark depends on every entry before it, and
     * reordering the input changes the marks. If two derived keys coincide, the later put replaces
     * the earlier value.
     */
    public Map<String, String> remapKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750066;
        int y = reverse ^ 0x38fb6b2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty mutable map; the input map is only read, through entrySet.
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so key.hashCode() below cannot throw.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The else branch runs only when h ^ hash is exactly 11, that is when hash equals h ^
            // 11.
            if ((h ^ hash) != 11) {
                h ^= (y | y) ^ y & 0x2d5;
                y ^= x - h + x * x;
            } else {
                x = ((h | seed) ^ h & 0x275) - (seed + h) * 61;
            }
            x ^= y - hash ^ ((y | y) ^ y & 0x2b1);
            int t = h - (x << (seed & 0x1f));
            // Subtraction binds tighter than XOR, so t ^ t - t is t ^ 0 and h simply becomes t.
            h = t ^ t - t;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the mark is 1 to 8 characters long: -1 gives "ffffffff" and 0 gives "0".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 20) ^ h ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to the first 32 values into buckets 0..11 of a LinkedHashMap. A bucket's list is
     * created only when a value lands in it, so empty buckets are absent and keys appear in
     * first-use order. The stored number is v ^ y, with y taken after that element's mixing, so
     * the lists hold mixed values, not the inputs.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] data) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750160;
        int y = reverse ^ 0x38fb710;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        // walks the input from the end
        for (int i = 0; i < n; i++) {
            // The cap is applied first, so the walk starts at index n - 1 of the capped prefix.
            // For a 40-element array it begins at index 31, and indices 32..39 are not read.
            int v = data[n - 1 - i];
            // Two rounds fold v into y and h; round two starts from the y and h that round one
            // produced.
            for (int round = 0; round < 2; round++) {
                y = (h | v) ^ h & 0x1b7;
                h ^= (h + y) * 459 - (x >>> (y & 0x1f));
            }
            int t = y ^ (Integer.reverse(seed) ^ h);
            int pick = x * x & 3;
            if (pick == 0) {
                h += Integer.rotateLeft(t, x & 0x1f) - (x & 0x26f ^ (seed | x));
            } else if (pick == 2) {
                t ^= h + v ^ t - h;
            } else if (pick == 3) {
                h ^= (x & 0x87 ^ (x | h)) - ((seed | h) ^ h & 0x5d);
            }
            // x and y are rebuilt from h and t here, which carries this element's mixing into the
            // next one.
            x = Integer.rotateRight(h, t & 0x1f) - (h + t);
            y = t + ((x ^ h) - (x ^ x));

            // Masking with 0x7fffffff clears the sign bit, so the remainder lands in 0..11. A
            // mixed value of -5 becomes 2147483643, and 2147483643 % 12 is 3. Without the mask, -5
            // % 12 would be -5 and would create a negative key.
            int bucket = ((Integer.rotateLeft(x, 24) - y ^ h) & 0x7fffffff) % 12;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended before the
     * boundary test, so every piece is non-empty, and the pieces concatenated in order reproduce
     * the first min(length, 64) characters. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750219;
        int y = bits ^ 0x38fb74b;
        if (s == null) {
            s = "";
        }
        int budget = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < budget; i++) {
            char c = s.charAt(i);
            // t mixes x and y; the next line makes y also depend on the current character, through
            // the rotation distance c & 0x1f.
            int t = x + (((seed | y) ^ y & 0x1f8) - x * y);
            y -= t - y ^ Integer.rotateRight(t, c & 0x1f);
            x = (h + y) * 163;
            // Two rounds of the same update; the second uses the y produced by the first.
            for (int round = 0; round < 2; round++) {
                y = y & 0x11e ^ (y | h);
            }
            // The product is masked to 0..3, which chooses one of the four numbered cases below.
            int pick = (h + x) * 825 & 3;
            switch (pick) {
                case 0 -> x -= y * h ^ h * x;
                case 1 -> x += Integer.reverseBytes(seed) ^ y ^ (y ^ h);
                case 2 -> x ^= x * y ^ Integer.rotateRight(h, y & 0x1f);
                case 3 -> y += Integer.reverse(x) ^ y;
                default -> x += h >>> (seed & 0x1f);
            }

            cur.append(c);
            // A piece ends after this character when bit 1 of the mixed value is 0. A mixed value
            // of 5 (binary 101) has bit 1 clear and closes the piece, while 6 (binary 110) keeps
            // it open.
            if (((Integer.rotateLeft(x, 27) + y ^ h) & 2) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0); // reuse builder
            }
        }
        // Characters after the last boundary form a final piece; without this line they would be
        // dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }


    /**
     * Returns a new array of min(length, 32) ints, one per index in input order. out[i] is taken
     * from the state x, y, h after that state has been advanced i + 1 times. A null array gives an
     * empty array.
     */
    public int[] scrambleInts(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750783;
        int y = bits ^ 0x38fb97f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x - ((y << (y & 0x1f)) + ((y | x) ^ y & 0x356));
            int u = y ^ Integer.rotateLeft(t, t & 0x1f);
            x = t + (t + t) * 137;
            int w = h + (h * u ^ ((seed | u) ^ u & 0x6d));
            y = u ^ w * u;
            if (w - y >= y) {
                h = Integer.highestOneBit(w) ^ x;
            } else {
                // w - (w - 1) is 1 for every int w, overflow included, so this branch resets h to
                // 1.
                h = w - (w - 1);
            }
            Integer.lowestOneBit(v);
            // Four rounds subtract from x; the arithmetic right shift of h keeps h's sign bit in
            // the subtracted term.
            for (int round = 0; round < 4; round++) {
                x -= x * y - (h >> (seed & 0x1f));
            }
            // Precedence groups this as (rotateLeft(x, 11) - y) ^ h.
            out[i] = Integer.rotateLeft(x, 11) - y ^ h;
        }
        return out;
    }

    /**
     * Builds keys as tag + key + a hex mark, with values passed through String.valueOf. Unlike
     * remapKeys, h is recomputed from each key's own hash rather than carried, while x and y still
     * carry between entries.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String tag) {
        int swapped = Integer.reverseBytes(seed);
        int x = 59750919;
        int y = swapped ^ 0x38fba07;
        Map<String, String> out = new LinkedHashMap<>();
        // The map is checked first; a null tag then becomes the empty string, so the text "null"
        // is not written into the keys.
        if (m == null) return out;
        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int t = x ^ seed;
            int pick = ((t | t) ^ t & 0x77) & 3;
            if (pick == 0) {
                y += y - h;
            } else if (pick == 1) {
                x ^= t - h ^ y + seed;
            } else {
                y = (x + seed) * 233 ^ ((t | h) ^ t & 0x95);
            }

            // >>> binds tighter than ^, so this is (t * h) ^ (x >>> (x & 0x1f)).
            int u = t * h ^ x >>> (x & 0x1f);
            x -= seed ^ u;
            // bitCount of the key hash lies in 0..32, so it only reaches the low six bits of w.
            int w = Integer.bitCount(h) ^ x ^ u;

            String code = Integer.toHexString(Integer.rotateLeft(x, 1) + y ^ w);
            String newKey = tag + key + code;

            // Distinct entries that derive the same new key overwrite each other, and the later
            // entry wins.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(length, 64) characters, where output position i is computed from input
     * character n - 1 - i, so the input is read back to front. Each output character lies in
     * 32..95, whatever the input character is.
     */
    public String scrambleString(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750811;
        int y = swapped ^ 0x38fb99b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // x | x is x, so t starts as a copy of x.
            int t = x | x;
            // & binds tighter than ^, so this adds (x & 0x224) ^ t to h.
            int u = h + (x & 0x224 ^ t);
            x -= (t ^ x & 0x21d) - Integer.rotateRight(u, x & 0x1f);
            y -= (y | x) ^ y & 0x18a;
            int k = 4;
            // The do-while runs with k = 4, 3, 2, 1, which is four passes. In each pass u is
            // either replaced by a shift of x or multiplied by k.
            do {
                if (u * x <= k) {
                    u = x >> (u & 0x1f);
                } else {
                    u *= k;
                }
            } while (--k > 0);
            // The current character enters the state only through c * y; the second part depends
            // on seed and x alone.
            int[] parts = {c * y, (seed | x) ^ x & 0x290};
            // Both parts are folded into u in order, and the second uses u as already updated by
            // the first.
            for (int j = 0; j < 2; j++) {
                u ^= parts[j] + u + (x + y);
            }
            // h feeds the output character below. A masked value of 33 becomes character 65, 'A',
            // and a masked 0 becomes a space.
            h = u - (seed + y) * 47;
            // maps into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(x, 17) + y ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives one mixed int per element, up to 32, and returns them sorted; desc selects
     * descending order. The input array is left untouched, and the result holds mixed values, not
     * the inputs. A null array gives an empty array.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59749981;
        int y = bits ^ 0x38fb65d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t;
            // y - x == y holds only when x is 0, wraparound included, so the first branch runs
            // only for x == 0.
            if (y - x == y) {
                t = h - (h + y);
                y -= y - t + Integer.rotateLeft(t, seed & 0x1f);
            } else {
                // reverseBytes(v) moves the element's low byte into the top byte before it is
                // mixed in.
                t = h + ((Integer.reverseBytes(v) ^ x) + (Integer.lowestOneBit(y) ^ h));
            }
            x = x + x + ((y | v) ^ y & 0x5a);
            int u = t + (t * v ^ (x ^ t));
            y -= x - x;
            h = u - Integer.rotateRight(u, v & 0x1f);
            res[i] = Integer.rotateLeft(x, 21) ^ h ^ y;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or, with desc, the largest) of res[i..n-1] and swaps
            // it into place; n is at most 32. Example, ascending on {3, 1, 2}: pass 0 picks index
            // 1 and gives {1, 3, 2}, then pass 1 picks index 2 and gives {1, 2, 3}.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal values as pick, so ties
                // cause no swap.
                boolean better = desc ? (res[j] > res[pick]) : (res[j] < res[pick]);
                if (better) pick = j;
            }
            if (pick != i) {
                // swap
                int t = res[i];
                res[i] = res[pick];
                res[pick] = t;
            }
        }
        return res;
    }

    /**
     * Buckets up to 32 values into 0..12, walking forward, and stores v ^ y in a LinkedHashMap
     * keyed in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750788;
        int y = swapped ^ 0x38fb984;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // XORing h with seed ^ h leaves h equal to seed, so h restarts from seed for every
            // element and the state that carries between elements lives in x.
            h ^= seed ^ h;
            y ^= y - y;
            // Neither highestOneBit(seed) nor y changes inside the loop, so this adds the same
            // amount to h three times.
            for (int round = 0; round < 3; round++) {
                h += Integer.highestOneBit(seed) ^ y;
            }
            int rounds = 3;
            // Three rounds. In each, x += h - x makes x equal to h, or else h is rebuilt from x.
            do {
                if ((Integer.reverseBytes(x) ^ x) == 26) {
                    x += h - x;
                } else {
                    h = x * x - (h - y);
                }
            } while (--rounds > 0);
            x += (h | v) ^ h & 0x75;

            // The mask clears the sign bit before % 13, which gives a bucket in 0..12.
            int bucket = ((Integer.rotateLeft(x, 25) ^ h ^ y) & 0x7fffffff) % 13;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into two offsets and runs Euclid's algorithm on |a| and |b|, each raised
     * by 1 to 256. It returns the resulting gcd XORed with a mask from the mixing state.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x38fb6ac;
        int t = 59750060 - (x + 59750060) * 573 + (x + x) * 427;
        int z = t - ((t ^ a) + (Integer.bitCount(t) ^ x));
        Integer.rotateLeft(y, x & 0x1f);
        Integer.rotateLeft(y, z & 0x1f);

        for (int i = 0; i < 4; i++) {
            // Four rounds fold y into z.
            z ^= (y + z) * 439;
        }
        // y ^ y is 0, so u equals x.
        int u = x + (y ^ y);

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. The + 1
        // keeps both operands at least 1, so the loop ends with a positive gcd. For example, a = 0
        // with u & 0xff = 11 gives mixA = 12.
        long mixA = Math.abs((long) a) + (u & 0xff) + 1L;
        long mixB = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclid's algorithm on the two offset values
        while (true) {
            // r holds the previous dividend; once the divisor moved into mixA is 0, r is the gcd.
            // Trace with mixA 12 and mixB 18: the pairs become (18, 12), (12, 6), (6, 0), and 6 is
            // returned after the mask.
            long r = mixA;
            mixA = mixB;

            // The int mask is widened with sign extension before the XOR, so a negative mask also
            // flips all upper 32 bits of the result.
            if (mixA == 0L) return r ^ (u ^ Integer.rotateLeft(z, 8) ^ y);
            mixB = r % mixA;
        }
    }

    /**
     * Returns min(length, 32) bytes, one per input byte in order, keyed by k ^ seed. Each output
     * byte is the low 8 bits of a 32-bit mixed value.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int x = k ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 59750771;
        int z = swapped ^ 0x38fb973;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is sign-extended whenever it meets int arithmetic, so a byte 0xFF takes part as
            // -1.
            byte b = data[i];
            y = (y | x) ^ x & 0x17b;
            if ((x ^ y) >= y) {
                z -= Integer.reverse(b) ^ x;
                y ^= z >>> (y & 0x1f);
            } else {
                x ^= z;
            }
            // Four rounds alternate updates of y and x, each using the other's latest value.
            for (int round = 0; round < 4; round++) {
                y += (x + b) * 347;
                x += (z ^ y) - Integer.rotateLeft(y, y & 0x1f);
            }
            z = y - z;
            // XORing x with an expression ending in ^ x cancels x, so x becomes highestOneBit(b).
            // A byte of 5 gives 4, 0 gives 0, and any negative byte gives Integer.MIN_VALUE.
            x ^= Integer.highestOneBit(b) ^ x;
            // The (byte) cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 24) + z ^ x);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under a key made of the trimmed string (null becomes "") plus a hex
     * suffix in 0..31, written as 1 or 2 digits. Equal trimmed strings are counted together only
     * when their position-dependent suffixes also match. Keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedStringsB(String[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750352;
        int y = reverse ^ 0x38fb7d0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // Null elements take hash 0 instead of throwing.
            int v = str == null ? 0 : str.hashCode();

            if (h - x > y) {
                h -= x * x ^ x >> (x & 0x1f);
                x += ((h | v) ^ h & 0x3b) + h * x;
            } else {
                y ^= y + h;
            }
            int t = h ^ x * x;
            h = t + ((t ^ v) + (Integer.bitCount(y) ^ t)) - (Integer.reverse(x) ^ y);
            int u = (y ^ seed) + (Integer.lowestOneBit(x) ^ x);
            for (int j = 0; j < 2; j++) {
                u += (h ^ u) - (Integer.highestOneBit(x) ^ h);
            }
            y = u + (((v | h) ^ h & 0xd8) + ((seed | x) ^ x & 0x3b2));

            String k = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 22) + y ^ h) & 0x1f);
            // getOrDefault supplies 0 for a new key, so a key's first occurrence stores 1.
            out.put(k, out.getOrDefault(k, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes one int with seed through straight-line steps and a four-round loop; nothing outlives
     * the call.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x38fb759;
        int z = 59750233 + (Integer.rotateRight(y, 25) + (59750233 + y) * 391);
        // This equals Integer.lowestOneBit(y). XOR clears that bit from y, which is the same as
        // subtracting it, so y minus the result leaves just that bit: y = 12 gives 4.
        int t = y - (Integer.lowestOneBit(y) ^ y);
        int u = t + ((t >>> (t & 0x1f)) + t * v);
        int w = u ^ u << (x & 0x1f);
        int rounds = 4;
        // z and v do not change in the loop, so w loses the same (z + v) * 949 in each of the four
        // rounds, while x is updated from itself.
        do {
            w -= (z + v) * 949;
            x -= (seed | x) ^ x & 0x14f;
        } while (--rounds > 0);
        // Evaluates as (rotateLeft(z, 9) + w) ^ x.
        return Integer.rotateLeft(z, 9) + w ^ x;
    }

    /**
     * Hashes up to 16 rows by 16 columns row by row, skipping null rows. It packs the final state
     * into a long, with the upper half from the rotated mix and the lower half from x.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750854;
        int y = bits ^ 0x38fb9c6;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = (h + h) * 259 + Integer.rotateLeft(h, h & 0x1f);
                int u = y + (((t | h) ^ t & 0x35c) + Integer.rotateRight(y, t & 0x1f));
                int k = 4;
                do {
                    // XORing t with an expression ending in ^ t cancels t, so each pass sets t to
                    // reverseBytes(v). The loop runs four times (k = 4, 3, 2, 1), and u is
                    // multiplied by that t each time.
                    t ^= Integer.reverseBytes(v) ^ t;
                    u = u * t + (h + t);
                } while (--k > 0);
                // h ^ h is 0, so y = u - (h + v) * 557.
                y = u - ((h + v) * 557 - (h ^ h));
                x = t ^ Integer.rotateLeft(y, v & 0x1f);
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is ((long) mix << 32) ^ (x &
        // 0xffffffffL). The mask stops x's sign bits from reaching the upper half. A mix of 1 with
        // x = -1 gives 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 11) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index, among the first 32, at which the derived value equals target. It
     * returns -1 when no index matches or the array is null or empty. A later match overwrites an
     * earlier one.
     */
    public int indexOfMatch(int[] a, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 59750922;
        int z = reverse ^ 0x38fba0a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            x -= seed ^ z;
            // x * x is negative only when the square overflows into the sign bit.
            if (x * x < 0) {
                x -= (x | y) ^ x & 0x29d;
            } else {
                y ^= y >> (x & 0x1f) ^ (Integer.reverseBytes(z) ^ y);
            }
            // The masked terms parse as (z | y) ^ (z & 0x9d) and (v | z) ^ (z & 0x92); x - x is 0.
            y = y + (((z | y) ^ z & 0x9d) + (x ^ y)) - ((z + v) * 415 - (x - x)) + ((v | z) ^ z & 0x92);
            if ((Integer.rotateLeft(y, 25) ^ x ^ z) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Chunks the first 64 characters the way splitChunks does, but a token closes when the low two
     * bits of the mixed value are both 0. A value of 4 (binary 100) closes a token, and 6 (binary
     * 110) does not.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59749949;
        int y = reverse ^ 0x38fb63d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + (Integer.rotateLeft(h, y & 0x1f) ^ (y ^ h));
            x = t + (y + t);
            int u = y ^ y - h + ((seed | x) ^ x & 0x265);
            // Four rounds; j is XORed into w, so each round differs even when it starts from the
            // same h.
            for (int j = 0; j < 4; j++) {
                int w = h - ((h >> (h & 0x1f)) + Integer.rotateLeft(u, seed & 0x1f));
                h = w + (w ^ j);
            }
            y = u + (u >> (seed & 0x1f));
            // Counts j down from 1 to 0, so the rotation by 1 comes before the rotation by 0.
            for (int j = 1; j >= 0; j--) {
                y += h - seed;
                h ^= Integer.rotateLeft(y, j & 0x1f) ^ (seed ^ h);
            }
            cur.append(c);

            if (((Integer.rotateLeft(x, 14) + y ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Passing a presized array lets toArray fill it in place.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, read from index budget - 1 back to 0, into a long that is packed as in
     * hashMatrix.
     */
    public long hashLongs(long[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750208;
        int y = bits ^ 0x38fb740;
        int budget = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < budget; i++) {
            long value = data[budget - 1 - i];
            // XORs the two halves of the long and keeps the low 32 bits. A value of 0x1_00000002
            // gives 2 ^ 1 = 3.
            int part = (int) (value ^ value >>> 32);
            y -= (x | y) ^ x & 0x6a;

            // Three rounds, each XORing the reversed part into x again.
            for (int round = 0; round < 3; round++) {
                x ^= Integer.reverse(part);
                h ^= x * h + (Integer.highestOneBit(h) ^ y);
            }
            // Both parts are multiplied by h and added to y in turn.
            int[] parts = {h * x, h >> (x & 0x1f)};
            for (int j = 0; j < 2; j++) {
                y += parts[j] * h;
            }
            int t = h - x * seed;
            x += x >>> (part & 0x1f) ^ (seed ^ y);
            h = t - ((t << (y & 0x1f)) + Integer.rotateRight(x, t & 0x1f));
        }
        return (long) (Integer.rotateLeft(x, 9) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into 0..5, walking forward, and stores v ^ y in first-use key order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] a) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750872;
        int y = reverse ^ 0x38fb9d8;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];
            y += (Integer.lowestOneBit(seed) ^ h) - (y + v);
            int t = (h ^ h + h) + (x + x) * 765;
            int u = t - (x - t);
            // bitCount(j) for j = 0..3 is 0, 1, 1, 2, which XOR to 2. Across the loop, x therefore
            // ends with bit 1 flipped, while u picks up four terms that use x as it is at each
            // step.
            for (int j = 0; j < 4; j++) {
                u += x - seed - (y ^ v);
                x ^= Integer.bitCount(j);
            }
            h = (u + u) * 57 + (u + y) * 889;

            // The mask clears the sign bit, so % 6 gives 0..5.
            int bucket = ((Integer.rotateLeft(x, 1) + y ^ h) & 0x7fffffff) % 6;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return buckets;
    }

    /**
     * Returns one long per input int, up to 32, where out[i] is the XOR of the 64-bit step values
     * of elements 0..i. out[i] ^ out[i - 1] therefore recovers element i's step value alone.
     */
    public long[] cumulativeLongs(int[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750231;
        int y = swapped ^ 0x38fb757;
        int budget = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[budget];

        // r starts at 0, so out[0] is the first step value unchanged.
        long r = 0L;

        for (int i = 0; i < budget; i++) {
            int v = data[i];

            int t = x ^ (y + y) * 275 + ((y | y) ^ y & 0x269);
            x = t + (t >>> (h & 0x1f));
            h -= Integer.rotateLeft(h, y & 0x1f) ^ y + h;

            if (h - v <= y) {
                y -= seed ^ x;
                h ^= Integer.reverse(v) ^ y;
            } else {
                y ^= h - seed;
            }
            // Packs the step value as hashMatrix does: the mix in the upper half and x
            // zero-extended in the lower half.
            r ^= (long) (Integer.rotateLeft(x, 17) ^ h ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells row by row with its own mixing, skipping null rows, and packs x,
     * y and h into a long.
     */
    public long hashMatrixB(int[][] m) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750121;
        int y = reverse ^ 0x38fb6e9;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // The test compares an overflowing product against h, so its outcome follows
                // wrapped arithmetic rather than magnitude.
                if ((h + seed) * 743 <= h) {
                    h += (x | seed) ^ x & 0x33f;
                    y += (y ^ x) + (h ^ x);
                } else {
                    y ^= (x + seed) * 311;
                }
                x += h << (x & 0x1f);
                // Subtraction binds tighter than &, so pick is (y - v) & 3, in 0..3, and the final
                // else handles 3.
                int pick = y - v & 3;
                if (pick == 0) {
                    y -= (h + h) * 585 - (h + seed);
                } else if (pick == 1) {
                    x = h * x;
                } else if (pick == 2) {
                    x = ((y | x) ^ y & 0x383) ^ x;
                } else {
                    x = (h & 0x152) ^ (x | h);
                }
                h = x - y;
            }
        }
        return (long) (Integer.rotateLeft(x, 30) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Chunks up to 64 characters, closing a token when bit 1 of the mixed value is 0, and returns
     * the tokens as an array.
     */
    public String[] splitTokensB(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750388;
        int y = bits ^ 0x38fb7f4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tok = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = y - (x + x) * 799;
            // bitCount of a char lies in 0..16.
            h ^= (Integer.bitCount(c) ^ t) - (h >>> (seed & 0x1f));
            y = (t + c) * 651;

            int rounds = 3;
            // Three rounds (rounds = 3, 2, 1) alternate updates of y and x.
            do {
                y = y + x + (Integer.bitCount(x) ^ x);
                x ^= h * h - x * y;
            } while (--rounds > 0);

            // lift is computed once and reused by the x update and by case 2.
            int lift = y | h;
            x -= (y & 0x3b5 ^ lift) + y * seed;

            // x + y & 3 parses as (x + y) & 3, so only cases 0 to 3 can be chosen.
            switch (x + y & 3) {
                case 0 -> h += (x + x) * 761 ^ Integer.rotateLeft(y, seed & 0x1f);
                case 1 -> h += (x | seed) ^ x & 0x106;
                case 2 -> y -= h & 0x59 ^ lift;
                case 3 -> x -= y * c - (h ^ c);
                default -> y += x >>> (c & 0x1f);
            }

            cur.append(c);
            if (((Integer.rotateLeft(x, 10) ^ h ^ y) & 2) == 0) {
                tok.add(cur.toString());
                cur.setLength(0);
            }

        }
        if (cur.length() > 0) tok.add(cur.toString());

        return tok.toArray(new String[tok.size()]);
    }

    /**
     * Returns min(length, 32) bytes keyed by k ^ seed, each the low 8 bits of a mixed int.
     */
    public byte[] scrambleBytesB(byte[] data, int k) {
        int x = k ^ seed;
        int bits = Integer.bitCount(x);
        int y = 59749962;
        int z = bits ^ 0x38fb64a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // The two y terms cancel, so t = reverseBytes(seed) ^ (x * b).
            int t = y ^ (Integer.reverseBytes(seed) ^ y ^ x * b);
            int pick = ((x | seed) ^ x & 0x93) & 3;
            if (pick == 0) {
                t = (t + z) * 533 ^ (z ^ b);
            } else if (pick == 1) {
                x += seed ^ t;
            } else {
                z += (x + z) * 273;
            }
            z ^= Integer.reverseBytes(z) ^ x;
            int u = x - Integer.rotateLeft(t, z & 0x1f);
            // b & 0x1f keeps the shift count in 0..31 even for negative bytes; the shifted int is
            // then compared with the sign-extended byte.
            if (t << (b & 0x1f) > b) {
                t *= z;
                x = u + (((z | u) ^ z & 0xd1) + ((z | z) ^ z & 0x122));
            } else {
                x = u & 0x2d8 ^ (u | z);
            }
            int w = t + t - t * z;
            // w - (w + w) is -w, wraparound included.
            y = w - (w + w);
            out[i] = (byte) (Integer.rotateLeft(y, 4) + z ^ x);

        }
        return out;
    }

    /**
     * Combines a, b and seed without loops. A phase taken from seed ^ z picks one of three
     * adjustments or none, and then a conditional step may replace y before the final mix.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 59750350;
        int z = swapped ^ 0x38fb7ce;

        // The phase is masked to 0..3; phase 3 reaches the empty default and leaves x and y as
        // they are.
        int phase = (seed ^ z) & 3;
        switch (phase) {
            case 0 -> y = z * 59750350 + (0x38fb7ce ^ a);
            case 1 -> y = 1149372458 + swapped;
            case 2 -> x = x & 0x1a8 ^ (x | 0x38fb7ce);
            default -> { }
        }

        int t = Integer.reverse(a) ^ x;
        int u = x + (y ^ x ^ t - x);
        // zs serves both as the rotate distance and as the unsigned shift in the replacement of y.
        int zs = u & 0x1f;
        // y is replaced only when rotating t right by zs gives exactly u.
        if (Integer.rotateRight(t, zs) == u)
            y = ((t | u) ^ t & 0x2d9) - (u - a - (u >>> zs));

        // Parses as rotateRight(t, y & 0x1f) ^ (rotateLeft(y, 7) + t).
        return Integer.rotateRight(t, y & 0x1f) ^ Integer.rotateLeft(y, 7) + t;
    }

    /**
     * Remaps keys to prefix + key + hex mark, with h, x and y carried between entries, so a mark
     * depends on the entries before it.
     */
    public Map<String, String> remapKeysB(Map<String, String> m, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750158;
        int y = reverse ^ 0x38fb70e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            for (int i = 0; i < 3; i++) {
                Integer.bitCount(hash);
                y = seed * x ^ (x ^ h);
            }

            // 3 & ... yields 0..3, and the default handles 3.
            switch (3 & Integer.rotateLeft(y, y & 0x1f)) {
                case 0 -> y ^= Integer.rotateRight(y, seed & 0x1f);
                case 1 -> x += (x + x) * 113;
                // x - x + (x + x) is 2x.
                case 2 -> h = x - x + (x + x);
                default -> h ^= Integer.lowestOneBit(hash) ^ y;
            }

            int t = h ^ y << (h & 0x1f) ^ x + y;
            // t - (t - y) equals y under wraparound, so u is y.
            int u = t - (t - y);
            x = (x | u) ^ u & 0x3d;
            // y - (lowestOneBit(y) ^ y) reduces to lowestOneBit(y). With u equal to y, h becomes
            // 2y + lowestOneBit(y): y = 12 gives 28.
            h = u + (y + u - (Integer.lowestOneBit(y) ^ y));

            String mark = Integer.toHexString(Integer.rotateLeft(x, 20) + y ^ h);
            out.put(prefix + key + mark, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one mixed int per element, up to 32, then orders them ascending or, when descending
     * is set, descending. The input is left untouched.
     */
    public int[] sortIntsCopy(int[] data, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750017;
        int y = bits ^ 0x38fb681;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = (h + x) * 703;
            h = t ^ (t << (v & 0x1f)) - Integer.rotateLeft(t, t & 0x1f);
            x ^= Integer.lowestOneBit(v) ^ y ^ (h + h) * 605;
            Integer.reverse(v);
            // Two rounds of the same multiply-and-XOR on x.
            for (int s = 0; s < 2; s++) {
                x ^= (x + y) * 133;
            }
            y += h ^ x ^ y * x;
            out[i] = Integer.rotateLeft(x, 21) ^ h ^ y;
        }

        // selection sort, descending when the flag is set
        int i = 0;
        // Each outer pass moves the extreme of out[i..n-1] to index i; strict comparisons leave
        // equal values where they are.
        while (i < n) {
            int k = i + 1;
            int best = i;
            while (k < n) {
                if (descending ? (out[k] > out[best]) : (out[k] < out[best])) {
                    best = k;
                }
                k++;
            }
            if (best != i) {
                int t = out[i];
                out[i] = out[best];
                out[best] = t;
            }
            i = i + 1;
        }
        return out;

    }

    /**
     * Hashes up to 64 characters, read from last to first, into one int keyed by k ^ seed.
     */
    public int hashStringWithSeed(String s, int k) {
        int x = k ^ seed;
        int reverse = Integer.reverse(x);
        int y = 59750141;
        int z = reverse ^ 0x38fb6fd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // A fresh four-slot array for each character holds the shift sources for the loop
            // below; only t[3] involves the character.
            int[] t = new int[4];
            char c = s.charAt(n - 1 - i);

            // shift and rotated are fixed from x and y as they stand before this character's
            // updates.
            int shift = y & 0x1f;
            int rotated = Integer.rotateRight(x, shift);
            t[0] = Integer.rotateRight(y, shift);
            t[1] = y << (seed & 0x1f);
            t[2] = y - x;
            t[3] = c ^ x;

            for (int j = 0; j < 4; j++) {
                // Each pass uses the low five bits of t[j] as the left-shift distance of x.
                y ^= (x << (t[j] & 0x1f)) - (seed ^ rotated);
            }

            int u = y + ((rotated | rotated) ^ rotated & 0x27a);
            z = rotated + (((u | x) ^ u & 0x293) + (rotated + u) * 585);
            y = u - (z * seed + (u ^ seed));

            // (z + x) & 3 chooses the case; in case 0, x ^ y ^ y is just x.
            switch (z + x & 3) {
                case 0 -> y = x ^ y ^ y;
                case 1 -> z = z * y + (z + z) * 879;
                case 2 -> x -= y >> (x & 0x1f);
                default -> x += (Integer.reverseBytes(seed) ^ x) + (y + z) * 935;
            }
        }
        return Integer.rotateLeft(y, 28) - z ^ x;
    }

    /**
     * Counts up to 64 characters, read back to front, into 8 bins. It adds (y & 3) + 1, that is 1
     * to 4, per character, so the bin total lies between n and 4n. Null or empty input gives all
     * zeros.
     */
    public int[] countCharBuckets(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750081;
        int y = swapped ^ 0x38fb6c1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Two passes of the same test; the second sees the h produced by the first.
            for (int j = 0; j < 2; j++) {
                if (y >> (h & 0x1f) > x) {
                    h -= y - c + (y - x);
                } else {
                    h = Integer.reverseBytes(y) ^ y ^ (x + y) * 319;
                }
            }
            int[] d = {(h + h) * 59, y * x};
            // The loop overwrites x each time, so x ends as h - d[1], which is h - y * x using the
            // x from before the loop.
            for (int j = 0; j < 2; j++)
                x = h - d[j];
            h -= Integer.rotateLeft(y, c & 0x1f);
            int t = y - (h - h + (h >> (seed & 0x1f)));
            y = t - x + (Integer.reverse(c) ^ t);
            // The mask clears the sign bit, so % 8 gives 0..7.
            int idx = ((Integer.rotateLeft(x, 17) - y ^ h) & 0x7fffffff) % 8;
            bins[idx] += (y & 3) + 1;
        }

        return bins;
    }

    /**
     * Hashes up to 16 rows, skipping null rows. Each row's first cols cells are read from the
     * right end back to index 0, and the result is packed like hashMatrix.
     */
    public long hashMatrixC(int[][] m) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750466;
        int y = reverse ^ 0x38fb842;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a 20-cell row, cols is 16 and j = 0 reads index 15, so cells 16..19 are not
                // read.
                int v = m[i][cols - 1 - j];
                int t = h - (y * x + (seed + x) * 373) - (y + y);
                int shift = x & 0x1f;
                h = t + (Integer.rotateRight(t, shift) + (t << shift));

                int rounds = 4;
                // Four rounds (rounds = 4, 3, 2, 1).
                do {
                    // h - x <= h depends on whether the subtraction wraps.
                    if (h - x <= h) {
                        x ^= x + v + (seed + y);
                    } else {
                        h ^= h >>> (seed & 0x1f) ^ x - x;
                    }
                } while (--rounds > 0);

                for (int k = 0; k < 2; k++) {
                    // x - x - (y - y) is 0, so this branch sets h to 0.
                    if ((h + y) * 469 > y) h = x - x - (y - y);
                    else x ^= (x >> (h & 0x1f)) - x * k;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) - y ^ h) << 32 ^ x & 0xffffffffL;

    }

    /**
     * Remaps keys to prefix + key + hex mark; the key's hash gives the shift distance used
     * throughout the entry.
     */
    public Map<String, String> remapKeysC(Map<String, String> m, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750731;
        int y = reverse ^ 0x38fb94b;
        Map<String, String> out = new LinkedHashMap<>();

        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int tag = key.hashCode();

            x = (x + h) * 327 + (x + seed) * 311;
            int shift = tag & 0x1f;

            if (h << shift <= h) {
                int p = x + (h - seed - (x + tag) * 269);
                x = p + ((h >> (p & 0x1f)) + (tag + h) * 749);
            } else {
                // y ^= y sets y to 0.
                y ^= y;
            }

            int t = h + ((y + y) * 765 - (h >>> shift));

            // k counts 2, 1, 0. At k = 0, x * k is 0, which is not greater than 0, so the last
            // pass always takes the else branch.
            for (int k = 2; k >= 0; k--) {
                if (x * k > k) {
                    y ^= t * y - (y - seed);
                } else {
                    x += Integer.rotateLeft(t, k & 0x1f);
                }
            }

            int u = y >> shift;
            // u ^ u is 0, so h becomes u, the arithmetic right shift of y by the key-derived
            // distance.
            h = u ^ (u ^ u);

            String mark = Integer.toHexString(Integer.rotateLeft(x, 23) + y ^ h);
            out.put(prefix + key + mark, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 64 characters, front to back, into 16 bins, adding (x & 3) + 1 per character.
     */
    public int[] countCharBucketsB(String s) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x38fb9f8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // When the overflowing (h + h) * 459 is below 9, x folds in h; otherwise x is rebuilt
            // from the character and its previous value.
            x = (h + h) * 459 < 9 ? x ^ h - 59750904 + (h ^ Integer.reverseBytes(59750904))
                    : (0x38fb9f8 | c) ^ 0xf0 ^ x;
            int t = (x + seed) * 171 ^ ((x | 0x38fb9f8) ^ x & 0x1cc);
            // Expands to t + seed - 59750904 with wraparound.
            h = t - (t - seed + (59750904 - t));
            // The mask clears the sign bit, so % 16 gives 0..15.
            int idx = ((Integer.rotateLeft(59750904, 6) + x ^ h) & 0x7fffffff) % 16;

            bins[idx] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1 if
     * there is none.
     */
    public int indexOfMatchB(int[] a, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 59750324;
        int z = bits ^ 0x38fb7b4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // pick is the low two bits of x ^ v.
            int pick = (x ^ v) & 3;
            if (pick == 0) {
                z += (x + y) * 877;
            } else if (pick == 1) {
                z = x << (y & 0x1f);
            } else if (pick == 2) {
                y += (Integer.bitCount(y) ^ z) - (z + v);
            } else {
                // This else branch is reached only with pick 3, so the conditional yields (y + x)
                // * 499.
                z += pick != 3 ? (z | y) ^ z & 0x399 ^ ((z | z) ^ z & 0x379) : (y + x) * 499;
            }
            x -= ((z | v) ^ z & 0x3d8) + (x + z) * 699;
            for (int j = 0; j < 2; j++) {
                // Two rounds; z uses the y just updated.
                y += Integer.reverseBytes(v) ^ y;
                z ^= y - x;
            }
            int t = z + z * y;
            z = t - (t << (seed & 0x1f));
            y += (seed + y) * 495;
            if ((Integer.rotateLeft(y, 19) ^ x ^ z) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Hashes up to 64 characters, front to back, into an int keyed by k ^ seed.
     */
    public int hashStringMix(String s, int k) {
        int x = k ^ seed;
        int bits = Integer.bitCount(x);
        int y = 59750078;
        int z = bits ^ 0x38fb6be;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The x update uses x alone; the character enters the state only through y, later in
            // this iteration.
            x = Integer.rotateLeft(x, x & 0x1f) - x * x;

            for (int j = 0; j < 2; j++) {
                // The test y - z >= y follows wrapped subtraction.
                if (y - z >= y) {
                    y ^= (x | x) ^ x & 0xa9;
                } else {
                    y -= ((x | z) ^ x & 0x203) + (z + x);
                }
            }

            z -= x + x;
            y ^= (c | z) ^ z & 0x53 ^ ((x | x) ^ x & 0x176);
        }

        // Parses as (rotateLeft(y, 8) - z) ^ x.
        return Integer.rotateLeft(y, 8) - z ^ x;
    }

    public int mixIntSimple(int v) {
        int x = seed ^ v;
        int swapped = Integer.reverseBytes(x);
        int y = 59749961;
        int z = swapped ^ 0x38fb649;
        int t = z - ((z | v) ^ z & 0x146);

        // Three rounds; each either updates t from y or adds a masked form of t to y (y ^ y is 0).
        int rounds = 3;
        do {
            if ((Integer.reverse(y) ^ y) >= x) {
                t ^= y - t;
            } else {
                y += ((t | t) ^ t & 0x57) - (y ^ y);
            }
        } while (--rounds > 0);

        int u = seed ^ t;
        // Multiplication binds tighter, so this is (v * t) ^ (rotateLeft(y, 15) - u).
        return v * t ^ Integer.rotateLeft(y, 15) - u;
    }

    /**
     * Remaps keys to prefix + key + tag. The tag comes from h, x and carrier, which advance once
     * per entry, so it depends on the entry's position in iteration order.
     */
    public Map<String, String> remapKeysD(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750673;
        int carrier = bits ^ 0x38fb911;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());

            for (int i = 0; i < 4; i++) {
                Integer.reverse(h);
                carrier = ((h | h) ^ h & 0x36) - Integer.rotateRight(h, seed & 0x1f);
            }
            carrier += (h | h) ^ h & 0x83;
            int t = (Integer.reverse(h) ^ h) + (h >>> (x & 0x1f));
            h = carrier - h ^ Integer.rotateLeft(h, h & 0x1f);
            x = (Integer.rotateRight(carrier, t & 0x1f) ^ t - seed) + t;

            String tag = Integer.toHexString(Integer.rotateLeft(x, 24) ^ h ^ carrier);
            out.put(prefix + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Remaps keys to prefix + key + mark. The key hash is subtracted into the carried h, so each
     * mark depends on all earlier keys.
     */
    public Map<String, String> remapKeysE(Map<String, String> m, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750837;
        int y = reverse ^ 0x38fb9b5;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int seasoning = k.hashCode();
            h -= (y ^ seasoning) + (y - y);
            y += (y + y) * 251;

            // The low two bits of bitCount(h) ^ h choose the case, and the default handles both 2
            // and 3.
            switch ((Integer.bitCount(h) ^ h) & 3) {
                case 0 -> h ^= seasoning + x;
                case 1 -> x ^= y >>> (seed & 0x1f);
                default -> y = y & 0x2da ^ (y | h) ^ (x + h) * 197;
            }

            // x loses its own unsigned shift by its low five bits.
            x -= x >>> (x & 0x1f);
            String codeMark = Integer.toHexString(Integer.rotateLeft(x, 20) ^ h ^ y);
            out.put(prefix + k + codeMark, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks up to 64 characters read back to front, so the pieces concatenated give those
     * characters reversed: "abc" gives pieces that join to "cba". A piece ends when bit 2 of the
     * mixed value is 0.
     */
    public List<String> splitChunksB(String s) {
        int swapped = Integer.reverseBytes(seed);
        int x = 59750525;
        int y = swapped ^ 0x38fb87d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int energy = (x | x) ^ x & 0x207 ^ x * y - (x << (y & 0x1f));
            y ^= (x + energy) * 851 - Integer.rotateRight(y, x & 0x1f);

            // Three rounds alternate between y and x.
            for (int j = 0; j < 3; j++) {
                y ^= (x | energy) ^ x & 0x37c;
                x ^= Integer.bitCount(y) ^ y;
            }

            cur.append(c);
            if (((Integer.rotateLeft(x, 30) + y ^ energy) & 4) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());

        return chunks;
    }

    /**
     * Scales each of up to 32 doubles by ((mix & 0x7f) + 1) / (|y| + 1), a factor built from the
     * mixing state. The numerator is 1 to 128 and the divisor at least 1, so zeros stay zero, NaN
     * stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoublesB(double[] data) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750321;
        int y = reverse ^ 0x38fb7b1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the raw IEEE bits; for 1.0, which is 0x3FF0000000000000,
            // that is 0.
            int v = (int) Double.doubleToLongBits(data[i]);
            int shift = v & 0x1f;
            Integer.rotateRight(x, shift);
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                y += Integer.rotateLeft(h, seed & 0x1f) - (x + h) * 249;
            }
            if ((y + seed) * 39 >= x) {
                y -= h - ((seed | y) ^ y & 0x70 ^ y << (seed & 0x1f)) ^ Integer.bitCount(y);
            } else {
                Integer.reverseBytes(seed);
            }
            int t = Integer.reverse(y) ^ y;
            int u = x ^ ((t | t) ^ t & 0x25d);
            h = t ^ (Integer.rotateLeft(t, shift) ^ t >>> (t & 0x1f));
            x = (u ^ Integer.rotateRight(u, y & 0x1f) - Integer.rotateRight(y, h & 0x1f))
                    + (Integer.lowestOneBit(v) ^ y);

            // Casting y to double before Math.abs keeps Integer.MIN_VALUE positive. With mix &
            // 0x7f = 3 and y = 1, an input of 2.0 gives 2.0 * 4 / 2 = 4.0.
            out[i] = data[i] * (((Integer.rotateLeft(x, 15) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Starts from the result of MixHasher6's mixInt for v, using a new instance on each call, and
     * then mixes that result with seed.
     */
    public int mixIntWithHasher(int v) {
        int base = new MixHasher6().mixInt(v);
        int x = seed ^ base;
        int swapped = Integer.reverseBytes(x);
        int y = (swapped ^ 0x38fb9c8) - (((seed | x) ^ x & 0x312) - swapped);
        int rounds = 3;
        // x -= x - 59750856 sets x to 59750856 in each round. y therefore gains the starting x in
        // the first round and 59750856 in the next two.
        do {
            y += x;
            x -= x - 59750856;
        } while (--rounds > 0);
        int shift = base & 0x1f;
        int t = y >>> shift;
        int u = x - (59750856 - t + ((0x38fb9c8 | base) ^ 0x100));
        int w = t + (t >>> (seed & 0x1f));
        // pick depends only on seed, so for a fixed seed every call takes the same branch for z.
        int pick = 3 & (seed ^ 0x38fb9c8);
        // Pick 0 uses the last form plus w, pick 1 gives rotateLeft(u, shift) since w ^ w is 0,
        // pick 2 gives base ^ w, and pick 3 gives (bitCount(u) ^ u) ^ w.
        int z = pick != 0
                ? pick != 1 ? (pick != 2 ? Integer.bitCount(u) ^ u : base) ^ w : Integer.rotateLeft(u, shift) + (w ^ w)
                : ((0x38fb9c8 | w) ^ 0x1c8 ^ w >>> (u & 0x1f)) + w;
        return u + (0x38fb9c8 ^ u) ^ Integer.rotateLeft(59750856, 13) + z;
    }

    public byte[] scrambleBytesC(byte[] data, int k2) {
        int x = k2 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x38fb998;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            x += Integer.reverseBytes(x) ^ 0x38fb998;
            int t = y + (0x38fb998 ^ b);
            Integer.rotateRight(59750808, t & 0x1f);
            Integer.reverseBytes(seed);
            // t - x * t is t * (1 - x), so the four rounds multiply t by (1 - x) four times, with
            // wraparound.
            for (int j = 0; j < 4; j++) {
                t -= x * t;
            }
            // x ^ x is 0, so u is 0.
            int u = x ^ x;
            y = (t ^ (b * t ^ u)) - (0 - (59750808 >>> (seed & 0x1f))) + (seed * 59750808 - u);

            // The (byte) cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(59750808, 31) ^ x ^ y);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into 0..7 and stores v ^ y. The map is a TreeMap, so keys iterate in
     * ascending bucket order rather than first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsTreeMod8(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750847;
        int y = swapped ^ 0x38fb9bf;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int[] field = new int[2];
            h += x >> (seed & 0x1f);
            field[0] = Integer.rotateRight(h, seed & 0x1f);
            field[1] = (x | h) ^ x & 0x28e;

            // The loop overwrites y, leaving y = field[1] + h.
            for (int p = 0; p < 2; p++) y = field[p] + h;
            x ^= Integer.highestOneBit(x) ^ y ^ (Integer.reverse(seed) ^ h);
            for (int j = 0; j < 3; j++) {
                int t = x + ((seed | x) ^ x & 0x34 ^ h >>> (x & 0x1f));
                x = t ^ (Integer.bitCount(t) ^ y ^ (h + t) * 787);
            }

            y = x + h;
            // The mask clears the sign bit, so % 8 gives 0..7.
            int bucket = ((Integer.rotateLeft(x, 1) - y ^ h) & 0x7fffffff) % 8;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, front to back, into a long packed with rotated x, h and y in the upper
     * half and x in the lower half.
     */
    public long hashLongsB(long[] data) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750467;
        int y = reverse ^ 0x38fb843;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            int t = ((seed | y) ^ y & 0x338) - (Integer.reverse(h) ^ x);
            h = t ^ (t + seed) * 735;
            int u = y + x + (h ^ x);

            // The long is folded to an int as in hashLongs before the comparison; x changes only
            // when the shifted u is greater.
            if (u << (u & 0x1f) > (int) (v ^ v >>> 32)) {
                x = x - ((x | h) ^ x & 0xef) + (Integer.lowestOneBit(seed) ^ u ^ (seed + h) * 623);
            }

            Integer.reverse(seed);
            y = x + seed + (Integer.highestOneBit(seed) ^ h);
        }

        return (long) (Integer.rotateLeft(x, 9) ^ h ^ y) << 32 ^ x & 0xffffffffL;

    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix in 0..31, with null counted as "".
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750194;
        int y = swapped ^ 0x38fb732;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int v = str == null ? 0 : str.hashCode();

            int t = h - (h - x - (x >> (h & 0x1f)));
            y ^= Integer.rotateLeft(x, v & 0x1f) ^ (x ^ t);
            x -= (y + x) * 723;
            for (int j = 0; j < 2; j++) {
                int u = x - ((t | t) ^ t & 0x3de);
                x = u - (seed + u) * 591;
            }
            int w;
            // t ^ t is 0, so this branch runs when y is positive.
            if ((t ^ t) < y) {
                y = (seed | t) ^ t & 0x3cf;
                // x ^ x is 0, so w equals t.
                w = t - (x ^ x);
            } else {
                w = t ^ seed * x;
            }
            h = w + (x - x + (w ^ x));

            String k = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) + y ^ h) & 0x1f);
            out.put(k, out.getOrDefault(k, 0) + 1);
        }
        return out;
    }

    /**
     * Counts strings by trimmed text plus a hex suffix in 0..31, in first-seen key order.
     */
    public Map<String, Integer> countTrimmedStringsC(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 59750112;
        int y = bits ^ 0x38fb6e0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int v = str == null ? 0 : str.hashCode();

            int t = x ^ (h + h) * 987;
            for (int j = 0; j < 2; j++) {
                // d is 0, so the test is whether t is positive.
                int d = y - y;
                if (d < t) {
                    // t is shifted left by its own low five bits.
                    t <<= t & 0x1f;
                } else {
                    y = y ^ Integer.highestOneBit(seed) ^ d;
                }
            }
            h -= Integer.reverseBytes(v) ^ h;
            x = ((seed | h) ^ h & 0x320) - Integer.rotateRight(y, h & 0x1f);

            String k = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) ^ h ^ y) & 0x1f);
            out.put(k, out.getOrDefault(k, 0) + 1);

        }
        return out;
    }

    /**
     * Fills 12 bins over up to 64 positions, adding (y & 3) + 1 each time, so the bin total lies
     * between n and 4n.
     */
    public int[] countCharBucketsC(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int x = 59750331;
        int y = reverse ^ 0x38fb7bb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] bins = new int[12];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = y - (x * h - (Integer.reverse(h) ^ h)) + (x - x);
            int u = h + (x - t);
            int w = t + t;
            h = u - (((seed | u) ^ u & 0x18c) - (t + u) * 793);
            // w - w is 0, so x is 0.
            x = w - w;
            // With x at 0 and t ^ t at 0, y becomes 2t.
            y = t + (t - x - (t ^ t));
            for (int k = 2; k >= 0; k--) {
                if (x >>> (seed & 0x1f) <= k) {
                    y += Integer.reverseBytes(y) ^ h;
                } else {
                    h ^= Integer.rotateRight(y, h & 0x1f) ^ h - seed;
                }
            }
            // The mask clears the sign bit, so % 12 gives 0..11.
            int idx = ((Integer.rotateLeft(x, 3) + y ^ h) & 0x7fffffff) % 12;

            bins[idx] = bins[idx] + (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1 if
     * there is none.
     */
    public int indexOfMatchC(int[] a, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 59750005;
        int z = reverse ^ 0x38fb675;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.rotateRight(y, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                z ^= Integer.rotateLeft(y, seed & 0x1f);
            }
            y -= x ^ x;
            int t = x - (Integer.bitCount(seed) ^ x) - (z ^ y);
            x = t + (Integer.reverseBytes(y) ^ y ^ t + t);
            if ((Integer.rotateLeft(y, 10) - z ^ x) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Scales up to 32 doubles like scaleDoublesB, with s in place of y. The factor is ((mix &
     * 0x7f) + 1) / (|s| + 1).
     */
    public double[] scaleDoubles(double[] data) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x38fb6d4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);
            int t = s - ((h >>> (v & 0x1f)) + (v + s) * 249);
            int rounds = 3;
            do {
                // h is not assigned anywhere in this method, so it stays equal to seed. The test
                // holds unless h - 59750100 wraps, which happens when h is within 59750100 of
                // Integer.MIN_VALUE.
                if (h - 59750100 <= h) {
                    t += seed * t + (59750100 >>> (h & 0x1f));
                }
            } while (--rounds > 0);
            s = (t ^ t * h - Integer.rotateRight(h, h & 0x1f)) - (h ^ 0x38fb6d4);

            out[i] = data[i] * (((Integer.rotateLeft(59750100, 1) - s ^ h) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, front to back, into an int keyed by k ^ seed.
     */
    public int hashStringWithSeedB(String s, int k) {
        int x = k ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 59750555;
        int z = swapped ^ 0x38fb89b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Three passes; each rewrites z from y, x and the previous z.
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(x) ^ y) <= y) {
                    z = (y >> (x & 0x1f)) + (z ^ y);
                } else {
                    z = (z + j) * 589 - ((x | y) ^ x & 0x127);
                }
            }
            x ^= y - z;
            Integer.rotateLeft(y, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                y += (x + y) * 793 + (x >>> (y & 0x1f));
            }
            z = z + (x - seed ^ y + x) ^ (c ^ x) + (y + y) * 399;
        }
        // Combines as rotateLeft(y, 19) ^ x ^ z.
        return Integer.rotateLeft(y, 19) ^ x ^ z;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row right to left and skipping null rows; the
     * result is packed like hashMatrix.
     */
    public long hashMatrixD(int[][] m) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750738;
        int y = swapped ^ 0x38fb952;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int t;
                if ((y ^ h) < x) {
                    int u = x + (y - x - (Integer.reverseBytes(y) ^ x));
                    // u ^ u is 0, so on this branch t is 0 and the y -= t below has no effect.
                    t = u ^ u;
                } else {
                    y += v;
                    t = h >> (v & 0x1f);
                }
                y -= t;
                // x is rebuilt as y * v for each cell.
                x = y * v;
                h += (Integer.reverse(v) ^ x) - (seed + h);
            }
        }
        return (long) (Integer.rotateLeft(x, 5) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Chunks up to 64 characters front to back, closing a piece when the mixed value is even, that
     * is when bit 0 is 0.
     */
    public List<String> splitChunksC(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750004;
        int y = swapped ^ 0x38fb674;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x ^= ((y | y) ^ y & 0x249) - (seed + x) * 863;
            int t = (Integer.reverse(y) ^ y) - (h + y) * 421;
            // Parses as (y >>> (c & 0x1f)) & 3, so the character chooses the shift that selects
            // the case.
            switch (y >>> (c & 0x1f) & 3) {
                case 0 -> x += y << (y & 0x1f);
                case 1 -> t += x << (y & 0x1f);
                case 2 -> y = t + t ^ y;
                default -> t ^= Integer.rotateRight(x, x & 0x1f);
            }
            h = x << (x & 0x1f) ^ t;
            for (int j = 0; j < 2; j++) {
                h -= (seed + h) * 639 - y * x;
            }

            cur.append(c);
            if (((Integer.rotateLeft(x, 10) ^ h ^ y) & 1) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());

        return chunks;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row right to left and skipping null rows, with
     * four rounds per cell.
     */
    public long hashMatrixE(int[][] m) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 59750885;
        int y = swapped ^ 0x38fb9e5;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int round = 0; round < 4; round++) {
                    // & binds tighter than ^; the branch runs when (x | h) ^ (x & 0x1ae) is below
                    // 16, including any negative result.
                    if (((x | h) ^ x & 0x1ae) < 16) {
                        h = (h + v) * 307 ^ x + v;
                    } else {
                        x -= (y | h) ^ y & 0x3ae ^ h - h;
                    }
                }
                int t = h - (Integer.rotateLeft(y, y & 0x1f) - Integer.rotateLeft(h, h & 0x1f));
                int u = t ^ (Integer.bitCount(seed) ^ t) + (x ^ y);
                x = u + seed;
                // h is reset to seed * x for the next cell.
                h = seed * x;
            }
        }
        return (long) (Integer.rotateLeft(x, 7) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

}
