/*
 * A set of independent routines that run integer bit mixing (byte and bit reversal, rotation, xor
 * and wrapping multiplication) from the public seed field. The mixing turns arrays, strings and
 * ints into hashes, keyed byte and character scrambles, token tallies, bucket counts, string
 * splits and sorted derived arrays. Each method starts its locals from seed plus its own constants
 * and keeps all working state in locals. No method writes seed, so a result depends only on the
 * arguments and the value seed holds during the call. Inputs are capped: arrays at 32 elements,
 * matrices at 16 by 16, strings at 64 characters, and counts to the range 0 to 64. Null arrays and
 * strings count as empty.
 */
package app.hash31;

import app.hash147.ValueMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {

    /**
     * Every method reads this value, at entry and sometimes inside its loops. It is public and not
     * final, so changing it between calls changes the output of every routine.
     */
    public int seed = 804149;
    public final long baseKey = 269052035L;

    /**
     * Counts the first 32 tokens under trimmed keys. Each key ends in a hex suffix from 0 to 1f,
     * taken from the running mix state, so equal tokens at different positions can be counted
     * under different keys. A null token counts as the empty string with hash 0. The LinkedHashMap
     * returns keys in order of first insertion.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int acc = seed;
        int base = 269052905;
        int mix = Integer.reverseBytes(acc) ^ 0x10096be9;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            // Addition binds tighter than xor, so this is (acc + (acc + mix) * 501) xor (reversed
            // hash xor mix). All arithmetic wraps on overflow.
            acc = acc + (acc + mix) * 501 ^ (Integer.reverse(h) ^ mix);
            Integer.highestOneBit(mix);
            base += Integer.rotateLeft(acc, h & 31);
            Integer.reverseBytes(base);
            for (int j = 0; j < 4; j++) {
            }
            // The next token's mix depends on this token's hash and on the running base, so
            // reordering the tokens changes the suffixes.
            mix = Integer.reverseBytes(h) ^ base;
            // Token and suffix are joined as plain text, so a token "a" with suffix "1f" and a
            // token "a1" with suffix "f" give the same key and share one count.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 6) ^ acc ^ mix) & 31);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived check value equals key,
     * or -1 if none does. The check value depends on every earlier element through state, base and
     * mix, not only on values[i].
     */
    public int lastIndexMatching(int[] values, int key) {
        int state = seed ^ key;
        int base = 269052038;
        int mix = Integer.reverseBytes(state) ^ 0x10096886;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Read with Java precedence as base -= (mix - base) xor (seed + state), because
            // subtraction and addition bind tighter than xor.
            base -= mix - base ^ seed + state;
            int fold = mix - (mix ^ base);
            int delta = (state ^ v) - Integer.rotateLeft(base, v & 31);
            int j = 3;
            // The do-while runs three times, with j equal to 3, 2 and 1, so lowestOneBit(j)
            // supplies 1, 2 and 1.
            do {
                int t = fold + (Integer.rotateLeft(base, fold & 31) - (fold + delta) * 419);
                fold = t + (Integer.lowestOneBit(j) ^ t ^ (seed + t) * 767);
            } while (--j > 0);
            for (int k = 3; k > 0; k--) {
                // delta - delta is zero, so the test is whether delta is negative. When it is,
                // delta stays unchanged and all three passes shift base. Otherwise each pass
                // subtracts the same fold - base from delta, and once delta turns negative the
                // remaining passes take the base branch.
                if (delta - delta > delta) {
                    base += base >>> (seed & 31);
                } else {
                    delta -= fold - base;
                }
            }
            // Precedence groups this as delta - (((v | base) xor (base & 0x3ac)) xor (fold -
            // delta)).
            state = delta - ((v | base) ^ base & 0x3ac ^ fold - delta);
            mix = fold - (state << (state & 31) ^ (Integer.bitCount(state) ^ fold));
            // Overwriting best on each match means the highest matching index wins. An earlier
            // match is kept only if no later element matches.
            if ((Integer.rotateLeft(base, 4) + mix ^ state) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Derives two offsets from x, y and seed, adds them to |x| and |y|, and returns the Euclidean
     * gcd of the two sums, xored with a mixed int.
     */
    public long gcdOfMixed(int x, int y) {
        int m = Integer.reverseBytes(x ^ y ^ seed) ^ 0x10096b0e;
        int folded = m - (Integer.rotateLeft(269052686, seed & 31) ^ m >>> (m & 31));
        int diff = folded - seed;
        int mix = 269052686 + (folded - seed ^ seed * diff);
        int scale = (mix + mix) * 331;
        // This loop body runs exactly once, for i equal to 1.
        for (int i = 1; i > 0; i--) {
            int t = mix + ((mix ^ diff) + (diff << (seed & 31)));
            mix = t + (Integer.lowestOneBit(t) ^ scale);
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative.
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        // Each offset is a masked byte plus one, from 1 to 256, so num and den are both at least
        // 1. The loop therefore never starts with a zero divisor, and the gcd is at least 1.
        long num = ax + (diff & 255) + 1L;
        long den = ay + (mix & 255) + 1L;
        // Example: if num is 15 and den is 24, the pairs go (24,15), (15,9), (9,6), (6,3), (3,0),
        // and num ends as 3.
        while (den != 0L) {
            long prev = num;
            num = den;
            den = prev % den;
        }
        // The int on the right is diff xor (rotateLeft(mix, 12) - scale). It is sign-extended to
        // long, so a negative value flips all 32 upper bits of the gcd.
        return num ^ (diff ^ Integer.rotateLeft(mix, 12) - scale);
    }

    /**
     * Spreads weight over six buckets while reading the first 64 characters from last to first.
     * Each character adds between 1 and 4 to one bucket, so the bucket total lies between n and
     * 4n.
     */
    public int[] hashBuckets(String s) {
        int acc = seed;
        int key = Integer.bitCount(acc) ^ 0x100969ef;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int base = 269052399;
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Xoring with lowestOneBit clears acc's lowest set bit. That never raises the value
            // except when acc is Integer.MIN_VALUE, which becomes 0. So the else branch runs only
            // for Integer.MIN_VALUE.
            if ((Integer.lowestOneBit(acc) ^ acc) <= acc) {
                key = acc >> (seed & 31);
                acc = key ^ c ^ base + key;
            } else {
                base = acc * base - (base + key);
            }
            // tiny pseudo-lookup, cheap
            int[] table = new int[4];
            int t = base - (key + c) * 197;
            acc -= ((acc | seed) ^ acc & 0x22d) - ((acc | c) ^ acc & 0x314);
            table[0] = key - t;
            // key | key is key, so this is key with the bits of mask 0x2c0 cleared.
            table[1] = (key | key) ^ key & 0x2c0;
            table[2] = key >>> (seed & 31);
            table[3] = Integer.rotateLeft(key, seed & 31);
            for (int j = 0; j < 4; j++) {
                key -= Integer.rotateRight(key, acc & 31) - (Integer.lowestOneBit(table[j]) ^ key);
            }
            int u = t - ((c | t) ^ t & 0x2ee);
            base = u ^ Integer.rotateLeft(u, seed & 31) + Integer.rotateLeft(u, seed & 31);
            // Masking off the sign bit before % 6 keeps the index within 0 to 5. Adding (key & 3)
            // + 1 gives a weight of 1 to 4.
            buckets[((Integer.rotateLeft(base, 7) - key ^ acc) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Works like gcdOfMixed: mixes x, y and seed into two offsets from 1 to 256, takes the gcd of
     * |x| and |y| plus those offsets, and xors the gcd with a mixed int.
     */
    public long pairGcd(int x, int y) {
        int m = x ^ y ^ seed;
        int base = 269052385;
        int m0 = Integer.bitCount(m) ^ 0x100969e1;
        for (int i = 0; i < 2; i++) {
            // m0 is fixed before the loop, so each of the two passes either reduces m by its own
            // rotation or rebuilds base from m0, the pass index and m.
            if ((Integer.bitCount(m) ^ m) == m0) {
                m -= Integer.rotateRight(m, m0 & 31);
            } else {
                base = (m0 << (i & 31)) - (m + m0) * 269;
            }
        }
        // Subtraction binds first, so base - base is zero and mix starts as m0.
        int mix = m0 ^ base - base;
        for (int i = 0; i < 2; i++) {
            int t = mix ^ base + base - (m + m);
            mix = t ^ t * m;
        }
        // base & 0x77 xor base clears the mask bits from base, and the right side likewise clears
        // the 0x47 mask bits from m.
        int low = (base & 0x77 ^ (base | base)) - ((m | m) ^ m & 0x47);
        int spread = low + ((low + m) * 383 ^ Integer.rotateLeft(low, m & 31));
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        // The masked bytes plus one keep g and h at least 1, so the Euclid loop below ends with g
        // at least 1.
        long g = ax + (m & 255) + 1L;
        long h = ay + (spread & 255) + 1L;
        while (h != 0L) {
            long prev = g;
            g = h;
            h = prev % h;
        }
        return g ^ (m ^ Integer.rotateLeft(spread, 21) - mix);
    }

    /**
     * Builds one derived int for each of the first 32 inputs, then sorts those derived ints. The
     * returned array holds derived values, not the inputs. desc picks descending order, and
     * ascending otherwise.
     */
    public int[] sortIntsDirected(int[] values, boolean desc) {
        int acc = seed;
        int m = Integer.reverseBytes(acc) ^ 0x100968a2;
        int base = 269052066;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] table = new int[3];
            int v = values[i];
            // Each output depends on v and on the running acc, base and m, so the same value at a
            // different position gives a different output.
            acc = (acc + base) * 741 ^ base * v;
            table[0] = base + base;
            table[1] = Integer.rotateRight(m, v & 31);
            table[2] = base >> (acc & 31);
            for (int t : table)
                m = m + (t * m);
            for (int j = 0; j < 3; j++) {
                m ^= m * acc - m * seed;
                base = (base + seed) * 623 + acc * j;
            }
            int shift = (m ^ base >> (m & 31)) - Integer.rotateLeft(base, seed & 31);
            base = base - acc ^ acc >>> (shift & 31);
            m = shift + ((acc >>> (base & 31)) + base * acc);
            out[i] = Integer.rotateLeft(base, 25) ^ acc ^ m;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best. With n at most
                // 32 the quadratic scan stays small.
                if (desc ? out[j] > out[best] : out[j] < out[best])
                    best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks. Joining the
     * returned chunks gives that prefix reversed. An empty or null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int m = Integer.reverse(acc) ^ 0x100968f2;
        int base = 269052146;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverse indexing means "abc" is appended as c, b, a.
            char c = s.charAt(n - 1 - i);
            Integer.rotateRight(m, seed & 31);
            for (int j = 0; j < 3; j++) {
                m += m - acc + (seed ^ base);
            }
            base = (seed | m) ^ m & 0x103;
            m = Integer.rotateRight(base, acc & 31);
            sb.append(c);
            // The mask 6 tests bits 1 and 2 of the mixed value. When both are zero the chunk
            // closes after the current character.
            if (((Integer.rotateLeft(base, 9) + m ^ acc) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last cut form a final chunk, so no character is dropped.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Returns min(in.length, 32) bytes derived from key, seed and position through the state, base
     * and mix chain. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int state = key ^ seed;
        int base = 269052607;
        int mix = Integer.reverseBytes(state) ^ 0x10096abf;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            // mash
            int t = base - ((state | base) ^ state & 0x3db);
            for (int j = 0; j < 3; j++) {
                // t is fixed within the loop, so for each pass j the test compares t - seed with
                // 0, 1 and 2 in turn, and can switch branches partway through.
                if (t - seed >= j)
                    state -= Integer.rotateLeft(t, seed & 31);
                else
                    state ^= state * mix;
            }
            base = t + (state * t + ((mix | t) ^ mix & 0xeb))
                    + ((Integer.bitCount(state) ^ state) - (mix >>> (state & 31)));
            // Addition before xor: (rotateLeft(base, 26) + mix) xor state. The byte cast keeps
            // only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(base, 26) + mix ^ state);
        }
        return out;
    }

    /**
     * Produces n0 longs, clamped to 0 to 64, so -5 gives an empty list and 100 gives 64 entries.
     * The state chain seeds from seed xor n0, so a different count also changes every value.
     */
    public List<Long> generateLongs(int n0) {
        int acc = seed ^ n0;
        int m = Integer.reverse(acc) ^ 0x10096adb;
        int base = 269052635;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0, so the first generated entry uses the highest
            // index.
            int idx = n - 1 - i;
            acc = ((acc | base) ^ base & 0x1d5) - (base >>> (seed & 31));
            int t = base + idx;
            if ((Integer.reverseBytes(acc) ^ t) == 15) {
                m = (m ^ (acc + idx) * 489) + Integer.rotateRight(acc, acc & 31);
            } else {
                t ^= Integer.rotateLeft(t, idx & 31);
            }
            base = t - (m - t);
            // Two masked bits select one of four cases, and every case listed is reachable.
            switch ((Integer.reverse(m) ^ acc) & 3) {
                case 0:
                    acc -= base * base - (acc + acc) * 473;
                    break;
                case 1:
                    // base - base is zero, so this sets base to seed xor base.
                    base = seed ^ base ^ base - base;
                    break;
                case 2:
                    acc ^= base << (base & 31) ^ seed + base;
                    break;
                case 3:
                    base = seed + acc;
                    break;
            }
            Integer.bitCount(seed);
            m = (acc >>> (acc & 31)) - (base - idx);
            // Packs the mixed int into the upper 32 bits. The low 32 bits are exactly base,
            // because masking with 0xffffffffL stops the sign extension of base.
            out.add((long) (Integer.rotateLeft(base, 30) + m ^ acc) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by a derived factor from 1 to 128 and divides by |m|
     * + 1, which is at least 1. Zero stays zero, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int m = Integer.reverseBytes(acc) ^ 0x10096ade;
        int base = 269052638;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int[] t = new int[3];
            base -= ((acc | seed) ^ acc & 0x2a3) + (Integer.reverse(seed) ^ acc);
            int x1 = acc - m * acc;
            acc = x1 - (base >>> (x1 & 31) ^ (x1 ^ seed));
            t[0] = m + m;
            t[1] = Integer.rotateLeft(m, seed & 31);
            t[2] = (base | m) ^ base & 0x35b;
            for (int tt : t)
                m ^= tt + m;
            m ^= (acc + m) * 561 + (acc + base);
            // m - m is zero, so only the final pass, with left equal to 0, takes the first branch.
            // It sets acc to base + m and overwrites the two subtractions made before it.
            for (int left = 2; left >= 0; left--) {
                if (m - m >= left)
                    acc = base + m;
                else
                    acc -= (m + m) * 35;
            }
            // (x & 0x7f) + 1.0 lies in 1 to 128. Casting m to double before abs lets
            // Integer.MIN_VALUE give 2147483648 rather than a negative number.
            out[i] = in[i] * (((Integer.rotateLeft(base, 7) + m ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 16 rows of 16 cells each into one 64-bit value, row by row and left to right.
     * Null rows are skipped without touching the state.
     */
    public long hashMatrix(int[][] mat) {
        int acc = seed;
        int m = Integer.reverse(acc);
        int base = 269052112;
        m ^= 0x100968d0;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each cell enters through its bits ORed with base, with the 0x1b9 bits of base
                // xored in, minus seed xor m. The result is then xored into m.
                int t = m ^ ((mat[i][j] | base) ^ base & 0x1b9) - (seed ^ m);
                // mini hash loop
                for (int k = 0; k < 4; k++) {
                    t ^= (t + base) * 979;
                }
                // acc xor acc is zero, so m becomes t xor -(seed + t). acc is never reassigned in
                // this method, so it stays equal to seed.
                m = t ^ (acc ^ acc) - (seed + t);
                base = ((m | base) ^ m & 0x27a) - Integer.rotateRight(acc, base & 31);
            }
        }
        // High word: rotateLeft(base, 15) xor acc xor m. Low word: the unsigned bits of base.
        return (long) (Integer.rotateLeft(base, 15) ^ acc ^ m) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Runs x through a fresh ValueMixer's mixWord, then through a fixed sequence of offset, scale,
     * spread and tail steps with seed. The loop runs twice.
     */
    public int hashWithHasher(int x) {
        ValueMixer mixer = new ValueMixer();
        int mixed = mixer.mixWord(x);
        int state = seed ^ mixed;
        int offset = (Integer.reverse(state) ^ 0x1009698d)
                - (state - seed + Integer.rotateRight(269052301, mixed & 31));
        int base = 269052301 + (0x1009698d ^ offset);
        int scaled = seed * state - (offset + offset) * 663 ^ state;
        int spread = offset - ((offset + base) * 765 + (offset >> (scaled & 31)));
        int tail = spread - (((spread | spread) ^ spread & 0x3dd) - (base + base) * 615);
        int i = 2;
        do {
            int t = base - base * tail;
            base = t ^ (t - scaled ^ (t ^ tail));
        } while (--i > 0);
        // Precedence makes this scaled xor (rotateLeft(...) + tail), and the rotated operand is
        // ((scaled | base) xor (scaled & 0x363)) xor base.
        return scaled ^ Integer.rotateLeft((scaled | base) ^ scaled & 0x363 ^ base, 17) + tail;
    }

    /**
     * Same contract as lastIndexMatching with a different mix chain. It returns the last of the
     * first 32 indices whose check value equals key, or -1.
     */
    public int lastIndexMatchingAlt(int[] values, int key) {
        int state = seed ^ key;
        int base = 269052481;
        int mix = Integer.reverseBytes(state) ^ 0x10096a41;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = mix + (base - x);
            state += state * base;
            // The shift binds tighter than xor, so the added term is state xor seed xor (t <<
            // (base & 31)).
            base += state ^ seed ^ t << (base & 31);
            if ((Integer.reverse(seed) ^ t) >= state) {
                int u = state >> (state & 31);
                state = u + (Integer.rotateLeft(base, base & 31) + (u >>> (u & 31)));
            } else {
                base -= state - t;
            }
            int w = state + x;
            // Parsed as (t xor (x + base + w)) + ((base * state) xor w). This carries both the
            // element and the updated state into the next pass.
            mix = (t ^ x + base + w) + (base * state ^ w);
            if ((Integer.rotateLeft(base, 1) + mix ^ state) == key)
                best = i;
        }
        return best;
    }

    /**
     * Splits the reversed first 64 characters into pieces. A piece closes when bit 2 of the mixed
     * value is zero. Joining the pieces gives the reversed prefix.
     */
    public List<String> splitWords(String s) {
        int acc = seed;
        int m = Integer.reverseBytes(acc) ^ 0x10096b53;
        int base = 269052755;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc ^= Integer.rotateRight(acc, m & 31) - (base + m) * 963;
            base = base >>> (acc & 31) ^ seed * m;
            m += ((acc | c) ^ acc & 0x13) - (m - c);
            for (int j = 0; j < 3; j++) {
                m -= Integer.reverse(base) ^ base;
                // acc - acc is zero, so this subtracts base with its 0x349 mask bits cleared,
                // three times over.
                acc -= (base | base) ^ base & 0x349 ^ acc - acc;
            }
            sb.append(c);
            if (((Integer.rotateLeft(base, 12) - m ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Xors x with seed, then returns x1 xor (a fixed rotated constant minus z), where z also
     * depends on x1 through a wrapping multiply by 131.
     */
    public int mixInt(int x) {
        int x1 = x ^ seed;
        int y = Integer.bitCount(x1) ^ 0x10096b51;
        int i = 3;
        while (i-- > 0) {
            y = y - Integer.rotateLeft(y, 17);
        }
        int z = Integer.reverse(seed) ^ 0x10096b51 ^ (x1 + seed) * 131;
        return x1 ^ Integer.rotateLeft(269052753, 19) - z;
    }

    /**
     * Produces one int for each of the first 32 inputs. Each output depends on the element and on
     * the running acc, base and mix, so position matters.
     */
    public int[] mixArray(int[] arr) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x10096bbc;
        int base = 269052860;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix - ((Integer.highestOneBit(base) ^ mix) - (base ^ acc));
            base ^= (acc << (t & 31)) + (acc + acc) * 29;
            // The product wraps on overflow, so the comparison with 26 acts on the wrapped 32-bit
            // value, not on the true product.
            if ((t + seed) * 459 > 26)
                acc = (acc ^ (Integer.lowestOneBit(seed) ^ acc))
                        - (((v | base) ^ base & 0x334) - (seed + base) * 229);
            else
                base ^= Integer.rotateRight(base, seed & 31);
            // base xor base is zero, so mix simply becomes t.
            mix = t ^ (base ^ base);
            out[i] = Integer.rotateLeft(base, 16) + mix ^ acc;
        }
        return out;
    }

    /**
     * Folds a, b and seed into key, then runs three guarded steps, for left equal to 2, 1 and 0,
     * before returning key xor (rotateLeft(x, 15) - y).
     */
    public int combineInts(int a, int b) {
        int key = a ^ b ^ seed;
        int base = Integer.bitCount(key) ^ 0x100968b0;
        int x = 269052080 - (key + key);
        int y = base + (key + base + ((key | key) ^ key & 0x269)) + (seed + key) * 13;
        for (int left = 2; left >= 0; left--) {
            // The test is ((y | left) xor (y & 0x13b)) == key, redone each pass with the new left
            // and any updated y.
            if (((y | left) ^ y & 0x13b) == key)
                y >>>= key & 31;
            else
                x = x * seed ^ seed * key;
        }
        return key ^ Integer.rotateLeft(x, 15) - y;
    }

    /**
     * Tallies the first 32 trimmed tokens under keys with a hex suffix from 0 to 1f taken from the
     * mix state, as in tallyTokens, but with a switch-driven transform. Null tokens count as the
     * empty string. The map keeps first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int m = Integer.reverse(acc) ^ 0x10096943;
        int base = 269052227;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            // small branchy transform
            switch ((m >> (seed & 31)) & 3) {
                case 0:
                    m ^= m + m;
                    break;
                case 1:
                    m -= (base + acc) * 213;
                    break;
                case 2:
                    base ^= m * m;
                    break;
                case 3:
                    base ^= m * acc;
                    break;
                default:
                    acc -= m << (seed & 31);
                    break;
            }
            for (int left = 1; left >= 0; left--) {
                if (base - m >= base)
                    base ^= acc * seed + (base - seed);
                else
                    acc += Integer.rotateLeft(acc, left & 31);
            }
            int u = m + ((seed | base) ^ base & 0x38c ^ m - h) - (h + base ^ base >> (h & 31));
            int shift = acc & 31;
            int w = u + (Integer.rotateLeft(acc, shift) - (acc << shift));
            // Subtraction binds first: w - w is zero, so m becomes w.
            m = w ^ w - w;
            base ^= Integer.rotateLeft(base, base & 31);
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 18) - m ^ acc) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in forward order and cuts them into tokens. A token closes
     * when bit 1 of the mixed value is zero. Joining the returned array gives the prefix
     * unchanged.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int x = Integer.reverseBytes(acc) ^ 0x10096aa9;
        int base = 269052585;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // mini per-char steps
            for (int j = 0; j < 2; j++) {
                // base and acc change inside this two-pass loop, so the second pass may take the
                // other branch.
                if (Integer.rotateRight(base, x & 31) <= x)
                    base -= base * ch;
                else
                    acc += base * base;
            }
            int t = base ^ ch;
            int shift = t & 31;
            x = t + ((acc >>> shift) + (t << shift));
            acc -= base << (acc & 31);
            switch ((base - x) & 3) {
                case 0:
                    // Xoring acc with itself resets it to zero.
                    acc ^= acc;
                    break;
                case 1:
                    base = Integer.rotateLeft(base, x & 31);
                    break;
                case 2:
                    x = base + base;
                    break;
                default:
                    base ^= (seed | acc) ^ acc & 0x20a;
                    break;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(base, 20) ^ acc ^ x) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs a state chain over the first 32 positions and returns the last position whose check
     * value equals target, or -1. The chain is seeded from target and seed.
     */
    public int findIndexOf(int[] numbers, int target) {
        int state = seed ^ target;
        int mix = Integer.reverse(state) ^ 0x10096ac7;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            switch ((0x10096ac7 ^ mix) & 3) {
                case 0:
                    // mix xor (mix xor state) equals state, so this case copies state into mix.
                    mix ^= mix ^ state;
                    break;
                case 1:
                    state += seed + mix + (Integer.lowestOneBit(mix) ^ 0x10096ac7);
                    break;
                case 2:
                    // mix xor (k xor mix) equals k, so this case replaces mix with the fixed bit
                    // count.
                    mix ^= Integer.bitCount(269052615) ^ mix;
                    break;
                default:
                    mix -= mix + mix ^ ((seed | state) ^ state & 0x320);
                    break;
            }
            int w = state + ((Integer.reverse(269052615) ^ 0x10096ac7) - (mix + 269052615) * 15);
            int z = (w + 269052615) * 375 ^ w >>> 7;
            state = z ^ Integer.rotateLeft(z, 7);
            if ((Integer.rotateLeft(269052615, 16) ^ state ^ mix) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Like sortIntsDirected with another mix chain: it derives one int for each of the first 32
     * inputs, then sorts the derived ints ascending, or descending when desc is true.
     */
    public int[] sortIntsSelected(int[] numbers, boolean desc) {
        int acc = seed;
        int x = Integer.bitCount(acc) ^ 0x10096b39;
        int base = 269052729;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            int shift = x & 31;
            Integer.rotateRight(x, shift);
            for (int j = 0; j < 4; j++) {
                acc = acc + base - (acc + x) * 465;
            }
            base -= base << shift;
            int rot = base & 31;
            // x - x is zero and the two rotations cancel, so x becomes (x xor -((v + base) * 695))
            // - 0.
            x = (x ^ x - x - (v + base) * 695) - (Integer.rotateLeft(acc, rot) - Integer.rotateLeft(acc, rot));
            out[i] = Integer.rotateLeft(base, 14) - x ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison leaves the earliest of equal values in place.
                if (desc ? out[j] > out[best] : out[j] < out[best])
                    best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in forward order, to one output character, so the
     * result has the same length as that prefix. Masking with 0x3f and adding 32 keeps every
     * output character between code 32, space, and 95, underscore.
     */
    public String mixString(String s) {
        int acc = seed;
        int m = Integer.reverse(acc) ^ 0x10096c01;
        int base = 269052929;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            m = m - m * m;
            for (int j = 0; j < 4; j++) {
                acc = acc + ((acc + acc) * 865 + (m ^ base))
                        ^ (Integer.bitCount(seed) ^ base) - (m - m);
            }
            base ^= (ch | m) ^ m & 0x91;
            acc += base;
            sb.append((char) (((Integer.rotateLeft(base, 5) ^ acc ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a running total over the first 32 inputs. Each out[i] equals out[i-1] minus one
     * term, and the running value starts from 0.
     */
    public long[] mixToLongs(int[] ints) {
        Integer.reverseBytes(seed);
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int z = seed;
            int t1 = 0x5050E008 ^ z;
            int t2 = 5263584 + t1;
            int hb = Integer.highestOneBit(z);
            int diff = (hb ^ t2);
            int noise;
            // diff is built only from seed, so every element takes the same branch. Only the first
            // branch reads v.
            if (diff == 1347477512) {
                noise = (269052356 - v);
            } else
                noise = ((Integer.reverse(269052356) ^ 0x5050E008) - 365274084);

            noise = noise ^ 0x5050E008;
            int mix = noise + ((t1 + 274315940) * 827 - (noise + 269052356) * 19);
            int tmp = mix ^ Integer.rotateLeft(269052356, 23) - t2;
            // The low 32 bits of the subtracted term are a fixed constant. Only the upper word
            // varies, through tmp.
            acc = acc - (((long) tmp << 32) ^ (269052356 & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with a key-seeded state, returning
     * rotateLeft(rounds, 22) xor state xor mix.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int mix = Integer.reverse(state) ^ 0x10096a9a;
        int rounds = 269052570;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state ^= mix * state;
            int shift = rounds & 31;
            int t = mix + ((state << shift) - (rounds + rounds) * 639);
            int v = t ^ (seed ^ rounds) - (state + t) * 395;
            // Two masked bits select the case. Values 2 and 3 both fall to default, which adjusts
            // rounds.
            switch (((v | rounds) ^ v & 0x284) & 3) {
                case 0:
                    state += Integer.rotateRight(rounds, shift) ^ rounds * rounds;
                    break;
                case 1:
                    state -= state + v - ((v | state) ^ v & 0x3a3);
                    break;
                default:
                    rounds -= (Integer.lowestOneBit(state) ^ rounds) + (v ^ v);
                    break;
            }
            mix = v ^ state + state;
            int j = 1;
            while (j-- > 0) {
                // state xor (h xor state) equals h, so state becomes the highest set bit of the
                // character. For 'a' (97) that is 64. This loop runs once per character.
                state ^= Integer.highestOneBit(c) ^ state;
                rounds ^= (seed | rounds) ^ rounds & 0x123;
            }
        }
        return Integer.rotateLeft(rounds, 22) ^ state ^ mix;
    }

    /**
     * Folds at most 16 rows, each read right to left across its first 16 cells, into a 64-bit
     * value. Null rows are skipped and leave the state unchanged.
     */
    public long hashNested(int[][] rows) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x10096992;
        int base = 269052306;
        int m = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < m; i++) {
            int[] line = rows[i];
            if (line == null)
                continue;
            int k = Math.min(line.length, 16);
            for (int j = 0; j < k; j++) {
                // k - 1 - j walks from the last kept column back to the first. A row of length 20
                // reads indices 15 down to 0.
                int val = rows[i][k - 1 - j];
                int t = (mix >> (seed & 31)) - ((mix | base) ^ base & 0x39a);
                // The product wraps on overflow before it is compared with val, which selects a
                // left shift by the low five bits of val or a masked subtraction.
                mix = acc * base < val
                        ? t + (t << (val & 31))
                        : t - ((base | t) ^ base & 0x4e);
                int u = mix + acc ^ ((mix + seed) * 53 ^ acc * mix);
                base = u - ((u >>> (acc & 31)) - seed * mix);
                for (int q = 0; q < 4; q++) {
                    if (acc - base == base)
                        base ^= seed ^ mix;
                    else
                        base = base + acc + (mix + q);
                }
            }
        }
        return (long) (Integer.rotateLeft(base, 12) ^ acc ^ mix) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Emits n0 longs, clamped to 0 to 64, from a state seeded with seed xor n0. Each value packs a
     * mixed high word over the low 32 bits of base.
     */
    public List<Long> generateHashes(int n0) {
        int state = seed ^ n0;
        int m = Integer.reverse(state) ^ 0x10096afe;
        int base = 269052670;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int v = state + state;
            // Cases 0 and 1 each change one variable. The remaining values 2 and 3 both update
            // base through default.
            switch ((m + seed) & 3) {
                case 0:
                    m = m >> (base & 31) ^ (base + i) * 625;
                    break;
                case 1:
                    v ^= base - seed ^ (m + seed) * 769;
                    break;
                default:
                    base += v + m + m * base;
                    break;
            }
            base -= m + v;
            state = v + (Integer.lowestOneBit(m) ^ base ^ seed + m);
            out.add((long) (Integer.rotateLeft(base, 12) + m ^ state) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces. A piece closes when the low three bits
     * of the mixed value are zero. Joining the pieces gives the reversed prefix.
     */
    public List<String> splitHashed(String s) {
        int acc = seed;
        int m = Integer.bitCount(acc) ^ 0x10096bbb;
        int base = 269052859;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc + (((base | acc) ^ base & 0x3c9) - Integer.rotateRight(base, base & 31));
            int u = m + ((t | base) ^ t & 0x1ec ^ t - t);
            switch ((Integer.bitCount(seed) ^ t) & 3) {
                case 0:
                    base -= t - seed;
                    break;
                case 1:
                    u = base >> (u & 31);
                    break;
                case 2:
                    t -= base >> (c & 31) ^ ((t | c) ^ t & 0x24c);
                    break;
                default:
                    u = (base | base) ^ base & 0x380;
                    break;
            }
            // The table holds three values built from the updated base, acc and u, and each is
            // folded into acc with a multiply by 863.
            int[] table = new int[3];
            acc = t ^ (t >> (u & 31)) - (u + u) * 599;
            base += base + base - (seed + acc);
            table[0] = Integer.reverseBytes(base) ^ base;
            table[1] = Integer.reverseBytes(acc) ^ acc;
            table[2] = u + base;
            for (int j = 0; j < 3; j++) {
                acc += (table[j] + base) * 863;
            }
            m = (acc | c) ^ acc & 0x3a1;
            sb.append(c);
            if (((Integer.rotateLeft(base, 1) + m ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Folds x, y and seed into key, optionally scales s and v, runs two guarded passes, and
     * combines the result with x.
     */
    public int combineTwo(int x, int y) {
        int key = y ^ x ^ seed;
        int base = 269052780;
        int s = Integer.reverseBytes(key) ^ 0x10096b6c;
        int v;
        // The subtraction wraps, so for x near Integer.MIN_VALUE the difference can overflow
        // negative and take the else branch.
        if (269052780 - x > 11) {
            s += key * 269052780;
            v = key * s - ((0x10096b6c | x) ^ 0x60);
        } else {
            v = key * key;
        }
        int w = s + v;
        for (int i = 0; i < 2; i++) {
            if (key * w == w)
                base ^= seed * key - (base + w) * 131;
            else
                key -= key + w ^ (Integer.highestOneBit(seed) ^ base);
        }
        // zero is always 0, so low is x and high is base xor x. The return value reduces to (x +
        // high) xor rotateLeft(high, 22) xor x.
        int zero = key - key;
        int low = zero ^ x;
        int high = base ^ zero + low;
        return x + high ^ zero >> (seed & 31) ^ zero ^ Integer.rotateLeft(high, 22) ^ low;
    }

    /**
     * Reads the first 32 numbers from last to first and groups a derived item for each one, m xor
     * v rather than the number itself, under bucket keys 0 to 13. The TreeMap returns buckets in
     * ascending key order and holds only buckets that got an item.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] numbers) {
        int acc = seed;
        int m = Integer.reverseBytes(acc) ^ 0x10096b5b;
        int base = 269052763;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = numbers[n - 1 - i];
            int t = m + ((seed | m) ^ m & 0x290);
            int shift = v & 31;
            for (int j = 0; j < 2; j++)
                t += acc << (t & 31);
            m = t - (acc >>> shift ^ acc >> (acc & 31));
            int rotated = Integer.rotateRight(acc, shift);
            int item = m ^ v;
            acc = rotated ^ item;
            int u = base - (v + m + (base ^ m));
            base = u - ((Integer.reverse(seed) ^ u) - (u - m));
            // Clearing the sign bit before % 14 keeps the bucket key within 0 to 13.
            int bucket = ((Integer.rotateLeft(base, 22) ^ acc ^ m) & Integer.MAX_VALUE) % 14;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // Items within a bucket keep processing order, which is the reverse of the input
            // order.
            lst.add(item);
        }
        return out;
    }

    /**
     * Mixes x with seed through one guarded step and a two-bit switch, then returns state xor
     * (rotateLeft(base, 1) - xx).
     */
    public int mixSingle(int x) {
        int state = seed ^ x;
        int base = 269052325;
        int mix = Integer.bitCount(state) ^ 0x100969a5;
        int k = seed;
        int t = mix - (state ^ k ^ ((mix | state) ^ mix & 0x18a));
        // state - x wraps on overflow, so the branch follows the 32-bit result, not the true
        // difference.
        if (state - x >= t) {
            base = 269052325 - ((Integer.lowestOneBit(k) ^ state) - (0x100969a5 ^ x));
            t -= (t | state) ^ t & 0x1e6 ^ (Integer.reverse(t) ^ t);
        } else {
            state -= state - t - (Integer.reverse(k) ^ t);
        }
        int u = t + (t + x) * 779;
        switch (((base | u) ^ base & 0x263) & 3) {
            case 0:
                state ^= state - seed;
                break;
            case 1:
                base += u - x;
                break;
            case 2:
                u -= u >> (base & 31);
                break;
            case 3:
                u -= base + x;
                break;
            default:
                base ^= (state + state) * 507 + (u << (base & 31));
                break;
        }
        int xx = (x | u) ^ u & 0x332 ^ u;
        return state ^ Integer.rotateLeft(base, 1) - xx;
    }

    /**
     * Fills 16 buckets with one step per character of the first 64, adding a weight from 1 to 4
     * each time. The buckets therefore sum to between n and 4n.
     */
    public int[] countCharHash(String s) {
        int acc = seed;
        int m = Integer.reverse(acc) ^ 0x10096923;
        int rounds = 269052195;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            int v = m ^ Integer.rotateLeft(rounds, seed & 31);
            m = v - (Integer.rotateRight(v, acc & 31) + ((v | v) ^ v & 0x10f));
            int w = rounds + m;
            rounds = w - w * 309;
            for (int i = 0; i < 2; i++)
                if (seed + m == 7)
                    m -= (m | m) ^ m & 0x24d;
            acc = rounds << (m & 31);
            int out0 = Integer.rotateLeft(rounds, 29) ^ acc ^ m;
            // The sign bit is cleared before % 16, so the bucket stays within 0 to 15.
            int bucket = (out0 & Integer.MAX_VALUE) % 16;
            buckets[bucket] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(in.length, 32) bytes. Each output byte mixes the input byte with a key- and
     * seed-driven state that carries from byte to byte.
     */
    public byte[] scrambleBytesKeyed(byte[] in, int key) {
        int state = key ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x10096a09;
        int base = 269052425;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] table = new int[4];
            // The byte is sign-extended to int, so 0xFF enters the mix as -1, not 255.
            int v = in[i];
            mix -= seed ^ mix ^ Integer.rotateLeft(state, mix & 31);
            int t = base - (state - v - (state + mix));
            int u = state + (state >>> (state & 31));
            table[0] = u >> (t & 31);
            table[1] = mix * mix;
            table[2] = mix >> (u & 31);
            table[3] = t - u;
            // Each table entry is subtracted from u and xored into t in order. Reordering the
            // entries changes t.
            for (int j = 0; j < 4; j++) {
                t ^= u - table[j];
            }
            int w = u - v;
            base = t - ((u ^ mix) - w);
            state = u + (w + Integer.rotateRight(mix, seed & 31));
            out[i] = (byte) (Integer.rotateLeft(base, 11) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Folds x, y and seed into v, then derives u, w and t. Because zero is 0, t reduces to w +
     * 0x10096b2c and the result to rotateLeft(t * 975, 22) - t.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int u = 0x10096b29 ^ (Integer.bitCount(v) ^ 0x10096b2c)
                + (Integer.rotateRight(v, v & 31) - (v - x));
        int w = u - (269052716 - u);
        int zero = w ^ w;
        int t = w + (Integer.bitCount(zero) ^ 0x10096b2c ^ Integer.rotateLeft(zero, 12));
        Integer.rotateRight(269052716, 12);
        return zero ^ Integer.rotateLeft((t + zero) * 975, 22) - t;
    }

    /**
     * Folds the first 32 longs, last to first, into one 64-bit hash. The high word is mixed, and
     * the low word is the unsigned bits of base.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int m = Integer.bitCount(acc) ^ 0x10096978;
        int base = 269052280;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            m -= m >>> (base & 31);
            // Each long is reduced to an int by xoring its upper half into its lower half. For
            // example, 0x0000000100000002 becomes 3.
            acc += m - (int) (v ^ v >>> 32);
            base = m << (m & 31) ^ base;
            int j = 2;
            do {
                int t = base - (acc + base) * 327;
                base = t - ((Integer.reverse(m) ^ acc) + (Integer.reverse(m) ^ t));
            } while (--j > 0);
        }
        return (long) (Integer.rotateLeft(base, 16) - m ^ acc) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Fills 16 buckets from the first 64 characters in forward order, adding a weight from 1 to 4
     * per character.
     */
    public int[] countCharBuckets(String s) {
        int acc = seed;
        int m = 0x10096c4c ^ Integer.reverseBytes(acc);
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of a character set the shift. 'a' (97) and 'A' (65) both
            // shift by 1, so they affect acc alike here.
            int v = acc << (s.charAt(i) & 31);
            acc -= Integer.rotateRight(v, m & 31);
            for (int j = 0; j < 4; j++) {
                v = (m | acc) ^ m & 0x2de ^ (m + m) * 691;
                acc -= (seed + m) * 707;
            }
            // acc xor acc is zero, so m grows by v - acc.
            m += (acc ^ acc) + (v - acc);
            int bucket = ((Integer.rotateLeft(v, 12) ^ acc ^ m) & Integer.MAX_VALUE) % 16;
            buckets[bucket] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters from last to first with a key-seeded state. Each character
     * goes through one inner round and then updates state, mix and rounds.
     */
    public int hashStringKeyed(String s, int key) {
        int state = key ^ seed;
        int mix = Integer.bitCount(state) ^ 0x10096c47;
        int rounds = 269052999;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = 1;
            while (k-- > 0) {
                state += mix >>> (state & 31) ^ (rounds + mix) * 427;
                rounds -= Integer.rotateLeft(state, mix & 31) - (seed + rounds) * 761;
            }
            state -= c * rounds ^ mix >>> (mix & 31);
            // state xor state is zero, so t is mix - state * mix.
            int t = mix + ((state ^ state) - state * mix);
            int square = rounds * rounds;
            int sum = rounds + state;
            mix = (t ^ (t << (rounds & 31)) - square) - (sum * 389 + (state ^ rounds));
            rounds -= sum * 273 ^ square;
        }
        return Integer.rotateLeft(rounds, 23) - mix ^ state;
    }

    /**
     * Hashes the first 64 characters from last to first. Each step feeds the character into mix
     * through a rotation by its low five bits and a xor.
     */
    public int hashStringAlt(String s, int key) {
        int state = key ^ seed;
        int mix = 0x10096c4e ^ Integer.bitCount(state);
        int rounds = 269053006;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = 2;
            int t;
            // Nothing this body reads changes inside the loop, so after two passes t equals a
            // single evaluation.
            do {
                t = (seed ^ state) - (mix ^ c) - state * mix;
            } while (--k > 0);
            mix = Integer.rotateLeft(mix, c & 31) + state * t;
            rounds = (mix >> (mix & 31)) - t * t;
            state += (seed + mix) * 131 - (state + rounds);
        }
        return Integer.rotateLeft(rounds, 21) + mix ^ state;
    }

    /**
     * Maps the first 64 characters, read last to first, to characters between 32 and 95, so the
     * output is the same length but reversed in order.
     */
    public String mixStringChars(String s) {
        int acc = seed;
        int m = Integer.bitCount(acc) ^ 0x10096c42;
        int base = 269052994;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.reverseBytes(acc);
            Integer.reverseBytes(seed);
            // acc -= acc zeroes acc, so each character starts from acc equal to 0, and the
            // highestOneBit term below is also 0.
            for (int j = 0; j < 3; j++) {
                acc -= acc;
            }
            int t = base ^ (Integer.bitCount(base) ^ base) + (Integer.highestOneBit(acc) ^ acc);
            m ^= (ch | t) ^ t & 0x34d ^ Integer.rotateLeft(t, m & 31);
            int u = acc ^ acc * seed - seed * t;
            base = t - (m * u ^ t - t);
            acc = u - (Integer.rotateLeft(base, base & 31) ^ Integer.rotateLeft(u, m & 31));
            sb.append((char) (((Integer.rotateLeft(base, 6) ^ acc ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds x, y and seed into key, picks one of four adjustments from two bits of spread xor key,
     * and combines the result with a shifted and rotated base.
     */
    public int mixIntPair(int x, int y) {
        int key = y ^ x ^ seed;
        int base = 269052196;
        int mix = Integer.reverseBytes(key) ^ 0x10096924;
        int spread = mix - seed + (mix ^ Integer.highestOneBit(269052196));
        switch ((spread ^ key) & 3) {
            case 0:
                key -= (seed + 269052196) * 931;
                break;
            case 1:
                spread -= (key + spread) * 161 - Integer.rotateLeft(269052196, 4);
                break;
            case 2:
                key -= (key | key) ^ key & 0x1d2;
                break;
            case 3:
                key = key + spread + (0x10096924 ^ key);
                break;
            default:
                base = 269052196 >> (seed & 31);
                break;
        }
        // The shift binds tighter than xor, so folded is key xor (base >> (key & 31)).
        int folded = key ^ base >> (key & 31);
        int e = folded >>> (x & 31) ^ ((spread | folded) ^ spread & 0x148) ^ spread;
        return folded ^ Integer.rotateLeft(base >> (folded & 31), 5) + e;
    }

    /**
     * Maps the first 64 characters, read last to first, to output characters between 32 and 95,
     * one per input character.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int m = Integer.reverseBytes(acc) ^ 0x10096a12;
        int v = 269052434;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            v = v + (Integer.bitCount(v) ^ m) + (acc - seed + (acc - m));
            acc += (m >>> (v & 31)) - (v + m);
            for (int j = 0; j < 4; j++) {
                // seed xor v equals v only when seed is 0. With seed 0, m shifts right by the low
                // five bits of c on each pass. Otherwise v becomes highestOneBit(v) xor m.
                if ((seed ^ v) == v)
                    m >>= c & 31;
                else
                    v = Integer.highestOneBit(v) ^ m;
            }
            switch ((acc + acc) & 3) {
                case 0:
                    v -= (m | m) ^ m & 0x96;
                    break;
                case 1:
                    m -= m + acc;
                    break;
                default:
                    v ^= Integer.rotateRight(acc, seed & 31) + v * v;
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(v, 21) ^ acc ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
