/*
 * Turns strings, int, long, byte and double arrays, int matrices, string maps and int pairs into
 * int or long hashes, mixed or sorted arrays, chunk lists, bucket maps, count maps and sequences
 * of packed longs. Each method builds its own local state from the public seed field and fixed
 * constants, advances that state per input element or per round, and takes each output from the
 * state at that point. No method assigns seed or any other field, so calls need no particular
 * order, and results depend on the arguments and on seed at call time; scrambleInt also depends on
 * what MixHasher6.mixWord returns. Several finishing steps recur: two 32-bit words packed into a
 * long, a stable insertion sort, scaling of doubles by a 7-bit factor, and bucket indexes taken
 * from a sign-cleared remainder.
 */
package app.hash55;

import hashing15.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixers over strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 or 64 elements, 16x16 for matrices) before mixing.
 */
public final class HashMixer7 {

    /**
     * Read by the methods below at call time; the field is public and mutable, so assigning it
     * between calls changes every later result.
     */
    public int seed = 464716;
    public final long salt = 617489129L;

    /**
     * Returns non-empty chunks whose concatenation is the first min(length, 64) characters in
     * reverse order. For example, "abc" might give ["cb", "a"]. Null input is read as empty and
     * yields a zero-length array.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int hash = 0x24ce2655 ^ Integer.bitCount(x);
        if (s == null) { s = ""; }
        // Only the first 64 characters count, so the reversed walk starts at index n - 1 of that
        // prefix and never at the end of a longer string.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // walks the string backwards; a chunk ends whenever the mixed state hits a zero mask
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mask1 = x | x;
            int shadow = x & 0x240;
            int doubled = mask1 ^ shadow;
            int diff = doubled - (hash ^ c);
            hash = hash + (x * seed) + (hash ^ Integer.highestOneBit(c));
            x = x - Integer.rotateLeft(diff, x & 31);
            for (int r = 0; r < 3; r++) {
                int lead = ((x | seed) ^ (x & 0x374));
                hash = hash + (lead - (diff ^ c));
                hash = hash ^ (diff >> (diff & 31));
            }
            sb.append(c);
            int rot = Integer.rotateLeft(hash * diff, 30);
            int cut = rot ^ x ^ hash;
            // Only bits 0 and 1 of cut decide whether the chunk closes after this character.
            if (((cut & 3) == 0)) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // This flushes the tail that no cut closed, which would otherwise be lost. Because an
        // empty buffer is never added, no chunk in the result is empty.
        if (sb.length() > 0) { out.add(sb.toString()); }
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Uses the same chunking rules as splitChunks but reads the prefix forwards, so joining the
     * returned ArrayList gives s.substring(0, min(length, 64)).
     */
    public List<String> splitChunkList(String s) {
        int x = seed;
        int acc = 617489375;
        int hash = 0x24ce23df ^ Integer.reverse(x);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = hash - ((acc + c) * 439 - ((hash | acc) ^ hash & 0x384));
            int y2 = x - ((acc | x) ^ acc & 0x19c ^ Integer.rotateRight(x, x & 31));
            hash = (base ^ base - y2) + (y2 - c);
            x = y2 ^ ((seed | acc) ^ acc & 0x43);
            for (int r = 2; r > 0; r--) {
                int shift = hash & 31;
                int rot = Integer.rotateRight(hash, shift);
                x ^= Integer.rotateLeft(x, shift) ^ rot;
                acc ^= hash - r;
            }
            sb.append(c);
            // Addition binds before XOR, so this tests bits 1 and 2 of (rotateLeft(acc, 28) +
            // hash) ^ x.
            if (((Integer.rotateLeft(acc, 28) + hash ^ x) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Mixes each of the first 32 values, then sorts the mixed values. The output has as many
     * entries as were read, but out[0] is the smallest mixed value (the largest with desc), not
     * the mix of data[0]. Null data gives an empty array.
     */
    public int[] mixSorted(int[] data, boolean desc) {
        int x = seed;
        int acc = 617489285;
        int hash = 0x24ce2385 ^ Integer.bitCount(x);
        // The output length fixes how far data is read, so longer arrays are truncated without
        // error.
        int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = data[i];
            for (int k = 0; k < 1; k++) {
                acc += x - hash;
                x -= x + k;
            }
            int fold = acc - ((x >> (seed & 31)) + (hash + acc) * 535) ^ (hash << (x & 31) ^ (hash + x) * 155);
            int scr = Integer.reverseBytes(fold) ^ hash;
            int risk = fold ^ scr + (x + seed) * 703;
            int thr = risk - (x ^ hash ^ seed + risk);
            for (int k = 0; k < 4; k++) {
                // The left shift by k drops high bits of x, so the signed comparison with thr can
                // change outcome from one round to the next.
                if (x << (k & 31) > thr) {
                    x = Integer.rotateRight(x, v & 31);
                } else {
                    x ^= (seed ^ thr) - (x ^ k);
                }
            }
            acc = thr + ((seed + thr) * 943 - Integer.rotateRight(hash, thr & 31));
            // x, acc and hash carry over to the next element, so every mixed value depends on all
            // elements before it.
            out[i] = Integer.rotateLeft(acc, 14) - hash ^ x;
        }

        // insertion sort; desc puts larger values first
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never swapped and ties keep their
            // order from before the sort. With at most 32 elements, the worst case is 496
            // comparisons.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells of each row into one long. Rows may have different
     * lengths, and null rows are skipped. The state carries across row ends, so cells are consumed
     * row by row, left to right.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int acc = 617489159;
        int hash = 0x24ce2307 ^ Integer.reverseBytes(x);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) { continue; }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][c];
                int clean = acc & 0x281 ^ (acc | hash);
                // x + x wraps for large x, so a large positive x can take this branch because its
                // doubled value is negative.
                if (x + x < 3) {
                    acc = clean + (clean + hash) * 115;
                    x ^= x * hash;
                } else {
                    int right = Integer.rotateRight(hash, clean & 31);
                    int left = Integer.rotateLeft(x, val & 31);
                    acc = clean - (right ^ left);
                }
                int iron = hash + x - (hash ^ Integer.reverseBytes(acc)) + (x * acc + (val + acc));
                int footer = iron - (((iron | iron) ^ iron & 0x183) - (acc - seed));
                hash = Integer.rotateRight(acc, footer & 31) + (Integer.lowestOneBit(seed) ^ footer) + footer;
            }
        }
        // The high 32 bits hold (rotateLeft(acc, 20) - hash) ^ x, and the low 32 bits hold acc.
        // The mask stops acc's sign from spreading into the high half: a high word of 1 with acc =
        // -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 20) - hash ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by tag ^ seed. hash carries
     * from byte to byte, so each output depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] data, int tag) {
        int x = tag ^ seed;
        int hash = 0x24ce23a2 ^ Integer.reverse(x);
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int[] parts = new int[3];
            x = 617489314 - x - (hash ^ hash);
            parts[0] = x >> (seed & 31);
            parts[1] = x - x;
            parts[2] = (0x24ce23a2 | hash) ^ 0xa0;
            for (int k = 0; k < 3; k++) {
                x = parts[k] ^ hash;
            }

            int z = hash - x ^ seed + 617489314 ^ 0x3a4e34a4;
            for (int j = 0; j < 3; j++) {
                int l = Integer.lowestOneBit(b) ^ x;
                z = l + (Integer.reverseBytes(617489314) ^ l ^ (seed + 617489314) * 449);
            }

            hash = z + (Integer.reverseBytes(b) ^ z);
            // The byte cast keeps bits 0 to 7 of the int mix; for example, a mix of 0x1234 yields
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(617489314, 2) ^ x ^ hash);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + suffix and whose values are
     * String.valueOf of the originals, so a null key or value becomes "null". Order follows src's
     * iteration order. If two built keys coincide, the later put wins. A null src gives an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int base = seed;
        int acc = 617490094;
        int h = 0x24ce26ae ^ Integer.reverse(base);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) { return out; }
        String pfx = prefix == null ? "" : prefix;

        // each key gets a hex suffix derived from the running state
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key hash enters only through the shift amount (its low five bits) and the case 1
            // update of sum.
            int m = k.hashCode();
            acc ^= base - acc;
            int shift = m & 31;
            int sum = base - (acc >> shift ^ base >>> (h & 31));
            h += (acc + sum) * 51;
            int flow = sum ^ acc;
            // flow & 3 selects the update: 0 adjusts h, 1 recomputes sum with the key hash, and 2
            // or 3 share the rotation of acc.
            switch (flow & 3) {
                case 0:
                    h -= Integer.lowestOneBit(sum) ^ sum;
                    break;
                case 1:
                    sum = flow - (sum ^ m);
                    break;
                default:
                    acc = Integer.rotateRight(acc, shift) + (acc - acc);
                    break;
            }
            base = sum ^ h - h;
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // characters long: 10 gives "a" and -1 gives "ffffffff".
            String rest = Integer.toHexString(Integer.rotateLeft(acc, 27) + h ^ base);
            String outKey = pfx + k + rest;
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Returns min(64, max(0, n)) packed longs, so n = 70 gives 64 entries and n <= 0 gives an
     * empty list. n also enters the starting hash through seed ^ n.
     */
    public List<Long> longSequence(int n) {
        int acc = 617489770;
        int hash = 0x24ce256a ^ Integer.reverse(seed ^ n);
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // Precedence makes this (hash * i) ^ (acc - hash). At i = 0 the product term is 0.
            int h = hash * i ^ acc - hash;
            int z = h - seed * h;
            for (int k = 0; k < 3; k++) {
                if (z - hash == 21) {
                    z -= Integer.highestOneBit(acc) ^ hash;
                } else {
                    acc += acc;
                }
            }
            int w = hash - z;
            for (int k = 3; k > 0; k--) {
                if (z * seed >= 17) {
                    z += seed * w + Integer.rotateLeft(w, acc & 31);
                } else {
                    w += Integer.reverseBytes(w) ^ w;
                }
            }
            hash = w - ((acc | z) ^ acc & 0x320);
            // The high word is z ^ rotateLeft(acc, 1) ^ hash, and the low word is acc read as
            // unsigned.
            out.add(Long.valueOf((long) (z ^ Integer.rotateLeft(acc, 1) ^ hash) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes the first 32 values, carrying pivot, acc and hash, then sorts them ascending, or
     * descending with desc. As in mixSorted, positions in the output do not match positions in the
     * input.
     */
    public int[] transformSorted(int[] data, boolean desc) {
        int pivot = seed;
        int acc = 617489917;
        int hash = 0x24ce25fd ^ Integer.reverseBytes(pivot);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int k = 0; k < 3; k++) {
                acc += seed * acc;
            }
            int lift;
            // hash is never reassigned in this loop, so the test compares v scaled by the starting
            // hash against v, with a wrapping product. v = 0 always takes the first branch.
            if (hash * v <= v) {
                int tight = pivot + v;
                lift = tight - ((seed + tight) * 317 - (tight + v) * 47);
            } else {
                lift = acc ^ (Integer.lowestOneBit(seed) ^ acc) + (pivot + acc) * 435;
            }

            int merge = pivot ^ ((pivot | pivot) ^ pivot & 0x64);
            int base = merge ^ merge - v;
            pivot = (lift + seed) * 231 - (base - lift);
            acc = lift - ((seed + pivot) * 45 ^ ((hash | lift) ^ hash & 0x243));
            tmp[i] = Integer.rotateLeft(acc, 28) + hash ^ pivot;
        }
        // Applies the same stable, in-place insertion sort as mixSorted to tmp.
        for (int i = 1; i < tmp.length; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0 && (desc ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }


    /**
     * Mixes each of the first 32 inputs into acc and base, which carry forward, then sorts the
     * results ascending, or descending with desc. A null input gives an empty array.
     */
    public int[] shuffleSorted(int[] in, boolean desc) {
        int acc = 617490100;
        int base = 0x24ce26b4 ^ Integer.reverse(seed);
        int[] working = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < working.length; i++) {
            int value = in[i];
            int firstMix = acc + (acc ^ value);
            // The shift by base & 31 drops top bits of firstMix. At 31, only bit 0 survives, and
            // it lands in the sign bit.
            int filtered = firstMix << (base & 31);
            int injected = filtered + (seed + base + (value + filtered) * 837);
            base += firstMix ^ Integer.reverse(base);
            // The rotation amount comes from injected's own low five bits. An amount of 0 leaves
            // it unchanged.
            acc = Integer.rotateRight(injected, injected & 31);
            working[i] = Integer.rotateLeft(acc, 21) + base ^ injected;
        }
        for (int i = 1; i < working.length; i++) {
            int key = working[i];
            int j = i - 1;
            while (j >= 0 && (desc ? working[j] < key : working[j] > key)) {
                working[j + 1] = working[j];
                j--;
            }
            working[j + 1] = key;
        }
        return working;
    }

    /**
     * Scales each of the first 32 doubles by (masked bits + 1) / (|anchor| + 1), using anchor
     * after this element's update. Both factors are positive, so signs are kept, zeros stay zero,
     * and NaN or infinite inputs remain NaN or infinite.
     */
    public double[] mixDoubles(double[] in) {
        int local = seed;
        int acc = 617489830;
        int anchor = 0x24ce25a6 ^ Integer.reverse(local);
        int sized = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[sized];
        for (int i = 0; i < sized; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used. For 1.0, 0.5 and 2.0 those
            // bits are zero, so these values feed the same lo = 0 and differ only in the final
            // multiply.
            int lo = (int) Double.doubleToLongBits(in[i]);
            int cross = acc ^ (acc ^ anchor ^ (seed + local) * 423);
            for (int j = 0; j < 4; j++) {
                int sink = (cross | lo) ^ cross & 0x1d9;
                local += sink - (cross + seed);
                cross ^= local >> (seed & 31);
            }
            acc = cross + (anchor + cross);
            for (int k = 3; k > 0; k--) {
                int pull = anchor >>> (lo & 31);
                acc = pull - (anchor - pull);
            }
            int lift = (anchor ^ (seed + acc) * 43) + ((local | acc) ^ local & 0x38a);
            anchor = lift + (acc * lift - lo * lift);
            // Example: masked bits 5 and anchor -3 give a factor of 6.0 / 4.0 = 1.5, so 2.0
            // becomes 3.0. The cast to double happens before Math.abs, so Integer.MIN_VALUE yields
            // 2147483648.0.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 26) - anchor ^ local) & 0x7f) + 1.0) / (Math.abs((double) anchor) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles in the same shape as mixDoubles. The carried h appears both in
     * the 7-bit factor and in the divisor |h| + 1.
     */
    public double[] scaleDoubles(double[] xs) {
        int x = seed;
        int acc = 617489883;
        int h = Integer.bitCount(x) ^ 0x24ce25db;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] res = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(xs[idx]);
            int drop = acc - (acc + seed);
            int zone;
            // & binds before ^, so the value tested is (seed | x) ^ (x & 0x394), and it must equal
            // exactly 1.
            if (((seed | x) ^ x & 0x394) == 1) {
                h ^= Integer.lowestOneBit(drop);
                zone = x + (h >>> (x & 31));
            } else {
                zone = x - ((Integer.lowestOneBit(drop) ^ x) - (drop ^ Integer.highestOneBit(x)));
            }
            acc = Integer.reverseBytes(h) ^ zone ^ (zone + zone) * 341;
            x = zone + h - Integer.rotateRight(h, seed & 31);
            h = (h ^ h - acc) - (acc - x);
            for (int k = 0; k < 2; k++) {
                // Signed comparison. acc changes inside the loop, so the second round may take the
                // other branch.
                if ((x ^ acc) >= acc) {
                    acc -= x * acc - (Integer.reverseBytes(acc) ^ x);
                } else {
                    acc ^= acc - seed;
                }
            }
            res[idx] = xs[idx] * (((Integer.rotateLeft(acc, 2) + h ^ x) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /**
     * Scales the first 32 doubles like mixDoubles. The low 32 bits of each input set the shift
     * amount and one mixing part, and h supplies the divisor |h| + 1.
     */
    public double[] weightDoubles(double[] xs) {
        int x = seed;
        int h = (Integer.reverse(x) ^ 0x24ce243d);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] res = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int lo = (int) Double.doubleToLongBits(xs[idx]);
            int start = h - (x - h);
            int sub = start - (Integer.rotateLeft(start, start & 31) ^ seed * 617489469);
            for (int s = 4; s > 0; s--) {
                sub ^= sub << (seed & 31);
                x = 0;
            }
            int shift = lo & 31;
            // Parsed as sub - ((x >> shift) - (617489469 << shift)). Both shift amounts come from
            // the input's low bits.
            int out0 = sub - ((x >> shift) - (617489469 << shift));
            int[] parts = {Integer.lowestOneBit(lo) ^ x, seed ^ 0x24ce243d};
            for (int k = 0; k < 2; k++) {
                int p = parts[k];
                out0 -= ((out0 | p) ^ out0 & 0x319) - (Integer.reverseBytes(p) ^ x);
            }
            // Parsed as out0 + ((out0 + seed) ^ (617489469 >> shift)).
            h = out0 + (out0 + seed ^ 617489469 >> shift);
            x = (seed + 617489469) * 963 ^ 617489469 + h;
            res[idx] = xs[idx] * (((Integer.rotateLeft(617489469, 1) + h ^ x) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /**
     * Chunks the first 64 characters in forward order. A chunk closes when bit 1 of
     * (rotateLeft(acc, 14) + base) ^ k is zero. Chunks are non-empty and join back to the prefix.
     */
    public String[] splitWords(String s) {
        int k = seed;
        int acc = 617489521;
        int base = 0x24ce2471 ^ Integer.reverse(k);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int zone0 = k ^ (seed + acc) * 475 + acc * k;
            for (int j = 0; j < 4; j++) {
                // reverseBytes(j) moves j into the top byte, so j = 1..3 alters only acc's top
                // byte before the signed test against 25, and j = 0 leaves acc unchanged.
                if ((Integer.reverseBytes(j) ^ acc) >= 25) {
                    zone0 += (acc + zone0) * 279;
                } else {
                    base += (acc ^ base) - Integer.rotateLeft(base, acc & 31);
                }
            }
            int adj = Integer.bitCount(acc) ^ base;
            int fold0 = adj - (acc - seed);
            k = zone0 - (zone0 ^ fold0 ^ seed + zone0);
            for (int j = 0; j < 2; j++) {
                base -= k ^ base;
                k -= Integer.rotateRight(base, k & 31);
            }
            acc = fold0 - (k - k ^ ((base | c) ^ base & 0x3da));
            buf.append(c);
            if ((2 & (Integer.rotateLeft(acc, 14) + base ^ k)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order, keyed by seed0 ^ seed, carrying code, mix
     * and trail from one character to the next. A null s hashes like the empty string, which
     * returns the fold of the starting state alone.
     */
    public int hashString(String s, int seed0) {
        if (s == null) { s = ""; }
        int code = seed0 ^ this.seed;
        int mix = 0x24ce2380 ^ Integer.reverseBytes(code);
        int trail = 617489280;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // need is two bits wide, so it always selects one of cases 0 to 3.
            int need = (Integer.highestOneBit(code) ^ mix) & 3;
            switch (need) {
                case 0:
                    trail -= ((code + code) * 41);
                    break;
                case 1:
                    mix -= ((code | code) ^ (code & 0x2c7));
                    break;
                case 2:
                    trail = (trail & 0x137) ^ (trail | mix);
                    break;
                case 3:
                    code -= (this.seed + trail) ^ (code ^ trail);
                    break;
                default:
                    int left = (trail << (trail & 31));
                    int right = Integer.rotateLeft(code, code & 31);
                    mix += left + right;
                    break;
            }
            int twist;
            // The else branch runs only when code + trail equals mix exactly, and it leaves code
            // unchanged for this character.
            if (code + trail != mix) {
                twist = trail - ((trail * code) - (trail * ch));
                code = Integer.rotateLeft(code, this.seed & 31) - ((mix | twist) ^ (mix & 0x2d9));
            } else {
                twist = trail - (Integer.highestOneBit(code) ^ mix);
            }
            int sway = twist + ((code + mix) * 521 + (Integer.reverseBytes(this.seed) ^ mix));
            code += mix - code - (Integer.lowestOneBit(code) ^ sway);
            trail = sway - ((ch + sway) * 867 + (mix >> (sway & 31)));
        }
        int swirl = Integer.rotateLeft(trail, 14);
        swirl = swirl - mix;
        // The final fold is code ^ (rotateLeft(trail, 14) - mix).
        return code ^ swirl;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + key + a hex code, with values converted
     * by String.valueOf and otherwise unchanged. Each key's hashCode drives acc, and base, acc and
     * tag carry to the next entry. A null src gives an empty map, a null prefix counts as empty,
     * and a duplicate built key keeps the last value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> src, String prefix) {
        int base = seed;
        int acc = 617490082;
        int tag = 0x24ce26a2 ^ Integer.reverseBytes(base);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) { return out; }
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int step = base + Integer.rotateRight(acc, base & 31) + (acc - acc);
            acc = (acc + kh) * 659 - (tag ^ step);

            for (int i = 3; i > 0; i--) {
                // The product wraps, so the test does not follow the sign of acc. Only the else
                // branch changes acc, so later rounds may switch branch.
                if ((seed + acc) * 525 > 28) {
                    tag -= (acc + step) * 309;
                } else {
                    acc += (acc | i) ^ acc & 0xb8;
                }
            }

            // Trace with tag = 6 and step = 3: round 0 gives tag 5 and step 6; round 1 gives tag 3
            // and step 4. In general tag ends as the old step, and step ends as tag ^ step ^ 1.
            for (int i = 0; i < 2; i++) {
                tag ^= step;
                step ^= tag ^ i;
            }

            base = step + ((kh + acc) * 565 ^ Integer.rotateRight(tag, seed & 31));
            String code = Integer.toHexString(Integer.rotateLeft(acc, 5) + tag ^ base);
            String newKey = pfx + key + code;
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in reverse order. A chunk closes when bit 2 of
     * (rotateLeft(acc, 20) - inv) ^ st is zero. Chunks are non-empty and join to the reversed
     * prefix.
     */
    public List<String> splitTokens(String s) {
        int st = seed;
        int acc = 617489903;
        int inv = 0x24ce25ef ^ Integer.reverseBytes(st);
        if (s == null) { s = ""; }
        int total = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char c = s.charAt(total - 1 - i);
            // Parsed as acc += (st * inv) ^ (acc >> (c & 31)), so the character's low five bits
            // choose the shift.
            acc += st * inv ^ acc >> (c & 31);
            int spin = st ^ (st + acc) * 777;
            // spin - (spin + c) always wraps to -c, so cut is the negated character code; for 'A'
            // (65) it is -65.
            int cut = spin - (spin + c);
            for (int k = 0; k < 2; k++) {
                inv = (inv + c) * 277 - (seed + acc + (cut + acc));
            }
            st = (inv ^ c) + (Integer.rotateRight(cut, inv & 31) - (cut ^ Integer.bitCount(acc)));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 20) - inv ^ st) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order, keyed by salt2 ^ seed, carrying acc, mix
     * and twist. It returns rotateLeft(acc, 22) ^ mix ^ twist. A null s is hashed as empty.
     */
    public int hashStringSeeded(String s, int salt2) {
        int mix = salt2 ^ this.seed;
        int acc = 617489737;
        int twist = 0x24ce2549 ^ Integer.bitCount(mix);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int h0 = acc - (Integer.lowestOneBit(ch) ^ mix ^ (twist + mix) * 937);
            // h0 - h0 cancels, leaving mix + ((ch | h0) ^ (h0 & 0x3ae)).
            int h1 = mix + (h0 - h0 + ((ch | h0) ^ h0 & 0x3ae));

            if ((twist + seed) * 93 > 19) {
                h1 ^= ((h1 | h0) ^ h1 & 0x44) - ((h0 | h0) ^ h0 & 0xfe);
                twist = Integer.bitCount(seed) ^ h1;
            } else {
                twist -= (h0 + twist) * 347;
            }
            // twist - twist is 0, so mix takes h1's value.
            mix = h1 - (twist - twist);
            for (int j = 4; j > 0; j--) {
                if ((Integer.highestOneBit(seed) ^ twist) == h0) {
                    twist ^= mix >> (mix & 31) ^ (Integer.highestOneBit(mix) ^ mix);
                } else {
                    twist -= (mix | j) ^ mix & 0x2a ^ seed * mix;
                }
            }
            // A shift of 0 makes acc twice h0; for example, h0 = 3 gives 6. Larger shifts drop
            // h0's high bits.
            acc = h0 + (h0 << (mix & 31));
        }
        return Integer.rotateLeft(acc, 22) ^ mix ^ twist;
    }

    /**
     * Combines two ints with seed without loops. p1 alone sets the rotation amount and the branch
     * test, so swapping p1 and p2 can change the result even though pattern stays the same.
     */
    public int hashPairLong(int p1, int p2) {
        int pattern = p2 ^ p1 ^ seed;
        Integer.bitCount(pattern);
        int mixed = pattern ^ pattern + seed;
        int low = Integer.lowestOneBit(seed) ^ 0x24ce26c8;
        int zero = mixed - mixed;
        int base = 617490120 - (low + zero);
        int lifted = seed + base;
        int spun = Integer.rotateRight(pattern << 8, p1 & 31) ^ lifted;
        int result;
        if ((Integer.highestOneBit(p1) ^ base) > spun) {
            int shift = mixed & 31;
            result = spun + (zero - Integer.rotateRight(base, shift));
            mixed -= Integer.rotateLeft(mixed, result & 31) - Integer.rotateRight(mixed, shift);
        } else {
            result = spun ^ (base + mixed) * 771;
        }
        return Integer.rotateLeft(base, 10) ^ mixed ^ result;
    }

    /**
     * Mixes the first 32 values, carrying x, acc and hash. Each value's low five bits act as a
     * rotation amount, and v itself enters the acc update. The mixed values are then
     * insertion-sorted ascending, or descending with desc.
     */
    public int[] rotateSorted(int[] data, boolean desc) {
        int x = seed;
        int acc = 617489856;
        int hash = 0x24ce25c0 ^ Integer.reverse(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int sq = x * x;
            int turn = (Integer.reverse(acc) ^ acc) - (hash >> (acc & 31));
            int shift = v & 31;
            hash += Integer.rotateLeft(hash, shift);
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(sq) ^ sq) == hash) {
                    turn = Integer.rotateRight(turn, shift);
                } else {
                    int sq2 = sq * sq;
                    sq -= sq2 + sq2;
                }
            }
            // turn ^ turn is 0, so acc takes turn's value.
            acc = turn ^ (turn ^ turn);
            for (int k = 0; k < 3; k++) {
                acc -= (acc | hash) ^ acc & 0x18 ^ hash - v;
                sq = Integer.rotateLeft(sq, seed & 31) - (sq - k);
            }
            int rot = Integer.rotateRight(sq, acc & 31);
            x = sq ^ (Integer.rotateLeft(acc, shift) ^ rot);
            out[i] = Integer.rotateLeft(acc, 10) - hash ^ x;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a packed long, visiting each row from index cols
     * - 1 down to 0. Null rows are skipped, and the state carries across rows.
     */
    public long hashMatrixReversed(int[][] m) {
        int x = seed;
        int acc = 617489821;
        int hash = 0x24ce259d ^ Integer.reverseBytes(x);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) { continue; }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][cols - 1 - c];
                Integer.reverse(seed);
                hash -= (hash + x) * 387;
                acc = Integer.rotateRight(hash, seed & 31) + (x - seed);
                int t = x + (Integer.reverseBytes(x) ^ acc ^ (Integer.bitCount(x) ^ acc));
                // Multiplication binds first, so this is t ^ (t * t), with the square wrapping to
                // 32 bits.
                x = t ^ t * t;
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) + hash ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a map from buckets 0..5 to lists. Buckets appear in the order they first receive a
     * value, and only buckets that receive one are present. Each stored element is v ^ hash, using
     * hash after this element's update. Null or empty data gives an empty map.
     */
    public Map<Integer, List<Integer>> groupBySix(int[] data) {
        int x = seed;
        int acc = 617489193;
        int hash = 0x24ce2329 ^ Integer.reverse(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        // walks the array backwards and files each value into one of six buckets
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            for (int r = 3; r > 0; r--) {
                int t = acc ^ ((seed | hash) ^ hash & 0x33d) - ((x | acc) ^ x & 0xe7);
                acc = t + ((Integer.reverse(r) ^ x) + Integer.rotateRight(t, r & 31));
            }
            if ((hash + hash) * 955 == x) {
                x ^= seed * x + (Integer.reverseBytes(x) ^ hash);
            } else {
                Integer.rotateLeft(x, acc & 31);
            }
            acc = (x + hash) * 183 ^ hash - seed;
            hash += acc * acc + (Integer.highestOneBit(v) ^ hash);
            x -= hash >> (hash & 31);
            // Clearing the sign bit keeps the remainder in 0..5. For example, -7 becomes
            // 2147483641, and 2147483641 % 6 = 1.
            int bucket = ((Integer.rotateLeft(acc, 11) - hash ^ x) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ hash));
        }
        return groups;
    }

    /**
     * Passes value through MixHasher6.mixWord, XORs the result with seed, and runs four rounds
     * with a fixed shift taken from that result. It then folds and squares the state, and spreads
     * the square's low 16 bits upward through sq << 16.
     */
    public int scrambleInt(int value) {
        int mixed = new MixHasher6().mixWord(value);
        int x = seed ^ mixed;
        int hash = 0x24ce2370 ^ Integer.reverse(x);
        for (int r = 0; r < 4; r++) {
            int shift = mixed & 31;
            // For shift > 0, rotateLeft minus the plain left shift leaves only the bits that
            // wrapped around: x = 0xF0000000 with shift 4 gives 0xF. Shift 0 gives 0.
            int t = hash - (Integer.rotateLeft(x, shift) - (x << shift));
            hash = t ^ t + 617489264;
        }
        int lift = hash + ((617489264 + x) * 783 + 617489264 * x);
        int fold = (lift + x) * 105 - (lift ^ 0x24ce2370);
        int sq = fold * fold ^ x;
        int high = sq << 16;
        return sq ^ Integer.rotateLeft((Integer.reverseBytes(sq) ^ high) - (high - sq), 10) ^ high;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row, into a packed long. Each cell enters through
     * Integer.reverse(val), the sum acc + val, and the branch test. Null rows are skipped.
     */
    public long hashMatrixB(int[][] m) {
        int x = seed;
        int acc = 617489278;
        int hash = 0x24ce237e ^ Integer.reverse(x);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) { continue; }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][c];
                int lift = hash + (Integer.reverse(val) ^ acc ^ Integer.rotateRight(acc, acc & 31));
                int sum = acc + val;
                hash = lift + (sum * 341 + (lift + lift) * 441);
                int step = sum + (hash - seed);
                x ^= (hash | val) ^ hash & 0x39d;
                // Signed comparison of the doubled, wrapping x against the cell value.
                if (x + x <= val) {
                    step ^= (hash + step) * 665 ^ (hash ^ x);
                    hash ^= x ^ step;
                } else {
                    x ^= step + hash - step * x;
                }
                acc = step + Integer.rotateLeft(x, x & 31);
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) + hash ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row, into a packed long, with x, acc and hash carried
     * across cells. Each cell appears only as the shift amount val & 31, so cells that differ by a
     * multiple of 32 have the same effect.
     */
    public long hashMatrixC(int[][] m) {
        int x = seed;
        int acc = 617489521;
        int hash = 0x24ce2471 ^ Integer.reverse(x);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) { continue; }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][c];
                int lift = hash + ((x ^ seed) + (hash << (hash & 31)));
                int step = acc ^ x >> (seed & 31);
                // Squares are 0 or 1 modulo 4, and wrapping keeps the low bits, so even lift takes
                // case 0 and odd lift takes case 1.
                switch (lift * lift & 3) {
                    case 0:
                        x -= Integer.bitCount(seed) ^ step;
                        break;
                    case 1:
                        x = step + step;
                        break;
                    default:
                        step += Integer.bitCount(seed) ^ x;
                        break;
                }
                for (int k = 0; k < 4; k++) {
                    step = (seed ^ lift) + (x ^ x);
                    x = (step + lift) * 703 - (step + k) * 165;
                }
                acc = step ^ Integer.rotateLeft(lift, lift & 31);
                hash = lift ^ (Integer.highestOneBit(lift) ^ acc) + (acc >> (val & 31));
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) + hash ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed into one int. first also enters on its own, in the round key
     * base ^ first, the Integer.reverse term and the final rotation, so the two arguments play
     * different roles.
     */
    public int combinePair(int first, int second) {
        int pattern = second ^ first ^ seed;
        int state = 0x24ce24d7 ^ Integer.reverse(pattern);
        int base = 0x24ce24d7 ^ (seed + 617489623) * 697 + Integer.rotateLeft(state, pattern & 31);
        for (int r = 0; r < 4; r++) {
            int t = state + (base ^ first);
            state = t ^ base * t;
        }
        int mixed = pattern - (base - base + (Integer.reverse(first) ^ base)) ^ (state + first) * 847;
        int lifted = base + (state * base ^ (state + base) * 161);
        for (int k = 0; k < 2; k++) {
            mixed += Integer.rotateRight(mixed, seed & 31);
            state = lifted * lifted - (state + mixed);
        }
        return Integer.rotateLeft(first ^ state ^ lifted, 26) + state ^ mixed;
    }

    /**
     * Hashes the first 64 characters in reverse order, keyed by seed0 ^ seed, carrying code, trail
     * and mix. The character enters only through the lift on the trail - mix < 20 branch.
     */
    public int hashStringReverse(String s, int seed0) {
        int code = seed0 ^ seed;
        int trail = 617489277;
        int mix = 0x24ce237d ^ Integer.reverseBytes(code);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // The shift is applied before the equality test. The else branch changes trail, so
                // each of the three rounds checks again.
                if (trail >> (trail & 31) == j) {
                    code -= (mix + mix) * 295;
                } else {
                    trail = (trail + seed) * 731 - (code + mix);
                }
            }
            if (trail - mix < 20) {
                int lift = code - ((Integer.highestOneBit(ch) ^ code) - (mix + mix));
                code = lift ^ lift * trail + (mix + lift) * 57;
            } else {
                // This sets trail to 0 before the code and trail updates below.
                trail ^= trail;
            }
            code ^= (trail + code) * 125;
            int spread = trail ^ (trail + mix) * 761;
            trail = spread + (spread + mix);
        }
        return Integer.rotateLeft(trail, 23) - mix ^ code;
    }

    /**
     * Chunks the first 64 characters in reverse order. A chunk closes when bit 0 of
     * rotateLeft(acc, 19) ^ x ^ hash is zero. The result is an array of non-empty chunks that join
     * to the reversed prefix.
     */
    public String[] splitReverse(String s) {
        int x = seed;
        int acc = 617489157;
        int hash = 0x24ce2305 ^ Integer.reverseBytes(x);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sum = x + acc;
            int step = hash - (sum * 857 - ((x | x) ^ x & 0x3cd));
            // Subtraction binds before &, so this is (acc - seed) & 3. Case 2 changes only step.
            switch (acc - seed & 3) {
                case 0:
                    acc ^= step - acc;
                    break;
                case 1:
                    acc -= sum * 805;
                    break;
                case 2:
                    step = ((step | x) ^ x & 0x154) + (x ^ acc);
                    break;
                default:
                    x ^= acc * x;
                    break;
            }
            int folded = step - ((acc | acc) ^ acc & 0x176);
            x += acc ^ x;
            acc = acc & 0x195 ^ (acc | folded);
            int twice = acc + acc;
            hash = folded ^ acc - seed - twice;
            int shift = acc & 31;
            if (Integer.rotateLeft(x, shift) <= acc) {
                x = Integer.rotateRight(x ^ hash + c, shift) + twice;
            } else {
                hash ^= Integer.lowestOneBit(acc);
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 19) ^ x ^ hash) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Files each of the first 32 values, in forward order, into buckets 0..14. hash is set once
     * from seed and never reassigned, so every stored element is the input XOR that fixed word,
     * and XORing again recovers it.
     */
    public Map<Integer, List<Integer>> groupByFifteen(int[] data) {
        int x = seed;
        int hash = 0x24ce23db ^ Integer.bitCount(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int lead = x - (x << (seed & 31) ^ ((0x24ce23db | x) ^ 0x53));
            int mixed = lead ^ ((0x24ce23db | lead) ^ 0xc0) - (hash ^ seed) ^ (Integer.rotateRight(617489371, seed & 31) ^ hash * hash);
            int drop;
            // The product wraps, so this comparison with v does not order values by the size of
            // mixed.
            if ((617489371 + mixed) * 897 <= v) {
                mixed ^= seed + mixed ^ 0xd8000000;
                drop = Integer.reverseBytes(617489371) ^ mixed;
            } else {
                drop = ((mixed | 0x24ce23db) ^ mixed & 0x119) - 1234978742;
            }
            x = mixed - drop;
            int bucket = ((Integer.rotateLeft(617489371, 18) + hash ^ x) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ hash));
        }
        return groups;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in input order, without sorting. x, acc and
     * hash carry forward, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] data) {
        int x = seed;
        int acc = 617490108;
        int hash = 0x24ce26bc ^ Integer.reverseBytes(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int r = 4; r > 0; r--) {
                // Only the else branch changes hash, so once the test holds it stays true for the
                // remaining, smaller r.
                if ((hash ^ seed) > r) {
                    acc += (Integer.reverseBytes(v) ^ acc) + (seed ^ hash);
                } else {
                    hash -= x * seed - (hash >>> (seed & 31));
                }
            }
            int lift = hash - (x + hash) * 431;
            for (int k = 0; k < 3; k++) {
                int shifted = acc << (x & 31);
                lift = shifted - (shifted >> (shifted & 31) ^ seed * shifted);
            }
            hash = lift + (Integer.rotateLeft(acc, acc & 31) - Integer.rotateLeft(acc, lift & 31));
            // (acc | acc) is acc, so the last term is acc with bits 0, 1, 5, 6 and 7 cleared.
            x ^= v ^ acc ^ ((acc | acc) ^ acc & 0xe3);
            out[i] = Integer.rotateLeft(acc, 2) + hash ^ x;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints in order. Only the first element sees seed through x (see the
     * update of x below).
     */
    public int[] shiftInts(int[] data) {
        int x = seed;
        Integer.reverse(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int lift = 617489149 - data[i] - (x << 29);
            int t = x + (0x24ce22fd ^ x);
            // t ^ (t ^ 0x24ce22fd) cancels t, so x is 0x24ce22fd after every element. From the
            // second element on, out[i] is that constant XOR (rotateLeft(617489149, 22) +
            // 617489149 - data[i] - (0x24ce22fd << 29)).
            x = t ^ (t ^ 0x24ce22fd);
            out[i] = x ^ Integer.rotateLeft(617489149, 22) + lift;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row, into a packed long. High word: (rotateLeft(acc, 23)
     * ^ x ^ hash). Low word: acc, read as unsigned.
     */
    public long hashMatrixD(int[][] m) {
        int x = seed;
        int acc = 617489264;
        int hash = 0x24ce2370 ^ Integer.reverse(x);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) { continue; }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = m[r][c];
                for (int step = 3; step >= 0; step--) {
                    // acc is fixed during these rounds, so the equality holds only when acc is 6,
                    // 4, 2 or 0. At most one of the four rounds takes this branch.
                    if (acc - step == step) {
                        x ^= (hash << (val & 31)) - (hash >> (hash & 31));
                    } else {
                        hash += (acc + x) * 545;
                    }
                }
                acc += Integer.rotateRight(acc, val & 31) ^ hash * x;
                int lift = hash + (hash - x ^ hash + val);
                hash = lift - (acc * lift - (Integer.highestOneBit(val) ^ x));
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) ^ x ^ hash) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales the first 32 doubles like mixDoubles. mixed comes from x, hash and the input's low 32
     * bits, and the divisor is |hash| + 1.
     */
    public double[] scaleDoublesD(double[] data) {
        int x = seed;
        int acc = 617490099;
        int hash = 0x24ce26b3 ^ Integer.bitCount(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(data[i]);
            int lift = x - hash * lo;
            int mixed = lift ^ (seed * lift ^ (Integer.reverse(lo) ^ lift));
            int spread = acc ^ mixed ^ Integer.rotateLeft(mixed, acc & 31);
            Integer.reverse(mixed);
            for (int k = 0; k < 3; k++) {
                // XORing acc with itself cancels, so acc becomes lowestOneBit(mixed), which is 0
                // or a single power of two. For example, mixed = 12 gives 4.
                acc ^= Integer.lowestOneBit(mixed) ^ acc;
            }
            hash = spread ^ (spread * mixed ^ mixed >> (mixed & 31));
            x = mixed + (seed ^ mixed);
            out[i] = data[i] * (((Integer.rotateLeft(acc, 2) - hash ^ x) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into a packed long. Each long is first folded to low half XOR high
     * half, so 0x0000000100000002L folds to 3.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int acc = 617489740;
        int hash = 0x24ce254c ^ Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);
            x = hash - folded;
            for (int j = 0; j < 2; j++) {
                // hash + x is compared with the round number, so the two rounds test against
                // different values.
                if (hash + x != j) {
                    acc = (x + folded) * 217;
                } else {
                    x -= ((x | j) ^ x & 0x18c) + ((seed | acc) ^ acc & 0x2eb);
                }
            }
            int lift = hash + ((x ^ hash) + (acc - folded));
            // Parsed as (x * seed) & 3. Values 2 and 3 share the default, which adds folded to x.
            switch (x * seed & 3) {
                case 0:
                    acc = lift >>> (folded & 31) ^ x << (x & 31);
                    break;
                case 1:
                    acc -= lift - lift + (lift >>> (seed & 31));
                    break;
                default:
                    x += folded;
                    break;
            }
            int rot = Integer.rotateLeft(acc, seed & 31);
            hash = ((folded | rot) ^ rot & 0x3cd) - (rot - seed);
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ x ^ hash) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales the first 32 doubles like mixDoubles. hash is never reassigned in the loop, so the
     * divisor |hash| + 1 is the same for every element and only the 7-bit multiplier varies.
     */
    public double[] scaleDoublesE(double[] data) {
        int x = seed;
        int acc = 617489395;
        int hash = 0x24ce23f3 ^ Integer.reverseBytes(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(data[i]);
            int lift = x + ((hash ^ x) + (acc + hash));
            int gap = lift - lo;
            // The shift amount comes from gap itself, and the shifted value is compared with lo as
            // a signed int.
            if (gap << (gap & 31) > lo) {
                int spread = (Integer.highestOneBit(hash) ^ hash) - (Integer.highestOneBit(lo) ^ hash);
                lift ^= seed + hash - (spread + lo) * 463;
            }
            int folded = lift - (Integer.reverse(seed) ^ lift);
            x = folded ^ ((folded | seed) ^ folded & 0x3e) - (Integer.highestOneBit(seed) ^ folded);
            acc = Integer.highestOneBit(seed) ^ x;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 25) ^ x ^ hash) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Reduces two adjusted magnitudes of the arguments to their greatest common divisor, then XORs
     * that with a mix of fold, head and tail.
     */
    public long hashPairGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = 617489520;
        int hash = 0x24ce2470 ^ Integer.reverseBytes(mixed);
        switch ((Integer.reverse(mixed) ^ 0x24ce2470) & 3) {
            case 0:
                acc = 617489520 - (hash << (mixed & 31));
                break;
            case 1:
                hash ^= (hash | first) ^ hash & 0x18f;
                break;
            case 2:
                mixed ^= first;
                break;
            case 3:
                acc = 617489520 + (mixed >>> (mixed & 31));
                break;
            default:
                mixed = (Integer.reverse(617489520) ^ hash) - (617489520 + first);
                break;
        }
        int fold = hash ^ ((mixed | mixed) ^ mixed & 0x3b5);
        int lift = acc - (Integer.reverse(fold) ^ fold);
        int spread = mixed + (mixed - first);
        int tail = lift ^ (Integer.bitCount(spread) ^ fold) - ((fold | fold) ^ fold & 0x199);
        int head = spread + (Integer.bitCount(fold) ^ tail);
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE stays positive. Each side
        // is at least 1, so no modulo divides by zero. Example: first = -12 with head & 0xff = 5
        // gives 18.
        long left = Math.abs((long) first) + (head & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (right != 0L) {
            // Trace: left 18, right 12 gives remainder 6, then (12, 6) gives remainder 0, so left
            // ends as 6.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int mix is sign-extended to long, so a negative mix also flips the upper 32 bits of
        // the result.
        return left ^ (head ^ Integer.rotateLeft(tail, 5) ^ fold);
    }

    /**
     * Chunks the first 64 characters in reverse order into a list. A chunk closes when bit 2 of
     * (rotateLeft(acc, 12) - hash) ^ x is zero. Chunks are non-empty and join to the reversed
     * prefix.
     */
    public List<String> splitReverseList(String s) {
        int x = seed;
        int acc = 617489357;
        int hash = 0x24ce23cd ^ Integer.reverse(x);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = s.charAt(n - 1 - i);
            int base = hash + (x & 0x2ac ^ (x | c));
            int twice = base + base;
            int lift = base + (acc + base);
            hash = lift - (acc >> (lift & 31));
            x = twice + (acc + twice + ((twice | acc) ^ twice & 0xeb));
            parts[0] = x ^ hash;
            parts[1] = (x | c) ^ x & 0x13f;
            for (int j = 0; j < 2; j++) {
                // acc is replaced in each round. The second round recomputes it from the first
                // round's acc and the rotation amount taken from parts[1].
                acc = (acc >>> (x & 31)) + Integer.rotateRight(x, parts[j] & 31);
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 12) - hash ^ x) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. x starts as seed ^ n, and rev counts down to 0 and
     * enters x at each step, so n = 3 mixes in rev values 2, 1 and 0.
     */
    public List<Long> longSequenceD(int n) {
        int x = seed ^ n;
        int acc = 617489416;
        int hash = 0x24ce2408 ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int rev = len - 1 - i;
            hash += ((acc | x) ^ acc & 0x33f) - x * x;
            for (int r = 0; r < 3; r++) {
                if (seed + hash >= x) {
                    acc += acc * x + (x >> (x & 31));
                } else {
                    x = hash >> (hash & 31) ^ acc + acc;
                }
            }
            int lift = x + Integer.rotateRight(hash, acc & 31);
            // Doubles acc and adds hash, wrapping on overflow.
            acc += acc + hash;
            for (int j = 0; j < 3; j++) {
                hash ^= (acc + lift) * 307;
            }
            x = lift + ((Integer.reverse(lift) ^ hash) + (lift - rev));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) + hash ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Follows the prefixMapKeys contract: a new insertion-ordered map, prefix + key + hex suffix,
     * values through String.valueOf, an empty map for null src, and the later entry winning on
     * duplicate keys. The key's hashCode enters only the hash update.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> src, String prefix) {
        int x = seed;
        int acc = 617490029;
        int hash = 0x24ce266d ^ Integer.reverseBytes(x);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) { return out; }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int r = 0; r < 4; r++) {
                // The test is hash with the bits of 0x1bf cleared, compared with 8. hash is fixed
                // in this loop, so all four rounds take the same branch.
                if (((hash | hash) ^ hash & 0x1bf) <= 8) {
                    acc = acc + acc + (x - seed);
                } else {
                    acc ^= (x + hash) * 515 + ((hash | r) ^ hash & 0xd5);
                }
            }
            int base = hash + (x + hash) * 967;
            int turn = Integer.rotateLeft(base, acc & 31) - Integer.rotateRight(base, base & 31);
            int shift = x & 31;
            acc ^= acc >> shift;
            hash = turn - (x - kh - (x - acc));
            for (int r = 0; r < 4; r++) {
                // x, hash and shift don't change in this loop, so each of the four rounds assigns
                // acc the same value.
                acc = x - hash + (hash << shift);
            }
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ x ^ hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps. value enters at the start through seed ^
     * value and again at the end through value + folded.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int acc = 617489968;
        int hash = 0x24ce2630 ^ Integer.reverseBytes(x);
        int lead = hash >>> (x & 31) ^ (x ^ hash);
        Integer.bitCount(value);
        Integer.bitCount(seed);
        for (int k = 0; k < 2; k++) {
            x ^= (0x24ce2630 | x) ^ 0x220;
        }
        // Two bits choose one of four updates, which change x, acc or lead.
        switch ((Integer.reverse(seed) ^ lead) & 3) {
            case 0: {
                int t = Integer.reverseBytes(x) ^ x ^ Integer.rotateLeft(617489968, x & 31);
                x ^= t;
                break;
            }
            case 1:
                acc = 0x24ce2630 ^ 617489968 - x - ((lead | x) ^ lead & 0x28a);
                break;
            case 2:
                lead ^= Integer.rotateLeft(x, seed & 31) - 617489456;
                break;
            case 3:
                acc = 617489968 - x * lead;
                break;
            default: {
                int t = (x + lead) * 649 - (x - 617489968);
                x ^= t;
                break;
            }
        }
        int folded = x ^ ((lead | acc) ^ acc & 0x254 ^ lead * acc);
        int sum = value + folded;
        // + binds before ^, so the result is folded ^ (rotateLeft(acc, 16) + sum).
        return folded ^ Integer.rotateLeft(acc, 16) + sum;
    }

    /**
     * Counts the first 32 items in first-seen order. A null item is read as empty text with hash
     * 0. The suffix follows the running state, so the same text at different positions can be
     * counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        if (items == null) { return out; }
        int n = Math.min(items.length, 32);
        int x = seed;
        int acc = 617489919;
        int base = 0x24ce25ff ^ Integer.bitCount(x);
        int i = 0;
        // counts trimmed strings, each tagged with a 5-bit hex suffix from the running state
        while (i < n) {
            String it = items[i];
            int h = 0;
            if (it != null) {
                h = it.hashCode();
            }
            int mixA = base + (acc ^ base);
            // For a null item h is 0, so acc keeps its value here.
            acc ^= acc * h;
            int mixB = x + (x - x + (x + acc));
            int mixC = mixA + (seed + mixA + Integer.rotateRight(mixA, mixB & 31));
            x = mixB ^ (h + acc) * 645 + Integer.rotateLeft(mixB, seed & 31);
            int mixD = mixC ^ Integer.rotateRight(mixC, 0);
            base = mixD - (acc + mixD ^ (x + mixD) * 567);
            // The & 0x1f mask keeps five bits, so the suffix runs from "0" to "1f". For example, "
            // ab " with suffix bits 26 becomes key "ab1a".
            String key = (it == null ? "" : it.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ x ^ base) & 0x1f);
            Integer existing = out.get(key);
            int val = 1;
            // The first sighting stores 1, and each repeat stores the old count plus 1.
            if (existing != null) { val = 1 + existing.intValue(); }
            out.put(key, val);
            i++;
        }
        return out;
    }

    /**
     * Fills 14 bins by stepping the state once for each of the first 64 characters and adding a
     * weight from 1 to 4 to one bin. The bin total lies between n and 4n, so a 10-character string
     * sums to 10..40. Null or empty input leaves all bins zero.
     */
    public int[] histogram(String s) {
        int x = seed;
        int hash = 0x24ce23a7 ^ Integer.reverse(x);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] h = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int shift = hash & 31;
            int shifted = x << shift;
            int spread = shifted ^ Integer.rotateLeft(x, x & 31) + (hash << (shifted & 31));
            int product = hash * x - Integer.rotateRight(x, seed & 31);
            int total = spread + (spread << shift) + product;
            hash = product + (product ^ x ^ ((product | seed) ^ product & 0x17f));
            x -= Integer.rotateRight(x, total & 31) ^ (seed + total) * 993;
            // Clearing the sign bit before % 14 keeps the index in 0..13. The weight uses hash
            // after this step's update.
            h[((Integer.rotateLeft(total, 11) - hash ^ x) & 0x7fffffff) % 14] += (hash & 3) + 1;
        }
        return h;
    }

    /**
     * out[i] is the wrapping long sum of packed values 0..i over the first 32 ints. Null input
     * gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int x = seed;
        int acc = 617489940;
        int hash = 0x24ce2614 ^ Integer.bitCount(x);
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int lift = x - (hash - hash - (x + x) * 275);
            acc -= (hash | acc) ^ hash & 0x42;
            hash += (acc + v) * 977;

            // The value tested is acc with the bits of 0x283 cleared. Bit 31 is kept, so a
            // negative acc always passes the test.
            if ((acc & 0x283 ^ acc) < 10) {
                hash = hash + lift - (acc ^ v);
            } else {
                acc += hash * hash;
            }

            int[] extra = new int[3];
            x = lift ^ ((hash | acc) ^ hash & 0x261) + ((acc | lift) ^ acc & 0x310);
            extra[0] = x >>> (hash & 31);
            extra[1] = v ^ acc;
            extra[2] = (acc | acc) ^ acc & 0x399;

            for (int k = 0; k < extra.length; k++) {
                // acc ^ acc is 0, so each round adds extra[k] + hash. extra is rebuilt for every
                // element.
                acc += extra[k] + hash - (acc ^ acc);
            }

            // High word: (rotateLeft(acc, 24) - hash) ^ x. Low word: acc as unsigned. Both are set
            // before the value is added to the running sum.
            sum += (long) (Integer.rotateLeft(acc, 24) - hash ^ x) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from x = seed ^ n. z counts down to 0 and enters
     * through reverseBytes(z) and lowestOneBit(z).
     */
    public List<Long> longSequenceB(int n) {
        int x = seed ^ n;
        int acc = 617489712;
        int hash = Integer.reverseBytes(x) ^ 0x24ce2530;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int z = (len - 1 - i);
            acc -= Integer.bitCount(seed) ^ acc;
            int d = x + (((acc | acc) ^ acc & 0x2a) + (Integer.reverseBytes(z) ^ hash));
            int lift = d - ((seed + d) * 117 - Integer.rotateRight(acc, acc & 31));
            hash = (hash + hash) * 919 + Integer.rotateLeft(hash, hash & 31);

            // Four rounds, k = 3 down to 0. Each round subtracts hash from acc before hash is
            // remixed.
            for (int k = 3; k >= 0; k--) {
                acc -= hash;
                hash = hash - lift ^ ((hash | k) ^ hash & 0xab);
            }

            // z is 0 on the last element, and lowestOneBit(0) is 0, so the test becomes acc >= acc
            // and always holds there.
            if ((Integer.lowestOneBit(z) ^ acc) >= acc) {
                hash = (lift | acc) ^ lift & 0x16e ^ Integer.rotateRight(acc, hash & 31);
                x = lift - (hash - acc);
            } else {
                x = lift ^ hash >>> (hash & 31);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ x ^ hash) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Turns |p| and |q|, each plus 1..256 taken from the state, into their greatest common
     * divisor, then XORs it with an int mix that is sign-extended to long.
     */
    public long hashPairMixed(int p, int q) {
        int[] arr = new int[2];
        int mixed = p ^ q ^ seed;
        int rev = Integer.reverse(mixed);
        int acc = 617489437;
        int b = (rev ^ 0x24ce241d) + rev;
        int c = (Integer.bitCount(b) ^ b) - (seed + mixed) * 905;
        arr[0] = (c | mixed) ^ c & 0x323;
        arr[1] = 617489437 - c;
        for (int k = 0; k < 2; k++) {
            mixed = arr[k] * 617489437 ^ 617489437 << (c & 31);
        }
        for (int r = 2; r > 0; r--) {
            if (Integer.rotateRight(mixed, mixed & 31) <= mixed) {
                acc ^= (acc >>> (p & 31)) - (acc + p);
            } else {
                c ^= c - r;
            }
        }
        int d = c ^ mixed - acc;
        // Long arithmetic keeps |Integer.MIN_VALUE| positive. Each side is at least 1, so the
        // first modulo never divides by zero.
        long first = Math.abs((long) p) + (mixed & 0xFF) + 1L;
        long second = Math.abs((long) q) + (acc & 0xFF) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }
        // Parsed as first ^ (mixed ^ (rotateLeft(acc, 22) + d)).
        return first ^ (mixed ^ Integer.rotateLeft(acc, 22) + d);
    }

    /**
     * Scales the first 32 doubles like mixDoubles, with y in the 7-bit factor and in the divisor
     * |y| + 1. x, acc and y carry between elements.
     */
    public double[] scaleDoublesB(double[] data) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int x = seed;
        int acc = 617489283;
        int y = 0x24ce2383 ^ Integer.bitCount(x);
        int i = 0;
        while (i < n) {
            int lo = (int) Double.doubleToLongBits(data[i]);
            y = y - ((x | acc) ^ x & 0x10 ^ Integer.rotateRight(x, lo & 31)) + (acc + acc) * 23;
            for (int j = 2; j > 0; j--) {
                if ((Integer.lowestOneBit(x) ^ acc) == x) {
                    x += (acc ^ lo) - Integer.rotateRight(y, x & 31);
                } else {
                    x = Integer.rotateRight(x, j & 31) ^ x * x;
                }
            }
            acc -= lo * y;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(y, seed & 31) >= 21) {
                    // acc * acc + acc is acc times (acc + 1), which is even even after wrapping,
                    // so this branch leaves bit 0 of acc at 0.
                    acc += acc * acc;
                } else {
                    acc ^= Integer.rotateRight(acc, seed & 31);
                }
            }
            out[i] = data[i] * (((Integer.rotateLeft(acc, 29) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
            i++;
        }
        return out;
    }


    /**
     * Follows the prefixMapKeys contract: a new insertion-ordered map keyed by prefix + key + hex
     * suffix, values through String.valueOf, an empty map for null src, and the later entry
     * winning on duplicates.
     */
    public Map<String, String> prefixMapAlt(Map<String, String> src, String prefix) {
        int r = seed;
        int acc = 617489769;
        int m = 0x24ce2569 ^ Integer.reverseBytes(r);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) { return out; }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int p = acc + (r - kh);
            acc = (p >>> (kh & 31)) - (r - p);
            // r starts as seed, so seed ^ r is 0 and r stays equal to seed for every entry.
            r -= seed ^ r;
            int sp = m - ((r | r) ^ r & 0x316 ^ m << (m & 31)) + (acc >>> (acc & 31));
            m = sp + (acc - sp - kh * acc);
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - m ^ r);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 bytes, keyed by key ^ seed. acc, hash and x carry
     * forward, and each output keeps the low 8 bits of (rotateLeft(acc, 10) + hash) ^ x.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int x = key ^ seed;
        int acc = 617490016;
        int hash = Integer.reverse(x) ^ 0x24ce2660;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int i = 0;
        while (i < len) {
            byte b = data[i];
            int m = x - (Integer.highestOneBit(seed) ^ acc);
            for (int pass = 0; pass < 1; pass++) {
                // hash cancels, so hash becomes b ^ m. The byte is sign-extended first, so (byte)
                // 0xFF acts as -1.
                hash = hash ^ b ^ (m ^ hash);
                m += (acc + acc) * 209;
            }
            // Parsed as (m - hash) & 3. Case 2 leaves m unchanged.
            switch (m - hash & 3) {
                case 0:
                    m ^= acc - hash;
                    break;
                case 1:
                    m = Integer.reverseBytes(m) ^ acc;
                    break;
                case 2:
                    break;
                case 3:
                    m += Integer.rotateRight(acc, m & 31) + ((m | m) ^ m & 0x297);
                    break;
                default:
                    m ^= (seed ^ hash) + Integer.rotateRight(acc, m & 31);
                    break;
            }
            int d1 = m ^ hash ^ hash * hash;
            int d3 = m - d1;
            acc = d1 - seed ^ d3;
            hash ^= m - hash + (hash - m);
            x = m - (m + acc) * 405;
            out[i] = (byte) (Integer.rotateLeft(acc, 10) + hash ^ x);
            i++;
        }
        return out;
    }

    /**
     * Counts the first 32 items in first-seen order, under keys made of the trimmed text plus a
     * suffix from five state bits. A null item is read as empty text with hash 0.
     */
    public Map<String, Integer> countStringsTrimmed(String[] items) {
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        if (items == null) { return out; }
        int len = Math.min(items.length, 32);
        int x = seed;
        Integer.reverse(x);
        int acc = 617489300;
        for (int i = 0; i < len; i++) {
            String it = items[i];
            int h = 0;
            if (it != null) {
                h = it.hashCode();
            }
            int c = x * seed;
            int lift = acc + (seed + c);
            // (c ^ h) & 3 picks the update, and values 2 and 3 share the default.
            switch ((c ^ h) & 3) {
                case 0:
                    c ^= (x >>> (h & 31)) - (c - x);
                    break;
                case 1:
                    lift -= Integer.rotateLeft(c, x & 31) + (c + lift) * 107;
                    break;
                default:
                    x += (x + c) * 989;
                    break;
            }
            acc = lift * seed;
            int t = x + (Integer.reverseBytes(seed) ^ c);
            x = ((t | acc) ^ t & 0x396) - (t + c);
            for (int r = 0; r < 1; r++) {
                // Signed comparison on a wrapping product.
                if (x * acc < acc) {
                    c = x + h - (x << (seed & 31));
                } else {
                    x ^= (c + c) * 3 ^ (Integer.bitCount(r) ^ c);
                }
            }
            String body = (it == null ? "" : it.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) ^ x ^ c) & 0x1f);
            Integer old = out.get(body);
            int val;
            if (old == null) {
                val = 1;
            } else {
                val = 1 + old;
            }
            out.put(body, val);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in reverse order into a list. A chunk closes when bit 0 of
     * (rotateLeft(acc, 20) - total) ^ x is zero. Chunks are non-empty and join to the reversed
     * prefix.
     */
    public List<String> splitAlt(String s) {
        int x = seed;
        int acc = 617489234;
        int total = Integer.reverseBytes(x) ^ 0x24ce2352;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m = total + ((acc | total) ^ acc & 0x374);
            for (int j = 0; j < 4; j++) {
                m ^= (x ^ c) - (m - seed);
                x += Integer.rotateLeft(m, j & 31) - (x + x);
            }
            int sum = acc + c;
            x = sum * 807 ^ m - seed;
            int bal = m - sum;
            for (int r = 2; r >= 0; r--) {
                // With r = 0 the test becomes x < x, which is false, so the last round always adds
                // bitCount(0) ^ x, that is x, to acc.
                if (Integer.rotateLeft(x, r & 31) < x) {
                    acc = bal * x;
                } else {
                    acc += Integer.bitCount(r) ^ x;
                }
            }
            total = bal ^ (acc << (x & 31) ^ (seed ^ bal));
            buf.append(c);
            if (((Integer.rotateLeft(acc, 20) - total ^ x) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row, into a packed long, carrying x, acc and y across
     * cells and rows. Null rows are skipped.
     */
    public long hashNestedWide(int[][] mat) {
        int x = seed;
        int acc = 617489791;
        int y = 0x24ce257f ^ Integer.reverseBytes(x);
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            if (mat[i] == null) { continue; }
            int c = Math.min(mat[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];
                int left = x + (acc >>> (x & 31));
                // When the masked state is at most the cell value, v and its lowest set bit are
                // folded into left.
                if (((y | acc) ^ acc & 0x227) <= v) {
                    left = (left ^ acc + acc + ((acc | left) ^ acc & 0x37a)) + ((acc ^ v) + (Integer.lowestOneBit(v) ^ acc));
                }
                y = acc - left;
                for (int d = 3; d > 0; d--) {
                    int sig = acc * left ^ acc;
                    acc = (left ^ seed) + (sig - seed);
                }
                int rig = Integer.rotateLeft(left, acc & 31) ^ acc;
                acc = rig + y + rig;
                x = left - rig ^ left;
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales the first 32 doubles like mixDoubles, with y as the divisor state. x, acc and y carry
     * between elements.
     */
    public double[] scaleDoublesC(double[] data) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int x = seed;
        int acc = 617489520;
        int y = 0x24ce2470 ^ Integer.reverse(x);
        int i = 0;
        while (i < n) {
            int lo = (int) Double.doubleToLongBits(data[i]);
            acc -= acc << (lo & 31);
            if (x - acc <= 0) {
                acc -= x * acc ^ Integer.rotateLeft(y, y & 31);
            } else {
                y ^= (Integer.reverseBytes(acc) ^ x) + (acc - x);
            }
            int g = y + acc * x;
            int k = x >> (g & 31);
            // This is true when acc is negative and the sum does not wrap, or when acc is positive
            // and the sum overflows.
            if (k + acc < k) {
                g += seed + g;
                x = k ^ g - k;
            } else {
                x = (seed + acc) * 633;
            }
            y = g + g * acc ^ (Integer.highestOneBit(lo) ^ acc);
            out[i] = data[i] * (((Integer.rotateLeft(acc, 7) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
            i++;
        }
        return out;
    }

    public int combineInts(int u, int v) {
        int s = u ^ v ^ seed;
        int b = 617489949;
        int c = (Integer.reverse(s) ^ 0x24ce261d) - (seed ^ s);
        int i = 0;
        while (i < 3) {
            if ((c * s) < (b)) {
                b += Integer.reverse(s) ^ s ^ ((c | c) ^ c & 0x26e);
            } else {
                // s ^ s is 0, so s keeps its value. c never changes here either, so once the test
                // fails it fails for the remaining rounds.
                s += s ^ s;
            }
            i++;
        }
        int d = (s + s) * 471;
        // Parsed as d ^ rotateLeft((b ^ (d * seed)) - seed, 27) ^ (c - (b * seed - ((d | seed) ^
        // (d & 0x1d8)))).
        return d ^ Integer.rotateLeft((b ^ d * seed) - seed, 27) ^ c - (b * seed - ((d | seed) ^ d & 0x1d8));
    }

    /**
     * Produces min(64, max(0, n)) packed longs. v = seed ^ n stays fixed while mix and contrib
     * carry, and the index enters through mix - i and a shift by i & 31.
     */
    public List<Long> longSequenceC(int n) {
        int v = seed ^ n;
        int mix = Integer.reverseBytes(v) ^ 0x24ce2383;
        int contrib = 617489283;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            int k = mix - i;
            contrib ^= Integer.rotateLeft(k, v & 31);
            mix = k ^ (seed ^ contrib) - (v ^ k);
            int u = contrib | v;
            parts[0] = contrib & 0x80 ^ u;
            parts[1] = contrib << (i & 31);
            parts[2] = u ^ contrib & 0x150;
            for (int j = 0; j < 3; j++) {
                mix ^= mix - v + (parts[j] ^ v);
            }
            // High word: (rotateLeft(contrib, 15) - mix) ^ v. Low word: contrib as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(contrib, 15) - mix ^ v) << 32 ^ contrib & 0xffffffffL));
        }
        return out;
    }

}
