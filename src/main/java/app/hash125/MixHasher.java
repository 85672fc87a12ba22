/*
 * Turns strings, int, long and double arrays, int grids, maps and counts into keyed digests,
 * histograms, split or reordered copies and printable strings, all driven by the public seed
 * field. Each method copies seed into local mixing variables and runs one loop over a capped
 * prefix of its input, so results depend on element order as well as values. No method writes seed
 * or any other field, so calls can come in any order, and assigning a new seed changes all later
 * results. Null reference arguments are treated as empty, and each call returns a fresh array,
 * list, map, string or number.
 */
package app.hash125;

import app.hash18.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed mixing routines driven by {@link #seed}. Strings are capped at 64 characters,
 * arrays at 32 elements and grids at 16x16.
 */
public final class MixHasher {
    /**
     * Read by every method and written by none. Each method copies it into locals at the start,
     * and most also mix it in again inside their loops.
     */
    public int seed = 342460;
    public final long baseKey;

    /**
     * Fixes baseKey once per instance. seed keeps its declared default until a caller assigns it.
     */
    public MixHasher() {
        baseKey = 253371639L;
    }

    /** Splits the input into chunks at positions chosen by the mixing state. */
    public String[] splitChunks(String input) {
        int acc = seed;
        Integer.reverseBytes(acc);
        String payload = (input == null) ? "" : input;
        int n = Math.min(payload.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int state = 253372358;

        for (int i = 0; i < n; i++) {
            char ch = payload.charAt(i);

            // Subtraction and multiplication bind tighter than XOR, so this reads as (acc - state)
            // ^ ((state * seed) ^ ((state + state) * 387)).
            int t0 = acc - state ^ (state * seed ^ (state + state) * 387);
            state += (Integer.reverse(seed) ^ acc) - (state ^ acc);
            int t1 = t0 ^ (acc + seed) * 911 - (acc + state);

            // The selector is ((state | acc) ^ (state & 0x18d)) & 3, so it is 0 to 3. Case 1 and
            // the default are the branches that bring the current character into the mixing.
            switch (((state | acc) ^ state & 0x18d) & 3) {
                case 0:
                    state ^= Integer.rotateLeft(t1, t1 & 31);
                    break;
                case 1:
                    state += (state | ch) ^ state & 0x9a;
                    break;
                case 2:
                    state ^= state + t1 + ((seed | state) ^ state & 0x1af);
                    break;
                default:
                    t1 ^= Integer.rotateRight(acc, ch & 31) ^ (Integer.highestOneBit(seed) ^ acc);
                    break;
            }

            // acc is updated after the switch, so the next character sees the state this
            // character's branch left behind.
            acc += (seed + acc) * 855 - ((state | acc) ^ state & 0xc1);

            buf.append(ch);

            // The split test runs after the append, so the character that triggers a split ends
            // its chunk rather than starting the next one.
            if (((Integer.rotateLeft(state, 29) ^ acc ^ t1) & 1) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk. It is skipped when the last character already closed
        // a chunk, so no empty string is ever added.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Distributes one weight per character position, over up to 64 positions, into four buckets.
     * Each step adds 1 to 4, so the bucket totals sum to between n and 4n for n positions read.
     * Null input gives {0, 0, 0, 0}.
     */
    public int[] countBuckets4(String input) {
        int p0 = seed;
        int acc = Integer.reverse(p0) ^ 0xf1a2544;
        int state = 253371716;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[4];

        for (int i = 0; i < len; i++) {
            s.charAt(i);

            int r = p0 ^ Integer.rotateLeft(state, state & 31);
            int x = state - (r + acc - (r ^ r));
            acc ^= (acc << (r & 31)) - (Integer.reverse(acc) ^ x);
            state = x - (x - acc);

            // Four squaring rounds of acc, each wrapping on overflow, and each also pulling state
            // down by acc XOR the lowest set bit of r.
            int mix = 4;
            while (mix-- > 0) {
                acc *= acc;
                state -= Integer.lowestOneBit(r) ^ acc;
            }

            p0 = (Integer.highestOneBit(r) ^ acc) - (r ^ Integer.reverse(acc));
            // Masking with 0x7fffffff clears the sign bit before % 4, so the index is 0 to 3 even
            // when the mix is negative. The increment (acc & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(state, 18) - acc ^ p0) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 values by a multiplier (m & 0x7f) + 1, from 1 to 128, over a
     * divisor |hash| + 1 that is at least 1, so no division by zero occurs. The low bits of each
     * value feed x, so later factors depend on earlier values. Zero stays zero, while NaN and
     * infinities pass through. For example, 2.0 with multiplier 5 and hash 9 gives 2.0 * 5 / 10 =
     * 1.0.
     */
    public double[] mixDoubles(double[] input) {
        int z = seed;
        Integer.bitCount(z);

        double[] out = new double[(input == null) ? 0 : Math.min(input.length, 32)];
        int x = 253372301;

        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0, which is
            // 0x3FF0000000000000, those bits are all zero.
            int lo = (int) Double.doubleToLongBits(input[i]);

            // Parsed as x ^ (seed + x + (lowestOneBit(x) ^ z)), because + binds tighter than ^.
            int h = x ^ seed + x + (Integer.lowestOneBit(x) ^ z);
            int k2 = (seed + h) * 941 + (h + h);
            int k1 = (k2 + 1) * 819 + k2 * z;
            x = h - lo * h;

            int r = 3;
            // Three rounds. Inside the body r is 2, then 1, then 0, so k1 is shifted left by 2, 1
            // and 0 bits in turn.
            while (r-- > 0) {
                x ^= (x | z) ^ x & 0x330;
                z -= k1 << (r & 31);
            }

            z -= k1 - seed - (z ^ z);
            int hash = k1 + ((k1 + seed) * 191 + Integer.rotateLeft(x, seed & 31));

            out[i] = input[i] * (((Integer.rotateLeft(x, 19) - hash ^ z) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /** Rows are read up to 16 entries each, from the last entry backwards. */
    public long hashMatrix(int[][] grid) {
        int step = seed;
        int t0 = Integer.reverseBytes(step);
        int x = 253372084;
        int t1 = t0 ^ 0xf1a26b4;

        int nx = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int ix = 0; ix < nx; ix++) {
            int[] row = grid[ix];
            if (row == null) continue;

            int ny = Math.min(row.length, 16);
            for (int iy = 0; iy < ny; iy++) {
                // Index ny - 1 - iy reads the capped row backwards. For a row of 20 entries, ny is
                // 16 and reads go from index 15 down to 0, so entries 16 to 19 never count.
                int v = grid[ix][ny - 1 - iy];

                // Parsed as x ^ ((step - seed) + (step >> (v & 31))). The arithmetic shift keeps
                // step's sign.
                int mixed = x ^ step - seed + (step >> (v & 31));
                int y;
                // This is a signed int comparison, so how the XOR with mixed changes t1's sign bit
                // decides the branch in most cases.
                if ((t1 ^ mixed) < t1) {
                    t1 = (mixed | seed) ^ mixed & 0x5f;
                    y = step ^ (t1 + t1) * 39 + Integer.rotateRight(t1, seed & 31);
                } else {
                    y = step - ((t1 >>> (t1 & 31)) + seed * step);
                }

                step = y - ((Integer.reverse(v) ^ mixed) + (t1 + t1) * 343);
                x = mixed - ((step ^ seed) + Integer.rotateLeft(step, seed & 31));

                // Two passes. The first branch replaces step outright, while the second only adds
                // a rotation of step to x, so the choice is made afresh from x on each pass.
                for (int k = 0; k < 2; k++) {
                    if (((t1 | x) ^ t1 & 0x2c9) < 18) {
                        step = (t1 + x) * 483;
                    } else {
                        x += Integer.rotateLeft(step, t1 & 31);
                    }
                }
            }
        }

        // Packs two 32-bit words. The high word is rotl(x, 20) ^ step ^ t1 and the low word is x,
        // with its sign extension removed by 0xffffffffL. The shift binds before the XOR, so the
        // halves do not overlap.
        return (long) (Integer.rotateLeft(x, 20) ^ step ^ t1) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64 values. The raw count, not the clamped one, is XORed into h0, so counts 64 and 100 start
     * from different states even though both yield 64 values.
     */
    public List<Long> hashSequence(int count) {
        int h0 = seed ^ count;
        int seqA = 253372328;
        int seqB = Integer.reverse(h0) ^ 0xf1a27a8;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // A fresh four-lane buffer for each value. The lanes are folded into mix in index
            // order, each multiplied by h0.
            int[] lane = new int[4];
            int pair = seqA ^ seqB;
            int mix = seqB + (Integer.reverseBytes(pair) ^ seqB);
            h0 -= (pair | pair) ^ pair & 0x106;
            seqA = pair + ((h0 | pair) ^ h0 & 0x277);

            lane[0] = (mix | mix) ^ mix & 0x238;
            // n - 1 - i counts down to 0 on the last value, so the distance from the end enters
            // the mix.
            lane[1] = n - 1 - i + h0;
            lane[2] = mix - seqA;
            lane[3] = Integer.rotateRight(seqA, mix & 31);

            for (int j = 0; j < lane.length; j++) {
                mix ^= lane[j] * h0;
            }

            // seqB is rebuilt from mix alone, which links each value to the lanes of its own
            // iteration for the next round.
            seqB = (h0 ^ h0) - (mix + mix) * 549;

            // The high word is rotl(seqA, 14) ^ h0 ^ seqB and the low word is seqA as an unsigned
            // 32-bit value.
            out.add((long) (Integer.rotateLeft(seqA, 14) ^ h0 ^ seqB) << 32 ^ seqA & 0xffffffffL);
        }

        return out;
    }

    /** Each key becomes prefix + key + a hex tag; values are kept as strings. */
    public Map<String, String> remapKeysForward(Map<String, String> input, String prefix) {
        int token = seed;
        int key = 253372501;
        int t2 = Integer.reverse(token) ^ 0xf1a2855;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the key's String hashCode enters the mixing. Its text goes into the new key
            // unchanged.
            int h = k.hashCode();

            int head = key + (Integer.rotateRight(token, seed & 31) - (t2 >> (token & 31)));
            token ^= ((token | t2) ^ token & 0x1b9) + Integer.rotateLeft(token, seed & 31);
            t2 ^= t2 - t2 - (head ^ seed);
            int mixed = head ^ (token * seed ^ token * h);

            // The low two bits of t2, rotated right by seed, pick one of four updates. Case 0
            // changes only mixed, cases 1 and 2 only token, and the default only t2.
            switch (Integer.rotateRight(t2, seed & 31) & 3) {
                case 0:
                    mixed = mixed ^ seed ^ Integer.rotateLeft(token, token & 31);
                    break;
                case 1:
                    token -= seed;
                    break;
                case 2:
                    token = t2 >> (t2 & 31);
                    break;
                default:
                    t2 -= (mixed << (h & 31)) - t2 * h;
                    break;
            }

            key = mixed - ((t2 + mixed) * 235 - h * t2);
            Integer.rotateRight(token, token & 31);

            int mix = 3;
            while (mix-- > 0) {
                token ^= token + t2 + (t2 >>> (seed & 31));
            }

            // Parsed as (rotl(key, 12) + t2) ^ token. toHexString prints the value unsigned, in
            // lowercase and without leading zeros, so the tag is 1 to 8 characters. For example,
            // with prefix "p", key "a" and a tag value of 255, the new key is "paff".
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(key, 12) + t2 ^ token);

            result.put(newKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Builds the same shape of output as remapKeysForward: prefix, then key text, then a hex tag,
     * with values turned into strings. The tag comes from a different chain of acc, pivot and mask
     * that carries across entries in the map's iteration order.
     */
    public Map<String, String> remapKeysBackward(Map<String, String> input, String prefix) {
        int acc = seed;
        int pivot = 253371723;
        int mask = Integer.reverse(acc) ^ 0xf1a254b;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> ent : input.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int hc = key.hashCode();

            acc += pivot * seed - (acc + hc) * 377;
            // (mask ^ pivot) != mask holds exactly when pivot is non-zero, since XOR with zero
            // leaves mask unchanged.
            if ((mask ^ pivot) != mask) {
                acc ^= (pivot | mask) ^ pivot & 0x1df;
                pivot = pivot & 0x317 ^ (seed | pivot) ^ acc << (seed & 31);
            } else {
                mask -= mask + mask;
            }

            int cycles = 3;
            // The do-while tests after the body, so it runs three times. The product acc * pivot
            // wraps before it is compared with mask.
            do {
                if (acc * pivot == mask) {
                    mask += acc + mask;
                } else {
                    mask = Integer.rotateRight(acc, acc & 31);
                }
            } while (--cycles > 0);

            // The shift mask << (seed & 31) is taken before the subtraction, and seed fixes its
            // distance for the whole call.
            pivot = pivot - (Integer.highestOneBit(hc) ^ acc ^ (mask ^ acc)) - (mask << (seed & 31));

            out.put(
                    pfx + key + Integer.toHexString(
                            Integer.rotateLeft(pivot, 9) - mask ^ acc
                    ),
                    String.valueOf(ent.getValue())
            );
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by weight / stretched. weight is (digest & 0x7f) + 1,
     * from 1 to 128, and stretched is |acc| + 1, at least 1. acc and u are rebuilt for each
     * element from the fixed constant and the previous acc, so the factor comes from seed and the
     * element's index alone. Equal values at the same index always scale alike.
     */
    public double[] weightDoubles(double[] input) {
        int acc = Integer.reverse(seed) ^ 0x0F1A27A5;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] output = new double[n];

        for (int x = 0; x < output.length; x++) {
            Double.doubleToLongBits(input[x]);

            int t = ((0x0F1A27A5 + acc) + Integer.rotateRight(0x0F1A27A5, 5));
            int u = (t - (Integer.reverse(0x0F1A27A5) ^ t));
            acc = Integer.rotateLeft(0x0F1A27A5, u & 31);

            // Three rounds. While (seed ^ acc) < acc as signed ints, acc is XORed with a fixed
            // pattern; otherwise u is squared, wrapping on overflow.
            for (int i = 0; i < 3; i++) {
                if ((seed ^ acc) < acc) {
                    acc ^= ((0x0F1A27A5 | u) ^ 0x1A1);
                } else {
                    u *= u;
                }
            }

            int digest =
                    (u ^ (Integer.rotateLeft(0x0F1A27A5, 16) + acc)) & 0x7f;
            double weight = digest + 1.0;

            double stretched = Math.abs((double) acc) + 1.0;
            // NaN and infinities pass through. 0.0 stays 0.0, because weight and stretched are
            // both finite and positive.
            output[x] = (input[x] * weight) / stretched;
        }
        return output;
    }

    /**
     * Scales each of the first 32 values by ((m & 0x7f) + 1) / (|mix| + 1). The value's low 32
     * bits enter mix only in the default switch case, so earlier elements shape later factors only
     * through that path.
     */
    public double[] transformDoubles(double[] input) {
        int acc = seed;
        int mix = 0xf1a2533 ^ Integer.reverseBytes(acc);

        double[] out = new double[(input == null) ? 0 : Math.min(input.length, 32)];

        for (int idx = 0; idx < out.length; idx++) {
            int lowBits = (int) Double.doubleToLongBits(input[idx]);

            int base = (acc | acc) ^ acc & 0x170 ^ Integer.lowestOneBit(seed);
            int pos = base - (acc + seed + (mix + mix) * 193);

            // The shift binds before & 3. When seed & 31 is 2 or more, the low two bits are zero
            // and case 0 runs. With a shift of 1, the result is 0 or 2, so only case 0 or the
            // default can run.
            switch (acc << (seed & 31) & 3) {
                case 0:
                    acc -= ((pos | seed) ^ pos & 0x104) - (mix ^ acc);
                    break;
                case 1:
                    pos = pos * seed - (acc - acc);
                    break;
                default:
                    mix ^= (mix + lowBits) * 759 - (mix - lowBits);
                    break;
            }

            // The multiplier is (((rotl(pos, 22) + mix) ^ acc) & 0x7f) + 1, from 1 to 128. The
            // divisor |mix| + 1 is at least 1.
            out[idx] = input[idx] * (((Integer.rotateLeft(pos, 22) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /** Hashes the values, then insertion-sorts them; descending order when {@code descending} is true. */
    public int[] sortInts(int[] data, boolean descending) {
        int acc = seed;
        int state = 253371797;
        int mix = Integer.bitCount(acc) ^ 0xf1a2595;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < out.length; i++) {
            int[] pair = new int[2];
            int v = data[i];

            int t1 = state - (acc ^ v);
            int t2 = (seed ^ acc) - (mix + v);
            int base = pair[0] = acc - acc;
            pair[1] = acc + t2;

            for (int j = 0; j < 2; j++) {
                t2 = acc * t1 + (Integer.reverseBytes(pair[j]) ^ t1);
            }

            state = t1 * t1 - Integer.rotateLeft(acc, v & 31);
            mix = base + (state - t2) + t2;
            acc -= (acc ^ state) + (v + mix);

            out[i] = Integer.rotateLeft(state, 8) - mix ^ acc;
        }

        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // j stops at -1 or at the first entry that should not move past key, and key lands
            // just after it.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /** Each output entry is the running sum of the per-element hashes so far. */
    public long[] cumulativeHashes(int[] data) {
        int acc = seed;
        int sum = 253372040;
        int mix = Integer.bitCount(acc) ^ 0xf1a2688;

        long[] output = new long[(data == null) ? 0 : Math.min(data.length, 32)];
        long runningHash = 0L;

        for (int idx = 0; idx < output.length; idx++) {
            int val = data[idx];

            int t0 = sum - ((seed + mix) * 403 ^ (Integer.lowestOneBit(sum) ^ sum));
            int t1 = t0 + (acc ^ t0);
            sum = t1 + (t1 - t1);

            int grow = acc + ((acc + val) * 773 - Integer.rotateLeft(acc, mix & 31));
            int spread = grow + (grow + grow);
            int rot;
            int bias;
            // (sum ^ val) == 7 holds only when val equals sum ^ 7. Any other value takes the else
            // branch, where bias is zero.
            if ((sum ^ val) == 7) {
                spread += spread >> (val & 31);
                rot = (mix + val) * 443;
                bias = mix * mix;
            } else {
                rot = Integer.rotateRight(sum, spread & 31);
                bias = mix - mix;
            }
            // Parsed as spread ^ (rot + bias).
            acc = spread ^ rot + bias;

            // The selector is (mix - val) & 3, because subtraction binds tighter than &.
            switch (mix - val & 3) {
                case 0:
                    acc += sum + mix ^ ((seed | sum) ^ sum & 0x3c9);
                    break;
                case 1:
                    mix -= ((mix | acc) ^ mix & 0x286) - (seed + sum) * 203;
                    break;
                case 2:
                    acc = (sum | mix) ^ sum & 0x160;
                    break;
                case 3:
                    sum ^= seed * mix;
                    break;
                default:
                    mix ^= sum << (val & 31);
                    break;
            }

            // The cast to long happens before the shift, so the high word survives. The low word
            // is sum masked to 32 unsigned bits.
            runningHash += (long) (Integer.rotateLeft(sum, 18) ^ acc ^ mix) << 32 ^ sum & 0xffffffffL;
            output[idx] = runningHash;
        }

        return output;
    }

    /**
     * Tallies up to 64 characters into 13 buckets. Each character is XORed into cB and multiplied
     * into cA, so both its code and its history affect where it lands. rA is never reassigned, so
     * every character adds the same weight, (rA & 3) + 1. For example, 10 characters with rA & 3
     * equal to 2 give bucket totals summing to 30.
     */
    public int[] charHistogram13(String text) {
        int cB = seed;
        int cA = 253372382;
        int rA = Integer.reverse(cB) ^ 0xf1a27de;

        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            cB ^= cA ^ ch;
            // Parsed as (cA ^ (ch * rA - cA * cA)) ^ (highestOneBit(seed) ^ rA ^ ((cB | seed) ^
            // (cB & 0x152))).
            cA = cA ^ ch * rA - cA * cA ^ (Integer.highestOneBit(seed) ^ rA ^ ((cB | seed) ^ cB & 0x152));

            for (int k = 3; k > 0; k--) {
                cB = cB ^ ((rA | cB) ^ rA & 0x3b1) ^ cA - cA;
            }

            // Clearing the sign bit before % 13 keeps the index in 0 to 12.
            buckets[((Integer.rotateLeft(cA, 31) ^ cB ^ rA) & 0x7fffffff) % 13] += (rA & 3) + 1;
        }

        return buckets;
    }

    /** Euclid's algorithm on the offset absolute inputs, folded with the mixing state. */
    public long gcd(int aIn, int bIn) {
        int mixed = aIn ^ bIn ^ seed;
        int k1 = Integer.reverse(mixed) ^ 0xf1a25c6;
        int shift = k1 & 31;
        int spun = mixed ^ Integer.rotateRight(k1, shift);
        int r = spun ^ (spun ^ aIn);
        int salt = 253371846 + Integer.rotateLeft(r, shift);

        // The shift binds before <=, and the signed test also holds for any negative shifted
        // value.
        if (r << (salt & 31) <= 18) {
            salt -= k1 - salt - (r - salt);
            k1 = r - seed;
        } else {
            r += (r | k1) ^ r & 0x19b;
        }

        switch (Integer.rotateRight(salt, seed & 31) & 3) {
            case 0:
                r = Integer.rotateLeft(r, r & 31);
                break;
            case 1:
                k1 += k1 ^ k1;
                break;
            case 2:
                salt += (r | r) ^ r & 0x21;
                break;
            default:
                r += (salt + k1) * 701 ^ seed + k1;
                break;
        }

        int tail = salt ^ ((k1 | r) ^ k1 & 0x29d);

        long andA = Math.abs((long) aIn) + (r & 0xff) + 1L;
        long andB = Math.abs((long) bIn) + (tail & 0xff) + 1L;

        while (andB != 0) {
            long tmp = andA;
            andA = andB;
            andB = tmp % andB;
        }

        // Inside the parentheses, rotl(tail, 26) - k1 is taken before the XOR with r. The int
        // result is sign-extended to long, so a negative mix also flips the upper 32 bits of the
        // gcd.
        return andA ^ (r ^ Integer.rotateLeft(tail, 26) - k1);
    }

    /** Produces one printable character (0x20..0x5f) per input character, read backwards. */
    public String encodeString(String text) {
        int marker = seed;
        int slot = 253372635;
        int seedReflect = Integer.reverseBytes(marker) ^ 0xf1a28db;

        String src = (text == null) ? "" : text;
        int srcLen = Math.min(src.length(), 64);

        StringBuilder dst = new StringBuilder();

        for (int p = 0; p < srcLen; p++) {
            src.charAt(srcLen - 1 - p);

            // Four passes with t running from 3 down to 0. Each pass either XORs seedReflect with
            // marker-derived bits or adds seedReflect * slot, chosen by a signed comparison of
            // slot ^ t against seedReflect.
            for (int t = 3; t >= 0; t--) {
                if ((slot ^ t) < seedReflect) {
                    seedReflect = seedReflect ^ marker ^ ((slot | marker) ^ slot & 0x2ff);
                } else {
                    seedReflect += seedReflect * slot;
                }
            }

            slot -= Integer.rotateLeft(marker, marker & 31);
            int envelope = marker ^ ((marker | slot) ^ marker & 0x328);
            marker = envelope - (slot ^ envelope) + seedReflect * seedReflect;

            // (m & 0x3f) + 32 lies in 32 to 95, the characters ' ' to '_'. For example, when m &
            // 0x3f is 33, the output is 'A' (65).
            dst.append((char) (((Integer.rotateLeft(slot, 8) + seedReflect ^ marker) & 0x3f) + 32));
        }

        return dst.toString();
    }

    /**
     * Tallies up to 64 characters, last first, into 15 buckets. When the first branch runs, bAcc
     * is set to zero, so that step's weight (bAcc & 3) + 1 is 1. On the else path, the weight is 1
     * to 4.
     */
    public int[] charHistogram15(String text) {
        int acc = seed;
        int aAcc = 253372511;
        int bAcc = Integer.reverse(acc) ^ 0xf1a285f;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] histo = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mixed = aAcc ^ aAcc + bAcc + Integer.rotateRight(bAcc, ch & 31);
            // Compares a rotation of mixed with mixed itself as signed ints, so the outcome
            // depends largely on where the rotation moves the sign bit.
            if (Integer.rotateLeft(mixed, acc & 31) <= mixed) {
                bAcc ^= bAcc;
                // Here the character enters directly through ch + acc. On the else path, it
                // reaches the state only through the rotate distance in mixed.
                mixed = (seed + acc) * 243 + (ch + acc);
            } else {
                acc = seed + bAcc;
            }
            int folded = acc ^ mixed;
            acc = folded - seed;
            aAcc = mixed ^ Integer.rotateLeft(mixed, seed & 31) + (acc - bAcc);

            histo[((Integer.rotateLeft(aAcc, 15) + bAcc ^ acc) & 0x7fffffff) % 15] += (bAcc & 3) + 1;
        }
        return histo;
    }

    /**
     * Maps each of the first 32 values to a new int, with acc and k carried across elements. A
     * value enters only as the shift count x & 31. So values that agree in their low five bits,
     * such as 3 and 35, give the same output at the same position after the same history.
     */
    public int[] mixInts(int[] input) {
        int acc = seed;
        int k = 253371728;
        int magic = Integer.bitCount(acc) ^ 0xf1a2550;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            // Two rounds: k steps by magic - acc, and a rotation of k is folded back into acc.
            // magic stays fixed for the whole call.
            for (int j = 0; j < 2; j++) {
                k -= magic - acc;
                acc ^= Integer.rotateRight(k, acc & 31) - (k + k) * 785;
            }

            k += magic - seed + Integer.rotateRight(magic, seed & 31);
            // >>> fills with zeros, so a shift of 31 leaves only acc's sign bit, as 0 or 1.
            int shifted = (acc >>> (x & 31)) - Integer.rotateRight(k, seed & 31);
            acc = shifted ^ seed + shifted;

            out[i] = Integer.rotateLeft(k, 17) ^ acc ^ magic;
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 entries, each row read backwards from its last capped entry,
     * into a 64-bit digest. Null rows are skipped without changing state. Entry values reach the
     * state only through their bit count in the selector and through x - v in case 3.
     */
    public long hashGrid(int[][] grid) {
        int x = seed;
        int acc = 253371805;
        int key = Integer.bitCount(x) ^ 0xf1a259d;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];

                int sum = x + (key + x);
                x = sum - (acc + sum) * 141;
                acc -= (key ^ x) + ((seed | x) ^ x & 0x340);

                // The selector is (bitCount(v) ^ acc) & 3, so 0 to 3. For example, the value 7 has
                // bit count 3, and that count picks the branch together with acc.
                switch ((Integer.bitCount(v) ^ acc) & 3) {
                    case 0:
                        acc += (key + key) * 161;
                        break;
                    case 1:
                        x += Integer.rotateRight(key, seed & 31);
                        break;
                    case 2:
                        x ^= key >> (key & 31);
                        break;
                    case 3:
                        key ^= x - v;
                        break;
                    default:
                        x += x - key;
                        break;
                }
            }
        }

        // The high word is (rotl(acc, 22) + key) ^ x and the low word is acc as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(acc, 22) + key ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Starts from foldInt on a MixHasher4 created for each call, XORed with seed, then runs a
     * fixed chain of steps with two data-dependent branches. The while loop body runs exactly once
     * because lane starts at 1, and in that pass lane - 1 is 0.
     */
    public int mixInt(int input) {
        int outer = new MixHasher4().foldInt(input);

        int q0 = seed ^ outer;
        int b0 = Integer.bitCount(q0) ^ 0xf1a26fc;
        int b1 = q0 + ((b0 + b0) * 703 - ((seed | 0xf1a26fc) ^ 0x20c));

        int lane = 1;
        while (lane > 0) {
            if (253372156 >> (seed & 31) <= b0) {
                b0 -= b1 + b1;
            } else {
                b1 ^= 253372156 + b0 + b0 * (lane - 1);
            }
            lane--;
        }

        int folded = b0 - b1 * b1;
        int b2 = folded ^ 253372156 + outer - ((seed | folded) ^ folded & 0x89);

        int outB;
        // b1 + b1 wraps on overflow, so for large b1 the signed comparison can go either way.
        if (b1 + b1 <= b2) {
            int t = (outer ^ b2) - (Integer.highestOneBit(b2) ^ b2) ^ 0xf1a26fc;
            outB = t - (t * t + (seed + b2));
        } else {
            outB = (outer ^ 0xf1a26fc ^ b2 - b2) + 253372156;
        }

        int doubled = outB + outB;

        int left = b2 - (Integer.reverseBytes(b1) ^ b1 ^ doubled);
        int right = b1 ^ Integer.rotateLeft(b1, seed & 31) + doubled;

        // Combines the rotated outB with the right and left mixes by XOR; both of those already
        // fold in doubled.
        return Integer.rotateLeft(outB, 9) ^ right ^ left;
    }

    /**
     * Produces min(64, max(0, count)) longs from state carried across iterations. The raw count is
     * XORed into the starting base, and the index i is added into base in each of the three inner
     * rounds.
     */
    public List<Long> generateLongs(int count) {
        int base = seed ^ count;
        int head = 253372407;
        int hB = Integer.reverse(base) ^ 0xf1a27f7;

        List<Long> outs = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            hB += head * hB - (base ^ hB);

            int low = (base | base) ^ base & 0x2c;
            int shift = hB & 31;

            // Parsed as low + ((hB << shift) ^ (low << shift)). Both shifts use hB's low five
            // bits.
            int hA = low + (hB << shift ^ low << shift);
            if (Integer.rotateLeft(base, base & 31) != hA) {
                hA ^= (hB + base) * 649;
                base ^= (seed + hA) * 251 ^ ((hA | hA) ^ hA & 0x1c1);
            } else {
                hB ^= (hB ^ hA) - (hB + hA);
            }

            for (int inner = 0; inner < 3; inner++) {
                base = base + i + (hB ^ hA);
                // The shifts bind before the XOR. base >>> (base & 31) zero-fills, unlike the left
                // shift of hB.
                hB = hB << (hB & 31) ^ base >>> (base & 31);
            }

            head = hA + (seed ^ base) + (hB << (hB & 31));

            // The high word is (rotl(head, 7) - hB) ^ base and the low word is head as an unsigned
            // 32-bit value.
            outs.add((long) (Integer.rotateLeft(head, 7) - hB ^ base) << 32 ^ head & 0xffffffffL);
        }

        return outs;
    }

    /**
     * Produces one byte for each of up to 32 input bytes, keyed by both seed and k. Bytes are
     * sign-extended when used as ints, so 0xff acts as -1 in the arithmetic, and the byte cast
     * keeps only the low 8 bits of the result.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int base = k ^ seed;
        int pivot = Integer.reverse(base) ^ 0xf1a2706;

        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte value = data[i];

            if (base - 253372166 > pivot) {
                int folded = base ^ base + value;
                base = folded + (253372166 - folded);
            } else {
                pivot ^= seed + pivot;
            }

            // (pivot >> 6) & 3 takes bits 6 and 7 of pivot, so the value is 0 to 3.
            switch (pivot >> 6 & 3) {
                case 0:
                    base += 0xf1a2706 ^ base;
                    break;
                case 1:
                    pivot ^= value;
                    pivot += Integer.rotateRight(253372166, 6);
                    break;
                case 2:
                    pivot ^= (pivot + 253372166) * 425 - ((seed | 0xf1a2706) ^ 0x200);
                    break;
                case 3:
                    base ^= pivot - seed;
                    break;
                default:
                    pivot += Integer.reverseBytes(value) ^ base;
                    break;
            }

            pivot ^= value ^ pivot;
            int spun = Integer.rotateLeft(base, pivot & 31) - (base ^ seed);
            base = (0xf1a2706 | spun - (pivot - spun)) ^ 0x200 ^ pivot + pivot;

            // Only the low 8 bits of (rotl(253372166, 17) + pivot) ^ base survive the cast.
            out[i] = (byte) (Integer.rotateLeft(253372166, 17) + pivot ^ base);
        }

        return out;
    }

    /** Produces one printable character (0x20..0x5f) per input character, read backwards. */
    public String mixChars(String text) {
        int acc = seed;
        int cA = 253372322;
        int pA = Integer.reverse(acc) ^ 0xf1a27a2;

        String src = (text == null) ? "" : text;
        int nChars = Math.min(src.length(), 64);

        StringBuilder dst = new StringBuilder();

        for (int i = 0; i < nChars; i++) {
            // Fresh taps for each character. Each tap's low five bits set how far pA is
            // arithmetically shifted before being subtracted from mix, in tap order.
            int[] taps = new int[4];
            char ch = src.charAt(nChars - 1 - i);
            int shift = ch & 31;

            pA ^= pA >>> shift;
            int mix = acc ^ (cA ^ cA) - (pA ^ acc);

            taps[0] = pA - seed;
            taps[1] = cA * mix;
            taps[2] = mix ^ pA;
            taps[3] = Integer.rotateLeft(cA, shift);

            for (int j = 0; j < 4; j++) {
                mix -= pA >> (taps[j] & 31);
            }

            cA ^= (seed ^ mix) + (Integer.reverse(cA) ^ cA);
            acc = mix ^ (ch + mix) * 237;

            // The product wraps before the signed comparison with pA.
            if ((cA + pA) * 715 < pA) {
                cA -= Integer.rotateLeft(pA, cA & 31);
                pA = acc - acc;
            } else {
                acc -= pA - pA - Integer.rotateLeft(pA, shift);
            }

            // Masking to six bits and adding 32 keeps each output character in ' ' to '_'.
            dst.append((char) (((Integer.rotateLeft(cA, 24) ^ acc ^ pA) & 0x3f) + 32));
        }

        return dst.toString();
    }

    /** Groups the masked values into 14 buckets; the input is read backwards. */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int key = seed;
        int k0 = 253372384;
        int k1 = Integer.reverseBytes(key) ^ 0xf1a27e0;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int mix = k1 - (Integer.lowestOneBit(k0) ^ key);

            for (int j = 3; j > 0; j--) {
                k0 += k0 * mix;
                mix -= (k0 + k0) * 255;
            }

            k1 = mix - seed ^ ((key | k0) ^ key & 0x1f8);

            for (int j = 3; j > 0; j--) {
                if (k0 - key >= k1) {
                    key -= k0 * k1 + seed * k0;
                } else {
                    k1 = ((seed | key) ^ key & 0x3d9) + (key + k0) * 111;
                }
            }

            key ^= Integer.rotateLeft(key, k1 & 31);

            // Clearing the sign bit before % 14 keeps the bucket in 0 to 13.
            int bucket = ((Integer.rotateLeft(k0, 12) + k1 ^ key) & 0x7fffffff) % 14;

            // Get-or-create: the first value for a bucket makes its list, and later values append
            // to it.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(x ^ k1);
        }

        return out;
    }

    /** Hashes the values, then selection-sorts them; descending order when {@code descending} is true. */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int acc = seed;
        int state = 253372417;
        int h1 = Integer.bitCount(acc) ^ 0xf1a2801;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < out.length; i++) {
            int v = data[i];

            h1 ^= Integer.rotateLeft(state, h1 & 31);

            int rounds = 3;
            while (rounds-- > 0) {
                state -= acc * state;
                acc ^= seed * state;
            }

            int rotated = Integer.rotateRight(h1, state & 31);
            int shift = v & 31;
            acc = rotated - (h1 >>> shift);

            // h1 - v wraps on overflow before the signed comparison with v.
            if (h1 - v > v) {
                acc -= acc ^ acc;
                state -= (Integer.reverseBytes(seed) ^ acc) + (state << shift);
            } else {
                state ^= state * acc + (v + h1);
            }

            out[i] = Integer.rotateLeft(state, 5) + h1 ^ acc;
        }

        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /** Produces one printable character (0x20..0x5f) per input character. */
    public String transformText(String text) {
        int acc1 = seed;
        int y = 253372407;
        int mix = Integer.reverseBytes(acc1) ^ 0xf1a27f7;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // The product binds before & 3. Because 515 leaves remainder 3 mod 4, the selector
            // equals ((mix + y) * 3) & 3.
            switch ((mix + y) * 515 & 3) {
                case 0:
                    mix -= (Integer.bitCount(seed) ^ acc1) - (acc1 >>> (mix & 31));
                    break;
                case 1:
                    mix = Integer.reverse(y) ^ acc1;
                    break;
                case 2:
                    y = seed + mix;
                    break;
                default:
                    mix += seed * acc1;
                    break;
            }

            if (Integer.rotateLeft(acc1, y & 31) <= acc1) {
                int t = y ^ (acc1 + ch) * 119;
                y = t - ((seed | t) ^ t & 0x2c9);
            } else {
                acc1 -= mix - acc1;
            }

            acc1 += acc1 >>> (ch & 31) ^ (acc1 + mix) * 875;
            int z = y - Integer.rotateLeft(y, seed & 31);
            y = z + (z + z + (Integer.reverse(mix) ^ z));

            // (m & 0x3f) + 32 keeps the output in ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(y, 31) + mix ^ acc1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 values by ((m & 0x7f) + 1) / (|drift| + 1), so the divisor is
     * never zero. Each value's low 32 bits enter drift and acc, so each factor depends on all
     * earlier values. Zero stays zero, while NaN and infinities pass through.
     */
    public double[] convertDoubles(double[] input) {
        int carry = seed;
        int acc = 253372129;
        int drift = Integer.bitCount(carry) ^ 0xf1a26e1;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] output = new double[n];

        for (int pos = 0; pos < output.length; pos++) {
            double d = input[pos];
            int bias = (int) Double.doubleToLongBits(d);

            int head = acc ^ drift - seed;
            drift -= (head ^ carry) + (carry + bias) * 409;
            acc = (head ^ Integer.lowestOneBit(drift)) - Integer.rotateLeft(drift, bias & 31);
            int chain = carry ^ (carry >> (drift & 31)) + (drift + acc) * 941;

            // Two rounds, each subtracting from chain the bit count of drift XOR acc and the
            // product acc * drift.
            for (int i = 2; i > 0; i--) {
                chain = chain - (Integer.bitCount(drift) ^ acc) - acc * drift;
            }

            carry = chain + (seed + drift);

            output[pos] = d * (((Integer.rotateLeft(acc, 26) - drift ^ carry) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }

        return output;
    }

    /**
     * Produces min(64, max(0, count)) longs. remaining counts down from target - 1 to 0 and is
     * folded into acc in each inner round, so the distance from the end affects every value.
     */
    public List<Long> generateLongsAlt(int count) {
        int val = seed ^ count;
        int head = 253372302;
        int acc = Integer.bitCount(val) ^ 0xf1a278e;

        List<Long> out = new ArrayList<>();

        for (int i = 0, target = Math.min(64, Math.max(0, count)); i < target; i++) {
            int remaining = target - 1 - i;

            int mixed = acc ^ ((val | val) ^ val & 0x9c) - (val + acc);
            int rot = mixed & 31;
            int shifted = (val ^ val) - (head << rot);
            val = shifted ^ (Integer.bitCount(head) ^ shifted);
            acc = Integer.rotateLeft(head, rot) - mixed * val;
            head ^= Integer.rotateLeft(val, acc & 31);

            int k = 2;
            // The do-while runs with k at 2 and then 1, so the body runs twice and adds k into val
            // each time.
            do {
                acc -= (val + head) * 611 - (val - remaining);
                val += acc + k + (head + k) * 861;
            } while (--k > 0);

            out.add((long) (Integer.rotateLeft(head, 20) - acc ^ val) << 32 ^ head & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes one int with seed through one switch step, three conditional rounds and a final
     * rotation. k0 is constant and seed is not written, so the test (k0 + seed) * 667 <= k0 gives
     * the same answer in all three rounds of a call.
     */
    public int scrambleInt(int input) {
        int k0 = 0x0f1a250e;
        int k1 = input ^ seed;
        int k2 = Integer.reverse(k1) ^ k0;

        // When k1 is zero, lowestOneBit returns 0, so the selector reduces to k0 & 3.
        switch ((Integer.lowestOneBit(k1) ^ k0) & 3) {
            case 0:
                k2 -= Integer.rotateLeft(k2, k2 & 31) - (seed + k0) * 767;
                break;
            case 1:
                k1 += Integer.rotateRight(k1, 14) + (seed ^ k1);
                break;
            default:
                k2 = (k2 ^ Integer.bitCount(k1)) + (Integer.highestOneBit(input) ^ k0);
                break;
        }

        int acc = seed * k2 ^ ((k1 | seed) ^ k1 & 0x3da) ^ k1;

        for (int i = 0; i < 3; i++) {
            if ((k0 + seed) * 667 <= k0) {
                acc += (acc | acc) ^ acc & 0xde ^ 0x30350cc4;
            } else {
                acc ^= k0 >>> (seed & 31);
            }
        }

        // Parsed as acc ^ rotl(seed + k2 - rotr(k0, acc & 31) + ((seed | acc) ^ (acc & 0x3b0)),
        // 18) ^ k2.
        return acc ^ Integer.rotateLeft(seed + k2 - Integer.rotateRight(k0, acc & 31) + ((seed | acc) ^ acc & 0x3b0), 18)
                ^ k2;
    }

    /** Counts into 4 buckets; the input is read backwards. */
    public int[] countBuckets4Alt(String input) {
        // Tallies up to 64 characters, last first, into four buckets. Each adds (flip & 3) + 1,
        // from 1 to 4, so the totals sum to between n and 4n for n characters.
        int k = seed;
        Integer.reverse(k);

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[4];
        int idx = 253372516;

        for (int i = 0; i < n; i++) {
            int[] taps = new int[3];
            char ch = s.charAt(n - 1 - i);

            int tag = idx & 31;
            int flip = (k | ch) ^ k & 0x200 ^ idx >>> tag;
            // seed's low five bits set a shift distance that stays fixed for the whole call.
            int val = (k ^ ch) + (k << (seed & 31));
            idx -= Integer.rotateLeft(idx, tag) + (Integer.lowestOneBit(flip) ^ flip);
            k = (val | idx) ^ val & 0x1ca;

            taps[0] = Integer.rotateRight(idx, ch & 31);
            taps[1] = k - seed;
            taps[2] = flip + flip;

            for (int j = 0; j < 3; j++) {
                k ^= flip * idx + (taps[j] ^ idx);
            }

            // Clearing the sign bit before % 4 keeps the index in 0 to 3.
            buckets[((Integer.rotateLeft(idx, 12) - flip ^ k) & 0x7fffffff) % 4] += (flip & 3) + 1;
        }
        return buckets;
    }

    /** Splits the input into words at positions chosen by the mixing state. */
    public String[] splitWords(String input) {
        // Each character is appended before the split test, so words are never empty, and joining
        // them rebuilds the first min(length, 64) characters. A split follows whenever the low two
        // bits of (rotl(alpha, 17) + beta) ^ acc are zero.
        int acc = seed;
        int alpha = 253372385;
        int beta = Integer.bitCount(acc) ^ 0xf1a27e1;

        String payload = (input == null) ? "" : input;
        int n = Math.min(payload.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = payload.charAt(i);

            int mixed = acc - (beta * alpha - seed * acc) - (alpha + beta) * 995;
            alpha += (alpha << (mixed & 31)) - (alpha + alpha);

            // Two passes, with b at 1 and then 0. Each pass reassigns alpha from mixed | b, so
            // alpha leaves the loop built from mixed | 0.
            for (int b = 1; b >= 0; b--) {
                beta -= alpha - ch ^ ((mixed | beta) ^ mixed & 0x29);
                alpha = (mixed | b) ^ mixed & 0x25f;
            }

            acc = mixed + alpha - (alpha + alpha);
            int shift = acc & 31;
            if (Integer.rotateLeft(alpha, shift) > beta) {
                beta = alpha - ch ^ seed * alpha;
            } else {
                alpha ^= Integer.bitCount(beta) ^ acc;
            }
            beta ^= Integer.rotateRight(beta, shift) - (Integer.reverse(acc) ^ beta);

            buf.append(ch);
            if (((Integer.rotateLeft(alpha, 17) + beta ^ acc) & 3) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            words.add(buf.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Folds up to 32 longs into a 64-bit digest. Each long is first cut to 32 bits by XORing its
     * halves, so 0x0000000100000002L folds to 3. Longs with equal folds at the same positions
     * therefore give the same digest.
     */
    public long foldLongs(long[] vals) {
        int acc = seed;
        int head = 253371857;
        int mix = Integer.reverseBytes(acc) ^ 0xf1a25d1;

        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = vals[i];
            int folded = (int) (v ^ v >>> 32);

            acc += acc - head + (acc + acc);
            int t1 = head ^ (mix ^ folded) - (mix - head);

            // Rotating mix right by seed and keeping two bits gives 0 to 3, so one of the four
            // numbered cases runs for each element.
            switch (Integer.rotateRight(mix, seed & 31) & 3) {
                case 0:
                    mix += ((mix | acc) ^ mix & 0x389) + (mix - t1);
                    break;
                case 1:
                    mix -= mix - acc ^ mix * mix;
                    break;
                case 2:
                    mix = t1 * t1;
                    break;
                case 3:
                    acc ^= (t1 + mix) * 939 ^ acc >> (0x1f & seed);
                    break;
                default:
                    mix ^= Integer.lowestOneBit(mix) ^ mix;
                    break;
            }

            int rounds = 2;
            int tail;
            do {
                int inner = (Integer.reverse(acc) ^ mix) + (mix + folded);
                tail = inner ^ ((inner | seed) ^ inner & 0xd4) + seed * inner;
            } while (--rounds > 0);

            head = acc - tail ^ (tail ^ Integer.reverse(tail));
        }

        // The high word is rotl(head, 31) ^ acc ^ mix and the low word is head as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(head, 31) ^ acc ^ mix) << 32 ^ head & 0xffffffffL;
    }

    /** Produces one printable character (0x20..0x5f) per input character, read backwards. */
    public String mixStrings(String input) {
        int lo = seed;
        int stateA = 253372098;
        int stateB = Integer.bitCount(lo) ^ 0xf1a26c2;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            switch (Integer.rotateLeft(stateB, seed & 31) & 3) {
                case 0:
                    lo ^= Integer.reverse(ch);
                    break;
                case 1:
                    stateA -= (Integer.lowestOneBit(stateB) ^ stateB) + (stateA ^ stateA);
                    break;
                case 2:
                    lo += lo >>> (seed & 31);
                    break;
                case 3:
                    stateA -= ch ^ lo ^ Integer.rotateRight(lo, seed & 31);
                    break;
                default:
                    stateA ^= stateA + stateA;
                    break;
            }

            int add = lo - lo;
            // stateB is rotated by stateA's low five bits, which chains the two states before lo
            // and stateA advance.
            stateB = Integer.rotateLeft(stateB, stateA & 31) + add;
            lo += (lo | lo) ^ lo & 0x234;
            stateA += Integer.rotateLeft(lo, stateB & 31);

            // Six masked bits plus 32 keep each character in ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(stateA, 5) + stateB ^ lo) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 entries, each row read backwards from its last capped entry,
     * into a 64-bit digest. Null rows are skipped without changing state. The high word is
     * rotl(s1, 3) ^ acc ^ s2 and the low word is s1.
     */
    public long hashGridAlt(int[][] grid) {
        int acc = seed;
        int s1 = 253372426;
        int s2 = Integer.bitCount(acc) ^ 0xf1a280a;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int x = grid[r][cols - 1 - i];

                int steps = 4;
                int t;
                // Four rounds. The t kept is from the last round, which uses s2 after three
                // updates.
                do {
                    t = s2 - seed - (Integer.reverseBytes(x) ^ acc);
                    s2 = Integer.bitCount(s2) ^ acc;
                } while (--steps > 0);

                int c = acc - ((t + x) * 191 - t * seed);
                // This is a signed test, so any t whose XOR with seed's lowest set bit is negative
                // or below 21 takes the first branch.
                if ((Integer.lowestOneBit(seed) ^ t) < 21) {
                    c = (c ^ Integer.rotateRight(c, s2 & 31)) + (t << (t & 31));
                } else {
                    s2 = ((s2 | c) ^ s2 & 0x119) - (s2 - x);
                }

                acc = c + seed - t * t;
                s1 = (s2 ^ x) + t;
            }
        }

        return (long) (Integer.rotateLeft(s1, 3) ^ acc ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. A switch picks one of four updates, step3 and refl are derived from
     * the result, and then four rounds alternate token and step1 before the final fold.
     */
    public int finalizeInt(int input) {
        int token = seed ^ input;
        int step1 = 253372001;
        int step2 = (Integer.bitCount(token) ^ 0xf1a2661) + ((token ^ seed) - (token + token));

        // The selector is (token - input) & 3, because subtraction binds tighter than &.
        switch (token - input & 3) {
            case 0:
                step2 ^= Integer.rotateRight(step2, input & 31);
                break;
            case 1:
                token -= seed * token;
                break;
            case 2:
                token += token - step2 - (Integer.lowestOneBit(seed) ^ token);
                break;
            case 3:
                step1 = 0xf1a2661 ^ input * step2 + (253372001 - token);
                break;
            default:
                step1 = 253372001 + ((input | token) ^ token & 0x3ae ^ Integer.rotateLeft(step2, 1));
                break;
        }

        int step3 = step2 - (step2 << (step1 & 31));
        int refl = ((seed | step3) ^ step3 & 0x19a) + (Integer.reverseBytes(step1) ^ token);

        int rounds = 4;
        // Runs four times. refl stays fixed, so each round rebuilds token from refl, token's
        // highest set bit and step1, and step1 then absorbs the new token.
        do {
            int acc = Integer.highestOneBit(token) ^ refl;
            token = acc + (step1 + seed);
            step1 ^= (seed + token) * 487;
        } while (--rounds > 0);

        return refl ^ (token ^ Integer.rotateLeft(step1, 6));
    }

    /**
     * Maps each of the first 32 values to a new int, with acc, q and k carried across elements, so
     * each output also depends on all earlier inputs. The value enters through k ^= k + v, through
     * k - v in the default case and through the selector (acc ^ v) & 3.
     */
    public int[] transformInts(int[] data) {
        int acc = seed;
        int q = 253372446;
        int k = Integer.reverse(acc) ^ 0xf1a281e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = 3;
            // Three rounds. k >>> (acc & 31) adds a zero-filled copy of k shifted by acc's low
            // five bits.
            while (t-- > 0) {
                acc -= k - seed;
                k += k >>> (acc & 31);
            }

            acc ^= (k + q) * 485 ^ k - acc;
            int base = q - (q + seed + q * acc);
            k ^= k + v;
            int sum = acc + k;
            q = base - (sum - ((base | acc) ^ base & 0x259));

            switch (3 & (acc ^ v)) {
                case 0:
                    q += sum;
                    break;
                case 1:
                    acc ^= sum;
                    break;
                case 2:
                    acc += seed + acc;
                    break;
                default:
                    q = k - v + (acc + acc);
                    break;
            }

            // Parsed as (rotl(q, 7) + k) ^ acc.
            out[i] = Integer.rotateLeft(q, 7) + k ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a branch on a signed comparison, a shift-derived t5 and
     * three rounds over t5, then folds t1, t5 and t6 together.
     */
    public int mixIntCore(int input) {
        int k1 = seed ^ input;
        int t2 = Integer.reverseBytes(k1) ^ 0xf1a254f;
        int t3 = 0xf1a254f ^ seed + 253371727;
        int t4;
        if (Integer.rotateLeft(k1, t3 & 31) >= input) {
            t2 -= (k1 + k1) * 605;
            t4 = t3 - (k1 - k1 ^ Integer.rotateRight(t2, input & 31));
        } else {
            t4 = t3 ^ seed + t3;
        }
        Integer.reverseBytes(input);
        int t5 = t4 << (t2 & 31);
        int t1 = t4 ^ t5 * input + ((t4 | t4) ^ t4 & 0x20);
        int t6 = t2 + (t5 ^ input);

        int i = 3;
        // Inside the loop i is 2, then 1, then 0, so reverseBytes(i) XORs in 0x02000000, then
        // 0x01000000, then 0.
        while (i-- > 0) {
            t5 = t5 + (t1 + input - Integer.rotateLeft(t5, seed & 31)) ^ Integer.reverseBytes(i);
        }

        return Integer.rotateLeft(t1, 4) ^ t5 ^ t6;
    }

    /** Euclid's algorithm on the offset absolute inputs, folded with the mixing state. */
    public long gcdLong(int aIn, int bIn) {
        int u = aIn ^ bIn ^ seed;
        int s = 253372440;
        int hA = Integer.bitCount(u) ^ 0xf1a2818;

        int k = 0;
        while (k < 2) {
            // s * u wraps before the test. When k is 0 the test asks whether the product is
            // negative; when k is 1 it asks whether the product is zero or negative.
            if (s * u < k) {
                s -= (Integer.reverseBytes(u) ^ u) + seed * u;
            } else {
                s += (s + hA) * 935;
            }
            k = k + 1;
        }

        int m = (hA ^ ((s | aIn) ^ s & 0x1f8 ^ s * hA) ^ seed + u) + ((s ^ aIn) - (u ^ s));

        int n = 3;
        do {
            u -= u >>> (seed & 31);
            m -= (s << (m & 31)) - (s + n);
        } while (--n > 0);

        long val1 = Math.abs((long) aIn) + (u & 0xff) + 1L;
        long val2 = Math.abs((long) bIn) + (s & 0xff) + 1L;

        while (val2 != 0) {
            long tmp = val1;
            val1 = val2;
            val2 = tmp % val2;
        }

        // The int mix is sign-extended to long, so a negative mix also flips the upper 32 bits of
        // the gcd.
        return val1 ^ (u ^ Integer.rotateLeft(s, 13) + m);
    }

    /** Counts items under their trimmed text plus a hex tag. */
    public Map<String, Integer> countStrings(String[] items) {
        int k = seed;
        int acc = 253372616;
        int h = Integer.reverse(k) ^ 0xf1a28c8;

        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        int idx = 0;
        while (idx < limit) {
            String tok = items[idx];
            // A null item hashes as 0 but still advances the state, and its key text is "".
            int hc = (tok == null) ? 0 : tok.hashCode();

            h = h - ((Integer.highestOneBit(acc) ^ k) + ((acc | h) ^ acc & 0x1ab))
                    ^ Integer.rotateLeft(acc, acc & 31) + (Integer.lowestOneBit(seed) ^ k);

            int[] parts = {k + hc, Integer.reverseBytes(hc) ^ acc, Integer.rotateRight(k, k & 31)};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                h ^= k << (part & 31) ^ ((h | part) ^ h & 0x5d);
            }

            int t = k - (seed ^ h);
            for (int o = 3; o >= 0; o--) {
                t = (h | acc) ^ h & 0x2c;
                h = h * seed ^ h * o;
            }

            k = t ^ (h + h) * 385;
            acc -= seed + acc ^ (k ^ h);

            String keyBase = (items[idx] == null) ? "" : items[idx].trim();
            // Masking to five bits makes the tag 0 to 31, printed as "0" to "1f".
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(acc, 7) + h ^ k) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, (prev == null) ? 1 : (prev + 1));
            idx++;
        }

        return result;
    }

    /**
     * Tallies up to 64 characters, read forwards, into 13 buckets. Each adds (mix & 3) + 1, from 1
     * to 4, so the totals sum to between n and 4n.
     */
    public int[] charHistogram13Alt(String text) {
        int acc = seed;
        int state = 253371688;
        int mix = Integer.reverse(acc) ^ 0xf1a2528;

        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), 64);

        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            // This is a signed comparison, so the sign of reverseBytes(seed) ^ state decides most
            // outcomes.
            if ((Integer.reverseBytes(seed) ^ state) > acc) {
                state = state - (((state | ch) ^ state & 0x370) + ((state | state) ^ state & 0x240)) + (acc >>> (mix & 31));
            } else {
                acc ^= Integer.reverse(ch) ^ state;
            }

            acc ^= seed * state;

            // sel is 0 to 3. When sel is 1, acc is replaced by state rotated right by the
            // character's low five bits; every other value leaves acc as it is.
            int sel = Integer.rotateLeft(state, state & 31) & 3;
            if (sel == 0) {
                Integer.rotateLeft(state, seed & 31);
            } else if (sel == 1) {
                acc = Integer.rotateRight(state, ch & 31);
            }

            state = mix ^ acc;
            mix += Integer.rotateLeft(acc, seed & 31) ^ state >> (state & 31);

            // Clearing the sign bit before % 13 keeps the index in 0 to 12.
            buckets[((Integer.rotateLeft(state, 11) ^ acc ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }
}
