/*
 * Provides deterministic, seeded mixing functions that turn ints, strings, byte, int, long and
 * double arrays, int matrices and string maps into hash values, mixed arrays, chunk lists, bucket
 * counts or relabelled maps. Every method works only on local variables plus the seed field, which
 * no method writes, so a result depends only on the arguments and the seed at call time. Object
 * inputs are capped to a fixed size (32 array elements, 64 characters, 16 by 16 matrix cells) and
 * null is treated as empty. All arithmetic is 32-bit int with silent wraparound, and the
 * long-returning hashes pack two ints into one long. No method calls another method of this class;
 * only mixWithHelper uses an outside helper.
 */
package app.hash41;

import app.hash132.ScrambleMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded mixing routines; inputs are capped to a fixed number of elements. */
public final class HashMixer4 {
    /**
     * Mixed into every method's starting state and into most rounds. It is public and non-final,
     * so changing it changes the output of every later call, and stored results can only be
     * reproduced with the same seed value.
     */
    public int seed = 968988;
    public final long baseKey;

    /**
     * Only sets baseKey; seed keeps its field initializer, so every new instance starts with the
     * same seed and gives the same results for the same inputs.
     */
    public HashMixer4() {
        baseKey = 705767681L;
    }

    /** Mixes two ints and folds the result with the gcd of two derived values. */
    public long gcdMixLongs(int q, int a) {
        // q, a and seed are folded into p first, so swapping q and a gives the same starting p.
        // Later steps still use q and a in different roles: q feeds the loop, and each argument
        // builds its own gcd operand.
        int p = q ^ a ^ seed;
        int x = (Integer.reverseBytes(p) ^ 0x2a112a68) - (Integer.lowestOneBit(705768040) ^ p);
        int y = (705768040 + p) * 273 ^ 0xee02f830;
        int z = x + ((Integer.reverse(p) ^ x) + Integer.rotateRight(x, seed & 0x1f));
        // z stays fixed during these three rounds, so y is xored with the same z - q each time and
        // the rotation amount z & 0x1f is constant. p grows by a rotated copy of the changing y.
        for (int i = 0; i < 3; i++) {
            y ^= z - q;
            p += Integer.rotateRight(y, z & 0x1f);
        }
        int w = z ^ (Integer.bitCount(seed) ^ p);
        // Both gcd operands are at least 1. The absolute value is taken in long, so
        // Integer.MIN_VALUE becomes 2147483648 instead of staying negative; then a state byte
        // (0-255) and 1 are added. Example: q = -12 with p & 0xff = 3 gives m = 16.
        long m = Math.abs((long) q) + (p & 0xff) + 1L,
                n = Math.abs((long) a) + (y & 0xff) + 1L;
        // Euclid's algorithm ends when n reaches 0 and leaves the gcd in m. Example: m = 16, n =
        // 12 steps (16,12) to (12,4) to (4,0), giving 4. Because both operands start positive, the
        // gcd is at least 1.
        while (n != 0) { long t = m % n; m = n; n = t; }
        // Subtraction binds before xor, so the int is p ^ (rotateLeft(y, 28) - w). It is
        // sign-extended to long before the xor with the gcd, so a negative mix flips all of the
        // gcd's high 32 bits.
        return m ^ (p ^ Integer.rotateLeft(y, 28) - w);
    }

