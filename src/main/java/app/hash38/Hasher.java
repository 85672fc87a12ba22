/*
 * Computes deterministic mixes of ints, longs, bytes, strings, string arrays and maps. Each method
 * copies the public seed into local variables and runs its own small state machine over the input,
 * carrying that state from one element or character to the next. No method writes seed or salt, so
 * a result is fixed by the arguments and the value seed holds at call time. Array inputs are
 * capped at 32 elements, strings at 64 characters and sequence counts at 0..64, and null arrays,
 * strings and maps act as empty. mixWithHelper first passes its input through HashMixer11.mixInt.
 */
package app.hash38;

import app.hash36.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>The hasher mixes numbers, strings and collections through a shared seed.</p>
 * <p>Arrays are read up to 32 elements and strings up to 64 characters.</p>
 */
public final class Hasher {

    /**
     * Every method reads this at its start and none writes it, so reassigning it, which is
     * possible because it is public and not final, changes every later output.
     */
    public int seed;
    public final long salt;

    /**
     * Builds a hasher with its seed and salt pre initialised.
     */
    public Hasher() {
        // Each new instance starts from this same seed, so fresh hashers agree on identical inputs
        // until a seed is reassigned; mixWithHelper also depends on HashMixer11.
        this.seed = 794432;
        this.salt = 453956372L;
    }

    /**
     * Mixes an int array, sorts the mixed values, and returns the sorted output.
     *
     * @param values source values
     * @param descending whether to sort descending
     * @return sorted mixed values
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        // s, mag and dig carry over between iterations, so the same value at different positions
        // can mix to different outputs.
        int s = seed;
        int mag = 453957302;
        int dig = Integer.bitCount(s) ^ 0x1B0ED6B6;
        // A null array counts as empty and only the first 32 elements are read; for example, a
        // 40-element array yields a 32-element result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // dig shifted right by the low five bits of s must equal exactly 3; only on that path
            // does the element x enter mag, and otherwise only s advances.
            if (((dig >>> (s & 31)) == 3)) {
                dig ^= (mag ^ s);
                mag += Integer.rotateRight(mag, mag & 31) ^ (x * dig);
            } else {
                s += Integer.lowestOneBit(seed) ^ dig ^ (seed + s) * 533;
            }
            int rot = (s ^ s);
            int mixed = mag ^ (rot - (dig + dig) * 413);
            int kik = mixed - mixed * s;
            if ((Integer.lowestOneBit(seed) ^ s) > kik) {
                dig += (s | kik) ^ (s & 0x11);
            } else {
                kik = Integer.rotateRight(kik, dig & 31) ^ s << (s & 31);
            }
            dig = dig + ((s | kik) ^ (s & 0x210)) ^ (rot ^ (seed * kik));
            mag = kik ^ Integer.rotateLeft(dig, kik & 31) + ((kik | dig) ^ (kik & 0x42));
            // Mixed values are stored in input order first, and sorting starts only after every
            // element has been mixed.
            tmp[i] = Integer.rotateLeft(mag, 24) ^ s ^ dig;
        }
        // Insertion sort moves each value v left past larger neighbours when ascending, or past
        // smaller ones when descending; equal values stop the scan, so ties keep their mixed
        // order. For example, ascending [5, 2, 9] becomes [2, 5, 9].
        for (int i = 1; i < n; i++) {
            int v = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? tmp[j] < v : tmp[j] > v)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stays ahead of v, or 0 when v
            // goes to the front.
            tmp[j + 1] = v;
        }
        return tmp;
    }

    /**
     * Mixes a text into eight buckets and returns weighted bucket counts.
     *
     * @param s text to analyse
     * @return weighted bucket counts
     */
    public int[] bucketCounts(String s) {
        int m = seed;
        int w = Integer.bitCount(m);
        int u = 453956691;
        int r = w ^ 0x1B0ED453;
        String str = s == null ? "" : s;
        // A null string reads as empty and at most 64 characters drive the loop; with no
        // iterations all eight counts stay 0.
        int lim = Math.min(str.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < lim; i++) {
            str.charAt(i);
            int a2;
            if ((r - m) <= u) {
                a2 = r + ((seed + m) - (u ^ m));
                m ^= u - a2;
            } else {
                a2 = r + (Integer.lowestOneBit(seed) ^ m ^ (u + m));
            }
            r = a2 + ((a2 - seed) ^ ((a2 | m) ^ (a2 & 0x35D)));
            int z = u - Integer.rotateRight(u, seed & 31);
            int t2 = z - ((z ^ r) + seed * z);
            u = t2 - ((t2 | t2) ^ (t2 & 0x14F));
            // Clearing the sign bit with 0x7FFFFFFF keeps % 8 non-negative, so idx is always 0..7.
            int idx = ((Integer.rotateLeft(u, 23) ^ m ^ r) & 0x7FFFFFFF) % 8;
            // Each step adds a weight of 1 to 4 taken from the low two bits of r, so the counts
            // sum to between lim and 4 * lim; for example, a 5-character string totals 5 to 20.
            out[idx] += (r & 0b11) + 1;
        }
        return out;
    }

