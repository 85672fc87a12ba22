/*
 * Provides independent integer-mixing routines that turn strings, int, byte and double arrays, int
 * matrices, string maps and int pairs into derived results. These results are chunk lists,
 * per-element arrays, packed 64-bit values, match indexes, bucket maps and renamed keys. Each
 * method copies the public seed field into local state, often combined with a salt argument or
 * needle. It reads at most a fixed-size prefix of its input (64 chars, 32 elements, or 16 rows by
 * 16 columns) and folds each element into a few local ints with rotations, shifts, xors and
 * wrapping multiplication, reading seed again inside the loop. No method assigns any field, so
 * calls need no particular order, and apart from deriveValue, which also uses a value from
 * MixHasher2, the same seed and input always give the same result.
 */
package app.hash57;

import app.hash89.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines; every input is clamped to a small fixed length.
 */
public final class Hasher
{
    /**
     * Public and non-final, so any caller can change it, and every later result of the methods
     * that read it changes with it. The methods both copy it into their local state at entry and
     * read it directly inside their loops.
     */
    public int seed = 53404;
    public final long salt;

    /**
     * Only salt is set here; seed keeps the value from its field initializer.
     */
    public Hasher()
    {
        salt = 326871819L;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces whose concatenation equals that
     * prefix. After each char is appended, the current piece is closed when the low bit of the
     * mixed state is zero, so where the cuts fall depends on seed and on every char seen so far.
     */
    public String[] splitChunks(String input)
    {
        int s = seed;
        int acc = 326872272;
        int mix = Integer.reverse(s) ^ 0x137bacd0;
        // A null input is treated as empty, so the result is an empty array rather than an
        // exception.
        if (input == null) input = "";
        // Longer inputs are truncated. For example, a 100-char string is split only over its first
        // 64 chars, and the remaining 36 never appear in the output.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int x = mix ^ (Integer.rotateLeft(s, s & 0x1f) ^ (s ^ acc));
            // Java precedence applies: + and - bind tighter than shifts, shifts tighter than &,
            // and & tighter than ^. The last term therefore reads ((s | s) ^ (s & 0xcb)) ^ (s >>
            // (x & 0x1f)), and only the low five bits of c choose the rotation.
            acc = Integer.rotateLeft(acc, c & 0x1f) + (s - x) + ((s | s) ^ s & 0xcb ^ s >> (x & 0x1f));
            int y = x ^ Integer.rotateLeft(s, acc & 0x1f) ^ Integer.reverseBytes(acc);
            mix = y + ((Integer.bitCount(seed) ^ y) - Integer.rotateLeft(acc, y & 0x1f));
            // Four extra rounds fold acc into mix after every char, so the break test below
            // depends on the whole history rather than on the current char alone.
            for (int k = 0; k < 4; k++) {
                mix -= acc * mix ^ Integer.rotateRight(acc, mix & 0x1f);
            }
            b.append(c);
            // Because the char is appended before this test, every piece added here holds at least
            // one char.
            if (((Integer.rotateLeft(acc, 6) - mix ^ s) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no break test closed, so no char of the prefix is lost.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Returns one long per element for the first 32 ints. out[i] is the running xor of every
     * per-element value up to i, so changing arr[0] can change every entry of the result. A null
     * array gives an empty result.
     */
    public long[] mixIntsToLongs(int[] arr)
    {
        int s = seed;
        int acc = 326872729;
        int mix = Integer.reverse(s) ^ 0x137bae99;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long hash = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = s & 0x1f;
            // Parses as mix ^ acc ^ (acc >> shift), because the shift binds tighter than the xors.
            int x = mix ^ acc ^ acc >> shift;
            if (acc - seed != x) {
                x = (acc + s) * 519 ^ (Integer.bitCount(s) ^ acc) + Integer.rotateRight(x, shift);
            } else {
                acc -= (x ^ x) + Integer.rotateLeft(x, v & 0x1f);
            }
            int accShift = acc & 0x1f;
            int y = x ^ (acc ^ v) + (x >>> accShift);
            // The two low bits of the rotated y pick the case, and values 2 and 3 both fall to
            // default. Only the default path changes s, which carries over to the next element.
            switch (Integer.rotateRight(y, v & 0x1f) & 3) {
                case 0: y += Integer.highestOneBit(s) ^ s; break;
                case 1: y += v + s - (y + acc) * 463; break;
                default: s += ((seed | s) ^ s & 0x3b6) + (acc - y);
            }
            acc -= s >> accShift ^ ((seed | acc) ^ acc & 0x3a3);
            mix = y ^ (s ^ s ^ s >>> (acc & 0x1f)) ^ ((s | acc) ^ s & 0xad);
            // The high 32 bits come from (rotl(acc,26) + mix) ^ s, and the low 32 bits come from
            // acc masked with 0xffffffffL so its sign does not spread into the high half. For
            // example, acc = -1 contributes 4294967295, not -1L.
            hash ^= (long) (Integer.rotateLeft(acc, 26) + mix ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = hash;
        }
        return out;
    }
    /**
     * Folds up to 16 rows by 16 columns into one packed long. Rows may differ in length, and a
     * null or empty matrix returns a value built only from the starting state. The state never
     * uses r or c, so only the sequence of visited cells matters.
     */
    public long hashMatrix(int[][] m)
    {
        int s = seed;
        int acc = 326872770;
        int mix = Integer.reverseBytes(s) ^ 0x137baec2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching the state, but it still counts toward the
            // 16-row cap.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int shift = acc & 0x1f;
                int x = s ^ (acc ^ s) + (s >> shift);
                for (int k = 0; k < 3; k++) {
                    mix = (mix ^ ((mix | acc) ^ mix & 0x7e)) + (x & 0x3c4 ^ (seed | x) ^ x - seed);
                }
                int y = (x >>> shift) - Integer.rotateRight(x, mix & 0x1f);
                acc = y + ((y >> (x & 0x1f)) - ((y | mix) ^ y & 0x31f));
                // The product wraps on overflow, so the branch follows the wrapped int rather than
                // the mathematical value of (x + v) * 515.
                if ((x + v) * 515 >= 19) {
                    s = x ^ (seed ^ acc) + (acc - x);
                    mix += v + mix;
                } else {
                    s = x ^ mix;
                }
            }
        }
        // Packs the state the same way as mixIntsToLongs: the mixed value goes in the high half
        // and acc, zero-extended, in the low half.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ s) << 32 ^ acc & 0xffffffffL;
    }
    /**
     * Uses the same chunking contract as splitChunks, but returns a List and starts from different
     * state. A piece is closed only when bits 0 and 2 of the mixed value are both zero (mask 5).
     */
    public List<String> chunkStrings(String input)
    {
        int s = seed;
        int acc = 326872302;
        int mix = Integer.bitCount(s) ^ 0x137bacee;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int x = acc + ((mix << (s & 0x1f)) - (Integer.bitCount(c) ^ s));
            acc = (x ^ s) - (x + x);
            switch (((mix | mix) ^ mix & 5) & 3) {
                case 0: break;
                case 1: s ^= s - c + (mix ^ Integer.reverseBytes(s)); break;
                default: acc ^= (seed | acc) ^ acc & 0x2ee;
            }
            mix = (acc | s) ^ acc & 0x2e6;
            for (int k = 0; k < 4; k++) {
                acc ^= (s + s) * 259;
            }
            b.append(c);
            // The mask 5 tests two bits at once: a mixed value ending in binary 010 closes the
            // piece, while one ending in 001 does not.
            if (((Integer.rotateLeft(acc, 20) ^ s ^ mix) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }
    /**
     * Emits min(64, max(0, n)) packed longs. For example, n = -5 gives an empty list and n = 100
     * gives 64 values. Because n is also xored into the starting s, the list for one n is not in
     * general a prefix of the list for a larger n.
     */
    public List<Long> generateLongs(int n)
    {
        int s = seed ^ n;
        int acc = 326872171;
        int mix = Integer.reverse(s) ^ 0x137bac6b;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // Holds three values derived from the current state, which are folded into s one at a
            // time below.
            int[] p = new int[3];
            acc ^= Integer.reverseBytes(seed) ^ mix;
            p[0] = (s | mix) ^ s & 0x27c;
            p[1] = Integer.bitCount(s) ^ mix;
            p[2] = acc - i;
            for (int j = 0; j < 3; j++) {
                s -= (acc ^ acc) + (p[j] + s) * 753;
            }
            // The shift amount is i & 0x1f, so for i from 32 to 63 the shifts repeat those used
            // for 0 to 31.
            mix = mix - (mix * mix + (Integer.lowestOneBit(acc) ^ acc)) - (s << (i & 0x1f));
            for (int k = 0; k < 2; k++) {
                acc ^= mix ^ i;
                mix = Integer.rotateRight(acc, mix & 0x1f) - s * s;
            }
            // Packs acc into the low 32 bits, zero-extended, and the mixed value into the high 32
            // bits, then boxes the result for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) + mix ^ s) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
    /**
     * Another chunker over the first 64 chars, with the same starting acc and mix as chunkStrings
     * but a different per-char update. A piece is closed when the low bit of the mixed value is
     * zero.
     */
    public List<String> splitText(String input)
    {
        int s = seed;
        int acc = 326872302;
        int mix = Integer.bitCount(s) ^ 0x137bacee;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int shift = c & 0x1f;
            s ^= (mix >>> shift) - (Integer.highestOneBit(s) ^ s);
            acc -= Integer.rotateLeft(acc, s & 0x1f);
            mix = acc + s;
            // Both sides are signed ints and s * c may wrap, so the branch can flip for large s
            // even when c is small.
            if (s * c <= acc) {
                s = (Integer.lowestOneBit(mix) ^ acc) + (mix ^ mix);
            } else {
                mix = acc - acc - (mix >> shift);
            }
            b.append(c);
            if (((Integer.rotateLeft(acc, 15) - mix ^ s) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }
    /**
     * Combines a, b and seed into one int with no loop over input. a also enters on its own,
     * through bitCount(a), the loop, the multiply and case 1, so swapping a and b generally
     * changes the result.
     */
    public int mixPair(int a, int b)
    {
        int v = b ^ a ^ seed;
        int mix = Integer.reverseBytes(v) ^ 0x137bae9b;
        int acc = v ^ 0x137bae9b ^ (Integer.bitCount(a) ^ 0x137bae9b);
        int x = mix - (326872731 - seed - (0x137bae9b ^ acc));
        for (int i = 0; i < 4; i++) {
            acc = (acc & 0x39f ^ (acc | a)) + ((0x137bae9b | x) ^ 0x21b);
            x ^= Integer.reverse(x);
        }
        int y = (acc >>> 27) + 326872731 * a;
        // Parses as (326872731 - y) & 3. Case 2 changes only y, while cases 0 and 1 change only x;
        // default changes y using x.
        switch (326872731 - y & 3) {
            case 0: x += (y | 0x137bae9b) ^ y & 0x2a9; break;
            case 1: x -= y - a; break;
            case 2: y = y * y ^ 326872731 - a; break;
            default: y -= (x + 326872731) * 7 + seed * 326872731;
        }
        // Parses as (rotl(326872731, 21) + x) ^ y.
        return Integer.rotateLeft(326872731, 21) + x ^ y;
    }
    public int deriveValue(int x)
    {
        // Creates a new MixHasher2 on every call, so no object is reused between calls. The int it
        // returns is then xored with this class's seed.
        int d = new MixHasher2().mixSingle(x);
        int s = seed ^ d;
        int mix = 0x137bab20 ^ Integer.reverse(s);
        int r = (s | mix) ^ mix & 0x48;
        for (int i = 0; i < 3; i++) {
        }
        int t = (mix + r) * 593;
        int u = mix - (Integer.rotateRight(t, d & 0x1f) + ((t | t) ^ t & 0x9c));
        return Integer.rotateLeft(r, 3) ^ t ^ u;
    }
    /**
     * Despite the name, the input values are not returned in order. Each of the first 32 elements
     * is replaced by a value mixed from it and the running state, and those values are then
     * ordered. The input array is never written.
     */
    public int[] sortInts(int[] arr, boolean descending)
    {
        int s = seed;
        int acc = 326872170;
        int mix = Integer.reverseBytes(s) ^ 0x137bac6a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = s ^ mix + seed;
            int y = x - (x ^ v);
            // Parses as (y >> (mix & 0x1f)) & 3; values 2 and 3 both take the default block.
            switch (y >> (mix & 0x1f) & 3) {
                case 0: mix ^= y + acc + Integer.rotateRight(mix, seed & 0x1f); break;
                case 1: mix += (y ^ y) + ((y | y) ^ y & 0x15f); break;
                default: {
                    int t = v + mix;
                    acc ^= t * 21 + t * 227;
                }
            }
            s = y + ((seed | y) ^ y & 0x2af ^ acc * seed);
            out[i] = Integer.rotateLeft(acc, 19) - mix ^ s;
        }
        // selection sort of the computed values
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Compares with strict > or <, so an element equal to the current best never
                // replaces it. The swap below is a no-op when idx is still i.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }
    /**
     * Scales each of the first 32 doubles by a positive factor from 1 to 128 and divides by |mix|
     * + 1, which is at least 1. Each output therefore keeps the sign of its input: zero stays
     * zero, NaN stays NaN and infinities stay infinite. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] arr)
    {
        int s = seed;
        int acc = 326872210;
        int mix = Integer.bitCount(s) ^ 0x137bac92;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            mix ^= (mix | s) ^ mix & 0x1a1;
            for (int k = 0; k < 2; k++) {
                int t = Integer.reverseBytes(acc) ^ mix;
                mix += t + s * seed;
                s = (acc ^ seed) - (s + k) * 519;
            }
            Integer.rotateLeft(s, mix & 0x1f);
            acc = Integer.reverse(mix) ^ s;
            // Casting mix to double before Math.abs means Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative. For example, if the masked value is 127 and mix is 0,
            // out[i] is arr[i] * 128.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 30) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
    /**
     * Hashes the first 64 chars with salt2 xored into the starting state. Different salts give
     * different results for the same text, and a null or empty text returns a value from the
     * starting state alone.
     */
    public int hashString(String text, int salt2)
    {
        int s = salt2 ^ seed;
        int acc = 326872484;
        int mix = Integer.bitCount(s) ^ 0x137bada4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int x = mix - text.charAt(i);
            s -= x + (acc >> (seed & 0x1f));
            // The test uses the wrapped int product, so the branch can differ from the sign of mix
            // + s.
            if ((mix + s) * 831 >= 10) {
                acc -= mix ^ seed ^ (mix + acc) * 209;
            } else {
                mix += Integer.lowestOneBit(seed) ^ mix;
            }
            int t = mix ^ acc + s - (mix + mix);
            // Each round computes the new acc from s, shifted by the previous acc's low five bits,
            // so the four rounds are chained rather than repeating one value.
            for (int k = 0; k < 4; k++) {
                acc = (s >> (acc & 0x1f)) - ((s | s) ^ s & 0x3ad);
            }
            mix = t - ((seed | s) ^ s & 0x4f ^ (Integer.reverse(t) ^ t));
            acc = Integer.reverse(acc) ^ s;
        }
        return Integer.rotateLeft(acc, 23) + mix ^ s;
    }
    /**
     * Like mixIntsToLongs, but the running value is a wrapping long sum instead of an xor, so
     * out[i] is the total of the packed per-element values up to i.
     */
    public long[] accumulateLongs(int[] nums)
    {
        int s = seed;
        int acc = 326872073;
        int mix = Integer.reverseBytes(s) ^ 0x137bac09;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long hash = 0L;
        for (int i = 0; i < n; i++) {
            // Each element enters only as a shift amount, so only its low five bits matter. For
            // example, arrays that differ only by 3 versus 35 at one position give identical
            // output.
            s ^= mix >>> (nums[i] & 0x1f) ^ s >>> (s & 0x1f);
            int x = acc ^ s >>> (acc & 0x1f);
            int y = s ^ x;
            // y & 3 is always in 0 to 3, so the four numbered cases choose among x, mix and mix
            // updates for every element.
            switch (y & 3) {
                case 0: x ^= (Integer.bitCount(s) ^ s) - Integer.rotateLeft(s, s & 0x1f); break;
                case 1: mix = mix * x ^ (Integer.bitCount(s) ^ x); break;
                case 2: mix -= y; break;
                case 3: x ^= Integer.rotateLeft(mix, seed & 0x1f); break;
                default: s -= seed + mix + ((mix | s) ^ mix & 0xef);
            }
            acc = x ^ seed;
            hash += (long) (Integer.rotateLeft(acc, 15) - mix ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = hash;
        }
        return out;
    }
    /**
     * Returns the last position whose mixed value equals needle, or -1 when none does, including
     * for a null or empty array. The array values are never compared with needle directly. needle
     * also seeds s, so it shapes the whole sequence.
     */
    public int findIndex(int[] arr, int needle)
    {
        int s = seed ^ needle;
        int acc = 326872031;
        int mix = Integer.bitCount(s) ^ 0x137babdf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix += Integer.rotateLeft(s, acc & 0x1f);
            int x = (acc << (mix & 0x1f)) - (mix + mix) * 607;
            for (int k = 4; k > 0; k--) {
                // The sum wraps, so this is not simply x >= 0. For example, s = Integer.MAX_VALUE
                // and x = 1 give Integer.MIN_VALUE, which takes the else branch.
                if (s + x >= s) {
                    x ^= (x | mix) ^ x & 0x10f;
                } else {
                    x -= (x | k) ^ x & 0x375;
                }
            }
            int t = s + mix;
            acc = x - (t ^ t);
            if ((s + acc) * 681 != 21) {
                mix = seed + acc;
                acc += s & 0x16b ^ (v | s);
            }
            s = (acc | acc) ^ acc & 0x1b1;
            // idx is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 22) + mix ^ s) == needle) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Mixes a, b and seed into one int with no loop over input. It builds four intermediate values
     * in arr and then folds each into s in turn.
     */
    public int mixTwo(int a, int b)
    {
        int[] arr = new int[4];
        int d = b ^ a ^ seed;
        int bits = Integer.bitCount(d);
        int s = bits ^ 0x137bac7f;
        int acc = d ^ bits + ((d | d) ^ d & 0x3d5);
        // s << 31 keeps only the lowest bit of s, moved into the sign bit. An odd s gives
        // 0x80000000 and an even s gives 0.
        int l = 326872191 - (Integer.rotateRight(s, acc & 0x1f) ^ s << 31);
        int z = s ^ s;
        int m0 = acc ^ z;
        int m = m0 + (m0 << (l & 0x1f));
        int k = l - z;
        arr[0] = Integer.reverse(m) ^ s;
        arr[1] = (s + s) * 809;
        arr[2] = Integer.highestOneBit(a) ^ m;
        arr[3] = m + s;
        for (int i = 0; i < 4; i++) {
            // Parses as s ^= (arr[i] | k) ^ (k & 0x60).
            s ^= (arr[i] | k) ^ k & 0x60;
        }
        return Integer.rotateLeft(k, 7) - s ^ m;
    }
    /**
     * Mixes one int with seed over three rounds and returns the result.
     */
    public int mixInt(int x)
    {
        int d = seed ^ x;
        int acc = Integer.reverseBytes(d) ^ 0x137bac65;
        for (int i = 0; i < 3; i++) {
            // acc - acc is 0, so the first branch runs while acc is non-negative; otherwise d
            // absorbs a seed-based term.
            if (acc - acc <= acc) {
                acc ^= Integer.rotateLeft(acc, d & 0x1f) ^ (Integer.reverseBytes(326872165) ^ 0x137bac65);
            } else {
                d += seed ^ 0x137bac65 ^ 326872165 + acc;
            }
        }
        int t = d + ((Integer.reverse(acc) ^ 0x26f75869) - ((d | acc) ^ d & 0x32f));
        int u = t + (Integer.rotateRight(t, x & 0x1f) ^ ((t | t) ^ t & 0x2f2));
        return Integer.rotateLeft(653744233, 9) + acc ^ u;
    }
    /**
     * Builds a new insertion-ordered map from the input map's iteration order. Each key becomes
     * prefix, then the original key, then a hex suffix from the running state, and each value is
     * passed through String.valueOf. A null map returns an empty map, and a null prefix is treated
     * as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix)
    {
        int s = seed;
        int acc = 326872419;
        int mix = Integer.reverseBytes(s) ^ 0x137bad63;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the key's hashCode below is
            // always defined.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = Integer.rotateLeft(s, seed & 0x1f);
            if (x - mix <= x) {
                int shift = mix & 0x1f;
                mix ^= Integer.rotateLeft(mix, shift) - (acc >>> shift);
            } else {
                acc += (x << 1) - (x ^ 1);
            }
            s = x + Integer.rotateRight(mix, kh & 0x1f);
            mix -= seed ^ mix;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // using 1 to 8 digits. For example, 255 gives "ff" and -1 gives "ffffffff".
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ s);
            // If two entries produce the same output key, the later value replaces the earlier
            // one, and the key keeps its first position in the map.
            result.put(outKey, String.valueOf(e.getValue()));
        }
        return result;
    }
    /**
     * Maps each of the first 32 ints to one output int. s and acc carry over between elements, so
     * out[i] depends on every element up to i. A null array gives an empty result.
     */
    public int[] transformInts(int[] arr)
    {
        int s = seed;
        Integer.bitCount(s);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 326872712;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = acc ^ s ^ acc - seed;
            int shift = v & 0x1f;
            int y = ((s >>> shift) + x) * 159;
            // Parses as (x ^ (rotr(s, shift) + (s - v))) - s.
            int z = (x ^ Integer.rotateRight(s, shift) + (s - v)) - s;
            acc = z - (v + z ^ seed * s);
            s -= (s | s) ^ s & 0x25d ^ (s ^ y);
            out[i] = Integer.rotateLeft(acc, 22) ^ s ^ y;
        }
        return out;
    }
    /**
     * Emits one char per input char for the first 64 chars, so the output length is min(length,
     * 64). Each output char is in the range 32 to 95: a masked value of 0 gives a space and 63
     * gives '_'.
     */
    public String scramble(String input)
    {
        int s = seed;
        int acc = 326872251;
        int mix = Integer.reverse(s) ^ 0x137bacbb;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int x = acc - (mix * mix - (mix ^ seed));
            int y = x + (s + seed - (seed + x));
            if (mix * c >= y) {
                int t = mix - ((s + mix) * 335 - Integer.rotateLeft(mix, y & 0x1f));
                mix = t + ((t + c) * 311 + (seed ^ s));
            } else {
                s -= Integer.rotateLeft(y, s & 0x1f) ^ (Integer.lowestOneBit(c) ^ s);
            }
            // An arithmetic shift, so a negative s stays negative and can become -1 after a large
            // shift.
            s >>= y & 0x1f;
            acc = y * c ^ (Integer.bitCount(c) ^ y);
            out.append((char) (((Integer.rotateLeft(acc, 24) ^ s ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }
    /**
     * Mixes a, b and seed into one int. The case is chosen from bits 24 and 25 of a, because
     * reverseBytes moves the top byte to the bottom and xoring 0x60 leaves the two low bits alone.
     * For example, a = 0x01000000 takes case 1, and y becomes 9216.
     */
    public int combinePair(int a, int b)
    {
        int d = b ^ a ^ seed;
        int x = Integer.reverse(d) ^ 0x137bac76;
        int acc = x - (326872182 + x) * 281;
        int r = Integer.reverse(seed) ^ 0x60;
        int shift = a & 0x1f;
        int m = d + (r - (acc >> shift));
        int y;
        switch ((Integer.reverseBytes(a) ^ 0x60) & 3) {
            case 0: y = acc + m + (acc + acc) + 96; break;
            case 1: y = 9216; break;
            case 2: y = 96 - (Integer.rotateLeft(96, shift) ^ acc - 96); break;
            default: y = acc * m ^ m >> (seed & 0x1f) ^ 0x60;
        }
        for (int k = 0; k < 4; k++) {
            // Compares the wrapped product with y, so for large y the branch does not follow the
            // sign of y + k alone.
            if ((y + k) * 561 > y) {
                acc += Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.highestOneBit(m) ^ acc);
            } else {
                acc -= (y >>> (k & 0x1f)) - ((y | y) ^ y & 0x338);
            }
        }
        int t = (Integer.bitCount(m) ^ y) - (acc >> (acc & 0x1f));
        return Integer.rotateLeft(y, 25) ^ m ^ t;
    }
    /**
     * Splits the first 64 chars into consecutive non-empty pieces and closes a piece when bit 1 of
     * the mixed value is zero. Concatenating the pieces gives back the prefix.
     */
    public String[] splitWords(String input)
    {
        int s = seed;
        int acc = 326872207;
        int mix = Integer.bitCount(s) ^ 0x137bac8f;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            acc -= mix - seed;
            mix = (mix + mix) * 439 + (s + seed);
            s = (s ^ (s + mix) * 289) + (seed + acc) * 603;
            for (int j = 2; j >= 0; j--) {
                // For each of j = 2, 1, 0, the wrapped product (acc + mix) * 305 is compared with
                // j to choose between the char-dependent term and s ^ j.
                s -= (acc + mix) * 305 > j ? mix * c ^ (Integer.lowestOneBit(s) ^ mix) : s ^ j;
            }
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 2; k++) {
                acc -= acc << (seed & 0x1f);
            }
            b.append(c);
            if (((Integer.rotateLeft(acc, 1) ^ s ^ mix) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Folds up to 16 by 16 cells into a packed long in the same shape as hashMatrix, with a
     * different per-cell update. A null row is skipped without changing the state.
     */
    public long hashMatrixAlt(int[][] m)
    {
        int s = seed;
        int acc = 326872671;
        int mix = Integer.reverseBytes(s) ^ 0x137bae5f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int x = mix + Integer.rotateRight(acc, acc & 0x1f);
                int y = s ^ (s + s) * 735;
                int shift = v & 0x1f;
                Integer.rotateRight(y, shift);
                for (int k = 0; k < 2; k++) {
                    x -= x >> (seed & 0x1f);
                }
                for (int k = 4; k > 0; k--) {
                    // The four rounds test acc * k for k = 4 down to 1 against y, and the product
                    // wraps on overflow.
                    if (acc * k >= y) {
                        acc = x + y + (x + v);
                    } else {
                        y -= acc + y - (x + y) * 435;
                    }
                }
                s = (y & 0x50 ^ (v | y)) + (x << (y & 0x1f));
                mix = Integer.rotateLeft(x, shift);
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }
    /**
     * Produces one byte per input byte for the first 32 bytes. Each input byte is sign-extended to
     * an int, so 0xFF becomes -1, and each output byte is the low 8 bits of the final mixed int.
     * salt2 changes the whole sequence.
     */
    public byte[] transformBytes(byte[] data, int salt2)
    {
        int d = salt2 ^ seed;
        int acc = 326871861;
        int mix = Integer.reverse(d) ^ 0x137bab35;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int t = (Integer.lowestOneBit(d) ^ d) + (mix + d) * 465;
            d -= (d >>> (seed & 0x1f)) + (acc + t) * 619;
            int u = (acc + d) * 439;
            mix = t + (acc - d);
            for (int k = 0; k < 2; k++) {
                mix = mix - ((mix ^ d) - (d + u)) ^ u * d;
            }
            switch ((Integer.reverse(d) ^ d) & 3) {
                case 0: u -= seed ^ d; break;
                case 1: u = mix * d - u * d; break;
                // The input byte affects u only in this case; in every case it has already been
                // read into b.
                case 2: u ^= b + mix; break;
                default: d = Integer.reverse(d) ^ u ^ ((u | u) ^ u & 0x378);
            }
            acc = u - (u << (u & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ d);
        }
        return out;
    }
    /**
     * Groups mixed values into at most 16 buckets keyed 0 to 15 and returned in ascending key
     * order. Elements are read from index n - 1 down to 0, where n = min(length, 32), so for a
     * 40-element array indexes 31 down to 0 are used and 32 to 39 are ignored.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr)
    {
        int s = seed;
        int acc = 326871859;
        int mix = Integer.reverseBytes(s) ^ 0x137bab33;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            s += (s + s) * 651;
            int x = mix - (acc + s) * 807;
            int y = x ^ Integer.rotateLeft(x, v & 0x1f);
            acc = s >> (y & 0x1f) ^ ((y | seed) ^ y & 0x224);
            mix = y - (acc >> (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                mix ^= (acc + s) * 841;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 16 never gives a negative key. For
            // example, -1 becomes 2147483647, which gives key 15.
            int key = ((Integer.rotateLeft(acc, 24) - mix ^ s) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(key, lst);
            }
            // Stores v ^ mix rather than v itself, and appends it in the order elements are
            // visited.
            lst.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }
    /**
     * Produces one byte per input byte for the first 32 bytes, with each input byte used only as a
     * rotate amount in the acc update.
     */
    public byte[] mixBytes(byte[] data, int salt2)
    {
        int d = salt2 ^ seed;
        int acc = 326872454;
        int mix = Integer.reverse(d) ^ 0x137bad86;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int x = mix ^ acc * acc + (d ^ seed);
            mix = x * x;
            // When acc is zero, the else update would leave acc unchanged, so d is advanced
            // instead.
            if (acc == 0) {
                d -= (seed + acc) * 669 + Integer.rotateLeft(d, mix & 0x1f);
            } else {
                acc -= acc ^ mix;
            }
            acc -= Integer.rotateLeft(acc, b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ d ^ mix);
        }
        return out;
    }
    /**
     * Computes the greatest common divisor of |a| + (r & 0xff) + 1 and |b| + (y & 0xff) + 1, where
     * r and y come from mixing a, b and seed. The divisor is then xored with further mixed ints.
     */
    public long mixGcd(int a, int b)
    {
        int d = a ^ b ^ seed;
        int x = Integer.reverse(d) ^ 0x137bacfe;
        int m = d - (d - 326872318);
        int y = 326872318 - (Integer.rotateLeft(x, seed & 0x1f) - (m - 326872318));
        int acc = x - (seed + x);
        int z = m - (Integer.bitCount(y) ^ y);
        for (int i = 0; i < 2; i++) {
            acc ^= acc * z + (y + acc);
            z ^= (acc | z) ^ acc & 0x39d;
        }
        int r;
        if (Integer.rotateRight(acc, z & 0x1f) <= y) {
            int t = z ^ y * a;
            r = t + ((t + a) * 747 + (seed + t) * 101);
        } else {
            r = z ^ y + y + (Integer.highestOneBit(z) ^ z);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 keeps both operands at least 1. The loop below therefore terminates
        // with ga at least 1. For example, 12 and 18 give 18, 12, 6, 0, ending with 6.
        long ga = Math.abs((long) a) + (r & 0xff) + 1L;
        long gb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // Parses as ga ^ (r ^ (rotl(y,20) - acc)). The int result is sign-extended to long, so a
        // negative value flips all of ga's high 32 bits.
        return ga ^ (r ^ Integer.rotateLeft(y, 20) - acc);
    }
    /**
     * Like mixIntsToLongs: a running xor of packed per-element values over the first 32 ints. Each
     * element only sets a subtraction term and a shift amount.
     */
    public long[] accumulateHashes(int[] arr)
    {
        int s = seed;
        int acc = 326872162;
        int mix = Integer.reverseBytes(s) ^ 0x137bac62;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long hash = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(mix, mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                s += Integer.rotateLeft(acc, s & 0x1f) ^ (Integer.highestOneBit(s) ^ acc);
            }
            int x = acc ^ s >> (s & 0x1f);
            int y = mix ^ (s ^ s);
            // Picks between two updates of mix; only the first branch also feeds seed into x.
            if ((Integer.reverseBytes(y) ^ x) >= y) {
                x += seed ^ y;
                mix = y - v + (s + x);
            } else {
                mix = x + y - (y + s);
            }
            acc = x >>> (v & 0x1f);
            hash ^= (long) (Integer.rotateLeft(acc, 21) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = hash;
        }
        return out;
    }
    /**
     * Mixes one int with seed over two rounds; each round compares a constant minus acc with m and
     * then either rebuilds acc from m or moves it away from m.
     */
    public int mixValue(int x)
    {
        int d = x ^ seed;
        int acc = Integer.bitCount(d) ^ 0x137bad43;
        int m = d + acc;
        for (int i = 0; i < 2; i++) {
            if (326872387 - acc >= m) {
                acc = Integer.rotateLeft(m, m & 0x1f) - Integer.rotateRight(326872387, acc & 0x1f);
            } else {
                acc += acc - m;
            }
        }
        int v = m - (acc - 326872387 - (326872387 + m));
        return v + Integer.rotateLeft(acc, v & 0x1f) ^ Integer.rotateLeft(acc >>> 3, 18) ^ acc;
    }
    /**
     * Another gcd over |a| and |b| plus small offsets from 1 to 256 taken from mixed state. Here
     * the offsets depend on a and b only through d and acc, since m is built from seed alone.
     */
    public long gcdHash(int a, int b)
    {
        int d = a ^ b ^ seed;
        int bits = Integer.bitCount(d);
        int m = 326872268;
        int acc = (bits ^ 0x137baccc) - (-1160986624 + (d - seed));
        for (int i = 0; i < 3; i++) {
            int t = m ^ m - seed;
            m = t - (t << (seed & 0x1f));
        }
        int x = d + (Integer.highestOneBit(acc) ^ m);
        int y = m ^ (m + m) * 243;
        long ga = Math.abs((long) a) + (x & 0xff) + 1L;
        long gb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // Parses as ga ^ (x ^ (rotl(y,1) + acc)), with the int sign-extended to long.
        return ga ^ (x ^ Integer.rotateLeft(y, 1) + acc);
    }
    /**
     * Same contract as prefixKeys: new insertion-ordered map, null map gives an empty map, null
     * prefix becomes empty, and values pass through String.valueOf. The hex suffix comes from a
     * different mix that also uses each key's hashCode, and a repeated output key keeps its first
     * position but takes the later value.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix)
    {
        int s = seed;
        int acc = 326872036;
        int mix = Integer.reverseBytes(s) ^ 0x137babe4;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = s + kh + (acc << (mix & 0x1f));
            int y = acc + (x ^ acc ^ x + kh);
            s = x ^ (y + x) * 829 - (mix - kh);
            acc = y ^ y - y + (s - seed) ^ mix + mix;
            for (int i = 0; i < 4; i++) {
                // The four rounds either fold kh into mix or grow acc, depending on whether mix
                // shifted right by its own low bits is still at least mix.
                if (mix >> (mix & 0x1f) >= mix) {
                    mix = mix + kh ^ acc >> (seed & 0x1f);
                } else {
                    acc += (s + acc) * 679 + (s - seed);
                }
            }
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ s);
            result.put(outKey, String.valueOf(e.getValue()));
        }
        return result;
    }
    /**
     * Reads the first 64 chars from last to first and emits one char in the range 32 to 95 for
     * each. The output length matches the prefix, but the first output char comes from the last
     * char of the prefix.
     */
    public String scrambleReverse(String input)
    {
        int s = seed;
        int acc = 326872008;
        int mix = Integer.bitCount(s) ^ 0x137babc8;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] p = new int[2];
            char c = input.charAt(n - 1 - i);
            p[0] = s >> (s & 0x1f);
            p[1] = Integer.bitCount(c) ^ s;
            for (int k = 0; k < 2; k++) {
                mix -= (mix >> (acc & 0x1f)) + (Integer.highestOneBit(p[k]) ^ acc);
            }
            // Only the values 0 and 1 change s; for 2 and 3 the switch leaves s as it was.
            switch (Integer.rotateRight(s, seed & 0x1f) & 3) {
                case 0: s -= s; break;
                case 1: s = Integer.rotateRight(acc, seed & 0x1f) ^ mix - acc; break;
            }
            acc = ((c + s) * 349 ^ s) - Integer.rotateLeft(s, seed & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }
    /**
     * A third gcd variant, where the offsets added to |a| and |b| come from the low bytes of x and
     * y. Its loop runs exactly once.
     */
    public long gcdHashAlt(int a, int b)
    {
        int d = a ^ b ^ seed;
        int bits = Integer.bitCount(d);
        int m = 326872666;
        int shift = a & 0x1f;
        // Parses as bits ^ 0x137bae5a ^ (326872666 << shift), with the shift taken from a's low
        // five bits.
        int acc = bits ^ 0x137bae5a ^ 326872666 << shift;
        int x = d ^ (acc ^ d) + ((seed | d) ^ d & 0x1b9);
        for (int i = 0; i < 1; i++) {
            m -= seed + m - (x + m);
            acc += (m + m) * 713 ^ (acc + i) * 633;
        }
        int y = m + (Integer.rotateRight(acc, shift) + (m + acc) * 127) + (x + acc);
        long ga = Math.abs((long) a) + (x & 0xff) + 1L;
        long gb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (x ^ Integer.rotateLeft(y, 29) + acc);
    }
    /**
     * Returns the last index whose mixed value equals needle, or -1 when none does. The value at
     * each index depends on that element and on every earlier one.
     */
    public int findIndexAlt(int[] arr, int needle)
    {
        int s = seed ^ needle;
        int acc = 326872028;
        int mix = Integer.bitCount(s) ^ 0x137babdc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = s + seed ^ mix;
            s = acc - seed;
            mix = x - (Integer.highestOneBit(acc) ^ x);
            for (int k = 0; k < 2; k++) {
                mix += acc >> (s & 0x1f);
            }
            acc += acc >> (v & 0x1f) ^ mix * v;
            if ((Integer.rotateLeft(acc, 3) + mix ^ s) == needle) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Maps each of the first 32 ints to one output int, carrying s, acc and mix from element to
     * element.
     */
    public int[] transformIntsAlt(int[] arr)
    {
        int s = seed;
        int acc = 326872763;
        int mix = Integer.bitCount(s) ^ 0x137baebb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The test compares acc ^ mix with acc as signed ints, so it depends on the high bits
            // of mix as well as on its magnitude.
            if ((acc ^ mix) <= acc) {
                int t = acc - Integer.rotateLeft(acc, s & 0x1f);
                acc = t ^ ((s | t) ^ s & 0xd9 ^ mix - seed);
            } else {
                s = mix * mix - (s >>> (mix & 0x1f));
            }
            acc = acc + s ^ acc >> (v & 0x1f);
            int u = s & 0x201 ^ (seed | s);
            mix += acc - v;
            s = u - ((u | mix) ^ u & 0xdd);
            out[i] = Integer.rotateLeft(acc, 8) ^ s ^ mix;
        }
        return out;
    }
    /**
     * Produces one byte per input byte for the first 32 bytes. Each byte enters mix up to three
     * times in the first inner loop and sets a shift amount in the acc update.
     */
    public byte[] mixBytesAlt(byte[] data, int salt2)
    {
        int d = salt2 ^ seed;
        int acc = 326872008;
        int mix = Integer.reverseBytes(d) ^ 0x137babc8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            for (int k = 2; k >= 0; k--) {
                if ((d + mix) * 925 != mix) {
                    mix += mix + b + (d + acc);
                } else {
                    d += d ^ k ^ seed * mix;
                }
            }
            for (int k = 0; k < 4; k++) {
                // Evaluated four times with acc fixed, so the same branch is chosen in every round
                // while d keeps growing.
                d += (Integer.lowestOneBit(seed) ^ acc) <= acc
                ? d - acc + (acc + d)
                : Integer.reverseBytes(acc) ^ d;
            }
            d -= (d + d) * 981 - (acc + mix);
            acc = acc - Integer.rotateLeft(acc, d & 0x1f) ^ (mix + mix) * 839 - (mix >> (b & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ d ^ mix);
        }
        return out;
    }
    /**
     * Folds up to 16 rows, reading each row's first 16 columns from right to left. For example, a
     * row of length 20 is read at indexes 15 down to 0.
     */
    public long hashMatrixTwo(int[][] m)
    {
        int s = seed;
        int acc = 326872623;
        int mix = Integer.bitCount(s) ^ 0x137bae2f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int x = mix ^ acc * mix + (acc + s) * 121;
                acc = (v ^ s) - (s >> (acc & 0x1f));
                for (int k = 0; k < 4; k++) {
                    // s - k equals s only when k is 0, so x is adjusted on the first round and s
                    // absorbs x ^ acc on the other three.
                    if (s - k == s) x -= (seed + acc) * 671;
                    else s += x ^ acc;
                }
                s = (s + acc) * 937 + Integer.rotateRight(acc, seed & 0x1f);
                mix = x + ((x + x) * 165 + (s + s));
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
    }
    /**
     * Another 16 by 16 matrix fold into a packed long. Here the case for each cell is chosen from
     * mix rotated right by its own low five bits.
     */
    public long hashMatrixThree(int[][] m)
    {
        int s = seed;
        int acc = 326872402;
        int mix = Integer.reverseBytes(s) ^ 0x137bad52;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                switch (Integer.rotateRight(mix, mix & 0x1f) & 3) {
                    case 0: mix = mix * s ^ (acc + acc) * 685; break;
                    case 1: mix = mix - acc ^ Integer.rotateRight(acc, s & 0x1f); break;
                    case 2: s ^= Integer.reverseBytes(s) ^ acc; break;
                    default: acc = seed ^ mix;
                }
                acc += (mix | acc) ^ mix & 0x2c8;
                int x = s ^ (s + acc) * 537;
                for (int k = 1; k >= 0; k--) {
                    // Runs for k = 1 and then 0, comparing the rotated mix with k; on a mismatch,
                    // acc is xored with mix ^ k.
                    if (Integer.rotateLeft(mix, x & 0x1f) == k) {
                        mix = Integer.lowestOneBit(acc) ^ x;
                    } else {
                        acc ^= mix ^ k;
                    }
                }
                mix -= ((seed | mix) ^ mix & 0x149) + (mix + mix);
                s = x ^ (mix << (x & 0x1f)) + (acc + acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }
    /**
     * Mixes one int with seed into a single int, with a two-round loop and a final branch on y +
     * seed.
     */
    public int mixSingle(int x)
    {
        int d = seed ^ x;
        int bits = Integer.bitCount(d);
        int m = d - bits;
        int acc = (bits ^ 0x137bad80) - Integer.rotateLeft(326872448, m & 0x1f);
        int shift = acc & 0x1f;
        int y = 0x137bad80 ^ Integer.rotateLeft(acc, shift) + (seed ^ 0x137bad80);
        int z = m + ((Integer.lowestOneBit(acc) ^ y) - m * x);
        int w = acc - (Integer.rotateLeft(z, shift) + (Integer.reverse(seed) ^ y));
        for (int k = 1; k >= 0; k--) {
            int t = w - x ^ y;
            y = Integer.rotateLeft(t, seed & 0x1f) ^ t >> (k & 0x1f);
        }
        int r;
        // The sum wraps, so a large y + seed can turn negative and take the else branch.
        if (y + seed > 13) {
            r = w - (y - y);
            y -= Integer.rotateRight(y, y & 0x1f);
        } else {
            r = w + (w - seed - (w + z) * 911);
        }
        return Integer.rotateLeft(y, 24) + r ^ z;
    }
    /**
     * Returns the last index whose mixed value equals needle, or -1 when none does. The first
     * branch is taken when acc + acc, wrapped, exceeds 4.
     */
    public int findIndexTwo(int[] arr, int needle)
    {
        int s = seed ^ needle;
        int acc = 326872017;
        int mix = Integer.bitCount(s) ^ 0x137babd1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m;
            if (acc + acc > 4) {
                s += Integer.rotateRight(s, s & 0x1f) - (mix - v);
                m = Integer.rotateRight(mix, acc & 0x1f) + (seed + acc) * 673;
            } else {
                m = mix - (Integer.highestOneBit(seed) ^ mix);
            }
            mix = m - ((s ^ m) + acc * seed);
            int y = s ^ (s + mix) * 429;
            int r1 = Integer.rotateRight(y, v & 0x1f);
            int shift = mix & 0x1f;
            s = y ^ (Integer.rotateRight(mix, shift) ^ (Integer.highestOneBit(y) ^ mix));
            int r4 = seed * s;
            int r5 = Integer.rotateLeft(r1 + (mix << shift), shift) ^ r4;
            acc = r5 - ((r5 ^ mix) - (s & 0x382 ^ s));
            if ((Integer.rotateLeft(acc, 17) - mix ^ s) == needle) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Counts the first 32 strings under derived keys, in first-seen order. Each key is the trimmed
     * string, with null read as the empty string, followed by one or two hex digits in the range 0
     * to 1f from the running state. The same string can therefore be counted under several keys,
     * such as "a3" and "a1c".
     */
    public Map<String, Integer> countStrings(String[] arr)
    {
        int s = seed;
        int acc = 326872453;
        int mix = Integer.bitCount(s) ^ 0x137bad85;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            // A null element hashes to 0 and contributes an empty base to its key, so it can share
            // a key with an empty or blank string.
            int h = v == null ? 0 : v.hashCode();
            int x = s - (mix + mix);
            int count = 1;
            for (int j = 0; j < 1; j++) {
                if (acc + seed >= mix) {
                    x = acc >> (x & 0x1f);
                } else {
                    mix -= x << (seed & 0x1f);
                }
            }
            acc += (Integer.bitCount(mix) ^ x) - x * h;
            // (x ^ mix) & 3 is always in 0 to 3, so the four numbered cases decide how h and the
            // state combine for every element.
            switch ((x ^ mix) & 3) {
                case 0: acc ^= Integer.reverse(h) ^ x; break;
                case 1: x = acc + h; break;
                case 2: x ^= ((mix | acc) ^ mix & 0x3b0) - (mix + h); break;
                case 3: mix -= (Integer.reverse(mix) ^ acc) - (acc ^ h); break;
                default: x ^= Integer.lowestOneBit(x) ^ acc ^ x - x;
            }
            s = (x & 0x379 ^ (x | seed)) - (Integer.bitCount(seed) ^ mix);
            mix ^= Integer.rotateLeft(s, mix & 0x1f) + h * s;
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ s) & 0x1f);
            Integer ex = counts.get(key);
            // A key seen before has its count raised by one; otherwise count keeps its initial
            // value of 1.
            if (ex != null) {
                count = 1 + ex.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }
    /**
     * Returns the last index whose mixed value equals needle, or -1 when none does. This variant
     * uses no acc, only s and mix.
     */
    public int findLastIndex(int[] arr, int needle)
    {
        int s = seed ^ needle;
        int mix = Integer.bitCount(s) ^ 0x137bab52;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix += ((0x137bab52 | mix) ^ 0x100) + ((0x137bab52 | s) ^ 0x302);
            int x = s + ((mix | 0x137bab52) ^ mix & 0xd1 ^ Integer.rotateLeft(mix, mix & 0x1f));
            Integer.bitCount(v);
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.rotateLeft(x, 18);
            }
            int y = x - (Integer.rotateLeft(mix, seed & 0x1f) + (0x137bab52 ^ mix));
            s = y + ((v ^ y) + (0x137bab52 ^ y));
            if ((Integer.rotateLeft(326871890, 26) - mix ^ s) == needle) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Produces one byte per input byte for the first 32 bytes, with salt2 changing the sequence.
     */
    public byte[] transformBytesTwo(byte[] data, int salt2)
    {
        int d = salt2 ^ seed;
        int acc = 326872015;
        int mix = Integer.bitCount(d) ^ 0x137babcf;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            mix += ((d | d) ^ d & 0x3c2) + (acc - seed);
            acc = mix - acc ^ acc << (seed & 0x1f);
            d -= (d ^ seed) - (acc - acc);
            // mix ^ mix is 0, so the first branch runs while mix is non-negative.
            if ((mix ^ mix) <= mix) {
                d += mix;
                mix ^= Integer.highestOneBit(d) ^ acc;
            } else {
                acc ^= (d + mix) * 313 + (acc ^ acc);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 13) + mix ^ d);
        }
        return out;
    }
    /**
     * Another 16 by 16 fold into a packed long; ragged and null rows are handled as in hashMatrix.
     */
    public long hashMatrixFour(int[][] m)
    {
        int s = seed;
        int acc = 326872209;
        int mix = Integer.bitCount(s) ^ 0x137bac91;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                for (int k = 0; k < 1; k++) {
                    s += mix << (s & 0x1f) > mix ? s + mix : acc + acc;
                }
                s ^= seed + acc + (mix << (s & 0x1f));
                int x = mix + ((Integer.reverseBytes(acc) ^ acc) - ((acc | s) ^ acc & 0x2d0));
                mix = x ^ acc - s + (x + s);
                int y;
                // Wrapping addition makes acc + v equal v exactly when acc is 0, so the else
                // branch runs only for a zero acc.
                if (acc + v != v) {
                    y = acc - (((mix | mix) ^ mix & 0x209) + (Integer.reverse(mix) ^ acc));
                    s = (s & 0x330 ^ (s | v)) + Integer.rotateLeft(mix, v & 0x1f);
                } else {
                    y = acc ^ (seed ^ s);
                }
                acc = y + ((v | s) ^ s & 0x29e);
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }
    /**
     * Returns the last index whose mixed value equals needle, or -1 when none does. mix is
     * multiplied by y for each element.
     */
    public int findIndexThree(int[] arr, int needle)
    {
        int s = seed ^ needle;
        int acc = 326872441;
        int mix = Integer.bitCount(s) ^ 0x137bad79;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] mods = new int[2];
            int v = arr[i];
            int x = Integer.lowestOneBit(s) ^ acc;
            int y = x ^ ((mix | acc) ^ mix & 0x192 ^ x - x);
            mix *= y;
            s = y - (acc - seed ^ y << (acc & 0x1f));
            mods[0] = (v | s) ^ s & 0x214;
            mods[1] = acc ^ s;
            // Each round overwrites s, so after the loop s is acc rotated right by the low five
            // bits of mods[1].
            for (int k = 0; k < 2; k++) {
                s = Integer.rotateRight(acc, mods[k] & 0x1f);
            }
            acc += Integer.rotateLeft(acc, mix & 0x1f) + ((seed | acc) ^ acc & 0x180);
            if ((Integer.rotateLeft(acc, 4) ^ s ^ mix) == needle) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Hashes the first 64 chars from last to first, with salt2 in the starting state. Null text is
     * treated as empty.
     */
    public int hashStringWithSeed(String text, int salt2)
    {
        int s = salt2 ^ seed;
        int acc = 326872163;
        int mix = Integer.bitCount(s) ^ 0x137bac63;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int x = mix ^ text.charAt(n - 1 - i) + acc + (s - mix);
            for (int j = 3; j >= 0; j--) {
                // x ^ x is 0, so the first branch runs whenever s is non-zero, and acc is changed
                // only while s is zero.
                if ((x ^ x) != s) {
                    s ^= Integer.rotateRight(x, seed & 0x1f);
                } else {
                    acc ^= acc >> (j & 0x1f);
                }
            }
            int y = acc - (s >>> (acc & 0x1f));
            mix = x - s ^ Integer.rotateRight(x, y & 0x1f);
            s ^= (s | seed) ^ s & 0x1a8;
            acc = y ^ y >>> (seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 3) - mix ^ s;
    }
    /**
     * Like accumulateLongs, a running wrapping sum of packed per-element longs, but each element
     * enters directly into y and also sets a shift amount.
     */
    public long[] accumulateLongsAlt(int[] arr)
    {
        int s = seed;
        int acc = 326872359;
        int mix = Integer.reverseBytes(s) ^ 0x137bad27;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long hash = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int y = Integer.rotateLeft(s, acc & 0x1f) ^ (mix ^ x);
            y = y - ((mix & 0x91 ^ mix) - (Integer.highestOneBit(seed) ^ y));
            s = y ^ ((y | seed) ^ y & 0x305);
            int z = acc - (mix << (mix & 0x1f));
            acc = z + ((s << (x & 0x1f)) + s * z) + (seed + mix);
            hash += (long) (Integer.rotateLeft(acc, 23) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = hash;
        }
        return out;
    }
    /**
     * Produces one byte per input byte for the first 32 bytes, carrying d, acc and mix across
     * bytes.
     */
    public byte[] transformBytesThree(byte[] data, int salt2)
    {
        int d = salt2 ^ seed;
        int acc = 326872046;
        int mix = Integer.bitCount(d) ^ 0x137babee;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int shift = acc & 0x1f;
            int x = d + Integer.rotateLeft(d, shift);
            int r = Integer.rotateLeft(acc, shift);
            d = x - (r - (mix + seed) * 553) + ((acc ^ acc) + (acc << (seed & 0x1f)));
            switch (acc * acc & 3) {
                case 0: d -= acc + mix ^ (acc + acc) * 951; break;
                case 1: mix ^= mix + seed - Integer.rotateRight(acc, seed & 0x1f); break;
                case 2: mix += (Integer.bitCount(seed) ^ acc) - (b + d) * 963; break;
                default: d ^= (mix + d) * 563 + ((acc | mix) ^ acc & 0x8c);
            }
            mix = (mix + acc) * 753 ^ (acc ^ d);
            acc ^= (d | d) ^ d & 0x120;
            // Runs for k = 1 and then 0; each round rebuilds d from mix and acc before mix is
            // reduced.
            for (int k = 1; k >= 0; k--) {
                d = mix * acc ^ mix + mix;
                mix -= acc - k;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + mix ^ d);
        }
        return out;
    }
    /**
     * Splits the first 64 chars into non-empty consecutive pieces, closing one when the low bit of
     * the mixed value is zero. The case for each char is chosen from the low two bits of y + c.
     */
    public String[] splitWordsAlt(String input)
    {
        int s = seed;
        int acc = 326871864;
        int mix = Integer.reverse(s) ^ 0x137bab38;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int x = s ^ ((acc | mix) ^ acc & 0x19e);
            int y = acc ^ acc - acc + (mix + acc);
            switch (y + c & 3) {
                case 0: x ^= Integer.rotateRight(y, x & 0x1f) + ((mix | c) ^ mix & 0x287); break;
                case 1: x += (y >> (mix & 0x1f)) + (x - c); break;
                case 2: x = y >> (x & 0x1f) ^ y - y; break;
                default: y ^= x << (y & 0x1f);
            }
            // Four offsets from the current x, y and c are folded into mix one after another.
            int[] offs = new int[]{seed + x, x - c, y - y, x + y};
            for (int j = 0; j < 4; j++) {
                mix += ((offs[j] | y) ^ y & 0x308) + (x ^ y);
            }
            mix = mix >> (c & 0x1f) ^ y >> (y & 0x1f);
            s = seed * mix;
            acc = (y ^ s) + (mix + mix) * 555;
            b.append(c);
            if (((Integer.rotateLeft(acc, 24) ^ s ^ mix) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Mixes one int with seed; the three-round loop repeatedly folds y, shifted right by the low
     * five bits of seed, into w.
     */
    public int mixOne(int x)
    {
        int d = x ^ seed;
        int acc = Integer.reverse(d) ^ 0x137bab94;
        int m = 326871956 + (acc - acc);
        int y = d - (acc - d + ((seed | m) ^ m & 0x2d3));
        int z = m + (acc ^ y);
        int w = acc - ((z + y) * 427 - z * acc);
        int rotated = Integer.rotateLeft(z, z & 0x1f);
        for (int i = 0; i < 3; i++) {
            w -= w + w - (y >>> (seed & 0x1f));
        }
        return y ^ Integer.rotateLeft(rotated, 26) + w;
    }
    /**
     * Mixes one int with seed. The case is chosen from d rotated by its own low bits; only case 2
     * changes n from its starting value of 230, and the later branch compares seed ^ acc with m.
     */
    public int mixOther(int x)
    {
        int d = seed ^ x;
        int acc = 0x137baee7 ^ Integer.reverseBytes(d);
        int n = 230;
        switch (Integer.rotateLeft(d, d & 0x1f) & 3) {
            case 0: d *= x; break;
            case 1: d -= acc - d - Integer.rotateLeft(acc, x & 0x1f); break;
            case 2: n = 0xe6 ^ (acc + 230 ^ ((d | acc) ^ d & 0xc0)); break;
            case 3: acc ^= Integer.reverse(seed) ^ d; break;
            default: d = seed ^ 0xe6 ^ (acc + x) * 341;
        }
        Integer.reverseBytes(d);
        int m = acc >> (acc & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc);
        int l = n - ((acc >> (x & 0x1f)) + (acc - acc));
        if ((seed ^ acc) < m) {
            acc ^= (m | m) ^ m & 0x1b1;
            l += (Integer.highestOneBit(x) ^ l) - (l ^ l);
        } else {
            m -= Integer.rotateRight(m, l & 0x1f);
        }
        return Integer.rotateLeft(l, 22) - acc ^ m;
    }
}
