/*
 * Turns ints, longs, strings, bytes, doubles, int matrices, string arrays and string maps into
 * deterministic mixed outputs: 64-bit hashes, per-element mixed arrays, printable strings, bucket
 * counts, split pieces, suffixed map keys, sorted derived values and gcd-based words. Each method
 * sets up a few local int words (usually mix, c, acc or d) from the seed field and fixed
 * constants. It updates them once per input element with shifts, rotations, multiplications and
 * branches chosen by the data, then turns the final words into its result. No method writes a
 * field or calls another method of the class, so calls can come in any order, and a result depends
 * only on the arguments, the current seed and, for mixWithHelper, HashMixer3.
 */
package hashing18;

import app.hash123.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of deterministic bit-mixing routines keyed on {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class Hasher2 {

    /**
     * Set once in the constructor and final afterwards.
     */
    public final long key;
    /**
     * Public and mutable, and read by the methods on every call. None of them writes it, so
     * reassigning it changes every later result while values already returned stay as they were.
     */
    public int seed = 929190;

    public Hasher2() {
        key = 82403364L;
    }

    /**
     * Folds each long to an int and pushes three int words through one of four updates per
     * element. A null or empty array skips the loop and returns the packed starting state.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int c = 82403887;
        int acc = Integer.reverseBytes(mix) ^ 0x4E9622F;
        // Null counts as length zero, and only the first 32 elements are read, so arrays that
        // agree on those 32 hash alike.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XOR of the high and low halves: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int h = (int) (v ^ v >>> 32);
            int folded = mix - ((c | mix) ^ c & 0x2CD);

            // Precedence makes this ((c + h) * 683) & 3, so op is 0..3 and selects which of acc or
            // c is rewritten this round.
            int op = (c + h) * 683 & 3;
            switch (op) {
                case 0: acc = Integer.rotateRight(folded, acc & 0x1F); break;
                case 1: c *= seed; break;
                case 2: c += Integer.highestOneBit(c) ^ acc; break;
                case 3: acc = acc - c - (acc + acc); break;
            }

            int rotated = Integer.rotateLeft(c, seed & 0x1F);
            acc ^= (h + rotated) * 821 + rotated * c;
            mix = rotated ^ (rotated ^ acc);
            c -= (mix + acc) * 423 ^ Integer.rotateRight(mix, c & 0x1F);
            int rounds = 4;
            // The do-while body runs exactly four times, because rounds is decremented before each
            // test: 4, 3, 2, 1, then 0 stops.
            do {
                mix += acc + mix ^ c * seed;
                acc = mix * seed + (Integer.highestOneBit(seed) ^ c);
            } while (--rounds > 0);
        }
        // Shift binds tighter than XOR and & tighter than ^, so this is (X << 32) ^ (c &
        // 0xFFFFFFFFL): the high half is X and the low half is c. With X = 1 and c = -1 the result
        // is 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(c, 28) ^ mix ^ acc) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * State starts from seed ^ target and absorbs each element. Because foundIdx is overwritten on
     * every hit, the last index whose derived word equals target is returned, not the first. The
     * result is -1 when nothing matches or when the array is null or empty.
     */
    public int findMatchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int c = Integer.bitCount(acc) ^ 0x4E962DC;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            for (int j = 0; j < 3; j++) { c -= acc >>> 28; }
            int t = acc - ((acc | c) ^ acc & 0x1FF ^ acc * x);
            int u = t - ((t + t) * 915 + ((0x4E962DC | t) ^ 0x2DC));
            acc = u + (Integer.rotateLeft(82404060, u & 0x1F) + x * c) + c;
            c = acc - 82404060 - (82404060 + acc) * 23 ^ (0x4E962DC ^ acc);
            // The rotated constant is the same on every pass, so whether this element matches
            // depends only on acc and c after this element's update.
            int combined = Integer.rotateLeft(82404060, 13) ^ acc ^ c;
            if (combined == target) foundIdx = i;
        }
        return foundIdx;
    }

    /**
     * Emits one character per input character and walks the first 64 characters from last to
     * first. For "abc" the characters are mixed in the order c, b, a, and the output has length 3.
     */
    public String mixString(String s) {
        int mix = seed;
        int c = 82404018;
        int acc = Integer.reverse(mix) ^ 0x4E962B2;
        // Null is treated as the empty string, so both give an empty result.
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            Integer.rotateLeft(c, ch & 0x1F);
            // Two passes, each adding mix plus mix shifted right (unsigned) by acc & 0x1F.
            for (int j = 0; j < 2; j++) { c = c + mix + (mix >>> (acc & 0x1F)); }
            int t = (Integer.bitCount(acc) ^ acc) - (acc ^ Integer.bitCount(mix)) - mix * ch;
            int u;
            // c & 0x395 is evaluated first and then XORed with (c | c). The branch decides whether
            // t is shifted right and how u is built.
            if (((c | c) ^ c & 0x395) <= mix) {
                t >>= c & 0x1F;
                u = mix ^ mix;
            } else {
                u = mix + (((c | ch) ^ c & 0x26F) - ((seed | mix) ^ mix & 0x135));
            }
            int w = u + (c ^ seed);
            acc = (t + t) * 843 - (c ^ seed);
            mix = w + ((seed | w) ^ w & 0x10F ^ ((ch | acc) ^ acc & 0x248));
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(c, 15) - acc ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read last to first, into consecutive pieces. Each character is
     * appended before the test, so a piece is never empty, and concatenating the pieces gives that
     * reversed prefix.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int c = 82404307;
        int acc = Integer.reverse(mix) ^ 0x4E963D3;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = c - (mix + acc) * 199;
            int u = Integer.rotateRight(t, mix & 0x1F) ^ t;
            for (int j = 0; j < 3; j++) {
                if (acc - acc <= 25) {
                    u += acc;
                } else {
                    u -= (acc >> (seed & 0x1F)) - (u - acc);
                }
            }
            c = u + u + u;
            mix = Integer.rotateRight(acc, seed & 0x1F) + (acc + c) + (acc - c);
            cur.append(ch);

            // The mask 5 is binary 101, so the piece closes only when bits 0 and 2 are both zero.
            // A word ending in binary 010 closes it and one ending in 001 does not.
            if (((Integer.rotateLeft(c, 27) ^ mix ^ acc) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail. A null or empty string yields an empty list.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Derives p and q from a, b and seed, adds their low bytes to |a| and |b|, and returns the gcd
     * of those two numbers XORed with a further mix of q, p and t.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x4E96328;
        int c = 82404136 - (rev + rev) * 715;
        // The left side is 0, so the first branch runs exactly when rev is nonzero.
        if (mixed - mixed != rev) {
            int scaled = mixed * seed;
            mixed = scaled - ((c >> (c & 0x1F)) + (scaled - seed));
        } else {
            Integer.rotateRight(rev, rev & 0x1F);
        }
        int t = mixed ^ c;
        int u = c ^ (Integer.highestOneBit(t) ^ t);
        // Two passes of the do-while. Each pass either adds (u ^ a) into t or XORs a rotation of t
        // into u.
        int rounds = 2;
        do {
            if (u + mixed == t) {
                t += u - u + (u ^ a);
            } else {
                u ^= Integer.rotateRight(t, mixed & 0x1F);
            }
        } while (--rounds > 0);
        int p = (u ^ t) + (u & 0x31C ^ (u | t));
        int q = mixed + (mixed ^ a ^ (Integer.bitCount(seed) ^ p));
        // gcd of the two offset magnitudes
        long x = Math.abs((long) a) + (q & 0xFF) + 1L, y = Math.abs((long) b) + (p & 0xFF) + 1L;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 makes both operands at least 1, so y starts nonzero. Euclid's loop then runs: for x =
        // 12 and y = 18 it steps through (18, 12), (12, 6) and (6, 0), leaving x = 6.
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Groups as x ^ (q ^ (rotateLeft(p, 25) + t)). The int is sign-extended to long, so a
        // negative mix flips all upper 32 bits of the gcd.
        return x ^ (q ^ Integer.rotateLeft(p, 25) + t);
    }

    /**
     * Mixes one int with seed through a branch chosen on the wrapped value of acc + acc, then
     * finishes with a rotate by 8. The & 0x1F masks keep shift distances in 0..31, which is how
     * Java already reduces int shift counts.
     */
    public int mixInt(int i) {
        int acc = seed ^ i;
        int c = Integer.reverseBytes(acc) ^ 0x4E96358;
        int t;
        // acc + acc can overflow and wrap, so the comparison uses the wrapped value, not 2 * acc
        // as a true integer.
        if (acc + acc > c) {
            t = acc << (acc & 0x1F);
            acc = (t | i) ^ t & 0x25E;
        } else {
            t = 0x4E96358 ^ (0x4E96358 ^ i ^ seed + c);
        }
        int u = c - (c - i - Integer.rotateRight(c, i & 0x1F));
        int shift = acc & 0x1F;
        int w = t + (t - acc ^ Integer.rotateRight(u, shift));
        // Groups as rotateLeft(...) ^ acc ^ u, where the rotated value is rotateLeft(u, shift)
        // minus (w - acc).
        return Integer.rotateLeft(Integer.rotateLeft(u, shift) - (w - acc), 8) ^ acc ^ u;
    }

    /**
     * Returns a list of packed longs. State carries from one entry to the next, so entry i depends
     * on every earlier round as well as on seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int c = 82403450;
        int d = Integer.bitCount(acc) ^ 0x4E9607A;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: -5 gives an empty list, 10 gives 10 entries and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rounds = 2;
            // Two passes, each either XORing a shifted d into c or folding d into acc.
            do {
                int shift = d & 0x1F;
                if (c << shift != 20) {
                    c ^= d << shift;
                } else {
                    acc += (acc | d) ^ acc & 0xBD;
                }
            } while (--rounds > 0);
            int t = d ^ acc >> (acc & 0x1F);
            d = t ^ Integer.rotateLeft(t, seed & 0x1F) + acc * i;
            acc += acc + acc ^ c * acc;
            c += d >> (seed & 0x1F);
            // Same packing as the array hashes: the high half mixes c, acc and d, and the low half
            // is c.
            list.add((long) (Integer.rotateLeft(c, 23) ^ acc ^ d) << 32 ^ c & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Reads the first 32 longs from front to back, folding each into acc and then stirring mix and
     * c. A null or empty array returns the packed starting words.
     */
    public long hashLongsReverse(long[] values) {
        int mix = seed;
        int c = 82403582;
        int acc = Integer.bitCount(mix) ^ 0x4E960FE;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            acc += c + c ^ (Integer.lowestOneBit(acc) ^ c) ^ (int) (v ^ v >>> 32);
            mix += (acc + acc) * 73;
            c -= acc + c;
            // The body runs once: j-- > 0 tests 1, leaves j at 0 inside the body, and then fails
            // on the next test.
            for (int j = 1; j-- > 0;) {
                mix += c - c;
                c -= (c + j) * 901 + mix * c;
            }
        }
        // Addition binds tighter than XOR, so the high half is (rotateLeft(c, 14) + acc) ^ mix.
        return (long) (Integer.rotateLeft(c, 14) + acc ^ mix) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Sends i through mixOne on a new HashMixer3 for each call and mixes that value h with seed,
     * so the result depends on both HashMixer3 and seed.
     */
    public int mixWithHelper(int i) {
        HashMixer3 helper = new HashMixer3();
        int h = helper.mixOne(i);

        int acc = seed ^ h;
        int c = Integer.reverseBytes(acc) ^ 0x4E96292;
        int t = acc ^ acc - 82403986 - seed * c;
        int u = 82403986 - ((t | h) ^ t & 0x5A ^ (c + h) * 901);
        int w = c - (Integer.rotateLeft(c, c & 0x1F) + ((seed | t) ^ t & 0x394));

        // w + w is compared after any overflow wraps. One branch rebuilds w and u, and the other
        // only adjusts t.
        if (w + w > h) {
            w = u * u ^ u + h;
            u -= ((h | u) ^ u & 0x201) + u * w;
        } else {
            t = t - w ^ u - w;
        }
        // Groups as (rotateLeft(u, 25) + w) ^ t.
        return Integer.rotateLeft(u, 25) + w ^ t;
    }

    /**
     * Folds each of the first 32 longs to high ^ low. The words mix, acc and c carry from element
     * to element, so reordering the inputs changes the hash.
     */
    public long hashLongsChain(long[] arr) {
        int mix = seed;
        int c = 82403591;
        int acc = Integer.bitCount(mix) ^ 0x4E96107;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);

            int t = c + (Integer.reverseBytes(c) ^ mix);

            for (int j = 1; j-- > 0;) {
                t += (mix ^ mix) - Integer.rotateLeft(mix, t & 0x1F);
                Integer.bitCount(seed);
            }
            int shifted = t >> (mix & 0x1F);
            mix -= t & 0x75 ^ (t | seed);
            int u;
            // The bitwise test decides whether u is shifted * seed or 0.
            if (((mix | seed) ^ mix & 0xDE) > mix) {
                u = shifted * seed;
            } else {
                u = 0;
            }
            acc = ((h | mix) ^ mix & 0x63 ^ mix >> (seed & 0x1F)) + shifted;
            // With u = 0 this reduces to acc * 977, computed modulo 2^32.
            c = u + (u + acc) * 977;
        }
        return (long) (Integer.rotateLeft(c, 1) ^ mix ^ acc) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so swapping them gives the same result, and so does
     * any pair with the same XOR.
     */
    public int combineInts(int a, int b) {
        int mixed = a ^ b ^ seed;
        int r = Integer.reverse(mixed) ^ 0x4E963C4;
        int t = mixed ^ (Integer.reverseBytes(82404292) ^ r);
        int u;
        // A positive constant shifted right by 1 to 31 is always smaller, so this branch runs
        // unless seed & 0x1F is 0. With the default seed 929190, seed & 0x1F is 6, so it runs.
        if (82404292 >>> (seed & 0x1F) < 82404292) {
            r = Integer.rotateLeft(82404292, seed & 0x1F);
            u = t + (Integer.rotateLeft(t, 4) - t * t);
        } else {
            u = t - (82404292 + t) * 221;
        }
        int w = u + (82404292 - r);
        // XOR and subtraction precedence: the subtraction of (0x4E963C4 ^ r) happens first, then
        // the two XORs.
        int x = 0x4E963C4 ^ (Integer.reverseBytes(82404292) ^ w) - (0x4E963C4 ^ r);
        int y = w ^ (w ^ x);
        int z = r + ((y << (r & 0x1F)) + ((seed | x) ^ x & 0x275));
        return y ^ Integer.rotateLeft(x, 31) ^ z;
    }

    /**
     * Returns a new array covering the first 32 values and does not modify the input. A null input
     * gives a zero-length array.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int c = 82404344;
        int acc = Integer.reverseBytes(mix) ^ 0x4E963F8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            for (int j = 2; j-- > 0;) {
                // j takes 1 and then 0, so the unsigned shift is by 1 and then by 0.
                if (acc >>> (j & 0x1F) > 3) {
                    acc -= mix ^ acc;
                } else {
                    mix ^= Integer.reverseBytes(seed) ^ mix ^ mix << (mix & 0x1F);
                }
            }
            acc -= acc - c;
            c = c + (c - seed + (acc + mix) * 945) - (Integer.bitCount(seed) ^ acc);
            // The multiplier is in 1..128 (masked to 0x7F, plus 1) and the divisor |acc| + 1 is at
            // least 1. If the mask gives 3 and acc is -1, then 1.5 becomes 1.5 * 4 / 2 = 3.0. NaN
            // and infinite inputs follow IEEE double arithmetic.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 11) - acc ^ mix) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over three buckets. Each character adds
     * a weight of 1 to 4, so the bucket totals sum to between len and 4 * len.
     */
    public int[] countBuckets3(String text) {
        int mix = seed;
        int c = 82404180;
        int acc = Integer.bitCount(mix) ^ 0x4E96354;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            acc -= (seed | c) ^ c & 0x363;
            int t = mix ^ (c ^ acc);
            // Each of the four passes recomputes c from the same t, so c ends as t rotated right
            // by t & 0x1F.
            for (int j = 0; j < 4; j++) { c = Integer.rotateRight(t, t & 0x1F); }
            int shift = ch & 0x1F;
            int u = c >>> shift ^ c - acc;
            for (int j = 4; j-- > 0;) {
                if (u - u <= c) {
                    acc -= acc * c;
                } else {
                    u = c + acc;
                }
            }
            int w = u + (seed * c - (u - ch));
            mix = w ^ w - acc + Integer.rotateLeft(w, shift);
            // Clearing the sign bit keeps the index non-negative. A mixed word of -1 becomes
            // 2147483647, and 2147483647 % 3 = 1, so it lands in bucket 1.
            buckets[((Integer.rotateLeft(c, 22) ^ mix ^ acc) & 0x7FFFFFFF) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 items under keys built from the trimmed string plus a hex suffix derived
     * from the running state. Identical strings can land under different keys when their suffixes
     * differ.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = seed;
        int c = 82404256;
        int acc = Integer.bitCount(mix) ^ 0x4E963A0;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            // A null item hashes as 0 and contributes an empty base before the suffix.
            int h = s == null ? 0 : s.hashCode();
            int t = mix | h;
            int u = acc - (acc - mix ^ (mix & 0x387 ^ t));
            c = c + (c + h - (mix + u)) - (mix & 0x2A4 ^ t);
            int shift = h & 0x1F;
            // Masked with & 3, so op is 0..3.
            int op = Integer.rotateRight(u, shift) & 3;
            switch (op) {
                case 0: c -= u << (seed & 0x1F); break;
                case 1: c -= t ^ mix & 0x15C; break;
                case 2: u += (mix + c) * 167 - (c + u) * 387; break;
                case 3: mix -= u + h; break;
                default: c ^= mix - u;
            }
            mix += c + u;
            // Two passes, with j as 0 and then 1. Each pass either rotates u into itself or
            // reduces c.
            for (int j = 0; j < 2; j++) {
                if (((u | mix) ^ u & 0x22A) == j) {
                    u ^= Integer.rotateLeft(u, shift);
                } else {
                    c = c - u - ((c | u) ^ u & 0xCC);
                }
            }
            acc = u - (h ^ c);
            // The suffix is one or two hex digits from a 5-bit value, 0 through 1f. For example,
            // 26 gives "1a", so " ab " becomes "ab1a".
            String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) ^ mix ^ acc) & 0x1F);
            // LinkedHashMap keeps first-seen order. A repeated key keeps its position and its
            // count rises by one.
            Integer prev = m.get(base);
            int newCount = prev == null ? 1 : prev + 1;
            m.put(base, newCount);
        }
        return m;
    }

    /**
     * Maps each of the first 64 characters, read last to first, to one output character in 32..95
     * with ((...) & 0x3F) + 32. A masked value of 33 gives 'A' (65).
     */
    public String mixChars(String s) {
        int mix = seed;
        int c = 82403814;
        int acc = Integer.reverseBytes(mix) ^ 0x4E961E6;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = acc - (mix - ch);
            // Precedence makes this (mix + mix) & 3, so op is 0..3.
            int op = mix + mix & 3;
            switch (op) {
                case 0: t += (mix ^ ch) - (t << (ch & 0x1F)); break;
                case 1: t = c - ch; break;
                case 2: t = t & 0x76 ^ (t | mix); break;
                case 3: t -= seed ^ t; break;
                default: mix ^= c * ch;
            }
            // The subtraction happens before the arithmetic right shift by ch & 0x1F. For 'a' (97)
            // the shift is 1.
            acc = t - ((mix | seed) ^ mix & 0x21F ^ t * c) >> (ch & 0x1F);
            mix -= Integer.rotateRight(acc, seed & 0x1F) ^ acc * acc;
            // Runs once and sets acc to 0, so c on the next line becomes seed * 201 - (ch ^ mix).
            for (int j = 1; j-- > 0;) { acc = c - c; }
            c = (seed + acc) * 201 - (ch ^ mix);
            sb.append((char) (((Integer.rotateLeft(c, 28) - acc ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces up to 64 packed longs, like generateLongs, with count clamped to 0..64.
     * Integer.reverse(i) brings the index into t, so equal state at two different positions still
     * gives different entries.
     */
    public List<Long> generateLongsMixed(int count) {
        int acc = seed ^ count;
        int c = 82403483;
        int d = Integer.reverseBytes(acc) ^ 0x4E9609B;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Two passes, each either growing d or reducing acc, chosen by comparing
            // highestOneBit(acc) ^ c with c as signed ints.
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(acc) ^ c) >= c) {
                    d += d - seed;
                } else {
                    acc -= ((c | seed) ^ c & 0xAF) + (seed ^ c);
                }
            }
            // i is compared as a signed int. At i = 0 the first branch runs whenever the left side
            // is non-negative.
            if ((Integer.highestOneBit(acc) ^ acc) >= i) {
                d = d + ((c ^ acc) - (d ^ acc)) + (Integer.bitCount(c) ^ acc);
            } else {
                c ^= Integer.rotateRight(c, seed & 0x1F);
            }
            int t = (acc ^ c) + (Integer.reverse(i) ^ d);
            acc = (((t + seed) * 203 ^ d >> (seed & 0x1F)) + c) * 429;
            // High half is (rotateLeft(c, 19) + d) ^ acc, and the low half is c.
            out.add((long) (Integer.rotateLeft(c, 19) + d ^ acc) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the first 32 longs starting from the last of them. Each value is folded to high ^ low
     * before entering acc.
     */
    public long hashLongsBackward(long[] values) {
        int mix = seed;
        int c = 82403999;
        int acc = Integer.reverse(mix) ^ 0x4E9629F;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards: for an array of length 40, len is 32 and reading
            // starts at index 31.
            long v = values[len - 1 - i];
            int h = (int) (v ^ v >>> 32);
            // Two passes with j as 1 and then 0, so mix + j adds mix + 1 and then mix.
            for (int j = 2; j-- > 0;) {
                acc = acc - Integer.rotateLeft(acc, h & 0x1F) + (mix + j);
            }
            int t = acc >> (mix & 0x1F);
            int u = c - ((c | mix) ^ c & 0x65 ^ t) ^ (mix + mix) * 853 + t;
            int w = u + ((u | acc) ^ u & 0x392);
            acc ^= w >>> (w & 0x1F);
            c = w + ((mix | acc) ^ mix & 0x17F);
        }
        return (long) (Integer.rotateLeft(c, 18) - acc ^ mix) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Folds each of the first 32 longs into t and lets bitCount(t) ^ c pick one of four updates
     * before refreshing mix and acc.
     */
    public long hashLongsRotated(long[] values) {
        int mix = seed;
        int c = 82404275;
        int acc = Integer.reverse(mix) ^ 0x4E963B3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int t = mix - acc ^ Integer.rotateLeft(mix, seed & 0x1F) ^ (int) (v ^ v >>> 32);
            int op = (Integer.bitCount(t) ^ c) & 3;
            switch (op) {
                case 0: c += mix ^ mix; break;
                case 1: c -= (mix + seed) * 761 ^ (Integer.reverse(t) ^ mix); break;
                case 2: Integer.rotateLeft(t, t & 0x1F); break;
                // op is masked to 0..3, so this default branch handles op 3.
                default: t -= mix * seed ^ Integer.rotateLeft(t, seed & 0x1F);
            }
            int u = c * t ^ t;
            mix = Integer.highestOneBit(c) ^ c;
            acc = u ^ (seed + c) * 211;
        }
        return (long) (Integer.rotateLeft(c, 27) - acc ^ mix) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Same last-match rule as findMatchIndex with a different state update. It returns the highest
     * index among the first 32 whose derived word equals target, or -1.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int c = 82404218;
        int d = Integer.bitCount(acc) ^ 0x4E9637A;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = d | x;
            // Masked with & 3, so op is 0..3 and the four cases cover every value.
            int op = (d & 0x3CD ^ t) & 3;
            switch (op) {
                case 0: c -= (t ^ d & 0x381) + (seed ^ d); break;
                case 1: d ^= acc + d ^ (c + acc) * 419; break;
                case 2: d += Integer.rotateLeft(acc, x & 0x1F); break;
                case 3: acc = d - d; break;
                default: d ^= seed + d;
            }
            int u = c - x * d;
            int w = acc - (u ^ u);
            c = u - ((w | w) ^ w & 0x2E9);
            d += w + w + ((c | w) ^ c & 0x2E7);
            acc = w + ((Integer.reverse(seed) ^ w) - (Integer.bitCount(d) ^ d));
            // Groups as (rotateLeft(c, 11) + d) ^ acc.
            int combined = Integer.rotateLeft(c, 11) + d ^ acc;
            if (combined == target) lastIdx = i;
        }
        return lastIdx;
    }

    /**
     * Reads the first 64 characters front to back and closes a word when bit 0 of the mixed word
     * is clear. Concatenating the returned words gives that 64-character prefix in its original
     * order.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int c = 82403509;
        int acc = Integer.reverse(mix) ^ 0x4E960B5;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            // Precedence makes this (mix - c) & 3.
            int op = mix - c & 3;
            switch (op) {
                case 0: acc += (c + ch) * 7; break;
                case 1: c ^= c - ch; break;
                case 2: c >>>= seed & 0x1F; break;
                case 3: mix -= mix + ch - (mix ^ c); break;
                default: c ^= mix >>> (acc & 0x1F);
            }

            int t = acc + (acc >>> (c & 0x1F));
            int u = t + (t - ch);
            int w = u ^ u * ch;
            if (w - seed != ch) {
                acc = (w ^ (Integer.highestOneBit(w) ^ mix) + (w + ch) * 157) + Integer.rotateLeft(c, mix & 0x1F);
            } else {
                acc = w ^ c - mix;
            }

            sb.append(ch);

            // Addition binds before XOR, so the value tested is (rotateLeft(c, 20) + acc) ^ mix.
            if (((Integer.rotateLeft(c, 20) + acc ^ mix) & 1) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        // Passing a zero-length array lets toArray allocate a result of the list's size.
        return words.toArray(new String[0]);
    }

    /**
     * Like countBuckets3 but with seven buckets, and the weight 1..4 comes from the updated acc.
     */
    public int[] countBuckets7(String s) {
        int mix = seed;
        int c = 82404344;
        int acc = Integer.reverseBytes(mix) ^ 0x4E963F8;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = acc ^ c >>> (mix & 0x1F);
            mix = (mix ^ ((t | ch) ^ t & 0x29D)) + c;
            int u = t | c;
            int op = (t & 0x12 ^ u) & 3;
            // op 0 and op 1 rewrite mix, and op 2 or 3 rewrites c instead.
            if (op == 0) {
                mix = t * t ^ (c & 0x144 ^ u);
            } else if (op == 1) {
                mix = t ^ ch;
            } else {
                c = (c + t) * 847;
            }
            acc = t ^ (t + t) * 265;
            // A non-negative mixed value of 10 gives 10 % 7 = 3.
            int bucket = ((Integer.rotateLeft(c, 10) - acc ^ mix) & 0x7FFFFFFF) % 7;
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Eleven buckets, filled from the first 64 characters read last to first, each adding a weight
     * of 1 to 4.
     */
    public int[] countBuckets11(String s) {
        int mix = seed;
        int c = 82403898;
        int acc = Integer.reverseBytes(mix) ^ 0x4E9623A;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = mix + ((c ^ c) + (acc + mix));
            mix = t - (t ^ c);
            int u;
            // (mix + seed) * 305 may overflow, so the test compares wrapped values.
            if ((mix + seed) * 305 <= mix) {
                mix -= ch * c;
                u = mix - seed;
            } else {
                u = acc - (c + mix ^ (c + acc) * 893);
            }
            c -= (Integer.bitCount(c) ^ c) + (Integer.reverse(mix) ^ c);
            acc = u + (c - u);
            // A mixed value of -1 becomes 2147483647, and 2147483647 % 11 = 1.
            int bi = ((Integer.rotateLeft(c, 16) - acc ^ mix) & 0x7FFFFFFF) % 11;
            buckets[bi] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running XORs of one packed long per input int, for up to 32 ints. With packed values
     * p0 and p1 the result is [p0, p0 ^ p1], and a null array gives an empty array.
     */
    public long[] prefixXor(int[] arr) {
        int mix = seed;
        int c = 82403864;
        int acc = Integer.reverse(mix) ^ 0x4E96218;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int h = arr[i];
            // Three multiplications leave acc times mix cubed, modulo 2^32.
            for (int j = 0; j < 3; j++) {
                acc *= mix;
            }
            // j runs 3, 2, 1, 0, so there are four passes. The else branch uses j as the unsigned
            // shift distance.
            for (int j = 4; j-- > 0;) {
                if (((c | acc) ^ c & 0x190) != mix) {
                    acc ^= Integer.reverseBytes(h) ^ c ^ acc + c;
                } else {
                    acc = mix >>> (j & 0x1F);
                }
            }
            mix -= (h | c) ^ c & 0x397;
            c -= (acc ^ Integer.bitCount(c)) - (mix + mix);
            acc = Integer.rotateLeft(c, c & 0x1F) + c * mix;

            // Packs the words like the array hashes and XORs the result into the running 64-bit
            // value, which starts at 0.
            acc64 ^= (long) (Integer.rotateLeft(c, 28) ^ mix ^ acc) << 32 ^ c & 0xFFFFFFFFL;
            pref[i] = acc64;
        }
        return pref;
    }

    /**
     * Splits the first 64 characters front to back. A token ends after a character whenever bit 2
     * (value 4) of the mixed word is clear.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int c = 82404102;
        int acc = Integer.bitCount(mix) ^ 0x4E96306;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            mix = (mix ^ (Integer.reverse(acc) ^ c)) - ((acc + acc) * 909 - acc * c);
            int t = acc - (mix - c);
            acc = t - (t ^ c);
            // Three passes. Each either sets c to mix (c ^ c ^ mix) or adds (acc + j) * 231 to
            // acc.
            for (int j = 0; j < 3; j++) {
                if (c - acc == 18) {
                    c ^= c ^ mix;
                } else {
                    acc += (acc + j) * 231;
                }
            }
            sb.append(ch);

            if (((Integer.rotateLeft(c, 25) + acc ^ mix) & 4) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with k ^ seed starting the state.
     * Each byte is sign-extended in int arithmetic, so 0xFF enters as -1.
     */
    public byte[] mixBytes(byte[] bytes, int k) {
        int acc = k ^ seed;
        int c = 82403818;
        int d = Integer.reverse(acc) ^ 0x4E961EA;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            d ^= (d + b) * 843 + (c ^ acc);
            int t = acc - (c + seed + ((acc | seed) ^ acc & 0x276));
            acc = t ^ (c * t ^ t * b);
            int u = c ^ acc + seed - (c - seed);
            int w;
            // Compared after wraparound: for d >= 0 it fails only when d + acc overflows, and for
            // negative d it holds only when the sum underflows.
            if (d + acc >= acc) {
                acc = (u ^ u) + (u - d);
                w = (d + acc) * 539;
            } else {
                w = (u ^ u) - (d ^ u);
            }
            int x = u + w;
            c = x ^ (Integer.reverseBytes(b) ^ x);
            // The cast keeps the low 8 bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(c, 8) - d ^ acc);
        }
        return out;
    }

    /**
     * Fills the result with derived ints, in which element values reach acc in one branch, and
     * returns those derived values sorted, not the inputs.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int mix = seed;
        int c = 82404347;
        int acc = Integer.reverseBytes(mix) ^ 0x4E963FB;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            if (seed + c < acc) {
                acc ^= mix - val;
            } else {
                int rotated = Integer.rotateRight(c, 1);
                c++;
                c = rotated - c;
            }
            // The arithmetic shift happens before & 3, so op is 0..3.
            int op = c >> (seed & 0x1F) & 3;
            int t;
            switch (op) {
                case 0: t = acc - (mix + mix ^ c - seed); break;
                case 1: t = acc + ((mix + acc) * 855 ^ Integer.rotateRight(c, seed & 0x1F)); break;
                case 2: t = acc ^ mix >> (c & 0x1F); break;
                default: t = acc - (acc + acc);
            }
            int u = t - (c >> (seed & 0x1F));
            mix = (Integer.lowestOneBit(c) ^ u) - (u - seed);
            acc = u - (c - c);
            sorted[i] = Integer.rotateLeft(c, 16) ^ mix ^ acc;
        }
        // Insertion sort: [3, 1, 2] ascending becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i
        // = 2.
        for (int i = 1; i < len; i++) {
            int x = sorted[i];
            int j = i - 1;
            // The strict comparison shifts only larger elements, or smaller ones when descending,
            // so equal values keep their relative order.
            while (j >= 0 && (descending ? sorted[j] < x : sorted[j] > x)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = x;
        }
        return sorted;
    }

    /**
     * Hashes at most 16 rows of at most 16 columns. Null rows are skipped and a null matrix
     * returns the packed starting words.
     */
    public long hashNested(int[][] matrix) {
        int mix = seed;
        int c = 82403613;
        int acc = Integer.reverse(mix) ^ 0x4E9611D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within its first cols entries. A row of length 20
                // gives cols = 16 and reads indices 15 down to 0.
                int v = matrix[i][cols - 1 - j];
                int t;
                if (mix >>> (v & 0x1F) == c) {
                    t = acc - ((mix + mix) * 753 - (acc + acc));
                    Integer.highestOneBit(mix);
                } else {
                    t = (acc + mix) * 809 + Integer.rotateRight(c, seed & 0x1F);
                }
                c = mix - v;
                acc = t + (t << (mix & 0x1F) ^ (mix + mix) * 949);
                // Three passes that recompute mix from the current mix, c, acc and v.
                for (int k = 0; k < 3; k++) {
                    int u = (mix & 0xFE ^ (mix | c)) - (acc + v) * 739;
                    mix = u - ((seed ^ u) + (u - c));
                }
                mix += c - acc;
            }
        }
        // Packs the final words with c in the low 32 bits.
        return (long) (Integer.rotateLeft(c, 20) ^ mix ^ acc) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * acc starts from offset ^ seed, and the first 64 characters are read from the last of them
     * back to the first.
     */
    public int hashString(String s, int offset) {
        int acc = offset ^ seed;
        int c = Integer.reverseBytes(acc) ^ 0x4E960F8;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // The left shift by acc & 0x1F happens before the XOR with (82403576 + acc) * 501.
            c = c << (acc & 0x1F) ^ (82403576 + acc) * 501;
            int t = acc ^ 0x9D2C1F0 ^ ch;
            // Adds seed ^ 0x4E960F8 three times, so c grows by three times that value modulo 2^32.
            for (int j = 0; j < 3; j++) {
                c += seed ^ 0x4E960F8;
            }
            acc = t + ((0x4E960F8 | c) - (seed + c));
        }
        // The rotated constant is the same for every call, so the input enters only through acc
        // and c.
        return Integer.rotateLeft(82403576, 3) ^ acc ^ c;
    }

    /**
     * Front-to-back counterpart of mixString. It writes one character in 32..95 for each of the
     * first 64 input characters.
     */
    public String mixStringBits(String s) {
        int mix = seed;
        int c = 82404301;
        int acc = Integer.bitCount(mix) ^ 0x4E963CD;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = c ^ mix;
            int rounds = 2;
            do {
                // t * acc may overflow. Each pass either subtracts seed * t from mix or replaces
                // acc.
                if (t * acc <= acc) {
                    mix -= seed * t;
                } else {
                    acc = (t | t) ^ t & 0x1BA;
                }
            } while (--rounds > 0);
            acc ^= acc >>> (ch & 0x1F) ^ (acc ^ t);
            // Three passes, each building u from the current mix and feeding it back into mix.
            for (int j = 0; j < 3; j++) {
                int u = mix ^ (seed + t) * 547;
                mix = u + (t + u) * 137;
            }
            c = t ^ mix - mix + (acc + t);
            sb.append((char) (((Integer.rotateLeft(c, 13) ^ mix ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int for each of the first 32 values. The word c is carried from element to
     * element.
     */
    public int[] mixIntArray(int[] values) {
        Integer.reverse(seed);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int c = 82404085;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = Integer.bitCount(v) ^ c;
            int u = (seed | c) ^ c & 0x104;
            // c ^ (c ^ u) equals u, so c takes the value u here.
            c ^= c ^ u;
            // The product is compared after overflow wraps. The branch decides whether u and t are
            // adjusted or c absorbs v.
            if ((t + u) * 783 != c) {
                u ^= c - v;
                t ^= u - t;
            } else {
                c -= v + c ^ (Integer.lowestOneBit(u) ^ u);
            }
            out[i] = Integer.rotateLeft(c, 7) + u ^ t;
        }
        return out;
    }

    /**
     * Like hashNested, but reads each row left to right, still capped at 16 by 16 with null rows
     * skipped.
     */
    public long hashNestedRows(int[][] m) {
        int mix = seed;
        int c = 82404030;
        int acc = Integer.reverseBytes(mix) ^ 0x4E962BE;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = (acc + seed) * 513 + (c ^ seed);
                c += acc >>> (v & 0x1F);
                acc = acc ^ t ^ ((acc | seed) ^ acc & 0x27C);
                mix = Integer.lowestOneBit(seed) ^ acc ^ t;
                // Four passes, and c drops by seed on each, so by 4 * seed per cell modulo 2^32.
                for (int k = 4; k-- > 0;) {
                    acc += mix - v - c * mix;
                    c -= seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 5) + acc ^ mix) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int without loops over data. op chosen from bitCount(c) ^ c selects which of t or
     * u is rewritten.
     */
    public int mixIntShift(int i) {
        int acc = seed ^ i;
        int c = 82403599;
        int d = Integer.reverse(acc) ^ 0x4E9610F;
        int t = (d + d) * 115;
        int u = t + t + acc * t;
        Integer.rotateLeft(u, seed & 0x1F);
        // Two passes, each subtracting the byte-reversed c XOR u from c.
        for (int j = 0; j < 2; j++) {
            c -= Integer.reverseBytes(c) ^ u;
        }
        int op = (Integer.bitCount(c) ^ c) & 3;
        switch (op) {
            case 0: t -= t - c; break;
            case 1: u = c ^ i; break;
            case 2: t += seed + t + ((i | t) ^ t & 0x135); break;
            case 3: u ^= (c << (seed & 0x1F)) - (u >> (u & 0x1F)); break;
            default: u -= i ^ t;
        }
        int w = u - (u + c) * 165;
        int x = t - (w ^ t);
        // Groups as (rotateLeft(c, 13) + x) ^ w.
        return Integer.rotateLeft(c, 13) + x ^ w;
    }

    /**
     * Splits the first 64 characters read last to first. A segment closes when bits 1 and 2 (mask
     * 6) of the mixed word are clear.
     */
    public List<String> splitSegments(String s) {
        int mix = seed;
        int state = 0x4E96061 ^ Integer.reverse(mix);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = mix + ch ^ (mix ^ ch);
            int u = t + ((mix | t) ^ mix & 0x2FF);
            int rounds = 3;
            do {
                // Three passes, each XORing into state either its byte reversal ^ u or a shifted
                // and multiplied copy, depending on whether mix + u wraps to at most mix.
                state ^= mix + u <= mix ? Integer.reverseBytes(state) ^ u : state >>> (mix & 0x1F) ^ state * mix;
            } while (--rounds > 0);
            int w = (mix + seed) * 473;
            // Four passes, each adding a rotation of state by w's low five bits into w.
            for (int j = 4; j-- > 0;) {
                Integer.reverseBytes(state);
                w += Integer.rotateLeft(state, w & 0x1F);
            }
            mix = w - (state << (seed & 0x1F));
            sb.append(ch);
            if (((Integer.rotateLeft((state + state) * 227, 12) - state ^ mix) & 6) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            segs.add(sb.toString());
        }
        return segs;
    }

    /**
     * Fourteen buckets over the first 64 characters read last to first. Here the weight 1..4 comes
     * from c & 3.
     */
    public int[] countBuckets14(String s) {
        int mix = seed;
        int c = 0x4E96084 ^ Integer.reverseBytes(mix);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = mix - mix;
            Integer.reverse(t);
            Integer.rotateRight(c, ch & 0x1F);
            for (int j = 0; j < 4; j++) {
                c -= t - c;
            }
            mix -= c >> (seed & 0x1F);
            if ((t + seed) * 485 != 7) {
                c = t - seed;
            } else {
                mix += t ^ c;
            }
            // A mixed value of 30 gives 30 % 14 = 2.
            int b = ((Integer.rotateLeft(t, 1) + c ^ mix) & 0x7FFFFFFF) % 14;
            buckets[b] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed strings with a hex suffix of 0..1f, like countStrings but with a different
     * state update.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int mix = seed;
        int c = 82404273;
        int acc = Integer.reverse(mix) ^ 0x4E963B1;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // Two passes that rebuild mix from a rotation of c.
            for (int j = 0; j < 2; j++) {
                int t = mix * seed - (acc ^ h);
                mix = Integer.rotateRight(c, acc & 0x1F) - (t ^ t);
            }
            int rounds = 4;
            do {
                // rounds takes 4, 3, 2 and 1 inside the body, so the threshold drops on each pass.
                if (acc * seed < rounds) {
                    c = (c + mix) * 335 + (c >>> (mix & 0x1F));
                } else {
                    c -= mix - seed;
                }
            } while (--rounds > 0);
            c = c + (h + c) ^ (acc ^ seed);
            acc += (mix ^ acc) + (c >> (c & 0x1F));
            // A null item gives an empty base. The suffix is one or two hex digits.
            String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) ^ mix ^ acc) & 0x1F);
            Integer prev = m.get(base);
            int cnt = prev == null ? 1 : prev + 1;
            m.put(base, cnt);
        }
        return m;
    }

    /**
     * Computes derived ints from the first 32 values and returns them selection-sorted, ascending
     * or descending.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int c = 82404227;
        int acc = Integer.reverse(seed) ^ 0x4E96383;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            int v = values[i];
            int diff = c - acc;
            parts[0] = (seed + diff) * 265;
            parts[1] = c - v;
            // Folds both parts into acc: first the seed-based part, then the value-based one.
            for (int j = 0; j < 2; j++) {
                int p = parts[j];
                acc += (diff + p) * 811 - p * diff;
            }
            c += (v | c) ^ c & 0x3C3;
            int t = diff + (seed ^ c);
            sorted[i] = Integer.rotateLeft(c, 13) ^ t ^ acc;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Ties keep the earlier best. The swap can still move equal values past each
                // other, so this sort does not keep equal values in their original order.
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row right to left and skipping null rows.
     */
    public long hashNestedBackward(int[][] matrix) {
        int mix = seed;
        int c = 82403936;
        int acc = Integer.reverseBytes(mix) ^ 0x4E96260;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t = mix ^ (acc ^ v ^ acc + acc);
                int u = t - (t + acc) * 943;
                // Precedence makes this (c + u) & 3, which picks how c or u is rewritten.
                int op = c + u & 3;
                switch (op) {
                    case 0: c = u - acc - (acc + c); break;
                    case 1: u = u * c ^ (acc + u) * 179; break;
                    case 2: Integer.bitCount(u); break;
                    case 3: u = u & 0x106 ^ (seed | u); break;
                }
                acc = (v + c) * 261;
                // Three passes. Each either lowers acc or XORs acc * c into u, depending on a
                // seed-dependent rotation of u.
                for (int k = 3; k-- > 0;) {
                    if (Integer.rotateRight(u, seed & 0x1F) >= u) {
                        acc -= (seed + c) * 741 ^ (u + seed) * 361;
                    } else {
                        u ^= acc * c;
                    }
                }
                mix = u ^ seed * u - u * acc;
            }
        }
        return (long) (Integer.rotateLeft(c, 14) ^ mix ^ acc) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Copies entries into a new insertion-ordered map whose keys are prefix + key + a hex tag from
     * the running state. A null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int c = 82403898;
        int acc = Integer.reverseBytes(mix) ^ 0x4E9623A;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null". The value is converted the same way
            // below.
            String name = String.valueOf(entry.getKey());
            for (int j = 0; j < 4; j++) {
                mix -= (c + acc) * 421 ^ seed * mix;
                acc += acc ^ acc;
            }
            c = acc >>> (acc & 0x1F) ^ Integer.rotateRight(mix, seed & 0x1F);
            mix = c + acc - (seed ^ acc);
            // toHexString prints the int as unsigned without leading zeros: -1 gives "ffffffff"
            // and 26 gives "1a". If two entries build the same key, the later value replaces the
            // earlier one.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(c, 18) - acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters read last to first, closing a piece when bits 0 and 1 of the
     * mixed word are clear.
     */
    public String[] splitPieces(String s) {
        int mix = seed;
        int c = Integer.reverse(mix) ^ 0x4E962DB;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = c ^ (Integer.reverse(seed) ^ 0x4E962DB ^ Integer.rotateRight(c, c & 0x1F));
            int rounds = 3;
            do {
                // rounds takes 3, 2 and 1, so the product threshold compares t * 3, t * 2 and t.
                if (t * rounds >= 17) {
                    mix -= mix - ch;
                } else {
                    mix ^= mix ^ rounds ^ mix * t;
                }
            } while (--rounds > 0);
            int[] parts = new int[4];
            // rotated is the same on every pass, so c depends only on mix through the rotation
            // distance.
            int rotated = Integer.rotateLeft(82404059, 27);
            c = rotated + (Integer.rotateRight(rotated, mix & 0x1F) - (rotated >> 27));
            parts[0] = Integer.reverse(ch) ^ mix;
            parts[1] = c << (seed & 0x1F);
            parts[2] = (mix + c) * 437;
            parts[3] = Integer.rotateRight(c, 27);
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            mix = 82404059 * c + (Integer.highestOneBit(ch) ^ 0x4E962DB);
            sb.append(ch);
            if (((Integer.rotateLeft(82404059, 30) - c ^ mix) & 3) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        // Sizing the array to the list lets toArray fill it directly.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Same selection sort as selectionSort, applied to values derived by a different mixing step.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int mix = seed;
        int c = 82403661;
        int acc = Integer.reverse(mix) ^ 0x4E9614D;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Shifts are evaluated before + and XOR, so the sum c + (acc >> (c & 0x1F)) is shifted
            // left by seed & 0x1F.
            mix += ((c + (acc >> (c & 0x1F)) << (seed & 0x1F)) + acc) * 331 ^ mix * seed;
            int t = acc ^ seed;
            c = t ^ t + acc - ((mix | acc) ^ mix & 0x23F) ^ v;
            int rounds = 2;
            do {
                mix += (c ^ mix) + (acc & 0x170 ^ (acc | c));
                acc = mix + c + (seed + c);
            } while (--rounds > 0);
            // Groups as (rotateLeft(c, 22) + acc) ^ mix.
            sorted[i] = Integer.rotateLeft(c, 22) + acc ^ mix;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. State from k ^ seed carries across
     * bytes, and each byte enters once, through t.
     */
    public byte[] mixBytesRounds(byte[] bytes, int k) {
        int acc = k ^ seed;
        int c = 82403871;
        int d = Integer.reverse(acc) ^ 0x4E9621F;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            d += c;
            acc += (seed | acc) ^ acc & 0x3E4;
            int t = c - (d - b ^ (Integer.bitCount(d) ^ c));
            int u = t ^ t - d + (d << (d & 0x1F));
            c = u ^ d + u;
            // Three passes updating acc and d from c.
            int rounds = 3;
            do {
                acc -= seed ^ c ^ Integer.rotateLeft(acc, c & 0x1F);
                d += c * c + ((d | acc) ^ d & 0x10B);
            } while (--rounds > 0);
            // Four passes. acc is recomputed each time and c drops by d shifted right by seed &
            // 0x1F.
            for (int j = 4; j-- > 0;) {
                acc = ((d | d) ^ d & 0xB1) + (Integer.reverseBytes(seed) ^ c);
                c -= d >> (seed & 0x1F);
            }
            out[i] = (byte) (Integer.rotateLeft(c, 22) + d ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back. A part ends after a character when bit 2 of
     * the mixed word is clear.
     */
    public String[] splitParts(String s) {
        int mix = seed;
        int c = 82403708;
        int acc = Integer.bitCount(mix) ^ 0x4E9617C;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Integer.reverse(j) is 0 on the first pass and Integer.MIN_VALUE on the second. The
            // first pass doubles mix, and the second adds mix with its top bit flipped.
            for (int j = 0; j < 2; j++) {
                acc = (acc ^ Integer.reverseBytes(ch)) - Integer.rotateRight(mix, mix & 0x1F);
                mix += Integer.reverse(j) ^ mix;
            }
            c ^= acc * seed;
            int t = (mix + (mix + ch + (mix ^ ch)) + seed) * 579;
            acc = Integer.rotateLeft(t, seed & 0x1F) - c * ch;
            mix = t - ((c << (c & 0x1F)) - Integer.rotateLeft(t, acc & 0x1F));
            sb.append(ch);
            if (((Integer.rotateLeft(c, 31) ^ mix ^ acc) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as prefixKeys, but the key's hashCode chooses shift distances in two of the
     * four updates.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int mix = seed;
        int c = 82404112;
        int acc = Integer.reverse(mix) ^ 0x4E96310;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // name is never null here, since String.valueOf gives "null" for a null key.
            int h = name.hashCode();
            acc = c * c + Integer.rotateLeft(acc, acc & 0x1F) - mix * c;
            int op = (Integer.bitCount(c) ^ acc) & 3;
            switch (op) {
                case 0: acc = Integer.lowestOneBit(acc) ^ mix ^ acc; break;
                case 1: acc += (c | mix) ^ c & 0x2B7 ^ (Integer.bitCount(mix) ^ c); break;
                case 2: mix = mix >>> (h & 0x1F) ^ acc - c; break;
                case 3: mix -= (acc >> (h & 0x1F)) - (c + acc) * 325; break;
                default: c -= acc * mix + (Integer.lowestOneBit(mix) ^ mix);
            }
            c ^= c - mix;
            mix = (mix << (c & 0x1F)) + (seed + mix);
            // The hex tag is the unsigned form of (rotateLeft(c, 20) - acc) ^ mix. Entries whose
            // built keys coincide overwrite earlier ones.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(c, 20) - acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads the first 64 characters last to first, with acc fixed at offset ^ seed while c and d
     * evolve.
     */
    public int hashStringReverse(String s, int offset) {
        int acc = offset ^ seed;
        int c = 82403820;
        int d = Integer.reverseBytes(acc) ^ 0x4E961EC;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = c ^ (d + d ^ (d ^ acc));
            // j runs 3, 2, 1, 0, giving four passes.
            for (int j = 4; j-- > 0;) {
                t = (acc ^ acc) - (d - d);
                d ^= acc << (t & 0x1F);
            }
            c = t ^ (Integer.highestOneBit(seed) ^ t ^ Integer.rotateRight(acc, t & 0x1F)) ^ d - ch;
            d += Integer.rotateLeft(d, c & 0x1F);
        }
        // Groups as (rotateLeft(c, 20) - d) ^ acc.
        return Integer.rotateLeft(c, 20) - d ^ acc;
    }

    /**
     * Same contract as prefixKeys. The key's hashCode enters acc before mix and c are updated.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int mix = seed;
        int c = 82403850;
        int acc = Integer.reverse(mix) ^ 0x4E9620A;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = acc - ((name.hashCode() | mix) ^ mix & 0x107);
            int u = t + ((mix | t) ^ mix & 0xA9);
            acc = u - (Integer.rotateLeft(mix, mix & 0x1F) ^ mix + u);
            Integer.reverseBytes(mix);
            for (int j = 0; j < 2; j++) {
                mix ^= c >>> (acc & 0x1F);
            }
            c -= (mix | mix) ^ mix & 0x363;
            // Four passes. Each either lowers c or adds 2 * acc, depending on a signed comparison
            // involving seed's lowest set bit.
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(seed) ^ acc) <= acc) {
                    c -= ((mix | c) ^ mix & 0x18E) + (Integer.highestOneBit(acc) ^ c);
                } else {
                    c += acc + acc;
                }
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(c, 25) + acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts trimmed strings with a hex suffix of 0..1f derived from hashCode-driven state. A null
     * item contributes an empty base.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int mix = seed;
        int c = 82403653;
        int acc = Integer.reverse(mix) ^ 0x4E96145;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc + (Integer.highestOneBit(h) ^ c);
            // Signed comparison after the XOR. The branch decides whether mix and t, or c, absorb
            // the hash.
            if ((mix ^ h) <= mix) {
                mix ^= (h | t) ^ t & 0x3B ^ t >>> (seed & 0x1F);
                t -= (c >>> (seed & 0x1F)) - Integer.rotateLeft(t, seed & 0x1F);
            } else {
                c += Integer.highestOneBit(c) ^ mix;
            }
            mix ^= mix * t - (Integer.highestOneBit(t) ^ mix);
            acc = t ^ c * seed;
            c = Integer.bitCount(seed) ^ acc;
            String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) - acc ^ mix) & 0x1F);
            Integer prev = m.get(base);
            int cnt = prev == null ? 1 : prev + 1;
            m.put(base, cnt);
        }
        return m;
    }

    /**
     * Another gcd combination. mixed and u set the offsets added to |a| and |b|, and both offsets
     * are 1..256.
     */
    public long gcdCombine(int a, int b) {
        int mixed = a ^ b ^ seed;
        int r = Integer.reverse(mixed) ^ 0x4E9634B;
        int t;
        if (r >>> (a & 0x1F) <= 82404171) {
            t = 82404171 + (mixed + r);
            r += Integer.rotateLeft(mixed, seed & 0x1F);
        } else {
            t = (mixed | r) ^ mixed & 0x26F ^ 0x4E96042;
        }
        int u = (t - (mixed + a) ^ (Integer.highestOneBit(r) ^ mixed ^ (seed ^ mixed))) - (Integer.reverse(mixed) ^ mixed);
        // gcd of the two offset magnitudes
        long x = Math.abs((long) a) + (mixed & 0xFF) + 1L, y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Both operands are at least 1, so the loop runs and ends with the gcd in x, at least 1.
        while (y != 0) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // Groups as x ^ (mixed ^ (rotateLeft(u, 29) + r)), with the int sign-extended to long.
        return x ^ (mixed ^ Integer.rotateLeft(u, 29) + r);
    }

    /**
     * op is (82404080 - seed) & 3, so the branch depends only on seed. With the default seed
     * 929190, op is 2. For op 3 no case matches, so c keeps its starting value and u stays t + i.
     */
    public int mixIntBranch(int i) {
        int acc = seed ^ i;
        int c = 82404080;
        int d = Integer.bitCount(acc) ^ 0x4E962F0;
        int t = d - Integer.rotateRight(d, 16);
        int u = t + i;
        int w = acc - u;
        int op = 82404080 - seed & 3;
        switch (op) {
            case 0:
                c = 82404080 + (Integer.highestOneBit(82404080) ^ 0x4E962F0);
                u = w;
                break;
            case 1:
                u = w << (w & 0x1F) ^ w;
                break;
            case 2:
                t ^= Integer.rotateLeft(w, t & 0x1F) + 82404080 * i;
                u = w;
                break;
        }
        int x = t + (t - i);
        // Groups as ((x - u) + (seed ^ x)) ^ (rotateLeft(c, 5) + x).
        return x - u + (seed ^ x) ^ Integer.rotateLeft(c, 5) + x;
    }

    /**
     * Produces one int for each of the first 32 values. mix, acc and c carry across elements, and
     * each value enters mix by XOR.
     */
    public int[] mixIntArrayRotated(int[] values) {
        int mix = seed;
        int c = 82403964;
        int acc = Integer.reverseBytes(mix) ^ 0x4E9627C;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.reverse(mix);
            // Two passes, each adjusting mix by its own masked bits and a left shift by seed &
            // 0x1F.
            for (int j = 0; j < 2; j++) {
                mix -= ((mix | mix) ^ mix & 0x3D3) - (mix << (seed & 0x1F));
            }
            int t = (c + mix) * 473 - (acc ^ Integer.bitCount(mix));
            mix ^= c ^ v;
            acc = t << (c & 0x1F) ^ t;
            c = c - (mix + mix) - mix ^ seed * acc;
            out[i] = Integer.rotateLeft(c, 27) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read last to first. A fragment closes when the low three bits
     * of the mixed word are all zero.
     */
    public List<String> splitFragments(String s) {
        int mix = seed;
        int c = 82404248;
        int acc = Integer.bitCount(mix) ^ 0x4E96398;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> fragments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // Masked with & 3. op 0 changes nothing here, op 1 leaves mix as it is, and op 2 or 3
            // resets mix to 0 via acc ^ acc.
            int op = Integer.rotateRight(mix, c & 0x1F) & 3;
            if (op != 0) {
                if (op != 1) {
                    mix = acc ^ acc;
                } else {
                    Integer.highestOneBit(seed);
                }
            }
            int t = mix - seed;
            acc ^= Integer.rotateRight(acc, ch & 0x1F) - (mix + t);
            c = t ^ (Integer.bitCount(mix) ^ t);
            mix ^= acc * ch;
            sb.append(ch);
            // Addition binds before XOR, so the value tested is (rotateLeft(c, 29) + acc) ^ mix.
            if (((Integer.rotateLeft(c, 29) + acc ^ mix) & 7) == 0) {
                fragments.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            fragments.add(sb.toString());
        }
        return fragments;
    }
}
