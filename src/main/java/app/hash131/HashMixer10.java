/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int grids into seed-keyed digests,
 * encoded strings, buckets, chunks, counts or sorted keys. Each method builds its own local state
 * from the seed field, usually combined with fixed constants and sometimes with an argument, then
 * walks a capped part of its input and folds each element into that state. The caps are 32 array
 * elements, 64 chars, 16 by 16 grid cells and counts clamped to 0..64, and null arrays, strings,
 * grids and maps are processed as empty. The methods do not call one another, and none of them
 * assigns the seed field, which is the only instance state they read. Changing seed between calls
 * can therefore change the result of any later call. Results made of two int words are packed as
 * the high int shifted left by 32, xored with the low int masked to 32 bits.
 */
package app.hash131;

import hashing.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {

    /**
     * Starting value for every method's local state. It is public and mutable, and each call reads
     * it afresh rather than caching it, so a new value affects all later calls. No method in the
     * class writes it.
     */
    public int seed = 690130;
    /**
     * Set only by the constructor and final, so it keeps the same value for the life of the
     * instance.
     */
    public final long magic;

    public HashMixer10() {
        magic = 199716132L;
    }

    /**
     * Mixes a single int with the seed.
     *
     * @param v input value
     * @return mixed integer
     */
    public int mixInt(int v) {
        // Java precedence matters throughout this class: * binds tighter than + and -, those bind
        // tighter than shifts, then come the comparisons, then &, then ^, then |. On the next
        // lines, x + 199716959 ^ (y + v) * 447 therefore means (x + 199716959) ^ ((y + v) * 447).
        // All int arithmetic wraps silently on overflow.
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0xBE7705F;
        int z = y - (x + 199716959 ^ (y + v) * 447);
        // z >>> 31 is the sign bit of z as 0 or 1, so a negative z adds exactly 1 before the xor
        // with the byte-reversed seed.
        int w = 199716959 + ((z >>> 31) + (Integer.reverseBytes(seed) ^ z));
        int m = w - (v + x ^ w + w);
        // Runs exactly once with r = 0, so the rotation inside is by zero bits and m enters
        // unrotated. The pass only recomputes z from m, x and the seed.
        for (int r = 0; r < 1; r++) {
            int t = (seed | m) ^ m & 0x2CF;
            z = t - (Integer.rotateLeft(m, r & 31) + ((t | x) ^ t & 0x36C));
        }
        // The inner rotation amount comes from m's own low five bits. The outer rotation by 16
        // swaps the two 16-bit halves before the final xor with x and z.
        return Integer.rotateLeft(Integer.rotateLeft(m, m & 31) + (m + x), 16) ^ x ^ z;
    }

    /**
     * Hashes up to 16x16 cells of a grid into a long; null rows are skipped.
     *
     * @param grid source grid
     * @return hashed long digest
     */
    public long digestGrid(int[][] grid) {
        int h32 = seed;
        int k32 = Integer.bitCount(h32) ^ 0xBE77047;
        int lo = 199716935;
        // At most the first 16 rows are visited. A null grid gives zero rows, so the loops are
        // skipped and the result comes only from the seed-derived starting values.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching the state, and rows may have different
            // lengths. Each row takes part with at most its first 16 cells.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Indexing with cols - 1 - j visits the kept cells from last to first. A row of 20
                // cells, for example, is visited at indices 15 down to 0.
                int v = grid[i][cols - 1 - j];
                int rot = Integer.rotateLeft(lo, seed & 31);
                lo -= lo * rot ^ (Integer.lowestOneBit(seed) ^ lo);
                for (int r = 0; r < 3; r++) {
                    // k32 - (k32 - rot) leaves k32 equal to rot under wraparound, so on each pass
                    // the shift below uses the low five bits of this cell's rot.
                    k32 -= k32 - rot;
                    lo = (lo << (k32 & 31)) - (rot - rot);
                }
                h32 = rot ^ seed;
            }
        }
        // << binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (lo & mask). The
        // mask stops sign extension: with lo = -1, lo & 0xFFFFFFFFL is 4294967295 and leaves the
        // upper word alone, whereas an unmasked -1L would flip all 32 upper bits.
        return (long) (Integer.rotateLeft(lo, 6) ^ h32 ^ k32) << 32 ^ lo & 0xFFFFFFFFL;
    }

    /**
     * Copies a map, prefixing each key with the namespace and suffixing it with a
     * seed-derived hex tag.
     *
     * @param in input
     * @param ns namespace
     * @return transformed map
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String ns) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716410;
        int b = rev ^ 0xBE76E3A;
        // LinkedHashMap keeps output entries in the input map's iteration order. A new map is
        // built on every call, including the empty one returned for null input.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        // A null namespace is treated as empty, so each key gets only the hex suffix.
        if (ns == null) {
            ns = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a map holding a null key
            // still produces a usable prefixed key and hash.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // a, b and c carry over from entry to entry, so the tag for a key depends on every
            // earlier key in iteration order as well as on the key itself. Reordering the input
            // map changes the tags.
            a ^= c - seed;
            // (b * hk) & 3 picks one of four updates. The default branch handles the value 3.
            switch (b * hk & 3) {
                case 0:
                    b += c - b;
                    break;
                case 1:
                    c -= Integer.reverse(seed) ^ c ^ b >>> (a & 31);
                    break;
                case 2:
                    b ^= Integer.bitCount(b) ^ a;
                    break;
                default:
                    a += Integer.rotateLeft(c, a & 31);
                    break;
            }
            // Parsed as (hk | c) ^ (c & 0x14C), added to c, so the key's hash enters the running
            // state here.
            c += (hk | c) ^ c & 0x14C;
            b += (Integer.lowestOneBit(c) ^ c) - (Integer.highestOneBit(c) ^ c);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, 1
            // to 8 digits; -1 becomes "ffffffff" and 26 becomes "1a". If two entries end up with
            // the same key, the later put replaces the value and the key keeps its first position.
            out.put(ns + k + Integer.toHexString(Integer.rotateLeft(c, 1) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to 64 chars, read from the end, into printable chars.
     *
     * @param src string source
     * @return transformed signature
     */
    public String scrambleString(String src) {
        int u = seed;
        int rev = Integer.reverse(u);
        int w = 199717021;
        int v = rev ^ 0xBE7709D;
        // A null source is processed as empty, so the result is the empty string.
        if (src == null) {
            src = "";
        }
        // Only the first 64 chars take part, and the output has exactly min(length, 64) chars.
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the kept prefix backwards. For "abc" the chars are read as c, b, a, so output
            // char i comes from input char n - 1 - i.
            char c = src.charAt(n - 1 - i);
            int q = w ^ (u << (w & 31)) + (v - seed);
            int r2 = ((u | u) ^ u & 0xA3) + Integer.rotateRight(v, seed & 31);
            // Two bits of u, chosen by the low five bits of r2, give sel in 0..3. The values 2 and
            // 3 share the last branch.
            int sel = u >>> (r2 & 31) & 3;
            if (sel == 0) {
                // The char is widened to int before Integer.reverseBytes, so its one or two bytes
                // move to the top of the word; 'A' (0x41) becomes 0x41000000.
                r2 ^= Integer.reverseBytes(c) ^ q ^ (Integer.bitCount(q) ^ u);
            } else if (sel == 1) {
                u ^= q - c;
            } else {
                u -= (r2 | r2) ^ r2 & 0x3AA ^ q + q;
            }
            int diff = r2 - r2;
            w = q >>> (seed & 31) ^ diff;
            int t = u + ((w >>> (u & 31)) - seed * u);
            v = (t << (c & 31)) + t * r2 + r2;
            // A signed comparison between the rotated w and v picks how u is rebuilt for the next
            // char.
            if (Integer.rotateRight(w, v & 31) >= v) {
                u = t ^ (w ^ t);
            } else {
                u = t + (w >> (w & 31));
            }
            // (x & 63) + 32 maps any int into 32..95, the ASCII range from space to underscore. A
            // masked value of 0 gives ' ' and 63 gives '_', so the cast to char loses nothing.
            sb.append((char) (((Integer.rotateLeft(w, 30) + v ^ u) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups transformed values into three buckets keyed 0..2.
     *
     * @param vals values
     * @return bucketed map
     */
    public Map<Integer, List<Integer>> bucketInts(int[] vals) {
        int p = seed;
        int rev = Integer.reverseBytes(p);
        int r = 199716232;
        int q = rev ^ 0xBE76D88;
        // Up to 32 values are read. A null array gives n = 0 and an empty map.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // TreeMap iterates its keys in ascending order 0, 1, 2. A bucket exists only if at least
        // one value landed in it, so an empty input yields an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Values are taken from the end of the kept prefix backwards, so the last element is
            // bucketed first.
            int x = vals[n - 1 - i];
            int y = p - (Integer.highestOneBit(seed) ^ p ^ r - x);
            // Three passes. q * y == q compares after multiplication with wraparound, and the else
            // branch updates q.
            for (int t = 0; t < 3; t++) {
                if (q * y == q) {
                    r = (q + q) * 427 - (seed + q);
                } else {
                    q ^= y ^ y;
                }
            }
            p = y + (seed * y + (Integer.bitCount(y) ^ y)) ^ r + q;
            r = q + q - ((q | p) ^ q & 0x165);
            // Clearing the sign bit before % 3 keeps the index in 0..2, because Java's % keeps the
            // sign of the dividend. A mix of -1 becomes 2147483647, and 2147483647 % 3 is 1.
            int b = ((Integer.rotateLeft(r, 2) - q ^ p) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = buckets.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(b, bucket);
            }
            // Stores x ^ q instead of the input, using the q of this step. Within a bucket, values
            // keep processing order, which runs from the last input to the first.
            bucket.add(x ^ q);
        }
        return buckets;
    }

    /**
     * Folds an int with the seed into a single 32-bit word.
     *
     * @param v input
     * @return folded
     */
    public int foldInt(int v) {
        int p = seed ^ v;
        int q = 0xBE770E0 ^ Integer.bitCount(p);
        // Parsed as ((p | v) ^ (p & 0x45)) + 837563616. The input enters through both p and v.
        int x = ((p | v) ^ p & 0x45) + 837563616;
        int z = (q + ((x | q) ^ x & 0x13E)) * p;
        int m = p - (p - p ^ (Integer.reverse(z) ^ p));
        int acc = m + (((v | m) ^ m & 0x3AB) - (Integer.bitCount(seed) ^ x));

        for (int i = 0; i < 4; i++) {
            z = Integer.reverse(z) ^ x;
        }
        // Because - binds tighter than ^, this is (rotateLeft(x, 19) - z) ^ acc.
        return Integer.rotateLeft(x, 19) - z ^ acc;
    }

    /**
     * Finds the last index whose mixed value equals the key.
     *
     * @param arr input values
     * @param key target
     * @return index of mixed value or -1
     */
    public int indexOfMatch(int[] arr, int key) {
        int x = seed ^ key;
        int rev = Integer.reverseBytes(x);
        int m0 = 199716273;
        int m = rev ^ 0xBE76DB1;
        // Only the first 32 positions are searched, so a match at index 32 or later is never
        // reported.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when the array is null or empty, or when no position matches.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int q = arr[i];
            // x + x * seed multiplies x by (seed + 1) modulo 2^32; x = 3 with seed 2 gives 9.
            x += x * seed;
            // The branch depends on the seed and on m carried from the previous element, so the
            // path can change from one position to the next.
            switch ((Integer.reverseBytes(seed) ^ m) & 3) {
                case 0:
                    m = Integer.rotateLeft(m0, q & 31);
                    break;
                case 1:
                    x -= x - q;
                    break;
                case 2:
                    m0 += (m + q) * 407;
                    break;
                default:
                    m0 ^= m0 << (x & 31);
                    break;
            }
            m0 += x + m - (x >>> (seed & 31));
            int t = (x << (q & 31)) - (m + m) * 325;
            m = Integer.reverse(t) ^ x ^ t;
            // Compares the mixed state, not arr[i], against key. A later match overwrites idx, so
            // the last matching position wins: matches at 4 and 9 return 9.
            if ((Integer.rotateLeft(m0, 4) ^ x ^ m) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes a primitive integer into a digest value.
     *
     * @param v input value
     * @return digest
     */
    public int hashInt(int v) {
        int s1 = seed ^ v;
        int s2 = Integer.reverse(s1) ^ 0xBE76D3A;
        int t = s1 ^ ((s2 | s1) ^ s2 & 0x2DC) - (s2 + 199716154);
        int s3 = 199716154 + (v + s2) * 671;
        // Signed comparison after wrapping multiplication. One branch rebuilds t from s3, the
        // other folds s3 into s2 instead.
        if ((s2 + t) * 125 != t) {
            t = (seed ^ s3) + ((s2 * s3 ^ t) + s3) * 529;
        } else {
            s2 = (s2 + s3) * 563;
        }
        int s4 = s3 + (s2 >>> (seed & 31));
        // Two rounds with left = 1 and then 0. left enters the s4 update, so the two rounds differ
        // even when t repeats.
        for (int left = 1; left >= 0; left--) {
            t ^= Integer.rotateLeft(t, seed & 31) + Integer.rotateRight(s2, s4 & 31);
            s4 ^= (t + left) * 361;
        }
        return Integer.rotateLeft(s4, 14) ^ t ^ s2;
    }

    /**
     * Transforms up to 32 bytes with the key and the seed.
     *
     * @param src source bytes
     * @param key mix key
     * @return transformed array
     */
    public byte[] xorBytes(byte[] src, int key) {
        int a = key ^ seed;
        int bc = Integer.bitCount(a);
        int c = 199716309;
        int b = bc ^ 0xBE76DD5;
        // Output length is min(src.length, 32), or 0 for a null source; bytes past index 31 are
        // not copied.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte is signed, so ch is -128..127 in the int arithmetic below; (byte) 0xFF
            // contributes -1, not 255.
            byte ch = src[i];
            c -= (b + a) * 667 ^ b * b;
            int low = Integer.lowestOneBit(a) ^ b;
            // b - (b - c) is just c, and t - (t + low) then sets b to the negation of low, with
            // wraparound.
            int t = b - (b - c);
            b = t - (t + low);
            // Unsigned shift, then signed comparison with low. The first branch mixes the input
            // byte into c and a; the other rebuilds a without the byte.
            if (b >>> (b & 31) > low) {
                c -= c * ch;
                a = low - (c - b - ch * c);
            } else {
                a = low - ((b | b) ^ b & 0x12C ^ (Integer.highestOneBit(seed) ^ low));
            }
            Integer.reverseBytes(seed);
            Integer.rotateLeft(b, seed & 31);
            // Two passes that fold c, shifted by a's low five bits, into b.
            for (int k = 0; k < 2; k++) {
                b += (c << (a & 31)) - (seed + b) * 305;
            }
            // The cast to byte keeps only the low 8 bits of the mix, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(c, 13) + b ^ a);
        }
        return out;
    }

    /**
     * Produces up to 64 long values, each composed of a mixed high and a constant
     * low word.
     *
     * @param seedInt input integer
     * @return long list
     */
    public List<Long> longSequence(int seedInt) {
        int w = seed ^ seedInt;
        Integer.reverse(w);
        List<Long> outList = new ArrayList<Long>();
        // seedInt is both the mixing input and the element count, clamped to 0..64: -5 gives an
        // empty list, 10 gives 10 elements and 100 gives 64.
        int n = Math.min(64, Math.max(0, seedInt));
        for (int i = 0; i < n; i++) {
            // A new four-slot buffer for each element; its slots are folded into h in order 0 to
            // 3.
            int[] parts = new int[4];
            int h = (w + seed) * 139;
            w = (0xBE76D53 | seed) ^ 0x150;
            parts[0] = h ^ w;
            int shift = w & 31;
            parts[1] = 199716179 << shift;
            parts[2] = h - seed;
            parts[3] = Integer.reverse(w) ^ 0xBE76D53;
            for (int k = 0; k < 4; k++) {
                // Parsed as ((h & 0x95) ^ (parts[k] | h)) - (w >> shift), with an arithmetic shift
                // that keeps w's sign.
                h = (h & 0x95 ^ (parts[k] | h)) - (w >> shift);
            }
            // The low word is the fixed constant masked to 32 bits and is the same for every
            // element, so the mix is carried only in the high word w ^ (rotateLeft(constant, 8) -
            // h), placed there by the shift of 32.
            outList.add(Long.valueOf(199716179 & 0xFFFFFFFFL ^ (long) (w ^ Integer.rotateLeft(199716179, 8) - h) << 32));
        }
        return outList;
    }

    /**
     * Encodes up to 64 chars of a string into printable chars.
     *
     * @param src source string
     * @return token string
     */
    public String hashString(String src) {
        int u = seed;
        int bc = Integer.bitCount(u);
        int w = 199716670;
        int v = bc ^ 0xBE76F3E;
        if (src == null) {
            src = "";
        }
        // Up to 64 chars, read from the start; a null source returns an empty string.
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int d = v - (w + w);
            int e = w + w * u;
            // Shift counts use only the low five bits of the char and of d, as Java int shifts do.
            // 'A' (65) and 'a' (97) therefore both shift u right by 1 here.
            int f = e ^ (u >> (c & 31) ^ e << (d & 31));
            int g = Integer.highestOneBit(u) ^ f;
            w = f - seed + g;
            v = d + (c + d);
            // Same printable mapping as the other encoders: the masked mix plus 32 gives a char
            // from space to underscore.
            out.append((char) (((Integer.rotateLeft(w, 13) + v ^ u) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running xor-accumulated long values, one per input position.
     *
     * @param seedArray input values
     * @return long array
     */
    public long[] cumulativeLongs(int[] seedArray) {
        int h1 = seed;
        int rev = Integer.reverseBytes(h1);
        int h = 199716883;
        int h2 = rev ^ 0xBE77013;
        int n = (seedArray == null) ? 0 : Math.min(seedArray.length, 32);
        long[] arr = new long[n];
        // a accumulates by xor, so arr[i] is the xor of the mixed words for positions 0..i. With
        // mixed words m0 and m1, arr[1] equals m0 ^ m1.
        long a = 0L;
        for (int i = 0; i < n; i++) {
            int v = seedArray[i];
            int t = h + ((h1 ^ seed) + ((v | h2) ^ h2 & 0x1A));
            h = (t ^ seed) + ((t | seed) ^ t & 0xEC);
            // Runs once with r = 0. Integer.lowestOneBit(0) is 0, so the test reduces to h2 == 16.
            for (int r = 0; r < 1; r++) {
                if ((Integer.lowestOneBit(r) ^ h2) == 16) {
                    h1 -= h2 ^ h1;
                } else {
                    h1 ^= h2 - h2 ^ ((seed | h1) ^ h1 & 0x2A2);
                }
            }
            h2 ^= h1 - h ^ ((h1 | h1) ^ h1 & 0x2F4);
            // The packed word is (rotated mix << 32) ^ (h & mask) and is xored into the running
            // value before it is stored.
            a ^= (long) (Integer.rotateLeft(h, 17) ^ h1 ^ h2) << 32 ^ h & 0xFFFFFFFFL;
            arr[i] = a;
        }
        return arr;
    }

    /**
     * Produces up to 64 mixed long values.
     *
     * @param in input
     * @return long values
     */
    public List<Long> longList(int in) {
        int a = seed ^ in;
        int bc = Integer.bitCount(a);
        int c = 199717079;
        int b = bc ^ 0xBE770D7;
        List<Long> out = new ArrayList<Long>();
        // The argument is both mixing input and count, clamped to 0..64.
        int n = Math.min(64, Math.max(0, in));
        for (int i = 0; i < n; i++) {
            // d counts down from n - 1 to 0, for example 2, 1, 0 when n = 3.
            int d = n - 1 - i;
            int e = (b + c) * 825 - b * c;
            for (int k = 0; k < 2; k++) {
                a = (a + seed) * 437;
                c -= a - e;
            }
            for (int left = 1; left >= 0; left--) {
                if (((c | seed) ^ c & 0x2D0) >= a) {
                    a = a * e + (seed ^ c);
                } else {
                    c += e + left + (Integer.highestOneBit(left) ^ a);
                }
            }
            // On the last element d is 0, so this step reduces to a - seed.
            a = a - seed - a * d;
            b = e + e;
            c ^= (a + b) * 915 - (c >> (seed & 31));
            // Packs the rotated mix into the high word and c, masked, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits up to 64 chars, read from the end, into chunks at hash-derived
     * boundaries.
     *
     * @param s source
     * @return chunks
     */
    public List<String> splitChunks(String s) {
        int h1 = seed;
        int bc = Integer.bitCount(h1);
        int h = 199716509;
        int h2 = bc ^ 0xBE76E9D;
        if (s == null) {
            s = "";
        }
        // Up to 64 chars take part; null text behaves as empty and gives an empty list.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix backwards, so each chunk holds its chars in reverse order.
            char ch = s.charAt(n - 1 - i);
            // >> is an arithmetic shift, so a negative h2 stays negative.
            h1 = h2 >> (h1 & 31);
            int t = h + ((h ^ h1) - Integer.rotateLeft(h1, ch & 31));
            // (t - ch) & 3 selects one of four updates; the default covers 3.
            switch (t - ch & 3) {
                case 0:
                    h2 += h1 * h1 - (seed + h2) * 379;
                    break;
                case 1:
                    h2 ^= h1 - seed;
                    break;
                case 2:
                    t = h2 * ch;
                    break;
                default:
                    h1 -= (h2 | h2) ^ h2 & 0x69;
                    break;
            }
            Integer.rotateRight(t, seed & 31);
            h = h2 + h1;
            h2 = h1 - seed;
            sb.append(ch);
            // The char is appended before the test, so a chunk is never empty. When the low three
            // bits of the mix are all zero the chunk is closed and a new builder is started.
            if (((Integer.rotateLeft(h, 13) - h2 ^ h1) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the tail only if it holds chars, so no empty string is added. The chunks joined in
        // order give the kept prefix reversed; "abc" always joins back to "cba".
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Computes a long digest from a sequence of long values.
     *
     * @param arr input values
     * @return digest
     */
    public long digestLongs(long[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 199716831;
        int b = rev ^ 0xBE76FDF;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the two halves of v, as Long.hashCode does. For v = (1L << 32) | 5, v >>> 32
            // is 1, and 1 ^ 5 gives hi = 4.
            int hi = (int) (v ^ v >>> 32);
            // Three passes that stir c and b from a; the input has not entered yet at this point.
            for (int t = 0; t < 3; t++) {
                c ^= a - b;
                b += Integer.rotateRight(a, a & 31) ^ a >>> (seed & 31);
            }
            int d = a - (b + a - (a >>> (hi & 31)));
            for (int r = 0; r < 4; r++) {
                // x ^ b equals b only when x is 0, and lowestOneBit is 0 only for 0, so this
                // branch runs exactly when c is 0.
                if ((Integer.lowestOneBit(c) ^ b) == b) {
                    d += c - seed;
                } else {
                    b = b + d - (b ^ Integer.bitCount(r));
                }
            }
            // a and c are rebuilt from d and b, so every later element sees this element's
            // influence.
            a = d + (c + c) * 869;
            c += c * b + (Integer.bitCount(b) ^ b);
        }
        // Packs the rotated mix as the high word and c, masked, as the low word.
        return (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Folds an array of longs, read from the end, into a long hash.
     *
     * @param arr input values
     * @return folded digest
     */
    public long foldLongs(long[] arr) {
        int u = seed;
        int rev = Integer.reverseBytes(u);
        int z = 199716893;
        int w = rev ^ 0xBE7701D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the last kept one back to index 0.
            long v = arr[n - 1 - i];
            // Same half fold as Long.hashCode: the high 32 bits are xored into the low 32 bits.
            int a = (int) (v ^ v >>> 32);
            int d;
            // Signed comparison after wrapping subtraction. Only the first branch resets z from
            // the input.
            if (u - z <= w) {
                d = u - (u - seed ^ w << (u & 31));
                z = Integer.lowestOneBit(a) ^ w;
            } else {
                d = u - ((z | u) ^ z & 0x14E);
            }
            int[] steps = new int[3];
            int e = d ^ w * d - ((a | d) ^ d & 0xA0);
            int f = z - ((z << (z & 31)) - (w - seed));
            // lowestOneBit(w) ^ w is w without its lowest set bit, and xoring that back into w
            // leaves just the lowest set bit; w = 12 (binary 1100) becomes 4.
            w ^= Integer.lowestOneBit(w) ^ w;
            u = e ^ (Integer.bitCount(f) ^ f);
            z = f + u ^ u * u;
            steps[0] = z ^ z;
            steps[1] = (u | seed) ^ u & 0x5D;
            steps[2] = (seed + z) * 327;
            // Subtracts each step xored with w from u, in slot order 0 to 2.
            for (int k = 0; k < 3; k++) {
                u -= steps[k] ^ w;
            }
        }
        return (long) (Integer.rotateLeft(z, 17) - w ^ u) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16x16 cells of a grid into a single long.
     *
     * @param grid input grid
     * @return long digest
     */
    public long foldGrid(int[][] grid) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716316;
        int b = rev ^ 0xBE76DDC;
        // Up to 16 rows of up to 16 cells each; null rows are skipped and a null grid leaves only
        // the seed-derived state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Row-major order, each row read from its start.
                int v = grid[i][j];
                int d = a ^ (Integer.lowestOneBit(c) ^ a ^ (a + b) * 307);
                c = Integer.rotateLeft(d, seed & 31);
                // (b + c) & 3 chooses one of four updates; only the first one reads the cell value
                // v.
                switch (b + c & 3) {
                    case 0:
                        c ^= Integer.rotateLeft(d, seed & 31) + (Integer.lowestOneBit(v) ^ c);
                        break;
                    case 1:
                        d = (Integer.highestOneBit(b) ^ c) - ((seed | c) ^ c & 0x264);
                        break;
                    case 2:
                        c -= (c | b) ^ c & 0x14D;
                        break;
                    default:
                        d ^= ((d | b) ^ d & 0x317) - Integer.rotateLeft(d, b & 31);
                        break;
                }
                a = d ^ Integer.rotateLeft(b, v & 31) ^ (c ^ c);
                // k is a written the long way: b - (b - a) equals a under wraparound.
                int k = b - (b - a);
                // When k + seed is not 7, c and b are rebuilt from k; otherwise only b changes.
                if (k + seed != 7) {
                    c = k ^ seed ^ k * k;
                    b = k + (c + a);
                } else {
                    b = k ^ ((a | c) ^ a & 0x1B8);
                }
            }
        }
        // Packs (rotateLeft(c, 12) + b) ^ a as the high word and c, masked, as the low word.
        return (long) (Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Derives one value per input position and insertion-sorts the results.
     *
     * @param arr source values
     * @param descending sort largest first when true, smallest first otherwise
     * @return sorted keys
     */
    public int[] sortValues(int[] arr, boolean descending) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 199717064;
        int b = bc ^ 0xBE770C8;
        // Up to 32 inputs; the key array has exactly that many slots, and a null input returns an
        // empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] key = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b + (((seed | a) ^ a & 0x29) + (Integer.reverse(b) ^ a));
            int dbl = a + a;
            b = t ^ dbl;
            int d = c - (dbl * 929 ^ (Integer.reverse(a) ^ b));
            Integer.reverse(a);
            for (int k = 0; k < 4; k++) {
                // >> is an arithmetic shift by a's low five bits, applied four times to the
                // running d.
                d -= d >> (a & 31);
            }
            c = d ^ (d ^ d) - (d - a);
            // One derived key per input position, before sorting.
            key[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }
        // Insertion sort on the derived keys. Comparisons are signed and strict, so equal keys
        // keep their order. In ascending mode [3, 1, 2] becomes [1, 3, 2] after the first step and
        // [1, 2, 3] after the second.
        for (int gap = 1; gap < n; gap++) {
            int tmp = key[gap];
            int j = gap - 1;
            // descending flips the test to key[j] < tmp, so larger values move forward. The j >= 0
            // check comes first so key[-1] is never read.
            while (j >= 0 && (descending ? key[j] < tmp : key[j] > tmp)) {
                key[j + 1] = key[j];
                j--;
            }
            key[j + 1] = tmp;
        }
        // Returns only the sorted keys; which input position each key came from is not kept.
        return key;
    }

    /**
     * Encodes up to 64 chars, read from the end, into printable chars.
     *
     * @param cs input
     * @return compact digest string
     */
    public String hashText(String cs) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716468;
        int b = rev ^ 0xBE76E74;
        if (cs == null) {
            cs = "";
        }
        // Up to 64 chars, read from the end; null text behaves as empty.
        int n = Math.min(cs.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = cs.charAt(n - 1 - i);
            // Because - binds tighter than ^, this is (c - (...)) ^ rotateLeft(a, a & 31), and a's
            // low five bits set the rotation.
            int k = c - ((Integer.highestOneBit(a) ^ c) - (Integer.reverse(a) ^ a)) ^ Integer.rotateLeft(a, a & 31);
            b += Integer.highestOneBit(b) ^ b;
            a += k + a;
            // Signed comparison after wrapping multiplication by the char. The char enters c
            // through whichever branch runs.
            if ((a + ch) * 593 > b) {
                c = k - ((a ^ seed) - Integer.rotateLeft(b, seed & 31));
                b += Integer.rotateRight(c, b & 31) ^ ((a | a) ^ a & 0x2AD);
            } else {
                c = k - ch * b;
            }
            int z = c - c;
            switch (z & 3) {
                case 0:
                    c -= a >>> (a & 31);
                    break;
                case 1:
                    a = z;
                    break;
                case 2:
                    c = b * b;
                    break;
                default:
                    b -= (a + b) * 313;
                    break;
            }
            // Maps the mix into the printable range 32..95, one output char per input char.
            sb.append((char) (((Integer.rotateLeft(c, 7) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Computes a 14-bucket histogram over up to 64 chars.
     *
     * @param cs text
     * @return bucket counts
     */
    public int[] histogram(String cs) {
        int a = seed;
        int b = 0xBE76F04 ^ Integer.reverse(a);
        if (cs == null) {
            cs = "";
        }
        int n = Math.min(cs.length(), 64);
        // Always 14 slots, all zero for null or empty text.
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = cs.charAt(i);
            // Parsed as b - (((b | b) ^ (b & 0xCD)) ^ ((a | ch) ^ (a & 0x2F3))), so each char
            // enters through a | ch.
            int d = b - ((b | b) ^ b & 0xCD ^ ((a | ch) ^ a & 0x2F3));
            int e = d & 0x21A ^ (d | d);
            b = (Integer.bitCount(e) ^ e) - (e + a) * 335;
            switch ((a ^ a) & 3) {
                case 0:
                    e += (e ^ e) - ((a | b) ^ a & 0x137);
                    break;
                case 1:
                    b -= Integer.rotateLeft(a, a & 31);
                    break;
                case 2:
                    a -= ch * b;
                    break;
                default:
                    a = Integer.rotateLeft(a, seed & 31);
                    break;
            }
            // The slot is the sign-cleared mix modulo 14, giving 0..13, and it grows by (b & 3) +
            // 1, which is 1 to 4. The counts are therefore weights: 10 chars add a total between
            // 10 and 40 across the slots.
            out[((Integer.rotateLeft(e, 28) - b ^ a) & 0x7FFFFFFF) % 14] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by a
     * seed-derived offset, and mixes it with the seed state.
     *
     * @param a first int
     * @param b second int
     * @return mixed gcd
     */
    public long gcdLong(int a, int b) {
        int u = a ^ b ^ seed;
        int rev = Integer.reverse(u);
        int w = 199716711;
        int v = rev ^ 0xBE76F67;
        int p = (v ^ (v + v) * 149) + 375159665;
        // (p ^ a) & 3 picks a case; 2 and 3 both go to the default.
        switch ((p ^ a) & 3) {
            case 0:
                w = 199716711 + ((Integer.reverse(u) ^ u) - Integer.rotateLeft(p, a & 31));
                break;
            case 1:
                p ^= (u + u) * 465;
                break;
            default:
                p -= seed + 199716711 + (p >> (a & 31));
                break;
        }
        int sum = w + u;
        int q = w - (sum * 325 + sum);
        int r = p + ((u | q) ^ u & 0x387 ^ (Integer.highestOneBit(q) ^ q));
        int s = u + ((u + u) * 375 + (q + q));
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
        // so a = Integer.MIN_VALUE gives 2147483648. Adding (s & 0xFF) + 1 keeps x at least 1.
        long x = Math.abs((long) a) + (s & 0xFF) + 1L;
        // y is likewise at least 1, so the first modulo never divides by zero.
        long y = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm. Starting from x = 12 and y = 18: (18, 12), then (12, 6), then (6,
        // 0), leaving x = 6.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mix is sign-extended when xored with the long gcd, so a negative mix flips all
        // of the upper 32 bits.
        return x ^ (s ^ Integer.rotateLeft(q, 14) - r);
    }

    /**
     * Groups transformed values, read from the end, into six buckets keyed 0..5.
     *
     * @param arr values
     * @return grouped values
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 199716149;
        int b = rev ^ 0xBE76D35;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap lists bucket keys in the order they first appear, not in numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Processes values from the last kept element back to the first.
            int v = arr[n - 1 - i];
            int d = b - (b + a) * 493;
            // The selector mixes c with the value itself, so equal states can branch differently
            // for different inputs.
            switch (((c | v) ^ c & 0x147) & 3) {
                case 0:
                    d ^= (seed + a) * 55 ^ c - seed;
                    break;
                case 1:
                    d += a - a;
                    break;
                case 2:
                    a ^= d;
                    break;
                default:
                    c -= Integer.rotateRight(d, v & 31) + (c + v) * 583;
                    break;
            }
            b = d ^ (a + v) * 695 + (d + c);
            c ^= b + a;
            // Sign-cleared mix modulo 6, so keys are 0..5.
            int k = ((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7FFFFFFF) % 6;
            List<Integer> list = out.get(k);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(k, list);
            }
            // Stores v ^ b using the b just computed, not the raw input.
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors derived from their bits and the seed.
     *
     * @param in values
     * @return doubles
     */
    public double[] weightDoubles(double[] in) {
        int hi = seed;
        int rev = Integer.reverseBytes(hi);
        int k = 199716601;
        int lo = rev ^ 0xBE76EF9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0, 2.0 or 0.5 these
            // bits are all zero, so b is 0 and only the running state shapes their factor.
            int b = (int) Double.doubleToLongBits(in[i]);
            // Three passes that mix hi and k before the input bits are used.
            for (int t = 0; t < 3; t++) {
                hi = Integer.reverse(hi) ^ k;
                k ^= (hi | hi) ^ hi & 0x224 ^ (lo + hi) * 677;
            }
            int sh = b & 31;
            int m = lo - (k - lo) + (k * hi + (hi >> sh));
            lo = m ^ Integer.rotateRight(m, hi & 31) + ((hi | k) ^ hi & 0x260);
            // Four rounds with left from 3 down to 0. Each round adds one of two candidate terms
            // to hi, chosen by a signed comparison.
            for (int left = 3; left >= 0; left--) {
                int add;
                int rot;
                if ((Integer.reverse(left) ^ hi) < lo) {
                    add = lo - seed;
                    rot = Integer.rotateLeft(k, sh);
                } else {
                    add = (seed + lo) * 221;
                    rot = (lo | hi) ^ lo & 0x1E1;
                }
                hi ^= add + rot;
            }
            k += b ^ k;
            // The multiplier is 1..128 and the divisor |lo| + 1 is at least 1, computed in double
            // so Integer.MIN_VALUE does not overflow. Zero inputs stay zero, and NaN or infinite
            // inputs stay NaN or infinite.
            out[i] = in[i] * (((Integer.rotateLeft(k, 29) + lo ^ hi) & 127) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings suffixed with a seed-derived hex tag.
     *
     * @param in keys
     * @return frequency mapping
     */
    public Map<String, Integer> countStrings(String[] in) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716883;
        int b = rev ^ 0xBE77013;
        // Up to 32 strings; null elements still count.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            // A null element hashes as 0 and is later counted under an empty string plus the tag.
            int hash = (s == null) ? 0 : s.hashCode();
            int d;
            if (c * a == 25) {
                a ^= seed ^ c ^ c + b;
                d = c >> (hash & 31) ^ a * b;
            } else {
                d = c - a + (Integer.bitCount(b) ^ a);
            }
            // Three rounds with round = 3, 2, 1; round enters b through b | round.
            for (int round = 3; round > 0; round--) {
                a ^= b + d + (Integer.reverseBytes(seed) ^ d);
                b += ((b | round) ^ b & 0xF2) + (b >>> (a & 31));
            }
            int e = d ^ (seed ^ b) + b * a;
            b = a - b ^ Integer.rotateRight(e, b & 31);
            c = e ^ (b + a) * 183;
            a -= Integer.rotateLeft(b, seed & 31) ^ Integer.rotateRight(a, c & 31);
            // The key is the trimmed text plus a tag of 0..31 in hex, one or two chars from "0" to
            // "1f". The tag depends on the running state, so equal strings at different positions
            // can get different keys and be counted separately.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 4) ^ a ^ b) & 31);
            Integer cur = freq.get(key);
            // Starts a key at 1 and adds 1 on each repeat; the map keeps first-seen order.
            freq.put(key, 1 + (cur == null ? 0 : cur));
        }
        return freq;
    }

    /**
     * Splits up to 64 chars, read from the end, into chunks at hash-derived
     * boundaries.
     *
     * @param text source text
     * @return chunks
     */
    public List<String> chunkText(String text) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716411;
        int b = rev ^ 0xBE76E3B;
        if (text == null) {
            text = "";
        }
        // Up to 64 chars; null text gives an empty list.
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from the end, so chunk contents are reversed.
            char ch = text.charAt(n - 1 - i);
            a -= c * b;
            // Signed comparison; a large negative a ^ b also takes the first branch.
            if ((a ^ b) < 13) {
                a += (a + c) * 911;
                c ^= c * a;
            } else {
                b ^= c ^ a;
            }
            // Two terms, the second carrying the char, subtracted into b in order.
            int[] terms = {seed * b, b - ch};
            for (int k = 0; k < 2; k++) {
                b -= c - terms[k];
            }
            int t = (Integer.reverse(b) ^ a) - Integer.rotateRight(b, b & 31);
            c ^= t + a ^ (seed ^ c);
            b = ((t | t) ^ t & 0x1EB) + t;
            acc.append(ch);
            // The low three bits of the mix must all be zero to close a chunk after the current
            // char.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 7) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Adds the tail only if it is non-empty; the joined chunks equal the kept prefix reversed.
        if (acc.length() > 0) {
            out.add(acc.toString());
        }
        return out;
    }

    /**
     * Maps each element through a running hash state.
     *
     * @param arr source ints
     * @return transformed ints
     */
    public int[] transformInts(int[] arr) {
        int h1 = seed;
        int rev = Integer.reverse(h1);
        int h = 199716724;
        int h2 = rev ^ 0xBE76F74;
        // One output per kept input, at most 32; null gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = h & 31;
            int d = (h2 >>> sh) - Integer.rotateLeft(h, sh);
            for (int j = 0; j < 3; j++) {
                // Three passes; the signed test after wrapping multiplication decides whether d or
                // h1 changes.
                if ((h1 + d) * 125 != 3) {
                    d ^= ((h1 | d) ^ h1 & 0x122) + ((h2 | h1) ^ h2 & 0x3DA);
                } else {
                    h1 = h1 ^ h2 ^ d - d;
                }
            }
            h2 += Integer.rotateRight(h2, seed & 31) ^ (Integer.bitCount(d) ^ h1);
            int e = d + (Integer.reverseBytes(v) ^ h2);
            int f = e + (((e | e) ^ e & 0x1BE) + (Integer.lowestOneBit(h1) ^ h2));
            // Parsed as ((f - h2) ^ (f - v)) ^ f, so the input also enters h directly, besides
            // through e.
            h = f - h2 ^ f - v ^ f;
            // Outputs stay at their input positions; only the state chained through h, h1 and h2
            // links them.
            out[i] = Integer.rotateLeft(h, 15) ^ h1 ^ h2;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes with the tag and the seed.
     *
     * @param arr source
     * @param tag tag value
     * @return bytes
     */
    public byte[] mixBytes(byte[] arr, int tag) {
        int a = tag ^ seed;
        int bc = Integer.bitCount(a);
        int c = 199716670;
        int b = bc ^ 0xBE76F3E;
        // Output length is min(arr.length, 32), or 0 for null.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Signed byte, so values above 0x7F act as negatives in the arithmetic below.
            byte v = arr[i];
            int k = a - (Integer.reverse(seed) ^ a);
            c = c - (Integer.reverseBytes(b) ^ c ^ k - b)
                    + (Integer.rotateRight(b, b & 31) + (k ^ Integer.lowestOneBit(k)));
            // Three passes that subtract the input byte into b each time.
            for (int j = 0; j < 3; j++) {
                b += c * c - (b + v);
            }
            a = c - b - (c << (c & 31));
            b -= c + a + (a - a);
            // Runs once with j2 = 0.
            for (int j2 = 0; j2 < 1; j2++) {
                if ((a + j2) * 747 != c) {
                    c = seed ^ a;
                } else {
                    a ^= a ^ b;
                }
            }
            // The cast to byte keeps the low 8 bits of (rotateLeft(c, 26) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 26) + b ^ a);
        }
        return out;
    }

    /**
     * Combines two ints through layered rotations.
     *
     * @param x first
     * @param y second
     * @return combined int
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716924;
        int b = rev ^ 0xBE7703C;
        // Parsed as (a + ((199716924 + seed) ^ (0xBE7703C ^ a))) ^ 0xBE7703C.
        int d = a + (199716924 + seed ^ (0xBE7703C ^ a)) ^ 0xBE7703C;
        // The selector depends only on the seed and a constant, so under a given seed the same
        // branch runs for every x and y.
        switch ((seed ^ 0xBE7703C) & 3) {
            case 0:
                d += rev + (d << (b & 31));
                break;
            case 1:
                d = Integer.reverseBytes(b) ^ b;
                break;
            case 2:
                b ^= b + 199716924;
                break;
            default:
                b ^= b * 199716924 - Integer.rotateLeft(b, b & 31);
                break;
        }
        int e = Integer.rotateRight(d, d & 31) ^ c;
        // Two rounds, left = 1 then 0. The signed comparison of rotated e against left picks
        // whether b or d changes.
        for (int left = 1; left >= 0; left--) {
            int sh = b & 31;
            if (Integer.rotateLeft(e, sh) > left) {
                b ^= (e >>> (d & 31)) - (b ^ x);
            } else {
                d -= d >>> sh;
            }
        }
        // Parsed as rotateLeft(e, 8) ^ d ^ (b + ((x + d) ^ (b * x))), so x enters again at the
        // end.
        return Integer.rotateLeft(e, 8) ^ d ^ b + (x + d ^ b * x);
    }

    /**
     * Hashes up to 16x16 cells of a grid, each row read from its end, into a long.
     *
     * @param grid input rows
     * @return long checksum
     */
    public long hashGridRows(int[][] grid) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716414;
        int b = rev ^ 0xBE76E3E;
        // Up to 16 rows of 16 cells each; null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last kept cell back to its first.
                int v = grid[i][cols - 1 - j];
                a ^= (b | a) ^ b & 0x1F9;
                int d = b + ((c << (seed & 31)) + Integer.rotateRight(c, seed & 31));
                // (d ^ a) & 3 picks one of four updates; only the third uses the cell value.
                switch ((d ^ a) & 3) {
                    case 0:
                        d ^= (a | a) ^ a & 0x197 ^ (Integer.lowestOneBit(d) ^ d);
                        break;
                    case 1:
                        d = d & 0x18A ^ (d | d);
                        break;
                    case 2:
                        c += a * a ^ d + v;
                        break;
                    default:
                        a += a * a + (a << (seed & 31));
                        break;
                }
                c -= (Integer.bitCount(a) ^ d) + a * v;
                int e;
                // Signed comparison after wrapping subtraction. The first branch also folds c into
                // a.
                if (c - a < d) {
                    a ^= seed ^ c;
                    e = v ^ d;
                } else {
                    e = d * a;
                }
                b = d - e;
            }
        }
        // Packs the rotated mix as the high word and c, masked, as the low word.
        return (long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 doubles by factors derived from their bits and the seed.
     *
     * @param input sources
     * @return transformed array
     */
    public double[] transformDoubles(double[] input) {
        int bc = Integer.bitCount(seed);
        int c = 199716724;
        int b = bc ^ 0xBE76F74;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern, which are 0 for values such
            // as 1.0 or 0.5.
            int lb = (int) Double.doubleToLongBits(input[i]);
            b ^= (seed * b - Integer.rotateLeft(c, b & 31)) * b + b * lb;
            int d = c >> (seed & 31);
            c -= c * b ^ (c ^ lb);
            // (b * lb) & 3: cases 0 and 1 each have a branch, and 2 and 3 share the default.
            switch (b * lb & 3) {
                case 0:
                    d -= d * b + (b + d);
                    break;
                case 1:
                    c += (d << (lb & 31)) - (lb ^ d);
                    break;
                default:
                    b -= ((c | d) ^ c & 0xE4) + c * b;
                    break;
            }
            // Multiplier 1..128 over a divisor of |b| + 1 computed in double, so the divisor is at
            // least 1 even for Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(c, 26) + b ^ d) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes an int via the helper and mixes the result with the seed.
     *
     * @param value input value
     * @return combined integer
     */
    public int hashWithHelper(int value) {
        // A new MixHasher3 is constructed on every call, and its mixIntFold result feeds both a
        // and d below.
        int hc = new MixHasher3().mixIntFold(value);
        int a = seed ^ hc;
        int rev = Integer.reverseBytes(a);
        int c = 199716581;
        int b = rev ^ 0xBE76EE5;
        int d = (b + ((b | b) ^ b & 0x3B5) + hc) * 619 ^ seed * 199716581;
        // Runs once with r = 0; the signed test after wrapping multiplication chooses whether c or
        // a changes.
        for (int r = 0; r < 1; r++) {
            if ((d + r) * 857 > 23) {
                c ^= (seed | d) ^ d & 0x24;
            } else {
                a ^= d - a;
            }
        }
        int e = c ^ ((c | c) ^ c & 0x2DE);
        int f;
        int g;
        // Compares signed values after a shift that can move bits into the sign position. The
        // first branch also folds hc into a.
        if (a << (e & 31) <= a) {
            a += (hc + a) * 455;
            f = seed | e;
            g = e & 0x7F;
        } else {
            f = Integer.highestOneBit(a) ^ a;
            g = (d + e) * 231;
        }
        int h = e + (f ^ g);
        // Parsed as rotateLeft(..., 12) - d, then xored with a.
        return Integer.rotateLeft(h + (((a | h) ^ a & 0x23C) - (Integer.bitCount(d) ^ a)) + (d + d), 12) - d
                ^ a;
    }

    /**
     * Produces up to 64 mixed long values.
     *
     * @param base requested count and mixing input
     * @return long list
     */
    public List<Long> generateLongs(int base) {
        int a = seed ^ base;
        int rev = Integer.reverseBytes(a);
        int c = 199716529;
        int b = rev ^ 0xBE76EB1;
        List<Long> out = new ArrayList<Long>();
        // base is both the count and the mixing input, clamped to 0..64.
        int n = Math.min(64, Math.max(0, base));
        for (int i = 0; i < n; i++) {
            // The position i enters through a | i, so each element's update differs even when the
            // state repeats.
            b -= ((a | i) ^ a & 0x1A) + (c << (seed & 31));
            int tmp = c - (c ^ seed);
            for (int j = 0; j < 3; j++) {
                b -= Integer.rotateLeft(tmp, b & 31);
            }
            a *= tmp;
            c = tmp + (seed + tmp) * 653;
            for (int k = 0; k < 3; k++) {
                Integer.highestOneBit(c);
                c = a + b;
            }
            // Packs (rotateLeft(c, 3) ^ a ^ b) as the high word and c, masked, as the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces running sums of mixed long values, one per input position.
     *
     * @param arr input values
     * @return prefix results
     */
    public long[] prefixLongs(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 199716951;
        int b = rev ^ 0xBE77057;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // A running sum of the packed words. Long overflow wraps in two's complement without
        // error, so later entries can be smaller or negative.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int hi = arr[i];
            // Arithmetic shift by the seed's low five bits, so a negative b stays negative.
            b += b >> (seed & 31);
            int t = a + (b + b) * 81;
            a = t - t * c;
            for (int j = 0; j < 1; j++) {
                if (b + j > b) {
                    c = Integer.rotateRight(a, seed & 31);
                } else {
                    c *= c;
                }
            }
            // Adds (not xors) the packed word, then stores the running total for position i.
            total += (long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces up to 64 mixed long values.
     *
     * @param size requested sequence size
     * @return generated long values
     */
    public List<Long> hashLongs(int size) {
        int a = seed ^ size;
        int rev = Integer.reverse(a);
        int c = 199717060;
        int b = rev ^ 0xBE770C4;
        List<Long> out = new ArrayList<Long>();
        // size is both the count and the mixing input, clamped to 0..64.
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int d;
            // (b - seed) & 3: cases 0 and 1 each have a branch, and 2 and 3 share the default.
            switch (b - seed & 3) {
                case 0:
                    d = b ^ c + i;
                    break;
                case 1:
                    d = a - i;
                    break;
                default:
                    d = b + ((Integer.highestOneBit(b) ^ c) - ((seed | a) ^ a & 0x2D6));
                    break;
            }
            int e;
            if ((c ^ c) == a) {
                e = d ^ (a + c) * 259;
                c += (c >> (seed & 31)) + e * c;
            } else {
                e = d ^ c;
            }
            c += c + a ^ Integer.rotateLeft(e, a & 31);
            // Integer.reverse(i) places the index bits at the top of the word; i = 1 gives
            // Integer.MIN_VALUE.
            int f = e - (Integer.reverseBytes(a) ^ e ^ (Integer.reverse(i) ^ c));
            a = (a + (c + f) * 255) * seed;
            b = f + ((a << (c & 31)) + f * f);
            // Packs the rotated mix as the high word and c, masked, as the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 24) + b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts trimmed strings suffixed with a seed-derived hex tag.
     *
     * @param keys input text pieces
     * @return key/count map
     */
    public Map<String, Integer> countTrimmed(String[] keys) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 199716861;
        int b = bc ^ 0xBE76FFD;
        // Up to 32 strings, counted in first-seen key order.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null string hashes as 0 and is keyed as "" plus its tag.
            int h = (s == null) ? 0 : s.hashCode();
            int d = a ^ (c + b ^ ((b | b) ^ b & 0x14C));
            // Rotated d, masked to 2 bits, picks a case; 2 and 3 share the default.
            switch (Integer.rotateRight(d, seed & 31) & 3) {
                case 0:
                    d += Integer.rotateRight(c, b & 31) - (b - h);
                    break;
                case 1:
                    b -= d - b;
                    break;
                default:
                    d -= (b + h) * 9;
                    break;
            }
            int e = b - (b + b);
            int f;
            // Signed comparison of rotated e against the string's hash; the first branch rebuilds
            // c.
            if (Integer.rotateLeft(e, d & 31) <= h) {
                c += (c + d) * 431;
                f = (e + c) * 817;
            } else {
                f = h + d;
            }
            b = e + f;
            a = d & 0x2F6 ^ (d | seed) ^ (d ^ b) ^ seed * b;
            // Trimmed text plus a hex tag of 0..31, so the same text can appear under up to 32
            // different keys.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 20) + b ^ a) & 31);
            Integer cur = out.get(k);
            out.put(k, 1 + (cur == null ? 0 : cur));
        }
        return out;
    }

    /**
     * Derives one value per input position and insertion-sorts the results.
     *
     * @param arr source
     * @param descending sort largest first when true, smallest first otherwise
     * @return sorted/mapped values
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 199716822;
        int b = bc ^ 0xBE76FD6;
        // Up to 32 inputs; null gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] base = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // a + a <= a holds for a <= 0, or when doubling overflows; a = 2^30 gives
            // Integer.MIN_VALUE, which is below a.
            if (a + a <= a) {
                int t = c ^ c - v;
                c = t + (Integer.rotateLeft(b, v & 31) - ((t | v) ^ t & 0x3BE));
            } else {
                a += Integer.rotateRight(c, b & 31);
            }
            int d = a ^ a + c;
            int e = d - (b >>> (d & 31));
            Integer.highestOneBit(v);
            int sh = c & 31;
            for (int j = 0; j < 4; j++) {
                e = c >>> sh ^ (b + b) * 425;
            }
            int sh2 = e & 31;
            // The input enters b through v * e, and c's rotation is set by e's low five bits.
            b ^= v * e + Integer.rotateRight(c, sh2);
            a = c >>> sh2;
            base[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }
        // The same insertion sort as in sortValues: strict signed comparisons, with direction set
        // by descending.
        for (int gap = 1; gap < n; gap++) {
            int tmp = base[gap];
            int j = gap - 1;
            while (j >= 0 && (descending ? base[j] < tmp : base[j] > tmp)) {
                base[j + 1] = base[j];
                j--;
            }
            base[j + 1] = tmp;
        }
        return base;
    }

    /**
     * Counts trimmed strings suffixed with a seed-derived hex tag.
     *
     * @param keys input strings
     * @return key/count map
     */
    public Map<String, Integer> tallyStrings(String[] keys) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 199716671;
        int b = rev ^ 0xBE76F3F;
        // Up to 32 strings, with null handled as an empty string hashed as 0.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = (s == null) ? 0 : s.hashCode();
            // Two rounds, each changing a or c depending on a signed comparison.
            for (int j = 0; j < 2; j++) {
                if (c + seed <= b) {
                    a -= Integer.rotateLeft(b, a & 31);
                } else {
                    c += Integer.lowestOneBit(seed) ^ a;
                }
            }
            int d = b + (a - seed + (Integer.highestOneBit(h) ^ b));
            c = d - c - (a - c);
            b = d + ((d >> (c & 31)) + (h + a));
            // Trimmed text plus a hex tag of 0..31; the count grows each time the same key recurs.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 29) ^ a ^ b) & 31);
            Integer cur = out.get(k);
            out.put(k, 1 + (cur == null ? 0 : cur));
        }
        return out;
    }

    /**
     * Encodes up to 64 chars of a string into printable chars.
     *
     * @param text input
     * @return encoded string
     */
    public String encodeString(String text) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716520;
        int b = rev ^ 0xBE76EA8;
        if (text == null) {
            text = "";
        }
        // Up to 64 chars read from the start; null text gives an empty string.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Two rounds that stir c and a from each other and from b.
            for (int j = 0; j < 2; j++) {
                c -= a + a;
                a -= (a ^ a) + (c + b);
            }
            c = Integer.rotateRight(c, seed & 31);
            Integer.reverseBytes(seed);
            // The char is subtracted after doubling a, and c * c wraps on overflow.
            a += a - ch + c * c;
            b = seed ^ a;
            // One printable char in 32..95 per input char.
            sb.append((char) (((Integer.rotateLeft(c, 28) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one value per input position and insertion-sorts the results.
     *
     * @param arr source values
     * @param descending sort largest first when true, smallest first otherwise
     * @return sorted values
     */
    public int[] sortDerived(int[] arr, boolean descending) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716590;
        int b = rev ^ 0xBE76EEE;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The input enters here, multiplied after adding b; wraps on overflow.
            int d = b + (arr[i] + b) * 981;
            c -= c - seed ^ ((d | a) ^ d & 0x118);
            int e = d - a * a;
            // Four passes, each subtracting two rotations of c and e from e.
            for (int j = 0; j < 4; j++) {
                e -= Integer.rotateRight(c, c & 31) ^ Integer.rotateRight(e, seed & 31);
            }
            b = Integer.rotateLeft(a, c & 31) + (e >> (e & 31)) + (c << (seed & 31));
            for (int r = 0; r < 1; r++) {
                if (a * c < a) {
                    b = a << (a & 31);
                } else {
                    b ^= a >> (r & 31);
                }
            }
            out[i] = Integer.rotateLeft(c, 5) - b ^ a;
        }
        // The same insertion sort as in the other sorters, working on out in place.
        for (int gap = 1; gap < n; gap++) {
            int tmp = out[gap];
            int j = gap - 1;
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Encodes up to 64 chars of a string into printable chars.
     *
     * @param txt text
     * @return encoded string
     */
    public String mixString(String txt) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716722;
        int b = rev ^ 0xBE76F72;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            // Signed comparison after wrapping multiplication. The else branch mixes the char's
            // highest set bit into c.
            if ((a + a) * 383 <= b) {
                c -= c << (seed & 31);
                a ^= seed ^ b;
            } else {
                c += Integer.highestOneBit(ch) ^ c;
            }
            // A new three-slot buffer per char, filled after a is updated.
            int[] terms = new int[3];
            int mix = a ^ b + seed - (a - a);
            a = (mix ^ (mix + b) * 175) - (seed ^ c ^ (c + seed) * 263);
            terms[0] = b << (c & 31);
            terms[1] = (b + b) * 811;
            terms[2] = (b | a) ^ b & 0x14F;
            // Folds each term into a in slot order, each step also adding c.
            for (int k = 0; k < 3; k++) {
                a ^= seed * a + (terms[k] + c);
            }
            // Maps the mix into 32..95, one output char per input char.
            sb.append((char) (((Integer.rotateLeft(c, 14) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16x16 cells of a grid, each row read from its end, into a long.
     *
     * @param grid matrix
     * @return packed long
     */
    public long foldGridRows(int[][] grid) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716906;
        int b = rev ^ 0xBE7702A;
        // Up to 16 rows of up to 16 cells; a null grid or null rows are skipped.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int i = 0; i < cols; i++) {
                // Reads each row from its last kept cell. The cell xored with a is compared with b
                // to choose between updating a and updating c.
                if ((grid[r][cols - 1 - i] ^ a) != b) {
                    a = a - b * a + (seed * b + (Integer.highestOneBit(c) ^ b));
                } else {
                    c -= a ^ c;
                }
                int d = a ^ (b ^ c);
                b ^= Integer.reverseBytes(d);
                c = b - c;
                a = d + (c - d);
                // Three rounds with left = 2, 1, 0; left sets the shift of c in the else branch.
                for (int left = 2; left >= 0; left--) {
                    if (Integer.rotateRight(a, seed & 31) > 8) {
                        c = ((b | a) ^ b & 0x37A) - (a - c);
                    } else {
                        a -= (c << (left & 31)) - Integer.rotateRight(c, b & 31);
                    }
                }
            }
        }
        // Packs (rotateLeft(c, 1) + b) ^ a as the high word and c, masked, as the low word.
        return (long) (Integer.rotateLeft(c, 1) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Encodes up to 64 chars of a string into printable chars.
     *
     * @param text input
     * @return encoded string
     */
    public String obscureString(String text) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 199716365;
        int b = rev ^ 0xBE76E0D;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parsed as a + (((c + ((c + b) ^ ((c + c) * 237))) >> (seed & 31)) ^ ((a | a) ^ (a &
            // 0x29E))).
            int d = a + (c + (c + b ^ (c + c) * 237) >> (seed & 31) ^ ((a | a) ^ a & 0x29E));
            c = b - seed;
            // Signed comparison of c + c, which may wrap, against b.
            if (c + c >= b) {
                c = d >> (d & 31) ^ c - (d >>> (b & 31));
            } else {
                b -= Integer.rotateRight(b, c & 31) - c * b;
            }
            // The char is widened to int and added to c; its low five bits join e's shift below.
            int e = ch + c;
            a = e * e + (c << (e & 31));
            // One printable char in 32..95 per input char.
            sb.append((char) (((Integer.rotateLeft(c, 17) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each element through a running hash state.
     *
     * @param arr source ints
     * @return transformed ints
     */
    public int[] mapInts(int[] arr) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 199717108;
        int b = bc ^ 0xBE770F4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The selector uses a's highest set bit and b. Case 1 is the only branch that uses the
            // input.
            switch ((Integer.highestOneBit(a) ^ b) & 3) {
                case 0:
                    c += c - seed;
                    break;
                case 1:
                    c ^= (b | a) ^ b & 0x2D0 ^ b * v;
                    break;
                case 2:
                    // The scope of t is the whole switch block, but it is only assigned and read
                    // in case 2.
                    int t = b + c;
                    b += t ^ t * 715;
                    break;
                default:
                    a += Integer.rotateRight(a, b & 31);
                    break;
            }
            int d = b - (Integer.highestOneBit(b) ^ c);
            a += d * c - (Integer.reverse(c) ^ c);
            c = (c ^ a) - (c - seed);
            for (int k = 0; k < 2; k++) {
                // Arithmetic shift of d by the input's low five bits, so v = 33 shifts by 1.
                a = d >> (v & 31);
                d -= c ^ k;
            }
            b = d - (a - seed);
            // One output per input position, in input order.
            out[i] = Integer.rotateLeft(c, 9) ^ a ^ b;
        }
        return out;
    }

    /**
     * Encodes up to 64 chars of a string into printable chars.
     *
     * @param text input
     * @return encoded string
     */
    public String digestString(String text) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 199717049;
        int b = bc ^ 0xBE770B9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Two rounds that stir b and c before the char is used.
            for (int j = 0; j < 2; j++) {
                b ^= (b + seed) * 789 + (c + c) * 175;
                c -= Integer.reverseBytes(seed) ^ a ^ ((seed | c) ^ c & 0x103);
            }
            // Integer.bitCount(ch) counts the set bits of the char; 'A' (65, binary 1000001) gives
            // 2.
            int d = c - (Integer.bitCount(ch) ^ a ^ Integer.rotateLeft(b, ch & 31));
            int e = a - (a >>> (d & 31));
            c = d - ((Integer.reverseBytes(d) ^ e) - (b - d)) - b * e;
            // Integer.reverse(ch) moves the char's bits to the top of the word, so ch = 1 gives
            // Integer.MIN_VALUE.
            a = e + (Integer.reverse(ch) ^ e);
            // One printable char in 32..95 per input char.
            sb.append((char) (((Integer.rotateLeft(c, 28) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Reduces up to 32 longs into a long digest.
     *
     * @param arr input values
     * @return digest
     */
    public long reduceLongs(long[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 199716976;
        int b = rev ^ 0xBE77070;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the long's halves as Long.hashCode does, then computes c -= (fold * c) - (seed
            // + b).
            c -= (int) (v ^ v >>> 32) * c - (seed + b);
            a = c * a + (a ^ Integer.reverseBytes(b));
            // Two passes that set a from b and c.
            for (int k = 0; k < 2; k++) {
                a = b * c;
            }
            b = a - c + (a ^ a);
        }
        // Packs the rotated mix as the high word and c, masked, as the low word.
        return (long) (Integer.rotateLeft(c, 29) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 doubles by factors derived from their bits and the seed.
     *
     * @param in values
     * @return scaled values
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0xBE76DC7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the IEEE 754 pattern, which are 0 for values such as 1.0, 2.0 or 0.5.
            int lb = (int) Double.doubleToLongBits(in[i]);
            int d = (seed + 199716295) * 249 + Integer.rotateRight(c, c & 31);
            int e = d + ((Integer.reverseBytes(199716295) ^ 0xBE76DC7) - (seed + d) * 523);
            int rot = Integer.rotateLeft(a - (d + a) * 97, e & 31);
            // Parsed as ((0xBE76DC7 | lb) ^ 0x186) ^ ((e | e) ^ (e & 0x348)) ^ e, so the input
            // bits go straight into c.
            c = (0xBE76DC7 | lb) ^ 0x186 ^ ((e | e) ^ e & 0x348) ^ e;
            int f = rot + (rot - lb);
            a = f + (f ^ c);
            // Multiplier 1..128 over |c| + 1 computed in double, so the divisor is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(199716295, 20) - c ^ a) & 127) + 1.0)
                    / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 64 chars, read from the end, into chunks at hash-derived
     * boundaries.
     *
     * @param text source text
     * @return chunks
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        Integer.reverse(a);
        if (text == null) {
            text = "";
        }
        // Up to 64 chars; null text gives an empty list.
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int c = 199717025;
        for (int i = 0; i < n; i++) {
            // Reads from the end, so each chunk is reversed.
            char ch = text.charAt(n - 1 - i);
            int d = c - c ^ ((c | a) ^ c & 0xED);
            int e = c + ch;
            int f = (d + d) * 589 + e;
            if (a + f != a) {
                int g = (a + c) * 635 - e * 761;
                f = g - (g + g) * 85;
            } else {
                c -= Integer.lowestOneBit(a) ^ f ^ a * f;
            }
            // (a * ch) & 3 gives sel in 0..3; 2 and 3 share the last branch.
            int sel = a * ch & 3;
            if (sel == 0) {
                f ^= Integer.rotateRight(f, c & 31);
            } else if (sel == 1) {
                a = a * c + (f + ch);
            } else {
                f ^= seed * a - (c - f);
            }
            c ^= f - a ^ ((c | c) ^ c & 0x38A);
            a = a * f - seed * c;
            sb.append(ch);
            // Mask 5 tests only bits 0 and 2, so a boundary needs both clear. A mix ending in
            // binary 010 closes a chunk, while one ending in 001 does not.
            if (((Integer.rotateLeft(c, 16) ^ a ^ f) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the tail only when it is non-empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes with the key and the seed.
     *
     * @param src source bytes
     * @param key mix key
     * @return transformed bytes
     */
    public byte[] blendBytes(byte[] src, int key) {
        int a = key ^ seed;
        int b = 0xBE76E55 ^ Integer.reverseBytes(a);
        // Output length is min(src.length, 32), or 0 for null.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Signed byte; it enters only through case 0 of the switch below.
            byte v = src[i];
            int d = a + seed + b * seed;
            int e = a - (((d | seed) ^ d & 0x105) + ((d | a) ^ d & 0x157));
            int f = d ^ (e + d) * 391 - ((e | seed) ^ e & 0x20D);
            a = e + (e - f);
            // (a + f) & 3: cases 0 and 1 each have a branch, and 2 and 3 share the default.
            switch (a + f & 3) {
                case 0:
                    b = (b + v) * 159 ^ ((a | seed) ^ a & 0x10A);
                    break;
                case 1:
                    a += Integer.reverse(a) ^ a;
                    break;
                default:
                    a -= Integer.rotateRight(b, b & 31);
                    break;
            }
            b -= Integer.reverseBytes(f) ^ a;
            for (int r = 0; r < 1; r++) {
                f ^= f ^ a;
                b ^= b + r;
            }
            // The cast to byte keeps the low 8 bits of (rotateLeft(f, 11) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(f, 11) + b ^ a);
        }
        return out;
    }

    /**
     * Splits up to 64 chars into chunks at hash-derived boundaries.
     *
     * @param text source text
     * @return chunks
     */
    public String[] splitToArray(String text) {
        int a = seed;
        Integer.reverseBytes(a);
        if (text == null) {
            text = "";
        }
        // Up to 64 chars; null text gives a zero-length array.
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int c = 199716452;
        for (int i = 0; i < n; i++) {
            // Unlike splitChunks, chunkText and splitSegments, this one reads chars in order, so
            // the chunks joined give back the kept prefix unchanged.
            char ch = text.charAt(i);
            int d = Integer.rotateRight(c, ch & 31) ^ Integer.rotateLeft(a, seed & 31);
            int e = d + (Integer.rotateRight(d, c & 31) + (c + ch));
            int f = e + ((e | e) ^ e & 0x19A ^ (e + ch) * 875);
            int g;
            // Compares the doubled a, scaled with wraparound, against c. Only the first branch
            // changes c.
            if ((a + a) * 23 == c) {
                g = a ^ c * ch + (c - ch);
                c -= (seed | c) ^ c & 0x41;
            } else {
                g = a ^ c * f;
            }
            a = g - (Integer.rotateRight(c, c & 31) ^ c * ch);
            sb.append(ch);
            // Mask 6 tests bits 1 and 2; both must be zero to close a chunk.
            if (((Integer.rotateLeft(c, 17) + f ^ a) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing chars only if any remain, so no chunk is ever empty.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        // Converts to an array sized exactly to the chunk count.
        return list.toArray(new String[list.size()]);
    }
}
