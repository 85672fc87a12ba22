/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, strings and string maps
 * into hashes, scrambled copies, packed 64-bit values, splits, histograms, sorted arrays and index
 * lookups. Each method builds a few local int words from the public seed field, a fixed constant
 * and any salt, n or target argument. It then walks at most 32 array elements or 64 characters,
 * updating those words step by step so that later outputs carry earlier state. No method writes a
 * field, so results depend only on the arguments and seed, and calls may come in any order. Every
 * null array, string or map argument is treated as empty. Packed longs put a mixed word in the
 * high 32 bits and a second word, read unsigned, in the low 32; mixSeed is the only method that
 * also calls HashMixer7.mixBits.
 */
package app.hash29;

import app.hash130.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScrambleHasher {

    /**
     * Every method starts its state from seed, and the field is public and mutable, so changing it
     * after construction changes all later results of every method.
     */
    public int seed = 664501;

    public final long base;

    public ScrambleHasher() {
        base = 685212760L;
    }

    // Running sums of mixed 64-bit values, one per input (at most 32).
    public long[] hashToLongs(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 685213408;
        int mix = bitCount ^ 0x28d786e0;
        // A null array counts as empty and only the first 32 elements are read, so the result has
        // min(length, 32) entries.
        int cap = ((xs == null) ? 0 : Math.min(xs.length, 32));
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int k = xs[i];
            int t = 3;
            // The do-while runs three passes; each one either lowers hash or folds state into mix
            // before the element is used.
            do {
                if ((mix & 0x2b5 ^ (seed | mix)) < hash) {
                    hash -= mix ^ state;
                } else {
                    mix ^= state - hash;
                }
            } while (--t > 0);
            // The element enters only here; state, mix and hash carry over to the next element, so
            // each output depends on all earlier inputs and on their order.
            int step = (k + state) * 759 + mix;
            state = (mix + state) * 729;
            mix = Integer.highestOneBit(step) ^ state;
            hash = (seed + mix) * 173 + step;
            for (int r = 0; r < 3; r++) {
                mix ^= Integer.rotateLeft(state, seed & 0x1f) - (mix - hash);
            }
            // Shift binds tighter than XOR and & tighter than XOR, so rotl(hash, 10) ^ state ^ mix
            // fills the high 32 bits and hash, read unsigned, fills the low 32. The sum wraps on
            // long overflow, and out[i] - out[i - 1] recovers the value added for element i.
            acc += (long) (Integer.rotateLeft(hash, 10) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a hex digit derived from the running mix.
    public Map<String, Integer> countStrings(String[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 685213571;
        int mix = reverse ^ 0x28d78783;
        int cap = ((xs == null) ? 0 : Math.min(xs.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = xs[i];
            // A null element uses code 0 here and becomes the empty string below, so it is counted
            // as "" plus a tag.
            int code = (s == null) ? 0 : s.hashCode();
            // hash ^ hash is zero, so this line simply subtracts seed + mix from hash.
            hash -= seed + mix - (hash ^ hash);
            int c = 1;
            int scan = 1;
            // Post-decrement from 1 runs the body exactly once.
            while (scan-- > 0) {
                mix = Integer.rotateRight(mix, seed & 0x1f);
                state ^= (mix | hash) ^ mix & 0x35a ^ (state + state) * 41;
            }
            mix = (mix | hash) ^ hash & 0x26 ^ mix + state;
            // The string enters only through the low 5 bits of its hashCode, used as a shift
            // amount, so strings whose hashCodes share those bits have the same effect on the
            // state.
            int h = state ^ (hash >> (code & 0x1f)) + (Integer.lowestOneBit(seed) ^ mix);
            state = h ^ (h + hash) * 555;
            String s2 = (xs[i] == null) ? "" : xs[i].trim();
            // The tag value is 0..31, so toHexString gives one or two characters; for example, 26
            // gives "1a". The same text at different positions can get different tags and be
            // counted apart. Joining can also merge different strings: "a" with tag "1f" and "a1"
            // with tag "f" both give "a1f".
            String k = s2 + Integer.toHexString((Integer.rotateLeft(hash, 11) ^ state ^ mix) & 0x1F);
            // The first occurrence of a key stores 1 and each repeat stores the previous count
            // plus one. Re-putting an existing key keeps its first-insertion position in the
            // LinkedHashMap.
            Integer prev = m.get(k);
            if (prev != null) {
                c = 1 + prev.intValue();
            }
            m.put(k, c);
        }
        return m;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with the chain keyed by salt ^ seed.
     * Each output byte depends on every earlier byte, and equal input and salt always give equal
     * output.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int bx = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(bx);
        int p = 685212809;
        int bx2 = reverseBytes ^ 0x28d78489;
        int cap = ((input == null) ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            // The byte is sign-extended in int arithmetic, so input bytes 0x80..0xFF enter as
            // -128..-1.
            byte r = input[i];
            int step = bx2 + (bx2 + bx - ((p | p) ^ p & 0x1a4));
            // Masking with 3 keeps choose in 0..3, picking one of the four numbered update cases
            // for this byte.
            int choose = bx - step & 3;
            switch (choose) {
                case 0 -> bx ^= p ^ r;
                case 1 -> p = p ^ bx ^ bx * step;
                case 2 -> step += Integer.rotateLeft(step, bx & 0x1f);
                case 3 -> step -= (bx >> (seed & 0x1f)) - (p - r);
                default -> bx = (step + p) * 251 + (p - p);
            }
            int t = step ^ (p + seed) * 481;
            p ^= p >> (seed & 0x1f) ^ ((t | r) ^ t & 0x24c);
            bx -= t ^ Integer.reverseBytes(t);
            // bx2 is rebuilt here from the byte and p, then feeds the next byte's step; this is
            // what chains the bytes together.
            bx2 = seed + bx + r * p;
            // Precedence gives (rotl(p, 8) - bx2) ^ bx, and the cast keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(p, 8) - bx2 ^ bx);
        }
        return out;
    }

    // Maps each character (at most 64) to a printable character in the range 32..95.
    public String scrambleText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int val = 685212821;
        int bx = bitCount ^ 0x28d78495;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char part = s.charAt(i);
            // (val - seed) & 3 yields 0..3; when it is 3, no case matches and this step changes
            // nothing.
            int mod = val - seed & 3;
            switch (mod) {
                case 0 -> state -= (Integer.bitCount(bx) ^ state) + (bx >>> (seed & 0x1f));
                case 1 -> val -= (bx << (part & 0x1f)) - ((bx | val) ^ val & 0x24d);
                case 2 -> val ^= bx + state ^ bx - part;
            }
            int bits = Integer.bitCount(val) ^ state;
            val += bits ^ val - seed;
            bx = state * seed;
            int h = state - (Integer.rotateLeft(state, seed & 0x1f) - (Integer.bitCount(seed) ^ val));
            state = h - bx * h ^ bx * bx;
            int scan = 4;
            // Post-decrement runs the body four times, with scan equal to 3, 2, 1 and 0; the
            // character can shift bx through part & 0x1f.
            while (scan-- > 0) {
                if (Integer.rotateLeft(val, scan & 0x1f) < scan) {
                    bx -= val * val + (bx >> (part & 0x1f));
                } else {
                    state -= Integer.rotateLeft(bx, bx & 0x1f);
                }
            }
            // One output character is appended per input character, so the result has min(length,
            // 64) characters, all chosen by rotated val mixed with state and bx.
            sb.append((char) (((Integer.rotateLeft(val, 29) ^ state ^ bx) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Greatest common divisor of two offset magnitudes, mixed with the derived state.
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 685213546;
        int mix = reverseBytes ^ 0x28d7876a;
        int t = 2;
        // Two passes fold the seed-shifted k into acc and then back into k.
        do {
            acc += k >> (seed & 0x1f);
            k ^= k - acc;
        } while (--t > 0);
        // mix - mix is zero, so rot is just rotl(mix, k & 0x1f).
        int rot = mix - mix ^ Integer.rotateLeft(mix, k & 0x1f);
        int bx = k + mix * a;
        // Working in long keeps Math.abs exact for Integer.MIN_VALUE, giving 2147483648. Adding 1
        // plus one byte of mixed state keeps both operands at least 1, so the loop runs and never
        // takes a remainder by zero.
        long av = Math.abs((long) a) + (bx & 0xff) + 1L, bv = Math.abs((long) b) + (rot & 0xff) + 1L;
        // This is Euclid's remainder loop. For av = 12 and bv = 18 the pairs go (18, 12), (12, 6),
        // (6, 0), leaving 6 in av.
        while (bv != 0) {
            long r = av % bv;
            av = bv;
            bv = r;
        }
        // Subtraction binds tighter than XOR, so the int bx ^ (rotl(rot, 29) - mix) is
        // sign-extended to long; a negative int sets all 32 high bits of the result.
        return av ^ (bx ^ Integer.rotateLeft(rot, 29) - mix);
    }

    // Hashes the string from its last character backwards.
    public int hashString(String s, int salt) {
        // key stays fixed for the whole string, so salt shapes every step from the first character
        // on.
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 685213015;
        int bx = reverseBytes ^ 0x28d78557;
        s = (s == null) ? "" : s;
        // Indexing with cap - 1 - i reads the first cap characters backwards. A 100-character
        // string is read from index 63 down to 0, and indices 64..99 are ignored.
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            int step = h - (bx * h - (s.charAt(cap - 1 - i) + h) * 771);
            int t = step + Integer.rotateRight(bx, step & 0x1f) ^ ((seed | bx) ^ bx & 0x387);
            for (int scan = 0; scan < 3; scan++) {
                if ((Integer.highestOneBit(key) ^ t) > 7) {
                    // This rewrites to t = bx + (t ^ key).
                    t -= t - bx - (t ^ key);
                } else {
                    bx += t >>> (seed & 0x1f);
                }
            }
            // key ^ (key ^ (key & 0x54)) cancels to key & 0x54, so h becomes t with those bits of
            // key flipped.
            h = t ^ key ^ ((key | key) ^ key & 0x54);
        }
        // For an empty string the loop is skipped and the result comes only from the starting h,
        // bx and key, all fixed by salt and seed.
        return Integer.rotateLeft(h, 1) - bx ^ key;
    }

    /**
     * Mixes two ints with seed into one int. x enters both through x ^ y and on its own in z, w
     * and the loop, so the two arguments do not play the same role.
     */
    public int mixInts(int x, int y) {
        int r = y ^ x ^ seed;
        int rev = Integer.reverse(r) ^ 0x28d7846a;
        int q = rev ^ ((rev | r) ^ rev & 0x341);
        // The three identical additions amount to r += 3 * (q - 685212778), with int wraparound.
        for (int t = 0; t < 3; t++) {
            r += q - 685212778;
        }
        int m = Integer.rotateLeft(r, q & 0x1f) ^ q + r;
        // Addition binds tighter than XOR, so the constant is XORed with (m << 10) + 685212778 *
        // x.
        int z = 0x28d7846a ^ (m << 10) + 685212778 * x;
        int w = r ^ (Integer.rotateRight(m, x & 0x1f) ^ r - seed);
        int k = 4;
        do {
            w -= (Integer.lowestOneBit(x) ^ w) + (w ^ x);
            m ^= (w + z) * 567 - (seed + z);
        } while (--k > 0);
        return Integer.rotateLeft(z, 31) - m ^ w;
    }

    // Splits the reversed string into chunks at points chosen by the running mix.
    public List<String> splitChunks(String s) {
        int bx = seed;
        Integer.bitCount(bx);
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int b = 685213510;
        for (int i = 0; i < cap; i++) {
            // Characters are taken backwards from index cap - 1, so the chunks joined in order
            // equal the first cap characters reversed.
            char ch = s.charAt(cap - 1 - i);
            int y = bx & 0x2eb ^ (bx | b);
            int m = (b + seed) * 757;
            b -= seed ^ y ^ ((y | b) ^ y & 0x275);
            // (b | b) ^ (b & 0xe4) is b with bits 0xe4 cleared; a negative b can never exceed a
            // char, so in that case the else branch runs.
            if (((b | b) ^ b & 0xe4) > ch) {
                bx = m + (((b | y) ^ b & 0x16f) - Integer.rotateRight(m, y & 0x1f));
                y ^= (seed | b) ^ b & 0x13a;
            } else {
                bx = (y | y) ^ y & 0x25 ^ m;
            }
            cur.append(ch);
            // A chunk closes whenever the low 3 bits of this mix are zero.
            if (((Integer.rotateLeft(b, 30) - y ^ bx) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover is kept only if non-empty, so no chunk is empty and an empty input gives an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces whose
     * concatenation is that prefix.
     */
    public List<String> splitByWidth(String s) {
        int bx = seed;
        Integer.reverseBytes(bx);
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(i);
            // b restarts from the same constant for every character.
            int b = 1468918185;
            // bx becomes 3 * bx minus a fixed constant; nothing here reads ch, so bx depends only
            // on seed and position.
            bx -= (Integer.reverseBytes(1468918185) ^ 0x28d7868d) - (bx + bx);
            // XORing bx in twice cancels out, so b keeps its constant and h depends only on bx.
            for (int j = 0; j < 2; j++) {
                b ^= bx;
            }
            int h = b - (bx >>> (seed & 0x1f));
            cur.append(ch);
            // Mask 6 tests bits 1 and 2. Because h and bx ignore the characters, split points
            // depend only on seed and the string length, not on the content.
            if (((Integer.rotateLeft(685213325, 3) - h ^ bx) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Generates up to 64 mixed 64-bit values.
    public List<Long> generateLongs(int n) {
        // n feeds the starting state as well as the count, so n = 64 and n = 100 both give 64
        // values but different ones.
        int bx = seed ^ n;
        int reverse = Integer.reverse(bx);
        int y = 685213438;
        int b = reverse ^ 0x28d786fe;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, so zero or negative n returns an empty list.
        int iter = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iter; i++) {
            int j = 4;
            // The body runs four times, with j equal to 3, 2, 1 and 0 inside it.
            while (j-- > 0) {
                if (b + seed > bx) {
                    b ^= b - seed ^ (bx ^ y);
                } else {
                    bx = (y + j) * 339;
                }
            }
            // b ^ b is zero, so mix = bx + (seed ^ b).
            int mix = bx + ((b ^ b) + (seed ^ b));
            // i & 0x1f wraps once i reaches 32; index 33 shifts by 1.
            int t = b + (mix >> (i & 0x1f));
            b = t - (Integer.highestOneBit(mix) ^ t);
            if (((mix | i) ^ mix & 0x329) <= i) {
                mix = ((b | y) ^ b & 0x116) - (mix + y) * 225;
                b ^= (Integer.bitCount(mix) ^ y) - (y + i);
            } else {
                // y - y - X evaluates to -X, so this adds bitCount(seed) ^ b to y.
                y -= y - y - (Integer.bitCount(seed) ^ b);
            }
            y -= Integer.rotateRight(y, mix & 0x1f);
            bx = mix - (b ^ y);
            // The high 32 bits come from (rotl(y, 28) + b) ^ bx and the low 32 from y, read
            // unsigned.
            out.add((long) (Integer.rotateLeft(y, 28) + b ^ bx) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Distributes weights of the reversed characters over 8 buckets.
    public int[] bucketCounts(String s) {
        int bx = seed;
        int bitCount = Integer.bitCount(bx);
        int y = 685213405;
        int m = bitCount ^ 0x28d786dd;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        // Each character adds (m & 3) + 1, that is 1..4, to one of 8 buckets. Totals therefore lie
        // between cap and 4 * cap, and an empty string leaves all zeros.
        int[] buckets = new int[8];
        for (int z = 0; z < cap; z++) {
            char ch = s.charAt(cap - 1 - z);
            int sum = m + bx;
            // The character enters only through lowestOneBit(ch). Characters with the same lowest
            // set bit, such as 'A' and 'C', are interchangeable at the same position.
            y -= (Integer.lowestOneBit(ch) ^ bx) + sum * y;
            m = sum - (Integer.rotateLeft(y, y & 0x1f) ^ ((seed | y) ^ y & 0x25e));
            int k = 1;
            // Post-decrement from 1 runs the body once.
            while (k-- > 0) {
                m ^= seed + bx;
                y += m * m - (m >>> (m & 0x1f));
            }
            // Clearing the sign bit before % 8 keeps the index in 0..7.
            buckets[((Integer.rotateLeft(y, 23) ^ bx ^ m) & 0x7fffffff) % 8] += (m & 3) + 1;
        }
        return buckets;
    }

    // Groups masked values, taken from the end of the array, into 12 keyed buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int bx = seed;
        int reverseBytes = Integer.reverseBytes(bx);
        int y = 685213280;
        int mix = reverseBytes ^ 0x28d78660;
        int cap = ((xs == null) ? 0 : Math.min(xs.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            // Elements are taken from index cap - 1 down to 0, so the last of the first 32 values
            // is grouped first.
            int v = xs[cap - 1 - i];
            int b = y - mix ^ (seed ^ y);
            int z = bx - ((b >> (y & 0x1f)) - (y - b));
            int iter = 2;
            // The do-while runs two passes.
            do {
                if (Integer.rotateRight(z, seed & 0x1f) < b) {
                    z = z + y + (seed ^ y);
                } else {
                    y += z + z ^ ((b | b) ^ b & 0x215);
                }
            } while (--iter > 0);
            int t = b + ((b + z) * 635 + (z ^ v));
            mix = t ^ z - t - t * v;
            bx = z ^ mix - v;
            // Clearing the sign bit keeps the key in 0..11; keys enter the map in order of first
            // use.
            int key = ((Integer.rotateLeft(y, 19) - mix ^ bx) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(key, bucket); }
            // The list receives v ^ mix, not v. Each input lands in exactly one list, so list
            // sizes sum to cap.
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor from the mix chain; the low 32
     * bits of each value's IEEE 754 bit pattern steer that chain.
     */
    public double[] scaleDoubles(double[] x) {
        int a = seed;
        Integer.bitCount(a);
        int cap = ((x == null) ? 0 : Math.min(x.length, 32));
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so 1.0 and 2.0, whose low
            // words are both zero, feed the same lo.
            int lo = (int) Double.doubleToLongBits(x[i]);
            int z = 685213285 + a;
            int w = z - seed;
            int shift = z & 0x1f;
            a += w + Integer.rotateRight(z, shift);
            // Modes 2 and 3 both take the last branch.
            int mode = (z ^ lo) & 3;
            if (mode == 0) {
                z -= a * lo + ((0x28d78665 | a) ^ 0x224);
            } else if (mode == 1) {
                z >>= shift;
            } else {
                a += 685213285;
            }
            int r = z ^ (z ^ a) - lo * z;
            // The numerator is 1..128 and the denominator is |r| + 1 computed in double, so
            // Integer.MIN_VALUE stays positive. The factor is positive and at most 128, so signs
            // are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
            out[i] = x[i] * (((Integer.rotateLeft(685213285, 8) + r ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    // Folds the string from its last character backwards into one value.
    public int foldString(String s, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int h = 685213420;
        int bx = reverse ^ 0x28d786ec;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(cap - 1 - i);
            // h's low 5 bits set how far key is shifted; unlike hashString, key itself changes
            // with every character here.
            int step = h + (key << (h & 0x1f));
            key += step ^ ch;
            int k = 1;
            // Post-decrement from 1 runs the body once.
            while (k-- > 0) {
                step -= (key + step) * 845;
                key ^= step >> (bx & 0x1f);
            }
            int t = step - (key + bx - (ch + key));
            h = t + t * t - bx + Integer.rotateLeft(bx, bx & 0x1f);
        }
        // An empty string skips the loop, so the result depends only on salt and seed.
        return Integer.rotateLeft(h, 8) - bx ^ key;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor of at most 128. The factors
     * follow a chain over seed and position alone, so the i-th factor is the same for any array.
     */
    public double[] rescaleDoubles(double[] x) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28d78732;
        int cap = ((x == null) ? 0 : Math.min(x.length, 32));
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            Double.doubleToLongBits(x[i]);
            int[] shifts = new int[4];
            // Subtracting the negative constant adds it, so a += 43924028 - rotr(a, b & 0x1f).
            a -= -43924028 + Integer.rotateRight(a, b & 0x1f);
            int m = b ^ (a + seed) * 969 - (a - a);
            shifts[0] = (m | 0x28d78732) ^ m & 0x91;
            shifts[1] = m + seed;
            // shifts[2] and shifts[3] depend only on seed, so those two passes shift by the same
            // amounts for every element.
            shifts[2] = 685213490 << (seed & 0x1f);
            shifts[3] = Integer.rotateLeft(685213490, 18);
            for (int k = 0; k < 4; k++) {
                a ^= m >>> (shifts[k] & 0x1f);
            }
            b = m + (((seed | 0x28d78732) ^ 0x122) - a * a);
            // Same factor form as scaleDoubles: a numerator of 1..128 over |b| + 1 computed in
            // double.
            out[i] = x[i] * (((Integer.rotateLeft(685213490, 1) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. c and d come from v alone, then two passes choose between reseeding
     * acc from c and folding d into it.
     */
    public int mixValue(int v) {
        int a0 = v ^ seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int acc = 685212979;
        int b = reverseBytes ^ 0x28d78533;
        int c = a0 - (b + a0) * 51;
        int d = (b + b) * 647 + 628658830;
        for (int i = 0; i < 2; i++) {
            // On the first pass i is 0, so the test asks whether acc ^ d is positive.
            if ((acc ^ d) > i) {
                acc = seed * c;
            } else {
                acc = acc ^ c ^ Integer.rotateRight(d, acc & 0x1f);
            }
        }
        // Precedence gives (c + (reverseBytes(d) ^ acc)) ^ (rotl(acc, 2) + d).
        return c + (Integer.reverseBytes(d) ^ acc) ^ Integer.rotateLeft(acc, 2) + d;
    }

    /**
     * Maps the first 32 ints to as many outputs; g, b and a0 carry across elements.
     */
    public int[] transformInts(int[] in) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int g = 685213070;
        int b = bitCount ^ 0x28d7858e;
        int cnt = ((in == null) ? 0 : Math.min(in.length, 32));
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int x = in[i];
            for (int scan = 0; scan < 4; scan++) {
                if (b << (seed & 0x1f) != b) {
                    g ^= (Integer.reverseBytes(b) ^ b) + a0 * x;
                } else {
                    // b ^ (b & 0x2d7) XORed into b leaves b & 0x2d7, so this branch only clears
                    // bits.
                    b ^= (b | b) ^ b & 0x2d7;
                }
            }
            int mix = b + (b * a0 + ((b | b) ^ b & 0x10d));
            int e = mix - (mix >>> (a0 & 0x1f));
            // a0 starts equal to seed, so the first element takes case 0.
            switch (a0 - seed & 3) {
                case 0 -> e += (Integer.reverseBytes(e) ^ e) - ((a0 | e) ^ a0 & 0x1a8);
                case 1 -> a0 -= a0 << (g & 0x1f);
                case 2 -> g = Integer.highestOneBit(seed) ^ e;
                case 3 -> a0 -= seed + e - (e - a0);
                default -> g ^= Integer.reverse(e);
            }
            b = e - seed ^ e - x;
            // g ^ (g ^ seed) cancels to seed, so g becomes seed ^ ((a0 + a0) ^ (seed + a0) * 611),
            // which no longer depends on the old g.
            g = g ^ (g ^ seed) ^ (a0 + a0 ^ (seed + a0) * 611);
            out[i] = Integer.rotateLeft(g, 29) ^ a0 ^ b;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 for no
     * match or a null or empty array; target also seeds the chain through seed ^ target.
     */
    public int indexOfValue(int[] xs, int target) {
        int a0 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a0);
        int c = 685212800;
        int b = reverseBytes ^ 0x28d78480;
        int cap = ((xs == null) ? 0 : Math.min(xs.length, 32));
        int idx = -1;
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            // r is 0..3; values 2 and 3 both take the default branch.
            int r = a0 * v & 3;
            switch (r) {
                case 0 -> a0 -= ((b | c) ^ c & 0x354) - Integer.rotateLeft(c, seed & 0x1f);
                case 1 -> a0 ^= c + v + (b + c);
                default -> c = Integer.rotateRight(b, v & 0x1f) - (b - b);
            }
            Integer.lowestOneBit(v);
            Integer.rotateLeft(c, seed & 0x1f);
            b = a0 - v;
            int k = c ^ (b + seed) * 635;
            c = k + k ^ (seed ^ a0);
            // Two passes rebuild b from c and v and subtract c + b from a0.
            for (int t = 0; t < 2; t++) {
                b = c - v - (Integer.reverse(seed) ^ c);
                a0 -= c + b;
            }
            // Later matches overwrite idx and the loop never stops early, so the last match wins.
            if ((Integer.rotateLeft(c, 29) + b ^ a0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps the first 32 ints to as many outputs, with a0, d and p carried from element to element.
     */
    public int[] scrambleInts(int[] in) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int d = 685213701;
        int p = reverseBytes ^ 0x28d78805;
        int cnt = ((in == null) ? 0 : Math.min(in.length, 32));
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int x = in[i];
            for (int scans = 0; scans < 3; scans++) {
                // a0 * seed wraps on overflow, so the sign of the product can differ from what the
                // signs of the factors suggest.
                if (a0 * seed >= 6) {
                    p ^= (a0 | p) ^ a0 & 0x85;
                } else {
                    d = seed * p;
                }
            }
            int u = p - (d << (p & 0x1f) ^ p - seed);
            // The unsigned shift followed by & 3 gives 0..3; values 2 and 3 both take the default
            // branch.
            int b = u >>> (seed & 0x1f) & 3;
            switch (b) {
                case 0 -> d += d >>> (x & 0x1f);
                case 1 -> d -= d >> (seed & 0x1f);
                default -> a0 = (a0 + d) * 245 ^ a0 << (x & 0x1f);
            }
            p = u + (d * seed + ((x | a0) ^ a0 & 0x366));
            d += d << (seed & 0x1f) ^ a0 >>> (p & 0x1f);
            out[i] = Integer.rotateLeft(d, 2) + p ^ a0;
        }
        return out;
    }

    /**
     * Passes x through a freshly built HashMixer7 on every call, then folds the result with seed
     * over four passes.
     */
    public int mixSeed(int x) {
        int h = new HashMixer7().mixBits(x);
        int k = seed ^ h;
        int r = (Integer.bitCount(k) ^ 0x28d78758) * k;
        int r2 = seed * r;
        int m = Integer.highestOneBit(k) ^ 0x28d78758 ^ r2;
        int p = 685213528 - ((m >> (seed & 0x1f)) + r * m);
        int q = 4;
        int sum;
        do {
            m ^= m + h + p * h;
            int rot = Integer.rotateRight(r, p & 0x1f);
            sum = r + m;
            // sum keeps its value from the last of the four passes, and the return line uses it.
            p -= rot - sum * 749;
        } while (--q > 0);
        return (h | r) ^ r & 0x330 ^ (m ^ ((p | m) ^ p & 0xbd ^ sum)) ^ Integer.rotateLeft(p, 24) - r;
    }

    // Mixes the inputs, then selection-sorts the results (largest first when descending).
    public int[] selectionSortInts(int[] xs, boolean descending) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int b = 685213673;
        int e = bitCount ^ 0x28d787e9;
        int cap = ((xs == null) ? 0 : Math.min(xs.length, 32));
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            b = a0 + e + ((b ^ b * b) << (seed & 0x1f));
            int r = b - seed & 3;
            switch (r) {
                case 0 -> e = Integer.rotateLeft(a0, v & 0x1f) - (b + v) * 361;
                case 1 -> a0 ^= seed * e - (e + v);
                case 2 -> b -= e * v;
                default -> a0 ^= Integer.lowestOneBit(a0);
            }
            e += Integer.rotateLeft(b, v & 0x1f) ^ e >>> (a0 & 0x1f);
            int mixed = Integer.rotateLeft(b, 11) ^ a0 ^ e;
            out[i] = mixed;
        }
        // Selection sort over the mixed values, with n at most 32. For ascending [5, 2, 9], the
        // first pass swaps 2 to the front and the later passes swap each element with itself. The
        // sorted result no longer shows which input gave which value.
        for (int i = 0; i < cap; i++) {
            int pick = i;
            for (int j = i + 1; j < cap; j++) {
                // The strict comparison keeps the earliest of equal values as pick.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    // Copies the map with each key prefixed and suffixed by a hex tag.
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int c = 685213747;
        int b = bitCount ^ 0x28d78833;
        Map<String, String> out = new LinkedHashMap<>();
        // A null src yields an empty map and a null prefix is treated as "".
        if (src == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", the same text as a literal "null" key.
            String k = String.valueOf(e.getKey());
            int km = k.hashCode();
            Integer.rotateLeft(a0 ^ (Integer.highestOneBit(seed) ^ b), (c ^ c - c) & 0x1f);
            c = b ^ Integer.reverse(km);
            int rot = Integer.rotateLeft(c, b & 0x1f);
            b += (rot | rot) ^ rot & 0x234;
            a0 = Integer.rotateLeft(c, km & 0x1f) - Integer.rotateLeft(rot, seed & 0x1f);
            // toHexString gives eight digits for a negative int and one to eight digits, without
            // leading zeros, for others. If two entries produce the same new key, the later value
            // replaces the earlier one and the key keeps its first position.
            String k2 = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 31) - b ^ a0);
            // A null value is stored as the string "null".
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters backwards, starting from init ^ seed.
     */
    public int digestString(String s, int init) {
        int a0 = init ^ seed;
        int c = Integer.bitCount(a0) ^ 0x28d78805;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(cap - 1 - i);
            if ((a0 ^ seed) >= 685213701) {
                c += ((a0 | c) ^ a0 & 0x3a5) - ((seed | a0) ^ a0 & 0x110);
            } else {
                a0 -= (a0 ^ 1) - ((0x28d78805 | c) ^ 5);
            }
            // Four passes; the character enters through (c + ch) * 865.
            for (int x = 0; x < 4; x++) {
                if ((a0 + c) * 885 != 685213701) {
                    a0 = a0 * 685213701 ^ (c + ch) * 865;
                } else {
                    c += (a0 + 685213701) * 367 ^ (a0 ^ x);
                }
            }
            c = (c + a0) * 409 ^ c * c;
            // Subtracting a negative constant adds 806848090 to a0.
            int t = a0 - -806848090;
            a0 = t - (685213701 - c ^ Integer.rotateRight(t, seed & 0x1f));
        }
        return Integer.rotateLeft(685213701, 18) + c ^ a0;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in 32..95.
     */
    public String encodeText(String s) {
        int b = seed;
        int bitCount = Integer.bitCount(b);
        int a0 = 685213584;
        int c = bitCount ^ 0x28d78790;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(i);
            if (((seed | a0) ^ a0 & 0x2ed) >= b) {
                a0 = Integer.rotateLeft(b, a0 & 0x1f) + (b ^ ch);
            } else {
                a0 += Integer.rotateLeft(a0, b & 0x1f) + c * a0;
            }
            c = b - ch;
            // a0 ^ a0 is zero, so d = b - rotr(a0, a0 & 0x1f).
            int d = b - ((a0 ^ a0) + Integer.rotateRight(a0, a0 & 0x1f));
            b = d - ((ch | c) ^ c & 0x14d ^ (d ^ ch));
            sb.append((char) (((Integer.rotateLeft(a0, 19) ^ b ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs. Each entry depends only on seed and the number of set bits
     * in i, so entries 1, 2 and 4 are equal, and the low 32 bits of every entry are the same
     * constant.
     */
    public List<Long> buildLongList(int n) {
        int a0 = seed ^ n;
        int b = Integer.reverseBytes(a0) ^ 0x28d7853d;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // b ^ (b ^ C) is C, so b is reset to the same constant on every pass.
            b ^= b ^ 0x28d7853d;
            int x = a0 + (a0 >> (a0 & 0x1f));
            for (int k = 0; k < 4; k++) {
                // All four passes assign the same value, which depends only on seed, replacing the
                // x computed just above.
                x = (seed + 685212989) * 501;
            }
            a0 = x + ((Integer.bitCount(i) ^ 0x28d7853d) + (685212989 - seed));
            out.add((long) (Integer.rotateLeft(685212989, 28) - b ^ a0) << 32 ^ 685212989 & 0xffffffffL);
        }
        return out;
    }

    // Splits the reversed string into tokens at points chosen by the running mix.
    public String[] splitTokens(String s) {
        // Splits the first 64 characters, read backwards, into non-empty tokens whose
        // concatenation is that reversed text.
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int b = 685212930;
        int c = reverse ^ 0x28d78502;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(cap - 1 - i);
            b -= a0 + b;
            int d = a0 ^ ((c | a0) ^ c & 0x1db ^ ((c | ch) ^ c & 0x332));
            c += (d + ch) * 557 ^ (c + b) * 483;
            for (int scan = 0; scan < 4; scan++) {
                if ((Integer.lowestOneBit(d) ^ c) >= c) {
                    c += ((c | c) ^ c & 0x161) - (d << (ch & 0x1f));
                } else {
                    d ^= Integer.rotateRight(b, seed & 0x1f) - seed * b;
                }
            }
            // r = (b * d) & 3 picks which update d or b receives.
            int r = b * d & 3;
            if (r == 0) d += d << (c & 0x1f);
            else if (r == 1) b += b ^ b;
            else if (r == 2) d = (d + b) * 857;
            else if (r == 3) d ^= (b << (b & 0x1f)) + (c >>> (d & 0x1f));
            else d >>>= c & 0x1f;
            a0 = d - (Integer.reverse(ch) ^ b ^ seed * c);
            cur.append(ch);
            // A token closes whenever the low 2 bits of this mix are zero.
            if (((Integer.rotateLeft(b, 22) - c ^ a0) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // Mixes the inputs, then insertion-sorts the results (largest first when descending).
    public int[] insertionSortInts(int[] in, boolean descending) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int b = 685213614;
        int c = reverseBytes ^ 0x28d787ae;
        int cap = ((in == null) ? 0 : Math.min(in.length, 32));
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int x = in[i];
            b -= a0 * seed;
            // The unsigned shift makes the left side non-negative, so any negative x takes the
            // first branch.
            if (a0 >>> (c & 0x1f) > x) {
                c = (c & 0x326 ^ (c | b)) + c * b;
                a0 ^= (a0 + c) * 99;
            } else {
                b = c - b ^ c + b;
            }
            c ^= (seed + b) * 139;
            for (int k = 0; k < 3; k++) {
                // a0 ^ (lowestOneBit(a0) ^ a0) is lowestOneBit(a0), and repeating it changes
                // nothing, so a0 ends as its lowest set bit, or 0 if it was 0.
                a0 ^= Integer.lowestOneBit(a0) ^ a0;
            }
            int d = a0 + (Integer.reverseBytes(seed) ^ b ^ a0 + b);
            a0 = d + (Integer.rotateLeft(b, seed & 0x1f) - d * b);
            out[i] = Integer.rotateLeft(b, 21) ^ a0 ^ c;
        }
        // Insertion sort; the strict comparison stops at equal values, so they keep their order.
        // For ascending [3, 1, 2], key 1 moves 3 right to give [1, 3, 2], then key 2 moves 3 right
        // to give [1, 2, 3].
        for (int i = 1; i < cap; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixScalar(int x) {
        int a0 = x ^ seed;
        int b = Integer.reverseBytes(a0) ^ 0x28d786c7;
        int b3 = 685213383 + ((b | seed) ^ b & 0x72);
        // Because of int overflow, b + b < b holds exactly when bit 30 of b is set. For example,
        // 0x40000000 doubles to Integer.MIN_VALUE, which is less than b, while -2^30 - 1 doubles
        // to a positive value.
        if (b + b < b) a0 -= b ^ seed;
        int[] arr = new int[2];
        int q = Integer.reverseBytes(seed) ^ b3;
        int u = q - q * a0;
        arr[0] = a0 * u;
        arr[1] = seed ^ b3;
        // Two passes; arr[i] supplies the shift applied to b3.
        for (int i = 0; i < 2; i++) {
            a0 -= (u >>> (b3 & 0x1f)) - (b3 >>> (arr[i] & 0x1f));
        }
        return a0 + (u + a0 ^ seed + a0) ^ Integer.rotateLeft(b3, 10) + u;
    }

    /**
     * Uses the same running-sum layout as hashToLongs: each entry adds one packed mixed value to
     * the total of the entries before it.
     */
    public long[] accumulateLongs(int[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 685213374;
        int c = reverse ^ 0x28d786be;
        int cap = ((in == null) ? 0 : Math.min(in.length, 32));
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int x = in[i];
            int shift = x & 0x1f;
            // (c >> shift) & 3 is 0..3, so the element's low 5 bits choose which bits of c pick
            // the case.
            int mode = c >> shift & 3;
            switch (mode) {
                case 0 -> a = b - seed + b * b;
                // c ^ c is zero, so c += rotl(b, c & 0x1f).
                case 1 -> c += c ^ c ^ Integer.rotateLeft(b, c & 0x1f);
                case 2 -> b += (c >>> (seed & 0x1f)) - (seed + b) * 299;
                default -> a -= Integer.lowestOneBit(b) ^ c ^ Integer.rotateRight(a, seed & 0x1f);
            }
            int t = c ^ seed * a;
            b -= Integer.rotateRight(t, shift) ^ ((a | a) ^ a & 0x45);
            c = t - (a >>> (a & 0x1f) ^ b * a);
            a = a * c - x * b;
            acc += (long) (Integer.rotateLeft(b, 15) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies src with prefix, the key and a hex tag from a separate mix; nulls are handled as in
     * prefixKeys, and a later colliding key overwrites the earlier value.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 685213658;
        int c = reverse ^ 0x28d787da;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int km = key.hashCode();
            int d = b + c;
            int shift = km & 0x1f;
            // The key's hashCode enters only through its low 5 bits, which set this rotation and
            // the shifts below.
            if (Integer.rotateLeft(a, shift) < 29) {
                a -= Integer.lowestOneBit(c) ^ c;
                c = c + d + (a << (c & 0x1f));
            } else {
                d ^= (a + seed) * 107 + (seed ^ a);
            }
            a ^= c >>> shift;
            switch ((c + c) * 359 & 3) {
                case 0, 2 -> { }
                case 1 -> a ^= Integer.rotateRight(d, shift) - ((d | a) ^ a & 0x286);
                case 3 -> Integer.rotateRight(c, a & 0x1f);
                default -> c ^= Integer.rotateRight(a, seed & 0x1f);
            }
            b = a << (seed & 0x1f) ^ c * c;
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 23) ^ a ^ c);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Folds the values, taken from the end of the array, into one 64-bit value.
    public long foldLongs(long[] xs) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 685212818;
        int c = bitCount ^ 0x28d78492;
        int cap = ((xs == null) ? 0 : Math.min(xs.length, 32));
        for (int i = 0; i < cap; i++) {
            long value = xs[cap - 1 - i];
            // Folds the long by XORing its high and low halves, so 0x0000000100000002L and
            // 0x0000000200000001L both give 3 and affect the state identically.
            int v = (int) (value ^ value >>> 32);
            int m = c + (Integer.bitCount(a) ^ c);
            if (Integer.rotateRight(m, m & 0x1f) != b) {
                b ^= (m | a) ^ m & 0xc2;
                c = a + m + (m + v) * 311;
            } else {
                c = m - ((b << (v & 0x1f)) + (a + v));
            }
            a += (v ^ b) + (seed + c) * 321;
            b -= a ^ b;
        }
        // Packs (rotl(b, 14) ^ a ^ c) into the high half and b, read unsigned, into the low half;
        // an empty array returns this from the starting state alone.
        return (long) (Integer.rotateLeft(b, 14) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    // Distributes weights over 14 bins, one step per character position.
    public int[] histogramText(String s) {
        // Each position adds 1..4 to one of 14 bins. The mix never reads the characters, so bins
        // depend only on seed and the string length.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 685213420;
        int c = reverseBytes ^ 0x28d786ec;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < cap; i++) {
            s.charAt(i);
            int d = b ^ (Integer.highestOneBit(seed) ^ c);
            int e = c + (c + a - (a >>> (d & 0x1f)));
            int h = d - ((e << (seed & 0x1f)) - ((d | a) ^ d & 0x3b8));
            c = e + (e + e - (a + a) * 285);
            Integer.rotateLeft(c, a & 0x1f);
            Integer.highestOneBit(h);
            for (int k = 0; k < 4; k++) {
                // Four passes of h += (a + h) * 205.
                h += (a + h) * 205;
            }
            // h - h is zero, so b simply becomes h.
            b = h ^ h - h;
            // Clearing the sign bit keeps the bin index in 0..13.
            bins[((Integer.rotateLeft(b, 31) - c ^ a) & 0x7fffffff) % 14] += (c & 3) + 1;
        }
        return bins;
    }

    // Returns the last index whose mixed value equals x, or -1.
    public int findIndex(int[] xs, int x) {
        int pos = seed ^ x;
        int reverse = Integer.reverse(pos);
        int y = 685213240;
        int p = reverse ^ 0x28d78638;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < cap; i++) {
            int q = xs[i];
            int m = p - Integer.rotateRight(pos, y & 0x1f);
            int w = m * pos + (pos + m);
            int z = w + (Integer.rotateLeft(m, w & 0x1f) - (w ^ pos));
            p = m - (((seed | pos) ^ pos & 0x3da) - (Integer.highestOneBit(m) ^ z));
            int scan = 4;
            // Four passes; each one shifts by the element's low 5 bits.
            do {
                int shift = q & 0x1f;
                z ^= (pos >>> shift) - (p << shift);
                pos -= (z + z) * 517;
            } while (--scan > 0);
            int r = Integer.rotateRight(z, seed & 0x1f) + (z + p) * 513;
            y = r - ((Integer.lowestOneBit(r) ^ pos) - (p + r));
            // A later match overwrites idx, so the last one wins.
            if ((Integer.rotateLeft(y, 26) - p ^ pos) == x) idx = i;
        }
        return idx;
    }

    public int hashTextAlt(String s, int salt) {
        int a = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int cur = 685213340;
        int c = reverseBytes ^ 0x28d7869c;
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(cap - 1 - i);
            // Expanding gives cur - cur - ch - a + ch, so b always equals -a, with wraparound,
            // whatever cur and ch are.
            int b = cur - (cur + ch + (a - ch));
            int d = c - (a - b + ((seed | c) ^ c & 0x276));
            int shift = ch & 0x1f;
            c = d - ((d >>> shift) + (b ^ a));
            int k = 1;
            // The body runs once with k equal to 0, so the test is a == 0.
            while (k-- > 0) {
                if (a - k == k) {
                    // c - c is zero, so a drops by (c | a) ^ (c & 0x27e).
                    a -= c - c + ((c | a) ^ c & 0x27e);
                } else {
                    c ^= (seed | a) ^ a & 0x168;
                }
            }
            cur = b - (a << shift ^ c * b);
        }
        // The string reaches the result through c and cur; for an empty string only salt and seed
        // matter.
        return Integer.rotateLeft(cur, 23) - c ^ a;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor; the low 32 bits of each value's
     * bit pattern feed the chain.
     */
    public double[] weighDoubles(double[] x) {
        int a = seed;
        Integer.reverseBytes(a);
        int cap = ((x == null) ? 0 : Math.min(x.length, 32));
        double[] out = new double[cap];
        int b = 685213482;
        for (int i = 0; i < cap; i++) {
            int lo = (int) Double.doubleToLongBits(x[i]);
            int mix = b + (a + lo);
            // a shifted right unsigned by its own low 5 bits.
            int m = a >>> (a & 0x1f);
            int y;
            if (m - seed >= 30) {
                m -= mix ^ lo;
                y = (seed + m) * 977;
            } else {
                y = seed + mix ^ mix + a;
            }
            b = mix - y;
            int k = 4;
            // Four passes, with k equal to 4, 3, 2 and 1.
            do {
                m -= (b | m) ^ b & 0x159 ^ ((a | b) ^ a & 0x70);
                a -= (a + k) * 641 - (m - seed);
            } while (--k > 0);
            int den = (Integer.lowestOneBit(lo) ^ a) + (b - seed) ^ m;
            // Same factor form as scaleDoubles: 1..128 over |den| + 1 in double, so signs, zero,
            // NaN and infinities are kept.
            out[i] = x[i] * (((Integer.rotateLeft(b, 19) - den ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) den) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty words, closing a word whenever bit
     * 1 of the mix is zero.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int b = 0x28d78510 ^ Integer.bitCount(a);
        s = (s == null) ? "" : s;
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = s.charAt(i);
            a -= seed * a;
            b += (a + b) * 435 + (b ^ ch);
            int k = 4;
            int m;
            // Each pass overwrites m, so only the last one counts, with k = 1: m = (b + 1) * 445.
            do {
                Integer.rotateRight(a, b & 0x1f);
                m = (b + k) * 445;
            } while (--k > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(m, 26) ^ a ^ b) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public int[] shiftInts(int[] in) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 685213164;
        int c = reverseBytes ^ 0x28d785ec;
        int cap = ((in == null) ? 0 : Math.min(in.length, 32));
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int x = in[i];
            int d = a ^ b - seed;
            int j = 3;
            // Three passes fold d into c.
            do {
                int t = c + (c >> (seed & 0x1f));
                c = t - (d + t) * 805;
            } while (--j > 0);
            c -= c ^ b;
            b -= (c + x) * 481 - (seed + b) * 337;
            // The unsigned shift uses x's low 5 bits: x = 0 gives a = d, and x = 31 leaves a equal
            // to 0 or 1.
            a = d >>> (x & 0x1f);
            out[i] = Integer.rotateLeft(b, 2) + c ^ a;
        }
        return out;
    }

    public int findIndexKeyed(int[] xs, int target) {
        int keyed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int prev = 685213526;
        int mix = reverseBytes ^ 0x28d78756;
        int cap = ((xs == null) ? 0 : Math.min(xs.length, 32));
        int idx = -1;
        for (int i = 0; i < cap; i++) {
            int elem = xs[i];
            int p = prev - (prev >> (seed & 0x1f));
            int shift = p & 0x1f;
            int d = (p >>> shift) - (keyed >>> shift);
            int e = mix - (((d | elem) ^ d & 0x225) + Integer.rotateLeft(mix, mix & 0x1f));
            int j = 2;
            // Post-decrement from 2 gives two passes.
            while (j-- > 0) {
                if (e * keyed != keyed) {
                    // keyed ^ (bitCount(d) ^ keyed) is bitCount(d), so this branch sets keyed to
                    // 0..32. Once keyed is 0, e * keyed equals keyed and the other branch runs.
                    keyed ^= Integer.bitCount(d) ^ keyed;
                } else {
                    e += (e + d) * 263;
                }
            }
            prev = d * elem + seed * keyed;
            mix = e - (e + keyed) * 569;
            // A later match overwrites idx, so the last one wins; -1 means no match.
            if ((Integer.rotateLeft(prev, 29) ^ keyed ^ mix) == target) idx = i;
        }
        return idx;
    }
}
