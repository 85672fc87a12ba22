/*
 * Deterministic integer mixing driven by a shared public state field. Each method copies state
 * into locals, seeds accumulators with fixed constants, folds in its input element by element, and
 * returns a hash, a transformed array, a map or a string. No method writes state, so for a given
 * state every method is a pure function of its arguments, and changing state from outside changes
 * every result. Most inputs are capped (32 array elements, 16 by 16 matrix cells, 64 characters),
 * and null arrays, strings and maps are treated as empty. Four methods end with a selection sort
 * and one with an insertion sort, three finish with a Euclid GCD of adjusted operands, and one
 * delegates to MixHasher5.
 */
package app.hash131;

import app.hash119.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines driven by an internal state. */
public final class HashMixer7 {
    /**
     * Seed read by every mixing method. It is public and mutable, so callers can reseed it, and
     * any change alters all later outputs. Methods copy it into locals and never assign it.
     */
    public int state = 273214;
    public final long salt;

    public HashMixer7() {
        salt = 286196395L;
    }

    // Mixes two ints with internal state
    public int mixInts(int a, int b) {
        // XOR is commutative, so swapping a and b gives the same x here. Later steps use a alone
        // as a rotation and shift amount, so the final result still depends on argument order.
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x110f033e;
        int z = 286196542 + (Integer.bitCount(state) ^ x ^ (Integer.reverse(286196542) ^ x))
                - (y * y - (Integer.reverseBytes(state) ^ y));
        // Both differences cancel, so w always starts at 0 and only gains a value inside the loop.
        int w = z - z - (y - y);
        // & binds looser than -, so the shift amount is (y - rotation) masked to 0..31. The
        // arithmetic >> keeps x's sign bit.
        int v = x >> (y - Integer.rotateRight(x, a & 0x1f) & 0x1f);
        for (int r = 0; r < 4; r++) {
            x ^= Integer.rotateRight(x, w & 0x1f);
            // & binds tighter than ^, so this subtracts (w | x) ^ (w & 0x149) ^ a rotation of v by
            // state's low five bits.
            w -= (w | x) ^ w & 0x149 ^ Integer.rotateRight(v, state & 0x1f);
        }
        // The branch is chosen by the low two bits of v*v. Overflow does not change these bits,
        // because wrapping is modulo 2^32.
        int sel = v * v & 3;
        if (sel != 0) {
            if (sel != 1) {
                x += w + v;
            } else {
                v = v + w ^ (Integer.lowestOneBit(v) ^ x);
            }
        } else {
            v -= (w + w) * 905;
        }
        // Subtraction binds before ^, so the result is x ^ (rotateLeft(w, 20) - v).
        return x ^ Integer.rotateLeft(w, 20) - v;
    }

