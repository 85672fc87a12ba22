/*
 * Derives deterministic pseudo-random results from ints, strings, arrays, matrices and maps. Each
 * method runs fixed rounds of xor, add, multiply, shift and rotate over local words that start
 * from the seed field and fixed constants. Every public method stands alone: it keeps no state
 * between calls and never writes seed, so its result depends only on its arguments and on seed at
 * call time, and crossMixInt also depends on HashMixer9. Inside a method the words carry from one
 * element to the next, so the output for element i depends on the elements before it. The mixed
 * words then pick a split point, a bin, a map-key suffix or a sort order, or they are packed into
 * a long, xored with a gcd, or cut down to a byte or a printable character.
 */
package app.hash30;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, strings, byte, int, long and double arrays,
 * string arrays and maps. Inputs are capped in length before they are mixed.
 */
public final class HashMixer2 {
    /**
     * Every method reads this, often several times per call, and no method here assigns it.
     * Reassigning it changes every result, so outputs for given arguments stay fixed only while it
     * keeps the same value.
     */
    public int seed;
    public final long salt;

    /**
     * Every instance starts from the same seed, so two fresh instances give identical outputs for
     * identical arguments until one of them has seed reassigned.
     */
    public HashMixer2() {
        this.seed = 472395;
        this.salt = 259281081L;
    }

