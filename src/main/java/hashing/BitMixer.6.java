/*
 * Provides a family of deterministic mixing transforms over ints, longs, doubles, bytes, strings,
 * arrays, matrices and maps, all driven by the public seed field. Each method starts its own local
 * mixing variables from seed and constants, updates them once per input element, and derives its
 * output from the running state. As a result, an element's output also depends on every element
 * processed before it. Apart from hashInt, which also calls IntMixer, a result depends only on the
 * arguments and the current seed, so calls need no particular order. Throughout, additive
 * operators bind tighter than XOR, and & binds tighter than ^.
 */
package hashing;

import app.hash145.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BitMixer {
    /**
     * Every method reads this field, so reassigning it changes all subsequent outputs; only its
     * low five bits matter where it is used as a shift or rotate distance.
     */
    public int seed = 20062;
    public final long salt = 112122497L;

    // splitChunks: walks the string backwards and splits it where the mixing state says so
    public String[] splitChunks(String text) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDB68;
        int h = 112122728;
        if (text == null) text = "";
        // Only the first 64 characters are used; reading at n - 1 - i walks from index n - 1 down
        // to 0, so for longer text the walk starts at index 63, not at the true end.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The four rounds run before the character's own mixing, so each split decision also
            // reflects all characters already consumed.
            for (int rep = 0; rep < 4; rep++) { if (h + h == hh) hh += state; else hh += Integer.bitCount(hh) ^ state; }
            int[] arr = new int[]{ h >> (seed & 31), state ^ c };
            for (int j = 0; j < arr.length; j++) hh = arr[j] * hh - (hh + h) * 951;
            int t = hh + (h + state + (h + c) * 655) - h * state;
            hh = t + (Integer.reverse(c) ^ h ^ t - c);
            state ^= (h >> (c & 31)) + state * seed;
            h += Integer.rotateRight(h, seed & 31) + Integer.rotateRight(state, state & 31);
            acc.append(c);
            // A chunk is closed when the low two bits of the mixed value are both zero. Every
            // emitted chunk therefore holds at least one character, and joining all chunks gives
            // the scanned text reversed. For example, "abc" yields pieces of "cba", such as ["cb",
            // "a"] or ["cba"].
            if (((Integer.rotateLeft(h, 18) - hh ^ state) & 3) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; for null or empty input nothing was appended, and
        // the result is an empty array.
        if (acc.length() > 0) parts.add(acc.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // mixInt: basic 32-bit integer mix using the seed
    public int mixInt(int x) {
        int y = seed ^ x;
        int z = Integer.reverse(y) ^ 0x06AEDB7F;
        int h = 112122751;
        // w is computed once from z and seed, then only changed by the loop below; the result
        // depends only on x and seed.
        int w = z + (((z | z) ^ z & 0x03CF) + ((0x06AEDB7F | seed) ^ 0x21A));
        Integer.rotateLeft(y, seed & 31);
        for (int i = 0; i < 2; i++) h += (y | h) ^ y & 0x45;
        for (int i = 0; i < 4; i++) {
            if (seed + h == i) {
                h += h + w + ((h | h) ^ h & 0x01AF);
            } else {
                w ^= h * i - (w + w);
            }
        }
        int d = y - x;
        // Parsed as rotateLeft(d, 8) ^ ((y ^ ((d >> (w & 31)) - (y + x))) + x * d) ^ w, where d =
        // y - x.
        return Integer.rotateLeft(d, 8) ^ (y ^ (d >> (w & 31)) - (y + x)) + x * d ^ w;
    }

    // sortInts: maps each value through the mixer, then selection-sorts the results
    public int[] sortInts(int[] src, boolean descending) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDCE4;
        int h = 112123108;
        // A null source gives an empty result, and at most 32 values are processed.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // The output values are mixed values, not the source values; each one depends on
            // src[i] and on every earlier element through state, h and hh.
            hh -= Integer.lowestOneBit(hh) ^ h;
            int t = h - (seed * h ^ hh >> (h & 31));
            int u = (state & 0x01DD ^ (state | v)) - (Integer.reverseBytes(t) ^ t);
            if (hh * hh != hh) {
                t += (Integer.bitCount(u) ^ t) + (u - t);
            } else {
                u += u * hh + (Integer.lowestOneBit(hh) ^ u);
            }
            state = u - (Integer.rotateLeft(u, t & 31) + Integer.rotateLeft(t, v & 31));
            h = (t + hh) * 231;
            out[i] = Integer.rotateLeft(h, 13) + hh ^ state;
        }
        // Selection sort over at most 32 entries (at most 496 comparisons). The strict comparison
        // keeps the first of equal candidates, and a swap with itself when best == i leaves the
        // array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // foldLongs: folds an array of longs (last to first) to a single long
    public long foldLongs(long[] a) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDB28;
        int h = 112122664;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are consumed from last to first; with null or empty input the loop is
            // skipped and the result comes from the initial h, hh and state alone.
            long v = a[n - 1 - i];
            // Folds the high and low 32-bit halves together with XOR, so a long contributes all 64
            // bits through one int.
            int x = (int) (v ^ (v >>> 32));
            int t = state + ((hh >>> (seed & 31)) - (h ^ hh));
            int u = (hh + seed) * 889 ^ hh << (h & 31);
            for (int j = 0; j < 4; j++) {
                h ^= Integer.reverseBytes(h) ^ t;
                u -= h * h + (h >> (h & 31));
            }
            state = t - (x ^ t);
            // The branch depends on the sign of seed + state after this element's fold, so the
            // same value can take different paths at different positions.
            if (seed + state >= 1) { u = state - state; } else { state -= h + h; }
            h -= Integer.reverse(u) ^ h;
            hh = Integer.rotateLeft(h, state & 31);
        }
        // The int is sign-extended, then shifted left 32, so its low half is zero; XOR with h
        // masked to 32 bits puts that int in the high half and h unchanged in the low half.
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ hh) << 32 ^ h & 0xFFFFFFFFL;
    }

    // scaleDoubles: scales doubles by a factor derived from bits
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDA88;
        int h = 112122504;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the double's
            // representation.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t;
            if (h << (h & 31) != b) {
                hh += (h >>> (hh & 31)) - (state + hh) * 867;
                t = state + (Integer.reverse(hh) ^ state);
            } else {
                t = state ^ ((h | hh) ^ h & 0x03A2);
            }
            h -= hh * t;
            int u = hh + (hh + b);
            state = t ^ Integer.rotateRight(h, t & 31);
            int w = u ^ (state ^ u) - ((b | h) ^ h & 0x0312);
            hh = w - ((h + state) * 711 ^ w + h);
            for (int j = 0; j < 4; j++) {
                if (h >>> (seed & 31) <= h) h += h - state;
                else h ^= state ^ state;
            }
            // The multiplier is an integer from 1 to 128, and the divisor is |hh| + 1, computed in
            // double so hh = Integer.MIN_VALUE gives 2147483649 without overflow. The overall
            // factor is therefore positive and at most 128. Signs are kept, zero stays zero, and
            // NaN and infinities pass through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 15) - hh ^ state) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // prefixKeys: returns a new map whose keys are the prefix, the key and a hex suffix; values pass through
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDC55;
        int h = 112122965;
        // LinkedHashMap keeps the iteration order of src in the result.
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // The suffix is chained through state, h and hh across entries, so the same key gets a
            // different suffix depending on its position in src's iteration.
            int t = hh + (state - state);
            state -= (t + code) * 129;
            h += (Integer.lowestOneBit(h) ^ state) - (state >> (h & 31));
            hh = state - (t + state * state);
            for (int i = 0; i < 2; i++) {
                h ^= (h | code) ^ h & 0x037B;
                state -= seed + state ^ (Integer.bitCount(state) ^ h);
            }
            for (int i = 0; i < 3; i++) {
                state += (hh + hh) * 601;
                h -= (Integer.highestOneBit(hh) ^ state) + (Integer.bitCount(i) ^ state);
            }
            // toHexString gives 1 to 8 lowercase hex digits without leading zeros. If two entries
            // produce the same combined key, the later put replaces the earlier value, so the
            // result can have fewer entries than src.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 19) - hh ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // hashInt: hashes an int using seed-driven scrambling
    public int hashInt(int x) {
        // A new IntMixer is created on every call; its result hp seeds h and is reused in the
        // branch selection and the final expression.
        int hp = new IntMixer().mixInt(x);
        int h = seed ^ hp;
        int hh = Integer.reverseBytes(h) ^ 0x06AEDB41;
        int w = 0x06AEDB41 ^ 112122689 * hh;
        // Multiplication binds tighter than &, so choose is the low two bits of (hh + hp) * 707,
        // always 0 to 3, and exactly one of the four branches below runs.
        int choose = (hh + hp) * 707 & 3;
        if (choose == 0) hh += Integer.rotateLeft(w, seed & 31);
        else if (choose == 1) w += (h | h) ^ h & 0x020F;
        else if (choose == 2) h = w ^ hp;
        else h ^= w - h;
        int t = h + (w - w);
        // Runs three times with i = 3, 2, 1, comparing a rotation of hh against w each time.
        for (int i = 3; i > 0; i--) {
            if (Integer.rotateLeft(hh, i & 31) == w) hh += (hh + hh) * 251;
            else hh ^= Integer.rotateLeft(t, t & 31);
        }
        return Integer.rotateLeft(w + (seed * w - hp * hh), 21) + hh ^ t;
    }

    // scrambleString: maps each character, last to first, to a printable character
    public String scrambleString(String s) {
        int state = seed;
        int h = 0x06AEDB3B ^ Integer.reverse(state);
        if (s == null) s = "";
        // Output length equals min(length, 64), and characters are emitted in reverse input order.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (h + c) * 689;
            Integer.rotateRight(t, state & 31);
            int dbl = h + h;
            for (int j = 0; j < 4; j++) {
                state ^= t - state;
            }
            int u = t + (((t | h) ^ t & 0x0242) + Integer.rotateLeft(h, seed & 31));
            state += dbl + (Integer.reverse(c) ^ h);
            for (int j = 0; j < 4; j++) {
                // After four rounds, h and u carry both this character and everything processed
                // earlier, so one changed character alters it and every output character after it.
                h -= (h + state) * 43 ^ h + h;
                u -= state * state;
            }
            // The low six bits plus 32 give a code from 32 to 95, i.e. an ASCII character from
            // space through underscore.
            sb.append((char) (((Integer.rotateLeft(u, 12) - h ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // splitTokens: walks the string backwards and splits it on low-bit heuristics
    public String[] splitTokens(String s) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDD4A;
        int h = 112123210;
        if (s == null) s = "";
        // As in splitChunks, only the first 64 characters are scanned, walking from index n - 1
        // down to 0.
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h - (hh ^ seed);
            int u = t ^ ((seed | t) ^ t & 0x0230) + t * hh;
            for (int k = 0; k < 2; k++) hh -= (u >> (seed & 31)) - (state >> (state & 31));
            h = u + ((Integer.reverse(seed) ^ state) + (hh ^ c));
            hh = Integer.highestOneBit(seed) ^ state;
            sb.append(c);
            // Masking with 5 tests bits 0 and 2; a token ends only when both are zero, so tokens
            // are never empty and their concatenation is the scanned text reversed.
            if (((Integer.rotateLeft(h, 24) + hh ^ state) & 5) == 0) {
                toks.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }

    // longSequence: produces up to 64 mixed longs, one per step
    public List<Long> longSequence(int n) {
        int y = seed ^ n;
        int hh = Integer.reverseBytes(y) ^ 0x06AEDB9B;
        int h = 112122779;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64: a negative n gives an empty list, and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0, so each step mixes in its distance from the
            // end of the sequence.
            int back = count - 1 - i;
            int t = h + ((y + hh) * 471 ^ (hh ^ seed));
            int u = hh ^ hh - back;
            if (seed * t > y) {
                y += Integer.bitCount(y) ^ t ^ ((u | y) ^ u & 0x0391);
                u = u * seed - (t + t);
            } else {
                t -= (t >> (t & 31)) + (u - back);
            }
            int w = t ^ t - seed;
            hh = u - u;
            h = w ^ ((w | w) ^ w & 0x49);
            // Packs rotateLeft(h, 14) ^ y ^ hh into the high 32 bits and h into the low 32 bits,
            // as in foldLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 14) ^ y ^ hh) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    // foldMatrix: folds 2D matrix rows (right to left) applying alternating mask patterns
    public long foldMatrix(int[][] m) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDCB0;
        int h = 112123056;
        int rows = (m == null) ? 0 : m.length;
        // At most 16 rows and 16 columns per row are used; null rows are skipped, and a null
        // matrix returns the fold of the initial state.
        rows = Math.min(rows, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // m[r][cols - 1 - c] reads each row's used columns from right to left.
                int mask = h ^ (state ^ state) - (hh >> (m[r][cols - 1 - c] & 31));
                // The unsigned shift binds tighter than &, so the selector is the low two bits of
                // hh >>> (hh & 31), 0 to 3, and default handles 3.
                switch (hh >>> (hh & 31) & 3) {
                    case 0: mask ^= seed * hh; break;
                    case 1: mask ^= seed ^ state ^ (state ^ seed); break;
                    case 2: mask ^= hh << (mask & 31) ^ seed * mask; break;
                    default: hh ^= Integer.reverseBytes(mask) ^ hh; break;
                }
                h = mask + ((Integer.lowestOneBit(seed) ^ hh) - (seed ^ mask));
                state += state ^ hh;
            }
        }
        return (long) (Integer.rotateLeft(h, 28) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // findIndex: returns the last index whose mixed value matches the target, or -1
    public int findIndex(int[] arr, int target) {
        int k = seed ^ target;
        int hh = Integer.reverse(k) ^ 0x06AEDC2C;
        int h = 112122924;
        // Only the first 32 elements are examined, and null or empty input returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // k starts from target, so the target affects the mixing as well as the final
            // comparison.
            k -= hh >>> (hh & 31) ^ h << (k & 31);
            hh = h ^ v;
            h += (seed ^ h) + Integer.rotateRight(k, k & 31);
            for (int j = 0; j < 4; j++) {
                k ^= Integer.rotateRight(k, hh & 31) ^ ((hh | h) ^ hh & 0x0274);
                hh -= k * h;
            }
            // idx is overwritten on every match, so the last matching position wins.
            if ((Integer.rotateLeft(h, 2) + hh ^ k) == target) idx = i;
        }
        return idx;
    }

    // hashRows: computes a long from rows using cumulative operations
    public long hashRows(int[][] rows) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDB62;
        int h = 112122722;
        int r = (rows == null) ? 0 : rows.length;
        // Like foldMatrix, at most 16 rows and columns are read, null rows are skipped, and
        // columns are walked right to left.
        r = Math.min(r, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = rows[i][cc - 1 - j];
                int t = hh ^ (h ^ seed);
                if ((Integer.highestOneBit(seed) ^ t) < 26) {
                    t = t >> (seed & 31) ^ seed;
                }
                state = h ^ t;
                int rot = Integer.rotateLeft(t, seed & 31);
                // An arithmetic shift of h by its own low five bits.
                h >>= h & 31;
                hh = rot - (Integer.rotateRight(rot, rot & 31) + (rot - rot));
                // The post-decrement test makes this body run exactly once, with k = 0, so the
                // rotation on the next line is by zero.
                for (int k = 1; k-- > 0;) {
                    if (Integer.rotateLeft(h, k & 31) == 22) {
                        hh += (seed + state) * 549 ^ hh >> (seed & 31);
                    } else {
                        h += state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 12) ^ state ^ hh) << 32 ^ h & 0xFFFFFFFFL;
    }

    // countStrings: counts trimmed strings, each keyed with a mixed hex suffix
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDC08;
        int h = 112122888;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            if (s != null) {
                // The hash is computed and discarded, so the suffix below is built from the
                // running state alone and is fixed by the element's position and the seed, not by
                // the string.
                s.hashCode();
            }
            int t = state + (state * state + (seed ^ hh));
            int u = t - (t >>> (hh & 31));
            for (int k = 0; k < 2; k++) {
                hh -= h >> (seed & 31);
                h -= seed ^ u;
            }
            for (int k = 0; k < 4; k++) h = (h ^ u) + seed * hh;
            state = h >>> (seed & 31);
            h ^= (h ^ hh) - (state - seed);
            // The five-bit mask gives a suffix from "0" to "1f". Null elements count under a key
            // that is only the suffix, and equal strings at different positions can fall under
            // different keys. The counts always sum to the number of elements processed.
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + hh ^ state) & 0x001F);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    // mixBytes: mixes a byte array into another deterministic output
    public byte[] mixBytes(byte[] a, int salt) {
        // The salt parameter shadows the field of the same name, so mixing starts from the
        // argument XOR seed.
        int h = salt ^ seed;
        int hh = Integer.bitCount(h) ^ 0x06AEDD44;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            // b is a signed byte from -128 to 127; b & 31 keeps the shift distance within 0..31.
            if (h << (b & 31) < 24) {
                h = 112123204 + b ^ b;
            } else {
                hh += (112123204 + h) * 53 ^ h + b;
            }
            int t = hh ^ (Integer.bitCount(b) ^ hh ^ 0x06AEDD40);
            int u = t ^ (t << (t & 31)) - h * t;
            hh = u - ((u ^ 0x06AEDD44) - (u >>> (u & 31)));
            h -= Integer.highestOneBit(hh) ^ 0x06AEDD44;
            // The cast keeps the low eight bits, and the output has the same length as the
            // processed input, at most 32.
            out[i] = (byte) (Integer.rotateLeft(112123204, 26) - hh ^ h);
        }
        return out;
    }

    // accumulateLongs: running xor of a mixed long per input value
    public long[] accumulateLongs(int[] src) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDBDD;
        int h = 112122845;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int k = 0; k < 2; k++) {
                if (hh * h < hh) h = hh >> (seed & 31);
                else state += hh - seed + hh * state;
            }
            int t = hh ^ state + seed;
            state = state & 0x0344 ^ (state | t);
            // Multiplication binds tighter than &, so sel is the low two bits of h * v, 0 to 3,
            // picking one of the four updates.
            int sel = h * v & 3;
            if (sel == 0) h ^= seed * h;
            else if (sel == 1) t = state - v ^ (Integer.bitCount(state) ^ h);
            else if (sel == 2) state -= Integer.rotateRight(t, h & 31);
            else h ^= h - v;
            hh = t ^ state * t + state * h;
            // acc is a running XOR, so out[i] is the XOR of the mixed longs for elements 0..i.
            // out[i] ^ out[i - 1] recovers element i's own contribution, and out[0] is that
            // contribution itself.
            acc ^= (long) (Integer.rotateLeft(h, 17) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // gcdMix: gcd of two adjusted values, xored with a mixed int
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int hh = Integer.reverseBytes(x) ^ 0x06AEDABB;
        int h = 112122555;
        int t = x - (112122555 + x) * 61;
        int u = t + 112122555;
        // The selector is the low two bits of u * 135, 0 to 3.
        switch (u * 135 & 3) {
            case 0: h = (seed + t) * 607; break;
            case 1: t ^= 112122555 + hh + (112122555 - a); break;
            case 2: hh += hh + t + (hh - hh); break;
            case 3: h = Integer.rotateRight(t, 27) ^ t + t; break;
            default: h = 112122555 + (u ^ 112122555 * t); break;
        }
        int w = t ^ Integer.rotateRight(t, seed & 31);
        int q = hh - (h + a) * 125;
        int r = q + ((q | h) ^ q & 0x039D);
        // Working in long makes |Integer.MIN_VALUE| = 2147483648 exact. Adding at least 1 keeps
        // both operands positive, so the Euclid loop runs at least once and ends with a gcd of at
        // least 1.
        long left = Math.abs((long) a) + (w & 0xFF) + 1L;
        long right = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclid's algorithm. For example, with left 6 and right 9, the pairs go (9, 6), then (6,
        // 3), then (3, 0), leaving gcd 3 in left.
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // The int expression is w ^ (rotateLeft(h, 2) + r); it is sign-extended to long before the
        // XOR with the gcd.
        return left ^ (w ^ Integer.rotateLeft(h, 2) + r);
    }

    // combineInts: mixes two ints with the seed into one int
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int hh = 0x06AEDBAF ^ Integer.reverse(x);
        int t = hh ^ (hh << 15) * x;
        int u = (t + t) * 859 + t - ((x | x) ^ x & 0x0180);
        for (int k = 0; k < 2; k++) {
            t = (Integer.lowestOneBit(u) ^ x) - (x - t);
            x ^= u >>> (seed & 31);
        }
        int w;
        // The test compares ((t | a) ^ (t & 0x018E)) against 23 as a signed int, so negative
        // values take the first branch.
        if (((t | a) ^ t & 0x018E) < 23) {
            x += t >> (a & 31) ^ (seed + t) * 497;
            w = (a + u) * 47 + (u ^ t) ^ t;
        } else {
            w = t - Integer.rotateLeft(u, x & 31);
        }
        return w ^ (x ^ Integer.rotateLeft(u, 7));
    }

    // encodeText: maps each character to a printable character
    public String encodeText(String s) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x06AEDAF4;
        if (s == null) s = "";
        // Unlike scrambleString, characters are processed in input order; the output has
        // min(length, 64) characters.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ Integer.rotateRight(112122612, c & 31) + (112122612 + h);
            state -= state - 112122612 ^ state + state;
            Integer.rotateRight(t, 20);
            for (int k = 0; k < 2; k++) {
                t += Integer.reverseBytes(seed) ^ 0x06AEDAF4;
            }
            h = t - (t * c - (Integer.reverse(c) ^ state));
            // As in scrambleString, the low six bits plus 32 give a character from space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(112122612, 11) - h ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // cumulativeLongs: running xor of a mixed long per input value
    public long[] cumulativeLongs(int[] src) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDD84;
        int h = 112123268;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // The product can overflow, so the test uses the sign of the wrapped 32-bit product
            // rather than the signs of h and hh.
            if (h * hh <= 0) {
                int t = Integer.reverse(v) ^ state;
                h = Integer.rotateRight(h, hh & 31) + t;
            } else {
                hh ^= Integer.rotateLeft(hh, 0);
            }
            // The low two bits of bitCount(state) ^ hh, 0 to 3, choose one of four updates.
            int sel = (Integer.bitCount(state) ^ hh) & 3;
            if (sel == 0) state ^= h - h;
            else if (sel == 1) h = (h + h) * 789;
            else if (sel == 2) hh -= (h + state) * 951;
            else h -= (Integer.lowestOneBit(seed) ^ hh) + seed * hh;
            h -= (Integer.bitCount(h) ^ hh) - Integer.rotateLeft(hh, hh & 31);
            state += Integer.rotateLeft(hh, h & 31) + (state + state) * 953;
            hh += (Integer.reverseBytes(state) ^ h) + (v + state) * 225;
            // As in accumulateLongs, out[i] is the running XOR of each element's packed long, with
            // rotateLeft(h, 16) - hh ^ state in the high half and h in the low half.
            acc ^= (long) (Integer.rotateLeft(h, 16) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // pairHash: hashes two ints with the seed into one int
    public int pairHash(int a, int b) {
        int x = b ^ a ^ seed;
        int hh = Integer.reverse(x) ^ 0x06AEDCAB;
        for (int k = 0; k < 2; k++) {
            x ^= Integer.rotateRight(x, 11) - ((x | hh) ^ x & 0x024D);
            // highestOneBit of the constant is a fixed power of two, so only hh and the loop index
            // k vary between the two rounds.
            hh = (hh ^ Integer.highestOneBit(112123051)) + (hh + k) * 119;
        }
        int t = x - (Integer.bitCount(hh) ^ hh);
        int u = t - a + hh * t;
        int w = u + (u + t + (seed + t) * 327);
        int sh = a & 31;
        // The shift distance is the low five bits of a.
        int shifted = w << sh;
        // Rotating right by sh returns w's surviving bits to place with zeros on top, so this term
        // equals w & (-1 >>> sh). For example, sh = 4 gives w & 0x0FFFFFFF, and sh = 0 gives w
        // itself.
        int q = t - Integer.rotateRight(shifted, sh);
        // Parsed as (rotateLeft(constant, 14) + shifted) ^ q.
        return Integer.rotateLeft(112123051, 14) + shifted ^ q;
    }

    // countTokens: counts trimmed strings, each keyed with a mixed hex suffix
    public Map<String, Integer> countTokens(String[] a) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDDC6;
        int h = 112123334;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int code = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(h, seed & 31);
            for (int k = 0; k < 3; k++) {}
            // h is rebuilt from state each step rather than accumulated, so earlier elements reach
            // later ones through state and hh.
            h = state - seed;
            int t = hh ^ (h ^ state ^ (state + h) * 37);
            state += state ^ state;
            for (int k = 0; k < 2; k++) {
                t -= t >>> (code & 31);
                state -= Integer.highestOneBit(h) ^ state;
            }
            hh = t + (t ^ h);
            // Unlike countStrings, the suffix depends on the string through its hash code. It
            // still ranges from "0" to "1f", and the counts sum to the number of elements
            // processed.
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + hh ^ state) & 0x001F);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

}
