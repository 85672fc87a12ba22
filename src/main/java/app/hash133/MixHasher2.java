/*
 * Scrambles ints, longs, doubles, bytes, strings, arrays, matrices and maps with seed-driven
 * integer arithmetic: XOR, shifts, rotations and multiplications that wrap on overflow. Each
 * method copies seed, and often an argument, into local registers and walks a capped prefix of its
 * input once, carrying the registers from element to element. It then builds its result: a single
 * int, a packed long, a running XOR or difference array, sorted mixed values, a grouped or counted
 * map, or string chunks cut wherever some mixed bits are zero. The methods do not call one another
 * and share only the seed field, so they can be called in any order; only mixWithScrambler also
 * calls Mixer3. Apart from that call, the same seed and arguments give the same output.
 */
package app.hash133;

import app.hash134.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer mixing routines driven by {@link #seed}; inputs are capped at fixed lengths. */
public final class MixHasher2 {

    /**
     * Every method below reads seed at call time, and many read it again inside their loops.
     * Changing it between calls changes all later outputs, and changing it while a call runs would
     * mix two seed values into one result. It is public and non-final, so any caller can reassign
     * it.
     */
    public int seed = 717148;
    public final long salt;

    /**
     * Assigns the only value salt ever holds; seed keeps its field initializer.
     */
    public MixHasher2() {
        salt = 294638365L;
    }

    /**
     * Walks the first lim values from last to first, so [x, y, z] feeds z, then y, then x into the
     * state. Buckets are keyed 0..12, and each list holds v ^ c1 rather than the raw value.
     * Because c1 and c2 change every step, equal inputs may land in different buckets. The
     * LinkedHashMap keeps buckets in order of first use, and a bucket that receives nothing is
     * absent; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] values) {
        int a = seed;
        int c1 = Integer.bitCount(a) ^ 0x118FD545;
        int c2 = 294638917;
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        // Null counts as empty and only the first 32 elements are used: a 40-element array gives
        // lim 32, a 5-element array gives lim 5.
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < lim; i++) {
            int v = values[lim - 1 - i];
            int t = c2 - (c1 + c2);
            c1 = Integer.lowestOneBit(t) ^ a;
            if ((t ^ v) < c1) {
                // Operator precedence makes t ^ a + a read as t ^ (a + a).
                c2 = Integer.lowestOneBit(t ^ a + a) ^ a ^ (a ^ v);
            } else {
                c2 = t - ((t ^ c1) + (t >> (a & 31)));
            }
            a += Integer.rotateLeft(c2, c1 & 31);
            // Masking with 0x7FFFFFFF clears the sign bit before % 13, so the bucket is always
            // 0..12; without it a negative mix would give a negative key. Example: -1 becomes
            // 2147483647, and 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(c2, 5) ^ a ^ c1) & 0x7FFFFFFF) % 13;
            List<Integer> list = out.get(bucket);
            // A bucket's list is created with its first value and reused afterwards, so order
            // within a list follows the reversed walk.
            if (list == null) { list = new ArrayList<Integer>(); out.put(bucket, list); }
            list.add(v ^ c1);
        }
        return out;
    }

    /**
     * Reads characters first to last, at most 64, with h starting from mix ^ seed. A character
     * enters only through ch & 31 as a rotation amount, so 'A' (65) and 'a' (97) both rotate by 1
     * and have the same effect at the same position.
     */
    public int hashString(String s, int mix) {
        int h = mix ^ seed;
        int a = Integer.reverseBytes(h) ^ 0x118FD529;
        int b = 294638889;
        // A null string is hashed as empty; with no characters the loop is skipped and the result
        // comes only from the starting a, b and h.
        String str = (s == null) ? "" : s;
        // Characters from index 64 on never reach the hash, so strings sharing their first 64
        // characters hash alike.
        int lim = Math.min(str.length(), 64);
        int i = 0;
        while (i < lim) {
            char ch = str.charAt(i);
            a += ((b | a) ^ b & 0x249) + (Integer.bitCount(b) ^ h);
            b -= b << (a & 31);
            int t = h - Integer.rotateLeft(b, ch & 31);
            // The three passes feed b back into itself while t stays fixed.
            for (int k = 0; k < 3; k++) { b ^= (seed + t) * 447 - (t - b); }
            // The second branch runs only when t equals b ^ 1, that is when b and t differ in bit
            // 0 alone.
            if ((b ^ 1) != t) {
                h = t ^ a;
            } else {
                h = t ^ ((a | t) ^ a & 0x242);
            }
            i++;
        }
        // Precedence groups this as (rotateLeft(b, 15) - a) ^ h.
        return Integer.rotateLeft(b, 15) - a ^ h;
    }

    /**
     * Builds a new map and leaves the input map unmodified. Each output key is prefix + original
     * key + a hex suffix from the running state, and each value is String.valueOf of the old
     * value, so a null key or value becomes the text "null". State carries across entries, so an
     * entry's suffix depends on every entry before it in the input map's iteration order. If two
     * new keys come out equal, the later put replaces the value while the key keeps its first
     * position.
     */
    public Map<String, String> remapKeysWithPrefix(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x118FD601;
        int c = 294639105;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before any mixing; a null prefix behaves as an empty
        // one.
        if (map == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode of the key text is the only way the key's content enters the mix.
            int kh = k.hashCode();
            int t = b + (a << (kh & 31)) - (c ^ kh) + ((seed | c) ^ c & 0x29 ^ (c ^ a));
            // The product is taken before & 3, so the selector is 0..3 and default handles 3; only
            // case 1 writes t, while the other cases change a or c.
            switch ((c + kh) * 265 & 3) {
                case 0:  a -= a ^ t; break;
                case 1:  t = c * c + a * a; break;
                case 2:  c += Integer.highestOneBit(c) ^ c; break;
                default: c ^= (a | kh) ^ a & 0x24D ^ a * a; break;
            }
            for (int z = 0; z < 2; z++) {
                // When the product is not z, a -= a - kh leaves a equal to kh; e.g. a = 10 and kh
                // = 3 give 10 - 7 = 3.
                if ((a + seed) * 405 != z) { a -= a - kh; }
                else { t ^= seed + t; }
            }
            a = Integer.rotateLeft(a, c & 31);
            b = t + (t ^ a);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 hex digits; precedence makes the argument (rotateLeft(c, 7) -
            // b) ^ a. Example: prefix "p", key "k" and a mixed value of 255 give "pkff".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(c, 7) - b ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles p, q and seed, then returns the greatest common divisor of two positive offsets
     * XORed with a final int mix. The e <= d test decides whether a is rotated again and how f is
     * formed; f then reaches the result through g.
     */
    public long mixGcdPair(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverse(a) ^ 0x118FD6CA;
        int c = 0x118FD6CA ^ ((a | a) ^ a & 0x2F1);
        int d = b - (b - p - (Integer.reverseBytes(seed) ^ a));
        int e = c + p;
        int f;
        if (e <= d) {
            a ^= Integer.rotateRight(d, a & 31) + (d & 0x62 ^ (d | p));
            f = e * 595;
        } else {
            f = d * c + d;
        }
        int g = Integer.lowestOneBit(c) ^ a ^ f;
        int h = c - (c ^ c);
        int m = h + (a << (p & 31) ^ a >> (h & 31));
        for (int i = 0; i < 2; i++) {
            // Each pass rebuilds g from itself, m and p; m is not changed here.
            int t = g ^ ((m | p) ^ m & 0x3A8);
            g = t - Integer.rotateLeft(t, seed & 31);
        }
        // Working in long keeps Math.abs exact for Integer.MIN_VALUE (it gives 2147483648), and
        // the +1 keeps each offset at least 1, so the Euclid loop never divides by zero and ends
        // with acc >= 1. Example: p = 4 with a & 0xFF = 1 gives acc 6, and q = 7 with m & 0xFF = 1
        // gives rest 9. The loop then goes (6, 9), (9, 6), (6, 3), (3, 0) and leaves 3.
        long acc = Math.abs((long) p) + (a & 0xFF) + 1L;
        long rest = Math.abs((long) q) + (m & 0xFF) + 1L;
        // gcd of the two offsets
        while (rest != 0) { long tmp = acc % rest; acc = rest; rest = tmp; }
        // The int mix a ^ (rotateLeft(m, 20) - g) is sign-extended to long before the XOR, so a
        // negative mix flips all 32 high bits of the gcd.
        return acc ^ (a ^ Integer.rotateLeft(m, 20) - g);
    }

    /**
     * Returns one mixed int per position of the first 32 inputs. a, b and c carry from one element
     * to the next, so each output depends on every earlier input, and reordering the input changes
     * later outputs. Null gives an empty array.
     */
    public int[] mixIntArray(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD38E;
        int c = 294638478;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];
        int i = 0;
        while (i < lim) {
            int v = input[i];
            int t = b ^ a * a - (a - b);
            int u = t ^ (t ^ a) - (c + a) * 329;
            int sh = a & 31;
            b = u + (c >>> sh ^ Integer.rotateRight(u, sh));
            Integer.rotateLeft(a, sh);
            for (int z = 0; z < 3; z++) { c -= Integer.bitCount(c) ^ c ^ (b + a) * 619; }
            // b << (c & 31) < 3 holds for every zero or negative shifted value as well as 1 and 2.
            // This branch rebuilds b from v, while the other folds v into a.
            if (b << (c & 31) < 3) { a ^= c * a; b = (v + a) * 223 - (Integer.reverse(c) ^ c); }
            else { a += (v | b) ^ b & 0x20F; }
            // Precedence: (rotateLeft(c, 8) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 8) - b ^ a;
            i++;
        }
        return out;
    }

    /**
     * Each slot is the XOR of the packed values of every element so far, so out[i] ^ out[i - 1]
     * recovers element i's packed value and out[0] is element 0's own. The input reaches the state
     * only through c = a * v; a zero element makes c 0, so that element leaves the low word of the
     * running XOR unchanged.
     */
    public long[] mixToPrefixLongs(int[] input) {
        int a = seed;
        int b = 0x118FD369 ^ Integer.reverse(a);
        int c = 294638441;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[lim];
        int i = 0;
        long acc = 0L;
        while (i < lim) {
            int v = input[i];
            int z = 2;
            while (z > 0) {
                // The loop runs twice, with z - 1 being 1 and then 0; the first branch needs a to
                // equal highestOneBit(seed) ^ (z - 1) exactly.
                if ((Integer.highestOneBit(seed) ^ a) == (z - 1)) {
                    b = (Integer.bitCount(b) ^ c) - (a + a) * 409;
                } else {
                    a ^= (a + (z - 1)) * 159 - Integer.rotateRight(b, seed & 31);
                }
                z--;
            }
            b += (c | a) ^ a & 0x2DB;
            c = a * v;
            // The cast applies to the parenthesised int, << 32 moves it into the high word, and c
            // & 0xFFFFFFFFL zero-extends c into the low word. Without the mask a negative c would
            // sign-extend and invert the high word; with it, c = -1 gives a low word of 0xFFFFFFFF
            // and leaves the high word alone.
            acc ^= (long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Produces lim packed longs, where lim is start clamped to 0..64: start -5 gives an empty
     * list, 10 gives 10 entries, and 100 gives 64. start also seeds a, so starts above 64 still
     * change the starting state. rev counts down from lim - 1 to 0 and enters a at every step.
     */
    public List<Long> buildLongListA(int start) {
        int a = seed ^ start;
        int b = Integer.bitCount(a) ^ 0x118FD5FF;
        int c = 294639103;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, start));
        int i = 0;
        while (i < lim) {
            int rev = lim - 1 - i;
            int z = 0;
            while (z < 2) {
                b ^= seed + a ^ c >> (c & 31);
                z++;
            }
            int t = (a ^ a) - (a + c);
            // c * t < t compares wrapped values; e.g. c = 2 and t = 5 give 10 < 5, false, while an
            // overflow to a negative product can make it true.
            if (c * t < t) {
                t ^= t + rev;
            } else {
                int u = t - seed;
                b++;
                b = u + b;
            }
            c = t << (t & 31) ^ Integer.rotateRight(t, seed & 31);
            a = t + (rev + t);
            // Packs the result with the high word (rotateLeft(c, 15) + b) ^ a and the low word
            // taken from c, zero-extended.
            out.add((long) (Integer.rotateLeft(c, 15) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Uses the same clamp of start to 0..64 as buildLongListA, so the list length equals the
     * clamped start. start also enters the state through the initial a and b.
     */
    public List<Long> buildLongListB(int start) {
        int a = seed ^ start;
        int b = Integer.reverseBytes(a) ^ 0x118FD42F;
        int c = 294638639;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, start));
        int i = 0;
        while (i < lim) {
            c = (c + c) * 595 + (c ^ Integer.lowestOneBit(a));
            int z = 4;
            // Only the last pass's assignment survives; z - 1 is 0 then, so a ends equal to b.
            while (z > 0) { a = b - (z - 1); z--; }
            b = c - seed;
            // Four passes, y from 0 to 3; c is rebuilt from a and b on each pass.
            for (int y = 0; y < 4; y++) { c = (a | b) ^ a & 0x19C; b ^= b ^ y ^ b - y; }
            out.add((long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. a, b and c carry across elements, so the result
     * depends on their order; null or empty input returns the packed starting c, a and b.
     */
    public long foldLongArray(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD449;
        int c = 294638665;
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < lim) {
            long x = values[i];
            // XORs the high half into the low half as Long.hashCode does; e.g. 0x0000000100000002L
            // folds to 3 and -1L folds to 0.
            int folded = (int) (x ^ (x >>> 32));
            int t = (c | b) ^ b & 0x21;
            // The selector is 0..3. Cases 0 and 2 fold folded into a, case 1 sets a to seed * b,
            // and default changes only t. folded still reaches c below through rotateRight(a,
            // folded & 31).
            switch ((Integer.lowestOneBit(t) ^ a) & 3) {
                case 0: a -= a + folded ^ (seed ^ b); break;
                case 1: a = seed * b; break;
                case 2: a += (t + folded) * 801; break;
                default: t = (Integer.reverse(seed) ^ a) + (b - seed); break;
            }
            c = (t + seed) * 241 ^ Integer.rotateLeft(b, b & 31) + Integer.rotateRight(a, folded & 31);
            int u = b - (Integer.rotateLeft(a, seed & 31) - Integer.rotateRight(c, a & 31));
            b = u - Integer.rotateLeft(a, u & 31);
            i++;
        }
        return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces. Each character is
     * appended to the current chunk, and the chunk is closed after a character when bits 1 and 2
     * of the mixed value are both zero. Joining the result gives back those characters exactly,
     * and no chunk is empty. Null or empty text gives an empty list; split points depend on the
     * earlier characters and on seed.
     */
    public List<String> splitIntoChunks(String text) {
        int a = seed;
        int b = 0x118FD47C ^ Integer.reverse(a);
        int c = 294638716;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(i);
            int t = c + c * ch;
            int u = t ^ a >> (t & 31);
            int w = a - Integer.rotateRight(a, seed & 31);
            a = w ^ (u * w ^ u + ch);
            // The second branch runs only when u - b equals the character code; the first resets c
            // from b and seed alone.
            if (u - b != ch) {
                a = Integer.lowestOneBit(a) ^ b ^ b >>> (b & 31);
                c = b - seed;
            } else {
                c = u ^ Integer.rotateRight(b, u & 31);
            }
            b = (b ^ Integer.highestOneBit(b)) - (seed + c);
            cur.append(ch);
            // Masking with 6 keeps bits 1 and 2, so a mixed value of 8 or 9 closes the chunk while
            // 2 or 4 does not.
            if (((Integer.rotateLeft(c, 26) ^ a ^ b) & 6) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        // Adds the trailing chunk that no boundary closed; it is skipped when the last character
        // already closed one, so no empty chunk is added.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Compares target with a value mixed from the elements, not with the elements themselves, and
     * keeps scanning after a hit. It returns the last index among the first 32 whose step value
     * equals target, or -1 when none does or arr is null or empty. target also seeds a, so one
     * array can match at different positions for different targets.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x118FD4DA;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while (i < lim) {
            int v = arr[i];
            // Precedence multiplies first: a ^ (294638810 * a).
            int t = a ^ 294638810 * a;
            // With wrap-around, t - (t + b + r) reduces to -(b + r), so an element enters only
            // through v & 31; e.g. 1 and 33 have the same effect.
            int u = t - (t + b + Integer.rotateLeft(b, v & 31));
            for (int z = 0; z < 2; z++) {
                int w = b ^ Integer.rotateLeft(294638810, b & 31);
                b = w + (w - z);
            }
            b = b - 294638810 + seed * u;
            a = u ^ Integer.rotateRight(b, b & 31);
            if ((Integer.rotateLeft(294638810, 3) + b ^ a) == target) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Returns one byte per input byte, at most 32, with a seeded by arg ^ seed. The state carries
     * forward, so each output byte depends on all earlier input bytes; null gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int arg) {
        int a = arg ^ seed;
        int b = Integer.bitCount(a) ^ 0x118FD48D;
        int c = 294638733;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];
        int i = 0;
        while (i < lim) {
            byte v = input[i];
            // v is a signed byte, so input bytes 0x80..0xFF compare as -128..-1; the left side
            // groups as b ^ (b & 0x18F).
            if (((b | b) ^ b & 0x18F) < v) {
                b -= b + c - (a << (b & 31));
                a ^= b + b;
            } else {
                b -= b - a;
            }
            for (int k = 0; k < 4; k++) {
                if (((c | b) ^ c & 0x1B3) > 15) { a -= (seed + a) * 959; }
                else { int d = b - b; a += d - d; }
            }
            int t = a + ((c | c) ^ c & 0x2E2);
            int u = t * c + (t + v) * 679;
            int w = c - ((seed | u) ^ u & 0x2EB);
            a = (Integer.bitCount(w) ^ w) + (Integer.bitCount(seed) ^ w);
            c = w - (b - b);
            // The cast keeps only the low 8 bits; e.g. a mix of 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(c, 6) ^ a ^ b);
            i++;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so each chunk holds characters in reverse
     * order and the chunks run from the end of that prefix toward its start. For a 70-character
     * text the walk starts at index 63, not at the last character. Example: "abc" with no boundary
     * gives ["cba"], and with a boundary after the first character read it gives ["c", "ba"].
     */
    public String[] splitReversedChunksA(String text) {
        int a = seed;
        int b = 0x118FD322 ^ Integer.reverse(a);
        int c = 294638370;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            c -= a + b;
            for (int k = 0; k < 3; k++) {
                b += (a | b) ^ a & 0x13;
                a += (c + b) * 171 + (a - b);
            }
            b -= ((c | ch) ^ c & 0x26D) - (b + seed);
            int t = a * b;
            a = Integer.rotateRight(t + Integer.rotateLeft(t, seed & 31), ch & 31);
            // c >> (a & 31) == c holds when the shift is 0, and also whenever c is 0 or -1, since
            // an arithmetic shift keeps those fixed.
            if (c >> (a & 31) == c) { b -= b ^ a; }
            else { a -= a << 1; }
            cur.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed value are zero.
            if (((Integer.rotateLeft(c, 20) ^ a ^ b) & 5) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Each slot is the running total after subtracting the packed value of every element so far,
     * with long wrap-around. out[i - 1] - out[i] gives element i's packed value, and out[0] is the
     * negation of element 0's.
     */
    public long[] accumulateNegLongs(int[] values) {
        int a = seed;
        int b = 0x118FD577 ^ Integer.reverse(a);
        int c = 294638967;
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        int i = 0;
        while (i < lim) {
            int v = values[i];
            // The selector (b + c) * 473 & 3 is 0..3. v is read only in case 2, so an element
            // influences the state only on steps where that case is chosen.
            switch ((b + c) * 473 & 3) {
                case 0: a = (Integer.bitCount(c) ^ c) - b * seed; break;
                case 1: Integer.rotateRight(b, b & 31); break;
                case 2: a += c << (seed & 31) ^ (v + a) * 861; break;
                case 3: a ^= Integer.bitCount(b) ^ a ^ (Integer.highestOneBit(a) ^ a); break;
                default: Integer.highestOneBit(b); break;
            }
            int[] pair = new int[2];
            int sh = a & 31;
            Integer.rotateLeft(c, sh);
            b = (Integer.lowestOneBit(seed) ^ c) - (Integer.bitCount(a) ^ a);
            pair[0] = Integer.rotateLeft(a, sh);
            pair[1] = (seed + a) * 865;
            // Each pass computes c = c * (1 - pair[k]), first with the rotated a and then with
            // (seed + a) * 865.
            for (int k = 0; k < 2; k++) { c -= pair[k] * c; }
            int t = Integer.rotateLeft(a, seed & 31) ^ c * a;
            a = t ^ ((c | c) ^ c & 0x109 ^ (Integer.highestOneBit(seed) ^ t));
            // Subtracts rather than XORs, so out[i] keeps a running difference; precedence packs
            // ((rotateLeft(c, 16) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL).
            acc -= (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * First replaces each of the first 32 inputs with a mixed int, carrying state from element to
     * element. It then sorts those mixed values in place, not the inputs; descending false puts
     * the smallest first. Null gives an empty array.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD410;
        int c = 294638608;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];
        int i = 0;
        while (i < lim) {
            int v = input[i];
            int t = b - (((c | c) ^ c & 0x92) - (c >>> (a & 31))) ^ seed ^ a - v;
            if (c * t == 13) {
                c ^= ((a | t) ^ a & 0x318) + (a + t);
                a -= ((t | t) ^ t & 0x1F4) - a * seed;
            } else {
                a = a * v + (c - t);
            }
            b = t + (t ^ c ^ a - c) + (a - seed);
            out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
            i++;
        }
        // Selection sort: pass x finds the smallest or largest of out[x..lim-1] and swaps it to x,
        // using at most 496 comparisons for 32 values. Example ascending on [5, 1, 3]: pass 0
        // swaps 1 to the front giving [1, 5, 3], and pass 1 swaps 3 forward giving [1, 3, 5].
        for (int x = 0; x < lim; x++) {
            int bestIdx = x;
            int j = x + 1;
            while (j < lim) {
                // Strict comparison keeps bestIdx at the first of equal values; when nothing beats
                // out[x], the swap exchanges x with itself.
                boolean take = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (take) bestIdx = j;
                j++;
            }
            int tmp = out[x];
            out[x] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Uses the same reversed walk, trailing flush and array result as splitReversedChunksA, but a
     * chunk closes when bit 2 of the mixed value is zero.
     */
    public String[] splitReversedChunksB(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD432;
        int c = 294638642;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            int t = a ^ ch;
            // a ^ ch equals a only when ch is 0, so this block runs only for characters with code
            // 0.
            if (t == a) {
                c ^= (b | b) ^ b & 0x2D6 ^ c - c;
                t = (Integer.reverseBytes(c) ^ b) + (a + a);
            }
            int u = b ^ t;
            int w = u ^ (a ^ seed);
            switch (w - w & 3) {
                case 0: a += c * c ^ (w ^ a); break;
                case 1: w = Integer.rotateRight(a, w & 31); break;
                default: c -= w - seed + (c + ch); break;
            }
            // b is rebuilt from w, a and the character, so each character reaches the next step
            // through b.
            b = w ^ (a ^ ch);
            a -= b ^ b;
            cur.append(ch);
            // Only bit 2 decides the split: a mixed value of 3 closes the chunk, while 4 does not.
            if (((Integer.rotateLeft(c, 6) - b ^ a) & 4) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Follows the shape of mixGcdPair. It derives z, u, w and m from x, y and seed, offsets |x|
     * and |y| by the low bytes of z and m plus one, and returns their gcd XORed with a
     * sign-extended int mix.
     */
    public long mixGcdPairLong(int x, int y) {
        int z = x ^ y ^ seed;
        int v = Integer.bitCount(z) ^ 0x118FD6DD;
        int w = (0x118FD6DD | v) ^ v & 0x311 ^ z - v;
        int u = v ^ (z + v) * 537;
        int t = 4;
        // t counts 4 down to 1, so t - 1 takes 3, 2, 1 and 0 in the comparison.
        while (t > 0) {
            if (((z | (t - 1)) ^ z & 0x331) < (t - 1)) { u += z << (seed & 31); }
            else { w += ((z | w) ^ z & 0x3DA) - (u - (t - 1)); }
            t--;
        }
        int r = 4;
        // The do-while body runs four times as r goes 4, 3, 2, 1 before --r reaches 0.
        do {
            if (((w | u) ^ w & 0xC0) == w) { z ^= (Integer.bitCount(w) ^ w) - (Integer.lowestOneBit(seed) ^ u); }
            else { w ^= (u >> (u & 31)) - z * z; }
        } while (--r > 0);
        int m = (u + z) * 881 - (z + z + Integer.rotateRight(z, z & 31));
        // Example: x = -6 with z & 0xFF = 0 gives acc 7, and y = 20 with m & 0xFF = 0 gives rest
        // 21; gcd(7, 21) is 7.
        long acc = Math.abs((long) x) + (z & 0xFF) + 1L;
        long rest = Math.abs((long) y) + (m & 0xFF) + 1L;
        // gcd of the two offsets
        while (rest != 0) { long tmp = acc % rest; acc = rest; rest = tmp; }
        return acc ^ (z ^ Integer.rotateLeft(m, 22) ^ u);
    }

    /**
     * Gives the same XOR-prefix output as mixToPrefixLongs, so out[i] ^ out[i - 1] recovers
     * element i's packed value. v enters u and a before the switch; after it, c and b are reset
     * from t and u, so t, u and a are what pass to the next element.
     */
    public long[] mixToPrefixLongsB(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD39C;
        int c = 294638492;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[lim];
        int i = 0;
        long acc = 0L;
        while (i < lim) {
            int v = input[i];
            int t = b & 0x146 ^ (b | seed) ^ c;
            int u = (t | v) ^ t & 0x36;
            a = (a - (c >> (b & 31)) ^ (t ^ v ^ u * u)) + (t + u) * 421;
            b = a * t;
            // b & 3 selects 0..3. Cases 0 and 1 change t or u, which become c and b below, while
            // case 2 and default rewrite a.
            switch (b & 3) {
                case 0: t += u - seed; break;
                case 1: u ^= u + u - t * u; break;
                case 2: a = t >>> (a & 31); break;
                default: a ^= Integer.highestOneBit(v) ^ u ^ (seed ^ u); break;
            }
            c = t;
            b = u;
            acc ^= (long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first, so it hashes the reversed prefix; a
     * 70-character string starts at index 63. A null string hashes as empty and yields the mix of
     * the starting a, b and c.
     */
    public int hashStringMixed(String s, int mix) {
        int a = mix ^ seed;
        int b = Integer.bitCount(a) ^ 0x118FD427;
        int c = 294638631;
        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);
        int i = 0;
        while (i < lim) {
            char ch = str.charAt(lim - 1 - i);
            a -= Integer.rotateRight(c, c & 31) + (Integer.reverse(seed) ^ b);
            int t = c + (a ^ c ^ Integer.rotateRight(b, b & 31));
            for (int z = 2; z > 0; z--) {
                b += (t | t) ^ t & 0x19B ^ (a ^ a);
                t ^= (b ^ a) - (Integer.highestOneBit(z) ^ a);
            }
            int u = t + (a + t + ((t | ch) ^ t & 0x214));
            // r starts at 1, so this block runs once per character.
            int r = 1;
            while (r > 0) {
                a -= Integer.rotateLeft(a, b & 31) + (Integer.bitCount(ch) ^ b);
                u ^= Integer.rotateLeft(b, u & 31);
                r--;
            }
            b ^= u * ch;
            // The shift amount comes from ch & 31, while the full character code already entered b
            // through u * ch.
            c = u - (u >> (ch & 31));
            i++;
        }
        return Integer.rotateLeft(c, 1) ^ a ^ b;
    }

    /**
     * Visits at most 16 rows and, in each, at most the first 16 columns, skipping null rows; rows
     * may differ in length. a, b and c advance once per visited cell and are packed at the end, so
     * a null or empty matrix returns the packed starting values.
     */
    public long hashIntMatrix(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD6FB;
        int c = 294639355;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];
                c = b * b;
                b += Integer.highestOneBit(a) ^ c;
                int q = 2;
                // The do-while runs twice, as q goes 2 then 1.
                do {
                    if (a * c > c) { b = c >> (seed & 31); }
                    else { a ^= (a + b) * 491; }
                } while (--q > 0);
                int rot = Integer.rotateLeft(a, b & 31);
                a = rot + (((c | rot) ^ c & 0x12B) - (Integer.lowestOneBit(seed) ^ c));
            }
        }
        return (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Uses the reversed walk of splitReversedChunksA and returns an array. A chunk closes when
     * bits 0 and 2 of (rotateLeft(c, 17) + b) ^ a are zero.
     */
    public String[] splitChunksArrayC(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD5C7;
        int c = 294639047;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            Integer.rotateLeft(c, ch & 31);
            for (int k = 0; k < 3; k++) {
                c -= (b | b) ^ b & 0x55 ^ Integer.rotateLeft(b, c & 31);
            }
            int t = a ^ ch;
            int u = b ^ a - ch;
            // The selector rotates t by u & 31 and keeps the low two bits. Case 1 replaces u with
            // seed * a, case 2 replaces a, and the other cases work on t.
            switch (Integer.rotateRight(t, u & 31) & 3) {
                case 0: t ^= t ^ t; break;
                case 1: u = seed * a; break;
                case 2: a = Integer.lowestOneBit(u) ^ t; break;
                default: t += Integer.rotateLeft(u, seed & 31) ^ (u + t) * 443; break;
            }
            int w = t + Integer.rotateRight(t, seed & 31);
            // b and c are rebuilt here from u, a and w, so only a, b and c carry to the next
            // character.
            b = u * a;
            c = (w ^ a) - (b + b);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 5) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Uses a reversed walk and returns a list, closing a chunk when bit 1 of the mixed value is
     * zero. Characters are only appended and never enter a or b, so split points depend on seed
     * and the step count alone. Any two texts of equal length are cut at the same positions.
     */
    public List<String> splitChunksListA(String text) {
        int a = seed;
        int b = 0x118FD4FC ^ Integer.reverseBytes(a);
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            int t = (a ^ Integer.bitCount(294638844)) - (Integer.bitCount(b) ^ b);
            // Squaring twice raises b to the fourth power with wrap-around; e.g. b = 3 gives 81.
            for (int k = 0; k < 2; k++) { b *= b; }
            b += 294638844 - t;
            a = t ^ (b + t) * 995;
            cur.append(ch);
            if (((Integer.rotateLeft(294638844, 3) ^ a ^ b) & 2) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Uses a reversed walk and returns an array; a chunk closes when bit 0 of (rotateLeft(c, 21) +
     * b) ^ a is zero.
     */
    public String[] splitChunksArrayD(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD420;
        int c = 294638624;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            int k = 4;
            // k goes 4, 3, 2, 1, so the body runs four times per character.
            do {
                if ((c + a) * 459 < c) { b += Integer.rotateLeft(a, seed & 31) ^ c + c; }
                else { a ^= b ^ b ^ ((c | a) ^ c & 0x2EE); }
            } while (--k > 0);
            int t;
            // XOR with lowestOneBit(c) flips one bit of a. For a lowest bit below bit 31 the test
            // is true exactly when that bit was clear in a, and c = 0 makes it false. Example: c =
            // 12 gives bit 4, so a = 3 becomes 7 (true) while a = 5 becomes 1 (false).
            if ((Integer.lowestOneBit(c) ^ a) > a) {
                t = b ^ a >>> (ch & 31);
                c += (t ^ a) - (a + c) * 873;
            } else {
                t = b ^ (b ^ a) + ((b | b) ^ b & 0xFE);
            }
            b = t + (Integer.rotateRight(c, a & 31) - (c + t));
            int u = b >> (b & 31);
            int w = u ^ u;
            // Because u ^ u is 0, w is 0 and c becomes -((a + a) * 347) with wrap-around; e.g. a =
            // 1 gives -694.
            c = w ^ ((w | w) ^ w & 0x355) - (a + a) * 347;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 21) + b ^ a) & 1) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and null gives "". Each output character comes from the running state, which
     * every input character updates, not from a fixed table.
     */
    public String toPrintableChars(String text) {
        int a = seed;
        int b = 0x118FD500 ^ Integer.reverse(a);
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(i);
            int t = b >>> (b & 31);
            b -= (b ^ ch) + Integer.rotateLeft(a, t & 31);
            int u = (t + b) * 289 ^ a * ch;
            int w = u ^ (Integer.lowestOneBit(u) ^ u);
            // The selector is 0..3. Case 0 changes w, which feeds the output directly, case 1
            // changes b, and cases 2 and 3 change a.
            switch ((b + w) * 967 & 3) {
                case 0: w ^= (seed + a) * 779; break;
                case 1: b += ((seed | w) ^ w & 0x353) + ((ch | w) ^ w & 0x344); break;
                default: a ^= w + w; break;
            }
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(w, 7) - b ^ a) & 0x3F) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Mixes one int in a fixed number of steps, with no loop. x enters through a = seed ^ x, case
     * 1, w, and the highestOneBit(x) term of the result.
     */
    public int mixSingleInt(int x) {
        int a = seed ^ x;
        int b = 0x118FD333 ^ Integer.reverseBytes(a);
        int c = 294638387;
        // Picks a case from the low two bits of a - seed; e.g. a - seed = 6 selects case 2.
        switch (a - seed & 3) {
            case 0: a ^= ((a | a) ^ a & 0x108) - (b - 294638387); break;
            case 1: b += a + x; break;
            case 2: c = 294638387 - (Integer.rotateLeft(a, 19) ^ a - seed); break;
            case 3: b ^= Integer.highestOneBit(b) ^ b ^ (a + a) * 871; break;
            default: a = (a + 294638387) * 21; a ^= (b + b) * 657; break;
        }
        int t = b ^ b + c;
        int u = c ^ Integer.bitCount(seed);
        int w = u + (a + t - (u + x) * 377);
        // Precedence: a ^ ((lowestOneBit(w) ^ w) - (highestOneBit(x) ^ t)) ^ rotateLeft(w, 2) ^ t.
        // lowestOneBit(w) ^ w clears w's lowest set bit; e.g. 12 becomes 8.
        return a ^ (Integer.lowestOneBit(w) ^ w) - (Integer.highestOneBit(x) ^ t) ^ Integer.rotateLeft(w, 2) ^ t;
    }

    /**
     * Uses a reversed walk and returns an array; a chunk closes when bit 2 of
     * rotateLeft(294639076, 30) ^ a ^ b is zero. The character enters the state only through b's
     * update.
     */
    public String[] splitChunksArrayE(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD5E4;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            // k starts at 1, so this block runs once per character.
            for (int k = 1; k > 0; k--) {
                if (((b | 0x118FD5E4) ^ b & 0x122) == a) { b ^= seed * b; }
                else { a ^= 294639076 - a; }
            }
            int t = b ^ (b << (b & 31)) + (Integer.reverseBytes(294639076) ^ b);
            // Computes t - (t + ch) * 29 with wrap-around; e.g. t = 0 and ch = 'a' (97) give
            // -2813.
            b = t - (t + ch) * 29;
            a ^= a - 294639076;
            cur.append(ch);
            if (((Integer.rotateLeft(294639076, 30) ^ a ^ b) & 4) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes the first 32 inputs into out with carried state, then insertion-sorts out in place;
     * descending false gives ascending order. The sort compares the mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD398;
        int c = 294638488;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];
        int i = 0;
        while (i < lim) {
            int v = input[i];
            int sh = c & 31;
            a += (c << sh) - Integer.rotateRight(b, sh);
            // The selector comes from bitCount(c) ^ a. Only case 2 and default read v, and the
            // loop below also folds v into c.
            switch ((Integer.bitCount(c) ^ a) & 3) {
                case 0: c = Integer.reverseBytes(b) ^ b; break;
                case 1: a = c - a; break;
                case 2: a = b ^ v; break;
                default: c -= b << (v & 31); break;
            }
            // c = t ^ (t ^ t) is just t, so each pass computes c = 2c + v; two passes give 4c +
            // 3v, e.g. c = 1 and v = 2 give 10.
            for (int z = 0; z < 2; z++) {
                int t = c + (c + v);
                c = t ^ (t ^ t);
            }
            c = c ^ (a + c ^ Integer.rotateLeft(c, b & 31)) ^ (Integer.bitCount(b) ^ b) + (b >>> (a & 31));
            out[i] = Integer.rotateLeft(c, 31) ^ a ^ b;
            i++;
        }
        for (int x = 1; x < lim; x++) {
            int v = out[x];
            int j = x - 1;
            // Shifts larger entries (smaller ones when descending) one slot right until v's slot
            // is found; strict comparison leaves equal values in place. Example ascending on [3,
            // 1, 2]: x = 1 moves 3 right giving [1, 3, 2], and x = 2 moves 3 right giving [1, 2,
            // 3].
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Works in the same two phases as selectionSortInts: mix the first 32 inputs with carried
     * state, then selection-sort the mixed values in place.
     */
    public int[] selectionSortIntsB(int[] input, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x118FD35D;
        int c = 294638429;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];
        int i = 0;
        while (i < lim) {
            int v = input[i];
            int m = b + Integer.rotateLeft(a, c & 31);
            for (int z = 1; z > 0; z--) {
                if ((m ^ c) == 28) {
                    m ^= Integer.reverse(c) ^ c;
                } else {
                    c -= c * m - m * m;
                }
            }
            for (int w = 2; w > 0; w--) {
                m = (m & 0xBF ^ (seed | m)) + ((a | v) ^ a & 0x2C3);
                c = Integer.reverseBytes(a) ^ a ^ a - seed;
            }
            // v has entered m above through (a | v) and enters b again here, and b carries to the
            // next element.
            b = m ^ (c ^ v);
            out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
            i++;
        }
        for (int x = 0; x < lim; x++) {
            int bestIdx = x;
            int j = x + 1;
            while (j < lim) {
                boolean take = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (take) bestIdx = j;
                j++;
            }
            int tmp = out[x];
            out[x] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Uses a reversed walk and returns an array; a chunk closes when bits 1 and 2 of
     * (rotateLeft(c, 15) - b) ^ a are zero.
     */
    public String[] splitChunksArrayF(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD6DB;
        int c = 294639323;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            a += (b + ch) * 855 + Integer.rotateLeft(b, a & 31);
            int t = c - (a ^ seed);
            int u = b - (seed + t);
            // z counts 4 down to 1, so the rotation amounts z - 1 are 3, 2, 1 and 0.
            for (int z = 4; z > 0; z--) {
                if ((u ^ a) == t) {
                    a ^= (a ^ ch) - (Integer.bitCount(seed) ^ u);
                } else {
                    u += Integer.rotateLeft(a, (z - 1) & 31) - (seed + u);
                }
            }
            b = (u >>> (t & 31)) + (t - a);
            c = t ^ (Integer.bitCount(a) ^ b);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 15) - b ^ a) & 6) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Walks forward over up to 64 characters, seeded by mix ^ seed; null hashes as empty.
     */
    public int hashStringAlt(String s, int mix) {
        int a = mix ^ seed;
        int b = Integer.reverse(a) ^ 0x118FD56F;
        int c = 294638959;
        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);
        int i = 0;
        while (i < lim) {
            char ch = str.charAt(i);
            int j = 3;
            // j-- > 0 tests before decrementing, so the body runs three times. a is set to c + c
            // each time, and b drops by 3 * (c - seed) in total because c does not change here.
            while (j-- > 0) {
                a = c + c;
                b -= c - seed;
            }
            int t = a + (c + b + (seed + c) * 963);
            b += ((b | t) ^ b & 0x252) - (t - t);
            a = t + c * ch;
            int u = c - ((b | a) ^ b & 0x178);
            // Two rounds, with k = 0 and then 1; the character multiplies b in a's update on each
            // round.
            for (int k = 0; k < 2; k++) {
                a = (a + b) * 909 - b * ch;
                b = (b + k) * 107 - (Integer.bitCount(a) ^ a);
            }
            c = u - (Integer.rotateLeft(u, ch & 31) ^ (u + u) * 199);
            i++;
        }
        return Integer.rotateLeft(c, 26) ^ a ^ b;
    }

    /**
     * Uses a reversed walk and returns a list; a chunk closes when bit 0 of (rotateLeft(c, 30) +
     * b) ^ a is zero.
     */
    public List<String> splitChunksListB(String text) {
        int a = seed;
        int b = 0x118FD460 ^ Integer.reverseBytes(a);
        int c = 294638688;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            int t = a + (b - b ^ a - seed) + (seed + c) * 337;
            for (int k = 3; k > 0; k--) {
                // (b ^ b) is 0, so the first branch runs whenever t is non-zero.
                if ((b ^ b) != t) {
                    t -= (b | b) ^ b & 0x298 ^ t << (c & 31);
                } else {
                    b -= (t + t) * 147;
                }
            }
            a = t ^ Integer.rotateLeft(t, c & 31);
            int sh = ch & 31;
            // Precedence: (b >> sh) ^ ((seed + c) * 71).
            b = b >> sh ^ (seed + c) * 71;
            switch (3 & (Integer.highestOneBit(a) ^ a)) {
                // Shifts a right, unsigned, by its own low five bits; e.g. a = 36 shifts by 4 to
                // give 2.
                case 0: a >>>= a & 31; break;
                case 1: c += (b - seed) + Integer.rotateRight(a, sh); break;
                case 2: c += (seed + b) + ((b | c) ^ b & 0x2B2); break;
                default: c ^= b + ch; break;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 30) + b ^ a) & 1) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Walks up to 16 by 16 cells as hashIntMatrix does, skipping null rows. The low 32 bits of the
     * result are those of the literal 294638389; only the high word, (rotateLeft(294638389, 28) +
     * b) ^ a, depends on the cells.
     */
    public long hashIntMatrixAlt(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD335;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];
                int rot = Integer.rotateRight(b, 21);
                int t = rot ^ (rot * b ^ Integer.rotateLeft(rot, v & 31));
                // A shift has lower precedence than + and -, so the whole difference is shifted
                // left by 21, leaving a's low 21 bits zero.
                a = t - ((0x118FD335 ^ t) + (v + 294638389) * 413) << 21;
                int k = 3;
                while (k > 0) {
                    if ((a ^ a) <= 294638389) {
                        b += a >> 21 ^ (a ^ 0x118FD335);
                    } else {
                        b -= b ^ (k - 1) ^ b + a;
                    }
                    k--;
                }
                // a + b == b holds exactly when a is 0 under wrap-around; otherwise b is cleared
                // to 0 before the next cell.
                if (a + b == b) { b ^= b - b; a ^= seed * 294638389; } else { b = 0; }
            }
        }
        return (long) (Integer.rotateLeft(294638389, 28) + b ^ a) << 32 ^ 294638389 & 0xFFFFFFFFL;
    }

    /**
     * Walks up to 64 characters from last to first, seeded by mix ^ seed; null hashes as empty.
     */
    public int hashStringFolded(String s, int mix) {
        int a = mix ^ seed;
        int b = Integer.bitCount(a) ^ 0x118FD6BE;
        int c = 294639294;
        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);
        int i = 0;
        while (i < lim) {
            char ch = str.charAt(lim - 1 - i);
            // c + a is a wrapped sum, so two large positive values can overflow to a negative one
            // and take the else branch.
            if (c + a >= 0) {
                b += b >> (b & 31) ^ (seed ^ b);
            } else {
                c += (Integer.lowestOneBit(0) ^ a) - seed * b;
            }
            b -= (a >>> (seed & 31)) - (seed ^ a);
            a = a - (a + c) ^ ch * b;
            int t = c - (b >> (c & 31));
            int k = 2;
            // The do-while runs twice, as k goes 2 then 1.
            do {
                if ((a + k) * 167 >= b) { b = (a >> (a & 31)) + (seed + t) * 759; }
                else { a -= t + a - (Integer.lowestOneBit(b) ^ b); }
            } while (--k > 0);
            // Under wrap-around a - t + t equals a, so c takes a's value.
            c = a - t + t;
            i++;
        }
        return Integer.rotateLeft(c, 30) + b ^ a;
    }

    /**
     * Returns one mixed int per position of the first 32 inputs, with a, b and c carried across
     * elements; null gives an empty array.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD3CC;
        int c = 294638540;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = input[i];
            int t = a - ((b | c) ^ b & 0x28B);
            b += t * v - (t ^ t);
            a = t + seed * t;
            int k = 4;
            // k goes 4, 3, 2, 1, giving four passes; the else branch needs b ^ a to equal exactly
            // 15.
            do {
                if ((b ^ a) != 15) {
                    a ^= (c + v) * 241 ^ ((b | v) ^ b & 0x24D);
                } else {
                    c = a ^ k;
                }
            } while (--k > 0);
            for (int z = 1; z > 0; z--) {
                if (seed * c > b) {
                    b -= ((a | b) ^ a & 0x24F) + (b + b) * 653;
                } else {
                    c = (a + b) * 615;
                }
            }
            // Precedence: (rotateLeft(c, 30) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }
        return out;
    }

    /**
     * Clamps start to 0..64 for the list length and seeds a with seed ^ start, as buildLongListA
     * does.
     */
    public List<Long> buildLongListC(int start) {
        int a = seed ^ start;
        int b = Integer.reverse(a) ^ 0x118FD535;
        int c = 294638901;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, start));
        int i = 0;
        while (i < lim) {
            int t = b + Integer.rotateRight(c, seed & 31);
            int u = a * a ^ a - t;
            c = u - a + Integer.rotateRight(u, a & 31);
            a ^= a ^ a;
            int z = 3;
            // z counts 3 down to 1, so the values tested against the mask are a | 2, a | 1 and a |
            // 0.
            while (z > 0) {
                if ((Integer.reverseBytes(t) ^ a) < c) {
                    a ^= Integer.rotateLeft(a, a & 31) - (Integer.reverse(t) ^ c);
                } else {
                    t += (a | (z - 1)) ^ a & 0x129;
                }
                z--;
            }
            b = Integer.rotateLeft(a, t & 31) + (a + a) * 197;
            out.add((long) (Integer.rotateLeft(c, 15) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor: the multiplier is 1..128 (seven
     * masked bits plus one) and the divisor |b| + 1 is at least 1, so there is no division by
     * zero. Signs are kept, zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     * Example: multiplier 5 and b = -3 turn 2.0 into 2.0 * 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x118FD358;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[lim];
        int i = 0;
        while (i < lim) {
            // The int cast keeps only the low 32 bits of doubleToLongBits. Values whose low 32
            // bits match, such as 1.0 and 2.0 (both zero there), therefore advance the state
            // identically.
            int t = b + (294638424 - a + (a - (int) Double.doubleToLongBits(input[i])));
            int u = a + (a + t);
            a = u - ((seed + 294638424) * 337 + (294638424 + u) * 585);
            int k = 2;
            do {
                a = (a ^ a) + ((t | t) ^ t & 0xBB);
                t ^= (0x118FD358 | seed) ^ 0x58 ^ a >> (t & 31);
            } while (--k > 0);
            b = t ^ (t ^ seed ^ seed + t);
            out[i] = input[i] * (((Integer.rotateLeft(294638424, 30) + b ^ a) & 0x7F) + 1.0)
                    / (Math.abs((double) b) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells, reading each row from its last visited column back to its first,
     * and skips null rows. The low word of the result holds the bits of the literal 294639101, and
     * only the high word depends on a and b.
     */
    public long hashIntMatrixB(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD5FD;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int col = 0; col < cols; col++) {
                // cols - 1 - col reverses the order within the first 16 columns, so a 20-column
                // row reads index 15 first.
                int v = m[r][cols - 1 - col];
                b ^= (a + b) * 963;
                Integer.bitCount(seed);
                // a is reset to the same literal at every cell, so only b carries from cell to
                // cell.
                a = 589278202;
                for (int k = 0; k < 4; k++) {
                    a -= (b ^ 0x118FD5FD) - (seed ^ b);
                }
            }
        }
        return (long) (Integer.rotateLeft(294639101, 25) ^ a ^ b) << 32 ^ 294639101 & 0xFFFFFFFFL;
    }

    /**
     * The mix starts from new Mixer3().hashInt(x), so x reaches the result only through that
     * call. A Mixer3 is created on every call.
     */
    public int mixWithScrambler(int x) {
        int y = new Mixer3().hashInt(x);
        int a = seed ^ y;
        int b = (Integer.bitCount(a) ^ 0x118FD323) + (0 - (seed + a));
        int c = 294638371 + (a * a + a * b);
        // Three passes fold seed into b; a and c do not change inside the loop.
        for (int i = 0; i < 3; i++) {
            b ^= (b ^ seed) + (seed + b) * 545;
        }
        int d = c - (a >> (a & 31));
        int e = d >> (y & 31) ^ (b ^ (Integer.reverseBytes(y) ^ a));
        // Precedence: a ^ (rotateLeft(d, 14) + e).
        return a ^ Integer.rotateLeft(d, 14) + e;
    }

    /**
     * Mixes one int in fixed steps; x enters through a = seed ^ x and through the (x | c) term of
     * the else branch.
     */
    public int mixSingleIntB(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x118FD36F;
        int c = 294638447;
        int j = 2;
        // j goes 2 then 1, so two passes. When the product is not 9, a - (a - c - r) leaves a
        // equal to c + r, where r is rotateLeft(b, seed & 31).
        do {
            if ((c + b) * 327 == 9) { c += Integer.reverseBytes(c) ^ b; }
            else { a -= a - c - Integer.rotateLeft(b, seed & 31); }
        } while (--j > 0);
        int d = b - ((c | c) ^ c & 0x3D9);
        int e;
        if ((d + c) * 631 < 20) {
            e = c - (Integer.reverse(seed) ^ c);
            a += Integer.highestOneBit(seed) ^ a;
        } else {
            e = (Integer.reverseBytes(d) ^ a) - ((x | c) ^ c & 0x2ED);
        }
        int f = e * a - (e + d) * 429 ^ d;
        int g = e - (f - e);
        return f ^ Integer.rotateRight(f, seed & 31) ^ (a ^ Integer.rotateLeft(g, 3));
    }

    /**
     * Keeps the gcd-and-mix shape of mixGcdPair, with offsets |p| + (d & 0xFF) + 1 and |q| + (c &
     * 0xFF) + 1, a Euclid loop, and a final XOR with a sign-extended int mix.
     */
    public long mixGcdPairAlt(int p, int q) {
        int a = p ^ q ^ seed;
        // Precedence: (a - a) ^ (294638412 - (reverse(a) ^ 0x118FD34C)), so the first term is 0
        // and b is the right-hand difference.
        int b = a - a ^ 294638412 - (Integer.reverse(a) ^ 0x118FD34C);
        int c = 589276824 + p;
        // The product is taken before & 3; case 1 turns c into 2c - p.
        switch (c * seed & 3) {
            case 0: b += Integer.rotateLeft(b, c & 31) ^ (Integer.reverse(a) ^ b); break;
            case 1: c += c - p; break;
            default: a = (b | seed) ^ b & 0x35E; break;
        }
        int d = a ^ Integer.rotateLeft(b, c & 31) + (c - b);
        long acc = Math.abs((long) p) + (d & 0xFF) + 1L;
        // Example: p = 9 with d & 0xFF = 0 and q = 3 with c & 0xFF = 0 give offsets 10 and 4; the
        // loop passes (4, 2) and (2, 0), leaving gcd 2.
        long rest = Math.abs((long) q) + (c & 0xFF) + 1L;
        // gcd of the two offsets
        while (rest != 0) { long tmp = acc % rest; acc = rest; rest = tmp; }
        // Precedence: d ^ (rotateLeft(c, 31) + b).
        return acc ^ (d ^ Integer.rotateLeft(c, 31) + b);
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (empty for null)
     * plus one or two hex digits from the running state, so the same string can be counted under
     * different keys at different positions. Keys keep first-seen order, and null or empty input
     * gives an empty map.
     */
    public Map<String, Integer> countStringOccurrences(String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD62C;
        int c = 294639148;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < lim) {
            String key = arr[i];
            if (key != null) {
                key.hashCode();
            }
            switch ((a ^ c) & 3) {
                case 0: c -= Integer.rotateLeft(b, c & 31) - (b + c); break;
                case 1: a += ((b | b) ^ b & 0xA2) - (seed + a); break;
                case 2: c += (b >> (a & 31)) - (seed + c); break;
                default: a += (a + a) * 129; break;
            }
            int k = 0;
            while (k < 2) {
                // b + c > c compares wrapped values and is not a test of b > 0; e.g. c =
                // Integer.MAX_VALUE with b = 1 wraps negative and fails.
                if (b + c > c) {
                    b += (a | c) ^ a & 0x361;
                } else {
                    a -= (c >>> (31 & seed)) + (c << (b & 31));
                }
                k++;
            }
            b -= Integer.lowestOneBit(c) ^ c;
            c = (c ^ (b + b ^ a >> (c & 31))) - Integer.rotateRight(a, b & 31);
            // & 0x1F limits the suffix to 0..31, printed as 0..f or 10..1f; e.g. " ab " with a
            // mixed value of 26 becomes "ab1a".
            String encodedKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(c, 31) - b ^ a) & 0x1F);
            Integer prev = counts.get(encodedKey);
            // A new key starts at 1 and an existing one is incremented, so the counts sum to the
            // number of strings read, at most 32.
            counts.put(encodedKey, (prev == null) ? 1 : 1 + prev);
            i++;
        }
        return counts;
    }

    /**
     * Uses a reversed walk and returns a list; a chunk closes when bit 0 of rotateLeft(c, 8) ^ a ^
     * b is zero.
     */
    public List<String> splitChunksListC(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x118FD537;
        int c = 294638903;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(lim - 1 - i);
            int t = b ^ ((c | a) ^ c & 0x6C);
            c += a;
            switch ((c + c) * 561 & 3) {
                case 0: t += Integer.bitCount(a) ^ c ^ t >> (a & 31); break;
                case 1: a += t + t; break;
                case 2: c -= t + a ^ c - ch; break;
                default: c += Integer.lowestOneBit(c) ^ c; break;
            }
            // The character enters here as the rotation amount ch & 31, and in case 2 of the
            // switch above.
            b = Integer.rotateRight(t + (t >> (t & 31) ^ (seed + c) * 609), ch & 31);
            a -= seed + a ^ a * b;
            int k = 2;
            // k goes 2 then 1, so the unsigned shift amounts are 1 and 0.
            while (k > 0) {
                int u = c + Integer.rotateRight(a, seed & 31);
                c = u + ((u + a) * 893 ^ u >>> ((k - 1) & 31));
                k--;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 8) ^ a ^ b) & 1) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns one byte per input byte, at most 32, seeded by arg ^ seed. a, b and c carry across
     * bytes, so each output byte depends on earlier inputs.
     */
    public byte[] mixBytesAlt(byte[] input, int arg) {
        int a = arg ^ seed;
        int b = Integer.bitCount(a) ^ 0x118FD5B8;
        int c = 294639032;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];
        int i = 0;
        while (i < lim) {
            byte v = input[i];
            int t = b + (Integer.bitCount(b) ^ c);
            int u = Integer.reverseBytes(c) ^ c;
            c = c << (seed & 31) ^ u;
            // a ^ a is 0, so this branch runs when t is zero or negative; otherwise v is folded
            // into a.
            if ((a ^ a) >= t) {
                int sh = a & 31;
                c ^= seed ^ a ^ t << sh;
                t ^= Integer.rotateLeft(t, sh) ^ Integer.rotateLeft(t, seed & 31);
            } else {
                a -= t + c + (c + v) * 37;
            }
            b = t + ((Integer.reverseBytes(seed) ^ c) + c * a);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes tests b afresh; b does not change inside the loop, so
                // all three take the same branch.
                if (b << (b & 31) > 15) {
                    a -= c - v;
                } else {
                    a ^= seed * c + ((a | a) ^ a & 0xAF);
                }
            }
            // The cast keeps the low 8 bits of (rotateLeft(c, 17) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 17) + b ^ a);
            i++;
        }
        return out;
    }

    /**
     * Follows the gcd-and-mix pattern of mixGcdPair, with offsets |p| + (a & 0xFF) + 1 and |q| +
     * (g & 0xFF) + 1.
     */
    public long mixGcdPairB(int p, int q) {
        int[] z = new int[2];
        int a = p ^ q ^ seed;
        int b = Integer.bitCount(a) ^ 0x118FD4BC;
        int c = 294638780;
        z[0] = b + a;
        // z[1] is 0, so on the second pass z[i] * b is 0 and c drops by lowestOneBit(c) ^ b alone.
        z[1] = a - a;
        for (int i = 0; i < 2; i++) {
            c -= Integer.lowestOneBit(c) ^ b ^ z[i] * b;
        }
        int d = b + (b ^ c);
        // Precedence: d ^ ((c >> (d & 31)) - (d - p)).
        int e = d ^ (c >> (d & 31)) - (d - p);
        int f = e + (c - e ^ Integer.rotateRight(c, e & 31));
        int g = c - (seed + f);
        long acc = Math.abs((long) p) + (a & 0xFF) + 1L;
        long rest = Math.abs((long) q) + (g & 0xFF) + 1L;
        // gcd of the two offsets
        while (rest != 0) { long tmp = acc % rest; acc = rest; rest = tmp; }
        // Precedence: a ^ (rotateLeft(g, 16) + f).
        return acc ^ (a ^ Integer.rotateLeft(g, 16) + f);
    }

    /**
     * Walks up to 16 by 16 cells in row order, skipping null rows, and adds each value into a
     * before the mixing steps. a, b and c carry across all cells and are packed at the end.
     */
    public long hashIntMatrixC(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x118FD58D;
        int c = 294638989;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int col = 0; col < cols; col++) {
                a += m[r][col] + b;
                switch (b + b & 3) {
                    case 0: a -= a * b; break;
                    case 1:
                    case 2: break;
                    default: b -= (b + c) * 167 + (c + c) * 483; break;
                }
                int t = a * b + (seed + a);
                int k = 2;
                // The do-while runs twice; each pass either lowers b or rotates a by seed's low
                // five bits.
                do {
                    if ((Integer.reverseBytes(seed) ^ b) > b) {
                        b -= t * b ^ b + b;
                    } else {
                        a = Integer.rotateLeft(a, seed & 31);
                    }
                } while (--k > 0);
                c = Integer.rotateRight(t, a & 31) + t;
            }
        }
        return (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs as foldLongArray does, XORing each long's high half into its low half.
     * It packs the final c as the low word, with (rotateLeft(c, 14) + b) ^ a as the high word.
     */
    public long foldLongArrayAlt(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x118FD600;
        int c = 294639104;
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < lim) {
            long x = values[i];
            int folded = (int) (x ^ (x >>> 32));
            int sh = a & 31;
            a += (b >> sh) + (c >>> sh);
            int t = (Integer.reverseBytes(folded) ^ c) + (a * a ^ Integer.rotateRight(c, c & 31));
            int rounds = 1;
            // rounds-- > 0 with rounds at 1 runs the body once.
            while (rounds-- > 0) {
                int u = t + (c + t);
                t = u + (u ^ a);
            }
            int[] z = { Integer.highestOneBit(seed) ^ t, Integer.rotateLeft(c, folded & 31) };
            for (int k = 0; k < 2; k++) { c = (z[k] + t) * 557; }
            // Precedence: t - ((t - folded) ^ (t >>> (c & 31))).
            b = t - (t - folded ^ t >>> (c & 31));
            i++;
        }
        return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Walks forward over the first 64 characters and returns a list; a chunk closes when bit 0 of
     * rotateLeft(w, 15) ^ a ^ b is zero. a stays equal to seed throughout, and the character
     * enters only through w.
     */
    public List<String> splitChunksListD(String text) {
        int a = seed;
        int b = 0x118FD681 ^ Integer.reverse(a);
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char ch = s.charAt(i);
            int t = (seed + a) * 275 ^ a >> (a & 31);
            int u = (a + t) * 137 + (Integer.highestOneBit(t) ^ a);
            int w = u - (a - u - (b + ch) * 983);
            Integer.rotateLeft(w, ch & 31);
            // Adds seed four times, i.e. b += 4 * seed with wrap-around; with the initial seed of
            // 717148 that is 2868592 per character.
            for (int k = 0; k < 4; k++) { b += seed; }
            cur.append(ch);
            if (((Integer.rotateLeft(w, 15) ^ a ^ b) & 1) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }
}
