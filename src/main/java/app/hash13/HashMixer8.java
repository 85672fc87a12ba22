/*
 * Derives deterministic scrambles, hashes, groupings and number sequences from strings, int, long
 * and double arrays, string maps and counts, using rotation, bit reversal, byte swapping and
 * wrapping integer arithmetic. Each method seeds a few local ints from the public field state
 * mixed with hex constants, updates them once per element, and folds them into its result. No
 * method here assigns state, so apart from mixExternal, which also calls MixingHasher, a result
 * depends only on the arguments and state. Strings are cut to their first 64 chars, arrays to 32
 * entries, matrices to 16 by 16 and counts to 0 through 64, and methods share nothing else, so any
 * call order works.
 */
package app.hash13;

import app.hash13.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing engine with many different patterns for string and integer mixing.
 */
public final class HashMixer8 {
    /**
     * Seeds every method and is read afresh on each call; because it is public and not final,
     * assigning it changes every later result.
     */
    public int state = 521935;
    public final long key;

    public HashMixer8() {
        key = 171507689L;
    }

    /**
     * Walks the first 64 characters from last to first, so the chunks spell that prefix reversed.
     * A chunk closes after a character when bit 1 of the mixed value is zero, and an open chunk is
     * flushed at the end. For "abc" the characters arrive as c, b, a, so a break after b gives
     * ["cb", "a"]. Null or empty input yields an empty list, and no chunk is ever empty.
     */
    public List<String> chunkString(String input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0xa3901e0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Rotating by zero leaves b unchanged and ^ binds looser than *, so the two b terms
            // cancel under XOR and d equals ((a + a) * 447) ^ Integer.reverse(ch).
            int d = (a + a) * 447 ^ Integer.rotateRight(b, 0) ^ (Integer.reverse(ch) ^ b);
            b += d - ch;
            // In two's-complement arithmetic d + (b - d) equals b even when the subtraction wraps,
            // so a takes b's new value here.
            a = d + (b - d);
            for (int j = 0; j < 4; j++) {
                // The shift count is masked to 0..31, and the shifted constant is compared with
                // the pass index j, which runs 0 to 3.
                if (171508192 << (b & 0x1f) >= j) {
                    a -= b + a ^ (171508192 + ch) * 677;
                } else {
                    a ^= (Integer.reverse(171508192) ^ a) + b * a;
                }
            }
            buf.append(ch);
            // Only bit 1 of the mixed value decides whether the current chunk ends after this
            // character.
            if (((Integer.rotateLeft(171508192, 21) - b ^ a) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing characters that never met a break, so every character read lands in
        // exactly one chunk.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Reads at most the first 32 values, visiting them from last to first, and groups them under
     * bucket keys 0 through 13 in a TreeMap, so keys come back in ascending order and only
     * non-empty buckets appear. Each list holds v ^ d rather than v. Because c and d carry over
     * between elements, an entry's bucket and stored value depend on the entries after it in the
     * array. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int c = state;
        int d = 0xa390034 ^ Integer.reverse(c);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int product = c * v;
            int mix;
            // The rotation amount comes from the low five bits of v, so the branch taken depends
            // on the current value as well as on the running c.
            if (Integer.rotateRight(c, v & 0x1f) >= product) {
                d ^= Integer.rotateRight(d, d & 0x1f) ^ d * d;
                mix = (d + d) * 921 + ((state | c) ^ c & 0x28c);
            } else {
                mix = state ^ d;
            }
            int mixed = d - mix;
            for (int j = 0; j < 4; j++) {
                if (mixed - state <= c) {
                    // (c | c) is c, so this evaluates to (c & 0xd5) ^ c, which clears exactly the
                    // bits of c that 0xd5 selects.
                    c = c & 0xd5 ^ (c | c);
                } else {
                    mixed = Integer.rotateRight(c, c & 0x1f);
                }
            }
            d = mixed ^ Integer.reverse(v);
            // Multiplying by state here carries c into the next element, so reordering the input
            // changes every later bucket.
            c *= state;
            // Masking with 0x7fffffff clears the sign bit before %, so the key is 0..13 and never
            // negative; for example a mixed value of -1 masks to 2147483647, and 2147483647 % 14
            // is 1.
            int bucket = ((Integer.rotateLeft(product, 5) + d ^ c) & 0x7fffffff) % 14;
            List<Integer> bucketList = grouped.get(bucket);
            // A bucket's list is created the first time its key is hit, so the map never holds
            // empty lists.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(v ^ d);
        }
        return grouped;
    }

    /**
     * Mixes the two ints with state through two passes. After the first pass k = m - m sets k to
     * zero, so the second pass and the return both see k as zero. The rotated term then vanishes,
     * and because - binds tighter than ^ the result reduces to (0 - m) ^ d.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ state;
        int bits = Integer.bitCount(acc);
        int k = 171508613;
        int m = state * 171508613 - ((bits ^ 0xa390385) + 171508613) * 149;
        int i = 0;
        while (i < 2) {
            acc ^= k - acc - (m + acc) * 261;
            k = m - m;
            i++;
        }
        // + binds tighter than ^, so this is acc ^ (state + acc).
        int d = acc ^ state + acc;
        return Integer.rotateLeft(k >>> (a & 0x1f) ^ k, 21) - m ^ d;
    }

    /**
     * Hashes the first 64 characters front to back, starting from seed ^ state; each character
     * updates h, a and b, and a carries the character into the next step. Null and empty strings
     * hash alike, using only the initial values.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ state;
        int swapped = Integer.reverseBytes(h);
        int b = 171508391;
        int a = swapped ^ 0xa3902a7;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Parsed as h ^ ((a + ch) ^ (a + b)), because + binds tighter than ^.
            int t = h ^ (a + ch ^ a + b);
            int r = Integer.reverse(ch) ^ a;
            int x = Integer.rotateLeft(t, t & 0x1f) ^ r;
            // + binds tighter than &, so mode is (state + x) & 3, in 0..3; modes 2 and 3 both take
            // the last branch.
            int mode = state + x & 3;
            if (mode == 0) {
                x = Integer.rotateRight(x, b & 0x1f);
            } else if (mode == 1) {
                a ^= a << (b & 0x1f);
            } else {
                x -= x ^ a;
            }
            for (int j = 2; j >= 0; j--) {
                // j runs 2, 1, 0, so this test is evaluated three times per character against a
                // product that may wrap negative.
                if ((a + a) * 147 >= j) {
                    b -= Integer.highestOneBit(x) ^ a;
                } else {
                    x = Integer.lowestOneBit(x) ^ b;
                }
            }
            h = x + a;
            // Folding ch into a here means every later character is mixed with a value that
            // depends on all earlier ones.
            a = a - (a * ch - (ch + b) * 791) ^ (state + b) * 637;
        }
        return Integer.rotateLeft(b, 27) - a ^ h;
    }

    /**
     * Produces one int per input value, at most 32, in input order. Each output depends on its own
     * value and on every earlier value through a and b. c keeps its seeded value for the whole
     * loop. Null input gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 171508405;
        int c = rev ^ 0xa3902b5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.rotateLeft(a, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                // c - c is zero, so each pass adds (state + c) * 329, wrapping, and the four
                // passes add four times that.
                b += c - c + (state + c) * 329;
            }
            // a - (a + v) equals -v in wrapping arithmetic, so t is the negation of the current
            // value.
            int t = a - (a + v);
            // Groups as (a - b) ^ (c ^ v) ^ t ^ ((c | t) ^ (c & 0x18)), since & binds tighter than
            // ^ and ^ tighter than |.
            a = t - (a - b ^ (c ^ v) ^ t ^ ((c | t) ^ c & 0x18));
            // (a | a) ^ (a & 0x2ad) equals a with the 0x2ad bits cleared, and v * c is added after
            // that.
            b = ((a | a) ^ a & 0x2ad) + v * c;
            out[i] = Integer.rotateLeft(b, 7) + c ^ a;
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order into one long built from the final a, b and c. Null or empty
     * input returns the packing of the seeded values. The four-entry parts array is rebuilt per
     * element and drained into b at the end of each step.
     */
    public long foldLongs(long[] values) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 171507783;
        int c = rev ^ 0xa390047;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            long raw = values[i];
            // XORs the high and low 32-bit halves; for raw 0x0000000100000002 the halves are 1 and
            // 2, so v is 3.
            int v = (int) (raw ^ (raw >>> 32));
            // Parsed as a ^ ((a - v) - c * a), since subtraction binds tighter than ^.
            int t = a ^ a - v - c * a;
            int u = b * t + ((c | v) ^ c & 0x346);
            a = t ^ (Integer.bitCount(t) ^ c) - (u + c);
            b = u - (((u | a) ^ u & 0x5d) - Integer.rotateLeft(u, a & 0x1f));
            int rot = Integer.rotateRight(b, v & 0x1f);
            // >> is an arithmetic shift, so a negative c is filled with ones from the left.
            c -= rot - (c >> (state & 0x1f));
            parts[0] = c ^ v;
            parts[1] = a - v;
            parts[2] = Integer.reverse(state) ^ b;
            parts[3] = a * c;
            for (int j = 0; j < 4; j++) {
                b += (Integer.bitCount(state) ^ b) - (parts[j] + b);
            }
        }
        // The high word is rotateLeft(b, 14) ^ a ^ c and the low word is b; masking b with
        // 0xffffffffL stops sign extension, so b = -1 contributes 0xffffffffL instead of -1L and
        // leaves the high word intact.
        return ((long) (Integer.rotateLeft(b, 14) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Digests the first 64 characters from last to first, starting from seed ^ state. Null and
     * empty strings give the same value, built from the seeded h, a and b only.
     */
    public int digestString(String s, int seed) {
        int h = seed ^ state;
        int swapped = Integer.reverseBytes(h);
        int b = 171507719;
        int a = swapped ^ 0xa390007;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                // t is a - (a ^ h); the two passes apply this update and a's scaling twice before
                // x and y are formed.
                int t = a - (a ^ h);
                a = t - (t + t) * 619;
            }
            int x = a ^ (h + a ^ (b + b) * 119);
            int y = h + (h + ch);
            // & binds tighter than ^, so the selector is 3 & ((b | y) ^ (b & 0x290)); values 2 and
            // 3 both reach the default case.
            switch (3 & ((b | y) ^ b & 0x290)) {
                case 0:
                    b -= x ^ b;
                    break;
                case 1:
                    // y - (y - state) equals state, so this case leaves y equal to state.
                    y -= y - state;
                    break;
                default:
                    b += state;
                    // The shift count is the low five bits of the character, so the current
                    // character directly shapes b in this case.
                    b -= x << (ch & 0x1f);
                    break;
            }
            int dbl = b + b;
            // h is 2y + 2b + state, wrapping, which feeds both b's update and the next character.
            h = y + (dbl + (y + state));
            b -= h - x ^ ((state | h) ^ h & 0x2e);
            a = x - (x ^ b);
        }
        return Integer.rotateLeft(b, 3) ^ h ^ a;
    }

