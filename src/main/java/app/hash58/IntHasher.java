/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, int grids, token
 * arrays and string maps into hashes, mixed arrays, chunk lists, bucket maps or token counts. Each
 * method builds its working ints from the public seed and fixed constants on entry and keeps all
 * other state in locals. A result therefore depends only on the arguments and the seed at call
 * time, and calls can come in any order. Arrays are capped at 32 elements, strings at 64 chars and
 * grids at 16 by 16, and null arrays, strings and maps are treated as empty. Long results pack a
 * mixed int into the high word and an unsigned state int into the low word. The pair mixers also
 * fold in a Euclid gcd of two derived operands.
 */
package app.hash58;

import app.hash94.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Int/long hash helpers: scramble, long chains, strings, bytes, more.
 */
public final class IntHasher {

    /**
     * Starting value that every method reads on each call. No method assigns it, so changing it
     * alters all later results but not results already returned.
     */
    public int seed = 772657;
    /**
     * Set once by the constructor. Methods with a salt argument read that parameter instead,
     * because the parameter name shadows this field.
     */
    public final long salt;

    public IntHasher() {
        salt = 590438337L;
    }

    /** Produces a long array chain of hashes from int array. */
    public long[] longHashesFromInts(int[] values) {
        // The running ints a, b and c carry state from element to element, so each output word
        // depends on every earlier input as well as the current one.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2331_5FC5;
        int c = 0x2331_5FC5;
        // Only the first 32 values are hashed: a null array gives an empty result, and 40 inputs
        // give a 32-long array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            // These three snapshots are taken before a changes, so the inner loop adds fixed terms
            // even though it updates a on every pass.
            int[] t = new int[3];
            int x = values[i];
            int y = b + (c - x ^ (Integer.reverse(a) ^ b));
            t[0] = Integer.bitCount(a) ^ a;
            t[1] = a + a;
            t[2] = seed + y;
            for (int j = 0; j < 3; j++) {
                a += (y + y) * 179 - (y - t[j]);
            }
            int z = y + ((c + c) * 331 - (Integer.lowestOneBit(c) ^ c));
            c ^= x + z;
            int rounds = 3;
            // The do-while runs exactly three times, with rounds at 3, 2 and 1.
            do {
                a += Integer.bitCount(c) ^ a;
                c = a * a - Integer.rotateLeft(c, z & 31);
            } while (--rounds > 0);
            b = z + (a + z - Integer.rotateLeft(z, c & 31)) + a;
            // & binds tighter than ^, so the low 32 bits are c taken as unsigned, and the shift by
            // 32 drops the cast's sign extension. Because acc is XORed, out[i] is the XOR of all
            // packed words up to i, and out[0] is the first word alone.
            acc ^= (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Mix double values into double ends. */
    public double[] mixDoubles(double[] vals) {
        int a = seed;
        int b = 0x2331_61F8 ^ Integer.bitCount(a);
        // A null array gives an empty result, and only the first 32 values are mixed.
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of each IEEE bit pattern enter the mix. For 1.0 and 2.0 that
            // low word is 0 in both, so mix starts equal for them.
            int mix = (int) Double.doubleToLongBits(vals[i]) + b;
            // This signed comparison of b - a decides whether b or a absorbs the step, so only one
            // of them changes per element here.
            if ((b - a) > 27) {
                b -= mix - seed;
            } else {
                a ^= (Integer.reverseBytes(seed) ^ b) - (b + 1);
            }
            int z = a ^ Integer.rotateLeft(mix, (b & 31));
            a = z ^ Integer.rotateRight(z, (z & 31)) + (b + mix);
            // Masking with 0x7F and adding 1.0 keeps the factor between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(mix - (mix ^ a), 10) ^ a ^ b) & 0x7F) + 1.0;
            // The divisor |b| + 1 is at least 1 and never zero. A zero input stays zero and keeps
            // its sign, and NaN or an infinity passes through as NaN or an infinity.
            out[i] = vals[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Gathers a primitive hash over long values, walked backwards. */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = 0x2331_6071 ^ Integer.reverseBytes(a);
        int c = 0x2331_6071;
        // A null array hashes as empty, and only the first 32 longs are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // Reads the capped prefix from its end. For 40 values it takes element 31 first and
            // ends at element 0, so elements from index 32 on never count.
            long v = values[n - 1 - idx];
            b = (Integer.highestOneBit(seed) ^ c) - (Integer.lowestOneBit(seed) ^ c) ^ c - a + (b ^ c);
            // v ^ v >>> 32 folds the long's high word onto its low word before the cast, so both
            // halves of v reach c.
            c ^= a - (int) (v ^ v >>> 32);
            for (int i = 0; i < 3; i++) {
                c ^= (b ^ c) - (a ^ b);
            }
            // Four passes, each taking one of two branches by a signed comparison of c - a with b.
            for (int i = 0; i < 4; i++) {
                if (c - a > b) {
                    b -= b - b ^ b + b;
                } else {
                    c ^= ((c | i) ^ c & 0x5E) - (b + b);
                }
            }
        }
        // The return value is a single packed long, not a running chain: high word from the
        // rotated c, b and a, low word c as unsigned.
        long lo = c & 0xFFFFFFFFL;
        return (long) (Integer.rotateLeft(c, 12) - b ^ a) << 32 ^ lo;
    }

    /** Hashes a string in chunks using xor/add mixes. */
    public int hashString(String text, int salt) {
        // salt is the parameter here. XORing it with seed lets the same text hash differently
        // under different salts.
        int a = salt ^ seed;
        int b = 0x2331_6071 ^ Integer.reverseBytes(a);
        int c = 0x2331_6071;
        String s = text == null ? "" : text;
        // Characters past the 64th are ignored, and a null text hashes the same as "".
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // Four passes, with rest going from 3 down to 0. On each pass the test picks either
            // the term (c + ch) ^ (c * ch), which folds in the character, or a term built from a,
            // rest and seed.
            for (int rest = 3; rest >= 0; rest--) {
                a += ((b | c) ^ b & 0x1F2) != b ? c + ch ^ c * ch
                        : a + rest + (Integer.lowestOneBit(seed) ^ b);
            }
            b = c - a;
            a -= (b + c) * 643 - (b - a);
            int t = c - ((Integer.reverseBytes(c) ^ b) + ((c | b) ^ c & 0x182));
            c = t - Integer.rotateLeft(t, (t & 31));
        }
        // Combines all three running ints, so a change in any of them changes the result.
        return Integer.rotateLeft(c, 7) ^ a ^ b;
    }

    /** Creates a byte array derived from xor and rotate mixes. */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int a = salt ^ seed;
        int b = 0x2331_5FD3 ^ Integer.reverseBytes(a);
        int c = 0x2331_5FD3;
        // The output has one byte per input byte, up to 32 bytes, and is empty for null.
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int step = b - (a - seed);
            c += Integer.rotateRight(a, (step & 31));
            b = step ^ step - v - (step - c);
            int word = a ^ seed + b;
            // v is a signed byte, so & 31 takes its low five bits: 0x7F gives 31, and so does -1.
            int shift = v & 31;
            // The two low bits of the rotated c select one of four cases, 0 to 3.
            int mode = Integer.rotateLeft(c, shift) & 3;
            switch (mode) {
                case 0:
                    b = (seed | word) ^ word & 0x75;
                    break;
                case 1:
                    word ^= b * b ^ b << (c & 31);
                    break;
                case 2:
                    // In this case word is cleared and then rebuilt from seed and c alone.
                    word = b ^ b;
                    word ^= (seed | c) ^ c & 0x31D;
                    break;
                default:
                    word ^= Integer.rotateLeft(word, shift);
                    break;
            }
            a = word - ((b >>> (c & 31)) + (Integer.lowestOneBit(word) ^ b));
            Integer.lowestOneBit(a);
            Integer.rotateLeft(b, (b & 31));
            for (int msk = 0; msk < 2; msk++) {
                a = (a ^ Integer.lowestOneBit(b)) - (b >>> (seed & 31));
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 8) - b ^ a);
        }
        return out;
    }

    /** Returns a merged long hash from two ints. */
    public long mixPair(int x, int y) {
        // x ^ y is order-free, but later steps read x alone. Swapping the arguments therefore
        // changes the inputs to those steps.
        int acc1 = (x ^ y) ^ seed;
        int acc2 = 0x2331_620F ^ Integer.reverse(acc1);
        int acc3 = acc2 ^ Integer.rotateLeft(acc2, (seed & 31)) + (acc2 * x);
        acc1 = acc1 ^ ((acc1 + x) ^ (acc1 >>> (acc1 & 31)));
        int acc4 = acc3 + ((acc3 | x) ^ (acc3 & 0x3B9) ^ ((seed | 0x2331_620F) ^ 0x0D));
        acc2 = 0x2331_620F ^ (0x2331_620F + acc1) * 489;
        // Three passes (k from 3 down to 1). Each either resets acc2 from acc4 or grows acc4,
        // depending on whether the rotated acc4 matches acc2.
        for (int k = 3; k > 0; k--) {
            if (Integer.rotateLeft(acc4, (k & 31)) != acc2) {
                acc2 = acc2 ^ (acc2 ^ acc4);
            } else {
                acc4 += acc4 ^ acc2 ^ (Integer.lowestOneBit(acc2) ^ acc2);
            }
        }
        // Each operand is |value| plus a byte-sized offset from 1 to 256. The math is done in
        // long, so |Integer.MIN_VALUE| = 2147483648 fits. Both operands are at least 1, so the
        // first % never divides by zero.
        long a = Math.abs((long) x) + ((acc1 & 0xFF) + 1);
        long b = Math.abs((long) y) + ((acc2 & 0xFF) + 1);
        // Euclid's algorithm leaves the gcd in a. For 12 and 18: (12,18) → (18,12) → (12,6) →
        // (6,0), which gives 6.
        while (b != 0) {
            long t = b;
            b = a % b;
            a = t;
        }
        // The int mix is sign-extended before the XOR, so a negative mix sets all 32 high bits of
        // the result.
        return a ^ (acc1 ^ (Integer.rotateLeft(acc2, 12) - acc4));
    }

    /** Combine two ints via a different order of XOR/rot/sum. */
    public long combineIntPair(int x, int y) {
        // These three values each supply a shift amount (their low five bits) to the loop below.
        int[] parts = new int[3];
        int t0 = (x ^ y) ^ seed;
        int t1 = 0x2331_637E ^ Integer.reverseBytes(t0);
        parts[0] = 0x2331_637E + t1;
        parts[1] = Integer.rotateLeft(t0, (x & 31));
        parts[2] = Integer.reverse(seed) ^ t1;
        for (int k = 0; k < 3; k++) {
            // Each pass doubles t1, multiplies it and XORs in t0 shifted by one part's low five
            // bits, so all three parts steer t1.
            t1 = (t1 + t1) * 559 ^ (t0 >>> (parts[k] & 31));
        }
        int t2 = 0x2331_637E ^ (t0 ^ x);
        int t3 = t2 + (t2 * t0);
        int t4 = t0 + (t3 ^ t3);
        // An arithmetic right shift by t1's own low five bits keeps t1's sign, so t5 is negative
        // exactly when t1 is.
        int t5 = t1 >> (t1 & 31);
        // Same 1-to-256 offsets as in the other pair mixers, so both gcd operands are positive.
        long a = Math.abs((long) x) + (t4 & 0xFF) + 1;
        long b = Math.abs((long) y) + (t5 & 0xFF) + 1;
        while (b != 0) {
            long tmp = b;
            b = a % b;
            a = tmp;
        }
        // The gcd is XORed with a sign-extended int built from t4, t5 and t1.
        return a ^ (t4 ^ (Integer.rotateLeft(t5, 5) + t1));
    }

    /** Splits into chunks spanning windows. */
    public List<String> splitChunks(String input) {
        int m = seed;
        int nat = Integer.reverse(m) ^ 0x2331_62F1;
        String s = input == null ? "" : input;
        // Characters past the 64th are dropped, and a null or empty input gives an empty list.
        int limit = Math.min(s.length(), 64);
        int state = 0x2331_62F1;
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int x = state ^ (m + state) * 567;
            int shift = m - (x << (m & 31)) & 31;
            // The shift amount is the low five bits of a value built from m and x, so nat enters
            // the state both shifted and rotated by it.
            state = x ^ (nat >>> shift) - Integer.rotateLeft(nat, shift);
            m = (Integer.reverse(seed) ^ state) - Integer.rotateLeft(state, (seed & 31));
            // Four passes. Each shifts m right by its own low five bits and folds state into nat.
            for (int q = 0; q < 4; q++) {
                m = m ^ m >> (m & 31);
                int folded = Integer.reverseBytes(state) ^ state;
                nat = nat ^ Integer.reverse(seed) ^ folded;
            }
            int[] terms = new int[4];
            terms[0] = m * c;
            terms[1] = seed * m;
            // terms[2] and terms[3] get the same value, so that term is added twice in the loop
            // below.
            terms[3] = terms[2] = state + m;
            for (int q = 0; q < 4; q++) {
                nat += nat + state + terms[q] * nat;
            }
            // Each character is appended before the boundary test. Every chunk is therefore
            // non-empty, and the chunks joined in order give back the first 64 characters.
            buf.append(c);
            // When bit 2 of the mixed value is clear, the buffer is emitted and a new one started.
            if (((Integer.rotateLeft(state, 4) - nat ^ m) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes whatever follows the last boundary. Without this the tail characters would be
        // lost.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /** Re-mixes two ints into one. */
    public int mixInts(int w, int z) {
        // z ^ w is order-free, but w enters again on its own later, so the two arguments are not
        // interchangeable.
        int u = (z ^ w) ^ seed;
        int v0 = Integer.bitCount(u);
        int v1 = 590438672;
        v0 ^= 0x2331_6110;
        u = u - (590438672 - w);
        // Four passes, each subtracting u ^ v0 from v1.
        for (int i = 4; i > 0; i--) {
            v1 -= u ^ v0;
            u = u - (u - v0);
        }
        int[] tmp = new int[3];
        int v2 = u + ((seed + v0) * 161 ^ (Integer.highestOneBit(v0) ^ u));
        tmp[0] = Integer.reverseBytes(v2) ^ v1;
        // One shift amount, taken from v2's low five bits, is shared by tmp[1] and the rotation of
        // v1 below.
        int shift = v2 & 31;
        tmp[1] = v0 << shift;
        tmp[2] = v1 + w;
        for (int i = 0; i < 3; i++) {
            v0 ^= tmp[i] + v2 - ((seed + v1) * 559);
        }
        int v3 = Integer.rotateLeft(v1, shift) + (v0 - w);
        int v4 = v0 ^ seed;
        // Subtraction binds tighter than ^, so the rotated product minus v4 is XORed with v3.
        return Integer.rotateLeft(v1 + w * v1, 20) - v4 ^ v3;
    }

    /** Serializes string chunks into array results. */
    public String[] splitToArray(String input) {
        int q = seed;
        int n = Integer.reverseBytes(q) ^ 0x2331_5FED;
        String s = input == null ? "" : input;
        // The string is capped at 64 characters, and null counts as empty.
        int limit = Math.min(s.length(), 64);
        int row = 0x2331_5FED;
        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int w = q & 0x32F ^ (q | seed) ^ ((n | row) ^ (n & 0x198));
            row = row ^ ((seed + w) * 817);
            // The char is multiplied as an int and the product can wrap. This signed comparison
            // decides whether row is rotated by w.
            if (n * c < row) {
                row += Integer.rotateRight(w, (row & 31));
                Integer.bitCount(seed);
            } else {
                Integer.lowestOneBit(n);
                Integer.bitCount(n);
            }
            q = row ^ n;
            // A signed comparison, so any rotated q that is negative, or at most 18, takes the
            // first branch.
            if (Integer.rotateRight(q, (seed & 31)) <= 18) {
                row = row ^ (row ^ q) - (n + n);
            } else {
                n ^= row - q;
            }
            curr.append(c);
            int sum = (Integer.rotateLeft(row, 8) ^ q) ^ n;
            // A chunk ends when the low three bits of sum are zero. The character has already been
            // appended, so no chunk is empty.
            if ((sum & 7) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            out.add(curr.toString());
        }
        // Converts the collected chunks to an array, which is empty when the input is null or
        // empty.
        return out.toArray(new String[0]);
    }

    /** Walks a string and collects groups by a reversed index. */
    public List<String> splitReversed(String input) {
        int nat = Integer.reverse(seed);
        int phase = 0x2331_6103;
        int state = 0x2331_6103 ^ nat;
        // A null input gives limit 0, so the loop below never reads from input.
        int limit = input == null ? 0 : Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first min(length, 64) characters from the last of them back to index 0.
            // For a 100-char input that is index 63 down to 0, so every chunk holds reversed text,
            // and the parts joined give the reversed 64-char prefix.
            char c = input.charAt(limit - 1 - i);
            int mask = state & 31;
            int v = state - phase - ((phase | c) ^ (phase & 0x38F));
            // (v ^ state) & 3 is between 0 and 3 and picks which of v or phase is updated.
            switch ((v ^ state) & 3) {
                case 0: v -= phase * v; break;
                case 1: phase = phase ^ phase ^ seed * phase; break;
                case 2: v ^= state ^ state; break;
                case 3: v = Integer.reverseBytes(v) ^ phase; break;
                default: phase = v << (seed & 31); break;
            }
            int spread = v + ((state >> mask) + Integer.rotateRight(v, (seed & 31)));
            phase = phase - ((seed ^ spread) + (spread >>> (phase & 31))) + spread;
            buf.append(c);
            // When bit 2 of the mixed value is zero, the current chunk is closed.
            int ok = (Integer.rotateLeft(phase, 12) + state ^ spread) & 4;
            if (ok == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the trailing chunk, if any, so every read character lands in some part.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /** Transforms a single int. */
    public int hashInt(int v) {
        // A straight-line mix with no loop or state carried between calls: the result depends only
        // on v and seed.
        int p = v ^ seed;
        int q = Integer.reverseBytes(p);
        int r = q ^ 0x2331_603C;
        int s = p + q;
        s = s + (s + r);
        int t = r - (r - 590438460 + (590438460 - s));
        s = s ^ ((t | s) ^ (t & 0x155));
        return s - ((s | 0x2331603C) ^ s & 0x3C0 ^ ((0x2331603C | t) ^ 0x0C)) ^ Integer.rotateLeft(590438460, 11)
                ^ t;
    }

    /** Splits input using a per-loop mask. */
    public String[] splitByMask(String input) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2331_6313;
        int b = 0x2331_6313;
        String s = input == null ? "" : input;
        // Only the first 64 characters are split, and null splits as empty.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            c -= b ^ a;
            int t = b - ((a + b) * 829 + (c << (seed & 31))) - (c + c);
            // A signed comparison of a ^ ch with c decides whether the character flows into c or a
            // is remixed instead.
            if ((a ^ ch) > c) {
                c = t + ch;
            } else {
                a = a ^ ((a + a) * 457);
            }
            b = c + c + ((a | c) ^ (a & 0x54));
            cur.append(ch);
            int sig = (Integer.rotateLeft(b, 4) - c) ^ a;
            // A boundary falls wherever the two low bits of sig are both zero.
            if ((sig & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Scrambles a single int using several steps. */
    public int scramble(int x) {
        int a = seed ^ x;
        // c starts from the popcount of a XORed with a constant, and d takes its rotation amount
        // from c's low five bits.
        int c = Integer.bitCount(a) ^ 0x2331_60D6;
        int d = Integer.rotateLeft(0x2331_60D6, (c & 31))
                ^ ((a | c) ^ (a & 0x2C7));
        int b = a + d;
        int e = 0x2331_60D6 - ((Integer.highestOneBit(seed) ^ d) - (d + 0x2331_60D6));
        int out;
        // The test picks between two ways of building out, and only the first one also rewrites d
        // before the final combine.
        if ((b + b) * 87 != b) {
            out = (d | x) ^ (d & 0xB9) ^ d * e;
            d = e - e - (e - x);
        } else {
            out = b * seed + (b - seed);
        }
        // Mixes a rotated e with out and d, so e reaches the result whichever branch ran.
        return Integer.rotateLeft(e, 21) ^ out ^ d;
    }

    /** Passes the int through MixHasher2, then mixes it once more. */
    public int mixWithHelper(int t) {
        // A new MixHasher2 is built on each call. Its mixInt result m2 is the only value that
        // crosses into the local mixing.
        int m2 = new MixHasher2().mixInt(t);
        int u = seed ^ m2;
        int rot = Integer.reverse(u) ^ 0x2331_6156;
        int acc = 0x2331_6156 - (seed + rot ^ rot - rot);
        // Two passes, with i at 1 and then 0, so i also serves as the rotation amount for u.
        for (int i = 1; i >= 0; i--) {
            if (u - rot >= acc) {
                acc += rot - m2;
            } else {
                acc ^= Integer.rotateLeft(u, (i & 31)) ^ seed + rot;
            }
        }
        int combined = (seed + u) * 819 ^ (Integer.reverse(acc) ^ rot) ^ rot;
        int mask = Integer.rotateLeft(acc, 7);
        // Reads as u ^ ((combined * u) + (seed * acc)) ^ mask, since * and + bind tighter than ^.
        combined ^= u ^ combined * u + seed * acc ^ mask;
        return combined;
    }

    /** Row-by-row hash walker using different mixes. */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int b = 0x2331_61DF ^ Integer.bitCount(a);
        int c = 0x2331_61DF;
        // Only the first 16 rows are read, and a null grid gives the starting state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without changing state. Each remaining row is capped at 16
            // columns, so jagged grids are handled.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int idx = 0; idx < cols; idx++) {
                int v = grid[r][idx];
                // Four rounds that stir c from a and b before the cell value is mixed in.
                for (int k = 0; k < 4; k++) {
                    int s = c ^ a + a - b * b;
                    c = s + (Integer.rotateRight(a, (b & 31)) ^ (s + s) * 971);
                }
                a += (c ^ b) - (c ^ v);
                int t = (c & 0x248 ^ (seed | c)) + v * b;
                c = t + ((t ^ a) - Integer.rotateRight(b, (a & 31)));
                // Two passes that each subtract seed + b from c and then update a from c and b.
                for (int q = 0; q < 2; q++) {
                    c -= seed + b;
                    a += a ^ a ^ c - b;
                }
            }
        }
        // Packs a mix of c, a and b into the high word and c as unsigned into the low word.
        return (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Hashes a string, walked backwards, with an int key. */
    public int hashStringSeeded(String tag, int salt) {
        // The salt parameter is XORed with seed, so one tag gives different hashes under different
        // salts.
        int key = seed ^ salt;
        int acc = 0x2331_60A4;
        int state = 0x2331_60A4 ^ Integer.bitCount(key);
        String s = tag == null ? "" : tag;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Walks the first 64 characters from the last one backwards.
            char ch = s.charAt(limit - 1 - i);
            acc += seed + acc + ch;
            // This loop runs once with m = 0, so the test reduces to key <= 0. A non-positive key
            // is updated from acc, and otherwise acc is stirred.
            for (int m = 0; m < 1; m++) {
                if ((Integer.bitCount(m) ^ key) <= m) {
                    key ^= Integer.rotateRight(acc, (seed & 31));
                } else {
                    acc ^= acc >>> (state & 31) ^ Integer.rotateRight(acc, (key & 31));
                }
            }
            // state and key are updated after each character, so they carry the order of
            // characters into later steps.
            state = key - state - (state + key);
            key += Integer.reverse(seed) ^ key;
        }
        return Integer.rotateLeft(acc, 29) - state ^ key;
    }

    /** Counts tokens with a seeded mix step. */
    public Map<String, Integer> countTokenOccurrences(String[] tokens) {
        int a = seed;
        Integer.reverse(a);
        // Up to 32 tokens are counted. The LinkedHashMap keeps buckets in the order they were
        // first seen.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int c = 0x2331_61C8;
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            int base = Integer.lowestOneBit(seed) ^ c;
            int shift = a & 31;
            // a is shifted by its own low five bits and two bits are taken. Values 0 and 1 pick
            // the first two branches, and 2 or 3 fall to the last.
            int pick = a >> shift & 3;
            if (pick == 0) {
                a = a ^ ((a | base) ^ (a & 0x167));
            } else if (pick == 1) {
                a = base - c;
            } else {
                c = c ^ (
                        Integer.rotateRight(c, shift)
                                ^ Integer.rotateRight(base, (base & 31))
                );
            }
            int q;
            // A signed comparison of a ^ seed with c chooses how q is built.
            if ((a ^ seed) <= c) {
                q = base - ((a ^ base) - Integer.rotateRight(base, (a & 31)));
                a ^= (c + a) * 9;
            } else {
                q = base + (c - seed ^ ((base | a) ^ (base & 0xA7)));
            }
            a = (Integer.reverse(c) ^ a) - a * q;
            // A null token is counted under an empty key, and other tokens are trimmed first.
            String key = token == null ? "" : token.trim();
            int mix = (q ^ (Integer.rotateLeft(c, 31) ^ a));
            // idx is between 0 and 31.
            int idx = mix & 0x1F;
            // idx is appended in lowercase hex with one or two digits. For idx 26, " a " becomes
            // "a1a", and a token "a1" with idx 10 gives the same string.
            String bucket = key + Integer.toHexString(idx);
            Integer prev = counts.get(bucket);
            // Counts start at 1 the first time a bucket string appears and go up by 1 on each
            // repeat.
            counts.put(bucket, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Alternative double mixer. */
    public double[] mixDoublesAlt(double[] vals) {
        int a = seed;
        int b = 0x2331_60CD ^ Integer.reverseBytes(a);
        int c = 0x2331_60CD;
        // A null array gives an empty result, and up to 32 values are mixed.
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] buckets = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int raw = (int) Double.doubleToLongBits(vals[i]);
            int t = a ^ c * seed + (a >> (c & 31));
            b += t >>> (seed & 31) ^ c - c;
            c = c >>> (b & 31) ^ (Integer.reverseBytes(seed) ^ t);

            // Compares a doubled t with c (signed) to choose whether t is recomputed and raw is
            // folded into c, or raw is folded into b instead.
            if (t + t > c) {
                t = b + c + (b ^ c);
                c ^= (raw | c) ^ (c & 0x11E);
            } else {
                b = b ^ (c - c + (b - raw));
            }

            a = t + ((b + c) * 505 + ((t | b) ^ (t & 0x02B9)));
            Integer.lowestOneBit(a);
            // Two passes that each subtract a product of c and a from c.
            for (int k = 0; k < 2; k++) {
                c = c - (c * a ^ (a + c));
            }
            // Scales by a factor from 1.0 to 128.0 and divides by |b| + 1, which is at least 1.
            // Zero, NaN and infinities keep their kind.
            buckets[i] = vals[i] * (((Integer.rotateLeft(c, 30) - b ^ a) & 0x7F) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return buckets;
    }

    /** Mixes two ints and folds in the gcd of two derived values. */
    public long gcdMix(int u, int v) {
        int w = (u ^ v) ^ seed;
        int r = ((0x2331_625B ^ Integer.bitCount(w)) + seed) * 209;
        int p = r * u;
        int z = p - (w + p);
        // This equality compares two derived ints and picks whether w or z is reworked.
        if ((Integer.reverseBytes(w) ^ r) == z) {
            int s = ((z | r) ^ (z & 0x152)) + (w ^ r);
            w = s << (r & 31) ^ seed + s ^ s;
        } else {
            z -= z >> (w & 31) ^ z << (z & 31);
        }
        int t = z ^ ((w | w) ^ (w & 0x344)) + (Integer.reverseBytes(z) ^ r);
        int b = w + Integer.rotateRight(w, (u & 31));
        // Both operands are |input| plus 1 to 256, computed in long, so neither is zero and
        // Integer.MIN_VALUE does not overflow.
        long x = Math.abs((long) u) + ((b & 0xFF) + 1);
        long y = Math.abs((long) v) + ((t & 0xFF) + 1);
        // Euclid's loop, which ends with the gcd in x. For 12 and 18 it yields 6.
        while (y != 0) {
            long k = y;
            y = x % y;
            x = k;
        }
        // The gcd is XORed with a sign-extended int mix of b, t and r.
        return x ^ (b ^ (Integer.rotateLeft(t, 11) + r));
    }

    /** Another matrix pass, walking each row backwards. */
    public long hashMatrixAlt(int[][] grid) {
        int a = seed;
        int b = 0x2331_603A ^ Integer.reverseBytes(a);
        int c = 0x2331_603A;
        // At most 16 rows are read, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int idx = 0; idx < cols; idx++) {
                // Reads each row from its last capped cell backwards. For a 20-long row that is
                // index 15 down to 0.
                int v = grid[r][cols - 1 - idx];
                int t;
                // A signed test of a - c against c chooses whether v enters t bit-reversed or t is
                // rebuilt from c and a.
                if (a - c > c) {
                    t = c ^ (Integer.reverse(v) ^ c);
                    b ^= b >>> (t & 31);
                } else {
                    t = c ^ (c + a) * 701;
                }
                int s = t - ((b ^ t) - (Integer.bitCount(v) ^ t));
                b += v ^ s ^ s + v;
                // v reaches c only through b and s, so each cell changes all three running ints.
                c = s ^ (seed + b) * 903;
            }
        }
        long lo = c & 0xFFFFFFFFL;
        // Packs the rotated c plus b, XORed with a, into the high word and c as unsigned into the
        // low word.
        long hi = (long) (Integer.rotateLeft(c, 21) + b ^ a) << 32;
        hi ^= lo;
        return hi;
    }

    /** Buckets ints into seven groups by hash bits. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2331_622D;
        int c = 0x2331_622D;
        // Up to 32 values are bucketed, and null gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so bucket keys come out in ascending order. Only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = ((seed | b) ^ (b & 0x7D)) + Integer.rotateLeft(a, (a & 31)) - (seed ^ b);
            a = Integer.lowestOneBit(c) ^ t;
            for (int k = 0; k < 3; k++) {
                // Three passes, each taking a branch by whether c rotated by its own low five bits
                // is at least 1 (a signed test).
                if (Integer.rotateLeft(c, (c & 31)) >= 1) {
                    c -= c * b - (Integer.bitCount(v) ^ a);
                } else {
                    c += c - a + (b + a) * 687;
                }
            }
            c ^= (c ^ c) - ((c | b) ^ c & 0x81);
            b ^= c + b;
            for (int k = 1; k >= 0; k--) {
                if ((c + c) * 419 == 31) {
                    b += (c + a) * 661;
                } else {
                    a -= a >> (k & 31);
                }
            }
            // Masking off the sign bit keeps the remainder between 0 and 6. For a mixed value of
            // -1 the mask gives 2147483647, and % 7 is 1.
            int bucket = ((Integer.rotateLeft(c, 17) - b ^ a) & 0x7FFFFFFF) % 7;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // The list stores v ^ b, with b being the state after this element's update, not the
            // input value. Lists keep input order.
            bucketList.add(v ^ b);
        }
        return buckets;
    }

    /** Prefixes map keys and appends a hash suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2331_5FDD;
        int c = 0x2331_5FDD;
        // Entries come out in the input map's iteration order. A null map gives an empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // below.
            String k = String.valueOf(entry.getKey());
            // b is multiplied by the key's hash, so a key with hashCode 0, such as "", sets b to
            // zero at this step.
            b *= k.hashCode();
            int t = b + b - (a + c) * 471;
            // The loop body runs once. It either adds the rotated b to c or folds c and seed into
            // b.
            for (int i = 0; i < 1; i++) {
                if (((t | b) ^ (t & 0x1E1)) >= t) {
                    c = c + Integer.rotateLeft(b, (t & 31));
                } else {
                    b ^= c - seed + Integer.rotateRight(b, (c & 31));
                }
            }
            a = (c | c) ^ (c & 0x127) ^ t;
            // The new key is prefix + key + the mix in lowercase hex (1 to 8 digits). If two
            // entries build the same key, the later one overwrites the earlier one.
            String keyMixed = pfx + k + Integer.toHexString(Integer.rotateLeft(c, 27) ^ a ^ b);
            out.put(keyMixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Buckets ints into eight groups by hash bits. */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] values) {
        int a = seed;
        int b = 0x2331_6326 ^ Integer.reverseBytes(a);
        int c = 0x2331_6326;
        // Up to 32 values, and null gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = a + (b >> (seed & 31));
            int s = c * b - (b + t) * 137;
            a = t & 0xBB ^ (t | b);
            int w = s ^ seed * s;
            // Three passes that grow a from w and then fold a back into w.
            for (int k = 0; k < 3; k++) {
                a += (seed + w) * 63;
                w ^= (Integer.reverseBytes(w) ^ a) + (a >> (b & 31));
            }
            c = w - ((w ^ a) - (a + b) * 267);
            // Clearing the sign bit keeps the remainder between 0 and 7, so at most eight keys
            // exist. They are sorted by the TreeMap.
            int bucket = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7FFFFFFF) % 8;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // As in bucketByHash, the stored value is v XORed with the current b, not v itself.
            bucketList.add(v ^ b);
        }
        return buckets;
    }

    /** Maps each slot of an int array to a mixed int. */
    public int[] mixIntArray(int[] values) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x2331_61C7;
        int c = 0x2331_61C7;
        // The output has one int per input value, up to 32, and is empty for null.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int b = k + (k + a ^ a - seed);
            // The loop runs once and updates c from b and a.
            for (int step = 0; step < 1; step++) {
                c = (c ^ Integer.rotateLeft(c, (b & 31)) - ((b | a) ^ b & 0x1B5) ^ a) - (b ^ b);
            }
            // v enters only here, through c, so each output also depends on every earlier value
            // held in c.
            c += Integer.reverse(a) ^ b ^ v;
            k = b ^ (Integer.bitCount(seed) ^ a);
            int mixed = Integer.rotateLeft(c, 9) ^ k ^ a;
            out[i] = mixed;
        }
        return out;
    }

    /** Splits a string into hash-chosen chunks. */
    public String[] splitWords(String input) {
        int m = seed;
        int n = Integer.reverseBytes(m) ^ 0x2331_62CD;
        String s = input == null ? "" : input;
        // Splitting stops after 64 characters, and null splits as empty.
        int limit = Math.min(s.length(), 64);
        int st = 0x2331_62CD;
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            st = st
                    + (n >>> (n & 31) ^ Integer.rotateRight(n, (seed & 31)))
                    - ((seed | n) ^ (n & 0x202));
            n += (st | m) ^ (st & 0x2E8);
            int tail = m + (st - st - (m >> (n & 31)));
            int rounds = 3;
            // Three passes. Each compares st shifted by n's low five bits against rounds (3, 2, 1)
            // to choose how n grows.
            do {
                n += st << (n & 31) < rounds ? (Integer.bitCount(n) ^ st) - n * n
                        : (Integer.bitCount(seed) ^ tail) + (Integer.lowestOneBit(n) ^ tail);
            } while (--rounds > 0);
            m = tail - (seed + n) * 961;
            // With step fixed at 0 the test is (st + st) * 173 <= 0. In the else branch
            // highestOneBit(0) is 0, so st += st simply doubles st.
            for (int step = 0; step < 1; step++) {
                if ((st + st) * 173 <= step) {
                    m -= seed + st;
                } else {
                    st += Integer.highestOneBit(step) ^ st;
                }
            }
            buf.append(c);
            int key = (Integer.rotateLeft(st, 30) + n) ^ m;
            // A chunk closes when the low three bits of key are zero.
            if ((key & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The remaining buffer becomes the last chunk, so no character is dropped.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Hashes a matrix, walking each row backwards. */
    public long hashMatrixSum(int[][] grid) {
        int x = seed;
        int y = 0x2331_6023 ^ Integer.reverseBytes(x);
        int z = 0x2331_6023;
        // At most 16 rows are read, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last capped cell back to the first.
                int v = grid[r][cols - 1 - c];
                x += (x + v) * 129;
                z -= z + v - (v ^ y);
                int spin = y - (y ^ x);
                int zero = spin - spin;
                int blend = spin - (zero ^ zero);
                // Each pass sets x to x - 2x, which is -x, so three passes leave x negated.
                for (int k = 0; k < 3; k++) {
                    x -= x + x;
                }
                // Three passes. Each checks whether z * z equals blend and updates either x or z.
                for (int k = 0; k < 3; k++) {
                    if (z * z != blend) {
                        x ^= (x | z) ^ x & 0x355 ^ x - z;
                    } else {
                        z = Integer.reverse(blend) ^ x ^ z;
                    }
                }
                // An arithmetic shift of blend by z's low five bits becomes the new y for the next
                // cell.
                y = blend >> (z & 31);
            }
        }
        // Packs the rotated z minus y, XORed with x, into the high word and z as unsigned into the
        // low word.
        return (long) (Integer.rotateLeft(z, 18) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /** Produces a running chain of long hashes from an int array. */
    public long[] hashIntsChain(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2331_61A6;
        int c = 0x2331_61A6;
        // Up to 32 values, and the output length matches that cap.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = b + (c >>> (seed & 31));
            // The rotation amount comes from the low five bits of c ^ t * a, where * binds before
            // ^.
            int turned = Integer.rotateLeft(a, (c ^ t * a) & 31);
            c = t + seed ^ turned;
            b = (c + a) * 513 - (a + seed) * 377;
            // (a + seed) & 3 is between 0 and 3 and picks which update runs. Only cases 1 and 2
            // read v.
            switch (a + seed & 3) {
                case 0:
                    b -= b - c;
                    break;
                case 1:
                    a += c * v - v * a;
                    break;
                case 2:
                    c = c + seed + (v + a);
                    break;
                case 3:
                    c ^= (c ^ c) ^ (Integer.highestOneBit(a) ^ c);
                    break;
                default:
                    c ^= (v | c) ^ c & 0x200;
                    break;
            }
            // The packed word is XORed into acc, so out[i] is the XOR of all words up to i.
            acc ^= (long) (Integer.rotateLeft(c, 6) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Buckets ints, walked backwards, into eleven groups. */
    public Map<Integer, List<Integer>> bucketMod11(int[] values) {
        int a = seed;
        int b = 0x2331_616D ^ Integer.reverse(a);
        // Up to 32 values are bucketed, and null gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap, so buckets appear in the order first reached, not sorted as in the
        // TreeMap variants.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Values are processed from the end of the capped prefix back to index 0, so lists
            // fill in reverse input order.
            int v = values[limit - 1 - i];
            int x = (a | seed) ^ (a & 0x15F);
            int y = a + (Integer.bitCount(seed) ^ a);
            b -= (x + b) * 707 + (b - seed);
            // Four passes. Each compares x ^ b with the pass number k (a signed test) to choose
            // between rebuilding b and growing x.
            for (int k = 0; k < 4; k++) {
                if ((x ^ b) > k) {
                    b = ((x | y) ^ x & 0x358) - (y ^ y);
                } else {
                    x += y >> (k & 31) ^ x - b;
                }
            }
            a = y ^ (b ^ y ^ b * v);
            // Clearing the sign bit makes the value non-negative, so % 11 gives a bucket from 0 to
            // 10.
            int bucket = (Integer.rotateLeft(x - b * b, 14) ^ a ^ b) & 0x7FFFFFFF;
            bucket = bucket % 11;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }
            // Stores v XORed with the current b, not the raw value.
            arr.add(v ^ b);
        }
        return buckets;
    }

    /** Hash keys with xor/rotate/sum beats and finishing sums. */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2331_62D9;
        int c = 0x2331_62D9;
        // The output keeps input iteration order, and a null map gives an empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // The key's hash drives both the case choice below and the final value of c.
            int hc = k.hashCode();
            // (c + hc) * 399 & 3 is between 0 and 3 and selects which state changes.
            switch ((c + hc) * 399 & 3) {
                case 0:
                    c = (seed | b) ^ (b & 0x7E);
                    c ^= (a | b) ^ (a & 0x395);
                    break;
                case 1:
                    a -= Integer.rotateLeft(c, (seed & 31)) ^ a >> (seed & 31);
                    break;
                case 2:
                    c -= seed * b;
                    break;
                case 3:
                    c ^= Integer.rotateLeft(c, (b & 31));
                    break;
                default:
                    b ^= (Integer.bitCount(a) ^ a) + (a + b);
                    break;
            }
            // Three passes that drain c into b and refold b into a.
            for (int i = 0; i < 3; i++) {
                b -= c + c;
                a ^= c ^ b ^ b - seed;
            }
            int x = c ^ ((seed | c) ^ (c & 0xD) ^ (c ^ hc));
            a ^= Integer.rotateRight(b, (b & 31));
            b = seed * x;
            c = x - ((hc | a) ^ (a & 0x1F0));
            // The output key is prefix + key + the mix in lowercase hex. Colliding keys keep the
            // later entry's value.
            String outKey = pfx + k + Integer.toHexString(Integer.rotateLeft(c, 22) + b ^ a);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Splits a string into hash-chosen chunks. */
    public String[] splitHashed(String input) {
        int m = seed;
        int n = Integer.reverseBytes(m) ^ 0x2331_6217;
        String s = input == null ? "" : input;
        // Only the first 64 characters are split, and null splits as empty.
        int limit = Math.min(s.length(), 64);
        int st = 0x2331_6217;
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = st - ((n + c) * 285 ^ (m >>> (st & 31)));
            // The char is folded into t, and this test chooses between updating m and updating n.
            if ((t + c) * 719 != c) {
                int grown = m + (t + t);
                m = grown - (Integer.rotateLeft(n, (t & 31)) + (t ^ grown));
            } else {
                n = (n & 0xF1 ^ (n | c)) + (Integer.reverse(t) ^ m);
            }
            int w = n - ((m + t) * 47 - ((n | m) ^ (n & 0x375)));
            st = t + (Integer.lowestOneBit(t) ^ w);
            n = w ^ m - seed - (Integer.bitCount(st) ^ w);
            // Two passes, with q at 2 and then 1. Each signed test picks how st moves.
            for (int q = 2; q > 0; q--) {
                if (st - n <= q) {
                    st = st - ((m + c) * 243 - ((st + st) * 9));
                } else {
                    st = st + (m * m ^ (st ^ n));
                }
            }
            buf.append(c);
            // Bit 2 of the mix decides whether the current chunk is closed.
            int key = (Integer.rotateLeft(st, 20) + n ^ m) & 4;
            if (key == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Counts trimmed tokens under a hash suffix. */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        int b = 0x2331_6078 ^ Integer.reverseBytes(a);
        int c = 0x2331_6078;
        // Up to 32 tokens, and the count map keeps first-seen order.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 and is counted under the empty key.
            int hc = token == null ? 0 : token.hashCode();
            int t = c - (b + c) * 681;
            c = t - ((t << (t & 31)) - (b - a));
            int u = a - ((c + hc) * 841 - (a + a));
            a = (u ^ seed + b + Integer.rotateRight(c, (u & 31))) - (c ^ c);
            // This test compares a value built from a and the token's hash with b. It chooses
            // between reworking c and b, and subtracting the hash from a.
            if (((a | hc) ^ (a & 0x340)) == b) {
                c += b + b;
                b = b ^ c * c;
            } else {
                a = a - (hc + b);
            }
            String key = token == null ? "" : token.trim();
            // A 5-bit suffix from 0 to 31, appended in hex, so a token can land under up to 32
            // different keys.
            int idx = (Integer.rotateLeft(c, 9) + b ^ a) & 0x1F;
            key = key + Integer.toHexString(idx);
            // The first sighting stores 1, and each repeat adds 1.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Splits a string, walked backwards, into hash-chosen chunks. */
    public List<String> splitBackwards(String input) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2331_6187;
        int b = 0x2331_6187;
        String s = input == null ? "" : input;
        // Only the first 64 characters are split, and null splits as empty.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix from its last character back to index 0, so chunks hold
            // reversed text.
            char ch = s.charAt(limit - 1 - i);
            int shift = c & 31;
            int t = b + (((c | ch) ^ (c & 0x2A7)) - Integer.rotateRight(c, shift));
            int rounds = 3;
            // (a - ch) & 3 is between 0 and 3 and picks which of t, c or a takes the character.
            switch (a - ch & 3) {
                case 0:
                    t ^= c << shift;
                    break;
                case 1:
                    t = (c | a) ^ (c & 0x374);
                    break;
                case 2:
                    c -= (a ^ t) - (seed + a);
                    break;
                case 3:
                    a = (a & 0x26D ^ (a | ch)) - (c + t) * 575;
                    break;
                default:
                    t -= (t | ch) ^ (t & 0x74);
                    break;
            }
            c ^= t - ch;
            int u = (Integer.reverseBytes(a) ^ a) + t * ch + ((Integer.bitCount(a) ^ a) - (c + c));
            int w;
            // Three passes with rounds at 3, 2 and 1. The signed test on w chooses between a
            // mask-built term and a * rounds.
            do {
                w = u ^ a;
                c -= w >= 26 ? c - c ^ ((u | u) ^ (u & 0x2C1)) : a * rounds;
            } while (--rounds > 0);
            b = u - ((Integer.reverse(c) ^ a) + w);
            buf.append(ch);
            // A chunk closes when bit 0 of the mix is zero.
            if (((Integer.rotateLeft(b, 25) ^ a ^ c) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /** Returns the last index whose hash equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        // The target is mixed into the starting state, so each index's hash depends on the target
        // being searched for.
        int a = seed ^ target;
        int c = Integer.reverseBytes(a) ^ 0x2331_625A;
        int b = 0x2331_625A;
        // Only the first 32 positions are searched. A null or empty array returns -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            a += Integer.rotateLeft(a, (seed & 31)) - (seed + b) * 69;
            int t = b + (a >> (c & 31));
            // Four passes that fold t, c and seed into a.
            for (int k = 0; k < 4; k++) {
                a = a - (t * c ^ (Integer.reverseBytes(c) ^ c)) + (Integer.lowestOneBit(seed) ^ t);
            }
            int u = t ^ Integer.bitCount(a);
            // (a + u) * 223 & 3 picks one of four updates. Cases 0 and 1 are where v enters.
            switch ((a + u) * 223 & 3) {
                case 0:
                    u = c - seed ^ v + c;
                    break;
                case 1:
                    c += a - v ^ u + v;
                    break;
                case 2:
                    c -= Integer.rotateRight(u, (u & 31));
                    break;
                default:
                    u = Integer.rotateRight(a, (a & 31)) ^ a * c;
                    break;
            }
            b = u * seed;
            // best is overwritten on each match, so the last matching index wins. The scan does
            // not stop early.
            if ((Integer.rotateLeft(b, 6) + c ^ a) == target) {
                best = i;
            }
        }
        return best;
    }

    /** Counts trimmed tokens under a hash suffix. */
    public Map<String, Integer> countMixedTokens(String[] tokens) {
        int a = seed;
        int b = 0x2331_6278 ^ Integer.reverseBytes(a);
        int c = 0x2331_6278;
        // Up to 32 tokens, and the count map keeps first-seen order.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int hc = token == null ? 0 : token.hashCode();
            c -= (b | c) ^ (b & 0x336);
            b = ((b | a) ^ (a & 0x34B)) - ((seed | a) ^ (a & 0x113));
            for (int k = 0; k < 4; k++) {
                int step;
                // In 32-bit arithmetic a * a == a holds only for a = 0 or a = 1. Every other a
                // takes the first branch.
                if (a * a != a) {
                    step = Integer.reverseBytes(a) ^ c;
                } else {
                    c = Integer.lowestOneBit(a) ^ b;
                    step = (b + b) * 349;
                }
                c -= step;
            }
            int t;
            // If the hash-masked b differs from a, b absorbs the popcount of the hash. Otherwise t
            // is built from c.
            if (((b | hc) ^ (b & 0x4D)) != a) {
                t = a ^ a - seed;
                b -= Integer.bitCount(hc) ^ b;
            } else {
                t = a + (c + c) * 621;
            }
            a = (seed ^ t) - (t >>> (c & 31));
            String key = token == null ? "" : token.trim();
            // A 5-bit index from 0 to 31 that is appended in hex to the trimmed key.
            int idx = (Integer.rotateLeft(c, 14) - b ^ a) & 0x1F;
            String bucket = key + Integer.toHexString(idx);
            Integer prev = counts.get(bucket);
            counts.put(bucket, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Maps each byte to a mixed byte. */
    public byte[] foldBytes(byte[] values, int salt) {
        int a = salt ^ seed;
        int b = 0x2331_6296 ^ Integer.bitCount(a);
        int c = 0x2331_6296;
        // The output has one byte per input byte, up to 32, and is empty for null.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = values[i];
            Integer.lowestOneBit(a);
            Integer.reverseBytes(a);
            // Two passes that each add b rotated by seed's low five bits.
            for (int k = 0; k < 2; k++) {
                b += Integer.rotateRight(b, (seed & 31));
            }
            int shift = c & 31;
            // The signed byte v is widened with its sign before being added to b.
            int t = b ^ (v + b) * 369 + Integer.rotateRight(c, shift);
            c -= Integer.rotateLeft(c, shift);
            b = t + Integer.rotateRight(a, (a & 31));
            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 30) ^ a ^ b);
        }
        return out;
    }

    /** Splits a string into hash-chosen chunks. */
    public List<String> splitRotating(String input) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2331_6238;
        int b = 0x2331_6238;
        String s = input == null ? "" : input;
        // Only the first 64 characters are split, and null splits as empty.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = b ^ ((b + c) * 285 ^ (c ^ ch));
            a ^= c + c + ((c | a) ^ (c & 0x10D));
            // Shifting t left by 2 or more clears its two low bits, so case 0 runs unless a & 31
            // is 0 or 1.
            switch (t << (a & 31) & 3) {
                case 0:
                    t ^= (a | t) ^ (a & 0x38D);
                    break;
                case 1:
                    c ^= Integer.rotateLeft(t, (c & 31)) - (a + t);
                    break;
                case 2:
                    t = Integer.rotateLeft(a, (ch & 31)) - (a + ch) * 887;
                    break;
                case 3:
                    c -= seed + c ^ ((a | ch) ^ (a & 6));
                    break;
                default:
                    t += a - t + seed * t;
                    break;
            }
            b = t ^ a - seed + (c + a) * 269;
            buf.append(ch);
            // A chunk closes when the two low bits of the mix are zero.
            if (((Integer.rotateLeft(b, 5) - c ^ a) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /** Produces up to 64 long hashes for the given count. */
    public List<Long> longSequence(int count) {
        // The unclamped count seeds a, so counts 64 and 100 both give 64 entries but different
        // values.
        int a = seed ^ count;
        int b = 0x2331_639D;
        int c = Integer.reverseBytes(a) ^ 0x2331_639D;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 is clamped to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0 and serves as both a rotation amount and a mix
            // term.
            int back = limit - 1 - i;
            int t = b - ((Integer.reverseBytes(c) ^ c) - Integer.rotateLeft(c, (back & 31)));
            int u = c + (Integer.reverseBytes(c) ^ a);
            c = Integer.rotateRight(a, (a & 31)) + Integer.rotateLeft(u, (t & 31));
            int mode = a * a & 3;
            if (mode == 0) {
                a ^= a ^ c;
            } else if (mode == 1) {
                t = c - seed - (t ^ Integer.reverseBytes(t));
            } else {
                c -= a + back;
            }
            b = t + (t * back ^ a - seed);
            // Four passes. Each compares the rotated c with k (a signed test) to choose between
            // growing c and shrinking b.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(c, (b & 31)) <= k) {
                    c += b ^ back ^ a >> (c & 31);
                } else {
                    b -= (c | b) ^ (c & 0x67);
                }
            }
            a -= Integer.rotateLeft(a, (a & 31)) + ((back | a) ^ (a & 0x9F));
            // Packs the rotated b, XORed with a and c, into the high word and b as unsigned into
            // the low word.
            out.add((long) (Integer.rotateLeft(b, 30) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Produces a running chain of long hashes from an int array. */
    public long[] runningHashes(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2331_62CB;
        int c = 0x2331_62CB;
        // Up to 32 values, and the output length matches.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            b ^= (b ^ v) + Integer.rotateRight(b, (a & 31));
            // v's low five bits set the shift used by the case choice and by case 0.
            int shift = v & 31;
            Integer.rotateRight(c, shift);
            for (int k = 0; k < 3; k++) {
                c += b & 0xF3 ^ (b | c);
            }
            // (b >> shift) & 3 picks one of four updates to c or a.
            switch (b >> shift & 3) {
                case 0:
                    c -= Integer.rotateLeft(c, shift) ^ (b ^ b);
                    break;
                case 1:
                    c += Integer.highestOneBit(c) ^ a ^ v * c;
                    break;
                case 2:
                    a = (b >>> (seed & 31)) + (b + c) * 493;
                    break;
                default:
                    c ^= Integer.reverse(a) ^ a ^ b * c;
                    break;
            }
            a = (c >>> (a & 31)) - (a ^ Integer.highestOneBit(b));
            c -= Integer.rotateLeft(c, (b & 31)) ^ ((c | a) ^ (c & 0x30A));
            // XORed into acc, so out[i] is the XOR of all packed words so far.
            acc ^= (long) (Integer.rotateLeft(c, 22) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Byte transformer with a rotating mix per byte. */
    public byte[] transformBytes(byte[] values, int salt) {
        int a = salt ^ seed;
        int b = 0x2331_6340 ^ Integer.reverse(a);
        // The output has one byte per input byte, up to 32, and is empty for null.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = values[i];
            int c = b - (a - a);
            int word = c + c * a;
            int tail = (word ^ word) - Integer.rotateRight(a, (word & 31));
            // Four passes, with k from 3 down to 0. Each either lowers a or reworks word, by a
            // signed test of the rotated word.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(word, (tail & 31)) < 0x1F) {
                    a = a - Integer.rotateLeft(word, (seed & 31));
                } else {
                    word = word - ((Integer.lowestOneBit(k) ^ word) + (a >>> (0x1F & seed)));
                }
            }
            int mixed = a ^ (tail ^ tail) - Integer.rotateLeft(word, (seed & 31));
            b = word ^ (word ^ mixed ^ tail - mixed);
            // The input byte enters the state only here, through a, so it affects later bytes as
            // well.
            a = mixed - (v + mixed);
            int turned = Integer.rotateRight(tail, 1);
            // tail is incremented after turned is taken, so the rotated value uses the old tail
            // and the multiply uses the new one.
            tail++;
            // The cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(turned ^ tail * 205, 26) ^ a ^ b);
        }
        return out;
    }

    /** Returns the last index whose hash equals the target, or -1. */
    public int findIndexAlt(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x2331_63A6;
        int c = 0x2331_63A6;
        // Only the first 32 positions are searched. Null or no match returns -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            b = Integer.rotateLeft(b, (c & 31)) + Integer.rotateLeft(a, (v & 31));
            // Three passes, each adding (b + c) * 287 to a.
            for (int k = 0; k < 3; k++) {
                a = a + ((b + c) * 287);
            }
            c ^= a ^ b;
            a = (c << (a & 31)) - (c >> (c & 31) ^ (b + b) * 277) ^ (b ^ b) - v * b;
            // Two passes. Each XORs seed's highest set bit into a and then shifts c by a's low
            // five bits.
            for (int j = 0; j < 2; j++) {
                a ^= Integer.highestOneBit(seed);
                c = c << (a & 31) ^ ((a | b) ^ (a & 0xEC));
            }

            int key = Integer.rotateLeft(c, 23) - b ^ a;
            // A later match overwrites an earlier one, so the result is the last index whose key
            // equals the target.
            if (key == target) best = i;
        }
        return best;
    }

    /** Encodes a string, walked backwards, into printable characters. */
    public String encodeString(String input) {
        int m = seed;
        int nat = 0x2331_5FF5 ^ Integer.reverse(m);
        String s = input == null ? "" : input;
        // At most 64 characters are encoded, and null encodes as "".
        int limit = Math.min(s.length(), 64);
        int q = 0x2331_5FF5;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards, so the first output char comes from the last
            // input char read.
            char c = s.charAt(limit - 1 - i);
            int t = q ^ (nat * m ^ (m ^ m));
            if ((t ^ c) > m) {
                nat -= Integer.bitCount(t) ^ t;
                m ^= Integer.rotateRight(t, (c & 31));
            } else {
                t ^= nat + c;
            }
            int drift = nat - (t - seed);
            q = t ^ (t << (drift & 31) ^ m + c);
            m -= (Integer.reverseBytes(drift) ^ q) + (Integer.bitCount(m) ^ q);
            // Two passes, each adjusting drift by a signed test against m.
            for (int r = 2; r > 0; r--) {
                if ((seed ^ drift) <= m) {
                    drift += (m + c) * 911;
                } else {
                    drift -= m;
                }
            }
            nat = q * m;
            // The code is between 0 and 63, so each output char lies from 32 to 95, a space
            // through underscore. The output has exactly one char per character read.
            int code = (Integer.rotateLeft(q, 28) + nat ^ m) & 0x3F;
            buf.append((char) (32 + code));
        }
        return buf.toString();
    }

    /** Counts trimmed keys under a hash suffix. */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int a = seed;
        int b = 0x2331_5FD7 ^ Integer.reverse(a);
        int c = 0x2331_5FD7;
        // Up to 32 keys, and totals keep first-seen order.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            int hc = key == null ? 0 : key.hashCode();
            // Two passes. Each compares b + a with the pass number to choose between updating b
            // and updating a.
            for (int k = 0; k < 2; k++) {
                if (b + a == k) {
                    b += (Integer.reverseBytes(b) ^ c) - (a + c) * 885;
                } else {
                    a += seed * c ^ a << (b & 31);
                }
            }
            a = ((a ^ c - a) + seed) * 793;
            // A signed comparison of c * seed with the key's hash chooses whether c or b is
            // rebuilt.
            if (c * seed > hc) {
                int t = b ^ seed;
                c = t + (t - b - (seed + a));
            } else {
                b = Integer.reverseBytes(hc) ^ c ^ Integer.rotateLeft(a, (hc & 31));
            }
            c -= ((a | b) ^ (a & 0x185)) + Integer.rotateLeft(a, (b & 31));
            String keyKey = key == null ? "" : key.trim();
            // A 5-bit index in hex is appended to the trimmed key, or to "" for null.
            int idx = (Integer.rotateLeft(c, 6) ^ a ^ b) & 0x1F;
            keyKey = keyKey + Integer.toHexString(idx);
            Integer cnt = totals.get(keyKey);
            totals.put(keyKey, cnt == null ? 1 : cnt + 1);
        }
        return totals;
    }

    /** Accumulates a running sum of long hashes across ints. */
    public long[] hashIntsSum(int[] values) {
        int mask = seed;
        int base = Integer.reverse(mask) ^ 0x2331_61BF;
        int width = 0x2331_61BF;
        // Up to 32 values, and the output length matches.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        // The total is kept with wrapping long addition, not XOR, so out[0] is the first packed
        // word and out[i] is their running sum.
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            base = Integer.rotateRight(base, (seed & 31)) ^ (mask ^ Integer.reverse(v));
            int size = (Integer.reverse(width) ^ base) - ((base | v) ^ (base & 0x1A4));
            mask = size ^ (width * base ^ base - seed);
            width -= (Integer.reverse(seed) ^ width) - (mask >> (seed & 31));
            // Two passes that fold v's highest set bit, base and seed into mask.
            for (int k = 0; k < 2; k++) {
                int t = mask ^ (Integer.highestOneBit(v) ^ base ^ (seed ^ mask));
                mask = t - (t ^ base);
            }
            // Packs the rotated width minus base, XORed with mask, into the high word and width as
            // unsigned into the low word.
            total += (long) (Integer.rotateLeft(width, 25) - base ^ mask) << 32 ^ width & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two derived values. */
    public long mixPairAlt(int first, int second) {
        int k = first ^ second ^ seed;
        int s0 = Integer.reverse(k) ^ 0x2331_6255;
        int t0 = ((k | s0) ^ (k & 0x247)) + (s0 + seed);
        // The shift amount comes from first's low five bits, so the argument order matters here.
        int t1 = k + ((k << (first & 31)) + (0x2331_6255 + t0));
        int t2 = 0x2331_6255 + ((0x2331_6255 | t0) ^ 0x4662_C4EE);
        // Four passes, each rebuilding t0 from t1, t2 and seed.
        for (int i = 0; i < 4; i++) {
            t0 = t0 + (t1 * t2 - (t0 + t2) * 107) ^ (seed + t1) * 71;
        }
        // Both gcd operands are |input| plus 1 to 256, computed in long, so they are positive.
        long a = Math.abs((long) first) + ((t1 & 0xFF) + 1);
        long b = Math.abs((long) second) + ((t2 & 0xFF) + 1);
        // Euclid's algorithm, which ends with the gcd in a. For 12 and 18 it yields 6.
        while (b != 0) {
            long tmp = b;
            b = a % b;
            a = tmp;
        }
        // Reads as t1 ^ (rotated t2 + t0), sign-extended before the XOR with the gcd.
        return a ^ (t1 ^ Integer.rotateLeft(t2, 7) + t0);
    }
}
