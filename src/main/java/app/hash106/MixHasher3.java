/*
 * Computes deterministic integer, long, string, byte, double and map results by folding each input
 * element into three local int registers (x, y, z) that start from the public seed and fixed
 * constants. Each public method works alone: it builds its own state, loops over a capped prefix
 * of its input (16, 32 or 64 elements, or 16 by 16 cells), and turns the final or per-step state
 * into its output. Null arrays, strings and maps are treated as empty, so they give empty or
 * zeroed results rather than throwing. The only shared state is seed, which every method reads and
 * none writes, so calls may run in any order and repeat with equal results while seed is
 * unchanged.
 */
package app.hash106;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import app.hash79.HashMixer11;

/**
 * Deterministic integer mixing over numbers, strings, arrays and maps.
 */
public final class MixHasher3 {
    /**
     * Final and assigned once by the no-argument constructor, so its value is fixed for the life
     * of the instance.
     */
    public final long key;
    /**
     * Public and mutable; every method folds it into its starting registers and usually into later
     * steps too, so changing it between calls changes all results, while leaving it alone makes
     * each method repeatable for equal arguments.
     */
    public int seed = 399897;

    public MixHasher3() {
        key = 674485169L;
    }

    /**
     * Single-value mixer: value is xored with seed, byte-reversed and combined with its highest
     * set bit to build k, then one round updates x and z, and the three are merged into the
     * returned int.
     */
    public int mix(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2833d725;
        int k = 674486053 - (-41079975 - (Integer.highestOneBit(y) ^ x));
        int z = y ^ ((y | k) ^ y & 0x357);
        int r = 1;
        // r starts at 1 and is post-decremented in the test, so the body runs exactly once.
        while (r-- > 0) {
            x ^= (x ^ k) - (x << (value & 31));
            z ^= z + z + (Integer.lowestOneBit(k) ^ z);
        }
        // Shifts and additions bind tighter than xor, so this is (x >> (seed & 31)) ^
        // (rotateLeft(k, 9) + (((value + k) * 933) ^ z)); the right shift is arithmetic and copies
        // the sign bit of x.
        return x >> (seed & 31) ^ Integer.rotateLeft(k, 9) + ((value + k) * 933 ^ z);
    }