    /**
     * Combines a and b with state into a scrambled int part and a gcd part, then XORs them into a
     * long. The gcd is taken of two positive longs derived from a and b, so the loop ends and the
     * gcd is at least 1.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ state;
        int swapped = Integer.reverseBytes(x);
        int k = 171508434;
        int m = swapped ^ 0xa3902d2;
        int y = 4;
        // y-- > 0 with y starting at 4 runs the body four times.
        while (y-- > 0) {
            k -= k >> (x & 0x1f);
            m += (m + k) * 635;
        }
        int d = m - x;
        int e = m ^ (d + m) * 785;
        int f = e ^ (Integer.lowestOneBit(e) ^ d) - Integer.rotateRight(d, e & 0x1f);
        // Widening to long before Math.abs avoids int overflow: Math.abs((long) Integer.MIN_VALUE)
        // is 2147483648, and adding 1 to 256 keeps both operands positive and well within range.
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        long second = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm: for first 12 and second 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving first as 6.
        while (second != 0) {
            long t = first % second;
            first = second;
            second = t;
        }
        // + binds tighter than ^, so the int is x ^ (rotateLeft(d, 12) + f); it is sign-extended
        // to long before XOR with the gcd.
        return first ^ (x ^ Integer.rotateLeft(d, 12) + f);
    }

    /**
     * Counts up to 32 inputs by a key made from the trimmed string plus a hex suffix of a value in
     * 0..31. The suffix depends on running state carried across inputs, so equal strings may land
     * under different keys. Keys can also merge: "a" with suffix "10" and "a1" with suffix "0"
     * both give "a10". The LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 171507788;
        int c = rev ^ 0xa39004c;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null entry hashes as 0 and is keyed as the empty string plus its suffix.
            int h = inputs[i] == null ? 0 : inputs[i].hashCode();
            // The four seeds are rebuilt per input from state and the running a, b and c, then
            // each rotates a into c.
            int[] s = new int[]{Integer.reverse(state) ^ a, Integer.rotateRight(b, state & 0x1f), (a + h) * 843, state ^ c};
            for (int j = 0; j < 4; j++) {
                c = c * c ^ Integer.rotateRight(a, s[j] & 0x1f);
            }
            int t = b ^ ((a | a) ^ a & 0x3a7 ^ b + a);
            int u;
            // The branch chosen depends on whether a + state, which may wrap, exceeds c.
            if (a + state > c) {
                u = (a | t) ^ t & 0xe;
                c = c ^ Integer.bitCount(state) ^ u - t;
            } else {
                u = a ^ Integer.rotateLeft(a, t & 0x1f);
            }
            int w = (c << (t & 0x1f)) - (Integer.bitCount(c) ^ c);
            int sum = u + w;
            // sum ^ sum is zero, so b becomes w.
            b = w - (sum ^ sum);
            a = b * h;
            // toHexString of a value in 0..31 gives "0" through "1f", so the suffix is one or two
            // lowercase hex characters.
            String key = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) + c ^ a) & 0x1f);
            Integer current = counts.get(key);
            // Increments an existing count, or starts at 1 for a new key.
            counts.put(key, (current == null ? 1 : current + 1));
        }
        return counts;
    }

    /**
     * Copies each entry of source into a new LinkedHashMap, renaming its key to prefix + key + a
     * hex suffix and turning the value into a string. The suffix comes from a, b and c carried
     * across entries, so it depends on the source's iteration order. A null source gives an empty
     * map and a null prefix acts as empty. If two generated keys coincide, the later entry
     * overwrites the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 171508247;
        int c = swapped ^ 0xa390217;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the literal key
            // "null" hash the same.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // seed is 2c - a, wrapping, and is rebuilt for each entry before the two mixing
            // passes.
            int seed = c - (a - c);
            int i = 0;
            while (i < 2) {
                b += (b + seed) * 23 ^ (Integer.highestOneBit(h) ^ b);
                seed = (seed + b) * 219;
                i++;
            }
            // c, a and b are reassigned here and carried into the next entry.
            c = seed ^ a * h;
            int t = c ^ state ^ (c ^ b);
            a = (t ^ t ^ b - state) + t;
            b = c * c ^ h * a;
            // toHexString prints 1 to 8 lowercase hex digits without leading zeros, so the suffix
            // length varies; a null value becomes "null".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 15) ^ a ^ c),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row, into one long. Null rows are skipped
     * and jagged rows are fine, since each row's own length is capped. Null or empty input returns
     * the packing of the seeded a, b and c.
     */
    public long foldMatrix(int[][] matrix) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 171508279;
        int c = swapped ^ 0xa390237;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads the same element as row[j].
                int v = matrix[i][j];
                Integer.rotateRight(a, b & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // b ^ b is zero, so each pass subtracts reverseBytes(c) ^ b from b.
                    b -= Integer.reverseBytes(c) ^ b ^ (b ^ b);
                }
                b ^= ((a | b) ^ a & 0x3c6) + (b - v);
                // (a + a) is even and times 691 stays even, so a's lowest bit is always zero after
                // this line.
                a = (a + a) * 691;
                int t = c - (a - state + (state + a));
                // Since a is even, Integer.reverse(a) has a zero sign bit, so this XOR is
                // non-negative exactly when a itself is non-negative.
                if ((Integer.reverse(a) ^ a) >= 0) {
                    c = Integer.highestOneBit(t) ^ b ^ state * b;
                } else {
                    c = t - ((Integer.highestOneBit(state) ^ b) + (Integer.lowestOneBit(b) ^ a));
                }
            }
        }
        // The high word is rotateLeft(b, 12) + c ^ a, which is (rotateLeft(b, 12) + c) ^ a; the
        // low word is b, masked so it does not sign-extend.
        return ((long) (Integer.rotateLeft(b, 12) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Folds up to 32 longs in order into one long, narrowing each to an int by XORing its halves.
     * a, b and c carry across elements. Null or empty input returns the packing of the seeded
     * values.
     */
    public long mixLongArray(long[] values) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 171508515;
        int c = bits ^ 0xa390323;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            int v = (int) (raw ^ (raw >>> 32));
            c = c - (c ^ b ^ (Integer.reverseBytes(v) ^ a)) - b * a;
            int j = 0;
            while (j < 2) {
                // A rotation returns c unchanged when the count b & 0x1f is zero, or when c's bit
                // pattern repeats, as with 0 or -1.
                if (Integer.rotateLeft(c, b & 0x1f) == c) {
                    b ^= Integer.reverse(v) ^ c;
                } else {
                    c ^= b ^ a;
                }
                j++;
            }
            int t = a ^ a - v;
            // * binds tighter than &, so m is ((b + t) * 181) & 3; values 2 and 3 both subtract v.
            int m = (b + t) * 181 & 3;
            if (m == 0) {
                t -= Integer.rotateLeft(t, t & 0x1f) - b * c;
            } else if (m == 1) {
                c -= (b + c) * 903 + (t >> (state & 0x1f));
            } else {
                t -= v;
            }
            // << binds tighter than ^, so this is ((t + state) * 383 ^ (b << (state & 0x1f))) - (v
            // ^ c).
            a = ((t + state) * 383 ^ b << (state & 0x1f)) - (v ^ c);
        }
        return ((long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Counts up to 32 inputs by the trimmed string plus a one- or two-character hex suffix of a
     * value in 0..31, keeping first-seen order. The suffix depends on a, b and c carried from
     * earlier inputs, so equal strings can be counted under different keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] inputs) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 171508499;
        int c = swapped ^ 0xa390313;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = inputs[i] == null ? 0 : inputs[i].hashCode();
            int j = 3;
            while (j >= 0) {
                // The rotation amount is j, so the test on pass j = 0 compares c itself with b.
                c += Integer.rotateLeft(c, j & 0x1f) != b ? Integer.rotateLeft(a, c & 0x1f) : state * a;
                j--;
            }
            int t = b - (c - h);
            // & binds tighter than ^, so the middle term is (c | state) ^ (c & 0x1c3), and the
            // whole sum is XORed with t ^ a.
            c = c + (c - t - ((c | state) ^ c & 0x1c3)) ^ (t ^ a);
            b = Integer.rotateRight(c, t & 0x1f) ^ state + c;
            a = (a ^ c) + ((b | a) ^ b & 0x339);
            // A null entry contributes the empty string, so it is counted under its suffix alone.
            String key = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 13) - c ^ a) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, (current == null ? 1 : current + 1));
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, starting from seed ^ state; each output byte
     * depends on that byte and all earlier ones. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int a = seed ^ state;
        int b = 0xa38fff8 ^ Integer.reverse(a);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Masking the signed byte keeps only its low five bits, so r is 0..31; for example
            // byte -1 gives 31.
            int r = bytes[i] & 0x1f;
            // >> is arithmetic, so a negative a keeps its sign as it shifts.
            int shifted = a >> r;
            int x = shifted + (shifted + b);
            a ^= Integer.rotateRight(b, r);
            int rot = x & 0x1f;
            b = Integer.rotateRight(x, rot) + (a << rot);
            for (int j = 0; j < 2; j++) {
                // x + x is always even, so it can equal j only on the j = 0 pass, when x is 0 or
                // Integer.MIN_VALUE, whose double wraps to 0.
                if (x + x == j) {
                    x ^= (b ^ x) - (x + b);
                } else {
                    b += b + b;
                }
            }
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 4) ^ a ^ b);
        }
        return out;
    }

    /**
     * Groups up to 32 values, visited from last to first, under keys 0 through 6. Each bucket
     * stores v ^ c rather than v, with c freshly computed from the value. The LinkedHashMap keeps
     * keys in the order first produced, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 171508666;
        int c = bits ^ 0xa3903ba;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int t = a - (b >> (a & 0x1f) ^ (state + b) * 123);
            int u = c - ((c | t) ^ c & 0x2a5 ^ b - b);
            a = t ^ b;
            for (int j = 0; j < 4; j++) {
                // u - u is zero, so every pass leaves b at zero.
                b = u - u;
            }
            int w = u ^ b + u - (b + state) * 895;
            c = (Integer.highestOneBit(state) ^ w) - (w + v);
            // b is zero here, so b ^= a - b sets b to a.
            b ^= a - b;
            // Clearing the sign bit before % keeps the key in 0..6.
            int key = ((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x7fffffff) % 7;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ c);
        }
        return groups;
    }

    /**
     * Returns n longs, where n is count clamped to 0..64, so a negative count gives an empty list.
     * count also seeds a, so different counts start different sequences. Each element packs b into
     * the low 32 bits and rotateLeft(b, 17) ^ a ^ c into the high 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int a = state ^ count;
        int rev = Integer.reverse(a);
        int b = 171507824;
        int c = rev ^ 0xa390070;
        List<Long> out = new ArrayList<>();
        // Math.max guards negatives and Math.min caps the list at 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x = a + (Integer.rotateRight(a, b & 0x1f) ^ (c + a) * 73);
            c ^= c * b;
            int rounds = 3;
            int s;
            // The do-while with --rounds > 0 runs the body three times, because rounds starts at
            // 3.
            do {
                // c + c - (c - b) equals c + b, so each pass adds the current c to b; after the
                // first pass c is x ^ state.
                b = c + c - (c - b);
                s = state;
                c = x ^ s;
            } while (--rounds > 0);
            a = x + (((c | b) ^ c & 0x3bc) + Integer.rotateLeft(b, s & 0x1f)) ^ state * c;
            out.add(((long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a running XOR: prefix[i] is the XOR of the packed longs for elements 0 through i.
     * Element i's own contribution is prefix[i] ^ prefix[i - 1]. Null or empty input gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 171508450;
        int c = rev ^ 0xa3902e2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b += (a + b) * 99;
            a -= (state + a) * 567;
            for (int j = 0; j < 3; j++) {
                // b * state may wrap, so which branch runs can flip when the product overflows.
                if (b * state >= a) {
                    a ^= b - state - Integer.rotateRight(b, a & 0x1f);
                } else {
                    c -= (b | a) ^ b & 0xcd ^ b >> (j & 0x1f);
                }
            }
            c = c + (Integer.bitCount(state) ^ a ^ (b ^ v)) + ((b >> (v & 0x1f)) + (a + a));
            for (int j = 0; j < 2; j++) {
                if ((state ^ c) <= a) {
                    a ^= c + a;
                } else {
                    b -= c + a;
                }
            }
            // For contributions 5 and 3, acc goes 0 ^ 5 = 5, then 5 ^ 3 = 6, so the prefix is [5,
            // 6].
            acc = acc ^ (((long) (Integer.rotateLeft(b, 27) - c ^ a) << 32) ^ (b & 0xffffffffL));
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor in 1..128 and divides by |c| + 1, which is
     * at least 1. Both scale terms are positive, so each output keeps its input's sign, zero stays
     * zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 171508262;
        int c = bits ^ 0xa390226;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; 1.0 is 0x3FF0000000000000,
            // so v is 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = c + ((Integer.lowestOneBit(c) ^ a) - ((state | c) ^ c & 0x9d))
                    + (Integer.rotateLeft(a, a & 0x1f) ^ ((state | b) ^ b & 0x128));
            int r = v & 0x1f;
            int x = t - Integer.rotateLeft(a, r);
            // >>> binds tighter than &, so m is (x >>> (b & 0x1f)) & 3; values 2 and 3 take the
            // last branch.
            int m = x >>> (b & 0x1f) & 3;
            if (m == 0) {
                x ^= v;
            } else if (m == 1) {
                a += b * b + (b ^ b);
            } else {
                x ^= b * b;
            }
            b -= v ^ a;
            c = x + (state + x - (a << r));
            for (int j = 0; j < 4; j++) {
                if ((a + a) * 677 == c) {
                    c ^= a >> (b & 0x1f);
                } else {
                    a ^= b - state;
                }
            }
            // The & 0x7f mask gives 0..127, plus 1.0 gives 1..128; Math.abs on the widened double
            // avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((Integer.rotateLeft(b, 29) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 inputs by their trimmed text plus a one- or two-character hex suffix in
     * 0..31, in first-seen order. The suffix comes from a and b carried across inputs, so the key
     * for a string depends on the inputs before it.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0xa390370;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = inputs[i] == null ? 0 : inputs[i].hashCode();
            for (int j = 0; j < 2; j++) {
                // 171508592 + b may wrap, so the comparison with a can flip on overflow.
                if (171508592 + b > a) {
                    b ^= Integer.rotateLeft(171508592, state & 0x1f) ^ Integer.rotateLeft(a, b & 0x1f);
                } else {
                    b += Integer.rotateLeft(a, 16) + (Integer.reverse(b) ^ 0xa390370);
                }
            }
            int t = b + b * state;
            // Only | and ^ appear, so this is t ^ ((0xa390370 | t) ^ 0x130).
            b = t ^ ((0xa390370 | t) ^ 0x130);
            int u = a - ((Integer.highestOneBit(state) ^ b) - (b << (a & 0x1f)));
            a = u + (u >>> (h & 0x1f) ^ (Integer.reverseBytes(state) ^ b));
            // Null entries become the empty string, and other entries lose leading and trailing
            // whitespace before the suffix is added.
            String key = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(171508592, 21) - b ^ a) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, (current == null ? 1 : current + 1));
        }
        return counts;
    }

    /**
     * Visits up to 32 entries from last to first and returns a long whose low 32 bits hold b and
     * whose high 32 bits hold (rotateLeft(b, 3) + c) ^ a. Null or empty input returns the packing
     * of the seeded values.
     */
    public long mixLongsReverse(long[] values) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 171507763;
        int c = swapped ^ 0xa390033;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int j = 0;
            if ((c ^ c) < j) {
                c -= c - state;
            } else {
                c += Integer.reverseBytes(j) ^ b;
            }
            Integer.reverse(state);
            b ^= c + b;
            a = b + c;
            Integer.rotateLeft(a, a & 0x1f);
            for (int k = 0; k < 3; k++) {
            }
            // & binds tighter than ^, so the first term is (b | a) ^ (b & 0x15d).
            c = ((b | a) ^ b & 0x15d) - (state ^ b);
        }
        return ((long) (Integer.rotateLeft(b, 3) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seed ^ state. Null and
     * empty strings give the same hash, from the seeded h, a and b only.
     */
    public int hashStringWithSeed(String s, int seed) {
        int h = seed ^ state;
        int bits = Integer.bitCount(h);
        int b = 171508216;
        int a = bits ^ 0xa3901f8;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int j = 2; j >= 0; j--) {
                // The wrapping product is compared with j itself, so this test can pass on the j =
                // 0 pass only when (a + 0) * 613 wraps to 0.
                if ((a + j) * 613 == j) {
                    a -= b + ch;
                } else {
                    // Groups as ((state | b) ^ (b & 0x22c) ^ (b >>> (a & 0x1f))) + ch, so the
                    // character is added after the XORs.
                    h ^= ((state | b) ^ b & 0x22c ^ b >>> (a & 0x1f)) + ch;
                }
            }
            // t is a - h + state, wrapping; it feeds both b's update and the next a.
            int t = a - (h - state);
            b -= (state + t) * 815 ^ (t ^ h);
            a = t ^ h + t;
        }
        return Integer.rotateLeft(b, 10) - a ^ h;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seed ^ state. Three mixing
     * passes run per character before a three-way branch on h * ch. Null and empty input give the
     * same result.
     */
    public int hashStringMixed(String s, int seed) {
        int h = seed ^ state;
        int bits = Integer.bitCount(h);
        int b = 171507710;
        int a = bits ^ 0xa38fffe;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int j = 3; j > 0; j--) {
                a -= Integer.rotateLeft(b, a & 0x1f) - a * b;
                // Parsed as (b | j) ^ (b & 0x5d), because & binds tighter than ^.
                b ^= (b | j) ^ b & 0x5d;
            }
            int x = h + a ^ h + h;
            // The selector is (h * ch) & 3; values 2 and 3 both take the last branch.
            int m = 3 & h * ch;
            if (m == 0) {
                a -= Integer.rotateRight(h, x & 0x1f) + Integer.rotateRight(h, ch & 0x1f);
            } else if (m == 1) {
                x += Integer.rotateLeft(x, a & 0x1f);
            } else {
                h ^= (Integer.reverse(ch) ^ a) - Integer.rotateLeft(x, state & 0x1f);
            }
            // The char widens to int before the byte swap, so its bits land in the top two bytes;
            // 'A' (0x41) becomes 0x41000000.
            h ^= x ^ Integer.reverseBytes(ch);
            int t = (a + ch) * 533;
            b = t + ((ch + h) * 831 ^ h - t);
        }
        return Integer.rotateLeft(b, 16) + a ^ h;
    }

    /**
     * Returns n longs, where n is count clamped to 0..64. The low 32 bits of each element hold x,
     * not b, and the high 32 bits hold (rotateLeft(x, 30) - b) ^ a. a is fixed at state ^ count
     * for the whole loop.
     */
    public List<Long> generateLongSeq(int count) {
        int a = state ^ count;
        int b = 0xa39024e ^ Integer.bitCount(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x = a * b;
            int iter = 0;
            while (iter < 4) {
                // >>> shifts in zeros, so x shrinks toward zero without sign filling.
                x -= x >>> (b & 0x1f);
                b += a - state + (b >>> (a & 0x1f));
                iter++;
            }
            int t = b - x * x;
            b = t - (Integer.bitCount(state) ^ t);
            out.add(((long) (Integer.rotateLeft(x, 30) - b ^ a) << 32) ^ (x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; null rows are skipped and each row is
     * capped at its own length. A four-way switch on the low two bits of c - v picks which of a, b
     * or c the element changes first.
     */
    public long foldMatrixLong(int[][] matrix) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 171507846;
        int c = rev ^ 0xa390086;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // - binds tighter than &, so the selector is (c - v) & 3, covering all four cases.
                switch (c - v & 3) {
                    case 0:
                        a -= b + v - a * c;
                        break;
                    case 1:
                        c ^= b ^ v;
                        break;
                    case 2:
                        c = (a + v) * 881;
                        break;
                    default:
                        b -= (c + v) * 513;
                        break;
                }
                // c ^ c is zero, so this is c + (b + v) * 89 - ((v | b) ^ (b & 0x259)).
                int t = c - ((c ^ c) - (b + v) * 89) - ((v | b) ^ b & 0x259);
                c = t ^ (Integer.lowestOneBit(a) ^ b) + t * t;
                // b - (b - c) equals c, so b takes c's new value.
                b -= b - c;
            }
        }
        return ((long) (Integer.rotateLeft(b, 14) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Folds up to 32 longs, visited from last to first and narrowed by XORing their halves, into
     * one long. Null or empty input returns the packing of the seeded values.
     */
    public long foldLongsMixed(long[] values) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 171508043;
        int c = bits ^ 0xa39014b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int v = (int) (raw ^ (raw >>> 32));
            int rot = Integer.rotateLeft(a, a & 0x1f);
            int t = (a + (rot - b * state) ^ state) + (c ^ b);
            // The selector is (t - v) & 3; case 3 changes t, while the others change b.
            switch (t - v & 3) {
                case 0:
                    b += state * t + (c ^ t);
                    break;
                case 1:
                    b += v * t - Integer.rotateLeft(b, b & 0x1f);
                    break;
                case 2:
                    b ^= c + c + Integer.rotateRight(b, state & 0x1f);
                    break;
                default:
                    t -= ((t | c) ^ t & 0x3c0) + Integer.rotateLeft(c, state & 0x1f);
                    break;
            }
            // a becomes 2t - state, wrapping, and carries into the next value.
            a = t + (t - state);
        }
        return ((long) (Integer.rotateLeft(b, 18) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then sorts those mixed values rather than the
     * inputs. a, b and c carry across inputs, so each output depends on all earlier inputs. Null
     * input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 171507780;
        int c = swapped ^ 0xa390044;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c - ((a >> (v & 0x1f)) - (b ^ c));
            // When m is 2 or 3, neither branch runs and a keeps its value before c is updated.
            int m = a * v & 3;
            if (m == 0) {
                a = t - a;
            } else if (m == 1) {
                a += (t + v) * 877;
            }
            c = b * a + (a ^ b);
            a = (a + c) * 553;
            for (int j = 0; j < 2; j++) {
                b ^= c >> (b & 0x1f);
            }
            out[i] = Integer.rotateLeft(b, 18) - c ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparisons keep the earliest position among equal values as best, so
                // equal values are not swapped with each other.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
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
     * Returns the index of the last entry, among the first 32, whose mixed value equals target, or
     * -1 when none matches or arr is null or empty. target also seeds a, so the same array can
     * match at different places for different targets.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0xa390088;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            switch ((171507848 + b) * 299 & 3) {
                case 0:
                    b = Integer.rotateRight(171507848, a & 0x1f) - 1561111280;
                    break;
                case 1:
                    a ^= (a + b) * 213 - Integer.rotateLeft(a, b & 0x1f);
                    break;
                default:
                    a -= Integer.rotateLeft(a, 8);
                    break;
            }
            int x = a + (b - b ^ (value ^ a));
            int rot = Integer.rotateRight(171507848, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((x + x) * 371 >= 171507848) {
                    x ^= Integer.rotateRight(171507848, rot & 0x1f);
                } else {
                    x -= rot - rot ^ x - state;
                }
            }
            // An unsigned shift by 8 leaves a in 0..16777215.
            a = x >>> 8;
            // rot and state do not change inside the loop, so b is set to the same value after
            // every element.
            b = rot + (state ^ 0xa390088);
            if ((Integer.rotateLeft(171507848, 3) ^ a ^ b) == target) {
                // best is overwritten on each match, so the highest matching index wins.
                best = i;
            }
        }
        return best;
    }

    /**
     * Returns a running XOR of packed longs, one per value, so prefix[i] ^ prefix[i - 1] recovers
     * element i's contribution. Null or empty input gives an empty array.
     */
    public long[] cumulativeMix(int[] values) {
        int swapped = Integer.reverseBytes(state);
        int b = 171507933;
        int c = swapped ^ 0xa3900dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (Integer.reverseBytes(c) ^ c);
            int x = state + t;
            int r = t & 0x1f;
            c += (t + v) * 589 - Integer.rotateRight(t, r);
            // Parsed as ((c | x) ^ (c & 0x42)) & 3, selecting one of four cases.
            switch (((c | x) ^ c & 0x42) & 3) {
                case 0:
                    x ^= Integer.reverse(t);
                    x -= c * v;
                    break;
                case 1:
                    c += Integer.rotateRight(x, state & 0x1f) - (Integer.bitCount(state) ^ t);
                    break;
                case 2:
                    // An unsigned shift by r, which is t & 0x1f, replaces c.
                    c = t >>> r;
                    break;
                default:
                    x -= (x + c) * 505;
                    break;
            }
            b = t + ((t << (state & 0x1f)) + (x << (v & 0x1f)));
            // The new long is XORed into acc, so acc holds the XOR of all elements so far.
            acc = acc ^ (((long) (Integer.rotateLeft(b, 20) ^ x ^ c) << 32) ^ (b & 0xffffffffL));
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Maps up to 32 bytes to output bytes, starting from reverseBytes(seed ^ state). The running a
     * and b carry across bytes, so each output depends on all earlier inputs.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int seed) {
        int swapped = Integer.reverseBytes(seed ^ state);
        int a = 171508390;
        int b = swapped ^ 0xa3902a6;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            int rounds = 3;
            while (--rounds > 0) {
            }
            // v is a signed byte, so values from 0x80 upward enter this sum as negatives.
            int x = (b + v) * 931;
            for (int j = 0; j < 2; j++) {
                x = a >>> (x & 0x1f) ^ ((a | b) ^ a & 0x25);
                a ^= Integer.lowestOneBit(state) ^ x ^ b - state;
            }
            int t = b - (x + v ^ (b ^ v));
            a = (a ^ Integer.reverse(state)) + (a << (x & 0x1f));
            b = t - (v + t) - (state + a) * 425;
            // The cast keeps the low eight bits of (rotateLeft(a, 8) - b) ^ x.
            out[i] = (byte) (Integer.rotateLeft(a, 8) - b ^ x);
        }
        return out;
    }

    /**
     * Returns n longs with n equal to count clamped to 0..64. c is never reassigned in the loop,
     * so only a, b and the index i change between elements. Each element packs b into the low 32
     * bits.
     */
    public List<Long> generateLongList(int count) {
        int a = state ^ count;
        int swapped = Integer.reverseBytes(a);
        int b = 171507913;
        int c = swapped ^ 0xa3900c9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The selector is ((c + b) * 597) & 3, covering four cases.
            switch ((c + b) * 597 & 3) {
                case 0:
                    a = c - b;
                    break;
                case 1:
                    b -= (a | b) ^ a & 0x251 ^ Integer.rotateLeft(a, state & 0x1f);
                    break;
                case 2:
                    b = b ^ state ^ ((c | a) ^ c & 0xe9);
                    break;
                default:
                    a += (b | i) ^ b & 0x335 ^ (c + c) * 503;
                    break;
            }
            b += a * b ^ Integer.rotateRight(a, state & 0x1f);
            // The index i enters here, so two steps with equal a and b still produce different
            // values.
            a = (a & 0x363 ^ (a | b)) + (b ^ i) - (b * b + (c + i) * 313);
            out.add(((long) (Integer.rotateLeft(b, 7) - c ^ a) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a running XOR of one packed long per value, with a, b and c carried across values.
     * Null or empty input gives an empty array.
     */
    public long[] cumulativeLongsMix(int[] values) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 171508639;
        int c = rev ^ 0xa39039f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // Compares state ^ c with b as signed ints.
                if ((state ^ c) < b) {
                    c ^= (b + a) * 179;
                } else {
                    a ^= (c + c) * 741 ^ a * c;
                }
            }
            b -= a - c;
            // Groups as (c ^ ((b >>> (b & 0x1f)) + (c - v))) - (reverseBytes(v) ^ b).
            int t = (c ^ (b >>> (b & 0x1f)) + (c - v)) - (Integer.reverseBytes(v) ^ b);
            a = (a + v) * 523;
            c = t + (b ^ t);
            acc = acc ^ (((long) (Integer.rotateLeft(b, 3) + c ^ a) << 32) ^ (b & 0xffffffffL));
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Copies each source entry into a LinkedHashMap under prefix + key + a hex suffix, with the
     * value turned into a string. The suffix depends on a, b and c carried from earlier entries,
     * so it follows the source's iteration order. A null source yields an empty map, a null prefix
     * acts as empty, and a later entry replaces an earlier one with the same generated key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 171508436;
        int c = swapped ^ 0xa3902d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int i = 0; i < 4; i++) {
                // Each pass sets a to 2c - b, wrapping, since a - a cancels.
                a -= b + a - (c + c);
            }
            b ^= b * a;
            int t = (a & 0x327 ^ (a | state)) - h * b;
            a = (t + t ^ b + b) - c ^ b << (state & 0x1f);
            for (int i = 0; i < 2; i++) {
                // The right side does not read b, so the value left after the loop is the one
                // computed with i = 1.
                b = (a + c) * 775 ^ (c + i) * 199;
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 17) ^ a ^ c),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns n longs with n equal to count clamped to 0..64, seeded from state ^ count. Each
     * element packs b into the low 32 bits and rotateLeft(b, 28) ^ a ^ c into the high 32 bits.
     */
    public List<Long> generateShiftedLongs(int count) {
        int a = state ^ count;
        int rev = Integer.reverse(a);
        int b = 171508576;
        int c = rev ^ 0xa390360;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The shift count c & 0x1f is 0..31, so b is shifted left by up to 31 bits.
            int t = c + ((b << (c & 0x1f)) + (Integer.bitCount(state) ^ a));
            b -= t - state;
            int r = a & 0x1f;
            int x = t + (t << r ^ a - b);
            for (int j = 0; j < 2; j++) {
                x += (x + b) * 203 - (Integer.bitCount(i) ^ x);
                // On the j = 0 pass, a * j is zero, so only a << r is subtracted.
                b -= a * j + (a << r);
            }
            c = (x + i) * 515;
            out.add(((long) (Integer.rotateLeft(b, 28) ^ a ^ c) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with state through a few fixed steps and returns an int; it keeps no per-call
     * state.
     */
    public int mixSingle(int value) {
        int a = state ^ value;
        int swapped = Integer.reverseBytes(a);
        int b = 171508209;
        int c = swapped ^ 0xa3901f1 ^ (state + 171508209) * 351;
        for (int j = 0; j < 3; j++) {
            // On each of the three passes c is fixed, so the first branch runs only on the pass
            // where c - j equals 21.
            if (c - j == 21) {
                a ^= Integer.rotateLeft(b, c & 0x1f);
            } else {
                b *= a;
            }
        }
        int t = b + (Integer.rotateRight(c, state & 0x1f) ^ a + state);
        int u = t - (t + c + (a << (value & 0x1f)));
        int x = (Integer.lowestOneBit(a) ^ u) + (u << (state & 0x1f));
        int sum = a + c;
        for (int j = 0; j < 2; j++) {
            // (x | x) is x, so this is (x & 0xa5) ^ x ^ ((state + x) * 879).
            x = x & 0xa5 ^ (x | x) ^ (state + x) * 879;
        }
        return Integer.rotateLeft(x - sum, 4) ^ a ^ c;
    }

    /**
     * Combines two ints with state and returns an int; swapping first and second leaves x
     * unchanged, but first is also used on its own in the branch.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ state;
        int c = Integer.reverseBytes(x) ^ 0xa390094;
        // >> sign-extends, so c >> 20 lies in -2048..2047 and k stays near the constant.
        int k = 171507860 + (c >> 20);
        int dbl = k + k;
        int y = x - (x - k) ^ (Integer.reverseBytes(dbl) ^ dbl);
        int r = dbl - (state * c - (Integer.highestOneBit(y) ^ y));
        int w;
        // >> binds tighter than !=, so this compares r >> (y & 0x1f) with c.
        if (r >> (y & 0x1f) != c) {
            r = y + first;
            // y ^ y is zero, so w equals y in this branch.
            w = y - (y ^ y);
        } else {
            w = y + (c + c ^ (state + y) * 315);
        }
        return Integer.rotateLeft(r, 19) - c ^ w;
    }

    /**
     * Encodes the first 64 characters one for one, so the output length equals min(length, 64);
     * null gives an empty string. a, b and c carry across characters, so each output character
     * depends on all earlier input characters.
     */
    public String encodePrintable(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 171507907;
        int c = bits ^ 0xa3900c3;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = c + (a >> (state & 0x1f));
            b ^= t * a - (t + t);
            int u = a - (Integer.reverse(t) ^ t);
            c = t + (state ^ u);
            // The character reaches the state only through this test and a = ch * c in its branch.
            if ((u ^ Integer.reverse(ch)) != c) {
                b += ((c | c) ^ c & 0x36d) + ((c | b) ^ c & 0x2cd);
                a = ch * c;
            } else {
                a = Integer.rotateRight(c, b & 0x1f) - state * c;
            }
            // maps each character into the printable range 32..95
            buf.append((char) (((Integer.rotateLeft(b, 30) + c ^ a) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Walks the first 64 characters from last to first and splits them into pieces, closing a
     * piece after a character when the low three bits of the mixed value are zero. The pieces
     * concatenate to that prefix reversed, no piece is empty, and null or empty input gives an
     * empty array.
     */
    public String[] splitReversed(String input) {
        int a = state;
        int b = 0xa390380 ^ Integer.reverseBytes(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = b * b ^ ((b | a) ^ b & 0xbe);
            int x = b + (t + t);
            x = x ^ state ^ t * state;
            a = state * t ^ (x + t) * 869;
            int m = (Integer.reverse(state) ^ a) & 3;
            if (m == 0) {
                x += (a + a) * 721 - (t + a) * 503;
            } else if (m == 1) {
                t ^= Integer.rotateLeft(a, t & 0x1f);
            } else {
                // lowestOneBit(ch) is the lowest set bit of the character code, or 0 for char 0.
                t = a + x - (t ^ Integer.lowestOneBit(ch));
            }
            b = x + (x + t);
            buf.append(ch);
            // ^ binds looser than -, so the test is ((rotateLeft(t, 12) - b) ^ a) & 7.
            if (((Integer.rotateLeft(t, 12) - b ^ a) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Starts from MixingHasher's mixInt result XORed with state, then applies a fixed chain of
     * mixing steps to return an int.
     */
    public int mixExternal(int value) {
        // A new MixingHasher is created on every call.
        int a = new MixingHasher().mixInt(value) ^ state;
        int rev = Integer.reverse(a);
        int b = 171508467;
        int c = rev ^ 0xa3902f3;
        int d = a - (c - a);
        int e = c + (d + d - (Integer.highestOneBit(d) ^ c));
        // m is 0..3: 0 takes the else branch, 1 subtracts d << (d & 0x1f), and 2 or 3 subtract
        // rotateLeft(d, 19) ^ (d << (state & 0x1f)).
        int m = Integer.rotateRight(d, 19) & 3;
        if (m != 0) {
            b = 171508467 - (m != 1 ? Integer.rotateLeft(d, 19) ^ d << (state & 0x1f) : d << (d & 0x1f));
        } else {
            e ^= 171508467 >>> (e & 0x1f);
        }
        int f = d + (((d | b) ^ d & 0x335) + ((b | e) ^ e & 0x304));
        return f ^ Integer.rotateLeft((Integer.reverse(state) ^ f) - f * e, 29) ^ e;
    }

    /**
     * Mixes one int with state through four rounds and returns an int.
     */
    public int mixRounds(int value) {
        int a = state ^ value;
        Integer.reverseBytes(a);
        // a is state ^ value, so a ^ value is state and b starts equal to state.
        int b = a ^ value;
        for (int j = 0; j < 4; j++) {
            int t = a ^ (a + value) * 787;
            a = t ^ (t + b) * 319;
        }
        int u = Integer.bitCount(value) ^ b ^ a - b;
        // u - u is zero, so the result is u ^ rotateLeft(b, 19).
        return u ^ Integer.rotateLeft(b, 19) + (u - u);
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |c| + 1, which is at
     * least 1, so each output keeps its input's sign, zero stays zero, and NaN stays NaN.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 171508024;
        int c = bits ^ 0xa390138;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int[] parts = new int[2];
            int t = b ^ (b + state) * 297 - ((c | state) ^ c & 0x3e) ^ (a >> (state & 0x1f)) + (a + c);
            c ^= Integer.bitCount(c) ^ a ^ a - t;
            parts[0] = (c | state) ^ c & 0x12e;
            parts[1] = c - state;
            for (int j = 0; j < 2; j++) {
                c += t - parts[j];
            }
            for (int j = 3; j > 0; j--) {
                if (state + c != a) {
                    t = ((c | c) ^ c & 0x276) - Integer.rotateLeft(t, c & 0x1f);
                } else {
                    c = ((t | t) ^ t & 0x196) - (c - j);
                }
            }
            b = t * a;
            a ^= state * a ^ (c ^ state);
            // The & 0x7f mask plus 1.0 gives a multiplier of 1..128, and the divisor is at least
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 26) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and chunks them, closing a chunk when bit 1
     * of the mixed value is zero. The chunks concatenate to that prefix reversed, and null or
     * empty input gives an empty list.
     */
    public List<String> chunkStringShifted(String input) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int b = 171508007;
        int c = swapped ^ 0xa390127;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Each pass shifts c left by state & 0x1f, so both passes use the same count.
                c <<= state & 0x1f;
            }
            int t = c + (a << (c & 0x1f));
            b += (t + state) * 365 ^ a << (t & 0x1f);
            // t - (t - state) equals state, so c is reset to state for the next character.
            c = t - (t - state);
            a = (a ^ (a ^ b)) + (Integer.reverse(state) ^ b);
            buf.append(ch);
            if (((Integer.rotateLeft(b, 22) - c ^ a) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }
}
