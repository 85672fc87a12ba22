/*
 * Deterministic bit-mixing routines that turn strings, ints, longs, doubles, bytes, int matrices
 * and string maps into scrambled values, chunk lists, keyed counts, buckets or sorted arrays. Each
 * method builds its own local state (usually a, b, c) from the public seed field plus fixed
 * constants. It walks its input one element at a time, feeding each into that state with
 * rotations, shifts, multiplies and xors, and then reads the result out of the state. String and
 * array inputs are cut to 64 characters or 32 elements and matrices to 16 rows of 16 values, while
 * maps are walked in full. No method writes seed or keeps anything between calls, so equal seed
 * and input reproduce the same result, and null inputs yield an empty or start-state result
 * instead of an exception.
 */
package bits;

import de.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances differ only by their public, mutable seed; the methods share nothing else.
 */
public final class BitMixer {
    /**
     * Starting value for every method's mixing state; the methods read it but never write it, so a
     * caller that reassigns it changes the later results of this instance.
     */
    public int seed = 684527;
    public final long salt = 474542791L;

    // List<Long> from an int using rotations and xor chains
    public List<Long> buildLongSequence(int n) {
        // The argument enters the state here, so it shapes the values as well as setting how many
        // are produced.
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x1c48f600;
        int c = 474543616;
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0..64: a negative n gives an empty list and n = 100 gives 64 values.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            a ^= Integer.rotateLeft(b, seed & 31);
            // Java precedence makes this ((c & 448) ^ (seed | c)) ^ (b + b); adding or moving
            // parentheses would change the whole sequence.
            c = c & 448 ^ (seed | c) ^ b + b;
            b += a ^ c;
            int k = 1;
            // k starts at 1, so the body runs exactly once per outer step.
            while (k-- > 0) {
                if ((a - seed) > 11) {
                    c ^= (c + b) * 73;
                } else {
                    a += a ^ c;
                }
            }
            long high = (long) (a ^ b ^ Integer.rotateLeft(c, 9));
            // The high half may be sign-extended when cast, but the shift by 32 pushes those bits
            // out; masking the low half with 0xFFFFFFFFL stops a negative c from filling the upper
            // half with ones, e.g. c = -1 gives low = 0x00000000FFFFFFFFL.
            long low = (long) c & 0xFFFFFFFFL;
            long packed = (high << 32) ^ low;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    // String chunking by rolling flags
    public List<String> chunkString(String s) {
        int k = seed;
        int t = Integer.bitCount(k) ^ 0x1c48f32c;
        int r = 474542892;
        // A null string counts as empty and only the first 64 characters are read, so the chunks
        // concatenate back to exactly that prefix.
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            t += k + r;
            // The case is (t << (seed & 31)) & 3; when seed & 31 is 2 or more the two low bits are
            // shifted-in zeros and case 0 is taken, so cases 1 to 3 need a shift of 0 or 1.
            switch (t << (seed & 31) & 3) {
                case 0: Integer.rotateLeft(t, r & 31); break;
                case 1: k ^= k - ch; break;
                case 2: k = Integer.rotateLeft(k, r & 31); break;
                case 3: break;
                default: t += Integer.bitCount(ch) ^ t; break;
            }
            r = (k + ch) * 919;
            int round = 4;
            // Four rounds (round = 4, 3, 2, 1); because the test compares against round, each
            // round can take a different branch.
            do {
                if (Integer.rotateLeft(k, t & 31) != round) {
                    k = Integer.rotateLeft(r, seed & 31);
                } else {
                    k -= k + t - (Integer.reverseBytes(r) ^ r);
                }
            } while (--round > 0);
            k -= t + t;

            sb.append(ch);
            // Bit 0 of this mix decides the split: 0 closes the current chunk right after ch, 1
            // lets it keep growing.
            int flag = (Integer.rotateLeft(r, 30) ^ k ^ t) & 1;
            if (flag == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes a trailing chunk that no flag closed; the list is empty only when the kept
        // prefix is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // Integer scramble using table-driven steps
    public int scrambleInt(int x) {
        int k = seed ^ x;
        int t = 0x1c48f684 ^ Integer.bitCount(k);
        // Parses as (((k | k) ^ (k & 0x1f7)) - ((0x1c48f600 | x) ^ 0x200)) ^ 0x1c48f600, because &
        // binds tighter than ^ and - binds tighter than ^.
        int base = ((k | k) ^ k & 0x1f7) - ((0x1c48f600 | x) ^ 0x200) ^ 0x1c48f600;
        int r = base + (t + base) * 47;

        // Four derived words that the loop folds into t in index order, so changing their order or
        // count changes the result.
        int[] m = new int[4];
        m[0] = (r + t) * 979;
        m[1] = Integer.reverse(r) ^ t;
        m[2] = (x + k) * 655;
        m[3] = t >>> (seed & 31);

        for (int i = 0; i < m.length; i++) {
            // t is both the rotation amount and the accumulator, so each step depends on the one
            // before it.
            t ^= Integer.rotateRight(k, t & 31) - (m[i] + k) * 725;
        }
        int tail = Integer.rotateRight(k, seed & 31) ^ t + seed;
        // Parses as k ^ (rotateLeft(r, 17) - tail).
        return k ^ Integer.rotateLeft(r, 17) - tail;
    }

    // String chunking, flush by a parity pattern
    public List<String> chunkStringWide(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f302;
        int c = 474542850;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // t is rebuilt from b for each character, so only a, b and c carry state from one
            // character to the next.
            int t = b + (seed + b);
            for (int j = 0; j < 2; j++) {
                // The shift amount comes only from seed, so it is the same for the whole call.
                t -= c << (seed & 31);
                a += (t + a) * 853 + (a ^ t);
            }
            b = t ^ (c + c) * 687;
            int u = a + (b - c - (c ^ ch));
            // A signed comparison of the rotated b against c chooses whether b or c is stirred for
            // this character.
            if (Integer.rotateLeft(b, seed & 31) < c) {
                u -= c - b + seed * b;
                b ^= Integer.reverse(b) ^ c;
            } else {
                c += (b | ch) ^ b & 0x75;
            }
            // Arithmetic right shift, so a negative u feeds copies of its sign bit into a.
            a = u + (u >> (b & 31));

            sb.append(ch);
            int p = (Integer.rotateLeft(c, 16) - b ^ a);
            // Bit 1 of p decides the split: zero closes the chunk after ch.
            if ((p & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // Long fold (last element first) with mixed ops and conditional rotations
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f364;
        int c = 474542948;
        // At most the first 32 elements take part; a null array skips the loop, and the result
        // then comes from the starting state alone.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Index (n - 1) - i walks the kept prefix backward, e.g. with n = 3 the order is
            // arr[2], arr[1], arr[0].
            long val = arr[(n - 1) - i];
            // Folds the long to an int by xoring its halves, e.g. 0x0000000500000003L gives 5 ^ 3
            // = 6; longs with equal folds drive the state identically.
            int low = (int) (val ^ (val >>> 32));
            int t = b + (((c | seed) ^ c & 0x1b9) + (b ^ c));
            // a - a is zero, so this is t + (bitCount(seed) ^ t).
            int u = t - (a - a - (Integer.bitCount(seed) ^ t));
            // Only the low five bits of the folded element set the rotation applied to c.
            c = u * c - Integer.rotateLeft(c, low & 31);
            b = (u + a) * 927;

            if (Integer.rotateRight(b, (a) & 31) <= 1) {
                b ^= (Integer.reverse(seed) ^ a) + (b - low);
            } else {
                c ^= (c + 1) * 289;
            }

            if ((a * seed) >= a) {
                a = Integer.rotateLeft(c, c & 31) ^ ((c | c) ^ c & 0x19C);
            } else {
                c = ((a | seed) ^ a & 0x5b) + (seed ^ b);
            }
        }
        // Packs the state into one long: the upper half is (rotateLeft(c, 12) + b) ^ a, and the
        // lower half is c masked so its sign does not spread into the upper bits.
        long hi = (long) (Integer.rotateLeft(c, 12) + b ^ a) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    // String hashing with an extra seed
    public int hashStringWithSeed(String s, int seed0) {
        // seed0 is mixed with the field seed, so the same string hashes differently for each
        // seed0.
        int a = seed0 ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f6a7;
        int c = 474543783;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = b + (a ^ Integer.bitCount(seed) ^ (b + b) * 729);
            int u = seed * t;
            // The shift uses the character's low five bits, so the branch can change from
            // character to character.
            if (u << (ch & 31) != 29) {
                u = Integer.rotateLeft(u, u & 31);
                c = (Integer.lowestOneBit(ch) ^ t) + (Integer.bitCount(u) ^ t);
            } else {
                t += t - u + Integer.rotateRight(u, t & 31);
            }
            a = u * t ^ (Integer.reverseBytes(t) ^ c);
            // Four rounds in which a stays fixed and only t or c change; a signed comparison of
            // rotated a against 25 chooses which one.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(a, a & 31) >= 25) {
                    t = (seed + c) * 445;
                } else {
                    c ^= Integer.rotateRight(a, t & 31);
                }
            }
            // Parses as t ^ (ch + t).
            b = t ^ ch + t;
        }
        // A null or empty string returns this mix of the starting state.
        return Integer.rotateLeft(c, 15) ^ a ^ b;
    }

    // Deterministic tokenizer over the reversed string
    public String[] splitStringArray(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f57d;
        int c = 474543485;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the 64-character prefix backward, so chunks hold
            // reversed text: for "abc" they join to "cba".
            char ch = s.charAt((limit - 1) - i);
            int t = b ^ a;
            int u = t + ((a | t) ^ a & 0x23d);
            for (int j = 0; j < 2; j++) {
                u = (a + c) * 575;
                a ^= (c | c) ^ c & 0x23c;
            }

            // highestOneBit of the character xored with u, masked to 0..3, chooses the case.
            switch ((Integer.highestOneBit(ch) ^ u) & 3) {
                case 0: u -= seed; break;
                case 1: a -= a * ch + (seed + u); break;
                case 2: c = u + a; break;
                case 3: c ^= c + seed + (c >>> (seed & 31)); break;
                default: a += (c | a) ^ c & 0x27; break;
            }

            b = u ^ ((a | ch) ^ a & 0xe6);
            sb.append(ch);
            // The mask 5 covers bits 0 and 2; the chunk closes only when both are zero.
            int bit = (Integer.rotateLeft(c, 16) - b ^ a) & 5;
            if (bit == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The array is sized exactly to the chunk count; empty input gives a zero-length array,
        // not null.
        return out.toArray(new String[out.size()]);
    }

    // Running sum of packed longs derived from the ints
    public long[] prefixSumLongs(int[] ints) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f3b1;
        int c = 474543025;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int k = 4;
            // Four rounds per element; x & 31 sets how far b is shifted, so the element steers b
            // first and then c through b.
            do {
                b += (b >>> (x & 31)) + (c & 0x81 ^ (c | b));
                c ^= (a | b) ^ a & 0x2c0 ^ (Integer.bitCount(seed) ^ b);
            } while (--k > 0);
            a -= a << (c & 31);
            int tw = c - (c + a);
            Integer.reverseBytes(x);
            Integer.rotateRight(tw, b & 31);
            for (int z = 0; z < 2; z++) {
                b -= (a | tw) ^ a & 0x228;
            }
            c = tw ^ ((tw | a) ^ (tw & 0xc8));
            // Parses as run += ((long) (rotateLeft(c, 16) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL); the
            // sum wraps silently on long overflow.
            run += (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            // out[i] holds the total of packed values 0..i, so out[0] is the first packed value
            // and each later entry adds one more.
            out[i] = run;
        }
        return out;
    }

    // Token counting, keys get a hex suffix
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f682;
        int c = 474543746;
        int freezeLen = 32;
        // At most 32 tokens are counted; any after that are ignored.
        int limit = tokens == null ? 0 : Math.min(tokens.length, freezeLen);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            // Null tokens are counted as the empty string.
            String t = tokens[i] == null ? "" : tokens[i];
            int h = t.hashCode();
            c ^= (b | b) ^ b & 0x3ca;
            int u = Integer.reverse(h) ^ c;
            int v = a ^ u - a * seed;
            int w = v + b * v;
            int z = w + (seed + w);
            a = z ^ (Integer.rotateLeft(z, c & 31) ^ ((seed | c) ^ c & 0x1f9));
            b = b - (Integer.rotateLeft(b, a & 31) ^ c) + (a ^ a);

            // The key is the trimmed token plus a hex suffix 0..1f taken from the state, e.g. " ab
            // " with suffix 26 becomes "ab1a"; the hash comes from the untrimmed token, the same
            // token can land under different keys as the state moves, and keys can coincide, as
            // with "a" + "11" and "a1" + "1".
            String key = t.trim() + Integer.toHexString((Integer.rotateLeft(c, 7) ^ a ^ b) & 31);
            Integer prev = out.get(key);
            // LinkedHashMap keeps keys in first-seen order; a new key starts at 1 and each repeat
            // adds 1.
            out.put(key, prev == null ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    // 2D array fold, each row read from its end
    public long foldMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f4df;
        int c = 474543327;
        // Up to 16 rows and 16 values per row are read; null rows count as empty.
        int d = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = m[i];
            int len = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // Each row is read from its last kept value back to its first, e.g. a row of 20
                // values contributes row[15] down to row[0].
                int v = m[i][(len - 1) - j];
                int t = c + Integer.rotateLeft(c, c & 31);
                if ((b ^ b) != 1) {
                    t ^= Integer.rotateLeft(a, t & 31);
                } else {
                    a -= a + t + Integer.rotateLeft(b, seed & 31);
                }
                c = t - ((b | b) ^ b & 0x3a3);
                int u = b - (b - seed);
                b = u ^ Integer.rotateRight(u, u & 31);
                // Unsigned shift of a by c's low five bits, plus (c + b) * 437, all wrapping.
                a = (a >>> (c & 31)) + (c + b) * 437;
            }
        }
        // Packs (rotateLeft(c, 15) + b) ^ a into the upper half and c, masked against sign
        // extension, into the lower half.
        long hi = (long) (Integer.rotateLeft(c, 15) + b ^ a) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    // Small per-int round count
    public int mixIntRounds(int x) {
        int b = Integer.bitCount(seed ^ x) ^ 0x1c48f4ab;
        int mask = 0x1c48f4ab | b;
        // r is the low five bits of mask and stays the rotation amount for the rest of the call.
        int r = mask & 31;
        int t = Integer.rotateLeft(b, r) + (b - mask + (Integer.highestOneBit(mask) ^ mask));
        for (int i = 0; i < 4; i++) {
            // mask, seed and t do not change inside the loop, so all four rounds take the same
            // branch; only b moves.
            if ((mask + seed) < t) {
                b += (seed ^ t) - Integer.rotateLeft(t, r);
            } else {
                b -= (b + b) * 789;
            }
        }
        int out = b + (Integer.rotateLeft(b, x & 31) ^ t + x);
        // Parses as (rotateLeft(t, 17) + out) ^ mask.
        return Integer.rotateLeft(t, 17) + out ^ mask;
    }

    // Derived values, then insertion sort
    public int[] insertionSortInts(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f60a;
        int c = 474543626;
        // Output length is min(in.length, 32); null input gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = a ^ c >>> (a & 31);
            b -= b + b ^ b + x;
            switch (((b + b) * 903) & 3) {
                case 0: b += (Integer.lowestOneBit(t) ^ b) + Integer.rotateRight(t, x & 31); break;
                case 1: t += b ^ t; break;
                case 2: c -= (c + b) * 311 - (seed ^ b); break;
                default: t = t * x + b * t; break;
            }
            a = t ^ ((seed | t) ^ t & 0xc2) - (c - c);
            int k = 3;
            do {
                if (a - b != b) {
                    b += c - b - (b + c);
                } else {
                    a -= a >> (seed & 31);
                }
            } while (--k > 0);
            // The values sorted below are these derived ints, not the inputs; the input array is
            // only read.
            int val = Integer.rotateLeft(c, 9) ^ a ^ b;
            out[i] = val;
        }
        // insertion
        for (int i = 1; i < n; i++) {
            // Insertion sort over the derived values, O(n^2) but bounded by n <= 32.
            int val = out[i];
            int j = i - 1;
            // Signed comparison: ascending shifts larger values right and descending shifts
            // smaller ones, e.g. ascending [3, -1] moves 3 into slot 1 and puts -1 at 0; equal
            // values stop the shift, so their order is kept.
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot after every element that should stay before val.
            out[j + 1] = val;
        }
        return out;
    }

