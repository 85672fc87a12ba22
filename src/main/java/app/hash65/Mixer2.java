/*
 * Turns bytes, ints, longs, doubles, strings, int matrices and string maps into seed-dependent
 * outputs by running each element through a small int state machine of wrapping adds, multiplies,
 * shifts, rotations and XORs. Every method stands alone: it copies the public seed into local
 * state (mostly st, h and k), caps its input at 32 elements, 64 characters or a 16x16 grid, and
 * treats a null array, string or map as empty. No method writes an instance field, so no call
 * order is required, and apart from mixIntWide, which also depends on Hasher, the same seed and
 * input always give the same output. Many results pack two ints into one long, with one as the
 * high word and the other as the unsigned low word.
 */
package app.hash65;

import app.hash74.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded integer mixers over bytes, ints, longs, doubles, strings and maps. */
public final class Mixer2 {
    /**
     * Public and mutable, and every method reads it at call time, so assigning a new value changes
     * all later outputs; the default 224601 is odd, so Integer.lowestOneBit(seed) is 1, and 224601
     * & 0x1f is 25, the shift or rotate amount that many methods take from the seed.
     */
    public int seed = 224601;
    public final long salt;

    public Mixer2() {
        salt = 423917452L;
    }

    /** Mixes up to 32 bytes with a key stream derived from the seed and key. */
    public byte[] mixBytes(byte[] data, int key) {
        // k starts as key XOR seed, so passing the seed itself as key makes k zero; its
        // byte-reversed form, XORed with a literal, becomes t, the value carried from each byte to
        // the next.
        int k = key ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int h = 423918237;
        int t = reversed ^ 0x19447a9d;
        // Only the first 32 bytes are read, and a null array counts as length 0; the output array
        // always has exactly this length n.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // v comes from t and h, which the previous byte left behind, so every output byte
            // depends on all earlier input bytes as well as its own.
            int v = t - (Integer.highestOneBit(t) ^ h);
            // The low five bits of the signed byte give the shift; b = -1 gives 31 and b = 33
            // gives 1.
            int sh = b & 0x1f;
            int w = v + (v * b + (v << sh));
            // The do-while body runs exactly twice, with round 2 and then 1, and each pass picks
            // its branch afresh because k or h changed in the previous pass.
            int round = 2;
            do {
                if (k >>> (round & 0x1f) >= round) {
                    // (w | w) is w, and & binds tighter than ^, so this adds w with the bits of
                    // 0x347 cleared.
                    k += (w | w) ^ w & 0x347;
                } else {
                    // Parses as h ^= (h - w) ^ (seed * h); both products wrap modulo 2^32.
                    h ^= h - w ^ this.seed * h;
                }
            } while (--round > 0);
            int base = this.seed;
            if (k * base <= w) {
                // Runs only when k * seed, compared as a signed wrapped int, is at most w.
                h = h - (k << (base & 0x1f)) + k * w;
            }
            // h - h is zero, so k becomes h rotated left by sh, the amount taken from the current
            // byte.
            k = h - h ^ Integer.rotateLeft(h, sh);
            h = (w | w) ^ w & 0x1fb;
            // k ^ k is zero, so t becomes w ^ seed ^ h and carries this byte's state into the next
            // iteration.
            t = w ^ (this.seed ^ h ^ (k ^ k));
            // Subtraction binds tighter than XOR, giving (rotateLeft(h, 8) - t) ^ k; the cast
            // keeps only its low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(h, 8) - t ^ k);
        }
        return out;
    }

    /** Integer hash using bit counts and rotations. */
    public int mixInt(int x) {
        int h = seed ^ x;
        int c = Integer.bitCount(h) ^ 0x19447a93;
        // h cancels under wrapping arithmetic, so k is always -423918227 whatever x is.
        int k = h - (423918227 + h);
        // The loop body runs once, with i = 1.
        for (int i = 1; i > 0; --i) {
            // x enters here through (0x19447a93 | x) ^ 0x81; the multiply by 503 wraps silently.
            k = (k + c) * 503 + ((0x19447a93 | x) ^ 0x81);
            c += 0x19447a93 ^ k;
        }
        Integer.highestOneBit(423918227);
        // Evaluates (rotateLeft(C, x & 31) - (seed + C) * 201) ^ (rotateLeft(C, 19) - c), where C
        // is the literal, so x reaches the result through its low five bits and through c.
        return Integer.rotateLeft(423918227, x & 0x1f) - (seed + 423918227) * 201 ^ Integer.rotateLeft(423918227, 19) - c;
    }

    /** Maps up to 32 ints to a running sum of mixed longs. */
    public long[] hashLongs(int[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423918412;
        int k = reversed ^ 0x19447b4c;
        // At most 32 values are read; null gives an empty array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            // k cancels under wrapping arithmetic, so t always equals the seed.
            int t = k - (k - this.seed);
            int round = 2;
            do {
                // (h ^ round) != round holds exactly when h is nonzero, so st is multiplied by the
                // seed only in passes where h is 0.
                if ((h ^ round) != round) {
                    st ^= (h ^ h) - (Integer.bitCount(x) ^ h);
                } else {
                    st *= this.seed;
                }
            } while (--round > 0);
            // For j = 0, 1, 2, 3, Integer.lowestOneBit(j) is 0, 1, 2, 1, so each pass compares st
            // XORed with one of those small values against 17.
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(j) ^ st) >= 17) {
                    // st ^ st is zero, so this is h += (h + x) * 97.
                    h += st ^ st ^ (h + x) * 97;
                } else {
                    st += h + t;
                }
            }
            int base = this.seed;
            // Multiplication binds tighter than XOR: v = st ^ (t * seed).
            int v = st ^ t * base;
            k = t ^ ((t | v) ^ t & 0x308);
            // st becomes v + k - v - seed * k, which is k - seed * k under wrapping arithmetic.
            st = v + (k - v - base * k);
            // The high word is (rotateLeft(h, 4) - k) ^ st; masking h keeps its sign from
            // spreading into the high word (h = -1 adds 0xFFFFFFFF, not -1). The sum in acc wraps
            // on overflow, and out[i] holds the total of packed values 0..i.
            acc += (long) (Integer.rotateLeft(h, 4) - k ^ st) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Maps each of up to 64 characters to a printable ASCII character. */
    public String hashString(String s) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423917895;
        int k = reversed ^ 0x19447947;
        if (s == null) {
            s = "";
        }
        // A null string is read as empty and yields ""; otherwise the output has exactly
        // min(length, 64) characters.
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            // st cancels, so t is the lowest set bit of the seed: 1 for the default 224601.
            int t = st ^ (Integer.lowestOneBit(this.seed) ^ st);
            int v = k ^ t * t - (t << (k & 0x1f));
            // st becomes 2h; st ^ st is zero, so the next line leaves h as it is.
            st = h + h;
            h += st ^ st;
            for (int j = 0; j < 3; j++) {
                // st - (st & ~0xd1) equals st & 0xd1, so the first pass masks st down to the bits
                // of 0xd1 and the next two passes leave it there.
                st -= (st | st) ^ st & 0xd1;
                // The rotate amount comes from st, which is now at most 0xd1, and the multiply by
                // 963 wraps.
                h = (h + v) * 963 ^ Integer.rotateRight(v, st & 0x1f);
            }
            // Adds to v a copy of v with the 0x29 bits cleared.
            k = v + ((v | v) ^ v & 0x29);
            // (rotateLeft(h, 17) + k) ^ st is cut to 0..63 and raised by 32, so every output
            // character lies between space (32) and '_' (95).
            builder.append((char) (((Integer.rotateLeft(h, 17) + k ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits up to 64 characters into chunks at hash-chosen boundaries. */
    public String[] splitString(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423918247;
        int k = bits ^ 0x19447aa7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // h cancels, so t is the current st.
            int t = h ^ (h ^ st);
            // k ^ k is zero, so st becomes st + st * st.
            st += (k ^ k) + st * t;
            for (int j = 0; j < 3; j++) {
                // reverse(0) is 0, while reverse(1) and reverse(2) set only bit 31 or bit 30, so
                // the first branch runs for j = 0 only when k is 1, for j = 1 only when k is
                // 0x80000001 and for j = 2 only when k is 0x40000001.
                st -= (Integer.reverse(j) ^ k) == 1 ? (this.seed + st) * 125 + Integer.rotateRight(k, st & 0x1f)
                        : Integer.rotateRight(st, j & 0x1f) - (t + t);
            }
            int v = t - (Integer.rotateLeft(k, t & 0x1f) + (t ^ k));
            // The character reaches the state only through its lowest set bit: 'a' (97) gives 1
            // and 'b' (98) gives 2.
            h = v * k ^ (Integer.lowestOneBit(c) ^ v);
            // The character is appended before the boundary test, so every chunk is non-empty and
            // ends with the character that triggered the split.
            builder.append(c);
            // A chunk closes when bits 1 and 2 of (rotateLeft(h, 31) - k) ^ st are both clear.
            if (((Integer.rotateLeft(h, 31) - k ^ st) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last chunk; joined in order, the chunks give back the
        // first n characters, and an empty input gives a zero-length array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Folds up to 32 longs, walked backwards, into one long. */
    public long foldLongs(long[] values) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423918289;
        int k = reversed ^ 0x19447ad1;
        // At most 32 longs are read; null counts as empty, and the result then comes from the
        // starting state alone.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // Elements are walked from the last of the first n back to the first.
            long value = values[n - 1 - idx];
            // & binds before ^, so st is XORed with (h | st) ^ (h & 0x3b6).
            st ^= (h | st) ^ h & 0x3b6;
            int t = k - (this.seed + st);
            // Parses as k = t - ((h - t) ^ ((h | t) ^ (h & 0x32b))).
            k = t - (h - t ^ ((h | t) ^ h & 0x32b));
            h += (st | st) ^ st & 0xb3;
            for (int j = 0; j < 3; j++) {
                // st - (h + st) is -h, so the first pass sets st to -h and the next two leave it
                // at -h.
                st -= h + st;
            }
        }
        // High word (rotateLeft(h, 31) ^ st ^ k), low word h taken unsigned.
        return (long) (Integer.rotateLeft(h, 31) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Nonlinear integer scramble. */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        Integer.reverseBytes(h);
        // sh, the low five bits of x, is used both for the first unsigned shift and for the final
        // shifts of w.
        int sh = x & 0x1f;
        int t = h >>> sh;
        int c = 423917972;
        for (int j = 0; j < 4; j++) {
            // Four passes over h, each adding h times the literal to h XORed with the lowest set
            // bit of x; every product wraps.
            h = (h ^ Integer.lowestOneBit(x)) + h * 423917972;
            t += (423917972 + t) * 323;
        }
        int v = t - (t - 423917972 + t * h);
        for (int r = 3; r > 0; r--) {
            // c stays the literal until this else branch runs; the test compares c, arithmetically
            // shifted by the low five bits of v, against 22.
            if (c >> (v & 0x1f) != 22) {
                v = h + h + (c + x);
            } else {
                c -= (h + c) * 931;
            }
        }
        // Shift binds tighter than XOR, so w = (c << sh) ^ c.
        int w = c << sh ^ c;
        // Evaluates rotateLeft(w >>> sh, 7) ^ ((w << (h & 31)) - (h ^ v)) ^ v.
        return Integer.rotateLeft(w >>> sh, 7) ^ (w << (h & 0x1f)) - (h ^ v) ^ v;
    }

    /** Counts up to 32 trimmed strings, each keyed with a hash-derived hex suffix. */
    public Map<String, Integer> countStrings(String[] values) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423917802;
        int k = reversed ^ 0x194478ea;
        // At most 32 entries are read; a null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps keys in first-seen order; a later put on an existing key changes
        // the count but not the position.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            // A null element contributes code 0 to the mixing and is keyed as an empty string
            // below.
            int code = value == null ? 0 : value.hashCode();
            k = Integer.rotateRight(h, k & 0x1f);
            int t = Integer.reverse(h) ^ st;
            st ^= k - st + Integer.rotateLeft(t, code & 0x1f);
            int round = 2;
            do {
                int v = k - Integer.rotateRight(st, k & 0x1f);
                // v ^ v is zero, so after this loop k is 0 whatever v was.
                k = v ^ v;
            } while (--round > 0);
            int count = 1;
            int r = 1;
            // The loop body runs exactly once: r = 1 gives next = 0, the body runs, r becomes 0
            // and the next check breaks.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // With next = 0 and k = 0, t becomes st with the 0xef bits cleared.
                t = ((st | next) ^ st & 0xef) + st * k;
                r = next;
            }
            h = t - ((Integer.reverse(this.seed) ^ k) + ((this.seed | t) ^ t & 0x2e4));
            String raw = values[idx];
            // The suffix is the hex form of a value from 0 to 31, one or two lowercase digits, so
            // equal trimmed strings can land under different keys, and different ones can share a
            // key: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) ^ st ^ k) & 0x1f);
            Integer previous = counts.get(name);
            if (previous != null) {
                // A repeated key gets its previous count plus one; a new key keeps count = 1.
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /** Histogram of up to 64 characters over 13 hash buckets. */
    public int[] hashHistogram(String s) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423917967;
        int k = reversed ^ 0x1944798f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Thirteen bins, all starting at zero; null or empty input returns them unchanged.
        int[] bins = new int[13];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            int t = st + (st >> (this.seed & 0x1f));
            // Four passes, each resetting t from h and flipping in h the lowest set bit of
            // reverse(h) ^ h.
            for (int r = 4; r > 0; r--) {
                t = Integer.reverse(h) ^ h;
                h ^= Integer.lowestOneBit(t);
            }
            int base = this.seed;
            st = t ^ ((t | base) ^ t & 0x17e);
            int v = k ^ (k + k ^ k * h);
            // (v + v) * 193 is always even, so branch is 0 or 2 here.
            int branch = (v + v) * 193 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = v >>> (h & 0x1f) ^ Integer.rotateLeft(st, base & 0x1f);
                } else {
                    v ^= Integer.rotateLeft(st, v & 0x1f);
                }
            } else {
                st ^= base;
            }
            k = v ^ (h ^ h) - (this.seed ^ v);
            // Masking the sign bit makes the % 13 index 0..12, since Java's % keeps the dividend's
            // sign; each character adds 1 to 4, so the bins sum to between n and 4n.
            bins[((Integer.rotateLeft(h, 22) ^ st ^ k) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return bins;
    }

    /** Generates up to 64 longs from a count. */
    public List<Long> longList(int count) {
        // count is mixed with the seed, so the same count gives different sequences under
        // different seeds.
        int reversed = Integer.reverse(seed ^ count);
        int h = 423917962;
        int k = reversed ^ 0x1944798a;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: negative counts give an empty list and counts above 64 give
        // 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev runs from n-1 down to 0 and feeds t, so each element depends on its distance
            // from the end.
            int rev = n - 1 - idx;
            int t = h + rev;
            h ^= Integer.rotateLeft(h, h & 0x1f) ^ t * h;
            int v = t + ((rev | t) ^ t & 0x286 ^ (t + t) * 397);
            int round = 2;
            // Two passes, each folding v into k and then k into h.
            do {
                k += seed ^ v ^ (k + v) * 207;
                h ^= ((k | v) ^ k & 0x145) + (h ^ h);
            } while (--round > 0);
            // High word (rotateLeft(h, 21) ^ v ^ k), low word h unsigned; each long is boxed into
            // the list.
            out.add((long) (Integer.rotateLeft(h, 21) ^ v ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Integer hash built on top of {@link Hasher}. */
    public int mixIntWide(int x) {
        // A new Hasher is created on every call, and its mixIntOnce result is XORed with the seed
        // to start h.
        int h = new Hasher().mixIntOnce(x) ^ seed;
        int c = Integer.bitCount(h) ^ 0x194478d6;
        // + binds tighter than ^ and c ^ c is zero, so t is c ^ (highestOneBit(h) ^ c), which is
        // Integer.highestOneBit(h): 0 when h is 0 and 0x80000000 when h is negative.
        int t = c ^ (c ^ c) + (Integer.highestOneBit(h) ^ c);
        // Three passes that subtract from h the highest set bit of t XOR the literal, then remix t
        // with the seed.
        for (int r = 3; r > 0; r--) {
            h -= Integer.highestOneBit(t) ^ 0x194478d6;
            t = 423917782 - t ^ seed * t;
        }
        Integer.rotateLeft(h, h & 0x1f);
        Integer.reverseBytes(423917782);
        for (int j = 0; j < 4; j++) {
            // Four passes; & binds before ^, so the added term is (h | 0x194478d6) ^ (h & 0x1b3).
            t += 423917782 * t + ((h | 0x194478d6) ^ h & 0x1b3);
        }
        // Evaluates (h + seed * h) ^ (rotateLeft(C, 7) - (t - (h >> (t & 31)))), where C is the
        // literal.
        return h + seed * h ^ Integer.rotateLeft(423917782, 7) - (t - (h >> (t & 0x1f)));
    }

    /** Folds a matrix of at most 16x16 into one long, rows read backwards. */
    public long foldMatrix(int[][] grid) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423917791;
        int k = reversed ^ 0x194478df;
        // At most 16 rows are used; a null grid gives no rows and the result comes from the
        // starting state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            // A null row is skipped without touching the state.
            if (line != null) {
                // Each row is capped at 16 columns independently, so ragged rows are allowed.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks each row from its last used column to its first.
                    int x = grid[row][cols - 1 - col];
                    // + binds tighter than ^ and k ^ k is zero, so t = h ^ (2 * h).
                    int t = h ^ h + h + (k ^ k);
                    st += Integer.reverse(st) ^ t;
                    int sh = st & 0x1f;
                    // Arithmetic shift, so a negative t keeps its sign.
                    int v = t >> sh;
                    int w = k + v;
                    int z = t ^ v;
                    h = z ^ z * st;
                    // w ^ w is zero, so m is 2 * w.
                    int m = (w ^ w) + (w + w);
                    int y;
                    // Holds when m equals (seed | m) with the 0x374 bits of m flipped back.
                    if (((this.seed | m) ^ m & 0x374) == m) {
                        y = m + (h << (h & 0x1f));
                        // The cell value x enters the state only on this branch.
                        st -= (x + y) * 853 - (h - h);
                    } else {
                        y = Integer.rotateRight(h, sh) - st * h;
                    }
                    // Parses as k = ((y - seed) ^ rotateLeft(y, h & 31)) + y.
                    k = (y - this.seed ^ Integer.rotateLeft(y, h & 0x1f)) + y;
                }
            }
        }
        // High word (rotateLeft(h, 27) ^ st ^ k), low word h unsigned.
        return (long) (Integer.rotateLeft(h, 27) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Maps up to 64 characters, read backwards, to printable ASCII. */
    public String encodeString(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423917642;
        int k = bits ^ 0x1944784a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are taken from the end, so output position i comes from input position
            // n-1-i: "abc" is processed as c, b, a.
            char c = s.charAt(n - 1 - idx);
            // Parses as t = st ^ (highestOneBit(seed) ^ h); for the default seed the highest set
            // bit is 131072.
            int t = st ^ (Integer.highestOneBit(this.seed) ^ h);
            // The character enters k directly, added after subtracting t rotated by k's low five
            // bits.
            k = k - Integer.rotateLeft(t, k & 0x1f) + c;
            h ^= t - this.seed;
            // The test compares the wrapped product k * h with t; equality sends the step to the
            // else branch, which only shifts t into h.
            if (k * h != t) {
                k += t * k ^ h - t;
                t = Integer.rotateRight(h, t & 0x1f) + ((k | h) ^ k & 0xfa);
            } else {
                h ^= t >> (h & 0x1f);
            }
            // st gets t squared plus the character code plus h, so the next character sees this
            // one.
            st = t * t + (c + h);
            // Each output character lies between space (32) and '_' (95); output length equals n.
            builder.append((char) (((Integer.rotateLeft(h, 28) + k ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Histogram of up to 64 characters, read backwards, over 3 buckets. */
    public int[] intHistogram(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423918278;
        int k = bits ^ 0x19447ac6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Three bins; null or empty input leaves them all zero.
        int[] bins = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            h = Integer.rotateLeft(h, k & 0x1f);
            // Parses as k - (highestOneBit(c) ^ st ^ (st >> (st & 31))).
            int t = k - (Integer.highestOneBit(c) ^ st ^ st >> (st & 0x1f));
            // & binds before ^: branch is the low two bits of (st | c) ^ (st & 0x365).
            int branch = ((st | c) ^ st & 0x365) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h += st >>> (c & 0x1f);
                } else {
                    t += st + c;
                }
            } else {
                t += st;
            }
            int sh = c & 0x1f;
            k = t - (h >> sh);
            // st changes only here and only by unsigned right shifts of the character's low five
            // bits, so it can only lose bits and stays 0 once it reaches 0; 'a' (97) gives sh = 1
            // and halves st.
            st >>>= sh;
            // Bin index 0..2 after clearing the sign bit; each character adds 1 to 4.
            bins[((Integer.rotateLeft(h, 23) - k ^ st) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return bins;
    }

    /** Index of the last of up to 32 values whose mix equals the target, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // The target is folded into the starting h, so the mix of each value depends on the target
        // as well as on earlier values.
        int h = this.seed ^ target;
        int bits = Integer.bitCount(h);
        int g = 423917574;
        int k = bits ^ 0x19447806;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when the array is null, empty or has no matching value among its first 32.
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int t = k + (k - this.seed - Integer.rotateRight(k, k & 0x1f));
            int v = Integer.rotateLeft(h, x & 0x1f) + (t - h);
            int base = this.seed;
            // Parses as k = v - ((v | seed) ^ (v & 0x26f)).
            k = v - ((v | base) ^ v & 0x26f);
            // Parses as w = g ^ (h - g - (g + g) * 947).
            int w = g ^ h - g - (g + g) * 947;
            g = Integer.rotateLeft(k, base & 0x1f) - (k ^ w) ^ w;
            for (int j = 0; j < 3; j++) {
                // k - k is zero, so only j = 0 takes the first branch; j = 1 and 2 adjust g using
                // h * j.
                if (k - k >= j) {
                    h += g * h;
                } else {
                    g -= ((g | h) ^ g & 0x1a5) - h * j;
                }
            }
            // The full 32-bit mix is compared with the target, and each later match overwrites
            // found, so the last matching index is returned.
            if ((Integer.rotateLeft(g, 26) - k ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Folds a matrix of at most 16x16 into one long, rows read backwards. */
    public long foldMatrixB(int[][] grid) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423918175;
        int k = reversed ^ 0x19447a5f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each row is read from its last used column to its first.
                    int x = grid[row][cols - 1 - col];
                    // The loop body runs once, with r = 1.
                    for (int r = 1; r > 0; r--) {
                        if ((Integer.bitCount(k) ^ k) < st) {
                            st += (k | x) ^ k & 0x241;
                        } else {
                            // k - k is zero, so h keeps its value on this branch.
                            h += k - k;
                        }
                    }
                    // The cell value goes straight into h together with st.
                    h += st + x;
                    int t = k ^ h - this.seed;
                    // h + t is compared as a wrapped signed int; below 24 the value comes from t
                    // and a rotation of st, otherwise from t shifted left by h's low five bits.
                    int v = h + t < 24 ? t ^ Integer.rotateLeft(st, x & 0x1f) : t << (h & 0x1f);
                    int sh = h & 0x1f;
                    k = (v ^ Integer.rotateLeft(h, sh)) - Integer.rotateRight(h, sh);
                }
            }
        }
        // High word (rotateLeft(h, 3) ^ st ^ k), low word h unsigned.
        return (long) (Integer.rotateLeft(h, 3) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Maps each of up to 64 characters to printable ASCII. */
    public String encodeStringB(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423918116;
        int k = bits ^ 0x19447a24;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // Parses as t = seed + h - (h << (k & 31)).
            int t = this.seed + h - (h << (k & 0x1f));
            k = t + Integer.rotateRight(t, t & 0x1f);
            int base = this.seed;
            // st ^ st is zero, so v = st + h - seed.
            int v = st + ((st ^ st) + (h - base));
            // Parses as w = v ^ (h * seed - ((v | seed) ^ (v & 0x332))).
            int w = v ^ h * base - ((v | base) ^ v & 0x332);
            // The char is widened to int before the multiply; an even character code makes c * w
            // even, so branch is then 0 or 2.
            int branch = c * w & 3;
            if (branch != 0) {
                if (branch == 1) {
                    k = Integer.rotateRight(h, w & 0x1f);
                } else {
                    h -= k >> (w & 0x1f) ^ (w + k) * 781;
                }
            } else {
                h -= (w | base) ^ w & 0x2df;
            }
            // The loop body runs once, mixing h and w into k and then k back into w.
            for (int r = 1; r > 0; r--) {
                k ^= (k + k) * 771 ^ (h + w) * 189;
                w -= (w + w) * 991 - (w - k);
            }
            // Parses as st = w ^ (h + w).
            st = w ^ h + w;
            // Each output character lies between space (32) and '_' (95); output length equals n.
            builder.append((char) (((Integer.rotateLeft(h, 19) ^ st ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Groups up to 32 mixed values, read backwards, into 9 hash buckets. */
    public Map<Integer, List<Integer>> groupIntsByMod(int[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423918185;
        int k = reversed ^ 0x19447a69;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Only buckets that receive a value appear, in the order they were first used; keys are
        // boxed ints compared with equals.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // A new two-slot array per element, so nothing carries over between elements through
            // it.
            int[] parts = new int[2];
            // Values are read from the last of the first n back to the first, so each bucket list
            // follows that reversed order.
            int x = values[n - 1 - idx];
            st += (k ^ h) + (k ^ Integer.reverseBytes(x));
            int t = st + h;
            int v = t ^ t * 331;
            h = Integer.rotateRight(v, h & 0x1f) - (v + v);
            parts[0] = h - x;
            parts[1] = (st + h) * 281;
            for (int j = 0; j < 2; j++) {
                // Two passes, each XORing st with st shifted left by one part's low five bits.
                st ^= st << (parts[j] & 0x1f);
            }
            k = v ^ (h + x) * 565;
            // Bucket 0..8 after clearing the sign bit before % 9.
            int bucket = ((Integer.rotateLeft(h, 23) + k ^ st) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores x ^ k, not x itself, so stored values can differ from the inputs even for
            // equal x.
            list.add(x ^ k);
        }
        return groups;
    }

    /** Folds a matrix of at most 16x16 into one long, rows read forwards. */
    public long foldMatrixC(int[][] grid) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423917847;
        int k = reversed ^ 0x19447917;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Unlike the other grid folds here, columns are read left to right.
                    int x = grid[row][col];
                    // Two passes with the same st, so k drops by twice (st + st) * 455.
                    for (int j = 0; j < 2; j++) {
                        k -= (st + st) * 455;
                    }
                    // st grows by its own bit count XOR itself.
                    st += Integer.bitCount(st) ^ st;
                    int base = this.seed;
                    int t = h ^ base;
                    // + binds tighter than ^, so the first part is t ^ (k - t); x enters through
                    // (x + k) * 719.
                    int v = (t ^ k + t - (t + t)) - (base + k + (x + k) * 719);
                    // h = v + (lowestOneBit(v) ^ st).
                    h = v + (Integer.lowestOneBit(v) ^ st);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 31) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] mapInts(int[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423918040;
        int k = reversed ^ 0x194479d8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // Each input reaches the state only through its low five bits as a shift amount, so 1
            // and 33 at the same position, after the same earlier inputs, give the same output.
            int t = st >> (values[idx] & 0x1f);
            int base = this.seed;
            int v = k + (t - (h >>> (base & 0x1f)));
            // With the default seed the shift is 25, so h loses its top seven bits moved down to
            // the bottom.
            h -= h >>> (base & 0x1f);
            k = v + (v + h) * 327;
            // Four passes, each XORing st into h and then growing st by k * st + (seed + st) *
            // 413.
            int round = 4;
            do {
                h ^= st;
                st += k * st + (this.seed + st) * 413;
            } while (--round > 0);
            // Parses as out = (rotateLeft(h, 9) + k) ^ st.
            out[idx] = Integer.rotateLeft(h, 9) + k ^ st;
        }
        return out;
    }

    /** Hashes up to 64 characters, read backwards, starting from a key. */
    public int hashWithSeed(String s, int key) {
        // The key and seed start h, so a key equal to the seed starts h at 0.
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int g = 423917547;
        int k = reversed ^ 0x194477eb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from the last of the first 64 back to the first.
            char c = s.charAt(n - 1 - idx);
            int t = h - Integer.rotateRight(h, g & 0x1f);
            int round = 2;
            do {
                // Two passes: t moves by g - c, then g becomes 2g - k.
                t += g - c;
                g -= k - g;
            } while (--round > 0);
            int sh = k & 0x1f;
            g -= Integer.rotateLeft(k, sh);
            // branch is the low two bits of k rotated by sh: 0 remixes t with the seed, 1 rotates
            // k right by g's low bits, 2 adds (seed ^ g) + k * k to t, 3 XORs t with its own
            // rotation.
            int branch = Integer.rotateLeft(k, sh) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            g += seed + t;
                        } else {
                            t ^= Integer.rotateRight(t, t & 0x1f);
                        }
                    } else {
                        t += (seed ^ g) + k * k;
                    }
                } else {
                    k = Integer.rotateRight(k, g & 0x1f);
                }
            } else {
                t -= seed * t ^ (t + t) * 835;
            }
            // Parses as v = k - ((k >> (seed & 31)) + k * g).
            int v = k - ((k >> (0x1f & seed)) + k * g);
            k = v + v * g;
            h = t + (t >> (g & 0x1f));
        }
        // For an empty or null string the loop never runs and the result comes from the key and
        // seed alone.
        return Integer.rotateLeft(g, 31) + k ^ h;
    }

    /** Maps up to 32 ints to a running XOR of mixed longs. */
    public long[] prefixLongs(int[] values) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423918405;
        int k = reversed ^ 0x19447b45;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            // ((h | h) ^ h & 0x3cb) is h with the 0x3cb bits cleared; the sign bit is kept, so any
            // negative h passes the < 29 test.
            if (((h | h) ^ h & 0x3cb) < 29) {
                k += h ^ Integer.reverseBytes(k);
            }
            int base = this.seed;
            int t = k >> (base & 0x1f);
            st -= k - t - (base ^ t);
            // The shift amount is (t - ((t | k) ^ (t & 0xcb))) masked to its low five bits.
            h = st + st - (k << (t - ((t | k) ^ t & 0xcb) & 0x1f));
            // Two passes; x enters h through h - x.
            for (int r = 2; r > 0; r--) {
                h = ((this.seed | st) ^ st & 0x224) - (h - x);
                st ^= (k + h) * 303;
            }
            // out[i] is the XOR of the packed longs for elements 0..i, so out[i] ^ out[i-1] gives
            // element i's own packed value.
            acc ^= (long) (Integer.rotateLeft(h, 22) ^ st ^ k) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoubles(double[] values) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423918101;
        int k = reversed ^ 0x19447a15;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            // Adds h with the 0x1f2 bits cleared to k.
            k += (h | h) ^ h & 0x1f2;
            int t = st - ((st << (this.seed & 0x1f)) - (Integer.highestOneBit(h) ^ st));
            int v = t - (k + t);
            // The loop runs four times, for r = 4 down to 1; r = 0 breaks before the body.
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((Integer.reverse(h) ^ v) != 25) {
                    k ^= (Integer.bitCount(k) ^ h) + ((h | k) ^ h & 0x380);
                } else {
                    h ^= (Integer.reverse(this.seed) ^ v) - v * next;
                }
                r = next;
            }
            st = v + ((h | h) ^ h & 0x29c);
            // The factor (mix & 0x7f) + 1 is 1..128, and the divisor |k| + 1 is taken in double,
            // so it is at least 1 and k = Integer.MIN_VALUE gives 2147483649. Zero stays zero, NaN
            // stays NaN and the sign is kept; the multiply happens before the divide, so a value
            // near Double.MAX_VALUE can become infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 12) - k ^ st) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 bytes with a key stream derived from the seed and key. */
    public byte[] mixBytesB(byte[] data, int key) {
        int k = key ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int h = 423918099;
        int t = reversed ^ 0x19447a13;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // Parses as (t - (rotateLeft(h, t & 31) - t * b)) ^ ((k + b) * 505 ^ h * k); the
            // signed byte enters twice.
            int v = t - (Integer.rotateLeft(h, t & 0x1f) - t * b) ^ ((k + b) * 505 ^ h * k);
            int w;
            // For the default seed the highest set bit is 131072, XORed with h before the signed
            // compare with v.
            if ((Integer.highestOneBit(this.seed) ^ h) <= v) {
                int base = this.seed;
                h -= (h ^ base) - (k << (base & 0x1f));
                // Parses as w = v ^ ((h - v) ^ (h + k)).
                w = v ^ (h - v ^ h + k);
            } else {
                w = v - (k - k);
            }
            h = (h + k) * 833;
            int base = this.seed;
            // Subtraction binds tighter than &: branch is the low two bits of w - seed.
            int branch = w - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    w = k - w - ((k | base) ^ k & 0x2b0);
                } else {
                    h += k - b;
                }
            } else {
                h ^= w;
            }
            // h is added and then subtracted again, so t = b - (w ^ (seed * w - (w << (k & 31)))).
            t = b + h - ((w ^ base * w - (w << (k & 0x1f))) + h);
            // The cast keeps the low eight bits of (rotateLeft(h, 16) - t) ^ k.
            out[idx] = (byte) (Integer.rotateLeft(h, 16) - t ^ k);
        }
        return out;
    }

    /** Folds a matrix of at most 16x16 into one long, rows read backwards. */
    public long foldMatrixD(int[][] grid) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423918393;
        int k = reversed ^ 0x19447b39;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each row is read from its last used column to its first.
                    int x = grid[row][cols - 1 - col];
                    int t;
                    // With a positive seed this holds unless k + seed wraps past
                    // Integer.MAX_VALUE.
                    if (this.seed + k > k) {
                        k -= (st | h) ^ h & 0x15a;
                        // XORing k with its lowest set bit clears that bit: k = 12 gives t = 8.
                        t = Integer.lowestOneBit(k) ^ k;
                    } else {
                        t = k + k;
                    }
                    k -= t;
                    // Parses as v = h - ((h >> (k & 31)) - (h + h) * 257).
                    int v = h - ((h >> (k & 0x1f)) - (h + h) * 257);
                    int base = this.seed;
                    // Parses as st = ((v & 0x6e) ^ (v | seed)) - seed.
                    st = (v & 0x6e ^ (v | base)) - base;
                    // Parses as h = (k - x) ^ ((x | k) ^ (k & 0x2c7)); x enters here.
                    h = k - x ^ ((x | k) ^ k & 0x2c7);
                }
            }
        }
        // High word (rotateLeft(h, 7) - k) ^ st, low word h unsigned.
        return (long) (Integer.rotateLeft(h, 7) - k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoublesB(double[] values) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423917636;
        int k = bits ^ 0x19447844;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps the low 32 bits of the IEEE bit pattern: 1.0 and 2.0 both have an all-zero low
            // word, so low is 0 for either.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int base = this.seed;
            k -= (k + base) * 947 - (Integer.highestOneBit(base) ^ k);
            // & binds before ^: st ^= (k | low) ^ (k & 0x2f1).
            st ^= (k | low) ^ k & 0x2f1;
            for (int j = 0; j < 4; j++) {
                // Four passes of h += st * h, all wrapping.
                h += st * h;
            }
            // Parses as h = ((h + low) * 339) ^ rotateRight(k, seed & 31).
            h = (h + low) * 339 ^ Integer.rotateRight(k, this.seed & 0x1f);
            // Factor 1..128 over a divisor of at least 1 computed in double; zero, NaN and sign
            // carry through as in the other scaling methods.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 6) - k ^ st) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Maps up to 32 ints to a running XOR of mixed longs. */
    public long[] prefixLongsB(int[] values) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423918399;
        int k = bits ^ 0x19447b3f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int round = 2;
            // Two passes; the branch compares st - h with k as wrapped signed ints.
            do {
                if (st - h < k) {
                    // h cancels, so h becomes Integer.bitCount(st), a value 0..32.
                    h ^= Integer.bitCount(st) ^ h;
                } else {
                    h = k - st;
                }
            } while (--round > 0);
            // A new three-slot array per element; x enters parts[0] through the shift k >>> (x &
            // 31).
            int[] parts = new int[3];
            int t = Integer.lowestOneBit(h) ^ st;
            int sh = h & 0x1f;
            int v = st ^ (t ^ Integer.rotateRight(h, sh));
            parts[0] = k >>> (x & 0x1f);
            parts[1] = Integer.rotateLeft(h, v & 0x1f);
            parts[2] = k >>> sh;
            for (int j = 0; j < 3; j++) {
                // Three passes, one per part: v -= ((parts[j] | h) ^ (h & 0x33)) - seed * h.
                v -= ((parts[j] | h) ^ h & 0x33) - this.seed * h;
            }
            // x enters again through x * h.
            k -= x * h - (h - this.seed);
            // Parses as st = v ^ ((k + v) * 431 + ((v | k) ^ (v & 0x1b3))).
            st = v ^ (k + v) * 431 + ((v | k) ^ v & 0x1b3);
            // Running XOR as in prefixLongs; the high word here is (rotateLeft(h, 1) + k) ^ st.
            acc ^= (long) (Integer.rotateLeft(h, 1) + k ^ st) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Splits up to 64 characters, read backwards, into chunks at hash-chosen boundaries. */
    public List<String> splitWordsC(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423918283;
        int k = bits ^ 0x19447acb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are read backwards and appended in that order, so joining the chunks
            // gives the first 64 characters reversed: "abc" gives "cba".
            char c = s.charAt(n - 1 - idx);
            int base = this.seed;
            // Parses as t = h ^ (h * seed + (st + h) * 221).
            int t = h ^ h * base + (st + h) * 221;
            int sh = t & 0x1f;
            // + binds tighter than >>> and ^ binds loosest, so k = (k + (h >> (st & 31))) ^ (((st
            // >> (seed & 31)) + (st ^ t)) >>> sh).
            k = k + (h >> (st & 0x1f)) ^ (st >> (base & 0x1f)) + (st ^ t) >>> sh;
            st = k ^ t;
            if (((k | t) ^ k & 0x308) <= st) {
                // t ^ (t & 0x22d) ^ t leaves h = t & 0x22d.
                h = (t | t) ^ t & 0x22d ^ t;
                k -= Integer.reverse(h) ^ k;
            } else {
                h = Integer.rotateLeft(t, sh) ^ t << (k & 0x1f);
            }
            builder.append(c);
            // A chunk closes when the low two bits of (rotateLeft(h, 7) - k) ^ st are zero; the
            // character is already appended, so no chunk is empty.
            if (((Integer.rotateLeft(h, 7) - k ^ st) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining characters form the last chunk; the returned list is a new ArrayList.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Index of the last of up to 32 values whose mix equals the target, or -1. */
    public int indexOfMatchB(int[] values, int target) {
        // The target is byte-reversed together with the seed to start k, so every mix depends on
        // the target.
        int reversed = Integer.reverseBytes(seed ^ target);
        int h = 423918200;
        int k = reversed ^ 0x19447a78;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int t = (h + x) * 833;
            // branch is the low two bits of t ^ x, with t = (h + x) * 833.
            int branch = (t ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += Integer.rotateLeft(k, seed & 0x1f);
                } else {
                    h -= t - k + (k >>> (t & 0x1f));
                }
            } else {
                k -= (k >>> (t & 0x1f)) - Integer.rotateLeft(t, x & 0x1f);
            }
            // Parses as h += k - x - ((k | t) ^ (k & 0x290)).
            h += k - x - ((k | t) ^ k & 0x290);
            k = Integer.rotateLeft(t, k & 0x1f) + (h >>> (t & 0x1f));
            // The full int is compared; a later match overwrites found, so the last matching index
            // wins, and the result is -1 when none match.
            if ((Integer.rotateLeft(h, 6) - k ^ t) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Maps up to 64 characters, read backwards, to printable ASCII. */
    public String encodeStringC(String s) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423917785;
        int k = reversed ^ 0x194478d9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // (h + c) * 331 wraps before the signed compare with k.
            if ((h + c) * 331 < k) {
                h ^= st * k - Integer.rotateRight(h, c & 0x1f);
                // For an odd seed the lowest set bit is 1, so this subtracts 1 ^ st.
                k -= Integer.lowestOneBit(this.seed) ^ st;
            } else {
                st -= (h + h) * 633;
            }
            k -= Integer.rotateRight(k, k & 0x1f) - h * st;
            int base = this.seed;
            // (st + seed) * 987 wraps before the signed compare with st.
            if ((st + base) * 987 < st) {
                st ^= (h | h) ^ h & 0x42;
            } else {
                h -= Integer.rotateRight(h, base & 0x1f) ^ (k + st) * 645;
            }
            // st cancels, so t = k + 2 * h.
            int t = st - (st - k - (h + h));
            int v = t + ((Integer.highestOneBit(this.seed) ^ t) + (t + k));
            // Parses as st = (v + ((v << (h & 31)) + (k + h))) ^ ((k ^ h) - (c ^ k)); the
            // character enters here.
            st = v + ((v << (h & 0x1f)) + (k + h)) ^ (k ^ h) - (c ^ k);
            // Each output character lies between space (32) and '_' (95).
            builder.append((char) (((Integer.rotateLeft(h, 25) + k ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits up to 64 characters into chunks at hash-chosen boundaries. */
    public String[] splitStringB(String s) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423918004;
        int k = reversed ^ 0x194479b4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // & binds before ^: t = (k with the 0x1cc bits cleared) - (h + c).
            int t = ((k | k) ^ k & 0x1cc) - (h + c);
            k ^= (k | st) ^ k & 0x36a;
            // st grows by k ^ st, so its new value depends on its old one twice.
            st += k ^ st;
            // The character enters h through the trailing k ^ c term, besides the h + c already in
            // t.
            h = (((this.seed ^ st) - (k ^ k) ^ t | st) ^ st & 0xc9) + (k ^ c);
            builder.append(c);
            // A chunk closes when bit 2 of rotateLeft(h, 11) ^ st ^ k is clear; the character is
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(h, 11) ^ st ^ k) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last chunk; an empty input gives a zero-length array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Folds a matrix of at most 16x16 into one long. */
    public long foldMatrixE(int[][] grid) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423917655;
        int k = reversed ^ 0x19447857;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = grid[row][cols - 1 - col];
                    // Arithmetic shift of k by the seed's low five bits, 25 for the default seed.
                    int t = k >> (this.seed & 0x1f);
                    int r = 3;
                    // The loop runs three times, with next = 2, 1, 0.
                    while (true) {
                        int next = r - 1;
                        if (r <= 0) {
                            break;
                        }
                        int base = this.seed;
                        // Compares t + seed, as a wrapped int, with the countdown value; otherwise
                        // k becomes st - k.
                        if (t + base <= next) {
                            st = t - base;
                        } else {
                            k = st - k;
                        }
                        r = next;
                    }
                    int v = t + (k * t ^ Integer.rotateLeft(t, this.seed & 0x1f));
                    // v ^ v is zero, so st ^= seed * v.
                    st ^= this.seed * v - (v ^ v);
                    // st ^ st is zero, so h = v - (reverseBytes(v) ^ st).
                    h = v + ((st ^ st) - (Integer.reverseBytes(v) ^ st));
                }
            }
        }
        // High word (rotateLeft(h, 17) - k) ^ st, low word h unsigned.
        return (long) (Integer.rotateLeft(h, 17) - k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes up to 32 bytes with a key stream derived from the seed and key. */
    public byte[] mixBytesC(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int h = 423918410;
        int t = reversed ^ 0x19447b4a;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // (k | k) ^ (k & 0x2e5) is k with those bits cleared, and XORing k back leaves k &
            // 0x2e5; so v = (k & 0x2e5) ^ (h >>> (seed & 31)) ^ lowestOneBit(t) ^ h.
            int v = k ^ ((k | k) ^ k & 0x2e5 ^ h >>> (seed & 0x1f)) ^ (Integer.lowestOneBit(t) ^ h);
            // Addition binds tighter than &: branch is the low two bits of h + b.
            int branch = h + b & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Parses as h = (h & 0x3e5) ^ (h | b), with b sign-extended to int.
                    h = h & 0x3e5 ^ (h | b);
                } else {
                    t = (v + b) * 439;
                }
            } else {
                h += (Integer.bitCount(t) ^ t) - Integer.rotateRight(h, h & 0x1f);
            }
            t += h + h;
            // A zero byte makes the test t <= t, so the first branch always runs for b = 0.
            if ((Integer.lowestOneBit(b) ^ t) <= t) {
                int w = v - (((v | h) ^ v & 0x131) - Integer.rotateLeft(h, seed & 0x1f));
                // Parses as k = w ^ ((t ^ w) - (h << (seed & 31))).
                k = w ^ (t ^ w) - (h << (seed & 0x1f));
            } else {
                k = (h ^ Integer.reverseBytes(t)) + v * t;
            }
            // h is reset to seed + t, so it carries nothing else from this byte forward.
            h = seed + t;
            // The cast keeps the low eight bits of (rotateLeft(h, 10) + t) ^ k.
            out[idx] = (byte) (Integer.rotateLeft(h, 10) + t ^ k);
        }
        return out;
    }

    /** Mixes up to 32 bytes with a key stream derived from the seed and key. */
    public byte[] mixBytesD(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int h = 423918269;
        int t = reversed ^ 0x19447abd;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // (k + t) * 365 wraps before it is compared with k.
            if ((k + t) * 365 != k) {
                int w = k ^ (h ^ b);
                k = w + ((w + b) * 963 - (w ^ b));
            } else {
                // The byte's low five bits are the rotate and shift amount; a negative byte still
                // gives 0..31.
                int byteShift = b & 0x1f;
                h -= Integer.rotateRight(h, byteShift) + (t >>> byteShift);
            }
            int sh = h & 0x1f;
            // Parses as v = t - (((h | t) ^ (h & 0x179)) + (h << sh)).
            int v = t - (((h | t) ^ h & 0x179) + (h << sh));
            int rotated = Integer.rotateLeft(v, sh);
            h = Integer.rotateRight(h, k & 0x1f) + rotated;
            // Parses as t = (v + b) ^ (k + k).
            t = v + b ^ k + k;
            // The cast keeps the low eight bits of rotateLeft(h, 23) ^ k ^ t.
            out[idx] = (byte) (Integer.rotateLeft(h, 23) ^ k ^ t);
        }
        return out;
    }

    /** Splits up to 64 characters, read backwards, into chunks at hash-chosen boundaries. */
    public String[] splitStringC(String s) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423918011;
        int k = bits ^ 0x194479bb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are read backwards and appended in that order, so the chunks joined give
            // the first 64 characters reversed.
            char c = s.charAt(n - 1 - idx);
            for (int j = 0; j < 2; j++) {
                // k ^ k is zero, so for j = 0 and 1 the test is false and both passes take the
                // else branch.
                if ((k ^ k) > j) {
                    st = (h + k) * 921 - (h + h);
                } else {
                    // Parses as k -= (k ^ st) + ((seed | k) ^ (k & 0x269)).
                    k -= (k ^ st) + ((this.seed | k) ^ k & 0x269);
                }
            }
            st -= (st ^ h) - (st + st) * 293;
            // The loop runs three times, with next = 2, 1, 0.
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // highestOneBit(k) ^ k is k without its top set bit, compared with the countdown
                // value.
                if ((Integer.highestOneBit(k) ^ k) >= next) {
                    // The st terms cancel, so h -= (st & 0x92) ^ bitCount(st).
                    h -= (st | st) ^ st & 0x92 ^ (Integer.bitCount(st) ^ st);
                } else {
                    // k cancels, so k becomes bitCount(next): 1, 1 and 0 for next = 2, 1, 0.
                    k ^= Integer.bitCount(next) ^ k;
                }
                r = next;
            }
            k -= (h + st) * 417;
            h += h * st ^ (this.seed ^ k);
            builder.append(c);
            // A chunk closes when the low three bits of rotateLeft(h, 28) ^ st ^ k are all zero.
            if (((Integer.rotateLeft(h, 28) ^ st ^ k) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoublesC(double[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423918119;
        int k = reversed ^ 0x19447a27;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE pattern are kept; 1.0 and 2.0 both give 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int round = 4;
            // Four passes; each either pulls h down by a wrapped multiple of h + seed or grows st
            // by reverse(st) ^ st.
            do {
                if (h + st <= k) {
                    int base = this.seed;
                    h -= (h + base) * 959 - ((base | h) ^ h & 0x85);
                } else {
                    st += Integer.reverse(st) ^ st;
                }
            } while (--round > 0);
            for (int j = 0; j < 4; j++) {}
            // t = 2 * h is even, so the rotate amount taken from t below is even as well.
            int t = h + h;
            int v = Integer.rotateLeft(st, t & 0x1f) - (Integer.lowestOneBit(t) ^ st);
            // The input bits reach h only through st * low here and through reverseBytes(low) in k
            // below.
            h = Integer.rotateRight(v, v & 0x1f) ^ st * low;
            k = t + (Integer.reverseBytes(low) ^ t);
            // Factor 1..128 over a divisor of at least 1 computed in double; zero and NaN inputs
            // carry through and the sign is kept.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 29) + k ^ st) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Splits up to 64 characters into chunks at hash-chosen boundaries. */
    public List<String> splitWordsB(String s) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423918090;
        int k = reversed ^ 0x19447a0a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            for (int r = 3; r > 0; r--) {
                // Parses as k = k ^ (h - k + (seed + st) * 391) ^ (h * h ^ (bitCount(h) ^ h)),
                // repeated three times.
                k = k ^ h - k + (this.seed + st) * 391 ^ (h * h ^ (Integer.bitCount(h) ^ h));
            }
            k -= k * h ^ (st + st) * 869;
            // st ^ h ^ st is h, so st becomes h.
            st ^= h ^ st;
            // + binds tighter than ^, and k ^ k cancels, so t = h + (k + st).
            int t = h + (k ^ k ^ k + st);
            int v = t + (st + st + (Integer.bitCount(t) ^ t));
            int round = 3;
            do {
                // Three passes, each adding st - (seed ^ st) to v.
                v = v + st - (this.seed ^ st);
            } while (--round > 0);
            // The character enters h through (st | c) ^ (st & 0x104).
            h = v - ((st | c) ^ st & 0x104);
            builder.append(c);
            // A chunk closes when the low two bits of rotateLeft(h, 11) ^ st ^ k are zero.
            if (((Integer.rotateLeft(h, 11) ^ st ^ k) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The tail becomes the last chunk; joined in order, the chunks give back the first n
        // characters.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Mixes a pair of ints; the result includes the gcd of two derived values. */
    public long mixPair(int x, int y) {
        int v = x ^ y ^ seed;
        int reversed = Integer.reverse(v);
        int h = 423917914;
        int k = reversed ^ 0x1944795a;
        // Parses as t = v ^ ((reverseBytes(v) ^ C) - v * k), with C the literal.
        int t = v ^ (Integer.reverseBytes(v) ^ 0x1944795a) - v * k;
        // The literal 423917914 is even with bit 1 set, so its lowest set bit is 2 and branch is
        // the low two bits of 2 ^ t.
        int branch = (Integer.lowestOneBit(423917914) ^ t) & 3;
        if (branch != 0) {
            if (branch != 1) {
                k = (k >> (seed & 0x1f)) - ((0x1944795a | t) ^ 0x148);
            } else {
                h = 423917914 - (k * k - (t ^ k));
            }
        } else {
            h = t + t;
        }
        // Parses as w = h ^ ((k | t) ^ (k & 0x2ce) ^ (t << (k & 31))).
        int w = h ^ ((k | t) ^ k & 0x2ce ^ t << (k & 0x1f));
        int z = k + (seed ^ t);
        for (int r = 2; r > 0; r--) {
            // z ^= t * x minus z with the 0x350 bits cleared; w keeps only its value from the
            // second pass.
            z ^= t * x - ((z | z) ^ z & 0x350);
            w = t * z;
        }
        int m = w - (t - seed ^ (w ^ z));
        // The cast to long comes before Math.abs, so x = Integer.MIN_VALUE gives 2147483648;
        // adding (t & 0xff) + 1 puts first at |x| + 1 to |x| + 256, never zero.
        long first = Math.abs((long) x) + (t & 0xff) + 1L;
        long second = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid's loop: with first 12 and second 18 the pairs run (18, 12), (12, 6), (6, 0), and
        // prev = 6 is the gcd; both start at 1 or more, and second falls each round, so the loop
        // ends.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix t ^ (rotateLeft(m, 15) + z) is sign-extended before the XOR, so a
                // negative mix flips all 32 high bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(m, 15) + z);
            }
            second = prev % first;
        }
    }

    /** Mixes up to 32 bytes with a key stream derived from the seed and key. */
    public byte[] mixBytesE(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int h = 423917871;
        int t = reversed ^ 0x1944792f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // Parses as v = t - ((k | b) ^ (k & 0x3b1) ^ (t ^ k)).
            int v = t - ((k | b) ^ k & 0x3b1 ^ (t ^ k));
            for (int j = 0; j < 3; j++) {
                // Three passes of k = (k & 0x220) ^ (k | v).
                k = k & 0x220 ^ (k | v);
            }
            // Parses as h = (h - ((seed | k) ^ (k & 0xdc)) + b) * 97 - (k - b).
            h = (h - ((seed | k) ^ k & 0xdc) + b) * 97 - (k - b);
            // v - v is zero, so t = v ^ rotateRight(v, h & 31).
            t = v ^ Integer.rotateRight(v, h & 0x1f) + (v - v);
            out[idx] = (byte) (Integer.rotateLeft(h, 25) + t ^ k);
        }
        return out;
    }

    /** Folds up to 32 longs into one long. */
    public long foldLongsB(long[] values) {
        int st = this.seed;
        // The fold keeps only st and h as state, starting from the seed and its bit count.
        int h = Integer.bitCount(st) ^ 0x194479f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int base = this.seed;
            int t = st + (423918065 - base + ((0x194479f1 | st) ^ 0xb0)) ^ (h ^ base ^ ((h | 0x194479f1) ^ h & 0x3c3));
            int v = h - (t + 423918065) * 645;
            // >>> binds tighter than ^: st = t ^ (423918065 >>> (seed & 31)).
            st = t ^ 423918065 >>> (base & 0x1f);
            // The element is folded to an int as high word ^ low word, and only its low five bits
            // are used, as the shift in v ^ (v << amount).
            h = v ^ v << ((int) (value ^ value >>> 32) & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes: st is shifted right, unsigned, by h's low five bits, then h grows
                // by st times the literal minus (highestOneBit(j) ^ st), with highestOneBit(j) =
                // 0, 1, 2.
                st >>>= h & 0x1f;
                h += st * 423918065 - (Integer.highestOneBit(j) ^ st);
            }
        }
        // The high word is (rotateLeft(423918065, 13) + h) ^ st.
        return (long) (Integer.rotateLeft(423918065, 13) + h ^ st) << 32 ^ 423918065 & 0xffffffffL;
    }

    /** Mixes a pair of ints; the result includes the gcd of two derived values. */
    public long mixPairB(int x, int y) {
        int v = x ^ y ^ seed;
        int c = Integer.bitCount(v) ^ 0x19447a7d;
        int t = v ^ ((v | c) ^ v & 0x186);
        // The loop runs twice, with next = 1 and then 0.
        int r = 2;
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            // t rotated by the countdown value is compared with 31 as a signed int.
            if (Integer.rotateLeft(t, next & 0x1f) < 31) {
                c += Integer.reverse(seed) ^ 0x19447a7d;
            } else {
                c -= (t + t) * 99 - ((0x19447a7d | t) ^ 0x26c);
            }
            r = next;
        }
        // w = c * (1 + x) under wrapping arithmetic.
        int w = c + c * x;
        int z = t - (w * t + 21618794) + ((w | 0x3c) ^ w & 0x2e1);
        long first = Math.abs((long) x) + (z & 0xff) + 1L;
        // The second operand of the gcd always gets the offset 61, so it runs from |y| + 61
        // upward.
        long second = Math.abs((long) y) + 60 + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int z ^ rotateLeft(60, 17) ^ w is sign-extended before it is XORed with the
                // gcd.
                return prev ^ (z ^ Integer.rotateLeft(60, 17) ^ w);
            }
            second = prev % first;
        }
    }

    /** Maps up to 64 characters, read backwards, to printable ASCII. */
    public String encodeStringD(String s) {
        int reversed = Integer.reverse(this.seed);
        int h = 423917531;
        int k = reversed ^ 0x194477db;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from the last of the first 64 back to the first.
            char c = s.charAt(n - 1 - idx);
            // Parses as t = (h * k + (h - seed)) ^ ((h - c) + rotateRight(h, k & 31)).
            int t = h * k + (h - this.seed) ^ h - c + Integer.rotateRight(h, k & 0x1f);
            int base = this.seed;
            // Parses as v = h + ((t >>> (seed & 31)) ^ ((h | seed) ^ (h & 0x246))).
            int v = h + (t >>> (base & 0x1f) ^ ((h | base) ^ h & 0x246));
            k = Integer.rotateLeft(t, base & 0x1f);
            // h = v + (2v * 963 - v * k), all wrapping.
            h = v + ((v + v) * 963 - v * k);
            // Computes (((bitCount(h) ^ h) - ((seed | h) ^ (h & 0x353))) ^ (rotateLeft(h, 4) +
            // k)), cut to 0..63 and raised by 32.
            builder.append((char) ((((Integer.bitCount(h) ^ h) - ((this.seed | h) ^ h & 0x353)
                    ^ Integer.rotateLeft(h, 4) + k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Integer hash using bit reversal and rotations. */
    public int mixIntB(int x) {
        int h = seed ^ x;
        // t starts as the bit-reversed h XORed with a literal.
        int t = Integer.reverse(h) ^ 0x19447b01;
        Integer.rotateLeft(t, x & 0x1f);
        Integer.rotateRight(423918337, t & 0x1f);
        for (int j = 0; j < 4; j++) {
            t ^= Integer.rotateRight(423918337, seed & 0x1f);
        }
        int v = Integer.highestOneBit(423918337) ^ t;
        int w = 423918337 - (Integer.lowestOneBit(423918337) ^ h ^ (Integer.reverse(423918337) ^ v));
        // Evaluates (h - w + ((h | v) ^ (v & 0x299))) ^ (rotateLeft(w, 20) - v).
        return h - w + ((h | v) ^ v & 0x299) ^ Integer.rotateLeft(w, 20) - v;
    }

    /** Mixes a pair of ints; the result includes the gcd of two derived values. */
    public long mixPairC(int x, int y) {
        int v = x ^ y ^ seed;
        int t = Integer.reverseBytes(v) ^ 0x19447985;
        // Parses as w = C - (v - seed - (t - x)), with C the literal.
        int w = 423917957 - (v - seed - (t - x));
        int z = t * w + (Integer.highestOneBit(w) ^ v);
        // mask = z | x is used in both q and r below.
        int mask = z | x;
        // Parses as q = v - ((t + z) * 883 - ((z & 0x166) ^ mask)).
        int q = v - ((t + z) * 883 - (z & 0x166 ^ mask));
        Integer.rotateRight(z, seed & 0x1f);
        for (int j = 0; j < 3; j++) {
            // Three passes of q -= (q + z) * 509.
            q -= (q + z) * 509;
        }
        int r = z & 0x2fb ^ mask;
        int tail = r + (r + x);
        // Both gcd operands are at least 1: |x| + 1..256 from q and |y| + 1..256 from z, with abs
        // taken on longs.
        long first = Math.abs((long) x) + (q & 0xff) + 1L;
        long second = Math.abs((long) y) + (z & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int q ^ rotateLeft(z, 3) ^ tail is sign-extended before it is XORed with the
                // gcd.
                return prev ^ (q ^ Integer.rotateLeft(z, 3) ^ tail);
            }
            second = prev % first;
        }
    }

    /** Maps up to 64 characters, read backwards, to printable ASCII. */
    public String encodeStringE(String s) {
        int reversed = Integer.reverseBytes(this.seed);
        int h = 423917546;
        int k = reversed ^ 0x194477ea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from the last of the first 64 back to the first.
            char c = s.charAt(n - 1 - idx);
            // highestOneBit of the character code: 'a' (97) gives 64.
            int t = Integer.highestOneBit(c) ^ k;
            int v = t + (h + t);
            h = k << (k & 0x1f);
            k -= c ^ v;
            // An int squared leaves remainder 0 or 1 mod 4 even after wrapping, so branch is 0 for
            // even v and 1 for odd v.
            int branch = v * v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k ^= (h + k) * 197;
                } else {
                    int base = this.seed;
                    v = h + base;
                    // v becomes (h + seed) ^ seed ^ h; with h = 0 this is 0.
                    v ^= base ^ h;
                }
            } else {
                v ^= Integer.rotateRight(h, h & 0x1f) ^ k - this.seed;
            }
            // Computes (((highestOneBit(v) ^ v) + v * h) ^ (rotateLeft(h, 15) - k)), cut to 0..63
            // and raised by 32.
            builder.append((char) ((((Integer.highestOneBit(v) ^ v) + v * h ^ Integer.rotateLeft(h, 15) - k) & 0x3f)
                    + 32));
        }
        return builder.toString();
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoublesD(double[] values) {
        int st = this.seed;
        int reversed = Integer.reverseBytes(st);
        int h = 423917503;
        int k = reversed ^ 0x194477bf;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The low 32 bits of the element's IEEE pattern plus k, times 765, are XORed into st.
            int t = st ^ ((int) Double.doubleToLongBits(values[idx]) + k) * 765;
            for (int r = 4; r > 0; r--) {
                // Four passes: k grows by (t | k) ^ (t & 0x11f), then t ^= h * k.
                k += (t | k) ^ t & 0x11f;
                t ^= h * k;
            }
            // Parses as h = (h + ((reverse(t) ^ h) - (lowestOneBit(h) ^ h))) ^ reverse(t) ^ (k *
            // k).
            h = h + ((Integer.reverse(t) ^ h) - (Integer.lowestOneBit(h) ^ h)) ^ Integer.reverse(t) ^ k * k;
            st = t - (t >> (h & 0x1f) ^ (Integer.bitCount(h) ^ t));
            // Factor 1..128 over |k| + 1 in double; zero and NaN pass through and the sign is
            // kept.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 11) + k ^ st) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] mapIntsB(int[] values) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423917898;
        int k = bits ^ 0x1944794a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            // t = k + seed, recomputed from the previous element's k.
            int t = k + this.seed;
            // The loop body runs once.
            for (int r = 1; r > 0; r--) {
                int v = h + ((h | st) ^ h & 0x3a3);
                int w = t + v;
                // h = v + w - 639w, which is v - 638w under wrapping arithmetic.
                h = v + (w - w * 639);
            }
            // Parses as z = h + ((t + x) ^ (st << (h & 31))); x enters here and in k below.
            int z = h + (t + x ^ st << (h & 0x1f));
            k = t + ((x + st) * 229 ^ Integer.rotateRight(z, st & 0x1f));
            // z cancels, so h = highestOneBit(k) ^ k ^ reverse(seed): k with its top set bit
            // cleared, XORed with the reversed seed.
            h = z ^ (Integer.highestOneBit(k) ^ k ^ (Integer.reverse(this.seed) ^ z));
            out[idx] = Integer.rotateLeft(h, 17) + k ^ st;
        }
        return out;
    }

    /** Copies a map, prefixing each key and appending a hash-derived hex suffix. */
    public Map<String, String> prefixMap(Map<String, String> map, String prefix) {
        int st = this.seed;
        int h = Integer.bitCount(st) ^ 0x194477c4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty LinkedHashMap before any mixing; a null prefix is treated as
        // "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are processed in the input map's iteration order, and the state carries from one
        // entry to the next, so the same key can get a different suffix in a differently ordered
        // map.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value likewise below.
            String name = String.valueOf(entry.getKey());
            int code = name.hashCode();
            for (int r = 3; r > 0; r--) {
                // h does not change inside this loop, so after three passes st is h rotated by an
                // amount taken from the last st and the key's hash code.
                st = Integer.rotateLeft(h, st - (h + h - (h + code) * 241) & 0x1f);
            }
            if (423917509 < h) {
                h ^= 423917508 >>> (st & 0x1f);
            } else {
                st ^= st - 423917508;
            }
            // h + (0 - h * C) is h - h * C, then rotated left by 4.
            h = Integer.rotateLeft(h + (0 - h * 423917508), 4);
            st += (Integer.bitCount(st) ^ st) - ((h | h) ^ h & 0x2e3);
            // The suffix is the unsigned hex of a full int, one to eight lowercase digits without
            // padding; when two entries produce the same key, the later value replaces the earlier
            // one at the first key's position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(423917508, 29) + h ^ st),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Counts up to 32 trimmed strings, each keyed with a hash-derived hex suffix. */
    public Map<String, Integer> countStringsB(String[] values) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423917951;
        int k = bits ^ 0x1944797f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            if (value != null) {
                value.hashCode();
            }
            // Parses as k ^= st + k + (seed ^ st).
            k ^= st + k + (this.seed ^ st);
            Integer.rotateRight(h, st & 0x1f);
            for (int j = 0; j < 4; j++) {
                // st - st is zero, so the four passes add 4 * st to k.
                k = k + st + (st - st);
            }
            int t = h + h;
            int v = st - t * 33;
            // v cancels, so st becomes -h.
            st = v - (h + v);
            // t * 473 is 946h, so h becomes 947h under wrapping arithmetic.
            h += t * 473;
            String raw = values[idx];
            // The suffix is hex of a value 0..31, as in countStrings, so keys can collide across
            // different trimmed strings.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) + k ^ st) & 0x1f);
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /** Mixes a pair of ints; the result includes the gcd of two derived values. */
    public long mixPairD(int x, int y) {
        int v = x ^ y ^ seed;
        int c = Integer.bitCount(v) ^ 0x1944790d;
        // + binds tighter than ^: t = 0x1944790d ^ (seed + c).
        int t = 0x1944790d ^ seed + c;
        // x enters through the shift v << (x & 31).
        int w = t + ((v << (x & 0x1f)) + (t << (t & 0x1f)));
        // Four passes; each XORs v with (c << (w & 31)) - (c >>> (c & 31)), then w ^= w * c + w *
        // j.
        for (int j = 0; j < 4; j++) {
            v ^= (c << (w & 0x1f)) - (c >>> (c & 0x1f));
            w ^= w * c + w * j;
        }
        // w with the 0x1a1 bits cleared is XORed into v.
        int z = v ^ ((w | w) ^ w & 0x1a1);
        int m = c + ((Integer.reverseBytes(z) ^ w) + ((z | c) ^ z & 0xd4));
        // Both gcd operands are at least 1, offset by the low bytes of z and w, with abs on longs.
        long first = Math.abs((long) x) + (z & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int z ^ (rotateLeft(w, 24) + m) is sign-extended before the XOR with the
                // gcd.
                return prev ^ (z ^ Integer.rotateLeft(w, 24) + m);
            }
            second = prev % first;
        }
    }

    /** Folds up to 32 longs into one long. */
    public long foldLongsC(long[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423917932;
        int k = reversed ^ 0x1944796c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // The long is folded to an int as high word ^ low word: 0x0000000100000001 gives 0.
            int folded = (int) (value ^ value >>> 32);
            int base = this.seed;
            // Parses as t = st ^ (h + seed).
            int t = st ^ h + base;
            // Parses as v = t ^ ((h >>> (seed & 31)) ^ (t + t)).
            int v = t ^ (h >>> (base & 0x1f) ^ t + t);
            int w;
            if ((v ^ k) < k) {
                w = k - k * v;
            } else {
                // h ^ h is zero, so w = k on this branch.
                w = k + (h ^ h);
            }
            // Parses as st = v ^ (rotateLeft(h, w & 31) + w * folded).
            st = v ^ Integer.rotateLeft(h, w & 0x1f) + w * folded;
            // XORing st with its lowest set bit clears that bit: st = 12 gives h = 8.
            h = Integer.lowestOneBit(st) ^ st;
            // w cancels, so k = -(h + (w << (folded & 31))).
            k = w - (w + h + (w << (folded & 0x1f)));
        }
        // High word rotateLeft(h, 25) ^ st ^ k, low word h unsigned.
        return (long) (Integer.rotateLeft(h, 25) ^ st ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Generates up to 64 longs from a count. */
    public List<Long> longListB(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int g = 423918027;
        int k = reversed ^ 0x194479cb;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so negative counts give an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int rev = n - 1 - idx;
            Integer.rotateLeft(h, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Both passes assign the same value, k arithmetically shifted by its own low five
                // bits.
                g = k >> (k & 0x1f);
            }
            // Parses as g = h + k - (g - seed).
            g = h + k - (g - seed);
            int t = k ^ ((g | k) ^ g & 0x189);
            h += t + t;
            // k = t * (1 - rev), so for the last element, where rev is 0, k equals t.
            k = t - rev * t;
            int r = 4;
            // Four passes with next = 3, 2, 1, 0; k - (h - h) is just k, so each pass adds (k + h)
            // * 891 plus g rotated by next.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int v = k - (h - h);
                k = v + ((v + h) * 891 + Integer.rotateLeft(g, next & 0x1f));
                r = next;
            }
            // High word (rotateLeft(g, 17) + k) ^ h, low word g unsigned.
            out.add((long) (Integer.rotateLeft(g, 17) + k ^ h) << 32 ^ g & 0xffffffffL);
        }
        return out;
    }

    /** Maps up to 32 ints to a running difference of mixed longs. */
    public long[] prefixLongsC(int[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423917481;
        int k = reversed ^ 0x194477a9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int x = values[idx];
            int base = this.seed;
            // Parses as h -= (st - x) + (h ^ seed).
            h -= st - x + (h ^ base);
            k += st + x;
            // Parses as t = st + (st * k - (st >>> (seed & 31))).
            int t = st + (st * k - (st >>> (base & 0x1f)));
            parts[0] = h - k;
            parts[1] = h ^ k;
            parts[2] = k - x;
            parts[3] = k >> (x & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four passes, one per part, each XORing t with (k ^ t) + parts[j] * t.
                t ^= (k ^ t) + parts[j] * t;
            }
            st = t - x;
            // acc subtracts each packed long, so out[i] is the negated wrapped sum of packed
            // values 0..i.
            acc -= (long) (Integer.rotateLeft(h, 22) + k ^ st) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Maps up to 32 ints to mixed ints, then sorts them (descending if requested). */
    public int[] mapIntsSorted(int[] values, boolean descending) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423917564;
        int k = bits ^ 0x194477fc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int[] parts = new int[2];
            // t = k + 2h - h * h, all wrapping.
            int t = k + (h + h - h * h);
            // Parses as h -= reverseBytes(h) ^ st ^ ((seed | h) ^ (h & 0x24e)).
            h -= Integer.reverseBytes(h) ^ st ^ ((this.seed | h) ^ h & 0x24e);
            parts[0] = t * st;
            int sh = t & 0x1f;
            parts[1] = Integer.rotateRight(st, sh);
            for (int j = 0; j < 2; j++) {
                // Two passes, each XORing h with rotateLeft(t, sh) + (parts[j] ^ st).
                h ^= Integer.rotateLeft(t, sh) + (parts[j] ^ st);
            }
            st ^= Integer.rotateRight(st, this.seed & 0x1f);
            k = t + (this.seed + st - h * t);
            // Parses as out = (rotateLeft(h, 29) - k) ^ st.
            out[idx] = Integer.rotateLeft(h, 29) - k ^ st;
        }
        // insertion sort
        for (int idx = 1; idx < n; idx++) {
            // current is held while larger elements (smaller ones when descending) shift one slot
            // right.
            int current = out[idx];
            int pos;
            // Comparisons are strict, so the scan stops at an equal value; with n at most 32 the
            // sort does at most 496 shifts.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop leaves pos one slot left of the gap, or at -1, so the insertion point is
            // pos + 1.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /** Maps up to 32 ints to a running XOR of mixed longs. */
    public long[] prefixLongsD(int[] values) {
        int st = this.seed;
        int reversed = Integer.reverse(st);
        int h = 423917635;
        int k = reversed ^ 0x19447843;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int base = this.seed;
            // branch is the low two bits of the wrapped h * seed.
            int branch = h * base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        st += (st << (h & 0x1f)) + (base + st);
                    } else if (branch != 3) {
                        k -= (base | st) ^ st & 0x23e;
                    } else {
                        // h ^ h is zero, so for branch 3 st is left unchanged.
                        st += h ^ h;
                    }
                } else {
                    // Parses as st += st * h - (st ^ x).
                    st += st * h - (st ^ x);
                }
            } else {
                k -= Integer.rotateLeft(st, h & 0x1f);
            }
            int round = 4;
            do {
                // Parses as t = k ^ (st - x - rotateLeft(h, k & 31)).
                int t = k ^ st - x - Integer.rotateLeft(h, k & 0x1f);
                k = t + (h - t - ((this.seed | h) ^ h & 0x38c));
            } while (--round > 0);
            int v = h >>> (st & 0x1f);
            // v cancels, so w = h ^ reverseBytes(x) ^ st.
            int w = h ^ (Integer.reverseBytes(x) ^ v ^ (v ^ st));
            k = v - this.seed;
            // h = w + k + st.
            h = w + (k + st);
            // Running XOR as in prefixLongs; the high word here is rotateLeft(h, 27) ^ st ^ k.
            acc ^= (long) (Integer.rotateLeft(h, 27) ^ st ^ k) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Copies a map, prefixing each key and appending a hash-derived hex suffix. */
    public Map<String, String> prefixMapB(Map<String, String> map, String prefix) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 423917476;
        int k = bits ^ 0x194477a4;
        // A null map returns this empty map at once; a null prefix becomes "".
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes "null", and its hash code steers the branch and the rotate below.
            String name = String.valueOf(entry.getKey());
            int code = name.hashCode();
            int t;
            // The first branch runs unless k >>> (h & 31) equals the key's hash code exactly.
            if (k >>> (h & 0x1f) != code) {
                t = k << (this.seed & 0x1f);
                st -= t ^ h;
            } else {
                t = k ^ this.seed + h;
            }
            // h drops by st rotated by the hash code's low five bits.
            h -= Integer.rotateLeft(st, code & 0x1f);
            // The rotate amount is the low five bits of t ^ (t * t).
            k = Integer.rotateRight(h, (t ^ t * t) & 0x1f) ^ this.seed * st;
            for (int j = 0; j < 2; j++) {
                // ((st | k) ^ (st & 0x26a)) is compared with h in each of the two passes.
                if (((st | k) ^ st & 0x26a) == h) {
                    st ^= (Integer.reverse(this.seed) ^ k) + h * k;
                } else {
                    // Parses as k = (k >>> j) - (k + j) * 109.
                    k = (k >>> (j & 0x1f)) - (k + j) * 109;
                }
            }
            // The suffix is the unsigned hex of rotateLeft(h, 28) ^ st ^ k, one to eight digits; a
            // repeated key keeps its first position and takes the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 28) ^ st ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
