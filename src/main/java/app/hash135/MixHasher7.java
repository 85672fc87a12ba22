/*
 * Seeded, repeatable mixing routines over text, int and long values, doubles, byte arrays,
 * matrices and string maps. They hash, fold, split, encode, bucket, count, rekey and sort. Most
 * methods start a few local int registers from the seed field, a fixed constant and sometimes an
 * argument, push each input element through them, and build the result from a last combination of
 * the registers. Inputs are capped at 64 characters of text, 32 array elements or 16×16 matrix
 * cells, and a null input acts as an empty one. The methods share only seed, so they may be called
 * in any order; the one outside dependency is mixIntValue's use of MixHasher.
 */
package app.hash135;

import app.hash64.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Working registers, lists and builders are created fresh inside each method, so one instance can
 * serve repeated calls; only the seed field carries over between them.
 */
public final class MixHasher7 {
    /**
     * Public and mutable. Every method mixes seed into its starting state or its rounds, so
     * reassigning it changes all later results, and callers that need repeatable output must keep
     * it fixed.
     */
    public int seed = 604034;
    public final long tag;

    public MixHasher7() {
        tag = 391303154L;
    }

    /**
     * Produces an int hash of text's first 64 characters, with bias and seed combined into the
     * starting value of a. Null text is treated as "" and returns a value built from the starting
     * registers alone. Each character runs two rounds on c, then picks one of two updates for a
     * and b, so both the characters and their order shape the result.
     */
    public int hashTextWithSeed(String text, int bias) {
        int a = bias ^ seed;
        int b = 391303649;
        int c = Integer.bitCount(a) ^ 0x1752d1e1;
        String value = text == null ? "" : text;
        // The cap keeps the work bounded: a 1000-character string hashes exactly like its first 64
        // characters.
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            for (int j = 0; j < 2; j++) {
                c ^= a - b - ((seed | b) ^ b & 0xee);
            }
            int t = a + (b + seed + (b << (c & 0x1f)));
            // Both sides use wrapping int arithmetic, so this branch choice depends on the current
            // register value as well as on ch, not on ch alone.
            if (c - ch < ch) {
                a = t ^ b - t;
                b = (b | c) ^ c & 0x1c5 ^ (ch + c) * 457;
            } else {
                a = Integer.rotateLeft(c, seed & 0x1f) - (b ^ c);
            }
            c = (c >> (seed & 0x1f)) - (Integer.reverse(a) ^ a);
            b -= Integer.rotateRight(a, a & 0x1f) - ((seed | c) ^ c & 0x3bc);
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(b, 15) - c) ^ a.
        return Integer.rotateLeft(b, 15) - c ^ a;
    }

    /**
     * Splits text's first 64 characters into consecutive pieces, ending a piece after a character
     * whenever the low three bits of the current mix are all zero. Joining the returned pieces in
     * order gives those characters back, no piece is empty, and null or empty text yields a
     * zero-length array.
     */
    public String[] splitTextChunks(String text) {
        int a = seed;
        int b = 391303208;
        int c = Integer.bitCount(a) ^ 0x1752d028;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = a ^ Integer.rotateLeft(c, a & 0x1f) + (c >>> (ch & 0x1f));
            a = t + (t - seed);
            for (int j = 0; j < 2; j++) {
                a ^= Integer.bitCount(a) ^ c ^ c * c;
                c += a + b + (b - c);
            }
            b += (seed | a) ^ a & 0x10a;
            // The character is appended before the cut test, so the character that triggers a cut
            // is the last one of its piece.
            cur.append(ch);
            if (((Integer.rotateLeft(b, 30) + c ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished tail; without it, characters after the last cut would be dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the index of the last element among the first 32 whose mix equals target, or -1 if
     * none does or values is null or empty. target matters twice: it seeds a and it is the value
     * compared against, so the same array can match at different positions for different targets.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 391303932;
        int c = Integer.reverseBytes(a) ^ 0x1752d2fc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(c, seed & 0x1f);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                c += a - b;
            }
            // reverseBytes moves v's low byte to the top, so every byte of the element reaches the
            // high bits of t.
            int t = b - ((Integer.reverseBytes(v) ^ a) - (a - b));
            b = t + (Integer.rotateLeft(c, t & 0x1f) ^ ((a | c) ^ a & 0x3d7));
            c = (Integer.bitCount(c) ^ b) - Integer.rotateRight(c, c & 0x1f);
            a += (v + a) * 825;
            // The loop keeps going after a hit, so later matches overwrite earlier ones. With
            // matches at positions 2 and 5, the result is 5.
            if ((Integer.rotateLeft(b, 4) - c ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same contract as findMatchIndex: the last matching position among the first 32 elements, or
     * -1. A different per-element mix decides the match.
     */
    public int findHashIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 391303860;
        int c = Integer.reverse(a) ^ 0x1752d2b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Shift binds tighter than &, so this is (a >> (b & 0x1f)) & 3, which lies in 0..3.
            // For example a = 6 with a shift of 1 gives 3, which goes to the default branch along
            // with 2.
            int selector = a >> (b & 0x1f) & 3;
            switch (selector) {
                case 0:
                    c ^= Integer.rotateLeft(a, seed & 0x1f) ^ a * b;
                    break;
                case 1:
                    b -= c * b ^ (b + b) * 799;
                    break;
                default:
                    b += a - b ^ ((seed | b) ^ b & 0x143);
                    break;
            }
            int t = b + (b + c) * 33 + (a >> (a & 0x1f));
            int u = t - (a - t);
            b = u + (c * a - ((u | v) ^ u & 0x3c));
            a ^= ((v | c) ^ c & 0x1b9) - (Integer.reverse(c) ^ a);
            // As in the other finders, there is no break, so the highest matching index wins.
            if ((Integer.rotateLeft(b, 25) ^ a ^ c) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups the first 32 values into buckets keyed 0..5 by a running mix. The TreeMap returns
     * keys in ascending order and holds only buckets that received a value; null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo6(int[] values) {
        int a = seed;
        int b = 391303529;
        int c = Integer.bitCount(a) ^ 0x1752d169;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Addition binds tighter than &, so the selector is (a + c) & 3.
            switch (a + c & 3) {
                case 0:
                    b += b + a;
                    break;
                case 1:
                    a += c + b;
                    break;
                case 2:
                    b -= b >>> (b & 0x1f);
                    break;
                default:
                    c -= (seed ^ b) + (c >>> (a & 0x1f));
                    break;
            }
            int[] mix = new int[2];
            a ^= (Integer.lowestOneBit(a) ^ b) - b * a;
            int t = Integer.reverse(c) ^ a;
            b += t ^ c << (seed & 0x1f);
            c -= (b >>> (seed & 0x1f)) - c * c;
            mix[0] = Integer.highestOneBit(v) ^ a;
            mix[1] = Integer.rotateRight(c, a & 0x1f);
            for (int j = 0; j < 2; j++) {
                a -= b - c ^ mix[j] * b;
            }
            // Clearing the sign bit keeps the remainder non-negative. A masked value of 20 gives
            // 20 % 6 = 2, so that element goes to bucket 2.
            int key = ((Integer.rotateLeft(b, 25) - c ^ a) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // The bucket stores v ^ c, the element combined with the current c register, not the
            // raw input value.
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Walks text's first 64 characters from last to first and cuts a piece whenever bit 1 of the
     * mix is zero. Joining the pieces gives those characters reversed: "abc" is read as c, b, a.
     * For text longer than 64, the reversed span is the first 64 characters, not the last.
     */
    public String[] splitTextReversed(String text) {
        int a = seed;
        int b = 391303365;
        int c = Integer.bitCount(a) ^ 0x1752d0c5;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n is the capped length, so index n - 1 - i never reaches past position 63 even when
            // the string is longer.
            char ch = value.charAt(n - 1 - i);
            int t = b ^ (c + ch) * 271 + (Integer.highestOneBit(a) ^ b);
            b = t - (a - c ^ t - t);
            for (int j = 0; j < 2; j++) {
                if (b + b < c) {
                    c = Integer.rotateLeft(c, ch & 0x1f);
                } else {
                    a -= b - b;
                }
            }
            c = a << (ch & 0x1f) ^ a - a;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 12) ^ a ^ c) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int in two stages: MixHasher's scrambleInt output, xored with seed, starts a. A
     * two-round conditional update and a four-way switch then finish it.
     */
    public int mixIntValue(int value) {
        // A new MixHasher is created on every call. Its scrambleInt result, not value itself, is
        // what this mix consumes.
        int raw = new MixHasher().scrambleInt(value);
        int a = seed ^ raw;
        int b = 0x1752d196 ^ Integer.reverseBytes(a);
        int c = a >>> 22;
        for (int i = 0; i < 2; i++) {
            // a * b wraps on overflow, so the test can flip sign for large operands; it only
            // chooses which register the round updates.
            if (a * b > c) a -= ((a | a) ^ a & 0x2ee) - (a - raw);
            else b -= seed * c - a * c;
        }
        int d = c ^ a >> (a & 0x1f);
        // The selector lies in 0..3. Case 3 falls to default, which subtracts the scrambled raw
        // input from a again.
        switch (((b | seed) ^ b & 0x161) & 3) {
            case 0:
                b += a;
                break;
            case 1:
                a ^= (b >> (b & 0x1f)) - a * d;
                break;
            case 2:
                d += Integer.rotateLeft(b, seed & 0x1f);
                break;
            default:
                a -= raw;
                break;
        }
        // Read as (rotateLeft(d, 14) + b) ^ a, since + binds tighter than ^.
        return Integer.rotateLeft(d, 14) + b ^ a;
    }

    /**
     * Counts labels built from the first 32 strings. Each label is the trimmed string, with null
     * treated as "", followed by a short hex suffix from the running mix. The LinkedHashMap keeps
     * first-seen order, and a label seen again has its count incremented.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int b = 391303814;
        for (int i = 0; i < n; i++) {
            String key = values[i];
            // The hash comes from the untrimmed string, while the label's base at baseKey is
            // trimmed, so " a" and "a" share a base but feed different hashes into the mix.
            int keyHash = key == null ? 0 : key.hashCode();
            int t = (a << (seed & 0x1f)) + ((a | b) ^ a & 0x176);
            a -= (a + a) * 187 ^ a - a;
            int u = t - ((seed + t) * 63 - (keyHash ^ a));
            for (int j = 0; j < 3; j++) {
                if (a + a == a) {
                    b = Integer.reverse(b) ^ u;
                } else {
                    b -= (a << (a & 0x1f)) - (u ^ b);
                }
            }
            int prod = u + b * u;
            int mix = prod - (prod - b - ((seed | b) ^ b & 0x253));
            for (int j = 0; j < 3; j++) {
                b -= b + mix;
            }
            String baseKey = values[i] == null ? "" : values[i].trim();
            // Masking with 0x1f keeps the suffix in 0..31, printed as one or two hex digits ("0"
            // to "1f"). Because the registers carry over between elements, equal strings at
            // different positions can get different suffixes.
            String label = baseKey + Integer.toHexString((Integer.rotateLeft(b, 5) + mix ^ a) & 0x1f);
            Integer cur = out.get(label);
            int count = 1;
            // The first occurrence stores 1; each repeat of the same label stores the previous
            // count plus one.
            if (cur != null) count = 1 + cur;
            out.put(label, count);
        }
        return out;
    }

    /**
     * Folds one int through a single branch and a fixed chain of rotations and byte reversals. The
     * branch is chosen by comparing a wrapped product with the input itself.
     */
    public int foldIntValue(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x1752d111;
        int c = (0x1752d111 ^ ((b | 0x1752d111) ^ b & 0x299)) - (b ^ value);
        int d = b + (b - value ^ Integer.rotateLeft(c, c & 0x1f));
        int e;
        // (a + c) * 455 wraps, so even a large positive value can take either branch, depending on
        // the product's sign after overflow.
        if ((a + c) * 455 <= value) {
            d -= (a + value) * 315 ^ Integer.rotateLeft(d, d & 0x1f);
            e = c + ((c ^ a) - c * d);
        } else {
            e = c ^ (Integer.bitCount(a) ^ d);
        }
        int f = Integer.highestOneBit(e) ^ d;
        int g = Integer.rotateLeft(e, value & 0x1f) ^ f ^ d;
        int h = g - (Integer.reverseBytes(g) ^ g ^ g >> (g & 0x1f));
        // Evaluates as a ^ (rotateLeft(e, 4) - h).
        return a ^ Integer.rotateLeft(e, 4) - h;
    }

    /**
     * Spreads one int through two four-round loops. In each round an equality test on the current
     * registers decides whether one register is updated or the other is replaced. The final
     * expression folds d, the intermediate g and e together.
     */
    public int spreadIntValue(int value) {
        int a = seed ^ value;
        int b = 391303901;
        int c = Integer.reverseBytes(a) ^ 0x1752d2dd;
        int d = c + (Integer.rotateLeft(391303901, c & 0x1f) + (c + a));
        for (int i = 0; i < 4; i++) {
            // If the test is false, d becomes exactly 391303901, since d + (K - d) = K under
            // wrapping arithmetic. Later rounds then test that same d.
            if (((0x1752d2dd | d) ^ 0x28d) == d) {
                a ^= seed ^ d;
            } else {
                d += 391303901 - d;
            }
        }
        int e = Integer.reverse(value) ^ d ^ a;
        for (int i = 0; i < 4; i++) {
            if ((b ^ d) == e) {
                b -= e >> (e & 0x1f) ^ ((b | e) ^ b & 0x326);
            } else {
                d = (e + b) * 851 + (d & 0x23d ^ (d | e));
            }
        }
        int f = d ^ b;
        int g = f - (f - seed ^ (Integer.reverse(f) ^ f));
        // Parsed as ((e - (...)) ^ rotateLeft(g, 22)) ^ d, with the subtraction done first.
        return e - ((d + g) * 417 - ((g | d) ^ g & 0x22b)) ^ Integer.rotateLeft(g, 22) ^ d;
    }

    /**
     * Splits the first 64 characters, walked from last to first, and cuts after a character
     * whenever bit 0 of the mix is zero. The joined pieces give the reversed characters.
     */
    public String[] splitTextByParity(String text) {
        int a = seed;
        int b = 391303628;
        int c = Integer.reverseBytes(a) ^ 0x1752d1cc;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int t = Integer.rotateLeft(c, c & 0x1f) + (a >> (a & 0x1f));
            // j counts down from 2 to 0, and reverseBytes(j) puts the round number in the top byte
            // of t, so each of the three rounds xors in a different pattern.
            for (int j = 2; j >= 0; j--) {
                int shift = b & 0x1f;
                a += Integer.rotateRight(a, shift);
                t = t ^ Integer.reverseBytes(j) ^ Integer.rotateRight(a, shift);
            }
            // b is replaced, not accumulated, by t times the character code, so the current
            // character directly scales the next cut test.
            b = t * ch;
            a -= (a << (a & 0x1f)) + b * ch;
            c = t ^ (seed + t) * 783;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 31) ^ a ^ c) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Spreads text's first 64 characters over three counters. Each character adds 1 to 4 to one
     * slot picked by the mix, so the counts total between n and 4n; null or empty text returns {0,
     * 0, 0}.
     */
    public int[] histogramTextBytes(String text) {
        int a = seed;
        int b = 391303293;
        int c = Integer.reverseBytes(a) ^ 0x1752d07d;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = c + (a - c + Integer.rotateRight(c, a & 0x1f));
            int u = t - seed + (t + seed);
            for (int j = 0; j < 2; j++) {
                if ((b ^ u) <= b) {
                    u = (u + b) * 921 + b * ch;
                } else {
                    a ^= u * u;
                }
            }
            int w = a >> (u & 0x1f) ^ ((b | b) ^ b & 0x35a);
            if (a - ch < w) {
                c = b * ch ^ ((ch | a) ^ a & 0x1f4);
                b += Integer.reverseBytes(c) ^ a;
            } else {
                c = w + b;
            }
            // The slot index is the sign-cleared mix modulo 3. The added weight is (c & 3) + 1:
            // for example, c & 3 == 2 adds 3.
            hist[((Integer.rotateLeft(b, 3) - c ^ a) & 0x7fffffff) % 3] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 32 longs into one long. The high 32 bits come from a final combination of the
     * registers, and the low 32 bits are register b read as unsigned.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 391303716;
        int c = Integer.bitCount(a) ^ 0x1752d224;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long item = values[i];
            // Xors the value's high and low halves into one int, the same folding Long.hashCode
            // uses. For example 0x0000000100000002 gives 1 ^ 2 = 3.
            int part = (int) (item ^ item >>> 32);
            int rotated = Integer.rotateLeft(c, seed & 0x1f);
            a = rotated + (b >> (seed & 0x1f));
            b += (seed + a) * 395 - (Integer.highestOneBit(part) ^ b);
            // + binds tighter than &, so the selector is (c + seed) & 3.
            switch (c + seed & 3) {
                case 0:
                    c = b - a;
                    break;
                case 1:
                    b *= seed;
                    break;
                case 2:
                    b += (c >>> (seed & 0x1f)) + (c + part);
                    break;
                case 3:
                    c ^= (b + part) * 993 + (a + part) * 941;
                    break;
                default:
                    b += b >> (part & 0x1f);
                    break;
            }
            c = (c + part) * 27 + (c + b) * 955;
        }
        // The shift applies to the long-cast mix, and b & 0xffffffffL widens b without sign
        // extension: b = -1 contributes 0x00000000FFFFFFFF rather than all ones. The two are xored
        // into disjoint halves.
        return (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose mix equals target, or -1 for no match
     * or null input. Each element runs four rounds on a driven by t and u.
     */
    public int findLastMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = 391304108;
        int c = Integer.reverse(a) ^ 0x1752d3ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b & 0x3dd ^ (b | b) ^ c * c;
            int u = c + (t + a) * 537;
            for (int j = 0; j < 4; j++) {
                a = ((a + t) * 755 ^ ((t | u) ^ t & 0x318)) + (u + u) * 27;
            }
            b = t - Integer.rotateRight(t, a & 0x1f);
            a -= (u | b) ^ u & 0x39a;
            c = u ^ ((a | u) ^ a & 0x9b);
            // Later matches overwrite last, so the highest matching index is returned.
            if ((Integer.rotateLeft(b, 31) - c ^ a) == target) last = i;
        }
        return last;
    }

    /**
     * Distributes the first 32 values into buckets keyed 0..7 in a sorted map, storing each value
     * xored with the current c. Keys with no entries are absent.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] values) {
        int a = seed;
        int b = 391304070;
        int c = Integer.reverse(a) ^ 0x1752d386;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The shift amount depends on the lowest set bit of v, so a zero element (lowestOneBit
            // 0) and other elements take different shifts.
            c = b << ((c ^ (Integer.lowestOneBit(v) ^ a)) & 0x1f);
            b = (Integer.highestOneBit(b) ^ c ^ b >>> (a & 0x1f)) + (c + a);
            a -= b ^ a;
            for (int j = 0; j < 2; j++) {
                b = c ^ v;
                a ^= seed ^ b;
            }
            // Sign-cleared mix modulo 8, so the key is in 0..7. A masked value of 13 lands in
            // bucket 5.
            int key = ((Integer.rotateLeft(b, 27) + c ^ a) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Splits text's first 64 characters in forward order and cuts after a character when bits 1
     * and 2 of the mix are both zero. Joining the pieces returns those characters, and null text
     * yields an empty array.
     */
    public String[] splitTextByFlags(String text) {
        int a = seed;
        Integer.reverseBytes(a);
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int b = 391304028;
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int tmp = b ^ Integer.rotateRight(a, seed & 0x1f);
            int mix = ((seed | a) ^ a & 0x189 ^ ((a | a) ^ a & 0x1a6)) + (Integer.lowestOneBit(ch) ^ tmp);
            // (a ^ tmp) & 3 picks one of four updates. Three of them change a; the last changes
            // only mix.
            switch ((a ^ tmp) & 3) {
                case 0:
                    a += ((a | mix) ^ a & 0x30c) + a * ch;
                    break;
                case 1:
                    a = Integer.rotateLeft(tmp, a & 0x1f);
                    break;
                case 2:
                    a -= (Integer.lowestOneBit(seed) ^ mix) + (tmp >>> (a & 0x1f));
                    break;
                default:
                    mix ^= (mix | ch) ^ mix & 0x16d ^ tmp - a;
                    break;
            }
            b = tmp ^ ((tmp | ch) ^ tmp & 0x310) + (a - seed);
            for (int j = 0; j < 4; j++) {
                a = a + ((Integer.highestOneBit(ch) ^ mix) + Integer.rotateLeft(mix, b & 0x1f)) ^ (mix + b) * 331;
            }
            cur.append(ch);
            // Masking with 6 tests bits 1 and 2 together; a cut needs both clear.
            if (((Integer.rotateLeft(b, 8) ^ a ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Same result contract as the other finders: the last matching index among the first 32
     * elements, or -1. Each element's update sums four scratch terms derived from u into a.
     */
    public int findMatchWithScratch(int[] values, int target) {
        int a = seed ^ target;
        int b = 391304064;
        int c = Integer.bitCount(a) ^ 0x1752d380;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array is filled for every element, so no value carries over
            // between elements through scratch.
            int[] scratch = new int[4];
            int v = values[i];
            int t = b - (Integer.rotateLeft(c, v & 0x1f) ^ b - a);
            int u = seed * a ^ a + t;
            int shift = u & 0x1f;
            int w = t - (Integer.rotateRight(u, shift) ^ t * a);
            b = w + (w >> shift);
            scratch[0] = seed ^ u;
            scratch[1] = u + b;
            scratch[2] = a + u;
            scratch[3] = v * u;
            // Each round adds u minus one scratch value, so over the four rounds a gains 4u minus
            // the sum of the slots.
            for (int j = 0; j < 4; j++) {
                a += u - scratch[j];
            }
            c = u ^ b;
            if ((Integer.rotateLeft(b, 7) - c ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last of the first 32 back to the
     * first. The result packs a register mix in the high half and b in the low half.
     */
    public long foldLongsTail(long[] values) {
        int a = seed;
        int b = 391303487;
        int c = Integer.bitCount(a) ^ 0x1752d13f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // With more than 32 elements, the walk covers indices 31 down to 0; elements beyond 31
            // are never read.
            long item = values[n - 1 - i];
            int part = (int) (item ^ item >>> 32);
            int t = a + (b - a ^ c - b);
            // The lowest set bit of part, xored with b, chooses among the four updates. A part of
            // 0 contributes 0 here.
            switch ((Integer.lowestOneBit(part) ^ b) & 3) {
                case 0:
                    c -= c ^ c;
                    break;
                case 1:
                    t -= (t + c) * 897;
                    break;
                case 2:
                    t += (c + b) * 241 ^ (t + c) * 761;
                    break;
                default:
                    b -= Integer.reverseBytes(c) ^ t;
                    break;
            }
            b ^= part * c;
            c ^= (c | t) ^ c & 0x2fc;
            a = t + (c << (b & 0x1f));
        }
        return (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in reverse order, cutting when the low three bits of the mix
     * are zero. The joined pieces equal the reversed span.
     */
    public String[] splitTextByMask(String text) {
        int a = seed;
        int b = 391303177;
        int c = Integer.bitCount(a) ^ 0x1752d009;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int t = a ^ (Integer.reverseBytes(a) ^ b);
            int u = t ^ t - seed - (b + ch) * 55;
            switch ((b ^ b) & 3) {
                case 0:
                    a = seed + u + Integer.rotateLeft(u, b & 0x1f);
                    break;
                case 1:
                    a = (Integer.lowestOneBit(c) ^ c) - (c - u);
                    break;
                default:
                    a = u - (Integer.bitCount(seed) ^ u);
                    break;
            }
            int w = a + b;
            b ^= w + w * 857;
            cur.append(ch);
            // (rotateLeft(b, 17) + c) ^ a, with its low three bits tested for zero.
            if (((Integer.rotateLeft(b, 17) + c ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Builds labelled counts like countHashedKeys: trimmed string (null as "") plus a 0..1f hex
     * suffix from a mix driven by the untrimmed string's hash. Counts go into a first-seen-order
     * map.
     */
    public Map<String, Integer> countKeysWithHash(String[] values) {
        int a = seed;
        int b = 391304054;
        int c = Integer.bitCount(a) ^ 0x1752d376;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            int keyHash = key == null ? 0 : key.hashCode();
            // keyHash is 0 for a null entry, so null and "" produce the same hash input and the
            // same base, though the running registers can still make their suffixes differ.
            int t = b - (c - keyHash - (c >> (a & 0x1f)));
            t ^= t + keyHash + (Integer.lowestOneBit(c) ^ a);
            a -= Integer.highestOneBit(a) ^ t;
            c = a - t ^ Integer.rotateRight(c, seed & 0x1f) + (c - t);
            b = t ^ (Integer.reverseBytes(keyHash) ^ c);
            String baseKey = values[i] == null ? "" : values[i].trim();
            String label = baseKey + Integer.toHexString((Integer.rotateLeft(b, 21) + c ^ a) & 0x1f);
            Integer cur = out.get(label);
            int count = 1;
            if (cur != null) count = 1 + cur;
            out.put(label, count);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row and left to right, into one packed
     * long. Null rows are skipped, and rows may differ in length.
     */
    public long foldMatrix(int[][] matrixRows) {
        int a = seed;
        int b = 391304064;
        int c = Integer.reverse(a) ^ 0x1752d380;
        int n = matrixRows == null ? 0 : Math.min(matrixRows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrixRows[i];
            // Skipping null rows leaves the registers untouched, so {null, r} folds the same as
            // {r}.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = row[j];
                    a += b + c;
                    // The product wraps, so the small-value branch can also be taken by large
                    // inputs whose scaled sum overflows to a value of 10 or less.
                    if ((a + v) * 67 <= 10) {
                        int t = c ^ ((b | a) ^ b & 0x134) - (c ^ v);
                        c = t ^ b + a + v * t;
                    } else {
                        c -= Integer.rotateLeft(c, seed & 0x1f) ^ (a + c) * 597;
                    }
                    int shift = c & 0x1f;
                    b = (c << shift) - (c >> shift ^ ((a | c) ^ a & 0x26b));
                }
            }
        }
        // Packs the final mix into the high word and b, unsigned, into the low word. An empty or
        // null matrix returns the packing of the starting registers.
        return (long) (Integer.rotateLeft(b, 26) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes text's first 64 characters with bias and seed starting a. In each step, three rounds
     * subtract the character's bit count xored with c from b, then fresh values for c and a are
     * derived through t, u and w.
     */
    public int hashTextStepped(String text, int bias) {
        int a = bias ^ seed;
        int b = 391303539;
        int c = Integer.reverseBytes(a) ^ 0x1752d173;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // bitCount(ch) is between 0 and 16 for a char, and the same term is subtracted three
            // times, because c does not change inside this loop.
            for (int j = 0; j < 3; j++) {
                b -= Integer.bitCount(ch) ^ c;
            }
            int t = (b + c) * 563;
            int u = t + ((t + ch) * 823 ^ t >> (c & 0x1f));
            int w = c - ((c ^ seed) + (seed ^ u));
            c = w + (ch + b);
            a = u & 0x9c ^ (u | w);
        }
        return Integer.rotateLeft(b, 23) - c ^ a;
    }

    /**
     * Returns a new array the length of the first 32 input bytes, each output byte derived from
     * the running mix and the input byte. Null input gives an empty array; the input array is only
     * read.
     */
    public byte[] scrambleBytes(byte[] data, int bias) {
        int a = bias ^ seed;
        int b = 391303886;
        int c = Integer.reverse(a) ^ 0x1752d2ce;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so a byte such as 0x80 reads as -128. highestOneBit then sees
            // the sign-extended int and returns Integer.MIN_VALUE.
            byte x = data[i];
            a += c & 0x3b8 ^ (c | a) ^ (Integer.reverseBytes(seed) ^ a);
            int t = a - seed;
            for (int j = 0; j < 3; j++) {
                if (a + b != j) {
                    b += Integer.rotateRight(a, x & 0x1f);
                } else {
                    a ^= t - j;
                }
            }
            int u = t - Integer.rotateLeft(t, t & 0x1f);
            if (((u | u) ^ u & 0x255) <= 17) {
                u -= b ^ u;
                a += ((seed | a) ^ a & 0x1e3) + Integer.rotateRight(u, a & 0x1f);
            } else {
                b += b ^ x;
            }
            c = u ^ u - u - (Integer.highestOneBit(x) ^ a);
            b = b * b ^ x + a;
            // The cast keeps the low 8 bits of (rotateLeft(b, 8) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 8) + c ^ a);
        }
        return out;
    }

    /**
     * Copies each map entry into a new LinkedHashMap under the key prefix + key + hex suffix, in
     * the source map's iteration order. A null map returns an empty map and a null prefix acts as
     * "".
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> map, String prefix) {
        int a = seed;
        Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int b = 391303157;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            int[] mix = new int[4];
            // String.valueOf turns a null key into "null", so keyHash is always computable here.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t = b ^ b;
            int c = t + t - (t ^ Integer.rotateLeft(b, keyHash & 0x1f));
            mix[0] = Integer.reverseBytes(c) ^ a;
            mix[1] = (a | keyHash) ^ a & 0x366;
            mix[2] = (b + keyHash) * 43;
            mix[3] = Integer.reverseBytes(b) ^ b;
            for (int j = 0; j < 4; j++) {
                c ^= Integer.rotateRight(a, mix[j] & 0x1f) + Integer.rotateLeft(c, c & 0x1f);
            }
            int d = c - (c + keyHash);
            // a * a feeds the running b, so the suffix of each entry depends on how many entries
            // came before it.
            b += b - b + a * a;
            int e = (b >>> (d & 0x1f)) + b * a ^ d;
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(b) ^ a) > a) {
                    e -= (b ^ a) + (a + keyHash);
                } else {
                    a ^= (e | a) ^ e & 0x331;
                }
            }
            // toHexString reads the int as unsigned and drops leading zeros, giving 1 to 8 hex
            // digits; -1 becomes "ffffffff". If two entries produce the same output key, the later
            // put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 27) ^ a ^ e), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals target, or -1. A
     * comparison of a masked register against the element picks one of two ways to update b and c.
     */
    public int findRotatedMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = 391303887;
        int c = Integer.reverse(a) ^ 0x1752d2cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (c + (a >>> (b & 0x1f)) - (b + v) * 473);
            b += t >>> (t & 0x1f);
            // The left side is (seed | a) ^ (a & 0x121), compared as a signed int against v.
            if (((seed | a) ^ a & 0x121) < v) {
                b -= (v | b) ^ b & 0x2b1;
                c = t - Integer.rotateRight(b, a & 0x1f);
            } else {
                c = Integer.rotateRight(b, v & 0x1f);
            }
            if ((Integer.rotateLeft(b, 26) + c ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines two ints into one. Both enter a through first ^ second ^ seed, but first is
     * subtracted again at d, so first has an extra, separate path into the result.
     */
    public int combineInts(int first, int second) {
        int a = second ^ first ^ seed;
        int b = 391303844;
        int c = Integer.bitCount(a) ^ 0x1752d2a4;
        // Three multiply-add rounds on a; each round also feeds a into b through a shift and a
        // byte reversal.
        for (int j = 0; j < 3; j++) {
            a += c * a;
            b += (a >>> (seed & 0x1f)) - (Integer.reverseBytes(b) ^ a);
        }
        int d = a - first;
        int e = (((a + a) * 215 - (a >> (seed & 0x1f)) ^ b) + d) * 511;
        int f = a - (((d | d) ^ d & 0x3bc) - (e ^ a));
        int g = d ^ (Integer.highestOneBit(seed) ^ e) - (f + d) * 193;
        int h = g + ((seed | f) ^ f & 0x355 ^ (g ^ f));
        return h ^ (f + ((Integer.reverseBytes(e) ^ h) - seed * e) ^ Integer.rotateLeft(e, 20));
    }

    /**
     * Counts labels of trimmed string (null as "") plus a hex suffix. The suffix is computed
     * without reading the string, so it depends only on the element's position and on seed:
     * repeated equal strings at different positions can fall under different labels.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int a = seed;
        int b = 391303385;
        int c = Integer.reverse(a) ^ 0x1752d0d9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            if (key != null) {
                key.hashCode();
            }
            int[] mix = new int[2];
            int t = b - c;
            c = Integer.rotateRight(t, seed & 0x1f);
            b = (t << (t & 0x1f)) + (a ^ a);
            mix[0] = (b | b) ^ b & 0x212;
            mix[1] = (seed | a) ^ a & 0xee;
            for (int j = 0; j < 2; j++) {
                // Each round overwrites c, so after the loop c is b - mix[1]; the first round's
                // value does not survive.
                c = b - mix[j];
            }
            a += (a + c) * 287;
            String baseKey = values[i] == null ? "" : values[i].trim();
            String label = baseKey + Integer.toHexString((Integer.rotateLeft(b, 21) + c ^ a) & 0x1f);
            Integer cur = out.get(label);
            int count = 1;
            if (cur != null) count = 1 + cur;
            out.put(label, count);
        }
        return out;
    }

    /**
     * Scatters one int through two branches. The first branch tests the sign of a wrapped product
     * of b; the second compares a masked c with the input value.
     */
    public int scatterIntValue(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x1752d3bd;
        int c = a ^ b * a - (a << 29);
        int d;
        // (b + b) * 55 wraps, so the test depends on the product's sign after overflow, not on b's
        // sign alone.
        if ((b + b) * 55 <= 0) {
            d = b + (c - seed);
        } else {
            d = b - (Integer.rotateRight(b, seed & 0x1f) + c * 581);
        }
        int e;
        if (((0x1752d3bd | c) ^ 0x188) > value) {
            c ^= Integer.rotateRight(391304125, seed & 0x1f) ^ c - seed;
            e = d - (d - c - (c >>> (d & 0x1f)));
        } else {
            e = d ^ (Integer.lowestOneBit(391304125) ^ c) + (391304125 + d) * 807;
        }
        int f = 782608250 - e;
        int g = (Integer.bitCount(seed) ^ f) - (c - c) ^ seed * c;
        return Integer.rotateLeft(f, 15) - g ^ c;
    }

    /**
     * Returns count longs, clamped to 0..64, so a negative count gives an empty list and 100 gives
     * 64 entries. count also seeds a, so the first entries of a 10-long and a 20-long run can
     * differ.
     */
    public List<Long> generateLongSequence(int count) {
        int a = seed ^ count;
        int b = 391303464;
        int c = Integer.reverse(a) ^ 0x1752d128;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (b ^ a) - ((b | c) ^ c & 0x355);
            int u = c ^ seed + a + a * c;
            // bitCount(i) brings the element's position into the mix: i = 7 contributes 3.
            c = u + (Integer.bitCount(i) ^ u);
            a ^= a + c ^ (Integer.bitCount(a) ^ c);
            if (seed + c >= t) {
                a -= a + c ^ ((a | c) ^ a & 0x151);
                b = t << (t & 0x1f);
            } else {
                b = t - (t - c);
            }
            // Each element packs (rotateLeft(b, 1) + c) ^ a in the high 32 bits and b, unsigned,
            // in the low 32 bits.
            out.add((long) (Integer.rotateLeft(b, 1) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Computes a gcd of two values built from the arguments and xors it with a final register mix.
     * Both operands are at least 1, so the Euclid loop terminates.
     */
    public long gcdWithMix(int first, int second) {
        int a = first ^ second ^ seed;
        int b = 391304022;
        int c = Integer.reverseBytes(a) ^ 0x1752d356;
        for (int j = 0; j < 3; j++) {
            b -= seed ^ c;
        }
        int d = (a - (b - c) ^ Integer.bitCount(b)) + (Integer.lowestOneBit(first) ^ c);
        int e = b ^ Integer.rotateRight(c, d & 0x1f);
        int f = (Integer.highestOneBit(d) ^ e) - d * e;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (f
        // & 0xff) + 1 keeps p between 1 and 2147483648 + 256.
        long p = Math.abs((long) first) + (f & 0xff) + 1L;
        long q = Math.abs((long) second) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // For p = 12 and q = 8 the loop gives 12 % 8 = 4, then 8 % 4 = 0, so p = 4; that gcd is
        // then xored with the register mix.
        return p ^ (Integer.rotateLeft(e, 11) ^ f ^ c);
    }

    /**
     * Derives one int per element from the first 32 values, then orders the derived ints with
     * selection sort. The sort is ascending, or descending when the flag is set. The input array
     * is not modified.
     */
    public int[] hashAndSelectionSort(int[] values, boolean descending) {
        int a = seed;
        int b = 391303895;
        int c = Integer.reverseBytes(a) ^ 0x1752d2d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (Integer.rotateRight(a, c & 0x1f) & 3) {
                case 0:
                    a += b + a + ((seed | c) ^ c & 0x1db);
                    break;
                case 1:
                    c -= (a | c) ^ a & 0x13e;
                    break;
                case 2:
                    b += seed ^ b;
                    break;
                default:
                    b -= b - seed;
                    break;
            }
            int t;
            // When the rotated b equals c, the else path builds t from a's top bit instead of from
            // v.
            if (Integer.rotateLeft(b, v & 0x1f) != c) {
                t = Integer.rotateLeft(a, seed & 0x1f) - (((c | v) ^ c & 0x39f) - (a - seed) + seed);
            } else {
                t = (Integer.highestOneBit(a) ^ c) + b;
            }
            b = t ^ a - seed;
            Integer.reverse(b);
            a = (v + c) * 529 - ((seed | b) ^ b & 0xf2);
            // out[i] is (rotateLeft(b, 11) - c) ^ a; these derived values are what gets sorted,
            // not the inputs.
            out[i] = Integer.rotateLeft(b, 11) - c ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best. For [5, 2, 9]
                // ascending, pass 0 finds 2 at index 1 and swaps it to the front, giving [2, 5,
                // 9].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes text's first 64 characters with bias and seed starting a. Each character runs a
     * three-round exchange between a and c, then four rounds that subtract the shifted b from a.
     */
    public int hashTextRounds(String text, int bias) {
        int a = bias ^ seed;
        int b = 391303528;
        int c = Integer.reverse(a) ^ 0x1752d168;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = Integer.bitCount(c) ^ a;
            int shift = ch & 0x1f;
            c -= t ^ a >> shift;
            a += (a | ch) ^ a & 5;
            int u = b + c - (a ^ c);
            for (int j = 0; j < 3; j++) {
                a -= Integer.reverseBytes(ch) ^ c;
                c -= (a + a) * 807 - (seed + c) * 349;
            }
            b = u ^ (seed ^ a);
            Integer.rotateRight(a, shift);
            Integer.reverseBytes(ch);
            for (int j = 0; j < 4; j++) {
                // b and seed do not change inside this loop, so a loses the same amount four
                // times: four times (b << (seed & 0x1f)), with wrapping.
                a -= b << (seed & 0x1f);
            }
        }
        return Integer.rotateLeft(b, 14) + c ^ a;
    }

    /**
     * Folds up to 32 longs into a packed long, visiting the first 32 from last to first. Only the
     * low five bits of each element's folded halves enter the mix, as a shift for mix[1].
     */
    public long foldLongsReversed(long[] values) {
        int a = seed;
        int b = 391303816;
        int c = Integer.reverse(a) ^ 0x1752d288;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] mix = new int[2];
            long item = values[n - 1 - i];
            c = (seed + b) * 221;
            b ^= Integer.rotateRight(c, a & 0x1f);
            a -= b ^ a;
            int d = c + c;
            mix[0] = d;
            // An element's high and low halves are xored, and only bits 0..4 survive as a shift
            // amount; elements that agree in those bits change the registers identically.
            mix[1] = b >> ((int) (item ^ item >>> 32) & 0x1f);
            for (int j = 0; j < 2; j++) {
                a -= mix[j] + a - d;
            }
        }
        return (long) (Integer.rotateLeft(b, 7) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Rekeys the map's entries in iteration order as prefix + key + hex suffix, with values turned
     * to strings. A null map returns an empty map and a null prefix acts as "". Registers carry
     * over, so each suffix also depends on the entries before it.
     */
    public Map<String, String> rekeyWithRounds(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 391303567;
        int c = Integer.reverseBytes(a) ^ 0x1752d18f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int j = 0; j < 3; j++) {
                // Precedence evaluates this as ((a - j) ^ (c + j)) ^ ((c >>> shift) + (...)), so
                // the round number j enters on both sides of the first xor.
                b = a - j ^ c + j ^ (c >>> (seed & 0x1f)) + (b & 0x22e ^ (b | keyHash));
            }
            int t = a - Integer.rotateRight(a, c & 0x1f);
            int u = b ^ keyHash + c - (t + seed) * 913;
            b = (u ^ (Integer.reverse(seed) ^ u) + (Integer.reverse(seed) ^ c)) + c;
            a = t - c * b;
            for (int j = 0; j < 3; j++) {
                b ^= c + a + (a - b);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 26) - c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes text's first 64 characters into an equal-length string. Each output character is a
     * six-bit value plus 32, so it lies between ' ' (32) and '_' (95).
     */
    public String encodePrintable(String text) {
        int a = seed;
        int b = 391303385;
        int c = Integer.bitCount(a) ^ 0x1752d0d9;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = b - (c - ch);
            // j runs 2 then 1. The comparison t - a > c is redone after each round, because the
            // first round may change a or c.
            for (int j = 2; j > 0; j--) {
                if (t - a > c) {
                    a += ((a | ch) ^ a & 0xb5) + Integer.rotateRight(t, ch & 0x1f);
                } else {
                    c ^= c ^ a ^ (c + j) * 743;
                }
            }
            for (int j = 0; j < 2; j++) {
                c ^= (t + a) * 403 ^ (c + t) * 325;
            }
            int u = c ^ Integer.reverseBytes(ch) ^ t + a;
            c = u ^ ((u | seed) ^ u & 0x3cc) + (a ^ a);
            b = (t ^ ch) + seed * a;
            a ^= a + b;
            // A masked value of 0x21 (33) becomes 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(b, 3) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes text's first 64 characters walked from last to first, with bias and seed starting a.
     * Each step replaces b from u and sets a to c minus the character, so the last value of a
     * depends on the first character of the capped text.
     */
    public int hashTextBackward(String text, int bias) {
        int a = bias ^ seed;
        int b = 391303282;
        int c = Integer.bitCount(a) ^ 0x1752d072;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int t = a - (((b | b) ^ b & 0x1df) - Integer.rotateRight(c, seed & 0x1f)) ^ b * ch;
            int u = b ^ Integer.rotateRight(t, seed & 0x1f) - (t ^ ch);
            for (int j = 0; j < 3; j++) {
                // The test compares u rotated by j with u itself. With j = 0 the rotation leaves u
                // unchanged, so only rounds 1 and 2 can take the branch.
                if (Integer.rotateLeft(u, j & 0x1f) > u) {
                    u ^= u ^ ch;
                }
            }
            b = Integer.rotateRight(u, u & 0x1f) ^ (u ^ u) ^ u;
            a = c - ch;
        }
        return Integer.rotateLeft(b, 21) ^ a ^ c;
    }

    /**
     * Like gcdWithMix: a gcd of two positive derived operands, xored with a mix of a, f and e.
     * Euclid stops because both operands start at 1 or more.
     */
    public long gcdWithRounds(int first, int second) {
        int a = first ^ second ^ seed;
        int b = 0x1752d3b1 ^ Integer.reverse(a);
        int c = a + first;
        // This loop runs once, with j = 0.
        for (int j = 0; j < 1; j++) {
            b = (a ^ b) - (b + c) * 855;
            c ^= (a | j) ^ a & 0x38 ^ (c ^ b);
        }
        int d = c + (a * a - b * first);
        int e = b - (d * d + (a >> (b & 0x1f)));
        int f = (d + seed) * 63 ^ (seed ^ a);
        for (int j = 4; j > 0; j--) {
            // f + j wraps only when f is near Integer.MAX_VALUE. For f = MAX_VALUE and j = 1 the
            // sum is negative, so the else branch runs; otherwise a is multiplied by f.
            if (f + j >= f) {
                a *= f;
            } else {
                e -= Integer.reverseBytes(j) ^ e ^ f >>> (f & 0x1f);
            }
        }
        // Only the low eight bits of a and f shift the operands, by 1 to 256 above each argument's
        // absolute value.
        long p = Math.abs((long) first) + (a & 0xff) + 1L;
        long q = Math.abs((long) second) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (a ^ Integer.rotateLeft(f, 31) + e);
    }

    /**
     * Splits text's first 64 characters, walked in reverse, into pieces, cutting when the low
     * three bits of the mix are zero. Returns the ArrayList itself rather than an array; the
     * pieces joined give the reversed characters.
     */
    public List<String> splitTextToList(String text) {
        int a = seed;
        int b = 391303164;
        int c = Integer.bitCount(a) ^ 0x1752cffc;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                int t = c * a;
                b = t ^ seed * c + Integer.rotateLeft(c, t & 0x1f);
            }
            int u = a ^ c - seed;
            // j runs 4 down to 1 and enters b through (v + j) * 539, so each of the four rounds
            // adds a different term.
            for (int j = 4; j > 0; j--) {
                int v = b - (u - u);
                b = v + (c + v ^ (v + j) * 539);
            }
            a = (u + seed) * 831 ^ (Integer.reverse(c) ^ b);
            int w = b - (seed + a);
            b = w + (c ^ ch ^ c * w);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 31) + c ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Splits text's first 64 characters in forward order, closing a piece when bit 2 of the mix is
     * zero.
     */
    public String[] splitTextByBit(String text) {
        int a = seed;
        int b = 391303734;
        int c = Integer.bitCount(a) ^ 0x1752d236;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = b ^ c * b - (a & 0x4d ^ (a | seed));
            a = ((c | seed) ^ c & 0x5d) - (t + c) * 81 * ch;
            if ((a ^ c) > t) {
                a = (t + t) * 481 - Integer.rotateLeft(a, 0x1f & seed);
            } else {
                c -= (a << (c & 0x1f)) + (seed + t) * 367;
            }
            b = t - (t + ch) * 121;
            // The conditional compares a >> (seed & 0x1f) with 1. Either branch's value is added
            // to c.
            c += a >> (seed & 0x1f) <= 1 ? a >> (seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ c) : b - a + (b + c) * 333;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 31) ^ a ^ c) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Encodes text's first 64 characters into an equal-length string of characters from 32 to 95,
     * driven by bit-reversed character codes.
     */
    public String encodeByReverse(String text) {
        int b = 391303162;
        int c = Integer.reverse(seed) ^ 0x1752cffa;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // A char has only its low 16 bits set, so Integer.reverse puts its bits in positions
            // 16..31 before the xor with b.
            int t = Integer.reverse(ch) ^ b;
            if (b - t >= 3) {
                c -= b ^ t;
                t += b - seed;
            } else {
                b ^= Integer.rotateLeft(c, b & 0x1f);
            }
            int u = t - (ch + t);
            for (int j = 0; j < 4; j++) {
                // The rotated u is compared as a signed int, so any value whose top bit is set
                // counts as 16 or less and takes the first branch.
                if (Integer.rotateRight(u, b & 0x1f) <= 16) {
                    c = c & 0x219 ^ (seed | c);
                } else {
                    b -= b * u;
                }
            }
            b ^= b + b;
            // The six-bit value plus 32 gives the printable range; 0x3f maps to 95.
            out.append((char) (((Integer.rotateLeft(b, 7) - c ^ u) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints, reading each row from its last capped element back to
     * its first. Null rows are skipped, and the result packs a mix of a, b and c in the high word
     * and b in the low word.
     */
    public long foldMatrixReversed(int[][] matrixRows) {
        int a = seed;
        int b = 391303329;
        int c = Integer.bitCount(a) ^ 0x1752d0a1;
        int n = matrixRows == null ? 0 : Math.min(matrixRows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrixRows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // m caps the row, so a row of 20 ints is read from index 15 down to 0.
                    int v = row[m - 1 - j];
                    // c is rebuilt from a * a for every cell; the c of the previous cell only
                    // reaches this cell through a.
                    c = a * a;
                    b = v * c + ((c | v) ^ c & 0xb3 ^ Integer.rotateRight(a, a & 0x1f));
                    a ^= c;
                    Integer.rotateLeft(c, a & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        c += a * c ^ (Integer.reverse(c) ^ a);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Like histogramTextBytes, but walks the first 64 characters in reverse and spreads them over
     * 14 slots. Each character adds 1 to 4, and null text gives fourteen zeros.
     */
    public int[] histogramTextReversed(String text) {
        int a = seed;
        int b = 391303317;
        int c = Integer.reverse(a) ^ 0x1752d095;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            a = ((a + b) * 623 ^ c * a) + (b + c - ((c | b) ^ c & 0x282));
            for (int j = 0; j < 4; j++) {
                if (a - b <= b) {
                    c = a ^ a;
                } else {
                    a = (seed + b) * 723;
                }
            }
            b -= b * a ^ (seed + b) * 463;
            for (int j = 0; j < 3; j++) {
                if (c - seed >= b) {
                    c = a << (ch & 0x1f);
                } else {
                    b += Integer.rotateLeft(a, j & 0x1f) + (seed ^ b);
                }
            }
            // The sign-cleared mix modulo 14 gives a slot in 0..13; a masked value of 30 goes to
            // slot 2.
            hist[((Integer.rotateLeft(b, 6) - c ^ a) & 0x7fffffff) % 14] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns a new array that scales each of the first 32 doubles by a factor from the running
     * mix. The numerator is 1 to 128 and the denominator is |c| + 1, so the factor is always
     * positive: zeros stay zero, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 391304110;
        int c = Integer.reverse(a) ^ 0x1752d3ae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits, so doubles that
            // differ only in their high bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a ^ ((b | bits) ^ b & 0xc0);
            b = b - (Integer.bitCount(t) ^ c) - ((c | t) ^ c & 0x346);
            int shift = c & 0x1f;
            int u = t - (t << (b & 0x1f) ^ Integer.rotateRight(b, shift));
            c -= ((bits | c) ^ c & 0x9c) + (u << shift);
            int w;
            if ((u + seed) * 517 >= b) {
                u ^= b;
                w = seed + u;
            } else {
                w = Integer.rotateRight(c, u & 0x1f);
            }
            a = u + w;
            // For example, a masked mix of 3 gives a numerator of 4.0 and c = -7 gives a
            // denominator of 8.0, so the element is halved. Taking abs of the double avoids the
            // overflow abs has for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(b, 21) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Another gcd-plus-mix variant. Here a ends up as the bit count of first ^ second ^ seed, from
     * 0 to 32, and d and f derived from it shift the two gcd operands.
     */
    public long gcdWithBitCount(int first, int second) {
        int a = first ^ second ^ seed;
        int ones = Integer.bitCount(a);
        int b = 0x1752d201 ^ ones;
        // Each round assigns the same popcount, so after the loop a equals ones.
        for (int j = 0; j < 3; j++) {
            a = ones;
        }
        int c = Integer.bitCount(seed) ^ a;
        int d = a - (c ^ a << (seed & 0x1f));
        int e = (d ^ seed) - (Integer.reverse(seed) ^ b);
        int f = e + ((e ^ first) + (d + e) * 685);
        long p = Math.abs((long) first) + (d & 0xff) + 1L;
        // Both operands are at least 1, which the Euclid loop needs to stop and to avoid a
        // remainder by zero.
        long q = Math.abs((long) second) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (d ^ Integer.rotateLeft(f, 18) - b);
    }

    /**
     * Encodes text's first 64 characters as an equal-length string of characters from 32 to 95.
     * The character code plus c starts t, and four rounds then update b.
     */
    public String encodeShifted(String text) {
        int b = 391303224;
        int c = Integer.bitCount(seed) ^ 0x1752d038;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = value.charAt(i) + c;
            int u = (c ^ c) + Integer.rotateLeft(b, b & 0x1f);
            c = u - (u - seed - (t << (seed & 0x1f)));
            for (int j = 0; j < 4; j++) {
                if ((c ^ j) < t) {
                    b ^= ((t | c) ^ t & 0x372) + (Integer.bitCount(c) ^ t);
                } else {
                    b = b * t - (b - c);
                }
            }
            // b - 1 >= b holds only when b is Integer.MIN_VALUE, because only then does b - 1 wrap
            // to MAX_VALUE. In every other case c becomes t >> 1.
            if (b - 1 >= b) {
                t += b + c;
            } else {
                c = t >> 1;
            }
            out.append((char) (((t ^ Integer.rotateLeft(b, 5) ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rekeys the entries in iteration order as prefix + key + hex suffix. c is stirred before each
     * entry and carries over, so the suffix depends on the key's hash bits and on the entry's
     * position.
     */
    public Map<String, String> rekeyWithKeyBits(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 391303752;
        int c = Integer.reverseBytes(a) ^ 0x1752d248;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            c += (b + seed) * 343;
            for (int j = 0; j < 2; j++) {
                c ^= a * c + (Integer.reverse(c) ^ c);
                Integer.rotateRight(a, a & 0x1f);
            }
            int t = Integer.lowestOneBit(keyHash) ^ c;
            // bitCount(keyHash) lies in 0..32 and is xored with t before being subtracted from a.
            a -= Integer.bitCount(keyHash) ^ t;
            b = t - ((Integer.reverseBytes(keyHash) ^ c) + (keyHash ^ a));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 4) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed-key labels (null as "") with a 0..1f hex suffix. The suffix comes from a mix
     * of the untrimmed string's hash and the running registers, and counts go into a
     * first-seen-order map.
     */
    public Map<String, Integer> countKeysWithRotation(String[] values) {
        int a = seed;
        int b = 391303384;
        int c = Integer.reverseBytes(a) ^ 0x1752d0d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = values[i];
            int keyHash = key == null ? 0 : key.hashCode();
            int t = c ^ a;
            c ^= t ^ a << (seed & 0x1f);
            a -= b - seed ^ a + keyHash;
            int u = b + (Integer.reverseBytes(c) ^ b ^ a + a);
            for (int j = 0; j < 2; j++) {
                u ^= c >>> (c & 0x1f);
                a += u * c;
            }
            // a - u wraps, so this test does not mean a >= 2u as real numbers. The else branch
            // rebuilds b directly from keyHash.
            if (a - u >= u) {
                c ^= Integer.reverseBytes(a) ^ a;
                b = u + (Integer.rotateLeft(a, u & 0x1f) ^ seed * c);
            } else {
                b = (keyHash + c) * 109;
            }
            String baseKey = values[i] == null ? "" : values[i].trim();
            String label = baseKey + Integer.toHexString((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x1f);
            Integer cur = out.get(label);
            int count = 1;
            if (cur != null) count = 1 + cur;
            out.put(label, count);
        }
        return out;
    }

    /**
     * Encodes text's first 64 characters as an equal-length string of characters from 32 to 95. (t
     * + b) & 3 picks one of four updates to t or u for each character.
     */
    public String encodeWithSelector(String text) {
        int a = seed;
        Integer.reverseBytes(a);
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        int b = 391303620;
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int twice = a + a;
            int t = twice ^ twice * 671;
            int u = (t ^ b) - (Integer.bitCount(a) ^ b);
            switch (t + b & 3) {
                case 0:
                    u ^= seed * u + u * b;
                    break;
                case 1:
                    t = b >> (t & 0x1f);
                    break;
                case 2:
                    // In this case u is replaced by b ^ ch, the only branch where the character
                    // enters u directly.
                    u = b ^ ch;
                    break;
                default:
                    t -= (b | u) ^ b & 0x39a;
                    break;
            }
            a = u - (u + t);
            int w = t - (a ^ a ^ Integer.rotateLeft(b, seed & 0x1f));
            int shift = w & 0x1f;
            // b is replaced when the shifted b is not 25; otherwise w is adjusted instead. The
            // output character then mixes b, w and a.
            if (b >> shift != 25) {
                b ^= a * b + (Integer.reverse(ch) ^ w);
            } else {
                w -= ((b | a) ^ b & 0x281) + (w >> shift);
            }
            out.append((char) (((Integer.rotateLeft(b, 24) + w ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters walked in reverse and returns the ArrayList. A piece closes
     * when bits 0 and 2 of the mix are both zero; the joined pieces give the reversed characters.
     */
    public List<String> splitTextReversedToList(String text) {
        int a = seed;
        int b = 391303185;
        int c = Integer.bitCount(a) ^ 0x1752d011;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            c -= c + ch ^ (c + c) * 415;
            int t = a + (c >> (a & 0x1f));
            // The selector is ((c | b) ^ (c & 0x129)) & 3, giving four updates for b or t.
            switch (((c | b) ^ c & 0x129) & 3) {
                case 0:
                    b = (Integer.bitCount(b) ^ b) + (b + c) * 469;
                    break;
                case 1:
                    t -= seed * b;
                    break;
                case 2:
                    b ^= t << (t & 0x1f) ^ b * t;
                    break;
                default:
                    b ^= ((t | c) ^ t & 0x2e4) - (Integer.bitCount(ch) ^ t);
                    break;
            }
            a = t + (Integer.rotateRight(c, c & 0x1f) + (b >>> (t & 0x1f)));
            cur.append(ch);
            if (((Integer.rotateLeft(b, 12) - c ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into an array. A piece ends when
     * bit 1 of the mix is zero.
     */
    public String[] splitTextReversedRounds(String text) {
        int a = seed;
        int b = 391303542;
        int c = Integer.reverseBytes(a) ^ 0x1752d176;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int t = c ^ a - ch;
            c = t - (b * seed ^ t >>> (a & 0x1f));
            int u = a - (Integer.rotateLeft(a, seed & 0x1f) - ((c | b) ^ c & 0x31d));
            a = u - (b - seed ^ b - u);
            for (int j = 0; j < 3; j++) {
                b = (b + c) * 471;
                a -= a + c ^ c * a;
            }
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds compares c with its lowest set bit cleared against a,
                // and updates a or b depending on the result.
                if ((Integer.lowestOneBit(c) ^ c) < a) {
                    a -= b * seed - (Integer.highestOneBit(seed) ^ a);
                } else {
                    b ^= Integer.highestOneBit(c) ^ a;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 13) + c ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Rekeys entries in iteration order as prefix + key + hex suffix, with values turned to
     * strings. The registers are never fed the key, so each suffix depends only on the entry's
     * position and seed, and the full output key differs between entries only through prefix + key
     * and that position.
     */
    public Map<String, String> rekeyWithSeedMix(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 391303712;
        int c = Integer.bitCount(a) ^ 0x1752d220;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            c -= (a | seed) ^ a & 0x33d;
            int t = a + (c ^ a);
            a = t ^ ((seed | t) ^ t & 0xc1 ^ b + c);
            for (int j = 0; j < 2; j++) {
                a ^= seed ^ c;
                b -= b - b;
            }
            b -= a - c ^ a * a;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 26) - c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per element from the first 32 values, then sorts the derived ints in place
     * by insertion sort, ascending or descending. The input array is only read.
     */
    public int[] hashAndInsertionSort(int[] values, boolean descending) {
        int a = seed;
        int b = 391303372;
        int c = Integer.reverse(a) ^ 0x1752d0cc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // + binds before &, so the selector is (c + v) & 3; values 2 and 3 both take the
            // default.
            switch (c + v & 3) {
                case 0:
                    a += b - b ^ b >> (a & 0x1f);
                    break;
                case 1:
                    b -= Integer.rotateLeft(b, c & 0x1f);
                    break;
                default:
                    c ^= b * a ^ (b ^ c);
                    break;
            }
            c ^= v + b;
            b -= b ^ seed ^ b + c;
            int t = a ^ (b + seed) * 37 - (seed ^ a);
            for (int j = 0; j < 3; j++) {
                if (((c | j) ^ c & 0xa) <= j) {
                    b ^= (b | b) ^ b & 0x192;
                } else {
                    b += (t + c) * 351;
                }
            }
            a = t - (c * b - (b >> (b & 0x1f)));
            out[i] = Integer.rotateLeft(b, 27) - c ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Shifts larger (or, when descending, smaller) entries one slot right until key's
            // place is found. For [3, 1, 2] ascending: i = 1 gives [1, 3, 2], and i = 2 moves 3
            // right and places 2, giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j stops one slot before key's position, or at -1 when key belongs at index 0, so key
            // goes to j + 1.
            out[j + 1] = key;
        }
        return out;
    }
}
