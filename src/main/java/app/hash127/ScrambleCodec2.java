/*
 * Provides deterministic mixing routines keyed by the seed field. They fold ints and pairs,
 * scramble bytes and doubles, re-encode strings, split strings into pieces, fill bucket histograms
 * and bucket maps, return sorted derived arrays, generate longs and copy maps with suffixed keys.
 * Each method starts from seed, fixed constants and its arguments, walks its input with local
 * state updated per element, and returns a new result. No method writes seed or any other field,
 * so calls can run in any order and the same seed and input always give the same output. Inputs
 * are capped (32 elements, 64 characters, 16 rows and columns, 64 generated values), and null
 * inputs are treated as empty.
 */
package app.hash127;

import app.hash130.Scrambler2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ScrambleCodec2 {

    public final long baseKey = 606631915L;
    /**
     * The one input shared by every method. It is public and not final, and no method here changes
     * it, so reassigning it changes all later results. Many methods re-read it inside their loops,
     * so a change made by another thread during a call alters that call's result.
     */
    public int seed = 121055;

    /**
     * Groups up to the last 32 values into eight buckets chosen by a per-element hash. The TreeMap
     * keeps bucket keys in ascending order and holds only buckets that received at least one
     * value, so a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] values) {
        int state = this.seed;
        int x = 0x24287962 ^ Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are read from the end, so each bucket list holds its values in reverse input
            // order; for {4, 7}, 7 is processed first.
            int k = values[n - 1 - i];
            int high = Integer.highestOneBit(x) ^ state;
            int y = x ^ high * high;
            for (int t = 0; t < 2; t++) {}
            int current = this.seed;
            int scaled = (state + current) * 579;
            // Precedence reads this as y + (rotateRight(y, current & 31) ^ (scaled >> (state &
            // 31))). x carries into the next element, so each bucket choice depends on all earlier
            // ones.
            x = y + (Integer.rotateRight(y, current & 31) ^ scaled >> (state & 31));
            // Clearing the sign bit keeps h non-negative, so h % 8 stays in 0..7; for example h =
            // 29 goes to bucket 5. Without the mask a negative h would give a negative key.
            int h = (Integer.rotateLeft(scaled, 1) ^ state ^ x) & Integer.MAX_VALUE;
            int b = h % 8;
            List<Integer> list = map.get(b);
            // A list is created the first time a bucket is hit, which is why an absent key means
            // an empty bucket.
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            // The stored value is the input XORed with the current x, not the raw input.
            list.add(k ^ x);
        }
        return map;
    }

    /**
     * Folds one int with seed into another through a single data-dependent branch, with no loops.
     */
    public int mixInt(int k) {
        int a = (this.seed) ^ k;
        int b = Integer.reverseBytes(a) ^ 0x24287960;
        int c;
        // This is a signed comparison of an unsigned shift. With the default seed 121055, seed &
        // 31 is 31, so a >>> 31 is 0 or 1: the branch is taken for every negative k and skipped
        // for every positive k.
        if ((a >>> (this.seed & 31)) > k) {
            a = (a >>> (b & 31)) - (k ^ a);
            // Precedence gives the constant plus ((b | 0x24287960) ^ (b & 0x1bc)); all sums wrap
            // on overflow.
            c = 606632288 + ((b | 0x24287960) ^ b & 0x1bc);
        } else {
            c = 606632288 + ((a ^ a) - (k + b) * 215);
        }
        int d = b + (a ^ b);
        int e = c - a ^ c;
        // Reads as a ^ ((a - e) + d * a), because XOR binds looser than addition and
        // multiplication.
        int f = a ^ a - e + d * a;
        return Integer.rotateLeft(e, 4) ^ f ^ d;
    }

    /**
     * Works like bucketMixed, but with fourteen buckets and a two-register update per element. It
     * reads up to the last 32 values from the end and stores each one as src ^ x in its bucket's
     * list.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int k = this.seed;
        int reversed = Integer.reverse(k);
        int y = (606632143);
        int x = reversed ^ 0x242878cf;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] regs = new int[2];
            int src = values[n - 1 - i];
            regs[0] = k - y;
            regs[1] = Integer.highestOneBit(src) ^ x;
            // Both registers are folded into y in order, so y depends on k, the running y and the
            // highest set bit of the current value.
            for (int a = 0; a < 2; a++) {
                y ^= k - regs[a];
            }
            x ^= k ^ Integer.highestOneBit(this.seed);
            y -= y << (y & 31);
            k = (y + y) * 267 ^ y * y;
            // Clearing the sign bit keeps h % 14 in 0..13; for example h = 31 goes to bucket 3.
            int h = (Integer.rotateLeft(y, 22) - x ^ k) & Integer.MAX_VALUE;
            int b = h % 14;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(src ^ x);
        }
        return map;
    }

    /**
     * Combines two ints and seed into one int. At first a and b enter only through their XOR; a is
     * then used again for the final rotation and blend.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int reversed = Integer.reverse(x);
        int a1 = 606632688;
        int y = reversed ^ 0x24287af0;
        int r = (x - (y ^ x));
        int round = 3;
        do {
            // y - round < y is false only when the subtraction wraps, that is, when y is within
            // round of Integer.MIN_VALUE. For example, y = Integer.MIN_VALUE + 1 with round = 3
            // wraps to a large positive value and takes the else branch. Otherwise r is reduced in
            // each of the three rounds.
            if (y - round < y) {
                r -= a1 * a1 + (Integer.lowestOneBit(this.seed) ^ r);
            } else {
                a1 = Integer.rotateLeft(y, (r & 31));
            }
        } while (--round > 0);
        int shift = a & 31;
        Integer.rotateLeft(y, shift);
        // The rotation uses only the low five bits of a, so a = 33 rotates by 1.
        int rot = Integer.rotateLeft(a1, shift);
        // Precedence: rot ^ (rotateLeft(a1, 13) - ((rot + a1) ^ ((y + a) * 169))).
        return rot ^ Integer.rotateLeft(a1, 13) - (rot + a1 ^ (y + a) * 169);
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces in their original order; joining
     * the returned pieces rebuilds that prefix. Null or empty input gives an empty array.
     */
    public String[] splitByBits(String s) {
        int v = this.seed;
        int bitCount = Integer.bitCount(v);
        int x = 606632070;
        int u = bitCount ^ 0x24287886;
        String t = (s == null) ? "" : s;
        int L = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder csb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = t.charAt(i);
            int sum = u + this.seed;
            int delta = x + ((x ^ v) + (sum ^ Integer.bitCount(sum)));
            // u and x form a state advanced once per character. The character itself never enters
            // it, so where the cuts fall depends only on seed and position.
            u = (v + delta) * 357 - (this.seed ^ delta);
            x = delta + (Integer.rotateLeft(u, delta & 31) ^ Integer.rotateLeft(v, v & 31));
            csb = csb.append(c);
            int mix = (Integer.rotateLeft(x, 6) ^ v ^ u);
            // A cut is made after the current character whenever the low two bits of mix are zero.
            // The character is appended first, so every piece is non-empty.
            if ((mix & 3) == 0) {
                out.add(csb.toString());
                csb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that did not end on a cut; the length check keeps empty
        // strings out of the result.
        if (csb.length() > 0) out.add(csb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |q| + 1. q is
     * per-element state steered by the low 32 bits of each input's bit pattern.
     */
    public double[] scaleDoubles(double[] in) {
        int p = this.seed;
        int reversed = Integer.reverse(p);
        int z = 606631979;
        int q = reversed ^ 0x2428782b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            long bits = Double.doubleToLongBits(in[i]);
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so inputs that
            // differ only in their high bits give the same mix.
            int mix = (int) bits;
            for (int t = 0; t < 3; t++) {
                p ^= (z << (p & 31)) + p * p;
                q ^= ((this.seed | q) ^ q & 0x1c8) - (q - p);
            }
            int r = q + (Integer.rotateLeft(p, this.seed & 31) - (q ^ p));
            z -= r + mix ^ p - mix;
            int loop = 4;
            do {
                // When (r + r) != p, p is updated; otherwise r changes, using loop, which counts
                // 4, 3, 2, 1.
                if ((r + r) != p) {
                    p ^= (p >>> (mix & 31)) - ((r | z) ^ r & 0x315);
                } else {
                    r += r - this.seed - (Integer.reverseBytes(loop) ^ r);
                }
            } while (--loop > 0);
            p = Integer.rotateLeft(z, this.seed & 31) - (p - this.seed);
            q = (z | z) ^ z & 0x20e ^ z * z;
            // Masking with 0x7f gives 0..127, and the + 1.0 makes trim 1..128, never zero.
            double trim = ((Integer.rotateLeft(z, 10) + q ^ p) & 0x7f) + 1.0;
            // The denominator is at least 1, so there is no division by zero. For example, in[i] =
            // 3.0, trim = 5 and q = -9 give 3.0 * 5 / 10 = 1.5. NaN stays NaN, and zero keeps its
            // sign.
            out[i] = in[i] * trim / (Math.abs((double) q) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Folds one int with seed using a fixed four-step subtract loop and a two-step rotate blend.
     * There is no branch, so every input takes the same path.
     */
    public int foldInt(int x) {
        int a = this.seed ^ x;
        int b = 0x242879ca ^ Integer.reverseBytes(a);
        int c = Integer.reverseBytes(b);
        Integer.bitCount(x);
        final int LOOP = 4;
        for (int i = 0; i < LOOP; i++) {
            c = c - (this.seed ^ c);
        }
        int d = c - (b >> (x & 31));
        final int BLEND = 2;
        int j = 0;
        while (j < BLEND) {
            // (a ^ a) is 0, so e equals a ^ rotateLeft(a, a & 31).
            int e = a ^ (a ^ a) + Integer.rotateLeft(a, (a & 31));
            int shift = j & 31;
            // j is 0 and then 1, so the first pass neither rotates nor shifts (a becomes e ^ b),
            // and the second pass rotates and shifts by one.
            a = Integer.rotateLeft(e, shift) ^ b >> shift;
            j++;
        }
        d = d + (d - x + (d - a));
        // Precedence: (rotateLeft(d, 22) + (b + d * a)) ^ a.
        return Integer.rotateLeft(d, 22) + (b + (d * a)) ^ a;
    }

    /**
     * Mixes two ints with seed and picks one of three adjustments from the low two bits of z times
     * a constant.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int reversed = Integer.reverse(x);
        int s = 606632762;
        int y = reversed ^ 0x24287b3a;
        int z = y + ((y + a) * 267 ^ 0x4850f674);
        int w = x + (z ^ z ^ x >>> (x & 31));
        int m = z * 606632762;
        // flag is 0..3. Values 2 and 3 change z and leave s at its starting constant; 1 sets s
        // from m; 0 first replaces m with z ^ a and then sets s.
        int flag = m & 3;
        if (flag != 0) {
            if (flag != 1) {
                z += w ^ 0x24287b3a;
            } else {
                s = 606632762 + m;
            }
        } else {
            m = z ^ a;
            s = 606632762 + m;
        }
        // Precedence: (z - a) ^ w ^ (rotateLeft(s, 13) + z).
        return z - a ^ w ^ Integer.rotateLeft(s, 13) + z;
    }

    /**
     * Blends two ints with seed through a derived pair d and e and a two-round update of d, with
     * no branch.
     */
    public int blendPair(int a, int b) {
        int c = b ^ a ^ this.seed;
        int d = (Integer.bitCount(c) ^ 0x2428794e) + c * 606632270;
        int state = this.seed;
        int e = (0x2428794e ^ (state + c ^ d * state) ^ d) + (d >> (d & 31));
        int i = 0;
        // This is a do-while, so the body always runs exactly twice.
        do {
            d -= (Integer.reverseBytes(this.seed) ^ d) - (d - c);
            i++;
        } while (i < 2);
        int f = d - this.seed * d;
        // Precedence: c ^ (rotateLeft(e, 2) - ((a + f) ^ f)).
        return c ^ Integer.rotateLeft(e, 2) - (a + f ^ f);
    }

    /**
     * Builds a 16-slot histogram over the first 64 characters of s, read from last to first,
     * adding a weight of 1 to 4 per character. The slots sum to between the character count and
     * four times it, and an empty or null string gives all zeros.
     */
    public int[] hashCharsToBuckets(String s) {
        // This local copy shadows the field, so an unqualified seed below means the local, while
        // this.seed still reads the field.
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int x = 606632160;
        int h = bitCount ^ 0x242878e0;
        final int BUCKETS = 16;
        int[] out = new int[BUCKETS];
        String t = (s == null) ? "" : s;
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(limit - 1 - i);
            int k = x - (seed - h - (this.seed + x) * 497);
            h = ((k | k) ^ k & 0x2c0) - k * seed;
            Integer.rotateRight(k, c & 31);
            Integer.rotateRight(k, k & 31);
            for (int j = 0; j < 3; j++) {}
            x = ((this.seed | seed) ^ seed & 0x39) + (seed + seed) * 551;
            // & 0x7fffffff clears the sign bit, so % BUCKETS gives 0..15; for example 37 maps to
            // slot 5.
            int idx = ((Integer.rotateLeft(x, 5) ^ seed ^ h) & 0x7fffffff) % BUCKETS;
            // The weight (h & 3) + 1 is 1..4; an h whose low bits are binary 10 adds 3.
            out[idx] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in their original order. Here
     * each character feeds the state, so both the text and seed decide where cuts fall.
     */
    public String[] splitTokens(String s) {
        int v = this.seed;
        int bitCount = Integer.bitCount(v);
        int x = 606632716;
        int maxSize = bitCount ^ 0x24287b0c;
        String t = (s == null) ? "" : s;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder csb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(i);
            // Only the low five bits of the character choose rotation amounts; for example 'a'
            // (97) gives 1.
            int shift = c & 31;
            int k = (maxSize ^ x) + Integer.rotateLeft(v, shift);
            int current = this.seed;
            int q = k - (x + current ^ x * current);
            int j = v + (q + c) * 903;
            maxSize = q - ((q | c) ^ q & 0x2a7);
            v = j - ((j + x) * 699 ^ (maxSize ^ j));
            // m in 0..3 picks the update: 1 rewrites v from x, 2 and 3 reduce x using v and
            // maxSize, and 0 reduces x using maxSize and the character.
            int m = Integer.rotateRight(v, current & 31) & 3;
            if (m != 0) {
                if (m == 1) {
                    v = Integer.rotateLeft(x, shift) ^ this.seed + x;
                } else {
                    int left = v | maxSize;
                    int right = v & 0xb7;
                    x -= left ^ right;
                }
            } else {
                int left = maxSize - c;
                int right = x * x;
                x -= left ^ right;
            }
            int j2 = 0;
            do {
                // Precedence: v -= x ^ v ^ (v - this.seed). The do-while runs exactly twice.
                v -= x ^ v ^ v - this.seed;
                j2++;
            } while (j2 < 2);
            csb = csb.append(c);
            // The cut test reads ((rotateLeft(x, 21) - maxSize) ^ v) & 3.
            if (((Integer.rotateLeft(x, 21) - maxSize ^ v) & 3) == 0) {
                out.add(csb.toString());
                csb = new StringBuilder();
            }
        }
        if (csb.length() > 0) out.add(csb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 characters into non-empty pieces, but reads them from last to first.
     * Joining the result gives that prefix reversed; for "abc" the joined pieces read "cba".
     */
    public String[] splitParity(String s) {
        int v = this.seed;
        int bitCount = Integer.bitCount(v);
        int x = 606632749;
        int parity = bitCount ^ 0x24287b2d;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            x ^= (parity + x) * 363 + (x + c);
            // Precedence: v = (v + (this.seed + x)) ^ (x << (c & 31)).
            v = v + (this.seed + x) ^ x << (c & 31);
            // c is 0..65535, so the XOR never touches the sign bit. The test holds exactly when c
            // is 0 or the highest set bit of c is also set in v.
            if ((v ^ c) <= v) {
                parity = (parity + parity) * 405 - (v - c) - (x + c) * 927;
            } else {
                parity += parity * v;
            }
            sb = sb.append(c);
            int check = Integer.rotateLeft(x, 2) ^ v;
            check ^= parity;
            int mask = 1;
            // A cut follows the current character when the low bit of check is 0.
            if ((check & mask) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input element (up to 32) from a running state and returns those derived
     * values sorted, not the inputs. Each input steers the state through its lowest set bit,
     * rotation amounts, and the one switch case that adds it.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int y = 606632173;
        int x = bitCount ^ 0x242878ed;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        int i = 0;
        while (i < n) {
            int v = in[i];
            int p = y + (Integer.lowestOneBit(v) ^ k) - ((this.seed | x) ^ x & 0x127);
            y = p << (p & 31);
            // m in 0..3 picks whether k or x changes; case 2 is the only one that adds the raw
            // value v.
            int m = Integer.rotateRight(k, y & 31) & 3;
            switch (m) {
                case 0: k = (this.seed + x) * 27;
                    break;
                case 1: x = (Integer.reverse(x) ^ k) - (y - x);
                    break;
                case 2: k ^= k + v;
                    break;
                default: x -= Integer.reverseBytes(this.seed) ^ y ^ k * y;
                    break;
            }
            // Compares bitCount(y) ^ k with 9 exactly, so the else branch is taken only for that
            // one combination.
            if ((Integer.bitCount(y) ^ k) != 9) {
                k = Integer.rotateRight(k, v & 31);
                x += y - y + ((v | y) ^ y & 0x24f);
            } else {
                k += x << (this.seed & 31) ^ k >>> (k & 31);
            }
            arr[i] = Integer.rotateLeft(y, 20) ^ k ^ x;
            i++;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is signed. For example, [5, -2, 9] ascending picks -2 first and
                // ends as [-2, 5, 9], while descending gives [9, 5, -2]. The sort works in place
                // on at most 32 elements.
                boolean swap = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (swap) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Builds an 11-slot histogram over up to 64 characters read from the end, each adding 1 to 4
     * to one slot, so the slots sum to between n and 4n. Null input gives all zeros.
     */
    public int[] bucketCharCounts(String s) {
        int bitCount = Integer.bitCount(this.seed);
        int x = 606631979;
        int w = bitCount ^ 0x2428782b;
        final int BUCKETS = 11;
        int[] c = new int[BUCKETS];
        String t = (s == null) ? "" : s;
        int limit = Math.min(t.length(), 64);
        int i = 0;
        while (i < limit) {
            char ch = t.charAt(limit - 1 - i);
            int block = (w | w) ^ w & 0x365;
            for (int b = 0; b < 3; b++) {
                block *= w;
                // Precedence: w += (block >>> (x & 31)) + (w << (w & 31)); the shifts use only the
                // low five bits.
                w += (block >>> (x & 31)) + (w << (w & 31));
            }
            w -= x * w + (block ^ w);
            Integer.lowestOneBit(ch);
            Integer.reverseBytes(block);
            for (int j = 0; j < 4; j++) {
                w -= (this.seed + w) * 829;
            }
            x += block - block;
            // Clearing the sign bit before % 11 keeps idx in 0..10; for example 25 goes to slot 3.
            int idx = ((Integer.rotateLeft(x, 11) + w ^ block) & Integer.MAX_VALUE) % BUCKETS;
            c[idx] += ((w & 3) + 1);
            i++;
        }
        return c;
    }

    /**
     * Copies m into a new LinkedHashMap whose keys are p, then the original key, then a hex suffix
     * derived from the key's hashCode and a running state. Values are carried over as strings,
     * entry order follows m's own iteration order, and a null m gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int x = 606632551;
        int q = bitCount ^ 0x24287a67;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is suffixed like any
            // other; the same applies to values.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int o = x + ((x | h) ^ x & 0x1b1);
            q += Integer.rotateRight(q, this.seed & 31) + Integer.rotateLeft(a, o & 31);
            a = (this.seed | o) ^ o & 0x37d ^ o >> (h & 31);
            int i = 3;
            do {
                // The do-while runs for i = 3, 2, 1. o is recomputed from a unless (q + i) * 29
                // equals a.
                if ((q + i) * 29 != a) {
                    o = (a + a) * 881;
                } else {
                    a += (o + q) * 829;
                }
            } while (--i > 0);
            for (int j = 0; j < 3; j++) {
                q = (q << (a & 31)) + ((a | a) ^ a & 0x155);
            }
            // x becomes 0 here, so from the second entry on, o starts from 0 rather than the
            // initial constant, and the suffix below is the hex of (-q) ^ a.
            x = q - q;
            String val = String.valueOf(e.getValue());
            // Integer.toHexString gives lowercase digits without leading zeros, and eight digits
            // for negative values. If two entries produce the same new key, the later value
            // replaces the earlier one but keeps its first position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 22) - q ^ a), val);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from a running state, to which each input contributes only its highest
     * set bit, then selection-sorts the derived values in the requested order.
     */
    public int[] sortMixedB(int[] in, boolean descending) {
        int k = this.seed;
        int reversedBytes = Integer.reverseBytes(k);
        int x = 606632671;
        int t = reversedBytes ^ 0x24287adf;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = in[i];
            for (int blend = 0; blend < 3; blend++) {
                int step;
                // t is never reassigned, so every element and round takes the same branch. t * t
                // == t holds only for t equal to 0 or 1, since t(t - 1) must be a multiple of
                // 2^32; only then is k reseeded from seed's bytes.
                if (t * t != t) {
                    step = t - k ^ x + x;
                } else {
                    k ^= Integer.reverseBytes(this.seed);
                    step = Integer.rotateLeft(t, this.seed & 31);
                }
                k += step;
            }
            int mixed = k + this.seed * k ^ t * x - (x ^ t);
            k = mixed - (t * mixed + (Integer.highestOneBit(v) ^ t));
            // Runs for times = 2, 1, 0, so the last round adds no t term.
            for (int times = 2; times >= 0; times--) {
                x = Integer.bitCount(x) ^ k ^ ((x | x) ^ x & 0x160);
                k += (Integer.reverseBytes(x) ^ x) + t * times;
            }
            out[i] = Integer.rotateLeft(x, 27) - t ^ k;
            i++;
        }
        for (i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // Each pass moves the smallest remaining value (or the largest when descending) to
                // position i, using signed comparison.
                boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) bestIdx = j;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 values to one output int in input order. x and y carry from element to
     * element, while state stays at seed.
     */
    public int[] mixValues(int[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 606632451;
        int y = reversedBytes ^ 0x24287a03;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = x ^ (y ^ v);
            // y ^ (r ^ y) is r, so q always equals Integer.reverse(state), the same for every
            // element.
            int q = y ^ (Integer.reverse(state) ^ y);
            int r = p + Integer.rotateRight(state, p & 31);
            x = r + (r >>> (q & 31));
            int u = q + ((Integer.bitCount(state) ^ x) + q * v);
            // sel is 0..3: 2 and 3 set y from v, while 1 and 0 set y to u minus a mix.
            int sel = (Integer.bitCount(u) ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y = (v + state) * 931;
                } else {
                    int w = (u | state) ^ u & 0x86 ^ state * state;
                    y = u - w;
                }
            } else {
                int w = (v + u) * 371 + (this.seed + x) * 367;
                y = u - w;
            }
            // Precedence: (rotateLeft(x, 29) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 29) - y ^ state;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from a state seeded by seed and count; a zero or
     * negative count gives an empty list. Because count enters the starting state and rest, a
     * shorter request is not in general a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 606632737;
        int z = reversedBytes ^ 0x24287b21;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rest counts down from n - 1 to 0 and feeds each element's position into z.
            int rest = n - 1 - i;
            for (int r = 0; r < 2; r++) {
                x -= Integer.highestOneBit(z) ^ y ^ y * z;
                y -= Integer.rotateLeft(z, y & 31);
            }
            // (y ^ y) is 0, so x becomes x ^ y.
            x = x ^ y ^ (y ^ y);
            int w = z ^ z << (z & 31);
            for (int r = 0; r < 3; r++) {
                w = w - x + x * x;
            }
            z = w ^ rest + w;
            // The cast sign-extends the mixed int, which the shift moves into the high 32 bits,
            // leaving the low half zero. y & 0xffffffffL supplies y's bits without sign extension,
            // so the XOR places the two words side by side.
            list.add((long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Uses the same count handling and long packing as generateLongs, with a four-way choice per
     * element on the low two bits of reverse(z) ^ x.
     */
    public List<Long> generateLongsB(int count) {
        int x = this.seed ^ count;
        int reversed = Integer.reverse(x);
        int y = 606632016;
        int z = reversed ^ 0x24287850;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rest = n - 1 - i;
            x ^= y;
            // sel 0 changes y using seed, 1 changes z, 2 reduces x, and 3 changes y using x.
            int sel = (Integer.reverse(z) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            y += (x + x) * 507 ^ y * x;
                        } else {
                            x -= z - z ^ (Integer.reverseBytes(x) ^ z);
                        }
                    } else {
                        x -= (y >> (y & 31)) + ((z | z) ^ z & 0x294);
                    }
                } else {
                    z += y >> (z & 31) ^ Integer.rotateLeft(x, rest & 31);
                }
            } else {
                y ^= (z + rest) * 545 + (Integer.reverse(this.seed) ^ x);
            }
            y += (y | y) ^ y & 0x178;
            int w = z + (rest + y);
            int v = w + ((x + w) * 767 + y * w);
            z = v - (((y | y) ^ y & 0x243) + Integer.rotateRight(v, y & 31));
            list.add((long) (Integer.rotateLeft(y, 9) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Uses the same count handling and packing, but each element forms u in one of two ways. The
     * choice compares v, shifted right by seed's low five bits, with x as signed ints.
     */
    public List<Long> generateLongsC(int count) {
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 606632468;
        int z = bitCount ^ 0x24287a14;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rest = n - 1 - i;
            int w = z ^ (this.seed + x) * 359;
            for (int r = 0; r < 2; r++) {
                w ^= (y | x) ^ y & 0x4d;
                // Subtracts w - r, so the two rounds differ by one in that term.
                y -= this.seed + x + (w - r);
            }
            int v = w + (y + x);
            int current = this.seed;
            int u;
            if (v >>> (current & 31) <= x) {
                u = v - (y - rest);
            } else {
                u = x - current;
            }
            int q = u + (x + u) * 945;
            z = (q ^ q + y - (x ^ q)) - y * y;
            list.add((long) (Integer.rotateLeft(y, 16) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Derives up to 32 ints from a running state and returns them sorted. Each input enters only
     * through v & 31, so inputs congruent modulo 32 have the same effect.
     */
    public int[] sortMixedC(int[] in, boolean descending) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int y = 606631978;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int rotated = Integer.rotateRight(state, y & 31);
            int doubled = y + y;
            // Precedence gives state ^ (doubled - doubled), so p equals state.
            int p = state ^ doubled - doubled;
            // Both rounds assign the same value, so y ends as p << (p & 31).
            for (int r = 0; r < 2; r++) {
                y = p << (p & 31);
            }
            int current = this.seed;
            state = p - y * current;
            y = rotated ^ current ^ Integer.rotateLeft(rotated, v & 31);
            out[i] = Integer.rotateLeft(y, 25) ^ state ^ rotated;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into as many output bytes. Each output comes from the running x, y and
     * z after the input byte, salt and seed are mixed in.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ this.seed;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 606632046;
        int z = reversedBytes ^ 0x2428786e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int round = 2;
            do {
                // A signed comparison on a wrapped difference; the do-while runs for round = 2 and
                // 1.
                if (x - y > round) {
                    x += (z + x) * 451 + (y - b);
                } else {
                    z ^= Integer.reverse(y) ^ z;
                }
            } while (--round > 0);
            int p = y - (z >>> (b & 31) ^ (Integer.bitCount(this.seed) ^ x));
            // z ^ z is 0, so this subtracts 2z and leaves z equal to -z.
            z -= z + z - (z ^ z);
            int q = x - (p ^ z ^ ((x | p) ^ x & 0x18e));
            // y becomes 0, so the next line leaves x equal to q.
            y = z - z;
            x = q - (q - y);
            for (int r = 0; r < 2; r++) {
                int sum = z + x;
                // Multiplication wraps, so sum * 251 <= r can also hold for large positive sums.
                if (sum * 251 <= r) {
                    y ^= sum - (y + z);
                } else {
                    x -= (Integer.highestOneBit(r) ^ x) - ((this.seed | z) ^ z & 0x35a);
                }
            }
            // The cast keeps the low eight bits of (rotateLeft(y, 14) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 14) + z ^ x);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from a three-word state, with each input only choosing a rotation
     * amount, then insertion-sorts them.
     */
    public int[] sortMixedD(int[] in, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 606632760;
        int y = bitCount ^ 0x24287b38;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // sel is 0..3: 2 and 3 change x, 1 scales y by state, and 0 sets y to state.
            int sel = (Integer.bitCount(y) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= x - state;
                } else {
                    y = state * y - (y - y);
                }
            } else {
                y += state - y;
            }
            int p = y ^ (state ^ x ^ ((state | state) ^ state & 0x1cf));
            for (int r = 0; r < 4; r++) {
                state -= (state << (p & 31)) - (this.seed + x) * 505;
                // p - p is 0, so p is unchanged across the four rounds while state keeps changing.
                p -= p - p;
            }
            y = p + x * state;
            state = (state ^ (y + y) * 273 + Integer.rotateRight(state, v & 31)) - (y - x);
            out[i] = Integer.rotateLeft(x, 19) - y ^ state;
        }
        // insertion sort: largest first when descending, smallest first otherwise
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // Shifts each element that belongs after current one slot right. For example,
            // inserting 3 after the sorted prefix [1, 4, 6] ascending moves 6 and 4 and stops at
            // 1.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one index before the free slot, so j is moved up before current is
            // stored.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Re-encodes the first 64 characters of s, in order, into the same number of characters from
     * space (32) to underscore (95). Through the carried state, each output depends on the current
     * character and every earlier one.
     */
    public String mixStringC(String s) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 606632543;
        int y = reversedBytes ^ 0x24287a5f;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new three-slot array per character holds the terms folded into p in a fixed order.
            int[] parts = new int[3];
            char c = t.charAt(i);
            int p = x + ((y | state) ^ y & 0x23a);
            parts[0] = this.seed * state;
            parts[1] = state ^ y;
            parts[2] = (y + c) * 347;
            for (int r = 0; r < 3; r++) {
                p += Integer.rotateLeft(p, parts[r] & 31) + (parts[r] + state);
            }
            x = p - (p ^ c);
            int current = this.seed;
            int q = state - ((p >> (y & 31)) - y * p) + (((x | x) ^ x & 0x3c) + (x ^ current));
            if (Integer.rotateRight(q, current & 31) > c) {
                state = q ^ x << (c & 31) ^ (x - c ^ ((x | y) ^ x & 0x1ab));
            } else {
                state = q + Integer.rotateRight(x, q & 31);
            }
            // Masking to 0..63 and adding 32 keeps the output printable; a mix whose low six bits
            // are 000110 gives 6 + 32 = 38, the ampersand.
            sb.append((char) (((Integer.rotateLeft(x, 13) ^ state ^ y) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 values to as many ints. The value enters through a shift amount and its bit
     * count, and state, x and y carry across elements.
     */
    public int[] mixValuesB(int[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 606631947;
        int y = reversedBytes ^ 0x2428780b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += y >>> (v & 31);
            // Four rounds in which x is bit-reversed and mixed again, so x depends on its own
            // previous value each round.
            for (int r = 0; r < 4; r++) {
                y += state >> (state & 31);
                int rotated = Integer.rotateLeft(y, y & 31);
                x = Integer.reverse(x) ^ state ^ rotated;
            }
            Integer.bitCount(this.seed);
            for (int r = 0; r < 2; r++) {
                y -= (Integer.reverseBytes(y) ^ state) - x * y;
            }
            x += (Integer.bitCount(v) ^ x) - (x + state) * 175;
            y ^= y << (this.seed & 31);
            out[i] = Integer.rotateLeft(x, 2) - y ^ state;
        }
        return out;
    }

    /**
     * Runs value through Scrambler2.mixInt first, then mixes that result with seed. A new
     * Scrambler2 is created on every call.
     */
    public int chainInt(int value) {
        int base = new Scrambler2().mixInt(value);
        int x = this.seed ^ base;
        int y = Integer.bitCount(x) ^ 0x24287a59;
        int z = 606632537 + Integer.rotateLeft(606632537, base & 31);
        Integer.rotateRight(z, this.seed & 31);
        for (int r = 0; r < 4; r++) {
            x += (x + z) * 907;
        }
        // A signed comparison. In the else branch x ^= x sets x to 0, so w is 0 and the result
        // reduces to rotateLeft(z, 3) - y.
        if ((Integer.reverse(z) ^ x) >= y) {
            y ^= (Integer.lowestOneBit(z) ^ x) + ((x | base) ^ x & 0x304);
            z -= base * z;
        } else {
            x ^= x;
        }
        int w = x * y ^ x;
        // Precedence: w ^ (rotateLeft(z + (reverse(w) ^ w), 3) - y).
        return w ^ Integer.rotateLeft(z + (Integer.reverse(w) ^ w), 3) - y;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces in order. The characters
     * never enter the state, so cut positions depend only on seed and position.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 606632010;
        int y = reversedBytes ^ 0x2428784a;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder csb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int p = y ^ ((this.seed | state) ^ state & 0x260);
            int q = (state >> (p & 31)) + (state & 0x37e ^ (state | p));
            int rotated = Integer.rotateRight(p, x & 31);
            state = (Integer.highestOneBit(this.seed) ^ rotated) - (Integer.lowestOneBit(q) ^ rotated) + q;
            // p <= 0 covers zero and negatives; y is then set to rotated, since p ^ (p ^ rotated)
            // cancels p.
            if (p <= 0) {
                y = p ^ (p ^ rotated);
            } else {
                int current = this.seed;
                y = p + (p >>> (current & 31) ^ (rotated ^ current));
            }
            x = rotated + (state * y - Integer.rotateRight(y, rotated & 31));
            csb = csb.append(c);
            // A cut happens when bits 1 and 2 of ((rotateLeft(x, 15) + y) ^ state) are both zero.
            if (((Integer.rotateLeft(x, 15) + y ^ state) & 6) == 0) {
                out.add(csb.toString());
                csb = new StringBuilder();
            }
        }
        if (csb.length() > 0) out.add(csb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Has the same contract as scaleDoubles: up to 32 outputs, each input times a factor of 1..128
     * over |y| + 1, with the low bits of each input's bit pattern steering the state.
     */
    public double[] scaleDoublesB(double[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 606632624;
        int y = bitCount ^ 0x24287ab0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            y = Integer.rotateRight(state, (int) Double.doubleToLongBits(in[i]) & 31)
                    + Integer.rotateRight(y, x & 31) ^ y;
            int current = this.seed;
            state = x - y;
            // Precedence: ((y | 1) ^ (y & 0x394)) > y. When it holds, y -= x - x leaves y
            // unchanged.
            if (((y | 1) ^ y & 0x394) > y) {
                y -= x - x;
            } else {
                x += (current + x) * 417 ^ (x ^ 1);
            }
            for (int r = 0; r < 2; r++) {
                y ^= x - this.seed - (y ^ state);
            }
            // The denominator is at least 1, so there is no division by zero; for example 2.0 with
            // factor 4 and y = 3 gives 2.0.
            out[i] = in[i] * (((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running total: out[i] is the wrapping sum of the per-element 64-bit words for
     * elements 0..i. Up to 32 inputs are read.
     */
    public long[] accumulateLongs(int[] in) {
        int id = this.seed;
        int acc = 0x24287b76 ^ Integer.bitCount(id);
        int k = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[k];
        long sum = 0L;
        int i = 0;
        while (i < k) {
            int m = in[i];
            acc ^= acc << (id & 31);
            int rotated = Integer.rotateLeft(acc, m & 31);
            int w = rotated + Integer.rotateLeft(rotated, rotated & 31);
            // Counts from 0 down past 0, so the body runs exactly once with t = 0.
            for (int t = 0; t >= 0; t--) {
                // acc * acc wraps and may be negative, so the branch is not a plain magnitude
                // test.
                if (acc * acc > id) {
                    acc += Integer.rotateLeft(w, w & 31) + (Integer.reverseBytes(w) ^ w);
                } else {
                    acc ^= (w ^ t) - Integer.rotateLeft(acc, this.seed & 31);
                }
            }
            id ^= (this.seed + acc) * 925 - ((acc | w) ^ acc & 0x331);
            // Packs a mixed high word over w's unsigned low 32 bits and adds it to sum; elements
            // yielding 1 and 2 give out = {1, 3}.
            sum += (long) (Integer.rotateLeft(w, 31) + acc ^ id) << 32 ^ w & 0xffffffffL;
            out[i] = sum;
            i++;
        }
        return out;
    }

    /**
     * Re-encodes up to 64 characters, in order, into characters 32..95, one per input character,
     * carrying a, b and x across characters.
     */
    public String mixString(String s) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int x = 606632164;
        int b = bitCount ^ 0x242878e4;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = t.charAt(i);
            // low is x with its highest set bit cleared; for x = 0 it stays 0.
            int low = Integer.highestOneBit(x) ^ x;
            if (low <= b) {
                b += Integer.rotateRight(x, x & 31);
            } else {
                x -= Integer.rotateRight(x, 1) ^ b >>> (a & 31);
            }
            x ^= (x + c) * 51;
            int d = b - Integer.rotateRight(a, x & 31);

            int tJ = 0;
            while (tJ < 1) {
                // a - a is 0, so this tests d < 0. The enclosing while runs once.
                if (a - a > d) {
                    x ^= d - c;
                } else {
                    x = x & 0xc9 ^ (x | d);
                }
                tJ++;
            }

            a -= Integer.rotateRight(a, a & 31) - (a + x) * 43;
            // Precedence: d ^ (x - d).
            b = d ^ x - d;

            sb.append((char) (((Integer.rotateLeft(x, 8) ^ a ^ b) & 63) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Folds one int with seed through a two-way start, three conditional rounds and a final blend.
     */
    public int foldIntB(int x) {
        int k = this.seed;
        int a = k ^ x;
        int reversedBytes = Integer.reverseBytes(a);
        int b = 606632593;
        int c = reversedBytes ^ 0x24287a91;

        int m2;
        // The else branch runs only when rotating c right by seed's low five bits gives back
        // exactly a.
        if (Integer.rotateRight(c, k & 31) != a) {
            m2 = (a ^ (k + a) * 777) + c * x;
        } else {
            m2 = a ^ (c - x ^ c << (k & 31));
        }

        for (int i = 0; i < 3; i++) {
            int h = b & 31;
            // A signed comparison. Each round either scales c or advances b, and h is re-read from
            // b, so a change to b alters the next rotation.
            if (Integer.rotateLeft(m2, h) < c) {
                c = (c + this.seed) * 351;
            } else {
                b += m2 << h ^ c - m2;
            }
        }

        int q = (Integer.reverseBytes(x) ^ c) + ((m2 | b) ^ m2 & 0x24f) ^ b;

        int r1 = c - c * m2;
        int r2 = m2 + this.seed * m2;
        // Precedence: rotateLeft(q, 21) ^ r2 ^ ((r1 ^ q) - (r1 - q)).
        return Integer.rotateLeft(q, 21) ^ r2 ^ (r1 ^ q) - (r1 - q);
    }

    /**
     * Builds a 16-slot histogram over up to 64 characters read from the end, each adding 1 to 4.
     * Unlike hashCharsToBuckets, the local seed advances per character, so each character's slot
     * depends on the characters after it in the string.
     */
    public int[] hashStringToBuckets(String s) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int x = 606631925;
        int h = bitCount ^ 0x242877f5;
        final int BUCKETS = 16;
        int[] c = new int[BUCKETS];
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int k = h ^ Integer.rotateRight(x, x & 31);
            if (((this.seed | seed) ^ seed & 0x2fb) < k) {
                k += seed * k;
            }
            x = (seed | seed) ^ seed & 0x69;
            int j = 4;
            int shift;
            // Four rounds, j = 4 down to 1. shift is set from the character, and its value is used
            // again after the loop.
            do {
                shift = ch & 31;
                k ^= (k + seed) * 379 - Integer.rotateRight(seed, shift);
                x ^= (seed ^ seed) + (seed + j);
            } while (--j > 0);
            h = k ^ k >>> shift;
            int p = seed ^ ((x + x) * 831 ^ Integer.rotateRight(x, seed & 31));
            seed = p ^ x * h + (Integer.reverse(h) ^ p);
            // Clears the sign bit, so mix % 16 lands in 0..15.
            int mix = (Integer.rotateLeft(x, 28) + h ^ seed) & Integer.MAX_VALUE;
            int idx = mix % BUCKETS;
            c[idx] += (h & 3) + 1;
        }
        return c;
    }

    /**
     * Re-encodes up to 64 characters, read from last to first, into characters 32..95, so the
     * first output character comes from the last input character.
     */
    public String mixStringB(String input) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 606632376;
        int y = bitCount ^ 0x242879b8;
        int limit = 64;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), limit);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            z = (z ^ c ^ (this.seed ^ y)) - (x ^ c);
            // highestOneBit(1) is 1, so the test is z != 0; z is reduced only when z is exactly 0.
            if ((Integer.highestOneBit(1) ^ z) != 1) {
                y += this.seed * x ^ x << (x & 31);
            } else {
                z -= (y + 1) * 325;
            }
            x -= Integer.rotateLeft(y, this.seed & 31) + (y ^ c);
            y -= (Integer.lowestOneBit(c) ^ y) + (Integer.lowestOneBit(z) ^ y);
            char nc = (char) (((Integer.rotateLeft(z, 5) + y ^ x) & 63) + 32);
            sb.append(nc);
            i++;
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of s into one int, starting from prefixHash XOR seed. For a
     * null or empty s the result is built from the starting state alone, which still varies with
     * prefixHash.
     */
    public int hashPrefix(String s, int prefixHash) {
        int hash = (prefixHash ^ seed);
        int reversedBytes = Integer.reverseBytes(hash);
        int y = 606632265;
        int x = reversedBytes ^ 0x24287949;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            // Compares a wrapped difference with the character code as signed ints.
            if (hash - y <= c) {
                hash -= y - x;
                x = seed + y;
            } else {
                x += y + y + (x >> (seed & 31));
            }
            int p = hash + (hash - x - Integer.rotateRight(y, c & 31));
            y -= p - c - (Integer.reverseBytes(x) ^ x);
            // Precedence: hash = p ^ ((y + p) ^ (p - seed)).
            hash = p ^ (y + p ^ p - seed);
            i++;
        }
        return Integer.rotateLeft(y, 16) + x ^ hash;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long. Null rows are skipped, and shorter
     * rows contribute only their own cells. A null or empty matrix returns the packed starting
     * state.
     */
    public long hashMatrix(int[][] m) {
        int z = this.seed;
        int reversed = Integer.reverse(z);
        int x = 606632482;
        int h = reversed ^ 0x24287a22;
        final int OUT = 16;
        int r = (m == null) ? 0 : Math.min(m.length, OUT);
        int i = 0;
        while (i < r) {
            int[] row = m[i];
            if (row != null) {
                int cN = Math.min(row.length, OUT);
                int j = 0;
                while (j < cN) {
                    // Precedence: cell * h + (z ^ (rotateRight(x, z & 31) + seed * x)).
                    int p = m[i][j] * h + (z ^ Integer.rotateRight(x, z & 31) + this.seed * x);
                    int round = 3;
                    do {
                        // The product wraps, so the test can also hold for large sums; otherwise x
                        // -= x ^ round for round 3, 2, 1.
                        if ((h + p) * 469 <= 4) {
                            h ^= x >>> (p & 31);
                        } else {
                            x -= x ^ round;
                        }
                    } while (--round > 0);
                    z = (this.seed + h) * 803 ^ (p ^ x);
                    j++;
                }
            }
            i++;
        }
        // Packs a mixed high word over x's unsigned low 32 bits, as the generators do.
        return (long) (Integer.rotateLeft(x, 22) + h ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds one int with seed through two fixed two-step loops; c also sets the final shift
     * amount.
     */
    public int mixTail(int c) {
        int h = this.seed ^ c;
        int reversedBytes = Integer.reverseBytes(h);
        int stride = (606632480);
        int acc = reversedBytes ^ 0x24287a20;
        int j = 0;
        while (j < 2) {
            h -= (acc ^ stride) + (h + h) * 695;
            stride += Integer.rotateRight(acc, this.seed & 31) ^ h - acc;
            j++;
        }
        int m = (stride + acc) * 633;
        // m - m is 0, so p is h - (seed + acc).
        int p = h + (m - m - (this.seed + acc));
        int q = acc ^ (Integer.rotateRight(acc, acc & 31) ^ m + m);
        int a2 = 0;
        while (a2 < 2) {
            q += Integer.rotateLeft(p, m & 31);
            a2++;
        }
        int state = this.seed;
        int r = p ^ (q + m) * 273 - q * state;
        // The shift uses only c's low five bits; for example c = 35 shifts m left by 3.
        return Integer.rotateLeft((m << (c & 31)) - Integer.rotateRight(r, state & 31) ^ m, 6) - q ^ r;
    }

    /**
     * Has the same contract as prefixKeys with a different running state: keys become p + key +
     * hex suffix, values become strings, order follows m, a null m gives an empty map, and
     * colliding new keys keep the later value.
     */
    public Map<String, String> prefixKeysB(Map<String, String> m, String p) {
        int a = this.seed;
        int reversedBytes = Integer.reverseBytes(a);
        int x = 606632545;
        int q = reversedBytes ^ 0x24287a61;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            x += (a | x) ^ a & 0x259;
            Integer.rotateRight(x, q & 31);
            Integer.reverseBytes(h);
            for (int j = 0; j < 4; j++) {
                // Four rounds. When q & 31 is 0 the shift is zero, so q becomes q ^ x.
                q ^= x >>> (q & 31);
            }
            a = a - ((this.seed | x) ^ x & 0x392) ^ (Integer.bitCount(h) ^ x);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 19) + q ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Works like the array splitters but returns the List. Cut positions depend on seed and on
     * each character through its low five bits.
     */
    public List<String> splitToList(String s) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 606632418;
        int y = reversedBytes ^ 0x242879e2;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder csb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int p = state + (y - this.seed);
            for (int r = 0; r < 2; r++) {
                int q = (y + p) * 825;
                x = q - ((y | q) ^ y & 0x114 ^ p * q);
            }
            int shift = c & 31;
            state = p ^ Integer.rotateLeft(y, shift) - (y >>> shift) ^ x + x;
            x ^= (this.seed | x) ^ x & 0x226;
            csb = csb.append(c);
            // A cut happens when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(x, 21) ^ state ^ y) & 7) == 0) {
                out.add(csb.toString());
                csb = new StringBuilder();
            }
        }
        if (csb.length() > 0) out.add(csb.toString());
        return out;
    }

    /**
     * Has the same contract as scrambleBytes: one output byte per input byte, up to 32, seeded by
     * salt and seed.
     */
    public byte[] scrambleBytesB(byte[] data, int salt) {
        int x = salt ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 606631971;
        int z = bitCount ^ 0x24287823;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] & 31 takes the low five bits after sign extension; for example -1 gives 31.
            int p = x ^ Integer.rotateLeft(y, data[i] & 31) + ((this.seed | x) ^ x & 0x316);
            // z += z + z triples z.
            z += z + z;
            x = Integer.rotateLeft(y, p & 31) - (z + y) * 361;
            for (int r = 0; r < 2; r++) {
                // An exact equality test; when it fails, z becomes x shifted right by y's low five
                // bits.
                if (y << (x & 31) == z) {
                    z -= (this.seed ^ z) + ((z | z) ^ z & 0x304);
                } else {
                    z = x >> (y & 31);
                }
            }
            y += Integer.reverseBytes(x) ^ y;
            out[i] = (byte) (Integer.rotateLeft(y, 8) - z ^ x);
        }
        return out;
    }

    /**
     * Uses the same count limits and packing as generateLongs. Each element runs two rounds that
     * mix rest's bit count into y and w.
     */
    public List<Long> generateLongsD(int count) {
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 606632518;
        int z = bitCount ^ 0x24287a46;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rest = n - 1 - i;
            int p = Integer.reverseBytes(x) ^ z;
            int q = z ^ x;
            y ^= p - q;
            int w = x ^ (Integer.reverseBytes(z) ^ z) - q ^ (y << (y & 31) ^ (z ^ z));
            for (int r = 0; r < 2; r++) {
                int u = Integer.bitCount(rest) ^ y;
                int state = this.seed;
                w ^= u ^ z << (state & 31);
                y = ((y | w) ^ w & 0x3c7) + state * y;
            }
            int v = y ^ w;
            // (v ^ v) is 0, so x becomes w.
            x = w ^ (v ^ v);
            z -= ((z | y) ^ z & 0x2b9) + (y - z);
            list.add((long) (Integer.rotateLeft(y, 6) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Re-encodes up to 64 characters, read from last to first, into characters 32..95.
     */
    public String mixStringD(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 606632200;
        int y = bitCount ^ 0x24287908;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            y = y ^ x << (y & 31) ^ state;
            int p = state + ((state | c) ^ state & 0x161);
            int rotated = Integer.rotateLeft(p, c & 31);
            int doubled = y + y;
            x = rotated ^ doubled * 651;
            // The product wraps, so this branch also covers large x whose doubled product turns
            // negative.
            if ((x + x) * 133 <= 17) {
                state = p + ((y >>> (p & 31)) - (p - x));
                y = Integer.rotateRight(state, x & 31);
            } else {
                state = p + (doubled * 293 ^ x * x);
            }
            sb.append((char) (((Integer.rotateLeft(x, 6) ^ state ^ y) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints and seed; the branch compares a value derived from x with a directly.
     */
    public int combinePairB(int a, int b) {
        int x = b ^ a ^ this.seed;
        int y = Integer.reverse(x) ^ 0x24287859;
        int z = y ^ ((0x24287859 | y) ^ 0x40);
        int w;
        if (((0x24287859 | z) ^ 0x51) != a) {
            x -= Integer.rotateLeft(z, 25) - (z + 606632025);
            w = (z | a) ^ z & 0x13d ^ 606632025 - x;
        } else {
            w = (x ^ a) + (x + z);
        }
        int p = 606632025 + w;
        int q = x ^ (z & 0x298 ^ (p | z) ^ (p ^ a));
        Integer.reverse(q);
        Integer.reverse(this.seed);
        int r = q + a;
        // r is q + a, so r - a equals q even with wrapping; the rotation's argument is q +
        // (this.seed ^ q).
        return Integer.rotateLeft(r - a + (this.seed ^ q), 9) ^ q ^ r;
    }

    /**
     * Derives masks p, q and u from a, b and seed, and builds two positive longs from |a| and |b|,
     * each plus one low byte of a mask and 1. Returns their greatest common divisor XORed with a
     * mask.
     */
    public long mixedGcd(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = 0x24287953 ^ Integer.reverseBytes(x);
        int z = Integer.rotateRight(x, x & 31) ^ 0x9accec91;
        int w = x ^ (Integer.lowestOneBit(this.seed) ^ x);
        int p = y - (y ^ w);
        int q = w ^ z * z - w * p;
        int round = 4;
        do {
            q += Integer.reverse(this.seed) ^ z ^ (z + p) * 819;
            z -= Integer.rotateLeft(z, round & 31);
        } while (--round > 0);
        int r = p + q;
        int u = z - r * 565 ^ (r * 579 ^ p - a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes
        // both values at least 1, so the loop always ends.
        long first = Math.abs((long) a) + (q & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            // For first = 12 and second = 8 the remainders are 4 and then 0, so previous is 4 when
            // first reaches 0. The int mask is sign-extended to long before the XOR.
            if (first == 0L) {
                return previous ^ (q ^ Integer.rotateLeft(u, 8) ^ p);
            }
            second = previous % first;
        }
    }

    /**
     * Re-encodes up to 64 characters, read from the end, into characters 32..95, with state, x and
     * y carried across characters.
     */
    public String mixStringE(String s) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 606632720;
        int y = reversedBytes ^ 0x24287b10;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int p = y - (Integer.lowestOneBit(state) ^ y);
            x -= p * p - (x + x);
            // (p | p) ^ p & 0xb2 is p with the bits of 0xb2 cleared.
            int q = p ^ ((p | p) ^ p & 0xb2 ^ Integer.rotateLeft(state, c & 31));
            state ^= state - x;
            y = q + c + (x ^ state);
            sb.append((char) (((Integer.rotateLeft(x, 26) - y ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds an 11-slot histogram with one hit of weight 1 to 4 per position, for up to 64
     * positions. The slot depends on seed and the running state.
     */
    public int[] bucketCharCountsB(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 606632341;
        int y = bitCount ^ 0x24287995;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        final int BUCKETS = 11;
        int[] c = new int[BUCKETS];
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            Integer.bitCount(x);
            x = this.seed * y;
            int p = y + x ^ x - state;
            y = p ^ (Integer.bitCount(p) ^ state);
            int current = this.seed;
            // sel is 0..3 and chooses which of x, y or state changes for this position.
            int sel = y * current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y -= Integer.bitCount(x) ^ state ^ (x ^ x);
                        } else {
                            y += Integer.rotateLeft(x, current & 31) - Integer.rotateRight(state, state & 31);
                        }
                    } else {
                        x += (y | y) ^ y & 0xe;
                    }
                } else {
                    state ^= Integer.rotateRight(x, x & 31) + (Integer.reverseBytes(y) ^ x);
                }
            } else {
                x *= y;
            }
            // Clears the sign bit before % 11, giving 0..10; the weight (y & 3) + 1 is 1..4.
            c[((Integer.rotateLeft(x, 2) + y ^ state) & Integer.MAX_VALUE) % BUCKETS] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Folds one int with seed. The low two bits of z + value pick one of four adjustments before
     * four fixed mixing rounds.
     */
    public int foldIntC(int value) {
        int x = this.seed ^ value;
        int y = 0x242878bc ^ Integer.bitCount(x);
        Integer.highestOneBit(y);
        int z = x ^ Integer.rotateRight(y, y & 31);
        int state = this.seed;
        int w = z + state - ((y | y) ^ y & 0xee);
        // Precedence: (z + value) & 3.
        int sel = z + value & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        z += z ^ z;
                    } else {
                        y ^= y * value ^ ((z | z) ^ z & 0xf9);
                    }
                } else {
                    z = Integer.rotateLeft(w, z & 31);
                    z -= w ^ y;
                }
            } else {
                z -= Integer.rotateLeft(w, state & 31) - (w - w);
            }
        } else {
            y += (z | value) ^ z & 0x4f;
        }
        int p = w - value * z;
        int q = p - (z + p) * 569;
        for (int r = 0; r < 4; r++) {
            z = (z + y) * 437 ^ (Integer.highestOneBit(q) ^ y);
        }
        return Integer.rotateLeft(q, 19) ^ z ^ y;
    }

    /**
     * Hashes up to 32 longs into one long packed from two 32-bit words. Null or empty input
     * returns the packed starting state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int x = 606632514;
        int y = reversedBytes ^ 0x24287a42;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // XORs the high and low halves; for example 0x0000000100000002L folds to 3.
            int folded = (int) (l ^ l >>> 32);
            int p = x - (((state | state) ^ state & 0x22a) + (x ^ folded));
            x = p ^ this.seed * state + (p + folded);
            int q = state ^ (Integer.lowestOneBit(y) ^ x ^ Integer.rotateRight(x, state & 31));
            for (int r = 0; r < 3; r++) {
                int u = y + folded - (this.seed + q) * 411;
                // u ^ u is 0, so x is 0 after these rounds, and the next state depends only on
                // folded and y.
                x = u ^ u;
            }
            state = (x ^ folded) + (y + y) * 411;
        }
        return (long) (Integer.rotateLeft(x, 19) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds one int with seed through one preliminary round and three accumulation rounds, adding
     * value into x each round.
     */
    public int foldIntD(int value) {
        int x = this.seed ^ value;
        int reversedBytes = Integer.reverseBytes(x);
        int y = 606632316;
        int z = reversedBytes ^ 0x2428797c;
        // Runs exactly once.
        for (int r = 0; r < 1; r++) {
            y = (y + z) * 287 - (y ^ Integer.reverseBytes(x));
            z -= Integer.rotateLeft(x, z & 31);
        }
        int w = (z + z) * 997 ^ ((this.seed | x) ^ x & 0x19a);
        int round = 3;
        int state;
        // state is assigned inside the do-while, so it is definitely assigned, holding seed, by
        // the return.
        do {
            x += (x + value) * 917;
            state = this.seed;
            w -= y * state;
        } while (--round > 0);
        return Integer.rotateLeft(y + ((w | w) ^ w & 0x2da ^ state * w), 26) + w ^ x;
    }

    /**
     * Folds one int with seed, with one branch on the sign of y - state and no loops.
     */
    public int foldIntE(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverse(x) ^ 0x242879bb;
        int z = x ^ Integer.reverseBytes(606632379);
        int w = 606632379 + (z ^ value);
        int p = w - ((z ^ w) - (z >>> (w & 31)));
        int state = this.seed;
        // y - state can wrap, so the sign test applies to the wrapped difference.
        if (y - state >= 0) {
            y ^= (p ^ state) - (y >> (value & 31));
        } else {
            z -= p * p ^ z * p;
        }
        return Integer.rotateLeft(p + (state + z - (p ^ y)), 13) ^ z ^ y;
    }

    /**
     * Has the same contract as prefixKeys; the state q absorbs the key's hashCode four times per
     * entry.
     */
    public Map<String, String> prefixKeysC(Map<String, String> m, String p) {
        int a = this.seed;
        int reversedBytes = Integer.reverseBytes(a);
        int x = 606632236;
        int q = reversedBytes ^ 0x2428792c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int round = 4;
            do {
                q = q ^ x * h ^ (Integer.highestOneBit(a) ^ a);
            } while (--round > 0);
            int current = this.seed;
            // a ^ (a ^ current) cancels a, so k starts each entry equal to seed.
            int k = a ^ (a ^ current);
            // An exact comparison with 20; only when it fails is x advanced by h * q instead.
            if ((k ^ q) != 20) {
                x += (q | current) ^ q & 0x2cf;
                k ^= x * k ^ (Integer.lowestOneBit(x) ^ k);
            } else {
                x += h * q;
            }
            int w = this.seed + k - Integer.rotateRight(k, x & 31);
            q = (q ^ x) - (q & 0x170 ^ (this.seed | q));
            a = w - ((q ^ x) + ((x | w) ^ x & 0x1ab));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 19) - q ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
