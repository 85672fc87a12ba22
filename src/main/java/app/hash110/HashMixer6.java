/*
 * Turns arrays, strings, maps and single ints into scrambled ints, longs, strings, buckets, splits
 * and match indexes. Each method runs a small integer state, usually h, k and a running mix, over
 * its input and folds that state into the output. Every method starts its state from the public
 * seed field plus fixed constants, keeps all working state in locals and writes no field, so
 * results depend only on the arguments and on the seed value at call time. Int arithmetic wraps
 * silently on overflow, and shift distances are masked to 0..31. Input is cut to the first 32
 * elements, 16 by 16 matrix cells or 64 characters, and null input is treated as empty.
 */
package app.hash110;

import app.hash137.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines keyed by {@link #seed}. Inputs are capped at 32 elements
 * (16 x 16 for matrices) or 64 characters.
 */
public final class HashMixer6 {

    /**
     * Every method reads this on each call and none assigns it; because it is not final, changing
     * it between calls changes every later result.
     */
    public int seed = 616_580;
    public final long stamp;

    public HashMixer6() {
        stamp = 442_021_633L;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running state. Only the low 32
     * bits of each double's bit pattern enter the state, so the upper bits (sign, exponent, high
     * mantissa) never steer the mixing. The output length equals the capped input length, and null
     * gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int mix = this.seed;
        int h = 442022321;
        int k = Integer.reverse(mix) ^ 0x1a58b9b1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Addition binds tighter than xor, so this is h ^ (h + seed); with h = 1 and seed = 2
            // it gives 1 ^ 3 = 2.
            int t = h ^ h + this.seed;
            int u = mix + ((t + mix) * 123 ^ t + t);
            h = t + ((u | this.seed) ^ u & 0x94);
            mix = u ^ (this.seed ^ k);

            for (int n = 3; n > 0; n--) {
                // k - mix equals k exactly when mix is zero, so the first branch runs only on a
                // zero mix; otherwise mix is reduced again on each of the three passes.
                if (k - mix == k) {
                    h ^= mix - bits ^ ((h | bits) ^ h & 0x70);
                } else {
                    mix -= (mix ^ h) + ((k | n) ^ k & 0x373);
                }
            }
            for (int r = 1; r >= 0; r--) {
                if (((k | h) ^ k & 0x252) > r) {
                    k = (k & 0x250 ^ (this.seed | k)) + (h + mix);
                } else {
                    h += Integer.reverseBytes(mix) ^ h ^ Integer.rotateRight(h, mix & 0x1f);
                }
            }

            // The multiplier is the masked state plus one, from 1 to 128. The divisor is |k| + 1,
            // computed in double, so k = Integer.MIN_VALUE gives 2147483649 instead of
            // overflowing. Example: value 2.0, masked bits 3 and k = -1 give 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 18) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The state carries over between elements, so
     * the same value at another position, or after another prefix, gives a different output.
     */
    public int[] mixInts(int[] values) {
        int mix = this.seed;
        int h = 442022528;
        int k = Integer.reverse(mix) ^ 0x1a58ba80;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = values[i];

            h ^= k - h ^ mix * mix;
            mix ^= h + h - (h ^ h);
            k -= (mix | h) ^ mix & 0x236;
            for (int n = 0; n < 4; n++) {
                if (((h | mix) ^ h & 0x9e) == h) {
                    h = (h ^ this.seed) + (mix + h) * 899;
                } else {
                    k = (k | h) ^ h & 0x2e9;
                }
            }

            // Three derived words, the last bringing in the input as mix - x, are folded into k in
            // order; k sits on both sides of the fold, so each part changes how the next one
            // lands.
            int[] parts = {(h | mix) ^ h & 0x264, Integer.rotateLeft(k, h & 0x1f), mix - x};
            for (int p : parts) {
                k += p + mix + (this.seed ^ k);
            }

            // Rotation and subtraction bind before xor, so the result is (rotl(h, 7) - k) ^ mix.
            out[i] = Integer.rotateLeft(h, 7) - k ^ mix;
        }
        return out;
    }

    /**
     * Groups each input into one of seven buckets keyed 0..6. The LinkedHashMap makes buckets
     * iterate in order of first use, and each stored value is the input xored with the current k,
     * not the raw input.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = this.seed;
        int h = 442021987;
        int k = Integer.bitCount(mix) ^ 0x1a58b863;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[i];

            int t = h + (k - x);
            int u = t + (mix ^ t);
            for (int n = 4; n > 0; n--) {
                // The condition holds whenever seed is non-zero, since xoring a non-zero value
                // always changes k; with seed zero, k is rebuilt from the loop counter instead.
                if ((k ^ this.seed) != k) {
                    u += u + this.seed + (Integer.lowestOneBit(this.seed) ^ mix);
                } else {
                    k = Integer.reverse(n) ^ mix;
                }
            }
            h = u ^ mix << (mix & 0x1f);
            for (int n = 0; n < 2; n++) {
                k = mix - this.seed;
            }
            mix -= h >> (h & 0x1f);

            // Masking with 0x7fffffff clears the sign bit so the remainder lands in 0..6; a mixed
            // value of -1 becomes 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(h, 31) ^ mix ^ k) & 0x7fffffff) % 7;
            // computeIfAbsent creates a bucket's list on its first hit, so no key in the result
            // maps to an empty list.
            buckets.computeIfAbsent(bucket, _k -> new ArrayList<>()).add(x ^ k);
        }
        return buckets;
    }

    /**
     * Folds each long to 32 bits, runs it through the state, and packs two 32-bit words of the
     * final state into one long. An empty or null array returns the packed starting state, which
     * depends only on seed.
     */
    public long hashLongs(long[] values) {
        int mix = this.seed;
        int h = 442021811;
        int k = Integer.bitCount(mix) ^ 0x1a58b7b3;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Xors the high half into the low half before the cast; for v = 0x0000000100000002
            // this gives lo = 3, and longs with swapped halves fold to the same lo.
            int lo = (int) (v ^ v >>> 32);

            for (int r = 1; r >= 0; r--) {
                k += Integer.rotateLeft(h, r & 0x1f) == k ? Integer.lowestOneBit(mix) ^ k : k - r;
            }

            int t = h ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            k ^= (mix + this.seed) * 247 ^ (t ^ k);
            int u = k - lo + (t + t) * 915;
            int w = u + lo;
            int z;
            // The test uses w = u + lo compared signed, so wraparound in that sum can flip which
            // branch runs.
            if (w > lo) {
                u -= t + u + t * u;
                z = (u + t) * 443 ^ k * t;
            } else {
                z = t >>> (lo & 0x1f) ^ w;
            }
            int sum = t + z;
            int shift = u & 0x1f;
            // With shift 0 this is sum - sum, so h becomes zero whenever the low five bits of u
            // are all zero.
            h = sum - (sum << shift);
            mix = u ^ Integer.rotateRight(h, shift) + Integer.rotateLeft(k, this.seed & 0x1f);
        }

        // Shift and the mask both bind tighter than xor, so this is (word << 32) ^ (h &
        // 0xffffffffL); the mask keeps a negative h from sign-extending into the upper half. With
        // h = -1 the low word is 0xffffffff and the upper word is exactly the first term.
        return (long) (Integer.rotateLeft(h, 18) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * @return bucket map derived by mixing each value, read back to front, with a running state
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int mix = this.seed;
        int h = 0x1a58b722 ^ Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // The reversed walk runs over the capped length, so for an array longer than 32 it
            // starts at index 31, not at the array's last element.
            int x = values[len - 1 - i];

            int t = Integer.rotateLeft(mix, this.seed & 0x1f) - (h ^ h) - (mix << (x & 0x1f));
            if ((Integer.highestOneBit(x) ^ mix) != 9) {
                mix ^= mix << (h & 0x1f);
                h += mix;
            } else {
                t -= (mix | mix) ^ mix & 0x15c;
            }
            mix ^= mix - mix;
            h ^= t + h;

            // Fourteen buckets, 0..13; a masked value of 2147483647 leaves remainder 1.
            int bucket = ((Integer.rotateLeft(t, 27) + h ^ mix) & 0x7fffffff) % 14;
            // Stores x ^ h, using h after this step's update.
            buckets.computeIfAbsent(bucket, _k -> new ArrayList<>()).add(x ^ h);
        }

        return buckets;
    }

    /**
     * Mixes one int with seed through a fixed chain of derived words, with no loop over data; the
     * same x and seed always give the same result.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int u = Integer.bitCount(t) ^ 0x1a58b8d3;
        int v = 0x1a58b8d3 ^ 442022099 - t;
        int w = t + (v + t + (u ^ x));
        int p = v + (Integer.rotateRight(w, x & 0x1f) - w * v);
        int q = seed + w;
        int r = w + Integer.rotateRight(w, w & 0x1f);
        Integer.rotateLeft(q, r & 0x1f);

        for (int n = 0; n < 2; n++) {
            q = r >> (seed & 0x1f);
        }

        for (int n = 1; n >= 0; n--) {
            // Each of the two passes either rebuilds p from z = p + r, where z * 585 - z * 45
            // equals z * 540, or changes r. Since r changes only in the else branch, a pass that
            // takes it alters the comparison the next pass makes.
            if (((q | n) ^ q & 0x30e) >= r) {
                int z = p + r;
                p = z * 585 - z * 45;
            } else {
                r ^= (seed | r) ^ r & 0x24c;
            }
        }

        return q ^ (r ^ Integer.rotateLeft(p, 8));
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. salt is xored into seed
     * first, so the same data under different salts starts from a different state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int s = salt ^ seed;
        int h = 442021730;
        int k = Integer.reverseBytes(s) ^ 0x1a58b762;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            for (int n = 0; n < 4; n++) {
                k -= s >>> (s & 0x1f);
            }
            int t = s - Integer.rotateRight(k, seed & 0x1f);
            int u = t ^ (h ^ k) - (t - t);
            s = u + (k - k + (u - u));
            h ^= (Integer.reverseBytes(s) ^ s) - (Integer.highestOneBit(s) ^ h);
            for (int n = 0; n < 4; n++) {
                int p = k * h;
                if (p != n) {
                    k ^= p;
                } else {
                    k -= Integer.rotateRight(k, s & 0x1f);
                }
            }

            // The cast keeps only the low eight bits of the mixed word, giving a value from -128
            // to 127.
            out[i] = (byte) (Integer.rotateLeft(h, 24) + k ^ s);
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64); null behaves like the empty string.
     */
    public String mixString(String s) {
        int h = 442022335;
        int k = Integer.reverse(seed) ^ 0x1a58b9bf;
        s = (s == null) ? "" : s;

        StringBuilder sb = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = (Integer.highestOneBit(h) ^ h) - (k >> (h & 0x1f));
            // highestOneBit brings only the character's top set bit into k, so characters sharing
            // that bit contribute the same here; the full code enters later through (c + k) * 895.
            k = Integer.highestOneBit(c) ^ t;
            h += h * t;

            for (int n = 0; n < 2; n++) {
                h = (h + seed) * 109 + (h + h) * 313;
            }
            for (int n = 0; n < 4; n++) {
                int shift = h & 0x1f;
                t = t ^ (t >> shift) - Integer.rotateLeft(t, shift) ^ k + n;
            }

            // Six masked bits plus 32 keep each output char between ' ' (32) and '_' (95); a
            // masked value of 0x3f gives 95.
            sb.append((char) (((Integer.rotateLeft(h, 17) + k ^ t + (c + k) * 895) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites each of the first 32 ints through state that carries across elements. Each step's
     * branch depends on whether shifting t left by h's low five bits gives a signed value no
     * larger than t.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.seed;
        int h = 442022463;
        int k = Integer.bitCount(mix) ^ 0x1a58ba3f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = values[i];

            int t = k ^ k + mix - mix * k;
            int u;
            if (t << (h & 0x1f) <= t) {
                t += (t >>> (x & 0x1f)) + Integer.rotateRight(mix, t & 0x1f);
                u = mix ^ h - h;
            } else {
                u = mix + (t + t);
            }
            int v = h + Integer.rotateLeft(h, this.seed & 0x1f);
            mix = u + (u * t - (t - x));
            h = (v ^ t) + (mix << (t & 0x1f));
            // t ^ (bitCount(t) ^ t) reduces to bitCount(t), so k becomes a small number from 0 to
            // 32.
            k = t ^ (Integer.bitCount(t) ^ t);

            for (int n = 0; n < 4; n++) {
                int w = mix ^ (k ^ mix) - (mix << (this.seed & 0x1f));
                mix = w + (((w | w) ^ w & 0x1c9) - h * w);
            }

            // Parsed as (rotl(h, 30) + k) ^ mix.
            out[i] = Integer.rotateLeft(h, 30) + k ^ mix;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters read last to first, with salt xored into seed as the starting
     * t; an empty string returns a value fixed by salt and seed alone.
     */
    public int hashString(String s, int salt) {
        int t = salt ^ this.seed;
        int h = 442021758;
        int k = Integer.reverse(t) ^ 0x1a58b77e;
        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            // Addition and multiplication bind before xor, so the character is added into the sum
            // before that sum is xored with k.
            int u = k ^ h + (t + k) * 749 + c;
            int v = u ^ this.seed;
            h = (v ^ v - c) - ((u << (t & 0x1f)) - (u ^ t));

            // The selector is computed from t as it stood before this character's switch, so the
            // branch taken is set by earlier characters and the salt.
            switch ((t + t) * 123 & 3) {
                case 0 -> h += ((u | u) ^ u & 0x2e6) + (c + t);
                case 1 -> u = (u | h) ^ h & 0x3ba ^ h + u;
                case 2 -> u -= u - t;
                case 3 -> h += h * h;
                default -> t -= u - this.seed;
            }

            k = u + (Integer.rotateRight(h, h & 0x1f) + (u ^ u));
        }

        return Integer.rotateLeft(h, 28) ^ t ^ k;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // The starting state folds target into seed, so the whole mixing sequence differs from one
        // target to another.
        int t = seed ^ target;
        int h = 442021742;
        int k = Integer.reverse(t) ^ 0x1a58b76e;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int x = values[i];

            int u = t - (Integer.highestOneBit(h) ^ k ^ k - k);
            switch ((k ^ u) & 3) {
                case 0 -> u *= seed;
                case 1 -> u += Integer.rotateLeft(u, x & 0x1f);
                case 2 -> h -= k + u + k * u;
                case 3 -> u = (h + h) * 695 + h * k;
                default -> k = u >>> (k & 0x1f) ^ Integer.rotateRight(h, x & 0x1f);
            }
            h -= u + h;
            int w = u + Integer.rotateLeft(h, k & 0x1f);
            k -= (h | w) ^ h & 0x25b;
            t = w - Integer.rotateRight(w, w & 0x1f);

            // Later matches overwrite idx, so the last matching index wins. A match at position i
            // depends on every earlier element through the shared state, so the same value can
            // match at one position and not another.
            if ((Integer.rotateLeft(h, 26) - k ^ t) == target) idx = i;
        }

        return idx;
    }

    /**
     * Emits one printable character per input character, visiting the first 64 characters from
     * last to first, so the output runs in reverse of the input's order.
     */
    public String scrambleString(String s) {
        int mix = this.seed;
        int h = 442022195;
        int k = Integer.reverse(mix) ^ 0x1a58b933;
        s = (s == null) ? "" : s;

        StringBuilder sb = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            mix = Integer.rotateRight(mix + (Integer.reverse(h) ^ mix), h & 0x1f);
            k += k >>> (mix & 0x1f);

            for (int r = 1; r >= 0; r--) {
                // Two rounds fold the character code into h with multiplier 559, each round also
                // pulling h into k.
                h -= (h + c) * 559;
                k -= h + r - (h - k);
            }

            // Same 32..95 output range as mixString: six masked bits plus 32.
            sb.append((char) (((Integer.rotateLeft(h, 26) - k ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Puts inputs into three buckets, 0..2. TreeMap makes the buckets iterate in ascending key
     * order no matter when they were first filled, while each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int mix = this.seed;
        int h = 442021707;
        int k = Integer.bitCount(mix) ^ 0x1a58b74b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[i];

            int t = (this.seed | k) ^ k & 0x68;
            int shift = k & 0x1f;
            mix ^= t + Integer.rotateRight(k, shift);
            int u = h ^ k * h;
            h = u - Integer.rotateLeft(u, this.seed & 0x1f);

            for (int r = 3; r >= 0; r--) {
                // Shift distance r runs from 3 down to 0, and the comparison with k is signed.
                if (mix << (r & 0x1f) < k) {
                    mix = mix * h + h * k;
                } else {
                    mix ^= h >>> shift;
                }
            }

            // A masked value of 2147483647 leaves remainder 1 mod 3.
            int bucket = ((Integer.rotateLeft(h, 26) ^ mix ^ k) & 0x7fffffff) % 3;
            buckets.computeIfAbsent(bucket, _k -> new ArrayList<>()).add(x ^ k);
        }

        return buckets;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into consecutive pieces at points chosen
     * by the state; joining the pieces gives that reversed prefix. Each piece has at least one
     * character because the character is appended before the cut test, and an empty or null string
     * returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = this.seed;
        int h = 442022509;
        int k = Integer.reverseBytes(mix) ^ 0x1a58ba6d;

        s = (s == null) ? "" : s;

        List<String> chunks = new ArrayList<>();
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = k + (k >> (mix & 0x1f) ^ (h ^ h)) | h;
            int u = t ^ h & 0x130 ^ (h & 0x336 ^ t);
            h += u + u ^ mix - this.seed;
            k = u - (h * h - (Integer.lowestOneBit(h) ^ mix));

            if ((mix ^ c) >= k) {
                mix += (k ^ mix) - ((mix | mix) ^ mix & 0x1ec);
                k = this.seed ^ mix;
            } else {
                h -= (k + mix) * 231 ^ this.seed * mix;
            }

            sb.append(c);
            // A cut happens when the low two bits of the mixed word are both zero.
            if ((3 & (Integer.rotateLeft(h, 3) ^ mix ^ k)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece that ended without a cut; the length check keeps an empty
        // string out of the list.
        if (sb.length() > 0) chunks.add(sb.toString());

        return chunks;
    }

    /**
     * Walks the first 32 values in order and returns the last index whose mixed value equals
     * target, or -1 when none does or the input is null or empty.
     */
    public int findMatchIndexReverse(int[] values, int target) {
        int t = this.seed ^ target;
        int h = 442022019;
        int k = Integer.reverse(t) ^ 0x1a58b883;

        int idx = -1;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            int x = values[i];

            for (int n = 0; n < 4; n++) {
                // The product t * h is compared signed, so its overflow can pick either branch;
                // the first branch changes only h and the second only t.
                if (t * h >= t) {
                    h ^= k - this.seed + Integer.rotateLeft(k, k & 0x1f);
                } else {
                    t += h + t;
                }
            }

            int u = k ^ Integer.rotateRight(k, k & 0x1f);
            t ^= (h << (h & 0x1f)) + (x + u) * 307;
            int v = h + ((u + h) * 543 ^ t + u);
            // This sums to t + seed, so k is rebuilt from t here instead of being updated.
            k = t - t + (t + this.seed);

            switch ((v + k) * 205 & 3) {
                case 0 -> t ^= Integer.rotateLeft(t, t & 0x1f);
                case 1 -> k += (t >> (this.seed & 0x1f)) - (v >>> (t & 0x1f));
                case 2 -> {
                    t = (t | k) ^ k & 0x204;
                    t ^= k - k;
                }
                case 3 -> k ^= (t >> (t & 0x1f)) + k * t;
                default -> v ^= k ^ k;
            }

            h = v * t + ((v | v) ^ v & 0xed);
            // A later match replaces an earlier one.
            if ((Integer.rotateLeft(h, 4) ^ t ^ k) == target) idx = i;
        }

        return idx;
    }

    /**
     * Hashes one int with seed. The shift taken from x's low five bits steers both the starting k
     * and the three rounds.
     */
    public int hashInt(int x) {
        int t = seed ^ x;
        int h = 442_021_734;
        int shift = x & 0x1f;
        // The constant is positive, so shifting it right halves it with each step of shift; with
        // shift 0 the whole constant is added.
        int k = (Integer.bitCount(t) ^ 0x1a58b766) + (442021734 >> shift);

        for (int n = 0; n < 3; n++) {
            h -= Integer.rotateRight(t, k & 0x1f) ^ Integer.rotateRight(h, shift);
            k = k - t + Integer.rotateRight(t, t & 0x1f);
        }

        int u = t + Integer.rotateRight(t, h & 0x1f);
        int v = k - seed;
        int w = u ^ h;
        int z = v - w ^ k;
        // Shift binds tighter than &, so mode is the low two bits of u << (z & 0x1f). Mode 0 keeps
        // w = u ^ h, 1 sets w = h + z, and 2 or 3 set w = u - (z - u). When z's low five bits are
        // 2 or more, the shifted-in zeros make mode 0.
        int mode = u << (z & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                w = u - (z - u);
            } else {
                w = h + z;
            }
        }

        return z ^ (Integer.rotateLeft(h, 31) ^ w);
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long; a switch on a rotation of k
     * picks one of four updates per element.
     */
    public long hashLongsAlt(long[] values) {
        int mix = this.seed;
        int h = 442021825;
        int k = Integer.reverse(mix) ^ 0x1a58b7c1;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int t = mix ^ (k + mix) * 517 + (mix ^ lo);
            // The rotation distance comes from seed alone, so only k varies the selector from one
            // element to the next.
            switch (Integer.rotateRight(k, this.seed & 0x1f) & 3) {
                case 0 -> t ^= t * t;
                case 1 -> t ^= k >>> (t & 0x1f);
                case 2 -> k = t * t ^ h << (lo & 0x1f);
                case 3 -> k = t << (this.seed & 0x1f) ^ (lo + h) * 101;
                default -> h ^= k * k - k * h;
            }

            mix = t ^ (k >> (k & 0x1f)) - (Integer.reverse(h) ^ k);
            h ^= Integer.rotateLeft(k, mix & 0x1f);
        }

        // Same packing as hashLongs: the mixed word goes into the upper half and h, masked against
        // sign extension, into the lower.
        return (long) (Integer.rotateLeft(h, 5) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 inputs; each output xors a rotation of h with mix
     * and k.
     */
    public int[] mixIntsSeeded(int[] values) {
        int mix = this.seed;
        int h = 442022428;
        int k = Integer.reverse(mix) ^ 0x1a58ba1c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = values[i];

            h -= h >>> (h & 0x1f);
            mix += (mix | x) ^ mix & 0x245;

            switch ((Integer.reverseBytes(this.seed) ^ h) & 3) {
                case 0 -> Integer.rotateRight(mix, this.seed & 0x1f);
                case 1 -> h += this.seed + h;
                case 2 -> Integer.rotateRight(k, h & 0x1f);
                case 3 -> h = (k + x) * 749 - (k ^ h);
            }

            int t = h >>> (x & 0x1f);
            // t ^ (reverse(x) ^ t) reduces to reverse(x), so k becomes the bit-reversed input; for
            // x = 1, k becomes Integer.MIN_VALUE.
            k = t ^ (Integer.reverse(x) ^ t);
            out[i] = Integer.rotateLeft(h, 25) ^ mix ^ k;
        }

        return out;
    }

    /**
     * Counts derived keys, each the trimmed string plus one or two hex digits taken from the
     * state. Equal strings may therefore land on different keys, and different strings may share
     * one. Null elements count under the empty string plus a suffix, and keys keep first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = this.seed;
        int h = 442021873;
        int k = Integer.reverseBytes(mix) ^ 0x1a58b7f1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = arr[i];
            // The untrimmed hashCode feeds the state while the key below uses the trimmed text, so
            // strings that differ only in surrounding whitespace can still mix differently.
            int code = (item == null) ? 0 : item.hashCode();

            int t = h - (k + this.seed) * 189;
            mix -= code * mix ^ ((mix | t) ^ mix & 0xd9);
            int shift = mix & 0x1f;
            h = t ^ (this.seed * mix ^ k >>> shift);

            for (int n = 0; n < 2; n++) {
                int u = h + (((mix | k) ^ mix & 0x9b) - (h ^ k));
                h = u - (k ^ this.seed);
            }

            // Unsigned shift, so this branch needs the bits of h left after dropping seed's
            // low-five-bit count to equal exactly 15.
            if (h >>> (this.seed & 0x1f) == 15) {
                int u = k - Integer.rotateRight(mix, h & 0x1f);
                k = u - h * u;
            } else {
                k += h + mix - (k << shift);
            }

            // The suffix keeps five bits, 0 to 31, written as "0" to "1f"; for the item "ab " with
            // masked value 26 the key is "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) ^ mix ^ k) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }

        return freq;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells in each, reading every row right to left. Null rows
     * are skipped, and ragged rows work because each row caps its own width.
     */
    public long hashMatrix(int[][] m) {
        int mix = this.seed;
        int h = 442_021_988;
        int k = Integer.reverseBytes(mix) ^ 0x1a58b864;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][(cols - 1 - c)];

                mix = (h << (mix & 0x1f)) - (mix & 0x288 ^ (this.seed | mix));

                for (int n = 0; n < 3; n++) {
                    mix -= k - k ^ mix - v;
                    k = ((mix | mix) ^ mix & 0x126) - (h ^ mix);
                }

                k = k + h ^ mix - v;
                h -= h - k - (mix + h);
            }
        }

        // Packed as in hashLongs, with rotate 19 and addition of k for the upper word.
        return (long) (Integer.rotateLeft(h, 19) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in order from a salt-and-seed start. k is replaced each step
     * by the character code times t, so only the last character's product survives into the final
     * k.
     */
    public int hashStringSeeded(String s, int salt) {
        int t = salt ^ seed;
        int h = 442_021_666;
        int k = Integer.reverse(t) ^ 0x1a58b722;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            k = s.charAt(i) * t;
            int u = h - (Integer.highestOneBit(k) ^ t);
            // The rotation distance comes from k, so the character decides how u is rotated before
            // the signed comparison with 16.
            if (Integer.rotateRight(u, k & 0x1f) > 16) {
                t ^= (seed | u) ^ u & 0x5c;
            } else {
                t += t >> (seed & 0x1f) ^ (Integer.reverse(u) ^ k);
            }
            h = u ^ u - t;
        }

        // Parsed as (rotl(h, 1) - k) ^ t.
        return Integer.rotateLeft(h, 1) - k ^ t;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order, with each key
     * becoming prefix + key + a hex string from the state. A null map gives an empty map, and a
     * null prefix acts as empty.
     */
    public Map<String, String> mixMapEntriesAlt(Map<String, String> map, String prefix) {
        int mix = this.seed;
        Integer.bitCount(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        prefix = (prefix == null) ? "" : prefix;

        int h = 442_021_890;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still produce an
            // entry; the same holds for values below.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = mix * this.seed;
            h = h * h ^ this.seed * t;

            for (int n = 0; n < 3; n++) {
                h -= (mix + this.seed) * 945 == t ? this.seed + h : this.seed ^ h;
            }

            int u = t + (((h | code) ^ h & 0x2ca) - Integer.rotateLeft(mix, this.seed & 0x1f));
            int w = Integer.reverseBytes(code) ^ u ^ u;
            // Integer.toHexString writes the mixed word unsigned without leading zeros, 1 to 8
            // digits. If two entries derive the same key, the later put replaces the earlier
            // value.
            String mixed = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 11) ^ mix ^ w);

            out.put(mixed, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces at state-chosen points.
     * Joined back they give that prefix, and each piece holds at least one character.
     */
    public List<String> splitWords(String s) {
        int mix = this.seed;
        int h = 442_021_973;
        int k = Integer.bitCount(mix) ^ 0x1a58b855;
        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t;
            if (((this.seed | h) ^ h & 0x299) >= h) {
                t = k ^ (mix ^ c) - (h + h);
                h ^= Integer.bitCount(c) ^ mix;
            } else {
                t = k ^ (h + h) * 59 - (k + mix) * 549;
            }

            mix += Integer.reverse(mix) ^ t;

            for (int n = 0; n < 2; n++) {
                if (t * t >= h) {
                    mix += (t ^ mix) - (Integer.reverse(c) ^ t);
                } else {
                    mix ^= Integer.reverse(n);
                }
            }
            k = t + h * t;
            h = (this.seed | mix) ^ mix & 0x36a ^ (Integer.lowestOneBit(mix) ^ mix);

            sb.append(c);
            // Masking with 6 tests bits 1 and 2, so a cut needs both to be zero.
            if (((Integer.rotateLeft(h, 15) - k ^ mix) & 6) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Uses the same key scheme as countStrings, trimmed text plus a five-bit hex suffix, but its
     * own state updates; each occurrence of a key adds one to its count.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int mix = this.seed;
        int h = 442_022_011;
        int k = Integer.reverseBytes(mix) ^ 0x1a58b87b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = arr[i];
            int code = (item == null) ? 0 : item.hashCode();

            k += h >>> (this.seed & 0x1f);
            int t = h - (h - this.seed - (code + k) * 267);
            int u = t - (t ^ mix);
            for (int n = 0; n < 4; n++) {
                if (k >>> (mix & 0x1f) >= mix) {
                    u += this.seed * k - (Integer.highestOneBit(k) ^ mix);
                } else {
                    k += k * u;
                }
            }
            h = u - (k + k) * 937;

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) ^ mix ^ k) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    public int findMatchIndexAlt(int[] values, int target) {
        int t = seed ^ target;
        int h = 442_022_122;
        int k = Integer.reverse(t) ^ 0x1a58b8ea;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int x = values[i];

            int shift = h & 0x1f;
            int rot = Integer.rotateLeft(k, shift) ^ Integer.rotateLeft(h, shift);

            // Three xors with the same t leave h ^ t, because two of them cancel.
            for (int n = 0; n < 3; n++) {
                h ^= t;
            }

            h ^= (h | h) ^ h & 0x78;
            k = rot ^ rot - x;
            switch (Integer.rotateRight(t, h & 0x1f) & 3) {
                case 0 -> t -= h * k ^ k + h;
                case 1 -> h += k * t;
                case 2 -> h = k - t - (h - t);
                default -> k -= k >>> (k & 0x1f);
            }

            // Parsed as (rotl(h, 24) + k) ^ t; later matches overwrite idx, so the last one wins.
            if ((Integer.rotateLeft(h, 24) + k ^ t) == target) idx = i;
        }

        return idx;
    }

    /**
     * Runs s through mixBits on a new HashMixer8 built on every call, then mixes that result with
     * seed; only v and the loop-set w reach the return value.
     */
    public int mixIntWithHelper(int s) {
        int helper = new HashMixer8().mixBits(s);
        int t = this.seed ^ helper;
        int k = Integer.reverseBytes(t) ^ 0x1a58ba85;
        int u = Integer.bitCount(helper) ^ k;
        Integer.rotateRight(u ^ k >>> (this.seed & 0x1f) ^ k, this.seed & 0x1f);
        // Subtracting a negative constant adds its magnitude, so v = t + 357489888 with
        // wraparound.
        int v = t - -357489888;
        int w = -950695655;

        // The loop runs once, with r = 0, so the shift inside is by zero.
        for (int r = 0; r >= 0; r--) {
            w = ((0x1a58ba85 | this.seed) ^ 4) + (this.seed + v) * 805 + r - (442022533 << (r & 0x1f));
        }

        // Subtraction binds tighter than xor: v ^ (rotl(442022533, 7) - w).
        return v ^ Integer.rotateLeft(442022533, 7) - w;
    }

    /**
     * Mixes one int with seed in straight-line steps; which formula builds q depends on whether p
     * is non-zero.
     */
    public int mixIntSecond(int s) {
        int t = seed ^ s;
        Integer.bitCount(t);
        int low = Integer.lowestOneBit(seed);
        int u = t >>> (s & 0x1f);
        int v = u * s;
        // low ^ (bitCount(v) ^ low) reduces to bitCount(v), so w is 0 to 32.
        int w = low ^ (Integer.bitCount(v) ^ low);
        int p = u + (w - s + (seed + v));
        int q;
        // w + p differs from w exactly when p is non-zero, even with wraparound.
        if (w + p != w) {
            int z = (p + s) * 559 ^ (w ^ w);
            q = (s + z) * 7 ^ (w + w) * 811 ^ z;
        } else {
            q = v - ((s + v) * 879 ^ v * p);
        }

        int rotated = Integer.rotateRight(q + ((q | q) ^ q & 0x3ca), w & 0x1f);
        return p ^ Integer.rotateLeft(w, 1) - rotated;
    }

    /**
     * Mixes x, y and seed into state, then returns the greatest common divisor of two positive
     * magnitudes built from x and y, xored with a mixed int.
     */
    public long mixIntPair(int x, int y) {
        int t = x ^ y ^ seed;
        int h = 442_021_659;
        int k = (Integer.bitCount(Integer.reverse(t) ^ 0x1a58b71b) ^ 0x1a58b71b) - (t + 442021659) * 187;

        int shift;
        int r = 3;
        // The do-while runs its body three times, r going 3, 2, 1 and exiting when --r reaches 0;
        // shift keeps the value from the last pass.
        do {
            t ^= k - x;
            shift = k & 0x1f;
            h ^= Integer.rotateLeft(k, shift);
        } while (--r > 0);

        int u = h ^ (t ^ t);
        int v = t ^ Integer.rotateRight(t, shift) - (k + k);
        int w = u ^ v * x + (u - v);
        int z = k - (k >> (seed & 0x1f));

        // Euclid's algorithm on the two derived magnitudes
        long left = Math.abs((long) x) + (v & 0xff) + 1L;
        // Both magnitudes are at least 1: abs of an int widened to long is non-negative even for
        // Integer.MIN_VALUE, giving 2147483648, and the added byte of v or w is 0 to 255.
        long right = Math.abs((long) y) + (w & 0xff) + 1L;
        while (true) {
            long prev = left;
            left = right;
            // Trace with left 12 and right 8: the pairs go (8, 4), then (4, 0), then left becomes
            // 0 and prev = 4 is returned after mixing.
            if (left == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // mixed value sets all upper 32 bits of the result.
                return prev ^ (v ^ Integer.rotateLeft(w, 20) ^ z);
            }
            right = prev % left;
        }
    }

    /**
     * Straight-line mix of one int with seed. The final shift of z by s's low five bits is
     * arithmetic, so a negative z keeps its sign bits.
     */
    public int mixIntThird(int s) {
        int t = seed ^ s;
        int k = Integer.reverseBytes(t) ^ 0x1a58b83b;
        int u = k + (t + k);
        int v = u ^ (Integer.rotateLeft(t, u & 0x1f) ^ t + s);
        int w = 442021947 + (442021947 + s ^ (Integer.lowestOneBit(v) ^ t));
        int z = v ^ (Integer.reverseBytes(seed) ^ t);

        // Parsed as rotl(w, 22) ^ (t - (z >> (s & 0x1f))) ^ z, since subtraction binds tighter
        // than xor.
        return Integer.rotateLeft(w, 22) ^ t - (z >> (s & 0x1f)) ^ z;
    }

    /**
     * Hashes the first 64 characters, last to first, starting t from salt xored with seed. Each
     * character enters t twice, once through the multiplier 369 and once subtracted, before k is
     * remixed twice from t.
     */
    public int hashStringWith(String s, int salt) {
        int t = salt ^ this.seed;
        int h = 442_022_568;
        int k = Integer.reverse(t) ^ 0x1a58baa8;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            k += (Integer.lowestOneBit(this.seed) ^ t) - ((h | h) ^ h & 0x311);
            int u = t - (t + c) * 369;
            t = u + (u - c + (k - c));
            h ^= t ^ t;

            for (int n = 0; n < 2; n++) {
                k = k + (((t | k) ^ t & 0x7d) - (t << (this.seed & 0x1f))) ^ Integer.rotateLeft(t, this.seed & 0x1f);
            }
        }

        return Integer.rotateLeft(h, 2) + k ^ t;
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long. Each folded lo decides, through
     * a signed comparison, whether mix and h change or only k does.
     */
    public long hashLongsMixed(long[] values) {
        int mix = this.seed;
        int h = 442_022_337;
        int k = Integer.reverse(mix) ^ 0x1a58b9c1;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            if ((Integer.lowestOneBit(k) ^ h) <= lo) {
                mix ^= k + this.seed ^ mix + k;
                h -= ((mix | lo) ^ mix & 0x1bb) - ((this.seed | mix) ^ mix & 0x334);
            } else {
                k += h * lo;
            }

            int t = h + (h + mix) * 297 ^ (lo + mix) * 863 - Integer.rotateRight(mix, this.seed & 0x1f);

            for (int r = 3; r >= 0; r--) {
                // With r = 0 the test is just mix < 0; for r up to 3 it also holds when mix + r
                // wraps past Integer.MAX_VALUE.
                mix ^= mix + r < r ? t - this.seed ^ (k + t) * 89 : mix - this.seed + ((mix | mix) ^ mix & 0xad);
            }

            h = t + k + (k ^ mix);
        }

        // Packed as in hashLongs, with the upper word built from rotl(h, 6) ^ mix ^ k.
        return (long) (Integer.rotateLeft(h, 6) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from n and seed, so a zero or negative n gives an
     * empty list and n above 64 gives 64 entries.
     */
    public List<Long> expandToLongs(int n) {
        int t = this.seed ^ n;
        int h = 442_021_970;
        int k = Integer.bitCount(t) ^ 0x1a58b852;

        List<Long> x = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // rev counts down to 0, taking 2, 1, 0 for n = 3, and feeds the state as a position
            // term.
            int rev = count - 1 - i;

            h ^= Integer.rotateRight(h, this.seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                k ^= k * k;
                t += (t + this.seed) * 741 - (this.seed + t) * 945;
            }
            k ^= k - rev ^ t * t;
            int u = t + (Integer.rotateRight(k, k & 0x1f) ^ k + k);
            int v = u - (u + k ^ (Integer.reverse(u) ^ k));
            t = v ^ h - rev + (h - v);

            // Unsigned shift binds tighter than &, so mode is two bits of t. Mode 0 adjusts t, 1
            // xors h with t shifted by rev, and 2 or 3 rebuild h from k | rev before the xor.
            int mode = t >>> (this.seed & 0x1f) & 3;
            if (mode != 0) {
                int w;
                if (mode != 1) {
                    h = k | rev;
                    w = k & 0x142;
                } else {
                    w = t << (rev & 0x1f);
                }
                h ^= w;
            } else {
                t -= (t + k) * 339 - (rev + h) * 969;
            }

            // Each entry is packed like hashLongs' result: the mixed word above and h, masked
            // against sign extension, below.
            long pair = (long) (Integer.rotateLeft(h, 14) ^ t ^ k) << 32 ^ h & 0xffffffffL;
            x.add(pair);
        }
        return x;
    }

    /**
     * Puts inputs into buckets 0..11, iterated in first-use order, storing each as x ^ k.
     */
    public Map<Integer, List<Integer>> bucketIntsModTwelve(int[] values) {
        int mix = this.seed;
        int k = Integer.reverseBytes(mix) ^ 0x1a58b893;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[i];

            int h = Integer.rotateRight(k, k & 0x1f) + (mix << (x & 0x1f)) - (mix ^ x ^ 0x4623a469);
            // mix += h - mix leaves mix equal to h.
            mix += h - mix;

            for (int n = 0; n < 2; n++) {
                h += (h + h) * 235;
                mix = mix + h + (h + h) * 661;
            }
            k = h * mix;

            // The rotated constant is fixed, so the bucket depends only on k and mix; a masked
            // value of 2147483647 gives remainder 7.
            int bucket = ((Integer.rotateLeft(442022035, 19) - k ^ mix) & 0x7fffffff) % 12;

            buckets.computeIfAbsent(bucket, _k -> new ArrayList<>()).add(x ^ k);
        }

        return buckets;
    }

    /**
     * Produces one output for each of the first 32 inputs. Each step derives t, v and w from h and
     * mix, and the input then enters mix through w ^ x and a shift by x's low five bits.
     */
    public int[] scrambleIntsSeq(int[] values) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        int h = 442_022_597;
        for (int i = 0; i < len; i++) {
            int x = values[i];

            int t = mix - (h + mix);
            int u = t - t;
            int v = h - (h - t - (t ^ h)) + (t - u);
            int w = v + (v >> (u & 0x1f)) ^ u;
            h = (this.seed + w) * 341;
            int shift = x & 0x1f;
            mix = t + ((w ^ x) + (w >>> shift));

            // Parsed as mix ^ (rotl(h, 14) - (w + (mix << shift))).
            out[i] = mix ^ Integer.rotateLeft(h, 14) - (w + (mix << shift));
        }

        return out;
    }

    /**
     * Folds the first 32 longs, last to first. A switch on the top set bit of h xored with mix
     * picks one of four updates before lo is added in.
     */
    public long hashLongsFolded(long[] values) {
        int mix = this.seed;
        int h = 442_022_390;
        int k = Integer.reverseBytes(mix) ^ 0x1a58b9f6;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            // highestOneBit(h) has at most one bit set, so whenever that bit is above bit 1 the
            // selector's two low bits come from mix alone.
            switch ((Integer.highestOneBit(h) ^ mix) & 3) {
                case 0 -> k = mix << (k & 0x1f);
                case 1 -> mix -= h - lo;
                case 2 -> mix = Integer.rotateLeft(mix, k & 0x1f);
                default -> h = k + mix;
            }
            h ^= lo + mix;
            int t = mix + (h << (mix & 0x1f) ^ mix >> (h & 0x1f)) - (this.seed + k);
            mix = t - (k + t);
            k ^= k - mix;
        }

        // Packed as in hashLongs, with rotate 20 and subtraction of k for the upper word.
        return (long) (Integer.rotateLeft(h, 20) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces, ending a piece after any character
     * where the mixed word below is even; joined they rebuild that prefix.
     */
    public List<String> splitSegments(String s) {
        int mix = this.seed;
        int h = 442_022_194;
        int k = Integer.reverseBytes(mix) ^ 0x1a58b932;
        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            switch (((h | mix) ^ h & 0x291) & 3) {
                case 0 -> mix ^= h ^ mix;
                case 1 -> k ^= (h ^ k) - (mix ^ k);
                case 2 -> mix -= Integer.rotateRight(h, c & 0x1f) ^ h >>> (h & 0x1f);
                case 3 -> mix += h >> (k & 0x1f);
                default -> {
                    int shift = mix & 0x1f;
                    k += Integer.rotateRight(k, shift) - (h << shift);
                }
            }

            k += h * mix - ((mix | k) ^ mix & 0x1ee);
            mix ^= (h + k) * 989;
            h += k * h;

            for (int j = 0; j < 2; j++) {
                k ^= mix ^ mix;
            }

            sb.append(c);
            // Only bit 0 decides the cut, so on average about half the characters end a segment.
            if (((Integer.rotateLeft(h, 5) ^ mix ^ k) & 1) == 0) {
                segs.add(sb.toString()); sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) segs.add(sb.toString());
        return segs;
    }

    /**
     * Maps each of the first 64 characters to a printable character from 32 to 95. The character
     * is xored straight into h, so it also affects every later output.
     */
    public String scrambleChars(String s) {
        int mix = this.seed;
        int h = 0x1a58b9a7 ^ Integer.reverse(mix);
        s = (s == null) ? "" : s;

        StringBuilder sb = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            h ^= s.charAt(i);

            int t = h + (mix << (this.seed & 0x1f));
            int u = t >>> (t & 0x1f);
            h = t + (t ^ u);
            int shift = h & 0x1f;
            int v = Integer.rotateRight(mix, shift) - (u - ((mix | u) ^ mix & 0x15d) >> shift);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes either resets mix from h - v or adjusts v, and the test
                // is re-evaluated with the updated values.
                if (((v | mix) ^ v & 0x1e4) < mix) {
                    mix = h - v;
                } else {
                    v += Integer.rotateLeft(h, this.seed & 0x1f) - (v + h) * 189;
                }
            }

            sb.append((char) (((Integer.rotateLeft(v, 2) ^ mix ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds the first 32 longs, last to first, into a long packed like hashLongs' result.
     */
    public long hashLongsTail(long[] values) {
        int mix = this.seed;
        int h = 442_021_962;
        int k = Integer.reverse(mix) ^ 0x1a58b84a;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int t = (k - (((mix | h) ^ mix & 0x3b5) + (k + lo) * 335) ^ h) - (h >> (h & 0x1f));
            // lowestOneBit(lo) & 3 is 1 for odd lo, 2 when lo leaves remainder 2 mod 4, and 0
            // otherwise, so lo's low bits combine with h to pick the case.
            switch ((Integer.lowestOneBit(lo) ^ h) & 3) {
                case 0 -> mix ^= (Integer.highestOneBit(this.seed) ^ mix) - (h >> (mix & 0x1f));
                case 1 -> mix -= h - t - h * this.seed;
                default -> t += h * t;
            }
            h = t - t;
            k = mix >> (this.seed & 0x1f);
        }

        return (long) (Integer.rotateLeft(h, 14) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into runs at state-chosen points; joined
     * they give that reversed prefix.
     */
    public List<String> splitRuns(String s) {
        int mix = this.seed;
        int h = 442_022_403;
        int k = Integer.reverseBytes(mix) ^ 0x1a58ba03;
        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = mix + h;
            int u = k ^ (t ^ t * 635);
            for (int n = 0; n < 3; n++) {
                if (((mix | u) ^ mix & 0x3c5) > u) {
                    u ^= (h + mix) * 45 - u * mix;
                } else {
                    mix = (this.seed | u) ^ u & 0x36d;
                }
            }
            for (int r = 3; r >= 0; r--) {
                if ((mix ^ u) > h) {
                    h ^= mix * mix;
                } else {
                    // The arithmetic shift keeps h's sign, so a negative h stays negative however
                    // far it shifts.
                    h >>= r & 0x1f;
                }
            }
            k = u + (mix - u + ((h | h) ^ h & 0xdc));
            mix ^= h;

            sb.append(c);
            // A run ends when bit 1 of the mixed word is zero.
            if (((Integer.rotateLeft(h, 29) + k ^ mix) & 2) == 0) {
                runs.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) runs.add(sb.toString());
        return runs;
    }

    /**
     * Hashes the first 64 characters in order, starting t from seedHint xored with seed; each
     * character is subtracted from h together with k.
     */
    public int hashStringRolling(String s, int seedHint) {
        int t = seedHint ^ seed;
        int h = 442_021_979;
        int k = Integer.reverseBytes(t) ^ 0x1a58b85b;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            h -= s.charAt(i) + k;
            int u = k + ((seed + t) * 67 + (h - h)) + (Integer.reverseBytes(h) ^ h);
            t += (t | t) ^ t & 0x30c;
            // t >> 1 <= t holds for every t >= -1 and fails for every t below -1, so the sign of t
            // picks the branch.
            if (t >> 1 <= t) {
                t = (t >> (u & 0x1f)) + h * h;
            } else {
                h -= u << (u & 0x1f);
            }

            for (int r = 2; r >= 0; r--) {
                if ((Integer.reverseBytes(seed) ^ t) > 11) {
                    t ^= t - t;
                } else {
                    t -= h + r - (u >>> (u & 0x1f));
                }
            }

            k = u - ((h | t) ^ h & 0xe8);
        }

        return Integer.rotateLeft(h, 24) ^ t ^ k;
    }

    /**
     * Builds a 13-bin histogram over the first 64 characters read last to first. Each character
     * adds 1 to 4, so the bins total between len and 4 * len.
     */
    public int[] histogramString(String s) {
        int mix = this.seed;
        int h = 442_022_093;
        int k = Integer.reverse(mix) ^ 0x1a58b8cd;
        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        int[] hist = new int[13];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            for (int j = 0; j < 4; j++) {
                if (((h | mix) ^ h & 0x3d4) > j) {
                    h ^= (h ^ mix) + (Integer.highestOneBit(this.seed) ^ mix);
                } else {
                    k -= Integer.rotateLeft(mix, k & 0x1f) - (this.seed + k);
                }
            }

            int t = mix - ((k | h) ^ k & 0x2a9);
            k = k ^ k - k + (this.seed ^ k) ^ t << (t & 0x1f);
            int u = (h ^ h) - h * h;
            if ((Integer.highestOneBit(c) ^ u) >= k) {
                int v = u ^ ((this.seed | k) ^ k & 0x180 ^ u - this.seed);
                mix = v + (Integer.rotateLeft(v, v & 0x1f) - (v - v));
            } else {
                mix = u ^ k + h;
            }

            // The bin is the masked word mod 13, 0..12, and a masked value of 2147483647 lands in
            // bin 10; the weight (k & 3) + 1 is 1 to 4.
            hist[((Integer.rotateLeft(h, 22) + k ^ mix) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last of the first 32 indexes whose mixed value equals target, or -1.
     */
    public int findMatchIndexSeq(int[] values, int target) {
        int t = this.seed ^ target;
        int k = Integer.reverse(t) ^ 0x1a58ba37;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int x = values[i];

            switch (k >>> (k & 0x1f) & 3) {
                case 0 -> t -= t - this.seed;
                case 1 -> k -= Integer.lowestOneBit(x) ^ 0x1a58ba37;
                case 2 -> t ^= t - t ^ ((t | x) ^ t & 0x32f);
                default -> k += (this.seed + 442022455) * 641;
            }

            int u = k + (t << (this.seed & 0x1f));
            int v = t + (u - this.seed ^ t * x);
            k = u - (Integer.highestOneBit(442022455) ^ 0x1a58ba37);
            t = v - (this.seed * v + (x ^ k));

            // The rotated constant is fixed, so the comparison depends only on t and k.
            if ((Integer.rotateLeft(442022455, 26) ^ t ^ k) == target) idx = i;
        }

        return idx;
    }

    /**
     * Mixes x, y and seed in straight-line steps. x and y enter only through x ^ y, so swapping
     * them gives the same result.
     */
    public int mixIntTwo(int x, int y) {
        int t = x ^ y ^ seed;
        int k = Integer.bitCount(t) ^ 0x1a58b985;
        int u = 442022277 + (t + k);
        int v = (u + t) * 807 + ((u | k) ^ k & 0x172);
        Integer.bitCount(v);

        for (int n = 0; n < 2; n++) {
            k ^= Integer.reverse(v) ^ t;
        }

        int w = t ^ (v + v) * 413;
        // Parsed as w ^ (rotl((w - w) ^ v, 27) - k).
        return w ^ Integer.rotateLeft(w - w ^ v, 27) - k;
    }

    /**
     * Builds a new LinkedHashMap in the source's iteration order, with prefix + key + hex suffix
     * as keys and stringified values; here the key's hashCode only chooses a branch, not the
     * suffix directly.
     */
    public Map<String, String> mixMapEntries(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int h = 442021904;
        int k = Integer.reverseBytes(mix) ^ 0x1a58b810;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = mix + h * h;
            mix = t - (h - k ^ ((h | t) ^ h & 0x14b));

            for (int n = 0; n < 4; n++) {
                k += mix ^ mix;
                mix ^= h - mix;
            }

            // Compares mix, shifted left by h's low five bits, against the key's hashCode to pick
            // which of k and mix are updated.
            if (mix << (h & 0x1f) != code) {
                mix ^= h;
                k ^= h >>> (k & 0x1f);
            } else {
                k += Integer.bitCount(mix) ^ h;
            }
            h -= (h + mix) * 15 + (mix >> (this.seed & 0x1f));

            // Same key shape as mixMapEntriesAlt; a derived key that repeats makes the later put
            // replace the earlier value.
            String mixed = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) ^ mix ^ k);
            out.put(mixed, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Puts the first 32 inputs, visited last to first, into buckets 0..15 held in a TreeMap, so
     * keys iterate ascending while each list keeps the reversed visiting order.
     */
    public Map<Integer, List<Integer>> bucketIntsSortedReversed(int[] values) {
        int mix = this.seed;
        int h = 442022208;
        int k = Integer.bitCount(mix) ^ 0x1a58b940;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[len - 1 - i];

            int t = h - (((mix | k) ^ mix & 0x1f6) + (k - mix));
            for (int n = 0; n < 3; n++) {
                t -= (k + k) * 937;
                mix += t - t;
            }
            h = Integer.rotateRight(mix, mix & 0x1f);
            k = (k ^ (Integer.reverse(k) ^ mix)) + (h - x);

            // A masked value of 2147483647 leaves remainder 15.
            int bucket = ((Integer.rotateLeft(h, 13) - k ^ mix) & 0x7fffffff) % 16;
            buckets.computeIfAbsent(bucket, _k -> new ArrayList<>()).add(x ^ k);
        }

        return buckets;
    }

    /**
     * Scales each of the first 32 doubles as mixDoubles does, with the low 32 bits of each bit
     * pattern driving the state; here the divisor is |u| + 1.
     */
    public double[] mixDoublesAlt(double[] values) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        int h = 442021900;
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int t = (mix | h) ^ mix & 0x3ae ^ (Integer.reverse(bits) ^ mix);
            // Shift binds tighter than &; when h's low five bits are 2 or more, the two low bits
            // are zero and case 0 runs.
            switch (t << (h & 0x1f) & 3) {
                case 0 -> mix -= bits;
                case 1 -> h ^= Integer.rotateRight(h, mix & 0x1f);
                case 2 -> mix = mix * bits - (h ^ t);
                default -> h += mix + mix;
            }

            int u = (t + mix) * 835 + t * mix;
            h += bits * mix ^ h - this.seed;

            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateRight(mix, u & 0x1f) < mix) {
                    mix += (u + u) * 483 ^ (Integer.reverse(this.seed) ^ mix);
                } else {
                    mix ^= u - this.seed - Integer.rotateRight(h, r & 0x1f);
                }
            }

            // The multiplier is 1 to 128 and the divisor |u| + 1 is computed in double, so u =
            // Integer.MIN_VALUE does not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(h, 20) - u ^ mix) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * Mixes x, y and seed; unlike mixIntTwo, x is used again on its own, so swapping x and y can
     * change the result.
     */
    public int mixIntPairAlt(int x, int y) {
        int t = y ^ x ^ seed;
        int k = Integer.reverse(t) ^ 0x1a58ba93;
        int u = 442022547 + (442022547 + t) * 239;
        int v;
        // A wrapping signed test: it holds for x <= 0 unless t + x wraps below Integer.MIN_VALUE,
        // and for positive x only when the sum overflows.
        if (t + x <= t) {
            v = k ^ k - t - (u ^ x);
            t += Integer.reverse(x) ^ t;
        } else {
            v = k - ((k ^ t) + (Integer.bitCount(k) ^ t));
        }

        switch (Integer.rotateRight(t, x & 0x1f) & 3) {
            case 0 -> v += t - u ^ (Integer.bitCount(t) ^ v);
            case 1 -> v += v << (seed & 0x1f);
            case 2 -> t = Integer.rotateRight(u, t & 0x1f) + (Integer.reverse(u) ^ u);
            default -> t -= (t + x) * 555 - (v ^ t);
        }

        int w = u ^ t + u + (x ^ v);
        int z = w & 0x29f ^ (w | t) ^ (v + t) * 365;
        int q = t + (Integer.reverse(seed) ^ v);
        return Integer.rotateLeft(z, 24) - v ^ q;
    }

    /**
     * Cuts the first 64 characters, in order, into tokens that end where bit 1 of the mixed word
     * is zero; joined they rebuild that prefix, and each token holds at least one character.
     */
    public List<String> splitTokens(String s) {
        int mix = this.seed;
        int h = 442_022_629;
        int k = Integer.reverse(mix) ^ 0x1a58bae5;
        s = (s == null) ? "" : s;

        List<String> tokens = new ArrayList<>();
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            k ^= h - this.seed;
            int t = Integer.rotateLeft(k, k & 0x1f) + ((k | mix) ^ k & 0x365);
            h = t - (this.seed + t) * 59;
            for (int j = 0; j < 2; j++) {
                k = (k >> (mix & 0x1f)) + (this.seed + h);
                h -= k ^ h;
            }

            sb.append(c);
            if (((Integer.rotateLeft(h, 23) ^ mix ^ k) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

}