    // Token frequency with a different salt
    public Map<String, Integer> countTokensSalted(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c48f565;
        int c = 474543461;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String t = tokens[i] == null ? "" : tokens[i];
            int h = t.hashCode();
            int u = a >> (b & 31);
            int v = c - (u ^ ((a | seed) ^ a & 0x33c));
            // v ^ v is zero, so c becomes v + b * v.
            c = v + ((v ^ v) + b * v);
            int w = c + h;
            b += b * seed + w * 457;

            int k = 3;
            // Precedence gives ((c | c) ^ (c & 0x2f3)) & 3, a case number 0..3.
            int tri = ((c | c) ^ c & 0x2f3) & 3;
            switch (tri) {
                case 0: b -= h ^ b; break;
                case 1: b = (b + a) * 59; break;
                case 2: a -= w * 645; break;
                case 3: c = w; break;
                default: c -= (c + c) * 99 ^ seed * a; break;
            }

            do {
                // k counts 3, 2, 1, and each round compares this mix of a with k to choose between
                // updating b and updating a.
                int bit = ((a | a) ^ (a & 0x136));
                if (bit != k) b += a * c + (b + b) * 929;
                else a -= b ^ k;
            } while (--k > 0);

            // Same key scheme as countTokens, trimmed token plus a 0..1f hex suffix, but the
            // suffix comes from this method's own state, so the two methods can file one token
            // under different keys.
            String key = t.trim() + Integer.toHexString((a ^ b ^ Integer.rotateLeft(c, 27)) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    // Two int merge with cross-feed
    public int combineInts(int x, int y) {
        // x and y enter only through x ^ y, so swapping them, or any pair with the same xor such
        // as (1, 2) and (3, 0), gives the same result.
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x1c48f68a;
        int r = a & 31;
        // b >> r is an arithmetic shift, so b's sign fills the vacated bits.
        int c = 474543754 - ((b >> r) - (a + b));
        int d = (b + (Integer.reverse(a) ^ c));
        Integer.reverseBytes(seed);
        Integer.rotateLeft(c, r);
        for (int i = 0; i < 3; i++) {
            c ^= Integer.rotateRight(d, d & 31) - ((c | c) ^ c & 0x36);
        }
        // Parses as a ^ ((a - seed) ^ (c + a)).
        int out = a ^ (a - seed ^ c + a);
        for (int j = 0; j < 2; j++) {
            if ((d >> (d & 31)) >= 9) d ^= out >>> (c & 31) ^ (d + c) * 521;
            else c -= (out ^ out);
        }
        // Parses as out ^ (rotateLeft(c, 9) + d).
        return out ^ Integer.rotateLeft(c, 9) + d;
    }

    // 2D array fold with inner rounds
    public long foldMatrixWide(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c48f3b0;
        int c = 474543024;
        int d = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = m[i];
            int len = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // Rows are read backward as in foldMatrix, and v also sets the rotation applied to
                // c.
                int v = m[i][(len - 1) - j];
                int t = b + (Integer.rotateRight(c, v & 31) ^ (a ^ v));
                a += (a ^ a);
                b = t - (t >>> (t & 31) ^ c + v);
                // k takes 2, 1, 0 inside the body and feeds the or-mask on c.
                for (int k = 3; k-- > 0;) {
                    c -= a << (c & 31) ^ a - v;
                    a -= ((c | k) ^ c & 0x37f) - (a + c) * 395;
                }
                // Parses as (c + rotateRight(c, b & 31)) ^ (lowestOneBit(seed) ^ b ^ (seed + b) *
                // 887).
                c = c + Integer.rotateRight(c, b & 31) ^ (Integer.lowestOneBit(seed) ^ b ^ (seed + b) * 887);
            }
        }
        long hi = (long) (a ^ b ^ Integer.rotateLeft(c, 7)) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    // Two-value transform
    public int mixPair(int x, int y) {
        // x and y first meet as x ^ y, but x is used again below, so swapping them can change the
        // result.
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x1c48f417;
        int c = a + (a - seed);
        int e = b + (Integer.reverse(c) ^ c);
        int r = e & 31;
        // Parses as 0x1c48f417 ^ ((e >>> r) - rotateRight(...)), because - binds tighter than ^.
        int d = 0x1c48f417 ^ (e >>> r) - Integer.rotateRight(474543127, 23);
        for (int i = 0; i < 3; i++) {
            d ^= (d | e) ^ d & 0x372;
        }
        // The low two bits of c ^ d choose one of four updates.
        switch ((c ^ d) & 3) {
            case 0: c = ((d | d) ^ d & 0x14d) + e * x;
                    d -= c;
                    break;
            case 1: e ^= e * x; break;
            case 2: d -= c; break;
            case 3: c = Integer.rotateLeft(c, r) ^ d >>> (c & 31);
                    d -= c; break;
            default: e += Integer.rotateLeft(d, d & 31) + Integer.rotateRight(e, c & 31); break;
        }
        // x enters again here directly, on top of its share of a.
        int out = (e + x) * 997 + (x + d) * 345;
        return Integer.rotateLeft(d, 29) - e ^ out;
    }

    // Map copy with prefixed, hex-suffixed keys
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int b = 0x1c48f56c ^ Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix counts as empty.
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null"; values get the same treatment below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 3; i++) {
                // Three rounds shifting a by 0, 1 and 2 bits; a carries over between entries, so
                // each suffix depends on every entry before it in src's iteration order.
                a ^= (a << (i & 31)) + (a + a) * 927;
            }
            int g = h + b;
            int t = a - (seed ^ b);
            b -= Integer.reverseBytes(t) ^ t ^ (Integer.bitCount(g) ^ g);
            a = t + g * b;
            for (int i = 0; i < 3; i++) {
                a += (a >> (g & 31)) - seed * g;
            }
            String key = p + k;
            String val = String.valueOf(e.getValue());
            // The new key is prefix + key + the hex of (rotateLeft(g, 29) + b) ^ a, 1 to 8 digits;
            // if two entries produce the same new key, the later put replaces the earlier value.
            String fold = key + Integer.toHexString(Integer.rotateLeft(g, 29) + b ^ a);
            // Output order follows src's iteration order, which the LinkedHashMap preserves.
            out.put(fold, val);
        }
        return out;
    }

    // Rotate mix inside an int array transform
    public int[] rotateInts(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f587;
        int c = 474543495;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int k = 2;
            do {
                // Precedence gives ((b | seed) ^ (b & 0x2B9)) != c.
                if (((b | seed) ^ b & 0x2B9) != c) {
                    b += Integer.rotateLeft(c, x & 31);
                } else {
                    c += (seed | c) ^ c & 0x188 ^ (b + c) * 559;
                }
            } while (--k > 0);
            // Parses as ((a + b) * 875) ^ (x * b).
            int t = (a + b) * 875 ^ x * b;
            c = t ^ (t + t) * 815;
            // b and c carry forward, so each out[i] depends on every earlier input as well as on
            // x.
            int val = (Integer.rotateLeft(c, 6) + b ^ a);
            out[i] = val;
        }
        return out;
    }

    // Token counting with rotation-driven suffixes
    public Map<String, Integer> countTokensRotated(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c48f5b9;
        int c = 474543545;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String t = tokens[i] == null ? "" : tokens[i];
            int h = t.hashCode();
            // The token's hash sets a rotation amount in 0..31 for this token.
            int r = h & 31;
            b -= a - h;
            // Parses as rotateRight(a, (c + ((c >> r) ^ (a + a))) & 31).
            int rot = Integer.rotateRight(a, c + (c >> r ^ a + a) & 31);
            int j = 4;
            do {
                // Four rounds; reverse(b) ^ b is compared with b as signed ints to choose between
                // changing rot and changing a.
                if ((Integer.reverse(b) ^ b) >= b) {
                    rot ^= Integer.rotateLeft(rot, r) ^ Integer.rotateRight(b, seed & 31);
                } else {
                    a += a >>> (rot & 31);
                }
            } while (--j > 0);
            c = rot ^ b << (a & 31);
            // Same trimmed-token plus 0..1f hex suffix key scheme as the other counters, with the
            // suffix from rotateLeft(c, 8) ^ a ^ b.
            String key = t.trim() + Integer.toHexString((Integer.rotateLeft(c, 8) ^ a ^ b) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    // Byte transform with xor chain
    public byte[] mixBytes(byte[] in, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a) ^ 0x1c48f47d;
        // At most 32 bytes are read, and the output has the same length.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // v is a signed byte, so 0x80 enters as -128 before the wrapping multiply.
            int t = b ^ (Integer.highestOneBit(474543229) ^ 0x1c48f47d) + b * a ^ a + 474543229 + v * 474543229;
            // j is 1 at the test and 0 in the body, so the body runs once with j = 0.
            for (int j = 1; j-- > 0;) {
                if ((t + 474543229) < 15) {
                    t += a + 474543229 + (seed + a);
                } else {
                    a = (a + j) * 279 - (t ^ 0x1c48f47d);
                }
            }
            b = t + (a + t);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(474543229, 13) ^ a ^ b);
        }
        return out;
    }

    // Int mix folded with a gcd
    public long modGcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x1c48f610) + a ^ 0x1c48f410;
        // Two rounds, with i = 1 and then 0 inside the body.
        for (int i = 2; i-- > 0;) {
            if (((b + b) * 613) > 28) a -= 474543632 + x;
            else a += Integer.rotateLeft(b, a & 31) - (a - 474543632);
        }
        int d = 474543632 + ((b | 0x1c48f610) ^ b & 0x1b0 ^ b - b);
        for (int i = 0; i < 4; i++) {
            if ((b * d) > a) {
                a -= b - d - a * b;
            } else {
                b ^= a << (a & 31);
            }
        }
        int g = b + x;
        int h = a ^ ((d | x) ^ d & 0x8d);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive: x = -2147483648 gives
        // 2147483648. Adding h's low byte and 1 makes p at least 1.
        long p = Math.abs((long) x) + (h & 0xFF) + 1L;
        // q is likewise at least 1, so the loop below starts with a nonzero q and ends with p >=
        // 1.
        long q = Math.abs((long) y) + (d & 0xFF) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (q != 0L) {
            // Trace for p = 16, q = 24: (16, 24) -> (24, 16) -> (16, 8) -> (8, 0), leaving 8 in p.
            long r = p % q;
            p = q;
            q = r;
        }
        // Parses as p ^ (h ^ (rotateLeft(d, 17) + g)); the int part is sign-extended to long, so a
        // negative mix flips all upper 32 bits of p.
        return p ^ (h ^ Integer.rotateLeft(d, 17) + g);
    }

    // Derived values, then selection sort
    public int[] selectionSortInts(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f34c;
        int c = 474542924;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = c - b * seed;
            int u;
            // Precedence gives ((t | b) ^ (t & 0x317)) < t.
            if (((t | b) ^ t & 0x317) < t) {
                a ^= t * t - (Integer.highestOneBit(seed) ^ b);
                u = t ^ b;
            } else {
                u = a ^ seed ^ a << (seed & 31);
            }
            int m = b ^ (b * a ^ ((u | b) ^ u & 0xd4));
            // The input value x enters the state here and nowhere else.
            b = (m & 0x1a6 ^ (x | m)) + (u << (u & 31));
            for (int j = 3; j-- > 0;) {
                if (a >> (j & 31) != b) a += ((u | a) ^ u & 0x304) - (b + b);
                else b += (Integer.lowestOneBit(j) ^ b) - (u + u);
            }
            c = u - (b ^ b);
            // Parses as (rotateLeft(c, 27) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 27) - b ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: find the smallest remaining value (largest when descending) and swap
            // it into slot i; when idx stays i, the swap writes the same value back.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as idx.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    // Long fold (last element first) with shifting taps
    public long mixLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f4e1;
        int c = 474543329;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix backward and folds each long to an int as foldLongs does.
            long v = arr[(n - 1) - i];
            int low = (int) (v ^ (v >>> 32));
            int t = b - low - (c ^ b);
            // a is reassigned from t for each element, so its value from the previous element does
            // not carry over.
            a = seed * t;
            int u = (t & 0x2c8 ^ (t | b)) + (a - b);
            for (int k = 0; k < 4; k++) {
                // Four rounds; seed & 31 fixes the shift for the whole call.
                b = (b ^ Integer.reverseBytes(seed)) + a * seed;
                a += b >> (seed & 31);
            }
            c = u + low - (a + a) * 105;
            b ^= c + c + (seed + c) * 261;
        }
        long hi = (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    // Int mix applied after the helper class
    public int mixIntViaHelper(int x) {
        // A new Mixer is built on each call, and its mixOne result stands in for x in the rest of
        // the mix.
        Mixer m = new Mixer();
        int t = m.mixOne(x);
        int a = seed ^ t;
        int b = Integer.reverse(a) ^ 0x1c48f383;
        int c = 0x1c48f383 ^ (b ^ a) + (a + a) * 961;
        int d = c - ((t + b) * 757 - (Integer.highestOneBit(a) ^ c));
        // Parses as ((a >> (seed & 31)) >= 21) ? ((bitCount(b) ^ b) + d) : ((d - d) ^ a), so the
        // second arm is just a.
        int e = a >> (seed & 31) >= 21 ? (Integer.bitCount(b) ^ b) + d : d - d ^ a;
        int f = b - (Integer.highestOneBit(b) ^ d);
        // Parses as e ^ (rotateLeft(d, 1) + f).
        return e ^ Integer.rotateLeft(d, 1) + f;
    }

    // String chunking with masked branches
    public List<String> chunkStringMasked(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c48f5bc;
        int c = 474543548;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The character code multiplies b, so the same character at different positions mixes
            // differently.
            int t = (c ^ b * ch) - ((b + b) * 815 + (b + a));
            b += Integer.rotateLeft(b, a & 31) - ((t | b) ^ t & 0x27e);
            // Compares b - a with the character code as ints to choose how c is rebuilt.
            if ((b - a) != ch) {
                int u = t ^ seed;
                c = u - (a - u - (Integer.bitCount(a) ^ a));
            } else {
                c = (a | ch) ^ a & 0x120 ^ seed + b;
            }

            switch ((b + b) * 145 & 3) {
                case 0: c -= (Integer.lowestOneBit(ch) ^ b) + (seed + a) * 815; break;
                case 1: b -= ((seed | a) ^ a & 0x35b) + (b ^ a); break;
                case 2: b -= (b >>> (c & 31)) - (c ^ b); break;
                default: b -= b ^ a; break;
            }
            sb.append(ch);
            // The mask 6 covers bits 1 and 2; the chunk closes only when both are zero.
            int bit = (Integer.rotateLeft(c, 4) ^ a ^ b) & 6;
            if (bit == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // Int transform with rotate-driven inputs and xor chain
    public int[] transformIntsRotated(int[] in) {
        int a = seed;
        Integer.bitCount(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int c = 474543340;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = Integer.highestOneBit(a) ^ c ^ Integer.rotateLeft(a, seed & 31);
            // t - t is zero, so u = a + (c - seed).
            int u = a + (c - seed ^ t - t);
            for (int j = 0; j < 4; j++) {
                // Four rounds that either shrink u or reset c from t, chosen by a signed
                // comparison of rotated u with c.
                if (Integer.rotateRight(u, c & 31) >= c) u -= (u | c) ^ u & 0x3a0;
                else c = seed ^ t;
            }
            // Signed comparison of u + seed against the input value chooses how c or u is
            // adjusted.
            if (u + seed <= x) {
                int w = c + u;
                c = w - Integer.rotateRight(w, seed & 31);
            } else {
                u -= (u >> (x & 31)) - (u << (c & 31));
            }
            c ^= ((u | c) ^ c & 0x1ae) + Integer.rotateRight(c, t & 31);
            a = Integer.lowestOneBit(c) ^ t;
            // Parses as a ^ (rotateLeft(c, 27) - (x + c)).
            int v = a ^ Integer.rotateLeft(c, 27) - (x + c);
            out[i] = v;
        }
        return out;
    }

    // Int bucketing into four groups with xor feed
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f38b;
        int c = 474542987;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.rotateLeft(a, b & 31);
            Integer.rotateLeft(a, c & 31);
            // Four rounds that mix only c; a and b stay fixed within them.
            for (int j = 0; j < 4; j++) {
                c ^= ((b | a) ^ b & 0x3ca) - (b ^ c);
            }
            int t = c ^ ((c | b) ^ c & 0x187) - ((a | seed) ^ a & 0xd);
            a += (seed + t) * 369;
            c = t & 0x172 ^ (t | t);
            // Clearing the sign bit keeps % non-negative, so the key is 0..3, e.g. a mix of -5
            // becomes 2147483643 and gives key 3.
            int key = ((Integer.rotateLeft(c, 26) + b ^ a) & 0x7fffffff) % 4;
            List<Integer> bin = out.get(key);
            // Buckets are created on first use, so only keys that occur appear, in order of first
            // appearance.
            if (bin == null) { bin = new ArrayList<Integer>(); out.put(key, bin); }
            // Stores v ^ b rather than v; b is never reassigned in this method, so xoring an entry
            // with the same b recovers the input.
            bin.add(Integer.valueOf(v ^ b));
        }
        return out;
    }

    // Printable-character scramble, one output char per input char
    public String scrambleChars(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f44c;
        int c = 474543180;
        // The output has one character per kept position, min(length, 64).
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt((limit - 1) - i);
            for (int k = 0; k < 2; k++) {
                a ^= b * c;
                b = b + c ^ Integer.rotateRight(c, seed & 31);
            }
            int t = a - (b - seed + (a + a) * 187);
            int u = t + (t - c);
            b ^= u * b;
            a = u ^ (c >>> (u & 31)) + (c + seed) * 871;
            switch (a >> (c & 31) & 3) {
                case 0: c += Integer.rotateRight(a, seed & 31); break;
                case 1: c -= Integer.rotateLeft(c, b & 31) ^ (b + a) * 91; break;
                case 2: a ^= (a - a); break;
                default: b += Integer.lowestOneBit(c) ^ b ^ (Integer.reverseBytes(seed) ^ b); break;
            }
            // (x & 63) + 32 keeps each output char in 32..95, space through underscore, e.g. 33
            // maps to 'A'.
            sb.append((char) (((Integer.rotateLeft(c, 14) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    // Tokenizer over the reversed string, into array
    public String[] chunkStringArray(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f663;
        int c = 474543715;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads backward from the end of the 64-character prefix, so the chunks hold reversed
            // text.
            char ch = s.charAt((limit - 1) - i);
            int t = c - (c + c ^ (Integer.bitCount(ch) ^ a));
            // (b + a) <= b holds when a is zero or negative, unless b + a wraps, and chooses
            // whether a or b is updated.
            if ((b + a) <= b) {
                int u = a - (b - a);
                a = u + (u >>> (b & 31));
            } else {
                b += seed * a + (b << (ch & 31));
            }
            c = Integer.rotateLeft(t + (seed + t ^ (Integer.highestOneBit(b) ^ b)) + (a + b), a & 31) ^ b - ch;
            a += b << (ch & 31) ^ (Integer.bitCount(ch) ^ c);
            int z = 3;
            do {
                c = (c | a) ^ a & 0x2cd;
                a ^= b << (seed & 31) ^ a >>> (c & 31);
            } while (--z > 0);
            sb.append(ch);
            // The mask 5 covers bits 0 and 2; both zero close the chunk.
            int bit = (Integer.rotateLeft(c, 26) - b ^ a) & 5;
            if (bit == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // Printable-character scramble over the reversed string
    public String scrambleCharsAlt(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f324;
        int c = 474542884;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads backward; the character code is added to a after the rounds, so it affects
            // this and every later output character.
            char ch = s.charAt((limit - 1) - i);
            int t = Integer.reverseBytes(c) ^ b;
            c = t ^ b << (t & 31);
            for (int k = 4; k-- > 0;) {
                // c + b != c holds exactly when b is nonzero, even with wrapping, and then b is
                // updated.
                if (c + b != c) {
                    b += Integer.rotateRight(c, seed & 31) + (b >> (31 & seed));
                } else {
                    a ^= (a | k) ^ a & 0x3c4;
                }
            }
            a += ch;
            // Output chars fall in 32..95.
            sb.append((char) (((Integer.rotateLeft(c, 31) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    // Byte transform with conditional feedback
    public byte[] mixBytesAlt(byte[] in, int k) {
        int a = k ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f5e3;
        int c = 474543587;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // Parses as c - (((seed + a) * 155) ^ ((a + b) * 447)).
            int t = c - ((seed + a) * 155 ^ (a + b) * 447);
            Integer.rotateLeft(a, a & 31);
            int r = b & 31;
            a = t - v + (t >>> r);
            c = t ^ (t + t) * 659;
            // Compares with v as a signed byte value, e.g. v = -3 and b = 5 gives 2 >= -3 and
            // takes the first branch.
            if (b + v >= v) {
                a += c * c;
                // r is the low five bits of b from before this element.
                b = c << r;
            } else {
                b ^= (v ^ a) + (seed + c);
            }
            // The cast keeps the low 8 bits of (rotateLeft(c, 21) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 21) - b ^ a);
        }
        return out;
    }

    // String split by non-linear flag, into array
    public String[] chunkStringByBits(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c48f31e;
        int c = 474542878;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int d = (a - c);
            // k runs 3, 2, 1, 0 inside the body while d and b feed each other.
            for (int k = 4; k-- > 0;) {
                d += d * b ^ Integer.rotateRight(b, d & 31);
                b += b + d + ((b | k) ^ b & 0x2ba);
            }
            b -= (a ^ b) - (d >> (b & 31));
            // a is changed only here, so a NUL character (code 0) zeroes a for the rest of the
            // string.
            a *= ch;
            c = d - d * ch;
            sb.append(ch);
            // The mask 5 covers bits 0 and 2; both zero close the chunk.
            int bit = (Integer.rotateLeft(c, 27) ^ a ^ b) & 5;
            if (bit == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // Double scaling by state-derived factor and divisor
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        Integer.bitCount(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int c = 474542942;
        for (int i = 0; i < n; i++) {
            double d = in[i];
            // Only the low five bits of the double's raw bit pattern are used, as a shift;
            // precedence gives (c >>> (bits & 31)) ^ (c >>> (seed & 31)).
            int t = c >>> ((int) Double.doubleToLongBits(d) & 31) ^ c >>> (seed & 31);
            int r = c & 31;
            int b = t - (t >>> r ^ a >> r);
            for (int k = 0; k < 2; k++) {
                a += Integer.rotateRight(a, seed & 31) - (c + a);
            }
            // b is a signed int, so negative values take the second branch.
            if (b >= 24) {
                a -= c * c - (b + a);
            } else {
                c += (a ^ a) - ((c | c) ^ c & 0x225);
            }
            int w = b ^ (a + a) * 529 - (Integer.highestOneBit(b) ^ c);
            // scale is 1..128: the masked value 0..127 plus 1.
            double scale = ((Integer.rotateLeft(c, 29) - w ^ a) & 127) + 1.0;
            // The divisor |w| + 1 is at least 1, so it is never zero; e.g. d = 2.0, scale 4 and w
            // = -7 give 2.0 * 4 / 8 = 1.0. NaN and infinite inputs come out as NaN and infinity.
            out[i] = d * scale / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    // Double scaling with rotation-driven rounds
    public double[] rescaleDoubles(double[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f53e;
        int c = 474543422;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = in[i];
            // Low 32 bits of the raw bit pattern, used below only as a rotation amount.
            int h = (int) Double.doubleToLongBits(d);
            for (int k = 0; k < 2; k++) {
                // b + c * b is b * (c + 1), so b is multiplied by c + 1 twice, wrapping.
                b += c * b;
            }
            int t = a + (seed + a ^ (b ^ b));
            b = b + (c ^ t) + ((Integer.reverse(c) ^ c) + Integer.rotateLeft(t, c & 31));
            for (int k = 0; k < 4; k++) {
                // When the masked mix is at most b, c gains its own rotation by the double's bits;
                // otherwise it gains c ^ c, which is zero.
                c += ((b | t) ^ b & 0xab) <= b ? Integer.rotateLeft(c, h & 31) : c ^ c;
            }
            a = t + (Integer.highestOneBit(b) ^ c);
            double scale = ((Integer.rotateLeft(c, 9) - b ^ a) & 127) + 1.0;
            // The divisor |b| + 1 is at least 1; scale ranges 1..128.
            out[i] = d * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // 2D array fold with branch chosen per value
    public long foldMatrixBranched(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f670;
        int c = 474543728;
        int d = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = m[i];
            int len = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = m[i][(len - 1) - j];
                // v & 31 sets the rotation of a, so the element chooses the case through a's
                // rotated low two bits.
                switch (Integer.rotateLeft(a, v & 31) & 3) {
                    case 0: c ^= ((seed | c) ^ c & 0x20) - b * c; break;
                    case 1: c ^= a + c + (Integer.highestOneBit(a) ^ a); break;
                    case 2: b ^= b * b; break;
                    case 3: a += (seed + c) * 369 + ((c | a) ^ c & 0x1eb); break;
                    default: c ^= (c >>> (c & 31)) - ((seed | a) ^ a & 0x30f); break;
                }
                // v enters arithmetically as well, scaled by a.
                int t = c - a * v;
                c = t - (v ^ t) + Integer.rotateLeft(b, b & 31);
            }
        }
        long hi = (long) (Integer.rotateLeft(c, 1) - b ^ a) << 32;
        long lo = c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    // Byte transform with branch chosen by state
    public byte[] mixBytesFifth(byte[] in, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a) ^ 0x1c48f4bd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // The case comes from the low two bits of b xored with the constant.
            switch ((0x1c48f4bd ^ b) & 3) {
                case 0: a ^= v; a -= 474543293 + b; break;
                case 1: b += Integer.rotateRight(a, a & 31); break;
                case 2: a += (seed + 474543293) * 401 ^ (b + v) * 775; break;
                case 3: a -= (seed + 474543293) * 125 - (474543293 + a) * 655; break;
                default: b += a ^ a; break;
            }
            int t = b - a * b;
            a = 474543293 - t;
            // Adding a positive constant compares false only when the sum overflows past
            // Integer.MAX_VALUE, so only large positive t takes the second branch.
            if (474543293 + t >= t) {
                int u = t - (((seed | 0x1c48f4bd) ^ 0x80) - Integer.rotateLeft(474543293, a & 31));
                t = u ^ (u + u) * 557;
            } else {
                a += t << (seed & 31);
            }
            int w = t + (t * t + (t ^ v));
            // Parses as w ^ (w - v).
            b = w ^ w - v;
            out[i] = (byte) (Integer.rotateLeft(474543293, 30) + b ^ a);
        }
        return out;
    }

    // Double scaling with custom divisor
    public double[] normalizeDoubles(double[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f564;
        int c = 474543460;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = in[i];
            int h = (int) Double.doubleToLongBits(d);
            // b * c is a wrapping int product compared as signed.
            if (b * c <= 9) {
                c = a ^ a;
            } else {
                Integer.rotateLeft(b, b & 31);
            }
            Integer.bitCount(h);
            a = b - c;
            // den (1..128) multiplies d; the divisor is |b| + 1, which is at least 1.
            double den = ((Integer.rotateLeft(c, 2) + b ^ a) & 127) + 1.0;
            out[i] = d * den / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Arithmetic pipeline producing an int from two ints
    public int combineIntsThird(int x, int y) {
        // x and y enter only as x ^ y, so the result is the same with x and y swapped.
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x1c48f543;
        int c = 474543427 + (474543427 * a + (Integer.highestOneBit(b) ^ a));
        int d = a ^ (Integer.highestOneBit(b) ^ c) + (c + a) * 793;
        int e = b + ((d ^ c) - Integer.rotateLeft(d, c & 31));
        int rounds = 3;
        int q = 3;
        // q counts 3, 2, 1 and scales the step on c in the second branch.
        do {
            if (((d | e) ^ d & 0x25d) == d) {
                c -= ((c | c) ^ c & 0x3d8) - (d + c);
            } else {
                e += c * q;
            }
        } while (--q > 0);
        while (rounds-- > 0) {
            // Parses as e -= ((e - c) != c) ? (seed + d) * 609 : e >> (c & 31), over three rounds.
            e -= e - c != c ? (seed + d) * 609 : e >> (c & 31);
        }
        // Parses as d ^ (rotateLeft(c, 25) + (e - ((d >> (c & 31)) + (c + c)))).
        return d ^ Integer.rotateLeft(c, 25) + (e - ((d >> (c & 31)) + (c + c)));
    }

    // String chunking over the reversed string
    public List<String> chunkStringReversed(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f63e;
        int c = 474543678;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads backward from the end of the 64-character prefix, so the chunks hold reversed
            // text.
            char ch = s.charAt((limit - 1) - i);
            Integer.reverse(c);
            int shift = b & 31;
            // Each of the four rounds computes the same value from a and b, so c ends as a * b +
            // (a >> shift).
            for (int k = 0; k < 4; k++) c = a * b + (a >> shift);
            int t = (a - (Integer.rotateLeft(a, a & 31) ^ (seed ^ b)) ^ Integer.reverseBytes(ch))
                    - ((b | c) ^ b & 0x319);
            b -= (t ^ b) - (b >> (c & 31));
            a = t ^ ((c + b) * 545 ^ c * c);
            switch (c - c & 3) {
                case 0: b ^= (a + b) * 415 - (seed + c) * 315; break;
                case 1: a -= c ^ c ^ b * b; break;
                default: c ^= ((a | b) ^ a & 0x8a) - (b - b); break;
            }
            sb.append(ch);
            // The mask 6 covers bits 1 and 2; both zero close the chunk.
            int oi = (Integer.rotateLeft(c, 25) - b ^ a) & 6;
            if (oi == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // Byte output from shifted state; input bytes only set the length
    public byte[] xorBytesWithShift(byte[] in, int k) {
        int a = k ^ seed;
        Integer.bitCount(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int c = 474543739;
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // Three rounds; (c - c) >= a is 0 >= a, true when a is zero or negative.
            for (int t = 0; t < 3; t++) {
                if ((c - c) >= a) a -= Integer.rotateLeft(c, seed & 31);
                else c -= Integer.rotateLeft(a, t & 31) ^ c * t;
            }
            // c shifted left by its own low five bits.
            int base = c << (c & 31);
            c ^= a >> (base & 31);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (base ^ (Integer.rotateLeft(c, 31) ^ a));
        }
        return out;
    }

    // Int array transform with inner rounds
    public int[] transformIntsWide(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f404;
        int c = 474543108;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // v & 31 sets how far a is shifted left before it joins t.
            int t = b + ((c >> (seed & 31)) + (a << (v & 31)));
            // w runs 3, 2, 1, 0 inside the body.
            for (int w = 4; w-- > 0;) {
                a -= ((a | a) ^ a & 0x31) - ((t | a) ^ t & 0x3a4);
                c ^= ((a | w) ^ a & 0xb2) - (a >>> (w & 31));
            }
            b = t - ((a >>> (seed & 31)) + ((v | t) ^ t & 0x7f));
            c += Integer.reverseBytes(b) ^ a;
            // State carries between elements, so each output depends on earlier inputs too.
            out[i] = Integer.rotateLeft(c, 13) ^ a ^ b;
        }
        return out;
    }

    // Byte transform with branch chosen by state
    public byte[] mixBytesThird(byte[] in, int k) {
        int a = k ^ seed;
        int b = Integer.reverse(a) ^ 0x1c48f2d7;
        int c = 474542807;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            b ^= seed + c;
            // (a - b) & 3 chooses one of four updates.
            switch (a - b & 3) {
                case 0: a = b << (a & 31) ^ ((c | b) ^ c & 0x259); break;
                case 1: a = (a + c) * 685 ^ ((c | c) ^ c & 0x33a); break;
                case 2: b -= b << (a & 31); break;
                default: a += a + c - (a + a); break;
            }
            // A signed comparison of a + a (wrapping) against b chooses how c and b take the byte
            // in.
            if ((a + a) >= b) { c -= Integer.lowestOneBit(a) ^ a; b ^= (b + v) * 375; }
            else { c ^= c ^ v ^ (a + v) * 599; }
            // Parses as (a + seed) * 75 + rotateRight(c, c & 31) - ((v + b) ^ (reverseBytes(seed)
            // ^ b)).
            a = (a + seed) * 75 + Integer.rotateRight(c, c & 31) - (v + b ^ (Integer.reverseBytes(seed) ^ b));
            out[i] = (byte) (Integer.rotateLeft(c, 27) ^ a ^ b);
        }
        return out;
    }

    // Small int mixer using two leaf branches
    public int mixIntSingle(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x1c48f605;
        int c = 474543621;
        int d = Integer.bitCount(a) ^ 0x1c48f605;
        // Runs once, with i = 0 in the body.
        for (int i = 1; i-- > 0;) {
            if (14829488 <= d) d += (d | 0x1c48f605) ^ d & 0xc1;
            else b += Integer.highestOneBit(b) ^ b ^ (Integer.reverse(d) ^ d);
        }
        for (int i = 0; i < 4; i++) {
            // Four rounds; the test ((b | c) ^ (b & 0x103)) != c chooses whether d or c changes.
            if (((b | c) ^ b & 0x103) != c) d ^= b + x ^ (seed ^ b);
            else c -= (b ^ i) - (Integer.bitCount(c) ^ d);
        }
        int e = (x | b) ^ b & 0x24e ^ Integer.rotateLeft(b, seed & 31) ^ c;
        int f = d - ((Integer.lowestOneBit(b) ^ d) + ((b | e) ^ b & 0xe2));
        // Parses as (rotateLeft(e, 17) + b) ^ f.
        return Integer.rotateLeft(e, 17) + b ^ f;
    }

    // Index of the last element whose folded state equals the key, or -1
    public int indexOfMatch(int[] in, int key) {
        // The key seeds the state as well as being the target, so a different key changes every
        // compared value.
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x1c48f3a1;
        int c = 474543009;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            // in[i] * c wraps on overflow.
            int t = (a ^ (a ^ c) - ((a | a) ^ a & 0x3f)) - in[i] * c;
            a = t - (((c | t) ^ c & 0x354) + t * c);
            c += Integer.highestOneBit(seed) ^ a;
            b = a >> (b & 31);
            // match is overwritten on each hit, so the last matching index among the first 32
            // wins; with no hit or an empty or null array, -1 is returned.
            if ((Integer.rotateLeft(c, 31) + b ^ a) == key) match = i;
        }
        return match;
    }

    // Map copy with prefixed, hex-suffixed keys
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String p) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c48f647;
        int c = 474543687;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String prefix = p == null ? "" : p;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = 3;
            int shift;
            // Three rounds (r = 3, 2, 1); assigning shift inside a do-while, whose body runs at
            // least once, gives it a value for the rotateRight below.
            do {
                shift = h & 31;
                a ^= b >>> shift;
                b += b >> (b & 31);
            } while (--r > 0);
            int rot = Integer.rotateLeft(a, b & 31);
            int t = Integer.rotateLeft(b, c & 31) ^ rot;
            // (t + c) * 259 wraps, and its signed comparison with the key hash decides whether t
            // is remixed and c reseeded from a.
            if ((t + c) * 259 > h) {
                t ^= Integer.reverse(c) ^ t ^ Integer.rotateRight(t, shift);
                c = (a + a) * 23;
            }
            int u = t - t * t;
            a = c - u;
            b = u + (a ^ c);
            // The new key is prefix + key + the hex of (rotateLeft(c, 12) + b) ^ a; null keys and
            // values become "null", and a later entry with the same new key replaces the earlier
            // one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 12) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Byte folding with a four-entry table per byte
    public byte[] mixBytesFourth(byte[] in, int k) {
        int a = k ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1c48f53a;
        int c = 474543418;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A fresh four-entry table per byte; all four entries are xored into b, so their order
            // does not change b.
            int[] tw = new int[4];
            byte v = in[i];
            int t = c ^ b ^ (Integer.reverse(a) ^ a);
            // Only v's bit count enters a here, so bytes with the same count affect a alike; v
            // itself enters c below.
            a = (a + t) * 75 - (Integer.bitCount(v) ^ t);
            tw[0] = t * b;
            tw[1] = a ^ b;
            tw[2] = (t + b) * 891;
            tw[3] = Integer.rotateLeft(b, a & 31);
            for (int j = 0; j < tw.length; j++) b ^= tw[j];
            c = t + (b - v ^ (a ^ b));
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 28) ^ a ^ b);
        }
        return out;
    }

    // Int mix folded with a gcd
    public long modGcdMixAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x1c48f67a;
        int c = 474543738 - (a ^ x);
        int d = a - b ^ Integer.rotateRight(c, c & 31);
        int e = c ^ c + x - (d >>> (x & 31));
        // Runs once, with i = 0 in the body.
        for (int i = 1; i-- > 0;) {
            // Parses as e ^= (d * e != 8) ? (e + d) * 437 : (d - e - (e + d) * 907).
            e ^= d * e != 8 ? (e + d) * 437 : d - e - (e + d) * 907;
        }
        int rot = Integer.rotateLeft(b, seed & 31);
        // p and q are at least 1; e.g. x = 4 with d & 0xFF = 5 gives p = 10, and y = -14 with e &
        // 0xFF = 0 gives q = 15, so the loop yields 5.
        long p = Math.abs((long) x) + (d & 0xFF) + 1L;
        long q = Math.abs((long) y) + (e & 0xFF) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int part is sign-extended to long before the xor, so a negative mix flips all upper
        // 32 bits of p.
        return p ^ (d ^ Integer.rotateLeft(e, 15) ^ rot);
    }
}
