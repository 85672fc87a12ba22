/*
 * Deterministic mixing functions that turn ints, strings, and arrays of longs, ints, bytes and
 * doubles into int or long digests, index searches, bucket counts, chunked strings, printable
 * encodings and sequences of longs. Each method starts from local variables seeded by the public
 * baseSeed field plus fixed constants, and folds its inputs in one at a time with wrapping 32-bit
 * arithmetic, rotations and bit counts. No method writes any field, so calls are independent and
 * their order does not matter; the same baseSeed and arguments give the same result. Null inputs
 * are treated as empty, and inputs are capped (32 array elements, 64 characters, 16×16 matrix
 * cells, 64 sequence entries), so work per call is bounded.
 */
package app.hash60;

import app.hash26.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixDigest - deterministic integer mixing routines driven by a fixed seed.
 *
 * 这不是密码学安全算法。
 */
public final class MixDigest {

    /**
     * Read directly by every method and never assigned by them, so changing this public field
     * changes all later results, and two instances with equal values give identical outputs.
     */
    public int baseSeed = 746113;
    public final long salt;

    public MixDigest() {
        salt = 43227901L;
    }

    // ---------------------- Public numeric interfaces ----------------------

    /**
     * Mix a 32-bit integer through {@link HashMixer8} and the seed.
     */
    public int scrambleInt(int v) {
        // A new HashMixer8 is built on each call, so this result depends on whatever its mixInt
        // returns for v; nothing of it is kept between calls.
        int mixed = new HashMixer8().mixInt(v);
        int x = baseSeed ^ mixed;
        int bits = Integer.bitCount(x) ^ 0x2939b11;
        int acc = x - ((Integer.reverse(43227921) ^ x) - (x ^ x)) + (bits - mixed);
        int key = (Integer.lowestOneBit(baseSeed) ^ bits) + 988279323;
        int out;
        // The first branch is taken only when the rotated key exactly equals mixed; any other
        // input falls through to the multiply path, whose product wraps silently on overflow.
        if (Integer.rotateRight(key, acc & 0x1f) == mixed) {
            int t = key - baseSeed ^ acc;
            out = t - (bits >> (t & 0x1f));
        } else {
            out = bits * acc + acc;
        }
        // Java precedence applies here: & binds before ^, and + and - bind before ^. So key &
        // 0x1ff is taken first, and the final subtraction applies to rotateLeft(key, 1) before the
        // last XOR.
        return out - (out + bits) + ((key | bits) ^ key & 0x1ff) ^ Integer.rotateLeft(key, 1) - bits;
    }

