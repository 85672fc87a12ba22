/*
 * Turns strings, int, long, byte and double arrays, int matrices, key lists and maps into
 * deterministic scrambled results: printable strings, split pieces, bucket maps, histograms,
 * tagged counts, mixed arrays and single int or long hashes. Each method runs three int state
 * words through rounds of rotations, bit reversals, multiplies and masks, folding in one input
 * element per step. Every method starts its own locals from the public seed field, plus an extra
 * int argument for some, so calls share no state besides seed and can run in any order. Strings
 * are capped at 64 chars, arrays and key lists at 32 entries and matrices at 16 by 16, and null
 * strings, arrays and maps act as empty.
 */
package app.hash145;

import app.hash47.MixHasher7;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ScrambleHasher {
    /**
     * Starting value for every method; no method here assigns it, so setting it between calls
     * changes all later outputs of this instance.
     */
    public int seed = 806040;
    public final long salt = 729135201L;

    /**
     * Maps up to the first 64 chars of s to a string of the same length whose chars lie between '
     * ' (32) and '_' (95). It walks the input from its last kept char to its first, so output
     * position 0 belongs to the last input char. A null s gives an empty string.
     */
    public String hashStringBits(String s) {
        int a = seed;
        int b = 729135439;
        int c = Integer.bitCount(a) ^ 0x2B75B94F;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // b - b is zero, so each of the four rounds rotates b by its own low five bits while c
            // is nonzero and adds c * b to a only when c is zero.
            for (int k = 0; k < 4; k++) {
                if (b - b != c) {
                    b = Integer.rotateLeft(b, b & 31);
                } else {
                    a += c * b;
                }
            }

            // highestOneBit keeps only the top set bit of the char, so 'a' (97) gives 64 here; the
            // full char value enters later through (ch | a).
            int h = Integer.highestOneBit(ch) ^ c;
            int d = (h ^ (c + h) * 563) - (a >> (a & 31));

            // Shifting d left by the low five bits of c and comparing signed values depends on the
            // bits shifted out and on the new sign bit; only when the shifted value is smaller is
            // c rebuilt from a rotated a.
            if ((d << (c & 31)) < d) {
                int e = Integer.rotateLeft(a, d & 31) + (d - a);
                c = e + ((e | ch) ^ e & 0x3A5);
            } else {
                d ^= (c - c);
            }

            b = d - (c + c ^ (seed ^ a));
            c ^= (ch | a) ^ (a & 0x342);

            int mix = (Integer.rotateLeft(b, 6) - c) ^ a;
            // mix & 63 keeps six bits, 0 to 63, and adding 32 lifts that into printable ASCII; a
            // mix of 0x41 keeps 1 and yields '!' (33).
            int ret = 32 + (mix & 63);

            sb.append((char) ret);
        }

        return sb.toString();
    }

    /**
     * Sorts up to the first 32 values into buckets keyed 0 to 14 and stores each as v ^ b, using b
     * after this step's update, so the lists hold masked values rather than the inputs. The
     * LinkedHashMap lists buckets in the order they were first filled and each list keeps input
     * order; null data gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketizeInts(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75BB75;
        int c = 729135989;

        int len = data == null ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = data[i];

            int rot = a & 31;
            int p = c + (Integer.rotateLeft(a, rot) - (c ^ a));
            int q = b + (a ^ v ^ p * b);
            c = p + (q ^ q);
            Integer.rotateRight(c, rot);

            for (int j = 0; j < 4; j++) {
                c += c - c ^ a * a;
            }

            b = q - ((c | c) ^ (c & 0x1AF));
            a = (a + c) * 13 + (c >>> (seed & 31));

            // Masking with 0x7FFFFFFF clears the sign bit so % 15 never yields a negative key; a
            // mixed value of -1 becomes 2147483647, and 2147483647 % 15 is 7.
            int bucket = (((Integer.rotateLeft(c, 17) - b) ^ a) & 0x7FFFFFFF) % 15;

            // A list is created the first time its bucket is hit, so only buckets that received at
            // least one value appear as keys.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Cuts the first 64 chars of s, in their original order, into consecutive pieces; after each
     * char is appended, bit 2 of a mixed word decides whether the current piece ends there.
     * Joining the pieces gives back the truncated input, and no piece is empty because a cut only
     * follows an append. A null or empty s gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 729135899;
        int c = Integer.bitCount(a) ^ 0x2B75BB1B;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // t mixes a, b and the top set bit of seed; b and c are then updated from t in this
            // order, and c's update reads the b just written.
            int t = a ^ ((b + b) * 763 ^ (Integer.highestOneBit(seed) ^ b));
            b -= c - t;
            c -= b + c;

            for (int k = 0; k < 2; k++) {
                c = (c & 0x3E3 ^ (c | seed)) + (Integer.lowestOneBit(seed) ^ t);
            }

            int d = t - ((c | c) ^ c & 0x3B2);
            // c * b & 3 parses as (c * b) & 3, a value 0 to 3 that picks one of four updates to d,
            // b or c.
            int mode = c * b & 3;

            if (mode == 0) {
                d -= (c | d) ^ c & 0x2C2;
            } else if (mode == 1) {
                d += seed * c;
            } else if (mode == 2) {
                b -= b * d ^ (c ^ d);
            } else if (mode == 3) {
                c = (Integer.reverseBytes(seed) ^ d) + (c + b);
            } else {
                b -= Integer.rotateRight(c, d & 31);
            }

            // The next step's a is built from d and the shifted b and c, so the char's effect
            // reaches later cut decisions through this state.
            a = d ^ (b >> (d & 31)) - (c >> (seed & 31));
            cur.append(ch);

            int end = Integer.rotateLeft(b, 30) ^ a ^ c;
            // A clear bit 2 closes the piece after ch; when it is set the char stays in cur and
            // the next char joins the same piece.
            if ((end & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Trailing chars that never triggered a cut become the last piece, so no kept input char
        // is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to the first 64 chars of s, read from last to first, into 9 slots. Each char adds
     * a weight of (b & 3) + 1, from 1 to 4, to the slot chosen by a mixed value modulo 9, so the
     * slot totals sum to between len and 4 * len; a null or empty s leaves every slot zero.
     */
    public int[] histogramMod9(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75BBFD;
        int c = 729136125;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] hist = new int[9];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int r = Integer.reverse(b) ^ a;
            // Only the low five bits of ch set the shift, so 'A' (65) and 'a' (97) both shift a
            // left by 1 here.
            int shifted = a << (ch & 31);
            int d = b ^ r - shifted;
            int e = d - ((Integer.lowestOneBit(d) ^ d) + Integer.rotateRight(c, seed & 31));
            b = e ^ seed ^ c - seed;

            // c - ch & 3 parses as (c - ch) & 3; modes 0 and 1 have their own updates and modes 2
            // and 3 share the last branch.
            int mode = c - ch & 3;
            if (mode == 0) {
                a -= (a + c) * 423 ^ shifted;
            } else if (mode == 1) {
                b += (seed + b) * 597 - (Integer.reverseBytes(b) ^ c);
            } else {
                a -= a + c;
            }

            c = ((a | c) ^ a & 0x227) - (c ^ b);
            int v = Integer.rotateLeft(c, 6);
            v = (v - b) ^ a;
            v = v & 0x7FFFFFFF;

            // v is non-negative after masking, so v % 9 is an index from 0 to 8 inside hist.
            int idx = v % 9;
            hist[idx] = hist[idx] + ((b & 3) + 1);
        }

        return hist;
    }

    /**
     * Produces one char between 32 and 95 per input char over at most the first 64 chars in
     * forward order, so output position i belongs to input position i. Because c and a carry over
     * between steps, changing one input char can change that output position and every later one.
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75B912;
        int c = 729135378;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // The shift amount is c's own low five bits; for c = 3 this gives 3 + (3 << 3) = 27.
            c = c + (c << (c & 31));
            int t = a ^ (b & 0x2B6 ^ (b | a) ^ (Integer.bitCount(seed) ^ c));
            // ch enters a through (t | ch), so its set bits are forced on before the xor with the
            // masked t.
            a = t & 0x38D ^ (t | ch);
            b = Integer.bitCount(ch) ^ c;

            // Two rounds fold ch into b by multiplication and then pull a toward b and the
            // byte-reversed seed; the rounds read each other's results, so their order matters.
            for (int k = 0; k < 2; k++) {
                b ^= (b + ch) * 163;
                a -= (Integer.highestOneBit(a) ^ c) - (Integer.reverseBytes(seed) ^ b);
            }

            int mix = Integer.rotateLeft(c, 10);
            mix = mix + b;
            mix = mix ^ a;
            // Six low bits plus 32 keep every output char in the printable range ' ' to '_'.
            int idx = 32 + (mix & 63);

            out.append((char) idx);
        }

        return out.toString();
    }

    /**
     * Like scrambleText, emits one printable char per input char over at most the first 64 chars
     * in forward order. Here a is rebuilt from b and ch at each step instead of carrying over, so
     * only b and c link one position to the next.
     */
    public String foldText(String s) {
        int b = Integer.bitCount(seed) ^ 0x2B75BB77;
        int c = 729135991;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // Shifting b right by the low five bits of ch makes the char control both an additive
            // term and a shift amount.
            int a = ((b + ch) * 597 ^ seed + b) - (b >> (ch & 31));

            int d;
            // (a - b) > b is a signed comparison on wrapped int arithmetic, so overflow can flip
            // it; only the first branch updates c before computing d.
            if ((a - b) > b) {
                c += Integer.rotateLeft(a, b & 31);
                d = a * c;
            } else {
                d = b - c;
            }

            c -= (a | d) ^ a & 0xF0 ^ (Integer.reverse(a) ^ c);

            b = d - (c ^ d);

            int val = (Integer.rotateLeft(c, 26) - b) ^ a;
            val = 32 + (val & 63);

            sb.append((char) val);
        }

        return sb.toString();
    }

    /**
     * Places up to the first 32 values, visited from the last of them to the first, into buckets
     * keyed 0 to 5, storing each as v ^ c with c after this step's update. The TreeMap returns
     * buckets in ascending key order regardless of when they were filled, while each list keeps
     * visiting order, that is, reversed input order.
     */
    public Map<Integer, List<Integer>> bucketSortedInts(int[] data) {
        int a = seed;
        int b = 729136114;
        int c = Integer.bitCount(a) ^ 0x2B75BBF2;

        int len = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];

            for (int j = 0; j < 2; j++) {
                c -= (c + v) * 579 + (Integer.highestOneBit(c) ^ a);
                a -= (b + b) * 713;
            }

            // d is zero here, so t reduces to a - v * 233 and the xor and rotation terms below
            // that use d add nothing.
            int d = b - b;
            int t = a - (d + v) * 233;
            c += t >> (v & 31);
            a = t ^ (Integer.reverseBytes(t) ^ d);
            b = d + ((a ^ d) + Integer.rotateRight(d, c & 31));

            for (int k = 0; k < 3; k++) {
                b ^= c ^ a ^ a << (b & 31);
                c -= (c + a) * 871;
            }

            // Clearing the sign bit before % 6 keeps the key in 0 to 5.
            int bucket = ((Integer.rotateLeft(b, 10) + c) ^ a) & 0x7FFFFFFF;
            bucket = bucket % 6;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            list.add(v ^ c);
        }

        return map;
    }

    /**
     * Scans up to the first 32 entries, mixing each into a state seeded with seed ^ target, and
     * compares the mixed word with target. found is overwritten on every hit, so the result is the
     * last matching index, or -1 when nothing matches or data is null or empty.
     */
    public int findMatchIndex(int[] data, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x2B75BBD4;
        int c = 729136084;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = data[i];

            int d = Integer.rotateLeft(a, c & 31) ^ (b ^ b);
            int e = b + v ^ ((d | d) ^ d & 0x57);
            b += e * d;
            a = d + (Integer.reverseBytes(d) ^ b);

            for (int j = 0; j < 4; j++) {
                // a + a is compared with 3 after wrap-around; since a can change inside the loop,
                // the four rounds can switch between rebuilding a from b and subtracting from b.
                if (a + a > 3) {
                    a = b + b ^ ((b | b) ^ b & 0xFC);
                } else {
                    b -= (e + e) * 771;
                }
            }

            c = e - ((seed | b) ^ b & 0x337);
            Integer.reverseBytes(v);

            for (int k = 0; k < 3; k++) {
                a -= (c ^ c) - b * c;
            }

            // The comparison uses the fully updated a, b and c of this step, so a match at
            // position i also depends on every earlier entry.
            int mixed = (Integer.rotateLeft(c, 13) ^ a) ^ b;
            if (mixed == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes one int starting from the value returned by a fresh MixHasher7's mixSeed(x) and
     * folding seed in; every loop has a fixed count, so the cost does not depend on x.
     */
    public int mixInt(int x) {
        int a = new MixHasher7().mixSeed(x);
        int b = seed ^ a;

        int c = Integer.bitCount(b) ^ 0x2B75B9B1 ^ (seed + b) * 205 + (b + 729135537);

        // Four rounds in which b's update reads c before c is reduced; swapping the two lines
        // would change every result.
        for (int i = 0; i < 4; i++) {
            b -= ((c | seed) ^ c & 0x34C) - 1458271074;
            c -= Integer.bitCount(seed) ^ 0x2B75B9B1;
        }

        int d = ((0x2B75B9B1 | seed) ^ 1) + Integer.rotateLeft(c, b & 31);
        int e = b - (c + b - (b - b));
        int f;
        // A signed comparison that wrap-around can flip; it chooses between two formulas for f,
        // and both feed the final rotation.
        if (c + e >= c) {
            f = (c + d) * 147 - (Integer.lowestOneBit(c) ^ d);
        } else {
            f = c - (c << (c & 31));
        }

        // Precedence groups the end as (rotateLeft(...) + f) ^ e, with the inner term (a | f) ^ (f
        // & 0x3AF) ^ d.
        return Integer.rotateLeft((a | f) ^ f & 0x3AF ^ d, 1) + f ^ e;
    }

    /**
     * Splits the first 64 chars of s taken in reverse, so the pieces hold reversed text and
     * joining them gives the truncated input reversed; for "abc" the joined pieces read "cba". A
     * piece closes after a char when bits 1 and 2 of mixHash are both clear; a null or empty s
     * gives an empty list.
     */
    public List<String> chunkTokens(String s) {
        int a = seed;
        int b = 729135783;
        int c = Integer.bitCount(a) ^ 0x2B75BAA7;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // b doubles and gains a each step, so a's previous value feeds the wide mix for d
            // below.
            b += b + a;
            int d = a + ((seed | b) ^ b & 0x316) + ((b + c) * 847 - ((c | ch) ^ c & 0x9C));

            // Three rounds; each compares d rotated by the low five bits of seed with c as signed
            // ints and updates either d or c, so later rounds can take the other branch.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(d, seed & 31) > c) {
                    d = (Integer.lowestOneBit(d) ^ b) + (c << (seed & 31));
                } else {
                    c ^= (seed + c) * 935 ^ b + d;
                }
            }

            c ^= (c + seed) * 487 + (c << (seed & 31));
            a = (d >> (d & 31)) - (d ^ Integer.reverseBytes(b));

            cur.append(ch);

            int mixHash = (Integer.rotateLeft(b, 23) - c) ^ a;
            // Masking with 6 tests bits 1 and 2 together; the piece ends only when both are clear.
            if ((mixHash & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Computes one mixed value per input, up to 32, and then insertion-sorts those mixed values,
     * not the inputs, which only steer the state. With asc true an element moves left past smaller
     * ones, so the result is descending; with asc false it is ascending.
     */
    public int[] sortIntArray(int[] data, boolean asc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75BB86;
        int c = 729136006;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];

            int m = c * a;
            int p = m ^ Integer.rotateRight(m, seed & 31);

            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(a, p & 31) < p) {
                    p = Integer.rotateLeft(a, a & 31);
                } else {
                    a += ((seed | b) ^ b & 0x393) + ((p | b) ^ p & 0x278);
                }
            }

            int q = p + Integer.rotateLeft(p, p & 31);
            c = (q ^ (Integer.reverse(v) ^ a) + ((b | q) ^ b & 0x26D)) + (Integer.rotateLeft(a, v & 31) ^ (b ^ b));

            tmp[i] = Integer.rotateLeft(c, 6) + b ^ a;
        }

        // Insertion sort: val is lifted out, neighbours that satisfy the test shift one slot
        // right, and val drops into the gap at j + 1. Equal values stop the shift, so ties keep
        // their order; with asc true, [3, 1, 2] becomes [3, 2, 1].
        for (int i = 1; i < len; i++) {
            int val = tmp[i];
            int j = i - 1;
            while (j >= 0) {
                boolean better = asc ? (tmp[j] < val) : (tmp[j] > val);
                if (!better) break;
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = val;
        }

        return tmp;
    }

    /**
     * Cuts the first 64 chars of s, in forward order, into pieces, closing the current piece after
     * a char whenever bit 0 of mix is clear. Joining the pieces gives back the truncated input,
     * and every piece holds at least one char.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75B873;
        int c = 729135219;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // Parses as a ^ (rotateLeft(a, seed & 31) - ((seed | a) ^ (a & 0xF8))), since
            // subtraction binds tighter than xor.
            int t = a ^ Integer.rotateLeft(a, seed & 31) - ((seed | a) ^ a & 0xF8);

            // Three rounds of folding c into b; each round shifts t right by the low five bits of
            // the new u, so the rounds depend on each other.
            for (int j = 0; j < 3; j++) {
                int u = b ^ ((c | b) ^ c & 0x29D ^ c * b);
                b = u ^ t >>> (u & 31);
            }

            int d = t + (b ^ t);
            int rot = c & 31;

            // mode is the low two bits of c rotated by its own low five bits; modes 0 and 1 change
            // b and the remaining values change c.
            int mode = 3 & Integer.rotateLeft(c, rot);
            if (mode == 0) {
                b ^= (c + d) * 211 + (d << rot);
            } else if (mode == 1) {
                b ^= c * b - Integer.rotateLeft(d, rot);
            } else {
                c += (c | b) ^ c & 0x2A6;
            }

            // ch sets a rotation of c and is or-ed into b, so the char enters the state twice
            // before the cut test.
            a = d ^ (Integer.rotateLeft(c, ch & 31) ^ ((b | ch) ^ b & 0x9F));

            b ^= ((c | c) ^ c & 0x382) - b * c;

            buf.append(ch);

            int mix = (Integer.rotateLeft(c, 18) + b) ^ a;
            if ((mix & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low eight bits of a word mixed from x,
     * seed and the bytes so far. in[i] is sign-extended into v, so byte 0xFF enters as -1 and its
     * low five bits give a rotation of 31.
     */
    public byte[] mixBytes(byte[] in, int x) {
        int a = x ^ seed;
        int b = 729136062;
        int c = Integer.reverseBytes(a) ^ 0x2B75BBBE;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            c = c + (Integer.rotateLeft(a, v & 31) - ((a | b) ^ (a & 0x3CF)));
            b = b - (Integer.highestOneBit(a) ^ b);
            c = c + ((a | v) ^ (a & 0x200)) + ((a | c) ^ (a & 0x22C));

            // The mode comes from b shifted right logically by the low five bits of seed, then
            // masked to 0 to 3.
            int mode = (b >>> (seed & 31)) & 3;
            if (mode == 0) {
                a = a - ((a >> (c & 31)) + (a ^ b));
            } else if (mode == 1) {
                a = a ^ Integer.highestOneBit(v);
            } else if (mode == 2) {
                b = b ^ Integer.reverse(a);
            } else if (mode == 3) {
                b = b + (b + v) * 973;
            } else {
                c = c + ((c | c) ^ (c & 0x2B0));
            }

            int mix = Integer.rotateLeft(b, 8) + c ^ a;
            // The byte cast keeps only the low eight bits of mix; 0x12345678 becomes 0x78.
            out[i] = (byte) mix;
        }

        return out;
    }

    /**
     * Hashes one int with x and seed through three fixed rounds, so the cost does not depend on x.
     */
    public int mixValue(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x2B75BA7E;
        int c = 729135742;

        int d = Integer.reverseBytes(b) ^ b;

        for (int i = 0; i < 3; i++) {
            // Each round adds one of two terms to c depending on whether (d + i) * 815 reaches b
            // as a signed int; i makes the test differ between rounds.
            c += (d + i) * 815 >= b ? (b + x) * 729 - (seed ^ c) : Integer.highestOneBit(b) ^ b ^ (c + d) * 349;
        }

        // rot comes from x; when x & 31 is 0, as for x = 32, e - rotateLeft(e, 0) is 0 and the
        // result reduces to d ^ f.
        int rot = x & 31;
        int e = c + (d >>> rot ^ c - b);
        int f = b - seed * b;

        return Integer.rotateLeft(e - Integer.rotateLeft(e, rot), 12) ^ d ^ f;
    }

    /**
     * Produces one mixed int per input, up to 32, with a and b carried between steps. v enters b
     * only on steps where the rotate test picks the first branch; on the other steps v does not
     * affect the result.
     */
    public int[] transformInts(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75BB4A;
        int c = 729135946;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // The test compares c rotated right by the low five bits of a with c itself, so a
            // alone decides the branch at each step.
            if (Integer.rotateRight(c, a & 31) < c) {
                b += (v ^ 0x2B75BB4A) - (b + a);
            } else {
                a -= Integer.rotateRight(a, b & 31);
            }

            int d = a + (c - seed);
            int e = d + (Integer.reverse(d) ^ 0x2B75BB4A);
            b += e;
            int f = e + (seed + b) * 365;

            a = f ^ 729135178 + f * c;
            // Parses as (rotateLeft(c, 5) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 5) - b ^ a;
        }

        return out;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 15, storing each as v ^ b with b
     * after this step's update. The LinkedHashMap keeps buckets in first-fill order and each list
     * in input order; null in gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75B88D;
        int c = 729135245;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // The input takes part in the branch choice: only when (c - a) <= v does a grow and c
            // get multiplied by b.
            if ((c - a) <= v) {
                a += b + c - (b >>> (b & 31));
                c *= b;
            } else {
                b -= a - a;
            }

            b += a - seed;

            // The low two bits of a ^ seed pick one of four updates, three to b and one to a.
            int mode = (a ^ seed) & 3;
            if (mode == 0) {
                a -= c + a - (seed + a) * 715;
            } else if (mode == 1) {
                b = b ^ seed ^ b - c;
            } else if (mode == 2) {
                b = b ^ (b * b);
            } else {
                int rot = a & 31;
                b = b - (Integer.rotateRight(a, rot) + Integer.rotateLeft(b, rot));
            }

            c = a - a + (b ^ a);
            a = a ^ Integer.lowestOneBit(b);

            // Clearing the sign bit keeps hash non-negative, so hash % 16 is a key from 0 to 15.
            int hash = (Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7FFFFFFF;
            int bucket = hash % 16;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Fills 16 slots over up to 64 steps; each step adds a weight from 1 to 4, (b & 3) + 1, to the
     * slot chosen by a mixed value modulo 16, so the totals sum to between len and 4 * len.
     */
    public int[] histogramMod16(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75B96F;
        int c = 729135471;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] hist = new int[16];

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);

            a = a ^ c ^ b - b;
            // The three words built from d and c are folded back into d one after another in the
            // loop below.
            int[] parts = new int[3];
            c ^= (c + b) * 995;
            int d = b - (b - seed - (seed + c) * 47);
            parts[0] = Integer.reverseBytes(d) ^ c;
            parts[1] = c * d;
            parts[2] = d - d;

            for (int k = 0; k < 3; k++) {
                d ^= (parts[k] + c) * 313 ^ a + d;
            }

            b = d ^ ((seed | c) ^ c & 0x107 ^ a * a);

            int idx = Integer.rotateLeft(c, 26);
            idx = (idx + b) ^ a;
            idx = idx & 0x7FFFFFFF;

            // idx is non-negative after masking, so the slot index stays in 0 to 15.
            int mod = idx % 16;
            hist[mod] = hist[mod] + ((b & 3) + 1);
        }

        return hist;
    }

    /**
     * Hashes up to the first 64 chars of s in forward order together with x, returning one int. A
     * null s hashes like the empty string, which skips the loop and returns the start state's
     * final mix.
     */
    public int pairHashStr(String s, int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x2B75BA70;
        int c = s == null ? 729135728 : 729135728;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // Two rounds feed seed * c into a, then two rounds fold ch into b and b back into a,
            // so each char affects all three words before c is rebuilt.
            for (int j = 0; j < 2; j++) {
                a += (a ^ b) - seed * c;
            }
            for (int k = 0; k < 2; k++) {
                b -= (b ^ ch) + c * ch;
                a ^= b + seed - (a - a);
            }

            int d = b + ((c | seed) ^ c & 0x6C);
            c = (c - (seed + d + (a + a))) * a - a;
            b = d - (c ^ d);
        }

        // Parses as (rotateLeft(c, 28) + b) ^ a.
        return Integer.rotateLeft(c, 28) + b ^ a;
    }

    /**
     * Scans up to the first 32 entries with a state seeded from seed ^ target and records i
     * whenever the mixed word equals target; later hits overwrite earlier ones, so the last
     * matching index is returned, or -1 when there is none.
     */
    public int lastMatchIndex(int[] data, int target) {
        int a = (seed ^ target);
        int b = Integer.reverse(a) ^ 0x2B75B8CC;
        int c = 729135308;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int x = a ^ seed * b + ((a | b) ^ a & 0x56);

            for (int j = 0; j < 2; j++) {
                // highestOneBit keeps only the top set bit of b - x, so any negative difference
                // gives 0x80000000 and zero gives 0; the result is then xored with b.
                x = Integer.highestOneBit((b ^ b) + (b - x)) ^ b;
            }

            // Counts k down from 3 to 1; the else branch mixes k into b, so the three rounds are
            // not interchangeable.
            for (int k = 3; k > 0; k--) {
                if ((c + x) * 149 > x) {
                    x ^= seed * b;
                } else {
                    b ^= x - k;
                }
            }

            c += c + b;
            a = x ^ c;
            int mixed = Integer.rotateLeft(c, 22) ^ a ^ b;
            if (mixed == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Counts up to the first 32 keys after trimming each and appending a hex tag from 0 to 1f
     * taken from the mixed state, so the same trimmed text can appear under several tags. A null
     * key uses hash 0 and text "", and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int b = 729135242;
        int c = Integer.reverseBytes(seed) ^ 0x2B75B88A;

        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();

            int d = b * b - (c + b) * 251;
            int e = b + d;
            // The lowest set bit of seed and the low bits of d pick the branch; only branch 2 uses
            // the key hash before c is rebuilt.
            int branch = (Integer.lowestOneBit(seed) ^ d) & 3;
            if (branch == 0) {
                d -= (e | e) ^ e & 0x223;
            } else if (branch == 1) {
                b ^= d * b - (Integer.reverse(b) ^ e);
            } else {
                e -= Integer.rotateRight(e, kh & 31) ^ d - seed;
            }

            c = Integer.rotateLeft(d, kh & 31) + d;
            int f = e - (Integer.rotateLeft(c, c & 31) ^ ((seed | e) ^ e & 0x39F));

            int bucket = f ^ Integer.rotateLeft(b, 8) - c;
            bucket = bucket & 31;

            // toHexString does not pad, so the tag is one or two hex digits; " ab " with tag 26
            // becomes "ab1a", and "a" with tag 17 and "a1" with tag 1 both give "a11" and share
            // one count.
            String outKey = (k == null ? "" : k.trim()) + Integer.toHexString(bucket);

            Integer old = map.get(outKey);
            int inc = 1;
            // A key seen for the first time gets 1; a repeat gets its stored count plus one.
            if (old != null) inc = old + 1;
            map.put(outKey, inc);
        }

        return map;
    }

    /**
     * Same counting scheme as countTrimmedKeys with its own mixing: each trimmed key gets a hex
     * tag from 0 to 1f, a null key counts as "", and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countDistinctTokens(String[] keys) {
        int a = seed;
        int b = 729135459;
        int c = Integer.reverseBytes(a) ^ 0x2B75B963;

        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int t = 0; t < len; t++) {
            String k = keys[t];
            int kh = k == null ? 0 : k.hashCode();

            // The key hash enters bit-reversed, so its high bits reach the low bits that later set
            // shift amounts and the tag.
            int z = c - (b - c - a * b) ^ Integer.reverse(kh);
            int w = a ^ z + ((a | seed) ^ a & 0x22B);

            b -= w >>> (b & 31) ^ (b ^ b);
            int rot = Integer.rotateRight(w, seed & 31);
            int twice = b + b;
            c = rot + twice * 903;

            for (int j = 1; j >= 0; j--) {
                // Two rounds, j = 1 then 0; each xors w with one of two terms depending on whether
                // (b + j) * 5 equals c.
                w ^= (b + j) * 5 == c ? (w | kh) ^ w & 0xB2 ^ b * c : b * b;
            }

            a = (b >> (w & 31)) - ((w | b) ^ (b & 0x2ED));

            int mode = ((a | b) ^ a & 0x316) & 3;
            if (mode == 0) {
                b -= twice * 627 + (Integer.highestOneBit(seed) ^ c);
            } else if (mode == 1) {
                c = (seed + a) * 839;
            } else {
                c += (a | c) ^ a & 0x69;
            }

            // Masking with 31 keeps the tag in 0 to 31, that is "0" to "1f" in hex.
            int val = (Integer.rotateLeft(b, 6) ^ a ^ c) & 31;
            String kk = (k == null ? "" : k.trim()) + Integer.toHexString(val);

            Integer old = map.get(kk);
            int inc = 1;
            if (old != null) inc = old + 1;
            map.put(kk, inc);
        }

        return map;
    }

    /**
     * Returns running totals, one per input up to 32: acc starts at 0 and each entry is the total
     * after subtracting this step's 64-bit word, with long arithmetic wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75BA7A;
        int c = 729135738;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];

        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];

            int d = (b + a) * 83 - (a ^ a);
            b = d ^ d * a;
            c ^= a + b + Integer.rotateLeft(c, b & 31);

            for (int j = 2; j > 0; j--) {
                int t;
                // Two rounds, j = 2 then 1; the else branch rebuilds a from seed * b before the
                // xor, so which branch runs changes the next round's comparison.
                if (b - j == a) {
                    t = Integer.bitCount(a) ^ b;
                } else {
                    a = seed * b;
                    t = c + c;
                }
                a = a ^ t;
            }

            // Shift binds tighter than & and & tighter than ^, so the word is ((long) X << 32) ^
            // (c & 0xFFFFFFFFL): the int mix X fills the high half and c, taken unsigned, the low
            // half, which keeps a negative c from flipping the high bits.
            acc -= (long) (Integer.rotateLeft(c, 5) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by mix2 / (|c| + 1), where mix2 is 1 to 128 and the low 32
     * bits of each value's IEEE bit pattern steer the state. Both factors are positive, so zero
     * stays a zero of the same sign, infinities stay infinite with their sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int b = 729135964;
        int c = Integer.bitCount(a) ^ 0x2B75BB5C;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, the low mantissa bits;
            // 1.0 has bits 0x3FF0000000000000, whose low half is 0.
            int v = (int) Double.doubleToLongBits(in[i]);

            int d = a - (b - a) ^ b * b;

            // Compares c rotated by the low five bits of seed with 28; only the first branch lets
            // v enter the state, through the rotation amount v & 31.
            if (Integer.rotateLeft(c, seed & 31) >= 28) {
                b -= d - c + Integer.rotateLeft(c, v & 31);
                a = d - (Integer.highestOneBit(b) ^ c ^ Integer.rotateLeft(d, c & 31));
            } else {
                a = d ^ (b >>> (seed & 31)) - (c >>> (d & 31));
            }

            int twice = b + b;
            int e = c - (b * b + twice);
            c = e + (Integer.rotateRight(a, e & 31) + twice * 179);

            // The masked value is 0 to 127, so mix2 is 1 to 128 and never zeroes a nonzero input.
            int mix2 = ((Integer.rotateLeft(b, 21) ^ a ^ c) & 127) + 1;

            // Converting c to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; the denominator is at least 1, so there
            // is no division by zero.
            out[i] = in[i] * (double) mix2 / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 chars of s, read from last to first, together with x, returning
     * one int; a null s is treated as empty, which returns the start state's final mix.
     */
    public int hashStringMix(String s, int x) {
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75B8DD;
        int c = 729135325;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            for (int j = 0; j < 3; j++) {
                // (b | b) is b, so the test compares b ^ (b & 0xF2) with 18; when it fails, c
                // gains a mix that includes the bit count of the round index j.
                if (((b | b) ^ (b & 0xF2)) == 18) {
                    a = a ^ (b - c);
                } else {
                    c += Integer.reverse(a) ^ c ^ (Integer.bitCount(j) ^ a);
                }
            }

            int d = c ^ c - b + (a + b);
            int e = b ^ (d + d) * 825 + (d ^ d);
            int f = d + (d + ch) * 907;

            int rot = e & 31;
            Integer.rotateLeft(e, rot);
            Integer.rotateRight(e, seed & 31);

            // a >>> rot shifts in zeros; with rot 0 each round doubles a, so three rounds multiply
            // it by 8.
            for (int j = 0; j < 3; j++) {
                a += a >>> rot;
            }

            int twice = a + a;
            c = f - (twice * 17 ^ seed + f);
            b = ch * a ^ twice;
        }

        return Integer.rotateLeft(c, 17) ^ a ^ b;
    }

    /**
     * Cuts the first 64 chars of s, in forward order, into pieces, closing a piece after a char
     * whenever bit 2 of chk is clear. Joining the pieces gives back the truncated input, no piece
     * is empty, and a null or empty s gives an empty array.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75B9AF;
        int c = 729135535;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int t = a - (((b | ch) ^ b & 0x1AC) - (Integer.highestOneBit(b) ^ c));
            int u = t - ((t | b) ^ t & 0x2B2);

            c -= (seed + u) * 721 + (b ^ b);

            // The signed comparison picks whether c is replaced by a rotation of u and b rebuilt
            // from it, or b is rebuilt from the bit-reversed c.
            if ((Integer.lowestOneBit(ch) ^ u) > c) {
                c = Integer.rotateRight(u, u & 31);
                b -= (seed + c) * 805 + c * c;
            } else {
                b = Integer.reverse(c) ^ u;
            }

            int w = u ^ (seed ^ b);
            // a = w + w * w feeds the next step's t, so the cut pattern depends on every earlier
            // char.
            a = w + w * w;

            buf.append(ch);

            int chk = (Integer.rotateLeft(c, 28) + b) ^ a;
            if ((chk & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 chars of s taken from last to first into pieces, closing a piece when bit
     * 2 of the mixed word is clear, so the pieces hold reversed text and joining them gives the
     * truncated input reversed.
     */
    public String[] splitSegments(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75BA2E;
        int c = 729135662;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int d = b - (Integer.highestOneBit(ch) ^ c);
            int e = a ^ ((a | d) ^ a & 0x2F6 ^ (Integer.reverseBytes(c) ^ c));
            c += c + e + ((e | ch) ^ e & 0x3DD);

            // The branch test compares a masked mix of c and ch with d; both branches rebuild a,
            // but only the first also changes c.
            if (((c | ch) ^ c & 0x192) != d) {
                c += e ^ c ^ c * ch;
                a = e - ((Integer.bitCount(c) ^ d) + Integer.rotateLeft(d, seed & 31));
            } else {
                a = e ^ d * e;
            }

            b = d ^ (d << (c & 31) ^ (a + c) * 467);

            buf.append(ch);

            int to = (Integer.rotateLeft(c, 19) - b) ^ a;
            if ((to & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int with seed through three fixed rounds and a final mix, so the cost does not
     * depend on x.
     */
    public int digestInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x2B75B86D;
        int c = 729135213;

        for (int i = 0; i < 3; i++) {
            // Each round picks one of two formulas for c depending on whether b * c reaches b as a
            // signed int, so a changed c can switch the next round's choice.
            c = (b * c >= b)
                ? (b << (b & 31)) - (a + x) * 105
                : c ^ Integer.reverseBytes(b) ^ (c + c) * 915;
        }

        int d = b ^ (Integer.bitCount(seed) ^ c) - (b >> (x & 31));
        int e = c * d - (x ^ a);

        // Precedence groups the result as (rotateLeft(...) + d) ^ (e - ((e | e) ^ (e & 0x274))).
        return Integer.rotateLeft(d * d ^ (Integer.lowestOneBit(seed) ^ d), 20) + d ^ e - ((e | e) ^ e & 0x274);
    }

    /**
     * Folds a matrix into a 64-bit value, taking at most 16 rows and at most 16 columns of each
     * and skipping null rows, with one round of mixing per kept cell. A null or empty matrix
     * returns the start state combined into high and low halves.
     */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75B96E;
        int c = 729135470;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int cell = mat[i][cols - 1 - j];

                int t = c ^ a - a - ((c | a) ^ c & 0x35B);
                int r1 = a & 31;
                Integer.rotateRight(t, r1);
                Integer.rotateLeft(t, r1);

                int ll = ((a | a) ^ (a & 0x135));
                c = ll + (Integer.reverseBytes(seed) ^ ll);
                int m = b ^ c;
                a ^= a + a;

                int n;
                if ((Integer.bitCount(m) ^ c) <= c) {
                    a = (seed + c) * 311;
                    n = m - ((Integer.highestOneBit(c) ^ c) + (c << (m & 31)));
                } else {
                    n = m + ((c | a) ^ c & 0x21B);
                }

                b = n - ((n >>> (seed & 31)) + ((c | n) ^ c & 0x341));
            }
        }

        // The high half is the final int mix of c, b and a, and the low half is c taken unsigned.
        long lo = c & 0xFFFFFFFFL;
        long hi = (long) (Integer.rotateLeft(c, 25) - b ^ a);
        // The (long) cast sign-extends hi, but shifting left by 32 pushes those extended bits out,
        // so only lo sets the low half.
        return (hi << 32) ^ lo;
    }

    /**
     * Emits min(64, max(0, x)) longs, so a zero or negative x gives an empty list and x = 100
     * gives 64; pos counts down from len - 1 to 0 and enters the inner rounds.
     */
    public List<Long> longSequence(int x) {
        int a = seed ^ x;
        int b = 729135351;
        int c = Integer.reverse(a) ^ 0x2B75B8F7;

        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, x));

        for (int i = 0; i < len; i++) {
            int pos = len - 1 - i;

            int d = a ^ (a + b) * 757;
            a = d ^ d + c;

            // Four rounds, j = 4 down to 1; the usual path multiplies c by a and adds a + pos, and
            // only when a - j equals 18 is a masked mix of seed and b used instead.
            for (int j = 4; j > 0; j--) {
                int e;
                if ((a - j) != 18) {
                    c = c * a;
                    e = a + pos;
                } else {
                    e = ((seed | b) ^ b & 0x123) - (a + c);
                }
                c += e;
            }

            b -= c - c ^ seed * b;
            c = ((b + a) * 975 - (Integer.reverse(b) ^ b)) * seed;

            // Each long has the int (rotateLeft(b, 11) - c) ^ a in its high half and b, taken
            // unsigned, in its low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 3, storing each as v ^ b with b
     * after this step's update; the LinkedHashMap keeps first-fill order and each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] data) {
        int b = Integer.reverse(seed) ^ 0x2B75BA06;
        int c = 729135622;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = data[i];

            for (int j = 0; j < 3; j++) {
                c = seed + c - (c - b);
            }

            int d = b + c ^ c + c;
            b = (c | d) ^ d & 0x1D5;
            Integer.bitCount(d);
            int e = d - (d >> (seed & 31));
            // v enters c both through the xor and through the following rounds, so it affects the
            // bucket choice as well as the stored value.
            c = (e + b) * 585 + (e ^ v);

            for (int j = 3; j >= 0; j--) {
                e = (e - ((b ^ e) + Integer.rotateRight(e, e & 31)) ^ c) + ((c | j) ^ c & 0x3C9);
            }

            int hash = e ^ Integer.rotateLeft(c, 28) + b;

            // Clearing the sign bit before % 4 keeps the key in 0 to 3.
            int bucket = hash & 0x7FFFFFFF;
            bucket = bucket % 4;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return map;
    }

    /**
     * Produces one int per input, up to 32; a and c carry over but their updates do not read v,
     * which enters only as the rotation amount v & 31 in f. So inputs with the same low five bits,
     * such as 1 and 33, give the same output at a given position.
     */
    public int[] mixArray(int[] in) {
        int a = seed;
        Integer.reverseBytes(a);
        int c = 729135644;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            int d = a - c;
            int e = a + (Integer.rotateLeft(c, a & 31) + d);
            int f = (Integer.rotateRight(d, v & 31) ^ (e ^ e) ^ d) + (Integer.reverse(seed) ^ c);
            c += c * seed;
            a = e - (c >>> (seed & 31));

            // Parses as a ^ (rotateLeft(c, 24) + f).
            out[i] = a ^ Integer.rotateLeft(c, 24) + f;
        }

        return out;
    }

    /**
     * Produces one mixed int per input, up to 32, with a, b and c carried between steps so each
     * output depends on the earlier inputs too.
     */
    public int[] mixArrayAlt(int[] in) {
        int a = seed;
        int b = 729135384;
        int c = Integer.bitCount(a) ^ 0x2B75B918;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            c ^= (b >> (a & 31)) + Integer.rotateRight(c, v & 31);

            int t;
            // b - v equals b only when v is 0, since wrapping subtraction is invertible, so a zero
            // input takes the second formula for t.
            if ((b - v) != b) {
                t = a ^ ((a | c) ^ a & 0x316) ^ c * c + (b >>> (seed & 31));
            } else {
                t = a - (Integer.highestOneBit(a) ^ a);
            }
            a = t ^ seed * b;

            b ^= (a | c) ^ a & 0x239;

            out[i] = Integer.rotateLeft(b, 29) - c ^ a;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash; a null or empty array returns the start state
     * combined into high and low halves.
     */
    public long hashLongs(long[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75B93A;
        int c = 729135418;

        int len = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < len; i++) {
            long lv = in[i];
            // Folds each long's high 32 bits onto its low 32 bits with xor; 0x0000000100000002L
            // gives 3.
            int hv = (int) lv ^ (int) (lv >>> 32);

            if (b * seed >= a) {
                int d = c + ((b | b) ^ b & 0x136);
                c = d ^ a + d + (seed + b);
            } else {
                a += (b ^ a) - (Integer.reverse(a) ^ c);
            }

            for (int j = 3; j > 0; j--) {
                if ((b + b) == 15) {
                    c = Integer.reverse(b) ^ a;
                } else {
                    a -= a * a;
                }
            }

            int e = b + (c + c);
            // Parses as reverse(seed) ^ c ^ (e >>> (hv & 31)), so hv sets a shift amount here and
            // is mixed into b on the next line.
            a = Integer.reverse(seed) ^ c ^ e >>> (hv & 31);
            b = e ^ ((hv | e) ^ e & 0x231);
        }

        long hi = (long) (Integer.rotateLeft(c, 17) - b ^ a);
        long lo = c & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Hashes one int with seed through two fixed rounds, so the cost does not depend on x.
     */
    public int mixIntAlt(int x) {
        int a = x ^ seed;
        int c = Integer.bitCount(a) ^ 0x2B75B9B5;
        int b = 729135541 - (a + a) * 319 + (c + a) * 621;
        int d = a - (c << (c & 31));

        for (int i = 0; i < 2; i++) {
            // Each round either mixes c with a bit-reversed b or adds to d, depending on whether c
            // equals c or-ed with b after masking.
            if (((c | b) ^ c & 0xA) != c) {
                c ^= (c + c) * 523 - (Integer.reverse(b) ^ c);
            } else {
                d += (d | b) ^ d & 0x1C3;
            }
        }

        return d ^ Integer.rotateLeft(b, 4) ^ c;
    }

    /**
     * Hashes one int with seed; two fixed rounds alternate updates to f and e, each reading the
     * other's latest value.
     */
    public int reduceInt(int x) {
        int a = x ^ seed;
        int b = 0x2B75B8E0 ^ Integer.reverse(a);

        int r1 = b & 31;
        int d = a - ((b >> r1) + Integer.rotateLeft(a, r1));
        int e = d - d;
        int f = b - (d * e - (e >>> (x & 31)));

        for (int i = 0; i < 2; i++) {
            f -= seed * d + e * f;
            e += (f | d) ^ f & 0x230;
        }

        return Integer.rotateLeft(e, 26) + f ^ d;
    }

    /**
     * Returns a new LinkedHashMap whose keys are prefix + key text + a hex tag from the running
     * state and whose values are the input values as strings; the input map is only read. Null
     * keys and values become "null" through String.valueOf, a null prefix acts as "", and entries
     * are processed in the input map's iteration order, which also sets each tag. When two new
     * keys coincide, the later entry's value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 729135374;
        int c = Integer.bitCount(a) ^ 0x2B75B90E;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before any mixing.
        if (in == null) return out;

        if (prefix == null) prefix = "";

        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            a += b ^ a;
            b = (b - (a + kh ^ (seed ^ b)) + c) * 813 + Integer.rotateRight(a, c & 31);
            c += (kh + c) * 185 ^ ((a | a) ^ a & 0x8C);

            // (b + c) <= b is a signed test that wrap-around can flip; one branch shifts a right
            // by the low five bits of b, the other sets c to zero.
            if ((b + c) <= b) {
                a = a + ((Integer.lowestOneBit(a) ^ b) - ((c | c) ^ c & 0x327)) >> (b & 31);
            } else {
                c = b - b;
            }

            int rot = Integer.rotateLeft(b, 17);
            int mix = (rot ^ a) ^ c;

            // toHexString prints mix as unsigned hex without padding, so -1 becomes "ffffffff" and
            // 10 becomes "a".
            String nk = prefix + k + Integer.toHexString(mix);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns running totals, one per input up to 32: sum starts at 0 and each entry is the total
     * after subtracting this step's 64-bit word, with long arithmetic wrapping on overflow.
     */
    public long[] accumulateLongs(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75BBAC;
        int c = 729136044;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];

        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];

            b = b + (Integer.reverse(a) ^ a) - (Integer.highestOneBit(c) ^ c);
            b = b + (Integer.reverse(a) ^ a) - (Integer.highestOneBit(c) ^ c);

            c = c ^ Integer.lowestOneBit(seed) ^ (b + seed) * 143;
            a = a + (a ^ a);

            // v enters b through a multiply and its byte-reversed form, and c on the next line, so
            // each input shapes both halves of the word.
            b = b ^ (b * v ^ (Integer.reverseBytes(v) ^ a));
            c = c - ((v + a) * 775 + (seed + a));

            long lc = c & 0xFFFFFFFFL;
            // The high half is the mix of c, a and b shifted up 32 bits; the low half is c taken
            // unsigned, so a negative c does not disturb the high bits.
            long hc = ((long) (Integer.rotateLeft(c, 18) ^ a ^ b)) << 32;

            sum = sum - (hc ^ lc);
            out[i] = sum;
        }

        return out;
    }

    /**
     * Folds a matrix into a 64-bit value, taking at most 16 rows and at most 16 columns of each
     * and skipping null rows. A null or empty matrix returns the start state combined into high
     * and low halves.
     */
    public long digestMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75B987;
        int c = 729135495;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int cell = mat[i][j];

                int[] tmp = new int[3];
                int d = c + b - (c >>> (seed & 31));
                b -= b - b ^ d + b;
                a = d - (729135234 - ((b | d) ^ b & 0x5D));
                tmp[0] = (0x2B75B987 | a) ^ 0x83;
                tmp[1] = Integer.reverse(c) ^ 0x2B75B987;
                tmp[2] = a ^ b;

                // Each of the three words in tmp is combined with c into a, and each pass
                // overwrites a, so the last word sets the value that carries out of the cell.
                for (int j2 = 0; j2 < tmp.length; j2++) {
                    a = b - b - (tmp[j2] + c) * 673;
                }
            }
        }

        long lo = (long) c & 0xFFFFFFFFL;
        long hi = ((long) (Integer.rotateLeft(c, 10) ^ a ^ b)) << 32;
        return hi ^ lo;
    }

    /**
     * Fills 10 slots from up to 64 chars of s, read from last to first; each char adds a weight
     * from 1 to 4, (b & 3) + 1, to the slot chosen by a mixed value modulo 10, so the totals sum
     * to between len and 4 * len.
     */
    public int[] histogramMod10(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75BAC6;
        int c = 729135814;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] hist = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int d = a - (b - c - ((ch | b) ^ b & 0x22));
            b -= d ^ b;
            int e = d - Integer.rotateRight(b, d & 31);

            a = e - (b * e - ((c | e) ^ c & 0x145));

            // a + a is compared with 27 after wrap-around; only the first branch rebuilds c, which
            // otherwise keeps its value into the next step.
            if ((a + a) > 27) {
                c = Integer.rotateLeft(b, b & 31);
            } else {
                a = a + (c - seed);
            }

            int v = Integer.rotateLeft(c, 31) - b;
            v = v ^ a;

            int m = v & 0x7FFFFFFF;
            // m is non-negative after masking, so m % 10 is an index from 0 to 9.
            int idx = m % 10;
            hist[idx] = hist[idx] + ((b & 3) + 1);
        }

        return hist;
    }

    /**
     * Computes one mixed value per input, up to 32, then selection-sorts those mixed values; the
     * inputs only steer the state. With asc true the largest remaining value is picked first, so
     * the result is descending; with asc false it is ascending.
     */
    public int[] sortMixed(int[] in, boolean asc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75BBEA;
        int c = 729136106;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // The rotation amount is (b - (c + v)) & 31, since & binds looser than subtraction.
            int r1 = Integer.rotateLeft(a, b - (c + v) & 31);
            int t1 = r1 - (r1 + seed) * 959;

            c = c - (seed * c);
            int t2 = t1 - ((t1 | a) ^ t1 & 0x282) ^ (Integer.rotateRight(c, a & 31) ^ ((a | c) ^ a & 0x9E));
            b = t2 ^ a + t2;

            // mode takes the low two bits of (c | v) ^ (c & 0x16F); values 0 and 1 adjust b and
            // values 2 and 3 adjust c.
            int mode = (c | v) ^ (c & 0x16F);
            mode = mode & 3;
            if (mode == 0) {
                b -= a + v + (v + c) * 353;
            } else if (mode == 1) {
                b = b + (seed ^ c);
            } else {
                c += (v ^ c) - (c + c);
            }

            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }

        // Selection sort: for each i the inner scan finds the index of the most extreme remaining
        // value and swaps it into place, a swap with itself when best equals i. With asc true, [1,
        // 3, 2] becomes [3, 2, 1].
        int i = 0;
        while (i < len) {
            int best = i;
            int j = i + 1;
            while (j < len) {
                boolean better = asc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i = i + 1;
        }

        return out;
    }

    /**
     * Groups up to the first 32 values, visited from the last to the first, into buckets keyed 0
     * to 15, storing each as v ^ b with b after this step's update. The TreeMap returns keys in
     * ascending order and each list keeps visiting order, that is, reversed input order.
     */
    public Map<Integer, List<Integer>> bucketMod16(int[] data) {
        int b = Integer.bitCount(seed) ^ 0x2B75B8F1;
        int c = 729135345;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];

            Integer.lowestOneBit(c);
            int ri = Integer.rotateRight(c, seed & 31);
            int rot = v & 31;
            // v enters only as the rotation amount v & 31, once here for b and once for c on the
            // next lines.
            int t = ri ^ Integer.rotateLeft(b, rot);

            b = ((b >> (b & 31)) - (b + b));
            int m2 = t + Integer.rotateLeft(c, rot) + c;

            // Three rounds, j = 3 down to 1; m2 is rebuilt from b unless b rotated by the low five
            // bits of m2 equals j, in which case b changes instead.
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(b, m2 & 31) != j) {
                    m2 = (0x2B75B8F1 ^ b) - Integer.rotateLeft(b, 17);
                } else {
                    b = b + c - ((0x2B75B8F1 | j) ^ 0xB1) ^ b;
                }
            }

            int hash = (Integer.rotateLeft(c, 4)) ^ m2 ^ b;
            hash = hash & 0x7FFFFFFF;
            // hash is non-negative after masking, so the key stays in 0 to 15.
            int bucket = hash % 16;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return map;
    }

    /**
     * Combines two ints with seed into one; x and y start the state through x ^ y ^ seed, and x
     * enters again on its own through e and g, so swapping x and y can change the result.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 729136192;
        int c = Integer.reverse(a) ^ 0x2B75BC40 ^ (729136192 >>> (seed & 31)) + (729136192 + seed) * 787;

        int d = c ^ (Integer.highestOneBit(seed) ^ c ^ a >> (a & 31));
        int e = (0x2B75BC40 ^ x) + (a - d);

        // Two rounds, i = 1 then 0; each rotates e by the low five bits of the previous b and then
        // subtracts from e using the new b.
        for (int i = 1; i >= 0; i--) {
            b = Integer.rotateLeft(e, b & 31);
            e -= (b ^ i) + seed * d;
        }

        int f = d + (e - seed - (b ^ b));
        int g = e - (Integer.highestOneBit(x) ^ b);

        return Integer.rotateLeft(b, 29) ^ g ^ f;
    }

    /**
     * Folds a matrix into a 64-bit value, taking at most 16 rows and at most 16 columns of each
     * and skipping null rows, with one round of mixing per kept cell. A null or empty matrix
     * returns the start state combined into high and low halves.
     */
    public long hashMatrixMix(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75BB64;
        int c = 729135972;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int x = mat[i][j];

                int d = (b + b) * 883 ^ (a ^ c);
                c = c + (a >>> (seed & 31));
                int e = d - ((d | a) ^ d & 0xBE);
                a = a ^ Integer.rotateRight(c, c & 31);
                int f = e + seed * e;
                int g = f ^ a + f + (f << (f & 31));
                b = g + (g ^ a);
            }
        }

        // Shift binds tighter than xor, so hi holds (rotateLeft(c, 29) + b) ^ a in its top 32 bits
        // and lo holds c unsigned.
        long hi = (long) (Integer.rotateLeft(c, 29) + b ^ a) << 32;
        long lo = (long) c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Maps up to the first 64 chars of s, read from last to first, to printable chars between 32
     * and 95, so output position 0 belongs to the last kept input char.
     */
    public String scrambleString(String s) {
        int a = seed;
        int b = 729135784;
        int c = Integer.reverse(a) ^ 0x2B75BAA8;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // Compares a shifted right logically by the low five bits of seed with 30; mode 0
            // folds ch into a and b, mode 1 folds it into c.
            int mode = (a >>> (seed & 31)) >= 30 ? 0 : 1;
            if (mode == 0) {
                b += a + b;
                a = a & 0x15F ^ (a | ch);
            } else {
                c += c ^ ch ^ b << (ch & 31);
            }

            int d = a ^ ((b | c) ^ b & 0x173) - ((c | ch) ^ c & 0x2FD);
            a = d + ((b | d) ^ b & 0x2AE);

            b = b + c + (a + c) * 183;
            c ^= ((ch | a) ^ a & 0x2CE) + (c - c);

            // Six low bits of the mix plus 32 give one char from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds a matrix into a 64-bit value, taking at most 16 rows and at most 16 columns of each,
     * skipping null rows and reading each row from its last kept column to its first, so cells in
     * one row give a different result when reordered.
     */
    public long hashMatrixAlt(int[][] mat) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75BAB8;
        int c = 729135800;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];

                int d = b + v;
                c += (b | seed) ^ b & 0x34C;
                a = a + d * 637 + (d * 771 - ((c | b) ^ c & 0xC2));
                b = b + (b - seed) - (c >> (c & 31));

                // The branch tests whether or-ing c into b and xoring with masked c gives b back;
                // one path rebuilds a from v and b, the other adds a ^ c to b.
                if (((c | b) ^ (c & 0x316)) == b) {
                    int e = a ^ v + b + b * b;
                    a = e - e * b;
                } else {
                    b += a ^ c;
                }

                // Three rounds of adding a masked mix of c and b to c, each reading the previous
                // round's c.
                for (int k = 0; k < 3; k++) {
                    c += (c | b) ^ c & 0x34B ^ b - c;
                }
            }
        }

        long hi = (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32;
        long lo = (long) c & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Fills 8 slots from up to 64 chars of s in forward order; each char adds a weight from 1 to
     * 4, (b & 3) + 1, to the slot chosen by a mixed value modulo 8, so the totals sum to between
     * len and 4 * len.
     */
    public int[] histogramMod8(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75B9C2;
        int c = 729135554;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[8];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int d = c - (b << (c & 31));
            a = (Integer.lowestOneBit(b) ^ d) - (a + b) * 259;
            int e = d + ((b << (a & 31)) - (a >> (d & 31))) ^ ((b | ch) ^ b & 0x52) + (b + ch);
            int f = b - (e + e) * 573;
            c = e - ((f + ch) * 867 + Integer.rotateRight(e, f & 31));

            int t1;
            int t2;
            // The branch compares the wrapped product (f + c) * 481 with the char code; the usual
            // path sets t1 and t2 from a and ch, which feed b below.
            if (((f + c) * 481) == ch) {
                t1 = f - (c + c);
                t2 = t1 * t1;
            } else {
                t1 = a | ch;
                t2 = a & 0xA4;
            }
            b = (t1 ^ t2) ^ (a ^ c);

            int m = (Integer.rotateLeft(c, 23) - b) ^ a;
            // Masking clears the sign so % 8 gives an index from 0 to 7.
            int idx = (m & 0x7FFFFFFF) % 8;
            hist[idx] = hist[idx] + (((b & 3) + 1));
        }

        return hist;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low eight bits of a word mixed from x,
     * seed and the bytes so far; input bytes are sign-extended, so 0x80 enters as -128.
     */
    public byte[] mixBytesSeeded(byte[] in, int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x2B75B8AA;
        int c = 729135274;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            a -= Integer.bitCount(b) ^ a;
            int d = (Integer.highestOneBit(a) ^ c) + ((c | v) ^ c & 0x1F6);
            int e = c - Integer.rotateRight(a, d & 31);
            int f = e ^ e - d;
            int rot = a & 31;
            b = (d + f) * 275 ^ a >> rot;
            c = f + f * v;

            // c + seed & 3 parses as (c + seed) & 3, picking one of four updates to a, c or b.
            int mode = c + seed & 3;
            if (mode == 0) {
                a ^= (b >>> rot) + (seed + b) * 529;
            } else if (mode == 1) {
                a += v ^ a;
            } else if (mode == 2) {
                c += c - v ^ b - v;
            } else {
                b -= c >> (v & 31) ^ ((b | a) ^ b & 0x1E4);
            }

            // Parses as (rotateLeft(c, 30) + b) ^ a, and the byte cast keeps its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(c, 30) + b ^ a);
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |c| + 1, with the low
     * 32 bits of each value's IEEE bit pattern steering the state; zero keeps its sign and NaN and
     * infinities stay NaN and infinite.
     */
    public double[] mixDoubles(double[] in) {
        int b = 729136079;
        int c = Integer.bitCount(seed) ^ 0x2B75BBCF;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);

            int d = c >> (seed & 31) ^ (c + c) * 841;
            int e = c + (c << (d & 31));
            c = e ^ Integer.bitCount(e);

            int rot = v & 31;
            // Two rounds that update d and c alternately, each reading the other's latest value;
            // rot comes from the input's low bits.
            for (int j = 0; j < 2; j++) {
                d += Integer.rotateRight(c, rot);
                c += Integer.rotateRight(d, seed & 31) ^ (Integer.bitCount(d) ^ b);
            }

            b ^= d ^ c;

            int mode = (v | d) ^ (d & 0x123);
            int m4 = mode & 3;
            if (m4 == 0) {
                b = b + seed ^ (d ^ d);
            } else if (m4 == 1) {
                b = (Integer.reverse(b) ^ c) + (b + b) * 703;
            } else if (m4 == 2) {
                b = Integer.rotateLeft(d, rot);
            } else {
                c += b + d + (seed + b);
            }

            // The masked mix plus 1.0 is between 1 and 128, and converting c to double before
            // Math.abs keeps the denominator at least 1 even for Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(b, 4) + c ^ d) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Mixes x, y and seed into a state and then runs the Euclidean algorithm on p = |x| + (a &
     * 0xFF) + 1 and q = |y| + (c & 0xFF) + 1, returning their greatest common divisor xored with a
     * state mix.
     */
    public long pairHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x2B75B9D5;
        int c = 729135573;

        int m = 2;
        // The do-while body runs twice, with m = 2 and then m = 1, before --m reaches 0.
        do {
            c += (a >>> (b & 31)) - (a >> (seed & 31));
            a += (a | m) ^ (a & 0x4);
        } while (--m > 0);

        int d = (b ^ b * x - (Integer.lowestOneBit(c) ^ a)) - c * a + seed * a;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the + 1
        // keeps p and q at least 1, so the divisor is at least 1 and the loop ends; x = 10 with a
        // & 0xFF = 5 gives p = 16.
        long p = Math.abs((long) x) + (a & 0xFF) + 1L;
        long q = Math.abs((long) y) + (c & 0xFF) + 1L;

        // Euclid's algorithm; the common divisor is mixed with the state
        while (true) {
            // With p = 12 and q = 18 the pairs go (18, 12), (12, 6), (6, 0), and the step that
            // sets p to 0 returns prev = 6 mixed with the state.
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev is the divisor; the int mix a ^ (rotateLeft(c, 3) + d) is sign-extended to
                // long before the xor.
                return prev ^ (a ^ Integer.rotateLeft(c, 3) + d);
            }
            q = prev % p;
        }
    }

    /**
     * Mixes x, y and seed, then runs the Euclidean algorithm on p = |x| + (f & 0xFF) + 1 and q =
     * |y| + (b & 0xFF) + 1, returning their greatest common divisor xored with a state mix; both
     * start at 1 or more, so the loop ends.
     */
    public long pairHashAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 729136001;
        int c = Integer.reverse(a) ^ 0x2B75BB81;

        // The loop runs once, with i = 1.
        for (int i = 1; i > 0; i--) {
            a = a * 729136001 ^ c + c - -441233994;
        }

        int d = (c + 729136001) * 119 + 729135361;
        int e = d ^ ((d | seed) ^ d & 0x9B);

        int rot = x & 31;
        // >>> binds tighter than &, so li is the low two bits of a shifted right logically by the
        // low five bits of x, choosing one of four updates.
        int li = a >>> rot & 3;
        if (li == 0) {
            a ^= Integer.rotateLeft(e, rot) ^ (seed + 729136001) * 299;
        } else if (li == 1) {
            b = 0x2B75BB81 ^ (729136001 >>> (seed & 31)) + (729136001 - x);
        } else if (li == 2) {
            b = 729136001 - (729136001 + x);
        } else {
            e = e + e;
        }

        int f = a - (a - seed);
        int g = e + (seed ^ e);
        int h = g ^ ((b | f) ^ b & 0x19B ^ ((g | b) ^ g & 0x35));

        long p = Math.abs((long) x) + (f & 0xFF) + 1L;
        long q = Math.abs((long) y) + (b & 0xFF) + 1L;

        // Euclid's algorithm; the common divisor is mixed with the state
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The returned long is the divisor xored with the sign-extended int f ^
                // rotateLeft(b, 23) ^ h.
                return prev ^ (f ^ Integer.rotateLeft(b, 23) ^ h);
            }
            q = prev % p;
        }
    }

    /**
     * Produces one mixed int per input, up to 32; v enters only through b, which is rebuilt each
     * step and then mixed into the output.
     */
    public int[] mixIntsAlt(int[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B75BBE2;
        int c = 729136098;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            int d = b ^ ((c | c) ^ c & 0xFC ^ (a ^ b));
            int mm = d & 0x1F;
            Integer.rotateRight(c, mm);

            // Three rounds xor a with the same rotated d, so a ends up as a ^ rotateLeft(d, mm).
            for (int j = 0; j < 3; j++) {
                a ^= Integer.rotateLeft(d, mm);
            }

            a += a >> (c & 0x1F);
            c += (d | c) ^ c & 0x348;
            // Parses as rotateRight(c, seed & 31) ^ (v + a).
            b = Integer.rotateRight(c, seed & 0x1F) ^ v + a;

            out[i] = Integer.rotateLeft(c, 19) + b ^ a;
        }

        return out;
    }

    /**
     * Scans up to the first 32 entries with b seeded from the byte-reversed seed ^ target and
     * records i whenever the mixed word equals target; later hits overwrite earlier ones, so the
     * last matching index is returned, or -1 when there is none.
     */
    public int findIndexHash(int[] data, int target) {
        int b = Integer.reverseBytes(seed ^ target) ^ 0x2B75BA52;
        int c = 729135698;

        int found = -1;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            int v = data[i];

            int d = b * c ^ Integer.rotateRight(c, b & 31);

            int mode = (b ^ b) & 3;
            if (mode == 0) {
                b = c - seed - (seed ^ c);
            } else if (mode == 1) {
                d ^= c;
            } else {
                b ^= d - seed + (d << (v & 31));
            }

            int e = d - (c - d);
            int rot1 = Integer.rotateRight(b, seed & 31);
            int f = Integer.reverse(v) ^ e ^ rot1;

            // Three rounds alternate f -= f * b and c = (c + f) * 237, so each round's c reflects
            // that round's f.
            for (int k = 0; k < 3; k++) {
                f -= f * b;
                c = (c + f) * 237;
            }

            // Parses as (f ^ (rotateLeft(c, 6) - b)) == target.
            if ((f ^ Integer.rotateLeft(c, 6) - b) == target) found = i;
        }

        return found;
    }

    /**
     * Splits the first 64 chars of s taken from last to first, closing a piece when bit 0 of the
     * mixed word is clear, so the pieces hold reversed text and joining them gives the truncated
     * input reversed; null or empty s gives an empty list.
     */
    public List<String> splitLetters(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B75BB7B;
        int c = 729135995;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            b = b + ((c ^ b) - ((a | ch) ^ (a & 0x214)));

            int term;
            // Rotating a by the low five bits of seed returns a unchanged when that amount is 0,
            // or when a's bits repeat, such as 0, -1 or one byte repeated four times.
            if (Integer.rotateRight(a, seed & 31) == a) {
                int rot = ch & 31;
                term = c ^ Integer.rotateLeft(c, rot) - Integer.rotateRight(b, rot);
                b -= (a + a) * 705 + (b + a) * 381;
            } else {
                term = c - seed + a * c;
            }

            int d = a - (term ^ term);

            c = Integer.highestOneBit(b) ^ d;
            // ch sets a rotation of b, so chars with the same low five bits rotate b by the same
            // amount.
            a = (seed ^ c) + Integer.rotateLeft(b, ch & 31);

            cur.append(ch);

            int mm = Integer.rotateLeft(c, 11);
            mm = mm - b;
            int rr = (mm ^ a) & 1;

            if (rr == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Cuts the first 64 chars of s, in forward order, into pieces, closing a piece after a char
     * whenever bit 1 of mix is clear; joining the pieces gives back the truncated input and no
     * piece is empty.
     */
    public String[] splitMarks(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75BA9F;
        int c = 729135775;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // Four rounds add into c a mix of b, seed and a; b and a do not change inside the
            // loop, so only c moves.
            for (int m = 0; m < 4; m++) {
                int rot = Integer.rotateRight(b, seed & 31);
                c = c + (rot + (b ^ seed)) ^ (a + b) * 473 + seed * b;
            }

            int sum = a + c;
            for (int m = 0; m < 2; m++) {}
            int t = sum * 317;

            b = t ^ (t ^ a) + ((t | a) ^ t & 0x32E);

            // c becomes a plus a logical shift of a by the low five bits of the old c, because a -
            // c cancels the previous c.
            c += a - c + (a >>> (c & 31));

            buf.append(ch);

            int mix = Integer.rotateLeft(c, 21) ^ a ^ b;
            if ((mix & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes one mixed value per input, up to 32, then selection-sorts those mixed values; the
     * inputs only steer the state. With asc true the largest remaining value is picked first,
     * giving descending order; with asc false the order is ascending.
     */
    public int[] sortMixedAlt(int[] in, boolean asc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B75BB39;
        int c = 729135929;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            b ^= a << (seed & 31);
            int d = (Integer.reverseBytes(b) ^ b) - (a + c) * 149;

            // The input takes part in the branch: when b ^ seed is greater than v, d and c are
            // rebuilt from b and v; otherwise v is added into b.
            if ((b ^ seed) > v) {
                d -= c * d + ((b | seed) ^ b & 0x23C);
                c = seed + b - (b ^ v);
            } else {
                b += seed ^ c ^ b + v;
            }

            a = d - ((b ^ c) - (d + v) * 553);
            int rot = a & 31;
            c = (a << rot) + (Integer.reverse(a - c ^ c >> (c & 31)) ^ b);

            int mode = 3 & (c ^ c);
            if (mode == 0) {
                c = (seed ^ a) + (a ^ v) ^ c;
            } else if (mode == 1) {
                a -= a - seed ^ ((b | b) ^ b & 0x4E);
            } else if (mode == 2) {
                b += c << rot ^ ((a | b) ^ a & 0x64);
            } else if (mode == 3) {
                a += (seed + a) * 753;
            } else {
                a = (Integer.reverseBytes(v) ^ a) - (seed ^ a);
            }

            out[i] = Integer.rotateLeft(c, 31) ^ a ^ b;
        }

        // Selection sort: each pass scans the rest of out for the most extreme value and swaps it
        // into position j.
        int j = 0;
        while (j < len) {
            int best = j;
            int keep = j + 1;
            while (keep < len) {
                boolean better = asc ? (out[keep] > out[best]) : (out[keep] < out[best]);
                if (better) best = keep;
                keep = keep + 1;
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
            j = j + 1;
        }

        return out;
    }

    /**
     * Computes one mixed value per input, up to 32, then selection-sorts those mixed values,
     * picking the largest remaining value first when asc is true, so that case is descending and
     * asc false is ascending.
     */
    public int[] sortIntsAlt(int[] in, boolean asc) {
        int a = seed;
        Integer.reverse(a);
        int c = 729136045;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            // Parses as (a - seed) ^ (a << (c & 31)); on the first step a equals seed, so the left
            // term is zero.
            int b = a - seed ^ a << (c & 31);
            int d = a ^ Integer.rotateRight(b, v & 31);
            int e = c - v;

            for (int j = 0; j < 2; j++) {
                int f = d ^ Integer.rotateRight(b, d & 31);
                d = f + (f + e ^ ((f | b) ^ f & 0x240));
            }

            a = d + (b * v - (d + d) * 243);
            c = e - v ^ ((v | b) ^ b & 0x27B);

            out[i] = Integer.rotateLeft(c, 11) - b ^ a;
        }

        // Selection sort: for each j the inner loop finds the index of the most extreme later
        // value and swaps it into position j, a swap with itself when none is more extreme.
        for (int j = 0; j < len; j++) {
            int best = j;
            for (int k = j + 1; k < len; k++) {
                if (asc ? (out[k] > out[best]) : (out[k] < out[best])) {
                    best = k;
                }
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
