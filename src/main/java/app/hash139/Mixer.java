/*
 * Turns ints, longs, doubles, byte arrays, strings, 2D int arrays and string maps into
 * deterministic scrambled results: packed longs, buckets, chunks, histograms, scaled values or
 * tagged keys. Each method seeds a few local int registers from the public field state and fixed
 * constants, then advances them once per input element, so an element's output depends on every
 * element before it. No method writes state or calls another method of this class. The one call
 * outside the JDK is to HashMixer2 in mixRotateAlt. Null arrays, strings and maps are treated as
 * empty.
 */
package app.hash139;

import app.hash117.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every routine is seeded from {@link #state}
 * and caps the amount of input it reads (32 array entries, 16x16 matrix cells or 64 characters).
 */
public final class Mixer {
    public final long salt = 855744352L;
    /**
     * Seed read by every method. No method assigns it, so it keeps its value between calls unless
     * outside code changes it, and changing it changes every method's output.
     */
    public int state = 475087;

    /**
     * Returns one long per kept entry, up to 32. Each out[i] is the running total after
     * subtracting that step's packed word, so it depends on every value up to i, and equal values
     * at different positions give different words.
     */
    public long[] accumulateLongs(int[] values) {
        int st = state;
        int h = 855744526;
        int k = Integer.bitCount(st) ^ 0x3301A00E;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // (k * state) & 3 picks one of four h or k updates, and value 3 takes the default. The
            // selector reads the field state, not the local st, so between elements it changes
            // only through k.
            switch ((k * state) & 3) {
                case 0:
                    // Subtraction binds tighter than XOR, so this is h += (st - k) ^ (k ^ h).
                    h += st - k ^ (k ^ h);
                    break;
                case 1:
                    k = (h ^ state) + (st ^ Integer.reverse(v));
                    break;
                case 2:
                    break;
                default:
                    h -= h * v;
                    break;
            }
            int sum = v + k;
            int t = sum * 297 ^ sum;
            // (k ^ k) is zero, so this amounts to k -= state + t.
            k -= (k ^ k) + (state + t);
            // Two rounds fold k into t. When rotating k by t & 31 leaves it unchanged (k = 0, k =
            // -1, or a shift of 0), t is rebuilt from k and h is doubled into the step instead.
            for (int r = 0; r < 2; r++) {
                int step;
                if (Integer.rotateRight(k, t & 31) == k) {
                    t = (t + k) * 569;
                    step = h + h;
                } else {
                    step = (t >> (state & 31)) - (k + t);
                }
                t -= step;
            }
            st = Integer.bitCount(h) ^ k;
            // Packs a 64-bit word. The sign-extended int shifted left by 32 fills only the high
            // half, and XOR with h masked to 32 bits fills the low half. The whole expression is
            // then subtracted from acc.
            acc -= ((long) (Integer.rotateLeft(h, 29) ^ st ^ k)) << 32 ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a positive factor: a multiplier of 1 to 128 over a
     * divisor of |seed| + 1, which is at least 1. Zero stays zero, signs are kept, and NaN or
     * infinity stay NaN or infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int st = state;
        int seed = Integer.reverse(st) ^ 0x3301A03C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern. For 1.0 or 2.0 those bits
            // are all zero, so such inputs reach the registers only through lowestOneBit(0) = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix;
            // The branch test relies on wrapping int arithmetic. For seed = 1, 2 * 349 = 698 is
            // not below 1, so the else branch runs. For seed = -1, -698 < -1, so the first branch
            // runs.
            if ((seed + seed) * 349 < seed) {
                mix = seed - 855744572 * st;
                st += (st + st) * 91;
            } else {
                mix = seed ^ state * st;
            }
            st ^= mix - state ^ 855744572 >> (mix & 31);
            int low = Integer.lowestOneBit(bits) ^ st;
            int cur = state;
            seed = mix + (low - (855744572 + cur)) ^ Integer.rotateRight(855744572, cur & 31);
            // seed is cast to double before Math.abs, so seed = Integer.MIN_VALUE gives
            // 2147483648.0 instead of a negative int, and the divisor stays at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(855744572, 15) ^ st ^ seed) & 0x7F) + 1.0)
                    / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 32 longs from the last kept index back to the first (with 40 entries, indices 31
     * down to 0) and packs h, k and st into one long. A null or empty array returns the packing of
     * the seed registers.
     */
    public long foldLongs(long[] values) {
        int st = state;
        int h = 855744753;
        int k = Integer.reverseBytes(st) ^ 0x3301A0F1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // Folds the two halves of v together. Only lo & 31 reaches the result, as the shift
            // applied to t in the h update at the end of the step.
            int lo = (int) (v ^ (v >>> 32));
            for (int r = 2; r > 0; r--) {
                if (st - st >= r) {
                    k = (k | h) ^ h & 0x188 ^ (Integer.highestOneBit(k) ^ h);
                } else {
                    k += st - state;
                }
            }
            int shift = lo & 31;
            Integer.rotateRight(st, shift);
            for (int j = 0; j < 2; j++) {
                // & binds tighter than ^, so each round adds (state | h) ^ (h & 0x224) to h.
                h += (state | h) ^ h & 0x224;
            }
            int t = h - ((state + h) * 447 ^ (h + k) * 705);
            int rot = Integer.rotateLeft(k, st & 31);
            int cur = state;
            int m = rot + t * cur;
            st = m - ((cur ^ k) - (m >> (m & 31)));
            k += st - t + Integer.rotateLeft(t, t & 31);
            h = t - ((t + t) * 701 - (t >>> shift));
        }
        // Same packing as elsewhere: the high word is (rotateLeft(h, 15) + k) ^ st and the low
        // word is h.
        return ((long) (Integer.rotateLeft(h, 15) + k ^ st)) << 32 ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Places up to 32 values into buckets 0 to 12 and stores v ^ k, not v. The LinkedHashMap keeps
     * buckets in the order each index is first hit, and indices never hit have no key.
     */
    public Map<Integer, List<Integer>> bucketByModThirteen(int[] values) {
        int iters = 3;
        int st = state;
        int h = 855744399;
        int k = Integer.reverse(st) ^ 0x33019F8F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Three rounds couple st and h. Both carry over to the next element, so an element's
            // bucket depends on the elements before it as well as on v.
            for (int r = 0; r < iters; r++) {
                st -= h * st;
                h -= st + h - (st + k);
            }
            st ^= st - state;
            int shift = v & 31;
            k = (k ^ st + v - (st ^ st)) + (Integer.rotateRight(h, shift) - (st >> shift));
            // Java % keeps the dividend's sign, so the sign bit is cleared first. For example, -1
            // masks to 2147483647, and 2147483647 % 13 = 10.
            int idx = ((Integer.rotateLeft(h, 26) - k ^ st) & 0x7FFFFFFF) % 13;
            // A list is created only on a bucket's first hit. Later hits append to the same list,
            // so duplicates are kept in input order.
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ k);
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order and packs h, k and st into a
     * long. Null rows are skipped and leave the registers untouched. Rows longer than 16 are cut
     * to their first 16 cells.
     */
    public long digest2D(int[][] values) {
        int st = state;
        int h = 855745023;
        int k = Integer.reverse(st) ^ 0x3301A1FF;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][c];
                // steps is filled after h is refreshed and then folded into st in index order.
                // Each fold reads the st left by the previous one, so reordering the entries
                // changes the digest.
                int[] steps = new int[3];
                int m = h - (st + h + (k >> (k & 31)));
                h = m + m * st;
                steps[0] = st - state;
                steps[1] = h + h;
                steps[2] = k * k;
                for (int j = 0; j < 3; j++) {
                    st ^= st - steps[j] - (st >>> (state & 31));
                }
                // Parsed as st -= (v * st) - (st * k). This is the only place the cell value
                // enters.
                st -= v * st - st * k;
            }
        }
        return ((long) (Integer.rotateLeft(h, 4) + k ^ st)) << 32 ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Walks up to 32 values from the last kept one back to the first; with five values, values[4]
     * is processed first. Each value goes into a bucket 0 to 4, storing v ^ k, with buckets kept
     * in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
        int st = state;
        int h = 855745295;
        int k = Integer.reverseBytes(st) ^ 0x3301A30F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            for (int j = 0; j < 3; j++) {
                k ^= (h | st) ^ h & 0x3DA;
            }
            h ^= k << (st & 31);
            k = (k - (h + st + (Integer.highestOneBit(v) ^ st))) * h ^ Integer.rotateLeft(h, h & 31);
            // The sign bit is masked off before % 5, so the index stays in 0 to 4.
            int idx = ((Integer.rotateLeft(h, 22) + k ^ st) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ k);
        }
        return out;
    }

    /**
     * Offsets |a| and |b| by one plus a byte of mixed and low, runs Euclid's loop, and XORs the
     * resulting divisor with mixed ^ (rotateLeft(low, 18) + hi).
     */
    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ state;
        int m = Integer.bitCount(mixed) ^ 0x3301A275;
        for (int j = 0; j < 3; j++) {
            int t = m ^ 0x3301A275;
            m = t + t;
        }
        int n = m - (m + a) * 897;
        int low = 855745141 - (n >>> (mixed & 31));
        int hi = n ^ (mixed ^ n) - (Integer.reverseBytes(a) ^ low);
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648) and
        // leaves room for the offset without overflow. The + 1 makes each operand at least 1.
        long left = Math.abs((long) a) + (mixed & 255) + 1L;
        long right = Math.abs((long) b) + (low & 255) + 1L;
        // Euclid's algorithm; the last non-zero remainder is folded into the result
        while (true) {
            long prev = left;
            left = right;
            // right starts at 1 or more, so the first % never divides by zero. For example, left
            // 13 and right 19 give remainders 13, 6, 1 and 0, so the method returns 1 XOR the mix
            // term.
            if (left == 0) {
                return prev ^ (mixed ^ Integer.rotateLeft(low, 18) + hi);
            }
            right = prev % left;
        }
    }

    /**
     * Combines a, b and state into one int through four rounds on m and a branch that rebuilds
     * either h or t. m is symmetric in a and b, but a also enters t and the final term on its own.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ state;
        int h = 855744374;
        int k = Integer.reverseBytes(m) ^ 0x33019F76;
        // + binds before ^, so t = k ^ (855744374 + a + state + k).
        int t = k ^ 855744374 + a + (state + k);
        for (int j = 0; j < 4; j++) {
            m ^= (Integer.bitCount(855744374) ^ m) + ((state | t) ^ t & 0x96);
        }
        if (((0x33019F76 | m) ^ 0x340) == m) {
            h = 855744374 + m * m;
        } else {
            t = (t ^ Integer.reverse(855744374)) + ((m | m) ^ m & 0x3D1);
        }
        // (m - m) is zero, so u = 2h + m.
        int u = h + (h + m - (m - m));
        return (m ^ (Integer.bitCount(t) ^ u) - (a ^ t)) + state ^ Integer.rotateLeft(u, 7) + t;
    }

    /**
     * Splits the first 64 characters into consecutive chunks and closes a chunk after any
     * character whose mixed value has bit 0 clear. Joining the returned strings gives back that
     * prefix, and null or empty text returns an empty array.
     */
    public String[] splitByParity(String text) {
        int st = state;
        int h = 855744519;
        int k = Integer.bitCount(st) ^ 0x3301A007;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = input.charAt(i);
            int t;
            // k + ch != k holds for every char except '\0', since ch is 0 to 65535. NUL characters
            // therefore take the else branch.
            if (k + ch != k) {
                k += h ^ k ^ k >> (k & 31);
                t = st - (k >>> (ch & 31));
            } else {
                t = st * h + (k + st) * 927;
            }
            int cur = state;
            // & binds before ^, so the selector is ((t | cur) ^ (t & 0x211)) & 3, giving 0 to 3.
            // Value 3 takes the default.
            switch (((t | cur) ^ t & 0x211) & 3) {
                case 0:
                    h += k ^ h ^ k * t;
                    break;
                case 1:
                    Integer.bitCount(k);
                    Integer.rotateLeft(h, h & 31);
                    break;
                case 2:
                    t += (Integer.lowestOneBit(k) ^ k) - (k + t) * 19;
                    break;
                default:
                    h = h * cur ^ (Integer.highestOneBit(cur) ^ h) ^ h;
                    break;
            }
            k = (h + t) * 27;
            st = t - (Integer.reverse(state) ^ h ^ t * h) + (state + h);
            sb.append((char) ch);
            // A chunk may close after every character, so 64 characters can give up to 64
            // one-character chunks.
            if (((Integer.rotateLeft(h, 31) ^ st ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the characters that never reached a boundary, so every character read ends up in
        // some chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns min(length, 32) bytes. Each byte is the low eight bits of a value built from
     * registers that start from seed ^ state and advance once per index.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int k = seed ^ state;
        int h = 855744516;
        int m = Integer.reverseBytes(k) ^ 0x3301A004;
        int loops = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[loops];
        for (int i = 0; i < loops; i++) {
            byte b = bytes[i];
            // + binds before ^, so t = h ^ (k + m).
            int t = h ^ k + m;
            int u = (k + t) * 275 - t * m;
            for (int r = 0; r < 2; r++) {
                m ^= u ^ m ^ m >>> (u & 31);
            }
            int cur = state;
            h = u - (u + cur);
            m = Integer.rotateRight(m, cur & 31);
            // The loop body runs once with j = 1, so Integer.reverse(j - 1) is reverse(0) = 0.
            for (int j = 1; j > 0; j--) {
                int w = m + (Integer.highestOneBit(state) ^ h);
                m = w + (w - h - (Integer.reverse(j - 1) ^ k));
            }
            out[i] = (byte) (Integer.rotateLeft(h, 26) + m ^ k);
        }
        return out;
    }

    /**
     * Maps (a, b) to an int. Three constant-driven rounds act on k, a switch keyed on
     * lowestOneBit(a) ^ m picks one update, and rotations by data-dependent amounts finish the
     * mix.
     */
    public int mixInts(int a, int b) {
        int m = b ^ a ^ state;
        int h = 855745088;
        int k = Integer.bitCount(m) ^ 0x3301A240;
        for (int rounds = 3; rounds > 0; rounds--) {
            k -= rounds + 855745087 ^ (0x3301A240 ^ k);
        }
        // mode is 0 to 3, and values 2 and 3 both take the default. For odd a, lowestOneBit(a) is
        // 1, so mode = (1 ^ m) & 3. For a = 0, it is m & 3.
        int mode = 3 & (Integer.lowestOneBit(a) ^ m);
        switch (mode) {
            case 0:
                m += Integer.rotateRight(k, state & 31) + (state ^ 0x3301A240);
                break;
            case 1:
                h = 0x3301A240 ^ Integer.bitCount(k);
                break;
            default:
                k ^= m << (a & 31) ^ state + k;
                break;
        }
        int t = k + (h >> (state & 31));
        int rot = Integer.rotateLeft(m, m & 31);
        // (m ^ m) is zero. The rotate amount is the low five bits of rot.
        int u = Integer.rotateLeft(t, rot & 31) + (m ^ m);
        int w = rot + (rot ^ rot);
        return Integer.rotateLeft(w, 24) + (t - (w - t ^ (w + u) * 801)) ^ u;
    }

    /**
     * Chunks the first 64 characters the same way as splitByParity, but with its own register
     * updates. The boundary mask 5 tests bits 0 and 2, and a chunk closes only when both are
     * clear.
     */
    public String[] splitChunks(String text) {
        int st = state;
        int h = 855745156;
        int k = Integer.bitCount(st) ^ 0x3301A284;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Parsed as h = ((h - (rotL(k) ^ rotL(h))) + j) ^ ((st + k) * 125). Here j changes
                // the value in each of the three rounds.
                h = h - (Integer.rotateLeft(k, k & 31) ^ Integer.rotateLeft(h, h & 31)) + j ^ (st + k) * 125;
            }
            k = (k ^ st) - h * h;
            h ^= (h | ch) ^ h & 0x1F4 ^ st * st;
            int t = st ^ (h ^ ch) + (h + ch) * 521;
            st = t + (t - h ^ k >> (h & 31));
            sb.append((char) ch);
            if (((Integer.rotateLeft(h, 22) ^ st ^ k) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Buckets up to 32 values into 0 to 6 and stores v ^ t. The TreeMap returns buckets in
     * ascending index order whatever order they were first hit in.
     */
    public Map<Integer, List<Integer>> bucketByModSeven(int[] values) {
        int st = state;
        Integer.bitCount(st);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h = 855744687;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            st -= (Integer.reverse(state) ^ st) - ((h | h) ^ h & 0x24D);
            Integer.rotateRight(st, st & 31);
            int t = h - st;
            for (int j = 0; j < 2; j++) {
                h ^= (t >> (h & 31)) - (t - t);
                t -= (state | st) ^ st & 0x85;
            }
            // Clears the sign bit before % 7, so the index stays in 0 to 6.
            int idx = ((Integer.rotateLeft(h, 25) - t ^ st) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ t);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex tag, with the
     * value passed through String.valueOf. The registers carry across entries, so a key's tag
     * depends on every earlier key in the input map's iteration order.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        int st = state;
        int h = 855744808;
        int k = Integer.reverse(st) ^ 0x3301A128;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always called
            // on a non-null string.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            k ^= (st + hashCode) * 997;
            int shift = hashCode & 31;
            int t = st - (h + st + (h << shift));
            st = ((t | hashCode) ^ t & 0x2AF) - (t ^ hashCode);
            int sum = k + h;
            // sum & 3 is 0 to 3, and each value updates exactly one of st or h.
            switch (sum & 3) {
                case 0:
                    st -= h;
                    break;
                case 1:
                    st -= Integer.rotateRight(k, shift) - ((state | st) ^ st & 0x319);
                    break;
                case 2:
                    st = sum ^ st;
                    break;
                case 3:
                    h = k - state;
                    break;
                default:
                    k = hashCode * st + ((st | st) ^ st & 0x43);
                    break;
            }
            // Integer.toHexString prints the tag unsigned with no leading zeros, in 1 to 8 digits.
            // If two entries build the same output key, the later put replaces the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 15) - k ^ st), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes seed with state through reverse, rotate and byte-swap steps. A comparison of w against
     * 855745127 - state chooses how r and u are built, then four XOR rounds fold r into w.
     */
    public int scrambleInt(int seed) {
        int m = state ^ seed;
        int t = Integer.reverse(m) ^ 0x3301A267 ^ Integer.rotateLeft(855745127, state & 31) + (0x3301A267 ^ m);
        int u = m + (Integer.rotateLeft(t, 7) + ((state | t) ^ t & 0x273));
        int w = t - (Integer.reverseBytes(t) ^ 0x3301A267 ^ u * 855745127);
        int r;
        // 855745127 - state wraps for sufficiently negative state, and the comparison uses the
        // wrapped value.
        if (855745127 - state <= w) {
            u -= Integer.highestOneBit(u) ^ 0x3301A267 ^ u * w;
            r = -388618280 - w;
        } else {
            r = 855745127 - (((seed | w) ^ w & 0x220) - (u + u));
        }
        for (int j = 0; j < 4; j++) {
            // Each round XORs w with one of two terms chosen by w + w <= u, compared with
            // wrapping. The index j appears only in the second term.
            w ^= w + w <= u ? (state + r) * 195 + Integer.rotateLeft(r, u & 31) : r + j;
        }
        int rot = Integer.rotateLeft(w, u & 31);
        return Integer.rotateLeft(r, 1) ^ rot ^ w;
    }

    /**
     * Returns one int per kept entry, up to 32. There is no running total, but h, k and st carry
     * between elements, so each output depends on the values before it.
     */
    public int[] transformInts(int[] values) {
        int st = state;
        int h = 855744833;
        int k = Integer.reverseBytes(st) ^ 0x3301A141;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = state;
            int shift = k & 31;
            // k - k is zero. The shift applies to the whole difference because shifts bind looser
            // than + and -, so t = (st - ... - ...) >>> shift.
            int t = k - k + (st - ((h ^ h) - (h >>> (st & 31))) - ((k + h) * 697 ^ (h ^ cur)) >>> shift);
            int u;
            // v enters only through this first branch, via reverseBytes(v). In the other branch u
            // comes from t alone.
            if (((t | cur) ^ t & 0x3D0) >= k) {
                Integer.rotateRight(h, shift);
                u = Integer.reverseBytes(v) ^ t;
            } else {
                u = (t + t) * 945;
            }
            int d = t - u;
            for (int round = 4; round > 0; round--) {
                int w = h + d;
                k = w * 677 + w * 877;
                h -= (h | round) ^ h & 0x40;
            }
            st = (state ^ k) - (d ^ d);
            // Parsed as (rotateLeft(h, 5) - k) ^ st.
            out[i] = Integer.rotateLeft(h, 5) - k ^ st;
        }
        return out;
    }

    /**
     * Counts up to 32 items under tagged keys. Each key is the trimmed item (empty for null) plus
     * a hex tag from "0" to "1f". Equal items can land under different tags as the registers move,
     * and distinct items can share a key.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int st = state;
        int h = 855745095;
        int k = Integer.bitCount(st) ^ 0x3301A247;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // hashCode is taken on the untrimmed item, so " a" and "a" feed different codes even
            // though both keys start with "a".
            int code = item == null ? 0 : item.hashCode();
            int[] steps = {Integer.rotateLeft(h, k & 31), k ^ k};
            for (int j = 0; j < 2; j++) {
                h -= (Integer.bitCount(st) ^ k) - (steps[j] ^ k);
            }
            int t = st + (k - code);
            st = t + (t - code - (h + h) * 929) + h;
            k = k ^ Integer.reverseBytes(code) ^ (code ^ h);
            h -= h ^ st;
            item = items[i];
            // & 31 keeps the tag in 0 to 31, printed as one or two hex digits.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) + k ^ st) & 31);
            Integer oldVal = out.get(key);
            // The first sight of a key stores 1 and each repeat adds 1. Keys keep the order of
            // their first sight.
            int count = oldVal == null ? 1 : 1 + oldVal.intValue();
            out.put(key, count);
        }
        return out;
    }

    /**
     * Emits min(max(length, 0), 64) packed longs. Length 100 gives 64 entries and length -5 gives
     * none, but the unclamped length still seeds k through state ^ length.
     */
    public List<Long> encodeChars(int length) {
        int k = state ^ length;
        int h = 855745273;
        int m = Integer.reverseBytes(k) ^ 0x3301A2F9;
        List<Long> out = new ArrayList<>();
        int safeLen = Math.min(64, Math.max(0, length));
        for (int i = 0; i < safeLen; i++) {
            m ^= Integer.rotateLeft(h, h & 31) + (k - k);
            // The test uses the wrapping product. For k = 0 it always holds, since 0 <= 0.
            if (k * m <= k) {
                k = Integer.reverse(m) ^ h;
            }
            int t = k + i + (k & 0x2B0 ^ (k | k));
            int cur = state;
            k = t - (m + cur) * 593;
            int u = k + i;
            h = u ^ (m ^ u);
            // + binds before &, so the low two bits of h + m choose among cases 0 to 3.
            switch (h + m & 3) {
                case 0:
                    k = ((k | h) ^ k & 0xD) ^ k;
                    break;
                case 1:
                    m = h * h - (h + i) * 889 ^ m;
                    break;
                case 2:
                    m += ((cur | h) ^ h & 0x12A) - (m ^ i);
                    break;
                case 3:
                    k -= m * h;
                    break;
                default:
                    k = (k + h) * 897 ^ k;
                    break;
            }
            // The high word is (rotateLeft(h, 11) + m) ^ k and the low word is h.
            out.add(((long) (Integer.rotateLeft(h, 11) + m ^ k)) << 32 ^ (h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95 (space through
     * underscore). The result has the length of that prefix, and null text gives an empty string.
     */
    public String mixSingle(String in) {
        int h = 855744880;
        int k = Integer.reverse(state) ^ 0x3301A170;
        String input = in == null ? "" : in;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = input.charAt(i);
            int t = k * h - (k >> (h & 31));
            int d = k - (h - k);
            for (int j = 0; j < 2; j++) {
                // In each of two rounds, either t absorbs ch and a rotated h, or h is lowered,
                // depending on the wrapping comparison d + h > t.
                if (d + h > t) {
                    t -= t + ch + Integer.rotateLeft(h, state & 31);
                } else {
                    h -= (Integer.reverse(j) ^ d) + (d >>> (d & 31));
                }
            }
            h -= state ^ h;
            Integer.reverseBytes(h);
            for (int j = 0; j < 2; j++) {
                t -= (t + t) * 311;
            }
            k = d + ((Integer.bitCount(state) ^ t) + (h << (ch & 31)));
            // & 0x3F gives 0 to 63, and + 32 moves that into 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h, 29) ^ t ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives an int from a and state through a byte swap, two rounds that update either k or r,
     * and a final rotate by one.
     */
    public int mixWithHelper(int a) {
        int m = state ^ a;
        int t = Integer.reverseBytes(m) ^ 0x3301A313;
        int k = m ^ t ^ (0x3301A313 ^ a);
        // t + (k - t) equals k under wrapping arithmetic, so h = k.
        int h = t + (k - t);
        int r = 855745299 - (h + h - ((h | 0x3301A313) ^ h & 0xB8));
        int u = h + (state + r) * 49;
        for (int j = 2; j > 0; j--) {
            // u and state do not change inside the loop, so both rounds take the same branch.
            if (u - state < 24) {
                k += Integer.rotateLeft(r, a & 31) + r * u;
            } else {
                r ^= k ^ (j - 1);
            }
        }
        return Integer.rotateLeft(r + ((k ^ u) + Integer.rotateLeft(k, u & 31)), 1) - u ^ k;
    }

    /**
     * Digests like digest2D over at most 16x16 cells, skipping null rows. Each row is read right
     * to left and each cell gets four rounds.
     */
    public long digest2DAlt(int[][] values) {
        int st = state;
        int h = 855744506;
        int k = Integer.reverse(st) ^ 0x33019FFA;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of length 20, cols is 16, so columns 15 down to 0 are read and columns
                // 16 to 19 are ignored.
                int v = values[r][(cols - 1) - c];
                int t = st - Integer.rotateLeft(k, k & 31);
                k = (Integer.bitCount(v) ^ h) + ((state | t) ^ t & 0x2A7);
                for (int j = 0; j < 4; j++) {
                    h ^= (k >> (v & 31)) + (Integer.lowestOneBit(k) ^ t);
                    k = (k + h) * 119 ^ t >> (h & 31);
                }
                st = t * t + (t ^ h) ^ t;
            }
        }
        // The high word is rotateLeft(h, 16) ^ st ^ k and the low word is h.
        return ((long) (Integer.rotateLeft(h, 16) ^ st ^ k)) << 32 ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Passes a through a new HashMixer2 before any mixing, so the result depends on what mixValue
     * returns as well as on state. A four-way switch on t & 3 and three shift-and-rotate rounds
     * follow.
     */
    public int mixRotateAlt(int a) {
        int mixed = new HashMixer2().mixValue(a);
        int m = state ^ mixed;
        int bitCount = Integer.bitCount(m);
        int h = 855744682;
        int k = bitCount ^ 0x3301A0AA;
        int t = m ^ 0x3301A0AA;
        switch (t & 3) {
            case 0:
                m += (Integer.lowestOneBit(state) ^ m) - bitCount;
                break;
            case 1:
                h = 0x3301A0AA ^ m * state - state * 855744682;
                break;
            case 2:
                k += mixed ^ m ^ Integer.rotateLeft(855744682, state & 31);
                break;
            default:
                m ^= k - mixed ^ t;
                break;
        }
        int u = k + (Integer.highestOneBit(h) ^ m);
        int shift = m & 31;
        int w = h << shift ^ Integer.rotateLeft(m, h & 31) ^ u;
        for (int j = 0; j < 3; j++) {
            int x = h + (m << (w & 31) ^ (m ^ state));
            // & binds before ^, so the subtracted term is (x & 0x66) ^ (state | x).
            h = w + j - (x & 0x66 ^ (state | x));
        }
        return Integer.rotateLeft(h, 22) - (w - (h << shift)) ^ m;
    }

    /**
     * Builds the same output shape as prefixHashedKeys (prefix + key + hex tag, values via
     * String.valueOf, later duplicates replacing earlier ones) with a different register chain.
     * Entry order in the input map affects every later tag.
     */
    public Map<String, String> prefixHexKeys(Map<String, String> input, String prefix) {
        int st = state;
        int h = 855744577;
        int k = Integer.reverse(st) ^ 0x3301A041;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int r;
            // The selector reads only k and state, not the current key. Values 2 and 3 share the
            // default.
            switch (Integer.rotateRight(k, state & 31) & 3) {
                case 0:
                    r = k ^ (h ^ st);
                    break;
                case 1:
                    r = ((k | h) ^ h & 0x35) + (state + st);
                    break;
                default:
                    r = k - ((k | st) ^ k & 0x27D);
                    break;
            }
            st = ((h | st) ^ h & 0xF9) - (st - hashCode);
            int t = r - (r + st - (Integer.lowestOneBit(hashCode) ^ h));
            int anchor = t + (st + hashCode + Integer.rotateRight(h, t & 31));
            int x = (h | hashCode) ^ h & 0x282 ^ anchor << (anchor & 31) ^ anchor;
            // x is fixed inside the loop, so st ends as x * x - 2x whatever its earlier value,
            // while h accumulates four additions of (x | j) ^ (x & 0x1B2).
            for (int j = 0; j < 4; j++) {
                st = x * x - (x + x);
                h += (x | j) ^ x & 0x1B2;
            }
            k = x - (st - state);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 27) ^ st ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Offsets |a| by (w & 0xFF) + 1 and |b| by (h & 0xFF) + 1, runs Euclid's loop, and XORs the
     * divisor with w ^ (rotateLeft(h, 3) + x).
     */
    public long euclidMixAlt(int a, int b) {
        int m = a ^ b ^ state;
        int h = 855745153;
        int k = Integer.bitCount(m) ^ 0x3301A281;
        if ((Integer.reverseBytes(state) ^ 0x3301A281) > m) {
            k ^= (state ^ 0x3301A281) - 855745153 * m;
        } else {
            h = 0x3301A281 ^ k * 421;
        }
        int t = m - ((h | m) ^ h & 0x259);
        int u;
        // Only this branch changes k before x = 2k + a is formed. The other branch builds u from t
        // and h alone.
        if (h >>> (t & 31) != k) {
            u = t + (((t | a) ^ t & 0x165) - (h - state));
            k += u * k + Integer.rotateRight(u, a & 31);
        } else {
            u = t + (Integer.rotateRight(t, state & 31) + h * t);
        }
        int w = u + ((state | h) ^ h & 0x1E0);
        int x = k + (k + a);
        // Both operands start at 1 or more, so the first % in the loop never divides by zero.
        long left = Math.abs((long) a) + (w & 0xFF) + 1L;
        long right = Math.abs((long) b) + (h & 0xFF) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0) {
                return prev ^ (w ^ Integer.rotateLeft(h, 3) + x);
            }
            right = prev % left;
        }
    }

    /**
     * Buckets up to 32 values into 0 to 13 in first-hit order and stores v ^ h, using the h just
     * recomputed for that element.
     */
    public Map<Integer, List<Integer>> bucketByModFourteen(int[] values) {
        int st = state;
        int h = 0x3301A22F ^ Integer.reverseBytes(st);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = (state | h) ^ h & 0x299;
            for (int j = 0; j < 3; j++) {
                t += Integer.highestOneBit(h) ^ st;
                // st += st + st triples st, so three rounds multiply it by 27 modulo 2^32. Each t
                // update reads st before that round's tripling.
                st += st + st;
            }
            int joined = h | st;
            int step = t - (joined ^ st & 0x346 ^ (h & 0x19F ^ joined));
            int cur = state;
            st -= (cur | h) ^ h & 0x26A ^ (st + cur) * 655;
            h = Integer.bitCount(h) ^ step;
            // Clears the sign bit before % 14, so the index stays in 0 to 13.
            int idx = ((Integer.rotateLeft(step, 21) ^ st ^ h) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. The input byte b steers the branch and feeds k, so changing
     * one input byte can change its output byte and every later one.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int k = seed ^ state;
        int h = 855745341;
        int m = Integer.reverseBytes(k) ^ 0x3301A33D;
        int loops = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[loops];
        for (int i = 0; i < loops; i++) {
            byte b = bytes[i];
            int t = h - ((h | k) ^ h & 0x2CB);
            int rev = Integer.reverse(m) ^ m;
            int cur = state;
            int mix = (m - (rev + t * cur) ^ cur) - (k ^ k);
            h = t - (k + k) * 189;
            // b is the signed byte (-128 to 127) widened to int. For b = 0 the product is 0 and
            // the else branch runs.
            if (k * b >= 21) {
                m = mix ^ Integer.rotateLeft(k, cur & 31);
                k += b ^ k;
            } else {
                m = mix ^ (h ^ k) - (cur + k) * 661;
            }
            k -= (Integer.highestOneBit(k) ^ h) + (k ^ m);
            out[i] = (byte) (Integer.rotateLeft(h, 19) - m ^ k);
        }
        return out;
    }

    /**
     * Maps a and state to an int. Two comparisons choose how h, t and u are built before the final
     * rotate by 26.
     */
    public int mixSeed(int a) {
        int m = state ^ a;
        Integer.bitCount(m);
        // zero is always 0, so t starts at 0 as well.
        int zero = m ^ m;
        int t = zero - zero * a;
        int h = 855745103;
        // The XOR with this positive constant is below 1 exactly when m is negative or equals
        // 0x3301A24F. In those cases t is adjusted and h keeps its constant.
        if ((m ^ 0x3301A24F) >= 1) {
            h = 0x3301A24F ^ (t - m ^ (t ^ a));
        } else {
            t -= ((0x3301A24F | t) ^ 0x20A) - (t - 1);
        }
        int u;
        if ((m ^ a) < h) {
            u = m + (m + h + (t + a) * 975);
            t -= Integer.highestOneBit(h) ^ h;
        } else {
            u = m - a;
        }
        return Integer.rotateLeft(h + (a + u ^ (Integer.lowestOneBit(state) ^ t)), 26) - t ^ u;
    }

    /**
     * Scales up to 32 values by a factor of (1 to 128) / (|h| + 1), using the same positive-factor
     * shape as scaleDoubles, so signs, zeros and NaN behave the same way.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int st = state;
        int h = Integer.bitCount(st) ^ 0x3301A1F6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            int t = st ^ (855745014 >> (h & 31)) + 855745014 * h;
            for (int r = 3; r > 0; r--) {
                // Parsed as (h - (rotateLeft(t, h & 31) - 1879005252)) ^ (rotateRight(t, 22) +
                // (state + 855745014) * 589), repeated three times with t fixed.
                h = h - (Integer.rotateLeft(t, h & 31) - 1879005252)
                        ^ Integer.rotateRight(t, 22) + (state + 855745014) * 589;
            }
            Integer.highestOneBit(t);
            for (int x = 0; x < 4; x++) {
                h -= 204 + Integer.rotateLeft(855745014, t & 31);
            }
            int cur = state;
            int u = t - (((h | cur) ^ h & 0x318) - (h + t) * 901);
            st = u - (u - h - ((cur | h) ^ h & 0xA0));
            out[i] = values[i] * (((Integer.rotateLeft(855745014, 5) ^ st ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Digests at most 16x16 cells in row-major order with each row read right to left, skipping
     * null rows. Each cell shifts k by v & 31 and runs two rounds before st and k are refreshed.
     */
    public long digest2DSimple(int[][] values) {
        int st = state;
        int h = 855744527;
        int k = Integer.bitCount(st) ^ 0x3301A00F;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][(cols - 1) - c];
                int t = st + (k << (v & 31));
                int u = k ^ (t + k) * 209 + (Integer.reverse(v) ^ k);
                for (int j = 0; j < 2; j++) {
                    // When (state + h) * 775 equals 20 under wrapping arithmetic, u grows by h + j
                    // instead of h shrinking. Because h changes each round, the choice is
                    // re-evaluated every time.
                    if ((state + h) * 775 != 20) {
                        h -= (t >>> (u & 31)) + Integer.rotateLeft(u, h & 31);
                    } else {
                        u += h + j;
                    }
                }
                int cur = state;
                st = t - (cur * h ^ (h + cur) * 517);
                k = u + ((v | h) ^ h & 0xCF);
            }
        }
        return ((long) (Integer.rotateLeft(h, 1) + k ^ st)) << 32 ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Scales up to 32 values with a multiplier from the h, k and st mix and a divisor of |k| + 1.
     * The low 32 bits of each value's IEEE pattern feed h.
     */
    public double[] scaleDoublesMix(double[] values) {
        int st = state;
        int h = 855745261;
        int k = Integer.reverseBytes(st) ^ 0x3301A2ED;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int cur = state;
            int t;
            if ((st + cur) * 921 < h) {
                t = (k << (cur & 31)) + ((h | cur) ^ h & 0x154);
                h += t * st;
            } else {
                t = k ^ h * st;
            }
            int u = h - st * t;
            h = u - (u * t + (bits ^ t));
            int w = st + ((h | h) ^ h & 0x50);
            st = w + (t + w) * 567;
            k = t + (Integer.rotateRight(st, cur & 31) - (st + st) * 617);
            for (int r = 2; r > 0; r--) {
                // (st ^ st) is 0, so the test is 0 < k. Positive k subtracts the first term, and
                // zero or negative k subtracts the second.
                st -= (st ^ st) < k ? (state | st) ^ st & 0x3BB : ((k | h) ^ k & 0x118) - (k - (r - 1));
            }
            // The multiplier is 1 to 128 and the divisor is at least 1, so the factor stays
            // positive.
            out[i] = values[i] * (((Integer.rotateLeft(h, 10) + k ^ st) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * matches or values is null. target also seeds k, so changing it changes every computed value,
     * not just the comparison.
     */
    public int lastMatchIndex(int[] values, int target) {
        int k = state ^ target;
        int h = 855745020;
        int m = Integer.reverse(k) ^ 0x3301A1FC;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = h + (k ^ h);
            int u = t - Integer.rotateRight(m, t & 31);
            // Four rounds with shifts 4 down to 1. Each round either adds k - u into m or XORs a
            // shifted m into k.
            for (int r = 4; r > 0; r--) {
                int shift = r & 31;
                if (Integer.rotateRight(u, shift) != k) {
                    m += k - u;
                } else {
                    // Shifts bind looser than - and tighter than ^, so this is k ^= (m >>> shift)
                    // ^ 0.
                    k ^= m >>> shift ^ m - m;
                }
            }
            k -= state * k;
            h = u ^ Integer.rotateLeft(u, u & 31);
            // Later matches overwrite idx, so the last match wins.
            if ((Integer.rotateLeft(h, 19) - m ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the first 64 characters into registers seeded by seed ^ state and returns
     * rotateLeft(h, 18) ^ k ^ m. Null and empty text give the same seed-only result.
     */
    public int hashStringMix(String text, int seed) {
        int k = seed ^ state;
        int h = 855745170;
        int m = Integer.reverse(k) ^ 0x3301A292;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = input.charAt(i);
            // Parsed as k - (((ch + m) * 65) ^ (k + m)).
            int t = k - ((ch + m) * 65 ^ k + m);
            Integer.bitCount(state);
            // m is fixed inside the loop, so each round XORs t with 2(m + t) using the current t.
            for (int j = 0; j < 4; j++) {
                int u = m + t;
                t ^= u + u;
            }
            h += (m >> (state & 31)) + (Integer.reverseBytes(h) ^ h);
            k = t + (m ^ h);
        }
        return Integer.rotateLeft(h, 18) ^ k ^ m;
    }

    /**
     * Scans the first 64 characters from last to first and adds a weight of (k & 3) + 1, from 1 to
     * 4, to one of ten slots per character. The slots sum to between n and 4n, and empty text
     * gives ten zeros.
     */
    public int[] charHistogram(String text) {
        int st = state;
        int h = 855745298;
        int k = Integer.reverse(st) ^ 0x3301A312;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            int ch = input.charAt((n - 1) - i);
            for (int r = 4; r > 0; r--) {
                int t = h - ((k << (st & 31)) + (k >> (k & 31)));
                h = t ^ (t ^ (r - 1)) + (k + st);
            }
            st ^= k - ch - (k >> (st & 31));
            h = (h + ch) * 693 + (st * st + (k << (k & 31)));
            k ^= h;
            // The sign bit is cleared so the slot is 0 to 9. The weight uses k after it has
            // absorbed h.
            hist[((Integer.rotateLeft(h, 16) - k ^ st) & 0x7FFFFFFF) % 10] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Chunks the first 64 characters in reverse order, so joining the returned strings gives that
     * prefix reversed. "abc" is read as 'c', 'b', 'a'.
     */
    public String[] splitReversed(String text) {
        int st = state;
        int h = 855744911;
        int k = Integer.reverse(st) ^ 0x3301A18F;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = input.charAt((n - 1) - i);
            int t = h + ((k | st) ^ k & 0x29B);
            h = t - t * k;
            int u = k - (h - ch) ^ h >>> (st & 31);
            k = u ^ ((u | h) ^ u & 0x1FA ^ st * u);
            for (int j = 0; j < 4; j++) {
                h = h - (st - ch) - (st + j ^ st - k);
            }
            sb.append((char) ch);
            // Parsed as ((rotateLeft(h, 12) - k) ^ st) & 1, and a clear bit closes the chunk.
            if (((Integer.rotateLeft(h, 12) - k ^ st) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns one running total per kept entry, up to 32. Each step subtracts a word whose low
     * half is h and whose high half is (rotateLeft(h, 17) + k) ^ st.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int st = state;
        int h = 855744774;
        int k = Integer.reverse(st) ^ 0x3301A106;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = h + k * v;
            st = st + (st + k ^ (t ^ t)) ^ (t + t) * 623;
            for (int r = 0; r < 4; r++) {
                // st and v are fixed in this loop, so after four rounds h = highestOneBit(v) ^ st,
                // while k absorbs h each round.
                h = Integer.highestOneBit(v) ^ st;
                k += (h + k) * 365 + (h ^ h);
            }
            for (int r = 3; r > 0; r--) {
                if ((Integer.reverse(state) ^ h) >= h) {
                    k = k + h + Integer.rotateLeft(h, v & 31);
                } else {
                    k ^= Integer.lowestOneBit(r - 1) ^ st;
                }
            }
            // The shift binds before ^, and the packed word is subtracted from acc as a whole.
            acc -= (h & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(h, 17) + k ^ st)) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Offsets |a| by (x & 255) + 1 and |b| by (y & 255) + 1, runs Euclid's loop, and XORs the
     * divisor with x ^ (rotateLeft(y, 29) + w).
     */
    public long gcdLikeMix(int a, int b) {
        int m = a ^ b ^ state;
        int t = (Integer.reverseBytes(m) ^ 0x3301A227) - Integer.rotateLeft(m, 7);
        int u;
        // Uses the wrapping double of t. t = 9 gives 18 and the first branch, and t = 8 gives 16
        // and the second.
        if (t + t >= 17) {
            u = t ^ t - t - m * state;
            m -= ((u | state) ^ u & 0x210) - (Integer.highestOneBit(u) ^ u);
        } else {
            u = t >>> (t & 31);
        }
        int w = u - (855745063 * u + m * 855745063);
        int x = state * w ^ w >>> (state & 31);
        int y = 855745063 + (x ^ 0x3301A227) ^ (x + x ^ (w ^ x));
        long left = Math.abs((long) a) + (x & 255) + 1L;
        long right = Math.abs((long) b) + (y & 255) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0) {
                return prev ^ (x ^ Integer.rotateLeft(y, 29) + w);
            }
            right = prev % left;
        }
    }

    /**
     * Combines a, b and state through byte swaps, four rounds on u and a rotate by 24. Besides the
     * symmetric m = a ^ b ^ state, a also enters on its own through reverseBytes(a).
     */
    public int mixPairAlt(int a, int b) {
        int m = b ^ a ^ state;
        int t = Integer.reverseBytes(m) ^ 0x3301A1AD;
        int u = (Integer.reverseBytes(a) ^ t) + ((0x3301A1AD | state) ^ 0x84);
        Integer.highestOneBit(a);
        for (int j = 0; j < 4; j++) {
            // Each round sets u = 2u - state - (state ^ m).
            u += u - state - (state ^ m);
        }
        // Parsed as rotateLeft(..., 24) ^ (m + (m - u)) ^ t.
        return Integer.rotateLeft(u + Integer.rotateLeft(t, state & 31), 24) ^ m + (m - u) ^ t;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item (empty for null) plus a hex tag
     * from "0" to "1f". The hash comes from the untrimmed item, and vA and vB carry across items.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int vA = 855745086;
        int vB = Integer.reverse(state) ^ 0x3301A23E;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hc = item == null ? 0 : item.hashCode();
            int t = vB + vB * hc;
            int r = Integer.rotateRight(t, vA & 31);
            int v = t ^ t + r;
            // The selector reads only vA and state. Values 2 and 3 share the default, which is the
            // only case that moves vA here.
            switch (Integer.rotateLeft(vA, state & 31) & 3) {
                case 0:
                    v -= Integer.rotateRight(r, hc & 31) ^ v - vA;
                    break;
                case 1:
                    v ^= v - vA;
                    break;
                default:
                    vA += Integer.bitCount(state) ^ v;
                    break;
            }
            // The comparison wraps, so it is not a plain r <= 0 test when r + v overflows.
            if (r + v <= v) {
                vA = vA + (vA + v) * 273 - (hc + r) * 63;
            } else {
                r -= (Integer.reverseBytes(v) ^ vA) - vA * v;
            }
            vB = v + (vA + v) * 41;
            String item2 = items[i];
            String key = (item2 == null ? "" : item2.trim()) + Integer.toHexString((Integer.rotateLeft(vA, 8) + vB ^ r) & 31);
            Integer oldVal = out.get(key);
            int count = oldVal == null ? 1 : 1 + oldVal.intValue();
            out.put(key, count);
        }
        return out;
    }

    /**
     * Scans the first 64 characters from last to first and adds weights of 1 to 4 into four slots.
     * The slots sum to between n and 4n.
     */
    public int[] histogramReversed(String text) {
        int st = state;
        int h = 855744854;
        int k = Integer.bitCount(st) ^ 0x3301A156;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            int ch = input.charAt((n - 1) - i);
            int t = h - ((k ^ h) + (h ^ ch));
            st = (t ^ ch) + (st + state);
            for (int r = 0; r < 4; r++) {
                // The else branch changes only st, and t stays fixed, so once a round takes it the
                // remaining rounds do too.
                if ((t ^ k) >= 19) {
                    k ^= t - ch - (Integer.reverse(ch) ^ k);
                } else {
                    int cur = state;
                    st += k + cur + (cur + st) * 417;
                }
            }
            h = k + t - Integer.rotateRight(k, t & 31);
            hist[((Integer.rotateLeft(h, 31) - k ^ st) & 0x7FFFFFFF) % 4] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Offsets |a| by (x & 255) + 1 and |b| by (u & 255) + 1, runs Euclid's loop, and XORs the
     * divisor with x ^ (rotateLeft(u, 3) - w).
     */
    public long euclidMixTwo(int a, int b) {
        int m = a ^ b ^ state;
        int t = Integer.reverse(m) ^ 0x3301A212;
        int u = 0x3301A212 ^ m * 855745042;
        for (int j = 0; j < 4; j++) {
            u -= (u | m) ^ u & 0x30B ^ u >>> (m & 31);
        }
        for (int j = 0; j < 4; j++) {
            t ^= (t | t) ^ t & 0xB9;
            u = t - t - (u + state);
        }
        int w = t - ((state | u) ^ u & 0x1F8);
        int x = w + a + (u + a) * 405;
        long left = Math.abs((long) a) + (x & 255) + 1L;
        long right = Math.abs((long) b) + (u & 255) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0) {
                return prev ^ (x ^ Integer.rotateLeft(u, 3) - w);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes a with state through a byte swap, one multiply round and a final rotate by 30 XORed
     * with m and t.
     */
    public int mixRotate(int a) {
        int m = state ^ a;
        // >> binds looser than the + inside its operand only. The XOR chain is grouped by its
        // parentheses, and 0x3301A33B ^ m is subtracted at the end.
        int t = (Integer.reverseBytes(m) ^ 0x3301A33B ^ (855745339 >> (a & 31) ^ m * 855745339))
                - (0x3301A33B ^ m);
        int u = 0x3301A33B ^ state + m;
        for (int i = 0; i < 1; i++) {
            t = t * m ^ ((u | a) ^ u & 0xB5);
            u -= t - t;
        }
        return Integer.rotateLeft(u - ((m ^ u) + (a + m)), 30) ^ m ^ t;
    }

    /**
     * Here r starts from |a| plus a byte of h, and l from |b| plus a byte of v36. Euclid's loop
     * returns the divisor XOR (h ^ (rotateLeft(v36, 16) - v35)).
     */
    public long euclidMixThree(int a, int b) {
        int h = a ^ b ^ state;
        int temp = Integer.bitCount(h) ^ 0x3301A18F;
        int v37 = temp ^ Integer.rotateLeft(855744911, temp & 31);
        int w = 855744911 + (Integer.rotateRight(h, v37 & 31) ^ state * 855744911);
        int v41 = (v37 >>> (w & 31)) + (Integer.reverseBytes(a) ^ h);
        if ((Integer.reverse(v41) ^ w) <= a) {
            v41 ^= h ^ Integer.lowestOneBit(a);
            h = state * w;
        } else {
            w -= Integer.rotateRight(h, state & 31) - state * v41;
        }
        int v35 = v41 - (w + v41 + (h >>> (v41 & 31)));
        // w ^ w is zero, so v36 = rotateRight(v35, v35 & 31).
        int v36 = w ^ w ^ Integer.rotateRight(v35, v35 & 31);
        long r = Math.abs((long) a) + (h & 255) + 1L;
        long l = Math.abs((long) b) + (v36 & 255) + 1L;
        while (true) {
            long l2 = r;
            r = l;
            if (r == 0L) {
                return l2 ^ (h ^ Integer.rotateLeft(v36, 16) - v35);
            }
            l = l2 % r;
        }
    }

    /**
     * Derives h, k and w from a, b and state, offsets |a| by (w & 0xFF) + 1 and |b| by (h & 0xFF)
     * + 1, and XORs the gcd with (rotateLeft(h, 29) - k) ^ w.
     */
    public long euclidMixFour(int a, int b) {
        int m = a ^ b ^ state;
        int h = 855744885;
        int k = (Integer.reverseBytes(m) ^ 0x3301A175) + (855744885 + a) * 575;
        int t = Integer.rotateLeft(m, m & 31) ^ (k + a) * 971;
        int u = t + (t - t);
        int rot = Integer.rotateLeft(u, u & 31);
        int cur = state;
        int w = (855744885 >> (cur & 31)) - ((u ^ rot + (k - cur)) - k);
        if (((k | k) ^ k & 0x25F) != w) {
            w += w ^ cur;
            h = 855744885 - ((w | cur) ^ w & 0x18B ^ k >> (cur & 31));
        } else {
            k = 0x3301A175 ^ Integer.bitCount(k);
        }
        // sel = (h * a) & 3. A value of 0 adds w ^ h to w, 1 adds rotateRight(w, state & 31) to h,
        // and 2 or 3 add h - h = 0.
        int sel = h * a & 3;
        if (sel != 0) {
            h += sel != 1 ? h - h : Integer.rotateRight(w, state & 31);
        } else {
            w += w ^ h;
        }
        long left = Math.abs((long) a) + (w & 0xFF) + 1L;
        long right = Math.abs((long) b) + (h & 0xFF) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0) {
                return prev ^ (Integer.rotateLeft(h, 29) - k ^ w);
            }
            right = prev % left;
        }
    }

    /**
     * Scans the first 64 characters from last to first and adds weights of 1 to 4 into three
     * slots. The index is masked non-negative before % 3.
     */
    public int[] histogramThree(String text) {
        int st = state;
        int h = 855745164;
        int k = Integer.bitCount(st) ^ 0x3301A28C;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < n; i++) {
            int ch = input.charAt((n - 1) - i);
            st += Integer.rotateLeft(h, h & 31) ^ (Integer.bitCount(k) ^ st);
            for (int j = 0; j < 3; j++) {
                k ^= (k | k) ^ k & 0x52;
            }
            k -= (ch ^ h) - (st + st);
            // In each of the four rounds, st is updated with the h just written, so the two
            // updates cannot be swapped without changing results.
            for (int r = 0; r < 4; r++) {
                h -= k * st - (state + h);
                st += k + h;
            }
            h ^= (h >>> (k & 31)) - (Integer.lowestOneBit(h) ^ st);
            hist[((Integer.rotateLeft(h, 5) - k ^ st) & 0x7FFFFFFF) % 3] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales up to 32 values with a multiplier from a four-way switch on the mixed h and a divisor
     * of |k| + 1. The low 32 bits of each value's pattern feed k, h and the switch.
     */
    public double[] scaleDoublesWeighted(double[] values) {
        int st = state;
        int h = 855744463;
        int k = Integer.reverseBytes(st) ^ 0x33019FCF;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix1 = st ^ st * k;
            k = k - (Integer.bitCount(h) ^ h ^ h << (bits & 31))
                    - ((Integer.reverseBytes(h) ^ h) + (mix1 >> (mix1 & 31)));
            h += mix1 - h ^ k * bits;
            st = mix1 ^ (Integer.reverseBytes(mix1) ^ mix1);
            // & binds before ^, so sel = ((state | h) ^ (h & 0x2F7)) & 3, and value 3 takes the
            // default.
            int sel = ((state | h) ^ h & 0x2F7) & 3;
            switch (sel) {
                case 0:
                    st -= (st | st) ^ st & 0x27B ^ st + st;
                    break;
                case 1:
                    h ^= st << (h & 31);
                    break;
                case 2:
                    h = st - bits;
                    break;
                default:
                    k += bits * st ^ Integer.rotateLeft(st, k & 31);
                    break;
            }
            out[i] = values[i] * (((Integer.rotateLeft(h, 16) - k ^ st) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 values with three register updates per element. The multiplier is 1 to 128
     * and the divisor is |k| + 1, so the factor stays positive.
     */
    public double[] scaleDoublesSimple(double[] values) {
        int st = state;
        int h = 855744728;
        int k = Integer.reverse(st) ^ 0x3301A0D8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                st ^= (k | k) ^ k & 0x23;
            }
            k += (h + st) * 335 ^ h << (st & 31);
            st -= h * bits + (bits + k) * 859;
            h ^= (k + st) * 721 ^ st * k;
            out[i] = values[i] * (((Integer.rotateLeft(h, 9) - k ^ st) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. h absorbs
     * v first at each step, and t, u and m are all built from that h.
     */
    public int findLastIndex(int[] values, int target) {
        int k = state ^ target;
        int h = 855744660;
        int m = Integer.reverse(k) ^ 0x3301A094;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            h -= (h + v) * 285;
            int t = (m + k) * 797 ^ h + v;
            for (int j = 0; j < 2; j++) {
                if (t + t != h) {
                    k ^= (h + k) * 529 ^ ((t | k) ^ t & 0x2D9);
                } else {
                    k = Integer.lowestOneBit(h) ^ t;
                }
            }
            int u = (t + h) * 919 ^ (v ^ h);
            m = u ^ (u - u ^ (state ^ h));
            k ^= (k | k) ^ k & 0x344;
            // Later matches overwrite idx, so the last match wins.
            if ((Integer.rotateLeft(h, 29) - m ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds prefix + key + a hex tag for each entry, with values via String.valueOf, in the input
     * map's iteration order. st, v27 and v34 carry across entries, and duplicate output keys keep
     * the later value.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> input, String prefix) {
        int st = state;
        int v27 = 855745341;
        int v34 = Integer.reverse(st) ^ 0x3301A33D;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Two rounds with i = 0 and 1. The v27 * i term subtracts only in the second.
            for (int i = 0; i < 2; i++) {
                st = st + ((Integer.highestOneBit(v27) ^ v34) - v27 * st) - v27 * i;
            }
            int cur = state;
            v34 = (v27 | cur) ^ v27 & 0x277;
            v27 ^= st * v34;
            int r = st ^ (st << (hashCode & 31)) - (cur + st) * 433;
            int shift = r & 31;
            // The comparison is signed. Depending on it, v34 and r or v27 alone absorb the rotated
            // registers before st is rebuilt.
            if (Integer.rotateLeft(v34, shift) > hashCode) {
                v34 = (v27 | v34) ^ v27 & 0x20F ^ v34;
                r += Integer.reverse(v27) ^ r;
            } else {
                v27 = Integer.rotateLeft(v34, shift) ^ Integer.rotateRight(v34, v34 & 31) ^ v27;
            }
            st = r - ((v27 + r) * 877 - (v34 - hashCode));
            String hash = Integer.toHexString(Integer.rotateLeft(v27, 15) + v34 ^ st);
            out.put(pre + key + hash, String.valueOf(entry.getValue()));
        }
        return out;
    }
}
