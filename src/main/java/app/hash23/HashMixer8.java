/*
 * Derives hashes, packed longs, printable labels, buckets and text chunks from ints, strings,
 * arrays, grids, maps and doubles by running small register mixers that start from the public seed
 * field. Each method stands alone: it copies seed and fixed constants into local registers, walks
 * its input in order (several walk it backwards), updates the registers per element and folds them
 * into the result, so calls can come in any order and none assigns a field. Inputs are capped at
 * 16 rows by 16 columns for grids, 32 elements for arrays, 64 characters for text and 64 generated
 * values. Null containers and null strings are treated as empty. delegateMix is the one method
 * that first passes its argument through MixHasher2.
 */
package app.hash23;

import hashing18.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {

    /**
     * Every method reads this value at call time, and some read it again inside their loops.
     * Assigning a new seed therefore changes all later outputs, while values already returned stay
     * as they were.
     */
    public int seed = 74232;
    public final long baseKey;

    /**
     * This is the only constructor; it fixes baseKey, while seed keeps its field initializer.
     */
    public HashMixer8() {
        baseKey = 639808645L;
    }

    // Hash a grid, reading each row forwards
    public long hashGridForward(int[][] grid) {
        // The registers start from the seed, its bit reversal and a fixed constant, so a given
        // seed always yields the same starting state.
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809215;
        int c = reverse ^ 0x2622B6BF;
        // At most 16 rows and 16 columns per row are read, so a 20x20 grid hashes the same as its
        // top-left 16x16 corner. A null grid or null rows add nothing, and an empty grid returns
        // the packed starting registers.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int col = Math.min(row.length, 16);
            for (int j = 0; j < col; j++) {
                int cell = grid[i][j];
                // By precedence this is b -= ((a + b) ^ (a * a)). a is never reassigned in this
                // method, so only b and c carry earlier cells forward.
                b -= a + b ^ a * a;
                int k = 3;
                do {
                    Integer.reverse(b);
                    b += b - b;
                } while (--k > 0);
                // Each cell enters only here, scaled together with b by 879. c is then rebuilt
                // from t and a alone, so its previous value does not survive to the next cell.
                int t = b - seed - (cell + b) * 879;
                c = t ^ (t + a) * 185;
            }
        }
        // Precedence packs two halves: ((rotl(b,4) + c) ^ a) is shifted into the high 32 bits and
        // XORed with b masked as unsigned. For example, b = -1 contributes 0x00000000FFFFFFFF
        // rather than a sign-extended -1.
        return (long) (Integer.rotateLeft(b, 4) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Rekey a map by appending a mixed hex suffix to each prefixed key
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809195;
        int c = reverse ^ 0x2622B6AB;
        // LinkedHashMap makes the output order follow the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result map, and a null prefix acts as an empty string.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Concatenating with "" turns a null key into "null", so hashCode is never called on
            // null. Values get the same treatment at the put below.
            String key = e.getKey() + "";
            int h = key.hashCode();
            if (b + a != h) {
                a -= (c >> (a & 31)) + ((b | a) ^ b & 0xB7);
                c -= a >>> (b & 31);
            } else {
                b ^= Integer.highestOneBit(b) ^ c;
            }
            int rot = Integer.rotateRight(c, a & 31);
            int s = seed;
            b += rot ^ (b + s) * 393;
            int t = c ^ b >> (s & 31);
            int u = a + (t - h);
            c = t + t * b;
            a = u + (h + c ^ Integer.rotateRight(u, b & 31));
            // The new key is prefix + key + the unsigned hex of the final mix. For example, prefix
            // "p_", key "id" and mix 255 give "p_idff", and a negative mix gives eight hex digits.
            // If two entries produce the same new key, the later value replaces the earlier one
            // but keeps the earlier position.
            String idxKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 6) - c ^ a);
            out.put(idxKey, e.getValue() + "");
        }
        return out;
    }

    // Mix each element with running rotations
    public int[] mixArray(int[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809512;
        int c = reverse ^ 0x2622B7E8;

        // Only the first 32 elements are read, and the output length is min(length, 32), which is
        // 0 for null.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            // a, b and c carry over between elements, so each output depends on position and on
            // every earlier element. Reordering the input changes the outputs.
            int t = b ^ c;
            b = t + (Integer.bitCount(t) ^ a);

            int k = 3;
            // The body runs three times, seeing k = 2, 1, 0, because the post-decrement tests
            // before it lowers k.
            while (k-- > 0) {
                a -= Integer.rotateLeft(b, c & 0x1F) - (b - c);
                c = c - k + Integer.rotateRight(b, b & 0x1F);
            }

            // The element is read only through its low five bits here. Inputs that agree modulo
            // 32, such as 3 and 35, therefore mix identically.
            int u = (a >> (v & 31)) + (a - c);
            c = u - b ^ u;

            // By precedence the result is (rotl(b,19) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 19) - c ^ a;
        }
        return out;
    }

    // Map each character to a printable character
    public String hashText(String text) {
        int a = seed;
        Integer.bitCount(a);
        if (text == null) text = "";
        // One output character is produced per input character, for at most 64 characters. Null
        // text gives an empty string.
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < limit; j++) {
            char c = text.charAt(j);

            // z and m are rebuilt from a for every character, so the character affects the result
            // only through t and the carried value of a.
            int[] z = new int[2];
            int m = 0x2622B829 | a;
            z[0] = m * a;
            z[1] = (a + m) * 185;

            for (int i = 0; i < z.length; i++) {
                m -= (Integer.highestOneBit(m) ^ m) - (z[i] + m) * 263;
            }
            int sh = a >> (m & 0x1F);
            // By precedence this is sh ^ ((sh - a) + (reverse(c) ^ sh)). Reversing a char moves
            // its 16 bits into the top half; for example 'A' (0x41) becomes 0x82000000.
            int t = sh ^ sh - a + (Integer.reverse(c) ^ sh);

            int s = seed;
            // a * s wraps on overflow, and the branch tests only the signed result.
            if (a * s <= 2) {
                int u = t ^ Integer.rotateLeft(t, t & 0x1F) + ((t | 0x2622B829) ^ t & 0x151);
                t = u - (u << (a & 0x1F));
            } else {
                a -= Integer.highestOneBit(s) ^ t;
            }
            a -= Integer.highestOneBit(t) ^ a;
            // Masking with 0x3F and adding 32 keeps every output character in 32..95, which is
            // space through underscore. For example, a masked value of 33 yields 'A'.
            sb.append((char) (((t ^ (Integer.rotateLeft(639809577, 8) ^ a)) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // Generate a list of long hashes from an int
    public List<Long> generateLongs(int seed2) {
        int c = seed ^ seed2;
        int bitCount = Integer.bitCount(c);
        int b = 639809387;
        int d = bitCount ^ 0x2622B76B;
        List<Long> list = new ArrayList<Long>();
        // The count is seed2 clamped to 0..64. A negative seed2 gives an empty list, 10 gives 10
        // entries and 1000 gives 64. seed2 also seeds c, so the count and the values are tied
        // together.
        int n = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < n; i++) {
            // The branch compares the popcount of b XOR d with b as signed ints. One side mixes
            // the index into c, the other into d.
            if ((Integer.bitCount(b) ^ d) < b) {
                int t = c + (c - i ^ (d + d) * 689);
                c = t ^ Integer.rotateLeft(d, t & 0x1F);
            } else {
                d += (b ^ i) - (c + i);
            }
            int u = d - i;
            // d is rebuilt from u shifted right without sign by c's low five bits, minus u with
            // its lowest set bit cleared.
            d = (u >>> (c & 0x1F)) - (Integer.lowestOneBit(u) ^ u);
            int w = u + (u - seed ^ u - d);
            b = w ^ c - w;
            c -= (b >>> (i & 0x1F)) - (b - seed);
            for (int k = 0; k < 4; k++) {
                // The ternary is evaluated afresh in each of the four rounds, so each round sees
                // the b left by the round before.
                b += d * d <= c ? (seed + d) * 69 : (seed | b) ^ b & 0x27C;
            }
            // The high word is (rotl(b,27) + d) ^ c, and the low word is b taken as unsigned.
            long v = (long) (Integer.rotateLeft(b, 27) + d ^ c) << 32 ^ b & 4294967295L;
            list.add(v);
        }
        return list;
    }

    // Reverse a string before hashing chars
    public String mixReversedText(String word) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639808884;
        int c = reverseBytes ^ 0x2622B574;
        if (word == null) word = "";
        int limit = Math.min(word.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end of the first 64, so output position i corresponds
            // to input position limit-1-i. For "abc", c is processed first, then b, then a.
            char ch = word.charAt(limit - 1 - i);
            c += (c | ch) ^ c & 0x3B8;
            int k = 4;
            // The do-while runs its body four times, for k = 4, 3, 2, 1.
            do {
                c += (c | b) ^ c & 0x78;
                a = a ^ Integer.lowestOneBit(a) ^ Integer.rotateRight(b, c & 31);
            } while (--k > 0);
            int r = 3;
            while (r-- > 0) {
                // By precedence this is (a & 0x121) ^ (a | ch) ^ (highestOneBit(seed) ^ c), so the
                // current character is mixed in on each of the three rounds.
                int t = a & 0x121 ^ (a | ch) ^ (Integer.highestOneBit(seed) ^ c);
                int u = b | c;
                a = t ^ (u ^ b & 0x94 ^ (b & 0x1C0 ^ u));
            }
            a -= seed * c;
            b = c + ch;
            // As in hashText, the output character lies in 32..95.
            sb.append((char) (((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // Seed-mix an integer
    public int mixInt(int x) {
        int a = seed ^ x;
        // b starts from the byte-reversed XOR of seed and x, so any change to x moves bits across
        // all four bytes of b.
        int b = Integer.reverseBytes(a) ^ 0x2622B4A7;
        int c = a + (639808679 + b);
        int seedX = 0x2622B4A7 ^ c * b;
        int shift = b & 31;
        int e = c - (((seedX | x) ^ seedX & 0x120) + Integer.rotateRight(c, shift));
        // The check compares e with a scaled doubling of seedX. On a match e is mixed further;
        // otherwise b becomes e XOR the lowest set bit of x, which is 0 when x is 0.
        if ((seedX + seedX) * 915 == e) {
            e = e - (Integer.rotateRight(b, shift) - Integer.rotateLeft(b, e & 31)) - (seed + b);
        } else {
            b = e ^ Integer.lowestOneBit(x);
        }
        // The result XORs three values: seedX rotated by 5, e and whichever b the branch left.
        return Integer.rotateLeft(seedX, 5) ^ e ^ b;
    }

    // Combine two ints with seed
    public int combineInts(int a, int b) {
        // The arguments are XORed together first, but a is also used on its own below, so argument
        // order still matters to the result.
        int m = b ^ a ^ seed;
        int reverse = Integer.reverse(m);
        int p = 639809163;
        int q = reverse ^ 0x2622B68B;
        int r = m + ((Integer.bitCount(639809163) ^ q) - (q - a));
        int t = 3;
        // The loop runs for t = 3, 2, 1, and each pass rotates by that t.
        do {
            int s1 = p ^ (q ^ a) - (p - q);
            p = s1 - Integer.rotateRight(s1, t & 31);
        } while (--t > 0);
        Integer.highestOneBit(seed);
        int w = q + p;

        for (int j = 0; j < 4; j++) {
            // (r | r) ^ (r & 0x53) is r with the bits in 0x53 cleared, and q ^ q is zero. Each of
            // the four rounds therefore adds r-without-those-bits to r.
            r += ((r | r) ^ r & 0x53) - (q ^ q);
        }
        int shift = q & 31;
        int v = p - (w ^ r << shift);
        int z = r - ((seed + v) * 197 - Integer.rotateLeft(r, shift));
        // By precedence the result is (rotl(v,31) - q) ^ z.
        return Integer.rotateLeft(v, 31) - q ^ z;
    }

    // Mix a string, read backwards, with an int
    public int mixTextWithInt(String text, int x) {
        int a = x ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639809252;
        int c = reverseBytes ^ 0x2622B6E4;
        if (text == null) text = "";
        // At most the first 64 characters are read, from the last of them back to the first.
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = (c + c) * 961 - (a + ch);
            int shift = b & 31;
            // Shifting b left by its own low five bits and testing the sign checks bit (31 -
            // shift) of b. With shift 0 it is b's sign bit; with shift 31 it is bit 0.
            if (b << shift >= 0) {
                a ^= t * ch;
            } else {
                a -= t;
            }
            int z = b ^ b;
            c = z + ((a + z) * 25 ^ (Integer.highestOneBit(a) ^ b));
            // (a * ch) & 3 picks one of the register updates in the nested branches, and the
            // choice can change from one character to the next.
            int sel = a * ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a += c ^ a ^ b * c;
                        } else {
                            b = seed ^ a;
                        }
                    } else {
                        c += c ^ c;
                    }
                } else {
                    a -= a >>> shift;
                }
            } else {
                b -= b + c - Integer.rotateLeft(c, ch & 31);
            }
            // By precedence this adds (c - b) + ((seed | c) ^ (c & 0x216)) to b.
            b += c - b + ((seed | c) ^ c & 0x216);
        }
        // The result XORs b rotated by 1 with a and c.
        return Integer.rotateLeft(b, 1) ^ a ^ c;
    }

    // Mix the result of MixHasher2 with the seed
    public int delegateMix(int x) {
        // A new MixHasher2 is created on each call, and its scrambleInt result, not x itself, is
        // what gets mixed with the seed.
        int basePow = new MixHasher2().scrambleInt(x);
        int a = seed ^ basePow;
        int b = Integer.reverse(a) ^ 0x2622b64e;
        int k = 4;
        // There are four rounds. b is recomputed from a constant rotated by a's low five bits, so
        // only the last round's b survives.
        while (k-- > 0) {
            a ^= (Integer.lowestOneBit(639809102) ^ 0x2622b64e) + 39050;
            b = Integer.rotateLeft(639809102, a & 31) - (seed ^ 0x2622b64e);
        }
        int c = b + ((seed + 639809102) * 519 ^ ((0x2622b64e | b) ^ 0x24A));
        int d = c + (Integer.highestOneBit(639809102) ^ c ^ 639809102 + c);
        int e = (basePow | d) ^ d & 0xD0 ^ d;
        // By precedence the result is a ^ (rotl(..., 21) + e).
        return a ^ Integer.rotateLeft(639809102 - ((a + a) * 507 - (a << (e & 31))), 21) + e;
    }

    // Hash a grid, reading each row backwards
    public long hashGridReversed(int[][] grid) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639809388;
        int c = reverseBytes ^ 0x2622B76C;
        // The same caps apply: 16 rows and 16 columns, with null grids and rows skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int col = Math.min(row.length, 16);
            for (int j = 0; j < col; j++) {
                // col-1-j walks from the last kept column back to index 0. For a 20-wide row only
                // indexes 15 down to 0 are read.
                int cell = grid[i][col - 1 - j];
                int t = a ^ b - c;
                int k = 1;
                // The post-decrement from 1 gives exactly one pass.
                while (k-- > 0) {
                    int u = c - (seed + t - (t + c));
                    c = u - (b ^ u);
                }
                // The cell enters b twice: scaled by 791 together with c, and ORed with t before
                // t's bits 0x147 are XORed out.
                b = b - (c + cell) * 791 ^ ((cell | t) ^ t & 0x147) + ((t | c) ^ t & 0x20);
                a = t + (c + b);
            }
        }
        // The high word is (rotl(b,23) - c) ^ a, and the low word is b as unsigned.
        return (long) (Integer.rotateLeft(b, 23) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16x16 cells row by row, front to back. For each cell, a selector taken from t
     * and seed picks one of four register updates before the common mixing steps.
     */
    public long hashGridMixed(int[][] grid) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809325;
        int c = reverse ^ 0x2622B72D;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int col = Math.min(row.length, 16);
            for (int j = 0; j < col; j++) {
                int mix = grid[i][j];

                int s = seed;
                int t = b + ((b + b) * 205 ^ c * s);
                int k = 3;
                // The selector is masked with 3, so it takes a value in 0..3, and 3 goes to the
                // default branch.
                switch (((t | s) ^ t & 0x57) & 3) {
                    case 0:
                        t -= Integer.bitCount(mix) ^ a;
                        break;
                    case 1:
                        a -= ((t | c) ^ t & 0x28) - (t - mix);
                        break;
                    case 2:
                        a += (a + mix) * 299 ^ a - c;
                        break;
                    default:
                        t -= c * c + (c + c);
                        break;
                }
                int v = c - (Integer.rotateRight(t, mix & 31) ^ ((c | c) ^ c & 0x39));
                b = t ^ mix * v;
                c = v - ((v + a) * 287 - (v + b));
                a -= ((a | c) ^ a & 0x2A6) + a * a;

                // The do-while runs for k = 3, 2, 1. The test c - b > c uses wrapping subtraction,
                // so its outcome depends on b's sign and on overflow. b is set to a + k on the
                // false path.
                do {
                    if (c - b > c) {
                        a ^= c - seed + (a ^ b);
                    } else {
                        b = a + k;
                    }
                } while (--k > 0);
            }
        }
        // Packs (rotl(b,16) - c) ^ a into the high word and b into the low word.
        return (long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Mix each element, then selection-sort the results (descending or ascending)
    public int[] sortArray(int[] input, boolean descending) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639809119;
        int c = reverseBytes ^ 0x2622B65F;
        // At most 32 elements are mixed, and the mixed values, not the inputs, are what get
        // sorted.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = b + (c + a);
            int s = seed;
            c = c - c + (t - s);
            a ^= c * c;
            int shift = v & 0x1f;
            int u = t - (t >>> shift) - (c - a + (c - s));

            // The branch compares (c + v) * 359 with v after wrapping multiplication. Either way,
            // b takes in the state derived from v before the output is formed.
            if ((c + v) * 359 < v) b = u ^ (u + a) * 943 + (c >>> (u & 0x1F)) ^ c >> shift;
            else b = c - u;
            out[i] = Integer.rotateLeft(b, 11) - c ^ a;
        }
        // This is a selection sort with signed comparison. Because the comparison is strict, a tie
        // keeps the index found first. For example, ascending [5, -2, 9] becomes [-2, 5, 9].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }

            // The swap also runs when best == i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    // Cumulative hashes as longs
    public long[] cumulativeHashes(int[] input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int bit = 639809083;
        int c = bitCount ^ 0x2622B63B;
        // At most 32 positions are produced, and null input gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = c + ((bit | a) ^ bit & 0x253);
            // By precedence this is bit -= (bit ^ a ^ (bit - seed)).
            bit -= bit ^ a ^ bit - seed;
            a += a - bit;
            int u = t + bit;
            c = ((bit | u) ^ bit & 0xE3) - ((u | a) ^ a & 0x193);
            int kk = 3;
            // The do-while runs its body three times.
            do {
                c = c - (c * c ^ a * a) - (a - seed);
            } while (--kk > 0);
            // acc adds one packed long per position, so out[i] holds the sum of contributions
            // 0..i. Long overflow wraps silently.
            acc += (long) (Integer.rotateLeft(bit, 13) + c ^ a) << 32 ^ bit & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    // Single-int deep mix
    public int mixSingle(int x) {
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2622B508;
        int bit = 639808776;
        int c = bit + ((a + bit) * 455 + (0x2622B508 ^ a));

        // Each of the three rounds subtracts b shifted right, keeping the sign, by its own low
        // five bits.
        for (int k = 0; k < 3; k++) {
            b -= b >> (b & 0x1f);
        }

        // (a | a) ^ (a & 0x375) is a with the bits in 0x375 cleared.
        int d = c + (seed * b + ((a | a) ^ a & 0x375));
        int e = d + (d - a);
        int f = (a ^ e) + Integer.rotateRight(a, b & 0x1f);
        // The result XORs a, e rotated by 6 and f.
        return a ^ Integer.rotateLeft(e, 6) ^ f;
    }

    // Mix a running state once per element
    public int[] transformArray(int[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639809215;
        int c = reverseBytes ^ 0x2622B6BF;

        // The output length is min(length, 32).
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int kk = 1;
            // The loop makes one pass with kk already 0 inside the body, so c gets b - 0 added.
            while (kk-- > 0) {
                a = a * b - (a ^ b);
                c = (b >>> (c & 31)) + (b - kk);
            }
            int t = a - c - (Integer.reverseBytes(b) ^ c);
            // c ^ c is 0, so a is zero when the output is formed. The next position then starts
            // with a = 0*b - (0 ^ b) = -b.
            a = c ^ c;
            b = t - (Integer.rotateLeft(c, a & 31) - (t + a) * 381);
            // By precedence the output is (rotl(b,26) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 26) + c ^ a;
        }
        return out;
    }

    // Generate a list of long hashes from an int
    public List<Long> sequenceHashes(int x) {
        int c = seed ^ x;
        int reverse = Integer.reverse(c);
        int bit = 639808942;
        int d = reverse ^ 0x2622B5AE;
        List<Long> list = new ArrayList<Long>();
        // The count is x clamped to 0..64. Negative x gives an empty list and 100 gives 64.
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            // By precedence this is c ^ ((bit - bit) + (c - bit)), which equals c ^ (c - bit).
            int t = c ^ bit - bit + (c - bit);
            d ^= t + bit;
            int u = t + (d + i) * 167;
            int s = seed;
            // The comparison picks how c is rebuilt from u and d. The unequal path also folds c
            // back into d.
            if (bit - s != u) {
                c = u ^ d * u;
                d ^= bit ^ c;
            } else c = u ^ (d + bit) * 705;
            // (bit ^ i) & 3 picks one of four updates, and the choice rotates with the index.
            switch ((bit ^ i) & 3) {
                case 0:
                    c -= Integer.bitCount(d) ^ bit;
                    break;
                case 1:
                    c -= d - i ^ (bit + bit) * 129;
                    break;
                case 2:
                    bit ^= d * i;
                    break;
                case 3:
                    d ^= (s + c) * 519;
                    break;
                default:
                    c = (c | d) ^ d & 0x263;
                    c -= d + bit;
                    break;
            }
            long val = Integer.rotateLeft(bit, 18) ^ c ^ d;
            // Shifting the widened int left by 32 drops its sign extension. The low word is bit as
            // unsigned.
            val = val << 32 ^ bit & 4294967295L;
            list.add(val);
        }
        return list;
    }

    // Count trimmed strings, each with a mixed hex suffix
    public Map<String, Integer> countHashedStrings(String[] items) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639808899;
        int c = reverse ^ 0x2622B583;
        // At most 32 items are counted. A null item uses hash 0 and empty text.
        int cnt = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cnt; i++) {
            int hv = items[i] == null ? 0 : items[i].hashCode();
            int[] z = new int[2];
            int t = c - ((seed ^ b) - ((c | c) ^ c & 0x21A));
            z[0] = Integer.bitCount(t) ^ a;
            z[1] = (seed + b) * 895;
            // Two rounds fold z[0] and then z[1] into b.
            for (int j = 0; j < z.length; j++) {
                b ^= a - z[j] - (b ^ t);
            }
            b += (t ^ b) + (seed + t);
            // The item's hash enters the state only here, through c.
            c = (t + hv) * 445 ^ a + t;
            // The key is the trimmed text plus the hex of a value in 0..31, which is "0" to "1f".
            // For example, "  ab " with mix 26 gives "ab1a". Because the state carries across
            // items, the same string at different positions can get different suffixes and
            // separate counts. Different strings can also meet on one key, for example "a" with
            // suffix "11" and "a1" with suffix "1".
            String idxK = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 3) + c ^ a) & 31);
            Integer h = m.get(idxK);
            // The first sighting stores 1 and later sightings add 1. LinkedHashMap keeps keys in
            // first-seen order.
            m.put(idxK, h == null ? 1 : h + 1);
        }
        return m;
    }

    // Long hashes driven by the reversed index
    public List<Long> generateLongsReversed(int seed2) {
        int c = seed ^ seed2;
        int bitCount = Integer.bitCount(c);
        int b = 639809555;
        int d = bitCount ^ 0x2622B813;
        List<Long> list = new ArrayList<Long>();
        // Same clamp as generateLongs: seed2 limited to 0..64.
        int n = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < n; i++) {
            // z counts down; for n = 5 it takes the values 4, 3, 2, 1, 0.
            int z = n - 1 - i;
            int t;
            if ((Integer.highestOneBit(b) ^ d) < c) {
                t = d - (seed + b);
                b ^= (Integer.bitCount(c) ^ c) - c * c;
            } else {
                t = seed + c;
            }
            int u = (seed | c) ^ c & 0x22F;
            int shift = z & 31;
            int v = t - (u ^ Integer.rotateRight(c, shift));
            int kk = 2;
            while (kk-- > 0) {
                b = c * c - (b - z);
                // c is multiplied by seed twice per entry, wrapping on overflow.
                c *= seed;
            }
            int w = b & 0x59 ^ (b | c) ^ Integer.rotateRight(v, shift);
            d = v - (Integer.reverseBytes(seed) ^ w ^ w * seed);
            int y = w + ((d ^ seed) + (seed ^ w));
            b = y + ((c ^ y) - d * c);

            // The high word is (rotl(b,10) - d) ^ c, and the low word is b as unsigned.
            long lv = (long) (Integer.rotateLeft(b, 10) - d ^ c) << 32 ^ b & 0xFFFFFFFFL;
            list.add(lv);
        }
        return list;
    }

    // Count trimmed strings, each with a mixed hex suffix
    public Map<String, Integer> countStringsHashed(String[] items) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 639808770;
        int c = bitCount ^ 0x2622B502;
        int cnt = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < cnt; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();

            // (c - b) & 3 picks the update. Case 0 leaves the registers as they are, and 3 goes to
            // default.
            switch (c - b & 3) {
                case 0:
                    break;
                case 1:
                    b += c * h;
                    break;
                case 2:
                    c -= Integer.rotateRight(b, b & 31) - Integer.rotateLeft(a, a & 31);
                    break;
                default:
                    c ^= a ^ Integer.bitCount(seed);
                    break;
            }
            int kk = 3;
            // Three rounds, each folding the item's hash into c and then c into b.
            while (kk-- > 0) {
                c -= (b ^ h) + (c ^ b);
                b += Integer.reverseBytes(seed) ^ c ^ c >> (seed & 31);
            }
            c += Integer.rotateLeft(c, seed & 31);
            a = c - b;

            // Same key rule as countHashedStrings: the trimmed text plus a one- or two-digit hex
            // suffix in 0..1f.
            String k = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) - c ^ a) & 31);
            Integer prev = m.get(k);
            m.put(k, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    // XOR's the two ints with seed then mixes
    public int mixPair(int x, int y) {
        int[] z = new int[3];
        // x and y enter only through this XOR. So mixPair(3,5) equals mixPair(5,3) and also
        // mixPair(6,0), because 3 ^ 5 = 6.
        int a = Integer.reverse(x ^ y ^ seed) ^ 0x2622B53D;

        int s = seed;
        // By precedence this is 0x2622B53D ^ (639808829 + s).
        int b = 0x2622B53D ^ 639808829 + s;
        // b ^ b is 0, so d = b - a.
        int d = (b ^ b) - (a - b);
        // z[0] is 0, so the first round rotates by 0 and sets b = b ^ 0 ^ b = 0. The second round
        // then leaves b = z[1].
        z[0] = a - a;
        z[1] = Integer.reverse(s) ^ a;
        z[2] = d - seed;

        for (int i = 0; i < 3; i++) {
            int rot = Integer.rotateRight(b, z[i] & 0x1F);
            b = b ^ z[i] ^ rot;
        }

        return a ^ (Integer.rotateLeft(b, 30) ^ d - b * b);
    }

    // Hash a grid, reading each row backwards
    public long hashGridSum(int[][] grid) {
        int b = seed;
        // a starts from the popcount of seed XORed with a constant, while b starts as seed itself.
        int a = Integer.bitCount(b) ^ 0x2622B735;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int col = Math.min(row.length, 16);
            for (int j = 0; j < col; j++) {
                int cell = grid[i][col - 1 - j];
                int t = a + (Integer.lowestOneBit(b) ^ b);
                Integer.rotateLeft(t, b & 0x1F);
                int u = t + Integer.rotateLeft(t, 21);
                // The cell enters here: b = (u | cell) ^ (u & 0x203). This replaces b's earlier
                // value.
                b = (u | cell) ^ u & 0x203;
                // Four rounds subtract u rotated right by b's low five bits.
                for (int ii = 0; ii < 4; ii++) {
                    u -= Integer.rotateRight(u, b & 0x1F);
                }
                a = u - (seed + b);
            }
        }
        // The high word adds a fixed rotated constant to a and XORs with b; the low word is b as
        // unsigned.
        return (long) (Integer.rotateLeft(639809333, 8) + a ^ b) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Scale an array of doubles by a mixed factor
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639808944;
        int c = reverseBytes ^ 0x2622B5B0;

        // At most 32 values are scaled, and null input gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int z = 2;
            int t;
            // The registers evolve without reading input[i], so the factor for position i does not
            // change with the array's contents.
            do {
                b += ((b | a) ^ b & 0x2C3) + (a + a);
                t = b + c;
                a ^= t * 971 - (c ^ c);
            } while (--z > 0);

            int[] xx = new int[3];
            a ^= t - Integer.rotateRight(a, a & 0x1f);
            xx[0] = Integer.highestOneBit(seed) ^ a;
            xx[1] = c - seed;
            xx[2] = b - c;

            // Three rounds fold the byte-reversed xx values into a.
            for (int j = 0; j < xx.length; j++) {
                a = (Integer.reverseBytes(xx[j]) ^ a) - (a + c);
            }
            b ^= (a | b) ^ a & 0x1D1;
            c ^= b * a;
            // The factor is ((mix & 0x7F) + 1) / (|c| + 1): a numerator in 1..128 over a
            // denominator of at least 1. The sign is kept, NaN stays NaN and zero stays zero. For
            // example, mix 7 and c = -3 give input * 8 / 4, which is 2x. The multiplication comes
            // before the division, so a very large input can become infinite.
            double result = input[i] * (((Integer.rotateLeft(b, 27) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
            out[i] = result;
        }
        return out;
    }

    // Bucket mixed input values into 15 groups
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639808837;
        int c = reverse ^ 0x2622B545;
        // At most 32 values are bucketed.
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int z = input[i];
            int t = c + (a - c + (b << (c & 0x1f)));
            int s = seed;
            int u = b - (t + s + b * a);
            int w;
            // (s ^ u) != u holds exactly when seed is nonzero, so the branch is the same for every
            // element of a call.
            if ((s ^ u) != u) {
                int y = u + (t + a - ((u | t) ^ u & 0x3D2));
                w = y ^ a * t - (t + y) * 349;
            } else {
                w = Integer.rotateRight(u, t & 31);
            }
            c = Integer.bitCount(w) ^ a;
            b = w ^ Integer.rotateLeft(w, w & 31);

            // Clearing the sign bit before % 15 keeps buckets in 0..14. For example, -1 masks to
            // 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(b, 20) - c ^ a) & 0x7fffffff) % 15;
            List<Integer> bucketVal = groups.get(bucket);
            // Buckets are created on first use, so the map order follows each bucket's first
            // appearance and unused buckets are absent.
            if (bucketVal == null) {
                bucketVal = new ArrayList<Integer>();
                groups.put(bucket, bucketVal);
            }
            // The stored value is the input XORed with c, not the raw input.
            bucketVal.add(z ^ c);
        }
        return groups;
    }

    /**
     * Hashes up to 16x16 cells, reading each row from its last kept column back to the first, and
     * packs b into the low word of the result.
     */
    public long hashGridLoop(int[][] grid) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 639808837;
        int c = bitCount ^ 0x2622B545;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int col = Math.min(row.length, 16);
            for (int j = 0; j < col; j++) {
                int cell = grid[i][col - 1 - j];
                // t XORs b with itself rotated by seed's low five bits.
                int t = b ^ Integer.rotateLeft(b, seed & 31);
                int u = (t << (c & 31)) + (a + t) * 523;
                Integer.reverse(u);

                for (int ii = 0; ii < 2; ii++) {
                }

                a = u >>> (t & 31);
                // t - (seed + t) wraps to -seed, so c becomes u + seed and b is w + c squared.
                int w = t - (seed + t);
                c = u - w;
                b = w + c * c;
            }
        }
        // The high word is (rotl(b,11) - c) ^ a.
        return (long) (Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Combine two primitives into one long
    public long pairLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x2622B68F) + 639809167 * x;
        int bit = 639809167;
        // x chooses the rotation of a through its low five bits, and is also subtracted directly.
        int z = bit + (Integer.rotateLeft(a, x & 31) - (bit + x));
        int d = a ^ (b ^ a);

        // The branch compares b * d with z, after wrapping, to decide whether d is remixed or z is
        // rebuilt from the reversed x.
        if (b * d >= z) {
            int t = d - b * b;
            d = t - (t ^ z);
        } else z = Integer.reverse(x) ^ b;
        int z0 = 4;
        // Four rounds, each either rebuilding z from x and b or adding d ^ b to b.
        do {
            if (((z | b) ^ z & 0x91) > d) z = Integer.reverse(x) ^ b;
            else b += d ^ b;
        } while (--z0 > 0);

        int e = d + (Integer.reverse(z) ^ z);
        int f = b ^ Integer.reverseBytes(b);

        // Math.abs works on the long form, so x = Integer.MIN_VALUE gives 2147483648 rather than a
        // negative value. Adding 1 plus a value in 0..255 keeps ca and cb at least 1, so gcd never
        // sees zero and returns at least 1.
        long ca = Math.abs((long) x) + (e & 255) + 1L;
        long cb = Math.abs((long) y) + (z & 255) + 1L;

        // Greatest common divisor of the two derived values
        java.util.function.LongBinaryOperator gcd = new java.util.function.LongBinaryOperator() {
            @Override
            public long applyAsLong(long p, long q) {
                // This is Euclid's remainder loop. For (12, 18) it goes (18, 12), then (12, 6),
                // then (6, 0), and returns 6.
                while (q != 0) {
                    long temp = q;
                    q = p % q;
                    p = temp;
                }
                return p;
            }
        };
        long g = gcd.applyAsLong(ca, cb);
        // The int is sign-extended when widened, so a negative mask sets all upper 32 bits and
        // flips g's upper bits.
        long mask = (long) (e ^ Integer.rotateLeft(z, 5) ^ f);
        return g ^ mask;
    }

    // Cumulative longs from mixed ints
    public long[] cumulativeLongs(int[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809515;
        int c = reverse ^ 0x2622B7EB;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // By precedence the shift is ((c ^ (seed + b)) - (a with bits 0x149 cleared)) & 0x1F.
            // The branch compares a shifted right by that amount, keeping the sign, with a itself.
            if (a >> ((c ^ seed + b) - ((a | a) ^ a & 0x149) & 0x1F) > a) {
                Integer.rotateLeft(a, v & 31);
                b ^= a - b + v * a;
            } else {
                a -= Integer.rotateRight(a, a & 31);
            }
            // c is reset from the reversed seed and the current a at every position.
            c = Integer.reverse(seed) ^ a;
            int kk = 4;
            // Four rounds, each either scaling a through b or remixing b with a.
            while (kk-- > 0) {
                if (b >> (c & 0x1F) <= b) a += (b + a) * 839;
                else b ^= b * a - (Integer.lowestOneBit(b) ^ a);
            }
            // acc adds each packed long, so out[i] is the running sum, which wraps on long
            // overflow.
            acc += (long) (Integer.rotateLeft(b, 15) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Split text into hash-boundary chunks
    public List<String> splitChunks(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809006;
        int c = reverse ^ 0x2622B5EE;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters come from the end of the first 64, so the chunks hold reversed text.
            char ch = text.charAt(limit - 1 - i);
            int t = c - (seed ^ a);
            b += a * a;
            for (int k = 0; k < 4; k++) {
                // Across the four rounds, the popcount of b XORed with t is compared with k = 0..3
                // to choose whether b is reset to seed.
                if ((Integer.bitCount(b) ^ t) <= k) {
                    b ^= seed ^ b;
                } else {
                    t -= t - t;
                }
            }
            c = t ^ (Integer.highestOneBit(b) ^ b) - ((b | t) ^ b & 0xCD);
            sb.append(ch);

            // A chunk closes after the current character whenever bit 2 of the mix is zero, so no
            // chunk is empty. Joined together, the chunks give the first 64 characters reversed;
            // for example, "abc" with no boundary gives ["cba"].
            if (((Integer.rotateLeft(b, 3) ^ a ^ c) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters after the last boundary form the final chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // Blend input with an array of derived values
    public int mixWithArray(int x) {
        int[] aaa = new int[4];

        int a = seed ^ x;
        Integer.reverseBytes(a);
        int bit = 639808776;
        // By precedence this is (bit + a + (a >>> (seed & 31))) ^ highestOneBit(x).
        int zzz = bit + a + (a >>> (seed & 0x1F)) ^ Integer.highestOneBit(x);
        int c = a ^ a - x - Integer.rotateRight(bit, a & 0x1F);
        aaa[0] = Integer.highestOneBit(seed) ^ zzz;
        aaa[1] = zzz >>> (zzz & 0x1F);
        aaa[2] = x ^ zzz;
        aaa[3] = c * c;
        // Four rounds, each folding one entry of aaa together with c into zzz.
        for (int k = 0; k < aaa.length; k++) {
            zzz ^= Integer.rotateRight(zzz, 8) - (aaa[k] + c) * 591;
        }
        // By precedence the result is (rotl(bit,15) - zzz) ^ c.
        return Integer.rotateLeft(bit, 15) - zzz ^ c;
    }

    // Remix over four rounds
    public int mixRounds(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x2622B61A;
        int c = 639809050 + ((a | 0x2622B61A) ^ a & 0x200);
        // Four rounds. Round r rotates a right by r, which is 0 to 3 bits.
        for (int r = 0; r < 4; r++) {
            int t = c - (Integer.rotateRight(b, c & 0x1F) ^ b - c);
            c = t + (b * t ^ Integer.rotateRight(a, r & 0x1F));
        }
        int s = seed;
        // By precedence this is x ^ a ^ (c - x) ^ a ^ (rotl(...) - b). The two a terms cancel,
        // leaving x ^ (c - x) ^ (rotl(...) - b).
        return x ^ a ^ c - x ^ a ^ Integer.rotateLeft(c ^ b - s - (s ^ c), 25) - b;
    }

    // Split into hash-bounded words
    public String[] splitWords(String text) {
        int reverse = Integer.reverse(seed);
        int b = 639809011;
        int a = reverse ^ 0x2622B5F3;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read forwards, so the joined words equal the first 64 characters.
            char c = text.charAt(i);
            int t = (Integer.highestOneBit(c) ^ b) + (b ^ c);
            int u = a - (Integer.rotateLeft(a, seed & 31) + (Integer.lowestOneBit(c) ^ t));
            int aSeed = seed;
            b = b >> (aSeed & 31) ^ t + aSeed;
            // (u | u) ^ (u & 0x14) is u with bits 0x14 cleared. When that equals t, a becomes u ^
            // (u * b); otherwise t - t is 0 and a stays u.
            a = u ^ (((u | u) ^ u & 0x14) == t ? u * b : t - t);
            sb.append(c);

            // A word ends after the current character when bit 2 of the mix is zero, so no word is
            // empty.
            if (((Integer.rotateLeft(b, 10) - a ^ t - (aSeed ^ b)) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Remaining characters form the last word, and the list is returned as an array.
        return out.toArray(new String[out.size()]);
    }

    // Scale doubles by a mixed factor
    public double[] normalizeDoubles(double[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639808693;
        int c = reverseBytes ^ 0x2622B4B5;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For example, 1.0
            // (0x3FF0000000000000) contributes 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int r = 3;
            int k = 3;
            while (k-- > 0) {
                // c + b == b holds only when c is 0.
                if (c + b == b) {
                    c -= seed ^ a;
                } else {
                    b -= c - c;
                }
            }
            a += Integer.reverseBytes(b) ^ b;
            do {
                b = (b ^ bits) + (c + a) * 101;
                c ^= b - seed + (b - b);
            } while (--r > 0);
            Integer.rotateRight(c, b & 0x1F);
            // (c | c) ^ (c & 0x207) is c with bits 0x207 cleared, which replaces b.
            b = (c | c) ^ c & 0x207;
            double result = input[i] * (((Integer.rotateLeft(b, 31) + c ^ a) & 127) + 1.0);
            out[i] = result / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    // Mix two ints with the seed
    public int mixPairAlt(int x, int y) {
        // x and y are XORed first, but x is used on its own in the loop and at the return, so
        // argument order matters.
        int b = y ^ x ^ seed;
        int bitCount = Integer.bitCount(b);
        int c = 639808764;
        int a = bitCount ^ 0x2622B4FC;

        // By precedence this is (a & 0x2E0) ^ (a | x), repeated four times alongside c's update.
        for (int k = 0; k < 4; k++) {
            a = a & 0x2E0 ^ (a | x);
            c = c + b ^ b * a;
        }
        int d;
        // The branch compares c XOR its byte reversal with a to pick which formula builds d.
        if ((Integer.reverseBytes(c) ^ c) != a) {
            d = b + ((c + seed) * 413 ^ (a + c) * 713);
            c = d + a;
        } else {
            d = b ^ ((c | a) ^ c & 0x10C) - (c + b) * 233;
        }
        int e = c ^ Integer.rotateRight(c, d & 31);
        int s = seed;
        // The rotation amount sums e, a shifted by x's low five bits and seed. Two scaled products
        // are added, and the result is XORed with d.
        return Integer.rotateLeft(e - ((a >>> (x & 31)) - (e - s)), 10) + ((a + x) * 613 + (s + d) * 205) ^ d;
    }

    /**
     * Mixes one int with the seed through two data-dependent left-shift XORs, then folds the
     * registers into one rotated value.
     */
    public int mixSimple(int x) {
        int[] z = new int[2];
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x2622B62B;
        z[0] = b - a;
        z[1] = (0x2622B62B | b) ^ 0x223;
        for (int k = 0; k < 2; k++) {
            // Each of the two rounds XORs b with b shifted left by z[k]'s low five bits.
            b ^= b << (z[k] & 0x1F);
        }
        // By precedence this is a ^ ((seed + a) * 399 + ((a | b) ^ (a & 822))).
        int c = a ^ (seed + a) * 399 + ((a | b) ^ a & 822);
        int d = b - ((c | b) ^ c & 665);
        int e = d - (d ^ b ^ d >>> (b & 0x1F));
        // The result XORs c and b into the rotated combination of x and e.
        return Integer.rotateLeft(((x | b) ^ b & 731) - (e ^ Integer.reverse(e)), 24) ^ c ^ b;
    }

    /**
     * Builds a running negative sum of per-element packed longs over at most 32 elements.
     */
    public long[] cumulativeDifferences(int[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 639809198;
        int aaaCh3 = reverseBytes ^ 0x2622B6AE;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Each element enters through t, both directly and through the shift amount taken from
            // its low five bits.
            int t = aaaCh3 + (aaaCh3 + v + (aaaCh3 >>> (v & 0x1F)));
            b += v ^ b;
            aaaCh3 = t + (t - t ^ Integer.rotateLeft(b, a & 0x1F));
            int d;
            // The comparison is signed: seed | aaaCh3, XOR (aaaCh3 & 300), against a. It chooses
            // between two formulas for d, which is then added to a.
            if (((seed | aaaCh3) ^ aaaCh3 & 300) <= a) {
                b ^= aaaCh3 - aaaCh3;
                d = (b + a) * 189;
            } else {
                d = (a + b) * 279 - (Integer.reverseBytes(aaaCh3) ^ b);
            }
            a += d;
            // acc subtracts each contribution, so contributions of 5 and 7 give out = [-5, -12].
            // Overflow wraps.
            acc -= (long) (Integer.rotateLeft(b, 12) - aaaCh3 ^ a) << 32 ^ b & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals x, or -1 if none matches
     * or the input is null or empty.
     */
    public int lastMatchIndex(int[] input, int x) {
        int a = seed ^ x;
        int bitCount = Integer.bitCount(a);
        int b = 639808766;
        int c = bitCount ^ 0x2622B4FE;
        int z = input == null ? 0 : Math.min(input.length, 32);
        int last = -1;
        for (int i = 0; i < z; i++) {
            int v = input[i];
            int aaa = this.seed;
            int t = a - ((c | aaa) ^ c & 0x37D);
            b += (b + aaa) * 723 + (b - aaa);
            a = t ^ (t + aaa) * 289 ^ (Integer.highestOneBit(aaa) ^ b);

            for (int kk = 0; kk < 4; kk++) {
                // (c | c) ^ (c & 0x333) is c with bits 0x333 cleared. It is compared with 13 in
                // all four rounds, and since c does not change inside the loop, every round takes
                // the same branch.
                if (((c | c) ^ c & 0x333) > 13) {
                    b += c - a ^ c + v;
                } else {
                    b ^= a + a + (c + a);
                }
            }

            c += (Integer.bitCount(v) ^ c) + ((c | b) ^ c & 0x181);
            // A later match overwrites last, so the highest matching index wins.
            if ((Integer.rotateLeft(b, 16) - c ^ a) == x) last = i;
        }
        return last;
    }

    // Count trimmed strings, each with a mixed hex suffix
    public Map<String, Integer> countStringsSeeded(String[] items) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809415;
        int c = reverse ^ 0x2622B787;
        // At most 32 items are counted, and a null item uses hash 0 and empty text.
        int cnt = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cnt; i++) {
            int hv = items[i] == null ? 0 : items[i].hashCode();
            int t = a - ((a << (b & 0x1F)) - (c + c) * 79);
            int u = t + (b * hv + Integer.rotateRight(c, t & 0x1F));

            for (int kk = 0; kk < 4; kk++) {
                // The test compares u * c, after wrapping, with the round number 0..3.
                if (u * c != kk) {
                    b += u ^ u;
                } else {
                    u -= Integer.highestOneBit(u) ^ c;
                }
            }

            int w = c << (b & 0x1F);
            // w is c shifted left by b's low five bits, compared with the item hash. On the true
            // path, b ^= b resets b to 0.
            if (w <= hv) {
                c -= w + Integer.rotateRight(c, c & 0x1F);
                b ^= b;
            } else {
                c += (Integer.lowestOneBit(b) ^ b) - (Integer.reverseBytes(c) ^ c);
            }
            a = c + hv - hv * b;
            // The key is the trimmed text plus a hex suffix in 0..1f, so counts merge whenever two
            // items produce the same combined key.
            String k = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 28) - c ^ a) & 31);
            Integer prev = m.get(k);
            m.put(k, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    // Split text on hash boundaries, alternative method
    public List<String> splitOnMix(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 639809442;
        int d = reverse ^ 0x2622B7A2;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] z = new int[4];
            // Characters come from the end of the first 64, so the joined pieces equal that text
            // reversed.
            char c = text.charAt(limit - 1 - i);
            int t = (d | a) ^ a & 464;
            int u = b + c;
            d = t - (t & 494 ^ t) ^ (Integer.bitCount(seed) ^ u);
            z[0] = a - u;
            // z[1] and z[3] hold the same value, so d ^ a is added twice in the loop below.
            int s1 = z[1] = d ^ a;
            z[2] = Integer.rotateLeft(u, c & 31);
            z[3] = s1;
            for (int k = 0; k < 4; k++) {
                d += z[k] + a;
            }
            int e = u - (u + a ^ ((a | c) ^ a & 405));
            a += Integer.highestOneBit(d) ^ e;
            b = e + (((e | a) ^ e & 772) + (a + a) * 505);
            sb.append(c);

            // A piece ends after the current character when the two low bits of the mix are both
            // zero, so no piece is empty.
            if (((Integer.rotateLeft(b, 27) ^ a ^ d) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remaining characters form the last piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

}
