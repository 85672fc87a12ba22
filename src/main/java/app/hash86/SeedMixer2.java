/*
 * Deterministic scrambling helpers: each method turns its inputs, the public seed field and fixed
 * constants into an int, long, array, token list, count map, relabelled map or bucket map through
 * chains of wrapping int arithmetic, rotations and shifts. Every method keeps its mixing state in
 * locals and reads seed without ever writing it. Calls are therefore independent, and apart from
 * mixWithOther, which also goes through HashMixer5, equal seed and inputs give equal results. Null
 * inputs count as empty; strings are cut to their first 64 characters, arrays to 32 elements and
 * matrices to 16 rows of 16. Java applies * and + before shifts, shifts before comparisons, and &
 * before ^ before |, which decides how the unparenthesised expressions below group.
 */
package app.hash86;

import app.hash12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines whose results all depend on {@link #seed}. */
public final class SeedMixer2 {
    /**
     * Starting value for every method's mixing state. Because the field is public and mutable,
     * assigning it changes the result of every later call, while no method here changes it.
     */
    public int seed = 0xCF3FE;
    public final long modulus = 138038564L;

    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int base = 138038974;
        int rev = Integer.reverse(mixed) ^ 0x83A4EBE;
        // Int overflow wraps silently here and throughout, so products such as this one act as
        // multiplication modulo 2^32.
        int acc = rev - mixed + 138038974 * rev;
        switch (((acc | acc) ^ acc & 0x103) & 3) {
            // Because & binds tighter than ^, this reads as (rev | a) ^ (rev & 0x2C7), and the
            // same grouping holds for every similar masked expression in the class.
            case 0: base = 138038974 + ((rev | a) ^ rev & 0x2C7); break;
            case 1: rev = (rev | acc) ^ acc & 0x14E ^ (138038974 + acc) * 589; break;
            case 2: acc -= (138038974 >>> (seed & 31)) - (rev + 138038974); break;
            default: base = (seed | rev) ^ rev & 0x1A4; break;
        }
        // On the first pass t * 0 is zero, so rev simply becomes t; later passes fold in t times
        // the loop counter.
        for (int i = 0; i < 4; i++) {
            int t = rev ^ Integer.reverseBytes(seed);
            rev = t ^ t * i;
        }
        int low = base - acc * base;
        int high = acc - (Integer.lowestOneBit(rev) ^ low);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and the masked offset
        // plus one lies in 1..256, so both operands are at least 1 and the division loop ends.
        // Example: a = 12 with high & 0xFF = 3 gives x = 16, and b = 18 with low & 0xFF = 7 gives
        // y = 26.
        long x = Math.abs((long) a) + (high & 0xFF) + 1L;
        long y = Math.abs((long) b) + (low & 0xFF) + 1L;
        long tmp;
        // greatest common divisor of the two offset magnitudes
        while (y != 0) {
            // Tracing x = 16, y = 26: the first pass swaps them to (26, 16), then (16, 10), (10,
            // 6), (6, 4), (4, 2), and (2, 0) stops with x = 2.
            tmp = y;
            y = x % y;
            x = tmp;
        }
        // x now holds the greatest common divisor, at least 1, which is XORed with the mixed
        // words; the int operand widens to long with sign extension, so a negative mix fills the
        // high 32 bits with ones.
        return x ^ (high ^ Integer.rotateLeft(low, 6) ^ rev);
    }

    /**
     * Splits a string into pieces at positions chosen by a rolling state, after reversing the
     * order in which characters are read.
     */
    public List<String> splitHashed(String s) {
        int s2 = seed;
        int s3 = 138039046;
        int s4 = Integer.reverseBytes(s2) ^ 0x83A4F06;
        String str = s == null ? "" : s;
        // Only the first 64 characters take part; for longer input the loop reads index 63 down to
        // 0.
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading from the end means the pieces, joined in list order, spell the first 64
            // characters reversed; "abc" with no cut comes back as ["cba"].
            char c = str.charAt(len - 1 - i);
            s4 += s2 >> (c & 31);
            // Multiplication binds before &, so sign is (s2 * seed) & 3, one of 0 to 3, with 2 and
            // 3 both taking the default branch.
            int sign = s2 * seed & 3;
            switch (sign) {
                case 0:
                    s4 ^= Integer.reverse(s4) ^ s3 ^ s3 << (seed & 31);
                    break;
                case 1:
                    s3 += seed + s4 ^ ((s3 | c) ^ s3 & 0x3AB);
                    break;
                default:
                    s4 ^= s4 ^ s4;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                if (s4 + s4 >= s3) s4 = seed + s2;
                else s2 ^= s2 ^ s3;
            }
            s3 -= s4 + s4 - (s4 ^ seed);
            s2 -= seed + s2;
            current.append(c);
            // A cut happens right after the current character is appended whenever the low three
            // bits of (rotateLeft(s3, 11) - s4) ^ s2 are all zero, so no returned piece is ever
            // empty.
            if (((Integer.rotateLeft(s3, 11) - s4 ^ s2) & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The unfinished piece is kept, so no character is lost; null or empty input yields an
        // empty list.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    /**
     * Rescales up to 32 doubles, each by a factor between 1 and 128 divided by a positive
     * state-derived divisor, so the output has the input's length capped at 32.
     */
    public double[] scaleValues(double[] values) {
        int p = seed;
        Integer.reverseBytes(p);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int r = 138038729;
        for (int i = 0; i < n; i++) {
            // Narrowing to int keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0,
            // whose bits are 0x3FF0000000000000, mix is 0.
            int mix = (int) Double.doubleToLongBits(values[i]);
            p = Integer.rotateLeft(r, p & 31) + (r - seed);
            Integer.reverseBytes(r);
            int rc = r * p;
            // Counting with j-- > 0 runs the body twice, with j = 1 and then j = 0.
            for (int j = 2; j-- > 0; ) {
                if ((Integer.bitCount(p) ^ rc) != j) r = (r | rc) ^ rc & 0x120 ^ p - seed;
                else rc += rc - j ^ rc - r;
            }
            int aux = r + (r + mix) * 653 - ((rc | p) ^ rc & 0x3BE);
            r = aux ^ (Integer.reverse(aux) ^ p);
            int t = rc - (mix ^ r);
            // The divisor is at least 1, so it is never zero. Zero inputs stay zero, and NaN or
            // infinite inputs carry through. Example: masked bits 63 give factor 64 and t = -3
            // gives divisor 4, so 2.0 becomes 32.0.
            out[i] = values[i] * (((Integer.rotateLeft(r, 9) + t ^ p) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces like splitHashed, but with its own state
     * and cut test, and returns an array.
     */
    public String[] splitTokens(String s) {
        int q = seed;
        int s2 = 138039306;
        int r = Integer.reverseBytes(q) ^ 0x83A500A;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            q = Integer.rotateLeft(q, ch & 31);
            // When the byte-reversed r XOR q, compared as a signed int, exceeds r, the first
            // expression is used, otherwise the second; both depend only on the running state and
            // seed.
            int m = (Integer.reverseBytes(r) ^ q) > r
                    ? (r ^ (r ^ s2) - (Integer.bitCount(q) ^ r)) - (seed + s2) * 743
                    : r ^ (s2 - s2 ^ r + r);
            // Addition binds before &, so the selector is (m + ch) & 3.
            switch (m + ch & 3) {
                case 0: m ^= ((q | ch) ^ q & 0x2B1) + seed * q; break;
                case 1: q = Integer.rotateRight(m, m & 31); break;
                default: m += Integer.rotateLeft(q, s2 & 31) + (m + q) * 859; break;
            }
            r = m ^ Integer.rotateLeft(m, q & 31) + ((q | s2) ^ q & 0x23E);
            s2 -= (Integer.lowestOneBit(r) ^ q) - (q << (r & 31));
            sb.append(ch);
            // The mask 6 tests bits 1 and 2 only, so bit 0 has no effect on where a cut falls.
            if (((Integer.rotateLeft(s2, 11) ^ q ^ r) & 6) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst.toArray(new String[0]);
    }

    /**
     * Produces a list of longs whose length is k clamped to 0..64, with k also entering the
     * starting state through seed ^ k.
     */
    public List<Long> sequenceLongs(int k) {
        int q0 = seed ^ k;
        int acc = 138039294;
        int q1 = Integer.bitCount(q0) ^ 0x83A4FFE;
        List<Long> out = new ArrayList<>();
        // For k = 100 the list has 64 entries, for k = 3 it has 3, and any k of 0 or below gives
        // an empty list.
        int steps = Math.min(64, Math.max(0, k));
        for (int i = 0; i < steps; i++) {
            int t = (seed | acc) ^ acc & 0xAA;
            // steps - 1 - i counts down from steps - 1 to 0, so the position in the sequence feeds
            // each value.
            int v = q1 - (Integer.reverseBytes(steps - 1 - i) ^ q1 ^ t);
            for (int m = 0; m < 2; m++) {
                if ((acc + acc) * 337 >= 16) v -= seed + v;
                else acc += Integer.rotateLeft(q0, seed & 31) - (q0 + v) * 27;
            }
            q1 = v ^ (acc ^ acc) - v * q0;
            acc += q1 ^ q1;
            q0 += q1 - q1;
            // The shift binds before ^ and & before ^, so the long is (high word << 32) ^ (acc &
            // 0xFFFFFFFFL). Masking the widened acc keeps its sign bits out of the high half: acc
            // = -1 adds exactly 0xFFFFFFFF.
            out.add((long) (Integer.rotateLeft(acc, 1) ^ q0 ^ q1) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item followed by a state-derived hex
     * suffix, keeping keys in first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] items) {
        int z = seed;
        int u = 0x83A4E0B ^ Integer.reverseBytes(z);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hc = s == null ? 0 : s.hashCode();
            for (int j = 4; j-- > 0; ) {
            }
            int v = seed * z ^ u >>> (u & 31);
            u ^= u;
            int w;
            if (u << (u & 31) == u) {
                z += Integer.rotateRight(v, v & 31);
                w = v - (hc + u) * 973;
            } else {
                w = v + ((u >>> (hc & 31)) - (v + u));
            }
            String base = s == null ? "" : s.trim();
            // The suffix is a masked value in 0..31 written as one or two hex digits, "0" to "1f".
            // Different items can share a key: "a" with suffix "11" and "a1" with suffix "1" both
            // give "a11".
            String key = base + Integer.toHexString((Integer.rotateLeft(w, 23) + u ^ z) & 0x1F);
            // merge starts a new key at 1 and adds 1 for each repeat, so the counts add up to the
            // number of items processed.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int through a fixed, loop-free sequence apart from a
     * two-round update of t.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int t = Integer.reverse(v) ^ 0x83A4D70;
        int b = (0x83A4D70 | v) ^ v & 0xB9 ^ ((0x83A4D70 | t) ^ 0x60);
        for (int i = 0; i < 2; i++) {
            // t * t and the additions wrap, so each round is a polynomial step in t modulo 2^32.
            t = t + (t * t + ((v | x) ^ v & 0xAA)) + ((v | i) ^ v & 0xCF);
        }
        int d = v ^ (b >>> (t & 31)) + (v + seed);
        int c = b ^ seed + t;
        int e = Integer.lowestOneBit(t) ^ t;
        int f = d - (e ^ (d ^ seed));
        // This groups as f ^ (seed * f + (c - x)) ^ (rotateLeft(c, 24) - t).
        return f ^ seed * f + (c - x) ^ Integer.rotateLeft(c, 24) - t;
    }

    /**
     * Produces up to 32 output bytes from the input bytes, seedLocal and seed, with state carried
     * from byte to byte so the same byte maps differently at different positions or after
     * different prefixes.
     */
    public byte[] transformBytes(byte[] data, int seedLocal) {
        int q = seedLocal ^ this.seed;
        int r = 138039267;
        int g = Integer.bitCount(q) ^ 0x83A4FE3;
        // Null data is replaced by an empty array, giving an empty result.
        if (data == null) data = new byte[0];
        int len = Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // The byte is sign-extended when used as an int, so bitCount counts the extended bits:
            // byte 0x80 is -128, 0xFFFFFF80, with 25 set bits.
            int base = g + ((Integer.bitCount(b) ^ r) - (g ^ r));
            int mix = r - Integer.rotateRight(q, seed & 31);
            int offset = base - (Integer.lowestOneBit(q) ^ q);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(offset, mix & 31) != offset) mix += (mix + b) * 855;
                else q ^= (seed + mix) * 561;
            }
            r = mix + ((offset >> (offset & 31)) + (Integer.reverseBytes(offset) ^ offset));
            g = offset + (Integer.rotateLeft(r, r & 31) ^ r + q);
            // With k-- > 0 the body runs three times, for k = 2, 1, 0.
            for (int k = 3; k-- > 0; ) r = r - (q + b ^ seed * q) + g;
            // The cast keeps only the low 8 bits of ((rotateLeft(r, 28) + g) ^ q).
            byte enc = (byte) (Integer.rotateLeft(r, 28) + g ^ q);
            res[idx] = enc;
        }
        return res;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from state carried
     * across entries, so a key's suffix depends on every entry before it in the source map's
     * iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int q = seed;
        int h = 138038970;
        int fold = Integer.bitCount(q) ^ 0x83A4EBA;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, while a null prefix is treated as "".
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are kept and
            // hashed like that string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = q + (h + q) * 63;
            for (int i = 3; i > 0; i--) {
                h ^= (fold >> (fold & 31)) + h * kh;
                fold -= (step + i) * 381 + (fold + fold) * 919;
            }
            int pick;
            // The shift binds before ==, so this compares fold >> (fold & 31) with the key's hash.
            if (fold >> (fold & 31) == kh) {
                fold ^= fold + kh - (Integer.bitCount(h) ^ fold);
                pick = (step | h) ^ h & 0x1A6;
            } else {
                // h - h - (h + h) equals -2h with wraparound, so pick is step + 2h.
                pick = step - (h - h - (h + h));
            }
            int sum = h + ((Integer.highestOneBit(pick) ^ pick) + ((h | pick) ^ h & 0xC4));
            int shifted = pick + (pick >> (fold & 31));
            q = (shifted & 0x348 ^ (shifted | fold)) + (sum - kh);
            h = seed + fold;
            // toHexString writes the int as unsigned, so a negative value gives eight digits, e.g.
            // -1 gives "ffffffff". Colliding new keys keep the last entry's value, since put
            // replaces.
            String transformed = p + k + Integer.toHexString(Integer.rotateLeft(h, 30) + fold ^ q);
            out.put(transformed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces in their original order, so joining the list
     * rebuilds that prefix exactly.
     */
    public List<String> splitGroups(String s) {
        int q = seed;
        Integer.reverseBytes(q);
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int s2 = 138039286;
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            int r = s2 >>> (ch & 31);
            int m = (Integer.lowestOneBit(q) ^ s2) - s2 * q;
            // The shift binds before <, so this compares q << (m & 31) with 24 as signed ints;
            // negative results always take the first branch.
            if (q << (m & 31) < 24) {
                q = (m + ch) * 139;
                m -= (seed + r) * 561 - (r >>> (r & 31));
            } else {
                r += q << (r & 31);
            }
            int w = r - seed * r;
            s2 = m - ((Integer.lowestOneBit(q) ^ m) - ((w | q) ^ w & 0x3B5));
            sb.append(ch);
            // The cut test uses bits 1 and 2 of (rotateLeft(s2, 13) + (w ^ (w + w))) ^ q.
            if (((Integer.rotateLeft(s2, 13) + (w ^ w + w) ^ q) & 6) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst;
    }

    /**
     * Counts items under trimmed-text-plus-hex-suffix keys like countHashedKeys, with each item's
     * hash feeding the carried state t and so every later suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int w = seed;
        int t = 138039020;
        int wf = Integer.bitCount(w) ^ 0x83A4EEC;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            int hc = s == null ? 0 : s.hashCode();
            int z = w ^ t - seed;
            // The body runs four times, for j = 3 down to 0, and each round feeds the updated wf
            // and z into the next.
            for (int j = 4; j-- > 0; ) {
                wf ^= Integer.rotateLeft(t, wf & 31);
                z += (z << (seed & 31)) + Integer.rotateLeft(t, z & 31);
            }
            wf -= seed ^ z;
            int n = (wf << (t & 31)) - Integer.rotateLeft(z, wf & 31);
            t += n - hc ^ Integer.rotateRight(wf, n & 31);
            w = (Integer.highestOneBit(seed) ^ t) + (n - t);
            String base = s == null ? "" : s.trim();
            // The suffix is a value in 0..31 in hex, and repeated keys add 1 through merge.
            String key = base + Integer.toHexString((Integer.rotateLeft(t, 4) ^ w ^ wf) & 0x1F);
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Combines two ints with seed into one int through a single selected update and a final fold;
     * swapping a and b changes the result, since a is also used on its own.
     */
    public int combineInts(int a, int b) {
        int p = b ^ a ^ seed;
        int k = 138039157;
        int e = Integer.reverse(p) ^ 0x83A4F75;
        // The selector is masked to 0..3, so one of the four numbered cases runs.
        switch ((0x83A4F75 ^ p) & 3) {
            case 0: p -= (p | a) ^ p & 0x50 ^ (p ^ p); break;
            case 1: e ^= Integer.rotateRight(e, a & 31) - (p << (seed & 31)); break;
            case 2: p -= p * seed + (138039157 >> (seed & 31)); break;
            case 3: p += seed * p; break;
            default: k = 0x83A4F75 ^ (p + 138039157) * 527 + ((e | e) ^ e & 0x308); break;
        }
        int q = p - (p + p) * 479;
        int r = e ^ (Integer.reverseBytes(a) ^ k);
        // This groups as bitCount(a) ^ r ^ q ^ (rotateLeft(k, 21) + r).
        return Integer.bitCount(a) ^ r ^ q ^ Integer.rotateLeft(k, 21) + r;
    }

    /**
     * Rescales up to 32 doubles by a factor of 1 to 128 over |zr| + 1, with z and zr carried from
     * element to element.
     */
    public double[] weighDoubles(double[] vals) {
        int z = seed;
        int zr = 0x83A5108 ^ Integer.reverseBytes(z);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int sh = z & 31;
            zr -= z + z + Integer.rotateRight(z, sh);
            // z is shifted left by its own low five bits, so z = 3 moves three places to 24, and z
            // = 0 stays 0.
            z <<= sh;
            int r = zr * bits + (Integer.bitCount(z) ^ z) - (z ^ zr);
            // Because & binds before ^, the left side is (bits | z) ^ (z & 0x5E), compared signed
            // with zr.
            if (((bits | z) ^ z & 0x5E) < zr) {
                z -= zr;
                zr = Integer.rotateRight(z, r & 31);
            } else {
                r -= Integer.rotateLeft(r, r & 31) + (zr - zr);
            }
            double factor = ((Integer.rotateLeft(r, 20) ^ z ^ zr) & 0x7F) + 1.0;
            // The divisor |zr| + 1 is computed in double, so zr = Integer.MIN_VALUE gives
            // 2147483649.0 with no overflow.
            out[i] = vals[i] * factor / (Math.abs((double) zr) + 1.0);
        }
        return out;
    }

    /**
     * Counts items under trimmed-text-plus-hex-suffix keys, with the item's hash mixed into m and
     * so into every later item's suffix.
     */
    public Map<String, Integer> countKeysAlt(String[] items) {
        int w = seed;
        int k = 138039525;
        int m = Integer.reverseBytes(w) ^ 0x83A50E5;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            int h = s == null ? 0 : s.hashCode();
            int base = (m + k) * 21 + (w >>> (seed & 31));
            m = base + (w * w + (base + h) * 899);
            k -= m + m;
            w -= seed ^ m ^ (Integer.lowestOneBit(m) ^ k);
            // The first branch needs w - h to equal k exactly; otherwise k is reset from the
            // reversed seed and w.
            if (w - h == k) {
                w = (m ^ m) - ((k | m) ^ k & 0xA4);
                m ^= k << (k & 31);
            } else {
                k = Integer.reverse(seed) ^ w;
            }
            String keyBase = s == null ? "" : s.trim();
            // The suffix is (rotateLeft(k, 3) ^ w ^ m) & 0x1F in hex, from "0" to "1f".
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(k, 3) ^ w ^ m) & 0x1F);
            res.merge(key, 1, Integer::sum);
        }
        return res;
    }

    /**
     * Rescales up to 32 doubles by a factor of 1 to 128 over |b| + 1, with a, b and c carried
     * between elements.
     */
    public double[] weighValues(double[] arr) {
        int a = seed;
        int c = 138038715;
        int b = Integer.reverse(a) ^ 0x83A4DBB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int d = c ^ (b + c) * 499;
            for (int j = 0; j < 2; j++) {
                // Because & binds before ^, (b | b) ^ b & 0x14F is b ^ (b & 0x14F), b with those
                // mask bits cleared, compared signed with b.
                if (((b | b) ^ b & 0x14F) > b) a = a - bits ^ d - b;
                else a += Integer.rotateRight(d, d & 31);
            }
            b = d - (b - (Integer.highestOneBit(seed) ^ a ^ b - seed)) + Integer.rotateRight(d, bits & 31);
            c = d + (b - a);
            a -= (c ^ seed) + (seed + c);
            double w = ((Integer.rotateLeft(c, 2) - b ^ a) & 0x7F) + 1.0;
            out[i] = arr[i] * w / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters, cutting whenever bit 0 of (rotateLeft(c, 29) + b) ^
     * a is zero.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int c = 138039529;
        int b = Integer.reverseBytes(a) ^ 0x83A50E9;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            a += Integer.bitCount(ch) ^ c;
            c += Integer.bitCount(seed) ^ c;
            b -= Integer.rotateLeft(b, b & 31);
            // k is in 0..3; cases 2 and 3 both take the default update of c.
            int k = (Integer.reverse(c) ^ a) & 3;
            switch (k) {
                case 0: b -= Integer.rotateRight(b, ch & 31) + (b >>> (c & 31)); break;
                case 1: a ^= seed + b; break;
                default: c += (seed | c) ^ c & 0x12A; break;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 29) + b ^ a) & 1) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst;
    }

    /**
     * Derives an int from base and seed with a four-round conditional update of t and prod.
     */
    public int deriveInt(int base) {
        int v = base ^ seed;
        int t = v ^ (Integer.bitCount(v) ^ 0x83A4FA1) + v;
        int prod = 138039201 - seed + (t + t);
        int i = 4;
        // The do-while runs the body for i = 4, 3, 2 and 1, four times in all, before --i reaches
        // 0.
        do {
            // prod * prod wraps, so the square can be negative and compare below t.
            if (prod * prod <= t) t ^= (0x83A4FA1 | prod) ^ 0xA0;
            else prod = t - 138039201;
        } while (--i > 0);
        // This groups as t ^ (rotateLeft(138039201, 29) - prod).
        return t ^ Integer.rotateLeft(138039201, 29) - prod;
    }

    /**
     * Splits the reversed first 64 characters, cutting when the low two bits of (rotateLeft(c, 24)
     * - b) ^ a are zero.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        int c = 138039149;
        int b = Integer.reverseBytes(a) ^ 0x83A4F6D;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            int x = b >>> (c & 31) ^ a * a;
            a ^= a + b ^ (a + ch) * 365;
            int sh = ch & 31;
            int y = x - (b >> sh ^ x - ch);
            int z = y + ((seed + b) * 935 - (a >>> (y & 31)));
            c = z ^ (z >> (b & 31)) + ((a | ch) ^ a & 0x72);
            // The loop body runs once, with j = 0, so c * j adds nothing on that pass.
            for (int j = 1; j-- > 0; ) {
                b -= Integer.highestOneBit(seed) ^ b;
                a -= c * j + ((c | b) ^ c & 0x202);
            }
            if ((c ^ seed) != a) {
                b ^= Integer.rotateRight(c, sh) - (c + b);
            } else {
                a = (a >>> (seed & 31)) - (a ^ Integer.lowestOneBit(c));
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 24) - b ^ a) & 3) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst;
    }

    /**
     * Scans up to 32 elements, deriving a value from each element and the carried state, and
     * returns the index of the last element whose value equals val, or -1.
     */
    public int matchIndex(int[] arr, int val) {
        int x = seed ^ val;
        int y = 138039024;
        int z = Integer.reverse(x) ^ 0x83A4EF0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            // Because & binds before ^, the selector is ((x | t) ^ (x & 0xB)) & 3; 2 and 3 share
            // the last branch.
            int sel = ((x | t) ^ x & 0xB) & 3;
            if (sel == 0) {
                x = (z + y) * 89;
            } else if (sel == 1) {
                y -= x;
                y += x * x;
            } else {
                y += Integer.reverseBytes(t) ^ z;
            }
            // Four rounds, k = 3 down to 0, each updating z from x and then x from y.
            for (int k = 4; k-- > 0; ) {
                z -= x * z;
                x -= y - x;
            }
            x -= x + x;
            z ^= y * y;
            y = (x ^ z) + (x + z);
            // Later matches overwrite earlier ones, so with matches at 2 and 5 the result is 5;
            // null or empty arrays give -1.
            if ((Integer.rotateLeft(y, 5) - z ^ x) == val) index = i;
        }
        return index;
    }

    /**
     * Splits the reversed first 64 characters, cutting when bit 2 of (rotateLeft(b, 10) - c) ^ p
     * is zero.
     */
    public List<String> splitBlocks(String s) {
        int p = seed;
        int b = 138039476;
        int c = Integer.reverse(p) ^ 0x83A50B4;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            // The case is chosen from the low two bits of c XOR the number of set bits in seed,
            // with 2 and 3 sharing the default.
            switch ((Integer.bitCount(seed) ^ c) & 3) {
                case 0: c -= b * c + Integer.rotateLeft(p, seed & 31); break;
                case 1: p = p + b ^ c >>> (c & 31); break;
                default: b -= c - c; break;
            }
            c = c + p ^ (b - (Integer.rotateRight(b, p & 31) ^ (c + ch) * 605)) * ch;
            b = Integer.bitCount(p) ^ p ^ (c ^ c);
            if (p + seed <= b) b += Integer.reverse(ch) ^ b;
            else c = Integer.rotateRight(b, seed & 31) + (c + b) * 233;
            p ^= (p | c) ^ p & 0xD2;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 10) - c ^ p) & 4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, skipping null rows; ragged rows are
     * fine since each row uses its own length.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int q = 138038601;
        int p = Integer.reverse(s) ^ 0x83A4D49;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Each element multiplies s by seed four times, so s picks up seed to the fourth
                // power, modulo 2^32.
                for (int k = 0; k < 4; k++) s *= seed;
                int shift1 = v & 31;
                int t = s ^ p * s + (q >>> shift1);
                int u = p >>> shift1 ^ t >>> (seed & 31);
                // The branch compares (seed ^ t) with 8 as signed ints, so any negative value
                // takes the first branch.
                if ((seed ^ t) <= 8) q = u + v;
                else q = u - p * t;
                int w = t + (q ^ p);
                int x = Integer.reverseBytes(v) ^ w;
                p += x ^ q >>> (seed & 31);
                s = w ^ (p ^ w) - (Integer.lowestOneBit(seed) ^ p);
            }
        }
        // The high word is (rotateLeft(q, 8) + p) ^ s and the low word is q taken as unsigned, the
        // same packing as sequenceLongs.
        return (long) (Integer.rotateLeft(q, 8) + p ^ s) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * Counts items under trimmed-text-plus-hex-suffix keys; the state x, y, z never reads the
     * item, so the suffix sequence depends only on seed and position.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int x = seed;
        int z = 138038911;
        int y = Integer.bitCount(x) ^ 0x83A4E7F;
        int N = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < N; i++) {
            String token = arr[i];
            if (token != null) token.hashCode();
            int t = y - (y - x - Integer.rotateRight(z, y & 31));
            z -= Integer.highestOneBit(t) ^ x;
            y = t ^ x - z;
            for (int j = 1; j-- > 0; ) {
                int u = y + (Integer.bitCount(x) ^ x);
                y = u - (Integer.highestOneBit(x) ^ u);
            }
            for (int j = 4; j-- > 0; ) {
                // Multiplication binds before the comparison, so this tests (z + y) * 941 > x with
                // wraparound.
                if ((z + y) * 941 > x) y = z >> (seed & 31);
                else z += seed + x;
            }
            String base = token == null ? "" : token.trim();
            // Two items with the same trimmed text at positions that give equal suffixes merge
            // into one key with count 2.
            String key = base + Integer.toHexString((Integer.rotateLeft(z, 7) + y ^ x) & 0x1F);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Counts items under trimmed-text-plus-hex-suffix keys, with c and d evolving from seed and
     * position alone, so the item contributes only its trimmed text.
     */
    public Map<String, Integer> countHashedTokens(String[] arr) {
        int c = 138039496;
        int d = Integer.reverse(seed) ^ 0x83A50C8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            int e = (d + c) * 911;
            int f = d ^ Integer.rotateLeft(c, c & 31);
            d = f ^ c * c + seed * f;
            for (int k = 4; k-- > 0; ) {
                // (d + c) * 473 must equal 11 exactly for the first branch; otherwise c is rotated
                // by its own low five bits.
                if ((d + c) * 473 == 11) c += seed;
                else c = Integer.rotateLeft(c, c & 31);
            }
            int g = seed * e + (e - d);
            c += (d << (d & 31)) + ((g | d) ^ g & 0x5C);
            String base = s == null ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(c, 29) ^ g ^ d) & 0x1F);
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Sorts up to 32 ints into buckets 0..14, storing each as v ^ slot rather than v, in a TreeMap
     * so buckets come out in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int q = seed;
        int u = 138039350;
        int slot = Integer.reverse(q) ^ 0x83A5036;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            // Elements are read from the end of the capped range, index size - 1 down to 0, so
            // each bucket's list holds them in reverse input order.
            int v = nums[size - 1 - i];
            Integer.rotateRight(u, q & 31);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) u += (u << (u & 31)) - q * q;
            int sh = u & 31;
            q = q - Integer.rotateRight(q, sh) + ((Integer.highestOneBit(seed) ^ slot) + Integer.rotateLeft(slot, sh));
            int mix = u - (slot + v - Integer.rotateLeft(slot, v & 31));
            for (int k = 0; k < 3; k++) {
                mix -= (slot + mix) * 39 - ((mix | q) ^ mix & 0x19B);
                slot -= slot * mix ^ (Integer.bitCount(slot) ^ mix);
            }
            u = mix + (seed * q + (mix - slot));
            // Clearing the sign bit makes the remainder non-negative: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(u, 29) ^ q ^ slot) & 0x7FFFFFFF) % 15;
            // Buckets are created only when first used, so the map never holds an empty list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ slot);
        }
        return buckets;
    }

    /**
     * Folds the reversed first 64 characters and a start value into one int, with each character
     * updating acc, q and r.
     */
    public int foldString(String s, int start) {
        int acc = start ^ seed;
        int q = 138039303;
        int r = Integer.bitCount(acc) ^ 0x83A5007;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            int[] tmp = new int[3];
            char ch = str.charAt(lim - 1 - i);
            int mix = (Integer.reverseBytes(r) ^ q) - (acc & 0x207 ^ (acc | ch));
            r = (r + q) * 979 ^ (q + q) * 639;
            tmp[0] = Integer.rotateRight(r, mix & 31);
            tmp[1] = r ^ r;
            tmp[2] = mix + mix;
            // Each of the three tmp values drives one update of q, in index order, and each update
            // uses the q left by the previous one.
            for (int j = 0; j < 3; j++) q -= (tmp[j] + q) * 685;
            acc = Integer.rotateLeft(mix, ch & 31) + mix;
        }
        // This groups as rotateLeft(q, 22) ^ acc ^ r.
        return Integer.rotateLeft(q, 22) ^ acc ^ r;
    }

    /**
     * Splits the first 64 characters in their original order, cutting when the low two bits of
     * (rotateLeft(c, 7) - b) ^ a are zero.
     */
    public String[] splitOnCondition(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x83A500D;
        int c = 138039309;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            int shift = b << (b & 31);
            // The left side is c shifted right unsigned by its own low five bits, compared as
            // signed ints with c.
            if ((c >>> (c & 31)) > c) {
                a = a ^ ((seed + shift) * 195);
                c -= Integer.bitCount(a) ^ a;
            } else {
                a += seed;
            }
            c += Integer.rotateLeft(c, shift & 31);
            b = shift ^ (shift - ch);
            c = c ^ (Integer.reverse(seed) ^ b);
            sb.append(ch);
            if ((((Integer.rotateLeft(c, 7) - b) ^ a) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed into another int through four rounds that feed root and r into each
     * other.
     */
    public int scramble(int seedVal) {
        int root = seedVal ^ this.seed;
        int h = Integer.bitCount(root) ^ 0x83A500B;
        int c = 138039307 + ((h | h) ^ h & 0x1DF);
        int r = h + (root * c + (h - c));
        for (int k = 0; k < 4; k++) {
            // Each round XORs r with a term built from c and the rotated root; root then becomes c
            // ^ r for the next round.
            r ^= (c + c) * 31 + Integer.rotateLeft(root, seed & 31);
            root = c ^ r;
        }
        r ^= (seed | r) ^ r & 0x12B;
        return root ^ Integer.rotateLeft(c, 16) ^ r;
    }

    /**
     * Splits the reversed first 64 characters, cutting when bits 0 and 2 of rotateLeft(r, 22) ^ p
     * ^ q are both zero.
     */
    public String[] splitRuns(String s) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x83A5038;
        int r = 138039352;
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);
            // Subtraction binds before ^, so p becomes (p - ch) ^ ((seed | r) ^ (r & 0x2F0)).
            p = p - ch ^ ((seed | r) ^ r & 0x2F0);
            int t = r ^ (Integer.reverseBytes(0) ^ q);
            int u = t + (q - seed);
            r = u ^ Integer.reverse(q) ^ Integer.rotateRight(u, seed & 31);
            int w = q ^ (p * p ^ Integer.rotateLeft(q, seed & 31));
            q = w ^ w - ch + (Integer.highestOneBit(w) ^ r);
            sb.append(ch);
            if (((Integer.rotateLeft(r, 22) ^ p ^ q) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Like matchIndex with its own update rules, returning the index of the last matching element
     * among the first 32, or -1.
     */
    public int indexOfMatch(int[] arr, int val) {
        int x = seed ^ val;
        int y = Integer.bitCount(x) ^ 0x83A4DDF;
        int z = 138038751;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            y = (y ^ Integer.rotateRight(y, seed & 31) - (y ^ t)) + z + (x - t);
            int w;
            if (y + z > t) {
                w = x + Integer.rotateLeft(z, x & 31);
                z -= (z | z) ^ z & 0x58 ^ (Integer.highestOneBit(y) ^ z);
            } else {
                w = x + ((z << (z & 31)) + (Integer.reverse(y) ^ y));
            }
            int d = z ^ (t ^ y);
            z = d + (d ^ y);
            x = (w + y) * 135;
            // The index is overwritten on each match, so the last match wins.
            if ((Integer.rotateLeft(z, 11) ^ x ^ y) == val) index = i;
        }
        return index;
    }

    /**
     * Mixes two ints with seed into one int; the loop and branch that follow act on z and t, which
     * start from v and a constant.
     */
    public int mixTwo(int a, int b) {
        int v = b ^ a ^ seed;
        int t = 138038921;
        int z = Integer.bitCount(v) ^ 0x83A4E89;
        int q = v - (((v | a) ^ v & 0x18F) + (138038921 + a));
        int m = q + (Integer.bitCount(q) ^ 0x83A4E89);
        int s = m - (138038921 + seed - (m + m)) - (z - seed);
        int iter = 0;
        // iter++ < 3 tests 0, 1 and 2 before stopping, so the body runs three times.
        while (iter++ < 3) {
            // (z ^ z) is 0, so this branch is taken exactly when z is 0.
            if ((z ^ z) == z) z ^= Integer.rotateLeft(t, z & 31);
            else t ^= Integer.rotateRight(z, t & 31);
        }
        int w;
        if (z + t != t) {
            int shift = t & 31;
            s = Integer.rotateRight(t, shift) + (t << shift);
            w = z - ((seed | s) ^ s & 0x59);
        } else {
            w = z + (a ^ s);
        }
        s = s - (w - w);
        return Integer.rotateLeft(t, 26) ^ s ^ w;
    }

    /**
     * Folds up to 32 longs into one long, choosing one of four updates per step from the low two
     * bits of r + p.
     */
    public long hashLongs(long[] arr) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x83A50A2;
        int r = 138039458;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int sign = r + p & 3;
            switch (sign) {
                case 0: r -= q + p - (p - q); break;
                case 1: r ^= r - q; break;
                case 2: q += (p + p) * 235; break;
                case 3: {
                    int sh = q & 31;
                    q ^= Integer.rotateRight(r, sh) - Integer.rotateLeft(r, sh);
                    break;
                }
                default: q ^= seed ^ q; break;
            }
            p = p + (r - r - (p ^ r)) + r + ((q | q) ^ q & 0x359);
            r += r + q - (p + r);
        }
        int mix = Integer.rotateLeft(r, 1) ^ p ^ q;
        // The high word is rotateLeft(r, 1) ^ p ^ q and the low word is r as unsigned.
        return (((long) mix) << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Returns running XOR accumulations, one per element among the first 32, so out[i] ^ out[i -
     * 1] gives the term added at step i and out[0] is the first term.
     */
    public long[] prefixSums(int[] arr) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x83A4EFA;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = q - ((Integer.lowestOneBit(138039034) ^ p) - (138039034 + q) * 391);
            int sh = v & 31;
            int u = p ^ t >> sh;
            p = u ^ (u ^ t);
            q = t ^ t - p + ((v | 0x83A4EFA) ^ 0xE8);
            // Two rounds, k = 1 then k = 0, each rechecking the comparison against the updated p.
            for (int k = 2; k-- > 0; ) {
                if ((seed + q) * 631 > p) p = 138039034 << sh;
                else p -= q * 138039034;
            }
            acc ^= (long) (Integer.rotateLeft(138039034, 4) - q ^ p) << 32 ^ 138039034 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running sums of packed longs, one per element among the first 32, so out[i] - out[i
     * - 1] gives the term added at step i; the long sum wraps on overflow.
     */
    public long[] cumulativeHash(int[] arr) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x83A507E;
        int r = 138039422;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = q + seed * q;
            int u = (r >>> (p & 31)) - (p & 0xA1 ^ (p | p));
            q = t + (t - v);
            for (int k = 4; k-- > 0; ) {
                if (u >>> (k & 31) >= r) r ^= (seed + q) * 197;
                else q *= u;
            }
            p = u - ((u ^ u) - (seed ^ r));
            if (Integer.rotateRight(r, r & 31) != r) q += seed + r;
            else p += (Integer.reverse(p) ^ p) - r * p;
            // The term packs rotateLeft(r, 2) ^ p ^ q in the high word and r as unsigned in the
            // low word before being added.
            acc += (long) (Integer.rotateLeft(r, 2) ^ p ^ q) << 32 ^ r & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Folds a string's reversed first 64 positions, seedChange and seed into one int through four
     * inner rounds per position.
     */
    public int hashString(String s, int seedChange) {
        int root = seedChange ^ this.seed;
        int q = 138039299;
        int r = Integer.reverse(root) ^ 0x83A5003;
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);
        for (int i = 0; i < L; i++) {
            str.charAt(L - 1 - i);
            root = (seed + q) * 761 + Integer.rotateLeft(root, q & 31) ^ root;
            r = r - root + (q - seed);
            q -= (root >> (r & 31)) + (seed + root);
            int k = 4;
            // The do-while runs for k = 4, 3, 2, 1, four rounds per character.
            do {
                if (q - q > q) q += (r ^ root) + (r >> (q & 31));
                else r += Integer.highestOneBit(seed) ^ r;
            } while (--k > 0);
        }
        // This groups as (rotateLeft(q, 16) - r) ^ root.
        return Integer.rotateLeft(q, 16) - r ^ root;
    }

    /**
     * Spreads the first 64 characters over 13 slots, each character adding 1 to 4 to one slot, so
     * the slots sum to between L and 4L; "hello" gives a total from 5 to 20.
     */
    public int[] bucketLetters(String s) {
        int seedAcc = seed;
        int c = 138039236;
        int q = Integer.bitCount(seedAcc) ^ 0x83A4FC4;
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] slots = new int[13];
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(i);
            int t = c & 0x19C ^ (c | q);
            for (int k = 0; k < 2; k++) {
                if (q - seed < t) seedAcc -= (seed | t) ^ t & 0x137;
                else t -= (t + q) * 117;
            }
            q ^= t ^ ch;
            int u = t * seedAcc + (t ^ seedAcc);
            for (int j = 0; j < 4; j++) {
                q ^= Integer.rotateLeft(seedAcc, u & 31) ^ seedAcc - seed;
            }
            c = ((q | ch) ^ q & 0x225) + ((seedAcc | u) ^ seedAcc & 0x9C) ^ u;
            // The sign bit is cleared before % 13 so the index is in 0..12, and (q & 3) + 1 sets
            // the weight.
            slots[((Integer.rotateLeft(c, 30) - q ^ seedAcc) & 0x7FFFFFFF) % 13] += (q & 3) + 1;
        }
        return slots;
    }

    /**
     * Produces min(64, max(0, k)) packed longs, with k mixed into the starting state through seed
     * ^ k.
     */
    public List<Long> sequenceSeeded(int k) {
        int curr = seed ^ k;
        int b = 138039530;
        int a = Integer.reverse(curr) ^ 0x83A50EA;
        List<Long> arr = new ArrayList<>();
        int total = Math.min(64, Math.max(0, k));
        for (int i = 0; i < total; i++) {
            // The case is chosen from the low two bits of the top set bit of a XOR b.
            int flip = (Integer.highestOneBit(a) ^ b) & 3;
            switch (flip) {
                case 0: a ^= ((curr | curr) ^ curr & 0x2F4) - (b - curr); break;
                case 1: b -= (seed | a) ^ a & 0x223; break;
                case 2: curr ^= Integer.rotateRight(b, a & 31) - a * a; break;
                case 3: a += b - seed; break;
                default: b = Integer.highestOneBit(a) ^ curr; break;
            }
            int u = curr ^ a >> (seed & 31);
            b -= (a ^ u) + (b - u);
            a = Integer.rotateRight(u, b & 31);
            curr = b - a;
            // Packs rotateLeft(b, 4) ^ curr ^ a as the high word over b as the unsigned low word.
            arr.add((long) (Integer.rotateLeft(b, 4) ^ curr ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return arr;
    }

    /**
     * Passes x through a new HashMixer5's finalizeInt on every call, then mixes that result with
     * seed.
     */
    public int mixWithOther(int x) {
        int h = new HashMixer5().finalizeInt(x);
        int a = seed ^ h;
        int b = Integer.bitCount(a) ^ 0x83A4F44;
        int hs = h & 31;
        int t = (a ^ a * 138039108) - (Integer.lowestOneBit((138039108 >>> hs) - (b + a) * 425) ^ 0x83A4F44);
        int u = t + 138039108 ^ t - seed;
        int v = 138039108 - (Integer.bitCount(t) ^ u);
        Integer.reverseBytes(h);
        Integer.rotateLeft(u, hs);
        // Two rounds add seed to t twice, so t grows by 2 * seed, wrapping.
        for (int i = 0; i < 2; i++) {
            t += seed;
        }
        return Integer.rotateLeft(v, 16) + u ^ t;
    }

    /**
     * Returns running XOR accumulations like prefixSums, so out[i] ^ out[i - 1] gives the packed
     * term for step i.
     */
    public long[] xorPrefixHashes(int[] arr) {
        int a = seed;
        int c = 138038725;
        int b = Integer.reverse(a) ^ 0x83A4DC5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b - Integer.rotateRight(a, v & 31);
            // Multiplication binds before >=, so this compares the wrapped d * c with the element
            // as signed ints.
            if (d * c >= v) {
                int sq = d * d;
                c = sq ^ d - seed + Integer.rotateLeft(sq, d & 31);
            } else {
                a -= seed + a;
            }
            // The selector is (c * a) & 3, in 0..3; 3 takes the default branch.
            switch (c * a & 3) {
                case 0: d <<= d & 31; break;
                case 1: a ^= Integer.rotateLeft(c, a & 31) + seed * a; break;
                case 2: a *= seed; break;
                default: c ^= Integer.reverse(d) ^ a ^ (seed ^ a); break;
            }
            int w = a ^ (d ^ c ^ a + a);
            b = d ^ (d + c) * 413 - (Integer.reverseBytes(seed) ^ w);
            a = w + (b << (w & 31));
            acc ^= (long) (Integer.rotateLeft(c, 8) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Maps each of the first 64 characters to a printable character in the range 32..95. */
    public String encodePrintable(String s) {
        int a = seed;
        int c = 138038737;
        int b = Integer.bitCount(a) ^ 0x83A4DD1;
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // The shift binds before -=, so c drops by a >> (ch & 31), an arithmetic shift that
            // keeps a's sign.
            c -= a >> (str.charAt(i) & 31);
            int t = b - (Integer.reverseBytes(c) ^ a ^ Integer.rotateRight(b, seed & 31));
            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) {
                c -= t >>> (seed & 31) ^ ((t | t) ^ t & 0x35F);
            }
            b = a ^ c;
            // The low six bits of (rotateLeft(c, 9) - b) ^ a, plus 32, give the output character,
            // so the result always has length min(length, 64).
            sb.append((char) (((Integer.rotateLeft(c, 9) - b ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Relabels map keys as prefix + key + a hex suffix, with state carried across entries so each
     * suffix depends on the entries before it.
     */
    public Map<String, String> relabelMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int c = 138039247;
        int b = Integer.bitCount(a) ^ 0x83A4FCF;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Three rounds, each updating c and then a from the new c.
            for (int j = 3; j-- > 0; ) {
                c += b ^ b;
                a -= a + c;
            }
            c ^= Integer.reverseBytes(c) ^ c;
            b ^= Integer.rotateRight(c, b & 31);
            // The key's hash only sets how far a is rotated here.
            int rot = Integer.rotateLeft(a, kh & 31);
            for (int j = 0; j < 4; j++) {
                int t = (seed + b) * 213;
                rot = t + (b ^ b ^ b + t);
            }
            a = rot + (rot ^ b);
            // Later entries whose new keys collide replace earlier ones, and null values become
            // the text "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 5) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives an int for each of the first 32 elements from carried state, then insertion-sorts
     * those derived values, not the inputs, ascending or descending.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = seed;
        int z = 138039319;
        int y = Integer.reverse(x) ^ 0x83A5017;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int joined = x | z;
            int w = y + ((x & 0x395 ^ joined) - (x - seed));
            int u = w ^ (joined ^ z & 0x349) - (Integer.reverseBytes(seed) ^ w);
            z -= u << (v & 31);
            y = u + ((z ^ v) + (x - v)) + v;
            // Multiplication binds before &, so sel is ((y + v) * 541) & 3; 3 takes the default
            // update of x.
            int sel = (y + v) * 541 & 3;
            switch (sel) {
                case 0: y -= v + z - (z >> (x & 31)); break;
                case 1: x = (y << (y & 31)) + (seed ^ z); break;
                case 2: y -= (Integer.bitCount(z) ^ x) - (z << (seed & 31)); break;
                default: x -= Integer.highestOneBit(x) ^ y; break;
            }
            int flat = Integer.rotateLeft(z, 16) ^ x ^ y;
            out[i] = flat;
        }
        // Insertion sort keeps out[0..i-1] ordered; each pass shifts larger values right (smaller
        // ones when descending) to open a slot for key.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // j + 1 is the slot just past the last element not moved, or 0 when key belongs at the
            // front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives an int for each of the first 32 elements from carried state, then selection-sorts
     * those derived values in the chosen direction.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int c = 138039005;
        int b = Integer.bitCount(a) ^ 0x83A4EDD;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // Multiplication binds before >, so this compares (b + v) * 773, wrapped, with c.
            if ((b + v) * 773 > c) {
                t = b ^ a + b;
                c ^= (t + t) * 335 - ((c | t) ^ c & 0x275);
            } else {
                t = b + (b * v - a * v);
            }
            int u = t ^ seed + t + (a - a);
            a -= Integer.rotateRight(c, v & 31);
            int sh = u & 31;
            c ^= u << sh ^ u >> sh;
            b = ((u | u) ^ u & 7) - (u - a);
            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Only strictly better values replace best, so among equal values the first one
                // found is kept.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i the swap writes the same value back, which leaves the array
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits up to 32 ints into buckets 0, 1 and 2, storing each as val ^ folded, with elements
     * read from the end of the capped range.
     */
    public Map<Integer, List<Integer>> groupByTriple(int[] arr) {
        int basis = seed;
        int mixVar = 138039473;
        int folded = Integer.reverse(basis) ^ 0x83A50B1;
        int N = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < N; i++) {
            int val = arr[N - 1 - i];
            basis = basis & 0x3B4 ^ (basis | val);
            int t = (mixVar ^ (mixVar + basis) * 33 + (seed + mixVar) * 323)
                    - (Integer.reverse(0) ^ folded ^ folded * basis);
            folded = (folded << (folded & 31)) + (Integer.highestOneBit(basis) ^ t);
            mixVar = t + folded;
            // Clearing the sign bit keeps idx non-negative, so idx % 3 is in 0..2.
            int idx = (Integer.rotateLeft(mixVar, 7) - folded ^ basis) & 0x7FFFFFFF;
            int bucket = idx % 3;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(val ^ folded);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, read from the end of the capped range, into one long built from v, x
     * and y.
     */
    public long foldLongs(long[] arr) {
        int v = seed;
        int y = 138038669;
        int x = Integer.reverse(v) ^ 0x83A4D8D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            // The three terms are fixed before the loop, so all three updates of v use the values
            // of seed, y, v and x from the start of this step.
            int[] terms = {seed * y, v + y, v << (x & 31)};
            for (int k = 0; k < 3; k++) {
                v += (Integer.lowestOneBit(y) ^ x) + terms[k] * x;
            }
            int d = x ^ Integer.rotateLeft(v, v & 31);
            for (int k = 0; k < 4; k++) {
                // The test is v + seed <= k with k from 0 to 3, so a large positive v + seed
                // always takes the else branch.
                if (v + seed <= k) v ^= Integer.rotateRight(v, seed & 31);
                else d ^= Integer.reverse(d);
            }
            y = d * d;
            int e = d + (d - d) ^ v >> (seed & 31);
            x = e - (seed ^ e ^ y + seed);
        }
        return (long) (Integer.rotateLeft(y, 19) - x ^ v) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Relabels map keys as pre + key + a hex suffix, with A, B and C carried from entry to entry.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String pref) {
        int A = seed;
        int C = 138038977;
        int B = Integer.bitCount(A) ^ 0x83A4EC1;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String pre = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int vh = k.hashCode();
            C += A - vh - (vh ^ C);
            // Three rounds each add B * A to A, wrapping.
            for (int i = 0; i < 3; i++) A += B * A;
            for (int i = 4; i-- > 0; ) {
                C -= C << (seed & 31);
                A -= B ^ A ^ (Integer.lowestOneBit(C) ^ C);
            }
            A = A * seed - B;
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(C, 2) - B ^ A), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Despite the name, a later match overwrites an earlier one, so this returns the last matching
     * index among the first 32 elements, or -1.
     */
    public int firstMatchIndex(int[] arr, int val) {
        int v = seed ^ val;
        int re = 138039192;
        int w = Integer.reverse(v) ^ 0x83A4F98;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int d = w ^ (w + x) * 53 - (re ^ Integer.highestOneBit(v));
            re = v + x - (d + d);
            // The branch tests re + x > 20 as signed ints with wraparound.
            if (re + x > 20) {
                v ^= seed * d;
                w = d ^ (v - v ^ v << (v & 31));
            } else {
                w = d + (x * d ^ Integer.rotateRight(re, v & 31));
            }
            v ^= Integer.reverseBytes(seed);
            int sym = Integer.rotateLeft(re, 22) ^ v ^ w;
            if (sym == val) match = i;
        }
        return match;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row from its last used
     * column back to index 0 and skipping null rows.
     */
    public long hashMatrixAlt(int[][] m) {
        int A = seed;
        int C = 138038787;
        int B = Integer.reverse(A) ^ 0x83A4E03;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] arr = m[i];
            if (arr == null) continue;
            int cols = Math.min(arr.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row longer than 16 this reads indices 15 down to 0.
                int v = m[i][cols - 1 - j];
                // The first form is used unless reverse(B) ^ B is exactly 28; both forms then add
                // C - B.
                int t = ((Integer.reverse(B) ^ B) != 28
                        ? A + (Integer.rotateRight(B, B & 31) ^ Integer.rotateLeft(A, v & 31)) + (B - v)
                        : A ^ (Integer.lowestOneBit(v) ^ A)) + (C - B);
                B -= (Integer.lowestOneBit(t) ^ t) - Integer.rotateLeft(B, seed & 31);
                C ^= Integer.highestOneBit(seed) ^ t;
                int w = (t + C) * 903;
                A = w * w - Integer.rotateLeft(w, v & 31);
            }
        }
        return (long) (Integer.rotateLeft(C, 30) + B ^ A) << 32 ^ C & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints with seed into one int; l also feeds C through its byte-reversed value.
     */
    public int mixPair(int l, int r) {
        int M = l ^ r ^ seed;
        int H = 138039060;
        int rev = Integer.reverse(M) ^ 0x83A4F14;
        int C = rev - ((Integer.reverseBytes(138039060) ^ rev) + (Integer.reverseBytes(l) ^ 0x83A4F14));
        Integer.reverse(l);
        for (int i = 0; i < 4; i++) {
            H ^= Integer.highestOneBit(C) ^ C ^ C + C;
        }
        int A = Integer.rotateLeft(M, H & 31) ^ (seed + C) * 115 ^ H;
        // The loop body runs once, with j = 0.
        for (int j = 1; j-- > 0; ) {
            if ((Integer.bitCount(j) ^ A) != j) C ^= A - A;
            else C = (M + M) * 313 - C * M;
        }
        // This groups as (rotateLeft(A, 19) + (C + (A << (A & 31)))) ^ M.
        return Integer.rotateLeft(A, 19) + (C + (A << (A & 31))) ^ M;
    }

    /**
     * XORs each of the first 32 bytes with a keystream built from k and seed alone. Since the
     * stream never reads the data, calling this again with the same k and seed on the output gives
     * back the input's first 32 bytes.
     */
    public byte[] xorBytes(byte[] buf, int k) {
        int M = k ^ seed;
        int T = Integer.bitCount(M) ^ 0x83A5026;
        if (buf == null) buf = new byte[0];
        int n = Math.min(buf.length, 32);
        byte[] r = new byte[n];
        int idx = 0;
        while (idx < n) {
            byte by = buf[idx];
            // T ^ T is 0, so s is (0 - T) + (seed + M), that is seed + M - T.
            int s = T ^ T - T + (seed + M);
            T = s ^ ((s | s) ^ s & 0x1CC);
            for (int k2 = 0; k2 < 3; k2++) {
                T -= 138039334 * M;
            }
            // The cast keeps the low 8 bits of ((rotateLeft(138039334, 2) + T) ^ 0x83A5006 ^ by).
            r[idx] = (byte) (Integer.rotateLeft(138039334, 2) + T ^ 0x83A5006 ^ by);
            idx++;
            // From the second byte on M is this constant, so k reaches later bytes only through
            // the T carried forward.
            M = 138039302;
        }
        return r;
    }

    /**
     * Splits the reversed first 64 characters, cutting when bit 0 of (rotateLeft(C, 2) + B) ^ A is
     * zero.
     */
    public String[] splitLines(String s) {
        int A = seed;
        int C = 138039026;
        int B = Integer.reverseBytes(A) ^ 0x83A4EF2;
        String st = s == null ? "" : s;
        int L = Math.min(st.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = st.charAt(L - 1 - i);
            int tmp;
            // A * seed wraps, so the comparison can go either way even for positive A.
            if (A * seed >= A) {
                tmp = Integer.bitCount(B) ^ C;
                B = B * C ^ B >> (C & 31);
            } else tmp = A - (C - seed + (B - B));
            int[] parts = new int[4];
            parts[0] = (B | seed) ^ B & 0x2C9;
            parts[1] = (seed | C) ^ C & 0x273;
            parts[2] = (C | ch) ^ C & 0xE9;
            parts[3] = (tmp | C) ^ tmp & 0x2BC;
            // Each of the four parts, in order, updates C, and each update sees the C left by the
            // previous one.
            for (int k = 0; k < 4; k++) {
                int w = parts[k] * C;
                C = C ^ Integer.highestOneBit(B) ^ w;
            }
            A = tmp - (Integer.rotateLeft(C, B & 31) + (B + C) * 277);
            C -= (C | C) ^ C & 0x267;
            B -= (seed + B) * 651;
            sb.append(ch);
            if (((Integer.rotateLeft(C, 2) + B ^ A) & 1) == 0) {
                rows.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) rows.add(sb.toString());
        return rows.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in their original order, cutting when the low two bits of
     * (rotateLeft(S, 10) - R) ^ Q are zero.
     */
    public List<String> splitRunsAlt(String s) {
        int Q = seed;
        int R = Integer.reverseBytes(Q) ^ 0x83A4D51;
        int S = 138038609;
        String st = s == null ? "" : s;
        int L = Math.min(st.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = st.charAt(i);
            // R shifted right by its own low five bits, keeping the sign, feeds both Q and the new
            // R.
            int shift = R >> (R & 31);
            if ((S + S) * 985 == 1) Q ^= (shift >>> (shift & 31)) - Integer.rotateRight(Q, seed & 31);
            else Q += (shift | S) ^ shift & 0x2B4;
            R = shift - (Integer.rotateLeft(shift, seed & 31) - (Q ^ ch));
            S ^= Integer.reverseBytes(R) ^ R;
            sb.append(ch);
            if (((Integer.rotateLeft(S, 10) - R ^ Q) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Relabels map keys as pf + key + a hex suffix, with R and S carried between entries and the
     * key's hash entering only through its lowest set bit.
     */
    public Map<String, String> prefixMapKeysThird(Map<String, String> map, String prefix) {
        int P = seed;
        int R = 138038914;
        int S = Integer.reverseBytes(P) ^ 0x83A4E82;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pf = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // lowestOneBit keeps only the lowest set bit of the hash, so keys whose hashes share
            // that bit give the same H for equal R and S.
            int H = R - (Integer.lowestOneBit(k.hashCode()) ^ S);
            for (int i = 0; i < 3; i++) S = seed + H ^ H + seed;
            int dbl = P + P;
            int t = S - (dbl * 171 - dbl * 747);
            S = t ^ seed * H - (t + t);
            R = (P ^ S) - (H - P);
            out.put(pf + k + Integer.toHexString(Integer.rotateLeft(R, 3) - S ^ P), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Distributes the first 64 positions over five slots; B is fixed for the call, so every
     * position adds the same (B & 3) + 1 and the slots sum to L times that.
     */
    public int[] bucketCounts(String s) {
        int C = 138039266;
        int B = Integer.reverseBytes(seed) ^ 0x83A4FE2;
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] arr = new int[5];
        for (int i = 0; i < L; i++) {
            str.charAt(i);
            int shift = seed * C;
            Integer.rotateLeft(B, C & 31);
            for (int j = 0; j < 3; j++) C = (C ^ shift) - (B - B);
            int A = Integer.rotateLeft(C, shift & 31) + (Integer.bitCount(seed) ^ shift) ^ shift;
            C = B - B ^ (Integer.highestOneBit(seed) ^ A);
            int D = A + (B + C);
            // The sign bit is cleared before % 5, so the index is in 0..4.
            arr[((D + seed * D ^ Integer.rotateLeft(C, 10) ^ B) & 0x7FFFFFFF) % 5] += (B & 3) + 1;
        }
        return arr;
    }

    /**
     * Produces min(64, max(0, k)) packed longs, with k in the starting state through seed ^ k and
     * t counting down from n - 1 to 0.
     */
    public List<Long> sequenceLongsAlt(int k) {
        int A = seed ^ k;
        int C = 138039066;
        int B = Integer.reverse(A) ^ 0x83A4F1A;
        List<Long> lst = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            int Z = C ^ (A + seed) * 615 + (B << (seed & 31));
            B += B + t - (Integer.reverseBytes(A) ^ A);
            // The first branch needs the wrapped product Z * B to equal exactly 1.
            if (Z * B == 1) Z ^= Z * t;
            else B = B ^ Integer.reverse(A) ^ Z >>> (A & 31);
            C = Z ^ (Z ^ A) - ((t | A) ^ A & 0x94);
            lst.add((long) (Integer.rotateLeft(C, 3) - B ^ A) << 32 ^ C & 0xFFFFFFFFL);
        }
        return lst;
    }

    /**
     * Maps each of the first 32 ints to an output int through the running basis and A, so an
     * element's output depends on the elements before it.
     */
    public int[] mixArray(int[] arr) {
        int basis = seed;
        int A = Integer.bitCount(basis) ^ 0x83A4F3E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch (basis + basis & 3) {
                case 0: basis += ((0x83A4F3E | A) ^ 0x3C) + v * 138039102; break;
                case 1: A -= v ^ 0x83A4F3E; break;
                default: basis += 138039102 >>> (basis & 31); break;
            }
            // A * A wraps, so basis shifts by a value taken modulo 2^32.
            basis -= A * A - (A - 138039102);
            for (int k = 3; k-- > 0; ) {
                A ^= (basis + seed) * 793;
                basis -= Integer.rotateRight(basis, seed & 31) ^ Integer.rotateRight(A, basis & 31);
            }
            A = Integer.bitCount(138039102) ^ basis;
            // A is rebuilt from basis each step, so the next element starts from this step's
            // basis.
            out[i] = Integer.rotateLeft(138039102, 5) ^ basis ^ A;
        }
        return out;
    }
}
