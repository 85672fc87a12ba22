/*
 * Deterministic mixing functions that turn ints, int and long arrays, byte arrays, doubles,
 * strings, token arrays, string maps and int grids into mixed ints, longs, arrays, per-bucket
 * counters, split pieces or keyed maps. Each method starts a few int registers from the seed
 * field, often combined with a key, a count or the two arguments, and walks a capped prefix of its
 * input: 32 elements, 64 chars, a 16 by 16 grid, or 64 generated items. Each element is folded
 * into the registers with rotates, shifts, xors and multiplies, and each output is read from them.
 * No method assigns any field or writes into its input, so calls can come in any order, and the
 * same seed and input give the same result; mixDerived also depends on MixHasher5. Null arrays,
 * strings and maps act as empty, and a negative count acts as zero.
 */
package app.hash59;

import app.hash123.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer6 -- integer mixing helpers over ints, arrays, strings and maps.
 * Inputs are capped to a fixed number of elements or characters.
 */
public final class HashMixer6 {

    /**
     * Read by every method as its starting state and never assigned inside this class. Because it
     * is public and not final, a caller that changes it between calls changes every later result
     * for the same input.
     */
    public int seed = 197482;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer until a caller reassigns it.
     */
    public HashMixer6() {
        salt = 716047543L;
    }

    /* ------------------------------------------------------------------ */
    /* Combine two ints with the seed into one mixed int.                 */
    /*  mixInts(int a, int b)                                             */
    /* ------------------------------------------------------------------ */
    public int mixInts(int a, int b) {
        // a and b enter only through a ^ b, and nothing later reads them alone, so mixInts(a, b)
        // equals mixInts(b, a) and also equals mixInts(a ^ b, 0).
        int z = a ^ b ^ this.seed;
        int r = 0x2AAE0524 ^ Integer.reverseBytes(z);
        int s = this.seed;
        int g = z - s;
        // s + z can wrap, so a large positive z can make the sum negative and take the else arm.
        // The first arm changes only r and the second changes only z.
        if (s + z > 22) {
            r ^= (r ^ g) - (r >> (r & 31));
        } else {
            // & binds tighter than ^, so this xors z with (r | 1) ^ (r & 0x386).
            z ^= (r | 1) ^ r & 0x386;
        }
        // + binds tighter than ^, so the rotated value plus r is xor-ed into (z + z) * 863 as the
        // last step.
        return (z + z) * 863 ^ Integer.rotateLeft(Integer.rotateRight(r, g & 31) ^ g, 8) + r;
    }

    /* ------------------------------------------------------------------ */
    /* Fold up to 32 longs (last to first) into one long.                 */
    /*  mixLongs(long[] data)                                             */
    /* ------------------------------------------------------------------ */
    public long mixLongs(long[] data) {
        int w = this.seed;
        int bitCount = Integer.bitCount(w);
        int s = 716047580;
        int x = bitCount ^ 0x2AAE04DC;
        // A null array gives j = 0 and the result comes from the starting registers alone. A
        // 40-element array gives j = 32, so only data[0..31] are read, starting with data[31].
        int j = (data == null ? 0 : Math.min(data.length, 32));
        for (int i = 0; i < j; i++) {
            int[] parts = new int[2];
            long v = data[j - 1 - i];
            // x - x + (w - x) reduces to w - x, so s drops by w - x in each round.
            s -= x - x + (w - x);
            parts[0] = s ^ w;
            // Each long is folded to 32 bits by xoring its high half into its low half, and only
            // the highest set bit of that fold is kept. For example, v = 0x0000000500000003 folds
            // to 3 ^ 5 = 6, and highestOneBit(6) = 4.
            parts[1] = x ^ Integer.highestOneBit((int) (v ^ v >>> 32));
            for (int k = 0; k < 2; k++) {
                // Both shift distances come from the low five bits of parts[k], so they stay in
                // 0..31.
                s += Integer.rotateRight(w, parts[k] & 31) ^ w >> (parts[k] & 31);
            }
            int q = (s + s) * 721;
            int h = 3;
            while (h-- > 0) w ^= (w * h == q ? q ^ q : w * s);
            x = (q + q * q);
        }
        // The high half is rotateLeft(s, 2) - x ^ w and the low half is s. The mask stops a
        // negative s from being sign-extended over the high half: s = -1 adds only 0xFFFFFFFF, not
        // sixty-four one bits.
        return (long) (Integer.rotateLeft(s, 2) - x ^ w) << 32 ^ s & 0xFFFFFFFFL;
    }

