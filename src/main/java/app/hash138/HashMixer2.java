/*
 * Folds integers, strings, arrays, int grids and string maps into 32-bit words with shifts,
 * rotations, bit counts, XORs and multiplications, all keyed by the instance field seed. Each
 * method starts its own local state, acc and mix words from seed and fixed constants. It walks a
 * bounded prefix of its input (16 rows by 16 columns, 32 elements or 64 characters) and advances
 * those words per element. The result comes from the final or per-element words: a packed long, an
 * int, a transformed array, bucket counts, string pieces or a re-keyed map. Methods keep no state
 * between calls and change no field, so the same seed and input give the same output. scrambleInt
 * is the one method that also calls HashMixer4.mixInt.
 */
package app.hash138;

import app.hash56.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing functions driven by {@link #seed}.
 */
public final class HashMixer2 {
    /**
     * Public constant. Inside hashMapKeys a parameter with the same name shadows it, so that
     * method's key prefix comes from its argument and not from this field.
     */
    public final long salt = 628476971L;
    /**
     * Public and mutable, and read on every call rather than cached. Assigning a new value changes
     * the result of any later call. The default's low five bits are 24, which is the rotate or
     * shift distance wherever a method uses seed & 0x1f.
     */
    public int seed = 572184;

    /**
     * Hashes up to the first 64 characters of input under a caller seed XORed with the field seed.
     * Passing the field's own value as seed makes v start at 0. A null input hashes like an empty
     * string, and then the loop is skipped and the result depends only on seed.
     */
    public int hashStringSeeded(String input, int seed) {
        // XOR joins the two seeds, so swapping the argument seed with the field value gives the
        // same starting v.
        int v = seed ^ this.seed;
        int reversed = Integer.reverseBytes(v);
        int acc = 628476983;
        int mix = reversed ^ 0x2575cc37;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; ++i) {
            char c = input.charAt(i);
            mix ^= mix * acc;
            // Because & binds tighter than ^ and ^ tighter than |, this reads as ((mix | acc) ^
            // (mix & 0x3af)) + mix * acc. The same reading holds for every (x | y) ^ x & K pattern
            // in this class.
            int t = ((mix | acc) ^ mix & 0x3af) + mix * acc;

            for (int k = 0; k < 2; ++k) {
                mix += (t | mix) ^ t & 0xf0;
                // t cancels against itself, so each pass leaves t = mix ^ (acc - t).
                t ^= t ^ mix ^ acc - t;
            }

            int u = t + (t - acc + (t + t));
            // This is the step where the character c enters. It is added to u inside the XOR, so
            // every later branch and the final result depend on the characters read so far.
            v = u ^ ((mix | u) ^ mix & 0x77) + (u + c);
            int selector = v + v & 3;
            switch (selector) {
                case 0:
                    acc += mix - v + ((mix | mix) ^ mix & 0x159);
                    break;
                case 1:
                    v = Integer.rotateRight(v, mix & 0x1f) ^ v;
                    break;
                default:
                    v -= acc * v - (v - c);
                    break;
            }
        }
        // Parsed as (rotateLeft(acc, 20) + mix) ^ v.
        return Integer.rotateLeft(acc, 20) + mix ^ v;
    }

    /**
     * Returns a new LinkedHashMap in src's iteration order. Each key is salt + String.valueOf(key)
     * + a hex suffix, and each value is String.valueOf(value), so a null key or value becomes the
     * text "null". A null src gives an empty map, and a null salt acts as an empty prefix.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String salt) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2575ce55;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            Integer.lowestOneBit(acc);
            Integer.rotateRight(628477525, this.seed & 0x1f);
            for (int j = 0; j < 3; ++j) {
                // If state's low five bits are 0, rotateRight returns acc unchanged and the first
                // XOR clears acc to 0. Later passes then keep it at 0.
                acc ^= Integer.rotateRight(acc, state & 0x1f);
            }
            // Both added terms depend only on the fixed constant and the seed, so state advances
            // by the same steps for every entry and its value is set by the entry's position.
            state = state + (Integer.bitCount(628477525) ^ 0x2575ce55) ^ Integer.rotateRight(628477525, this.seed & 0x1f);
            // acc, like state, is updated only from seed, constants and its own prior value. The
            // key and value text never feed it, so the suffix changes from entry to entry by
            // position alone.
            acc = acc + (((0x2575ce55 | acc) ^ 0x40) - (acc + this.seed))
                    + (((state | this.seed) ^ state & 0x205) + ((state | 0x2575ce55) ^ state & 0x219));
            // Integer.toHexString is unpadded and treats the word as unsigned, so the suffix is 1
            // to 8 lowercase hex digits. For example, -1 gives "ffffffff".
            String newKey = salt + k + Integer.toHexString(Integer.rotateLeft(628477525, 13) ^ state ^ acc);
            // If two entries produce the same new key, put replaces the earlier value but keeps
            // its first insertion position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of m. Null rows are skipped and each row is
     * read right to left. Values mix in through t. A null or empty matrix returns the packed value
     * of the starting words alone.
     */
    public long hashIntMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477836;
        int mix = reversed ^ 0x2575cf8c;
        int maxRows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < maxRows; ++i) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int val = m[i][cols - 1 - j];
                // Shifts acc left by the seed's low five bits (24 with the default seed), then
                // XORs in mix squared. A distance of 0 leaves acc unshifted.
                acc = acc << (this.seed & 0x1f) ^ mix * mix;
                int t = state - (((val | acc) ^ acc & 0x37f) + (state + acc) * 993);
                int u = t + (((mix | t) ^ mix & 0x1d0) + t * this.seed);
                state = u + (acc + this.seed + ((u | u) ^ u & 0xa6));
                mix = (mix + ((acc >>> (this.seed & 0x1f)) + (acc + state) * 807) + state) * 47;
            }
        }
        // ((long) X << 32) moves X into the high half and zeroes the low half. acc & 0xffffffffL
        // stops acc's sign from spreading into the high bits. With no overlap the XOR acts as an
        // OR, giving high = rotl(acc,15) ^ state ^ mix and low = acc. For example, acc = -1 yields
        // a low half of 0xffffffff.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns up to the first 32 values into hash words and returns those words in sorted order. The
     * original values are not returned. The result length is min(src.length, 32), and a null input
     * gives an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 628477486;
        int mix = reversed ^ 0x2575ce2e;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; ++i) {
            int x = src[i];
            // Parsed as rotateRight(acc, mix & 0x1f) ^ (state + state).
            int k = Integer.rotateRight(acc, mix & 0x1f) ^ state + state;
            acc = ((this.seed | k) ^ k & 0x21b) - (acc << (state & 0x1f));
            state ^= (k | acc) ^ k & 0x232;
            // k cancels inside the parentheses, so mix becomes x ^ (x * k). The element value
            // enters the chain here and carries into every later tmp entry.
            mix = k ^ (k ^ x ^ x * k);
            Integer.reverseBytes(state);
            for (int t = 0; t < 3; ++t) {
                acc += acc - state - (state ^ mix);
            }
            tmp[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
        }
        // selection sort on the transformed values
        for (int i = 0; i < n; ++i) {
            // Selection sort. Each outer pass finds the extreme among positions i..n-1 and swaps
            // it to i, which costs about n*n/2 comparisons (496 for n = 32). Comparisons are
            // signed, so negative words sort first when ascending.
            int best = i;
            for (int j = i + 1; j < n; ++j) {
                // The strict comparison keeps the earliest of equal values as best. Ascending
                // turns {5, -3, 2} into {-3, 2, 5}, and descending gives {5, 2, -3}.
                boolean cond = descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best];
                if (cond) best = j;
            }
            int tmpv = tmp[i]; tmp[i] = tmp[best]; tmp[best] = tmpv;
        }
        return tmp;
    }

    /**
     * Folds up to 32 positions of s into a packed long. A null array processes no elements and
     * returns the packing of the starting words.
     */
    public long hashLongs(long[] s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477720;
        int mix = bits ^ 0x2575cf18;
        int n = s == null ? 0 : Math.min(s.length, 32);
        for (int i = 0; i < n; ++i) {
            long x = s[i];
            int rounds = 4;
            do {
                // The do-while runs its body four times. Rotation distances come from acc's low
                // five bits, so once acc reaches 0 the rotate distance is 0.
                state -= Integer.rotateLeft(mix, acc & 0x1f) - ((mix | acc) ^ mix & 0x3d0);
                mix ^= Integer.rotateRight(acc, this.seed & 0x1f);
            } while (--rounds > 0);
            // This is an arithmetic shift, so a positive acc moves toward 0. With the default seed
            // (shift 24), acc goes 628477720 to 37 to 0 over two elements and then stays 0.
            acc >>= this.seed & 0x1f;
            int t = state + ((mix >>> (state & 0x1f)) + mix * mix);
            state = t + (t ^ acc);
        }
        // The high half is (rotl(acc,21) - mix) ^ state and the low half is acc, masked so its
        // sign doesn't reach the high half.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row left to right and skipping null rows.
     * The element enters through Integer.reverse(val) and, in one switch branch, directly.
     */
    public long hashIntGrid(int[][] src) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477853;
        int mix = bits ^ 0x2575cf9d;
        int rows = src == null ? 0 : Math.min(src.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] r = src[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; ++j) {
                int val = src[i][j];
                // state ^ (state ^ acc) reduces to acc, so t is a copy of acc.
                int t = state ^ (state ^ acc);
                // This gives state = acc - (reverse(val) ^ acc). Reversing the bits moves the
                // element's low bits into the high end of the word.
                state = t - (Integer.reverse(val) ^ t);
                int rounds = 3;
                switch (mix + mix & 3) {
                    case 0:
                        mix ^= (state ^ this.seed) - (state - this.seed);
                        break;
                    case 1:
                        mix ^= (acc << (mix & 0x1f)) + ((acc | state) ^ acc & 0x14b);
                        break;
                    case 2:
                        state = state - val - (this.seed + acc) * 801;
                        break;
                    case 3:
                        mix -= Integer.rotateLeft(state, this.seed & 0x1f);
                        break;
                    default:
                        state = mix << (this.seed & 0x1f);
                        break;
                }
                // Three rounds rebuild acc from u, state and a rotation of state by its own low
                // five bits. u takes the current acc each round, so each pass builds on the one
                // before.
                do {
                    int u = (mix | val) ^ mix & 0x2f7 ^ acc * mix;
                    acc = u ^ (u ^ state) + Integer.rotateLeft(state, state & 0x1f);
                } while (--rounds > 0);
                mix -= mix * state + (this.seed ^ state);
            }
        }
        // Same packing as the other long hashes: the high half comes from acc, mix and state, and
        // the low half is acc masked.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0 to 15 held in a LinkedHashMap. Buckets appear in the
     * order each first receives a value. Each list holds val ^ mix for the mix of that step, not
     * the raw input.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] src) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477908;
        int mix = bits ^ 0x2575cfd4;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int val = src[i];
            int t = state ^ mix - this.seed - (mix + val) * 243;
            // The element's low five bits set the shift distance for both the unsigned comparison
            // and the arithmetic shift of mix.
            int r = val & 0x1f;
            // t >>> r is always non-negative for r > 0, while mix is signed. So a negative mix
            // sends any t into the first branch.
            if (t >>> r > mix) {
                // t - (acc + t + (mix >> r)) reduces to -acc - (mix >> r), which drops the earlier
                // t.
                t -= acc + t + (mix >> r);
                mix ^= (mix + acc) * 407;
            } else {
                acc += mix + t - (acc - this.seed);
            }
            int u = t + (this.seed + mix) * 13;
            state = u ^ ((mix | u) ^ mix & 0x144) + (acc + val);
            Integer.reverseBytes(state);
            for (int z = 0; z < 4; ++z) {
                // Four passes of acc -= (acc + mix) * 797. Overflow wraps silently, which is part
                // of the mixing.
                acc -= (acc + mix) * 797;
            }
            // Masking with 0x7fffffff clears the sign bit so % 16 falls in 0..15. For example, a
            // word of -5 becomes 0x7ffffffb, and 0x7ffffffb % 16 = 11.
            int bucket = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(val ^ mix);
        }
        return out;
    }

    /**
     * Every step reads only v = a ^ b ^ seed, the seed and constants. So mixPair(a, b) equals
     * mixPair(b, a) and mixPair(a ^ b, 0), and for example mixPair(3, 5) == mixPair(6, 0).
     */
    public int mixPair(int a, int b) {
        int v = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(v);
        int acc = 628477020;
        int w = (reversed ^ 0x2575cc5c) + (0 - (Integer.lowestOneBit(this.seed) ^ v)) + (628477020 - v);
        for (int i = 0; i < 3; ++i) {
            // (acc - acc) is 0, so each of the three passes adds seed + v to w.
            w += this.seed + v - (acc - acc);
            acc += acc * w + (w + w);
        }
        // Inside the parentheses, (w + w) is XORed with v >>> (seed & 0x1f). The outer sum minus
        // (acc + w) is then XORed with rotl(acc,24) and w.
        return v + (w + w ^ v >>> (this.seed & 0x1f)) + this.seed - (acc + w) ^ Integer.rotateLeft(acc, 24) ^ w;
    }

    public int mixInt(int a) {
        int v = this.seed ^ a;
        int w = Integer.reverseBytes(v) ^ 0x2575cfcb;
        // This simplifies to q = -v, with the constant cancelling.
        int q = 628477899 - (v + 628477899);
        for (int round = 0; round < 1; ++round) {
            // With q = -v, v - q is 2v, so the branch depends on whether 2v (wrapping) is at most
            // w.
            if (v - q <= w) {
                w ^= Integer.rotateRight(v, this.seed & 0x1f) - (this.seed ^ v);
            } else {
                // Since v + q is 0, this adds (q ^ v), that is (-v ^ v), to w.
                w += (q ^ v) - (v + q);
            }
        }
        int t = q + (v * v + (w - a));
        // t >> (t & 0x1f) is an arithmetic shift by t's own low bits. The masked and OR terms of w
        // and seed then fold in before the XOR with v.
        int out = v ^ (t >> (t & 0x1f) ^ ((w | this.seed) ^ w & 0x3d9));
        // Multiplying a by out before the rotation makes the result change with x both directly
        // and through v.
        return Integer.rotateLeft(a * out, 17) - (w + (w - this.seed)) ^ out;
    }

    /**
     * Runs x through a fresh HashMixer4's mixInt, then mixes that value with this seed. The output
     * therefore depends on both classes' mixing.
     */
    public int scrambleInt(int x) {
        int h = new HashMixer4().mixInt(x);
        int v = this.seed ^ h;
        int acc = (0x2575ccb9 ^ Integer.reverse(v)) + (v + h);
        int z = Integer.bitCount(acc) ^ acc ^ (acc ^ v) + (v + v);
        // Reads as ((acc | seed) ^ (acc & 0x153)) & 3. A value of 0 or 1 picks the first two
        // cases, and 2 or 3 fall to the default.
        int selector = ((acc | this.seed) ^ acc & 0x153) & 3;
        switch (selector) {
            case 0: acc -= Integer.rotateRight(acc, h & 0x1f) ^ v >> (z & 0x1f); break;
            case 1: z += this.seed ^ v; break;
            default: v -= v >> (z & 0x1f); break;
        }
        int t = z - ((acc | z) ^ acc & 0x39c);
        // This is a signed comparison, so any word with the top bit set counts as not above 29 and
        // takes the rotate branch.
        if (((acc | v) ^ acc & 0x334) > 29) {
            acc ^= (v + acc) * 505;
            v ^= v - h + (acc ^ t);
        } else {
            t -= Integer.rotateRight(t, h & 0x1f);
        }
        return Integer.rotateLeft(t, 27) + acc ^ v;
    }

    /**
     * Returns an array of min(src.length, 32) ints. A null input gives an empty array.
     */
    public int[] mapInts(int[] src) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477547;
        int mix = bits ^ 0x2575ce6b;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int x = src[i];
            for (int t = 0; t < 3; ++t) {
                // mix ^ mix is 0, so each pass sets acc to 0 and state to the highest set bit of
                // seed.
                acc = mix ^ mix;
                state = Integer.highestOneBit(this.seed) ^ acc;
            }
            int u = mix ^ Integer.rotateRight(mix, this.seed & 0x1f);
            state += state - state;
            mix = u - (acc ^ u);
            out[i] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }
        return out;
    }

    /**
     * Like hashMapKeys, this builds a LinkedHashMap of prefix + key + hex suffix. Here the key's
     * hashCode sets a shift distance, so the suffix depends on both position and key text. A null
     * map gives an empty map, a null prefix acts as empty, and null keys or values become "null".
     */
    public Map<String, String> digestMapKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628476990;
        int mix = bits ^ 0x2575cc3e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());
            // Shift binds looser than +, so this computes (acc + (mix ^ (mix & 0x146))) <<
            // (hashCode & 0x1f) and then adds seed ^ mix. Keys whose hash codes share low five
            // bits shift by the same distance.
            acc = (acc + ((mix | mix) ^ mix & 0x146) << (k.hashCode() & 0x1f)) + (this.seed ^ mix);
            // Reads as (mix >> (acc & 0x1f)) & 3, which gives 0 to 3 and so one of the four cases.
            int mod = mix >> (acc & 0x1f) & 3;
            switch (mod) {
                case 0: state = mix + acc; break;
                case 1: acc += acc + mix + (state >> (mix & 0x1f)); break;
                case 2: mix ^= Integer.bitCount(state) ^ mix; break;
                default: mix -= Integer.rotateRight(state, mix & 0x1f); break;
            }
            // mix ^ (mix ^ acc ^ mix * mix) reduces to acc ^ (mix * mix), using mix from before
            // this line.
            mix ^= mix ^ acc ^ mix * mix;
            String newK = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state);
            out.put(newK, val);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into t, y and z, then runs Euclid's algorithm on |a| and |b| each raised
     * by a low byte of mixing plus 1. It returns the gcd XORed with a mixing word.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 628477787;
        int w = bits ^ 0x2575cf5b;
        int shift = a & 0x1f;
        int z = w - (x >>> shift ^ ((w | 0x2575cf5b) ^ w & 0x38b));
        int rotated = Integer.rotateLeft(z, 27);
        int t = rotated - (Integer.rotateRight(rotated, shift) - Integer.rotateLeft(rotated, 27));
        // The selector depends only on seed, so every call with the same seed takes the same case.
        switch ((this.seed ^ 0x2575cf5b) & 3) {
            case 0:
                t -= z << (z & 0x1f);
                break;
            case 1:
                y = 628477787 - (Integer.bitCount(a) ^ z);
                break;
            case 2:
                t -= ((0x2575cf5b | z) ^ 0x208) + ((t | t) ^ t & 0x21d);
                break;
            case 3:
                t ^= Integer.reverseBytes(z) ^ z;
                break;
            default:
                z ^= 628477787 - z ^ z >>> (z & 0x1f);
                break;
        }
        for (int i = 0; i < 1; ++i) {
            t += y >>> (t & 0x1f);
            // With i equal to 0 this XORs y with y, so y leaves the loop as 0. After that yy is
            // |b| + 1 and the rotate of y in the result is 0.
            y ^= y + i;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // makes both operands at least 1, so the gcd is at least 1 and no modulus is by zero.
        long xx = Math.abs((long) a) + (t & 0xFF) + 1L;
        long yy = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm
        long gcd = xx;
        // The first step starts from gcd = xx and xx = yy. For 13 and 19 the remainders run 13, 6,
        // 1, 0, so gcd ends at 1.
        xx = yy;
        while (xx != 0) {
            long tmp = gcd % xx;
            gcd = xx;
            xx = tmp;
        }
        // The int on the right is sign-extended to long. A negative mixing word therefore flips
        // all 32 high bits of the gcd.
        return gcd ^ (Integer.rotateLeft(y, 25) - z ^ t);
    }

    /**
     * Scales each of up to 32 values by (k + 1) / (|mix| + 1), where k is a 7-bit word in 0..127.
     * The factor is positive and finite, so signs, zeros, infinities and NaN pass through as they
     * are. For example, k = 63 with mix = 0 scales by 64.
     */
    public double[] scaleDoubles(double[] src) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477661;
        int mix = bits ^ 0x2575cedd;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // low 32 bits of the raw double representation
            int di = (int) Double.doubleToLongBits(src[i]);
            // Rebuilds mix from masked combinations of acc, seed and state, minus the seed's bit
            // count XOR acc. This runs before any element data enters for this step.
            mix = mix + ((acc | this.seed) ^ acc & 0xdc ^ ((acc | state) ^ acc & 0x117)) - (Integer.bitCount(this.seed) ^ acc);
            int t = (mix << (acc & 0x1f)) + (state ^ mix);
            // mix + mix wraps, so the test compares a doubled mix with acc. Equality is what
            // routes the step into the seed multiply.
            if (mix + mix != acc) {
                mix += (acc + acc) * 789;
                // di brings in the element's low 32 bits here, both as a value and as a shift
                // distance.
                acc += t - di ^ t >>> (di & 0x1f);
            } else {
                t *= this.seed;
            }
            state = t - (mix + di);
            Integer.lowestOneBit(di);
            for (int t2 = 0; t2 < 3; ++t2) {
                // Each of three passes subtracts an arithmetic self-shift of state and a masked
                // term. This spreads high bits downward before the scale factor is taken.
                state -= (state >> (state & 0x1f)) + ((state | state) ^ state & 0x199);
            }
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE from staying negative,
            // so the denominator is at least 1.
            out[i] = src[i] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters from the last toward the first and cuts the reversed
     * text into pieces. Joining the pieces gives the reversed prefix: "abc" could become ["cb",
     * "a"]. Pieces are never empty, and a null or empty string gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477593;
        int mix = bits ^ 0x2575ce99;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            int t = (Integer.highestOneBit(mix) ^ acc) + (acc << (c & 0x1f));
            // Neither t nor state changes inside this loop, so all four passes take the same
            // branch. Only the mix updates repeat.
            for (int k = 0; k < 4; ++k) {
                if (t - this.seed == state) {
                    mix = t + t;
                } else {
                    mix -= (t | state) ^ t & 0x273;
                }
            }
            int u = t - ((mix + state) * 709 + (state + c) * 985);
            mix ^= u + u;
            // The comparison is signed against the char's code, so any negative left side chooses
            // the else branch.
            if ((Integer.reverse(this.seed) ^ u) >= c) {
                u += u + state - (u ^ mix);
                state += this.seed + mix;
            } else {
                mix += Integer.lowestOneBit(state) ^ state;
            }
            acc = u + (state + u ^ (mix + c) * 473);
            // The character's bit-reversed code goes into state here, along with byte and bit
            // mixes of acc.
            state = Integer.reverseBytes(acc) ^ acc ^ (Integer.reverse(c) ^ acc);
            cur.append(c);
            // boundary decision
            boolean boundary = (1 & (Integer.rotateLeft(acc, 1) + mix ^ state)) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing characters after the last boundary. The non-empty check stops an empty
        // final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 32 longs, folding each into 32 bits before mixing, and returns the usual packed
     * pair with acc in the low half.
     */
    public long hashLongArray(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 628477238;
        int mix = reversed ^ 0x2575cd36;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = arr[i];
            // Same fold as Long.hashCode: the high and low 32 bits are XORed. So 1L and 1L << 32
            // both fold to 1.
            int lo = (int) (v ^ v >>> 32);
            int rounds = 3;
            do {
                // state * acc wraps, and rounds counts 3, 2, 1, so the threshold drops on each
                // pass of the do-while.
                if (state * acc >= rounds) {
                    state += ((mix | acc) ^ mix & 0x345) - (mix - acc);
                } else {
                    mix += (this.seed + acc) * 7 + (acc << (state & 0x1f));
                }
            } while (--rounds > 0);
            // lo is used as a shift distance and a multiplier, so the folded element affects mix
            // in two ways.
            mix = ((state >> (lo & 0x1f)) - acc * lo ^ (acc + state ^ state - lo))
                    + ((Integer.highestOneBit(acc) ^ state) - (acc << (state & 0x1f)));
            // Four passes, with k from 3 down to 0. In the else branch k adds a small offset
            // before the multiply by 435.
            for (int k = 3; k >= 0; --k) {
                if (((acc | mix) ^ acc & 0x29b) <= 8) {
                    state = state ^ Integer.bitCount(state) ^ ((state | acc) ^ state & 0x300);
                } else {
                    mix = (mix + k) * 435 ^ mix << (acc & 0x1f);
                }
            }
            acc -= state << (acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Starts from y ^ x ^ seed but also reads x alone later, so swapping x and y can change the
     * result.
     */
    public int mixPairB(int x, int y) {
        int v = y ^ x ^ this.seed;
        int s = Integer.reverse(v) ^ 0x2575ce79;
        int a = 628477561 + (s - 628477561 ^ (Integer.lowestOneBit(s) ^ v));
        int u = v + ((a | this.seed) ^ a & 0x29f);
        int b;
        if (((u | s) ^ u & 0x71) <= s) {
            // s - (s + x) reduces to -x, so this branch sets s to the negated x.
            s -= s + x;
            b = a + (u ^ Integer.reverse(this.seed));
        } else {
            b = a - u;
        }
        // Parsed as ((b + b) * 211) ^ ((b * s) + (b << (b & 0x1f))).
        int r = (b + b) * 211 ^ b * s + (b << (b & 0x1f));
        if ((Integer.bitCount(0) ^ s) == s) {
            s = Integer.rotateLeft(b, s & 0x1f) ^ x * b;
        } else {
            r -= b;
        }
        return Integer.rotateLeft(b, 4) + s ^ r;
    }

    /**
     * Mixes a, b and seed, then takes the gcd of |a| and |b| each raised by a mixing low byte plus
     * 1. It XORs that gcd with a sign-extended mixing word.
     */
    public long mixPairWide(int a, int b) {
        int v = a ^ b ^ this.seed;
        int reversed = Integer.reverse(v);
        int t = 628477308;
        int s = reversed ^ 0x2575cd7c;
        int rounds = 3;
        do {
            // Three passes. In the else branch t takes s ^ rounds, so each pass adds a slightly
            // different term.
            if (t >> (t & 0x1f) == 4) {
                v += v - v;
            } else {
                t = t - this.seed + (s ^ rounds);
            }
        } while (--rounds > 0);
        int u = v + (t * v - (s ^ this.seed));
        // Parsed as s ^ (t + u). The next two lines likewise read w ^ (w + t + ...) and u ^ (u -
        // z).
        int w = s ^ t + u;
        int z = w ^ w + t + ((this.seed | t) ^ t & 0x1f7);
        int r = u ^ u - z;
        // Both operands are at least 1 and widened before abs, so Euclid ends with a gcd of at
        // least 1.
        long l = Math.abs((long) a) + (r & 0xFF) + 1L;
        long m = Math.abs((long) b) + (t & 0xFF) + 1L;
        long ext = l;
        long mm = m;
        while (mm != 0) {
            long tmp = ext % mm;
            ext = mm;
            mm = tmp;
        }
        // Parsed as ext ^ (r ^ (rotl(t, 19) - z)). The int part is sign-extended to long before
        // the XOR.
        return ext ^ (r ^ Integer.rotateLeft(t, 19) - z);
    }

    /**
     * Spreads up to the first 64 characters, read from the end, over 14 counters. Each character
     * adds 1 to 4 to one counter, so the total is between n and 4n. A null or empty string gives
     * 14 zeros.
     */
    public int[] countCharBuckets14(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477161;
        int mix = reversed ^ 0x2575cce9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; ++i) {
            int[] parts = new int[3];
            // The character affects only how far acc is shifted, through its low five bits. So 'A'
            // (65) and 'a' (97) both shift by 1.
            int t = state - (acc >> (s.charAt(len - 1 - i) & 0x1f));
            mix += t - t;
            // Three derived words come from t, mix and acc. The following loop folds each one into
            // mix in turn.
            parts[0] = t + t;
            parts[1] = (mix | mix) ^ mix & 0x3a8;
            parts[2] = acc ^ t;
            for (int k = 0; k < 3; ++k) {
                mix += (parts[k] | t) ^ t & 0x26b;
            }
            acc ^= Integer.reverse(acc) ^ t;
            state = t - ((this.seed + t) * 769 ^ (Integer.bitCount(mix) ^ mix));
            // Clearing the sign bit keeps the index in 0..13. The (mix & 3) + 1 weight means a
            // character can add up to 4.
            counts[((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Starts from y ^ x ^ seed, and x also enters through highestOneBit and subtraction. The
     * result is not symmetric in x and y.
     */
    public int mixPairC(int x, int y) {
        int v = y ^ x ^ this.seed;
        int bits = Integer.bitCount(v);
        int t = bits ^ 0x2575ce72;
        int u = bits ^ (Integer.highestOneBit(x) ^ v) ^ 0x2575ce72;
        int s = u - t - (u ^ Integer.lowestOneBit(u));
        int w = v + (((s | v) ^ s & 0x5e) + (v << (s & 0x1f)));
        int z = w ^ t - this.seed + (w + s) * 237;
        // Two passes: t moves by z - x and s is rebuilt from its top bit, z and z squared. z stays
        // fixed across both passes.
        for (int i = 0; i < 2; ++i) {
            t += z - x;
            int sq = z * z;
            s = Integer.highestOneBit(s) ^ z ^ sq;
        }
        // s * t wraps, so the branch follows the low 32 bits of the product and not the true
        // product.
        if (s * t > 1) {
            z -= (s | s) ^ s & 0x281 ^ t * z;
            t ^= s - x + (z ^ z);
        } else {
            s ^= Integer.lowestOneBit(this.seed) ^ t;
        }
        return Integer.rotateLeft(s, 28) - t ^ z;
    }

    /**
     * Spreads up to 64 characters, read from the end, over 7 bins. Each step adds 1 to 4 to the
     * bin chosen by a masked, non-negative word mod 7.
     */
    public int[] countCharBuckets7(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477884;
        int mix = reversed ^ 0x2575cfbc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int idx = 0; idx < n; ++idx) {
            char c = s.charAt(n - 1 - idx);
            for (int q = 0; q < 1; ++q) {
                if (Integer.rotateLeft(mix, q & 0x1f) != mix) {
                    mix = (acc | c) ^ acc & 0xa5;
                } else {
                    state = (acc + mix) * 517 ^ (Integer.reverseBytes(acc) ^ acc);
                }
            }
            // acc takes a bit-reversed state, itself and (acc + state) * 225, so high bits of
            // state reach acc's low end.
            acc += Integer.reverse(state) ^ acc ^ (acc + state) * 225;
            state = state - (mix ^ mix ^ Integer.rotateRight(acc, state & 0x1f)) ^ mix - mix;
            int pos = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 7;
            bins[pos] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns min(src.length, 32) transformed ints. Each element is offset by the running acc into
     * b.
     */
    public int[] transformInts(int[] src) {
        int state = this.seed;
        int acc = 0x2575cc34 ^ Integer.reverseBytes(state);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int b = src[i] + acc;
            acc += (b + state) * 369 - Integer.rotateLeft(acc, b & 0x1f);
            int c = state + (b ^ state);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int t = 0; t < 4; ++t) {
                // acc + (acc + b - (acc + acc)) simplifies to b, so each of the four passes leaves
                // acc equal to b.
                acc += acc + b - (acc + acc);
            }
            // Reads as 2c - acc, which carries b into the next element's state.
            state = c - (acc - c);
            out[i] = Integer.rotateLeft(b, 31) + acc ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from the end, into keys 0 to 5 of a TreeMap. Iteration gives
     * keys in ascending order, and each list holds x ^ mix rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupInts(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477720;
        int mix = reversed ^ 0x2575cf18;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int x = vals[n - 1 - i];
            int a = acc ^ mix - state + Integer.rotateRight(acc, mix & 0x1f);
            // The element's low five bits set both the rotation of state here and the later
            // rotation of acc.
            int shift = x & 0x1f;
            int z = mix + Integer.rotateLeft(state, shift);
            acc = a ^ (Integer.reverseBytes(z) ^ z ^ Integer.rotateRight(z, z & 0x1f));
            int accShift = acc & 0x1f;
            for (int j = 0; j < 2; ++j) {
                z -= acc - state ^ ((acc | acc) ^ acc & 0x4a);
            }
            for (int r = 3; r >= 0; --r) {
                // r counts 3 down to 0, so the test compares reverse(acc) ^ z with a different
                // small number on each pass.
                if ((Integer.reverse(acc) ^ z) != r) {
                    z -= state ^ acc ^ (this.seed + state) * 557;
                } else {
                    state += z >> accShift ^ state + acc;
                }
            }
            state -= Integer.rotateRight(acc, shift);
            mix = z ^ Integer.rotateLeft(acc, z & 0x1f);
            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int key = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> lst = m.get(key);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(key, lst); }
            lst.add(x ^ mix);
        }
        return m;
    }

    /**
     * Cuts up to the first 64 characters, in order, into pieces. Joining them gives back that
     * prefix. A piece ends where bit 1 of the mixed word is 0, and the last partial piece is kept
     * if non-empty.
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477184;
        int mix = bits ^ 0x2575cd00;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            acc = Integer.rotateLeft(acc, this.seed & 0x1f);
            int z = state ^ (state ^ mix);
            for (int a = 0; a < 1; ++a) {
                Integer.rotateLeft(acc, acc & 0x1f);
                // Takes mix ^ (mix & 0x34f), which clears the bits of mix that sit under the mask.
                z = (mix | mix) ^ mix & 0x34f;
            }
            int q = 2;
            do {
                // Runs twice, with q at 2 then 1. mix * q wraps and is compared signed against
                // acc.
                if (mix * q < acc) {
                    acc ^= Integer.rotateLeft(acc, z & 0x1f);
                } else {
                    mix ^= Integer.reverseBytes(z) ^ z;
                }
            } while (--q > 0);
            mix ^= this.seed + acc;
            state = z - (acc << (acc & 0x1f));
            sb.append(c);
            // Bit 1 (value 2) decides the cut. The character is already in sb, so it ends the
            // piece it closes.
            boolean cut = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 2) == 0;
            if (cut) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes x with seed in a single pass: one four-way switch on (m - a) & 3, then one round. The
     * result is rotl(b,4) + a, XORed with a self-rotated m.
     */
    public int hashInt(int x) {
        int v = this.seed ^ x;
        int m = v ^ (628476987 - (Integer.reverseBytes(v) ^ 0x2575cc3b) ^ this.seed * v);
        int a = Integer.lowestOneBit(m) ^ 0x2575cc3b;
        // m + x is multiplied by 31, and then m rotated by its own low five bits is subtracted.
        int b = (m + x) * 31 - Integer.rotateLeft(m, m & 0x1f);
        switch (m - a & 3) {
            case 0: a |= m; a ^= m & 0x231; break;
            case 1: m -= ((this.seed | b) ^ b & 0x265) + a * x; break;
            case 2: a ^= m - m; break;
            default: m = Integer.rotateRight(b, x & 0x1f); break;
        }
        // Rotates m left by its own low five bits, so the distance depends on the data.
        int r = Integer.rotateLeft(m, m & 0x1f);
        for (int i = 0; i < 1; ++i) {
            a = (a ^ this.seed) + (b ^ x);
            b -= (r + r) * 697 - (a + a) * 725;
        }
        return Integer.rotateLeft(b, 4) + a ^ r;
    }

    /**
     * Mixes x and seed through fixed-shape steps. z depends only on seed, so it is the same for
     * every x under one seed.
     */
    public int hashIntAlt(int x) {
        int v = this.seed ^ x;
        int a = Integer.reverse(v) ^ 0x2575cecd;
        int z = 628477645 - this.seed * 628477645;
        int m = a + (((v | z) ^ z & 0x49) + x * z);
        int r = Integer.rotateLeft(z, z & 0x1f);
        int d = m + m;
        int w;
        // Arithmetic shift of r by d's low five bits. A negative r shifts toward -1, and that
        // decides the branch.
        if (r >> (d & 0x1f) > r) {
            w = r - ((d >> (this.seed & 0x1f)) - (d + d)) ^ m;
        } else {
            w = r - ((m | m) ^ m & 0x241);
        }
        int rounds = 4;
        int out;
        do {
            int t = (this.seed | m) ^ m & 0x1f6;
            out = t - (Integer.rotateLeft(t, w & 0x1f) - (this.seed + w));
        } while (--rounds > 0);
        // Parsed as (rotl(w,16) - m) ^ out.
        return Integer.rotateLeft(w, 16) - m ^ out;
    }

    /**
     * Counts up to 32 strings under derived keys in a LinkedHashMap, in first-seen order. A key is
     * the trimmed string plus an unpadded hex value from 0 to 1f. Equal strings can land under
     * different keys, and a null element counts with an empty prefix and hash code 0.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477522;
        int mix = bits ^ 0x2575ce52;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            // Parsed as ((acc + state) * 459) & 3. Results 2 and 3 both take the default.
            switch ((acc + state) * 459 & 3) {
                case 0: break;
                case 1: state += mix - acc; break;
                default: mix += (acc | mix) ^ mix & 0x1ce ^ (Integer.highestOneBit(acc) ^ state); break;
            }
            int t = mix - ((state | state) ^ state & 0x19 ^ state - code);
            int u = t * state;
            mix = t * u ^ (state ^ u);
            acc = u ^ ((state | mix) ^ state & 0x111) + (state + u) * 839;
            for (int k = 0; k < 1; ++k) {
                // k is 0, so the rotation is by 0 and the test compares mix with 31.
                if (Integer.rotateLeft(mix, k & 0x1f) != 31) {
                    mix -= (state | acc) ^ state & 0x346;
                } else {
                    acc = (Integer.highestOneBit(acc) ^ state) + (state + state);
                }
            }
            // The & 0x1f limits the suffix to "0" through "1f". For example, "a " with word 5
            // gives the key "a5".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x1f);
            Integer prev = cnt.get(key);
            cnt.put(key, prev == null ? 1 : prev + 1);
        }
        return cnt;
    }

    /**
     * Returns min(a.length, 32) transformed ints. Each output comes from acc, mix and state after
     * that element.
     */
    public int[] transformIntsPaired(int[] a) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477956;
        int mix = reversed ^ 0x2575d004;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int[] parts = new int[2];
            int x = a[i];
            int y = state ^ state * x - (mix - state);
            parts[0] = Integer.lowestOneBit(acc) ^ acc;
            parts[1] = y << (acc & 0x1f);
            // parts[1] was taken from y before this loop, and each pass scales y by a part plus
            // one.
            for (int k = 0; k < 2; ++k) {
                y += parts[k] * y;
            }
            // y * x == y holds when x is 1 or y is 0, and also when y * (x - 1) wraps to 0. For
            // example, x = 1 always takes the first branch.
            if (y * x == y) {
                acc += y * mix ^ (mix ^ x);
                y = (y ^ this.seed) + (y + this.seed);
            } else {
                acc ^= y * acc + ((acc | y) ^ acc & 0x29e);
            }
            int z = y + (Integer.rotateRight(y, this.seed & 0x1f) ^ mix - this.seed) + (acc + acc + (acc >> (x & 0x1f)));
            mix += (x + acc) * 163 + (acc >> (this.seed & 0x1f));
            state = z - this.seed * z;
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        return out;
    }

    /**
     * Produces a packed long from up to 32 positions. acc feeds the low half and the XOR of
     * rotl(acc,30), state and mix feeds the high half.
     */
    public long hashLongsAlt(long[] s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477683;
        int mix = reversed ^ 0x2575cef3;
        int n = s == null ? 0 : Math.min(s.length, 32);
        for (int i = 0; i < n; ++i) {
            long val = s[i];
            int t = state ^ (this.seed + mix) * 213;
            mix -= (Integer.reverse(acc) ^ acc) - Integer.rotateRight(acc, mix & 0x1f);
            for (int k = 0; k < 2; ++k) {
                mix += this.seed + acc ^ (t + acc) * 389;
                t ^= (mix | mix) ^ mix & 0x2e6 ^ mix * k;
            }
            state = t ^ acc * t - (acc ^ acc);
            // (acc | acc) is acc, so this sets acc to acc ^ acc ^ 0xd3, which is 0xd3.
            acc ^= (acc | acc) ^ 0xd3;
            for (int l = 0; l < 1; ++l) {
                if ((state + state) * 895 < mix) {
                    state *= state;
                } else {
                    mix -= (Integer.lowestOneBit(mix) ^ acc) + Integer.rotateRight(acc, mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one character per position of the first 64 of s, so the output length is min(length,
     * 64). A null or empty input gives "".
     */
    public String hashToString(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477825;
        int mix = reversed ^ 0x2575cf81;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            s.charAt(i);
            for (int z = 0; z < 1; ++z) {
                mix = Integer.rotateRight(acc, this.seed & 0x1f);
                acc += Integer.bitCount(acc) ^ state;
            }
            int y = state + (mix << (this.seed & 0x1f));
            int t = (Integer.bitCount(acc) ^ acc) & 3;
            // Only 0, 1 and 2 have cases. A value of 3 leaves acc and mix as they are.
            switch (t) {
                case 0: mix += y * acc + (mix - mix); break;
                case 1: acc -= this.seed ^ mix; break;
                case 2: acc += Integer.rotateLeft(mix, mix & 0x1f); break;
            }
            state = this.seed + mix;
            mix = mix + mix + ((state | acc) ^ state & 0x11c);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Starts from b ^ a ^ seed, but a also steers the switch and appears in one case. The result
     * can differ when a and b are swapped.
     */
    public int mixPairD(int a, int b) {
        int v = b ^ a ^ this.seed;
        int t = Integer.bitCount(v) ^ 0x2575ceaa;
        int u = Integer.rotateRight(v, v & 0x1f) ^ Integer.rotateLeft(t, 10);
        int w = 0x2575ceaa ^ (Integer.highestOneBit(u) ^ u);
        // t + (u - t) reduces to u, so s starts equal to u.
        int s = t + (u - t);
        int r = u ^ u - s - (Integer.reverse(s) ^ w);
        // The selector is ((r | a) ^ (r & 0x2c5)) & 3, which gives 0 to 3, so one of the four
        // numbered cases runs.
        switch (((r | a) ^ r & 0x2c5) & 3) {
            case 0:
                r -= w + r;
                break;
            case 1:
                r += (s | w) ^ s & 0x51 ^ (this.seed + w) * 509;
                break;
            case 2:
                s ^= Integer.reverse(w) ^ w;
                break;
            case 3:
                s -= (a + r) * 553 + Integer.rotateLeft(s, r & 0x1f);
                break;
            default:
                r += w * w;
                break;
        }
        int z = s + (Integer.lowestOneBit(s) ^ r);
        return Integer.rotateLeft(w, 22) + z ^ r;
    }

    /**
     * Walks up to 32 positions and records each i where the mixed word equals target. A later
     * match overwrites an earlier one, so the last matching index is returned. It returns -1 when
     * nothing matches or arr is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int v = this.seed ^ target;
        int bits = Integer.bitCount(v);
        int acc = 628477130;
        int state = bits ^ 0x2575ccca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; ++i) {
            int x = arr[i];
            for (int t = 0; t < 2; ++t) {
                // (seed + state) * 757 wraps, and the comparison is unchanged inside the loop, so
                // both passes take the same branch.
                if ((this.seed + state) * 757 != state) {
                    v += acc ^ acc;
                } else {
                    acc += v ^ t;
                }
            }
            int h = state - this.seed;
            int d = state - (v + state);
            acc = d - this.seed ^ (h ^ Integer.bitCount(h));
            v ^= (d + acc) * 81 - (Integer.bitCount(d) ^ v);
            state = Integer.rotateLeft(acc, v & 0x1f);
            // The match test compares a word built from acc, state and v with target.
            if ((Integer.rotateLeft(acc, 26) + state ^ v) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Cuts up to the first 64 characters, in order, into pieces returned as an array. A piece ends
     * when bit 2 (value 4) of the mixed word is 0, and a null or empty string gives an empty
     * array.
     */
    public String[] splitWords(String s) {
        int v = this.seed;
        Integer.reverse(v);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int state = 628477808;
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            int t = Integer.reverse(this.seed) ^ state;
            // state grows by v ^ state ^ ((v | state) ^ (v & 0x1b9)), so each step depends on the
            // state and v from before.
            state += v ^ state ^ ((v | state) ^ v & 0x1b9);
            for (int k = 0; k < 3; ++k) {
                v = Integer.reverse(this.seed) ^ t;
            }
            int tidx = t + (this.seed ^ t);
            // tidx is t + (seed ^ t), and its byte-reversed form XORed with state shifts v.
            v += Integer.reverseBytes(tidx) ^ state;
            cur.append(c);
            boolean breakWord = ((Integer.rotateLeft(state, 25) + tidx ^ v) & 4) == 0;
            if (breakWord) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs, folding each to 32 bits. The folded value sets the shift and enters d
     * directly.
     */
    public long hashLongsB(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 628477366;
        int d = reversed ^ 0x2575cdb6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long x = arr[i];
            int lo = (int) (x ^ x >>> 32);
            int shift = lo & 0x1f;
            // Combines acc, seed and an unsigned shift of state, then subtracts lo + state - seed
            // * state. This is where each element reaches d.
            d = (d ^ (acc + this.seed) * 859 - (state >>> shift) ^ acc * state + (state - this.seed)) - (lo + state - this.seed * state);
            acc = Integer.rotateRight(state, shift);
            Integer.rotateLeft(d, acc & 0x1f);
            Integer.rotateLeft(state, this.seed & 0x1f);
            for (int t = 0; t < 4; ++t) {
                // Four passes each add acc rotated by its own low five bits. A 0 acc stays 0.
                acc += Integer.rotateLeft(acc, acc & 0x1f);
            }
        }
        // High half (rotl(acc,5) - d) ^ state, low half acc.
        return (long) (Integer.rotateLeft(acc, 5) - d ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Starts from the byte-reversed y ^ x ^ seed, and x also drives the shift and subtractions.
     * The result is not symmetric in x and y.
     */
    public int mixPairE(int x, int y) {
        int reversed = Integer.reverseBytes(y ^ x ^ this.seed);
        int s = 628477521;
        int v = (reversed ^ 0x2575ce51) + this.seed;

        for (int i = 0; i < 4; ++i) {
            // v and seed don't change in the loop, so the test gives the same answer on all four
            // passes. s either falls by 4 * (v + x) or stays at its start.
            if (v - this.seed > v) s -= v + x;
        }

        int shift = x & 0x1f;
        int r = s >>> shift;

        // Parsed as (s * seed) & 3. Results 2 and 3 both take the default.
        switch (s * this.seed & 3) {
            case 0:
                r = (r + v) * 213 ^ ((v | v) ^ v & 0x1d5);
                break;
            case 1:
                v += this.seed * v;
                break;
            default:
                v = r - s ^ Integer.rotateLeft(s, shift);
                break;
        }

        int z = s + (r - x + (r + s));
        // The rotated expression is (v + r - ((v | z) ^ (v & 0x235))) ^ z ^ rotr(r, r & 0x1f). It
        // is rotated left by 3 and then XORed with r and v.
        return Integer.rotateLeft(v + r - ((v | z) ^ v & 0x235) ^ z ^ Integer.rotateRight(r, r & 0x1f), 3) ^ r ^ v;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row right to left, into a
     * packed long.
     */
    public long hashIntGridMixed(int[][] G) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477328;
        int mix = reversed ^ 0x2575cd90;
        int rows = G == null ? 0 : Math.min(G.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] r = G[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; ++j) {
                int val = G[i][cols - 1 - j];
                mix = (acc | this.seed) ^ acc & 0x71 ^ ((acc | state) ^ acc & 0x13b);
                // Parsed as (acc >>> (acc & 0x1f)) & 3, a self-shift of acc that picks one of four
                // cases.
                int op = acc >>> (acc & 0x1f) & 3;
                switch (op) {
                    case 0:
                        acc -= (acc + val) * 635 + Integer.rotateRight(acc, state & 0x1f);
                        break;
                    case 1:
                        state ^= mix * mix;
                        break;
                    case 2:
                        mix += (state >>> (this.seed & 0x1f)) - this.seed * mix;
                        break;
                    default:
                        acc ^= Integer.rotateRight(mix, mix & 0x1f) ^ state * state;
                        break;
                }
                state -= Integer.rotateLeft(acc, acc & 0x1f);
                Integer.bitCount(val);
                for (int k = 0; k < 4; ++k) {
                    // Each of four passes rebuilds acc from state shifted by acc's low bits, so
                    // only the last pass's value is kept.
                    acc = (state << (acc & 0x1f)) + ((this.seed | acc) ^ acc & 0x219);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row right to left. The cell
     * value enters mix and t in every step.
     */
    public long hashIntGridB(int[][] G) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477326;
        int mix = bits ^ 0x2575cd8e;
        int rows = G == null ? 0 : Math.min(G.length, 16);

        for (int i = 0; i < rows; ++i) {
            int[] r = G[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; ++j) {
                int val = G[i][cols - 1 - j];

                // Adds acc shifted unsigned by state's low bits, minus state + val.
                mix += (acc >>> (state & 0x1f)) - (state + val);
                int t = acc ^ val;
                int branch = mix + mix & 3;

                switch (branch) {
                    case 0:
                        t = t * this.seed - (state + state) * 131;
                        break;
                    case 1:
                        mix += (val | state) ^ state & 0x151;
                        break;
                    case 2:
                        t = this.seed * mix - (state ^ state);
                        break;
                    case 3:
                        t = state ^ val;
                        break;
                    default:
                        mix -= mix + t - t * state;
                        break;
                }

                // Rotates state by the seed's low five bits. The result is XORed with a
                // data-dependent rotation of mix to form u.
                int rot = Integer.rotateRight(state, this.seed & 0x1f);
                int u = Integer.rotateRight(mix, t & 0x1f) ^ rot;

                state += (u ^ state) + ((this.seed | u) ^ u & 0x352);
                // acc = u - (mix + u) reduces to -mix.
                acc = u - (mix + u);
            }
        }

        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, read from the end, and packs a high word from acc and state with a
     * low word from a constant.
     */
    public long hashLongsC(long[] a) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2575cf06;
        int n = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; ++i) {
            long val = a[n - 1 - i];
            // Same high-low fold as Long.hashCode, which gives a 32-bit value used as a rotate
            // distance.
            int lo = (int) (val ^ val >>> 32);

            int t = acc + ((state + state) * 593 - (Integer.highestOneBit(state) ^ 0x2575cf06));
            int u = t ^ this.seed * t;
            // The subtracted amount depends only on seed, so state drops by the same step for each
            // element.
            state -= Integer.rotateLeft(628477702, 6) - (this.seed + 628477702) * 567;

            int rounds = 2;
            do {
                // Two rounds. The rotation distance is rounds (2 then 1), and the comparison is
                // signed.
                if (Integer.rotateRight(state, rounds & 0x1f) >= u) {
                    u -= (u | u) ^ u & 0x57;
                } else {
                    state = Integer.rotateRight(628477702, state & 0x1f) ^ 0x9ee6b424;
                }
            } while (--rounds > 0);

            int w = u - Integer.rotateRight(u, lo & 0x1f);
            acc = w + (state ^ w);
        }

        return (long) (Integer.rotateLeft(628477702, 19) - acc ^ state) << 32 ^ 628477702 & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters, read from the end, over 3 counters. Each adds 1 to 4. A null or
     * empty string gives three zeros.
     */
    public int[] countCharBuckets3(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477674;
        int mix = bits ^ 0x2575ceea;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[3];

        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);

            int t = acc - ((acc | mix) ^ acc & 0x354);
            mix = mix + (state - state ^ ((this.seed | mix) ^ mix & 0x17c)) - ((state | state) ^ state & 0x25a)
                    ^ Integer.rotateLeft(t, state & 0x1f);

            int sel = (t ^ t) & 3;

            switch (sel) {
                case 0:
                    state += this.seed + state - (t - mix);
                    break;
                case 1:
                    t -= mix - state ^ mix + state;
                    break;
                default:
                    mix -= Integer.reverse(state) ^ t;
            }

            // This is where the character enters: c + mix is XORed with state ^ t and then with t.
            acc = t ^ (c + mix ^ (state ^ t));
            int rounds = 2;
            do {
                // Two rounds with rounds equal to 2 then 1. state adds the round number, so the
                // two passes differ.
                acc ^= this.seed * state - (state & 0x1c2 ^ (state | state));
                state = acc + rounds - ((acc | acc) ^ acc & 0x140);
            } while (--rounds > 0);

            int idx = (Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7FFFFFFF;
            cnt[idx % 3] += (mix & 3) + 1;
        }
        return cnt;
    }

    /**
     * Groups up to 32 values, read from the end, into keys 0 to 8 of a TreeMap, so keys iterate in
     * ascending order. Lists hold x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByHashTree(int[] a) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477051;
        int mix = reversed ^ 0x2575cc7b;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int x = a[n - 1 - i];

            int t = mix + mix * mix ^ this.seed;
            mix = t - (acc ^ x);
            // The element enters state through acc * x, with the wrapping product XORed with acc -
            // acc, which is 0.
            state = (this.seed ^ t) + (state + acc) * 361 - (acc * x ^ acc - acc);

            int bval = 4;
            do {
                // Four passes with bval from 4 down to 1. In the else branch bval shifts the
                // multiply by 425.
                if (Integer.rotateLeft(mix, mix & 0x1f) >= acc) {
                    acc -= (state + state) * 933 - Integer.rotateLeft(mix, this.seed & 0x1f);
                } else {
                    state -= (mix + bval) * 425 ^ (this.seed + mix) * 995;
                }
            } while (--bval > 0);

            // Clearing the sign bit keeps the key in 0..8.
            int key = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> lst = out.get(key);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(key, lst); }
            lst.add(x ^ mix);
        }
        return out;
    }

    /**
     * Turns up to 32 values into hash words and returns them sorted in the same array. tmp refers
     * to out, so the sort rearranges out in place.
     */
    public int[] sortIntsAlt(int[] a, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 628477739;
        int mix = reversed ^ 0x2575cf2b;
        int n = a == null ? 0 : Math.min(a.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int t = a[i];

            state = Integer.rotateLeft(state, acc & 0x1f);
            mix ^= (state + acc) * 311 ^ state >>> (this.seed & 0x1f);

            for (int k = 0; k < 4; ++k) {
                int shift = acc & 0x1f;
                // The test compares signed words. The shift is read again on each of the four
                // passes, so changes to acc change later rotations.
                if (Integer.rotateLeft(acc, shift) > state) {
                    state += Integer.rotateRight(state, shift);
                } else {
                    acc -= Integer.highestOneBit(this.seed) ^ state;
                }
            }
            int high = Integer.highestOneBit(this.seed) ^ state;
            // The element's low five bits set how far acc is rotated, and the rotated acc is XORed
            // with the seed's top bit and state.
            acc = Integer.rotateRight(acc, t & 0x1f) ^ high;

            for (int k = 0; k < 3; ++k) {
                mix ^= (mix >>> (state & 0x1f)) - (state + state) * 325;
                state = Integer.rotateLeft(state, this.seed & 0x1f);
            }

            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        int[] tmp = out;

        // selection sort on the transformed values
        for (int i = 0; i < n; ++i) {
            int best = i;
            for (int j = i + 1; j < n; ++j) {
                // A strict comparison keeps the earliest of equal values, so swaps happen only for
                // strictly better entries.
                boolean cond = descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best];
                if (cond) best = j;
            }
            int sv = tmp[i]; tmp[i] = tmp[best]; tmp[best] = sv;
        }
        return tmp;
    }

    /**
     * Spreads up to 64 characters, read in order, over 3 counters, adding 1 to 4 to one counter
     * per character.
     */
    public int[] countCharBuckets3B(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477872;
        int mix = reversed ^ 0x2575cfb0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[3];
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);

            acc = Integer.rotateRight(acc, this.seed & 0x1f);

            for (int t = 0; t < 2; ++t) {
                // (mix + t) * 235 wraps and is compared signed with state. t adds 0 and then 1
                // across the two passes.
                if ((mix + t) * 235 <= state) {
                    state -= Integer.highestOneBit(mix) ^ state;
                } else {
                    mix += (this.seed + mix) * 577 ^ state << (state & 0x1f);
                }
            }

            int x = mix ^ acc * this.seed;
            int y = x + (state >>> (this.seed & 0x1f) ^ x >> (x & 0x1f));
            // The character enters twice: added to y and XORed with y. Then y is XORed with that
            // sum.
            mix = y ^ y + c + (y ^ c);

            state = (c + state) * 361 - (state ^ Integer.highestOneBit(mix));

            int bucket = (Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7FFFFFFF;
            cnt[bucket % 3] += (mix & 3) + 1;
        }
        return cnt;
    }

    /**
     * Groups up to 32 values, in order, into keys 0 to 12 of a LinkedHashMap in first-appearance
     * order. Lists hold x ^ mix for the mix just computed.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] a) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 628477697;
        int mix = reversed ^ 0x2575cf01;
        int n = a == null ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; ++i) {
            int x = a[i];
            int t = mix + (mix + acc);
            int u = acc - (t - this.seed ^ (acc + this.seed) * 13);
            // mix takes the element through u ^ x, along with t and its byte-reversed form.
            mix = t - (u ^ x ^ (Integer.reverseBytes(t) ^ t));
            int k = x ^ mix;
            acc = u - (u * state - k);
            state = state & 0x29b ^ (this.seed | state);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int z = 0; z < 3; ++z) {
                state ^= (mix | mix) ^ mix & 0x1f9;
            }

            // Clearing the sign bit keeps the key in 0..12.
            int key = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7FFFFFFF) % 13;

            List<Integer> lst = out.get(key);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(key, lst); }

            lst.add(k);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, folding each to cr. cr multiplies mix in one case and enters acc
     * through its byte-reversed form.
     */
    public long hashLongsD(long[] a) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 628477539;
        int mix = bits ^ 0x2575ce63;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; ++i) {
            long t = a[i];
            int cr = (int) (t ^ t >>> 32);
            int rounds = 2;
            // shift holds the value from the last do-while pass, and case 1 reuses it.
            int shift;
            do {
                state -= Integer.rotateRight(acc, state & 0x1f);
                shift = state & 0x1f;
                acc = Integer.rotateLeft(acc, shift) + (acc + rounds);
            } while (--rounds > 0);

            // Parsed as (state - seed) & 3, which picks one of the four numbered cases.
            int r = state - this.seed & 3;

            switch (r) {
                case 0:
                    mix *= cr;
                    break;
                case 1:
                    acc -= state << shift;
                    break;
                case 2:
                    state -= mix + acc;
                    break;
                case 3:
                    mix = Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                default:
                    mix -= state * cr ^ (acc + cr) * 239;
                    break;
            }

            int u = acc - (state - this.seed + (acc + mix) * 705);
            state += u + u;
            acc = u - ((Integer.reverseBytes(cr) ^ mix) + (state - this.seed));
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters, read from the end, over 10 counters. The weight (m & 3) + 1
     * comes from the m just updated.
     */
    public int[] countCharBuckets10(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477344;
        int m = reversed ^ 0x2575cda0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            int t = m ^ state >> (state & 0x1f);
            int d = state - t ^ (Integer.lowestOneBit(t) ^ acc);
            // The character enters only through its bit count, so characters with the same number
            // of set bits pick the same branch for a given acc.
            int b = (Integer.bitCount(c) ^ acc) & 3;
            switch (b) {
                case 0: acc ^= state * acc - (d - d); break;
                case 1: state -= (c | acc) ^ acc & 0x11a; break;
                default: state = acc + acc; break;
            }
            m = state - d;
            // Clearing the sign bit keeps the index in 0..9.
            int idx = ((Integer.rotateLeft(acc, 31) - m ^ state) & 0x7FFFFFFF) % 10;
            counts[idx] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one long per input, up to 32. out[i] is the XOR of the per-element packed words for
     * positions 0..i, so out[i] ^ out[i - 1] gives element i's own word.
     */
    public long[] cumulativeHashes(int[] a) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 628477713;
        int mix = bits ^ 0x2575cf11;
        int n = a == null ? 0 : Math.min(a.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; ++i) {
            int x = a[i];

            int t = mix - (state + h - Integer.rotateRight(mix, h & 0x1f));
            int u;
            // Compares the seed's bit reversal XOR state with 13. Only that exact value takes the
            // branch that changes h.
            if ((Integer.reverse(this.seed) ^ state) == 13) {
                u = t + (state * t + ((this.seed | h) ^ h & 0x358));
                h += Integer.rotateRight(state, u & 0x1f);
            } else {
                u = t - Integer.rotateLeft(state, t & 0x1f);
            }
            mix = u ^ Integer.reverseBytes(state);
            int w;
            if ((state + h) * 607 < h) {
                int doubled = mix | mix;
                w = state - ((mix & 0x1ac ^ doubled) + (doubled ^ mix & 0x9a));
            } else {
                w = state ^ (Integer.reverse(state) ^ state ^ h);
            }
            // The element enters only here, through x ^ mix, which then feeds the next element's
            // words.
            state = w - (x ^ mix);

            // The high half is (rotl(h,9) + mix) ^ state and the low half is h masked. The XOR
            // folds this into the running total.
            acc ^= (long) (Integer.rotateLeft(h, 9) + mix ^ state) << 32 ^ h & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a LinkedHashMap of p + key + hex suffix with values passed through String.valueOf.
     * The key's hashCode reaches mix, so the suffix depends on key text as well as position. A
     * null map gives an empty map, and a null p acts as an empty prefix.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> m, String p) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 628477662;
        int mix = reversed ^ 0x2575cede;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());
            int kh = key.hashCode();
            state -= (mix << (acc & 0x1f)) - (mix + mix) * 29;
            // Only the lowest set bit of the key hash enters here. Case 0 of the switch adds the
            // full hash code.
            mix ^= (mix + acc) * 563 + (Integer.lowestOneBit(kh) ^ mix);
            int branch = (Integer.highestOneBit(state) ^ acc) & 3;
            switch (branch) {
                case 0:
                    mix -= kh + mix ^ mix * acc;
                    break;
                case 1:
                    state -= acc + mix;
                    break;
                default:
                    mix += mix >> (this.seed & 0x1f);
            }
            // Four passes each remove a masked part of acc and depend only on acc. This chain
            // never reads the key.
            for (int f = 0; f < 4; ++f) {
                int t = acc + ((state ^ state) - ((acc | acc) ^ acc & 0x7d));
                acc = t - ((t | t) ^ t & 0x2c7);
            }
            acc -= mix - mix;
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix);
            out.put(newKey, val);
        }
        return out;
    }
}
