/*
 * Mixes ints, longs, doubles, bytes, strings, arrays, matrices and string maps into scrambled
 * values, bucket counts, string pieces or sorted results. Each method loads its local registers
 * from the seed field, in many methods xored with an extra int argument, and then walks the input
 * one element at a time. The registers carry over from one element to the next, so later results
 * also depend on earlier elements. Inputs are capped at 32 array elements, 64 characters or 16 by
 * 16 matrix cells, null counts as empty, and results go into newly built arrays or collections, so
 * arguments are only read. No method calls another, so they can be called in any order.
 */
package app.hash81;

import app.hash138.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines keyed by {@link #seed}. Every method works on a local copy
 * of the seed, so the field itself never changes.
 */
public final class BitMixer {

    /**
     * Every method reads this at its start and most read it again inside their rounds. Because the
     * field is public and not final, assigning it between calls changes every later output. For
     * methods that use only this class, the same seed and arguments give the same result.
     */
    public int seed = 798500;
    public final long baseKey;

    public BitMixer() {
        this.baseKey = 548468433L;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. Each character is appended to the
     * current chunk, and after each append the mixed registers decide whether to close it. Joining
     * the returned list gives back that capped prefix. A null or empty string gives an empty list,
     * and no chunk is ever empty, because a chunk is only emitted after an append. Example: for
     * "abc" with a boundary only after 'a', the result is ["a", "bc"], with the tail flushed after
     * the loop.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 548468595;
        int mix = reversed ^ 0x20b0f773;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] vals = new int[3];
            char c = str.charAt(i);
            // The rotation amount seed & 31 stays the same for the whole call. Multiplication
            // binds before subtraction, and subtraction binds before xor, so the right-hand
            // operand is evaluated as a single grouped expression before it is subtracted from the
            // rotated value.
            state ^= Integer.rotateLeft(mix, seed & 31) - (acc ^ (acc + acc) * 885 - (acc - acc) ^ Integer.bitCount(state));
            mix -= state + c;
            vals[0] = seed + state;
            vals[1] = Integer.rotateRight(mix, mix & 31);
            vals[2] = Integer.lowestOneBit(mix) ^ state;
            // The three derived values are folded into state in array order, so reordering vals
            // changes every later chunk boundary.
            for (int v : vals) state -= state * mix + (v + mix) * 589;
            // acc is fixed here from this character and is only changed again on the next
            // character, so the boundary test below sees this character's acc.
            acc = state ^ c;
            for (int j = 0; j < 4; j++) {
                mix ^= mix - state + (mix - mix);
                state ^= Integer.bitCount(mix) ^ acc;
            }
            sb.append(c);
            // a chunk ends wherever the mixed state has bit 2 cleared
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary. It is skipped when the final character
        // already closed a chunk, so no empty string is added.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Combines two ints with the seed in a fixed number of steps. y only enters the starting
     * value, while x is used again in t, in the loop and in the final sum.
     */
    public int scramble(int x, int y) {
        int h = y ^ x ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x20b0f928;
        int t = r - (h ^ x ^ r * r);
        if (h - h <= 548469032) {
            h = h - ((t ^ t) - (h << (h & 31))) - (t + 548469032) * 439;
        }
        for (int j = 0; j < 2; j++) {
            // lowestOneBit keeps only the lowest set bit of x. For example, 12 gives 4, and 0
            // gives 0.
            h -= Integer.lowestOneBit(x) ^ h;
        }
        int f = Integer.reverseBytes(h) ^ h;
        // Addition binds tighter than xor, so the result is the rotated constant xored with h and
        // with the whole sum f + (...).
        return Integer.rotateLeft(548469032, 24) ^ h ^ f + ((x + 548469032) * 409 - (h + f) * 643);
    }

    /**
     * Mixes a single int with the seed. The loop body runs exactly once.
     */
    public int fold(int x) {
        int base = seed ^ x;
        int h = Integer.reverseBytes(base) ^ 0x20b0f786;
        int t = base + base * base;
        int p = 548468614 + (Integer.lowestOneBit(t) ^ h ^ (Integer.lowestOneBit(t) ^ 0x20b0f786));
        for (int i = 0; i < 1; i++) {
            h += Integer.rotateRight(p, t & 31) - (h + x) * 227;
            p += (p ^ h) + (seed ^ h);
        }
        int q = h + (t ^ x);
        int w = p - ((Integer.highestOneBit(t) ^ q) - p * p);
        // Evaluated as (rotl(w,26) + q) ^ (t - (t - x - ((w | q) ^ (w & 750)))), since + and -
        // bind before ^ and & binds before ^.
        return Integer.rotateLeft(w, 26) + q ^ t - (t - x - ((w | q) ^ w & 750));
    }

    /**
     * Hashes at most 64 characters of s, with y ^ seed as the start value, so y acts as a second
     * seed. h and r carry across characters, so reordering characters changes the result. A null
     * string hashes like "".
     */
    public int hashString(String s, int y) {
        int h = y ^ seed;
        int r = Integer.reverse(h) ^ 0x20b0f701;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Only the low five bits of the character choose the shift. For example, 'a' (97)
            // shifts r right by 97 & 31 = 1.
            int t = h + (548468481 - seed - (r >>> (c & 31)));
            h = t - (t + r);
            int u = r - (548468481 + r) * 143;
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) {
                h -= h + 548468481;
            }
            int v = u + (548468481 - c);
            // mask is always 0..3. Values 2 and 3 both fall to the last branch.
            int mask = (v >> (h & 31)) & 3;
            if (mask == 0) {
                r = 548468481 - v;
            } else if (mask == 1) {
                r = v + (Integer.reverse(v) ^ v ^ Integer.rotateLeft(548468481, seed & 31));
            } else {
                r = v + (v + v);
            }
        }
        return Integer.rotateLeft(548468481, 25) + r ^ h;
    }

    /**
     * Copies the map into a LinkedHashMap that keeps the input's iteration order. Each key becomes
     * salt + String.valueOf(key) + a hex suffix. The suffix is computed only from the seed and the
     * entry's position, because the registers advance once per entry. Values go through
     * String.valueOf, so a null value is stored as "null". If two rewritten keys are equal, the
     * later entry's value replaces the earlier one. A null map gives an empty map, and a null salt
     * acts as "".
     */
    public Map<String, String> encodeMapKeys(Map<String, String> map, String salt) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x20b0fa30;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (salt == null) ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int m = (state + 548469296) * 277 ^ seed * 548469296;
            for (int j = 0; j < 2; j++) {
                h = m + h - (h + seed);
            }
            int c = (m + m) * 775 - Integer.rotateRight(m, h & 31);
            state = ((c | h) ^ c & 513) + (c - h);
            h += h + state;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 characters long. For example, 255 gives "ff" and -1 gives "ffffffff". Here
            // (rotl - h) is computed first and then xored with state.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(548469296, 23) - h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Works like encodeMapKeys, except that the key's hashCode is folded into h. Because h, c and
     * state carry over between entries, an entry's suffix depends on its own key and on every
     * earlier entry in iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 548469257;
        int c = reversed ^ 0x20b0fa09;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (salt == null) ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // Which branch runs depends only on c and the seed. In the else branch, h is
            // multiplied by c, so an h of 0 stays 0 there.
            if (c - seed == 24) {
                c ^= (Integer.reverse(seed) ^ c) + state * c;
                Integer.bitCount(h);
            } else {
                h ^= c * h;
            }
            int sum = h + seed;
            int w = sum ^ (h ^ sum);
            state = w ^ c * w;
            h += seed + h ^ (state + hc) * 37;
            Integer.reverse(hc);
            for (int i = 0; i < 3; i++) {
                state += state - c + Integer.rotateLeft(c, state & 31);
            }
            // The key is rebuilt as prefix + original key + hex of (rotl(h,7) - c) ^ state.
            // Duplicate results keep the last value put.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 7) - c ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Checks the first 32 values and sets idx to i every time the mixed output equals y. Later
     * matches overwrite earlier ones, so it returns the last matching index, for example 5 when
     * both 2 and 5 match. It returns -1 when nothing matches or vals is null or empty.
     */
    public int lastMatchIndex(int[] vals, int y) {
        int h = seed ^ y;
        Integer.reverseBytes(h);
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int x = 548469307;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int p = x * seed;
            int t = h - p ^ p - x;
            // & binds before ^, so this is ((x | v) ^ (x & 569)) & 3, which is always 0..3.
            int sel = ((x | v) ^ x & 569) & 3;
            if (sel == 0) {
                t -= (x + t) * 793;
            } else if (sel == 1) {
                h ^= v + t ^ t + t;
            } else if (sel == 2) {
                h += h + t - Integer.rotateRight(h, h & 31);
            } else if (sel == 3) {
                x = (x + v) * 943;
            } else {
                h += (seed + h) * 267;
            }
            h += h * h;
            int u = t - (x - h + (t + x) * 281);
            x ^= h - u - (seed ^ h);
            if ((Integer.rotateLeft(x, 17) + u ^ h) == y) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its bits and the running
     * registers. The output has the same length as the capped input.
     */
    public double[] mixDoubles(double[] v) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 548469200;
        int t = reversed ^ 0x20b0f9d0;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For example, 1.0 has bits
            // 0x3FF0000000000000, so l is 0.
            int l = (int) Double.doubleToLongBits(v[i]);
            state += t << (seed & 31) ^ (state ^ t);
            acc = acc ^ (acc + acc) * 897 ^ state >> (l & 31);
            t ^= (state + acc) * 921 + (l + state) * 345;
            int[] hs = new int[]{state * state, state + state, Integer.rotateRight(state, state & 31)};
            for (int h : hs) state -= Integer.highestOneBit(t) ^ state ^ (h ^ t);
            int k = 3;
            while (k-- > 0) {
                acc -= (acc | state) ^ acc & 570;
                t ^= seed * t - (state << (k & 31));
            }
            // The multiplier (k & 127) + 1 is 1..128, and the divisor |t| + 1 is at least 1, so
            // there is no division by zero. t is converted to double before Math.abs, so
            // Integer.MIN_VALUE becomes positive. Example: a masked value of 0 with t = 0 returns
            // v[i], and a masked value of 127 with t = -1 gives v[i] * 128 / 2. NaN and infinite
            // inputs stay NaN or infinite.
            r[i] = v[i] * (((Integer.rotateLeft(acc, 7) - t ^ state) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return r;
    }

    /**
     * Spreads weights for the capped string over five buckets, reading characters from last to
     * first.
     */
    public int[] countBuckets5(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 548468687;
        int p = reversed ^ 0x20b0f7cf;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < len; i++) {
            // With len capped at 64, a 100-character string is read from index 63 down to 0, not
            // from index 99.
            char c = str.charAt(len - 1 - i);
            if (h << (seed & 31) == state) {
                int d = state ^ state - h;
                state = d + Integer.rotateLeft(d, d & 31);
            } else {
                h ^= (state + c) * 57;
            }
            int t = state - ((c | p) ^ p & 651);
            int shift = p & 31;
            int u = Integer.rotateLeft(h, shift) ^ t >>> shift;
            state = u >>> (t & 31);
            h = u + ((seed + state) * 189 + Integer.rotateRight(p, u & 31));
            p -= p * h - seed * state;
            // The mask clears the sign bit, so % 5 gives 0..4. Each character adds 1..4, so the
            // bucket total lies between len and 4 * len. Example: a masked value of 13 goes to
            // bucket 3, and p & 3 = 2 adds 3.
            out[((Integer.rotateLeft(h, 31) - p ^ state) & Integer.MAX_VALUE) % 5] += (p & 3) + 1;
        }
        return out;
    }

    /**
     * Leaves arr untouched. It first turns each of the first 32 elements into a mixed value, then
     * insertion-sorts those mixed values, ascending or descending. The returned array holds the
     * mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int r = 548469301;
        int h = bits ^ 0x20b0fa35;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] x = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state = (h ^ seed) + (state ^ v);
            r -= (r + h) * 479 + h * h;
            int t = h - (r >>> (r & 31));
            h = ((t | seed) ^ t & 817) - (state ^ state);
            if (r - h > r) {
                h -= v * state + h * r;
            } else {
                state = r + 1 - h ^ state;
            }
            x[i] = Integer.rotateLeft(r, 4) + h ^ state;
        }
        for (int i = 1; i < n; i++) {
            int j = i;
            int e = x[i];
            while (j-- > 0 && (descending ? x[j] < e : x[j] > e)) x[j + 1] = x[j];
            x[j + 1] = e;
        }
        return x;
    }

    /**
     * Builds up to 64 longs. len is also xored into the start value, so 100 and 64 both give 64
     * elements, but the elements differ.
     */
    public List<Long> longSequence(int len) {
        int h = seed ^ len;
        int reversed = Integer.reverse(h);
        int v = 548468497;
        int update = reversed ^ 0x20b0f711;
        List<Long> res = new ArrayList<>();
        // Clamps the count to 0..64. For example, -5 gives an empty list and 100 gives 64
        // elements.
        int upper = Math.min(64, Math.max(0, len));
        for (int i = 0; i < upper; i++) {
            // rev counts down from upper - 1 to 0 and is folded into update at the end of each
            // step.
            int rev = upper - 1 - i;
            for (int j = 0; j < 4; j++) {
                if ((h + v) * 903 <= 27) {
                    h += Integer.lowestOneBit(v) ^ v;
                } else {
                    update ^= update << (update & 31);
                }
            }
            v = update + update + (h >>> (update & 31));
            for (int j = 0; j < 2; j++) {
                if (update + j == 3) {
                    update = update - update + (Integer.reverseBytes(update) ^ h);
                } else {
                    v += ((v | h) ^ v & 850) - seed * h;
                }
            }
            update ^= Integer.reverse(rev);
            h = (h + v) * 313;
            // The high word is the mixed int and the low word is v. Masking v with 0xffffffffL
            // stops sign extension: v = -1 adds 0xffffffff without touching the high word.
            long l = ((long) (Integer.rotateLeft(v, 14) ^ h ^ update) << 32) ^ (v & 0xffffffffL);
            res.add(l);
        }
        return res;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. state, h and t carry forward, so an output
     * can depend on all earlier inputs.
     */
    public int[] mixInts(int[] v) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 548468610;
        int t = reversed ^ 0x20b0f782;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int sum = h + t;
            int d = state - (h - t - sum);
            t = sum - (t - val);
            int e = d - (d >> (seed & 31));
            state = e + ((e | e) ^ e & 483);
            for (int j = 0; j < 3; j++) {
                if (((h | j) ^ h & 177) < t) {
                    t -= state - h;
                } else {
                    h ^= t + t + (t + j);
                }
            }
            h = (t ^ val) + (Integer.lowestOneBit(h) ^ t);
            // The rotation amount comes from the value itself, and & 3 limits sel to 0..3.
            int sel = Integer.rotateRight(h, val & 31) & 3;
            if (sel == 0) {
                t += (t | state) ^ t & 36;
            } else if (sel == 1) {
                t += (t + t) * 713;
            } else if (sel == 2) {
                t = (h + state) * 537 ^ t;
            } else if (sel == 3) {
                state ^= t - val;
            } else {
                h += (state + h) * 117 + (state << (seed & 31));
            }
            r[i] = Integer.rotateLeft(h, 11) ^ state ^ t;
        }
        return r;
    }

    /**
     * Folds the first 32 longs into one long. Null or empty input still returns a value built from
     * the starting registers.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b = 548469390;
        int mix = bits ^ 0x20b0fa8e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // v ^ (v >>> 32) cast to int xors the two halves. For example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            b = b + ((((int) (v ^ v >>> 32) | mix) ^ mix & 338) - (mix >> (seed & 31))) - seed + mix * seed;
            mix += state + mix;
            for (int j = 0; j < 3; j++) {
                mix += ((state | b) ^ state & 365) + mix * state;
                state = state + seed + (b >> (mix & 31));
            }
        }
        // Packs ((rotl(b,3) + mix) ^ state) into the high word and b, without sign extension, into
        // the low word.
        return ((long) (Integer.rotateLeft(b, 3) + mix ^ state) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Splits the same way as splitChunks, but returns an array and uses its own register updates.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 548469331;
        int p = bits ^ 0x20b0fa53;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            for (int j = 3; j > 0; j--) {
                if (((p | state) ^ p & 687) != j) {
                    state += h + h;
                } else {
                    h += state - seed;
                }
            }
            int q = p + (Integer.highestOneBit(c) ^ state);
            int w = Integer.lowestOneBit(q) ^ q;
            p = q - Integer.rotateRight(w, q & 31);
            h = w - (state * c ^ state + w);
            state ^= (state + c) * 507;
            sb.append(c);
            // A boundary needs bits 0 and 2 both clear. For example, 10 (1010 in binary) & 5 is 0,
            // so the chunk closes, while 4 & 5 is 4, so it does not.
            if (((Integer.rotateLeft(h, 10) ^ state ^ p) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints through p, h and state, which carry between elements.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int p = 548468753;
        int h = reversed ^ 0x20b0f811;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h ^ p + h;
            int c = p ^ ((t | v) ^ t & 748) + (p + state);
            // For each round j in 0..3, the shifted t is compared with 19 to pick which term to
            // subtract. j & 31 is simply j here.
            for (int j = 0; j < 4; j++) state -= t << (j & 31) > 19 ? Integer.lowestOneBit(c) ^ state : (t | c) ^ t & 10;
            p = c + (t + v) * 763;
            h = state - seed;
            r[i] = Integer.rotateLeft(p, 1) ^ state ^ h;
        }
        return r;
    }

    /**
     * Mixes up to 32 bytes with y ^ seed as the start value. The output has the same length as the
     * capped input.
     */
    public byte[] mixBytes(byte[] b, int y) {
        int h = y ^ seed;
        int r = Integer.reverse(h) ^ 0x20b0f6e0;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            int t = h - (Integer.reverseBytes(548468448) ^ h);
            for (int j = 0; j < 2; j++) {
                t += seed + 548468448;
            }
            r ^= (t | t) ^ t & 494;
            int k = 4;
            while (k-- > 0) {
                if (((0x20b0f6e0 | r) ^ 0x220) < t) {
                    // The signed byte is used for the rotation, so -1 rotates by 31.
                    t = Integer.rotateLeft(t, v & 31);
                } else {
                    r += t * k ^ (r ^ 0x20b0f6e0);
                }
            }
            // Integer.reverse works on the sign-extended int, so negative bytes put set bits into
            // the low end.
            h = t - (Integer.reverse(v) ^ r);
            // The cast keeps only the low 8 bits. For example, 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(548468448, 7) - r ^ h);
        }
        return out;
    }

    /**
     * Mixes a single int with the seed. The branch either changes v or moves idx away from its
     * constant start.
     */
    public int mixInt(int t) {
        int h = seed ^ t;
        int reversed = Integer.reverse(h);
        int idx = 548469247;
        int r = reversed ^ 0x20b0f9ff;
        int v = r + (r - t);
        if (Integer.rotateLeft(v, h & 31) <= 548469247) {
            v ^= 548469247 * v - (h - v);
        } else {
            idx = 548469247 + ((Integer.bitCount(h) ^ h) - (h >> (v & 31)));
        }
        int k = Integer.highestOneBit(idx) ^ v ^ v;
        int shift = k & 31;
        int m = idx ^ Integer.rotateRight(h, shift) - Integer.rotateRight(idx, shift);
        int w = h - (k ^ m ^ Integer.rotateLeft(h, seed & 31));
        for (int j = 0; j < 2; j++) {
            m += k;
            k = (seed | m) ^ m & 989;
        }
        return k ^ (w ^ Integer.rotateLeft(m, 29));
    }

    /**
     * Hashes at most 16 rows and 16 columns into one long. Null rows are skipped without changing
     * any register, and jagged rows are each capped separately.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int b = 548469296;
        int c = reversed ^ 0x20b0fa30;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left. A cell value only affects the result through the
                // else branch.
                int v = m[i][cols - 1 - j];
                int t = Integer.bitCount(state) ^ c ^ b;
                int u = c + c;
                state = (t >> (seed & 31)) + u;
                b = t ^ u * 221;
                if ((state ^ seed) <= state) {
                    b -= u * 705 ^ ((b | c) ^ b & 294);
                    state -= b ^ state;
                } else {
                    c ^= Integer.rotateRight(c, seed & 31) + v * c;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 30) - c ^ state) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Mixes one int in a fixed sequence. The rotation amounts come from y, h and the seed.
     */
    public int rotateMix(int y) {
        int h = seed ^ y;
        int c = 0x20b0fa2e ^ Integer.bitCount(h);
        int ys = y & 31;
        int rot = Integer.rotateRight(h, ys);
        int hs = h & 31;
        int x = Integer.rotateRight(c, hs) ^ rot;
        int s = (y | x) ^ x & 78 ^ x >>> hs;
        int d = h - Integer.rotateLeft(h, hs);
        int w = x ^ Integer.rotateLeft(s, ys) + Integer.rotateLeft(x, seed & 31);
        for (int j = 0; j < 2; j++) {
            d = Integer.rotateRight(d, w & 31);
        }
        // Evaluated as d ^ (rotl(w,9) - s).
        return d ^ Integer.rotateLeft(w, 9) - s;
    }

    /**
     * Mixes up to 32 bytes with param ^ seed as the start value. The result is always a new array
     * of the capped length.
     */
    public byte[] scrambleBytes(byte[] in, int param) {
        int h = param ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 548468998;
        int mix = bits ^ 0x20b0f906;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte v = in[k];
            int r = h - (((acc | mix) ^ mix & 936) - (h >> (seed & 31))) + (seed + mix) * 899;
            int rounds = 2;
            int u;
            // rounds starts at 2 and the test pre-decrements, so the body runs exactly twice. u
            // keeps the value from the second run for use below.
            do {
                u = (mix + r) * 831 ^ (Integer.reverseBytes(seed) ^ mix);
                r ^= (Integer.reverseBytes(r) ^ u) - (mix << (r & 31));
            } while (--rounds > 0);
            h = r + (r - r);
            acc = Integer.rotateLeft(u, mix & 31);
            out[k] = (byte) (Integer.rotateLeft(acc, 17) - mix ^ h);
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into buckets 0..9. TreeMap iterates bucket keys in ascending order,
     * and a bucket exists only once a value falls into it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 548468710;
        int t = reversed ^ 0x20b0f7e6;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int d = state - Integer.rotateRight(t, v & 31);
            int u = d - (Integer.rotateRight(d, h & 31) - t * h);
            for (int j = 0; j < 4; j++) {
                if (((t | h) ^ t & 251) == h) {
                    u += Integer.reverseBytes(t) ^ t;
                } else {
                    h >>= h & 31;
                }
            }
            int w = u + (Integer.rotateRight(h, u & 31) + (h + u) * 947);
            state = w + ((w >>> (seed & 31)) + w * v);
            Integer.rotateRight(state, t & 31);
            int mix = state | h;
            t = mix ^ state & 638 ^ (state & 367 ^ mix);
            // The sign bit is cleared before % 10, so the key is never negative.
            int bucket = ((Integer.rotateLeft(h, 25) - t ^ state) & Integer.MAX_VALUE) % 10;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            // The stored element is v ^ t, not v. Each list keeps input order.
            lst.add(v ^ t);
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 weights whose mixed output equals y, or -1 if
     * none does.
     */
    public int findHashIndex(int[] weights, int y) {
        int x = seed ^ y;
        int bits = Integer.bitCount(x);
        int h = 548468476;
        int r = bits ^ 0x20b0f6fc;
        int n = (weights == null) ? 0 : Math.min(weights.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int w = weights[i];
            Integer.rotateRight(h, h & 31);
            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {
                h ^= (h + r) * 867;
            }
            h ^= h - w;
            r = h >>> (x & 31);
            if ((Integer.rotateLeft(h, 20) ^ x ^ r) == y) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, keeping input order. The key's hashCode enters
     * u, and h and state carry between entries. A null prefix acts as "".
     */
    public Map<String, String> digestMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        int h = 548469242;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            state -= (h + h) * 945 - (state ^ h);
            int t = h - seed;
            for (int i = 0; i < 4; i++) {
                t ^= t + t;
                h += (seed + state) * 903;
            }
            int u = (seed | h) ^ h & 882 ^ t + ((h + state) * 581 - ((code | state) ^ state & 486));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 6) + u ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes over several rounds, with x ^ seed as the start value.
     */
    public byte[] mixBytesRounds(byte[] arr, int x) {
        int h = x ^ seed;
        int reversed = Integer.reverseBytes(h);
        int s = 548468883;
        int r = reversed ^ 0x20b0f893;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            for (int j = 0; j < 4; j++) {
                if (s + s >= 24) {
                    r += h + s;
                } else {
                    s += s - r + (Integer.bitCount(seed) ^ h);
                }
            }
            r -= Integer.rotateRight(s, r & 31) + Integer.rotateLeft(s, s & 31);
            int t = h ^ (h + r) * 575 + (Integer.lowestOneBit(r) ^ h);
            s += t & 716 ^ (seed | t);
            h = Integer.rotateRight(r, v & 31);
            // Compares a full int with the signed byte, which is in -128..127.
            if (Integer.rotateRight(s, seed & 31) >= v) {
                h -= (v ^ r) + (h >> (r & 31));
                s -= h ^ s;
            } else {
                r ^= h ^ r;
            }
            res[i] = (byte) (Integer.rotateLeft(s, 2) - r ^ h);
        }
        return res;
    }

    /**
     * Splits the first 64 characters into pieces whose concatenation is that prefix, closing a
     * piece when bit 2 of the mixed value is clear.
     */
    public String[] splitWords(String t) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x20b0f7a3;
        String s = (t == null) ? "" : t;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int m = state + ((mix | state) ^ mix & 190) ^ (0x20b0f7a3 ^ seed);
            mix -= Integer.highestOneBit(seed) ^ 0x20b0f7a3 ^ ((m | mix) ^ m & 440);
            for (int j = 0; j < 3; j++) {
                m = (m + 548468643) * 385;
                mix += mix + m - (mix + 548468643);
            }
            Integer.reverseBytes(mix);
            Integer.bitCount(m);
            for (int j = 0; j < 4; j++) {
                mix += seed * m;
            }
            state = (mix << (m & 31)) + (Integer.reverse(seed) ^ 0x20b0f7a3);
            sb.append(c);
            if (((Integer.rotateLeft(548468643, 10) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds a new HashMixer8 on each call and xors its scrambleInt result with the seed before
     * three folding rounds.
     */
    public int combineHash(int t) {
        HashMixer8 h = new HashMixer8();
        int x = h.scrambleInt(t) ^ seed;
        int acc = (Integer.reverseBytes(x) ^ 0x20b0f7bc) + (0x20b0f7bc ^ Integer.bitCount(548468668));
        int base = 1096937336 + acc;
        int shift = x & 31;
        int y = Integer.reverse(acc) ^ x ^ acc << shift;
        int z = y - (y * x + ((seed | base) ^ base & 489));
        for (int i = 0; i < 3; i++) {
            int sum = base + z;
            int w = z + (sum * 663 - sum);
            z = w ^ (w + base) * 93;
        }
        return x ^ z >> shift ^ Integer.rotateLeft(base, 20) + z;
    }

    /**
     * Each element is mixed into a packed long, and the packed longs are subtracted from a running
     * total.
     */
    public long[] toLongHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 548468659;
        int y = reversed ^ 0x20b0f7b3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = y + (((y | state) ^ y & 402) + (state ^ y));
            int dx = x + x;
            y = p + (dx - (p + seed) * 263);
            int modv = dx * 185 & 3;
            if (modv == 0) {
                y += state - v;
            } else if (modv == 1) {
                state = x << (state & 31);
            } else if (modv == 2) {
                y -= ((state | y) ^ state & 719) - (x ^ y);
            } else if (modv == 3) {
                x += Integer.lowestOneBit(y) ^ y;
            } else {
                state = (state >>> (x & 31)) + (seed + y);
            }
            x -= (state >>> (y & 31)) + Integer.rotateRight(state, v & 31);
            for (int j = 0; j < 3; j++) {
                if ((seed + y) * 835 < x) {
                    y = (y ^ state) + (y - v);
                } else {
                    y -= (x + j) * 863;
                }
            }
            state = (state + seed) * 683;
            acc -= ((long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32) ^ (x & 0xffffffffL);
            // r[i] is the running total, so r[0] is minus the first packed value and r[i] = r[i-1]
            // - packed(i). The long arithmetic wraps on overflow.
            r[i] = acc;
        }
        return r;
    }

    /**
     * Spreads weights over 14 buckets, one step per character of the capped string.
     */
    public int[] countBuckets14(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 548469409;
        int t = reversed ^ 0x20b0faa1;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] c = new int[14];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int d = state + (t - t);
            h += (t + d) * 599;
            int e = d - (t + t + seed * d);
            t -= h + t;
            for (int j = 0; j < 4; j++) {
                if (e * e != e) {
                    t ^= (e >> (h & 31)) - (e - seed);
                } else {
                    h -= (h | h) ^ h & 579;
                }
            }
            state = e - (t * h - (t << (seed & 31)));
            // The mask keeps the index in 0..13, and each step adds (t & 3) + 1, which is 1..4.
            c[((Integer.rotateLeft(h, 7) + t ^ state) & Integer.MAX_VALUE) % 14] += (t & 3) + 1;
        }
        return c;
    }

    /**
     * Maps the first 32 ints through x1, x2 and state, which carry between elements.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x1 = 548469108;
        int x2 = bits ^ 0x20b0f974;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x1 = (x1 >>> (state & 31)) - (x1 ^ seed);
            int k = x2 + (state - state);
            Integer.rotateRight(k, k & 31);
            int shift = v & 31;
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.lowestOneBit(state) ^ x1) - ((k | k) ^ k & 353);
            }
            int zero = state ^ state;
            x2 = k - (k * state + (state - state)) - zero;
            // >>> binds before &, so sel is (x1 >>> (seed & 31)) & 3, which is 0..3.
            int sel = x1 >>> (seed & 31) & 3;
            if (sel == 0) {
                state += seed * x1 + (x2 >>> shift);
            } else if (sel == 1) {
                x1 += (seed + x1) * 55;
            } else if (sel == 2) {
                x2 -= ((x1 | seed) ^ x1 & 239) - zero;
            } else {
                state += (x1 >>> (seed & 31)) + (state ^ x2);
            }
            r[i] = Integer.rotateLeft(x1, 27) - x2 ^ state;
        }
        return r;
    }

    /**
     * Folds the first 32 longs into one long, taken in reverse order.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 548468922;
        int y = reversed ^ 0x20b0f8ba;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // For a 40-element array, this visits indexes 31 down to 0.
            long l = values[n - 1 - i];
            int w = (int) (l ^ (l >>> 32));
            int k = state ^ (y + state) * 945 - ((y | y) ^ y & 967);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(k, seed & 31) < y) {
                    k -= x * x ^ x * w;
                } else {
                    x -= (x ^ k) - (y - seed);
                }
            }
            int m = y ^ (Integer.rotateRight(k, w & 31) ^ (Integer.lowestOneBit(k) ^ x));
            state = k ^ (m << (x & 31)) + (w + m);
            int q = m - state * m;
            y = q + q * q;
        }
        return ((long) (Integer.rotateLeft(x, 12) - y ^ state) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Turns each of the first 32 elements into a mixed value and then selection-sorts those
     * values. arr itself is not reordered.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 548468842;
        int c = reversed ^ 0x20b0f86a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c = c + a * a - ((b + b) * 299 - Integer.rotateRight(a, seed & 31));
            int times = 1;
            while (times-- > 0) {
                b += c * a;
                c ^= b + a;
            }
            int t = b ^ Integer.rotateRight(b, a & 31) + (b + v) * 175;
            b = t - ((Integer.reverse(v) ^ a) + ((a | t) ^ a & 688));
            r[i] = Integer.rotateLeft(b, 19) + c ^ a;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? r[j] > r[idx] : r[j] < r[idx]) idx = j;
            }
            int tmp = r[i];
            r[i] = r[idx];
            // The swap also runs when idx equals i, which leaves the array unchanged.
            r[idx] = tmp;
        }
        return r;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed output equals target, or -1
     * if none does.
     */
    public int findSeedIndex(int[] vals, int target) {
        int s = seed ^ target;
        int m = Integer.bitCount(s) ^ 0x20b0f96e;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int k = m + Integer.rotateLeft(s, s & 31);
            for (int j = 0; j < 2; j++) {
                int d = s - (548469102 * v + (seed + k) * 425);
                // The shift binds before xor, so this is d ^ (548469102 << (d & 31)).
                s = d ^ 548469102 << (d & 31);
            }
            m = k ^ (Integer.reverseBytes(k) ^ s);
            int out = Integer.rotateLeft(548469102, 4) ^ s ^ m;
            if (out == target) idx = i;
        }
        return idx;
    }

    /**
     * Spreads weights over 12 buckets, one step per character of the capped string.
     */
    public int[] countBuckets12(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int a = 548469227;
        int mix = reversed ^ 0x20b0f9eb;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] r = new int[12];
        int i = 0;
        while (i < n) {
            char c = x.charAt(i);
            int u = (mix << (c & 31)) + (mix ^ Integer.highestOneBit(state));
            int v = u - a * u;
            state += ((state | v) ^ state & 338) - v * a;
            if (v - c == a) {
                state = v >>> (seed & 31);
                a -= (v + a) * 29 ^ (v ^ state);
            } else {
                v += c;
            }
            mix = (Integer.bitCount(v) ^ a) - c * state ^ v;
            // The index is in 0..11, and each character adds (mix & 3) + 1.
            r[((Integer.rotateLeft(a, 12) + mix ^ state) & Integer.MAX_VALUE) % 12] += (mix & 3) + 1;
            i++;
        }
        return r;
    }

}
