/*
 * Scrambles ints, longs, doubles, bytes, strings, arrays and maps into mixed numbers, encoded
 * strings, chunk lists, histograms, tallies and sorted arrays. Each method starts its working
 * state from the mutable field seed and a few constants, walks its input once while feeding each
 * element into that state, and returns per-element or final values. No method writes a field, so
 * apart from mixHashed, which also depends on MixHasher9.hash, a result depends only on the
 * arguments and the current seed. Inputs are bounded: arrays are cut to 32 elements, strings to 64
 * characters and matrices to 16 by 16, while null arguments count as empty. Many string methods
 * walk the text from its end, so their chunks and encodings come out reversed. Calls are
 * independent and may come in any order.
 */
package app.hash113;

import app.hash47.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Set once by the constructor. The int parameters named salt in hashString, mixBytes and
     * similar methods hide this field, so inside those methods salt means the argument.
     */
    public final long salt;
    /**
     * Public and mutable, and read by every method other than the constructor. Changing it changes
     * all later results, while repeated calls with the same seed and arguments return the same
     * values, mixHashed aside.
     */
    public int seed = 238365;

    /**
     * Leaves seed at its field initializer and fixes salt. Callers that want different outputs
     * assign seed after construction.
     */
    public HashMixer() {
        salt = 473517469L;
    }

    /**
     * Works in three stages: a branch picked from the low two bits of s3 squared alters s3 or s2,
     * a fixed chain builds s4, o2 and s5, and a one-pass loop folds input back in. All adds and
     * multiplies wrap modulo 2^32, so any int is accepted, negatives and Integer.MIN_VALUE
     * included.
     */
    public int mixInt(int input) {
        int s2 = seed ^ input;
        int o1 = (0x1c394fee ^ Integer.bitCount(s2));
        int s3 = o1 - seed - (s2 >>> 14);
        int t2 = ((s3 * s3) & 0x3);
        if (t2 == 0) { s3 ^= (o1 >> (s2 & 31)) ^ Integer.rotateRight(s3, s3 & 31); }
        else if (t2 == 1) { s2 ^= (Integer.rotateLeft(s2, input & 31) - Integer.rotateLeft(o1, o1 & 31)); }
        else if (t2 == 2) { s2 ^= (s2 + input); }
        else {
            s3 += (o1 >>> (input & 31)) + Integer.rotateLeft(o1, s2 & 31);
        }

        int s4 = s3 ^ (s3 * o1) + (o1 - input);
        int o2 = o1 ^ (o1 >>> (s4 & 31));
        int s5 = s4 - (s4 * o2 ^ Integer.rotateRight(s2, seed & 31));

        // Runs exactly once, since i starts at 1 and stops after one decrement.
        for (int i = 1; i > 0; i--) {
            s5 += s5 * input ^ Integer.rotateLeft(s5, o2 & 31);
            o2 = ((o2 | s5) ^ (s5 & 0x14d)) + (seed + s5);
        }

        // Parsed as (rotateLeft(s5, 5) + o2) ^ s2, because + binds tighter than ^.
        return Integer.rotateLeft(s5, 5) + o2 ^ s2;
    }

    /**
     * Derives s3, o1 and s4 from seed ^ input. It then runs four rounds, each updating either s4
     * or o2 depending on a comparison with the round index, and ends with one of three tweaks
     * chosen from two mask bits.
     */
    public int mixIntAlt(int input) {
        int o0 = seed ^ input;
        int s2 = (Integer.bitCount(o0) ^ 0x1c394e33);
        int s3 = s2 + ((Integer.bitCount(s2) ^ o0) - Integer.rotateRight(s2, o0 & 31));

        int o1 = (0x1c394e33 ^ Integer.reverse(input)) + (o0 - input);
        int shift = input & 31;
        int s3Shift = s3 & 31;
        int s4 = o0 - (o1 >>> shift ^ o0 >> s3Shift);
        int o2 = o1 - ((o1 ^ s4) + (o1 - o1));

        for (int i = 0; i < 4; i++) {
            if (((o2 | i) ^ (o2 & 0x4b)) < i) { s4 ^= (Integer.rotateRight(s3, shift) - (s4 - o2)); }
            else { o2 ^= ((o2 | s3) ^ (o2 & 0x143)) + (s3 ^ s4); }
        }

        int result = o2 + (s4 ^ s4);
        // choice ranges from 0 to 3. Values 0 and 1 have their own steps, and 2 and 3 share the
        // last branch.
        int choice = ((s3 | input) ^ (s3 & 0x33e)) & 3;
        if (choice == 0) { s3 = s3 + seed + (result - input); }
        else if (choice == 1) { result ^= result << s3Shift; }
        else { result ^= s3 - seed; }

        // Evaluates as (rotateLeft(result, 29) - s3) ^ s4, so the change that choice 0 makes to s3
        // reaches the output.
        return Integer.rotateLeft(result, 29) - s3 ^ s4;
    }

    /**
     * Absorbs three derived words into b by adding each and then multiplying by 115, giving (((b +
     * tmp[0]) * 115 + tmp[1]) * 115 + tmp[2]) * 115 with wraparound. A final shift-and-xor fold
     * with s2 and s4 follows.
     */
    public int mixSeed(int input) {
        int a = seed ^ input;
        int b = 0x1c39500e ^ Integer.reverseBytes(a);
        int[] tmp = new int[3];
        // This is an arithmetic shift of a positive constant, so tmp[0] is never negative. It
        // drops toward zero as a & 31 grows and reaches 0 at shift 31.
        tmp[0] = 473518094 >> (a & 31);
        tmp[1] = Integer.rotateRight(b, input & 31);
        tmp[2] = Integer.rotateLeft(a, b & 31);
        for (int i = 0; i < 3; i++) { b += tmp[i]; b *= 115; }
        int s2 = 28901 - (473518094 >>> (seed & 31));
        int s3 = b - (b >> 14);
        int s4 = s3 + (s3 + seed) * 459;
        // Because + binds before ^, the result is (s2 + (s3 >> (s2 & 31))) ^ s4 ^ the rotated
        // constant.
        return s2 + (s3 >> (s2 & 31)) ^ s4 ^ Integer.rotateLeft(473518094, 6);
    }

    /**
     * Maps each of the first 32 elements to one output int. carry, high and next run across the
     * loop, and high absorbs each element, so an output depends on its element and on all earlier
     * ones. A null array returns an empty array.
     */
    public int[] mixIntArray(int[] input) {
        int carry = seed;
        int high = Integer.reverseBytes(carry) ^ 0x1c394ed4;
        int next = 473517780;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int rotated = carry + Integer.rotateLeft(carry, high & 31);
            int reduced = next - (Integer.reverseBytes(seed) ^ next);
            next = rotated * rotated - (high - seed) ^ reduced;
            carry = Integer.highestOneBit(high) ^ next;
            // Branches on the sign of the wrapping product seed * carry. Zero or negative adjusts
            // next, and positive rebuilds carry from high.
            if ((seed * carry) <= 0) { next -= Integer.rotateRight(high, carry & 31) - (Integer.highestOneBit(next) ^ next); }
            else { carry = (high & 0x22d) ^ high; }
            high ^= v + carry ^ (Integer.reverseBytes(high) ^ high);
            // Evaluated as (rotateLeft(next, 15) + high) ^ carry.
            out[i] = Integer.rotateLeft(next, 15) + high ^ carry;
        }
        return out;
    }

    /**
     * sum absorbs each element through base and a rotation of carry, carry is rebuilt from sum,
     * and s2 carries the chain into the next element. The output length is the input length capped
     * at 32.
     */
    public int[] transformInts(int[] values) {
        int carry = seed;
        int s2 = Integer.reverse(carry) ^ 0x1c39517b;
        int sum = 473518459;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int base = values[i];
            int t = s2 + (sum + s2) * 735;
            sum ^= Integer.highestOneBit(seed);
            int mixed = t + ((seed | sum) ^ (sum & 0x203));
            sum ^= base + Integer.rotateLeft(carry, base & 31);
            for (int j = 0; j < 4; j++) {
                carry = Integer.rotateLeft(sum, mixed & 31) - (sum << (mixed & 31));
            }
            s2 = ((mixed & 0x8d) ^ (mixed | carry)) + (carry ^ mixed);
            res[i] = Integer.rotateLeft(sum, 20) + s2 ^ carry;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the last character back to the first,
     * so each piece holds characters in reversed order. Joined in list order, the pieces give that
     * reversed prefix exactly. A piece closes right after a character whose mask has its low three
     * bits clear, and any remainder forms a final piece, so no piece is empty.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x1c394e25;
        int e = 473517605;
        String src = input == null ? "" : input;
        int total = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int ii = 0; ii < total; ii++) {
            // For "abcd", total is 4 and the loop reads d, c, b, a. For a 70-character text it
            // reads index 63 down to 0, so characters 64 to 69 never appear.
            char ch = src.charAt(total - 1 - ii);
            e ^= Integer.rotateLeft(c, c & 31) - Integer.rotateRight(e, ch & 31);
            c = (c & 0x209) ^ (seed | c);
            int t = a - a * c;
            if ((Integer.highestOneBit(t) ^ c) <= e) { a = t - (e - c); e = (e + c) * 801; }
            else { a = t - (t + ch); }
            cur.append(ch);
            int mask = ((Integer.rotateLeft(e, 6) + c ^ a) & 0x7);
            if (mask == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing characters. A null or empty input leaves cur empty and returns an
        // empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Produces one printable character per input character, in input order, for at most 64
     * characters. Each output char is idx + 32 with idx from 0 to 63, so the range runs from space
     * to underscore. State carries from one character to the next, so equal characters at
     * different positions can encode differently.
     */
    public String scrambleText(String raw) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c394fda;
        int c = 473518042;
        String src = raw == null ? "" : raw;
        int total = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = src.charAt(i);
            int t = c + (c * c - (b - c));
            for (int j = 0; j < 2; j++) {
                t += Integer.rotateLeft(t, seed & 31);
                a ^= b * b;
            }
            c = t - (a >> (ch & 31)) ^ (seed ^ a);
            a += (b | a) ^ (b & 0xad);
            b -= (a + c) * 627 ^ (Integer.highestOneBit(a) ^ b);
            int idx = ((Integer.rotateLeft(c, 28) - b) ^ a) & 0x3f;
            out.append((char) (idx + 32));
        }
        return out.toString();
    }

    /**
     * Reverse-order chunking with a three-round b update and a two-pass loop that either folds d
     * or flips c by the reversed seed. A piece closes when bits 1 and 2 of the mask are both zero.
     * The result is an array, and empty input gives a zero-length array.
     */
    public String[] splitTokens(String raw) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c39500b;
        int c = 473518091;
        String src = raw == null ? "" : raw;
        int total = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = src.charAt(total - 1 - i);
            int shift = c & 31;
            Integer.rotateRight(b, shift);
            Integer.reverse(c);
            for (int j = 0; j < 3; j++) {
                b = b * a + Integer.rotateRight(c, a & 31);
            }
            c += Integer.rotateLeft(a, shift) ^ (b >>> (ch & 31));
            int d = a ^ b * a;
            // Runs for j = 1 and then j = 0, so the threshold in the comparison differs between
            // the two passes.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverse(seed) ^ b) > j) {
                    d -= b * d - (d >> (seed & 31));
                } else {
                    c ^= Integer.reverse(seed);
                }
            }
            int sum = c + ch;
            b += sum + (sum * 555);
            a = d ^ Integer.rotateRight(b, seed & 31);
            cur.append(ch);
            int mask = ((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x6);
            if (mask == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Sizing the target array to parts.size() lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads characters forward, so pieces keep the original order and their concatenation equals
     * the first 64 characters. A four-way choice on cond rewrites d or a. A test on e then either
     * takes a multiply path or sets b = a - e. A piece closes when bit 2 of the final mask is
     * zero.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x1c394e54;
        int b = 473517652;
        String src = text == null ? "" : text;
        int total = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = src.charAt(i);
            int shift = a & 31;
            int d = b ^ Integer.rotateLeft(c, shift) - b * a;
            // The char widens to int before reverseBytes and reverse. For 'A' (0x41), reverseBytes
            // gives 0x41000000 and reverse gives 0x82000000.
            int e = c - ((Integer.reverseBytes(ch) ^ c) - (Integer.reverse(ch) ^ a)) - d;
            // d is shifted right by its own low five bits before the two-bit mask is taken.
            int cond = (d >>> (d & 31)) & 3;
            if (cond == 0) { d = (d ^ a) + (Integer.lowestOneBit(a) ^ a); }
            else if (cond == 1) { a += d >>> (e & 31); }
            else if (cond == 2) { d = Integer.rotateLeft(a, shift) - (d << (ch & 31)); }
            else if (cond == 3) { a ^= seed * e; }
            else {
                e -= d * a + (seed + d) * 829;
            }

            int eShift = e & 31;
            int t2 = d - (Integer.rotateLeft(d, eShift) - (e + ch));
            // e >>> eShift shifts e by its own low bits. Only when that yields exactly 3 does b
            // take the short a - e path.
            if ((e >>> eShift) != 3) {
                int prod = e * t2;
                a += (a + e) * 183 - prod;
                b = t2 ^ prod + ((a | e) ^ (a & 0x3c8));
            } else {
                b = a - e;
            }

            c = e + ((b | b) ^ (b & 0xe5));

            cur.append(ch);
            if (((Integer.rotateLeft(b, 17) + c ^ a) & 4) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reverse-order chunking that closes a piece when the two low mask bits are both zero. Each
     * step first folds the character into a, then derives t, u and v from c and a, and rebuilds c
     * by comparing a rotation of u with a.
     */
    public List<String> splitByMask(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c3950f5;
        int c = 473518325;
        String src = text == null ? "" : text;
        int total = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int idx = 0; idx < total; idx++) {
            char ch = src.charAt(total - 1 - idx);
            a += (b | ch) ^ (b & 0x280);
            for (int k = 0; k < 1; k++) { b = c ^ c; }
            int t = c ^ (b + a) * 997 + (b ^ c);
            int u = t ^ t - seed;
            int v = b + (u - b - (b ^ u));
            int shift = ch & 31;
            // The rotation distance comes from the character's low five bits, so 'a' (97) rotates
            // by 1.
            if (Integer.rotateLeft(u, shift) == a) { c = u - u - (v << (a & 31)); }
            else { c = u + (Integer.reverseBytes(seed) ^ a ^ u - seed); }
            b = v ^ Integer.rotateRight(v, shift);

            acc.append(ch);
            if (((Integer.rotateLeft(c, 14) + b ^ a) & 3) == 0) { res.add(acc.toString()); acc = new StringBuilder(); }
        }
        if (acc.length() > 0) res.add(acc.toString());
        return res;
    }

    /**
     * Counts the first 32 keys after trimming each and appending a hex suffix from 0 to 1f taken
     * from the running state. The same key can therefore land under different names depending on
     * its position and the keys before it. The LinkedHashMap keeps first-appearance order. A null
     * key hashes as 0 and is named by its suffix alone.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int s0 = seed;
        int s1 = Integer.reverse(s0) ^ 0x1c394ffe;
        int t2 = 473518078;
        int cnt = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int h = keys[i] == null ? 0 : keys[i].hashCode();
            for (int v = 0; v < 4; v++) {
                // Four probes compare s0 ^ v, for v from 0 to 3, with t2. A hit rescales s0, and a
                // miss adjusts s1.
                if ((s0 ^ v) == t2) { s0 = (t2 + t2) * 955; }
                else { s1 += t2 - s1 + Integer.rotateRight(t2, seed & 31); }
            }
            int u = s1 + (Integer.rotateLeft(s1, seed & 31) ^ t2 * t2);
            s0 -= (t2 + h) * 761;
            s1 = u - (((seed | u) ^ (u & 0x229)) + Integer.rotateRight(s0, t2 & 31));
            int w = t2 ^ (Integer.bitCount(s1) ^ s1 ^ (Integer.reverseBytes(t2) ^ s0));
            t2 = w + ((h + s0) * 137 - (Integer.reverseBytes(w) ^ w));
            String k = keys[i] == null ? "" : keys[i].trim();
            // Masking with 0x1f keeps the suffix value between 0 and 31, so toHexString yields one
            // or two lowercase digits; for example, 26 becomes "1a".
            k += Integer.toHexString((Integer.rotateLeft(t2, 4) ^ s0 ^ s1) & 0x1f);
            Integer prev = out.get(k);
            // The first sighting stores 1, and each repeat of the same suffixed key adds 1.
            int nextValue = prev == null ? 1 : prev + 1;
            out.put(k, nextValue);
        }
        return out;
    }

    /**
     * Copies every entry of src, in src's iteration order, into a new map keyed by prefix + key +
     * a hex suffix from the running state, with values passed through String.valueOf. Null keys
     * and values become the text "null", a null prefix counts as empty, and a null map gives an
     * empty map. Entries are not capped at 32. If two entries produce the same new key, the later
     * value replaces the earlier one in the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int s0 = seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x1c394ef8;
        int t2 = 473517816;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            s1 = (Integer.bitCount(seed) ^ s1) + (s1 ^ t2);
            int base = s0 - (s0 - seed + Integer.rotateLeft(s1, s1 & 31));
            for (int k = 3; k >= 0; k--) {
                // (base + base) * 973 wraps, so the test can hold for large base values as well as
                // small ones. k runs from 3 down to 0.
                if ((base + base) * 973 <= k) {
                    s1 ^= seed * t2;
                } else {
                    t2 ^= (base << (k & 31)) - ((t2 | k) ^ (t2 & 0x26d));
                }
            }
            if (((s1 ^ t2) >= 23)) {
                int carry = base + (base >>> (s1 & 31));
                int joined = t2 | carry;
                s0 = carry + (((t2 & 0x149) ^ joined) - (joined ^ (t2 & 0x176)));
            }
            else { s0 = base ^ s1 + t2; }
            t2 += ((t2 + s0) * 399);
            // toHexString renders the int as unsigned, so a negative mix gives eight hex digits;
            // for example, -1 becomes "ffffffff".
            String nk = pfx + key + Integer.toHexString(Integer.rotateLeft(t2, 31) + s1 ^ s0);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into reversed-order pieces. The boundaries come from bits 1
     * and 2 of the mixed mask, not from whitespace, and every character, spaces included, lands in
     * some piece.
     */
    public List<String> chunkBySpace(String text) {
        int s0 = seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x1c3950b6;
        int t2 = 473518262;
        String src = text == null ? "" : text;
        int max = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = src.charAt(max - 1 - i);
            int carry = s1 + ch;
            int sum = s0 + carry;
            s0 = sum ^ sum + ch + (Integer.reverse(seed) ^ t2);
            // t2 is rebuilt from carry when the bitwise mix of s0 and ch reaches s1. Otherwise s1
            // becomes s1 - (s1 + t2), which is -t2.
            if (((s0 | ch) ^ (s0 & 0x46)) >= s1) { t2 = carry * 133; }
            else { s1 -= s1 + t2; }
            s1 ^= t2 + seed;
            t2 ^= s0 * s1 + ((seed | t2) ^ (t2 & 0xab));
            cur.append(ch);
            int mask = ((Integer.rotateLeft(t2, 23) - s1 ^ s0) & 0x6);
            if (mask == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes the first 64 characters, read from last to first. b starts from the salt argument
     * xored with seed and carries across characters, while c and d are recomputed or drained at
     * each step. The four-round loop feeds rotations of b into d and multiplies b by seed under
     * xor.
     */
    public int hashString(String text, int salt) {
        int b = salt ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x1c395049;
        int d = 473518153;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            int e = b ^ ch;
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(b);
                e = d + d ^ (d ^ d);
            }
            c = (b + b) * 809 - (seed + d) ^ e;
            for (int j = 4; j > 0; j--) {
                d -= Integer.rotateLeft(b, b & 31);
                b ^= seed * b;
            }
            // The lowest set bit of a char is a power of two up to 0x8000, or 0 for the NUL char.
            b -= Integer.lowestOneBit(ch) ^ b;
        }
        return Integer.rotateLeft(d, 14) - c ^ b;
    }

    /**
     * Forward-order hash whose carried state is b, which starts as salt ^ seed, and c. a stays
     * equal to seed and enters only through its highest set bit. For empty text, the result comes
     * from the starting b and c alone.
     */
    public int hashStringSeeded(String text, int salt) {
        int a = seed;
        int b = salt ^ a;
        int c = 0x1c3950b5 ^ Integer.bitCount(b);
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int t = b ^ ((c | c) ^ (c & 0x1d));
            b = t ^ (c ^ ch) - (c + t);
            int t0 = (c + ((-1576296455 - (473518261 >>> (ch & 31)))));
            // Runs once with j = 1, so j - 1 adds zero.
            for (int j = 1; j > 0; j--) { t0 = (Integer.highestOneBit(a) ^ b)  + (j - 1); }
            c = t0 + ((t0 ^ b) - ((ch + t0) * 657));
        }
        return (b ^ (Integer.rotateLeft(473518261, 17) - c));
    }

    /**
     * Forward hash in which each character sets d through a shift and a rotation by the
     * character's low five bits. c then follows from b and d, and the low two bits of d ^ c choose
     * one of three follow-up updates.
     */
    public int hashWithSeed(String text, int salt) {
        int b = salt ^ seed;
        int c = Integer.reverse(b) ^ 0x1c394ff6;
        int d = 473518070;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int a = (c + ((c | d) ^ (c & 0x2bb)));
            d = ((a << (d & 31)) + Integer.rotateLeft(a, ch & 31));
            c = (b * d) + (a + b);
            int branch = (d ^ c) & 3;
            if (branch == 0) { b ^= (b >> (b & 31)) - seed * d; }
            else if (branch == 1) { c += d ^ d; }
            else { c = Integer.rotateLeft(d, seed & 31) ^ (c + b) * 89; }
        }
        return Integer.rotateLeft(d, 8) + c ^ b;
    }

    /**
     * f starts from x ^ y, which is symmetric in the two arguments, but sum uses x alone, so
     * swapping x and y can change the result. The first loop overwrites s1 from the current f each
     * round, so s1 ends up reflecting f as changed by the first round.
     */
    public int cobinedInts(int x, int y) {
        int f = y ^ x ^ seed;
        int s1 = Integer.reverse(f) ^ 0x1c394f88;
        for (int i = 0; i < 2; i++) {
            s1 = 473517960 - f;
            f += (seed ^ s1);
        }
        Integer.rotateRight(473517960, seed & 31);
        for (int i = 0; i < 2; i++) {
            f += (Integer.rotateLeft(s1, 8) - (Integer.reverse(seed) ^ 0x1c394f88));
        }
        int sum = x + s1;
        int t = 473517960 + (s1 ^ f) ^ sum * 429 - (f + s1) * 659;
        int u = f ^ (t + f) * 77 - sum;
        return Integer.rotateLeft(t, 20) + s1 ^ (s1 ^ t) + (u - u);
    }

    /**
     * Derives one value per input element, for the first 32 only, from a running state, then
     * insertion-sorts the derived values. The returned array holds derived values, not the inputs.
     * desc false sorts ascending and desc true sorts descending.
     */
    public int[] sortInts(int[] src, boolean desc) {
        int carry = seed;
        int key = Integer.reverse(carry) ^ 0x1c395060;
        int depth = 473518176;
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] data = new int[count];
        for (int i = 0; i < count; i++) {
            int q = src[i];
            int t = Integer.rotateLeft(key, depth & 31) ^ (seed ^ key);
            for (int c = 3; c > 0; c--) {
                carry += (carry | q) ^ (carry & 0x26e);
                t += (t + t) * 291 ^ (carry + key) * 431;
            }
            for (int c = 0; c < 2; c++) {
                if ((Integer.rotateRight(key, carry & 31)) == c) { carry = (seed + key) * 803; }
                else { carry -= Integer.bitCount(seed) ^ t; }
            }
            depth = t + ((t | q) ^ (t & 0x201));
            carry -= (Integer.bitCount(depth) ^ carry) + Integer.rotateRight(carry, depth & 31);
            int shift = q & 31;
            key = Integer.rotateLeft(key, shift) + Integer.rotateRight(depth, shift);
            data[i] = Integer.rotateLeft(depth, 22) - key ^ carry;
        }
        // Each element is lifted out, and larger predecessors (smaller ones when desc is set)
        // shift right; equal values never pass each other. Sorting [5, 1, 3] ascending: 1 shifts 5
        // right, giving [1, 5, 3]; then 3 shifts 5 right and stops at 1, giving [1, 3, 5].
        for (int i = 1; i < count; i++) {
            int k = data[i];
            int j = i - 1;
            while (j >= 0) {
                if ((desc ? (data[j] < k) : (data[j] > k))) {
                    data[j + 1] = data[j];
                    j--;
                } else {
                    break;
                }
            }
            // j + 1 is the slot just after the last element that stayed put. j = -1 means k
            // becomes the new first element.
            data[j + 1] = k;
        }
        return data;
    }

    /**
     * Uses the same derive-then-sort scheme as sortInts. The element q only decides which carry
     * update runs, through its test against 28, so inputs reach the derived values only through
     * that branch.
     */
    public int[] sortIntsKeyed(int[] src, boolean desc) {
        int carry = seed;
        int key = Integer.reverseBytes(carry) ^ 0x1c3950c9;
        int depth = 473518281;
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] data = new int[count];
        for (int i = 0; i < count; i++) {
            int q = src[i];
            if (((q | key) ^ (key & 0xf5)) != 28) {
                carry = carry ^ depth - seed - (carry >>> (depth & 31)) ^ ((seed | key) ^ (key & 0x379));
            } else {
                carry = seed * depth;
            }
            int t = depth + (depth + depth) * 241;
            int u = t - t * t;
            depth = u + (Integer.reverse(key) ^ u);
            key -= depth ^ carry;
            data[i] = Integer.rotateLeft(depth, 23) - key ^ carry;
        }
        for (int i = 1; i < count; i++) {
            int k = data[i];
            int j = i - 1;
            while (j >= 0) {
                if ((desc ? (data[j] < k) : (data[j] > k))) {
                    data[j + 1] = data[j];
                    j--;
                } else {
                    break;
                }
            }
            data[j + 1] = k;
        }
        return data;
    }

    /**
     * Another derive-then-sort. q enters through an equality test, a rotation of t and, when cond
     * is 0, the c update. The closing insertion sort matches the one in sortInts.
     */
    public int[] sortMixed(int[] src, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c39510b;
        int c = 473518347;
        int count = src == null ? 0 : Math.min(src.length, 32);
        int[] buf = new int[count];
        for (int i = 0; i < count; i++) {
            int q = src[i];
            int t = a - Integer.rotateLeft(a, seed & 31);
            if ((Integer.lowestOneBit(b) ^ t) == q) { t = t + (b - seed - (c ^ c)) ^ (c ^ b); }
            else { c ^= ((b ^ t) + (b >>> (t & 31))); }
            int u = b ^ b * c;
            a = t + (Integer.rotateRight(t, q & 31) - c * c);
            int cond = Integer.rotateRight(a, a & 31) & 3;
            if (cond == 0) { c ^= (q + c) * 121 - (c + c) * 171; }
            else if (cond == 1) { c -= (u - u); }
            else if (cond == 2) { a ^= ((seed + c) * 525); }
            else if (cond == 3) { u = a - c - (u + a); }
            else {
                c -= Integer.highestOneBit(seed) ^ c ^ a - a;
            }
            b = (u + u) * 745 + Integer.rotateRight(c, a & 31);
            int t4 = Integer.rotateLeft(c, 21);
            buf[i] = t4 - b ^ a;
        }
        for (int i = 1; i < count; i++) {
            int k = buf[i];
            int j = i - 1;
            while (j >= 0) {
                if ((desc ? (buf[j] < k) : (buf[j] > k))) {
                    buf[j + 1] = buf[j];
                    j--;
                } else { break; }
            }
            buf[j + 1] = k;
        }
        return buf;
    }

    /**
     * Maps each of the first 32 elements to an output int. head and next carry forward, so each
     * output depends on all earlier elements. A null array gives an empty array.
     */
    public int[] derivedIntArray(int[] src) {
        int head = seed;
        Integer.reverseBytes(head);
        int[] res = src == null ? new int[]{} : new int[Math.min(src.length, 32)];
        int next = 473517904;
        for (int i = 0; i < res.length; i++) {
            int v = src[i];
            for (int j = 0; j < 2; j++) {
                // Both passes test head, which does not change inside the loop, so next advances
                // either twice or not at all.
                if ((Integer.reverseBytes(head) ^ head) <= 4) { next += next >>> (next & 31); }
            }
            int stage = (seed + next) ^ v;
            int reduced = head - ((stage ^ head) + (Integer.highestOneBit(stage) ^ stage));
            head = reduced - (seed + reduced) * 903;
            next ^= (stage >>> (next & 31));
            // Evaluated as head ^ (rotateLeft(next, 12) - stage), since - binds tighter than ^.
            res[i] = head ^ Integer.rotateLeft(next, 12) - stage;
        }
        return res;
    }

    /**
     * a, b and offset carry across elements. a grows by a shift of t and the bit count of seed,
     * offset is rebuilt from a shift of t, and a single pass then adjusts b by comparing offset -
     * a with a.
     */
    public int[] mixInts(int[] src) {
        int a = seed;
        int b = 0x1c395010 ^ Integer.reverseBytes(a);
        int offset = 473518096;
        int size = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            // Parsed as offset ^ (b - seed + the mask term), because + and - bind tighter than ^.
            int t = offset ^ b - seed + ((a | v) ^ (a & 0x36f));
            int component = b - (Integer.reverseBytes(v) ^ a) + (t + t - ((a | a) ^ (a & 0x276)));
            b = component ^ a - component;
            a += (t >>> (a & 31)) + (Integer.bitCount(seed) ^ a);
            int shifted = (t << (seed & 31)) - (t ^ Integer.highestOneBit(seed));
            offset = Integer.rotateRight(shifted, a & 31) + shifted;
            for (int j = 1; j > 0; j--) {
                if (offset - a < a) { b ^= (offset << (b & 31)) + Integer.rotateLeft(b, v & 31); }
                else { b += offset - seed; }
            }
            out[i] = Integer.rotateLeft(offset, 19) ^ a ^ b;
        }
        return out;
    }

    /**
     * Mixes p, q and seed into m, fold and w. It then takes the greatest common divisor of two
     * positive longs built from |p| and |q| and xors that with a mix of m, fold and w. Widening to
     * long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes both operands at
     * least 1, so the gcd loop ends with g of at least 1.
     */
    public long combine(int p, int q) {
        int m = p ^ q ^ seed;
        int z = 0x1c394e6e ^ Integer.reverseBytes(m);
        int value = 473517678;
        int mod = value - (value - seed + (z + p) * 271);
        int shiftAmt = m & 0x1f;
        for (int i = 0; i < 3; i++) { z -= Integer.rotateLeft(z, seed & 31); }
        int w = z + (m + z ^ Integer.rotateRight(z, p & 31));
        for (int i = 1; i > 0; i--) {
            mod -= (m + m);
            w ^= (mod ^ w) + Integer.rotateLeft(mod, shiftAmt);
        }
        int fold = mod - ((w + w) * 687 ^ (mod ^ p));
        // For p = 12 with m & 0xFF = 3, a = 12 + 3 + 1 = 16. For q = -18 with fold & 0xFF = 5, b =
        // 18 + 5 + 1 = 24. The pairs then go (16,24), (24,16), (16,8), (8,0), giving g = 8.
        long a = Math.abs((long) p) + (m & 0xFF) + 1L;
        long b = Math.abs((long) q) + (fold & 0xFF) + 1L;
        // Euclid's algorithm
        long g = a, h = b;
        while (h != 0) { long r = g % h; g = h; h = r; }
        // The parenthesized int is m ^ (rotateLeft(fold, 25) + w). It is sign-extended to long
        // before the xor with g, so a negative mix sets all upper 32 bits.
        return g ^ (m ^ Integer.rotateLeft(fold, 25) + w);
    }

    /**
     * Follows the same gcd-then-xor pattern as combine, with operands |p| + (s0 & 0xFF) + 1 and
     * |q| + (out & 0xFF) + 1, so both are at least 1.
     */
    public long gcdHash(int p, int q) {
        int combo = p ^ q ^ seed;
        int s2 = 0x1c394f1b ^ Integer.bitCount(combo);
        for (int k = 4; k > 0; k--) {
            if ((combo + combo) * 841 == k) { combo = seed + s2; }
        }
        int s0 = (combo + s2) * 369;
        int t = s0 - p + (s0 >> (s0 & 31));
        if (((s0 | s0) ^ (s0 & 0x205)) < s0) { s2 -= s2 * s0; }
        else { s0 ^= (s0 + s0) * 281; }
        int out = t + (s0 + p - (s2 ^ Integer.bitCount(p)));
        // The unsigned shift means shifted is never negative.
        int shifted = out >>> (s0 & 31);
        long g = Math.abs((long) p) + (s0 & 0xFF) + 1L;
        long h = Math.abs((long) q) + (out & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) { long r = g % h; g = h; h = r; }
        return g ^ (s0 ^ Integer.rotateLeft(out, 3) - shifted);
    }

    /**
     * Folds up to 32 longs, read from last to first, into state and a. Each long contributes
     * through the xor of its two 32-bit halves. state is reset to a fixed constant for every
     * element before the closing branch, so history carries between elements mainly through a.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x1c394fec;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = arr[len - 1 - idx];
            // hi is the low 32 bits of v ^ (v >>> 32). For v = 0x0000000100000002L this is 2 ^ 1 =
            // 3.
            int hi = (int) (v ^ (v >>> 32));
            for (int k = 4; k > 0; k--) {
                if (((state | a) ^ (state & 0x286)) == a) { state += (state ^ state) - Integer.rotateRight(state, seed & 31); }
                else { state -= 473518060 + state - (a >> (a & 31)); }
            }
            int t = (state & 0x203) ^ (state | state) ^ a;
            a = t - (seed * t + Integer.rotateRight(t, hi & 31));
            state = 947036120;
            if ((a ^ hi) < hi) { a = 473518060 - hi; }
            else { state = 947036120 - a * a; }
        }
        // Shifts bind before &, and & binds before ^. The high half is therefore the int mix, and
        // the low half is 473518060 & 0xffffffffL, which does not vary with the input.
        return (long) (Integer.rotateLeft(473518060, 8) ^ state ^ a) << 32 ^ 473518060 & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, for the first 32 only. a, b and last carry across bytes,
     * and each output is the low eight bits of the final int mix. val is signed, so bytes 0x80 to
     * 0xFF enter the arithmetic as -128 to -1.
     */
    public byte[] mixBytes(byte[] src, int salt) {
        int c = seed;
        int a = salt ^ c;
        int b = 0x1c394f2f ^ Integer.reverse(a);
        int last = 473517871;
        int size = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte val = src[i];
            int t = last + ((last << (seed & 31)) + (last - b));
            if ((Integer.highestOneBit(t) ^ a) == t) { b = b - (b + c) - (Integer.highestOneBit(c) ^ t); }
            else { a += ((seed | b) ^ (b & 0x148)) - b * val; }
            int u = b + (t - t);
            for (int j = 2; j > 0; j--) {
                // The shift comes from the byte's low five bits, so a byte of -1 gives 31.
                int shift = val & 31;
                a += (t >> shift) - (t << shift);
                t = (t + j) * 977 - u * a;
            }
            last = t ^ t + a + ((a | a) ^ (a & 0x38d)) ^ (seed ^ a);
            b = u ^ last + last - u * u;
            out[i] = ((byte) (Integer.rotateLeft(last, 7) + b ^ a));
        }
        return out;
    }

    /**
     * Uses the same per-byte output rule as mixBytes. Four rounds, with k from 3 to 0, rebuild b
     * and fold it into mix. The low two bits of (b + a) * 499 then pick one of four ways to update
     * first.
     */
    public byte[] shuffleBytes(byte[] src, int salt) {
        int a = salt ^ seed;
        int b = 0x1c394f80 ^ Integer.reverse(a);
        int first = 473517952;
        int size = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte val = src[i];
            int mix = first * val;
            // val widens with sign extension before reverse, so -1 reverses to -1 and 1 reverses
            // to 0x80000000.
            a ^= (Integer.reverse(val) ^ a) + Integer.rotateLeft(b, b & 31);
            for (int k = 3; k >= 0; k--) {
                b = a + val - ((a | val) ^ (a & 0x17e));
                mix -= (a ^ k) + (b + mix) * 461;
            }
            int folded = mix ^ b * mix + (b + a);
            b -= folded - seed;
            first = folded - ((a + seed) * 117 ^ (folded + folded) * 653);
            int choice = (((b + a) * 499) & 3);
            if (choice == 0) { first += Integer.lowestOneBit(a) ^ first; }
            else if (choice == 1) { a -= (a + seed) * 175 - (b - seed); }
            else if (choice == 2) { first += first ^ a; }
            else {
                first += (b + first) * 813 ^ (a + first) * 349;
            }
            out[i] = ((byte) (Integer.rotateLeft(first, 25) - b ^ a));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by k / (|head| + 1), where k, from 1 to 128, comes
     * from the mix and head is the running state. Both factors are positive, so signs are kept,
     * zero stays zero, and NaN and infinity pass through under normal double arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int head = Integer.reverse(state) ^ 0x1c394f6e;
        int a = 473517934;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] tmp = new int[3];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. 1.0 and 2.0 both have
            // an all-zero low word, so they feed the mix the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t1 = a - ((state | head) ^ (head & 0x1d1) ^ ((bits | head) ^ (head & 0x321)));
            int t2 = head ^ head ^ t1 * t1;
            tmp[0] = (t2 | head) ^ (t2 & 0x60);
            tmp[1] = Integer.highestOneBit(t1) ^ t1;
            tmp[2] = t2 ^ t2;
            for (int j = 0; j < 3; j++) {
                int shift = tmp[j];
                t1 = (t1 << (shift & 31)) - shift * t2;
            }
            for (int j = 1; j > 0; j--) {
                head ^= Integer.lowestOneBit(head) ^ t2;
                t1 ^= Integer.rotateRight(t1, head & 31) + ((t2 | t1) ^ (t2 & 0x277));
            }
            a = t1 - Integer.rotateLeft(head, seed & 31);
            state = t2 + (a >> (head & 31) ^ t2 - seed);
            // Value 2.0 with a mask of 2 and head = -5 gives 2.0 * 3 / 6 = 1.0. Casting head to
            // double before Math.abs keeps Integer.MIN_VALUE from staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(a, 25) ^ state ^ head) & 0x7f) + 1.0) / (Math.abs((double) head) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over five bins, each character adding a weight of 1 to 4, (b
     * & 3) + 1, to one bin. The bin total therefore lies between len and 4 * len; for "ab" it is 2
     * to 8.
     */
    public int[] histogram5(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c394e61;
        int c = 473517665;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] bins = new int[5];
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            a += c >> (c & 31);
            int doubled = c + c;
            b = b - (c - a) + ((a + seed) * 187 + doubled * 167);
            int branch = doubled & 3;
            if (branch == 0) { b ^= ((c | a) ^ (c & 0x1cf)) - (a - ch); }
            else if (branch == 1) { b = Integer.rotateRight(b, seed & 31) + ((a | b) ^ (a & 0x144)); }
            else if (branch == 2) { c += ch * c + a * a; }
            else { a ^= (c >>> (seed & 31)) - seed * a; }
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(seed) ^ a) <= 2) { a -= ((b | a) ^ (b & 0x308)) - (c ^ c); }
                else { b -= b - c; }
            }
            // Clearing the sign bit before % 5 keeps the index between 0 and 4, since Java's %
            // gives a negative remainder for a negative int.
            int idxBucket = (Integer.rotateLeft(c, 14) - b ^ a) & 0x7fffffff;
            idxBucket %= 5;
            bins[idxBucket] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Applies the same weighting as histogram5 over nine bins, reading characters from last to
     * first. A character enters only through its bit count in the branch choice and its highest
     * set bit in branch 1.
     */
    public int[] histogram9(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c395171;
        int c = 473518449;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] bins = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            int t = a ^ Integer.rotateRight(b, seed & 31);
            int u = c ^ b >>> (seed & 31);
            a = (t ^ Integer.reverseBytes(b)) + ((u & 0x13e) ^ (u | u));
            // c is replaced by seed * b at every step, so the earlier c reaches this point only
            // through u and a.
            c = seed * b;
            b += c * c;
            int branch = (Integer.bitCount(ch) ^ a) & 3;
            if (branch == 0) {
                b = Integer.rotateRight(a, seed & 31);
                b += c >>> (seed & 31);
            } else if (branch == 1) {
                b -= (Integer.highestOneBit(ch) ^ b) + (b + b);
            } else if (branch == 2) {
                c -= a * c;
            } else {
                b += a + b - Integer.rotateLeft(b, c & 31);
            }
            int bucket = (Integer.rotateLeft(c, 3) + b ^ a) & 0x7fffffff;
            bucket %= 9;
            bins[bucket] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits min(64, max(0, limit)) longs, so a negative limit gives an empty list and anything
     * above 64 gives 64. a still starts from seed ^ limit with the unclamped limit, so limits 64
     * and 100 give lists of equal length with different values.
     */
    public List<Long> generateSequence(int limit) {
        int a = seed ^ limit;
        int b = Integer.reverseBytes(a) ^ 0x1c394e5b;
        int c = 473517659;
        List<Long> seq = new ArrayList<>();
        int last = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < last; idx++) {
            // t counts down from last - 1 to 0 as idx rises.
            int t = (last - 1) - idx;
            b -= c + b;
            if ((b + c) <= 12) {
                b += (a + c) * 531 ^ seed + a;
                c = (c & 0x12f) ^ (c | c);
            } else {
                Integer.reverse(t);
            }
            a = c + b - (b + t);
            c -= b + b;
            // Parsed as (c << (a & 31)) & 3. When a & 31 is 2 or more, the two low bits are
            // shifted-in zeros and branch is 0. A shift of 1 allows only 0 or 2, and only a shift
            // of 0 can reach every branch.
            int branch = c << (a & 31) & 3;
            if (branch == 0) {
                c += a + a;
            } else if (branch == 1) {
                a = (Integer.highestOneBit(t) ^ a) + Integer.rotateLeft(a, seed & 31);
            } else if (branch == 2) {
                b -= (Integer.highestOneBit(a) ^ b) + b * a;
            } else {
                a -= (Integer.highestOneBit(a) ^ a) + t * b;
            }
            // The high half is the mixed int, and the low half is c read as unsigned.
            seq.add((long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Returns running xor digests: out[i] is the xor of the per-element longs for elements 0 to i,
     * so out[i] ^ out[i - 1] recovers element i's contribution. base carries across elements,
     * starting from the byte-reversed seed.
     */
    public long[] digestTriples(int[] values) {
        int base = Integer.reverseBytes(seed) ^ 0x1c39515b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int[] tri = new int[3];
            // values[idx] * base wraps, and an element of zero makes c zero whatever base is.
            int c = values[idx] * base;
            tri[0] = seed ^ c;
            tri[1] = (c | c) ^ (c & 0x36);
            tri[2] = base - base;
            for (int k = 0; k < 3; k++) { base ^= (Integer.lowestOneBit(tri[k]) ^ c) + (c - base); }
            int a = base ^ base;
            for (int j = 1; j > 0; j--) {
                if ((a + seed) <= 26) { a = c * a - ((a | base) ^ (base & 0x171)); }
                else { c += (c ^ c) - (seed + a); }
            }
            int d = a + (base + a ^ (Integer.lowestOneBit(base) ^ c));
            // Precedence gives (d & 0xffffffffL) ^ ((long) (...) << 32). d fills the low half as
            // unsigned, and the second mix fills the high half.
            acc ^= d & 0xffffffffL
                    ^ (long) (c + (base - c ^ (Integer.bitCount(base) ^ c)) ^ Integer.rotateLeft(d, 23) + base) << 32;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Uses the same counting scheme as countOccurrences with a different state update. h1 absorbs
     * each key's hashCode, and the appended hex value from 0 to 1f separates equal keys seen under
     * different states.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int h0 = seed;
        int h1 = 473518193;
        int h2 = Integer.bitCount(h0) ^ 0x1c395071;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int k = keys[i] == null ? 0 : keys[i].hashCode();
            int t = h1 - ((Integer.highestOneBit(h2) ^ h2) - (h2 + h1));
            h0 *= t;
            h1 = t - (t + k);
            for (int r = 0; r < 4; r++) {
                h2 -= Integer.lowestOneBit(seed) ^ h0 ^ Integer.rotateLeft(h2, h2 & 31);
                h0 -= h0 ^ r;
            }
            for (int r = 1; r > 0; r--) {
                h1 += (h2 >>> (k & 31)) - (h1 - seed);
                h2 -= (h2 + h0) * 51;
            }
            String key = keys[i] == null ? "" : keys[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(h1, 8) + h2 ^ h0) & 0x1f);
            Integer prev = out.get(key);
            int nextVal = prev == null ? 1 : prev + 1;
            out.put(key, nextVal);
        }
        return out;
    }

    /**
     * Reverse-order chunking in which a piece closes when bit 1 of the mask is zero. h2 takes in
     * the character through a rotation by its low five bits. When h0 << (seed & 31) equals h2, h0
     * and h1 are re-derived instead of h2 being rotated.
     */
    public List<String> chunkText(String text) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1c394db7;
        int h2 = 473517495;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int shift = ch & 31;
            int t = h1 + Integer.rotateLeft(h2, shift);
            h2 += h2 >> shift ^ h0 * t;
            h1 = t + (((t | ch) ^ (t & 0x16c)) + Integer.rotateRight(h0, seed & 31));
            if (h0 << (seed & 31) == h2) {
                h0 = h1 * h2 + (h0 ^ h1);
                h1 = (h2 ^ seed) + Integer.rotateLeft(h0, seed & 31);
            } else {
                h2 += Integer.rotateLeft(h2, h0 & 31);
            }
            cur.append(ch);
            int mask = (Integer.rotateLeft(h2, 6) - h1 ^ h0);
            if ((mask & 0x2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds the first 32 longs, in order, into r, c and d. It packs rotateLeft(d, 15) ^ r ^ c into
     * the high half and d, as unsigned, into the low half.
     */
    public long foldLongs(long[] values) {
        int r = seed;
        int c = Integer.reverse(r) ^ 0x1c394e96;
        int d = 473517718;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // The int is the xor of v's two halves. For v = 0x0000000100000002L it is 2 ^ 1 = 3.
            int hi = (int) (v ^ (v >>> 32));
            r = r - (c << (hi & 31)) + ((seed + c) * 133 + d * c);
            Integer.highestOneBit(r);
            for (int j = 0; j < 4; j++) { d += Integer.rotateRight(r, r & 31); }
            d += (seed + d) * 635;
            for (int j = 0; j < 2; j++) { c -= hi; d -= Integer.rotateRight(c, j & 31); }
        }
        return (long) (Integer.rotateLeft(d, 15) ^ r ^ c) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first. e, f and g are per-character temporaries,
     * while b, c and d carry over. The three-round loop folds f and c into e unless (c + e) * 335
     * equals e, in which case c is adjusted instead.
     */
    public int hashChars(String chars, int salt) {
        int b = salt ^ seed;
        int c = Integer.reverse(b) ^ 0x1c394e10;
        int d = 473517584;
        String src = chars == null ? "" : chars;
        int len = Math.min(src.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            int e = b >>> (c & 31);
            int f = d ^ c + c;
            for (int k = 3; k > 0; k--) {
                if ((c + e) * 335 != e) { e ^= (f + c) * 969 ^ c << (c & 31); }
                else { c += Integer.highestOneBit(f) ^ c; }
            }
            int g = ((seed | e) ^ (e & 0x52)) + e * e;
            int shift = f & 31;
            if (c >>> shift == g) { d = f + (Integer.lowestOneBit(g) ^ g); }
            else { d = f << shift ^ f * 833 ^ f; }
            b = g - ((c | ch) ^ (c & 0x18d) ^ (ch + d) * 895);
        }
        return Integer.rotateLeft(d, 20) ^ b ^ c;
    }

    /**
     * Rebuilds data with keys prefix + key + a hex suffix, in data's iteration order. Each key's
     * hashCode enters x, and a and b carry to the next entry. Null keys and values become "null",
     * a null prefix counts as empty, a null map gives an empty map, and a repeated new key keeps
     * the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c394e0f;
        Map<String, String> r = new LinkedHashMap<>();
        if (data == null) return r;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : data.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = a - (b ^ a);
            int u = Integer.rotateLeft(473517583, seed & 31) + (t >>> (seed & 31));
            int w = t + Integer.rotateRight(473517583, 15);
            int x = u + ((u ^ w) - (h ^ u));
            b = x + Integer.rotateRight(x, w & 31);
            a = w + (w - w - b * 473517583);
            r.put(pre + k + Integer.toHexString(Integer.rotateLeft(473517583, 7) - b ^ a), String.valueOf(en.getValue()));
        }
        return r;
    }

    /**
     * Produces running sums rather than xors. acc adds each element's long with wraparound, so
     * out[i] - out[i - 1] gives element i's contribution, and out[0] is the first contribution
     * itself.
     */
    public long[] digestRunning(int[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1c394dcb;
        int h2 = 473517515;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = values[i];
            // k runs 2, 1, 0. Each pass either mixes h1 or drains h0 by an unsigned shift of
            // itself.
            for (int k = 2; k >= 0; k--) {
                if (h2 - k < k) {
                    h1 ^= (Integer.reverse(seed) ^ h0) - (h0 ^ Integer.reverseBytes(h2));
                } else {
                    h0 -= h0 >>> (seed & 31);
                }
            }
            for (int k = 0; k < 3; k++) {
                h0 -= h2 ^ h0 ^ h1 + h0;
                h1 -= h1 * k;
            }
            int u = (h2 ^ Integer.lowestOneBit(t)) + ((h0 | h1) ^ (h0 & 0xd8)) ^ h1 + h0 - h1 * h0;
            h2 = u * u + u;
            h1 = (Integer.highestOneBit(h2) ^ h0) + ((t + h0) * 597 - (Integer.highestOneBit(h2) ^ h2));
            acc += (long) (Integer.rotateLeft(h2, 25) + h1 ^ h0) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces the same running-sum output as digestRunning. The element t enters only u, and (h1
     * - seed) & 3 chooses one of three updates, since - binds tighter than &.
     */
    public long[] accumulateLongs(int[] nums) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1c395175;
        int h2 = 473518453;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = nums[i];
            int u = h2 + (Integer.highestOneBit(h0) ^ h1) + t;
            int branch = h1 - seed & 3;
            if (branch == 0) { u += u >>> (h0 & 31) ^ Integer.rotateLeft(h1, h1 & 31); }
            else if (branch == 1) { h0 ^= h0 << (h1 & 31); }
            else { u += (u + h0) * 15; }
            h1 ^= Integer.bitCount(h0) ^ u;
            h2 = u - u * h0;
            Integer.rotateRight(h1, h2 & 31);
            Integer.lowestOneBit(h2);
            for (int k = 0; k < 3; k++) { h0 ^= (h2 + h1) * 553 ^ h1 >> (h1 & 31); }
            acc += (long) (Integer.rotateLeft(h2, 22) + h1 ^ h0) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Digests up to 16 rows and 16 columns in row-major order. A null matrix digests nothing, a
     * null row is skipped, and short rows contribute only their own cells. Each cell enters gate
     * through words * state. The high half packs a mix of gate, state and carry, and the low half
     * is gate as unsigned.
     */
    public long digestMatrix(int[][] matrix) {
        int carry = seed;
        int state = Integer.bitCount(carry) ^ 0x1c395173;
        int gate = 473518451;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int words = matrix[r][c];
                int t = carry + (state + carry);
                // When gate is above 8, t takes the seed-mixing path; otherwise gate itself is
                // bumped.
                if (gate > 8) {
                    t += (seed | t) ^ (t & 0x232);
                } else {
                    gate += (((gate + t) * 271) ^ Integer.rotateRight(state, state & 31));
                }
                int u = gate + ((t ^ gate) + (seed + gate));
                carry = state - state;
                int shift = carry & 31;

                for (int i = 0; i < 3; i++) u -= state - u + Integer.rotateRight(state, seed & 31);

                gate = u ^ ((words * state) ^ (state >>> shift));
            }
        }
        // The int is sign-extended here, but the << 32 on the next line shifts those extra bits
        // out.
        long upper = Integer.rotateLeft(gate, 2) + state ^ carry;
        return (upper << 32) ^ (gate & 0xFFFFFFFFL);
    }

    /**
     * Forward-order encoder. Each character is ORed into c, two rounds grow b, and the low two
     * bits of b * b pick an update. Each output char is 32 plus six mask bits, so every input char
     * yields one char from space to underscore.
     */
    public String scrambleString(String raw) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c394ef1;
        int c = 473517809;
        String src = raw == null ? "" : raw;
        int total = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = src.charAt(i);
            c = (c & 0x1b4) ^ (c | ch);
            for (int j = 0; j < 2; j++) { b += (b | c) ^ (b & 0x344); }
            int select = ((b * b) & 3);
            if (select == 0) { c ^= Integer.reverseBytes(ch) ^ b ^ ((c | a) ^ (c & 0x189)); }
            else if (select == 1) { c -= seed * b + (c + b) * 239; }
            else {
                a ^= (Integer.reverseBytes(a) ^ c) + Integer.rotateLeft(a, c & 31);
            }
            int t = a + (c - c - Integer.rotateLeft(a, seed & 31));
            a = t + ((Integer.reverse(seed) ^ t) + (t - c));
            int mask = ((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x3f);
            out.append((char) (mask + 32));
        }
        return out.toString();
    }

    /**
     * Produces one output byte per input byte, for the first 32 only, as the low eight bits of
     * (rotateLeft(folded, 5) + b) ^ a. a and b carry over, and four rounds feed the signed byte
     * value into a.
     */
    public byte[] scrambleBytes(byte[] src, int salt) {
        int a = salt ^ seed;
        int b = 0x1c394e46 ^ Integer.reverseBytes(a);
        int size = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte val = src[i];
            int t = b - (b << (a & 31) ^ b + seed);
            int u = t + t - (seed + a);
            int w = u + Integer.rotateLeft(a, u & 31);
            for (int k = 4; k > 0; k--) {
                a -= (w | val) ^ (w & 0x35b);
                w ^= ((t | a) ^ (t & 0xf6)) - (seed + a) * 459;
            }
            int folded = w + (t - a + Integer.rotateLeft(t, a & 31));
            b = t ^ (folded ^ folded);
            out[i] = (byte) (Integer.rotateLeft(folded, 5) + b ^ a);
        }
        return out;
    }

    /** Returns the index of the last element whose derived value equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // target plays two roles: it seeds a through seed ^ target, and it is the value each
        // step's mix is compared with. Only the first 32 elements are examined, and a null or
        // empty array returns -1 without entering the loop.
        int a = seed ^ target;
        int b = 473517935;
        int c = Integer.bitCount(a) ^ 0x1c394f6f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            c += b + a;
            int shift = c & 31;
            int t = Integer.rotateLeft(a >> shift, shift) ^ c >>> (v & 31);
            // Values below 19 include every negative c.
            if (c < 19) {
                c -= a ^ Integer.lowestOneBit(c) ^ t + t;
            }
            b = t ^ c - v;
            a = seed + c ^ b >>> (seed & 31);
            if ((Integer.rotateLeft(b, 19) - c ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups the first 32 values, visited from last to first, into buckets 0 to 6 of a TreeMap.
     * Keys iterate in ascending order, and empty buckets are absent. Each list holds v ^ mix
     * rather than the raw value, in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1c394dea;
        int acc = 473517546;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int shift = mix & 31;
            int rotated = Integer.rotateLeft(state ^ state >>> shift, shift);
            int t = mix - ((seed | rotated) ^ (rotated & 0x1c6));
            int accShift = acc & 31;
            if (Integer.rotateRight(t, accShift) < 13) {
                acc -= (rotated ^ acc) + (t >> accShift);
                t = seed + rotated;
            } else {
                rotated ^= acc + acc + Integer.rotateRight(t, t & 31);
            }
            mix = t ^ Integer.rotateRight(acc, acc & 31) - (seed + rotated) * 731;
            state = rotated + ((rotated + rotated) * 767 + ((rotated | rotated) ^ (rotated & 0x3ca)));
            // Clearing the sign bit keeps % 7 between 0 and 6.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created only when its first member arrives.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into the same space-to-underscore
     * range as scrambleText. The first output character therefore comes from the last input
     * character.
     */
    public String encodeText(String raw) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c394da5;
        int c = 473517477;
        String src = raw == null ? "" : raw;
        int total = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = src.charAt(total - 1 - i);
            b = (b + b) * 887 + (Integer.bitCount(ch) ^ c);
            int t = c ^ (ch ^ b ^ (Integer.bitCount(b) ^ a));
            c = t << (t & 31);
            for (int k = 4; k > 0; k--) {
                // a + c != a holds exactly when c is nonzero, wraparound included.
                if (a + c != a) {
                    a ^= b * c;
                } else {
                    c += Integer.reverseBytes(k) ^ b;
                }
            }
            out.append((char) (((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces a running xor digest like digestTriples: out[i] is the xor of all per-element longs
     * up to i. Each element enters through a shift by its low five bits and through
     * Integer.reverse.
     */
    public long[] chainXor(int[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1c39505a;
        int h2 = 473518170;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = values[i];
            int u = h1 + (h1 ^ h0 ^ Integer.rotateRight(h1, h0 & 31));
            int shift = t & 31;
            int doubled = h2 + h2;
            int w = u + ((h2 >>> shift) + doubled) - (h2 + h0);
            // h2 ^ h2 is zero, so this tests whether w <= 0.
            if ((h2 ^ h2) >= w) {
                h0 += (w >>> shift) + (h2 - h2);
                h1 = w * h2;
            } else {
                h1 = w + (h2 >>> (w & 31));
            }
            h0 += Integer.reverse(t) ^ h0 ^ doubled;
            h2 = h2 + seed + ((h1 | h0) ^ (h1 & 0x2af));
            acc ^= (long) (Integer.rotateLeft(h2, 30) - h1 ^ h0) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Starts from the value hash returns on a new MixHasher9 for input and mixes it with seed, so
     * the result depends on that hash as well as on seed. The low two bits of b ^ highestOneBit(b)
     * pick one of three starting tweaks, and two rounds then fold a into b.
     */
    public int mixHashed(int input) {
        int hashed = new MixHasher9().hash(input);
        int a = seed ^ hashed;
        int b = 0x1c395061 ^ Integer.bitCount(a);
        int branch = (Integer.highestOneBit(b) ^ b) & 3;
        int c = 420233050;
        if (branch == 0) { b >>= a & 31; }
        else if (branch == 1) { a -= (0x190c3f5a | b) ^ 0x10; }
        else { c = 420233050 + b; }
        for (int k = 2; k > 0; k--) {
            b ^= Integer.rotateRight(a, seed & 31) ^ (a ^ c);
            c ^= seed ^ c;
        }
        int d = b + (Integer.rotateRight(a, c & 31) ^ b - c);
        return Integer.rotateLeft((hashed | d) ^ (d & 0x90), 10) - d ^ a;
    }

    /**
     * Produces a running-sum digest. t is the element plus h1. Two passes compare h1 ^ seed with
     * h2 to choose between shrinking h1 and growing h2.
     */
    public long[] chainSum(int[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1c395126;
        int h2 = 473518374;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = values[i] + h1;
            for (int k = 0; k < 3; k++) {
                h0 -= (h1 + h0) * 947;
            }
            int u = h0 ^ t * 623;
            for (int k = 2; k > 0; k--) {
                if ((h1 ^ seed) <= h2) {
                    h1 -= u ^ h1;
                } else {
                    h2 += seed + h1;
                }
            }
            int w = u + (Integer.lowestOneBit(u) ^ h2);
            h0 = w + (w + h2) * 573;
            h2 -= Integer.reverse(seed) ^ h0;
            acc += (long) (Integer.rotateLeft(h2, 30) - h1 ^ h0) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into h0, h1 and h2, with each long entering only through hi in
     * parts[0]. The result holds the final mix in the high half and h2, as unsigned, in the low
     * half.
     */
    public long reduceLongs(long[] values) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x1c395009;
        int h2 = 473518089;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int hi = (int) (v ^ (v >>> 32));
            int t = h0 >> (h0 & 31);
            h0 += (Integer.reverseBytes(seed) ^ h0) + ((h2 | h2) ^ (h2 & 0xe1));
            h2 = (t << (h2 & 31)) + (Integer.reverse(t) ^ t);
            for (int k = 3; k > 0; k--) {
                // t and seed do not change inside the loop, so all three rounds take the same
                // branch.
                if (t + seed >= 23) {
                    h2 -= t - h2 - (t - h0);
                } else {
                    int shift = k & 31;
                    h2 -= (h0 >>> shift) + (t >>> shift);
                }
            }
            int[] parts = new int[3];
            h1 = (h2 ^ h0) - t * h0;
            parts[0] = hi + h2;
            parts[1] = Integer.highestOneBit(seed) ^ h0;
            parts[2] = (h1 | h0) ^ (h1 & 0x84);
            for (int k = 0; k < 3; k++) {
                h2 ^= h2 - parts[k];
            }
        }
        return (long) (Integer.rotateLeft(h2, 13) - h1 ^ h0) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, k from 1 to 128 divided by |head| + 1. The state
     * update instead multiplies by the low 32 bits of each double and branches four ways on (head
     * ^ a) & 3.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int head = Integer.reverseBytes(state) ^ 0x1c3950d1;
        int a = 473518289;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            if ((head + a) * 495 == head) {
                a += (state + state) * 51;
            } else {
                state -= ((a | 1) ^ (a & 0x203)) + (a ^ 1);
            }
            head = (head ^ a * a) + a * state;
            // bits is zero for doubles whose low word is zero, such as 1.0. Those values then
            // reach the state here only through a and state.
            a ^= a + seed - state * bits;
            int branch = (head ^ a) & 3;
            if (branch == 0) { state -= (state + a) * 531; }
            else if (branch == 1) { head += Integer.reverse(bits) ^ state; }
            else if (branch == 2) { head += head >>> (head & 31); }
            else if (branch == 3) { state -= head - state - (state - state); }
            else {
                a -= Integer.rotateLeft(head, seed & 31) - (a >>> (a & 31));
            }
            out[i] = values[i] * (((Integer.rotateLeft(a, 15) + head ^ state) & 0x7f) + 1.0) / (Math.abs((double) head) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running xor digest. The element enters only through its bit count in u and its
     * low five bits in the final test. From the same state, elements with equal bit counts and
     * equal low five bits therefore produce the same step.
     */
    public long[] chainXorMixed(int[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1c394e16;
        int h2 = 473517590;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = values[i];
            int u = h1 + (Integer.bitCount(t) ^ h0);
            int w = u ^ h2 * h2 - (u ^ u);
            h2 += seed * h0;
            int branch = (Integer.bitCount(w) ^ h2) & 3;
            if (branch == 0) { h2 = h0 - seed + ((h2 & 0x16) ^ (h2 | h2)); }
            else if (branch == 1) { h2 += (w & 0x1e5) ^ (w | w); }
            else if (branch == 2) { h0 += w + seed; }
            else { h2 *= seed; }
            int x = h0 ^ seed ^ (h2 + h0) * 445;
            if (h2 >>> (t & 31) >= h0) {
                int y = x - (h2 >> (h0 & 31) ^ (Integer.reverseBytes(x) ^ x));
                h1 = y - ((Integer.highestOneBit(y) ^ h2) + y * h2);
            } else {
                h1 = (seed + h2) * 701 ^ x;
            }
            acc ^= (long) (Integer.rotateLeft(h2, 13) - h1 ^ h0) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Twelve-bin version of the weighted histogram, reading characters from last to first. The
     * character itself enters the state only in branch 2.
     */
    public int[] histogram12(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1c394f81;
        int c = 473517953;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] bins = new int[12];
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            int t = b + ((c | seed) ^ (c & 0x124));
            c = t + t + (c >>> (seed & 31));
            int branch = Integer.rotateLeft(c, a & 31) & 3;
            if (branch == 0) { t += c; }
            else if (branch == 1) { c += (a << (t & 31)) + (c ^ c); }
            else if (branch == 2) { a -= a * ch - (ch + c); }
            else { a = Integer.rotateLeft(t, t & 31); }
            b = (t | c) ^ (c & 0x314);
            for (int k = 3; k >= 0; k--) {
                a = a - (c ^ c) - (Integer.highestOneBit(k) ^ c);
            }
            int bucket = (Integer.rotateLeft(c, 12) - b ^ a) & 0x7fffffff;
            // bucket is non-negative after the mask, so bucket % 12 lies between 0 and 11.
            bins[bucket % 12] += (b & 3) + 1;
        }
        return bins;
    }
}
