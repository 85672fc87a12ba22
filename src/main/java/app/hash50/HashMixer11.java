/*
 * Scrambles strings, int, long and double arrays, string maps and 2-D int grids into derived
 * strings, chunk lists, counts, buckets and packed 64-bit digests, all seeded by the public state
 * field. Each method stands alone: it copies state, often combined with a salt or argument, into
 * local registers k, h and c, steps them once per input element, and reads its output from them.
 * Calls therefore need no particular order and share nothing but state. No method shown assigns
 * state, so the same arguments and an unchanged state give the same result, except that hashIndex
 * also relies on IntMixer. Inputs are bounded before each loop: strings to 64 characters, arrays
 * to 32 entries and grids to 16 by 16, and null inputs count as empty.
 */
package app.hash50;

import app.hash120.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
    public final long key = 953315159L;
    /**
     * Seed read by every method at entry, and by many again inside their loops; it is public and
     * mutable, so any outside write changes later outputs, and a write from another thread during
     * a call can mix old and new values within one result.
     */
    public int state = 564350;

    /**
     * Returns one printable character per input character, up to 64, walking the input from its
     * last character to its first.
     */
    public String mixString(String input) {
        int k = this.state;
        Integer.bitCount(k);
        if (input == null) input = "";
        // Only the first 64 characters take part; longer input is truncated and null gives an
        // empty string.
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 953315364;
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the kept prefix backwards, so for "abc" the loop sees c, then
            // b, then a.
            char ch = input.charAt(n - 1 - i);
            int s = this.state;
            int t = h - ((k | s) ^ k & 0x206);
            int c = Integer.reverse(s) ^ t;
            h = (t ^ this.state) + (Integer.bitCount(c) ^ c);
            // Subtraction binds before &, so m is (c - c) & 3, which is 0, and d becomes k ^ (c ^
            // k), which equals c.
            int m = c - c & 3;
            int d;
            if (m != 0) d = k - (m != 1 ? (this.state + h) * 439 : Integer.rotateRight(h, k & 31));
            else d = k ^ (c ^ k);
            int e = d - c;
            // The character enters only through Integer.highestOneBit(ch), so characters sharing a
            // top bit, such as 'a' and 'b' (both 0x40), contribute the same value here.
            int f = c - (Integer.highestOneBit(ch) ^ d ^ e);
            k = d - this.state * h;
            // Masking with 63 and adding 32 keeps each output char between 32 and 95, space
            // through underscore, so the result is printable ASCII of length n.
            sb.append((char) (((Integer.rotateLeft(h, 2) + f ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read back to front, into consecutive pieces whose ends come
     * from the registers; joining the pieces gives that prefix reversed.
     */
    public List<String> splitChunks(String input) {
        int k = this.state;
        int h = 953315318;
        int c = Integer.reverseBytes(k) ^ 0x38d26ff6;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // The selector depends only on c and state; the character reaches the registers only
            // as a rotate distance in the m == 1 case.
            int m = Integer.rotateLeft(c, this.state & 31) & 3;
            if (m == 0) k += h >>> (c & 31) ^ (Integer.highestOneBit(h) ^ h);
            else if (m == 1) k -= Integer.rotateLeft(k, ch & 31) ^ (h + c) * 659;
            else if (m == 2) c *= c;
            else h ^= this.state + h + (h + c);
            int t = h + (c + k - (c ^ h));
            k -= c - c;
            c += Integer.reverseBytes(t) ^ c;
            h = (t | k) ^ k & 0x2cc;
            cur.append(ch);
            // A piece ends after this character when bits 0 and 2 of (rotateLeft(h, 8) + c) ^ k
            // are both clear.
            boolean boundary = ((Integer.rotateLeft(h, 8) + c ^ k) & 5) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Characters after the last boundary form a final piece, so no piece is ever empty and
        // empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same back-to-front chunking as splitChunks with a different register walk, returned as an
     * array; a piece closes when bit 2 of the mixed value is clear.
     */
    public String[] splitFields(String input) {
        int k = this.state;
        int seed = 953315256;
        int c = Integer.bitCount(k) ^ 0x38d26fb8;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Only the low five bits of the character serve as a shift here; the full character is
            // added into w below.
            int s = ch & 31;
            int base = k + seed;
            int t = c + ((k + k) * 483 - (c << s)) ^ (seed + seed) * 143;
            int u = base ^ (t + base) * 771 + (base ^ 1);
            // u ^ u is zero, so c becomes t plus t rotated by the low five bits of seed.
            c = t - ((u ^ u) - Integer.rotateLeft(t, seed & 31));
            int r = Integer.rotateRight(seed, s);
            int w = u + ch;
            seed -= r ^ w * 691;
            k = u + (this.state + u + w * 167);
            cur.append(ch);
            boolean boundary = ((Integer.rotateLeft(seed, 2) ^ k ^ c) & 4) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to 32 entries under keys made of the trimmed string plus a hex suffix from the
     * registers, so the same text can be counted under several keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = this.state;
        int h = 953315972;
        int c = Integer.bitCount(k) ^ 0x38d27284;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Null entries hash as 0 and are keyed as the empty string plus a suffix.
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            h = (Integer.reverse(this.state) ^ k) + (h + c);
            int t = k - k * h;
            if (Integer.rotateLeft(c, c & 31) != c) h ^= (h ^ h) + (Integer.highestOneBit(c) ^ h);
            else t -= h * c - (c + 1) * 97;
            int u = c - (h + c + (h + hash));
            // u - (u - t) equals t even when the subtraction wraps, so c takes the value of t.
            c = u - (u - t);
            // The comparison uses the element's String.hashCode, so entry contents steer which
            // registers are updated.
            if (h - t < hash) {
                t = h * h;
                h -= this.state * t + (h + c);
            } else {
                c ^= c >> (hash & 31);
            }
            k = t + ((t << (this.state & 31)) + Integer.rotateLeft(h, t & 31));
            // The suffix is the mixed value masked to 0..31 and written without leading zeros; for
            // example 26 gives "1a", so " x " becomes "x1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) + c ^ k) & 31);
            Integer prev = m.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count
            // instead of adding an entry.
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Copies each entry into a new map keyed by prefix + original key + a hex tag from the
     * registers, with the value turned into a string, in the input map's iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int k = this.state;
        int h = 953315219;
        int c = Integer.bitCount(k) ^ 0x38d26f93;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, while a null prefix becomes the empty string.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so such an entry is tagged like any
            // other and its hash is that of the text.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // mods is filled from the registers before the loop below changes c, so all four
            // entries use this entry's starting c.
            int[] mods = new int[]{c ^ k, c * h, Integer.rotateRight(h, k & 31), (c | k) ^ c & 0x357};
            for (int i = 0; i < 4; i++) {
                // Subtraction binds before XOR and c - c is zero, so each pass is c -= h -
                // mods[i].
                c -= h - mods[i] ^ c - c;
            }
            int t = h - (this.state + c) * 579;
            int u = k ^ (Integer.bitCount(t) ^ k) - Integer.rotateRight(c, hash & 31);
            k = u ^ (c + u ^ u - u);
            h = t + ((Integer.reverseBytes(k) ^ c) + (k - hash));
            // toHexString drops leading zeros, so tags are 1 to 8 hex digits; if two entries
            // produce the same new key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) - c ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds up to 32 derived ints from the registers and returns them sorted; input values steer
     * rotations but are not copied into the output.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int k = this.state;
        int h = 953316012;
        int c = Integer.reverse(k) ^ 0x38d272ac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = (c ^ c) + ((k ^ Integer.highestOneBit(k)) - (h + c) * 113 + c);
            int s = this.state;
            k = (c >> (s & 31)) - (h ^ c);
            int t;
            // With int wraparound this is not simply h >= 0: h = 1 and k = Integer.MAX_VALUE
            // overflow to a negative sum and take the else branch.
            if (h + k >= k) {
                t = c - (Integer.bitCount(k) ^ k);
                h += Integer.rotateRight(k, v & 31);
            } else {
                t = c ^ Integer.rotateRight(c, s & 31) - (h ^ k);
            }
            c = t ^ h + h - Integer.rotateRight(h, v & 31);
            // Precedence makes this (rotateLeft(h, 13) + c) ^ k.
            b[i] = Integer.rotateLeft(h, 13) + c ^ k;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = b[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their order, and with n at most 32 the
            // quadratic cost stays small.
            while (j >= 0 && (!desc ? b[j] > key : b[j] < key)) {
                b[j + 1] = b[j];
                j--;
            }
            b[j + 1] = key;
        }
        return b;
    }

    /**
     * Maps each of up to 32 ints to a mixed int; the input value matters only as a rotate distance
     * when k is nonzero.
     */
    public int[] mixInts(int[] arr) {
        int k = this.state;
        int h = 953315859;
        int c = Integer.reverse(k) ^ 0x38d27213;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = c ^ ((this.state | h) ^ h & 0x391);
            k += Integer.rotateLeft(k, m & 31);
            // (k ^ m) != m holds exactly when k is nonzero.
            if ((k ^ m) != m) {
                int x = h * h + Integer.rotateLeft(k, k & 31);
                c = x ^ Integer.rotateLeft(x, v & 31);
            } else {
                c = m + (Integer.reverse(k) ^ m);
            }
            // h ^ (x ^ h) is x, so h becomes Integer.highestOneBit(c): a single set bit, or zero
            // when c is zero.
            h ^= Integer.highestOneBit(c) ^ h;
            for (int i2 = 0; i2 < 3; i2++) {
                k = Integer.rotateLeft(k, h & 31);
                c -= c - c;
            }
            out[i] = Integer.rotateLeft(h, 30) ^ k ^ c;
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from a walk seeded by key and state; each input byte only chooses
     * which register update runs.
     */
    public byte[] xorBytes(byte[] b, int key) {
        int k = key ^ this.state;
        int h = 953315614;
        int c = Integer.bitCount(k) ^ 0x38d2711e;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int t = c ^ this.state + h;
            h -= h ^ k;
            int u = t - ((Integer.highestOneBit(t) ^ h) - Integer.rotateLeft(k, k & 31));
            // k + (h - k) wraps back to h, so w equals the updated h.
            int w = k + (h - k);
            c = u ^ w;
            k = w + (Integer.highestOneBit(h) ^ w);
            // Masking with 3 keeps sel in 0..3 whatever the sign of (x + c) * 485.
            int sel = (x + c) * 485 & 3;
            switch (sel) {
                case 0: h = h ^ k ^ c + c; break;
                case 1: c += h >> (this.state & 31); break;
                case 2: k -= Integer.highestOneBit(h) ^ c; break;
                case 3: k = (Integer.lowestOneBit(h) ^ k) - (k + c); break;
                default: k = this.state * c;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 5) + c ^ k);
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed four-pass loop and a few straight-line steps into a
     * single int.
     */
    public int foldInt(int x) {
        int k = state ^ x;
        int rb = Integer.reverseBytes(k);
        int c = rb ^ 0x38d270c7;
        // c ^ c is zero, so passes j = 3, 2 and 1 each set k to the same value from c, and only
        // the final pass j = 0 adds state * c.
        for (int j = 3; j >= 0; j--) {
            if ((c ^ c) != j) k = (c | 0x38d270c7) ^ c & 0x22a;
            else k += state * c;
        }
        int m = 953315527 + (rb ^ (Integer.highestOneBit(c) ^ k));
        int d = c - ((Integer.reverseBytes(m) ^ m) - (c - state));
        // Precedence groups this as k ^ (k * x + (d - x)) ^ (rotateLeft(m, 6) + d).
        return k ^ k * x + (d - x) ^ Integer.rotateLeft(m, 6) + d;
    }

    /**
     * Sorts up to 32 values, read last to first, into buckets 0 to 5, storing each value XORed
     * with the register c rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int k = this.state;
        int h = 953315268;
        int c = Integer.reverseBytes(k) ^ 0x38d26fc4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            h ^= (Integer.reverse(c) ^ k) + (this.state ^ c);
            int t = c ^ Integer.rotateLeft(h, v & 31);
            int s = this.state;
            k ^= (k + t) * 447 ^ (k ^ s);
            int u = t + (t + t ^ t + s);
            // Subtraction binds before the mask, so this is (u - s) & 3; a result of 0 has no case
            // and leaves h and k as they are.
            switch (u - s & 3) {
                case 1: h -= (u | h) ^ h & 0x20d; break;
                case 2: k += u - v ^ k << (s & 31); break;
                case 3: h = k ^ k; break;
            }
            c = (k ^ v) - h * k;
            // Clearing the sign bit before % 6 keeps bucket in 0..5, since Java's remainder of a
            // negative int is negative.
            int bucket = (Integer.rotateLeft(h, 31) - c ^ k) & 0x7fffffff;
            bucket %= 6;
            // TreeMap returns buckets in ascending order and holds only buckets that received a
            // value.
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(v ^ c);
        }
        return m;
    }

    /**
     * Returns running 64-bit sums: out[i] is the total of the packed digests of entries 0 through
     * i.
     */
    public long[] digestLongs(int[] in) {
        int k = this.state;
        int h = 953315599;
        int c = Integer.reverse(k) ^ 0x38d2710f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h - (c * k + (Integer.reverseBytes(k) ^ k)) ^ ((c + k) * 17 ^ Integer.rotateLeft(c, k & 31));
            for (int i2 = 0; i2 < 2; i2++) {
                c += (k + k) * 681;
                k = Integer.rotateLeft(c, c & 31);
            }
            int u = t ^ (Integer.highestOneBit(k) ^ c) - (t + c) * 271;
            for (int i2 = 0; i2 < 2; i2++) {
                // Signed comparison: any rotated value with the top bit set is negative and so
                // counts as at most 18.
                if (Integer.rotateRight(c, this.state & 31) <= 18) u -= (k + c) * 689 + (u + v) * 959;
                else k = ((k | u) ^ u & 0x32f) - (u + c) * 357;
            }
            h = u - ((v ^ u) + (u + u));
            // Shift and & bind before ^, so the mixed int fills the high 32 bits, with its sign
            // extension shifted out, and h fills the low 32; acc wraps on overflow.
            acc += (long) (Integer.rotateLeft(h, 24) + c ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last position whose register-derived hv equals target, or -1; the array value
     * feeds the mix but is never compared with target directly.
     */
    public int findIndex(int[] arr, int target) {
        int k = this.state ^ target;
        int h = 953315929;
        int c = Integer.reverse(k) ^ 0x38d27259;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                if (h - k != k) {
                    c += (state ^ c) - (k + k) * 99;
                } else {
                    h = Integer.rotateLeft(c, state & 31);
                }
            }
            int exp = k - (h + h);
            int t = v & 31;
            exp = exp ^ exp * v + Integer.rotateLeft(exp, t);
            int e = exp + (Integer.rotateLeft(exp, exp & 31) ^ (Integer.lowestOneBit(h) ^ h));
            // Each pass overwrites c, so only the last pass, j = 1, decides it: c = ((h | e) ^ (h
            // & 0x33e)) + (e ^ 1).
            for (int j = 4; j > 0; j--) { c = ((h | e) ^ h & 0x33e) + (e ^ j); }
            k = Integer.rotateLeft(c, c & 31) - (e + h) * 177;
            int rot = Integer.rotateLeft(h, t);
            h = Integer.rotateRight(h, state & 31) ^ rot;
            int hv = (Integer.rotateLeft(h, 9) + c) ^ k;
            // idx is overwritten on every hit, so a later match replaces an earlier one; a null or
            // empty array returns -1.
            if (hv == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 ints to mixed ints, with a four-way update chosen at each step from state and
     * c.
     */
    public int[] mixArray(int[] in) {
        int k = this.state;
        int h = 953316044;
        int c = Integer.reverse(k) ^ 0x38d272cc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c -= Integer.rotateLeft(k, k & 31) ^ (c ^ k);
            int t = (this.state + c) * 847;
            // After the mask t is 0..3, so default handles the value 3.
            t = t & 3;
            switch (t) {
                case 0: h += k + v; break;
                case 1: h ^= h + h - h * v; break;
                case 2: c -= Integer.rotateLeft(k, h & 31) - (Integer.reverseBytes(c) ^ k); break;
                default: h += Integer.rotateRight(h, c & 31);
            }
            Integer.bitCount(c);
            Integer.rotateRight(h, h & 31);
            Integer.rotateRight(c, this.state & 31);
            // Three passes subtract state * h three times from c, wrapping on overflow, since h
            // does not change inside the loop.
            for (int j = 0; j < 3; j++) c -= this.state * h;

            int s = this.state;
            int u = k - s - ((s ^ c) - ((h | c) ^ h & 0x131));
            // c is shifted unsigned and u signed, so a negative u keeps its sign bits in the
            // second term.
            k = (c >>> (u & 31)) + (u >> (v & 31));
            out[i] = Integer.rotateLeft(h, 30) ^ k ^ c;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a register-derived scale from 1 to 128 and divides by
     * |c| + 1.
     */
    public double[] scaleDoubles(double[] in) {
        int k = this.state;
        int h = 953315812;
        int c = Integer.bitCount(k) ^ 0x38d271e4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw long bits to int keeps only the low 32 bits, which are zero for
            // values such as 1.0 or 2.0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            h -= this.state + k ^ (Integer.reverse(bits) ^ c);
            int t = k - (Integer.rotateRight(c, this.state & 31) + (h + bits) * 75);
            k = t + Integer.rotateRight(t, t & 31);
            switch ((c ^ h) & 3) {
                case 0: h += c * bits ^ h - c; break;
                case 1: k = (c | h) ^ c & 0x290; break;
                default: Integer.rotateRight(c, this.state & 31);
            }
            c = k - this.state - k * h;
            // Masking to 0..127 and adding 1.0 gives a scale in 1..128, never zero.
            double scale = ((Integer.rotateLeft(h, 1) - c ^ k) & 127) + 1.0;
            // Scale and divisor are both positive, the divisor at least 1, so each output keeps
            // its input's sign; NaN stays NaN and infinities stay infinite.
            out[i] = in[i] * scale / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int from state and from salt after IntMixer.mixSingle, with straight-line steps
     * and no loop.
     */
    public int hashIndex(int salt) {
        int mixed = new IntMixer().mixSingle(salt);
        int k = state ^ mixed;
        int h = 953316115;
        int c = Integer.reverse(k) ^ 0x38d27313;
        // c - k < c is a wrapping comparison, so it is not equivalent to k > 0.
        int d = (c - k < c ? k - (c - state - (0x38d27313 ^ k))
                : k + (c + 953316115 - Integer.rotateRight(k, 1))) + (c + 953316115);
        int t = c >>> (mixed & 31);
        int s = this.state;
        int e = t - (953316115 + s + t * mixed);
        // The choice comes from (e + d) * 669 masked to 0..3; the value 3 goes to default, which
        // rebuilds h from mixed.
        switch ((e + d) * 669 & 3) {
            case 0: d -= Integer.highestOneBit(s) ^ 0x38d27313 ^ e - e; break;
            case 1: d ^= (d + 953316115) * 757; break;
            case 2: e = Integer.rotateLeft(953316115, e & 31) ^ (mixed ^ d); break;
            default: h = (mixed | 0x38d27313) ^ 0x313;
        }
        // The result is not reduced to any range, so it can be negative or exceed any array
        // length.
        return (Integer.rotateLeft(h, 24) + e) ^ d;
    }

    /**
     * Spreads one int into another through two register passes and a four-entry salt array.
     */
    public int spreadInt(int x) {
        int k = this.state ^ x;
        int h = 953315346;
        int c = Integer.reverseBytes(k) ^ 0x38d27012;
        // At j = 0 the test k * 0 <= 0 always holds, so the first update runs; at j = 1 it runs
        // only when k <= 1, otherwise h is rebuilt from k and c.
        for (int j = 1; j >= 0; j--) {
            if (k * j <= j) h ^= h * h ^ (h + c) * 463;
            else h = k + c - (c >> (this.state & 31));
        }
        int[] salt = new int[4];
        int t = k + (h + k);
        int d = c ^ (Integer.highestOneBit(h) ^ t);
        int e = t + (Integer.rotateRight(d, this.state & 31) + h * d);
        salt[0] = d - h;
        salt[1] = this.state * d;
        salt[2] = (x | d) ^ d & 0x33a;
        salt[3] = Integer.bitCount(h) ^ d;
        // The low five bits of each salt entry pick an unsigned shift of d, and the four results
        // are added into h.
        for (int s : salt) h += d >>> (s & 31);
        // Shifts bind before XOR: (h >> (h & 31)) ^ rotateRight(d, e & 31) ^ rotateLeft(h, 28) ^
        // d.
        return h >> (h & 31) ^ Integer.rotateRight(d, e & 31) ^ Integer.rotateLeft(h, 28) ^ d;
    }

    /**
     * Combines two ints and state into one int through straight-line steps.
     */
    public int combineInts(int x, int y) {
        int k = y ^ x ^ state;
        int c = Integer.reverse(k) ^ 0x38d270ca;
        int t = k - (k + k + (k - x));
        // The left side of the comparison uses no input, so the branch is chosen by c alone.
        int d = (Integer.reverseBytes(1) ^ 0x38d270ca) >= c ? 0x38d270ca ^ (Integer.reverse(x) ^ t) : Integer.rotateLeft(c, t & 31);
        int r = c & 31;
        // t ^ t is zero, so the middle term reduces to rotateLeft(t, r).
        int e = t + (Integer.rotateLeft(t, r) - (t ^ t)) - (Integer.rotateLeft(d, r) + d * c) - (d + d);
        switch ((Integer.reverseBytes(c) ^ c) & 3) {
            case 0: c ^= Integer.highestOneBit(x) ^ c; break;
            case 1: d ^= d - x; break;
            default: c = c & 0xc0 ^ (x | c);
        }
        int f = d >>> (d & 31) ^ c;
        // Precedence gives e ^ (rotateLeft(d, 23) - f).
        return e ^ Integer.rotateLeft(d, 23) - f;
    }

    /**
     * Hashes up to 64 characters, read back to front, together with a salt into one int.
     */
    public int hashText(String input, int salt) {
        int k = salt ^ this.state;
        int c = Integer.reverseBytes(k) ^ 0x38d271a4;
        int h = 953315748;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] inner = new int[3];
            char ch = input.charAt(n - 1 - i);
            int t = Integer.highestOneBit(ch) ^ c;
            int s = this.state;
            c += t + (h << (s & 31));
            int d = h ^ c - s;
            inner[0] = (d + ch) * 99;
            inner[1] = d << (d & 31);
            inner[2] = d * ch;
            // The k built by this fold is overwritten below and survives only inside the shift
            // count computed there.
            for (int m : inner) k = Integer.reverse(k) ^ c ^ (m ^ c);
            int rot = Integer.rotateLeft(c, ch & 31);
            h = (d ^ Integer.reverse(ch)) + rot;
            // The shift count is masked to 0..31, and the new k depends on c and that count.
            k = (c << ((k + h ^ Integer.rotateRight(k, c & 31)) & 31)) + (Integer.highestOneBit(c) ^ c);
        }
        // For empty input no pass runs, so the result comes from salt and state alone.
        return Integer.rotateLeft(h, 19) + c ^ k;
    }

    /**
     * Digests up to 16 rows of up to 16 values into one long, skipping null rows and reading each
     * row right to left.
     */
    public long digestGrid(int[][] grid) {
        int k = this.state;
        int c = Integer.reverse(k) ^ 0x38d27216;
        int h = 953315862;

        int r = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cRow = Math.min(row.length, 16);
            for (int j = 0; j < cRow; j++) {
                // Each row's own length bounds cRow, so ragged rows are read without going out of
                // range.
                int v = grid[i][cRow - 1 - j];
                int t = h - ((c + c) * 491 + this.state * c);
                for (int k2 = 0; k2 < 2; k2++) {
                    if (((t | c) ^ t & 0x189) == k) t += k << (k & 31) ^ this.state * k;
                    else c -= c - this.state;
                }
                int s = v & 31;
                int u = k + (k - v ^ k >>> s);
                k = u ^ (t >> s) - (this.state ^ u);
                h = t - ((k | k) ^ k & 0x1d7 ^ (Integer.bitCount(t) ^ k));
            }
        }
        // The mixed int goes in the high 32 bits and h, masked as unsigned, in the low 32, so the
        // halves never overlap.
        long acc = (long) (Integer.rotateLeft(h, 6) ^ k ^ c) << 32;
        acc ^= (h & 0xFFFFFFFFL);
        return acc;
    }

    /**
     * Like digestLongs but accumulating with XOR, so d[i] is the XOR of the packed digests of
     * entries 0 through i.
     */
    public long[] digestInts(int[] arr) {
        int k = state;
        int h = 953315562;
        int c = Integer.reverse(k) ^ 0x38d270ea;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] d = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + (Integer.rotateRight(h, k & 31) + (this.state + c));
            // k + (k + k) * 123 is k * 247 with wraparound.
            k += (k + k) * 123;
            int u = t ^ (k + t) * 535;
            switch ((k ^ v) & 3) {
                case 0: k += Integer.reverseBytes(c) ^ k; break;
                case 1: u += Integer.lowestOneBit(k) ^ k; break;
                case 2: c ^= Integer.rotateRight(c, v & 31); break;
                // k ^ (highestOneBit(v) ^ k) is highestOneBit(v), so k becomes the top set bit of
                // v: zero for v = 0, Integer.MIN_VALUE for negative v.
                default: k ^= Integer.highestOneBit(v) ^ k;
            }
            h = u - (k ^ u);
            for (int j = 0; j < 3; j++) {
                int s = this.state;
                k = k - (k ^ v) ^ (h + s) * 629 + Integer.rotateRight(c, s & 31);
            }
            acc ^= (long) (Integer.rotateLeft(h, 4) + c ^ k) << 32 ^ h & 0xffffffffL;
            d[i] = acc;
        }
        return d;
    }

    /**
     * Folds a grid of at most 16 by 16, row by row and right to left within each row, into one
     * long; null rows are skipped.
     */
    public long foldGrid(int[][] grid) {
        int k = this.state;
        int h = 953315202;
        int c = Integer.reverse(k) ^ 0x38d26f82;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // mods takes c before the inner loop changes it, so both passes use this value's
                // starting c.
                int[] mods = new int[2];
                int v = grid[i][cols - 1 - j];
                int t = k - ((c ^ c) + h * v);
                mods[0] = c * h;
                mods[1] = t * c;
                for (int p = 0; p < 2; p++) {
                    // Multiplication binds first and & before ^, so c drops by (c & 0x2ac) ^ (c |
                    // t) ^ (mods[p] * h).
                    c -= c & 0x2ac ^ (c | t) ^ mods[p] * h;
                }
                h ^= (v + h) * 109 + (h + t) * 517;
                int s = this.state;
                k = (t ^ s) + (c + s) * 485;
            }
        }
        return (long) (Integer.rotateLeft(h, 11) - c ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles one int with state through straight-line arithmetic and a three-pass loop.
     */
    public int scrambleInt(int x) {
        int k = this.state ^ x;
        // Multiplication and addition bind before XOR, and k - k is zero, so the last term is just
        // (953315727 + k) * 809.
        int c = Integer.reverse(k) ^ 0x38d2718f ^ (953315727 + k) * 809 + (k - k);
        int d = c + ((0x38d2718f ^ c) + (Integer.highestOneBit(k) ^ 0x38d2718f));
        int e;
        if ((Integer.bitCount(953315727) ^ d) != x) {
            e = (k >>> 15) + (d - (Integer.rotateLeft(k, 15) + (0x38d2718f ^ k))) * 953315727;
        } else {
            int s = this.state;
            e = d ^ (k + s) * 223 - ((s | k) ^ k & 0x339);
        }
        for (int i = 0; i < 3; i++) {
            int s = this.state;
            // Compares the shifted k with the pass number 0, 1 or 2; when that fails, k grows by
            // (s + k) * 881 and the next pass tests the new k.
            if (k << (s & 31) == i) e += Integer.highestOneBit(k) ^ 0x38d2718f;
            else k += (s + k) * 881;
        }
        int f = k + (((x | k) ^ k & 0x137) + (Integer.bitCount(k) ^ e));
        // e ^ e is zero, so g is the constant plus f squared, wrapping on overflow.
        int g = 953315727 + ((e ^ e) + f * f);
        return Integer.rotateLeft(g, 16) - e ^ f - (f ^ e ^ f + g);
    }

    /**
     * Digests a grid of at most 16 by 16, row by row and left to right, into one long; null rows
     * are skipped.
     */
    public long scanGrid(int[][] grid) {
        int k = this.state;
        int h = 953315923;
        int c = Integer.bitCount(k) ^ 0x38d27253;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = (h + v) * 217 + (k >> (h & 31));
                int u = t - (c * v + (t ^ c));
                for (int p = 0; p < 4; p++) {
                    if (Integer.rotateRight(u, c & 31) <= c) u = k * v;
                    else u ^= c * k;
                }
                h = Integer.lowestOneBit(c) ^ c ^ (k + k) * 145;
                for (int p = 0; p < 3; p++) {
                    c = c - (Integer.rotateLeft(c, v & 31) - (k - this.state)) + (h + k) * 639;
                }
                // Precedence makes this (h | v) ^ (h & 0x16a), so c is rebuilt from h and the
                // current value.
                c = (h | v) ^ h & 0x16a;
            }
        }
        return (long) (Integer.rotateLeft(h, 23) - c ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces; a piece ends after a
     * character when bit 0 of the mixed value is clear.
     */
    public List<String> splitRuns(String input) {
        int k = this.state;
        int h = 953315507;
        int c = Integer.bitCount(k) ^ 0x38d270b3;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // The character enters only through its bit count, so characters with equal
                // counts, such as 'a' and 'b' (three set bits each), move the registers
                // identically.
                c -= Integer.bitCount(ch) ^ k;
                k -= Integer.rotateLeft(c, this.state & 31) ^ c * k;
            }
            // The selector is h with its top set bit cleared, masked to 0..3; the value 3 goes to
            // default.
            switch (3 & (Integer.highestOneBit(h) ^ h)) {
                case 0: h -= (h | h) ^ h & 0x23e; break;
                case 1: h += Integer.reverse(this.state) ^ h ^ Integer.rotateRight(k, c & 31); break;
                case 2: c -= c - k + (h >> (this.state & 31)); break;
                default: c ^= Integer.rotateLeft(h, k & 31) + ((c | c) ^ c & 0x60);
            }
            int t = h ^ c + h;
            h = t ^ (Integer.lowestOneBit(this.state) ^ t) ^ Integer.lowestOneBit(c);
            c -= Integer.rotateLeft(h, this.state & 31) ^ Integer.rotateLeft(h, h & 31);
            cur.append(ch);
            boolean boundary = ((Integer.rotateLeft(h, 31) + c ^ k) & 1) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Characters after the last boundary form a final piece; empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one character between 32 and 95 per position, up to 64; character values do not
     * enter the mix, so for a given state two inputs of equal length give the same output.
     */
    public String encodeString(String input) {
        int k = this.state;
        int h = 953315369;
        int c = Integer.reverse(k) ^ 0x38d27029;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            h = c - h;
            int t = c + (k << (h & 31));
            int u = k ^ ((k | h) ^ k & 0x317) + (Integer.reverse(k) ^ h);
            Integer.rotateRight(h, t & 31);
            for (int j = 0; j < 3; j++) {
                // Each pass XORs t with (bitCount(h) ^ t) + (h ^ t), using the t left by the
                // previous pass.
                t ^= (Integer.bitCount(h) ^ t) + (h ^ t);
            }
            c = t + Integer.rotateRight(t, t & 31);
            k = u - ((c + c) * 39 ^ ((c | c) ^ c & 0xfb));
            // Same mapping into 32..95 as mixString, here applied to (rotateLeft(h, 7) + c) ^ k.
            sb.append((char) (((Integer.rotateLeft(h, 7) + c ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int built from salt, state and the number of characters used, up to 64;
     * character values do not enter the mix.
     */
    public int hashReversed(String input, int salt) {
        int k = salt ^ this.state;
        int h = 953316137;
        int c = Integer.reverse(k) ^ 0x38d27329;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            h = k + k;
            int t = c + h;
            // Signed comparison of the wrapped sum c + h against c: for h = 1 and c =
            // Integer.MAX_VALUE the sum wraps negative and the else branch runs.
            if (t >= c) k ^= (Integer.reverseBytes(h) ^ h) + (h - this.state);
            else h += t * 45 ^ (Integer.bitCount(k) ^ c);
            int s = this.state;
            int u = c + (k - s - (k << (k & 31)));
            c = u - ((s + k) * 201 - Integer.rotateRight(u, h & 31));
        }
        return Integer.rotateLeft(h, 11) - c ^ k;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by a register-derived offset, then XORs
     * the gcd with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int k = x ^ y ^ this.state;
        int h = 953316131;
        int c = Integer.bitCount(k) ^ 0x38d27323;
        int s = this.state;
        int t = k ^ (k ^ s);
        switch ((t ^ 0x38d27323) & 3) {
            case 0: h = 953316131 - (Integer.rotateLeft(t, s & 31) + (953316131 + x) * 389); break;
            case 1: t = c >>> (s & 31); break;
            case 2: h = t - t; break;
            default: t -= (s ^ 0x38d27323) + (953316131 + t);
        }
        // (h + h) * 11 == h means 21 * h wraps to 0, which for an int happens only when h is 0;
        // case 2 above sets h to 0, so it always takes this branch.
        if ((h + h) * 11 == h) t ^= t + x ^ h >>> (x & 31);
        else c = (h | h) ^ h & 0x382 ^ Integer.rotateLeft(h, this.state & 31);
        int m = (t ^ (Integer.bitCount(c) ^ c)) + (h ^ c);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes p
        // and q at least 1, so the modulus never divides by zero. For x = 4, y = 6 with both low
        // bytes 0, p = 5 and q = 7 give gcd 1.
        long p = Math.abs((long) x) + (m & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right, m ^ (rotateLeft(h, 2) + c), is sign-extended to long before the
        // XOR with p.
        return p ^ (m ^ Integer.rotateLeft(h, 2) + c);
    }

    /**
     * Back-to-front chunking of the first 64 characters, returned as an array; a piece ends when
     * bits 0 and 2 of the mixed value are clear, and boundaries depend only on state and position,
     * not on the characters.
     */
    public String[] splitSegments(String input) {
        int k = this.state;
        int h = 953315897;
        int c = Integer.reverseBytes(k) ^ 0x38d27239;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            c = c + (this.state + h) * 317 ^ (k + k) * 985;
            k ^= Integer.reverseBytes(k) ^ c;
            // k ^ k is zero, so h never changes here and every pass sets c to the same (h + k) *
            // 307.
            for (int j = 0; j < 4; j++) {
                c = (h + k) * 307;
                h -= k ^ k;
            }
            int s = c & 31;
            h = h + h + Integer.rotateRight(k, s) ^ k >>> s;
            cur.append(ch);
            boolean boundary = ((Integer.rotateLeft(h, 31) + c ^ k) & 5) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Generates min(count, 64) packed longs, none for zero or negative count, seeded from state
     * and count.
     */
    public List<Long> expandLongs(int count) {
        int k = this.state ^ count;
        int h = 953315708;
        int c = Integer.reverse(k) ^ 0x38d2717c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0 and serves as both the branch threshold and a shift
            // amount below.
            int r = n - 1 - i;
            int t = c - h * h;
            int u = t - t * t;
            int w;
            if (u - h <= r) {
                h = ((u | k) ^ u & 0x45) - Integer.rotateLeft(h, h & 31);
                // u ^ u is zero, so w takes the value of k here.
                w = k ^ (u ^ u);
            } else {
                w = k ^ h * u - this.state * k;
            }
            k = w ^ u + (u - w);
            c = (h + k) * 593 + (k >> (r & 31));
            out.add((long) (Integer.rotateLeft(h, 24) ^ k ^ c) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in their original order, so joining the pieces gives that
     * prefix back; boundaries come from the registers, not the characters.
     */
    public String[] splitForward(String input) {
        int k = this.state;
        int h = 953315924;
        int c = Integer.reverseBytes(k) ^ 0x38d27254;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // h ^= h clears h at the start of every step, so sq below is always 0 and no earlier h
            // carries over.
            h ^= h;
            int t = Integer.reverseBytes(k) ^ c;
            int sq = h * h;
            int u = c + (t - sq);
            Integer.rotateRight(k, k & 31);
            for (int j = 0; j < 3; j++) {
                u += Integer.highestOneBit(this.state) ^ k;
            }
            c = u ^ ((this.state | h) ^ h & 0x1a5 ^ (Integer.reverse(k) ^ u));
            // With h at zero this tests k + k != 0, which fails only for k = 0 or
            // Integer.MIN_VALUE, where doubling wraps to zero.
            if (k + k != h) c = sq;
            else k = c * c;
            cur.append(ch);
            // A piece ends when the low three bits of rotateLeft(h, 20) ^ k ^ c are all clear.
            boolean boundary = ((Integer.rotateLeft(h, 20) ^ k ^ c) & 7) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long.
     */
    public long digestLongArray(long[] values) {
        int k = this.state;
        int h = 953315215;
        int c = Integer.bitCount(k) ^ 0x38d26f8f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // XORing the high word into the low word folds each long into an int, the same fold
            // Long.hashCode uses.
            int v = (int) (l ^ l >>> 32);
            int s = this.state;
            int t = (h + c) * 143 + (h & 0x237 ^ (h | s));
            int u = k + (k >>> (c & 31));
            // (c | c) is c and & binds before ^, so the selector is (c ^ (c & 0x10a)) & 3.
            switch (((c | c) ^ c & 0x10a) & 3) {
                case 0: t = c - s - (t & 0x118 ^ (s | t)); break;
                case 1: t ^= (Integer.lowestOneBit(s) ^ c) - (t + t) * 831; break;
                default: c -= Integer.rotateLeft(c, v & 31) + (c + t);
            }
            int w = ((c | v) ^ c & 0x33) + (u ^ Integer.bitCount(c));
            h = (c | w) ^ c & 0x1cc ^ (t ^ v);
            k = w + h + c * c ^ ((c | h) ^ c & 0x2be);
            c += v + c ^ h - this.state;
        }
        return (long) (Integer.rotateLeft(h, 21) - c ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters front to back with a salt into one int; each character enters
     * only at the end of its step, through c.
     */
    public int hashForward(String input, int salt) {
        int k = salt ^ this.state;
        int h = 953315874;
        int c = Integer.reverse(k) ^ 0x38d27222;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            k ^= Integer.lowestOneBit(k) ^ h;
            for (int j = 3; j > 0; j--) {
                // Clearing the top set bit leaves a value below h exactly when h is positive, so
                // for positive h the update sets k to c.
                if ((Integer.highestOneBit(h) ^ h) < h) k += c - k;
                else k ^= (c << (c & 31)) - k * j;
            }
            // Multiplication binds before &, so the selector is ((h + c) * 321) & 3; values 2 and
            // 3 take default.
            switch (3 & (h + c) * 321) {
                case 0: h = c * c; break;
                case 1: h ^= (h >> (this.state & 31)) - ((k | k) ^ k & 0x191); break;
                default: c ^= Integer.highestOneBit(c) ^ h;
            }
            int t = k * c;
            int u = Integer.rotateLeft(c, c & 31) ^ t;
            h -= k - this.state;
            c = u - (k - ch);
        }
        return Integer.rotateLeft(h, 18) ^ k ^ c;
    }

    /**
     * Counts up to 32 entries under trimmed-string keys with a register-derived hex suffix, using
     * its own register walk; keys keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int k = this.state;
        int h = 953315955;
        int c = Integer.reverseBytes(k) ^ 0x38d27273;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Null entries hash as 0 and are keyed as the empty string plus a suffix.
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            int t = h + Integer.rotateLeft(c, h & 31);
            k += t << (k & 31) ^ (t + c) * 963;
            t -= (k + hash) * 133;
            k = (t + t) * 645;
            switch ((k ^ k) & 3) {
                case 0: k -= Integer.rotateRight(t, this.state & 31) ^ (Integer.reverseBytes(k) ^ c); break;
                case 1: k -= (t ^ Integer.highestOneBit(hash)) - (hash + c) * 971; break;
                case 2: c -= this.state; break;
                case 3: k -= (this.state + c) * 939; break;
                default: k = (k + t) * 55;
            }
            // The arithmetic shift by the low five bits of state keeps the sign of c, so u is
            // negative whenever c is.
            int u = c >> (this.state & 31);
            h = u - (k >> (u & 31));
            // The suffix is the mixed value masked to 0..31 in hex, one or two digits, so
            // identical text can land under different keys at different positions.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) ^ k ^ c) & 31);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

}
