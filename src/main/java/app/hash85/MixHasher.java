/*
 * Turns integers, strings, byte and double arrays, grids and longs into deterministic mixed
 * results: hashes, packed longs, scaled copies, character chunks, bucket counts and string
 * tallies. Each method copies the public seed into local words, walks a capped part of its input
 * (32 array items, 64 characters, 16 by 16 grid cells, or a count clamped to 64), and folds each
 * element into those words, so state carries from one element to the next. No method keeps
 * anything between calls except the seed field, so calls may come in any order. Results depend
 * only on the seed and the arguments, except that mixInt also uses whatever HashMixer12.mixSingle
 * returns. Null arrays and strings behave as empty input.
 */
package app.hash85;

import app.hash94.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines for integers, strings and arrays,
 * all keyed by {@link #seed}.
 */
public final class MixHasher {

    /**
     * Every method reads this as the start of its state; it is public and not final, so assigning
     * a new value changes all later results for the same arguments.
     */
    public int seed = 527143;
    public final long salt;

    public MixHasher() {
        salt = 927982818L;
    }

    /**
     * Computes a mixed 32-bit hash for a single integer.
     */
    public int mixInt(int x) {
        // A fresh HashMixer12 is built per call; its mixSingle result becomes base, which feeds
        // every later step.
        final HashMixer12 mixer = new HashMixer12();
        int base = mixer.mixSingle(x);

        int acc = seed ^ base;
        int k = Integer.bitCount(acc);
        int out = 927983786;
        int t = k ^ 0x374fe8aa;
        // Shifts bind tighter than XOR, so this is ((acc + seed) * 173) XOR (the constant shifted
        // right, unsigned, by base's low five bits); a shift of 0 leaves the constant whole.
        int u = (acc + seed) * 173 ^ 927983786 >>> (base & 0x1f);
        int v = Integer.bitCount(base) ^ u;
        int rounds = 3;
        // The low two bits of v pick one of three tweaks: 0 changes u, 1 changes t, and 2 or 3
        // replace out; for example v = 6 gives sel = 2 and the out branch.
        int sel = v & 3;
        if (sel != 0) {
            if (sel != 1) {
                out = t - base - (Integer.bitCount(base) ^ u);
            } else {
                t ^= k - (seed + t) * 989;
            }
        } else {
            u -= 927983786 - u ^ t * u;
        }

        // The pre-decrement do-while runs three times (rounds 3, 2, 1).
        do {
            u += (t + seed) * 203;
            t -= seed;
        } while (--rounds > 0);
        int w = t + base * u;
        // Addition binds tighter than XOR, so this is rotateLeft(out, 12) XOR (u + u * w) XOR w.
        return Integer.rotateLeft(out, 12) ^ u + u * w ^ w;
    }

    /**
     * Computes a mixed 32-bit hash for each integer (at most 32).
     */
    public int[] mixInts(int[] values) {
        // One slot per input, capped at 32; null yields an empty array and the loop never runs.
        final int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int mask = Integer.reverseBytes(acc);
        int h = 927983582;
        int mix = mask ^ 0x374fe7de;

        // acc, h and mix survive from one element to the next, so each output depends on its
        // element and every earlier one; reordering the input changes the results.
        for (int i = 0; i < out.length; i++) {
            int w = values[i];
            int t = acc - ((Integer.bitCount(w) ^ acc) + (seed + acc) * 51);
            int u = mix + h;
            mix = u * 987 ^ u * 505;

            // Four passes; the comparison is signed, so a rotation that sets the top bit counts as
            // smaller than a positive h.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(mix, seed & 0x1f) > h) {
                    t ^= (h | mix) ^ h & 0x207;
                } else {
                    t -= t >> (seed & 0x1f) ^ h + r;
                }
            }

            acc = t - (h ^ w);
            // The product may wrap and is compared signed; when it reaches acc, h and mix are
            // rebuilt from w, otherwise acc absorbs h and mix.
            if (mix * w >= acc) {
                h = (mix | w) ^ mix & 0x1e8;
                mix += mix - w ^ h << (h & 0x1f);
            } else {
                acc -= h + mix;
            }

            // Evaluated as (rotateLeft(h, 14) + mix) XOR acc.
            out[i] = Integer.rotateLeft(h, 14) + mix ^ acc;
        }
        return out;
    }

    /**
     * Splits the reversed input (at most 64 chars) into chunks at mixed boundaries.
     */
    public List<String> splitChunks(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int kk = Integer.reverseBytes(acc);
        int h = 927982973;
        int dd = kk ^ 0x374fe57d;

        final int maxLen = 64;
        // Only the first 64 characters are used; longer input is cut before it is reversed.
        final int len = Math.min(src.length(), maxLen);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the kept prefix back to front: "abcdef" goes f, e, d, c, b, a, and a
            // 100-character string starts at index 63.
            final char ch = src.charAt(len - 1 - i);

            int t = h ^ acc + ch - (h ^ ch);
            int u = acc | ch;

            if ((acc & 0xbb ^ u) >= t) {
                acc = acc & 0x1d2 ^ u ^ Integer.rotateLeft(t, t & 0x1f);
            } else {
                t -= Integer.reverse(ch) ^ t ^ acc - t;
            }

            int v = dd - (dd - dd);
            int w = v | acc;
            int x = v ^ (v & 0x8a ^ w) - (w ^ v & 0x160);
            dd = x ^ ((t | t) ^ t & 0xa7) - (seed + x);
            h = t ^ dd - ch - (t + ch);

            // The character is appended before the boundary test, so every chunk ends with the
            // character that closed it and no chunk is empty.
            buf.append(ch);

            // Subtraction binds before XOR: a chunk closes when bit 1 of (rotateLeft(h, 1) - dd)
            // XOR acc is clear.
            if (((Integer.rotateLeft(h, 1) - dd ^ acc) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes characters after the last boundary; joined in order, the chunks spell the
        // reversed prefix, and empty input gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Chunks the input (at most 64 chars) into variable-length segments.
     */
    public List<String> chunkText(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int kk = Integer.reverse(acc);
        int h = 927983341;
        int dd = kk ^ 0x374fe6ed;

        final int maxLen = 64;
        final int len = Math.min(src.length(), maxLen);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Unlike splitChunks, characters are read in their given order.
            final char ch = src.charAt(i);

            int t = h - ((h ^ acc) + (Integer.bitCount(ch) ^ h));
            // Only the character's low five bits set the rotation, so 'A' (65) and 'a' (97) both
            // rotate acc by 1 here.
            int rot = Integer.rotateRight(acc, ch & 0x1f);
            h = ((dd + ch) * 355 - (acc + t) * 357 ^ t)
                    - (rot + rot - (Integer.bitCount(acc) ^ rot));

            int r = 2;
            // Runs twice (r = 2, then 1), shifting acc right by r before mixing it into h.
            do {
                rot ^= Integer.rotateRight(rot, rot & 0x1f) ^ rot * rot;
                h ^= (acc >>> (r & 0x1f)) + (Integer.bitCount(rot) ^ acc);
            } while (--r > 0);

            buf.append(ch);

            // A segment closes when bit 2 of rotateLeft(h, 11) XOR acc XOR rot is clear.
            if (((Integer.rotateLeft(h, 11) ^ acc ^ rot) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }

            // The final rot becomes dd, carrying this character's rotation into the next
            // character's h.
            dd = rot;
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Counts characters into a fixed array of 10 buckets.
     */
    public int[] bucketCounts(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int kk = Integer.reverse(acc);
        int h = 927982938;
        int dd = kk ^ 0x374fe55a;

        final int maxLen = 64;
        final int len = Math.min(src.length(), maxLen);
        // Always ten buckets, all zero for empty input.
        final int[] out = new int[10];

        for (int i = 0; i < len; i++) {
            final char ch = src.charAt(i);

            // highestOneBit keeps only the top set bit of h (0 when h is 0); the low two bits of
            // its XOR with dd choose which word the character changes.
            switch ((Integer.highestOneBit(h) ^ dd) & 3) {
                case 0 -> dd += h * acc;
                case 1 -> acc -= (dd | ch) ^ dd & 0x10;
                case 2 -> h = (acc ^ ch) - (h & 0xcf ^ (h | h));
                case 3 -> h -= dd ^ dd;
                default -> dd -= Integer.rotateRight(h, dd & 0x1f);
            }

            // The arithmetic shift binds first and copies acc's sign bit into the vacated bits.
            h -= Integer.highestOneBit(seed) ^ acc ^ acc >> (seed & 0x1f);
            int t = dd ^ (Integer.bitCount(seed) ^ h) + (h ^ ch);
            acc += h + acc;
            int u = t - (t - ch - (Integer.bitCount(seed) ^ t));
            dd = u ^ u - acc + (acc + u) * 397;

            // Clearing the sign bit keeps the index in 0..9; a mix of -1 gives 2147483647 % 10 =
            // 7. Each character adds (dd & 3) + 1, so 1 to 4, and the total lies between the
            // characters used and four times that.
            out[((Integer.rotateLeft(h, 22) - dd ^ acc) & 0x7fffffff) % 10] += (dd & 3) + 1;
        }

        return out;
    }

    /**
     * Scrambles integers using rotations and bit mixes.
     */
    public int[] scrambleInts(int[] values) {
        final int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int dd = 927983456;
        int kk = rev ^ 0x374fe760;

        for (int i = 0; i < out.length; i++) {
            int w = values[i];

            // Only 0, 1 and 2 are listed, so a selector of 3 reaches the default arm, which
            // changes dd instead of kk.
            switch ((acc ^ kk) & 3) {
                case 0 -> kk -= dd ^ w;
                case 1 -> kk -= dd * w;
                case 2 -> kk -= Integer.rotateRight(acc, seed & 0x1f)
                        + Integer.rotateRight(dd, kk & 0x1f);
                default -> dd -= (dd + acc) * 969;
            }

            int t = acc + (((seed | acc) ^ acc & 0x357) - (kk - acc));
            // Rotating kk by its own low five bits makes the amount data-dependent; the multiply
            // by 501 wraps silently.
            dd = dd - (w + dd) * 501 - Integer.rotateLeft(kk, kk & 0x1f);
            acc = t + (seed + kk + (dd << (dd & 0x1f)));

            int r = 1;
            // Post-decrement from 1 gives exactly one pass.
            while (r-- > 0) {
                int sum = kk + acc;
                if (sum > dd) {
                    dd -= seed ^ acc;
                } else {
                    acc += sum * 15;
                }
            }

            // The three words persist to the next element, so each output depends on all earlier
            // inputs.
            out[i] = Integer.rotateLeft(dd, 19) ^ acc ^ kk;
        }
        return out;
    }

    /**
     * Groups integers (taken from the end) into buckets chosen by mixing.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int kk = Integer.bitCount(acc);
        int h = 927982885;
        int dd = kk ^ 0x374fe525;
        final int limit = values == null ? 0 : Math.min(values.length, 32);

        final Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            // Walks the first 32 values from last to first, so each bucket list holds values in
            // reverse input order.
            int w = values[limit - 1 - i];

            // Four passes, r = 3 down to 0; the masked h with r ORed in is compared signed against
            // acc.
            for (int r = 3; r >= 0; r--) {
                if (((h | r) ^ h & 0x3c8) > acc) {
                    h += seed * h;
                } else {
                    h = Integer.rotateLeft(dd, r & 0x1f);
                }
            }

            int m = seed * h;
            // Multiplication binds before AND, so the selector is ((m + h) * 717) & 3; a result of
            // 3 takes the default arm.
            switch ((m + h) * 717 & 3) {
                case 0 -> h = Integer.rotateRight(h, h & 0x1f) ^ dd - m;
                case 1 -> h += m * m + ((h | dd) ^ h & 0x197);
                case 2 -> dd ^= Integer.bitCount(h) ^ h ^ dd - seed;
                default -> h += dd * h + dd * m;
            }

            int d = h - dd;
            int e = d + (Integer.rotateLeft(dd, seed & 0x1f) ^ Integer.rotateLeft(m, d & 0x1f));
            acc = m + (m + w) * 253;
            h = e - (e - dd);

            // Masking the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(h, 7) ^ acc ^ dd) & 0x7fffffff) % 10;
            // Lists are created on first use, and the LinkedHashMap keeps buckets in the order
            // each first got a value; buckets never chosen are absent rather than empty.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the value XORed with the current dd, so one number can be stored differently
            // at different positions.
            list.add(w ^ dd);
        }

        return out;
    }

    /**
     * Expands an integer into a list of derived longs (at most 64).
     */
    public List<Long> expandToLongs(int count) {
        // count feeds the starting state, so the list for a smaller count is in general not a
        // prefix of a larger one.
        int base = seed ^ count;
        int rev = Integer.reverse(base);
        int h = 927983704;
        int acc = rev ^ 0x374fe858;

        final List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a negative count gives an empty list and 1000 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // pos runs from n - 1 down to 0 and scales h below.
            int pos = n - 1 - i;
            int p = h * pos;
            int k = base ^ (h ^ pos ^ base + pos) ^ ((h | h) ^ h & 0x267) + p;
            int u;
            if ((k ^ h) <= acc) {
                u = acc + (acc - acc - Integer.rotateRight(acc, pos & 0x1f));
                k ^= Integer.bitCount(u) ^ k ^ (u ^ k);
            } else {
                u = acc + ((acc ^ h) + p);
            }
            base = k - ((Integer.highestOneBit(h) ^ u) + (u ^ k));
            acc = u + ((base + pos) * 367 - (u + pos) * 737);
            h ^= pos * base;

            // The shifted cast fills the high 32 bits; masking h with 0xffffffffL stops sign
            // extension, so a high word of 1 with h = -1 gives 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(h, 27) + acc ^ base) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Applies a deterministic scale to doubles.
     */
    public double[] scaleDoubles(double[] values) {
        final double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int kk = Integer.bitCount(acc);
        int h = 927982839;
        int dd = kk ^ 0x374fe4f7;

        for (int i = 0; i < out.length; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern; sign and exponent sit in the
            // high half and do not reach w.
            int w = (int) Double.doubleToLongBits(values[i]);
            dd = acc - dd - (acc ^ h);
            int k = h - (((h | seed) ^ h & 0x1c3) + (dd + w) * 7);
            int m = seed * dd;
            acc = m + (m >> (w & 0x1f) ^ m * k);

            // Four passes; the first arm runs unless (seed + dd) * 603 wraps to exactly dd.
            for (int r = 3; r >= 0; r--) {
                if ((seed + dd) * 603 != dd) {
                    k -= acc * k ^ (dd ^ dd);
                } else {
                    acc += dd + r - (acc << (k & 0x1f));
                }
            }
            for (int u = 0; u < 2; u++) {
                acc ^= ((acc | dd) ^ acc & 0x249) - (Integer.reverseBytes(acc) ^ acc);
            }
            h = k + (dd ^ dd);

            // The factor is the low seven bits plus one (1 to 128) and the divisor |dd| + 1, with
            // dd widened first so Integer.MIN_VALUE stays positive; low bits 5 and dd = -3 turn
            // 2.0 into 2.0 * 6 / 4 = 3.0. Signs are kept, zero stays zero, NaN stays NaN, and a
            // huge value can become infinite at the multiply before the divide.
            out[i] = values[i] * (((Integer.rotateLeft(h, 1) ^ acc ^ dd) & 0x7f) + 1.0) / (Math.abs((double) dd) + 1.0);
        }
        return out;
    }

    /**
     * Combines two integers into a mixed long using a gcd walk.
     */
    public long gcdMix(int x, int y) {
        // x and y meet through XOR here, but later steps use x alone, so swapping them can change
        // the result.
        int s = x ^ y ^ seed;
        int t = Integer.bitCount(s) ^ 0x374fe5f2;
        int u;
        if (((s | 0x374fe5f2) ^ s & 0xeb) < s) {
            s ^= t >>> (t & 0x1f);
            u = 927983090 + (t + x);
        } else {
            u = 0x374fe5f2 ^ (Integer.reverseBytes(927983090) ^ t);
        }

        int v = t + x - ((u | u) ^ u & 0x25a);
        int w = s + (u + s ^ v * x);

        // Widening to long before abs turns Integer.MIN_VALUE into 2147483648; adding 1 to 256
        // keeps both operands at least 1.
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        long second = Math.abs((long) y) + (u & 0xff) + 1L;

        // Euclid's algorithm: the pair steps to (second, first % second) until the second is 0,
        // leaving the gcd in prev; 12 and 8 go to (8, 4), then (4, 0), giving 4.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Evaluated as prev XOR (w XOR (rotateLeft(u, 5) + v)); the int mix is
                // sign-extended, so a negative mix flips the gcd's upper 32 bits.
                return prev ^ (w ^ Integer.rotateLeft(u, 5) + v);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes an incoming value using a small series of rotations.
     */
    public int mixSeed(int s) {
        int base = seed ^ s;
        int kk = Integer.reverseBytes(base) ^ 0x374fe70d;
        int t = base + (base - s + (kk + 927983373));
        int u = kk + 927983373 * t;
        int acc = t - Integer.rotateRight(t, 13);
        int w = u ^ (u + u) * 595;

        // Three passes, fuel 2, 1, 0; the first arm needs acc rotated by fuel to equal the
        // constant exactly, otherwise w absorbs acc shifted by w's low five bits.
        for (int fuel = 2; fuel >= 0; fuel--) {
            if (Integer.rotateRight(acc, fuel & 0x1f) == 927983373) {
                acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x17b);
            } else {
                w = w - fuel + (acc << (w & 0x1f));
            }
        }
        int x = acc & 0x19d ^ (acc | w) ^ 927983373 - w;

        // Three passes; the rotation depends only on s, so x is XORed with the same word each time
        // while w absorbs x shifted by seed's low five bits.
        for (int pass = 0; pass < 3; pass++) {
            x ^= Integer.rotateLeft(927983373, s & 0x1f);
            w -= (x << (seed & 0x1f)) - ((w | x) ^ w & 0x121);
        }

        // Evaluated as (rotateLeft(constant, 3) - w) XOR x.
        return Integer.rotateLeft(927983373, 3) - w ^ x;
    }

    /**
     * Splits text into simple tokens by mixing characters.
     */
    public List<String> splitTokens(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 927983418;
        int b = bits ^ 0x374fe73a;

        final int maxLen = 64;

        final int len = Math.min(src.length(), maxLen);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char ch = src.charAt(i);

            acc ^= (acc + seed) * 47 - (acc - seed);
            int t = h + h * b;
            Integer.bitCount(ch);
            Integer.highestOneBit(ch);

            // Three passes, each adding acc shifted left by t's low five bits and a masked mix of
            // b and t.
            for (int j = 0; j < 3; j++) {
                acc += acc << (t & 0x1f) ^ ((b | t) ^ b & 0x232);
            }
            h = t + Integer.rotateRight(b, b & 0x1f);

            // Four passes comparing the masked h, signed, against 9; only the second arm changes
            // b.
            for (int k = 0; k < 4; k++) {
                if (((h | h) ^ h & 0x3d2) > 9) {
                    h += b - b;
                } else {
                    b += (b ^ k) + (b + h) * 103;
                }
            }

            buf.append(ch);

            // AND with 5 tests bits 0 and 2 together: a token closes only when both are clear in
            // (rotateLeft(h, 8) - b) XOR acc.
            if (((Integer.rotateLeft(h, 8) - b ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the rest; joined, the tokens reproduce the first 64 characters.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps each character position to a printable character.
     */
    public String transformText(String input) {
        String src = (input == null) ? "" : input;

        int a = seed;
        int rev = Integer.reverse(a);
        int h = 927983145;
        int b = rev ^ 0x374fe629;

        final int maxLen = 64;
        // One output character per position used, so output length is the input length capped at
        // 64.
        final int len = Math.min(src.length(), maxLen);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);

            int j = 1;
            while (j-- > 0) {
                if (((h | a) ^ h & 0xcf) == a) {
                    a -= Integer.rotateRight(b, h & 0x1f);
                } else {
                    b += h - b + Integer.rotateLeft(b, seed & 0x1f);
                }
            }
            j = 3;
            // Three passes; b + a <= b holds for a <= 0 unless the sum wraps, and for a > 0 only
            // when it wraps.
            do {
                if (b + a <= b) {
                    h = Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    b ^= Integer.reverse(a);
                }
            } while (--j > 0);

            h += Integer.highestOneBit(a) ^ b;
            int t = a + b - (h ^ seed);
            int seg = b - ((t | t) ^ t & 0x8c ^ t << (b & 0x1f));
            a = t - (seg << (seed & 0x1f) ^ (seg ^ h));
            b = seg + (a - h + Integer.rotateLeft(h, h & 0x1f));

            // Six low bits plus 32 keep each character in printable ASCII from 32 (space) to 95
            // ('_'); 0x3f maps to 95.
            out.append((char) (((Integer.rotateLeft(h, 19) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes bytes using a numeric factor.
     */
    public byte[] mixBytes(byte[] data, int factor) {
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        // factor enters only through XOR with seed, so a factor equal to seed starts f at 0.
        int f = factor ^ seed;
        int x = Integer.reverseBytes(f) ^ 0x374fe66a;

        for (int i = 0; i < out.length; i++) {
            byte z = data[i];

            int c = f - (Integer.rotateLeft(x, x & 0x1f) + (927983210 >> (seed & 0x1f)));

            // Two passes, mixing x from itself and c, then c from itself and x.
            for (int j = 0; j < 2; j++) {
                x ^= (927983210 + x) * 901 + ((0x374fe66a | c) ^ 0x248);
                c += c * 927983210 ^ ((seed | x) ^ x & 0x306);
            }
            // The byte is sign-extended, so values above 0x7f enter as negatives.
            f = c + (z ^ c);
            x -= 927983210 + f - (f - seed);
            // Evaluated as (rotateLeft(constant, 10) + x) XOR f; the cast keeps the low eight
            // bits, so 0x1ff becomes -1.
            out[i] = (byte) (Integer.rotateLeft(927983210, 10) + x ^ f);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed state matches the key, or -1.
     */
    public int indexOfMatch(int[] nums, int key) {
        // The key seeds the state and is also the target, so one array can match at different
        // positions for different keys.
        int a = seed ^ key;
        int bits = Integer.bitCount(a);
        int h = 927983106;
        int b = bits ^ 0x374fe602;

        final int limit = nums == null ? 0 : Math.min(nums.length, 32);

        int bestIdx = -1;

        for (int i = 0; i < limit; i++) {
            int n = nums[i];

            // Two passes; h's low five bits set both a's rotation and the shift that rebuilds h.
            for (int j = 0; j < 2; j++) {
                int sh = h & 0x1f;
                a += Integer.rotateLeft(a, sh);
                h = a << sh ^ (Integer.highestOneBit(seed) ^ b);
            }
            a = a + (b ^ b ^ (seed + b) * 45) ^ h - b;
            int t = b ^ Integer.rotateLeft(b, h & 0x1f) - (b + h);
            h = (h + t) * 751 ^ h * a;
            b = t ^ a - t;

            // Evaluated as ((rotateLeft(h, 6) - b) XOR a) == key; later matches overwrite earlier
            // ones, and -1 stays when nothing in the first 32 matches.
            if ((Integer.rotateLeft(h, 6) - b ^ a) == key) {
                bestIdx = i;
            }
        }

        return bestIdx;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        final int limit = values == null ? 0 : Math.min(values.length, 32);

        int t = seed;
        int mask = Integer.bitCount(t);
        int h = 927982859;
        int k = mask ^ 0x374fe50b;

        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = values[i];
            // A null element hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = (s == null) ? 0 : s.hashCode();

            int z = 2;
            do {
                // Runs twice; the conditional uses t ^ hash unless seed + t equals z.
                k ^= seed + t != z ? t ^ hash : (t + h) * 655;
            } while (--z > 0);

            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateRight(k, k & 0x1f);
                t = k ^ k;
            }

            int coin = (t | k) ^ t & 0x292;
            int u = coin + (coin + k) * 833;
            h = u ^ Integer.rotateLeft(u, seed & 0x1f);
            t += seed + t ^ t * k;

            // The suffix is the low five bits in hex, "0" to "1f"; 26 appends "1a", so equal
            // strings at different positions can land under different keys.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 31) ^ t ^ k) & 0x1f);
            // getOrDefault starts a new key at 1; the LinkedHashMap keeps keys in first-seen
            // order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Finds the last matching index and returns it. Returns -1 if missing.
     */
    public int findMatchIndex(int[] values, int key) {
        int a = seed ^ key;
        int rev = Integer.reverseBytes(a);
        int h = 927982955;
        int b = rev ^ 0x374fe56b;

        final int limit = values == null ? 0 : Math.min(values.length, 32);

        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int n = values[i];
            int q;
            // Signed test: when (seed + b) * 83 is at least 1, h becomes -n and q becomes b + n;
            // otherwise q comes from h shifted by a's low five bits.
            if ((seed + b) * 83 >= 1) {
                h -= h + n;
                q = b + n - (h - h);
            } else {
                q = h >>> (a & 0x1f) ^ (b ^ a);
            }
            int t = h + q;
            a += (Integer.reverseBytes(n) ^ t) - (b + a);
            b ^= Integer.rotateLeft(b, a & 0x1f) + (a + b);
            h = t ^ (Integer.rotateLeft(b, seed & 0x1f) ^ t - seed);

            // Three passes, j = 2, 1, 0, comparing a rotated copy of a, signed, against j.
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateRight(a, b & 0x1f) <= j) {
                    h = h * b - ((seed | b) ^ b & 0xe2);
                } else {
                    a += a + b ^ (h + h) * 349;
                }
            }

            // hit is overwritten on each equal comparison, so the last matching index among the
            // first 32 wins.
            if ((Integer.rotateLeft(h, 30) + b ^ a) == key) hit = i;
        }
        return hit;
    }

    /**
     * Scales doubles using a 64-bit to 32-bit reduction of each value.
     */
    public double[] mixDoubles(double[] input) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int h = 927983780;
        int b = rev ^ 0x374fe8a4;

        final int limit = input == null ? 0 : Math.min(input.length, 32);

        final double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int m = (int) Double.doubleToLongBits(input[i]);

            int t;
            // Runs unless (a + seed) * 121 wraps to a itself.
            if ((a + seed) * 121 != a) {
                h += seed * h ^ a - a;
                t = Integer.rotateLeft(h, h & 0x1f) ^ b * b;
            } else {
                t = Integer.highestOneBit(h) ^ b;
            }
            h += t;
            int u = a ^ h << (h & 0x1f);
            int v = u + (b - u);
            b = b & 0x378 ^ (b | h);
            a = v - ((b | h) ^ b & 0xed ^ (v ^ h));

            // Three passes, fuel 2, 1, 0; in the last pass a * 0 leaves b unchanged.
            for (int fuel = 2; fuel >= 0; fuel--) {
                a ^= b + b + b * m;
                b -= a * fuel;
            }

            // Factor 1 to 128 from the low seven bits, divisor |b| + 1 with b widened first; each
            // value keeps its sign.
            out[i] = input[i] * (((Integer.rotateLeft(h, 7) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed input into pseudo-words using a mixed boundary test.
     */
    public String[] splitWords(String input) {
        final String src = (input == null) ? "" : input;

        int a = seed;
        int rev = Integer.reverseBytes(a);
        int h = 927983811;
        int b = rev ^ 0x374fe8c3;

        final int maxLen = 64;
        final int len = Math.min(src.length(), maxLen);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Back to front over the first 64 characters, so the words join into the reversed
            // prefix.
            final char ch = src.charAt(len - 1 - i);

            int t = b * ch ^ (seed + a) * 977;
            int y = a ^ (t ^ h ^ (Integer.bitCount(h) ^ h));

            // Three passes; the signed test (y ^ t) > y chooses between shrinking h and setting t
            // to y.
            for (int j = 0; j < 3; j++) {
                if ((y ^ t) > y) {
                    h -= h >>> (ch & 0x1f) ^ ((t | y) ^ t & 0x1a7);
                } else {
                    t += y - t;
                }
            }

            b = y * t - Integer.rotateRight(t, t & 0x1f);
            a = y ^ y >> (y & 0x1f);
            h += h - ch ^ ((seed | h) ^ h & 7);

            buf.append(ch);
            // A word closes when the low three bits of rotateLeft(h, 17) XOR a XOR b are all zero.
            if (((Integer.rotateLeft(h, 17) ^ a ^ b) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        // Empty input returns a zero-length array, not null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Computes a byte array digest using mixed bytes.
     */
    public byte[] hashBytes(byte[] data, int key) {
        int j = key ^ seed;
        int bits = Integer.bitCount(j);
        int h = 927983756;
        int i = bits ^ 0x374fe88c;

        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int p = 0; p < out.length; p++) {
            byte z = data[p];

            // Precedence: i XOR (((i + seed) * 681) + (i XOR j)).
            int v = i ^ (i + seed) * 681 + (i ^ j);
            j -= (v | seed) ^ v & 0x2a5 ^ h * v;
            h -= (seed + j) * 855;
            Integer.lowestOneBit(j);
            for (int r = 0; r < 4; r++) {
                v -= v - h - (Integer.reverse(seed) ^ h);
            }
            i = v - (Integer.bitCount(v) ^ h ^ j >>> (h & 0x1f));

            // Evaluated as (rotateLeft(h, 20) + i) XOR j; the cast keeps the low eight bits.
            out[p] = (byte) (Integer.rotateLeft(h, 20) + i ^ j);
        }
        return out;
    }

    /**
     * Expands an integer into a list of derived longs (at most 64).
     */
    public List<Long> expandLongs(int count) {
        int q = seed ^ count;
        int bits = Integer.bitCount(q);
        int b = 927983101;
        int n = bits ^ 0x374fe5fd;

        final List<Long> out = new ArrayList<>();
        // Clamped to 0..64; a negative count gives an empty list.
        final int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int t = b + q;
            // The shift binds before XOR: q << (q & 31) comes first, so q's low five bits set its
            // own shift.
            n = n + (n - b ^ q << (q & 0x1f)) ^ (t ^ t * 683) ^ (b ^ b);

            for (int r = 0; r < 2; r++) {
                // Two passes; the signed test b * n > n can flip on overflow, choosing between
                // rotating b and subtracting a rotation of b from q.
                if (b * n > n) {
                    int sh = b & 0x1f;
                    b = Integer.rotateLeft(b, sh) ^ q >>> sh;
                } else {
                    q -= Integer.rotateRight(b, n & 0x1f);
                }
            }

            // High word (rotateLeft(b, 26) + n) XOR q; low word b with sign extension masked off.
            out.add((long) (Integer.rotateLeft(b, 26) + n ^ q) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles bytes with a key.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        int f = key ^ seed;
        int rev = Integer.reverseBytes(f);
        int h = 927983260;
        int k = rev ^ 0x374fe69c;

        for (int i = 0; i < out.length; i++) {
            byte z = data[i];
            h = h - (h ^ f) ^ f * seed;
            int t = k + (seed ^ k ^ k >>> (k & 0x1f));
            k = t + ((t ^ t) + (f - f));
            // The sign-extended input byte enters here, and f carries it into every later output.
            f -= (z + f) * 663 ^ (k ^ f);
            out[i] = (byte) (Integer.rotateLeft(h, 31) ^ f ^ k);
        }
        return out;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 927983297;
        int k = rev ^ 0x374fe6c1;
        final int limit = values == null ? 0 : Math.min(values.length, 32);

        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();

            // The string hash sets one shift and h the other, each by its low five bits.
            int t = k ^ (k << (hash & 0x1f) ^ k << (h & 0x1f));
            k = t + (Integer.bitCount(acc) ^ t) ^ hash * acc;
            h += (h | h) ^ h & 0xf;

            int r = 2;
            do {
                k += h * acc;
                h += (k | acc) ^ k & 0x37d;
            } while (--r > 0);

            // Suffix from the low five bits, "0" to "1f"; a null element keys as the bare suffix.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 6) ^ acc ^ k) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Maps each character to a printable character.
     */
    public String encodeText(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 927983653;
        int k = rev ^ 0x374fe825;

        final int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char ch = src.charAt(i);

            int t = acc ^ (acc + k) * 691;
            int u = t + (k - t - ((k | ch) ^ k & 0x8a));
            // The shift binds first: u XOR (u << (u & 31)).
            int v = u ^ u << (u & 0x1f);

            // The selector is (v * ch) & 3: a NUL character always picks case 0, and any even
            // character picks only 0 or 2.
            switch (v * ch & 3) {
                case 0 -> h -= h ^ v;
                case 1 -> k = seed + v - v * v;
                case 2 -> v -= ((h | k) ^ h & 0x196) + (v >>> (ch & 0x1f));
                case 3 -> h -= v * v + (v + k);
                default -> {
                    int w = ch + h;
                    v ^= w * 893 - w * 839;
                }
            }

            // lowestOneBit keeps only v's lowest set bit, 0 when v is 0.
            acc = v + (Integer.lowestOneBit(v) ^ k ^ h - h);
            // Six bits of (rotateLeft(h, 22) - k) XOR acc plus 32 give a character from 32 to 95.
            out.append((char) (((Integer.rotateLeft(h, 22) - k ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the input (at most 64 chars) into segments at mixed boundaries.
     */
    public List<String> splitSegments(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 927982961;
        int k = bits ^ 0x374fe571;

        final int len = Math.min(src.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh scratch array per character; all four entries are written before being read.
            int[] parts = new int[4];
            final char ch = src.charAt(i);

            int t = k - (k + acc) * 375;
            int u = Integer.rotateLeft(t, t & 0x1f) - ((h | acc) ^ h & 0x1be);
            h = (h + h) * 345;
            int sh = ch & 0x1f;
            // Unsigned shift by the character's low five bits; 'A' and 'a' both shift by 1.
            acc += u >>> sh;
            k = u + acc;

            parts[0] = (k | acc) ^ k & 0xfa;
            parts[1] = Integer.reverse(k) ^ h;
            parts[2] = acc - acc;
            parts[3] = Integer.lowestOneBit(ch) ^ h;
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.highestOneBit(parts[j]) ^ acc ^ h >>> (h & 0x1f);
            }

            // The low two bits of h ^ k choose among four arms; arms 1 and 3 also use the
            // character.
            switch ((h ^ k) & 3) {
                case 0 -> acc -= Integer.rotateRight(acc, seed & 0x1f);
                case 1 -> acc ^= Integer.rotateRight(h, sh);
                case 2 -> {
                    acc = Integer.rotateRight(acc, seed & 0x1f);
                    acc -= (k | h) ^ k & 0x58;
                }
                case 3 -> acc ^= h * ch - k * ch;
                default -> k -= h + k;
            }

            buf.append(ch);
            // A segment closes when bit 1 of (rotateLeft(h, 24) + k) XOR acc is clear.
            if (((Integer.rotateLeft(h, 24) + k ^ acc) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns the last index whose mixed state matches the key, or -1.
     */
    public int locateMatch(int[] values, int key) {
        int rev = Integer.reverseBytes(seed ^ key);
        int h = 927983633;
        int k = rev ^ 0x374fe811;
        final int limit = values == null ? 0 : Math.min(values.length, 32);

        int hit = -1;
        for (int i = 0; i < limit; i++) {
            // Each value only sets a rotation amount by its low five bits, so values equal modulo
            // 32 rotate k alike.
            int t = Integer.rotateLeft(k, values[i] & 0x1f) ^ k + k;
            Integer.rotateLeft(h, k & 0x1f);
            // t and seed stay fixed inside the loop, so each of the four passes adds the same
            // amount to h.
            for (int r = 0; r < 4; r++) {
                h += (Integer.reverse(seed) ^ t) + (t - seed);
            }
            int sh = t & 0x1f;
            int u = h + Integer.rotateLeft(k, sh) ^ k >>> sh;
            int v = k - (Integer.highestOneBit(u) ^ k);
            k = v + seed;
            int w = t + k;
            if (w >= u) {
                k ^= w;
                h = t ^ t ^ (Integer.lowestOneBit(seed) ^ t);
            } else {
                h = u - (seed ^ u);
            }
            // Evaluated as t XOR (rotateLeft(h, 14) + k); later matches overwrite earlier ones.
            if ((t ^ Integer.rotateLeft(h, 14) + k) == key) hit = i;
        }
        return hit;
    }

    /**
     * Hashes the reversed input (at most 64 chars) with a key.
     */
    public int hashText(String input, int key) {
        String src = (input == null) ? "" : input;

        int mixed = key ^ seed;
        int rev = Integer.reverse(mixed);
        int h = 927983032;
        int k = rev ^ 0x374fe5b8;

        final int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            // Back to front over the first 64 characters.
            final char ch = src.charAt(len - 1 - i);
            // A character of 0 leaves mixed unchanged, since mixed * 0 is 0.
            mixed ^= mixed * ch;
            Integer.bitCount(h);
            for (int r = 0; r < 3; r++) {
                h ^= k - mixed - (mixed ^ h);
            }
            k = (k + ch) * 585 ^ Integer.rotateRight(h, ch & 0x1f);
            h += ch ^ h;
        }
        // Evaluated as (rotateLeft(h, 15) + k) XOR mixed; empty input returns a mix of the
        // starting state alone.
        return Integer.rotateLeft(h, 15) + k ^ mixed;
    }

    /**
     * Digests a grid of at most 16 x 16 integers into a long.
     */
    public long digestGrid(int[][] grid) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 927983602;
        int k = rev ^ 0x374fe7f2;
        // At most 16 rows; null rows are skipped and each row is cut to 16 columns, so rows may
        // differ in length.
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    int r = 4;
                    // Four passes, r = 4 down to 1, cycling h and k through each other.
                    do {
                        h ^= Integer.reverseBytes(k) ^ acc;
                        k ^= h + k + ((acc | k) ^ acc & 0x3a5);
                    } while (--r > 0);
                    // acc -= acc + k leaves acc equal to -k.
                    acc -= acc + k;
                    k = (k + (Integer.rotateRight(h, k & 0x1f) - (seed + h)) + acc) * 165;
                }
            }
        }
        // High word (rotateLeft(h, 14) - k) XOR acc; low word h unsigned.
        return (long) (Integer.rotateLeft(h, 14) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds each integer into a mixed 32-bit value.
     */
    public int[] foldInts(int[] values) {
        final int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 927983462;
        int k = rev ^ 0x374fe766;

        for (int i = 0; i < out.length; i++) {
            int w = values[i];
            // Adds popcount(w) XOR acc; for w = 7 and acc = 0 that adds 3.
            acc += Integer.bitCount(w) ^ acc;
            int t = h - ((h + w) * 333 + k * w);
            k += acc - w - (t >>> (acc & 0x1f));
            h = t - (t + acc + (t << (k & 0x1f)));

            int r = 4;
            do {
                int u = k + seed ^ ((acc | seed) ^ acc & 0x175);
                int v = Integer.reverse(seed) ^ u;
                k = u ^ v - u * seed;
            } while (--r > 0);

            // Each pass overwrites acc, so it ends as k rotated by the low five bits of the third
            // entry, k >> (seed & 31).
            int[] shifts = {h >>> (k & 0x1f), acc + h, k >> (seed & 0x1f)};
            for (int j = 0; j < 3; j++) {
                acc = Integer.rotateLeft(k, shifts[j] & 0x1f);
            }
            // Evaluated as (rotateLeft(h, 9) - k) XOR acc.
            out[i] = Integer.rotateLeft(h, 9) - k ^ acc;
        }
        return out;
    }

    /**
     * Applies a deterministic weight to doubles.
     */
    public double[] weightDoubles(double[] values) {
        final double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x374fe5d6;

        for (int i = 0; i < out.length; i++) {
            int w = (int) Double.doubleToLongBits(values[i]);
            // Rotation sources are taken before h changes; only their low five bits are used.
            int[] parts = {Integer.rotateLeft(h, 22), Integer.highestOneBit(acc) ^ h, (seed | acc) ^ acc & 0x37a,
                    Integer.rotateRight(h, acc & 0x1f)};
            for (int r = 0; r < 4; r++) {
                h ^= Integer.rotateLeft(927983062, parts[r] & 0x1f);
            }
            h ^= (h + seed) * 945 - (927983062 + w) * 521;
            acc = Integer.rotateLeft(h, (927983062 - seed ^ w * 927983062) & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two passes; the else arm runs only when acc is 0.
                if (acc != 0) {
                    acc = acc ^ Integer.reverseBytes(927983062) ^ (Integer.highestOneBit(927983062) ^ h);
                } else {
                    h -= acc - r;
                }
            }
            // Factor 1 to 128, divisor |h| + 1; each value keeps its sign.
            out[i] = values[i] * (((Integer.rotateLeft(927983062, 3) - h ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts the reversed input's characters into 8 buckets.
     */
    public int[] bucketChars(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 927983423;
        int k = rev ^ 0x374fe73f;

        final int len = Math.min(src.length(), 64);
        final int[] out = new int[8];

        for (int i = 0; i < len; i++) {
            // Back to front over the first 64 characters.
            final char ch = src.charAt(len - 1 - i);
            int rot = Integer.rotateLeft(h, k & 0x1f);
            h = rot - Integer.rotateLeft(k, rot & 0x1f);
            int t = Integer.rotateRight(h, h & 0x1f) - (acc & 0x3c ^ (acc | h));
            int u = t + t * ch;
            Integer.rotateRight(h, ch & 0x1f);
            for (int r = 0; r < 4; r++) {
                u -= Integer.lowestOneBit(seed) ^ u;
            }
            acc = (Integer.reverse(h) ^ k) + u;
            // Sign bit cleared before % 8, so the index is 0..7; each character adds (k & 3) + 1,
            // from 1 to 4.
            out[((Integer.rotateLeft(h, 9) - k ^ acc) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Applies a deterministic scale to doubles.
     */
    public double[] tuneDoubles(double[] values) {
        final double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 927983249;
        int k = bits ^ 0x374fe691;

        for (int i = 0; i < out.length; i++) {
            int w = (int) Double.doubleToLongBits(values[i]);
            int t = k - ((k ^ w) - (Integer.reverseBytes(seed) ^ k));
            acc += Integer.highestOneBit(h) ^ acc;
            k = t + ((w | acc) ^ acc & 0x4d);
            Integer.rotateLeft(k, h & 0x1f);
            Integer.highestOneBit(acc);
            // Three passes; each shift uses the low five bits of the h left by the previous pass.
            for (int r = 0; r < 3; r++) {
                h = k << (h & 0x1f);
            }
            // Factor 1 to 128 from the low seven bits, divisor |k| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 4) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Blends bytes with a key.
     */
    public byte[] blendBytes(byte[] data, int key) {
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        int f = key ^ seed;
        int rev = Integer.reverseBytes(f);
        int h = 927983716;
        int k = rev ^ 0x374fe864;

        for (int i = 0; i < out.length; i++) {
            byte z = data[i];
            k -= h * f ^ Integer.rotateRight(h, f & 0x1f);
            // Three passes; the second arm runs only when f + seed equals k.
            for (int r = 0; r < 3; r++) {
                if (f + seed != k) {
                    k -= k - h + h * h;
                } else {
                    h += Integer.bitCount(seed) ^ k;
                }
            }
            f += f * h;
            // Unsigned shift of k by the byte's low five bits; the byte also adds into f,
            // sign-extended.
            int t = h ^ (k >>> (z & 0x1f) ^ f + z);
            int u = t ^ (Integer.lowestOneBit(k) ^ f) + (k ^ t);
            // Signed comparison chooses how h is rebuilt; for a negative byte, highestOneBit in
            // the second arm is Integer.MIN_VALUE.
            if ((Integer.bitCount(u) ^ k) > f) {
                h = u - Integer.rotateLeft(u, u & 0x1f) ^ ((k | z) ^ k & 0x36b) - z * k;
            } else {
                h = u - (Integer.highestOneBit(z) ^ k);
            }
            // The cast keeps the low eight bits of (rotateLeft(h, 17) - k) XOR f.
            out[i] = (byte) (Integer.rotateLeft(h, 17) - k ^ f);
        }
        return out;
    }

    /**
     * Splits the input (at most 64 chars) into pieces at mixed boundaries.
     */
    public List<String> splitPieces(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int h = 0x374fe5bd ^ Integer.bitCount(acc);

        final int len = Math.min(src.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char ch = src.charAt(i);
            int t = Integer.lowestOneBit(ch) ^ acc;
            int u = acc - ch ^ t + t;
            for (int r = 0; r < 3; r++) {
                int v = t ^ (Integer.reverseBytes(h) ^ u);
                t = v - (v + r);
            }
            // The arithmetic shift by seed's low five bits copies h's sign into the vacated bits.
            h += h >> (seed & 0x1f) ^ (h ^ u);
            int w = u - ((u | t) ^ u & 0x214);
            acc = w - ((w | ch) ^ w & 0x4a ^ t * t);

            buf.append(ch);
            // A piece closes when the low two bits of (rotateLeft(t, 28) - h) XOR acc are both
            // zero.
            if (((Integer.rotateLeft(t, 28) - h ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Derives a list of longs from an integer (at most 64).
     */
    public List<Long> deriveLongs(int count) {
        int mixed = seed ^ count;
        int bits = Integer.bitCount(mixed);
        int h = 927982842;
        int k = bits ^ 0x374fe4fa;

        final List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = h - (mixed >>> (h & 0x1f));
            // Signed test; the multiply by 639 can wrap, so a large k may still take the first
            // arm.
            if ((k + k) * 639 < mixed) {
                h = t ^ k;
                k += mixed >> (k & 0x1f);
            } else {
                h = t - ((t | i) ^ t & 0x311);
            }
            int u = k + (k + i) * 597;
            // The rotation amount i & 31 cycles with the index.
            mixed ^= (Integer.highestOneBit(mixed) ^ h) + Integer.rotateLeft(h, i & 0x1f);
            k = u - h;
            // High word rotateLeft(h, 5) XOR mixed XOR k; low word h unsigned.
            out.add((long) (Integer.rotateLeft(h, 5) ^ mixed ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Churns each integer into a mixed 32-bit value.
     */
    public int[] churnInts(int[] values) {
        final int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 927983344;
        int k = rev ^ 0x374fe6f0;

        for (int i = 0; i < out.length; i++) {
            int w = values[i];
            int t = (k ^ k ^ (h ^ seed)) - seed * acc;
            int u = h + (Integer.reverse(w) ^ h);
            int r = 4;
            // Four passes, r = 4 down to 1; the second arm runs only when u - seed equals the
            // current r.
            do {
                if (u - seed != r) {
                    u -= t * t;
                } else {
                    t += Integer.reverse(u) ^ t ^ t - r;
                }
            } while (--r > 0);
            h = u ^ acc * u + (u ^ t);
            k = Integer.rotateLeft(t, t & 0x1f) + seed * acc;
            // Evaluated as (rotateLeft(h, 7) - k) XOR acc; h, k and acc carry over to the next
            // element.
            out[i] = Integer.rotateLeft(h, 7) - k ^ acc;
        }
        return out;
    }

    /**
     * Digests a grid of at most 16 x 16 integers, reading each row backwards.
     */
    public long digestGridReverse(int[][] grid) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x374fe509;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads each row from its last kept column to its first: for 20 values, index
                    // 15 down to 0.
                    int cell = grid[row][cols - 1 - col];
                    int t = h ^ ((h | cell) ^ h & 0x301) - (h >>> (cell & 0x1f));
                    // Two passes, r = 1 then 0; with r = 0 the rotation leaves acc's bits in
                    // place.
                    for (int r = 1; r >= 0; r--) {
                        if ((Integer.bitCount(acc) ^ 0x374fe509) == t) {
                            t ^= (seed ^ 0x374fe509) + (acc ^ cell);
                        } else {
                            acc = Integer.rotateRight(acc, r & 0x1f) ^ 927982857 - r;
                        }
                    }
                    int u = t ^ (seed ^ 0x374fe509);
                    int v = u ^ (acc + u) * 465 + (Integer.reverse(acc) ^ acc);
                    // Precedence: v - ((constant | v) ^ 0x101).
                    h = v - ((0x374fe509 | v) ^ 0x101);
                }
            }
        }
        return (long) (Integer.rotateLeft(927982857, 22) + h ^ acc) << 32 ^ 927982857 & 0xffffffffL;
    }

    /**
     * Shuffles bytes with a key.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        int f = key ^ seed;
        int rev = Integer.reverse(f);
        int h = 927983072;
        int k = rev ^ 0x374fe5e0;

        for (int i = 0; i < out.length; i++) {
            byte z = data[i];
            int t = k ^ (f + f ^ h - k);
            int u = t - (h + t);
            // f never changes in this loop, so every element rotates u by the same amount.
            int rot = Integer.rotateLeft(u, f & 0x1f);
            // h becomes three times rot, wrapping on overflow.
            h = rot + (rot + rot);
            k = u ^ (h << (h & 0x1f)) - (h + u) * 899;
            // The cast keeps the low eight bits of (rotateLeft(h, 29) - k) XOR f.
            out[i] = (byte) (Integer.rotateLeft(h, 29) - k ^ f);
        }
        return out;
    }

    /**
     * Counts characters into 7 buckets.
     */
    public int[] bucketText(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 927983031;
        int k = rev ^ 0x374fe5b7;

        final int len = Math.min(src.length(), 64);
        final int[] out = new int[7];

        for (int i = 0; i < len; i++) {
            final char ch = src.charAt(i);
            int t;
            // Signed test; (h + ch) * 507 may wrap negative.
            if ((h + ch) * 507 > ch) {
                t = k ^ h + k + (h + seed);
                h ^= acc * h + (seed + t);
            } else {
                t = k + (h * k + (h + h));
            }

            switch (t - t & 3) {
                case 0 -> h -= (seed ^ h) + (t + t);
                case 1 -> h ^= (h ^ ch) + ((h | h) ^ h & 0xb);
                case 2 -> h -= Integer.rotateLeft(t, h & 0x1f);
                case 3 -> t += acc + t - Integer.rotateLeft(h, ch & 0x1f);
                default -> h += (Integer.reverseBytes(seed) ^ h) + (acc - h);
            }

            int u = h + ((acc & 0x224 ^ (acc | h)) - t * h);
            acc = Integer.rotateRight(t, t & 0x1f) - (u + t);
            // Precedence: (u & 0x32) ^ (ch | u).
            h = u & 0x32 ^ (ch | u);
            k = t * h ^ (Integer.reverseBytes(acc) ^ acc);
            // Sign bit cleared, then % 7 gives 0..6; each character adds 1 to 4.
            out[((Integer.rotateLeft(h, 27) - k ^ acc) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> tallyKeys(String[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 927983608;
        int k = bits ^ 0x374fe7f8;
        final int limit = values == null ? 0 : Math.min(values.length, 32);

        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int t = acc - (h - seed);
            // Two passes; t stays fixed, so k gets the same rotation both times.
            for (int r = 0; r < 2; r++) {
                h -= k + h;
                k = Integer.rotateRight(t, t & 0x1f);
            }
            int u = h + (Integer.lowestOneBit(k) ^ k);
            // The string hash sets a shift of k and a rotation of t by its low five bits.
            int sh = hash & 0x1f;
            acc = t + ((k >> sh) - Integer.rotateRight(t, sh));
            h = u - ((u | u) ^ u & 0x25);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 13) - k ^ acc) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Maps each character to a printable character.
     */
    public String renderText(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 927982828;
        int k = rev ^ 0x374fe4ec;

        final int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char ch = src.charAt(i);

            // Unsigned shift binds before AND: the selector is (h >>> (seed & 31)) & 3.
            switch (h >>> (seed & 0x1f) & 3) {
                case 0 -> k += (k + acc) * 479 + k * h;
                case 1 -> k ^= k >>> (seed & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                case 2 -> {
                    acc = k + k;
                    acc += (h + k) * 385;
                }
                case 3 -> acc -= (h + ch) * 475 ^ ((h | ch) ^ h & 0x2f0);
                default -> acc += Integer.bitCount(seed) ^ acc;
            }

            int t = (acc + k) * 641;
            h -= k - seed;
            k = k << (seed & 0x1f) ^ (t + seed) * 471 - (t >>> (t & 0x1f));
            // Runs unless (t + ch) * 891 wraps to exactly ch.
            if ((t + ch) * 891 != ch) {
                acc = t + (h + k - (Integer.reverseBytes(h) ^ h));
                h -= (acc | k) ^ acc & 0x208 ^ (Integer.reverseBytes(k) ^ h);
            } else {
                acc = (k << (seed & 0x1f)) + (ch + k);
            }
            // Printable output from 32 to 95.
            out.append((char) (((Integer.rotateLeft(h, 22) + k ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int acc = seed;
        Integer.reverse(acc);
        final int limit = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<>();
        int h = 927983669;

        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();

            // The string hash enters h through XOR together with acc and acc rotated by its own
            // low bits.
            h ^= acc + hash + Integer.rotateRight(acc, acc & 0x1f);
            int t = h ^ h;
            int u;
            // Signed comparison of the masked seed-acc mix with h chooses how u is built.
            if (((seed | acc) ^ acc & 0x3e4) <= h) {
                u = acc ^ (Integer.highestOneBit(t) ^ acc) + (seed + t);
                h ^= (h + t) * 505;
            } else {
                u = acc + ((t >> (h & 0x1f)) - (Integer.lowestOneBit(hash) ^ t));
            }
            int v = t + ((t >>> (seed & 0x1f)) + (t - u));
            acc = u ^ ((v | h) ^ v & 0x3a2) - Integer.rotateLeft(u, v & 0x1f);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 24) + v ^ acc) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Twists each integer into a mixed 32-bit value.
     */
    public int[] twistInts(int[] values) {
        final int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 927983455;
        int k = rev ^ 0x374fe75f;

        for (int i = 0; i < out.length; i++) {
            int w = values[i];
            k ^= (acc ^ w) + acc * h;
            acc ^= Integer.highestOneBit(w) ^ h;
            int t = h - (seed + acc);
            // Three passes, each squaring t and acc with silent wrapping.
            for (int r = 0; r < 3; r++) {
                t ^= Integer.highestOneBit(t) ^ t ^ acc * acc;
                k -= acc >> (k & 0x1f) ^ t * t;
            }
            h = t - (Integer.rotateLeft(acc, t & 0x1f) ^ t + acc) ^ ((seed | acc) ^ acc & 0x17c);
            // Rotating h by 16 swaps its two halves before the XOR with acc and k.
            out[i] = Integer.rotateLeft(h, 16) ^ acc ^ k;
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 x 16 integers, reading each row backwards.
     */
    public long foldGrid(int[][] grid) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 927983681;
        int k = rev ^ 0x374fe841;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each row is read back to front over its first 16 columns.
                    int cell = grid[row][cols - 1 - col];
                    int t = acc - seed * h;
                    // Signed test on the masked h; the first arm runs when the result is
                    // non-negative.
                    if (((h | h) ^ h & 0x375) >= 0) {
                        k -= Integer.lowestOneBit(cell) ^ k;
                    } else {
                        h += t * k;
                    }
                    acc = (cell + k) * 675 + t;
                    k ^= h >> (seed & 0x1f);
                    int r = 4;
                    int d;
                    int e;
                    // Four passes recompute d and e from k and acc, which stay fixed inside the
                    // loop.
                    do {
                        d = k + k;
                        e = d - ((acc | k) ^ acc & 0x3bf);
                    } while (--r > 0);
                    h = e + d;
                }
            }
        }
        // High word (rotateLeft(h, 26) - k) XOR acc; low word h unsigned.
        return (long) (Integer.rotateLeft(h, 26) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countLabels(String[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 927983044;
        int k = bits ^ 0x374fe5c4;
        final int limit = values == null ? 0 : Math.min(values.length, 32);

        final Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            h += h - k;
            k -= Integer.rotateRight(k, k & 0x1f) ^ h + h;
            // Three passes mixing acc and h through k.
            for (int r = 0; r < 3; r++) {
                h ^= acc * k - (h >>> (h & 0x1f));
                acc ^= (acc ^ k) + (acc ^ h);
            }
            acc = (acc ^ ((acc | acc) ^ acc & 0x7b)) + (k - seed ^ ((k | k) ^ k & 0x33d));

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 25) - k ^ acc) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Digests longs (taken from the end, at most 32) into a long.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 927982906;
        int k = rev ^ 0x374fe53a;
        final int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Walks the first 32 values from last to first.
            long v = values[n - 1 - i];
            // Folds the halves by XOR: 0x0000000100000002 gives w = 3.
            int w = (int) (v ^ v >>> 32);
            int t = (Integer.reverse(acc) ^ acc) - (acc & 0x22d ^ (acc | w));
            int r = 4;
            // Four passes; the signed test chooses growing t or rotating h by seed's low five
            // bits.
            do {
                if ((Integer.bitCount(k) ^ t) >= k) {
                    t += h * h + (h + k);
                } else {
                    h ^= Integer.rotateRight(h, seed & 0x1f);
                }
            } while (--r > 0);
            k += (h ^ t) + (t ^ t);
            acc = (Integer.bitCount(seed) ^ t) + (t ^ Integer.lowestOneBit(w)) - (Integer.reverse(k) ^ k)
                    - ((Integer.lowestOneBit(w) ^ h) + (w + k) * 985);
        }
        // High word (rotateLeft(h, 21) + k) XOR acc; low word h unsigned.
        return (long) (Integer.rotateLeft(h, 21) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the reversed input's characters into 16 buckets.
     */
    public int[] bucketReversed(String input) {
        String src = (input == null) ? "" : input;

        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 927983639;
        int k = rev ^ 0x374fe817;

        final int len = Math.min(src.length(), 64);
        final int[] out = new int[16];

        for (int i = 0; i < len; i++) {
            // Back to front over the first 64 characters.
            final char ch = src.charAt(len - 1 - i);
            k = Integer.reverseBytes(k) ^ h;
            h = (h & 0x24 ^ (h | acc)) + (h >> (seed & 0x1f));
            int t = acc ^ ((k + ch) * 929 ^ h - ch);
            int u = t ^ (t << (k & 0x1f)) + ((h | h) ^ h & 0x340);
            acc = u + (ch * h - Integer.rotateLeft(h, u & 0x1f));
            // Index 0..15 after clearing the sign bit; each character adds (k & 3) + 1.
            out[((Integer.rotateLeft(h, 28) ^ acc ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Stirs bytes with a key.
     */
    public byte[] stirBytes(byte[] data, int key) {
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        int f = key ^ seed;
        int rev = Integer.reverseBytes(f);
        int h = 927983045;
        int k = rev ^ 0x374fe5c5;

        for (int i = 0; i < out.length; i++) {
            byte z = data[i];
            int t = k + ((h | z) ^ h & 0x2a3) - (f * h - (h + z) * 189);
            int r = 2;
            // Two passes, r = 2, then 1.
            do {
                if ((t + h) * 45 > f) {
                    h = h & 0x14e ^ (h | t) ^ f - t;
                } else {
                    t += (f ^ f) + (f ^ t);
                }
            } while (--r > 0);
            k = t + (t << (seed & 0x1f));
            // reverse moves the sign-extended byte's bits to the top; a byte of 1 becomes
            // Integer.MIN_VALUE.
            h = h - (k * k + (k - h)) - (seed * k + (Integer.reverse(z) ^ f));
            out[i] = (byte) (Integer.rotateLeft(h, 12) ^ f ^ k);
        }
        return out;
    }

    /**
     * Folds longs (taken from the end, at most 32) into a long.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 927983037;
        int k = rev ^ 0x374fe5bd;
        final int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Walks the first 32 values from last to first.
            long v = values[n - 1 - i];
            int w = (int) (v ^ v >>> 32);
            h = h + seed - (acc ^ seed);
            // k - k is 0, so this arm runs only when the folded word is 0, as for v =
            // 0x0000000500000005 where 5 ^ 5 = 0.
            if (k - k == w) {
                acc -= acc - seed + (k ^ Integer.lowestOneBit(acc));
                h -= h + acc ^ h >> (seed & 0x1f);
            }
            // Three XORs with one value leave h XORed with it once.
            for (int r = 0; r < 3; r++) {
                h ^= Integer.reverseBytes(acc);
            }
            k = (Integer.lowestOneBit(acc) ^ acc) + (acc - w);
            acc = acc + (h - seed) + (w + k);
        }
        return (long) (Integer.rotateLeft(h, 20) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two integers into a mixed long using a gcd walk.
     */
    public long gcdBlend(int x, int y) {
        int s = x ^ y ^ seed;
        int t = Integer.bitCount(s) ^ 0x374fe66a;
        int u = ((0x374fe66a | s) ^ 0x62) - (s - t);
        // Four passes, r = 4 down to 1; whether t * r < t holds depends on the sign of t and on
        // whether the product wraps.
        int r = 4;
        do {
            if (t * r < t) {
                u -= s ^ u;
            } else {
                t += u ^ t ^ ((t | r) ^ t & 0x40);
            }
        } while (--r > 0);

        // The low two bits of t ^ s pick among four arms.
        switch ((t ^ s) & 3) {
            case 0 -> t ^= s + u;
            case 1 -> s += (u ^ u) + seed * u;
            case 2 -> u += u + x ^ s + x;
            case 3 -> {
                int rot = Integer.rotateRight(t, u & 0x1f);
                u = u ^ Integer.reverse(u) ^ rot;
            }
            default -> {
                t = t & 0x1b5 ^ (seed | t);
                t ^= s - u;
            }
        }

        int v = (t ^ t) + (s + t) * 365 - ((t | t) ^ t & 0x3dc);
        int w = u ^ t * seed + (v ^ t);
        int z = t - (t >>> (seed & 0x1f));

        // As in gcdMix, widening before abs keeps both operands at least 1.
        long first = Math.abs((long) x) + (v & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;

        // Euclid's loop: 9 and 6 go to (6, 3), then (3, 0), leaving 3 in prev.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended before the XOR, so a negative mix sets the upper 32
                // bits.
                return prev ^ (Integer.rotateLeft(w, 3) - z ^ v);
            }
            second = prev % first;
        }
    }

    /**
     * Applies a deterministic shade to doubles.
     */
    public double[] shadeDoubles(double[] values) {
        final double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 927983578;
        int k = bits ^ 0x374fe7da;

        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            k -= acc + acc + Integer.rotateLeft(k, seed & 0x1f);
            acc ^= (k + k) * 493 + (h + acc) * 529;
            int t = h ^ (h ^ k) + (seed + h);
            h = t + (t - t);
            Integer.reverse(k);
            // Four passes, each clearing h's lowest set bit; an h of 0 stays 0.
            for (int r = 0; r < 4; r++) {
                h ^= Integer.lowestOneBit(h);
            }
            // Factor 1 to 128 from the low seven bits, divisor |k| + 1; signs are kept.
            out[i] = values[i] * (((Integer.rotateLeft(h, 18) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Churns over at most 32 longs and returns a mixed long.
     */
    public long churnLongs(long[] values) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 927983711;
        int k = rev ^ 0x374fe85f;
        final int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Four passes mixing acc from k and h with wrapping multiplies.
            for (int r = 0; r < 4; r++) {
                int t = acc - (k - h + (h + k) * 667);
                acc = t + (Integer.rotateLeft(k, k & 0x1f) ^ (t + h) * 311);
            }
            k += (h ^ acc) + (h ^ h);
            h -= Integer.rotateLeft(h, h & 0x1f);
            acc -= acc * seed - Integer.rotateLeft(acc, seed & 0x1f);
            // Four passes; for r = 0 the test k * r > k reduces to 0 > k, true only for negative
            // k.
            for (int r = 0; r < 4; r++) {
                if (k * r > k) {
                    h += h + h - (seed + h) * 125;
                } else {
                    acc -= seed + h ^ h - seed;
                }
            }
        }
        // High word rotateLeft(h, 22) XOR acc XOR k; low word h unsigned.
        return (long) (Integer.rotateLeft(h, 22) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }
}
