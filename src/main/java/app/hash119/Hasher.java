/*
 * Turns ints, longs, doubles, bytes, strings, arrays, matrices and maps into scrambled values
 * through fixed sequences of 32-bit arithmetic, rotations and bit tricks. The public mutable seed
 * is the starting state the methods read. The methods are independent: none calls another or
 * writes a field, and each keeps its running state in local variables. Array inputs are capped at
 * 32 elements, strings at 64 chars, matrices at 16 by 16 and series lengths at 0 to 64. So for a
 * given seed, a call's result depends only on its arguments, apart from mixInt, which also depends
 * on the SeedMixer call it makes.
 */
package app.hash119;

import app.hash112.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing, hashing, grouping and sorting helpers.
 */
public final class Hasher {

    /**
     * Final, so it keeps the constant the constructor assigns for the life of the instance.
     */
    public final long stamp;
    /**
     * Public and mutable, so assigning a new value changes the output of every later call that
     * reads it, while no method in the class writes it.
     */
    public int seed = 4391;

    public Hasher() {
        this.stamp = 830354800L;
    }

    /**
     * Counts words under keys of the form trimmed word plus one hex digit, where the digit comes
     * from a running hash chain over acc, b and h that carries from word to word. Equal words can
     * therefore land under different keys depending on their position.
     */
    public Map<String, Integer> countHashes(String[] words) {
        int acc = seed;
        Integer.reverse(acc);
        // A null array yields an empty map, and only the first 32 words are read even if the array
        // is longer.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int b = 830355311;
        for (int i = 0; i < n; i++) {
            String word = words[i];
            // A null element hashes as 0 rather than throwing, and it still advances the hash
            // chain.
            int h = (word == null ? 0 : word.hashCode()) ^ acc;
            Integer.bitCount(acc);
            for (int round = 0; round < 4; round++) {
                // Because & binds tighter than ^, the subtracted term is (seed | acc) ^ (acc &
                // 0x179). Masking the rotation distance with 0x1F keeps it in 0 to 31.
                h = Integer.rotateRight(h, h & 0x1F) - ((seed | acc) ^ acc & 0x179);
            }
            int left = 3;
            // A do-while with left starting at 3 runs its body exactly three times: left becomes
            // 2, 1, then 0 and the loop stops.
            do {
                acc -= (Integer.reverse(acc) ^ acc) + (h >> (seed & 0x1F));
                h += acc * h + Integer.rotateRight(acc, b & 0x1F);
            } while (--left > 0);
            int mix = h + ((acc + acc) * 501 ^ Integer.rotateLeft(b, acc & 0x1F));
            b ^= (mix + b) * 313 ^ Integer.rotateLeft(b, mix & 0x1F);
            // The mask 0x1F keeps the suffix between "0" and "1f". For example, " cat " with
            // suffix bits 0x1A becomes "cata", and a null word becomes just the digit.
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((mix ^ (Integer.rotateLeft(b, 10) ^ acc)) & 0x1F);
            // A first occurrence stores 1, and a repeat of the same key adds 1. The LinkedHashMap
            // keeps keys in the order they first appeared.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Takes the result of SeedMixer.mixInt on value, folds in seed and a byte-reversed copy, then
     * chooses one of two update paths by comparing a rotation of y with acc.
     */
    public int mixInt(int value) {
        int base = new SeedMixer().mixInt(value);
        int x = seed ^ base;
        int swapped = Integer.reverseBytes(x);
        int b = 830355430;
        int y = swapped ^ 0x317E37E6;
        int acc = x ^ Integer.rotateRight(y, y & 0x1F);
        if (Integer.rotateRight(y, acc & 0x1F) >= acc) {
            // This path replaces b entirely. The other path leaves b at its initial constant and
            // changes only y.
            int m = 830355430 + (((base | 0x317E37E6) ^ 0xE4) + Integer.rotateLeft(y, 6));
            b = m ^ (y * y ^ (acc ^ m));
        } else {
            y ^= y + 830355430;
        }
        int t = y - (Integer.highestOneBit(acc) ^ acc);
        int mix = acc >> (seed & 0x1F) ^ t;
        // Since + binds tighter than ^, the result is acc ^ (rotateLeft(...) + mix).
        return acc ^ Integer.rotateLeft((b ^ b) + (b ^ acc), 16) + mix;
    }

    /**
     * Builds a printable string with one output char per input char, processing up to 64 chars
     * from last to first. Each char updates the h, b and acc state, so every output char depends
     * on the chars after it in the text.
     */
    public String digest(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355581;
        int b = reversed ^ 0x317E387D;
        if (text == null) {
            text = "";
        }
        // A null text is treated as empty and gives "". Longer text is cut to its first 64 chars
        // before being read backwards.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i walks the kept prefix in reverse, so "abc" is processed as c, b,
            // a.
            char ch = text.charAt(n - 1 - i);
            int step = h + ((Integer.lowestOneBit(ch) ^ acc) - (Integer.reverseBytes(acc) ^ b));
            int prod = step * ch;
            int sum = step + (prod ^ prod);
            h = sum + ((prod | sum) ^ prod & 0x339 ^ ((b | prod) ^ b & 0x199));
            b = b ^ prod ^ h - ch;
            acc = prod ^ (b ^ prod) - b * prod;
            // Masking with 0x3F gives 0 to 63, and adding 32 maps that to codes 32 to 95, from
            // space through underscore.
            sb.append((char) (((Integer.rotateLeft(h, 28) ^ acc ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input value, up to 32, from state that carries across elements. Each v
     * enters through the subtraction in the h update, so a change at one index also alters every
     * later output.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355424;
        int b = bits ^ 0x317E37E0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three rounds update h through one of two branches chosen by comparing (b ^ b), which
            // is zero, against h.
            for (int round = 0; round < 3; round++) {
                if ((b ^ b) == h) {
                    h = h * h ^ acc - acc;
                } else {
                    h += h >> (h & 0x1F) ^ (acc ^ acc);
                }
            }
            int r = acc ^ Integer.rotateRight(h, acc & 0x1F);
            h -= b * b + ((r ^ Integer.lowestOneBit(b) ^ (r + r) * 909) + (seed + b) - v);
            acc = (b + h) * 225 ^ b + b;
            // Evaluated as (rotateLeft(h, 15) - b) ^ acc, because subtraction binds tighter than
            // ^.
            out[i] = Integer.rotateLeft(h, 15) - b ^ acc;
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 7, reading them from last to first. A TreeMap
     * returns the buckets in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int h = 0x317E35B6 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Only the first n values are used, visited backwards. For a 40-element array that
            // means indices 31 down to 0.
            int v = values[n - 1 - i];
            int shift = v & 0x1F;
            int t = h >>> shift;
            h -= (t ^ h) - Integer.rotateLeft(h, h & 0x1F);
            int mix = (acc ^ t) - t * t;
            acc = mix ^ Integer.rotateLeft(h, mix & 0x1F);
            for (int next = 1; next >= 0; next--) {
                if (seed + t != h) {
                    acc += h >> shift;
                } else {
                    h = (t + next) * 745;
                }
            }
            // Clearing the sign bit with 0x7FFFFFFF makes the remainder 0 to 7. Without it, a
            // negative hash would give a negative bucket key.
            int bucket = ((Integer.rotateLeft(t, 21) - h ^ acc) & 0x7FFFFFFF) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The list stores v ^ h rather than v itself, so the original values cannot be read
            // back from the buckets without the h of that step.
            list.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last to first, into one long by running int state through a three-way
     * branch per element.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355402;
        int b = reversed ^ 0x317E37CA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = acc + (b + h);
            Integer.rotateRight(b, seed & 0x1F);
            int bb = b | b;
            for (int round = 0; round < 3; round++) {
                t = b & 0x31A ^ bb;
            }
            // Because - binds tighter than &, pick is (b - t) & 3, which is 0 to 3, so the final
            // else handles both 2 and 3.
            int pick = b - t & 3;
            if (pick == 0) {
                b ^= h * t ^ ((seed | t) ^ t & 0x9A);
            } else if (pick == 1) {
                h = (t >> (b & 0x1F)) - (Integer.reverseBytes(h) ^ b);
            } else {
                t -= Integer.rotateRight(t, seed & 0x1F);
            }
            int s = seed;
            acc = (t + s) * 465;
            b ^= s * h;
        }
        // The high half is (rotateLeft(h, 26) + b) ^ acc shifted left by 32, and & binds before ^,
        // so the low half is h read unsigned. For example, h = -1 puts 0xFFFFFFFF into the low 32
        // bits without touching the high half.
        return (long) (Integer.rotateLeft(h, 26) + b ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int with seed and one of four updates selected by two bits of a rotated
     * intermediate.
     */
    public int mixOne(int value) {
        int x = seed ^ value;
        int swapped = Integer.reverseBytes(x);
        int b = swapped ^ 0x317E375F;
        int h = x - ((830355295 + x) * 201 + swapped);
        int d = b - value;
        int acc = (Integer.lowestOneBit(h) ^ b) - (Integer.highestOneBit(seed) ^ d);
        // Masking with 3 limits pick to 0 to 3, so one of the four numbered branches always runs.
        int pick = Integer.rotateLeft(h, seed & 0x1F) & 3;
        if (pick == 0) {
            b -= Integer.rotateRight(b, acc & 0x1F);
        } else if (pick == 1) {
            b = (b + acc) * 935;
        } else if (pick == 2) {
            h = seed + b + (b << (value & 0x1F));
        } else if (pick == 3) {
            h = b - b + d;
        } else {
            acc -= acc >>> (b & 0x1F);
        }
        int mix = h - ((b | acc) ^ b & 0x231 ^ b * acc);
        // Evaluated as (rotateLeft(acc, 7) + b) ^ mix.
        return Integer.rotateLeft(acc, 7) + b ^ mix;
    }

    /**
     * Computes a gcd of |a| and |b|, each raised by a seed-derived offset of 1 to 256, then xors
     * the gcd with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int p = Integer.bitCount(mixed) ^ 0x317E35BD;
        int h = mixed - ((830354877 >>> (seed & 0x1F)) - Integer.rotateLeft(830354877, p & 0x1F));
        int acc = seed;
        int base = 830354877 + ((h + acc) * 517 - (p + a));
        int pick = (base + p) * 883 & 3;
        if (pick == 0) {
            p = Integer.rotateRight(p, base & 0x1F);
        } else if (pick == 1) {
            h ^= p - acc;
        } else {
            h = p << (a & 0x1F);
        }
        for (int round = 0; round < 3; round++) {
            base += h - p;
        }
        int mix = h - seed * h;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 keeps both operands at 1 or more. Euclid's loop therefore never divides by zero and
        // always ends.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long y = Math.abs((long) b) + (base & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12, y = 8 gives (8, 4), then (4, 0), and the loop leaves 4 in x.
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix term
        // sets all of the upper 32 bits.
        return x ^ (mix ^ Integer.rotateLeft(base, 14) - p);
    }

    /**
     * Combines a and b with seed and picks one of three ways to form q from the low two bits of x
     * * x.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int p = Integer.bitCount(x) ^ 0x317E3870;
        int pick = x * x & 3;
        int q;
        if (pick != 0) {
            // For pick 1, q is x ^ (p - 830355568). For pick 2 or 3, the inner ternary takes
            // 0x317E3870 ^ x.
            q = x ^ (pick != 1 ? 0x317E3870 ^ x : p - 830355568);
        } else {
            q = x & 0x208 ^ (0x317E3870 | x);
        }
        int h = p ^ a;
        int acc = p ^ (p ^ p) + (Integer.reverseBytes(q) ^ p);
        int r = q + (Integer.reverse(a) ^ q);
        int mix = r + (acc + 1 ^ r - seed);
        // Evaluated as rotateLeft(acc - h, 16) ^ mix ^ ((acc - acc) - (mix - mix)), and both of
        // those differences are zero.
        return Integer.rotateLeft(acc - h, 16) ^ mix ^ acc - acc - (mix - mix);
    }

    /**
     * Scales each of up to 32 doubles by a factor computed from int state that carries across
     * elements and does not read the values' bits.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355569;
        int b = reversed ^ 0x317E3871;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = b + ((Integer.reverse(h) ^ acc) - (h ^ b));
            h = Integer.highestOneBit(h) ^ acc;
            int mix = t ^ h * h + ((h | h) ^ h & 0x3CD);
            for (int round = 0; round < 3; round++) {
                acc ^= (mix + acc) * 327;
                mix = h >> (h & 0x1F);
            }
            b = h >>> (acc & 0x1F);
            // The numerator factor is 1 to 128, and the divisor |b| + 1 is at least 1. NaN and
            // infinite inputs pass through IEEE arithmetic as usual.
            out[i] = values[i] * (((Integer.rotateLeft(h, 26) + b ^ acc) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces one long per input int, where out[i] is the xor of the packed values for elements 0
     * through i.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h = 830355172;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s = seed;
            int t = (h | s) ^ h & 0xFE;
            int u = h - (t << (s & 0x1F));
            // Each v enters here and again through bitCount(v) below, so every output depends on
            // all earlier inputs.
            acc -= (t + v) * 121;
            int mix = (s + acc) * 903 - (acc + u) * 365 ^ t;
            h = u ^ (Integer.bitCount(v) ^ mix ^ mix >>> (mix & 0x1F));
            for (int next = 3; next >= 0; next--) {
                if ((acc + next) * 871 < h) {
                    acc -= (Integer.bitCount(h) ^ acc) - (mix - seed);
                } else {
                    h -= (seed ^ mix) - (mix << (next & 0x1F));
                }
            }
            // Because sum is combined with ^=, it is a running xor rather than an arithmetic sum.
            // Two equal packed values at successive steps cancel out.
            sum ^= (long) (Integer.rotateLeft(h, 29) ^ acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes, using mask ^ seed as the starting state.
     */
    public byte[] xorBytes(byte[] values, int mask) {
        int acc = mask ^ seed;
        int reversed = Integer.reverse(acc);
        int h = 830355434;
        int b = reversed ^ 0x317E37EA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is sign-extended when widened, so (byte) 0xFF becomes -1 in v.
            int v = values[i];
            int temp;
            // Chooses whether acc is updated and how temp is formed, depending on b minus seed.
            if (b - seed <= 5) {
                acc ^= acc * v ^ acc * h;
                temp = b ^ (Integer.reverse(b) ^ h) - Integer.rotateRight(h, h & 0x1F);
            } else {
                temp = b - b * v;
            }
            int mix = acc - (h ^ h);
            int left = 2;
            // Runs two passes, with left going 2, 1, 0.
            do {
                mix += (temp ^ temp) + (Integer.bitCount(mix) ^ mix);
                h += h >> (mix & 0x1F) ^ h - h;
            } while (--left > 0);
            b = temp ^ (temp ^ h);
            acc = mix ^ ((v | mix) ^ mix & 0x3B4);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 22) - b ^ acc);
        }
        return out;
    }

    /**
     * Like digest, but reads the text front to back and picks one of four updates per char.
     */
    public String hashText(String text) {
        int acc = seed;
        int h = 0x317E3723 ^ Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            h -= h << (ch & 0x1F);
            int s = seed;
            int b = acc * s;
            int sum = h + b;
            acc = sum * 605 - b * b;
            // Evaluated as (acc >> (b & 0x1F)) & 3, so pick is 0 to 3.
            int pick = acc >> (b & 0x1F) & 3;
            if (pick == 0) {
                acc -= sum * 473 - (Integer.reverse(s) ^ b);
            } else if (pick == 1) {
                acc = (b + b) * 927 ^ acc;
            } else if (pick == 2) {
                b += ch + acc;
            } else {
                // Reached with pick equal to 3, which selects the h * b term.
                h -= pick != 3 ? h >>> (h & 0x1F) : h * b;
            }
            // The output char is again masked to 0 to 63 and shifted into 32 to 95.
            sb.append((char) (((Integer.rotateLeft(b, 16) + h ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355210;
        int b = bits ^ 0x317E370A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Xors the high and low halves and keeps 32 bits. For example, 0x0000000100000002
            // folds to 3.
            int t = (int) (v ^ v >>> 32);
            int mix = (h | t) ^ h & 0x24B;
            int u = b ^ ((seed | b) ^ b & 0x324) + (h - t);
            acc = Integer.rotateRight(mix, mix & 0x1F);
            b = u + (u ^ u);
            Integer.rotateRight(b, acc & 0x1F);
            for (int round = 0; round < 4; round++) {
                // Four rounds fold b into h. Because & binds before ^, the term is (h | b) ^ (h &
                // 0x287).
                h ^= (h | b) ^ h & 0x287;
            }
        }
        // Packs (rotateLeft(h, 3) ^ acc ^ b) into the high half and h, read unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 3) ^ acc ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * A second long fold with the same input order and packing. It uses four inner rounds on h and
     * acc and a four-way branch on (b - seed) & 3.
     */
    public long mixLongsB(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355180;
        int b = reversed ^ 0x317E36EC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = (int) (v ^ v >>> 32);
            for (int round = 0; round < 4; round++) {
                h -= acc + t;
                // The shift distance comes from acc itself, so acc can drop to 0 or -1 quickly
                // when it holds large shift counts.
                acc = (acc >> (acc & 0x1F)) + (b ^ b);
            }
            int s = seed;
            int pick = b - s & 3;
            if (pick == 0) {
                b = b + h + Integer.rotateRight(acc, s & 0x1F);
            } else if (pick == 1) {
                acc ^= Integer.reverse(h) ^ acc ^ ((h | h) ^ h & 0x126);
            } else if (pick == 2) {
                b ^= (s + b) * 525;
            } else if (pick == 3) {
                h ^= ((b | t) ^ b & 0x388) - (acc ^ acc);
            } else {
                h += (acc | t) ^ acc & 0x25D;
            }
            // Evaluated as b ^ (acc ^ b), so m ends up equal to acc.
            int m = b ^ (acc ^ b);
            int r = acc - ((Integer.bitCount(m) ^ h) - (t + h));
            int q = m ^ ((seed | h) ^ h & 0x244) + Integer.rotateLeft(h, m & 0x1F);
            acc = r ^ h >> (q & 0x1F);
            b = q ^ (acc * h ^ acc >> (acc & 0x1F));
        }
        return (long) (Integer.rotateLeft(h, 3) ^ acc ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 bytes to new bytes. The four rounds on t feed b, mix and acc for the next
     * element.
     */
    public byte[] transformBytes(byte[] values, int mask) {
        int acc = mask ^ seed;
        int bits = Integer.bitCount(acc);
        int h = 830355189;
        int b = bits ^ 0x317E36F5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Here & binds before ^, giving acc ^ ((b | acc) ^ (b & 0x36)).
            int t = acc ^ ((b | acc) ^ b & 0x36);
            int shift = t & 0x1F;
            h -= (h >> shift) - (Integer.highestOneBit(t) ^ h);
            Integer.rotateLeft(h, b & 0x1F);
            Integer.rotateRight(h, shift);
            for (int round = 0; round < 2; round++) {
                // Each round sets b to t ^ t, so b is zero when the b ^= t * b step below runs.
                b = t ^ t;
            }
            for (int round = 0; round < 4; round++) {
                int m = t + t ^ ((seed | h) ^ h & 0x72);
                t = m ^ Integer.rotateRight(h, m & 0x1F) - h * h;
            }
            b ^= t * b;
            int mix = t - ((t >>> (seed & 0x1F)) - (Integer.lowestOneBit(h) ^ t));
            acc = mix - (Integer.rotateRight(mix, h & 0x1F) + (mix - mix));
            // Only the low 8 bits of (rotateLeft(h, 21) - b) ^ acc survive the cast.
            out[i] = (byte) (Integer.rotateLeft(h, 21) - b ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first. A four-pass do-while and a conditional tweak set acc
     * and h for each element.
     */
    public long chainLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355468;
        int b = bits ^ 0x317E380C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = (int) (v ^ v >>> 32);
            int m = h ^ acc * h;
            int s = seed;
            int r = acc ^ (m - s ^ m << (s & 0x1F));
            acc = r - ((b + t) * 623 + ((r | r) ^ r & 0x2CF));
            int left = 4;
            // Runs four times. Each pass recomputes h from the acc just updated.
            do {
                acc -= seed * acc + Integer.rotateRight(acc, b & 0x1F);
                h = Integer.rotateRight(acc, acc & 0x1F) + (b ^ b);
            } while (--left > 0);
            // Compares signed ints, so a rotation that sets the top bit counts as negative.
            if (Integer.rotateRight(acc, h & 0x1F) <= h) {
                acc = acc & 0x283 ^ (acc | t) ^ h - seed;
            }
            b = Integer.bitCount(t) ^ h;
        }
        // Packs (rotateLeft(h, 10) + b) ^ acc high and h low.
        return (long) (Integer.rotateLeft(h, 10) + b ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 chars from last to first into one int, starting from mask ^ seed.
     */
    public int hashStringC(String s, int mask) {
        int acc = mask ^ seed;
        int bits = Integer.bitCount(acc);
        int h = 830355412;
        int b = bits ^ 0x317E37D4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sd = seed;
            int t = (h ^ ((b + acc) * 71 ^ b - sd)) - (acc ^ b);
            acc += (c | t) ^ t & 0x39B;
            // This comparison works on the wrapped 32-bit product, so it holds whenever (t + 1) *
            // 543 overflows below t, not only for negative t.
            if ((t + 1) * 543 < t) {
                h = t - (t ^ sd ^ (sd + acc) * 527);
            } else {
                h = t + (b - acc + (acc - sd));
            }
        }
        // Evaluated as rotateLeft(h, 21) ^ acc ^ b, since rotation is a method call.
        return Integer.rotateLeft(h, 21) ^ acc ^ b;
    }

    /**
     * Splits the first 64 chars into pieces, reading backwards, and ends a piece after any char
     * where a hash bit is zero.
     */
    public String[] splitAtMarks(String text) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x317E38FC;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are appended in reverse order, so joining the pieces gives the kept prefix
            // reversed. For example, "abc" can yield ["cb", "a"].
            char ch = text.charAt(n - 1 - i);
            int step = h + 830355708;
            acc ^= step;
            Integer.rotateLeft(acc, ch & 0x1F);
            for (int round = 0; round < 3; round++) {
                acc ^= step;
            }
            int t = h ^ (Integer.lowestOneBit(830355708) ^ acc) + (h + ch);
            h = t ^ (830355708 * t ^ (Integer.highestOneBit(seed) ^ 0x317E38FC));
            sb.append(ch);
            // Tests only the lowest bit of the mixed value to decide whether the current piece
            // ends here.
            if (((Integer.rotateLeft(830355708, 30) - h ^ acc) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the last unterminated piece. No piece is ever empty, and empty text returns an
        // empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 bytes to new bytes through state carried across elements.
     */
    public byte[] shuffleBytes(byte[] values, int mask) {
        int acc = mask ^ seed;
        int bits = Integer.bitCount(acc);
        int h = 830355687;
        int b = bits ^ 0x317E38E7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + (Integer.reverse(acc) ^ h);
            b = t << ((b ^ acc * v) & 0x1F) ^ (t ^ acc);
            int left = 2;
            // Runs twice, with left equal to 2 and then 1, so the else branch sets acc to t ^ 2
            // and then t ^ 1.
            do {
                // With the default positive seed, this holds only when b + seed overflows. For
                // example, b = 2147480000 plus 4391 exceeds Integer.MAX_VALUE and wraps negative.
                if (seed + b < b) {
                    acc -= b - v + Integer.rotateLeft(t, acc & 0x1F);
                } else {
                    acc = t ^ left;
                }
            } while (--left > 0);
            acc -= acc * t;
            h = t ^ (b ^ acc);
            for (int round = 0; round < 2; round++) {
                // Like the test above, the result depends on whether acc + b wraps.
                if (acc + b >= b) {
                    acc = Integer.rotateRight(b, b & 0x1F);
                } else {
                    b = b & 0xAB ^ (b | b) ^ ((acc | h) ^ acc & 0x1E);
                }
            }
            // Keeps the low 8 bits of rotateLeft(h, 31) ^ acc ^ b.
            out[i] = (byte) (Integer.rotateLeft(h, 31) ^ acc ^ b);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, using a byte-reversed seed and two rounds per element.
     */
    public long reduceLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 830354903;
        int b = swapped ^ 0x317E35D7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Precedence makes this h ^ ((b - h) + (folded v ^ acc)).
            int t = h ^ b - h + ((int) (v ^ v >>> 32) ^ acc);
            for (int round = 0; round < 2; round++) {
                int r = acc ^ Integer.rotateLeft(acc, seed & 0x1F);
                acc = r + (b >>> (r & 0x1F) ^ r + r);
            }
            h = t ^ b - t;
            acc += (b << (b & 0x1F)) - (Integer.reverse(seed) ^ b);
        }
        // Packs (rotateLeft(h, 25) + b) ^ acc high and h low.
        return (long) (Integer.rotateLeft(h, 25) + b ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Counts words under trimmed word plus hex digit keys, like countHashes, but the digit comes
     * from a different chain steered by comparing each word's hashCode with seed-derived bits.
     */
    public Map<String, Integer> countKeyed(String[] words) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355490;
        int b = reversed ^ 0x317E3822;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int code = word == null ? 0 : word.hashCode();
            b ^= (b >> (b & 0x1F)) - (acc + acc) * 313;
            h = (h ^ h * b) + acc;
            // Compares signed ints against the word's hashCode. A null word uses code 0.
            if (((seed | b) ^ b & 0x246) >= code) {
                b -= acc << (code & 0x1F) ^ acc + b;
                h -= acc * h;
            } else {
                acc -= acc * acc;
            }
            // The suffix is 0 to 1f in hex, and null words use the empty string as their base.
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 13) + b ^ acc) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Scrambles one int and chooses between two ways to build r by comparing b ^ mix with the
     * original value.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int h = 830355489;
        int b = bits ^ 0x317E3821;
        int t = x - (seed + b) * 577;
        int shift = value & 0x1F;
        for (int round = 0; round < 2; round++) {
            h ^= t + b;
        }
        int mix = t - (b + t + Integer.rotateLeft(t, h & 0x1F));
        int r;
        // Signed comparison, so negative inputs make this branch less likely to be taken.
        if ((b ^ mix) <= value) {
            r = (b + seed) * 225;
            h += r - h;
        } else {
            r = b + (b + mix) * 513;
        }
        int rotated = Integer.rotateRight(r, shift);
        // Evaluated as mix ^ (rotateLeft(h, 21) + rotated).
        return mix ^ Integer.rotateLeft(h, 21) + rotated;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, renaming each key as
     * prefix plus key plus a hex tag from running state.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355184;
        int b = bits ^ 0x317E36F0;
        Map<String, String> tagged = new LinkedHashMap<String, String>();
        // A null map yields a new empty map, and a null prefix acts as "".
        if (map == null) {
            return tagged;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same holds for values below.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int s = seed;
            int t = b - (b - s) ^ s * acc;
            int r;
            if ((Integer.lowestOneBit(t) ^ acc) < acc) {
                h ^= (h ^ acc) + (Integer.lowestOneBit(code) ^ acc);
                r = acc + ((acc + t) * 907 + (h + h));
            } else {
                r = acc - seed * acc;
            }
            int[] steps = new int[3];
            acc = r + (r - t + (Integer.reverse(code) ^ t));
            steps[0] = h ^ h;
            steps[1] = h + acc;
            steps[2] = Integer.reverse(code) ^ acc;
            // Three rounds, each with a shift taken from a different steps entry, so the key's
            // reversed hash affects h.
            for (int k = 0; k < 3; k++) {
                h -= (acc << (steps[k] & 0x1F)) + (t + acc);
            }
            b = t - ((h | h) ^ h & 0x21C ^ ((h | acc) ^ h & 0x13D));
            // Integer.toHexString gives 1 to 8 lowercase digits, with 8 digits for negative
            // values. If two keys produce the same tagged name, the later put replaces the earlier
            // value.
            tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 24) + b ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return tagged;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Each row is read from its last kept element
     * back to its first.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 830354828;
        int b = swapped ^ 0x317E358C;
        // A null matrix folds nothing and returns the packed initial state.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // Null rows are skipped without changing state. Rows shorter than 16 contribute only
            // their own elements.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Reads rows[i][m - 1 - j], so the first m entries are read in reverse.
                    int v = rows[i][m - 1 - j];
                    acc = acc - (acc * h - (b + b)) - (Integer.rotateRight(b, h & 0x1F) + (Integer.reverse(b) ^ h));
                    int t = ((h + b) * 629 ^ acc - v) + b;
                    int u = Integer.rotateLeft(t, seed & 0x1F) - (h + acc);
                    int left = 3;
                    do {
                        // Three passes inside the do-while, each using the current t and v.
                        int q = acc - ((acc >>> (acc & 0x1F)) - (t + v) * 631);
                        acc = q - ((seed | q) ^ q & 0x61 ^ (Integer.highestOneBit(u) ^ q));
                    } while (--left > 0);
                    b = t - (seed + acc);
                    h = acc + b ^ u;
                }
            }
        }
        // Packs (rotateLeft(h, 9) - b) ^ acc high and h low.
        return (long) (Integer.rotateLeft(h, 9) - b ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Like gcdMix: computes the gcd of |a| and |b| after adding offsets of 1 to 256 taken from t
     * and h.
     */
    public long gcdScramble(int a, int b) {
        int x = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(x);
        int h = 830355125;
        int p = swapped ^ 0x317E36B5;
        int q = x ^ ((p | x) ^ p & 0xAB) - Integer.rotateLeft(p, p & 0x1F);
        int r = p + (Integer.lowestOneBit(seed) ^ 0x317E36B5) - Integer.rotateRight(q, q & 0x1F);
        int square = q * q;
        int mix = r + ((830355125 + r) * 813 + square);
        if ((Integer.lowestOneBit(830355125) ^ 0x317E36B5) <= 1) {
            h = 830355125 + (mix ^ 0x317E36B5 ^ (q ^ mix));
        } else {
            mix += Integer.highestOneBit(mix) ^ mix;
        }
        int t = q + (seed * mix + square);
        // Widening to long keeps Integer.MIN_VALUE positive, and +1 keeps both values at least 1,
        // so the loop always ends.
        long first = Math.abs((long) a) + (t & 0xFF) + 1L;
        long second = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            // Example: first = 9, second = 6 gives (6, 3), then (3, 0), with result 3.
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int term is sign-extended when xored into the long gcd.
        return first ^ (t ^ Integer.rotateLeft(h, 6) - mix);
    }

    /**
     * Scrambles one int through three rounds that pass next = 2, 1, 0 into the b update.
     */
    public int scrambleInt(int value) {
        int x = value ^ seed;
        int bits = Integer.bitCount(x);
        int h = 830354926;
        int b = bits ^ 0x317E35EE;
        int t = x ^ Integer.highestOneBit(b);
        for (int next = 2; next >= 0; next--) {
            int s = seed;
            h = h + s - (b << (s & 0x1F));
            // Because & binds before ^, this subtracts (t | next) ^ (t & 0x19F).
            b -= (t | next) ^ t & 0x19F;
        }
        // The final value is t ^ (rotateLeft(..., 29) + b), since + binds tighter than ^.
        return t ^ Integer.rotateLeft(b
                - (h + (((seed | t) ^ t & 0x3AE) + (t << (b & 0x1F))) + (t + b) * 583), 29) + b;
    }

    /**
     * Splits the first 64 chars, read backwards, into reversed pieces. A piece ends when bits 1
     * and 2 of a mixed value are both zero.
     */
    public String[] splitSegments(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355190;
        int b = reversed ^ 0x317E36F6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int twice = acc + acc;
            for (int round = 0; round < 2; round++) {
                // Each round sets b to -b - b, which is -2b, so two rounds multiply b by 4 with
                // 32-bit wraparound.
                b -= b + b;
            }
            int t = h ^ (Integer.reverseBytes(h) ^ b);
            h = (t ^ t) + ((b | t) ^ b & 0x12F);
            int m = acc + (((seed | h) ^ h & 0x45) - twice * 647);
            b ^= h + b;
            acc = m - (Integer.lowestOneBit(m) ^ b);
            sb.append(ch);
            // Masking with 6 checks bits 1 and 2 only, so on average about one char in four ends a
            // piece.
            if ((6 & (Integer.rotateLeft(h, 6) + b ^ acc)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any unterminated final piece, so empty text returns an empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same backward splitting scheme returned as a mutable List. Per char, a pick from twice & 3
     * selects one of three h or acc updates.
     */
    public List<String> splitIntoList(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 830355462;
        int b = swapped ^ 0x317E3806;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int shift = h & 0x1F;
            acc -= (b + acc) * 875 - Integer.rotateRight(h, shift);
            h -= Integer.rotateLeft(h, shift) - (acc << (ch & 0x1F));
            int twice = acc + acc;
            // twice is acc doubled, so its low bit is 0 and pick is always 0 or 2. That makes the
            // pick == 1 branch depend on no value of acc.
            int pick = twice & 3;
            if (pick == 0) {
                h += (Integer.reverse(h) ^ h) - (Integer.reverseBytes(acc) ^ b);
            } else if (pick == 1) {
                acc = (h ^ b) + (h + ch) * 233;
            } else {
                h ^= (acc << (seed & 0x1F)) - twice * 751;
            }
            // The loop body runs exactly once.
            for (int round = 0; round < 1; round++) {
                h -= Integer.reverse(b) ^ b;
                b -= h + acc + (acc + acc);
            }
            b ^= b >>> (b & 0x1F) ^ acc - acc;
            sb.append(ch);
            // A piece ends when the lowest bit of the mixed value is zero.
            if (((Integer.rotateLeft(h, 26) ^ acc ^ b) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Combines a, b and seed, then applies one of four updates chosen by (q ^ p) & 3.
     */
    public int blendPair(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int h = 830355317;
        int p = bits ^ 0x317E3775;
        int q = x - (830355317 << (a & 0x1F));
        // Masking with 3 limits pick to 0 to 3.
        int pick = (q ^ p) & 3;
        if (pick == 0) {
            int cur = seed;
            h = 0x317E3775 ^ ((0x317E3775 | cur) ^ 0x51) + (cur + 830355317) * 857;
        } else if (pick == 1) {
            p += q ^ 0x317E3775;
        } else if (pick == 2) {
            q = p & 0x19C ^ (p | p);
        } else if (pick == 3) {
            q += (830355317 >> (p & 0x1F)) - (seed + q) * 71;
        } else {
            p -= Integer.bitCount(q) ^ 0x317E3775;
        }
        int s = seed;
        int t = q ^ p - s;
        int m = p - ((t | s) ^ t & 0xC1);
        // Evaluated as ((s + m) * 201) ^ t ^ (rotateLeft(h, 25) + m).
        return (s + m) * 201 ^ t ^ Integer.rotateLeft(h, 25) + m;
    }

    /**
     * Generates count packed longs from seed and count. Each element advances x, h and b, so the
     * series is a chain.
     */
    public List<Long> seriesFrom(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int h = 830355514;
        int b = reversed ^ 0x317E383A;
        List<Long> series = new ArrayList<Long>();
        // Clamps the length to 0 to 64. For example, count = -5 gives an empty list and count =
        // 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int round = 0; round < 3; round++) {
                // Because & binds before ^, this compares (x | x) ^ (x & 0x3B7), which keeps x's
                // bits outside the 0x3B7 mask, against x itself.
                if (((x | x) ^ x & 0x3B7) < x) {
                    x ^= ((b | i) ^ b & 0x18B) - Integer.rotateRight(h, h & 0x1F);
                } else {
                    h += (x + b) * 915;
                }
            }
            h -= x * i + b * b;
            int t = b ^ ((x | b) ^ x & 0x27F) - (h << (b & 0x1F));
            b = t ^ h * t + (h + x) * 931;
            // Each element puts (rotateLeft(h, 5) ^ x ^ b) in the high half and h, read unsigned,
            // in the low half.
            series.add(Long.valueOf((long) (Integer.rotateLeft(h, 5) ^ x ^ b) << 32 ^ h & 0xFFFFFFFFL));
        }
        return series;
    }

    /**
     * Folds up to 32 longs front to back, unlike the other long folds, into one packed long.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int h = 830354985;
        int b = swapped ^ 0x317E3629;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = (int) (v ^ v >>> 32);
            int m = (acc ^ Integer.rotateRight(h, b & 0x1F) - (h + acc)) + b * b;
            // Signed comparison of the folded input against m ^ h chooses whether h absorbs b * t.
            if ((m ^ h) < t) {
                Integer.rotateLeft(m, b - ((seed ^ b) + ((b | b) ^ b & 0x21A)) & 0x1F);
            } else {
                h += b * t ^ (seed ^ m);
            }
            acc = m - (h * h ^ Integer.rotateRight(h, t & 0x1F));
            h ^= ((h | h) ^ h & 0x3A) + Integer.rotateRight(acc, seed & 0x1F);
            int left = 3;
            do {
                // Runs three times, with left equal to 3, 2, 1, and b keeps only the last pass,
                // which uses left = 1.
                b = ((h + h) * 713 ^ left) + (h - acc);
            } while (--left > 0);
        }
        // Packs (rotateLeft(h, 27) + b) ^ acc high and h low.
        return (long) (Integer.rotateLeft(h, 27) + b ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 values and returns the last index whose computed mix equals target, or -1 if
     * none does. The match is on the mix, not on the raw value.
     */
    public int findLastMatch(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int h = 830355385;
        int b = swapped ^ 0x317E37B9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(b, seed & 0x1F);
            for (int round = 0; round < 4; round++) {
                h = b - x + (b + b);
            }
            int t = b + v ^ (x ^ x);
            int m = t + (h + t) * 307;
            x ^= (x + h) * 805 - Integer.rotateLeft(h, seed & 0x1F);
            // The product wraps, so it can equal v even for nonzero v. When it does, b is rebuilt
            // from m instead of from x.
            if ((m + v) * 261 != v) {
                b = x ^ Integer.highestOneBit(v);
                x = v * b;
            } else {
                b = m + ((Integer.bitCount(v) ^ x) - Integer.rotateRight(h, seed & 0x1F));
            }
            // A later match overwrites found, which is why the last matching index is returned.
            if ((Integer.rotateLeft(h, 26) ^ x ^ b) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 chars, read backwards, across 7 counters. Each char adds between 1 and
     * 4 to one of them, so the total lies between n and 4n, and empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355489;
        int b = bits ^ 0x317E3821;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            b = (b + h) * 399;
            for (int round = 0; round < 4; round++) {
                // Four rounds each either reset acc or fold seed * h into b, depending on a signed
                // comparison.
                if (b + h < acc) {
                    acc = (b + b) * 327 - (h - b);
                } else {
                    b ^= seed * h;
                }
            }
            acc = ch * b - (acc ^ Integer.highestOneBit(seed));
            h ^= b * h;
            // Clearing the sign bit before % 7 keeps the index in 0 to 6. The amount added is (b &
            // 3) + 1.
            counts[((Integer.rotateLeft(h, 28) - b ^ acc) & 0x7FFFFFFF) % 7] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 64 chars front to back into one int, starting from mask ^ seed.
     */
    public int hashChars(String text, int mask) {
        int x = mask ^ seed;
        int swapped = Integer.reverseBytes(x);
        int h = 830355295;
        int b = swapped ^ 0x317E375F;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = b << (h & 0x1F) ^ h + x;
            int u = h + (Integer.highestOneBit(t) ^ t);
            int m = u ^ (ch + u) * 259 + (u >> (t & 0x1F));
            int s = seed;
            h = m ^ ((m | s) ^ m & 0x2BC) - (t - m);
            // The ternary multiplies t by seed when the unsigned shift of x is at least t, and
            // xors seed into t otherwise.
            int r = t - (x >>> (x & 0x1F) >= t ? s * t : s ^ t);
            if (Integer.rotateLeft(h, h & 0x1F) > h) {
                b = r - ((seed | x) ^ x & 0x373);
                x ^= b ^ x;
            } else {
                b = r - (r - h);
            }
        }
        // Evaluated as (rotateLeft(h, 5) - b) ^ x.
        return Integer.rotateLeft(h, 5) - b ^ x;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |b| + 1. The low bits of each
     * value's bit pattern steer the shifts.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355082;
        int b = bits ^ 0x317E368A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting to int keeps the low 32 bits of the IEEE bit pattern, the low part of the
            // mantissa.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = h ^ (seed + h) * 509;
            // Three rounds with next = 2, 1, 0. Each round either shifts acc into b or subtracts b
            // * next from t.
            for (int next = 2; next >= 0; next--) {
                if (((acc | t) ^ acc & 0x129) <= next) {
                    b ^= acc >> (low & 0x1F);
                } else {
                    t -= b * next;
                }
            }
            h = t + (seed + t);
            acc -= Integer.rotateLeft(acc, low & 0x1F);
            b ^= (b + acc) * 321;
            // NaN or infinite inputs propagate through the multiply, and the divisor is at least
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 16) + b ^ acc) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 values, front to back, into buckets 0 to 3. The LinkedHashMap returns buckets
     * in the order they were first used, and each stored entry is v ^ b.
     */
    public Map<Integer, List<Integer>> partitionFour(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355397;
        int b = reversed ^ 0x317E37C5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (b ^ v);
            int u = t ^ seed * h - Integer.rotateLeft(t, v & 0x1F);
            int m;
            // Signed comparison of a wrapped product against v chooses how m is built.
            if ((h + h) * 583 < v) {
                h += u * u;
                m = u - (((seed | u) ^ u & 0x168) - h * v);
            } else {
                m = u ^ (acc + h) * 947;
            }
            int prod = acc * m;
            h ^= acc * h - prod;
            acc -= prod - (h - v);
            int s = seed;
            if ((acc + s) * 59 > m) {
                b = m ^ ((s | acc) ^ acc & 0x11B);
            } else {
                b = h + acc;
            }
            // Clears the sign bit so that % 4 gives 0 to 3.
            int bucket = ((Integer.rotateLeft(h, 15) ^ acc ^ b) & 0x7FFFFFFF) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Scrambles one int through three rounds, then applies one of four updates chosen by two bits
     * of h and b.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int b = Integer.reverse(x) ^ 0x317E35E0;
        int h = (0x317E35E0 ^ b + x - (Integer.bitCount(x) ^ b)) + (x - value);
        int t = x ^ (Integer.reverse(value) ^ b);
        for (int round = 0; round < 3; round++) {
            h ^= Integer.rotateRight(h, h & 0x1F) + seed * t;
            b -= (b + h) * 627;
        }
        // Because & binds tighter than ^, this is ((h | b) ^ (h & 0x206)) & 3, which is 0 to 3.
        int pick = ((h | b) ^ h & 0x206) & 3;
        if (pick == 0) {
            b = t - h;
        } else if (pick == 1) {
            t -= (t << (h & 0x1F)) + (t >>> (value & 0x1F));
        } else if (pick == 2) {
            b += Integer.rotateLeft(h, t & 0x1F) - Integer.rotateLeft(b, h & 0x1F);
        } else {
            b = t - b;
        }
        // Evaluated as (rotateLeft(h, 14) - b) ^ t.
        return Integer.rotateLeft(h, 14) - b ^ t;
    }

    /**
     * Generates up to 64 chained packed longs from seed and count, the same way as seriesFrom but
     * with a different update.
     */
    public List<Long> seriesOf(int count) {
        int x = seed ^ count;
        int swapped = Integer.reverseBytes(x);
        int h = 830355356;
        int b = swapped ^ 0x317E379C;
        List<Long> series = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = x + (h - b - ((b | i) ^ b & 0x112));
            int u = h - ((Integer.highestOneBit(b) ^ t) - (t ^ t));
            // Compares a wrapped product with b, so the choice changes when b * t overflows.
            if (b * t > b) {
                t = u * u;
                u = u + i ^ b - seed;
            } else {
                b = Integer.rotateLeft(t, i & 0x1F);
            }
            b -= t * u ^ (b ^ u);
            x = t ^ u >>> (u & 0x1F);
            h = u - ((u ^ x) - (seed ^ b));
            // Runs once with next = 0, and Integer.reverseBytes(0) is 0.
            for (int next = 0; next >= 0; next--) {
                h = h - Integer.rotateRight(x, seed & 0x1F) - (Integer.reverseBytes(next) ^ x);
            }
            // High half (rotateLeft(h, 11) - b) ^ x, low half h read unsigned.
            series.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) - b ^ x) << 32 ^ h & 0xFFFFFFFFL));
        }
        return series;
    }

    /**
     * Fills up to 32 ints from the running h, b and acc state, then sorts them in place by
     * insertion sort.
     */
    public int[] insertionSorted(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355791;
        int b = reversed ^ 0x317E394F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (h + acc) * 753;
            b -= seed + b - t * b;
            h = (t + t) * 383;
            for (int round = 0; round < 4; round++) {
                h ^= h - b;
                b -= b + b;
            }
            // The value is computed from state alone, before any sorting.
            out[i] = Integer.rotateLeft(h, 31) - b ^ acc;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal keys, so equal values keep their relative order
            // in either direction.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, last to first, into keys 0 to 7 in first-use order, storing v ^ b.
     */
    public Map<Integer, List<Integer>> partitionEight(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 830355344;
        int b = reversed ^ 0x317E3790;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Here & binds after *, so pick is (h * v) & 3.
            int pick = h * v & 3;
            if (pick == 0) {
                acc -= Integer.highestOneBit(v) ^ b;
            } else if (pick == 1) {
                h ^= acc - v;
            } else {
                b -= pick != 2 ? acc + v : b - v ^ acc >>> (b & 0x1F);
            }
            int t = h * b;
            // The unsigned shift by b's own low 5 bits leaves at most 24 only for small results,
            // which decides whether acc is rebuilt.
            if (b >>> (b & 0x1F) <= 24) {
                b += acc * t ^ (b + b) * 961;
                acc = seed * t - (acc + v) * 261;
            } else {
                t ^= acc + b ^ t << (seed & 0x1F);
            }
            int m = b + acc;
            h = t ^ m;
            int s = seed;
            acc = acc + (b - s + m) - ((b << (v & 0x1F)) + (s + b));
            // Clears the sign bit so that % 8 gives 0 to 7.
            int bucket = ((Integer.rotateLeft(h, 27) - b ^ acc) & 0x7FFFFFFF) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Combines a, b and seed through a four-pass loop on t and m, then two passes that fold them
     * into q.
     */
    public int crossMix(int a, int b) {
        int x = b ^ a ^ seed;
        int p = Integer.bitCount(x) ^ 0x317E3851;
        int q = p - (p ^ a) + a;
        int s = seed;
        int base = 0x317E3851 ^ 830355537 * s;
        int t = x - (s + x);
        int shift = a & 0x1F;
        int m = base - (t + base + (t >> shift));
        int left = 4;
        // Runs four times as left goes from 4 down to 0.
        do {
            int d = m ^ t;
            int cur = seed;
            t += d - m * cur;
            m -= (m | cur) ^ m & 0x3AF;
        } while (--left > 0);
        for (int round = 0; round < 2; round++) {
            int r = q - (t >>> shift);
            q = r ^ (Integer.reverseBytes(seed) ^ r) + m * t;
        }
        // Evaluated as (rotateLeft(m, 3) - q) ^ t.
        return Integer.rotateLeft(m, 3) - q ^ t;
    }

    /**
     * Folds up to 16 rows by 16 columns, each row front to back, into one long, skipping null
     * rows.
     */
    public long accumulateMatrix(int[][] rows) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355449;
        int b = bits ^ 0x317E37F9;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = rows[i][j];
                    int t;
                    if (Integer.rotateLeft(h, acc & 0x1F) >= b) {
                        acc -= (h << (v & 0x1F)) + (b ^ v);
                        t = h + (h >>> (seed & 0x1F) ^ Integer.rotateRight(b, b & 0x1F));
                    } else {
                        t = (b ^ b) - (b + b) * 353;
                    }
                    // pick is 0 to 3. Value 0 rotates acc, and 1, 2 and 3 take the inner branches.
                    int pick = (b ^ t) & 3;
                    if (pick != 0) {
                        if (pick == 1) {
                            b ^= b >>> (acc & 0x1F);
                        } else if (pick == 2) {
                            b -= Integer.lowestOneBit(acc) ^ t;
                        } else if (pick != 3) {
                            int d = v * t;
                            acc ^= d + d;
                        } else {
                            acc -= (v + b) * 791 + (b - t);
                        }
                    } else {
                        acc -= Integer.rotateRight(acc, v & 0x1F);
                    }
                    int u = t ^ (Integer.highestOneBit(seed) ^ acc);
                    b += acc - u;
                    acc -= Integer.bitCount(seed) ^ acc;
                    h = u - b * acc;
                }
            }
        }
        // Packs (rotateLeft(h, 11) + b) ^ acc high and h low.
        return (long) (Integer.rotateLeft(h, 11) + b ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces running long sums, where out[i] adds the packed value of element i to out[i - 1].
     * The sum wraps on overflow.
     */
    public long[] prefixSums(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830355726;
        int b = bits ^ 0x317E390E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + acc;
            h = t ^ (Integer.reverseBytes(t) ^ acc);
            // zero is always 0, so the next test holds only when acc is negative.
            int zero = acc ^ acc;
            if (zero > acc) {
                b ^= h << (acc & 0x1F) ^ b + acc;
                h ^= (v + b) * 473;
            } else {
                b ^= Integer.rotateLeft(h, v & 0x1F) + zero;
            }
            int u = acc + h;
            acc ^= u * 789 + u;
            int m = h ^ acc;
            int pick = m & 3;
            if (pick == 0) {
                b += m ^ (Integer.highestOneBit(b) ^ b);
            } else if (pick == 1) {
                h -= Integer.rotateRight(h, h & 0x1F) ^ h + h;
            } else if (pick == 2) {
                b += (seed + b) * 483;
            } else if (pick == 3) {
                h ^= Integer.reverseBytes(b) ^ b;
            } else {
                acc ^= Integer.bitCount(h) ^ h;
            }
            // Arithmetic += here, unlike the xor accumulation in accumulateLongs.
            sum += (long) (Integer.rotateLeft(h, 25) - b ^ acc) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Fills up to 32 ints from state mixed with each value, then orders them by selection sort.
     */
    public int[] selectionSorted(int[] values, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 830354916;
        int b = bits ^ 0x317E35E4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (acc * acc ^ h + h);
            h += h - v + (Integer.lowestOneBit(h) ^ t);
            int left = 2;
            do {
                h += acc - seed + (acc + acc);
                acc = Integer.bitCount(acc) ^ h;
            } while (--left > 0);
            int m = t - (v ^ t);
            // Three rounds with next = 2, 1, 0 compare m - next against acc to decide which of m
            // or acc changes.
            for (int next = 2; next >= 0; next--) {
                if (m - next >= acc) {
                    acc -= m + h;
                } else {
                    m -= Integer.reverse(m) ^ m ^ h - next;
                }
            }
            b = m + (h + m ^ acc + acc);
            out[i] = Integer.rotateLeft(h, 15) + b ^ acc;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Finds the smallest remaining value, or the largest when descending. Among ties, the
            // first index wins because the comparison is strict.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap runs even when best equals i, which leaves the array unchanged. Equal
            // values may change their relative order.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars from last to first, starting from mask ^ seed, into one int.
     */
    public int hashTail(String text, int mask) {
        int x = mask ^ seed;
        int swapped = Integer.reverseBytes(x);
        int h = 830354971;
        int b = swapped ^ 0x317E361B;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = x + ((Integer.highestOneBit(seed) ^ h) + (x - seed));
            for (int round = 0; round < 3; round++) {
                // Three rounds rebuild b from h and seed's bit count, and r - (r ^ r) leaves b
                // equal to r.
                int r = b ^ (Integer.bitCount(seed) ^ b) - h * b;
                b = r - (r ^ r);
            }
            int m = h + (t + t) + (((t | b) ^ t & 0x298) - (t ^ b));
            // Four rounds each subtract the same term from m, because seed and b do not change
            // inside the loop.
            for (int round = 0; round < 4; round++) {
                m -= (seed | b) ^ b & 0x12A;
            }
            h = m ^ b - ch - Integer.rotateRight(t, t & 0x1F);
            x = t ^ (b ^ b) + h * t;
        }
        // Evaluated as (rotateLeft(h, 11) + b) ^ x.
        return Integer.rotateLeft(h, 11) + b ^ x;
    }
}
