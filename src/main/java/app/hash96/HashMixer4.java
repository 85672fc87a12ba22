/*
 * Deterministic integer mixing over ints, longs, doubles, bytes, strings, arrays and maps, where
 * every public method starts from the mutable instance field seed. Each method takes its own start
 * constants and runs shifts, rotations, bit counts and wrapping multiplications to produce its
 * result. Methods keep no state between calls; they only read seed, so a caller who changes seed
 * changes every later result on that instance. Most methods treat null as empty and cap their
 * input at 32 array elements, 64 characters or 16 by 16 matrix cells. Results come back as arrays,
 * maps, strings, lists or longs that pack two 32-bit words. Only mixThroughPeer calls another
 * class, feeding its argument through Hasher2 before mixing.
 */
package app.hash96;

import app.hash27.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing functions over ints, longs, doubles, bytes and strings, keyed by {@link #seed}. */
public final class HashMixer4 {
    /**
     * Public and not final, so any caller can reassign it, and every later call on this instance
     * reads the new value as the key for all of its mixing.
     */
    public int seed = 445583;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    public HashMixer4() {
        salt = 40581988L;
    }

    /**
     * Splits the first 32 values into up to 13 buckets chosen by a running mix, storing each value
     * XOR the accumulator rather than the raw value. The TreeMap returns bucket keys in ascending
     * order, and only buckets that got at least one value appear, so null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] v) {
        int mix = this.seed;
        int acc = 0x26b3baa ^ Integer.bitCount(mix);
        // Values past index 31 are ignored, so two arrays that share their first 32 entries give
        // the same map.
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int cur = v[i];
            // In Java & binds tighter than ^, so this reads acc ^ (acc & 0x212), which is acc with
            // the 0x212 bits cleared; for acc = 0x212 the step is 0.
            int step = (acc | acc) ^ acc & 0x212;
            int rounds = 2;
            // The do-while tests after the body, and --rounds goes 2, 1, 0, so the body runs
            // exactly twice.
            do {
                mix += (Integer.bitCount(step) ^ step) + (step - this.seed);
                acc -= Integer.rotateLeft(step, acc & 0x1f) + ((this.seed | mix) ^ mix & 0xa8);
            } while (--rounds > 0);
            int t0 = acc - ((acc + step) * 83 ^ (Integer.lowestOneBit(cur) ^ mix));
            Integer.rotateLeft(mix, t0 & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix -= (mix | step) ^ mix & 0x31d;
            }
            int base = this.seed;
            int t1 = t0 - (((mix | base) ^ mix & 0x205) - mix * base);
            acc = t1 ^ base + t1 - (t1 ^ mix);
            // Masking with 0x7fffffff clears the sign bit before %, so the index lands in 0..12
            // even when the mixed value is negative; a masked value of 27 gives bucket 1.
            int b = ((Integer.rotateLeft(step, 2) + acc ^ mix) & 0x7fffffff) % 13;
            List<Integer> lst = map.get(b);
            // A bucket list is created on its first hit only, which is why empty buckets never
            // appear as keys.
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(b, lst); }
            // Values keep their input order within each bucket, but each stored value depends on
            // acc at that point, so the same input value can be stored differently at different
            // positions.
            lst.add(Integer.valueOf(cur ^ acc));
        }
        return map;
    }

    /**
     * Builds two positive magnitudes from |a| and |b| plus a low byte of the mixed state, runs
     * Euclid's algorithm on them, and returns their greatest common divisor XOR a final mix of
     * rot, q and u.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int y = 40582694;
        int z = reversed ^ 0x26b3e26;
        // Three rounds; each one either folds x into y or mixes x with itself, depending on a
        // comparison against z that is recomputed with the current y.
        int rounds = 3;
        do {
            int base = this.seed;
            if (((y | base) ^ y & 0xa4) <= z) {
                y ^= x - base - (x << (z & 0x1f));
            } else {
                x -= (x >>> (x & 0x1f)) - Integer.rotateRight(x, y & 0x1f);
            }
        } while (--rounds > 0);
        int base = this.seed;
        int rot = Integer.rotateLeft(x + x ^ y - base, base & 0x1f);
        int u = z ^ y * a + (y - rot);
        int w = y ^ Integer.rotateRight(rot, y & 0x1f);
        int q = w + (Integer.lowestOneBit(u) ^ w);
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding the low byte (0..255) plus 1 makes both magnitudes at least 1;
        // for a = 6 and a low byte of 0, first is 7.
        long first = Math.abs((long) a) + (rot & 0xff) + 1L;
        long second = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclidean remainder loop on the two derived magnitudes
        while (true) {
            // Euclid's loop. For first = 12 and second = 8 it runs prev 12, remainder 4, then prev
            // 8, remainder 0, then first becomes 0 and prev 4 is returned after the XOR. The
            // remainders strictly shrink, so the loop ends.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (rot ^ Integer.rotateLeft(q, 26) + u);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes two ints into one. A two-slot array feeds a short accumulation loop, then a branch on
     * the sign of a picks how m and k are combined before the final rotation and XOR.
     */
    public int mixPair(int a, int b) {
        int[] tmp = new int[2];
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 40582221;
        int k = bits ^ 0x26b3c4d;
        int m = x + (Integer.lowestOneBit(k) ^ x);
        tmp[0] = k + a;
        tmp[1] = (k | 0x26b3c4d) ^ k & 0x1ee;
        for (int i = 0; i < 2; i++) {
            int v = tmp[i];
            acc += (v + k) * 469 ^ acc - v;
        }
        int w;
        // k - k is zero, so the first branch runs exactly when a is zero or positive; for a = -1
        // the else branch computes m + m * k instead.
        if (k - k <= a) {
            k = k & 0x24e ^ (k | a);
            w = m - (seed * m - a * m);
        } else {
            w = m + m * k;
        }
        int t0 = k + (w + k) * 895;
        // An arithmetic right shift by the low five bits of seed, so the sign of t0 fills the
        // vacated high bits.
        int t1 = t0 >> (seed & 0x1f);
        int t2 = t0 + acc;
        int t3 = t1 ^ t2 * 665;
        int t4 = t0 + (t2 * 955 - (Integer.bitCount(acc) ^ t3));
        return t3 ^ Integer.rotateLeft(acc, 12) ^ t4;
    }

    /**
     * Scans up to 32 entries and returns the last index whose mixed value equals target, or -1
     * when none matches or arr is null or empty.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int h = 40582624;
        int k = reversed ^ 0x26b3de0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int acc = h - Integer.rotateLeft(h, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (((x | x) ^ x & 0x2ae) == 11) {
                    // x ^ (seed ^ x) cancels x, so this line sets x to seed.
                    x ^= seed ^ x;
                } else {
                    acc -= k + k ^ ((k | acc) ^ k & 0x332);
                }
            }
            h = ((acc ^ (Integer.highestOneBit(acc) ^ acc) + Integer.rotateLeft(x, acc & 0x1f) ^ k) + seed) * 11;
            // k absorbs each element by XOR, so the test at any index depends on every element
            // before it as well as the current one.
            k ^= val;
            // idx is overwritten on each match rather than returned at once, so later matches win.
            if ((Integer.rotateLeft(h, 24) - k ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps the first 64 characters to a string of the same length, each output character derived
     * from the running mix state and the input character.
     */
    public String scrambleText(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 40582889;
        int shift = bits ^ 0x26b3ee9;
        String text = (s == null) ? "" : s;
        // Strings longer than 64 characters are cut, so the output never exceeds 64 characters.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The guard updates acc and mix only while acc - shift exceeds shift; when it is
            // skipped, the character still enters through the inner loop below.
            if (acc - shift > shift) {
                acc -= mix - shift;
                mix ^= Integer.bitCount(shift) ^ acc ^ (shift ^ c);
            }
            shift = Integer.rotateLeft(mix, mix & 0x1f);
            int t = acc + (acc << (shift & 0x1f));
            int base = this.seed;
            int u = mix + (t * base - (shift - mix));
            acc = t ^ (Integer.lowestOneBit(base) ^ u) - (t ^ u);
            mix = u ^ (Integer.highestOneBit(acc) ^ shift ^ ((this.seed | acc) ^ acc & 0x28e));
            for (int j = 0; j < 3; j++) {
                int w = (mix ^ Integer.lowestOneBit(shift)) + (acc - c);
                mix = w ^ (acc + acc) * 983 + ((w | acc) ^ w & 0x76);
            }
            // The masked value 0..63 plus 32 gives a character in 32..95; a masked 0 becomes a
            // space and 63 becomes an underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 23) - shift ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 32 ints to an array of the same length. t carries over from element to
     * element, so out[i] depends on every earlier input. mix is never reassigned and stays equal
     * to seed.
     */
    public int[] transformInts(int[] input) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int t = 40582890;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = this.seed;
            int d = t - base;
            // Compares a wrapped product against seed; the match decides whether t is re-keyed
            // from v or only d is rotated by v.
            if ((d + t) * 985 == mix) {
                int e = t - base - (mix >>> (v & 0x1f));
                t = e ^ (e + base) * 745 + base * mix;
            } else {
                d += Integer.rotateLeft(d, v & 0x1f) - Integer.rotateLeft(d, d & 0x1f);
            }
            int rot = d & 0x1f;
            int rr = Integer.rotateRight(t, rot);
            int c = Integer.rotateRight(d, rot) ^ rr ^ d;
            // The two copies of t cancel, so t becomes Integer.reverse(t) XOR its highest one bit
            // XOR c.
            t ^= Integer.reverse(t) ^ t ^ (Integer.highestOneBit(t) ^ c);
            int w = (Integer.highestOneBit(this.seed) ^ mix) + (c + ((c | mix) ^ c & 0x3ac ^ t + t) ^ mix);
            out[i] = Integer.rotateLeft(t, 20) ^ mix ^ w;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the mix state: a numerator of 1..128
     * over a divisor |k| + 1 of at least 1. Zero stays zero with its sign, NaN stays NaN and
     * infinities keep their sign.
     */
    public double[] transformDoubles(double[] input) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 40582651;
        int k = bits ^ 0x26b3dfb;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bits to int keeps only the low 32 bits of the IEEE representation,
            // so doubles that differ only in their high bits give the same raw.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int base = this.seed;
            acc += mix * base - (k + acc);
            if (((base | k) ^ k & 0x337) < k) {
                mix += Integer.rotateLeft(mix, raw & 0x1f) + (this.seed + acc) * 765;
                Integer.rotateRight(acc, k & 0x1f);
            } else {
                acc = mix << (k & 0x1f);
            }
            int r = Integer.reverse(raw) ^ mix;
            k = r - (r << (r & 0x1f));
            // k is cast to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0
            // instead of a negative value. For a masked value of 0 and k = 3, the element is
            // multiplied by 1/4.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 26) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running total: each out[i] is the previous total minus a packed long from this
     * step, so the last entry sums the contributions of all mixed values.
     */
    public long[] hashToLongs(int[] xs) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int h = 40582323;
        int k = rev ^ 0x26b3cb3;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            h = (k >> (h & 0x1f)) + (mix + v);
            mix -= (Integer.bitCount(this.seed) ^ mix) - (mix ^ mix);
            int rounds = 2;
            do {
                if (Integer.rotateLeft(mix, k & 0x1f) <= rounds) {
                    h -= Integer.rotateRight(h, mix & 0x1f);
                } else {
                    mix ^= (h ^ rounds) + (mix & 0x352 ^ (mix | rounds));
                }
            } while (--rounds > 0);
            int shift = mix & 0x1f;
            k -= h >>> shift;
            // >> binds tighter than &, so pick is (k >> shift) & 3, a value from 0 to 3 that
            // selects one of the four branches.
            int pick = k >> shift & 3;
            if (pick == 0) {
                mix -= mix - v - (Integer.highestOneBit(k) ^ mix);
            } else if (pick == 1) {
                k -= Integer.rotateLeft(h, v & 0x1f) - k * mix;
            } else if (pick == 2) {
                k = h + mix;
            } else {
                mix ^= Integer.rotateRight(mix, v & 0x1f);
            }
            // The int on the left is widened, shifted into the high 32 bits, then XORed with h's
            // unsigned low 32 bits. For a high word of 1 and h = -1 the packed value is
            // 0x00000001FFFFFFFF.
            acc -= (long) (Integer.rotateLeft(h, 19) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same shape as gcdMixLong: the mixed state supplies low bytes that offset |a| and |b|,
     * Euclid's algorithm runs on the results, and the divisor is XORed with a mix of u, q and r.
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ this.seed;
        int rev = Integer.reverse(x);
        int h = 40582193;
        int k = rev ^ 0x26b3c31;
        int m = x + 40582193 * x;
        Integer.rotateRight(k, 17);
        for (int i = 0; i < 3; i++) {
            h = m ^ m;
        }
        int base = this.seed;
        int u = h - (m + base) * 997;
        int w = base + u;
        int q = k + w * k;
        int r = w - u * w;
        for (int i = 0; i < 2; i++) {
            if (r * u < 16) {
                r = u ^ a ^ r;
            } else {
                q -= Integer.lowestOneBit(this.seed) ^ q;
            }
        }
        // As in gcdMixLong, the long cast and the + 1 keep both operands positive, so the first
        // pass of the loop never divides by zero.
        long first = Math.abs((long) a) + (r & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclidean remainder loop on the two derived magnitudes
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (Integer.rotateLeft(u, 16) + q ^ r);
            }
            second = prev % first;
        }
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks wherever a mixed
     * bit is clear. The chunks joined in order give the capped text reversed, and empty input
     * returns an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 40582629;
        int k = bits ^ 0x26b3de5;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the capped prefix, so for "abc" the chunks
            // spell "cba".
            char ch = text.charAt(n - 1 - i);
            int t = acc ^ (this.seed * acc ^ k - ch);
            mix ^= t >>> (mix & 0x1f);
            for (int j = 1; j >= 0; j--) {
                if (k << (mix & 0x1f) > j) {
                    mix += Integer.bitCount(mix) ^ k;
                } else {
                    mix -= t + k;
                }
            }
            int pick = (t ^ mix) & 3;
            if (pick == 0) {
                k -= k + k - (t ^ k);
            } else if (pick == 1) {
                t *= this.seed;
            } else if (pick == 2) {
                mix -= Integer.rotateRight(k, mix & 0x1f);
            } else if (pick == 3) {
                k += t - mix;
            } else {
                t -= mix + t;
            }
            acc = t + (this.seed ^ k);
            sb.append(ch);
            // The cut comes after the current character is appended, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 5) ^ mix ^ k) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut; without it the last characters would be
        // lost.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates a list of packed longs whose length is n clamped to 0..64. Each entry comes from
     * state carried over from the previous iteration, and the state is seeded by seed XOR n.
     */
    public List<Long> generateLongList(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int h = 40582256;
        int t = bits ^ 0x26b3c70;
        List<Long> out = new ArrayList<Long>();
        // n = 100 gives 64 entries and n = -5 gives none; the clamped count also bounds the loop.
        int loops = Math.min(64, Math.max(0, n));
        for (int i = 0; i < loops; i++) {
            int shift = x & 0x1f;
            int p = t ^ (x >> (h & 0x1f)) + (t >> shift);
            int rounds = 4;
            do {
                if ((p + h) * 677 < rounds) {
                    p += (Integer.bitCount(p) ^ x) + (p ^ i);
                } else {
                    h -= p << shift;
                }
            } while (--rounds > 0);
            int u = p - seed * h;
            t = u + (h + u);
            for (int j = 0; j < 3; j++) {
                int w = x + x;
                if (w != j) {
                    h ^= (Integer.bitCount(x) ^ t) + (h + x) * 873;
                } else {
                    h -= w;
                }
            }
            x ^= (Integer.bitCount(seed) ^ x) - (t ^ x);
            // Packs the 32-bit mix of h, t and x into the high word and h into the low word, as in
            // hashToLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) - t ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, taken last to first, into one packed long. Null or empty
     * input returns the packing of the start values.
     */
    public long foldLongs(long[] xs) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int h = 40582210;
        int k = rev ^ 0x26b3c42;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // With 40 elements, n is 32, so indices 31 down to 0 are read and 32..39 are ignored.
            long v = xs[n - 1 - i];
            // XORs the high half into the low half; 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            if ((Integer.reverse(mix) ^ mix) != 27) {
                int t = h + ((this.seed | h) ^ h & 0x30);
                h = t ^ ((folded | t) ^ t & 0x263) - (Integer.reverseBytes(mix) ^ k);
            } else {
                mix ^= (k | k) ^ k & 0x33f ^ mix - k;
            }
            mix -= (Integer.reverseBytes(mix) ^ h) + (mix >>> (this.seed & 0x1f));
            k ^= (k + k) * 119;
            h ^= Integer.rotateRight(h, mix & 0x1f);
        }
        // The high word is rotated h XOR mix XOR k and the low word is h, as in the other fold
        // methods.
        return (long) (Integer.rotateLeft(h, 9) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values, then sorts the mixed values, not the inputs. asc true
     * gives ascending order and false gives descending.
     */
    public int[] sortInts(int[] a, boolean asc) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582295;
        int k = bits ^ 0x26b3c97;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = k - Integer.rotateLeft(mix, h & 0x1f);
            h ^= h * t;
            int pick = (h ^ h) & 3;
            if (pick == 0) {
                t ^= (mix >>> (mix & 0x1f)) - (t + t) * 625;
            } else if (pick == 1) {
                h = t * v - (h ^ this.seed);
            } else {
                t -= (Integer.reverse(t) ^ t) + ((t | mix) ^ t & 0x3c9);
            }
            k = t ^ ((mix | v) ^ mix & 0x3b0);
            if (mix >> (mix & 0x1f) == 25) {
                int u = mix + (h + h) * 777;
                mix = u + ((h >> (v & 0x1f)) + (h + u) * 679);
            } else {
                h = (mix >>> (h & 0x1f)) - (k >>> (this.seed & 0x1f));
            }
            // out[i] is filled before sorting, so the sort only reorders the derived values.
            out[i] = Integer.rotateLeft(h, 8) - k ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort. Entries that compare strictly past key are shifted one slot right,
            // so equal values keep their order. For [3, 1, 2] ascending, key 1 moves 3 right, then
            // key 2 moves 3 right, giving [1, 2, 3].
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (asc ? out[j] > key : out[j] < key); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot before the opening, so j is moved up to the place key
            // belongs.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Mixes a pair into one int. Four candidate updates to r, u or m are chosen by two bits of m,
     * and then the three are folded together.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.reverse(x) ^ 0x26b3f01;
        int t = x - a + (k ^ k + 40582913 - 40582913 * k ^ Integer.lowestOneBit(40582913));
        int u = 40582913 + (a + x ^ (t + x) * 975);
        int w = t + t - (t ^ x) ^ x;
        int r = t - Integer.rotateLeft(t, seed & 0x1f);
        int m = w + (u + w);
        // >>> binds tighter than &, so pick is (m >>> (r & 0x1f)) & 3, always 0..3.
        int pick = m >>> (r & 0x1f) & 3;
        if (pick == 0) {
            r += (r | u) ^ r & 0x32b;
        } else if (pick == 1) {
            r -= Integer.highestOneBit(u) ^ m ^ seed + m;
        } else if (pick == 2) {
            u -= seed ^ m ^ (u ^ u);
        } else if (pick == 3) {
            m -= seed * u;
        } else {
            u ^= Integer.highestOneBit(u) ^ m;
        }
        return m ^ Integer.rotateLeft(u, 6) ^ r;
    }

    /**
     * Reads the first 64 characters last to first and adds a weight of 1 to 4 into one of five
     * counters, so the counters total between n and 4n.
     */
    public int[] bucketByMod4(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int h = 40582452;
        int k = rev ^ 0x26b3d34;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = h + (h - mix);
            int pick = mix >>> (mix & 0x1f) & 3;
            if (pick == 0) {
                t ^= k ^ t;
            } else if (pick == 1) {
                mix ^= (t | mix) ^ t & 0x3cf ^ mix - mix;
            } else {
                t = Integer.rotateLeft(t, t & 0x1f) ^ (mix + mix) * 495;
            }
            int u = k ^ mix ^ (Integer.reverseBytes(t) ^ t);
            int w = t + u;
            h = w ^ (w >>> (this.seed & 0x1f)) + Integer.rotateRight(u, u & 0x1f);
            k = Integer.rotateRight(u, c & 0x1f);
            Integer.reverseBytes(mix);
            for (int j = 0; j < 4; j++) {
                mix ^= (Integer.bitCount(k) ^ k) - Integer.rotateRight(k, k & 0x1f);
            }
            // The sign bit is masked so % 5 gives an index 0..4; the weight is (k & 3) + 1, so k =
            // 6 adds 3.
            buckets[((Integer.rotateLeft(h, 2) ^ mix ^ k) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * The parameter seed hides the field, so this.seed is the field and seed is the caller's
     * value; the two are combined by XOR before hashing the first 64 characters.
     */
    public int hashStringSeeded(String s, int seed) {
        // Swapping the argument with the field value gives the same starting x, since XOR is
        // symmetric.
        int x = seed ^ this.seed;
        int rev = Integer.reverseBytes(x);
        int h = 40582899;
        int k = rev ^ 0x26b3ef3;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = h ^ (k + x) * 611;
            for (int j = 2; j >= 0; j--) {
                int u = x + t;
                if (u * 191 <= j) {
                    x -= u + (this.seed + x) * 595;
                } else {
                    x += x * j ^ (k ^ x);
                }
            }
            h = (this.seed | x) ^ x & 0x2f6;
            k -= k << (h & 0x1f) ^ c;
            // Rotating by 0 leaves k unchanged, so x becomes k XOR the current character.
            x = Integer.rotateLeft(k, 0) ^ c;
        }
        return Integer.rotateLeft(h, 28) - k ^ x;
    }

    /**
     * Maps the first 32 ints to an array of the same length, carrying acc, mix and k forward so
     * each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] xs) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 40582225;
        int k = rev ^ 0x26b3c51;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = mix - (k ^ k ^ mix << (mix & 0x1f));
            int r;
            // k absorbs v only in the first branch; the second branch feeds v into r instead.
            if (Integer.rotateRight(t, this.seed & 0x1f) < t) {
                r = t ^ t >> (t & 0x1f);
                k ^= k - v;
            } else {
                r = (v + k) * 461;
            }
            acc += (k + r) * 797;
            mix = r ^ k;
            out[i] = Integer.rotateLeft(acc, 11) ^ mix ^ k;
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and starts a new group whenever the low three
     * bits of a mixed value are zero, so the groups joined give the reversed prefix.
     */
    public List<String> splitGroups(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582451;
        int k = bits ^ 0x26b3d33;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                h = (k << (h & 0x1f)) + ((this.seed | mix) ^ mix & 0x74);
            }
            int t = k ^ (h - ((mix ^ mix) + Integer.rotateLeft(h, k & 0x1f)) ^ Integer.bitCount(mix) ^ (mix ^ k));
            k = t & 0x29e ^ (t | t);
            int sq = mix * mix;
            h = sq - (sq + c) * 995;
            buf.append(c);
            // The cut follows the append, so each group holds at least one character and the final
            // flush keeps the remainder.
            if (((Integer.rotateLeft(h, 6) ^ mix ^ k) & 7) == 0) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) groups.add(buf.toString());
        return groups;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, processed last
     * to first, so the output lines up with the reversed input.
     */
    public String scrambleString(String s) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int h = 40582108;
        int k = rev ^ 0x26b3bdc;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            k ^= (k | h) ^ k & 0x365;
            int t = (Integer.reverseBytes(k) ^ h) + (Integer.lowestOneBit(mix) ^ h);
            mix = t - t;
            for (int j = 0; j < 2; j++) {
                h ^= (mix | c) ^ mix & 0x233;
                k = h >>> (j & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
            }
            // Same output range as scrambleText: six mixed bits plus 32.
            buf.append((char) (((Integer.rotateLeft(h, 14) + k ^ mix) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Mixes one int with seed through a rotation, three additive rounds and a final rotate by 31.
     */
    public int mixValue(int a) {
        int x = seed ^ a;
        int rot = Integer.rotateRight(Integer.reverse(x) ^ 0x26b3ba8, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Adds x << 8 three times, so rot ends at rot + 3 * (x << 8) with int wraparound.
            rot += x << 8;
        }
        int acc = 40582056 - (40581888 - rot * x);
        int t = rot ^ acc + x;
        int u = x + (t - a);
        return Integer.rotateLeft(acc - ((Integer.reverse(seed) ^ acc) + (Integer.reverseBytes(seed) ^ u)), 31) + t ^ u;
    }

    /**
     * Mixes one int with seed. The reversed bytes of the input supply k, and three rounds adjust
     * either u or k.
     */
    public int mixSalt(int a) {
        int x = seed ^ a;
        int k = Integer.reverseBytes(x) ^ 0x26b3edb;
        int t = x - (k - k - (40582875 - seed));
        int h = 40582875 + ((t ^ k) + k * k);
        int u = t + (k >>> (h & 0x1f));
        for (int i = 0; i < 3; i++) {
            // h ^ h is zero, so the first branch runs while u is positive; u changes inside the
            // loop, so later rounds can take the other branch.
            if ((h ^ h) < u) {
                u -= Integer.rotateRight(k, a & 0x1f) ^ ((k | h) ^ k & 0x1d5);
            } else {
                k ^= ((u | u) ^ u & 0x16e) + ((k | k) ^ k & 0x27f);
            }
        }
        return Integer.rotateLeft(h + (h - a ^ ((u | u) ^ u & 0xb1)), 6) ^ u ^ k;
    }

    /**
     * Folds up to the first 32 longs in forward order into one packed long, so the same values in
     * another order give a different result.
     */
    public long foldLongArray(long[] xs) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582565;
        int k = bits ^ 0x26b3da5;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // The high half is XORed into the low half before use, as in foldLongs.
            int folded = (int) (v ^ v >>> 32);
            int base = this.seed;
            int t = h + ((k >>> (base & 0x1f)) + ((base | h) ^ h & 0x21d));
            int u = t - (Integer.rotateLeft(k, t & 0x1f) + (mix - folded));
            Integer.bitCount(this.seed);
            int masked = k | k;
            for (int j = 0; j < 4; j++) {
                u = (k & 0x11d ^ masked) - u * k;
            }
            base = this.seed;
            h = u + (mix - base);
            k = k + ((folded + h) * 683 + (base + h) * 899) ^ mix << (h & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 18) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like transformDoubles: each of the first 32 doubles is multiplied by a factor (1..128) /
     * (|k| + 1) taken from the running state, so zero and NaN pass through unchanged.
     */
    public double[] scaleDoubles(double[] a) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int h = 40582225;
        int k = rev ^ 0x26b3c51;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(a[i]);
            int base = this.seed;
            int t = k + ((k ^ base) - (base + k));
            for (int j = 0; j < 3; j++) {
                if (h + h <= t) {
                    t = (t + mix) * 47 + this.seed * mix;
                } else {
                    h -= mix - this.seed;
                }
            }
            int u = h - this.seed;
            int shift = h & 0x1f;
            int w = u - (h << shift);
            // pick is 3 & (w ^ (raw & ~0x3c0)), so the low bits of the double's raw word help
            // choose the branch.
            int pick = 3 & ((w | raw) ^ w & 0x3c0);
            if (pick == 0) {
                h -= (w | t) ^ w & 0x8a;
            } else if (pick == 1) {
                w -= Integer.rotateRight(h, shift);
            } else if (pick == 2) {
                t += Integer.rotateLeft(h, t & 0x1f);
            } else {
                h ^= w + t ^ Integer.rotateLeft(w, t & 0x1f);
            }
            mix = w - ((raw | w) ^ w & 0xf2) - (t + h);
            k = t ^ t >>> (t & 0x1f);
            // k is cast to double before Math.abs, so Integer.MIN_VALUE does not stay negative.
            out[i] = a[i] * (((Integer.rotateLeft(h, 30) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and adds a weight of 1..4 into one of four bins,
     * so the bins total between n and 4n.
     */
    public int[] histogramFour(String s) {
        int mix = this.seed;
        int k = Integer.reverse(mix) ^ 0x26b3dfb;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = mix + (mix ^ k ^ c);
            int u = (t ^ t) - (k ^ t);
            mix = t - Integer.rotateLeft(u, this.seed & 0x1f);
            int rounds = 2;
            do {
                if ((Integer.reverseBytes(rounds) ^ u) == u) {
                    mix ^= ((mix | mix) ^ mix & 0x279) - (u + mix);
                } else {
                    mix += mix >>> (mix & 0x1f);
                }
            } while (--rounds > 0);
            k = ((this.seed + 40582651) * 505 ^ 40582651 - mix) + u;
            // The index uses a fixed rotated constant XOR mix XOR k, masked non-negative, then %
            // 4.
            hist[((Integer.rotateLeft(40582651, 8) ^ mix ^ k) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * The parameter seed hides the field; seed XOR this.seed starts x. Up to 32 bytes map to the
     * same number of output bytes, with state carried across bytes.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int x = seed ^ this.seed;
        int rev = Integer.reverse(x);
        int h = 40582283;
        int k = rev ^ 0x26b3c8b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The signed byte is widened to int, so b ranges over -128..127 in this comparison.
            if (this.seed + x >= b) {
                Integer.reverse(b);
                x = Integer.reverse(b) ^ k;
            } else {
                h += (k | h) ^ k & 0x138 ^ ((x | x) ^ x & 0x3bc);
            }
            int shift = h & 0x1f;
            int rr = Integer.rotateRight(x, shift);
            int base = this.seed;
            k += rr - x * base;
            int t = x ^ x - base - Integer.rotateRight(k, shift);
            h ^= (t | h) ^ t & 0x3e5;
            for (int j = 0; j < 3; j++) {
                int cur = this.seed;
                t -= h * cur;
                k ^= k - cur ^ k * h;
            }
            x = t ^ ((b + h) * 813 ^ t * t);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 22) ^ x ^ k);
        }
        return out;
    }

    /**
     * Mixes one int with seed using fixed constants and three rounds that fold t into h.
     */
    public int mixSeed(int a) {
        int x = seed ^ a;
        int t = (x ^ a) - ((Integer.reverse(x) ^ 0x26b3bde) + 40582110) * 803;
        int h = seed * 40582110 ^ 0x26b3bde;
        int shift = h & 0x1f;
        Integer.rotateLeft(h, shift);
        Integer.rotateRight(x, shift);
        for (int i = 0; i < 3; i++) {
            h -= (seed | t) ^ t & 0x2ba;
        }
        int u = Integer.rotateLeft(x, a & 0x1f) - (x ^ h);
        int w = t - Integer.rotateLeft(t, seed & 0x1f);
        return Integer.rotateLeft(Integer.bitCount(a) ^ w ^ ((u | w) ^ u & 0x1b1) ^ h, 5) - w ^ u;
    }

    /**
     * Copies the map into a LinkedHashMap, in the source's iteration order, with each key
     * rewritten as prefix, original key and a hex suffix from the running mix. Unlike the array
     * methods, the source is not capped.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String pre) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int h = 40582744;
        int k = rev ^ 0x26b3e58;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source gives an empty map, and a null prefix is treated as the empty string.
        if (src == null) return out;
        String safePre = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like any other string.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = mix + k;
            int u = h ^ t - mix * mix;
            k ^= t ^ (u + k) * 131;
            h = u + hash;
            int w = k + h;
            int pick = w * 869 & 3;
            if (pick == 0) {
                h = (this.seed + k) * 799 ^ w * 739;
            } else if (pick == 1) {
                k += ((h | h) ^ h & 0x2f1) + (hash + mix) * 345;
            } else {
                h -= (hash + k) * 35;
            }
            // Integer.toHexString gives lowercase digits without padding (255 gives "ff", -1 gives
            // "ffffffff"). If two rewritten keys match, the later put replaces the earlier value.
            out.put(safePre + key + Integer.toHexString(Integer.rotateLeft(h, 1) + k ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long, reading each row from right to left
     * and carrying state across rows.
     */
    public long foldMatrix(int[][] m) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int h = 40582782;
        int k = rev ^ 0x26b3e7e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped and leave the state untouched; rows shorter than 16 use only
            // their own length.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reads each capped row from its last used column back to column 0.
                int v = m[i][cols - 1 - j];
                int base = this.seed;
                int t = k ^ ((mix | k) ^ mix & 0x278 ^ h + base);
                if (mix + t <= v) {
                    k = t - (h + base);
                    Integer.reverse(mix);
                    Integer.lowestOneBit(k);
                } else {
                    k = t ^ (h - mix ^ (mix + mix) * 821);
                }
                int cur = this.seed;
                h = Integer.rotateLeft(k, cur & 0x1f) ^ mix * k ^ mix >>> (cur & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 16) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed string plus one hex suffix from
     * the running mix, kept in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582298;
        int k = bits ^ 0x26b3c9a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus the suffix.
            int hash = (str == null) ? 0 : str.hashCode();
            int t = mix + (k - h + Integer.rotateRight(mix, hash & 0x1f)) + (k << (h & 0x1f) ^ (h ^ h)) - h * h;
            int base = this.seed;
            int u = h + base + (base ^ t);
            h -= u - u;
            k = (Integer.reverseBytes(u) ^ t) + (u - t) ^ u;
            if (Integer.rotateRight(k, k & 0x1f) >= hash) {
                mix = t ^ this.seed * k;
                h -= k - mix;
            } else {
                mix = (h + k) * 517;
            }
            String cur = arr[i];
            // The suffix is the mix masked to 0..31, giving "0" to "1f". Because the mix depends
            // on position, equal strings can land under different keys; "a " with a masked value
            // of 26 becomes "a1a".
            String key = (cur == null ? "" : cur.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) + k ^ mix) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // Stores 1 for a new key or one more than the stored count.
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Produces running totals like hashToLongs: each out[i] is the previous total minus a packed
     * long built from h, k and mix.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582550;
        int k = bits ^ 0x26b3d96;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // - binds tighter than &, so pick is (h - mix) & 3; values 2 and 3 both take the last
            // branch.
            int pick = h - mix & 3;
            if (pick == 0) {
                h += Integer.rotateLeft(mix, this.seed & 0x1f) + (k ^ v);
            } else if (pick == 1) {
                k -= k + mix + (mix - this.seed);
            } else {
                mix = mix ^ mix ^ (this.seed ^ h);
            }
            int t = ((h | k) ^ h & 0x277) + (h << (k & 0x1f));
            k += (this.seed + mix) * 981;
            mix ^= Integer.rotateLeft(k, v & 0x1f) - (k - t);
            Integer.reverse(mix);
            Integer.rotateRight(mix, k & 0x1f);
            for (int j = 0; j < 4; j++) {
                int base = this.seed;
                k -= k - base + (base + k);
            }
            h = (mix + t) * 677 + ((v | mix) ^ mix & 0x364) + t;
            // The subtraction wraps in long arithmetic, so the totals may change sign over many
            // elements.
            acc -= (long) (Integer.rotateLeft(h, 20) - k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, starting a new group whenever the low two
     * bits of a mixed value are zero.
     */
    public List<String> splitByMask(String s) {
        int mix = this.seed;
        Integer.bitCount(mix);
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int h = 40582619;
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            char c = text.charAt(i);
            mix ^= mix << (mix & 0x1f) ^ (Integer.reverse(this.seed) ^ h);
            int t = mix + c + ((h | c) ^ h & 0x2ec);
            h += (t | h) ^ t & 0x11c;
            terms[0] = t * h;
            terms[1] = (t + c) * 699;
            terms[2] = mix << (c & 0x1f);
            for (int j = 0; j < 3; j++) {
                t -= (terms[j] | h) ^ h & 0x93;
            }
            buf.append(c);
            // The test runs after the append, so the groups are non-empty and, joined, give back
            // the capped prefix.
            if (((Integer.rotateLeft(h, 21) ^ mix ^ t) & 3) == 0) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) groups.add(buf.toString());
        return groups;
    }

    /**
     * Combines two ints with seed; the low five bits of a set a shift, and two bits of a rotated w
     * choose among three updates.
     */
    public int combine(int a, int b) {
        int k = Integer.reverse(b ^ a ^ this.seed) ^ 0x26b3edf;
        int shift = a & 0x1f;
        int rr = Integer.rotateRight(40582879, shift);
        int base = this.seed;
        int t = rr - (40582879 + base);
        int u = (40582879 + base) * 381 ^ k - k;
        int w = k + (Integer.reverse(u) ^ k);
        // pick 0 changes u; pick 1 adds w | t against w & 0x31d into w; 2 and 3 add u ^ w against
        // t * u into w.
        int pick = Integer.rotateLeft(w, shift) & 3;
        if (pick != 0) {
            int left;
            int right;
            if (pick != 1) {
                left = u ^ w;
                right = t * u;
            } else {
                left = w | t;
                right = w & 0x31d;
            }
            w += left ^ right;
        } else {
            u -= u * u + ((u | w) ^ u & 0x34);
        }
        int m = w * this.seed;
        int tShift = t & 0x1f;
        return Integer.rotateLeft(Integer.rotateLeft(u, tShift) ^ m >>> tShift, 1) + m ^ t;
    }

    /**
     * The parameter seed hides the field. Each of up to 32 bytes passes through several k and x
     * rounds, and state carries forward, so each output byte depends on all earlier input bytes.
     */
    public byte[] encodeBytes(byte[] src, int seed) {
        int x = seed ^ this.seed;
        int k = Integer.reverseBytes(x) ^ 0x26b3f48;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            terms[0] = 0;
            byte b = src[i];
            int t = x ^ 40582984 + x - (40582984 - b);
            k -= (this.seed + t) * 993 - ((t | t) ^ t & 0xb1);
            terms[1] = b ^ 0x26b3f48;
            terms[2] = Integer.bitCount(k) ^ 0x26b3f48;
            for (int j = 0; j < 3; j++) {
                // Parsed as k -= (k >>> 8) ^ (terms[j] * t), since * binds tighter than >>> and
                // >>> binds tighter than ^.
                k -= k >>> 8 ^ terms[j] * t;
            }
            x = t - (t >>> (t & 0x1f));
            for (int j = 0; j < 4; j++) {
                int u = (x + x) * 853;
                x = u ^ ((0x26b3f48 | u) ^ 0x240) - (Integer.reverse(this.seed) ^ k);
            }
            // Only the low 8 bits of the mixed int survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(40582984, 20) - k ^ x);
        }
        return out;
    }

    /**
     * Passes a through Hasher2.mixFinal, then mixes that result with seed over two rounds, so the
     * result depends on both classes.
     */
    public int mixThroughPeer(int a) {
        // A new Hasher2 is made on every call, and this method uses only the int that mixFinal
        // returns.
        int peer = new Hasher2().mixFinal(a);
        int x = seed ^ peer;
        int rev = Integer.reverseBytes(x);
        int h = 40582118;
        int k = (rev ^ 0x26b3be6) + (rev ^ (40582118 + x) * 821);
        for (int i = 0; i < 2; i++) {
            h ^= k * h + ((k | x) ^ k & 0x91);
        }
        int t = (peer | k) ^ k & 0x267;
        int u = h + h ^ k;
        return t + ((h ^ u) - (t >>> (seed & 0x1f))) ^ Integer.rotateLeft(h, 5) + u;
    }

    /**
     * The parameter seed hides the field and is XORed with it. Each of the first 64 characters
     * updates h, x, k and m, with one of four updates chosen per character.
     */
    public int hashWithSeed(String s, int seed) {
        int x = seed ^ this.seed;
        int rev = Integer.reverse(x);
        int h = 40582217;
        int k = rev ^ 0x26b3c49;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t;
            if (((x | k) ^ x & 0x29a) == 14) {
                h -= x >>> (c & 0x1f) ^ h - k;
                t = Integer.rotateLeft(h, h & 0x1f) ^ ((k | h) ^ k & 0x14a);
            } else {
                t = h >> (h & 0x1f);
            }
            int u = h + t;
            int shift = k & 0x1f;
            int rr = Integer.rotateRight(x, shift);
            int w = u - k;
            x -= rr ^ w;
            int base = this.seed;
            int m = (u + base) * 489 ^ w;
            // << binds tighter than &, so pick is (x << (seed & 0x1f)) & 3; when seed's low five
            // bits are 2 or more, the two low bits are zero and pick is 0.
            int pick = x << (base & 0x1f) & 3;
            if (pick == 0) {
                m ^= Integer.rotateLeft(m, m & 0x1f) + (this.seed + k);
            } else if (pick == 1) {
                k = Integer.rotateLeft(k, shift);
            } else if (pick == 2) {
                m = (Integer.lowestOneBit(x) ^ x) - (k + c) * 261;
            } else if (pick == 3) {
                x = k >>> (c & 0x1f);
            } else {
                m ^= Integer.rotateLeft(k, x & 0x1f) - (x ^ m);
            }
            h = m - (c ^ m);
        }
        return Integer.rotateLeft(h, 12) + k ^ x;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after a character whenever bits 1
     * and 2 of a mixed value are both clear.
     */
    public String[] splitRuns(String s) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int h = 40582174;
        int k = rev ^ 0x26b3c1e;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int base = this.seed;
            int t = k ^ h * base;
            h -= (mix + base) * 41;
            int u = t - ((base + mix) * 521 - (h >> (c & 0x1f)));
            for (int j = 0; j < 2; j++) {
                mix -= ((this.seed | mix) ^ mix & 0x3da) - (mix - mix);
                u += (u + u) * 891;
            }
            mix ^= mix ^ u;
            k = Integer.rotateRight(mix, u & 0x1f);
            cur.append(c);
            // 6 is binary 110, so only bits 1 and 2 of the mixed value decide the cut.
            if ((6 & (Integer.rotateLeft(h, 6) - k ^ mix)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 64 characters, in forward order, to a character in 32..95 taken from
     * the mixed state.
     */
    public String scrambleChars(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582750;
        int k = bits ^ 0x26b3e5e;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = k + this.seed * mix;
            int u = h << (mix & 0x1f);
            int pick = Integer.rotateRight(t, u & 0x1f) & 3;
            if (pick == 0) {
                mix = mix & 0x295 ^ (mix | c);
            } else if (pick == 1) {
                t += (mix ^ u) + (mix + u) * 837;
            } else {
                u ^= (mix | u) ^ mix & 0x3d1;
            }
            int w = u - (mix + mix + ((u | t) ^ u & 0x1eb));
            mix ^= mix * mix + (t ^ mix);
            int m = t ^ (t + w) * 867;
            k = m ^ Integer.rotateRight(m, m & 0x1f) + (c ^ mix);
            h = w ^ mix * mix - (this.seed + mix);
            // Six mixed bits plus 32, as in scrambleText.
            buf.append((char) (((Integer.rotateLeft(h, 11) ^ mix ^ k) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Maps the first 32 ints to an array of the same length, carrying h, k and mix across
     * elements, with four updates chosen by the bits of reverse(k) ^ t.
     */
    public int[] transformWithSeed(int[] a) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int h = 40582507;
        int k = rev ^ 0x26b3d6b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h ^ (k + mix) * 735 - (mix + mix) * 797;
            k = (k - (t + k ^ t * mix) ^ mix - t) + ((this.seed | mix) ^ mix & 0x1e2);
            int pick = (Integer.reverse(k) ^ t) & 3;
            if (pick == 0) {
                k += (Integer.bitCount(k) ^ k) + (t - t);
            } else if (pick == 1) {
                k += Integer.rotateLeft(mix, t & 0x1f);
            } else if (pick == 2) {
                mix += ((mix | t) ^ mix & 0x148) + (Integer.reverseBytes(this.seed) ^ t);
            } else if (pick == 3) {
                mix ^= Integer.reverse(v);
            } else {
                t += (t >>> (k & 0x1f)) - ((k | k) ^ k & 0x1c8);
            }
            int u;
            // True unless t equals 2v in wrapped arithmetic; for v = 5 and t = 10, u is just seed.
            if (t - v != v) {
                mix ^= mix >> (v & 0x1f);
                u = this.seed ^ mix;
            } else {
                u = this.seed;
            }
            h = t ^ u ^ (Integer.reverse(k) ^ mix) - ((v | k) ^ k & 0x2da);
            out[i] = Integer.rotateLeft(h, 19) ^ mix ^ k;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to an array of the same length, folding each input into h and mix
     * before four rounds that update mix and t.
     */
    public int[] mixEach(int[] a) {
        int mix = this.seed;
        int h = 0x26b3d99 ^ Integer.bitCount(mix);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (mix >> (mix & 0x1f)) - (mix ^ v);
            h += Integer.reverseBytes(t) ^ t;
            mix += Integer.highestOneBit(this.seed) ^ h;
            int rounds = 4;
            // rounds counts 4, 3, 2, 1, and each value scales t in turn.
            do {
                mix -= ((h | h) ^ h & 0x1b4) + this.seed * h;
                t += t * rounds + ((t | rounds) ^ t & 0x38f);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(t, 5) - h ^ mix;
        }
        return out;
    }

    /**
     * Same shape as gcdMixLong: low bytes of w and m offset |a| and |b|, Euclid's algorithm runs,
     * and the divisor is XORed with a mix of w, m and t.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x26b3cda;
        int h = 40582362 - (((seed | 0x26b3cda) ^ 0x52) - (Integer.reverse(x) ^ 0x26b3cda));
        int t = k + h * k;
        int u = x + (h << (t & 0x1f));
        for (int i = 0; i < 4; i++) {
            h += seed;
            t -= t + h;
        }
        int w = u ^ t >>> (seed & 0x1f);
        int m = w - a;
        // The long cast before Math.abs and the + 1 keep both operands positive for the remainder
        // loop.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclidean remainder loop on the two derived magnitudes
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(m, 10) + t);
            }
            second = prev % first;
        }
    }

    /**
     * Reads the first 64 characters last to first and adds a weight of 1..4 into one of eleven
     * bins.
     */
    public int[] histogramEleven(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582262;
        int k = bits ^ 0x26b3c76;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            h -= Integer.rotateLeft(h, k & 0x1f) - ((k | mix) ^ k & 0x3cb);
            int base = this.seed;
            mix += (k + base) * 367 ^ ((mix | base) ^ mix & 0x5b);
            int sq = k * k;
            if (mix - c < sq) {
                k = ((sq | mix) ^ mix & 0xf ^ (base ^ h)) + (c + mix);
            } else {
                k = (Integer.bitCount(c) ^ mix) + (sq >> (c & 0x1f));
            }
            // Masking the sign bit keeps the index in 0..10 after % 11.
            bins[((Integer.rotateLeft(h, 20) ^ mix ^ k) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with seed; two low bits of y * y choose one of four updates before the final
     * rounds.
     */
    public int mixRotate(int x) {
        int y = this.seed ^ x;
        int k = Integer.reverseBytes(y) ^ 0x26b3db1;
        int t = 0x26b3db1 ^ k + y;
        int pick = y * y & 3;
        if (pick == 0) {
            t += t ^ y;
        } else if (pick == 1) {
            y += (t + x) * 83 - (k - y);
        } else if (pick == 2) {
            k = y + y;
        } else {
            k -= (k >>> (k & 0x1f)) + (Integer.lowestOneBit(y) ^ y);
        }
        int u = k - (t + y + Integer.rotateRight(k, this.seed & 0x1f));
        int w = y + (t << (x & 0x1f) ^ (Integer.bitCount(this.seed) ^ y));
        int m = (Integer.lowestOneBit(x) ^ w) - (w + w);
        Integer.lowestOneBit(m);
        Integer.rotateRight(u, u & 0x1f);
        for (int i = 0; i < 2; i++) {
            int base = this.seed;
            u ^= (w ^ base) + (base + m);
        }
        return Integer.rotateLeft(m, 13) ^ w ^ u;
    }

    /**
     * Mixes each of the first 32 values, multiplying the state by the input, then insertion-sorts
     * the mixed values ascending or descending by asc.
     */
    public int[] mixAndSort(int[] values, boolean asc) {
        int mix = this.seed;
        int h = Integer.reverseBytes(mix) ^ 0x26b3e00;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (Integer.rotateRight(mix, h & 0x1f) < h) {
                mix ^= h + h;
            } else {
                h -= (40582656 + mix) * 59;
            }
            for (int j = 0; j < 4; j++) {
                mix -= mix;
            }
            // The state is multiplied by v, so an input of 0 sets mix to 0 for this step.
            mix = (mix + (h ^ 0x26b3e00 ^ this.seed + mix)) * v;
            h += mix * h - (40582656 + mix) * 551;
            out[i] = Integer.rotateLeft(40582656, 4) - h ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // The same stable insertion sort as in sortInts.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (asc ? out[j] > key : out[j] < key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Splits the first 32 values into up to four buckets in a TreeMap, storing each value XOR the
     * current k; only buckets that are used appear.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] v) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int h = 40582665;
        int k = rev ^ 0x26b3e09;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int cur = v[i];
            h += Integer.rotateLeft(k, cur & 0x1f);
            for (int j = 0; j < 2; j++) {
                h += Integer.highestOneBit(k) ^ h;
            }
            int t = k ^ ((this.seed | h) ^ h & 0x253) + (k - k);
            for (int j = 0; j < 4; j++) {
                if (h + t > mix) {
                    h ^= t - cur;
                } else {
                    mix -= (this.seed + h) * 571;
                }
            }
            k = t ^ (mix ^ cur ^ Integer.rotateRight(mix, this.seed & 0x1f));
            mix -= Integer.rotateRight(mix, mix & 0x1f);
            // The sign is masked before % 4, so bucket keys are 0..3.
            int b = ((Integer.rotateLeft(h, 14) ^ mix ^ k) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(b);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(b, lst); }
            lst.add(Integer.valueOf(cur ^ k));
        }
        return map;
    }

    /**
     * The key parameter is XORed with seed to start x, and each of the first 64 characters updates
     * h, k and x in order.
     */
    public int hashText(String s, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int h = 40582741;
        int k = rev ^ 0x26b3e55;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = k - (h + h ^ k >>> (h & 0x1f));
            int rounds = 2;
            do {
                if ((Integer.reverse(rounds) ^ h) != x) {
                    x = Integer.rotateRight(h, c & 0x1f);
                } else {
                    h ^= Integer.reverse(t) ^ x;
                }
            } while (--rounds > 0);
            h += x * h;
            int u = Integer.highestOneBit(c) ^ h;
            k = u - (u + x);
            x ^= c + k ^ x >> (k & 0x1f);
        }
        return Integer.rotateLeft(h, 23) + k ^ x;
    }

    /**
     * Counts the first 32 strings like countOccurrences, but with its own mixing; keys are the
     * trimmed string plus a hex suffix from 0 to 1f.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582327;
        int k = bits ^ 0x26b3cb7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hash = (str == null) ? 0 : str.hashCode();
            int t;
            if (h + k == k) {
                h = k >>> (this.seed & 0x1f);
                t = k + h + (h - k);
            } else {
                t = k - (h >>> (this.seed & 0x1f));
            }
            int u = (Integer.highestOneBit(mix) ^ mix) - (t - mix);
            mix = (u + u) * 565 ^ u;
            int rounds = 3;
            do {
                int w = h + mix;
                if (w <= rounds) {
                    mix = t ^ h;
                } else {
                    t += mix - t - w;
                }
            } while (--rounds > 0);
            h -= h ^ h ^ (this.seed ^ t);
            int m = t - (((mix | h) ^ mix & 0x391) + (Integer.lowestOneBit(hash) ^ mix));
            k = Integer.rotateLeft(h, m & 0x1f) + m;
            String cur = arr[i];
            // A null element is keyed as the empty string plus the suffix; LinkedHashMap keeps
            // keys in first-seen order.
            String key = (cur == null ? "" : cur.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) + k ^ mix) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Folds up to the first 32 longs, taken last to first, into a packed long, mixing each folded
     * value into h before two rounds on t.
     */
    public long foldLongsSeeded(long[] a) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582125;
        int k = bits ^ 0x26b3bed;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads backward from the last capped index, as in foldLongs.
            long v = a[n - 1 - i];
            mix += k * h;
            int t = k - (this.seed ^ k);
            h ^= h >>> (t & 0x1f) ^ (int) (v ^ v >>> 32);
            for (int j = 1; j >= 0; j--) {
                int u = t - (Integer.rotateRight(mix, this.seed & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ t));
                t = u ^ u - h + u * j;
            }
            k = t - mix;
        }
        return (long) (Integer.rotateLeft(h, 29) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows by 16 columns in row-major, left-to-right order, skipping null rows,
     * into a packed long.
     */
    public long foldMatrixWide(int[][] m) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int h = 40582247;
        int k = rev ^ 0x26b3c67;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int base = this.seed;
                int t = h - mix + h * base;
                if ((t + h) * 973 == t) {
                    t = (((v | t) ^ t & 0x241) + t * h) * base;
                } else {
                    h = t * t ^ h;
                }
                k = t - (t + h);
                Integer.rotateLeft(h, h & 0x1f);
                for (int r = 0; r < 3; r++) {
                    k = k * h ^ Integer.rotateLeft(k, k & 0x1f);
                }
                mix += mix - this.seed;
            }
        }
        return (long) (Integer.rotateLeft(h, 6) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values, then insertion-sorts the mixed results in the order given
     * by asc.
     */
    public int[] sortCopyMixed(int[] a, boolean asc) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 40582209;
        int k = bits ^ 0x26b3c41;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            k += this.seed * k + (k ^ k);
            int t = mix + (Integer.reverse(v) ^ k);
            h -= t + v;
            mix = t - (Integer.reverse(v) ^ t);
            for (int j = 0; j < 3; j++) {
                if (mix * mix < mix) {
                    mix += this.seed * h;
                } else {
                    k ^= Integer.reverseBytes(mix);
                }
            }
            out[i] = Integer.rotateLeft(h, 2) ^ mix ^ k;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (asc ? out[j] > key : out[j] < key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is n clamped to 0..64; the state starts from
     * seed XOR n and carries across entries.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int h = 40582829;
        int k = rev ^ 0x26b3ead;
        List<Long> out = new ArrayList<Long>();
        // Negative n gives an empty list, and n above 64 gives 64 entries.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = x + (Integer.highestOneBit(h) ^ k);
            int u = k + i;
            int shift = i & 0x1f;
            x = t ^ u - Integer.rotateRight(k, shift);
            int w = h - Integer.rotateRight(h, seed & 0x1f);
            h = w + (x + w);
            int pick = h >>> (x & 0x1f) & 3;
            if (pick == 0) {
                h -= (h + i) * 791 + (x ^ x);
            } else if (pick == 1) {
                k += u * 717 - (Integer.reverseBytes(i) ^ h);
            } else {
                x -= h >> shift;
            }
            k += k ^ h ^ seed + h;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 28) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * The key parameter is XORed with seed to start x. The first 64 characters are read last to
     * first, so the same text read in reverse order yields a different result.
     */
    public int hashReversed(String s, int key) {
        int x = key ^ this.seed;
        int rev = Integer.reverse(x);
        int h = 40582737;
        int k = rev ^ 0x26b3e51;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // The characters come from the end of the capped prefix back to its start.
            char c = text.charAt(n - 1 - i);
            int t = x - this.seed;
            k = Integer.highestOneBit(k) ^ x ^ t;
            int u = (Integer.lowestOneBit(h) ^ h) - (h ^ Integer.reverse(x));
            x ^= u * c;
            int pick = Integer.rotateRight(x, this.seed & 0x1f) & 3;
            if (pick == 0) {
                u -= k - x + (Integer.bitCount(u) ^ k);
            } else if (pick == 1) {
                k -= (x | c) ^ x & 0x1bd ^ ((x | x) ^ x & 0x40);
            } else if (pick == 2) {
                int base = this.seed;
                u -= ((x | base) ^ x & 0x3a5) + ((base | k) ^ k & 0x3a7);
            } else {
                x += (u | u) ^ u & 0x244 ^ (c ^ x);
            }
            h = x + k + ((this.seed | u) ^ u & 0x3d8) + u;
        }
        return Integer.rotateLeft(h, 7) + k ^ x;
    }
}
