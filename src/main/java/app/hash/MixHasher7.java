/*
 * Supplies seed-driven mixing routines that turn ints, longs, byte arrays, doubles, strings, int
 * matrices and string maps into scrambled values, 64-bit digests, running sums, text chunks,
 * tallies and buckets. Each method starts three int registers from the seed field, a fixed
 * constant and often an argument. It folds every input element through shifts, rotations,
 * multiplications and branch selectors, then builds its output from the register values. No method
 * writes a field, so a result depends only on seed, the arguments and, for delegatedMix, what
 * HashMixer9 returns, and calls need no set order. Inputs are capped at 32 array elements, 64
 * characters or generated entries and 16 by 16 matrix cells; a null input gives an empty result,
 * and many long results put a derived 32-bit word in the high half over one register, unsigned, in
 * the low half.
 */
package app.hash;

import app.hash95.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Bounded mixing routines: inputs are capped (32 or 64 elements, 16x16 for matrices)
// and folded through state derived from the seed.
public final class MixHasher7 {

    /**
     * Public and mutable: every method reads it, often at several points, so all later results
     * shift when it changes; no method assigns it.
     */
    public int seed = 663224;

    /**
     * Assigned exactly once, by the no-argument constructor, to a fixed value, and final
     * afterwards.
     */
    public final long salt;

    public MixHasher7() {
        salt = 889877811L;
    }

