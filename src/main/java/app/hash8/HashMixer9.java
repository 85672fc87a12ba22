/*
 * Deterministic mixing routines that turn strings, int, long and double arrays, int matrices and
 * string maps into hashes, derived arrays, tagged count maps, split pieces and printable
 * scrambles. Every method starts its locals from the public seed and runs per-element rounds of
 * wrapping 32-bit arithmetic, shifts, rotations and bit counts. Each result is read off the final
 * locals, and no method writes a field, so calls never affect each other except through the
 * current seed. Null containers act as empty, and inputs are capped at 32 elements, 64 chars or 16
 * by 16 cells. Long results pack two 32-bit words, and mixInt also calls HashMixer11.scrambleInt.
 */
package app.hash8;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hashing18.HashMixer11;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer9 {

    /**
     * Starting value for every method's locals and an operand in most rounds; no method assigns
     * it, but it is public and mutable, so changing it between calls changes every later result.
     */
    public int seed = 284998;
    public final long salt = 912940703L;

    /**
     * Copies each entry into a new insertion-ordered map under the prefix plus the original key
     * plus a hex tag drawn from state carried across entries, so an entry's tag depends on all
     * earlier keys; a null map returns a new empty map.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String p) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 912941318;
        int acc = bitCount ^ 0x366a6106;
        if (m == null) return new LinkedHashMap<>();
        String pre = p == null ? "" : p;
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int h0 = k.hashCode();
            // Three rounds fold the current state into acc; each rotation distance comes from the
            // low five bits of mix or of the previous sum.
            for (int j = 0; j < 3; j++) {
                int t = acc + Integer.rotateRight(state, mix & 0x1f);
                acc = t - (mix + state - Integer.rotateRight(t, t & 0x1f));
            }
            mix ^= (seed + state) * 205 + (state >>> (state & 0x1f));
            // Java binds & tighter than ^, so this is (state | h0) ^ (state & 0x19e); the same
            // precedence applies to every similar mask in this class.
            int q0 = state - ((state | h0) ^ state & 0x19e);
            for (int j = 0; j < 2; j++) {
                acc ^= (acc << (q0 & 0x1f)) + ((seed | q0) ^ q0 & 0xf4);
            }
            int q1 = q0 - acc * mix;
            // The key hash h0 enters state here, so the next entry's mixing depends on this key.
            state = q1 ^ (h0 ^ q1 ^ mix + acc);
            // The tag is toHexString of ((rotateLeft(mix, 6) - acc) ^ state), one to eight
            // lowercase hex digits; a negative value always gives eight.
            String nn = pre + k + Integer.toHexString(Integer.rotateLeft(mix, 6) - acc ^ state);
            // Values go through String.valueOf, so null becomes "null"; if two entries yield the
            // same new key the later value replaces the earlier one and keeps the first position.
            out.put(nn, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills an array with one mixed word per input element, capped at 32, then insertion-sorts
     * those words; the returned numbers are the derived words, not the inputs.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 912940913;
        int acc = reverse ^ 0x366a5f71;
        // A null array gives length zero, so an empty array comes back.
        int l = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[l];
        for (int i0 = 0; i0 < l; i0++) {
            int v0 = values[i0];
            Integer.rotateRight(acc, state & 0x1f);
            for (int k = 0; k < 2; k++) {
            }
            // Each input value v0 enters only through mix here; everything after derives from mix
            // and acc.
            mix += acc - mix ^ (v0 + acc) * 183;
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            state = rotated ^ (acc >> (rotated & 0x1f)) - (Integer.reverseBytes(acc) ^ rotated);
            out[i0] = Integer.rotateLeft(mix, 10) - acc ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i0 = 1; i0 < l; i0++) {
            // key is lifted out and larger (or, when descending, smaller) earlier words slide one
            // slot right until its place is found.
            int key = out[i0], j = i0 - 1;
            while (j >= 0) {
                // The strict comparisons stop at equal words, so ties keep their order; ascending
                // example [3,1,2]: 1 shifts 3 right giving [1,3,2], then 2 shifts 3 and stops at 1
                // giving [1,2,3].
                int cmp = desc ? (out[j] < key ? 1 : 0) : (out[j] > key ? 1 : 0);
                if (cmp != 0) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // j ends one slot left of the gap, either -1 or the first word that stays put.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts strings, capped at 32, under keys made of the trimmed string plus a one- or two-digit
     * hex tag from running state; null strings count under the bare tag.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 912941367;
        int acc = bitCount ^ 0x366a6137;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < c; i++) {
            String s = values[i];
            // A null element hashes to 0 instead of failing.
            int hv = s == null ? 0 : s.hashCode();
            // The & 3 gives 0 to 3, picking which variable the switch updates; the string hash hv
            // enters the mixing only in the default case.
            int cond = ((acc | mix) ^ acc & 0x1bd) & 3;
            switch (cond) {
                case 0:
                    mix += mix >> (seed & 0x1f);
                    break;
                case 1:
                    state -= seed + mix;
                    break;
                case 2:
                    state -= Integer.bitCount(seed) ^ mix;
                    break;
                default:
                    state -= Integer.rotateRight(mix, hv & 0x1f);
                    break;
            }
            int if0 = mix ^ (Integer.reverseBytes(state) ^ mix);
            int if1 = if0 ^ if0 * acc + (state + if0);
            mix = if1 & 0x6f ^ (if1 | if1) ^ if1 >> (state & 0x1f);
            for (int f = 0; f < 2; f++) {
                acc += (Integer.bitCount(mix) ^ mix) > state ? Integer.rotateRight(mix, mix & 0x1f) ^ mix * acc
                        : (state >> (acc & 0x1f)) + (state + acc) * 901;
            }
            acc += state ^ acc;
            state = (acc >>> (seed & 0x1f)) + (mix ^ mix);
            // The tag keeps the low five bits of ((rotateLeft(mix, 27) - acc) ^ state), so it is
            // "0" through "1f"; equal trimmed strings can land under different tags as state
            // moves.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) - acc ^ state) & 0x1f);
            // getOrDefault starts a new key at 1 and later hits add one, so map values sum to the
            // number of strings processed.
            out.put(k, out.getOrDefault(k, 0) + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, walking them backwards, into one int keyed by salts and
     * seed; a null string hashes like the empty one.
     */
    public int hashString(String s, int salts) {
        int state = salts ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x366a6057;
        if (s == null) {
            s = "";
        }
        int rounds = Math.min(s.length(), 64);
        for (int i = 0; i < rounds; i++) {
            // For "abc" the chars are taken in the order c, b, a.
            char x = s.charAt(rounds - 1 - i);
            int tm = state + acc * state;
            int shift = x & 0x1f;
            // The whole sum is masked by & 3, so branch is 0 to 3; the char's low five bits give
            // the rotation.
            int branch = tm + (Integer.rotateLeft(tm, shift) ^ ((seed | 0x366a6057) ^ 4)) - acc & 3;
            if (branch != 0 && branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = Integer.rotateRight(912941143, shift) ^ 912941143 - acc ^ acc;
                    }
                } else {
                    // When branch is 2, acc is lowered by the constant ORed with the char.
                    acc -= 0x366a6057 | x;
                }
            }
            // The char x enters state on every round whichever branch ran.
            state = (acc << 23 ^ (Integer.bitCount(acc) ^ acc)) - (x ^ acc ^ 912941143 - seed);
        }
        // Binds as ((rotateLeft(912941143, 25) - acc) ^ state).
        return Integer.rotateLeft(912941143, 25) - acc ^ state;
    }

    /**
     * Mixes two ints and the seed into one int through a fixed sequence with one data-dependent
     * branch; the same inputs and seed always give the same result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x366a5f74;
        int z = x + (y - x + ((y | 0x366a5f74) ^ y & 0x5e));
        int w = 912940916 - (912940916 * a ^ 912940916 - z);
        int v;
        // Signed comparison of the byte-reversed seed mixed with w against a; it picks how v is
        // formed and whether y is perturbed.
        if ((Integer.reverseBytes(seed) ^ w) >= a) {
            v = z + (z + a);
            y ^= (w | y) ^ w & 0x39f;
        } else {
            v = z - (z + z - ((y | w) ^ y & 0x233));
        }
        // Two derived keys whose low five bits set the rotation in each of the two rounds below.
        int[] ks = new int[2];
        int acc = (w >>> (v & 0x1f)) + y * y;
        ks[0] = acc - w;
        ks[1] = Integer.rotateRight(acc, w & 0x1f);
        for (int i = 0; i < 2; i++) {
            acc = seed * w - Integer.rotateLeft(acc, ks[i] & 0x1f);
        }
        // Binds as (rotateLeft(..., 6) + acc) ^ v.
        return Integer.rotateLeft(w - a + (w + acc) * 451, 6) + acc ^ v;
    }

    /**
     * Another tally of trimmed strings under hex-tagged keys, with its own constants and one
     * switch per element.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int bitCount = Integer.bitCount(seed);
        int m = 912941264;
        int hh = bitCount ^ 0x366a60d0;
        int l = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> r = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int x0 = (seed + m) * 219 + ((hh | m) ^ hh & 0x1a0);
            int shift = h & 0x1f;
            int x1 = x0 - Integer.rotateRight(x0, shift);
            // Only results 0 and 1 change m; 2 and 3 leave it, and then the tag depends on m and
            // hh alone.
            switch (((m | seed) ^ m & 0x99) & 3) {
                case 0:
                    m -= (hh << (seed & 0x1f)) + Integer.rotateLeft(hh, seed & 0x1f);
                    break;
                case 1:
                    // x1 carries the string hash through its rotation distance, so the string
                    // influences m only in this case.
                    m -= x1 * x1 + (hh >> shift);
                    break;
                default:
                    break;
            }
            int y0 = (m | m) ^ m & 0x275;
            // Tag is the low five bits of (y0 ^ (rotateLeft(m, 5) + hh)), "0" to "1f".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((y0 ^ Integer.rotateLeft(m, 5) + hh) & 0x1f);
            int cur = r.getOrDefault(k, 0);
            r.put(k, cur + 1);
        }
        return r;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |acc| + 1,
     * both taken from state that runs across elements.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hh = 912941086;
        int acc = bitCount ^ 0x366a601e;
        int c = values == null ? 0 : Math.min(values.length, 32);
        double[] r = new double[c];
        for (int i = 0; i < c; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in the high half feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = hh ^ (Integer.lowestOneBit(acc) ^ state);
            int z = state + Integer.rotateLeft(x, x & 0x1f);
            state = z - (Integer.rotateRight(z - seed, seed & 0x1f) - (acc >> (acc & 0x1f)));
            // hh takes the element bits, so each element moves the state used by later ones.
            hh = state ^ bits;
            for (int k = 0; k < 3; k++) {
                acc += (seed + hh) * 781 - (hh + acc);
            }
            // Example: masked tag 63 and acc = -3 give value * 64 / 4, i.e. 16 times the input;
            // zero stays zero and NaN stays NaN; widening before abs keeps Integer.MIN_VALUE
            // positive.
            r[i] = values[i] * (((Integer.rotateLeft(hh, 9) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return r;
    }

    /**
     * Walks the first 32 elements, updating state from each, and records i when the mixed word
     * equals v; the test compares the mix, not the element itself, with v.
     */
    public int indexOfValue(int[] values, int v) {
        int key = seed ^ v;
        int bitCount = Integer.bitCount(key);
        int mKey = 912941570;
        int acc = bitCount ^ 0x366a6202;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int av = values[i];
            Integer.reverseBytes(av);
            Integer.lowestOneBit(key);
            for (int j = 0; j < 4; j++) {
                // Four rounds each add 2 * key, i.e. 8 * key with wraparound.
                acc += key + key;
            }
            int pre = acc - key * mKey;
            int sum = pre + key;
            // The element av enters only as the shift distance here.
            int mixed = (mKey >>> (av & 0x1f)) + sum;
            mKey = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f);
            acc = pre - sum;
            // res is overwritten on every hit, so the last matching index wins and -1 means none.
            if ((Integer.rotateLeft(mKey, 25) - acc ^ key) == v) res = i;
        }
        return res;
    }

    /**
     * Spreads the first 64 chars over 11 buckets, adding a weight of 1 to 4 per char, so bucket
     * totals lie between l and 4 * l.
     */
    public int[] charBuckets(String s) {
        int reverse = Integer.reverse(seed);
        int hh = 912941399;
        int state = reverse ^ 0x366a6157;
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        int[] buckets = new int[11];
        for (int i = 0; i < l; i++) {
            int x = (hh ^ state) - ((s.charAt(i) + state) * 247 ^ hh - state);
            // The low two bits of state ^ x pick one of four updates; every case alters one
            // variable.
            switch ((state ^ x) & 3) {
                case 0:
                    state += (x << (state & 0x1f)) + (Integer.lowestOneBit(state) ^ hh);
                    break;
                case 1:
                    x += state - hh;
                    break;
                case 2:
                    state ^= seed;
                    break;
                default:
                    hh += x + x + ((x | hh) ^ x & 0x8d);
                    break;
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds pull the char back in through x on top of the switch.
                state = (state ^ hh >> (hh & 0x1f)) + (seed + x) * 897;
            }
            // Masking with 0x7fffffff clears the sign before %, since Java's % on a negative gives
            // a negative index; -5 becomes 2147483643, which is bucket 8.
            int idx = ((Integer.rotateLeft(hh, 12) - state ^ x) & 0x7fffffff) % 11;
            // Weight is state's low two bits plus one, 1 to 4.
            buckets[idx] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same bucket scheme over 13 buckets, with the chars mixed forward and weights from acc's low
     * bits.
     */
    public int[] charBucketsMod13(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x366a5f37;
        int m1 = 912940855;
        String q = s == null ? "" : s;
        int d = Math.min(q.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < d; i++) {
            char ch = q.charAt(i);
            int m2 = (m1 ^ m1 >> (m1 & 0x1f)) >> (acc & 0x1f);
            // The char enters only through this XOR into t1, which feeds state.
            int t1 = state ^ acc * m2 ^ ch;
            acc += Integer.rotateLeft(m2, acc & 0x1f);
            m1 = m2 - (seed + acc) * 417;
            state = t1 - (Integer.reverseBytes(acc) ^ acc ^ acc * acc) ^ m1;
            // Sign-masked before % 13 for the same reason as the 11-bucket version.
            int idx = ((Integer.rotateLeft(m1, 17) + acc ^ state) & 0x7fffffff) % 13;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into a long, reading each row right to left.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a1 = 912941011;
        int acc = bitCount ^ 0x366a5fd3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped and ragged rows use their own length.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int prev = m[r][cols - 1 - c];
                for (int k = 0; k < 4; k++) {
                    // Four rounds multiply acc by the cell; a1 ^ a1 is zero, so each round is acc
                    // * prev.
                    acc = acc * prev - (a1 ^ a1);
                }
                int mixWord;
                // Tests ((a1 | acc) ^ (a1 & 0x249)) == 15; only then is a1 squared.
                if (((a1 | acc) ^ a1 & 0x249) == 15) {
                    mixWord = seed + a1 - (a1 - a1);
                    a1 *= a1;
                } else {
                    mixWord = acc - a1;
                }
                state ^= state + a1 + (a1 + mixWord);
                int mixLeft = mixWord * state;
                acc = mixLeft + (a1 ^ mixLeft);
            }
        }
        // High half is rotateLeft(a1, 4) ^ state ^ acc, low half is a1; the 0xffffffffL mask stops
        // a negative a1 from sign-extending into the high half.
        return (long) (Integer.rotateLeft(a1, 4) ^ state ^ acc) << 32 ^ a1 & 0xffffffffL;
    }

    /**
     * Same last-match search as indexOfValue with a different mix, returning the last i whose
     * mixed word equals v or -1.
     */
    public int findIndex(int[] values, int v) {
        int key = seed ^ v;
        int reverse = Integer.reverse(key);
        int s = 912941361;
        int acc = reverse ^ 0x366a6131;
        int c = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < c; i++) {
            int av = values[i];
            int st = (Integer.reverseBytes(s) ^ key) - key * s;
            for (int t = 0; t < 3; t++) {
                st ^= Integer.rotateRight(acc, acc & 0x1f) + st * s;
                // Unsigned shift by its own low five bits, so s can shrink each round.
                s >>>= s & 0x1f;
            }
            acc += (Integer.highestOneBit(seed) ^ st) + (Integer.reverseBytes(acc) ^ st);
            Integer.reverseBytes(s);
            int mix2 = st + acc;
            Integer.rotateRight(acc, acc & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                s = mix2 * 113 - (s + seed) * 729;
            }
            // The element enters s through its highest one bit.
            s = (s + ((Integer.highestOneBit(av) ^ s) - ((acc | s) ^ acc & 0x2af)) + seed) * 153;
            // The element also picks the left-shift distance applied to st.
            key = st - (st >> (s & 0x1f) ^ st << (av & 0x1f));
            // Last match wins.
            if ((Integer.rotateLeft(s, 9) - acc ^ key) == v) res = i;
        }
        return res;
    }

    /**
     * Tallies trimmed strings under hex-tagged keys, with acc * seed choosing the per-element
     * update.
     */
    public Map<String, Integer> tallyTrimmed(String[] values) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x366a6253;
        int l = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> r = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String s = values[i];
            int hv = s == null ? 0 : s.hashCode();
            acc += h ^ h;
            int delta = h + (Integer.bitCount(h) ^ acc ^ h + h);
            // Product masked to 0 to 3; case 3 is the only one folding the string hash into delta.
            switch (acc * seed & 3) {
                case 0:
                    acc ^= seed;
                    break;
                case 1:
                    acc ^= delta - acc;
                    break;
                case 2:
                    acc += ((delta | delta) ^ delta & 0xb0) - Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    delta ^= (acc << (hv & 0x1f)) + (acc >>> 19);
                    break;
            }
            // hv is mixed into h on every element regardless of case.
            h = delta ^ seed * acc + (hv ^ delta);
            // Tag is the low five bits of ((rotateLeft(912941651, 9) + h) ^ acc).
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(912941651, 9) + h ^ acc) & 0x1f);
            r.put(key, r.getOrDefault(key, 0) + 1);
        }
        return r;
    }

    /**
     * Hashes the first 32 longs in order into one packed long.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 912941009;
        int acc = bitCount ^ 0x366a5fd1;
        int c = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < c; i++) {
            long v = values[i];
            m += seed + acc;
            // Folds the long's halves by XOR, as Long.hashCode does, and uses the folded low bits
            // as rotation distance.
            state = Integer.rotateRight(state ^ (int) (v ^ v >>> 32), (int) (v ^ v >>> 32) & 0x1f);
            Integer.rotateRight(m, acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds of wrapping arithmetic on m, seed and acc.
                m -= acc - m - (seed + m) * 149;
            }
            int finalAcc = acc + (state ^ m);
            acc = finalAcc ^ finalAcc + m;
        }
        // High word rotateLeft(m, 5) ^ state ^ acc, low word m, masked against sign extension.
        return (long) (Integer.rotateLeft(m, 5) ^ state ^ acc) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars into pieces at points picked by running state; joining the pieces
     * gives back those chars, and no piece is empty.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a1 = 912941215;
        int acc = bitCount ^ 0x366a609f;
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int t = state - (state * state + (Integer.bitCount(state) ^ state));
            int a2 = acc ^ (Integer.reverseBytes(acc) ^ acc) - (a1 ^ acc);
            state = t >> (t & 0x1f);
            int next;
            // Signed, wrapping comparison of a1 minus the char code.
            if (a1 - c < 4) {
                a1 -= seed * a2 + Integer.rotateLeft(a1, state & 0x1f);
                next = Integer.bitCount(a1) ^ state ^ (Integer.lowestOneBit(seed) ^ a1);
            } else {
                next = a1 ^ c;
            }
            acc = a2 - next;
            // The char is appended before the cut test, so each char lands in exactly one piece.
            cur = cur.append(c);
            // Cuts after this char when the low bit of ((rotateLeft(a1, 28) + acc) ^ state) is
            // zero.
            if (((Integer.rotateLeft(a1, 28) + acc ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail; an empty or null input yields an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like hashKeys: copies entries under prefix + key + a full hex tag, with a switch on a2 ^
     * state choosing how a1 changes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a2 = 912941497;
        int a1 = bitCount ^ 0x366a61b9;
        if (m == null) return new LinkedHashMap<>();
        String pre = p == null ? "" : p;
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key hash h enters a1 only in cases 0 and 3.
            switch ((a2 ^ state) & 3) {
                case 0:
                    a1 += Integer.reverseBytes(h) ^ a1;
                    break;
                case 1:
                    Integer.bitCount(seed);
                    break;
                case 2:
                    a1 ^= Integer.reverse(a2) ^ a1;
                    break;
                default:
                    a1 >>= h & 0x1f;
                    break;
            }
            a1 ^= (state >> (seed & 0x1f)) - (a1 >>> (state & 0x1f));
            a2 = (a1 | state) ^ a1 & 0x19c;
            // Tag is toHexString((rotateLeft(a2, 16) - a1) ^ state), one to eight digits;
            // colliding new keys keep the later value.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(a2, 16) - a1 ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Four-bucket histogram over the first 64 chars taken backwards, each adding 1 to 4 by acc's
     * low two bits.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 912940844;
        int acc = reverseBytes ^ 0x366a5f2c;
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        int[] buckets = new int[4];
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int x = m + ((state + seed) * 895 ^ m * seed);
            acc -= Integer.highestOneBit(seed) ^ x;
            // Binds as state ^ c ^ (x - x), so the char is XORed into state.
            state = state ^ c ^ x - x;
            m = x ^ acc >>> (seed & 0x1f);
            for (int w = 0; w < 4; w++) {
                // Four rounds feed state and its bit reversal into m.
                m -= Integer.bitCount(state) ^ state ^ (Integer.reverse(state) ^ m);
            }
            // Sign mask before % 4 keeps the index in 0 to 3.
            int idx = ((Integer.rotateLeft(m, 2) + acc ^ state) & 0x7fffffff) % 4;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 32 longs from last to first into a packed long.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 912941193;
        int acc = bitCount ^ 0x366a6089;
        int c = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < c; i++) {
            // Index c - 1 - i walks the capped prefix backwards, not the array's true end.
            long v = values[c - 1 - i];
            int sum = state + m;
            // The folded long is XORed into m here, its only entry point.
            m ^= acc - m + (sum & 0x1ae ^ (seed | sum)) ^ (int) (v ^ v >>> 32);
            state = (acc + m) * 973;
            for (int k = 0; k < 2; k++) {
                // acc ^ acc is zero, so this tests 0 >= m, i.e. m not positive.
                if ((acc ^ acc) >= m) {
                    acc ^= Integer.reverse(seed);
                } else {
                    state = Integer.rotateLeft(acc, state & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            int ph = seed + state;
            int shift = ph & 0x1f;
            Integer.reverseBytes(ph);
            for (int k = 0; k < 4; k++) {
                state += (m << shift) - (m + m);
            }
            acc = ph + (seed ^ ph);
        }
        // High word (rotateLeft(m, 10) - acc) ^ state, low word m masked unsigned.
        return (long) (Integer.rotateLeft(m, 10) - acc ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Builds a list of derived longs whose length is n clamped to 0 through 64.
     */
    public List<Long> generateSequence(int n) {
        int a0 = seed ^ n;
        int reverse = Integer.reverse(a0);
        int a1 = 912941031;
        int acc = reverse ^ 0x366a5fe7;
        List<Long> out = new ArrayList<>();
        // Example: n = -3 gives an empty list, n = 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // k runs from count - 1 down to 0 and is used only as mixing input.
            int k = count - 1 - i;
            a0 = (seed + a1) * 883 - (a0 ^ ((a0 | k) ^ a0 & 0x257) + (acc >>> (seed & 0x1f)) ^ Integer.lowestOneBit(a1));
            int t = Integer.reverseBytes(a0) ^ acc ^ a1;
            a1 = t + (a0 + seed) * 483;
            int next;
            // Signed comparison decides whether next includes a1 and whether a1 is nudged.
            if ((acc ^ seed) >= a0) {
                next = acc + (seed ^ a1);
                a1 += a0 >>> (a0 & 0x1f);
            } else {
                next = acc + seed;
            }
            // Masked to 0 to 3; 2 and 3 share the default.
            switch (((a1 | a0) ^ a1 & 0x1dd) & 3) {
                case 0:
                    a1 ^= a0 * a1 + (Integer.reverseBytes(k) ^ next);
                    break;
                case 1:
                    a0 = Integer.rotateRight(next, next & 0x1f) - (k ^ a0);
                    break;
                default:
                    a1 = a1 & 0x3a8 ^ (a1 | next);
                    break;
            }
            acc = next - (next - a0 + (a0 + next));
            // Each entry packs rotateLeft(a1, 19) ^ a0 ^ acc high and a1 low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a1, 19) ^ a0 ^ acc) << 32 ^ a1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one char in 32 to 95 (space through underscore), so
     * output length equals the capped input length.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int a1 = 0x366a5fd9 ^ Integer.bitCount(acc);
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Three rounds branch on whether a1 equals (a1 ^ (a1 & 0xe)), i.e. whether those
                // bits are clear.
                if (((a1 | a1) ^ a1 & 0xe) != a1) {
                    a1 -= ((a1 | acc) ^ a1 & 0x146) - (a1 - a1);
                } else {
                    a1 ^= acc >> (a1 & 0x1f);
                }
            }
            int q = a1 >> (acc & 0x1f);
            int ph = acc + ((seed ^ acc) + acc * acc);
            for (int k = 0; k < 2; k++) {
                q ^= Integer.reverse(ph) ^ q;
            }
            // The char enters acc here and letter and a1 below.
            acc = ph - (a1 + c);
            int letter = q - ((Integer.bitCount(acc) ^ acc) + (acc + q));
            a1 += Integer.rotateLeft(a1, letter & 0x1f) - (letter - c);
            // Six masked bits plus 32 keep every output char in printable ASCII.
            sb.append((char) (((Integer.rotateLeft(letter, 25) ^ acc ^ a1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 chars backwards into one int, starting from salts XOR seed.
     */
    public int hashStringSeeded(String s, int salts) {
        int sx = salts ^ seed;
        int reverse = Integer.reverse(sx);
        int mix = 912941168;
        int hh = reverse ^ 0x366a6070;
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int rev = Integer.reverse(sx) ^ mix;
            int doubled = sx | sx;
            int y = hh ^ (rev ^ (sx & 0x363 ^ doubled));
            int next = mix + ((mix >> (seed & 0x1f)) + (y ^ mix));
            hh = y + sx;
            sx = sx + c + (sx & 0xea ^ doubled);
            // Signed product may wrap, so either branch can run for any char.
            if ((seed + sx) * 931 >= c) {
                int rh = Integer.reverse(c) ^ hh;
                next = Integer.rotateLeft(sx, c & 0x1f) - (rh >> (sx & 0x1f)) ^ rh;
            } else {
                sx += next * next + sx * hh;
            }
            // Rotation distance comes from next's low five bits.
            mix = next - (seed + hh + Integer.rotateRight(sx, next & 0x1f));
        }
        // Final word rotateLeft(mix, 6) ^ sx ^ hh.
        return Integer.rotateLeft(mix, 6) ^ sx ^ hh;
    }

    /**
     * Runs v through HashMixer11.scrambleInt, then combines that result with the seed in one
     * switch-selected round.
     */
    public int mixInt(int v) {
        // A new HashMixer11 is made on every call.
        HashMixer11 mixer = new HashMixer11();
        int scr = mixer.scrambleInt(v);
        int acc = seed ^ scr;
        int b = Integer.reverse(acc);
        int m = 912941423;
        int a = b ^ 0x366a616f;
        // Masked to 0 to 3; 2 and 3 share the default.
        switch ((a + acc) * 511 & 3) {
            case 0:
                acc -= acc - seed - (acc + 912941423) * 401;
                break;
            case 1:
                m = 912941423 + Integer.rotateRight(acc, acc & 0x1f);
                break;
            default:
                a -= (a + a) * 661;
                break;
        }
        int hh1 = acc - scr * m;
        int hh2 = hh1 - (hh1 << (hh1 & 0x1f) ^ (m + m) * 141);
        // Binds as (hh2 >>> s) ^ (a - (a + m)) ^ (hh2 ^ rotateLeft(m, 18)).
        return hh2 >>> (hh2 & 0x1f) ^ a - (a + m) ^ (hh2 ^ Integer.rotateLeft(m, 18));
    }

    /**
     * Cuts the first 64 chars like splitTokens, but the cut test needs two zero low bits.
     */
    public String[] splitRuns(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a2 = 912941407;
        int acc = reverseBytes ^ 0x366a615f;
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            // The char's low five bits set the unsigned shift of state.
            int a1 = state >>> (c & 0x1f) ^ a2;
            int prod = a1 * c;
            for (int k = 0; k < 3; k++) {
                acc -= prod - seed;
                // k is folded into a1 each round.
                a1 = a1 ^ k ^ prod * prod;
            }
            a2 = a1 + prod * c;
            state = (prod + seed) * 883 ^ acc * acc;
            cur = cur.append(c);
            // Cut when ((rotateLeft(a2, 17) + acc) ^ state) & 3 is zero.
            if (((Integer.rotateLeft(a2, 17) + acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 32 longs in order into a packed long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 912941075;
        int acc = bitCount ^ 0x366a6013;
        int l = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < l; i++) {
            long v = values[i];
            // XOR of the long's halves, as Long.hashCode does.
            int hh = (int) (v ^ v >>> 32);
            state -= Integer.highestOneBit(acc) ^ m ^ acc - seed;
            for (int k = 0; k < 2; k++) {
                // Tests whether m - acc differs from acc, i.e. m != 2 * acc with wraparound.
                if (m - acc != acc) {
                    acc -= ((seed | m) ^ m & 0xa5) + (state + m);
                } else {
                    acc = Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            // hh enters m only here, through the final XOR.
            m = state - acc - (acc - state + (m + state) * 335 ^ hh);
        }
        // High word (rotateLeft(m, 19) + acc) ^ state, low word m masked.
        return (long) (Integer.rotateLeft(m, 19) + acc ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Last-match search: records i when rotateLeft(m, 4) ^ y ^ h equals v, returning -1 when none
     * does.
     */
    public int findMatch(int[] values, int v) {
        int y = seed ^ v;
        int bitCount = Integer.bitCount(y);
        int m = 912940997;
        int h = bitCount ^ 0x366a5fc5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int av = values[i];
            int mix1 = y ^ y + h - seed * h;
            for (int k = 0; k < 2; k++) {
                // The element av is subtracted inside this XOR on each of the two rounds.
                int mix2 = m ^ (Integer.rotateRight(m, seed & 0x1f) ^ m - av);
                m = mix2 - (mix2 - h);
            }
            m ^= h + mix1;
            h += Integer.reverse(av) ^ h ^ ((seed | h) ^ h & 0x3a3);
            int hh = Integer.rotateLeft(h, h & 0x1f);
            y = mix1 + (Integer.rotateRight(m, av & 0x1f) ^ hh);
            // Runs with k2 = 1 then 0, each time a signed comparison of the rotated h.
            for (int k2 = 1; k2 >= 0; k2--) {
                if (Integer.rotateRight(h, h & 0x1f) > k2) {
                    m = seed * h;
                } else {
                    h -= m - h;
                }
            }
            // A later hit overwrites an earlier one.
            if ((Integer.rotateLeft(m, 4) ^ y ^ h) == v) res = i;
        }
        return res;
    }

    /**
     * Mixes two ints with the seed through squaring, rotation and bit reversal into one int.
     */
    public int combinePair(int a, int b) {
        int ab = a ^ b ^ seed;
        int acc = 0x366a5f72 ^ Integer.bitCount(ab);
        int k = 3;
        int cur;
        do {
            int prev = ab * ab;
            cur = prev + Integer.rotateRight(prev, prev & 0x1f);
        } while (--k > 0);
        // Bit-reverses cur and XORs it with ab and cur.
        int result = Integer.reverse(cur) ^ ab ^ cur;
        // Binds as ab ^ (ab * result) ^ rotateLeft(result, 17) ^ acc.
        return ab ^ ab * result ^ Integer.rotateLeft(result, 17) ^ acc;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |acc| + 1, with different
     * mixing than scaleDoubles.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int m = 912941369;
        int acc = reverseBytes ^ 0x366a6139;
        int c = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[c];
        for (int i = 0; i < c; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixv = acc ^ ((state | m) ^ state & 0x51 ^ (acc ^ state));
            // The element's low 32 bits enter as8 through OR.
            int as8 = mixv & 0x2bb ^ (mixv | bits);
            for (int k = 0; k < 2; k++) {
                // Signed, wrapping test picks whether m or state is updated in each of two rounds.
                if ((m + seed) * 441 != m) {
                    m += state ^ bits ^ state * m;
                } else {
                    state -= (seed + as8) * 557;
                }
            }
            acc = as8 ^ (Integer.bitCount(state) ^ state) + (state - as8);
            // Example: tag 0 and acc = 9 give value * 1 / 10; widening before abs keeps
            // Integer.MIN_VALUE positive.
            res[i] = values[i] * (((Integer.rotateLeft(m, 28) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return res;
    }

    /**
     * Mixes one int with the seed through a three-way switch and three rounds into one int.
     */
    public int mixValue(int v) {
        int reverse = Integer.reverse(seed ^ v);
        int m = 912941346;
        int acc = reverse ^ 0x366a6122;
        int term = (acc | acc) ^ acc & 0x131;
        int sum = acc + 912941346;
        // sum & 3 picks case 0, case 1, or the default for 2 and 3.
        switch (sum & 3) {
            case 0:
                term -= Integer.reverse(v) ^ 0x366a6122;
                break;
            case 1:
                term += sum * 609 ^ 0x366a6020;
                break;
            default:
                m = 912941346 - (912941346 + v - (Integer.bitCount(seed) ^ acc));
                break;
        }
        // v's low five bits set the left-shift of m.
        int val2 = m - (((m | m) ^ m & 0x2c) + (m << (v & 0x1f)));
        Integer.reverse(val2);
        for (int q = 0; q < 3; q++) {
            term ^= (acc + term) * 253 - (Integer.reverseBytes(val2) ^ val2);
        }
        // Binds as term ^ (rotateLeft(val2, 1) + (val2 + val2) * 191).
        return term ^ Integer.rotateLeft(val2, 1) + (val2 + val2) * 191;
    }

    /**
     * Last-match search: records i when (rotateLeft(m, 18) - acc) ^ s equals v.
     */
    public int findPosition(int[] values, int v) {
        int s = seed ^ v;
        int reverse = Integer.reverse(s);
        int m = 912941647;
        int acc = reverse ^ 0x366a624f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int av = values[i];
            int mix = Integer.rotateRight(acc, seed & 0x1f);
            int hv = s * seed ^ mix;
            int hash = (hv ^ seed) + (hv ^ Integer.bitCount(hv));
            for (int k = 0; k < 2; k++) {
                hash = Integer.reverseBytes(hash) ^ m ^ hash + hash;
            }
            // The element scales hash and lowers m, moving state for later elements.
            m -= hash * av + (acc + hash) * 829;
            // The element's low five bits set the rotation of m.
            s = (Integer.lowestOneBit(seed) ^ hash + ((m | hash) ^ m & 0x12c)) - Integer.rotateLeft(m, av & 0x1f);
            if ((Integer.rotateLeft(m, 18) - acc ^ s) == v) res = i;
        }
        return res;
    }

    /**
     * Mixes two ints with the seed; a signed test of ab against a picks which of ab, m and mm is
     * rewritten.
     */
    public int mixTwo(int a, int b) {
        int ab = b ^ a ^ seed;
        int v1 = Integer.bitCount(ab);
        int m = 912941680;
        int mm = v1 ^ 0x366a6270;
        // Signed comparison; the first path replaces ab with a mix built from a.
        if ((Integer.bitCount(ab) ^ ab) < a) {
            ab = Integer.reverseBytes(a) ^ mm ^ 912941680 >>> (mm & 0x1f);
            m = 912941680 + v1;
        } else {
            mm += 912941680 + seed + seed * mm;
        }
        int mr1 = a * mm;
        int mr2 = m + (mm - m ^ mr1);
        int shift = mm & 0x1f;
        int mr3 = mr2 - (Integer.rotateLeft(ab, shift) - (mr2 - mm));
        // Binds as (ab - ab) ^ ((ab << shift) - mr1), i.e. 0 ^ that difference.
        int mr4 = ab - ab ^ (ab << shift) - mr1;
        int mr5 = mr4 & 0x2df ^ (seed | mr4);
        // Binds as ab ^ (rotateLeft(mr3, 28) + mr5).
        return ab ^ Integer.rotateLeft(mr3, 28) + mr5;
    }

    /**
     * Scrambles one int with the seed through two rounds and a signed branch.
     */
    public int scramble(int v) {
        int tmp0 = seed ^ v;
        int tmpA = Integer.bitCount(tmp0) ^ 0x366a5f13;
        for (int i = 0; i < 2; i++) {
            tmp0 -= tmp0 * seed - (tmpA - 912940819);
            tmpA ^= tmpA >> (seed & 0x1f);
        }
        int mix1 = tmp0 + (1825881638 - tmpA * tmp0);
        int mix2 = tmpA * seed;
        int mix3 = ((tmpA | mix1) ^ mix1 & 0xc6) - (mix2 ^ seed);
        int mix4 = mix1 + (mix1 - mix2 + (mix1 >>> (mix1 & 0x1f)));
        // Signed comparison chooses between updating mix3 and mix2 or shifting mix3 into mix4.
        if ((mix4 ^ mix2) >= mix4) {
            mix3 += (mix4 + seed) * 187 - (mix4 ^ mix3);
            mix2 -= (mix4 + mix2) * 201 - (mix4 - mix2);
        } else {
            // v's low five bits set the shift distance.
            mix4 += mix3 << (v & 0x1f);
        }
        int mix5 = mix4 - ((mix2 + seed) * 579 - Integer.rotateLeft(mix4, seed & 0x1f));
        // Binds as (rotateLeft(mix2, 27) + mix3) ^ mix5.
        return Integer.rotateLeft(mix2, 27) + mix3 ^ mix5;
    }

    /**
     * Hashes the first 64 chars backwards into one int, starting from x XOR seed.
     */
    public int hashChars(String s, int x) {
        int acc = x ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 912940789;
        int mm = reverseBytes ^ 0x366a5ef5;
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int mix1 = acc - (acc - seed);
            Integer.reverseBytes(mix1);
            for (int k = 0; k < 2; k++) {
                mix1 = Integer.rotateLeft(mm, mix1 & 0x1f);
            }
            // The char multiplies mm here and below sets the unsigned shift of x1.
            int x1 = mm * c ^ mm;
            // h1 takes the char's lowest one bit.
            h1 = (Integer.lowestOneBit(c) ^ h1) - (h1 + x1);
            acc = x1 >>> (c & 0x1f);
            mm = x1 + ((acc >> (seed & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f));
        }
        // Binds as (rotateLeft(h1, 9) + mm) ^ acc.
        return Integer.rotateLeft(h1, 9) + mm ^ acc;
    }

    /**
     * Another tally of trimmed strings under hex tags, with a signed test on acc * h choosing how
     * mix is rebuilt.
     */
    public Map<String, Integer> countWithHash(String[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 912940862;
        int h = reverseBytes ^ 0x366a5f3e;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> r = new LinkedHashMap<>();
        for (int i = 0; i < c; i++) {
            String s = values[i];
            int hv = s == null ? 0 : s.hashCode();
            h -= (mix | mix) ^ mix & 0x202;
            // The string hash scales mix here.
            int x = mix + (Integer.rotateRight(acc, mix & 0x1f) - mix * hv);
            int hh = x + Integer.rotateLeft(x, acc & 0x1f);
            // The product may wrap, so either branch can run; the trailing XOR folds in the hash's
            // bit count.
            mix = (acc * h > 31 ? hh - ((hh | hh) ^ hh & 0x10 ^ hh * h) ^ acc * acc : hh - (((acc | acc) ^ acc & 0x2cc) - (acc - h)))
                    ^ (Integer.bitCount(hv) ^ h ^ (h + h) * 381);
            acc += h - seed - ((mix | mix) ^ mix & 0x34);
            // Tag is the low five bits of ((rotateLeft(mix, 23) + h) ^ acc), "0" to "1f".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 23) + h ^ acc) & 0x1f);
            r.put(k, r.getOrDefault(k, 0) + 1);
        }
        return r;
    }

    /**
     * Maps each of the first 64 chars to a printable char in 32 to 95, with state running across
     * chars.
     */
    public String encodeString(String s) {
        int acc = seed;
        int m = Integer.bitCount(acc) ^ 0x366a5f05;
        if (s == null) s = "";
        int l = s.length();
        l = Math.min(l, 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < l; j++) {
            char c = s.charAt(j);
            int m2 = Integer.lowestOneBit(acc) ^ 0x366a5f05;
            int mix = m - (Integer.rotateRight(m2, 5) + (seed + m2));
            acc = m2 ^ (m2 + mix ^ mix * mix);
            for (int k = 0; k < 4; k++) {
                // The char's low five bits set how far the constant is shifted left.
                acc += 912940805 + mix + (912940805 << (c & 0x1f));
                mix -= (acc + k) * 959 ^ (Integer.reverseBytes(k) ^ acc);
            }
            m = mix + (Integer.highestOneBit(912940805) ^ acc ^ Integer.rotateLeft(mix, acc & 0x1f))
                    + (Integer.bitCount(seed) ^ 0x366a5f05);
            // Six masked bits plus 32 keep the output printable.
            sb.append((char) (((Integer.rotateLeft(912940805, 7) - m ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive longs from a, b and the seed, takes their greatest common divisor, and
     * XORs it with a mixed int.
     */
    public long gcdOfMixes(int a, int b) {
        int ab = a ^ b ^ seed;
        int base = Integer.bitCount(ab) ^ 0x366a5f58;
        int i1 = base + (base + seed - (912940888 - ab));
        int i2 = ab + ((912940888 + a) * 23 + ab * i1);
        int i3 = 912940888 + (i1 + i1) * 823;
        if (i3 * 973 != 0) {
            i1 -= (i2 + i1) * 917 ^ Integer.rotateLeft(i3, i2 & 0x1f);
        } else {
            i2 <<= seed & 0x1f;
        }
        int mask = i2 ^ (Integer.highestOneBit(i3) ^ i1);
        // Widening before abs keeps Integer.MIN_VALUE positive; adding up to 255 plus 1 makes both
        // values at least 1.
        long loVal = Math.abs((long) a) + (mask & 0xff) + 1L;
        long hiVal = Math.abs((long) b) + (i3 & 0xff) + 1L;
        // Euclid's algorithm; 12 and 18 go to (18, 12), (12, 6), (6, 0), giving 6; hiVal starts
        // nonzero, so it runs at least once.
        while (hiVal != 0L) {
            long rem = loVal % hiVal;
            loVal = hiVal;
            hiVal = rem;
        }
        // The int expression mask ^ (rotateLeft(i3, 21) - i1) is sign-extended to long before the
        // XOR.
        return loVal ^ (mask ^ Integer.rotateLeft(i3, 21) - i1);
    }

    /**
     * Returns running totals that subtract one packed derived long per element, capped at 32;
     * overflow wraps silently.
     */
    public long[] prefixSums(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int i = 912941115;
        int acc = reverseBytes ^ 0x366a603b;
        int l = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[l];
        long sum = 0L;
        for (int j = 0; j < l; j++) {
            int v = values[j];
            int tt = acc >> (acc & 0x1f) ^ Integer.rotateLeft(i, i & 0x1f);
            acc -= (i ^ Integer.reverse(i)) - (tt + acc) * 221;
            i = seed * acc;
            // Signed, wrapping test; the element's value enters only here.
            if (tt * v > v) {
                acc ^= acc - acc;
                tt ^= (Integer.lowestOneBit(i) ^ acc) - (Integer.reverseBytes(acc) ^ tt);
            } else {
                i -= acc + i;
            }
            // Binds as sum -= (X << 32) ^ (i & 0xffffffffL), the low word masked against sign
            // extension.
            sum -= (long) (Integer.rotateLeft(i, 2) - acc ^ tt) << 32 ^ i & 0xffffffffL;
            // out[j] equals out[j - 1] minus this element's packed word, starting from zero.
            out[j] = sum;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into a long, reading rows left to right.
     */
    public long hashMatrixRows(int[][] m) {
        int aa = seed;
        int bitCount = Integer.bitCount(aa);
        int a0 = 912941211;
        int a1 = bitCount ^ 0x366a609b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped; ragged rows use their own length.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int rev = Integer.reverse(a0) ^ a0;
                a0 -= a0 - rev;
                aa = rev ^ a0 * rev;
                Integer.bitCount(aa);
                for (int k = 0; k < 4; k++) {
                    a0 ^= (aa + a0) * 779;
                }
                // The cell value enters only here, picking one of three updates from its reversed
                // bits.
                switch ((Integer.reverse(v) ^ a1) & 3) {
                    case 0:
                        a1 = Integer.rotateRight(a1, a0 & 0x1f);
                        break;
                    case 1:
                        a0 = aa >>> (a1 & 0x1f) ^ a0;
                        break;
                    default:
                        a0 -= Integer.reverseBytes(a1) ^ aa;
                        break;
                }
            }
        }
        // High word (rotateLeft(a0, 28) + a1) ^ aa, low word a0 masked.
        return (long) (Integer.rotateLeft(a0, 28) + a1 ^ aa) << 32 ^ a0 & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs from last to first into a packed long.
     */
    public long hashLongsAccum(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a1 = 912941393;
        int acc = bitCount ^ 0x366a6151;
        int l = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < l; i++) {
            // Walks the capped prefix backwards.
            long v = values[l - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            acc ^= ((a1 | folded) ^ a1 & 0x1f2) + Integer.rotateLeft(a1, folded & 0x1f);
            int k = 3;
            int mx;
            // Runs three times, each round XORing the byte-reversed fold into acc and shifting it
            // arithmetically by the seed's low bits.
            do {
                mx = (acc ^ Integer.reverseBytes(folded)) - (Integer.lowestOneBit(state) ^ state);
                acc = mx >> (seed & 0x1f);
            } while (--k > 0);
            // Rotation distance is (state - (...)) & 0x1f; the whole binds as ((acc - folded -
            // rotation) ^ mx).
            a1 = acc - folded - Integer.rotateLeft(mx, state - ((mx | mx) ^ mx & 0x2d9 ^ acc * state) & 0x1f) ^ mx;
            int sum = a1 + acc;
            for (int j = 0; j < 2; j++) {
                sum += sum * acc ^ acc + acc;
            }
            state = sum - ((acc ^ acc) + Integer.rotateLeft(sum, seed & 0x1f));
        }
        // High word (rotateLeft(a1, 23) + acc) ^ state, low word a1 masked.
        return (long) (Integer.rotateLeft(a1, 23) + acc ^ state) << 32 ^ a1 & 0xffffffffL;
    }
}