    /* ------------------------------------------------------------------ */
    /* Count up to 32 trimmed strings, each suffixed with a mixed hex     */
    /* digit; insertion order is kept.                                    */
    /*  countTokens(String[] raw)                                         */
    /* ------------------------------------------------------------------ */
    public Map<String,Integer> countTokens(String[] raw) {
        int state = this.seed;
        int u = Integer.reverseBytes(state);
        int acc = 716048125;
        int aux = u ^ 0x2AAE06FD;
        // At most the first 32 tokens are counted, and a null array gives an empty map.
        int n = (raw == null ? 0 : Math.min(raw.length, 32));
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token hashes as 0 here and is keyed as "" plus its suffix below. The hash is
            // taken from the untrimmed token, so surrounding spaces change the register chain but
            // not the text part of the key.
            int at = (raw[i] == null ? 0 : raw[i].hashCode());
            // These four rounds move acc and state forward from their own values and the seed
            // only; the token's hash first enters through at, two lines below.
            for (int k = 0; k < 4; k++) {
                acc -= Integer.rotateRight(acc, acc & 31) + (this.seed + state) * 137;
                int shift = state & 31;
                state -= state >>> shift ^ Integer.rotateRight(aux, shift);
            }
            int h = (aux | state) ^ state & 0x362 ^ (acc + state) * 927;
            state -= h * h - ((acc | at) ^ acc & 0xFA);
            int key = h ^ (h - at ^ (acc + h) * 919) ^ this.seed;
            aux = key + ((acc >>> (key & 31)) + (state - acc));
            // (... & 31) is 0..31, so toHexString gives one or two characters: "0" to "f", or "10"
            // to "1f". For example, 26 gives "1a", and the token " ab " becomes "ab1a".
            String k2 = (raw[i] == null ? "" : raw[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - aux ^ state) & 31);
            Integer prev = cnt.get(k2);
            // A key seen before has its count raised by one, and a new key starts at 1. Equal
            // trimmed tokens merge only when their suffixes also match. LinkedHashMap keeps each
            // key where it first appeared.
            cnt.put(k2, (prev == null ? 1 : 1 + prev));
        }
        return cnt;
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 32 bytes to mixed bytes using a key.                     */
    /*  mixBytes(byte[] payload, int key)                                 */
    /* ------------------------------------------------------------------ */
    public byte[] mixBytes(byte[] payload, int key) {
        // Both the key and the seed enter through h. The output array always has the capped input
        // length, and a null payload gives an empty array rather than null.
        int h = key ^ this.seed;
        int rev = Integer.reverseBytes(h);
        int acc = 716048398;
        int x = rev ^ 0x2AAE080E;
        int j = (payload == null ? 0 : Math.min(payload.length, 32));
        byte[] out = new byte[j];
        for (int k = 0; k < j; k++) {
            byte b = payload[k];
            // + binds tighter than ^, so x is xor-ed with the sum of the two rotations. b & 31
            // uses the low five bits of the sign-extended byte; for example, byte -1 gives 31.
            int u = x ^ Integer.rotateRight(x, x & 31) + Integer.rotateLeft(h, b & 31);
            for (int r = 0; r < 4; r++) {
                // acc takes four rounds of rotation plus h * u. These rounds read no new input, so
                // their only effect is to spread acc's bits.
                acc += Integer.rotateRight(acc, acc & 31) ^ h * u;
            }
            acc = Integer.rotateLeft(u, acc & 31) ^ acc >>> (u & 31);
            int q = 3;
            // h - h is zero, so h keeps its value, and after the three passes u is h rotated right
            // by the seed's low five bits.
            while (q-- > 0) { h ^= h - h; u = Integer.rotateRight(h, this.seed & 31); }
            int g = h ^ ((u | h) ^ u & 0x1A9);
            // b is sign-extended before the multiply, so bytes 0x80 to 0xFF feed in negative
            // values.
            x = u - (b * g ^ ((this.seed | acc) ^ acc & 0x25C));
            h = g + (x << (g & 31));
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(acc, 9) + x ^ h);
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Spread up to 64 chars (last to first) over 9 counters.             */
    /*  charBuckets(String text)                                          */
    /* ------------------------------------------------------------------ */
    public int[] charBuckets(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int s = 716048384;
        int z = bitCount ^ 0x2AAE0800;
        // A null text gives nine zero counters.
        if (text == null) text = "";
        // Only the first 64 chars are counted, and they are visited from index j - 1 down to 0.
        int j = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < j; i++) {
            int[] lanes = new int[4];
            char c = text.charAt(j - 1 - i);
            int u = z + (Integer.highestOneBit(this.seed) ^ z);
            int t = s + (a + u);
            // t ^ (highestOneBit(a) ^ t) equals highestOneBit(a), so s becomes zero, a single
            // power of two, or Integer.MIN_VALUE when a is negative.
            s = t ^ (Integer.highestOneBit(a) ^ t);
            z = u - (u >> (s & 31));
            // The char affects lane 0 only through its low five bits, used as a shift distance,
            // and lane 2 through its byte-reversed value.
            lanes[0] = z >> (c & 31);
            lanes[1] = a >> (this.seed & 31);
            lanes[2] = Integer.reverseBytes(c) ^ s;
            lanes[3] = z - this.seed;
            for (int r = 0; r < 4; r++) {
                // Each of the four lanes adds (lane + a) * 363 to the amount taken from a, one
                // after another, so later lanes see the a left by earlier ones.
                a -= (lanes[r] + a) * 363;
            }
            // Signed comparison: any negative seed ^ z takes the first arm.
            if ((this.seed ^ z) < 25) {
                Integer.reverse(a);
                a = z * s;
            } else {
                s ^= s * a ^ a - z;
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so the index is in 0..8. The increment
            // (z & 3) + 1 is 1..4; for example, z ending in binary 10 adds 3. The counters
            // therefore sum to between j and 4j.
            out[((Integer.rotateLeft(s, 14) + z ^ a) & 0x7FFFFFFF) % 9] += (z & 3) + 1;
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Keyed hash driven by the length of a string (up to 64 chars).      */
    /*  hashString(String s, int key)                                     */
    /* ------------------------------------------------------------------ */
    public int hashString(String s, int key) {
        // key and seed are xor-ed at the start, so swapping the key for another value with the
        // same xor against the seed gives the same hash.
        int z = key ^ this.seed;
        int rev = Integer.reverse(z);
        int x = 716048491;
        int d = rev ^ 0x2AAE086B;
        // A null string is treated like "", so no rounds run and the result comes from the
        // starting registers.
        if (s == null) s = "";
        int j = Math.min(s.length(), 64);
        for (int i = 0; i < j; i++) {
            s.charAt(j - 1 - i);
            int t = this.seed;
            // + binds tighter than ^, so k is z ^ (z + t).
            int k = z ^ z + t;
            int m = x ^ d;
            int w = k + k;
            x = m - (k + t);
            // Additive and multiplicative terms are evaluated before the xors: d ^ (w * 997 + (m +
            // t)) ^ (t * x + w).
            d = d ^ w * 997 + (m + t) ^ t * x + w;
            z = k ^ (x + k) * 799;
            // The loop body runs once. z - z is zero, so z becomes seed - x.
            int r = 1;
            while (r-- > 0) z = z - z - (x - this.seed);
        }
        // The result is (rotateLeft(x, 5) - d) ^ z.
        return Integer.rotateLeft(x, 5) - d ^ z;
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 32 ints to mixed ints.                                   */
    /*  mixIntArray(int[] src)                                            */
    /* ------------------------------------------------------------------ */
    public int[] mixIntArray(int[] src) {
        int z = this.seed;
        int bitCount = Integer.bitCount(z);
        int x = 716048268;
        int g = bitCount ^ 0x2AAE078C;
        // A null array gives an empty result array, and a longer one is cut to its first 32 ints.
        int m = (src == null ? 0 : Math.min(src.length, 32));
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = src[i];
            int y = g - (Integer.rotateLeft(z, this.seed & 31) ^ g * g);
            int s = this.seed;
            // (z + s) & 3 picks one of four updates. For example, a sum ending in binary 10 runs
            // case 2, which rotates x by y's low five bits. The default arm covers 3.
            switch ((z + s) & 3) {
                case 0: z ^= (z + x) * 329; break;
                // Case 1 replaces y with z + s, the value just tested, before y is folded into z.
                case 1: y = z + s; break;
                case 2: x -= Integer.rotateLeft(x, y & 31); break;
                default: z ^= (x | y) ^ x & 0x1C0;
            }
            // (y | y) ^ y & 0x1A8 reduces to y with the bits of 0x1A8 cleared.
            z += ((y | y) ^ y & 0x1A8) + (z + y);
            // The input value enters the mix only here, as a rotation distance, so out[i] depends
            // on v only through v & 31. For example, v = 3 and v = 35 give the same output at the
            // same position.
            g = y + Integer.rotateRight(x, v & 31);
            // + binds tighter than ^, so this is (rotateLeft(x, 5) + g) ^ z.
            out[i] = Integer.rotateLeft(x, 5) + g ^ z;
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Scale up to 32 doubles by factors mixed from their bit patterns.   */
    /*  mixDoubles(double[] src)                                          */
    /* ------------------------------------------------------------------ */
    public double[] mixDoubles(double[] src) {
        int e = this.seed;
        int d = 0x2AAE0515 ^ Integer.reverseBytes(e);
        int c = (src == null ? 0 : Math.min(src.length, 32));
        double[] out = new double[c];
        for (int i = 0; i < c; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept. Values such as 1.0 and
            // 2.0 have those bits all zero and give bits = 0.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int rot = Integer.rotateLeft(d, this.seed & 31);
            int l = d ^ (this.seed ^ d ^ (Integer.bitCount(d) ^ rot));
            // The byte-reversed bits of the input join e here, together with terms built from d
            // and rot. e then sets the rotation that builds the next d.
            e = e + (Integer.reverseBytes(bits) ^ l ^ ((e | rot) ^ e & 0x29D)) + (Integer.highestOneBit(l) ^ rot);
            d = l + Integer.rotateLeft(rot, e & 31);
            int u = 2;
            while (u-- > 0) {
                // + binds tighter than ^, so t is d ^ (d + e).
                int t = d ^ d + e;
                // rot ^ rot is zero, so d becomes t ^ -(lowestOneBit(t) ^ rot).
                d = t ^ (rot ^ rot) - (Integer.lowestOneBit(t) ^ rot);
            }
            // The multiplier is 1..128 from seven mixed bits, and the divisor |d| + 1 is computed
            // in double, so even Integer.MIN_VALUE cannot overflow it. Because both are positive,
            // the sign is kept: 0.0, NaN and infinities stay as they are. For example, src 2.0
            // with multiplier 5 and d = -3 gives 2.0 * 5 / 4 = 2.5.
            out[i] = src[i] * (((Integer.rotateLeft(rot, 16) ^ e ^ d) & 0x7F) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Generate up to 64 mixed longs from a count.                        */
    /*  generateLongs(int count)                                          */
    /* ------------------------------------------------------------------ */
    public List<Long> generateLongs(int count) {
        // x starts from the raw count, so counts of 64 and 100 both yield 64 items but different
        // values.
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int s = 716048111;
        int u = bitCount ^ 0x2AAE06EF;
        List<Long> r = new ArrayList<>();
        // The count is clamped to 0..64. For example, -5 gives an empty list and 100 gives 64
        // longs.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            // j counts down from c - 1 to 0 and is mixed into y.
            int j = c - 1 - i;
            // The four parts are taken from u and s before the loop below changes s, so every
            // round subtracts from fixed products.
            int[] parts = {u + x, s >> (u & 31), (s + u) * 851, u >> (s & 31)};
            for (int k = 0; k < 4; k++) {
                s -= parts[k] * u;
            }
            int t = this.seed;
            // Additive terms group first: s ^ (s + t - (u + s)) ^ t ^ ((x + j) * 175).
            int y = s ^ s + t - (u + s) ^ t ^ (x + j) * 175;
            x = (x + x) * 369;
            s = y - (((j | x) ^ x & 0x2B7) - (x >> (t & 31)));
            int d = 1;
            // The body runs once per item.
            while (d-- > 0) {
                x += u + u;
                // This xors s with (x | s) ^ (x & 0x127).
                s ^= (x | s) ^ x & 0x127;
            }
            // u is set only once, before the loop. Each long packs (rotateLeft(s, 5) - u) ^ x in
            // its high half and s, masked so it is not sign-extended, in its low half.
            r.add((long) (Integer.rotateLeft(s, 5) - u ^ x) << 32 ^ s & 0xFFFFFFFFL);
        }
        return r;
    }

    /* ------------------------------------------------------------------ */
    /* Cut up to 64 chars into pieces at hash-chosen positions.           */
    /*  splitTokens(String text)                                          */
    /* ------------------------------------------------------------------ */
    public String[] splitTokens(String text) {
        int t = this.seed;
        int bitCount = Integer.bitCount(t);
        int u = 716047906;
        int m = bitCount ^ 0x2AAE0622;
        // A null text gives an empty array, and chars past index 63 are dropped.
        if (text == null) text = "";
        int p = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p; i++) {
            char c = text.charAt(i);
            int d = t ^ t * t;
            int k = 3;
            // The body runs with k = 2, 1 and 0, so d takes m shifted right by 2, then 1, then 0
            // as m is stepped forward.
            while (k-- > 0) {
                m = (m + u) * 117;
                d ^= m >> (k & 31);
            }
            // + binds tighter than ^, so u drops by reverseBytes(d) ^ u ^ (u + u).
            u -= Integer.reverseBytes(d) ^ u ^ u + u;
            // The char enters only through its highest set bit. For example, 'a' (97) and 'b' (98)
            // both give 64.
            t = Integer.highestOneBit(c) ^ m;
            sb.append(c);
            // The char is appended before the test, so a cut closes the piece that ends with this
            // char. & 5 tests bits 0 and 2, and a cut happens when both are clear.
            if (((Integer.rotateLeft(u, 12) + m ^ t) & 5) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The tail is added only if it is non-empty, so no piece is ever empty and the pieces join
        // back into the first p chars.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /* ------------------------------------------------------------------ */
    /* Mix up to 32 ints, then selection sort the results.                */
    /* ------------------------------------------------------------------ */
    public int[] selectionSortInts(int[] src, boolean topDown) {
        int h = this.seed;
        int a = Integer.reverse(h) ^ 0x2AAE04DC;
        int z = (src == null ? 0 : Math.min(src.length, 32));
        int[] k = new int[z];
        for (int i = 0; i < z; i++) {
            int v = src[i];
            // e - e - (e ^ e) is zero, so h becomes e, and h grows by 716047580 with each element,
            // wrapping around.
            int e = h + 716047580;
            h = e + (e - e - (e ^ e));
            // The last pass has t = 1, so on leaving the loop a is 716047580, whatever it held
            // before.
            for (int t = 3; t > 0; t--) a = 716047579 + t;
            a += (v + a) * 231;
            // This is (rotateLeft(716047580, 26) - a) ^ h. Because of the loop above, each value
            // depends only on the input v and its position through h.
            k[i] = Integer.rotateLeft(716047580, 26) - a ^ h;
        }
        // Selection sort: each pass finds the largest (topDown) or smallest value in k[i..z-1] and
        // swaps it into k[i]. For example, {3, 1, 2} becomes {3, 2, 1} top-down and {1, 2, 3}
        // otherwise. Strict comparisons keep the first of equal values as best.
        for (int i = 0; i < z; i++) {
            int best = i;
            for (int j = i + 1; j < z; j++) {
                if (topDown ? k[j] > k[best] : k[j] < k[best]) best = j;
            }
            // When best == i, the swap writes the same value back.
            int tmp = k[i];
            k[i] = k[best];
            k[best] = tmp;
        }
        return k;
    }

    /* ------------------------------------------------------------------ */
    /* Fold up to 32 longs into one long.                                 */
    /*  hashLongs(long[] v)                                               */
    /* ------------------------------------------------------------------ */
    public long hashLongs(long[] v) {
        int y = this.seed;
        int u = Integer.reverse(y);
        int x = 716048230;
        int z = u ^ 0x2AAE0766;
        int m = (v == null ? 0 : Math.min(v.length, 32));
        for (int i = 0; i < m; i++) {
            // Each long is folded to 32 bits by xoring its high half into its low half, so only w
            // carries the input into the mix.
            int w = (int) (v[i] ^ v[i] >>> 32);
            int s = z - (z ^ y);
            int shift = w & 31;
            Integer.rotateLeft(y, shift);
            for (int k = 0; k < 4; k++) {
                s ^= (x | x) ^ x & 0x137;
            }
            // The folded input enters here, through y - w.
            int r = s - (y - w);
            int t = x * r ^ y;
            // Both rotations use the folded input's low five bits as their distance.
            z = (r + r) * 655 + Integer.rotateLeft(x, shift) ^ r;
            // The do-while runs twice, with k = 2 and then k = 1, and each pass compares the
            // rotated z against k using signed order.
            int k = 2;
            do {
                int ts = t & 31;
                if (Integer.rotateLeft(z, ts) > k) {
                    // Shifts bind before ^ and & before ^, so x is xor-ed with (x << ts) ^ ((x |
                    // t) ^ (x & 0x43)).
                    x ^= x << ts ^ ((x | t) ^ x & 0x43);
                } else {
                    z ^= (t | z) ^ t & 0x174;
                }
            } while (--k > 0);
            int e = this.seed;
            y = t ^ x * e - (t - e);
        }
        // The high half is (rotateLeft(x, 22) - z) ^ y and the low half is x, masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(x, 22) - z ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 32 bytes to mixed bytes using a key.                     */
    /*  scrambleBytes(byte[] in, int key)                                 */
    /* ------------------------------------------------------------------ */
    public byte[] scrambleBytes(byte[] in, int key) {
        // The key and the seed are xor-ed into z, the register each byte's output is finally
        // xor-ed with.
        int z = key ^ this.seed;
        int rev = Integer.reverse(z);
        int d = 716047859;
        int y = rev ^ 0x2AAE05F3;
        int e = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[e];
        for (int i = 0; i < e; i++) {
            byte v = in[i];
            int[] parts = new int[2];
            // (y | y) ^ y & 0x2EB reduces to y with the bits of 0x2EB cleared.
            int l = d ^ Integer.reverseBytes(y) ^ ((y | y) ^ y & 0x2EB);
            // v is a signed byte, so inputs 0x80 to 0xFF enter as negative values through both
            // or-and-xor terms.
            int b = y - (((l | v) ^ l & 0x348) + ((v | y) ^ y & 0x27));
            parts[0] = l * z;
            parts[1] = (l | z) ^ l & 0x114;
            for (int k = 0; k < 2; k++) {
                // z takes two rounds, one using the product l * z and one using the masked blend
                // of l and z.
                z ^= (parts[k] + z) * 905;
            }
            y = b - (b + l) * 617;
            d = l * y;
            // The cast keeps the low 8 bits of (rotateLeft(d, 2) - y) ^ z.
            out[i] = (byte) (Integer.rotateLeft(d, 2) - y ^ z);
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 32 ints to mixed ints.                                   */
    /*  transformInts(int[] src)                                          */
    /* ------------------------------------------------------------------ */
    public int[] transformInts(int[] src) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int i = 716048318;
        int w = rev ^ 0x2AAE07BE;
        int m = (src == null ? 0 : Math.min(src.length, 32));
        int[] acc = new int[m];
        for (int k = 0; k < m; k++) {
            int x = src[k];
            // i - (i + i) is -i.
            int t = i - (i + i);
            for (int r = 0; r < 2; r++) {
                // t ^ w xor-ed into w leaves w equal to t.
                w ^= t ^ w;
                t -= t * t;
            }
            // a is never reassigned in the loop, so this rotates the seed by the low five bits of
            // the t left by the two rounds.
            w = Integer.rotateRight(a, w & 31);
            // t - (x + t) is -x, so i holds the negated input. The next element's t = -i therefore
            // starts from the previous input, and the first element starts from the constant.
            i = t - (x + t);
            // + binds tighter than ^, so this is (rotateLeft(i, 19) + w) ^ a. For example, x = 5
            // makes i = -5 before the rotation.
            acc[k] = Integer.rotateLeft(i, 19) + w ^ a;
        }
        return acc;
    }

    /* ------------------------------------------------------------------ */
    /* Fold up to 32 longs (last to first) into one long.                 */
    /*  foldLongs(long[] v)                                               */
    /* ------------------------------------------------------------------ */
    public long foldLongs(long[] v) {
        int z = this.seed;
        int bitCount = Integer.bitCount(z);
        int t = 716048272;
        int y = bitCount ^ 0x2AAE0790;
        int m = (v == null ? 0 : Math.min(v.length, 32));
        for (int i = 0; i < m; i++) {
            // Longs are visited from v[m - 1] down to v[0], and each is folded to 32 bits below.
            long l = v[m - 1 - i];
            int x = (int) (l ^ l >>> 32);
            // t drops by ((y + x) * 537) ^ (t + t).
            t -= (y + x) * 537 ^ t + t;
            y = y + t - (y & 0x167 ^ (y | x));
            int s = this.seed;
            // >>> binds tighter than &, so the case is two bits of z starting at the position
            // given by the seed's low five bits. The default arm covers 3.
            switch (z >>> (s & 31) & 3) {
                case 0: z += z + y; break;
                case 1: t += ((s | t) ^ t & 0xBF) - (y + t); break;
                case 2: z -= y + z; break;
                default: z ^= ((t | z) ^ t & 0x379) - Integer.rotateRight(y, t & 31);
            }
            // (z | z) ^ z & 0x317 reduces to z with the bits of 0x317 cleared.
            int d = z - (x * z + ((z | z) ^ z & 0x317));
            z = d + ((Integer.bitCount(this.seed) ^ d) - (d ^ t));
        }
        // The high half is rotateLeft(t, 20) ^ z ^ y and the low half is t.
        return (long) (Integer.rotateLeft(t, 20) ^ z ^ y) << 32 ^ t & 0xFFFFFFFFL;
    }

    /* ------------------------------------------------------------------ */
    /* Euclid's gcd of two mixed magnitudes, xor-ed with a mixed value.   */
    /*  gcdMix(int a, int b)                                              */
    /* ------------------------------------------------------------------ */
    public long gcdMix(int a, int b) {
        int w = a ^ b ^ this.seed;
        int z = Integer.reverse(w) ^ 0x2AAE07B3;
        int o = this.seed;
        int m = 0x2AAE07B3 ^ w * o + (Integer.bitCount(o) ^ z);
        int sum = w + m;
        int j = z - (m * z ^ sum);
        switch ((w + w) * 907 & 3) {
            case 0: m = (j ^ w) - Integer.rotateRight(m, m & 31); break;
            case 1: break;
            case 2: w ^= m * m - w * m; break;
            default: w += j - a - sum;
        }
        // Each of the four rounds subtracts (w + a) * 765, so the raw argument a is mixed in again
        // on every round.
        for (int i = 0; i < 4; i++) w -= (w + a) * 765;
        int k = m ^ a;
        int c = m - (w - m);
        int h = w - ((w ^ k) + (w + k) * 87);
        // The cast to long comes before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 rather
        // than a negative value. Adding the low byte of h plus 1 makes p at least 1, and q is
        // built the same way from b and c, so the loop always ends.
        long p = Math.abs((long) a) + (h & 0xFF) + 1L;
        long q = Math.abs((long) b) + (c & 0xFF) + 1L;
        // Euclid's algorithm leaves the gcd in p. For example, p = 15 and q = 21 go through (21,
        // 15), (15, 6), (6, 3) and (3, 0), ending with p = 3.
        while (q != 0) {
            long t = p;
            p = q;
            q = t % q;
        }
        // The int on the right is sign-extended when xor-ed with the long, so a negative mixed
        // value flips all 32 high bits of the gcd.
        return p ^ (h ^ Integer.rotateLeft(c, 5) ^ k);
    }

    /* ------------------------------------------------------------------ */
    /* Cut up to 64 chars into pieces at hash-chosen positions.           */
    /*  chunkString(String s)                                             */
    /* ------------------------------------------------------------------ */
    public String[] chunkString(String s) {
        int d = this.seed;
        int rev = Integer.reverse(d);
        int t = 716047952;
        int q = rev ^ 0x2AAE0650;
        if (s == null) s = "";
        int p = Math.min(s.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p; i++) {
            char e = s.charAt(i);
            int f = this.seed;
            int m = d + ((d + q) * 767 - t * f);
            // The rotated q's low two bits pick the case, and the default arm covers both 2 and 3.
            switch (Integer.rotateLeft(q, f & 31) & 3) {
                // The char affects cases 0 and 1 only through its lowest set bit and, in case 1,
                // as a rotation distance.
                case 0: t += Integer.lowestOneBit(e) ^ t; break;
                case 1: q += Integer.lowestOneBit(e) ^ t ^ Integer.rotateRight(m, e & 31); break;
                default: q -= m * m;
            }
            q ^= t * m;
            // t ^ t is zero, so d simply takes m.
            d = m - (t ^ t);
            // t ^ (seed ^ t) is the seed, so the next t is seed ^ (seed * e) and depends only on
            // the current char.
            int j = t ^ (this.seed ^ t);
            t = j ^ j * e;
            sb.append(e);
            // A cut follows this char when bits 0 and 2 of the mixed value are both clear. The
            // tail is added after the loop, so no piece is empty.
            if (((Integer.rotateLeft(t, 9) - q ^ d) & 5) == 0) {
                r.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) r.add(sb.toString());
        return r.toArray(new String[r.size()]);
    }

    /* ------------------------------------------------------------------ */
    /* Mix up to 32 ints, then insertion sort the results.                */
    /* ------------------------------------------------------------------ */
    public int[] insertionSortInts(int[] src, boolean topDown) {
        int h = this.seed;
        int v = Integer.reverseBytes(h);
        int d = 716047853;
        int x = v ^ 0x2AAE05ED;
        int g = (src == null ? 0 : Math.min(src.length, 32));
        int[] k = new int[g];
        for (int i = 0; i < g; i++) {
            int u = src[i];
            // Additive terms bind before the shift, so the second operand is (x - (d + h)) shifted
            // left by the seed's low five bits. h is never reassigned in this loop and stays equal
            // to the seed.
            x = ((h | d) ^ h & 0x2B0) - (x - (d + h) << (this.seed & 31));
            int s = 2;
            // The do-while runs twice, first stepping d and then folding d's byte-reversed value
            // into x.
            do {
                d += d >>> (h & 31);
                x += (Integer.reverseBytes(d) ^ h) + (x + h);
            } while (--s > 0);
            // The input u enters only here, through h - u.
            d = h - u + (Integer.lowestOneBit(h) ^ h ^ d);
            k[i] = Integer.rotateLeft(d, 24) ^ h ^ x;
        }
        // Insertion sort: each value is carried left past larger ones (smaller ones when topDown
        // is set), and equal values keep their order. For example, {3, 1, 2} ascending becomes {1,
        // 3, 2} and then {1, 2, 3}.
        for (int i = 1; i < g; i++) {
            int key = k[i];
            int j = i - 1;
            while (j >= 0 && (topDown ? k[j] < key : k[j] > key)) {
                k[j + 1] = k[j];
                j--;
            }
            k[j + 1] = key;
        }
        return k;
    }

    /* ------------------------------------------------------------------ */
    /* Combine two ints with the seed into one mixed int.                 */
    /*  mixPair(int key, int pos)                                         */
    /* ------------------------------------------------------------------ */
    public int mixPair(int key, int pos) {
        int z = pos ^ key ^ this.seed;
        // & binds before ^ and arithmetic before both, so c is (key | z) ^ (z & 0x1B4) ^
        // (reverseBytes(z) ^ 0x2AAE0667 ^ ((z + z) * 453 - ((seed | 0x2AAE0667) ^ 0x45))).
        int c = (key | z) ^ z & 0x1B4 ^ (Integer.reverseBytes(z) ^ 0x2AAE0667 ^ (z + z) * 453 - ((this.seed | 0x2AAE0667) ^ 0x45));
        int n = 3;
        // The post-decrement test runs three rounds, and each one updates z from c before c is
        // updated.
        while (n-- > 0) {
            z = z & 0x12 ^ (z | c);
            // c drops by (c << (c & 31)) ^ 0x5E048E5A.
            c -= c << (c & 31) ^ 0x5E048E5A;
        }
        int x = (0x2AAE0667 | c) ^ 5;
        for (int i = 0; i < 2; i++) {
            // Signed comparison: any rotation with the sign bit set takes the first arm. Each pass
            // tests the current x, so the two passes can take different arms.
            if (Integer.rotateRight(x, x & 31) < 7) {
                z -= x - c ^ (this.seed + z) * 945;
            } else {
                int o = x | z;
                x += (x & 0x257 ^ o) - (o ^ z & 0xDE);
            }
        }
        int r = Integer.reverse(x) ^ z;
        // + binds tighter than ^, so the result is z ^ (rotateLeft(x, 19) + r).
        return z ^ Integer.rotateLeft(x, 19) + r;
    }

    /* ------------------------------------------------------------------ */
    /* Group up to 32 mixed ints into 6 sorted buckets.                   */
    /*  bucketByModulo(int[] src)                                         */
    /* ------------------------------------------------------------------ */
    public Map<Integer,List<Integer>> bucketByModulo(int[] src) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int d = 716048041;
        int m = bitCount ^ 0x2AAE06A9;
        int q = (src == null ? 0 : Math.min(src.length, 32));
        // TreeMap returns the bucket keys in ascending order from 0 to 5, and only buckets that
        // received a value appear.
        Map<Integer,List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < q; i++) {
            int v = src[i];
            d -= Integer.rotateRight(d, m & 31);
            // (d | d) ^ d & 6 reduces to d with bits 1 and 2 cleared.
            a -= (d | d) ^ d & 6;
            // m grows by (m + v) ^ ((m | d) ^ (m & 0x15A)), the only place v enters the bucket
            // choice.
            m += m + v ^ ((m | d) ^ m & 0x15A);
            Integer.rotateRight(d, v & 31);
            for (int k = 0; k < 3; k++) {
                // highestOneBit(d) ^ d is d without its top bit, so the first round leaves d equal
                // to its highest set bit, and later rounds subtract zero. For example, d = 12
                // becomes 8 and stays 8.
                d -= Integer.highestOneBit(d) ^ d;
            }
            // Clearing the sign bit before % 6 keeps the bucket key in 0..5.
            int hh = ((Integer.rotateLeft(d, 29) ^ a ^ m) & 0x7FFFFFFF) % 6;
            List<Integer> bucket = groups.get(hh);
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(hh, bucket); }
            // Each bucket stores v ^ m rather than v, in input order; the values are not sorted.
            bucket.add(v ^ m);
        }
        return groups;
    }

    /* ------------------------------------------------------------------ */
    /* Mix the value hashed by MixHasher5 with the seed.                  */
    /*  mixDerived(int value)                                             */
    /* ------------------------------------------------------------------ */
    public int mixDerived(int value) {
        // A new MixHasher5 is made for each call, and its mixInt result h seeds everything below
        // together with the seed.
        int h = new MixHasher5().mixInt(value);
        int x = Integer.reverseBytes(this.seed ^ h) ^ 0x2AAE0770;
        Integer.lowestOneBit(716048240);
        int base = 716048240 - h;
        int prev;
        // (x - h) & 3 picks the case. Each case sets prev and may move base or x.
        switch (x - h & 3) {
            case 0:
                // base - (base - base) is base, so case 0 leaves both prev and base equal to base.
                prev = base - (base - base);
                break;
            case 1:
                x ^= (Integer.highestOneBit(x) ^ x) - (base ^ x);
                prev = base;
                break;
            case 2:
                prev = base;
                base = base - ((x | base) ^ x & 0x12F ^ ((base | x) ^ base & 0x38F));
                break;
            case 3:
                prev = base;
                base = ((x | base) ^ x & 0x1E8) + ((base | base) ^ base & 0x105) ^ base;
                break;
            default:
                prev = base;
                base = base * h + ((x | base) ^ x & 0x379);
        }
        // Signed comparison of base ^ prev against x. The first arm rewrites prev, and the second
        // rewrites x from base.
        if ((base ^ prev) > x) {
            int t = prev - (h + x + ((prev | prev) ^ prev & 0x2EF));
            prev = t + (this.seed + t);
        } else {
            x = (base + base) * 451;
        }
        int zero = base - base;
        // + binds tighter than ^, so the result is (rotateLeft(reverseBytes(seed) ^ x ^ zero, 7) +
        // x) ^ prev.
        return Integer.rotateLeft(Integer.reverseBytes(this.seed) ^ x ^ zero, 7) + x ^ prev;
    }

    /* ------------------------------------------------------------------ */
    /* Mix one int with the seed.                                         */
    /*  scrambleInt(int value)                                            */
    /* ------------------------------------------------------------------ */
    public int scrambleInt(int value) {
        int x = this.seed ^ value;
        int y = 0x2AAE06EF ^ Integer.reverseBytes(x);
        int z = x + 1432096222;
        // The loop below runs once and xors y with ((y + y) * 475) ^ (z * z).
        int r = 1;
        while (r-- > 0) y ^= (y + y) * 475 ^ z * z;
        // + binds tighter than ^, so w is z ^ reverseBytes(y) ^ (y + value).
        int w = z ^ Integer.reverseBytes(y) ^ y + value;
        // The raw value enters a second time through value | w, next to the masked and rotated
        // forms of w and to y.
        return (value | w) ^ w & 0x3BB ^ (Integer.highestOneBit(w) ^ w) ^ Integer.rotateLeft(w, 2) ^ y;
    }

    /* ------------------------------------------------------------------ */
    /* Generate up to 64 mixed longs from a count.                        */
    /*  expandLongs(int count)                                            */
    /* ------------------------------------------------------------------ */
    public List<Long> expandLongs(int count) {
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int s = 716047839;
        int u = bitCount ^ 0x2AAE05DF;
        List<Long> r = new ArrayList<>();
        // The count is clamped to 0..64, while x starts from the raw count.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int j = c - 1 - i;
            int p = ((x | s) ^ x & 0x322) - s * u;
            // Each pass overwrites x, so only the k = 1 pass counts: x = seed ^ u ^ (u - 1). u is
            // never reassigned, so x is the same here for every item.
            for (int k = 0; k < 2; k++) {
                x = this.seed ^ u ^ u - k;
            }
            int y = p - this.seed * u;
            for (int k = 0; k < 2; k++) {
                // u and the seed do not change, so every pass and every item takes the same arm.
                if (u >> (this.seed & 31) == 31) {
                    y = y - x ^ y;
                } else {
                    // x - x is zero, so x is xor-ed with lowestOneBit(y) ^ y, which is y with its
                    // lowest set bit cleared.
                    x ^= (Integer.lowestOneBit(y) ^ y) + (x - x);
                }
            }
            // + binds tighter than ^, so s is (u + x) ^ (j * u), where j counts down to 0.
            s = u + x ^ j * u;
            x += this.seed * s + ((u | s) ^ u & 0x42);
            // The high half is (rotateLeft(s, 21) + u) ^ x and the low half is s.
            r.add((long) (Integer.rotateLeft(s, 21) + u ^ x) << 32 ^ s & 0xFFFFFFFFL);
        }
        return r;
    }

    /* ------------------------------------------------------------------ */
    /* Cut up to 64 chars into pieces at hash-chosen positions.           */
    /*  splitSegments(String text)                                        */
    /* ------------------------------------------------------------------ */
    public List<String> splitSegments(String text) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int s = 716047686;
        int m = rev ^ 0x2AAE0546;
        if (text == null) text = "";
        int p = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p; i++) {
            char c = text.charAt(i);
            // The char enters only through m * c inside the last term; the rest of the step comes
            // from the registers and the seed.
            a = a + (s * s ^ ((this.seed | m) ^ m & 0x1E3)) + (Integer.rotateLeft(m, s & 31) ^ m * c);
            int t = s ^ (m ^ a ^ (Integer.lowestOneBit(s) ^ m));
            Integer.reverse(this.seed);
            for (int k = 0; k < 2; k++) {
                a ^= t * t;
            }
            // s is rebuilt from t and a, combining a subtraction, a masked blend with the seed and
            // a rotation of a by its own low five bits.
            s = t - (a + t) * 23 ^ ((this.seed | a) ^ a & 0x50) - Integer.rotateRight(a, a & 31);
            sb.append(c);
            // A cut follows this char when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(s, 20) + m ^ a) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Unlike the array-returning splitters, this one returns the ArrayList itself.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /* ------------------------------------------------------------------ */
    /* Combine two ints with the seed into one mixed int.                 */
    /*  blendInts(int first, int second)                                  */
    /* ------------------------------------------------------------------ */
    public int blendInts(int first, int second) {
        int z = second ^ first ^ this.seed;
        int bitCount = Integer.bitCount(z);
        int c = 716048451;
        int x = bitCount ^ 0x2AAE0843;
        // ((z + 716048451) * 339) & 3 picks which of c, x or z is adjusted first.
        switch ((z + 716048451) * 339 & 3) {
            case 0: c = 716048451 - (z + x) * 187; break;
            case 1: x ^= (first + 716048451) * 931 + (this.seed + z); break;
            case 2: z += (x ^ z) - (Integer.bitCount(first) ^ 0x2AAE0843); break;
            case 3: x ^= Integer.highestOneBit(this.seed); break;
            default: z ^= (z >>> (x & 31)) - Integer.rotateLeft(z, z & 31);
        }
        // u is z + ((z | c) ^ (z & 0x37A)).
        int u = z + ((z | c) ^ z & 0x37A);
        int shift = c & 31;
        // w is x ^ ((x << shift) - ((x | c) ^ (x & 0x225))), with the shift taken from c's low
        // five bits.
        int w = x ^ (x << shift) - ((x | c) ^ x & 0x225);
        int y = w + (w << shift);
        int v = u + (u * u - (Integer.lowestOneBit(y) ^ u));
        // The result is (rotateLeft(c - ((v + y) * 887 + (c - seed)), 3) - y) ^ v.
        return Integer.rotateLeft(c - ((v + y) * 887 + (c - this.seed)), 3) - y ^ v;
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 32 bytes to mixed bytes using a key.                     */
    /*  encodeBytes(byte[] payload, int key)                              */
    /* ------------------------------------------------------------------ */
    public byte[] encodeBytes(byte[] payload, int key) {
        int h = key ^ this.seed;
        int rev = Integer.reverse(h);
        int acc = 716048399;
        int x = rev ^ 0x2AAE080F;
        int j = (payload == null ? 0 : Math.min(payload.length, 32));
        byte[] out = new byte[j];
        for (int k = 0; k < j; k++) {
            byte b = payload[k];
            // The byte enters as a shift distance for h, through its low five bits, inside (x &
            // 0x1AA ^ (x | h)) - (acc * h + (h >>> (b & 31))).
            int u = (x & 0x1AA ^ (x | h)) - (acc * h + (h >>> (b & 31)));
            int s = this.seed;
            // acc takes its own left shift by the seed's low five bits in every step, mixed with
            // u.
            acc = u ^ (u + s) * 637 ^ ((acc << (s & 31)) - ((u | u) ^ u & 0x369) ^ acc);
            x = u - (Integer.lowestOneBit(u) ^ acc);
            // The signed byte is added whole here, so negative bytes lower h.
            h = x + b;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 19) + x) ^ h.
            out[k] = (byte) (Integer.rotateLeft(acc, 19) + x ^ h);
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Combine two ints with the seed into one mixed int.                 */
    /*  foldPair(int first, int second)                                   */
    /* ------------------------------------------------------------------ */
    public int foldPair(int first, int second) {
        int z = second ^ first ^ this.seed;
        int c = 0x2AAE0625 ^ Integer.reverse(z);
        int x = 365683766;
        switch (Integer.rotateRight(365683766, 22) & 3) {
            case 0: z = z >>> 22 ^ c - c; break;
            case 1: x = (365683766 + c) * 417 + (z >> (this.seed & 31)); break;
            case 2: z -= z * 365683766 + (c + z); break;
            default: c += (Integer.lowestOneBit(this.seed) ^ c) + Integer.rotateRight(c, c & 31);
        }
        // first is used again here through c - first, so foldPair(a, b) generally differs from
        // foldPair(b, a) even though z is symmetric.
        int w = c + ((c + x) * 257 + (c - first));
        int s = this.seed;
        // Multiplication binds tightest, so the middle term is the whole parenthesized sum times
        // 501, and the last is rotateLeft(x, 5) - w. The three parts are xor-ed together.
        return Integer.rotateLeft(w, x & 31)
                ^ (z - (x * s - ((z | w) ^ z & 0x261)) + ((w + w) * 707 + (x - s)) + s) * 501
                ^ Integer.rotateLeft(x, 5) - w;
    }

    /* ------------------------------------------------------------------ */
    /* Spread up to 64 chars over 15 counters.                            */
    /*  scatterChars(String text)                                         */
    /* ------------------------------------------------------------------ */
    public int[] scatterChars(String text) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int s = 716048338;
        int z = rev ^ 0x2AAE07D2;
        if (text == null) text = "";
        int j = Math.min(text.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < j; i++) {
            char c = text.charAt(i);
            int[] lanes = new int[2];
            int rot = Integer.rotateLeft(z, a & 31);
            // t is s shifted left by the seed's low five bits, a distance that is the same on
            // every char.
            int t = s << (this.seed & 31);
            z = rot + ((rot ^ s) - (Integer.reverseBytes(rot) ^ t));
            lanes[0] = t >> (t & 31);
            lanes[1] = Integer.reverse(z) ^ z;
            for (int k = 0; k < 2; k++) {
                // Each pass subtracts (lanes[k] | s) ^ (s & 0x3A5) from t.
                t -= (lanes[k] | s) ^ s & 0x3A5;
            }
            a = t - (t ^ s);
            int d;
            // Signed comparison. The char enters only in the first arm, as part of a - c and as
            // the shift distance c & 31.
            if (((z | a) ^ z & 0x328) >= a) {
                s = (Integer.reverse(this.seed) ^ a) - (a - c) >>> (c & 31);
                d = this.seed + z;
            } else {
                // z ^ z is zero, so in this arm s is left unchanged below.
                d = z ^ z;
            }
            s -= d;
            // The index is in 0..14 after clearing the sign bit, and each char adds 1 to 4, taken
            // from z's low two bits.
            out[((Integer.rotateLeft(s, 12) - z ^ a) & 0x7FFFFFFF) % 15] += (z & 3) + 1;
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Count up to 32 trimmed strings, each suffixed with a mixed hex     */
    /* digit; insertion order is kept.                                    */
    /*  countUnigrams(String[] tokens)                                    */
    /* ------------------------------------------------------------------ */
    public Map<String,Integer> countUnigrams(String[] tokens) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 716047750;
        int c = bitCount ^ 0x2AAE0586;
        int j = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String,Integer> u = new LinkedHashMap<>();
        for (int i = 0; i < j; i++) {
            String w = tokens[i];
            // A null token hashes as 0 and is keyed as "" plus its suffix.
            int ww = (w == null ? 0 : w.hashCode());
            h = Integer.highestOneBit(h) ^ a;
            // The token hash enters both as an addend and, through its low five bits, as the
            // rotation distance for c.
            a ^= c + ww - Integer.rotateLeft(c, ww & 31);
            // Additive terms bind first, so c grows by (a - h) ^ (seed + h).
            c += a - h ^ this.seed + h;
            for (int k = 0; k < 4; k++) {
                h ^= a + a;
                a ^= this.seed + a - (a ^ h);
            }
            // The suffix is one or two hex characters for 0..31; for example, 17 gives "11", so
            // the token "x" becomes "x11".
            String ukey = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 23) - c ^ h) & 31);
            Integer prev = u.get(ukey);
            // Counts grow only when the trimmed text and the suffix both match an earlier key.
            u.put(ukey, (prev == null ? 1 : 1 + prev));
        }
        return u;
    }

    /* ------------------------------------------------------------------ */
    /* Count up to 32 trimmed strings, each suffixed with a mixed hex     */
    /* digit; insertion order is kept.                                    */
    /*  tallyTokens(String[] tokens)                                      */
    /* ------------------------------------------------------------------ */
    public Map<String,Integer> tallyTokens(String[] tokens) {
        int h = this.seed;
        int rev = Integer.reverse(h);
        int a = 716047958;
        int c = rev ^ 0x2AAE0656;
        int j = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < j; i++) {
            String w = tokens[i];
            // Signed comparison of the token hash xor h against h. c ^ (c ^ a) is a, so the first
            // arm sets c to a.
            if (((w == null ? 0 : w.hashCode()) ^ h) >= h) {
                c ^= c ^ a;
            }
            c -= a >> (c & 31);
            a = Integer.rotateLeft(a, this.seed & 31) - (c + c) * 65;
            // lowestOneBit(c) ^ c is c without its lowest set bit; for example, c = 12 gives 8.
            h = Integer.lowestOneBit(c) ^ c;
            // The token reaches the suffix only through the branch above, while the text part is
            // the trimmed token.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 10) ^ h ^ c) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 1 : 1 + prev));
        }
        return counts;
    }

    /* ------------------------------------------------------------------ */
    /* Combine two ints with the seed into one mixed int.                 */
    /*  churnPair(int first, int second)                                  */
    /* ------------------------------------------------------------------ */
    public int churnPair(int first, int second) {
        int z = second ^ first ^ this.seed;
        int c = Integer.bitCount(z) ^ 0x2AAE067B;
        // Three rounds run with r = 3, 2 and 1, and each one replaces c with t - (t ^ r).
        for (int r = 3; r > 0; r--) {
            int t = c * 716047995 + (c + 716047995);
            c = t - (t ^ r);
        }
        // Additive terms bind before ^, so w is (716047995 - (reverse(seed) ^ 0x2AAE067B)) ^ (z +
        // first).
        int w = 716047995 - (Integer.reverse(this.seed) ^ 0x2AAE067B) ^ z + first;
        for (int r = 0; r < 3; r++) {
            int s = this.seed;
            // t is z ^ ((z | s) ^ (z & 5)).
            int t = z ^ ((z | s) ^ z & 5);
            z = t + ((w >> (s & 31)) + Integer.rotateLeft(t, c & 31));
        }
        // first enters a third time here, so the argument order matters for the result.
        int v = z * w ^ w - first;
        // The result is (rotateLeft(v ^ (v - c - rotateRight(v, c & 31)), 25) + c) ^ z.
        return Integer.rotateLeft(v ^ v - c - Integer.rotateRight(v, c & 31), 25) + c ^ z;
    }

    /* ------------------------------------------------------------------ */
    /* Copy a map; keys become prefix + key + mixed hex, values strings.  */
    /*  prefixKeys(Map<String,String> c, String prefix)                   */
    /* ------------------------------------------------------------------ */
    public Map<String,String> prefixKeys(Map<String,String> c, String prefix) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int t = 716048070;
        int x = rev ^ 0x2AAE06C6;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, and a null prefix is treated as "".
        if (c == null) return out;
        String pfx = (prefix == null ? "" : prefix);
        // Each entry advances t, x and s, so the same entries in a different iteration order get
        // different suffixes. The output keeps the source order.
        for (Map.Entry<String,String> e : c.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and used like any
            // other key; null values become "null" too.
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            // The key's hash enters through (hashCode + x) * 579, which is xor-ed with the rest as
            // the last step.
            int a = t - (Integer.rotateLeft(x, s & 31) - (s ^ t)) ^ (hashCode + x) * 579;
            t = a ^ a - x;
            Integer.reverseBytes(this.seed);
            for (int r = 0; r < 2; r++) {
                x ^= this.seed * t;
            }
            s -= Integer.lowestOneBit(x) ^ t;
            // The suffix is the full unsigned hex form of an int, 1 to 8 characters; for example,
            // 255 gives "ff" and -1 gives "ffffffff". With prefix "p" and key "id", 255 gives
            // "pidff". If two entries end up with the same output key, the later one overwrites
            // the earlier.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(t, 29) ^ s ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Keyed hash driven by the length of a string (up to 64 chars).      */
    /*  hashStringWithSeed(String s, int key)                             */
    /* ------------------------------------------------------------------ */
    public int hashStringWithSeed(String s, int key) {
        int u = key ^ this.seed;
        int rev = Integer.reverse(u);
        int p = 716047605;
        int v = rev ^ 0x2AAE04F5;
        if (s == null) s = "";
        int g = Math.min(s.length(), 64);
        for (int i = 0; i < g; i++) {
            s.charAt(g - 1 - i);
            p ^= (this.seed + p) * 779;
            // Each of the four rounds adds p - v to p and then sets v to the new p minus the old
            // v.
            for (int t = 0; t < 4; t++) {
                p += p - v;
                v = p - v;
            }
            // & binds after the arithmetic, so the shift distance is (v - (v + p) * 85) & 31. u is
            // never reassigned, so v is always a left shift of key ^ seed.
            v = u << (v - (v + p) * 85 & 31);
        }
        // The result is (rotateLeft(p, 1) - v) ^ u.
        return Integer.rotateLeft(p, 1) - v ^ u;
    }

    /* ------------------------------------------------------------------ */
    /* Euclid's gcd of two mixed magnitudes, xor-ed with a mixed value.   */
    /*  gcdFold(int a, int b)                                             */
    /* ------------------------------------------------------------------ */
    public long gcdFold(int a, int b) {
        int w = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(w);
        int t = 716047922;
        int x = bitCount ^ 0x2AAE0632;
        // w ^ w is zero, so m is rotateLeft(x, a & 31) + ((0x2AAE0632 | a) ^ 0x220).
        int m = Integer.rotateLeft(x, a & 31) + (w ^ w) + ((0x2AAE0632 | a) ^ 0x220);
        for (int r = 0; r < 2; r++) {
            // m - m <= m means 0 <= m, and neither m nor x changes in the loop, so both passes
            // take the same arm.
            t ^= m - m <= m ? x >>> (this.seed & 31) : x * m ^ m + x;
        }
        // t ^ t is zero, so c takes t.
        int c = t - (t ^ t);
        // The casts to long before Math.abs keep p and q positive for any int, so the Euclid loop
        // ends with their gcd.
        long p = Math.abs((long) a) + (m & 0xFF) + 1L;
        long q = Math.abs((long) b) + (c & 0xFF) + 1L;
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // The int on the right, (rotateLeft(c, 8) + x) ^ m, is sign-extended before the xor with
        // the long gcd.
        return p ^ (Integer.rotateLeft(c, 8) + x ^ m);
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 32 ints to mixed ints.                                   */
    /*  churnInts(int[] src)                                              */
    /* ------------------------------------------------------------------ */
    public int[] churnInts(int[] src) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int s = 716048495;
        int z = rev ^ 0x2AAE086F;
        int m = (src == null ? 0 : Math.min(src.length, 32));
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = src[i];
            // The input enters byte-reversed, as s - (reverseBytes(v) ^ s).
            int t = s - (Integer.reverseBytes(v) ^ s);
            int d = t - (t >>> (this.seed & 31));
            // a is multiplied by this step's d and carried into the next element.
            a *= d;
            int r = 3;
            // The body runs with r = 2, 1 and 0, and r is mixed into the subtracted term.
            while (r-- > 0) {
                a = (a + z ^ (Integer.bitCount(d) ^ z)) - ((d + d) * 533 - ((z | r) ^ z & 0x30));
            }
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds takes the input v into z and then pulls d down by a ^ z.
                z -= (z ^ v) - (Integer.highestOneBit(a) ^ z);
                d -= a ^ z;
            }
            z ^= d - a;
            s = d - ((d + z) * 895 + Integer.rotateLeft(z, z & 31));
            // + binds tighter than ^, so this is (rotateLeft(s, 29) + z) ^ a.
            out[i] = Integer.rotateLeft(s, 29) + z ^ a;
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Euclid's gcd of two mixed magnitudes, xor-ed with a mixed value.   */
    /*  reduceGcd(int a, int b)                                           */
    /* ------------------------------------------------------------------ */
    public long reduceGcd(int a, int b) {
        int bitCount = Integer.bitCount(a ^ b ^ this.seed);
        int u = 716047754;
        int x = bitCount ^ 0x2AAE058A;
        // For i = 0, 1 and 2, u is replaced by x shifted by the seed's low five bits when u ^ x
        // equals i.
        for (int i = 0; i < 3; i++) if ((u ^ x) == i) u = x << (this.seed & 31);
        int s = Integer.rotateRight(u, u & 31);
        // The products wrap on overflow.
        int k = u * a + u * u;
        int v = s - (Integer.reverse(k) ^ s);
        int h = k - u + (v - (Integer.rotateRight(k, v & 31) + this.seed * v) ^ Integer.lowestOneBit(a));
        // As in the other gcd methods, the long casts and the + 1 make p and q at least 1. Here q
        // adds the low byte of u.
        long p = Math.abs((long) a) + (h & 0xFF) + 1L;
        long q = Math.abs((long) b) + (u & 0xFF) + 1L;
        while (q != 0L) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // The gcd is xor-ed with the sign-extended rotateLeft(u, 22) ^ h ^ k.
        return p ^ (Integer.rotateLeft(u, 22) ^ h ^ k);
    }

    /* ------------------------------------------------------------------ */
    /* Mix up to 32 ints, then insertion sort the results.                */
    /* ------------------------------------------------------------------ */
    public int[] sortMixedInts(int[] src, boolean topDown) {
        int h = this.seed;
        int rev = Integer.reverseBytes(h);
        int d = 716048077;
        int x = rev ^ 0x2AAE06CD;
        int g = (src == null ? 0 : Math.min(src.length, 32));
        int[] k = new int[g];
        for (int i = 0; i < g; i++) {
            int u = src[i];
            for (int r = 0; r < 3; r++) {
                d = x + x + ((this.seed | x) ^ x & 0x382);
            }
            int shift = d & 31;
            // Shifts bind before ^, so y is x + ((h >>> (h & 31)) ^ (d << shift)).
            int y = x + (h >>> (h & 31) ^ d << shift);
            // Signed comparison of d ^ h against the raw input. Only the first arm changes h and
            // carries the input into it.
            if ((d ^ h) > u) {
                h += (h + u) * 559 - (this.seed + h) * 687;
                d = (y | y) ^ y & 0x36B ^ Integer.rotateRight(y, u & 31);
            } else {
                y += h << shift;
            }
            int t = d + y;
            int s = this.seed;
            // t - (t - s - R) reduces to s + R, so d becomes seed + rotateLeft(y, seed & 31).
            d = t - (t - s - Integer.rotateLeft(y, s & 31));
            x = y + (this.seed ^ h);
            k[i] = Integer.rotateLeft(d, 28) + x ^ h;
        }
        // Insertion sort, the same as in insertionSortInts: stable, ascending unless topDown is
        // set.
        for (int i = 1; i < g; i++) {
            int key = k[i];
            int j = i - 1;
            while (j >= 0 && (topDown ? k[j] < key : k[j] > key)) {
                k[j + 1] = k[j];
                j--;
            }
            k[j + 1] = key;
        }
        return k;
    }

    /* ------------------------------------------------------------------ */
    /* Fold up to 16x16 ints (each row last to first) into one long.      */
    /*  hashGrid(int[][] grid)                                            */
    /* ------------------------------------------------------------------ */
    public long hashGrid(int[][] grid) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int s = 716048383;
        int z = rev ^ 0x2AAE07FF;
        // A null grid gives 0 rows, and only the first 16 rows are read.
        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped without touching the registers. Each other row contributes its
            // first 16 ints, read from the last of them back to the first.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[cols - 1 - j];
                    // z is incremented before the test, so a z of 0 already squares s.
                    if (++z >= 1) {
                        s = s * s + ((s | s) ^ s & 0x143);
                    }
                    z = Integer.rotateRight(s, this.seed & 31);
                    // s ^ s is zero, so t is -(a + z) * 869.
                    int t = (s ^ s) - (a + z) * 869;
                    a = t + z;
                    int w = t - ((Integer.reverse(this.seed) ^ a) + t * t);
                    // bitCount(v) is never negative, so the sign comes from a: any negative a
                    // takes the first arm.
                    if ((Integer.bitCount(v) ^ a) < 27) {
                        s = z - v + (Integer.lowestOneBit(z) ^ z) ^ w;
                        a = this.seed + s;
                    } else {
                        int y = a + w;
                        // y * 329 + y * 557 equals y * 886.
                        s = w + (y * 329 + y * 557);
                    }
                }
            }
        }
        // The high half is (rotateLeft(s, 2) + z) ^ a and the low half is s.
        return (long) (Integer.rotateLeft(s, 2) + z ^ a) << 32 ^ s & 0xFFFFFFFFL;
    }

    /* ------------------------------------------------------------------ */
    /* Fold up to 32 longs (last to first) into one long.                 */
    /*  reduceLongs(long[] v)                                             */
    /* ------------------------------------------------------------------ */
    public long reduceLongs(long[] v) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int s = 716047717;
        int z = rev ^ 0x2AAE0565;
        int m = (v == null ? 0 : Math.min(v.length, 32));
        for (int i = 0; i < m; i++) {
            // Longs are visited from the last one back, and each is folded to 32 bits below.
            long l = v[m - 1 - i];
            int x = (int) (l ^ l >>> 32);
            int e = this.seed;
            // a advances by (a + seed) * 653 on every element, whatever the input.
            a = (a + e) * 653;
            int u = z + (z >>> (e & 31) ^ (s ^ a));
            // reverseBytes(0) is 0, so d is s ^ (a - u).
            int d = s ^ (Integer.reverseBytes(0) ^ a) - u;
            int w = u - Integer.rotateLeft(d, u & 31);
            // The folded input's low five bits set the shift distances used on d and a.
            int shift = x & 31;
            z = w + (d >>> shift) - (x ^ d);
            s = d - (a >>> shift);
            for (int k = 0; k < 2; k++) {
                // This is a wrapping comparison, checked on each of the two passes. The first arm
                // remixes s, and the second remixes a from rotations of z.
                if (a * z != s) {
                    s ^= (s + s) * 219 ^ z >> (s & 31);
                } else {
                    a ^= Integer.rotateLeft(z, this.seed & 31) ^ Integer.rotateRight(z, a & 31);
                }
            }
        }
        // The high half is (rotateLeft(s, 12) + z) ^ a and the low half is s.
        return (long) (Integer.rotateLeft(s, 12) + z ^ a) << 32 ^ s & 0xFFFFFFFFL;
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 64 chars to printable chars in the range 32..95.         */
    /*  encodeString(String text)                                         */
    /* ------------------------------------------------------------------ */
    public String encodeString(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int s = 716047908;
        int m = bitCount ^ 0x2AAE0624;
        if (text == null) text = "";
        int p = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p; i++) {
            // The char enters as c * s subtracted from s * a.
            a += s * a - text.charAt(i) * s;
            int t = s + a * s;
            int shift = a & 31;
            // t - (rotateRight(t, shift) ^ (a >> shift)), with both distances from a's low five
            // bits.
            int u = t - (Integer.rotateRight(t, shift) ^ a >> shift);
            // Signed comparison. Only the first arm also remixes a.
            if ((this.seed ^ a) <= a) {
                s = u ^ u * a + (m - a);
                a ^= ((a | m) ^ a & 0x1E2) - (Integer.reverseBytes(a) ^ m);
            } else {
                s = u + (((m | u) ^ m & 0x2D7) - (a + m) * 475);
            }
            // (... & 0x3F) + 32 is in 32..95. For example, low six bits of 33 give 'A' (65). The
            // output has exactly one char per input char read.
            sb.append((char) (((Integer.rotateLeft(s, 15) ^ a ^ m) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 32 ints to mixed ints.                                   */
    /*  shuffleInts(int[] src)                                            */
    /* ------------------------------------------------------------------ */
    public int[] shuffleInts(int[] src) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int s = 716047974;
        int z = bitCount ^ 0x2AAE0666;
        int m = (src == null ? 0 : Math.min(src.length, 32));
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = src[i];
            int u = a + (s >> (a & 31));
            int shift = z & 31;
            // The two equal rotations cancel and z - z is zero, so s becomes s ^ -((seed | u) ^ (u
            // & 0x1F)).
            s = s + (Integer.rotateLeft(z, shift) - Integer.rotateLeft(z, shift)) ^ z - z - ((this.seed | u) ^ u & 0x1F);
            // The input enters as (z + v) * 195.
            int y = (z + v) * 195 - (Integer.highestOneBit(u) ^ z);
            // Signed comparison. The first arm mixes the input into a a second time, as y ^ v.
            if (((z | y) ^ z & 0x355) <= z) {
                z -= y + z;
                a = y ^ v;
            } else {
                a = y - (z << (s & 31));
            }
            // z drops by (z << (seed & 31)) ^ ((s | z) ^ (s & 0x2E8)).
            z -= z << (this.seed & 31) ^ ((s | z) ^ s & 0x2E8);
            // Plain xor of the three registers.
            out[i] = Integer.rotateLeft(s, 12) ^ a ^ z;
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Cut up to 64 chars into pieces at hash-chosen positions.           */
    /*  splitRuns(String text)                                            */
    /* ------------------------------------------------------------------ */
    public List<String> splitRuns(String text) {
        int a = this.seed;
        int s = Integer.bitCount(a) ^ 0x2AAE0627;
        if (text == null) text = "";
        int p = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p; i++) {
            char c = text.charAt(i);
            // t is a - ((s + a) ^ ((716047911 + c) * 523)).
            int t = a - (s + a ^ (716047911 + c) * 523);
            int u = t ^ (716047911 + t) * 741;
            for (int k = 0; k < 4; k++) {
                // The constant is positive, so shifting it right by any non-zero distance changes
                // it. The first arm is therefore taken whenever s's low five bits are non-zero.
                if (716047911 >>> (s & 31) != 716047911) {
                    s += Integer.rotateRight(716047911, u & 31) + (716047911 + u);
                } else {
                    // This sets s to 716047911 + rotateLeft(s, 7).
                    s -= s - 716047911 - Integer.rotateLeft(s, 7);
                }
            }
            a = u ^ (Integer.reverseBytes(u) ^ 0x2AAE0627);
            sb.append(c);
            // A cut follows this char when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(716047911, 1) - s ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /* ------------------------------------------------------------------ */
    /* Spread up to 64 chars over 16 counters.                            */
    /*  tallyChars(String text)                                           */
    /* ------------------------------------------------------------------ */
    public int[] tallyChars(String text) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int s = 716048189;
        int z = rev ^ 0x2AAE073D;
        if (text == null) text = "";
        int j = Math.min(text.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < j; i++) {
            char c = text.charAt(i);
            int t = z + (z - this.seed);
            for (int k = 0; k < 2; k++) {
                s = (s ^ a) - Integer.rotateLeft(a, s & 31);
                // (t | t) ^ t & 0x94 is t with the bits of 0x94 cleared, so t is xor-ed with (seed
                // ^ t) minus that.
                t ^= (this.seed ^ t) - ((t | t) ^ t & 0x94);
            }
            // The char enters only as a shift distance, so chars with the same low five bits step
            // alike. For example, 'a' (97) and 'A' (65) both shift by 1.
            int d = a + (a << (c & 31) ^ s * t);
            // d - d is zero, so z takes t.
            z = t ^ d - d;
            a = d - s * d;
            // The index is in 0..15 after clearing the sign bit, and each char adds 1 to 4.
            out[((Integer.rotateLeft(s, 28) - z ^ a) & 0x7FFFFFFF) % 16] += (z & 3) + 1;
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Map up to 64 chars to printable chars in the range 32..95.         */
    /*  encodeChars(String text)                                          */
    /* ------------------------------------------------------------------ */
    public String encodeChars(String text) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int s = 716047649;
        int m = rev ^ 0x2AAE0521;
        if (text == null) text = "";
        int p = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p; i++) {
            char c = text.charAt(i);
            // m drops by a rotated by m's low five bits, so the previous char's a feeds this step.
            m -= Integer.rotateRight(a, m & 31);
            Integer.reverse(c);
            s += Integer.rotateRight(s, s & 31) - (m ^ s);
            // The char enters here, as the starting value of a for the three rounds.
            a = c + s;
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds updates s from m and a, then updates a from s.
                s -= Integer.rotateRight(m, s & 31) + (a + s);
                a ^= Integer.rotateRight(s, s & 31) - this.seed * s;
            }
            // The output char is in 32..95, taken from the low six bits of (rotateLeft(s, 12) + m)
            // ^ a.
            sb.append((char) (((Integer.rotateLeft(s, 12) + m ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /* ------------------------------------------------------------------ */
    /* Spread the positions of up to 64 chars over 12 counters.           */
    /*  countPositions(String text)                                       */
    /* ------------------------------------------------------------------ */
    public int[] countPositions(String text) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int s = 716047546;
        int z = rev ^ 0x2AAE04BA;
        if (text == null) text = "";
        int j = Math.min(text.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < j; i++) {
            text.charAt(j - 1 - i);
            int[] lanes = new int[3];
            int t = s + ((a | s) ^ a & 0x1E6);
            // x ^ x is zero, so lanes 0 and 2 are always 0 and only lane 1 varies.
            lanes[0] = z ^ z;
            lanes[1] = z - a;
            lanes[2] = t ^ t;
            for (int k = 0; k < 3; k++) {
                // z is xor-ed with the lane, t and t - a; ^ binds after -.
                z ^= lanes[k] ^ t ^ t - a;
            }
            // a grows by (a >>> (a & 31)) ^ ((t + z) * 269).
            a += a >>> (a & 31) ^ (t + z) * 269;
            s = t ^ (Integer.reverse(z) ^ a);
            // The index is in 0..11 after clearing the sign bit, and each step adds 1 to 4.
            out[((Integer.rotateLeft(s, 15) - z ^ a) & 0x7FFFFFFF) % 12] += (z & 3) + 1;
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Generate up to 64 mixed longs from a count.                        */
    /*  deriveLongs(int count)                                            */
    /* ------------------------------------------------------------------ */
    public List<Long> deriveLongs(int count) {
        int x = this.seed ^ count;
        int u = Integer.reverseBytes(x) ^ 0x2AAE060A;
        List<Long> r = new ArrayList<>();
        // The count is clamped to 0..64, while x and u start from the raw count.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int k = 2;
            while (k-- > 0) {
                // x ^ (seed ^ x) is the seed, so this sets x to seed ^ ((highestOneBit(k) ^ u) +
                // rotateRight(716047882, u & 31)). The passes run with k = 1 and then 0.
                x = x ^ (this.seed ^ x) ^ (Integer.highestOneBit(k) ^ u) + Integer.rotateRight(716047882, u & 31);
            }
            // hob ^ u xor-ed into u leaves u equal to highestOneBit(716047882), so from the first
            // item on u keeps that value.
            u ^= Integer.highestOneBit(716047882) ^ u;
            int t = x ^ (0x2AAE060A ^ x) + 699265;
            // i & 31 wraps for i of 32 and above. For example, item 33 uses a shift of 1.
            x = t + (t >> (i & 31));
            // The high half is rotateLeft(716047882, 12) ^ x ^ u and the low half is the
            // constant's 32 bits.
            r.add((long) (Integer.rotateLeft(716047882, 12) ^ x ^ u) << 32 ^ 716047882 & 0xFFFFFFFFL);
        }
        return r;
    }

    /* ------------------------------------------------------------------ */
    /* Cut up to 64 chars, read last to first, into pieces at             */
    /* hash-chosen positions.                                             */
    /*  splitReversed(String text)                                        */
    /* ------------------------------------------------------------------ */
    public String[] splitReversed(String text) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int s = 716047627;
        int m = rev ^ 0x2AAE050B;
        if (text == null) text = "";
        int p = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p; i++) {
            // Chars are read from index p - 1 down to 0, so the pieces hold reversed text. For
            // example, "abc" with a cut after the second char read gives "cb" and "a".
            char c = text.charAt(p - 1 - i);
            int t;
            // + binds tighter than &, so the case comes from (s + a) & 3. The default arm covers 2
            // and 3.
            switch (s + a & 3) {
                // a ^ a is zero, so t is s.
                case 0: t = s + (a ^ a); break;
                case 1: t = s + ((s | a) ^ s & 0x2B5 ^ (a ^ c)); break;
                // This is (s + m) ^ (a - c).
                default: t = s + m ^ a - c;
            }
            Integer.rotateLeft(a ^ a * a - (m - t), this.seed & 31);
            Integer.bitCount(this.seed);
            Integer.lowestOneBit(c);
            int e = this.seed;
            a = m * e;
            int d;
            // Wrapping comparison: it is not the same as e > 0. For example, m = Integer.MAX_VALUE
            // and e = 1 make m + e negative and take the else arm.
            if (m + e > m) {
                // This overwrites the a set just above with m, the bits of 0xD4 cleared.
                a = (m | m) ^ m & 0xD4;
                d = e + t - (m << (m & 31));
            } else {
                d = e * m;
            }
            s = t - d;
            sb.append(c);
            // A cut follows this char when the low three bits of the mixed value are all clear.
            // The tail is added after the loop, so no piece is empty.
            if (((Integer.rotateLeft(s, 15) ^ a ^ m) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
