/*
 * Deterministic bit-mixing routines that turn ints, longs, byte arrays, doubles, strings, string
 * maps and int grids into hashed values, bucket maps, histograms or packed longs, each seeded from
 * the public state field. Every method reads state and none assigns any field, so apart from the
 * value hashWithHelper obtains from HashMixer6, a result depends only on the arguments and the
 * state value current at the call. Working words are locals, so calls can run in any order without
 * affecting one another. Inputs are capped at 32 array elements, 16 rows by 16 columns, 64
 * characters or 64 generated values, and null arrays, strings and maps count as empty. Several
 * methods pack two 32-bit words into one long, and the bucket methods reduce a sign-cleared int
 * modulo a fixed bucket count.
 */
package app.hash149;

import app.hash.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@code state}.
 */
public final class HashMixer5 {

    /**
     * Seed read by every method; no method here changes it, so callers set it directly and each
     * result is computed from the value it holds at call time.
     */
    public int state = 817_398;
    public final long marker;

    public HashMixer5() {
        marker = 466502353L;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 9, walking from the last kept element
     * back to the first; each value is stored XORed with the running word d, not as given, and the
     * LinkedHashMap orders buckets by first use. For a 40-element array only indices 31 down to 0
     * are read; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 466502459;
        int d = rev ^ 0x1BCE433B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            int v = values[n - 1 - i];
            arr[0] = (c | d) ^ c & 0x34F;
            arr[1] = c - v;
            arr[2] = (state | a) ^ a & 0x44;
            for (int j = 0; j < 3; j++) {
                int x = arr[j];
            }

            int e = a - (state + d - (a - v));
            // c restarts from 2d for each value, then two rounds add either c - v or c * c,
            // depending on whether d rotated right by 0 and then 1 is below 2; the test is signed,
            // so a negative rotation also takes c - v.
            c = d + d;
            for (int j = 0; j < 2; j++) {
                c += Integer.rotateRight(d, j & 0x1F) < 2 ? c - v : c * c;
            }
            // & binds tighter than ^, so this is (e ^ state) - ((state | e) ^ (e & 0x74)); every
            // (p | q) ^ p & MASK pattern in this class reads the same way.
            int f = (e ^ state) - ((state | e) ^ e & 0x74);
            a = Integer.rotateLeft(e, e & 0x1F) - (e ^ f);
            // << binds tighter than ^, so this is (a << (c & 0x1F)) ^ f; the mask matches how Java
            // already limits int shift counts to 0..31.
            d = a << (c & 0x1F) ^ f;
            // Clearing the sign bit before % keeps the bucket in 0..9, because Java's % keeps the
            // dividend's sign; a mixed word of -1 becomes 2147483647, and 2147483647 % 10 is 7.
            int bucket = ((Integer.rotateLeft(c, 29) ^ a ^ d) & 0x7FFFFFFF) % 10;
            // Lists are created on first use, so only buckets that received a value appear as
            // keys.
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            bag.add(v ^ d);
        }