    /**
     * Builds a deterministic long list.
     *
     * @param count maximum item count
     * @return long list
     */
    public List<Long> longSequence(int count) {
        Integer.reverse(seed ^ count);
        List<Long> out = new ArrayList<Long>();
        // Clamps count to 0..64: -3 gives an empty list, 10 gives ten entries and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int b = seed;
            int d = (453956724 - b);
            int v = d - (Integer.highestOneBit(b) ^ d ^ 453956724 * b);
            Integer.bitCount(v);
            for (int t = 0; t < 4; t++) {
                // Four fixed rounds; the right shift uses the low five bits of v, which are the
                // only bits Java's int >> uses anyway.
                v = (v + d) * 921 + (453956724 >> (v & 31));
            }
            // The value is widened to long before the shift so its 32 bits land in the upper word;
            // an int shifted by 32 would come back unchanged.
            long hi = ((long) (d ^ (Integer.rotateLeft(453956724, 16) - v))) << 32;
            // Masking with 0xFFFFFFFFL stops sign extension, so lo fills only the lower word and
            // the XOR below joins two non-overlapping halves.
            long lo = 453956724 & 0xFFFFFFFFL;
            out.add(lo ^ hi);
        }
        return out;
    }

    /**
     * Combines two integers into one hash.
     *
     * @param valueA first value
     * @param valueB second value
     * @return combined hash
     */
    public int combine(int valueA, int valueB) {
        // Both inputs meet here through XOR with seed. valueA enters again on its own in p, u and
        // x, so the operands are not handled alike and swapping them can change the result.
        int a = valueA ^ valueB ^ seed;
        int rr = Integer.reverseBytes(a);
        int u = 453956426;
        int t = rr ^ 0x1B0ED34A;
        int w;
        // The branch is chosen from t, which comes from the byte-reversed a; the first path
        // replaces u and folds in a shifted by the low five bits of seed.
        if (((0x1B0ED34A | t) ^ 0x302) > t) {
            u = 453956426 - (453956426 + a);
            w = a >>> (seed & 31) ^ t * seed;
        } else {
            w = (a + 453956426) * 331;
        }
        int v = a ^ w;
        int p = t + (((u | t) ^ (u & 0x30B)) - (v + valueA));
        int q = v - ((seed ^ v) + Integer.rotateLeft(u, p & 31));
        // One path reworks u from p, q and valueA, and the other moves p by u - seed; both feed x
        // and y below.
        if (((u | seed) ^ (u & 0x2A6)) < u) {
            u ^= (seed + p) * 871 ^ (q + valueA);
        } else {
            p += (u - seed);
        }
        int x = u + (Integer.rotateLeft(p, u & 31) + (valueA + u));
        int y = p + (p - seed);
        // Java's - binds tighter than ^, so y is subtracted from the rotated x before q is XORed
        // in.
        return Integer.rotateLeft(x, 21) - y ^ q;
    }

    /**
     * Folds a long array into a 64 bit hash value.
     *
     * @param values input values
     * @return folded digest
     */
    public long digestLongs(long[] values) {
        int s = seed;
        int r = Integer.reverse(s) ^ 0x1B0ED641;
        int accA = 453957185;
        int accB = r;
        // A null array counts as empty; only indexes 0..31 are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The elements are walked from last to first, so for [A, B] B is folded before A.
            long lv = values[n - 1 - i];
            // Reduces the long to 32 bits by XOR of its halves; for example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int lo = (int) lv ^ (int) (lv >>> 32);
            int t2 = (seed + accB) * 51 + (s ^ Integer.reverseBytes(lo));
            accB = accB * accB ^ (accB + accA) * 133;
            int t3 = Integer.lowestOneBit(t2) ^ accB ^ t2;
            s = t3 + (accB - t3);
            int sel = (s | accA) ^ (s & 0x1DC);
            // Keeps the low two bits, 0..3. Values 0 and 1 have their own updates and the last
            // branch handles both 2 and 3.
            sel &= 3;
            if (sel == 0) {
                accB ^= Integer.rotateLeft(accA, lo & 31);
            } else if (sel == 1) {
                accA += (accB | s) ^ (accB & 0x37F) ^ ((seed | accB) ^ (accB & 0x1E6));
            } else {
                accB += (Integer.lowestOneBit(accB) ^ s) + (accB * accA);
            }
        }
        int hi = Integer.rotateLeft(accA, 15) - accB ^ s;
        // hi forms the upper word and accA, masked against sign extension, the lower one. With an
        // empty array the result is built only from seed and the starting constants.
        return (((long) hi) << 32) ^ ((long) accA & 0xFFFFFFFFL);
    }

    /**
     * Scrambles a 32 bit integer.
     *
     * @param x value to scramble
     * @return scrambled integer
     */
    public int scramble(int x) {
        int v = seed ^ x;
        Integer.reverse(v);
        // q is the low five bits of x, 0..31, and serves as both a rotate distance and an unsigned
        // shift distance, so every shift stays inside the int width.
        int q = x & 31;
        int a = Integer.rotateRight(0x1B0ED697, q);
        int b = v - (seed + 0x1B0ED697 - (Integer.lowestOneBit(a) ^ v));
        int p = b - b;
        int h = 0x1B0ED697;
        switch (p & 3) {
            case 0: b = ((a | 0x1B0ED697) ^ (a & 0x66)) - (b ^ b); break;
            case 1: b -= ((a + b) * 371); break;
            default: h = 0x1B0ED697 - (a >>> q); break;
        }
        if ((b - b) != 15) {
            h = h + ((Integer.bitCount(h) ^ b) + (a - a));
        } else {
            h = h - (b * h);
        }
        // k, taken from h, is a second 0..31 distance; m combines a with its unsigned shift by q
        // and its signed shift by k.
        int k = h & 31;
        int m = a - ((a >>> q) + (a >> k));
        int r = b + (m << k);
        // h rotated by 11 is XORed with r and m, so each of these words reaches the output.
        return Integer.rotateLeft(h, 11) ^ r ^ m;
    }

    /**
     * Expands a target count into deterministic longs.
     *
     * @param count maximum item count
     * @return deterministic longs
     */
    public List<Long> expandLongs(int count) {
        // The raw count seeds the state, not just the clamped length, so counts 100 and 200 both
        // give 64 entries whose values can differ.
        int v = seed ^ count;
        int rev = Integer.reverseBytes(v);
        int a = rev ^ 0x1B0ED319;
        int b = 453956377;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 give 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int t = 0; t < 2; t++) {
                // When seed & 31 is zero the shift leaves a unchanged and the else branch runs.
                // With a non-zero shift k, only a equal to 0 can match, because multiplying by the
                // odd number 2^k - 1 is reversible modulo 2^32.
                if (a << (seed & 31) != a) {
                    b += (a | b) ^ (a & 0x12C);
                } else {
                    a ^= v - seed;
                }
            }
            int c = v | b;
            a = ((a - (Integer.rotateRight(v, seed & 31) ^ ((v & 0xDE) ^ c)) + v * v) * b ^ (c ^ (v & 0x365)))
                    - (Integer.bitCount(b) ^ b);
            // The upper word comes from a rotated mix of b, v and a. The lower word is b masked to
            // 32 bits, so the XOR joins two non-overlapping halves.
            long hi = ((long)(Integer.rotateLeft(b, 14) ^ v ^ a)) << 32;
            long lo = b & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Mixes one int with the seed.
     *
     * @param x input integer
     * @return mixed integer
     */
    public int mixInt(int x) {
        // a starts as x XOR seed; with seed 0 it is x itself.
        int a = x ^ seed;
        int h = Integer.reverse(a) ^ 0x1B0ED559;
        int g = h ^ ((453956953 * seed) ^ Integer.highestOneBit(x));
        g += 453956953;
        // The extra mixing runs only when h shifted by the low five bits of x differs from x.
        if ((h >>> (x & 31)) != x) g ^= h * a;
        // c is a arithmetically shifted by the low five bits of seed, so it keeps a's sign; a
        // negative a shifted by 31 gives -1.
        int c = a >> (seed & 31);
        // sel is the low two bits of a multiplied mix, 0..3. Cases 0 and 1 are explicit and the
        // default serves both 2 and 3.
        int sel = ((c + a) * 579) & 3;
        switch (sel) {
            case 0: a -= (a - c); break;
            case 1: g = a - a - (g ^ c); break;
            default: g += a ^ a; break;
        }
        g = Integer.rotateLeft(g + seed - Integer.rotateRight(c, a & 31), 11);
        return g ^ a ^ c;
    }

    /**
     * Splits the reversed text into chunks at hash chosen points.
     *
     * @param s text to split
     * @return split chunks
     */
    public List<String> splitChunks(String s) {
        int m = seed;
        int r = Integer.reverseBytes(m) ^ 0x1B0ED45E;
        int u = 453956702;
        String str = s == null ? "" : s;
        // A null string reads as empty; only the first 64 characters are used.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are visited from index n - 1 down to 0, so the chunks hold text in
            // reverse; for "abc" the joined chunks read "cba".
            char c = str.charAt(n - 1 - i);
            int t2 = m + (seed + m) * 501;
            r -= t2 + t2 ^ (Integer.lowestOneBit(r) ^ r);
            int rl = Integer.rotateLeft(u, c & 31);
            int w = rl ^ Integer.rotateRight(rl, rl & 31);
            Integer.reverse(seed);
            Integer.rotateRight(t2, t2 & 31);
            // Three fixed rounds subtract r rotated by the low bits of w, and w comes from the
            // character, so the character shapes t2.
            for (int t = 0; t < 3; t++) t2 -= Integer.rotateLeft(r, w & 31);
            m = Integer.rotateRight(t2, seed & 31) ^ (t2 ^ c);
            u = (r >> (m & 31)) - Integer.rotateRight(m, seed & 31);
            // The character is appended before the boundary test, so an emitted chunk is never
            // empty.
            cur = cur.append(c);
            int bch = (Integer.rotateLeft(u, 19) ^ m) ^ r;
            // An even bch closes the current chunk: its text goes to out and a fresh builder
            // starts.
            if ((bch & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever follows the last boundary becomes the final chunk, so the chunks together
        // reproduce the reversed prefix with nothing lost or repeated.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Combines two ints into one long digest.
     *
     * @param left left input
     * @param right right input
     * @return combined long digest
     */
    public long mixLongPair(int left, int right) {
        int a = ((left ^ right) ^ seed);
        int c = Integer.reverse(a) ^ 0x1B0ED5C8;
        Integer.rotateLeft(453957064, seed & 31);
        int q = left & 31;
        Integer.rotateLeft(c, q);
        for (int i = 0; i < 4; i++) {
            c += Integer.lowestOneBit(c) ^ 0x1B0ED5C8;
        }
        // c has already been through four rounds, each adding its lowest set bit XOR a fixed
        // constant; d and e build on it.
        int d = 453957064 - (c * left ^ c - left);
        int e = a + (Integer.rotateRight(a, q) ^ ((seed | c) ^ (c & 0x35F)));
        // Four squaring rounds on e; the shift distance comes from the low five bits of d.
        for (int i = 0; i < 4; i++) {
            int f = e ^ c >> (d & 31);
            e = f - f * f;
        }
        int o = e + (c + c) * 975;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 1..256 from the low byte of o makes first at least 1.
        long first = Math.abs((long) left) + (o & 0xFF) + 1L;
        // t is likewise at least 1, so the loop starts with a non-zero divisor and ends with first
        // holding a positive common divisor.
        long t = Math.abs((long) right) + (d & 0xFF) + 1L;
        // Euclid's algorithm: greatest common divisor of both values
        while (t != 0) {
            // Example: (12, 18) goes to (18, 12), then (12, 6), then (6, 0), leaving first at 6.
            long u = first % t;
            first = t;
            t = u;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips the
        // upper 32 bits of the divisor. Java's + binds tighter than ^, so o is XORed with the sum.
        return first ^ (o ^ Integer.rotateLeft(d, 20) + c);
    }

    /**
     * Mixes a byte array into a new byte array.
     *
     * @param bytes input bytes
     * @param tweak extra tweak
     * @return mixed bytes
     */
    public byte[] mixBytes(byte[] bytes, int tweak) {
        int q = tweak ^ seed;
        int w = Integer.bitCount(q);
        int z = 453956721;
        int a = 0x1B0ED471 ^ w;
        // A null array counts as empty; at most 32 bytes are read and the output has exactly that
        // many.
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so v ranges over -128..127 and is sign-extended into the int
            // arithmetic.
            int v = bytes[i];
            int b = z - a - (z - v);
            int c = (z << (z & 31)) - (z + b);
            int d = (b) + ((q | q) ^ (q & 0x3C7));
            // q is replaced on both paths, and the path taken depends on how d compares with q, so
            // each byte's state steers the next.
            if ((d ^ q) < q) {
                q = (seed + c);
            } else {
                q = (q + d) * 885 ^ (d * 749);
            }
            z = c + (q * c ^ ((c | c) ^ (c & 0x143)));
            // The test on q rotated by the low five bits of z picks one of two ways to rebuild a.
            if (Integer.rotateLeft(q, z & 31) > 9) {
                a = v * d - (d - seed);
                z += z ^ a ^ (a ^ a);
            } else {
                a = d + (z + d - (d ^ q));
            }
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (q ^ (a + Integer.rotateLeft(z, 14)));
        }
        return out;
    }

    /**
     * Builds a deterministic long list.
     *
     * @param count maximum item count
     * @return long list
     */
    public List<Long> seedSequence(int count) {
        // seedSum mixes count with seed, and p, acc and seedSum carry from each entry to the next.
        int seedSum = seed ^ count;
        int acc = 0x1B0ED474 ^ Integer.bitCount(seedSum);
        int p = 453956724;
        List<Long> out = new ArrayList<Long>();
        // A negative count gives an empty list; counts above 64 give 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The loop index enters here, so a repeated p at a different position still changes
            // seedSum differently.
            seedSum ^= p ^ i;
            // e is i & 31; with at most 64 iterations it runs 0..31 and then 0..31 again.
            int e = i & 31;
            int f = p - Integer.rotateLeft(acc, e);
            int k = f + ((f >> e) - (Integer.lowestOneBit(i) ^ acc));
            int h = acc & 31;
            for (int t = 0; t < 4; t++) {
                k -= k ^ seedSum ^ (k - k);
            }
            acc += (acc >> h) - (seedSum + seedSum) * 567;
            // p becomes k XOR k shifted by the low five bits of seedSum. It serves as this entry's
            // low word and as input to the next iteration.
            p = k ^ k << (seedSum & 31);
            long hi = ((long) (Integer.rotateLeft(p, 6) - acc ^ seedSum)) << 32;
            // Masking keeps p's sign bit from spreading into the upper word.
            long lo = ((long) p) & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Hashes a text into three buckets using seed specific arithmetic.
     *
     * @param s text to hash
     * @return bucket counts
     */
    public int[] hashBuckets3(String s) {
        int m = seed;
        int r = Integer.reverse(m) ^ 0x1B0ED3A4;
        int u = 453956516;
        String str = s == null ? "" : s;
        // A null string reads as empty and at most 64 characters count; empty input leaves all
        // three counts at 0.
        int n = Math.min(str.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int a = (u ^ (u - r)) + (Integer.highestOneBit(seed) ^ r ^ seed + r);
            int b = r - ((a | c) ^ (a & 0x3A5));
            int d = a ^ ((a | m) ^ (a & 0x2D9));
            u = d;
            int e = b;
            // Three fixed rounds fold d and the character into e; the unsigned shifts use the low
            // five bits of seed and m.
            for (int i2 = 0; i2 < 3; i2++) {
                e = (e ^ (((d | c) ^ (d & 0x10A)) + (e >>> (seed & 31)))) - (d >>> (m & 31));
            }
            r = e + (e + e - (m ^ m));
            // Clearing the sign bit keeps % 3 in 0..2, and each character adds 1 to 4, so the
            // three counts sum to between n and 4 * n.
            out[((Integer.rotateLeft(d, 29) ^ m ^ r) & 0x7FFFFFFF) % 3]
                    += ((r & 0b11) + 1);
        }
        return out;
    }

    /**
     * Counts weighted occurrences from an array and returns an ordered map.
     *
     * @param arr input array
     * @return ordered occurrence summary
     */
    public Map<String,Integer> countOccurrences(String[] arr) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x1B0ED6F8;
        int a = 453957368;
        // A null array counts as empty and at most 32 entries are read; null entries are keyed
        // like empty strings.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            int c = t & 31;
            a ^= (t - a) + Integer.rotateRight(s, c);
            // t is updated only when t shifted by its own low five bits equals a exactly.
            if (t >> c == a) {
                int d = ((Integer.reverseBytes(seed) ^ a) - ((a | t) ^ (a & 0x60))) ^ t;
                t = (d & 0x27D) ^ (d | d);
            }
            int z = t - t;
            s = z + z;
            // The key is the trimmed string plus the hex form of a value in 0..31, one or two
            // digits; for " ab " and value 26 the key is "ab1a". The same string can therefore
            // land under different keys at different positions.
            String key2 = (str == null ? "" : str.trim()) + Integer.toHexString(((Integer.rotateLeft(a, 26) ^ s ^ t) & 31));
            Integer cur = map.get(key2);
            // A missing key starts from 0, so its first sighting stores 1; LinkedHashMap keeps
            // keys in first-seen order.
            int v = (cur == null ? 0 : cur) + 1;
            map.put(key2, v);
        }
        return map;
    }

    /**
     * Prefixes each map key and appends a hex hash suffix; values are stringified.
     *
     * @param in input map
     * @param prefix key prefix
     * @return prefixed map
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null map gives an empty result; a null prefix becomes the empty string.
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        int state = seed;
        int b = Integer.reverseBytes(state) ^ 0x1B0ED655;
        int a = 453957205;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String key = String.valueOf(e.getKey());
            int q2 = key.hashCode();
            int c = state + ((a + q2) * 345 - seed * b);
            // a ^ a is 0, so the first path runs whenever b is non-zero. That path reworks c and
            // b; the other changes only a.
            if ((a ^ a) != b) {
                c -= ((a | c) ^ (a & 0x2BA)) - (a >>> (b & 31));
                b -= c * a;
            } else {
                a ^= (c + a) * 933;
            }
            state = c + ((b | c) ^ (b & 0x3C4));
            a ^= (b ^ b) - (b + b);
            // The low two bits of a rotated by the key's hash code pick one of four updates, so
            // different keys can steer the state differently.
            int t3 = Integer.rotateRight(a, q2 & 31) & 3;
            switch (t3) {
                case 0: a ^= (q2 + state) * 97 ^ (seed ^ state); break;
                case 1: a += a + b - Integer.rotateRight(b, seed & 31); break;
                case 2: state += a - q2; break;
                default: state -= Integer.rotateRight(b, b & 31); break;
            }
            // The new key is the prefix, the original key text and the hex of the mixed state;
            // Integer.toHexString prints negatives as eight two's-complement digits. The state
            // carries over in the input map's iteration order, so each suffix depends on the
            // earlier entries.
            String nk = pref + key + Integer.toHexString(Integer.rotateLeft(a, 2) + b ^ state);
            // If two entries produce the same new key, put keeps the later value; null values
            // become the text "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes a string with an additional 32 bit seed.
     *
     * @param s input string
     * @param seed extra seed
     * @return seeded hash
     */
    public int hashWithSeed(String s, int seed) {
        // The parameter seed shadows the field, so this.seed names the instance value here; the
        // two are mixed together from the first step.
        int a = seed ^ this.seed;
        int rev = Integer.reverseBytes(a);
        int t = rev ^ 0x1B0ED4A2;
        int u = 453956770;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the first len characters from last to first.
            char c = str.charAt(len - 1 - i);
            int rot = Integer.rotateRight(a, this.seed & 31);
            a = rot ^ (u * rot ^ rot - this.seed);
            // sel is the low two bits of u XOR the character. Values 0 and 1 have their own
            // updates and the final else covers 2 and 3.
            int sel = (u ^ c) & 3;
            if (sel == 0) u = (u & 0x2FE ^ (u | u)) + (this.seed + t) * 579;
            else if (sel == 1) t -= Integer.rotateRight(u, t & 31);
            else u ^= Integer.rotateRight(u, c & 31) + (Integer.reverse(c) ^ a);
            // The three parts are subtracted from u in order, each together with t.
            int[] parts = {(c + u) * 617, (a | a) ^ (a & 0x148), (this.seed + a) * 703};
            for (int k = 0; k < 3; k++) u -= parts[k] + t;
            t -= a - a;
        }
        int seedRot = Integer.rotateLeft(u, 31);
        // For a null or empty string the loop does not run, and the result comes only from the
        // starting a, t and u.
        return seedRot ^ a ^ t;
    }

    /**
     * Maps the reversed string to printable characters derived from the seed.
     *
     * @param input input string
     * @return printable digest
     */
    public String mixString(String input) {
        String s = input == null ? "" : input;
        int sum = seed;
        int mix = 453957223;
        int acc = Integer.reverseBytes(sum) ^ 0x1B0ED667;
        StringBuilder sb = new StringBuilder();
        // The output has one character per processed position, at most 64; null or empty input
        // gives an empty string.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = mix + ((mix | sum) ^ (mix & 0x72) ^ ((mix | mix) ^ (mix & 0x73)));
            int r = sum & 31;
            int a = acc ^ Integer.rotateRight(t, r) - Integer.rotateRight(sum, r);
            // Three rounds subtract from t a rotation of itself plus a bit-count term from sum.
            for (int k = 0; k < 3; k++) {
                t -= Integer.rotateLeft(t, r) + (Integer.bitCount(sum) ^ t);
            }
            acc = a ^ ((t & 0x4D ^ (t | a)) + (sum + seed));
            mix = sum - seed;
            // Masking with 63 and adding 32 keeps each output character in 32..95, from space
            // through underscore.
            sb.append((char) (((Integer.rotateLeft(mix, 25) + acc ^ sum) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps a string to printable characters derived from the seed.
     *
     * @param input input string
     * @return printable digest
     */
    public String scrambleString(String input) {
        String s = input == null ? "" : input;
        int sum = seed;
        int delta = Integer.bitCount(sum) ^ 0x1B0ED60E;
        int acc = 453957134;
        StringBuilder sb = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read in order, and ch feeds t and delta, which carry into later
            // steps.
            char ch = s.charAt(i);
            // Two fixed rounds advance acc and delta before the character is mixed in.
            for (int j = 0; j < 2; j++) {
                acc += acc + delta;
                delta -= (sum + delta);
            }
            int t = sum + Integer.rotateLeft(sum, ch & 31);
            int r = acc & 31;
            sum = (t >> r ^ (acc ^ t)) + (acc << r ^ delta * seed);
            delta += ch * sum ^ (seed + acc) * 477;
            // Four rounds interleave delta and acc; delta's update uses the lowest set bit of sum.
            for (int k = 0; k < 4; k++) {
                delta ^= Integer.lowestOneBit(sum) ^ acc;
                acc += delta + sum + sum * delta;
            }
            // Each output character lies in the printable range 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 15) + delta ^ sum) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes an int array element by element.
     *
     * @param in input
     * @return transformed output
     */
    public int[] mixInts(int[] in) {
        int a = seed;
        int b = 453956478;
        int c = 0x1B0ED37E ^ Integer.bitCount(a);
        // A null array gives an empty result; at most 32 elements are mixed and the output has the
        // same length.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = (a ^ (a << (a & 31)));
            b ^= ((t | b) ^ (t & 0x3D3));
            // Each element is used only through its low five bits, as a shift distance; for
            // example, 3 and 35 shift b by the same amount.
            a = t ^ (b << (in[i] & 31)) + (c << (seed & 31));
            int d = b & 0xB1 ^ (b | b);
            // Four rounds: when the mix of a with 0xE7 is below a, d is rebuilt from a and c;
            // otherwise a is rebuilt from c and the lowest set bit of d.
            for(int r = 0; r < 4; r++) {
                if (((a | a) ^ (a & 0xE7)) < a) { d = a * a - (c >> (seed & 31)); }
                else {
                    a = c * c ^ (Integer.lowestOneBit(d) ^ c);
                }
            }
            b = d - ((seed | a) ^ (a & 0x219));
            out[i] = Integer.rotateLeft(b, 15) - c ^ a;
        }
        return out;
    }

    /**
     * Counts tokens from a string array and returns an insertion ordered map.
     *
     * @param in input array
     * @return insertion ordered counts
     */
    public Map<String,Integer> countTrimmed(String[] in) {
        int s = seed;
        int c = 0x1B0ED3CD ^ Integer.bitCount(s);
        int base = 453956557;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String str = in[i];
            // A null entry hashes as 0 and is later keyed like an empty string.
            int h = (str == null ? 0 : str.hashCode());
            int t = base - ((c | base) ^ (c & 0x263));
            base = t + (s + t) * 423 + ((c | s) ^ (c & 0x3E));
            int k = s ^ (base + h ^ base * c);
            // The rotation distance comes from the low five bits of the entry's hash code.
            s = Integer.rotateLeft(((k & 0x144 ^ (k | base)) + (base ^ 1)) ^ (base ^ h ^ (base + base) * 255), h & 31);
            // Two passes run, with i2 = 1 and then 0. Each pass either sets base to s ^ s, which
            // is 0, or shifts and mixes it, depending on s and c.
            for (int i2 = 1; i2 >= 0; i2--) base = ((s | c) ^ (s & 0x2B4)) != c ? s ^ s : base ^ ((base << (s & 31)) + (Integer.lowestOneBit(i2) ^ s));
            int hash = Integer.rotateLeft(base, 1) - c ^ s;
            // The key is the trimmed string plus one or two hex digits for a value in 0..31, so
            // equal strings can be split across several keys.
            String k2 = (str == null ? "" : str.trim()) + Integer.toHexString(hash & 31);
            Integer cur = out.get(k2);
            // A new key starts at 1, and the map keeps first-insertion order.
            int v = (cur == null ? 0 : cur) + 1;
            out.put(k2, v);
        }
        return out;
    }

    /**
     * Builds split tokens from text and the shared hash state.
     *
     * @param input input text
     * @return split tokens
     */
    public String[] splitTokens(String input) {
        String s = input == null ? "" : input;
        int x = seed;
        int base = Integer.reverseBytes(x) ^ 0x1B0ED353;
        int c = 453956435;
        // Null input reads as empty and gives an empty array; at most 64 characters are split.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Both branches build t from c and the state, then shift it right by the character's
            // low five bits, keeping its sign.
            int t = ((((c | seed) ^ (c & 0xE7)) <= 1)
                    ? (c + (Integer.rotateRight(c, base & 31) - Integer.rotateRight(x, ch & 31)))
                    : (c - (seed ^ c ^ ((x | base) ^ (x & 0x18))))) >> (ch & 31);
            int y = x ^ x * base + ((x | t) ^ (x & 0xC));
            c = t ^ (Integer.highestOneBit(y) ^ base) - (base - seed);
            x = y ^ (c ^ y);
            // Characters are appended in original order before the test, so no token is empty and
            // the tokens rejoin to the first len characters.
            cur = cur.append(ch);
            int bchar = (Integer.rotateLeft(c, 11) - base ^ x);
            // An even bchar ends the token at this character.
            if ((bchar & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a checksum like digest from text and a value.
     *
     * @param s text to hash
     * @param v value to share
     * @return checksum like digest
     */
    public int checksum(String s, int v) {
        int x = seed;
        int base = x ^ v;
        int base2 = Integer.reverseBytes(base) ^ 0x1B0ED4F8;
        int acc = 453956856;
        String str = s == null ? "" : s;
        // At most 64 characters are read; null or empty input leaves the loop unrun.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // base accumulates the character codes; for example, "AB" adds 65 and then 66.
            base += c;
            Integer.lowestOneBit(base2);
            Integer.rotateLeft(acc, base2 & 31);
            for (int i2 = 0; i2 < 3; i2++) {
            }
            // base2 is rebuilt each step from the current character, base and acc, so only base
            // carries the running character sum.
            base2 = Integer.reverse(c) ^ base ^ (base + acc) * 417;
        }
        return Integer.rotateLeft(acc, 7) - base2 ^ base;
    }

    /**
     * Mixes an int array, sorts the mixed values, and returns the sorted output.
     *
     * @param values source values
     * @param descending whether to sort descending
     * @return sorted mixed values
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int s0 = seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x1B0ED5EF;
        int x = 453957103;
        // A null array counts as empty; at most 32 elements are mixed and the output has the same
        // length.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(s0);
            // Three rounds mix x with s1 before the element is used.
            for (int t = 0; t < 3; t++) {
                x += x ^ s1;
            }
            int m = (s1 + s0) * 187;
            // The element v enters through y, which becomes s1 and then drives s0 and the next
            // element's x.
            int y = m ^ v * m + (m + m) * 613;
            s1 = y - (((seed | y) ^ (y & 0xB7)) + (x ^ x));
            for (int l = 0; l < 2; l++) {
                // Two rounds; s0 squared, with int overflow, is compared with x.
                if (s0 * s0 > x) s0 ^= s1 * x;
                else s0 = ((s0 + seed) * 301) - (s1 - x);
            }
            out[i] = Integer.rotateLeft(x, 27) - s1 ^ s0;
        }
        // This is the same insertion sort as in mixAndSort: values move past larger neighbours
        // when ascending or smaller ones when descending, and ties keep their mixed order.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Sends one int through the core mixer and then re mixes it.
     *
     * @param x input
     * @return hashed value
     */
    public int mixWithHelper(int x) {
        // A new HashMixer11 is built on each call, and its mixInt result starts this method's own
        // mixing with seed.
        HashMixer11 mixer = new HashMixer11();
        int base = mixer.mixInt(x);
        int base2 = Integer.reverse(seed ^ base) ^ 0x1B0ED655;
        // hash0 fits in an int, so the (int) casts below keep its value unchanged.
        long hash0 = 453957205L;
        int rot = Integer.rotateRight((int) hash0, base & 31);
        int out = (((seed + (int) hash0) * 761) + (base2 ^ base2));
        // Four rounds in which rot and out feed each other; the shift and rotate distances come
        // from their low five bits.
        for (int i = 0; i < 4; i++) {
            out ^= (rot >> (rot & 31)) + Integer.rotateRight((int) hash0, out & 31);
            rot ^= rot ^ rot ^ out - (int) hash0;
        }
        int d = out - seed * rot;
        return rot ^ (d + d) * 355 ^ Integer.rotateLeft((int) hash0, 13) ^ d;
    }

    /**
     * Hashes map keys and preserves mapped values.
     *
     * @param in input map
     * @param prefix key prefix
     * @return transformed key map
     */
    public Map<String,String> hashKeys(Map<String,String> in, String prefix) {
        int seedX = seed;
        int base = Integer.bitCount(seedX) ^ 0x1B0ED6B0;
        int acc = 453957296;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null map yields an empty map; a null prefix is treated as empty.
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns null keys and null values into the text "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = base ^ (acc << (acc & 31)) - (base + base) * 501;
            acc += (acc | seed) ^ (acc & 0x344);
            int bch = t ^ (acc + acc) * 963;
            // seedX starts as seed and changes with every entry, so the branch taken can differ
            // from one entry to the next.
            if (((seedX | seedX) ^ (seedX & 0x115)) < 17) {
                acc += Integer.reverseBytes(seed) ^ bch;
                seedX -= acc * seedX ^ Integer.rotateLeft(acc, bch & 31);
            } else {
                bch = (seedX ^ acc) - (Integer.reverseBytes(seed) ^ seedX);
            }
            seedX ^= seed ^ bch;
            // The key's hash code enters only here, as a rotate distance for bch.
            base = bch ^ seedX - acc + Integer.rotateLeft(bch, h & 31);
            // The new key is the prefix, the key and the hex of the mixed state. State carries
            // across entries in the input map's iteration order, and when new keys collide the
            // later value wins.
            String nk = pref + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + base ^ seedX);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the reversed text to printable characters derived from the seed.
     *
     * @param input input text
     * @return encoded text
     */
    public String encodeString(String input) {
        String s = input == null ? "" : input;
        int offset = seed;
        int y = Integer.reverseBytes(offset) ^ 0x1B0ED6F4;
        int z = 453957364;
        StringBuilder sb = new StringBuilder();
        // At most 64 characters are read, from last to first; the output length equals that count.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int l = 0; l < 2; l++) {
                int d = z + z;
                // d * 969, with int overflow, is compared with the round number l (0 or 1);
                // otherwise y loses itself shifted left by offset's low five bits.
                if (d * 969 <= l) offset -= d * 395;
                else { y -= y << (offset & 31); }
            }
            // The character enters only here, through offset ^ ch.
            y = y + offset + ((offset ^ ch) + (y + seed) * 743 - seed);
            z = (y | y) ^ (y & 0x1D4);
            offset += Integer.lowestOneBit(z) ^ y;
            // Each output character lies in 32..95.
            sb.append((char) (((Integer.rotateLeft(z, 31) - y ^ offset) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a string to printable characters.
     *
     * @param s input string
     * @return printable digest string
     */
    public String digestText(String s) {
        String in = s == null ? "" : s;
        int q = seed;
        int nh = Integer.reverse(q) ^ 0x1B0ED3B4;
        int a = 453956532;
        // The output length equals the smaller of the input length and 64; null gives an empty
        // string.
        int outLen = Math.min(in.length(), 64);
        StringBuilder c = new StringBuilder();
        for (int i = 0; i < outLen; i++) {
            char ch = in.charAt(i);
            // The character's low five bits set a rotation here, and the character is added again
            // when q is updated.
            int t1 = q * a ^ Integer.rotateRight(a, ch & 31);
            int t2 = a ^ nh - t1;
            q = t1 + ((t1 + ch) - t2 * nh);
            if (q * 775 != nh) {
                q += (t2 >>> (q & 31)) + (q - q);
            } else {
                t2 -= nh + nh;
            }
            t2 ^= Integer.highestOneBit(seed) ^ nh;
            a = Integer.rotateRight(t2, t2 & 31) + (t2 * q);
            // The case comes from the low two bits of a multiplied mix of nh and the character.
            switch (((nh + ch) * 375) & 3) {
                case 0: a -= (a ^ nh) + (ch ^ q); break;
                case 1: nh ^= a * q; break;
                case 2: a = a - ch ^ ((q | a) ^ (q & 0x295)); break;
                case 3: a += (nh + nh) * 423 + ch * nh; break;
                default: nh ^= (nh ^ nh) + ch * q;
            }
            // Each output character lies in the printable range 32..95.
            c.append((char) (((Integer.rotateLeft(a, 26) - nh ^ q) & 63) + 32));
        }
        return c.toString();
    }

    /**
     * Maps the reversed string to printable characters derived from the seed.
     *
     * @param s input string
     * @return transformed string
     */
    public String mixText(String s) {
        int seed0 = seed;
        int state = Integer.reverse(seed0) ^ 0x1B0ED32C;
        String in = s == null ? "" : s;
        // At most 64 characters are read, from last to first.
        int lim = Math.min(in.length(), 64);
        int a = 453956396;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(lim - 1 - i);
            a += (Integer.rotateRight(a, seed0 & 31) - (Integer.reverseBytes(seed) ^ state));
            // The case comes from the low two bits of state XOR seed's highest set bit. Cases 0
            // and 1 are explicit and the default covers 2 and 3.
            switch ((Integer.highestOneBit(seed) ^ state) & 3) {
                case 0: a += (c | seed0) ^ (seed0 & 0x33B) ^ Integer.rotateRight(a, seed & 31); break;
                case 1: seed0 += ((Integer.bitCount(a) ^ state) - ((seed0 | seed0) ^ (seed0 & 0x281))); break;
                default: a ^= c + seed0; break;
            }
            // Four rounds update seed0, choosing between a mix with a and a rotation by seed's low
            // five bits.
            for (int o = 0; o < 4; o++) {
                seed0 += ((Integer.reverseBytes(a) ^ a) > 25) ? a ^ seed0 : Integer.rotateLeft(seed0, seed & 31);
            }
            // seed0 shrinks to its lowest set bit XOR state, so earlier seed0 bits survive only
            // through that one bit.
            seed0 = Integer.lowestOneBit(seed0) ^ state;
            int d = state ^ (state ^ seed0 ^ a + state);
            state = d + (Integer.lowestOneBit(d) ^ seed0);
            a = a + (state - state);
            // Each output character lies in 32..95.
            out.append((char) (((Integer.rotateLeft(a, 19) ^ seed0 ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Builds split words from text and the shared hash state.
     *
     * @param input input text
     * @return split words
     */
    public String[] splitWords(String input) {
        String text = input == null ? "" : input;
        int seed0 = seed;
        int q = Integer.bitCount(seed0) ^ 0x1B0ED614;
        int acc = 453957140;
        // At most 64 characters are read in order; null gives an empty array.
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int z = seed0 ^ q ^ acc;
            seed0 = Integer.rotateRight(q, q & 31);
            // Two rounds multiply q by the character code, so the character shapes q and, through
            // it, acc.
            for (int e = 0; e < 2; e++) {
                int t = (((z | z) ^ (z & 0x289)) ^ (seed0 ^ z));
                q = q + (q * c) - t;
            }
            acc = z - ((seed | q) ^ (q & 0x2D2));
            // seed0 is compared with seed0 XOR its highest set bit. The first path recomputes acc
            // from seed0 and q and clears q to 0.
            if ((Integer.highestOneBit(seed0) ^ seed0) <= seed0) {
                acc = (acc ^ acc) - (seed0 ^ q);
                q -= q;
            } else {
                q -= (seed | acc) ^ (acc & 0x2D0) ^ (acc ^ seed);
            }
            b = b.append(c);
            int bch = (Integer.rotateLeft(acc, 9) + q ^ seed0);
            // A word ends only when both low bits of bch are zero, a stricter test than the single
            // even-bit checks in splitTokens and splitChunks.
            if ((bch & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Any tail after the last boundary becomes the final word, so the words rejoin to the
        // processed prefix and none is empty.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds lower and upper 32 bit words into 64 bit digest value.
     *
     * @param values input longs
     * @return folded digest
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int b = Integer.reverseBytes(s) ^ 0x1B0ED3F2;
        int c = 453956594;
        // A null array counts as empty; only indexes 0..31 are folded, from the last of them back
        // to the first.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            // Each long is reduced to its two 32-bit halves XORed together.
            int lo = (int) lv ^ (int)(lv >>> 32);
            int a = seed ^ b;
            // The case comes from the low two bits of the folded value's bit count XOR c; the
            // default covers 3.
            switch ((Integer.bitCount(lo) ^ c) & 3) {
                case 0: c -= (lo + c) * 57 ^ (c ^ c); break;
                case 1: c += Integer.rotateLeft(b, a & 31); break;
                case 2: b ^= a + a; break;
                default: c -= a + a; break;
            }
            b += (c ^ b);
            int d = a ^ (b ^ seed) + (a >>> (a & 31));
            // The first path runs unless c * b equals b under int overflow, as it does when c is 1
            // or b is 0.
            if (c * b != b) {
                c -= (Integer.reverse(seed) ^ d) - d * c;
                s = d - ((c | d) ^ (c & 0x1F5));
            } else {
                s = d * c;
            }
        }
        // The rotated mix forms the upper word and c, masked against sign extension, the lower
        // word.
        return (((long) ((Integer.rotateLeft(c, 15) + b ^ s))) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Hashes a string with one explicit integer seed.
     *
     * @param s input string
     * @param seed extra seed
     * @return hashed output
     */
    public int hashString(String s, int seed) {
        // The parameter seed shadows the field, so this.seed names the instance value; the two are
        // mixed together from the start.
        int a = seed ^ this.seed;
        int b = 0x1B0ED42C ^ Integer.reverse(a);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int d = a + a;
            Integer.reverseBytes(ch);
            // b is rebuilt from each character, so only a carries state from earlier characters;
            // an empty string leaves b at its starting value.
            b = ch ^ 0x1B0ED42C;
            // Three fixed rounds subtract twice a (held in d) and fixed terms from b.
            for (int l = 0; l < 3; l++) {
                b = b - (d - ((0x1B0ED42C | this.seed) ^ 4)) ^ (this.seed ^ 0x1B0ED42C);
            }
            a -= Integer.rotateLeft(b, this.seed & 31);
        }
        return Integer.rotateLeft(453956652, 24) - b ^ a;
    }

    /**
     * Mixes an int array by applying one hash layer per item.
     *
     * @param in input array
     * @return transformed output
     */
    public int[] mixIntArray(int[] in) {
        int a = seed;
        int d = 0x1B0ED493 ^ Integer.bitCount(a);
        int b = 453956755;
        // A null array counts as empty; at most 32 elements are mixed.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            d -= (d >> (b & 31)) - (Integer.bitCount(d) ^ a);
            int t = b - seed * a;
            b = t & 0x292 ^ (t | d);
            // The branch compares seed's lowest set bit XOR d with a. On either path the element
            // later enters a through v | b.
            if ((Integer.lowestOneBit(seed) ^ d) <= a) {
                // On this path v also sets a rotation distance through its low five bits.
                d = ((seed | a) ^ (a & 0x1A4)) + Integer.rotateRight(a, v & 31);
            } else {
                b -= Integer.rotateLeft(a, a & 31);
            }
            a ^= (v | b) ^ (b & 0x1F4);
            out[idx] = Integer.rotateLeft(b, 16) - d ^ a;
        }
        return out;
    }

    /**
     * Groups the mixed values of an int array into five buckets.
     *
     * @param values source values
     * @return bucket groups
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int q0 = seed;
        int q1 = Integer.reverseBytes(q0) ^ 0x1B0ED693;
        int q2 = 453957267;
        // A null array counts as empty; at most 32 values are read, from index s - 1 down to 0.
        int s = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < s; i++) {
            int v = values[s - 1 - i];
            // The case comes from the low two bits of a q1 and q2 mix; case 1 leaves q2 as it is
            // and the default covers 2 and 3.
            switch ((((q1 | q2) ^ (q1 & 0x9C)) & 3)) {
                case 0: q2 -= Integer.rotateRight(q0, q1 & 31); break;
                case 1: break;
                default: q2 -= (q2 + q0) * 229 + ((q0 & 0x36F) ^ (q0 | q0)); break;
            }
            // q1 grows by its own square each step, with int overflow.
            q1 += q1 * q1;
            int r = ((q1 + seed) * 281 ^ ((q1 | q1) ^ (q1 & 0x11A))) - (seed + q1);
            q2 += (Integer.highestOneBit(q2) ^ q1) + q2;
            q0 = (r + q2) * 49 + (Integer.reverse(r) ^ r) ^ r;
            // Clearing the sign bit makes % 5 yield 0..4, so there are at most five keys.
            int bidx = ((Integer.rotateLeft(q2, 9) - q1 ^ q0) & 0x7FFFFFFF) % 5;
            // A bucket list is created on first use, so only indexes that occur appear, in
            // first-use order.
            List<Integer> list = buckets.get(bidx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bidx, list);
            }
            // Stored values are v XOR q1 rather than the inputs themselves, and within a bucket
            // they follow the reversed reading order.
            list.add(v ^ q1);
        }
        return buckets;
    }

    /**
     * Mixes a byte array using seed and extra key context.
     *
     * @param in input bytes
     * @param key extra context
     * @return mixed bytes
     */
    public byte[] mixBytesWithKey(byte[] in, int key) {
        int sx = key ^ this.seed;
        int bx = 0x1B0ED6B2 ^ Integer.reverseBytes(sx);
        int ax = 453957298;
        // A null array counts as empty; at most 32 bytes are read and the output has the same
        // length.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // q is a signed byte, -128..127, widened into the int arithmetic.
            byte q = in[i];
            bx ^= ((ax | ax) ^ (ax & 0x3D8)) - (bx + q);
            sx = bx + q ^ Integer.rotateLeft(ax, seed & 31) - (sx & 0x187 ^ (seed | sx));
            ax = (bx * bx ^ ax) - (sx - q + (sx - bx));
            // The case comes from the low two bits of bx rotated by its own low five bits, so it
            // is always 0..3.
            switch (Integer.rotateRight(bx, bx & 31) & 3) {
                case 0: sx += ((seed | bx) ^ (bx & 0x68) ^ Integer.rotateLeft(ax, sx & 31)); break;
                case 1: sx -= (ax * ax ^ Integer.rotateRight(ax, sx & 31)); break;
                case 2: bx = (ax ^ ax) - (bx ^ seed); break;
                case 3: ax ^= (Integer.bitCount(bx) ^ ax) - Integer.rotateLeft(ax, ax & 31); break;
                default: bx = seed * sx; break;
            }
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(ax, 1) + bx ^ sx);
        }
        return out;
    }
}
