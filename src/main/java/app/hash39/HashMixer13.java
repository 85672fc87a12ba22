/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, string maps and
 * int matrices into scrambled results: parallel arrays, packed 64-bit digests, hex-suffixed tally
 * keys, text chunks, weighted histograms and bucket maps. Every method starts from the public seed
 * field and per-method constants, carries a few int state words through a loop over its input, and
 * builds each output from those words. Apart from chainedHash, which also depends on
 * HashMixer7.mixInt, the same seed and arguments always give the same result. No method writes any
 * field, so calls can come in any order. Inputs are capped (32 array elements, 64 characters, 16
 * by 16 matrix cells, 64 sequence elements), and null arrays, strings, matrices and maps are
 * treated as empty.
 */
package app.hash39;

import hashing16.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** 
 * HashMixer13
 * Integer, string and array scrambling routines keyed by {@link #seed}.
 */
public final class HashMixer13 {

    /**
     * Read by every method, both to set up its starting state and inside its loops, often as seed
     * & 31 for a shift or rotation distance. Changing it between calls therefore changes every
     * later result.
     */
    public int seed = 1065;
    /**
     * Assigned once in the constructor and fixed from then on.
     */
    public final long baseValue;

    public HashMixer13() {
        baseValue = 215073917L;
    }

    // -----------------------------
    //  Integer Array Transformation
    // -----------------------------
    public int[] scrambleInts(int[] values) {
        // Produces one int per input element, up to the first 32. acc and mix carry over from
        // element to element, so each output depends on every earlier input as well as its own,
        // and reordering the input changes the later outputs.
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x0CD1C744;
        // A 50-element array yields 32 outputs. A null or empty array yields a zero-length array
        // without entering the loop.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = acc * mix;
            // - and * bind tighter than ^, so this is t ^ ((mix - seed) ^ (215074628 * t)). int
            // overflow wraps here without an error, as it does throughout the class.
            int u = t ^ (mix - seed ^ 215074628 * t);
            int w = mix + (((0x0CD1C744 | mix) ^ 0x240) + (u + mix));
            acc = u ^ (215074628 - w ^ 215074628 + w);
            // Each pass sets acc from w and v before w changes. XOR with the same value twice
            // cancels, so after three passes acc equals the w from before the loop plus v, and w
            // ends XORed once with that value.
            for (int j = 0; j < 3; j++) {
                acc = w + v;
                w ^= 215074628 - seed ^ (215074628 + seed) * 209;
            }
            // reverseBytes moves the high-order bytes of acc to the low end before they feed mix
            // for the next element.
            mix = w ^ (Integer.reverseBytes(acc) ^ 0x0CD1C744);
            // Parsed as (rotateLeft(215074628, 25) - mix) ^ acc.
            out[i] = Integer.rotateLeft(215074628, 25) - mix ^ acc;
        }
        return out;
    }

    // -----------------------------
    //  String Tokens → Hash Buckets
    // -----------------------------
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        // Tallies keys built from each of the first 32 tokens: the trimmed token followed by a hex
        // suffix taken from the evolving h1, h2 and h3. The state carries over between tokens, so
        // the same token at two positions can get different suffixes. Tokens that trim to the same
        // text can share a key.
        int h1 = seed;
        int h2 = 215074219;
        int h3 = Integer.bitCount(h1) ^ 0x0CD1C5AB;
        int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = tokens[i];
            // A null token adds hash 0 to the mix and an empty prefix to the key, so its key is
            // the suffix alone.
            int c = (s == null) ? 0 : s.hashCode();

            // & binds tighter than ^, so the inner term reads (h2 | h3) ^ (h2 & 0xCE).
            int a = h3 + ((h1 + c) * 217 ^ ((h2 | h3) ^ h2 & 0xCE));
            // The token's own hash picks the rotation distance, from 0 to 31.
            h2 += (h2 + a) * 115 - Integer.rotateRight(h1, c & 31);
            h3 = a & 0x92 ^ (seed | a);
            h1 -= (h3 + h1) * 249 - ((h2 | h1) ^ h2 & 0x347);

            // Two passes. On each pass a signed comparison of h2 - h3 with h1, where wrapped
            // values count as negative, decides whether the token hash goes into h2 or h1 is
            // adjusted.
            for (int k = 2; k > 0; k--) {
                if (h2 - h3 >= h1) h2 ^= (h1 | c) ^ h1 & 0x98;
                else h1 -= (Integer.bitCount(k - 1) ^ h1) - ((h2 | h1) ^ h2 & 0x276);
            }

            String p = tokens[i];
            String prefix = (p == null) ? "" : p.trim();
            // Masking with 0x1F keeps the suffix in 0..31, so toHexString gives "0" to "1f". For
            // example, token " ab " with a masked value of 26 becomes the key "ab1a".
            String key = prefix + Integer.toHexString((Integer.rotateLeft(h2, 28) ^ h1 ^ h3) & 0x1F);

            // LinkedHashMap keeps keys in first-seen order. A repeated key keeps its original
            // position and its count goes up by one.
            Integer prev = map.get(key);
            int next = (prev == null) ? 1 : prev + 1;
            map.put(key, next);
        }

        return map;
    }

    // -----------------------------
    //  Mixed Linear Search
    // -----------------------------
    public int indexOfMixed(int[] haystack, int needle) {
        // Scans the first 32 entries and returns the last index i at which the mixed value, built
        // from the state so far and haystack[i], equals needle. It returns -1 if there is no such
        // index. Entries are never compared with needle directly. needle also seeds s, so one
        // haystack can match at different places for different needles.
        int s = (needle ^ seed);
        int a = Integer.reverse(s) ^ 0x0CD1C826;
        int b = 215074854;
        int m = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int pos = -1;

        for (int i = 0; i < m; i++) {
            int v = haystack[i];

            // a does not change inside this loop, so b drops by a * a three times, wrapping on
            // overflow.
            for (int k = 0; k < 3; k++) b = b - a * a;
            s = s - v * b;
            a = (s + b) * 521;
            b = seed ^ b;

            // pos is overwritten on every match, which is why the last match wins. With a null
            // haystack m is 0 and -1 comes back at once.
            if ((Integer.rotateLeft(b, 10) + a ^ s) == needle) pos = i;
        }
        return pos;
    }

    // -----------------------------
    //  Parametric String → Chunk Splitter
    // -----------------------------
    public List<String> splitChunks(String text) {
        // Cuts the first 64 characters into consecutive pieces. Each character is appended to a
        // buffer, and the buffer is closed as a chunk whenever bit 0 of the mixed state is 0.
        // Joining the returned chunks gives back that prefix in order. Null or empty text gives an
        // empty list.
        int x = seed;
        int y = Integer.reverse(x) ^ 0x0CD1C4B2;
        int z = 215073970;

        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);

            if (((x | 1) ^ (x & 0x3E1)) > y) x -= (x - x);
            else y = (y << (x & 31)) - (z ^ 1);

            x ^= y * z - (z + x);
            // The character enters the state only here. y >> (ch & 31) is a signed shift, so a
            // negative y stays negative.
            z += (y >> (ch & 31)) + Integer.rotateRight(y, (seed & 31));
            y ^= (y + seed) * 169;

            int first = z ^ x;
            // All four gate values are fixed before the loop below. x changing inside that loop
            // therefore does not change the rotation distances already chosen for this character.
            int[] gate = { first, y ^ x, first, Integer.rotateLeft(x, seed & 31) };
            for (int g : gate) x ^= ((z | x) ^ (z & 9)) + Integer.rotateLeft(z, g & 31);

            buf.append(ch);

            // Evaluated as ((rotateLeft(z, 30) - y) ^ x) & 1. If the test passes after 'a' and
            // after 'c' of "abc", the result is ["a", "bc"].
            if (((Integer.rotateLeft(z, 30) - y ^ x) & 1) == 0) {
                chunks.add(buf.toString());
                // A new builder starts the next chunk empty, and the finished text is already in
                // the list.
                buf = new StringBuilder();
            }
        }

        // Keeps the characters appended after the last cut. An empty buffer is not added, so no
        // chunk is ever empty.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    // -----------------------------
    //  Long Sequence Builder
    // -----------------------------
    public List<Long> longSequence(int count) {
        // Returns count elements, clamped to 0..64. In each element the high 32 bits come from the
        // mixed a, b and c, and the low 32 bits are c read as unsigned. count is also XORed into
        // the starting state, so the first element depends on count as well as on seed.
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x0CD1C72C;
        int c = 215074604;

        List<Long> stream = new ArrayList<>();
        // count = -3 gives an empty list, and count = 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int zero = b ^ b;
            a ^= zero - b * c;
            Integer.highestOneBit(i);
            Integer.rotateLeft(b, seed & 31);

            // Each pass rebuilds a from b, c and the previous a. b and c stay fixed during the
            // loop.
            for (int k = 0; k < 3; k++) a = b - c - (a ^ c);

            int t = c + ((seed + a) * 909 ^ Integer.rotateLeft(c, i & 31));
            c = t + (t + a) + (zero ^ (Integer.highestOneBit(b) ^ a));
            b += b * a;

            // Masking c with 0xFFFFFFFFL stops sign extension. For c = -1 the low word becomes
            // 0xFFFFFFFF, and the high word keeps the shifted value instead of being flipped by
            // the XOR.
            long out = ((long) (Integer.rotateLeft(c, 9) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            stream.add(out);
        }
        return stream;
    }

    // -----------------------------
    //  Bytewise Scrambler with Key
    // -----------------------------
    public byte[] scrambleBytes(byte[] input, int key) {
        // Maps each of the first 32 bytes to one output byte using key and seed. k, m and h run
        // across the whole array, so an output byte depends on every earlier input byte as well as
        // its own.
        int k = key ^ seed;
        int m = Integer.bitCount(k) ^ 0x0CD1C656;
        int h = 215074390;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte z = input[i];
            m += k + h;
            // m & 31 keeps the distance in 0..31, which Java would also apply to an int shift. The
            // same value is reused below as a rotation distance.
            int shift = m & 31;
            int a = k + (k >> shift ^ (Integer.highestOneBit(m) ^ k));
            // k is rebuilt from h alone only when a - h equals m under wrapping arithmetic.
            if (a - h == m) k = Integer.rotateLeft(h, shift);
            else k = a - ((a + a) * 661 - ((seed | a) ^ a & 0x1DE));

            // The input byte enters only through the first entry, where its low five bits choose
            // the rotation of k. A negative byte still yields 0..31 because of the mask.
            int[] gate = { Integer.rotateRight(k, z & 31), k - k, h ^ m, Integer.reverseBytes(seed) ^ m };
            // >>> is an unsigned shift, so the vacated top bits fill with zeros.
            for (int g : gate) m ^= (m >>> (k & 31)) + (m - g);

            int b = h - ((h ^ h) + ((m | m) ^ m & 0x316));
            h = b ^ b + b;

            // The cast keeps only the low 8 bits of ((rotateLeft(h, 15) + m) ^ k).
            out[i] = (byte) (Integer.rotateLeft(h, 15) + m ^ k);
        }
        return out;
    }

    // -----------------------------
    //  Matrix Hasher
    // -----------------------------
    public long hashMatrix(int[][] m) {
        // Digests up to 16 rows by 16 columns into one long. Rows are taken top to bottom, null
        // rows are skipped, and each row is read from its last kept column back to the first. Rows
        // may have different lengths, and each is capped separately. A null or empty matrix
        // returns the packed starting state.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0CD1C5B6;
        int c = 215074230;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // For a 20-column row cols is 16, so j = 0 reads column 15 and j = 15 reads column
                // 0. Columns 16 and above are never read.
                int v = m[i][cols - 1 - j];
                // The product is signed and wraps, so its sign after overflow can decide the
                // branch.
                if (a * b >= 26) {
                    c = a + a + seed * b;
                    b -= (b + v) * 35 - ((v | a) ^ a & 0x306);
                } else {
                    a -= (b - c);
                }

                int d = b ^ ((a | a) ^ a & 0x338) + (c - seed);
                int e = d ^ Integer.rotateRight(a, d & 31);
                a -= ((e | c) ^ e & 0x23E) + (Integer.reverseBytes(c) ^ c);
                int f = e - (Integer.rotateLeft(a, c & 31) - (c ^ e));
                b = f * c + (f - seed);
            }
        }
        // The high word is (rotateLeft(c, 5) - b) ^ a. The low word is c read as unsigned, masked
        // so that a negative c cannot sign-extend into the high word.
        return (((long) (Integer.rotateLeft(c, 5) - b ^ a)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // -----------------------------
    //  Prefix Keys Hasher
    // -----------------------------
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        // Copies every entry, with no 32-entry cap, into a new LinkedHashMap in the input's
        // iteration order. Each key is renamed to prefix + key + a hex suffix built from the key's
        // hashCode and from state carried over from earlier keys. If two renamed keys coincide,
        // the later value replaces the earlier one and the first position is kept.
        int a = seed;
        int b = 0x0CD1C5C1 ^ Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result rather than an exception.
        if (input == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below can always
            // be called. The same applies to null values.
            String k = String.valueOf(e.getKey());
            // This evaluates to b - (hash + b), so b becomes the negated hash. For
            // Integer.MIN_VALUE the negation wraps back to MIN_VALUE.
            b -= (k.hashCode() + b);
            int c = a - ((b | a) ^ (b & 0xAD));
            int d = (b + c) * 611 + (b >> (c & 31));
            for (int i = 0; i < 3; i++) {
                b -= seed + b;
                c += d * d + (b + b) * 589;
            }
            a = c ^ c;
            // toHexString prints the suffix as unsigned hex without leading zeros, from one to
            // eight digits. A value of -1 gives "ffffffff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(d, 2) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    // -----------------------------
    //  String Hasher with Extra Seed
    // -----------------------------
    public int hashStringWithSeed(String s, int extraSeed) {
        // Hashes the first 64 characters of s into an int, using seed and extraSeed. Characters
        // after index 63 do not affect the result, and null hashes the same as the empty string.
        int z = extraSeed ^ seed;
        int y = Integer.bitCount(z) ^ 0x0CD1C6D7;
        int x = 215074519;
        String safe = (s == null) ? "" : s;
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // Both gate entries are computed before the loop, and each pass overwrites y. y
            // therefore ends as the second entry times x.
            int[] gate = { Integer.rotateRight(z, x & 31), (z + ch) * 559 };
            for (int g : gate) y = g * x;

            // Precedence makes this x ^ ((highestOneBit(z) ^ y) + x * x).
            int w = x ^ (Integer.highestOneBit(z) ^ y) + x * x;
            // Bits of y shifted past position 31 fall off the top before the subtraction.
            z -= z * seed + (y << (seed & 31));

            int c = (w + w) * 815;
            // A signed comparison of ((w | c) ^ (w & 0x29D)) with z picks which of the two
            // formulas rebuilds y.
            if (((w | c) ^ w & 0x29D) > z) {
                int d = c + (w * c ^ Integer.rotateLeft(c, w & 31));
                y = d + (Integer.rotateLeft(d, seed & 31) ^ (z + z) * 151);
            } else {
                y = c - (Integer.rotateRight(z, ch & 31) - (c << (seed & 31)));
            }

            int t = w ^ w * seed;
            x = t ^ Integer.rotateRight(y, seed & 31) + (t >> (y & 31));
        }
        // For an empty string the loop never runs, and this mixes only the starting values of x, y
        // and z.
        return (Integer.rotateLeft(x, 12) - y) ^ z;
    }

    // -----------------------------
    //  12-Bucket Grouper
    // -----------------------------
    public Map<Integer, List<Integer>> bucketByResidue12(int[] arr) {
        // Groups the first 32 values, read from the last back to the first, into buckets 0..11.
        // Each stored entry is the value XORed with b from that step, not the raw value. The
        // TreeMap returns buckets in ascending order, and only buckets that received an entry
        // appear.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0CD1C564;
        int c = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < c; i++) {
            // For a 5-element array the reading order is arr[4], arr[3], ..., arr[0].
            int v = arr[c - 1 - i];
            int d = b ^ (b ^ 0x0CD1C564);

            for (int k = 1; k > 0; k--) {
                if ((215074148 << (seed & 31)) != 23) d += a + v + (215074148 + v) * 45;
                else d ^= 1165692688 - ((seed | a) ^ a & 0x149);
            }

            int e = d - (d + d ^ (Integer.lowestOneBit(215074148) ^ d));
            b = e + (e ^ 0x0CD1C564);

            // Clearing the sign bit before % 12 keeps the bucket non-negative. A mixed value of -1
            // becomes 2147483647, and 2147483647 % 12 is 7.
            int bucket = ((Integer.rotateLeft(215074148, 12) - b ^ a) & 0x7FFFFFFF) % 12;

            // Bucket lists are created on first use. Entries within a bucket appear in processing
            // order, which is reversed input order.
            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                buckets.put(bucket, bag);
            }
            bag.add(v ^ b);
        }
        return buckets;
    }

    // -----------------------------
    //  Reverse-Order String Scrambler
    // -----------------------------
    public String scrambleString(String s) {
        // Builds one output character per input character, up to 64, walking the first 64
        // characters from last to first. Every output character is in the ASCII range 32..95, so
        // lowercase letters never appear.
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x0CD1C5FE;
        int r = 215074302;

        String text = (s == null) ? "" : s;
        int bound = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bound; i++) {
            // For "abc" the reading order is c, b, a. For a 100-character string only indices
            // 0..63 are read, starting at index 63.
            char ch = text.charAt(bound - 1 - i);

            int u = q + ((q | q) ^ q & 0x38A);
            int v = p + ((r | p) ^ r & 0x23F ^ p * ch) - (Integer.reverseBytes(u) ^ r);
            int w = v ^ Integer.rotateRight(r, u & 31) + (v + ch) * 441;
            q = u + ((u | u) ^ u & 0x1D2);
            int x = w - Integer.rotateLeft(r, 0);

            // Three passes in which r and q feed each other. The low bits of q choose the
            // rotation, and ch is added each time.
            for (int k = 3; k > 0; k--) {
                r -= Integer.rotateLeft(q, q & 31) - (q + ch);
                q = (x | x) ^ x & 0x31A ^ (r + r) * 617;
            }

            p = x - (Integer.bitCount(ch) ^ q);
            // & 0x3F gives 0..63, and + 32 moves that to 32..95. A masked value of 33 emits 'A',
            // code 65.
            int sel = ((Integer.rotateLeft(r, 5) ^ p ^ q) & 0x3F) + 32;
            sb.append((char) sel);
        }
        return sb.toString();
    }

    // -----------------------------
    //  Masked String Splitter
    // -----------------------------
    public String[] splitByMask(String s) {
        // Splits the first 64 characters, read in reverse order, into tokens. Each character is
        // appended, and a token closes when the low three bits of the mixed state are all zero.
        // The tokens hold reversed text, so for "abcd" their joined text is "dcba".
        int a = seed, b = Integer.reverse(a) ^ 0x0CD1C7C2, c = 215074754;
        String buf = (s == null) ? "" : s;
        int limit = Math.min(buf.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = buf.charAt(limit - 1 - i);
            int d = a ^ (Integer.bitCount(a) ^ c);
            int e = d - (Integer.rotateRight(d, ch & 31) ^ ((b | c) ^ b & 0x120));
            int v = e + (c ^ seed);
            // & binds tighter than ^, so c gains (seed | v) ^ (v & 0x163).
            c += (seed | v) ^ v & 0x163;
            Integer.rotateRight(v, b & 31);
            // c is fixed in this loop, so v grows by (c + c) * 505 three times, wrapping on
            // overflow.
            for (int k = 0; k < 3; k++) v += (c + c) * 505;

            // When this signed inequality holds, c is rebuilt from itself and b. Otherwise b
            // absorbs c + c.
            if ((Integer.lowestOneBit(seed) ^ b) != c) {
                int f = c ^ seed + c;
                c = f - (f + b);
            } else {
                b ^= c + c;
            }

            a = Integer.rotateRight(b, v & 31) ^ (seed + b) * 137;

            sb.append(ch);
            // The low three bits of ((rotateLeft(c, 11) - b) ^ a) must all be zero for a token to
            // close.
            if (((Integer.rotateLeft(c, 11) - b ^ a) & 0x7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        // The array has exactly tokens.size() elements. Empty or null input gives a zero-length
        // array.
        return tokens.toArray(new String[tokens.size()]);
    }

    // -----------------------------
    //  Cumulative Hashing
    // -----------------------------
    public long[] cumulativeHashes(int[] arr) {
        // For each of the first 32 values, builds a packed 64-bit step value and XORs it into acc,
        // so out[i] holds the XOR of steps 0..i. out[i] ^ out[i - 1] recovers step i, and out[0]
        // is step 0 itself.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0CD1C6DB;
        int c = 215074523;
        int bound = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[bound];
        long acc = 0;

        for (int i = 0; i < bound; i++) {
            int v = arr[i];
            // b - (b - v) equals v under wrapping arithmetic, so d starts from the input value.
            int d = b - (b - v);

            // Three passes. The branch depends on whether the wrapped product c * a equals 19.
            for (int k = 0; k < 3; k++) {
                if (c * a == 19) d += a & 0x234 ^ (a | a) ^ (c ^ d);
                else c ^= a * a + (d - k);
            }

            int base = (a + c);
            a = (Integer.lowestOneBit(seed) ^ c) - a * v;
            // highestOneBit(a) ^ a clears the top set bit of a. Comparing what remains with 31
            // decides whether a and c absorb base or base itself is reduced.
            if ((Integer.highestOneBit(a) ^ a) <= 31) {
                a = Integer.lowestOneBit(a) ^ base ^ a;
                c ^= base * c;
            } else {
                base -= a >> (base & 31);
            }

            b = base ^ seed * base;

            // The shifted high word and c's unsigned low word are combined, and the result is then
            // XORed into the running acc.
            acc ^= ((long) (Integer.rotateLeft(c, 18) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    // -----------------------------
    //  16-Bin Histogram via Mixed Hash
    // -----------------------------
    public int[] histogramHash16(String s) {
        // Counts the first 64 characters into 16 bins. Each character adds a weight of 1 to 4, the
        // low two bits of b plus one, to a single bin. The bins therefore total between the
        // character count and four times it: a 10-character string totals 10..40. Null or empty
        // input gives all zeros.
        int a = seed, b = Integer.bitCount(a) ^ 0x0CD1C776, c = 215074678;
        String txt = (s == null) ? "" : s;
        int limit = Math.min(txt.length(), 64);
        int[] bins = new int[16];

        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(i);

            // Two passes. Each chooses its update of b by a signed comparison of reverseBytes(b) ^
            // a with 22.
            for (int k = 2; k > 0; --k) {
                if ((Integer.reverseBytes(b) ^ a) <= 22) b ^= b * ch;
                else b -= c * c - (seed + c) * 247;
            }

            a += c + ch;
            // In each pass, c ^= c ^ ch leaves c equal to ch, and a then absorbs c through the
            // multiply step.
            for (int k = 0; k < 4; k++) {
                c ^= c ^ ch;
                a -= ((c + a) * 711) - a * c;
            }

            int d = b ^ b - seed;
            b = d + a * d;
            // Clearing the sign bit keeps the index in 0..15. A mixed value of -1 lands in bin 15.
            int bin = ((Integer.rotateLeft(c, 28) + b ^ a) & 0x7FFFFFFF) % 16;
            bins[bin] += (b & 3) + 1;
        }
        return bins;
    }

    // -----------------------------
    //  12-Bin Histogram
    // -----------------------------
    public int[] histogramHash12(String s) {
        // Fills 12 bins, reading the first 64 characters from last to first. Each character adds a
        // weight from 1 to 4, so the totals lie between the character count and four times it.
        int c = Integer.reverse(seed) ^ 0x0CD1C630, b = 215074352;
        String txt = (s == null) ? "" : s;
        int limit = Math.min(txt.length(), 64);
        int[] bins = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i);
            int d = c ^ b ^ c >>> (b & 31);
            // Each pass rotates b by the low bits of d and squares the result into b, wrapping at
            // 32 bits.
            for (int k = 0; k < 4; k++) {
                d = Integer.rotateLeft(b, d & 31);
                b = d * d;
            }
            b = b + ch + (d + c);
            int e = d + ((seed + c) * 947 ^ (c + seed) * 843);
            int f = c ^ (c ^ e);
            // f equals e, and XOR with f twice cancels, so c ends equal to ch. The weight below is
            // then (ch & 3) + 1: 'a' (97) adds 2.
            c = f ^ (ch ^ f);
            // The bin falls in 0..11, and -1 maps to bin 7.
            int bin = ((Integer.rotateLeft(b, 2) + c ^ e) & 0x7FFFFFFF) % 12;
            bins[bin] += (c & 3) + 1;
        }
        return bins;
    }

    // -----------------------------
    //  Integer Vector Permuter
    // -----------------------------
    public int[] mixIntsAlt(int[] input) {
        // Maps each of the first 32 inputs to one int in the same slot, with no reordering. a, b
        // and c carry over, so each output also depends on all earlier inputs.
        int a = seed, b = Integer.reverse(a) ^ 0x0CD1C70C, c = 215074572;
        int rep = (input == null) ? 0 : Math.min(input.length, 32);
        int[] perm = new int[rep];

        for (int i = 0; i < rep; i++) {
            int t = input[i];

            int shift = b & 31;
            // A signed comparison of the rotated c with a picks the branch. The first branch folds
            // the input t into c, and the second rebuilds b from a.
            if (Integer.rotateLeft(c, shift) > a)
                c = (c ^ Integer.rotateRight(b, t & 31) + (Integer.bitCount(a) ^ a))
                      + (a >> shift ^ (Integer.reverseBytes(t) ^ b));
            else b = b * a + Integer.rotateRight(b, shift);

            int d = Integer.reverseBytes(b) ^ a;
            b = d + (d - t + (d << (seed & 31)));
            // Two passes with k = 0 and then k = 1. k is both compared with a - b and used as a
            // multiplier.
            for (int k = 0; k < 2; k++)
                if ((a - b) == k) c ^= c * t ^ b >> (a & 31);
                else b -= b * k ^ seed + b;

            a = a * seed ^ b - b;
            // The shift is unsigned. When the low five bits of c are zero the shift distance is 0,
            // so c becomes c - c = 0.
            c -= c >>> (c & 31);

            perm[i] = Integer.rotateLeft(c, 21) + b ^ a;
        }
        return perm;
    }

    // -----------------------------
    //  Chunk Splitter (ALT)
    // -----------------------------
    public String[] splitString(String s) {
        // Splits the first 64 characters, in forward order, into segments. A segment closes
        // whenever bit 2 of ((rotateLeft(c, 9) + b) ^ a) is zero. Every character updates the
        // state before its cut test, and joining the segments gives back the prefix.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C4A0, c = 215073952;
        String buf = (s == null) ? "" : s;
        int limit = Math.min(buf.length(), 64);

        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = buf.charAt(i);
            // The inner b ^ b is zero, so the bracket is c + ((c | ch) ^ (c & 0x118)), and that is
            // multiplied by ch.
            b -= (c + (b ^ b ^ ((c | ch) ^ (c & 0x118)))) * ch;
            int d = a + (a + seed ^ b * a);
            c = Integer.reverseBytes(seed) ^ d;
            a = d - (c * b - ((c | c) ^ (c & 0x250)));

            sb.append(ch);

            if (((Integer.rotateLeft(c, 9) + b ^ a) & 4) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters left after the last cut. A null string gives a zero-length array.
        if (sb.length() > 0) segs.add(sb.toString());
        return segs.toArray(new String[segs.size()]);
    }

    // -----------------------------
    //  Integer Vector Permuter II
    // -----------------------------
    public int[] mixIntsAltTwo(int[] input) {
        // Maps each of the first 32 inputs to an int. A four-way switch on the low two bits of (b
        // + seed) * 205 chooses which state word the input-dependent d feeds at that step.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C734, c = 215074612;
        int rep = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[rep];

        for (int i = 0; i < rep; i++) {
            int t = input[i];
            b -= a - c;
            int d = a + (c + t);

            // & 3 gives 0..3. Value 3 takes the default arm, which adjusts only d.
            switch ((b + seed) * 205 & 3) {
                case 0:
                    b += Integer.reverseBytes(d) ^ c;
                    break;
                case 1:
                    c ^= (t ^ c) + Integer.rotateLeft(b, d & 31);
                    break;
                case 2:
                    c += (b + d) * 267 ^ seed * c;
                    break;
                default:
                    d += b - c;
                    break;
            }

            // k multiplies d, so pass 0 leaves d out and the later passes subtract d, 2d and 3d.
            for (int k = 0; k < 4; k++) {
                c = (c - b ^ (b + c) * 817) - (seed + b + d * k);
            }

            a = d - ((b | b) ^ (b & 0x3AA));
            // Parsed as (rotateLeft(c, 5) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 5) + b ^ a;
        }
        return out;
    }

    // -----------------------------
    //  Long Sequence Builder II
    // -----------------------------
    public List<Long> longSequenceFromCount(int count) {
        // Returns min(64, max(0, count)) packed longs. j runs from n - 1 down to 0, so the first
        // element uses the largest j. Each element's high word mixes b and a. Its low word is
        // always the constant 215074154, so elements differ only in their upper 32 bits.
        int a = seed ^ count;
        Integer.reverseBytes(a);

        List<Long> output = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            // Shifting left by j & 31 drops the high bits of the constant. For j = 0 the constant
            // is used unchanged.
            int b = (215074154 << (j & 31)) - (j + a);
            int c = b - a - -548384796;
            for (int k = 0; k < 2; k++)
                c -= 215074154 * c ^ (215074154 + b) * 43;
            // a carries from element to element, so each element also depends on the ones before
            // it.
            a = c - c * c + (215074154 + b) * 879;

            long t = ((long) (Integer.rotateLeft(215074154, 23) - b ^ a) << 32)
                     ^ (215074154 & 0xFFFFFFFFL);
            output.add(t);
        }
        return output;
    }

    // -----------------------------
    //  Integer Hash Chained Through HashMixer7
    // -----------------------------
    public int chainedHash(int value) {
        // Passes value through HashMixer7.mixInt first, using a new HashMixer7 on each call. It
        // then mixes that result f with seed through a, d, e, g, h and c to produce one int.
        int f = new HashMixer7().mixInt(value);
        int a = seed ^ f;
        int b = Integer.bitCount(a) ^ 0x0CD1C60D;
        int c = 215074317;
        int d = b + (b - a);

        // Two passes. A signed comparison with 20 chooses whether d absorbs a shifted a and f, or
        // a absorbs d.
        for (int k = 2; k > 0; k--) {
            if (((a | d) ^ a & 0x2D5) < 20) d += a >>> (a & 31) ^ (0x0CD1C60D ^ f);
            else a ^= (215074317 + d) * 569 - seed * a;
        }

        // The low five bits of f choose the left shift of the constant.
        int e = (215074317 << (f & 31)) - (f + 215074317) * 899;
        int g = Integer.rotateLeft(215074317, e & 31) + (e + 215074317);
        int h = a + ((seed + a) * 929 + (g + 215074317) * 875);
        // c changes only in this branch. Otherwise the final expression uses its starting
        // constant.
        if ((Integer.highestOneBit(215074317) ^ h) < h) {
            c = 215074317 + ((g + g) * 563 + (215074317 + h));
            h += (g + c) * 927 - Integer.rotateLeft(g, c & 31);
        } else {
            g -= (Integer.reverseBytes(h) ^ 0x0CD1C60D) - Integer.rotateLeft(g, seed & 31);
        }
        // Returns g ^ (h ^ rotateLeft(c, 14)).
        return g ^ (h ^ Integer.rotateLeft(c, 14));
    }

    // -----------------------------
    //  Keyed Byte Encoder
    // -----------------------------
    public byte[] encodeBytes(byte[] input, int key) {
        // Produces one output byte for each of the first 32 input bytes, keyed by key ^ seed. a is
        // never reassigned in the loop, so a * seed & 3, and with it the switch arm, is the same
        // for every byte of one call.
        int a = key ^ seed;
        int c = Integer.reverse(a) ^ 0x0CD1C50D;
        int b = 215074061;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte z = input[i];
            int d = Integer.highestOneBit(a) ^ b;
            int e = c + (b ^ Integer.highestOneBit(seed) ^ d);
            // b is rebuilt here from a and e. Information still reaches the next byte through b
            // and through c.
            b = (seed ^ a) + (Integer.rotateLeft(a, e & 31) ^ a * e);

            // The selector is 0..3, and value 3 takes the default arm.
            switch (a * seed & 3) {
                case 0:
                    b ^= seed * e;
                    break;
                case 1:
                    e = a + seed + (Integer.highestOneBit(seed) ^ b);
                    break;
                case 2:
                    b -= Integer.highestOneBit(z) ^ e ^ Integer.rotateRight(a, seed & 31);
                    break;
                default:
                    e ^= e * e;
                    break;
            }

            c = e - (((seed | a) ^ a & 0x334) - (Integer.lowestOneBit(e) ^ e));
            // Keeps the low 8 bits of ((rotateLeft(b, 17) - c) ^ a).
            out[i] = (byte) (Integer.rotateLeft(b, 17) - c ^ a);
        }
        return out;
    }

    // -----------------------------
    //  Matrix Folder
    // -----------------------------
    public long foldMatrix(int[][] m) {
        // Folds up to 16 by 16 cells into one long. Rows are taken in order, null rows are
        // skipped, and each row is read right to left from its last kept column.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0CD1C575;
        int c = 215074165;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                c += (c + c) * 637 - (c ^ seed);
                int d = a - ((a + seed) * 105 ^ (b + b) * 15);
                // d >> (seed & 31) is a signed shift, so a negative d stays negative.
                a = d + (d >> (seed & 31));
                // Two passes. Comparing lowestOneBit(c) ^ b with b decides whether b or c is
                // reduced.
                for (int k = 0; k < 2; k++) {
                    if ((Integer.lowestOneBit(c) ^ b) >= b) b -= Integer.lowestOneBit(b) ^ c;
                    else c -= (c ^ a) - (a - seed);
                }
            }
        }
        // The high word is (rotateLeft(c, 9) + b) ^ a, and the low word is c read as unsigned.
        return (((long) (Integer.rotateLeft(c, 9) + b ^ a)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // -----------------------------
    //  Double Scaler
    // -----------------------------
    public double[] scaleDoubles(double[] src) {
        // Scales each of the first 32 doubles by (m + 1) / (|b| + 1), where m is a 7-bit value
        // from 0 to 127. The multiplier is therefore positive, so signs are kept, zero stays zero,
        // NaN stays NaN and infinities stay infinite.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0CD1C70C;
        int c = 215074572;
        int size = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 those bits are
            // all zero.
            int bits = (int) Double.doubleToLongBits(src[i]);
            // lowestOneBit(0) is 0, so for such values the test compares c alone with b.
            if ((c ^ Integer.lowestOneBit(bits)) < b) {
                b = (Integer.highestOneBit(a) ^ a) - (seed + a) * 899;
            }
            int d = (a >> (b & 31)) + (a - b);
            int e = d ^ b + b - (bits + d) * 31;
            b -= e & 0x2DA ^ (e | a) ^ seed * a;
            c = b - a;
            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648.0.
            // For example, a masked value of 5 with b = -3 gives 6 / 4 = 1.5, turning 2.0 into
            // 3.0.
            out[i] = src[i] * (((Integer.rotateLeft(c, 22) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // -----------------------------
    //  Long Array Folder
    // -----------------------------
    public long foldLongArray(long[] values) {
        // Folds the first 32 longs, visited from the last back to the first, into a packed long.
        // Each value enters only as the bit count of its high and low halves XORed together, a
        // number from 0 to 32.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0CD1C691;
        int c = 215074449;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int[] gate = new int[2];
            // With n = 3 the order is values[2], values[1], values[0].
            long v = values[n - 1 - i];
            a -= Integer.bitCount((int) (v ^ v >>> 32)) ^ a;
            c -= ((b | a) ^ b & 0x109) - (c + a) * 467;
            b ^= b * b;
            gate[0] = seed ^ b;
            gate[1] = a - b;
            for (int g : gate) c = c & 0x184 ^ (c | b) ^ g * c;
            // The branch depends on whether a equals seed at this point.
            if ((a ^ seed) == 0) a += (b + c) * 525;
            else c += a - a + seed * b;
        }
        // The high word is rotateLeft(c, 21) ^ a ^ b, and the low word is c read as unsigned.
        return (((long) (Integer.rotateLeft(c, 21) ^ a ^ b)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // -----------------------------
    //  Reverse-Order String Splitter
    // -----------------------------
    public String[] splitByHash(String s) {
        // Splits the first 64 characters, read from last to first, into pieces. A piece closes
        // when bit 2 of rotateLeft(c, 9) ^ a ^ b is zero. The pieces hold reversed text, and
        // joining them gives the reversed prefix.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C630, c = 215074352;
        String buf = (s == null) ? "" : s;
        int limit = Math.min(buf.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = buf.charAt(limit - 1 - i);
            int d = a ^ a * a;

            // Four passes. A signed comparison of (b + d) * 17 with c chooses whether b absorbs
            // the character or d becomes a rotation of c.
            for (int k = 4; k > 0; --k)
                if ((b + d) * 17 <= c)
                    b ^= seed + d - (b + ch) * 197;
                else
                    d = Integer.rotateRight(c, c & 31);

            int e = d ^ d * d;
            a = e + e ^ c << (c & 31);
            // b ^= c ^ b leaves b equal to c.
            b ^= c ^ b;

            // Two passes with k = 0 and k = 1, each comparing c << k with b.
            for (int k = 0; k < 2; k++)
                if (c << (k & 31) != b) c = b ^ b;
                else b >>>= c & 31;

            sb.append(ch);

            if (((Integer.rotateLeft(c, 9) ^ a ^ b) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters left after the last cut, so no character is dropped and no piece is
        // empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // -----------------------------
    //  Long Sequence Builder (reverse index)
    // -----------------------------
    public List<Long> longSequenceMixed(int count) {
        // Returns count packed longs, clamped to 0..64. The reverse index idx = n - 1 - i goes
        // into c and e. b is never reassigned in the loop, so shift is the same for every element.
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0x0CD1C51B;
        int c = 215074075;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            c -= b - idx ^ (Integer.reverse(b) ^ b);

            int shift = b & 31;
            int d = a + (a * a - (a >> shift));
            // Four passes, each adding an unsigned shift of d and subtracting b >> shift.
            for (int k = 4; k > 0; k--)
                d = d + (d >>> (d & 31) ^ ((d | c) ^ d & 0xF5)) - (b >> shift);

            for (int k = 0; k < 4; k++) {
                int r = d & 31;
                // d << r is signed, so the test passes whenever the shifted value is negative or
                // below 31.
                if (d << r < 31)
                    c = (c + idx) * 75 ^ Integer.rotateLeft(d, r);
                else
                    c -= b + c + (b - b);
            }

            int e = d - ((Integer.reverseBytes(idx) ^ b) - (Integer.highestOneBit(seed) ^ b));
            a = e + (e << (e & 31));

            // The high word is (rotateLeft(c, 3) - b) ^ a, and the low word is c read as unsigned.
            long combined = ((long) (Integer.rotateLeft(c, 3) - b ^ a) << 32)
                            ^ (c & 0xFFFFFFFFL);
            out.add(combined);
        }
        return out;
    }

    // -----------------------------
    //  Running Sum of Mixed Longs
    // -----------------------------
    public long[] prefixMixes(int[] array) {
        // For each of the first 32 values, emits the running sum of packed step values. The sum
        // wraps on long overflow.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0CD1C745;
        int c = 215074629;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        long[] out = new long[n];
        long state = 0;

        for (int i = 0; i < n; i++) {
            int v = array[i];

            b += Integer.rotateLeft(c, seed & 31);
            // The input's low five bits set the rotation here, and again in the switch selector.
            int shift = v & 31;
            a += Integer.rotateLeft(b, shift);
            c = c - ((b + v) * 631 ^ ((a | c) ^ a & 0x261)) + ((b | a) ^ b & 0x30E);
            // The selector is in 0..3 and chooses which of a or b absorbs c, v or seed.
            switch (Integer.rotateLeft(c, shift) & 3) {
                case 0: a -= (seed | c) ^ c & 0x15E; break;
                case 1: a ^= (v | b) ^ b & 0x33F; break;
                case 2: b ^= a - seed + (Integer.reverse(seed) ^ a); break;
                case 3: b += ((v | a) ^ a & 0x180) + (Integer.highestOneBit(a) ^ a); break;
                default: a -= b + a + (c - b); break;
            }
            // Because step values are added, out[i] - out[i - 1] gives step i modulo 2^64.
            state += ((long) (Integer.rotateLeft(c, 18) ^ a ^ b) << 32)
                     ^ (c & 0xFFFFFFFFL);
            out[i] = state;
        }
        return out;
    }

    // -----------------------------
    //  Long Fold Hasher
    // -----------------------------
    public long hashLongArray(long[] array) {
        // Hashes the first 32 longs, from last to first, into a packed long. Each value is folded
        // to 32 bits as v ^ (v >>> 32), the same folding Long.hashCode uses.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C729, c = 215074601;
        int n = (array == null) ? 0 : Math.min(array.length, 32);

        for (int i = 0; i < n; i++) {
            long v = array[n - 1 - i];
            int f = (int) (v ^ (v >>> 32));
            int d = c + (c - f);

            // Three passes with d fixed. Precedence makes each term reverse(d) ^ d ^ (seed + b).
            for (int k = 0; k < 3; k++) {
                b ^= Integer.reverse(d) ^ d ^ seed + b;
            }

            c = d ^ (b + f ^ seed + a);
            int e = a - ((f ^ a) + Integer.rotateLeft(a, c & 31));
            a = e - (b - e);

            // Three passes. A signed comparison with a chooses between growing c and rebuilding b
            // from c and k.
            for (int k = 3; k > 0; --k)
                if (((b | seed) ^ (b & 0x16B)) < a)
                    c += (seed + c) * 895 ^ (a + a) * 529;
                else
                    b = (c | k) ^ (c & 0x1DC) ^ b;

            b ^= (c + c) * 585 - Integer.rotateLeft(b, b & 31);
        }

        return (((long) (Integer.rotateLeft(c, 7) + b ^ a)) << 32)
               ^ (c & 0xFFFFFFFFL);
    }

    // -----------------------------
    //  String Key Tally Hasher
    // -----------------------------
    public Map<String, Integer> countTrimmedKeys(String[] entries) {
        // Tallies the first 32 entries under keys made of the trimmed entry plus a hex suffix from
        // "0" to "1f". Null entries count under the suffix alone. Keys keep the order in which
        // they were first seen.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C4CF, c = 215073999;

        int total = (entries == null) ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String s = entries[i];
            int h = (s == null) ? 0 : s.hashCode();

            b -= (a | c) ^ a & 0x161;
            int d = c + h;
            int e = a ^ d * 351 + d;
            // The wrapped product d * 965 is compared with e to choose how a is rebuilt.
            if (d * 965 > e) {
                int f = e ^ e + c;
                a = f + ((h + f) * 585 ^ c + f);
            } else {
                a = e - (b - seed);
            }
            c -= Integer.reverse(b) ^ b;

            String t = (entries[i] == null) ? "" : entries[i].trim();
            // & 31 limits the suffix to 0..31. Entry " x " with value 5 gives "x5", and 31 gives
            // the suffix "1f".
            String key = t + Integer.toHexString((Integer.rotateLeft(c, 30) + b ^ a) & 31);
            Integer prev = map.get(key);
            int next = (prev == null) ? 1 : prev + 1;
            map.put(key, next);
        }
        return map;
    }

    // -----------------------------
    //  16-bin Histogram
    // -----------------------------
    public int[] histogramBuckets16(String src) {
        // Fills 16 bins, reading the first 64 characters from last to first. Each character adds a
        // weight (s & 3) + 1, so the totals lie between the character count and four times it.
        int x = seed, s = Integer.reverseBytes(x) ^ 0x0CD1C694, y = 215074452;
        String txt = (src == null) ? "" : src;
        int bound = Math.min(txt.length(), 64);
        int[] hist = new int[16];

        for (int i = 0; i < bound; i++) {
            char ch = txt.charAt(bound - 1 - i);

            // s >> (x & 31) equals s only when the shift is 0 or s is 0 or -1. Otherwise the first
            // formula runs.
            if (s >> (x & 31) != s) s = (s ^ (Integer.reverseBytes(y) ^ s)) - Integer.rotateRight(x, ch & 31);
            else y += (seed + x) * 335;

            int t = s + (s >> (ch & 31));
            int u = t - (x + t) * 471;
            y += Integer.rotateRight(y, y & 31);
            int w = u ^ (x * y ^ (y + y) * 349);
            s = w - (Integer.rotateLeft(w, seed & 31) ^ (Integer.lowestOneBit(w) ^ y));

            // The index falls in 0..15, and -1 maps to 15.
            int idx = ((Integer.rotateLeft(y, 2) - s ^ x) & 0x7FFFFFFF) % 16;
            hist[idx] += (s & 3) + 1;
        }
        return hist;
    }

    // -----------------------------
    //  Byte Stream Scrambler II
    // -----------------------------
    public byte[] mixBytesAlt(byte[] in, int ky) {
        // Scrambles each of the first 32 bytes with key ky. q, r and t carry state, so every
        // output byte depends on earlier input bytes. b0 is sign-extended when promoted, so byte
        // -1 enters as -1, not 255.
        int q = ky ^ seed, r = Integer.reverse(q) ^ 0x0CD1C5BE, t = 215074238;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] z = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b0 = in[i];

            // A single pass, with k equal to 1.
            for (int k = 1; k > 0; --k) {
                r -= (Integer.highestOneBit(seed) ^ r) + (r - b0);
                q ^= t - q + r * q;
            }

            int shift = q & 31;
            int u = t ^ q * seed + (q >>> shift);
            int v = u - q + u * seed;
            // A signed comparison with 31 chooses between folding q and v into r or rebuilding r
            // from seed.
            if (r - v < 31) {
                v -= r - q + (v << shift);
                r -= q + v;
            } else {
                r = (r | seed) ^ r & 0x4F;
            }

            t = v ^ (r + b0) * 961;
            q = (r + r) * 515 - b0 * r;

            // Keeps the low 8 bits of rotateLeft(t, 23) ^ q ^ r.
            z[i] = (byte) (Integer.rotateLeft(t, 23) ^ q ^ r);
        }
        return z;
    }

    // -----------------------------
    //  13-bin Fingerprint Histogram
    // -----------------------------
    public int[] histogramBuckets13(String src) {
        // Fills 13 bins with weights (v & 3) + 1, visiting the first 64 positions from last to
        // first. The totals lie between that count and four times it.
        int u = seed, v = Integer.reverseBytes(u) ^ 0x0CD1C4FE, w = 215074046;
        String txt = (src == null) ? "" : src;
        int bound = Math.min(txt.length(), 64);
        int[] hist = new int[13];

        for (int i = 0; i < bound; i++) {
            txt.charAt(bound - 1 - i);

            v -= u * u;
            int x = w ^ v - v + w * u;

            for (int j = 2; j > 0; --j) {
                v *= x;
                u ^= x >>> (v & 31);
            }

            w = x ^ (u ^ v ^ Integer.rotateLeft(u, seed & 31));

            switch ((w + w) * 5 & 3) {
                case 0: w = u + u; break;
                case 1: v = u + u; break;
                case 2: v ^= Integer.lowestOneBit(u) ^ v; break;
                case 3: w ^= (v + w) * 601 + (v + v) * 479; break;
                default: w = (w << (w & 31)) + ((v | u) ^ v & 0x1E8); break;
            }

            // % 13 after clearing the sign bit gives 0..12, and -1 maps to bin 10.
            int bin = ((Integer.rotateLeft(w, 23) ^ u ^ v) & 0x7FFFFFFF) % 13;
            hist[bin] += (v & 3) + 1;
        }
        return hist;
    }

    // -----------------------------
    //  13-Bucket Grouper
    // -----------------------------
    public Map<Integer, List<Integer>> bucketByMod13(int[] src) {
        // Groups the first 32 values, read from last to first, into buckets 0..12. Buckets are
        // kept in the LinkedHashMap order of first use. Each stored entry is the value XORed with
        // s from the same step.
        int a = seed, s = Integer.bitCount(a) ^ 0x0CD1C729;
        int total = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            int e = src[total - 1 - i];

            int z = s ^ (Integer.highestOneBit(a) ^ s ^ (Integer.highestOneBit(215074601) ^ a));
            int t = a ^ (Integer.reverseBytes(seed) ^ z);
            Integer.highestOneBit(z);
            s = Integer.rotateRight(215074601, t & 31);
            a = Integer.reverseBytes(t) ^ 0x0CD1C729;

            // A mixed value of -1 becomes 2147483647, which lands in bucket 10.
            int bucket = ((Integer.rotateLeft(215074601, 5) ^ a ^ s) & 0x7FFFFFFF) % 13;
            List<Integer> grp = groups.get(bucket);
            // A bucket's list is created when the bucket is first used. Its entries keep
            // processing order.
            if (grp == null) { grp = new ArrayList<>(); groups.put(bucket, grp); }
            grp.add(e ^ s);
        }
        return groups;
    }

    // -----------------------------
    //  Double Scaler II
    // -----------------------------
    public double[] scaleDoublesAlt(double[] src) {
        // Scales each of the first 32 doubles by (m + 1) / (|b| + 1) with m in 0..127. The low two
        // bits of reverseBytes(seed) ^ b choose which state update runs first.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C609, c = 215074313;
        int size = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            double x = src[i];
            int bits = (int) Double.doubleToLongBits(x);

            // & 3 limits branch to 0..3.
            int branch = ((Integer.reverseBytes(seed) ^ b) & 3);
            if (branch == 0) {
                c = c ^ c ^ ((b | b) ^ (b & 0x5E));
            } else if (branch == 1) {
                b -= (Integer.highestOneBit(bits) ^ a) - Integer.rotateLeft(b, b & 31);
            } else if (branch == 2) {
                a ^= a * a - (b ^ c);
            } else if (branch == 3) {
                a += a * a;
            } else {
                a ^= (c + c) * 853 ^ (Integer.bitCount(a) ^ b);
            }

            int d = b ^ (b ^ a) - (c >> (seed & 31));
            c -= ((a | c) ^ a & 0x21F) - ((a | d) ^ a & 0x164);
            // Precedence makes this (d - (bits + a)) ^ (a << (a & 31)).
            b = d - (bits + a) ^ a << (a & 31);

            // b was just computed from this element's bits, so the divisor depends on the element
            // itself. b = 0 gives a divisor of 1.
            out[i] = x * (((Integer.rotateLeft(c, 1) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // -----------------------------
    //  10-bin Histogram
    // -----------------------------
    public int[] histogramHash10(String src) {
        // Fills 10 bins, reading the first 64 characters from last to first. Each weight is (b &
        // 3) + 1, where b is the square of the previous a.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C6E5, c = 215074533;
        String txt = (src == null) ? "" : src;
        int bound = Math.min(txt.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < bound; i++) {
            char ch = txt.charAt(bound - 1 - i);
            int d = b + ((a + a) * 245 - seed * b);
            int shift = ch & 31;
            // The character's low five bits rotate d, and the low two bits of the result decide
            // whether c is shifted.
            int sel = Integer.rotateLeft(d, shift) & 3;
            if (sel == 0) {
                c ^= c >>> (seed & 31);
            } else if (sel != 1) {
                Integer.reverseBytes(ch);
            }
            b = a * a;
            a = seed * c - (a ^ Integer.reverse(c));
            int e = (c - ((a | c) ^ a & 0x13B ^ b + b) ^ Integer.bitCount(a)) - b * a;
            c = e + (Integer.rotateLeft(a, shift) ^ e - a);

            // % 10 after clearing the sign bit, and -1 maps to bin 7.
            int bin = ((Integer.rotateLeft(c, 2) + b ^ a) & 0x7FFFFFFF) % 10;
            bins[bin] += (b & 3) + 1;
        }
        return bins;
    }

    // -----------------------------
    //  Hashed Key Tally
    // -----------------------------
    public Map<String, Integer> tallyHashedKeys(String[] entries) {
        // Counts entries under keys made of the trimmed entry plus a hex suffix from "0" to "1f",
        // in first-seen order. The suffix comes from a state update that differs from
        // countTrimmedKeys.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C763, c = 215074659;
        int total = (entries == null) ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String s = entries[i];
            int h = (s == null) ? 0 : s.hashCode();

            int d = b - (c - h ^ b - h);
            int shift = a & 31;
            // c is reset from a on every step, so from the previous entry it carries only what
            // passed through a.
            c = a << shift;
            int sel = c + seed & 3;
            if (sel == 0) {
                c += Integer.rotateLeft(d, c & 31);
            } else if (sel == 1) {
                d = (Integer.reverseBytes(c) ^ c) - ((c | h) ^ c & 0x167);
            } else {
                // sel is 0..3 here. Value 2 takes the seed branch and 3 the rotation.
                d += (sel != 2) ? Integer.rotateRight(c, c & 31) : seed ^ a ^ (Integer.reverse(d) ^ a);
            }
            b = d ^ (Integer.reverse(h) ^ d);
            if ((Integer.lowestOneBit(h) ^ c) <= b) {
                c += Integer.lowestOneBit(seed) ^ c;
                a -= Integer.rotateLeft(c, shift);
            } else {
                b ^= c + b;
            }

            String t = (entries[i] == null) ? "" : entries[i].trim();
            // The suffix is 0..31: a masked 10 gives "a", so entry "k" becomes "ka".
            String key = t + Integer.toHexString((Integer.rotateLeft(c, 6) - b ^ a) & 31);
            Integer prev = map.get(key);
            int next = (prev == null) ? 1 : prev + 1;
            map.put(key, next);
        }
        return map;
    }

    // -----------------------------
    //  Scrambled Values, Selection Sorted (descending puts the largest first)
    // -----------------------------
    public int[] sortedScramble(int[] values, boolean descending) {
        // Produces min(32, length) mixed ints, then selection-sorts them. The order is ascending
        // by default and largest first when descending is true. Comparisons are signed, so in
        // ascending order negative values come first.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C75E, c = 215074654;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            c ^= (c + a) * 511;
            a = a + (b ^ c) - (((c | c) ^ c & 0x29A) - (seed + b));
            for (int k = 0; k < 3; k++) {
                if ((a ^ c) != c) a += a * b;
                else a -= ((c | a) ^ c & 0x36B) + (c + k);
            }
            out[i] = Integer.rotateLeft(c, 15) - b ^ a;
        }

        // For each i, finds the smallest (or largest) remaining value and swaps it into place,
        // using at most 32 * 31 / 2 = 496 comparisons. Strict comparisons keep the earliest of
        // equal values as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i, the swap writes the value back onto itself.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // -----------------------------
    //  Keyed Byte Shuffler
    // -----------------------------
    public byte[] shuffleBytes(byte[] input, int key) {
        // Returns a byte array the same length as the input, capped at 32, produced from state
        // started as key ^ seed and carried across positions.
        int a = key ^ seed;
        Integer.reverseBytes(a);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int c = 215074270;

        for (int i = 0; i < n; i++) {
            byte z = input[i];
            int d = a >>> (seed & 31);
            for (int k = 0; k < 4; k++) c = a + a;
            int e = a + ((a ^ a) + (a - d)) ^ (d + seed) * 949;

            // The selector is (seed | c) ^ (c & 0x2A) masked to two bits. Values 2 and 3 both take
            // the default arm.
            switch (((seed | c) ^ c & 0x2A) & 3) {
                case 0: d += (e + c) * 491 + d * e; break;
                case 1: c ^= e << (e & 31); break;
                default: d = Integer.bitCount(c) ^ e ^ c * e; break;
            }

            a = e + ((d + c) * 371 - (e + e));
            c += (Integer.reverseBytes(c) ^ d) - ((seed | d) ^ d & 0x125);
            // Keeps the low 8 bits of a ^ (rotateLeft(c, 3) + d).
            out[i] = (byte) (a ^ Integer.rotateLeft(c, 3) + d);
        }
        return out;
    }

    // -----------------------------
    //  Pair Mixer
    // -----------------------------
    public int mixPair(int first, int second) {
        // Mixes two ints and seed into one int. The arguments start out combined symmetrically,
        // but first is used again at the end through Integer.reverse, so swapping them can change
        // the result.
        int a = second ^ first ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0CD1C5B3;
        int c = 215074227;
        if (a + a >= b) c = 215074227 - (Integer.reverseBytes(215074227) ^ 0x0CD1C5B3);
        else a ^= Integer.rotateLeft(a, b & 31) ^ a >>> (seed & 31);

        // The low two bits of b - c pick the arm, and values 2 and 3 both take the default.
        switch (b - c & 3) {
            case 0: b ^= Integer.bitCount(b) ^ a; break;
            case 1: b = a - a; break;
            default: a -= a >> (c & 31) ^ c << (a & 31); break;
        }

        int d = c + (b * b ^ (Integer.lowestOneBit(a) ^ a));
        // Parsed as (rotateLeft(reverse(first) ^ d ^ d, 18) - (b ^ ((a - b) + (d + d)))) ^ a.
        return Integer.rotateLeft(Integer.reverse(first) ^ d ^ d, 18) - (b ^ a - b + (d + d)) ^ a;
    }

    // -----------------------------
    //  Single Value Mixer
    // -----------------------------
    public int mixSingle(int value) {
        // Mixes one int with seed in a fixed number of steps.
        int[] gate = new int[2];
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x0CD1C5BC;
        int c = 215074236 - (a ^ a);
        int d = c - (a + b + (a + c) * 597) - Integer.rotateRight(a, seed & 31) + (Integer.highestOneBit(value) ^ b);
        gate[0] = Integer.reverse(value) ^ b;
        gate[1] = Integer.rotateRight(a, a & 31);
        // Two passes over gate values computed beforehand. a stays fixed throughout.
        for (int g : gate) d ^= (Integer.reverse(g) ^ d) - (g + a) * 197;
        // (rotateLeft(d, 31) + b) ^ a. Rotating left by 31 is the same as rotating right by one.
        return Integer.rotateLeft(d, 31) + b ^ a;
    }

    // -----------------------------
    //  Pair Blender
    // -----------------------------
    public int blendPair(int first, int second) {
        // Combines two ints and seed. first also enters through its bit count and its low five
        // bits, so the arguments cannot be swapped without changing the result.
        int a = second ^ first ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0CD1C4D4;
        // Four passes with k from 3 down to 0. Comparing 215074004 >>> k with b picks the
        // increment added to a.
        for (int k = 3; k >= 0; k--) {
            a += (215074004 >>> (k & 31)) == b
                    ? (Integer.highestOneBit(a) ^ 0x0CD1C4D4) + (Integer.lowestOneBit(seed) ^ b)
                    : Integer.rotateLeft(b, a & 31);
        }
        int c = b ^ a >>> (seed & 31) ^ (Integer.bitCount(first) ^ 0x0CD1C4D4);
        int d = (c & 0x3A8 ^ (c | a)) - seed * a + (Integer.rotateLeft(a, first & 31) + 430148008);
        // XORs the rotated constant with a and d.
        return Integer.rotateLeft(215074004, 19) ^ a ^ d;
    }

    // -----------------------------
    //  Matrix Digest
    // -----------------------------
    public long digestMatrix(int[][] m) {
        // Digests up to 16 by 16 cells into a long. Rows are taken in order, null rows are
        // skipped, and each row is read from its last kept column back to the first.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0CD1C828;
        int c = 215074856;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int d = b ^ ((c | b) ^ c & 0x88);
                c -= (d | v) ^ d & 0x2FB;
                int e = d + (d + a ^ c >>> (seed & 31));
                int f = a - (a + a) * 299;
                for (int k = 0; k < 2; k++) {
                    // Two passes. A signed comparison of the wrapped seed * c with f decides
                    // whether c or f is adjusted.
                    if (seed * c >= f) c -= ((e | e) ^ e & 0x200) - (c << (f & 31));
                    else f -= (c | e) ^ c & 0x212;
                }
                if (f - f > 7) {
                    a = c >>> (e & 31);
                    c = c + seed ^ (v + a) * 769;
                } else {
                    a = f ^ ((seed | c) ^ c & 0x55 ^ (c ^ f));
                }
                b = e ^ c - e - (Integer.reverse(c) ^ e);
            }
        }
        // The high word is rotateLeft(c, 28) ^ a ^ b, and the low word is c read as unsigned.
        return (((long) (Integer.rotateLeft(c, 28) ^ a ^ b)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // -----------------------------
    //  Prefix Keys Hasher II
    // -----------------------------
    public Map<String, String> prefixKeysRehashed(Map<String, String> input, String prefix) {
        // Follows the same rules as prefixKeysHashed: a new LinkedHashMap in input order, keys
        // renamed to prefix + key + a hex suffix, and values passed through String.valueOf. The
        // suffix comes from a different mix driven by each key's hashCode.
        int a = seed;
        Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = (prefix == null) ? "" : prefix;
        int c = 215074682;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int d = c & 0xD9 ^ (seed | c) ^ a << (a & 31);
            // The low five bits of the key's hash set the rotation of d and the unsigned shift of
            // a.
            int shift = hash & 31;
            int f = Integer.rotateLeft(d, shift) ^ ((seed | a) ^ a & 0x2CE ^ d >>> (seed & 31));
            c = d ^ d - a;
            a -= c - c - (a >>> shift);
            for (int r = 3; r > 0; r--) {
                if ((a ^ a) >= f) c ^= (a << (c & 31)) + (f + a) * 219;
                else a -= f - c;
            }
            // The suffix is unsigned hex, one to eight digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 30) ^ a ^ f), String.valueOf(e.getValue()));
        }
        return out;
    }

    // -----------------------------
    //  3-Bucket Grouper
    // -----------------------------
    public Map<Integer, List<Integer>> bucketByMod3(int[] values) {
        // Groups the first 32 values, read from last to first, into buckets 0..2 in order of first
        // use. Each entry is v ^ b, where b = seed ^ a from the same step.
        int a = seed, b = Integer.bitCount(a) ^ 0x0CD1C643, c = 215074371;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int d = b - ((b | v) ^ b & 0x1C2);
            c ^= (a | d) ^ a & 0x2B;
            for (int k = 2; k > 0; k--) {
                int e = a ^ (a - v ^ (d ^ d));
                a = e + (e * e - (c + k));
            }
            b = seed ^ a;

            // A mixed value of -1 becomes 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7FFFFFFF) % 3;
            List<Integer> grp = groups.get(bucket);
            if (grp == null) { grp = new ArrayList<>(); groups.put(bucket, grp); }
            grp.add(v ^ b);
        }
        return groups;
    }

    // -----------------------------
    //  Matrix Checksum
    // -----------------------------
    public long matrixChecksum(int[][] m) {
        // Reads each row left to right, up to 16 rows and 16 columns, skipping null rows.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0CD1C7A9;
        int c = 215074729;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int d = b + (Integer.rotateRight(c, b & 31) ^ c * c);
                c -= seed ^ a ^ c - a;
                for (int k = 0; k < 3; k++) {
                    // d + c > d is tested with wrapping: it holds when c is positive and the sum
                    // does not overflow, or when c is negative and the sum wraps around.
                    if (d + c > d) c -= (Integer.reverseBytes(a) ^ a) + a * d;
                    else a -= c >> (a & 31);
                }
                a -= (Integer.highestOneBit(seed) ^ a) + (v + a) * 609;
                b = d ^ ((d + c) * 227 ^ Integer.rotateLeft(d, a & 31));
            }
        }
        // The high word is rotateLeft(c, 10) ^ a ^ b, and the low word is c read as unsigned.
        return (((long) (Integer.rotateLeft(c, 10) ^ a ^ b)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // -----------------------------
    //  Pair Folder
    // -----------------------------
    public int foldPair(int first, int second) {
        // Combines two ints and seed into one int. a starts symmetric in the two arguments, while
        // first also shapes c, d and e.
        int a = second ^ first ^ seed;
        Integer.reverseBytes(a);
        int b = a + a;
        int c = 215074820 + (Integer.lowestOneBit(first) ^ b);
        Integer.rotateLeft(c, seed & 31);
        Integer.lowestOneBit(seed);
        Integer.rotateLeft(c, first & 31);
        // Four passes in which a and b stay fixed and c absorbs their product.
        for (int k = 0; k < 4; k++) {
            c ^= a * b + ((c | b) ^ c & 0x73);
        }
        // Four passes, each multiplying a by c and then rebuilding c from the new a.
        for (int k = 4; k > 0; k--) {
            a *= c;
            c = (a + a) * 935;
        }
        int d = b ^ ((b + c) * 587 ^ (c ^ first));
        int e = d ^ (Integer.bitCount(first) ^ d) - (Integer.highestOneBit(first) ^ d);
        // Parsed as a ^ (rotateLeft(c, 14) - e).
        return a ^ Integer.rotateLeft(c, 14) - e;
    }

    // -----------------------------
    //  Scrambled Values, Selection Sorted II (descending puts the largest first)
    // -----------------------------
    public int[] sortedScrambleAlt(int[] values, boolean descending) {
        // Builds min(32, length) mixed ints, then selection-sorts them with the same ordering rule
        // as sortedScramble.
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x0CD1C6D0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = a + (215074512 + c) * 177;
            // Four squarings raise d to the 16th power, wrapping at 32 bits.
            for (int k = 0; k < 4; k++) d *= d;
            for (int k = 2; k > 0; k--) {
                int x;
                int y;
                // The else branch runs only when c + d is exactly 26.
                if (c + d != 26) {
                    x = c ^ v;
                    y = d - 215074512;
                } else {
                    x = c - 215074512;
                    y = (d | 0x0CD1C6D0) ^ d & 0x306;
                }
                c -= x - y;
            }
            c ^= (d + 215074512) * 907;
            a = d + (Integer.rotateLeft(c, c & 31) - (c - d));
            out[i] = Integer.rotateLeft(215074512, 29) + c ^ a;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // -----------------------------
    //  Long Sequence Builder III
    // -----------------------------
    public List<Long> longSequenceShifted(int count) {
        // Returns count packed longs, clamped to 0..64. The reverse index n - 1 - i enters only
        // through its lowest set bit.
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x0CD1C5DA;
        int c = 215074266;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int d = c - (seed ^ a);
            // The lowest set bit of 12 is 4, and for index 0 the term is 0.
            int e = d ^ (Integer.lowestOneBit(n - 1 - i) ^ a) - (d << (a & 31));
            a += a * a;
            for (int k = 0; k < 2; k++) {
                if ((seed ^ a) >= e) b -= b >>> (b & 31);
                else e ^= Integer.rotateRight(e, b & 31) + a * k;
            }
            b += Integer.rotateRight(e, seed & 31) + (e - b);
            // b's low five bits set the signed shift of e.
            c = (e >> (b & 31)) + seed * b;

            long combined = ((long) (Integer.rotateLeft(c, 23) + b ^ a) << 32)
                            ^ (c & 0xFFFFFFFFL);
            out.add(combined);
        }
        return out;
    }

    // -----------------------------
    //  Matrix Fingerprint
    // -----------------------------
    public long matrixFingerprint(int[][] m) {
        // Digests up to 16 by 16 cells into a long. Null rows are skipped, and each row is read
        // from its last kept column back to the first.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0CD1C70D;
        int c = 215074573;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int d = b + a;
                int e;
                // This is a signed test on the wrapped sum b + a.
                if (d >= b) {
                    e = c ^ ((b | c) ^ b & 0x11D);
                    b ^= (b + b) * 845;
                } else {
                    e = (c >> (a & 31)) + d;
                }
                c = e + (v + b) * 281;
                int f = b - (seed + a ^ (b + a) * 933);
                a = a + (a >>> (f & 31)) - Integer.rotateRight(c, c & 31);
                b = f ^ c + c + (a + c);
                // Four passes with a and c fixed. Comparing the wrapped a * a with a picks the
                // rule that adjusts b.
                for (int k = 4; k > 0; k--) {
                    if (a * a <= a) b ^= Integer.reverse(c) ^ a;
                    else b += a + a ^ (a ^ c);
                }
            }
        }
        return (((long) (Integer.rotateLeft(c, 27) ^ a ^ b)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // -----------------------------
    //  Scrambled Values, Insertion Sorted (descending puts the largest first)
    // -----------------------------
    public int[] insertionSortedScramble(int[] values, boolean descending) {
        // Builds min(32, length) mixed ints, with each input's low five bits setting a shift, then
        // orders them by insertion sort.
        int a = seed, b = Integer.reverseBytes(a) ^ 0x0CD1C73A, c = 215074618;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            b = b * a ^ ((c | v) ^ c & 0x3A2);
            int d = a + (a >> (v & 31));
            // The low two bits of c with its top set bit cleared choose the arm, and value 3 takes
            // the default.
            switch ((Integer.highestOneBit(c) ^ c) & 3) {
                case 0: b = (d | d) ^ d & 0x2EB; break;
                case 1: b ^= seed + c; break;
                case 2: d ^= (d + c) * 189; break;
                default: c += Integer.rotateLeft(b, b & 31) - (b + b); break;
            }
            for (int k = 1; k > 0; k--) {
                int e = d - (c >>> (d & 31));
                d = (c >> (c & 31)) - (e & 0x204 ^ (seed | e));
            }
            int f = d ^ d * d - (c + seed) * 397;
            c += (Integer.reverse(seed) ^ f) + ((f | b) ^ f & 0x200);
            a = f - (Integer.bitCount(seed) ^ b ^ (Integer.reverseBytes(seed) ^ c));
            out[i] = Integer.rotateLeft(c, 27) - b ^ a;
        }

        // Moves each value left past larger values, or smaller ones when descending. Strict
        // comparisons stop at an equal value. In ascending order [3, 1, 2] becomes [1, 3, 2] and
        // then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // -----------------------------
    //  Forward-Order String Scrambler
    // -----------------------------
    public String scrambleStringForward(String s) {
        // Emits one character in 32..95 per input character, reading the first 64 in forward
        // order. The output length is min(length, 64).
        int a = seed, b = Integer.bitCount(a) ^ 0x0CD1C789, c = 215074697;
        String text = (s == null) ? "" : s;
        int bound = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(i);
            // a doubles and then adds the character code, so earlier characters move toward the
            // high bits.
            a += a + ch;
            int d = b - b - (c + (a >>> (b & 31) ^ b - seed)) * b;
            b -= (seed + d) * 745;
            for (int k = 3; k > 0; k--) {
                if ((b + d) * 639 == b) d += a >> (seed & 31);
                else a ^= (b ^ a) + (Integer.lowestOneBit(d) ^ a);
            }
            c = (Integer.bitCount(ch) ^ d ^ ((seed | b) ^ b & 0x275)) + d;
            // & 0x3F gives 0..63, and + 32 moves that into printable ASCII.
            int sel = ((Integer.rotateLeft(c, 19) - b ^ a) & 0x3F) + 32;
            sb.append((char) sel);
        }
        return sb.toString();
    }

    // -----------------------------
    //  5-Bucket Grouper
    // -----------------------------
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        // Groups the first 32 values, in forward order, into buckets 0..4 held in a TreeMap with
        // ascending keys. Each stored entry is v ^ b.
        int a = seed, b = Integer.bitCount(a) ^ 0x0CD1C50B, c = 215074059;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c - ((a << (seed & 31)) - ((c | v) ^ c & 0x3B3));
            int e = b + (b - a);
            a -= a * v - (e >>> (e & 31));
            c = e ^ Integer.highestOneBit(v) ^ d + a ^ d;
            b = (a ^ v) - (Integer.bitCount(c) ^ a);
            // The test holds when the shift is 0, when b is 0, or when b is negative and the
            // unsigned shift makes it non-negative.
            if (b >>> (seed & 31) >= b) c -= (seed ^ c) - (b - v);
            else a = Integer.lowestOneBit(b) ^ b;

            int[] gate = { c >>> (v & 31), Integer.reverse(a) ^ b };
            // The two gate values are fixed first. Each pass rebuilds c from c and b rotated by
            // that value's low bits.
            for (int g : gate) c = (c & 0x117 ^ (c | b)) - Integer.rotateLeft(b, g & 31);

            // A mixed value of -1 becomes 2147483647, which lands in bucket 2.
            int bucket = ((Integer.rotateLeft(c, 7) - b ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<>();
                buckets.put(bucket, bag);
            }
            bag.add(v ^ b);
        }
        return buckets;
    }

    // -----------------------------
    //  Pair Fuser
    // -----------------------------
    public int fusePair(int first, int second) {
        // Combines two ints and seed into one int. The start is symmetric in both arguments, but
        // first appears again in the final product first * c.
        int a = second ^ first ^ seed;
        int b = Integer.bitCount(a) ^ 0x0CD1C683;
        int c = a ^ ((a | b) ^ a & 0x216);
        for (int k = 2; k > 0; k--) {
            // Two passes. Each either shifts b by a constant-based term or sets c to zero,
            // depending on whether lowestOneBit(c) ^ b differs from c.
            if ((Integer.lowestOneBit(c) ^ b) != c) b ^= Integer.rotateRight(215074435, 3) - (215074435 << (b & 31));
            else c = b ^ b;
        }
        int shift = b & 31;
        int d = 215074435 + b - Integer.rotateRight(215074435, shift);
        // Parsed as rotateLeft(d, 30) ^ c ^ (b + (c >> shift) + (d * d - first * c)).
        return Integer.rotateLeft(d, 30) ^ c ^ b + (c >> shift) + (d * d - first * c);
    }

}
