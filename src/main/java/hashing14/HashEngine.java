/*
 * Turns strings, int, long, byte and double arrays, small int matrices, string maps and int pairs
 * into derived ints, packed longs, bucket counts, printable strings, chunk lists, sorted arrays
 * and keyed collections. Each method copies the public seed field into local state and runs its
 * own fixed mix over a capped prefix of the input. No method writes any field, so a result depends
 * only on the arguments and the current value of seed. The methods do not call one another; the
 * only outside call is to IntMixer2 in mixIntWithHelper. Null inputs count as empty, and input is
 * capped at 64 characters, 32 array elements or 16 by 16 matrix cells.
 */
package hashing14;

import app.hash127.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashEngine {

    /**
     * Every method starts from this value, and many also reread it inside their loops for shift
     * distances and offsets. Because it is public and mutable, assigning it changes every later
     * result, and a write made while a method is running can change that call partway through.
     */
    public int seed = 22294;
    public final long salt;

    public HashEngine() {
        salt = 560603549L;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] bucketCountsEleven(String s) {
        // Copies the field into a local so the loop can evolve it. The field itself is still read
        // directly when choosing the shift for the next state.
        int seed = this.seed;
        int k = Integer.reverse(seed) ^ 0x216a2329;
        // Only the first 64 characters count, and they are read from the last of those back to the
        // first, so for a 100-character string index 63 is mixed first and index 0 last. Null
        // gives n = 0 and an all-zero result.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[11];
        for (int i = 0; i < n; i++) {
            // A fresh two-element array on each pass holds the rotation distances; only their low
            // five bits are used, giving 0 to 31.
            int[] shifts = new int[2];
            char c = s.charAt(n - 1 - i);
            // Multiplication and subtraction bind tighter than XOR, so this is k ^ ((seed * c) -
            // (reverse(k) ^ constant)).
            int x = k ^ seed * c - (Integer.reverse(k) ^ 0x216a2329);
            shifts[0] = seed + c;
            shifts[1] = (0x216a2329 | c) ^ 0x329;
            for (int j = 0; j < 2; j++) {
                seed ^= Integer.rotateLeft(seed, shifts[j] & 0x1f);
            }
            int t = ((x | 0x216a2329) ^ x & 0x2dc) + seed * seed;
            k = (x + t) * 361 ^ (t ^ c);
            // The left-shift distance comes from the field, not from the evolving local, so it is
            // the same for every character in one call.
            seed = t << (this.seed & 0x1f) ^ t;
            // Masking with 0x7fffffff clears the sign bit before the modulo, so the index is
            // always 0 to 10. A mixed value of -5 masks to 2147483643, and 2147483643 % 11 = 8,
            // whereas -5 % 11 would be -5 and out of bounds. Each character adds 1 to 4, so the
            // counts sum to between n and 4n.
            b[((Integer.rotateLeft(560603945, 30) + k ^ seed) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return b;
    }

    // hashing14.HashEngine  |  returns: double[]
    public double[] scaleDoubles(double[] a) {
        int seed = this.seed;
        int k = 560604266;
        int h = Integer.reverse(seed) ^ 0x216a246a;
        // At most 32 values are scaled. The result has exactly that many entries, and null input
        // yields an empty array.
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Two doubles that
            // differ only in sign or exponent bits therefore feed the same lo.
            int lo = (int) Double.doubleToLongBits(a[i]);
            int seedNow = this.seed;
            // This parses as (k | seedNow) ^ (k & 0x36b). The branch either shifts k or folds the
            // field into h, so which state word changes depends on the previous element.
            if (((k | seedNow) ^ k & 0x36b) < h) {
                k -= k << (seedNow & 0x1f);
            } else {
                h ^= h * seedNow - Integer.rotateLeft(k, seedNow & 0x1f);
            }
            int x = k - (seed + lo ^ h * seed);
            int rot = Integer.rotateLeft(x, h & 0x1f);
            int y = x - this.seed * h;
            int z = h + (h - rot);
            // rot - rot cancels, so this reduces to rot + (y << (z & 0x1f)) with int wraparound.
            seed = rot - (rot - rot - (y << (z & 0x1f)));
            k = y + ((z | y) ^ z & 0xda);
            h = z ^ (z + z) * 263;
            // The multiplier is a 7-bit value plus one, so 1 to 128, and the divisor |h| + 1 is at
            // least 1. Each output's magnitude is therefore at most 128 times its input's. For
            // example, a[i] = 2.0 with a masked value of 3 and h = -1 gives 2.0 * 4.0 / 2.0 = 4.0.
            // Zero stays zero, NaN stays NaN, infinities stay infinite, and the sign of a[i] is
            // kept.
            r[i] = a[i] * (((Integer.rotateLeft(k, 18) + h ^ seed) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: long
    public long hashMatrix(int[][] m) {
        int seed = this.seed;
        int k = 560604238;
        int h = Integer.reverse(seed) ^ 0x216a244e;
        // Reads at most 16 rows and 16 columns per row, so ragged rows are allowed. A null matrix
        // returns the packed starting state, and null rows are skipped without touching the state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // This loop runs exactly once with t equal to 0 inside the body, so the test is h
                // * seed <= 0 on the wrapped product.
                for (int t = 1; t-- > 0;) {
                    if (h * seed <= t) {
                        h = h >>> (k & 0x1f) ^ this.seed + seed;
                    } else {
                        int seedNow = this.seed;
                        h -= k + seedNow - ((seedNow | h) ^ h & 0x306);
                    }
                }
                int[] parts = new int[4];
                // highestOneBit(seed) ^ seed clears the top set bit. On the first cell with the
                // default field value 22294, the top bit is 16384, so top = 5910.
                int top = Integer.highestOneBit(seed) ^ seed;
                parts[0] = top - this.seed;
                parts[1] = k - top;
                parts[2] = Integer.rotateRight(k, top & 0x1f);
                // Since & binds tighter than ^, this is seed ^ (seed & 0x1ca), which is seed with
                // the bits of 0x1ca cleared.
                parts[3] = (seed | seed) ^ seed & 0x1ca;
                for (int q = 0; q < 4; q++) {
                    // The four parts are folded into k in order. Each step multiplies by the
                    // current k, so reordering the parts array changes the result.
                    k ^= parts[q] * k + ((top | k) ^ top & 0x8c);
                }
                int w = top + (k * k - (k + seed));
                k = k << (w & 0x1f) ^ (Integer.lowestOneBit(k) ^ k);
                h = w ^ seed - k;
            }
        }
        // Packs two 32-bit words. Shift and & bind tighter than ^, so the high word is
        // (rotateLeft(k, 28) + h) ^ seed and the low word is k read as unsigned. For example, a
        // high word of 1 and k = -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(k, 28) + h ^ seed) << 32 ^ k & 0xffffffffL;
    }

    // hashing14.HashEngine  |  returns: Map<String, String>
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int k = 560603787;
        int h = Integer.bitCount(seed) ^ 0x216a228b;
        // A LinkedHashMap keeps output entries in the input map's iteration order. If two input
        // keys produce the same output key, the later value replaces the earlier one and the
        // output has fewer entries.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        // A null prefix becomes the empty string, so the output key is then just the original key
        // plus the hex suffix.
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into the text null, and the same call is applied to
            // values below, so the output never holds null keys or values.
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            seed = (Integer.reverse(k) ^ h) - ((seed | k) ^ k & 0x86);
            // k ^ k is always 0, so this branch runs only while h is negative.
            if ((k ^ k) > h) {
                k += this.seed * k + (Integer.reverse(hash) ^ seed);
                Integer.rotateRight(seed, this.seed & 0x1f);
            }
            h = Integer.rotateLeft(seed, this.seed & 0x1f) ^ hash + k;
            // The suffix is Integer.toHexString of the mixed word: lowercase, with no leading
            // zeros, and eight digits for any negative value. With prefix p, key id and a mixed
            // word of 31, the new key is pid1f.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 7) + h ^ seed), String.valueOf(en.getValue()));
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: int
    public int mixInt(int v) {
        // The argument is combined with the field once, here. Every later step derives from h, k,
        // base and rot, with the field reread only for rotation distances and offsets.
        int h = this.seed ^ v;
        int k = Integer.reverseBytes(h) ^ 0x216a23df;
        // The shift distance h & 0x1f is 0 to 31, so the constant is shifted within the int range
        // and its higher bits fall off.
        int base = Integer.rotateRight(560604127, this.seed & 0x1f) - (560604127 << (h & 0x1f));
        int rot = Integer.rotateLeft(base - ((v | base) ^ base & 0x385), this.seed & 0x1f);
        int acc = k + (Integer.bitCount(rot) ^ h);
        int t = 2;
        int seed;
        // The do-while body runs twice, with t going 2 then 1. Each pass adds h into acc and then
        // folds acc back into h, so the two words depend on each other.
        do {
            acc += h;
            seed = this.seed;
            h ^= acc + seed;
        } while (--t > 0);
        // The local seed holds this.seed after the loop and sets the final unsigned shift.
        // Arithmetic binds before XOR, so this is (rotateLeft(...) - acc) ^ h.
        return Integer.rotateLeft(rot ^ rot * rot - (rot >>> (seed & 0x1f)), 18) - acc ^ h;
    }

    // hashing14.HashEngine  |  returns: List<String>
    public List<String> splitChunks(String s) {
        int seed = this.seed;
        int k = 560604353;
        int h = Integer.reverseBytes(seed) ^ 0x216a24c1;
        // Caps input at 64 characters and walks them from the last back to the first. Each chunk
        // therefore holds characters in reverse order, and joining all chunks gives the reversed
        // prefix: for "abc" the chunks could be ["cb", "a"].
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Runs twice per character. (seed | seed) ^ seed & 0x90 equals seed with the bits of
            // 0x90 cleared.
            for (int t = 2; t-- > 0;) {
                int mixed = h ^ ((seed | seed) ^ seed & 0x90);
                h = mixed ^ (mixed * seed ^ this.seed * seed);
            }
            int x = seed + ((seed >> (h & 0x1f)) + (k >> (seed & 0x1f)));
            int y = k + ((x | k) ^ x & 0x209 ^ x + k);
            int seedNow = this.seed;
            h -= y + seedNow - Integer.rotateRight(y, seedNow & 0x1f);
            // The character enters the state only here, through x * c, so it affects k, then seed,
            // then the split test.
            k = y + (y + h - x * c);
            seed = x + Integer.rotateLeft(k, x & 0x1f);
            cur.append(c);
            // A chunk ends after the current character whenever the mixed word is even. Chunks are
            // never empty, and each split depends on every character read so far.
            if (((Integer.rotateLeft(k, 15) + h ^ seed) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover text is flushed so no character is lost. An empty or null string gives an
        // empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: long
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ this.seed;
        // Shift binds tighter than XOR, so this is reverseBytes(h) ^ constant ^ (h >>> (h &
        // 0x1f)).
        int k = Integer.reverseBytes(h) ^ 0x216a23af ^ h >>> (h & 0x1f);
        int acc = 560604079 + Integer.rotateLeft(560604079, x & 0x1f);
        int seed = this.seed;
        int u = k ^ k >> (seed & 0x1f);
        int w = h ^ seed * u + (h + h) * 895;
        int z;
        // The branch decides how z is formed; only the first branch also resets acc from the
        // field.
        if ((Integer.reverse(x) ^ u) <= w) {
            z = w ^ ((w | u) ^ w & 0x124);
            acc = this.seed + z;
        } else {
            z = w ^ x;
        }
        // Runs three times. rotateRight(z, d) equals z when z is 0 or -1 or when d is 0; in every
        // other case acc -= z + acc sets acc to -z.
        for (int t = 3; t-- > 0;) {
            if (Integer.rotateRight(z, this.seed & 0x1f) != z) {
                acc -= z + acc;
            } else {
                acc = (acc + acc) * 815 - (Integer.reverse(acc) ^ z);
            }
        }
        int tail = u - (z + x + (acc + x));
        // Both operands are at least 1, so the loop below never divides by zero. The absolute
        // value is taken in long, where abs of Integer.MIN_VALUE is 2147483648 and cannot
        // overflow, and the added low byte is 0 to 255.
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // Each step replaces (p, q) by (q, p % q). For p = 12 and q = 18 the pairs go (18,
            // 12), (12, 6), (6, 0), leaving p = 6, the greatest common divisor.
            long r = p % q;
            p = q;
            q = r;
        }
        // Plus binds tighter than XOR, so tail is added to the rotated acc before the XOR with z.
        // The int is sign-extended to long, so a negative mix sets the upper 32 bits of the
        // result.
        return p ^ (z ^ Integer.rotateLeft(acc, 18) + tail);
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] triBuckets(String s) {
        int seed = this.seed;
        int k = 560603802;
        int h = Integer.reverse(seed) ^ 0x216a229a;
        // Reads the first 64 characters from last to first and spreads their weights over three
        // buckets.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int seedNow = this.seed;
            // Since & binds tighter than ^, this is (seed | seedNow) ^ (seed & 0x279).
            int x = (h >>> (seedNow & 0x1f)) + (k >>> (seed & 0x1f)) + ((seed | seedNow) ^ seed & 0x279);
            for (int j = 0; j < 3; j++) {
                // Each of three passes either resets x from h or multiplies seed by (1 + x). The
                // choice depends on whether the shifted seed is below the pass number 0, 1 or 2.
                if (seed << (h & 0x1f) < j) {
                    x = h + h;
                } else {
                    seed += seed * x;
                }
            }
            seed += seed ^ x;
            Integer.bitCount(this.seed);
            k = x + (c + seed);
            for (int j = 0; j < 2; j++) {
                k -= ((seed | k) ^ seed & 0x330) - (h + h);
            }
            // The masked index is 0 to 2. A mixed value of -5 masks to 2147483643, which is
            // divisible by 3, so it lands in bucket 0. The weight of 1 to 4 comes from h here, not
            // k.
            b[((Integer.rotateLeft(k, 15) ^ seed ^ h) & 0x7fffffff) % 3] += (h & 3) + 1;
        }
        return b;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] mixIntArray(int[] a) {
        int seed = this.seed;
        int k = 560604480;
        int h = Integer.bitCount(seed) ^ 0x216a2540;
        // Produces one int per input element, at most 32; null gives an empty array.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // h is shifted left by the field's low five bits before rotating, so its low bits
            // become zero and the rotation then moves them.
            h = Integer.rotateRight(h << (this.seed & 0x1f), k & 0x1f);
            int t = 2;
            do {
                if (seed - t == seed) {
                    seed += Integer.rotateLeft(h, k & 0x1f) ^ (Integer.bitCount(v) ^ seed);
                } else {
                    int seedNow = this.seed;
                    k -= Integer.rotateRight(k, seedNow & 0x1f) ^ k + seedNow;
                }
            } while (--t > 0);
            k -= h ^ h;
            // The product uses wrapping int arithmetic, so (this.seed + h) * 67 can turn negative
            // and the branch taken does not follow the size of h.
            if ((this.seed + h) * 67 >= seed) {
                h = h - (h + seed - (v + k) * 781) ^ k >>> (seed & 0x1f);
            } else {
                k -= h + seed + Integer.rotateRight(k, k & 0x1f);
            }
            seed += k - this.seed;
            // Each output depends on every earlier element through the carried k, seed and h, so
            // changing a[0] can change all later outputs.
            r[i] = Integer.rotateLeft(k, 13) ^ seed ^ h;
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: double[]
    public double[] mixDoubles(double[] a) {
        int seed = this.seed;
        int k = 560603997;
        int h = Integer.bitCount(seed) ^ 0x216a235d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's bit pattern drive the mix. lo also sets the rotation
            // distance in the inner loop.
            int lo = (int) Double.doubleToLongBits(a[i]);
            h = (h ^ ((seed | lo) ^ seed & 0x3a6)) - seed * k;
            seed += (seed + lo) * 359;
            // Four rounds alternate updates to seed and h, each reading the other's newest value.
            for (int j = 0; j < 4; j++) {
                seed -= (seed + seed) * 339 ^ Integer.rotateRight(seed, lo & 0x1f);
                h += (k + seed) * 45 ^ (Integer.highestOneBit(k) ^ h);
            }
            int x = k + Integer.rotateLeft(h, this.seed & 0x1f);
            k = x + lo * x;
            // Uses the same bounded scaling as the other double routines: a factor of 1 to 128
            // divided by |h| + 1. Zero stays zero and the sign is kept.
            r[i] = a[i] * (((Integer.rotateLeft(k, 31) + h ^ seed) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: String
    public String encodeAscii(String s) {
        int seed = this.seed;
        int k = 560604051;
        int h = Integer.bitCount(seed) ^ 0x216a2393;
        // Null counts as empty and returns an empty string. Otherwise the output has one character
        // per input character, up to 64.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are consumed from last to first, so output position 0 comes from input
            // position n - 1.
            char c = s.charAt(n - 1 - i);
            int x = h - (h >>> (c & 0x1f));
            int y = seed + ((x | x) ^ x & 0x209);
            int rev = Integer.reverseBytes(x) ^ x;
            int sh = y & 0x1f;
            int z = x ^ (rev ^ Integer.rotateRight(x, sh));
            h = z + (Integer.rotateLeft(y, 0) - (Integer.reverse(z) ^ z));
            // Updates k only when the shifted h is at least the character code; otherwise y is
            // replaced, which changes the next seed instead.
            if (h << sh >= c) {
                k = (k ^ Integer.reverseBytes(h)) - (h >> (this.seed & 0x1f)) + (h + y - ((y | h) ^ y & 0x2f8));
            } else {
                y = h >> (h & 0x1f);
            }
            seed = y ^ y - k;
            // The low six bits plus 32 give code points 32 to 95, the printable ASCII run from
            // space to underscore. A masked 0 gives a space and 33 gives A.
            out.append((char) (((Integer.rotateLeft(k, 4) + h ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] quadBuckets(String s) {
        int seed = this.seed;
        // Unlike the other bucket routines, this one reads characters from first to last and
        // carries only seed and k.
        int k = 0x216a24c1 ^ Integer.reverse(seed);
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int t = 2; t-- > 0;) {
                Integer.rotateLeft(k, seed & 0x1f);
            }
            Integer.reverseBytes(seed);
            k -= seed - seed + Integer.rotateRight(k, 0);
            // Four buckets: the masked value's low two bits pick the index, so 0xFFFFFFFB masks to
            // 2147483643 and lands in bucket 3.
            b[((Integer.rotateLeft(this.seed * k - (c ^ k), 2) ^ seed ^ k) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return b;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] sortedMix(int[] a, boolean desc) {
        int seed = this.seed;
        int k = 560603871;
        int h = Integer.bitCount(seed) ^ 0x216a22df;
        // Builds up to 32 mixed values and then sorts them. The input array is only read, never
        // reordered.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h += Integer.reverse(this.seed) ^ k ^ (k + seed) * 977;
            // Each element enters seed here, so every later value depends on all earlier ones
            // before the sort.
            seed = (seed + v) * 647;
            for (int t = 0; t < 2; t++) {
                if (h * t <= seed) {
                    seed += (h << (seed & 0x1f)) + (k + seed) * 357;
                } else {
                    seed ^= (seed << (t & 0x1f)) + (this.seed + seed) * 241;
                }
            }
            // (h | seed) ^ (h & 8) touches only bit 3 through the second term, so the low two bits
            // of h | seed pick the case, and 3 goes to default.
            switch (((h | seed) ^ h & 8) & 3) {
                case 0:
                    k ^= (h | k) ^ h & 0x305;
                    break;
                case 1:
                    h = k >> (this.seed & 0x1f);
                    break;
                case 2:
                    k ^= (Integer.bitCount(this.seed) ^ k) - (this.seed + h);
                    break;
                default:
                    seed = (k ^ h) + (k << (k & 0x1f));
                    break;
            }
            k -= k - this.seed + Integer.rotateRight(seed, k & 0x1f);
            r[i] = Integer.rotateLeft(k, 14) - h ^ seed;
        }
        // Selection sort on the mixed values. Each pass finds the smallest of r[i..n-1], or the
        // largest when desc is true, and swaps it into i. For [5, 1, 3] ascending this gives [1,
        // 5, 3] and then [1, 3, 5]. Strict comparison keeps the first of equal values as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (r[j] > r[best]) : (r[j] < r[best]);
                if (better) best = j;
            }
            // When best equals i, the swap writes the same value back.
            int t = r[i];
            r[i] = r[best];
            r[best] = t;
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: List<String>
    public List<String> splitRuns(String s) {
        int seed = this.seed;
        int k = 560603936;
        int h = Integer.bitCount(seed) ^ 0x216a2320;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters from first to last, so concatenating the returned chunks reproduces
            // the first 64 characters.
            char c = s.charAt(i);
            int x;
            // seed * h can overflow, so the branch depends on the wrapped product rather than on
            // the signs of the factors.
            if (seed * h >= h) {
                h ^= this.seed + k + (h >>> (c & 0x1f));
                x = seed ^ (k ^ seed);
            } else {
                x = h ^ c;
            }
            h -= h >> (x & 0x1f);
            int y = k - ((h >>> (c & 0x1f)) - (k + c));
            int seedNow = this.seed;
            k = y + ((y | seedNow) ^ y & 0x367);
            seed = h - seedNow ^ (Integer.reverse(h) ^ h);
            cur.append(c);
            // A chunk closes when the low two bits of the mixed word are both zero. Leftover text
            // is added after the loop, and null input gives an empty list.
            if (((Integer.rotateLeft(k, 13) - h ^ seed) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: long
    public long pairHash(int p, int q) {
        int x = p ^ q ^ this.seed;
        int h = 560604531;
        // Plus binds tighter than XOR, and the parentheses group the two halves. lowestOneBit(x)
        // is 0 when x is 0.
        int k = (Integer.reverseBytes(x) ^ 0x216a2573)
                + ((Integer.reverseBytes(this.seed) ^ x) + (Integer.lowestOneBit(x) ^ 0x216a2573));
        // k does not change inside this loop, so both passes take the same branch. In the else
        // branch the rotation distance reads the h already updated by the previous pass.
        for (int t = 0; t < 2; t++) {
            int twice = k + k;
            if (twice > 17) {
                h ^= Integer.reverseBytes(this.seed) ^ k;
            } else {
                h += Integer.rotateLeft(h, h & 0x1f) + twice * 577;
            }
        }
        int y = x ^ (k & 0x332 ^ (k | h));
        int seed = this.seed;
        int z = h + (y + seed) * 141;
        int w = y * z;
        int u = (seed + z) * 219;
        // a and b are at least 1, as in gcdMix, so the Euclid loop never divides by zero. For p =
        // 7 and q = 9 with low bytes 4 and 2, it starts from a = 12 and b = 12 and ends at 12.
        long a = Math.abs((long) p) + (w & 0xff) + 1L;
        long b = Math.abs((long) q) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // Here w is XORed with rotateLeft(z, 8) - u. The int is sign-extended to long before the
        // XOR with the divisor.
        return a ^ (w ^ Integer.rotateLeft(z, 8) - u);
    }

    // hashing14.HashEngine  |  returns: long
    public long hashLongs(long[] a) {
        int seed = this.seed;
        int k = 560603905;
        int h = Integer.reverseBytes(seed) ^ 0x216a2301;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads up to 32 longs from last to first. Each is folded to 32 bits by XORing its
            // halves, the same folding Long.hashCode uses.
            long v = a[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int x = h - (seed - this.seed);
            int t = 2;
            do {
                // The do-while runs with t = 2 and then t = 1; the test compares seed shifted left
                // by t with 31.
                if (seed << (t & 0x1f) == 31) {
                    seed = this.seed ^ k;
                } else {
                    x += x * t + (seed + k) * 395;
                }
            } while (--t > 0);
            int rot = Integer.rotateLeft(seed, lo & 0x1f);
            h = x ^ (Integer.bitCount(x) ^ rot) - Integer.rotateLeft(seed, seed & 0x1f);
            // Runs exactly once; the branch depends on the just-updated seed and the field.
            for (int once = 1; once-- > 0;) {
                int seedNow = this.seed;
                if (((seed | seedNow) ^ seed & 0x30) > 6) {
                    seed += rot ^ rot;
                } else {
                    rot = Integer.rotateLeft(rot, seedNow & 0x1f) - seed * h;
                }
            }
            k = rot - (rot - lo ^ Integer.rotateLeft(seed, this.seed & 0x1f));
        }
        // Packs (rotateLeft(k, 25) + h) ^ seed into the high word and k, read as unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(k, 25) + h ^ seed) << 32 ^ k & 0xffffffffL;
    }

    // hashing14.HashEngine  |  returns: int
    public int foldString(String s, int p) {
        // The extra parameter p is mixed with the field first, so the same string hashes
        // differently for each p.
        int x = p ^ this.seed;
        int k = 560603943;
        int h = Integer.bitCount(x) ^ 0x216a2327;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Characters are read from first to last, and the multiply spreads each code point
            // before it reaches h.
            int y = x + (h + c) * 585;
            h = Integer.rotateLeft(h, y & 0x1f) + this.seed * k ^ h;
            int t = 3;
            // The test reads only this.seed and h, and neither changes inside the loop, so all
            // three passes take the same branch.
            do {
                if (this.seed + h < 11) {
                    y -= h >>> (y & 0x1f);
                } else {
                    k ^= y - h;
                }
            } while (--t > 0);
            x = y - (y ^ k);
            Integer.rotateLeft(k, c & 0x1f);
            // h += k ^ h runs three times, each time with the new h.
            for (int j = 0; j < 3; j++) {
                h += k ^ h;
            }
        }
        // Returns rotateLeft(k, 13) ^ x ^ h. An empty or null string returns this mix of the
        // starting values.
        return Integer.rotateLeft(k, 13) ^ x ^ h;
    }

    // hashing14.HashEngine  |  returns: long
    public long hashMatrixB(int[][] m) {
        int seed = this.seed;
        int k = 560603924;
        int h = Integer.reverseBytes(seed) ^ 0x216a2314;
        // At most 16 by 16 cells are read, and null rows are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                Integer.rotateLeft(seed, h & 0x1f);
                // h is reset from seed and k at every cell, so only seed and k carry history from
                // earlier cells.
                h = seed ^ k;
                int w = k * seed ^ (h + h) * 331 ^ seed;
                int t = 2;
                do {
                    // Two passes: each adds reverseBytes(v) ^ h into h and then h squared into k.
                    h += Integer.reverseBytes(v) ^ h;
                    k += h * h;
                } while (--t > 0);
                seed = h ^ v ^ w;
            }
        }
        // Packs (rotateLeft(k, 31) + h) ^ seed high and k, read as unsigned, low.
        return (long) (Integer.rotateLeft(k, 31) + h ^ seed) << 32 ^ k & 0xffffffffL;
    }

    // hashing14.HashEngine  |  returns: long
    public long hashMatrixA(int[][] m) {
        int seed = this.seed;
        int k = 560604261;
        int h = Integer.reverseBytes(seed) ^ 0x216a2465;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Multiplies k by (this.seed + 1), with wraparound.
                k += this.seed * k;
                // The low five bits of the cell value set the arithmetic shift distance used for h
                // here and for k below.
                int sh = v & 0x1f;
                int x = h + ((h >> sh) + (seed >> (seed & 0x1f)));
                int y = x - ((Integer.reverse(v) ^ x) - (x << (x & 0x1f)));
                // this.seed * seed is a wrapped product, so which branch runs can flip when seed
                // changes sign or magnitude.
                if (this.seed * seed < seed) {
                    int z = seed ^ y + y - y * v;
                    seed = z ^ y + z + (k >> sh);
                } else {
                    k -= (k + k) * 539 - Integer.rotateLeft(y, y & 0x1f);
                }
                Integer.rotateLeft(k, this.seed & 0x1f);
                // h becomes k * v, so a zero cell sets h to 0 for the next cell.
                h = k * v;
            }
        }
        // Packs (rotateLeft(k, 17) + h) ^ seed high and k, read as unsigned, low.
        return (long) (Integer.rotateLeft(k, 17) + h ^ seed) << 32 ^ k & 0xffffffffL;
    }

    // hashing14.HashEngine  |  returns: int
    public int mixIntB(int v) {
        int h = this.seed ^ v;
        int x = (Integer.reverse(h) ^ 0x216a2487) + (Integer.bitCount(560604295) ^ h);
        int seed = this.seed;
        int k = 560604295 + (x >>> (seed & 0x1f));
        // Both shift distances are masked to 0 to 31, and << and >> bind tighter than ^.
        int y = x ^ (x << (seed & 0x1f) ^ x >> (h & 0x1f));
        int t = 3;
        // Three passes with t = 3, 2 and 1. The else branch runs only when this.seed * h equals t
        // exactly; otherwise h is reduced by (h | v) ^ (h & 0x275).
        do {
            if (this.seed * h != t) {
                h -= (h | v) ^ h & 0x275;
            } else {
                k += h >>> (t & 0x1f);
            }
        } while (--t > 0);
        // Precedence gives ((k * y) - (h ^ lowestOneBit(y))) ^ (rotateLeft(k, 7) - y).
        return k * y - (h ^ Integer.lowestOneBit(y)) ^ Integer.rotateLeft(k, 7) - y;
    }

    // hashing14.HashEngine  |  returns: byte[]
    public byte[] xorBytes(byte[] a, int p) {
        int k = 560604542;
        // p is mixed with the field and byte-reversed to start h. Up to 32 bytes are processed,
        // and null gives an empty array.
        int h = Integer.reverseBytes(p ^ this.seed) ^ 0x216a257e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so input values 128 to 255 arrive as -128 to -1 and are
            // sign-extended in the arithmetic below.
            byte b = a[i];
            int x = h * this.seed;
            int y = k - k + (Integer.lowestOneBit(x) ^ x);
            int twice = x + x;
            // The branch decides whether h follows the current byte, since y - (y - b) reduces to
            // b, or restarts from the field and x.
            if ((Integer.reverseBytes(twice) ^ x) >= twice) {
                h = y - (y - b);
            } else {
                h = this.seed + twice + (x ^ 1);
            }
            int z = x ^ (b + x ^ x >> (x & 0x1f));
            k = this.seed * h + twice;
            // The cast keeps the low eight bits of the mixed int. Each output byte depends on all
            // earlier bytes through h and k.
            r[i] = (byte) (z ^ Integer.rotateLeft(k, 13) ^ h);
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: Map<String, String>
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int k = 560603734;
        int h = Integer.reverse(seed) ^ 0x216a2256;
        // Output follows the input's iteration order, and duplicate output keys keep the last
        // value.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            int x = k - ((seed & 0x1b5 ^ (seed | seed)) - Integer.rotateRight(k, hash & 0x1f));
            // lowestOneBit(h) ^ h clears the lowest set bit of h; for h = 12 this gives 8.
            seed = Integer.lowestOneBit(h) ^ h;
            k = x ^ h - seed;
            int seedNow = this.seed;
            int y = h - ((k ^ seedNow) - ((seedNow | h) ^ h & 0x133)) - (Integer.reverseBytes(seed) ^ seed);
            Integer.rotateLeft(y, y & 0x1f);
            int t = 2;
            int z;
            // Two passes: seed takes in the key hash and k each time, while z gets the same value
            // both times because k does not change in the loop.
            do {
                seed ^= (this.seed + seed) * 265 + (k - hash);
                z = Integer.reverseBytes(k) ^ k;
            } while (--t > 0);
            h = z - ((z + k) * 803 + this.seed * k);
            // The hex suffix comes from rotateLeft(k, 18) ^ seed ^ h. It depends on every key seen
            // before this one, not just on this key.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 18) ^ seed ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: int
    public int foldStringAlt(String s, int p) {
        int x = p ^ this.seed;
        int k = 560603792;
        int h = Integer.reverse(x) ^ 0x216a2290;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(n - 1 - i);
            h ^= x - this.seed;
            // Four passes, each subtracting h arithmetically shifted by k's low five bits, so k
            // sets its own shift distance.
            for (int j = 0; j < 4; j++) {
                k += (this.seed ^ x) - (h >> (k & 0x1f));
            }
            k ^= this.seed ^ x;
            // The character enters only here, as c ^ x, and k picks the rotation applied to x.
            x -= (c ^ x) - Integer.rotateLeft(x, k & 0x1f);
        }
        // Returns (rotateLeft(k, 28) + h) ^ x.
        return Integer.rotateLeft(k, 28) + h ^ x;
    }

    // hashing14.HashEngine  |  returns: int
    public int mixPair(int a, int b) {
        int x = a ^ b ^ this.seed;
        int h = Integer.bitCount(x) ^ 0x216a21ed;
        // Four passes, with t = 3 down to 0. Each XORs x with x minus the constant plus that
        // constant rotated by t.
        for (int t = 4; t-- > 0;) {
            h = Integer.reverse(this.seed) ^ 0x216a21ed;
            x ^= x - 560603629 + Integer.rotateLeft(560603629, t & 0x1f);
        }
        int y = h - Integer.rotateLeft(560603629, 13);
        int z = 560603629 + (Integer.rotateLeft(y, this.seed & 0x1f) ^ x * x);
        // (y | y) ^ (y & 0x391) equals y with the bits of 0x391 cleared.
        int w = y - (((y | y) ^ y & 0x391) + (Integer.lowestOneBit(y) ^ x));
        int u = x + ((z >>> (this.seed & 0x1f)) - (x >>> (w & 0x1f)));
        // Precedence gives (u - (u >> (z & 0x1f))) ^ rotateLeft(z, 7) ^ w.
        return u - (u >> (z & 0x1f)) ^ Integer.rotateLeft(z, 7) ^ w;
    }

    // hashing14.HashEngine  |  returns: int
    public int mixPairAlt(int a, int b) {
        // x starts from only the population count of a ^ b ^ seed, which is 0 to 32, XORed with a
        // constant, so many pairs share the same starting x.
        int x = Integer.bitCount(b ^ a ^ this.seed) ^ 0x216a21c6;
        int y = (x + x) * 275;
        int h = 0x216a21c6 ^ y >> (y & 0x1f);
        int sh = h & 0x1f;
        int z = y ^ h - a - Integer.rotateRight(x, sh);
        // z << (z & 0x1f) == z holds only when z is 0 or its low five bits are 0. Then z becomes a
        // rotation of x; otherwise x takes in z.
        if (z << (z & 0x1f) == z) {
            z = Integer.rotateLeft(x, sh);
        } else {
            x = x * z + (h + z) * 893;
        }
        // Picks an update from two bits of x, at a position chosen by the low five bits of z.
        switch (x >>> (z & 0x1f) & 3) {
            case 0:
                h += (x ^ x) + (a ^ x);
                break;
            case 1:
                h = z + x ^ z * z;
                break;
            case 2:
                h += h - z - (z - a);
                break;
            case 3:
                x += z * x;
                break;
            default:
                x -= (z + x) * 723;
                break;
        }
        int w = z + ((z ^ x) + (Integer.reverse(h) ^ h));
        // Returns (rotateLeft(h, 2) + x) ^ w.
        return Integer.rotateLeft(h, 2) + x ^ w;
    }

    // hashing14.HashEngine  |  returns: Map<Integer, List<Integer>>
    public Map<Integer, List<Integer>> bucketIndex(int[] a) {
        int seed = this.seed;
        int k = 560603722;
        int h = Integer.reverse(seed) ^ 0x216a224a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // A TreeMap keeps the bucket numbers ascending, so iterating the result visits 0 to 13 in
        // order and skips empty buckets.
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read from last to first, so each bucket's list holds its values in
            // reverse input order.
            int v = a[n - 1 - i];
            int x = k - Integer.rotateLeft(seed, seed & 0x1f) + (seed + h) * 385;
            int y = x ^ seed ^ ((x | v) ^ x & 0x36);
            // seed is shifted by y's low five bits and masked to two bits to pick the case. Case 0
            // reshapes y, cases 1 and 3 alter seed, and case 2 alters y.
            switch (seed >> (y & 0x1f) & 3) {
                case 0: {
                    int mask = y | v;
                    y += mask ^ y & 0x1b1 ^ (y & 0x2c8 ^ mask);
                    break;
                }
                case 1:
                    seed ^= Integer.reverse(y) ^ h;
                    break;
                case 2:
                    y ^= (h ^ seed) - this.seed * seed;
                    break;
                case 3:
                    seed -= h + v;
                    break;
                default:
                    h -= seed + v;
                    break;
            }
            k = y + ((this.seed | seed) ^ seed & 0x2f2);
            // Masking makes the value non-negative, and the modulo gives 0 to 13; a mixed value of
            // -5 lands in bucket 11.
            int bucket = ((Integer.rotateLeft(k, 24) ^ seed ^ h) & 0x7fffffff) % 14;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(bucket, lst);
            }
            // The stored values are v ^ h, not the raw inputs. The original element can be
            // recovered only with the h of that step.
            lst.add(Integer.valueOf(v ^ h));
        }
        return m;
    }

    // hashing14.HashEngine  |  returns: double[]
    public double[] scrambleDoubles(double[] a) {
        int seed = this.seed;
        int k = 560603676;
        int h = Integer.bitCount(seed) ^ 0x216a221c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(a[i]);
            // h - (k + h) leaves h equal to -k, with wraparound.
            h -= k + h;
            // h is shifted by the field's low five bits and then masked with & 3, giving 0 to 3.
            // Case 1 leaves k unchanged, and 2 and 3 go to default.
            switch (h << (this.seed & 0x1f) & 3) {
                case 0:
                    k += seed * lo ^ (Integer.lowestOneBit(k) ^ k);
                    break;
                case 1:
                    break;
                default:
                    k = (lo ^ h) - Integer.rotateLeft(k, seed & 0x1f);
                    break;
            }
            // Shift and addition bind before XOR, so this is (k >> d) ^ (h + h).
            seed = k >> (this.seed & 0x1f) ^ h + h;
            // Bounded scaling again: a factor of 1 to 128 over |h| + 1, so zero stays zero and the
            // sign is kept.
            r[i] = a[i] * (((Integer.rotateLeft(k, 18) ^ seed ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: Map<String, String>
    public Map<String, String> prefixMapHashes(Map<String, String> in, String prefix) {
        int seed = this.seed;
        // Only k and the local seed carry state between entries; each entry's x and y are rebuilt
        // from k.
        int k = 0x216a2207 ^ Integer.reverse(seed);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            // k + k * k is k * (k + 1), a product of consecutive integers, so it is always even,
            // wraparound included.
            int x = k + k * k;
            int y = this.seed * x;
            for (int j = 0; j < 2; j++) {
                x += y + y;
                seed ^= (x + j) * 451;
            }
            // The low two bits of highestOneBit(field) ^ x pick the case, and values 2 and 3 share
            // the default.
            switch ((Integer.highestOneBit(this.seed) ^ x) & 3) {
                case 0:
                    y -= (x + y) * 765;
                    break;
                case 1:
                    seed -= Integer.rotateLeft(y, seed & 0x1f);
                    break;
                default:
                    y += (this.seed | y) ^ y & 0x205 ^ (Integer.reverseBytes(hash) ^ y);
                    break;
            }
            k = x * x;
            // The suffix is (rotateLeft(y ^ (x + y - (seed << (hash & 0x1f))), 26) - k) ^ seed.
            // Here k was just set to x * x, which also seeds the next entry.
            out.put(p + key
                    + Integer.toHexString(Integer.rotateLeft(y ^ x + y - (seed << (hash & 0x1f)), 26) - k ^ seed),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: int
    public int mixIntWithHelper(int v) {
        // Creates a new IntMixer2 on every call. Its mixSeed result z feeds h and sets the
        // rotation distances below.
        int z = new IntMixer2().mixSeed(v);
        int h = this.seed ^ z;
        int k = 560603770;
        int x = Integer.reverse(h) ^ 0x216a227a;
        int y = x ^ ((x | h) ^ x & 0x55 ^ ((0x216a227a | h) ^ 0x250));
        for (int t = 0; t < 3; t++) {
            // Three passes: either k adds itself shifted left by its own low five bits, or y
            // becomes y * (y + 1).
            if (y - k <= h) {
                k += k << (k & 0x1f);
            } else {
                y += y * y;
            }
        }
        int w = y - (Integer.reverse(h) ^ y);
        int u;
        // The first branch runs only when k + z is exactly 23; otherwise u comes from two
        // field-controlled shifts of w and k.
        if (k + z == 23) {
            u = (h + h) * 175 + (h ^ Integer.reverseBytes(this.seed));
            k ^= Integer.rotateLeft(k, z & 0x1f) ^ (k + u) * 655;
        } else {
            int seed = this.seed;
            u = (w >>> (seed & 0x1f)) - (k >> (seed & 0x1f));
        }
        int q = u + (Integer.rotateLeft(k, z & 0x1f) ^ k * u);
        // Precedence gives (k + q) ^ q ^ rotateLeft(k, 15) ^ w.
        return k + q ^ q ^ Integer.rotateLeft(k, 15) ^ w;
    }

    // hashing14.HashEngine  |  returns: Map<Integer, List<Integer>>
    public Map<Integer, List<Integer>> bucketLists(int[] a) {
        int seed = this.seed;
        int k = 560603770;
        int h = Integer.reverse(seed) ^ 0x216a227a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // A LinkedHashMap orders buckets by first use, unlike the TreeMap in bucketIndex. Elements
        // are read from first to last, so each list keeps input order.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            seed += (h + seed) * 237;
            int x = k - ((k << (this.seed & 0x1f)) + Integer.rotateRight(seed, seed & 0x1f));
            int y = x - ((x + seed) * 629 ^ (Integer.lowestOneBit(seed) ^ h));
            // y ^ (seed ^ y) cancels y, so z starts as seed.
            int z = y ^ (seed ^ y);
            for (int j = 0; j < 2; j++) {
                z -= (h | z) ^ h & 0x91;
                h += seed;
            }
            k = z + (((z | v) ^ z & 0xf2) - (z + z) * 565);
            // Clearing the sign bit and taking the value mod 14 gives a bucket of 0 to 13. The
            // list then receives v ^ h, using the h updated in this step.
            int key = ((Integer.rotateLeft(k, 28) - h ^ seed) & 0x7fffffff) % 14;
            List<Integer> lst = m.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(key, lst);
            }
            lst.add(Integer.valueOf(v ^ h));
        }
        return m;
    }

    // hashing14.HashEngine  |  returns: List<Long>
    public List<Long> longSequence(int n) {
        int h = this.seed ^ n;
        int k = 560604132;
        int x = Integer.reverse(h) ^ 0x216a23e4;
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0 to 64, so a negative n gives an empty list and n = 100 gives 64
        // entries; n was already mixed into h above.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            // step counts down from len - 1 to 0, so the first element is built from the largest
            // step.
            int step = len - 1 - i;
            parts[0] = k + step;
            parts[1] = (x | step) ^ x & 0x27a;
            parts[2] = (h + step) * 565;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                // The old x appears on both sides of the XOR and cancels, so after each pass x is
                // highestOneBit(part) ^ (k * part).
                x ^= Integer.highestOneBit(part) ^ x ^ k * part;
            }
            int y = k - (h + h) * 355;
            // h -= h - this.seed sets h to this.seed.
            h -= h - this.seed;
            if ((y ^ h) > 29) {
                x ^= h + h;
            } else {
                Integer.rotateRight(x, h & 0x1f);
                Integer.reverseBytes(this.seed);
            }
            k = Integer.rotateLeft(x, step & 0x1f) ^ step + h;
            // Each entry packs (rotateLeft(k, 25) + x) ^ h high and k, read as unsigned, low into
            // a boxed Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 25) + x ^ h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: String
    public String encodeChars(String s) {
        int seed = this.seed;
        int k = 560604391;
        int h = Integer.bitCount(seed) ^ 0x216a24e7;
        // Null counts as empty; the output length is the input length capped at 64.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = seed + Integer.rotateRight(k, seed & 0x1f);
            k -= (x | k) ^ x & 0x5e;
            int y = h - (x >>> (this.seed & 0x1f) ^ ((h | h) ^ h & 0x274));
            // x ^ (x ^ k) cancels x, leaving seed equal to the just-updated k.
            seed = x ^ (x ^ k);
            h = y - ((c + seed) * 77 ^ seed >> (k & 0x1f));
            // Two passes, with t = 1 and then 0, each rebuilding h from its previous value, the
            // field and k.
            for (int t = 2; t-- > 0;) {
                int z = h - ((this.seed | k) ^ k & 0x279);
                h = (z + z) * 5 + (k + t);
            }
            // The low six bits plus 32 keep every output character in the printable range 32 to
            // 95.
            out.append((char) (((Integer.rotateLeft(k, 17) ^ seed ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    // hashing14.HashEngine  |  returns: int
    public int mixPairB(int a, int b) {
        int x = Integer.reverseBytes(b ^ a ^ this.seed) ^ 0x216a22e3;
        // Precedence gives ((this.seed | constant) ^ 0x42) ^ (560603875 + x).
        int y = (this.seed | 0x216a22e3) ^ 0x42 ^ 560603875 + x;
        int h = 0x216a22e3 ^ (Integer.rotateRight(y, 3) ^ Integer.rotateLeft(560603875, x & 0x1f));
        int t = 4;
        // Four passes, with t = 4 down to 1. y is fixed in this loop, so x is XORed with y * 4, y
        // * 3, y * 2 and y in turn.
        do {
            h -= (Integer.highestOneBit(this.seed) ^ x) - (Integer.bitCount(y) ^ h);
            x ^= y * t;
        } while (--t > 0);
        int z = h - (x - h);
        for (int j = 0; j < 3; j++) {
            // Three passes: each either lowers z by y ^ a or rebuilds y from x, and the test
            // rereads z and y every time.
            if ((Integer.bitCount(this.seed) ^ z) >= y) {
                z -= y ^ a;
            } else {
                y = x - this.seed - (y ^ Integer.highestOneBit(y));
            }
        }
        int w = y + (y + x) - (this.seed ^ x);
        // Returns (rotateLeft(z, 24) + x) ^ w.
        return Integer.rotateLeft(z, 24) + x ^ w;
    }

    // hashing14.HashEngine  |  returns: int
    public int foldStringB(String s, int p) {
        int x = p ^ this.seed;
        int k = 560603873;
        int h = Integer.reverseBytes(x) ^ 0x216a22e1;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(n - 1 - i);
            int seed = this.seed;
            h ^= (x << (seed & 0x1f)) + (h + h) * 871;
            int y = x - (k << (seed & 0x1f));
            // Three passes: the character's low five bits set the unsigned shift of y that is
            // added into k.
            for (int t = 3; t-- > 0;) {
                k += y >>> (c & 0x1f);
                y = y + this.seed ^ ((k | k) ^ k & 0x200);
            }
            k += Integer.rotateLeft(k, c & 0x1f) ^ y << (h & 0x1f);
            int z = y - (((k | k) ^ k & 0xad) + (y ^ k));
            // z ^ z is 0, so x becomes z - (lowestOneBit(h) ^ z).
            x = z - ((z ^ z) + (Integer.lowestOneBit(h) ^ z));
        }
        // Returns (rotateLeft(k, 24) - h) ^ x.
        return Integer.rotateLeft(k, 24) - h ^ x;
    }

    // hashing14.HashEngine  |  returns: Map<String, Integer>
    public Map<String, Integer> countStrings(String[] xs) {
        int seed = this.seed;
        int k = 0x216a2262 ^ Integer.bitCount(seed);
        // Counts up to 32 strings. Null elements hash as 0 and use the empty string as their base.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int x = seed >>> (hash & 0x1f);
            // The first branch runs only when k - seed equals this string's hash exactly.
            if (k - seed == hash) {
                x = (x ^ x - hash - (Integer.reverseBytes(k) ^ k)) - ((k | k) ^ k & 0x3a6);
            } else {
                k ^= seed - hash - seed * seed;
            }
            int seedNow = this.seed;
            k = k - seedNow + (k + seedNow) * 549;
            int count = 1;
            // The low two bits of seed ^ x pick one of four updates to k, seed or x.
            switch ((seed ^ x) & 3) {
                case 0:
                    k += Integer.rotateRight(x, k & 0x1f);
                    break;
                case 1:
                    seed -= (seedNow + x) * 225;
                    break;
                case 2:
                    x -= (seed + k) * 467;
                    break;
                case 3:
                    seed ^= ((seed | hash) ^ seed & 0x105) + (seed + seed);
                    break;
                default:
                    k -= hash + x;
                    break;
            }
            String base = xs[i];
            // The key is the trimmed string plus a hex suffix of 0 to 1f taken from five mixed
            // bits. Equal strings can land under different keys, while strings such as " a" and "a
            // " can share one after trimming.
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) - k ^ seed) & 0x1f);
            // Counts repeats of the combined key, so a key already seen twice gets 3.
            Integer prev = m.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    // hashing14.HashEngine  |  returns: int
    public int foldStringC(String s, int p) {
        int x = p ^ this.seed;
        int k = 560603659;
        int h = Integer.reverse(x) ^ 0x216a220b;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // k adds x rotated right by k's own low five bits.
            k = Integer.rotateRight(x, k & 0x1f) + k;
            h += (k >>> (x & 0x1f)) + Integer.rotateRight(x, this.seed & 0x1f);
            int seed = this.seed;
            x -= seed * h ^ x + seed;
            int t = 4;
            // Four passes: each XORs x with h minus the field, then XORs h with the field times h.
            do {
                int seedNow = this.seed;
                x ^= h - seedNow;
                h ^= seedNow * h;
            } while (--t > 0);
            // The parts are fixed from the current k, x and h before the loop below changes k; x ^
            // x is 0.
            int[] parts = {Integer.rotateRight(k, h & 0x1f), Integer.rotateLeft(x, x & 0x1f), x ^ x, (x + k) * 99};
            for (int j = 0; j < 4; j++) {
                k += (k | x) ^ k & 0x269 ^ parts[j] * k;
            }
        }
        // Returns rotateLeft(k, 28) ^ x ^ h.
        return Integer.rotateLeft(k, 28) ^ x ^ h;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] hashHistogram(String s) {
        int seed = this.seed;
        int k = 560603726;
        int h = Integer.bitCount(seed) ^ 0x216a224e;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int sh = h & 0x1f;
            // Shift binds before ^, so x is k ^ (h >>> sh), with sh the low five bits of h.
            int x = k ^ h >>> sh;
            h += seed >> sh ^ (seed + x) * 725;
            for (int j = 0; j < 4; j++) {
                // Four passes compare the rotated x against the pass number, 0 to 3.
                if (Integer.rotateLeft(x, x & 0x1f) != j) {
                    seed -= seed ^ x ^ x * seed;
                } else {
                    h += (h >>> (h & 0x1f)) - Integer.rotateRight(x, j & 0x1f);
                }
            }
            int t = 3;
            do {
                // Three passes. Since & binds tighter than ^, the test reads (x | h) ^ (x &
                // 0x214).
                if (((x | h) ^ x & 0x214) > 28) {
                    h += (h | seed) ^ h & 0xe2;
                } else {
                    h ^= seed << (x & 0x1f);
                }
            } while (--t > 0);
            k = x ^ (h + seed ^ (h + x) * 699);
            // Eleven buckets, 0 to 10; each step adds 1 to 4 from the low two bits of h.
            b[((Integer.rotateLeft(k, 14) - h ^ seed) & 0x7fffffff) % 11] += (h & 3) + 1;
        }
        return b;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] nineBuckets(String s) {
        int seed = this.seed;
        int k = 560604539;
        int h = Integer.bitCount(seed) ^ 0x216a257b;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < n; i++) {
            // Reads characters from first to last.
            char c = s.charAt(i);
            // Precedence gives h ^ (h - k).
            int x = h ^ h - k;
            seed ^= x ^ k;
            int y = k + (x + c) * 367;
            h = Integer.rotateRight(x, y & 0x1f) ^ (x ^ seed);
            k = y + (y << (c & 0x1f));
            // When this.seed * h differs from k, h becomes (h << sh) ^ rotateRight(h, sh); only an
            // exact match adjusts seed instead.
            if (this.seed * h != k) {
                int sh = h & 0x1f;
                h = h << sh ^ Integer.rotateRight(h, sh);
            } else {
                seed += (seed & 0x254 ^ seed) - (Integer.reverse(k) ^ h);
            }
            // Nine buckets. A mixed value of -5 masks to 2147483643, whose digit sum of 42 leaves
            // remainder 6 mod 9.
            b[((Integer.rotateLeft(k, 7) + h ^ seed) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return b;
    }

    // hashing14.HashEngine  |  returns: int
    public int foldStringD(String s, int p) {
        int x = p ^ this.seed;
        int k = 560603929;
        int h = Integer.bitCount(x) ^ 0x216a2319;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = 3;
            do {
                // The test holds when XOR with h does not raise k as a signed int. x takes one of
                // two updates on each of the three passes.
                if ((k ^ h) <= k) {
                    int seed = this.seed;
                    x ^= (k + seed) * 205 + seed * h;
                } else {
                    x += k - this.seed;
                }
            } while (--t > 0);
            // k -= k * h makes k equal to k * (1 - h), with wraparound.
            k -= k * h;
            for (int j = 0; j < 2; j++) {
                // Both passes compute k from the previous k's bit count, x and the byte-reversed
                // field.
                k = (Integer.bitCount(k) ^ x) - (Integer.reverseBytes(this.seed) ^ x);
                h += h - h;
            }
            int y = h + (Integer.rotateLeft(x, k & 0x1f) - (k + h) * 269);
            // h becomes y - (2y + k * x), which is -y - k * x.
            h = y - (y + y + k * x);
        }
        // Returns (rotateLeft(k, 6) - h) ^ x.
        return Integer.rotateLeft(k, 6) - h ^ x;
    }

    // hashing14.HashEngine  |  returns: long
    public long hashLongArray(long[] a) {
        int seed = this.seed;
        int k = 560604035;
        int h = Integer.reverseBytes(seed) ^ 0x216a2383;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Longs are read from first to last, and each is folded to 32 bits by XORing its
            // halves.
            int lo = (int) (v ^ v >>> 32);
            // The test compares the byte-reversed field XOR k against 23; only the else branch
            // changes k before the seed update.
            if ((Integer.reverseBytes(this.seed) ^ k) > 23) {
                seed = seed * seed ^ h >> (lo & 0x1f);
            } else {
                k = h - k;
            }
            seed = (seed >>> (k & 0x1f)) + Integer.rotateRight(k, lo & 0x1f);
            // Since & binds tighter than ^, this is (k | lo) ^ (k & 0x173).
            h = (k | lo) ^ k & 0x173;
        }
        // Packs (rotateLeft(k, 17) - h) ^ seed high and k, read as unsigned, low.
        return (long) (Integer.rotateLeft(k, 17) - h ^ seed) << 32 ^ k & 0xffffffffL;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] fiveBuckets(String s) {
        int seed = this.seed;
        int k = 560603662;
        int h = Integer.bitCount(seed) ^ 0x216a220e;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = k - Integer.rotateLeft(seed, this.seed & 0x1f);
            // reverseBytes(1) moves the set bit into the top byte, giving 0x01000000.
            int y = h - (Integer.reverseBytes(1) ^ x ^ ((h | 1) ^ h & 0x248));
            int w = x ^ ((y | c) ^ y & 0x1e1);
            // Three passes: while w + seed differs from 10, w is set from y shifted by the field;
            // otherwise y is rebuilt using the pass number.
            for (int j = 0; j < 3; j++) {
                if (w + seed != 10) {
                    w = y >> (this.seed & 0x1f);
                } else {
                    y = (this.seed ^ y) + (y + j);
                }
            }
            int z = w - seed * y;
            k = z - c + (Integer.reverseBytes(this.seed) ^ z);
            h = y + c * k;
            // Five buckets. A mixed value of -5 masks to 2147483643, which leaves 3 mod 5.
            b[((Integer.rotateLeft(k, 6) - h ^ seed) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return b;
    }

    // hashing14.HashEngine  |  returns: byte[]
    public byte[] xorBytesB(byte[] a, int p) {
        int x = p ^ this.seed;
        int k = 560604045;
        int h = Integer.bitCount(x) ^ 0x216a238d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            byte b = a[i];
            // k -= reverse(x) ^ k uses the k carried from the previous byte, so x and k advance
            // together.
            k -= Integer.reverse(x) ^ k;
            parts[0] = x - b;
            parts[1] = Integer.rotateLeft(k, this.seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                // Each part is folded into h. Since & binds tighter than ^, the first term is (k |
                // part) ^ (k & 0x2d9).
                h += ((k | part) ^ k & 0x2d9) - (part + x) * 941;
            }
            // x - (x - k - (k ^ x)) leaves x equal to k + (k ^ x).
            x -= x - k - (k ^ x);
            int y = h + (k - k);
            for (int t = 2; t-- > 0;) {
                if (Integer.rotateRight(x, t & 0x1f) != k) {
                    k -= k - b;
                } else {
                    y = x - y ^ (x ^ k);
                }
            }
            h = y + (b + x) * 71;
            // The cast keeps the low eight bits of rotateLeft(k, 23) ^ x ^ h.
            r[i] = (byte) (Integer.rotateLeft(k, 23) ^ x ^ h);
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] fiveBucketsB(String s) {
        int seed = this.seed;
        int k = 560604162;
        int h = Integer.bitCount(seed) ^ 0x216a2402;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Precedence gives k ^ ((k - seed) + (h + h) * 975).
            int x = k ^ k - seed + (h + h) * 975;
            int y = x + Integer.rotateRight(h, x & 0x1f);
            int z = seed + Integer.rotateLeft(y, h & 0x1f);
            int w = h - (y + y) * 37;
            // The first branch runs only when (y + z) * 521 wraps to exactly z.
            if ((y + z) * 521 == z) {
                w -= z - c ^ ((this.seed | z) ^ z & 0x14c);
            } else {
                // reverse(0) is 0, so y - (y - (y >> s)) leaves y equal to y >> (w & 0x1f).
                y -= (Integer.reverse(0) ^ y) - (y >> (w & 0x1f));
            }
            k = y - (w + w);
            int rot = Integer.rotateLeft(k, w & 0x1f);
            int seedNow = this.seed;
            seed = rot - (k >>> (seedNow & 0x1f));
            h = w - (k >>> (seedNow & 0x1f));
            // Five buckets, 0 to 4 after clearing the sign bit; the weight of 1 to 4 comes from
            // the new h.
            b[((Integer.rotateLeft(k, 30) ^ seed ^ h) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return b;
    }

    // hashing14.HashEngine  |  returns: long
    public long hashMatrixC(int[][] m) {
        int seed = this.seed;
        int k = 560604102;
        int h = Integer.reverse(seed) ^ 0x216a23c6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int t = 0; t < 2; t++) {
                    // (k | k) ^ (k & 0x113) is k with the bits of 0x113 cleared. Each of the two
                    // passes also subtracts this.seed ^ h.
                    k += ((k | k) ^ k & 0x113) - (this.seed ^ h);
                }
                // Plus binds before ^, so x is seed + (rotateLeft(seed, k & 0x1f) ^ (seed + v)).
                int x = seed + (Integer.rotateLeft(seed, k & 0x1f) ^ seed + v);
                k -= x >> (x & 0x1f);
                // highestOneBit(v) is 0 when v is 0 and Integer.MIN_VALUE for any negative v.
                seed = x ^ Integer.highestOneBit(v);
            }
        }
        // Packs rotateLeft(k, 9) ^ seed ^ h high and k, read as unsigned, low.
        return (long) (Integer.rotateLeft(k, 9) ^ seed ^ h) << 32 ^ k & 0xffffffffL;
    }

    // hashing14.HashEngine  |  returns: long[]
    public long[] cumulativeLongs(int[] a) {
        int seed = this.seed;
        int k = 560604318;
        int h = Integer.bitCount(seed) ^ 0x216a249e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // One long per input element, at most 32; null gives an empty array.
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = a[i];
            int x = h - (k << (k & 0x1f) ^ k * v);
            parts[0] = k - k;
            parts[1] = Integer.reverse(x) ^ x;
            parts[2] = x + k;
            // The three parts update seed in order; parts[0] is always 0.
            for (int j = 0; j < 3; j++) {
                seed ^= (parts[j] ^ k) + (seed ^ Integer.reverse(k));
            }
            // The raw element is added into k, so the low word of the packed value follows the
            // input directly.
            k += v;
            int y = x ^ x * v;
            h = (y << (this.seed & 0x1f)) - (y & 0xb9 ^ (v | y));
            // Adds the packed word to a running long, so out[i] is the sum of the first i + 1
            // packed words. The sum wraps silently on overflow; for packed words 5 and 7, out
            // becomes [5, 12].
            acc += (long) (Integer.rotateLeft(k, 8) - h ^ seed) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: double[]
    public double[] scrambleDoublesB(double[] a) {
        int seed = this.seed;
        int k = 560604300;
        int h = Integer.reverseBytes(seed) ^ 0x216a248c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(a[i]);
            // highestOneBit(k) keeps only k's top set bit and is 0 when k is 0.
            int x = Integer.highestOneBit(k) ^ seed;
            int seedNow = this.seed;
            k = x - (k - seedNow);
            int y = h ^ (k >>> (k & 0x1f) ^ (seed + lo) * 615);
            if ((y ^ y) >= 21) {
                k = (seed ^ Integer.highestOneBit(y)) - (y - this.seed) ^ (seed >>> (lo & 0x1f)) + (y - seedNow);
            } else {
                y -= (seed ^ y) + (seed >> (seedNow & 0x1f));
            }
            // Precedence gives lowestOneBit(this.seed) ^ k ^ (k + y).
            seed = Integer.lowestOneBit(this.seed) ^ k ^ k + y;
            int z = y ^ y - seed;
            h = z ^ (k >>> (z & 0x1f) ^ z - k);
            // Bounded scaling: a factor of 1 to 128 over |h| + 1, so each output's magnitude is at
            // most 128 times its input's.
            r[i] = a[i] * (((Integer.rotateLeft(k, 10) - h ^ seed) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: long
    public long hashMatrixD(int[][] m) {
        int seed = this.seed;
        int k = 560604539;
        int h = Integer.reverse(seed) ^ 0x216a257b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within each row, cells are read from the last column back to the first.
                int v = m[i][cols - 1 - j];
                k -= Integer.rotateLeft(k, h & 0x1f);
                h ^= (v + h) * 363 ^ this.seed * k;
                for (int t = 0; t < 3; t++) {
                    // Three passes subtract 2h each, 6h in total.
                    k -= h + h;
                }
                // seed changes only by multiplication, so once k is zero at any cell, seed stays
                // zero for the rest of the call.
                seed *= k;
            }
        }
        // Packs (rotateLeft(k, 28) + h) ^ seed high and k, read as unsigned, low.
        return (long) (Integer.rotateLeft(k, 28) + h ^ seed) << 32 ^ k & 0xffffffffL;
    }

    // hashing14.HashEngine  |  returns: int[]
    public int[] sortInts(int[] a, boolean desc) {
        int seed = this.seed;
        int k = 560604267;
        int h = Integer.bitCount(seed) ^ 0x216a246b;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = (Integer.rotateLeft(seed, k & 0x1f) ^ seed * v) + (k ^ this.seed);
            // x ^ x is 0, so k is reset to 0 for every element.
            k = x ^ x;
            int t = 3;
            do {
                // h * h == h holds only for h = 0 or h = 1, even with wraparound, because h and h
                // - 1 cannot both be even.
                if (h * h == h) {
                    x = (k + k) * 401;
                } else {
                    h = this.seed ^ x;
                }
            } while (--t > 0);
            seed = x + (v + x + (h + k) * 829);
            r[i] = Integer.rotateLeft(k, 7) + h ^ seed;
        }
        // Insertion sort on the mixed values, ascending, or descending when desc is true. For [5,
        // 1, 3] ascending, 1 shifts ahead of 5 and then 3 ahead of 5, giving [1, 3, 5]. The strict
        // comparison keeps equal values in their original order.
        for (int i = 1; i < n; ++i) {
            int key = r[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (r[j] < key) : (r[j] > key))) {
                r[j + 1] = r[j];
                --j;
            }
            r[j + 1] = key;
        }
        return r;
    }

    // hashing14.HashEngine  |  returns: String
    public String encodeAlt(String s) {
        int seed = this.seed;
        int k = 560603615;
        int h = Integer.reverse(seed) ^ 0x216a21df;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters from first to last; each one updates seed from k, h and the
            // previous seed.
            seed = (k ^ s.charAt(i)) + ((h >>> (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ h) + k) * 143;
            for (int j = 0; j < 4; j++) {
                // Four passes. Precedence gives k -= (seed + k) ^ (h - this.seed).
                k -= seed + k ^ h - this.seed;
            }
            // k ^= k >> d folds the high bits of k into its low bits, with d taken from the field.
            k ^= k >> (this.seed & 0x1f);
            // The low six bits plus 32 give printable code points 32 to 95.
            out.append((char) (((Integer.rotateLeft(k, 29) + h ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    // hashing14.HashEngine  |  returns: List<String>
    public List<String> splitAlt(String s) {
        int seed = this.seed;
        int k = 0x216a2534 ^ Integer.reverseBytes(seed);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int diff = seed - k;
            // diff - diff is 0, so x starts at 0 for each character.
            int x = diff - diff;
            k -= Integer.rotateRight(k, this.seed & 0x1f) ^ (seed + k) * 825;
            for (int t = 3; t-- > 0;) {
                // The conditional binds loosest and x - x is 0. When k is at most 0 the first
                // expression is added; otherwise x adds itself shifted by the field.
                x += x - x >= k ? (seed >> (x & 0x1f)) - (Integer.bitCount(k) ^ k) : x << (this.seed & 0x1f);
            }
            // Two bits of k, rotated by seed's low five bits, pick the case; 3 goes to default.
            switch (3 & Integer.rotateLeft(k, seed & 0x1f)) {
                case 0:
                    k += x - seed ^ ((k | x) ^ k & 0xb1);
                    break;
                case 1:
                    k += Integer.rotateLeft(x, this.seed & 0x1f) ^ (Integer.reverseBytes(k) ^ k);
                    break;
                case 2:
                    x ^= seed - this.seed;
                    break;
                default:
                    k += Integer.reverse(k) ^ k;
                    break;
            }
            cur.append(c);
            // & 4 tests only bit 2, so a chunk ends after this character whenever that bit is
            // clear. Characters were read from last to first.
            if (((Integer.rotateLeft(x, 26) + k ^ seed) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: int
    public int findIndex(int[] a, int target) {
        // target is mixed with the field here, so it shapes the state as well as the final
        // comparison.
        int x = this.seed ^ target;
        int k = 560604542;
        int h = Integer.reverse(x) ^ 0x216a257e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // This parses as (h - x) & 3, giving 0 to 3.
            switch (h - x & 3) {
                case 0:
                    k -= k >>> (this.seed & 0x1f);
                    break;
                case 1:
                    x = h * k;
                    x ^= h - this.seed;
                    break;
                case 2:
                    k = (k ^ Integer.highestOneBit(x)) + h * v;
                    break;
                default:
                    x ^= Integer.rotateRight(h, k & 0x1f) + (x - h);
                    break;
            }
            int y = (k ^ h + h) + ((x >> (h & 0x1f)) - ((h | x) ^ h & 0x2ee));
            x = (x + y) * 739;
            int z = y ^ ((this.seed | y) ^ y & 0x160 ^ ((h | x) ^ h & 0x91));
            k = z + ((Integer.reverse(h) ^ z) + (h - v));
            int t = 4;
            do {
                // Four passes, with t = 4 down to 1. x + x can wrap, so the test can pass even for
                // large x.
                if (x + x < 17) {
                    k ^= Integer.rotateLeft(h, k & 0x1f) + ((h | x) ^ h & 0x6b);
                } else {
                    int seed = this.seed;
                    x = h - seed - (x << (seed & 0x1f));
                }
            } while (--t > 0);
            // Compares the mixed word with target, not a[i]. The loop never stops early, so found
            // ends as the last matching position, or -1 when nothing matches or the array is null
            // or empty.
            if ((Integer.rotateLeft(k, 26) + h ^ x) == target) found = i;
        }
        return found;
    }

    // hashing14.HashEngine  |  returns: List<String>
    public List<String> splitAltB(String s) {
        int seed = this.seed;
        int k = 560603603;
        int h = Integer.reverse(seed) ^ 0x216a21d3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Since & binds tighter than ^, this is (h | c) ^ (h & 0x1a).
            int x = k ^ ((h | c) ^ h & 0x1a);
            h ^= (x + x) * 201 + (x << (x & 0x1f));
            seed ^= h;
            // highestOneBit(x) ^ x is x without its top set bit; for a negative x this clears the
            // sign bit, leaving a non-negative value.
            if ((Integer.highestOneBit(x) ^ x) >= c) {
                h += seed - x;
            } else {
                seed += x - this.seed ^ ((h | h) ^ h & 0x1ad);
            }
            k = h * seed;
            cur.append(c);
            // A chunk ends when the low two bits are zero. Characters were read from last to
            // first, so the chunks hold reversed text.
            if (((Integer.rotateLeft(k, 2) ^ seed ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // hashing14.HashEngine  |  returns: String[]
    public String[] splitToArray(String s) {
        int seed = this.seed;
        int k = 560603641;
        int h = Integer.reverseBytes(seed) ^ 0x216a21f9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h - h is 0, so h just adds highestOneBit(k) ^ seed.
            h = h + (h - h) + (Integer.highestOneBit(k) ^ seed);
            seed = Integer.reverse(seed) ^ h;
            k = Integer.reverseBytes(h) ^ seed;
            for (int t = 2; t-- > 0;) {
                // For non-negative seed, seed >>> d <= seed always holds. A negative seed fails
                // the test whenever d is 1 to 31, because the unsigned shift yields a positive
                // number, and so takes the else branch.
                if (seed >>> (k & 0x1f) <= seed) {
                    h = (k ^ k) + (this.seed ^ k);
                } else {
                    k = k ^ h ^ Integer.rotateRight(seed, seed & 0x1f);
                }
            }
            cur.append(c);
            // & 5 tests bits 0 and 2; a chunk ends only when both are clear.
            if (((Integer.rotateLeft(k, 15) ^ seed ^ h) & 5) == 0) {
                tmp.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tmp.add(cur.toString());
        // Converts to an array sized to the chunk count exactly; null or empty input gives a
        // zero-length array.
        return tmp.toArray(new String[tmp.size()]);
    }

    // hashing14.HashEngine  |  returns: long
    public long mixLong(int x, int y) {
        int h = x ^ y ^ this.seed;
        int k = 560604032;
        int w = Integer.reverseBytes(h) ^ 0x216a2380;
        // h + (constant + h) is 2h plus the constant, with wraparound.
        int acc = h + (1681812096 + h);
        // 560604032 * w == w holds only when w is 0, because the multiplier minus one is odd.
        if (560604032 * w == w) {
            k = 0x216a2380 ^ acc << (x & 0x1f);
        } else {
            Integer.rotateLeft(acc, x & 0x1f);
        }
        int[] parts = new int[2];
        int u = Integer.reverse(k) ^ k;
        int z = Integer.highestOneBit(k) ^ u ^ (acc + x) * 639;
        parts[0] = Integer.rotateLeft(u, this.seed & 0x1f);
        parts[1] = u >>> (u & 0x1f);
        // Two passes fold each part into acc, with u and z held fixed.
        for (int j = 0; j < 2; j++) {
            acc -= (acc + u) * 181 + ((parts[j] | z) ^ z & 0x99);
        }
        // Both operands are at least 1, so the Euclid loop ends without dividing by zero.
        long a = Math.abs((long) x) + (acc & 0xff) + 1L;
        long b = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The result is the divisor XORed with acc ^ rotateLeft(z, 9) ^ u, sign-extended to long.
        return a ^ (acc ^ Integer.rotateLeft(z, 9) ^ u);
    }
}
