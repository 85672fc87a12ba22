/*
 * Derives deterministic scrambled values from its arguments combined with the public int field
 * state. The outputs are ints, packed longs, rescaled doubles, bytes, encoded strings, chunk
 * lists, counting and bucketing maps, and sorted arrays of derived values. Every method reads
 * state and none assigns it, so apart from the HashMixer3 call in hashInt, results depend only on
 * the arguments and the current state. Inputs are bounded before mixing: arrays to 32 entries,
 * strings to 64 characters, matrices to 16 rows by 16 columns, and counts to 0..64, with null
 * treated as empty. Several methods pack two 32-bit mixes into one long, with acc in the low word.
 */
package app.hash119;

import app.hash114.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
    /**
     * Seed that every method reads, often re-reading it inside loops instead of keeping a copy. No
     * method here writes it, so re-reads during one call see the same value unless another thread
     * assigns the public field.
     */
    public int state = 177243;
    public final long seedConstant = 5136375L;

    /**
     * Returns a new array, capped at 32 entries, where each element is multiplied by a factor from
     * 1 to 128 and divided by |key| + 1. key is fixed for the call, and acc evolves only from
     * state and the loop itself. As a result, the scale applied at position i depends on state and
     * i, not on the element values.
     */
    public double[] mixDoubles(double[] arr) {
        int reversed = Integer.reverseBytes(state);
        int acc = 5137369;
        int key = reversed ^ 0x4e63d9;

        int total = arr == null ? 0 : arr.length;
        total = Math.min(total, 32);
        double[] res = new double[total];

        for (int i = 0; i < total; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = acc & 0x3c0 ^ (acc | acc);
            // t - t is zero, so m starts every element at 0; the do-while then runs two rounds,
            // with round 2 and then 1.
            int m = t - t;
            int round = 2;
            do {
                m ^= Integer.bitCount(m) ^ key;
                t += Integer.bitCount(round) ^ t;
            } while (--round > 0);
            int mixed = m ^ ((key | m) ^ key & 0x199);
            for (int k = 0; k < 2; k++) {
                t += mixed >> (state & 0x1f);
            }
            acc = t + ((t >> (t & 0x1f)) - Integer.rotateLeft(t, state & 0x1f));
            // Masking with 0x7f keeps 0..127, so the multiplier is 1..128. The divisor casts key
            // to double before Math.abs, so Integer.MIN_VALUE gives 2147483649.0 rather than a
            // negative int. Example: a masked value of 5 with key -3 gives arr[i] * 6 / 4, which
            // is 1.5 times the input.
            res[i] = arr[i] * (((mixed ^ Integer.rotateLeft(acc, 1) - key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return res;
    }

    /**
     * Scrambles one int against state. t1 combines the input with state, t2 byte-reverses t1, and
     * t3 shifts t2 left by the low five bits of t1. Two bits then choose one of four formulas for
     * res, which is folded with a bit-reversed x and a rotated copy to give the result.
     */
    public int mixInt(int x) {
        int t1 = state ^ x;
        int t2 = Integer.reverseBytes(t1) ^ 0x4e6141;
        int t3 = t2 << (t1 & 0x1f);

        // style is 0..3, so exactly one branch below runs. For example, when t2 ^ x ends in binary
        // 10, style is 2 and res = t3 + (t2 + t3).
        int style = (t2 ^ x) & 3;
        int res;
        if (style == 0) {
            res = t3 ^ ((t3 | t3) ^ t3 & 0x61) + state * t3;
        } else if (style == 1) {
            res = t3 + Integer.rotateRight(5136705, 1);
        } else if (style == 2) {
            res = t3 + (t2 + t3);
        } else {
            res = t3 - (state + 5136705 + ((0x4e6141 | t3) ^ 0x100));
        }

        int m1 = (res >>> 1) + 548945519;
        int m2 = res - ((Integer.reverse(x) ^ m1) + res * res);
        return Integer.rotateLeft(m1, 4) ^ m2 ^ t2;
    }

    /**
     * Rescales up to 32 doubles with the same factor shape as mixDoubles. Here the low 32 bits of
     * each element's bit pattern feed the mix, and st, key and acc carry from element to element,
     * so each factor depends on all earlier elements.
     */
    public double[] rehashDoubles(double[] data) {
        int st = state;
        int reversed = Integer.reverse(st);
        int acc = 5137276;
        int key = reversed ^ 0x4e637c;

        int len = data == null ? 0 : data.length;
        len = Math.min(len, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern; for 1.0, whose low 32
            // bits are all zero, low is 0.
            int low = (int) Double.doubleToLongBits(data[i]);
            int t = acc - (key * key - (st << (low & 0x1f)));
            int mixed = t ^ t - state + (key ^ st);
            int round = 4;
            do {
                int current = state;
                // st - current equals st only when current is 0. With a nonzero state, all four
                // rounds update st; with state 0, all four update key instead.
                if (st - current != st) {
                    st += Integer.reverseBytes(current) ^ mixed;
                } else {
                    key ^= Integer.rotateRight(st, current & 0x1f) - Integer.rotateRight(key, round & 0x1f);
                }
            } while (--round > 0);

            int[] mix = new int[]{key + key, state * mixed, mixed - st, key - low};
            for (int m = 0; m < mix.length; m++) {
                key -= ((st | st) ^ st & 0x8c) + (Integer.lowestOneBit(mix[m]) ^ mixed);
            }

            // key ^ key is 0, so e equals mixed. On the next line e - e is 0 and ^ binds after -,
            // so acc becomes low ^ mixed.
            int e = mixed - (key ^ key);
            acc = e - e ^ (low ^ e);
            // Uses the same 1..128 multiplier and |key| + 1 divisor as mixDoubles, built from the
            // acc, key and st left by this element.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 27) - key ^ st) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through mixSeed on a newly built HashMixer3 and combines the result with state.
     * Four conditional rounds and a final branch follow, then seed, a rotated p and q are folded
     * into the result. Each call constructs its own HashMixer3 instance.
     */
    public int hashInt(int x) {
        int seed = new HashMixer3().mixSeed(x) ^ state;
        int mixed = Integer.reverseBytes(seed) ^ 0x4e6116;
        int acc = 5136662 + ((mixed | seed) ^ mixed & 0x2c6 ^ mixed >> (seed & 0x1f));

        int round = 4;
        // The loop runs four times, with round going from 4 down to 1. Each pass compares against
        // next, the value round takes after the pass.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // An unsigned shift by 1..31 is non-negative, and a shift of 0 leaves mixed as it is.
            // The result is compared signed with next, which is 3..0.
            if (mixed >>> (acc & 0x1f) <= next) {
                mixed = Integer.rotateRight(acc, state & 0x1f);
            } else {
                mixed -= ((mixed | acc) ^ mixed & 0x1e2) - (acc + acc) * 389;
            }
            round = next;
        }

        int p = seed + mixed + ((seed | seed) ^ seed & 0xc0);
        // lowestOneBit(p) ^ p clears p's lowest set bit, so p = 12 (binary 1100) gives 8. That
        // value is compared signed with seed.
        if ((Integer.lowestOneBit(p) ^ p) <= seed) {
            // p ^ p is 0 and + binds before ^, so this computes mixed ^ (state + mixed).
            mixed = mixed ^ state + mixed ^ (p ^ p);
        } else {
            seed += (seed + p) * 377 - (Integer.reverse(seed) ^ seed);
        }
        int q = mixed ^ (Integer.reverseBytes(seed) ^ seed) + (state + seed) * 591;
        return seed ^ Integer.rotateLeft(p, 7) ^ q;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64 entries. count still enters the seed before clamping, so counts of 64 and 100 give lists
     * of the same length that can differ.
     */
    public List<Long> generateLongs(int count) {
        int seed = state ^ count;
        int bits = Integer.bitCount(seed);
        int acc = 5136935;
        int lane = bits ^ 0x4e6227;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int k = 0; k < limit; k++) {
            acc ^= Integer.reverseBytes(lane) ^ lane;
            seed -= (lane | k) ^ lane & 0x1d8 ^ state * lane;
            for (int r = 0; r < 4; r++) {
                lane -= lane + acc + (state ^ acc);
            }
            int rev = Integer.reverse(lane) ^ seed;
            for (int r = 0; r < 4; r++) {
                acc += acc - rev;
                seed -= Integer.rotateRight(rev, state & 0x1f) + (Integer.reverseBytes(r) ^ acc);
            }
            lane = rev ^ rev * seed - ((acc | rev) ^ acc & 0x361);
            // The cast and shift bind before ^ and &. The high 32 bits hold rotateLeft(acc, 1) ^
            // seed ^ lane, and the low 32 bits hold acc unsigned. Masking with 0xffffffffL stops a
            // negative acc from setting the high word: acc = -1 contributes only
            // 0x00000000ffffffffL.
            out.add((long) (Integer.rotateLeft(acc, 1) ^ seed ^ lane) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scans the first 32 entries and returns the last index whose mixed value, not the raw entry,
     * equals target. It returns -1 when nothing matches or data is null or empty. seed and r carry
     * from entry to entry, so a match at i depends on every earlier entry.
     */
    public int findLastIndexOf(int[] data, int target) {
        int t = Integer.reverse(state ^ target);
        int seed = 5136560;
        int r = t ^ 0x4e60b0;

        int len = data == null ? 0 : data.length;
        len = Math.min(len, 32);

        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];

            int a1 = (r + v) * 937;
            // r ^ r is 0, so a2 is just r * seed, wrapping on overflow.
            int a2 = r * seed ^ (r ^ r);
            int a3 = seed + seed;
            int a4;
            if (a2 << (a1 & 0x1f) <= a2) {
                a4 = (Integer.highestOneBit(a3) ^ a1) + (Integer.bitCount(a1) ^ a1);
                a1 -= (a4 | a1) ^ a4 & 0x2f ^ a2 * a2;
            } else {
                a4 = a3 ^ state * a3;
            }
            seed = a4 + v * a4;
            for (int k = 0; k < 4; k++) {
                int b1 = (seed + (a1 >>> (state & 0x1f))) * a1;
                seed = b1 + b1;
            }
            r = a2 ^ a2 - seed;

            // Each match overwrites found, so with matches at 3 and 7 the method returns 7.
            if ((Integer.rotateLeft(seed, 1) - r ^ a1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes two ints with state into one. first appears again on its own in the final expression,
     * so swapping the arguments can change the result even though the opening xor is symmetric.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.reverse(x) ^ 0x4e61e7;
        int w = x + (Integer.highestOneBit(5136871) ^ x);
        int z = 0x4e61e7 ^ Integer.lowestOneBit(state);

        // Each pass computes y ^ (state ^ y), which is state. After the loop, y equals state
        // whatever the reversed value was.
        for (int k = 0; k < 3; k++) {
            y ^= state ^ y;
        }

        // y | y is y, so the bracket is (y & 0x28c) ^ y, which is y with the 0x28c bits cleared.
        int s1 = z * z + (y & 0x28c ^ (y | y));
        int s2 = z - (((w | s1) ^ w & 0x211) - (Integer.highestOneBit(z) ^ s1));
        return Integer.rotateLeft(s2, 10) + (s1 + ((first ^ w) - ((w | s2) ^ w & 0x3dd))) ^ w;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a long. Null rows are skipped and each row's own
     * length is used, so ragged matrices work. Cells are visited in row-major order and each cell
     * updates st, acc and col. The result packs a mix in the high word and acc in the low word.
     */
    public long hashIntMatrix(int[][] m) {
        int st = state;
        int bits = Integer.bitCount(st);
        int acc = 5137214;
        int col = bits ^ 0x4e633e;

        int rows = m == null ? 0 : m.length;
        rows = Math.min(rows, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int current = state;

                int t1 = col + (col + current - (st + col) * 351);
                int t2 = (acc + acc) * 877 + acc * t1;
                st ^= t1 - t2;
                // Compares a bitwise combination of t1 and st with the cell value to decide
                // whether t1 or st is changed further.
                if (((t1 | st) ^ t1 & 0x58) != v) {
                    int t3 = t1 ^ ((st | st) ^ st & 0x32f);
                    t1 = t3 + (t3 * t2 - (st >>> (st & 0x1f)));
                } else {
                    st -= (current + t2) * 145;
                }
                acc = (Integer.reverseBytes(t1) ^ st ^ v + st) + t2;
                col = t1 + (acc ^ st);
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) ^ st ^ col) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 32 bytes from b and k. base and z1 carry from byte to byte, so each output
     * depends on k, state and every earlier input byte. The final cast keeps only the low 8 bits.
     */
    public byte[] mixBytes(byte[] b, int k) {
        int base = k ^ state;
        Integer.reverseBytes(base);

        int n = b == null ? 0 : b.length;
        n = Math.min(n, 32);
        byte[] out = new byte[n];

        int z1 = 5137156;

        for (int i = 0; i < n; i++) {
            // Bytes sign-extend to int, so byte -1 becomes int -1 with bitCount 32, while byte 127
            // has bitCount 7.
            int x = b[i];
            int y1 = Integer.bitCount(x) ^ z1;
            int st = state;
            int y2 = base ^ y1 - st;
            int shift = x & 0x1f;

            // The shift binds before &, so sel is the low two bits of y2 << shift, in the range
            // 0..3.
            int sel = y2 << shift & 3;
            if (sel == 0) {
                y2 = (y2 + y1) * 125;
            } else if (sel == 1) {
                y2 -= z1 + z1 ^ Integer.rotateLeft(z1, shift);
            } else if (sel == 2) {
                z1 = Integer.rotateLeft(y2, st & 0x1f);
            } else if (sel == 3) {
                y2 = z1 ^ y1;
            } else {
                z1 -= (Integer.lowestOneBit(y1) ^ y1) - (y1 >> (state & 0x1f));
            }

            int y3 = (y1 & 0x31c ^ (y1 | z1)) + (y2 - x);
            base = y2 ^ (state + y3) * 499;
            out[i] = (byte) (Integer.rotateLeft(z1, 28) - y3 ^ base);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces at points chosen by the running
     * mix. Each character is appended before the cut test, so no piece is empty and joining the
     * pieces restores the prefix. For example, "abcd" may come back as "ab", "c", "d". Null or
     * empty input returns an empty array.
     */
    public String[] splitIntoChunks(String s) {
        int st = state;
        int bits = Integer.bitCount(st);
        int acc = 5137216;
        int lane = bits ^ 0x4e6340;

        int limit = s == null ? 0 : s.length();
        limit = Math.min(limit, 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char u = s.charAt(i);
            // st ^ st is 0, so t is st + (acc ^ st).
            int t = st - ((st ^ st) - (acc ^ st));
            int current = state;

            // The - binds before &, so sel is the low two bits of acc - state.
            int sel = acc - current & 3;
            if (sel == 0) {
                int m1 = (t | lane) ^ t & 0x4f;
                int m2 = (lane + t) * 361;
                lane = m2 ^ m1;
            } else if (sel == 1) {
                t ^= t - current ^ (lane ^ acc);
            } else if (sel == 2) {
                int m1 = lane | lane;
                int m2 = lane & 0x3cb;
                lane = m2 ^ m1;
            } else {
                acc = t + u ^ Integer.rotateLeft(t, u & 0x1f);
            }

            int m = acc - (lane + acc) * 329;
            lane = Integer.reverse(state) ^ m;
            st = t + (lane + m ^ (Integer.lowestOneBit(u) ^ lane));
            acc = m + (st - u) - (st - lane);

            chunk.append(u);
            // A piece ends after this character when the bit with value 4 of the mix is 0.
            if (((Integer.rotateLeft(acc, 21) + lane ^ st) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Adds the trailing piece. Nothing is added when the last character already closed a
        // piece, so no empty string appears.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scrambles value with state through four rounds on t2 and a final fold. value enters a second
     * time through highestOneBit, which is 0 when value is 0.
     */
    public int scrambleInt(int value) {
        int t1 = state ^ value;
        int t2 = Integer.reverseBytes(t1) ^ 0x4e6031;
        int t3 = t1 + (t1 ^ t2) + 5136433 ^ 5136433 * t2;

        for (int k = 0; k < 4; k++) {
            t2 ^= t2 - t3 ^ (t2 + 5136433) * 415;
        }

        int t4 = t2 + t3 - (Integer.highestOneBit(value) ^ t3);
        return t4 + t4 ^ Integer.rotateLeft(t4, 13) ^ t2;
    }

    /**
     * Rescales up to 32 doubles with the multiplier 1..128 and divisor |t0| + 1. The low 32 bits
     * of each element feed acc, and st and acc carry across elements, so each factor depends on
     * earlier elements.
     */
    public double[] scaleDoubles(double[] arr) {
        int st = state;
        Integer.bitCount(st);

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);
        double[] res = new double[len];

        int acc = 5136913;
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            Integer.reverseBytes(state);
            int t0 = (state + st) * 79;
            Integer.lowestOneBit(bits);
            Integer.rotateRight(st, state & 0x1f);

            for (int k = 0; k < 3; k++) {
                st ^= Integer.rotateRight(st, t0 & 0x1f);
            }
            // acc absorbs the element's low 32 bits, wrapping on overflow.
            acc -= (bits + acc) * 593;

            int round = 4;
            do {
                st -= (st | t0) ^ st & 0x34e;
                t0 += st + acc;
            } while (--round > 0);

            res[i] = arr[i] * (((Integer.rotateLeft(acc, 27) ^ st ^ t0) & 0x7f) + 1.0) / (Math.abs((double) t0) + 1.0);
        }
        return res;
    }

    /**
     * Rescales up to 32 doubles. p and q persist across elements, and each element's low 32 bits
     * enter both the inner loop and the update of q. The divisor is |q| + 1, using q after its
     * update.
     */
    public double[] transformDoubles(double[] arr) {
        int s1 = Integer.reverse(state);
        int p = 5136926;
        int q = s1 ^ 0x4e621e;

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);

            // The do-while runs four rounds, with k going from 4 down to 1. It also lets the
            // compiler treat z1 as assigned before mix1 reads it.
            int k = 4;
            int z1;
            do {
                int shift = p & 0x1f;
                z1 = (q >> shift) - (p + lo);
                q = z1 << shift ^ ((p | k) ^ p & 0x25e);
            } while (--k > 0);

            int mix1 = z1 ^ Integer.lowestOneBit(q);
            p ^= Integer.rotateLeft(q, q & 0x1f) ^ ((q | q) ^ q & 0x2c4);
            q -= (lo + q) * 877 ^ ((state | p) ^ p & 0x3ba);

            out[i] = arr[i] * (((mix1 ^ Integer.rotateLeft(p, 26) ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals. Each entry yields a 64-bit value with a mix in the high word and acc
     * in the low word, and res[i] is the sum of the values for entries 0..i. For values v0 and v1
     * the result is [v0, v0 + v1]. The long sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int st = state;
        int s2 = Integer.reverseBytes(st);
        int acc = 5136484;
        int key = s2 ^ 0x4e6064;

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);
        long[] res = new long[len];

        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];

            // Two bits of key, rotated by acc, choose which one of key, acc or st changes first
            // for this entry.
            int sel = Integer.rotateRight(key, acc & 0x1f) & 3;
            if (sel == 0) {
                key ^= acc - key;
            } else if (sel == 1) {
                key ^= (Integer.reverseBytes(st) ^ st) + Integer.rotateLeft(acc, x & 0x1f);
            } else if (sel == 2) {
                acc += Integer.rotateLeft(st, x & 0x1f);
            } else {
                st += (key + st) * 193;
            }

            key = key - (Integer.lowestOneBit(x) ^ st) + Integer.rotateLeft(acc, x & 0x1f);
            acc += (acc + acc) * 669;
            total += (long) (Integer.rotateLeft(acc, 29) ^ st ^ key) << 32 ^ acc & 0xffffffffL;

            res[i] = total;
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) longs, with k1 in each low word. c, k1 and k2 chain from one
     * entry to the next, so each entry depends on all earlier ones.
     */
    public List<Long> generateLongList(int count) {
        int c = state ^ count;
        int bc = Integer.bitCount(c);
        int k1 = 5136646;
        int k2 = bc ^ 0x4e6106;

        List<Long> list = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, count));

        for (int i = 0; i < loop; i++) {
            int r1 = k1 + (k1 >> (c & 0x1f));
            c += Integer.highestOneBit(c) ^ c ^ (k2 ^ c);
            k1 = r1 ^ (Integer.reverse(i) ^ c) - (k2 - r1);

            int st = state;
            // sel values 2 and 3 both take the final branch.
            int sel = (c ^ st) & 3;
            if (sel == 0) {
                k2 -= (k1 | c) ^ k1 & 0x2b9;
            } else if (sel == 1) {
                k2 -= (k1 + c) * 383 + Integer.rotateLeft(k1, i & 0x1f);
            } else {
                k2 ^= st * c ^ Integer.rotateRight(k2, k1 & 0x1f);
            }

            list.add((long) (Integer.rotateLeft(k1, 18) - k2 ^ c) << 32 ^ k1 & 0xffffffffL);
        }

        return list;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed text, with null becoming "", plus a
     * hex suffix from a 5-bit mix. The mix carries across entries and includes each string's
     * hashCode, so equal strings at different positions can land under different keys.
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int t1 = Integer.reverseBytes(state);
        int k1 = 5137299;
        int k2 = t1 ^ 0x4e6393;

        int limit = arr == null ? 0 : arr.length;
        limit = Math.min(limit, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            k1 = k1 * k2 - Integer.rotateLeft(state, state & 0x1f);
            int m = k2 ^ Integer.rotateRight(k1, h & 0x1f);

            // round starts at 1, so the loop body runs once.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                k1 += m >> (k1 & 0x1f);
                m += k1 + k1;
                round = next;
            }

            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(m, state & 0x1f) <= k1) {
                    m -= ((k1 | h) ^ k1 & 0x2d5) - (m + state) * 659;
                } else {
                    m = Integer.lowestOneBit(k1) ^ k1;
                }
            }
            k2 = m - ((h | m) ^ m & 0x76);

            // Masking with & 0x1f gives 0..31, so the suffix is "0" through "1f". For example, "
            // ab " with a mix value of 26 becomes the key "ab1a".
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(k1, 31) - k2 ^ state) & 0x1f);
            Integer cur = map.get(k);
            // A missing key counts as 0, so the first occurrence stores 1.
            map.put(k, (cur == null ? 0 : cur) + 1);
        }

        return map;
    }

    /**
     * Encodes the first 64 characters in reverse order into a string of the same length. Each
     * output character is (mix & 0x3f) + 32, so it lies in 32..95, from space to underscore. acc,
     * st and lane carry from character to character.
     */
    public String mixString(String s) {
        int st = state;
        int bits = Integer.bitCount(st);
        int acc = 5136696;
        int lane = bits ^ 0x4e6138;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped prefix, so for "abc" the first character processed
            // is 'c'.
            char ch = s.charAt(len - 1 - i);

            int t1 = lane + (acc - st - (state + lane) * 563);
            int t2 = st ^ Integer.rotateLeft(t1, t1 & 0x1f);
            int t3 = ((acc | acc) ^ acc & 0x6b) - (t2 ^ t2);
            if ((t2 + ch) * 439 != ch) {
                t2 += t3 + ch;
                acc += (t2 + acc) * 109;
            }

            int t4 = (ch + acc) * 575;
            int current = state;
            st = (t2 ^ current) + t4;
            lane = Integer.lowestOneBit(current) ^ st ^ acc - acc;

            out.append((char) (((Integer.rotateLeft(acc, 14) - lane ^ st) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting after a character
     * when the low two bits of the final mix are 0. Joining the pieces restores the prefix, and
     * null or empty input gives an empty list.
     */
    public List<String> tokenizeByMask(String s) {
        int st = state;
        int rev = Integer.reverse(st);
        int acc = 5137337;
        int mask = rev ^ 0x4e63b9;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int pos = 0;

        while (pos < len) {
            char ch = s.charAt(pos);

            int t1 = mask + (acc << (state & 0x1f));
            int t2 = acc - (st + t1 - (Integer.reverse(t1) ^ st));
            st -= Integer.highestOneBit(st) ^ t2;
            acc = t2 - (t2 * st + (t1 + st) * 547);
            mask = t1 - (state + acc ^ acc * t1);

            // Three conditional rounds adjust acc, each comparing signed ints.
            int round = 3;
            do {
                if (((st | mask) ^ st & 0x35d) >= acc) {
                    acc = (acc + st) * 41 ^ (mask + mask) * 325;
                } else {
                    acc -= Integer.rotateLeft(mask, mask & 0x1f);
                }
            } while (--round > 0);

            Integer.highestOneBit(state);
            // acc - acc is 0, so each pass sets mask to mask ^ -(state + mask).
            for (int k = 0; k < 4; k++) {
                mask ^= acc - acc - (state + mask);
            }

            cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) ^ st ^ mask) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            pos = pos + 1;
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..14, visiting the capped prefix from its last element
     * to its first. Each stored value is x ^ salt, using salt as it stands after that element's
     * update, not the raw x. Buckets appear in the map in the order they are first reached.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int st = state;
        int rev = Integer.reverse(st);
        int run = 5136554;
        int salt = rev ^ 0x4e60aa;

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int idx = 0; idx < len; idx++) {
            // With 5 elements, idx 0 reads arr[4] and idx 4 reads arr[0]; with 40 elements,
            // arr[31] down to arr[0] are read.
            int x = arr[len - 1 - idx];
            int sq = salt * salt;
            Integer.rotateLeft(st, run & 0x1f);

            for (int k = 0; k < 4; k++) {
                run ^= (run + salt) * 929 - (st + run) * 483;
            }

            int sel = (st + st) * 173 & 3;
            if (sel == 0) {
                run ^= st >>> (run & 0x1f);
            } else if (sel == 1) {
                run += sq + Integer.rotateRight(run, x & 0x1f);
            } else if (sel == 2) {
                st -= Integer.rotateLeft(salt, x & 0x1f);
            } else if (sel == 3) {
                salt -= (st | run) ^ st & 0x1d0;
            } else {
                salt ^= (salt + st) * 655 - Integer.rotateLeft(st, state & 0x1f);
            }

            int t = st + (Integer.rotateLeft(run, x & 0x1f) - ((st | run) ^ st & 0x19c));
            run += Integer.rotateLeft(t, t & 0x1f) - (t >>> (state & 0x1f));
            st = Integer.highestOneBit(t) ^ run;

            // Clearing the sign bit keeps the value non-negative, so % 15 yields 0..14. A masked
            // value of 47 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(run, 7) - salt ^ st) & 0x7fffffff) % 15;
            List<Integer> dst = map.get(bucket);
            if (dst == null) {
                dst = new ArrayList<>();
                map.put(bucket, dst);
            }
            dst.add(x ^ salt);
        }

        return map;
    }

    /**
     * Folds up to 16 by 16 cells into a long and skips null rows, but reads each capped row from
     * its last column to its first. st, acc and col carry over across all cells.
     */
    public long hashMatrixLong(int[][] m) {
        int st = state;
        int bits = Integer.bitCount(st);
        int acc = 5136819;
        int col = bits ^ 0x4e61b3;

        int r = m == null ? 0 : m.length;
        r = Math.min(r, 16);

        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // For a row of 20 ints, cc is 16, so columns 15 down to 0 are read.
                int x = m[i][cc - 1 - j];

                st -= Integer.rotateRight(col, acc & 0x1f);
                // The * binds before &, so gate is the low two bits of (acc + col) * 441, in the
                // range 0..3.
                int gate = (acc + col) * 441 & 3;
                if (gate == 0) {
                    st = (acc >>> (col & 0x1f)) - (st - col);
                } else if (gate == 1) {
                    acc += acc << (col & 0x1f) ^ st * st;
                } else if (gate == 2) {
                    acc = st * st ^ col - col;
                } else {
                    col += st * acc;
                }

                int current = state;
                int t = acc - (st - current) ^ (col >>> (current & 0x1f)) + (st + st) * 91;
                acc = t + ((current + t) * 727 + (t + col) * 547);
                col ^= ((col | st) ^ col & 0x2b4) - (acc ^ acc);
            }
        }

        return (long) (Integer.rotateLeft(acc, 9) - col ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters in order into characters 32..95. st, key and acc carry from
     * character to character, so each output depends on the whole prefix before it.
     */
    public String encodeString(String s) {
        int st = state;
        int rev = Integer.reverseBytes(st);
        int acc = 5137338;
        int key = rev ^ 0x4e63ba;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            st ^= st >> (st & 0x1f);
            key -= (st | acc) ^ st & 0x17;
            int t;
            // The doubling wraps, so this is not simply st <= 0: st = 0x60000000 doubles to a
            // negative value and takes this branch.
            if (st + st <= st) {
                st -= (key >>> (state & 0x1f)) + (key - key);
                t = (Integer.bitCount(st) ^ key) + (acc ^ Integer.lowestOneBit(ch));
            } else {
                t = acc ^ (Integer.bitCount(acc) ^ key);
            }

            // round starts at 1, so the loop body runs once per character.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (key * key < t) {
                    key = (key >> (key & 0x1f)) + state * key;
                } else {
                    st ^= ((st | st) ^ st & 0x1ec) - (Integer.lowestOneBit(st) ^ t);
                }
                round = next;
            }

            acc = key - state - (key << (st & 0x1f));
            out.append((char) (((Integer.rotateLeft(acc, 6) ^ st ^ key) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Encodes the first 64 characters in order into characters 32..95. The branch depends on lane
     * - ch, and acc, st and lane carry over between characters.
     */
    public String transformString(String s) {
        int st = state;
        int rev = Integer.reverse(st);
        int acc = 5136516;
        int lane = rev ^ 0x4e6084;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t;
            // ch widens to int, so lane - ch uses signed int arithmetic.
            if (lane - ch >= 27) {
                t = lane - Integer.rotateLeft(acc, acc & 0x1f);
                acc = Integer.rotateLeft(st, ch & 0x1f);
            } else {
                t = lane * st;
            }

            int p = ((t ^ acc * ch) + ch) * 959;
            lane = p + (Integer.rotateRight(acc, st & 0x1f) + Integer.rotateRight(p, state & 0x1f));
            st ^= acc * acc;
            acc = (acc & 0x1af ^ (acc | acc)) + (st + st);

            out.append((char) (((Integer.rotateLeft(acc, 27) - lane ^ st) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces up to 32 bytes from data and key. x, acc and lane carry across bytes, and each
     * output keeps the low 8 bits of the final mix.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int x = key ^ state;
        int bits = Integer.bitCount(x);
        int acc = 5136685;
        int lane = bits ^ 0x4e612d;

        int len = data == null ? 0 : data.length;
        len = Math.min(len, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b sign-extends, so for a negative byte x | b sets bits 8..31, and highestOneBit(b)
            // on the next line is Integer.MIN_VALUE.
            int t = x & 0x94 ^ (x | b);
            acc ^= ((lane | acc) ^ acc & 0x4b) + (Integer.highestOneBit(b) ^ t);

            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                round = next;
            }

            int u = t - (Integer.bitCount(t) ^ acc ^ Integer.rotateLeft(t, t & 0x1f));
            lane = state + acc ^ (b ^ u);
            x = u ^ u + lane - (acc + lane) * 861;
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + lane ^ x);
        }

        return out;
    }

    /**
     * seed both mixes with state and sets the length, min(64, max(0, seed)), so a negative seed
     * returns an empty list. rev counts down from limit - 1 to 0 and feeds m and lane.
     */
    public List<Long> generateLongSequence(int seed) {
        int t = state ^ seed;
        int bits = Integer.bitCount(t);
        int acc = 5137259;
        int lane = bits ^ 0x4e636b;

        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            t += (Integer.bitCount(state) ^ lane) + (acc - lane);
            int m = lane * rev + (lane - state);
            acc += t + acc ^ (Integer.highestOneBit(m) ^ t);
            // Compares a rotation of t with t as signed ints to decide whether t is rebuilt.
            if (Integer.rotateRight(t, state & 0x1f) > t) {
                t = (t ^ acc * t - (acc ^ rev)) - (acc - state - (m + m));
            } else {
                m ^= acc ^ acc;
            }
            lane = ((t | rev) ^ t & 0x62) + m;

            res.add((long) (Integer.rotateLeft(acc, 17) - lane ^ t) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * Produces up to 32 bytes. s1, s2 and rolling carry over, so each byte depends on seed, state
     * and all earlier input bytes.
     */
    public byte[] mixBytesAlt(byte[] src, int seed) {
        int s1 = seed ^ state;
        int rev = Integer.reverse(s1);
        int rolling = 5137186;
        int s2 = rev ^ 0x4e6322;

        int arrLen = src == null ? 0 : src.length;
        arrLen = Math.min(arrLen, 32);

        byte[] dst = new byte[arrLen];

        for (int i = 0; i < arrLen; i++) {
            byte v = src[i];
            int st = state;
            s1 -= rolling ^ st ^ s2 - s1;
            int rot = Integer.rotateLeft(s2, st & 0x1f);
            int current = state;
            int x = rolling - (rot + (s2 - current)) - current;

            // branch is 0..3; values 0 and 1 have their own cases, and 2 and 3 go to default.
            int branch = (Integer.reverseBytes(x) ^ s1) & 3;

            switch (branch) {
                case 0:
                    x -= (state + x) * 453 - (s1 >> (x & 0x1f));
                    break;
                case 1:
                    s2 += s2 + v;
                    break;
                default:
                    s1 -= (s1 ^ v) - Integer.rotateRight(s1, v & 0x1f);
            }

            s2 = s1 * x + (s2 + s1) * 123;
            Integer.rotateRight(x, x & 0x1f);
            Integer.reverse(s1);
            // s2 -= s2 - s1 sets s2 to s1, so after this loop s2 equals s1.
            for (int k = 0; k < 4; k++) {
                s2 -= s2 - s1;
            }
            rolling = x + (v ^ s2 ^ (Integer.lowestOneBit(v) ^ x));

            dst[i] = (byte) (Integer.rotateLeft(rolling, 11) - s2 ^ s1);
        }

        return dst;
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows and reading each row backward. t and col1
     * carry across cells, and the result packs a mix in the high word and t in the low word.
     */
    public long hashMatrixAlt(int[][] data) {
        int bits = Integer.bitCount(state);
        int t = 5136414;
        int col1 = bits ^ 0x4e601e;

        int terms = data == null ? 0 : data.length;
        terms = Math.min(terms, 16);

        for (int r = 0; r < terms; r++) {
            int[] arr = data[r];
            if (arr == null) {
                continue;
            }

            int len = Math.min(arr.length, 16);
            for (int c = 0; c < len; c++) {
                int k = data[r][len - 1 - c];

                t = Integer.rotateRight(col1, col1 & 0x1f) ^ t;
                int shift = t & 0x1f;
                int z1 = col1 - (Integer.rotateRight(state, shift) ^ state + state);
                int z2 = t + state;
                col1 = z1 + z2;

                int round = 4;
                do {
                    // z2 is fixed for this cell, so all four rounds take the same branch. The cell
                    // value k enters only when z2 < 10.
                    if (z2 < 10) {
                        col1 -= t & 0x3a2 ^ (t | k);
                    } else {
                        col1 += Integer.rotateRight(state, shift);
                    }
                } while (--round > 0);
            }
        }

        return (long) (Integer.rotateLeft(t, 18) ^ state ^ col1) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Scrambles x with state. t2 ^ t2 is 0, so t3 starts equal to t2. Two conditional rounds and a
     * four-way choice then adjust t, t3 and m before they are folded together.
     */
    public int mixIntAlt(int x) {
        int t = state ^ x;
        int t2 = 0x4e602a ^ Integer.reverse(t);
        int t3 = t2 - (t2 ^ t2);
        int t4 = t * t ^ t3 * x;
        int m = (x | t4) ^ t4 & 0x28c;

        int round = 2;
        int both;
        do {
            // t | t is t, so both holds the current t.
            both = t | t;
            if ((t & 0x372 ^ both) == m) {
                m += t * t3 - (t + t3) * 111;
            } else {
                t3 += t * round + Integer.rotateRight(m, m & 0x1f);
            }
        } while (--round > 0);

        int st = state;
        // sel is 0..3, and each value has its own branch.
        int sel = (t + st) * 689 & 3;
        if (sel == 0) {
            t3 ^= (Integer.reverse(st) ^ m) - Integer.rotateLeft(m, m & 0x1f);
        } else if (sel == 1) {
            t += m - t3 ^ ((st | m) ^ m & 0x13e);
        } else if (sel == 2) {
            t += Integer.bitCount(st) ^ t3;
        } else {
            t3 ^= t & 0x1a ^ both;
        }

        return Integer.rotateLeft(m, 18) ^ t ^ t3;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting when the low two
     * bits of the mix are 0. st, acc and lane carry across characters, so cut points depend on the
     * whole prefix. Null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int st = state;
        int rev = Integer.reverseBytes(st);
        int acc = 5136677;
        int lane = rev ^ 0x4e6125;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            lane -= (Integer.lowestOneBit(ch) ^ acc) + (st + lane) * 689;
            st ^= st - ch + (lane + st) * 839;
            // The left shift can change the sign, so this compares a wrapped value against acc.
            if (acc << (st & 0x1f) >= acc) {
                st += state + lane;
                lane += (lane + st) * 839;
            } else {
                acc ^= Integer.bitCount(state) ^ lane ^ ((acc | lane) ^ acc & 0x11c);
            }
            acc -= acc ^ ch;

            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 27) - lane ^ st) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first and splits that reversed sequence into
     * non-empty pieces, so joining the pieces gives the prefix reversed: "abc" joins as "cba". A
     * piece ends when the bit with value 2 of the mix is 0.
     */
    public List<String> splitReversedWords(String s) {
        int st = state;
        int acc = Integer.reverse(st) ^ 0x4e6192;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int sq = acc * acc;
            int current = state;
            int t = sq - ((sq >> (current & 0x1f)) - (sq - current));
            for (int k = 0; k < 4; k++) {
                t = t ^ st ^ Integer.rotateLeft(st, state & 0x1f);
            }
            int u = st + (t >>> (st & 0x1f));
            acc = t - ((0x4e6192 ^ t) - (5136786 + u));
            st = u * 5136786 ^ ((0x4e6192 | acc) ^ 0x192);

            chunk.append(ch);
            if ((2 & (Integer.rotateLeft(5136786, 2) + acc ^ st)) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, then folds acc, lane and mix. mix is
     * fixed for the call and lane ^ lane is 0, so the inner test is true on every pass exactly
     * when mix is negative.
     */
    public int hashStringWithSeed(String s, int seed) {
        int mix = seed ^ state;
        int base = Integer.reverse(mix);
        int acc = 5137157;
        int lane = base ^ 0x4e6305;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = acc - ((acc | ch) ^ acc & 0x1a9 ^ (Integer.highestOneBit(state) ^ lane));
            for (int k = 0; k < 2; k++) {
                if ((lane ^ lane) > mix) {
                    t = (mix + mix) * 169;
                } else {
                    t ^= (state + t) * 625 ^ t >>> (k & 0x1f);
                }
            }
            // The + binds before ^... here - binds before ^, so this is t ^ (t - t), which is t.
            acc = t ^ t - t;
            lane ^= (ch + acc) * 305;
        }

        return Integer.rotateLeft(acc, 18) + lane ^ mix;
    }

    /**
     * Returns a new array of up to 32 derived values, one per input entry, sorted ascending or,
     * when descending is set, descending; arr is only read. Each derived value depends on its
     * input and on st, acc and salt carried from earlier entries.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int st = state;
        int rev = Integer.reverseBytes(st);
        int acc = 5136646;
        int salt = rev ^ 0x4e6106;

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);
        int[] work = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t1 = st + (Integer.highestOneBit(state) ^ acc);
            int t2 = acc + (salt - t1);
            st = t1 + ((t2 >>> (t2 & 0x1f)) - v * t1);
            int current = state;
            acc = salt - st;
            salt ^= current ^ acc;

            work[i] = Integer.rotateLeft(acc, 27) - salt ^ st;
        }

        // selection sort
        int k = 0;
        while (k < len) {
            int j = k + 1;
            int minIdx = k;

            while (j < len) {
                // When descending, minIdx tracks the largest remaining value. The strict
                // comparison keeps the earlier index on ties.
                boolean better = descending ? work[j] > work[minIdx] : work[j] < work[minIdx];
                if (better) {
                    minIdx = j;
                }
                j++;
            }

            // When minIdx equals k, the swap leaves the array unchanged.
            int tmp = work[k];
            work[k] = work[minIdx];
            work[minIdx] = tmp;

            k++;
        }

        return work;
    }

    /**
     * Builds up to 32 derived values in copy, with key and acc carried across entries, then sorts
     * copy in place and returns it; arr is only read.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int bits = Integer.bitCount(state);
        int acc = 5136418;
        int key = bits ^ 0x4e6022;

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);
        int[] copy = new int[len];

        for (int i = 0; i < copy.length; i++) {
            int v = arr[i];

            int t1 = key + acc * key;
            acc -= state + acc;
            Integer.reverseBytes(v);
            int t2 = (acc << (t1 & 0x1f)) + (t1 >> (v & 0x1f));
            int t3 = (Integer.bitCount(acc) ^ t2) + Integer.rotateRight(acc, t2 & 0x1f);
            int t4 = t2 - Integer.rotateLeft(t3, state & 0x1f);
            if (((t3 | v) ^ t3 & 0x32c) >= acc) {
                key = acc * t4 ^ t3 - acc ^ t4;
                acc -= Integer.rotateRight(acc, state & 0x1f);
            } else {
                key = t4 + (v * acc + acc * t4);
            }

            copy[i] = t3 ^ Integer.rotateLeft(acc, 31) - key;
        }

        // selection sort
        for (int i = 0; i < copy.length; i++) {
            int best = i;
            for (int j = i + 1; j < copy.length; j++) {
                // Strict comparison, so a later equal value does not replace best.
                boolean better = descending ? copy[j] > copy[best] : copy[j] < copy[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }

        return copy;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals needle, or -1. seed, acc
     * and lane carry over, so a match depends on earlier entries.
     */
    public int findLastPosition(int[] arr, int needle) {
        int seed = state ^ needle;
        int rev = Integer.reverseBytes(seed);
        int acc = 5137317;
        int lane = rev ^ 0x4e63a5;

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);

        int pos = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            acc -= Integer.reverseBytes(v) ^ seed;
            int t = lane ^ seed - lane + (Integer.lowestOneBit(seed) ^ acc);
            seed = (acc << (seed & 0x1f)) + (state ^ acc);

            // Three conditional rounds adjust acc or seed, comparing signed ints.
            int round = 3;
            do {
                if (((seed | acc) ^ seed & 0x35e) > seed) {
                    acc += seed - seed ^ (t + seed) * 11;
                } else {
                    seed ^= acc << (seed & 0x1f);
                }
            } while (--round > 0);

            lane = t + (Integer.rotateRight(t, seed & 0x1f) - (v + seed));
            if ((Integer.rotateLeft(acc, 23) ^ seed ^ lane) == needle) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Hashes the first 64 characters from last to first with seed and state. Because h does not
     * change inside the inner loop, its four passes add the same term to acc four times.
     */
    public int hashStringToInt(String s, int seed) {
        int h = seed ^ state;
        int bits = Integer.bitCount(h);
        int acc = 5136931;
        int salt = bits ^ 0x4e6223;

        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            for (int k = 0; k < 4; k++) {
                acc += (h + h) * 929 - ((h | h) ^ h & 0x72);
            }
            salt = (Integer.highestOneBit(salt) ^ acc) + Integer.rotateLeft(acc, ch & 0x1f);
            acc ^= (salt + h) * 111;
            int t = h - (state + salt);
            h = t + ((salt >> (t & 0x1f)) + ((t | t) ^ t & 0x197));
        }

        return Integer.rotateLeft(acc, 1) - salt ^ h;
    }

    /**
     * Returns an array of the capped length filled with values mixed from state and the running
     * ch, which carries from index to index.
     */
    public int[] mixIntArray(int[] arr) {
        int st = state;
        Integer.reverse(st);

        int len = arr == null ? 0 : arr.length;
        len = Math.min(len, 32);
        int[] out = new int[len];

        int ch = 5136723;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            ch += ch - ch;
            int t = ch >>> (st & 0x1f);
            int round = 3;
            do {
                // Three rounds; each either folds state + t into ch or scrambles t.
                if (t * ch != round) {
                    ch ^= state + t;
                } else {
                    t ^= (t + round) * 505;
                }
            } while (--round > 0);

            out[i] = t + st * st ^ (Integer.rotateLeft(ch, 27) ^ st);
        }

        return out;
    }
}
