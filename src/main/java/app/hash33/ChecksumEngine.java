/*
 * Computes deterministic integer mixes and reports them as 64-bit digests, mixed arrays, string
 * pieces, bucket counts, tagged maps and match positions. Each public method copies the instance
 * seed into local ints and reads only a bounded slice of its input: at most 32 array elements, 64
 * chars, 16x16 grid cells or 64 generated values. It updates those ints with wrapping 32-bit
 * arithmetic, shifts and rotations, then builds its result from the final state. Only the
 * constructor writes a field, so calls can come in any order, and null arrays, strings and maps
 * are read as empty. Because seed is public and not final, reassigning it changes every later
 * result; mixViaMixer also runs its argument through HashEngine first.
 */
package app.hash33;

import app.hash6.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ChecksumEngine
 * -------------
 * Produce stable, reproducible digests, binning hints, and small utilities based
 * on integer math. Methods are side-effect free.
 */
public final class ChecksumEngine {

    /** Seed mixed into every digest. */
    public int seed;

    public final long salt;

    /**
     * Every instance starts from the same seed, so two new engines give identical results until
     * one has its seed reassigned.
     */
    public ChecksumEngine() {
        this.seed = 335634;
        this.salt = 746178627L;
    }

    /**
     * Fold up to 32 longs, last to first, into a 64-bit digest.
     */
    public long digestLongs(long[] values) {
        // All working state is three local ints started from seed and fixed constants. Java int
        // arithmetic wraps on overflow, so no addition or multiplication below can throw.
        int mix = this.seed;
        int acc = 746179602;
        int key = Integer.reverse(mix) ^ 0x2c79cc12;
        // Null counts as empty and only the first 32 elements are read. With len = 0 the loop is
        // skipped and the digest is built from the starting state alone.
        final int len = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < len; i++) {
            // Indexing from len - 1 downward visits the kept prefix in reverse: for three values
            // the order is values[2], values[1], values[0].
            long v = values[len - 1 - i];
            // Masking with 0x1f keeps the rotation distance in 0..31; on the first pass acc is
            // 746179602, whose low five bits give a shift of 18.
            int shift = acc & 0x1f;
            // The element enters the state only through this signed comparison. (int) (v ^ v >>>
            // 32) folds the high half into the low half, because >>> binds before ^: v =
            // 0x0000000100000002 folds to 3.
            if (Integer.rotateRight(mix, shift) <= (int) (v ^ v >>> 32)) {
                int r = mix ^ ((key | mix) ^ key & 0x6e);
                mix = r ^ (this.seed + acc ^ Integer.rotateRight(r, shift));
            } else {
                acc -= (Integer.lowestOneBit(this.seed) ^ key) + (Integer.reverseBytes(this.seed) ^ key);
            }
            int t = key - (mix - mix);
            // Here t equals key, since mix - mix is 0. (t | t) ^ t & 0x27e is t with bits 0x27e
            // cleared, and subtracting it leaves t & 0x27e, so key = 0xFFFF becomes 0x27E.
            key = t - ((t | t) ^ t & 0x27e);
            acc = acc - this.seed + (mix + mix);
        }
        // Java precedence reads this as (((rotateLeft(acc, 27) - key) ^ mix) << 32) ^ (acc &
        // 0xffffffffL). The mask stops a negative acc from sign-extending over the high word: acc
        // = -1 contributes 0x00000000FFFFFFFF, not all 64 bits.
        return (long) (Integer.rotateLeft(acc, 27) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Split the reversed string (up to 64 chars) into pieces at state-driven
     * boundaries.
     */
    public String[] splitToArray(String text) {
        // Characters are read in reverse and the state only chooses where to cut. Joining the
        // returned pieces therefore gives back the reversed prefix, so "abc" yields pieces that
        // join to "cba".
        int mix = this.seed;
        int acc = 746179417;
        int key = Integer.bitCount(mix) ^ 0x2c79cb59;
        // A null text is read as empty, which produces an empty array.
        if (text == null)
            text = "";
        // The limit counts UTF-16 chars, not code points; a longer text keeps its first 64 chars,
        // and those are then reversed.
        final int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = text.charAt(len - 1 - i);

            switch ((key + key) * 265 & 3) {
                case 0:
                    key -= Integer.rotateRight(key, acc & 0x1f);
                    break;
                case 1:
                    mix -= acc + key;
                    break;
                default:
                    key += (acc + mix) * 485;
                    break;
            }
            // t = acc - key + c, so the char's numeric value shifts the state that decides later
            // cuts.
            int t = acc - (key - c);
            // (key ^ 1) == 26 holds only when key is 27; every other key takes the else branch.
            if ((key ^ 1) == 26) {
                mix -= (mix >>> (key & 0x1f)) - (Integer.lowestOneBit(c) ^ mix);
            } else {
                key -= (this.seed ^ mix) - ((mix | t) ^ mix & 0x34a);
            }
            key -= Integer.rotateRight(t, c & 0x1f);
            // The outer t cancels against the inner t, so acc becomes key ^ (t * key).
            acc = t ^ (t ^ key ^ t * key);
            cur.append(c);

            // boundaries
            if (((Integer.rotateLeft(acc, 11) + key ^ mix) & 2) == 0) {
                // A cut comes after the current char whenever bit 1 of the mixed value is clear.
                // Since the char is appended before the test, every added piece holds at least one
                // char.
                out.add(cur.toString());
                // Clearing the builder in place is fine because toString already produced an
                // independent String.
                cur.setLength(0);
            }
            i++;
        }
        // Adds the tail that followed the last cut; the length check keeps empty strings out.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Map up to 32 ints to mixed ints.
     */
    public int[] mixInts(int[] source) {
        // Each output slot comes from the element at the same index plus mix carried over from
        // earlier slots. key never changes inside the loop, and the result is a new array, so
        // source is only read.
        int mix = this.seed;
        int acc = 746179576;
        int key = Integer.reverse(mix) ^ 0x2c79cbf8;
        // A null or empty source gives a zero-length array; elements past index 31 are ignored.
        final int range = (source == null ? 0 : Math.min(source.length, 32));
        int[] result = new int[range];
        int i = 0;
        while (i < range) {
            int v = source[i];
            int t = acc - acc * acc;
            // t ^ (seed ^ t) cancels to seed, so s starts every iteration at the seed whatever acc
            // was.
            int s = t ^ (this.seed ^ t);
            // mixer
            for (int r = 0; r < 2; r++)
                s += Integer.reverseBytes(mix) ^ s;
            // fold with v
            acc = s * v;
            // acc was just set to s * v, so a zero element gives acc = 0 and then mix becomes -290
            // * mix - seed. mix is the only state besides acc that reaches the next element.
            mix -= (mix + acc) * 291 - (acc - this.seed);
            // output
            result[i] = Integer.rotateLeft(acc, 28) - key ^ mix;
            i++;
        }
        return result;
    }

    /**
     * Mix up to 32 bytes with a per-call key.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // The call key is XORed with seed first, so one key gives different bytes under different
        // seeds.
        int m = key ^ this.seed;
        int pos = Integer.bitCount(m) ^ 0x2c79cb08;
        int t = 746179336;
        // Null data gives an empty array; at most 32 bytes are read and the output has exactly n
        // bytes.
        final int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            // b is signed (-128..127) and is compared below as signed, while b & 0x1f maps it to a
            // shift in 0..31; b = -1 gives 31.
            byte b = data[i];
            int s = t ^ (Integer.lowestOneBit(m) ^ t) - (pos + b) * 485;
            if ((Integer.lowestOneBit(this.seed) ^ m) <= b) {
                pos -= pos - b - (s >> (b & 0x1f));
                m = s >>> (pos & 0x1f);
            } else {
                s += (this.seed ^ s) - (pos >> (s & 0x1f));
            }
            // tweak and output
            pos -= (m >> (b & 0x1f)) - (Integer.highestOneBit(pos) ^ s);
            t = s - (pos + s ^ (this.seed ^ m));
            // The cast keeps only the low 8 bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(t, 12) + pos ^ m);
            i++;
        }
        return out;
    }

    /**
     * Build a printable ASCII digest (characters 32..95) from the reversed string.
     */
    public String toAsciiDigest(String input) {
        // Writes one output char per processed input char (up to 64), in reversed input order.
        int mix = this.seed;
        Integer.reverseBytes(mix);
        if (input == null)
            input = "";
        final int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 746179452;
        int i = 0;
        while (i < len) {
            char c = input.charAt(len - 1 - i);
            int shift = mix & 0x1f;
            int r = Integer.rotateLeft(acc, shift);
            // t restarts at 0 for each char, so the four rounds build it from mix and seed alone.
            int t = mix ^ mix;
            Integer.highestOneBit(t);
            for (int k = 0; k < 4; k++)
                t = t * mix + Integer.rotateRight(t, this.seed & 0x1f);
            // compose
            acc = t + ((Integer.bitCount(r) ^ r) - (mix >>> (t & 0x1f)));
            // The char affects mix only through its low five bits as a shift distance: 'A' (65)
            // shifts by 1.
            mix ^= mix >> (c & 0x1f) ^ acc << shift;
            // Masking with 0x3f gives 0..63, and adding 32 maps that to codes 32..95, so 0 becomes
            // a space and 63 becomes '_'.
            char out = (char) (((r ^ (Integer.rotateLeft(acc, 8) ^ mix)) & 0x3f) + 32);
            sb.append(out);
            i++;
        }
        return sb.toString();
    }

    /**
     * Count the characters of a string into 3 weighted buckets.
     */
    public int[] histogram3(String source) {
        // Unlike the reversed-order histograms, this one walks the first 64 chars forward.
        int mix = this.seed;
        int acc = 746178883;
        int key = Integer.bitCount(mix) ^ 0x2c79c943;
        if (source == null)
            source = "";
        final int len = Math.min(source.length(), 64);
        // Buckets start at zero, so a null or empty source returns {0, 0, 0}.
        int[] out = new int[3];
        int idx = 0;
        while (idx < len) {
            char c = source.charAt(idx);
            // & binds before ^, so this is (key | c) ^ (key & 0x1c6).
            int t = key - ((key | c) ^ key & 0x1c6);
            int b = (acc ^ c) + (t ^ mix);
            int d = mix - t;
            switch (d & 3) {
                case 0:
                    t -= b * b;
                    break;
                case 1:
                    mix ^= c + t ^ (Integer.reverseBytes(c) ^ mix);
                    break;
                case 2:
                    mix += d;
                    break;
                case 3:
                    t = Integer.lowestOneBit(t) ^ b ^ b >>> (b & 0x1f);
                    break;
                default:
                    b = Integer.rotateRight(b, c & 0x1f) - (b + this.seed);
                    break;
            }

            // little rounds
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(b, mix & 0x1f) <= mix)
                    b ^= (mix + mix) * 575;
                else
                    t -= (Integer.highestOneBit(t) ^ mix) + ((t | t) ^ t & 0x3c1);
            }

            key = t - b * mix;
            acc = mix >>> (this.seed & 0x1f) ^ key * key;
            // Clearing the sign bit keeps the index non-negative before % 3: -1 becomes
            // 2147483647, whose remainder is 1. Each char adds a weight (key & 3) + 1 in 1..4, so
            // ten chars put a total of 10 to 40 into the buckets.
            out[((Integer.rotateLeft(acc, 2) - key ^ mix) & 0x7fffffff) % 3] += (key & 3) + 1;
            idx++;
        }
        return out;
    }

    /**
     * Split a string (up to 64 chars) into pieces at state-driven boundaries.
     */
    public List<String> splitToList(String str) {
        // Reads chars forward, so the pieces join back to the first 64 chars in their original
        // order.
        int mix = this.seed;
        int acc = 746179134;
        int key = Integer.bitCount(mix) ^ 0x2c79ca3e;
        if (str == null)
            str = "";
        final int n = Math.min(str.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Multiplication binds first, so t = acc ^ (acc * c), and c = 0 leaves t equal to acc.
            int t = acc ^ acc * c;
            // The comparison is signed and chars are 0..65535, so a negative key ^ mix always goes
            // to the else branch.
            if ((key ^ mix) >= c) {
                mix = mix + this.seed ^ (key ^ t);
                key ^= Integer.rotateLeft(mix, c & 0x1f) + (key + mix);
            } else {
                t += Integer.reverseBytes(key) ^ mix ^ mix * c;
            }
            int base = this.seed;
            int u = mix + ((key | base) ^ key & 0x201);
            // The u terms cancel, so mix is set to t here.
            mix = u ^ (u ^ t);
            key ^= (Integer.bitCount(base) ^ mix) + (Integer.reverseBytes(t) ^ t);
            acc = ((mix | t) ^ mix & 0x106) - (t + t) * 289;
            b = b.append(c);
            // A cut needs the three low bits clear, a stricter test than the one-bit tests in
            // splitSegmentsAlt and splitMarked.
            if (((Integer.rotateLeft(acc, 15) - key ^ mix) & 7) == 0) {
                list.add(b.toString());
                // A new builder is started instead of clearing the old one; the string already
                // added is unaffected either way.
                b = new StringBuilder();
            }
        }
        if (b.length() > 0)
            list.add(b.toString());
        return list;
    }

    /**
     * Split the reversed string (up to 64 chars) into pieces at state-driven
     * boundaries.
     */
    public String[] splitSegments(String sequence) {
        // Reads the kept chars in reverse, so the pieces join to the reversed prefix.
        int mix = this.seed;
        int acc = 746179470;
        int key = Integer.bitCount(mix) ^ 0x2c79cb8e;
        if (sequence == null)
            sequence = "";
        int n = Math.min(sequence.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = sequence.charAt(n - 1 - i);
            // A fresh four-slot array is built from the current state for each char. The loop then
            // adds every slot plus acc into mix, so mix grows by the slot sum plus 4 * acc.
            int[] arr = new int[4];
            int base = this.seed;
            arr[0] = mix ^ base;
            arr[1] = acc ^ base;
            arr[2] = Integer.rotateRight(key, base & 0x1f);
            arr[3] = acc - mix;
            for (int j = 0; j < arr.length; j++)
                mix += arr[j] + acc;
            int t = key - (acc + mix);
            // The branch comes from the char's set-bit count XOR acc, masked to 0..3; 'a' (97,
            // binary 1100001) has 3 set bits.
            int sel = (Integer.bitCount(c) ^ acc) & 3;
            switch (sel) {
                case 0:
                    mix = (Integer.highestOneBit(mix) ^ acc) + (t << (this.seed & 0x1f));
                    break;
                case 1:
                    mix += Integer.rotateRight(acc, t & 0x1f) ^ t * mix;
                    break;
                case 2:
                    t -= acc ^ mix;
                    break;
                case 3:
                    t = mix + c;
                    break;
                default:
                    acc += this.seed * acc;
                    break;
            }
            // & binds before ^, so this adds (mix | c) ^ (mix & 0xfb).
            mix += (mix | c) ^ mix & 0xfb;
            key = t - (Integer.bitCount(acc) ^ acc);
            // The char's low five bits set the left shift of acc: 'b' (98) shifts by 2.
            acc += key ^ acc ^ acc << (c & 0x1f);
            cur.append(c);
            // A cut comes when the low two bits of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 31) - key ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mix up to 32 bytes where the per-call key is also XORed with the instance
     * seed.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        // The call key is XORed with seed here, so m starts from both.
        int m = key ^ this.seed;
        int u = Integer.reverse(m) ^ 0x2c79c9c8;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] res = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = data[i];
            // u carries over from the previous byte, so t depends on every byte already read.
            int t = u + u * u;
            int base = this.seed;
            // + binds before >>> and >>> before ^, so this is m ^= (t + base) ^ (746179016 >>> (t
            // & 0x1f)).
            m ^= t + base ^ 746179016 >>> (t & 0x1f);
            int w;
            // For a negative byte, 0x2c79c9c8 ^ b is negative, so the first branch runs whenever t
            // is non-negative.
            if ((0x2c79c9c8 ^ b) <= t)
                w = (t ^ (Integer.reverseBytes(base) ^ t)) + (746179016 >> (b & 0x1f));
            else
                w = t ^ (Integer.rotateLeft(m, base & 0x1f) ^ Integer.rotateLeft(m, 8));
            for (int r = 0; r < 2; r++)
                m ^= (w + 746179016) * 167;
            // u is the state that reaches the next byte through t on the following pass.
            u = w >> (m & 0x1f);
            // Only the low byte survives the cast. The rotated constant is the same at every
            // position, so the bytes differ only through m and u.
            res[i] = (byte) (Integer.rotateLeft(746179016, 21) ^ m ^ u);
            i++;
        }
        return res;
    }

    /**
     * Combine two ints into a 64-bit key via the GCD of the adjusted inputs.
     */
    public long combineLongs(int a, int b) {
        // Builds mixing terms u, v and q from a, b and seed. It then takes the GCD of |a| and |b|,
        // each raised by one plus a state byte, and XORs the GCD with those terms.
        int t = a ^ b ^ this.seed;
        int m = Integer.reverseBytes(t) ^ 0x2c79c908;
        int z = m - (Integer.rotateRight(746178824, m & 0x1f) - (m + t) * 837);
        int s = 0x2c79c908 ^ t + 746178824;
        int base = this.seed;
        int u = t ^ (t >> (base & 0x1f) ^ z * base);
        int v = z ^ ((base + s) * 463 ^ (s + s) * 195);
        int q = s ^ (Integer.highestOneBit(u) ^ u);
        for (int i = 2; i >= 0; i--) {
            if (Integer.rotateLeft(u, u & 0x1f) <= i)
                q = (u | u) ^ u & 0x3a;
            else
                q += u - i ^ u >> (v & 0x1f);
        }
        for (int i = 0; i < 4; i++)
            v -= u >>> (v & 0x1f);
        // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE): a =
        // -2147483648 gives 2147483648. Adding (u & 0xff) + 1 makes each operand at least 1, so a
        // = 0 with u & 0xff = 9 gives x = 10. The divisor is never zero and the GCD is at least 1.
        long x = Math.abs((long) a) + (u & 0xff) + 1L, y = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Euclid's remainder loop: x = 12, y = 8 steps to (8, 4), then (4, 0), leaving 4 in x.
            // Both operands are positive, so every remainder is non-negative.
            long rem = x % y;
            x = y;
            y = rem;
        }
        long d = x;
        // The int on the right is sign-extended to long, so when it is negative all 32 high bits
        // of the result get flipped.
        d = d ^ (u ^ Integer.rotateLeft(q, 20) ^ v);
        return d;
    }

    /**
     * Mix up to 32 ints, then selection-sort the results.
     */
    public int[] sortInts(int[] src, boolean descending) {
        // Each element is mixed into a[i], with state carried from one element to the next. The
        // mixed values are then ordered, not the inputs, and src is only read.
        int acc = 746179294;
        int key = Integer.reverseBytes(seed) ^ 0x2c79cade;
        int n = (src == null ? 0 : Math.min(src.length, 32));
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sq = key * key;
            // The element's low five bits set the rotation of acc; v = 33 gives a shift of 1.
            int shift = v & 0x1f;
            int m = Integer.rotateLeft(acc, shift) + sq;
            int w = acc + (v + m) * 987;
            // r depends only on key and seed, not on the element, so the branch is chosen from
            // carried state.
            int r = Integer.rotateRight(key, seed & 0x1f) & 3;
            switch (r) {
                case 0:
                    m -= (key + m) * 323 ^ ((key | key) ^ key & 0x21f);
                    break;
                case 1:
                    w ^= Integer.rotateLeft(key, w & 0x1f) + (key + w) * 47;
                    break;
                case 2:
                    m += m - m;
                    break;
                case 3:
                    key += m - m - (key << shift);
                    break;
                default:
                    key = sq + (key ^ seed);
                    break;
            }
            int t = m - (((m | key) ^ m & 0xbf) - (w + key) * 481);
            acc = w ^ ((seed | key) ^ key & 0x27f ^ (Integer.bitCount(w) ^ t));
            int p = (t + acc) * 963;
            int out = p + Integer.rotateLeft(p, key & 0x1f);
            a[i] = Integer.rotateLeft(acc, 12) + key ^ out;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: for each i the inner scan finds the smallest value in a[i..n-1], or
            // the largest when descending, and swaps it into place. For n = 32 that is 496
            // comparisons, and the strict comparisons keep the first of equal values as best.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (a[j] > a[best]) : (a[j] < a[best]);
                if (cond)
                    best = j;
            }
            // When best equals i the value is swapped with itself, which changes nothing.
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Fold the shape of a 2D grid (up to 16x16 cells) into a 64-bit digest; cell
     * values are read but do not affect the result.
     */
    public long digestGrid(int[][] grid) {
        int s = this.seed;
        int t = 746179424;
        int m = Integer.bitCount(s) ^ 0x2c79cb60;
        // A null grid gives no rows. Only the first 16 rows are visited, null rows are skipped
        // below, and each row is cut to 16 columns on its own, so ragged rows are allowed.
        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null)
                continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int[] stash = new int[3];
                t ^= Integer.rotateRight(m, t & 0x1f);
                int shift = t & 0x1f;
                // + binds before ^, so this is m ^ (s + t + rotateLeft(s, shift)) ^ ((t | s) ^ (t
                // & 0x17)).
                m = m ^ s + t + Integer.rotateLeft(s, shift) ^ ((t | s) ^ t & 0x17);
                // (m | m) is m, and m ^ (m & 0x12c) clears those bits, so 0xFFF becomes 0xED3.
                stash[0] = (m | m) ^ m & 0x12c;
                stash[1] = Integer.rotateLeft(t, m & 0x1f);
                stash[2] = (this.seed + t) * 715;
                for (int k = 0; k < 3; k++)
                    m ^= (t >> shift) - (Integer.bitCount(stash[k]) ^ t);
                // a few tiny rounds
                for (int k = 0; k < 3; k++)
                    s += s >>> (m & 0x1f) <= t ? Integer.reverseBytes(s) ^ m
                            : (Integer.reverse(m) ^ m) - (s >>> (s & 0x1f));
            }
        }
        // Packs rotateLeft(t, 1) ^ s ^ m into the high word. The next line masks t so it fills
        // only the low word.
        long out = (long) (Integer.rotateLeft(t, 1) ^ s ^ m) << 32;
        out ^= (t & 0xffffffffL);
        return out;
    }

    /**
     * Fold up to 32 longs, first to last, into a 64-bit digest.
     */
    public long digestLongsAlt(long[] xs) {
        // Reads elements first to last, the opposite order to digestLongs.
        int mix = this.seed;
        int acc = 746178885;
        int key = Integer.bitCount(mix) ^ 0x2c79c945;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // >>> binds before ^, so the high half is folded into the low half: v =
            // 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            key -= (key + key) * 221 - (mix ^ this.seed);
            int t = acc - ((key + key) * 291 - (key + folded));
            int sq;
            // rounds goes 2, then 1, then 0, so the do-while body runs exactly twice.
            int rounds = 2;
            do {
                key -= t - key;
                sq = t * t;
            } while (--rounds > 0);
            // sq ^ sq is 0, so u = 2 * sq + folded; this is where the element enters the state.
            int u = sq + (sq + folded - (sq ^ sq));
            // This reduces to 2 * u + t with wrapping arithmetic.
            mix = u - (u - t - (u + u));
            for (int r = 0; r < 2; r++) {
                if (this.seed + t == key)
                    t = (t ^ key) - (mix ^ folded);
                else
                    key -= (Integer.highestOneBit(r) ^ mix) + ((key | mix) ^ key & 0x11d);
            }
            acc = t - (key + key + (key << (mix & 0x1f)));
        }
        // The high word is (rotateLeft(acc, 2) + key) ^ mix and the low word is acc, masked
        // against sign extension.
        long ret = (long) (Integer.rotateLeft(acc, 2) + key ^ mix) << 32;
        ret ^= (acc & 0xffffffffL);
        return ret;
    }

    /**
     * Tiny mixer: one int in, one int out.
     */
    public int mixInt(int v) {
        // k starts as seed ^ v; one switch branch then adjusts k or t before the final fold.
        int k = seed ^ v;
        int t = Integer.reverse(k) ^ 0x2c79c9b6;
        // The constant cancels, leaving 2 * v - t with wrapping arithmetic.
        int u = 746178998 - (746178998 - v + (t - v));
        int w = u ^ (t + u) * 621 - ((u | u) ^ u & 0x25e);
        // The mask gives 0..3, so exactly one listed case runs; & binds before ^, giving (t | v) ^
        // (t & 0x296).
        int c = ((t | v) ^ t & 0x296) & 3;
        switch (c) {
            case 0:
                k += seed * w;
                break;
            case 1:
                k ^= (w >>> (v & 0x1f)) - v * w;
                break;
            case 2:
                k ^= (w + w) * 289 - ((k | k) ^ k & 0x2c8);
                break;
            case 3:
                t += Integer.rotateRight(k, v & 0x1f) ^ ((w | t) ^ w & 0x226);
                break;
            default:
                k = (seed + w) * 221;
                break;
        }
        int p = w - seed - Integer.rotateRight(t, w & 0x1f);
        // result
        int q = k - (p - seed);
        int out = Integer.rotateLeft(p, 17) ^ q ^ t;
        return (out);
    }

    /**
     * Mix two ints into one.
     */
    public int mixPair(int x, int y) {
        // x and y enter m the same way, but x is used again on its own in q, p and the shift, so
        // swapping the arguments can change the result.
        int m = y ^ x ^ seed;
        int t = 0x2c79cbec ^ Integer.bitCount(m);
        for (int i = 0; i < 2; i++) {
        }
        Integer.rotateRight(m, m & 0x1f);
        int q = t - x;
        int p = m ^ (Integer.bitCount(x) ^ t);
        // q ^ q is 0, so u is t rotated left by the seed's low five bits.
        int u = Integer.rotateLeft(t, seed & 0x1f) + (q ^ q);

        for (int i = 0; i < 2; i++) {
            // q >> (x & 0x1f) is XORed with (seed + p) * 453, because ^ binds after >> and *.
            p += q >> (x & 0x1f) ^ (seed + p) * 453;
            u += u * u ^ (p + p) * 371;
        }

        return Integer.rotateLeft(q, 24) ^ p ^ u;
    }

    /**
     * Split a string (up to 64 chars) into pieces at state-driven boundaries.
     */
    public String[] splitSegmentsAlt(String in) {
        // Reads chars forward; a cut comes whenever one bit of the mixed value is clear.
        int mix = this.seed;
        int acc = 746179308;
        int key = Integer.bitCount(mix) ^ 0x2c79caec;
        if (in == null)
            in = "";
        final int n = Math.min(in.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            acc += (this.seed + key) * 439;
            mix = (mix ^ (Integer.reverseBytes(acc) ^ key)) - (key + key) * 643;
            for (int k = 0; k < 2; k++) {
                // Signed comparison with 12, so any negative rotation also takes the first branch.
                if (Integer.rotateLeft(acc, this.seed & 0x1f) <= 12)
                    mix += (mix + key) * 819;
                else
                    acc += (Integer.reverseBytes(acc) ^ acc) + (this.seed + mix);
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 9) + key ^ mix) & 1) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Copy a map, prefixing each key and appending a hex tag derived from the key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // Copies each entry into a new LinkedHashMap in the source's iteration order. The new key
        // is prefix + key + a hex tag, and the tag comes from state that also depends on earlier
        // entries.
        int mix = this.seed;
        int acc = 746178669;
        int key = Integer.reverseBytes(mix) ^ 0x2c79c86d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is looked at.
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is tagged like any other
            // string; values are converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc - ((Integer.bitCount(key) ^ mix) - (key ^ Integer.reverseBytes(mix)));
            int rot = Integer.rotateLeft(mix, h & 0x1f);
            // The rotation distance comes from the key's hash code, so different keys usually pick
            // different branches.
            switch ((rot + rot) * 105 & 3) {
                case 0:
                    key = rot ^ (mix * rot ^ t + rot);
                    break;
                case 1:
                    key = rot ^ t * h - (h + rot);
                    break;
                default:
                    key = rot + ((h | mix) ^ mix & 0x2f1);
                    break;
            }
            // some small fuse
            for (int r = 4; r > 0; r--)
                if (mix - t > t)
                    mix -= this.seed ^ t;
                else
                    key ^= (mix << (r & 0x1f)) + Integer.rotateLeft(mix, key & 0x1f);
            // acc combines t with key shifted right by t's low five bits; it feeds the tag and the
            // next entry.
            acc = t + ((this.seed + t) * 71 ^ key >>> (t & 0x1f));
            // Integer.toHexString prints the unsigned value without leading zeros, so the tag has
            // 1 to 8 lowercase hex digits: 255 gives "ff" and -1 gives "ffffffff". If two built
            // keys are equal, put replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) + key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Count the characters of the reversed string into 11 weighted buckets.
     */
    public int[] countBuckets11(String input) {
        int mix = this.seed;
        int acc = 746179231;
        int key = Integer.reverse(mix) ^ 0x2c79ca9f;
        if (input == null)
            input = "";
        final int n = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int k = 0; k < n; k++) {
            char c = input.charAt(n - 1 - k);
            // key >> (key & 0x1f) is computed first, then XORed with acc ^ key and subtracted from
            // acc.
            int t = acc - (acc ^ key ^ key >> (key & 0x1f));
            int shift = mix & 0x1f;
            // Shifting by 0 leaves t unchanged, so the left side can still be negative when mix &
            // 0x1f is 0.
            if (t >>> shift <= key) {
                key += (this.seed + t) * 563;
                mix ^= mix * c - (key >> shift);
            } else {
                t -= mix ^ c;
            }
            int u = (t | mix) ^ t & 0x25a;
            int base = this.seed;
            mix += u + (t - base);
            key += c ^ t ^ (base + key) * 139;
            acc = t - (((mix | t) ^ mix & 0x13d) + mix * t);
            // After the sign bit is cleared, % 11 gives 0..10: 2147483647 % 11 is 1. Each char
            // adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(acc, 30) - key ^ mix) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Split the reversed string (up to 64 chars) into pieces at state-driven
     * boundaries.
     */
    public List<String> splitMarked(String in) {
        // Reads the kept chars in reverse; a cut comes whenever the lowest bit of the mixed value
        // is clear.
        int mix = this.seed;
        int acc = 746178905;
        int key = Integer.reverse(mix) ^ 0x2c79c959;
        if (in == null)
            in = "";
        final int n = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            // The selector mixes key with the current char, then masks to 0..3.
            switch ((key + c) * 293 & 3) {
                case 0:
                    mix ^= Integer.rotateRight(key, acc & 0x1f) - (acc ^ mix);
                    break;
                case 1:
                    // Together with the next line this sets mix to acc with bits 0x16 cleared.
                    mix = acc | acc;
                    mix ^= acc & 0x16;
                    break;
                case 2:
                    mix ^= key + key;
                    break;
                default:
                    acc = (acc ^ Integer.highestOneBit(acc)) + (Integer.lowestOneBit(c) ^ mix);
                    break;
            }
            Integer.bitCount(acc);
            // small braiding
            for (int r = 0; r < 3; r++)
                acc += acc << (acc & 0x1f);
            // mix ^ mix is 0, so t = acc - (key ^ c).
            int t = acc - (key ^ c) + (mix ^ mix);
            int u = t + ((t | mix) ^ t & 0x2b8);
            acc = u + Integer.rotateRight(u, mix & 0x1f);
            cur.append(c);
            // Pieces are non-empty because the char is appended before this test.
            if (((Integer.rotateLeft(acc, 17) - key ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Count the characters of the reversed string into 3 weighted buckets.
     */
    public int[] histogramMod3(String str) {
        // Reads the kept chars in reverse and adds a weight of 1 to 4 to one of three buckets per
        // char.
        int mix = this.seed;
        int acc = 746179168;
        int key = Integer.reverseBytes(mix) ^ 0x2c79ca60;
        if (str == null)
            str = "";
        final int n = Math.min(str.length(), 64);
        int[] h = new int[3];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            switch ((acc ^ acc) & 3) {
                case 0:
                    key -= acc - acc;
                    break;
                case 1:
                    mix ^= key ^ key;
                    break;
                case 2:
                    acc -= Integer.highestOneBit(key) ^ acc ^ Integer.rotateLeft(key, key & 0x1f);
                    break;
                case 3:
                    key = (key + c) * 907 + (key >>> (c & 0x1f));
                    break;
                default:
                    acc = (acc + c) * 547;
                    acc -= key << (c & 0x1f);
                    break;
            }

            int base = this.seed;
            // - and * bind before ^, so this is key ^ ((key - base) - key * c).
            int t = key ^ key - base - key * c;
            int u;
            // The sum wraps, so the equality can hold after overflow.
            if (base + acc == mix) {
                acc += t;
                u = mix - (mix >>> (c & 0x1f));
            } else {
                u = mix + ((Integer.reverseBytes(acc) ^ acc) - (acc << (acc & 0x1f)));
            }
            key = t + (Integer.bitCount(acc) ^ acc);
            mix = u + (((this.seed | u) ^ u & 0x4f) + (acc ^ u));
            // Clearing the sign bit before % 3 keeps the index in 0..2.
            h[((Integer.rotateLeft(acc, 30) + key ^ mix) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return h;
    }

    /**
     * Split a string (up to 64 chars) into pieces at state-driven boundaries.
     */
    public List<String> splitFlagged(String in) {
        // Reads chars forward with two state ints; a cut needs the three low bits clear.
        int mix = this.seed;
        int acc = 0x2c79cb7f ^ Integer.bitCount(mix);
        if (in == null)
            in = "";
        final int n = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            // u is acc shifted right, unsigned, by its own low five bits, so acc = 33 shifts by 1.
            int u = acc >>> (acc & 0x1f);
            switch ((Integer.reverseBytes(u) ^ acc) & 3) {
                case 0:
                    mix = (mix << (mix & 0x1f)) + this.seed * u;
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                default:
                    mix = Integer.rotateLeft(u, u & 0x1f) - (acc - mix);
                    break;
            }
            mix -= (acc << (acc & 0x1f)) - (u + mix);
            // small diffusion
            for (int r = 0; r < 4; r++)
                if ((acc + mix) * 349 >= r)
                    acc ^= Integer.rotateRight(acc, mix & 0x1f);
                else
                    mix -= u << (acc & 0x1f);
            // The char is appended before the cut test, so no piece is empty.
            cur.append(c);
            // + binds before ^, so the test value is (rotateLeft(u, 6) + acc) ^ mix.
            if (((Integer.rotateLeft(u, 6) + acc ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Return the last position (up to 32) at which the running digest equals key,
     * or -1 if none.
     */
    public int findMatchIndex(int[] xs, int key) {
        // t and m start from seed ^ key, so the probe key shapes the running values that are later
        // compared against it.
        int t = this.seed ^ key;
        int m = 0x2c79c98b ^ Integer.bitCount(t);
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        // -1 remains for a null or empty xs or when nothing matches. A later match overwrites an
        // earlier one, so a hit is the last matching index in 0..31.
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int p = ((m | t) ^ m & 0x304) - (t >> (this.seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(m, this.seed & 0x1f) != 26)
                    t += (this.seed + p) * 411;
                else
                    m -= (m + t) * 963 ^ p * t;
            }
            int q = t ^ p + m;
            int u = q - ((q << (m & 0x1f)) + ((this.seed | m) ^ m & 0x1ef));
            for (int j = 3; j > 0; j--) {
                // & binds before ^, so this compares (u | j) ^ (u & 0x78) with u.
                if (((u | j) ^ u & 0x78) != u) {
                    p += (u + m) * 879 ^ (u + u) * 147;
                } else {
                    int w = m + u;
                    m ^= w + w * 277;
                }
            }
            int base = this.seed;
            m -= (u ^ base) + (m ^ u);
            t = u ^ ((base + p) * 365 ^ m >>> (m & 0x1f));
            // The running value is (rotateLeft(p, 12) + m) ^ t.
            if ((Integer.rotateLeft(p, 12) + m ^ t) == key)
                index = i;
        }
        return index;
    }

    /**
     * Return the last position (up to 32) at which the running digest equals key,
     * or -1 if none (variant of findMatchIndex).
     */
    public int findMatchIndexAlt(int[] xs, int key) {
        // z and m start from seed ^ key, linking the probe to the running sequence.
        int z = seed ^ key;
        int m = 0x2c79cb92 ^ Integer.bitCount(z);
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int p = (m + z) * 765;
            int s = m ^ Integer.rotateLeft(m, z & 0x1f);
            // z * v wraps, so large products can turn negative before the signed comparison.
            if (z * v < s) {
                int u = z - (z >> (seed & 0x1f) ^ Integer.rotateRight(s, v & 0x1f));
                z = u + (p & 0x19c ^ (p | u) ^ (s + p) * 69);
            }
            m = s - ((Integer.lowestOneBit(seed) ^ s) - (v + s) * 779);
            int w = seed * z;
            int x = w - ((w + z) * 619 ^ z * w);
            for (int r = 0; r < 3; r++)
                z -= Integer.rotateRight(z, seed & 0x1f);
            // - binds before ^, so q = (rotateLeft(x, 26) - m) ^ z.
            int q = Integer.rotateLeft(x, 26) - m ^ z;
            if (q == key)
                index = i;
        }
        return index;
    }

    /**
     * Scale up to 32 doubles by factors derived from their bit patterns.
     */
    public double[] scaleDoubles(double[] vs) {
        // Each output is its input times a positive factor taken from state that carries over
        // between elements.
        int mix = this.seed;
        int acc = 746179225;
        int key = Integer.reverse(mix) ^ 0x2c79ca99;
        int n = (vs == null ? 0 : Math.min(vs.length, 32));

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used: 1.0 (0x3FF0000000000000)
            // gives lo = 0.
            int lo = (int) Double.doubleToLongBits(vs[i]);
            int t = mix ^ key + mix - Integer.rotateRight(acc, mix & 0x1f);
            for (int r = 1; r >= 0; r--)
                t += t * t > acc ? this.seed + t - (acc - lo) : key >>> (r & 0x1f);
            int u = key + ((t >> (key & 0x1f)) + (key + acc) * 381);
            key = u ^ Integer.reverse(u);
            int shift = key & 0x1f;
            acc = Integer.rotateLeft(acc, shift);
            mix = t + (t >>> shift);
            // The numerator is 1..128 and |key| + 1 is at least 1, so |out[i]| is at most 128
            // times |vs[i]|. Since the factor is positive, sign, zero, infinity and NaN carry
            // through. Converting key to double before abs avoids int overflow: Integer.MIN_VALUE
            // gives 2147483648.0.
            out[i] = vs[i] * (((Integer.rotateLeft(acc, 15) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Map up to 32 ints to mixed ints; the output depends only on their count.
     */
    public int[] mixIntsAlt(int[] vs) {
        // out[i] is built from state carried over from earlier iterations.
        int mix = this.seed;
        int acc = 746179326;
        int key = Integer.reverse(mix) ^ 0x2c79cafe;
        int n = (vs == null ? 0 : Math.min(vs.length, 32));

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vs[i];
            for (int r = 0; r < 4; r++) {
                // mix does not change in these four rounds, so acc gets the same value each time
                // and key grows four times by the same amount.
                acc = Integer.bitCount(mix) ^ mix;
                key += mix >> (mix & 0x1f);
            }
            int t = Integer.highestOneBit(acc) ^ mix;
            acc = t - (mix >> (t & 0x1f));
            key += key - mix - ((key | mix) ^ key & 0x316);
            if ((mix + key) * 591 >= mix)
                mix = this.seed + acc + (key ^ acc) - ((acc + key) * 847 + (key + key) * 943);
            else
                key -= this.seed + key - (acc >> (key & 0x1f));
            int base = this.seed;
            mix = mix - acc * base - ((Integer.reverse(base) ^ acc) + (acc + acc));
            // + binds before ^, so the output is (rotateLeft(acc, 23) + key) ^ mix.
            out[i] = Integer.rotateLeft(acc, 23) + key ^ mix;
        }
        return out;
    }

    /**
     * Copy a map, prefixing each key and appending a hex tag (variant of
     * prefixMapKeys).
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        // A null map returns an empty map and a null prefix becomes "". The output keys have the
        // same layout as in prefixMapKeys, with a different tag sequence.
        if (in == null)
            return new LinkedHashMap<>();
        if (prefix == null)
            prefix = "";
        int mix = this.seed;
        int acc = 746179192;
        int key = Integer.reverse(mix) ^ 0x2c79ca78;

        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The branch depends only on state carried over from earlier entries; the key's hash
            // is used only in the default branch and below.
            switch ((mix ^ acc) & 3) {
                case 0:
                    mix = acc - mix;
                    mix ^= key + acc;
                    break;
                case 1:
                    mix ^= Integer.rotateRight(key, key & 0x1f) - ((this.seed | key) ^ key & 0x22f);
                    break;
                default:
                    key = mix - h;
                    break;
            }
            int t = this.seed * acc + Integer.rotateRight(key, acc & 0x1f);
            key += Integer.rotateRight(key, h & 0x1f);
            acc = this.seed * mix ^ t + (t ^ h);
            // The tag is rotateLeft(acc, 29) ^ mix ^ key printed as unsigned hex of 1 to 8 digits.
            String tagged = k + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ mix ^ key);
            // If two tagged keys are equal, put replaces the earlier value while keeping the first
            // position.
            out.put(prefix + tagged, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fold up to 32 longs into a 64-bit digest.
     */
    public long foldLongs(long[] in) {
        int mix = this.seed;
        int acc = 746178983;
        int key = Integer.reverse(mix) ^ 0x2c79c9a7;
        int n = (in == null ? 0 : Math.min(in.length, 32));

        int i = 0;
        while (i < n) {
            long v = in[i];
            // key and mix are updated only from each other, never from v, so after the loop they
            // depend only on how many elements were read.
            int t = key * mix;
            key ^= (t + mix) * 423;
            mix -= (t + t) * 543;
            // acc is overwritten with key minus the folded element, so only the last element read
            // reaches the digest: {5, 7} and {9, 7} give the same result.
            acc = key - (int) (v ^ v >>> 32);
            i++;
        }
        // The high word is rotateLeft(acc, 24) ^ mix ^ key and the low word is acc, masked against
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 24) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix two ints into one.
     */
    public int mixPairAlt(int a, int b) {
        // x takes both arguments and seed; a is also used alone in the branch below.
        int x = b ^ a ^ this.seed;
        int m = Integer.bitCount(x) ^ 0x2c79c9a4;
        int y;
        // x ^ a reduces to b ^ seed, so the branch depends only on b and seed; the comparison is
        // signed.
        if ((x ^ a) > 746178980)
            y = 0x2c79c9a4 ^ x + 1492357960 + a;
        else
            y = Integer.rotateRight(m, 4) ^ 0x2c79c9a4;
        int p = m ^ y;
        int v = m + (Integer.highestOneBit(m) ^ p);
        int z = p - (this.seed + y ^ Integer.rotateLeft(v, y & 0x1f));
        // Four rounds with r = 4, 3, 2, 1; each round updates either y or v.
        for (int r = 4; r > 0; r--) {
            if ((y + y) * 307 >= v)
                y += (Integer.lowestOneBit(v) ^ v) - Integer.rotateLeft(v, y & 0x1f);
            else
                v += (y << (z & 0x1f)) - (z ^ r);
        }

        int base = this.seed;
        // The first operand is y - (base + z), rotated left by 29.
        return Integer.rotateLeft(y - (base + z), 29) ^ z ^ (v & 0x47 ^ (v | base) ^ (v ^ y));
    }

    /**
     * Return the last position (up to 32) at which the running digest equals key,
     * or -1 if none.
     */
    public int findMatchIndexB(int[] xs, int key) {
        // x and m start from seed ^ key, and x is rebuilt from each element's result.
        int x = this.seed ^ key;
        int m = Integer.bitCount(x) ^ 0x2c79cc27;
        int u = 0x2c79cc27;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int s = x - (Integer.rotateLeft(x, x & 0x1f) ^ Integer.rotateRight(m, m & 0x1f));
            for (int j = 2; j >= 0; j--) {
                // (s | s) ^ s & 0x24c is s with bits 0x24c cleared. The signed comparison with j
                // (2, 1, 0) decides whether s absorbs v.
                if (((s | s) ^ s & 0x24c) > j)
                    s += s + v;
                else
                    m += Integer.lowestOneBit(this.seed) ^ s ^ (Integer.lowestOneBit(j) ^ m);
            }
            int base = this.seed;
            u ^= u + base ^ m - u;
            // v's low five bits set how far m is shifted before it is added to s.
            int z = s + (m >> (v & 0x1f));
            m -= z + m;
            x = z ^ base + z - (u - z);
            // ^ binds last, so q = rotateLeft(u, 9) ^ x ^ m; a match stores i, so the last match
            // wins.
            int q = Integer.rotateLeft(u, 9) ^ x ^ m;
            if (q == key)
                res = i;
        }
        return res;
    }

    /**
     * Generate up to 64 longs from count.
     */
    public List<Long> generateLongs(int count) {
        // count both limits the list and seeds z through seed ^ count, so count = 64 and count =
        // 100 both give 64 values, which can differ.
        int z = this.seed ^ count;
        int s = Integer.bitCount(z) ^ 0x2c79cc13;
        int u = 746179603;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: -5 gives an empty list and 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int base = this.seed;
            // & binds before ^, so this subtracts (s | i) ^ (s & 0xb7).
            int p = u + (u - base - ((s | i) ^ s & 0xb7));
            switch (p * p & 3) {
                case 0:
                    s += (p + s) * 65;
                    break;
                case 1:
                    z -= ((base | p) ^ p & 0x123) - (p + s);
                    break;
                case 2:
                    z = Integer.lowestOneBit(z) ^ s ^ s - i;
                    break;
                default:
                    z ^= (p >> (i & 0x1f)) + ((z | z) ^ z & 0x3d2);
                    break;
            }
            int w = z + (s + z) * 871;
            for (int r = 0; r < 3; r++)
                if (((p | p) ^ p & 0x2cb) != s)
                    p -= this.seed ^ p ^ (Integer.bitCount(i) ^ s);
                else
                    s -= (this.seed ^ w) - Integer.rotateLeft(w, s & 0x1f);
            int q = p + (w + s) * 667;
            z = w - ((Integer.highestOneBit(q) ^ q) + (w >>> (i & 0x1f)));
            u = q - (this.seed + s);
            // Packs (rotateLeft(u, 4) - s) ^ z into the high word and u, masked against sign
            // extension, into the low word; Long.valueOf boxes it for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 4) - s ^ z) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mix two ints into one.
     */
    public int mixTriple(int x, int y) {
        // m takes both arguments and seed; x's low five bits also set the rotation below.
        int m = y ^ x ^ this.seed;
        Integer.reverse(m);
        int u = m ^ Integer.rotateRight(746178938, x & 0x1f);
        int d = u + u;
        int v = 746178938 - (d * 789 - (this.seed + 746178938));
        int t = u + (d ^ Integer.rotateLeft(u, u & 0x1f));
        int base = this.seed;
        int w = t - base + (v ^ base);
        // w + w == w holds only for w = 0, since 2w and w agree mod 2^32 only when w is 0; every
        // other w takes the else branch.
        if (w + w == w) {
            t -= v - v ^ (v + v) * 355;
            v ^= (x + w) * 965 ^ (Integer.bitCount(v) ^ t);
        } else
            w += w - t ^ (base + t) * 809;
        // The result is rotateLeft(v, 27) ^ t ^ w.
        return Integer.rotateLeft(v, 27) ^ t ^ w;
    }

    /**
     * Hash a string with a key; only the string's length (up to 64) affects the
     * result.
     */
    public int hashString(String s, int n) {
        // m starts from the key n and seed, so equal strings under different keys hash
        // differently.
        int m = n ^ this.seed;
        int acc = 746178687;
        int t = Integer.reverseBytes(m) ^ 0x2c79c87f;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // seed * acc wraps before it is compared with m.
                if (this.seed * acc == m)
                    t ^= ((acc | t) ^ acc & 0x3ab) - (acc - m);
                else
                    t -= (Integer.bitCount(acc) ^ m) - ((t | t) ^ t & 0x24a);
            }
            int shift = m & 0x1f;
            int u = m * acc + (t + (acc >>> shift) >> (acc & 0x1f));
            t = u - Integer.rotateLeft(u, shift);
            m += this.seed + t - (acc + acc) * 745;
            for (int k = 0; k < 3; k++)
                if ((t ^ acc) <= acc)
                    t += (this.seed | m) ^ m & 0x381;
                else
                    acc -= t - t;
        }
        // - binds before ^, so this returns (rotateLeft(acc, 12) - t) ^ m.
        return Integer.rotateLeft(acc, 12) - t ^ m;
    }

    /**
     * Scale up to 32 doubles by factors derived from their bit patterns (variant).
     */
    public double[] scaleDoublesAlt(double[] vs) {
        int mix = this.seed;
        int acc = 746178904;
        int key = Integer.reverseBytes(mix) ^ 0x2c79c958;
        int n = (vs == null ? 0 : Math.min(vs.length, 32));

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used: 1.0 gives lo = 0.
            int lo = (int) Double.doubleToLongBits(vs[i]);
            int t = acc - key * mix;
            int shift = t & 0x1f;
            int v = mix + (Integer.rotateLeft(mix, shift) + key * lo);
            // Grouped as (t >> shift) & 3; cases 0 and 1 leave t unchanged.
            switch (t >> shift & 3) {
                case 0:
                case 1:
                    break;
                case 2:
                    t ^= v * key;
                    break;
                default:
                    t ^= v + v;
                    break;
            }
            mix = (key + lo) * 191;
            acc = t - (Integer.rotateLeft(key, t & 0x1f) + (lo ^ mix));
            // Same factor range as scaleDoubles: numerator 1..128, denominator |key| + 1,
            // converted to double before abs.
            double val = vs[i] * (((Integer.rotateLeft(acc, 1) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
            out[i] = val;
        }
        return out;
    }

    /**
     * Scale up to 32 doubles by factors that depend only on their positions.
     */
    public double[] scaleDoublesB(double[] vs) {
        int mix = this.seed;
        int acc = 746179613;
        int key = Integer.reverseBytes(mix) ^ 0x2c79cc1d;
        int n = (vs == null ? 0 : Math.min(vs.length, 32));

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vs[i]);
            // acc - acc is 0, so acc becomes mix - acc.
            acc = mix - acc + (acc - acc);
            mix -= mix << (this.seed & 0x1f);
            int shift = mix & 0x1f;
            key += Integer.rotateLeft(mix, shift);
            for (int r = 0; r < 4; r++) {
                acc -= (mix ^ mix) - Integer.rotateLeft(acc, shift);
                key ^= Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(mix, shift);
            }
            for (int j = 0; j < 2; j++) {
                int p;
                int q;
                // The comparison is signed and the difference can wrap, so a large positive acc
                // with a negative mix can land at or below 7.
                if (acc - mix <= 7) {
                    p = this.seed + key;
                    q = (mix | mix) ^ mix & 0x1a6;
                } else {
                    p = (key + acc) * 775;
                    q = Integer.reverseBytes(j) ^ key;
                }
                mix -= p ^ q;
            }
            // The factor is positive, so each output keeps its input's sign, and NaN and
            // infinities pass through.
            double v = vs[i] * (((Integer.rotateLeft(acc, 31) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
            out[i] = v;
        }
        return out;
    }

    /**
     * Pre-mix the input with HashEngine, then mix it further.
     */
    public int mixViaMixer(int v) {
        // A new HashEngine is created on each call. Its mixIntSimple result w is what gets mixed
        // below, and v is not used after that call.
        HashEngine h = new HashEngine();
        int w = h.mixIntSimple(v);
        int m = seed ^ w;
        int acc = 746179342;
        int t = Integer.bitCount(m) ^ 0x2c79cb0e;
        int u = m ^ (t ^ w) - (seed | 0x2c79cb0e);

        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            if ((Integer.bitCount(t) ^ u) > acc)
                acc ^= (t + w) * 67 ^ (Integer.lowestOneBit(acc) ^ t);
            else
                acc += (seed ^ t) - (Integer.highestOneBit(t) ^ t);
        }

        // The mask gives 0..3, so exactly one listed case runs.
        switch ((Integer.bitCount(t) ^ acc) & 3) {
            case 0:
                t ^= acc ^ w ^ acc >>> (acc & 0x1f);
                break;
            case 1:
                t -= (acc + acc) * 467 + (t >> (acc & 0x1f));
                break;
            case 2:
                // XORing u with itself sets u to 0.
                u ^= u;
                break;
            default:
                u ^= u + w + (u - seed);
                break;
        }

        int p = u ^ u >>> (u & 0x1f);
        int q = (acc + t) * 691;
        int z = t ^ Integer.rotateLeft(p, p & 0x1f) - ((w | q) ^ q & 0x217);
        // The result is (p - (p + q) * 359) ^ (rotateLeft(q, 10) - z).
        return p - (p + q) * 359 ^ Integer.rotateLeft(q, 10) - z;
    }

    /**
     * Seeded hashing over the reversed string (up to 64 chars).
     */
    public int hashStringSeeded(String s, int start) {
        // m starts from start ^ seed, and t starts at a constant.
        int m = start ^ this.seed;
        int t = 746179585;
        int acc = Integer.reverse(m) ^ 0x2c79cc01;
        if (s == null)
            s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the kept chars in reverse, so the first char is processed last.
            char b = s.charAt(n - 1 - i);
            Integer.rotateLeft(m, t & 0x1f);
            int base = this.seed;
            int u = b | t;
            // m is the only state carrying every char forward: it is multiplied by t after each
            // char's terms are subtracted.
            m = (m - (((base | t) ^ t & 0x2d8) + (t & 0x1a6 ^ u))) * t;
            // acc is rebuilt from t, seed and the current char without its old value, so after the
            // loop it reflects only the last char processed, s.charAt(0).
            acc = t - base - ((u ^ t & 0x170) - (Integer.reverseBytes(t) ^ t));
            // Three XORs with seed equal one, so t flips between its start value and start ^ seed
            // with each char.
            for (int j = 0; j < 3; j++)
                t ^= this.seed;
        }
        // - binds before ^, so this returns (rotateLeft(t, 10) - acc) ^ m.
        return Integer.rotateLeft(t, 10) - acc ^ m;
    }

    /**
     * Fold up to 32 longs, last to first, into a 64-bit digest (variant).
     */
    public long digestLongsReversed(long[] values) {
        int mix = this.seed;
        int acc = 746178862;
        int key = Integer.reverse(mix) ^ 0x2c79c92e;
        final int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix in reverse; the folded element enters only as a shift inside
            // the key loop.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = acc + key ^ (this.seed + acc) * 825;
            // t - (t + t) is -t.
            acc = t - (t + t);
            mix ^= key - acc ^ ((acc | acc) ^ acc & 7);
            for (int r = 0; r < 3; r++) {
                // acc - key wraps before it is compared with 2, 1 and 0.
                if (acc - key == r)
                    key += (Integer.reverseBytes(mix) ^ key) + (mix << (folded & 0x1f));
                else
                    key ^= acc * mix;
            }
        }
        // The high word is rotateLeft(acc, 20) ^ mix ^ key and the low word is acc, masked against
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix two ints into one.
     */
    public int mixPairBits(int x, int y) {
        // m takes both arguments and seed; x also sets the final shift distance.
        int m = y ^ x ^ seed;
        int t = (0x2c79c8db ^ Integer.reverse(m)) * m;
        int u = m - x;
        if ((Integer.reverse(t) ^ u) != x) {
            int w = m + ((Integer.reverse(u) ^ u) + (Integer.highestOneBit(u) ^ u));
            m = w - (w + t);
        } else {
            u ^= m * x ^ (u ^ t);
        }
        // t ^ t is 0 and + binds before ^, so p = u ^ (2 * t).
        int p = u ^ t + t - (t ^ t);
        switch ((p + x) * 763 & 3) {
            case 0:
                // p ^ p is 0, so m becomes -(bitCount(t) ^ p).
                m = (p ^ p) - (Integer.bitCount(t) ^ p);
                break;
            case 1:
                // & binds before ^, so this is (m | t) ^ (t & 0x241).
                m = (m | t) ^ t & 0x241;
                break;
            default:
                t = p - m;
                break;
        }
        int q = t - Integer.rotateLeft(t, m & 0x1f);
        // p is shifted right, unsigned, by x's low five bits before the XORs.
        return p >>> (x & 0x1f) ^ m ^ Integer.rotateLeft(p, 11) ^ q;
    }

    /**
     * Mix two ints into one.
     */
    public int mixPairRotated(int x, int y) {
        // m takes both arguments and seed; x is also compared in the branch below.
        int m = y ^ x ^ seed;
        int acc = 746179410;
        int t = Integer.rotateLeft(Integer.bitCount(m) ^ 0x2c79cb52, 18) ^ ((seed | m) ^ m & 0x24f);
        int rot = Integer.rotateRight(m, 18);
        if (t * rot >= x) {
            int u = t + (Integer.highestOneBit(x) ^ rot);
            // u - (u - 746179410) leaves the constant, so t becomes 746179410 in this branch.
            t = u - (u - 746179410);
        } else {
            // - binds before ^, so acc = 0x2c79cb52 ^ (rot - seed).
            acc = 0x2c79cb52 ^ rot - seed;
        }
        int p = t + (Integer.reverseBytes(t) ^ acc ^ t * rot);
        for (int r = 0; r < 2; r++) {
            if (Integer.rotateRight(rot, acc & 0x1f) < r)
                acc -= rot + rot ^ p - rot;
            else
                rot ^= Integer.rotateRight(p, r & 0x1f);
        }
        // - binds before ^, so this returns (rotateLeft(acc, 11) - p) ^ rot.
        return Integer.rotateLeft(acc, 11) - p ^ rot;
    }

    /**
     * Count the characters of the reversed string into 9 weighted buckets.
     */
    public int[] histogram9(String str) {
        int mix = this.seed;
        int acc = 746179415;
        int key = Integer.reverseBytes(mix) ^ 0x2c79cb57;
        if (str == null)
            str = "";
        final int n = Math.min(str.length(), 64);
        int[] buckets = new int[9];
        // Reads the kept chars in reverse and adds a weight of 1 to 4 to one of nine buckets per
        // char.
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int[] terms = new int[2];
            int base = this.seed;
            int t = acc + (acc + base ^ (key + mix) * 797);
            mix ^= key >> (base & 0x1f);
            terms[0] = Integer.reverse(base) ^ key;
            // (key | key) ^ key & 0x22c is key with bits 0x22c cleared.
            terms[1] = (key | key) ^ key & 0x22c;
            for (int j = 0; j < 2; j++)
                key -= this.seed * key - ((terms[j] | key) ^ key & 0x92);
            acc = t + (key + key) ^ ((c | key) ^ key & 0x6c ^ (Integer.reverse(this.seed) ^ key));
            // After the sign bit is cleared, % 9 gives 0..8: 2147483647 % 9 is 1.
            buckets[((Integer.rotateLeft(acc, 15) + key ^ mix) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Count up to 32 trimmed strings, each tagged with a hex suffix from the
     * running state.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int mix = this.seed;
        int acc = 746179545;
        int key = Integer.bitCount(mix) ^ 0x2c79cbd9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and is tagged as an empty string below.
            int h = s == null ? 0 : s.hashCode();
            int[] terms = {Integer.rotateLeft(key, mix & 0x1f), Integer.rotateRight(acc, h & 0x1f), acc * mix,
                    Integer.rotateLeft(mix, acc & 0x1f)};
            for (int j = 0; j < 4; j++)
                key ^= ((mix | key) ^ mix & 0x3d6) + (terms[j] + acc) * 383;
            mix = mix + key ^ mix + acc;
            key -= acc + mix;
            acc = key - acc;
            // The tag is masked to 0..31 and printed as "0" to "1f". Null strings contribute ""
            // and others are trimmed first, so " ab " with a tag value of 26 becomes "ab1a". The
            // tag depends on position state, so equal strings can get different tags.
            String tagged = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) - key ^ mix) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null)
                next = 1 + count.intValue();
            // LinkedHashMap keeps the first-seen order of tagged strings; a repeated one keeps its
            // place and its count goes up by one.
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Hash a string (up to 64 chars) with a key.
     */
    public int hashStringAlt(String s, int b) {
        // m starts from the key b and seed; x and acc carry the per-char state.
        int m = b ^ seed;
        int acc = 746179549;
        int x = Integer.reverseBytes(m) ^ 0x2c79cbdd;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (acc ^ x) + x * m;
            x = Integer.rotateRight(acc, (Integer.rotateRight(t, t & 0x1f) ^ (t & 0x22e ^ (t | m))) & 0x1f);
            for (int j = 0; j < 2; j++)
                x = x + m + ((m | acc) ^ m & 0x6b) ^ Integer.rotateRight(m, seed & 0x1f) + (acc ^ m);
            // m changes only through this XOR, so it alternates between b ^ seed and b: after 3
            // chars it equals b, and after 2 it is back to b ^ seed.
            m ^= seed;
            for (int j = 0; j < 2; j++) {
                // The char enters acc only in the first branch, taken when the rotated x is not
                // 20.
                if (Integer.rotateRight(x, acc & 0x1f) != 20)
                    acc += acc + c - (m + x);
                else
                    x += seed ^ x;
            }
        }
        // - binds before ^, so this returns (rotateLeft(acc, 10) - x) ^ m.
        return Integer.rotateLeft(acc, 10) - x ^ m;
    }
}
