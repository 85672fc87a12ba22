/*
 * Integer and string hashing helpers that each start from the mutable seed field and a fixed
 * constant, then stir the input through xor, shift, rotate, byte- and bit-reversal and multiply
 * steps in 32-bit wraparound arithmetic. The mixed state feeds different result shapes: single
 * ints or longs, long arrays whose 64-bit entries pack two ints, buckets keyed by a hash modulo 4,
 * 6, 9 or 16, GCDs of input-derived operands, string chunks, renamed map keys and sorted hash
 * arrays. No method writes a field, so apart from the helper call in mixViaHelper each result
 * depends only on its arguments and the current seed, and calls may come in any order. Array
 * inputs are capped at 32 elements (16 rows by 16 columns for matrices), string inputs at 64
 * characters, and null arrays, strings and maps count as empty.
 */
package app.hash68;

import app.hash147.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer-Hash Variationen mit festen Konstanten und unterschiedlichen Mix-Reihenfolgen.
 */
public final class HashMixer9 {
    /**
     * Public and writable; every method reads it and none writes it, so assigning a new seed
     * changes the output of all methods from then on.
     */
    public int seed = 342598;
    public final long key;

    /**
     * Only key is assigned here; seed keeps its field initializer.
     */
    public HashMixer9() {
        key = 287920342L;
    }

