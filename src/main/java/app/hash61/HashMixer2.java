/*
 * Deterministic integer mixing routines that turn strings, int and long arrays, string maps and
 * int pairs into digests, printable strings, histograms, sorted or grouped arrays and chunk lists.
 * Each method seeds its running state from the public seed field, combined with a caller seed,
 * salt, target or the inputs where the method takes them. All further state lives in locals and no
 * method writes a field, so calls are independent and may come in any order, while reassigning
 * seed changes every later result. Strings are capped to their first 64 characters and arrays to
 * their first 32 elements, and a null input is treated as empty. Several methods walk the capped
 * input from its last element back to its first.
 */
package app.hash61;

import app.hash34.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method calls another method of this class and none keeps anything between calls. Each result
 * is a function of the arguments and the current seed only, except in mixWithHelper, which also
 * depends on Hasher.hashInt.
 */
public final class HashMixer2 {
    /**
     * Public and mutable. Every method reads it at call time, so assigning it changes all later
     * results; no method writes it. Several methods shift by seed & 31, which is 21 for this
     * default value (272629 = 8519 * 32 + 21).
     */
    public int seed = 272629;

    /**
     * Assigned only by the constructor. The salt parameters of digestText and mixBytes shadow this
     * field inside those methods, so they read the argument instead.
     */
    public final long salt;

    public HashMixer2() {
        salt = 205574659L;
    }