    // Hashes a 2D int[][] matrix, each row read backwards
    public long hashMatrix(int[][] m) {
        // Walks at most 16 rows and at most 16 columns per row. Null rows are skipped, and a null
        // or empty matrix yields a value built only from the seeds.
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int acc = 286197205;
        int mix = reversed ^ 0x110f05d5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] vals = new int[2];
                    // Index cols - 1 - c reads each row backwards. For example, a 20-wide row
                    // gives cols = 16 and reads indices 15 down to 0, so entries 16..19 never
                    // contribute.
                    int v = m[r][cols - 1 - c];
                    // By XOR cancellation, acc ^ (acc ^ st) equals st, so t takes the running st
                    // value.
                    int t = acc ^ (acc ^ st);
                    int u = t + t * t;
                    acc = u + ((u | u) ^ u & 0x216 ^ (this.state + u) * 29);
                    mix ^= Integer.rotateRight(mix, st & 0x1f) + (v + mix) * 859;
                    st ^= (st ^ st) + Integer.rotateLeft(st, acc & 0x1f);
                    vals[0] = st + st;
                    vals[1] = mix ^ mix;
                    // Each pass replaces mix rather than folding into it. The last pass, on
                    // vals[1], decides the value carried to the next cell.
                    for (int q = 0; q < 2; q++) {
                        mix = vals[q] + st - (st >> (this.state & 0x1f));
                    }
                }
            }
        }
        // Packs two words. The high word is ((rotateLeft(acc, 15) - mix) ^ st) shifted up 32 bits.
        // The low word is acc masked to unsigned, so its sign extension cannot flip the high bits.
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Applies a deterministic transform to an array of doubles
    public double[] scaleDoubles(double[] d) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 286197355;
        int mix = bitCount ^ 0x110f066b;
        // The output has the same length as the input, capped at 32. A null input gives an empty
        // array.
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign and
            // exponent word does not enter the mixing.
            int bits = (int) Double.doubleToLongBits(d[i]);
            for (int left = 2; left > 0; left--) {
                // The shift happens before the comparison: mix shifted left by its own low five
                // bits is compared with st.
                if (mix << (mix & 0x1f) == st) {
                    st -= (mix ^ bits) - (st + bits);
                } else {
                    acc -= Integer.bitCount(acc) ^ acc;
                }
            }
            acc -= mix - (mix + mix) * 271;
            int field = this.state;
            int sum = acc + field;
            mix = sum - ((acc >>> (acc & 0x1f)) - (st + sum) * 623);
            st += (acc + mix) * 771 + (Integer.reverse(field) ^ mix);
            for (int q = 0; q < 2; q++) {
                // The product can overflow, so the test against 9 is on the wrapped signed int.
                if ((mix + st) * 29 <= 9) {
                    st = Integer.reverse(bits) ^ acc ^ acc - mix;
                } else {
                    acc ^= Integer.rotateRight(acc, st & 0x1f) + (st - st);
                }
            }
            // The multiplier is seven mixed bits plus one, so 1..128. The divisor is |mix| + 1, at
            // least 1; casting mix to double first lets Integer.MIN_VALUE give 2147483648. Zero
            // stays zero, and NaN and infinities pass through under IEEE rules.
            out[i] = d[i] * (((Integer.rotateLeft(acc, 2) - mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Finds the last index whose mixed value matches key
    public int findMatchIndex(int[] arr, int key) {
        // x is seeded from the key, so every mixed value compared below depends on the key as well
        // as the elements.
        int x = state ^ key;
        int reversed = Integer.reverse(x);
        int acc = 286196848;
        int mix = reversed ^ 0x110f0470;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        // Scans at most 32 elements and overwrites idx on each match, so the last matching
        // position wins. The result is -1 when nothing matches or the array is null or empty.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y = x - mix * x;
            acc += (mix + acc) * 841;
            int shift = acc & 0x1f;
            int z = y + (mix << shift ^ (Integer.lowestOneBit(y) ^ y));
            int valueShift = v & 0x1f;
            Integer.rotateLeft(mix, valueShift);
            for (int q = 0; q < 3; q++) {
                mix = (z >> (z & 0x1f)) + (acc + z);
            }
            // Two unsigned shifts of z by independent amounts: one from the element's low five
            // bits, one from acc's low five bits.
            mix += (z >>> valueShift) - (z >>> shift);
            x = z + (acc * z + (Integer.reverse(z) ^ z));
            for (int q = 0; q < 2; q++) {
                if (x >> (mix & 0x1f) <= x) {
                    // & binds tighter than ^, so this subtracts (mix | x) ^ (mix & 0x194) ^
                    // (reverseBytes(mix) ^ acc).
                    mix -= (mix | x) ^ mix & 0x194 ^ (Integer.reverseBytes(mix) ^ acc);
                } else {
                    acc -= x ^ acc;
                }
            }
            // A match needs the rotated acc, x and mix to reproduce the key exactly; acc and mix
            // carry over from earlier elements.
            if ((Integer.rotateLeft(acc, 14) ^ x ^ mix) == key) {
                idx = i;
            }
        }
        return idx;
    }

    // Creates 12 buckets from characters, counting with stateful mix
    public int[] charBuckets(String s) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 286197317;
        int mix = reversed ^ 0x110f0645;
        // A null string becomes empty, which gives twelve zero buckets. Only the first 64
        // characters count, and they are read from index len-1 down to 0; for "abc", i=0 reads 'c'
        // and i=2 reads 'a'.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            mix -= acc - this.state;
            int t = st - ((Integer.lowestOneBit(acc) ^ st) + (acc + st));
            // Each pass computes t = 2t + acc with int wraparound, so four passes scale t by 16
            // and add 15 times acc.
            for (int r = 0; r < 4; r++) {
                t += acc + t;
            }
            int u = t - (((t | t) ^ t & 0x329) - acc * acc);
            int field = this.state;
            int w;
            // The branch compares mix, unsigned-shifted by state's low five bits, with u.
            if (mix >>> (field & 0x1f) != u) {
                w = u + ((mix ^ mix) + (acc + mix) * 173);
                acc += (w ^ mix) + (w ^ w);
            } else {
                // + binds before ^, so w = u ^ (ch + u).
                w = u ^ ch + u;
            }
            st = w + ((mix + acc) * 295 ^ (field ^ mix));
            // Clearing the sign bit keeps % 12 in 0..11. Each character adds 1 to 4 from mix's low
            // two bits, so the bucket totals sum to between len and 4*len.
            buckets[((Integer.rotateLeft(acc, 20) - mix ^ st) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Produces a mixed array with one value per input element
    public int[] mixArray(int[] arr) {
        int st = this.state;
        int acc = Integer.reverseBytes(st) ^ 0x110f0302;
        // Output length is the input length capped at 32. A null array gives an empty result.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int left = 1; left > 0; left--) {
                // A single pass: t combines acc with the constant's lowest set bit XOR st, then
                // acc becomes t minus the constant times t.
                int t = acc + (Integer.lowestOneBit(286196482) ^ st);
                acc = t - 286196482 * t;
            }
            int shift = st & 0x1f;
            Integer.rotateRight(acc, shift);
            acc = Integer.rotateLeft(st, shift);
            st += (acc | acc) ^ acc & 0xc9;
            // + binds before ^, so each output is (rotateLeft(constant, 12) + acc) ^ st.
            out[i] = Integer.rotateLeft(286196482, 12) + acc ^ st;
        }
        return out;
    }

    // Mixes the values and selection-sorts them
    public int[] transformAndSort(int[] arr, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int acc = 286196881;
        int mix = reversed ^ 0x110f0491;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // acc is shifted left by its own low five bits before the XOR. For example, acc & 0x1f
            // = 3 shifts by 3.
            acc ^= acc << (acc & 0x1f);
            // & binds tighter than ^, so the selector is ((mix | st) ^ (mix & 0x2f6)) & 3. Values
            // 2 and 3 both go to default.
            switch (((mix | st) ^ mix & 0x2f6) & 3) {
                case 0:
                    mix -= v ^ acc;
                    break;
                case 1:
                    int field = this.state;
                    mix = st * field + field * acc;
                    break;
                default:
                    acc += ((this.state | acc) ^ acc & 0x297) - acc * acc;
                    break;
            }
            int t = st - (mix - mix);
            st = t ^ (acc + t) * 221 - (Integer.reverseBytes(acc) ^ t);
            // - binds before ^, so each stored value is (rotateLeft(acc, 13) - mix) ^ st.
            tmp[i] = Integer.rotateLeft(acc, 13) - mix ^ st;
        }
        // Selection sort of at most 32 values. For each i it finds index m of the smallest
        // remaining value, or the largest when descending, and swaps it into i. Only strict
        // comparisons move m, so the first of equal values is kept.
        for (int i = 0; i < n; i++) {
            int m = i;
            int j = i + 1;
            while (j < n) {
                if ((descending && (tmp[j] > tmp[m])) || ((!descending) && (tmp[j] < tmp[m]))) {
                    m = j;
                }
                j++;
            }
            int t = tmp[i];
            tmp[i] = tmp[m];
            tmp[m] = t;
        }
        return tmp;
    }

    // Returns the last index whose mixed value matches key
    public int findMixedIndex(int[] arr, int key) {
        int x = this.state ^ key;
        int reversed = Integer.reverse(x);
        int acc = 286196556;
        int mix = reversed ^ 0x110f034c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The do-while runs twice, with q = 2 and then q = 1. acc ^ mix is compared with q as
            // a signed int.
            int q = 2;
            do {
                if ((acc ^ mix) < q) {
                    // Parses as (state | x) ^ (x & 0x17b) ^ (x - acc), since & binds tighter than
                    // ^ and - binds tighter still.
                    acc += (this.state | x) ^ x & 0x17b ^ x - acc;
                } else {
                    acc -= (x + x) * 603;
                }
            } while (--q > 0);
            int y = mix - Integer.rotateRight(x, v & 0x1f);
            // Four-way switch on the low two bits of y rotated by state. Case 3 is handled by
            // default.
            switch (Integer.rotateRight(y, this.state & 0x1f) & 3) {
                case 0:
                    x ^= (y + acc) * 67;
                    break;
                case 1:
                    int field = this.state;
                    acc += (acc ^ field) + field * x;
                    break;
                case 2:
                    x += acc - x + (acc ^ y);
                    break;
                default:
                    x ^= v + x ^ (Integer.reverseBytes(this.state) ^ y);
                    break;
            }
            mix = ((y ^ acc * acc) + acc) * 807 ^ (acc + acc) * 809;
            // The last matching index wins, and -1 means no match or an empty array.
            if ((Integer.rotateLeft(acc, 16) ^ x ^ mix) == key) {
                idx = i;
            }
        }
        return idx;
    }

    // Hashes a pair of ints with GCD, integrating running hash
    public long gcdHashPair(int a, int b) {
        int x = a ^ b ^ this.state;
        int reversed = Integer.reverseBytes(x);
        int acc = 286196479;
        int mix = reversed ^ 0x110f02ff;
        int y = mix + (Integer.rotateRight(mix, a & 0x1f) ^ mix * mix);
        // Four rounds. The test reads only y and acc, and y is fixed here. Only the first branch
        // changes acc, so once the else branch is taken it repeats for every remaining round.
        for (int r = 4; r > 0; r--) {
            if (((y | acc) ^ y & 0x358) > y) {
                acc -= y - a - (this.state ^ acc);
            } else {
                x += y * x ^ (acc ^ y);
            }
        }
        int rotated = Integer.rotateLeft(y, this.state & 0x1f);
        int field = this.state;
        int z = rotated - (x ^ field);
        int w = x - (z << (field & 0x1f) ^ z >> (acc & 0x1f));
        // a is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than
        // staying negative. Adding 1 plus a mixed byte 0..255 keeps the operand at least 1.
        long ad = Math.abs((long) a) + (w & 0xff) + 1L; // avoid zero
        long bd = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm leaves the GCD of the adjusted operands in ad. For 12 and 18: (12,18)
        // → (18,12) → (12,6) → (6,0), giving 6.
        while (bd != 0) {
            long rem = ad % bd;
            ad = bd;
            bd = rem;
        }
        // The int mixture is sign-extended to long before the XOR, so a negative mixture sets all
        // 32 high bits of the result.
        return ad ^ (w ^ Integer.rotateLeft(acc, 3) ^ z);
    }

    // Mixes the values and selection-sorts them
    public int[] mixAndSort(int[] arr, boolean descending) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 286196719;
        int mix = bitCount ^ 0x110f03ef;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix += acc * mix ^ mix * mix;
            // Three rounds compare mix - q with acc. In both updates & binds tighter than ^.
            for (int q = 0; q < 3; q++) {
                if (mix - q >= acc) {
                    mix += (mix | v) ^ mix & 0xdf;
                } else {
                    mix -= (mix | q) ^ mix & 0x331;
                }
            }
            int t;
            // st is arithmetic-shifted by the element's low five bits, and the signed result is
            // compared with acc.
            if (st >> (v & 0x1f) >= acc) {
                int field = this.state;
                mix ^= mix * field;
                t = st * field - (field ^ st);
            } else {
                // (mix ^ mix) and (mix - mix) are both 0, so t becomes 0 ^ acc, which is acc.
                t = (mix ^ mix) - (mix - mix) ^ acc;
            }
            int u = st & 0x2a0 ^ (st | t);
            acc = (t + v ^ t) - mix ^ u - v;
            st = u ^ (u + acc) * 837;
            tmp[i] = Integer.rotateLeft(acc, 9) + mix ^ st;
        }
        // The same selection sort as above: strict comparisons, at most 32 values, sorted on the
        // new tmp array.
        for (int i = 0; i < n; i++) {
            int m = i;
            int j = i + 1;
            while (j < n) {
                if ((descending && (tmp[j] > tmp[m])) || ((!descending) && (tmp[j] < tmp[m]))) {
                    m = j;
                }
                j++;
            }
            int t = tmp[i];
            tmp[i] = tmp[m];
            tmp[m] = t;
        }
        return tmp;
    }

    // Counts occurrences of trimmed strings tagged with a mixed suffix
    public Map<String, Integer> countOccurrences(String[] arr) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int acc = 286196525;
        int mix = reversed ^ 0x110f032d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes to 0 and contributes an empty base string.
            int hash = s == null ? 0 : s.hashCode();
            int t = mix * this.state;
            // Each pass computes st - (state + st), which simplifies to -state with wraparound, so
            // st leaves the loop as -state.
            for (int r = 0; r < 3; r++) {
                st -= this.state + st;
            }
            mix = t - (Integer.reverse(st) ^ t);
            acc = (acc ^ Integer.rotateLeft(st, st & 0x1f)) + (hash + mix ^ st - mix);
            // The suffix is the hex form of a 5-bit value 0..31: one character for 0..15, two for
            // 16..31. Distinct inputs can therefore share a key; "a1" with suffix "f" and "a" with
            // suffix "1f" both give "a1f". Trimming also merges padded strings, although their
            // untrimmed hashes differ.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - mix ^ st) & 0x1f);
            Integer cur = map.get(k);
            int count = 1;
            // The first occurrence stores 1, and each repeat stores the previous count plus one.
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            map.put(k, count);
        }
        return map;
    }

    // Computes cumulative mixed longs
    public long[] cumulativeLongs(int[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 286197338;
        int mix = bitCount ^ 0x110f065a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int[] vals = new int[2];
            int v = arr[i];
            int t = acc - (acc >> (st & 0x1f));
            // XOR with itself clears mix to 0 at the start of each element.
            mix ^= mix;
            vals[0] = v * mix;
            vals[1] = st + t;
            for (int q = 0; q < 2; q++) {
                t -= Integer.rotateLeft(st, vals[q] & 0x1f);
            }
            st -= (st + t) * 945;
            int shift = st & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            acc = t ^ (Integer.rotateRight(st, shift) ^ rotated);
            // sum is a running total built by subtraction, with long wraparound. out[i] holds the
            // total after element i, so the last entry reflects every element.
            sum -= (long) (Integer.rotateLeft(acc, 27) + mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // Mixes with helper class MixHasher5's mixIntRotate
    public int generateAndFilterLongs(int count) {
        // A fresh MixHasher5 is created per call, and its mixIntRotate(count) becomes base.
        // Everything after this folds base into state.
        int base = new MixHasher5().mixIntRotate(count);
        int bitCount = Integer.bitCount(state ^ base);
        int acc = 286196978;
        int mix = bitCount ^ 0x110f04f2;
        // + binds before ^, so x = mix ^ (mix + mix).
        int x = mix ^ mix + mix;
        int sq = x * x;
        // Two rounds, with r = 2 and then 1, so the else branch rotates x by 1 and then by 0.
        for (int r = 2; r > 0; r--) {
            if (state + x >= acc) {
                x -= acc * base;
            } else {
                acc += Integer.rotateLeft(x, (r - 1) & 0x1f);
            }
        }
        // Parses as (rotateLeft(x*x ^ acc, 11) - x) ^ (sq - (...)). sq is x squared from before
        // the loop, not after it.
        return Integer.rotateLeft(x * x ^ acc, 11) - x ^ sq - (((sq | base) ^ sq & 0xc3) + (acc << (base & 0x1f)));
    }

    // Maps each character, read backwards, to a printable character
    public String scrambleString(String s) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int acc = 286197064;
        int mix = reversed ^ 0x110f0548;
        if (s == null) s = "";
        // Up to 64 characters, read from the end. The output has exactly one character per
        // character read.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parses as (mix >>> (st & 0x1f)) ^ ((st | st) ^ (st & 0x1d0)).
            int t = mix >>> (st & 0x1f) ^ ((st | st) ^ st & 0x1d0);
            int field = this.state;
            acc -= ((acc | field) ^ acc & 0x29c) - (t >>> (field & 0x1f));
            for (int q = 0; q < 2; q++) {
                // The character enters through mix * c on each of the two passes, so it affects
                // both acc and mix.
                acc ^= mix * c + (mix ^ mix);
                mix -= (Integer.reverseBytes(acc) ^ mix) - (t + acc);
            }
            int u;
            // (t ^ t) is 0, so this branch runs exactly when t is negative.
            if ((t ^ t) > t) {
                acc -= mix ^ acc;
                u = t - ((acc ^ mix) + (Integer.reverse(acc) ^ t));
            } else {
                u = t + Integer.rotateRight(mix, acc & 0x1f);
            }
            int w = u - (Integer.reverse(this.state) ^ acc ^ ((mix | u) ^ mix & 0xed));
            st = w + ((Integer.lowestOneBit(mix) ^ w) - Integer.rotateRight(acc, this.state & 0x1f));
            // Six mixed bits plus 32 give codes 32..95, from space to underscore, so the output is
            // printable ASCII whatever the input.
            char mapped = (char) (((Integer.rotateLeft(acc, 29) + mix ^ st) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    // Combines two ints using reversed mixing
    public int combineInts(int a, int b) {
        // The XOR seed is symmetric in a and b, but u later shifts v by a's low five bits, so the
        // result depends on argument order.
        int x = b ^ a ^ state;
        int reversed = Integer.reverse(x);
        int y = reversed ^ 0x110f05b8;
        int z = x + (Integer.rotateLeft(x, y & 0x1f) ^ 0x221e0b70) ^ (state ^ 0x110f05b8) - reversed;
        int w = (z + z) * 591 ^ (z + 286197176) * 499;
        int v = y - (Integer.lowestOneBit(y) ^ 0x110f05b8 ^ ((y | y) ^ y & 6));
        int acc = 286197176 + (w * 286197176 - ((0x110f05b8 | v) ^ 0x38));
        int u = v << (a & 0x1f) ^ w;
        // Three rounds of acc ^= acc - state, each using the acc left by the previous round.
        for (int q = 0; q < 3; q++) {
            acc ^= acc - state;
        }
        // The result XORs three parts: u, acc rotated left by 16, and v.
        return u ^ Integer.rotateLeft(acc, 16) ^ v;
    }

    // Hashes a 2D matrix, each row read backwards
    public long mixMatrix(int[][] m) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 286196560;
        int mix = reversed ^ 0x110f0350;
        int len = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < len; r++) {
            int[] row = m[r];
            if (row != null) {
                int colLen = Math.min(row.length, 16);
                for (int c = 0; c < colLen; c++) {
                    // Each row is read backwards up to its 16-column cap, as in hashMatrix. Null
                    // rows are skipped.
                    int v = m[r][colLen - 1 - c];
                    acc += Integer.rotateRight(mix, acc & 0x1f) + mix * v;
                    int t = mix - (Integer.rotateRight(mix, st & 0x1f) ^ Integer.rotateRight(st, acc & 0x1f));
                    int u = st + ((st + st) * 541 - (Integer.bitCount(st) ^ acc));
                    // The low two bits of acc ^ v choose which of t, u or acc gets an extra update
                    // for this cell.
                    int sel = (acc ^ v) & 3;
                    if (sel == 0) {
                        u = (Integer.lowestOneBit(acc) ^ t) - ((acc | acc) ^ acc & 0x182);
                    } else if (sel == 1) {
                        t -= t * acc;
                    } else if (sel == 2) {
                        u += acc << (this.state & 0x1f) ^ (t + v) * 387;
                    } else if (sel == 3) {
                        acc ^= this.state * t + (u + v) * 193;
                    } else {
                        t = u - t;
                    }
                    // + binds before ^, so mix = (t + v) ^ (reverse(state) ^ u).
                    mix = t + v ^ (Integer.reverse(this.state) ^ u);
                    st = u ^ u << (acc & 0x1f);
                }
            }
        }
        // Same packing as hashMatrix: the mixed word goes in the high half and acc, masked to
        // unsigned, in the low half.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes an array of longs, last element first
    public long hashLongs(long[] arr) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int acc = 286196781;
        int mix = reversed ^ 0x110f042d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] vals = new int[4];
            // The capped prefix is read in reverse. For length 5 the indices are 4..0. For length
            // 40 only indices 0..31 count, starting at 31.
            long v = arr[n - 1 - i];
            // Folds the long to an int by XORing its high and low words, the same way
            // Long.hashCode does.
            int vhash = (int) (v ^ v >>> 32);
            int k2 = acc - Integer.rotateLeft(st, this.state & 0x1f);
            // (k2 | k2) is k2, and & binds tighter than ^, so vals[0] = k2 ^ (k2 & 0x2f5).
            vals[0] = (k2 | k2) ^ k2 & 0x2f5;
            vals[1] = st + vhash;
            vals[2] = mix ^ vhash;
            vals[3] = Integer.rotateRight(st, vhash & 0x1f);
            // Four folds of the vals entries into mix, in index order; the order matters because
            // each fold reads the updated mix.
            for (int q = 0; q < 4; q++) {
                mix += (vals[q] | mix) ^ mix & 0x204;
            }
            int t = mix ^ st;
            int h = k2 - (Integer.bitCount(st) ^ k2 ^ t);
            // The doubled h times 601 may overflow, and the wrapped value is compared with vhash.
            if ((h + h) * 601 <= vhash) {
                acc = h - (mix - h);
                st = st * mix + (Integer.reverseBytes(mix) ^ mix);
            } else {
                acc = h ^ t + Integer.rotateLeft(mix, this.state & 0x1f);
            }
            st ^= Integer.rotateRight(acc, st & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes the cells of a matrix in row order
    public long mixMatrixRows(int[][] m) {
        int st = this.state;
        int acc = Integer.reverseBytes(st) ^ 0x110f0317;
        int len = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < len; r++) {
            int[] row = m[r];
            if (row != null) {
                int colLen = Math.min(row.length, 16);
                for (int c = 0; c < colLen; c++) {
                    // Reads cells left to right, unlike the reverse-order matrix methods.
                    int v = m[r][c];
                    int[] vals = new int[2];
                    int field = this.state;
                    // st is recomputed from state and the running acc for each cell rather than
                    // carried forward from the previous st.
                    st = 286196503 * field ^ ((acc | field) ^ acc & 0x1d2);
                    vals[0] = field ^ st;
                    vals[1] = st * 286196503;
                    for (int q = 0; q < 2; q++) {
                        acc ^= (vals[q] + 286196503) * 631 + (st >>> (this.state & 0x1f));
                    }
                    acc -= acc * 286196503;
                }
            }
        }
        // The low word is the constant itself masked to unsigned; the high word carries acc and
        // st.
        return (long) (Integer.rotateLeft(286196503, 10) - acc ^ st) << 32 ^ 286196503 & 0xffffffffL;
    }

    // Prefixes map keys with a string and a mixed suffix
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int st = this.state;
        int bc = Integer.bitCount(st);
        int acc = 286196425;
        int mix = bc ^ 0x110f02c9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map. The mixing advances per entry, so the same entries
        // iterated in a different order get different suffixes.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String k = String.valueOf(e.getKey());
            int t = st - (mix ^ st);
            mix += (Integer.reverseBytes(acc) ^ t) + (acc ^ acc);
            st = t + (t + acc) ^ ((mix + mix) * 825 ^ (mix + acc) * 241);
            int rotated = Integer.rotateLeft(st, mix & 0x1f);
            int field = this.state;
            acc ^= rotated + (mix - field);
            // The low two bits of acc * st pick one extra update; default covers 3.
            switch (acc * st & 3) {
                case 0:
                    st *= mix;
                    break;
                case 1:
                    mix = Integer.lowestOneBit(mix) ^ acc ^ field + acc;
                    break;
                case 2:
                    acc ^= st * mix;
                    break;
                default:
                    mix += st * mix ^ (mix + st) * 239;
                    break;
            }
            // Different entries can produce the same prefixed key, in which case the later put
            // replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ st ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Computes GCD-mixed hash for two ints with mixing
    public long gcdObtaLix(int a, int b) {
        int x = a ^ b ^ state;
        int bitCount = Integer.bitCount(x);
        int acc = 286196894;
        int mix = bitCount ^ 0x110f049e;
        int y = mix - (Integer.rotateRight(x, x & 0x1f) - (Integer.reverseBytes(mix) ^ mix));
        int z = x - (y ^ x);
        // A single pass, with r = 1.
        for (int r = 1; r > 0; r--) {
            if ((y ^ acc) > 28) {
                acc += acc * y ^ state + z;
            } else {
                y ^= (y | z) ^ y & 0x27d;
            }
        }
        int w = acc ^ Integer.rotateLeft(z, a & 0x1f) - (Integer.reverse(state) ^ y);
        int left = 2;
        do {
            // The do-while runs with left = 2 and then 1. When y*left == left (for example when y
            // is 1), it XORs in (y | a) ^ (y & 0x44); otherwise it XORs in (y >>> left) + (w -
            // left).
            z ^= y * left == left ? (y | a) ^ y & 0x44 : (y >>> (left & 0x1f)) + (w - left);
        } while (--left > 0);
        // As in gcdHashPair, the operands are widened before Math.abs and stay at least 1, so the
        // loop below always terminates with a positive GCD.
        long ad = Math.abs((long) a) + (z & 0xff) + 1L;
        long bd = Math.abs((long) b) + (w & 0xff) + 1L;
        while (bd != 0) {
            long rem = ad % bd;
            ad = bd;
            bd = rem;
        }
        return ad ^ (z ^ Integer.rotateLeft(w, 2) ^ y);
    }

    // Groups values by mixed bucket index into lists
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 286197191;
        int mix = reversed ^ 0x110f05c7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            st = st + ((mix | st) ^ mix & 0x30) ^ (mix ^ mix ^ this.state * mix);
            mix ^= (acc + v) * 7;
            // acc ^ acc is 0, so this branch runs only when st is 0.
            if ((acc ^ acc) == st) {
                mix -= Integer.rotateLeft(acc, acc & 0x1f);
                st += mix + acc;
            } else {
                acc = (acc | st) ^ st & 0x172;
            }
            // Clearing the sign bit before % 5 keeps the index non-negative.
            int bucket = ((Integer.rotateLeft(acc, 26) + mix ^ st) & 0x7fffffff) % 5; // 0..4
            // Lists are created on first use. Buckets keep first-seen order, and each list keeps
            // element order. The stored value is v ^ mix, not the raw element.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    // Generates up to 64 mixed longs
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int bc = Integer.bitCount(x);
        int base = 286196912;
        int mixed = bc ^ 0x110f04b0;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list, and counts above 64 are capped at 64. count also
        // seeds x, so counts 3 and 100 start from different states.
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; ++index) {
            for (int r = 0; r < 2; r++) {
                mixed ^= Integer.rotateRight(x, base & 0x1f) + (base - mixed);
                // reverseBytes(r) is 0 for r = 0 and 0x01000000 for r = 1.
                base += base + mixed ^ (Integer.reverseBytes(r) ^ x);
            }
            int r = 3;
            do {
                // base is shifted by state's low five bits and compared with 19 as a signed int.
                if (base << (state & 0x1f) > 19) {
                    // The shift uses index & 0x1f, so it wraps every 32 indices.
                    base = mixed << (index & 0x1f);
                } else {
                    mixed ^= (base + base) * 267 ^ Integer.rotateLeft(base, mixed & 0x1f);
                }
            } while (--r > 0);
            int t = x - (x + mixed - (base ^ base));
            mixed = mixed + (t + mixed) ^ (Integer.lowestOneBit(index) ^ base);
            x = t - (base >> (index & 0x1f));
            base ^= mixed + base;
            // Each list entry is packed like the other long hashes: the mixed word in the high
            // half and base, masked to unsigned, in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(base, 29) ^ x ^ mixed) << 32 ^ base & 0xffffffffL));
        }
        return out;
    }

    // Bitwise mixes each int in an array
    public int[] mixIntArray(int[] arr) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int acc = 286196489;
        int mix = reversed ^ 0x110f0309;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as acc ^ ((st + mix) * 129 + (st - mix)).
            int t = acc ^ (st + mix) * 129 + (st - mix);
            int u = t - Integer.rotateRight(st, t & 0x1f);
            acc = u ^ (mix + u) * 215 + Integer.rotateLeft(u, v & 0x1f);
            int shift = acc & 0x1f;
            st = (st ^ acc << (st & 0x1f)) + Integer.rotateLeft(mix, shift);
            int sum = st + acc;
            // sel comes from the low two bits of st + acc, so one of the four numbered branches
            // always applies.
            int sel = sum & 3;
            if (sel == 0) {
                acc = Integer.rotateRight(acc, shift);
            } else if (sel == 1) {
                mix += Integer.rotateLeft(acc, this.state & 0x1f);
            } else if (sel == 2) {
                acc ^= v ^ st ^ (this.state + st) * 173;
            } else if (sel == 3) {
                st -= this.state * acc - sum;
            } else {
                acc += (st | st) ^ st & 0x11;
            }
            // + binds before ^, so each output is (rotateLeft(acc, 22) + mix) ^ st.
            out[i] = Integer.rotateLeft(acc, 22) + mix ^ st;
        }
        return out;
    }

    // Mixes each int and selection-sorts the results
    public int[] sortAndFoldInPlace(int[] data, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 286197357;
        int mix = reversed ^ 0x110f066d;
        // The input array is only read. The mixed values and the sort live in the new tmp array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = st + ((st >>> (mix & 0x1f)) - (st ^ mix));
            mix ^= ((mix | t) ^ mix & 0x310) - (this.state ^ t);
            Integer.reverseBytes(v);
            for (int q = 0; q < 3; q++) {
                acc ^= this.state * acc;
            }
            int shift = mix & 0x1f;
            // The shift applies before the mask, so whenever shift is 2 or more the low two bits
            // are 0 and sel is 0.
            int sel = acc << shift & 3;
            if (sel == 0) {
                acc ^= (t + acc) * 337;
            } else if (sel == 1) {
                t += Integer.rotateRight(t, shift);
            } else if (sel == 2) {
                mix -= (acc + v) * 495 + ((this.state | mix) ^ mix & 0x78);
            } else {
                t -= sel != 3 ? acc - mix + ((acc | v) ^ acc & 0x265) : Integer.lowestOneBit(v) ^ t;
            }
            int u = acc - (t * acc + (t & 0x114 ^ (t | t)));
            // st is arithmetic-shifted by the element's low five bits, so negative u stays
            // negative.
            st = u >> (v & 0x1f);
            int field = this.state;
            acc = u - (((u | field) ^ u & 0x2e0) - (field ^ st));
            tmp[i] = Integer.rotateLeft(acc, 18) ^ st ^ mix;
        }
        // Selection sort with strict comparisons, swapping the chosen index into position i.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending && tmp[j] > tmp[idx]) || (!descending && tmp[j] < tmp[idx])) idx = j;
            }
            int t = tmp[i]; tmp[i] = tmp[idx]; tmp[idx] = t;
        }
        return tmp;
    }

    // Mixes a single int with the state
    public int mixSingleInt(int value) {
        int x = state ^ value;
        int bitCount = Integer.bitCount(x);
        int acc = 286196790;
        int mix = bitCount ^ 0x110f0436;
        for (int q = 0; q < 2; q++) {
            // Parses as ((x | mix) ^ (x & 0x1c3)) <= x, compared as signed ints.
            if (((x | mix) ^ x & 0x1c3) <= x) {
                acc -= ((acc | acc) ^ acc & 0x1dd) - (x + acc) * 425;
            } else {
                x -= acc - state;
            }
        }
        int y;
        // This branch is taken unless rotating mix by x's low five bits gives exactly 28.
        if (Integer.rotateRight(mix, x & 0x1f) != 28) {
            x ^= acc * acc;
            y = mix + ((acc + acc) * 79 - (value + x) * 79);
        } else {
            y = mix - state * mix;
        }
        int z = y - ((state + acc) * 615 ^ x) ^ (y ^ acc);
        // Parses as z ^ (rotateLeft(acc, 17) + (y + (z + acc))).
        return z ^ Integer.rotateLeft(acc, 17) + (y + (z + acc));
    }

    // Scrambles each byte in an array using a key
    public byte[] mixBytes(byte[] bytes, int key) {
        int mixed = key ^ state;
        int h = Integer.reverseBytes(mixed) ^ 0x110f0594;
        // Output length is the input length capped at 32. A null array gives an empty result.
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            int t = mixed + (Integer.reverseBytes(286197140) ^ mixed);
            int g = h ^ (h + t) * 519;
            // - binds before &, so sel = (constant - t) & 3.
            int sel = 286197140 - t & 3;
            // The nested ternary gives three cases. For sel 0, t minus a rotation-based term. For
            // sel 1, t + (constant ^ t). For sel 2 or 3, t ^ ((state + g) * 821).
            int next = sel != 0 ? sel != 1 ? t ^ (state + g) * 821 : t + (0x110f0594 ^ t)
                    : t - (Integer.rotateLeft(t, state & 0x1f) + (286197140 + g));
            // The input byte enters only as the shift amount. It is sign-extended and then masked,
            // so negative bytes still give 0..31.
            h = g - (286197140 >> (value & 0x1f));
            mixed = next - Integer.rotateRight(286197140, h & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(286197140, 26) - h ^ mixed);
        }
        return out;
    }

    // Splits the reversed string into chunks at mixed positions
    public List<String> splitChunks(String s) {
        int st = this.state;
        int bc = Integer.bitCount(st);
        int h = 286197347;
        int g = bc ^ 0x110f0663;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the capped string, so the chunks hold reversed
            // text.
            char ch = s.charAt(n - 1 - i);
            int t = this.state ^ g;
            int u = h + g;
            int w = st - (t - u * 389);
            h += w + ch - u * 533;
            st = w ^ (h + h) * 225 - (Integer.lowestOneBit(h) ^ h);
            // The arrow-form switch has no fall-through. Each arm updates a single variable.
            switch ((g ^ st) & 3) {
                case 0 -> st ^= h * ch;
                case 1 -> st += Integer.rotateRight(st, ch & 0x1f) + ((st | g) ^ st & 0x372);
                case 2 -> st = Integer.bitCount(ch) ^ h;
                case 3 -> g -= Integer.rotateLeft(h, this.state & 0x1f) + ((h | st) ^ h & 0x1b1);
                default -> h = (g ^ g) + (h >>> (g & 0x1f));
            }
            // append returns the same builder, so cur still refers to the current chunk.
            cur = cur.append(ch);
            // A chunk closes when three mixed bits are all zero. Joining the chunks gives the
            // reversed first 64 characters; for example, "abc" might come back as ["cb", "a"]. An
            // empty input gives an empty list.
            if (((Integer.rotateLeft(h, 21) - g ^ st) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    // Mixes the values and selection-sorts them
    public int[] shuffleAndSort(int[] data, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int h = 286197342;
        int g = reversed ^ 0x110f065e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // ^ binds looser than *, so h = rotateLeft(h, g & 0x1f) ^ (h * st).
            h = Integer.rotateLeft(h, g & 0x1f) ^ h * st;
            g = g - g * h + (st - h);
            for (int r = 0; r < 4; r++) {
                st = h << (g & 0x1f);
            }
            int t = st + g * st;
            // Parses as t - (rotateRight(t, v & 0x1f) ^ (t << (t & 0x1f))), so the element enters
            // only through the rotation amount.
            st = t - (Integer.rotateRight(t, v & 0x1f) ^ t << (t & 0x1f));
            tmp[i] = Integer.rotateLeft(h, 26) ^ st ^ g;
        }
        // Selection sort as in the other sorting methods; small tracks the index chosen for
        // position i.
        for (int i = 0; i < n; i++) {
            int j = i + 1, small = i;
            while (j < n) {
                if ((descending && tmp[j] > tmp[small]) || (!descending && tmp[j] < tmp[small])) small = j;
                j++;
            }
            int t = tmp[i]; tmp[i] = tmp[small]; tmp[small] = t;
        }
        return tmp;
    }

    // Mixes a single int with the state
    public int mixValue2(int x) {
        int y = state ^ x;
        int bitCount = Integer.bitCount(y);
        int acc = 286196913;
        int mix = bitCount ^ 0x110f04b1;
        // The signed value of mix rotated by state's low five bits decides whether acc or mix is
        // rebuilt.
        if (Integer.rotateRight(mix, state & 0x1f) >= 26) {
            int t = (state ^ mix) + (y - 286196913);
            acc = t * t - Integer.rotateRight(t, y & 0x1f);
        } else {
            mix = (mix >> 17) + ((y | x) ^ y & 0x2cb);
        }
        for (int q = 0; q < 3; q++) {
            // Three rounds of acc ^= (state | acc) ^ (acc & 0x1ad).
            acc ^= (state | acc) ^ acc & 0x1ad;
        }
        int z = y & 0x1e ^ (acc | y);
        // Parses as x ^ z ^ (rotateLeft(...) - mix), since subtraction binds before ^.
        return x ^ z ^ Integer.rotateLeft(z + (z * z - Integer.rotateLeft(mix, z & 0x1f)), 24) - mix;
    }

    // Computes a GCD-based mixed hash for two ints
    public long euclidMix(int a, int b) {
        int bc = a ^ b ^ state;
        int mix = Integer.bitCount(bc) ^ 0x110f0360;
        // + binds before ^, so h = 0x110f0360 ^ (bc + bc).
        int h = 0x110f0360 ^ bc + bc;
        int bm = (h & 0xd ^ (h | h)) - (bc * mix - (bc ^ bc)) - Integer.rotateLeft(bc, bc & 0x1f);
        int k;
        if (Integer.rotateLeft(bc, state & 0x1f) < 1) {
            k = mix - (state ^ mix);
        } else {
            k = mix + (bc ^ bm ^ bc - state);
        }
        // bm - bm is 0, so mixed = bc + (k ^ a).
        int mixed = bc + (bm - bm + (k ^ a));
        // The operands are widened, made non-negative and kept at least 1, as in gcdHashPair.
        long ad = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long bd = Math.abs((long) b) + (bm & 0xff) + 1L;
        while (bd != 0) {
            long rem = ad % bd;
            ad = bd;
            bd = rem;
        }
        // Parses as ad ^ (mixed ^ (rotateLeft(bm, 25) + k)). The int part is sign-extended to
        // long.
        return ad ^ (mixed ^ Integer.rotateLeft(bm, 25) + k);
    }

    // Hashes an array of longs with mixing
    public long hashLongArray(long[] arr) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int acc = 286197103;
        int mix = reversed ^ 0x110f056f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long value = arr[i];
            int shift = st & 0x1f;
            int t = acc ^ st >> shift ^ (mix ^ mix);
            if (t - t == 26) {
                int field = this.state;
                Integer.rotateLeft(st, shift);
                mix = ((st | field) ^ st & 0x180) - (field ^ t);
            } else {
                Integer.bitCount(st);
            }
            // sq is st squared with wraparound. Its low five bits set the shift applied to mix.
            int sq = st * st;
            st ^= mix << (sq & 0x1f);
            acc = sq ^ ((sq | mix) ^ sq & 0x6b ^ (st ^ sq));
        }
        // Packed like the other long hashes, with acc masked to unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Mixes the values and insertion-sorts them
    public int[] insertionSort(int[] data, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int acc = 286196537;
        int mix = reversed ^ 0x110f0339;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int r = 2;
            // Runs twice. acc doubles and subtracts st, then st is reassigned from mix alone.
            do {
                acc += acc - st;
                st = Integer.bitCount(mix) ^ mix;
            } while (--r > 0);
            mix ^= (Integer.reverse(mix) ^ st) + st * mix;
            // The element multiplies acc, so a zero element leaves acc equal to mix * st.
            acc = acc * v ^ mix * st;
            st ^= ((v | mix) ^ mix & 0x274) - (acc >> (this.state & 0x1f));
            tmp[i] = Integer.rotateLeft(acc, 10) - mix ^ st;
        }
        // Insertion sort moves larger entries right (smaller ones when descending) until key's
        // slot is found. Strict comparisons leave equal values in their original order, so the
        // sort is stable.
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (tmp[j] < key) : (tmp[j] > key))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    // Mixes bytes using a key and internal state
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int bbc = key ^ state;
        int reversed = Integer.reverse(bbc);
        int mixed = 286197030;
        int bm = reversed ^ 0x110f0526;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            int t = bbc * bm ^ mixed << (bm & 0x1f);
            // t ^ (t ^ bm) reduces to bm.
            int u = t ^ (t ^ bm);
            bm ^= ((bm | mixed) ^ bm & 0x337) + (u + u) * 713;
            int w = u - (bm * 697 - (mixed - u));
            mixed ^= w * bm + Integer.rotateLeft(bm, w & 0x1f);
            // A negative byte is sign-extended, so highestOneBit gives Integer.MIN_VALUE. A zero
            // byte gives 0, and any other byte gives a power of two up to 64.
            bbc = w ^ (Integer.highestOneBit(v) ^ bm);
            // The cast keeps the low eight bits of rotateLeft(mixed, 28) ^ bbc ^ bm.
            out[i] = (byte) (Integer.rotateLeft(mixed, 28) ^ bbc ^ bm);
        }
        return out;
    }

    // Final mixing step
    public int finalizeMix(int x) {
        int bm = state ^ x;
        int bc = Integer.reverseBytes(bm);
        int mixed = bm - 572394528;
        int g = mixed * x + bc;
        // g - g is 0, and subtracting the negative constant adds it, so h = g + 704331520.
        int h = g + (g - g - -704331520);
        int hInit = 286197264;
        for (int r = 0; r < 3; r++) {
            // Each of the three rounds uses the hInit from the previous round, so the two updates
            // must stay in this order.
            h -= state * mixed - (hInit + h) * 849;
            hInit += Integer.rotateLeft(hInit, mixed & 0x1f);
        }
        // Parses as (x | h) ^ (h & 0x21d) ^ rotateLeft(hInit, 2) ^ h.
        return (x | h) ^ h & 0x21d ^ Integer.rotateLeft(hInit, 2) ^ h;
    }

    // Hashes a string seeded with given value
    public int hashStringWithSeed(String s, int seed) {
        int g = seed ^ this.state;
        int reversed = Integer.reverseBytes(g);
        int hInit = 286196765;
        int h = reversed ^ 0x110f041d;
        if (s == null) s = "";
        // Reads up to the first 64 characters in forward order, unlike the other string methods,
        // which read from the end.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int field = this.state;
            int beg = g + (((g | field) ^ g & 0xff) - (Integer.highestOneBit(field) ^ hInit));
            // h is shifted by its own low five bits before the & 3 mask. Values 2 and 3 go to
            // default.
            switch (h >> (h & 0x1f) & 3) {
                case 0 -> beg ^= hInit - h;
                case 1 -> h -= (beg ^ hInit) - (beg - h);
                default -> beg = beg * hInit + hInit * hInit;
            }
            int mm = hInit ^ (beg + c) * 825 - Integer.rotateLeft(hInit, hInit & 0x1f);
            g = beg - Integer.rotateLeft(h, beg & 0x1f);
            // Three rounds alternate updates to g and h, each reading the value the other just
            // produced.
            for (int r = 0; r < 3; r++) {
                g ^= (g ^ c) - (g + g);
                h += Integer.rotateLeft(mm, g & 0x1f) ^ (h + g) * 501;
            }
            hInit = mm + ((mm ^ h) + (this.state + g) * 129);
        }
        // + binds before ^, so the result is (rotateLeft(hInit, 20) + h) ^ g.
        return Integer.rotateLeft(hInit, 20) + h ^ g;
    }

    // Mixes over the cells of a matrix
    public long mixMatrixCells(int[][] m) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int bc = 286197104;
        int mixed = reversed ^ 0x110f0570;
        // At most 16 rows of at most 16 cells. Null rows are skipped, and an empty matrix leaves
        // the seeds unchanged.
        int len = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < len; r++) {
            int[] row = m[r];
            if (row != null) {
                int colLen = Math.min(row.length, 16);
                for (int c = 0; c < colLen; c++) {
                    int v = m[r][colLen - 1 - c];
                    // & binds tighter than ^, so t = (bc | mixed) ^ (bc & 0x2b2).
                    int t = (bc | mixed) ^ bc & 0x2b2;
                    int u = (this.state | t) ^ t & 0x319;
                    int w = bc + (bc >>> (bc & 0x1f));
                    st = u ^ w;
                    mixed = t ^ (t - st ^ w + st);
                    bc = w + (w >> (mixed & 0x1f));
                }
            }
        }
        // Packs the rotated bc plus mixed, XOR st, into the high word, and bc masked to unsigned
        // into the low word.
        return (long) (Integer.rotateLeft(bc, 5) + mixed ^ st) << 32 ^ bc & 0xffffffffL;
    }
}