    /**
     * Generates min(64, max(0, length)) longs from seed and length alone, with no input data;
     * length both sizes the list and enters the starting S.
     */
    public List<Long> mixLongs(int length) {
        int S = seed ^ length;
        int U = 889877834;
        int V = Integer.bitCount(S) ^ 0x350a754a;
        List<Long> out = new ArrayList<>();
        // Clamps the count: a negative length yields an empty list and anything above 64 yields
        // exactly 64 entries, e.g. -3 gives 0 and 100 gives 64.
        int bound = Math.min(64, Math.max(0, length));
        for(int i = 0; i < bound; i++) {
            // & binds tighter than ^ here and throughout the class, so (S | U) ^ S & 0x244 means
            // (S | U) ^ (S & 0x244); the shift amount V & 0x1F stays in 0 to 31.
            int next = U + (((S | U) ^ S & 0x244) - (S << (V & 0x1F)));
            V -= (seed + V) * 333 - (S + V);
            int mixed = ((S | next) ^ next & 0x102) - (Integer.highestOneBit(next) ^ V);
            // Two passes fold mixed and next into V, with seed entering each pass through V -
            // seed.
            for(int k = 0; k < 2; k++) {
                V += mixed - next - (V - seed);
            }
            U = next + (Integer.reverse(i) ^ V);
            S = mixed ^ mixed + i;
            // Packs two words: shift binds tighter than & and ^, so this is (high << 32) ^ (U &
            // 0xFFFFFFFFL), where high is (rotateLeft(U, 12) - V) ^ S; the mask keeps U's sign out
            // of the top half, e.g. high 1 and U = -1 give 0x00000001FFFFFFFF.
            out.add((long)(Integer.rotateLeft(U, 12) - V ^ S) << 32 ^ U & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32; length never limits the output and only changes the
     * starting S.
     */
    public byte[] mixBytes(byte[] input, int length) {
        int S = length ^ seed;
        int U = 889878391;
        int V = Integer.bitCount(S) ^ 0x350a7777;
        // A null array counts as empty, and only the first 32 bytes are read.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for(int i = 0; i < n; i++) {
            // Bytes are sign-extended, so 0xFF arrives as -1 and sets every bit of b for the
            // updates below.
            int b = input[i];
            // Subtraction binds tighter than &, so the selector is (U - S) & 3; cases 0 and 1 are
            // explicit and the default branch takes both 2 and 3.
            switch(U - S & 3) {
                case 0: {
                    U ^= V;
                    break;
                }
                case 1: {
                    U = U & 0x1a2 ^ (U | b) ^ S >> (V & 0x1F);
                    break;
                }
                default: {
                    U ^= b;
                    break;
                }
            }
            V -= Integer.rotateLeft(S, V & 0x1F);
            S = S ^ S - b ^ b + V - Integer.rotateLeft(U, U & 0x1F);
            for(int k = 0; k < 4; k++) {
                U -= S ^ U;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(U, 6) ^ S ^ V);
        }
        return out;
    }

    /**
     * Returns one int per input, up to 32, and carries S, U and V forward so each output also
     * depends on every earlier element.
     */
    public int[] mixInts(int[] values) {
        int S = seed;
        int U = 889878690;
        int V = Integer.reverseBytes(S) ^ 0x350a78a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int x = values[i];
            for(int j = 2; j > 0; j--) {
                // Runs with j = 2 then 1, comparing U shifted right unsigned by 1 and then by 0
                // with S as signed ints.
                if(U >>> (j - 1 & 0x1F) <= S) {
                    S += (Integer.bitCount(U) ^ S) - (Integer.reverseBytes(S) ^ S);
                } else {
                    S ^= (seed + S) * 0x375;
                }
            }
            int t = U ^ x;
            S ^= V ^ V;
            int m = V ^ V * V - S * S;
            U = t ^ (t << (S & 0x1F)) - (Integer.bitCount(m) ^ m);
            int twice = S + S;
            switch(twice * 735 & 3) {
                case 0: {
                    m = ((m | S) ^ S & 0x17b) + ((S | S) ^ S & 0x148);
                    break;
                }
                case 1: {
                    U ^= twice;
                    break;
                }
                case 2: {
                    U ^= m * U ^ ((U | S) ^ U & 0x216);
                    break;
                }
                default: {
                    U += U - m + ((m | m) ^ m & 0x2bc);
                    break;
                }
            }
            // x enters twice here, as the shift amount and in the product, after U has already
            // absorbed it, so the next element's mixing depends on this one.
            V = m + ((U >>> (x & 0x1F)) - x * U);
            out[i] = Integer.rotateLeft(U, 4) ^ S ^ V;
        }
        return out;
    }

    /**
     * Builds up to 64 longs like mixLongs, but a countdown rev feeds the multiplier and shifts, so
     * the word at a given i also depends on the total count.
     */
    public List<Long> sequenceLongs(int count) {
        int S = seed ^ count;
        int U = 889878370;
        int V = Integer.reverse(S) ^ 0x350a7762;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, count));
        for(int i = 0; i < bound; i++) {
            // rev counts down to 0: with bound 4 it takes 3, 2, 1, 0 as i goes 0 to 3.
            int rev = bound - 1 - i;
            U = U - ((seed + S) * 375 ^ V + S) - (V - S - (S + S));
            int shift = S & 0x1F;
            // The selector rotates S right by its own low five bits before taking two bits; cases
            // 0 and 1 are explicit and the default covers 2 and 3.
            switch(Integer.rotateRight(S, shift) & 3) {
                case 0: {
                    S -= U << shift;
                    break;
                }
                case 1: {
                    U += Integer.rotateRight(V, V & 0x1F) ^ V * rev;
                    break;
                }
                default: {
                    S -= S * S + (S ^ U);
                    break;
                }
            }
            S ^= ((V | V) ^ V & 0x11b) - (U >>> (rev & 0x1F));
            V ^= Integer.rotateRight(U, S & 0x1F) ^ (Integer.bitCount(S) ^ S);
            out.add((long)(Integer.rotateLeft(U, 10) - V ^ S) << 32 ^ U & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Reduces up to the first 32 longs to one long, visiting them from the last kept element back
     * to index 0; only the final registers form the result.
     */
    public long digestLongs(long[] values) {
        int S = seed;
        int U = 889878084;
        int V = Integer.reverseBytes(S) ^ 0x350a7644;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i = 0; i < n; i++) {
            // With 40 inputs, n is 32 and this reads values[31] down to values[0]; elements 32 to
            // 39 are ignored.
            long v = values[n - 1 - i];
            // Folds the long into 32 bits by xoring its halves, e.g. 0x0000000100000001L gives x =
            // 0, the same as 0L.
            int x = (int)(v ^ v >>> 32);
            int t = V + ((S | U) ^ S & 0x2b8 ^ ((V | S) ^ V & 0x188));
            for(int j = 0; j < 3; j++) {
                // seed + U may wrap before it is compared with j = 0, 1, 2, so a large positive
                // sum can turn negative and take the first branch.
                if(seed + U <= j) {
                    S = S ^ t ^ U << (x & 0x1F);
                } else {
                    t -= Integer.reverse(t) ^ t;
                }
            }
            V = t ^ (Integer.bitCount(seed) ^ t);
            U = t - S - (x ^ S) ^ V - S;
            for(int j = 0; j < 2; j++) {
                if(S >>> (S & 0x1F) <= S) {
                    U += V * S;
                } else {
                    S = Integer.rotateLeft(S, U & 0x1F);
                }
            }
        }
        // High word (rotateLeft(U, 18) + V) ^ S over U as an unsigned low word.
        return (long)(Integer.rotateLeft(U, 18) + V ^ S) << 32 ^ U & 0xFFFFFFFFL;
    }

    /**
     * Also reduces the first 32 longs in reverse order, but a branch can skip U's update, so U
     * only advances on elements where V - S comes out positive.
     */
    public long foldLongs(long[] values) {
        int S = seed;
        int U = 889877910;
        int V = Integer.reverseBytes(S) ^ 0x350a7596;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int)(v ^ v >>> 32);
            S = S + (S + S + (U << (x & 0x1F))) - V * U;
            switch((Integer.highestOneBit(U) ^ U) & 3) {
                case 0: {
                    S ^= U + V;
                    break;
                }
                case 1: {
                    U = S + x;
                    break;
                }
                case 2: {
                    V = U - V;
                    break;
                }
                default: {
                    S ^= V;
                    break;
                }
            }
            V = V - (Integer.bitCount(x) ^ V) ^ ((U | U) ^ U & 0x16c) + (Integer.reverse(U) ^ U);
            // Tests the wrapped difference, not V <= S: V = Integer.MAX_VALUE and S = -1 give V -
            // S = Integer.MIN_VALUE, which takes this branch; continue then skips the U update for
            // this element.
            if(V - S <= 0) {
                S -= (V + U) * 993 ^ ((seed | S) ^ S & 0x31b);
                continue;
            }
            U = (Integer.reverse(U) ^ S) + U * S;
        }
        return (long)(Integer.rotateLeft(U, 2) - V ^ S) << 32 ^ U & 0xFFFFFFFFL;
    }

    /**
     * Digests at most a 16 by 16 corner of a possibly ragged matrix, row by row and left to right;
     * the result packs (rotateLeft(z, 21) ^ x ^ y) over z.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int z = 889878356;
        int y = Integer.reverse(x) ^ 0x350a7754;
        int h = matrix == null ? 0 : Math.min(matrix.length, 16);
        for(int r = 0; r < h; r++) {
            // A null row is skipped without touching state, so it counts the same as an empty row.
            if(matrix[r] == null) {
                continue;
            }
            // Each row is capped separately, so a 3-wide row and a 20-wide row contribute 3 and 16
            // cells.
            int w = Math.min(matrix[r].length, 16);
            for(int c = 0; c < w; c++) {
                int v = matrix[r][c];
                int t = z - (z ^ seed);
                y -= ((x | y) ^ x & 0xac) - (y - x);
                z = t * t;
                int m = Integer.bitCount(seed) ^ z ^ z + y ^ v;
                // The condition compares a wrapped product with y, picking the multiplicative mix
                // when it holds and the sum m + y otherwise; either is then xored with seed + y.
                x = ((y + seed) * 395 > y ? m ^ (m + z) * 117 : m + y) ^ seed + y;
            }
        }
        return (long)(Integer.rotateLeft(z, 21) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 values, deriving a check word per element, and returns the index of the last
     * element whose word equals target, or -1 when none does or values is null.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int y = 889878011;
        int z = Integer.reverseBytes(x) ^ 0x350a75fb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int v = values[i];
            for(int j = 0; j < 2; j++) {
                y = y - (z - y ^ y >> (seed & 0x1F)) - (Integer.highestOneBit(j) ^ x);
            }
            if(((y | y) ^ y & 0x2e0) != v) {
                Integer.reverse(x ^ (y + z ^ z - seed));
            } else {
                z += ((seed | x) ^ x & 0x376) + (x ^ y);
            }
            y = (z ^ seed) + seed;
            int t = y ^ v;
            x = t - Integer.rotateRight(t, y & 0x1F);
            // found is overwritten on each hit and the loop does not stop, so hits at 2 and 7
            // return 7.
            if((Integer.rotateLeft(y, 22) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int: a two-bit selector over z and y picks one adjustment, then three rounds
     * update S and z before the final rotate, add and xor.
     */
    public int scrambleInt(int input) {
        int V = seed ^ input;
        int y = Integer.reverse(V) ^ 0x350a75da;
        // The base constant is shifted left by seed's low five bits, so high bits can fall off; a
        // seed whose low five bits are zero leaves it unchanged.
        int z = 889877978 << (seed & 0x1F);
        int rounds = 3;
        switch(((z | y) ^ z & 0x7f) & 3) {
            case 0: {
                y -= z << (z & 0x1F);
                break;
            }
            case 1: {
                z -= z >>> (V & 0x1F);
                break;
            }
            case 2: {
                z = (V >>> (z & 0x1F)) + (input ^ y);
                break;
            }
            default: {
                V += (y | V) ^ y & 0x1c9 ^ (y + z) * 335;
                break;
            }
        }
        int t = y + ((V << (seed & 0x1F)) - ((y | y) ^ y & 0xd6));
        int S = V + (seed + z) * 489;
        int out = t + (t + S);
        // A do-while that tests --rounds > 0 runs exactly the starting count, here 3 times, as
        // rounds goes 3, 2, 1.
        do {
            S += out - seed;
            z -= Integer.reverseBytes(S) ^ S;
        } while(--rounds > 0);
        return Integer.rotateLeft(z, 16) + out ^ S;
    }

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + a
     * hex tag from state that advances per entry and storing values as strings; a null map gives
     * an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> entries, String prefix) {
        int x = seed;
        int z = 889878294;
        int y = Integer.reverseBytes(x) ^ 0x350a7716;
        Map<String, String> out = new LinkedHashMap<>();
        if(entries == null) {
            return out;
        }
        // A null prefix acts as no prefix.
        String safePrefix = prefix == null ? "" : prefix;
        for(Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value below likewise becomes
            // "null".
            String k = String.valueOf(e.getKey());
            int shift = y & 0x1F;
            int p = (y >> shift) + (Integer.highestOneBit(x) ^ z);
            int q = z + Integer.rotateRight(y, shift);
            for(int j = 0; j < 4; j++) {
                if(p - j != j) {
                    q -= q + q - y * p;
                } else {
                    p -= q << (p & 0x1F);
                }
            }
            int t = p + seed;
            z = q + (seed * y + y * t);
            x = (Integer.highestOneBit(y) ^ t) + ((t | t) ^ t & 0x151);
            // Integer.toHexString writes the tag unsigned without leading zeros, one to eight
            // digits, e.g. tag 0x3f with prefix "p_" and key "id" gives "p_id3f", while a tag of
            // -1 ends in "ffffffff".
            String newKey = safePrefix + k + Integer.toHexString(Integer.rotateLeft(z, 14) + y ^ x);
            // If two renamed keys come out equal, the later value replaces the earlier one and the
            // key keeps its first position in the map.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int, carrying S, U and V from element to element.
     */
    public int[] scrambleInts(int[] values) {
        int S = seed;
        int U = 889878726;
        int V = Integer.bitCount(S) ^ 0x350a78c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int x = values[i];
            int rounds = 2;
            switch(U * V & 3) {
                case 0: {
                    U += (V | U) ^ V & 0x3dc;
                    break;
                }
                case 1: {
                    S ^= S + x - (V + S);
                    break;
                }
                case 2: {
                    V = V ^ Integer.reverseBytes(x) ^ Integer.rotateLeft(U, seed & 0x1F);
                    break;
                }
                case 3: {
                    V = (V ^ Integer.highestOneBit(x)) + Integer.rotateLeft(S, seed & 0x1F);
                    break;
                }
                default: {
                    V -= U - V;
                    break;
                }
            }
            int t = U + (seed ^ U ^ (S + seed) * 779);
            int m = t - t * S;
            S ^= m + x;
            // Runs twice, with rounds 2 then 1, and the counter itself is mixed into m.
            do {
                int k = (m << (seed & 0x1F)) - ((m | S) ^ S & 0x3c5);
                m = k ^ rounds ^ (V ^ k) ^ k;
            } while(--rounds > 0);
            // The input's low five bits set the rotation, so x = 33 rotates by 1.
            U = Integer.rotateLeft(m, x & 0x1F);
            V ^= Integer.rotateLeft(V, seed & 0x1F);
            out[i] = Integer.rotateLeft(U, 14) ^ S ^ V;
        }
        return out;
    }

    /**
     * Produces one printable character per input character, up to the first 64; c enters x just
     * before the output character is formed, so it shapes that character and every later one.
     */
    public String scrambleString(String s) {
        int x = seed;
        int y = 0x350a7682 ^ Integer.reverseBytes(x);
        if(s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int z = y ^ y;
            int w = (z + z) * 729 + (z + x) * 923;
            int rounds = 4;
            do {
                w ^= z * w;
                z -= x + x ^ z >>> (seed & 0x1F);
            } while(--rounds > 0);
            y = z ^ ((x | seed) ^ x & 0x389);
            x ^= c ^ x ^ w + y;
            // Masking to six bits and adding 32 keeps every output character in the code range 32
            // to 95, from space to underscore.
            sb.append((char)(((Integer.rotateLeft(w, 26) - y ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a running difference starting from 0, with long subtraction that wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = seed;
        int z = 889877971;
        int y = Integer.reverse(x) ^ 0x350a75d3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ Integer.rotateRight(z, y & 0x1F);
            x = t + (y - seed ^ Integer.rotateRight(z, t & 0x1F));
            int rounds = 3;
            do {
                y -= (y | v) ^ y & 0x3ba;
                z += (x >>> (seed & 0x1F)) - seed * y;
            } while(--rounds > 0);
            y = y + x - (x << (v & 0x1F)) ^ x * x;
            // out[0] is the negated first packed word, and out[i - 1] - out[i] recovers element
            // i's packed word.
            acc -= (long)(Integer.rotateLeft(z, 6) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses a and b only through S = a ^ b ^ seed, so swapping the arguments gives the same result.
     */
    public int combineInts(int a, int b) {
        int S = a ^ b ^ seed;
        int U = 889878726;
        int V = Integer.reverse(S) ^ 0x350a78c6;
        int y = S - (seed + V);
        int z = V ^ (y >> 6) - y * V;
        int k = z - y;
        int rounds = 3;
        do {
            // Compares z shifted by U's low five bits with k; while they differ k becomes a
            // rotation of z, otherwise U is remixed with the round counter.
            if(z << (U & 0x1F) != k) {
                k = Integer.rotateLeft(z, seed & 0x1F);
            } else {
                U = (U + rounds) * 727;
            }
        } while(--rounds > 0);
        return k ^ Integer.rotateLeft(U, 29) - z;
    }

    /**
     * Digests up to 16 by 16 cells, reading each row right to left; a null row is skipped, and a
     * two-bit selector on y picks one of the updates per cell.
     */
    public long hashMatrix(int[][] grid) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x350a76b0;
        int h = grid == null ? 0 : Math.min(grid.length, 16);
        for(int r = 0; r < h; r++) {
            if(grid[r] == null) {
                continue;
            }
            int w = Math.min(grid[r].length, 16);
            for(int c = 0; c < w; c++) {
                // w - 1 - c walks from the last kept column to column 0, so a 20-wide row is read
                // from index 15 down.
                int v = grid[r][w - 1 - c];
                int t = y - (x + x) * 421;
                int m = t ^ Integer.rotateRight(889878192, x & 0x1F) + (Integer.reverse(v) ^ t);
                y = m ^ m * 889878192;
                switch(y >> (y & 0x1F) & 3) {
                    case 0: {
                        y *= seed;
                        break;
                    }
                    case 1: {
                        x -= ((x | y) ^ x & 0x114) - (x ^ y);
                        break;
                    }
                    case 2: {
                        y = 889878192 - x + (v + 889878192);
                        break;
                    }
                    case 3: {
                        x -= (y | 0x350a76b0) ^ y & 0x145;
                        break;
                    }
                    default: {
                        x += 13578 + (v ^ y);
                        break;
                    }
                }
                x -= x ^ 0x350a76b0 ^ (seed + y) * 563;
            }
        }
        return (long)(Integer.rotateLeft(889878192, 28) ^ x ^ y) << 32 ^ 889878192 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after any character
     * where the mixed state's low three bits are zero; joining the pieces gives back that prefix.
     */
    public String[] splitString(String input) {
        int x = seed;
        int z = 889877836;
        int y = Integer.bitCount(x) ^ 0x350a754c;
        if(input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = z + (z ^ z ^ z - seed);
            int rounds = 4;
            do {
                if(((y | rounds) ^ y & 0x148) >= y) {
                    t = y ^ c ^ Integer.rotateRight(y, y & 0x1F);
                } else {
                    x = (x << (y & 0x1F)) + ((t | y) ^ t & 0xf);
                }
            } while(--rounds > 0);
            z = t - (Integer.lowestOneBit(x) ^ x);
            y ^= Integer.rotateLeft(x, c & 0x1F) + (y + y) * 297;
            // The character is appended before the boundary test, so every closed piece has at
            // least one character.
            cur = cur.append(c);
            // If the test fires only after the third character of "hello", the pieces are "hel"
            // and "lo".
            if(((Integer.rotateLeft(z, 4) + y ^ x) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece; an empty or null input returns an empty array.
        if(cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1 to 128 over |V| + 1, so a value grows at
     * most 128 times; zero stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int S = seed;
        int U = 889877842;
        int V = Integer.reverseBytes(S) ^ 0x350a7552;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for(int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the raw IEEE bits, so 1.0, whose low half is zero,
            // gives bits = 0.
            int bits = (int)Double.doubleToLongBits(values[i]);
            for(int j = 0; j < 4; j++) {
                if((Integer.reverseBytes(seed) ^ S) == S) {
                    U ^= (seed | S) ^ S & 0x16c;
                } else {
                    U += Integer.rotateRight(U, S & 0x1F) + ((seed | S) ^ S & 0x19);
                }
            }
            int t = S - (V << (S & 0x1F) ^ U << (V & 0x1F));
            S = t + (V ^ t);
            V -= bits ^ S ^ Integer.rotateLeft(U, S & 0x1F);
            // The product is taken before the division: 3.0 with masked value 4 and V = -9 gives
            // 3.0 * 5 / 10 = 1.5; casting V to double first keeps the absolute value of
            // Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(U, 26) ^ S ^ V) & 0x7f) + 1.0) / (Math.abs((double)V) + 1.0);
        }
        return out;
    }

    /**
     * Running sum of packed words over up to 32 ints; its registers start from constants and
     * seed's bit count, and seed enters again inside the loop.
     */
    public long[] accumulatePairs(int[] pairs) {
        int U = 889878595;
        int V = Integer.bitCount(seed) ^ 0x350a7843;
        int n = pairs == null ? 0 : Math.min(pairs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i = 0; i < n; i++) {
            // The element enters only here, offset by U and multiplied, so each word depends on it
            // and on all earlier elements through U and V.
            int x = (pairs[i] + U) * 815 - (Integer.reverse(U) ^ U);
            int t = Integer.rotateLeft(U, x & 0x1F) ^ U + V;
            int m = x + (t - V ^ Integer.rotateRight(t, t & 0x1F));
            Integer.rotateLeft(m, m & 0x1F);
            Integer.reverse(t);
            U = Integer.reverseBytes(V) ^ m ^ m - seed;
            for(int j = 0; j < 2; j++) {
                if((Integer.bitCount(m) ^ U) <= V) {
                    V ^= V + V;
                } else {
                    m -= (m >> (seed & 0x1F)) + (V + V) * 53;
                }
            }
            // Adds this element's packed word to acc; out[i] holds the sum of words 0 through i,
            // wrapping on long overflow.
            acc += (long)(m ^ Integer.rotateLeft(U, 20) + V) << 32 ^ U & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backwards, so joining the pieces gives that prefix
     * reversed, e.g. "abc" yields pieces that join to "cba".
     */
    public List<String> splitReversed(String input) {
        int x = seed;
        int z = 889878215;
        int y = Integer.reverseBytes(x) ^ 0x350a76c7;
        if(input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i = 0; i < n; i++) {
            // n - 1 - i reads from the last kept character down to index 0.
            char c = input.charAt(n - 1 - i);
            z = z - (((x | y) ^ x & 0x283) - Integer.rotateRight(x, x & 0x1F)) ^ (y >> (c & 0x1F) ^ seed * x);
            y = Integer.rotateLeft(x, z & 0x1F) + ((seed | z) ^ z & 0x175);
            for(int j = 0; j < 2; j++) {
                y = (x ^ x) - (Integer.bitCount(y) ^ x);
            }
            for(int j = 0; j < 4; j++) {
                if((Integer.reverseBytes(x) ^ x) >= x) {
                    y -= (z + y) * 451;
                } else {
                    y ^= ((z | y) ^ z & 0x22e) - (z ^ x);
                }
            }
            cur = cur.append(c);
            if(((Integer.rotateLeft(z, 3) - y ^ x) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes through x = b ^ a ^ seed, but a also enters on its own through t, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int z = Integer.bitCount(x) ^ 0x350a76e2;
        int k = 0x350a76e2 ^ (889878242 + z) * 667;
        // Four passes with j = 3 down to 0; each compares rotated x with j and updates either k or
        // x.
        for(int j = 3; j >= 0; j--) {
            if(Integer.rotateLeft(x, z & 0x1F) != j) {
                k -= z - k + z * x;
            } else {
                x -= z << (k & 0x1F);
            }
        }
        int t = z ^ z * a;
        return a + t - (x + k) ^ Integer.rotateLeft(k, 10) + t;
    }

    /**
     * Combines two ints via x = b ^ a ^ seed, with a also used alone as a rotation amount and in
     * m.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int z = Integer.reverse(x) ^ 0x350a7898;
        int k = 889878680 + ((x | x) ^ x & 0xaf);
        for(int j = 2; j >= 0; j--) {
            x *= k;
            z -= z - j + (k - seed);
        }
        int t = z - (Integer.rotateLeft(z, a & 0x1F) + z * x);
        int m = (a ^ k) - Integer.rotateRight(k, seed & 0x1F);
        int r = x + (((t | seed) ^ t & 0x64) - (m + t) * 519);
        Integer.highestOneBit(seed);
        for(int j = 0; j < 3; j++) {
            r = seed + t - (t - t);
        }
        return Integer.rotateLeft(m, 2) - t ^ r;
    }

    /**
     * Generates up to 64 longs whose state starts from a bit-reversed seed ^ length, with a shift
     * amount that counts down with i.
     */
    public List<Long> expandLongs(int length) {
        int U = 889878713;
        int V = Integer.reverse(seed ^ length) ^ 0x350a78b9;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, length));
        for(int i = 0; i < bound; i++) {
            // Subtraction binds tighter than &, so this is (bound - 1 - i) & 0x1F; with bound 64
            // and i = 0 that is 63 & 31 = 31.
            int shift = bound - 1 - i & 0x1F;
            // >> copies the sign bit while >>> fills with zeros, so t is 0 when V is non-negative
            // and has just the top shift bits set when V is negative.
            int t = V >> shift ^ V >>> shift;
            int uShift = U & 0x1F;
            int m = t + (V + t - (t >>> uShift));
            // Compares a wrapped sum, so it is not the same as m <= 0: m = 1 with U =
            // Integer.MAX_VALUE wraps to Integer.MIN_VALUE and takes this branch.
            if(m + U <= U) {
                m = (V << (seed & 0x1F)) - ((m ^ (m >>> uShift ^ (U + V) * 809)) - seed);
            } else {
                V -= Integer.lowestOneBit(seed) ^ U;
            }
            for(int j = 0; j < 2; j++) {
                U -= Integer.highestOneBit(seed) ^ m;
                m += Integer.rotateLeft(U, U & 0x1F);
            }
            U = U - (U + U) + ((m | m) ^ m & 0x12e);
            out.add((long)(m ^ Integer.rotateLeft(U, 21) ^ V) << 32 ^ U & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Emits one character in 32 to 95 per input character but reads the first 64 characters from
     * last to first, so output position 0 reflects input position n - 1.
     */
    public String scrambleText(String s) {
        int x = seed;
        int y = 0x350a789e ^ Integer.reverseBytes(x);
        if(s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int z = x ^ Integer.lowestOneBit(y);
            Integer.highestOneBit(z);
            int w = y * y ^ seed + z;
            int k = z + (y * c + (w << (y & 0x1F)));
            for(int j = 0; j < 1; j++) {
                y ^= (w ^ k) != j ? (y + c) * 903 - w * k : w - j;
            }
            Integer.rotateRight(y, c & 0x1F);
            for(int j = 0; j < 4; j++) {
                w -= Integer.rotateRight(w, w & 0x1F);
            }
            x = k - (k >> (k & 0x1F));
            sb.append((char)(((Integer.rotateLeft(w, 2) - y ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive operands from a and b plus low bytes of the state, runs Euclid's
     * algorithm on them and xors the greatest common divisor with a mixed int.
     */
    public long euclidDigest(int a, int b) {
        int x = a ^ b ^ seed;
        int z = Integer.reverse(x) ^ 0x350a754e;
        int k = z ^ 1779755676 + ((x | seed) ^ x & 0x2ae);
        int shift = a & 0x1F;
        int w = ((k | a) ^ k & 0x21d) + (889877838 + ((x << shift) - (x ^ k)) ^ Integer.highestOneBit(seed));
        int m = k << (seed & 0x1F);
        switch((m ^ w) & 3) {
            case 0: {
                k ^= m - m ^ (Integer.highestOneBit(a) ^ m);
                break;
            }
            case 1: {
                k += (seed ^ m) - (m >>> shift);
                break;
            }
            case 2: {
                k ^= Integer.lowestOneBit(k) ^ m;
                break;
            }
            default: {
                w >>>= w & 0x1F;
                break;
            }
        }
        // Each operand is at least 1: the absolute value is taken as a long, where the absolute
        // value of Integer.MIN_VALUE is 2147483648, then 0 to 255 and 1 are added, so q starts
        // nonzero.
        long p = Math.abs((long)a) + (w & 0xFF) + 1L;
        long q = Math.abs((long)b) + (m & 0xFF) + 1L;
        long r;
        // Euclid's algorithm on the adjusted operands
        while(true) {
            // When q reaches 0, p is the gcd: p = 12, q = 8 gives r = 4, then p = 8, q = 4, then r
            // = 0 and p = 4; the int mix is sign-extended to long before the xor.
            if(q == 0) return p ^ (w ^ Integer.rotateLeft(m, 5) + k);
            r = p % q;
            p = q;
            q = r;
        }
    }

    /**
     * Emits one byte per input byte, up to 32, with length only feeding the starting z.
     */
    public byte[] scrambleBytes(byte[] input, int length) {
        int z = length ^ seed;
        int x = 0x350a772c ^ Integer.bitCount(z);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for(int i = 0; i < n; i++) {
            int b = input[i];
            // Integer.lowestOneBit of the sign-extended byte isolates its lowest set bit, e.g. 12
            // gives 4 and 0 gives 0.
            x = x - (Integer.lowestOneBit(b) ^ z) ^ z * z;
            int t = z + (seed + x);
            Integer.rotateRight(x, t & 0x1F);
            int m = (Integer.reverse(b) ^ t) + ((t | x) ^ t & 0x6e);
            z = t + (x - m);
            out[i] = (byte)(Integer.rotateLeft(m, 18) ^ z ^ x);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys formed from the trimmed token plus a hex tag in 0 to 1f
     * from state that changes per token, so equal tokens may land under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int x = seed;
        int y = 889878740;
        int z = Integer.reverse(x) ^ 0x350a78d4;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for(int i = 0; i < n; i++) {
            // A null token hashes as 0, and its key starts from the empty string.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = z + (Integer.bitCount(seed) ^ z);
            z = t ^ t + x;
            int m = x + (y - z - (Integer.bitCount(h) ^ x));
            y ^= (y + h) * 223;
            x = m ^ seed + y - (y >> (h & 0x1F));
            int rounds = 3;
            do {
                if((x + z) * 567 > z) {
                    z += Integer.bitCount(seed) ^ x;
                } else {
                    x = x & 0xcb ^ (x | rounds);
                }
            } while(--rounds > 0);
            // The tag is one or two hex digits, so different tokens can share a key, e.g. "a" with
            // tag 11 and "a1" with tag 1 both give "a11".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 8) - z ^ x) & 0x1F);
            Integer cur = counts.get(key);
            // First sight stores 1 and each repeat adds 1; the map keeps keys in the order they
            // first appear.
            counts.put(key, cur == null ? 1 : 1 + cur);
        }
        return counts;
    }

    /**
     * Folds one int through S = input ^ seed, a three-step update of k and four conditional
     * rounds, then a rotate, add and xor.
     */
    public int foldInt(int input) {
        int S = input ^ seed;
        int V = Integer.reverse(S) ^ 0x350a78f6;
        int U = 889878774 - (((V | S) ^ V & 0x2bf) + (S - 889878774));
        int k = V - Integer.rotateRight(U, V & 0x1F) ^ U;
        int shift = U & 0x1F;
        for(int j = 0; j < 3; j++) {
            k += S - k;
        }
        int rounds = 4;
        do {
            // Compares the wrapped difference k - U with the round counter 4, 3, 2, 1.
            if(k - U > rounds) {
                k += S - k ^ Integer.rotateRight(U, shift);
            } else {
                k -= (S << (rounds & 0x1F)) + (U + k);
            }
        } while(--rounds > 0);
        return S ^ Integer.rotateLeft(U ^ (U >>> shift) - (k - k), 11) + k;
    }

    /**
     * Returns the last index whose derived word equals target, or -1; at each element the branch
     * depends on whether y rotated by t's low bits is at least t.
     */
    public int locateMatch(int[] values, int target) {
        int x = seed ^ target;
        int z = 889877923;
        int y = Integer.bitCount(x) ^ 0x350a75a3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int t = values[i];
            for(int j = 0; j < 2; j++) {
                if(y - x < 4) {
                    z -= y;
                } else {
                    y -= Integer.lowestOneBit(seed) ^ y;
                }
            }
            int m = x + (y - seed);
            if(Integer.rotateLeft(y, t & 0x1F) >= t) {
                m -= (z + z) * 99 + m * seed;
                y ^= y << (seed & 0x1F);
            } else {
                z -= y - z;
            }
            x = m + (z - (y - seed ^ z * y) ^ Integer.highestOneBit(y) ^ (y ^ t));
            Integer.reverseBytes(x);
            z = y + t - (x - t);
            if((Integer.rotateLeft(z, 27) ^ x ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Uses a and b only through S = a ^ b ^ seed, so blendInts(a, b) equals blendInts(b, a).
     */
    public int blendInts(int a, int b) {
        int S = a ^ b ^ seed;
        int V = 0x350a7553 ^ Integer.bitCount(S);
        int U = V + (S << (seed & 0x1F) ^ Integer.rotateLeft(V, V & 0x1F));
        int z = S - (S + S - (U - seed));
        int k = U >>> (z & 0x1F);
        int w = k + ((U ^ U) + (k - U));
        int y = z ^ U ^ U * w;
        // Three passes xor U with its bit reversal and with y.
        for(int j = 0; j < 3; j++) {
            U ^= Integer.reverse(U) ^ y;
        }
        return y ^ Integer.rotateLeft(w, 25) ^ U;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces closed whenever the mixed
     * state's low three bits are zero; joining the pieces gives the reversed prefix.
     */
    public List<String> chunkByHash(String input) {
        int z = 889878736;
        int y = Integer.reverseBytes(seed) ^ 0x350a78d0;
        if(input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            y -= y - seed + Integer.rotateLeft(y, y & 0x1F);
            int t = (y | c) ^ y & 0x339;
            int shift = c & 0x1F;
            switch(Integer.rotateRight(y, shift) & 3) {
                case 0: {
                    t -= t - z + (z & 0x394 ^ (z | z));
                    break;
                }
                case 1: {
                    t = (y | seed) ^ y & 0x3d4 ^ (seed ^ t);
                    break;
                }
                case 2: {
                    y = z * z;
                    break;
                }
                case 3: {
                    t ^= (y << shift) + (t + c);
                    break;
                }
                default: {
                    t = z * y;
                    break;
                }
            }
            z = y - seed - (Integer.reverse(t) ^ y);
            sb = sb.append(c);
            if(((Integer.rotateLeft(z, 21) - y ^ t) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Generates up to 64 longs; each step fills a fresh three-slot buffer, adds U minus each slot
     * into acc, then picks one of two ways to reseed S and V.
     */
    public List<Long> streamLongs(int length) {
        int S = seed ^ length;
        int U = 889878456;
        int V = Integer.bitCount(S) ^ 0x350a77b8;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, length));
        for(int i = 0; i < bound; i++) {
            int[] buf = new int[3];
            int t = V | i;
            U -= (S >> (i & 0x1F)) - (V & 0x3ac ^ t);
            int m = S ^ U - U - ((S | V) ^ S & 9);
            int acc = m - m * seed;
            buf[0] = acc - acc;
            buf[1] = t ^ V & 0x311;
            buf[2] = seed ^ V;
            for(int j = 0; j < 3; j++) {
                acc += U - buf[j];
            }
            // highestOneBit(U) ^ U clears U's top set bit; comparing that with V decides whether
            // both V and S are rebuilt from acc or only S.
            if((Integer.highestOneBit(U) ^ V) < V) {
                V = (V ^ Integer.bitCount(V)) + acc * acc;
                S = acc - ((U ^ U) + (V - seed));
            } else {
                S = acc ^ ((U | acc) ^ U & 0x3c3);
            }
            out.add((long)(Integer.rotateLeft(U, 20) + V ^ S) << 32 ^ U & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to scrambled ints; S sums every m produced so far, while V is reset from
     * m and U on each element.
     */
    public int[] transformInts(int[] values) {
        int S = seed;
        int U = 889878270;
        int V = Integer.reverseBytes(S) ^ 0x350a76fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int x = values[i];
            Integer.reverse(seed);
            for(int j = 0; j < 2; j++) {
                U -= seed + U + (U >>> (V & 0x1F));
            }
            int t = V - ((S ^ x) + (S - x));
            int m;
            // U * U wraps, so the test is on the 32-bit product: U = 65536 squares to 0 and takes
            // the else branch.
            if(U * U > 24) {
                m = t ^ (t - seed ^ (U + S) * 599);
                U ^= U - seed;
            } else {
                m = t - ((U | U) ^ U & 0xf9);
            }
            int k = U ^ ((S | S) ^ S & 0x24f) + (m - m);
            U = k + (Integer.bitCount(seed) ^ m ^ seed + k);
            S += m;
            V = m + U;
            out[i] = Integer.rotateLeft(U, 20) - V ^ S;
        }
        return out;
    }

    /**
     * Running sum of packed words over up to 32 ints, with a two-bit selector on U - seed choosing
     * how U or S absorbs m.
     */
    public long[] cumulativeDigests(int[] values) {
        int S = seed;
        int U = 889877969;
        int V = Integer.reverseBytes(S) ^ 0x350a75d1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i = 0; i < n; i++) {
            int x = values[i];
            int t = U - (U - seed);
            int m = V + ((S + seed) * 853 ^ t + x);
            int k = Integer.highestOneBit(seed) ^ S;
            U = k + (t - seed);
            switch(U - seed & 3) {
                case 0: {
                    U = S + m ^ U;
                    break;
                }
                case 1: {
                    U = (m << (U & 0x1F)) - ((S | U) ^ S & 9) ^ U;
                    break;
                }
                case 2: {
                    S -= (m + S) * 823 - (S << (U & 0x1F));
                    break;
                }
                case 3: {
                    U = S >> (x & 0x1F) ^ U - U;
                    break;
                }
                default: {
                    U = (S | seed) ^ S & 0x2d5 ^ U;
                    break;
                }
            }
            V = m ^ ((U | seed) ^ U & 0x1f4 ^ (x + m) * 543);
            acc += (long)(Integer.rotateLeft(U, 1) - V ^ S) << 32 ^ U & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates up to 64 longs; three rounds stir U and V each step, a selector from V and U picks
     * one update, then S is rebuilt with U shifted by i.
     */
    public List<Long> generateSeries(int length) {
        int S = seed ^ length;
        int U = 889878170;
        int V = Integer.reverse(S) ^ 0x350a769a;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, length));
        for(int i = 0; i < bound; i++) {
            for(int j = 0; j < 3; j++) {
                U -= (U + U) * 653;
                V = V + U ^ Integer.rotateLeft(V, S & 0x1F);
            }
            int t = S - (V ^ S);
            int sel = ((V | U) ^ V & 0x236) & 3;
            switch(sel) {
                case 0: {
                    V = t + t - (V >> (V & 0x1F));
                    break;
                }
                case 1: {
                    V = Integer.rotateRight(U, V & 0x1F) + (V + i);
                    break;
                }
                case 2: {
                    U += (V | V) ^ V & 0x53;
                    break;
                }
                // The default branch handles selector value 3.
                default: {
                    U ^= sel != 3 ? t ^ i : V << (V & 0x1F);
                    break;
                }
            }
            int m = V - (t << (t & 0x1F) ^ (U + i) * 463);
            V = m - m * U - ((t | U) ^ t & 0x201 ^ (seed ^ U));
            S = t + ((V | V) ^ V & 0xae ^ U << (i & 0x1F));
            out.add((long)(Integer.rotateLeft(U, 31) - V ^ S) << 32 ^ U & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose word rotateLeft(z, 8) ^ x ^ y equals
     * target, or -1.
     */
    public int searchIndex(int[] values, int target) {
        int x = seed ^ target;
        int z = 889878177;
        int y = Integer.reverse(x) ^ 0x350a76a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int v = values[i];
            int S = y - ((x | z) ^ x & 0x3b2);
            int t = ((x ^ S) <= z ? (x ^ (S - x ^ (z + z) * 623)) * v ^ (S ^ v) : (seed ^ x) - (x + z) * 809)
                    - Integer.rotateLeft(S, S & 0x1F);
            int m = S + S * S;
            switch((Integer.reverse(seed) ^ z) & 3) {
                case 0: {
                    t += z << (v & 0x1F);
                    break;
                }
                case 1: {
                    t -= t * m;
                    break;
                }
                case 2: {
                    m -= m ^ t;
                    break;
                }
                default: {
                    z ^= Integer.bitCount(m) ^ t;
                    break;
                }
            }
            y = m - seed * z;
            x = t + y * y;
            if((Integer.rotateLeft(z, 8) ^ x ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives one int per input (up to 32) from the running state, then sorts those derived ints,
     * not the inputs, in the direction asked.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x350a7538;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int v = values[i];
            int acc = z - (x - seed - Integer.rotateLeft(z, z & 0x1F));
            for(int j = 0; j < 4; j++) {
                acc ^= (0x350a7538 ^ seed) - (seed + x) * 357;
            }
            for(int j = 0; j < 2; j++) {
                int prod = acc * x;
                x += prod >= acc ? ((acc | x) ^ acc & 0xaf) + (Integer.lowestOneBit(v) ^ x) : 0 - prod;
            }
            z = acc + (x * acc + (x ^ x));
            x += seed + 889877816;
            out[i] = Integer.rotateLeft(889877816, 23) - z ^ x;
        }
        // Insertion sort: with n at most 32 it makes at most 496 comparisons.
        for(int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so ties keep their derived order; ascending
            // false moves larger values to the front.
            while(j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32; length only seeds x, and each byte enters through
     * its bit reversal and, in some branches, directly.
     */
    public byte[] shuffleBytes(byte[] input, int length) {
        int x = length ^ seed;
        int y = 889878425;
        int z = Integer.bitCount(x) ^ 0x350a7799;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for(int i = 0; i < n; i++) {
            int b = input[i];
            x = x ^ x - y ^ (Integer.highestOneBit(seed) ^ z ^ (Integer.reverse(b) ^ z));
            switch((Integer.lowestOneBit(z) ^ z) & 3) {
                case 0: {
                    z += b + z ^ ((z | y) ^ z & 0x81);
                    break;
                }
                case 1: {
                    z -= (y >>> (x & 0x1F)) - (Integer.lowestOneBit(y) ^ z);
                    break;
                }
                case 2: {
                    y += x ^ y ^ ((y | x) ^ y & 0x189);
                    break;
                }
                case 3: {
                    z += z * z - (Integer.reverseBytes(seed) ^ z);
                    break;
                }
                default: {
                    y ^= Integer.rotateRight(x, b & 0x1F);
                    break;
                }
            }
            z -= x >> (seed & 0x1F) ^ z * z;
            out[i] = (byte)(Integer.rotateLeft(y, 15) + z ^ x);
        }
        return out;
    }

    /**
     * Returns the last index whose derived word equals target, or -1, after three rounds that
     * either square x into y or zero z.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int z = 889877911;
        int y = Integer.reverse(x) ^ 0x350a7597;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int v = values[i];
            int S = y + Integer.rotateLeft(z, seed & 0x1F) - (((z | v) ^ z & 0x116) + x * v);
            int t = x * seed + (x + v);
            int m = ((S | seed) ^ S & 0x28) - t ^ S;
            int rot = Integer.rotateRight(t, m & 0x1F);
            y = m ^ seed + rot - (rot + z) * 303;
            x = rot ^ z * rot;
            int rounds = 3;
            do {
                if(((x | x) ^ x & 0xd2) > rounds) {
                    y = x * x;
                } else {
                    z ^= z;
                }
            } while(--rounds > 0);
            if((Integer.rotateLeft(z, 12) ^ x ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Uses the same Euclid-based scheme as euclidDigest, but the offsets and final mix come from S
     * and w, which a branch on (U ^ a) < x sets.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int w = 889878376;
        int z = Integer.bitCount(x) ^ 0x350a7768 ^ (Integer.lowestOneBit(seed) ^ 0x350a7768 ^ Integer.rotateRight(x, 8));
        int U = z ^ Integer.rotateLeft(z, a & 0x1F);
        int S;
        if((U ^ a) < x) {
            S = (Integer.reverseBytes(889878376) ^ U) + 889878376 * U;
            w = 0x350a7768 ^ S + 889878376;
        } else {
            S = x ^ (seed + 889878376) * 81;
        }
        // Both operands stay at least 1 for any a and b, including Integer.MIN_VALUE, since the
        // absolute value is taken in long.
        long p = Math.abs((long)a) + (S & 0xFF) + 1L;
        long q = Math.abs((long)b) + (w & 0xFF) + 1L;
        long r;
        // Euclid's algorithm on the adjusted operands
        while(true) {
            if(q == 0) return p ^ (S ^ Integer.rotateLeft(w, 22) ^ U);
            r = p % q;
            p = q;
            q = r;
        }
    }

    /**
     * Emits one byte per input byte, up to 32, folding each byte into acc and then x.
     */
    public byte[] hashBytes(byte[] input, int length) {
        int x = length ^ seed;
        int acc = 889878452;
        int z = Integer.bitCount(x) ^ 0x350a77b4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for(int i = 0; i < n; i++) {
            int b = input[i];
            // A negative byte such as -1 gives shift 31, because & 0x1F keeps five bits of its
            // two's-complement form.
            int shift = b & 0x1F;
            int t = acc + (acc << shift);
            int m = t - (b + t) * 455;
            int k = m - (m << shift);
            acc = k + (seed + k - (Integer.reverse(x) ^ x));
            for(int j = 0; j < 3; j++) {
                x -= acc >> (acc & 0x1F);
            }
            x = (Integer.lowestOneBit(z) ^ x) - (x ^ acc);
            out[i] = (byte)(Integer.rotateLeft(acc, 4) ^ x ^ z);
        }
        return out;
    }

    /**
     * Sorts each of up to 32 values into one of 11 buckets by mixed state, storing v ^ z rather
     * than v; the TreeMap lists buckets in ascending number and only those that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int x = seed;
        int acc = 889878031;
        int z = Integer.reverse(x) ^ 0x350a760f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for(int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            int v = values[i];
            x ^= x - acc;
            tmp[0] = acc * x;
            int t = acc + v;
            tmp[1] = t;
            tmp[2] = t * 151;
            tmp[3] = (acc | v) ^ acc & 0x13;
            for(int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(z, tmp[j] & 0x1F) ^ (seed + acc) * 397;
            }
            int m = acc + (acc << (x & 0x1F));
            for(int j = 0; j < 1; j++) {
                if(m + j > j) {
                    m = Integer.rotateLeft(m, x & 0x1F) ^ Integer.rotateRight(z, v & 0x1F);
                } else {
                    x = (z ^ x) - Integer.rotateRight(z, x & 0x1F);
                }
            }
            acc = x * v;
            z = x >>> (v & 0x1F) ^ seed + x;
            // Clearing the sign bit before % 11 keeps the bucket in 0 to 10, e.g. -1 becomes
            // 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ x ^ z) & 0x7fffffff) % 11;
            List<Integer> line = out.get(bucket);
            if(line == null) {
                line = new ArrayList<>();
                out.put(bucket, line);
            }
            // Each list keeps its values in input order.
            line.add(v ^ z);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor in 1 to 128 over |V| + 1, with V updated
     * before the selector and the factor drawn from rotateLeft(U, 17) - V ^ S.
     */
    public double[] perturbDoubles(double[] values) {
        int S = seed;
        int U = 889877989;
        int V = Integer.reverse(S) ^ 0x350a75e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for(int i = 0; i < n; i++) {
            int bits = (int)Double.doubleToLongBits(values[i]);
            V -= (U + V) * 171 ^ Integer.rotateRight(U, seed & 0x1F);
            S ^= seed + S;
            if((Integer.bitCount(U) ^ S) > U) {
                U -= S + V - ((S | V) ^ S & 0x1b5);
            } else {
                S ^= Integer.bitCount(V) ^ U ^ V * U;
            }
            int t = U ^ (V + S) * 455;
            // The selector is the low two bits of (S + bits) * 139, so both S and the double's low
            // 32 raw bits choose the branch.
            switch((S + bits) * 139 & 3) {
                case 0: {
                    S -= seed * S ^ t - seed;
                    break;
                }
                case 1: {
                    V ^= Integer.rotateLeft(V, V & 0x1F) - (V + t) * 531;
                    break;
                }
                case 2: {
                    S -= t - seed;
                    break;
                }
                case 3: {
                    t = S * bits;
                    break;
                }
                default: {
                    S ^= (Integer.highestOneBit(V) ^ S) - Integer.rotateRight(S, t & 0x1F);
                    break;
                }
            }
            int m = t - (Integer.lowestOneBit(V) ^ V);
            U = m ^ Integer.rotateRight(S, S & 0x1F) + (m - m);
            out[i] = values[i] * (((Integer.rotateLeft(U, 17) - V ^ S) & 0x7f) + 1.0) / (Math.abs((double)V) + 1.0);
        }
        return out;
    }

    /**
     * Tallies up to 32 keys under the trimmed key plus a 0 to 1f hex tag, with S, U and V
     * advancing per key, so equal keys may be split and different keys may share a tally.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int S = seed;
        int U = 889878783;
        int V = Integer.reverse(S) ^ 0x350a78ff;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for(int i = 0; i < n; i++) {
            // A null key hashes as 0 and contributes the empty string to its tally key.
            int h = keys[i] == null ? 0 : keys[i].hashCode();
            int t = V + (seed + S) + (S >>> (h & 0x1F));
            S += (h + t) * 43 + (S - S);
            for(int j = 0; j < 4; j++) {
                if(Integer.rotateRight(S, t & 0x1F) < 25) {
                    S += (t + t) * 133;
                } else {
                    S ^= U - U ^ U - seed;
                }
            }
            // Case 0 leaves the state alone; the default branch handles selector 3 and rebuilds U
            // from t.
            switch(U >> (seed & 0x1F) & 3) {
                case 0: {
                    break;
                }
                case 1: {
                    S -= S ^ S;
                    break;
                }
                case 2: {
                    S ^= Integer.rotateLeft(U, U & 0x1F);
                    break;
                }
                default: {
                    U = t ^ Integer.reverseBytes(seed);
                    break;
                }
            }
            V = Integer.reverseBytes(seed) ^ U ^ U << (U & 0x1F);
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(U, 20) ^ S ^ V) & 0x1F);
            Integer cur = tally.get(key);
            tally.put(key, cur == null ? 1 : 1 + cur);
        }
        return tally;
    }

    /**
     * Returns one int from a single pass: registers start from seed xor the delegated value, a
     * two-bit selector on highestOneBit(mixed) ^ z may adjust k or z, and the result is
     * rotateLeft(k, 19) - t, xored with z.
     */
    public int delegatedMix(int input) {
        // A new HashMixer9 is built on every call. Its spreadIntBeta result, not the raw input, is
        // combined with seed.
        int mixed = new HashMixer9().spreadIntBeta(input);
        int x = seed ^ mixed;
        int y = Integer.bitCount(x) ^ 0x350a75c2;
        int z = x + (Integer.lowestOneBit(y) ^ y ^ 0x6a14eb84);
        int k = 0x350a75c2 ^ ((z | z) ^ z & 0x2e4);
        switch((Integer.highestOneBit(mixed) ^ z) & 3) {
            case 0: {
                k ^= Integer.rotateLeft(y, seed & 0x1F);
                break;
            }
            case 2: {
                Integer.rotateRight(y, z & 0x1F);
                break;
            }
            case 3: {
                z = (Integer.bitCount(seed) ^ y) + (y ^ Integer.lowestOneBit(y));
                break;
            }
            default: {
                break;
            }
        }
        int t = ((z | k) ^ z & 0x2ae) - (Integer.highestOneBit(mixed) ^ k);
        return Integer.rotateLeft(k, 19) - t ^ z;
    }

    /**
     * Buckets up to 32 values into 7 groups kept in the order each bucket first fills; v is only
     * stored, as v ^ z, so the bucket sequence depends on seed and position alone.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] values) {
        int x = seed;
        int U = 889878179;
        int z = Integer.bitCount(x) ^ 0x350a76a3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for(int i = 0; i < n; i++) {
            int v = values[i];
            int shift = z & 0x1F;
            int t = U + Integer.rotateLeft(U, shift) + (z - x + Integer.rotateRight(x, shift));
            x ^= Integer.rotateLeft(z, seed & 0x1F) - (x + x);
            z = z & 0x15 ^ (t | z);
            U = z << (seed & 0x1F);
            // Masking and then % 7 keeps the bucket in 0 to 6; a mixed value of -1 would give
            // 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(U, 24) + z ^ x) & 0x7fffffff) % 7;
            List<Integer> line = out.get(bucket);
            if(line == null) {
                line = new ArrayList<>();
                out.put(bucket, line);
            }
            line.add(v ^ z);
        }
        return out;
    }

    /**
     * Emits one character in 32 to 95 per input character, reading the first 64 characters from
     * last to first.
     */
    public String reverseScramble(String s) {
        int z = 889878369;
        int y = Integer.reverseBytes(seed) ^ 0x350a7761;
        if(s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int U = z >> (y & 0x1F) ^ y - z;
            // Each of four passes doubles U and rotates z by its own low five bits.
            for(int j = 0; j < 4; j++) {
                U += U;
                z = Integer.rotateLeft(z, z & 0x1F);
            }
            z = y + y ^ ((z | U) ^ z & 0x14b) - (z & 0x1a1 ^ (c | z));
            sb.append((char)(((Integer.rotateLeft(z, 10) - y ^ U) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates up to 64 longs, feeding the countdown rev into t's multiplier and the S update.
     */
    public List<Long> pairedLongs(int length) {
        int S = seed ^ length;
        int U = 889878458;
        int V = Integer.reverseBytes(S) ^ 0x350a77ba;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, length));
        for(int i = 0; i < bound; i++) {
            int rev = bound - 1 - i;
            int t = V - (S + rev) * 519;
            S -= t - t ^ (Integer.highestOneBit(U) ^ U);
            int m = t + (((seed | t) ^ t & 0x2be) - (t + S));
            V = m - (U * m ^ S * m);
            U -= S + V;
            for(int j = 0; j < 1; j++) {
                if(S << (seed & 0x1F) == V) {
                    S += U ^ V ^ (Integer.reverse(rev) ^ V);
                } else {
                    S ^= V - S - U * j;
                }
            }
            out.add((long)(Integer.rotateLeft(U, 1) + V ^ S) << 32 ^ U & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Emits one character in 32 to 95 per input character, in input order, up to 64.
     */
    public String mixText(String input) {
        int x = seed;
        int z = 889878015;
        int y = Integer.reverseBytes(x) ^ 0x350a75ff;
        if(input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Runs with j = 1 then j = 0, and j is xored into z on each pass.
            for(int j = 1; j >= 0; j--) {
                int t = y | x;
                y -= (y & 0x12f ^ t) - (t ^ x & 0x1af);
                z ^= x ^ j;
            }
            z ^= c * z;
            x -= x + y - (x + z);
            y = y + (z + x) ^ (x ^ z) - ((seed | z) ^ z & 0x204);
            sb.append((char)(((Integer.rotateLeft(z, 2) - y ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Running sum over up to 32 ints of words packing (rotateLeft(z, 21) ^ x ^ y) over z; a
     * selector on z, rotated by its own low bits, picks one update.
     */
    public long[] rollingLongs(int[] values) {
        int x = seed;
        int z = 889878399;
        int y = Integer.bitCount(x) ^ 0x350a777f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i = 0; i < n; i++) {
            int v = values[i];
            for(int j = 0; j < 1; j++) {
                if(y * j <= 9) {
                    y ^= (x ^ v) + (x >> (z & 0x1F));
                } else {
                    x += Integer.rotateLeft(x, y & 0x1F);
                }
            }
            int shift = z & 0x1F;
            int t = x - (Integer.rotateRight(y, shift) ^ (y + y) * 681);
            switch(Integer.rotateRight(z, shift) & 3) {
                case 0: {
                    z += Integer.rotateRight(t, seed & 0x1F);
                    break;
                }
                case 1: {
                    z -= seed;
                    break;
                }
                case 2: {
                    z -= t + z - Integer.rotateRight(z, seed & 0x1F);
                    break;
                }
                case 3: {
                    y += t * y ^ ((z | t) ^ z & 0x148);
                    break;
                }
                default: {
                    t += z ^ v;
                    break;
                }
            }
            int m = (t ^ (y ^ v)) - ((z | z) ^ z & 0x21f);
            y ^= m * m - (v + m);
            x = m ^ y + z;
            acc += (long)(Integer.rotateLeft(z, 21) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reduces up to the first 32 longs, last kept element first, folding each long's halves into
     * U.
     */
    public long digestLongArray(long[] values) {
        int S = seed;
        int U = 889878769;
        int V = Integer.reverse(S) ^ 0x350a78f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for(int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            U += U * U ^ (int)(v ^ v >>> 32);
            S = ((V | V) ^ V & 0x27e) - (U - seed);
            int t;
            // U ^ U is always 0, so this branch runs when S is non-negative, and it zeroes V so
            // that V ends up equal to t.
            if((U ^ U) <= S) {
                V ^= V;
                t = seed * U;
            } else {
                t = Integer.rotateRight(U, seed & 0x1F) ^ S >> 1;
            }
            V += t;
        }
        return (long)(Integer.rotateLeft(U, 20) - V ^ S) << 32 ^ U & 0xFFFFFFFFL;
    }

    /**
     * Digests up to 16 by 16 cells, right to left in each row; a cell enters x only when z ^ y is
     * at most 19, otherwise y is remixed, and x doubles at every cell.
     */
    public long weightedMatrixDigest(int[][] matrix) {
        int x = seed;
        int z = 889877911;
        int y = Integer.bitCount(x) ^ 0x350a7597;
        int h = matrix == null ? 0 : Math.min(matrix.length, 16);
        for(int r = 0; r < h; r++) {
            if(matrix[r] == null) {
                continue;
            }
            int w = Math.min(matrix[r].length, 16);
            for(int c = 0; c < w; c++) {
                int v = matrix[r][w - 1 - c];
                if((z ^ y) <= 19) {
                    int t = x ^ z - x + Integer.rotateRight(x, seed & 0x1F);
                    x = t ^ v * y - (t >> (y & 0x1F));
                } else {
                    y -= y * y;
                }
                x += x;
                z = y * x;
            }
        }
        return (long)(Integer.rotateLeft(z, 29) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }
}
