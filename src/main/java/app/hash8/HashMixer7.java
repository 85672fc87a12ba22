/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings, token arrays, string
 * maps and int matrices into hashes, scrambled copies, chunk lists, histograms, token counts,
 * buckets or match indexes. Each method keeps its own local registers (state, mix, acc, h and the
 * like), starts them from the public seed field and fixed constants, and walks its capped input
 * once. Each element is folded into the registers before one output item is emitted, or a single
 * packed value is produced at the end. The only state shared between calls is seed, which is
 * public and writable, so reassigning it changes later results. Null arrays, strings and maps give
 * empty results or the value for empty input.
 */
package app.hash8;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, bytes, strings and collections, keyed by {@link #seed}.
 * Inputs are capped at 32 elements, 64 characters or 16x16 matrix cells.
 */
public final class HashMixer7 {

    /**
     * Key read by the routines; it is public and non-final, so a caller that reassigns it changes
     * what later calls return.
     */
    public int seed = 979091;
    /**
     * Set once in the constructor to the same fixed value for every instance.
     */
    public final long salt;

    public HashMixer7() {
        salt = 850098617L;
    }

    /**
     * Derives x, y and zz from p, q and seed, uses their low bytes to offset |p| and |q|, takes
     * the gcd of the two offsets with Euclid's loop, and XORs the gcd with the derived bits. Each
     * offset adds at least 1 to an absolute value taken as long, so both operands are positive
     * even for Integer.MIN_VALUE, and the remainder loop never divides by zero.
     */
    public long mixPairGcd(int p, int q) {
        int h = p ^ q ^ seed;

        int s = Integer.bitCount(h) ^ 0x32ab7a64;
        int t = h * p ^ (Integer.lowestOneBit(seed) ^ s);
        int u = s + (850098788 * p + (0x32ab7a64 ^ seed));
        if (t - t > 850098788) {
            u = u - (u * p ^ t + 850098788) ^ ((0x32ab7a64 | seed) ^ 0x264);
        } else {
            t += (850098788 + u) * 429;
        }

        int x = Integer.reverse(u) ^ 0x32ab7a64 ^ (t ^ u);
        int y = (t + seed) * 165 + ((t | seed) ^ t & 0xcc);
        int zz = t - (seed + t + (x - p));
        // (zz & 0xff) adds 0..255; for example p = -7 with a zz low byte of 4 gives aa = 7 + 4 + 1
        // = 12.
        long aa = Math.abs((long) p) + (zz & 0xff) + 1L;
        long bb = Math.abs((long) q) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (bb != 0L) {
            // Trace with aa = 12, bb = 18: rem 12 swaps them to 18, 12; rem 6 gives 12, 6; rem 0
            // gives 6, 0, so the loop ends with aa = 6, the gcd.
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        // + binds tighter than ^, so x is added to the rotated y first; the int result is
        // sign-extended to long before the XOR, so a negative value also sets the upper 32 bits.
        return aa ^ (zz ^ Integer.rotateLeft(y, 7) + x);
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces whose boundaries come
     * from the running state; joining the returned pieces in order gives back that prefix. A null
     * or empty input returns an empty list.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int mix = 850099162;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7bda;
        // Null is read as an empty string, so the loop body never runs.
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            // Two mixing rounds per character advance acc and mix before the character itself is
            // folded in below.
            for (int r = 0; r < 2; r++) {
                acc -= ((acc | acc) ^ acc & 0x6b) - mix * mix;
                mix -= acc + state + (seed ^ acc);
            }
            int t = acc + (mix * acc + state * mix);
            for (int r = 1; r >= 0; r--) {
                if ((t ^ state) != state) {
                    mix -= mix ^ t ^ Integer.rotateLeft(state, state & 0x1f);
                } else {
                    state = Integer.rotateLeft(t, r & 0x1f) ^ t - seed;
                }
            }
            // The character's low five bits choose the rotation of mix; this is where the input
            // first reaches the state.
            acc = t + Integer.rotateLeft(mix, ch & 0x1f);
            state ^= mix * mix - Integer.rotateLeft(acc, seed & 0x1f);
            sb.append(ch);
            // A piece ends after the current character when bit 1 of the mixed value is clear; a
            // value ending in binary 01 closes it, one ending in 10 does not.
            if (((Integer.rotateLeft(mix, 8) + acc ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps empty strings out of the result.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, driven by mix and acc that
     * start from key and seed. Output length equals min(length, 32), and null gives an empty
     * array. Each byte enters through the shift of acc and the multiply into rot, and the
     * registers carry over, so later output bytes depend on earlier input bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = 850098982;
        int acc = Integer.reverseBytes(key ^ seed) ^ 0x32ab7b26;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] arr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            Integer.reverseBytes(seed);
            // Only the low five bits become the shift count, giving 0..31.
            int shift = mix & 0x1f;
            int rot = Integer.rotateLeft(mix, shift);
            // The low two bits pick one of three updates; values 2 and 3 both fall to the default.
            switch (Integer.rotateLeft(rot, shift) & 3) {
                case 0 -> rot ^= mix + mix;
                case 1 -> acc += Integer.rotateLeft(mix, acc & 0x1f) + (rot ^ mix);
                default -> rot += mix - mix;
            }
            // Masking v with 0x1f makes a negative byte a valid shift too; v = -1 gives a shift of
            // 31.
            int t = mix + (acc >> (v & 0x1f));
            mix = t - t - (rot >> (rot & 0x1f));
            for (int r = 0; r < 2; r++) {
                rot ^= rot * v;
                mix -= (acc + rot) * 239 - (mix ^ acc);
            }
            // The cast keeps only the low 8 bits of the combined word.
            arr[i] = (byte) (Integer.rotateLeft(mix, 27) ^ rot ^ acc);
        }
        return arr;
    }

    /**
     * Walks the first 32 elements, evolving h from seed, target and each element, and returns the
     * index of the last element whose derived value equals target. Returns -1 if none matches or
     * data is null; because idx is overwritten on each hit, a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] data, int target) {
        int h = seed ^ target;
        Integer.bitCount(h);
        int c = data == null ? 0 : Math.min(data.length, 32);
        int mix = 850098904;
        int idx = -1;
        for (int i = 0; i < c; i++) {
            int current = data[i];
            // shift is read from h before h changes in this iteration, so rot and t use the h left
            // by the previous element.
            int shift = h & 0x1f;
            int rot = Integer.rotateRight(mix, shift);
            int t = mix - Integer.rotateLeft(mix, shift);
            mix = t ^ rot - seed + (rot ^ seed);
            int u = Integer.rotateLeft(rot, seed & 0x1f) ^ h * current;
            if ((u ^ mix) <= u) {
                int w = h + (Integer.rotateRight(u, shift) + (h - mix));
                h = w - (Integer.bitCount(current) ^ w);
            } else {
                h = Integer.rotateLeft(h, u & 0x1f);
            }
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                h -= (h | mix) ^ h & 0x2a6 ^ h - u;
            }
            // The test compares all 32 bits, so a hit needs an exact match, not a masked one.
            if ((Integer.rotateLeft(mix, 7) - u ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Encodes the first 32 bytes with h, mix and acc seeded from key and seed; h takes in each
     * byte, and the three registers together set the output byte.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int h = key ^ seed;
        int mix = 850098746;
        int acc = Integer.reverseBytes(h) ^ 0x32ab7a3a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] arr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // v is a signed byte, so values above 127 enter h as negatives; 0xFF contributes -1.
            h -= (h + v) * 721 + ((acc | mix) ^ acc & 0x215);
            int t = mix + (acc ^ acc);
            // (h ^ acc) & 3 is 0..3, so each numbered case can run and the default handles 3.
            switch ((h ^ acc) & 3) {
                case 0 -> h ^= t - seed;
                case 1 -> t ^= (seed | h) ^ h & 0x248;
                case 2 -> acc -= h * t;
                default -> acc += Integer.reverse(acc) ^ acc;
            }
            Integer.rotateRight(acc, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                acc ^= t + t ^ h >>> (t & 0x1f);
            }
            int u = t * v ^ Integer.rotateLeft(t, h & 0x1f);
            mix = u - ((Integer.bitCount(seed) ^ u) - (u + u) * 775);
            // The cast keeps the low 8 bits.
            arr[i] = (byte) (Integer.rotateLeft(mix, 4) ^ h ^ acc);
        }
        return arr;
    }

    /**
     * Counts the first 32 tokens under keys built from the trimmed token plus a hex tag of 0..31
     * taken from the running state, so equal tokens at different positions can land under
     * different keys. The counts sum to the number of tokens read, and the LinkedHashMap keeps
     * keys in order of first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int mix = 850099302;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7c66;
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String token = tokens[i];
            // A null token contributes 0 to the state and the empty string to its key.
            int cd = token == null ? 0 : token.hashCode();
            state -= (acc & 0x347 ^ (acc | acc)) + (mix - cd);
            acc = (mix | mix) ^ mix & 0x3b9;
            mix = Integer.rotateLeft(mix, acc & 0x1f) + (Integer.bitCount(state) ^ acc);
            Integer.reverse(cd);
            Integer.rotateRight(mix, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                state += state - acc;
            }
            // The & 0x1f tag is one or two lowercase hex digits; with tag 26 the token " cat "
            // becomes the key "cat1a".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // A put on an existing key only replaces its count; the key keeps its original
            // position in the LinkedHashMap.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps one int to another through s, t and h, with four rounds that each update either s or t
     * depending on a signed comparison of rotated h against s.
     */
    public int scrambleInt(int value) {
        int h = seed ^ value;
        Integer.bitCount(h);
        int s = ((Integer.reverse(value) ^ 0x32ab7a7e) + 850098814) * 507 ^ 850098814 - seed;
        int t = (0x32ab7a7e | h) ^ 0x22;
        // r counts from 4 down to 1 and only feeds the rotation in the else branch.
        for (int r = 4; r > 0; r--) {
            // The rotation amount is h's own low five bits; h stays fixed across the rounds, so
            // only s changes the outcome of this test.
            if (Integer.rotateLeft(h, h & 0x1f) >= s) {
                s ^= (h >>> (s & 0x1f)) - s * h;
            } else {
                t = Integer.bitCount(t) ^ h ^ Integer.rotateRight(h, r & 0x1f);
            }
        }
        int u = s ^ (Integer.lowestOneBit(t) ^ t ^ h * t);
        // When t is 0 the highest-bit term is skipped and h is used alone; highestOneBit(u) ^ u
        // clears u's top set bit, so 0b1011 becomes 0b0011.
        return (t != 0 ? h ^ (Integer.highestOneBit(u) ^ u) : h) ^ Integer.rotateLeft(t, 10) + u;
    }

    /**
     * Returns one mixed int per element of the first 32; state, mix and acc carry over between
     * elements, so out[i] depends on data[0..i].
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int mix = 850099287;
        int acc = Integer.bitCount(state) ^ 0x32ab7c57;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = data[i];
            int x = acc ^ (Integer.rotateRight(mix, v & 0x1f) ^ acc * v);
            int y = state + (state * seed ^ (mix ^ mix));
            // sel is 0..3: 0 rotates mix, 1 sets x to v (x ^ (x ^ v)), and 2 or 3 fold a
            // byte-swapped mix into x.
            int sel = (seed + y) * 249 & 3;
            if (sel != 0) {
                x ^= sel != 1 ? Integer.reverseBytes(mix) ^ mix : x ^ v;
            } else {
                mix -= Integer.rotateLeft(mix, y & 0x1f);
            }
            for (int r = 0; r < 2; r++) {
                // The product is compared as a signed int, so a product that wraps to a negative
                // value also takes the first branch.
                if ((y + x) * 143 < 13) {
                    y += (Integer.reverse(mix) ^ mix) + ((mix | v) ^ mix & 0x248);
                } else {
                    x -= x - seed + (Integer.highestOneBit(seed) ^ x);
                }
            }
            int t = x ^ y;
            mix -= t - t;
            acc = x + (Integer.highestOneBit(mix) ^ mix);
            state = Integer.rotateLeft(y, acc & 0x1f) ^ acc - acc;
            // Precedence makes this (rotateLeft(mix, 16) - acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 16) - acc ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by up to 16 columns of an int matrix, row by row, into mix, with k
     * fixed from seed for the whole pass. A null or empty matrix hashes the starting registers.
     */
    public long hashMatrix(int[][] mat) {
        int mix = 850099037;
        int k = Integer.reverse(seed) ^ 0x32ab7b5d;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int e = 0; e < m; e++) {
            int[] row = mat[e];
            // A null row is skipped without touching mix, so it hashes the same as an empty row.
            if (row == null) continue;
            // Each row is capped on its own, so ragged rows are accepted.
            int inner = Math.min(row.length, 16);
            for (int f = 0; f < inner; f++) {
                int v = mat[e][f];
                // k never changes inside the loops, so every cell uses the same shift.
                int shift = k & 0x1f;
                int t = mix ^ (seed >> (seed & 0x1f) ^ mix >> shift);
                int u;
                // The else branch runs only when the cell equals seed ^ k, and v then drops out of
                // that step.
                if ((seed ^ k) != v) {
                    u = t - (seed >> (t & 0x1f)) - ((v + k) * 7 ^ seed + k);
                } else {
                    u = t - k;
                }
                mix = u ^ (u << shift) - (k >> shift) ^ ((seed | k) ^ seed & 0x1e);
            }
        }
        // Packs two words: the high 32 bits come from rotated mix, seed and k, and the low 32 bits
        // are mix read as unsigned, since << binds before & and & before ^.
        return (long) (Integer.rotateLeft(mix, 3) ^ seed ^ k) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces and returns them as an
     * array; a boundary falls where bit 2 of the mixed state is clear after a character is
     * appended.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int mix = 850098626;
        int acc = Integer.bitCount(state) ^ 0x32ab79c2;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            // The character enters acc here, and acc then flows into state and mix below.
            acc = acc - (Integer.reverse(state) ^ state) ^ state + ch - (Integer.bitCount(mix) ^ mix);
            int t = state - Integer.rotateLeft(acc, mix & 0x1f);
            state = t + Integer.rotateLeft(t, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                if (((acc | acc) ^ acc & 0x187) < mix) {
                    acc -= Integer.highestOneBit(acc) ^ state;
                } else {
                    mix += state * mix;
                }
            }
            mix -= Integer.reverse(acc) ^ state ^ ((mix | state) ^ mix & 0x40);
            sb.append(ch);
            // A mixed value ending in binary 011 has bit 2 clear and closes the piece; one ending
            // in 100 keeps it open.
            if (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // A null or empty input gives a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the matrix like the forward variant, but reads each row from its last capped column
     * to its first, with state, mix and acc carried across all cells.
     */
    public long hashMatrixReverse(int[][] mat) {
        int state = seed;
        int mix = 850099234;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7c22;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int e = 0; e < m; e++) {
            int[] row = mat[e];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int f = 0; f < inner; f++) {
                // For a row of length 20, inner is 16, so the reads run from column 15 down to 0
                // and columns 16..19 are never read.
                int v = mat[e][inner - 1 - f];
                int g = mix + (state * state - state * mix);
                state ^= g - acc;
                int t = state - seed - (state >> (seed & 0x1f));
                // In the else branch, state ^= state ^ v sets state to exactly v.
                if (Integer.rotateLeft(t, seed & 0x1f) != v) {
                    Integer.rotateLeft(t, v & 0x1f);
                    g = (state ^ state) + (Integer.reverseBytes(t) ^ state);
                } else {
                    state ^= state ^ v;
                }
                // The low two bits of g's byte-swapped XOR choose one of four updates; only case 1
                // changes g, which feeds acc right after.
                switch ((Integer.reverseBytes(g) ^ g) & 3) {
                    case 0 -> state += t - state - (state >>> (g & 0x1f));
                    case 1 -> g ^= t ^ v;
                    case 2 -> state = (state + t) * 743 ^ (Integer.bitCount(t) ^ state);
                    default -> t += state >>> (state & 0x1f);
                }
                acc = t - (g + g) * 739;
                mix = state + acc - ((v | acc) ^ acc & 0x23e);
            }
        }
        // The high word comes from rotated mix, acc and state; the low word is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 4) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Follows the same shape as mixPairGcd: scramble p, q and seed into h and t, offset |p| and
     * |q| by their low bytes, take the gcd and XOR it with the scrambled bits.
     */
    public long mixPairGcdAlt(int p, int q) {
        int h = p ^ q ^ seed;

        int s = (Integer.reverseBytes(h) ^ 0x32ab7afa) + 850098938 * h;
        int t = Integer.rotateLeft(h, seed & 0x1f) + (s - h);
        // Three rounds fold s into h and t; s itself stays unchanged here.
        for (int r = 0; r < 3; r++) {
            h -= Integer.rotateRight(s, t & 0x1f) ^ s - s;
            t ^= s + s;
        }
        int u = s ^ Integer.rotateRight(h, p & 0x1f) + (seed + h);
        for (int r = 0; r < 2; r++) {
            if (((h | r) ^ h & 0x1be) >= u) {
                h = h & 0x2f9 ^ (h | h) ^ t * p;
            } else {
                // An unsigned shift by h's low five bits; a shift of 0 leaves u unchanged.
                u >>>= h & 0x1f;
            }
        }
        int w = u - (u >>> (u & 0x1f)) ^ Integer.highestOneBit(h) ^ t + h;

        // Worked case: p = 8 with an h low byte of 3 gives 12; q = 5 with a t low byte of 3 gives
        // 9; the loop then yields gcd 3.
        long aa = Math.abs((long) p) + (h & 0xff) + 1L;
        long bb = Math.abs((long) q) + (t & 0xff) + 1L;
        while (bb != 0L) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        // Rotating t by 17 moves its low bits into the upper part of the XOR.
        return aa ^ (h ^ Integer.rotateLeft(t, 17) ^ w);
    }

    /**
     * Counts the first 64 characters into 7 bins chosen from the running state, adding a weight of
     * 1..4 per character, so for n characters the bins sum to between n and 4n. Null or empty
     * input returns all zeros.
     */
    public int[] histogram(String s) {
        int state = seed;
        int mix = 850099201;
        int acc = Integer.reverse(state) ^ 0x32ab7c01;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            mix ^= state - seed ^ (state ^ mix);
            state ^= (state + mix) * 475;
            acc -= mix - mix;
            int c = acc ^ ch;
            // Branches on acc ^ ch being exactly 9; otherwise mix is reset to a rotation of state.
            if (c == 9) {
                state = state + ((Integer.highestOneBit(ch) ^ state) - (state ^ state)) + Integer.rotateRight(acc, mix & 0x1f);
            } else {
                mix = Integer.rotateRight(state, acc & 0x1f);
            }
            // Four derived words are each folded into mix through their highest set bit.
            int[] parts = {acc >> (ch & 0x1f), c, state - acc, Integer.rotateLeft(mix, seed & 0x1f)};
            for (int r = 0; r < 4; r++) {
                mix += Integer.highestOneBit(parts[r]) ^ acc;
            }
            // Masking off the sign bit keeps the remainder in 0..6; 0x8000000A masks to 10 and
            // lands in bin 3.
            hist[((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag of the mixed state, in the
     * source map's iteration order, with values copied as strings. A null map gives an empty map,
     * and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = 850099578;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7d7a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> ent : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(ent.getKey());
            int kd = key.hashCode();
            int d = state - mix;
            for (int r = 2; r >= 0; r--) {
                state += Integer.rotateRight(acc, acc & 0x1f);
                acc = state + r - (d - seed);
            }
            // Multiplying by the key's hash makes the chosen update depend on the key as well as
            // on the state.
            switch (state * kd & 3) {
                case 0 -> state -= (acc | kd) ^ acc & 0xc8;
                case 1 -> state -= Integer.rotateLeft(state, d & 0x1f) ^ acc >>> (state & 0x1f);
                case 2 -> Integer.rotateRight(d, kd & 0x1f);
                default -> acc += (acc | state) ^ acc & 0x2f4;
            }
            mix = state - seed ^ ((acc | acc) ^ acc & 0x13d);
            acc ^= Integer.rotateRight(acc, mix & 0x1f);
            int t = state ^ acc * acc;
            state = t - (t >>> (kd & 0x1f));
            // toHexString gives up to 8 lowercase digits, and a negative value appears in
            // two's-complement form, so -1 becomes ffffffff. If two entries build the same key,
            // the later value replaces the earlier one.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 22) + acc ^ state), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Gives one int per element of the first 32: v enters state first, state and t set mix, and a
     * branch chooses how acc is rebuilt.
     */
    public int[] mixIntsAlt(int[] data) {
        int state = seed;
        int mix = 850099271;
        int acc = Integer.reverse(state) ^ 0x32ab7c47;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = data[i];
            state += Integer.bitCount(mix) ^ acc ^ v;
            int t = acc - (Integer.rotateLeft(acc, acc & 0x1f) ^ ((seed | acc) ^ acc & 0x92));
            mix = state ^ t;
            // lowestOneBit(t) ^ t clears t's lowest set bit; for t = 12 (0b1100) it gives 8.
            if ((Integer.lowestOneBit(t) ^ t) != mix) {
                acc = (t ^ mix - mix) + seed * state;
            } else {
                acc = t - (state * mix ^ (Integer.highestOneBit(t) ^ state));
            }
            // Rotating left by 31 equals rotating right by 1.
            out[i] = Integer.rotateLeft(mix, 31) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Derives v, w and x from p, q and seed, offsets |p| and |q| by the low bytes of v and w, and
     * XORs the gcd with v, rotated w and x.
     */
    public long mixPairGcdB(int p, int q) {
        int h = p ^ q ^ seed;
        int t = Integer.bitCount(h) ^ 0x32ab7a31;
        // Only p's low five bits set the rotation of the constant.
        int s = p & 0x1f;
        int v = h ^ Integer.rotateRight(850098737, s);
        int w = 850098737 - (v + t) * 19;
        int x = t ^ v >> s;
        for (int r = 3; r >= 0; r--) {
            // v * w may overflow, so the test is on the wrapped signed product.
            if (v * w < w) {
                x += (x | w) ^ x & 0x32e;
            } else {
                x -= v - r;
            }
        }
        // With p = 0 and a v low byte of 0, aa = 1, so the gcd is 1 whatever bb is.
        long aa = Math.abs((long) p) + (v & 0xff) + 1L;
        long bb = Math.abs((long) q) + (w & 0xff) + 1L;
        while (bb != 0L) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        return aa ^ (v ^ Integer.rotateLeft(w, 10) - x);
    }

    /**
     * Encodes the first 32 bytes; each byte's low five bits set the shift for that step, and h
     * takes in v and acc at the end of the step.
     */
    public byte[] transformBytesAlt(byte[] data, int key) {
        int h = key ^ seed;
        int mix = 850098745;
        int acc = Integer.reverse(h) ^ 0x32ab7a39;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] arr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // A negative byte still yields 0..31; -3 & 0x1f is 29.
            int shift = v & 0x1f;
            int t = mix - ((h >> shift) - ((mix | mix) ^ mix & 0x2d3));
            // Comparing acc shifted left with h decides whether acc mixes with its own shifted
            // copy or with t squared.
            if (acc << shift != h) {
                acc ^= (acc >>> shift) - (t ^ t);
                t -= (t ^ v) + ((acc | acc) ^ acc & 0x2ad);
            } else {
                acc ^= t * t;
            }
            // Three rounds with r = 3, 2, 1; the rotated acc is compared as signed, so any
            // negative rotation takes the first branch.
            for (int r = 3; r > 0; r--) {
                int hs = h & 0x1f;
                if (Integer.rotateRight(acc, hs) <= r) {
                    t ^= Integer.rotateRight(t, shift) - (acc >>> hs);
                } else {
                    h += acc + acc;
                }
            }
            mix = t ^ acc >> (acc & 0x1f);
            int u = h ^ (mix + h) * 13 - Integer.rotateRight(mix, h & 0x1f);
            h = u ^ (v + acc) * 191 + (u + mix) * 251;
            // Only the low byte of the combined word is kept.
            arr[i] = (byte) (Integer.rotateLeft(mix, 15) - acc ^ h);
        }
        return arr;
    }

    /**
     * Encodes the first 32 bytes, but each byte contributes only its bit count. For the same key
     * and seed, two inputs whose bytes have matching bit counts position by position give
     * identical output.
     */
    public byte[] transformBytesB(byte[] data, int key) {
        int mix = 850099504;
        int acc = Integer.bitCount(key ^ seed) ^ 0x32ab7d30;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] arr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int c = mix - seed;
            // v is sign-extended before counting, so the byte 0xFF counts 32 set bits while 0x7F
            // counts 7.
            mix = (mix ^ Integer.bitCount(v)) + acc * acc;
            int t = acc ^ mix * seed;
            // t * c & 3 is 0..3, so one of the four numbered cases runs for each byte.
            switch (t * c & 3) {
                case 0 -> t ^= (seed + c) * 533 ^ (Integer.reverse(c) ^ mix);
                case 1 -> t = t & 0x230 ^ (seed | t);
                case 2 -> {
                    t = (mix | c) ^ mix & 0x156;
                    t ^= Integer.reverse(seed) ^ mix;
                }
                case 3 -> c ^= t - c - (seed + c);
                default -> c -= mix ^ t;
            }
            acc = (mix ^ t) - (t & 0x135 ^ (seed | t));
            for (int r = 0; r < 3; r++) {
                acc ^= acc - seed;
            }
            // The cast keeps the low 8 bits of the combined word.
            arr[i] = (byte) ((mix + c) * 73 ^ c ^ Integer.rotateLeft(mix, 25) - acc);
        }
        return arr;
    }

    /**
     * Produces a string as long as the first 64 characters of s, reading those characters from
     * last to first; each output character depends on the reversed input read so far and on seed.
     */
    public String scrambleString(String s) {
        int state = seed;
        int mix = 850099245;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7c2d;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // With lim = 3 the reads are indexes 2, 1, 0, so the first output character comes from
            // the last input character.
            char v = str.charAt(lim - 1 - i);
            int t = mix ^ (state ^ state) - mix * acc;
            int u = acc ^ (Integer.lowestOneBit(state) ^ acc);
            // When this signed test holds, the character enters t through state * v; otherwise it
            // can still enter through the default case below.
            if ((u & 0x34a ^ u) <= t) {
                t -= state * v;
            }
            // lowestOneBit(u) ^ u clears u's lowest set bit, and the low two bits pick the update;
            // 2 and 3 share the default.
            switch ((Integer.lowestOneBit(u) ^ u) & 3) {
                case 0 -> state = t * state - (state - t);
                case 1 -> u = state ^ state;
                default -> t ^= Integer.bitCount(v) ^ state;
            }
            acc = u + ((state + state) * 659 - Integer.rotateLeft(state, t & 0x1f));
            state += (Integer.highestOneBit(state) ^ state) - (t ^ acc);
            mix = state + state;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1; h starts from seed and target, and acc takes in each element.
     */
    public int indexOfMatchAlt(int[] data, int target) {
        int h = seed ^ target;
        int mix = 850099564;
        int acc = Integer.bitCount(h) ^ 0x32ab7d6c;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int current = data[i];
            // The element enters the selector through acc + current, and case 2 leaves h
            // unchanged.
            switch ((acc + current) * 145 & 3) {
                case 0 -> h += mix * acc;
                case 1 -> h -= (h + h) * 63;
                case 2 -> { }
                case 3 -> h ^= mix ^ h;
                default -> acc -= mix + h + h * h;
            }
            int t = acc ^ acc ^ Integer.rotateLeft(acc, seed & 0x1f);
            int u = h + (current + acc) * 653;
            acc -= (t + acc) * 183;
            mix = acc ^ u;
            // h is rebuilt from mix and acc, so the case update above reaches the match test only
            // through u and mix.
            h = Integer.bitCount(mix) ^ acc;
            if ((Integer.rotateLeft(mix, 2) ^ h ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts tokens with the same scheme as countTokens but a different register update: trimmed
     * token plus a 0..1f hex tag, counts in first-appearance order, summing to the number of
     * tokens read.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = seed;
        int mix = 850098854;
        int acc = Integer.reverse(state) ^ 0x32ab7aa6;
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String token = tokens[i];
            int cd = token == null ? 0 : token.hashCode();
            int shift = cd & 0x1f;
            int t = mix + (mix >> shift);
            mix = t ^ (Integer.bitCount(cd) ^ acc) - Integer.rotateRight(t, shift);
            // acc * acc & 3 is 0..3 and selects which register changes for this token.
            switch (acc * acc & 3) {
                case 0 -> state ^= cd ^ acc;
                case 1 -> acc ^= state + acc;
                case 2 -> mix += mix >>> (state & 0x1f);
                case 3 -> acc += (cd | state) ^ state & 0x198;
                default -> acc = (acc >> (seed & 0x1f)) + (mix + state) * 713;
            }
            // acc ^= acc ^ ... leaves acc equal to mix ^ ((state + state) * 369), dropping its old
            // value.
            acc ^= acc ^ mix ^ (state + state) * 369;
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) ^ state ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * New keys are prefix + key + the full-width hex of the mixed state; values are copied as
     * strings, in the source map's order.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = 850098679;
        int acc = Integer.bitCount(state) ^ 0x32ab79f7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int kd = key.hashCode();
            switch (((state | acc) ^ state & 0x15d) & 3) {
                case 0 -> state ^= seed ^ state;
                case 1 -> mix += seed;
                case 2 -> acc += mix ^ mix;
                case 3 -> state ^= ((mix | state) ^ mix & 0x1de) + (mix ^ mix);
                default -> acc += acc + kd + (acc + state) * 917;
            }
            // The key hash's low five bits shift mix left; a shift of 0 gives t = mix - mix = 0.
            int t = mix - (mix << (kd & 0x1f));
            int shift = state & 0x1f;
            int u = t - (state >>> shift ^ (Integer.bitCount(seed) ^ t));
            state += Integer.rotateRight(u, shift);
            Integer.reverseBytes(u);
            mix = (acc + acc) * 501 - ((kd | acc) ^ acc & 0x2be);
            // A duplicate built key overwrites the earlier value, so the result can hold fewer
            // entries than the source.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 7) ^ state ^ acc), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Puts t and w through four rounds of conditional updates, then x and zz supply the low-byte
     * offsets for |p| and |q| before the gcd is taken.
     */
    public long mixPairGcdC(int p, int q) {
        int h = p ^ q ^ seed;
        int s = 0x32ab7b8c ^ Integer.bitCount(h);
        int t = (h + h) * 535;
        int u = t * p;
        int v = s + (u - u);
        // t's low five bits set the rotation; t * t wraps on overflow.
        int w = Integer.rotateRight(v, t & 0x1f) ^ t * t;
        for (int r = 0; r < 4; r++) {
            if ((Integer.highestOneBit(v) ^ t) > w) {
                w = t * p;
            } else {
                t += t * w;
            }
        }
        int x = t + (w - p ^ ((v | w) ^ v & 0x14d)) + (v + w) * 489;
        int y = v ^ (seed ^ x);
        int zz = w ^ (w >> (y & 0x1f) ^ w >>> (w & 0x1f));
        // Worked case: p = 4 with an x low byte of 1 gives 6; q = 2 with a zz low byte of 1 gives
        // 4; the gcd is 2.
        long aa = Math.abs((long) p) + (x & 0xff) + 1L;
        long bb = Math.abs((long) q) + (zz & 0xff) + 1L;
        while (bb != 0L) {
            long rem = aa % bb;
            aa = bb;
            bb = rem;
        }
        // The gcd sits in the low bits and is XORed with the sign-extended int mix.
        return aa ^ (x ^ Integer.rotateLeft(zz, 14) ^ y);
    }

    /**
     * First passes value through mixSingle of a MixHasher3 created for this call, then scrambles
     * that result with seed through k, s, t and w.
     */
    public int mixWithPeer(int value) {
        int v = new MixHasher3().mixSingle(value);
        int h = seed ^ v;
        int k = Integer.reverseBytes(h) ^ 0x32ab7aae;
        int s = 850098862 - (k + 850098862 ^ ((seed | 0x32ab7aae) ^ 0x228));
        int t = s + ((s | k) ^ s & 0x43);
        // The branch follows the sign of the masked XOR of seed and k.
        if (((seed | k) ^ k & 0x36f) < 0) {
            t = t * h ^ h >>> (v & 0x1f);
        } else {
            t += t ^ t;
        }
        int u = k + (seed + h);
        int w = t * h;
        int x = u - (Integer.rotateLeft(w, u & 0x1f) + ((w | u) ^ w & 0x24c));
        // Precedence makes this (rotateLeft(w, 3) + x) ^ h.
        return Integer.rotateLeft(w, 3) + x ^ h;
    }

    /**
     * Folds up to 16 by 16 cells, in row order, into acc and mix together with seed, skipping null
     * rows, and packs the registers into one long.
     */
    public long hashMatrixAlt(int[][] mat) {
        int mix = 850099434;
        int acc = Integer.reverseBytes(seed) ^ 0x32ab7cea;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int e = 0; e < m; e++) {
            int[] row = mat[e];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int f = 0; f < inner; f++) {
                int v = mat[e][f];
                acc += mix ^ v;
                Integer.rotateLeft(mix - (acc >>> (seed & 0x1f) ^ mix << (seed & 0x1f)), acc & 0x1f);
                mix = seed * v;
                for (int r = 0; r < 3; r++) {
                    acc = (seed + seed) * 393;
                }
            }
        }
        // The high word comes from rotated mix, acc and seed, the low word from mix as unsigned;
        // when no cell is read, both come from the starting registers.
        return (long) (Integer.rotateLeft(mix, 29) - acc ^ seed) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a factor of (1..128) / (|acc| + 1), where the
     * registers take in the low 32 bits of each value's IEEE bit pattern. The factor is positive,
     * so each output keeps its input's sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int mix = 850098997;
        int acc = Integer.reverse(state) ^ 0x32ab7b35;
        int m = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps the low 32 bits of doubleToLongBits, which are mantissa bits, so
            // values that differ only in the high word give the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 3; r++) {
                if (seed * mix < state) {
                    mix -= (mix ^ mix) + (state - acc);
                } else {
                    mix ^= (Integer.highestOneBit(acc) ^ state) + seed * mix;
                }
            }
            int t = mix & 0x2db ^ (mix | mix);
            int u = acc + (((t | acc) ^ t & 0x43) + (t + seed));
            mix = t + ((u | bits) ^ u & 0x71);
            switch (state << (u & 0x1f) & 3) {
                case 0 -> mix += u << (mix & 0x1f);
                case 1 -> mix += seed + state;
                default -> state = (u ^ Integer.bitCount(state)) - (state ^ Integer.reverse(state));
            }
            acc = ((mix | state) ^ mix & 0x61) - bits * state;
            // With a masked value of 9 and acc = -4, the output is values[i] * 10 / 5, twice the
            // input.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 4 bins, adding 1..4 per character to a bin chosen from
     * mix, acc and state.
     */
    public int[] histogramAlt(String s) {
        int state = seed;
        int mix = 850098980;
        int acc = Integer.bitCount(state) ^ 0x32ab7b24;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            Integer.lowestOneBit(mix);
            int t = acc + Integer.rotateLeft(state, ch & 0x1f);
            int u = (Integer.lowestOneBit(t) ^ t) - state * state;
            mix = u + (Integer.bitCount(ch) ^ u);
            state ^= state * seed;
            acc = t ^ ((t | state) ^ t & 0x2d3) ^ state;
            // The difference acc - state is masked to pick the update; 0 and 1 each have a case,
            // and 2 and 3 share the default.
            switch (acc - state & 3) {
                case 0 -> state ^= (seed + state) * 475 + (ch + acc);
                case 1 -> acc += (mix + state) * 461 ^ Integer.rotateLeft(mix, mix & 0x1f);
                default -> mix -= state - ch - (mix << (state & 0x1f));
            }
            // A masked value of 7 gives bin 7 % 4 = 3, and an acc ending in binary 10 adds 3 to
            // it.
            hist[((Integer.rotateLeft(mix, 9) + acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Encodes the first 32 bytes; h is rebuilt from t and acc in two rounds per step, and the byte
     * enters through w, which then updates acc and mix.
     */
    public byte[] transformBytesC(byte[] data, int key) {
        int h = key ^ seed;
        int mix = 850099271;
        int acc = Integer.reverseBytes(h) ^ 0x32ab7c47;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] arr = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            h += acc - seed;
            int t = mix - (Integer.reverseBytes(seed) ^ mix);
            for (int r = 0; r < 2; r++) {
                int u = Integer.rotateRight(t, acc & 0x1f) ^ acc >>> (seed & 0x1f);
                h = u ^ (seed + u) * 535;
            }
            for (int r = 0; r < 3; r++) {
                h -= acc >>> (seed & 0x1f);
            }
            // v is sign-extended before the OR, so a negative byte sets all upper bits of that
            // term.
            int w = ((acc | v) ^ acc & 0x119) + (t + h) * 47;
            acc ^= (Integer.bitCount(h) ^ w) - ((w | h) ^ w & 0xf3);
            mix = (h + h) * 555 + (w - v);
            // Only the low 8 bits of the combined value are kept.
            arr[i] = (byte) (Integer.rotateLeft(mix, 3) - acc ^ h);
        }
        return arr;
    }

    /**
     * Gives one mixed int per element of the first 32, running four conditional rounds on u or mix
     * before the element enters mix and acc.
     */
    public int[] mixIntsB(int[] data) {
        int state = seed;
        int mix = 850099299;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7c63;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = data[i];
            int t = acc + (Integer.highestOneBit(seed) ^ state);
            int u = t - (seed + state ^ mix + t);
            for (int r = 0; r < 4; r++) {
                // bitCount(mix) ^ state is compared as signed against the round number 0..3.
                if ((Integer.bitCount(mix) ^ state) > r) {
                    u -= (u | state) ^ u & 0x15e ^ u - state;
                } else {
                    mix -= u << (mix & 0x1f) ^ Integer.rotateRight(mix, r & 0x1f);
                }
            }
            // Precedence gives mix -= state ^ mix ^ (mix - v); this is where v enters.
            mix -= state ^ mix ^ mix - v;
            acc = u + ((mix ^ v) + u * u);
            int shift = mix & 0x1f;
            state ^= ((v | mix) ^ mix & 0x148) - Integer.rotateRight(acc, shift);
            for (int r = 0; r < 2; r++) {
                state -= mix >> shift;
            }
            // Rotating left by 30 equals rotating right by 2.
            out[i] = Integer.rotateLeft(mix, 30) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into one long; each value is folded to 32 bits and mixed, in
     * order, into mix, acc and state.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int mix = 850099167;
        int acc = Integer.bitCount(state) ^ 0x32ab7bdf;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long l = values[i];
            // Folding XORs the high half into the low half, as Long.hashCode does;
            // 0x0000000100000002 becomes 3.
            int lo = (int) (l ^ l >>> 32);
            int t = ((acc + lo) * 547 - (state + state) + mix) * 439;
            int u = t - mix ^ state >>> (seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix -= u * u;
                t += Integer.rotateRight(t, seed & 0x1f) ^ t - seed;
            }
            acc = (lo + mix) * 69;
            state = (mix | acc) ^ mix & 0x163;
        }
        // The high word comes from rotated mix, acc and state; the low word is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 19) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles with a different register update; the factor
     * is again (1..128) / (|acc| + 1), so signs are kept.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int mix = 850098802;
        int acc = Integer.bitCount(state) ^ 0x32ab7a72;
        int m = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = mix - mix * state;
            int u = acc ^ (seed + acc) * 921;
            acc = u + (bits * t ^ ((u | t) ^ u & 0x1e1));
            for (int r = 0; r < 4; r++) {
                // Over four rounds, acc takes in t and state while acc - seed differs from t;
                // otherwise state changes.
                if (acc - seed != t) {
                    acc ^= (t + state) * 831;
                } else {
                    state ^= seed + acc ^ ((acc | acc) ^ acc & 0xb);
                }
            }
            mix = t + (acc * state - ((seed | acc) ^ acc & 0x2fc));
            // abs is taken after widening to double, so acc = Integer.MIN_VALUE gives a divisor of
            // 2147483649.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 9) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; the
     * element enters h or acc depending on a signed test of mix and acc.
     */
    public int indexOfMatchB(int[] data, int target) {
        int h = seed ^ target;
        int mix = 850099340;
        int acc = Integer.reverseBytes(h) ^ 0x32ab7c8c;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int current = data[i];
            // Only one branch runs per element, so current enters either through its product with
            // mix or as a rotation amount of mix.
            if ((Integer.lowestOneBit(mix) ^ acc) > 17) {
                h += ((acc | h) ^ acc & 0x2d5) - current * mix;
                mix = acc - mix;
            } else {
                acc ^= mix * mix - Integer.rotateLeft(mix, current & 0x1f);
            }
            acc += Integer.rotateRight(h, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
            }
            // acc ^ acc is 0, so h becomes -(seed + acc).
            h = (acc ^ acc) - (seed + acc);
            mix += h ^ acc;
            if ((Integer.rotateLeft(mix, 19) ^ h ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 32 longs into one long, reading them from index m - 1 down to 0.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int mix = 850098899;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7ad3;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            // With 3 values the reads are indexes 2, 1, 0; with more than 32, only the first 32
            // are read, starting at index 31.
            long l = values[m - 1 - i];
            int lo = (int) (l ^ l >>> 32);
            for (int r = 0; r < 2; r++) {
                // rotateLeft(acc, acc & 0x1f) equals acc when the low five bits are 0, for example
                // acc = 32, and also when acc is 0 or -1.
                if (Integer.rotateLeft(acc, acc & 0x1f) != acc) {
                    state += (Integer.reverse(seed) ^ state) + (Integer.highestOneBit(mix) ^ state);
                } else {
                    mix ^= acc ^ mix;
                }
            }
            state -= mix - lo;
            int t = acc & 0x13 ^ (lo | acc);
            acc = t - ((t ^ t) - (Integer.reverse(mix) ^ t));
            if (((acc | acc) ^ acc & 0x2aa) <= mix) {
                acc += mix ^ state;
                mix += state ^ acc;
            } else {
                state -= mix - mix;
            }
        }
        // The high word comes from rotated mix, acc and state; the low word is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 22) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts tokens as countTokens does, with its own register update; keys are the trimmed token
     * plus a 0..1f hex tag, in first-appearance order.
     */
    public Map<String, Integer> countTokensB(String[] tokens) {
        int state = seed;
        int mix = 850099231;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7c1f;
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String token = tokens[i];
            int cd = token == null ? 0 : token.hashCode();
            int t = acc + ((mix | acc) ^ mix & 0x267 ^ state - state);
            // The token's hash sets how far t is shifted right, unsigned.
            acc = t ^ t >>> (cd & 0x1f);
            state += mix + state - (Integer.lowestOneBit(acc) ^ acc);
            int u = (Integer.highestOneBit(mix) ^ acc) - acc * state;
            Integer.highestOneBit(state);
            for (int r = 0; r < 3; r++) {
                acc -= acc << (acc & 0x1f);
            }
            mix = u + ((cd + acc) * 493 ^ (u + state) * 161);
            // A signed test after an arithmetic shift of mix by its own low five bits.
            if (mix >> (mix & 0x1f) >= 3) {
                int w = state + (state ^ acc);
                state = w ^ (seed + w) * 147;
            } else {
                acc -= acc + state;
            }
            // The tag is one or two lowercase hex digits taken from the low five bits.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from its last capped column to its first; null
     * rows are skipped.
     */
    public long hashMatrixB(int[][] mat) {
        int state = seed;
        int mix = 850099042;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7b62;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int e = 0; e < m; e++) {
            int[] row = mat[e];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int f = 0; f < inner; f++) {
                int v = mat[e][inner - 1 - f];
                mix ^= mix * state;
                int t = state | mix;
                int u;
                // When the masked state XOR t equals the cell value, state is not reassigned from
                // mix in this step.
                if ((state & 0x3bd ^ t) != v) {
                    u = acc ^ (mix & 0x28b ^ t ^ (seed + mix) * 991);
                    state = mix - state;
                } else {
                    u = acc + Integer.rotateRight(mix, v & 0x1f);
                }
                acc = (u + seed) * 805 + (state + seed) * 77;
                // state is reset from seed and mix for every cell, so the assignment inside the
                // branch affects only acc.
                state = Integer.highestOneBit(seed) ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(mix, 9) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs with just state and mix; each folded value enters mix through lo *
     * u.
     */
    public long hashLongsB(long[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x32ab7d75;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            long l = values[i];
            // Same fold as Long.hashCode: high half XOR low half.
            int lo = (int) (l ^ l >>> 32);
            int t = mix ^ 0x6556faea;
            int u = t - (Integer.rotateRight(state, t & 0x1f) - (seed ^ 0x32ab7d75));
            for (int r = 0; r < 4; r++) {
                // Four XOR rounds on state with u held fixed.
                state ^= ((0x32ab7d75 | u) ^ 0x74) - ((seed | state) ^ state & 0x194);
            }
            mix = u ^ (seed + 850099573) * 225 + lo * u;
        }
        return (long) (Integer.rotateLeft(850099573, 23) - mix ^ state) << 32 ^ 850099573 & 0xffffffffL;
    }

    /**
     * Scales the first 32 doubles using only the bit count of each value's low 32 bits, XORed with
     * state. k is fixed from seed for the whole call, so the divisor |k| + 1 is the same for every
     * element.
     */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int k = 0x32ab7bdf ^ Integer.reverseBytes(state);
        int m = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The bit count is 0..32 before the XOR with state.
            int bits = Integer.bitCount((int) Double.doubleToLongBits(values[i])) ^ state;
            int t = state - ((Integer.bitCount(state) ^ k) + Integer.rotateRight(state, seed & 0x1f));
            int u = t ^ bits + t - t * k;
            state = u ^ ((u | k) ^ u & 0x218);
            // k - k is 0, so the rotation acts on bits alone; the factor is 1..128.
            out[i] = values[i] * (((Integer.rotateLeft(bits - (k - k), 25) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by (1..128) / (|acc| + 1), with state, mix and acc taking in
     * each value's low 32 bits in order.
     */
    public double[] scaleDoublesC(double[] values) {
        int state = seed;
        int mix = 850098684;
        int acc = Integer.bitCount(state) ^ 0x32ab79fc;
        int m = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            state += Integer.reverse(mix) ^ mix ^ acc << (state & 0x1f);
            acc -= acc + seed ^ ((acc | seed) ^ acc & 0x24b);
            mix -= (acc + state) * 929 + (acc + bits);
            // (mix + state) * 343 & 3 picks one of four updates; bits enters through mix above and
            // again in cases 1 and 2.
            switch ((mix + state) * 343 & 3) {
                case 0 -> acc ^= state - acc + (acc + mix) * 441;
                case 1 -> mix += acc - seed - Integer.rotateLeft(mix, bits & 0x1f);
                case 2 -> acc += (bits + state) * 353 ^ (Integer.reverseBytes(seed) ^ state);
                default -> state -= seed * acc;
            }
            // The divisor is at least 1, and NaN or infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Groups transformed values of the first 32 ints into at most 14 buckets keyed 0..13, creating
     * each list on first use. The map keeps buckets in order of first use, and each list keeps
     * element order; the stored numbers are current ^ acc, not the raw values.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int mix = 850098886;
        int acc = Integer.reverseBytes(state) ^ 0x32ab7ac6;
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int current = values[i];
            int t = mix - (seed * mix - (state ^ state));
            int u = acc ^ t + t;
            for (int r = 0; r < 4; r++) {
                // Over four rounds, u changes only when the rotated state equals u; otherwise
                // state takes in u.
                if (Integer.rotateRight(state, t & 0x1f) == u) {
                    u += t - seed - (t + current) * 81;
                } else {
                    state -= u ^ state;
                }
            }
            int shift = state & 0x1f;
            int w = t ^ (state << shift ^ u * seed);
            acc = u + (((state | state) ^ state & 0x222) + state * w);
            mix = w ^ (w << (seed & 0x1f)) - (acc >> shift);
            // A masked value of 30 goes to bucket 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the element XOR the updated acc, so the input can be recovered
            // by XOR with that same acc.
            list.add(current ^ acc);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; acc
     * starts from the bit-reversed seed ^ target.
     */
    public int indexOfMatchC(int[] data, int target) {
        int mix = 850099094;
        int acc = Integer.reverse(seed ^ target) ^ 0x32ab7b96;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int current = data[i];
            int t = (seed ^ acc) - (acc + current);
            // The wrapped signed product decides whether acc or mix takes the update.
            if ((acc + mix) * 671 <= 11) {
                t = (mix ^ acc) + (acc >>> (mix & 0x1f));
                acc -= (t + acc) * 969;
            } else {
                mix += Integer.rotateRight(mix, acc & 0x1f) + (t >> (seed & 0x1f));
            }
            int u = acc + (Integer.lowestOneBit(t) ^ acc);
            acc = u + ((current + u) * 493 ^ mix - seed);
            mix ^= t << (acc & 0x1f);
            // Full 32-bit equality; the last matching index is kept.
            if ((mix - acc + (t & 0x371 ^ (t | acc)) ^ Integer.rotateLeft(mix, 4) - acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes each of the first 32 ints into a packed long and returns running XORs of those packed
     * values, so out[i] depends on values[0..i].
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int mix = 850099199;
        int acc = Integer.bitCount(state) ^ 0x32ab7bff;
        int m = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[m];
        long chain = 0L;
        for (int i = 0; i < m; i++) {
            int current = values[i];
            for (int r = 4; r > 0; r--) {
                // acc + r < r holds when acc is negative or when acc + r overflows; acc = -1 and r
                // = 4 give 3 < 4.
                if (acc + r < r) {
                    acc ^= Integer.rotateLeft(acc, state & 0x1f) - (mix ^ current);
                } else {
                    state -= (seed + state) * 899;
                }
            }
            int t = acc ^ mix - mix - (Integer.highestOneBit(acc) ^ state);
            for (int r = 0; r < 4; r++) {
                t += ((mix | mix) ^ mix & 0x151) + ((t | current) ^ t & 0x7d);
                state += Integer.highestOneBit(seed) ^ state;
            }
            state += ((current | state) ^ state & 0x376) + (Integer.reverseBytes(mix) ^ mix);
            mix += t * state;
            acc = t + (t + mix) * 13;
            // Each step XORs into chain, so out[i] is the XOR of steps 0..i; with step values a
            // and b, out is {a, a ^ b}.
            chain ^= (long) (Integer.rotateLeft(mix, 4) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces returned as an array;
     * a boundary falls where bit 2 of the mixed value is clear.
     */
    public String[] splitChunksAlt(String s) {
        int state = seed;
        int mix = 850099093;
        int acc = Integer.reverse(state) ^ 0x32ab7b95;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            mix += acc ^ state;
            // ch enters twice: linearly through (acc + ch) * 727 and as the rotation amount of
            // mix.
            state = (state - ((seed + mix) * 159 + (acc + ch) * 727) ^ Integer.rotateLeft(mix, ch & 0x1f))
                    + ((Integer.reverse(mix) ^ acc) - acc * acc);
            acc -= seed * state;
            for (int r = 0; r < 4; r++) {
                // acc - acc is 0, so the first branch runs while acc is negative.
                if (acc - acc > acc) {
                    acc ^= (acc + mix) * 727;
                } else {
                    acc += (seed | acc) ^ acc & 0x2af;
                }
            }
            sb.append(ch);
            // A value ending in binary 011 closes the piece; one ending in 100 does not.
            if (((Integer.rotateLeft(mix, 13) - acc ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps one int to another; value's low five bits set the right rotation of s and later the
     * left rotation of w, and one of four cases reshapes t or s.
     */
    public int scrambleIntAlt(int value) {
        int h = seed ^ value;
        int s = Integer.bitCount(h) ^ 0x32ab7b12;
        int shift = value & 0x1f;
        int rot = Integer.rotateRight(s, shift);
        int t = h ^ (rot ^ ((0x32ab7b12 | seed) ^ 0x10));
        // Masked to 0..3, so one of the four numbered cases runs.
        switch (((t | 0x32ab7b12) ^ t & 0xb0) & 3) {
            case 0 -> s ^= t + value - (t >>> (t & 0x1f));
            case 1 -> t ^= (Integer.highestOneBit(seed) ^ t) - (seed + 850098962);
            case 2 -> t ^= Integer.rotateLeft(s, t & 0x1f);
            case 3 -> t = t << (seed & 0x1f) ^ (s + s) * 583;
            default -> t ^= 850098962 * value;
        }
        int u = 850098962 - (seed * t + (0x32ab7b12 ^ s));
        for (int r = 0; r < 2; r++) {
            s = u - t;
        }
        int w = (s + t) * 651 - (value ^ t);
        // The outer rotation by 31 equals a right rotation by 1; precedence gives (rotated + w) ^
        // t.
        return Integer.rotateLeft(Integer.rotateLeft(w, shift) ^ u, 31) + w ^ t;
    }

    /**
     * Maps one int to another through s, t and u, with a final branch on whether h - seed recovers
     * value.
     */
    public int scrambleIntB(int value) {
        int h = seed ^ value;
        int s = (Integer.reverse(h) ^ 0x32ab79e8) + (h + value) * 349;
        int t = 0x32ab79e8 ^ (s + s) * 831;
        for (int r = 0; r < 4; r++) {
            s ^= t - t;
        }
        int u = t - (t + h) * 807 - (Integer.rotateLeft(h, seed & 0x1f) + (s >> (h & 0x1f)));
        // The test fails when seed and value share no set bits, because seed ^ value then equals
        // seed + value; for seed 4 and value 3, 7 - 4 = 3 takes the else branch.
        if (h - seed != value) {
            h += Integer.rotateRight(s, s & 0x1f);
            u += u * h + (s - u);
        } else {
            s -= Integer.bitCount(h) ^ h ^ h * h;
        }
        // Precedence gives (rotateLeft(u, 23) + s) ^ h.
        return Integer.rotateLeft(u, 23) + s ^ h;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; h starts
     * as seed ^ target.
     */
    public int indexOfMatchD(int[] data, int target) {
        int h = seed ^ target;
        int mix = 850099041;
        int acc = Integer.reverse(h) ^ 0x32ab7b61;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int current = data[i];
            int t = h - Integer.rotateRight(acc, acc & 0x1f);
            int u = mix - ((acc | current) ^ acc & 0x41 ^ t + seed);
            // t - t is 0, so the first branch runs when acc is non-negative.
            if (t - t <= acc) {
                t += u - u + (current + t) * 913;
                Integer.rotateRight(u, seed & 0x1f);
            } else {
                u = u + seed + (u << (t & 0x1f));
            }
            // (t ^ t) + (u ^ u) is 0, so acc restarts at zero before the four rounds.
            acc = (t ^ t) + (u ^ u);
            for (int r = 4; r > 0; r--) {
                if ((t ^ seed) > r) {
                    u -= (acc | seed) ^ acc & 0x3b ^ u - seed;
                } else {
                    acc += (acc | u) ^ acc & 0x54;
                }
            }
            mix = Integer.rotateLeft(t, seed & 0x1f);
            h = t ^ mix >>> (seed & 0x1f);
            // Full 32-bit equality; a later match replaces an earlier one.
            if ((Integer.rotateLeft(mix, 21) - acc ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from its last capped column to its first; null
     * rows are skipped.
     */
    public long hashMatrixAltAlt(int[][] mat) {
        int state = seed;
        int mix = 850099498;
        int acc = Integer.bitCount(state) ^ 0x32ab7d2a;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int e = 0; e < m; e++) {
            int[] row = mat[e];
            if (row == null) continue;
            int inner = Math.min(row.length, 16);
            for (int f = 0; f < inner; f++) {
                int v = mat[e][inner - 1 - f];
                for (int r = 0; r < 3; r++) {
                    mix -= seed;
                    acc ^= (acc ^ mix) - mix * seed;
                }
                int t = mix + ((acc + state) * 849 ^ ((acc | seed) ^ acc & 0x20e));
                int u = Integer.rotateRight(t, seed & 0x1f) + (t ^ Integer.lowestOneBit(acc));
                // Four derived words each pull u down in turn; v enters only as the shift amount
                // of the last one.
                int[] parts = {Integer.reverse(seed) ^ acc, u >>> (seed & 0x1f), state ^ u, acc >>> (v & 0x1f)};
                for (int r = 0; r < 4; r++) {
                    u -= parts[r] * u + (state + state);
                }
                mix = (acc >> (u & 0x1f) ^ acc - state) + u;
                state ^= state - state;
            }
        }
        // The high word comes from rotated mix, acc and state; the low word is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 23) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines p and q with seed into one int; both enter through h and t, and p also enters alone
     * through a rotation amount and highestOneBit(p).
     */
    public int scramblePair(int p, int q) {
        int h = q ^ p ^ seed;
        int s = Integer.reverseBytes(h) ^ 0x32ab7abc;
        int t = 850098876 - (seed + h);
        int shift = s & 0x1f;
        Integer.rotateRight(s, shift);
        for (int r = 0; r < 2; r++) {
            h -= h + t - (t - seed);
        }
        if (Integer.rotateRight(h, shift) != 2) {
            t -= h - h;
        } else {
            h ^= t - h - (t + h);
        }
        // p's low five bits rotate h left, and t's low five bits rotate it right.
        int u = t ^ Integer.rotateRight(h, t & 0x1f) ^ Integer.rotateLeft(h, p & 0x1f);
        int w = s - (s ^ t) + (Integer.highestOneBit(p) ^ h);
        // rotateLeft by 7 moves u's top seven bits to the bottom before the XOR.
        return Integer.rotateLeft(u, 7) ^ h ^ w;
    }

    /**
     * New keys are prefix + key + the full-width hex of the mixed state; values are copied as
     * strings, in the source map's iteration order.
     */
    public Map<String, String> prefixKeysAltB(Map<String, String> map, String prefix) {
        int state = seed;
        int mix = 850099415;
        int acc = Integer.reverse(state) ^ 0x32ab7cd7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int kd = key.hashCode();
            state += state ^ kd ^ Integer.rotateRight(mix, seed & 0x1f);
            int t = acc + (state + mix) * 321;
            acc = t ^ (mix >>> (t & 0x1f) ^ (seed ^ state));
            for (int r = 0; r < 3; r++) {
                // Three rounds alternate: state from mix * acc, then acc from the byte-swapped
                // state.
                state = mix * acc;
                acc ^= Integer.reverseBytes(state) ^ mix;
            }
            // A signed comparison of the key hash's top bit XOR mix against acc.
            if ((Integer.highestOneBit(kd) ^ mix) <= acc) {
                int u = kd + mix;
                mix -= Integer.lowestOneBit(acc) ^ mix;
                state = u - u * 497;
            } else {
                mix ^= ((seed | mix) ^ mix & 0x3c4) - ((acc | acc) ^ acc & 0x313);
            }
            // A duplicate built key overwrites the earlier value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 17) - acc ^ state), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Derives x, s, t and u from p, q and seed, offsets |p| and |q| by the low bytes of w and u,
     * and XORs the gcd with w, rotated u and s.
     */
    public long mixPairGcdD(int p, int q) {
        int h = p ^ q ^ seed;
        int c = Integer.bitCount(h) ^ 0x32ab7c39;
        int s = c - (h + p ^ ((0x32ab7c39 | c) ^ 0x11));
        int t = 850099257 - ((s | s) ^ s & 0x168 ^ h >>> (h & 0x1f));
        int x = h + (Integer.rotateRight(s, seed & 0x1f) ^ (t ^ s));
        // x - s masked to 0..3: 0 adds p into x, 1 changes s, and 2 and 3 change t.
        switch (x - s & 3) {
            case 0 -> x ^= x + p;
            case 1 -> s -= seed ^ x ^ t << (t & 0x1f);
            default -> t += ((s | p) ^ s & 0xfe) - x * x;
        }
        int u = t + (x + t) * 943;
        for (int r = 0; r < 2; r++) {
            s += x >> (x & 0x1f);
        }
        int w = x + (u ^ u);
        // Worked case: p = -3 with a w low byte of 2 gives 6; q = 9 with a u low byte of 5 gives
        // 15; the gcd is 3.
        long xx = Math.abs((long) p) + (w & 0xff) + 1L;
        long yy = Math.abs((long) q) + (u & 0xff) + 1L;
        while (yy != 0L) {
            long rem = xx % yy;
            xx = yy;
            yy = rem;
        }
        // Precedence gives w ^ (rotateLeft(u, 27) + s) before the XOR with the gcd.
        return xx ^ (w ^ Integer.rotateLeft(u, 27) + s);
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus a 0..1f hex tag, in first-appearance
     * order, with counts summing to the number of tokens read.
     */
    public Map<String, Integer> countTokensC(String[] tokens) {
        int state = seed;
        int mix = 850099307;
        int acc = Integer.reverse(state) ^ 0x32ab7c6b;
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            int shift = mix & 0x1f;
            acc += Integer.rotateRight(mix, shift);
            Integer.rotateLeft(mix, shift);
            for (int r = 0; r < 3; r++) {
                mix = mix - seed + ((mix | acc) ^ mix & 0x2a8);
            }
            int t = state - (state ^ state);
            state = t - (Integer.bitCount(t) ^ acc);
            // The registers are updated without the token, so for a given seed the tag depends
            // only on the token's position.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; h starts
     * as seed ^ target and acc from its bit reversal.
     */
    public int indexOfMatchE(int[] data, int target) {
        int h = seed ^ target;
        int mix = 850098941;
        int acc = Integer.reverse(h) ^ 0x32ab7afd;
        int m = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int current = data[i];
            // current enters t through the masked OR with mix.
            int t = (h ^ (acc >> (acc & 0x1f)) - (Integer.reverseBytes(mix) ^ mix))
                    - ((Integer.reverseBytes(acc) ^ acc) + ((mix | current) ^ mix & 0x26b));
            acc ^= t * t;
            h = t - ((t << (seed & 0x1f)) + Integer.rotateLeft(mix, current & 0x1f));
            for (int r = 0; r < 3; r++) {
                // A signed comparison in which mix - acc may wrap.
                if (mix - acc <= acc) {
                    h += (acc | acc) ^ acc & 0x114;
                } else {
                    acc += acc - r ^ mix + h;
                }
            }
            // current enters again through its lowest set bit and the (current + h) * 853 term.
            mix -= (Integer.lowestOneBit(current) ^ mix) - (current + h) * 853;
            if ((Integer.rotateLeft(mix, 15) + acc ^ h) == target) idx = i;
        }
        return idx;
    }

}
