/*
 * Scrambles ints, longs, bytes, doubles, strings and int matrices into hashed ints and longs,
 * mixed arrays, sorted arrays, running 64-bit totals, string splits, printable-character strings
 * and remainder buckets. Each method builds its own local state from the public seed field,
 * sometimes XORed with a caller value, then walks its input one element at a time. At each step it
 * updates a few int registers with wrapping arithmetic, rotations and bit reversals, and emits one
 * output per element or one final value. The seed is the only field the methods read and none of
 * them writes a field, so reassigning seed changes every later result. Null inputs behave as empty
 * ones, and elements past the cap are ignored rather than rejected.
 */
package app.hash40;

import app.hash27.BitHasher;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Inputs are capped
 * at fixed lengths (32 array elements, 64 characters, 16x16 matrices).
 */
public final class MixHasher6 {
    /**
     * Read afresh by every method on each call, so reassigning this public field redirects all
     * later outputs. Several methods XOR it with a caller value (target, key, salt, s, withSeed,
     * seedary, howMany) to form their starting state.
     */
    public int seed = 699070;
    public final long stamp;

    public MixHasher6() {
        stamp = 643804972L;
    }

    /**
     * Builds one scrambled value per element and then sorts them, so output position no longer
     * matches input position. An input number reaches the state only through Integer.bitCount(n),
     * so numbers with the same count of set bits contribute identically; for example 3 and 5 both
     * have two bits set. Null or empty input returns an empty array.
     */
    public int[] sortedMix(int[] numbers, boolean descending) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805155;
        int y = bitCount ^ 0x265fafe3;
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int n = numbers[i];
            // Shift binds tighter than XOR, so the byte reversal is applied to x ^ (y >> (x &
            // 0x1f)). The & 0x1f keeps every shift and rotate amount in 0..31.
            x = Integer.reverseBytes(x ^ y >> (x & 0x1f)) ^ q ^ (Integer.bitCount(n) ^ q);
            int t = q + ((q >> (q & 0x1f)) - Integer.rotateLeft(y, x & 0x1f));
            for (int k = 0; k < 3; k++) {
                y = y - (Integer.reverse(x) ^ t) ^ x;
            }
            // t ^ (t ^ x) cancels to x, so q takes the freshly computed x.
            q = t ^ (t ^ x);
            y ^= x >>> (q & 0x1f) ^ Integer.rotateLeft(x, y & 0x1f);
            out[i] = Integer.rotateLeft(x, 25) ^ q ^ y;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Insertion sort over out[0..count-1]: elements that belong after key move one slot
            // right until key's place is found. Equal values never move, so the sort is stable.
            // Ascending on {5, 2, 5}: key 2 shifts the 5 to give {2, 5, 5}, then key 5 stops at
            // once because 5 > 5 is false.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Ascending moves an element right when it is greater than key; descending moves
                // it when it is smaller.
                boolean shouldShift = descending ? out[j] < key : out[j] > key;
                if (!shouldShift) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot not holding a shifted element. When j ran down to -1, key
            // becomes the new minimum (or maximum) at index 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running sums: each element's 64-bit word is added to accumulated and the total so
     * far is stored. So longs[i] is the wrapped sum of the first i + 1 words, and every later
     * entry depends on all earlier elements.
     */
    public long[] mixLongs(int[] withs) {
        int q = seed;
        int x = Integer.reverseBytes(q) ^ 0x265fb0ea;
        int n = withs == null ? 0 : Math.min(withs.length, 32);
        long[] longs = new long[n];
        long accumulated = 0L;
        for (int i = 0; i < n; i++) {
            int w = withs[i];
            q ^= x - seed ^ (x ^ 0x265fb0ea);
            // The element enters the state only here, and this line parses as x + ((q - w) ^ (q >>
            // (x & 0x1f))).
            int t = x + (q - w ^ q >> (x & 0x1f));
            for (int k = 0; k < 4; k++) {
                int u = q + ((q | t) ^ q & 0x1e4);
                q = u ^ 643805418 - u;
            }
            x = t - (seed * t ^ (q ^ seed));
            // Precedence makes each term (hi << 32) ^ (643805418 & 0xffffffffL). The rotated mix
            // fills the upper word and the lower word of every term is the same constant. Carries
            // from the addition can still move bits between the words of the total.
            accumulated += (long) (Integer.rotateLeft(643805418, 9) ^ q ^ x) << 32 ^ 643805418 & 0xffffffffL;
            longs[i] = accumulated;
        }
        return longs;
    }

