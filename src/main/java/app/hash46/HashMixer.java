/*
 * Deterministic keyed transforms over ints, strings, arrays, matrices and maps, each computed from
 * the instance field `seed` and fixed constants. Every method caps its input (32 elements, 64
 * characters, or 16 rows by 16 columns) and treats a null input as empty. It then walks the
 * elements while updating a few local int registers, and emits per-element values, a running
 * aggregate, a packed long, or grouped and counted collections. No method writes `seed`, so
 * results depend only on the arguments and the current `seed`, and calls can be made in any order.
 * Assigning `seed` changes every later result. `mixViaPeer` also routes its input through
 * `Mixer2.foldInt` first.
 */
package app.hash46;

import hashing19.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing routines over ints, strings, arrays and maps.
 */
public final class HashMixer {

    /**
     * Public and mutable: every method reads it as its starting key, so reassigning it changes all
     * subsequent outputs of this instance.
     */
    public int seed = 182734;
    /**
     * Assigned exactly once by the constructor; being final it stays fixed for the life of the
     * instance.
     */
    public final long baseKey;

    public HashMixer() {
        baseKey = 276974605L;
    }

    /** Mixes an int array into longs with rolling aggregate keys. */
    public long[] mixLongs(int[] values) {
        // Registers start from `seed` and constants, so two instances with equal seeds produce
        // identical arrays for equal inputs.
        int acc = seed;
        int y = 276975547;
        int x = Integer.bitCount(acc) ^ 0x10824fbb;
        // Only the first 32 values are used; null gives length 0 and an empty result array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long aggr = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            x += Integer.reverse(y) ^ acc;
            int s = (x >> (seed & 31)) + (acc ^ x);
            // Runs twice, with j = 1 then j = 0; when the j = 0 pass takes the else branch, `x *=
            // 0` zeroes x before the later steps.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(s, x & 31) == j) {
                    s = (s ^ seed) - (seed + acc) * 789;
                } else {
                    x *= j;
                }
            }
            y = s + (Integer.reverseBytes(x) ^ x);
            // Reads as `(acc & 0x27c) ^ (acc | x)` plus `lowestOneBit(v) ^ y`, because `&` binds
            // tighter than `^`; this is the only place the element value enters the state.
            acc = (acc & 0x27c ^ (acc | x)) + (Integer.lowestOneBit(v) ^ y);
            // Packs `(long)high << 32 ^ (y & 0xFFFFFFFFL)`: only the low 32 bits of the high
            // expression survive the shift, and y fills the low half unsigned (high 1, y 2 gives
            // 0x0000000100000002). Subtracting into `aggr` makes each output depend on every
            // earlier element.
            aggr -= (long) (Integer.rotateLeft(y, 13) + x ^ acc) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = aggr;
        }
        return out;
    }

    /** Scales a double array by keyed factors. */
    public double[] mixDoubles(double[] values) {
        int acc = seed;
        int y = 276974785;
        int x = Integer.bitCount(acc) ^ 0x10824cc1;
        // At most 32 doubles are processed; a null array yields an empty result.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so the upper half
            // of the double's bits does not feed the keying.
            int b = (int) Double.doubleToLongBits(values[i]);
            Integer.highestOneBit(b);
            for (int j = 0; j < 2; j++) {
                x -= Integer.rotateRight(y, seed & 31) + Integer.rotateLeft(acc, y & 31);
            }
            int shift = x & 31;
            // Parses as `y - ((x + b) ^ rotateLeft(x, shift))`, since additive operators bind
            // tighter than `^`.
            int s = y - (x + b ^ Integer.rotateLeft(x, shift));
            int t = Integer.rotateRight(acc, shift) ^ s + b;
            int u;
            // Compares `t << (seed & 31)` as a signed int against 5, so any shifted value that
            // turns negative takes the first branch.
            if (t << (seed & 31) < 5) {
                acc ^= acc - t;
                u = t - (s ^ acc);
            } else {
                u = t & 0x2bf ^ (seed | t);
            }
            y = s ^ (acc - s ^ acc << (u & 31));
            x = u - (b + y ^ (Integer.reverseBytes(y) ^ acc));
            // The multiplier numerator is 1 to 128 (seven masked bits plus one) and the divisor is
            // at least 1, so there is no division by zero. For example, a value of 2.0 with masked
            // bits 0 and x = 0 gives 2.0 * 1 / 1 = 2.0. NaN and infinite inputs propagate through
            // the multiplication.
            out[i] = values[i] * (((Integer.rotateLeft(y, 14) + x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Combines two ints into one with asymmetric keying. */
    public int combine(int a, int b) {
        // Both arguments and the seed are folded into p first, and the rest of the chain derives
        // from p, q, r and the raw `a`.
        int p = a ^ b ^ seed;
        int q = Integer.reverse(p) ^ 0x10824f87;
        int r = Integer.reverse(276975495);
        Integer.rotateRight(p, seed & 31);
        // The low five bits of `a` choose the unsigned shift used in the mode 0 branch.
        int shift = a & 31;
        for (int i = 0; i < 2; i++) {
            p += p >>> (seed & 31);
        }
        int s = p + (q - a);
        int m = s - a;
        // The mask 0x3c has its low two bits clear, so `r & 0x3c` cannot affect the result of `&
        // 3`. The mode is therefore just `(r | s) & 3`, picking one of four updates below.
        int mode = ((r | s) ^ r & 0x3c) & 3;
        if (mode == 0) {
            r += s >>> shift;
        } else if (mode == 1) {
            m ^= Integer.rotateRight(m, seed & 31) + (Integer.bitCount(s) ^ m);
        } else if (mode == 2) {
            m -= s << (seed & 31);
        } else {
            r -= s ^ r;
        }
        // `r - (s + r)` wraps to `-s`, so the result is `s ^ (rotateLeft(-s, 16) + m)`, and `+` is
        // applied before `^`.
        return s ^ Integer.rotateLeft(r - (s + r), 16) + m;
    }

    /** Scrambles a single int with a fixed-depth rolling expression. */
    public int scramble(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x10824f18;
        int z;
        // The unsigned shift gives a non-negative value that exceeds y only when y is negative and
        // its low five bits are nonzero; a zero shift leaves y unchanged, so it never exceeds
        // itself.
        if (y >>> (y & 31) > y) {
            // Parses as `((C + y) * 927) ^ (x - C)`, with C the same constant on both sides.
            z = (276975384 + y) * 927 ^ x - 276975384;
            // Expands to `x = x - (2x + z*y)`, that is `-x - z*y` with int wraparound.
            x -= x + x + z * y;
        } else {
            z = 0x10824f18 ^ (x ^ y) + (y + 276975384);
        }
        // Equals `(z | y) ^ (z & 0x302)`.
        int k = (z | y) ^ z & 0x302;
        int s = (y + seed ^ k ^ z) - seed;
        int t = s - v;
        // Two rounds; each sets t to `2u + s`, where u mixes t with x and a seed-derived product.
        for (int j = 0; j < 2; j++) {
            int u = t - ((seed + s) * 633 ^ t + x);
            t = u + (u + s);
        }
        int w = (Integer.bitCount(t) ^ t) - (x + x);
        // The final xor of t, rotated s and w gives a single int that depends on v through both `x
        // = seed ^ v` and `t = s - v`.
        return t ^ (Integer.rotateLeft(s, 30) ^ w);
    }

    /** Mixes a string into characters derived from rolling offsets. */
    public String mixString(String s) {
        int acc = seed;
        int y = 276975524;
        int x = Integer.bitCount(acc) ^ 0x10824fa4;
        // Null is treated as the empty string, which yields "".
        if (s == null) {
            s = "";
        }
        // Output length equals the input length capped at 64; characters past index 63 are
        // ignored.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character is folded in multiplied by y, after shifting acc by the low five bits
            // of the previous x.
            x = (acc << (x & 31)) - s.charAt(i) * y;
            y -= y * x + (y - x);
            for (int j = 0; j < 2; j++) {
                if (seed + y == acc) {
                    acc = (x + x) * 603;
                } else {
                    x -= y * x;
                }
            }
            acc = acc + ((y + x) * 147 - (x ^ x)) + (seed * x ^ ((y | x) ^ y & 0x342));
            // Each output char is six masked bits plus 32, so every character lies between space
            // (32) and underscore (95).
            sb.append((char) (((Integer.rotateLeft(y, 6) + x ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Folds an int array into running longs with a compact recurrence. */
    public long[] foldLongs(int[] values) {
        int acc = seed;
        Integer.reverse(acc);
        // Capped at 32 elements; null gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int x = 276975122;
        long aggr = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // `(acc | acc) ^ acc & 0x39c` equals `acc` with bits in 0x39c cleared, since `acc ^
            // (acc & m)` removes exactly the bits of m.
            int y = (acc >> (acc & 31)) - ((acc | acc) ^ acc & 0x39c);
            for (int j = 0; j < 3; j++) {
                // `y - y` is zero, so x becomes `lowestOneBit(y) ^ acc` using the acc from before
                // this round's update.
                x = Integer.lowestOneBit(y) ^ acc ^ y - y;
                // Parses as `acc ^= (acc + j) ^ (y - seed)`; the round index j makes the three
                // rounds differ.
                acc ^= acc + j ^ y - seed;
            }
            Integer.reverse(acc);
            for (int j = 0; j < 3; j++) {
                y -= y & 0xdc ^ (y | x);
            }
            // The element enters only here, through its population count, so values with equal bit
            // counts contribute the same amount at this step.
            x -= (Integer.bitCount(v) ^ y) - ((y | x) ^ y & 0x1f3);
            // Adds rather than xors the packed value, so `out[i]` is a wrapping running sum over
            // all processed elements.
            aggr += (long) (Integer.rotateLeft(x, 29) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = aggr;
        }
        return out;
    }

    /** Counts strings and returns a map of keys to counts. */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int y = 276974776;
        int x = Integer.reverseBytes(acc) ^ 0x10824cb8;
        // Only the first 32 strings are counted; null gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 and later contributes an empty prefix to its key.
            int h = (s == null) ? 0 : s.hashCode();
            acc = (y + x) * 235 + ((acc ^ (y ^ y ^ acc - y) | y) ^ y & 0x2cb);
            int k = x + (acc ^ h);
            Integer.rotateRight(y, k & 31);
            for (int j = 0; j < 4; j++) {
                y ^= Integer.reverseBytes(acc) ^ acc;
            }
            for (int j = 0; j < 4; j++) {
                int t = k + acc;
                // `t == k` holds only when acc is zero; then acc becomes `k ^ 0 = k`. Otherwise k
                // absorbs the seed's highest one-bit.
                if (t == k) {
                    acc = t ^ acc;
                } else {
                    k += Integer.highestOneBit(seed) ^ k;
                }
            }
            x = k + ((seed ^ k) + k * y) + y;
            // The key is the trimmed string plus one or two hex digits of a value in 0..31 ("0" to
            // "1f"). The same string can therefore land under different keys as state evolves, and
            // "a1" with suffix "f" collides with "a" with suffix "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 1) - x ^ acc) & 31);
            Integer c = out.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count,
            // so counts sum to the number of processed items.
            out.put(key, (c == null ? 0 : c) + 1);
        }
        return out;
    }

    /** Hashes a string with an explicit seed. */
    public int hashWithSeed(String text, int seedVal) {
        // The caller's seed is mixed with the instance seed, so either one changes the result.
        int x = seedVal ^ seed;
        int y = 276975597;
        int z = Integer.reverseBytes(x) ^ 0x10824fed;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first; for strings longer than 64 this is
            // the first 64 characters reversed, not the tail.
            char c = text.charAt(n - 1 - i);
            // Three rounds with j = 3, 2, 1, each folding j into z before the character is used.
            for (int j = 3; j > 0; j--) {
                int t = z - ((Integer.bitCount(seed) ^ z) + (z + x) * 849);
                z = t ^ j ^ y + t;
            }
            int rot = Integer.rotateLeft(x, x & 31);
            z -= rot - (z - seed);
            // The character enters x multiplied by y, after x absorbs its own unsigned shift by
            // the seed's low five bits.
            x += (x >>> (seed & 31)) + y * c;
            y = x - seed;
            Integer.reverseBytes(x);
            for (int j = 0; j < 3; j++) {
                x += y * y + (y - x);
            }
        }
        // Combines `(rotateLeft(y, 4) - z) ^ x`; subtraction is applied before the xor.
        return Integer.rotateLeft(y, 4) - z ^ x;
    }

    /** Scrambles an int with a simple mix routine. */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = 276974779;
        int z = Integer.reverse(x) ^ 0x10824cbb;
        // Four rounds, each xoring x with the constant rotated by x's current low five bits, so
        // the rotation amount changes every round.
        for (int i = 0; i < 4; i++) {
            x ^= Integer.rotateLeft(276974779, x & 31);
        }
        int k = z - (276974779 - v + (x - 276974779));
        int w = x + 276974779;
        for (int j = 0; j < 2; j++) {
            // The byte-reversed input is mixed in on each of the two rounds, so v reaches the
            // result through w as well as through x.
            w += Integer.reverseBytes(v) ^ k;
            y ^= w + w;
        }
        Integer.rotateRight(y, seed & 31);
        // y's low five bits set the rotation amounts for both t and u.
        int shift = y & 31;
        int t = Integer.rotateLeft(y, shift) - (w + w);
        int u = w - (Integer.rotateRight(t, shift) ^ w >> shift);
        return Integer.rotateLeft(y, 23) ^ u ^ t;
    }

    /** Spreads an int array into running longs. */
    public long[] spreadLongs(int[] values) {
        int acc = seed;
        int y = 276975079;
        int x = Integer.bitCount(acc) ^ 0x10824de7;
        // At most 32 elements; null yields an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long aggr = 0L;
        for (int i = 0; i < len; i++) {
            // A fresh four-word scratch array per element holds the terms folded into acc below.
            int[] arr = new int[4];
            int v = values[i];
            arr[0] = x - x;
            // Equals acc with bits 7 and 8 (mask 0x180) cleared.
            arr[1] = (acc | acc) ^ acc & 0x180;
            arr[2] = acc ^ v;
            arr[3] = (seed + acc) * 507;
            for (int t = 0; t < 4; t++) {
                // Each word is multiplied by y and subtracted along with x + y, so all four terms
                // reach acc in a fixed order.
                acc -= x + y + arr[t] * y;
            }
            int k = acc - y + (acc ^ acc);
            // The element supplies the arithmetic shift amount `v & 31` applied to k.
            int w = y ^ (Integer.lowestOneBit(k) ^ k ^ k >> (v & 31));
            x = k ^ Integer.rotateLeft(acc, acc & 31) + (w + w) * 437;
            y = w + (acc + acc);
            // Xors in the packed (high expression, low y) long, so each output is the xor of all
            // packed values so far.
            aggr ^= (long) (Integer.rotateLeft(y, 16) + x ^ acc) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = aggr;
        }
        return out;
    }

    /** Buckets ints into modulo groups. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int y = Integer.reverseBytes(acc) ^ 0x10824e86;
        // Capped at 32; null yields an empty TreeMap.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from last to first, so each bucket's list holds values in
            // reverse input order.
            int v = values[n - 1 - i];
            int[] arr = new int[3];
            arr[0] = Integer.reverse(y) ^ acc;
            arr[1] = 276975238 * seed;
            arr[2] = Integer.rotateLeft(acc, seed & 31);
            for (int t = 0; t < 3; t++) {
                y ^= (arr[t] | acc) ^ acc & 0x376;
            }
            int rot = Integer.rotateRight(276975238, 6);
            // Subtracts the rotated constant's offset from y plus seed and xors it into acc,
            // chaining each element's state into the next.
            acc ^= rot - (y + seed);
            Integer.rotateRight(y, seed & 31);
            Integer.bitCount(v);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                Integer.highestOneBit(acc);
                Integer.rotateRight(276975238, v & 31);
                acc += Integer.rotateRight(acc, seed & 31);
            }
            y = acc - v ^ (acc + v) * 253;
            // Clearing the sign bit before `% 12` keeps buckets in 0..11; for example, -1 masks to
            // 2147483647, which leaves remainder 7.
            int bucket = ((Integer.rotateLeft(276975238, 22) - y ^ acc) & 0x7FFFFFFF) % 12;
            List<Integer> list = out.get(bucket);
            // Buckets are created on first use, so empty buckets never appear; TreeMap returns
            // them in ascending bucket order.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the element xored with y rather than the raw element.
            list.add(v ^ y);
        }
        return out;
    }

    /** Finds the last index whose derived value matches the target. */
    public int findIndex(int[] values, int target) {
        // The target seeds the state, so the derived sequence differs for each target searched.
        int z = Integer.reverse(seed ^ target) ^ 0x10824d6e;
        // Only the first 32 entries are searched; null or empty gives -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (z + v) * 43;
            int u = t ^ (t + 1) * 299;
            int q = Integer.rotateRight(u, z & 31);
            // Compares `q - u` with z as signed ints, with wraparound, to pick which register
            // absorbs q.
            if (q - u > z) {
                z = z + (q * q ^ (Integer.lowestOneBit(q) ^ q)) ^ u - q;
            } else {
                q -= Integer.rotateLeft(q, q & 31);
            }
            int w = u ^ (seed ^ u);
            z += (q >>> (w & 31)) + (v ^ w);
            // Later matches overwrite earlier ones, so the highest matching index among the first
            // 32 is returned, or -1 if none matches.
            if ((Integer.rotateLeft(w, 29) + z ^ q) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /** Splits a string into tokens based on rolling mask. */
    public List<String> splitChunks(String str) {
        int acc = seed;
        int y = 276974798;
        int x = Integer.reverse(acc) ^ 0x10824cce;
        if (str == null) {
            str = "";
        }
        // Up to 64 characters are tokenized; null behaves as "" and returns an empty list.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The character sets acc's rotation and is added to x, so repeated characters still
            // produce different k as state advances.
            int k = y + (Integer.rotateLeft(acc, c & 31) ^ x + c);
            int t = 0;
            // Four rounds; t keeps the last round's value and is used afterwards as a shift
            // source.
            for (int j = 0; j < 4; j++) {
                t = (x + x) * 729 + ((x | k) ^ x & 0x381);
                int u = t ^ k;
                x += u + (k + seed) * 723;
            }
            y = k + ((x << (seed & 31)) + (x ^ k));
            acc = y >> (t & 31) ^ t;
            sb.append(c);
            // A token is closed when the low three bits of the mixed value are zero. Every
            // character is appended first, so tokens are never empty.
            if (((Integer.rotateLeft(y, 13) - x ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the final partial token; concatenating all tokens reproduces the first n
        // characters in order.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Reduces a long array to a long value. */
    public long foldLongArray(long[] values) {
        int acc = seed;
        int y = 276974780;
        int x = Integer.reverseBytes(acc) ^ 0x10824cbc;
        // At most 32 entries, visited from last to first; null runs zero iterations and returns
        // the packing of the initial registers.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Parses as `(acc - seed) ^ (acc >>> (acc & 31))`.
            int k = acc - seed ^ acc >>> (acc & 31);
            for (int j = 0; j < 2; j++) {
                int t = y + (k * k - x * seed);
                y = (t + k) * 925 + seed * t;
            }
            int shift = k & 31;
            y += Integer.rotateLeft(x, shift) + (k + k) * 187;
            int w = x + (Integer.rotateRight(k, shift) + Integer.rotateLeft(x, x & 31));
            acc = k - (y + seed);
            x = w + seed - seed * y;
        }
        // High half is `rotateLeft(y, 12) ^ acc ^ x`, low half is y taken as unsigned.
        return (long) (Integer.rotateLeft(y, 12) ^ acc ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Buckets ints into modulo groups with a rolling profile. */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int acc = seed;
        int y = 276974970;
        int x = Integer.reverse(acc) ^ 0x10824d7a;
        // Capped at 32 values; null gives an empty TreeMap.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The first branch runs only when the element equals `x + acc` under int wraparound;
            // otherwise acc is rebuilt from y and v.
            if (x + acc == v) {
                x = x - ((acc | x) ^ acc & 0x17) ^ (y ^ v ^ acc - seed);
            } else {
                acc = ((y | v) ^ y & 0x266) + (y >> (x & 31));
            }
            // The low two bits of acc squared select one of four updates; an odd acc gives an odd
            // square, so its low bits are 01, since odd squares are 1 mod 4.
            int t = acc * acc;
            switch (t & 3) {
                case 0:
                    y += Integer.rotateLeft(x, y & 31);
                    break;
                case 1:
                    acc -= Integer.highestOneBit(seed) ^ y ^ Integer.rotateRight(x, acc & 31);
                    break;
                case 2:
                    y ^= t + Integer.rotateRight(y, v & 31);
                    break;
                default:
                    x += (Integer.lowestOneBit(acc) ^ acc) + ((acc | x) ^ acc & 0x30d);
                    break;
            }
            y += Integer.reverse(x) ^ x;
            acc += acc - seed ^ y - y;
            x ^= (acc | x) ^ acc & 0x2db;
            // Sign bit cleared, then `% 5`, so buckets are 0..4, kept in ascending order by the
            // TreeMap.
            int bucket = ((Integer.rotateLeft(y, 29) - x ^ acc) & 0x7FFFFFFF) % 5;
            List<Integer> bucket1 = buckets.get(bucket);
            if (bucket1 == null) {
                bucket1 = new ArrayList<>();
                buckets.put(bucket, bucket1);
            }
            // Each stored value is the element xored with the final x for that step.
            bucket1.add(v ^ x);
        }
        return buckets;
    }

    /** Generates a deterministic list of longs for a count. */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int y = 276975458;
        int z = Integer.reverseBytes(x) ^ 0x10824f62;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: a count of 100 gives 64 longs, and -3 gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // k counts down from n - 1 to 0 and is mixed into x, so entries are indexed in
            // reverse.
            int k = n - 1 - idx;
            int t = y & 0xf3 ^ (y | y);
            int u = z | x;
            int w = t - (z & 0x2b8 ^ u ^ ((t | t) ^ t & 0xf6));
            // Signed comparison of `x ^ z` with the remaining index decides which register changes
            // this step.
            if ((x ^ z) < k) {
                x = x & 0x1ef ^ u ^ w + k;
                w ^= Integer.rotateLeft(z, seed & 31);
            } else {
                z ^= Integer.lowestOneBit(x) ^ x ^ (seed + w) * 657;
            }
            x = x ^ k ^ w * w;
            for (int j = 0; j < 2; j++) {
                int q = z + x * x;
                z = q + (((x | x) ^ x & 0x3d) - (Integer.highestOneBit(q) ^ x));
            }
            y = w + ((k | x) ^ x & 0x171 ^ (Integer.bitCount(w) ^ w));
            z += (x + y) * 573;
            // Each long packs `(rotateLeft(y, 15) + z) ^ x` in the high half and y, unsigned, in
            // the low half.
            out.add((long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Combines two ints into a hashed int. */
    public int mixPair(int a, int b) {
        int p = a ^ b ^ seed;
        int y = 276975196;
        int q = Integer.reverse(p) ^ 0x10824e5c;
        int k = q - (q ^ seed) - (seed ^ p);
        // Three rounds with j = 2, 1, 0, where `highestOneBit(j)` gives 2, 1 and 0 respectively.
        for (int j = 2; j >= 0; j--) {
            if ((k + y) * 921 == y) {
                p += ((p | p) ^ p & 0x398) - (Integer.bitCount(p) ^ y);
            } else {
                y ^= (k ^ j) + (Integer.highestOneBit(j) ^ p);
            }
        }
        // The unsigned shift amount comes from `a`'s low five bits, so the result is not symmetric
        // in a and b even though p is.
        int r = y >>> (a & 31);
        int s = k + (a ^ r);
        // t keeps r unchanged only when the rotated y equals s; otherwise r's bit count, y and a
        // doubled r are folded in.
        int t = Integer.rotateLeft(y, seed & 31) != s ? r + ((Integer.bitCount(r) ^ y) - (r + r)) : r;
        return Integer.rotateLeft(y, 23) + s ^ t;
    }

    /** Buckets ints into 11 groups. */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        int y = 276974615;
        int x = Integer.reverse(seed) ^ 0x10824c17;
        // At most 32 values; null gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by first appearance, unlike the TreeMap variants in this
        // class.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Visits elements last to first.
            int v = values[n - 1 - i];
            int k = y - (y >> (x & 31));
            int z = k << (seed & 31);
            int rot = Integer.rotateRight(x, seed & 31);
            int w = x ^ rot - (z - seed);
            // The mask 0x2e2 has low bits 10, so the selector is `((w | z) & 3) ^ (w & 2)`.
            switch (((w | z) ^ w & 0x2e2) & 3) {
                case 0:
                    z += Integer.bitCount(seed) ^ w;
                    break;
                case 1:
                    z ^= Integer.reverse(w);
                    break;
                case 2:
                    k -= seed + k;
                    break;
                default:
                    w += (z | z) ^ z & 0x136;
                    break;
            }
            y = k + k ^ (w ^ seed);
            x = (w ^ y - z) + (z + seed) * 89;
            // Sign bit cleared before `% 11`, so buckets are 0..10.
            int bucket = ((y ^ v ^ Integer.rotateLeft(y, 8) + x) & 0x7FFFFFFF) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element xored with x.
            list.add(v ^ x);
        }
        return buckets;
    }

    /** Computes a value from gcd style alternating updates. */
    public long gcdCombine(int a, int b) {
        int p = a ^ b ^ seed;
        int k = Integer.reverse(p) ^ 0x10824cd7;
        if ((k & 3) == 1) {
            p = (p ^ Integer.reverseBytes(k)) - (276974807 - a);
        }
        int t = (p + 276974807) * 201;
        int u = p - (276974807 << (seed & 31));
        int w = u ^ (t << (u & 31)) + (t - 276974807);
        int z = 0x10824cd7 ^ (w >>> (seed & 31)) - (t << (w & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 to 256 makes both operands at least 1.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in aa. For example, 5 and 7 pass through 7,5 then 5,2
        // then 2,1 then 1,0, giving 1.
        while (bb != 0L) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix flips aa's
        // upper 32 bits too.
        return aa ^ (w ^ Integer.rotateLeft(z, 31) ^ t);
    }

    /** Mixes an int array and sorts the result. */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int y = 276975585;
        int x = Integer.reverseBytes(acc) ^ 0x10824fe1;
        // At most 32 values; null returns an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc -= (x ^ x) - y * y;
            y = Integer.rotateRight(x, x & 31) - (acc ^ acc);
            for (int j = 4; j > 0; j--) {
                x -= Integer.rotateRight(x, x & 31) == j ? seed ^ acc ^ acc << (acc & 31)
                        : acc + y + ((acc | x) ^ acc & 0x17b);
            }
            for (int j = 0; j < 4; j++) {
                // Signed comparison with a wrapped product picks between shrinking x and rekeying
                // acc on each of the four rounds.
                if ((y + y) * 843 > x) {
                    x -= x >>> (v & 31) ^ ((acc | x) ^ acc & 0x33f);
                } else {
                    acc ^= seed ^ x;
                }
            }
            x += Integer.reverseBytes(seed) ^ y ^ y + y;
            out[i] = Integer.rotateLeft(y, 22) ^ acc ^ x;
        }
        // Insertion sort over the mixed values. Strict comparisons mean equal values keep their
        // relative order, and `descending` only flips the comparison. For example, 3,1,2 ascending
        // becomes 1,2,3.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger (or, descending, smaller) entries one slot right until the insertion
            // point for key is found.
            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Splits a string into tokens using a mask. */
    public List<String> chunkByMask(String str) {
        int acc = seed;
        int y = 276975520;
        int x = Integer.reverse(acc) ^ 0x10824fa0;
        if (str == null) {
            str = "";
        }
        // Up to 64 characters; null is treated as "" and yields an empty list.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters last to first, so each token and the token sequence come out
            // reversed relative to the input prefix.
            char c = str.charAt(n - 1 - i);
            int k = acc ^ ((seed + acc) * 631 ^ x >> (acc & 31));
            int t = k - c;
            int u = y ^ t;
            int w = u - (t + (k + u) * 79);
            for (int j = 0; j < 4; j++) {
                // `k - j < j` is a signed comparison that also catches wraparound when k is near
                // Integer.MIN_VALUE.
                if (k - j < j) {
                    x = Integer.lowestOneBit(w) ^ w;
                } else {
                    x *= k;
                }
            }
            y = w - (w - c - (x - x));
            acc = k & 0xbc ^ (k | k) ^ ((y | k) ^ y & 0x19);
            sb.append(c);
            // Closes a token whenever bit 2 (value 4) of the mixed value is clear.
            if (((Integer.rotateLeft(y, 17) - x ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Appends the trailing token so no character is dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Folds a long array into a long value. */
    public long foldLong(long[] values) {
        int acc = seed;
        int y = 276975269;
        int x = Integer.reverse(acc) ^ 0x10824ea5;
        // At most 32 entries; null skips the loop and packs the initial registers.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int shift = x & 31;
            y = Integer.rotateLeft(x, shift);
            int shift2 = y & 31;
            Integer.rotateRight(x, shift2);
            Integer.rotateRight(y, shift2);
            int diff = x - y;
            for (int t = 0; t < 4; t++) {
                acc += Integer.rotateLeft(y, seed & 31);
            }
            // Selects on the low two bits of `x - y`; values 2 and 3 both take the default branch.
            switch (diff & 3) {
                case 0:
                    acc += x >> shift2;
                    break;
                case 1:
                    acc ^= (y | y) ^ y & 0x239;
                    break;
                default:
                    x += (x + x) * 885 + Integer.rotateRight(x, shift);
                    break;
            }
            // acc and then x absorb `acc + y`, multiplied by different constants, ending each
            // step.
            acc = (acc + y) * 745;
            x += (acc + y) * 339;
        }
        // High half `(rotateLeft(y, 15) - x) ^ acc`, low half y unsigned.
        return (long) (Integer.rotateLeft(y, 15) - x ^ acc) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Computes a gcd-style combine of ints. */
    public long gcdHash(int a, int b) {
        int p = a ^ b ^ seed;
        int k = Integer.reverseBytes(p) ^ 0x10824e27;
        int x = 0x10824e27 ^ k * p;
        // `x * p & 3` yields only 0 to 3, which the four numbered cases cover.
        switch (x * p & 3) {
            case 0:
                k += (k + p) * 303;
                break;
            case 1:
                k -= k - seed + Integer.rotateRight(k, p & 31);
                break;
            case 2:
                k <<= seed & 31;
                break;
            case 3:
                p += (x | x) ^ x & 0x60 ^ k + a;
                break;
            default:
                p -= x + p;
                break;
        }
        int t = x * p;
        int w = (Integer.rotateLeft(p, k & 31) ^ t) - ((k | x) ^ k & 0x79 ^ Integer.rotateLeft(k, x & 31));
        // Same positive-operand construction as gcdCombine, so the gcd loop always terminates with
        // aa at least 1.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + (x & 0xff) + 1L;
        while (bb != 0L) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // The int expression is sign-extended before being xored into the long gcd.
        return aa ^ (w ^ Integer.rotateLeft(x, 13) ^ k);
    }

    /** Counts occurrences of string keys with a hex suffix. */
    public Map<String, Integer> countHexKeys(String[] items) {
        int acc = seed;
        int y = 276975391;
        int x = Integer.reverseBytes(acc) ^ 0x10824f1f;
        // At most 32 strings; null gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int k = acc + ((acc | x) ^ acc & 0x141);
            y += y ^ y;
            acc = k ^ y + x - (k - seed);
            for (int j = 0; j < 3; j++) {
                // Each round assigns the same product, so y ends as `seed * x` for the current x.
                y = seed * x;
            }
            // The suffix is one or two hex digits of a five-bit value, appended to the trimmed
            // string or to "" for null.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 30) - x ^ acc) & 31);
            Integer c = out.get(key);
            // Counts per combined key in first-seen order.
            out.put(key, (c == null ? 0 : c) + 1);
        }
        return out;
    }

    /** Produces longs from ints with rolling aggregation. */
    public long[] mixLongsChain(int[] values) {
        int acc = seed;
        int y = 276975040;
        int x = Integer.bitCount(acc) ^ 0x10824dc0;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long aggr = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc ^= x + y;
            int k = Integer.rotateLeft(x, seed & 31) ^ (x ^ y);
            int t = y ^ acc - k - Integer.rotateLeft(acc, k & 31);
            // The element is subtracted here, so it affects x, then y and acc in the same step.
            x = k - (v + t);
            y = t + ((t | x) ^ t & 0xd8);
            for (int j = 0; j < 1; j++) {
                acc -= x << (acc & 31);
                x += (x + x) * 799;
            }
            // Xor accumulation of the packed values, with the high half `rotateLeft(y, 3) ^ acc ^
            // x` and the low half y unsigned.
            aggr ^= (long) (Integer.rotateLeft(y, 3) ^ acc ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = aggr;
        }
        return out;
    }

    /** Transforms an int array with checksum-like updates. */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int y = 276974642;
        int x = Integer.reverseBytes(acc) ^ 0x10824c32;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y -= acc - acc;
            x -= Integer.bitCount(acc) ^ y ^ Integer.rotateRight(x, x & 31);
            for (int j = 0; j < 1; j++) {
                // With j = 0 the test is `x == x`, so the first branch is the one taken here.
                if (x - j == x) {
                    y -= y + y - ((acc | x) ^ acc & 0xe7);
                } else {
                    acc = y ^ j;
                }
            }
            for (int j = 0; j < 2; j++) {
                y += x - acc ^ (y ^ x);
            }
            // acc becomes y times the element, carrying this value into the next element's state.
            acc = y * v;
            // Parses as `(rotateLeft(y, 26) + x) ^ acc`.
            out[i] = Integer.rotateLeft(y, 26) + x ^ acc;
        }
        return out;
    }

    /** Computes a gcd-based value from two ints. */
    public long gcdFold(int a, int b) {
        int p = a ^ b ^ seed;
        int k = Integer.reverse(p) ^ 0x10824d3a;
        // The right operand is `(C | p) ^ 0x1a` xored with p rotated by `a & 31`, subtracted from
        // the constant.
        int x = 276974906 - (Integer.rotateRight(p, a & 31) ^ ((0x10824d3a | p) ^ 0x1a));
        int y = x ^ Integer.rotateLeft(p, x & 31);
        // The low two bits of `y ^ k` choose one of four updates to y or k.
        switch ((y ^ k) & 3) {
            case 0:
                y += p << (k & 31);
                break;
            case 1:
                k ^= (y + a) * 391 - ((p | a) ^ p & 0x367);
                break;
            case 2:
                k ^= p - y;
                break;
            default:
                k = p - p - (seed + p);
                break;
        }
        int t = k - ((seed + k) * 433 ^ (Integer.highestOneBit(a) ^ y));
        for (int j = 0; j < 2; j++) {
            t ^= (seed + y) * 217;
        }
        int u = y + (Integer.bitCount(p) ^ y);
        int w = u - (p + u) * 77;
        // Widened absolute values plus 1 to 256 guarantee positive operands for the gcd loop.
        long aa = Math.abs((long) a) + (p & 0xff) + 1L;
        long bb = Math.abs((long) b) + (w & 0xff) + 1L;
        while (bb != 0L) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // Parses as `aa ^ (p ^ (rotateLeft(w, 31) - t))`, with the int sign-extended to long.
        return aa ^ (p ^ Integer.rotateLeft(w, 31) - t);
    }

    /** Transforms bytes with rolling keys. */
    public byte[] mixBytes(byte[] values, int seedVal) {
        // The caller's seedVal and the instance seed are combined, so either alters every output
        // byte.
        int x = seedVal ^ seed;
        int y = 276974672;
        int z = Integer.reverse(x) ^ 0x10824c50;
        // At most 32 bytes; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            // The byte is sign-extended to int, but `v & 31` still gives a shift of 0 to 31; the
            // shifted x is compared as a signed int.
            if (x << (v & 31) > 1) {
                z += (y | x) ^ y & 0x103;
                x += z - v - (x >>> (x & 31));
            } else {
                y -= (Integer.bitCount(x) ^ y) - (x - x);
            }
            z ^= (Integer.reverse(z) ^ y) + (seed + z) * 563;
            for (int j = 0; j < 2; j++) {
                if (z - x < 12) {
                    z ^= (y ^ seed) + (Integer.reverseBytes(seed) ^ z);
                } else {
                    y += z + z + (z - z);
                }
            }
            // Parses as `x = (x + (lowestOneBit(v) ^ y) + y) ^ (y * seed)`.
            x = x + (Integer.lowestOneBit(v) ^ y) + y ^ y * seed;
            y = z + z;
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 3) - z ^ x);
        }
        return out;
    }

    /** Mixes a string into a new string with rolling offsets. */
    public String mixChars(String s) {
        int acc = seed;
        int y = 276974966;
        int x = Integer.reverse(acc) ^ 0x10824d76;
        if (s == null) {
            s = "";
        }
        // Up to 64 characters, read from last to first; null yields "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = y - (y >>> (seed & 31));
            int w = acc + (Integer.highestOneBit(acc) ^ x);
            for (int j = 0; j < 1; j++) {
                // Only the character's lowest set bit enters here, so characters with the same
                // lowest set bit give the same t at this step.
                int t = Integer.lowestOneBit(c) ^ w;
                int u = w + x;
                k -= t - u * 415;
                w ^= (k >> (seed & 31)) - u * 899;
            }
            y = k - ((w | w) ^ w & 0x274);
            acc = w - ((x | w) ^ x & 0xbc);
            // Output characters are six masked bits plus 32, in the range space to underscore, and
            // appear in reverse input order.
            sb.append((char) (((Integer.rotateLeft(y, 3) - x ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Computes a pair combine using rotations and xor. */
    public int combinePair(int a, int b) {
        int p = a ^ b ^ seed;
        int k = Integer.reverse(p) ^ 0x10824f17;
        int x = 0x10824f17 ^ p;
        // Two shift amounts: sa from p's low bits and sb from the bit-reversed k.
        int sa = p & 31;
        int sb = k & 31;
        int y = x - ((x << sa) - (k >>> sb));
        // The low two bits of `p * k` select the update; values 2 and 3 share the default.
        switch (p * k & 3) {
            case 0:
                y = y + y + Integer.rotateRight(k, sb);
                break;
            case 1:
                k ^= (Integer.bitCount(y) ^ y) - (seed ^ y);
                break;
            default:
                y ^= p - seed;
                break;
        }
        int z = k ^ k * y - Integer.rotateRight(k, sa);
        // `a` re-enters only through its lowest set bit, and the additions are applied before the
        // xors.
        return (Integer.lowestOneBit(a) ^ y) + (Integer.reverse(seed) ^ p) ^ z ^ (p ^ Integer.rotateLeft(y, 16));
    }

    /** Computes a hash-like aggregate from a matrix. */
    public long foldMatrix(int[][] matrix) {
        int acc = seed;
        int y = 276975492;
        int x = Integer.bitCount(acc) ^ 0x10824f84;
        // At most 16 rows; null matrix gives zero iterations and a packed value of the initial
        // registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without changing the state.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left over its first 16 columns; longer rows are
                // truncated.
                int v = matrix[i][cols - 1 - j];
                int k = acc ^ x + acc;
                x -= (seed + y) * 767 ^ x - v;
                for (int t = 3; t >= 0; t--) {
                    // The arithmetic shift keeps y's sign, so a negative y stays negative and
                    // fails the `>= k` test whenever k is non-negative.
                    if (y >> (y & 31) >= k) {
                        y -= k - v;
                    } else {
                        x ^= (k + t) * 165 - (k ^ k);
                    }
                }
                acc = k - (k - v ^ y >> (k & 31));
            }
        }
        // High half `rotateLeft(y, 23) ^ acc ^ x`, low half y unsigned.
        return (long) (Integer.rotateLeft(y, 23) ^ acc ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Counts string characters into 5 weighted bins. */
    public int[] histogram(String str) {
        int acc = seed;
        int y = 276975558;
        int x = Integer.reverseBytes(acc) ^ 0x10824fc6;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        // Five bins; each processed character adds a weight of 1 to 4 to exactly one bin, so the
        // bin total lies between n and 4n.
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            // Characters are visited last to first within the first 64.
            char c = str.charAt(n - 1 - i);
            int k = y + (y << (seed & 31));
            for (int t = 0; t < 3; t++) {
                acc -= ((k | x) ^ k & 0xfb) - (x + k);
            }
            for (int t = 0; t < 3; t++) {
                acc -= (k + acc) * 709 - (x - acc);
                k ^= acc - k + Integer.rotateLeft(x, t & 31);
            }
            int w = x >> (acc & 31) ^ x - x ^ x;
            x = (w >> (k & 31) ^ k + k) + w;
            // The character enters acc only here, then reaches the bin index through the xor
            // below.
            acc = k + c;
            int u = k + x;
            y = k - (u - u * 357);
            // Sign bit cleared before `% 5` so the index is 0 to 4; the weight is `(x & 3) + 1`.
            bins[((Integer.rotateLeft(y, 10) ^ acc ^ x) & 0x7FFFFFFF) % 5] += (x & 3) + 1;
        }
        return bins;
    }

    /** Hashes a string with a provided seed value. */
    public int hashSeeded(String str, int value) {
        int x = value ^ seed;
        int y = 276975496;
        int z = Integer.reverse(x) ^ 0x10824f88;
        if (str == null) {
            str = "";
        }
        // Up to 64 characters are hashed in forward order; null behaves as "".
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // k combines x with z and z's highest one-bit, linking each character's round to the
            // previous one.
            int k = x + (Integer.highestOneBit(z) ^ z);
            y = z * k ^ (seed ^ k);
            for (int j = 0; j < 2; j++) {
                if ((k ^ k) >= 27) {
                    k -= (k + c) * 143;
                } else {
                    z -= z << (z & 31);
                }
            }
            for (int j = 0; j < 3; j++) {
                int t = k - k - Integer.rotateLeft(z, k & 31);
                z = (Integer.reverseBytes(y) ^ y) - (k >> (seed & 31)) + t;
            }
            x = k + (z ^ y);
            // The unsigned shift by the character's low five bits becomes the next round's z, so
            // the character order matters.
            z = x >>> (c & 31);
        }
        // Parses as `(rotateLeft(y, 6) - z) ^ x`.
        return Integer.rotateLeft(y, 6) - z ^ x;
    }

    /** Folds a matrix in reverse column order into a long value. */
    public long foldMatrixAlt(int[][] matrix) {
        int acc = seed;
        int y = 276974719;
        int x = Integer.bitCount(acc) ^ 0x10824c7f;
        // At most 16 rows; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the first 16.
                int v = matrix[i][cols - 1 - j];
                int k = x - (x - y - (y + x));
                int w = acc ^ (Integer.reverseBytes(v) ^ y);
                for (int t = 0; t < 3; t++) {
                    // `seed + y <= y` holds when seed is non-positive, or when the addition wraps
                    // past Integer.MAX_VALUE.
                    if (seed + y <= y) {
                        y = k - w;
                    } else {
                        y -= y ^ w;
                    }
                }
                int u = w + (y * v ^ w >>> (y & 31));
                x = k * k + (u + u);
                // The element's low five bits pick the rotation of x subtracted from u.
                acc = u - Integer.rotateLeft(x, v & 31);
            }
        }
        // High half `rotateLeft(y, 15) ^ acc ^ x`, low half y unsigned.
        return (long) (Integer.rotateLeft(y, 15) ^ acc ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /** Counts occurrences of string keys with a suffix. */
    public Map<String, Integer> countKeys(String[] items) {
        int acc = seed;
        int y = 276974757;
        int x = Integer.bitCount(acc) ^ 0x10824ca5;
        // At most 32 items; null gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // Null items hash as 0 and use "" as their key prefix.
            int h = s == null ? 0 : s.hashCode();
            acc ^= (Integer.highestOneBit(acc) ^ y) + ((h | acc) ^ acc & 0x3a8);
            y -= Integer.highestOneBit(x) ^ y;
            int k = x + ((Integer.lowestOneBit(y) ^ x) + (y - seed));
            // Rotating by 0 returns acc unchanged, so this is a plain signed comparison of acc
            // with y.
            if (Integer.rotateRight(acc, 0) >= y) {
                acc = Integer.rotateLeft(y, k & 31);
            } else {
                k -= 0 - (seed + y) * 901;
            }
            for (int j = 0; j < 2; j++) {
                // Both rounds assign the same sum, so k ends as `acc + y`.
                k = acc + y;
            }
            x = k ^ k * k;
            // Suffix is one or two hex digits of a five-bit value; keys are counted in first-seen
            // order.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 30) - x ^ acc) & 31);
            Integer c = out.get(key);
            out.put(key, (c == null ? 0 : c) + 1);
        }
        return out;
    }

    /** Mixes a string with an int into a single int. */
    public int mixStringInt(String str, int v) {
        int x = v ^ seed;
        int y = 276975467;
        int z = Integer.reverse(x) ^ 0x10824f6b;
        if (str == null) {
            str = "";
        }
        // Up to 64 characters in forward order; null is treated as "".
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int k = z + c;
            x += z - z - k * 853;
            // Parses as `c*z - ((y ^ x) + ((z | c) ^ (z & 0x3d4))) * z`.
            int t = c * z - ((y ^ x) + ((z | c) ^ z & 0x3d4)) * z;
            for (int j = 0; j < 1; j++) {
                x = (t ^ t) + z * j;
            }
            // z's low five bits give the left shift applied to x.
            int w = x << (z & 31);
            y = w + (z + w - k * 459);
        }
        // Parses as `(rotateLeft(y, 19) + z) ^ x`.
        return Integer.rotateLeft(y, 19) + z ^ x;
    }

    /** Mixes a value through a peer mixer and a local key. */
    public int mixViaPeer(int v) {
        // A new Mixer2 is created on each call; its `foldInt` output replaces v for the rest of
        // the chain.
        int q = new Mixer2().foldInt(v);
        int x = seed ^ q;
        int y = Integer.reverseBytes(x) ^ 0x10824ef8;
        int z = x ^ seed * y;
        int k = z ^ (Integer.highestOneBit(z) ^ y);
        int w = y + (k + k);
        int t = k - (276975352 + w);
        // q is used twice, as the shift applied to the constant and in the trailing xor term.
        return Integer.rotateLeft((276975352 << (q & 31)) + 276974744, 2) ^ t
                ^ w + (((t | t) ^ t & 0x56) - (q ^ t));
    }

    /** Generates a longs list using a different schedule. */
    public List<Long> generateLongsAlt(int count) {
        int x = seed ^ count;
        int y = 276974976;
        int z = Integer.reverseBytes(x) ^ 0x10824d80;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 entries; zero or negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // k runs from n - 1 down to 0.
            int k = n - 1 - i;
            int t = y ^ (Integer.reverseBytes(z) ^ y) + (z - x);
            x = x - t * z - (seed + t) * 587;
            for (int j = 4; j > 0; j--) {
                // Parses as `((x | j) ^ (x & 0x3c8)) < t`, a signed comparison on each of the four
                // rounds.
                if (((x | j) ^ x & 0x3c8) < t) {
                    x = t * k;
                } else {
                    t += (Integer.bitCount(x) ^ t) + (Integer.bitCount(x) ^ t);
                }
            }
            y = t ^ x * x - (x ^ seed);
            // Selects on bits just above the unsigned shift by `seed & 31`; the result is 0 to 3,
            // each covered by a numbered case.
            switch (y >>> (seed & 31) & 3) {
                case 0:
                    z ^= seed + x;
                    break;
                case 1:
                    x ^= ((x | y) ^ x & 0x1dd) + x * z;
                    break;
                case 2:
                    x -= x;
                    break;
                case 3:
                    z ^= y - seed;
                    break;
                default:
                    z *= y;
                    break;
            }
            // Packs `rotateLeft(y, 20) ^ x ^ z` high and y low, unsigned.
            out.add((long) (Integer.rotateLeft(y, 20) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Mixes ints in an array with a seed key. */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int y = 276975039;
        int x = Integer.reverseBytes(acc) ^ 0x10824dbf;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The element's low five bits shift y, so the element influences acc before it reaches
            // k.
            acc += (y << (v & 31)) + (y + x) * 191;
            int k = x - (Integer.bitCount(v) ^ x);
            x = k ^ (acc + seed) * 103;
            if (y - y != y) {
                acc = x - acc;
                y -= acc + y;
            } else {
                x -= acc + acc - ((seed | x) ^ x & 0x1c);
            }
            // The element is added to acc and scaled by 477 here, so it enters y twice in each
            // step.
            y = (y ^ (Integer.lowestOneBit(acc) ^ x)) + (v + acc) * 477;
            out[i] = Integer.rotateLeft(y, 17) ^ acc ^ x;
        }
        return out;
    }

    /** Splits a string into chunks using a rolling mask. */
    public String[] splitTokens(String str) {
        int acc = seed;
        int y = 276975044;
        int x = Integer.bitCount(acc) ^ 0x10824dc4;
        if (str == null) {
            str = "";
        }
        // Up to 64 characters; null returns an empty array.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int shift = y & 31;
            int k = acc + ((acc >> shift) - (y - x));
            y -= k >>> shift ^ ((y | k) ^ y & 0x14a);
            int t = k * k + (k + c) * 117;
            x += x >> (x & 31) ^ t + t;
            for (int j = 0; j < 1; j++) {
                if (y + j != x) {
                    y ^= (seed | x) ^ x & 0x3be;
                } else {
                    t += (seed | x) ^ x & 0x3c3;
                }
            }
            acc = t + ((x | y) ^ x & 0x2f4 ^ (y + t) * 45);
            sb.append(c);
            // Closes a token when the low bit of the mixed value is zero, so token boundaries can
            // occur after any character.
            if ((1 & (Integer.rotateLeft(y, 4) - x ^ acc)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Converts to an exactly sized array; tokens concatenate back to the first n characters in
        // order.
        return out.toArray(new String[out.size()]);
    }

    /** Computes longs by chaining ints with xor-rotate steps. */
    public long[] mixLongsBack(int[] values) {
        int acc = seed;
        int y = 276975478;
        int x = Integer.bitCount(acc) ^ 0x10824f76;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long aggr = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= (y | v) ^ y & 0x23e;
            int k = y + (x - seed);
            // Three rounds with t = 3, 2, 1; x roughly doubles each round, so it wraps quickly.
            for (int t = 3; t > 0; t--) {
                acc += k * x - (x + k);
                x += x + t + (k ^ t);
            }
            int w = k - (acc << (acc & 31));
            acc ^= x + v;
            y = w - (((w | w) ^ w & 0x95) + (x - v));
            // Subtractive accumulation: `out[i]` is the running wrapped difference of all packed
            // values so far.
            aggr -= (long) (Integer.rotateLeft(y, 7) - x ^ acc) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = aggr;
        }
        return out;
    }

    /** Prefixes map keys with a given string and a hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int y = 276975511;
        int x = Integer.bitCount(acc) ^ 0x10824f97;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty, modifiable LinkedHashMap.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Iteration follows the input map's entry order, and the output preserves the order in
        // which keys are inserted.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            int kv = k.hashCode();
            for (int j = 0; j < 2; j++) {
                acc -= (Integer.bitCount(y) ^ acc) + (y & 0x176 ^ (y | acc));
                y = acc ^ x;
            }
            Integer.highestOneBit(y);
            int t = y * seed;
            int u = t + (t - kv);
            x = u - (y * acc + (y + u) * 275);
            y -= seed * y - (x >>> (acc & 31));
            // The suffix is the full unsigned hex of an int, 1 to 8 digits. If two entries form
            // the same key, the later value replaces the earlier one but the key keeps its first
            // position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 7) ^ acc ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes two ints with xor and rotate; smaller chain. */
    public int mixMinor(int a, int b) {
        int p = a ^ b ^ seed;
        int k = Integer.reverseBytes(p) ^ 0x10824d91;
        // `a`'s low five bits rotate k, so the result is not symmetric in a and b.
        int shift = a & 31;
        int x = k ^ Integer.rotateLeft(k, shift);
        int y = (p ^ (p + 276974993) * 315) + 276974993;
        // True when rotating y by x's low five bits gives y back, for example a zero shift or a y
        // whose bits are all equal.
        if (Integer.rotateLeft(y, x & 31) == y) {
            int t = Integer.rotateRight(y, shift) ^ (y ^ x);
            y = (x | t) ^ x & 0xb5 ^ t;
        } else {
            x ^= (seed + x) * 455;
        }
        // Parses as `(rotateLeft(C + x + y, 21) - x) ^ y`.
        return Integer.rotateLeft(276974993 + (x + y), 21) - x ^ y;
    }

    /** Counts string characters into 11 weighted bins. */
    public int[] histogramMod11(String str) {
        int acc = seed;
        int y = 276974844;
        int x = Integer.bitCount(acc) ^ 0x10824cfc;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        // Eleven bins; each character adds a weight of 1 to 4 to a single bin.
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            char c = str.charAt(i);
            int k = x - (y - seed ^ x * acc);
            int w = Integer.reverseBytes(seed) ^ k;
            acc -= k + k ^ Integer.rotateRight(acc, w & 31);
            int t = k ^ Integer.highestOneBit(acc);
            x = t + ((w | seed) ^ w & 0x19b);
            y = w + ((c ^ acc) - (acc + acc) * 949);
            arr[0] = Integer.rotateRight(x, seed & 31);
            arr[1] = x + x;
            arr[2] = seed + y;
            // Each round overwrites x, so only `arr[2]` (seed + y) determines the final x.
            for (int j = 0; j < 3; j++) {
                x = Integer.reverse(arr[j]) ^ y ^ ((y | y) ^ y & 0x2d4);
            }
            // Sign bit cleared before `% 11`, giving an index from 0 to 10.
            bins[((Integer.rotateLeft(y, 25) ^ acc ^ x) & 0x7FFFFFFF) % 11] += (x & 3) + 1;
        }
        return bins;
    }

    /** Splits a string into tokens using a rolling mask. */
    public String[] splitMasked(String str) {
        int acc = seed;
        int y = 276975231;
        int x = Integer.bitCount(acc) ^ 0x10824e7f;
        if (str == null) {
            str = "";
        }
        // Up to 64 characters, read last to first; null returns an empty array.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int k = y ^ (acc ^ c) - Integer.rotateRight(y, seed & 31);
            for (int j = 0; j < 2; j++) {
                x ^= acc - x;
                int t = (acc | x) ^ acc & 0xbb;
                acc -= t - (k + seed) * 879;
            }
            y = k - (acc ^ acc);
            acc += (acc << (acc & 31)) + (y - seed);
            sb.append(c);
            // Closes a token when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(y, 19) ^ acc ^ x) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Tokens come out in reverse input order with each token's characters reversed.
        return out.toArray(new String[out.size()]);
    }

    /** Computes running longs from an int array with xor chaining. */
    public long[] mixLongsPlain(int[] values) {
        int acc = seed;
        int y = 0x10824c92 ^ Integer.bitCount(acc);
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long aggr = 0L;
        for (int i = 0; i < n; i++) {
            int[] arr = new int[4];
            // Parses as `(values[i] * y) ^ (seed * y)`.
            int k = values[i] * y ^ seed * y;
            arr[0] = (y + y) * 631;
            arr[1] = Integer.bitCount(k) ^ k;
            arr[2] = k ^ y;
            arr[3] = acc * y;
            for (int t = 0; t < 4; t++) {
                y = (y & 0x387 ^ (arr[t] | y)) + (acc ^ y);
            }
            y = (y ^ (Integer.rotateLeft(k, y & 31) ^ k >>> (seed & 31))) - (acc << (k & 31));
            // Unlike the sibling methods, the low half comes from k, the element-derived word,
            // rather than from y.
            aggr ^= (long) (Integer.rotateLeft(k, 14) ^ acc ^ y) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = aggr;
        }
        return out;
    }

    /** Transforms bytes with rolling keys and a mode switch. */
    public byte[] mixBytesAlt(byte[] values, int seedVal) {
        int x = seedVal ^ seed;
        int y = 276975291;
        int z = Integer.reverse(x) ^ 0x10824ebb;
        // At most 32 bytes; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int rot = Integer.rotateRight(y, seed & 31);
            int k = z + (rot - ((x | seed) ^ x & 0x37c));
            int w = (k ^ x) + (x ^ seed);
            int t = w * y ^ k;
            // Parses as `(w >> (seed & 31)) & 3`, so the result 0 to 3 maps to the four numbered
            // cases.
            switch (w >> (seed & 31) & 3) {
                case 0:
                    w += (w ^ w) - (t + y);
                    break;
                case 1:
                    t -= (Integer.reverse(y) ^ w) - ((seed | y) ^ y & 0x315);
                    break;
                case 2:
                    w += t + w;
                    break;
                case 3:
                    w -= ((y | seed) ^ y & 0x3a8) + (seed ^ w);
                    break;
                default:
                    y -= (t + y) * 189 - (w ^ w);
                    break;
            }
            // The byte enters only here, multiplied by t.
            z = t - (((t | t) ^ t & 0x378) + v * t);
            x = Integer.reverseBytes(w) ^ z ^ w;
            // Keeps the low 8 bits of `(rotateLeft(y, 10) - z) ^ x`.
            out[i] = (byte) (Integer.rotateLeft(y, 10) - z ^ x);
        }
        return out;
    }

    /** Converts a double array to mixed doubles with scaling. */
    public double[] mixDoublesAlt(double[] values) {
        int acc = seed;
        int y = 276974765;
        int x = Integer.bitCount(acc) ^ 0x10824cad;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int k = acc ^ (x ^ x);
            x += Integer.reverse(k) ^ y;
            int t = x * x;
            int u = k ^ t + t;
            // Two bits of `y ^ x` select an update; case 1 leaves the registers as they are.
            switch ((y ^ x) & 3) {
                case 0:
                    x -= (x | y) ^ x & 0x36d;
                    break;
                case 1:
                    break;
                case 2:
                    x += ((seed | y) ^ y & 0x15f) + Integer.rotateRight(y, x & 31);
                    break;
                default:
                    y = u - x;
                    break;
            }
            acc = y << (seed & 31);
            for (int j = 3; j > 0; j--) {
                if ((acc + j) * 885 <= acc) {
                    y += (x ^ y) - (y >> (acc & 31));
                } else {
                    y = y + x ^ (x + acc) * 193;
                }
            }
            // Same scaling as mixDoubles: numerator from 1 to 128, denominator at least 1, and NaN
            // or infinity propagate.
            out[i] = values[i] * (((Integer.rotateLeft(y, 19) - x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Applies a rolling xor/rotate chain over ints. */
    public int[] mixIntsAlt(int[] values) {
        int acc = seed;
        int y = 276975541;
        int x = Integer.reverse(acc) ^ 0x10824fb5;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= (x | y) ^ x & 0x2a1;
            int br;
            // Unsigned shift of acc by x's low five bits, compared as signed against 15.
            if (acc >>> (x & 31) > 15) {
                int t = seed + x;
                br = t + ((t | x) ^ t & 0x397);
            } else {
                br = acc ^ (y ^ y);
            }
            int w = br - br * br;
            y += Integer.rotateLeft(x, y & 31);
            acc = (w ^ x + v) - (y << (seed & 31) ^ (Integer.bitCount(y) ^ x));
            // Four rounds with j = 3 down to 0; the else branch resets y to x rotated right by j.
            for (int j = 3; j >= 0; j--) {
                if (((seed | acc) ^ acc & 0x2b3) > acc) {
                    y -= (acc ^ acc) - Integer.rotateLeft(x, v & 31);
                } else {
                    y = Integer.rotateRight(x, j & 31);
                }
            }
            // Parses as `(rotateLeft(y, 2) + x) ^ acc`.
            out[i] = Integer.rotateLeft(y, 2) + x ^ acc;
        }
        return out;
    }

    /** Converts doubles into int bits and mixes with a key. */
    public double[] mixDoublesB(double[] values) {
        int acc = seed;
        int y = 276975098;
        int x = Integer.reverse(acc) ^ 0x10824dfa;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern.
            int b = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 1; j++) {
                if (acc - y == 2) {
                    y += ((y | x) ^ y & 0x27f) - (y + acc) * 445;
                } else {
                    x -= Integer.reverseBytes(j) ^ y;
                }
            }
            x ^= x ^ x;
            acc ^= Integer.reverse(acc);
            // `acc ^ acc` is zero, so k is `acc + b`.
            int k = acc + b + (acc ^ acc);
            if ((x ^ acc) == 24) {
                y = k ^ ((k | x) ^ k & 0x14f) - (k >> (b & 31))
                        ^ (b + x) * 775 - (Integer.reverseBytes(x) ^ acc);
            } else {
                y = Integer.rotateLeft(k, x & 31) - (x >> (acc & 31));
            }
            // Scales the element by a 1 to 128 numerator over `|x| + 1`.
            out[i] = values[i] * (((Integer.rotateLeft(y, 12) + x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Mixes an int using a different chain. */
    public int mixIntAlt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x10824fb4;
        int z = 276975540 - Integer.rotateLeft(276975540, y & 31);
        int k = x - (y * v + (Integer.bitCount(seed) ^ x));
        // Three rounds; each rotates z by k's low five bits, then folds z back into k.
        for (int j = 0; j < 3; j++) {
            z += Integer.rotateLeft(z, k & 31) - ((y | v) ^ y & 0xfe);
            k ^= y - z;
        }
        // Combines z, y, k and seed in one expression; v reaches it through x and y.
        return Integer.rotateLeft(z, 7) - (y - (k - seed ^ ((z | seed) ^ z & 0x31))) ^ k;
    }

    /** Folds a matrix into a long value. */
    public long foldMatrixB(int[][] matrix) {
        int acc = seed;
        int y = Integer.reverse(acc) ^ 0x10824c17;
        // At most 16 rows; null rows are skipped and rows are read left to right over at most 16
        // columns.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int k = acc ^ y >> (acc & 31);
                int t = k - (k + k) * 593;
                int w;
                // Signed comparison after shifting t by y's low five bits picks which formula
                // builds w.
                if (t << (y & 31) < 276974615) {
                    int u = t - (y ^ v ^ t * 276974615);
                    w = u ^ y - u - (y ^ 0x10824c17);
                } else {
                    w = t - ((0x10824c17 ^ t) - (Integer.highestOneBit(t) ^ t));
                }
                y -= (v | w) ^ w & 0x373 ^ 0xb800000;
                acc = w - (Integer.rotateRight(w, seed & 31) + (seed + w) * 457);
            }
        }
        // Upper half is `(rotateLeft(C, 20) - y) ^ acc`; lower half is the constant C's 32 bits.
        return (long) (Integer.rotateLeft(276974615, 20) - y ^ acc) << 32 ^ 276974615 & 0xFFFFFFFFL;
    }

    /** Produces mixed ints from ints and a fixed base. */
    public int[] mixIntsB(int[] values) {
        int acc = seed;
        int y = Integer.reverseBytes(acc) ^ 0x10824f0c;
        // At most 32 values; null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = acc - ((seed ^ acc) + (acc ^ 0x10824f0c));
            y = (y + y) * 679;
            int t;
            // Compares the xor of y's bit count with y against 17, so any negative y takes the
            // else branch.
            if ((Integer.bitCount(y) ^ y) >= 17) {
                y ^= (k + k) * 103;
                t = k ^ k << (y & 31);
            } else {
                t = k + (k ^ 0x10824f0c);
            }
            acc = 276975372 + seed - (y << (t & 31)) - (276975372 >>> (seed & 31));
            // Parses as `(rotateLeft(C, 19) + y) ^ acc`.
            out[i] = Integer.rotateLeft(276975372, 19) + y ^ acc;
        }
        return out;
    }

    /** Counts keys with a trimmed value suffix. */
    public Map<String, Integer> countTrimmed(String[] items) {
        int acc = seed;
        int y = 276974660;
        int x = Integer.bitCount(acc) ^ 0x10824c44;
        // At most 32 strings; null gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            // The string's hash sets the rotation of y, and two bits of the result pick the
            // update.
            switch (Integer.rotateRight(y, h & 31) & 3) {
                case 0:
                    acc -= seed ^ y;
                    break;
                case 1:
                    y ^= ((x | y) ^ x & 0x1e5) - (Integer.highestOneBit(acc) ^ x);
                    break;
                case 2:
                    y += Integer.rotateLeft(acc, acc & 31);
                    break;
                default:
                    // Zeroes y first, so y becomes exactly x rotated right by acc's low bits.
                    y ^= y;
                    y ^= Integer.rotateRight(x, acc & 31);
                    break;
            }
            int k = x + (x - y);
            Integer.rotateRight(acc, acc & 31);
            acc = seed + y;
            int tt = k - ((Integer.lowestOneBit(h) ^ y) - (Integer.reverse(seed) ^ acc));
            x = tt + (((seed | acc) ^ acc & 0x166) + (acc - tt));
            // Key is the trimmed string, or "", plus one or two hex digits of a five-bit value.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) ^ acc ^ x) & 31);
            Integer c = out.get(key);
            // Counts each key in first-seen order; the total of all counts equals the items
            // processed.
            out.put(key, (c == null ? 0 : c) + 1);
        }
        return out;
    }

    /** Buckets ints into 15 groups. */
    public Map<Integer, List<Integer>> bucketByMod15(int[] values) {
        int acc = seed;
        int y = 276975312;
        int x = Integer.bitCount(acc) ^ 0x10824ed0;
        // At most 32 values; null gives an empty TreeMap.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 1; j++) {
                y ^= (y + v) * 459 + x * v;
                acc -= seed * x + Integer.rotateRight(y, x & 31);
            }
            int k = x + (x - acc + (acc - seed));
            x = k - (y + k) * 247;
            acc += x << (seed & 31);
            // Parses as `(x + acc) & 3`; values 2 and 3 share the default case.
            switch (x + acc & 3) {
                case 0:
                    y ^= y + acc - ((acc | y) ^ acc & 0x273);
                    break;
                case 1:
                    y *= seed;
                    break;
                default:
                    x ^= x - acc + (Integer.lowestOneBit(acc) ^ acc);
                    break;
            }
            // Sign bit cleared before `% 15`, so buckets are 0 to 14 in ascending order.
            int bucket = ((Integer.rotateLeft(y, 15) + x ^ acc) & 0x7FFFFFFF) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the element xored with the final x.
            list.add(v ^ x);
        }
        return out;
    }

    /** Splits a string into chunks using a moving mask. */
    public List<String> splitByMask(String str) {
        int acc = seed;
        int y = 276975498;
        int x = Integer.reverseBytes(acc) ^ 0x10824f8a;
        if (str == null) {
            str = "";
        }
        // Up to 64 characters, read from last to first; null returns an empty list.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            acc -= y - seed;
            // Signed comparison of a wrapped product with the character code picks which register
            // the character enters.
            if ((x + acc) * 77 >= c) {
                x = (acc + c) * 709 - ((y | seed) ^ y & 0x21d);
            } else {
                y ^= y * acc ^ (y ^ c);
            }
            y += acc - seed;
            x = x - (y - acc) ^ ((acc | acc) ^ acc & 0x25a);
            sb.append(c);
            // Mask 5 closes a token only when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(y, 20) ^ acc ^ x) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters as a final token, which keeps the reversed text complete.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

}