    /**
     * Mix two integers into one fingerprint.
     *
     * 将两个整数混合成一个指纹。
     */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ baseSeed;
        int bits = Integer.bitCount(x) ^ 0x2939bf6;
        int y = bits - (43228150 + ((x | a) ^ x & 0xbb));
        // Shifts y right by the low five bits of bits and keeps two bits, so sel is always 0 to 3.
        // For example, with bits & 0x1f = 4 and y = 0x30, sel is (0x30 >>> 4) & 3 = 3.
        int sel = y >>> (bits & 0x1f) & 3;
        switch (sel) {
            case 0:
                x -= (a + y) * 211;
                break;
            case 1:
                x ^= a * bits ^ x * x;
                break;
            case 2:
                x -= x + x + a * y;
                break;
            case 3:
                y -= baseSeed * y;
                break;
            default:
                y ^= x - a;
                break;
        }
        int z = x * x ^ y;
        Integer.rotateRight(x, z & 0x1f);
        // Parsed as (rotateLeft(z, 19) + bits) ^ (bits + bits), since + binds tighter than ^. For
        // example, with rotateLeft(z, 19) = 10 and bits = 3, the result is 13 ^ 6 = 11.
        return Integer.rotateLeft(z, 19) + bits ^ bits + bits;
    }

    /**
     * Combine two integers using a more complex ALU-like pipeline.
     *
     * 使用更“复杂的算术组合”方式将两个整数混合。
     */
    public int combineMix(int a, int b) {
        int x = b ^ a ^ this.baseSeed;
        int bits = 0x2939d04 ^ Integer.bitCount(x);
        // The low five bits of a give the shift count, so a = 33 shifts x by 1 and a = 32 leaves x
        // unshifted.
        int shifted = x >>> (a & 0x1f);
        int y = bits - (this.baseSeed + shifted - ((x | bits) ^ x & 0xc3));
        for (int k = 0; k < 1; k++) {
            // x + y > x holds when y is positive and the sum does not overflow. For x =
            // Integer.MAX_VALUE and y = 1, the sum wraps to Integer.MIN_VALUE, the test fails and
            // the else branch runs.
            if (x + y > x) {
                y -= shifted - shifted + Integer.rotateLeft(y, this.baseSeed & 0x1f);
            } else {
                x -= (shifted | k) ^ shifted & 0x1c7;
            }
        }
        int z = shifted + (x - shifted);
        int current = this.baseSeed;
        int w = y * current ^ z >>> (x & 0x1f);
        int r = w - (w * w ^ x * x);
        // The case is picked from the low two bits of (z + current) * 637 after wrapping, so it is
        // always 0 to 3.
        switch ((z + current) * 637 & 3) {
            case 0:
                r -= z + x;
                break;
            case 1:
                x = Integer.reverseBytes(z) ^ z;
                break;
            case 2:
                x -= z - r + ((z | x) ^ z & 0x220);
                break;
            case 3:
                r += z - r;
                break;
            default:
                r = r - x ^ x >> (current & 0x1f);
                break;
        }
        // The returned value combines the rotated z, the possibly reassigned x and r, so every
        // case of the switch above can change the result.
        return Integer.rotateLeft(z, 27) ^ x ^ r;
    }

    /**
     * Fold two integers into one digest.
     */
    public int foldPair(int a, int b) {
        int x = b ^ a ^ this.baseSeed;
        int reversed = Integer.reverse(x);
        int acc = 43228557;
        int mix = reversed ^ 0x2939d8d;
        for (int k = 0; k < 2; k++) {
            // mix does not change inside this loop, so both passes assign the same value and acc
            // ends as a function of mix alone.
            acc = (mix | mix) ^ mix & 0x2c8;
        }
        int y = acc - (Integer.bitCount(x) ^ x ^ x >>> (mix & 0x1f));
        int current = this.baseSeed;
        int z = x ^ mix - a - (x - current);
        // Precedence makes this rotateLeft(y, 27) ^ (z - ((a + y) * 31 + (current + z))) ^ mix,
        // with the multiply and sums wrapping at 32 bits.
        return Integer.rotateLeft(y, 27) ^ z - ((a + y) * 31 + (current + z)) ^ mix;
    }

    // 混合最多 32 个 long，返回 64 位结果
    public long mixLongArray(long[] data) {
        int state = this.baseSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 43228302;
        int mix = swapped ^ 0x2939c8e;
        // A null array counts as empty. Only the first 32 elements are read, and longer arrays
        // ignore the rest.
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // 把 long 的高低 32 位异或成一个 int
            long v = data[i];
            // Folds the two 32-bit halves of the long together. For example, v =
            // 0x0000000100000002L gives word = 2 ^ 1 = 3, so longs whose halves XOR to the same
            // value feed in the same word.
            int word = (int) (v ^ v >>> 32);
            int t = acc - ((this.baseSeed + acc) * 679 + ((acc | acc) ^ acc & 0x117));
            state -= (t | mix) ^ t & 0x145;
            mix ^= (state + state) * 411 - ((state | t) ^ state & 0x2b6);
            int u = t + state;
            // Four rounds rotate u by the current low five bits of mix, and mix is updated each
            // round, so every round can use a different rotation.
            for (int k = 0; k < 4; k++) {
                int rotated = Integer.rotateRight(u, mix & 0x1f);
                state = state ^ Integer.reverseBytes(this.baseSeed) ^ rotated;
                int current = this.baseSeed;
                mix ^= (mix >>> (current & 0x1f)) - (Integer.bitCount(current) ^ state);
            }
            int w;
            // mix + mix can wrap negative, so this comparison depends on overflow and not only on
            // the size of mix.
            if (mix + mix >= word) {
                int sum = mix + word;
                w = (u ^ sum) + (sum * 453 ^ ((mix | word) ^ mix & 0xbc));
            } else {
                w = u - (u + state);
            }
            acc = w ^ word ^ (Integer.reverseBytes(mix) ^ w);
        }
        // Packs two ints into a long: the rotated expression fills the high 32 bits and acc fills
        // the low 32 bits. The mask zero-extends acc, so acc = -1 sets only the low word to
        // 0xffffffff and leaves the high word unchanged.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public long mixMatrix(int[][] m) {
        int state = this.baseSeed;
        int reversed = Integer.reverse(state);
        int acc = 43228147;
        int mix = reversed ^ 0x2939bf3;
        // A null matrix becomes an empty one, so the loops are skipped and the result comes only
        // from the initial seed values.
        if (m == null) m = new int[0][];

        for (int i = 0; i < m.length && i < 16; i++) { // 最多取前 16 行
            int[] row = m[i];
            // Null rows are skipped, and rows may differ in length. Only the first 16 rows and the
            // first 16 values of each row are read.
            if (row == null) continue;

            for (int j = 0; j < row.length && j < 16; j++) { // 每行最多取前 16 个数
                int val = m[i][j];

                mix = Integer.rotateRight(state, acc & 0x1f) + (state + val) * 121;
                for (int k = 0; k < 2; k++) {
                    // Each pass multiplies mix by val. With val = 0, mix becomes 0 on the first
                    // pass, so both passes subtract rotateLeft(state, 0), which is state, from
                    // acc.
                    mix *= val;
                    acc -= Integer.rotateLeft(state, mix & 0x1f);
                }

                int tmp = acc + (mix ^ mix);
                // tmp * tmp wraps on overflow and can be negative, so the branch cannot be
                // predicted from the magnitude of tmp.
                if (tmp * tmp >= mix) {
                    state += mix << (this.baseSeed & 0x1f);
                    mix = (tmp + mix) * 725 + ((mix | mix) ^ mix & 0x5a) ^ mix;
                } else {
                    tmp = tmp * val + (state >> (val & 0x1f));
                }
                acc = tmp ^ ((state | state) ^ state & 0x2fb) + Integer.rotateLeft(mix, this.baseSeed & 0x1f);
            }
        }

        // Same packing as the other long results: the high word comes from the rotated expression
        // and the low word is acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // 返回最后一个混合结果等于 target 的下标，没有则为 -1
    public int indexOfMixed(int[] data, int target) {
        // -1 is kept when data is null or empty, or when no element produces the target.
        int idx = -1;
        int x = this.baseSeed ^ target;
        int bits = Integer.bitCount(x);
        int acc = 43228286;
        int mix = bits ^ 0x2939c7e;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);

        // The loop never exits early; each later match overwrites idx. If positions 2 and 5 both
        // match, 5 is returned. Only the first 32 elements are examined.
        for (int i = 0; i < limit; i++) {
            int v = data[i];

            mix = Integer.rotateRight(x, mix - ((Integer.reverse(v) ^ mix) - (acc >>> (x & 0x1f))) & 0x1f);
            int current = this.baseSeed;
            x -= mix + acc ^ ((mix | current) ^ mix & 0x3af);
            // The shift binds before & 3, so any shift of 2 or more clears the low two bits and
            // picks case 0. For example, v = 4 always takes case 0, and only shifts of 0 or 1
            // reach cases 1 to 3.
            switch (acc << (v & 0x1f) & 3) {
                case 0:
                    x ^= mix * mix - (mix ^ acc);
                    break;
                case 1:
                    acc *= mix;
                    break;
                case 2:
                    mix -= (x | acc) ^ x & 0xfa;
                    break;
                default:
                    acc -= acc ^ current;
                    break;
            }

            // Because state carries forward, the same element value at two different positions
            // generally mixes differently. A match depends on every earlier element as well as on
            // v.
            if ((Integer.rotateLeft(acc, 4) ^ x ^ mix) == target) idx = i;
        }

        return idx;
    }

    /**
     * seed is used both as the entry count and as part of the starting state. Negative seeds give
     * an empty list and values above 64 give 64 entries; for example, seed = 100 yields 64 longs.
     */
    public List<Long> sequenceMixed(int seed) {
        List<Long> res = new ArrayList<>();
        int x = this.baseSeed ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 43228088;
        int mix = bits ^ 0x2939bb8;
        int cnt = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < cnt; i++) {
            // j counts down from cnt - 1 to 0 while i counts up, and j feeds both the inner
            // updates and the later mixing.
            int j = cnt - 1 - i;
            int y = mix + (acc >> (x & 0x1f));

            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(x) ^ x) < y) {
                    x -= ((x | j) ^ x & 0x74) - (acc << (acc & 0x1f));
                } else {
                    acc -= (acc >>> (this.baseSeed & 0x1f)) + (Integer.bitCount(x) ^ x);
                }
            }

            int z = acc - ((y ^ acc) - Integer.rotateRight(x, this.baseSeed & 0x1f));
            int w = y ^ (Integer.rotateRight(x, z & 0x1f) ^ (Integer.reverse(j) ^ y));
            int u = z - (w ^ w);
            mix = w - (((u | x) ^ u & 0x31b) - (j + x));

            int current = this.baseSeed;
            // & binds before ^, so this is (mix | current) ^ (mix & 0x24). The test is a signed
            // comparison, so negative values take the else path.
            if (((mix | current) ^ mix & 0x24) > 13) {
                acc = (Integer.reverseBytes(u) ^ x) + u * mix;
                mix += mix;
            } else {
                acc = u + (current + u) * 861;
            }

            // Each entry packs the rotated acc expression into the high 32 bits and acc,
            // zero-extended, into the low 32 bits.
            res.add((long) (Integer.rotateLeft(acc, 12) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }

        return res;
    }

    public long gcdMix(int a, int b) {
        int x = a ^ b ^ baseSeed;
        int bits = Integer.bitCount(x);
        int acc = 43228540;
        int mix = bits ^ 0x2939d7c;
        // + and * bind before ^, so x is XORed with the whole wrapped sum -1564618344 + (43228540
        // + a) * 617.
        int t = x ^ -1564618344 + (43228540 + a) * 617;
        int u;
        if ((Integer.reverseBytes(t) ^ 0x2939d7c) < mix) {
            acc = 43228540 + baseSeed * t;
            u = Integer.rotateLeft(acc, t & 0x1f) ^ (mix + t) * 207;
        } else {
            u = mix - ((baseSeed ^ mix) - (t + 43228540));
        }
        // p starts at zero, since acc - acc is 0 whichever branch ran, and is then reshaped by the
        // two passes below.
        int p = acc - acc;
        int q = u - u * a;
        int r = p - baseSeed;
        for (int k = 0; k < 2; k++) {
            int w = p - (baseSeed * p + ((q | a) ^ q & 0x2cd));
            p = w ^ ((w | w) ^ w & 0x2c2);
        }
        // Math.abs on the long value avoids int overflow: a = Integer.MIN_VALUE gives 2147483648.
        // Adding the low byte of p and then 1 keeps m, and n below, at least 1, so Euclid never
        // starts from a zero operand.
        long m = Math.abs((long) a) + (p & 0xff) + 1L;
        long n = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // value sets all the high 32 bits of the result.
                return prev ^ (p ^ Integer.rotateLeft(r, 21) - q);
            }
            n = prev % m;
        }
    }

    public List<String> chunkReversed(String text) {
        int state = this.baseSeed;
        int bits = Integer.bitCount(state);
        int acc = 43228419;
        int mix = bits ^ 0x2939d03;
        // A null string is treated as empty, which gives an empty list.
        if (text == null) {
            text = "";
        }
        // The cap counts UTF-16 chars, not code points, so a chunk boundary can fall between the
        // two halves of a surrogate pair.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        // Walks the first limit chars from last to first, so the chunks joined in order give the
        // reverse of that prefix. For example, "abc" yields chunks that concatenate to "cba".
        for (int i = limit - 1; i >= 0; --i) {
            char ch = text.charAt(i);
            int t = acc ^ state >>> (state & 0x1f);
            acc = t - (t + ch);

            for (int j = 0; j < 4; ++j) {
                if (state >> (j & 0x1f) < j) {
                    acc = acc - ch + state * state;
                } else {
                    state = acc << (state & 0x1f);
                }
            }

            int[] shifts = new int[2];
            state += acc >>> (acc & 0x1f);
            shifts[0] = (mix | state) ^ mix & 0xd2;
            shifts[1] = Integer.reverseBytes(state) ^ mix;
            for (int k = 0; k < 2; ++k) {
                state ^= state - acc + (state >>> (0x1f & shifts[k]));
            }

            // The char is appended before the split test, so a chunk is only closed once it holds
            // at least one char and no empty string is ever added.
            buf.append(ch);

            // A chunk is closed when bit 1 of the mixed value is clear. Otherwise chars keep
            // building up in buf.
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Any trailing chars that did not end on a split are added as the final chunk.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public List<String> chunkByHash(String input) {
        int state = this.baseSeed;
        int bits = Integer.bitCount(state);
        int acc = 43228479;
        int mix = bits ^ 0x2939d3f;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars are read, in order, so the segments concatenate back to that
        // prefix of the input.
        int len = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char current = input.charAt(i);
            int base = this.baseSeed;
            int step = acc + (mix * base ^ acc * state);
            int shift = step & 0x1f;
            int t = state ^ (state >>> shift) + (Integer.reverse(base) ^ state);

            // Two rounds, with k = 1 then k = 0. Each round feeds the previous mix back in, so the
            // order of the rounds affects the result.
            for (int k = 1; k >= 0; k--) {
                int key = this.baseSeed;
                int u = mix - t * key;
                mix = u + (step >>> (key & 0x1f) ^ u + k);
            }

            int w = t + ((Integer.reverse(t) ^ mix) - this.baseSeed * mix);
            state = w + (Integer.rotateLeft(mix, mix & 0x1f) ^ ((w | step) ^ w & 0x1f0));
            // Picks two bits of state at the same position used for t's shift. The value is always
            // 0 to 3.
            switch (state >>> shift & 3) {
                case 0:
                    state >>= current & 0x1f;
                    break;
                case 1:
                    mix -= (Integer.reverse(mix) ^ step) + ((state | mix) ^ state & 0xb2);
                    break;
                case 2:
                    mix = (Integer.lowestOneBit(this.baseSeed) ^ mix) + ((mix | step) ^ step & 0x82);
                    break;
                case 3:
                    mix = (this.baseSeed ^ step) + ((step | state) ^ step & 0x317);
                    break;
                default:
                    step = Integer.rotateLeft(mix, shift);
                    break;
            }
            acc = step - (step - mix - (step >> (state & 0x1f)));

            chunk.append(current);

            // A segment is closed when the low two bits of the mixed value are both zero.
            // Non-empty leftovers are added after the loop.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 3) == 0) {
                segments.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            segments.add(chunk.toString());
        }

        return segments;
    }

    public int mixTextInt(String text, int seed) {
        int x = seed ^ baseSeed;
        int bits = Integer.bitCount(x);
        int acc = 43228253;
        int scrambler = bits ^ 0x2939c5d;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; ++idx) {
            // Reads the first len chars from last to first. For strings longer than 64, the chars
            // after index 63 are ignored, not the leading ones.
            char ch = text.charAt(len - 1 - idx);
            scrambler ^= scrambler - ch;

            int mixed = x ^ (acc & 0x5d ^ (acc | x));
            acc = (mixed + scrambler) * 771;

            for (int lane = 1; lane >= 0; --lane) {
                // Signed comparison against lane, which is 1 then 0, so any negative XOR result
                // takes the first branch.
                if ((Integer.bitCount(baseSeed) ^ acc) <= lane) {
                    acc -= Integer.lowestOneBit(mixed) ^ mixed ^ scrambler - baseSeed;
                } else {
                    mixed = (mixed + scrambler) * 159;
                }
            }

            x = mixed + ch * mixed;
        }

        // seed only enters through the initial x, so for empty or null text the result depends on
        // seed and baseSeed alone.
        return Integer.rotateLeft(acc, 26) ^ x ^ scrambler;
    }

    public int mixStrInt(String s, int x) {
        int h = x ^ baseSeed;
        int swapped = Integer.reverseBytes(h);
        int acc = 43228213;
        int mix = swapped ^ 0x2939c35;
        // Null is treated as empty, and only the first 64 chars are mixed, in order from first to
        // last.
        if (s == null) s = "";

        int n = s.length();
        if (n > 64) n = 64;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc += (mix >>> (baseSeed & 0x1f)) ^ ch;

            // Four rounds, each taking its rotate and shift counts from the current low five bits
            // of acc, so each char leads to a data-dependent run of rotations.
            for (int k = 0; k < 4; k++) {
                int shift = acc & 0x1f;
                h ^= Integer.rotateLeft(mix, shift);
                acc -= (Integer.reverseBytes(h) ^ h) + (acc << shift);
            }

            // A left shift by up to 31 bits can discard all but the lowest bits of acc.
            int t = acc << (h & 0x1f);
            h = h * acc + Integer.rotateLeft(t, baseSeed & 0x1f);
            mix = t + (acc << (h & 0x1f));
        }

        return Integer.rotateLeft(acc, 26) + mix ^ h;
    }

    // 把字符串分散到 3 个桶中计数
    public int[] tally3(String s) {
        int state = this.baseSeed;
        int acc = Integer.reverse(state) ^ 0x2939d28;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are tallied. An empty or null string returns three zero buckets.
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            int current = this.baseSeed;
            int step = state - (acc ^ current);
            acc += (current + 43228456) * 609 + ((ch | step) ^ step & 0x28b);
            if (Integer.rotateRight(43228456, 0) > 43228456) {
                step += Integer.reverse(acc) ^ acc;
            } else {
                acc ^= (Integer.reverse(acc) ^ step) - step;
            }
            state = step + (Integer.reverseBytes(this.baseSeed) ^ step ^ 43228456 - this.baseSeed);
            // Clearing the sign bit keeps the modulo result in 0 to 2; a negative dividend would
            // make % negative and the index invalid. Each char adds 1 to 4 to one bucket, so the
            // bucket total lies between count and 4 × count.
            buckets[((Integer.rotateLeft(43228456, 19) - acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    // 把字符串分散到 7 个桶中计数
    public int[] tally7(String input) {
        int state = this.baseSeed;
        int bits = Integer.bitCount(state);
        int acc = 43227932;
        int mix = bits ^ 0x2939b1c;
        if (input == null) {
            input = "";
        }
        // Null becomes empty, and at most 64 chars are counted into the seven buckets.
        int count = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            acc = acc + mix ^ mix * mix;
            int t = mix + (Integer.reverse(this.baseSeed) ^ mix);
            mix = t - (acc ^ t ^ (this.baseSeed + acc) * 943);
            state -= Integer.lowestOneBit(ch) ^ state;
            for (int k = 0; k < 2; k++) {
                if (acc * acc <= 19) {
                    state -= mix - acc - (mix >> (mix & 0x1f));
                } else {
                    state ^= acc - this.baseSeed ^ (Integer.highestOneBit(mix) ^ acc);
                }
            }
            // The sign bit is masked before % 7 so the index is 0 to 6, and each char adds (mix &
            // 3) + 1, which is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    // 对最多 32 个字节逐个混合，返回等长结果
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ baseSeed;
        int swapped = Integer.reverseBytes(x);
        int acc = 43228024;
        int mix = swapped ^ 0x2939b78;
        // The output length equals the number of bytes read: 0 for null, otherwise at most 32.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = mix + (x ^ x);
            x = (x + baseSeed) * 745 + (Integer.lowestOneBit(acc) ^ t);
            // b is a signed byte, but the mask gives 0 to 31 either way. For example, b = -1 gives
            // shift 31.
            int shift = b & 0x1f;
            switch (Integer.rotateLeft(x, shift) & 3) {
                case 0:
                    acc -= Integer.rotateRight(t, shift) + (x - t);
                    break;
                case 1:
                    x ^= t + acc;
                    break;
                case 2:
                    x ^= t ^ x ^ Integer.rotateLeft(x, acc & 0x1f);
                    break;
                case 3:
                    x -= (x | b) ^ x & 0x99;
                    break;
                default:
                    x ^= (t + b) * 417;
                    break;
            }
            int u = acc + (b ^ acc);
            mix = t ^ (baseSeed + t) * 343;
            acc = u + (u + mix);
            // The cast keeps only the low 8 bits of the mixed int, so each output byte depends on
            // the whole state up to this byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 29) ^ x ^ mix);
        }
        return out;
    }

    // 把字符串分散到 12 个桶中计数
    public int[] tally12(String input) {
        int state = this.baseSeed;
        int reversed = Integer.reverse(state);
        int acc = 43228669;
        int mix = reversed ^ 0x2939dfd;
        if (input == null) {
            input = "";
        }
        // The first 64 chars feed twelve buckets, and each char's char value is mixed into acc
        // twice in the first inner loop.
        int count = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            state += state * mix;
            for (int k = 0; k < 2; k++) {
                acc = (acc | state) ^ state & 0x1d1 ^ state + ch;
                state = (state | mix) ^ mix & 0x346 ^ (this.baseSeed ^ mix);
            }
            for (int k = 0; k < 2; k++) {
                state ^= mix - acc - (mix >> (this.baseSeed & 0x1f));
                acc += Integer.rotateLeft(mix, state & 0x1f);
            }
            mix = ((Integer.highestOneBit(this.baseSeed) ^ state) - mix * state + this.baseSeed) * 223
                    - (Integer.bitCount(ch) ^ acc);
            // The sign bit is masked before % 12 so the index is 0 to 11. Each char adds 1 to 4 to
            // its bucket.
            buckets[((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    public List<Long> branchedSequence(int n) {
        int x = baseSeed ^ n;
        int swapped = Integer.reverseBytes(x);
        int acc = 43228498;
        int mix = swapped ^ 0x2939d52;
        List<Long> list = new ArrayList<>();
        // n sets both the starting state and the entry count. The count is clamped to 0 to 64, so
        // negative n returns an empty list.
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // On the first step k = 0, so t is just acc; later steps add x scaled by the step
            // number.
            int t = acc + x * k;
            mix -= x ^ t;
            acc = t ^ ((x | t) ^ x & 0x65);
            switch ((acc ^ x) & 3) {
                case 0:
                    acc ^= baseSeed * x - ((acc | acc) ^ acc & 0x128);
                    break;
                case 1:
                    mix += acc - acc;
                    break;
                case 2:
                    mix += acc * x;
                    break;
                default:
                    acc ^= (Integer.lowestOneBit(baseSeed) ^ mix) + Integer.rotateRight(x, baseSeed & 0x1f);
                    break;
            }
            // Packs the rotated expression into the high 32 bits and acc, zero-extended, into the
            // low 32 bits of each entry.
            list.add((long) (Integer.rotateLeft(acc, 21) ^ x ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    // 按混合状态缩放最多 32 个 double
    public double[] scaleDoubles(double[] values) {
        int bits = Integer.bitCount(this.baseSeed);
        int acc = 43228644;
        int mix = bits ^ 0x2939de4;
        // Output length equals the number of values read: at most 32, and 0 for null.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE-754 pattern are used. For example, 1.0 and 2.0 both
            // have a zero low word, so they give the same t for the same state.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = (mix | low) ^ mix & 0x133;
            switch ((Integer.highestOneBit(acc) ^ t) & 3) {
                case 0:
                    mix -= Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case 1:
                    acc ^= mix >>> (this.baseSeed & 0x1f) ^ acc + acc;
                    break;
                default:
                    mix <<= mix & 0x1f;
                    break;
            }
            int current = this.baseSeed;
            int u;
            // The product wraps, so whether it is at least 26 depends on overflow, and negative
            // wrapped values take the else branch.
            if ((acc + current) * 861 >= 26) {
                mix ^= t * acc ^ current * acc;
                u = t + ((t | acc) ^ t & 0x291);
            } else {
                u = Integer.rotateLeft(mix, acc & 0x1f) - Integer.rotateRight(acc, low & 0x1f);
            }
            int w = u - (u << (mix & 0x1f));
            mix = mix & 0x337 ^ (this.baseSeed | mix);
            // The multiplier is 1 to 128 and the divisor is |mix| + 1, which is at least 1.
            // Casting to double before Math.abs keeps mix = Integer.MIN_VALUE positive. For
            // example, 2.0 with factor 5 and mix = -3 gives 2.0 × 5 / 4 = 2.5; NaN and infinities
            // pass through the multiply unchanged in kind.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 9) ^ w ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // 逆序编码为可打印字符（32..95）
    public String encodeReversed(String s) {
        int bits = Integer.bitCount(baseSeed);
        int acc = 43228663;
        int mix = bits ^ 0x2939df7;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // Chars are taken from the end of the first count chars back to the start, so the
            // output is as long as that prefix.
            char ch = s.charAt(count - 1 - idx);
            Integer.highestOneBit(acc);
            for (int k = 0; k < 2; k++) {}
            int t = Integer.bitCount(acc) ^ mix;
            mix = (mix + ch) * 205;
            acc ^= ch;
            // & 0x3f gives 0 to 63, and adding 32 maps that to 32 to 95, from space to underscore.
            // Lowercase letters never appear in the output.
            builder.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ t) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int foldInt(int v) {
        int x = baseSeed ^ v;
        int bits = Integer.bitCount(x) ^ 0x2939e20;
        int acc = (Integer.highestOneBit(x + (43228704 - x + (baseSeed + bits))) ^ bits) + (43228704 - v);
        int mix = (bits + 43228704) * 579;
        int low = 43228704 - (Integer.bitCount(baseSeed) ^ 0x2939e20);
        // Parsed as (acc + v) & 3, so the case is set by the low two bits of the wrapped sum.
        switch (acc + v & 3) {
            case 0:
                acc -= (v | mix) ^ mix & 0x37a;
                break;
            case 1:
                low += Integer.lowestOneBit(mix) ^ low;
                break;
            default:
                mix ^= (Integer.lowestOneBit(low) ^ mix) - (baseSeed + low) * 521;
                break;
        }
        // All three locals feed the result, and each case changes exactly one of them.
        return Integer.rotateLeft(low, 26) ^ acc ^ mix;
    }

    public int digestText(String s, int key) {
        int x = key ^ baseSeed;
        int reversed = Integer.reverse(x);
        int acc = 43228058;
        int mix = reversed ^ 0x2939b9a;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            // Like mixTextInt, reads the capped prefix in reverse, so chars after index 63 never
            // affect the digest.
            char ch = s.charAt(count - 1 - idx);
            int t = x ^ acc - x;
            // mix is reset only when the wrapped product ch × acc is a multiple of 4. For example,
            // an even ch with an even acc always resets it.
            if ((ch * acc & 3) == 0) {
                mix = acc << (mix & 0x1f);
            }
            int u = mix ^ Integer.rotateRight(mix, t & 0x1f);
            acc = (baseSeed + u) * 357;
            mix = u + ((t + u) * 51 ^ t + acc);
            // Four rounds, with k from 3 down to 0. Each round feeds the updated mix into t, so
            // the rounds cannot be reordered without changing the result.
            for (int k = 3; k >= 0; k--) {
                mix += (acc + acc) * 143 ^ (mix ^ t);
                t ^= (t ^ acc) + ((mix | k) ^ mix & 0xb4);
            }
            x = t ^ mix + t;
        }
        return Integer.rotateLeft(acc, 25) ^ x ^ mix;
    }

    public int twistPair(int a, int b) {
        int x = b ^ a ^ baseSeed;
        int swapped = Integer.reverseBytes(x) ^ 0x2939e23;
        int mix = (swapped + a) * 567 + Integer.rotateLeft(swapped, 3);
        int y = x - ((mix | 0x2939e23) ^ mix & 0x2fb);
        int z = a + y - ((y | y) ^ y & 0xb);
        for (int k = 0; k < 3; k++) {
            mix ^= ((mix | mix) ^ mix & 0x15f) - Integer.rotateLeft(mix, mix & 0x1f);
        }
        // Subtraction binds before ^, so this is (rotateLeft(...) - mix) ^ y, with the inner
        // product z * y wrapping.
        return Integer.rotateLeft(z ^ z * y - (Integer.reverseBytes(mix) ^ z), 21) - mix ^ y;
    }

    // 从后往前混合最多 32 个 long
    public long mixLongArrayReversed(long[] data) {
        int state = this.baseSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 43228051;
        int mix = swapped ^ 0x2939b93;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // The first min(length, 32) elements are taken and walked backwards. For a 40-element
            // array, indices 31 down to 0 are mixed, not the last 32 elements.
            long v = data[n - 1 - i];
            int word = (int) (v ^ v >>> 32);
            int t = (state + acc) * 793;
            for (int k = 2; k >= 0; k--) {
                // k goes 2, 1, 0. The first branch needs t rotated by k to equal mix exactly;
                // otherwise acc is XORed with baseSeed + t.
                if (Integer.rotateLeft(t, k & 0x1f) == mix) {
                    acc = (mix + mix) * 895 ^ (Integer.bitCount(word) ^ acc);
                } else {
                    acc ^= this.baseSeed + t;
                }
            }
            for (int k = 4; k > 0; k--) {
                mix = mix + (t * t + (t + t)) ^ ((acc | k) ^ acc & 0x2df);
            }
            int u = t + acc * mix;
            mix ^= Integer.rotateRight(u, this.baseSeed & 0x1f) + Integer.rotateLeft(u, this.baseSeed & 0x1f);
            acc = u * acc;
            state = ((u | word) ^ u & 0x14a) + (acc ^ mix) ^ u;
        }
        // The high 32 bits come from the rotated expression and the low 32 bits are acc,
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public List<Long> descendingSequence(int n) {
        int x = baseSeed ^ n;
        int mix = 0x2939d9e ^ Integer.reverseBytes(x);
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // j runs from count - 1 down to 0 and drives the rotation counts and offsets below.
            int j = count - 1 - k;
            int t = mix + j;
            // Signed comparison, so a negative rotated x always takes the first branch when mix is
            // non-negative.
            if (Integer.rotateLeft(x, mix & 0x1f) < mix) {
                int u = mix - (Integer.lowestOneBit(baseSeed) ^ t ^ (x + j) * 929);
                mix = u + (Integer.highestOneBit(j) ^ u);
            } else {
                x -= x - j + (x ^ mix);
            }
            int shift = j & 0x1f;
            int w = t + Integer.rotateLeft(t, shift);
            int y = x ^ x >>> (mix & 0x1f);
            int z = y - (y - j ^ mix * y);
            int r;
            switch ((z ^ w) & 3) {
                case 0:
                    r = z >> (w & 0x1f) ^ z * w;
                    break;
                case 1:
                    r = z + ((z + j) * 989 - (Integer.highestOneBit(j) ^ z));
                    break;
                case 2:
                    r = z ^ (Integer.rotateRight(w, shift) ^ ((baseSeed | w) ^ w & 0x188));
                    break;
                case 3:
                    r = z ^ (mix - baseSeed);
                    break;
                default:
                    r = z - (((mix | w) ^ mix & 0x2d1) + (z - j));
                    break;
            }
            x = r + ((Integer.bitCount(r) ^ w) + (j ^ r));
            // Unlike the other packers, w fills the low 32 bits here, and the rotated expression
            // shifted by 32 fills the high bits.
            list.add(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 4) - mix ^ x) << 32);
        }
        return list;
    }

    // 统计每个（去空白后加混合后缀的）字符串出现次数，保持插入顺序
    public Map<String, Integer> countTagged(String[] items) {
        int state = this.baseSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 43228631;
        int mix = swapped ^ 0x2939dd7;
        // Only the first 32 items are counted. A null array gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // Null items contribute 0 in place of hashCode. Each of the four terms reassigns mix
            // from acc, so only the last term affects mix after the loop.
            int[] terms = {acc - (item == null ? 0 : item.hashCode()), Integer.highestOneBit(state) ^ acc,
                    Integer.reverse(this.baseSeed) ^ acc, acc * state};
            for (int k = 0; k < 4; k++) {
                mix = acc * acc + (terms[k] + acc);
            }
            int shift = state & 0x1f;
            int t = acc - (Integer.rotateLeft(mix, shift) + (acc >> (acc & 0x1f)));
            state ^= mix >> shift;
            acc = t + (state >> (state & 0x1f));
            mix = mix + state * acc ^ this.baseSeed + acc;
            String raw = items[i];
            // Builds the key as the trimmed item plus a lowercase hex suffix of a 0 to 31 value.
            // For example, " ab " with value 26 becomes "ab1a". Distinct inputs can share a key:
            // "a1" with suffix 0 and "a" with suffix 16 both give "a10".
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x1f);
            // A key seen before has its count raised by one; a new key starts at 1. The
            // LinkedHashMap keeps keys in the order of their first appearance.
            Integer prev = map.get(tagged);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(tagged, count);
        }
        return map;
    }

    // 生成与输入等长（最多 32）的累加序列
    public long[] runningTotals(int[] values) {
        int state = this.baseSeed;
        int mix = 0x2939d08 ^ Integer.reverseBytes(state);
        // At most 32 values are read, and the output array matches that length.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state * mix;
            for (int k = 0; k < 3; k++) {
                int current = this.baseSeed;
                state += t - mix ^ state + current;
                mix = state << (current & 0x1f);
            }
            mix -= (Integer.reverseBytes(mix) ^ t) - (Integer.reverseBytes(this.baseSeed) ^ mix);
            // The packed long (high word from the rotated expression, low word from t) is added to
            // total, which wraps silently on long overflow. v is read but does not enter the sum.
            total += (long) (Integer.rotateLeft(t, 29) + mix ^ state) << 32 ^ t & 0xffffffffL;
            // Each slot holds the running sum up to and including this step, so out[i] - out[i-1]
            // recovers step i's packed value.
            out[i] = total;
        }
        return out;
    }

    public String[] splitMixed(String s) {
        int state = this.baseSeed;
        int bits = Integer.bitCount(state);
        int acc = 43228637;
        int mix = bits ^ 0x2939ddd;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            int current = this.baseSeed;
            int t = mix - (acc >>> (current & 0x1f));
            int sel = Integer.rotateLeft(acc, current & 0x1f) & 3;
            if (sel != 0) {
                // sel 1 subtracts the scaled expression, and sel 2 or 3 subtracts acc shifted by
                // the char's low five bits.
                acc -= sel != 1 ? acc << (ch & 0x1f) : (acc + acc) * 927 ^ acc - state;
            } else {
                t += this.baseSeed + state - (acc + acc) * 867;
            }
            acc += acc ^ state;
            for (int k = 0; k < 2; k++) {
                acc -= (state ^ acc) + (state + acc) * 967;
            }
            state -= acc - ch + (t + state) * 311;
            mix = t + (t ^ t);
            builder.append(ch);
            // & 5 tests bits 0 and 2, so a part ends only when both are clear. The char was
            // already appended, so no part is empty.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The parts concatenate back to the first 64 chars of the input, in order.
        return parts.toArray(new String[parts.size()]);
    }

    // 顺序编码为可打印字符（32..95）
    public String encodeForward(String s) {
        int state = this.baseSeed;
        int bits = Integer.bitCount(state);
        int acc = 43228491;
        int mix = bits ^ 0x2939d4b;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            acc = acc + (Integer.highestOneBit(this.baseSeed) ^ mix)
                    + (this.baseSeed + mix + (Integer.highestOneBit(state) ^ state));
            int t = mix ^ (Integer.highestOneBit(mix) ^ state);
            mix = t ^ (acc >>> (t & 0x1f)) + (Integer.reverse(t) ^ acc);
            // The case comes from the low two bits of the rotated state, so it is always 0 to 3.
            switch (Integer.rotateLeft(state, mix & 0x1f) & 3) {
                case 0:
                    acc ^= (acc << (acc & 0x1f)) + ((state | acc) ^ state & 0x342);
                    break;
                case 1:
                    acc -= Integer.rotateRight(state, this.baseSeed & 0x1f);
                    break;
                case 2:
                    mix += acc - mix;
                    break;
                default:
                    state += mix >> (ch & 0x1f);
                    break;
            }
            // The same 32 to 95 mapping as encodeReversed, but the chars are processed in forward
            // order, giving one output char per input char.
            builder.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public List<Long> rollingSequence(int n) {
        int x = baseSeed ^ n;
        int reversed = Integer.reverse(x);
        int acc = 43228745;
        int mix = reversed ^ 0x2939e49;
        List<Long> list = new ArrayList<>();
        // n both seeds x and sets the count, clamped to 0 to 64.
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            acc ^= mix ^ k;
            int t = x ^ (mix + mix) * 453;
            // The first branch runs unless the wrapped product mix × k is exactly 31. With k = 0
            // the product is 0, so step 0 always takes it.
            if (mix * k != 31) {
                x = t ^ (Integer.reverse(baseSeed) ^ mix);
                acc -= mix;
            } else {
                x = t ^ (Integer.rotateRight(acc, mix & 0x1f) ^ t - baseSeed);
            }
            int u = mix ^ Integer.rotateLeft(mix, baseSeed & 0x1f);
            Integer.lowestOneBit(x);
            // Three rounds feed x back into itself through byte reversal, so small differences in
            // x spread across all four bytes.
            for (int r = 0; r < 3; r++) {
                x += (Integer.reverseBytes(x) ^ x) + (baseSeed ^ x);
            }
            mix = u - ((acc >> (u & 0x1f)) - baseSeed * x);
            list.add((long) (Integer.rotateLeft(acc, 21) ^ x ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public List<Long> chainedSequence(int n) {
        int x = this.baseSeed ^ n;
        int reversed = Integer.reverse(x);
        int acc = 43228377;
        int mix = reversed ^ 0x2939cd9;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0 to 64 and is empty for negative n.
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int t = acc - (x + mix + (mix - this.baseSeed));
            int u;
            // A value XORed into mix leaves it unchanged only when that value is 0, and
            // lowestOneBit(x) is 0 only when x is 0. So the first branch runs exactly when x is
            // nonzero.
            if ((Integer.lowestOneBit(x) ^ mix) != mix) {
                u = mix - x ^ ((mix | mix) ^ mix & 0x256);
                mix -= mix + u;
            } else {
                u = x - ((this.baseSeed | x) ^ x & 0x3c8);
            }
            int current = this.baseSeed;
            int w = t + (((mix | current) ^ mix & 0x107) - ((t | mix) ^ t & 0xbc));
            x = u ^ (w ^ k);
            mix ^= Integer.rotateLeft(mix, current & 0x1f) ^ (x + mix) * 215;
            acc = w + w * w;
            // Each entry's high word comes from the rotated acc expression, and its low word is
            // acc, zero-extended.
            list.add((long) (Integer.rotateLeft(acc, 11) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    // 返回最后一个混合结果等于 target 的下标，没有则为 -1
    public int indexOfFolded(int[] data, int target) {
        int x = this.baseSeed ^ target;
        int reversed = Integer.reverse(x);
        int acc = 43228122;
        int mix = reversed ^ 0x2939bda;
        // Only the first 32 elements are searched, and null gives -1.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            mix -= (x | mix) ^ x & 0x14;
            int t = x ^ (Integer.bitCount(v) ^ mix) - ((x | acc) ^ x & 0xae);
            Integer.reverseBytes(acc);
            Integer.lowestOneBit(v);
            for (int k = 0; k < 4; k++) {
                mix ^= (acc | acc) ^ acc & 0x7c;
            }
            x = t - (acc ^ Integer.reverse(v));
            int u = Integer.lowestOneBit(x) ^ x;
            int current = this.baseSeed;
            acc = u - (Integer.rotateLeft(x, current & 0x1f) ^ mix - current);
            // No early exit: later matches replace idx, so the last matching position wins.
            if ((Integer.rotateLeft(acc, 17) - mix ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // 返回最后一个混合结果等于 target 的下标，没有则为 -1
    public int indexOfScattered(int[] data, int target) {
        int x = baseSeed ^ target;
        int swapped = Integer.reverseBytes(x);
        int acc = 43227969;
        int mix = swapped ^ 0x2939b41;
        // The same rules apply here: at most 32 elements, null returns -1, and the last match is
        // returned.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int[] terms = new int[4];
            int v = data[i];
            int t = x - (baseSeed * mix + (Integer.reverseBytes(mix) ^ x));
            int u = acc - ((Integer.reverseBytes(v) ^ mix) - (baseSeed + mix));
            acc = (u >> (u & 0x1f)) + (t >>> (t & 0x1f));
            x = (Integer.reverse(v) ^ acc) - (t ^ acc);
            terms[0] = Integer.lowestOneBit(x) ^ acc;
            terms[1] = Integer.rotateLeft(mix, v & 0x1f);
            terms[2] = (v + x) * 267;
            terms[3] = baseSeed * mix;
            // Each term scales the current acc before subtracting, so acc is in effect multiplied
            // by (1 - term) four times, with wrapping. A term of 1 makes acc zero for good within
            // this step.
            for (int k = 0; k < 4; k++) {
                acc -= terms[k] * acc;
            }
            // The test uses the state after the whole step, so a match at index i depends on every
            // element up to i.
            if ((Integer.rotateLeft(acc, 14) + mix ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }
}