    /**
     * Counts keys after tagging each with a 0 to 1f hex suffix drawn from the running state;
     * because x, y and z carry over from one element to the next, the same key at two positions
     * can get different suffixes and land in separate counts.
     */
    public Map<String, Integer> countHashes(String[] keys) {
        int x = seed;
        int y = 674485811;
        int z = 0x2833d633 ^ Integer.bitCount(x);
        // Only the first 32 keys are read; a null array yields n = 0 and an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hash comes from the untrimmed string while the map key uses the trimmed one, so
            // " a" and "a" feed different values into the state but share the base "a".
            int h = keys[i] == null ? 0 : keys[i].hashCode();
            int base = z - z;
            int t = x ^ base ^ y - h;
            int r = 0;
            while (r < 4) {
                // Four rounds of multiply-by-z feed t into y through a rotation by seed & 31 and a
                // shift of y by the round number.
                t = t * z + base;
                y ^= Integer.rotateRight(t, seed & 31) - (y >> (r & 31));
                r++;
            }
            int u = y + (y + y);
            int w;
            if ((z ^ z) >= 25) {
                z = u * t;
                w = (t + u) * 497;
            } else {
                w = (t | u) ^ t & 0x372 ^ (Integer.lowestOneBit(h) ^ z);
            }
            x = (t ^ w) + (z + h);
            y = u - ((seed ^ x) - (h ^ x));
            // The suffix is the mix masked to 0..31 and printed in lowercase hex without padding;
            // for example trimmed "ab" with value 26 becomes "ab1a". Base and suffix are joined
            // with no separator, so "a" with suffix 0x11 and "a1" with suffix 0x1 both produce
            // "a11" and share one count.
            String k = ((keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 28) + z ^ x) & 31));
            Integer c = out.get(k);
            // First sight of a key stores 1 and later sights add one; LinkedHashMap keeps keys in
            // first-seen order.
            out.put(k, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters together with the caller's value, which is xored with seed to
     * form the start of x; equal strings with different value arguments give different results.
     */
    public int hashString(String input, int value) {
        int x = value ^ seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d5b3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int y = 674485683;
        for (int i = 0; i < n; i++) {
            // Reads indices n-1 down to 0, that is, the first n characters backwards; for a
            // 100-character string it visits 63 to 0, so characters past position 63 never affect
            // the hash.
            char c = s.charAt(n - 1 - i);
            y = (y ^ x) + (y + x);
            z ^= z * y - (z - z);
            // The char widens to an int in 0..65535, so any negative x ^ z is smaller and takes
            // the first branch.
            if ((x ^ z) < c) {
                y = y ^ x ^ (c + x) * 857 ^ y;
                z ^= z >> (seed & 31);
            } else {
                x += y * z;
            }
            x ^= z + z ^ (y + z) * 439;
        }
        // The result combines y rotated left by 5, minus z, xored with x; subtraction binds before
        // the xor.
        return Integer.rotateLeft(y, 5) - z ^ x;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into x, y and z and packs two of the final mixes
     * into one long.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d4b6;
        int y = 674485430;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            // A null row is skipped without touching the state, so the next row continues from
            // where the previous row left it.
            if (matrix[i] == null) {
                continue;
            }
            // Each row is capped on its own, so ragged rows are allowed and at most 256 cells are
            // read.
            int m = Math.min(matrix[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int t = x + (z + z);
                // t and z stay fixed in this loop, so the four rounds only feed y back through a
                // multiply by z and the constants.
                for (int k = 4; k > 0; k--) {
                    y = ((y * z ^ ((t | y) ^ t & 0x160)) + t) * 835 ^ (t + z) * 95;
                }
                x = t - z ^ Integer.rotateRight(z, v & 31);
                z -= y ^ x;
                // Precedence gives ((z | v) ^ (z & 0x3aa)) & 3, a value in 0..3 that picks one of
                // four updates; the default arm handles 3.
                int f = ((z | v) ^ z & 0x3aa) & 3;
                switch (f) {
                    case 0:
                        z += Integer.rotateRight(x, x & 31);
                        break;
                    case 1:
                        z ^= x + y + (z + y);
                        break;
                    case 2:
                        y ^= (v + z) * 463;
                        break;
                    default:
                        x = y * y;
                        break;
                }
            }
        }
        // Shift binds before xor and the mask applies to y alone, so the high word is the
        // rotate-add-xor mix and the low word is y read as unsigned; for y = -1 the low word is
        // 0xffffffff and the mask keeps its sign from spreading into the high word.
        return (long) (Integer.rotateLeft(y, 31) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Emits one printable character per input character, up to 64, each derived from the state
     * after that character has been folded in.
     */
    public String encodeChars(String s) {
        int x = seed;
        int y = 674485924;
        int z = 0x2833d6a4 ^ Integer.bitCount(x);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // r starts from z plus y xored with its byte-reversed form and is rebuilt fresh for
            // every character.
            int r = z + (Integer.reverseBytes(y) ^ y);
            y -= Integer.rotateLeft(x, c & 31);
            Integer.rotateRight(x, x & 31);
            int q = 0;
            // Each round sets r to r * (1 + y), so after four rounds r equals the starting r times
            // (1 + y) to the fourth power, modulo 2^32.
            while (q < 4) {
                r += y * r;
                q++;
            }
            z = r ^ (Integer.reverse(r) ^ y);
            for (int k = 0; k < 3; k++) {
                int shift = x & 31;
                // The branch is chosen by comparing x rotated by its own low five bits with z;
                // only the else arm uses the round counter k, through (y | k).
                if (Integer.rotateLeft(x, shift) == z) {
                    int t = Integer.rotateRight(x, y & 31);
                    y -= Integer.rotateLeft(y, shift) ^ t;
                } else {
                    x ^= (y | k) ^ y & 0x340;
                }
            }
            // Masking to 0..63 and adding 32 keeps every output char between space (32) and
            // underscore (95); a masked value of 0 gives ' ' and 63 gives '_'.
            int seq = (Integer.rotateLeft(y, 20) ^ x ^ z) & 63;
            sb.append((char) (seq + 32));
        }
        return sb.toString();
    }

    /**
     * Reads characters in forward order and emits one char in the range 32..95 for each of the
     * first 64.
     */
    public String encodeReverse(String s) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d4f0;
        int y = 674485488;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The character enters the state only through its bit count here: 'a' (0x61) and 'b'
            // (0x62) both have three set bits and so contribute the same amount.
            int t = y + ((z + x) * 955 - (Integer.bitCount(c) ^ x));
            int u = z - Integer.rotateLeft(z, z & 31);
            z = u - (Integer.reverseBytes(u) ^ u);
            int k = 2;
            while (k-- > 0) {
                z = x - t + (Integer.highestOneBit(seed) ^ x);
            }
            int w = t ^ (Integer.rotateLeft(x, z & 31) ^ ((x | z) ^ x & 0x322));
            y = w ^ (seed + w) * 571 + (z + x);
            // Rotation binds before subtraction and subtraction before xor, giving ((rotateLeft(y,
            // 16) - z) ^ x) & 63.
            int seq = (Integer.rotateLeft(y, 16) - z ^ x) & 63;
            sb.append((char) (seq + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a running accumulator: each element updates the registers, a packed long is built
     * from them and subtracted from acc, and out[i] holds acc after i + 1 elements.
     */
    public long[] cumulativeLongs(int[] nums) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d4cb;
        int y = 674485451;
        // At most 32 elements; null gives an empty array.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = nums[i];
            // Subtraction binds tighter than &, so op is (x - z) & 3 and selects one of four ways
            // to fold v into z.
            int op = x - z & 3;
            switch (op) {
                case 0:
                    z = Integer.reverseBytes(v) ^ y;
                    break;
                case 1:
                    z -= x - y + x * v;
                    break;
                case 2:
                    z -= Integer.rotateRight(x, v & 31) + (y >> (v & 31));
                    break;
                default:
                    z ^= Integer.reverseBytes(z) ^ x ^ z * x;
                    break;
            }
            int t = x ^ Integer.rotateRight(y, z & 31);
            int q = 2;
            // q is post-decremented in the test, so the body runs twice, seeing q as 1 and then 0.
            while (q-- > 0) {
                if ((y ^ q) != 6) {
                    z ^= z + z;
                } else {
                    t -= Integer.reverseBytes(seed) ^ z;
                }
            }
            x = t + (t - y);
            y = y - ((x + z) * 69 ^ (y + x) * 725) + ((v + z) * 745 + ((z | z) ^ z & 0xf7));
            // For packed values P0 and P1 the output is [-P0, -P0 - P1]; long subtraction wraps
            // silently on overflow.
            acc -= (long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Combines two ints: a ^ b ^ seed starts x, three rounds evolve x and y, and a appears again
     * through its highest set bit, so swapping a and b can change the result.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2833d5b3;
        for (int i = 0; i < 3; i++) {
            y += 674485683 + x;
            // The unsigned shift by x & 31 brings zeros in from the left whatever the sign of x.
            x -= (x + x) * 191 + (x >>> (x & 31));
        }
        int k = Integer.highestOneBit(a) ^ y;
        int z = x - (Integer.rotateRight(x, seed & 31) + (y + y) * 165);
        // The rotated term is built from the lowest set bit of z, z itself and a constant minus k
        // mixed with the seed, then y is added and z xored in.
        return Integer.rotateLeft(Integer.lowestOneBit(z) ^ z ^ 674485683 - (k ^ ((0x2833d5b3 | seed) ^ 0x80)), 21) + y ^ z;
    }

    /**
     * Counts trimmed tokens tagged with a 0 to 1f hex suffix from a running state that carries
     * across tokens, so repeated tokens may still be counted under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = seed;
        int y = 674485809;
        int z = 0x2833d631 ^ Integer.bitCount(x);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = (x + (y + h)) ^ ((z * y) ^ (y ^ seed));
            // Precedence gives z ^ ((t >>> (h & 31)) + (y ^ (y & 0x307))); y ^ (y & 0x307) is y
            // with the bits of 0x307 cleared, so y = 0x3ff gives 0x0f8.
            int o = z ^ (t >>> (h & 31)) + ((y | y) ^ y & 0x307);
            x = (t - (o + y));
            if (o * o == 10) {
                y ^= x + h;
                z = o ^ h * x;
            } else {
                z = o + ((y ^ seed) - (h ^ x));
            }
            // Same key layout as countHashes: trimmed token or "" for null, then the lowercase hex
            // of a value in 0..31 with no separator.
            String k = ((tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 12) + z ^ x) & 31));
            Integer c = out.get(k);
            out.put(k, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Counts keys tagged with a 0 to 1f hex suffix; x starts from seed and z from the bit-reversed
     * seed, and both carry across keys.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x2833d4b6;
        int y = 674485430;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = keys[i] == null ? 0 : keys[i].hashCode();
            Integer.rotateLeft(x, z & 31);
            int shift = y & 31;
            Integer.rotateLeft(y, shift);
            int q = 0;
            // x and shift do not change in the loop, so four rounds subtract the same rotation of
            // x from z four times.
            while (q < 4) {
                z -= Integer.rotateRight(x, shift);
                q++;
            }
            int t = x ^ (Integer.bitCount(h) ^ z);
            // y advances by a multiple of z plus z rotated by y's old low bits and by seed & 31,
            // linking the suffix of this key to every earlier key.
            y = y + ((z + z) * 163 + Integer.rotateLeft(z, shift)) + Integer.rotateLeft(z, seed & 31);
            x = t - (Integer.bitCount(z) ^ z ^ t >>> (y & 31));
            String k = ((keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 9) ^ x ^ z) & 31));
            Integer c = out.get(k);
            out.put(k, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Same running-negative layout as cumulativeLongs: out[i] is acc after subtracting the packed
     * long built for element i, and the values wrap on overflow.
     */
    public long[] prefixSums(int[] nums) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x2833d730;
        int y = 674486064;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = nums[i];
            // (y | y) ^ (y & 0x1b7) equals y with the bits of 0x1b7 cleared, so t is y plus that
            // cleared copy.
            int t = y + ((y | y) ^ y & 0x1b7);
            z += seed * z ^ ((z | t) ^ z & 0x11a);
            for (int q = 0; q < 4; q++) {
                // Each of the four rounds mixes seed, x and t into t and clears the bits of 0x1bf
                // in z before subtracting it from x.
                t ^= (seed + x) * 19 + (t + t) * 195;
                x -= (z | z) ^ z & 0x1bf;
            }
            y = t ^ Integer.rotateLeft(t, z & 31);
            // The high word is (rotateLeft(y, 14) - z) ^ x and the low word is y read as unsigned,
            // and the combined long is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Starts from a ^ b ^ seed, folds two derived parts into x, runs two conditional rounds on z
     * and w, and mixes everything into one int; a also enters alone in the first branch.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[2];
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x2833d444;
        int z = y ^ x + y;
        // The unsigned shift by x's own low five bits can leave anything from x itself (shift 0)
        // down to a single bit.
        parts[0] = x >>> (x & 31);
        parts[1] = z ^ z;
        int q = 0;
        while (q < 2) {
            // Each part is added to x, multiplied by 719 and reduced by x xored with a constant,
            // so the two parts are folded in sequence.
            x = (parts[q] + x) * 719 - (x ^ 0x2833d444);
            q++;
        }
        int v = 674485316 + (x - x);
        int w = v + (Integer.reverseBytes(z) ^ v);
        int r = 2;
        while (r-- > 0) {
            // Precedence gives ((seed | x) ^ (x & 0x1a)) <= r, with r seeing 1 and then 0; a true
            // test rebuilds z from x and w, otherwise w doubles its mix with x.
            if (((seed | x) ^ x & 0x1a) <= r) {
                z = x >>> (x & 31) ^ ((w | a) ^ w & 0x330);
            } else {
                w += (w ^ x) + (w - x);
            }
        }
        return (seed + w) * 949 ^ x ^ Integer.rotateLeft(w, 27) ^ z;
    }

    /**
     * Runs value through a new HashMixer11 and folds its scrambleInt result h into both the
     * starting state and the final term.
     */
    public int mixWithHelper(int value) {
        int h = new HashMixer11().scrambleInt(value);
        int x = seed ^ h;
        int z = Integer.reverse(x) ^ 0x2833d3e5;
        int y = 674485221;
        int q = 2;
        while (q-- > 0) {
            if (z + x == 12) {
                z = Integer.rotateRight(x, h & 31);
            } else {
                y -= Integer.rotateRight(x, x & 31);
            }
        }
        int v = x + (x >> (x & 31));
        // Addition binds before &, so m is (y + seed) & 3; values 2 and 3 both fall to the default
        // arm.
        int m = y + seed & 3;
        switch (m) {
            case 0:
                y += seed ^ y;
                break;
            case 1:
                z ^= v + y - Integer.rotateLeft(z, v & 31);
                break;
            default:
                v = v + y + (seed + z);
                break;
        }
        // Multiplication and rotations are evaluated first, so the result is (z * v +
        // rotateRight(z, v & 31)) ^ (rotateLeft(y, 24) + ((z - h) ^ z)).
        return z * v + Integer.rotateRight(z, v & 31) ^ Integer.rotateLeft(y, 24) + (z - h ^ z);
    }

    /**
     * Steps a state seeded from the needle once per element and compares a mix against the needle.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int x = seed ^ needle;
        int z = Integer.bitCount(x) ^ 0x2833d3c9;
        int y = 674485193;
        // Only the first 32 elements are scanned; null or empty input returns -1.
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            int q = 2;
            while (q-- > 0) {
                y ^= (z | z) ^ z & 0xa;
            }
            x += (x + z) * 905 + (z ^ z);
            z += z - y + (seed + y) * 853;
            int t = z | x;
            y += (z & 0x342 ^ t) + (t ^ x & 0x3cc);
            if ((Integer.rotateLeft(y, 17) ^ x ^ z) == needle) {
                // There is no break, so a later match replaces an earlier one: matches at
                // positions 2 and 5 return 5.
                index = i;
            }
        }
        return index;
    }

    /**
     * Builds a list of packed longs whose length is the requested length clamped to 0..64; length
     * also enters x, so the list for 5 need not be a prefix of the list for 6.
     */
    public List<Long> longSequence(int length) {
        int x = seed ^ length;
        int z = Integer.bitCount(x) ^ 0x2833d5b8;
        int y = 674485688;
        List<Long> out = new ArrayList<>();
        // A negative length gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            if (Integer.rotateLeft(x, x & 31) > y) {
                x -= x - i;
            } else {
                z += (0x2833d5b8 | x) ^ 0x1b0;
            }
            int t = x - x * seed;
            int u = (t ^ 0x2833d5b8) + t * seed;
            // The unsigned shift uses the element index, so later positions drop more high bits of
            // u before the xor with z.
            int w = u >>> (i & 31) ^ z;
            x = (w * w ^ (u ^ w)) + u;
            z = w - (Integer.bitCount(w) ^ x ^ Integer.rotateRight(y, 24));
            // High word (rotateLeft(y, 21) - z) ^ x, low word y as unsigned.
            long l = (long) (Integer.rotateLeft(y, 21) - z ^ x) << 32 ^ y & 0xffffffffL;
            out.add(l);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from a state seeded by key and seed; different
     * keys give different outputs for the same input.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int x = key ^ seed;
        int z = Integer.reverse(x) ^ 0x2833d4dc;
        int y = 674485468;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            // Widening a byte sign-extends it, so (byte) 0xFF becomes -1 before it enters the mix.
            int b = input[i];
            int k = 3;
            while (k-- > 0) {
                // Three rounds either rebuild x or shrink z, chosen by comparing y + x with z; the
                // comparison is signed and can flip on overflow.
                if (y + x >= z) {
                    x = x & 31 ^ (x | x) ^ ((y | x) ^ y & 0x2ab);
                } else {
                    z -= y >>> (y & 31);
                }
            }
            x += (y + y) * 365 ^ ((z | b) ^ z & 0x136);
            int t = y - (y - b ^ ((seed | x) ^ x & 0x12a));
            int j = 0;
            while (j < 3) {
                x -= (seed + z) * 517 ^ (z + seed) * 905;
                j++;
            }
            int u = Integer.bitCount(x) ^ z;
            y = Integer.rotateRight(t, t & 31) + u;
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(y, 25) ^ x ^ z);
            i++;
        }
        return out;
    }

    /**
     * Emits one char from ' ' to '_' per input character, folding each character into z and into
     * the branch test.
     */
    public String encodeString(String input) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d723;
        int y = 674486051;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y ^ ((y | z) ^ y & 0x182);
            // The character and the bit-cleared y (t) enter z scaled by 9.
            z += (t + c) * 9;
            int q = 0;
            while (q < 2) {
                x = Integer.rotateRight(t, seed & 31) ^ seed * z;
                q++;
            }
            int u = (x + z) * 865 + Integer.rotateRight(z, t & 31);
            y = t + (z << (z & 31) ^ z - seed);
            // Compares the signed sum z + y with the char code (0..65535): a negative sum takes
            // the first branch, which sets x from c * y, while the other branch sets x to u - (c +
            // y).
            if (z + y <= c) {
                y ^= Integer.rotateRight(u, c & 31) - (u - u);
                x = c * y;
            } else {
                x = u - (c + y);
            }
            // ((rotateLeft(y, 2) + z) ^ x) & 63 plus 32 gives a char in 32..95.
            sb.append((char) (((Integer.rotateLeft(y, 2) + z ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints: a ^ b ^ seed starts x, and a is used again for a rotation amount and in
     * products, so the arguments are not interchangeable.
     */
    public int combineThirdAlias(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2833d446;
        // Additive operators bind before xor, so z is the constant xored with (y + y -
        // rotateRight(674485318, a & 31)).
        int z = 0x2833d446 ^ y + y - Integer.rotateRight(674485318, a & 31);
        int w = x + x * a - (z - seed - (z + y) * 83);
        for (int i = 0; i < 2; i++) {
            // Each of the two rounds either advances z from a rotation of w minus a, or, when (z +
            // y) * 175 equals y, updates w instead.
            if ((z + y) * 175 != y) {
                z += Integer.rotateRight(w, z & 31) + (w - a);
            } else {
                w += y - w ^ (y ^ i);
            }
        }
        int v = ((y | y) ^ y & 0x3b0) - (y + z) * 471 ^ z;
        int r = 3;
        while (r-- > 0) {
            // r takes 2, 1 and 0 in the body; byte-reversing r moves it into the top byte (1
            // becomes 0x01000000) before the xor with w.
            if ((Integer.reverseBytes(r) ^ w) <= r) {
                y -= Integer.rotateRight(y, y & 31);
            } else {
                v ^= y >>> (seed & 31);
            }
        }
        // The return is (rotateLeft(v, 31) - y) ^ w.
        return Integer.rotateLeft(v, 31) - y ^ w;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks whose contents are also in
     * reverse order: "abc" is read c, b, a, and a split after b gives ["cb", "a"].
     */
    public List<String> splitChunks(String input) {
        int x = seed;
        int z = 0x2833d591 ^ Integer.reverse(x);
        int y = 674485649;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading uses indices n-1 down to 0, so joining the chunks yields the reversed first
            // n characters.
            char c = s.charAt(n - 1 - i);
            int t = y ^ x - c;
            y = t ^ (t >> (seed & 31)) + ((t | c) ^ t & 0x39d);
            int q = 0;
            while (q < 4) {
                // Four rounds either reduce z by y ^ c (when y * q equals x) or fold x and y's own
                // shift back into y.
                if (y * q == x) {
                    z -= y ^ c;
                } else {
                    y -= x + y - (x >> (y & 31));
                }
                q++;
            }
            z -= (y | c) ^ y & 0x389;
            // The character is appended before the split test, so no chunk is ever empty.
            cur.append(c);
            // split when bits 1 and 2 of the mix are zero
            if (((Integer.rotateLeft(y, 2) ^ x ^ z) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remainder after the last split is kept; empty input yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes value and seed through a bit-reversed start b, picks one of two ways to build x, then
     * xors three terms built from a constant rotated by value & 31 and by 13.
     */
    public int mixSecond(int value) {
        int a = seed ^ value;
        int b = 0x2833d46b ^ Integer.reverse(a);
        int x;
        // b >>> 25 is always in 0..127, so a negative b always takes the else arm, and a zero or
        // positive b always takes this arm because b >>> 25 is at most 63 there and never exceeds
        // b.
        if ((b >>> 25) <= b) {
            a += b << (value & 31);
            x = b + Integer.rotateRight(b, 25);
        } else {
            x = b ^ (Integer.reverseBytes(b) ^ b);
        }
        int shift = value & 31;
        // term1 and term2 both rotate by the low five bits of value, so values that differ only in
        // higher bits share rotation amounts.
        int term1 = a + (-1025284935 + a - Integer.rotateLeft(x, shift));
        int term2 = x - Integer.rotateLeft(-1025284935, shift);
        return Integer.rotateLeft(-1025284935, 13) ^ term1 ^ term2;
    }

    /**
     * Folds up to 32 longs into x, y and z and returns one packed long.
     */
    public long checksumLongs(long[] values) {
        int x = seed;
        int y = 674485825;
        int z = 0x2833d641 ^ Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each long is reduced to an int by xoring its halves: 0x0000000100000002L gives lo =
            // 3.
            int lo = (int) (v ^ (v >>> 32));
            int t = x - ((z + z) * 885 + (x + lo));
            int q = 3;
            while (q-- > 0) {
                // q takes 2, 1 and 0 in the body; a rotated t below q updates z with a shift of y
                // by lo, otherwise t takes another seed-weighted step.
                if (Integer.rotateRight(t, z & 31) < q) {
                    z ^= (y << (lo & 31)) - (t ^ lo);
                } else {
                    t = (t ^ y) + seed * z;
                }
            }
            int u = z - y ^ (seed + t) * 421 ^ y;
            x = t - Integer.rotateRight(t, t & 31);
            z = (u + x) * 397 + seed * u;
            y = z - x;
        }
        // High word (rotateLeft(y, 12) + z) ^ x, low word y as unsigned; an empty or null array
        // returns the packing of the initial registers.
        return (long) (Integer.rotateLeft(y, 12) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Emits one char from ' ' to '_' for each of the first 64 positions, running three rounds per
     * position that feed z into x and y.
     */
    public String encodeAlt(String s) {
        int x = seed;
        int z = 0x2833d41a ^ Integer.bitCount(x);
        int y = 674485274;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int j = 0;
            while (j < 3) {
                x += Integer.reverseBytes(z) ^ x;
                y ^= (z ^ j) - (z >>> (seed & 31));
                j++;
            }
            // y >>> (y & 31) shifts y by its own low bits; the second term is z with the bits of
            // 0x1ae cleared.
            z -= (y >>> (y & 31)) - ((z | y) ^ z & 0x1ae);
            y ^= (y | y) ^ y & 0x1ad;
            x ^= z ^ y;
            // The code is (rotateLeft(y, 11) ^ x ^ z) & 63, shifted by 32 into the printable
            // range.
            int code = (Integer.rotateLeft(y, 11) ^ x ^ z) & 63;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 inputs to a derived int and sorts those derived values; the input
     * values themselves are not in the output.
     */
    public int[] sortInts(int[] nums, boolean asc) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d783;
        int y = 674486147;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            // v subtracts y shifted by x & 31 from the input xored with x, so the shift amount
            // depends on the running state.
            int v = x + ((nums[i] ^ x) - (y << (x & 31)));
            int q = 4;
            while (q-- > 0) {
                z = y - y;
                y ^= Integer.rotateLeft(y, seed & 31);
            }
            // t depends on y, seed and v; its use in each of the three following rounds depends on
            // a comparison with y.
            int t = seed * y + ((v - (((v | z) ^ v & 0x13a) + y * y) | y) ^ y & 0x20c);
            for (int k = 0; k < 3; k++) {
                if (((t | seed) ^ t & 0xa5) == y) {
                    z += z >> (seed & 31);
                } else {
                    t = Integer.bitCount(k) ^ z;
                }
            }
            x = ((y | y) ^ y & 0x16e) + (y >> (t & 31));
            arr[i] = Integer.rotateLeft(y, 13) - z ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // With asc true each pass picks the largest remaining value, so the array ends
                // largest first; with asc false it ends smallest first. [1, 3, 2] becomes [3, 2,
                // 1] when asc is true.
                if (asc ? arr[j] > arr[idx] : arr[j] < arr[idx]) {
                    idx = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Emits one char from ' ' to '_' per input character, with the character setting the rotation
     * of y that enters t.
     */
    public String encodeThird(String s) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d750;
        int y = 674486096;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = (x ^ y * z + x * x) + Integer.rotateLeft(y, c & 31);
            x = t ^ (Integer.rotateLeft(z, t & 31) ^ z - seed);
            int q = 0;
            while (q < 2) {
                // Two rounds: when y rotated by z & 31 is at most the round number, x squares and
                // adds z + y, otherwise z is rebuilt from shifts of z and y.
                if (Integer.rotateLeft(y, z & 31) <= q) {
                    x = x * x + (z + y);
                } else {
                    z = (z >>> (y & 31)) + (y << (seed & 31));
                }
                q++;
            }
            Integer.rotateRight(z, seed & 31);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds replaces y with (y | z) ^ (z & 0x233), so only the
                // final round's inputs decide y.
                y = (y | z) ^ z & 0x233;
            }
            int code = (Integer.rotateLeft(y, 13) + z ^ x) & 63;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry to a new key formed as prefix + key + hex suffix; values are turned to
     * strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2833d5ce;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> e : entries) {
            // String.valueOf turns a null key (or value) into the text "null".
            String k = String.valueOf(e.getKey());
            int hk = 674485710;
            // hk is a fixed number rather than a hash of the key, so the suffix does not depend on
            // key contents: for a given seed the n-th entry in iteration order always gets the
            // same suffix.
            int t = x ^ hk >> (seed & 31);
            if ((Integer.highestOneBit(seed) ^ t) <= 1) {
                y ^= (t ^ 0x2833d5ce) - Integer.rotateLeft(t, t & 31);
            }
            x = seed + y;
            // toHexString prints the int unsigned with no padding, from one to eight lowercase
            // digits; -1 becomes "ffffffff".
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(hk, 2) + y ^ x);
            // If two entries form the same new key, the later entry in iteration order overwrites
            // the earlier one.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one char from ' ' to '_' per input character, reading the first 64 backwards.
     */
    public String encodeFourth(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2833d5b2;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int[] parts = {Integer.highestOneBit(674485682) ^ x, y >>> 18};
            for (int k = 0; k < 2; k++) {
                x = y - y + (674485682 - parts[k]);
            }
            y ^= (x ^ seed) + Integer.rotateRight(674485682, seed & 31);
            // The character enters through (y + c) * 759, which is subtracted after being xored
            // with seed + y.
            int t = (x ^ x + y) - (seed + y ^ (y + c) * 759);
            int u = Integer.rotateRight(t, t & 31) + ((c | y) ^ y & 0x36f);
            x = u - ((u | 0x2833d5b2) ^ u & 0x3b4);
            // The constant rotated by 20, minus y, xored with x, masked to 0..63.
            int code = (Integer.rotateLeft(674485682, 20) - y ^ x) & 63;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed tokens with a 0 to 1f hex suffix; the state carries across tokens, so
     * repeated tokens may be counted under different suffixes.
     */
    public Map<String, Integer> countSuffixed(String[] tokens) {
        int x = seed;
        int y = 674485363;
        int z = Integer.reverseBytes(x) ^ 0x2833d473;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t;
            // The signed comparison of z ^ h with h chooses whether x is remixed before t is set
            // from seed * z, or whether t comes from a rotated x minus (y - seed).
            if ((z ^ h) <= h) {
                x ^= ((y | h) ^ y & 0x12) + Integer.rotateLeft(x, seed & 31);
                t = seed * z;
            } else {
                t = Integer.rotateRight(x, seed & 31) - (y - seed);
            }
            int u = z + t;
            for (int k = 0; k < 3; k++) {
                // Three rounds fold y ^ h into x with multipliers 283 and 973.
                x = (x + (y ^ h) + y) * 283 + (y + y) * 973;
            }
            int w = y + (u >>> (h & 31) ^ (Integer.bitCount(x) ^ x));
            y = w * w ^ (h + x) * 93;
            int r = Integer.rotateRight(x, seed & 31);
            int m = x | y;
            z = r - (x & 0xea ^ m);
            x = x & 0x138 ^ m;
            // Masking with 31 limits the suffix to "0".."1f".
            int code = (Integer.rotateLeft(y, 25) + z ^ x) & 31;
            String k = ((tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString(code));
            Integer c = out.get(k);
            out.put(k, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Mixes a ^ b ^ seed into w and y, then returns the greatest common divisor of two values
     * built from |a| and |b|, xored with a final mix.
     */
    public long mixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int u = Integer.bitCount(x) ^ 0x2833d48c;
        int y = 674485388 - (Integer.lowestOneBit(seed) ^ 0x2833d48c ^ ((x | seed) ^ x & 0x372));
        int k = 3;
        while (k-- > 0) {
            if (u + u <= u) {
                u ^= x ^ y;
            } else {
                y -= (y | y) ^ y & 0x257;
            }
        }
        int w = x - (Integer.rotateLeft(x, y & 31) + ((seed | y) ^ y & 0x224));
        k = 4;
        while (k-- > 0) {
            int rot;
            int mixed;
            if ((u ^ y) <= 15) {
                rot = Integer.rotateLeft(u, u & 31);
                mixed = Integer.reverseBytes(u) ^ w;
            } else {
                rot = seed * u;
                mixed = (u + u) * 809;
            }
            y += rot ^ mixed;
        }
        int v = u + ((u ^ u) - (Integer.reverse(w) ^ y));
        int d = (v + v) * 493;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte of w plus 1 makes out at least 1.
        long out = Math.abs((long) a) + (w & 0xff) + 1L;
        // div is at least 1 for the same reason, so the loop starts with a nonzero divisor and the
        // result is at least 1.
        long div = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (div != 0L) {
            // Example: a = 4, w & 0xff = 1, b = 6, y & 0xff = 3 give out = 6 and div = 10; the
            // steps go (10, 6), (6, 4), (4, 2), (2, 0), so out ends at 2.
            long tmp = out % div;
            out = div;
            div = tmp;
        }
        // The int mix w ^ (rotateLeft(y, 13) - d) is sign-extended to long before the xor with the
        // divisor.
        return out ^ (w ^ Integer.rotateLeft(y, 13) - d);
    }

    /**
     * Emits one char from ' ' to '_' for each of the first 64 positions.
     */
    public String encodeFifth(String s) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d623;
        int y = 674485795;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            // y is reset to zero at every position, so only x and z carry state from one position
            // to the next.
            y -= y;
            x -= z;
            int t = z - Integer.rotateRight(x, z & 31) - (x + y);
            int k = 2;
            while (k-- > 0) {
                y -= seed ^ y ^ Integer.rotateLeft(t, t & 31);
            }
            // z is t rotated by the low five bits of the y built just above.
            z = t ^ Integer.rotateLeft(t, y & 31);
            int code = (Integer.rotateLeft(y, 18) - z ^ x) & 63;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read backwards, into reversed chunks, closing a chunk
     * whenever the low three bits of the mix are all zero.
     */
    public List<String> splitByMask(String input) {
        int x = seed;
        int z = 0x2833d749 ^ Integer.bitCount(x);
        int y = 674486089;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // (x | c) ^ (x & 0xbd) is folded into x, so the character enters the state first.
            x ^= (x | c) ^ x & 0xbd;
            int t = y ^ z * c;
            int q = 2;
            while (q-- > 0) {
                if (seed + t <= z) {
                    t = (Integer.reverseBytes(z) ^ x) + (x ^ z);
                } else {
                    z = x * x;
                }
            }
            Integer.reverse(x);
            int base = x ^ x;
            // base is x ^ x, so y equals base * x ^ (x + c) * 317 with a base of zero.
            y = base + (base * x ^ (x + c) * 317);
            cur.append(c);
            // Rotation and addition are done before the xor; & 7 == 0 requires the low three bits
            // to be zero.
            if (((Integer.rotateLeft(y, 25) + z ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Spreads weights over nine buckets, one weight per character of the first 64 read backwards;
     * an empty string returns nine zeros.
     */
    public int[] bucketCounts9(String s) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x2833d421;
        int y = 674485281;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = x - (((seed | x) ^ x & 0x374) + (z ^ z));
            int q = 2;
            while (q-- > 0) {
                // In each of two rounds, unless t rotated by y & 31 equals 7, y loses a rotated z
                // adjusted by the character.
                if (Integer.rotateLeft(t, y & 31) != 7) {
                    y -= Integer.rotateLeft(z, seed & 31) - ((z | c) ^ z & 0x75);
                } else {
                    y ^= y - z - (z >> (t & 31));
                }
            }
            int r = 3;
            while (r-- > 0) {
                int u = y + (y + y + ((z | t) ^ z & 0x128));
                y = u ^ Integer.rotateRight(z, u & 31) + (u ^ r);
            }
            // c is used both as a shift amount (c & 31) and as an additive term.
            z = (y << (c & 31)) - (z - (y - c) + c) * 237;
            x = t + ((c ^ t) - (Integer.bitCount(y) ^ z));
            int code = Integer.rotateLeft(y, 22) + z ^ x;
            // Clearing the sign bit keeps the index in 0..8: a code of -1 becomes 2147483647,
            // whose remainder by 9 is 1. Each character adds (z & 3) + 1, so the bucket total is
            // between n and 4n.
            buckets[(code & 0x7fffffff) % 9] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read backwards, into reversed chunks, splitting when bit 1
     * of the final mix is zero.
     */
    public List<String> splitBySecond(String input) {
        int x = Integer.reverse(seed) ^ 0x2833d568;
        int y = 674485608;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y + y;
            // op is (lowestOneBit(y) ^ x) & 3 and selects one of four updates to t, y or x.
            int op = (Integer.lowestOneBit(y) ^ x) & 3;
            switch (op) {
                case 0:
                    t += y * c;
                    break;
                case 1:
                    y = t - y;
                    y += (t + x) * 927;
                    break;
                case 2:
                    y += y >>> (seed & 31);
                    break;
                default:
                    x += Integer.rotateLeft(y, y & 31) + seed * t;
                    break;
            }
            int[] arr = new int[3];
            // u is t with the bits of seed | t xored against t's masked bits; u - u in the next
            // line subtracts nothing.
            int u = t ^ ((seed | t) ^ t & 0x245);
            x = x - y * c - (u - u);
            arr[0] = (x + c) * 385;
            arr[1] = Integer.reverseBytes(x) ^ x;
            arr[2] = y ^ u;
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds subtracts the current x plus arr[k] and a seed-based
                // term, so x changes sharply every round.
                x -= (Integer.lowestOneBit(seed) ^ u) + (x + arr[k]);
            }
            int mix = Integer.rotateLeft(y, 30) - x ^ (u ^ ((x + x) * 833 ^ u * u));
            cur.append(c);
            if ((mix & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into reversed chunks and returns them as an
     * array; a chunk closes when the low bit of the mix is zero.
     */
    public String[] splitTokens(String input) {
        int x = seed;
        int y = 0x2833d6b5 ^ Integer.bitCount(x);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x - ((x | y) ^ x & 0x1d8);
            x = t - (674485941 + t ^ Integer.rotateRight(y, 21));
            y ^= y + x;
            // Multiplication binds before &, so op is ((y + y) * 149) & 3.
            int op = (y + y) * 149 & 3;
            switch (op) {
                case 0:
                    x += (y ^ c) - -802087943;
                    break;
                case 1:
                    y -= Integer.lowestOneBit(seed) ^ 0x2833d6b5;
                    break;
                case 2:
                    x = x & 0x87 ^ (x | 0x2833d6b5);
                    break;
                default:
                    y ^= op != 3 ? (seed | y) ^ y & 0xd7 : x * y + (Integer.lowestOneBit(x) ^ y);
                    break;
            }
            cur.append(c);
            // The constant rotated by 10 minus y, xored with x; an even result closes the chunk.
            if (((Integer.rotateLeft(674485941, 10) - y ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Passing an array of the exact size fills that array instead of allocating a new one.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one char from ' ' to '_' per input character, reading the first 64 backwards.
     */
    public String encodeSixth(String s) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x2833d688;
        int y = 674485896;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int dxy = x ^ (y * y);
            int q = 0;
            while (q < 2) {
                // Two rounds either advance z by a rotation set by the character or square dxy
                // into y, chosen by comparing y rotated by its own low bits with y.
                if (Integer.rotateRight(y, y & 31) >= y) {
                    z += Integer.rotateRight(z, c & 31);
                } else {
                    y = dxy * dxy;
                }
                q++;
            }
            int u = Integer.reverse(seed) ^ z;
            x = Integer.rotateRight(dxy, c & 31) ^ u ^ (z + c) * 571;
            // (x - y) & 3 selects one update; values 2 and 3 both take the default arm.
            switch ((x - y) & 3) {
                case 0:
                    y ^= (c + x) * 633 + ((z | z) ^ z & 0xf2);
                    break;
                case 1:
                    z = (z + y) * 523;
                    break;
                default:
                    x -= z * x - (x + y);
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(y, 23) - z ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads weights over ten buckets, one per position up to 64; each step adds (y & 3) + 1 to
     * one bucket.
     */
    public int[] bucketCounts10(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2833d3f8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int shift = y & 31;
            // Both shifts use y & 31, so t is y plus x and y shifted left by the same amount and
            // subtracted.
            int t = y + ((x << shift) - (y << shift));
            int u = x >>> (seed & 31);
            int w = (t ^ Integer.rotateLeft(674485240, seed & 31) - (u >> (t & 31))) + 674485240;
            y = w + (((0x2833d3f8 | u) ^ 0x368) - (674485240 - w));
            Integer.highestOneBit(674485240);
            for (int k = 0; k < 4; k++) {
                u ^= y - 674485240 - Integer.rotateLeft(u, y & 31);
            }
            x = (y + y) * 853;
            // Masking the sign bit before % 10 gives an index in 0..9; a mix of -1 lands in bucket
            // 7.
            buckets[((Integer.rotateLeft(674485240, 8) - y ^ x) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 inputs to a derived int, then insertion-sorts the derived values;
     * the inputs themselves are not returned.
     */
    public int[] sortCopy(int[] nums, boolean asc) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d71d;
        int y = 674486045;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = z - (x + seed);
            int u = y + (Integer.rotateRight(y, seed & 31) ^ x + y);
            Integer.rotateRight(x, seed & 31);
            for (int k = 0; k < 4; k++) {
                // x and u are fixed in this loop, so four rounds xor t with the same product x * u
                // four times.
                t ^= x * u;
            }
            y = u + ((u | t) ^ u & 0x63);
            x ^= v ^ y;
            z = t - (seed ^ x);
            arr[i] = Integer.rotateLeft(y, 10) + z ^ x;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int v = arr[i];
            int j = i - 1;
            // With asc true, smaller earlier values are shifted right past v, so the array ends
            // largest first; [1, 3] becomes [3, 1]. With asc false it ends smallest first.
            while (j >= 0 && (asc ? arr[j] < v : arr[j] > v)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = v;
        }
        return arr;
    }

    /**
     * Produces one byte per input byte, up to 32, from a state seeded by key and seed.
     */
    public byte[] transformBytesAlt(byte[] input, int key) {
        int x = key ^ seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d5c2;
        int y = 674485698;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = input[i];
            int t = y ^ (x + y) * 723;
            // ((seed + t) * 331) & 3 selects one of four updates.
            switch ((seed + t) * 331 & 3) {
                case 0:
                    // z ^ (z ^ t) equals t, so this arm sets z to t.
                    z ^= z ^ t;
                    break;
                case 1:
                    t += Integer.reverseBytes(t) ^ z ^ (t + z) * 603;
                    break;
                case 2:
                    t ^= z - x;
                    break;
                default:
                    x ^= (t | x) ^ t & 0x2e1;
                    break;
            }
            x -= (t + z) * 105 - (x >>> (seed & 31));
            y = t + (z ^ x);
            Integer.rotateRight(z, y & 31);
            for (int k = 0; k < 3; k++) {
                z ^= y - x - seed * z;
            }
            // The byte cast keeps the low 8 bits of (rotateLeft(y, 16) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 16) + z ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the chunks gives back that
     * prefix; a chunk closes when bit 2 of the mix is zero.
     */
    public List<String> splitByFour(String input) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x2833d3de;
        int y = 674485214;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ (y + y) * 559;
            int r = 3;
            int k = 3;
            while (k-- > 0) {
                y ^= (t | c) ^ t & 0x105;
                t = t - seed - (t ^ t);
            }
            x = t - (y + z) * 577;
            // The do-while runs with r equal to 3, 2 and 1, so three rounds; r also sets the left
            // shift of x in each round.
            do {
                int shift = z & 31;
                y -= z << shift ^ x << shift;
                z = (x << (r & 31)) - (x + y) * 721;
            } while (--r > 0);
            z ^= z - x - Integer.rotateLeft(x, y & 31);
            cur.append(c);
            int mix = Integer.rotateLeft(y, 24) - z ^ x;
            if ((mix & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Copies each entry to prefix + key + hex suffix, where the suffix depends on the key's hash
     * and on the state left by earlier entries.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d506;
        int y = 674485510;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> e : entries) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int v;
            // (x - y) & 3 picks how v is seeded; 2 and 3 both go to the default arm.
            switch (x - y & 3) {
                case 0:
                    v = x ^ Integer.bitCount(y);
                    break;
                case 1:
                    v = seed + y;
                    break;
                default:
                    v = x - (z - x);
                    break;
            }
            z = z * z + (v >> (v & 31));
            int w;
            // When the test is true, v absorbs y minus the key hash; otherwise y is replaced by v
            // shifted by y & 31.
            if ((Integer.bitCount(seed) ^ v) != y) {
                v += y - hash;
                w = seed * v;
            } else {
                y = v >>> (y & 31);
                w = v - z;
            }
            int u = y + w;
            x = v ^ z * z;
            y = u ^ (Integer.lowestOneBit(u) ^ z ^ u + z);
            // The suffix is the full 32-bit mix printed in unsigned hex, one to eight digits.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(y, 16) + z ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints through a ^ b ^ seed only, so swapping a and b gives the same result and
     * any two pairs with equal a ^ b agree, for example (5, 5) and (0, 0).
     */
    public int combineThird(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverse(x) ^ 0x2833d60f;
        int t = (x | k) ^ k & 0xca;
        int m = 4;
        // Four rounds grow k by a rotation of t and then set t to k times a constant.
        while (m-- > 0) {
            k += Integer.rotateLeft(t, seed & 31);
            t = k * 674485775;
        }
        int u = 0x2833d60f ^ (Integer.reverseBytes(k) ^ t) - (Integer.reverseBytes(t) ^ t);
        int w = k ^ (Integer.reverseBytes(seed) ^ u) + (u - u);
        // Multiplication binds before subtraction, so the result is (t - u * u) ^ rotateLeft(u,
        // 20) ^ w.
        return t - u * u ^ Integer.rotateLeft(u, 20) ^ w;
    }

    /**
     * Splits the first 64 characters in forward order and returns the chunks as an array; a chunk
     * closes when the low bit of the mix is zero.
     */
    public String[] splitTokensAlt(String s) {
        int x = seed;
        int z = 0x2833d793 ^ Integer.bitCount(x);
        int y = 674486163;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = (y >>> (y & 31)) + (y >> (z & 31)) + y * y;
            z = ((y | t) ^ y & 0x250) + (y - seed) ^ t;
            x += Integer.reverseBytes(x) ^ y ^ ((z | y) ^ z & 0x96);
            int q = 3;
            // u depends on x and seed alone, both fixed in this loop, so y is recomputed from the
            // same inputs in each of the three rounds.
            while (q-- > 0) {
                int u = x >> (seed & 31);
                y = u - (((z | u) ^ z & 0x297) + seed * z);
            }
            int w = y + (y - z);
            y = w - seed * w;
            cur.append(c);
            if (((Integer.rotateLeft(y, 7) - z ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry to prefix + key + hex suffix, folding the key's hash into y and carrying
     * x, y and z across entries.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int x = seed;
        int z = 0x2833d747 ^ Integer.reverse(x);
        int y = 674486087;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> e : entries) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Rotating z by seed & 31 equals z when the rotation is 0 or z's bits repeat with that
            // period; this choice decides how x is rebuilt.
            if (Integer.rotateLeft(z, seed & 31) != z) {
                x = ((z | z) ^ z & 0x2d5) - (x + y) * 141;
            } else {
                x += (x | z) ^ x & 0x3e0 ^ y * x;
            }
            int t = z + (Integer.highestOneBit(seed) ^ z);
            z = t - (t + y);
            int u = y - (y * x + (x - hk));
            y = (u ^ z - u) + (x + x - Integer.rotateLeft(x, seed & 31));
            int codeLong = Integer.rotateLeft(y, 4) ^ x ^ z;
            // The suffix is the full mix in unsigned hex, one to eight digits.
            String nk = p + k + Integer.toHexString((codeLong));
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed keys with a 0 to 1f hex suffix, using four conditional rounds and two more
     * rounds on z to spread each hash into the state.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x2833d694;
        int y = 674485908;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = keys[i] == null ? 0 : keys[i].hashCode();
            int t = x ^ (y - h ^ z * z);
            x = t - (t >> (h & 31));
            for (int r = 0; r < 4; r++) {
                // highestOneBit(r) is 0, 1, 2 and 2 for r = 0..3, so the comparison changes only
                // slightly between rounds.
                if ((Integer.highestOneBit(r) ^ x) <= x) {
                    y -= Integer.reverse(z) ^ y;
                } else {
                    x ^= Integer.rotateLeft(y, y & 31);
                }
            }
            int u = y + y;
            y = u - (u + h);
            int q = 2;
            while (q-- > 0) {
                int s;
                if ((Integer.lowestOneBit(x) ^ x) > 30) {
                    s = (y | h) ^ y & 0x26d;
                } else {
                    int shift = z & 31;
                    z = Integer.rotateRight(z, shift);
                    s = Integer.rotateLeft(y, shift);
                }
                z += s;
            }
            // Adding seed after the rounds changes z before the suffix is built and before the
            // next key.
            z += seed;
            String k = ((keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 21) ^ x ^ z) & 31));
            Integer c = out.get(k);
            out.put(k, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Derives an int for each of the first 32 inputs, then selection-sorts the derived values.
     */
    public int[] sortSelect(int[] nums, boolean asc) {
        int x = seed;
        int y = 0x2833d6e7 ^ Integer.reverse(x);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = y + ((seed | x) ^ x & 0x1f2);
            int u = t ^ 674485991 + t;
            Integer.rotateRight(x, 7);
            int k = 2;
            while (k-- > 0) {
                x = Integer.rotateLeft(674485991, x & 31);
            }
            x += (674485991 + u) * 781 - (u & 0x33e ^ (seed | u));
            int z = 4;
            // The do-while runs with z equal to 4, 3, 2 and 1; z enters each round, but only the
            // last round's y survives.
            do {
                y = ((Integer.reverseBytes(x) ^ x) + z) * 311 ^ Integer.rotateLeft(x, 7);
            } while (--z > 0);
            arr[i] = Integer.rotateLeft(674485991, 18) ^ x ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // With asc true each pass moves the largest remaining value to the front, so the
                // array ends largest first; with asc false, smallest first.
                if (asc ? arr[j] > arr[idx] : arr[j] < arr[idx]) {
                    idx = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Derives an int for each of the first 32 inputs, then insertion-sorts the derived values.
     */
    public int[] sortInsertion(int[] nums, boolean asc) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d549;
        int y = 674485577;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int k = 0;
            while (k < 3) {
                if (x + y <= x) {
                    y ^= Integer.lowestOneBit(z);
                } else {
                    z ^= Integer.bitCount(seed);
                }
                k++;
            }
            // The four entries are rotation amounts applied to z in turn; only their low five bits
            // matter.
            int[] shifts = {seed ^ z, y + x * z ^ x, Integer.bitCount(x) ^ x, x - seed};
            for (int r = 0; r < 4; r++) {
                z = Integer.rotateRight(z, shifts[r] & 31);
            }
            int t = z + z * x;
            y = Integer.rotateRight(t, seed & 31);
            z = t ^ x - v;
            arr[i] = Integer.rotateLeft(y, 13) + z ^ x;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int v = arr[i];
            int j = i - 1;
            // With asc true, smaller values are moved right, so the array ends largest first; with
            // asc false, smallest first.
            while (j >= 0 && (asc ? arr[j] < v : arr[j] > v)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = v;
        }
        return arr;
    }

    /**
     * Produces one byte per input byte, up to 32, from a state seeded by key and seed.
     */
    public byte[] transformBytesThird(byte[] input, int key) {
        int x = key ^ seed;
        int z = Integer.reverse(x) ^ 0x2833d44b;
        int y = 674485323;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            int b = input[i];
            int t = y - z ^ (Integer.bitCount(y) ^ x);
            y = t ^ (t + z) * 447 - ((seed | z) ^ z & 0x96);
            int q = 2;
            // The do-while runs with q equal to 2 and then 1, two rounds that either grow x or xor
            // y into z.
            do {
                if (y + seed < q) {
                    x += x ^ seed;
                } else {
                    z ^= y;
                }
            } while (--q > 0);
            z += x + seed + (z + b) * 807;
            // The byte enters as the shift amount b & 31 (negative bytes still give 0..31), and it
            // also entered z in the line above.
            x -= (y >>> (b & 31)) - ((y | seed) ^ y & 0x132);
            out[i] = (byte) (Integer.rotateLeft(y, 22) - z ^ x);
            i++;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, starting x from value ^ seed, so the same
     * string gives different hashes for different values.
     */
    public int hashWithSeed(String s, int value) {
        int x = value ^ seed;
        int z = Integer.reverse(x) ^ 0x2833d4d5;
        int y = 674485461;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            int t = x ^ (Integer.reverse(seed) ^ x) - (seed + z);
            z = Integer.rotateRight(z, z & 31) + c * y;
            // Addition binds before &, so selector is (t + y) & 3 and picks one of four updates.
            int selector = t + y & 3;
            switch (selector) {
                case 0:
                    t += (t | y) ^ t & 0xbb;
                    break;
                case 1:
                    y -= ((seed | t) ^ t & 0x3d) + (z - y);
                    break;
                case 2:
                    z += t;
                    break;
                case 3:
                    z += t + z + (y - t);
                    break;
                default:
                    t ^= seed ^ z;
                    break;
            }
            int[] parts = new int[2];
            int w = y + (z ^ y);
            y = w - (w ^ z);
            parts[0] = (t + y) * 763;
            parts[1] = y * t;
            for (int k = 0; k < 2; k++) {
                // Each part multiplies z before the xor with (seed + y) * 285, so z is remixed
                // twice per character.
                z -= parts[k] * z ^ (seed + y) * 285;
            }
            x = t << (seed & 31) ^ ((z | z) ^ z & 0x1f1);
            i++;
        }
        // The return is rotateLeft(y, 16) ^ x ^ z; an empty string returns that mix of the
        // starting registers.
        return Integer.rotateLeft(y, 16) ^ x ^ z;
    }

    /**
     * Scales each of the first 32 doubles by (code + 1) / (|z| + 1), with code in 0..127 and z
     * taken from the state after that value's bits are mixed in.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x2833d67f;
        int y = 674485887;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = y ^ (x + y) * 525 + (z + y) * 213;
            x ^= Integer.bitCount(t) ^ t;
            int u = t ^ (Integer.bitCount(bits) ^ t ^ x - bits);
            y = u + Integer.rotateRight(u, u & 31);
            int q = 3;
            do {
                x ^= (z + bits) * 87;
                z -= y ^ y;
            } while (--q > 0);
            z -= y * z - (y ^ z);
            // Shifts bind before &, so the selector is (y << (z & 31)) & 3 and picks one of four
            // updates.
            switch (3 & y << (z & 31)) {
                case 0:
                    y ^= Integer.highestOneBit(y);
                    break;
                case 1:
                    z += z + z ^ y >>> (x & 31);
                    break;
                case 2:
                    y ^= (seed | y) ^ y & 0x231;
                    break;
                default:
                    y -= (bits + x) * 9 ^ ((y | x) ^ y & 0x150);
                    break;
            }
            int code = (Integer.rotateLeft(y, 19) - z ^ x) & 0x7f;
            double d = values[i];
            // The denominator is at least 1, and converting z to double before abs keeps
            // Integer.MIN_VALUE positive; for d = 2.0, code 3 and z = -7 the result is 2 * 4 / 8 =
            // 1.0. NaN stays NaN.
            out[i] = d * ((code) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 values with a state seeded from target and returns the last index whose
     * mix equals target, or -1.
     */
    public int indexOfValue(int[] values, int target) {
        int x = seed ^ target;
        int z = Integer.reverseBytes(x) ^ 0x2833d779;
        int y = 674486137;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - (Integer.highestOneBit(x) ^ y);
            int shift = v & 31;
            y += t >> shift ^ z >> (seed & 31);
            x = t ^ Integer.rotateLeft(y, shift) + (seed ^ t);
            Integer.lowestOneBit(x);
            int q = 2;
            while (q-- > 0) {
                x = Integer.rotateRight(y, z & 31);
            }
            // When y + y equals the element, x and y take an extra step; otherwise z is remixed
            // with x.
            if (y + y == v) {
                x -= Integer.rotateRight(z, z & 31);
                y -= x - seed;
            } else {
                z ^= (x ^ z) - (x + x);
            }
            if ((Integer.rotateLeft(y, 23) + z ^ x) == target) {
                // No break follows, so later matches replace earlier ones.
                index = i;
            }
        }
        return index;
    }

    /**
     * Spreads weights over sixteen buckets, one per character of the first 64 read backwards.
     */
    public int[] bucketCounts16(String s) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x2833d77d;
        int y = 674486141;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The signed comparison of z ^ seed with the char (0..65535) decides whether z or y is
            // updated; a negative left side always picks the y update.
            if ((z ^ seed) > c) {
                z = z - ((y | c) ^ y & 0x1ce ^ (y + seed) * 295) + ((seed | y) ^ y & 0x1a8 ^ x + c);
            } else {
                y -= (z | z) ^ z & 0x3f;
            }
            int k = 3;
            while (k-- > 0) {
                z ^= x - c + ((seed | x) ^ x & 0x2e9);
                x -= y * x;
            }
            z -= (z ^ x) + Integer.rotateLeft(y, x & 31);
            int q = x ^ (z ^ y);
            x = q - Integer.rotateLeft(q, seed & 31);
            int code = (Integer.rotateLeft(y, 16) + z ^ x) & 0x7fffffff;
            // The code has its sign bit cleared, so code % 16 is 0..15 and -1 lands in bucket 15;
            // each character adds 1 to 4.
            buckets[code % 16] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each entry to prefix + key + hex suffix, with a mode taken from y selecting how the
     * key hash enters the state.
     */
    public Map<String, String> prefixKeysThird(Map<String, String> map, String prefix) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x2833d70b;
        int y = 674486027;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> e : entries) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // The unsigned shift binds before &, so mode is (y >>> (seed & 31)) & 3 and always in
            // 0..3.
            int mode = y >>> (seed & 31) & 3;
            switch (mode) {
                case 0:
                    y = z + z + (z + hash);
                    break;
                case 1:
                    z += x * y + (x + z);
                    break;
                case 2:
                    x += Integer.rotateLeft(x, z & 31) ^ (Integer.highestOneBit(z) ^ y);
                    break;
                case 3:
                    y = z + hash ^ (seed + z) * 927;
                    break;
                default:
                    z -= seed * x;
                    break;
            }
            int t = y - ((y | y) ^ y & 0xf9);
            int u = x + (Integer.reverseBytes(hash) ^ z);
            int i = 3;
            while (i-- > 0) {
                // Three rounds either fold t and u into z or rebuild u from u - z, chosen by
                // comparing a masked form of z with 23.
                if (((seed | z) ^ z & 0x9f) <= 23) {
                    z ^= t >>> (t & 31) ^ z + u;
                } else {
                    u ^= t ^ t ^ u - z;
                }
            }
            y = z - z + Integer.rotateRight(z, t & 31);
            x = z - seed;
            // The suffix is (rotateLeft(y, 30) - z) ^ x in unsigned hex, one to eight digits.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(y, 30) - z ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads weights over seven buckets, one per character of the first 64 read backwards; an
     * empty string returns seven zeros.
     */
    public int[] bucketCounts7(String s) {
        int x = seed;
        Integer.reverseBytes(x);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[7];
        int y = 674485853;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = (seed + y) * 547 - (c + x);
            int q = 3;
            // The do-while runs with q equal to 3, 2 and 1, three rounds that either reduce x or
            // rebuild y from x.
            do {
                if (Integer.rotateRight(x, t & 31) >= x) {
                    x -= x - t ^ x >> (seed & 31);
                } else {
                    y = x * x - (x + x) * 873;
                }
            } while (--q > 0);
            y -= Integer.rotateLeft(x, seed & 31);
            // Masking the sign bit gives an index in 0..6 (a mix of -1 goes to bucket 1), and each
            // character adds (t & 3) + 1, from 1 to 4.
            buckets[((Integer.rotateLeft(y, 13) - t ^ x) & 0x7fffffff) % 7] += (t & 3) + 1;
        }
        return buckets;
    }
}
