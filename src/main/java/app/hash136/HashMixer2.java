/*
 * Each public method is a separate deterministic mixer. It loads three int registers (a, b, c)
 * from the public state field, a literal and sometimes a seed, salt or target, then steps through
 * a bounded slice of its input. The steps use rotations, bit reversals, bit counts and wrapping
 * multiplies, and the final registers become an int, a long, an array, a string or a map. No
 * method writes state or keeps data between calls, so apart from the call into HashMixer4, equal
 * inputs and an equal state give equal results in any call order. Null arrays, strings and grid
 * rows are read as empty.
 */
package app.hash136;

import app.hash120.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers. Every input is cut to a fixed maximum length
 * (64 characters, 32 elements or 16x16 cells) before it is mixed.
 */
public final class HashMixer2 {

    /**
     * Read by every method when it sets up its registers, and by most inside the mixing steps too.
     * It is public and not final, so changing it between calls changes every later result of every
     * method.
     */
    public int state = 736873;
    public final long baseSeed;

    /**
     * Only baseSeed is set here; state keeps its field initializer, so every new instance starts
     * from the same state.
     */
    public HashMixer2() {
        baseSeed = 752884266L;
    }

    /**
     * Returns one long per element for the first min(length, 32) elements. out[i] is the XOR of
     * the packed words of steps 0 through i: for step words w0 and w1 the array starts w0, then w0
     * ^ w1.
     */
    public long[] cumulativeHashes(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01A9D;
        int c = 752884381;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds fold state into c by a wrapping multiply, plus a XORed with state, before
            // a is updated.
            for (int k = 0; k < 2; k++) { c = c * state + (a ^ state); }
            int rounds = 2;
            do {
                a = (a ^ Integer.rotateLeft(a, a & 0x1f)) + (((b | b) ^ b & 0xbe) + Integer.rotateLeft(b, c & 0x1f));
            } while (--rounds > 0);
            int t = a + (Integer.reverse(b) ^ a);
            a = t + b * t;
            b += b * a + (a - b);
            // Shift binds tighter than ^, and & binds tighter than ^, so this is (mix << 32) ^ (c
            // & 0xffffffffL). The rotated mix fills bits 32 to 63, and c, zero-extended, fills
            // bits 0 to 31. acc then XORs the new word into the running value.
            acc ^= (long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns 15 counters. Each of the first 64 characters adds (b & 3) + 1, that is 1 to 4, to
     * one counter, so for n characters the counters sum to between n and 4n. Null or empty text
     * gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int a = state;
        int b = (Integer.bitCount(a) ^ 0x2CE01C76);
        int c = 752884854;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            // A fresh table of four rotation sources is built per character; only the low five
            // bits of each entry matter, because the loop below masks them with 0x1f.
            int[] r = new int[4];
            char ch = s.charAt(i);
            int d = a - ch;
            int x = d ^ ((d | d) ^ d & 0x376);
            r[0] = x >>> (c & 0x1f);
            r[1] = (x | ch) ^ x & 0x1cb;
            r[2] = (b + b) * 963;
            r[3] = b - ch;
            int last = r[3];
            for (int k = 0; k < 4; k++) { x ^= Integer.rotateLeft(b, r[k] & 0x1f); }
            int shift = b & 0x1f;
            c ^= c << shift;
            a = x - (c - state);
            int sum = c + b;
            // Multiplication binds tighter than &, so (sum * 233) & 3 picks one of the four cases.
            switch (sum * 233 & 3) {
                case 0: a -= (c + a) * 563; break;
                case 1: b = c >>> (a & 0x1f); break;
                case 2: c -= Integer.rotateRight(b, shift); break;
                case 3: b ^= last ^ sum; break;
                default: b = c * c - (c - b); break;
            }
            // Clearing the sign bit keeps the remainder in 0..14. Without the mask, a negative mix
            // would give a negative index and an ArrayIndexOutOfBoundsException. Example: if b & 3
            // is 2, the chosen counter grows by 3.
            counts[((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7fffffff) % 15] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes seed with state and runs one round for each of the first min(length, 64) positions.
     * The result reads (rotl(c, 22) + b) ^ a, because + binds tighter than ^.
     */
    public int mixStringSeeded(String text, int seed) {
        int a = seed ^ state;
        int b = Integer.bitCount(a) ^ 0x2CE01A56;
        int c = 752884310;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // & binds tighter than ^, so c drops (b | c) ^ (b & 0x23d).
            c -= (b | c) ^ b & 0x23d;
            a += Integer.rotateRight(b, a & 0x1f);
            int shift = c & 0x1f;
            int m = b - (c << shift ^ (Integer.highestOneBit(c) ^ a));
            switch (m - m & 3) {
                case 0: m += Integer.rotateLeft(c, shift); break;
                case 1: a = a * c ^ m << shift; break;
                default: m ^= (a | c) ^ a & 0x36f; break;
            }
            // Subtraction binds tighter than ^, and the state terms cancel in wrapping arithmetic,
            // so b becomes m ^ (m - c).
            b = m ^ m - state - (c - state);
        }
        return Integer.rotateLeft(c, 22) + b ^ a;
    }

    /**
     * Produces max(0, min(seed, 64)) longs: seed -5 gives an empty list, 10 gives 10 entries and
     * 200 gives 64. The same seed also enters a through state ^ seed, so both length and content
     * follow it.
     */
    public List<Long> generateSequence(int seed) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2CE01AC1;
        int c = 752884417;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int shift = i & 0x1f;
            // The rotation amount i & 0x1f changes every step, so the chosen case can differ even
            // when c has not changed.
            switch ((Integer.rotateRight(c, shift) & 3)) {
                case 0: c ^= Integer.rotateLeft(c, shift); break;
                case 1:
                    c = c & 0x14e ^ (state | c);
                    c += (a | a) ^ a & 0x1ea;
                    break;
                case 2: b += a - i + Integer.rotateLeft(c, c & 0x1f); break;
                default: c += Integer.lowestOneBit(i) ^ c; break;
            }
            b -= c ^ a ^ (b ^ i);
            // a ^ a is zero, so c becomes a rotated right by the step index. What the switch did
            // to c survives only through the b update above.
            c = Integer.rotateRight(a, shift) - (a ^ a);
            // a ^ (lowestOneBit(a) ^ a) leaves lowestOneBit(a), so a shrinks to its lowest set
            // bit, or stays 0 if a is 0.
            a ^= Integer.lowestOneBit(a) ^ a;
            // Uses the same packing as the other long results: the rotated mix in the high word
            // and c, zero-extended, in the low word.
            seq.add((long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Folds the first min(length, 32) longs into one long, packed with the mix of c, a and b high
     * and c low.
     */
    public long hashLongs(long[] data) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01AFE;
        int c = 752884478;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Each pass overwrites a without reading it, so only the last pass (j = 1) counts: a =
            // (state + c) * 431 + c * 639, with wrapping multiplication.
            for (int j = 3; j > 0; j--) { a = (state + c) * 431 + (c + (j - 1)) * 639; }
            int m = b & 0x2d7 ^ (b | state) ^ ((c | a) ^ c & 0x100);
            c = c * a ^ (Integer.reverse(state) ^ a) ^ a + m;
            b = Integer.rotateLeft(m, state & 0x1f) ^ c * a;
            // Subtraction binds tighter than ^, so the right side is (c - c) ^ (c - b), which is c
            // - b.
            a ^= c - c ^ c - b;
        }
        return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Uses the same count rule as generateSequence: the seed clamped to 0..64, so any seed at or
     * below zero returns an empty list.
     */
    public List<Long> generateHashes(int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 0x2CE01DED;
        int c = 752885229;
        List<Long> outs = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // shift runs down from count - 1 to 0, the reverse of the step index.
            int shift = count - 1 - i;
            for (int j = 3; j > 0; j--) {
                // Signed comparison. b changes in the else branch, so the branch taken can flip
                // between the three passes.
                if ((Integer.reverseBytes(state) ^ b) >= c) {
                    a += a + state - (Integer.lowestOneBit(state) ^ a);
                } else {
                    b ^= (b + a) * 567;
                }
            }
            int m = c ^ (a + a) * 953 - b * a;
            int t;
            // Arithmetic shift; this branch runs only when m shifted right by b & 0x1f equals
            // exactly 1, for example m = 4 with a shift of 2.
            if (m >> (b & 0x1f) == 1) {
                int u = m + b;
                int w = a + (u + u * 861);
                t = w + state * w;
            } else {
                t = a ^ Integer.lowestOneBit(a);
            }
            c = Integer.rotateRight(t, shift & 0x1f) + (b + t);
            a = t + ((c + b) * 219 - Integer.rotateLeft(c, t & 0x1f));
            outs.add((long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return outs;
    }

    /**
     * c = a ^ (state ^ a) reduces to state, so c starts at state whatever the seed; seed enters
     * through a, b and the later steps.
     */
    public int scrambleInt(int seed) {
        int a = state ^ seed;
        int b = 0x2CE01ABA ^ Integer.bitCount(a);
        int c = a ^ (state ^ a);
        int sq = c * c;
        int shift = b & 0x1f;
        int sel = Integer.rotateLeft(c, shift) & 3;
        switch (sel) {
            case 0: c += Integer.rotateLeft(b, seed & 0x1f) - (sq >>> (sq & 0x1f)); break;
            case 1: b -= sq ^ b ^ sq * c; break;
            case 2: c ^= sq >> shift; break;
            // Cases 0 to 2 are handled above, so only sel == 3 reaches here; the conditional then
            // takes its second arm and subtracts c - seed from sq.
            default: sq -= sel != 3 ? b >>> (c & 0x1f) ^ Integer.rotateLeft(sq, state & 0x1f) : c - seed; break;
        }
        // Runs exactly once with i = 1, so i - 1 adds 0 to b in the XOR below.
        for (int i = 1; i > 0; i--) {
            b = (sq >> (c & 0x1f)) + (sq >> (state & 0x1f));
            c ^= Integer.rotateLeft(sq, state & 0x1f) + (b ^ (i - 1));
        }
        int m = (seed | b) ^ b & 0x1fe ^ Integer.rotateLeft(c, c & 0x1f);
        // Reads c ^ (rotl(...) + m), because + binds tighter than ^.
        return c ^ Integer.rotateLeft(sq + (sq + state + (state + c)), 31) + m;
    }

    /**
     * x and y enter a symmetrically through XOR, but x also enters m and e directly, so swapping
     * the two arguments generally changes the result.
     */
    public int combineHashes(int x, int y) {
        int a = y ^ x ^ state;
        int b = Integer.reverse(a) ^ 0x2CE01CC5;
        int c = 752884933 + a * b;
        int d = b + Integer.rotateLeft(b, a & 0x1f);
        // c - c is zero and + binds tighter than ^, so m = a ^ (d + x).
        int m = a ^ (c - c ^ d + x);
        if (Integer.rotateLeft(c, state & 0x1f) >= c) {
            d ^= ((c | c) ^ c & 0x21c) - (state + c);
        } else {
            c ^= c + c;
        }
        int e = m + (x + d) * 165;
        return Integer.rotateLeft(c, 23) ^ e ^ d;
    }

    /**
     * Checks every one of the first 32 elements and overwrites lastIdx on each match, so it
     * returns the highest matching index. It returns -1 when nothing matches or the array is null
     * or empty. The test compares a derived value to target, not arr[i], and the registers carry
     * over, so earlier elements affect later matches.
     */
    public int lastIndexOfHash(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverseBytes(a) ^ 0x2CE01BD6;
        int c = 752884694;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 2; k > 0; k--) { c ^= b * a; b = c >>> (b & 0x1f); }
            int m = c ^ b ^ ((a | v) ^ a & 0x22e);
            int t = m - ((m ^ b) + m * b);
            // An unsigned right shift leaves b unchanged only when state & 0x1f is 0 or b is 0.
            // With state at its initial 736873 the shift is 9, so this branch needs b == 0.
            if (b >>> (state & 0x1f) == b) {
                int sq = b * b;
                a = a - sq ^ sq;
            } else {
                t += t + b;
            }
            c = t + (b - v);
            if ((Integer.rotateLeft(c, 12) - b ^ a) == target) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * Unlike lastIndexOfHash, this stops at the first match. The registers update before each
     * test, so whether element i matches depends on every element before it.
     */
    public int indexOfHash(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverseBytes(a) ^ 0x2CE01C12;
        int c = 752884754;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            c -= (a + b) * 145 ^ (b ^ c);
            a = Integer.rotateRight(b, b & 0x1f) - (c + c);
            // & binds tighter than ^, so this is ((b | state) ^ (b & 0xff)) & 3, a value in 0..3.
            int sel = ((b | state) ^ b & 0xff) & 3;
            switch (sel) {
                case 0: b += v ^ b; break;
                case 1: c += a + b; break;
                case 2: b += a + a; break;
                // Cases 0 to 2 are handled above, so only sel == 3 arrives here, and the
                // subtracted amount is (b | c) ^ (b & 0x2b4).
                default: b -= sel != 3 ? (c << (state & 0x1f)) + ((a | b) ^ a & 0x311) : (b | c) ^ b & 0x2b4; break;
            }
            if ((Integer.rotateLeft(c, 29) ^ a ^ b) == target) {
                found = i;
                break;
            }
        }
        return found;
    }

    /**
     * Seeds a from salt ^ state and returns (rotl(c, 5) - b) ^ a after one round for each of the
     * first 64 characters.
     */
    public int mixText(String s, int salt) {
        int a = salt ^ state;
        int b = (Integer.bitCount(a) ^ 0x2CE01C9E);
        int c = 752884894;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int shift = c & 0x1f;
            b += (c >> shift) - Integer.rotateLeft(b, state & 0x1f);
            int m = a - (b + c) * 267;
            a = (m ^ (m >> shift) + (Integer.reverse(b) ^ m)) + (c << shift ^ b + ch);
            // Compares (b | a) ^ (b & 0xed) with b. c is updated only in the else branch, so c
            // changes only on steps where that expression equals b.
            if (((b | a) ^ b & 0xed) != b) {
                a -= b >> (ch & 0x1f) ^ (Integer.highestOneBit(c) ^ a);
            } else {
                c += ((state | b) ^ b & 0x91) - (c ^ 1);
            }
        }
        return Integer.rotateLeft(c, 5) - b ^ a;
    }

    /**
     * Emits one character for each of the first 64 input characters. Each is the mix masked to
     * 0..63 plus 32, so the output is printable ASCII from space (32) to underscore (95).
     */
    public String scrambleText(String s) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01BAC;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Unsigned shift of b by its own low five bits; the else branch runs only when that
            // result is exactly 6.
            if (b >>> (b & 0x1f) != 6) {
                // The added amount depends only on the literal and state, so it is the same on
                // every step that takes this branch.
                a ^= Integer.rotateLeft(752884652, 12) + Integer.rotateRight(752884652, state & 0x1f);
            } else {
                b ^= (state | a) ^ a & 0x285 ^ ((b | a) ^ b & 0x1af);
            }
            b -= (a ^ ((b | b) ^ b & 0x5b)) - ch;
            a = b * b;
            out.append((char) (((Integer.rotateLeft(752884652, 21) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads up to 16 rows, and up to 16 cells per row, in row-major order. Null rows are skipped
     * and rows may differ in length, so a three-row grid with a null middle row mixes rows 0 and 2
     * only.
     */
    public long hashGrid(int[][] grid) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2CE01B92;
        int c = 752884626;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int[] r = new int[3];
                r[0] = a ^ b;
                r[1] = (a | b) ^ a & 0x1f4;
                r[2] = state ^ a;
                // Three rounds, one per r entry; each r[k] matters only through r[k] & 0x1f, the
                // unsigned shift amount applied to b.
                for (int k = 0; k < 3; k++) { c ^= Integer.bitCount(b) ^ b ^ b >>> (r[k] & 0x1f); }
                // c - c is zero, so c is XORed with b rotated by the cell value. b then becomes c
                // with the bits of 0x33 cleared, since c ^ (c & 0x33) removes exactly those bits.
                for (int k = 2; k > 0; k--) { c ^= Integer.rotateLeft(b, v & 0x1f) ^ c - c; b = (c | c) ^ c & 0x33; }
                a -= b * b;
                int m = c ^ b + b;
                c = m + (Integer.highestOneBit(a) ^ m);
            }
        }
        return (long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Uses the same row limits and null handling as hashGrid, but reads each row from its last
     * visible cell to its first. For a row of length 20, cols is 16 and the order is index 15 down
     * to 0.
     */
    public long digestGrid(int[][] grid) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2CE01B73;
        int c = 752884595;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                c ^= ((c | state) ^ c & 0x3a9) + (a + state) * 641;
                int m = a ^ (state ^ a ^ (Integer.reverseBytes(v) ^ a));
                int d = m + ((c | m) ^ c & 0x258);
                int t = b - (d * d ^ state + c);
                int doubled = d + d;
                b = t - doubled * 495;
                // Chooses an update by the low two bits of b squared; the square wraps, but its
                // low bits stay exact.
                switch (b * b & 3) {
                    case 0: c = doubled; break;
                    case 1: c += c ^ v; break;
                    default: {
                        int shift = c & 0x1f;
                        b -= (b >> shift) + Integer.rotateRight(b, shift);
                        break;
                    }
                }
                a = d ^ (Integer.reverse(b) ^ d) ^ b * b - (v + c) * 481;
            }
        }
        return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the sorted hashes, not the input values. Each of the first 32 values is hashed in
     * order with the registers carried forward, and then the hash array is sorted.
     */
    public int[] sortHashedInts(int[] vals, boolean descending) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01A91;
        int c = 752884369;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] hashes = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int m = a + (b >> (a & 0x1f) ^ c + a);
            switch ((c ^ m) & 3) {
                case 0: b -= (m ^ b) - ((m | v) ^ m & 0x20f); break;
                case 1: b ^= (c | c) ^ c & 0x2ae; break;
                case 2: c += Integer.reverse(b) ^ m; break;
                case 3: c -= (c >> (v & 0x1f)) - ((b | v) ^ b & 0x24c); break;
                default: b ^= m * b + Integer.rotateRight(b, c & 0x1f); break;
            }
            a = m + (m + b ^ (v + c) * 587) - (state + b);
            hashes[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }
        // Insertion sort with strict comparisons, so equal hashes keep their order, and n at most
        // 32 bounds the quadratic cost. The order is signed: ascending turns [5, -2, 9] into [-2,
        // 5, 9], and descending gives [9, 5, -2].
        for (int i = 1; i < n; i++) {
            int key = hashes[i];
            int j = i - 1;
            while (j >= 0 && (descending ? hashes[j] < key : hashes[j] > key)) {
                hashes[j + 1] = hashes[j];
                j--;
            }
            hashes[j + 1] = key;
        }
        return hashes;
    }

    /**
     * Like sortHashedInts, this returns sorted mixed values rather than the inputs; the mix uses
     * only b, c and state.
     */
    public int[] sortMixedInts(int[] data, boolean descending) {
        int b = Integer.reverseBytes(state) ^ 0x2CE01CAD;
        int c = 752884909;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int m = Integer.bitCount(b) ^ c;
            c += (b ^ state) - (c - state);
            // Over the two passes, b is XORed with reverseBytes(state) twice, which restores it,
            // while c ends multiplied by m twice, that is c * m * m.
            for (int k = 2; k > 0; k--) {
                b ^= Integer.reverseBytes(state);
                c *= m;
            }
            // Reads rotl(c, 19) ^ (m + (v ^ b)) ^ b, because + binds tighter than ^.
            arr[i] = Integer.rotateLeft(c, 19) ^ m + (v ^ b) ^ b;
        }
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Puts each of the first 32 values under a key in 0..13. The stored entry is v ^ b with b as
     * it stands at that step, not v itself. Being a LinkedHashMap, the map lists keys in order of
     * first use.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01AD5;
        int c = 752884437;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 3; j > 0; j--) { c -= b + state; a += (state + a) * 439 + (c + c); }
            int m = a + (a + c);
            // c - (state + c) is -state in wrapping arithmetic, and b - b on the next line adds
            // zero.
            int t = c - (state + c);
            c = t + (Integer.rotateLeft(t, v & 0x1f) ^ (t ^ v)) + (b - b);
            a = m - ((b ^ m) - (state + c) * 803);
            // Clearing the sign bit keeps the remainder in 0..13. A key already present just gets
            // another entry appended to its list.
            int key = ((Integer.rotateLeft(c, 25) ^ a ^ b) & 0x7FFFFFFF) % 14;
            List<Integer> lst = map.get(key);
            if (lst == null) { lst = new ArrayList<>(); map.put(key, lst); }
            lst.add(v ^ b);
        }
        return map;
    }

    /**
     * Walks the first min(length, 32) values from last to first, so each list holds its entries in
     * reverse input order. The TreeMap returns keys 0..11 in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01AE6;
        int c = 752884454;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] d = new int[3];
            int v = values[n - 1 - i];
            d[0] = (c | b) ^ c & 0x18d;
            d[1] = a ^ b;
            d[2] = Integer.lowestOneBit(v) ^ c;
            for (int k = 0; k < 3; k++) {
                // Three rounds, each subtracting (d[k] ^ b) - b * c from c with wrapping
                // arithmetic.
                c -= (d[k] ^ b) - b * c;
            }
            b = (b ^ a >> (v & 0x1f)) + ((a | c) ^ a & 0x300);
            a += (a + b) * 839 - (c ^ v);
            int key = ((Integer.rotateLeft(c, 22) + b ^ a) & 0x7FFFFFFF) % 12;
            List<Integer> lst = map.get(key);
            if (lst == null) { lst = new ArrayList<>(); map.put(key, lst); }
            lst.add(v ^ b);
        }
        return map;
    }

    /**
     * Walks the values backwards like bucketByHash, but uses only four keys, 0..3, returned in
     * ascending order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2CE01E01;
        int c = 752885249;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // c - (c - a) equals a, so x is a. Each pass below therefore computes the same b from
            // x and a, and b ends with that value.
            int x = c - (c - a);
            for (int j = 3; j > 0; j--) {
                Integer.rotateRight(x, v & 0x1f);
                b = (x | x) ^ x & 0x3e5 ^ (x ^ a);
            }
            int m = x - (b ^ a);
            // m - (m - state) is state, so t equals state on every step.
            int t = m - (m - state);
            c = t - ((Integer.highestOneBit(a) ^ t) + Integer.rotateRight(b, v & 0x1f));
            b += b + v + (a - v);
            int key = ((Integer.rotateLeft(c, 23) - b ^ a) & 0x7FFFFFFF) % 4;
            List<Integer> lst = map.get(key);
            if (lst == null) { lst = new ArrayList<>(); map.put(key, lst); }
            lst.add(v ^ b);
        }
        return map;
    }

    /**
     * As in cumulativeHashes, each entry is the XOR of the packed words of steps 0 through i.
     */
    public long[] prefixHashes(int[] vals) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01B27;
        int c = 752884519;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] vals2 = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            switch (Integer.rotateRight(c, b & 0x1f) & 3) {
                case 0: break;
                case 1: c ^= (Integer.lowestOneBit(state) ^ a) + (Integer.highestOneBit(v) ^ a); break;
                case 2: Integer.highestOneBit(a); break;
                case 3: break;
                default: c = ((c | a) ^ c & 0x286) - (a - v); break;
            }
            // lowestOneBit keeps only the lowest set bit of c + state * a, or 0 when that sum is
            // 0, before the XOR with a.
            int m = Integer.lowestOneBit(c + state * a) ^ a;
            b = m + (a + state) * 377;
            // c is overwritten from state and a here, so earlier changes to c reach later steps
            // only through b.
            c = (state + a) * 357;
            acc ^= (long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xffffffffL;
            vals2[i] = acc;
        }
        return vals2;
    }

    /**
     * Returns a running XOR of packed words, like cumulativeHashes, for the first 32 elements.
     */
    public long[] rollingHashes(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01BF6;
        int c = 752884726;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Each element enters the mix only here, through v * c; b then reaches the output
            // through the high word.
            b = b - v * c + a;
            int shift = a & 0x1f;
            // Four XOR-rotate rounds with a fixed amount taken from a & 0x1f. When the amount is
            // 0, the first round XORs c with itself and sets it to 0.
            for (int k = 0; k < 4; k++) { c ^= Integer.rotateRight(c, shift); }
            c -= Integer.rotateLeft(a, state & 0x1f) + (Integer.bitCount(c) ^ a);
            acc ^= (long) (Integer.rotateLeft(c, 22) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys made of the trimmed item, or "" for null, followed by the hex form of a value in
     * 0..31. The suffix is one or two digits: 9 gives "9" and 26 gives "1a". LinkedHashMap keeps
     * first-seen order, and a repeated key raises its count by one.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01B99;
        int c = 752884633;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            int m = a + (Integer.highestOneBit(state) ^ c);
            int t = m ^ ((b | m) ^ b & 0x195) - state * m;
            // Nothing in this loop changes state or b, so every pass computes the same r. c ends
            // as r minus r with the 0x2f2 bits cleared, which equals r & 0x2f2.
            for (int j = 4; j > 0; j--) {
                int r = Integer.reverse(state) ^ b;
                c = r - ((r | r) ^ r & 0x2f2);
            }
            a = t + ((h + c) * 307 - (c >>> (t & 0x1f)));
            c += b - b ^ (c ^ c);
            String k = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) - b ^ a) & 0x1f);
            Integer cur = map.get(k); map.put(k, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Builds and counts keys the same way as countHexKeys. The item's text reaches only the
     * prefix; the suffix comes from registers driven by state and the position.
     */
    public Map<String, Integer> countHashKeys(String[] items) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01B0A;
        int c = 752884490;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int m = b - (Integer.reverse(c) ^ c);
            c -= (a + a) * 469 + a * m;
            for (int j = 4; j > 0; j--) {
                // & binds tighter than ^, so m becomes (m & 0x165) ^ (state | m).
                m = m & 0x165 ^ (state | m);
                // j counts 4, 3, 2, 1, so a low bit or two of j enters a on each pass.
                a ^= (a | j) ^ a & 0x3b8;
            }
            a -= (c ^ a) - (m ^ m);
            b = m ^ (Integer.highestOneBit(c) ^ a) + (c - c);
            String k = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x1f);
            Integer cur = map.get(k); map.put(k, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * acc[i] is the wrapping 64-bit sum of the packed words of steps 0 through i. Java long
     * addition wraps on overflow instead of throwing.
     */
    public long[] cumulativeSums(int[] vals) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01C2C;
        int c = 752884780;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long total = 0L;
        long[] acc = new long[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            b ^= a - a;
            a ^= (a ^ v) - (b - a);
            Integer.reverseBytes(v);
            // Two rounds feed the bit-reversed c and the product c * b into a.
            for (int k = 0; k < 2; k++) { a ^= (Integer.reverse(c) ^ a) + c * b; }
            c += b << (c & 0x1f);
            total += (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            acc[i] = total;
        }
        return acc;
    }

    /**
     * Like scrambleText, this emits one character in 32..95 for each of the first 64 characters,
     * but with its own register chain.
     */
    public String hashText(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01CFE;
        int c = 752884990;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            a += (Integer.lowestOneBit(a) ^ c) - (Integer.highestOneBit(a) ^ a);
            int m = c + (state + b ^ Integer.rotateLeft(b, b & 0x1f));
            for (int j = 0; j < 4; j++) {
                // Signed comparison. Neither b nor m changes inside this loop, so all four passes
                // take the same branch.
                if ((b ^ m) < b) {
                    a -= (state + m) * 689;
                } else {
                    a ^= Integer.bitCount(a) ^ a;
                }
            }
            int shift = ch & 0x1f;
            c = m + Integer.rotateLeft(a, shift);
            int t;
            // a * a wraps, so it can be negative and pass this test even for large a.
            if (a * a < b) {
                a ^= (ch | c) ^ c & 0x340 ^ Integer.rotateRight(b, state & 0x1f);
                t = a ^ b;
            } else {
                // Shifts by the character's low five bits: for 'A' (65) that is 1, so b doubles.
                b <<= shift;
                t = (state | a) ^ a & 0x205;
            }
            b -= t;
            out.append((char) (((Integer.rotateLeft(c, 14) - b ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    public long gcdHash(int x, int y) {
        int a = x ^ y ^ state;
        Integer.bitCount(a);
        int rounds = 3;
        int b;
        // Each round overwrites b without reading it, so the last round (rounds = 1) decides. That
        // gives bitCount(a) ^ 0x2CE01C99 ^ (752884889 >> 1), since >> binds tighter than ^.
        do {
            b = Integer.bitCount(a) ^ 0x2CE01C99 ^ 752884889 >> (rounds & 0x1f);
        } while (--rounds > 0);
        int c = 752884889 + (Integer.rotateRight(a, 25) ^ a + a);
        int shift = c & 0x1f;
        int d = b + (Integer.rotateLeft(a, shift) - ((c | b) ^ c & 0x2fe));
        int e = (Integer.bitCount(a) ^ a) + a * c;
        int shift2 = e & 0x1f;
        int f = d ^ Integer.rotateRight(d, shift2);
        // Multiplication binds tighter than &, so the case is (f * x) & 3.
        switch (3 & f * x) {
            case 0: f ^= e + c + (state ^ e); break;
            case 1: f += Integer.reverse(f) ^ e; break;
            case 2: f = Integer.rotateLeft(f, shift) - (state + e); break;
            default: e ^= Integer.rotateLeft(f, shift) - (e >> shift2); break;
        }
        // Euclid's algorithm on the widened inputs
        long x0 = Math.abs((long) x) + (e & 0xFF) + 1L;
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding a low byte plus 1 makes both operands at least 1, so the
        // loop below ends with x0 >= 1.
        long y0 = Math.abs((long) y) + (c & 0xFF) + 1L;
        // Example: x0 = 12, y0 = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving 6.
        while (y0 != 0) { long t = x0 % y0; x0 = y0; y0 = t; }
        // The int mix is widened to long with sign extension, so a negative mix also flips all 32
        // upper bits of the gcd.
        return x0 ^ (Integer.rotateLeft(c, 20) - f ^ e);
    }

    /**
     * Builds keys the same way as countHexKeys: the trimmed item plus a one- or two-digit hex
     * suffix in 0..1f, counted in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int b = Integer.bitCount(state) ^ 0x2CE01B19;
        int c = 752884505;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            int m = ((state | b) ^ b & 0x14d) - (b + h) * 453;
            for (int j = 3; j > 0; j--) {
                // & binds tighter than ^, so the test is ((b | c) ^ (b & 0x226)) > c, a signed
                // comparison re-evaluated as c changes.
                if (((b | c) ^ b & 0x226) > c) {
                    c = b >>> (c & 0x1f) ^ c - h;
                } else {
                    m -= m << (c & 0x1f);
                }
            }
            b = (Integer.reverse(b) ^ m) + (c - h);
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) - b ^ m) & 0x1f);
            Integer cur = map.get(key); map.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Builds a new HashMixer4 on every call and seeds a from its mixTail result for value; after
     * that only state and literals are read.
     */
    public int mixWithValueMixer(int value) {
        int a = (new HashMixer4()).mixTail(value) ^ state;
        int b = Integer.reverse(a) ^ 0x2CE01C65;
        int c = 752884837 + (a * b - (752884837 >>> (state & 0x1f)));
        int d = a - ((b ^ a) + (b << (state & 0x1f)));
        for (int k = 0; k < 2; k++) { b ^= Integer.rotateRight(c, state & 0x1f) - (d + c); }
        int e = b + ((d | c) ^ d & 0x3a1);
        // (state + c) & 3; cases 2 and 3 both fall to the default.
        switch (state + c & 3) {
            case 0: d -= (e | e) ^ e & 0x137 ^ (e + c) * 853; break;
            // e - (e - d) leaves d, so e becomes d.
            case 1: e -= e - d; break;
            default: d = d + d + (d >>> (d & 0x1f)); break;
        }
        return d ^ Integer.rotateLeft(c, 29) ^ e;
    }

    /**
     * Reads rows top to bottom but cells right to left within the first 16, skipping null rows as
     * hashGrid does.
     */
    public long hashGridReversed(int[][] grid) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01B11;
        int c = 752884497;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int t;
                if ((Integer.highestOneBit(a) ^ b) > v) {
                    c ^= b - v ^ (a ^ v);
                    t = b + (a ^ Integer.lowestOneBit(b));
                } else {
                    t = b ^ (a ^ c);
                }
                int m = Integer.rotateRight(c, state & 0x1f) ^ t;
                a = (c + state) * 971 - (Integer.lowestOneBit(m) ^ m);
                // Three rounds in which c and m feed each other; k (3, 2, 1) is subtracted into m
                // each round.
                for (int k = 3; k > 0; k--) {
                    c = m + v ^ a - m;
                    m ^= a - k - Integer.rotateRight(m, a & 0x1f);
                }
                b = m - ((m | v) ^ m & 0x284);
            }
        }
        return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Keeps input order within each list, uses keys 0..12, and returns them in ascending order via
     * the TreeMap.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2CE01B5C;
        int c = 752884572;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = b & 0x1c6 ^ (b | v) ^ (c ^ v);
            // 63 is odd, so multiplying by it is invertible modulo 2^32, and exactly one value of
            // a + c gives 25. Every other step takes this first branch.
            if ((a + c) * 63 != 25) {
                // m ^ (a ^ m) is a, so m is replaced by a.
                m ^= a ^ m;
                c += c + v - m * c;
            } else {
                c = ((m | m) ^ m & 0x62) - (c >> (c & 0x1f));
            }
            b = m ^ Integer.rotateRight(c, c & 0x1f);
            a += Integer.rotateLeft(a, b & 0x1f);
            int key = ((Integer.rotateLeft(c, 1) - b ^ a) & 0x7FFFFFFF) % 13;
            List<Integer> lst = map.get(key);
            if (lst == null) { lst = new ArrayList<>(); map.put(key, lst); }
            lst.add(v ^ b);
        }
        return map;
    }

    public Map<Integer, List<Integer>> groupInFiveBuckets(int[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01A71;
        int c = 752884337;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Runs exactly once per element.
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateLeft(b, state & 0x1f) > b) {
                    c = a * a;
                } else {
                    b += (state + b) * 151 ^ a - state;
                }
            }
            int m = a - c * b;
            c = c - (m << (b & 0x1f)) ^ m >>> (m & 0x1f);
            // m ^ (state ^ m) is state, so a returns to state after every element.
            a = m ^ (state ^ m);
            int key = ((Integer.rotateLeft(c, 12) + b ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> lst = map.get(key);
            if (lst == null) { lst = new ArrayList<>(); map.put(key, lst); }
            lst.add(v ^ b);
        }
        return map;
    }

    /**
     * Follows the same key and counting rule as countHexKeys, but has no c register; the literal
     * 752885173 appears where the other methods use c.
     */
    public Map<String, Integer> countSaltedKeys(String[] items) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01DB5;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            int m = a + (752885173 + h ^ (b ^ a));
            b ^= (h | 0x2CE01DB5) ^ 0x1a5;
            int t = m - (m >> 21);
            if (Integer.rotateLeft(t, 21) >= t) {
                a = state + b;
                b -= 752885173 * a;
            } else {
                a = (Integer.reverseBytes(state) ^ t) + (t + 752885173) * 165;
            }
            // rotl(752885173, 28) is constant, so the hex suffix varies only with a and b.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(752885173, 28) ^ a ^ b) & 0x1f);
            Integer cur = map.get(key); map.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Packs the mix of c, b and a into the high word and c into the low word, after up to 32
     * longs.
     */
    public long foldLongs(long[] data) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2CE01C59;
        int c = 752884825;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XOR of the high and low halves: 0x0000000100000002L folds to 1 ^ 2 = 3. This is the
            // only way v enters the mix.
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            // a - (a - b + (a >> shift)) simplifies to b - (a >> shift) in wrapping arithmetic.
            a -= a - b + (a >> shift);
            c = Integer.reverse(c) ^ b;
            Integer.reverse(state);
            for (int k = 0; k < 4; k++) {
                a += ((c | c) ^ c & 0x1c8) + (a + b) * 401;
            }
            int m = b ^ c << shift;
            // m - c ^ (m ^ m) is m - c, so t = m - (m - c), which is c.
            int t = m - (m - c ^ (m ^ m));
            b = t ^ (folded + a ^ (Integer.highestOneBit(c) ^ t));
        }
        return (long) (Integer.rotateLeft(c, 25) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

}
