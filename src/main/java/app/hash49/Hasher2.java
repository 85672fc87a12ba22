/*
 * Turns ints, strings, byte, int and double arrays, int matrices, string arrays and string maps
 * into deterministic hashes, packed longs, scrambled or scaled copies, sorted mixed values,
 * buckets, tag counts, character histograms and chunked strings. Every routine builds its own
 * local int state from the public seed field, plus a per-call seed or argument where one is taken.
 * It then walks a bounded prefix of its input and carries that state from one element to the next,
 * so an element's contribution can depend on those before it. No method writes seed or any other
 * field, so calls need no particular order, but assigning seed changes every later result. Every
 * method treats a null array, string, matrix or map argument as empty.
 */
package app.hash49;

import app.hash109.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing functions over ints, strings, arrays and maps, keyed by {@link #seed}.
 * <p>Inputs are capped: matrices at 16x16, arrays at 32 elements, strings at 64 characters and
 * sequence lengths at 64.</p>
 */
public final class Hasher2 {

    public final long key;
    /**
     * Public and mutable: every method reads it at call time, so assigning it changes all later
     * results; a new instance starts at 62465.
     */
    public int seed = 62465;

    public Hasher2() {
        this.key = 330699388L;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into a 64-bit value. Null rows are skipped.
     */
    public long hashMatrix(int[][] values) {
        // h, u and v start from the seed alone and carry over between elements, so each value is
        // mixed into a state shaped by every earlier value in row-major order.
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330699894;
        int u = reversed ^ 0x13b61476;
        // Rows past index 15 are not read, and a null row is skipped exactly like an empty row, so
        // both leave the hash unchanged.
        int n = (values == null) ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }

            // Columns past index 15 are ignored as well, so matrices that agree on their top-left
            // 16x16 block hash the same.
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int x = row[j];
                // Parsed as v ^ (h - v), because subtraction binds tighter than XOR.
                int w = v ^ h - v;
                // bounded scramble (4 rounds only)
                int round = 4;
                // Exactly four rounds. h stays fixed inside them while w can change, and comparing
                // h shifted left by w's low five bits with h picks whether w or u is updated.
                while (round-- > 0) {
                    int shifted = h << (w & 0x1f);
                    if (shifted < h) {
                        w ^= shifted ^ w * h;
                    } else {
                        u = u * w ^ h + h;
                    }
                }
                v = w - seed;
                // The element reaches the state only here, as a rotation distance taken from its
                // low five bits, so values such as 3 and 35 (both 3 after & 0x1f) have the same
                // effect.
                h += Integer.rotateLeft(u, x & 0x1f);
            }
        }

        // The cast puts the mixed int in the upper 32 bits. v is widened and masked with
        // 0xffffffffL, so it fills the lower 32 bits without sign extension; e.g. v = -1 gives low
        // word 0xffffffff rather than an all-ones long, and the low word equals the final v.
        return (long) (Integer.rotateLeft(v, 31) + u ^ h) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters of {@code s}, read from the end, with the given seed.
     * A null string is treated as empty.
     */
    public int hashString(String s, int seed) {
        // The parameter seed shadows the field, which is therefore written this.seed; XORing the
        // two means equal values start h at 0.
        int h = seed ^ this.seed;
        int reversed = Integer.reverse(h);
        int v = 330699441;
        int u = reversed ^ 0x13b612b1;
        if (s == null) {
            s = "";
        }
        // For a 100-character string only indices 0..63 are used, visited from 63 down to 0.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // deterministic reverse traversal
            int w = u ^ h - u;
            int t;
            // The doubled v times 879 can wrap to a negative int, and a negative product is below
            // any char value 0..65535, which sends that case to the else branch.
            if ((v + v) * 879 > c) {
                // Parsed as (h | c) ^ (h & 0x25e): the character's bits are ORed into h before the
                // masked XOR.
                t = (h | c) ^ h & 0x25e;
                h -= w - h ^ ((t | w) ^ t & 0x280);
            } else {
                // This branch does not read c, so the character affects the state only when the
                // first branch runs.
                t = v + (Integer.bitCount(v) ^ v);
            }
            u = w - (t << (t & 0x1f));
            // t ^ t is zero, so v becomes t.
            v = t + (t ^ t);
        }
        return Integer.rotateLeft(v, 24) ^ h ^ u;
    }

    /**
     * Returns a scrambled copy of the first {@code min(data.length, 32)} bytes.
     * A null array yields an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        // The per-call seed shadows the field and both are XORed into h, so the same data
        // scrambled under different call seeds goes through different states.
        int h = seed ^ this.seed;
        // u starts from only the count of set bits in h (0 to 32), while h itself keeps the full
        // value.
        int bits = Integer.bitCount(h);
        int v = 330700019;
        int u = bits ^ 0x13b614f3;
        // The output has exactly n bytes, one per input byte read. Bytes past index 31 are
        // dropped, and null gives a zero-length array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // h ^ h is zero, so w starts equal to h.
            int w = h + (h ^ h);
            int t = u - Integer.rotateRight(u, w & 0x1f);
            int doubled = v + v;

            // Chooses the update from the low two bits of doubled * 405, evaluated with int
            // wraparound.
            switch (doubled * 405 & 3) {
                case 0:
                    v -= Integer.rotateRight(t, b & 0x1f);
                    break;
                case 1:
                    // Integer.reverse receives the byte after sign extension, so -1 (32 set bits)
                    // reverses to -1, while 1 reverses to Integer.MIN_VALUE.
                    v ^= (Integer.reverse(b) ^ w) - doubled;
                    break;
                case 2:
                    // v ^= v ^ (v & 0x338) leaves v = v & 0x338, keeping only those bits.
                    v ^= (v | v) ^ v & 0x338;
                    break;
                case 3:
                    w ^= (Integer.lowestOneBit(this.seed) ^ v) - (Integer.bitCount(this.seed) ^ w);
                    break;
                default:
                    v = t * t;
                    break;
            }

            u = t + Integer.rotateRight(w, this.seed & 0x1f);
            // b is sign-extended before the addition, so byte 0x80 enters as -128, not 128.
            h = w ^ (b + w) * 383;
            // The (byte) cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(v, 31) ^ h ^ u);
        }
        return out;
    }

    /**
     * Deterministic sequence of {@code min(64, max(0, n))} longs derived from {@code n}.
     */
    public List<Long> generateLongs(int n) {
        // n also seeds h, so sequences for different n start from different states.
        int h = seed ^ n;
        int u = 0x13b61384 ^ Integer.reverse(h);
        List<Long> out = new ArrayList<Long>();

        // Negative n yields an empty list; n = 100 yields 64 values, though h was still seeded
        // with 100.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // idx counts down from count - 1 to 0 and enters the state only through idx * h below.
            int idx = count - 1 - i; // reverse index
            Integer.rotateLeft(h, idx & 0x1f);
            int w = seed + u;
            // Two additions, i.e. h += 2 * seed with wraparound.
            for (int k = 0; k < 2; k++) {
                h += seed;
            }
            // Parsed as h -= rotateLeft(w, h & 0x1f) + idx * h, with both reads of h taken before
            // the subtraction; at idx = 0 only the rotation is subtracted.
            h -= Integer.rotateLeft(w, h & 0x1f) + idx * h;
            int t = (Integer.lowestOneBit(w) ^ u) + (u - w) ^ w;

            // The high word is (rotateLeft(t, 1) + u) ^ h and the low word is t masked to 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 1) + u ^ h) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixInt(int x) {
        // x enters h directly, and u keeps only the count of set bits of h.
        int h = seed ^ x;
        int u = Integer.bitCount(h) ^ 0x13b615db;
        int base = seed;
        // Parsed as (330700251 + (u + base) * 47) ^ (h >>> (base & 0x1f)). With the default seed
        // 62465, whose low five bits are 1, h is shifted right by one.
        int v = 330700251 + (u + base) * 47 ^ h >>> (base & 0x1f);

        // Any shift of 2 or more zeroes both low bits and selects case 0. A shift of 1 gives 0 or
        // 2, and only a shift of 0 can reach case 1.
        switch (u << (x & 0x1f) & 3) {
            case 0:
                h ^= Integer.rotateRight(u, v & 0x1f);
                break;
            case 1:
                h += (h + x) * 791 + base * h;
                break;
            default:
                v = u >>> (h & 0x1f);
                break;
        }
        // Parsed as (rotateLeft(u - x - ((v | u) ^ (u & 0xdb)), 6) - u) ^ h, since & binds tighter
        // than ^ and subtraction tighter than both.
        return Integer.rotateLeft(u - x - ((v | u) ^ u & 0xdb), 6) - u ^ h;
    }

    /**
     * Folds up to 16 rows of up to 16 values each, each row read from its end, into a long.
     * Null rows are skipped.
     */
    public long foldMatrix(int[][] m) {
        // As in hashMatrix, state flows across all rows and columns; only the starting constants
        // and the per-element rules differ.
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330699636;
        int u = reversed ^ 0x13b61374;
        int count = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < count; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }

            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // The capped row is walked backwards: a 20-element row is read from index 15 down
                // to 0, and entries 16..19 are not read.
                int elem = row[inner - 1 - j]; // deterministic reverse
                int w = u - (v ^ elem);
                // h >>> (h & 0x1f) shifts h right by its own low five bits, filling with zeros.
                u = w + ((w + seed) * 713 - (h >>> (h & 0x1f)));
                int t = h + (h - seed);

                // The low two bits of seed ^ v select the update, so the seed's two lowest bits
                // steer every element.
                switch ((seed ^ v) & 3) {
                    case 0:
                        // Parsed as v += ((t + t) * 97) ^ (v * u).
                        v += (t + t) * 97 ^ v * u;
                        break;
                    case 1:
                        v += Integer.rotateRight(t, u & 0x1f);
                        break;
                    case 2:
                        v = (v + u) * 779 ^ t * v;
                        break;
                    case 3:
                        t ^= t + v;
                        break;
                    default:
                        v -= Integer.rotateLeft(t, t & 0x1f) + (v + v);
                        break;
                }

                // The product may wrap to a negative int. When it is at most v, v is replaced by t
                // * elem; otherwise t absorbs the byte-swapped element.
                if ((u + elem) * 285 <= v) {
                    v = t * elem;
                } else {
                    t -= Integer.reverseBytes(elem) ^ v;
                }

                // Parsed as t - ((v | elem) ^ (v & 0x231)).
                h = t - ((v | elem) ^ v & 0x231);
                v ^= Integer.rotateLeft(u, v & 0x1f) - (u - elem);
            }
        }
        // Packed as in hashMatrix, with the final v as the low 32 bits.
        return (long) (Integer.rotateLeft(v, 15) ^ h ^ u) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Folds up to the first 64 characters of {@code s}, read from the end, into an int.
     * A null string is treated as empty.
     */
    public int foldString(String s, int seed) {
        // The argument seed shadows the field; h starts from both XORed together.
        int h = seed ^ this.seed;
        int u = Integer.reverseBytes(h) ^ 0x13b61522;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i); // reverse order
            // The h terms cancel, so w is u - 330700066 + this.seed with int wraparound.
            int w = h + (u - h - (330700066 - this.seed));
            u -= (w + 330700066) * 963 + ((0x13b61522 | w) ^ 0x120);

            // u does not change inside this loop, so both passes take the same branch. Either w is
            // set to the fixed constant, or w is adjusted twice, with reverseBytes(0) = 0 and
            // reverseBytes(1) = 0x01000000.
            for (int k = 0; k < 2; k++) {
                // lowestOneBit(u) ^ u clears u's lowest set bit, and the test passes for a
                // negative or small result; e.g. u = 12 gives 8 and passes, while u = 24 gives 16
                // and fails.
                if ((Integer.lowestOneBit(u) ^ u) <= 11) {
                    w = -33098708;
                } else {
                    w = (w ^ Integer.reverseBytes(k)) - (u >>> (this.seed & 0x1f));
                }
            }
            // The character is read only here, as the rotation distance c & 0x1f, so 'a' (97) and
            // 'A' (65), both 1 after masking, have the same effect.
            h = (w ^ Integer.rotateLeft(w, c & 0x1f)) - (u - this.seed);
        }
        // Parsed as (rotateLeft(330700066, 26) + u) ^ h; an empty or null string returns this from
        // the initial h and u.
        return Integer.rotateLeft(330700066, 26) + u ^ h;
    }

    /**
     * Sequence of {@code min(64, max(0, n))} longs; empty for {@code n <= 0}.
     */
    public List<Long> generateSequence(int n) {
        // n seeds h as well as setting the length, and u starts from the set-bit count of h.
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int v = 330700159;
        int u = bits ^ 0x13b6157f;
        List<Long> out = new ArrayList<Long>();

        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i; // reverse to vary order
            int w;
            // An unsigned shift is non-negative unless the distance is 0 and u is negative. idx
            // falls from total - 1 to 0, so the threshold drops as the loop goes on.
            if (u >>> (v & 0x1f) >= idx) {
                int t = v ^ ((u | h) ^ u & 0x224);
                // t - (seed + t) is -seed with wraparound, so this branch sets w from the seed
                // only.
                w = t - (seed + t);
            } else {
                // Parsed as v ^ ((seed + v) * 839 + (v << (h & 0x1f))).
                w = v ^ (seed + v) * 839 + (v << (h & 0x1f));
            }

            int count = 3;
            while (count-- > 0) {
                // Three passes, each subtracting seed + w + (reverseBytes(h) ^ w) from u.
                u -= seed + w + (Integer.reverseBytes(h) ^ w);
            }

            // (w | w) ^ w & 0xf8 is w with bits 3..7 cleared, so v ends as w & 0xf8, a multiple of
            // 8 from 0 to 248; e.g. w = 0x1ff gives v = 0xf8.
            v = w - ((w | w) ^ w & 0xf8);
            u -= (v + u) * 705 ^ u >>> (seed & 0x1f);
            // lowestOneBit(idx) is 0 for the last element, where idx is 0.
            h = h << (seed & 0x1f) ^ (Integer.lowestOneBit(idx) ^ u ^ (seed + v) * 223);

            // Because v is at most 248 here, the low 32 bits of every emitted long lie in 0..248.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 6) ^ h ^ u) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes the first {@code min(in.length, 32)} values into a new array and sorts it, descending
     * if {@code descending} is set. The input is not modified; null gives an empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330700024;
        int u = reversed ^ 0x13b614f8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            // mix per item (fixed rounds)
            int shift = h >> (h & 0x1f);
            // (v | v) ^ v & 0xc7 is v with the bits of 0xc7 cleared, and the addition happens
            // before the XOR with u.
            int w = u ^ ((v | v) ^ v & 0xc7) + shift;

            // The left side is h with the bits of 0x123 cleared.
            if (((h | h) ^ h & 0x123) != w) {
                u = w ^ v - v + seed * w;
            } else {
                u = w * v;
            }

            // u - u is zero, so t is h ^ shift.
            int t = h ^ u - u + shift;
            for (int k = 0; k < 3; k++) {
                // Three rounds. Comparing the wrapped product (t + k) * 471 with u decides whether
                // t absorbs v shifted by the element's low five bits or u loses t squared.
                if ((t + k) * 471 > u) {
                    t += v << (x & 0x1f) ^ (v ^ t);
                } else {
                    u -= t * t;
                }
            }

            v = Integer.rotateRight(t, x & 0x1f) - Integer.rotateLeft(v, t & 0x1f);
            // t - (t - x) equals x, so the whole element reaches h here, while the rotation above
            // uses only its low five bits.
            h = t - (t - x) ^ ((seed | v) ^ v & 0xa6);
            // Values are stored in input order and only sorted afterwards, so out[i] no longer
            // lines up with in[i] once the sort runs.
            out[i] = Integer.rotateLeft(v, 14) ^ h ^ u;
        }

        // selection sort O(N^2)
        for (int i = 0; i < n; i++) {
            // bi ends at the smallest value in out[i..n-1], or the largest when descending, and
            // the strict comparison keeps the earliest of equal values. Ascending [3, 1, 2]: i = 0
            // picks index 1, giving [1, 3, 2], then i = 1 picks index 2, giving [1, 2, 3].
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[bi]) : (out[j] < out[bi]);
                bi = cond ? j : bi;
            }
            // The swap also runs when bi == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[bi];
            out[bi] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of {@code s}, read from the end, into chunks whose
     * boundaries depend on the mixing state. No empty strings are emitted.
     */
    public List<String> chunkString(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330700361;
        int u = reversed ^ 0x13b61649;

        if (s == null) {
            s = "";
        }

        // Only the first 64 characters are split. They are visited from index len - 1 down to 0,
        // so the chunks joined in order spell that prefix reversed; e.g. "abc" yields pieces of
        // "cba".
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i); // reverse order

            int r = 4;
            // Four rounds; seed ^ v compared with h picks between setting u from v and the
            // character, and shifting v down by u.
            while (r-- > 0) {
                if ((seed ^ v) <= h) {
                    u = v * c;
                } else {
                    v -= u >>> (v & 0x1f);
                }
            }

            // Parsed as v - (((h | v) ^ (h & 0x2de)) + rotateRight(v, seed & 0x1f)).
            int w = v - (((h | v) ^ h & 0x2de) + Integer.rotateRight(v, seed & 0x1f));
            int t = h - ((u + w) * 759 + h * w);
            int q = u - (w + t);
            v = w + (q >> (w & 0x1f) ^ (Integer.highestOneBit(seed) ^ t));
            int p = t - (Integer.rotateLeft(q, seed & 0x1f) + (q ^ t));
            u = q ^ (v + p) * 673;
            // Parsed as p ^ (p * p + rotateLeft(p, p & 0x1f)).
            h = p ^ p * p + Integer.rotateLeft(p, p & 0x1f);

            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character.
            cur.append(c);
            int mask = Integer.rotateLeft(v, 5) + u ^ h;
            // Bit 1 of mask decides the boundary: mask 5 (binary 101) closes the chunk after c,
            // mask 6 (110) does not.
            if ((mask & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }

            i++;
        }

        // Flushes the last open chunk; an empty or null string therefore returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Copies the map, turning every key into {@code prefix + key + fingerprint}.
     * Null map yields an empty map; null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699642;
        int u = reversed ^ 0x13b6137a;
        // LinkedHashMap keeps the new keys in the iteration order of m.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        // The fingerprint state carries from entry to entry, so each fingerprint depends on the
        // entries visited before it and thus on m's iteration order.
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", which is hashed and prefixed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = v - ((Integer.highestOneBit(u) ^ u) + ((seed | h) ^ h & 0x11a));
            int round = 2;
            // u ^ u is zero and w, kh and u stay fixed, so after the loop h is (w | kh) ^ (w &
            // 0x336).
            while (round-- > 0) {
                h = (w | kh) ^ w & 0x336 ^ (u ^ u);
            }

            int t = w - (u - h);
            h -= (kh | t) ^ t & 0x3cd;
            // Parsed as t ^ rotateLeft(h, h & 0x1f) ^ (seed + u).
            v = t ^ Integer.rotateLeft(h, h & 0x1f) ^ seed + u;

            // toHexString gives lowercase hex without leading zeros, one to eight digits; a
            // negative value prints eight, e.g. -1 is ffffffff.
            String fp = Integer.toHexString(Integer.rotateLeft(v, 19) - u ^ h);
            // If two entries build the same key, put overwrites the earlier value while the key
            // keeps its first position. A null value is stored as "null".
            out.put(prefix + k + fp, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of {@code s}, read from the end, into groups whose
     * boundaries depend on the mixing state. Empty result for null/empty input.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330699762;
        int u = bits ^ 0x13b613f2;

        if (s == null) {
            s = "";
        }
        // Characters are taken from index n - 1 down to 0, so the groups joined in order spell the
        // prefix backwards.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // deterministic reverse
            int w = v + seed;

            // The low two bits of h ^ seed pick how w or h is updated before the shared steps.
            switch ((h ^ seed) & 3) {
                case 0:
                    w += Integer.reverse(seed) ^ h ^ ((h | seed) ^ h & 0x374);
                    break;
                case 1:
                    w = w + seed - (u + u) * 987;
                    break;
                case 2:
                    h += u - c;
                    break;
                case 3:
                    // h ^= h ^ c cancels h and leaves h = c.
                    h ^= h ^ c;
                    break;
                default:
                    h = ((w | u) ^ w & 0x39b) - Integer.rotateRight(h, h & 0x1f);
                    break;
            }

            v = w + (u + u);
            u = h - seed;
            Integer.bitCount(u);
            Integer.rotateLeft(v, h & 0x1f);
            // Three self-rotations: v is rotated left by its own low five bits each time.
            for (int k = 0; k < 3; k++) {
                v = Integer.rotateLeft(v, v & 0x1f);
            }
            // h is rebuilt from u and c on every element, so the character reaches the state
            // whichever case ran.
            h = u - c;

            word.append(c);

            // Bit 2 of mask decides the boundary: mask 3 closes the group after c, mask 4 does
            // not.
            int mask = Integer.rotateLeft(v, 14) + u ^ h;
            if ((mask & 4) == 0) {
                out.add(word.toString());
                word.setLength(0);
            }
        }

        if (word.length() > 0) {
            out.add(word.toString());
        }
        // An empty or null string gives a zero-length array, since nothing is appended or flushed.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of {@code min(in.length, 32)} values taken from the mixing state.
     * Input is not modified.
     */
    public int[] mixArray(int[] in) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699659;
        int u = reversed ^ 0x13b6138b;
        // The output has one slot per element read, at most 32.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            int r = 2; // fixed rounds
            // Two rounds; h and v are updated from u, which stays fixed across them.
            while (r-- > 0) {
                h -= (u + v) * 637;
                v += (u >>> (u & 0x1f)) + (Integer.reverse(u) ^ h);
            }
            // Parsed as (v - u) ^ rotateRight(v, v & 0x1f).
            int w = v - u ^ Integer.rotateRight(v, v & 0x1f);
            int round = 2;
            // The body runs twice. Comparing v shifted left by its own low five bits with u
            // chooses between rotating v by u and mixing u and w into v.
            do {
                int shift = v & 0x1f;
                if (v << shift >= u) {
                    v = Integer.rotateLeft(v, u & 0x1f);
                } else {
                    v ^= (u >>> (w & 0x1f)) + (w >>> shift);
                }
            } while (--round > 0);
            h = w * u;
            // Parsed as (rotateLeft(v, 16) + u) ^ h.
            out[i] = Integer.rotateLeft(v, 16) + u ^ h;
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixSeeded(int x) {
        int h = seed ^ x;
        int u = Integer.reverse(h) ^ 0x13b6163f;
        int base = seed;
        // Parsed as 0x13b6163f ^ ((h * base) ^ ((0x13b6163f | base) ^ 0x20b)).
        int w = 0x13b6163f ^ (h * base ^ ((0x13b6163f | base) ^ 0x20b));
        // h ^ h is zero, so t starts equal to u.
        int t = u - (h ^ h);

        // Parsed as ((h | x) ^ (h & 0xed)) & 3, selecting an update to t, w or h.
        switch (((h | x) ^ h & 0xed) & 3) {
            case 0:
                t += ((h | base) ^ h & 0x1fc) + (h >>> (h & 0x1f));
                break;
            case 1:
                t = Integer.rotateLeft(w, x & 0x1f);
                break;
            case 2:
                w -= Integer.rotateLeft(w, h & 0x1f) - (w - t);
                break;
            case 3:
                w += (base + h) * 123 + Integer.rotateRight(h, x & 0x1f);
                break;
            default:
                h += Integer.highestOneBit(t) ^ h;
                break;
        }

        // t - t is zero, so r is w - ((h | w) ^ (w & 0x36b)).
        int r = w - (t - t ^ ((h | w) ^ w & 0x36b));
        // Three terms XORed: r rotated right by the seed's low five bits, r rotated left by 24,
        // and t - (t >>> (seed & 0x1f)).
        return Integer.rotateRight(r, seed & 0x1f) ^ Integer.rotateLeft(r, 24) ^ t - (t >>> (seed & 0x1f));
    }

    /**
     * Folds up to 16 rows of up to 16 values each, each row read from its end, into a long.
     * Null rows are skipped.
     */
    public long hashMatrixAlt(int[][] grid) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330700330;
        int u = bits ^ 0x13b6162a;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // grid[r] is the same row just checked for null, and its columns are read from
                // cols - 1 down to 0.
                int x = grid[r][cols - 1 - c]; // deterministic reverse
                v -= h * h;
                int pass = 1;
                while (pass-- > 0) {
                    // Arithmetic shift of v by the seed's low five bits; with the default seed
                    // 62465 that is a shift of one.
                    u += v >> (seed & 0x1f);
                    v ^= v ^ v;
                }
                // The h terms partly cancel, so the net effect is h = h - seed + u.
                h += h - seed + (u - h);
                int w = u + ((u | v) ^ u & 0xa4);
                // The full element enters through w * x, so, unlike in hashMatrix, every bit of x
                // can affect the state.
                u = w - ((seed + h) * 641 + w * x);
                int shift = h & 0x1f;
                // u rotated right by h's low five bits supplies the two selector bits.
                switch (Integer.rotateRight(u, shift) & 3) {
                    case 0:
                        h += x * v ^ h * x;
                        break;
                    case 1:
                        u += v + h;
                        break;
                    case 2:
                        v -= Integer.rotateLeft(h, shift);
                        break;
                    case 3:
                        u -= (u >> shift) - (h >>> (seed & 0x1f));
                        break;
                    default:
                        h += h - h - Integer.rotateRight(h, seed & 0x1f);
                        break;
                }
            }
        }

        // Packs (rotateLeft(v, 28) + u) ^ h as the high word and v as the low word.
        return (long) (Integer.rotateLeft(v, 28) + u ^ h) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Mixes the first {@code min(arr.length, 32)} values into a new array and insertion-sorts
     * it, descending if {@code descending} is set. The input is not modified.
     */
    public int[] sortInsertion(int[] arr, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330700233;
        int u = reversed ^ 0x13b615c9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int e = arr[i];
            // lowestOneBit isolates e's lowest set bit (12 gives 4, 0 gives 0), and u also loses
            // itself shifted by its own low five bits.
            u += (v ^ Integer.lowestOneBit(e)) - (u << (u & 0x1f));
            int w = (u + h) * 17;
            // Parsed as w - ((w | u) ^ (w & 0xcc)).
            v = w - ((w | u) ^ w & 0xcc);
            int t;
            // The else branch runs only when the wrapped product (h + v) * 177 is exactly 7.
            if ((h + v) * 177 != 7) {
                u += (h >> (e & 0x1f)) + Integer.rotateRight(v, v & 0x1f);
                // highestOneBit(e) keeps e's top set bit: 12 gives 8, and any negative e gives
                // Integer.MIN_VALUE.
                t = Integer.highestOneBit(e) ^ h;
            } else {
                t = v ^ e;
            }
            h += t;

            int rounds = 4; // fixed
            // Four passes with rounds 4, 3, 2, 1; the branch depends on whether u + u equals the
            // current count.
            do {
                if (u + u == rounds) {
                    v ^= u - e;
                } else {
                    v -= (seed + v) * 795;
                }
            } while (--rounds > 0);

            // Parsed as (rotateLeft(v, 26) + u) ^ h.
            out[i] = Integer.rotateLeft(v, 26) + u ^ h;
        }

        // simple insertion sort O(n^2)
        for (int i = 1; i < n; i++) {
            // Each pass shifts larger values (smaller when descending) one slot right until key's
            // place is found, and the strict comparison leaves equal values where they are.
            // Ascending [5, 2, 4]: i = 1 gives [2, 5, 4], then i = 2 gives [2, 4, 5].
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is not read when key belongs at the front.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales the first {@code min(in.length, 32)} doubles by factors derived from the mixing
     * state. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699871;
        int u = reversed ^ 0x13b6145f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // Parsed as h - (((v | u) ^ (v & 0x309)) + (v + u) * 259).
            int w = h - (((v | u) ^ v & 0x309) + (v + u) * 259);
            // w - w is zero, so t is u with the bits of 0x2cb cleared.
            int t = ((u | u) ^ u & 0x2cb) + (w - w);
            // Parsed as ((v * t) - (v >> (seed & 0x1f))) ^ t.
            h = v * t - (v >> (seed & 0x1f)) ^ t;
            // v rotated left by its own low five bits supplies the selector.
            switch (Integer.rotateLeft(v, v & 0x1f) & 3) {
                case 0:
                    h -= u;
                    break;
                case 1:
                    v += h << (h & 0x1f);
                    break;
                case 2:
                    h -= ((v | h) ^ v & 0x1a1) + (Integer.reverse(h) ^ u);
                    break;
                default:
                    h ^= Integer.reverse(v) ^ u;
                    break;
            }
            // The multiplier (low seven bits + 1) lies in 1..128, and the divisor |u| + 1 is at
            // least 1; casting u to double before Math.abs keeps Integer.MIN_VALUE positive.
            // Example: bits 0x7f and u = -3 turn 2.0 into 2.0 * 128 / 4 = 64.0. NaN stays NaN and
            // 0.0 stays 0.0. Because the product is formed before dividing, a value near
            // Double.MAX_VALUE can become infinity.
            out[i] = in[i] * (((Integer.rotateLeft(v, 1) - u ^ h) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Groups mixed values into up to 15 buckets kept in insertion order. Null/empty input
     * yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699605;
        int u = reversed ^ 0x13b61355;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Bucket keys appear in the order each bucket is first hit, not in numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parsed as h + (v * h - (h >> (h & 0x1f))).
            int w = h + (v * h - (h >> (h & 0x1f)));
            u ^= (seed | w) ^ w & 0x1d3;
            // A signed comparison of v, rotated right by w's low five bits, with the element picks
            // the branch.
            if (Integer.rotateRight(v, w & 0x1f) <= x) {
                u += u * v - w * v;
                h = w + ((w | w) ^ w & 0x153);
            } else {
                // Both differences are zero, so this branch resets h to 0.
                h = u - u - (v - v);
            }

            v += (Integer.highestOneBit(v) ^ u) + (Integer.highestOneBit(v) ^ h);

            // Masking clears the sign bit before the remainder, so buckets are 0..14; e.g. a mixed
            // value of -1 becomes 2147483647, which leaves remainder 7.
            int bucket = ((Integer.rotateLeft(v, 1) ^ h ^ u) & 0x7fffffff) % 15;
            // A bucket's list is created on first use, so no key maps to an empty list.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // The stored value is x ^ u with the updated u, not x itself, and each list keeps
            // arrival order.
            lst.add(Integer.valueOf(x ^ u));
        }
        return out;
    }

    /**
     * Scales the first {@code min(in.length, 32)} doubles by factors derived from a small
     * per-element table. Null gives an empty array.
     */
    public double[] scaleWithTable(double[] in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330699864;
        int u = bits ^ 0x13b61458;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are used, so 1.0 (0x3ff0000000000000) and
            // 2.0 (0x4000000000000000) both give x = 0.
            int x = (int) Double.doubleToLongBits(in[i]);
            int scrambleRounds = 2; // fixed, bounded
            while (scrambleRounds-- > 0) {
                // Parsed as v + ((u >> (seed & 0x1f)) ^ ((v | h) ^ (v & 0xf3))).
                int t = v + (u >> (seed & 0x1f) ^ ((v | h) ^ v & 0xf3));
                // t - t is zero, so each round leaves v at 0.
                v = t - t;
            }

            // A fresh four-entry table per element; each entry is folded into h through its
            // highest set bit.
            int[] table = new int[4];
            int w = u + (h ^ x);
            // Parsed as (w & 0x165) ^ (w | seed).
            u = w & 0x165 ^ (w | seed);
            table[0] = seed + u;
            table[1] = h ^ u;
            // u with the bits of 0x3d1 cleared, since (u | u) is u.
            table[2] = (u | u) ^ u & 0x3d1;
            table[3] = x * h;

            for (int k = 0; k < 4; k++) {
                // highestOneBit is 0 for a zero entry and Integer.MIN_VALUE for a negative one;
                // the added term is (seed | v) ^ (v & 0xbf).
                h = (h ^ Integer.highestOneBit(table[k])) + ((seed | v) ^ v & 0xbf);
            }

            v *= v;
            // Same scaling rule as scaleDoubles: a multiplier of 1..128 over a divisor of |u| + 1.
            out[i] = in[i] * (((Integer.rotateLeft(v, 18) + u ^ h) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Groups mixed values into up to 14 buckets of a {@link LinkedHashMap}; lists keep
     * insertion order within a bucket.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330699829;
        int u = reversed ^ 0x13b61435;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parsed as u + ((v + seed) * 855 + (u - seed)).
            int w = u + ((v + seed) * 855 + (u - seed));
            // small mixing loop (fixed)
            int rounds = 4;
            // Four passes; w stays fixed while h and v change, and w - h < v decides which one is
            // rewritten.
            do {
                if (w - h < v) {
                    v = (v + h) * 667 ^ (seed ^ w);
                } else {
                    h = (seed ^ h) - (h + h) * 761;
                }
            } while (--rounds > 0);
            // Parsed as ((h & 0x223) ^ (h | w)) + (v + w) * 337.
            h = (h & 0x223 ^ (h | w)) + (v + w) * 337;
            int t = w + ((h | seed) ^ h & 0x1e8);
            // Parsed as (h >>> (t & 0x1f)) ^ (t + x); the element enters the state here.
            u = h >>> (t & 0x1f) ^ t + x;
            v ^= Integer.rotateRight(h, seed & 0x1f);

            // The sign bit is cleared before % 14, so buckets are 0..13; a mixed value of -1 lands
            // in 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(v, 14) - u ^ h) & 0x7fffffff) % 14;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // Stores x ^ u, using the u computed for this element.
            lst.add(Integer.valueOf(x ^ u));
        }
        return out;
    }

    /**
     * Returns the last index among the first {@code min(arr.length, 32)} entries whose mixed
     * fingerprint equals {@code value}, or {@code -1}.
     */
    public int findMatchIndex(int[] arr, int value) {
        // value seeds h, so the same array is fingerprinted differently for each target value.
        int h = seed ^ value;
        int bits = Integer.bitCount(h);
        int v = 330699554;
        int u = bits ^ 0x13b61322;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int rounds = 3; // bounded, tiny
            // Three rounds; (h ^ seed) > u picks between rewriting h from x and adjusting v.
            while (rounds-- > 0) {
                if ((h ^ seed) > u) {
                    h = ((seed | u) ^ u & 0x2d2) - (h ^ x);
                } else {
                    v += ((u | u) ^ u & 0xbd) - Integer.rotateRight(u, h & 0x1f);
                }
            }

            int w = v ^ (u ^ h) - (v - h);
            u += (u + w) * 155;
            // Parsed as (w + h >= u ? w - ((h << (seed & 0x1f)) + (bitCount(x) ^ w)) : w + h * u)
            // + (u << (u & 0x1f)).
            v = (w + h >= u
                    ? w - ((h << (seed & 0x1f)) + (Integer.bitCount(x) ^ w))
                    : w + h * u)
                    + (u << (u & 0x1f));
            // Unsigned shift of v by the element's low five bits, added to h.
            h += v >>> (x & 0x1f);

            // Compared with the same value that seeded h; an empty or null array returns -1.
            if ((Integer.rotateLeft(v, 25) - u ^ h) == value) {
                bestIdx = i; // loop continues, so the last match wins
            }
        }
        return bestIdx;
    }

    /**
     * Copies the map, turning every key into {@code prefix + key + fingerprint}.
     * Null map yields an empty map; null prefix is treated as empty.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String prefix) {
        int h = seed;
        // Only h and v carry state here, and v starts from the bit-reversed seed XOR a constant.
        int v = 0x13b615ea ^ Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // h shifted right (arithmetically) by v's low five bits, plus h shifted left by the
            // seed's low five bits.
            int w = (h >> (v & 0x1f)) + (h << (seed & 0x1f));

            // kh enters v and then h, and both carry on to later entries.
            v -= w - kh;
            h -= kh * v + (w - h);
            Integer.rotateRight(v, w & 0x1f);
            int rounds = 4; // fixed, bounded
            // Four rounds, each subtracting (seed | h) ^ (h & 0x2cd) from h.
            for (int r = 0; r < rounds; r++) {
                h -= (seed | h) ^ h & 0x2cd;
            }

            // Lowercase hex of rotateLeft(w, 2) ^ h ^ v, appended after the key as in prefixKeys.
            String fp = Integer.toHexString(Integer.rotateLeft(w, 2) ^ h ^ v);
            out.put(prefix + k + fp, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed; constant time.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int u = 0x13b615fa ^ Integer.reverse(h);
        // w depends only on the seed and h; x reaches it through h.
        int w = Integer.reverseBytes(seed) ^ h;

        // Parsed as (x | u) ^ (u & 0x2cf) ^ (h | u) ^ (h & 0x215), since & binds tighter than ^.
        int rhs = (x | u) ^ u & 0x2cf ^ (h | u) ^ h & 0x215;

        // Parsed as (rotateLeft(rhs, 17) - w) ^ h.
        return Integer.rotateLeft(rhs, 17) - w ^ h;
    }

    /**
     * Groups mixed values, read from the end, into up to 16 buckets of a {@link TreeMap}.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330699452;
        int u = bits ^ 0x13b612bc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // TreeMap -> deterministic (sorted)
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        // Walks the capped prefix from its end, so arr[n - 1] is mixed first and its state shapes
        // every later bucket choice.
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i]; // deterministic reverse order
            int w = u + u * x;
            // bounded scramble (4 rounds)
            for (int r = 0; r < 4; r++) {
                w = ((h << (h & 0x1f)) + (Integer.reverseBytes(v) ^ h) + h) * 469;
            }

            // Parsed as h - ((seed ^ h) + (reverseBytes(w) ^ h)).
            int t = h - ((seed ^ h) + (Integer.reverseBytes(w) ^ h));
            // Parsed as w ^ (reverseBytes(w) ^ t).
            u = w ^ (Integer.reverseBytes(w) ^ t);

            // When seed + t differs from u, v mixes in the element; otherwise x goes into h
            // instead.
            if (seed + t != u) {
                h = t + (t - u ^ (Integer.reverseBytes(u) ^ v));
                v = (v + v) * 287 - (v + x);
            } else {
                h = (t + x) * 421 - ((u | u) ^ u & 0x3d);
            }

            int sum = v + u;
            // Parsed as v -= sum ^ (sum * 449).
            v -= sum ^ sum * 449;
            // Buckets are 0..15, and the TreeMap hands them back in ascending key order, whatever
            // order they were created in.
            int bucket = ((Integer.rotateLeft(v, 12) + u ^ h) & 0x7fffffff) % 16;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // Values are appended in reverse input order, the order in which they are visited.
            lst.add(Integer.valueOf(x ^ u));
        }
        return out;
    }

    /**
     * Returns a scrambled copy of the first {@code min(data.length, 32)} bytes.
     */
    public byte[] scrambleBytesAlt(byte[] data, int seed) {
        // The per-call seed shadows the field; both start h.
        int h = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699828;
        int u = reversed ^ 0x13b61434;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parsed as h ^ ((this.seed + u) ^ (reverseBytes(v) ^ u)).
            int w = h ^ (this.seed + u ^ (Integer.reverseBytes(v) ^ u));
            // small bounded mixing
            int rounds = 4;
            // Four passes; the byte is sign-extended in u + b, so 0xff adds -1.
            do {
                int shift = v & 0x1f;
                if (w >> shift > u) {
                    w ^= Integer.rotateLeft(u, shift) + (u + b);
                } else {
                    u -= Integer.bitCount(w) ^ v ^ (u ^ w);
                }
            } while (--rounds > 0);

            h = (w + u) * 399;
            // Parsed as v += (v | h) ^ (v & 5).
            v += (v | h) ^ v & 5;
            // Only the low eight bits of the mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(v, 4) ^ h ^ u);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of {@code s} into chunks whose boundaries depend on the
     * mixing state.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330700330;
        int u = reversed ^ 0x13b6162a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Unlike chunkString, characters are read in order, so the chunks joined give the
            // first n characters unchanged.
            char c = s.charAt(i);
            int rounds = 3;
            do {
                if (((h | u) ^ h & 0x1c6) <= h) {
                    // XORing v ^ u into u leaves u equal to v.
                    u ^= v ^ u;
                } else {
                    u += (u << (v & 0x1f)) - ((h | v) ^ h & 0x1d4);
                }
            } while (--rounds > 0);

            int pass = 1;
            // One pass; the post-decrement makes pass 0 inside the body, so (h | pass) is h and u
            // + pass is u.
            while (pass-- > 0) {
                if ((seed ^ u) > u) {
                    v += u - u;
                } else {
                    u += (h | pass) ^ h & 0x1c4 ^ u + pass;
                }
            }

            int w = u - (v + c);
            // Parsed as ((w - ((seed | w) ^ (w & 0x18d) ^ (reverseBytes(h) ^ h))) ^ bitCount(v)) +
            // (h + h) * 871.
            u = (w - ((seed | w) ^ w & 0x18d ^ (Integer.reverseBytes(h) ^ h)) ^ Integer.bitCount(v))
                    + (h + h) * 871;

            cur.append(c);
            // Bit 2 of (rotateLeft(v, 14) - u) ^ h closes the chunk after c.
            if (((Integer.rotateLeft(v, 14) - u ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters of {@code s}, read from the end, into chunks whose
     * boundaries depend on the mixing state.
     */
    public List<String> chunkReversed(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699465;
        int u = reversed ^ 0x13b612c9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as h += (v * v) ^ (h - v).
            h += v * v ^ h - v;
            for (int k = 0; k < 4; k++) {
                // h -= h + v leaves h = -v, so each round's h depends only on v, which then
                // absorbs it together with the reversed u.
                h -= h + v;
                v ^= Integer.reverse(u) ^ h;
            }

            int w = u + (h + c) * 65;
            // Parsed as (v >> (c & 0x1f)) & 3: the character's low five bits choose which two bits
            // of v select the case.
            switch (v >> (c & 0x1f) & 3) {
                case 0:
                    h += (seed ^ v) + Integer.rotateLeft(h, w & 0x1f);
                    break;
                case 1:
                    // Case 1 replaces w, discarding the character term computed just above.
                    w = Integer.reverse(h) ^ h;
                    break;
                default:
                    h ^= w - w;
                    break;
            }

            // Parsed as w ^ ((w | v) ^ (w & 0x36a) ^ ((v | h) ^ (v & 0x12c))).
            u = w ^ ((w | v) ^ w & 0x36a ^ ((v | h) ^ v & 0x12c));

            cur.append(c);
            // Bit 2 decides the boundary; the chunks joined in order spell the prefix reversed.
            if (((Integer.rotateLeft(v, 22) + u ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales the first {@code min(in.length, 32)} doubles by factors derived from the mixing
     * state and the low bits of each value.
     */
    public double[] scaleDoublesMixed(double[] in) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330700150;
        int u = reversed ^ 0x13b61576;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Low 32 bits of the double's bit pattern.
            int x = (int) Double.doubleToLongBits(in[i]);
            int w = v - (u + u);
            int t;
            // The wrapped sum w + u compared with 26 chooses between two ways of building t.
            if (w + u <= 26) {
                t = h + w + (u ^ Integer.lowestOneBit(h));
            } else {
                // Parsed as ((w << (w & 0x1f)) - (w with the bits of 0x18e cleared)) ^ u.
                t = (w << (w & 0x1f)) - ((w | w) ^ w & 0x18e) ^ u;
            }
            h += Integer.rotateLeft(t, seed & 0x1f);
            // w + w * x equals w * (x + 1), so x = -1 sets v to 0.
            v = w + w * x;
            // Parsed as t - (v ^ t ^ (h >>> (x & 0x1f))).
            u = t - (v ^ t ^ h >>> (x & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Three rounds of u += (u | h) ^ (u & 0x36b) ^ (seed ^ u).
                u += (u | h) ^ u & 0x36b ^ (seed ^ u);
            }
            // Same scaling rule as scaleDoubles, with the multiplier taken from rotateLeft(v, 19)
            // ^ h ^ u.
            out[i] = in[i] * (((Integer.rotateLeft(v, 19) ^ h ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mixPair(int x, int y) {
        // h is symmetric in x and y, but v adds x alone, so argument order can change the result.
        int h = y ^ x ^ seed;
        Integer.bitCount(h);
        int v = x + h;
        // v - v is zero, so w starts at 2 * v.
        int w = v + v + (v - v);
        int rounds = 4;
        do {
            // The v terms cancel: each pass sets v to (w + h) * 901 - seed, then w grows by seed +
            // h.
            v -= v + seed - (w + h) * 901;
            w += seed + h;
        } while (--rounds > 0);

        int t = w ^ (Integer.reverseBytes(w) ^ h ^ v * h);
        // The low two bits of reverseBytes(h) ^ v choose the branch. 0 sets v to zero, 1 adjusts
        // v, and 2 or 3 XOR one of two expressions into h.
        int sel = (Integer.reverseBytes(h) ^ v) & 3;
        if (sel == 0) {
            v = (v ^ v) + (v - v);
        } else if (sel == 1) {
            v -= (Integer.reverseBytes(seed) ^ v) - (h - t);
        } else {
            h ^= sel != 2 ? (h + h) * 357 - Integer.rotateLeft(t, seed & 0x1f) : h + v + (h - seed);
        }
        // Parsed as h ^ (rotateLeft(t, 25) + v).
        return h ^ Integer.rotateLeft(t, 25) + v;
    }

    /**
     * Returns running sums of per-element 64-bit values for the first
     * {@code min(in.length, 32)} entries.
     */
    public long[] prefixSums(int[] in) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699585;
        int u = reversed ^ 0x13b61341;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        // Running total in 64-bit arithmetic; overflow wraps silently, as Java long addition does.
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = in[i];
            Integer.highestOneBit(u);
            Integer.reverse(seed);
            for (int k = 0; k < 3; k++) {
                // Parsed as h += (h + h) ^ rotateLeft(u, seed & 0x1f).
                h += h + h ^ Integer.rotateLeft(u, seed & 0x1f);
            }
            // lowestOneBit(seed) ^ v must be positive for u to change; otherwise v absorbs h.
            if ((Integer.lowestOneBit(seed) ^ v) > 0) {
                u -= v - seed + (Integer.reverseBytes(seed) ^ u);
            } else {
                v -= (h ^ v) + (v - v);
            }
            int w = (h + u) * 149 + (v - seed);
            int t = w - (w * w - (u ^ v)) + (Integer.reverseBytes(u) ^ u);
            h = t + u * seed;
            u ^= seed + u;
            // Adds this element's packed long (high word rotateLeft(v, 15) ^ h ^ u, low word v) to
            // the total, so out[i] holds the sum of the first i + 1 packed values; packed a, b, c
            // give [a, a + b, a + b + c].
            total += (long) (Integer.rotateLeft(v, 15) ^ h ^ u) << 32 ^ v & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a mixed hex suffix (0..1f), for the first
     * {@code min(values.length, 32)} entries. A null entry counts as {@code ""}.
     */
    public Map<String, Integer> countTags(String[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330700137;
        int u = bits ^ 0x13b61569;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null entry hashes to 0, the same as "", and is tagged as if it were "".
            int hash = s == null ? 0 : s.hashCode();
            // Parsed as u ^ ((u + hash) - rotateLeft(h, seed & 0x1f)).
            int w = u ^ u + hash - Integer.rotateLeft(h, seed & 0x1f);
            int t = w - h - (w ^ Integer.highestOneBit(hash));
            int rounds = 4;
            // Four passes with rounds 4 down to 1: h is rewritten from t and v each time, and v
            // shrinks by (v + rounds) * 335.
            do {
                h = (t + v) * 505;
                v -= (v + rounds) * 335;
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                // With wraparound, seed + h == h holds only when seed is 0.
                if (seed + h == h) {
                    h += v - t;
                } else {
                    // v - v is zero, so this adds t + t to v.
                    v += v - v ^ t + t;
                }
            }
            u = t - (t - h ^ (v ^ t));
            v ^= (u ^ hash) - ((seed | h) ^ h & 0x127);

            // The suffix is 0..31 in lowercase hex, one or two digits; e.g. " ab " with mixed bits
            // 0x1a gives the tag "ab1a".
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v, 27) + u ^ h) & 0x1f);
            Integer previous = out.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // The first sighting stores 1, and each later identical tag stores the previous count
            // plus 1, keeping first-seen order.
            out.put(tag, count);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of {@code s} into chunks whose boundaries depend on the
     * mixing state.
     */
    public List<String> chunkForward(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330700151;
        int u = reversed ^ 0x13b61577;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads forward, so the chunks joined give the first n characters.
            char c = s.charAt(i);
            int rounds = 2;
            do {
                // Two passes, with rounds 2 and then 1 as v's arithmetic shift distance.
                if (v >> (rounds & 0x1f) < h) {
                    u += ((h | v) ^ h & 0x167) + h * h;
                } else {
                    v = Integer.rotateRight(h, u & 0x1f);
                }
            } while (--rounds > 0);
            // Parsed as u - v + ((h | h) ^ (h & 0x1e7)) + (u + c) * 667.
            v = u - v + ((h | h) ^ h & 0x1e7) + (u + c) * 667;
            int round = 4;
            while (round-- > 0) {
                // Four rounds: u XORs in (v | seed) ^ (v & 0x3bf), and h subtracts (seed | h) ^ (h
                // & 0x3c4).
                u ^= (v | seed) ^ v & 0x3bf;
                h -= (seed | h) ^ h & 0x3c4;
            }
            // Equivalent to h * (c + v) with wraparound.
            h = h * c + v * h;

            cur.append(c);
            // Bit 1 of (rotateLeft(v, 29) + u) ^ h closes the chunk.
            if (((Integer.rotateLeft(v, 29) + u ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Sequence of {@code min(64, max(0, n))} longs derived from {@code n}.
     */
    public List<Long> generateLongsAlt(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int v = 330700067;
        int u = bits ^ 0x13b61523;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // Parsed as (v ^ h) - (h + u).
            int w = (v ^ h) - (h + u);
            // Parsed as u ^= (h | w) ^ (h & 0x1c8).
            u ^= (h | w) ^ h & 0x1c8;
            // h rotated by its own low five bits selects the case; case 0 is the only one that
            // uses the position i.
            switch (Integer.rotateLeft(h, h & 0x1f) & 3) {
                case 0:
                    w ^= (h + i) * 23 ^ (w + w) * 129;
                    break;
                case 1:
                    u ^= w * w;
                    break;
                default:
                    h ^= w;
                    break;
            }
            // v is w plus w shifted left by its own low five bits; e.g. w = 1 gives 1 + 2 = 3.
            v = w + (w << (w & 0x1f));
            // The high word is rotateLeft(v, 19) ^ h ^ u, and the low word is v.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 19) ^ h ^ u) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of {@code s} into segments whose boundaries depend on the
     * mixing state.
     */
    public String[] splitSegments(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330699459;
        int u = reversed ^ 0x13b612c3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as h + u + (u ^ reverseBytes(u)).
            int w = h + u + (u ^ Integer.reverseBytes(u));
            int t = h ^ w;
            if (t <= v) {
                // When h ^ w is at most v, v is rebuilt from it; otherwise v loses h shifted by
                // the character's low five bits.
                v = t ^ Integer.rotateRight(h, w & 0x1f);
            } else {
                v -= h >> (c & 0x1f);
            }
            // h - h is zero, so u is (h + v) * 131 + w.
            u = h - h + (h + v) * 131 + w;
            h = Integer.rotateLeft(u, h & 0x1f);
            int round = 4;
            while (round-- > 0) {
                v += (h | v) ^ h & 0x34;
                // With the default seed 62465 the shift is 1, so h -= 2h turns h into -h. Four
                // rounds then restore h, while v adds in (h | v) ^ (h & 0x34) under alternating
                // signs of h.
                h -= h << (seed & 0x1f);
            }

            cur.append(c);
            // Bit 2 of (rotateLeft(v, 25) - u) ^ h closes the segment after c; reading is forward.
            if (((Integer.rotateLeft(v, 25) - u ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Sequence of {@code min(64, max(0, n))} longs, mixing in a descending index.
     */
    public List<Long> generateLongsReversed(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int v = 330699649;
        int u = reversed ^ 0x13b61381;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // idx counts down from count - 1 to 0 and supplies the shift amounts and one case.
            int idx = count - 1 - i;
            int w = Integer.bitCount(seed) ^ v;
            int shift = idx & 0x1f;
            // u is shifted left by idx's low five bits; for idx 0 the shift is 0.
            v += w + (u << shift);
            // Parsed as ((u + h) * 339) & 3.
            switch ((u + h) * 339 & 3) {
                case 0:
                    h += (h >> (u & 0x1f)) - ((seed | h) ^ h & 0x33a);
                    break;
                case 1:
                    // v ^ v cancels, so case 1 sets v to the seed.
                    v = seed ^ v ^ v;
                    break;
                case 2:
                    // highestOneBit(idx) is 0 for idx 0; e.g. idx 5 gives 4.
                    v += Integer.highestOneBit(idx) ^ h;
                    break;
                default:
                    break;
            }
            Integer.rotateLeft(h, shift);
            // Parsed as (idx + h) * 769 + (h >> (seed & 0x1f)).
            int t = (idx + h) * 769 + (h >> (seed & 0x1f));
            int round = 2;
            while (round-- > 0) {
                // Two passes; inside them round is 1 and then 0, used only as the shift in the
                // else branch.
                if ((h + v) * 391 != v) {
                    h += Integer.rotateRight(v, t & 0x1f) ^ (Integer.reverseBytes(seed) ^ t);
                } else {
                    t += v >>> (round & 0x1f);
                }
            }
            // h -= v - h sets h to 2h - v.
            h -= v - h;
            u = (t << shift) - Integer.rotateLeft(t, seed & 0x1f) + t;
            // The high word is (rotateLeft(v, 30) + u) ^ h, and the low word is v.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 30) + u ^ h) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int foldInt(int x) {
        // u holds only the set-bit count of h, XORed with a constant.
        int h = x ^ seed;
        int u = Integer.bitCount(h) ^ 0x13b61638;
        int rounds = 4;
        do {
            // Four passes; ((u | h) ^ (u & 0x271)) < 25 decides between changing u by a fixed
            // amount and h ^= seed * h.
            if (((u | h) ^ u & 0x271) < 25) {
                u ^= Integer.highestOneBit(330700344) ^ 0x13b61638;
            } else {
                h ^= seed * h;
            }
        } while (--rounds > 0);
        int w = 330700344 + (Integer.reverse(330700344) ^ 0x13b61638 ^ 330700344 + h);
        int rotated = Integer.rotateRight(h, seed & 0x1f);
        // Parsed as h ^ (rotateLeft(w ^ (rotateLeft(w, h & 0x1f) + (seed ^ rotated)), 21) -
        // rotated).
        return h ^ Integer.rotateLeft(w ^ Integer.rotateLeft(w, h & 0x1f) + (seed ^ rotated), 21) - rotated;
    }

    /**
     * Mixes a single int with the seed using rotations.
     */
    public int rotateInt(int x) {
        int h = x ^ seed;
        Integer.reverseBytes(h);
        int base = seed;
        // Parsed as 330699625 - ((330699625 + base) * 645 + h * base).
        int v = 330699625 - ((330699625 + base) * 645 + h * base);
        int w = h - base;
        int round = 4;
        // Four rounds: v grows by h rotated right by v's low five bits, and w shrinks by v rotated
        // by the seed's low five bits.
        while (round-- > 0) {
            v += Integer.rotateRight(h, v & 0x1f);
            w -= Integer.rotateRight(v, seed & 0x1f);
        }
        // Parsed as h ^ (rotateLeft(v, 30) - (w - (h + v))).
        return h ^ Integer.rotateLeft(v, 30) - (w - (h + v));
    }

    /**
     * Sequence of {@code min(64, max(0, n))} longs derived from {@code n}.
     */
    public List<Long> generateLongsShifted(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int v = 330699992;
        int u = bits ^ 0x13b614d8;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int w;
            // An arithmetic shift of u by the seed's low five bits, compared with v, picks how w
            // is formed.
            if (u >> (seed & 0x1f) != v) {
                w = h ^ (h + v) * 489;
            } else {
                w = h - (Integer.rotateRight(v, h & 0x1f) + ((v | 1) ^ v & 0x1ef));
            }
            // h is w plus w shifted right, unsigned, by the seed's low five bits.
            h = w + (w >>> (seed & 0x1f));
            int t = v ^ (h ^ u);
            // Parsed as (t >> (t & 0x1f)) ^ (u * i); at i = 0 the second term is 0.
            int r = t >> (t & 0x1f) ^ u * i;
            // v is r minus r rotated by u's low five bits, so a distance of 0 makes v 0.
            v = r - Integer.rotateLeft(r, u & 0x1f);
            // Packs (rotateLeft(v, 7) - u) ^ h as the high word and v as the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 7) - u ^ h) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps the first 64 characters of {@code s} to printable characters in the range
     * {@code ' '..'_'}.
     */
    public String encodePrintable(String s) {
        int h = seed;
        // Only h and v carry state, and v starts from the bit-reversed seed XOR a constant.
        int v = 0x13b612bc ^ Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // v ^ v is zero, so w is h ^ v.
            int w = h ^ v ^ (v ^ v);
            // Parsed as w ^ ((w << (c & 0x1f)) ^ (w + c)); the character enters both as a shift
            // and as an addend.
            h = w ^ (w << (c & 0x1f) ^ w + c);
            int t = (h + h) * 327;
            int r = v - (h ^ t);
            int round = 3;
            while (round-- > 0) {
                // Three rounds. When h * t wraps to t, t gains (r | r) ^ (r & 0x38e); otherwise it
                // gains (t >>> (t & 0x1f)) - (r + r) * 297.
                t += h * t == t ? (r | r) ^ r & 0x38e : (t >>> (t & 0x1f)) - (r + r) * 297;
            }
            // When the wrapped product r * t equals c, v is rebuilt from q; otherwise it is
            // rebuilt from r and the lowest set bit of h.
            if (r * t == c) {
                int q = r ^ (Integer.rotateLeft(h, seed & 0x1f) ^ (h + seed) * 133);
                v = q + (((q | q) ^ q & 0x374) + ((c | h) ^ h & 0x137));
            } else {
                v = r - (Integer.lowestOneBit(h) ^ r);
            }
            // The low six bits plus 32 give a code from 32 (' ') to 95 ('_'): 0 maps to a space
            // and 63 to an underscore, one output char per input char.
            builder.append((char) (((Integer.rotateLeft(t, 3) - v ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Sequence of {@code min(64, max(0, n))} longs derived from {@code n}.
     */
    public List<Long> generateLongsScaled(int n) {
        int h = seed ^ n;
        Integer.bitCount(h);
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        // v is declared before the loop, and its value carries between elements.
        int v = 330699738;

        for (int i = 0; i < count; i++) {
            v *= i;
            // Parsed as h + v + ((v | v) ^ (v & 0x17d)) - ((v | i) ^ (v & 0x1ad)).
            int w = h + v + ((v | v) ^ v & 0x17d) - ((v | i) ^ v & 0x1ad);
            Integer.rotateRight(h, w & 0x1f);
            for (int k = 0; k < 2; k++) {
                // h ^ h is zero, so each pass computes (seed | h) ^ (h & 0x154).
                w = ((seed | h) ^ h & 0x154) - (h ^ h);
            }
            // Packs h ^ (rotateLeft(v, 12) - w) as the high word and v as the low word.
            out.add(Long.valueOf((long) (h ^ Integer.rotateLeft(v, 12) - w) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int combinePair(int x, int y) {
        // h is symmetric in x and y, but x also appears alone in the case 0 and case 1 branches.
        int h = y ^ x ^ seed;
        Integer.reverse(h);
        int base = seed;
        int v = 330700240;
        int u = (0x13b615d0 | base) ^ 0x276c2a30;

        // The low two bits of the constant XOR h pick one of three updates.
        switch ((0x13b615d0 ^ h) & 3) {
            case 0:
                u += u * u - (u >>> (x & 0x1f));
                break;
            case 1:
                h -= Integer.rotateRight(h, u & 0x1f) - (330700240 - x);
                break;
            default:
                u -= Integer.reverse(base) ^ u;
                break;
        }

        int round = 3;
        while (round-- > 0) {
            // Rotating u leaves it unchanged when the distance is 0 or when u is 0 or -1. In that
            // case v is rebuilt; otherwise h becomes reverseBytes(u) ^ v.
            if (Integer.rotateLeft(u, h & 0x1f) == u) {
                v = seed + h + ((h | u) ^ h & 0x2da);
            } else {
                h = Integer.reverseBytes(u) ^ v;
            }
        }
        // The two h terms cancel, leaving reverseBytes(seed) ^ rotateLeft(v - (h + v) * 191, 21).
        return Integer.reverseBytes(seed) ^ h ^ (h ^ Integer.rotateLeft(v - (h + v) * 191, 21));
    }

    /**
     * Counts trimmed strings tagged with a mixed hex suffix (0..1f), for the first
     * {@code min(values.length, 32)} entries. A null entry counts as {@code ""}.
     */
    public Map<String, Integer> countTagsAlt(String[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330700311;
        int u = reversed ^ 0x13b61617;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            // h - h is zero and so is seed * 0, so h restarts at 0 for every element.
            int w = h - h;
            h = w ^ seed * w;
            int rounds = 2;
            do {
                // Two passes; u - h > h decides whether u takes in the string's hash or h shifts
                // by u - v.
                if (u - h > h) {
                    u -= v - hash;
                } else {
                    h -= u - v;
                }
            } while (--rounds > 0);
            for (int k = 0; k < 2; k++) {
                // When h >>> (u & 0x1f) differs from v, u gains h - h - (seed ^ v), i.e. -(seed ^
                // v); otherwise it gains u * h.
                u += h >>> (u & 0x1f) != v ? h - h - (seed ^ v) : u * h;
            }
            int t = v - ((v | u) ^ v & 0x20);
            // t - t is zero, so v restarts at 0 before the tag is formed.
            v = t - t;

            // The suffix comes from (rotateLeft(v, 15) - u) ^ h, masked to 0..31.
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v, 15) - u ^ h) & 0x1f);
            Integer previous = out.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(tag, count);
        }
        return out;
    }

    /**
     * Scales the first {@code min(in.length, 32)} doubles by factors derived from the mixing
     * state and the low bits of each value.
     */
    public double[] scaleDoublesRounds(double[] in) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330700346;
        int u = reversed ^ 0x13b6163a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            int rounds = 4;
            do {
                // Four passes: h ^ h is zero, so mixed is highestOneBit(v) ^ h, and h becomes (v *
                // mixed + (reverse(mixed) ^ v)) ^ mixed.
                int mixed = (Integer.highestOneBit(v) ^ h) - (h ^ h);
                h = v * mixed + (Integer.reverse(mixed) ^ v) ^ mixed;
            } while (--rounds > 0);
            int w = u - (v - u);
            u = w + (v ^ w);
            // Parsed as v += (h | u) ^ (h & 0xb1) ^ ((h + u) * 371).
            v += (h | u) ^ h & 0xb1 ^ (h + u) * 371;
            // Parsed as (h + h) ^ (h - x); the element's low word enters here.
            int t = h + h ^ h - x;
            int round = 4;
            // Four rounds: t grows by seed + u, then v by (t + t) * 743 - t * u.
            while (round-- > 0) {
                t += seed + u;
                v += (t + t) * 743 - t * u;
            }
            h = t + (t << (u & 0x1f));
            // Same scaling rule as scaleDoubles, with the multiplier from (rotateLeft(v, 16) - u)
            // ^ h.
            out[i] = in[i] * (((Integer.rotateLeft(v, 16) - u ^ h) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a mixed hex suffix (0..1f), for the first
     * {@code min(values.length, 32)} entries. A null entry counts as {@code ""}.
     */
    public Map<String, Integer> countTagsMixed(String[] values) {
        // State starts directly from the seed field, and no h is kept.
        int reversed = Integer.reverseBytes(seed);
        int v = 330700189;
        int u = reversed ^ 0x13b6159d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            // Parsed as (seed | v) ^ (v & 0x285).
            int w = (seed | v) ^ v & 0x285;
            int rounds = 4;
            do {
                // Four passes: mixed is v minus v rotated by w's low five bits, and v becomes
                // mixed - (mixed ^ u).
                int mixed = v - Integer.rotateLeft(v, w & 0x1f);
                v = mixed - (mixed ^ u);
            } while (--rounds > 0);
            // Parsed as (u - hash) ^ (bitCount(hash) ^ v).
            int t = u - hash ^ (Integer.bitCount(hash) ^ v);
            // Parsed as u + ((u - v) ^ (seed * u)).
            int r = u + (u - v ^ seed * u);
            int round = 2;
            while (round-- > 0) {
                int shift = v & 0x1f;
                // Two passes. If r shifted by v's low five bits is at most v, r adds t shifted by
                // r's low five bits; otherwise r adds itself rotated right.
                r += r << shift <= v ? t << (r & 0x1f) : Integer.rotateRight(r, shift);
            }
            u = r - (seed + t) * 247;

            // The suffix comes from (t ^ (rotateLeft(v, 13) + u)) & 0x1f, and counting works as in
            // countTags.
            String tag = (s == null ? "" : s.trim())
                    + Integer.toHexString((t ^ Integer.rotateLeft(v, 13) + u) & 0x1f);
            Integer previous = out.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(tag, count);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mergePair(int x, int y) {
        // x and y are used only here, through x ^ y, so mergePair(x, y) equals mergePair(y, x).
        int h = x ^ y ^ seed;
        int reversed = Integer.reverse(h);
        int v = 330700127;
        int u = reversed ^ 0x13b6155f;
        // Parsed as ((u | h) ^ (u & 0x64)) + (u >>> (u & 0x1f)).
        int w = ((u | h) ^ u & 0x64) + (u >>> (u & 0x1f));
        int t = w - ((w + w) * 535 + w * h);
        // r is h shifted right, unsigned, by the seed's low five bits.
        int r = h >>> (seed & 0x1f);
        for (int k = 0; k < 2; k++) {
            // Two passes with k = 0 and k = 1; for k = 0 the test holds only when t is 0.
            if (t << (k & 0x1f) == k) {
                v += (r + r) * 209;
            } else {
                r ^= v - k ^ (r ^ k);
            }
        }
        // Parsed as r ^ (rotateLeft(v, 15) - t).
        return r ^ Integer.rotateLeft(v, 15) - t;
    }

    /**
     * Distributes weights of 1..4 per character of the first 64 characters of {@code s} into
     * six counters.
     */
    public int[] histogram(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 330700278;
        int u = reversed ^ 0x13b615f6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Six counters, all starting at 0; a null or empty string returns them unchanged.
        int[] counts = new int[6];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int w = v - (h + v) * 863;
            u += Integer.rotateRight(w, seed & 0x1f) + (seed ^ w);
            v = w - (h + u) * 633;
            int pass = 1;
            while (pass-- > 0) {
                // pass is already 0 inside the body, so this tests whether bitCount(v) ^ v is at
                // most 0.
                if ((Integer.bitCount(v) ^ v) <= pass) {
                    // Parsed as u -= (h - c) ^ (u >>> (seed & 0x1f)); the character enters only on
                    // this branch.
                    u -= h - c ^ u >>> (seed & 0x1f);
                } else {
                    u ^= u - seed - (u >>> (seed & 0x1f));
                }
            }
            // The sign-masked mix picks one of counters 0..5 and adds a weight of (u & 3) + 1,
            // from 1 to 4, so the counters sum to between n and 4n; "ab" gives a total between 2
            // and 8.
            counts[((Integer.rotateLeft(v, 7) ^ h ^ u) & 0x7fffffff) % 6] += (u & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps the first 64 characters of {@code s} to printable characters in the range
     * {@code ' '..'_'}.
     */
    public String encodePrintableAlt(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330699724;
        int u = bits ^ 0x13b613cc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The low two bits of u ^ v select one of four updates before the shared steps.
            switch ((u ^ v) & 3) {
                case 0:
                    v = h ^ u;
                    // Parsed as v -= (c | u) ^ (u & 0x34d).
                    v -= (c | u) ^ u & 0x34d;
                    break;
                case 1:
                    h -= (seed + h) * 47;
                    break;
                case 2:
                    v -= Integer.rotateLeft(v, c & 0x1f) - (v >>> (h & 0x1f));
                    break;
                default:
                    v ^= Integer.bitCount(h) ^ v ^ (Integer.reverseBytes(u) ^ v);
                    break;
            }
            // Parsed as h ^ ((h >>> (seed & 0x1f)) - (h << (v & 0x1f))).
            int w = h ^ (h >>> (seed & 0x1f)) - (h << (v & 0x1f));
            int t = w - (seed * u + (u + w) * 979);
            v ^= (v + t) * 619 - (Integer.lowestOneBit(u) ^ v);
            h = t + Integer.rotateRight(t, u & 0x1f);
            // Parsed as u ^= (v - u) + (lowestOneBit(u) ^ v).
            u ^= v - u + (Integer.lowestOneBit(u) ^ v);
            // Low six bits plus 32, so each output char lies in ' '..'_' as in encodePrintable.
            builder.append((char) (((Integer.rotateLeft(v, 23) ^ h ^ u) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes an int, first passed through {@link MixHasher2}, with the seed.
     */
    public int chainMix(int x) {
        // A new MixHasher2 is built on every call, and this object's seed is not passed to it;
        // seed enters from the next line on.
        int mixed = new MixHasher2().mixInt(x);
        int h = seed ^ mixed;
        int u = Integer.reverse(h) ^ 0x13b6131f;
        int shift = mixed & 0x1f;
        // u - u is zero, so v is 330699551 - (u << shift).
        int v = 330699551 - (u << shift ^ u - u);
        // The v terms cancel, so w equals h.
        int w = v ^ (h ^ v);
        for (int k = 0; k < 2; k++) {
            // With wraparound, h + seed <= h holds for every h when seed is 0, and for a positive
            // seed only when the sum overflows past Integer.MAX_VALUE.
            if (h + seed <= h) {
                h -= w * mixed;
            } else {
                u ^= ((u | k) ^ u & 0x1d7) - (h - seed);
            }
        }
        // Parsed as (h >> shift) ^ (reverse(u) ^ u) ^ u.
        int t = h >> shift ^ (Integer.reverse(u) ^ u) ^ u;
        int pass = 1;
        while (pass-- > 0) {
            t ^= Integer.lowestOneBit(h) ^ w;
            // Parsed as h ^= (w - seed) ^ (w ^ h).
            h ^= w - seed ^ (w ^ h);
        }
        // Parsed as (h + ((w >> shift) + w * h)) ^ (rotateLeft(w, 30) + t).
        return h + ((w >> shift) + w * h) ^ Integer.rotateLeft(w, 30) + t;
    }

    /**
     * Hashes up to the first 64 characters of {@code s}, read from the end, with the given seed.
     */
    public int hashStringAlt(String s, int seed) {
        // The argument seed shadows the field; both are XORed into h.
        int h = seed ^ this.seed;
        int bits = Integer.bitCount(h);
        int v = 330699483;
        int u = bits ^ 0x13b612db;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as h -= (v >>> (this.seed & 0x1f)) ^ (u * h).
            h -= v >>> (this.seed & 0x1f) ^ u * h;
            int w = u + ((Integer.highestOneBit(u) ^ h) - (h + v) * 443);
            for (int k = 0; k < 3; k++) {
                // Three passes; highestOneBit(w) ^ v compared with k (0, 1, 2) decides whether w
                // takes in the character or v is mixed.
                if ((Integer.highestOneBit(w) ^ v) <= k) {
                    w ^= h ^ c ^ ((w | h) ^ w & 0xc1);
                } else {
                    // Parsed as v ^= ((v | k) ^ (v & 0x180)) ^ (w + w).
                    v ^= (v | k) ^ v & 0x180 ^ w + w;
                }
            }
            // Parsed as w ^ ((h - v) ^ (v ^ h)).
            u = w ^ (h - v ^ (v ^ h));
        }
        return Integer.rotateLeft(v, 10) ^ h ^ u;
    }

    /**
     * Mixes two ints with the seed and folds in the greatest common divisor of two values
     * derived from them.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(h);
        int v = 330700158;
        int u = reversed ^ 0x13b6157e;
        Integer.rotateLeft(330700158, u & 0x1f);
        for (int k = 0; k < 4; k++) {
            // The v terms cancel, so each pass sets v to u + (u + u) * 857.
            v -= v - u - (u + u) * 857;
        }
        int round = 4;
        while (round-- > 0) {
            // h -= h * x gives h * (1 - x), so x = 1 zeroes h and x = 0 leaves it unchanged.
            h -= h * x;
            v ^= (h + u) * 475 - seed * v;
        }
        // Parsed as v ^ (bitCount(h) ^ v ^ (reverse(v) ^ u)); the outer and inner v cancel.
        int w = v ^ (Integer.bitCount(h) ^ v ^ (Integer.reverse(v) ^ u));
        int t = u ^ (Integer.highestOneBit(w) ^ w) + (Integer.reverseBytes(w) ^ u);
        int r = h + (u ^ w) - (seed + t) * 55;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 and then 1 makes a and b at least 1, so the loop below ends with a positive
        // result.
        long a = Math.abs((long) x) + (r & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // the upper 32 bits of the divisor; e.g. 1 ^ -1 gives -2.
        return a ^ (r ^ Integer.rotateLeft(w, 3) ^ t);
    }

    /**
     * Splits the first 64 characters of {@code s}, read from the end, into chunks whose
     * boundaries depend on the mixing state.
     */
    public List<String> chunkReversedAlt(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330699862;
        int u = bits ^ 0x13b61456;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first n characters from the end.
            char c = s.charAt(n - 1 - i);
            int w = v - (seed + h) * 817;
            int round = 3;
            while (round-- > 0) {
                w = ((u | u) ^ u & 0x171) + (h + h) * 369;
            }
            // u rotated right by w's low five bits, XOR h rotated left by u's low five bits.
            int t = Integer.rotateRight(u, w & 0x1f) ^ Integer.rotateLeft(h, u & 0x1f);
            int ored = u | h;
            // Parsed as t - ((u - seed) ^ ((u & 0x17f) ^ ored)).
            v = t - (u - seed ^ (u & 0x17f ^ ored));
            // Parsed as u -= ((seed + h) * 703) ^ ((u & 0x3b0) ^ ored), with ored taken before
            // this update.
            u -= (seed + h) * 703 ^ (u & 0x3b0 ^ ored);

            // Appended before the test, so no emitted chunk is empty.
            cur.append(c);
            // Both low bits must be clear to close the chunk: mask 4 closes it, while masks 1, 2
            // and 3 do not.
            if (((Integer.rotateLeft(v, 16) - u ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns a scrambled copy of the first {@code min(data.length, 32)} bytes.
     */
    public byte[] scrambleBytesMixed(byte[] data, int seed) {
        // The per-call seed shadows the field; both start h, and u begins from the set-bit count
        // of h.
        int h = seed ^ this.seed;
        int bits = Integer.bitCount(h);
        int v = 330699726;
        int u = bits ^ 0x13b613ce;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before the XOR, so 0xff contributes -1 ^ h, i.e. ~h.
            u -= data[i] ^ h;
            // (h | h) ^ h & 0x3e0 is h with the bits of 0x3e0 cleared; only when that equals 14
            // does h mix with itself instead.
            if (((h | h) ^ h & 0x3e0) != 14) {
                v += h - u ^ h * v;
                // Adds u with the bits of 0x36a cleared.
                u += (u | u) ^ u & 0x36a;
            } else {
                h ^= (h + h) * 249;
            }
            v = v + (h + this.seed) * 183 - (this.seed ^ h);
            h -= v ^ h;
            int rounds = 3;
            // Three passes: v ^= v - u, then h ^= (h >> (v & 0x1f)) ^ (u - h).
            do {
                v ^= v - u;
                h ^= h >> (v & 0x1f) ^ u - h;
            } while (--rounds > 0);
            // Parsed as (rotateLeft(v, 21) + u) ^ h, then cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(v, 21) + u ^ h);
        }
        return out;
    }

    /**
     * Returns running XORs of per-element 64-bit values for the first
     * {@code min(in.length, 32)} entries.
     */
    public long[] prefixXors(int[] in) {
        int h = seed;
        Integer.reverseBytes(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int v = 330699477;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = in[i];
            // v with the bits of 0x32c cleared, minus v rotated by the element's low five bits.
            int w = ((v | v) ^ v & 0x32c) - Integer.rotateLeft(v, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two passes of w += rotateLeft(w, h & 0x1f) ^ (seed ^ w).
                w += Integer.rotateLeft(w, h & 0x1f) ^ (seed ^ w);
            }
            // h - h is 0, so this tests h != 0; while h is 0, the else branch adds bitCount(w) to
            // it.
            if (h - h != h) {
                int t = v ^ seed * v;
                v = t - (Integer.lowestOneBit(t) ^ w);
            } else {
                h += Integer.bitCount(w) ^ h;
            }
            // Parsed as v += reverseBytes(x) ^ h ^ ((v | w) ^ (v & 0x142)).
            v += Integer.reverseBytes(x) ^ h ^ ((v | w) ^ v & 0x142);
            // The w terms cancel to (seed ^ w) + x.
            int r = w + ((seed ^ w) - (w - x));
            // out[i] is the XOR of the first i + 1 packed values, so out[i] ^ out[i - 1] recovers
            // element i's value; e.g. a, b give [a, a ^ b].
            acc ^= (long) (Integer.rotateLeft(v, 18) ^ h ^ r) << 32 ^ v & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies the map, turning every key into {@code prefix + key + fingerprint}.
     * Null map yields an empty map; null prefix is treated as empty.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int v = 330699584;
        int u = bits ^ 0x13b61340;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // v - v is zero, so the inner term is v << (kh & 0x1f), and v becomes u - (v + (v <<
            // (kh & 0x1f)) + (h ^ kh) - (h >> (h & 0x1f))).
            v = u - (v + (v - v ^ v << (kh & 0x1f)) + (h ^ kh) - (h >> (h & 0x1f)));
            // h + seed < 1, after wraparound, chooses between folding the key hash into h and
            // remixing u.
            if (h + seed < 1) {
                h += ((seed | u) ^ u & 0x225) - (h - kh);
            } else {
                u ^= ((u | h) ^ u & 0x40) + (u + u) * 599;
            }
            // The fingerprint is the hex of (rotateLeft(v, 8) + u) ^ h; key collisions and null
            // values behave as in prefixKeys.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(v, 8) + u ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of {@code s}, read in order, with the given seed.
     */
    public int hashStringForward(String s, int seed) {
        // The argument seed shadows the field; h starts from both.
        int h = seed ^ this.seed;
        int reversed = Integer.reverse(h);
        int v = 330700084;
        int u = reversed ^ 0x13b61534;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are read in order, unlike in hashString and hashStringAlt.
            char c = s.charAt(i);
            Integer.lowestOneBit(v);
            Integer.reverseBytes(c);
            // Four additions, i.e. h += 4 * v with wraparound.
            for (int k = 0; k < 4; k++) {
                h += v;
            }
            int rounds = 2;
            do {
                if (u + rounds != u) {
                    v -= v * u;
                } else {
                    u = (u + h) * 407 + (u - rounds);
                }
            } while (--rounds > 0);
            // Parsed as h -= (this.seed | h) ^ (h & 0x15e).
            h -= (this.seed | h) ^ h & 0x15e;
            int w = v + c;
            // Parsed as u = ((u + w * 805) ^ lowestOneBit(v)) + w.
            u = (u + w * 805 ^ Integer.lowestOneBit(v)) + w;
            int t = (c + h) * 629 - v * h;
            v = t - ((t >> (u & 0x1f)) - (u + t));
        }
        // Parsed as (rotateLeft(v, 11) + u) ^ h.
        return Integer.rotateLeft(v, 11) + u ^ h;
    }

    /**
     * Returns the last index among the first {@code min(arr.length, 32)} entries whose mixed
     * fingerprint equals {@code value}, or {@code -1}.
     */
    public int findMatchIndexAlt(int[] arr, int value) {
        // value seeds h, as in findMatchIndex.
        int h = seed ^ value;
        int reversed = Integer.reverseBytes(h);
        int v = 330699508;
        int u = reversed ^ 0x13b612f4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parsed as h - ((v >> (h & 0x1f)) ^ rotateRight(h, seed & 0x1f)).
            int w = h - (v >> (h & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f));
            int t = w - (seed + w) * 863;
            // Clears u's highest set bit; e.g. u = 12 gives 4, and u = 0 gives 0.
            int r = Integer.highestOneBit(u) ^ u;
            int uShift = u & 0x1f;
            for (int k = 0; k < 4; k++) {
                // Four passes: t shifted left by r's low five bits, plus r * u.
                t = (t << (r & 0x1f)) + r * u;
            }
            int xShift = x & 0x1f;
            h = t - ((r >> uShift) + Integer.rotateLeft(u, xShift));
            // seed + h <= u, after wraparound, decides whether r is remixed with the element or h
            // is.
            if (seed + h <= u) {
                int q = r + (r + h) * 233;
                r = q ^ ((x + u) * 991 ^ q + u);
            } else {
                h ^= (Integer.reverse(h) ^ h) - Integer.rotateRight(u, xShift);
            }
            // Parsed as r + ((u >>> xShift) ^ ((u | r) ^ (u & 0x10b))).
            v = r + (u >>> xShift ^ ((u | r) ^ u & 0x10b));
            // There is no early exit: a later matching index replaces an earlier one, and -1
            // remains when none match or the array is null or empty.
            if ((Integer.rotateLeft(v, 27) + u ^ h) == value) {
                found = i;
            }
        }
        return found;
    }
}