    /**
     * Expandiert einen int in bis zu 64 long-Werte.
     */
    public List<Long> expandToLongs(int value) {
        int h = this.seed ^ value;
        int reverse = Integer.reverse(h);
        int g = 287920680;
        int m = reverse ^ 0x11295228;
        List<Long> list = new ArrayList<>();
        // Clamps the requested count to 0..64, so the list length equals the clamped value: -5
        // gives an empty list, 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, value));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0; the & 0x1f mask keeps the rotate distance at 0..31.
            int shift = limit - 1 - i;
            // Addition binds tighter than xor, so this is m + ((g + g) ^ rotateLeft(g, shift)).
            int mix = m + (g + g ^ Integer.rotateLeft(g, shift & 0x1f));
            int current = this.seed;
            int next;
            // Wraparound product; the test holds for example when h is 0 or seed is 1, and then g
            // and next take the rotate-based branch.
            if (h * current == h) {
                g ^= (Integer.highestOneBit(current) ^ h) + (Integer.lowestOneBit(h) ^ g);
                next = mix - (Integer.rotateLeft(mix, this.seed & 0x1f) ^ h - h);
            } else {
                next = mix + (shift ^ mix);
            }
            int rest = (h | g) ^ g & 0x1ce;
            m = next - (g * next - g * rest);
            g = (rest | rest) ^ rest & 0x166;
            h = rest + (Integer.reverseBytes(rest) ^ m);
            // The high 32 bits come from (rotateLeft(g, 24) - m) ^ h, the low 32 from g; masking g
            // with 0xffffffffL stops a negative g from sign-extending, e.g. g = -1 adds
            // 0xffffffffL instead of -1L, which would flip the whole high half.
            long out = (long) (Integer.rotateLeft(g, 24) - m ^ h) << 32 ^ g & 0xffffffffL;
            list.add(out);
        }
        return list;
    }

    /** Berechnet den GCD zweier aus den Eingaben abgeleiteter Werte und mischt ihn mit Hash-Zuständen. */
    public long mixedGcd(int x, int y) {
        int h = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int g = 287920897;
        int b = bitCount ^ 0x11295301;
        // Only the low two bits of the product are used: 0 and 1 pick their own case, 2 and 3 both
        // reach the default, which replaces g instead of changing b.
        switch ((b + 287920897) * 495 & 3) {
            case 0: b += (b >>> (h & 0x1f)) ^ (h << (x & 0x1f)); break;
            case 1: b += (287920897 >>> (this.seed & 0x1f)) ^ Integer.rotateRight(h, b & 0x1f); break;
            default: g = Integer.lowestOneBit(h) ^ h;
        }
        int mixB = h + ((this.seed ^ h) - Integer.rotateLeft(h, g & 0x1f));
        int mixA = g - (Integer.reverse(this.seed) ^ g);
        // Four rounds; each round either grows b or mixA depending on a signed comparison, so
        // which variable moves can change from round to round.
        for (int i = 0; i < 4; i++) {
            if ((Integer.bitCount(i) ^ mixA) >= mixB) {
                b += b * mixA - (b - this.seed);
            } else {
                mixA += mixB ^ mixA ^ b - mixA;
            }
        }
        // Folds b and mixB into one int whose low byte feeds the second GCD operand.
        int folded = (this.seed ^ b ^ b * mixB) + (Integer.reverseBytes(mixB) ^ b);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // low byte plus 1 makes both operands at least 1, so the loop below ends and the GCD is at
        // least 1.
        long y1 = Math.abs((long) x) + (mixB & 0xff) + 1L;
        long x1 = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm: y1 ends as the GCD. Example y1 = 16, x1 = 24: remainders 16, 8, 0
        // leave y1 = 8.
        while (x1 != 0) { long t = y1 % x1; y1 = x1; x1 = t; }
        // Subtraction binds tighter than xor, so the int is mixB ^ (rotateLeft(folded, 24) - b),
        // sign-extended to long before the xor with the GCD.
        return y1 ^ (mixB ^ Integer.rotateLeft(folded, 24) - b);
    }

    /** Hasht ein int-Array zu einem long-Array. */
    public long[] hashLongs(int[] ints) {
        int reverse = Integer.reverse(this.seed);
        int h = 287920454;
        int m = reverse ^ 0x11295146;
        // Null gives an empty array; longer arrays are cut to their first 32 values.
        int len = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] result = new long[len];
        long lastOut = 0L;
        for (int i = 0; i < len; i++) {
            int val = ints[i];
            int rev = Integer.reverse(m) ^ m;
            h -= (Integer.reverseBytes(h) ^ m) + (rev >>> (val & 0x1f));
            int v2 = rev ^ Integer.reverseBytes(val);
            // Two low bits of h ^ m, so mode is always 0..3 and each value has its own case.
            int mode = (h ^ m) & 3;
            switch (mode) {
                case 0: v2 -= (this.seed | v2) ^ v2 & 0x2cb; break;
                case 1: m = Integer.lowestOneBit(this.seed) ^ v2 ^ h * this.seed; break;
                case 2: v2 ^= m >> (m & 0x1f) ^ h - h; break;
                case 3: v2 = h << (h & 0x1f); break;
                default: v2 += m * h - (m << (this.seed & 0x1f));
            }
            // m carries over to the next element, so each output depends on all earlier inputs as
            // well as val.
            m = m + (h + h) - ((v2 + h) * 301 ^ val + h);
            for (int k = 0; k < 2; k++) {
                m -= h >> (m & 0x1f);
                v2 += ((h | k) ^ h & 0x11e) + (v2 + v2) * 885;
            }
            // lastOut is xored with each new packed value, so result[i] combines every element up
            // to i: changing ints[0] changes every entry of the result.
            lastOut ^= (long) (Integer.rotateLeft(h, 26) ^ v2 ^ m) << 32 ^ h & 0xffffffffL;
            result[i] = lastOut;
        }
        return result;
    }

    /** Gruppiert Integer-Werte in Buckets über Hash-Mod-9. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 287920982;
        int m = reverse ^ 0x11295356;
        // Null yields an empty map; only the first 32 values are bucketed.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they are first hit, not in key order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = m + ((m | h) ^ m & 0x1d);
            for (int k = 0; k < 2; k++) {
                // Two rounds of multiply-add by 39 on top of the current h.
                mixed += (mixed + h) * 39;
            }
            for (int rep = 2; rep > 0; rep--) {
                // Signed comparison, so any negative rotated value also takes the state branch.
                if (Integer.rotateLeft(mixed, this.seed & 0x1f) < 29)
                    state ^= Integer.rotateRight(state, this.seed & 0x1f) - (h << (h & 0x1f));
                else
                    h ^= Integer.rotateRight(h, rep & 0x1f);
            }
            int shifted = mixed << (state & 0x1f);
            int product = state * v;
            h = shifted ^ product - (shifted ^ this.seed);
            m = mixed - this.seed - product - ((this.seed | state) ^ state & 0x92 ^ Integer.rotateLeft(state, h & 0x1f));
            // Clearing the sign bit before % 9 keeps buckets in 0..8; without it -7 % 9 would be
            // -7, while 0x7ffffff9 % 9 is 4.
            int bucket = ((Integer.rotateLeft(h, 14) - m ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Lists hold v xored with the m of that step, not v itself, and keep input order
            // within a bucket.
            list.add(v ^ m);
        }
        return out;
    }

    /** Scrambelt int mit abwechselnden Mix-Operationen. */
    public int scramble(int value) {
        // Straight-line mixing with no loops; every intermediate is a wraparound int.
        int h = this.seed ^ value;
        int x = Integer.reverse(h) ^ 0x1129518d;
        int g = 287920525 + (((x | value) ^ x & 0x207) - (x << (x & 0x1f)));
        int y = value ^ x;
        // y + y * y overflows silently for large y, which is part of the mixing.
        int sq = y + y * y;
        int mix = sq - ((sq + h) * 965 + (Integer.highestOneBit(sq) ^ sq));
        int rest = h - ((Integer.reverseBytes(g) ^ h) + (Integer.reverse(g) ^ g)) - (Integer.highestOneBit(g) ^ mix);
        // Parsed as (mix + (reverseBytes(seed) ^ rest)) ^ (rest ^ rotateLeft(g, 5)).
        return mix + (Integer.reverseBytes(this.seed) ^ rest) ^ (rest ^ Integer.rotateLeft(g, 5));
    }

    /** Bildet long-Hash aus int-Matrix. */
    public long hashMatrix(int[][] mat) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 287920618;
        int a2 = bitCount ^ 0x112951ea;
        // Null gives zero rows; at most 16 rows are read.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            // Null rows are skipped and leave the state untouched.
            if (r == null) continue;
            // Each row is capped at 16 columns on its own, so rows may differ in length.
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left inside the capped range: a row of length 20 is
                // read at indices 15 down to 0, and 16..19 are ignored.
                int x = mat[i][cols - 1 - j];
                h += a2 + x - a2 * this.seed;
                int t = this.seed + a2;
                // & binds tighter than ^, so this tests (h | t) ^ (h & 0x87) against 14.
                if (((h | t) ^ h & 0x87) != 14) {
                    t ^= h - t ^ h * x;
                } else {
                    h = h ^ Integer.reverse(a2) ^ (h + a2) * 487;
                }
                state = t + ((t >> (a2 & 0x1f)) - ((t | x) ^ t & 0x358));
                // The low two bits of bitCount(h) ^ h pick one of four updates to h, a2 or state.
                switch ((Integer.bitCount(h) ^ h) & 3) {
                    case 0:
                        h *= a2;
                        break;
                    case 1:
                        a2 -= (x | h) ^ h & 0x334 ^ this.seed * state;
                        break;
                    case 2:
                        h = state * h ^ h;
                        break;
                    default:
                        state += x * state;
                }
            }
        }

        // Same packing as the other long results: (rotateLeft(h, 6) ^ state ^ a2) in the high
        // half, h unsigned in the low half.
        return (long) (Integer.rotateLeft(h, 6) ^ state ^ a2) << 32 ^ h & 0xffffffffL;
    }

    /** Versieht jeden Key mit Präfix und hashbasiertem Suffix. */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 287921028;
        int m = bitCount ^ 0x11295384;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as "".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still gets a name.
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();

            // state, h and m carry across entries, so the suffix for a key depends on every entry
            // before it in the input map's iteration order.
            state = h * ks + (m << (state & 0x1f));
            int t = m - (state + ks) * 785;
            h -= state - ks ^ t * h;

            int mode = (state | state) ^ state & 0x92;
            // mode & 3 picks one of four updates; only its low bits matter here.
            switch (mode & 3) {
                case 0: t = h - ks ^ this.seed * state; break;
                case 1: h = t + t + (h & 0x2b6 ^ (h | h)); break;
                case 2: state += Integer.reverseBytes(h) ^ t; break;
                default: t += h * this.seed + (h - this.seed);
            }

            m = t * state ^ Integer.rotateRight(h, state & 0x1f);
            // New key is prefix + original key + hex suffix; toHexString drops leading zeros and
            // prints negative values as 8 digits. If two entries build the same key, put keeps the
            // later value.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 6) + m ^ state);
            result.put(outKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Erzeugt einen kombinierten 64-Bit-Hash aus zwei Integern. */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.reverse(x) ^ 0x11295405;

        // i-- > 0 runs the body with i = 3, 2, 1, 0, so x is updated three times and the y branch
        // runs once, on the last pass.
        for (int i = 4; i-- > 0; ) {
            if (i <= 0) {
                y -= (Integer.bitCount(this.seed) ^ y) - (287921157 + a);
            } else {
                x += Integer.reverseBytes(y) ^ y;
            }
        }
        // Parsed as (x ^ ((lowestOneBit(seed) ^ x) + (x + a) * 857)) * a, so a = 0 makes mixed 0.
        int mixed = (x ^ (Integer.lowestOneBit(this.seed) ^ x) + (x + a) * 857) * a;
        int base = 287921157 + (y * 287921157 ^ this.seed * mixed);
        // Integer.reverse(1) moves bit 0 to bit 31, giving Integer.MIN_VALUE.
        int extra = y + (mixed + 1 - (Integer.reverse(1) ^ y));
        int folded = base + ((base | mixed) ^ base & 0x24);

        // Both operands are at least 1 (abs of the widened input plus a low byte plus 1), so the
        // Euclid loop terminates with a GCD of at least 1.
        long A = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long B = Math.abs((long) b) + (folded & 0xff) + 1L;
        long t;
        // Euclid's algorithm; e.g. A = 9, B = 6: remainders 3, 0 leave A = 3.
        while (B != 0) {
            t = A % B;
            A = B;
            B = t;
        }
        // The GCD in the low bits is xored with a sign-extended int mix of mixed, folded and
        // extra.
        return A ^ (mixed ^ Integer.rotateLeft(folded, 7) ^ extra);
    }

    /** Gruppiert Integer-Werte über Hash-Mod-9 in einem Tree. */
    public Map<Integer, List<Integer>> bucketByHashTree(int[] values) {
        int t = this.seed;
        int bitCount = Integer.bitCount(t);
        int h = 287921335;
        int z = bitCount ^ 0x112954b7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // TreeMap returns buckets in ascending key order regardless of which bucket is hit first.
        Map<Integer, List<Integer>> tree = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int o = t * h;
            int d = h - z * o;
            // Shift binds tighter than <, so the test is (o >>> (o & 0x1f)) < 10; the else branch
            // reads as (o - d) ^ (z >>> (seed & 0x1f)).
            h = d - (o >>> (o & 0x1f) < 10 ? this.seed ^ z ^ (z + z) * 989 : o - d ^ z >>> (this.seed & 0x1f));
            int w = this.seed ^ z;
            t = (w + w) * 587 + (w + h) * 911;

            for (int q = 0; q < 2; q++) {
                int u = t - (z ^ t ^ h + z);
                t = u + ((h ^ h) + (h ^ u));
            }

            // z absorbs each input, so later buckets and stored values depend on all earlier
            // inputs.
            z -= h ^ v;

            // Sign bit cleared before % 9, keeping buckets in 0..8.
            int bucket = ((Integer.rotateLeft(h, 6) + z ^ t) & 0x7fffffff) % 9;
            // computeIfAbsent creates the list on the first hit; the stored value is v ^ z, not v.
            tree.computeIfAbsent(bucket, b -> new ArrayList<>()).add(v ^ z);
        }
        return tree;
    }

    /** Sucht nach Index des letzten Treffers, dessen Hash dem Ziel entspricht. */
    public int indexOfMatch(int[] inputs, int target) {
        int t = this.seed ^ target;
        int reverse = Integer.reverse(t);

        int t3 = 287920388;
        int t2 = reverse ^ 0x11295104;
        // Null or empty input leaves idx at -1.
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = inputs[i];

            // t2, t3 and t evolve over every element, so whether index i matches depends on all
            // inputs before it.
            t2 -= (t3 >> (t2 & 0x1f)) + (t + t2);
            int mid = t3 + (t2 ^ t2) + (t ^ x);
            t3 = mid + (Integer.rotateLeft(mid, mid & 0x1f) - (t2 ^ x));

            t = t + (t << (this.seed & 0x1f)) - this.seed + x * t2;

            // No break: later matches overwrite idx, so the last matching index is returned, or -1
            // if none.
            if ((Integer.rotateLeft(t3, 31) - t2 ^ t) == target) idx = i;
        }
        return idx;
    }

    /** Splitet einen String in Chunks anhand eines seedbasierten Trigger-Arrays. */
    public String[] splitChunks(String input) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int acc = 287921266;
        int m = bitCount ^ 0x11295472;
        // Null becomes "", which yields an empty array; only the first 64 characters are split.
        final String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            m ^= this.seed * m;
            // Two rounds; without braces the body is the whole if/else statement.
            for (int j = 0; j < 2; j++)
                if ((Integer.bitCount(m) ^ s) == m)
                    s += this.seed ^ m ^ acc * m;
                else
                    m = (acc | s) ^ acc & 0x19f;
            int t = acc - ((Integer.highestOneBit(this.seed) ^ s) + ((s | acc) ^ s & 0x38a));
            acc = t - (t ^ m);
            // Three values derived from s, acc and the character; each is folded into s in turn
            // together with acc.
            int[] sal = { s + acc, Integer.rotateRight(s, this.seed & 0x1f), s * c };
            for (int e : sal) s ^= e ^ acc;

            cur.append(c);
            // The character is appended before the test, so every chunk is non-empty and ends at a
            // character where bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(acc, 10) ^ s ^ m) & 6) == 0) { list.add(cur.toString()); cur.setLength(0); }
        }
        // Any leftover text becomes the final chunk, so joining the chunks gives back the first n
        // characters.
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[0]);
    }

    /** Hashed einen String mit einem Start-Seed und zurückgegebenem Integer. */
    public int hashString(String input, int seed) {
        // The parameter seed shadows the field; this.seed is the field, seed the caller's start
        // value.
        int t = seed ^ this.seed;
        int reverse = Integer.reverse(t);
        int b = 287920433;
        int x = reverse ^ 0x11295131;
        final String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0: "abc" is mixed as c, b, a, and for
            // longer text only indices 63..0.
            char c = src.charAt(n - 1 - i);
            int y = x - ((Integer.bitCount(c) ^ b) + (this.seed ^ x));
            int z = t - (Integer.rotateRight(t, y & 0x1f) - (y ^ t));
            for (int r = 0; r < 3; r++) {
                int rb = b + y;
                // Compares the wraparound sum b + y with the round counter 0..2; any other value
                // takes the reverse-based update.
                if (rb != r) {
                    y -= (Integer.reverse(z) ^ b) - rb * 429;
                } else {
                    y ^= Integer.rotateRight(z, b & 0x1f) ^ ((b | r) ^ b & 0x155);
                }
            }
            // Two rounds; b roughly doubles plus z each round, then z is shifted by an amount
            // taken from its own low bits.
            for (int j = 0; j < 2; j++) {
                b += z + b;
                z -= (b << (z & 0x1f)) - (y + z) * 717;
            }
            b += z - this.seed;
            t = z + ((this.seed + y) * 557 - (c + y) * 917);
            x = y + (t >> (y & 0x1f));
        }
        // Parsed as (rotateLeft(b, 10) - x) ^ t.
        return Integer.rotateLeft(b, 10) - x ^ t;
    }

    /** Gruppiert Integer-Werte in Buckets über Hash-Mod-4. */
    public Map<Integer, List<Integer>> bucketMod4(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 287921196;
        int k = reverse ^ 0x1129542c;
        // Null yields an empty map; at most 32 values are used.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        // m2 runs from n - 1 down to 0, so values are read in reverse and each bucket list holds
        // them in reverse input order.
        for (int i = 0, m2 = n - 1; i < n; i++, m2--) {
            int v = arr[m2];
            int t = h ^ h + v - (Integer.reverseBytes(this.seed) ^ k);
            // j-- > 0 starting at 1 runs the body exactly once.
            for (int j = 1; j-- > 0; ) {
                if ((state + this.seed) * 341 > state) state = state * this.seed - (Integer.reverse(this.seed) ^ k);
                else t ^= ((state | state) ^ state & 0x18) + ((t | t) ^ t & 0x2a9);
            }
            h = t - ((Integer.reverseBytes(v) ^ t) + (k >> (t & 0x1f))) ^ (this.seed + k) * 447;
            // Sign bit cleared before % 4, so keys are 0..3.
            int b = ((Integer.rotateLeft(h, 4) + k ^ state) & 0x7fffffff) % 4;
            List<Integer> list = m.get(b);
            if (list == null) { list = new ArrayList<>(); m.put(b, list); }
            // Stores v xored with the k of this step.
            list.add(v ^ k);
        }
        return m;
    }

    /** Hasht ein int-Array alternativ zu einem long-Array. */
    public long[] hashLongsAlt(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 287920924;
        int k = bitCount ^ 0x1129531c;
        // Null gives an empty array; at most the first 32 values are hashed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as (k + ((k ^ v) - rotateLeft(h, seed & 0x1f))) ^ (h + state + (seed ^
            // state)).
            int t = k + ((k ^ v) - Integer.rotateLeft(h, this.seed & 0x1f)) ^ h + state + (this.seed ^ state);
            // Four rounds in which t and h feed each other's shift and rotate distances.
            for (int j = 0; j < 4; j++) {
                t -= state - h - (h >> (v & 0x1f));
                h ^= Integer.rotateLeft(h, t & 0x1f);
            }
            int shift = v & 0x1f;
            // (h >> shift) & 3 is always 0..3, one case per value.
            switch (h >> shift & 3) {
                case 0: t ^= Integer.reverseBytes(state) ^ h; break;
                case 1: h -= h ^ state; break;
                case 2: state -= h - t; break;
                case 3: t -= state - this.seed; break;
                default: h = h - this.seed ^ t >> shift;
            }
            state = t - state + ((t | v) ^ t & 0x327);
            int low = Integer.lowestOneBit(state) ^ state;
            int u = low - t * this.seed;
            k = Integer.rotateLeft(h, this.seed & 0x1f) - (u >>> (u & 0x1f));
            // As in hashLongs, each entry is the running xor of all packed values so far.
            last ^= (long) (Integer.rotateLeft(h, 17) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /** Splitet einen String von hinten anhand einer einfachen Trigger-Bedingung. */
    public String[] splitChunksAlt(String input) {
        int state = this.seed;
        Integer.bitCount(state);
        final String src = (input == null) ? "" : input;
        // Null becomes ""; at most 64 characters, read from the end.
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 287920910;
        for (int i = 0; i < n; i++) {
            // Characters are taken back to front and appended in that order, so the chunks for
            // "abcd" hold "d", "c", ... and joining them reverses the capped input.
            char c = src.charAt(n - 1 - i);
            int t = h + c - (state - h) - state * h;
            int acc = t + (state ^ h ^ (Integer.reverse(c) ^ t));
            h ^= (h + acc) * 525 + (h - h);
            for (int j = 0; j < 4; j++) {
                // Wraparound test: true when adding state lowers acc, i.e. state is negative
                // without underflow, or the sum overflows past Integer.MAX_VALUE.
                if (acc + state < acc) {
                    h ^= acc + h ^ Integer.rotateLeft(h, state & 0x1f);
                } else {
                    acc += acc << (acc & 0x1f);
                }
            }
            // & binds tighter than ^, so this is (state | h) ^ (h & 0x262).
            state = (state | h) ^ h & 0x262;

            cur.append(c);
            // A chunk closes after any character where bit 2 of the mix is zero.
            if (((Integer.rotateLeft(h, 6) - acc ^ state) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // The leftover characters form the last chunk; empty input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splittet einen String in Teile anhand eines zeichenabhängigen Hash-Zustands.
     */
    public String[] splitChunksBySalt(String input) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int g = 287921075;
        int z = bitCount ^ 0x112953b3;

        final String data = (input == null) ? "" : input;
        // At most the first 64 characters are read, front to back.
        int len = Math.min(data.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = data.charAt(i);
            z += z >> (h & 0x1f) ^ h + this.seed;
            g = g + this.seed + (Integer.rotateRight(h, this.seed & 0x1f) + (z ^ h));
            // z and c do not change inside this loop, so three xors leave h and g as a single xor
            // would; an even count would cancel out.
            for (int j = 0; j < 3; j++) {
                h ^= z * c;
                g ^= z;
            }
            // h carries into the next character, making each split decision depend on all earlier
            // characters.
            h = (h + z) * 109 + ((this.seed | z) ^ z & 0x183);

            cur.append(c);
            // A chunk closes after a character where the low two bits of the mix are zero.
            if (((Integer.rotateLeft(g, 23) + z ^ h) & 3) == 0) {
                result.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Trailing characters become the final chunk; joining all chunks gives the first len
        // characters.
        if (cur.length() > 0) result.add(cur.toString());
        return result.toArray(new String[0]);
    }

    /** Abbildung eines int in gemischten Hash. */
    public int mixInt(int v) {
        int h = this.seed ^ v;
        int reverse = Integer.reverse(h);
        int g = 287921000;
        int x = reverse ^ 0x11295368;
        for (int step = 4; step > 0; step--) {
            // g - g is 0, so this tests g != 0; while g is non-zero each of the four steps xors a
            // rotate of x and h into g.
            if (g - g != g) {
                g ^= Integer.rotateLeft(x, this.seed & 0x1f) - Integer.rotateRight(h, this.seed & 0x1f);
            } else {
                h += step;
            }
        }
        Integer.reverse(this.seed);
        // From here on only x, h and seed feed the result besides v.
        int y = x - v - (h - this.seed);
        // x - (x - y) equals y under wraparound.
        int z = x - (x - y);
        int w = z ^ (Integer.lowestOneBit(z) ^ h);
        // Plain xor of three ints; y is rotated by 20 first.
        return Integer.rotateLeft(y, 20) ^ h ^ w;
    }

    /** Gruppiert Integer-Werte in Buckets über Hash-Mod-16. */
    public Map<Integer, List<Integer>> bucketMod16(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 287920862;
        int k = bitCount ^ 0x112952de;
        // Null yields an empty map; at most 32 values.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            k -= state ^ v;
            // Subtraction binds first, so the right side is 0 ^ (state ^ h); xoring that into
            // state leaves state equal to h.
            state ^= state - state ^ (state ^ h);
            h = h ^ k * this.seed ^ Integer.rotateLeft(k, this.seed & 0x1f);
            // Wraparound product: true e.g. for state = v = 1 or state = v = -1.
            if (state * v == 1) {
                int t = h ^ (k ^ k ^ k - state);
                h = t + ((state + t) * 933 + state * state);
            } else {
                k -= k << (state & 0x1f);
            }

            // q-- > 0 starting at 4 runs four rounds.
            for (int q = 4; q-- > 0; ) {
                state ^= h - this.seed;
                h -= (h | state) ^ h & 0x227;
            }
            // Sign bit cleared before % 16, so keys are 0..15.
            int bucket = ((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7fffffff) % 16;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v xored with the current k; k changes for every element.
            list.add(v ^ k);
        }
        return map;
    }

    /** Mischt ein long-Array zu einem einzelnen Hash. */
    public long hashLongArray(long[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 287920919;
        int k = reverseBytes ^ 0x11295317;

        // Null gives zero rounds; the first 32 entries are read from index n - 1 down to 0.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            int[] s = new int[3];
            long v = data[n - 1 - i];

            int hash = h ^ state;
            // Folds the long into an int by xoring its halves: v = 0x0000000100000002L gives 3;
            // then mixes with h.
            s[0] = ((int) (v ^ v >>> 32) | h) ^ h & 0x156;
            // state - state is 0, so the second round below shifts by 0.
            s[1] = state - state;
            s[2] = Integer.reverse(state) ^ hash;
            // Three rounds, each shifting hash by one entry of s.
            for (int j = 0; j < 3; j++)
                hash -= hash << (s[j] & 0x1f) ^ (Integer.reverse(h) ^ hash);

            h ^= (state << (state & 0x1f)) - (hash + hash);
            k = hash - (Integer.highestOneBit(this.seed) ^ h);
        }

        // Packs (rotateLeft(h, 27) - k) ^ state into the high half and h unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(h, 27) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Mischt einen int, nachdem er durch HashMixer11 vorverarbeitet wurde. */
    public int mixViaHelper(int v) {
        // A fresh helper per call; v itself is not read again, so everything below depends only on
        // its digest d and seed.
        HashMixer11 mix = new HashMixer11();
        int d = mix.digestInt(v);

        int h = this.seed ^ d;
        int y = Integer.reverse(h) ^ 0x11295139;
        int z = h - (287920441 * d - ((h | y) ^ h & 0x35a));
        int shift = d & 0x1f;
        int w = y ^ z - d;
        int zShift = z & 0x1f;
        // Parsed as 0x11295139 ^ ((y ^ (y & 0x5c)) + (y >> shift)) ^ ((w + z) * 43 ^ (w >>
        // zShift)).
        int r = 0x11295139 ^ ((y | y) ^ y & 0x5c) + (y >> shift) ^ ((w + z) * 43 ^ w >> zShift);
        // (r >> shift) & 3 picks one of four updates to r, w or z.
        switch (r >> shift & 3) {
            case 0: r -= this.seed + r; break;
            case 1: w -= w - d + (this.seed + w) * 643; break;
            case 2: z -= r; break;
            default: r += Integer.rotateLeft(r, zShift) - d * w;
        }
        // z is fixed inside the loop, so r drops by four times rotateLeft(z, z & 0x1f), modulo
        // 2^32.
        for (int i = 0; i < 4; i++) {
            r -= Integer.rotateLeft(z, z & 0x1f);
        }
        return Integer.rotateLeft(r, 5) + w ^ z;
    }

    /**
     * Maps an int to a mixed int: three rounds fold x and seed into s and h, four offsets built
     * from those results are then xored into s, and s, h and u are combined at the end.
     */
    public int finalizeMix(int x) {
        int h = this.seed ^ x;
        int y = Integer.reverse(h) ^ 0x11295342;
        int s = 287920962 - ((this.seed | y) ^ y & 0x53);
        int t = y - y * x;
        // Three rounds; h is recomputed each round as t - s, so only the last s decides the final
        // h.
        for (int k = 0; k < 3; k++) {
            s += h ^ Integer.highestOneBit(h);
            h = t - s;
        }
        int u = t + s - (t + x) * 571;
        // The offsets are fixed before the loop below, so changes to s there do not alter them.
        int[] off = {Integer.reverseBytes(s) ^ s, h - s, this.seed + s, s * u};
        for (int i = 0; i < 4; i++)
            s ^= (off[i] + s) * 623 ^ u >> (s & 0x1f);
        // Parsed as h ^ u ^ (rotateLeft(s, 22) - u).
        return h ^ u ^ Integer.rotateLeft(s, 22) - u;
    }

    /** Hasht ein int-Array und sortiert das Ergebnis per Selection-Sort. */
    public int[] sortInts(int[] values, boolean descending) {
        int h = this.seed;
        Integer.reverseBytes(h);

        // Null gives an empty array; at most 32 values are hashed into a new array, and values is
        // only read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        int t = 287920934;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int s = Integer.highestOneBit(h) ^ h;
            // Compares the arithmetically shifted state with the raw input; only an exact match
            // takes the h update.
            if (h >> (this.seed & 0x1f) != v) {
                s -= this.seed;
                t -= t ^ h;
            } else {
                h -= (this.seed | h) ^ h & 0x2c1 ^ (t ^ t);
            }
            int u = h + Integer.rotateLeft(s, t & 0x1f);
            // The low two bits of s shifted by itself pick case 0, case 1, or the default for 2
            // and 3.
            switch (s << (s & 0x1f) & 3) {
                case 0:
                    u += t * s + ((t | s) ^ t & 0x372);
                    break;
                case 1:
                    u = Integer.rotateLeft(t, this.seed & 0x1f);
                    u += t >> (v & 0x1f);
                    break;
                default:
                    t ^= (s | u) ^ s & 0x3e1;
            }
            h = u ^ s - t - (t ^ v);
            int w = (s >> (v & 0x1f)) + Integer.rotateLeft(t, t & 0x1f) ^ s;

            // Parsed as h ^ (rotateLeft(t, 16) + (w ^ (w + h))).
            out[i] = h ^ Integer.rotateLeft(t, 16) + (w ^ w + h);
        }

        // Selection sort over at most 32 hashes: each pass finds the smallest (or largest when
        // descending) remaining value and swaps it into place i. Equal values keep the first one
        // found.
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

    /** Versieht die Schlüssel einer Map mit Salt und Hashstring-Suffix. */
    public Map<String, String> hashKeysAlt(Map<String, String> map, String salt) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int g = 287920375;
        int k = bitCount ^ 0x112950f7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null salt becomes "".
        if (map == null) return out;
        final String pre = (salt == null) ? "" : salt;

        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();
            int shift = ks & 0x1f;
            int t;
            // Signed comparison of k shifted by the key hash's low five bits against h.
            if (k >> shift < h) {
                t = g ^ (h << shift ^ g * h);
                // h - h is 0, so this subtracts rotateLeft(h, h & 0x1f) from h.
                h -= h - h ^ Integer.rotateLeft(h, h & 0x1f);
            } else {
                t = g - (Integer.highestOneBit(this.seed) ^ h);
            }
            int u = k + (t + t) * 523;
            k = (h ^ Integer.reverseBytes(h)) - (u + ks) * 529;
            // t ^ t cancels, leaving h = seed ^ reverse(k).
            h = this.seed ^ t ^ t ^ Integer.reverse(k);

            for (int q = 4; q-- > 0; ) {
                // (h - h) is 0, so g = h >>> (h & 0x1f); four rounds alternate this with an update
                // of h.
                g = (h >>> (h & 0x1f)) + (h - h);
                h += (h | g) ^ h & 0xda;
            }

            String hk = Integer.toHexString(Integer.rotateLeft(g, 13) ^ h ^ k);
            // New key is salt + key + hex suffix; the state carried across entries makes the
            // suffix depend on entry order, and a repeated new key keeps the later value.
            out.put(pre + key + hk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hasht ein int-Array und sortiert das Ergebnis per Insertion-Sort. */
    public int[] insertionSort(int[] values, boolean descending) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int g = 287921219;
        int k = reverseBytes ^ 0x11295443;
        // Null gives an empty array; at most 32 values are hashed.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            h = h ^ g ^ ((h | h) ^ h & 0xc2);
            Integer.rotateRight(g, g & 0x1f);
            for (int j = 0; j < 4; j++) {
                g ^= Integer.rotateRight(h, k & 0x1f);
            }
            // j-- > 0 starting at 3 runs three rounds.
            for (int j = 3; j-- > 0; ) {
                h -= (this.seed + k) * 385 ^ ((h | g) ^ h & 0x1e9);
                g -= (g | h) ^ g & 0x3c2 ^ Integer.rotateLeft(h, h & 0x1f);
            }
            int base = this.seed + k;
            // Parsed as base - ((base << (v & 0x1f)) ^ 0) - (v + h).
            g = base - (base << (v & 0x1f) ^ base - base) - (v + h);

            res[i] = Integer.rotateLeft(g, 19) ^ h ^ k;
        }

        // Insertion sort: each value moves left past larger ones (smaller ones when descending);
        // strict comparison keeps equal values in their hashed order.
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (res[j] < key) : (res[j] > key))) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /** Sucht nach Index des letzten Werts, dessen Hash dem Ziel entspricht. */
    public int indexOfHash(int[] values, int target) {
        int h = (this.seed ^ target);
        int g = 0x11295265 ^ Integer.bitCount(h);
        // Null or empty input returns -1.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.reverseBytes(h) ^ g;
            // Four rounds in which h and t feed each other's shifts.
            for (int j = 0; j < 4; j++) {
                h += Integer.reverseBytes(h) ^ g ^ g >> (t & 0x1f);
                t ^= g * t - (h << (g & 0x1f));
            }
            g ^= t >>> (g & 0x1f);
            int s = Integer.rotateRight(h, this.seed & 0x1f);
            // (g + h) & 3 is 0..3, one case per value.
            switch ((g + h) & 3) {
                case 0: g ^= Integer.rotateLeft(h, s & 0x1f); break;
                case 1: h += h - v ^ h >> (v & 0x1f); break;
                case 2: s ^= s - g; break;
                case 3: s -= (g | s) ^ g & 0x3c8; break;
                default:
                    h ^= (v | s) ^ s & 0xe9 ^ h << (g & 0x1f);
            }
            int back = Integer.rotateLeft(s, 2) + g;
            // No break, so the last index whose mix equals target wins; -1 if none.
            if ((back ^ h) == target) idx = i;
        }
        return idx;
    }

    /** Zählt Vorkommen getrimmter Strings mit Hash-Suffix (Map<token -> count>). */
    public Map<String, Integer> countStrings(String[] items) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int g = 287920499;
        int k = reverse ^ 0x11295173;
        // Null gives an empty map; at most 32 items are counted.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = items[i];
            // A null token hashes as 0 and is named "" below.
            int t = (token == null) ? 0 : token.hashCode();

            int p = h - (g ^ h);
            int shift = k & 0x1f;
            int q = p - (Integer.rotateRight(p, shift) - this.seed * g);
            int r = Integer.rotateLeft(k, shift) - (k - g);
            k = r + (r * g + (r ^ q));
            for (int j = 3; j-- > 0; ) {
                k -= (k + this.seed) * 487;
                q -= k ^ this.seed ^ (q ^ q);
            }
            // Low two bits of the product choose one of four updates to g, k or q.
            switch ((k + g) * 275 & 3) {
                case 0: g = (q + t) * 487; break;
                case 1: g = q - this.seed ^ g; break;
                case 2: k = g ^ q; break;
                case 3: q -= Integer.reverseBytes(g) ^ k ^ ((q | t) ^ q & 0x31d); break;
                default: k = ((g | k) ^ g & 0x2fe) + g * g;
            }
            h = q - ((q ^ t) - Integer.rotateLeft(g, t & 0x1f));

            // Key is the trimmed token plus one or two hex digits of a 0..31 value (e.g. 26 gives
            // "1a"); since the state evolves per item, equal tokens at different positions may be
            // counted under different keys.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(g, 18) - k ^ h) & 0x1f);
            // Increments the existing count or starts at 1.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Folds up to 32 longs, read from the end, into one 64-bit value: each long is first folded to
     * an int, then mixed into h, g and a2, which are packed at the end.
     */
    public long hashLongsMix(long[] data) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int g = 287920891;
        int a2 = reverse ^ 0x112952fb;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Xors the high and low halves: 0x0000000100000002L folds to 3.
            int hash = (int) (v ^ (v >>> 32));

            int t = h << (this.seed & 0x1f);
            // Two low bits of (t | seed) ^ (t & 0xad) pick one of four updates.
            switch (((t | this.seed) ^ t & 0xad) & 3) {
                case 0: t -= t + h - ((this.seed | h) ^ h & 0x30d); break;
                case 1: t ^= a2 << (this.seed & 0x1f); break;
                case 2: h -= t - t; break;
                case 3: t = t & 0x14b ^ (t | a2); break;
                default: a2 = Integer.rotateLeft(h, a2 & 0x1f) + (Integer.highestOneBit(this.seed) ^ t);
            }
            int u = t + Integer.rotateRight(a2, hash & 0x1f);
            h += (a2 ^ a2) + (u + u);
            int w = u + (hash + u) * 809;
            // g = w + (a2 - w) equals a2 under wraparound.
            g = w + (a2 - w);

            for (int r = 2; r > 0; r--) {
                // The test uses only seed and a2, so within one element it can change between the
                // two rounds only through a2.
                if ((this.seed ^ a2) >= 8)
                    a2 -= (a2 + h) * 283;
                else
                    h = a2 - h;
            }
        }

        // Packs (rotateLeft(g, 26) + a2) ^ h high and g unsigned low.
        return (long) (Integer.rotateLeft(g, 26) + a2 ^ h) << 32 ^ g & 0xffffffffL;
    }

    /** Gruppiert Integer-Werte in Buckets über Hash-Mod-6. */
    public Map<Integer, List<Integer>> bucketMod6(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 287920392;
        int k = reverse ^ 0x11295108;
        // Null yields an empty map; at most 32 values.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                h ^= h ^ h;
            }

            int t = state + (h + h) * 59;
            // state and h evolve per element without reading v, so the bucket sequence depends on
            // position, seed and the constants.
            state = t + ((t + h) * 619 + (t - h));
            h -= h * h;

            // Sign bit cleared before % 6, so keys are 0..5.
            int b = ((Integer.rotateLeft(h, 21) + k ^ state) & 0x7fffffff) % 6;

            List<Integer> lst = m.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(b, lst);
            }
            // k never changes in this method, so every stored value is v xored with the same k.
            lst.add(v ^ k);
        }
        return m;
    }

    /** Verteilt gewichtete Treffer der Zeichen eines Strings auf sechs Hash-Buckets. */
    public int[] countByHash(String data) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int g = 287920365;
        int k = reverse ^ 0x112950ed;
        final String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        // Six counters, all zero for null or empty input.
        int[] buckets = new int[6];

        // m walks from n - 1 down, so characters are read last to first.
        for (int i = 0, m = n - 1; i < n; i++, m--) {
            char c = s.charAt(m);
            for (int j = 4; j-- > 0; ) {
                if ((h ^ g) > g)
                    g += (Integer.lowestOneBit(h) ^ g) + (Integer.lowestOneBit(this.seed) ^ k);
                else
                    k ^= (k + h) * 149;
            }

            // The low five bits of the character set the rotate distance, e.g. 'a' (97) gives 1.
            int shift = c & 0x1f;
            h -= Integer.rotateRight(h, shift) - ((this.seed | h) ^ h & 0x258);
            for (int j = 0; j < 3; j++) {
                g = g - (this.seed ^ g ^ Integer.rotateRight(h, h & 0x1f)) + h * j;
            }
            int t = Integer.reverseBytes(g) ^ h;
            g += (g + h) * 207 - (this.seed + t) * 897;
            k = (g << shift ^ ((t | g) ^ t & 0x210)) + t;

            // Sign bit cleared before % 6, so b is 0..5.
            int b = ((Integer.rotateLeft(g, 10) ^ h ^ k) & 0x7fffffff) % 6;
            // Each character adds a weight of 1..4, so the counters sum to between n and 4n.
            buckets[b] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Leitet aus String einen Hash per Seed und Token-Mix ab. */
    public int hashStringSeeded(String text, int seed) {
        // The parameter seed shadows the field; both are xored into the start state.
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int g = 287921064;
        int z = bitCount ^ 0x112953a8;
        final String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 2; j > 0; j--) {
                // Signed comparison of a wraparound product, so an overflow to a negative value
                // takes the g branch.
                if ((z + j) * 115 > z) z = g - h + (z + g) * 31;
                else g = g + j - (h - j);
            }

            int r = Integer.rotateRight(g, this.seed & 0x1f) ^ g;
            // Mixes the current character into p through (z + c) * 983.
            int p = g + (g >>> (g & 0x1f) ^ (z + c) * 983);
            int q = p ^ (r ^ p);
            if (Integer.rotateRight(r, 0) < r) {
                g = q + (r * q - (r ^ q));
            } else {
                g = Integer.reverseBytes(this.seed) ^ z ^ q;
            }
            // h takes the new g, z and the character, carrying them into the next step.
            h = g - z + (c + g);
        }
        // Plain xor of three ints with g rotated by 9.
        return Integer.rotateLeft(g, 9) ^ h ^ z;
    }

    /** Derivation long-Hash aus zwei Integern (alternative Mix-Cadence). */
    public long mixedGcdThird(int x, int y) {
        // Both inputs and seed are folded into one int before byte reversal.
        int reverseBytes = Integer.reverseBytes(x ^ y ^ this.seed);
        int g = 287920425;
        int h = reverseBytes ^ 0x11295129;
        int t = h >>> (h & 0x1f);
        int w = h ^ this.seed ^ t + t;

        // & binds tighter than ^, so the switch key is (w ^ (w & 0x3c7)) & 3.
        switch (((w | w) ^ w & 0x3c7) & 3) {
            case 0: t ^= w + 287920425 - (287920425 >> (t & 0x1f)); break;
            case 1: w += t * t; break;
            case 2: g = 287920425 - (w >>> (t & 0x1f) ^ ((0x11295129 | t) ^ 0x120)); break;
            case 3: t = (t ^ Integer.highestOneBit(287920425)) - (w >> 9); break;
            default: g = 287920425 * w + (t - t);
        }
        int hh;
        // The branch taken decides whether hh depends on x directly through g * x.
        if (Integer.rotateRight(w, g & 0x1f) == t) {
            hh = t - g * x;
            g = hh >>> (this.seed & 0x1f);
        } else {
            hh = (t ^ w) + (t - t);
        }
        int q = g - ((w >>> (hh & 0x1f)) - (w >>> (w & 0x1f)));

        // Both operands are at least 1, so the Euclid loop ends; e.g. x = -3 with hh & 0xff = 0
        // gives A = 4.
        long A = Math.abs((long) x) + (hh & 0xff) + 1L;
        long B = Math.abs((long) y) + (q & 0xff) + 1L;
        long r;
        // Euclid's algorithm; A ends as the GCD.
        while (B != 0) { r = A % B; A = B; B = r; }
        // The GCD is xored with a sign-extended mix of w, q and hh.
        return A ^ (w ^ (Integer.rotateLeft(q, 27) ^ hh));
    }

    /** Hasht ein int-Array und gibt die Hashes sortiert zurück. */
    public int[] sortedCopy(int[] values, boolean descending) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int g = 287921000;
        int k = bitCount ^ 0x11295368;
        // Null gives an empty array; at most 32 values are hashed.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // k becomes 2k + g, with wraparound.
            k += k + g;
            for (int j = 0; j < 3; j++) {
                g += h * g;
            }
            // Parsed as ((g | v) ^ (g & 0x330)) < 26, a signed test, so negative values also take
            // the first branch.
            if (((g | v) ^ g & 0x330) < 26) {
                g = k >> (k & 0x1f);
                k = k + g + (this.seed ^ g);
            } else {
                h -= Integer.rotateLeft(h, g & 0x1f) + ((this.seed | k) ^ k & 0x8b);
            }
            int t = h - (k >> (g & 0x1f));
            g -= (v + g) * 921;
            h = t + (Integer.rotateRight(g, k & 0x1f) + (g + k));
            res[i] = Integer.rotateLeft(g, 27) ^ h ^ k;
        }
        // Insertion sort, same order rules as insertionSort: equal hashes keep their relative
        // order.
        int i = 1;
        while (i < n) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (res[j] < key) : (res[j] > key))) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
            i++;
        }
        return res;
    }
}
