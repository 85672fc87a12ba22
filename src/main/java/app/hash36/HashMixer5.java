/*
 * Runs integer mixing rounds (rotations, byte and bit reversal, wrapping multiplies and xors)
 * seeded from the public seed field, to turn ints, longs, strings, arrays, matrices and maps into
 * hashes, keyed counts, buckets, split pieces or sorted mixed values. Each method keeps its mixer
 * state in locals and none writes seed, so calls are independent and results depend only on the
 * arguments and the seed at call time. Null inputs are read as empty. Apart from prefixKeys,
 * inputs are cut to fixed caps: 32 array elements, 64 chars, 16 by 16 matrix cells, or 64
 * generated values. Several methods pack two 32-bit mixer words into one long.
 */
package app.hash36;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing20.Scrambler;

public final class HashMixer5 {
    /**
     * Every method reads this as its starting state. It is public and non-final, so changing it
     * changes all later results; keep it fixed wherever outputs must be reproducible.
     */
    public int seed = 919344;
    public final long salt = 920222543L;

    /**
     * Builds a new insertion-ordered map whose keys are prefix + String.valueOf(key) + a hex
     * suffix from a mixer that advances once per entry, so the suffix depends on the entry's
     * position as well as its key. Values become String.valueOf(value), so a null value turns into
     * "null". If two entries end up with the same key text, the later put overwrites the earlier
     * one. Unlike the other methods there is no length cap.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        if (prefix == null) prefix = "";
        int acc = 920223344;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int t = acc * state;
            state = Integer.rotateLeft(state, t & 0x1f) + (acc + acc);
            acc -= Integer.rotateLeft(acc, acc & 0x1f) + (acc + t);
            // When acc >= t, c is t ^ (t - t), which is just t; otherwise it mixes t with acc -
            // state.
            int c = acc >= t ? t ^ t - t : t + (t - 1 ^ acc - state);
            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is
            // one to eight chars. There is no separator, so key "ab" with suffix "1f" and key "a"
            // with suffix "b1f" give the same text.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 1) - c ^ state);
            dst.put(prefix + keyStr + hex, String.valueOf(entry.getValue()));
        }
        return dst;
    }

    /**
     * Walks the first min(length, 32) numbers from the last of them back to the first and advances
     * acc, bias and state per item. It files v ^ bias, not v itself, into a list keyed 0..14. A
     * list is created the first time its key appears, so the map holds only used keys, in
     * first-hit order.
     */
    public Map<Integer, List<Integer>> bucketize(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 920222770;
        int bias = reverseBytes ^ 0x36d97c32;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // len - 1 - i reverses the order: for a 40-element array len is 32, and the loop reads
            // indexes 31 down to 0.
            int v = nums[len - 1 - i];
            acc += (acc ^ state) - (bias - acc);
            bias += acc + state;
            int t1 = (Integer.lowestOneBit(bias) ^ bias) + Integer.rotateLeft(bias, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                bias -= (bias ^ acc) + (acc ^ acc);
            }
            int spin = 1;
            // The body runs once, with spin already decremented to 0.
            while (spin-- > 0) {
                if ((acc + spin) * 659 == 24) {
                    bias += bias + acc;
                } else {
                    t1 = Integer.rotateLeft(acc, acc & 0x1f) + (acc + bias);
                }
            }
            state = bias + v + (t1 + this.seed * t1 - bias);
            // Masking with 0x7fffffff clears the sign bit before % 15, so idx stays in 0..14 even
            // when the mix is negative.
            int idx = ((Integer.rotateLeft(acc, 7) - bias ^ state) & 0x7fffffff) % 15;
            List<Integer> b = out.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                out.put(idx, b);
            }
            b.add(v ^ bias);
        }
        return out;
    }

    /**
     * Replaces each of the first min(length, 32) inputs with a mixed value that depends on that
     * input and, through state and bias, on every earlier element. It then sorts those mixed
     * values, so the returned array holds mixed values rather than the inputs.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920223372;
        int bias = bitCount ^ 0x36d97e8c;
        int cnt = (src == null) ? 0 : Math.min(src.length, 32);
        int[] work = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int x = src[i];
            bias -= acc ^ Integer.reverseBytes(state);
            // (state | state) is state and & binds before ^, so m is state with the bits of 0x1df
            // cleared.
            int m = (state | state) ^ state & 0x1df;
            int n = state + (Integer.reverseBytes(this.seed) ^ bias);
            int spin = 1;
            while (spin-- > 0) {
                m += Integer.rotateLeft(bias, this.seed & 0x1f) + Integer.rotateLeft(n, n & 0x1f);
                n = Integer.lowestOneBit(m) ^ m;
            }
            int r;
            // s is the low two bits of m * x and picks one of four ways to derive acc; only the
            // last branch leaves r unset.
            int s = m * x & 3;
            if (s == 0) {
                r = m << (x & 0x1f);
                acc = m ^ r;
            } else if (s == 1) {
                r = (n ^ n) + (bias + n) * 15;
                acc = m ^ r;
            } else if (s == 2) {
                r = m - n;
                acc = m ^ r;
            } else {
                acc = m - (Integer.bitCount(x) ^ m);
            }
            state = n ^ this.seed;
            // + binds before ^, so this is (rotateLeft(acc, 4) + bias) ^ state.
            work[i] = Integer.rotateLeft(acc, 4) + bias ^ state;
        }
        // selection sort
        for (int i = 0; i < cnt; i++) {
            // Each pass finds the extreme of the unsorted suffix i..cnt-1 and swaps it to position
            // i. The strict comparison keeps the first of equal values as pick, and with at most
            // 32 values the quadratic cost stays small.
            int pick = i;
            for (int j = i + 1; j < cnt; j++) {
                boolean cond = descending ? (work[j] > work[pick]) : (work[j] < work[pick]);
                if (cond) pick = j;
            }
            int tmp = work[i];
            work[i] = work[pick];
            work[pick] = tmp;
        }
        return work;
    }

    /**
     * Folds up to the first 32 longs, taken last to first, into the int words acc, bias and state,
     * then packs the result into a long. A null or empty array skips the loop, so the result then
     * comes from the start values and the seed alone.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 920223344;
        int bias = reverseBytes ^ 0x36d97e70;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // v ^ v >>> 32 puts the xor of the high and low halves in the low 32 bits, and the int
            // cast keeps just those. A long and the same long with its halves swapped therefore
            // fold to the same mix.
            int mix = (int) (v ^ v >>> 32);
            acc += bias - mix;
            // The product can wrap, so the branch follows the wrapped value, not the true product.
            if (bias * state <= 26) {
                acc = (acc + acc) * 181 + (acc - bias);
                bias += (mix | acc) ^ acc & 0x2cb;
            } else {
                state -= (Integer.bitCount(acc) ^ acc) - (this.seed + bias);
            }
            for (int j = 0; j < 4; j++) {
                int base = this.seed;
                bias ^= Integer.rotateRight(bias, base & 0x1f) ^ bias + base;
                // Over j = 0..3 the xored bit counts are 0, 1, 1, 2.
                acc ^= Integer.bitCount(j);
            }
            int t = state - ((Integer.bitCount(bias) ^ acc) + ((acc | state) ^ acc & 0x242));
            state = t ^ bias + acc + (t - bias);
        }
        // Shift binds before &, and & before ^. The mixed word fills the high 32 bits, and acc &
        // 0xffffffffL zero-extends acc into the low 32 bits, so sign extension leaves the high
        // half untouched.
        return (long) (Integer.rotateLeft(acc, 22) + bias ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Pure function of v and seed. It derives q from the byte-reversed t = seed ^ v and r from a
     * rotation set by v's low five bits, then lets the low two bits of m * r update g or m once
     * before combining g, m and r.
     */
    public int mixInt(int v) {
        int t = this.seed ^ v;
        int q = 0x36d97d50 ^ Integer.reverseBytes(t);
        int r = t + Integer.rotateRight(920222992, v & 0x1f);
        int state = this.seed;
        int m = q ^ (q + state) * 447;
        int shift = r & 0x1f;
        int g = 920222992 + (m >>> shift);
        int sel = m * r & 3;
        if (sel == 0) {
            g ^= (state + r) * 845;
        } else if (sel == 1) {
            m += Integer.bitCount(g) ^ m;
        } else if (sel == 2) {
            m -= (Integer.reverseBytes(v) ^ m) + Integer.rotateLeft(m, shift);
        } else {
            m ^= sel != 3 ? Integer.highestOneBit(g) ^ m ^ ((g | m) ^ g & 0x3ab)
                    : (Integer.reverse(v) ^ m) - (r >>> shift);
        }
        // Parses as (rotateLeft(g, 30) + m) ^ r.
        return Integer.rotateLeft(g, 30) + m ^ r;
    }

    /**
     * Pure function of x and seed, with base = seed ^ x driving every step. r1 comes from the
     * mid-based formula unless (acc + base) * 43 wraps to exactly x.
     */
    public int scrambleInt(int x) {
        int base = seed ^ x;
        int acc = Integer.reverse(base) ^ 0x36d97e74;
        int r1;
        if ((acc + base) * 43 != x) {
            int mid = acc + (x * 920223348 + (Integer.reverseBytes(acc) ^ base));
            r1 = ((seed | mid) ^ mid & 0x293) - (mid - 920223348);
        } else {
            r1 = x + base ^ acc;
        }
        int mask = r1 + (base + base) * 537;
        int lane = base + ((base | mask) ^ base & 0x307);
        // The two terms built on the literal 920223348 are the same on every call, so only lane,
        // mask and seed vary. + and - bind before ^, so the sum on the first line is xored with
        // rotateLeft(...) - mask.
        return lane + ((Integer.highestOneBit(920223348) ^ lane) + (Integer.reverseBytes(seed) ^ mask))
                ^ Integer.rotateLeft(920223348, 23) - mask;
    }

    /**
     * Produces min(64, max(0, k)) longs, so a negative k yields an empty list and any k above 64
     * yields 64. u, v and w carry over between iterations, and w starts as seed ^ k, so the list
     * for k = 6 is in general not the list for k = 5 with one more value.
     */
    public List<Long> generateLongs(int k) {
        int w = seed ^ k;
        int reverseBytes = Integer.reverseBytes(w);
        int u = 920223071;
        int v = reverseBytes ^ 0x36d97d5f;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int i = 0; i < count; i++) {
            int s = w - (Integer.bitCount(i) ^ v) - u * v;
            for (int j = 0; j < 4; j++) {
                int x = Integer.rotateLeft(v, seed & 0x1f) + u * seed;
                // & binds before ^, so (x | x) ^ x & 0x177 is x with the bits of 0x177 cleared.
                u = x - (((x | x) ^ x & 0x177) - Integer.rotateLeft(s, x & 0x1f));
            }
            int y = v + seed * s;
            v = y - (Integer.rotateLeft(y, i & 0x1f) + Integer.rotateLeft(y, seed & 0x1f));
            w = s - (u >>> (s & 0x1f));
            // The high half is (rotateLeft(u, 13) - v) ^ w; the low half is u zero-extended.
            out.add((long) (Integer.rotateLeft(u, 13) - v ^ w) << 32 ^ u & 0xffffffffL);
        }
        return out;
    }

    // --- string utilities: chunking, encoding, histograms ---
    public String[] chunkString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 920222623;
        int w = reverse ^ 0x36d97b9f;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> cuts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int base = this.seed;
            // h - h is zero, so life is h minus h arithmetically shifted right by seed's low five
            // bits.
            int life = h - (h >> (base & 0x1f) ^ h - h);
            int shift = ch & 0x1f;
            h = life + (state * life - (w >> shift));
            w += w >>> shift;
            int z = state - (base ^ w ^ (state ^ w));
            int mix = (Integer.reverse(w) ^ z) & 3;
            if (mix == 0) {
                w = Integer.lowestOneBit(w) ^ h;
            } else if (mix == 1) {
                h -= w + ch;
            } else {
                // Reached with mix 2 or 3. Mix 3 takes the middle arm (w with the 0x274 bits
                // cleared, minus z shifted by h); mix 2 takes h << (w & 0x1f).
                w ^= mix != 2
                        ? mix != 3 ? (w >>> (w & 0x1f)) + (z >>> (this.seed & 0x1f))
                        : ((w | w) ^ w & 0x274) - (z << (h & 0x1f)) : h << (w & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                // Runs twice. The rotated z is compared as a signed int, so any negative rotation
                // also takes the first branch.
                if (Integer.rotateLeft(z, h & 0x1f) <= 25) {
                    z -= (z >>> shift) + w * ch;
                } else {
                    w -= z >> (z & 0x1f);
                }
            }
            state = z + (z ^ h);
            acc = acc.append(ch);
            if (((Integer.rotateLeft(h, 4) + w ^ state) & 3) == 0) {
                cuts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Flushes the last piece when the final char did not trigger a cut, so no char is dropped.
        if (acc.length() > 0) cuts.add(acc.toString());
        String[] out = new String[cuts.size()];
        return cuts.toArray(out);
    }

    /**
     * Hashes at most 16 rows and 16 columns per row. Null rows are skipped and each row uses its
     * own length, so ragged matrices are accepted. Only acc carries across cells, because bias is
     * recomputed from state and spin for every cell before it is used.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920223322;
        int bias = bitCount ^ 0x36d97e5a;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;

            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int spin = 2;
                // The body runs twice, with spin 2 and then 1; the loop stops when --spin reaches
                // 0.
                do {
                    acc ^= (state + v) * 561 - (state + state);
                    bias = state * state ^ ((state | spin) ^ state & 0xe7);
                } while (--spin > 0);
                int lane = state + bias;
                int h0 = acc ^ lane * 849 - ((acc | acc) ^ acc & 0x21f);
                acc = h0 - Integer.rotateLeft(h0, v & 0x1f) - lane;
            }
        }
        // Same packing as hashLongs: the mixed word goes high and acc, zero-extended, goes low.
        return (long) (Integer.rotateLeft(acc, 20) - bias ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans the first min(length, 64) chars in order, appending each to the current piece and
     * closing the piece when bit 0 of the mix is zero. Trailing text is flushed, and null gives an
     * empty list.
     */
    public List<String> splitOnHash(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920222990;
        int bias = bitCount ^ 0x36d97d0e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // reverseBytes moves the char's low byte into the top eight bits of the int before the
            // xor with state, and the comparison with bias is signed.
            if ((Integer.reverseBytes(ch) ^ state) <= bias) {
                acc = acc - ((state << (state & 0x1f)) - (bias + acc))
                        - (Integer.rotateRight(bias, this.seed & 0x1f) - (this.seed + state) * 71);
            } else {
                bias += state ^ bias ^ ((acc | bias) ^ acc & 0x1f);
            }
            state ^= (bias + acc) * 189;
            // Four rounds. t ^ t is zero, so each round sets acc to t xored with the masked seed
            // and state term.
            for (int j = 0; j < 4; j++) {
                int t = acc ^ (Integer.reverse(bias) ^ bias);
                acc = t ^ (t ^ t) + ((this.seed | state) ^ state & 0x7b);
            }
            bias = bias - (acc - ch + (state ^ bias)) + (acc ^ state);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 15) + bias ^ state) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    // --- counting & histogram building ---
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 920222943;
        int bias = reverseBytes ^ 0x36d97cdf;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = arr[i];
            int h = (item == null) ? 0 : item.hashCode();
            // Four rounds that advance state from bias alone; the item enters later through h.
            for (int j = 0; j < 4; j++) {
                int t = state - (bias + state);
                state = t ^ (t + bias) * 523;
            }
            state += bias;
            Integer.reverse(bias);
            for (int j = 0; j < 2; j++) {
                bias += Integer.reverseBytes(this.seed) ^ bias;
            }
            acc = (acc - ((acc + h) * 617 ^ state - this.seed)
                    + ((bias ^ bias) + Integer.rotateRight(bias, h & 0x1f)) + bias) * 511;
            String key = ((arr[i] == null) ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) - bias ^ state) & 0x1f);
            Integer prev = res.get(key);
            // put on an existing key replaces the value in place, so the LinkedHashMap keeps the
            // key at its first-seen position.
            res.put(key, prev == null ? 1 : 1 + prev);
        }
        return res;
    }

    /**
     * Works like bucketize but with keys 0..3: it reads the first 32 numbers last to first and
     * stores x ^ bias in the list for each key.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920222559;
        int bias = bitCount ^ 0x36d97b5f;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = nums[len - 1 - i];
            int t1 = acc ^ (bias + bias) * 495 + (bias - this.seed);
            Integer.rotateLeft(t1, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three multiplies leave state times t1 cubed, wrapping mod 2^32.
                state *= t1;
            }
            acc = t1 ^ (Integer.lowestOneBit(this.seed) ^ state) + (state + state);
            int t2 = bias ^ (Integer.bitCount(bias) ^ state);
            int base = this.seed;
            int t3 = t2 - (t2 ^ base);
            // acc + x may wrap, and the sum is compared as a signed int.
            if (acc + x >= 11) {
                acc ^= (acc | x) ^ acc & 0x3b4;
                bias = t3 - base;
            } else {
                bias = t3 + (Integer.reverseBytes(acc) ^ acc ^ Integer.rotateRight(state, this.seed & 0x1f));
            }
            // Clearing the sign bit keeps the key in 0..3.
            int key = ((Integer.rotateLeft(acc, 23) + bias ^ state) & 0x7fffffff) % 4;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(x ^ bias);
        }
        return out;
    }

    /**
     * Uses the same key and counting scheme as countStrings with a different mixer. acc, bias and
     * state advance per item, and a switch on the low two bits of bias + h picks one of three
     * updates.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 920222564;
        int bias = reverse ^ 0x36d97b64;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = arr[i];
            int h = (item == null) ? 0 : item.hashCode();
            state += acc + bias;
            int rot = Integer.rotateRight(bias - (this.seed + acc) * 453, h & 0x1f);
            int base = this.seed;
            bias = rot - (acc << (base & 0x1f));
            // Values 2 and 3 both fall to default.
            switch (bias + h & 3) {
                case 0:
                    state ^= h * acc - (base + acc);
                    break;
                case 1:
                    bias -= (h | state) ^ state & 0xe8 ^ (state ^ acc);
                    break;
                default:
                    acc ^= acc ^ bias;
            }
            // Parses as (acc - state) ^ (state + state).
            acc = acc - state ^ state + state;
            String key = ((arr[i] == null) ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ bias) & 0x1f);
            Integer prev = res.get(key);
            res.put(key, prev == null ? 1 : 1 + prev);
        }
        return res;
    }

    /**
     * Splits the first min(length, 64) chars in order, cutting when the low three bits of the mix
     * are all zero. This test is stricter than the one-bit and two-bit tests in the other split
     * methods.
     */
    public List<String> splitOnMask(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 920222794;
        int bias = reverseBytes ^ 0x36d97c4a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int spin = 4;
            // Four passes, with spin 3, 2, 1, 0 inside the body. The product can wrap negative,
            // which sends that pass to the acc branch.
            while (spin-- > 0) {
                if ((state + acc) * 929 >= spin) {
                    state = this.seed * acc - Integer.rotateLeft(bias, bias & 0x1f);
                } else {
                    acc = (acc << (state & 0x1f)) - (bias ^ spin);
                }
            }
            int base = this.seed;
            int prod = bias * base;
            int t = bias - ((prod >>> (base & 0x1f)) + ((prod | base) ^ prod & 0x1e3));
            // The char feeds the mixer only here, as the rotation amount ch & 0x1f. Chars that
            // share their low five bits, such as 'A' (65) and 'a' (97), therefore advance the
            // mixer identically.
            acc = base * t - Integer.rotateRight(t, ch & 0x1f) + prod;
            bias = t ^ (state + state ^ state + t);
            sb = sb.append(ch);
            if ((7 & (Integer.rotateLeft(acc, 7) + bias ^ state)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Pure function of v and seed, computed in a fixed branch-free sequence of steps.
     */
    public int foldInt(int v) {
        int t = seed ^ v;
        int q = 0x36d97d7e ^ Integer.bitCount(t);
        // t << 30 keeps only t's low two bits, moved into the top two bits.
        int r = t - ((t << 30) - (v + q));
        // The sum wraps for seeds above 307037443; with the default seed it stays positive.
        int base = seed + 1840446204;
        int m = q ^ (Integer.lowestOneBit(r) ^ r);
        int n = (r ^ r + r) + (Integer.reverseBytes(m) ^ base);
        int k = n + (((seed | base) ^ base & 0x2d2) - (Integer.bitCount(n) ^ n));
        // Parses as (rotateLeft(base, 26) + m) ^ k.
        return Integer.rotateLeft(base, 26) + m ^ k;
    }

    // maps each input char to a printable char in the range 32..95
    public String encodeString(String s) {
        // Emits one char per input char for the first min(length, 64) chars, and null gives "".
        // Each output char depends on the current char and, through state and bias, on every
        // earlier one.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920223426;
        int bias = bitCount ^ 0x36d97ec2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = state ^ (Integer.reverseBytes(this.seed) ^ bias) - acc * state;
            acc += t ^ t;
            int u = bias ^ bias + t + (bias - acc);
            // t - ch * t equals t * (1 - ch), wrapping.
            int w = t - ch * t;
            bias = u - ((w ^ u) + (Integer.reverse(w) ^ acc));
            state = w ^ (this.seed + acc) * 423;
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ bias) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first min(length, 64) chars in order, cutting when the low two bits of the mix
     * are zero. The char reaches the mixer only through its low five bits, used as rotation
     * amounts.
     */
    public List<String> splitOnBits(String u) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 920222659;
        int bias = reverseBytes ^ 0x36d97bc3;
        if (u == null) u = "";
        int len = Math.min(u.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = u.charAt(i);
            int t = acc + ((acc | bias) ^ acc & 0x100);
            state = t - (state + (acc - acc ^ ((bias | state) ^ bias & 0x9d)));
            int shift = ch & 0x1f;
            acc = t + Integer.rotateRight(state, shift);
            bias ^= (bias ^ state) - (bias ^ bias);
            for (int j = 0; j < 3; j++) {
                // acc * state wraps, so this compares the wrapped product with acc as signed ints;
                // the check runs three times.
                if (acc * state < acc) {
                    bias -= Integer.rotateRight(bias, shift) + this.seed * acc;
                } else {
                    acc ^= (state + j) * 705;
                }
            }
            Integer.rotateLeft(bias, acc & 0x1f);
            // Three rounds, each subtracting seed, state and state shifted by bias's low five
            // bits.
            for (int j = 0; j < 3; j++) {
                bias -= this.seed + state + (state >> (bias & 0x1f));
            }
            part = part.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ bias) & 3) == 0) {
                res.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) res.add(part.toString());
        return res;
    }

    /**
     * Hashes the first min(length, 64) chars, with k xored into the seed to form the start of
     * mixed, so k changes the starting state. For each char, the low two bits of (mixed + step) *
     * 231 pick an update; the char is then multiplied into mixed, and its low five bits rotate
     * acc.
     */
    public int hashStringSeeded(String q, int k) {
        int mixed = k ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int step = 920222707;
        int acc = bitCount ^ 0x36d97bf3;
        if (q == null) q = "";
        int len = Math.min(q.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = q.charAt(i);
            int mod = (mixed + step) * 231 & 3;
            if (mod == 0) {
                step += this.seed + step;
            } else if (mod == 1) {
                mixed += Integer.rotateRight(mixed, step & 0x1f) + (Integer.reverseBytes(step) ^ acc);
            } else if (mod == 2) {
                step = acc * mixed;
            } else if (mod == 3) {
                mixed *= mixed;
            } else {
                mixed = Integer.rotateRight(mixed, step & 0x1f) ^ (step + step) * 479;
            }
            int t = mixed * ch + acc;
            int base = this.seed;
            // Parses as t ^ (step >> (base & 0x1f)), an arithmetic shift.
            mixed = t ^ step >> (base & 0x1f);
            int t2 = (base ^ step) + Integer.rotateLeft(acc, ch & 0x1f);
            int shift = t2 & 0x1f;
            // A signed comparison made after rotating t2 by its own low five bits.
            if (Integer.rotateRight(t2, shift) < step) {
                step = Integer.rotateLeft(t2, shift);
                acc = (ch + step) * 627;
            } else {
                int base2 = this.seed;
                // Parses as (base2 + t2) ^ (t2 - base2) ^ t2.
                acc = base2 + t2 ^ t2 - base2 ^ t2;
            }
        }
        return Integer.rotateLeft(step, 8) ^ mixed ^ acc;
    }

    /**
     * Derives t and u from m ^ n ^ seed, then returns the gcd of |m| + (t & 0xff) + 1 and |n| +
     * 140, xored with a mix of t and u.
     */
    public long combineLongs(int m, int n) {
        int mixed = m ^ n ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x36d97b8b;
        int state = this.seed;
        int t = (mixed ^ (920222603 + state) * 773 - (acc >> (acc & 0x1f))) + Integer.rotateLeft(acc, state & 0x1f);
        int u = acc - this.seed * acc;
        int spin = 4;
        do {
            // Four passes, with spin 4 down to 1; the bit counts of those spins are 1, 2, 1, 1.
            if ((Integer.bitCount(t) ^ t) > t) {
                t -= u + u;
            } else {
                t ^= Integer.bitCount(spin) ^ u;
            }
        } while (--spin > 0);
        // Euclid's algorithm on the two adjusted magnitudes
        long x = Math.abs((long) m) + (t & 0xff) + 1L;
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
        // terms make both values at least 1, so the loop ends once the remainder reaches 0.
        // Example: m = n = 0 with t & 0xff = 5 gives x = 6 and y = 140. The pairs go (6,140),
        // (140,6), (6,2), (2,0), so the method returns 2 xored with the mix.
        long y = Math.abs((long) n) + 139 + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long, so a negative mix sets all high
                // 32 bits of the result.
                return prev ^ (t ^ Integer.rotateLeft(920222603, 29) + u);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first min(length, 64) chars in order, cutting when bits 1 and 2 of the mix are
     * both zero. Bit 0 is masked out by & 6 and plays no part.
     */
    public List<String> splitOnParity(String t) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920222734;
        int bias = bitCount ^ 0x36d97c0e;
        if (t == null) t = "";
        int len = Math.min(t.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int r = Integer.rotateRight(bias, state & 0x1f) - (this.seed + bias);
            int spin = 3;
            // Three passes; bias ends as acc ^ r from the last pass.
            while (spin-- > 0) {
                acc += (bias + r) * 479 - (r + acc) * 917;
                bias = acc ^ r;
            }
            int base = this.seed;
            // The char feeds the mixer only here: it is added to bias, and that sum is xored with
            // r minus the shifted acc.
            state = (r - (acc >>> (acc & 0x1f)) ^ bias + ch) - ((acc << (base & 0x1f)) + (bias ^ bias));
            acc -= (bias >> (bias & 0x1f)) - (base + state) * 913;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 12) + bias ^ state) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Produces min(64, max(0, k)) longs. k seeds w through seed ^ k, and j counts down from len -
     * 1 to 0, feeding the rotations and masks.
     */
    public List<Long> expandLongs(int k) {
        int w = seed ^ k;
        int reverse = Integer.reverse(w);
        int acc = 920223130;
        int bias = reverse ^ 0x36d97d9a;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, k));
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            acc ^= (bias | w) ^ bias & 0x39d;
            int d = (w ^ bias >> (acc & 0x1f)) - (bias + bias - Integer.rotateRight(bias, j & 0x1f));
            int spin = 3;
            // Three passes with spin 3, 2, 1. Each compares bias, shifted by acc's low five bits,
            // with spin.
            do {
                if (bias << (acc & 0x1f) != spin) {
                    d ^= bias - bias;
                } else {
                    acc += (d >> (bias & 0x1f)) - (d ^ bias);
                }
            } while (--spin > 0);
            // Four rounds. bias is replaced when rotating acc by bias's low five bits gives bias
            // itself; otherwise d is reduced.
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateLeft(acc, bias & 0x1f) == bias) {
                    bias = (d | acc) ^ d & 0x2f;
                } else {
                    d -= (bias | t) ^ bias & 0x2ce;
                }
            }
            w = acc ^ acc;
            bias -= (j | bias) ^ bias & 0x9c ^ Integer.rotateRight(w, w & 0x1f);
            // The mixed word goes high and acc, zero-extended, goes low.
            res.add((long) (Integer.rotateLeft(acc, 7) + bias ^ w) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * a and b enter symmetrically through s = a ^ b ^ seed, but a also enters alone in s * a and
     * in the shift a & 0x1f. Swapping the arguments therefore generally changes the result.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        Integer.reverseBytes(s);
        int t = 920223302 - s * 920223302;
        int u = Integer.rotateLeft(s, seed & 0x1f) - s * a;
        int spin = 2;
        // Two passes, with spin 1 and then 0 inside the body.
        while (spin-- > 0) {
            int v = u - (s >> (a & 0x1f));
            u = v + ((v | spin) ^ v & 0xd5);
        }
        // Parses as (rotateLeft(t, 28) - u) ^ s.
        return Integer.rotateLeft(t, 28) - u ^ s;
    }

    /**
     * Builds a new Scrambler on each call, takes its scrambleInt(x) as u and mixes u with seed, so
     * the result depends on what that scrambler returns for x.
     */
    public int mixWithScrambler(int x) {
        int u = new Scrambler().scrambleInt(x);
        int s = seed ^ u;
        int v = Integer.bitCount(s) ^ 0x36d97d61;
        int shift = u & 0x1f;
        // >>> binds before ^, and v ^ v adds zero, so w is the literal xored with 920223073
        // shifted right by u's low five bits.
        int w = (0x36d97d61 ^ 920223073 >>> shift) + (v ^ v);
        int q = s + (v << (v & 0x1f));
        int t = w ^ ((seed | v) ^ v & 0x1a7) - (Integer.highestOneBit(q) ^ w);
        int r = seed + q + (v << shift);
        // Four rounds. & binds before ^, so the test compares r, with its 0x39c bits cleared,
        // against r itself.
        for (int k = 0; k < 4; k++) {
            if (((r | r) ^ r & 0x39c) < r) {
                t -= Integer.rotateLeft(t, seed & 0x1f);
            } else {
                t = r >> (t & 0x1f) ^ (Integer.reverseBytes(t) ^ t);
            }
        }
        int mix;
        // seed + r != r holds exactly when seed is not zero, so a nonzero seed takes the first
        // branch.
        if (seed + r != r) {
            t ^= r + u;
            int z = u ^ r;
            mix = q + (z + z);
        } else {
            mix = q ^ (t ^ t) - ((r | t) ^ r & 0x1c0);
        }
        // Parses as (rotateLeft(t, 22) + r) ^ mix.
        return Integer.rotateLeft(t, 22) + r ^ mix;
    }

    // ---- numeric transformations / reductions ----
    public double[] scaleDoubles(double[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 920223370;
        int bias = reverse ^ 0x36d97e8a;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which are the low half of
            // the mantissa.
            int g = (int) Double.doubleToLongBits(a[i]);
            int p = state + (acc << (acc & 0x1f));
            int c = acc ^ acc - this.seed;
            if (p + c >= bias) {
                bias -= p * p - (c + bias) * 657;
                c ^= p * bias + (p + g) * 437;
            } else {
                p += Integer.bitCount(p) ^ p;
            }
            state = p + ((p | c) ^ p & 0x1f);
            acc = c - c;
            int spin = 3;
            // Three passes with spin 3, 2, 1.
            do {
                if ((state ^ acc) > bias) {
                    acc ^= (bias + g) * 43;
                } else {
                    state ^= Integer.reverse(bias) ^ acc;
                }
            } while (--spin > 0);
            bias = Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateRight(state, g & 0x1f);
            // The divisor is at least 1 and the factor is positive. Zero therefore stays zero with
            // its sign, NaN stays NaN, an infinity keeps its sign, and the magnitude grows by at
            // most about 128 times. Converting bias to double before abs avoids the int overflow
            // of Math.abs(Integer.MIN_VALUE).
            out[i] = a[i] * (((Integer.rotateLeft(acc, 12) - bias ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as bucketize but with keys 0..11: it reads the first 32 numbers last to first and
     * files x ^ bias under its key.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] v) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 920222949;
        int bias = reverseBytes ^ 0x36d97ce5;
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A fresh three-slot array per item holds the rotation sources applied to bias in
            // order.
            int[] p = new int[3];
            int x = v[len - 1 - i];
            p[0] = (bias | x) ^ bias & 0x141;
            p[1] = bias >> (state & 0x1f);
            p[2] = Integer.reverse(state) ^ bias;
            for (int k = 0; k < 3; k++) {
                bias -= Integer.rotateLeft(bias, p[k] & 0x1f);
            }
            int shift = x & 0x1f;
            int c = (bias * bias ^ ((state >> shift) + (acc ^ Integer.reverse(x))) * state) - x;
            int base = this.seed;
            acc = c + (c ^ base);
            // (state ^ 1) < 1 holds when state is negative or exactly 1, because flipping bit 0
            // then gives a negative value or 0.
            if ((state ^ 1) < 1) {
                state += bias >> shift ^ (Integer.reverse(base) ^ acc);
            } else {
                bias <<= bias & 0x1f;
            }
            // The sign bit is cleared before % 12, so the key is 0..11.
            int key = ((Integer.rotateLeft(acc, 6) - bias ^ state) & 0x7fffffff) % 12;
            List<Integer> list = res.get(key);
            if (list == null) { list = new ArrayList<>(); res.put(key, list); }
            list.add(x ^ bias);
        }
        return res;
    }

    /**
     * Fills 14 buckets over min(length, 64) steps, adding to one bucket per step. The bucket index
     * comes from acc, bias and state.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 920222793;
        int bias = reverseBytes ^ 0x36d97c49;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = state + (acc ^ acc);
            int c = t + bias * t;
            int base = this.seed;
            acc += base ^ c ^ bias + base;
            int spin = 3;
            do {
                if (Integer.rotateLeft(c, acc & 0x1f) < spin) {
                    c -= acc ^ acc ^ Integer.rotateLeft(bias, c & 0x1f);
                } else {
                    bias -= c + c + (acc + c) * 39;
                }
            } while (--spin > 0);
            bias = c - c;
            state = c ^ bias >> (this.seed & 0x1f);
            // bias was just set to c - c, which is zero, so each step adds (0 & 3) + 1 = 1 and the
            // buckets sum to min(length, 64). After the sign bit is masked, the index is 0..13.
            buckets[((Integer.rotateLeft(acc, 18) - bias ^ state) & 0x7fffffff) % 14] += (bias & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of min(length, 32) mixed ints in input order. state, acc and bias carry
     * over between elements, so element i depends on inputs 0..i.
     */
    public int[] transformInts(int[] a) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920223104;
        int bias = bitCount ^ 0x36d97d80;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        int[] r = new int[len];
        for (int i = 0; i < len; i++) {
            int[] q = new int[4];
            int f = a[i];
            int c = acc - (state + f - (acc + acc) * 221);
            int d = state + (bias - this.seed ^ bias * state);
            bias -= c + d + (d - f);
            // >>> is an unsigned shift by f's low five bits.
            acc = c - (c >>> (f & 0x1f));
            state = d + ((d ^ acc) - d * d);
            q[0] = Integer.reverseBytes(f) ^ bias;
            q[1] = state - state;
            q[2] = (this.seed + acc) * 993;
            q[3] = state ^ acc;
            // Four rounds, each folding one q entry into state through the masked term and a
            // rotation of acc by that entry's low five bits.
            for (int k = 0; k < 4; k++) {
                int sh = q[k];
                state ^= ((bias | sh) ^ bias & 0x25f) + Integer.rotateRight(acc, sh & 0x1f);
            }
            // Parses as (rotateLeft(acc, 28) - bias) ^ state.
            r[i] = Integer.rotateLeft(acc, 28) - bias ^ state;
        }
        return r;
    }

    // --- misc mixes / small functions ---
    public int hashSeeded(String s, int k) {
        // Folds the first min(length, 64) chars into acc and bias, with mixed set once from k ^
        // seed.
        int mixed = k ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 920222842;
        int bias = bitCount ^ 0x36d97c7a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = ((bias ^ (mixed ^ ch ^ (Integer.lowestOneBit(acc) ^ bias))) + mixed) * 259 ^ acc;
            acc = t - t;
            int spin = 2;
            bias = (acc + mixed) * 727;
            // Two passes, spin 1 then 0; each compares the masked mix of mixed and acc with spin.
            while (spin-- > 0) {
                if (((mixed | acc) ^ mixed & 0x2d3) == spin) {
                    bias += (bias | ch) ^ bias & 0x1ed;
                } else {
                    acc -= (mixed ^ bias) + (acc - seed);
                }
            }
        }
        // Parses as (rotateLeft(acc, 30) - bias) ^ mixed.
        return Integer.rotateLeft(acc, 30) - bias ^ mixed;
    }

    public long hashMatrixLongs(int[][] m) {
        // Caps and null-row handling match hashMatrix. For each cell, a four-pass loop lowers acc
        // with k = 3, 2, 1, 0, and then state, acc and bias are advanced.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 920223364;
        int bias = reverse ^ 0x36d97e84;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int k = 4;
                while (k-- > 0) {
                    acc = (acc ^ Integer.highestOneBit(bias)) - (state - k);
                }
                state = (Integer.reverse(state) ^ bias) - (state ^ bias);
                acc -= bias * bias;
                bias += (bias ^ acc) + this.seed * acc;
            }
        }
        // The mixed word goes high and acc, zero-extended, goes low.
        return (long) (Integer.rotateLeft(acc, 6) - bias ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, Integer> countHashedStrings(String[] arr) {
        // Uses the same key scheme as countStrings: trimmed text plus a hex tag from 0 to 1f, with
        // counts that sum to the number of processed items.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 920223202;
        int bias = bitCount ^ 0x36d97de2;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = arr[i];
            int h = (item == null) ? 0 : item.hashCode();
            int u = (bias ^ acc) + (this.seed + acc) * 393;
            int v = (acc + u) * 899 - (state + u) * 925;
            int spin = 4;
            while (spin-- > 0) {
                // v >> n equals v when n is 0 or v is 0 or -1, so those cases take the acc branch;
                // the check runs in four passes.
                if (v >> (this.seed & 0x1f) != v) {
                    u = v << (acc & 0x1f);
                } else {
                    acc += v + v ^ Integer.rotateLeft(v, v & 0x1f);
                }
            }
            bias = u - (Integer.rotateLeft(u, u & 0x1f) + (v ^ Integer.lowestOneBit(v)));
            int shift = h & 0x1f;
            int t = Integer.rotateLeft(acc, shift) - (acc << shift) + (Integer.bitCount(h) ^ bias ^ this.seed + acc);
            // Rotates t by its own low five bits, then compares the result with 27 as a signed
            // int.
            if (Integer.rotateLeft(t, t & 0x1f) > 27) {
                state = t >> (this.seed & 0x1f);
                bias ^= bias >> (state & 0x1f);
            } else {
                state = acc << (acc & 0x1f);
            }
            String key = ((arr[i] == null) ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) - bias ^ state) & 0x1f);
            Integer prev = res.get(key);
            res.put(key, prev == null ? 1 : 1 + prev);
        }
        return res;
    }

    public List<Long> generateMixedLongs(int k) {
        // Uses the same count rule as generateLongs. w starts as seed ^ k; acc, bias and w carry
        // across iterations, and the low two bits of w * w choose the update.
        int w = seed ^ k;
        int reverse = Integer.reverse(w);
        int acc = 920223340;
        int bias = reverse ^ 0x36d97e6c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int i = 0; i < count; i++) {
            int u = (Integer.bitCount(acc) ^ w) + (acc + w);
            int loops = 3;
            int t = w * w & 3;
            if (t == 0) {
                w -= (bias | w) ^ bias & 0x137 ^ (seed + u) * 473;
            } else if (t == 1) {
                bias += (w | w) ^ w & 0x276;
            } else if (t == 2) {
                u -= Integer.reverseBytes(i) ^ bias;
            } else {
                bias ^= (u ^ w) + (u - i);
            }
            bias ^= Integer.rotateRight(w, i & 0x1f) - (seed + w);
            acc = u - (Integer.reverse(w) ^ w);
            // Three passes with loops 2, 1, 0 inside the body.
            while (loops-- > 0) {
                if ((Integer.bitCount(loops) ^ bias) >= acc) {
                    w -= w - i ^ acc + bias;
                } else {
                    w ^= acc >> (loops & 0x1f);
                }
            }
            // The mixed word goes high and acc, zero-extended, goes low.
            out.add((long) (Integer.rotateLeft(acc, 7) + bias ^ w) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public long combinePair(int a, int b) {
        // Returns the gcd of |a| + (k & 0xff) + 1 and |b| + (r & 0xff) + 1, computed on longs and
        // xored with a mix of k, r and q. Both starting values are at least 1, so the loop ends.
        int s = a ^ b ^ seed;
        int u = Integer.reverseBytes(s) ^ 0x36d97e76;
        int v = u ^ s - u - 219;
        int p = 920223350 - (920223350 >>> (seed & 0x1f) ^ v >> (v & 0x1f));
        int k = s & 0x1d2 ^ (s | a);
        int spin = 2;
        // Two passes, spin 1 then 0.
        while (spin-- > 0) {
            int d;
            if (((v | spin) ^ v & 0x301) >= p) {
                d = p - a + (Integer.highestOneBit(a) ^ p);
            } else {
                k = p | spin;
                d = p & 0x13d;
            }
            k ^= d;
        }
        int q = v + (p & 0x2d9 ^ (p | v));
        // k - k is zero, so r equals a - q.
        int r = k - k - (q - a);
        // Euclid's algorithm on the two adjusted magnitudes
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // With x and y positive, prev here is their gcd. The int xor of k, the rotated r
                // and q is sign-extended to long.
                return prev ^ (k ^ Integer.rotateLeft(r, 22) ^ q);
            }
            y = prev % x;
        }
    }

    public int[] insertionSortInts(int[] src, boolean descending) {
        // Mixes the first min(length, 32) inputs into tmp, each depending on earlier ones through
        // state, acc and bias. It then insertion-sorts tmp in place, so the result holds mixed
        // values rather than the inputs.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 920223305;
        int bias = reverse ^ 0x36d97e49;
        int cnt = (src == null) ? 0 : Math.min(src.length, 32);
        int[] tmp = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = src[i];
            // Parses as state -= (state * v) ^ (bias >>> (state & 0x1f)).
            state -= state * v ^ bias >>> (state & 0x1f);
            int c = bias + (Integer.reverseBytes(bias) ^ acc);
            int spin = 1;
            while (spin-- > 0) {
                int base = this.seed;
                acc = acc + (acc ^ v ^ (state + base) * 617) + base * c;
            }
            // (c | c) ^ c & 0x10c is c with the 0x10c bits cleared, so bias becomes that value
            // minus acc.
            bias = c - (acc + c - ((c | c) ^ c & 0x10c));
            tmp[i] = Integer.rotateLeft(acc, 15) ^ state ^ bias;
        }
        for (int i = 1; i < cnt; i++) {
            int key = tmp[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal mixed values keep their order.
            // descending flips the test, so larger values move left.
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }
}