        return out;
    }

    /**
     * Mixes a, b and state into one int; one branch is chosen by state alone and a second by
     * whether twice z equals a.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int bits = Integer.bitCount(x);
        int z = 466503041;
        // * binds tighter than ^, so k is x ^ (466503041 * state), with the product wrapping
        // modulo 2^32.
        int k = x ^ 466503041 * state;
        int m = 466503041 - a;
        int sh = a & 0x1F;
        int n = (466503041 << sh) - ((bits ^ 0x1BCE4581) - m + k) * 313 - (k - k - m);
        // + binds tighter than &, so flag is (state + 466503041) & 3 and ignores a and b; with the
        // initial state 817398 the sum is 467320439, whose low two bits give 3, so z is rebuilt
        // from k.
        int flag = state + 466503041 & 3;
        if (flag == 1) {
            n += 466503041 - k + (k + k) * 897;
        } else if (flag == 2) {
            Integer.rotateRight(n, sh);
        } else if (flag == 3) {
            z = 0x1BCE4581 ^ k * 466503041;
        } else if (flag != 0) {
            n -= 466503041 >> (n & 0x1F) ^ 0x379C8B02;
        }
        int sq = z * z;
        int r;
        // z + z wraps, so a is compared with 2z modulo 2^32; in the matching branch sq changes
        // after r is taken, so only the final XOR sees the new sq.
        if (z + z == a) {
            r = n + (sq + n) * 363;
            sq += ((sq | state) ^ sq & 0x8D) - ((state | sq) ^ sq & 0x2B1);
        } else {
            // Reads as (n + sq) ^ (lowestOneBit(a) ^ n), since + binds tighter than ^.
            r = n + sq ^ (Integer.lowestOneBit(a) ^ n);
        }
        // Evaluates as (rotateLeft(z, 11) + r) ^ sq.
        return Integer.rotateLeft(z, 11) + r ^ sq;
    }

    /**
     * Mixes left, right and state into one int; four rounds each compare bit-reversed c XOR d with
     * c as signed ints and update either e or c.
     */
    public int scramblePair(int left, int right) {
        int x = right ^ left ^ state;
        int rb = Integer.reverseBytes(x);
        int c = 466502552;
        int d = rb ^ 0x1BCE4398;
        for (int i = 0; i < 3; i++) {
            // d ^ d ^ x reduces to x, so each pass assigns x to d and d leaves the loop equal to
            // x.
            d ^= d ^ x;
        }
        // x ^ (x & 0x131) is x with the 0x131 bits cleared; e then subtracts x - left.
        int e = ((x | x) ^ x & 0x131) - (x - left);
        for (int j = 4; j > 0; j--) {
            if ((Integer.reverse(c) ^ d) > c) {
                e ^= Integer.rotateRight(e, state & 0x1F) - ((c | e) ^ c & 0x146);
            } else {
                // The subtrahend runs 3, 2, 1, 0 as j falls from 4 to 1; when this branch runs in
                // the last round, c ^ (c - 0) sets c to 0.
                c ^= c - (j - 1);
            }
        }
        // The trailing d ^ d ^ d * e reduces to d * e, so the result is rotateLeft(e, e & 0x1F) ^
        // (rotateLeft(c, 29) + d * e), with e rotated by its own low five bits.
        return Integer.rotateLeft(e, e & 0x1F) ^ Integer.rotateLeft(c, 29) + (d ^ d ^ d * e);
    }

    /**
     * Groups the first 32 values in input order into buckets 0 to 13 of a TreeMap, so keys come
     * out in ascending bucket order; each stored value is v XORed with the running word c.
     */
    public Map<Integer, List<Integer>> groupIntoSortedBuckets(int[] values) {
        int a = state;
        int c = Integer.bitCount(a) ^ 0x1BCE45B6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // c - c is 0, so e is a - (highestOneBit(c) ^ a) under wrapping arithmetic.
            int e = a + (c - c - (Integer.highestOneBit(c) ^ a));
            c = c + Integer.rotateLeft(c, 22) - (0x1BCE45B6 ^ v ^ ((0x1BCE45B6 | e) ^ 0x126));
            int sh = c & 0x1F;
            // A shift of 0 makes a = e - e = 0, which the two rounds below then rebuild from c and
            // state.
            a = e - (e << sh);
            for (int j = 2; j > 0; j--) {
                int f = a + (c - state ^ 0x379C8B6C);
                a = f + (f << sh);
            }
            // The sign bit is cleared before % 14, so the bucket lies in 0..13.
            int bucket = ((Integer.rotateLeft(466503094, 24) + c ^ a) & 0x7FFFFFFF) % 14;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            bag.add(v ^ c);
        }

        return out;
    }

    /**
     * Folds x, y and state into one int; each of the four passes takes r from s before s grows, so
     * r ends as s at the start of the last pass, rotated left by q & 0x1F.
     */
    public int foldPair(int x, int y) {
        int q = y ^ x ^ state;
        int r = (Integer.reverseBytes(q) ^ 0x1BCE43A9) + Integer.rotateRight(466502569, 9);
        Integer.rotateRight(r, x & 0x1F);
        int s = q + q;
        for (int i = 4; i > 0; i--) {
            r = Integer.rotateLeft(s, q & 0x1F);
            // Adds (q | (i - 1)) ^ (q & 0x150); as i falls from 4 to 1 the OR brings in 3, 2, 1
            // and 0.
            s += (q | (i - 1)) ^ q & 0x150;
        }
        // Evaluates as (rotateLeft(s, 10) - r) ^ q.
        return Integer.rotateLeft(s, 10) - r ^ q;
    }

    /**
     * Combines the value a new HashMixer6 instance's finalizeInt returns for seed with state; a
     * fresh helper is built on every call.
     */
    public int hashWithHelper(int seed) {
        int h = new HashMixer6().finalizeInt(seed);
        int x = state ^ h;
        int c = Integer.bitCount(x) ^ 0x1BCE4647;
        int d = Integer.bitCount(x) ^ c;
        int sh = c & 0x1F;
        int e = d ^ Integer.rotateRight(466503239, sh);
        int f = e + c + (e + 466503239);
        // The multiply branch runs for every state + f except exactly 1; in the other branch >>
        // binds tighter than ^, so it ends in ^ (f >> sh).
        int g = state + f != 1 ? (f + c) * 435 : (0x1BCE4647 | c) ^ 0x207 ^ f >> sh;
        // h * 466503239 wraps before the XOR and rotation, and + binds tighter than ^, giving
        // (rotated + c) ^ g.
        return Integer.rotateLeft(h * 466503239 ^ 0x1BCE4647, 3) + c ^ g;
    }

    /**
     * Copies each entry into a new LinkedHashMap, in input iteration order, under prefix + key + a
     * hex tag; the tag mixes the key's hashCode with a, b and c carried over from earlier entries,
     * so the same key gets a different tag at a different position.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int a = state;
        int c = 466502988;
        int b = Integer.bitCount(a) ^ 0x1BCE454C;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map instead of throwing.
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] rounds = new int[4];
            // String.valueOf turns a null key into the text "null", whose hashCode then feeds the
            // mix through sh.
            String key = String.valueOf(e.getKey());
            int sh = key.hashCode();
            c ^= (c | b) ^ c & 0x127 ^ b * c;
            int f = c + b;
            int g = a ^ f;
            rounds[0] = f;
            rounds[1] = g - b;
            rounds[2] = g ^ sh;
            rounds[3] = Integer.reverse(state) ^ g;
            for (int r = 0; r < 4; r++) {
                b += ((g | c) ^ g & 0x3AF) - (b >>> (rounds[r] & 0x1F));
            }
            // b ^ b ^ c reduces to c, so this sets b to c.
            b ^= b ^ c;
            int k = g - (g << (g & 0x1F) ^ state + c);
            a = k ^ (sh ^ c) - (k + b) * 843;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // -1 gives ffffffff and 255 gives ff. If two entries build the same output key, put
            // keeps the first position with the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 1) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and packs the final words
     * into one long.
     */
    public long digestMatrix(int[][] grid) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 466502613;
        int b = rb ^ 0x1BCE43D5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            // Each row is capped separately, so ragged rows are read only up to their own length.
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                a += state;
                int e = c - ((b ^ b) - (b ^ a));
                int f = e + (Integer.highestOneBit(a) ^ e);
                Integer.bitCount(b);
                for (int k = 0; k < 2; k++) {
                    b += state * a;
                }
                c = f - (b - f ^ (f ^ a));
            }
        }
        // << binds tighter than ^, so the high 32 bits are rotateLeft(c, 26) ^ a ^ b and the low
        // 32 bits are c; masking c with 0xFFFFFFFFL stops its sign extension from flipping the
        // high word. A high word of 1 with c = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 26) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with state; the derived words cancel so that e and g both equal c, and the
     * branches then test c against the byte-reversed state and against zero.
     */
    public int mixInt(int x) {
        int a = state ^ x;
        int b = 0x1BCE42F6 ^ Integer.bitCount(a);
        int c = (b + state) * 257;
        int d = a - ((a | x) ^ a & 0x1D3);
        // (c - d) + d wraps back to c, so e equals c; likewise g = f + (e - f) equals e.
        int e = d + (c - d);
        int f = c * b;
        int g = f + (e - f);
        int h;
        // Signed comparison: h becomes e squared when reverseBytes(state) ^ b exceeds g, otherwise
        // b ^ b, which is 0.
        if ((Integer.reverseBytes(state) ^ b) > g) {
            h = e * e;
        } else {
            h = b ^ b;
        }
        // With e equal to g, e - g >= g reduces to 0 >= g, so the first branch runs exactly when g
        // is zero or negative.
        if (e - g >= g) {
            g = g + h - ((x | e) ^ e & 0xDF);
            e -= (h + g) * 265;
        } else {
            h -= g * e ^ Integer.rotateLeft(e, g & 0x1F);
        }
        // Evaluates as (rotateLeft(g, 17) + h) ^ e.
        return Integer.rotateLeft(g, 17) + h ^ e;
    }

    public int mixIntAlt(int x) {
        int a = state ^ x;
        // ^ binds tighter than |, so this is a + (((reverse(a) ^ 0x1BCE4550) | a) ^ (a & 0x115)).
        int b = a + ((Integer.reverse(a) ^ 0x1BCE4550 | a) ^ a & 0x115);
        int c = b * state;
        int d = 466502992 - (state + b) * 5;
        int e = b + (d * x - (Integer.highestOneBit(c) ^ c));
        // Holds when e equals 2d modulo 2^32.
        if (e - d == d) {
            c += (c ^ x) - (state ^ c);
            e -= Integer.rotateRight(d, x & 0x1F);
        } else {
            d -= Integer.rotateRight(d, d & 0x1F) ^ c + c;
        }
        // The rotated term is d + ((x | c) ^ (c & 0x24)); the result is (rotated + c) ^ e.
        return Integer.rotateLeft(d + ((x | c) ^ c & 0x24), 18) + c ^ e;
    }

    public int scrambleOne(int x) {
        int a = state ^ x;
        int b = (Integer.bitCount(a) ^ 0x1BCE4444) - (state + a) * 609;
        // b ^ b cancels, so c is a + (466502724 + x) * 601 with wrapping arithmetic.
        int c = a + (b ^ b ^ (466502724 + x) * 601);
        int d = ((x | c) ^ c & 0x33B) + b * 466502724;
        for (int i = 3; i > 0; i--) {
            // Three rounds, i = 3, 2, 1; each either rebuilds c from state or subtracts a mix of c
            // and state, depending on whether (d | i) ^ (d & 0x28A) equals c.
            if (((d | i) ^ d & 0x28A) == c) {
                c = c * state + (466502724 >>> (state & 0x1F));
            } else {
                c -= (state + c) * 153 ^ (c + state) * 989;
            }
        }
        // d - (d ^ d) is d, so the result is d ^ c ^ rotateLeft(933005448 - state * d, 12).
        return d - (d ^ d) ^ (c ^ Integer.rotateLeft(933005448 - state * d, 12));
    }

    public int combinePair(int x, int y) {
        int z = y ^ x ^ state;
        Integer.reverse(z);
        int r = Integer.rotateLeft(z, 11);
        int r2 = Integer.rotateLeft(r, state & 0x1F);
        int s = state;
        int sh = x & 0x1F;
        // Shifts bind looser than + and -, so the whole difference is shifted right by sh with
        // sign fill.
        int k = 466502699 - (r2 + (z ^ s)) >> sh;
        // mode is the low two bits of k after a left shift by z & 0x1F; any shift of 2 or more
        // clears them, so for example z = 6 always gives mode 0.
        int mode = k << (z & 0x1F) & 3;
        if (mode == 0) {
            r -= (z | r) ^ z & 0x244 ^ Integer.rotateLeft(k, sh);
        } else if (mode == 1) {
            k ^= z - x;
        } else if (mode == 2) {
            r ^= r - z - Integer.rotateLeft(k, s & 0x1F);
        } else {
            z += k + k ^ r >>> sh;
        }
        // k changes only in mode 1, z only in the last branch, and r in modes 0 and 2.
        return Integer.rotateLeft(k, 12) ^ z ^ r;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes; a, c, d and e carry forward, so each
     * output byte is computed from seed, state and every input byte up to and including its own.
     */
    public byte[] encodeBytes(byte[] input, int seed) {
        int a = seed ^ state;
        int c = 0x1BCE44A0 ^ Integer.reverseBytes(a);
        // Null input gives an empty array; longer input is truncated to 32 bytes.
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Bytes are signed, so 0x80 to 0xFF arrive as -128 to -1 when widened to int.
            byte v = input[i];
            int sq = c * c;
            int d = c - ((c | sq) ^ c & 0x41);
            int e = sq - ((sq | d) ^ sq & 0x2B);
            int s = state;
            if (((d | s) ^ d & 0x31B) == d) {
                a ^= (a | e) ^ a & 0x1D2 ^ d * a;
            } else {
                int f = e + d;
                e += f * 635 ^ f * 549;
            }
            // e - v == e holds exactly when v is 0, so zero bytes take the first branch.
            if (e - v == e) {
                e = (e ^ a - a + (e ^ e)) + (d ^ d);
            } else {
                d ^= (a + e) * 941;
            }
            c = d + (a * e ^ (d + v) * 823);
            a = v * c ^ (s + e) * 659;
            // The cast keeps only the low 8 bits of (rotateLeft(e, 7) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(e, 7) + c ^ a);
        }
        return out;
    }

    /**
     * Runs a mixing chain over the first 32 values and returns the last index whose derived word
     * equals target, or -1 when none does or the array is null or empty; scanning continues past a
     * match.
     */
    public int findMatchingIndex(int[] values, int target) {
        int a = state ^ target;
        int rev = Integer.reverse(a);
        int c = 466502740;
        int b = rev ^ 0x1BCE4454;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int e = b ^ ((c | v) ^ c & 0xB5 ^ Integer.rotateLeft(b, a & 0x1F));
            a = Integer.rotateRight(a, e & 0x1F);
            int f = e + (Integer.reverseBytes(e) ^ e);
            // The low two bits of f ^ v choose one of four updates to a or f.
            int mode = (f ^ v) & 3;
            if (mode == 0) {
                a ^= (c << (v & 0x1F)) + (f + a);
            } else if (mode == 1) {
                f += f + f;
            } else if (mode == 2) {
                a ^= Integer.rotateLeft(c, a & 0x1F) - (a << (c & 0x1F));
            } else {
                a += c - v;
            }
            b = f + (a - state);
            c = (a + a) * 799;
            // Compares rotateLeft(c, 28) ^ a ^ b with target; a later match overwrites an earlier
            // one.
            if ((Integer.rotateLeft(c, 28) ^ a ^ b) == target) {
                match = i;
            }
        }
        return match;
    }

    public byte[] transformBytes(byte[] input, int seed) {
        int a = seed ^ state;
        int b = 466502502;
        int c = Integer.bitCount(a) ^ 0x1BCE4366;
        // Null gives an empty array and at most 32 bytes are produced, as in the other byte
        // methods.
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte x = input[i];
            int mode = b - b & 3;
            if (mode == 0) {
                c += state ^ a;
            } else if (mode == 1) {
                a += (x ^ a) + (c + c);
            } else if (mode == 2) {
                a -= b * b - (b >>> (b & 0x1F));
            } else if (mode == 3) {
                b -= c - c ^ (c ^ a);
            } else {
                b ^= b - a;
            }
            a -= c - state;
            int sq = b * b;
            // << binds tighter than ^: b becomes sq ^ (sq << (sq & 0x1F)), with the square
            // wrapping modulo 2^32.
            b = sq ^ sq << (sq & 0x1F);
            // Keeps the low 8 bits of (rotateLeft(b, 27) - c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 27) - c ^ a);
        }
        return out;
    }

    public byte[] cipherBytes(byte[] input, int seed) {
        int a = seed ^ state;
        int b = 466502637;
        int c = Integer.reverseBytes(a) ^ 0x1BCE43ED;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte x = input[i];
            // Runs once with j = 1, so j - 1 is 0 and t | 0 is just t.
            for (int j = 1; j > 0; j--) {
                int t = a + ((Integer.reverseBytes(state) ^ a) + ((b | a) ^ b & 0x64));
                a = (t & 0x260 ^ (t | (j - 1))) - ((state | b) ^ b & 0x8F);
            }
            int d = a + (a - b ^ ((b | x) ^ b & 0x260));
            // b grows by 2d plus b rotated by the input byte's low five bits; & 0x1F keeps the
            // amount in 0..31 even for negative bytes.
            b += d + d + Integer.rotateRight(b, x & 0x1F);
            int e = c + state * b;
            int rot = Integer.rotateRight(d, b & 0x1F);
            c = (e + state) * 541 ^ rot;
            a = d - ((b | d) ^ b & 0x379);
            // Keeps the low 8 bits of rotateLeft(b, 28) ^ a ^ c.
            out[i] = (byte) (Integer.rotateLeft(b, 28) ^ a ^ c);
        }
        return out;
    }

    /**
     * Walks at most 16 by 16 cells, skipping null rows, folds each cell into a and then into b and
     * c through fixed rounds, and packs (rotateLeft(c, 12) - b) ^ a into the high word and c into
     * the low word.
     */
    public long digestNested(int[][] grid) {
        int a = state;
        int c = 466502920;
        int b = Integer.bitCount(a) ^ 0x1BCE4508;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // >> binds tighter than ^: e is (b >> (state & 0x1F)) ^ (bitCount(a) ^ a), taken
                // before a absorbs the cell.
                int e = b >> (state & 0x1F) ^ (Integer.bitCount(a) ^ a);
                a ^= (v | b) ^ b & 0x35A;
                for (int k = 0; k < 2; k++) {
                    // Signed comparison with k = 0 and then 1; a negative b ^ state always takes
                    // the rotate branch.
                    if ((b ^ state) > k) {
                        a -= state ^ b;
                    } else {
                        a += Integer.rotateRight(b, a & 0x1F);
                    }
                }
                c = e + ((a | a) ^ a & 0x1E5);
                for (int k = 3; k > 0; k--) {
                    b += (b + state) * 11 - Integer.rotateLeft(a, state & 0x1F);
                    c -= state * a + Integer.rotateLeft(a, a & 0x1F);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 12) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    public byte[] mixBytes(byte[] input, int seed) {
        int a = seed ^ state;
        int rev = Integer.reverse(a);
        int c = 466503118;
        int d = rev ^ 0x1BCE45CE;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte x = input[i];
            // (state + d) * 257 wraps modulo 2^32.
            int y = (state + d) * 257 - Integer.rotateLeft(c, d & 0x1F);
            int e = c - ((c | y) ^ c & 0x2CC);
            a = a ^ x ^ (e + x) * 643;
            d = (Integer.reverse(y) ^ y) + (state ^ e);
            if (((e | a) ^ e & 0x12D) != d) {
                d -= Integer.reverseBytes(a) ^ a ^ d - e;
            } else {
                a ^= d >> (e & 0x1F);
            }
            // + binds tighter than &, so m is (d + d) & 3.
            int m = d + d & 3;
            if (m == 0) {
                a += Integer.rotateLeft(a, x & 0x1F);
            } else if (m == 1) {
                a -= e - e + Integer.rotateLeft(a, state & 0x1F);
            } else if (m == 2) {
                e = (e + d) * 921;
            } else if (m == 3) {
                d ^= (e >> (e & 0x1F)) + x * d;
            } else {
                a += d + a;
            }
            c = e + state * e;
            // Keeps the low 8 bits of (rotateLeft(c, 6) + d) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 6) + d ^ a);
        }
        return out;
    }

    public long digestLongs(long[] vals) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 466503121;
        int d = rb ^ 0x1BCE45D1;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long L = vals[i];
            // >>> binds tighter than ^, so x is the XOR of the two 32-bit halves; L =
            // 0x0000000100000002 gives 3.
            int x = (int) (L ^ L >>> 32);
            int y = a >>> (d & 0x1F) ^ (Integer.lowestOneBit(a) ^ c);
            c ^= d >> (c & 0x1F);
            d -= y - d - (c >> (x & 0x1F));
            for (int j = 0; j < 4; j++) {
                // For j = 0 to 3, y shifted right by j is compared, signed, with c to choose which
                // term is XORed into y.
                y ^= y >>> (j & 0x1F) < c ? y >>> (state & 0x1F) ^ Integer.rotateLeft(d, d & 0x1F) : c - j;
            }
            a = y - (c - x ^ (Integer.highestOneBit(c) ^ c));
        }
        // Packs rotateLeft(c, 28) ^ a ^ d into the high word and c into the low word.
        return (long) (Integer.rotateLeft(c, 28) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and state, then returns the greatest common divisor of two positive numbers built
     * from |a|, |b| and low bytes of the mix, XORed with a final mixing term.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ state;
        int c = Integer.bitCount(x) ^ 0x1BCE4583;
        int d = c ^ (Integer.highestOneBit(466503043) ^ c);
        int e = d + x;
        int f = 0x1BCE4583 ^ e * 825 + (466503043 << (x & 0x1F));
        // mode is 0..3; modes 2 and 3 share the last branch.
        int mode = f << (f & 0x1F) & 3;
        if (mode == 0) {
            d ^= (d + f) * 407 - (Integer.reverseBytes(state) ^ x);
        } else if (mode == 1) {
            f = e * 787;
        } else {
            d += Integer.bitCount(state) ^ f ^ x << (state & 0x1F);
        }
        int g = d ^ ((state | d) ^ d & 0x16A);
        int h = x + (f * g - (g + g));
        for (int k = 2; k > 0; k--) {
            if ((f + g) * 527 <= g) {
                g ^= g - a + (g - g);
            } else {
                f += (h ^ k) - ((h | g) ^ h & 0x3BE);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding the low byte plus 1 makes p and q at least 1, so the loop ends and never divides
        // by zero.
        long p = Math.abs((long) a) + (h & 0xFF) + 1L;
        long q = Math.abs((long) b) + (f & 0xFF) + 1L;
        // greatest common divisor of p and q
        while (q != 0L) {
            // Euclid's steps: for p = 5, q = 7 the pairs go (7, 5), (5, 2), (2, 1), (1, 0),
            // leaving p = 1.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int h ^ (rotateLeft(f, 25) + g) is sign-extended to long before the XOR with p, so a
        // negative term sets all 32 high bits.
        return p ^ (h ^ Integer.rotateLeft(f, 25) + g);
    }

    /**
     * Builds a new LinkedHashMap of prefix + key + hex tag to value, with null input giving an
     * empty map, a null prefix counting as empty and null keys or values becoming "null"; the tag
     * here is computed from state and the entry's position only, not from the key text.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x1BCE448A;
        int c = 466502794;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            a ^= a >>> (b & 0x1F);
            int t = c & 0x2D2 ^ (c | a);
            c = t * b + (Integer.bitCount(state) ^ t);
            for (int i = 4; i > 0; i--) {
                // Four rounds, i = 4 down to 1, compare a rotated by its own low five bits with i
                // - 1.
                if (Integer.rotateRight(a, a & 0x1F) != i - 1) {
                    b ^= (b | c) ^ b & 0x7F;
                } else {
                    a -= c ^ b;
                }
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 31) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them last to first, so the pieces joined
     * give those characters reversed: "abc" yields pieces that join to "cba". Null or empty text
     * gives an empty array.
     */
    public String[] splitText(String text) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x1BCE46A5;
        int c = 466503333;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 3; k > 0; k--) {
                // The char widens to int, and reverseBytes moves its 16 bits into the top two
                // bytes.
                c += a - b + (Integer.reverseBytes(ch) ^ b);
                // k runs 3, 2, 1, so a leaves the loop as c >> 1 from the last round.
                a = c >> (k & 0x1F);
            }
            b ^= ((a | b) ^ a & 0xC2) + (b - ch);
            int d = c ^ Integer.rotateRight(c, c & 0x1F);
            a -= a + b ^ ((d | a) ^ d & 0x2CD);
            int mode = (Integer.bitCount(d) ^ d) & 3;
            if (mode == 0) {
                b ^= d + d;
            } else if (mode == 1) {
                b = b + b + (d + ch);
            } else if (mode == 2) {
                b -= Integer.highestOneBit(d) ^ d ^ a - state;
            } else if (mode == 3) {
                d -= d + ch + (a ^ b);
            } else {
                b ^= (b >> (ch & 0x1F)) + Integer.rotateLeft(a, a & 0x1F);
            }
            c = d + (a - d - (d + b));
            cur.append(ch);

            // A piece closes when bits 0 and 2 of (rotateLeft(c, 27) + b) ^ a are both clear; the
            // character was appended first, so no piece is empty.
            boolean periodicBoundary = ((Integer.rotateLeft(c, 27) + b ^ a) & 5) == 0;
            if (periodicBoundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail becomes the final piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Fills 10 counters with one update per character of the first 64; each update adds 1 to 4, as
     * (e & 3) + 1, so the counts sum to between n and 4n, and null or empty text leaves all zeros.
     */
    public int[] histogramText(String text) {
        int a = state;
        Integer.reverseBytes(a);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bucketCounts = new int[10];
        int c = 466503290;

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.highestOneBit(c);
            int d = (c << (a & 0x1F)) + (a - c);
            c ^= c * d;
            int e = d + (c - d);
            for (int j = 0; j < 2; j++) {
                if (c - state == a) {
                    c += (e + c) * 555;
                } else {
                    a = e + c ^ Integer.rotateRight(c, state & 0x1F);
                }
            }
            // The sign bit is cleared before % 10, so the index stays inside bucketCounts.
            int bucket = ((Integer.rotateLeft(c, 27) ^ a ^ e) & 0x7FFFFFFF) % 10;
            bucketCounts[bucket] += (e & 3) + 1;
        }
        return bucketCounts;
    }

    public long digestLongSeq(long[] vals) {
        int a = state;
        int c = 466502807;
        int b = Integer.bitCount(a) ^ 0x1BCE4497;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long L = vals[i];
            // Folds the two halves of L into one int, as in digestLongs.
            int x = (int) (L ^ L >>> 32);
            for (int j = 0; j < 2; j++) {
                c = state * a - (Integer.lowestOneBit(a) ^ a);
            }
            int d = c ^ ((b | state) ^ b & 0xCE);
            b ^= ((b | d) ^ b & 0x20D) - (b + a) * 257;
            c = d ^ x ^ (d ^ b);
            int e = a + (c - state);
            // The wrapping product b * e decides by its sign whether c or b is adjusted.
            if (b * e >= 0) {
                c -= b >> (c & 0x1F);
            } else {
                b -= e + c;
            }
            a = e - (b * state - (c - state));
        }
        // Packs (rotateLeft(c, 10) + b) ^ a into the high word and c into the low word.
        return (long) (Integer.rotateLeft(c, 10) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |b| + 1, where
     * b is mixed from state and the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x1BCE45D9;
        int c = 466503129;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // The int cast keeps only the low 32 bits of the raw bit pattern.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int d = (b + state) * 129;
            int mode = (c ^ c) & 3;
            if (mode == 0) {
                a ^= Integer.bitCount(a) ^ c;
            } else if (mode == 1) {
                c ^= (a + bits) * 159 + (state + c);
            } else {
                a = (a ^ c) + (d >> (bits & 0x1F));
            }
            for (int k = 2; k > 0; k--) {
                if ((d ^ (k - 1)) < a) {
                    d ^= ((a | a) ^ a & 0xF7) + (d + c);
                } else {
                    c -= a + c - ((state | d) ^ d & 0xBB);
                }
            }
            a += (d ^ bits) + (Integer.reverseBytes(bits) ^ c);
            b = d - (state ^ a);
            // (x & 0x7F) is 0..127, so factor lies between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(c, 18) - b ^ a) & 0x7F) + 1.0D;
            // Converting b to double before abs turns Integer.MIN_VALUE into 2147483648.0, so the
            // divisor is at least 1 and never zero; NaN stays NaN and infinities stay infinite.
            // Input 2.0 with factor 3.0 and b = -1 gives 2.0 * 3.0 / 2.0 = 3.0.
            out[i] = input[i] * factor / (Math.abs((double) b) + 1.0D);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so negative n gives an empty list; n also seeds a
     * through state ^ n.
     */
    public List<Long> generateLongs(int n) {
        int a = state ^ n;
        int b = Integer.reverseBytes(a);
        int c = 466502923;
        int d = b ^ 0x1BCE450B;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int e = a ^ ((state | d) ^ d & 0x11E);
            for (int j = 0; j < 4; j++) {
                // e + c wraps, so a large positive sum can turn negative and take the first
                // branch.
                if (e + c <= 11) {
                    d -= (e + i) * 491 + (e ^ c);
                } else {
                    e += (state + e) * 133 ^ ((d | e) ^ d & 0x316);
                }
            }
            c = d ^ i ^ (Integer.bitCount(d) ^ d);
            int f = e - (e ^ e);
            d += d * d ^ d + i;
            a = f + (f + f);
            // Packs rotateLeft(c, 8) ^ a ^ d into the high word and c into the low word.
            long packed = (long) (Integer.rotateLeft(c, 8) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Groups the first 32 values, walked last to first, into buckets 0 to 13 of a TreeMap, storing
     * each as v ^ d.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a);
        int c = 466502554;
        int d = b ^ 0x1BCE439A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            c ^= Integer.rotateLeft(a, state & 0x1F) + (Integer.bitCount(v) ^ d);
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(a) ^ d) == a) {
                    d += (d | d) ^ d & 0x398 ^ (a + c) * 225;
                } else {
                    d ^= c - state - (Integer.lowestOneBit(c) ^ c);
                }
            }
            int e = d + (c >>> (state & 0x1F));
            a += a - a + ((e | a) ^ e & 0x91);
            int t = c + v;
            d = e - (c - state + t * 719);
            // - binds tighter than &, so mode is (a - state) & 3.
            int mode = 3 & a - state;
            if (mode == 0) {
                a += state ^ c;
            } else if (mode == 1) {
                a += (d | v) ^ d & 0x96;
            } else if (mode == 2) {
                c = t;
            } else {
                d = a * a;
            }
            // Sign bit cleared before % 14, so the bucket lies in 0..13.
            int bucket = ((Integer.rotateLeft(c, 23) - d ^ a) & 0x7FFFFFFF) % 14;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            bag.add(v ^ d);
        }
        return out;
    }

    /**
     * Builds one packed long per value and returns running totals: out[i] is the sum of the first
     * i + 1 packed words.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = state;
        int d = 466503313;
        int c = Integer.bitCount(a) ^ 0x1BCE4691;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;

        for (int i = 0; i < out.length; i++) {
            int n = values[i];
            // >>> binds tighter than &, so flag is the two bits of a starting at position c &
            // 0x1F.
            int flag = a >>> (c & 0x1F) & 3;
            if (flag == 0) {
                c -= a - state;
            } else if (flag == 1) {
                c -= d + a;
            } else if (flag == 2) {
                a -= a * n;
            } else {
                c -= (d | n) ^ d & 0x55 ^ (Integer.bitCount(a) ^ c);
            }
            int b = c + (state ^ a);
            a = (a ^ Integer.bitCount(n)) + (state + b);
            int sh = a & 0x1F;
            c = (a << sh) - (b ^ Integer.lowestOneBit(a));
            d ^= a >>> sh ^ ((c | n) ^ c & 0x179);
            for (int k = 4; k > 0; k--) {
                // (state ^ a) == a holds exactly when state is 0.
                if ((state ^ a) == a) {
                    d += d ^ n;
                } else {
                    a -= d << (c & 0x1F);
                }
            }
            // Adds the packed word, high (rotateLeft(d, 8) - c) ^ a and low d, to acc; long
            // addition wraps on overflow without error.
            acc += (long) (Integer.rotateLeft(d, 8) - c ^ a) << 32 ^ d & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Fills 11 counters from the first 64 characters in order, each adding (b & 3) + 1 to one
     * bucket; null or empty text leaves all zeros.
     */
    public int[] histogramChars(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x1BCE43D6;
        int c = 466502614;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bucketCounts = new int[11];

        for (int i = 0; i < n; i++) {
            // The character enters only through its low five bits, as a rotation amount.
            int d = (a + b) * 5 ^ Integer.rotateRight(b, s.charAt(i) & 0x1F);
            int e = c - Integer.rotateRight(d, d & 0x1F);
            Integer.highestOneBit(state);
            int f = e + (e - e + (state + b) * 441);
            // Rotating left by 0 leaves f unchanged, so a is f ^ rotateRight(f, f & 0x1F).
            a = Integer.rotateLeft(f, 0) ^ Integer.rotateRight(f, f & 0x1F);
            for (int j = 0; j < 2; j++) {
                f = Integer.lowestOneBit(state) ^ b;
            }
            b -= b << (a & 0x1F);
            c = f ^ Integer.bitCount(state);
            // Sign bit cleared before % 11, so the index stays inside bucketCounts.
            int bucket = ((Integer.rotateLeft(c, 22) + b ^ a) & 0x7FFFFFFF) % 11;
            bucketCounts[bucket] += (b & 3) + 1;
        }
        return bucketCounts;
    }

    /**
     * Derives one int per input value through a running mix, then sorts the derived values, not
     * the inputs, ascending, or descending when desc is true.
     */
    public int[] selectionSort(int[] values, boolean desc) {
        int a = 466502885;
        int b = Integer.reverse(state) ^ 0x1BCE44E5;
        int c = state;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int d = a - (c + b);
            int mode = (d + b) * 655 & 3;
            if (mode == 0) {
                c -= state * c ^ (d ^ v);
            } else if (mode == 1) {
                b = (d | c) ^ d & 0x326;
            } else {
                d ^= Integer.rotateLeft(d, d & 0x1F) ^ (Integer.highestOneBit(d) ^ d);
            }
            int e;
            // Compares v with its bytes reversed, XORed with c, against d; a match doubles c and
            // takes e from b - d.
            if ((Integer.reverseBytes(v) ^ c) == d) {
                c += c;
                e = b - d;
            } else {
                e = d ^ Integer.rotateLeft(b, c & 0x1F);
            }
            a = e + (Integer.lowestOneBit(b) ^ e ^ (e + e) * 461);
            c -= Integer.rotateLeft(a, c & 0x1F);
            out[i] = Integer.rotateLeft(a, 6) - b ^ c;
        }

        // Selection sort: for each i, find the extreme of out[i..] and swap it into place; with n
        // at most 32 the quadratic cost stays small. For [3, 1, 2] ascending, i = 0 gives [1, 3,
        // 2] and i = 1 gives [1, 2, 3].
        for (int i = 0; i < out.length; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of equal extremes.
                boolean better = desc ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) {
                    bestIdx = j;
                }
            }
            // Swaps even when bestIdx equals i, which leaves out unchanged.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int through words a, b and c carried across
     * elements, so each output is computed from all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] values) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 466503078;
        int b = rb ^ 0x1BCE45A6;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int[] pieces = new int[4];
            int x = values[i];
            a ^= b - c + a * a;
            // + binds tighter than ^, so z is c - (c ^ state ^ (a + a)).
            int z = c - (c ^ state ^ a + a);
            b ^= z + a - (z >>> (x & 0x1F));
            pieces[0] = state * z;
            pieces[1] = Integer.rotateRight(a, z & 0x1F);
            pieces[2] = (state | z) ^ z & 0x2B6;
            pieces[3] = Integer.rotateLeft(b, a & 0x1F);
            // Folds the four pieces into z in order, each round using the current b.
            for (int j = 0; j < 4; j++) {
                int part = pieces[j];
                z ^= Integer.highestOneBit(part) ^ b ^ (b + part) * 95;
            }
            c = a - z;
            // Evaluates as (rotateLeft(c, 11) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 11) - b ^ a;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64); null gives an empty string.
     */
    public String hashStringChars(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x1BCE4352;
        int c = 466502482;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c - (a + ch) * 631;
            int e = b - (Integer.reverse(a) ^ a);
            for (int k = 2; k > 0; k--) {
                a = Integer.rotateRight(a, e & 0x1F);
                e = e + d ^ Integer.rotateRight(a, state & 0x1F);
            }
            int x = d ^ ((state | e) ^ e & 0xEF) + a * d;
            // (a | a) ^ (a & 0x22A) is a with the 0x22A bits cleared, so the test holds exactly
            // when a has none of those bits set.
            if (((a | a) ^ a & 0x22E) == a) {
                e -= a ^ ch;
                c = x + ch * x;
            } else {
                c = x - ((x | a) ^ x & 0x2C6);
            }
            b = (e ^ c) - (a << (e & 0x1F));
            // (value & 0x3F) + 32 lies in 32..95, from space to underscore in ASCII.
            sb.append((char) (((Integer.rotateLeft(c, 10) + b ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with k counting down from count - 1 so the last
     * element uses k = 0.
     */
    public List<Long> generateSequence(int n) {
        int a = state ^ n;
        int b = Integer.reverse(a);
        int c = 466502808;
        int d = b ^ 0x1BCE4498;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int k = count - 1 - i;
            d ^= a + k;
            int e = a ^ ((d | c) ^ d & 0x366);
            int mode = (e ^ e) & 3;
            if (mode == 0) {
                c ^= e;
            } else if (mode == 1) {
                e = d - k + (Integer.reverseBytes(d) ^ d);
            } else if (mode == 2) {
                d -= c - k ^ (e ^ k);
            } else {
                e = c + k;
            }
            a = e + ((k | c) ^ c & 0x375);
            // Packs rotateLeft(c, 11) ^ a ^ d into the high word and c into the low word.
            long word = (long) (Integer.rotateLeft(c, 11) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    /**
     * Fills 12 counters from the first 64 characters read last to first, each adding (b & 3) + 1
     * to one bucket.
     */
    public int[] countStringBuckets(String text) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x1BCE45E1;
        int c = 466503137;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bucketCounts = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = a + (Integer.bitCount(state) ^ c);
            // - binds tighter than &, so mode is (b - d) & 3.
            int mode = b - d & 3;
            if (mode == 0) {
                c += (state + d) * 473;
            } else if (mode == 1) {
                d += c + d - (Integer.lowestOneBit(state) ^ c);
            } else {
                d ^= ((state | d) ^ d & 0x1AD) - (Integer.lowestOneBit(b) ^ d);
            }
            for (int k = 4; k > 0; k--) {
                b ^= (state + c) * 263 + (c + b);
                d += Integer.reverseBytes(k) ^ c;
            }
            a = d ^ ((state | d) ^ d & 0x25A) + d * c;
            b = (b + (Integer.highestOneBit(a) ^ b ^ c * a) + state) * 45;
            // The character enters only here, after b is set, and so reaches the bucket and later
            // steps through c.
            c ^= b - ch;
            int bucket = ((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7FFFFFFF) % 12;
            bucketCounts[bucket] += (b & 3) + 1;
        }
        return bucketCounts;
    }

    public int mixTail(int x) {
        int a = state ^ x;
        int b = Integer.bitCount(a);
        int c = 466503095;
        int d = b ^ 0x1BCE45B7;
        int y = a + (Integer.reverse(466503095) ^ 0x1BCE45B7 ^ ((state | a) ^ a & 0x22A));
        for (int k = 2; k > 0; k--) {
            // d + c == d holds only when c is 0, which the else branch can produce by setting c to
            // d * d.
            if (d + c == d) {
                d += (Integer.highestOneBit(y) ^ y) + (Integer.bitCount(y) ^ y);
            } else {
                c = d * d;
            }
        }
        int f = y - ((x + y) * 297 ^ y - y);
        // f - f is 0, so m starts as -(state ^ d).
        int m = f - f - (state ^ d);
        for (int k = 4; k > 0; k--) {
            // Compares lowestOneBit(f) ^ m with k = 4, 3, 2, 1.
            if ((Integer.lowestOneBit(f) ^ m) == k) {
                d -= (f + d) * 949;
            } else {
                m -= d + d;
            }
        }
        // Evaluates as (rotateLeft(m, 29) - d) ^ f.
        return Integer.rotateLeft(m, 29) - d ^ f;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes; a, b and c carry over, so each byte is
     * computed from seed, state and all earlier input bytes.
     */
    public byte[] mixBytesAlt(byte[] input, int seed) {
        int a = seed ^ state;
        int b = Integer.reverse(a) ^ 0x1BCE4684;
        int c = 466503300;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte x = input[i];
            // - binds tighter than &, so (a - state) & 3 picks one of four updates.
            int flatCase = a - state & 3;
            if (flatCase == 0) {
                b -= x;
                b ^= Integer.lowestOneBit(c) ^ c;
            } else if (flatCase == 1) {
                a ^= Integer.rotateRight(b, c & 0x1F) ^ c - state;
            } else if (flatCase == 2) {
                c -= (a + x) * 363 + ((a | b) ^ a & 0x260);
            } else if (flatCase == 3) {
                b ^= Integer.rotateRight(a, a & 0x1F);
            } else {
                b -= (state ^ c) + (c + b);
            }
            for (int k = 0; k < 4; k++) {
                // For k = 0 the test is 0 < c, so a positive c is rebuilt first; later rounds
                // compare wrapping multiples of c with c.
                if (c * k < c) {
                    c = Integer.rotateLeft(a, x & 0x1F) - (Integer.highestOneBit(c) ^ a);
                } else {
                    a ^= c ^ b;
                }
            }
            int d = c - (a + b ^ (Integer.reverse(b) ^ b));
            a ^= Integer.bitCount(b) ^ b ^ (Integer.lowestOneBit(a) ^ b);
            c = d - (Integer.rotateLeft(d, x & 0x1F) - (d >> (b & 0x1F)));
            // Keeps the low 8 bits of (rotateLeft(c, 15) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 15) + b ^ a);
        }
        return out;
    }
}
