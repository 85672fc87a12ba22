/*
 * Deterministic bit-mixing routines that turn ints, strings, byte, int, long and double arrays,
 * and int matrices into ints, packed longs, byte arrays, short strings, bucket counts, string
 * pieces or groupings. Each routine seeds a few local int words from the instance field key and
 * fixed constants, walks a capped prefix of its input while updating those words with shifts,
 * rotations, multiplications and XORs, then folds the words into its result. The methods share no
 * state except key, which all of them read and none of them assigns, so they can be called in any
 * order. Reassigning the public key field changes the output of every routine for the same input,
 * and hashWithHelper also routes its input through Hasher2.mixOne first.
 */
package app.hash61;

import app.hash27.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines over ints, strings, arrays and matrices.
 * Every routine caps the length of its input before mixing.
 */
public final class ChecksumMixer {

    /**
     * Read by every routine as a seed and as a shift source; with the default 626610, key & 31 is
     * 18, so every "key & 31" shift or rotation below moves by 18 bits.
     */
    public int key = 626610;

    /**
     * Set once in the constructor, so every instance carries the same value.
     */
    public final long seed;

    /**
     * Only seed is assigned here; key keeps its initializer, so two fresh instances give identical
     * outputs for identical inputs.
     */
    public ChecksumMixer() {
        this.seed = 840456748L;
    }

    /**
     * Folds two ints into one; a is also used on its own in the branch test and in the shift
     * amounts below, so swapping a and b can change the result even though the first step is
     * symmetric.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ key;
        int y = Integer.reverse(x) ^ 0x32185AE0;
        // Addition binds tighter than XOR, so this is x ^ (-1438497792 + (x - y)).
        int z = x ^ -1438497792 + (x - y);
        int acc = 840456928;

        // Three passes; the test compares acc * key with acc under signed 32-bit wraparound, and
        // each pass adds either y or z - key to acc.
        for (int i = 0; i < 3; i++) {
            if (acc * key < acc) {
                acc += y;
            } else {
                acc += (z - key);
            }
        }

        int t;
        // This branch is taken only when (z + a) * 769 wraps around to exactly z; otherwise the
        // else branch computes acc ^ (z + acc + rotateRight(acc, z & 31)).
        if ((z + a) * 769 == z) {
            z += y >> (key & 31) ^ (y ^ a);
            t = acc + y * a;
        } else {
            t = acc ^ z + acc + Integer.rotateRight(acc, z & 31);
        }

        // Shift binds tighter than XOR, giving t ^ (t << (t & 31)); when t & 31 is 0 the shift is
        // zero and u becomes 0, for example t = 32 gives u = 0.
        int u = t ^ t << (t & 31);
        // p = y + (y << 18) + 2y with the default key.
        int p = y + ((y << (key & 31)) + (y + y));
        int q = z + ((z >>> (a & 31)) + ((key | p) ^ p & 0x342));

        // Subtraction is done before the XOR: (rotateLeft(rotateRight(u, q & 31), 20) - p) ^ q.
        return Integer.rotateLeft(Integer.rotateRight(u, q & 31), 0x14) - p ^ q;
    }

    /**
     * Produces one packed long per step, with the step count taken from value itself, so value
     * both seeds the state and decides the list length.
     */
    public List<Long> listHashes(int value) {
        int a = key ^ value;
        int b = Integer.bitCount(a) ^ 0x32185D34;
        int c = 840457524;

        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64: value -5 or 0 gives an empty list, value 10 gives 10 entries
        // and value 100 gives 64.
        int steps = Math.min(64, Math.max(0, value));

        for (int i = 0; i < steps; i++) {
            int t = c - (b << (c & 31));
            // Evaluates as (a ^ (b << (t & 31))) + b * b.
            a = (a ^ b << (t & 31)) + b * b;
            c = t - ((a >>> (i & 31)) + (t + i) * 801);

            for (int k = 0; k < 3; k++) {
                a = a ^ c * b ^ (b + c) * 979;
            }

            // AND binds tighter than XOR, so this is ((c | a) ^ (c & 0x44)) & 3; 0x44 has no bit
            // in the lowest two positions, so mode equals (c | a) & 3.
            int mode = ((c | a) ^ c & 0x44) & 3;
            if (mode == 0) {
                // Mode 0 leaves b as it is, since c ^ c is zero.
                b = b + (c ^ c);
            } else if (mode == 1) {
                c = c - (b + a);
            } else if (mode == 2) {
                // Parsed as ((b & 0x1EA) ^ (key | b)) - (reverseBytes(c) ^ a).
                b = (b & 0x1EA ^ (key | b)) - (Integer.reverseBytes(c) ^ a);
            } else {
                a = a ^ ((a | a) ^ (a & 0x72)) + (c ^ c);
            }

            // The rotated int is sign-extended into the long, and a is sign-extended in the XOR
            // below; the shift by 32 then drops those upper bits, so only the low 32 bits of (h +
            // b) ^ a survive as the high half.
            long h = Integer.rotateLeft(c, 0x13);
            h = (h + b) ^ a;

            h = h << 32;
            // Masking c with 0xFFFFFFFFL keeps a negative c from sign-extending into the high half
            // that was just filled.
            h = h ^ (c & 0xFFFFFFFFL);

            out.add(h);
        }

        return out;
    }

    /**
     * Returns a new array of the same length as the capped input, each output byte taken from the
     * low 8 bits of a state word that the input byte has fed into through a.
     */
    public byte[] scrambleBytes(byte[] src, int salt) {
        int a = salt ^ key;
        int b = Integer.reverse(a) ^ 0x32185C5C;
        int c = 840457308;

        // Null gives n = 0 and an empty result; a 40-byte input gives 32 output bytes and its last
        // 8 bytes are ignored.
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so byte -1 becomes int -1 (all bits set) rather than 255.
            int v = (int) src[i];

            // The loop runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                // Since a - a cancels, c becomes -(c + ((b | c) ^ (b & 0xD0)) + b) * 993.
                c = a - a - (c + ((b | c) ^ (b & 0xD0)) + b) * 993;
            }

            c = c - (c ^ a);

            // Subtraction binds tighter than XOR: t = a ^ (a - v).
            int t = a ^ a - v;
            // Because b | b is b, the last term is b ^ (b & 0x1F9), which equals b with the bits
            // of 0x1F9 cleared.
            a = t - ((t >> (b & 31)) + ((b | b) ^ (b & 0x1F9)));

            int outVal = Integer.rotateLeft(c, 7);
            outVal = (outVal ^ a) ^ b;