    /**
     * Splits the processed prefix of source into consecutive non-empty pieces whose concatenation
     * gives that prefix back. A cut follows a character whenever bit 1 of the mixed value is
     * clear, so boundaries depend on seed and on the characters seen so far. If the test fired
     * after indices 1 and 4 of "abcdef", the result would be {"ab", "cde", "f"}.
     */
    public String[] splitChunks(String source) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805408;
        int y = bitCount ^ 0x265fb0e0;
        String text = source == null ? "" : source;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // (y * y) & 3 yields 0..3. Case 0 rewrites q from a rotation, case 1 folds the
            // character into y, and cases 2 and 3 set q to x, because q += x - q leaves q = x.
            int branch = y * y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    q += x - q;
                } else {
                    y += (q ^ c) - Integer.rotateRight(x, q & 0x1f);
                }
            } else {
                q ^= Integer.rotateLeft(q, y & 0x1f) - ((seed | q) ^ q & 0x37e);
            }
            y += q + x ^ ((q | c) ^ q & 0x2b8);
            int doubled = y + y;
            int t = q ^ (doubled * 551 ^ q * c);
            int u = x - (y * c + (x - x));
            x = u + (Integer.rotateLeft(t, u & 0x1f) + (Integer.highestOneBit(seed) ^ y));
            q = t - (doubled - (y - seed));
            current.append(c);
            // The test runs after the character is appended, so every piece holds at least one
            // character. A cut on the final character leaves the buffer empty.
            boolean cut = ((Integer.rotateLeft(x, 29) + y ^ q) & 2) == 0;
            if (cut) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end with a cut; the length check keeps an empty
        // string out of the result.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Chunks like splitChunks but walks the processed prefix backwards, so each piece holds
     * characters in reverse order. For a 100-character string the walk starts at index 63, not 99.
     * "abc" read as c, b, a could yield ["cb", "a"], and joining the list gives the reversed
     * prefix.
     */
    public List<String> splitChunksReversed(String source) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int x = 643805798;
        int y = reverseBytes ^ 0x265fb266;
        String text = source == null ? "" : source;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = x + (q * ch - Integer.rotateLeft(q, seed & 0x1f));
            int u = y + (q ^ t);
            q -= (seed + u) * 705;
            for (int j = 0; j < 4; j++) {
                // Only the else branch changes u and neither branch changes q, so once u - q < 15
                // holds (a wrapped difference) it stays true for the remaining rounds.
                if (u - q < 15) {
                    t += Integer.rotateLeft(u, t & 0x1f);
                } else {
                    u += u << (seed & 0x1f);
                }
            }
            x = t - ((Integer.reverseBytes(t) ^ q) - (q >>> (q & 0x1f)));
            y = u ^ q * ch;
            buffer.append(ch);
            // Same rule as the forward splitter: the cut comes after appending and fires when bit
            // 1 of the mixed value is clear.
            boolean cut = ((Integer.rotateLeft(x, 1) - y ^ q) & 2) == 0;
            if (cut) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) out.add(buffer.toString());
        return out;
    }

    /**
     * Combines two ints with seed in one pass with no loop. first and second meet first as second
     * ^ first, and first appears again only in reverseBytes(first), so swapping the arguments
     * changes the result only through that term.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int mask = 0x265fb0f9 ^ Integer.reverse(x);
        int y = 8;
        // Integer.rotateRight(8, 8) is 0x08000000 (bit 3 moves to bit 27), so this branch runs
        // only when mask equals exactly that value.
        if (Integer.rotateRight(8, 8) == mask) {
            x += 8 >>> (mask & 0x1f);
        } else {
            // Parses as 8 ^ (((8 + x) * 733) - rotateRight(8, mask & 0x1f)), because * and - bind
            // tighter than ^.
            y = 8 ^ (8 + x) * 733 - Integer.rotateRight(8, mask & 0x1f);
        }
        int t = (x + y) * 397;
        int u = y - (Integer.reverseBytes(first) ^ mask ^ t);
        int w = x - (seed * mask - ((u | mask) ^ u & 0xd));
        return ((u | w) ^ u & 0x21a) - (w + mask) ^ Integer.rotateLeft(u, 4) ^ mask;
    }

    /**
     * Returns running totals like mixLongs, but subtracts each element's 64-bit word, so outs[i]
     * is the negated wrapped sum of the first i + 1 words. The element enters only through t in
     * the x update. Reordering the input therefore changes every entry from the first moved
     * position onward.
     */
    public long[] foldLongs(int[] seedsArr) {
        int q = seed;
        Integer.bitCount(q);
        int n = seedsArr == null ? 0 : Math.min(seedsArr.length, 32);
        long[] outs = new long[n];
        int x = 643805066;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = seedsArr[i];
            int rounds = 2;
            int y;
            // Both passes compute the same value, so y ends as q >> (seed & 0x1f), an arithmetic
            // shift that keeps q's sign.
            do {
                y = q >> (seed & 0x1f);
            } while (--rounds > 0);
            x ^= y - t - (y + x) * 369;
            // x ^ x is zero, so u = y << (q & 0x1f). On the next line u ^ u cancels as well,
            // leaving q = (y | x) ^ (y & 0x3d2).
            int u = (x ^ x) + (y << (q & 0x1f));
            q = u ^ u ^ ((y | x) ^ y & 0x3d2);
            for (int k = 0; k < 2; k++) {
                // The wrapped test (x + k) * 853 < k chooses a rotation of x or x squared. The k =
                // 1 round decides which form y ends with, but its rotation amount comes from the y
                // left by round 0.
                y = (x + k) * 853 < k ? Integer.rotateLeft(x, y & 0x1f) : x * x;
            }
            // Parses as acc -= ((hi << 32) ^ (x & 0xffffffffL)): the rotated mix fills the upper
            // word and x's unsigned bits the lower one, and the subtraction wraps modulo 2^64.
            acc -= (long) (Integer.rotateLeft(x, 29) ^ q ^ y) << 32 ^ x & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Generates min(64, max(0, howMany)) longs, so zero or a negative count gives an empty list
     * and counts above 64 give 64. howMany is also XORed into the starting state, so the list for
     * 3 need not be a prefix of the list for 4.
     */
    public List<Long> sequenceLongs(int howMany) {
        int x = seed ^ howMany;
        int reverse = Integer.reverse(x);
        int y = 643805310;
        int z = reverse ^ 0x265fb07e;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, howMany));
        for (int i = 0; i < limit; i++) {
            z = ((x | seed) ^ x & 0x2fb) - (z ^ Integer.reverse(seed));
            y = y * z ^ x - seed;
            x += (z | x) ^ z & 0x1c6;
            for (int step = 0; step < 1; step++) {
                // The loop body runs exactly once. The index reaches the state only through
                // reverseBytes(i) in the branch taken when (x + x) * 751 differs from z.
                if ((x + x) * 751 != z) {
                    x += (Integer.reverseBytes(i) ^ z) - Integer.rotateLeft(y, seed & 0x1f);
                } else {
                    z -= Integer.rotateRight(z, x & 0x1f) - (z - z);
                }
            }
            // The upper word comes from the rotated mix and the lower word from y's unsigned bits;
            // for example y = -1 contributes 0xffffffffL, not a sign-extended -1.
            values.add(Long.valueOf((long) (Integer.rotateLeft(y, 28) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return values;
    }

    /**
     * Reverse-walk splitter like splitChunksReversed, but a cut needs both bits 0 and 1 of the
     * mixed value to be clear. The pieces read backwards from index min(length, 64) - 1, and a
     * null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805095;
        int y = reverse ^ 0x265fafa7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                q = x + y + (y - y - (q + ch));
            }
            int t = x + (q + x) * 435;
            Integer.rotateRight(y, q & 0x1f);
            q = seed + t;
            x = t + (q * q ^ t - q);
            cur.append(ch);
            // + binds tighter than ^, so the tested value is (rotateLeft(x, 23) + y) ^ q, and & 3
            // checks its two lowest bits.
            boolean cut = ((Integer.rotateLeft(x, 23) + y ^ q) & 3) == 0;
            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each processed character to one printable character, so the output is exactly as long
     * as the processed prefix. Each output character lies in 32..95 (space through underscore)
     * because the mixed value is masked to six bits and offset by 32.
     */
    public String hashToText(String text) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805575;
        int y = reverse ^ 0x265fb187;
        String s = text == null ? "" : text;
        int count = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // y depends only on t and k and never on its previous value, so after the loop it
                // holds the k = 3 result, t ^ (rotateLeft(t, 3) ^ (t - 3)).
                int t = x ^ q;
                y = t ^ (Integer.rotateLeft(t, k & 0x1f) ^ t - k);
            }
            x ^= Integer.rotateLeft(q, seed & 0x1f);
            int u = q + (x + x ^ y >>> (y & 0x1f));
            for (int k = 0; k < 3; k++) {
                u ^= u >>> (x & 0x1f) ^ (Integer.bitCount(x) ^ x);
            }
            // The character reaches the state only through its low five bits, which serve as shift
            // and rotate amounts. So 'A' (65) and 'a' (97), both 1 after & 0x1f, have the same
            // effect at the same position.
            int shift = ch & 0x1f;
            q = (u >> shift) + seed * x + Integer.rotateRight(y, shift);
            out.append((char) (((Integer.rotateLeft(x, 1) ^ q ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the processed characters, last to first, into one int. s is XORed with seed, so the
     * same text under different s starts from a different state, and empty text returns a value
     * that depends on seed and s alone.
     */
    public int hashStringSeeded(String text, int s) {
        int x = s ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 643805287;
        int z = reverseBytes ^ 0x265fb067;
        String str = text == null ? "" : text;
        int max = Math.min(str.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = str.charAt(max - 1 - i);
            int t = x ^ (Integer.rotateRight(x, seed & 0x1f) ^ ((z | x) ^ z & 0x2ac));
            // Each character is XORed into y before x is rebuilt as y + y + (t + y).
            y ^= ch;
            x = y + y + (t + y);
            for (int j = 0; j < 3; j++) {
                // When this test holds, only x changes, so the test stays true for the remaining
                // rounds. (y | y) ^ y & 0xa8 reduces to y ^ (y & 0xa8).
                if ((y + z) * 167 != z) {
                    x += (y | y) ^ y & 0xa8;
                } else {
                    y += ((z | x) ^ z & 0x323) + (z ^ y);
                }
            }
        }
        return Integer.rotateLeft(y, 9) + z ^ x;
    }

    /**
     * Produces one output per element. The element's only influence is val & 0x1f, the unsigned
     * shift applied to x when y is rebuilt. So 3 and 35 at the same position give the same output
     * whenever the earlier elements match.
     */
    public int[] mixInts(int[] nums) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805339;
        int y = reverse ^ 0x265fb09b;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = nums[i];
            // (q + y) & 3 picks one update: 0 rebuilds y from bit counts and a reversal, 1
            // subtracts a term built from q, and 2 and 3 both fold into x.
            int branch = q + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x ^= (Integer.lowestOneBit(x) ^ y) + (y >>> (seed & 0x1f));
                } else {
                    y -= (q + q) * 371 - ((q | q) ^ q & 0x3c3);
                }
            } else {
                y ^= (Integer.bitCount(x) ^ x) + (Integer.reverse(q) ^ x);
            }
            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                // x and y stay fixed inside this loop, so two of the three XORs cancel and q ends
                // as q ^ (x - y).
                q ^= x - y;
            }
            int t = (y + (y + q) * 427) * q;
            y = (t ^ ((q | t) ^ q & 0x2ed)) - ((x >>> (val & 0x1f)) + (x + q));
            out[i] = Integer.rotateLeft(x, 1) ^ q ^ y;
        }
        return out;
    }

    /**
     * Produces one output byte per processed position from a state seeded by s ^ seed. Each output
     * byte is the low eight bits of rotateLeft(y, 31) ^ x ^ z.
     */
    public byte[] mixBytes(byte[] data, int s) {
        int x = s ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 643805122;
        int z = reverseBytes ^ 0x265fafc2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] arr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            x += z * x - (seed ^ y);
            int square = y * y;
            int t = y + (x + y);
            z = square ^ x + square + Integer.rotateRight(x, square & 0x1f);
            // A signed comparison of reverse(seed) ^ z against z decides whether z or t is shrunk.
            if ((Integer.reverse(seed) ^ z) >= z) {
                z -= t * t + (t + x) * 705;
            } else {
                t -= x * z + x;
            }
            y = (t + z) * 159 ^ (z + x) * 453;
            // The (byte) cast keeps only the low eight bits, so 0x1234 becomes 0x34.
            arr[i] = (byte) (Integer.rotateLeft(y, 31) ^ x ^ z);
        }
        return arr;
    }

    /**
     * Forward splitter that cuts after a character whenever the lowest bit of the mixed value is
     * clear. The characters are appended but never enter the state, so two texts of equal length
     * split at the same indices under the same seed.
     */
    public List<String> splitSegments(String text) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805520;
        int y = reverse ^ 0x265fb150;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int u = x - Integer.rotateRight(y, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (q * j != u) {
                    Integer.reverse(q);
                }
            }
            int zero = q - q;
            // zero is 0 and rotating 0 gives 0, so y becomes -q.
            y = zero - (Integer.rotateRight(zero, seed & 0x1f) + (zero ^ q));
            int w = u - ((u >> (seed & 0x1f)) - ((q | u) ^ q & 0x74));
            x = w ^ (q ^ y) - (w - q);
            buf.append(ch);
            boolean cut = ((Integer.rotateLeft(x, 3) - y ^ q) & 1) == 0;
            if (cut) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) segments.add(buf.toString());
        return segments;
    }

    /**
     * Groups the processed numbers, visited last to first, into buckets keyed 0..11 in a TreeMap,
     * so keys iterate in ascending order and only non-empty buckets appear. Each stored entry is v
     * ^ y rather than v, and entries within a bucket follow reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] nums) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int x = 643805710;
        int y = reverseBytes ^ 0x265fb20e;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[len - 1 - i];
            x += (y + v) * 175;
            y = y + x - (seed ^ q);
            q -= (x + q) * 397 - ((q | x) ^ q & 0x1a3);
            for (int k = 0; k < 2; k++) {
                int t = x - ((y << (seed & 0x1f)) + (q >>> (seed & 0x1f)));
                x = t ^ y * t;
            }
            // & 0x7fffffff clears the sign bit before % 12 because Java's % keeps the dividend's
            // sign. A mixed value of -1 becomes 2147483647, which lands in bucket 7, since
            // 2147483647 = 12 * 178956970 + 7.
            int key = ((Integer.rotateLeft(x, 21) + y ^ q) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(key);
            // The list for a key is created on that key's first use and reused afterwards.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // To get v back, a caller must XOR with the same y. Duplicate numbers are each added.
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Returns the index of the last processed element whose mixed value equals target, or -1 when
     * none does, including for null or empty input. The state carries across elements, so whether
     * index i matches depends on every earlier element as well.
     */
    public int findIndex(int[] nums, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 643805189;
        int z = bitCount ^ 0x265fb005;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds adds x * v into z and then folds z into y as z ^ (z &
                // 0x39f), because (z | z) is z.
                z += x * v;
                y += (z | z) ^ z & 0x39f;
            }
            int shift = z & 0x1f;
            x += Integer.rotateRight(z, shift);
            int t = y + ((Integer.reverseBytes(v) ^ z) - (x << shift));
            z = z * t - (x >>> (x & 0x1f));
            y = t + t - (t << (seed & 0x1f));
            // (y * v) & 3 picks one update: 0 XORs v + z into x, 1 scales x + z into z, and 2 and
            // 3 subtract lowestOneBit(x) ^ z from x.
            int branch = y * v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= Integer.lowestOneBit(x) ^ z;
                } else {
                    z += (x + z) * 37;
                }
            } else {
                x ^= v + z;
            }
            // Assigning rather than returning keeps the scan going, so a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(y, 4) + z ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Buckets like bucketByMod12 but with keys 0..9 and a different mix. Entries are z ^ y and
     * arrive in reverse input order within each bucket.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] nums) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805459;
        int y = reverse ^ 0x265fb113;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int z = nums[len - 1 - i];
            for (int k = 0; k < 4; k++) {
                y -= (q ^ z) + ((q | x) ^ q & 0x315);
                q ^= x * x;
            }
            x += x - y - q * x;
            q += ((q | y) ^ q & 0x161) + (seed ^ y);
            y -= q + q - (x ^ q);
            for (int k = 0; k < 2; k++) {
                x -= Integer.reverse(q) ^ q ^ (y + x) * 379;
            }
            // Masking to non-negative before % 10 keeps keys in 0..9; without it a mixed value of
            // -7 would give key -7. A masked value of 25 goes to key 5.
            int bucket = ((Integer.rotateLeft(x, 22) - y ^ q) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(z ^ y);
        }
        return out;
    }

    /**
     * Encodes the processed characters, read from last to first, into an equally long string of
     * characters 32..95. Output position 0 therefore corresponds to input index min(length, 64) -
     * 1.
     */
    public String hashText(String s) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805181;
        int y = bitCount ^ 0x265faffd;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y - (x >>> (q & 0x1f));
            q = Integer.highestOneBit(q) ^ t;
            int u = t ^ (Integer.reverseBytes(seed) ^ t);
            // k runs 1 then 0 and appears only in the unsigned shift u >>> k of the else branch.
            for (int k = 1; k >= 0; k--) {
                if (((u | seed) ^ u & 0x2d7) == q) {
                    u = (u + q) * 393 + (seed + x) * 905;
                } else {
                    q -= (u >> (x & 0x1f)) + (u >>> (k & 0x1f));
                }
            }
            x -= (u + x) * 557 ^ (x + seed) * 385;
            int w = x * seed - (u & 0x2a ^ (u | u));
            // The character enters only here; the line parses as w - ((w - seed) ^ (ch ^ w)).
            y = w - (w - seed ^ (ch ^ w));
            sb.append((char) (((Integer.rotateLeft(x, 8) ^ q ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs one round per processed character position, starting from withSeed ^ seed, and returns
     * (rotateLeft(y, 2) + z) ^ x. With empty text no rounds run and the result comes from the
     * starting state alone.
     */
    public int remainderMixOrHash(String text, int withSeed) {
        int x = withSeed ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 643805675;
        int z = reverseBytes ^ 0x265fb1eb;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // Parses as ((y | z) ^ (y & 0x330)) ^ (z << (x & 0x1f)) ^ y, since & and << bind
            // tighter than ^.
            int t = (y | z) ^ y & 0x330 ^ z << (x & 0x1f) ^ y;
            z += z + x;
            for (int k = 0; k < 4; k++) {
                // x + t <= t is a wrapped signed test. With x = -1 and t = 5 it reads 4 <= 5 and
                // resets z from t's highest bit.
                if (x + t <= t) {
                    z = Integer.highestOneBit(t) ^ x;
                } else {
                    z += (Integer.reverseBytes(seed) ^ z) + (seed + x);
                }
            }
            for (int k = 0; k < 3; k++) {
                // The threshold is x >> k for k = 0, 1, 2, an arithmetic halving that keeps x's
                // sign.
                if (x >> (k & 0x1f) <= t) {
                    t += Integer.reverseBytes(t) ^ x;
                } else {
                    z -= t - t ^ ((t | z) ^ t & 0x181);
                }
            }
            int rotated = Integer.rotateLeft(x, z & 0x1f);
            y = rotated ^ (x + z) * 585 - ((x | rotated) ^ x & 0xd0);
        }
        return Integer.rotateLeft(y, 2) + z ^ x;
    }

    /**
     * Produces min(64, max(0, upTo)) longs while idx walks down from limit - 1 to 0. Beyond the
     * count, upTo reaches the state only through the bit count of seed ^ upTo, so counts whose XOR
     * with seed has the same number of set bits start from the same y.
     */
    public List<Long> sequenceLongsTo(int upTo) {
        int bitCount = Integer.bitCount(seed ^ upTo);
        int x = 643805762;
        int y = bitCount ^ 0x265fb242;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, upTo));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int g = x - idx;
            // (x + x) * 501 >= 1 is a wrapped signed test. When it fails, x is left as it is and g
            // is rebuilt from idx.
            if ((x + x) * 501 >= 1) {
                int t = x + (x - y + (x + g) * 945);
                // t - t is zero, so x becomes t ^ rotateRight(y, seed & 0x1f).
                x = t ^ (t - t ^ Integer.rotateRight(y, seed & 0x1f));
            } else {
                g = (x + idx) * 169 ^ Integer.rotateRight(x, y & 0x1f);
            }
            int h = x + ((Integer.lowestOneBit(idx) ^ g) - (g - idx));
            int w = g + (Integer.bitCount(h) ^ h);
            x = h - ((Integer.reverseBytes(y) ^ w) - y * h);
            // The upper word mixes x, y and w, with w >> (w & 0x1f) evaluated before the XOR. The
            // lower word holds x's unsigned bits.
            out.add(Long.valueOf((long) (x + y ^ w >> (w & 0x1f) ^ Integer.rotateLeft(x, 3) - y) << 32
                    ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one output byte per processed position from a state keyed by salt ^ seed. Each byte
     * is the low eight bits of rotateLeft(x, 9) ^ t ^ y.
     */
    public byte[] mixBytesSeeded(byte[] arr, int salt) {
        int reverse = Integer.reverse(salt ^ seed);
        int x = 643805790;
        int y = reverse ^ 0x265fb25e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = arr[i];
            int shift = x & 0x1f;
            int t = y >>> shift;
            x += ((seed | t) ^ t & 0x3c5) + Integer.rotateLeft(x, shift);
            for (int k = 0; k < 3; k++) {
                // Each round XORs into t either (t | x) ^ (t & 0x21e), when y + y > t, or t - y +
                // (y >> (y & 0x1f)).
                t ^= y + y > t ? (t | x) ^ t & 0x21e : t - y + (y >> (y & 0x1f));
            }
            // When y's low five bits are zero the rotation returns y itself and y becomes 0.
            // Nothing else in the loop writes y, so it then stays 0 for the remaining elements.
            y ^= Integer.rotateRight(y, y & 0x1f);
            res[i] = (byte) (Integer.rotateLeft(x, 9) ^ t ^ y);
        }
        return res;
    }

    /**
     * Encodes the processed characters in order into an equally long string of characters 32..95.
     * The character reaches the state only in the branch taken when (x ^ 1) < 1; x = 1, for
     * example, makes that 0 and takes it.
     */
    public String encodeShifted(String input) {
        int q = seed;
        Integer.bitCount(q);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 643805323;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = q + (x + seed) * 985;
            int u = (t + t) * 987;
            if ((x ^ 1) < 1) {
                t += (ch | x) ^ x & 0x283;
            } else {
                u ^= t;
            }
            // t - t is zero, so q simply becomes t.
            q = t + (t - t);
            x += Integer.highestOneBit(seed) ^ u;
            for (int k = 0; k < 3; k++) {
                // x ^ (reverse(x) ^ x) is reverse(x). Three rounds reverse, restore and reverse
                // again, so x ends as Integer.reverse of its value before the loop.
                x ^= Integer.reverse(x) ^ x;
            }
            sb.append((char) (((Integer.rotateLeft(x, 9) ^ q ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last processed index whose mixed value (rotateLeft(y, 1) + z) ^ x equals target,
     * or -1. z is fixed for the whole scan, while x and y carry forward between elements.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 643805659;
        int z = reverse ^ 0x265fb1db;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                // y >>> (z & 0x1f) == 7 requires y's top bits to be exactly 111 after the unsigned
                // shift. With z & 0x1f = 29, y must lie in 0xE0000000..0xFFFFFFFF.
                if (y >>> (z & 0x1f) == 7) {
                    y -= (y + v) * 149;
                } else {
                    x -= (y + x) * 861;
                }
            }
            // Parses as x ^ (rotateRight(y, y & 0x1f) + (y ^ y)), and y ^ y is zero.
            int t = x ^ Integer.rotateRight(y, y & 0x1f) + (y ^ y);
            x = t ^ ((seed | t) ^ t & 0x14e);
            y *= z;
            if ((Integer.rotateLeft(y, 1) + z ^ x) == target) found = i;
        }
        return found;
    }

    public int mixHashed(int value) {
        // A new BitHasher is created on every call, and its finalizeInt result rather than value
        // itself drives the mixing below.
        int hashed = new BitHasher().finalizeInt(value);
        int x = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 643805744;
        int z = (reverseBytes ^ 0x265fb230) - (x + 643805744);
        // (x | x) is x, so the selector is (x ^ (x & 0x34c)) & 3. 0x34c leaves bits 0 and 1 clear,
        // so this equals x & 3.
        int branch = ((x | x) ^ x & 0x34c) & 3;
        if (branch != 0) {
            if (branch != 1) {
                y = Integer.rotateLeft(643805744, hashed & 0x1f);
            } else {
                x = z + z;
            }
        } else {
            x -= Integer.rotateRight(z, hashed & 0x1f) ^ 643805744 * hashed;
        }
        for (int k = 1; k >= 0; k--) {
            // k runs 1 then 0; lowestOneBit gives 1 and then 0, z - z adds nothing, and y is
            // rotated right by k.
            x = x + (z - z) ^ (Integer.lowestOneBit(k) ^ z ^ Integer.rotateRight(y, k & 0x1f));
        }
        int shift = hashed & 0x1f;
        int t = x + (Integer.rotateLeft(z, shift) ^ (seed ^ y));
        int u = z + ((hashed + z) * 513 ^ ((z | hashed) ^ z & 0x134));
        return Integer.rotateLeft(u, shift) ^ t + y ^ Integer.rotateLeft(y, 12) ^ u;
    }

    /**
     * Scales each processed double by a factor from 1 to 128 divided by |y| + 1, where the divisor
     * is at least 1. Outputs keep the sign of their inputs, and zeros, NaN and infinities come out
     * as the same kind of value.
     */
    public double[] scaleDoubles(double[] xs) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805471;
        int y = reverse ^ 0x265fb11f;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give bits = 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int folded = y | y;
            int t = x - ((y & 0xe7 ^ folded) + (q + x));
            int u;
            if (((t | bits) ^ t & 0x1fd) >= y) {
                q = (q + t) * 435 ^ (Integer.lowestOneBit(t) ^ t);
                u = y + (folded ^ y & 0x171);
            } else {
                u = y - Integer.rotateRight(t, q & 0x1f);
            }
            for (int k = 4; k > 0; k--) {
                if (q >>> (k & 0x1f) <= t) {
                    u -= q - bits - u * bits;
                } else {
                    t ^= (t + k) * 501;
                }
            }
            q += (Integer.reverse(bits) ^ t) - ((t | q) ^ t & 0x2b2);
            y = u + (u - t);
            x = ((q | seed) ^ q & 0x228) - (t ^ y + q) * seed;
            // With xs[i] = 2.0, a masked value of 3 and y = -1, the result is 2.0 * 4.0 / 2.0 =
            // 4.0.
            res[i] = xs[i] * (((Integer.rotateLeft(x, 15) ^ q ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Produces one output per element. The element enters as the shift in y << (v & 0x1f), and
     * also as x ^ (q + v) when (x + q) * 123 <= 9.
     */
    public int[] transformInts(int[] pairs) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805245;
        int y = bitCount ^ 0x265fb03d;
        int n = pairs == null ? 0 : Math.min(pairs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = pairs[i];
            // (x | x) is x, so q is XORed with x ^ (x & 0x230), that is x with the mask bits
            // cleared.
            q ^= (x | x) ^ x & 0x230;
            int t;
            if ((x + q) * 123 <= 9) {
                t = x ^ q + v;
            } else {
                t = x + (x & 0x159 ^ x);
            }
            // t ^ (y ^ t) cancels t, so x takes y's value before y is updated.
            x = t ^ (y ^ t);
            y -= y << (v & 0x1f);
            for (int r = 2; r >= 0; r--) {
                // r counts 2, 1, 0 and is added each round, so besides the repeated mix term y
                // gains 3 in total.
                y = y + (x - q + (Integer.highestOneBit(q) ^ x)) + r;
            }
            out[i] = Integer.rotateLeft(x, 3) - y ^ q;
        }
        return out;
    }

    /**
     * Blends two ints with seed. The branch test depends on seed alone, so a given seed always
     * takes the same branch, and only the first branch uses first on its own again.
     */
    public int blendInts(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x265faffd;
        int z;
        if ((seed + 643805181) * 309 < 6) {
            z = 643805181 + x;
            y -= (first + y) * 795;
        } else {
            z = 0x265faffd ^ (Integer.bitCount(643805181) ^ y);
        }
        int t = ((y | y) ^ y & 0x14) + (x + y) * 599 ^ y;
        for (int k = 0; k < 4; k++) {
            int u = z - (seed ^ t);
            z = u - (Integer.reverse(t) ^ u);
        }
        // When t's low five bits are zero, t >> 0 is t and w becomes 0.
        int w = t ^ t >> (t & 0x1f);
        return w ^ (x ^ Integer.rotateLeft((w + x) * 577 ^ z, 1));
    }

    /**
     * Mixes one int with seed. The do-while runs with rounds = 2 and then 1, and sets q to seed,
     * so q equals seed from then on.
     */
    public int mixSingle(int num) {
        int x = seed ^ num;
        int y = Integer.reverseBytes(x) ^ 0x265fb08e;
        int shift = x & 0x1f;
        int z = 643805326 - (y >>> shift);
        int t = x - ((y >> (y & 0x1f)) - Integer.rotateRight(y, shift));
        int rounds = 2;
        int q;
        do {
            q = seed;
            // (z ^ seed) is compared with the current round number, 2 on the first pass and 1 on
            // the second.
            if ((z ^ q) == rounds) {
                z ^= t >>> (q & 0x1f) ^ ((t | y) ^ t & 0x3c5);
            } else {
                y = y >>> (rounds & 0x1f) ^ t + z;
            }
        } while (--rounds > 0);
        // ((t + q) * 861) & 3 is 0..3. Case 0 rebuilds y, 1 and 2 fold a term into t, and 3
        // subtracts t + z from z.
        int branch = (t + q) * 861 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t = t * num + (y >>> (num & 0x1f));
                    } else {
                        z -= t + z;
                    }
                } else {
                    t ^= (t >> (z & 0x1f)) - (t + t) * 765;
                }
            } else {
                t ^= Integer.rotateLeft(y, y & 0x1f) - (t - t);
            }
        } else {
            y = (t ^ z) + Integer.rotateRight(z, q & 0x1f);
        }
        return Integer.rotateLeft(z + ((y ^ seed) + ((seed | y) ^ y & 0x19)), 22) + y ^ t;
    }

    /**
     * Forward splitter with a four-way update per character and a cut whenever bit 2 of the mixed
     * value is clear. Pieces are non-empty and join back into the processed prefix.
     */
    public List<String> splitByMask(String s) {
        int q = seed;
        int x = 0x265fb2e0 ^ Integer.bitCount(q);
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = q * q + (x + ch) * 843;
            // The selector is ((q | t) ^ (q & 0x36a)) & 3. Case 0 adds seed to x, cases 1 and 2
            // rewrite q, and case 3 rebuilds x from t.
            switch (((q | t) ^ q & 0x36a) & 3) {
                case 0:
                    x += seed;
                    break;
                case 1:
                    q -= t * x + (q + ch);
                    break;
                case 2:
                    q = x - t;
                    break;
                case 3:
                    x = seed + t + (Integer.lowestOneBit(x) ^ t);
                    break;
                default:
                    q ^= (q >> (t & 0x1f)) - (q + q);
                    break;
            }
            q ^= Integer.highestOneBit(seed) ^ x;
            cur.append(ch);
            // t is the per-character value that folds in ch, so the cut test depends on the
            // current character as well as the state.
            boolean cut = ((Integer.rotateLeft(t, 19) ^ q ^ x) & 4) == 0;
            if (cut) {
                acc.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) acc.add(cur.toString());
        return acc;
    }

    /**
     * Combines two ints with seed without a loop. first also feeds the branch selector and the
     * final term, so the two arguments play different roles.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x265fb196;
        int z = 0x265fb196 ^ ((x | 0x265fb196) ^ x & 0x395);
        // x - x is zero, so t = -(z + y).
        int t = x - x - (z + y);
        int branch = t + first & 3;
        if (branch != 0) {
            if (branch != 1) {
                y += (seed | t) ^ t & 0x33d;
            } else {
                z -= y - y - (z ^ y);
            }
        } else {
            // u ^ u is zero, so this branch sets z to 0.
            int u = z ^ z;
            z = u ^ u;
        }
        // Parses as (rotateLeft(rotateRight(y, seed & 0x1f) ^ (z + y), 14) + y) ^ (t - ((t ^ seed)
        // + (first + y) * 761)).
        return Integer.rotateLeft(Integer.rotateRight(y, seed & 0x1f) ^ z + y, 14) + y
                ^ t - ((t ^ seed) + (first + y) * 761);
    }

    /**
     * Mixes one int with seed. value enters three times: in the starting state seed ^ value, as
     * the shift for z, and directly in t.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x265fb000;
        int q = seed;
        int branch = y * q & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        y -= x - q + (Integer.lowestOneBit(x) ^ 0x265fb000);
                    } else {
                        Integer.bitCount(q);
                    }
                } else {
                    Integer.reverse(643805184);
                }
            } else {
                y -= Integer.rotateRight(x, x & 0x1f) - (643805184 - y);
            }
        } else {
            Integer.rotateRight(643805184, x & 0x1f);
        }
        // value's low five bits choose how far the positive constant shifts right; value = 1
        // halves it and value = 32 leaves it whole.
        int z = 643805184 >> (value & 0x1f);
        // y ^ (y ^ seed) cancels to seed, so t = seed + value - (seed + 643805184) * 75.
        int t = (y ^ (y ^ seed)) + value - (seed + 643805184) * 75;
        for (int k = 0; k < 3; k++) {
            t -= (t + 643805184) * 55;
            // rotateLeft(z, 0) is z, so each round sets z to (z + z) ^ z. Starting from 1, z goes
            // 3, 5, 15.
            z = z + z ^ Integer.rotateLeft(z, 0);
        }
        return Integer.rotateLeft(643805184, 27) + t ^ z;
    }

    /**
     * Produces one output per element. The element enters only as t ^ (v + t), in the branch taken
     * when y + seed < t; otherwise the state advances without it.
     */
    public int[] shiftInts(int[] arr) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805106;
        int y = reverse ^ 0x265fafb2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = q ^ ((x | q) ^ x & 0x1ea);
            int u;
            if (y + seed < t) {
                y -= (y | x) ^ y & 0x180;
                u = t ^ v + t;
            } else {
                u = t ^ seed * t + t * y;
            }
            x -= y + y;
            int w = y + u + x;
            // q and the new y are both derived from w alone; the next element sees them through t.
            q = w * 693;
            y = w - (q + w) * 959;
            out[i] = Integer.rotateLeft(x, 1) + y ^ q;
        }
        return out;
    }

    /**
     * Each output is (rotateLeft(x, 29) - y) ^ q, where q and x advance from the previous
     * position. y is never reassigned in the loop, so it keeps its starting value throughout.
     */
    public int[] rotateInts(int[] values) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805349;
        int y = bitCount ^ 0x265fb0a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = values[i];
            int t = (q + q) * 541 ^ x;
            int u = y ^ t;
            // (u | u) is u, so the inner term is u - ((u << (u & 0x1f)) - (u ^ (u & 0x54))).
            q = Integer.rotateRight(y, y & 0x1f) - (u - ((u << (u & 0x1f)) - ((u | u) ^ u & 0x54))) * t;
            x = t - (q ^ t);
            out[i] = Integer.rotateLeft(x, 29) - y ^ q;
        }
        return out;
    }

    /**
     * Encodes the processed characters in order into an equally long string of characters 32..95,
     * each from ((rotateLeft(x, 5) - y) ^ q) & 0x3f plus 32.
     */
    public String encodeChars(String in) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805487;
        int y = bitCount ^ 0x265fb12f;
        String txt = in == null ? "" : in;
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            y ^= x ^ seed;
            int t = x - (x + q);
            // y >> s <= y holds when y >= 0, when s is 0, or when y is -1. For negative y the
            // arithmetic shift moves toward -1, so y = -8 with s = 1 gives -4 <= -8, which is
            // false.
            if (y >> (q & 0x1f) <= y) {
                int u = (q + seed) * 419 + (y - q);
                // u ^ u is zero, so y = u - (ch + t).
                y = u - ((u ^ u) + (ch + t));
            } else {
                t ^= y - ch;
            }
            x = t + (((q | seed) ^ q & 0x13e) + y * y);
            q = q - ((y | seed) ^ y & 0xb3) - (Integer.reverseBytes(seed) ^ x);
            sb.append((char) (((Integer.rotateLeft(x, 5) - y ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the processed characters from last to first into an equally long string of
     * characters 32..95. The output mix uses x ^ seed captured before x is updated.
     */
    public String encodeRotating(String s) {
        int bitCount = Integer.bitCount(seed);
        int x = 643805090;
        int y = bitCount ^ 0x265fafa2;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // This is a signed comparison of y, rotated by seed's low five bits, against x.
            if (Integer.rotateLeft(y, seed & 0x1f) > x) {
                y += (seed + y) * 337;
                Integer.bitCount(x);
            }
            int t = y ^ (x ^ y) + y * ch;
            int mixed = x ^ seed;
            x ^= (seed + x) * 857 ^ (t + ch) * 525;
            int u = t ^ (t + mixed) * 25 - ((x | t) ^ x & 0x1c0);
            // Integer.reverseBytes(ch) moves the character's low byte to the top of the int; 'A'
            // (0x41) becomes 0x41000000.
            y = u ^ (Integer.reverseBytes(ch) ^ u ^ (x + mixed) * 313);
            sb.append((char) (((Integer.rotateLeft(x, 28) + y ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last processed index whose mixed value x ^ (rotateLeft(y, 7) - u) equals t, or
     * -1. The y update never sees the elements, which reach the state only through x.
     */
    public int findLastIndex(int[] numbers, int t) {
        int x = seed ^ t;
        Integer.reverse(x);
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int y = 643805420;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            int w = Integer.rotateLeft(y, y & 0x1f) + ((x | y) ^ x & 0x36b);
            for (int k = 0; k < 4; k++) {
                y = (y + w) * 853 + Integer.rotateRight(y, w & 0x1f);
            }
            int p = x ^ Integer.highestOneBit(y) ^ ((w | y) ^ w & 0x391) ^ w;
            int key = (seed + p) * 803;
            int u = p ^ ((p | p) ^ p & 0x1e2 ^ (key + p) * 835);
            // The element is multiplied by u here, so v = 0 makes x equal key for the next
            // element.
            x = v * u ^ key;
            if ((x ^ Integer.rotateLeft(y, 7) - u) == t) found = i;
        }
        return found;
    }

    /**
     * Encodes the processed characters in order into an equally long string of characters 32..95,
     * using a four-way update selected by (x + y) & 3.
     */
    public String encodeMixed(String input) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805315;
        int y = reverse ^ 0x265fb083;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int branch = x + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x += q;
                    } else {
                        x += (Integer.reverseBytes(q) ^ y) + (y ^ y);
                    }
                } else {
                    y ^= q >> (seed & 0x1f);
                }
            } else {
                x -= q >>> (q & 0x1f);
            }
            int t = q + (Integer.highestOneBit(ch) ^ q ^ (x + ch) * 7);
            // y + x wraps; for y = x = 0x40000000 the sum is 0x80000000, which is negative, so the
            // else branch runs.
            if (y + x >= 0) {
                t = Integer.highestOneBit(t) ^ y;
            } else {
                x += (x >> (seed & 0x1f)) + Integer.rotateLeft(t, seed & 0x1f);
            }
            int u = ((seed | y) ^ y & 0x218) - (y & 0x7d ^ (y | ch));
            q = t - (u - t ^ Integer.rotateLeft(u, ch & 0x1f) ^ x);
            // With y = x ^ q, the output term rotateLeft(x, 17) ^ q ^ y equals rotateLeft(x, 17) ^
            // x.
            y = x ^ q;
            sb.append((char) (((Integer.rotateLeft(x, 17) ^ q ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the processed characters in order into an int keyed by seedary ^ seed. A character
     * enters only as the shift x >> (ch & 0x1f), so characters equal modulo 32 have the same
     * effect.
     */
    public int hashSeededText(String s, int seedary) {
        int x = seedary ^ seed;
        int reverse = Integer.reverse(x);
        int y = 643805940;
        int z = reverse ^ 0x265fb2f4;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // The four rounds alternate z ^= y >> (x & 0x1f) and y = z * z, so y ends as the
            // wrapped square of the last z.
            for (int j = 0; j < 4; j++) {
                z ^= y >> (x & 0x1f);
                y = z * z;
            }
            x = ((x | z) ^ z & 0x142) - z * y;
            y = (y ^ ((x | seed) ^ x & 0x2b4)) - ((x >> (ch & 0x1f)) + seed * x);
        }
        return Integer.rotateLeft(y, 25) - z ^ x;
    }

    /**
     * Produces min(64, max(0, upTo)) longs, with upTo also entering through x = seed ^ upTo.
     */
    public List<Long> sequenceLongsAlt(int upTo) {
        int x = seed ^ upTo;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, upTo));
        int y = 643805336;
        for (int i = 0; i < limit; i++) {
            // A new two-slot array each iteration holds product * t and product rotated by i &
            // 0x1f. Only their bit counts are folded into t.
            int[] parts = new int[2];
            int product = x * y;
            int diff = y - x;
            int t = x + Integer.rotateRight(product, product & 0x1f);
            parts[0] = product * t;
            parts[1] = Integer.rotateRight(product, i & 0x1f);
            for (int k = 0; k < 2; k++) {
                t ^= Integer.bitCount(parts[k]) ^ product;
            }
            // (product + t) & 3: case 1 adjusts t, while cases 0, 2 and 3 compute step and add it
            // to diff.
            int branch = product + t & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    t -= (Integer.bitCount(t) ^ t) - (seed + product);
                } else {
                    step = product * diff + (diff + diff);
                    diff += step;
                }
            } else {
                step = (diff | product) ^ diff & 0x135;
                diff += step;
            }
            y = diff - (seed + product);
            // Parses as reverse(t) ^ y ^ (y << (t & 0x1f)).
            x = Integer.reverse(t) ^ y ^ y << (t & 0x1f);
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(y, 8) - product) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reverse-walk splitter that cuts when bits 0 and 2 of the mixed value (mask 5) are both
     * clear. The returned pieces read backwards from index min(length, 64) - 1.
     */
    public List<String> splitReversedByMask(String input) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805186;
        int y = reverse ^ 0x265fb002;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int branch = (x + q) * 401 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Case 3 adds lowestOneBit(q) ^ x to y and case 2 adds q + ch. Case 1 sets y
                    // to q - ch, and case 0 grows q by x shifted left.
                    y += branch != 2 ? Integer.lowestOneBit(q) ^ x : q + ch;
                } else {
                    y = q - ch;
                }
            } else {
                q += x << (seed & 0x1f);
            }
            int t = y ^ (Integer.bitCount(q) ^ y);
            if (x << (seed & 0x1f) != 6) {
                t ^= x - (t * seed + (q + t) * 729) + q;
            } else {
                // q - q - (q + q) * 751 is -1502q, so subtracting it leaves q = 1503q modulo 2^32.
                q -= q - q - (q + q) * 751;
            }
            x = (t * t ^ q - ch) + (t + seed);
            int u = x - ch;
            y = u - (u * x - (u - x));
            buf.append(ch);
            boolean cut = ((Integer.rotateLeft(x, 23) ^ q ^ y) & 5) == 0;
            if (cut) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Hashes up to 16 rows of up to 16 values into one long, reading each row right to left. Null
     * rows are skipped and ragged rows are fine, since each row uses its own min(row.length, 16).
     */
    public long hashMatrixReversed(int[][] matrix) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int x = 643805158;
        int y = reverseBytes ^ 0x265fafe6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // matrix[i] is row, so this reads row[cols - 1 - j]; a 20-element row has cols
                    // = 16, so reading starts at index 15, not 19.
                    int v = matrix[i][cols - 1 - j];
                    for (int k = 0; k < 3; k++) {
                        // A signed test of x ^ q against x chooses between folding q into x and
                        // folding x into q. (x | x) is just x.
                        if ((x ^ q) >= x) {
                            x ^= Integer.rotateRight(q, x & 0x1f) - ((q | y) ^ q & 0x10e);
                        } else {
                            q += (x | x) ^ x & 0xc7;
                        }
                    }
                    int t = q - ((y | y) ^ y & 0x110 ^ (x ^ x)) + ((y ^ x) - (seed ^ y));
                    x ^= x * y ^ y * v;
                    y ^= (t ^ v) - (t ^ x);
                    q = y - v;
                }
            }
        }
        // The upper word is (rotateLeft(x, 9) - y) ^ q and the lower word holds x's unsigned bits.
        return (long) (Integer.rotateLeft(x, 9) - y ^ q) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into one long. Each element reaches the
     * state only through the branch test that compares it, folded to 32 bits, with q.
     */
    public long hashLongs(long[] longs) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805483;
        int y = bitCount ^ 0x265fb12b;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int t;
            // (int) (v ^ v >>> 32) XORs the high word into the low word, so 0x0000000100000001L
            // folds to 0. The branch runs only when this equals q rotated by its own low five
            // bits.
            if (Integer.rotateLeft(q, q & 0x1f) == (int) (v ^ v >>> 32)) {
                y = (Integer.bitCount(seed) ^ x) - (y << (y & 0x1f));
                t = q & 0x18c ^ (seed | q);
            } else {
                t = q - Integer.rotateLeft(y, x & 0x1f);
            }
            for (int k = 4; k > 0; k--) {
                // k takes 4, 3, 2, 1, and the wrapped square y * y is compared with it. The true
                // branch sets y to 0, since t ^ t is zero.
                if (y * y <= k) {
                    y = t ^ t;
                } else {
                    y ^= y - k;
                }
            }
            q = Integer.rotateLeft(t, t & 0x1f) - (t >> (seed & 0x1f)) + t;
            x = x + Integer.rotateLeft(q, q & 0x1f) ^ q - seed;
        }
        return (long) (Integer.rotateLeft(x, 12) - y ^ q) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 values into one long, reading each row left to right and
     * skipping null rows.
     */
    public long hashMatrix(int[][] matrix) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int x = 643805630;
        int y = bitCount ^ 0x265fb1be;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] cur = matrix[i];
            if (cur != null) {
                int n = Math.min(cur.length, 16);
                for (int j = 0; j < n; j++) {
                    int v = matrix[i][j];
                    int t = q + q ^ x * x;
                    int u = x + (Integer.highestOneBit(x) ^ x);
                    int w = q + (((u | t) ^ u & 0x261) + (t + v) * 321);
                    int h = w - (u * w - (u >>> (w & 0x1f)));
                    x = u + ((t | h) ^ t & 0x1ad);
                    for (int k = 0; k < 1; k++) {
                        // The loop runs once with k = 0, so the test is (x ^ (x & 0x299)) <= 0,
                        // that is x with the mask bits cleared is zero or negative.
                        if (((x | k) ^ x & 0x299) <= k) {
                            h += t >> (v & 0x1f);
                        } else {
                            t ^= ((seed | t) ^ t & 0x2b3) - (h - t);
                        }
                    }
                    y = (t + t) * 677 ^ t;
                    q = h ^ Integer.rotateLeft(y, seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 29) ^ q ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, to)) longs from a state that starts at seed ^ to.
     */
    public List<Long> sequenceLongsSeeded(int to) {
        int x = seed ^ to;
        int bitCount = Integer.bitCount(x);
        int y = 643805584;
        int z = bitCount ^ 0x265fb190;
        List<Long> res = new ArrayList<>();
        int max = Math.min(64, Math.max(0, to));
        for (int i = 0; i < max; i++) {
            // y -= y - z sets y to z.
            y -= y - z;
            for (int j = 0; j < 2; j++) {
                y -= seed ^ x;
            }
            z = (z >> (z & 0x1f)) + z * seed + x + ((x | seed) ^ x & 0x347);
            // highestOneBit(x) has bit 0 or 1 set only when x is 1, 2 or 3, so for every other x
            // the selector is simply z & 3.
            switch ((Integer.highestOneBit(x) ^ z) & 3) {
                case 0:
                    y = (y + z) * 849;
                    break;
                case 1:
                    z = z << (seed & 0x1f) ^ z;
                    break;
                case 2:
                    x ^= z + x;
                    break;
                default:
                    y *= x;
                    break;
            }
            res.add(Long.valueOf((long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes the processed characters in order into an int keyed by key ^ seed, returning
     * (rotateLeft(y, 3) + z) ^ x.
     */
    public int hashStringWithKey(String input, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 643805189;
        int z = reverse ^ 0x265fb005;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = y - ((z + y) * 295 + Integer.rotateLeft(x, z & 0x1f));
            z ^= (x + ch) * 515;
            int u = t + (z + t);
            y = u * z ^ (Integer.reverse(u) ^ x);
            for (int k = 0; k < 3; k++) {
                z ^= (z + ch) * 3;
                // x ^= x + x runs three times; x = 1 becomes 3, then 5, then 15.
                x ^= x + x;
            }
            for (int k = 0; k < 4; k++) {
                // When (z + x) * 315 never equals 17, all four rounds take the else branch and z
                // gains 4 * seed.
                if ((z + x) * 315 == 17) {
                    z -= (seed ^ z) - Integer.rotateLeft(y, x & 0x1f);
                } else {
                    z += seed;
                }
            }
        }
        return Integer.rotateLeft(y, 3) + z ^ x;
    }

    /**
     * Mixes two ints with seed, then runs Euclid's algorithm on positive offsets of |first| and
     * |second|. Their greatest common divisor is returned XORed with a mix term.
     */
    public long mixGcd(int first, int second) {
        int x = first ^ second ^ seed;
        int reverse = Integer.reverse(x);
        int y = 643805442;
        int z = reverse ^ 0x265fb102;
        int t;
        // The rotated constant is compared as a signed int; a zero rotation gives equality. In
        // this branch u ^ u makes t zero.
        if (Integer.rotateRight(643805442, x & 0x1f) >= 643805442) {
            int u = z ^ (x << (z & 0x1f)) - (z - z);
            t = u ^ u;
        } else {
            t = z * z ^ 643805442 * first;
        }
        int diff = x - t;
        int top = Integer.highestOneBit(643805442) ^ 0x265fb102;
        if ((diff + 643805442) * 157 < diff) {
            diff += (diff | first) ^ diff & 0x152;
        } else {
            y = (0x265fb102 | top) - Integer.rotateRight(643805442, top & 0x1f);
        }
        int mask = diff & 0x377 ^ (diff | first);
        int shifted = y << (y & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte of shifted plus 1 makes m at least 1; first = 0 with shifted & 0xff = 0
        // gives m = 1.
        long m = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long n = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Each pass moves n into m and sets n to the old m mod the new m, so previous holds
            // the gcd once m reaches 0. Trace m = 12, n = 8: (8, 4), then (4, 0), then 4 is
            // returned. The int term is sign-extended before the XOR, so a negative term also
            // flips the upper 32 bits.
            long previous = m;
            m = n;
            if (m == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(y, 27) + mask);
            }
            n = previous % m;
        }
    }

    /**
     * Builds one mixed value per element, then selection-sorts them. Each pass finds the smallest
     * (or largest when descending) remaining value and swaps it into slot i. Ascending {3, 1, 2}
     * becomes {1, 3, 2}, then {1, 2, 3}, and the last pass swaps the value with itself.
     */
    public int[] selectionSortedMix(int[] values, boolean descending) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 643805484;
        int y = reverse ^ 0x265fb12c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ q - seed ^ (Integer.bitCount(q) ^ y) + (q >>> (q & 0x1f));
            int u = t + ((t ^ q) - (Integer.reverse(q) ^ t));
            y = (v + y) * 567 + y * y - Integer.rotateRight(q, seed & 0x1f);
            // Integer.reverse(0) is 0, so x = u ^ ((q ^ u) - y).
            x = u ^ (q ^ u) - (Integer.reverse(0) ^ y);
            out[i] = Integer.rotateLeft(x, 5) - y ^ q;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal extremes as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Returns running XORs, so out[i] is the XOR of the first i + 1 words. Every word has the same
     * constant lower half, so out[i] ends in that constant when i is even and in zero when i is
     * odd.
     */
    public long[] xorFoldLongs(int[] values) {
        int q = seed;
        int x = Integer.reverse(q) ^ 0x265fafbf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 643805119 + q;
            int u;
            // The element is compared with 643805119 + q and folded into q only on a match. It
            // also enters unconditionally through w | v when q is updated.
            if (t == v) {
                q ^= x + v;
                u = x ^ q << (x & 0x1f);
            } else {
                u = x + ((x ^ x) - t);
            }
            int w = (u + 643805119) * 955 - u * 643805119;
            q += ((w | v) ^ w & 0x206) + 1351128174;
            int h = 0x4cbf5f7e ^ w;
            x = h + Integer.rotateLeft(h, seed & 0x1f);
            acc ^= (long) (Integer.rotateLeft(643805119, 16) + x ^ q) << 32 ^ 643805119 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running totals: each element's 64-bit word is subtracted from acc and the result
     * stored, wrapping modulo 2^64.
     */
    public long[] subtractFoldLongs(int[] values) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int x = 643805086;
        int y = reverseBytes ^ 0x265faf9e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // y is never reassigned in this loop and seed is constant, so this test gives the same
            // result for every element of a call.
            if ((Integer.reverse(seed) ^ y) >= 13) {
                t = x - (seed + q) * 87;
                q = q >>> (t & 0x1f) ^ (q ^ y);
            } else {
                // The element enters only here, as the shift amount for x.
                t = x - (x << (v & 0x1f));
            }
            // q - (q - q) is q, so q gains y * y.
            q = q - (q - q) + y * y;
            int u = t - (y ^ y);
            x = u + (y - u);
            for (int k = 3; k > 0; k--) {
                // q - q is zero, so the expression is (q & 0x2b5) ^ q, which clears the mask bits.
                // Repeating it changes nothing more, while x loses q ^ k for k = 3, 2, 1.
                q = q & 0x2b5 ^ (q | q) ^ q - q;
                x -= q ^ k;
            }
            acc -= (long) (Integer.rotateLeft(x, 28) + y ^ q) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
