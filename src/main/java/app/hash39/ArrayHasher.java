/*
 * Derives deterministic hashes, bucketings, per-element transforms and derived strings from
 * arrays, matrices, strings, maps and int pairs. Each method seeds a few local int registers from
 * the public seed field plus fixed constants, then stirs them with input values through shifts,
 * rotations, multiplies and branches. No method writes a field, so for given arguments each result
 * depends only on the arguments and the current seed, and calls need no particular order. Arrays
 * are capped at 32 elements, strings at 64 characters and matrices at 16 rows by 16 columns, while
 * null arrays, strings and maps act as empty. The long-returning folds pack a final 32-bit value
 * into the high half and one register into the low half, the two pair methods instead XOR a GCD
 * with mixed state, and mixInt alone calls out to SeededMixer for its first step.
 */
package app.hash39;

import app.hash102.SeededMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no state beyond the two fields below, so results for fixed arguments change only when seed
 * is reassigned.
 */
public final class ArrayHasher {
    // Constant set at construction; none of the methods below read it
    public final long offset = 379230752L;

    // Base value mixed into every computation
    public int seed = 602334;

    // Fold up to 32 longs, taken in reverse order, into a single long hash.
    public long hashLongsReversed(long[] arr) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 379231446;
        int mix = reverse ^ 0x169a9cd6;
        // The 32-element cap is applied before the reversed walk, so for longer arrays indices 32
        // and up are dropped and indices 31 down to 0 are read. A null array gives len 0, the loop
        // is skipped, and only the seeded starting state reaches the result.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // Folds the long into an int the way Long.hashCode does: for v = 0x0000000100000002
            // the high word 1 is XORed onto the low word 2, giving 3.
            int x = (int) (v ^ (v >>> 32));
            // Java binds & tighter than ^, so this is (seed | h) ^ (h & 0x15d); it reads the seed
            // field directly while the local s drifts from it.
            int t = (seed | h) ^ h & 0x15d;
            mix ^= s;
            h ^= t + mix;
            // s is rebuilt from its own bit reversal and the new h, so each element's effect
            // carries into every later element's rounds.
            s = Integer.reverse(s) ^ h;
            for (int r = 0; r < 2; r++) {
                s ^= ((s | x) ^ s & 0x2fa) - (mix + mix);
                mix += (h | mix) ^ h & 0x20a;
            }
        }
        // Addition binds tighter than XOR, so this is (rotl(h, 4) + mix) ^ s.
        int result = Integer.rotateLeft(h, 4) + mix ^ s;
        // h is masked to its unsigned 32 bits before the XOR; without the mask a negative h such
        // as -1 would sign-extend to all ones and overwrite the high half that holds result.
        return (((long) result) << 32) ^ (h & 0xFFFFFFFFL);
    }

    // Copy a map, appending the prefix and a hex suffix derived from each key's hash to the key.
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 379231497;
        int mix = reverse ^ 0x169a9d09;
        // LinkedHashMap keeps the new keys in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map at once; a null prefix is then treated as the empty
        // string.
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // prefixed like any other.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The register update runs once per entry in iteration order, so the suffix for a key
            // depends on every entry visited before it, not on the key alone.
            int t = (s ^ h + mix) - seed * mix;
            int shift = (h & 0x1F);
            s = t - Integer.rotateRight(h, shift);
            h += (mix >> shift) + (Integer.highestOneBit(mix) ^ s);
            // Four rounds with r counting 4 down to 1, so the (h + r) * 385 term differs on each
            // pass.
            for (int r = 4; r > 0; r--) {
                int rot = Integer.rotateLeft(s, (h & 0x1F));
                s = rot - ((h + r) * 385 - Integer.rotateLeft(rot, (seed & 0x1F)));
            }
            for (int r = 2; r > 0; r--) {
                if ((h - h) <= mix) {
                    h -= h * s - Integer.rotateLeft(h, (kh & 0x1F));
                } else {
                    s += Integer.bitCount(h) ^ s ^ s - s;
                }
            }
            // Integer.toHexString writes unsigned lowercase hex with no leading zeros, 1 to 8
            // digits (-1 gives ffffffff). Two entries that yield the same new key collapse, the
            // later put replacing the earlier value.
            String key2 = pfx + k + Integer.toHexString(Integer.rotateLeft(h, 1) + mix ^ s);
            // Values are copied as text; a null value becomes "null".
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Hash up to 16x16 cells of a 2D int matrix into a long; only the number of cells affects the result.
    public long hashMatrixInts(int[][] m) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 379231622;
        int mix = reverse ^ 0x169a9d86;
        // Rows past 16 are dropped and a null matrix gives zero rows; null rows are skipped
        // without touching the registers.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            // Each row is capped on its own, so a 3 x 40 matrix contributes 3 x 16 = 48 cell
            // steps.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row from its last kept column back to column 0.
                int v = m[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    // Three rounds per cell; a and b do not change inside this loop, so each round
                    // subtracts the same a + a * b.
                    mix = mix - a - a * b;
                }
                mix += Integer.highestOneBit(b) ^ a;
                a += a * seed;
                b -= a + b - (a - seed);
            }
        }
        int result = Integer.rotateLeft(b, 1) ^ a ^ mix;
        // Same packing as the other folds: result in the high 32 bits, b's unsigned bits in the
        // low 32.
        return (((long) result) << 32) ^ (b & 0xFFFFFFFFL);
    }

    // Distribute up to 32 ints, taken in reverse order, into 14 sorted buckets; stored values are masked with the running state.
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 379231562;
        int mix = reverseBytes ^ 0x169a9d4a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps the buckets sorted by number, and only buckets that receive at least one
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are consumed from index n - 1 down to 0, so each bucket list holds its
            // values in reverse of array order.
            int v = arr[n - 1 - i];
            for (int r = 0; r < 2; r++) {
                // Only the lowest set bit of v feeds these two rounds: for v = 12 that is 4, and
                // for v = 0 it is 0.
                int t = Integer.lowestOneBit(v) ^ a;
                mix -= t + ((a | seed) ^ a & 0x228);
                a += (mix >> (mix & 0x1F)) + ((seed | b) ^ b & 0x3a9);
            }
            int t = (mix | v) ^ mix & 0xda;
            mix += (seed | a) ^ a & 0x203;
            int shift = (v & 0x1F);
            b = t - Integer.rotateLeft(a, shift) - (mix >>> shift ^ Integer.rotateLeft(mix, a & 0x1F));
            if ((b + mix) * 511 == mix) {
                int u = mix ^ b * v + (b - b);
                mix = u - Integer.rotateRight(u, (b & 0x1F));
            } else {
                a = mix - mix;
            }
            // Clearing the sign bit keeps the remainder non-negative: a raw value of -5 becomes
            // 2147483643, whose remainder by 14 is 11, whereas -5 % 14 would be -5 and create a
            // negative key.
            int h = (Integer.rotateLeft(b, 3) ^ a ^ mix) & 0x7FFFFFFF;
            int bucket = h % 14;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // The stored value is v XORed with mix as it stands after this element's updates, not
            // v itself.
            bucketList.add(v ^ mix);
        }
        return buckets;
    }

    // Fold up to 32 longs, taken in reverse order, into a single long hash.
    public long mixLongsFold(long[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 379230952;
        int mix = reverse ^ 0x169a9ae8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Same long-to-int fold as hashLongsReversed; equal high and low words cancel, so
            // 0x0000000500000005 folds to 0.
            int f = (int) (v ^ (v >>> 32));
            // a is never reassigned in this method, so it keeps the seed value and (a << (a &
            // 0x1F)) is a per-call constant.
            int t = b + ((a << (a & 0x1F)) - mix * b);
            for (int r = 0; r < 4; r++) {
                mix -= (t | mix) ^ t & 0x237;
                t += Integer.rotateLeft(mix, (mix & 0x1F));
            }
            // The rotation distance comes from the element's low five bits, so f = 33 rotates by
            // 1.
            int u = Integer.rotateLeft(mix, (f & 0x1F)) - (t + mix) * 847;
            for (int r = 4; r > 0; r--) {
                // The branch is re-tested on each of the four rounds as u changes; it compares u
                // with a rotation of itself by the fixed distance seed & 0x1F.
                if (Integer.rotateLeft(u, (seed & 0x1F)) > u) {
                    u -= (Integer.highestOneBit(u) ^ mix) - (mix + f) * 9;
                } else {
                    u += (a + u) * 769 ^ (Integer.lowestOneBit(a) ^ u);
                }
            }
            int w = u + (mix ^ a ^ ((u | u) ^ u & 0x1ce));
            mix = seed ^ a;
            // b carries each element into the next iteration's t and into the final result.
            b = (w ^ f) + f * mix;
        }
        int result = Integer.rotateLeft(b, 9) ^ a ^ mix;
        return (((long) result) << 32) ^ (b & 0xFFFFFFFFL);
    }

    // Fold up to 16x16 cells of a 2D int matrix, each row read in reverse, into a long hash.
    public long foldMatrixInts(int[][] m) {
        int a = seed;
        // mix starts from the population count of seed (0 to 32) rather than from a bit or byte
        // reversal.
        int bitCount = Integer.bitCount(a);
        int b = 379230757;
        int mix = bitCount ^ 0x169a9a25;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is walked from its last kept column down to column 0.
                int v = m[i][cols - 1 - j];
                // b ^ b is zero, so t starts equal to a.
                int t = a ^ (b ^ b);
                int sh = v & 0x1F;
                int u = t - (Integer.rotateRight(t, sh) - ((b | mix) ^ b & 0x238));
                // Two bits of mix, chosen by the cell's low five bits, pick the case; values 2 and
                // 3 both take the default.
                int sel = (mix >>> sh) & 0x3;
                switch (sel) {
                    case 0:
                        b = b - mix ^ (v + mix) * 501;
                        break;
                    case 1:
                        u -= seed * u - (mix + mix) * 131;
                        break;
                    default:
                        b ^= b + b - b * mix;
                        break;
                }
                // off holds the two rotation distances, each reduced to 0 to 31 by the mask in the
                // loop below.
                int[] off = new int[] { u + mix, mix >> (mix & 0x1F) };
                for (int r = 0; r < 2; r++) {
                    u -= Integer.rotateRight(mix, off[r] & 0x1F);
                }
                int w = u - (b * seed + (seed ^ u));
                // w cancels out under wraparound, so a becomes b and the next cell starts from
                // this cell's final b.
                a = w + (b - w);
            }
        }
        // Evaluates as (rotl(b, 24) + mix) ^ a before packing with b in the low half.
        int result = Integer.rotateLeft(b, 24) + mix ^ a;
        return (((long) result) << 32) ^ (b & 0xFFFFFFFFL);

    }

    // Scale up to 32 doubles by a factor derived from the running state and each value's low bits.
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 379231606;
        int mix = reverseBytes ^ 0x169a9d76;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // The output length is the capped input length: elements past 32 are dropped and null
        // gives an empty array.
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = in[i];
            // Keeps only the low 32 bits of the IEEE 754 pattern; for values such as 1.0 or 0.5,
            // whose low mantissa bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(v);
            // Four rounds whose branch depends only on a and b, so this part is the same whatever
            // the element's value.
            for (int r = 0; r < 4; r++) {
                if ((a - r) >= b) {
                    a = Integer.reverse(b) ^ b;
                } else {
                    b -= (a + b) * 969 + Integer.rotateLeft(a, (r & 0x1F));
                }
            }
            b ^= (b + seed) * 957 - (a - a);
            a -= a - seed + (seed + mix) * 385;
            if ((a + a) * 127 == b) {
                mix += b ^ bits;
            } else {
                a = (b + 1) * 521;
            }
            mix += (mix + bits) * 851 - (b - bits);
            // The multiplier (x & 0x7F) + 1 lies in 1 to 128 and the divisor |mix| + 1 is at least
            // 1. Casting mix to double before Math.abs turns Integer.MIN_VALUE into 2147483648
            // instead of leaving it negative. With x & 0x7F = 0 and mix = 0 the input passes
            // through unchanged, and NaN and infinities carry through the arithmetic.
            out[i] = in[i] * (((Integer.rotateLeft(b, 18) ^ a ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Scramble an int, starting from the value produced by SeededMixer.
    public int mixInt(int x0) {

        // Pre-mix the input with SeededMixer.
        SeededMixer mixer = new SeededMixer();
        // A new SeededMixer is built on every call, and its mixInt result, not x0, seeds the rest
        // of the method; x0 reaches the output only through it.
        int out = mixer.mixInt(x0);
        int v0 = seed ^ out;

        int mix = Integer.reverse(v0) ^ 0x169a9cd5;
        int v1 = v0 + mix * 379231445;

        // Three rounds; each rebuilds mix from a rotation of v1, which does not change inside the
        // loop, and from the previous mix through t.
        for (int s = 3; s > 0; s--) {
            int t = mix ^ (Integer.reverseBytes(mix) ^ mix) - (seed ^ v1);
            mix = Integer.rotateRight(v1, 21) - (t ^ 0x169a9cd5);
        }
        int u = mix + (mix >> (mix & 0x1F));
        int w = u - (379231445 - u);
        Integer.rotateLeft(w, out & 0x1F);
        for (int k = 0; k < 2; k++) {
            // & binds tighter than ^, so this adds v1 ^ (v1 & 0x3a8) plus w shifted left by its
            // own low five bits; (v1 | v1) is just v1.
            v1 += ((v1 | v1) ^ v1 & 0x3a8) + (w << (w & 0x1F));
        }

        // Subtraction binds tighter than XOR, so this is (rotl(379231445, 13) - w) ^ v1.
        return Integer.rotateLeft(379231445, 13) - w ^ v1;

    }

    // Scramble an int through a branch on the mixed state and a short folding loop.
    public int scrambleInt(int x0) {
        // x0 enters through v0 here and again directly in the v1 and final terms.
        int v0 = seed ^ x0;
        int mix = Integer.reverseBytes(v0) ^ 0x169a9ae1;
        int sh = mix & 0x1F;
        int v1 = (0x169a9ae1 ^ v0) - ((mix + x0) * 493 + (mix >> sh));
        switch ((v1 ^ v1) & 0x00000003) {
            case 0:
                mix ^= Integer.rotateRight(v0, v1 & 0x1F) - v1 * v1;
                break;
            case 1: {
                int u = mix | v1;
                mix ^= u ^ v1 & 0xbf ^ (mix & 0x23b ^ u);
                break;
            }
            case 2:
                v1 = (v1 ^ seed) + (mix << sh);
                break;
            default:
                v0 -= (mix | mix) ^ mix & 0x174;
                break;
        }
        int f = v1 + ((Integer.highestOneBit(mix) ^ v0) - (v0 + v1));
        for (int k = 2; k > 0; k--) {
            int w = f - (f + mix);
            f = w - ((mix >>> (seed & 0x1F)) + (Integer.bitCount(seed) ^ mix));
        }
        int g = v0 - v0 ^ ((mix | v0) ^ mix & 0x123);

        // Evaluates as (rotl(f, 25) - mix) ^ (g - x0 * g).
        return Integer.rotateLeft(f, 25) - mix ^ g - x0 * g;

    }

    // Walk up to 64 characters in reverse and add weights into four buckets chosen by the mixed state.
    public int[] hashStringChars(String s) {

        int f00 = seed;
        int reverseBytes = Integer.reverseBytes(f00);
        int f01 = 379231746;
        int mix = reverseBytes ^ 0x169a9e02;
        // A null string is treated as empty and yields four zeros.
        String str = (s == null) ? "" : s;
        // Only the first 64 characters are kept, and they are read from the last kept index down
        // to 0.
        int n = Math.min(str.length(), 64);
        int ais = 0;
        int bis = 0;
        int cis = 0;
        int dis = 0;
        for (int i = 0; i < n; i++) {
            char x = str.charAt(n - 1 - i);

            int t = mix ^ Integer.rotateLeft(f01, (f00 & 0x1F));
            // With & above ^ this tests (f00 | f01) ^ (f00 & 0x2b7) as a signed int, so a negative
            // value also takes the else branch.
            if (((f00 | f01) ^ f00 & 0x2b7) > 2) {
                f01 += seed + f01;
            } else {
                f01 -= f00 + t;
            }
            mix = t ^ f01 - t;
            t = f00 ^ ((mix | x) ^ mix & 0x165);
            int tval = seed ^ f01;
            f00 = Integer.rotateLeft(t, (t & 0x1F)) ^ tval;
            // Two bits taken after rotating f00 right by mix's low five bits select one of four
            // state updates.
            tval = Integer.rotateRight(f00, (mix & 0x1F)) & 0x3;
            switch (tval) {
                case 0:
                    f01 -= mix - x - (x ^ f00);
                    break;
                case 1:
                    f00 -= Integer.bitCount(seed) ^ mix;
                    break;
                case 2:
                    t = f00 + f00;
                    f00 = f00 - t;
                    break;
                case 3:
                    f00 = mix ^ mix;
                    break;
                default:
                    mix = f01 - f01 ^ (seed + f01) * 257;
                    break;
            }
            // The sign bit is cleared before the remainder, so pick is 0 to 3 rather than -3 to 3.
            int bucket = (Integer.rotateLeft(f01, 29) ^ f00 ^ mix) & 0x7FFFFFFF;
            int pick = bucket % 4;
            switch (pick) {
                case 0:
                    // Weights run 1 to 4 from mix's low two bits, so the four counters together
                    // total between n and 4n; "abc" totals 3 to 12.
                    ais += (mix & 0x3) + 1;
                    break;
                case 1:
                    bis += (mix & 0x3) + 1;
                    break;
                case 2:
                    cis += (mix & 0x3) + 1;
                    break;
                default:
                    dis += (mix & 0x3) + 1;
            }
        }

        return new int[] { ais, bis, cis, dis };

    }

    // Mix an int with the seed, finishing with a conditional rotation step.
    public int finishInt(int x00) {
        int v00 = seed ^ x00;
        int bitCount = Integer.bitCount(v00);
        int f00 = 379231306;
        int mix = bitCount ^ 0x169a9c4a;
        // Precedence makes this v00 ^ ((mix * 379231306) - (seed + mix) * 633).
        int t = v00 ^ mix * 379231306 - (seed + mix) * 633;
        Integer.bitCount(t);
        Integer.lowestOneBit(379231306);
        for (int i = 0; i < 4; i++) {
            f00 = (Integer.lowestOneBit(seed) ^ t) + (seed + t) * 35;
        }
        int u = f00 ^ (f00 + x00) * 211 + (mix + t);
        int w = Integer.reverseBytes(x00) ^ u;
        int z = w ^ ((t | w) ^ t & 0xd1 ^ t - w);
        // u + seed != u holds exactly when seed is nonzero under wraparound, so seed alone chooses
        // which rotated expression is used; the whole is then t ^ (rotation + z).
        return t ^ Integer.rotateLeft(u + seed != u ? u ^ t - u - (seed + w) * 885 : u + (w & 0x20 ^ w), 23) + z;
    }

    // Map up to 32 ints to mixed values, element by element.
    public int[] transformInts(int[] arr) {
        int v00 = seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379231420;
        int mix = reverse ^ 0x169a9cbc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The output always has the capped length, one value per kept input in the same order.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each element enters through arr[i] + v00, while mix, f00 and v00 carry over, so
            // equal inputs at different positions can map to different outputs.
            int t = mix * f00 + (arr[i] + v00) * 323;
            int u = t ^ (t + v00) * 561 + (v00 - t);
            mix = u + Integer.rotateRight(f00, (u & 0x1F));
            for (int k = 2; k > 0; k--) {
                v00 ^= Integer.rotateRight(f00, (seed & 0x1F)) + (v00 >>> (v00 & 0x1F));
                // Integer.lowestOneBit(k) is 2 on the first pass (k = 2) and 1 on the second.
                f00 = seed + mix - (Integer.lowestOneBit(k) ^ mix);
            }
            // Evaluates as (rotl(f00, 22) + mix) ^ v00.
            out[i] = Integer.rotateLeft(f00, 22) + mix ^ v00;
        }
        return out;
    }

    // Scale up to 32 doubles by a factor derived from the running state and each value's low bits.
    public double[] transformDoubles(double[] in) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379230993;
        int mix = reverseBytes ^ 0x169a9b11;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = in[i];
            int bits = (int) Double.doubleToLongBits(v);
            int t;
            // mix * seed may overflow, so the branch follows the wrapped 32-bit product.
            if ((mix * seed) < f00) {
                t = v00 - (f00 + f00);
                f00 -= mix ^ seed ^ t - bits;
            } else {
                t = v00 + (f00 + f00);
            }
            // A fresh three-entry table per element; all three entries are filled before the loop
            // reads them.
            int[] chunks = new int[3];
            int u = t - f00 * seed;
            f00 ^= (f00 >> (seed & 0x1F)) + (u >> (u & 0x1F));
            int w = u + ((mix + mix) * 955 ^ Integer.rotateLeft(u, mix & 0x1F));
            chunks[0] = f00 ^ mix;
            chunks[1] = (seed + f00) * 541;
            chunks[2] = mix * mix;
            // Entries are applied in index order, and each pass re-reads the updated mix through
            // the rotation.
            for (int c : chunks) {
                mix += (c ^ f00) + Integer.rotateRight(mix, (f00 & 0x1F));
            }
            v00 = w + (Integer.rotateRight(w, bits & 0x1F) - ((w | w) ^ w & 0x1d3));
            // Same 1 to 128 over |mix| + 1 scaling as scaleDoubles, drawn here from f00, v00 and
            // mix.
            out[i] = in[i] * (((Integer.rotateLeft(f00, 22) ^ v00 ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;

    }

    // Map up to 32 ints to mixed values, then selection-sort them.
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = Integer.bitCount(seed) ^ 0x169a9b7d;
        int f00 = 379231101;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int vec = arr[i];
            int shift = vec & 0x1F;
            int dex = mix >>> shift;
            // The product can overflow; the branch is taken only when the wrapped value equals the
            // element itself.
            if (((mix + dex) * 585) == vec) {
                dex = f00 & 0x2e8 ^ (f00 | dex);
                f00 ^= (seed | dex) ^ dex & 0x2c4 ^ dex * seed;
            } else {
                mix ^= vec ^ mix;
            }
            mix -= (dex | mix) ^ dex & 0x219 ^ dex + dex;
            for (int t = 2; t > 0; t--) {
                mix -= (f00 >>> shift) - (mix + dex);
                f00 += f00 - seed;
            }
            f00 ^= (Integer.lowestOneBit(dex) ^ f00) - (Integer.reverseBytes(mix) ^ f00);
            // Precedence groups this as (dex + (dex * dex - (f00 << shift))) ^ (seed * mix) ^
            // (rotl(f00, 24) + mix).
            vals[i] = dex + (dex * dex - (f00 << (seed & 0x1F))) ^ seed * mix ^ Integer.rotateLeft(f00, 24) + mix;
        }
        // Selection sort over the mixed values, not the inputs: position i receives the smallest,
        // or when descending the largest, of the remaining values. With n capped at 32 this makes
        // at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best, so ties do not
                // move it.
                if (descending ? vals[j] > vals[best] : vals[j] < vals[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back.
            int temp = vals[i];
            vals[i] = vals[best];
            vals[best] = temp;
        }
        return vals;
    }

    // Scale up to 32 doubles by a factor derived from the running state and each value's low bits.
    public double[] normalizeDoubles(double[] in) {

        int reverse = Integer.reverse(seed);
        int f00 = 379231249;
        int mix = reverse ^ 0x169a9c11;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            // mask is taken before the rounds and feeds both the f00 update and the final factor.
            int mask = (mix | f00) ^ mix & 0x13f;
            for (int k = 3; k > 0; k--) {
                // The rotation distance is the low five bits of the element's IEEE pattern, so
                // values whose low bits are zero, such as 2.0, rotate by 0.
                int t = mix + (Integer.rotateLeft(f00, bits & 0x1F) ^ f00 - mix);
                mix = t - t * k;
            }
            // (bits + f00) * 341 may wrap; f00 accumulates across elements, so each factor depends
            // on all earlier elements.
            f00 -= (Integer.reverse(mask) ^ f00) + (bits + f00) * 341;
            mix ^= mix * mix;
            out[i] = in[i] * (((Integer.rotateLeft(f00, 11) ^ mask ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;

    }

    // Scale up to 32 doubles by a factor derived from the running state only.
    public double[] rescaleDoubles(double[] in) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379231700;
        int mix = reverseBytes ^ 0x169a9dd4;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            for (int k = 2; k > 0; k--) {
                // For the default positive seed this is false only when mix + seed wraps past
                // Integer.MAX_VALUE; a seed of 0 always takes the else branch.
                if ((mix + seed) > mix) {
                    mix += (f00 | seed) ^ f00 & 0x2b7 ^ (mix + v00) * 861;
                } else {
                    f00 += f00 + k + (v00 ^ seed);
                }
            }
            int shift = v00 & 0x1F;
            // Precedence: mix -= ((seed + mix) * 963) ^ (f00 << shift).
            mix -= (seed + mix) * 963 ^ f00 << shift;
            f00 -= (mix >>> (f00 & 0x1F)) - Integer.rotateLeft(v00, shift);
            // v00 becomes 0 here, so from the second element on each pass starts with v00 = 0 and
            // only mix and f00 carry history.
            v00 -= v00;

            out[i] = in[i] * (((Integer.rotateLeft(f00, 22) ^ v00 ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;

    }

    // Fold up to 16x16 cells of a 2D int matrix into a long hash.
    public long foldMatrixLongs(int[][] m) {
        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379231086;
        int mix = reverseBytes ^ 0x169a9b6e;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {

            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Unlike foldMatrixInts, this method reads each row left to right.
                int v = m[i][j];
                for (int sh = 0; sh < 3; sh++) {
                    // The branch is re-tested on each of the three passes; sh doubles as the pass
                    // number and as the unsigned shift applied to mix.
                    if ((f00 + v00) > 24) {
                        v00 -= (Integer.bitCount(mix) ^ f00) - (Integer.bitCount(v00) ^ mix);
                    } else {
                        mix ^= Integer.rotateRight(f00, (mix & 0x1F)) ^ mix >>> (sh & 0x1F);
                    }
                }
                int t = (f00 + f00) * 993 - (seed + f00) * 775;
                int u = t + (t + f00);
                v00 = u + ((f00 + u) * 741 + (f00 ^ mix));
                // The cell value enters only here, multiplied by the f00 left from the previous
                // cell; a zero cell contributes -mix * v00 alone.
                int w = f00 * v - mix * v00;
                // A new sh, separate from the loop counter above whose scope has ended, taken from
                // the new v00.
                int sh = v00 & 0x1F;
                f00 = w ^ Integer.rotateRight(v00, sh) - Integer.rotateLeft(w, sh);
            }
        }

        // (rotl(f00, 26) ^ v00 ^ mix) fills the high half and f00's unsigned bits the low half.
        int result = Integer.rotateLeft(f00, 26) ^ v00 ^ mix;
        return (((long) result) << 32) ^ (f00 & 0xFFFFFFFFL);

    }

    // Fold up to 32 longs, taken in reverse order, into a single long hash.
    public long mixLongsShifted(long[] arr) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379230966;
        int mix = reverseBytes ^ 0x169a9af6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Same long-to-int fold as the other long walks.
            int x = (int) (v ^ (v >>> 32));
            int t = mix ^ f00;
            // Two bits of f00 XOR its byte reversal choose among the updates.
            switch ((Integer.reverseBytes(f00) ^ f00) & 0x00000003) {
                case 0:
                    f00 -= (mix | mix) ^ mix & 0x1a1;
                    break;
                case 1:
                    // This case replaces t, discarding mix ^ f00.
                    t = f00 >>> (seed & 0x1F);
                    break;
                case 2:
                    t = ((t | mix) ^ mix & 0x13f) + f00 * t;
                    break;
                case 3:
                    f00 += (f00 >> (t & 0x1F)) - (t ^ mix);
                    break;
                default:
                    t ^= (f00 | f00) ^ f00 & 0x2c0;
                    break;
            }
            int u = t - ((f00 + t) * 513 - (mix >>> (t & 0x1F)));
            // f00 is rebuilt from mix alone, so the case updates to f00 above reach this element
            // only through u.
            f00 = Integer.reverse(mix) ^ mix;
            mix ^= (u + u) * 219;
            // Runs exactly once.
            for (int k = 1; k > 0; k--) {
                mix ^= f00 - f00 ^ Integer.rotateRight(f00, (u & 0x1F));
                f00 -= mix * mix;
            }
            // The element enters here, through its folded value x and its bit count.
            v00 = u - ((f00 ^ x) + (Integer.bitCount(x) ^ mix));
        }

        int result = Integer.rotateLeft(f00, 27) ^ v00 ^ mix;
        return (((long) result) << 32) ^ (f00 & 0xFFFFFFFFL);

    }

    // Walk up to 64 characters in reverse and add weights into six slots chosen by the mixed state.
    public int[] stringCharSlots(String s) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379231380;
        int mix = reverseBytes ^ 0x169a9c94;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] slots = new int[6];

        for (int i = 0; i < n; i++) {
            // Characters are read from the last kept index down to 0.
            char x = str.charAt(n - 1 - i);
            f00 = (f00 ^ (mix - v00 ^ mix * mix)) + Integer.rotateLeft(v00, (mix & 0x1F)) - v00 * mix;
            mix -= (f00 + mix) * 193;
            for (int r = 0; r < 2; r++) {
                // Shift by the character's low five bits: 'a' (97) shifts by 1 and ' ' (32) by 0.
                v00 = v00 << (x & 0x1F) ^ ((mix | mix) ^ mix & 0x390);
                // Subtracts nothing on the first pass (r = 0) and v00 on the second.
                mix -= v00 * r;
            }
            v00 += x * v00 - Integer.rotateLeft(f00, (f00 & 0x1F));
            int bucket = (Integer.rotateLeft(f00, 14) ^ v00 ^ mix) & 0x7FFFFFFF;
            int slot = bucket % 6;
            // slot is 0 to 5 after clearing the sign bit, and each character adds 1 to 4.
            slots[slot] += (mix & 0x3) + 1;
        }

        return slots;
    }

    // Mix an int using a conditional branch, bit operations and a final rotation.
    public int mixIntPair(int x0) {

        int v00 = seed ^ x0;
        int mix = Integer.reverseBytes(v00) ^ 0x169a9c20;
        // Integer.lowestOneBit(seed) is 0 for seed 0, otherwise a single power of two (2 for the
        // default 602334).
        int a = v00 + ((Integer.lowestOneBit(seed) ^ 0x169a9c20) + (v00 + 379231264));
        int f00 = 379231264 + ((a ^ 0x169a9c20) + (a ^ a)) + ((mix | mix) ^ mix & 0x189);
        int b = mix - ((Integer.lowestOneBit(mix) ^ a) - (mix - mix));
        int c;

        // b * b wraps, so the comparison uses the 32-bit product.
        if (b * b <= f00) {
            a += b;
            c = (x0 | f00) ^ f00 & 0x1c ^ f00 << (a & 0x1F) ^ b;
        } else {
            c = x0 * f00 + b;
        }

        // Evaluates as a ^ (rotl(f00, 18) + c).
        return a ^ Integer.rotateLeft(f00, 18) + c;

    }

    // Distribute up to 32 ints into 16 sorted buckets; stored values are masked with the running state.
    public Map<Integer, List<Integer>> bucketInts16(int[] arr) {

        int v00 = seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379231202;
        int mix = reverse ^ 0x169a9be2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap orders the slots 0 to 15.
        Map<Integer, List<Integer>> b00 = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            f00 += (mix + v00) * 95;
            int t = mix + (seed * f00 - (Integer.bitCount(v00) ^ f00));
            int sh = (v00 & 0x1F);
            // For sh > 0 the unsigned shift makes the left side non-negative, so a negative
            // element then takes the else branch.
            if ((v00 >>> sh) <= v) {
                t += f00 << sh;
                f00 = t + t;
            } else {
                v00 -= ((seed | t) ^ t & 0x147) - (v00 >> sh);
            }
            // Two passes, r = 1 then r = 0.
            for (int r = 1; r >= 0; r--) {
                if (((t + r) * 155) >= v00) {
                    // The arithmetic shift keeps t's sign; seed & 0x1F is 30 for the default seed
                    // 602334.
                    t >>= seed & 0x1F;
                } else {
                    v00 ^= (v00 + t) * 591 - Integer.rotateLeft(v00, (r & 0x1F));
                }
            }
            int u = t ^ (t >> (seed & 0x1F)) + (v00 >> (seed & 0x1F));
            mix = u - ((seed | f00) ^ f00 & 0x189 ^ u - f00);
            // (rotl(f00, 16) - mix) ^ v00 with the sign bit cleared, so h % 16 is 0 to 15, the
            // same as h & 15 for a non-negative h.
            int h = (Integer.rotateLeft(f00, 16) - mix ^ v00) & 0x7FFFFFFF;
            int slot = h % 16;

            List<Integer> list = b00.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                b00.put(slot, list);
            }
            // Stored values are masked with this element's final mix.
            list.add(v ^ mix);
        }

        return b00;
    }

    // Scatter the bits of an int through bitwise, arithmetic and conditional steps.
    public int scatterInt(int x0) {

        int v00 = seed ^ x0;
        int mix = Integer.reverseBytes(v00) ^ 0x169a9d24;
        for (int k = 0; k < 2; k++) {
            v00 = mix + mix;
        }
        int t = Integer.rotateLeft(379231524, x0 & 0x1F) - ((v00 | mix) ^ mix & 0x2e8);
        int a;
        // mix - x0 may wrap, so the test compares the 32-bit difference with x0.
        if (mix - x0 > x0) {
            // Precedence: ((0x169a9d24 | mix) ^ 0x104) ^ t.
            a = (0x169a9d24 | mix) ^ 0x104 ^ t;
            mix -= seed + 379231524 ^ (379231524 + seed) * 421;
        } else {
            a = t + (mix * seed - (t - seed));
        }
        // Evaluates as 0x169a9d24 ^ (mix + x0), with mix possibly reduced by the branch above.
        int b = 0x169a9d24 ^ mix + x0;
        int f00 = Integer.reverseBytes(x0) ^ b ^ mix - mix;
        int c = Integer.bitCount(a) ^ f00 ^ b;
        int d = f00 - (a - seed + (f00 ^ a));

        // Evaluates as a ^ (rotl(c, 12) + d).
        return a ^ Integer.rotateLeft(c, 12) + d;

    }

    // Distribute up to 32 ints into 9 buckets kept in insertion order; stored values are masked with the running state.
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {

        int v00 = seed;
        int f00 = 0x169a9b34 ^ Integer.reverse(v00);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap lists slots in the order each first receives a value, not in numeric order
        // as the TreeMap-based bucket methods do.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = f00 + v00;
            // Rotating t by f00's low five bits and keeping two bits gives 0 to 3; 2 and 3 both
            // take the default.
            switch (Integer.rotateLeft(t, (f00 & 0x1f)) & 0x00000003) {
                case 0:
                    v00 = (v00 << (v00 & 0x1f)) - (v00 - seed);
                    break;
                case 1:
                    v00 -= f00 ^ f00;
                    break;
                default:
                    f00 ^= Integer.highestOneBit(t) ^ t;
                    break;
            }
            int u = t - (t + t);
            for (int r = 0; r < 4; r++) {
                // Four rounds; the seed * f00 term applies only when u ^ v00 is exactly 23,
                // otherwise f00 decreases by v00 shifted left by its own low five bits.
                f00 += (u ^ v00) == 23 ? seed * f00 : (f00 ^ f00) - (v00 << (v00 & 0x1F));
            }
            int h = (Integer.rotateLeft(u - ((f00 << (seed & 0x1F)) + Integer.rotateLeft(f00, (u & 0x1F))), 16) ^ v00 ^ f00) & 0x7FFFFFFF;
            // Slot 0 to 8 from the sign-cleared hash.
            int slot = h % 9;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // Values are masked with f00, since this method keeps no separate mix register.
            bucket.add(v ^ f00);
        }
        return buckets;

    }

    // Mix two ints, then combine the GCD of two offset magnitudes with the mixed state.
    public long combineLongPair(int x0, int y0) {

        // XORing the pair with seed gives swapped arguments the same v00; x0 alone then enters the
        // rotation, the f00 update and the first GCD operand.
        int v00 = x0 ^ y0 ^ seed;
        int mix = Integer.bitCount(v00) ^ 0x169a9afe;
        int t = 0x169a9afe ^ v00 - 379230974;
        int f00 = v00 - (t - v00 + ((seed | mix) ^ mix & 0x27c));

        int h = mix - f00 ^ t;

        int rot = Integer.rotateRight(f00, (f00 & 0x1f)) + Integer.rotateRight(h, x0 & 0x1f);
        // Runs exactly once.
        for (int k = 1; k > 0; k--) {
            f00 = ((rot | x0) ^ rot & 0x70 ^ ((h | h) ^ h & 0x313)) - (((h | rot) ^ h & 0x3a6) - (h + h));
        }

        // Both operands are at least 1: the magnitudes are taken in long, so
        // Math.abs(Integer.MIN_VALUE) gives 2147483648, and 1 to 256 is added from the low byte of
        // f00 or h.
        long a = Math.abs((long) x0) + (f00 & 0xFF) + 1L, b = Math.abs((long) y0) + (h & 0xFF) + 1L, c;
        // Euclid's algorithm
        while (b != 0) {
            c = a;
            a = b;
            // If a starts below b the first pass swaps them: a = 12, b = 18 goes to (18, 12), (12,
            // 6), (6, 0) and leaves the GCD 6 in a.
            b = c % b;
        }
        // The int expression f00 ^ (rotl(h, 29) - rot) is sign-extended before the XOR, so a
        // negative value flips all 32 high bits of the GCD.
        return a ^ (f00 ^ Integer.rotateLeft(h, 29) - rot);

    }

    // Mix two ints through a small table, a conditional loop and a final rotation.
    public int mixWithTable(int x0, int y0) {

        int[] tbl = new int[3];
        int v00 = y0 ^ x0 ^ seed;
        int bitCount = Integer.bitCount(v00);
        int f00 = 379230942;
        int mix = bitCount ^ 0x169a9ade;

        // tbl collects three words derived from seed, the inputs and mix, consumed in order by the
        // loop below.
        tbl[0] = v00 >>> (seed & 0x1F);
        tbl[1] = (v00 | x0) ^ v00 & 0x6f;
        tbl[2] = (379230942 + mix) * 407;

        for (int k = 0; k < tbl.length; k++) {
            f00 -= v00 * f00 - (tbl[k] ^ mix);
        }

        for (int k = 0; k < 2; k++) {
            // mix << shift equals mix exactly when the shift is 0 or mix is 0, which sends that
            // pass to the else branch.
            if ((mix << (v00 & 0x1F)) != mix) {
                mix -= mix * x0 + (Integer.highestOneBit(seed) ^ mix);
            } else {
                mix += f00 - v00;
            }
        }

        int h = (mix + f00) * 375 - (mix * mix + (Integer.bitCount(x0) ^ mix));
        int t = seed + mix;
        // Parses as (rotl(((h + f00 + (mix ^ (mix & 0x10d))) ^ f00) + (h - mix), 22) + mix) ^ t.
        return Integer.rotateLeft((h + f00 + ((mix | mix) ^ mix & 0x10d) ^ f00) + (h - mix), 22) + mix ^ t;

    }

    // Map up to 32 bytes to new bytes mixed from the key, the seed and each input byte.
    public byte[] xorBytes(byte[] in, int key) {

        // key and seed are XORed, so any key and seed with the same XOR start identically.
        int v00 = key ^ seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379231719;
        int mix = reverse ^ 0x169a9de7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used as an int: (byte) 0xF0 is -16, whose low five
            // bits are 16 and whose lowest set bit is 16.
            byte b = in[i];
            f00 -= (Integer.lowestOneBit(b) ^ v00) - (Integer.bitCount(mix) ^ v00);
            v00 = (v00 + f00) * 255 - (Integer.lowestOneBit(mix) ^ f00);
            mix -= (v00 + mix) * 901;
            for (int r = 0; r < 4; r++) {
                // Four rotations of v00 by the same byte-derived distance, while mix steps without
                // the byte.
                f00 -= Integer.rotateLeft(v00, (b & 0x1F));
                mix -= (seed + mix) * 539;
            }
            // Only the low 8 bits of the mixed int survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(f00, 16) ^ v00 ^ mix);
        }
        return out;

    }

    // Count up to 32 strings under their trimmed text plus a hex suffix from the mixed state.
    public Map<String, Integer> countStringKeys(String[] arr) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379231606;
        int mix = reverseBytes ^ 0x169a9d76;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Insertion-ordered, so keys appear in the order first produced.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {

            String s = arr[i];
            // Null elements hash as 0 and, below, contribute an empty base.
            int sh = (s == null) ? 0 : s.hashCode();
            for (int r = 4; r > 0; r--) {
                f00 = f00 + mix - (f00 + v00);
                v00 ^= (f00 + mix) * 259 - (Integer.reverseBytes(f00) ^ v00);
            }
            int t = mix - (Integer.rotateRight(mix, (sh & 0x1F)) + f00 * v00);
            for (int r = 2; r > 0; r--) {
                v00 ^= t * f00;
                t ^= f00 * v00;
            }
            Integer.rotateLeft(t, f00 & 0x1F);
            // mix is replaced by v00 times the element hash, so a null or empty string, both hash
            // 0, sets mix to 0.
            mix = v00 * sh;
            v00 += (f00 + mix) * 649;
            String arrStr = arr[i];
            String base = (arrStr == null ? "" : arrStr.trim());
            // The masked value is 0 to 31, so the suffix is one or two hex digits: "ab" with value
            // 26 becomes "ab1a". Strings such as " ab" and "ab" trim to the same base and can
            // merge.
            String res = base + Integer.toHexString((Integer.rotateLeft(f00, 27) ^ v00 ^ mix) & 0x1f);
            Integer cur = out.get(res);
            // A key seen before has its count incremented, otherwise it starts at 1, so the counts
            // sum to n.
            int count = (cur == null) ? 1 : cur + 1;
            out.put(res, count);
        }

        return out;

    }

    // Combine two ints through a short loop, a conditional update and a final rotation.
    public int blendInts(int x0, int y0) {

        int v00 = y0 ^ x0 ^ seed;
        int mix = Integer.reverseBytes(v00);
        int a = 379231194;
        // Precedence: (mix ^ C) - ((v00 + 379231194) * 9 + (highestOneBit(x0) ^ C)) with C =
        // 0x169a9bda.
        int b = (mix ^ 0x169a9bda) - ((v00 + 379231194) * 9 + (Integer.highestOneBit(x0) ^ 0x169a9bda));
        int c = (v00 ^ (379231194 + x0) * 39) - ((0x169a9bda | x0) ^ 0x2c8);
        // The shift binds tighter than XOR: d = b ^ (c >> 26), mixing c's top six bits,
        // sign-extended, into b.
        int d = b ^ c >> 26;

        for (int k = 3; k > 0; k--) {
            // Tested anew on each of the three passes; (d + a) * 101 may wrap.
            if ((d + a) * 101 >= d) {
                a += seed * d ^ (a + c) * 257;
            } else {
                a -= c << (c & 0x1F);
            }
        }

        // This branch runs only on an exact 32-bit match.
        if ((Integer.reverseBytes(x0) ^ c) == a) {
            int e = d - (a * x0 - (Integer.reverse(x0) ^ a));
            d = e ^ Integer.reverse(seed) ^ c * e;
        } else {
            a = a * c ^ ((seed | c) ^ c & 0x122);
        }

        // Evaluates as (rotl(a, 5) + d) ^ c.
        return Integer.rotateLeft(a, 5) + d ^ c;

    }

    // Derive up to 32 bytes from the key and seed; the input only sets the output length.
    public byte[] xorBytesKeyed(byte[] in, int key) {

        int v00 = key ^ seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379230882;
        int mix = reverse ^ 0x169a9aa2;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            for (int r = 2; r > 0; r--) {
                v00 += Integer.rotateRight(mix, (f00 & 0x1F)) + (f00 << (v00 & 0x1F));
                // The two mix terms cancel, so f00 is XORed with v00 shifted right arithmetically
                // by seed's low five bits.
                f00 ^= mix ^ mix ^ v00 >> (seed & 0x1F);
            }
            int t = f00 + ((Integer.highestOneBit(seed) ^ mix) - (v00 << (f00 & 0x1F)));
            int u = v00 + (Integer.rotateLeft(v00, (seed & 0x1f)) - (mix ^ v00));
            int w = t ^ mix * t;
            int z;
            // u * w wraps, so the branch follows the 32-bit product.
            if (u * w > mix) {
                mix += (w + mix) * 819;
                z = w ^ (mix + u) * 895;
            } else {
                z = (mix + u) * 13;
            }
            v00 = u - ((u | z) ^ u & 0x121);
            f00 = z + (seed + v00);
            // Low 8 bits of (rotl(f00, 16) - mix) ^ v00.
            out[i] = (byte) (Integer.rotateLeft(f00, 16) - mix ^ v00);
        }

        return out;
    }

    // Fold up to 16x16 cells of a 2D int matrix into a long hash.
    public long sumMatrixLong(int[][] m) {

        int v00 = seed;
        int bitCount = Integer.bitCount(v00);
        int b = 379231157;
        int mix = bitCount ^ 0x169a9bb5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {

            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Rows are read left to right.
                int v = m[i][j];
                // >>> binds tighter than !=, so this compares b shifted right by v00's low five
                // bits with 2.
                if (b >>> (v00 & 0x1F) != 2) {
                    b += v00 - v ^ (mix + mix) * 947;
                    v00 = Integer.rotateLeft(b, (b & 0x1F)) + (b << (seed & 0x1F));
                } else {
                    mix -= (mix + v) * 325 + (b >> (mix & 0x1F));
                }
                // Parses as ((b ^ seed ^ (v00 - seed)) + v) * 731 + seed * v00; the cell value
                // enters here and in the mix update below.
                int f00 = ((b ^ seed ^ v00 - seed) + v) * 731 + seed * v00;
                v00 ^= v00 * f00;
                mix -= Integer.rotateLeft(v00, v00 & 0x1F) + (v ^ f00);
                int sh = mix & 0x1F;
                // Both terms use the same arithmetic shift from mix, so their signs are kept
                // before adding.
                b = (f00 >> sh) + (v00 >> sh);
            }
        }

        // Evaluates as (rotl(b, 7) - mix) ^ v00, then packed with b.
        int result = Integer.rotateLeft(b, 7) - mix ^ v00;
        return (((long) result) << 32) ^ (b & 0xFFFFFFFFL);

    }

    // Fold up to 16x16 cells of a 2D int matrix into a long hash.
    public long chainMatrixLong(int[][] m) {
        int v00 = seed;
        int bitCount = Integer.bitCount(v00);
        int f00 = 379230778;
        int mix = bitCount ^ 0x169a9a3a;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {

            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {

                int v = m[i][j];
                int t = v00 ^ ((mix + mix) * 59 ^ (Integer.reverseBytes(v00) ^ f00));
                // mix ^ v exceeds mix depending on the highest bit where they differ; v = 0 gives
                // equality and the else branch.
                if ((mix ^ v) > mix) {
                    Integer.reverseBytes(mix);
                    f00 = t >>> (t & 0x1F);
                } else {
                    int o = t | mix;
                    mix -= (t & 0x93 ^ o) - (o ^ t & 0x217);
                }

                // A two-entry table per cell, filled after v00 is updated.
                int[] tbl = new int[2];

                int u = t - (f00 + seed) * 965;
                int w = f00 + ((u | u) ^ u & 0x134);
                v00 = u + (mix >>> (v & 0x1F) ^ (Integer.highestOneBit(seed) ^ u));
                f00 = w - (Integer.rotateLeft(w, (seed & 0x1F)) - (Integer.bitCount(mix) ^ w));

                tbl[0] = v00 * v00;
                tbl[1] = seed ^ v00;
                for (int k = 0; k < tbl.length; k++) {
                    // f00 - (f00 - y) is y exactly under wraparound, so after both passes f00
                    // holds tbl[1] = seed ^ v00.
                    f00 -= f00 - tbl[k];
                }

            }
        }

        // (rotl(f00, 16) - mix) ^ v00 in the high half, f00's unsigned bits in the low half.
        int result = Integer.rotateLeft(f00, 16) - mix ^ v00;
        return (((long) result) << 32) ^ (f00 & 0xFFFFFFFFL);
    }

    // Hash up to 64 characters of a string together with an int.
    public int hashStringWithInt(String s, int x0) {

        int v00 = x0 ^ seed;
        int bitCount = Integer.bitCount(v00);
        int f00 = 379231656;
        int mix = bitCount ^ 0x169a9da8;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are read forward here, unlike in hashStringInt.
            char b = str.charAt(i);

            for (int k = 0; k < 2; k++) {
                // Two identical updates, since mix and f00 do not change inside this loop.
                v00 = v00 + mix * f00 - mix;
            }

            // Parses as v00 ^ (mix + b).
            int t = v00 ^ mix + b;
            mix ^= t + b;
            f00 += Integer.highestOneBit(seed) ^ mix;
            int u = t + (f00 << (b & 0x1F));

            // f00 ^ b equals f00 only when b is 0, so the first branch runs just for the NUL
            // character.
            if ((f00 ^ b) == f00) {
                f00 -= seed * mix;
                u += mix + f00;
            } else {
                mix += (seed | u) ^ u & 0x27f;
            }

            v00 = u + f00 * mix;

        }

        // For a null or empty string the loop is skipped and the result comes from x0 and seed
        // alone.
        return Integer.rotateLeft(f00, 2) ^ v00 ^ mix;

    }

    // Walk up to 64 characters and add weights into nine slots chosen by the mixed state.
    public int[] stringSlots9(String s) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379231128;
        int mix = reverseBytes ^ 0x169a9b98;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] slots = new int[9];

        for (int i = 0; i < n; i++) {
            char b = str.charAt(i);
            // Parses as (f00 + seed) ^ (f00 >> (mix & 0x1F)).
            int t = f00 + seed ^ f00 >> (mix & 0x1F);
            int u = mix - ((mix ^ seed) - (mix ^ seed));
            f00 = t ^ (t + seed) * 759 + (u ^ v00);
            int w;
            // u - u is 0, so the first branch runs only for the NUL character.
            if (u - u == b) {
                w = u + ((u ^ seed) + seed * u);
                f00 -= Integer.rotateLeft(f00, (f00 & 0x1f)) - (Integer.bitCount(seed) ^ v00);
            } else {
                w = u ^ Integer.rotateLeft(f00, (f00 & 0x1F));
            }
            int z = w + f00 + ((v00 | v00) ^ v00 & 0x1d8);
            mix = z ^ (Integer.reverseBytes(z) ^ f00);
            // (rotl(f00, 22) + mix) ^ v00, then sign-cleared and reduced to 0 to 8 below.
            int bucket = Integer.rotateLeft(f00, 22) + mix ^ v00;
            int slot = bucket & 0x7FFFFFFF;
            slot = slot % 9;
            // Each character adds a weight of 1 to 4 to its slot.
            slots[slot] += (mix & 0x3) + 1;
        }

        return slots;
    }

    // Mix two ints, then combine the GCD of two offset magnitudes with the mixed state.
    public long combineLongsMod(int x0, int y0) {

        int v00 = x0 ^ y0 ^ seed;
        int mix = Integer.bitCount(v00) ^ 0x169a9d7f;
        int f00;
        // The else branch leaves v00 as x0 ^ y0 ^ seed and sets f00 from a left shift by seed's
        // low five bits.
        if (-1313798911 < mix) {
            v00 = (seed | 0x169a9d7f) ^ 0x14e ^ Integer.rotateRight(mix, 31);
            f00 = 379231615 >> (mix & 0x1F) ^ ((v00 | mix) ^ v00 & 0x2ca);
        } else {
            f00 = 379231615 << (seed & 0x1F);
        }

        int h00 = v00 ^ f00;
        int g00 = ((mix ^ ((0x169a9d7f | x0) ^ 0x127) ^ (seed ^ 0x169a9d7f) ^ Integer.rotateLeft(379231615, h00 & 0x1F))
                + 379231615) * 607;

        // Here b adds a fixed 128 to |y0|, so b is at least 128, while a is |x0| plus 1 to 256
        // from the low byte of h00.
        long a = Math.abs((long) x0) + (h00 & 0xFF) + 1L, b = Math.abs((long) y0) + 127 + 1L, t;
        // Euclid's algorithm
        while (b != 0) {
            t = a;
            a = b;
            // For a = 12, b = 128 the pairs go (128, 12), (12, 8), (8, 4), (4, 0), leaving the GCD
            // 4 in a.
            b = t % b;
        }

        // h00 ^ (rotl(379231615, 7) + g00), sign-extended to long before the XOR.
        return a ^ (h00 ^ Integer.rotateLeft(379231615, 7) + g00);

    }

    // Return the last index among the first 32 whose mixed state equals the target, or -1.
    public int lastIndexOfHashed(int[] arr, int target) {

        int v00 = seed ^ target;
        int bitCount = Integer.bitCount(v00);
        int f00 = 379231397;
        int mix = bitCount ^ 0x169a9ca5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 is returned when no position matches, including for null or empty input.
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int vx = arr[i];
            int t = mix + ((mix | f00) ^ mix & 0x1d4) + ((seed | f00) ^ f00 & 0x233);
            // Three passes; v00 and t stay fixed inside, so the branch outcome is the same on
            // every pass while f00 is reassigned.
            for (int r = 3; r > 0; r--) {
                if ((v00 + v00) * 957 < v00) {
                    f00 = v00 >> (f00 & 0x1F);
                } else {
                    f00 = t + v00;
                }
            }
            v00 += Integer.reverse(f00) ^ v00;
            f00 += t - t;
            mix = t + (v00 + v00);
            // Matches assign idx without leaving the loop, so later matches overwrite earlier
            // ones.
            if ((Integer.rotateLeft(f00, 26) - mix ^ v00) == target) {
                idx = i;
            }
        }

        return idx;
    }

    // Return the last index among the first 32 whose mixed state equals the target, or -1.
    public int lastIndexOfMatching(int[] arr, int target) {

        int v00 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379230891;
        int mix = reverseBytes ^ 0x169a9aab;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int vx = arr[i];
            // The element enters through its bit count here and directly in the comparison and mix
            // update below.
            int vi = mix - ((Integer.bitCount(vx) ^ f00) - (mix + f00) * 295);
            int t = v00 ^ Integer.rotateLeft(v00, (vi & 0x1F));
            int u = t & 0x324 ^ (seed | t) ^ ((f00 | f00) ^ f00 & 0x12a);
            int vf = Integer.rotateRight(vi, (u & 0x1F)) ^ (f00 ^ u);
            mix = vi + (vi - vi + (vi + seed));
            // vf * vx wraps; with vx = 0 both sides are 0 and the first branch is taken.
            if (vf * vx >= vx) {
                vf = vf & 0xdb ^ (vf | mix);
                mix -= vx + f00 - (mix >> (f00 & 0x1F));
            } else {
                f00 -= Integer.highestOneBit(seed) ^ f00;
            }
            v00 = vf + (Integer.reverse(seed) ^ mix);
            // A later match replaces idx, as in lastIndexOfHashed.
            if ((Integer.rotateLeft(f00, 11) - mix ^ v00) == target) {
                idx = i;
            }
        }

        return idx;
    }

    // Hash up to 64 characters of a string, read in reverse, together with an int.
    public int hashStringInt(String s, int x0) {

        int s00 = x0 ^ seed;
        int reverseBytes = Integer.reverseBytes(s00);
        int s01 = 379231187;
        int acc = reverseBytes ^ 0x169a9bd3;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {

            char x = str.charAt(n - 1 - i);
            // For s00 = 0 this always holds; otherwise it depends on whether the wrapped sum stays
            // at or above s01.
            if ((s00 + s01) >= s01) {
                int t = acc ^ Integer.rotateLeft(s00, (acc & 0x1F));
                // Parses as t ^ (x + t).
                acc = t ^ x + t;
            } else {
                s00 = (s00 + x) * 399 ^ s00 - s00;
            }
            int sh = (s01 & 0x1F);
            int u = acc - (s00 >> sh);
            acc = u + ((seed + u) * 407 + (s00 + s00));
            // s01 rotates right by its own low five bits, captured in sh before this update.
            s01 = Integer.rotateRight(s01, sh) - (s01 - s00);

        }

        // A null or empty string skips the loop, so only x0 and seed shape the result.
        return Integer.rotateLeft(s01, 11) ^ s00 ^ acc;

    }

    // Build a string of printable characters (codes 32 to 95), one for each of up to 64 input characters.
    public String buildSpacedString(String s) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379231043;
        int mix = reverseBytes ^ 0x169a9b43;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        // One output character per kept input character, so the result length is min(length, 64).
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] chunks = new int[3];
            char b = str.charAt(i);
            v00 = v00 + (f00 + mix) + (f00 ^ mix);
            chunks[0] = (v00 | mix) ^ v00 & 0x384;
            chunks[1] = b ^ v00;
            chunks[2] = (f00 | f00) ^ f00 & 0x1ce;
            // chunks are applied in order, each adding its value plus the current f00.
            for (int c : chunks) {
                mix += c + f00;
            }
            f00 += (mix << (seed & 0x1F)) + (mix - seed);
            // Runs exactly once, with r = 0.
            for (int r = 0; r >= 0; r--) {
                if ((v00 - f00) == 13) {
                    mix -= (mix << (seed & 0x1f)) + (mix + v00);
                } else {
                    f00 ^= (f00 ^ r) - mix * r;
                }
            }
            // Six low bits plus 32 give codes 32 (space) to 95 ('_'): a value of 0x21 maps to 'A'
            // (65).
            sb.append((char) (((Integer.rotateLeft(f00, 16) ^ v00 ^ mix) & 0x3F) + 32));
        }

        return sb.toString();

    }

    // Hash up to 32 ints, producing the running total of per-element long values.
    public long[] cumulativeHashes(int[] arr) {

        int v00 = seed;
        int bitCount = Integer.bitCount(v00);
        int f00 = 379231435;
        int mix = bitCount ^ 0x169a9ccb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // (v00 + f00) * 423 may wrap before the comparison.
            if ((v00 + f00) * 423 < v00) {
                f00 = f00 & 0x2d7 ^ (f00 | seed);
                v00 -= (seed | f00) ^ f00 & 0x13e ^ v00 + mix;
            } else {
                mix -= v00 >>> (v & 0x1F);
            }

            v00 ^= (v00 + v) * 385;

            if ((mix + mix) * 363 != mix) {
                f00 += (f00 + v) * 549;
            } else {
                // Integer.reverse(1) is the int with only the sign bit set.
                v00 ^= Integer.reverse(1) ^ f00;
            }

            mix = mix - (v00 - v00) ^ ((v | f00) ^ f00 & 0x35e);

            // Precedence: ((long) X << 32) ^ (f00 & 0xffffffffL), added to sum; the sum wraps on
            // long overflow.
            sum += (long) (Integer.rotateLeft(f00, 11) ^ v00 ^ mix) << 32 ^ f00 & 0xffffffffL;

            // out[i] is the total of the first i + 1 element values, so out[0] is element 0's
            // value alone and neighbour differences recover each value.
            out[i] = sum;
        }

        return out;
    }

    // Derive up to 32 bytes from the key and seed; the input only sets the output length.
    public byte[] xorBytesShift(byte[] in, int key) {

        int v00 = key ^ seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379230765;
        int mix = reverse ^ 0x169a9a2d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {

            byte b = in[i];

            v00 = v00 + (v00 ^ mix) ^ (Integer.lowestOneBit(mix) ^ mix);
            mix += f00;

            // Four passes with r from 3 down to 0, so the rotateRight distance runs 3, 2, 1, 0.
            for (int r = 3; r >= 0; r--) {
                v00 -= seed + v00 + (mix >> (mix & 0x1F));
                f00 -= (Integer.reverseBytes(f00) ^ v00) - Integer.rotateRight(f00, (r & 0x1F));
            }
            // Four passes rotating by the same distance from mix; the f00 ^ f00 term is 0.
            for (int k = 4; k > 0; k--) {
                v00 = v00 ^ Integer.rotateLeft(v00, (mix & 0x1F)) ^ (f00 ^ f00);
            }

            // Low 8 bits of (rotl(f00, 12) - mix) ^ v00.
            out[i] = (byte) (Integer.rotateLeft(f00, 12) - mix ^ v00);
        }

        return out;
    }

    // Fold up to 32 longs into a single long hash.
    public long sumLongs(long[] arr) {

        int v00 = seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379231392;
        int mix = reverse ^ 0x169a9ca0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {

            long v = arr[i];
            // The folded element only chooses an unsigned shift distance for v00 here.
            int t = f00 - (v00 >>> ((int) (v ^ v >>> 32) & 0x1F));
            int tval = 3;
            int sh;
            // Runs three times, tval going 3, 2, 1 before --tval reaches 0; sh is declared outside
            // so its last value reaches the rotation after the loop.
            do {
                sh = (v00 & 0x1F);
                t = ((t | mix) ^ mix & 0x29c) - (mix >>> sh);
                mix += t * tval ^ Integer.rotateLeft(t, (mix & 0x1F));
            } while (--tval > 0);
            mix = Integer.rotateRight(v00, sh) + (v00 + v00) * 119;
            Integer.rotateRight(t, mix & 0x1F);
            v00 = Integer.highestOneBit(seed) ^ mix;
            f00 = t + ((mix | t) ^ mix & 0x2df);

        }

        // (rotl(f00, 6) - mix) ^ v00 in the high half, f00's unsigned bits in the low half.
        int result = Integer.rotateLeft(f00, 6) - mix ^ v00;
        return (((long) result) << 32) ^ (f00 & 0xFFFFFFFFL);

    }

    // Walk up to 64 characters in reverse and add weights into four slots chosen by the mixed state.
    public int[] stringSlots4(String s) {

        int v00 = seed;
        int reverseBytes = Integer.reverseBytes(v00);
        int f00 = 379231558;
        int mix = reverseBytes ^ 0x169a9d46;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] slots = new int[4];

        for (int i = 0; i < n; i++) {
            char b = str.charAt(n - 1 - i);
            int t;

            t = v00 - ((f00 >>> (mix & 0x1F)) - ((v00 | seed) ^ v00 & 0x3d3));

            // f00 * seed wraps; its two low bits pick the case, with 3 going to default.
            switch ((f00 * seed) & 0x00000003) {
                case 0:
                    t -= mix;
                    break;
                case 1:
                    f00 ^= t + f00;
                    break;
                case 2:
                    t += (t ^ seed) + (Integer.reverse(f00) ^ t);
                    break;
                default:
                    f00 -= (t >> (f00 & 0x1F)) - (mix + seed) * 679;
                    break;
            }
            int rot = Integer.rotateRight(t, (t & 0x1F));
            for (int r = 0; r < 2; r++) {
                f00 -= (rot + b) * 357;
                // >>> binds tighter than ^: (rot >>> (rot & 0x1F)) ^ (t ^ f00).
                rot = rot >>> (rot & 0x1F) ^ (t ^ f00);
            }

            int u = t + (f00 - seed);
            v00 = u - (seed * u ^ ((f00 | b) ^ f00 & 0x33a));
            mix = rot ^ (v00 - b ^ Integer.rotateRight(v00, (rot & 0x1F)));

            int bucket = (Integer.rotateLeft(f00, 11) ^ v00 ^ mix) & 0x7FFFFFFF;
            int slot = (bucket % 4);
            // slot is 0 to 3 and each character adds 1 to 4.
            slots[slot] += (mix & 3) + 1;
        }

        return slots;
    }

    // Map up to 32 bytes to new bytes mixed from the key, the seed and each input byte.
    public byte[] scaleBytes(byte[] in, int key) {

        int reverse = Integer.reverse(key ^ seed);
        int f00 = 379231563;
        int mix = reverse ^ 0x169a9d4b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {

            byte b = in[i];

            // b is a signed byte, -128 to 127, compared with the wrapped product; when taken, f00
            // becomes mix shifted right unsigned by seed's low five bits.
            if ((f00 + mix) * 377 < b) {
                f00 = mix >>> (seed & 0x1F);
            }

            int t = mix ^ seed;
            f00 -= t - t;

            int u = t + ((f00 >> (b & 0x1F)) - (f00 ^ t)) + f00;
            // mix becomes the byte times u, so a zero byte sets mix to 0 for the next element.
            mix = b * u;

            // Parses as u ^ (rotl(f00, 22) + mix), then truncated to 8 bits.
            out[i] = (byte) (u ^ Integer.rotateLeft(f00, 22) + mix);
        }

        return out;
    }

    // Copy a map, appending the prefix and a hex suffix derived from each key's hash to the key.
    public Map<String, String> prefixMapMixed(Map<String, String> input, String prefix) {

        int v00 = seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379231033;
        int mix = reverse ^ 0x169a9b39;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {

            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Four passes; mix is unchanged inside, so v00 ends as that single rotation of mix by
            // the key hash's low five bits.
            for (int r = 4; r > 0; r--) {
                v00 = Integer.rotateRight(mix, (kh & 0x1F));
                f00 ^= seed + v00 + (mix ^ f00);
            }
            int sh = (kh & 0x1F);
            // A signed test: a shift that moves a 1 into the sign bit makes the value negative and
            // takes the first branch.
            if ((mix << sh) <= 1) {
                int t = f00 + (f00 - f00 ^ mix - seed);
                f00 = t - Integer.rotateLeft(t, sh);
            } else {
                mix += Integer.reverseBytes(seed) ^ mix;
            }
            // f00 doubles and adds the key hash, so state accumulates over entries in iteration
            // order.
            f00 += f00 + kh;
            mix = (mix ^ ((seed | mix) ^ mix & 0xa9)) - (kh ^ f00);
            // The suffix is unsigned hex of rotl(f00, 12) ^ v00 ^ mix, 1 to 8 digits; a clashing
            // new key replaces the earlier entry.
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(f00, 12) ^ v00 ^ mix);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;

    }

    // Map up to 32 ints to mixed values, element by element.
    public int[] shiftInts(int[] arr) {

        int v00 = seed;
        int bitCount = Integer.bitCount(v00);
        int f00 = 379231720;
        int mix = bitCount ^ 0x169a9de8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int v = arr[i];
            // The element's low five bits serve as the shift for t and for the final f00.
            int sh = (v & 0x1F);

            // f00 minus its own rotation; with sh = 0 this is 0.
            int t = f00 - Integer.rotateRight(f00, sh);

            if ((mix ^ t) <= v00) {
                mix = (mix ^ Integer.rotateRight(v00, mix & 0x1F) + (t ^ v00)) - (t - v);
            } else {
                t -= seed * v00 - (t + v00) * 67;
            }
            int u = v00 + (mix >>> (t & 0x1F) ^ Integer.rotateLeft(v00, (v00 & 0x1F)));
            for (int r = 0; r < 3; r++) {
                if (u + mix > t) {
                    // Three passes, each re-testing u + mix > t as t or u changes.
                    t -= t * u;
                } else {
                    u += (mix + mix) * 799;
                }
            }

            // t - (t << sh) is t * (1 - 2^sh) under wraparound: sh = 0 gives 0, sh = 1 gives -t.
            f00 = t - (t << sh);
            v00 = u * v + (f00 + f00);
            // Evaluates as (rotl(f00, 1) - mix) ^ v00.
            out[i] = Integer.rotateLeft(f00, 1) - mix ^ v00;
        }

        return out;
    }

    // Split up to 64 characters, read in reverse, into chunks cut where the mixed state allows.
    public List<String> splitAlnum(String s) {

        int v00 = seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379231353;
        int mix = reverse ^ 0x169a9c79;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so joining the returned chunks gives the first 64
            // characters reversed.
            char b = str.charAt(n - 1 - i);
            mix -= f00 - v00;
            int t = mix * b;
            int u = v00 + t;
            // The low two bits of t choose the update, with 3 on the default.
            switch (t & 3) {
                case 0:
                    mix -= u + f00;
                    break;
                case 1:
                    f00 -= (u | f00) ^ u & 0x8d;
                    break;
                case 2:
                    f00 ^= ((f00 | f00) ^ f00 & 0x2f5) - (u - b);
                    break;
                default:
                    f00 += u + u + (Integer.reverseBytes(b) ^ f00);
                    break;
            }
            int w = u + (Integer.highestOneBit(seed) ^ u);
            v00 = w + (w >> (w & 0x1F));
            sb.append(b);
            // A chunk closes after the current character whenever the low three bits of the mixed
            // value are 0, so each chunk holds at least one character.
            if (((Integer.rotateLeft(f00, 23) ^ v00 ^ mix) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final chunk; empty input gives an empty list
        // and never an empty-string element.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list;

    }

    // Walk up to 64 characters and add weights into ten slots chosen by the mixed state.
    public int[] stringSlots10(String s) {
        int v00 = seed;
        int reverse = Integer.reverse(v00);
        int f00 = 379231230;
        int mix = reverse ^ 0x169a9bfe;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] slots = new int[10];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int j = 3; j > 0; j--) {
                // Three passes; comparing mix ^ f00 with the pass number j decides between folding
                // in the character and updating v00 by its square.
                if ((mix ^ f00) != j) {
                    f00 ^= (f00 | c) ^ f00 & 0x31;
                } else {
                    v00 -= v00 * v00;
                }
            }
            int[] tbl = new int[3];
            v00 += Integer.rotateLeft(v00, (seed & 0x1F)) + (v00 - v00);
            tbl[0] = (seed + f00) * 967;
            // tbl[1] is 0, so on that pass k * mix vanishes and only seed ^ f00 is added.
            tbl[1] = (v00 - v00);
            tbl[2] = mix << (f00 & 0x1F);
            for (int k : tbl) {
                mix += (k * mix) ^ (seed ^ f00);
            }
            int t = Integer.bitCount(v00) ^ v00;
            int u = mix + (t + (f00 - seed));
            mix = u & 0x225 ^ (u | seed);
            int bucket = (Integer.rotateLeft(f00, 2) - mix ^ v00);
            // The sign bit is cleared before the remainder, giving 0 to 9.
            int idx = (bucket & 0x7FFFFFFF) % 10;
            // Each character adds a weight of 1 to 4, so the ten slots total between n and 4n.
            slots[idx] += (mix & 3) + 1;
        }

        return slots;
    }

}
