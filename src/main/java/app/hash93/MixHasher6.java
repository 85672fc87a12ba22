/*
 * Deterministic mixing routines that turn ints, strings, arrays, maps and counts into scrambled
 * ints, longs, byte and double arrays, chunked strings, histograms, sorted keys and relabelled
 * maps. Every method stands alone: it copies the public seed field into locals at entry, evolves
 * that local state over its input with wrapping int arithmetic, and never writes back to the
 * object. Results therefore depend only on the arguments and on seed at call time, and no call
 * order is needed. Inputs are bounded before use: arrays to 32 elements, strings and counts to 64,
 * matrices to 16 by 16. Null inputs are treated as empty.
 */
package app.hash93;

import app.hash148.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string, array and map mixing routines keyed by {@link #seed}.
 */
public final class MixHasher6 {

    public final long baseKey = 147128396L;
    /**
     * Read by every method, often several times per call. No method here assigns it, so it is the
     * only state that carries between calls, and changing it changes every result.
     */
    public int seed = 174426;

    // ---- pair mix ----
    public int mixPair(int a, int b) {
        // a, b and seed are folded into k by xor. After this line a is reused on its own, in mm
        // and in the final shift amount, while b is not, so the two arguments play different roles
        // from here on.
        int k = b ^ a ^ this.seed;
        Integer.reverse(k);
        int mm = k * a;
        int x = mm - mm;
        int sw = x & 3;
        int magic = 147128855;
        switch (sw) {
            case 0:
                mm = Integer.reverseBytes(mm) ^ k ^ x;
                break;
            case 1:
                k -= (k | 0x8c50217) ^ k & 0x52 ^ Integer.rotateRight(mm, this.seed & 31);
                break;
            case 2:
                magic = 147128855 - (Integer.rotateLeft(147128855, 23) ^ 147128855 + k);
                break;
            default:
                mm = (mm + mm) * 145;
                break;
        }

        int idx = 3;
        // The post-decrement in the test runs the body three times, with idx equal to 2, 1 and 0
        // in turn. highestOneBit(k) ^ k clears the top set bit of k. For example, k = 6 gives 4 ^
        // 6 = 2, which matches idx on the first pass and takes the else branch.
        while (idx-- > 0) {
            if ((Integer.highestOneBit(k) ^ k) != idx) {
                k += k * magic;
            } else {
                k ^= (mm + magic) * 473 ^ mm - k;
            }
        }

        int outer = k * mm;
        // Only the low five bits of a set the shift, matching Java's own masking of int shift
        // counts; a = 37 shifts by 5.
        int shift = outer << (a & 31);
        // Since * and + bind tighter than ^, this xors three terms: outer, then (shift + magic) *
        // 885 + (highestOneBit(outer) ^ magic), then rotateLeft(magic, 25) - shift.
        return outer ^ (shift + magic) * 885 + (Integer.highestOneBit(outer) ^ magic)
                ^ Integer.rotateLeft(magic, 25) - shift;
    }

    // ---- char histogram ----
    public int[] charHistogram(String s) {
        // h and q are running state that evolves per character, so a character's bin depends on
        // every character before it, not only on its own code.
        int h = seed;
        int q = 0x8c502eb ^ Integer.bitCount(h);
        // Null is treated as empty, which returns eleven zero bins. Only the first 64 characters
        // are counted.
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[11];
        for (int z = 0; z < n; z++) {
            int code = str.charAt(z);
            int t2 = h << (seed & 31);
            // The low five bits of the character code pick the rotation; 'A' (65) gives 1.
            int sh = code & 0x1f;
            int t1 = q - Integer.rotateLeft(h, sh);
            if ((Integer.highestOneBit(t2) ^ h) > 14) {
                q = (t1 ^ t1 >> sh) - ((h | t2) ^ h & 0x23c);
            } else {
                q = (Integer.reverseBytes(h) ^ t2) + (t1 + seed) * 491;
            }
            h += (Integer.reverse(seed) ^ q) - (q ^ h);
            // Clearing the sign bit before % 11 keeps the index in 0..10, because a negative int
            // would otherwise give a negative remainder.
            int idx = ((Integer.rotateLeft(t2, 8) ^ h ^ q) & 0x7fffffff) % 11;
            // Each character adds 1 to 4 to one bin, chosen from the low two bits of q; q & 3 == 2
            // adds 3. The bin totals for n characters therefore sum to between n and 4n.
            bins[idx] += (q & 3) + 1;
        }
        return bins;
    }

    // ---- scramble bytes ----
    public byte[] scrambleBytes(byte[] input, int key) {
        // key is xored with seed, so the same key gives different output under another seed. k,
        // acc and state then carry from byte to byte, so earlier input bytes influence later
        // output bytes.
        int k = key ^ this.seed;
        int rev = Integer.reverseBytes(k);
        int acc = 147129228;
        int state = rev ^ 0x8c5038c;
        // The output has exactly min(length, 32) bytes. Null gives an empty array, and 40 input
        // bytes give 32.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        int z = 0;
        while (z < n) {
            // byteVal is signed, so an input of 0xFF arrives as -1 and enters the comparison and
            // addition below as -1, not 255.
            byte byteVal = input[z];
            int base = state - (Integer.rotateRight(k, seed & 31) + (k ^ k));
            acc = acc + (k ^ acc);
            int step = k ^ (seed ^ k);
            k = step + (acc + step) * 777;

            int rep = 2;
            // Runs twice, with rep seen as 1 and then 0 inside the body; each pass rebuilds k from
            // acc and base.
            while (rep-- > 0) {
                k = Integer.rotateRight(acc, base & 31) * acc + (acc ^ rep);
            }

            int nextByte;
            // Only the else path adds the raw byte to base directly. The other path derives
            // nextByte from k and acc and also pulls acc out of base.
            if ((Integer.highestOneBit(byteVal) ^ acc) < byteVal) {
                base -= acc;
                nextByte = (Integer.bitCount(k) ^ acc) + (acc >> (acc & 31));
            } else {
                nextByte = byteVal + base;
            }
            state = base + nextByte;

            // Parsed as (rotateLeft(acc, 22) + state) ^ k. The byte cast keeps only the low eight
            // bits, so 0x1234 becomes 0x34.
            out[z] = (byte) (Integer.rotateLeft(acc, 22) + state ^ k);
            z = z + 1;
        }
        return out;
    }

    // ---- scramble int ----
    public int scrambleInt(int val) {
        // The input first goes through mixIntC on a fresh Mixer3, and everything below mixes that
        // result with seed.
        int priv = new Mixer3().mixIntC(val);
        int sh = seed ^ priv;
        int t = Integer.reverse(sh) ^ 0x8c5031e;
        int acc = 147129118 + sh * t + ((seed | t) ^ t & 0x132);
        int aux = sh & 31;
        // Rotating acc by aux and keeping two bits gives a value 0..3, which selects one of the
        // numbered cases.
        int swCase = Integer.rotateRight(acc, aux) & 3;
        switch (swCase) {
            case 0:
                t ^= acc - sh;
                break;
            case 1:
                acc += sh - priv;
                break;
            case 2:
                t += (acc >>> (priv & 31)) + (acc >> (acc & 31));
                break;
            case 3:
                acc = acc * priv ^ Integer.rotateLeft(acc, aux);
                break;
            default:
                t -= Integer.rotateRight(t, priv & 31);
                break;
        }
        int s = seed;
        int mixed = acc ^ acc * s;
        int outer = t - (Integer.rotateLeft(mixed, s & 31) + (t >>> aux));
        // Parsed as (rotateLeft(mixed, 3) - outer) ^ sh, because subtraction binds tighter than
        // xor.
        return Integer.rotateLeft(mixed, 3) - outer ^ sh;
    }

    // ---- index of a match in an array ----
    public int indexOfMatch(int[] haystack, int key) {
        // k and accum carry across the scan, so the value tested at position z depends on every
        // element up to z, not only on haystack[z].
        int k = seed ^ key;
        int accum = Integer.bitCount(k) ^ 0x8c501e6;
        // Only the first 32 elements are scanned. Null or empty input returns -1.
        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int idx = -1;

        for (int z = 0; z < n; z++) {
            int curr = haystack[z];
            int t1 = accum & 0x3d8 ^ (accum | curr) ^ (Integer.reverseBytes(seed) ^ k);
            int t2 = k + k * t1;
            int t3 = t1 - (t2 >> (t1 & 31));
            int t4 = t3 - ((curr | t3) ^ t3 & 0x75 ^ Integer.rotateRight(t3, t3 & 31));
            int s = seed;
            k = t2 ^ t4 - s + (s + t4) * 115;
            accum = t4 ^ (Integer.reverse(k) ^ 0x8c501e6) + Integer.rotateLeft(t4, t4 & 31);
            // The comparison uses the original key argument, not the mixed k. idx is overwritten
            // on each hit, so the last matching position wins; hits at 3 and 7 return 7.
            if ((Integer.rotateLeft(147128806, 27) + accum ^ k) == key) idx = z;
        }

        return idx;
    }

    // ---- split chunks ----
    public String[] splitChunks(String str) {
        int p = seed;
        int sep = 147128433;
        int k = Integer.bitCount(p) ^ 0x8c50071;
        // Null is treated as empty and yields an empty array. Characters past the 64th are
        // ignored.
        String text = (str == null) ? "" : str;
        int n = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int z = 0; z < n; z++) {
            char ch = text.charAt(z);
            // highestOneBit(ch) isolates the top set bit of the char code ('a', 97, gives 64).
            // Because >>> binds tighter than ^, p is shifted by the char's low five bits before
            // the xor.
            int rot = k + (Integer.highestOneBit(ch) ^ p ^ p >>> (ch & 31));

            int rep = 2;
            // Two passes that update rot and advance p from seed and the previous sep.
            while (rep-- > 0) {
                rot -= Integer.reverse(rot) ^ rot;
                int sd = seed;
                p += (p + sd) * 119 + (sd + sep) * 309;
            }

            Integer.highestOneBit(seed);
            Integer.reverse(seed);
            for (int r = 0; r < 2; r++) {
                p -= ((sep | p) ^ sep & 0x50) + Integer.rotateLeft(rot, p & 31);
            }

            // sep and k are rebuilt from this character, so the next character's cut decision is
            // tied to this one.
            sep = (Integer.highestOneBit(ch) ^ rot) + (Integer.reverse(rot) ^ rot);
            k = sep >>> (rot & 31);

            // The character is appended before the test, so no chunk is ever empty and joining the
            // chunks gives back the first n characters in order.
            sb.append(ch);
            // A cut is made when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(sep, 14) ^ p ^ k) & 6) == 0) {
                runs.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters left after the last cut form a final chunk, so none are dropped.
        if (sb.length() > 0) runs.add(sb.toString());
        return runs.toArray(new String[runs.size()]);
    }

    // ---- generate longs ----
    public List<Long> generateLongs(int count) {
        // count enters the state through z, so a shorter list starts from a different z than a
        // longer one rather than sharing its first elements.
        int z = seed ^ count;
        int acc = 147129386;
        int seedTmp = Integer.reverse(z) ^ 0x8c5042a;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: -3 gives an empty list and 100 gives 64 elements.
        int bound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            int base = (z ^ Integer.bitCount(seedTmp)) - (seedTmp + seedTmp);
            for (int z2 = 0; z2 < 4; z2++) {
                // Four passes, each comparing seedTmp ^ z2 with base to decide whether acc is
                // xored with base rotated by acc's low bits.
                if ((seedTmp ^ z2) < base) {
                    acc ^= Integer.rotateRight(base, acc & 31);
                } else {
                    acc += base - base;
                }
            }
            int s = this.seed;
            int mixed = base ^ acc * base - base * s;
            int scaled = (mixed + s) * 689;
            acc = scaled - (mixed ^ scaled);
            z = mixed - (s + mixed) * 113;
            // The high word is the mixed int shifted up 32 bits, and its sign extension falls off
            // the top. The low word is acc masked with 0xffffffffL, so a negative acc such as -1
            // adds 0x00000000ffffffff instead of setting all 64 bits.
            out.add(((long) (Integer.rotateLeft(acc, 14) + seedTmp ^ z) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    // ---- group by mod buckets ----
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int s = this.seed;
        int box = 147128580;
        int struct = Integer.reverseBytes(s) ^ 0x8c50104;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap keeps bucket ids in ascending order 0..6 and holds only the buckets that
        // received at least one value.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int z = 0; z < n; z++) {
            // Elements are read from the back of the first n, so with n = 3 the order is input[2],
            // input[1], input[0].
            int key = input[n - 1 - z];
            int jj = struct - ((s | box) ^ s & 0x2d);
            s -= box - box;
            int w = box + (s >> (seed & 31));
            Integer.bitCount(jj);
            for (int j = 0; j < 3; j++) {
                s ^= (w + w) * 549 + ((w | s) ^ w & 0x1e1);
            }
            int acc = w + (s >> (w & 31));
            box = acc + (Integer.reverseBytes(key) ^ jj ^ Integer.rotateRight(jj, acc & 31));

            if (Integer.rotateRight(jj, s & 31) > jj) {
                struct = jj + Integer.rotateLeft(jj, box & 31);
            } else {
                struct = jj ^ jj - box;
            }

            // The sign bit is cleared before % 7 so that bucket ids stay in 0..6.
            int bucket = ((Integer.rotateLeft(box, 16) - struct ^ s) & 0x7fffffff) % 7;
            // Each bucket's list is created the first time that bucket is chosen.
            List<Integer> dest = buckets.get(bucket);
            if (dest == null) {
                dest = new ArrayList<>();
                buckets.put(bucket, dest);
            }
            // The stored value is the element xored with the current struct, not the element
            // itself. List order follows the reversed visiting order.
            dest.add(key ^ struct);
        }

        return buckets;
    }

    // ---- mix two ----
    public int mixTwo(int a, int b) {
        // a, b and seed are xored into k. a is used again on its own in v and in the return value.
        int k = b ^ a ^ seed;
        int s = Integer.reverse(k) ^ 0x8c50264;
        int sd = seed;
        int t = 147128932 - ((s ^ sd) + ((0x8c50264 | k) ^ 0x220));
        int u = k + ((t | k) ^ t & 0x33c ^ t + t);
        int v = t + (Integer.bitCount(sd) ^ s ^ (t ^ a));
        // Three passes, each xoring a value built from u and s into v.
        for (int r = 0; r < 3; r++) {
            v ^= ((u | s) ^ u & 0x1a3) - (u ^ u);
        }
        int w = s ^ u * s - (s - v);

        int mod = 2;
        // Runs twice, with mod 2 and then 1. v may be rotated left by 2 and then by 1, depending
        // on the u + w < v test on each pass.
        do {
            if (u + w < v) {
                w += v - v - (seed ^ w);
            } else {
                v = Integer.rotateLeft(v, mod & 31);
            }
        } while (--mod > 0);

        // By precedence this is rotateLeft(v, 17) ^ (u - ((a | v) ^ (v & 0x276))) ^ w.
        return Integer.rotateLeft(v, 17) ^ u - ((a | v) ^ v & 0x276) ^ w;
    }

    // ---- mix two (alt) ----
    public int mixTwoAlt(int a, int b) {
        int k = b ^ a ^ this.seed;
        int out = 147128598;
        int t = Integer.reverseBytes(k) ^ 0x8c50116;

        int r = 3;
        // Runs three times, with r at 3, 2 and 1.
        do {
            if ((t ^ t) <= k) {
                t ^= (147128598 + t) * 647;
            }
        } while (--r > 0);

        int pre = (t ^ (seed + 147128598) * 467) - (k ^ a);
        int u = pre ^ (Integer.highestOneBit(pre) ^ k);
        int s = k ^ Integer.rotateRight(k, 22) - ((k | a) ^ k & 0xcd);

        // mod is computed from literals only, so every call takes the same switch branch whatever
        // a, b or seed are.
        int mod = 3 & (Integer.bitCount(147128598) ^ 0x8c50116);

        switch (mod) {
            case 0:
                s ^= u - s - Integer.rotateRight(u, s & 31);
                break;
            case 1:
                s *= 147128598;
                break;
            case 2:
                u ^= (a | u) ^ u & 0x1ac ^ u + 147128598;
                break;
            default:
                out = 0x8c50116 ^ Integer.rotateLeft(147128598, s & 31);
                break;
        }

        // Parsed as (rotateLeft(out, 21) + u) ^ s.
        return Integer.rotateLeft(out, 21) + u ^ s;
    }

    // ---- hash string with seed ----
    public int hashString(String s, int key) {
        // key is xored with seed, so the same string and key hash differently under another seed.
        int k = key ^ seed;
        int acc = 147128613;
        int rc = Integer.reverse(k) ^ 0x8c50125;
        // A null string hashes like an empty one, returning a value built only from the starting
        // k, acc and rc.
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);

        for (int i = 0; i < lim; i++) {
            // Characters are visited from index lim-1 down to 0, so the first 64 characters are
            // hashed in reverse; "abc" feeds c, b, a.
            char ch = s.charAt(lim - 1 - i);
            Integer.highestOneBit(seed);

            // Three passes, each setting rc to 2*rc - seed, wrapping on overflow.
            for (int guard = 0; guard < 3; guard++) {
                rc += rc - seed;
            }

            int sealSz = 3;
            k = (k ^ k) + (acc - seed) ^ k;
            rc = (rc + (ch + rc) + acc) * 487 + (k + k);
            acc = rc * rc ^ acc;

            // Runs with sealSz at 3, 2 and 1; sealSz also feeds acc through reverseBytes.
            do {
                rc += acc * rc ^ ((k | rc) ^ k & 0x1be);
                acc = acc & 0x1bb ^ (acc | sealSz) ^ (Integer.reverseBytes(sealSz) ^ k);
            } while (--sealSz > 0);
        }

        // Parsed as rotateLeft(acc, 6) ^ k ^ rc.
        return Integer.rotateLeft(acc, 6) ^ k ^ rc;
    }

    // ---- generate long pairs ----
    public List<Long> generateLongPairs(int n) {
        // n is folded into sub, so lists for different n start from different state.
        int sub = seed ^ n;
        int roll = 147129233;
        int refine = Integer.bitCount(sub) ^ 0x8c50391;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64; negative n gives an empty list.
        int clamp = Math.min(64, Math.max(0, n));
        for (int k = 0; k < clamp; k++) {
            // idx counts down from clamp-1 to 0 and feeds mix and sub, so element k is mixed with
            // position clamp-1-k.
            int idx = clamp - 1 - k;
            Integer.highestOneBit(sub);

            for (int t = 0; t < 3; t++) {
                refine -= sub - roll;
            }

            int refine2 = sub + ((refine | roll) ^ refine & 0x28f);
            refine += roll ^ roll;

            int t = 4;
            // Four passes. Each sets refine to 2*refine + roll and shifts and rotates refine2 by
            // amounts taken from roll and seed.
            do {
                refine += roll + refine;
                refine2 = refine2 << (roll & 31) ^ Integer.rotateRight(refine2, seed & 31);
            } while (--t > 0);

            int mix = refine2 ^ roll * idx;
            roll = roll & 0x78 ^ (roll | mix) ^ mix * roll;
            sub = mix ^ idx * roll;

            // The high word is rotateLeft(roll, 5) ^ sub ^ refine. The low word is roll,
            // zero-extended through the 0xffffffffL mask.
            out.add(((long) (Integer.rotateLeft(roll, 5) ^ sub ^ refine) << 32) ^ (roll & 0xffffffffL));
        }
        return out;
    }

    // ---- scale doubles ----
    public double[] scaleDoubles(double[] src) {
        int s = this.seed;
        int acc = 147128795;
        int xor = Integer.reverseBytes(s) ^ 0x8c501db;
        // The output has min(length, 32) entries. Null gives an empty array.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 bit pattern. Those bits
            // are all zero for values such as 1.0 and 2.0, so such inputs feed the mixing
            // identically.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int delta = acc ^ xor - s;
            int rep = 4;
            // Four passes, with rep at 4, 3, 2 and 1. lowestOneBit(bits) is 0 whenever the low
            // word is zero.
            do {
                s -= Integer.lowestOneBit(bits) ^ s;
                xor += (xor + rep) * 269;
            } while (--rep > 0);

            acc = delta ^ (Integer.bitCount(xor) ^ xor);
            int cross = xor * this.seed ^ xor + xor;
            s = ((acc | s) ^ acc & 0x195) - (s & 0xf9 ^ (s | s));

            // Two low bits of the mixed value choose among the four branches.
            int sw = ((cross | s) ^ cross & 0x19c) & 3;
            switch (sw) {
                case 0:
                    cross = Integer.rotateRight(s, cross & 31) - (cross - s);
                    break;
                case 1:
                    acc = (acc >> (bits & 31)) + (bits + cross) ^ acc;
                    break;
                case 2:
                    s += acc ^ s;
                    break;
                default:
                    s = (acc + acc) * 97 ^ (acc ^ acc) ^ s;
                    break;
            }

            xor = cross ^ (s + acc ^ acc - this.seed);
            // src[i] is multiplied by a factor of 1..128 taken from seven mixed bits, then divided
            // by |xor| + 1, which is at least 1, so the division never divides by zero. Converting
            // xor to double before abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            // With factor 4 and xor -3, an input of 2.0 gives 2.0. The sign of src[i] is kept and
            // NaN stays NaN.
            out[i] = src[i] * (((Integer.rotateLeft(acc, 30) - xor ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) xor) + 1.0);
        }
        return out;
    }

    // ---- find index ----
    public int findIndex(int[] arr, int key) {
        int k = seed ^ key;
        int sum = 147129193;
        int w = Integer.reverseBytes(k) ^ 0x8c50369;
        // Only the first 32 positions are examined. Null or empty input returns -1.
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        // k, sum and w carry from one position to the next.
        for (int k2 = 0; k2 < lim; k2++) {
            int sample = arr[k2];
            int sq = sum - (w + k) * 421;
            int rot = w ^ (Integer.reverse(seed) ^ sq);
            for (int rr = 0; rr < 2; rr++) {
                rot -= seed + k ^ Integer.rotateRight(k, k & 31);
            }
            sum = sq + ((Integer.highestOneBit(k) ^ sq) + ((sq | sq) ^ sq & 0x2d));
            w = rot - (rot + sum);

            // The comparison is against the original key. pos is overwritten on every hit, so the
            // last matching position is returned.
            if ((Integer.rotateLeft(sum, 22) - w ^ k) == key) pos = k2;
        }
        return pos;
    }

    // ---- rekey map ----
    public Map<String, String> rekeyMap(Map<String, String> src, String pref) {
        int s = seed;
        int v = 147128553;
        int cc = Integer.bitCount(s) ^ 0x8c500e9;
        // LinkedHashMap keeps output entries in the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (src == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries are
            // kept rather than skipped.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t2 = v ^ cc - v;
            int t3 = t2 + (t2 - seed);
            // cc, v and s carry across entries, so an entry's suffix depends on its own key hash
            // and on the entries before it in iteration order.
            cc += t3 - s ^ (Integer.bitCount(cc) ^ t3);

            int shift = cc & 31;
            int sq = t3 ^ (s >>> shift) + (h ^ t3);
            v = sq + (Integer.rotateLeft(sq, shift) - (Integer.reverseBytes(cc) ^ s));

            int reps = 4;
            // Four passes, with reps seen as 3, 2, 1 and 0 inside the body.
            while (reps-- > 0) {
                s = s + cc + (cc - reps);
            }

            // The new key is prefix + original key + hex suffix. Integer.toHexString reads the int
            // as unsigned and drops leading zeros, so -1 gives "ffffffff" and 255 gives "ff".
            String finalKey = pref + key + Integer.toHexString(Integer.rotateLeft(v, 13) + cc ^ s);
            // If two entries produce the same new key, put stores the later value in the earlier
            // entry's position.
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---- count strings ----
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int last = 147128837;
        int t2 = Integer.bitCount(s) ^ 0x8c50205;
        // At most 32 tokens are counted. Null input yields an empty map.
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int k = 0; k < lim; k++) {
            String tok = arr[k];
            // A null token uses hash 0 and is counted under an empty base.
            int h = (tok == null) ? 0 : tok.hashCode();

            int t1 = t2 - (Integer.highestOneBit(last) ^ t2);
            int t3 = last ^ (t1 + s) * 413;
            int val = 1;
            // The shift uses only the low five bits of t3; the test asks whether the shifted t1 is
            // positive.
            if (t1 << (t3 & 31) >= 1) {
                t3 ^= Integer.rotateRight(t3, t1 & 31);
            } else {
                s ^= s - t1 + (t1 >>> 1);
            }

            int out2 = t3 + t1 + (t1 - s);
            if (s + t3 >= out2) {
                last = seed + s ^ t3;
                s -= out2 + last;
            } else {
                last = t3 - (out2 << (seed & 31) ^ s << (h & 31));
            }
            t2 = last * last ^ last * s ^ out2;

            // Tokens are trimmed, so " a" and "a" share a base. The suffix comes from state that
            // advances per position, though, so they can still land under different keys.
            String tk = tok == null ? "" : tok.trim();
            // The suffix is the hex of a 5-bit value, 0 to 1f, so every key ends in one or two hex
            // digits; a value of 10 gives "a".
            String key = tk + Integer.toHexString((Integer.rotateLeft(last, 8) ^ s ^ t2) & 0x1f);

            // Counts start at 1 and rise by one for each repeat of the exact final key. The map
            // keeps first-appearance order.
            Integer prev = out.get(key);
            if (prev != null) val = 1 + prev;
            out.put(key, val);
        }
        return out;
    }

    // ---- split by hash ----
    public String[] splitByHash(String t) {
        int wSum = 147129178;
        int base = Integer.reverse(seed) ^ 0x8c5035a;
        // Null is treated as empty and yields an empty array. Only the first 64 characters are
        // used.
        String text = (t == null) ? "" : t;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int a5 = base - ((base | wSum) ^ base & 0x269);
            // The low five bits of the char code set both the rotation of wSum and the shift of
            // a5.
            int shift = ch & 31;
            int rot = Integer.rotateLeft(wSum, shift);
            int w = wSum - (a5 >>> shift);
            base = a5 ^ ((a5 | rot) ^ a5 & 0xc9) + (a5 + ch);
            wSum = w - (w - base);

            // Two passes. On the first pass loops is 0, so the else branch only subtracts the
            // rotation. On the second it sets wSum to 2*wSum minus the rotation.
            for (int loops = 0; loops < 2; loops++) {
                if ((seed + rot) * 229 >= wSum) {
                    rot += base * ch;
                } else {
                    wSum -= Integer.rotateRight(wSum, rot & 31) - wSum * loops;
                }
            }

            Integer.reverse(wSum);
            for (int r = 0; r < 3; r++) {
                wSum ^= base - base;
            }

            // The character is appended before the test, so chunks are never empty and together
            // rebuild the first n characters in order.
            tmp.append(ch);
            // A cut is made when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(wSum, 6) ^ rot ^ base) & 7) == 0) {
                out.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }

        if (tmp.length() > 0) out.add(tmp.toString());

        return out.toArray(new String[out.size()]);
    }

    // ---- combine pair ----
    public int combinePair(int a, int b) {
        // a and b are used only in this xor, so swapping them gives the same result.
        int k = a ^ b ^ this.seed;
        int acc = 147128622;
        int t = Integer.reverseBytes(k) ^ 0x8c5012e;
        // Four passes. Each shifts t by its own low five bits and picks one of two updates to k
        // from the comparison with k.
        for (int r = 0; r < 4; r++) {
            int sh = t & 31;
            if (t << sh > k) {
                k -= (k >> sh) + Integer.rotateLeft(k, 14);
            } else {
                k += t >>> (k & 31);
            }
        }
        int d = t - 147128622;
        int r = 3;
        // Runs with r at 3, 2 and 1. The branch tests whether (d + t) * 219 equals that pass's r.
        do {
            if ((d + t) * 219 == r) {
                acc ^= (d ^ acc) - (t ^ d);
            } else {
                d ^= t * d;
            }
        } while (--r > 0);
        int s = this.seed;
        // Parsed as (rotateLeft(acc, 29) - t) ^ (t + s - (s + acc) * 395).
        return Integer.rotateLeft(acc, 29) - t ^ t + s - (s + acc) * 395;
    }

    // ---- mix single ----
    public int mixSingle(int x) {
        // x is used twice: folded into v with seed, and again directly in the product v * x and
        // later in x * mask.
        int v = seed ^ x;
        int mid = 147128669;
        int mask = Integer.bitCount(v) ^ 0x8c5015d;

        int sh = mask & 31;
        int tot = v + (v * x ^ Integer.rotateLeft(mask, sh));

        // (tot | tot) is tot, and 0x28 touches only bits 3 and 5, so the low two bits kept here
        // are exactly those of tot, and they select the branch.
        int which = ((tot | tot) ^ tot & 0x28) & 3;

        switch (which) {
            case 0:
                mid = Integer.reverse(tot) ^ mask;
                break;
            case 1:
                tot = tot + mask ^ Integer.rotateLeft(tot, sh);
                break;
            case 2:
                tot ^= tot * mask - Integer.rotateLeft(tot, sh);
                break;
            default:
                mask -= 147128669 * x + Integer.rotateLeft(147128669, seed & 31);
                break;
        }

        if (((tot | tot) ^ tot & 0x296) >= tot) {
            mask += Integer.rotateLeft(mid, seed & 31);
            tot ^= mid - mid;
        } else {
            mid -= mid ^ mask;
        }

        // Four terms are xored: x * mask - (lowestOneBit(mid) ^ mid), then tot, then the rotated
        // (mask + mid) * 281 ^ mid, then mask.
        return x * mask - (Integer.lowestOneBit(mid) ^ mid) ^ tot
                ^ Integer.rotateLeft((mask + mid) * 281 ^ mid, 8) ^ mask;
    }

    // ---- mix value ----
    public int mixValue(int v) {
        int s = seed ^ v;
        int w = Integer.reverse(s) ^ 0x8c5024f;
        int r = 147128911 - (147128911 - s);

        int acc = s - Integer.rotateRight(r, w & 31);

        // The low five bits of v set the rotation of w.
        int n = v & 31;
        acc = acc ^ Integer.rotateRight(w, n);

        Integer.rotateRight(w, n);
        Integer.highestOneBit(w);

        // Four passes. Each adds w squared plus a term from seed and r to w, wrapping on overflow.
        for (int g = 0; g < 4; g++) {
            w += ((seed | r) ^ r & 0x88) + w * w;
        }

        int sd = seed;
        // Parsed as (acc - ((w + acc) ^ (w + sd))) ^ (sd + w) ^ (rotateLeft(r, 15) + w).
        return acc - (w + acc ^ w + sd) ^ sd + w ^ Integer.rotateLeft(r, 15) + w;
    }

    // ---- char buckets ----
    public int[] charBuckets(String text) {
        int s = seed;
        int tmpVal = 147128418;
        int last = Integer.bitCount(s) ^ 0x8c50062;
        // Null is treated as empty and returns fifteen zero bins. At most 64 characters are
        // counted.
        String str = (text == null) ? "" : text;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int tmp3 = last ^ tmpVal * tmpVal + (tmpVal - last);
            // reverse(ch) moves the char's bits to the top of the int, so a char code of 1 becomes
            // 0x80000000.
            last = tmp3 + ((Integer.reverse(ch) ^ tmp3) - (tmpVal - tmpVal));

            if ((last ^ last) <= 10) {
                last -= last - s;
                tmpVal = last >> (last & 31);
            } else {
                s -= seed ^ s ^ (tmpVal ^ s);
            }

            tmpVal += Integer.rotateLeft(last, tmpVal & 31) + (s + s);

            for (int rep = 0; rep < 3; rep++) {
                tmpVal = tmpVal - s ^ (seed + s) * 13;
            }

            // The sign bit is cleared before % 15 so that the index stays in 0..14.
            int idx = ((Integer.rotateLeft(tmpVal, 31) + last ^ s) & 0x7fffffff) % 15;
            // Each character adds 1 to 4, chosen by last & 3.
            bins[idx] += (last & 3) + 1;
        }
        return bins;
    }

    // ---- fold longs ----
    public long foldLongs(long[] arr) {
        int s = seed;
        int t = Integer.reverse(s);
        int acc = t ^ 0x8c503dc;
        // Up to 32 elements are visited from position n-1 down to 0. Null gives n = 0, and the
        // result is built from the initial state.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int[] mixes = new int[3];
            long v = arr[n - 1 - i];

            // The 64-bit value is folded to 32 bits by xoring its high half into its low half, so
            // both halves count; 0x0000000100000001 folds to 0.
            int comb = (int) (v ^ v >>> 32);
            int sd = seed;
            int qba = (s + sd) * 741 ^ ((acc | sd) ^ acc & 0x4e);
            mixes[0] = acc - comb;
            mixes[1] = sd + acc;
            mixes[2] = (0x8c503dc | qba) ^ 0x2c0;
            // Three passes, each adding (mixes[m] + acc) * 875 into qba.
            for (int m = 0; m < 3; m++) {
                qba += (mixes[m] + acc) * 875;
            }
            s = qba + (((comb | acc) ^ acc & 0x2cf) - t);
        }

        // The high word comes from acc and s. Shifting the long-widened int by 32 drops its sign
        // extension.
        return (long) (Integer.rotateLeft(147129308, 8) - acc ^ s) << 32 ^ 147129308 & 0xffffffffL;
    }

    // ---- mix one ----
    public int mixOne(int x) {
        int y = seed ^ x;
        int x1 = Integer.bitCount(y) ^ 0x8c50283;
        int x2 = 147128963 + y * x;

        int rep = 2;
        // Runs twice, with rep at 2 and then 1.
        do {
            if (((seed | x2) ^ x2 & 0x380) == x2) {
                y -= Integer.rotateLeft(y, x & 31);
            } else {
                x1 ^= (Integer.lowestOneBit(x1) ^ y) - (x2 + x1) * 541;
            }
        } while (--rep > 0);

        int z = x2 ^ (x2 + y) * 787;
        int a4 = x1 - (x + z);
        // Three passes, each either mixing z with y and a4 or folding z and a4 into y.
        for (int r = 0; r < 3; r++) {
            if ((Integer.reverse(a4) ^ y) == z) {
                z ^= y * a4 - z * z;
            } else {
                y ^= z ^ a4 ^ (y ^ a4);
            }
        }

        // Parsed as (rotateLeft(z, 28) - a4) ^ (y - ((a4 + y) * 585 + ((y | a4) ^ (y & 0x2c9)))).
        return Integer.rotateLeft(z, 28) - a4 ^ y - ((a4 + y) * 585 + ((y | a4) ^ y & 0x2c9));
    }

    // ---- rekey map (alt) ----
    public Map<String, String> rekeyMapAlt(Map<String, String> src, String pref) {
        int a = seed;
        int q = 147128580;
        int b = Integer.bitCount(a) ^ 0x8c50104;
        // Insertion-ordered, so output follows the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (src == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Apart from being copied into the new key, the key text reaches the suffix only
            // through this hash.
            int h = key.hashCode();

            int z = b - (Integer.rotateLeft(q, q & 31) ^ a + h);
            a ^= (q + a) * 463;
            Integer.reverseBytes(seed);

            // Four passes folding z into q.
            for (int idx = 0; idx < 4; idx++) {
                q = (q | z) ^ z & 0x25;
            }

            int acc = z + a;
            // Three passes. Each rebuilds a from acc and the key hash, then advances acc with q
            // and seed.
            for (int idx = 0; idx < 3; idx++) {
                a = (acc | h) ^ acc & 0x2c6;
                acc = (acc + q) * 263 - (Integer.reverseBytes(seed) ^ q);
            }

            b = acc - (Integer.highestOneBit(seed) ^ acc);

            // The suffix is unsigned hex without leading zeros. Entries whose new keys collide
            // keep the later value.
            String finalKey = pref + key + Integer.toHexString(Integer.rotateLeft(q, 11) - b ^ a);
            out.put(finalKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---- longs from count ----
    public List<Long> longsFromCount(int n) {
        int y = seed ^ n;
        int z = 0x8c50057 ^ Integer.bitCount(y);
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64.
        int upper = Math.min(64, Math.max(0, n));
        for (int i = 0; i < upper; i++) {
            int rep = 2;
            int memo;
            // memo is assigned inside a do-while, whose body always runs, so Java treats it as
            // definitely assigned where it is read below. The loop runs twice.
            do {
                memo = (seed ^ y) - (z - z);
                z -= y ^ memo;
            } while (--rep > 0);

            int a5 = memo + ((memo | i) ^ memo & 0x33f ^ Integer.rotateLeft(y, z & 31));

            int slot = 3;
            // Three passes, each either resetting y from a5 and z or folding reversed z and
            // byte-reversed y into z.
            while (slot-- > 0) {
                if (z + z == a5) {
                    y = (a5 ^ i) + (z ^ i);
                } else {
                    z -= (Integer.reverse(z) ^ y) - (Integer.reverseBytes(y) ^ z);
                }
            }

            z += Integer.lowestOneBit(a5) ^ a5;
            int sd = seed;
            y = a5 * a5 ^ (z >>> (sd & 31)) + (y + sd);

            // lo has only the low 32 bits set and hi only the high 32, so the xor that joins them
            // acts like an or.
            long lo = a5 & 0xffffffffL;
            long hi = (long) (Integer.rotateLeft(a5, 17) + z ^ y) << 32;
            out.add(lo ^ hi);
        }
        return out;
    }

    // ---- fold long array ----
    public long foldLongArray(long[] arr) {
        int s = seed;
        int b = 147128950;
        int a = Integer.bitCount(s) ^ 0x8c50276;
        // At most 32 elements. Null gives n = 0.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int k = 0; k < n; k++) {
            long v = arr[k];
            // Three passes. Each multiplies b by seed or xors in s - a, according to the signed
            // test (b ^ s) > s.
            for (int rep = 0; rep < 3; rep++) {
                if ((b ^ s) > s) b *= seed;
                else b ^= s - a;
            }
            Integer.bitCount(b);
            Integer.bitCount(seed);
            a -= Integer.reverse(b) ^ a;
            s = b - a;
        }
        // The high word comes from rotateLeft(b, 26) ^ s ^ a. The low word is b, zero-extended by
        // the mask, since & binds tighter than ^.
        return (long) (Integer.rotateLeft(b, 26) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    // ---- long list ----
    public List<Long> longList(int n) {
        int xx = seed ^ n;
        int tmp = 147128908;
        int last = Integer.bitCount(xx) ^ 0x8c5024c;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64.
        int lim = Math.min(64, Math.max(0, n));
        for (int i2 = 0; i2 < lim; i2++) {
            // left counts down from lim-1 to 0 and feeds the mixing.
            int left = lim - 1 - i2;
            int t2 = last - (last - left);
            int lv;
            if (xx * tmp != tmp) {
                tmp ^= (Integer.reverse(seed) ^ tmp) - (xx - tmp);
                lv = xx ^ (Integer.lowestOneBit(xx) ^ t2) + (tmp - tmp);
            } else {
                int cur = seed;
                lv = xx * cur + (tmp + cur);
            }
            int sd = seed;
            xx = lv + (tmp ^ sd ^ tmp >>> (left & 31));

            int loop = t2 ^ t2 >>> (xx & 31);
            // An unsigned shift followed by & 3 gives a branch index 0..3 from two bits of xx
            // above position seed & 31.
            int rem = xx >>> (sd & 31) & 3;

            switch (rem) {
                case 0:
                    loop ^= Integer.bitCount(left) ^ loop ^ ((xx | tmp) ^ xx & 0x379);
                    break;
                case 1:
                    loop ^= Integer.reverseBytes(left);
                    break;
                case 2:
                    tmp += (xx ^ tmp) + Integer.rotateLeft(tmp, loop & 31);
                    break;
                default:
                    xx += rem != 3 ? Integer.rotateLeft(loop, tmp & 31) ^ loop - seed
                            : ((loop | sd) ^ loop & 0x1a2) - Integer.rotateLeft(xx, loop & 31);
                    break;
            }

            last = Integer.rotateLeft(loop, seed & 31) ^ (xx ^ xx);

            // The high word is built from tmp, xx and last. The low word is tmp, zero-extended so
            // its sign bit cannot spill into the top half.
            long hi = (long) (Integer.rotateLeft(tmp, 26) ^ xx ^ last) << 32;
            long lo = tmp & 0xffffffffL;
            out.add(hi ^ lo);
        }
        return out;
    }

    // ---- split at boundaries ----
    public String[] splitAtBoundaries(String str) {
        int s = seed;
        int q = 147129282;
        int t = Integer.bitCount(s) ^ 0x8c503c2;
        String text = (str == null) ? "" : str;
        // Null is treated as empty and yields an empty array. Only the first 64 characters are
        // used.
        int n = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so chunks hold text in reverse order; "abc" can
            // come back as chunks such as "cb" and "a".
            char ch = text.charAt(n - 1 - i);

            int aa = q * t;
            int bb = aa - (aa >> (aa & 31));
            t ^= (bb ^ s) - (bb ^ t);
            int sd = seed;
            if (((bb | sd) ^ bb & 0x2c6) > t) {
                t += (s + t) * 945;
            } else {
                s = t * sd - (s - t);
            }
            q = bb << (sd & 31) ^ (s + t) * 335;

            // Parsed as (s - t) & 3, a branch index 0..3.
            int sw = s - t & 3;
            switch (sw) {
                case 0:
                    t += (q ^ sd) - sd * q;
                    break;
                case 1:
                    q += (t << (q & 31)) + (s ^ t);
                    break;
                case 2:
                    q -= t * q ^ q + ch;
                    break;
                default:
                    t += s - ch;
                    break;
            }

            // The character is appended before the test, so chunks are never empty.
            sb.append(ch);
            // A cut is made when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(q, 5) + t ^ s) & 4) == 0) {
                runs.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) runs.add(sb.toString());
        return runs.toArray(new String[runs.size()]);
    }

    // ---- fold matrix ----
    public long foldMatrix(int[][] m) {
        int s = this.seed;
        int q = 147129383;
        int a = Integer.reverseBytes(s) ^ 0x8c50427;

        // At most 16 rows are read, and at most 16 cells per row. A null matrix or null rows
        // contribute nothing, and rows may differ in length.
        int outer = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = m[i];
            if (row != null) {
                int inner = Math.min(row.length, 16);
                for (int j = 0; j < inner; j++) {
                    // Each row's first inner cells are read right to left; a row of 20 reads
                    // indices 15 down to 0.
                    int cell = m[i][inner - 1 - j];
                    // Rebuilt per cell because s changes inside the loop. Two bits of s rotated by
                    // seed select the case.
                    int tk = Integer.rotateRight(s, this.seed & 31) & 3;

                    switch (tk) {
                        case 0:
                            q ^= (s | q) ^ s & 0x329;
                            break;
                        case 1:
                            s -= q + s;
                            break;
                        case 2:
                            s = (q ^ cell) + (this.seed + a) * 241;
                            break;
                        default:
                            q = Integer.rotateLeft(a, a & 31);
                            break;
                    }

                    int tm = s ^ a >>> (a & 31);
                    int mixed = tm & 0x2fe ^ (cell | tm) ^ a * cell;
                    s = mixed ^ (mixed + q) * 903;
                }
            }
        }
        // The high word comes from q, a and s. The low word is q, zero-extended.
        return (long) (Integer.rotateLeft(q, 2) + a ^ s) << 32 ^ q & 0xffffffffL;
    }

    // ---- rekey with prefix ----
    public Map<String, String> rekeyMapPrefixed(Map<String, String> src, String pref) {
        int base = seed;
        int a = 147128517;
        int xx = Integer.reverse(base) ^ 0x8c500c5;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (src == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // base and a carry across entries, so each label depends on the entries that came
            // before in iteration order.
            base = a - base;
            int pv = a - (a - seed);
            a = pv & 0x38 ^ (pv | base);

            // Four passes. a + xx >= xx is a signed test after wrapping, not simply a >= 0; with a
            // = 1 and xx = Integer.MAX_VALUE the sum wraps negative and the test fails.
            for (int t = 0; t < 4; t++) {
                if (a + xx >= xx) {
                    xx ^= (a + h) * 135;
                } else {
                    a -= a ^ xx ^ base - a;
                }
            }

            int t = 3;
            // Three passes folding xx and a into base.
            do {
                int tmpMix = base ^ ((xx | a) ^ xx & 0x158);
                base = tmpMix + (Integer.reverse(a) ^ tmpMix);
            } while (--t > 0);

            // The label is unsigned hex without leading zeros. Colliding new keys keep the later
            // value in the first position.
            String label = Integer.toHexString(Integer.rotateLeft(a, 21) + xx ^ base);

            String bundled = pref + key + label;
            out.put(bundled, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---- long list alt ----
    public List<Long> longListAlt(int n) {
        int a = seed ^ n;
        int t = 147129257;
        int z = Integer.reverse(a) ^ 0x8c503a9;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int[] hatch = new int[2];
            int s = t - ((t | t) ^ t & 0xd2);
            // z becomes z + z*z, wrapping on overflow.
            z += z * z;
            int sd = seed;
            int mix = a >>> (sd & 31) ^ (z + a) * 613;
            t = s ^ ((s | mix) ^ s & 0x20b) - (z ^ z);

            // Subtraction binds before ^, so the countdown position lim-1-i is xored with mix.
            hatch[0] = lim - 1 - i ^ mix;
            hatch[1] = Integer.rotateRight(z, sd & 31);

            // Two passes, each xoring z with itself arithmetically shifted right by an amount
            // taken from hatch.
            for (int fx = 0; fx < 2; fx++) {
                z ^= z >> (hatch[fx] & 31);
            }

            a = mix - (Integer.rotateRight(mix, this.seed & 31) + t * t);

            // The high word comes from t, z and a. The low word is t, zero-extended.
            long hi = (long) (Integer.rotateLeft(t, 16) + z ^ a) << 32;
            long lo = t & 0xffffffffL;
            out.add(hi ^ lo);
        }
        return out;
    }

    // ---- split words ----
    public List<String> splitWords(String inStr) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x8c5030e;
        // Null is treated as empty and yields an empty list. Only the first 64 characters are
        // used.
        String str = (inStr == null) ? "" : inStr;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so each word in the list holds characters in
            // reverse order.
            char ch = str.charAt(n - 1 - i);
            int reps = 3;
            // Runs three times. s changes only on the first branch, so the test can differ between
            // passes.
            while (reps-- > 0) {
                if ((0x8c5030e ^ s) == k) {
                    s ^= k >> (seed & 31);
                } else {
                    k += Integer.rotateLeft(147129102, seed & 31);
                }
            }

            int rot = Integer.rotateLeft(k, s & 31);
            int sd = seed;
            s = s - sd ^ rot;
            // k is rebuilt from seed and the current character alone, discarding its previous
            // value.
            k = Integer.rotateRight(147129102, (0x8c5030e ^ sd) & 31) ^ (0x8c5030e ^ ch);

            cur.append(ch);
            // A cut is made when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(147129102, 17) ^ s ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // ---- sort ints ----
    public int[] sortInts(int[] src, boolean asc) {
        int z = seed;
        int b = 147129041;
        int a = Integer.bitCount(z) ^ 0x8c502d1;
        // out has min(length, 32) entries. Null gives an empty array.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int field = src[i];
            // z, a and b carry across positions, so each entry of out depends on how many
            // positions came before it.
            b += Integer.rotateRight(z, z & 31);
            a = (z + a) * 825 + (a & 0x154 ^ (a | z));
            z += b + z - Integer.rotateRight(b, b & 31);

            int cc = 4;
            do {
                // Four passes.
                z ^= z * z != 22 ? a - b : b - b;
            } while (--cc > 0);

            cc = 3;
            while (cc-- > 0) {
                Integer.reverse(field);
                a = z ^ Integer.reverse(b);
            }
            out[i] = Integer.rotateLeft(b, 24) ^ z ^ a;
        }
        // insertion sort
        int j = 1;
        // Insertion sort over out. With asc true an element moves left past every smaller one,
        // giving largest first; with asc false the order is smallest first. For example, [3, 5, 1]
        // with asc true becomes [5, 3, 1].
        while (j < n) {
            int key = out[j];
            int k = j - 1;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order.
            while (k >= 0 && (asc ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k = k - 1;
            }
            out[k + 1] = key;
            j++;
        }
        return out;
    }

    // ---- rekey map entries ----
    public Map<String, String> rekeyMapEntries(Map<String, String> src, String pref) {
        int t = seed;
        int ss = 0x8c502cd ^ Integer.reverseBytes(t);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (src == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // ss carries between entries and is reset at the end of each one from z and that
            // entry's key hash, so each suffix depends on the previous entry's key.
            int z = ss - ((ss ^ t) + (Integer.lowestOneBit(seed) ^ ss));
            int y = z >>> (t & 31);
            int pack = y ^ ((y | z) ^ y & 0x171);

            int aa = 3;
            // Three passes.
            do {
                int nt = pack - (z >> (pack & 31));
                pack = nt ^ nt * z;
            } while (--aa > 0);

            // Arithmetic shift by the low five bits of the key hash. When h & 31 is 4, this
            // divides z by 16, rounding toward negative infinity.
            ss = z >> (h & 31);

            String combine = Integer.toHexString(Integer.rotateLeft(pack, 24) - ss ^ t);
            String id = pref + key + combine;
            out.put(id, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---- count occurrences ----
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int st = seed;
        int bx = 147129298;
        int cc = Integer.reverseBytes(st) ^ 0x8c503d2;
        // At most 32 tokens. Null input gives an empty map.
        int lim = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String tok = tokens[i];
            // A null token uses hash 0 and is counted under an empty base.
            int qq = (tok == null) ? 0 : tok.hashCode();

            bx -= Integer.rotateLeft(bx, qq & 31) + (cc ^ cc);
            int mid = cc ^ ((cc | st) ^ cc & 0x2ac) + (bx + st);
            cc = mid - ((qq | mid) ^ mid & 0x10);

            if (st << (st & 31) == cc) {
                int pre = st - (seed ^ cc ^ bx + cc);
                st = pre ^ (Integer.rotateLeft(pre, pre & 31) ^ cc - pre);
            } else {
                bx += bx - st;
            }

            String baseTok = tok == null ? "" : tok.trim();
            // Trimmed token plus one or two hex digits from a 5-bit value.
            String entry = baseTok + Integer.toHexString((Integer.rotateLeft(bx, 8) + cc ^ st) & 0x1f);

            Integer prev = out.get(entry);
            int cnt = 1;
            // Counts start at 1 and rise by one for each repeat of the exact entry string.
            if (prev != null) cnt = 1 + prev;
            out.put(entry, cnt);
        }
        return out;
    }

    // ---- scale doubles with different mix ----
    public double[] scaleDoubleArray(double[] src) {
        int s = this.seed;
        int ii = 147128850;
        int vv = Integer.reverseBytes(s) ^ 0x8c50212;
        // The output has min(length, 32) entries. Null gives an empty array.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern take part in the mixing.
            int bits = (int) Double.doubleToLongBits(src[i]);

            s = s & 0x177 ^ (this.seed | s);
            int cSum = ((vv | vv) ^ vv & 0xc3) + (ii - bits);
            // Four passes, each xoring cSum with cSum - vv.
            for (int j = 0; j < 4; j++) {
                cSum ^= cSum - vv;
            }
            int vSum = vv + (s - this.seed ^ s - s);
            ii = cSum >>> (s & 31);
            vv = vSum ^ (s << (bits & 31)) - ((ii | ii) ^ ii & 0x224);

            // The factor of 1..128 comes from seven mixed bits, and the divisor |vv| + 1 is at
            // least 1. Widening vv to double before abs keeps Integer.MIN_VALUE positive.
            out[i] = src[i] * (((Integer.rotateLeft(ii, 8) ^ s ^ vv) & 0x7f) + 1.0)
                    / (Math.abs((double) vv) + 1.0);
        }
        return out;
    }

    // ---- scramble byte array ----
    public byte[] scrambleByteArray(byte[] in, int key) {
        int k = key ^ this.seed;
        int rr = 147128755;
        int tt = Integer.bitCount(k) ^ 0x8c501b3;
        // The output has min(length, 32) bytes. Null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int s = rr + ((tt | k) ^ tt & 0x182);

            // b is widened to int with sign extension, so byte 0x80 enters reverseBytes as
            // 0xffffff80.
            tt = (Integer.reverseBytes(b) ^ k) - (tt + b) * 997;
            int alt = k - k * k;

            // Three passes, each shrinking alt toward tt or resetting tt from seed and alt.
            for (int loop = 0; loop < 3; loop++) {
                if ((alt + tt) * 529 <= alt) {
                    alt -= alt - tt;
                } else {
                    tt = seed ^ alt;
                }
            }

            k = alt + (seed ^ alt);
            rr = s - ((tt << (s & 31)) - (k - tt));

            int cyc = 1;
            // The body runs once, with cyc already 0 inside, so the test asks whether bitCount(tt)
            // ^ tt is positive.
            while (cyc-- > 0) {
                if ((Integer.bitCount(tt) ^ tt) > cyc) rr ^= tt * k;
                else tt ^= seed * k - (rr >>> (rr & 31));
            }

            // Parsed as (rotateLeft(rr, 3) + tt) ^ k. The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(rr, 3) + tt ^ k);
        }

        return out;
    }

    // ---- seeded variant ----
    public int mixSeed(int x) {
        int[] hatch = new int[2];
        int mc = seed ^ x;
        int y = Integer.bitCount(mc) ^ 0x8c5040c;
        int oo = 147129356 + mc * y;
        // The shift uses only the low five bits of mc.
        int zz = oo + (oo << (mc & 31));

        hatch[0] = Integer.rotateLeft(y, zz & 31);
        hatch[1] = y - x;

        // Two passes, each adding zz rotated right by an amount taken from hatch.
        for (int j = 0; j < 2; j++) {
            zz += Integer.rotateRight(zz, hatch[j] & 31);
        }

        int ga = (mc + seed) * 261;

        // Parsed as (rotateLeft(zz, 18) + y) ^ ga.
        return Integer.rotateLeft(zz, 18) + y ^ ga;
    }

    // ---- string buckets ----
    public int[] stringBuckets(String t) {
        int s = seed;
        int rr = 147128594;
        int yx = Integer.bitCount(s) ^ 0x8c50112;
        // Null is treated as empty and returns three zero buckets. At most 64 characters are used.
        String str = (t == null) ? "" : t;
        int n = Math.min(str.length(), 64);
        int[] buck = new int[3];
        for (int i = 0; i < n; i++) {
            // Characters are visited from the last of the first n back to the first.
            char cc = str.charAt(n - 1 - i);
            int dm = rr * yx;
            int combo = rr + (dm ^ dm);

            int gate;
            if (Integer.rotateLeft(yx, s & 31) != combo) {
                s = s + combo ^ yx - combo;
                gate = yx + seed * s;
            } else {
                gate = yx - ((yx >>> (yx & 31)) + (combo ^ s));
            }

            int rmix = gate + (combo * s ^ combo >>> (gate & 31));
            int rot2 = Integer.rotateRight(combo, combo & 31);
            int sh = rmix & 31;
            rr = combo + (rot2 - Integer.rotateLeft(s, sh));

            // Rotating rr by the char's low five bits and keeping two bits gives 0..3, so one of
            // the numbered cases runs.
            switch (Integer.rotateLeft(rr, cc & 31) & 3) {
                case 0:
                    s += (seed ^ s) + cc * s;
                    break;
                case 1:
                    s ^= rmix >> sh ^ ((rmix | rmix) ^ rmix & 0x28f);
                    break;
                case 2:
                    s = rr << (seed & 31);
                    break;
                case 3:
                    rmix += (cc | s) ^ s & 0x18a ^ (Integer.reverseBytes(seed) ^ rmix);
                    break;
                default:
                    rr ^= rr << (rr & 31);
                    break;
            }

            yx = rmix ^ Integer.lowestOneBit(seed);
            // The sign bit is cleared before % 3 so that the index stays in 0..2.
            int idx = ((Integer.rotateLeft(rr, 7) ^ s ^ yx) & 0x7fffffff) % 3;
            // Each character adds 1 to 4, chosen by yx & 3.
            buck[idx] += (yx & 3) + 1;
        }
        return buck;
    }

    // ---- score selection sort ----
    public int[] scoreSelection(int[] arr, boolean asc) {
        int s = seed;
        int q = 147128843;
        int a = Integer.bitCount(s) ^ 0x8c5020b;
        // keys has min(length, 32) entries. Null gives an empty array.
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] keys = new int[lim];
        for (int g = 0; g < lim; g++) {
            int v = arr[g];

            int sum = q + v;
            // Wrapping makes this true both for q = -1 with v = 5 (4 < 5) and for q = 1 with v =
            // Integer.MAX_VALUE, where the sum wraps to Integer.MIN_VALUE.
            if (sum < v) {
                int d = s ^ a;
                q = q - d - (d - Integer.rotateLeft(s, a & 31));
            } else {
                a = a + seed + sum;
            }

            int which = v & 0x1f;
            Integer.rotateRight(a, which);
            int qs = q & 0x1f;
            int mid = Integer.rotateLeft(q, qs) ^ ((q | v) ^ q & 0x200);
            a = Integer.rotateLeft(mid, qs) ^ Integer.rotateLeft(mid, which) ^ mid;
            q ^= a + q ^ ((a | a) ^ a & 0x2f4);
            s ^= v * q - (q - q);

            // Each key comes from q, a and s after this element, so it depends on all earlier
            // elements. The returned array holds these keys, not the input values.
            keys[g] = Integer.rotateLeft(q, 20) + a ^ s;
        }

        // selection sort
        for (int z = 0; z < lim; z++) {
            // Selection sort. With asc true, each pass brings the largest remaining key to
            // position z, giving largest first; asc false gives smallest first. For example, [2,
            // 9, 4] with asc true becomes [9, 4, 2].
            int best = z;
            int scan = z + 1;
            while (scan < lim) {
                boolean better = asc
                        ? (keys[scan] > keys[best])
                        : (keys[scan] < keys[best]);
                // The strict comparison keeps the earliest of equal keys as best.
                if (better) best = scan;
                scan++;
            }
            // When best equals z, the swap leaves the array unchanged.
            int tmp = keys[z];
            keys[z] = keys[best];
            keys[best] = tmp;
        }
        return keys;
    }

    // ---- string tally ----
    public Map<String, Integer> tallyStrings(String[] arr) {
        int s = seed;
        int o = 147129368;
        int p = Integer.reverse(s) ^ 0x8c50418;
        // At most 32 tokens. Null input gives an empty map.
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String tok = arr[i];
            int hc = (tok == null) ? 0 : tok.hashCode();
            int reps = 4;
            // Four passes folding the token hash into o.
            do {
                int t = o ^ ((o | hc) ^ o & 0x219);
                o = t ^ (t + s) * 815;
            } while (--reps > 0);
            o ^= this.seed * o ^ (s ^ p);
            p = p - (o >>> (hc & 31)) ^ hc + o;

            String label = tok == null ? "" : tok.trim();
            // Trimmed token plus one or two hex digits from a 5-bit value.
            String theKey = label + Integer.toHexString((Integer.rotateLeft(o, 14) ^ s ^ p) & 0x1f);

            Integer base2 = out.get(theKey);
            int nextCount = 1;
            if (base2 != null) nextCount = 1 + base2;
            // Counts start at 1 and rise by one for each repeat of the exact key.
            out.put(theKey, nextCount);
        }

        return out;
    }

    // ---- split segments ----
    public String[] splitSegments(String text) {
        int s = seed;
        int q = 147128700;
        int t = Integer.bitCount(s) ^ 0x8c5017c;
        String str = (text == null) ? "" : text;
        // Null is treated as empty and yields an empty array. Only the first 64 characters are
        // used.
        int n = Math.min(str.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int r = 0; r < 2; r++) {
                q = (t + s) * 237;
            }
            int sh = q & 31;
            int mid = t + ((t + s) * 73 + Integer.rotateLeft(s, sh));
            int d = mid - (q >>> sh ^ Integer.rotateRight(q, mid & 31));
            t = d ^ (d * q ^ (q ^ q));

            int rep = 2;
            // Two passes, each rebuilding q from t and folding seed and s into t.
            while (rep-- > 0) {
                q = (t + t) * 929;
                t ^= (seed + s) * 327 + (t + s);
            }

            // The character is appended before the test, so no chunk is empty and the chunks
            // rebuild the first n characters in order.
            sb.append(ch);
            // A cut is made when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(q, 9) + t ^ s) & 4) == 0) {
                runs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) runs.add(sb.toString());
        return runs.toArray(new String[runs.size()]);
    }

    // ---- token tally ----
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int s = seed;
        int q = 147128689;
        int p = Integer.reverseBytes(s) ^ 0x8c50171;
        // At most 32 tokens. Null input gives an empty map.
        int lim = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String tok = tokens[i];
            int hc = (tok == null) ? 0 : tok.hashCode();

            q = (q + p) * 383 + ((p | s) ^ p & 0x367);
            int d = p - (q + s) * 303;
            s ^= q >>> (q & 31);
            int sd = seed;
            // A signed comparison, so the outcome depends on sign bits as well as magnitude.
            if ((d ^ sd) > d) {
                q = (q ^ hc) - (s + hc) - (s - sd);
            } else {
                s -= (Integer.lowestOneBit(sd) ^ d) + Integer.rotateLeft(s, seed & 31);
            }
            p = (s ^ q) - (d ^ hc);

            // Rotating p by the hash's low five bits and keeping two bits gives 0..3, selecting a
            // numbered case.
            switch (Integer.rotateLeft(p, hc & 31) & 3) {
                case 0:
                    int diff = p - hc;
                    s = diff + diff;
                    break;
                case 1:
                    p = (s | q) ^ s & 0x161;
                    break;
                case 2:
                    p -= seed ^ q;
                    break;
                case 3:
                    p = s + s - (Integer.highestOneBit(q) ^ s);
                    break;
                default:
                    q += q * p - (hc ^ q);
                    break;
            }

            String label = tok == null ? "" : tok.trim();
            // Trimmed token plus one or two hex digits from a 5-bit value. Repeats of the exact
            // key raise its count by one.
            String key = label + Integer.toHexString((Integer.rotateLeft(q, 12) - p ^ s) & 0x1f);
            Integer prev = out.get(key);
            int cnt = 1;
            if (prev != null) cnt = 1 + prev;
            out.put(key, cnt);
        }
        return out;
    }

    // ---- weight doubles ----
    public double[] weightDoubles(double[] src) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x8c50349;
        // The output has min(length, 32) entries. Null gives an empty array.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern take part in the mixing.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int w = s ^ (0x8c50349 ^ bits);
            // Four passes, with rep at 4, 3, 2 and 1, each compared against k ^ 0x8c50349.
            int rep = 4;
            do {
                if ((k ^ 0x8c50349) <= rep) {
                    w = (Integer.lowestOneBit(w) ^ w) - (w - seed);
                }
            } while (--rep > 0);
            s = w + (147129161 - bits);
            k = (seed | s) ^ s & 0xdd ^ Integer.rotateRight(147129161, 9);
            // The factor of 1..128 comes from seven mixed bits, and the divisor |k| + 1 is at
            // least 1. The sign of src[i] is kept.
            out[i] = src[i] * (((Integer.rotateLeft(147129161, 27) ^ s ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // ---- locate match ----
    public int locateMatch(int[] values, int key) {
        int k = seed ^ key;
        int acc = 147128951;
        int w = Integer.reverseBytes(k) ^ 0x8c50277;
        // Only the first 32 values are checked. Null or empty input returns -1.
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            w += (seed + acc) * 59;
            // The low five bits of the value set the rotation here and inside the loop below.
            int sh = v & 31;
            acc ^= Integer.rotateLeft(w, sh);
            k += k + acc + (w - v);
            // Four passes, each feeding k into w and w back into k.
            for (int r = 0; r < 4; r++) {
                w += seed + k - Integer.rotateRight(k, sh);
                k += w + k;
            }
            // The comparison is against the original key. pos is overwritten on each hit, so the
            // last matching index is returned.
            if ((Integer.rotateLeft(acc, 10) ^ k ^ w) == key) pos = i;
        }
        return pos;
    }

    // ---- blend pair ----
    public int blendPair(int a, int b) {
        // a and b appear only in this xor, so swapping them gives the same result.
        int k = a ^ b ^ seed;
        int acc = 147129006;
        int t = Integer.bitCount(k) ^ 0x8c502ae;
        int rep = 3;
        // Three passes, with rep seen as 2, 1 and 0.
        while (rep-- > 0) {
            if (((k | k) ^ k & 0x29c) >= acc) {
                acc ^= (k + k) * 429;
            } else {
                t += acc + t ^ k >> (acc & 31);
            }
        }
        int u = t + ((k + k) * 39 - (k ^ acc));
        Integer.highestOneBit(k);
        Integer.reverseBytes(seed);
        Integer.rotateLeft(k, acc & 31);
        // k, acc and seed do not change inside this loop, so u grows by the same amount on each of
        // the four passes, wrapping on overflow.
        for (int r = 0; r < 4; r++) {
            u += (k + acc) * 347 + (acc - seed);
        }
        int w = u + u ^ acc;
        int d = (seed ^ k) - (Integer.bitCount(k) ^ w);
        // Parsed as k ^ rotateLeft(w, 27) ^ (d - (d ^ (d & 0x200))).
        return k ^ Integer.rotateLeft(w, 27) ^ d - ((d | d) ^ d & 0x200);
    }

    // ---- normalize doubles ----
    public double[] normalizeDoubles(double[] src) {
        int q = 147128423;
        int t = Integer.bitCount(seed) ^ 0x8c50067;
        // The output has min(length, 32) entries. Null gives an empty array.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern take part in the mixing.
            int bits = (int) Double.doubleToLongBits(src[i]);
            t ^= q;
            int mixed = bits + q;
            q += (t + t) * 377;
            int rep = 2;
            // Two passes, with rep seen as 1 and then 0.
            while (rep-- > 0) {
                q -= q * q ^ ((t | q) ^ t & 0x3b8);
                t -= Integer.rotateLeft(q, mixed & 31) ^ Integer.rotateRight(q, rep & 31);
            }
            // Parsed as mixed ^ (rotateLeft(q, 14) - t), keeping seven bits for a factor of
            // 1..128. The divisor |t| + 1 is at least 1.
            out[i] = src[i] * (((mixed ^ Integer.rotateLeft(q, 14) - t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    // ---- hash string (alt) ----
    public int hashStringAlt(String s, int key) {
        int k = key ^ seed;
        int acc = 147128790;
        int rc = Integer.reverse(k) ^ 0x8c501d6;
        // A null string hashes like an empty one.
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            // Unlike hashString, characters are read forward, from index 0 to lim-1.
            char ch = s.charAt(i);
            k ^= acc - acc;
            int sh = k & 31;
            int sd = seed;
            int w = Integer.rotateLeft(k, sh) + (acc + sd);
            rc += (k + k) * 525 + rc * ch;

            // Rotating k by seed and keeping two bits picks one of cases 0..3.
            switch (Integer.rotateLeft(k, sd & 31) & 3) {
                case 0:
                    k = Integer.rotateRight(k, sh) ^ (w ^ ch);
                    break;
                case 1:
                    rc += rc - w;
                    break;
                case 2:
                    rc ^= rc - w - ((rc | ch) ^ rc & 0x2ac);
                    break;
                case 3:
                    k = (rc >> sh) - (k << (seed & 31));
                    break;
                default:
                    k = k - ch + Integer.rotateRight(rc, ch & 31);
                    break;
            }

            // Three passes, each rotating k by w's low bits and advancing w from rc, k and seed.
            for (int r = 0; r < 3; r++) {
                k -= Integer.rotateRight(k, w & 31);
                w += ((rc | k) ^ rc & 0xba) - (seed + k) * 925;
            }
            acc = (Integer.rotateRight(w, ch & 31) ^ w) - ((seed ^ k) + (k ^ k));
        }
        // Parsed as (rotateLeft(acc, 18) - rc) ^ k.
        return Integer.rotateLeft(acc, 18) - rc ^ k;
    }
}