    /**
     * Scrambles one int through three fixed-round stages. x3 and x4 are two running words built
     * from the input and the seed, and the result combines their final values. The same input and
     * seed always give the same output.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int x2 = Integer.reverse(x);
        int x3 = 259281902;
        // input & 0x1f keeps the rotation count in 0..31. For input 37 the count is 5.
        int x4 = Integer.rotateLeft(259281902, input & 0x1f) ^ (seed ^ x) ^ (x2 ^ 0xf7453ee);
        int r0 = 3;
        // Runs exactly three rounds, with r0 = 3, 2, 1. Each round updates either x3 or x4,
        // depending on whether x times the seed equals 6.
        while (r0 > 0) {
            int current = seed;
            if (x * current == 6) {
                x3 ^= (Integer.reverse(current) ^ x) - (x3 + x3) * 387;
            } else {
                x4 -= (current | x) ^ x & 0x18d ^ x4 >> (x4 & 0x1f);
            }
            r0 -= 1;
        }
        int res = Integer.rotateLeft(x3, x4 & 0x1f) ^ seed * x4;
        Integer.highestOneBit(x3);
        // These are four identical subtractions, because seed and res do not change in the loop.
        // x3 ends as x3 minus 4 * (seed ^ res), wrapping modulo 2^32.
        for (int r3 = 0; r3 < 4; r3++) {
            x3 -= seed ^ res;
        }
        res = res ^ (Integer.rotateLeft(x3, 18) + x4);
        return res;
    }

    /**
     * The list length is n clamped to 0..64: n = -5 gives an empty list and n = 100 gives 64
     * entries. The words x, x3 and x4 carry over from one entry to the next, so entry i depends on
     * every entry before it.
     */
    public List<Long> buildLongList(int n) {
        int x = seed ^ n;
        int x2 = Integer.reverse(x);
        int x4 = 259281338;
        int x3 = x2 ^ 0xf7451ba;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int x5 = (Integer.bitCount(x4) ^ x3) - (x + x);
            x += Integer.reverse(x3) ^ x3;
            // (limit - 1 - i) counts down and reaches 0 on the last entry, so that entry adds no
            // multiple of x here.
            x4 = x5 ^ Integer.rotateRight(x5, x3 & 0x1f) ^ (limit - 1 - i) * x;
            int r0 = 1;
            while (r0 > 0) {
                x -= x4 + seed;
                x4 = x + x3 - (x ^ x3);
                r0 -= 1;
            }
            // Each of the four passes recomputes x3 from the same b8 and x4. Only the
            // highestOneBit(k) term differs, being 0, 1, 2, 2 for k = 0..3, so the pass with k = 3
            // decides x3.
            for (int k = 0; k < 4; k++) {
                int b8 = seed ^ x;
                x3 = b8 + ((Integer.reverseBytes(b8) ^ x4) + (Integer.highestOneBit(k) ^ x4));
            }
            // The shifted mix fills the high 32 bits. x4 masked with 0xffffffffL fills the low 32
            // bits, and the mask keeps a negative x4 from sign-extending over the high half: x4 =
            // -1 contributes 0x00000000FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x4, 24) + x3 ^ x) << 32 ^ x4 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Examines at most the first 32 elements and evolves x, x3 and x4 once per position. Each time
     * the mixed value equals target, that position is recorded, so the last such position wins.
     * The result is -1 when nothing matches, and also for a null or empty array.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int x2 = Integer.bitCount(x);
        int x3 = 259281643;
        int x4 = x2 ^ 0xf7452eb;
        // Elements past index 31 are never examined, so a hit there cannot be reported.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int val = arr[i];
            int b2 = x4 + (Integer.reverseBytes(x) ^ x);
            int r0 = 1;
            while (r0 > 0) {
                x = x3 + x3 ^ (Integer.rotateRight(b2, seed & 0x1f) ^ seed + b2);
                r0 -= 1;
            }
            x += ((x3 | x3) ^ x3 & 0x19b) - ((x3 | b2) ^ x3 & 0x59);
            x4 = b2 ^ x3 + x3 + Integer.rotateLeft(b2, x & 0x1f);
            x3 -= Integer.lowestOneBit(x4) ^ x3;
            if ((Integer.rotateLeft(x3, 14) - x4 ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Each element e is added into x3 and into x, so the state at position i depends on every
     * earlier element. The test at the end of each step compares the running mix with target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int b = Integer.reverse(x);
        int x2 = b ^ 0xf745246;
        int x3 = 259281478;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int e = arr[i];
            x3 += e;
            x += x2 + e + (x2 ^ x);
            int d = x2 - ((seed + x2) * 317 + x * x);
            int shift = x3 & 0x1f;
            // shift is x3's low five bits, so the left shift count stays in 0..31. Java applies
            // the same masking to int shift counts on its own.
            if (x << shift == d) {
                x2 = d + (Integer.highestOneBit(x) ^ x3);
                x -= seed * x;
            } else {
                x2 = d + (x << (e & 0x1f) ^ x + d);
            }
            // Runs three passes, each adding to or subtracting from x based on a test of x2 alone.
            // x2 does not change inside the loop, so all three passes take the same branch.
            for (int k = 0; k < 3; k++) {
                if (((x2 | x2) ^ x2 & 0x2a5) >= x2) {
                    x -= Integer.bitCount(seed) ^ x2;
                } else {
                    x += x2 << shift;
                }
            }
            // idx is overwritten on every hit, so the method returns the highest matching position
            // among the first 32 elements, not the lowest.
            if ((Integer.rotateLeft(x3, 28) ^ x ^ x2) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, reading them from the end. Each piece
     * therefore holds its characters in reverse order, and joining the list gives the reversed
     * prefix: "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitChunks(String str) {
        int x = seed;
        int x2 = Integer.reverse(x);
        int x3 = 0xf745416 ^ x2;
        // A null string is treated as empty and yields an empty list.
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // taps is rebuilt for each character, and its three words feed the three passes below
            // in index order.
            int[] taps = new int[3];
            char c = str.charAt((n - 1) - i);
            int x4 = ((x3 | x3) ^ x3 & 0x180) + (x3 - x);
            int current = seed;
            taps[0] = (x + current) * 965;
            taps[1] = (current | x4) ^ x4 & 0x1c4;
            taps[2] = (x3 + c) * 75;
            for (int k = 0; k < 3; k++) {
                x = seed * x3 - (x & 0x34d ^ (taps[k] | x));
            }
            x3 ^= (seed | x3) ^ x3 & 0x324;
            int x7 = x4 - (Integer.rotateRight(x4, x4 & 0x1f) - (x4 + c));
            int x6 = x + (Integer.bitCount(seed) ^ x3);
            // c & 0x1f sets the shift, and & 3 keeps two bits, so the selector is always 0..3. The
            // default branch therefore handles the value 3.
            int sel9 = x7 >> (c & 0x1f) & 3;
            switch (sel9) {
                case 0:
                    x7 -= x3 >>> (x6 & 0x1f);
                    break;
                case 1:
                    x6 -= (Integer.lowestOneBit(x6) ^ x6) + (Integer.bitCount(x3) ^ x7);
                    break;
                case 2:
                    x3 += x7 - x6 + (x7 + x7) * 223;
                    break;
                default:
                    x3 = x7 * x6;
                    break;
            }
            x = x6 + (x6 - x6);
            cur.append(c);
            // A piece ends after this character when bit 1 of the mix is clear. The character is
            // appended before the test, so no piece is ever empty.
            int flag = ((Integer.rotateLeft(x7, 24) + x3) ^ x) & 2;
            if (flag == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The characters after the last cut form a final piece. This check keeps out an empty
        // piece when the last character itself ended a piece.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Splits in reverse order over at most 64 characters and returns an array. A cut needs both
     * bit 0 and bit 2 of the mix to be clear (mask 5), so cuts are rarer than with a single-bit
     * test.
     */
    public String[] splitTokens(String str) {
        int x = seed;
        int b = Integer.bitCount(x);
        int x2 = 259282011;
        int x3 = b ^ 0xf74545b;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            // Two passes, with j = 0 and j = 1. The signed comparison against j chooses between
            // growing x2 and folding into x. x2 can change in the first pass, so the second pass
            // may take the other branch.
            for (int j = 0; j < 2; j++) {
                if (((x2 | x3) ^ x2 & 0x156) >= j) {
                    x2 += (x + x2) * 417;
                } else {
                    x ^= ((x2 | x2) ^ x2 & 0x275) + (Integer.highestOneBit(j) ^ x3);
                }
            }
            int mixed = x2 - (x * c - (x2 + x2) * 0x1B1);
            for (int k = 0; k < 3; k++) {
                x += (x + mixed) * 847 + ((mixed | x) ^ mixed & 0x369);
            }
            x2 = mixed - (mixed + x - (Integer.lowestOneBit(mixed) ^ mixed));
            // x3 takes in the character c, so the cut decision below depends on the text read so
            // far and not only on the seed.
            x3 = (x3 ^ x * x + (x3 + c) * 0x12D) + (x2 + x) * 0x1D7;
            cur.append(c);
            int flag = (Integer.rotateLeft(x2, 8) ^ x ^ x3) & 5;
            if (flag == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // A sized array lets toArray fill it directly. An empty input gives a zero-length array,
        // never null.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, so concatenating the returned pieces
     * reproduces that prefix exactly. A cut follows a character only when the low three bits of
     * the mix are all zero.
     */
    public List<String> chunkList(String str) {
        int x = seed;
        Integer.reverse(x);
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x3 = 259281464;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int a6 = x3 - c + ((x3 | c) ^ x3 & 0x330);
            // Rotates a6 by c's low five bits and keeps the two low bits to choose a case. For c =
            // 'A' (65) the rotation count is 1.
            int sel5 = Integer.rotateLeft(a6, c & 0x1f) & 3;
            switch (sel5) {
                case 0:
                    a6 = a6 ^ x ^ x * c;
                    break;
                case 1: {
                    int b5 = x - x;
                    x += b5;
                    break;
                }
                case 2: {
                    int lhs = x - c;
                    int rhs = a6 + x3;
                    a6 -= lhs ^ rhs;
                    break;
                }
                case 3: {
                    int m = x3 >>> (a6 & 0x1f) ^ (a6 ^ a6);
                    x += m;
                    break;
                }
                default: {
                    int lhs = seed + a6;
                    int rhs = (a6 | c) ^ a6 & 0x2af;
                    a6 -= lhs ^ rhs;
                    break;
                }
            }
            // This runs after the switch whichever case was taken, so every character moves x by
            // seed + x3.
            x ^= seed + x3;
            int d = x3 - x * c;
            x3 = d ^ Integer.rotateRight(a6, d & 0x1f);
            cur.append(c);
            // With mask 7, a cut happens only when the three low bits are all zero.
            int flag = ((Integer.rotateLeft(x3, 17) + a6) ^ x) & 7;
            if (flag == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Splits in reverse order over at most 64 characters and returns an array. It cuts when bits 0
     * and 2 of the final mix are both clear.
     */
    public String[] splitParts(String str) {
        int x = seed;
        int x2 = Integer.reverse(x);
        int b = x2 ^ 0xf745117;
        int b2 = 259281175;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            // x3 through x6 are fresh for each character and are computed from the x, b and b2
            // left by the previous character. x and b are then replaced, and c first enters
            // through the new x.
            int x3 = b + (b2 - x - Integer.rotateRight(b2, seed & 0x1f));
            int x4 = x - (x3 ^ b2 ^ (x3 + b2) * 623);
            int x5 = x3 - (x4 + x3) * 891;
            int x6 = x4 ^ x4 - b2 + (x5 ^ 1);
            x = x6 - (x6 + c) * 513;
            b = x5 - Integer.rotateRight(x, b2 & 0x1f);
            int current = seed;
            // The two low bits pick case 0 or case 1. The values 2 and 3 both fall to the default,
            // which rebuilds b from b2 and x.
            int sel7 = ((x | current) ^ x & 0x269) & 3;
            switch (sel7) {
                case 0:
                    x += b - current + ((b2 | c) ^ b2 & 0x116);
                    break;
                case 1:
                    b2 -= b2 >> (current & 0x1f);
                    break;
                default:
                    b = (b2 + x) * 313;
                    break;
            }
            cur.append(c);
            int flag = (Integer.rotateLeft(b2, 19) ^ x ^ b) & 5;
            if (flag == 0) {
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
     * Splits in reverse order over at most 64 characters. A cut needs bits 1 and 2 of the final
     * mix to be clear (mask 6).
     */
    public String[] splitSegments(String str) {
        int x = seed;
        int x2 = Integer.reverseBytes(x);
        int x3 = 0xf745250 ^ x2;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x4 = 259281488;
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            // The two low bits of x3 * x4 choose the case. The results 2 and 3 both take the
            // default, which subtracts x4 + c from x.
            int sel2 = x3 * x4 & 3;
            switch (sel2) {
                case 0: {
                    int b2 = x4 ^ x4;
                    x -= b2;
                    break;
                }
                case 1:
                    x3 = (x + x) * 651 ^ x * c;
                    break;
                default: {
                    int x5 = x4 + c;
                    x -= x5;
                    break;
                }
            }
            int rounds = 4;
            // The body runs exactly four times, because rounds is decremented before each test,
            // going 3, 2, 1, 0.
            do {
                x += seed + x4;
                x3 -= (x << (x & 0x1f)) + (Integer.highestOneBit(x3) ^ x3);
            } while (--rounds > 0);
            x ^= (x3 << (seed & 0x1f)) + (x4 + x) * 619;
            int e = x4 + (x4 * x3 ^ (x + x4) * 533);
            x3 -= e - e;
            x4 = e - ((x ^ c) - (x3 ^ c));
            cur.append(c);
            int flag = ((Integer.rotateLeft(x4, 10) + x3) ^ x) & 6;
            if (flag == 0) {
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
     * a and bVal first enter as a single xor, so swapping them gives the same combo. a is also
     * used on its own in the return, so the result is in general not symmetric in its two
     * arguments.
     */
    public int combineInts(int a, int bVal) {
        int combo = bVal ^ a ^ seed;
        int x = Integer.bitCount(combo);
        int b1 = 259281635;
        int x3 = x ^ 0xf7452e3;
        int r0 = 1;
        // The loop runs exactly once. r0 starts at 1 and next is 0 in that pass; on the second
        // check r0 is 0 and the loop breaks.
        while (true) {
            int next = r0 - 1;
            if (r0 <= 0) {
                break;
            }
            if (Integer.rotateLeft(combo, x3 & 0x1f) != b1) {
                b1 ^= Integer.highestOneBit(x3) ^ combo;
            } else {
                // Inside the single pass next is 0, and Integer.reverse(0) is 0, so this branch
                // adds just b1 to x3.
                x3 += Integer.reverse(next) ^ b1;
            }
            r0 = next;
        }
        int b6 = combo + (b1 + combo) * 427;
        int current = seed;
        // b1 >> (b1 & 0x1f) is an arithmetic shift by b1's own low five bits, so a negative b1
        // keeps its sign bits in that term.
        return (a + b1) * 913 + (combo - combo) ^ (b1 >> (b1 & 0x1f)) + (b1 + b6) * 227
                ^ (b6 ^ Integer.rotateLeft(b1 + (b6 * current + (b6 >> (current & 0x1f))), 1));
    }

    /**
     * Returns count clamped to 0..64 longs. x2 carries from one element to the next, and the index
     * i feeds both a multiplied term and a shift amount.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int b = Integer.reverse(x);
        int x2 = b ^ 0xf74549a;
        List<Long> result = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x3 = x2 * 259282074;
            // Two passes, with r2 = 0 and r2 = 1. The ternary compares x3 + r2 with r2, which for
            // sums that do not overflow means x3 is zero or negative. It then chooses between a
            // term based on the constant and a term built from x2.
            for (int r2 = 0; r2 < 2; r2++) {
                x3 += x3 + r2 <= r2 ? 259282074 - x3 : x3 - x2 + ((x2 | x3) ^ x2 & 0x18c);
            }
            x2 -= (x3 + x3) * 3;
            // i & 0x1f keeps the shift count in range. With 64 elements, the shift pattern starts
            // over at i = 32.
            result.add(Long.valueOf((long) (((x3 + i) * 307 ^ (Integer.highestOneBit(x3) ^ x2)) * 259282074
                    ^ 259282074 << (i & 0x1f) ^ Integer.rotateLeft(259282074, 4) + x2) << 32 ^ 259282074 & 0xffffffffL));
        }
        return result;
    }

    /**
     * n is clamped to 0..64. r0 and x carry from one entry to the next.
     */
    public List<Long> buildLongSeq(int n) {
        int x = seed ^ n;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        int r0 = 259281739;
        for (int i = 0; i < m; i++) {
            int r3 = r0 + (r0 + r0);
            int current = seed;
            int r7 = Integer.lowestOneBit(current) ^ r3 ^ x - current;
            // seed * r3 & 3 is always 0..3, so one of the four numbered cases computes next.
            int sel = seed * r3 & 3;
            int next;
            switch (sel) {
                case 0:
                    next = x - (Integer.lowestOneBit(i) ^ r7);
                    break;
                case 1:
                    next = x - (r3 - i ^ (Integer.reverseBytes(x) ^ x));
                    break;
                case 2:
                    next = x - (x - x);
                    break;
                case 3:
                    next = x + (r3 + i + (x + r3));
                    break;
                default:
                    next = x + ((x + r7) * 383 + Integer.rotateRight(r7, x & 0x1f));
                    break;
            }
            int r9 = r3 ^ ((next | r7) ^ next & 0x2b0);
            int current2 = seed;
            x = next - (next - current2);
            r0 = r9 + (Integer.bitCount(current2) ^ x);
            // x mixed with the rotated r0 fills the high half. r0 masked to 32 bits fills the low
            // half, so its sign bits cannot reach the high half.
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(r0, 3) - r7) << 32 ^ r0 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives x4 and r10 from the pair and the seed. Their low bytes offset |a| and |b| before a
     * gcd is taken, and the gcd is then xored with a final int mix.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int x3 = Integer.bitCount(x) ^ 0xf7453bb;
        int shift = a & 0x1f;
        int a6 = x3 ^ x3 << shift;
        int x5 = a6 ^ (259281851 * a ^ a6 - a);
        int x4 = x + (x >>> (x & 0x1f));
        int r10 = (x4 | a) ^ x4 & 0x208;
        // Two passes. seed and x4 do not change inside, so both passes take the same branch. The
        // first branch updates r10 twice, and r10 changes between the two updates.
        for (int r11 = 0; r11 < 2; r11++) {
            if (seed + x4 != 1) {
                r10 ^= Integer.rotateRight(x4, shift) ^ ((r10 | x5) ^ r10 & 0xdb);
            } else {
                x5 ^= Integer.highestOneBit(x4) ^ x5 ^ x4 - r10;
            }
        }
        // Taking Math.abs on the long avoids the int overflow of Math.abs(Integer.MIN_VALUE): a =
        // -2147483648 gives 2147483648 here. Adding (x4 & 0xff) + 1 keeps both operands at least
        // 1, so the gcd loop ends with a result of at least 1.
        long xL = Math.abs((long) a) + (x4 & 0xff) + 1L;
        long yL = Math.abs((long) b) + (r10 & 0xff) + 1L;
        // gcd by Euclid's algorithm
        while (yL != 0) { long tmp = xL % yL; xL = yL; yL = tmp; }
        // The int mix is sign-extended to long before the xor, so a negative mix flips all of the
        // gcd's upper 32 bits. For a gcd of 6 and a mix of -1 the result is -7.
        return xL ^ (x4 ^ Integer.rotateLeft(r10, 17) ^ x5);
    }

    /**
     * Uses the same gcd-and-xor shape as mixPairLong. Here the offsets come from b9 and x4, and
     * the final mix adds a term r chosen by a signed comparison.
     */
    public long mixPairGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int bvar = Integer.reverse(x) ^ 0xf745470;
        int a5 = bvar - (bvar << (seed & 0x1f));
        int r6 = x ^ (0xf745470 ^ a) - (a5 + a) * 823;
        int r5 = 4;
        // Four passes, with r5 = 4, 3, 2, 1. The else branch overwrites r6 using only the constant
        // and r5, so when the last pass takes it, r6 no longer depends on the inputs.
        do {
            if (Integer.rotateRight(a5, a5 & 0x1f) == r5) {
                r6 += (r6 ^ a5) + (r6 ^ a);
            } else {
                r6 = (259282032 + r5) * 253;
            }
        } while (--r5 > 0);
        int x4 = 259282032 + (259282032 + a5) * 527;
        int d = a5 - ((r6 ^ r6) + (x4 + a));
        int b9 = r6 + (x4 ^ d);
        int shift = d & 0x1f;
        int r;
        // The comparison is signed, so a negative rotated d falls below any non-negative a and
        // selects the first branch.
        if (Integer.rotateRight(d, shift) <= a) {
            int current = seed;
            r = d - (x4 >>> shift ^ b9 + current);
            b9 += ((x4 | current) ^ x4 & 0x30c) + (x4 - a);
        } else {
            r = d ^ b9 + a;
        }
        // Worked example of the loop below: for xL = 12 and yL = 18 the pairs go (18, 12), (12,
        // 6), (6, 0), leaving 6.
        long xL = Math.abs((long) a) + (b9 & 0xff) + 1L;
        long yL = Math.abs((long) b) + (x4 & 0xff) + 1L;
        // gcd by Euclid's algorithm
        while (yL != 0) { long tmp = xL % yL; xL = yL; yL = tmp; }
        return xL ^ (b9 ^ Integer.rotateLeft(x4, 27) + r);
    }

    /**
     * Maps each of the first 32 values to a mixed int, with state carried forward, and then sorts
     * the mixed values. Position i of the output therefore no longer matches input i.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 259281570;
        int h1 = bitCount ^ 0xf7452a2;
        int h2 = 0;
        int h3;
        // A null input gives a zero-length array rather than null.
        if (values == null) {
            h3 = 0;
        } else {
            h3 = Math.min(values.length, 32);
        }
        int[] out = new int[h3];
        for (; h2 < h3; h2++) {
            int h4 = values[h2];
            int h5 = state + ((Integer.reverseBytes(h) ^ h) - ((seed | h) ^ h & 0x309));
            h1 ^= (h | h5) ^ h & 0x90;
            h ^= h * h1 - (h >>> (h & 0x1f));
            int h6 = h5 ^ (h1 >> (h & 0x1f)) - (h + h5) * 15;
            // & binds before ^, so this is h1 ^ (h1 & 0x26), which is h1 with the 0x26 bits
            // cleared. That value is compared with 19 as a signed int, so any negative h1 takes
            // the first branch.
            if (((h1 | h1) ^ h1 & 0x26) <= 19) {
                int h7 = h6 ^ Integer.rotateLeft(h1, h4 & 0x1f) + (Integer.reverse(h1) ^ h1);
                state = h7 >>> (h7 & 0x1f);
            } else {
                state = h6 - ((h << (h4 & 0x1f)) + Integer.rotateLeft(h, h1 & 0x1f));
            }
            int h7 = 2;
            // Two passes (h7 = 2, 1). Each pass feeds h and the element into state, then feeds
            // state back into h.
            do {
                state ^= h - h4;
                h ^= state + state;
            } while (--h7 > 0);
            out[h2] = Integer.rotateLeft(h, 5) + h1 ^ state;
        }
        // insertion sort, descending when requested
        for (int h4 = 1; h4 < h3; h4++) {
            int h5 = out[h4];
            int h6;
            // Each larger element (smaller when descending) moves one slot right until the key's
            // place is found. Equal elements are not moved. For [3, 1, 2] ascending, key 1 shifts
            // 3 to give [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3].
            for (h6 = h4 - 1; h6 >= 0 && (descending ? out[h6] < h5 : out[h6] > h5); h6--) {
                out[h6 + 1] = out[h6];
            }
            // The inner loop stops one slot before the insertion point, so the index is advanced
            // before the key is stored.
            h6++;
            out[h6] = h5;
        }
        return out;
    }

    /**
     * Mixes the pair and the seed into h2, h7 and h8. h2 and h7 give the gcd offsets, and all
     * three feed the final xor.
     */
    public long foldPairGcd(int first, int second) {
        int h2 = first ^ second ^ seed;
        int h3 = Integer.reverse(h2) ^ 0xf745140;
        int h4 = 2;
        // Two passes (h4 = 2, 1). The signed test compares h3 - seed with h4, so the bound drops
        // in the second pass.
        do {
            int current = seed;
            if (h3 - current > h4) {
                h3 += h3 ^ first;
            } else {
                h2 += h2 - current * h3;
            }
        } while (--h4 > 0);
        int[] taps = {(h3 | 0xf745140) ^ h3 & 0x243, h3 - h2};
        // h3 is overwritten in each pass from the unchanged h2, so only taps[1] counts. h3 ends as
        // h2 - (old h3 - h2), that is 2 * h2 - old h3 modulo 2^32.
        for (int h5 = 0; h5 < 2; h5++) {
            h3 = h2 - taps[h5];
        }
        int h5 = (h3 | h2) ^ h2 & 0x31f;
        int h6 = first & 0x1f;
        int h7 = 259281216 + (Integer.rotateRight(259281216, h6) - (h5 + h5));
        int h8 = h5 + Integer.rotateLeft(h7, h6);
        long xL = Math.abs((long) first) + (h2 & 0xff) + 1L;
        long yL = Math.abs((long) second) + (h7 & 0xff) + 1L;
        // gcd by Euclid's algorithm
        while (yL != 0) { long tmp = xL % yL; xL = yL; yL = tmp; }
        return xL ^ (h2 ^ Integer.rotateLeft(h7, 15) ^ h8);
    }

    /**
     * Picks one of two setups from a signed test on h2. It then derives h5, h6 and h8, which
     * supply the gcd offsets and the final mix.
     */
    public long blendPairGcd(int first, int second) {
        int h2 = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(h2);
        int h3 = 259282008;
        int h4 = reverseBytes ^ 0xf745458;
        // This reads as (h2 | first) ^ (h2 & 0x158), compared with h2 as a signed int.
        if (((h2 | first) ^ h2 & 0x158) >= h2) {
            h3 = 259282008 - (h4 << 24);
            h4 -= (h3 + first) * 239;
        } else {
            h2 = (h2 + seed) * 569;
        }
        int current = seed;
        int h5 = h4 + (h2 + current - (h2 + first));
        int h6 = h2 * current ^ (h3 + h5) * 955;
        int h7 = h6 ^ h6;
        int h8 = h3 - h7;
        int h9 = h7 & 3;
        if (h9 != 0) {
            if (h9 != 1) {
                if (h9 != 2) {
                    h8 -= h5 ^ h8;
                } else {
                    h5 -= h6 << (current & 0x1f);
                }
            } else {
                h6 ^= h7;
            }
        } else {
            h6 ^= h8 + first - (h8 + h6) * 651;
        }
        // (h6 & 0xff) + 1 adds 1..256, so xL lies between |first| + 1 and |first| + 256, and
        // likewise for yL.
        long xL = Math.abs((long) first) + (h6 & 0xff) + 1L;
        long yL = Math.abs((long) second) + (h8 & 0xff) + 1L;
        // gcd by Euclid's algorithm
        while (yL != 0) { long tmp = xL % yL; xL = yL; yL = tmp; }
        return xL ^ (h6 ^ Integer.rotateLeft(h8, 4) + h5);
    }

    /**
     * Maps each of the first 32 values to one output int, in order. state, h and h1 carry across
     * elements, so out[i] depends on every value up to i.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259281306;
        int h1 = reverseBytes ^ 0xf74519a;
        int h2 = 0;
        int h3;
        if (values == null) {
            h3 = 0;
        } else {
            h3 = Math.min(values.length, 32);
        }
        int[] out = new int[h3];
        for (; h2 < h3; h2++) {
            int h4 = values[h2];
            // Subtraction binds tighter than &, so this takes the two low bits of h1 - h4 to
            // choose one of the updates.
            int h5 = h1 - h4 & 3;
            int h6;
            if (h5 != 0) {
                if (h5 == 1) {
                    state ^= h1 + h1 ^ h1 * h1;
                } else if (h5 != 2) {
                    if (h5 != 3) {
                        state -= (state + h1) * 735 + (Integer.highestOneBit(h1) ^ h);
                    } else {
                        h -= Integer.rotateLeft(state, h4 & 0x1f) - (seed ^ h);
                    }
                } else {
                    h6 = (h1 + h1) * 981;
                    state += h6;
                }
            } else {
                h6 = h + h + (state >> (h4 & 0x1f));
                state += h6;
            }
            int h7 = h1 - (seed + h);
            h1 = (h7 + (h7 - h) + state) * 85;
            // highestOneBit(h) ^ h1 equals h1 only when highestOneBit(h) is 0, which happens only
            // when h is 0.
            if ((Integer.highestOneBit(h) ^ h1) == h1) {
                h -= Integer.reverseBytes(h4) ^ h ^ (h + h) * 831;
                state ^= (Integer.highestOneBit(h) ^ h) - (Integer.reverseBytes(state) ^ state);
            } else {
                h += h4 + h1;
            }
            // + binds tighter than ^, so rotateLeft(h, 7) + h1 is formed first and then xored with
            // state.
            out[h2] = Integer.rotateLeft(h, 7) + h1 ^ state;
        }
        return out;
    }

    /**
     * The output has min(length, 32) bytes. tweak is folded into the starting state, so the same
     * data can map to different bytes under different tweaks.
     */
    public byte[] transformBytes(byte[] data, int tweak) {
        int h1 = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 259281975;
        int h3 = reverseBytes ^ 0xf745437;
        int h4 = 0;
        int h5;
        if (data == null) {
            h5 = 0;
        } else {
            h5 = Math.min(data.length, 32);
        }
        byte[] out = new byte[h5];
        for (; h4 < h5; h4++) {
            byte value = data[h4];
            int current = seed;
            h2 = h2 - current ^ (h1 + current) * 527;
            int h6 = h3 * h3;
            h1 = h1 * h1 + h6;
            // value is a signed byte, so 0x80..0xFF compare as -128..-1 here, and lowestOneBit
            // works on the sign-extended int.
            if ((Integer.lowestOneBit(value) ^ h1) < value) {
                h1 = h6;
            } else {
                h3 -= h1 - h3;
            }
            // The cast keeps only the low 8 bits: a mix of 0x1234 stores 0x34.
            out[h4] = (byte) (Integer.rotateLeft(h2, 11) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Mixes the first 32 values and then orders the mixed results with a selection sort. The
     * input's order affects the mixed values, but not their sorted arrangement.
     */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0xf745481;
        int h1 = 0;
        int h2;
        if (values == null) {
            h2 = 0;
        } else {
            h2 = Math.min(values.length, 32);
        }
        int[] out = new int[h2];
        for (int h3 = 0; h3 < h2; h3++) {
            int h4 = values[h3];
            // h advances by the same seed-derived amount for every element. Subtracting the
            // negative constant adds its magnitude.
            h += Integer.rotateRight(259282049, seed & 0x1f) - -825431807;
            int h5 = Integer.bitCount(Integer.rotateLeft(h, state & 0x1f) + ((h | h) ^ h & 0x2c9)) ^ 0xf745481;
            int current = seed;
            int h6 = h5 + (259282049 - current);
            int h7 = h6 ^ (h - current ^ h6 * h6);
            state = h7 ^ (0xf745481 ^ h7) - (h4 + h7);
            out[h3] = Integer.rotateLeft(259282049, 12) ^ state ^ h;
        }
        // selection sort, descending when requested
        int h3;
        // Each pass scans from h1 + 1 for the smallest value (largest when descending), keeps its
        // index in h5 and swaps it into slot h1. h3 is set to h1 + 1 so the outer update moves on.
        // For [3, 1, 2] ascending the array becomes [1, 3, 2], then [1, 2, 3].
        for (; h1 < h2; h1 = h3) {
            int h4;
            h3 = h4 = h1 + 1;
            int h5 = h1;
            for (; h4 < h2; h4++) {
                // The comparison is strict, so among equal extremes the first one found is kept.
                // When slot h1 already holds the extreme, it is swapped with itself.
                if (descending ? out[h4] > out[h5] : out[h4] < out[h5]) {
                    h5 = h4;
                }
            }
            int h6 = out[h1];
            out[h1] = out[h5];
            out[h5] = h6;
        }
        return out;
    }

    /**
     * Scrambles each of the first 32 values, carrying state, h and h1 from element to element.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 259281896;
        int h1 = bitCount ^ 0xf7453e8;
        int h2 = 0;
        int h3;
        if (values == null) {
            h3 = 0;
        } else {
            h3 = Math.min(values.length, 32);
        }
        int[] out = new int[h3];
        for (; h2 < h3; h2++) {
            int h4 = values[h2];
            int h5 = 4;
            // Four passes, with h6 = 3, 2, 1, 0. Since h1 ^ h1 is 0, the first branch runs only
            // when h6 is 0, which is the last pass; the earlier passes xor h1 into state.
            while (true) {
                int h6 = h5 - 1;
                if (h5 <= 0) {
                    break;
                }
                if ((h1 ^ h1) >= h6) {
                    h1 ^= state + state ^ state - h1;
                } else {
                    state ^= h1;
                }
                h5 = h6;
            }
            int h6 = h - (h1 * h1 + (h - h));
            int current = seed;
            int h7 = h6 + current;
            // h7 is h6 + seed, so the case depends on how adding the seed changes the two low bits
            // of h6. 0 uses the highestOneBit formula, 1 the first branch, and 2 or 3 the last.
            int h8 = (h7 ^ h6) & 3;
            int h9;
            if (h8 != 0) {
                if (h8 == 1) {
                    h1 = h7 - (h6 + state - (current + h6) * 513);
                } else {
                    h9 = state - h6;
                    h1 = h7 - h9;
                }
            } else {
                h9 = Integer.highestOneBit(h7) ^ h6 ^ h6 >> (h6 & 0x1f);
                h1 = h7 - h9;
            }
            h = h6 + (state - h4 - (state + h6) * 871);
            out[h2] = Integer.rotateLeft(h, 28) + h1 ^ state;
        }
        return out;
    }

    /**
     * Returns running totals. Each step subtracts a packed 64-bit mix from acc and stores the new
     * acc, so out[i] - out[i-1] is minus that step's mix, with everything wrapping modulo 2^64.
     */
    public long[] accumulateDifferences(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 259281273;
        int h1 = reverse ^ 0xf745179;
        int h2;
        if (values == null) {
            h2 = 0;
        } else {
            h2 = Math.min(values.length, 32);
        }
        long[] out = new long[h2];
        long acc = 0L;
        for (int h3 = 0; h3 < h2; h3++) {
            int h4 = values[h3];
            // Two passes (h5 = 2, 1). h ^ h is zero, so each pass sets h to state * state after
            // rotating h into h1.
            int h5 = 2;
            do {
                h1 += Integer.rotateRight(h, h & 0x1f);
                h = h ^ h ^ state * state;
            } while (--h5 > 0);
            for (int h6 = 0; h6 < 3; h6++) {
                // The test is signed, so a negative h + state, including one that wrapped, takes
                // the first branch.
                if (h + state <= 25) {
                    h -= h1 * h1 - ((h | state) ^ h & 0x3a9);
                } else {
                    h = h + h6 ^ state + h1;
                }
            }
            h1 += ((h1 | h1) ^ h1 & 0x2a) + (h1 >>> (state & 0x1f));
            state ^= h << (seed & 0x1f);
            h -= (h | h1) ^ h & 0x16;
            // The shifted high half and h's low 32 bits are joined by xor before the result is
            // subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 24) - h1 ^ state) << 32 ^ h & 0xffffffffL;
            out[h3] = acc;
        }
        return out;
    }

    /**
     * Mixes a single int over four rounds. The return combines a rotated constant with h5 and h7.
     */
    public int foldInt(int input) {
        int h1 = seed ^ input;
        int h2 = Integer.reverse(h1) ^ 0xf745328;
        int h3 = (h1 + h2) * 565 - (259281704 + input);
        int h4 = 4;
        // h4 takes the values 4, 3, 2, 1, and each pass compares h3 ^ h4 with h2 as signed ints.
        do {
            if ((h3 ^ h4) < h2) {
                h2 -= (Integer.highestOneBit(259281704) ^ 0xf745328) + (Integer.lowestOneBit(259281704) ^ h3);
            } else {
                h3 -= 259281704 >>> (h4 & 0x1f) ^ 0x2742f640;
            }
        } while (--h4 > 0);
        int h5 = h2 + 259281704 * h2;
        int h6 = h3 ^ Integer.rotateRight(h5, h5 & 0x1f) - (seed + h3);
        int h7 = h6 ^ Integer.rotateLeft(h6, 8);
        int current = seed;
        // This test depends only on the seed, so every input under the same seed takes the same
        // branch.
        if (((0xf745328 | current) ^ 0x328) >= 28) {
            int h8 = h5 + (input ^ h7);
            h5 = h8 ^ 259281704 * h8;
        } else {
            h7 ^= 259281704 - current;
        }
        return Integer.rotateLeft(259281704, 27) + h5 ^ h7;
    }

    /**
     * Produces one int for each of the first 32 positions. h1 carries forward, so each output
     * depends on the steps before it.
     */
    public int[] remixInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int h;
        if (values == null) {
            h = 0;
        } else {
            h = Math.min(values.length, 32);
        }
        int[] out = new int[h];
        int h1 = 259281697;
        for (int h2 = 0; h2 < h; h2++) {
            int h3 = values[h2];
            int[] taps = new int[4];
            int current = seed;
            int h4 = h1 + state;
            int h5 = h4 * 21;
            taps[0] = state + h5;
            taps[1] = h1 - h1;
            taps[2] = (current | h1) ^ h1 & 0x36;
            taps[3] = h4;
            // In each pass h5 cancels itself and becomes -(taps[h6] + h1 * state). After the loop,
            // h5 is therefore -(h4 + h1 * state).
            for (int h6 = 0; h6 < 4; h6++) {
                h5 -= taps[h6] + h5 + h1 * state;
            }
            if ((Integer.reverseBytes(state) ^ h1) != h5) {
                h4 = ((state | h1) ^ state & 0x73) - (state - state);
            }
            // h1 ^ (highestOneBit(h4) ^ h1) leaves just highestOneBit(h4): a single bit, or 0 when
            // h4 is 0.
            h1 ^= Integer.highestOneBit(h4) ^ h1;
            out[h2] = Integer.rotateLeft(h1, 24) + h4 ^ state;
        }
        return out;
    }

    /**
     * Mixes the first 32 values with state, h and h1 carried forward, then sorts the mixed results
     * with a selection sort.
     */
    public int[] scrambleAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259281854;
        int h1 = reverseBytes ^ 0xf7453be;
        int h2 = 0;
        int h3;
        if (values == null) {
            h3 = 0;
        } else {
            h3 = Math.min(values.length, 32);
        }
        int[] out = new int[h3];
        for (int h4 = 0; h4 < h3; h4++) {
            int h5 = values[h4];
            // The two low bits pick one update: 0 changes h, 1 and 2 change state using the
            // element, and 3 changes h1.
            int h6 = (Integer.bitCount(state) ^ h1) & 3;
            if (h6 != 0) {
                if (h6 != 1) {
                    if (h6 != 2) {
                        if (h6 != 3) {
                            h -= state >>> (h & 0x1f);
                        } else {
                            h1 ^= Integer.reverse(state) ^ state ^ (h ^ h1);
                        }
                    } else {
                        state -= h ^ h5;
                    }
                } else {
                    state += h1 * h5 - (h ^ h5);
                }
            } else {
                h += h1 + h5 ^ seed * h1;
            }
            h1 -= (h1 + state) * 991;
            int h7 = state - (((h | h5) ^ h & 0x1c2) - (h >> (seed & 0x1f)));
            int h8 = h7 ^ h5 * h + (h7 ^ h1);
            state = h8 ^ Integer.rotateLeft(h8, h8 & 0x1f) + (h >>> (h & 0x1f));
            out[h4] = Integer.rotateLeft(h, 9) ^ state ^ h1;
        }
        // selection sort, descending when requested
        int h4;
        // Works the same way as the selection sort in mixAndSelectionSort, applied to this
        // method's mixed values.
        for (; h2 < h3; h2 = h4) {
            int h5;
            h4 = h5 = h2 + 1;
            int h6 = h2;
            for (; h5 < h3; h5++) {
                if (descending ? out[h5] > out[h6] : out[h5] < out[h6]) {
                    h6 = h5;
                }
            }
            int h7 = out[h2];
            out[h2] = out[h6];
            out[h6] = h7;
        }
        return out;
    }

    /**
     * out[i] is the xor of the packed mixes of elements 0..i, so out[i] ^ out[i-1] recovers step
     * i's mix. An empty input gives an empty array.
     */
    public long[] accumulateXors(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259281501;
        int h1 = reverseBytes ^ 0xf74525d;
        int h2 = 0;
        int h3;
        if (values == null) {
            h3 = 0;
        } else {
            h3 = Math.min(values.length, 32);
        }
        long[] out = new long[h3];
        long acc = 0L;
        for (; h2 < h3; h2++) {
            int h4 = values[h2];
            int current = seed;
            // The first branch runs only when the element equals state shifted left by the seed's
            // low five bits.
            if (state << (current & 0x1f) == h4) {
                h ^= Integer.rotateLeft(state, current & 0x1f) + (state >> (h & 0x1f));
                state ^= (h1 + h1) * 991 + (h - h1);
            } else {
                h1 += Integer.rotateRight(h1, h1 & 0x1f);
            }
            int h5 = state + (state - h);
            int h6 = h5 - Integer.rotateLeft(h5, h & 0x1f);
            int current2 = seed;
            // (h1 + seed) * 105 & 3 picks the update: 0 changes h, while 2 and 3 add into h1.
            int h7 = (h1 + current2) * 105 & 3;
            if (h7 != 0) {
                if (h7 != 1) {
                    h1 += (h1 | current2) ^ h1 & 0x48;
                } else {
                    Integer.rotateLeft(h1, h6 & 0x1f);
                }
            } else {
                h -= (h ^ h1) - Integer.rotateLeft(h1, h1 & 0x1f);
            }
            // state is rebuilt from h1 and the element at every step, so the next step's first
            // test reflects this element.
            state = h1 - h4 + seed * h1;
            acc ^= (long) (Integer.rotateLeft(h, 27) ^ state ^ h1) << 32 ^ h & 0xffffffffL;
            out[h2] = acc;
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and assigns each to a bucket 0..12 from the
     * running mix, storing value ^ h1 in that bucket's list. Buckets appear in the order they are
     * first hit, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsByThirteen(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259281519;
        int h1 = reverseBytes ^ 0xf74526f;
        int h2 = 0;
        int h3;
        if (values == null) {
            h3 = 0;
        } else {
            h3 = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; h2 < h3; h2++) {
            // values[h3 - 1 - h2] reads the capped prefix backwards: for 40 values it visits
            // indexes 31 down to 0.
            int h4 = values[h3 - 1 - h2];
            int h5 = (Integer.reverse(h4) ^ state) & 3;
            if (h5 != 0) {
                if (h5 != 1) {
                    if (h5 != 2) {
                        if (h5 != 3) {
                            h1 = h1 >> (h1 & 0x1f) ^ h1;
                        } else {
                            h = h + seed - (h1 >>> (h4 & 0x1f));
                        }
                    } else {
                        Integer.reverseBytes(h);
                    }
                }
            } else {
                h -= (Integer.reverseBytes(seed) ^ h) + (state + h) * 195;
            }
            int rot = Integer.rotateRight(h, seed & 0x1f);
            int current = seed;
            state = rot - rot * current;
            h = h + (current + state - (state + h) * 671) - (h1 << (state & 0x1f));
            // Clearing the sign bit with 0x7fffffff keeps % 13 from being negative. A mix of -1
            // becomes 2147483647, which lands in bucket 10.
            int h6 = ((Integer.rotateLeft(h, 12) - h1 ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(h6);
            if (list == null) {
                list = new ArrayList<>();
                map.put(h6, list);
            }
            // The list stores the value xored with this step's h1, not the raw value.
            list.add(Integer.valueOf(h4 ^ h1));
        }
        return map;
    }

    /**
     * Counts over the first 64 characters into six bins. Each character adds 1 to 4 to one bin
     * chosen from the running mix, so the bin total lies between the character count and four
     * times it.
     */
    public int[] countIntoSixBins(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 259281964;
        int h1 = bitCount ^ 0xf74542c;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        int[] counts = new int[6];
        for (int h2 = 0; h2 < min; h2++) {
            char c = str.charAt(h2);
            if ((Integer.lowestOneBit(state) ^ h) > 3) {
                h -= h1 - h;
            } else {
                state += h ^ h1 ^ (h1 + state) * 19;
            }
            int h3 = state + (h + c + (h1 + h) * 997);
            state = h3 ^ h + h + (h3 ^ h3);
            int h4 = h - c;
            h1 = h4 - (((h | h4) ^ h & 0x36f) + (state + h) * 929);
            int h5 = h + (seed + h1);
            h = h5 ^ (state + h5 ^ Integer.rotateRight(state, h5 & 0x1f));
            // (h1 & 3) + 1 is the weight: an h1 ending in binary 10 adds 3. The sign-bit mask
            // keeps the bin index in 0..5.
            counts[((Integer.rotateLeft(h, 12) - h1 ^ state) & 0x7fffffff) % 6] += (h1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles up to 32 bytes, carrying h1, h2 and h3 across bytes, with tweak folded into the
     * starting state.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int h1 = tweak ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 259281891;
        int h3 = reverse ^ 0xf7453e3;
        int h4 = 0;
        int h5;
        if (data == null) {
            h5 = 0;
        } else {
            h5 = Math.min(data.length, 32);
        }
        byte[] out = new byte[h5];
        for (; h4 < h5; h4++) {
            byte value = data[h4];
            int h6 = 4;
            // Four passes. seed and h1 stay fixed inside the loop, but h2 can change, so the
            // branch may switch between passes.
            while (h6 > 0) {
                if (Integer.rotateRight(h2, h1 & 0x1f) >= h1) {
                    h2 ^= h2 - value ^ seed + h1;
                } else {
                    h3 ^= h1;
                }
                h6 -= 1;
            }
            h1 -= (h3 + h1) * 339 ^ h2 >> (h2 & 0x1f);
            int h7;
            if ((Integer.bitCount(h1) ^ h3) != 6) {
                h1 ^= Integer.reverse(h1) ^ h3;
                h7 = h2 - (value + h2 - ((h1 | h2) ^ h1 & 0x7e));
            } else {
                h7 = h2 + (h3 - h2);
            }
            h2 = h7 + (Integer.rotateLeft(h1, seed & 0x1f) + (Integer.bitCount(h3) ^ h7)) - ((h3 | h3) ^ h3 & 0x80);
            // rotateLeft(h2, 25) + h3 is xored with h1, and then only the low 8 bits are kept.
            out[h4] = (byte) (Integer.rotateLeft(h2, 25) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into one long. Rows are visited in order,
     * each row's capped prefix right to left, and null rows are skipped without changing the
     * state.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 259281506;
        int h1 = bitCount ^ 0xf745262;
        int h2 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int h3 = 0; h3 < h2; h3++) {
            int[] row = matrix[h3];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int h4 = 0; h4 < min; h4++) {
                    // min - 1 - h4 walks the row's first min elements backwards: a row of 20 is
                    // read from index 15 down to 0.
                    int h5 = matrix[h3][min - 1 - h4];
                    state = state + (seed + state) * 921 + (Integer.lowestOneBit(h5) ^ h);
                    int h6 = 2;
                    do {
                        if (state - h6 > h) {
                            h += (seed ^ h) - (h1 << (h1 & 0x1f));
                        } else {
                            state += Integer.rotateLeft(h, h6 & 0x1f) - (state - state);
                        }
                    } while (--h6 > 0);
                    int current = seed;
                    h = h - ((h1 | h1) ^ h1 & 0x1ef) - (h1 - h1 ^ ((h1 | current) ^ h1 & 0xf6));
                    int h7;
                    // current + h can wrap, and it is compared with state as a signed int.
                    if (current + h >= state) {
                        h7 = h1 ^ Integer.highestOneBit(state) ^ (Integer.bitCount(h) ^ state);
                        h = h7 - h ^ ((h5 | h7) ^ h7 & 0x271);
                    } else {
                        h7 = h1 ^ Integer.highestOneBit(state);
                    }
                    h1 = h7 + (seed * h7 - (state - h));
                }
            }
        }
        // For a null or empty matrix no cell is visited, so the result depends only on the seed.
        return (long) (Integer.rotateLeft(h, 14) + h1 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Starts from the value a fresh HashMixer9 returns for input, so the result depends on that
     * class as well as on this seed. The rest mixes that value over fixed rounds.
     */
    public int crossMixInt(int input) {
        int h1 = new HashMixer9().hashInt(input);
        int h2 = seed ^ h1;
        int h3 = Integer.bitCount(h2) ^ 0xf7453c1;
        int h4 = h2 ^ ((259281857 + h2) * 107 ^ Integer.rotateLeft(h2, h1 & 0x1f));
        int h5 = 0xf7453c1 ^ h3 - seed;
        int h6 = h5 ^ h3 - h5 - (h3 << (h5 & 0x1f));
        int h7 = (h3 ^ h1) - h4 * h1;
        int h8 = h4 + (h4 - h1);
        int h9 = 4;
        // Four passes (h9 = 4, 3, 2, 1). h6 and h8 stay fixed, so only h7 evolves.
        do {
            int h10 = h7 + h8 * h1;
            h7 = h10 + (h8 - h10 ^ (Integer.highestOneBit(h6) ^ h6));
        } while (--h9 > 0);
        return Integer.rotateLeft(h6, 15) + h7 ^ h8;
    }

    /**
     * first and second enter h2 only as one xor, but first also sets the shift count h4 and enters
     * h6, h8 and one case. The order of the two arguments therefore matters.
     */
    public int mergeIntPair(int first, int second) {
        int h2 = second ^ first ^ seed;
        int h3 = Integer.bitCount(h2) ^ 0xf745349;
        int h4 = first & 0x1f;
        int h5 = 259281737 + (Integer.rotateLeft(h3, h4) - (h2 ^ h2));
        int h6 = (h5 | first) ^ h5 & 0x215 ^ h5 + h3;
        int h7 = h5 + (h5 >> h4 ^ h3 + h6);
        int h8 = h3 - ((Integer.reverse(first) ^ h3) - Integer.rotateLeft(h6, h3 & 0x1f));
        int current = seed;
        // The two low bits of (h6 | seed) ^ (h6 & 0x3d) pick one of four updates to h7 or h8.
        int h9 = ((h6 | current) ^ h6 & 0x3d) & 3;
        if (h9 != 0) {
            if (h9 != 1) {
                if (h9 != 2) {
                    h8 -= (h8 + h8) * 217;
                } else {
                    h7 = (h6 >> (current & 0x1f)) + ((first | h8) ^ h8 & 0x3ac);
                }
            } else {
                h7 -= h6 - current;
            }
        } else {
            h7 = current + h6 + (h8 + h6);
        }
        return h6 ^ h8 ^ Integer.rotateLeft(h7, 30) ^ h8;
    }

    /**
     * Maps each of the first 64 characters to one printable output character. The output has
     * exactly min(length, 64) characters, and a null or empty input gives an empty string.
     */
    public String toPrintable(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259281449;
        int h1 = reverseBytes ^ 0xf745229;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int h2 = 0; h2 < min; h2++) {
            char c = str.charAt(h2);
            Integer.highestOneBit(h1);
            // h1 and state do not change inside this loop, so each pass adds the same amount: h
            // grows by 4 * ((h1 + state) * 177 - state), wrapping.
            for (int h3 = 0; h3 < 4; h3++) {
                h = h - state + (h1 + state) * 177;
            }
            int current = seed;
            int h3 = h + ((state + c) * 911 - (state >> (current & 0x1f)));
            int h4 = (h1 - (h3 - h1 - (state + current)) + current) * 191;
            h1 = h4 * h4;
            // The masked value 0..63 plus 32 becomes the output character. A masked 33 becomes 65,
            // the letter A.
            h = h3 * h1 ^ c * h1;
            // one character in the range ' ' to '_'
            cur.append((char) (((Integer.rotateLeft(h, 11) + h1 ^ state) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix taken
     * from the running mix. Equal strings at different positions can get different suffixes and so
     * separate counts.
     */
    public Map<String, Integer> countTaggedStrings(String[] strs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 259281370;
        int h1 = bitCount ^ 0xf7451da;
        int h2 = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int h3 = 0; h3 < h2; h3++) {
            String str = strs[h3];
            // A null entry hashes as 0 here and becomes the empty string before the suffix is
            // added.
            int h4 = str == null ? 0 : str.hashCode();
            if ((h ^ ((h | state) ^ h & 0x23d) ^ Integer.reverseBytes(0)) <= state) {
                h1 ^= (seed | h1) ^ h1 & 0x17d;
            } else {
                Integer.rotateRight(h1, state & 0x1f);
            }
            int current = seed;
            int h5 = (state + current) * 841 + (((state | state) ^ state & 0x1c6) - (h4 + h1) * 563);
            h = (h5 ^ state + h5 - Integer.rotateRight(h1, current & 0x1f)) + state;
            String raw = strs[h3];
            // & 0x1f limits the suffix to one or two lowercase hex digits, "0" through "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) - h1 ^ state) & 0x1f);
            Integer count = map.get(key);
            // A key not yet in the map starts at 1. A repeated key stores its old count plus 1.
            int h6 = 1;
            if (count != null) {
                h6 = 1 + count.intValue();
            }
            map.put(key, h6);
        }
        return map;
    }

    /**
     * Mixes a single int. taps holds three words derived from the input, which are used only as
     * rotation counts in the loop.
     */
    public int shuffleInt(int input) {
        int[] taps = new int[3];
        int h1 = seed ^ input;
        int h2 = Integer.reverseBytes(h1) ^ 0xf745418;
        int h3 = (259281944 >> (h1 & 0x1f)) + ((h1 | h2) ^ h2 & 0x3d5);
        int h4 = 259281944 - (h3 - h2 ^ h3 + h3);
        taps[0] = Integer.rotateRight(h4, input & 0x1f);
        taps[1] = h3 * input;
        taps[2] = Integer.reverseBytes(h2) ^ h2;
        // Each pass rotates h2 by taps[h5] & 0x1f and adds the difference into h3. taps[1] used h3
        // from before the loop.
        for (int h5 = 0; h5 < 3; h5++) {
            h3 += Integer.rotateLeft(h2, taps[h5] & 0x1f) - (Integer.highestOneBit(h2) ^ h4);
        }
        return Integer.rotateLeft(h4 - (seed * h2 - ((input | h2) ^ h2 & 0x13)), 26) + h2 ^ h3;
    }

    /**
     * Walks the first 32 values from last to first and files value ^ h1 into one of five buckets,
     * 0..4. Buckets appear in the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketIntsByFive(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 259281610;
        int h1 = bitCount ^ 0xf7452ca;
        int h2;
        if (values == null) {
            h2 = 0;
        } else {
            h2 = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int h3 = 0; h3 < h2; h3++) {
            int h4 = values[h2 - 1 - h3];
            // state * state can overflow, so the test uses the wrapped product. A state of 0 takes
            // the else branch.
            if (state * state > 0) {
                h1 ^= (seed + h1) * 15 + (h ^ state);
            } else {
                h1 += (Integer.reverse(0) ^ h1) - ((h | h) ^ h & 0x310);
            }
            state = (state ^ h - state) + (Integer.rotateRight(h, h & 0x1f) ^ h << (h1 & 0x1f));
            int h5 = h ^ (Integer.reverseBytes(seed) ^ h ^ seed + h1);
            int h6 = 3;
            // Three passes, with h7 = 2, 1, 0 inside.
            while (true) {
                int h7 = h6 - 1;
                if (h6 <= 0) {
                    break;
                }
                if (h1 + state <= h7) {
                    h1 = seed ^ state;
                } else {
                    h5 -= state << (h5 & 0x1f);
                }
                h6 = h7;
            }
            h = h5 - ((h1 + h1) * 797 + seed * h5);
            // For a mix of -2, the mask gives 2147483646, and 2147483646 % 5 is 1.
            int h7 = ((Integer.rotateLeft(h, 6) + h1 ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(h7);
            if (list == null) {
                list = new ArrayList<>();
                map.put(h7, list);
            }
            list.add(Integer.valueOf(h4 ^ h1));
        }
        return map;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. The new key
     * is prefix + key + the hex of a running mix, and the value is converted with String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259281269;
        int h1 = reverseBytes ^ 0xf745175;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result rather than null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then prefixed like any other
            // key. Null values become "null" the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int h2 = h + (h1 ^ hashCode);
            Integer.reverseBytes(h1);
            for (int h3 = 0; h3 < 2; h3++) {
                h2 ^= h1 * state;
            }
            int current = seed;
            h = h2 + (current ^ h2 ^ ((h1 | current) ^ h1 & 0xfc));
            state ^= Integer.rotateLeft(h, h1 & 0x1f);
            if (seed * h1 == h) {
                int h3 = h * h1;
                h = h3 ^ h3;
                h1 -= state - hashCode - Integer.rotateRight(state, state & 0x1f);
            } else {
                state += h1 * h;
            }
            // If two entries build the same new key, put keeps the key's first position and stores
            // the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) ^ state ^ h1), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes the pair and the seed into h7, h8 and h10. h7 and h8 give the gcd offsets, and all
     * three feed the final xor.
     */
    public long scramblePairGcd(int first, int second) {
        int h2 = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(h2);
        int h3 = 259281094;
        int h4 = reverseBytes ^ 0xf7450c6;
        int h5 = 1;
        // The loop runs once, with h5 = 1.
        while (h5 > 0) {
            if ((h4 + h4) * 953 == h2) {
                h3 = h4 - h2 - (h3 >> (h4 & 0x1f));
            } else {
                h3 ^= h4 >>> (h4 & 0x1f);
            }
            h5 -= 1;
        }
        int h6 = h2 ^ (h2 + first) * 379 + (h4 + first);
        int h7 = h3 + Integer.rotateRight(h3, h4 & 0x1f);
        int h8 = h6 ^ (h7 ^ h6) - (Integer.highestOneBit(seed) ^ h6);
        int h9 = h4 - (Integer.highestOneBit(h7) ^ h8 ^ h8 + h8);
        if ((Integer.reverseBytes(h7) ^ h9) > h8) {
            int h10 = h7 * h8;
            h7 = h10 ^ (h10 ^ h9 ^ (Integer.bitCount(h10) ^ h10));
        } else {
            h8 += h8 + h7 + Integer.rotateRight(h9, first & 0x1f);
        }
        int h10 = h9 ^ (h7 + first) * 419;
        // (h8 & 0xff) + 1 and (h7 & 0xff) + 1 add 1..256 to the absolute values, so neither gcd
        // operand is zero.
        long xL = Math.abs((long) first) + (h8 & 0xff) + 1L;
        long yL = Math.abs((long) second) + (h7 & 0xff) + 1L;
        // gcd by Euclid's algorithm
        while (yL != 0) { long tmp = xL % yL; xL = yL; yL = tmp; }
        return xL ^ (h8 ^ Integer.rotateLeft(h7, 6) + h10);
    }

    /**
     * Splits the first 64 characters in forward order, so joining the list reproduces that prefix.
     * A cut follows a character when bit 1 of the mix is clear.
     */
    public List<String> splitPieces(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259282065;
        int h1 = reverseBytes ^ 0xf745491;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int h2 = 0; h2 < min; h2++) {
            char c = str.charAt(h2);
            h1 = h1 + (seed ^ h1) - ((h + state) * 223 - (state >> (c & 0x1f)));
            if ((Integer.highestOneBit(1) ^ h1) == h1) {
                state -= state + h1 - Integer.rotateLeft(h, h & 0x1f);
            } else {
                h1 = h - h1;
            }
            // h takes in the character c here, so the cut points depend on the text and not only
            // on the seed.
            h += h1 * h1 - (state + c);
            cur.append(c);
            if (((Integer.rotateLeft(h, 14) + h1 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs into a packed long, reading the capped prefix from its last element
     * back to the first.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0xf745477;
        int h1 = 0;
        int h2;
        if (values == null) {
            h2 = 0;
        } else {
            h2 = Math.min(values.length, 32);
        }
        for (; h1 < h2; h1++) {
            long value = values[h2 - 1 - h1];
            // Folds a long to an int by xoring its two halves, the same folding Long.hashCode
            // uses: 0x0000000100000002 gives 3.
            int h3 = (int) (value ^ value >>> 32);
            int current = seed;
            int h4 = h ^ ((state | current) ^ state & 0x321) + (h >> (current & 0x1f));
            int h5 = 1;
            // The loop runs once: h5 is 1 and h6 is 0 in that pass.
            while (true) {
                int h6 = h5 - 1;
                if (h5 <= 0) {
                    break;
                }
                h4 = (h4 + state) * 915;
                state = state & 0x1d6 ^ (state | h6);
                h5 = h6;
            }
            int h6 = 0xf745477 | state;
            int h7 = h4 - (h6 ^ (h6 ^ 0x34)) ^ state * h3;
            h = h7 + (state - h3 + (259282039 + h7) * 97);
        }
        return (long) (Integer.rotateLeft(259282039, 28) - h ^ state) << 32 ^ 259282039 & 0xffffffffL;
    }

    /**
     * Mixes a single int. The rotation test on h3 decides whether h6 and h4 take values that
     * depend on the input, or h6 is zero.
     */
    public int twistInt(int input) {
        int h1 = seed ^ input;
        int h2 = Integer.bitCount(h1) ^ 0xf745257;
        int h3 = h1 + Integer.rotateRight(259281495, h1 & 0x1f) ^ (seed + h2) * 435;
        int h4 = 259281495 + (0xf745257 ^ input ^ (Integer.bitCount(259281495) ^ 0xf745257));
        int h5 = h2 ^ h3;
        int h6;
        if (Integer.rotateRight(h3, h4 & 0x1f) >= h3) {
            h6 = (h5 ^ input) + (h3 ^ h4);
            h4 = h6 + h5 + (input + h5);
        } else {
            h6 = h4 - h4;
        }
        // Two passes. The first branch needs reverse(seed) ^ h5 to equal 19, and otherwise h4 is
        // updated.
        for (int h7 = 0; h7 < 2; h7++) {
            if ((Integer.reverse(seed) ^ h5) == 19) {
                h5 -= (h4 | h5) ^ h4 & 0x310;
            } else {
                h4 -= Integer.reverse(h5) ^ h4;
            }
        }
        return Integer.rotateLeft(h4, 11) ^ h6 ^ h5;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|h1| + 1), where k is 0..127 from the
     * running mix. The factor is positive, so signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 259282011;
        int h1 = reverseBytes ^ 0xf74545b;
        int h2;
        if (values == null) {
            h2 = 0;
        } else {
            h2 = Math.min(values.length, 32);
        }
        double[] out = new double[h2];
        for (int h3 = 0; h3 < h2; h3++) {
            // Casting the raw bits to int keeps the low 32 bits of the IEEE 754 pattern. For 1.0,
            // whose pattern is 0x3FF0000000000000, that is 0.
            int h4 = (int) Double.doubleToLongBits(values[h3]);
            state = (state ^ h4) - h4 * h1;
            h1 ^= (state | state) ^ state & 0x2f7;
            Integer.reverse(state);
            for (int h5 = 0; h5 < 3; h5++) {
                state = (h >>> (state & 0x1f)) + h * h1;
            }
            h += (seed + state) * 135 + Integer.rotateRight(h, h & 0x1f);
            // For a value of 2.0 with a masked mix of 3 and h1 = 1, the result is 2.0 * 4.0 / 2.0
            // = 4.0. Taking the absolute value of h1 as a double avoids the int overflow at
            // Integer.MIN_VALUE.
            out[h3] = values[h3] * (((Integer.rotateLeft(h, 13) + h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int, carrying state, h and h1 forward. The element
     * enters only after the four rounds.
     */
    public int[] churnInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 259282059;
        int h1 = reverse ^ 0xf74548b;
        int h2 = 0;
        int h3;
        if (values == null) {
            h3 = 0;
        } else {
            h3 = Math.min(values.length, 32);
        }
        int[] out = new int[h3];
        for (; h2 < h3; h2++) {
            int h4 = values[h2];
            int rot = Integer.rotateLeft(h, h & 0x1f);
            int current = seed;
            int h5 = state + (rot - (h + current));
            // h5 ^ (h5 ^ current) leaves just current, so h6 equals the seed.
            int h6 = h5 ^ (h5 ^ current);
            int h7 = 4;
            // Four passes (h7 = 4, 3, 2, 1). h6 is fixed, while h and h1 may change, so the branch
            // can switch between passes.
            do {
                int h8 = h | h1;
                if ((h & 0x6d ^ h8) != h6) {
                    h1 -= Integer.rotateRight(h6, h6 & 0x1f) - Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    h ^= h8 ^ h & 0xa5;
                }
            } while (--h7 > 0);
            h += h ^ h4;
            state = h6 + (h1 >>> (h4 & 0x1f)) ^ (h4 + h) * 157;
            out[h2] = Integer.rotateLeft(h, 25) ^ state ^ h1;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into sixteen bins. Each adds a
     * weight of 1 to 4 taken from h.
     */
    public int[] countIntoSixteenBins(String str) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0xf745263;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        int[] counts = new int[16];
        for (int h1 = 0; h1 < min; h1++) {
            char c = str.charAt(min - 1 - h1);
            for (int h2 = 0; h2 < 4; h2++) {
                h += (state + state) * 297 ^ (h ^ state);
            }
            int current = seed;
            state ^= ((h | h) ^ h & 0x108) + (h ^ current);
            int h2 = 0xf745263 ^ current;
            int h3 = h2 & 0x216 ^ (h2 | c) ^ 259281507 >>> (c & 0x1f);
            h = h3 - (state * h3 - (state + state) * 55);
            // After the sign bit is cleared, % 16 equals the low four bits of the mix.
            counts[((Integer.rotateLeft(259281507, 1) - h ^ state) & 0x7fffffff) % 16] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to new bytes, with tweak and seed setting the starting state and h1, h2
     * and h3 carried forward.
     */
    public byte[] churnBytes(byte[] data, int tweak) {
        int h1 = tweak ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 259281478;
        int h3 = reverse ^ 0xf745246;
        int h4 = 0;
        int h5;
        if (data == null) {
            h5 = 0;
        } else {
            h5 = Math.min(data.length, 32);
        }
        byte[] out = new byte[h5];
        for (; h4 < h5; h4++) {
            byte value = data[h4];
            int current = seed;
            int h6 = Integer.reverseBytes(current) ^ ((h1 | current) ^ h1 & 0x3b9) + (h1 + h2) * 647;
            h1 = seed ^ h3;
            // The two low bits pick the update: 0 and 2 subtract from h1, 1 rewrites h6, and 3
            // xors into h1.
            int h7 = (h6 + h3) * 771 & 3;
            int h8;
            if (h7 != 0) {
                if (h7 == 1) {
                    h6 = h6 & 0x344 ^ (h6 | h3);
                } else if (h7 != 2) {
                    h1 ^= (Integer.reverseBytes(h6) ^ h6) - (h3 ^ h6);
                } else {
                    h8 = h1 * h6 - (h3 + h3);
                    h1 -= h8;
                }
            } else {
                h8 = Integer.reverseBytes(h3) ^ h1;
                h1 -= h8;
            }
            h2 = h3 - h3 + (h6 + h3) * 463;
            // h2 >>> 1 is never negative, so any negative h1 takes the first branch.
            if (h2 >>> 1 >= h1) {
                h2 = (h2 + h1) * 175;
            } else {
                h3 = Integer.rotateLeft(h3, seed & 0x1f) ^ h3;
            }
            out[h4] = (byte) (Integer.rotateLeft(h2, 5) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys of the trimmed text plus a hex suffix 0..1f from the
     * running mix. Null entries count under the empty text.
     */
    public Map<String, Integer> tallyTaggedStrings(String[] strs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 259281588;
        int h1 = reverse ^ 0xf7452b4;
        int h2 = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int h3 = 0; h3 < h2; h3++) {
            String str = strs[h3];
            int h4;
            if (str == null) {
                h4 = 0;
            } else {
                h4 = str.hashCode();
            }
            int h5 = h1 - Integer.rotateRight(h, h1 & 0x1f);
            int h6 = h + (h5 + state) * 175;
            int current = seed;
            // The shift by the seed's low five bits happens first, then the two low bits pick one
            // of three formulas for h9.
            int h7 = h5 >>> (current & 0x1f) & 3;
            int h8 = 1;
            int h9;
            if (h7 != 0) {
                h9 = h5 ^ (h7 != 1 ? Integer.highestOneBit(h4) ^ h5 : (state | h5) ^ state & 0x21a ^ current + state);
            } else {
                h9 = h5 + ((Integer.reverseBytes(state) ^ h6) - (Integer.lowestOneBit(h4) ^ h6));
            }
            int current2 = seed;
            state -= (h6 ^ current2) - ((current2 | h6) ^ h6 & 0x39b);
            // Two passes, with h10 = 0 and h10 = 1. The signed test sends a state of h10 or below,
            // including any negative state, to the first branch.
            for (int h10 = 0; h10 < 2; h10++) {
                if ((state ^ h10) <= h10) {
                    state += h9 + state;
                } else {
                    h9 ^= Integer.rotateLeft(h9, seed & 0x1f) + (Integer.bitCount(h9) ^ h9);
                }
            }
            int current3 = seed;
            h = h6 ^ h9 >> (current3 & 0x1f);
            h1 = h9 ^ current3 * h9;
            String raw = strs[h3];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) + h1 ^ state) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                h8 = 1 + count.intValue();
            }
            map.put(key, h8);
        }
        return map;
    }

    /**
     * Mixes two ints and the seed into one int. first is also used on its own, so the order of the
     * arguments matters.
     */
    public int blendIntPair(int first, int second) {
        int h2 = second ^ first ^ seed;
        int h3 = Integer.reverse(h2) ^ 0xf7451c7;
        int h4 = 0xf7451c7 ^ ((0xf7451c7 | h2) ^ 0x140) + Integer.rotateLeft(259281351, h2 & 0x1f);
        // Four passes (h5 = 0..3) that either rebuild h3 from h4 or merge h3 with h4 bitwise,
        // based on a signed comparison.
        for (int h5 = 0; h5 < 4; h5++) {
            if (h3 + h5 > h4) {
                h3 = h3 & 0x30f ^ (h3 | h4);
            } else {
                h3 = (h4 + h4) * 661;
            }
        }
        int h5 = h4 + (h4 + first) * 699;
        int h6 = h5 - (seed + h5 ^ h5 << (h3 & 0x1f));
        int h7 = h6 ^ ((h2 | h6) ^ h2 & 0x2b9 ^ (h2 + h2) * 499);
        return Integer.rotateLeft((h3 ^ h7) - (first ^ h7), 7) + h3 ^ h2;
    }

    public int swirlInt(int input) {
        int h1 = seed ^ input;
        int h2 = (Integer.reverseBytes(h1) ^ 0xf745216) + (seed ^ h1);
        int h3 = 259281430 - (Integer.rotateLeft(h2, h1 & 0x1f) - Integer.rotateRight(h1, 22));
        int h4 = h1 + (h3 ^ input);
        int h5 = h2 ^ (h2 ^ h1) + h2 * h1 ^ (seed + h4) * 413;
        // The same rotation of h5 by h4's low bits is written four times, since neither value
        // changes in the loop.
        for (int h6 = 0; h6 < 4; h6++) {
            h3 = Integer.rotateLeft(h5, h4 & 0x1f);
        }
        int h6 = input & 0x1f;
        // The test is signed, and input's low five bits set both this rotation and the shift in
        // the branch.
        if (Integer.rotateLeft(h3, h6) > h4) {
            h5 -= (h5 << h6) + Integer.rotateRight(h5, h3 & 0x1f);
            h4 = h3 >>> (seed & 0x1f);
        } else {
            h3 = Integer.rotateRight(h3, h4 & 0x1f) ^ (input ^ h4);
        }
        return Integer.rotateLeft(h3, 17) ^ h4 ^ h5;
    }

    /**
     * Folds a matrix of at most 16 by 16 cells into one long, visiting rows in order and each row
     * left to right. Null rows are skipped.
     */
    public long hashMatrixForward(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 259281425;
        int h1 = bitCount ^ 0xf745211;
        int h2 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int h3 = 0; h3 < h2; h3++) {
            int[] row = matrix[h3];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int h4 = 0; h4 < min; h4++) {
                    int h5 = matrix[h3][h4];
                    // Four passes per cell that rebuild state from h1 and h, using a signed test
                    // against h.
                    for (int h6 = 0; h6 < 4; h6++) {
                        int current = seed;
                        if (state - current < h) {
                            state = (h1 + h1) * 771 + (state >> (current & 0x1f));
                        } else {
                            state = h1 + h;
                        }
                    }
                    h1 += h1 >> (h1 & 0x1f);
                    int h7 = 4;
                    while (h7 > 0) {
                        h = (h ^ (h1 ^ h)) + (Integer.reverseBytes(seed) ^ state);
                        h7 -= 1;
                    }
                    int h8 = (state | h) ^ h & 0x381 ^ state << (h1 & 0x1f);
                    int h9 = h8 + (h ^ h8 ^ (h5 + h8) * 381);
                    h = (h1 | h9) ^ h1 & 0xea;
                    state = h9 - ((h + h) * 913 ^ seed + h);
                }
            }
        }
        // The rotated mix fills the high half and h, masked to 32 bits, fills the low half.
        return (long) (Integer.rotateLeft(h, 29) ^ state ^ h1) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex suffix of at most two digits
     * derived from the running mix. A repeated key increments its count.
     */
    public Map<String, Integer> countSuffixedStrings(String[] strs) {
        int state = seed;
        int h = 0xf74528d ^ Integer.reverseBytes(state);
        int h1 = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int h2 = 0; h2 < h1; h2++) {
            String str = strs[h2];
            int h3;
            if (str == null) {
                h3 = 0;
            } else {
                h3 = str.hashCode();
            }
            int h4 = ((seed | state) ^ state & 0xd0) + (state + h3) * 365;
            int h5 = 2;
            do {
                if ((state ^ h4) >= h) {
                    h4 ^= (h4 | h) ^ h4 & 0x163 ^ ((seed | state) ^ state & 0x345);
                } else {
                    state += (state | h) ^ state & 0x2d2 ^ h4 + state;
                }
            } while (--h5 > 0);
            int h6 = h4 + (h + h3);
            state -= h6 * state;
            int h7 = ((state | state) ^ state & 0x1df) & 3;
            int h8 = 1;
            if (h7 != 0) {
                h ^= h7 != 1 ? h * state : Integer.rotateRight(h6, seed & 0x1f);
            } else {
                h6 ^= (state >>> (h3 & 0x1f)) + (h ^ state);
            }
            String raw = strs[h2];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h6, 16) ^ state ^ h) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                h8 = 1 + count.intValue();
            }
            map.put(key, h8);
        }
        return map;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character in the 32..95 range
     * for each, so the output length matches the capped input.
     */
    public String toPrintableReversed(String str) {
        int state = seed;
        Integer.reverse(state);
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int h = 0; h < min; h++) {
            char c = str.charAt(min - 1 - h);
            int h1 = Integer.rotateRight(259281421, seed & 0x1f) - (259281421 >> (c & 0x1f));
            int h2 = 3;
            // Three passes (h2 = 3, 2, 1), each shifting the new h3 left by its own low five bits.
            do {
                int h3 = h1 ^ Integer.bitCount(259281421) ^ ((0xf74520d | state) ^ 1);
                h1 = h3 << (h3 & 0x1f);
            } while (--h2 > 0);
            // one character in the range ' ' to '_'
            cur.append((char) (((Integer.rotateLeft(259281421, 18) + (h1 + ((state | state) ^ state & 0x3a4)) ^ state) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Mixes the first 32 values with state and h carried forward, then sorts the mixed results.
     */
    public int[] scrambleAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int h = 0xf7450f6 ^ Integer.reverse(state);
        int h1 = 0;
        int h2;
        if (values == null) {
            h2 = 0;
        } else {
            h2 = Math.min(values.length, 32);
        }
        int[] out = new int[h2];
        for (; h1 < h2; h1++) {
            int h4 = values[h1];
            int h5 = state >> (state & 0x1f);
            int current = seed;
            h ^= state * h5 - (h5 >>> (current & 0x1f));
            int h6;
            if ((state + state) * 91 != 19) {
                h5 = state + current;
                h6 = (Integer.highestOneBit(state) ^ h) + (h - state);
            } else {
                h6 = state - (Integer.highestOneBit(h5) ^ h);
            }
            int h7 = h5 ^ h4 * h;
            int h8 = h6 - h & 3;
            if (h8 != 0) {
                if (h8 != 1) {
                    h ^= ((h7 | h6) ^ h7 & 0x209) + (h ^ h7);
                } else {
                    h -= Integer.bitCount(h) ^ h6;
                }
            } else {
                h7 += Integer.rotateRight(h7, h6 & 0x1f);
            }
            state = Integer.rotateLeft(h7, h & 0x1f) + (h ^ h6) ^ h6;
            out[h1] = Integer.rotateLeft(h7, 6) + h ^ state;
        }
        // insertion sort, descending when requested
        for (int h3 = 1; h3 < h2; h3++) {
            int h4 = out[h3];
            int h5;
            // Works the same way as the insertion sort in mixAndInsertionSort: equal values stay
            // in place, and a descending sort shifts smaller elements right.
            for (h5 = h3 - 1; h5 >= 0 && (descending ? out[h5] < h4 : out[h5] > h4); h5--) {
                out[h5 + 1] = out[h5];
            }
            h5++;
            out[h5] = h4;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the array reproduces that
     * prefix. A cut follows a character when bit 2 of the final mix is clear.
     */
    public String[] splitFragments(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 259281999;
        int h1 = reverse ^ 0xf74544f;
        if (str == null) {
            str = "";
        }
        int min = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int h2 = 0; h2 < min; h2++) {
            char c = str.charAt(h2);
            int h3 = (h >> (h & 0x1f)) - (h1 + state);
            int h4 = h - (Integer.rotateRight(state, state & 0x1f) ^ ((state | h) ^ state & 0x3b9));
            if ((h4 ^ state) >= h3) {
                state += Integer.rotateRight(state, seed & 0x1f) ^ state * state;
                h4 = state & 0x2bd ^ (state | state);
            } else {
                state += h4 + h3;
            }
            h1 = h3 ^ h4 ^ h3;
            if (Integer.rotateLeft(h1, seed & 0x1f) < h4) {
                int current = seed;
                h4 += h4 - current ^ (h1 + current) * 415;
            } else {
                state -= h1 - h4 ^ ((h4 | h1) ^ h4 & 0x36a);
            }
            h = Integer.rotateLeft(h4, h1 & 0x1f) - (h4 >>> (c & 0x1f));
            cur.append(c);
            // Only bit 2 of the mix decides the cut: a mix of 3 cuts, and a mix of 4 does not.
            if ((4 & (Integer.rotateLeft(h, 4) - h1 ^ state)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