    /**
     * Emits one character per input character, up to 64, reading the capped prefix from its end
     * back to its start; null or empty input gives the empty string. The state in a and b is
     * chained from one character to the next.
     */
    public String mixText(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D34F;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // b - b cancels, so a is XORed with the negation of (b - 205574991).
            a = a ^ (b - b - (b - 205574991));

            int t = 3;
            int shifted = 0;
            // The body runs three times (the checks see t = 3, 2, 1). Only the value of shifted
            // from the last pass survives to the next line.
            while (t-- > 0) {
                a = a + (a ^ Integer.bitCount(this.seed));
                shifted = a << (a & 31);
            }

            // The character enters the state only here, through its low five bits used as a shift
            // count. Characters that agree in those bits act the same: 'A' (65) and 'a' (97) both
            // give 1.
            b = shifted + (this.seed + shifted) * 741 - ((a << (ch & 31)) + (a + a));
            // & 63 keeps six bits, so adding 32 on the next line yields a character from space
            // (32) to underscore (95). For example, out = 33 appends 'A' (65).
            int out = (Integer.rotateLeft(205574991, 20) ^ a ^ b) & 63;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Builds one mixed value for each of the first 32 elements and returns those values sorted,
     * not the inputs themselves. A null or empty array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D4E3;
        int c = 205575395;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            if ((Integer.bitCount(b) ^ c) < a) {
                c = (((a | x) ^ (a & 0x73)) - Integer.rotateRight(c, c & 31));
                Integer.rotateLeft(c, x & 31);
            } else {
                Integer.reverseBytes(this.seed);
            }

            int seedVal = this.seed;
            b = a ^ seedVal;
            // The left shift by seed & 31 (21 for the default seed) zeroes the low bits of a
            // before the next element is mixed.
            a = (a ^ (b + a)) << (seedVal & 31);
            if ((seedVal + a) * 737 != b) {
                c += ((c | b) ^ (c & 0x2a7));
            } else {
                a *= b;
            }

            // The result is taken before sorting, so the position of an element before sorting
            // decides which state it meets.
            out[i] = (Integer.rotateLeft(c, 21) + b) ^ a;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Ascending mode shifts larger predecessors right and descending mode shifts smaller
            // ones. Equal values never move past each other, so the sort is stable. Ascending
            // example: [5, 2, 9] becomes [2, 5, 9] after key 2 moves 5 right, and key 9 stops at
            // once.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot after the last element that stayed put, or 0 when key is the new
            // extreme.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the capped string, read back to front, into chunks. A chunk closes after a character
     * whenever bits 1 and 2 of the mixed value (mask 6) are both zero. Joining the chunks gives
     * the first 64 characters reversed, not the original text.
     */
    public String[] splitChunks(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D3BE;
        int c = 205575102;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = c - ((a ^ ch) + (a >>> (c & 31)));

            // Chooses between two updates. The first also advances a and b from t's highest set
            // bit, and the second only reduces t by a shifted copy of itself.
            if (((t | ch) ^ (t & 0x1b3)) <= t) {
                a = a + (Integer.highestOneBit(t) ^ a);
                b = b + (a - this.seed);
            } else {
                t = (t - (t >>> (b & 31)));
            }

            c = (t ^ (((b | a) ^ (b & 0x72)) ^ Integer.rotateRight(a, b & 31)));
            b = b - (b ^ a);
            cur.append(ch);
            int split = ((Integer.rotateLeft(c, 12) ^ a) ^ b) & 6;
            // A chunk is added only right after an append, so it is never empty.
            if (split == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the tail that no split closed, so every processed character ends up in some
        // chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Emits one character from space to underscore per input character, reading the capped prefix
     * back to front. Only a and x carry state between characters.
     */
    public String scrambleText(String input) {
        int a = this.seed;
        int x = Integer.reverse(a) ^ 0xC40D22E;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int y = (x + this.seed) * 0b101000101;
            // Two bits of x mixed with the bit-reversed seed choose how x, a or y change for this
            // character. ch is read only in the m == 2 branch, which is the one path by which the
            // text reaches the state.
            int m = (Integer.reverse(this.seed) ^ x) & 0b11;
            if (m == 0) {
                x = x - (x >>> (y & 31));
            } else if (m == 1) {
                x -= a;
            } else if (m == 2) {
                a += ch * x;
            } else if (m == 3) {
                y = Integer.rotateRight(a, x & 31);
            } else {
                y += y + this.seed + (this.seed ^ x);
            }

            // z and k depend on y, so a branch that changes y alters this character's output but
            // not the state carried forward.
            int z = y + (y ^ a);
            x = x * a + Integer.rotateRight(x, a & 31);

            int k = z + (((x + x) * 907 - (Integer.bitCount(x) ^ a)));
            int out = (a ^ (Integer.rotateLeft(k, 5) + x)) & 63;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Copies every entry of the input map into a new insertion-ordered map, with no 32-entry cap.
     * Each new key is prefix, then the key's text, then a hex suffix. Keys and values go through
     * String.valueOf, so a null becomes the text "null". If two new keys collide, the later entry
     * overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xC40D22F;
        int c = 205574703;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int seedVal = this.seed;
            // On the first entry a still equals seed, so m is 0 and the a += b branch runs. Later
            // entries pick a branch from the evolved a.
            int m = (a - seedVal) & 3;
            if (m == 0) {
                a += b;
            } else if (m == 1) {
                b += a >>> (a & 31);
            } else if (m == 2) {
                a ^= ((b | c) ^ (b & 0x138)) + (b + seedVal) * 501;
            } else {
                c -= a * seedVal;
            }

            int z = a ^ (seedVal ^ b ^ (a - a));
            c *= z;
            int w = Integer.reverseBytes(b) ^ z;
            // Shifting z left by seed & 31 clears its low bits, so w supplies most of the low bits
            // of the new a.
            a = (z << (this.seed & 31)) + w;
            // The key's hashCode enters the state only here, through b. It therefore affects this
            // key's suffix and every later one.
            b += (h | b) ^ (b & 0x1cf) ^ (c >>> (c & 31));

            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits. For example, -1 gives "ffffffff" and 255 gives "ff".
            String key2 = pref + k + Integer.toHexString((Integer.rotateLeft(c, 1) - b) ^ a);
            out.put(key2, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the capped string in its original order. A token closes after a character when the
     * low two bits of the mixed value are zero, so joining the tokens gives back the first 64
     * characters.
     */
    public String[] tokenizeText(String input) {
        int h = this.seed;
        int b = Integer.reverse(h) ^ 0xC40D4D6;
        int c = 205575382;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            b = b ^ (c + h) * 945;
            // c - c is zero, so h keeps the seed value for the whole call.
            h = h - (c - c);
            c -= h + b + Integer.rotateRight(c, ch & 31);

            int t = 4;
            // The loop runs four times. With h fixed, each pass sets c to the same value (seed +
            // h) * 785, while b keeps absorbing the character, so the split test varies through b.
            while (t-- > 0) {
                b += ((c + ch) * 13);
                c = (this.seed + h) * 785;
            }

            cur.append(ch);
            int d = ((Integer.rotateLeft(c, 18) ^ h) ^ b) & 0b11;
            if (d == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Counts the capped string, read forward, into 12 bins. Each character adds between 1 and 4 to
     * one bin, so the bin total lies between n and 4n. Empty input gives all zeros.
     */
    public int[] histogramText(String input) {
        int a = this.seed;
        int y = (Integer.bitCount(a) ^ 0x0C40D45D);
        int z = 205575261;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int u = a ^ ((a | z) ^ (a & 0xba));
            int v = z - ((Integer.highestOneBit(u) ^ u) + (z ^ z));
            int w = u + ((y + v) ^ (v + ch));

            int t = (y + w) * 491;
            if (t < v) {
                z = v - (v >> (y & 31));
                w = w - ((ch + z) ^ Integer.rotateRight(w, this.seed & 31));
            } else {
                z = (v - (ch ^ y));
            }

            // Four passes. Each one XORs w with a copy of itself shifted left by y & 31 and then
            // moves y, so w's shift amount changes from pass to pass.
            int m = 4;
            while (m-- > 0) {
                w = (w ^ (w << (y & 31)));
                y = y - (y + this.seed) * 609;
            }

            int folded = w - (y ^ w ^ (w >> (z & 31)));
            a = (folded + (((z | folded) ^ (z & 0x3ae)) + (z + y) * 175));

            // Masking with Integer.MAX_VALUE clears the sign bit, so % 12 gives 0..11. For
            // example, -1 masks to 2147483647, whose remainder mod 12 is 7.
            int idx = ((Integer.rotateLeft(z, 7) + y) ^ a) & Integer.MAX_VALUE;
            // y & 3 adds 0 to 3 on top of the base count of 1.
            bins[idx % 12] += 1 + (y & 3);
        }
        return bins;
    }

    /**
     * Folds the first 32 longs into one 64-bit value. Each long is reduced to an int by XORing its
     * two halves. b never changes here, so the inner loop leaves c at (b + h) * 321 for the last
     * element processed. A null or empty array returns a value built only from the initial state.
     */
    public long mixLongs(long[] values) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D5D3;
        int c = 205575635;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folding the halves makes both the high and the low 32 bits of the long count. For
            // example, 1L << 32 and 1L both fold to 1.
            int h = (int) (value ^ (value >>> 32));

            int base = c - ((c | c) ^ (c & 0x93));
            int seedVal = this.seed;
            int mixed = a ^ (base * seedVal + (seedVal + base));
            int t = base - (Integer.rotateLeft(mixed, mixed & 31) + ((b | mixed) ^ (b & 0x3a))) - (mixed >> (b & 31));
            c = t ^ (t + b);

            for (int j = 0; j < 4; j++) {
                c = (b + h) * 321;
                mixed ^= (this.seed + mixed) * 97 + (c >>> (j & 31));
            }

            a = mixed - ((mixed - this.seed) ^ (b + b));
        }

        // The low half of the result is c and the high half mixes c, b and a.
        long out = ((long) ((Integer.rotateLeft(c, 18) ^ b) ^ a)) << 32;
        // The mask zero-extends c. Without it a negative c would sign-extend and overwrite the
        // high half: c = -1 adds 0x00000000FFFFFFFF, not all ones.
        return out ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Produces a 64-bit digest from up to 32 longs, processed first to last. The low 32 bits are
     * the final c and the high 32 bits mix a, b and c.
     */
    public long hashLongs(long[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D44C;
        int c = 205575244;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int k = a + (int) (v ^ (v >>> 32)) * a;

            a = k ^ (c ^ k);
            int d = c + ((b << (b & 31)) - (Integer.bitCount(c) ^ c));
            int r = Integer.reverseBytes(this.seed) ^ b;
            int seedVal = this.seed;
            b = r + (b + seedVal);
            c = d + (b << (seedVal & 31));

            int j = 4;
            // Four passes. Whether a or b moves depends on c rotated by the seed's low five bits,
            // and c itself stays fixed during the loop.
            while (j-- > 0) {
                if (Integer.rotateRight(c, this.seed & 31) < 22) {
                    a = (a << (a & 31)) + Integer.rotateRight(c, b & 31);
                } else {
                    b += (c ^ b) - (c >>> (this.seed & 31));
                }
            }
        }

        long hi = ((long) ((a ^ b) ^ Integer.rotateLeft(c, 3))) << 32;
        // The mask zero-extends c so the XOR with hi leaves hi's upper half intact.
        long lo = ((long) c) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns a 32-bit value. The salt argument is XORed with seed to start a, and n steps of
     * mixing run before a, b and c are combined.
     */
    public int digestText(String input, int salt) {
        int a = this.seed ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x0C40D4A7;
        int c = 205575335;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int d = ((b >> (a & 31)) - (Integer.lowestOneBit(c) ^ b)) ^ b;
            int shift = d & 31;
            int rotated = Integer.rotateLeft(d, shift);
            int seedVal = this.seed;
            a = rotated ^ ((seedVal + rotated) * 597 ^ d * seedVal);

            int t = 2;
            while (t-- > 0) {
                c = d >>> (this.seed & 31);
            }

            // rotated and this rotateRight use the same shift, so d's rotation is applied in
            // opposite directions in the two updates.
            b = d + c - Integer.rotateRight(d, shift);
            c = c - (((a | c) ^ (a & 0xb1)) + (c + b) * 251);
        }

        return (a ^ b) ^ Integer.rotateLeft(c, 27);
    }

    /**
     * The seed parameter shadows the field, so this.seed is written explicitly wherever the field
     * is meant. Characters are read back to front from the capped prefix.
     */
    public int hashTextSeeded(String input, int seed) {
        int a = this.seed ^ seed;
        int b = Integer.reverse(a) ^ 0x0C40D5AE;
        int c = 205575598;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int[] parts = new int[4];
            int d = b + b;
            int m = d * 319 - ((c & 0x103) ^ (c | b));
            parts[0] = (this.seed | b) ^ (b & 0x307);
            // m - m is zero, so this part contributes only b in the loop below.
            parts[1] = m - m;
            parts[2] = d * 113;
            parts[3] = Integer.bitCount(a) ^ a;

            for (int k = 0; k < parts.length; k++) {
                // m ^ m is zero, so each pass amounts to m += parts[k] ^ b.
                m -= (m ^ m) - (parts[k] ^ b);
            }

            b += a;
            // Three passes, each feeding the previous b back in together with m and a.
            for (int t = 0; t < 3; t++) {
                int e = b - (this.seed + m);
                b = e + ((e - m) ^ (a + e) * 771);
            }

            // reverseBytes moves the character code into the top byte: 'A' (0x41) becomes
            // 0x41000000.
            int f = a ^ ((Integer.reverseBytes(ch) ^ m) - (m + ch));
            c = m - ((Integer.reverseBytes(ch) ^ b) + (b >> (b & 31)));
            a = f ^ (b >>> (f & 31));
        }

        return Integer.rotateLeft(c, 5) ^ a ^ b;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, so the output is as long as the
     * capped input. The salt argument is XORed with seed to start a.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int a = this.seed ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x0C40D530;
        int c = 205575472;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A byte widens with its sign, so (byte) 0xFF enters the arithmetic as -1, not 255.
            byte v = input[i];
            int k = (a + c) * 135;
            int r = k ^ (Integer.reverse(a) ^ b);

            b = Integer.rotateRight(b, r & 31);

            int t = 4;
            // Four passes that feed the byte into b and then rotate c by its own low bits.
            while (t-- > 0) {
                b += (b + v) * 909;
                c = Integer.rotateRight(c, c & 31) ^ ((b + b) * 773);
            }

            a = r ^ (v + c) * 539;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (a ^ (Integer.rotateLeft(c, 17) ^ b));
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys of the form trimmed text plus a one- or two-digit hex
     * suffix from 0 to 1f. A null element counts under the empty base with hash 0. Keys keep the
     * order of their first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D369;
        int c = 205575017;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int[] parts = new int[3];
            int d = a - (b * c - (c ^ a));
            b += (d >>> (d & 31)) + (c - c);
            parts[0] = (c + hash);
            parts[1] = (b - c);
            // zero is 0. parts[2] is also 0, so the last loop pass leaves c equal to b.
            int zero = parts[2] = d ^ d;

            for (int t = 0; t < 3; t++) {
                c = Integer.rotateLeft(b, parts[t] & 31) ^ zero;
            }

            int e = (b >>> (c & 31)) ^ (hash + c);

            for (int u = 0; u < 3; u++) {
                int seedVal = this.seed;
                // With a positive seed this holds unless c - seed wraps past Integer.MIN_VALUE.
                if (c - seedVal <= c) {
                    b += seedVal ^ c ^ ((b | e) ^ (b & 0x182));
                } else {
                    b -= c + e - Integer.rotateLeft(c, b & 31);
                }
            }

            a = (e - (e - e)) ^ (b * b);

            String key = values[i];
            String base = (key == null) ? "" : key.trim();
            int h = Integer.rotateLeft(c, 17) ^ a ^ b;
            // h & 31 keeps five bits. For example, base "ab" with h & 31 = 26 becomes "ab1a".
            String mapKey = base + Integer.toHexString(h & 31);

            Integer prev = out.get(mapKey);
            // The first occurrence stores 1 and each repeat adds 1, so counts sum to the number of
            // processed elements.
            out.put(mapKey, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |b| + 1. Both
     * factors are positive, so signs are kept, 0.0 stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D57D;
        int c = 205575549;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double d = values[i];
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int k = (int) Double.doubleToLongBits(d);

            int t = 2;
            int seedVal;
            do {
                b -= a + c + ((b | c) ^ (b & 0x129));
                seedVal = this.seed;
                a += a * seedVal;
            } while (--t > 0);

            c -= (k + b) * 107 + (c + seedVal);

            int u = a - (c ^ seedVal);
            a = u - (Integer.reverseBytes(c) ^ c ^ (b + u) * 429);

            // Converting b to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE. For example, a factor of 128 with b = 1 gives 64 * d.
            out[i] = d * ((((Integer.rotateLeft(c, 16) - b) ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map like prefixKeys, but with a different state update for
     * the hex suffix. a keeps the seed value throughout, and keys or values that are null become
     * "null".
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x0C40D307;
        int c = 205574919;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int m = a << (a & 31);

            int t = (b | c) ^ (c & 0xf9) ^ m;
            int seedVal = this.seed;
            // The key's hashCode enters only here, as the shift amount h & 31 applied to a.
            b = (t ^ (((a | t) ^ (a & 0x3e4)) + (c ^ a))) - ((a >> (h & 31)) + ((a | seedVal) ^ (a & 0x229)));
            c += ((b | a) ^ (b & 0x135)) ^ (Integer.bitCount(seedVal) ^ b);

            // Two passes, each subtracting the same quantity because a and b do not change inside
            // the loop.
            for (int j = 0; j < 2; j++) {
                c -= (((a | a) ^ (a & 0xab)) - (b ^ b));
            }

            if (m == 17) {
                b = (Integer.rotateLeft(c, c & 31) - ((c | c) ^ (c & 0x3bb)));
            } else {
                c += (Integer.lowestOneBit(c) ^ a);
            }

            String key2 = pref + k + Integer.toHexString(a ^ Integer.rotateLeft(c, 10) ^ b);
            out.put(key2, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the reversed capped string into chunks, closing one when bits 0 and 2 of the mixed
     * value (mask 0b101) are both zero.
     */
    public String[] splitOnHash(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D2AE;
        int c = 205574830;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int seedVal = this.seed;
            int d = a + ((seedVal + a) ^ (b - seedVal));
            c = Integer.rotateRight(c, ch & 31);

            int t = b + (((d | ch) ^ (d & 0x3ce)) - d * ch);

            // d XORed with its bit reversal, masked to two bits, picks which of d, c or t changes
            // for this character.
            int m = (Integer.reverse(d) ^ d) & 0b11;
            if (m == 0) {
                d += d * c;
            } else if (m == 1) {
                c = c ^ (Integer.bitCount(t));
            } else if (m == 2) {
                d ^= ((d | c) ^ (d & 0x37c)) - this.seed * c;
            } else if (m == 3) {
                d = Integer.rotateRight(t, d & 31);
            } else {
                t ^= t + c;
            }

            int e = t + ((d + ch) ^ ((d | ch) ^ (d & 0xe0)));
            b = e ^ ((d ^ e) - (c << (c & 31)));
            a = d - c * ch;

            cur.append(ch);
            // Masking with 0b101 makes a split likely on about one character in four if the bits
            // are evenly spread.
            int split = ((Integer.rotateLeft(c, 20) - b) ^ a) & 0b101;
            if (split == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to one mixed int, in order, carrying a, b and c forward
     * between elements.
     */
    public int[] transformInts(int[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D4B2;
        int c = 205575346;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int j = values[i];
            int mixed = a - Integer.rotateRight(c, this.seed & 31);
            int shift = mixed & 31;
            // Shift binds tighter than &, so this is (c >> shift) & 3, a value from 0 to 3.
            int d = c >> shift & 3;
            if (d == 0) {
                b += c * c;
            } else if (d == 1) {
                b += b + b;
            } else if (d == 2) {
                mixed += Integer.rotateLeft(c, shift);
            } else {
                mixed = mixed - (Integer.bitCount(this.seed) ^ mixed);
            }

            int folded = b + (Integer.rotateLeft(b, this.seed & 31) + (Integer.reverseBytes(b) ^ c));
            // Wrapping subtraction makes mixed - (mixed - c) equal c for all values.
            int base = mixed - (mixed - c);
            int seedVal = this.seed;

            if ((folded << (seedVal & 31)) == c) {
                a = base - (folded ^ j);
                c += folded + seedVal;
            } else {
                a = base - ((c + j) * 425 + (folded ^ base));
            }

            b = ((a | a) ^ (a & 0x29e)) ^ (j + a) * 521;
            out[i] = a ^ Integer.rotateLeft(c, 6) ^ b;
        }

        return out;
    }

    /**
     * Emits one character from space to underscore per input character, read back to front from
     * the capped prefix.
     */
    public String signText(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D2DC;
        int c = 205574876;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            if (this.seed + a > c) {
                b += b * c + (b ^ b);
            } else {
                // Integer.highestOneBit(0) is 0, so the first term is just b.
                c = (Integer.highestOneBit(0) ^ b) - (c ^ (c & 0x262));
            }

            b = a - c - (b ^ a);
            int d = a + b;

            // Only when this equality holds does the character enter a through d ^ ch. Otherwise
            // it enters through ch ^ d in the second formula.
            if (b + ch == c - (c + c + ((b | c) ^ (b & 0xe4)))) {
                a = d - (d ^ ch);
                Integer.lowestOneBit(b);
                Integer.bitCount(this.seed);
            } else {
                a = d ^ ((d >>> (b & 31)) + (ch ^ d));
            }

            // (a | a) ^ (a & 0xea) equals a with the bits of 0xea cleared.
            c = (a | a) ^ (a & 0xea);

            int out = ((Integer.rotateLeft(c, 22) - b) ^ a) & 63;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Counts the reversed capped string into 9 bins, adding 1 to 4 per character.
     */
    public int[] histogramNine(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D307;
        int c = 205574919;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int m = 3;
            while (m-- > 0) {
                int t = (a + a) * 297;
                // Three passes. t depends only on a, so once a changes the branch taken can change
                // between passes.
                if (t <= 9) {
                    c = c - (c * c);
                } else {
                    a = a + (((b | this.seed) ^ (b & 0x25b)) - (a ^ b));
                }
            }

            b = a - ch - (c ^ c) + (c + a);
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            int idx = (((Integer.rotateLeft(c, 15) ^ a) ^ b) & 0x7fffffff) % 9;
            bins[idx] += 1 + (b & 3);
        }
        return bins;
    }

    /**
     * Groups the first 32 ints into at most 13 buckets keyed 0..12. The TreeMap iterates the keys
     * in ascending order. Each list holds j ^ b in input order, not the raw values, and only
     * buckets that receive an element appear.
     */
    public Map<Integer, java.util.List<Integer>> groupByHash(int[] values) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D3E7;
        int c = 205575143;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<>();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int j = values[i];

            int t = a + b + (a ^ Integer.reverse(b));
            // c ^ c is zero, so b is XORed with (c + j) * 531.
            b ^= (c ^ c) + (c + j) * 531;

            parts[0] = Integer.rotateRight(b, c & 31);
            parts[1] = (c + b) * 431;
            parts[2] = (t + c) * 561;
            parts[3] = (t + t) * 253;

            for (int r = 0; r < 4; r++) {
                int e = parts[r];
                c = Integer.rotateLeft(t, e & 31) + (t - e);
            }

            c ^= (this.seed + t) ^ Integer.rotateLeft(b, c & 31);
            a = t - ((c | j) ^ (c & 0x16a));

            int h = (((Integer.rotateLeft(c, 13) + b) ^ a) & 0x7fffffff) % 13;
            // Creates a bucket's list on first use so that later elements append to the same list.
            java.util.List<Integer> arr = buckets.get(h);
            if (arr == null) {
                arr = new java.util.ArrayList<>();
                buckets.put(h, arr);
            }
            arr.add(j ^ b);
        }

        return buckets;
    }

    /**
     * Counts the capped string, read forward, into 14 bins, adding 1 to 4 per character.
     */
    public int[] bucketCounts(String input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x0C40D410;
        int c = 205575184;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int seedVal = this.seed;
            int d = b + (b - seedVal - (b << (seedVal & 31)));

            int j = 4;
            // Four passes. Each pass either adds the character's weight to a or subtracts a
            // seed-derived mask, depending on c * d versus a.
            while (j-- > 0) {
                if (c * d > a) {
                    a += (d + ch) * 777;
                } else {
                    a -= (this.seed | d) ^ (d & 0x15d);
                }
            }

            a = a + ((Integer.reverseBytes(d) ^ c) - ((a + ch)));
            int e = (c * a) ^ (a + ch);

            if (((a | a) ^ (a & 0x10c)) <= 30) {
                b = d - ((e + ch) - (a * a));
                a ^= (e * a) + (e ^ e);
            } else {
                b = (d << (ch & 31)) ^ ((e & 0x1e0) ^ (e | ch));
            }

            c = (ch + b) - (b - this.seed);

            // The sign bit is cleared so the % 14 index stays in 0..13.
            int idx = (((Integer.rotateLeft(c, 11) + b) ^ a) & 0x7fffffff) % 14;
            bins[idx] += 1 + (b & 3);
        }
        return bins;
    }

    /**
     * Like splitChunks, but returns the chunks as a List and closes a chunk when bits 0 and 2 of
     * the mixed value are zero. Joining the chunks gives the first 64 characters reversed.
     */
    public java.util.List<String> splitIntoList(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D42E;
        int c = 205575214;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = Integer.highestOneBit(c) ^ a;
            c = Integer.reverseBytes(c) ^ a ^ t;
            int d = a * ch + (c - b);

            if (c * 947 < d) {
                c -= b ^ ch ^ (this.seed + d) * 833;
            } else {
                b -= d >> (d & 31);
            }

            int seedVal = this.seed;
            int e = d - (d << (seedVal & 31));
            int f;
            // XORing with seedVal raises c exactly when the highest bit set in seed is clear in c.
            if ((c ^ seedVal) >= c) {
                c += Integer.rotateLeft(c, b & 31);
                f = ((this.seed | b) ^ (b & 0x1c9)) ^ (b + e);
            } else {
                f = b - (c ^ seedVal);
            }

            a = (Integer.highestOneBit(ch) ^ f) + this.seed * c;
            b = f ^ (f * c);

            cur.append(ch);
            int split = ((Integer.rotateLeft(c, 4) + b) ^ a) & 5;
            if (split == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public int mixWithHelper(int x) {
        Hasher hlp = new Hasher();
        x = hlp.hashInt(x);
        int a = this.seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x0C40D5C8;
        int c = b + (b - x);

        int seedVal = this.seed;
        int d = (a - (0x0C40D5C8 ^ a ^ 205575624 * seedVal)) ^ (Integer.bitCount(seedVal) ^ c);
        int e = this.seed ^ c;

        int t = 3;
        // Three passes. Inside the body t is 2, 1 and then 0, so the unsigned shift of e changes
        // each pass.
        while (t-- > 0) {
            d = e >> (e & 31);
            c = (c << (c & 31)) - (e >>> (t & 31));
        }

        int out = c - (Integer.rotateLeft(c, x & 31) + (e >>> (d & 31)));
        out = Integer.rotateLeft(e, 16) ^ d ^ out;
        return out;
    }

    /**
     * b is bitCount(x ^ y ^ seed) XORed with a fixed pattern, so it takes at most 33 values
     * (popcount 0..32). Which branch runs depends only on that count.
     */
    public int combineHashes(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D502;
        int seedVal = this.seed;
        int c;
        if (205575426 - seedVal != b) {
            a += Integer.rotateLeft(205575426, 2);
            c = 205575426 - Integer.rotateLeft(205575426, 2);
        } else {
            c = 205575426 + (seedVal + 205575426) * 863;
        }

        int d = a - (Integer.reverseBytes(c ^ (Integer.reverse(this.seed) ^ c)) ^ b ^ (b ^ b));
        // Only the low five bits of x set the rotation, so x values that differ by a multiple of
        // 32 rotate alike.
        return (Integer.rotateLeft(b * b - Integer.rotateLeft(b, x & 31), 1) + b) ^ d;
    }

    /**
     * The seed parameter shadows the field, and a starts as their XOR. Characters are read back to
     * front.
     */
    public int hashWithSeed(String input, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D45D;
        int c = 205575261;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] perm = new int[2];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Subtraction binds tighter than ^, so this is (c - c) ^ (a - b), which is simply a -
            // b.
            c = c - c ^ a - b;
            int d = a + ((c ^ a) - (Integer.reverseBytes(c) ^ c));
            b = b ^ (c + b);

            perm[0] = Integer.bitCount(d) ^ d;
            perm[1] = d - this.seed;

            // Two passes. Each multiplies d by one permutation entry and adds that entry's highest
            // bit XORed with c.
            for (int k = 0; k < 2; k++) {
                int e = Integer.highestOneBit(perm[k]) ^ c;
                d = d * perm[k] + e;
            }

            a = d - ch;
        }

        return (Integer.rotateLeft(c, 4) - b) ^ a;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, chaining a, b and c from element to
     * element.
     */
    public int[] mixInts(int[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D504;
        int c = 205575428;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int j = values[i];

            int d;
            if ((Integer.reverseBytes(a) ^ c) >= c) {
                d = c ^ ((Integer.reverse(this.seed) ^ c) - b * b);
                b += b - this.seed + (b ^ d);
            } else {
                d = c - (b ^ j);
            }

            // Two passes. Whenever the equality fails, b absorbs d.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(this.seed) ^ b) == a) {
                    a = a * j - (a + j) * 165;
                } else {
                    b ^= b + d;
                }
            }

            int e = d + (Integer.rotateRight(d, b & 31) + ((b | d) ^ (b & 0x1c8)));
            int f = e ^ Integer.bitCount(e);
            b += a - f;
            c = f >> (f & 31);

            out[i] = Integer.rotateLeft(c, 7) ^ a ^ b;
        }

        return out;
    }

    /**
     * Counts the capped string, read forward, into 12 bins, adding 1 to 4 per character. m = (a -
     * ch) & 3 lets both the state and the character pick the update.
     */
    public int[] countBuckets(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D525;
        int c = 205575461;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int m = ((a) - ch) & 3;
            if (m == 0) {
                b += this.seed + c + (a ^ b);
            } else if (m == 1) {
                c ^= (a << (b & 31)) + (c + c) * 249;
            } else if (m == 2) {
                int seedVal = this.seed;
                a ^= ((b | seedVal) ^ (b & 0x311)) + (c >> (seedVal & 31));
            } else if (m == 3) {
                c += a;
            } else {
                int seedVal = this.seed;
                a -= ((c | seedVal) ^ (c & 0x189)) - (c - seedVal);
            }

            int seedVal = this.seed;
            int d = a ^ (((b | seedVal) ^ (b & 0x1f2)) + (b >> (seedVal & 31))) ^ (b >> (seedVal & 31));
            int e = (c ^ Integer.lowestOneBit(b)) - (d ^ Integer.reverse(d));
            c = (e | b) ^ (e & 0x3b7);
            a = e + c - Integer.rotateRight(e, this.seed & 31);

            for (int i2 = 0; i2 < 2; i2++) {
                // On the first pass i2 is 0, so the test is 0 <= b. On the second it compares c
                // with b.
                if (c * i2 <= b) {
                    a -= b << (ch & 31);
                } else {
                    b ^= b - i2 - Integer.rotateRight(b, c & 31);
                }
            }

            // Clearing the sign bit before % 12 keeps the index in 0..11.
            int idx = (((Integer.rotateLeft(c, 6)) - b) ^ a) & 0x7fffffff;
            idx = idx % 12;
            bins[idx] += 1 + (b & 3);
        }
        return bins;
    }

    /**
     * Groups the first 32 ints into at most five buckets keyed 0..4, in ascending key order. Each
     * list stores j ^ b in input order.
     */
    public Map<Integer, List<Integer>> groupByHashFive(int[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x0C40D520;
        int c = 205575456;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int j = values[i];
            int shift = j & 31;
            int d = b - (Integer.rotateRight(c, shift) - Integer.rotateRight(a, this.seed & 31));

            int m = (a - a) & 3;
            if (m == 0) {
                c = (c & 0x1a7) ^ (c | j) ^ Integer.rotateLeft(d, a & 31);
            } else if (m == 1) {
                c += d - j + (this.seed ^ c);
            } else {
                d += Integer.rotateLeft(c, a & 31);
            }

            int e = c ^ ((c + j) * 177 + (c >> shift));
            int seedVal = this.seed;
            b = d ^ ((e + seedVal) * 783 - (seedVal + d) * 317);
            c = e + (Integer.bitCount(e) ^ b);

            int h = (((Integer.rotateLeft(c, 15) + b) ^ a) & 0x7fffffff) % 5;
            List<Integer> arr = buckets.get(h);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(h, arr);
            }
            arr.add(j ^ b);
        }

        return buckets;
    }

    /**
     * Mixes two ints with seed. Only the low five bits of x rotate d, and the branch is picked by
     * comparing f shifted by its own low bits.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ this.seed;
        int c = 205575602;
        int b = Integer.reverseBytes(a) ^ 0x0C40D5B2;
        int d = a + (((b | b) ^ (b & 0x198)) - (b + b));
        int e = b - Integer.rotateLeft(d, x & 31);
        int f = (Integer.reverseBytes(205575602) ^ 0x0C40D5B2) - (e ^ 0x0C40D5B2);
        // Shift binds tighter than >=, so f is shifted first and then compared.
        if (f << (f & 31) >= 205575602) {
            c = (205575602 << (this.seed & 31)) ^ (f ^ 0x0C40D5B2);
            d = d - c + c * x;
        } else {
            f += Integer.highestOneBit(x) ^ 0x0C40D5B2;
        }
        int g = c - ((x + f) ^ (d + f));
        return (Integer.rotateLeft((this.seed | d) ^ (d & 0x160) ^ (g >>> (f & 31)) ^ g, 10) + f) ^ d;
    }

    /**
     * Mixes two ints with seed into one int. x also sets how far the fixed start value of c is
     * shifted.
     */
    public int mixPair(int x, int y) {
        int a = Integer.reverse(y ^ x ^ this.seed) ^ 0x0C40D277;
        // 205574775 is below 2^28, so any x whose low five bits are 28 or more makes c zero. x = 0
        // leaves the value unchanged.
        int c = 205574775 >>> (x & 31);
        int d = c * x + (a + c) * 285;
        int e = a + (a ^ c ^ (c - c));

        int t = 3;
        // Runs three times, since the checks see t drop to 2, 1 and then 0.
        do {
            if ((e ^ c) <= e) {
                e += (e + x) ^ ((e | c) ^ (e & 0x2f0));
            } else {
                e -= (this.seed | c) ^ (c & 0x2aa);
            }
        } while (--t > 0);

        int f = d + ((d << (this.seed & 31)) ^ (e >>> (d & 31)));
        return (Integer.rotateLeft(c, 23) - e) ^ f;
    }

    /**
     * Like sortInts, but with a different per-element mix. It derives one value per element for
     * the first 32 and insertion-sorts those values, stably, in the requested direction.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x0C40D548;
        int c = 205575496;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = a - (b - b + (a + x));

            // The element's low two bits plus c's low two bits pick one of four updates.
            int m = (c + x) & 3;
            if (m == 0) {
                d += this.seed ^ d;
            } else if (m == 1) {
                b ^= d * c;
            } else if (m == 2) {
                b ^= Integer.rotateLeft(c, d & 31);
            } else {
                b -= c * c + (Integer.lowestOneBit(this.seed) ^ d);
            }

            int e = d ^ (this.seed + d);
            int t = 3;
            while (t-- > 0) {
                c += (c >> (e & 31)) + (Integer.highestOneBit(b) ^ c);
                e -= (b - e) ^ (c + t);
            }

            a = (b | x) ^ (b & 0x26c);
            out[i] = (Integer.rotateLeft(c, 16) - b) ^ a;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original order in both directions.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with seed. The loop runs twice, with t equal to 1 and then 0 inside the body.
     */
    public int mixInt(int x) {
        int a = this.seed ^ x;
        int c = 205574800;
        int b = Integer.reverseBytes(a) ^ 0x0C40D290;

        int t = 2;
        while (t-- > 0) {
            c = (c | a) ^ (a & 0x158);
            a ^= (b + t) * 847 + Integer.rotateLeft(b, t & 31);
        }

        // x enters here only through the shift amount x & 31. It enters fully on the next line,
        // where e = x + d.
        int d = b - ((a >>> (a & 31)) ^ (b + a) * 81) - (((c + a) * 169) ^ (a >>> (x & 31)));
        int e = x + d;
        int f = (a >> (this.seed & 31)) - (a + d) + e;
        return Integer.rotateLeft(e, 4) ^ f ^ d;
    }

    /**
     * Returns running sums. out[i] holds the wrapping sum of the 64-bit contributions of the first
     * i + 1 elements, so the last entry is the total and overflow wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D5A0;
        int c = 205575584;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = a + (b + a);

            int t = 4;
            int seedVal;
            // Four passes. t only counts them; c and d keep mixing with each other and with seed.
            do {
                c ^= b - c;
                seedVal = this.seed;
                d ^= d * seedVal ^ d * c;
            } while (--t > 0);

            a = d + d * b;
            c += a + b;
            b -= (c << (x & 31)) + (x + c) * 609;
            if ((c ^ seedVal) > b) {
                a = (a - ((a | b) ^ (a & 0x335))) ^ (c * b);
            } else {
                b ^= (c ^ seedVal) + Integer.rotateRight(a, b & 31);
            }

            // The cast comes before the shift, so the mixed int forms the high 32 bits and the
            // zero-extended c forms the low 32.
            acc += ((long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Mixes two ints with seed. The loop's branch depends on b shifted by t as t counts 3, 2, 1
     * and 0.
     */
    public int foldPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D447;
        // a - a is zero, so d equals a.
        int d = a - (a - a);
        int e = 0x0C40D447 ^ ((b | x) ^ (b & 0x3de) ^ (0x0C40D447 ^ d));
        int f = e + (e >> (x & 31));

        int t = 4;
        while (t-- > 0) {
            if (b >> (t & 31) > 25) {
                f ^= d + f;
            } else {
                b -= (f + d) * 859;
            }
        }

        // All three parts are computed from f and b before the loop, so the loop's reassignments
        // of f do not change them.
        int[] parts = {(f | b) ^ (f & 0x393), (d | b) ^ (d & 0x2ba), Integer.rotateLeft(b, b & 31)};
        for (int k = 0; k < 3; k++) {
            f = parts[k] ^ b;
        }
        return (Integer.rotateLeft(f, 12) + b) ^ d;
    }

    /**
     * Emits one character from space to underscore per input character, read back to front.
     */
    public String encodeText(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D331;
        int c = 205574961;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int seedVal = this.seed;
            c -= (a >>> (a & 31)) + (a - seedVal);
            int d = b ^ (a - ch - seedVal * c);
            b = (d >>> (d & 31)) + (Integer.reverse(a) ^ d);

            int t = 2;
            // Two passes, with t equal to 2 and then 1. Each pass overwrites c from a and b.
            do {
                if ((c ^ Integer.reverseBytes(t)) < t) {
                    c = Integer.rotateRight(a, this.seed & 31);
                } else {
                    c = (a + b) * 843;
                }
            } while (--t > 0);

            int out = ((Integer.rotateLeft(c, 29) + b) ^ a) & 63;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    // returns the index of the last element whose mix equals target, or -1
    public int findMatchIndex(int[] values, int target) {
        // c starts at a fixed value and b at seed ^ target, so the target value itself shapes the
        // mix being compared.
        int c = 205575344;
        int b = Integer.reverseBytes(this.seed ^ target) ^ 0x0C40D4B0;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        // The scan never stops early. A later match overwrites found, and elements beyond the
        // first 32 are never tested.
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = (b & 0x29c) ^ (this.seed | b);
            int shift = c & 31;
            b = d - Integer.rotateRight(c, shift);
            int e = c >>> (x & 31);

            for (int k = 0; k < 4; k++) {
                // After four passes e has been multiplied by x four times, wrapping on overflow.
                e *= x;
                int r = b & 31;
                b ^= Integer.rotateRight(b, r) + Integer.rotateLeft(c, r);
            }

            int t = 1;
            // The body runs exactly once.
            while (t-- > 0) {
                if ((this.seed ^ c) >= 9) {
                    b -= c >> (b & 31);
                } else {
                    b += ((e | e) ^ (e & 0x36e)) - (c - e);
                }
            }

            c -= Integer.rotateRight(e, shift);
            if (((Integer.rotateLeft(c, 23) + b) ^ e) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives one value per element for the first 32 and selection-sorts them. Selection sort is
     * not stable, which only matters for equal values.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x0C40D556;
        int c = 205575510;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // b * b == b holds only for b = 0 or b = 1. b and b - 1 cannot both be even, so 2^32
            // must divide one of them.
            if (b * b == b) {
                c = (c ^ (c + x) * 709) + b;
            } else {
                b += Integer.rotateRight(a, b & 31);
            }

            a -= Integer.highestOneBit(this.seed) ^ b;
            int d = b ^ (Integer.rotateLeft(a, this.seed & 31) + (Integer.lowestOneBit(x) ^ c));
            b = d ^ ((c | c) ^ (c & 0x99) ^ (Integer.bitCount(d) ^ c));
            out[i] = (Integer.rotateLeft(c, 13) + b) ^ a;
        }

        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Picks the smallest remaining value, or the largest in descending mode, then
                // swaps it into slot i. The swap is a no-op when best == i.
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
     * Digests up to the first 32 longs, visiting them from the last to the first. The result is
     * packed like mixLongs, with c zero-extended in the low half.
     */
    public long hashLongsReversed(long[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D41D;
        int c = 205575197;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int k = (int) (v ^ (v >>> 32));

            int d;
            // c ^ c is zero, so this branch runs when the folded element is zero or negative.
            if ((c ^ c) >= k) {
                a -= b * c + (this.seed + c);
                d = c - (b << (b & 31));
            } else {
                int seedVal = this.seed;
                d = c ^ ((b ^ seedVal) - (seedVal + c) * 867);
            }

            int e = d + (Integer.highestOneBit(a) ^ a ^ Integer.rotateRight(a, b & 31));
            b ^= (a + b) * 697;
            int f = a + ((Integer.highestOneBit(a) ^ e) + Integer.rotateLeft(a, k & 31));
            c = (Integer.lowestOneBit(k) ^ f) - (e ^ b);
            a = f + (((c | c) ^ (c & 0x14)) + ((c | f) ^ (c & 0x3e1)));
        }

        return ((long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Returns running XOR digests. out[i] is the XOR of the 64-bit contributions of elements 0..i,
     * and the last entry covers all processed elements.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x0C40D522;
        int c = 205575458;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            c += (a & 0x25d) ^ (a | a) ^ (this.seed ^ c);
            int d = Integer.highestOneBit(x) ^ b;
            int r = Integer.rotateRight(d, c & 31);
            a = d - (Integer.highestOneBit(r + (r << (d & 31))) ^ c);

            int t = 3;
            // Three passes, each rebuilding b from a's bit and byte reversals and then stepping a.
            do {
                b = Integer.reverse(a) ^ a ^ (Integer.reverseBytes(a) ^ a);
                a -= (b + a) * 87;
            } while (--t > 0);

            // The cast comes before the shift, and c is masked, so its sign bits do not reach the
            // high half.
            acc ^= (c & 0xffffffffL) ^ ((long) ((Integer.rotateLeft(c, 3) + b) ^ a) << 32);
            out[i] = acc;
        }

        return out;
    }

    // returns the index of the last element whose mix equals target, or -1
    public int locateMatch(int[] values, int target) {
        // a = seed ^ target, so the same target yields the same mix on every call with an
        // unchanged seed.
        int a = this.seed ^ target;
        int c = 205575649;
        int b = Integer.reverseBytes(a) ^ 0x0C40D5E1;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = 4;
            int seedVal;
            // Four passes, with t from 4 down to 1 inside the body. x & 31 is the unsigned shift
            // of b, so x = 0 leaves b unchanged there.
            do {
                seedVal = this.seed;
                if (c >> (seedVal & 31) >= 3) {
                    b >>>= x & 31;
                } else {
                    b -= (b << (b & 31)) + ((c | t) ^ (c & 0x39d));
                }
            } while (--t > 0);

            int d = ((c >> (seedVal & 31)) - (b + b)) ^ (c * a + (a ^ seedVal));
            int e;
            if (((b | seedVal) ^ (b & 0x255)) < d) {
                c ^= c - b - (c + c);
                e = Integer.rotateLeft(c, b & 31) ^ (c - c);
            } else {
                e = b + (Integer.bitCount(c) ^ b);
            }

            b = e + (c * x - x * d);
            a = d + d * d;
            // found is overwritten on each match, and the scan continues to the last of the first
            // 32 elements.
            if (((Integer.rotateLeft(c, 9) + b) ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Digests up to 32 longs from the last to the first and packs the result into 64 bits with c
     * as the low half.
     */
    public long digestLongs(long[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x0C40D45A;
        int c = 205575258;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int k = (int) (v ^ (v >>> 32));

            int d = (a - a) ^ (c * a);
            int e = (Integer.lowestOneBit(k) ^ d) + d;

            int t = 4;
            // Four passes, each multiplying in the folded element k and adding c.
            do {
                b = ((b ^ b * k) + c) * 939;
            } while (--t > 0);

            int f = (c >>> (c & 31)) ^ (b + c);
            int seedVal = this.seed;
            // e - (e - seedVal) equals seedVal under wrapping, so a restarts at seed for every
            // element.
            a = e - (e - seedVal);

            int m = (c ^ a) & 3;
            if (m == 0) {
                c -= (a >> (a & 31)) + k * a;
            } else if (m == 1) {
                f -= ((seedVal + f) * 479) ^ (a - k);
            } else if (m == 2) {
                c += Integer.reverse(seedVal) ^ c;
            } else {
                int shift = k & 31;
                a ^= Integer.rotateLeft(a, shift) - Integer.rotateRight(c, shift);
            }

            b = (this.seed + c) * 433 + f;
        }

        return ((long) ((Integer.rotateLeft(c, 7) + b) ^ a) << 32) ^ (c & 0xffffffffL);
    }

    // returns the index of the last element whose mix equals target, or -1
    public int searchMatch(int[] values, int target) {
        // a starts from seed ^ target but is overwritten by the first loop pass.
        int a = this.seed ^ target;
        int c = 205575435;
        int b = Integer.reverse(a) ^ 0x0C40D50B;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            // b does not change in this loop, so a gets the same value each pass and c grows by 2b
            // + 2(b + 1) + 2(b + 2) = 6b + 6.
            for (int k = 0; k < 3; k++) {
                a = Integer.reverseBytes(b) ^ b;
                int d = b + k;
                c += d + d;
            }

            int e = c ^ (a - this.seed);
            int f = e ^ (x + b - (b + e) * 783);

            int t = 1;
            // The body runs exactly once.
            while (t-- > 0) {
                a ^= b * b;
                f = b >> (f & 31);
            }

            c = f + Integer.rotateRight(a, this.seed & 31);
            if (((Integer.rotateLeft(c, 21) + b) ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes two ints with seed into one int.
     */
    public int scramblePair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int c = 205575006;
        int b = Integer.bitCount(a) ^ 0x0C40D35E;
        int d = a - (Integer.highestOneBit(a) ^ b) - ((0x0C40D35E | x) ^ 0x35E);
        int e = b + ((205575006 + b) * 113 ^ (d ^ b));
        int f = d - (Integer.reverseBytes(e) ^ d);
        Integer.rotateLeft(205575006, f & 31);
        Integer.rotateRight(e, x & 31);

        // Adds the same amount three times, so c grows by 3 * ((f + e) * 223).
        for (int k = 0; k < 3; k++) {
            c += (f + e) * 223;
        }

        int t = 3;
        // Three passes, with t equal to 2, 1 and then 0. Which branch runs depends on whether (e +
        // e) * 135 equals that t.
        while (t-- > 0) {
            if ((e + e) * 135 != t) {
                f = c - this.seed - (Integer.bitCount(c) ^ c);
            } else {
                c = f + e + ((this.seed | e) ^ (e & 0x24B));
            }
        }

        return (e >> (f & 31)) ^ (f ^ c) ^ (Integer.rotateLeft(c, 1) + e);
    }

    // returns the index of the last element whose mix equals target, or -1
    public int lastMatchIndex(int[] values, int target) {
        // a = seed ^ target starts the chain, so matches are always checked against a
        // target-dependent mix.
        int a = this.seed ^ target;
        int c = 205575417;
        int b = Integer.bitCount(a) ^ 0x0C40D4F9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = a - (c ^ a);

            int t = 4;
            // Four passes. The branch taken depends on whether d ^ b is exactly 3.
            do {
                if ((d ^ b) != 3) {
                    c += c * d - (c - this.seed);
                } else {
                    b = (c << (d & 31)) ^ (c + d) * 419;
                }
            } while (--t > 0);

            // Under wrapping arithmetic d - (x + d) is -x, so x = 5 gives a = -5 and
            // Integer.MIN_VALUE stays Integer.MIN_VALUE.
            a = d - (x + d);

            int u = 1;
            // The body runs exactly once.
            while (u-- > 0) {
                int e = c + a;
                if (e > b) {
                    b = (b * c) ^ (b ^ c);
                } else {
                    a ^= c + b - e;
                }
            }

            c = a + b;
            if ((Integer.rotateLeft(c, 7) ^ a ^ b) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes two ints with seed, then returns the gcd of two positive longs derived from x and y,
     * XORed with part of that mix.
     */
    public long mixedGcd(int x, int y) {
        int a = x ^ y ^ this.seed;
        int c = 205575589;
        int b = Integer.reverse(a) ^ 0x0C40D5A5;
        int seedVal = this.seed;
        int d = a + ((b ^ b) - (b ^ seedVal));
        int e = b ^ ((b + b) * 87 ^ (Integer.bitCount(seedVal) ^ 0x0C40D5A5));

        int f;
        if ((205575589 + d) * 779 != e) {
            f = (Integer.lowestOneBit(e) ^ d) + (d >>> (e & 31));
            c = 205575589 + ((this.seed + 205575589) * 821 ^ Integer.rotateRight(f, f & 31));
        } else {
            f = Integer.highestOneBit(205575589) ^ d;
        }

        int g = f - ((c + f) * 55 ^ Integer.rotateRight(c, f & 31));
        int h = e ^ g ^ (g + g) ^ c;
        int k = g + h + h * e;

        // Euclid's algorithm on two values derived from the inputs
        long p = Math.abs((long) x) + (g & 0xff) + 1L;
        // q likewise is at least 1, so the first modulo never divides by zero.
        long q = Math.abs((long) y) + (k & 0xff) + 1L;
        // Trace with p = 12 and q = 8: the pairs run (8, 4), then (4, 0), and then 4 is returned
        // XOR the mix. q = prev % p is always smaller than p, so the loop ends.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix widens with its sign before the XOR, so a negative mix sets all of
                // the high 32 bits of the result.
                return prev ^ ((Integer.rotateLeft(k, 5) - e) ^ g);
            }
            q = prev % p;
        }
    }

}