            // The cast keeps only the low 8 bits of outVal.
            out[i] = (byte) outVal;
        }

        return out;
    }

    /**
     * Runs one mixing round per character position over at most 64 positions and returns a single
     * int; a null string is treated as empty.
     */
    public int hashString(String s, int salt) {
        int a = salt ^ key;
        int b = Integer.bitCount(a) ^ 0x32185C29;
        int c = 840457257;

        if (s == null) {
            s = "";
        }
        // A 100-character string runs 64 rounds, the same count as a 64-character string.
        int n = Math.min(s.length(), 64);
        int i = 0;

        while (i < n) {
            s.charAt(n - 1 - i);

            // x = c * 2 * 77 - a * b, all modulo 2^32.
            int x = c + c;
            x = x * 77;
            int y = a * b;
            x = x - y;

            c = b - key;

            for (int k = 0; k < 3; k++) {
                // Three passes subtract the same value each time, so b drops by 3 * (key ^ x)
                // modulo 2^32.
                b -= key ^ x;
            }

            int rep = 3;
            // Three passes: a is taken from b before each squaring, so on exit b holds its entry
            // value to the eighth power and a comes from its fourth power, modulo 2^32.
            do {
                // b ^ (b & 0x2E9) equals b with the bits of 0x2E9 cleared.
                a = ((b | b) ^ (b & 0x2E9));
                b = b * b;
            } while (--rep > 0);
            i++;
        }

        // Parsed as (rotateLeft(c, 24) - b) ^ a.
        return Integer.rotateLeft(c, 0x18) - b ^ a;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into a long whose low half is the final b.
     */
    public long foldMatrix(int[][] grid) {
        int acc = key;
        int a = Integer.reverseBytes(acc) ^ 0x32185C1A;
        int b = 840457242;
        // A null grid gives r = 0, so the result is the fold of the initial state alone.
        int r = grid == null ? 0 : Math.min(grid.length, 0x10);

        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching the state; rows of different lengths are each
            // capped at 16 independently.
            if (row == null) {
                continue;
            }

            int c = Math.min(row.length, 0x10);

            for (int j = 0; j < c; j++) {
                int v = grid[i][j];

                // b - (acc + b) reduces to -acc modulo 2^32.
                int d = b - (acc + b);
                if ((Integer.reverse(d) ^ a) != d) {
                    acc -= (Integer.reverse(a) ^ d) + (acc - v);
                    a = acc >> (d & 31);
                } else {
                    d -= key ^ a ^ (Integer.bitCount(a) ^ acc);
                }

                int t = a - (acc ^ v);
                // Parsed as acc += (t - d) ^ (t << (acc & 31)).
                acc += t - d ^ t << (acc & 31);
                // With the default key this is t << 18.
                b = t << (key & 31);

                // Subtraction first: a = t ^ (reverse(v) ^ b ^ (b - t)).
                a = t ^ (Integer.reverse(v) ^ b ^ b - t);
            }
        }

        // The int is sign-extended to long, but the shift by 32 below discards those upper bits.
        long t = (long) (Integer.rotateLeft(b, 0x1B) - a ^ acc);
        return (t << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters over 11 counters; each character adds 1 to 4 to one counter,
     * so for 10 characters the counters sum to between 10 and 40, and null or empty input gives
     * all zeros.
     */
    public int[] bucketCounts(String s) {
        int y = 840457231;
        int z = Integer.reverse(key) ^ 0x32185C0F;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            // The character value enters the state here, XORed with the running y.
            int c0 = s.charAt(i) ^ y;

            y ^= (z + c0) * 383 + (z - key);

            // Arithmetic right shift by 18 with the default key, so negative c0 gives a negative
            // t.
            int t = c0 >> (key & 31);
            int[] p = new int[]{(t + c0) * 525, (c0 + c0) * 353, c0 ^ t, (y | y) ^ y & 0xDD};
            for (int k = 0; k < 4; k++) {
                // Subtracts highestOneBit(p[k]) ^ c0 for each of the four values; highestOneBit
                // gives 0 for 0 and Integer.MIN_VALUE for any negative value.
                c0 -= Integer.highestOneBit(p[k]) ^ c0;
            }

            int m = c0 ^ (t ^ y) - c0 * key;
            z = t + (t + m ^ (key + m) * 275);

            // Masking with 0x7FFFFFFF makes the value non-negative, so the remainder below lies in
            // 0..10; without it a negative remainder would be an invalid index.
            int idx = (m ^ Integer.rotateLeft(y, 0x0F) + z) & 0x7FFFFFFF;
            idx = idx % 11;
            // Adds 1, 2, 3 or 4 depending on the low two bits of z.
            int inc = (z & 3) + 1;
            buckets[idx] = buckets[idx] + inc;
        }

        return buckets;
    }

    /**
     * Reads the first 32 elements at most, from the last of them back to the first: a 40-element
     * array is read at positions 31 down to 0.
     */
    public long hashLongs(long[] arr) {
        int a = key;
        int b = Integer.reverse(a) ^ 0x32185C0C;
        int c = 840457228;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        int i = 0;

        while (i < n) {
            long v = arr[n - 1 - i];
            // XORs the high and low halves: 0x0000000100000002L gives lo = 3.
            int lo = (int) (v ^ (v >>> 32));

            int x = c - ((Integer.reverse(a) ^ c) - (b - b));
            int s = lo & 31;

            // Parsed as (a * b - (a << s)) ^ x, with s taken from the element.
            c = a * b - (a << s) ^ x;

            int k = 3;
            do {
                // Each of the three passes mixes lo back into b and then updates a from c.
                b = b - ((a >> s) ^ (b ^ lo));
                a = a ^ (c + c + (Integer.reverse(a) ^ c));
                k = k - 1;
            } while (k > 0);

            int t = b + (((key | a) ^ a & 0xD8) - (c - b));

            // The test is strictly greater than zero, so a zero or negative value takes the else
            // branch.
            if ((c ^ Integer.reverse(a)) > 0) {
                a = a + ((a + a) * 805);
                a = a - Integer.rotateRight(t, s);
            } else {
                int u = t + a;
                t = u - u * 705;
            }

            // Parsed as t ^ ((a >>> (t & 31)) - (t - lo)).
            b = t ^ (a >>> (t & 31)) - (t - lo);

            i++;
        }

        // High half (rotateLeft(c, 1) + b) ^ a, low half c's unsigned bits.
        return (((long) (Integer.rotateLeft(c, 1) + b ^ a)) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces at state-dependent points;
     * joining the pieces gives that prefix reversed, and null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int x = key;
        int y = Integer.reverse(x) ^ 0x32185E0B;
        int z = 840457739;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            int t;

            // Compares x shifted by its own low 5 bits with y as signed ints.
            if ((x << (x & 0x1F)) >= y) {
                int sh = ch & 31;
                y += y << (y & 31) ^ Integer.rotateRight(x, sh);
                t = Integer.rotateRight(x, key & 31) - Integer.rotateRight(z, sh);
            } else {
                // x ^ (x ^ ch) reduces to ch, so in this branch t is the character code.
                t = x ^ (x ^ ch);
            }

            int d = z - key;
            // Low 5 bits of the character choose the shift, so characters 32 apart shift alike.
            int shift = ch & 31;
            y += d + (y << shift);

            int k = 3;
            do {
                int m = y | y;
                z = z ^ ((y & 0x399 ^ m) + (m ^ y & 0x33A));
                y = y ^ (t ^ z);
                k -= 1;
            } while (k > 0);

            // Parsed as z + (((key | z) ^ (z & 0x35E)) - (t + z) * 795).
            z = z + (((key | z) ^ (z & 0x35E)) - (t + z) * 795);

            int f2 = t + (z >>> shift);
            x = f2 * z + ((f2 | y) ^ (f2 & 0x301));

            // append returns the same builder, so the assignment keeps cur unchanged as an object.
            cur = cur.append(ch);

            // A piece ends after the current character whenever the low two bits of this mix are
            // zero.
            int flag = (Integer.rotateLeft(z, 17) ^ x ^ y) & 3;
            if (flag == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        // Every piece is added after at least one append, so no returned piece is empty.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 64 characters, read back to front, into 10 slots; each character adds 1 to
     * 4 to one slot.
     */
    public int[] histogramText(String s) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x32185B9F;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[10];

        int i = 0;

        while (i < n) {
            char ch = s.charAt(n - 1 - i);

            // The character's low 5 bits choose how far b is shifted before it is XORed into a.
            a = a ^ (b << (ch & 31));

            // Multiplication first: t = ch ^ b ^ (b * ch).
            int t = ch ^ b ^ b * ch;
            int r = 4;
            while (r > 0) {
                int u = b - ((b | t) ^ (b & 0x5E));
                // Parsed as u ^ ((u * a) ^ (u + t)); four passes.
                b = u ^ (u * a ^ u + t);
                r--;
            }

            int j = 0;
            while (j < 2) {
                a = a ^ (a ^ a);
                j++;
            }

            // Subtraction before XOR, then masked to non-negative so the remainder lies in 0..9.
            int slot = ((Integer.rotateLeft(t, 0x06) - b ^ a) & 0x7FFFFFFF) % 10;

            // Adds 1 to 4 based on b's low two bits.
            int cnt = (b & 3) + 1;
            h[slot] = h[slot] + cnt;

            i++;
        }

        return h;
    }

    /**
     * Folds the first 32 longs in forward order into a packed long whose low half is the final c.
     */
    public long foldLongs(long[] arr) {
        int a = key;
        int b = Integer.bitCount(a) ^ 0x32185C09;
        int c = 840457225;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);

        int i = 0;
        while (i < n) {
            long u = arr[i];
            // High and low halves are XORed; only lo & 31 is used below, as a shift amount.
            int lo = (int) (u ^ (u >>> 32));

            int k = 0;
            while (k < 4) {
                int s = a ^ Integer.lowestOneBit(c) ^ a >> (lo & 31);
                a = s ^ (b ^ s);
                k = k + 1;
            }

            // Parsed as b ^ ((b * b) - (reverse(b) ^ b)).
            int u2 = b ^ b * b - (Integer.reverse(b) ^ b);
            // Subtraction binds tighter than XOR: (c - (((b | a) ^ (b & 0x1CC)) - 2c)) ^ (u2 - a).
            c = c - (((b | a) ^ (b & 0x1CC)) - (c + c)) ^ u2 - a;

            int rep = 3;
            while (rep > 0) {
                // rep is decremented before use, so the passes see rep = 2, 1 and 0.
                rep -= 1;

                int key32 = Integer.reverseBytes(key);

                // Signed comparison, so every negative value also takes this branch.
                if ((key32 ^ a) <= 7) {
                    a += u2 ^ a ^ c * a;
                } else {
                    // Because rep is 0 on the final pass, taking this branch then leaves a at
                    // zero.
                    a = c * rep;
                }
            }

            // b is rebuilt from key and c for each element, not carried forward.
            b = key + c;

            i++;
        }

        long out = (long) (Integer.rotateLeft(c, 5) + b ^ a);
        return (out << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns the highest index among the first 32 positions at which the derived value equals
     * target, or -1 when there is none, including for null or empty input.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = key ^ target;
        int b = Integer.bitCount(a) ^ 0x32185BB1;
        int c = 840457137;
        int lastIndex = -1;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        int i = 0;

        while (i < n) {
            int v = arr[i];

            int r = 0;
            while (r < 3) {
                // Three passes alternate updates of a and c, with b fixed during the loop.
                a = a ^ (c - b);
                c = (c ^ (Integer.reverseBytes(b) ^ b));
                r++;
            }

            c = c - key;
            // Parsed as (b - (key ^ a ^ (highestOneBit(a) ^ b))) ^ (rotateRight(a, c & 31) - ((a |
            // a) ^ (a & 0x24A))).
            int u = b - (key ^ a ^ (Integer.highestOneBit(a) ^ b))
                    ^ Integer.rotateRight(a, c & 31) - ((a | a) ^ (a & 0x24A));
            b = u ^ (Integer.reverseBytes(key) ^ u);

            int direct = Integer.rotateLeft(c, 0x0D);
            direct = direct + b;
            direct = direct ^ a;

            // A later match overwrites an earlier one, so the last matching index wins.
            if (direct == target) {
                lastIndex = i;
            }

            i++;
        }

        return lastIndex;
    }

    /**
     * Returns running sums: each output entry is the previous entry plus this step's packed term,
     * with long overflow wrapping.
     */
    public long[] expandToLongs(int[] arr) {
        int a = key;
        int b = Integer.reverse(a) ^ 0x32185DD0;
        int c = 840457680;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        long[] out = new long[n];

        long acc = 0L;
        int i = 0;

        while (i < n) {
            int t = arr[i];

            // d = c - ((c | key) ^ (c & 0x127)).
            int d = c - ((c | key) ^ (c & 0x127));

            int mode = (b ^ b) & 3;
            if (mode == 0) {
                b = b ^ (b - t);
            } else if (mode == 1) {
                b = b ^ (d * a);
            } else {
                a = a + (((b | a) ^ (b & 0x46)) + (Integer.lowestOneBit(key) ^ a));
            }

            // Parsed as d - (b * a + (bitCount(d) ^ a)).
            c = d - (b * a + (Integer.bitCount(d) ^ a));
            // b += rotateLeft(b, 18) with the default key.
            b = b + Integer.rotateLeft(b, key & 31);

            int k = 0;
            while (k < 4) {
                c = c + Integer.rotateLeft(a, a & 31);
                k = k + 1;
            }

            // Shift binds tighter than XOR, so the term is ((rotateLeft(c, 12) ^ a ^ b) << 32) ^
            // (c & 0xFFFFFFFFL); adding it to acc lets carries from the low half reach the high
            // half.
            acc = acc + ((long) (Integer.rotateLeft(c, 0x0C) ^ a ^ b) << 32 ^ (c & 0xFFFFFFFFL));
            out[i] = acc;

            i++;
        }

        return out;
    }

    /**
     * Counts the first 64 characters, in order, into 15 slots; each adds 1 to 4, and the character
     * enters the state through reverse(t).
     */
    public int[] charBuckets(String s) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x32185BA0;
        int c = 840457120;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (int) ch;

            int rep = 2;
            do {
                // Two passes: b -= (key | b) ^ (b & 0x3C3), then c is XORed with a ^ b.
                b = b - ((key | b) ^ (b & 0x3C3));
                c = c ^ ((a ^ b) + (b - b));
                rep--;
            } while (rep > 0);

            // b + (c - b) equals c modulo 2^32.
            int sum = b + (c - b);
            int u = c ^ c * sum;
            // c = u - (u * u + rotateRight(u, u & 31)).
            c = u - (u * u + Integer.rotateRight(u, u & 31));
            // The only place the character feeds the state: its bit-reversed code is XORed with
            // sum.
            b = sum + ((sum >>> (key & 31)) + (Integer.reverse(t) ^ sum));
            a = a - (b >>> (a & 31));

            for (int k = 0; k < 2; k++) {
                c = c * a;
            }

            int mix = Integer.rotateLeft(c, 4) + b;
            mix = mix ^ a;
            // The mask keeps the index non-negative so the remainder lies in 0..14.
            int idx = mix & 0x7FFFFFFF;
            idx = idx % 15;

            cnt[idx] = cnt[idx] + ((b & 3) + 1);
        }

        return cnt;
    }

    /**
     * Each output is input * factor / (|b| + 1) with factor between 1 and 128, so signs, zeros,
     * NaN and infinities carry through from the input.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = key;
        int b = Integer.reverse(a) ^ 0x32185D8F;
        int c = 840457615;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Keeps the low 32 bits of the IEEE 754 bit pattern.
            int sig = (int) bits;

            int p;
            if ((Integer.highestOneBit(a) ^ b) == a) {
                int q = (b ^ (Integer.highestOneBit(c) ^ a)) - c;
                p = a ^ q - q;
            } else {
                p = a - (a + sig + (c - sig));
            }

            // s is c with its highest set bit cleared.
            int s = Integer.highestOneBit(c) ^ c;
            Integer.rotateLeft(p, s & 31);

            for (int j = 0; j < 2; j++) {
            }

            int k = key * s;
            int r = sig & 31;

            // (k & 0x1AF) ^ (k | k) equals k with the bits of 0x1AF cleared; the element's low
            // bits choose the rotation r.
            a = (k & 0x1AF ^ (k | k)) + Integer.rotateLeft(s, r);
            c = Integer.rotateRight(a, r);
            // Parsed as s ^ ((s - key) + (a ^ s)).
            b = s ^ s - key + (a ^ s);

            // The mask gives 0..127, so factor + 1 lies in 1..128.
            double factor = ((Integer.rotateLeft(c, 27) - b) ^ a) & 0x7F;
            double scaled = (factor + 1.0);

            scaled = (arr[i] * scaled);
            // b is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0;
            // the divisor is at least 1.
            out[i] = scaled / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Folds a matrix of at most 16 by 16 cells into a packed long whose low half is the final b.
     */
    public long mixMatrix(int[][] grid) {
        int acc = key;
        int a = Integer.bitCount(acc) ^ 0x32185D3E;
        int b = 840457534;
        int r = grid == null ? 0 : Math.min(grid.length, 0x10);

        int i = 0;
        while (i < r) {
            int[] row = grid[i];
            if (row == null) {
                // The index must be advanced before continue in this while loop; otherwise the
                // same null row would be revisited forever.
                i = i + 1;
                continue;
            }

            int c = Math.min(row.length, 0x10);
            int j = 0;

            while (j < c) {
                int v = grid[i][j];

                // Parsed as (b - (a * acc + (b + v))) ^ ((a >> (v & 31)) - (acc >> (a & 31))).
                b = b - (a * acc + (b + v)) ^ (a >> (v & 31)) - (acc >> (a & 31));

                int d = a - (Integer.reverseBytes(a) ^ a);
                int sh = b & 31;
                // acc ^= v + acc - (d << sh), where sh comes from the new b.
                acc = acc ^ (v + acc - (d << sh));

                // Signed comparison of acc rotated by 18 against acc; the else branch resets acc
                // to zero.
                if (Integer.rotateLeft(acc, key & 31) < acc) {
                    d = d - ((key + acc) * 141 + ((acc | acc) ^ (acc & 0x169)));
                } else {
                    acc = acc - acc;
                }

                a = d ^ d << sh;

                for (int k = 0; k < 4; k++) {
                    // Four passes of acc = (acc >>> sh) + (lowestOneBit(acc) ^ a).
                    acc = (acc >>> sh) + (Integer.lowestOneBit(acc) ^ a);
                }

                j = j + 1;
            }

            i = i + 1;
        }

        long out = (long) (Integer.rotateLeft(b, 13) + a ^ acc);
        return (out << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another through a fixed number of rounds, with no loop that depends on the
     * input.
     */
    public int probeInt(int x) {
        int b = x ^ key;
        int a = Integer.bitCount(b) ^ 0x32185BE8;
        // Parsed as C - ((C << 18) ^ (C - b)), where C is the fixed seed constant.
        int c = 840457192 - (840457192 << (key & 31) ^ 840457192 - b);

        int r = 1;
        // Runs once, and r is already 0 inside, so (a | r) is just a.
        while (r > 0) {
            r = r - 1;
            a = a - (((key | a) ^ (a & 0xD1)) + c * c);
            c = c ^ (b - a - ((a | r) ^ (a & 0x59)));
        }

        int rep = 2;
        do {
            // Two passes; the branch is chosen again each pass because a or b changes.
            if (a - key != b) {
                a = a ^ (Integer.rotateRight(a, key & 31) + (Integer.lowestOneBit(key) ^ c));
            } else {
                b = b ^ (((b | a) ^ (b & 0x1E)) - (b + c) * 591);
            }
            rep = rep - 1;
        } while (rep > 0);

        int tmp = b ^ Integer.reverseBytes(key);
        // a - a * key equals a * (1 - key) modulo 2^32.
        int t = a - a * key;

        // Parsed as (tmp - ((lowestOneBit(key) ^ c) + (t << 18))) ^ rotateLeft(c, 19) ^ t; with
        // the default key lowestOneBit(key) is 2.
        return tmp - ((Integer.lowestOneBit(key) ^ c) + (t << (key & 31))) ^ Integer.rotateLeft(c, 19) ^ t;
    }

    /**
     * Same length and null handling as scrambleBytes, but the input byte v drives the rotation
     * amounts and feeds c directly.
     */
    public byte[] scrambleBytesAlt(byte[] src, int salt) {
        int a = salt ^ key;
        int b = Integer.reverse(a) ^ 0x32185D40;
        int c = 840457536;

        int n = src == null ? 0 : Math.min(src.length, 0x20);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = (int) src[i];

            // c ^ c is zero, so t equals c.
            int t = c + (c ^ c);

            int k = 3;
            while (k > 0) {
                int x = Integer.reverseBytes(b);
                // (x ^ b) == b holds only when reverseBytes(b) is 0, that is when b is 0; b does
                // not change in this loop, so all three passes take the same branch.
                if ((x ^ b) == b) {
                    a = b - t;
                } else {
                    // For non-zero b, three passes shift a right unsigned by 18 each with the
                    // default key.
                    a = (a >>> (key & 31));
                }
                k -= 1;
            }

            // The rotation amount is the low 5 bits of the sign-extended byte.
            a = a + (Integer.rotateRight(a, v & 31) + (key * a));
            c = t ^ Integer.rotateRight(a, v & 31) ^ (b - v);
            b = b ^ (a * c + Integer.rotateLeft(a, (c & 31)));

            int res = Integer.rotateLeft(c, 0x16);
            res = res ^ a;
            res = res ^ b;

            // Only the low 8 bits of res are kept.
            out[i] = (byte) res;
        }

        return out;
    }

    /**
     * Folds the first 32 longs in forward order; the element enters only through lo, as a rotation
     * amount and as a term of a.
     */
    public long rollLongs(long[] arr) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x32185D30;
        int c = 840457520;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        int i = 0;
        while (i < n) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));

            int rep = 2;
            do {
                int sum = a + c;
                // Signed test, so negative sums take this branch too.
                if (sum < 31) {
                    a = c - key - (a >> (key & 31));
                } else {
                    a = (a ^ (sum * 647 + ((a | a) ^ (a & 0x10E))));
                }
                rep = rep - 1;
            } while (rep > 0);

            int d = a ^ ((Integer.lowestOneBit(key) ^ b) + (c - c));
            // d - (d - b - R) reduces to b + R, so a = b + rotateLeft(c, lo & 31) - (lo + c - ((c
            // | b) ^ (c & 0x15D))).
            a = d - (d - b - Integer.rotateLeft(c, lo & 31)) - (lo + c - ((c | b) ^ (c & 0x15D)));

            int k = 0;
            while (k < 3) {
                // Parsed as c += (key * a) ^ (b + key); a and b stay fixed across the three
                // passes.
                c = c + (key * a ^ b + key);
                k++;
            }

            i++;
        }

        long out = (long) (Integer.rotateLeft(c, 0x15) + b ^ a);
        return (out << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Folds a matrix of at most 16 by 16 cells with three state words, choosing an update rule per
     * cell from z and key.
     */
    public long chainMatrix(int[][] grid) {
        int x = key;
        int y = Integer.reverse(x) ^ 0x32185A7E;
        int z = 840456830;

        int r = grid == null ? 0 : Math.min(grid.length, 0x10);

        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }

            int c = Math.min(row.length, 0x10);

            for (int j = 0; j < c; j++) {
                int v = grid[i][j];

                // sel is in 0..3 and picks which word the first update changes.
                int sel = (z * key) & 3;
                if (sel == 0) {
                    // z ^ (key ^ z ^ (x ^ y)) reduces to key ^ x ^ y.
                    z = z ^ (key ^ z ^ (x ^ y));
                } else if (sel == 1) {
                    y = y - ((y + x) ^ (Integer.lowestOneBit(x) ^ z));
                } else if (sel == 2) {
                    x = x ^ (key * y - (Integer.bitCount(y) ^ x));
                } else if (sel == 3) {
                    int a = Integer.rotateRight(x, y & 31);
                    int b = Integer.rotateLeft(x, z & 31);
                    y = y - (a ^ b);
                } else {
                    y = y << (v & 31) ^ (y + x) * 123;
                }

                y = (y - (z ^ y));
                x = x ^ ((key * y) - (Integer.bitCount(z) ^ z));

                int k = 0;
                // z becomes z * (1 - v), so a cell value of 1 makes z zero.
                z = z - (v * z);
                while (k < 3) {
                    if (z - x > x) {
                        z = (z ^ ((y - x)));
                    } else {
                        // x ^ (z ^ x) reduces to z, so x takes z's value.
                        x = x ^ (z ^ x);
                    }
                    k += 1;
                }
            }
        }

        // The cast applies to the rotated z, so the sum with y and the XOR with x are done in long
        // arithmetic before the shift drops the upper bits.
        long out = (long) Integer.rotateLeft(z, 0x08) + y ^ x;
        return (out << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Groups transformed values of the first 32 elements, read back to front, into up to 15
     * buckets; the TreeMap returns keys in ascending order and holds only buckets that received a
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int x = key;
        int a = Integer.bitCount(x) ^ 0x32185D18;
        int y = 840457496;

        int n = data == null ? 0 : Math.min(data.length, 0x20);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            // (y | y) ^ (y & 0xDC) is y with the bits of 0xDC cleared, compared against the
            // element.
            if (((y | y) ^ (y & 0xDC)) != v) {
                a = a + ((x - x));
                y = ((y | x) ^ (x & 0xFA)) - (a << (x & 31));
            } else {
                a = a ^ (x + x);
            }

            int k = x + ((y | key) ^ (y & 0x15A));
            // k = k * (1 + key) modulo 2^32.
            k = k + key * k;
            y = k - y;

            int rep = 3;
            while (rep > 0) {
                // k ^ (y ^ k) reduces to y, so k = y + ((y | a) ^ (y & 0xD8)).
                k = (k ^ (y ^ k)) + ((y | a) ^ (y & 0xD8));
                rep = rep - 1;
            }

            // Parsed as k ^ ((a - y) + key * a).
            x = k ^ a - y + key * a;

            int bucket = Integer.rotateLeft(y, 9) + a ^ x;
            // Cleared sign bit keeps the remainder below in 0..14.
            bucket = bucket & 0x7FFFFFFF;
            bucket = bucket % 15;

            List<Integer> list = map.get(bucket);
            // A bucket's list is created on first use, so values in each list keep their
            // processing order.
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            // The stored value is the element XORed with this step's a.
            list.add(v ^ a);
        }

        return map;
    }

    /**
     * Maps a salt to an int through a fixed sequence of steps.
     */
    public int mixInt(int salt) {
        int x = key ^ salt;
        int a = Integer.bitCount(x) ^ 0x32185C41;
        int b = ((a | key) ^ (a & 0x92)) + (a << (a & 31));
        int c = x + key * b;

        int i = 0;
        while (i < 3) {
            // Parsed as c ^ ((C + b) * 199 - (C + c)).
            int t = c ^ (840457281 + b) * 199 - (840457281 + c);
            c = t + (((b | i) ^ (b & 0x11C)) - Integer.rotateRight(b, t & 31));
            i++;
        }

        int d = b + (840457281 + salt + (840457281 << (salt & 31)));

        int e;
        // With salt 0 the product is 0, which differs from the constant, so this branch runs and e
        // becomes C - (C + d) = -d.
        if (d * salt != 840457281) {
            c = c ^ (d - salt - (Integer.lowestOneBit(d) ^ d));
            e = 840457281 - (salt * 840457281 + (840457281 + d));
        } else {
            e = c;
        }

        // The rotation and addition happen before the final XOR with c.
        return (Integer.rotateLeft(e, 27) + d) ^ c;
    }

    /**
     * Folds the first 32 longs, read back to front, into a packed long whose low half is the final
     * c.
     */
    public long reduceLongs(long[] arr) {
        int a = key;
        int b = Integer.bitCount(a) ^ 0x32185A80;
        int c = 840456832;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            // Parsed as (a << (b & 31)) != c.
            if (a << (b & 31) != c) {
                c -= Integer.rotateLeft(b, a & 31);
            } else {
                a += Integer.lowestOneBit(c) ^ b;
            }

            c -= c >>> (a & 31);
            // Parsed as b + (key ^ b ^ (c + b)).
            int d = b + (key ^ b ^ c + b);

            for (int k = 0; k < 4; k++) {
                if ((a ^ key) != c) {
                    d ^= (Integer.reverse(key) ^ c) + (Integer.reverseBytes(c) ^ c);
                } else {
                    c -= (c + a) * 273;
                }
            }

            // Parsed as d ^ (rotateRight(d, d & 31) - (key + a) * 151).
            int t = d ^ Integer.rotateRight(d, d & 31) - (key + a) * 151;
            // The element enters a through reverse(lo).
            a -= a * c - (Integer.reverse(lo) ^ a);
            b = t - ((lo | a) ^ (a & 0x7C));
        }

        // Rotated c, a and b are XORed into the high half.
        long out = (long) (Integer.rotateLeft(c, 26) ^ a ^ b);
        return (out << 32) ^ (c & 0xFFFFFFFFL);
    }

    public int deriveInt(int salt) {
        int x = key ^ salt;
        int y = Integer.reverseBytes(x) ^ 0x32185D8B;
        int z = 840457611;

        // a = 2y - key modulo 2^32.
        int a = y + (y - key);

        for (int i = 0; i < 3; i++) {
            // Compares z * a with the loop index 0, 1 and 2.
            if (z * a != i) {
                // Parsed as x += (z & ~0x14A) ^ (x + salt), since (z | z) is z.
                x += (z | z) ^ (z & 0x14A) ^ x + salt;
            } else {
                z = z - ((a >>> (x & 31)) + (z ^ x));
            }
        }

        int w = a + a + a * a ^ a;
        for (int j = 2; j > 0; j--) {
            // Two passes of z = (z + x) * 273.
            z = (z + x) * 273;
            w = x ^ x;
        }

        // Parsed as x ^ (rotateLeft(z * x, 12) - w).
        return x ^ Integer.rotateLeft(z * x, 0x0C) - w;
    }

    /**
     * Emits one character per input position for the first 64, read back to front, each in the
     * range 32..95, so the output is printable ASCII from space to underscore; null gives an empty
     * string.
     */
    public String encodeChars(String s) {
        int x = key;
        int y = Integer.bitCount(x) ^ 0x32185D9C;
        int z = 840457628;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);

            x = x ^ (z + z);
            int k = y + ((key + y) * 919 + y * y);

            // The character's low 5 bits choose the rotation, so it steers which branch runs: 0
            // replaces k, 1 changes nothing, 2 or 3 subtract k from x.
            int sel = Integer.rotateLeft(k, ch & 31) & 3;
            if (sel == 0) {
                k = x << (z & 31);
            } else if (sel != 1) {
                x = x - k;
            }

            // With the default key, highestOneBit(key) is 524288.
            z = Integer.highestOneBit(key) ^ k;
            int m = k - (Integer.rotateRight(x, key & 31) - Integer.rotateLeft(z, k & 31));

            int j = 2;
            do {
                // z += z - z - (x - z) reduces to z = 2z - x.
                z += z - z - (x - z);
                // Parsed as (z - m) ^ (z - j); j is 2 on the first pass and 1 on the second.
                x = z - m ^ z - j;
            } while (--j > 0);

            y = m ^ Integer.rotateRight(x, key & 31);

            // The mask gives 0..63 and the offset shifts it to 32..95.
            int outChar = ((Integer.rotateLeft(z, 0x13) + y) ^ x) & 0x3F;
            outChar = outChar + 32;

            sb.append((char) outChar);
            i = i + 1;
        }

        return sb.toString();
    }

    /**
     * Counts occurrences of composite keys built from each trimmed string plus a hex suffix from
     * the state; LinkedHashMap keeps first-insertion order and null elements count as empty
     * strings.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int x = key;
        int y = Integer.reverse(x) ^ 0x32185BCB;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < n) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            int sAdd = (y + key) * 599;
            int shifted = 840457163 >>> (x & 31);
            // y = sAdd - (sAdd * sAdd + (sAdd + C) * 769) + (shifted >>> (shifted & 31)), where
            // shifted came from x's low bits.
            y = sAdd - (sAdd * sAdd + (sAdd + 840457163) * 769) + (shifted >>> (shifted & 31));
            x = shifted - (key ^ y ^ (Integer.reverse(y) ^ 0x32185BCB));

            int rot = Integer.rotateLeft(840457163, 0x06);
            // Parsed as (rot + y) ^ x, then reduced to 0..31.
            int val = rot + y ^ x;
            val = val & 0x1F;

            String key2 = s == null ? "" : s.trim();
            // The suffix is one or two lowercase hex digits: " ab " with val 26 becomes "ab1a".
            key2 = key2 + Integer.toHexString(val);

            Integer prev = map.get(key2);
            // A missing key starts at 1; a repeated key increments its count.
            int cnt = prev == null ? 1 : (prev + 1);
            map.put(key2, cnt);

            i++;
        }

        return map;
    }

    /**
     * Straight-line mix of salt and key with no input-dependent loop.
     */
    public int rollInt(int salt) {
        int x = key ^ salt;
        int y = Integer.reverseBytes(x) ^ 0x32185CF0;

        int rep = 0;
        while (rep < 2) {
            // Two passes each add rotateRight(C, 18) to y with the default key.
            y = y + Integer.rotateRight(840457456, key & 31);
            rep++;
        }

        int m = y + salt;
        int z = 840457456 + (m + key);
        // Addition binds tighter than XOR: x ^ (((m | x) ^ (m & 0x33B)) + ((x | x) ^ (x &
        // 0x19F))).
        int q = x ^ ((m | x) ^ (m & 0x33B)) + ((x | x) ^ (x & 0x19F));
        int w = z + (key * m + (salt ^ z));

        // Parsed as q ^ (rotateLeft(w, 25) + ((w - q - m * q) ^ m)).
        return q ^ Integer.rotateLeft(w, 25) + (w - q - m * q ^ m);
    }

    /**
     * The parameter named key shadows the field, so the field is reached through this.key.
     */
    public int hashWithHelper(int key) {
        // A new Hasher2 is created on each call and its mixOne result is XORed with the field
        // value.
        int x = (new Hasher2().mixOne(key) ^ this.key);
        int y = Integer.reverse(x) ^ 0x32185DC7;
        Integer.rotateRight(x, y & 31);

        for (int i = 0; i < 3; i++) {
            x = (Integer.reverseBytes(840457671) ^ 0x32185DC7) - (y ^ y);
        }

        int r = 1;
        // The loop body runs once, with r already 0 inside.
        while (r > 0) {
            r = r - 1;
            // Signed comparison of x shifted by its own low 5 bits against x.
            if (x << (x & 31) < x) {
                y += -825234178 - (840457671 + y) * 973;
            } else {
                x += (Integer.reverse(840457671) ^ x) - (0x32185DC7 ^ r);
            }
        }

        int z = 840457671 * y - (Integer.highestOneBit(y) ^ y);
        int m = Integer.reverseBytes(840457671) ^ y;

        // Parsed as rotateLeft(m ^ ((m - this.key) + (z - y)), 24).
        int rot = Integer.rotateLeft(m ^ m - this.key + (z - y), 0x18);
        // The rotation is added to y before the XOR with z.
        return z ^ rot + y;
    }

    public int twistInt(int salt) {
        int x = key ^ salt;
        int y = Integer.reverse(x) ^ 0x32185DEC;
        // Parsed as K ^ ((C << (y & 31)) ^ (x >> 12)), with x shifted arithmetically.
        int z = 0x32185DEC ^ (840457708 << (y & 31) ^ x >> 12);

        int rep = 3;
        do {
            y ^= (y ^ key) - (key + x);
            // Unsigned right shift by y's low bits in each of three passes; once any shift is
            // non-zero, z is non-negative.
            z >>>= y & 31;
        } while (--rep > 0);

        int m = x + (y + z);

        // The rotated sum mixes z with salt through m.
        int rot = Integer.rotateLeft(z + (((m | salt) ^ (m & 0x2A2)) + (m - salt)), 0x0A);

        // Parsed as (rot + y) ^ m.
        return rot + y ^ m;
    }

    /**
     * Output has the same form as scaleDoubles: input * (1..128) / (|y| + 1), so signs, zeros, NaN
     * and infinities carry through.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int x = key;
        int y = Integer.bitCount(x) ^ 0x32185C28;
        int z = 840457256;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            Double.doubleToLongBits(arr[i]);
            // z ^ (highestOneBit(z) ^ z) reduces to highestOneBit(z): 0 for 0 and
            // Integer.MIN_VALUE for negatives.
            z = z ^ (Integer.highestOneBit(z) ^ z);
            y = y + (key + x);

            int rep = 0;
            while (rep < 3) {
                // Signed comparison; three passes each choose again because z changes.
                if (x - y <= z) {
                    z = z + (Integer.bitCount(y) ^ z);
                } else {
                    z = z - (y + z) * 289;
                }
                rep++;
            }

            x = x ^ (z + z);

            rep = 3;
            do {
                int t = x - ((y + z) * 41 + (y ^ x));
                // Parsed as t - ((t | z) ^ (t & 0x308)).
                x = t - ((t | z) ^ (t & 0x308));
                rep--;
            } while (rep > 0);

            // The mask gives 0..127 for the multiplier.
            int noise = (Integer.rotateLeft(z, 4) ^ x ^ y) & 0x7F;
            double factor = noise + 1.0;
            double mixed = arr[i] * factor / (Math.abs((double) y) + 1.0);

            out[i] = mixed;
            i++;
        }

        return out;
    }

    /**
     * Folds the first 32 longs, read back to front, into a packed long whose low half is the final
     * M.
     */
    public long foldLongsAlt(long[] arr) {
        int m = key;
        int v1 = Integer.reverseBytes(m) ^ 0x32185A51;
        int M = 840456785;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);

        int idx = 0;
        while (idx < n) {
            long raw = arr[n - 1 - idx];
            // XOR of the long's halves; only its low 5 bits are used, as a rotation amount, so
            // elements whose folded values are 5 and 37 affect the state alike.
            int v = (int) (raw ^ (raw >>> 32));

            int step1 = v1 - (key * v1 - (m >>> (v1 & 31)));

            int loop = 4;
            // loop is decremented first, so M gains step1 times 3, 2, 1 and 0 across the passes.
            while (loop > 0) {
                loop = loop - 1;
                // Parsed as step1 ^ ((step1 + m) * 787 + ((M | m) ^ (M & 0x256))); m stays equal
                // to key throughout.
                step1 = step1 ^ ((step1 + m) * 787 + ((M | m) ^ (M & 0x256)));
                M = M + step1 * loop;
            }

            M = M - ((step1 + m) * 863);
            v1 = Integer.rotateRight(M, v & 31);
            idx = idx + 1;
        }

        long out = (long) (Integer.rotateLeft(M, 29) + v1 ^ m);
        return (out << 32) ^ (M & 0xFFFFFFFFL);
    }

    /**
     * Like countTrimmed, but each string's hashCode (0 for null) can feed the state through the
     * selected branch.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {
        int base = key;
        int agg = Integer.reverse(base) ^ 0x32185D61;
        int core = 840457569;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        int idx = 0;
        while (idx < n) {
            String src = arr[idx];
            int h = (src == null ? 0 : src.hashCode());

            int sum = core + base;
            // Addition first: core ^ (sum + sum).
            int mix = core ^ sum + sum;
            int fold = agg + (agg + mix) * 769;

            for (int k = 0; k < 4; k++) {
                // Four passes of mix ^= mix * key + (mix << 18) with the default key.
                mix ^= mix * key + (mix << (key & 31));
            }

            agg = fold + Integer.rotateLeft(fold, key & 31);
            // Parsed as mix ^ ((agg ^ mix) + (reverse(mix) ^ mix)).
            int out = mix ^ (agg ^ mix) + (Integer.reverse(mix) ^ mix);

            // sel is in 0..3 and depends only on base.
            int sel = (Integer.bitCount(base) ^ base) & 3;
            if (sel == 0) {
                out = out >> (out & 31) ^ (base + out) * 971;
            } else if (sel == 1) {
                agg = key ^ out;
            } else if (sel == 2) {
                // The element's hash enters here as a subtracted term.
                out = out ^ (Integer.rotateRight(out, out & 31) - (h + out));
            } else if (sel == 3) {
                out = out + (agg + out);
            } else {
                base = base + ((h | agg) ^ (agg & 0x274));
            }

            // core carries this step's result into the next element.
            core = out + ((agg | out) ^ (agg & 0xD8));

            String keyStr = src == null ? "" : src.trim();
            // The 5-bit suffix gives one or two hex digits appended to the trimmed string.
            keyStr = keyStr + Integer.toHexString((Integer.rotateLeft(core, 27) + agg ^ base) & 0x1F);

            Integer prev = map.get(keyStr);
            // A missing key counts as 0 before the increment, so a first occurrence stores 1.
            int cnt = (prev == null ? 0 : prev) + 1;
            map.put(keyStr, cnt);

            idx = idx + 1;
        }

        return map;
    }

    /**
     * Folds the first 32 longs in forward order into a packed long whose low half is the final c.
     */
    public long mixLongsAlt(long[] arr) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x32185DFA;
        int c = 840457722;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        int k = 0;

        while (k < n) {
            long v = arr[k];
            int lo = (int) (v ^ (v >>> 32));

            // Three shift selectors derived from b, c and the element's folded bits, one for each
            // pass below.
            int[] opSel = new int[]{
                (b | lo) ^ (b & 0x2A4), b ^ c, Integer.rotateLeft(b, c & 31)
            };

            int r = 0;
            while (r < 3) {
                // Parsed as a ^ ((b * c) ^ (a << (opSel[r] & 31))).
                a = a ^ ((b * c) ^ a << (opSel[r] & 31));
                r++;
            }

            c = c - b * b;

            int t = b - (b + a) * 525;
            // Parsed as t ^ ((bitCount(a) ^ t) - t * t).
            b = t ^ (Integer.bitCount(a) ^ t) - t * t;

            // The element's low bits choose how far b is shifted before its low two bits pick the
            // mode.
            int mode = (b >>> (lo & 31)) & 3;
            if (mode == 0) {
                b = (a | a) ^ (a & 0x25) ^ (c >> (key & 31));
            } else if (mode == 1) {
                // lo ^ a ^ ((a | a) ^ (a & 0x7D)) reduces to lo ^ (a & 0x7D).
                a = a - (lo ^ a ^ ((a | a) ^ (a & 0x7D)));
            } else if (mode == 2) {
                a = a - (b + b) * 717;
            } else {
                b = b ^ c;
            }

            k = k + 1;
        }

        long out = (long) (Integer.rotateLeft(c, 0x18) - b ^ a);
        return (out << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Same length and null handling as scrambleBytes, with the sign-extended input byte mixed into
     * a, which decides whether m is updated.
     */
    public byte[] scrambleBytesTwo(byte[] arr, int salt) {
        int x = salt ^ key;
        int r = Integer.reverseBytes(x) ^ 0x32185D05;
        int m = 840457477;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int b = arr[i];

            x = x ^ ((key | m) ^ (m & 0x3CA));
            // Parsed as r ^ ((b ^ m) + rotateRight(x, m & 31)).
            int a = r ^ (b ^ m) + Integer.rotateRight(x, m & 31);

            int rep = 3;
            while (rep > 0) {
                // m ^ m is zero, so t = x + 2m * 919.
                int t = x - ((m ^ m) - (m + m) * 919);
                x = t + (Integer.reverse(t) ^ m);
                rep--;
            }

            // m changes only when a - m exceeds x in signed comparison.
            if (a - m > x) {
                m = (key | m) ^ (m & 0x3D5) ^ (x ^ x) ^ m;
            }

            r = x + x;
            // Parsed as (rotateLeft(m, 8) + r) ^ x, keeping the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(m, 8) + r ^ x);
        }

        return out;
    }

    /**
     * Output has the same form as scaleDoubles, with target supplying the divisor and part of the
     * multiplier.
     */
    public double[] scaleDoublesTwo(double[] arr) {
        int x = key;
        int target = Integer.bitCount(x) ^ 0x32185B3C;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        double[] out = new double[n];

        int k = 0;
        while (k < n) {
            long bits = Double.doubleToLongBits(arr[k]);
            int cand = (int) bits;

            // rotateLeft(x, 28) minus x << 28 leaves x >>> 4, since those two parts share no bits,
            // so w1 = x - (x >>> 4).
            int w1 = x - (Integer.rotateLeft(x, 28) - (x << 28));
            // The low 32 bits of the double's bit pattern enter through w1 * cand.
            int p = w1 - (w1 * cand + ((target | 0x32185B3C) ^ (target & 0x109)));
            x = Integer.rotateRight(840457020, p & 31) + (p + cand) * 707;

            int q = target - (target + x) * 189;
            target = q + (x + q);

            Integer.highestOneBit(cand);

            int rep0 = 0;
            while (rep0 < 2) {
                // Two passes each add 1680914040 - key to target.
                target = target - key + 1680914040;
                rep0++;
            }

            // The mask gives 0..127, plus 1 for a multiplier in 1..128.
            double scaled = arr[k] * (((Integer.rotateLeft(840457020, 29) + target ^ x) & 0x7F) + 1.0);

            // target is converted to double before Math.abs, keeping the divisor at least 1.
            out[k] = scaled / (Math.abs((double) target) + 1.0);
            k++;
        }

        return out;
    }

    /**
     * Returns the highest index among the first 32 positions whose derived value equals target, or
     * -1 when none does or the array is null or empty.
     */
    public int lastMatch(int[] arr, int target) {
        int a = key ^ target;
        Integer.reverse(a);

        int nFull = arr == null ? 0 : Math.min(arr.length, 0x20);

        int c = 840457374;
        int last = -1;

        int i;
        for (i = 0; i < nFull; i++) {
            int x = arr[i];
            // a - a is zero, so d = (a | key) ^ (a & 0x20B).
            int d = a - a + ((a | key) ^ (a & 0x20B));
            a = (c >> (a & 31)) - (a + c);
            int e = c + (d + d);

            // XOR binds looser than AND, so e is compared with its 0x341 bits cleared.
            if ((e & 0x341 ^ e) > d) {
                a = a - (d + key + (e - x));
            } else {
                // d ^ ((d - key) ^ d) reduces to d - key.
                d = d ^ (d - key ^ d);
            }

            // Parsed as (e - (key * a + (reverse(x) ^ e)) + a) ^ ((d | a) ^ (d & 0xDE)); the
            // element enters through reverse(x).
            c = e - (key * a + (Integer.reverse(x) ^ e)) + a ^ ((d | a) ^ (d & 0xDE));

            // Parsed as (rotateLeft(c, 9) - d) ^ a.
            int val = Integer.rotateLeft(c, 9) - d ^ a;

            if (val == target) {
                // Later matches overwrite earlier ones.
                last = i;
            }
        }

        return last;
    }

    /**
     * Like listHashes, the count is n clamped to 0..64, so negative n gives an empty list and 100
     * gives 64 entries.
     */
    public List<Long> expandList(int n) {
        int xorWord = key ^ n;
        int salt = Integer.reverse(xorWord) ^ 0x32185BD2;
        int base = 840457170;

        int cap = Math.max(0, n);
        int count = Math.min(64, cap);
        List<Long> result = new ArrayList<Long>();

        int i = 0;
        while (i < count) {
            // idx counts down from count - 1 to 0 and serves as both input and shift amount.
            int idx = count - 1 - i;

            // Parsed as (xorWord - (salt ^ idx ^ (salt - base))) ^ key.
            xorWord = xorWord - (salt ^ idx ^ salt - base) ^ key;

            int sh = idx & 31;
            // base - (R + (base - salt)) reduces to salt - R, with R = rotateRight(xorWord, sh).
            int rot = base - (Integer.rotateRight(xorWord, sh) + (base - salt));
            int mask = salt + Integer.rotateRight(rot, sh);

            salt = mask - (idx * mask ^ (Integer.highestOneBit(xorWord) ^ xorWord));
            // rot - rot is zero, so base takes rot's value.
            base = rot - (rot - rot);

            int stamp = Integer.rotateLeft(base, 0x1A);
            int out = stamp ^ xorWord ^ salt;

            // High half is out, low half base's unsigned bits.
            long packed = ((long) out << 32) ^ (base & 0xFFFFFFFFL);
            result.add(packed);

            i++;
        }

        return result;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces ended when the low three
     * bits of a state mix are zero; returns a List and never an empty piece.
     */
    public List<String> splitBy(String s) {
        int x = key;
        int y = Integer.bitCount(x) ^ 0x32185C43;
        int z = 840457283;

        // A null string gives length 0, so the loop never calls charAt on it.
        int sLen = s == null ? 0 : s.length();
        int n = Math.min(sLen, 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int code = ch;

            int t = z - (y >> (y & 31));
            // y - y is zero, so p = (t & 0x1C4) ^ (t | y).
            int p = (t & 0x1C4 ^ (t | y)) - (y - y);

            for (int k = 0; k < 3; k++) {
                p = ((x | code) ^ (x & 0x4F)) + Integer.rotateRight(y, x & 31) + (x + x) * 121;
            }

            z = (p | y) ^ (y & 0x2E3);
            // The character code enters y here, with key + x added back.
            y = y - (((y | code) ^ (y & 0x61)) - (key + x));
            x = x ^ (y + z);

            current.append((char) code);

            int rot = Integer.rotateLeft(z, 0x18);
            int mix = rot ^ x ^ y;

            // Closes the piece after the current character when mix & 7 is zero.
            if ((mix & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Folds a matrix of at most 16 by 16 cells into a packed long, reading each row's capped
     * prefix from right to left.
     */
    public long chainMatrixAlt(int[][] grid) {
        int a = key;
        int b = Integer.reverse(a) ^ 0x32185C83;
        int c = 840457347;

        int rows = grid == null ? 0 : Math.min(grid.length, 0x10);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 0x10);

            for (int j = 0; j < cols; j++) {
                // A 20-column row gives cols = 16 and is read at columns 15 down to 0.
                int v = grid[i][cols - 1 - j];

                int d = c - ((c | key) ^ (c & 0x4B)) - key;
                // reverseBytes(0) is 0, so e = (a + key) * 567.
                int e = (a + key) * 567 ^ Integer.reverseBytes(0);
                // b - (d + b) reduces to -d.
                int f = b - (d + b);

                // Signed comparison of the wrapped product with the cell value.
                if (e * d <= v) {
                    f = f + (e + e - (e + f) * 813);
                    a = e - (((f | f) ^ (f & 0x3B5)) + (f << (e & 31)));
                } else {
                    // Parsed as e ^ ((e - e) - (d ^ f)), which is e ^ -(d ^ f).
                    a = e ^ e - e - (d ^ f);
                }

                c = d + f;
                // The cell value reaches b here and carries into the next cell's state.
                b = f + (v + a);
            }
        }

        long out = (long) (Integer.rotateLeft(c, 0x19) - b ^ a);
        return (out << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Derives one int per element of the first 32 and then insertion-sorts those derived values,
     * not the input.
     */
    public int[] sortInts(int[] arr, boolean colorMode) {
        int lead = key;
        int alt = Integer.reverseBytes(lead) ^ 0x32185D78;
        int accSelect = 840457592;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        int[] out = new int[n];

        int idx = 0;
        while (idx < n) {
            int v = arr[idx];

            int r = v & 31;

            // Shift binds tighter than AND: when r is 2 or more the low two bits are zero, so path
            // is 0; v = 5 gives path 0, r = 1 gives 0 or 2, and only r = 0 can reach 1 or 3.
            int path = accSelect << r & 3;

            if (path == 0) {
                int bits = Integer.bitCount(v) ^ accSelect;
                accSelect = Integer.rotateLeft(alt, accSelect & 31) ^ bits;
            } else if (path == 1) {
                // alt ^ (lead ^ alt) reduces to lead.
                alt = alt ^ (lead ^ alt);
            } else {
                alt = accSelect + v;
            }

            accSelect = accSelect ^ ((alt | lead) ^ (alt & 0x362));

            int k = 0;
            while (k < 2) {
                int m = accSelect >>> (lead & 31) ^ Integer.rotateRight(alt, r);
                // Parsed as m - ((m << 18) ^ (lead - key)).
                accSelect = m - (m << (key & 31) ^ lead - key);
                k++;
            }

            // alt - (key + alt) reduces to -key.
            alt = alt - (key + alt);

            int p = lead + (Integer.reverseBytes(v) ^ alt);
            int q = p + ((alt ^ v) + (p << (alt & 31)));
            // The element reaches lead through p and q and through the shift r.
            lead = q + ((q >>> r) + ((key | accSelect) ^ (accSelect & 0x2F6)));

            int mix = Integer.rotateLeft(accSelect, 0x0C);
            // Parsed as (mix + alt) ^ lead.
            int val = mix + alt ^ lead;

            out[idx] = val;
            idx = idx + 1;
        }

        // insertion sort: descending when colorMode is set, ascending otherwise
        if (colorMode) {
            int i = 1;
            while (i < out.length) {
                int key2 = out[i];
                int j = i - 1;
                // The strict comparison stops at equal values, so equal entries keep their order;
                // at most 32 * 31 / 2 = 496 shifts are needed.
                while (j >= 0 && out[j] < key2) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key2;
                i++;
            }
        } else {
            int i = 1;
            while (i < out.length) {
                int key2 = out[i];
                int j = i - 1;
                // Same stable insertion as above with the comparison reversed.
                while (j >= 0 && out[j] > key2) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key2;
                i++;
            }
        }

        return out;
    }

    /**
     * Output has the same form as scaleDoubles, with z supplying the divisor.
     */
    public double[] scaleDoublesThree(double[] arr) {
        int x = key;
        int y = 840456825;
        int z = Integer.bitCount(x) ^ 0x32185A79;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            long bits = Double.doubleToLongBits(arr[i]);
            int v = (int) bits;

            // Signed comparison of the wrapped product y * key with z.
            if (y * key >= z) {
                x = x - (Integer.lowestOneBit(key) ^ z);
                y = y + (x * z - (z ^ y));
            } else {
                z = z ^ (Integer.rotateRight(z, x & 31) - ((y | x) ^ (y & 0x315)));
            }

            // The low 32 bits of the double's pattern enter y here.
            y = (y + v) * 109;

            int k = 0;
            while (k < 4) {
                int r = y & 31;
                // Compares y shifted by its own low 5 bits with the pass counter 0..3.
                if (y << r >= k) {
                    x = x ^ (Integer.lowestOneBit(key) ^ z ^ Integer.rotateLeft(z, key & 31));
                } else {
                    x = x ^ ((z + z) * 143 - Integer.rotateRight(x, r));
                }
                k++;
            }

            x = x ^ (((z | y) ^ (z & 0x33C)) + ((y | x) ^ (y & 0x0C0)));
            // Parsed as ((z - (key * z - (z ^ y))) ^ reverseBytes(x)) + (y << (x & 31)).
            z = (z - (key * z - (z ^ y)) ^ Integer.reverseBytes(x)) + (y << (x & 31));

            // The masked mix gives a multiplier of 1..128 and the divisor is at least 1.
            out[i] = (arr[i] * (((Integer.rotateLeft(y, 0x4) - z ^ x) & 0x7F) + 1.0)
                      / (Math.abs((double) z) + 1.0));

            i++;
        }

        return out;
    }

    /**
     * Emits one character in the range 32..95 per position of the first 64; null gives an empty
     * string.
     */
    public String encodeCharsAlt(String s) {
        int x = key;
        int y = Integer.reverseBytes(x) ^ 0x32185ACB;
        int z = 840456907;

        if (s == null) {
            s = "";
        }

        int L = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < L; i++) {
            s.charAt(L - 1 - i);

            y = (y + x) * 465;
            int t = z * y;
            // t - t is zero, so z is zero from here on: mode 1 then XORs x with key, and modes 2
            // and 3 add key to x.
            z = t - t;

            int modSel = ((x + z) * 939) & 3;
            if (modSel == 0) {
                y = y - (x << (key & 31));
            } else if (modSel == 1) {
                x = x ^ ((key | z) ^ (z & 0x271));
            } else {
                x = x + ((key | z) ^ (z & 0x3B1));
            }

            // Parsed as x ^ (reverse(x) ^ z).
            x = x ^ (Integer.reverse(x) ^ z);

            // The mask gives 0..63 and the offset below maps it to 32..95.
            int out6 = (((Integer.rotateLeft(z, 0x10)) - y) ^ x) & 0x3F;
            out6 = out6 + 32;

            sb.append((char) out6);
        }

        return sb.toString();
    }

    /**
     * Returns one int per element of the first 32, from state that advances each step.
     */
    public int[] mixInts(int[] arr) {
        int y = key;
        int x = Integer.reverse(y) ^ 0x32185DEB;

        int n = arr == null ? 0 : Math.min(arr.length, 0x20);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = arr[i];

            int rep = 4;
            while (rep > 0) {
                // Four passes per element: x gains C + key each time and y gains its own rotation
                // by 18.
                x = x + (840457707 + key);
                y = y + Integer.rotateLeft(y, key & 31);
                rep = rep - 1;
            }

            // y ^ (y ^ y) reduces to y.
            int t = y ^ (y ^ y);
            int q = t - ((x + key) * 419 + (t + t) * 225);
            y = q + (key + q) * 487;

            int c = y + 840457707;
            for (int m = 0; m < 3; m++) {
                x = 0x6430BBD6 ^ c;
            }

            // x - (x >>> 18) with the default key.
            x = x - (x >>> (key & 31));

            out[i] = (Integer.rotateLeft(840457707, 0xC) + x) ^ y;

            i++;
        }

        return out;
    }

    /**
     * Straight-line mix of salt and key with a three-way choice on derived bits.
     */
    public int reduceInt(int salt) {
        int x = key ^ salt;
        Integer.reverseBytes(x);
        // Parsed as C - (((x + x) * 435) ^ x).
        int step2 = 840456800 - ((x + x) * 435 ^ x);
        int step3 = x * step2;
        int step4 = x ^ x * salt;

        // Arithmetic shift by step3's low bits, then two bits; values 2 and 3 share the last
        // branch.
        int sel = (step4 >> (step3 & 31)) & 3;

        int val;
        if (sel == 0) {
            // Reduces to salt - key + step4, since step2 cancels.
            val = salt + step2 - (key + step2) + step4;
        } else if (sel == 1) {
            val = (key | step4) ^ (step4 & 0x31C) ^ step4;
        } else {
            val = Integer.rotateRight(step4, key & 31);
        }

        // Parsed as ((key + step3) * 615) ^ (val + step2) ^ step3.
        int mix = (key + step3) * 615 ^ val + step2 ^ step3;
        // Parsed as val ^ (rotateLeft(step2, 8) - mix).
        return val ^ Integer.rotateLeft(step2, 8) - mix;
    }

    public long mixLongsTail(long[] arr) {
        int u0 = key;
        int u1 = Integer.reverseBytes(u0) ^ 0x32185E11;
        int n = arr == null ? 0 : Math.min(arr.length, 0x20);

        // Runs one round per element of the first 32 at most.
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            int t = u0 + u1 * key;
            u0 = t - ((840457745 >> (key & 31)) + (Integer.bitCount(u1) ^ t));
            u1 = (key ^ u1) - (u1 ^ u0);

            for (int k = 0; k < 4; k++) {
                u1 = u1 + Integer.rotateLeft(840457745, 0x11);
                // Parsed as u0 - ((reverse(k) ^ u0) - (u1 - u0)).
                u0 = u0 - ((Integer.reverse(k) ^ u0) - (u1 - u0));
            }
        }

        int out = Integer.rotateLeft(840457745, 0x13);

        // High half is (out - u1) ^ u0; low half is the fixed constant's 32 bits.
        return ((long) (out - u1 ^ u0) << 32) ^ (840457745 & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, read back to front, at points where bit 0 of a state mix is
     * zero; null gives an empty list and no piece is empty.
     */
    public List<String> splitWordsAlt(String s) {
        int x = key;
        int h = Integer.bitCount(x) ^ 0x32185D75;

        int n = s == null ? 0 : Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            int ch = (int) c;

            int t = h ^ (key ^ x);
            // The character code enters x here.
            x = x - (((x | ch) ^ (x & 0x209)) - Integer.rotateLeft(t, x & 31));
            h = t - Integer.rotateRight(x, t & 31);

            int rep = 4;
            // Runs four times, since --rep counts 3, 2, 1 and then stops at 0.
            do {
                h = h ^ (x + 840457589);
                // Subtracts C << 18 from x on each pass with the default key.
                x = x + (0 - (840457589 << (key & 31)));
            } while (--rep > 0);

            cur.append((char) ch);

            int flag = Integer.rotateLeft(840457589, 25);
            flag = flag + h;
            flag = flag ^ x;
            // Keeping one bit makes flag 0 or 1.
            flag = flag & 1;

            if (flag == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }
}
