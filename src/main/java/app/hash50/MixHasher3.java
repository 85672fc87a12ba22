/*
 * Scrambles ints, longs, doubles, bytes and strings through chains of rotate, shift, XOR and
 * wrapping multiply steps. The mixed values are then returned directly, sorted, packed into longs,
 * used to split or bucket text, or used as hex suffixes on keys for counting strings. Each method
 * keeps its mixing state in locals that start from seed and fixed constants, and most carry that
 * state from one element to the next, so an output can depend on the elements before it. No method
 * writes seed or bias, so calls do not affect each other and may run in any order. Apart from
 * mixOne, which also passes its input through HashMixer9, each result depends only on the
 * arguments and on seed at call time.
 */
package app.hash50;

import app.hash54.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines whose results depend on {@link #seed}.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class MixHasher3 {
    /**
     * Every mixing method reads this as the start of its state. It is public and non-final, so
     * assigning a new value changes the output of every later call.
     */
    public int seed = 380951;
    /**
     * Assigned once, in the constructor, and fixed after that.
     */
    public final long bias;

    /**
     * Only bias is set here; seed keeps the value from its field initializer.
     */
    public MixHasher3() {
        bias = 541461064L;
    }

    /**
     * Returns a long made by XOR-ing the greatest common divisor of two positive values derived
     * from a and b with an int mix of both inputs and seed.
     */
    public long mixPair(int a, int b) {
        int h = Integer.reverseBytes(a ^ b ^ seed) ^ 0x20460c07;
        int d = Integer.rotateLeft(541461511, h & 0x1f);
        int k = Integer.rotateLeft(h, seed & 0x1f) - (d ^ Integer.reverse(a));
        int acc = 1;
        // acc starts at 1, so the body runs exactly once. Inside it acc has already dropped to 0,
        // which makes Integer.reverse(acc) zero.
        while (acc-- > 0) {
            k ^= h >> (k & 0x1f);
            h = ((h | 0x20460c07) ^ 4) + (Integer.reverse(acc) ^ h);
        }
        int m = k ^ a ^ (k + k) * 51;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // makes both operands at least 1, so the first modulo never divides by zero and the gcd is
        // at least 1.
        long sa = Math.abs((long) a) + (k & 0xff) + 1L;
        long sb = Math.abs((long) b) + (m & 0xff) + 1L;
        long t;
        // Euclid's algorithm
        while (sb != 0L) {
            // Each step replaces (sa, sb) with (sb, sa % sb) until sb is 0, leaving the gcd in sa.
            // For sa = 13 and sb = 19 the pairs run (19, 13), (13, 6), (6, 1), (1, 0), so the gcd
            // is 1.
            t = sa % sb;
            sa = sb;
            sb = t;
        }
        // The int on the right is sign-extended when XOR-ed with the long gcd, so a negative mixed
        // value flips all 32 upper bits of the result.
        return sa ^ (h ^ (Integer.rotateLeft(m, 3) ^ k));
    }

    /**
     * Scales each double by a factor taken from mixing state that also absorbs the input's bit
     * pattern, so each factor depends on seed, the current input and every earlier input.
     */
    public double[] mixDoubles(double[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541461768;
        int base = bits ^ 0x20460d08;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mixing. Two doubles that
            // differ only in their upper 32 bits produce the same acc.
            int acc = (int) Double.doubleToLongBits(in[i]);
            int rounds = 4;
            // Runs four times. Each round either rebuilds x from h and base or folds h - base into
            // base, chosen by a signed comparison.
            do {
                if (base + x < h) {
                    x = (h + base) * 167 + (x ^ x);
                } else {
                    base ^= h - base;
                }
            } while (--rounds > 0);
            for (int j = 0; j < 3; j++) {
                base -= seed * base;
            }
            // acc enters the state only here. Through base and then h, each input therefore
            // changes its own scale factor and the factors of all later elements.
            int q = base + ((acc ^ h) - (x >> (x & 0x1f)));
            base = q - (Integer.rotateRight(x, q & 0x1f) + ((seed | x) ^ x & 0x22d));
            h -= (base >> (h & 0x1f)) + x * x;
            // (… & 0x7f) + 1.0 gives a multiplier from 1 to 128 and the divisor is at least 1. So
            // |out[i]| is at most 128 × |in[i]| and keeps the input's sign, zero stays zero and
            // NaN stays NaN. For example, multiplier 64 and base = -3 give a factor of 64 / 4 =
            // 16.
            out[i] = in[i] * (((Integer.rotateLeft(x, 22) + base ^ h) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each input into a new int and returns those mixed values sorted, not the inputs. When
     * descending is true the largest value comes first.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 541461630;
        int d = b ^ 0x20460c7e;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            a ^= a + a;
            Integer.rotateLeft(d, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                a -= Integer.reverse(c) ^ c;
            }
            // The element value v enters here. Java evaluates + before ^, so the sum is XOR-ed
            // with v before a << (seed & 0x1f) is subtracted.
            c = (c + (d + d + (a - c)) ^ v) - (a << (seed & 0x1f));
            d += a;
            int w = 2;
            // The do-while runs twice, each time folding c, a and a rotation of a into d.
            do {
                d = d ^ c + a ^ Integer.rotateRight(a, seed & 0x1f);
            } while (--w > 0);
            out[i] = Integer.rotateLeft(c, 30) + d ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest value in out[i..n-1] (the largest when descending) and
            // swaps it into slot i. The comparison is strict, so the first of several equal values
            // is picked. For [5, 1, 3] ascending, the passes give [1, 5, 3], then [1, 3, 5], then
            // [1, 3, 5].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals tgt, or -1 when none does or
     * a is null. tgt also feeds the state through seed ^ tgt, so the same array can match at
     * different positions for different targets.
     */
    public int findMixed(int[] a, int tgt) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        int z = seed ^ tgt;
        int k = 541461400;
        int h = Integer.reverse(z) ^ 0x20460b98;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int r = h + (k & 0x12 ^ (k | k));
            int q = r - v;
            int acc = 1;
            // Runs once.
            while (acc-- > 0) {
                r += z + z;
                z ^= (q + r) * 181 + (Integer.highestOneBit(seed) ^ q);
            }
            // r - r is zero, so k is set to q.
            k = q ^ r - r;
            h = r + ((k | k) ^ k & 0x8d ^ Integer.rotateLeft(z, z & 0x1f));
            z ^= Integer.rotateLeft(h, k & 0x1f) - Integer.rotateRight(h, h & 0x1f);
            // idx is overwritten on every hit and the loop never exits early, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(k, 21) + h ^ z) == tgt) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts strings under keys made from the trimmed string plus a hex suffix in 0..1f taken from
     * mixing state. The LinkedHashMap keeps keys in first-seen order. Because x, u and z carry
     * over between strings, equal strings at different positions can get different suffixes and be
     * counted apart.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int u = seed;
        int v = Integer.bitCount(u);
        int x = 541462015;
        int z = v ^ 0x20460dff;
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cap; i++) {
            String s = arr[i];
            // A null entry hashes as 0 and is keyed as the empty string plus its suffix. It
            // therefore shares a count with empty or blank strings that draw the same suffix.
            int hash = s == null ? 0 : s.hashCode();
            int h = z - (Integer.lowestOneBit(u) ^ z);
            h ^= (u + seed) * 93 + (u >>> (u & 0x1f));
            u = (x | h) ^ x & 0x2e6;
            x = (h + u) * 509 - (u ^ h);
            // + binds tighter than &, so the selector is (seed + h) & 3, one of 0..3, and default
            // handles 3. Only cases 0 and 2 read the string's hash.
            switch (seed + h & 3) {
                case 0:
                    x -= (hash + x) * 409 ^ x * h;
                    break;
                case 1:
                    u ^= Integer.rotateLeft(u, h & 0x1f) + (Integer.bitCount(h) ^ x);
                    break;
                case 2:
                    h ^= hash * x;
                    break;
                default:
                    x -= (u + u) * 853;
                    break;
            }
            z = h - (h + h) * 313;
            for (int j = 0; j < 3; j++) {
                x ^= Integer.rotateLeft(x, z & 0x1f);
                u -= z + u + (x ^ u);
            }
            // toHexString of a value in 0..31 yields one or two lowercase digits: 10 gives "a" and
            // 26 gives "1a". So " ab " with suffix value 26 becomes the key "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) - z ^ u) & 0x1f);
            Integer cur = m.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Mixes each input into a new int, then insertion-sorts the mixed values: ascending, or
     * descending when the flag is true.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int x = seed;
        int y = Integer.reverse(x);
        int v = 541461424;
        int u = y ^ 0x20460bb0;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int q = (v | u) ^ u & 0x310;
            int z = u >>> (q - (((x | u) ^ x & 0xdd) - q * u) & 0x1f);
            // The selector is masked to 0..3, so default covers 3. That is the case where val's
            // low five bits set a rotate distance for z.
            switch ((Integer.reverseBytes(z) ^ x) & 3) {
                case 0:
                    u += z - u;
                    break;
                case 1:
                    z = (z ^ x) + seed * z;
                    break;
                case 2: {
                    int w = u + x;
                    u -= w - w;
                    break;
                }
                default:
                    z += x - x + Integer.rotateLeft(z, val & 0x1f);
                    break;
            }
            v = z ^ z + x + Integer.rotateRight(u, z & 0x1f);
            // val also drives x through a rotation by its low five bits, and x carries that
            // input's influence into later elements.
            x -= Integer.rotateRight(x, val & 0x1f);
            out[i] = Integer.rotateLeft(v, 21) - u ^ x;
        }
        // Stable insertion sort: each key shifts larger values (smaller ones when descending) one
        // slot right and drops into the gap, so equal values keep their order. For [3, 1, 2]
        // ascending, the steps give [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from a state seeded with seed ^ n, so n both sets the
     * count and changes every value. A zero or negative n returns an empty list.
     */
    public List<Long> generateLongs(int n) {
        int s = seed ^ n;
        int bits = Integer.bitCount(s);
        int t = 541461077;
        int ss = bits ^ 0x20460a55;
        List<Long> r = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            t += (seed + ss) * 335;
            int w = ss - (t ^ i ^ Integer.rotateRight(s, i & 0x1f));
            s = (s >> (seed & 0x1f)) + Integer.rotateLeft(t, seed & 0x1f);
            int rounds = 2;
            int shift;
            // Runs twice. Each round replaces t with t ^ (t * t) and folds two shifted copies of s
            // into w.
            do {
                t ^= t * t;
                shift = t & 0x1f;
                w ^= s >>> (s & 0x1f) ^ s >>> shift;
            } while (--rounds > 0);
            ss = w + (Integer.reverseBytes(seed) ^ t);
            Integer.rotateRight(ss, shift);
            for (int j = 0; j < 4; j++) {
                t = s - t + ((ss | t) ^ ss & 0x1e);
            }
            // Shift binds tighter than ^, and & tighter than ^, so the value is (high int << 32) ^
            // (t & 0xffffffffL). Masking stops t's sign extension from overwriting the upper half.
            // For a high int of 1 and t = -1 the result is 0x1FFFFFFFF.
            r.add(Long.valueOf((long) (Integer.rotateLeft(t, 15) - ss ^ s) << 32 ^ t & 0xffffffffL));
        }
        return r;
    }

    /**
     * Counts strings under trimmed-text keys with a hex suffix in 0..1f. No step feeds the string
     * into the mixing state, so the suffix at each position is fixed by seed and position alone.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int y = seed;
        int bits = Integer.bitCount(y);
        int h = 0x20460AE3;
        int x = bits ^ 0x20460ae3;
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cap; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int d = (y ^ x) + Integer.rotateLeft(h, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                y ^= y + y;
            }
            x += y * x ^ (x + d) * 35;
            int z = y - ((d >> (seed & 0x1f)) - ((y | seed) ^ y & 0x21a));
            h = seed ^ x;
            y = z + (Integer.highestOneBit(z) ^ x);
            // Equal trimmed strings at different positions can still carry different suffixes, so
            // they may be counted under separate keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) - x ^ y) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Folds a, b and seed into one int. b enters only through y = b ^ a ^ seed, while a is also
     * used on its own below, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int y = b ^ a ^ seed;
        int bits = Integer.bitCount(y);
        int x = 541461141;
        int z = bits ^ 0x20460a95;
        int p = Integer.rotateLeft(541461141, 21) - (541461141 >> (y & 0x1f));
        int u = p + (541461141 - p - bits);
        int k = 3;
        // Runs three times, with k equal to 2, 1 and 0 inside the body. The comparison uses
        // wrapping multiplication.
        while (k-- > 0) {
            if ((u + k) * 683 != z) {
                // With + above ^ this is (seed + z) ^ (z + a). It reads neither k nor u, and z is
                // fixed in the loop, so each pass through this branch writes the same value.
                x = seed + z ^ z + a;
            } else {
                u ^= x >>> (x & 0x1f) ^ (Integer.reverse(seed) ^ u);
            }
        }
        int t = z - (u - a - (x >>> (x & 0x1f)));
        // Evaluated as rotateLeft(((a + t) * 141) ^ rotateLeft(u, t & 0x1f) ^ x, 14), then + t,
        // then ^ u.
        return Integer.rotateLeft((a + t) * 141 ^ Integer.rotateLeft(u, t & 0x1f) ^ x, 14) + t ^ u;
    }

    /**
     * Splits the string into chunks while reading its first 64 characters from last to first.
     * Every chunk therefore holds characters in reverse order, and joining the chunks gives that
     * prefix reversed. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 541461894;
        int z = bits ^ 0x20460d86;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh four-entry array is made for each character. All four entries are filled
            // before any update, so each one sees the same x, h and z.
            int[] k = new int[4];
            char c = t.charAt(len - 1 - i);
            int shift = x & 0x1f;
            k[0] = x >> shift;
            k[1] = h * z;
            k[2] = h * h;
            k[3] = Integer.highestOneBit(c) ^ h;
            // z does not change in this loop and is XOR-ed in four times, which cancels out. h
            // ends as h ^ k[0] ^ k[1] ^ k[2] ^ k[3].
            for (int j = 0; j < 4; j++) {
                h ^= k[j] ^ z;
            }
            int n = (h ^ (h << shift) - Integer.rotateLeft(h, c & 0x1f)) - (Integer.reverseBytes(x) ^ x);
            x ^= n + c;
            z -= z * c;
            h = n - (seed + z);
            cur.append(c);
            // A chunk closes after the current character whenever bit 1 of the mixed value is 0.
            // For "abc", read as c, b, a, a break after b yields ["cb", "a"].
            if (((Integer.rotateLeft(h, 7) + z ^ x) & 0x2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last break form a final chunk. Each chunk gets a character before
        // it can close, so no chunk is empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps each byte to one output byte, mixing in v and seed. y absorbs each byte and carries it
     * forward, so changing one input byte can change that output and all later ones.
     */
    public byte[] mixBytes(byte[] in, int v) {
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        int x = v ^ seed;
        int bits = Integer.bitCount(x);
        int y = 541461638;
        int z = bits ^ 0x20460c86;
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // Both shift sources are computed before the loop below changes z, so the second entry
            // uses the old z.
            int[] shifts = {x >> (y & 0x1f), z - x};
            for (int j = 0; j < 2; j++) {
                z -= z >> (shifts[j] & 0x1f);
            }
            int rounds = 1;
            // Runs once.
            while (rounds-- > 0) {
                z -= y - seed;
            }
            x = y + z;
            z = z ^ x ^ Integer.rotateLeft(x, x & 0x1f) ^ (x ^ y);
            // b is a signed byte, so for negative b highestOneBit returns Integer.MIN_VALUE. b &
            // 0x1f still gives a rotate distance of 0..31; for example, b = -1 gives 31.
            y = (y ^ Integer.highestOneBit(b)) + Integer.rotateLeft(z, b & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 3) + z ^ x);
        }
        return out;
    }

    /**
     * Same count rule and seeding as generateLongs (count clamped to 0..64, state from seed ^ n)
     * but with a different mixing chain. Each long packs a mixed int above the low 32 bits of t.
     */
    public List<Long> generateLongSeq(int n) {
        int s = seed ^ n;
        int bits = Integer.bitCount(s);
        int t = 541461741;
        int u = bits ^ 0x20460ced;
        List<Long> r = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int rounds = 2;
            // Two rounds. Inside the body rounds is 1 and then 0, and the else branch adds it into
            // u.
            while (rounds-- > 0) {
                if (Integer.rotateLeft(t, u & 0x1f) < t) {
                    s ^= t ^ s ^ s >> (t & 0x1f);
                } else {
                    u += (u ^ rounds) + (t + u) * 5;
                }
            }
            // The position i is mixed in here and again in c below.
            int e = t + ((t ^ i) + (u + i));
            s -= (s >> (u & 0x1f)) - (Integer.reverse(s) ^ u);
            int c = e + ((seed ^ e) + Integer.rotateRight(e, i & 0x1f));
            Integer.reverse(u);
            Integer.reverse(i);
            for (int j = 0; j < 3; j++) {
                c -= ((c | c) ^ c & 0x3c7) - (u ^ s);
            }
            t = c + (c + i) * 927;
            u = (Integer.bitCount(seed) ^ t) + ((t | t) ^ t & 0x184);
            // Packed as (high int << 32) ^ (t & 0xffffffffL); the mask keeps t's sign from
            // spilling into the upper half.
            r.add(Long.valueOf((long) (Integer.rotateLeft(t, 14) ^ s ^ u) << 32 ^ t & 0xffffffffL));
        }
        return r;
    }

    /**
     * Passes x through a new HashMixer9's mixInt, then mixes that result with seed and fixed
     * constants into one int. x reaches the rest of the state only through y.
     */
    public int mixOne(int x) {
        int y = new HashMixer9().mixInt(x);
        int z = Integer.reverse(seed ^ y);
        int key = 541461923;
        // Shift binds tighter than ^, so the constant is shifted right by seed's low five bits and
        // then XOR-ed.
        int n = 541461923 >> (seed & 0x1f) ^ 0x35ddf5c9;
        int h = n * n + (541461923 << ((z ^ 0x20460da3) & 0x1f));
        int r = n - (Integer.highestOneBit(h) ^ h);
        int twice = r + r;
        switch (twice & 3) {
            case 0:
                key = (0x20460da3 | r) ^ 0x183;
                break;
            case 1:
                h += 541461923;
                break;
            case 2:
                h -= r + 541461923;
                break;
            case 3:
                key = 541461923 - (r + h - (r - r));
                break;
            default:
                key = 541461923 + y * 541461923;
        }
        int acc;
        // If rotating h by its own low five bits equals r, acc comes from r and seed alone and h
        // is kept. Otherwise acc also uses twice and is folded back into h together with a
        // rotation of key.
        if (Integer.rotateLeft(h, h & 0x1f) != r) {
            acc = r - (twice * 255 - (Integer.highestOneBit(seed) ^ r));
            h ^= (Integer.reverseBytes(acc) ^ h) - Integer.rotateRight(key, key & 0x1f);
        } else {
            acc = (r + seed) * 465 - (r - seed);
        }
        return Integer.rotateLeft(key, 8) + h ^ acc;
    }

    /**
     * Returns the index of the last element whose mixed value equals t, or -1. The loop always
     * runs over all elements, and t also feeds the state through seed ^ t.
     */
    public int findMatch(int[] a, int t) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        int h = seed ^ t;
        int s = Integer.reverseBytes(h);
        int y = 541461373;
        int w = s ^ 0x20460b7d;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int p = ((h - (Integer.reverse(h) ^ y) | w) ^ w & 0xbf) + Integer.rotateLeft(y, y & 0x1f);
            y = (Integer.reverse(p) ^ y) + ((y | v) ^ y & 0x2be) ^ y;
            w = (Integer.highestOneBit(v) ^ p) - Integer.rotateLeft(p, y & 0x1f);
            int rounds = 2;
            // Two rounds. Each either XORs w with a rotation of itself or rebuilds y from w and p,
            // chosen by a signed comparison.
            while (rounds-- > 0) {
                if ((w ^ y) >= y) {
                    w ^= Integer.rotateLeft(w, w & 0x1f);
                } else {
                    y = (w + p) * 575 ^ (w ^ p);
                }
            }
            h = p + (p + v + (y << (v & 0x1f)));
            if ((Integer.rotateLeft(y, 27) + w ^ h) == t) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each double by ((mixed & 0x7f) + 1) / (|u| + 1). The output is at most 128 times the
     * input, keeps the input's sign, and zero stays zero.
     */
    public double[] mixDoubleScaled(double[] a) {
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        int t = seed;
        int u = Integer.reverse(t) ^ 0x20460dc8;
        int v = 541461960;
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int k = u ^ v - t;
            int w = v >> (k & 0x1f) ^ ((t | k) ^ t & 0x12c);
            u = k - ((t | w) ^ t & 0xd2);
            for (int j = 0; j < 2; j++) {
                u += (seed + w) * 985 - (Integer.bitCount(t) ^ t);
                w = t << (w & 0x1f) ^ ((t | u) ^ t & 0x380);
            }
            // w - w is zero, so v becomes w ^ (bits * w). This is the only step where the input's
            // low 32 bits enter, and through v they reach u and t.
            v = w ^ (bits * w ^ w - w);
            // Two shift sources built from t and seed; only their low five bits are used as shift
            // counts below.
            int[] shifts = {(t | t) ^ t & 0x81, (seed + t) * 111};
            for (int j = 0; j < 2; j++) {
                u += t + v ^ u >>> (shifts[j] & 0x1f);
            }
            t += Integer.bitCount(t) ^ u;
            out[i] = a[i] * (((Integer.rotateLeft(v, 21) ^ t ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Splits the string, in original order, into consecutive pieces, ending a piece whenever bit 2
     * of the mixed value is 0. Joining the list gives the processed prefix back. Returns a mutable
     * ArrayList, which is empty for null or empty input.
     */
    public List<String> chunkString(String s) {
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        // y is never reassigned, so it stays equal to seed for the whole call.
        int y = seed;
        int z = Integer.reverseBytes(y);
        z ^= 0x20460AFA;
        int h = 0x20460AFA;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            Integer.highestOneBit(seed);
            // z is updated only from itself, four times per character, so its sequence depends on
            // seed and position, not on the text.
            for (int j = 0; j < 4; j++) {
                z = z + z + Integer.rotateLeft(z, z & 0x1f);
            }
            int k = h - (((seed | z) ^ z & 0x2fc) + (z - h));
            // Multiplying by c makes h zero for a NUL character. In that case the break test
            // depends only on z and y.
            h = (k ^ (k - c ^ (z + y) * 673) ^ (Integer.reverse(z) ^ y) - Integer.rotateRight(z, z & 0x1f)) * c;
            cur.append(c);
            if (((Integer.rotateLeft(h, 21) + z ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes and then selection-sorts like sortInts, but skips the swap when the best value is
     * already in place. The result holds mixed values, not the inputs.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x20460a55;
        int c = 541461077;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int d = a * seed ^ c + b;
            c = d - seed + (c ^ Integer.reverse(seed));
            int k = b ^ ((d | d) ^ d & 0x68);
            int rounds = 4;
            // Four rounds. rounds counts down from 4 to 1, and its low five bits feed the shift in
            // the else branch.
            do {
                // (k ^ c) != c holds exactly when k is nonzero.
                if ((k ^ c) != c) {
                    c ^= Integer.rotateRight(c, val & 0x1f) + (Integer.bitCount(k) ^ d);
                } else {
                    d ^= (d + k) * 445 + (d >> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            b = k - ((k ^ val) - c * k);
            for (int j = 0; j < 2; j++) {
                c ^= Integer.bitCount(d) ^ c;
            }
            a = d - c * b;
            out[i] = Integer.rotateLeft(c, 21) + b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better;
                if (descending) better = out[j] > out[best]; else better = out[j] < out[best];
                if (better) best = j;
            }
            if (best != i) {
                int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Mixes each input, then insertion-sorts the mixed values: ascending, or descending when dec
     * is true.
     */
    public int[] insertionSortIntsAlt(int[] in, boolean dec) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x20460AAA;
        int d = 541461162;
        for (int i = 0; i < n; i++) {
            // in[i] enters the state only here, through b.
            b ^= d - in[i] ^ Integer.rotateRight(d, seed & 0x1f);
            d += seed * b;
            for (int j = 0; j < 4; j++) {
                a -= ((d | seed) ^ d & 0x2ef) - ((d | a) ^ d & 0x104);
                b -= seed + b;
            }
            int rounds = 2;
            while (rounds-- > 0) {
                // b ^ b is zero, so this branch runs whenever d is nonzero.
                if ((b ^ b) != d) {
                    a ^= Integer.reverse(b) ^ a;
                } else {
                    d ^= a + rounds;
                }
            }
            a = b * b - (b ^ b);
            out[i] = Integer.rotateLeft(d, 7) + b ^ a;
        }
        // Stable insertion sort over the mixed values, with the same shifting scheme as
        // insertionSortInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (dec ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. b enters only through x = b ^ a ^ seed.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x);
        y ^= 0x20460AAA;
        int b2 = 541461162 + (Integer.bitCount(541461162) ^ x ^ (Integer.bitCount(x) ^ x))
                + (Integer.rotateLeft(x, seed & 0x1f) + x * x);
        b2 -= x + a - Integer.rotateLeft(x, b2 & 0x1f);
        int rounds = 1;
        // Runs once: y is set from b2 ^ a, then b2 is folded with y.
        while (rounds-- > 0) {
            y = b2 ^ a;
            // & binds tighter than ^, so this is (b2 & 0x105) ^ (b2 | y).
            b2 = b2 & 0x105 ^ (b2 | y);
        }
        return Integer.rotateLeft(b2, 25) ^ x ^ y;
    }

    /**
     * Folds longs, last to first, into one long. For null or empty input, only the seed-derived
     * starting values shape the result.
     */
    public long foldLongs(long[] a) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int x = seed;
        int y = 0x20460DCD;
        int z = Integer.reverseBytes(x) ^ y;
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0, so elements past index 31 are never read.
            long raw = a[n - 1 - i];
            // XORs the high half into the low half before truncating; 0x0000000100000002L folds to
            // 2 ^ 1 = 3.
            int h = (int) (raw ^ raw >>> 32);
            int[] s = new int[3];
            s[0] = x << (seed & 0x1f);
            s[1] = seed ^ x;
            s[2] = (x + x) * 619;
            for (int j = 0; j < 3; j++) {
                // Each step doubles y and adds s[j], with 32-bit wraparound.
                y += s[j] + y;
            }
            z = (Integer.reverse(x) ^ y ^ (Integer.bitCount(h) ^ x)) - (Integer.reverseBytes(h) ^ x);
            for (int j = 0; j < 4; j++) {
                z ^= (z >>> (seed & 0x1f)) + y * y;
                y -= Integer.rotateRight(z, x & 0x1f);
            }
        }
        // Packs (mixed int << 32) ^ (y & 0xffffffffL), so y forms the low 32 bits and its sign
        // never reaches the upper half.
        return (long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Scales each double by ((mixed & 0x7f) + 1) / (|u| + 1). The output is at most 128 times the
     * input, keeps the input's sign, and NaN stays NaN.
     */
    public double[] mixDoubleAlt(double[] a) {
        int len = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        int t = seed;
        int u = Integer.bitCount(t) ^ 0x20460B49;
        int v = 0x20460B49;
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int k = v * v ^ (t + v) * 765;
            int rounds = 4;
            // Four rounds. k and t do not change inside, so only u evolves.
            do {
                int d = u - (seed + u + (t + u));
                u = d + d * k;
            } while (--rounds > 0);
            // t ^ t is zero, so w is t + (t + bits) * 825. The input's low 32 bits enter here and
            // again in u just below.
            int w = t + (t ^ t ^ (t + bits) * 825);
            for (int j = 0; j < 4; j++) {
                u -= (seed + w) * 615;
                w ^= u >>> (j & 0x1f) ^ (w + w) * 487;
            }
            u = (u << (u & 0x1f)) - (bits ^ k);
            int rot = Integer.rotateLeft(w, seed & 0x1f);
            t = w - (rot ^ w - seed);
            v = (k >>> (k & 0x1f)) + seed * k;
            out[i] = a[i] * (((Integer.rotateLeft(v, 28) + u ^ t) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each input into a new int and insertion-sorts the results. desc chooses the order, and
     * false yields ascending.
     */
    public int[] insertionSortIntsDesc(int[] a, boolean desc) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x20460BDF;
        int u = 0x20460BDF;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // s * seed wraps, so the comparison is on the 32-bit product.
            if (s * seed >= t) {
                s ^= (t | u) ^ t & 0x196;
                t += ((u | u) ^ u & 0xdf) + (seed + u) * 417;
            } else {
                int e1 = Integer.rotateLeft(s, t & 0x1f);
                u = Integer.rotateRight(s, u & 0x1f) ^ e1;
            }
            int shift = t & 0x1f;
            int f = u + (u << shift);
            int rounds = 1;
            while (rounds-- > 0) {
                s = Integer.reverse(((f | x) ^ f & 0x2f) - Integer.rotateLeft(s, shift)) ^ t;
            }
            int g = f + (s << (seed & 0x1f));
            u = g - ((t ^ g) - seed * s);
            s += t + u;
            out[i] = Integer.rotateLeft(u, 25) ^ s ^ t;
        }
        // Stable insertion sort; equal mixed values keep their input order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same count rule as the other generators. The state starts from seed ^ n and its bit-reversed
     * copy.
     */
    public List<Long> generateLongsAlt(int n) {
        int s = seed ^ n;
        int t = Integer.reverse(s);
        t ^= 0x20460B27;
        int x = 0x20460B27;
        List<Long> r = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int y;
            // (s + x) & 3 is 0..3; values 2 and 3 both take the default branch.
            int sel = (s + x) & 3;
            switch (sel) {
                case 0:
                    y = t ^ (s - i ^ Integer.rotateLeft(t, s & 0x1f));
                    break;
                case 1:
                    y = t - Integer.rotateLeft(s, seed & 0x1f);
                    break;
                default:
                    y = t + ((seed + x) * 489 - (s >> (i & 0x1f)));
            }
            int q = y - (s - i + (x >> (y & 0x1f)));
            t = q + (x + i - (q + q) * 641);
            // Two passes. Each either XORs x with s shifted by t's low five bits or, when the
            // wrapped (x + x) * 447 equals x, replaces s with s - s * s.
            for (int j = 0; j < 2; j++) {
                if ((x + x) * 447 != x) {
                    x ^= s << (t & 0x1f);
                } else {
                    s -= s * s;
                }
            }
            x ^= x + i + Integer.rotateLeft(x, x & 0x1f);
            // Packed with x in the low 32 bits, masked so its sign does not reach the upper half.
            r.add(Long.valueOf((long) (Integer.rotateLeft(x, 25) - t ^ s) << 32 ^ x & 0xffffffffL));
        }
        return r;
    }

    /**
     * Mixes each input, then selection-sorts the mixed values, largest first when descending is
     * true.
     */
    public int[] selectionSortInts(int[] a, boolean descending) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int s = seed;
        int t = Integer.reverse(s);
        t ^= 0x20460C8D;
        int u = 0x20460C8D;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            s += s * s ^ (s + t) * 445;
            int rounds = 3;
            // mode uses s after the update above, plus the input, masked to 0..3.
            int mode = (s + val) & 3;
            switch (mode) {
                case 0: u -= (Integer.reverse(val) ^ t) - Integer.rotateRight(u, t & 0x1f); break;
                case 1: u -= t ^ val; break;
                case 2: u -= (t - s) - (seed ^ u); break;
                default: t ^= Integer.lowestOneBit(t); break;
            }
            int q = t - ((t + val) * 659 - t * s) - ((Integer.reverseBytes(s) ^ s) + (u + val));
            // Three rounds. Each XORs q with a byte-swapped copy of the input and u, then with its
            // own byte-swap and s.
            while (rounds-- > 0) {
                int p = q ^ (Integer.reverseBytes(val) ^ u);
                q = p ^ (Integer.reverseBytes(p) ^ s);
            }
            t = q - (s - seed + (s - val));
            out[i] = Integer.rotateLeft(u, 1) + t ^ s;
        }
        // Selection sort with strict comparison, so the first of equal values is picked at each
        // slot.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better;
                if (descending) better = out[j] > out[best]; else better = out[j] < out[best];
                if (better) best = j;
            }
            if (best != i) {
                int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Maps each character to one output character, so the output has the same length as the
     * processed input; null gives an empty string.
     */
    public String scrambleText(String s) {
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int x = seed;
        int y = Integer.reverse(x);
        y ^= 0x20460D53;
        int z = 0x20460D53;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            for (int j = 0; j < 2; j++) {
                z ^= (seed + x) * 797;
                y ^= x ^ x;
            }
            y ^= y + y;
            int twice = y + y;
            int u = x - (twice * 973 ^ ((z | z) ^ z & 0x1b1));
            int rounds = 3;
            do {
                int mask;
                if (u << (u & 0x1f) == y) {
                    mask = seed * z;
                } else {
                    u |= z;
                    mask = z & 0x36b;
                }
                u ^= mask;
            } while (--rounds > 0);
            // The input character enters only here. With & before ^, the term is (c | z) ^ (z &
            // 0x16d).
            x = (u ^ (y >> (seed & 0x1f)) + ((c | z) ^ z & 0x16d)) + twice * 595;
            // & 0x3f gives 0..63, and adding 32 moves that to 32..95, so every output character is
            // printable ASCII from space to '_'. Low six bits of 33 give 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(z, 2) + y ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the string in order into pieces, ending one whenever bit 0 of the mixed value is 0,
     * and returns them as an array. Joining the pieces gives the processed prefix back.
     */
    public String[] splitWords(String s) {
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int x = seed;
        int y = Integer.reverse(x);
        y ^= 0x20460B44;
        int z = 0x20460B44;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // + binds before ^, so the first two groups are added and the sum is XOR-ed with
            // seed's highest one bit.
            z = (z ^ x ^ (y + y) * 323)
                        + (x >> (c & 0x1f) ^ ((x | c) ^ x & 0x204))
                        ^ Integer.highestOneBit(seed);
            // Two passes, updating y from z, x and their lowest set bits.
            for (int j = 0; j < 2; j++) {
                y = y - ((Integer.lowestOneBit(z) ^ y) - (Integer.lowestOneBit(x) ^ x)) ^ (z + z ^ (seed ^ z));
            }
            switch (y * x & 3) {
                case 0: z += seed * y - (x + c) * 835; break;
                case 1: x += (y >>> (y & 0x1f)) + (x ^ x); break;
                case 2: y += (x ^ z) - (x >> (seed & 0x1f)); break;
                case 3: y ^= (Integer.lowestOneBit(y) ^ y) - (Integer.bitCount(x) ^ y); break;
                default: x += x - y - (z + y);
            }
            // lowestOneBit(c) is 0 for NUL and otherwise c's lowest set bit; for example, 'h'
            // (0x68) gives 8.
            y += Integer.lowestOneBit(c) ^ x;
            cur.append(c);
            if (((Integer.rotateLeft(z, 30) ^ x ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Spreads characters, read last to first, over 15 buckets, adding a weight of 1..4 per
     * character. The counts sum to between len and 4 × len, and an empty string gives all zeros.
     */
    public int[] bucketCounts(String s) {
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x20460CD7;
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // Each pass sets x to y ^ y, which is zero. x therefore starts every character at
            // zero, and only y carries state between characters.
            for (int j = 0; j < 3; j++) {
                x = y ^ y;
            }
            for (int j = 0; j < 4; j++) {
                x = Integer.rotateRight(y, c & 0x1f) - x * y;
                int k = Integer.reverse(y) ^ y;
                y += k + (x >>> (seed & 0x1f));
            }
            y = y - (y >>> (seed & 0x1f)) + 64 - (541461719 - c);
            // Masking with 0x7fffffff clears the sign bit before % 15, so the index is always
            // 0..14. (y & 3) + 1 picks the weight; y ending in binary 10 adds 3.
            out[((Integer.rotateLeft(541461719, 24) + y ^ x) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Puts a transformed value (v ^ y, not v itself) into one of nine buckets. The TreeMap orders
     * bucket keys from 0 to 8, only buckets that receive a value appear, and each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int x = seed;
        int y = Integer.reverse(x) ^ 0x20460D7F;
        int z = 0x20460D7F;
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            z -= Integer.rotateLeft(x, y & 0x1f) + ((y | z) ^ y & 0x192);
            for (int j = 0; j < 4; j++) {
                // Shift binds tighter than <=, so this compares x >> (z & 0x1f) with 18 as signed
                // ints.
                if (x >> (z & 0x1f) <= 18) {
                    x -= Integer.rotateRight(y, v & 0x1f);
                } else {
                    y += (Integer.highestOneBit(x) ^ y) - ((x | y) ^ x & 0xd4);
                }
            }
            y -= (x + z) * 743 ^ (Integer.highestOneBit(y) ^ y);
            x -= z ^ y ^ (x + x) * 271;
            // The sign bit is cleared before % 9, so the key is 0..8.
            int b = ((Integer.rotateLeft(z, 16) ^ x ^ y) & 0x7fffffff) % 9;
            // A bucket's list is created on first use and reused after that.
            List<Integer> bucket = map.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(b, bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Maps each input to one mixed int; x and y carry state between elements.
     */
    public int[] mixInts(int[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int x = seed;
        Integer.reverseBytes(x);
        int y = 541461095;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            Integer.reverseBytes(y);
            int z = (x | y) ^ x & 0x12e ^ (seed + x) * 55;
            int shift = val & 0x1f;
            int w;
            // shift comes from val's low five bits, and the comparison is signed.
            if (y << shift <= z) {
                w = x - (((y | z) ^ y & 0xfb) + Integer.rotateRight(x, shift));
                z -= w + w;
            } else {
                w = x - (y - x + (y >> shift));
            }
            int k = w + (seed + w) * 285;
            int rounds = 2;
            // Two rounds. Each either reduces z by its square plus the input's bit count or
            // rebuilds y from k and z.
            while (rounds-- > 0) {
                if ((z ^ y) > 19) {
                    z -= z * z + (Integer.bitCount(val) ^ y);
                } else {
                    y = (y + k) * 727 + (z + z) * 489;
                }
            }
            x = k + (seed + y);
            out[i] = Integer.rotateLeft(y, 2) ^ x ^ z;
        }
        return out;
    }

    /**
     * Hashes characters together with v and seed into one int. For null or empty input the loop
     * does not run, and the result depends only on v and seed.
     */
    public int hashString(String s, int v) {
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int x = v ^ seed;
        int bits = Integer.bitCount(x);
        int y = 541461951;
        int z = bits ^ 0x20460dbf;
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            z -= x;
            // Four rounds per character. x does not change here, so c is mixed into z through the
            // same x + c each time.
            for (int j = 0; j < 4; j++) {
                z ^= x + c;
                y += y - z + y * z;
            }
            // & binds tighter than ^, so this is (seed | y) ^ (y & 0x37a).
            int k = (seed | y) ^ y & 0x37a;
            y += z + y;
            x = k + (z - k + z * z);
        }
        return Integer.rotateLeft(y, 12) ^ x ^ z;
    }

    /**
     * Maps each input to one mixed int, carrying x, y and z between elements.
     */
    public int[] scrambleInts(int[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 541461386;
        int z = bits ^ 0x20460b8a;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int p = y - ((Integer.reverseBytes(x) ^ y) - (Integer.lowestOneBit(val) ^ y));
            int q = z - (Integer.reverse(seed) ^ z);
            for (int j = 0; j < 4; j++) {
                // When (p ^ j) > 31 the step subtracts (p - x) ^ (x + q); otherwise it subtracts x
                // - x, which is zero.
                x -= (p ^ j) > 31 ? p - x ^ x + q : x - x;
            }
            int w = x + p - (q + val);
            z = w - (w + p + (p ^ p));
            if (z - val <= 9) {
                z -= z * z + (x - seed);
                x ^= z ^ z;
            } else {
                x += (seed | x) ^ x & 0x377;
            }
            y = p - Integer.rotateRight(z, val & 0x1f);
            out[i] = Integer.rotateLeft(y, 17) ^ x ^ z;
        }
        return out;
    }

    /**
     * Reads characters last to first and adds a weight of 1..4 to one of eight buckets per
     * character.
     */
    public int[] smallBucketCounts(String s) {
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 541461254;
        int z = bits ^ 0x20460b06;
        int[] out = new int[8];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            y += x * y;
            z = z - (z << (x & 0x1f)) ^ x + x;
            x -= Integer.bitCount(c) ^ z;
            Integer.highestOneBit(x);
            for (int j = 0; j < 3; j++) {
                // y - (y + y) is -y, so three passes leave y negated.
                y -= y + y;
            }
            // The sign is cleared before % 8, so the index is 0..7; the weight is (z & 3) + 1.
            out[((Integer.rotateLeft(y, 22) - z ^ x) & 0x7fffffff) % 8] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Counts strings under trimmed-text keys with a hex suffix in 0..1f. A null entry hashes as 0
     * and uses the empty string, and the map keeps first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x20460D78;
        int z = 0x20460D78;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int k = s == null ? 0 : s.hashCode();
            int w = y + (Integer.rotateRight(x, seed & 0x1f) ^ y >> (x & 0x1f));
            int rot = Integer.rotateRight(x, k & 0x1f);
            z ^= rot - (x + seed) * 413;
            // The branch is chosen by whether the wrapped product k * z equals 8; the else branch
            // adjusts z instead of x and w.
            if (k * z == 8) {
                x ^= w + seed;
                w = x + seed;
            } else {
                z -= ((x | seed) ^ x & 0x1f6) - (w + x) * 683;
            }
            x -= (seed + x) * 527;
            y = w + (x >>> (w & 0x1f));
            // Suffix values 0..31 print as one or two lowercase hex digits after the trimmed text.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 23) ^ x ^ y) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Returns the gcd of |a| + (q & 0xff) + 1 and |b| + (r & 0xff) + 1, both at least 1, XOR-ed
     * with a sign-extended mix of q, r and p.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int p = (Integer.bitCount(x) ^ 0x20460e13) + (541462035 * x - (x - 541462035)) + (seed + 541462035 + (x - a));
        int q = x ^ (Integer.bitCount(541462035) ^ 0x20460e13);
        int r = 0x20460e13 ^ p + a - (p + q);
        int rounds = 3;
        // Three rounds. p changes when rotating r by seed's low five bits changes r; otherwise q
        // changes. When seed & 0x1f is 0 the rotation leaves r unchanged, so every round takes the
        // else branch.
        do {
            if (Integer.rotateLeft(r, seed & 0x1f) != r) {
                p ^= q - seed ^ (Integer.highestOneBit(a) ^ r);
            } else {
                q = (q & 0x25d ^ (q | p)) + (r - r);
            }
        } while (--rounds > 0);
        long sa = Math.abs((long) a) + (q & 0xff) + 1L;
        long sb = Math.abs((long) b) + (r & 0xff) + 1L;
        long t;
        // Euclid's algorithm
        while (sb != 0L) {
            t = sa % sb;
            sa = sb;
            sb = t;
        }
        // + binds before ^, giving q ^ (rotateLeft(r, 13) + p), which is sign-extended and XOR-ed
        // with the gcd.
        return sa ^ (q ^ Integer.rotateLeft(r, 13) + p);
    }

    /**
     * Maps each input to a mixed int, with x, y and z carried between elements.
     */
    public int[] mixIntsForward(int[] a) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x20460DC2;
        int z = 0x20460DC2;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // The selector is a wrapped product masked to two bits. A value of 2 or 3 takes the
            // default branch, which replaces x outright.
            int sel = (y + y) * 235 & 3;
            switch (sel) {
                case 0:
                    y += z - x ^ (z ^ val);
                    break;
                case 1:
                    y += z << (y & 0x1f);
                    break;
                default:
                    x = Integer.reverse(seed) ^ y ^ z - val;
            }
            int k = y + (y >>> (z & 0x1f));
            // The input enters again here, added to z and scaled by 731.
            y = k + Integer.rotateRight(k, k & 0x1f) - (val + z) * 731;
            z ^= (seed | y) ^ y & 0x1d0;
            out[i] = Integer.rotateLeft(z, 2) ^ x ^ y;
        }
        return out;
    }

    /**
     * Counts strings under trimmed-text keys with a hex suffix in 0..1f, in first-seen order. A
     * null entry hashes as 0 and is keyed by the empty string.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x20460d5e;
        int z = 541461854;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int k = s == null ? 0 : s.hashCode();
            int p = (y + z) * 165;
            z += (z ^ p) + ((p | p) ^ p & 0x376);
            int q = p ^ Integer.rotateLeft(p, z & 0x1f);
            int shift = q & 0x1f;
            y = q + (Integer.rotateRight(x, shift) - Integer.rotateLeft(x, shift));
            int rounds = 4;
            do {
                // Four rounds. The string's hash enters z only in rounds where the wrapped (x + x)
                // * 435 exceeds y, so in some calls a string may not affect its suffix.
                if ((x + x) * 435 > y) {
                    z ^= (z + k) * 309 ^ y * k;
                } else {
                    y = Integer.highestOneBit(x) ^ z;
                }
            } while (--rounds > 0);
            // Equal trimmed strings can still draw different suffixes, because x, y and z evolve
            // from one string to the next.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 1) + y ^ x) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Folds longs, last to first, into one long whose low 32 bits are z.
     */
    public long foldLongsAlt(long[] a) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int x = seed;
        int y = Integer.reverse(x) ^ 0x20460d12;
        int z = 541461778;
        for (int i = 0; i < n; i++) {
            long raw = a[n - 1 - i];
            int h = (int) (raw ^ raw >>> 32);
            int p = z - ((Integer.highestOneBit(x) ^ x) + ((x | y) ^ x & 0x33b));
            // p - p is zero, so q equals x.
            int q = x + (p - p);
            int shift = h & 0x1f;
            z = Integer.rotateRight(y, shift);
            // The wrapped product y * z is compared, signed, with q. The else branch sets y to (y
            // + 1) * 115.
            if (y * z > q) {
                y += (y + z) * 945 + (y - h);
            } else {
                y++;
                y *= 115;
            }
            // parts is filled from the updated x, y and z before the loop, so changes to z inside
            // the loop do not alter it.
            int[] parts = new int[3];
            x = q - (z >>> (seed & 0x1f));
            parts[0] = Integer.rotateLeft(y, shift);
            parts[1] = z >> (z & 0x1f);
            parts[2] = y * x;
            for (int j = 0; j < 3; j++) {
                z -= Integer.highestOneBit(x) ^ x ^ y - parts[j];
            }
        }
        // Packs (mixed int << 32) ^ (z & 0xffffffffL), so z forms the low half without its sign
        // reaching the upper half.
        return (long) (Integer.rotateLeft(z, 14) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Mixes v with seed into one int, using one branch choice.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x20460bd4;
        int p = y ^ (y - x ^ x * y);
        int q = (541461460 + x) * 259;
        int r = x + ((v + p) * 817 + (x << (seed & 0x1f)));
        // The branch depends on whether the wrapped (q + q) * 355 is at most 7, and q comes from x
        // alone.
        int s = p + ((q + q) * 355 <= 7 ? Integer.rotateRight(r, q & 0x1f) ^ seed * r
                : (p >>> (r & 0x1f)) - (seed + p) * 699);
        return Integer.rotateLeft(q, 18) - s ^ r;
    }

    /**
     * Mixes v with seed into one int through a fixed sequence of steps.
     */
    public int mixSingleAlt(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x20460DEE;
        int z = 0x20460DEE + (x + y);
        Integer.highestOneBit(x);
        // z does not change in this loop, so the four passes add 4 × seed × z to x, with
        // wraparound.
        for (int i = 0; i < 4; i++) {
            x += seed * z;
        }
        int p = y + x + (y + y) * 127;
        int w = p + (Integer.rotateLeft(p, v & 0x1f) - x * y);
        int r = x + (((v | y) ^ y & 0x365) - (y << (x & 0x1f)));
        int k = y - (r << (seed & 0x1f));
        return Integer.rotateLeft(w, 13) - k ^ r;
    }

    /**
     * Maps each byte to one output byte, mixing in v and seed, with x, y and z carried between
     * bytes.
     */
    public byte[] mixBytesAlt(byte[] in, int v) {
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        int x = v ^ seed;
        int y = 0x20460DAD;
        int z = Integer.bitCount(x) ^ 0x20460DAD;
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            x = x + (Integer.rotateLeft(z, x & 0x1f) ^ ((y | x) ^ y & 0x29b)) - (seed ^ y);
            int p = z ^ ((z | x) ^ z & 0x238) + (y + b) * 629;
            for (int j = 0; j < 2; j++) {
                // (x ^ j) != j holds exactly when x is nonzero, for j = 0 and j = 1 alike. x does
                // not change here, so both passes take the same branch.
                if ((x ^ j) != j) {
                    y += x + x;
                } else {
                    p -= Integer.rotateRight(p, j & 0x1f) - (x ^ x);
                }
            }
            // b is a signed byte from -128 to 127, compared with the wrapped sum y + seed.
            if (y + seed <= b) {
                x = x + ((Integer.bitCount(y) ^ y) + (Integer.bitCount(seed) ^ p))
                        + (y >>> (b & 0x1f) ^ Integer.rotateRight(y, seed & 0x1f));
            } else {
                p ^= x ^ seed ^ ((p | p) ^ p & 0x332);
            }
            y -= (p | x) ^ p & 0x314;
            z = p + ((Integer.lowestOneBit(y) ^ x) + Integer.rotateLeft(y, p & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 13) + z ^ x);
        }
        return out;
    }

    /**
     * Returns the gcd of |a| + (s & 0xff) + 1 and |b| + 135, XOR-ed with a sign-extended mix of s,
     * w and a constant.
     */
    public long mixPairLongAlt(int a, int b) {
        int s = a ^ b ^ seed;
        Integer.reverse(s);
        int rounds = 4;
        int shift;
        // q depends only on a and seed, so the same value is XOR-ed into s four times and s leaves
        // the loop equal to a ^ b ^ seed. shift ends as a & 0x1f.
        do {
            shift = a & 0x1f;
            int q = Integer.rotateLeft(541461894, shift) - (seed + 541461894);
            s ^= q & 0x29a ^ (q | q);
        } while (--rounds > 0);
        int v = s >> shift;
        int passes = 3;
        while (passes-- > 0) {
            if (((s | 0x20460d86) ^ s & 0x28a) >= v) {
                v += v ^ v;
            } else {
                s ^= (s >> (seed & 0x1f)) + (s >>> (s & 0x1f));
            }
        }
        int w = v + (541461894 + a - (v - seed));
        long lo = Math.abs((long) a) + (s & 0xff) + 1L;
        // hi is |b| + 135, so the divisor is at least 135 and the first modulo never divides by
        // zero; lo is at least 1.
        long hi = Math.abs((long) b) + 134 + 1L;
        long g = lo, h = hi;
        // Euclid's algorithm
        while (h != 0L) {
            long u = g % h;
            g = h;
            h = u;
        }
        // - binds before ^, giving s ^ (rotated constant - w), which is sign-extended before the
        // XOR with g.
        return g ^ (s ^ Integer.rotateLeft(541461894, 6) - w);
    }

}