    /**
     * Hashes at most the first 64 chars of s under key k, with null treated as empty. y carries
     * state from one character to the next and x is rebuilt from each step's t, so both the
     * characters and their order affect the result.
     */
    public int hashText(String s, int k) {
        int p = k ^ seed;
        int x = Integer.bitCount(p) ^ 0x2a112951;
        int y = 705767761;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The & binds before the ^, so this is (y | c) ^ (y & 0x3a0). Shifting y left by its
            // own low five bits makes the step depend on y's current value.
            int t = (y << (y & 0x1f)) + ((y | c) ^ y & 0x3a0);
            y += t - c ^ (p ^ y);
            x = t + Integer.rotateRight(y, seed & 0x1f);
            // The sum wraps, so this is not a plain sign test on x. It is true for x = 0, for a
            // negative x unless x + p underflows, and for a positive x when x + p overflows past
            // Integer.MAX_VALUE.
            if (x + p <= p) {
                y = (Integer.bitCount(y) ^ p) - ((y | p) ^ y & 0x89) ^ y;
            } else {
                x += y >> (seed & 0x1f);
            }
        }
        // Evaluated as (rotateLeft(y, 4) - x) ^ p. An empty or null s skips the loop, so the
        // result still depends on k and seed through the initial x and p.
        return Integer.rotateLeft(y, 4) - x ^ p;
    }

    /**
     * Has the same shape as hashText, but each character first runs one of four updates chosen
     * from x and seed, then a fixed update. The selector reads the x left by the previous
     * character, so the first character's branch depends only on k and seed.
     */
    public int checksumText(String s, int k) {
        int p = k ^ seed;
        int x = Integer.bitCount(p) ^ 0x2a112a56;
        int y = 705768022;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Masking with 3 keeps the selector in 0-3, so one of the four numbered cases runs for
            // each character.
            switch (((x | seed) ^ x & 0x2a6) & 3) {
                case 0: y = p * seed; break;
                case 1: p = (x + c) * 417; p -= (y + y) * 861; break;
                case 2: x += x + p - x * y; break;
                case 3: p += Integer.rotateRight(p, x & 0x1f) ^ ((x | x) ^ x & 0x30c); break;
                default: p -= p * p; break;
            }
            int t = p + ((y + y) * 23 ^ (Integer.bitCount(y) ^ p));
            int r = Integer.rotateRight(t, c & 0x1f);
            p = t ^ (Integer.rotateRight(x, r & 0x1f) ^ (x ^ c));
            // x ^ x cancels, so this sets x to the freshly computed p and the two start the next
            // character equal.
            x ^= x ^ p;
            y = r + ((c ^ x) - Integer.rotateLeft(r, x & 0x1f));
        }
        return Integer.rotateLeft(y, 28) + x ^ p;
    }

    /** Byte-array transform: returns up to 32 mixed bytes. */
    public byte[] transformBytes(byte[] in, int key) {
        // key and seed set p; x and y start from p or fixed values. All three carry from one byte
        // to the next, so an output byte depends on the bytes before it as well as its own.
        int p = key ^ seed;
        int x = Integer.reverse(p) ^ 0x2a112b9c;
        int y = 705768348;
        // A null input gives an empty array. A 40-byte input gives 32 output bytes, and bytes 32
        // to 39 are never read.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte (-128..127) and is sign-extended in the int arithmetic below, so
            // 0xFF contributes -1, not 255.
            byte b = in[i];
            int t = y ^ (seed + y) * 613;
            switch (((x | x) ^ x & 0x23b) & 3) {
                case 0: p = Integer.reverseBytes(p) ^ t; break;
                case 1: p ^= t - t; break;
                default: t = p ^ x; break;
            }
            p ^= p - b;
            int u = (b ^ x) + (x ^ p);
            // Runs four rounds. When u - t equals t, t takes seed * u; otherwise p becomes 2p + u,
            // e.g. p = 1 and u = 0 give 3, 7, 15, 31 across the rounds.
            for (int j = 0; j < 4; j++) {
                if (u - t == t) t ^= seed * u;
                else p += p + u;
            }
            x = u & 0x2f2 ^ (u | seed) ^ p >> (seed & 0x1f);
            y = t - (Integer.bitCount(seed) ^ p ^ (p ^ p));
            // The cast keeps only the low 8 bits of (rotateLeft(y, 6) - x) ^ p.
            out[i] = (byte) (Integer.rotateLeft(y, 6) - x ^ p);
        }
        return out;
    }

    /** Build a list of longs from an integer seed. */
    public List<Long> buildLongSequence(int k) {
        // k both sets the list length and seeds p, so two different counts also give different
        // value sequences from the first element on.
        int p = seed ^ k;
        int x = Integer.reverseBytes(p) ^ 0x2a1129c2;
        int y = 705767874;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64: k = -5 gives an empty list, k = 10 gives ten values, and
        // k = 100 gives 64.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int t = p ^ (y + seed) * 245 + (x << (seed & 0x1f));
            p = t ^ (seed ^ y ^ ((t | x) ^ t & 0x6f));
            x += (x + y) * 625 ^ (p + p) * 393;
            for (int j = 0; j < 4; j++) {
                if (y - x > 24) y -= Integer.rotateLeft(x, seed & 0x1f);
                else x -= (y ^ seed) + (x >>> (seed & 0x1f));
            }
            // The high 32 bits hold (rotateLeft(y, 18) + x) ^ p and the low 32 bits hold y.
            // Masking y with 0xFFFFFFFFL stops sign extension from overwriting the high half, e.g.
            // y = -1 adds 0x00000000FFFFFFFF rather than all ones.
            long val = (long) (Integer.rotateLeft(y, 18) + x ^ p) << 32 ^ y & 0xFFFFFFFFL;
            list.add(val);
        }
        return list;
    }

    /** Reverse-walk a string to produce a hash. */
    public int reverseHashText(String s, int k) {
        // Hashes the capped prefix of s from its last character to its first. p, x and y carry
        // across characters, and the final result combines all three.
        int p = k ^ seed;
        int x = Integer.reverseBytes(p) ^ 0x2a1129f0;
        int y = 705767920;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // For "abc" the order is c, b, a. With more than 64 chars, it walks index 63 down to
            // 0, not from the string's real end.
            char c = s.charAt(len - 1 - i);
            int t;
            if ((y + y) * 523 != p) {
                t = x - y ^ (seed ^ p);
                x ^= Integer.rotateRight(x, c & 0x1f);
            } else {
                t = y - ((p >> (x & 0x1f)) - ((c | x) ^ x & 0x1ed));
            }
            // Addition binds before xor, so u = x ^ (p + p).
            int u = x ^ p + p;
            x = u - (t >>> (seed & 0x1f));
            y = t - (seed + t);
            // p both doubles and absorbs the new y plus an arithmetic right shift of y by p's low
            // five bits, so a negative y shifts in ones.
            p += y + p + (y >> (p & 0x1f));
        }
        return Integer.rotateLeft(y, 28) - x ^ p;
    }

    /** Hash a 2D int array into a long. */
    public long hashIntMatrix(int[][] m) {
        // Visits at most 16 rows and 16 columns per row in row-major order. A null row is skipped
        // without touching h, x or y, and ragged rows are handled because each row is capped by
        // its own length.
        int h = seed;
        int y = 705767757;
        int x = Integer.reverseBytes(h) ^ 0x2a11294d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // The first branch runs when v equals lowestOneBit(v) ^ y; only that branch mixes
                // v into y and h directly. Every cell still reaches h through the three-round loop
                // below.
                if ((Integer.lowestOneBit(v) ^ y) == v) {
                    y -= h * y + h * v;
                    h = (h & 0x282 ^ (h | v)) + (x + v) * 663;
                } else {
                    y ^= Integer.rotateRight(y, y & 0x1f) ^ ((y | x) ^ y & 0x177);
                }
                int t = x ^ (Integer.lowestOneBit(y) ^ x ^ (Integer.reverse(h) ^ y));
                int u = h ^ (y + y) * 575;
                h = u + (Integer.rotateLeft(y, u & 0x1f) ^ t - seed);
                x = t + (h + t + Integer.rotateRight(y, t & 0x1f));
                // Three rounds per cell feed (x + v) into h and then fold h back into y, so each
                // cell affects both halves of the packed result.
                for (int k = 0; k < 3; k++) {
                    h -= (x + v) * 563 - ((h | h) ^ h & 0x209);
                    y ^= (h | x) ^ h & 0x6a;
                }
            }
        }
        // Packs the high half from (rotateLeft(y, 20) - x) ^ h and the low half from y; the mask
        // keeps y's sign out of the high half. A null or empty matrix still hashes the
        // seed-derived starting state.
        return (long) (Integer.rotateLeft(y, 20) - x ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** gcd-flavoured integer combiner (variant). */
    public long gcdMixInts(int p, int q) {
        // p, q and seed are xored into k; y is fixed once from k and x, while k alone is remixed
        // by the loop.
        int k = p ^ q ^ seed;
        int x = Integer.reverseBytes(k) ^ 0x2a112c62;
        int y = 705768546 + (((k | 0x2a112c62) ^ k & 0x10d) + Integer.rotateRight(x, seed & 0x1f));
        Integer.bitCount(seed);
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds shifts k right (unsigned) by its own low five bits, so the
            // amount changes from round to round with k's value.
            k += k >>> (k & 0x1f) ^ ((seed | k) ^ k & 0x30d);
        }
        int z = x ^ (x - k ^ (x ^ p));
        int w = k - ((seed + z) * 911 ^ (k ^ p));
        // The operands are |p| + (w & 0xff) + 1 and |q| + (y & 0xff) + 1. Each lies between 1 and
        // 2^31 + 256, so the long remainder loop cannot overflow and always ends.
        long m = Math.abs((long) p) + (w & 0xff) + 1L, n = Math.abs((long) q) + (y & 0xff) + 1L;
        while (n != 0) { long t = m % n; m = n; n = t; }
        return m ^ (w ^ Integer.rotateLeft(y, 16) + z);
    }

    /** Mask bytes through an int lane. */
    public byte[] scrambleBytes(byte[] in, int key) {
        // Masks up to 32 bytes, with null giving an empty array. p, x and y carry across bytes,
        // and each input byte enters only through the first branch below.
        int p = key ^ seed;
        int x = Integer.bitCount(p) ^ 0x2a11292b;
        int y = 705767723;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Compares x shifted right (unsigned) by y's low five bits with p; when they differ, y
            // absorbs the byte, and otherwise x is stepped by a rotated p and the byte is skipped.
            if (x >>> (y & 0x1f) != p) {
                int t = y - (Integer.highestOneBit(p) ^ x);
                // b * t uses the signed byte value, so bytes above 0x7F push y in the opposite
                // direction from small bytes.
                y = t ^ x + b + b * t;
            } else {
                x -= Integer.rotateRight(p, x & 0x1f);
            }
            p ^= p + p + (x + y) * 237;
            y += p * x - (p - y);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(p, seed & 0x1f) == p) p -= p ^ p;
                else x += y * y;
            }
            x ^= seed * y;
            // Only the low 8 bits of (rotateLeft(y, 7) + x) ^ p survive the cast.
            out[i] = (byte) (Integer.rotateLeft(y, 7) + x ^ p);
        }
        return out;
    }

    /** Hash a long array into a long, walking it backwards. */
    public long hashLongArray(long[] arr) {
        // Hashes at most 32 longs, last to first; each long is folded to 32 bits before mixing, so
        // only lo reaches the state.
        int h = seed;
        int y = 705767977;
        int x = Integer.reverse(h) ^ 0x2a112a29;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks from index n - 1 down to 0: a 40-element array starts at index 31 and never
            // reads indices 32 to 39.
            long v = arr[n - 1 - i];
            // Xors the high and low 32-bit halves, e.g. v = 0x100000002 gives lo = 3; values that
            // differ only by equal changes to both halves collide here.
            int lo = (int) (v ^ (v >>> 32));
            int t;
            // Only when x * h wraps to exactly 17 does h absorb y and t take (y + x) * 231;
            // otherwise t is x rotated by seed's low five bits.
            if (x * h == 17) {
                h -= h + y;
                t = (y + x) * 231;
            } else {
                t = Integer.rotateRight(x, seed & 0x1f);
            }
            h ^= t;
            int u = h * x - (x - seed);
            y = u + (((x | u) ^ x & 0x53) + (lo + h));
        }
        // The high half is (rotateLeft(y, 25) + x) ^ h and the low half is y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 25) + x ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Produce list of longs from one int seed (variant). */
    public List<Long> expandLongs(int k) {
        // Returns min(64, max(0, k)) packed longs; k ≤ 0 gives an empty list. p, x and y evolve
        // together, so each element depends on all earlier steps.
        int p = seed ^ k;
        int x = Integer.reverse(p) ^ 0x2a112bb7;
        int y = 705768375;
        List<Long> list_ = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // Four rounds interleave p and y: p is xored with (p | y) ^ (p & 0x371), then y
            // absorbs 2p.
            for (int j = 0; j < 4; j++) {
                p ^= (p | y) ^ p & 0x371;
                y ^= p + p;
            }
            x = x + x - (x + y);
            int t = p ^ (seed ^ p) + ((p | p) ^ p & 0x211);
            // t is fixed here, so x is multiplied by the same t four times and y is arithmetically
            // shifted by the same amount t & 0x1f each pass.
            for (int j = 0; j < 4; j++) {
                x *= t;
                y -= y >> (t & 0x1f);
            }
            // p is set to 0, so the high half is rotateLeft(y, 2) - x, and the next element's
            // rounds start p from zero.
            p = y - y;
            list_.add((long) (Integer.rotateLeft(y, 2) - x ^ p) << 32 ^ y & 0xFFFFFFFFL);
        }
        return list_;
    }

    /** Counts trimmed tokens, each suffixed with a hash-derived hex digit. */
    public Map<String, Integer> countTokens(String[] toks) {
        // Counts up to 32 tokens into an insertion-ordered map. h, x and y carry from token to
        // token, so the suffix given to a token depends on every token before it, and the same
        // token can land under different keys at different positions.
        int h = seed;
        int y = 705767915;
        int x = Integer.bitCount(h) ^ 0x2a1129eb;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            // A null token hashes as 0 and is keyed as the empty string plus its suffix.
            int code = (tok == null) ? 0 : tok.hashCode();
            int t = (x >>> (y & 0x1f)) - (y + seed);
            if (((x | x) ^ x & 0xa) < 12) x ^= h;
            else h += t;
            int u = x - code + (x >> (t & 0x1f));
            int w = u + ((h >> (u & 0x1f)) + seed * x);
            y = w ^ Integer.rotateRight(x, w & 0x1f);
            // The suffix is Integer.toHexString of a value from 0 to 31, so it is one or two
            // lowercase hex chars, e.g. 26 gives "1a". The token is trimmed before the suffix is
            // appended.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) ^ h ^ x) & 0x1f);
            // Keys that repeat increase their count; a new key starts at 1 and keeps its
            // first-insertion position in the LinkedHashMap.
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /** Split a string into chunks at hash-chosen positions. */
    public String[] splitText(String s) {
        // Cuts the first 64 chars of s into consecutive chunks, in order. Concatenating the chunks
        // gives back that prefix, and empty or null s gives an empty array.
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x2a112b9d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();

        StringBuilder forw = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = x * 705768349 ^ h >> 29;
            int rounds = 4;
            // The do-while body runs exactly four times, with rounds counting 4, 3, 2, 1. rounds
            // enters h only in the else branch.
            do {
                if (705768349 + h != t) {
                    t += ((seed | 0x2a112b9d) ^ 0x8d) + ((0x2a112b9d | h) ^ 0x95);
                } else {
                    h = (h ^ rounds) + (h + t) * 855;
                }
            } while (--rounds > 0);
            int[] tmp = new int[4];
            // x is reset from seed for every character, so from here on it does not depend on
            // earlier characters.
            x = 0x2a112b9d ^ seed;
            tmp[0] = h * x;
            tmp[1] = seed ^ h;
            tmp[2] = x ^ h;
            tmp[3] = Integer.rotateRight(x, x & 0x1f);
            for (int k = 0; k < tmp.length; k++) {
                h ^= ((seed | h) ^ h & 0x23) + (Integer.lowestOneBit(tmp[k]) ^ 0x2a112b9d);
            }
            h = (h ^ 705768349 + seed) + seed * x;
            forw.append(c);
            // The character is appended before the test, so a cut falls after it and no chunk is
            // empty. The low bit of (rotateLeft(705768349, 22) + x) ^ h decides the cut; c is only
            // appended, so cut positions depend on the index and seed rather than on the
            // characters.
            if (((Integer.rotateLeft(705768349, 22) + x ^ h) & 1) == 0) {
                out.add(forw.toString());
                forw = new StringBuilder();
            }
        }
        // Flushes the trailing chars that no cut closed, so none of the prefix is lost.
        if (forw.length() > 0) out.add(forw.toString());
        return out.toArray(new String[0]);
    }

    /** Digest a long array, walked backwards, into a long. */
    public long digestLongs(long[] arr) {
        // Digests at most 32 longs, last to first. Each value is folded to 32 bits, passed through
        // a two-round conditional step, and then through a switch that changes h, x or y.
        int h = seed;
        int y = 705768368;
        int x = Integer.bitCount(h) ^ 0x2a112bb0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int t = h - ((y << (h & 0x1f)) - (Integer.lowestOneBit(seed) ^ x));
            int u = t - ((t ^ lo) - (x + x));
            int shift = x & 0x1f;
            // shift is fixed from x before the two rounds. Each round either shrinks u or rotates
            // u into y, depending on whether u >> shift exceeds x.
            for (int j = 0; j < 2; j++) {
                if (u >> shift > x) {
                    u -= (y >> (u & 0x1f)) + (u >>> shift);
                } else {
                    y += Integer.rotateLeft(u, u & 0x1f);
                }
            }
            h = u + x * lo ^ (x ^ x);
            int orBits = x | lo;
            y += x & 0x1a3 ^ orBits;

            // Masking with 3 keeps the selector in 0-3, so one of the four numbered cases updates
            // h, y or x.
            switch ((h ^ seed) & 3) {
                case 0: h ^= x << (lo & 0x1f) ^ (x - y); break;
                case 1: y += seed * h + (x + y) * 479; break;
                case 2: h ^= (y - lo) ^ Integer.rotateLeft(h, shift); break;
                case 3: x ^= lo + x - Integer.rotateLeft(x, h & 0x1f); break;
                default: y = (x & 0x152 ^ orBits) - (h + h); break;
            }
        }
        // The high half is (rotateLeft(y, 22) + x) ^ h and the low half is y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 22) + x ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Counts characters into 8 hash-chosen buckets. */
    public int[] bucketCounts(String s) {
        // Adds a weight for each of the first 64 chars into eight buckets. The bucket index comes
        // from the running state, and h, x and y carry across chars.
        int h = seed;
        int y = 705768567;
        int x = Integer.bitCount(h) ^ 0x2a112c77;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            // The character enters here as h * c, so a char's effect is scaled by the state left
            // by the previous char.
            int t = x * x - h * s.charAt(i);
            if (y - x > 1) {
                y += x * y - seed * t;
            } else {
                t ^= (seed + x) * 841 ^ t;
            }
            int shift = x & 0x1f;
            h = t - (y + x + t * t) ^ Integer.rotateLeft(y, shift) + x;
            int u = x + Integer.rotateLeft(y, shift);
            y += (seed | u) ^ u & 0xb7;
            x = u ^ (h ^ h) + y * y;
            // Clearing the sign bit before % 8 keeps the index in 0..7: an int of -5 becomes
            // 2147483643, and 2147483643 % 8 = 3.
            int idx = ((Integer.rotateLeft(y, 2) - x ^ h) & 0x7FFFFFFF) % 8;
            // Each char adds 1 to 4, so the bucket total lies between len and 4 * len; e.g. "ab"
            // sums to between 2 and 8.
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    /** Counts characters, walked backwards, into 9 hash-chosen buckets. */
    public int[] histogramText(String s) {
        // Same bucket scheme as bucketCounts, but the chars are walked last to first and there are
        // nine buckets.
        int h = seed;
        int y = 705768319;
        int x = Integer.reverseBytes(h) ^ 0x2a112b7f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix backwards: for "xyz" the order is z, y, x.
            char c = s.charAt(len - 1 - i);
            int t;
            if (seed + y > x) {
                int u = x + ((y + h) * 453 ^ ((x | x) ^ x & 0xd8));
                t = u - u * h;
            } else {
                t = x + (((c | y) ^ y & 0xe6) + (y ^ h));
            }
            // Three rounds: while t - seed is at least 17, t is remixed; otherwise y is reset to t
            // * seed.
            for (int j = 0; j < 3; j++) {
                if (t - seed >= 17) t ^= (t + y) * 671 + h * seed;
                else y = t * seed;
            }
            int w = t - t * t;
            int v = h ^ w + h;
            x = w * y + (v + y) * 307;
            h = v - x * y;
            y ^= x >>> (seed & 0x1f);
            // Masking then % 9 keeps the index in 0..8. The weight added below is again 1 to 4.
            int idx = ((Integer.rotateLeft(y, 21) - x ^ h) & 0x7FFFFFFF) % 9;
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed into one int. The loop's case choice uses p and the loop index, and
     * the return combines a rotated z with x and p.
     */
    public int mixInt(int k) {
        int p = seed ^ k;
        int x = Integer.reverseBytes(p) ^ 0x2a112ba9;
        int y = 705768361 + (x ^ x);
        int t = y - (x - x ^ (x ^ y)) - ((x >> (p & 0x1f)) + (x + seed));
        int z = t + (t - x + seed * p);
        for (int i = 0; i < 3; i++) {
            // The selector is (p | i) ^ (p & 0x135). Only the value 10 takes the subtracting
            // branch; every other value xors x with p rotated by k's low five bits.
            switch ((p | i) ^ p & 0x135) {
                case 10:
                    x -= (z + x) * 79;
                    break;
                default:
                    x ^= Integer.rotateRight(p, k & 0x1f);
                    break;
            }
        }
        // Evaluated as (rotateLeft(z, 25) + x) ^ p.
        return Integer.rotateLeft(z, 25) + x ^ p;
    }

    /** Splits the reversed input into chunks at hash-chosen positions. */
    public List<String> chunkTextParts(String s) {
        // Walks the first 64 chars from last to first and cuts them into chunks, so concatenating
        // the parts gives that prefix reversed, e.g. "abc" yields parts that join to "cba".
        int h = seed;
        int y = 705768490;
        int x = Integer.reverseBytes(h) ^ 0x2a112c2a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder forw = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = (y | x) ^ x & 0x165;
            Integer.rotateRight(t, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                t = (x + x) * 493;
            }
            // Evaluated as t ^ (t + c); this is where the character enters the state that decides
            // cuts.
            y = t ^ t + c;
            h -= x << (seed & 0x1f);
            forw.append(c);
            // A cut follows the current char when the low two bits of (rotateLeft(y, 11) + x) ^ h
            // are both zero.
            if (((Integer.rotateLeft(y, 11) + x ^ h) & 3) == 0) {
                parts.add(forw.toString());
                forw = new StringBuilder();
            }
        }
        if (forw.length() > 0) parts.add(forw.toString());
        return parts;
    }

    /** Scales each value by a hash-derived factor. */
    public double[] scaleDoubles(double[] arr) {
        // Scales up to 32 doubles, with null giving an empty array. The factor comes from state
        // that mixes in the low 32 bits of each value's raw IEEE bits, carried from element to
        // element.
        int h = seed;
        int y = 705768558;
        int x = Integer.reverse(h) ^ 0x2a112c6e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the raw bits: 1.0, 2.0 and 0.5 all have zero low words
            // and give lo = 0.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = h * seed;
            int u = t | y;
            switch ((t & 0x11a ^ u) & 3) {
                case 0:  y ^= x - lo - (u ^ t & 0x378);  break;
                case 1:  t ^= Integer.bitCount(y) ^ y;  break;
                default: x += t * lo;     break;
            }
            int[] sc = new int[3];
            y ^= Integer.bitCount(lo) ^ y ^ x - seed;
            int w = y | y;
            h = t - (((t | y) ^ t & 0x343) - (y & 0x3a1 ^ w));
            x -= (x | h) ^ x & 0x278;
            sc[0] = h + y;
            sc[1] = (lo + x) * 675;
            sc[2] = w ^ y & 0x13f;
            for (int j = 0; j < 3; j++) {
                x -= sc[j] * h - (Integer.bitCount(y) ^ x);
            }
            // The numerator factor is 1 to 128 and the divisor |x| + 1 is at least 1, so |out[i]|
            // ≤ 128 · |arr[i]|. Converting x to double before abs avoids the Integer.MIN_VALUE
            // case. Zero stays zero, NaN stays NaN, and infinities keep their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 8) ^ h ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Copies the map with keys prefixed and suffixed by a hash; input is not mutated. */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        // Builds a new insertion-ordered map whose keys are prefix + key + a hex hash. h, x and y
        // carry from entry to entry, so the suffix depends on the input map's iteration order.
        int h = seed;
        int y = 705768583;
        int x = Integer.bitCount(h) ^ 0x2a112c87;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            // A null key becomes the string "null" and is hashed as such.
            String k = String.valueOf(en.getKey());
            int code = k.hashCode();
            int t;
            // Compares reverse(y) ^ h against the key's hashCode to pick how t is drawn from h or
            // y.
            if ((Integer.reverse(y) ^ h) > code) {
                int v = y - (y - h);
                t = h - (v >> (v & 0x1f));
            } else {
                t = y << (h & 0x1f);
            }
            x ^= x + x;
            int u = x + t + (code + t);
            h = t ^ (u ^ u);
            for (int i = 0; i < 2; i++) {
                x = x - (x + x) * 33 + (u + u);
            }
            int w = u + ((h | h) ^ h & 0x267);
            y = w ^ (Integer.highestOneBit(h) ^ w);
            // The hex suffix is 1 to 8 lowercase chars. If two entries produce the same new key,
            // the later put replaces the earlier value.
            String nv = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 24) - x ^ h);
            // Values are converted with String.valueOf, so a null value is stored as "null".
            out.put(nv, String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Maps the reversed input to printable characters derived from a running hash. */
    public String mangleText(String s) {
        // Maps each of the first 64 chars, last to first, to one output char, so the output length
        // is min(s.length(), 64).
        int h = seed;
        int y = 705768522;
        int x = Integer.reverse(h) ^ 0x2a112c4a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t;
            // The first branch runs when y shifted right (unsigned) by x's low five bits is at
            // most the char code, so small shifted values favour it.
            if (y >>> (x & 0x1f) <= c) {
                y += (x + x) * 147 ^ y * y;
                t = x - (h ^ x);
            } else {
                t = x ^ (Integer.highestOneBit(y) ^ y) - (h >>> (h & 0x1f));
            }
            int u = y + (Integer.lowestOneBit(y) ^ h ^ y - h);
            int w = h + (h * h + Integer.rotateLeft(t, seed & 0x1f));
            x = t - (w - t - Integer.rotateLeft(t, seed & 0x1f));
            h = w - c - (u ^ Integer.reverse(seed));
            y = Integer.bitCount(seed) ^ x;
            // Six state bits plus 32 give a char from space (32) to underscore (95), all printable
            // ASCII.
            sb.append((char) (((Integer.rotateLeft(y, 3) - x ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a and b with seed into one int. a is used again after the xor, as an addend and to
     * fix the rotation amount shift, so a and b play different roles.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ seed;
        int x = (Integer.bitCount(k) ^ 0x2a112baa) + ((k + a) * 289 - 1152296960);
        int base = seed + 705768362;
        int shift = a & 0x1f;
        int y = 705768362 + (base - Integer.rotateLeft(k, shift));
        int z = x ^ (k ^ y) + (Integer.highestOneBit(x) ^ x) ^ y + y;
        // This block runs once and updates k from z, then rebuilds y from the new k.
        for (int i = 0; i < 1; i++) {
            k += (Integer.bitCount(seed) ^ z) - (k >>> (seed & 0x1f));
            y = Integer.rotateLeft(k, k & 0x1f) - ((z | k) ^ z & 0x5c);
        }
        int w = z ^ ((y | k) ^ y & 0x384);
        // k rotated right by a's low five bits picks the branch; values 2 and 3 both reach
        // default, which multiplies w by k.
        switch (Integer.rotateRight(k, shift) & 3) {
            case 0: k -= Integer.rotateLeft(y, y & 0x1f); break;
            case 1: y = (w >> (seed & 0x1f)) - (k + k); break;
            default: w *= k; break;
        }
        // Evaluated as (rotateLeft(y, 7) - w) ^ k.
        return Integer.rotateLeft(y, 7) - w ^ k;
    }

    /** Scales each value by a hash-derived factor (variant). */
    public double[] weighDoubles(double[] arr) {
        // Another scaler with the same output bound as scaleDoubles: factor 1 to 128 over |x| + 1.
        // Here x is reset to h - lo for every element.
        int h = seed;
        int y = 705768187;
        int x = Integer.reverse(h) ^ 0x2a112afb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            h = Integer.rotateRight(y, (h ^ (y ^ y)) & 0x1f);
            switch ((h + h) & 3) {
                case 0:  x -= (seed + h) * 127; break;
                case 1:  h += x - x; break;
                case 2:  h = x * y; break;
                default: y += seed + h; break;
            }
            y -= x * y ^ (y ^ lo);
            // Each of the four passes lowers y by seed and then adds (seed + y) * 649 to h, so h
            // absorbs four different y values.
            for (int j = 0; j < 4; j++) {
                y -= seed;
                h += (seed + y) * 649;
            }
            x = h - lo;
            // The factor is built from rotateLeft(y, 26) + x, xored with h.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 26) + x ^ h) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Byte-array transform (variant). */
    public byte[] shuffleBytes(byte[] in, int key) {
        // Mixes up to 32 bytes, with null giving an empty array. p, x and y carry across bytes;
        // each byte enters through t and u.
        int p = key ^ seed;
        int x = Integer.reverse(p) ^ 0x2a112b34;
        int y = 705768244;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = p ^ (x * b ^ (y ^ y));
            int u;
            // y - y is zero, so the first branch runs only when x is 0 and then also reseeds y.
            if (y - y == x) {
                u = seed * x - (x + b) * 797;
                y = (t << (seed & 0x1f)) + (x ^ b);
            } else {
                u = x - (y - b);
            }
            p = t ^ ((y | t) ^ y & 0x383);
            int shift = y & 0x1f;
            int w = u + (u * u + Integer.rotateLeft(u, shift));
            x = w + ((p << shift) - (w + y) * 217);
            // j counts 2, 1, 0; p gains 2y each pass, while x is changed by x ^ j ^ (x << j).
            for (int j = 2; j >= 0; j--) {
                p += y + y;
                x -= x ^ j ^ x << (j & 0x1f);
            }
            y += y - seed;
            // The cast keeps the low 8 bits of (rotateLeft(y, 15) + x) ^ p.
            out[i] = (byte) (Integer.rotateLeft(y, 15) + x ^ p);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int; a is used again in x and in the final sum, so the result
     * is not a function of a ^ b alone.
     */
    public int foldInts(int a, int b) {
        int k = b ^ a ^ seed;
        int rev = Integer.reverse(k);
        int y = 705768653;
        int x = (rev ^ 0x2a112ccd) + (705768653 + a + (k + 705768653) * 917);
        // Each of the three rounds derives t from y and k, then sets y to t + k * seed.
        for (int i = 0; i < 3; i++) {
            int t = y - ((Integer.reverseBytes(k) ^ y) - (y - k));
            y = t + k * seed;
        }
        // (x + y) & 3 selects one of four updates to x, y or k before the final combine.
        switch ((x + y) & 3) {
            case 0: x = (Integer.lowestOneBit(seed) ^ k) + ((seed | k) ^ k & 0x4b); break;
            case 1: y += k + x; break;
            case 2: k += k - y; break;
            case 3: x ^= (x | a) ^ x & 0x369; break;
            default: k += k >>> (y & 0x1f); break;
        }
        int u = y - k + (x + x) * 247;
        int v = (y + k) * 395 ^ y;
        // The inner sum is multiplied by 367, added to a + k, and rotated left by 10 before the
        // xor with k and u.
        return Integer.rotateLeft(a + k + (v + (((v | u) ^ v & 0xf8) - (v + u) * 169) + seed) * 367, 10) ^ k ^ u;
    }

    /**
     * Derives x, y and z from a ^ b ^ seed, then takes the gcd of |a| and |b|, each offset by a
     * state byte plus 1.
     */
    public long gcdCombineInts(int a, int b) {
        int k = a ^ b ^ seed;
        int rev = Integer.reverse(k);
        int x = 705767984 - (rev + 649421408);
        int y = (rev ^ 0x2a112a30) + (x >>> (x & 0x1f));
        int z = k - (y - seed);
        for (int i = 0; i < 4; i++) {
            y -= y + x;
        }
        // Both operands are at least 1, so the Euclid loop below terminates with a gcd of at least
        // 1.
        long m = Math.abs((long) a) + (z & 0xff) + 1L, n = Math.abs((long) b) + (x & 0xff) + 1L;
        while (n != 0) { long t = m % n; m = n; n = t; }
        // Evaluated as m ^ (z ^ (rotateLeft(x, 6) - y)), with the int part sign-extended to long.
        return m ^ (z ^ Integer.rotateLeft(x, 6) - y);
    }

    /**
     * Mixes q and a with seed; q is reused in the switch and the loop, so q and a are not
     * interchangeable after the first line.
     */
    public int mixPair(int q, int a) {
        int p = a ^ q ^ seed;
        int x = Integer.reverse(p) ^ 0x2a11295a;
        int y = 705767770 - Integer.rotateLeft(p, x & 0x1f);
        int z = x + (x + y);
        // The selector is ((p + z) * 583) & 3, choosing one of four updates to z, y or p.
        switch ((p + z) * 583 & 3) {
            case 0: z += y + z ^ Integer.rotateLeft(p, seed & 0x1f); break;
            case 1: y -= z * q - y * y; break;
            case 2: p ^= (y | q) ^ y & 0x3a; break;
            default: z = z & 0x152 ^ (z | y) ^ y - p; break;
        }
        int w = p ^ p + p;
        // Each of the two passes subtracts (y >> (y & 0x1f)) - (w + q) * 917 from w, so q enters
        // again here.
        for (int i = 0; i < 2; i++) {
            w -= (y >> (y & 0x1f)) - (w + q) * 917;
            z -= w - w;
        }
        int r = Integer.rotateRight(z, y & 0x1f);
        // Addition binds first, so this is w ^ (rotateLeft(y, 7) + r).
        return w ^ Integer.rotateLeft(y, 7) + r;
    }

    /**
     * Mixes q and a with seed through one conditional step and returns w ^ (rotateLeft(z, 11) +
     * v).
     */
    public int mixPairAlt(int q, int a) {
        int p = q ^ a ^ seed;
        int x = Integer.reverse(p) ^ 0x2a112c05;
        int y = 705768453 - (Integer.reverse(p) ^ x ^ p + 705768453);
        int z = y - (x * y ^ Integer.rotateLeft(y, seed & 0x1f));
        int w = p - ((Integer.lowestOneBit(x) ^ x) - x * p);
        int v = x + (Integer.reverseBytes(z) ^ w);
        // z + z wraps, so this is true exactly when bit 30 of z is set, or z is 0 or
        // Integer.MIN_VALUE. For example, z = 2^30 takes the first branch, while z = -2^30 - 1
        // does not.
        if (z + z <= 0) {
            w = v << (seed & 0x1f);
        } else {
            v -= Integer.rotateRight(v, v & 0x1f) - (v ^ v);
        }
        return w ^ Integer.rotateLeft(z, 11) + v;
    }

    /** Hash a long array into a long. */
    public long hashLongs(long[] arr) {
        // Hashes at most 32 longs in forward order, each folded to 32 bits by xoring its halves.
        int h = seed;
        int y = 705768046;
        int x = Integer.bitCount(h) ^ 0x2a112a6e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            int t = x + (x - h);
            for (int j = 0; j < 3; j++) {
                // y absorbs lo only when y rotated right by h's low five bits equals h. On every
                // other pass t is reduced, so many elements reach the state only through that rare
                // branch.
                if (Integer.rotateRight(y, h & 0x1f) == h) y = (y + lo) * 285 + y * lo;
                else t -= y >>> (y & 0x1f);
            }
            int u = t >>> (t & 0x1f);
            int w = t - (y ^ y);
            // Four interleaved rounds: u and w each rotate by the other's low bits, so they
            // diverge quickly.
            for (int j = 0; j < 4; j++) {
                u -= Integer.rotateRight(u, w & 0x1f) ^ (Integer.bitCount(w) ^ w);
                w += Integer.rotateRight(w, u & 0x1f) ^ Integer.rotateRight(w, y & 0x1f);
            }
            x = w + (Integer.reverse(w) ^ w ^ (w ^ u));
            h = u + (((x | x) ^ x & 0x25c) + (y + u) * 783);
        }
        // The high half is (rotateLeft(y, 11) + x) ^ h and the low half is y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 11) + x ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Combines a and b with seed; a enters separately in z and in the final lowestOneBit term.
     */
    public int blendInts(int a, int b) {
        int k = b ^ a ^ seed;
        int x = Integer.reverse(k) ^ 0x2a112b35;
        int y = 705768245;
        int z = x - (705768245 + a + (seed ^ x));
        int w = k ^ Integer.rotateRight(705768245, z & 0x1f);
        // The selector (705768245 - z) & 3 picks one of four updates to z, y or w.
        switch ((705768245 - z) & 3) {
            case 0: z = (z + w) * 101; break;
            case 1: y = Integer.reverse(w) ^ z; break;
            case 2: y = z << (w & 0x1f); break;
            default: w += w >>> 21; break;
        }
        int u = y + Integer.rotateRight(y, y & 0x1f);
        int v = z ^ w - seed;
        // The xor chain inside rotateLeft is lowestOneBit(a) ^ w ^ (seed * u) ^ u, rotated by 11.
        // It is then added to v and xored with w.
        return Integer.rotateLeft(Integer.lowestOneBit(a) ^ w ^ seed * u ^ u, 11) + v ^ w;
    }

    /**
     * Scores a and b with seed; the switch adjusts y, k or x before score is built from all three.
     */
    public int scoreInts(int a, int b) {
        int k = a ^ b ^ seed;
        int x = Integer.bitCount(k) ^ 0x2a112aea;
        int y = 705768170;
        // (k + x) & 3 selects the branch; values 2 and 3 both reach default.
        switch ((k + x) & 3) {
            case 0:
                y = 705768170 + ((k | k) ^ k & 0x236);
                break;
            case 1:
                k -= Integer.rotateRight(705768170, x & 0x1f);
                break;
            default:
                x = Integer.rotateRight(705768170, k & 0x1f);
                break;
        }
        int t = k - (Integer.lowestOneBit(y) ^ y);
        int u = y - seed;
        int v = x + y;
        int score = (t ^ u + v) + (Integer.rotateRight(x, y & 0x1f) + v);
        for (int i = 0; i < 3; i++) {
            // x - x is zero, so the first branch runs only when x is 0.
            if (x - x == x) x ^= Integer.reverseBytes(y) ^ x;
            else x -= x * x ^ (y ^ y);
        }
        return score ^ Integer.rotateLeft(y, 6) ^ x;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findIndex(int[] arr, int target) {
        // Returns the highest index among the first 32 whose running hash equals target. target
        // also seeds p, and state carries forward, so whether index i matches depends on elements
        // 0 to i.
        int p = seed ^ target;
        int x = Integer.reverseBytes(p) ^ 0x2a112bf7;
        int y = 705768439;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The three step values are snapshots of x, p and y taken before x is updated, so the
            // loop below uses the old values even as x changes.
            int[] steps = new int[3];
            int shift = x & 0x1f;
            steps[0] = x << shift;
            steps[1] = p - y;
            steps[2] = Integer.rotateRight(y, shift);
            for (int j = 0; j < 3; j++) {
                x += steps[j] * x;
            }
            p += p - p - (x << (p & 0x1f));
            int t = x - ((Integer.lowestOneBit(y) ^ p) + p * x);
            // j counts 4 down to 1. When t - y equals j, p is reset to y - t; otherwise p is
            // scaled by 667 and mixed with seed.
            for (int j = 4; j > 0; j--) {
                if (t - y == j) p = y - t;
                else p = (p + j) * 667 - (p & 0x35f ^ (seed | p));
            }
            int u = (y >>> (seed & 0x1f)) - (y ^ Integer.bitCount(t));
            x = t + ((p | p) ^ p & 0x11 ^ t + t);
            y = u + v * x;
            int h = Integer.rotateLeft(y, 9) + x ^ p;
            // A later match overwrites found, so the last matching index wins; with no match, or a
            // null or empty array, -1 is returned.
            if (h == target) found = i;
        }
        return found;
    }

    /** gcd-like integer combiner (alternate). */
    public long gcdMixLongsAlt(int p, int q) {
        // Derives x, y, z and w from p ^ q ^ seed and then folds a gcd of |p| and |q|, each offset
        // by a state byte plus 1.
        int k = p ^ q ^ seed;
        int x = Integer.bitCount(k) ^ 0x2a1129b7;
        int y = 705767863 + (k * p - (Integer.reverseBytes(x) ^ 0x2a1129b7));
        int z = x ^ x * k + (seed ^ x);
        int w = k ^ y - y;
        for (int i = 0; i < 3; i++) {
            // Each round compares bitCount(z) ^ y with the round index i: a small value subtracts
            // a shifted z from (seed ^ w); otherwise z is added to (z + i) ^ (z >> i).
            z += (Integer.bitCount(z) ^ y) <= i ? (seed ^ w) - (z << (p & 0x1f)) : z + i ^ z >> (i & 0x1f);
        }
        for (int i = 2; i >= 0; i--) {
            if (((w | w) ^ w & 0x6f) >= y) w -= Integer.highestOneBit(y) ^ z;
            else w += z + i;
        }
        long u = Math.abs((long) p) + (w & 0xff) + 1L,
                v = Math.abs((long) q) + (y & 0xff) + 1L;
        // Euclid on two operands that are at least 1, so u ends as a gcd of at least 1.
        while (v != 0) { long t = u % v; u = v; v = t; }
        return u ^ (w ^ Integer.rotateLeft(y, 26) + z);
    }

    /** Token counting with trimmed tokens. */
    public Map<String, Integer> countTokensTrimmed(String[] toks) {
        // Same counting scheme as countTokens with different mixing: trimmed token plus a one- or
        // two-char hex suffix from 0 to 31, counted in first-insertion order.
        int h = seed;
        int y = 705768480;
        int x = Integer.reverseBytes(h) ^ 0x2a112c20;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int code = (tok == null) ? 0 : tok.hashCode();
            Integer.rotateRight(x, h & 0x1f);
            x = code + y;
            // The first branch runs when y rotated by x's low five bits is at least y. It also
            // shifts h right (unsigned), which can shrink h to zero.
            if (Integer.rotateLeft(y, x & 0x1f) >= y) {
                x -= seed * y ^ (y + seed) * 85;
                h >>>= x & 0x1f;
            } else {
                y ^= x ^ h;
            }
            int t = h - (h + x);
            h = t + (seed + t);
            if (Integer.rotateLeft(x, x & 0x1f) <= x) {
                x += h >> (seed & 0x1f);
            } else {
                y *= y;
            }
            y ^= h + y;
            // The suffix value is (rotateLeft(y, 31) + x) ^ h masked to 0 to 31.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(y, 31) + x ^ h) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Mixes k with seed through two conditional rounds on p and y, then derives t, u and v.
     */
    public int transformInt(int k) {
        int p = seed ^ k;
        int x = Integer.reverse(p) ^ 0x2a112a45;
        int y = 705768005;
        for (int i = 0; i < 2; i++) {
            if ((Integer.bitCount(x) ^ p) < p) p -= (p ^ p) - (p + x);
            else y ^= y >>> (p & 0x1f);
        }
        int t = p - (x >> (x & 0x1f));
        int u = x ^ y + x - (y + k) * 777;
        int v = (t << (k & 0x1f)) - (t + y) * 785 ^ t;
        Integer.reverseBytes(u);
        // y and v do not change here, so the four passes subtract the same amount from u four
        // times.
        for (int i = 0; i < 4; i++) {
            u -= (y + y) * 285 - (y - v);
        }
        // Evaluated as v ^ (rotateLeft(y, 20) - u).
        return v ^ Integer.rotateLeft(y, 20) - u;
    }

    /** Copies the map with keys prefixed and suffixed by a hash (variant). */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        // Copies the map into a new insertion-ordered one, with keys of prefix + key + hex hash. h
        // and y carry from entry to entry, so each suffix depends on earlier entries.
        int h = seed;
        Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = prefix == null ? "" : prefix;
        int y = 705768439;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int code = k.hashCode();
            // Arithmetic right shift by the key hash's low five bits keeps t's sign, so a negative
            // t stays negative.
            int t = (h + code ^ h * y ^ y) >> (code & 0x1f);
            int u;
            int shift;
            int rounds = 3;
            do {
                u = (t ^ code) + (Integer.reverse(seed) ^ t);
                shift = t & 0x1f;
            } while (--rounds > 0);
            // h for the next entry is t rotated by t's low five bits.
            h = Integer.rotateLeft(t, shift);
            y = u - u + u;
            // A null key gives "null" before hashing. Equal new keys overwrite earlier ones, and
            // values are stringified, with null stored as "null".
            String nv = pfx + k + Integer.toHexString(t ^ (Integer.rotateLeft(y, 6) ^ h));
            out.put(nv, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, k)) packed longs, using a countdown index so the last element sees
     * back = 0.
     */
    public List<Long> expandLongsAlt(int k) {
        int p = seed ^ k;
        int x = Integer.bitCount(p) ^ 0x2a112aa6;
        int y = 705768102;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // back counts down: for n = 3 it is 2, 1, 0.
            int back = n - 1 - i;
            for (int j = 0; j < 4; j++) {
                y = y + x * y - Integer.rotateLeft(x, x & 0x1f);
            }
            int t = y ^ back;
            y = t - (t - x + (x + t));
            // lowestOneBit(back) is 0 when back is 0, and otherwise the lowest set bit, e.g. back
            // = 6 gives 2.
            p -= (Integer.lowestOneBit(back) ^ y) - Integer.rotateLeft(y, seed & 0x1f);
            long val = (long) (Integer.rotateLeft(y, 14) + x ^ p) << 32 ^ y & 0xFFFFFFFFL;
            list.add(val);
        }
        return list;
    }

    /** Scan text backwards with rotates and xors. */
    public int scanText(String s, int k) {
        // Hashes the first 64 chars from last to first under key k; p, x and y carry across chars.
        int p = k ^ seed;
        int x = Integer.bitCount(p) ^ 0x2a112a1d;
        int y = 705767965;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = x & 0x1f;
            p ^= Integer.rotateLeft(x, shift) ^ p << shift;
            // The selector is ((p | y) ^ (p & 0x3c3)) & 3. Only the default branch mixes the
            // character into y directly.
            switch (((p | y) ^ p & 0x3c3) & 3) {
                case 0: x ^= Integer.bitCount(x) ^ x; break;
                case 1: y += (p << (seed & 0x1f)) - (p >>> (y & 0x1f)); break;
                default: y = (y ^ c) + Integer.rotateRight(p, p & 0x1f); break;
            }
            int t = (x & 0x2e9 ^ (x | x)) - (p >>> (p & 0x1f)) ^ y;
            // An odd number of xors with seed, so t ends xored with seed once.
            for (int j = 0; j < 3; j++) {
                Integer.lowestOneBit(c);
                t ^= seed;
            }
            int u = p * p + Integer.rotateLeft(t, t & 0x1f);
            y = t + (Integer.rotateRight(t, u & 0x1f) ^ p * u);
            x = u + ((seed + u) * 163 ^ u * seed);
        }
        // Evaluated as (rotateLeft(y, 8) + x) ^ p.
        return Integer.rotateLeft(y, 8) + x ^ p;
    }

    /** Hash a 2D int array into a long (variant). */
    public long hashIntMatrixAlt(int[][] m) {
        // Like hashIntMatrix: at most 16 by 16 cells, null rows skipped, and ragged rows capped by
        // their own length, with different per-cell mixing.
        int h = seed;
        int y = 705767874;
        int x = Integer.bitCount(h) ^ 0x2a1129c2;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = h ^ (h ^ h);
                // Shift binds before &, so this is (t << (x & 0x1f)) & 3. When x's low five bits
                // are 2 or more, the low two bits are zero and case 0 runs.
                switch (t << (x & 0x1f) & 3) {
                    case 0: y -= t * v; break;
                    case 1: y = (Integer.reverseBytes(y) ^ y) - (y + x) * 143; break;
                    case 2: Integer.reverseBytes(x); break;
                    case 3: x -= t + seed; break;
                    default: y += (Integer.reverseBytes(seed) ^ y) - (t & 0x34b ^ (t | t)); break;
                }
                int shift = v & 0x1f;
                y ^= y >>> shift;
                int r = Integer.rotateLeft(y, shift);
                // step counts 3 down to 0. While x - seed is below 18, y drops by (seed + r) *
                // 497; otherwise step is mixed in.
                for (int step = 3; step >= 0; step--) {
                    if (x - seed < 18) y -= (seed + r) * 497;
                    else y += ((x | step) ^ x & 0x171) - (r ^ step);
                }
                x -= (r + r) * 613 + Integer.rotateLeft(x, x & 0x1f);
                h = r ^ ((seed | x) ^ x & 0x32c ^ ((r | x) ^ r & 0x3a));
            }
        }
        // The high half is (rotateLeft(y, 4) + x) ^ h and the low half is y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 4) + x ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Returns one mixed int per input element, for at most 32 elements. A null array gives an
     * empty result, and state carries across elements.
     */
    public int[] mixIntArray(int[] arr) {
        int h = seed;
        int y = 705767778;
        int x = Integer.reverse(h) ^ 0x2a112962;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element enters the state only here, through y.
            y ^= arr[i] ^ h;
            // x ^ x cancels, so x becomes a copy of h.
            x ^= x ^ h;
            for (int j = 0; j < 1; j++) {
                h -= Integer.reverseBytes(x) ^ y;
                y ^= y * y + ((h | h) ^ h & 0x368);
            }
            h -= Integer.rotateLeft(x, y & 0x1f);
            out[i] = Integer.rotateLeft(y, 4) ^ h ^ x;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts them (largest first when descending). */
    public int[] sortInts(int[] arr, boolean descending) {
        // First mixes each of up to 32 values into out, with state carried across elements. It
        // then sorts the mixed values, not the inputs, and arr itself is never written.
        int h = seed;
        int y = 705768445;
        int x = Integer.reverse(h) ^ 0x2a112bfd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                int t = h - x;
                if (t != x) y ^= t;
                else y += Integer.reverseBytes(x) ^ x;
            }
            int u = y - ((x + h) * 477 + Integer.rotateLeft(x, v & 0x1f));
            if (h - seed <= 0) {
                u -= Integer.highestOneBit(seed) ^ x;
            } else {
                x += (u >>> (h & 0x1f)) - (Integer.reverseBytes(u) ^ h);
            }
            h ^= Integer.rotateRight(h, x & 0x1f) ^ (x + x) * 47;
            y = u - ((u + x) * 967 ^ (Integer.bitCount(u) ^ u));
            out[i] = Integer.rotateLeft(y, 4) + x ^ h;
        }
        // Selection sort with strict comparisons: for n = 32 it makes 496 comparisons, and among
        // equal values the earliest index is chosen. Example: out = [5, 2, 9] becomes [2, 5, 9]
        // ascending and [9, 5, 2] descending.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /** Returns the last index whose running hash equals the target, or -1 (variant). */
    public int findIndexOf(int[] arr, int target) {
        // Same contract as findIndex with different mixing: target seeds p, and a later match
        // overwrites an earlier one.
        int p = seed ^ target;
        int x = Integer.reverse(p) ^ 0x2a112ac2;
        int y = 705768130;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = p + (Integer.bitCount(p) ^ x ^ Integer.rotateRight(y, v & 0x1f));
            y = (y ^ Integer.reverse(v)) + Integer.rotateRight(x, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes sets y to t rotated left by an amount drawn from y, x
                // and v, so only the rotation changes between passes.
                y = Integer.rotateLeft(t, (y ^ ((x | v) ^ x & 0x202) + (x - x)) & 0x1f);
            }
            int u = Integer.highestOneBit(v) ^ x;
            // Compares (x | 1) ^ (x & 0x357) with x to choose between adjusting u and resetting y
            // to u + 1.
            if (((x | 1) ^ x & 0x357) == x) {
                u -= x ^ u ^ y - u;
            } else {
                y = u + 1;
            }
            p = u ^ v + x + (u >>> (u & 0x1f));
            // Evaluated as (rotateLeft(y, 28) - x) ^ p before comparing with target.
            if ((Integer.rotateLeft(y, 28) - x ^ p) == target) found = i;
        }
        return found;
    }

    /**
     * Returns min(64, max(0, k)) packed longs. k seeds x, back counts down to 0, and x and y carry
     * between elements.
     */
    public List<Long> expandLongsB(int k) {
        int y = 705768180;
        int x = Integer.reverseBytes(seed ^ k) ^ 0x2a112af4;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int t = y * seed - (y >> (seed & 0x1f));
            // j runs 1 then 0; bitCount(j) adds 1 on the first pass and 0 on the second.
            for (int j = 1; j >= 0; j--) {
                t ^= x - back + (x + y);
                y -= Integer.bitCount(j) ^ x ^ x - j;
            }
            int r = Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                x ^= r ^ t;
                r = r - j - ((t | j) ^ t & 8);
            }
            y = r + (back + r) * 625;
            // The high half is (rotateLeft(y, 29) - x) ^ t and the low half is y masked to 32
            // bits.
            long val = (long) (Integer.rotateLeft(y, 29) - x ^ t) << 32 ^ y & 0xFFFFFFFFL;
            list.add(val);
        }
        return list;
    }

    /** Chunk text into parts at hash-chosen positions. */
    public List<String> chunkTextAlt(String s) {
        // Cuts the first 64 chars into chunks in order, so their concatenation gives that prefix
        // back. Null or empty input gives an empty list.
        int h = seed;
        int y = 705768502;
        int x = Integer.bitCount(h) ^ 0x2a112c36;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The character steers the state here: h - c at or above x remixes h, and otherwise x
            // is rebuilt from h.
            if (h - c >= x) {
                int t = h ^ Integer.rotateRight(h, h & 0x1f) + (Integer.reverseBytes(h) ^ h);
                h = t ^ y * seed + (t + t) * 915;
            } else {
                x = Integer.bitCount(h) ^ h ^ ((seed | h) ^ h & 0x220);
            }
            x = (x + x) * 507;
            // x ^ x cancels, so u starts at 0 and shift is 0, which makes the switch read x & 3
            // directly.
            int u = x ^ x;
            int shift = u & 0x1f;
            switch (x << shift & 3) {
                case 0: u += u - c ^ (x ^ h); break;
                case 1: x += x - h - Integer.rotateLeft(h, shift); break;
                case 2: u ^= ((h | c) ^ h & 0x12d) + h * x; break;
                default: x += Integer.reverse(u) ^ h; break;
            }
            y = u & 0xc8 ^ (seed | u);
            cur.append(c);
            // A cut follows the current char when bit 1 of (rotateLeft(y, 4) - x) ^ h is clear.
            if (((Integer.rotateLeft(y, 4) - x ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Digest longs with mixed folds. */
    public long digestLongsAlt(long[] arr) {
        // Digests up to 32 longs, last to first, each folded to 32 bits. lo reaches the state only
        // in the final y update of each element.
        int h = seed;
        int y = 705767988;
        int x = Integer.reverseBytes(h) ^ 0x2a112a34;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = x ^ (Integer.bitCount(x) ^ x);
            x = t - y * t;
            int u = y ^ ((x | x) ^ x & 0x13c);
            for (int j = 0; j < 3; j++) {
                u = u & 0x2e8 ^ (u | seed);
                x = (u >> (seed & 0x1f)) - ((x | h) ^ h & 0xe9);
            }
            // Two rounds: when h shifted right by x's low five bits is still at least h, x is
            // remixed; otherwise h moves by x * j and a reversed j.
            for (int j = 0; j < 2; j++) {
                if (h >> (x & 0x1f) >= h) {
                    x -= seed ^ x ^ (h + h) * 159;
                } else {
                    h += x * j - (Integer.reverse(j) ^ u);
                }
            }
            y = u & 0x55 ^ (u | u) ^ (lo ^ h);
        }
        // The high half is (rotateLeft(y, 16) - x) ^ h and the low half is y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 16) - x ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Scales each value by a hash-derived factor (alternate mapping). */
    public double[] scaleDoublesAlt(double[] arr) {
        // Another scaler with the same bound as scaleDoubles: factor 1 to 128 over |x| + 1, with
        // state carried across elements.
        int h = seed;
        int y = 705767775;
        int x = Integer.reverseBytes(h) ^ 0x2a11295f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            // Addition binds before &, so this is (h + lo) & 3, and the raw low bits of the value
            // pick the branch.
            switch (h + lo & 3) {
                case 0:  y ^= Integer.rotateLeft(y, seed & 0x1f) + (y + lo); break;
                case 1:  h = Integer.rotateRight(h, seed & 0x1f) ^ (h ^ seed); break;
                case 2:  x = Integer.highestOneBit(y) ^ y; break;
                case 3:  x -= y * seed - (h << (seed & 0x1f)); break;
                default: x ^= h; break;
            }
            for (int j = 0; j < 3; j++) {
                int mid = x + (h ^ x);
                x = mid + (mid - seed);
            }
            int t = x + (h + h);
            int w = y ^ (y - lo ^ (seed ^ t));
            x = t - (h >>> (t & 0x1f));
            y = w ^ h + w - (x + x);
            // The factor is built from rotateLeft(y, 5) ^ h ^ x.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 5) ^ h ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Mixes the value hashed by ScrambleMixer. */
    public int mixWithHelper(int seed2) {
        // A new ScrambleMixer is created on every call, and its scrambleInt result is the only way
        // seed2 enters the mix.
        int hashed = new ScrambleMixer().scrambleInt(seed2);
        int p = seed ^ hashed;
        Integer.bitCount(p);
        int x = p * hashed;
        int y = hashed ^ x ^ 705768043 + (p + hashed - (705768043 << (hashed & 0x1f)));
        // The loop runs once, with i = 0.
        for (int i = 0; i >= 0; i--) {
            if (x >> (y & 0x1f) == p) {
                x = (y + p) * 665;
            } else {
                x = (x + y) * 921 ^ p >> (i & 0x1f);
            }
        }
        return Integer.rotateLeft(y, 23) ^ p ^ x;
    }

    /**
     * Returns min(64, max(0, k)) packed longs. The loop index i enters through t - i, the rotation
     * of p, and y * i.
     */
    public List<Long> expandLongsC(int k) {
        int p = seed ^ k;
        int x = Integer.bitCount(p) ^ 0x2a112a94;
        int y = 705768084;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int t = x - (x + x) * 311;
            y ^= t ^ seed;
            int u = t - (t - i + (seed + y) * 485);
            for (int j = 0; j >= 0; j--) {
                y += Integer.rotateLeft(p, i & 0x1f);
                u -= (u ^ j) + u * y;
            }
            // The four step values are taken from p and y before the loop, so they fix the
            // rotation amounts while p keeps changing.
            int[] steps = new int[4];
            p ^= (p | u) ^ p & 0x373;
            x = u ^ (y * i ^ y * u);
            steps[0] = p >>> (y & 0x1f);
            steps[1] = p ^ p;
            steps[2] = p - y;
            steps[3] = Integer.lowestOneBit(seed) ^ p;
            for (int j = 0; j < 4; j++) {
                p += Integer.rotateRight(y, steps[j] & 0x1f) + Integer.rotateLeft(y, p & 0x1f);
            }
            // The high half is (rotateLeft(y, 19) + x) ^ p and the low half is y masked to 32
            // bits.
            long val = (long) (Integer.rotateLeft(y, 19) + x ^ p) << 32 ^ y & 0xFFFFFFFFL;
            list.add(val);
        }
        return list;
    }

    /**
     * Mixes k with seed through four conditional rounds: p is reset to y * x when (p | x) ^ (p &
     * 0x86) is below y, and y absorbs seed otherwise.
     */
    public int mixIntAlt(int k) {
        int p = k ^ seed;
        int x = Integer.bitCount(p) ^ 0x2a1129c0;
        int y = 705767872;
        for (int i = 0; i < 4; i++) {
            if (((p | x) ^ p & 0x86) < y) {
                p = y * x;
            } else {
                y += Integer.reverseBytes(seed) ^ x;
            }
        }
        // Addition binds first, so t = p ^ (p + x).
        int t = p ^ p + x;
        return (t ^ Integer.rotateRight(t, x & 0x1f))
                + (Integer.rotateRight(y, seed & 0x1f) - (Integer.reverseBytes(seed) ^ y)) ^ Integer.rotateLeft(y, 29) ^ x;
    }

    /** Produces one value per input element; the values depend only on position and seed. */
    public int[] mixIntArrayAlt(int[] arr) {
        int h = seed;
        int y = 705768465;
        int x = Integer.reverseBytes(h) ^ 0x2a112c11;
        // The output length matches the capped input (at most 32), and a null array gives an empty
        // result.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y - x;
            h -= (y | h) ^ y & 0x1d1;
            // Three rounds compare h ^ t with t to choose between subtracting a mix of y and h and
            // xoring h with bitCount(t) ^ h.
            for (int j = 0; j < 3; j++) {
                if ((h ^ t) >= t) {
                    h -= ((y | h) ^ y & 0x13b) - (y >>> (t & 0x1f));
                } else {
                    h ^= Integer.bitCount(t) ^ h;
                }
            }
            y += t * y;
            x = y * h + Integer.rotateRight(y, seed & 0x1f) - Integer.rotateLeft(h, seed & 0x1f);
            out[i] = Integer.rotateLeft(y, 15) - x ^ h;
        }
        return out;
    }

    /** Digest a long array, walked backwards, into a long (variant). */
    public long digestLongsB(long[] arr) {
        // Digests up to 32 longs, last to first, each folded to 32 bits. lo sets the shift amounts
        // and multiplies into y.
        int h = seed;
        int y = 705768311;
        int x = Integer.reverse(h) ^ 0x2a112b77;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = y - x;
            if (t < y) {
                int shift = lo & 0x1f;
                h -= (x >> shift) + (Integer.highestOneBit(x) ^ h);
                y += t + (x >>> shift);
            } else {
                x += Integer.rotateLeft(x, lo & 0x1f) + ((x | h) ^ x & 0x1f8);
            }
            // h - j equals h only when j is 0, so the first pass adds h shifted right by lo's low
            // five bits, and the other three set y to (y + seed) * 143.
            for (int j = 0; j < 4; j++) {
                if (h - j == h) y += h >>> (lo & 0x1f);
                else y = (y + seed) * 143;
            }
            y ^= lo * y + (h << (x & 0x1f));
            int u = x + (seed + x);
            x = u + (Integer.reverse(h) ^ u);
        }
        // The high half is (rotateLeft(y, 3) - x) ^ h and the low half is y masked to 32 bits.
        return (long) (Integer.rotateLeft(y, 3) - x ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Mixes q and a with seed, then takes the gcd of |q| and |a|, each offset by a state byte plus
     * 1. q is also used for the rotation, so the arguments are not interchangeable.
     */
    public long gcdMixPair(int q, int a) {
        int p = q ^ a ^ seed;
        int x = Integer.bitCount(p) ^ 0x2a112c8a;
        for (int i = 0; i < 2; i++) {
            x += Integer.reverse(q) ^ 0x2a112c8a ^ (Integer.reverse(p) ^ p);
            p ^= (x + 705768586) * 23;
        }
        int[] parts = {p + p, p >> (x & 0x1f)};
        for (int i = 0; i < 2; i++) {
            int part = parts[i];
        }
        int fold = x - Integer.rotateLeft(x, q & 0x1f);
        int mmix = p ^ ((seed | fold) ^ fold & 0x3c3);
        int scaled = mmix * q;
        // The operands are at least 1, so the Euclid loop ends with a gcd of at least 1.
        long m = Math.abs((long) q) + (mmix & 0xff) + 1L, n = Math.abs((long) a) + (scaled & 0xff) + 1L;
        while (n != 0) { long t = m % n; m = n; n = t; }
        // The int mix is mmix ^ rotateLeft(scaled, 9) ^ fold, sign-extended to long before the xor
        // with the gcd.
        return m ^ (mmix ^ Integer.rotateLeft(scaled, 9) ^ fold);
    }

    /** Scales each value by a hash-derived factor (variant B). */
    public double[] scaleDoublesB(double[] arr) {
        // Same bound as the other scalers: factor 1 to 128 over |x| + 1. h, x and y carry across
        // elements.
        int h = seed;
        int y = 705768628;
        int x = Integer.reverse(h) ^ 0x2a112cb4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = y - (h * x - x * seed);
            int u = h - seed;
            y = t + (Integer.rotateRight(h, t & 0x1f) ^ h - t);
            h += y + y - Integer.rotateRight(y, seed & 0x1f);
            int shift = u & 0x1f;
            switch (y >> shift & 3) {
                case 0: y ^= Integer.rotateLeft(y, shift); break;
                case 1: u ^= y - y ^ (Integer.reverse(seed) ^ y); break;
                default: h = (h + y) * 503; break;
            }
            x = u ^ y;
            // The factor comes from h, x and y, none of which reads arr[i], so it depends only on
            // the element's position and seed; arr[i] is only the multiplier.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 19) - x ^ h) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Groups masked values into four hash-chosen buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        // Puts up to 32 values into buckets keyed 0 to 3, created on first use and kept in
        // first-use order. The bucket choice depends on state carried across elements.
        int h = seed;
        int y = 705768419;
        int x = Integer.reverseBytes(h) ^ 0x2a112be3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // v enters the state through the rotation amount here and through h at the end of the
            // step.
            int t = Integer.rotateRight(x, v & 0x1f) + (x - y);
            for (int j = 0; j < 4; j++) {
                int u;
                int r;
                if ((Integer.highestOneBit(h) ^ t) != j) {
                    u = Integer.reverse(x) ^ x;
                    r = Integer.rotateLeft(h, h & 0x1f);
                } else {
                    u = t ^ j;
                    r = h * h;
                }
                h ^= u ^ r;
            }
            int w = h ^ Integer.rotateLeft(t, t & 0x1f) + (x - x);
            y = (t | w) ^ t & 0x5a;
            h = w - (x - v + (y + y));
            // Clearing the sign bit before % 4 keeps the key in 0 to 3.
            int bucketKey = ((Integer.rotateLeft(y, 18) ^ h ^ x) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = m.get(bucketKey);
            if (bucket == null) { bucket = new ArrayList<>(); m.put(bucketKey, bucket); }
            // x is never reassigned inside the loop, so every stored value is v xored with the
            // same seed-derived x, and xoring a stored value with that x gives back v.
            bucket.add(v ^ x);
        }
        return m;
    }

    public int mixIntB(int k) {
        int p = seed ^ k;
        int x = Integer.reverse(p) ^ 0x2a1129cb;
        int y = 705767883;
        Integer.bitCount(p);
        Integer.rotateLeft(705767883, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            y = (y ^ x) + (p - p);
        }
        int t = x + (Integer.rotateRight(y, x & 0x1f) - (p ^ p));
        // Evaluated as (rotateLeft(y, 1) + (t + ((k | y) ^ (y & 0x2a5) ^ (y >> (k & 0x1f))))) ^ (p
        // ^ (y + y)).
        return Integer.rotateLeft(y, 1) + (t + ((k | y) ^ y & 0x2a5 ^ y >> (k & 0x1f))) ^ (p ^ y + y);
    }

}
