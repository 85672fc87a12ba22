/*
 * Provides independent bit-mixing routines that turn ints, int pairs, strings, byte arrays, double
 * arrays, int grids and string maps into hashes, scrambled copies, counts, buckets, running sums
 * or chunk splits. Each method starts a few local registers from the public seed field and fixed
 * constants. It then walks its input once, pushing each element through rotations, shifts,
 * multiplications and branches, and builds its output from the final registers. No method writes
 * seed or any other field, so results depend only on seed and the arguments, except
 * mixIntWithHelper, which also depends on HashMixer8. Most inputs are capped (32 array elements,
 * 64 characters, 16 by 16 grid cells) and null inputs are treated as empty, so calls need no
 * particular order.
 */
package app.hash26;

import app.hash106.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

    /**
     * The methods below read this field to build their starting state, and none of them assigns
     * it. Changing it on an instance changes that instance's later results, while two instances
     * with equal seed give equal results for the same arguments, mixIntWithHelper aside.
     */
    public int seed = 0x0007F9C1;
    public final long magic = 0x323C4444L;

    public HashMixer6() {

    }

    /**
     * Counts tokens under a derived key: each of the first 32 tokens is trimmed (null becomes an
     * empty string) and suffixed with a hex value from the running state, then that key's count
     * goes up by one. Because the state advances per token, two equal tokens merge only when their
     * suffixes also match; the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 842810804;
        int carry = reversed ^ 0x323c45b4;

        // Only the first 32 tokens are read, so 40 tokens yield at most 32 counts; a null array
        // gives n = 0 and an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token contributes hash 0 to the mixing instead of throwing.
            int h = tok == null ? 0 : tok.hashCode();

            Integer.rotateLeft(carry, seed & 0x1f);
            int t = state << (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                t ^= state + state + Integer.rotateRight(state, h & 0x1f);
                mix = (mix ^ Integer.highestOneBit(t)) + (t ^ state);
            }

            for (int k = 0; k < 2; k++) {
                // mix is not changed inside this loop and the test reads only mix, so both passes
                // take the same branch: either t is adjusted twice or state is multiplied twice.
                if (Integer.rotateRight(mix, mix & 0x1f) > mix) {
                    t -= (seed + t) * 737 ^ state >> (h & 0x1f);
                } else {
                    state = (state + mix) * 361;
                }
            }

            carry = t - (state - seed);
            state ^= Integer.rotateRight(state, h & 0x1f);

            // The masked value is 0..0x1f, so its hex form adds one or two characters; for example
            // 10 gives "a" and 26 gives "1a".
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) + carry ^ state) & 0x1f);

            // A missing key starts at 1 and an existing key is incremented in place, which does
            // not move it in the LinkedHashMap order.
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }

        return map;
    }

    /**
     * Hashes up to 64 characters with externalSeed and seed combined in x; each character updates
     * t, w, y, z and x in turn, and the result folds z, y and x together. A null string is hashed
     * as empty, giving a value fixed by the two seeds alone.
     */
    public int hashStringWithSeed(String s, int externalSeed) {
        int x = externalSeed ^ seed;
        int bitCount = Integer.bitCount(x);
        int z = 842811369;
        int y = bitCount ^ 0x323c47e9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the kept prefix backwards, so "abc" is read as c, b, a;
            // characters past position 64 never contribute.
            char c = s.charAt(n - 1 - i);
            int t = y ^ y * x;

            for (int k = 0; k < 2; k++) {
                int u = t ^ (t * c ^ (t + t) * 551);
                t = u ^ x + u;
            }

            int w = z ^ (t ^ c) - Integer.rotateRight(x, z & 0x1f);
            y = t - (c ^ x);
            z = w + ((w >>> (w & 0x1f)) + ((w | y) ^ w & 0x11d));
            x ^= (x + y) * 139;
        }

        return Integer.rotateLeft(z, 10) + y ^ x;
    }

    /**
     * Mixes one int with seed through two conditional rounds and a final rotation; there is no
     * input-length loop, so the cost is constant.
     */
    public int mixInt(int v) {
        int x = v ^ seed;
        int y = Integer.reverse(x) ^ 0x323c47e6;
        int z = 842811366 + (x << (seed & 0x1f));

        for (int i = 0; i < 2; i++) {
            // This test reads only seed, z and y, so if the first pass takes the x branch, the
            // second pass takes it as well; only the z branch can change the outcome for the
            // second pass.
            if (((seed | z) ^ z & 0x44) != y) {
                x ^= x + x;
            } else {
                z += (Integer.bitCount(x) ^ x) + (y - x);
            }
        }

        int w = y - (Integer.rotateRight(x, x & 0x1f) - ((z | z) ^ z & 0x125));
        if ((Integer.reverse(x) ^ x) != w) {
            w -= w - x;
        } else {
            x += Integer.rotateRight(z, x & 0x1f) + (x ^ x);
        }

        int u = w * w + Integer.rotateRight(x, x & 0x1f);
        return Integer.rotateLeft(z - (w >> (u & 0x1f)), 30) + w ^ u;
    }

    /**
     * Hashes at most a 16 by 16 corner of a possibly ragged grid, skipping null rows and reading
     * each kept row from its last kept column back to the first. The result packs a mixed word in
     * the high 32 bits and the final c in the low 32 bits.
     */
    public long hashIntMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 842811214;
        int b = reversed ^ 0x323c474e;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            // A null row is skipped just as an empty row contributes nothing, so {null, r} and
            // {{}, r} hash the same.
            if (grid[i] == null) {
                continue;
            }

            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j walks the capped row backwards; for a 20-column row that is
                // columns 15 down to 0.
                int t = b ^ (b + c) * 727 - (b >>> (grid[i][cols - 1 - j] & 0x1f));
                int u = (seed + c) * 821;
                // state is rebuilt here from seed and c, which discards its earlier value, so only
                // b and c carry information from previous cells into this step.
                state = u + (u + u) * 145;
                b = t ^ Integer.rotateRight(c, t & 0x1f);

                int current = seed;
                if (b - current <= 21) {
                    c ^= Integer.lowestOneBit(state) ^ c ^ seed * c;
                    state += (Integer.highestOneBit(c) ^ c) - (state + b) * 763;
                } else {
                    c += (state << (b & 0x1f)) + (current ^ c);
                }
            }
        }

        // The (long) cast before the shift keeps the high word, and masking c with 0xFFFFFFFFL
        // stops sign extension; for example c = -1 contributes 0x00000000FFFFFFFF to the low half
        // rather than all 64 bits.
        return ((long) (Integer.rotateLeft(c, 16) ^ state ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Keyed byte transform of up to 32 bytes: x starts from key ^ seed and chains through every
     * byte via t, so each output byte depends on the current input byte and on all earlier ones.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int s = 842810899;
        int z = reversed ^ 0x323c4613;

        // Output length is min(length, 32); bytes past index 31 are dropped, not scrambled, and a
        // null array gives an empty result.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int current = seed;
            int t = x + (z ^ current ^ (s + b) * 145);
            x = t + (current + s ^ t * z);
            s ^= z + z;

            if ((Integer.highestOneBit(z) ^ s) < s) {
                x ^= s * s + seed * z;
                z ^= (b | s) ^ s & 0x15e;
            } else {
                z += Integer.reverseBytes(seed) ^ z;
            }

            // The (byte) cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(s, 16) - z ^ x);
        }

        return out;
    }

    /**
     * Same packing as hashIntMatrix, but each kept row is read forward and every value feeds
     * state, b and c directly; null and empty rows are skipped without touching the registers.
     */
    public long hashIntGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int c = 842811275;
        int b = bitCount ^ 0x323c478b;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }

            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                state ^= (b ^ v) - (b << (c & 0x1f));
                if ((Integer.bitCount(b) ^ state) != b) {
                    int t = (seed | state) ^ state & 0x18b;
                    b = t ^ (Integer.lowestOneBit(c) ^ t);
                } else {
                    c += b - v;
                }

                // Uses the c that the branch above may just have changed, so the branch choice
                // affects b in the same step.
                b ^= (state + c) * 787 - (c >>> (c & 0x1f));
                int u = c + v - (state - v);
                c = u ^ (u ^ state) + Integer.rotateRight(b, u & 0x1f);
            }
        }

        return ((long) (Integer.rotateLeft(c, 13) + b ^ state) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Derives two offsets from a, b and seed, adds them to |a| and |b|, takes the greatest common
     * divisor of the adjusted pair and xors it with the mixing words.
     */
    public long gcdHash(int a, int b) {
        int u = a ^ b ^ seed;
        int v = Integer.bitCount(u) ^ 0x323c4467;
        int w = u + (seed ^ 0x323c4467);
        int high = Integer.highestOneBit(w) ^ w;
        int shift = w & 0x1f;
        int m = 842810471 + (high - Integer.rotateRight(v, shift));

        if (m << (a & 0x1f) < m) {
            v ^= Integer.rotateRight(m, shift);
            m ^= w >> (seed & 0x1f);
        } else {
            w -= Integer.rotateLeft(v, seed & 0x1f);
        }

        int rotated = Integer.rotateRight(w, seed & 0x1f);
        // Math.abs on the long form keeps Integer.MIN_VALUE positive (2147483648), and adding
        // (rotated & 0xff) + 1 makes x at least 1. x and y therefore lie between 1 and 2147483904,
        // so the % below never divides by zero and the loop ends.
        long x = Math.abs((long) a) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0) {
            // Trace with x = 12, y = 18: the pair becomes (18, 12), then (12, 6), then (6, 0),
            // leaving gcd 6 in x.
            long t = x % y;
            x = y;
            y = t;
        }

        // The gcd fits in the low 32 bits; the int mix is widened with sign extension, so a
        // negative mix sets every bit of the high word.
        return x ^ (rotated ^ Integer.rotateLeft(m, 29) ^ v);
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + a
     * hex suffix from the running state, with values turned into strings; the input map is only
     * read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 842811114;
        int b = reversed ^ 0x323c46ea;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map rather than null.
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys and values are
            // copied as that text instead of throwing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = b ^ b * c;
            Integer.lowestOneBit(t);

            for (int i = 0; i < 4; i++) {
                int current = seed;
                c = Integer.rotateLeft(t, current & 0x1f) ^ t << (current & 0x1f);
            }

            int keyShift = kh & 0x1f;
            int u = c + ((state >> keyShift) + (Integer.lowestOneBit(kh) ^ c));
            state = Integer.reverse(state) ^ t ^ u - seed;

            int tShift = t & 0x1f;
            if (u << tShift == state) {
                u += u * state;
                t -= (state >> tShift) + (t >>> tShift);
            } else {
                state = t << (state & 0x1f);
            }

            b = t ^ u << keyShift;
            c = u + ((state | state) ^ state & 0x13d ^ ((b | u) ^ b & 0x2b2));

            // If two entries end with the same final key, the later value replaces the earlier one
            // and the key keeps its first position, so the result can have fewer entries than the
            // input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 27) - b ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has exactly
     * min(length, 64) characters. Each input character reaches the output only through the chained
     * state.
     */
    public String toPrintableString(String s) {
        int state = seed;
        int v = Integer.bitCount(state) ^ 0x323c46e9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            v ^= state;

            int t;
            if ((0x323c46e9 ^ v) != v) {
                int current = seed;
                t = state + (0x323c46e9 ^ current) - ((current | 0x323c46e9) ^ 9);
            } else {
                t = (state ^ seed) + (v + 842811113);
            }

            int u = t - c * v;
            state = u ^ u - u;

            // (x & 0x3f) + 32 confines each code to 32..95; a masked 0 gives a space and 63 gives
            // an underscore.
            sb.append((char) (((Integer.rotateLeft(842811113, 14) ^ state ^ v) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Puts each of up to 32 values into one of six buckets chosen by the mixed state, visiting
     * values from the last kept index to the first. The TreeMap returns buckets in ascending key
     * order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int b = 0x323c4633 ^ Integer.reverseBytes(state);

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reverse visit: for {10, 20, 30} the order is 30, 20, 10, which is also the order
            // inside each bucket list.
            int original = values[n - 1 - i];

            int t = seed * b;
            state -= (t | b) ^ t & 0x2bf ^ state - b;
            int u = t - (t * original + Integer.rotateRight(t, b & 0x1f));
            int w = u - (u - state);

            b += b;
            for (int k = 0; k < 3; k++) {
                int current = seed;
                if (b * current > b) {
                    state = state * w ^ ((current | w) ^ w & 0x15d);
                } else {
                    b -= (current | b) ^ b & 0xa;
                }
            }

            // Clearing the sign bit before % 6 keeps the bucket in 0..5; a negative word would
            // otherwise give a negative remainder such as -3.
            int bucket = ((Integer.rotateLeft(w, 25) - b ^ state) & 0x7fffffff) % 6;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            // Lists hold original ^ b, not the input value itself, so the original numbers cannot
            // be read back without b.
            list.add(original ^ b);
        }

        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed per-element words for
     * elements 0..i. out has min(length, 32) entries, and each entry depends on all earlier
     * values.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r = 842810655;
        int q = reversed ^ 0x323c451f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = r ^ q - q + (Integer.highestOneBit(v) ^ r);

            // h is 0..3 and selects one of three updates; 2 and 3 share the rotation branch.
            int h = ((q | q) ^ q & 0x377) & 3;
            if (h != 0) {
                if (h != 1) {
                    state = Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    t -= (t | q) ^ t & 0x260;
                }
            } else {
                q ^= seed + t;
            }

            r = t ^ Integer.rotateLeft(state + ((Integer.highestOneBit(seed) ^ state) + (q + state) * 565), seed & 0x1f);
            state = r >>> (q & 0x1f) ^ (v + r) * 849;

            // Shift binds tighter than &, and & tighter than ^, so the added word is (mixed << 32)
            // ^ (r & 0xffffffffL); acc may overflow and wrap without error.
            acc += (long) (Integer.rotateLeft(r, 17) - q ^ state) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Same counting scheme as countHashedTokens with its own state update: trimmed string (null as
     * empty) plus a 0..1f hex suffix as the key, counts kept in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r = 842810980;
        int q = reversed ^ 0x323c4664;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();

            for (int k = 0; k < 3; k++) {
                if ((state ^ r) != r) {
                    state -= state * r;
                } else {
                    r ^= state << (seed & 0x1f);
                }
            }

            // h enters the state here and again in r below, so the suffix depends on this string
            // and on every earlier one.
            int t = state - ((r >>> (r & 0x1f)) + (state + h));
            state = t + (t - seed);
            r = r - (r - h) + (state + state) - ((state & 0x347 ^ state) - q);

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(r, 28) + q ^ state) & 0x1f);

            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }

        return map;
    }

    /**
     * Emits one printable character (32..95) per input character for the first 64 characters. c
     * enters through the shift amount c & 0x1f and the product c * state, so later output depends
     * on earlier input.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int r = 842810920;
        int q = reversed ^ 0x323c4628;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int current = seed;
            int p = q - (q << (r & 0x1f) ^ q - current);

            if (((p | current) ^ p & 0x89) > p) {
                r ^= r - r ^ (p + p) * 851;
                p += (Integer.lowestOneBit(current) ^ r) - (r ^ p);
            } else {
                r += p ^ current ^ ((p | state) ^ p & 0x74);
            }

            // Only the low five bits of each entry matter, because an int shift uses its amount &
            // 31.
            int[] shifts = {r - state, (r + r) * 469};
            for (int k = 0; k < 2; k++) {
                int shift = shifts[k];
                r -= state >> (shift & 0x1f) ^ r >> (shift & 0x1f);
            }

            int charShift = c & 0x1f;
            state += (p >> charShift) + (r - r);
            q = Integer.rotateRight(p - (state >> charShift), r & 0x1f) ^ c * state;

            sb.append((char) (((Integer.rotateLeft(r, 4) ^ state ^ q) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Keyed transform of up to 32 bytes in which b reaches the state only through the rotation
     * amount b & 0x1f. Bytes 0x01 and 0x21, for example, both rotate by 1 and drive the registers
     * identically.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int z = 842810896;
        int y = reversed ^ 0x323c4610;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int t = z ^ Integer.rotateLeft(z, seed & 0x1f);
            if ((Integer.reverse(y) ^ x) > t) {
                x += Integer.rotateLeft(x, x & 0x1f);
            } else {
                y = t >> (x & 0x1f);
            }

            int u = y + t;
            // h is 0..3; 2 and 3 share the first inner branch, 1 reduces y, and 0 takes the outer
            // else.
            int h = u & 3;
            if (h != 0) {
                if (h != 1) {
                    x ^= y - y;
                } else {
                    y -= u * 239;
                }
            } else {
                y ^= (Integer.highestOneBit(t) ^ t) - (Integer.bitCount(x) ^ y);
            }

            z = t + Integer.rotateLeft(y, b & 0x1f);
            y += z - seed ^ ((x | y) ^ x & 0x30d);

            out[i] = (byte) (Integer.rotateLeft(z, 22) - y ^ x);
        }

        return out;
    }

    /**
     * Same shape as gcdHash: offsets taken from n and v lift |s| and |t| before Euclid's
     * algorithm, and the gcd is xored with a mix of n, v and delta.
     */
    public long gcdMix(int s, int t) {
        int n = s ^ t ^ seed;
        int u = Integer.reverse(n) ^ 0x323c466b;
        for (int i = 0; i < 3; i++) {
            u -= seed;
        }
        int v = u >>> 11 ^ 0x323c466b;
        int w = v + n;
        int delta = w - ((w << (w & 0x1f)) + (Integer.reverse(seed) ^ n));

        // The + 1L makes both operands at least 1, so cur is non-zero on entry and the loop below
        // ends.
        long acc = Math.abs((long) s) + (n & 0xff) + 1L;
        long cur = Math.abs((long) t) + (v & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (cur != 0) {
            long tmp = acc % cur;
            acc = cur;
            cur = tmp;
        }

        return acc ^ (n ^ Integer.rotateLeft(v, 6) ^ delta);
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at points chosen by the state, so
     * joining the list gives back that prefix exactly. Null or empty input gives an empty list,
     * and no chunk is empty.
     */
    public List<String> splitIntoChunks(String input) {
        int state = seed;
        Integer.reverse(state);

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int m = 842811187;

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            m -= state ^ m ^ ((m | m) ^ m & 0x153);

            int t = ((state | m) ^ state & 0x25f ^ Integer.highestOneBit(m)) + Integer.rotateRight(state, state & 0x1f)
                    ^ (Integer.highestOneBit(seed) ^ state);

            for (int k = 0; k < 2; k++) {
                if (state * state >= t) {
                    m = (t | state) ^ t & 0xfb;
                } else {
                    t = ((seed | state) ^ state & 0x2a) - Integer.rotateLeft(t, m & 0x1f);
                }
            }

            int mode = Integer.rotateLeft(state, t & 0x1f) & 3;
            // mode is the low two bits, 0..3; the default arm handles 3, and c affects the
            // registers only in arms 2 and 3.
            switch (mode) {
                case 0 -> { m ^= seed ^ m; }
                case 1 -> { state ^= state * t; }
                case 2 -> { m = state * c; }
                default -> { state -= m ^ c; }
            }

            cur.append(c);

            // The test runs after the current character is appended, so a cut closes a chunk after
            // that character and never before the first one.
            if (((Integer.rotateLeft(m, 2) - t ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks;
    }

    /**
     * Scales each of up to 32 doubles by ((k & 0x7f) + 1) / (|b| + 1), a positive factor no larger
     * than 128. Zero stays zero and NaN or infinities pass through. Because the multiply comes
     * before the divide, a finite input near Double.MAX_VALUE can become infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 842810810;
        int b = reversed ^ 0x323c45ba;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the IEEE bit pattern; for 1.0, 2.0 or 0.5
            // those bits are all zero, so v is 0 and the element's own bits do not reach the
            // registers.
            int v = (int) Double.doubleToLongBits(input[i]);

            for (int k = 0; k < 2; k++) {
                c -= (b + state) * 871 ^ c + b;
                state += state * c;
            }

            c = b << (c - (c - v - (c >> (c & 0x1f))) & 0x1f);
            int rotated = Integer.rotateRight(b, state & 0x1f);
            int twice = state + state;
            int t = b + (rotated - twice * 475);
            b = t + (v * t + twice);

            out[i] = input[i] * (((Integer.rotateLeft(c, 25) ^ state ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Same scaling contract as scaleDoubles with different updates: v, the low 32 bits of each
     * double's pattern, feeds y and, depending on the switch arm, z or state.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 842810566;
        int y = bitCount ^ 0x323c44c6;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);

            int rotated = Integer.rotateLeft(y, seed & 0x1f);
            int t = rotated ^ (rotated + z) * 941 - seed * state;

            for (int k = 0; k < 2; k++) {
                z -= z - seed ^ state - state;
                t ^= Integer.rotateLeft(t, t & 0x1f);
            }

            y = t - ((state + v) * 539 - Integer.rotateRight(z, v & 0x1f));

            int shift = z & 0x1f;
            // z >> shift & 3 yields 0..3; 0 and 1 have their own arms, and 2 and 3 both go to the
            // default.
            int mode = z >> shift & 3;
            switch (mode) {
                case 0 -> { z = (z + y) * 405; }
                case 1 -> { z ^= (v ^ y) - (y << shift); }
                default -> { state += v * y ^ y * z; }
            }

            out[i] = input[i] * (((Integer.rotateLeft(z, 22) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Same chunking contract as splitIntoChunks but returns an array, and a cut follows a
     * character when bits 1 and 2 of the mixed word are both clear. ch never enters the registers,
     * so cut positions depend only on seed and position; any two 10-character strings are split
     * into chunks of the same lengths.
     */
    public String[] splitByBits(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 842811006;
        int b = reversed ^ 0x323c467e;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            int t = b ^ (state << (seed & 0x1f) ^ Integer.rotateLeft(c, c & 0x1f));
            int u = c - (c * state + (c + c) * 837);
            int w = t - u + (Integer.reverseBytes(t) ^ u);
            b = state - seed + w;
            int x = state + state ^ u;
            c = x - (Integer.rotateRight(b, b & 0x1f) - (x ^ x));
            state = (c | b) ^ c & 0x1cc;

            cur.append(ch);

            if (((Integer.rotateLeft(c, 10) ^ state ^ b) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // Passing an array of the exact size lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Keyed transform of up to 32 bytes: x is replaced by s ^ b each step, so the key reaches
     * later bytes only through the chained s.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int s = 842811095;
        int z = reversed ^ 0x323c46d7;

        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];

            // z does not carry over from the previous byte; it is recomputed here from seed and x
            // alone.
            for (int k = 0; k < 3; k++) {
                z = (seed + x) * 419;
            }

            z ^= Integer.rotateLeft(x, x & 0x1f) + ((s | z) ^ z & 0x33);
            int t = x >>> (z & 0x1f) ^ x >>> (b & 0x1f);
            int u = t << (t & 0x1f) ^ seed * t;
            s = u - (u + z ^ (z + b) * 959);
            x = s ^ b;

            out[i] = (byte) (Integer.rotateLeft(s, 24) - z ^ x);
        }

        return out;
    }

    /**
     * Builds fixed and acc from u, v and seed, uses them to offset |u| and |v| by 1..256, takes
     * the gcd, and xors the mix into it; the bounds match gcdHash, so the loop ends.
     */
    public long mixPairHash(int u, int v) {
        int mixed = u ^ v ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x323c4701;
        int step = (Integer.highestOneBit(seed) ^ bits) + (bits ^ mixed);
        int scaled = mixed + step * 842811137;
        int diff = scaled - step;
        int fixed = diff ^ diff ^ 0x323c4701;
        int folded = (scaled | step) ^ scaled & 0x349 ^ step;
        int acc = folded - (scaled * folded ^ fixed - u);

        int round = 3;
        int rotated;
        // The loop runs for round = 3, 2, 1, so rotated leaves holding the last acc rotated by 1.
        do {
            acc ^= Integer.highestOneBit(acc) ^ fixed;
            rotated = Integer.rotateLeft(acc, round & 0x1f);
        } while (--round > 0);

        long out = Math.abs((long) u) + (rotated & 0xff) + 1L;
        long t = Math.abs((long) v) + (fixed & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (t != 0) {
            long tmp = out % t;
            out = t;
            t = tmp;
        }

        return out ^ (Integer.rotateLeft(fixed, 16) + acc ^ rotated);
    }

    /**
     * Keyed transform of up to 32 bytes: z keeps its starting value from key and seed for the
     * whole call, while x and s chain from byte to byte.
     */
    public byte[] whitenBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int s = 842810907;
        int z = reversed ^ 0x323c461b;

        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];

            int t = s + x * z ^ b;
            for (int k = 0; k < 4; k++) {}
            int twice = z + z;
            x = twice ^ t + t + (twice - t);
            int u = t ^ Integer.rotateLeft(t, seed & 0x1f);
            s = u ^ (Integer.reverse(x) ^ u);

            out[i] = (byte) (Integer.rotateLeft(s, 19) ^ x ^ z);
        }

        return out;
    }

    /**
     * Constant-time mix of x, y and seed: a branch on the mode bits adjusts c or b, then mixed,
     * bits and diff are folded into the result.
     */
    public int mixTwoInts(int x, int y) {
        int a = y ^ x ^ seed;
        int reversed = Integer.reverse(a);
        int c = 842810719;
        int b = reversed ^ 0x323c455f;

        // mode is 0..3; 2 and 3 take the same formula through the mode != 1 test.
        int mode = b >> (b & 0x1f) & 3;
        if (mode != 0) {
            c = 842810719 + (mode != 1 ? 0x323c455f ^ x : (b ^ a) + b * b);
        } else {
            b -= 842810719;
        }

        int mixed = a - (a + c - c * a);
        if (c + b > 18) {
            Integer.rotateRight(mixed, x & 0x1f);
        } else {
            b -= b >> (b & 0x1f);
        }

        int bits = Integer.bitCount(b) ^ b ^ b;
        int diff = bits - mixed;

        return mixed ^ Integer.rotateLeft(diff, 1) - ((bits + bits) * 431 - ((diff | mixed) ^ diff & 0x2e1));
    }

    /**
     * b reaches the result only through the bit count of b ^ a ^ seed. For a fixed a, two values
     * of b give the same result whenever that xor has the same number of set bits.
     */
    public int combineInts(int a, int b) {
        int bitCount = Integer.bitCount(b ^ a ^ seed);
        int y = 842811041;
        int z = bitCount ^ 0x323c46a1;

        if ((seed ^ z) >= z) {
            y = 842811041 - (Integer.reverse(842811041) ^ 0x323c46a1);
        }

        int rotated = Integer.rotateRight(y, seed & 0x1f);

        for (int i = 0; i < 1; i++) {
            int current = seed;
            int t = z ^ y + current;
            z = t - t - t * current;
        }

        int w = z ^ (Integer.bitCount(z) ^ z) - (seed + rotated);

        return (a | rotated) ^ rotated & 0x13d ^ Integer.rotateLeft(y, 6) - w;
    }

    /**
     * Keyed transform of up to 32 bytes with a per-byte branch. Bytes are signed in Java, so
     * inputs 0x80..0xFF compare as -128..-1 in the test below.
     */
    public byte[] keyBytes(byte[] values, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int s = 842811112;
        int z = reversed ^ 0x323c46e8;

        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];

            int t = x << (s & 0x1f);
            int u = x + x * t;
            int w;

            if (((t | t) ^ t & 0x2e) > b) {
                w = t ^ (t + u) * 619;
                u -= w - b + (u + z) * 97;
            } else {
                w = t + ((t << (u & 0x1f)) - (z + b) * 815);
            }

            int m = u ^ z + z;
            s = w - (Integer.highestOneBit(m) ^ m ^ seed + m);
            int p = m + ((z | m) ^ z & 0x287);
            x = p + ((b ^ z) - (p + z));

            out[i] = (byte) (Integer.rotateLeft(s, 14) - z ^ x);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters in order. Each character enters only z, which feeds the next
     * step's t, so every character affects the result through the chain; an empty string returns a
     * value fixed by key and seed.
     */
    public int hashStringChars(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int c = 842810885;
        int z = reversed ^ 0x323c4605;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = z - ((seed ^ x) - (x - c));
            x ^= Integer.rotateRight(t, x & 0x1f) - (t ^ t);

            for (int k = 0; k < 4; k++) {
                t = (c + c) * 335 + (t + x) * 239 - (Integer.reverse(x) ^ x);
            }

            c = x ^ x;
            z = t ^ (ch ^ t ^ (seed ^ t));
        }

        return Integer.rotateLeft(c, 18) ^ x ^ z;
    }

    /**
     * Mixes x and y with seed: a switch picks one of four adjustments, then three rounds with i =
     * 3, 2, 1 update c and r, with i entering r.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 842811198;
        int b = bitCount ^ 0x323c473e;
        int r = a + (((0x323c473e | b) ^ 0x230) + (b + b));

        // The shifted value is a constant, so mode 0..3 depends only on b & 0x1f, and b depends on
        // the inputs only through the bit count of a.
        int mode = 842811198 << (b & 0x1f) & 3;
        switch (mode) {
            case 0 -> { b -= 842811198; }
            case 1 -> { c = 842811198 - ((r + r) * 143 ^ 842811198 >>> (r & 0x1f)); }
            case 2 -> { b = (Integer.lowestOneBit(842811198) ^ r) + 842811158; }
            default -> { c = 842811198 + Integer.rotateLeft(842811198, seed & 0x1f); }
        }

        for (int i = 3; i > 0; i--) {
            int t = (c + r) * 3;
            int current = seed;
            c ^= t - (b << (current & 0x1f));
            r += (r << (current & 0x1f)) + (b + i) * 483;
        }

        int w = b ^ Integer.rotateRight(r, b & 0x1f);

        return Integer.rotateLeft(c + ((Integer.lowestOneBit(w) ^ w) + (seed ^ r)), 17) - w ^ r + x;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value enters through Long.hashCode, which
     * xors its two halves, so 0L and -1L both hash to 0 and fold identically.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 842810793;
        int b = reversed ^ 0x323c45a9;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            Integer.reverseBytes(seed);

            for (int k = 0; k < 3; k++) {
                state += ((b | c) ^ b & 0x276) + (Integer.bitCount(b) ^ c);
            }

            int t = c + ((Integer.reverseBytes(c) ^ c) - (state << (b & 0x1f))) ^ Long.hashCode(value);
            state -= (b ^ t) + t * b;
            c = t ^ ((b | b) ^ b & 0x93) - (state - state);
        }

        return ((long) (Integer.rotateLeft(c, 16) + b ^ state) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Chunks the first 64 characters after reversing their order, so the tokens joined give the
     * reversed prefix; for "abc" the concatenation is "cba". Each character steers the cut points
     * through its shift c & 0x1f.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int r = 842811338;
        int q = bitCount ^ 0x323c47ca;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            state -= q >> (r & 0x1f);
            int t = q + ((Integer.lowestOneBit(seed) ^ state) - (state ^ state));
            r = state - seed;

            int shift = c & 0x1f;
            if (r >> shift >= t) {
                int u = state + (state + t);
                state = u ^ (Integer.rotateLeft(r, shift) ^ u * t);
            } else {
                r ^= t - state;
            }
            q = t - (r + state) * 779;

            cur.append(c);

            if (((Integer.rotateLeft(r, 20) + q ^ state) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Constant-time mix of v with seed; a test on w chooses how u is formed, and only the first
     * branch changes c before m is built from c, u and w.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int reversed = Integer.reverse(x);
        int c = 842811390;
        int t = x + Integer.rotateLeft(x, x & 0x1f);
        int w = (reversed ^ 0x323c47fe) - (t * t - (842811390 + t));

        int u;
        if (Integer.rotateRight(842811390, 30) < w) {
            u = v * 842811390 ^ t;
            c = 842811390 + (seed + 842811390 ^ w >>> 30);
        } else {
            int rotated = Integer.rotateLeft(t, 30);
            u = Integer.rotateLeft(t, v & 0x1f) + rotated;
        }

        int[] terms = new int[4];
        int m = (c ^ u) - (u ^ Integer.lowestOneBit(c));
        int shift = w & 0x1f;
        terms[0] = c >>> shift;
        terms[1] = m ^ m;
        terms[2] = seed + w;
        terms[3] = m - m;
        for (int k = 0; k < 4; k++) {
            m += terms[k] * w;
        }

        return Integer.rotateLeft(Integer.rotateLeft(c, shift) ^ m + c ^ c, 23) + w ^ m;
    }

    /**
     * Same scaling contract as scaleDoubles: the factor is ((k & 0x7f) + 1) / (|rotated| + 1),
     * with rotated taken from s and possibly reduced in the first branch.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        int s = 842810858;

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);

            int rotated = Integer.rotateLeft(s, state & 0x1f);
            state ^= Integer.rotateRight(rotated, rotated & 0x1f) - (v + state);

            int current = seed;
            // state * current may overflow, so the comparison is on the wrapped product.
            if (state * current <= s) {
                s -= (Integer.reverseBytes(s) ^ state) - Integer.rotateRight(state, s & 0x1f);
                rotated -= s + state;
            } else {
                state ^= Integer.rotateLeft(s, current & 0x1f) + (rotated + rotated);
            }

            s += Integer.rotateLeft(s, s & 0x1f) - (state + rotated);

            out[i] = values[i] * (((Integer.rotateLeft(s, 22) - rotated ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) rotated) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character in 32..95 per input
     * character, so output position 0 corresponds to the last kept input character.
     */
    public String scrambleStringReverse(String s) {
        int bitCount = Integer.bitCount(seed);
        int r = 842810614;
        int q = bitCount ^ 0x323c44f6;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = (seed ^ q) - q * c;
            int shift = c & 0x1f;
            int u = q - (Integer.rotateRight(r, shift) + (q >>> (t & 0x1f)));
            q = u - (Integer.rotateLeft(t, shift) ^ u - c) ^ (seed ^ r);

            if ((r ^ q) > q) {
                int w = q ^ ((r | c) ^ r & 0x38f) - (c ^ t);
                q = Integer.rotateLeft(w, shift) + (w ^ Integer.lowestOneBit(r));
            } else {
                r = Integer.rotateRight(r, r & 0x1f);
            }

            sb.append((char) (((Integer.rotateLeft(r, 21) ^ t ^ q) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Builds a new HashMixer8 on each call and mixes its mixSingleAlt(v) result rather than v, so
     * the result depends on that method as well as on seed.
     */
    public int mixIntWithHelper(int v) {
        HashMixer8 helper = new HashMixer8();
        int h = helper.mixSingleAlt(v);
        int x = seed ^ h;
        int reversed = Integer.reverseBytes(x);
        int c = 842810845;
        int b = (reversed ^ 0x323c45dd) + Integer.rotateLeft(842810845, 29);
        int m = x ^ ((x | b) ^ x & 0x8d);

        for (int i = 0; i < 4; i++) {
            c = c & 0x115 ^ (c | c) ^ m - h ^ (m >> (m & 0x1f) ^ b >> (seed & 0x1f));
        }

        for (int i = 0; i < 2; i++) {
            if (c >> (b & 0x1f) >= 24) {
                b += c + m - (seed ^ c);
            } else {
                b = m - i - (seed + m) * 391;
            }
        }

        Integer.rotateLeft(b, c & 0x1f);
        int w = Integer.rotateLeft(b, seed & 0x1f) ^ (Integer.highestOneBit(b) ^ m);
        int u = b ^ ((b + b) * 607 ^ (Integer.reverseBytes(b) ^ m));

        return Integer.rotateLeft(w, 2) ^ m ^ u;
    }

    /**
     * Constant-time blend of x and y with seed; the loop below runs its body exactly once, with
     * rounds = 1 and next = 0, then the result combines d, m and a rotation of e.
     */
    public int blendInts(int x, int y) {
        int a = y ^ x ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = bitCount ^ 0x323c476b;
        int m = 842811243 - ((Integer.lowestOneBit(b) ^ a) + bitCount);

        int current = seed;
        int e = b - (b + a ^ b - current);
        int d = (x + a) * 261 ^ a - current ^ a;

        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // With next = 0 the d branch shifts by zero, so d becomes d + (d ^ m).
            if (m << (e & 0x1f) < d) {
                m = (m + seed) * 505;
            } else {
                d = (d >>> (next & 0x1f)) + (d ^ m);
            }
            rounds = next;
        }

        int rotated = Integer.rotateLeft(e, d & 0x1f);

        return d ^ Integer.rotateLeft(m + (seed ^ rotated), 1) + rotated;
    }

    /**
     * Constant-time mix of v with seed; two passes compare (m + w) * 489, which may wrap, against
     * 20 to choose how w is updated.
     */
    public int shuffleInt(int v) {
        int x = v ^ seed;
        int y = Integer.reverse(x) ^ 0x323c47a3;
        int current = seed;
        int z = 842811299 - ((x | current) ^ x & 0x1c2 ^ 842811299 + x);
        int sum = y + x;
        int w = z ^ x - z - sum;
        int t = y + (current + x ^ sum * 331);
        int m = t ^ t;

        for (int i = 0; i < 2; i++) {
            if ((m + w) * 489 > 20) {
                w = m - w;
            } else {
                w ^= ((x | m) ^ x & 0x1a3) - (Integer.bitCount(m) ^ w);
            }
        }

        return x - Integer.rotateRight(m, w & 0x1f) ^ Integer.rotateLeft(w, 30) - m;
    }

    /**
     * Running wrapping sums like cumulativeHashes, with s in the low half of each added word; out
     * has min(length, 32) entries.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        int s = 842811108;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            Integer.bitCount(s);
            for (int k = 0; k < 4; k++) {
                Integer.highestOneBit(seed);
            }

            int rounds = 4;
            int t;
            // rounds counts 4, 3, 2, 1, so the body runs four times and t keeps the last round's
            // value.
            do {
                t = (state + s) * 691;
                s ^= state - state - (Integer.reverseBytes(t) ^ t);
            } while (--rounds > 0);

            int u = t - (s - v);
            int w = Integer.reverse(v) ^ state;
            int current = seed;
            int m = state + (state >> (current & 0x1f));
            state = m - (m - s - (s - m));

            acc += (long) (Integer.rotateLeft(s, 8) ^ state ^ u + (w + u * current)) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, seedVal)) longs, so 5 gives five, 100 gives 64 and any negative
     * value gives an empty list. seedVal sets the count and, through x, the starting state.
     */
    public List<Long> generateLongs(int seedVal) {
        int x = seed ^ seedVal;
        int reversed = Integer.reverseBytes(x);
        int s = 842811286;
        int z = reversed ^ 0x323c4796;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // The four terms are fixed at the start of each step, before s is updated by them in
            // turn.
            int[] terms = {Integer.highestOneBit(i) ^ z, Integer.reverse(s) ^ s, x - s, z + i};
            for (int k = 0; k < 4; k++) {
                s ^= terms[k] ^ x;
            }

            for (int k = 0; k < 4; k++) {
                if (s - s >= s) {
                    x ^= Integer.rotateRight(s, seed & 0x1f) + (z - x);
                } else {
                    z += z + k;
                }
            }

            int t = x + s * x;
            int u = z + (t - s);
            x = t ^ Integer.rotateLeft(s, t & 0x1f) - ((u | i) ^ u & 0x310);
            z = u + (x >>> (seed & 0x1f) ^ Integer.rotateRight(u, s & 0x1f));

            // Packs the mixed word in the high half and s in the low half; << binds tighter than
            // &, and & tighter than ^.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 30) - z ^ x) << 32 ^ s & 0xffffffffL));
        }

        return out;
    }

    /**
     * Folds at most a 16 by 16 grid row by row in forward order, skipping null rows. Each value
     * passes through t, then four xor rounds between c and b, then four squaring rounds on state
     * over a fixed set of terms.
     */
    public long foldIntMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int c = 842810916;
        int b = reversed ^ 0x323c4624;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }

            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                b ^= state >>> (seed & 0x1f);
                int t = state ^ (Integer.bitCount(state) ^ b) + c * c ^ v;
                c = t * t;
                state = t + Integer.rotateLeft(c, t & 0x1f);

                for (int k = 0; k < 4; k++) {
                    c ^= b >>> (b & 0x1f) ^ seed * b;
                    b ^= c + state;
                }

                int[] terms = new int[4];
                terms[0] = state - state;
                int current = seed;
                terms[1] = state * current;
                terms[2] = current ^ state;
                terms[3] = state & 0x332 ^ (state | state);
                for (int k = 0; k < 4; k++) {
                    state += state * state ^ (Integer.reverse(terms[k]) ^ b);
                }
            }
        }

        return ((long) (Integer.rotateLeft(c, 13) + b ^ state) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps each of up to 32 inputs to a derived int, then sorts those derived ints; the returned
     * array holds the mixed values in order, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int c = 842810774;
        int b = reversed ^ 0x323c4596;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = state + (c >> (v & 0x1f));
            for (int k = 4; k > 0; k--) {
                int shift = t & 0x1f;
                b ^= Integer.rotateLeft(t, shift) < 15 ? c << (seed & 0x1f) : (b << shift) + (c - k);
            }

            c += (seed + c) * 7;
            state = t - (c ^ c) + (v ^ b);
            out[i] = Integer.rotateLeft(c, 22) ^ state ^ b;
        }

        // selection sort, ascending or descending
        for (int i = 0; i < n; i++) {
            // Each pass scans the tail from i + 1 for the smallest value, or the largest when
            // descending, and swaps it into slot i; strict comparison keeps the earliest of equal
            // values. Ascending [5, 2, 9] becomes [2, 5, 9], descending gives [9, 5, 2].
            int k = i + 1;
            int best = i;
            for (; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * Constant-time mix of x with seed: the switch picks one update by the low two bits of a
     * rotated a, then d, a and b combine with x's lowest set bit.
     */
    public int mixIntThree(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x323c4736;
        int t = 0x323c4736 ^ Integer.rotateRight(a, b & 0x1f) + b * x;
        int shift = x & 0x1f;
        int d = t ^ Integer.rotateLeft(a, shift);

        switch (Integer.rotateLeft(a, shift) & 3) {
            case 0 -> {
                int current = seed;
                d ^= ((b | current) ^ b & 0x3f) - ((current | a) ^ a & 0x194);
            }
            case 1 -> { a ^= (Integer.lowestOneBit(b) ^ a) - (b ^ b); }
            case 2 -> { a *= seed; }
            case 3 -> { b ^= Integer.rotateRight(b, a & 0x1f) - Integer.rotateRight(b, shift); }
            default -> { b ^= d + d; }
        }

        int w = b ^ ((b | x) ^ b & 0x3a7);

        return Integer.rotateLeft(Integer.lowestOneBit(x) ^ a ^ ((d | d) ^ d & 0x3e4) ^ d, 17) ^ a ^ w;
    }
}
