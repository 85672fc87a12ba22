/*
 * Deterministic mixers keyed by the mutable seed field: each method copies seed and fixed
 * constants into local ints, folds its input through wrapping int arithmetic, shifts and
 * rotations, and returns a hash, a scrambled array, a bucket map or a split of a string. No method
 * writes a field, so calls are independent of each other and their order does not matter; only
 * assigning seed changes later results. Text scans stop after 64 characters, array scans after 32
 * elements and grid scans after 16 rows by 16 columns, and a null input is treated as empty.
 * mixWithChecksum first runs its argument through a new MixHasher2.
 */
package app.hash9;

import app.hash112.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * خلاطات عددية ونصية حتمية تعتمد على الحقل seed.
 */
public final class MixHasher7 {

    public final long key = 314357320L;
    /**
     * Read at call time by every method below and written by none, so assigning it changes every
     * later output. Different seeds give different shift and rotate amounts, since many steps use
     * seed & 31.
     */
    public int seed = 447217;

    // 1) تقسيم النص معكوسًا إلى مقاطع
    public String[] splitHashed(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 314357657;
        int acc = bits ^ 0x12BCB799;

        // Null becomes the empty string, so the loop runs zero times and an empty array is
        // returned.
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters backwards: for a 100-character text, limit is 64 and
            // the loop visits indices 63 down to 0, not the last 64 characters.
            char ch = s.charAt(limit - 1 - i);
            // The two low bits of a rotation of state pick one of four updates; the rotate amount
            // comes from acc, so the choice changes as acc evolves.
            int mode = Integer.rotateLeft(state, acc & 31) & 3;
            if (mode == 0) {
                // Java binds the subtraction first, so mix - mix is 0 and this XORs state with
                // (state + ch) * 435.
                state ^= mix - mix ^ (state + ch) * 435;
            } else if (mode == 1) {
                // With the default seed 447217, which is odd, lowestOneBit is 1 and this flips bit
                // 0 of acc; a seed of 0 leaves acc unchanged.
                acc ^= Integer.lowestOneBit(seed);
            } else if (mode == 2) {
                acc ^= mix - ch + acc * mix;
            } else {
                int t = state + acc;
                acc -= t * 929 - t;
            }

            int x = state - (seed ^ acc);
            // Addition binds tighter than XOR, so y is x XORed with the sum of (lowestOneBit(ch) ^
            // x) and the rotated acc.
            int y = x ^ (Integer.lowestOneBit(ch) ^ x) + Integer.rotateRight(acc, seed & 31);
            acc ^= mix - ch;
            mix -= Integer.rotateLeft(mix, ch & 31) ^ acc * ch;

            for (int k = 0; k < 3; k++) {
                // The else branch changes only y, so once it is taken, mix and seed stay fixed and
                // the remaining rounds take it too; only the first branch can flip the test.
                if ((mix ^ seed) > mix) {
                    mix ^= Integer.rotateRight(y, seed & 31) + Integer.rotateLeft(y, acc & 31);
                } else {
                    y -= Integer.rotateRight(acc, k & 31);
                }
            }
            // (acc | acc) is acc, and acc ^ (acc & 0x24) is acc with bits 0x24 cleared, so the
            // inner term is acc & ~0x24.
            state = y + (((acc | acc) ^ acc & 0x24) - acc * y);

            cur.append(ch);
            // The character has already been appended, so a cut closes a segment that ends with
            // ch; a zero in the two low bits cuts, about one character in four.
            if (((Integer.rotateLeft(state, 28) - acc ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the trailing segment. Because a cut happens only after an append, no segment is
        // ever empty, and the segments joined in order equal the reversed prefix.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // 2) دمج عددين في long عبر القاسم المشترك الأكبر
    public long combineLong(int hi, int lo) {
        // XOR is symmetric, but hi also enters alone below, so swapping hi and lo generally
        // changes the result.
        int mix = (hi ^ lo) ^ seed;
        int carry = Integer.reverse(mix) ^ 0x12BCBA18;
        int acc = 314358296;

        for (int i = 0; i < 2; i++) {
            mix ^= (carry + hi) * 859;
            // acc - (acc + mix + 2 * carry) equals -(mix + 2 * carry), so each round replaces acc
            // rather than accumulating into it.
            acc -= acc + mix + (carry + carry);
        }

        for (int i = 0; i < 3; i++) {
            // The right term parses as (seed | acc) ^ (acc & 0x161), because & binds tighter than
            // ^.
            carry ^= (acc >>> (carry & 31)) + ((seed | acc) ^ acc & 0x161);
            acc += (mix + carry) * 627 - Integer.rotateLeft(carry, carry & 31);
        }

        // Parses as mix ^ (acc + hi + (reverseBytes(acc) ^ carry)).
        int left = mix ^ acc + hi + (Integer.reverseBytes(acc) ^ carry);
        int right = carry - ((left >> (seed & 31)) - left * carry);
        int tail = acc - (left - right + Integer.rotateRight(right, seed & 31));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648.
        // Adding at least 1 makes both a and b positive, so the Euclid loop ends and the gcd is at
        // least 1.
        long a = Math.abs((long) hi) + (left & 0xFF) + 1L;
        long b = Math.abs((long) lo) + (tail & 0xFF) + 1L;
        // القاسم المشترك الأكبر
        while (b != 0L) {
            // Euclid's algorithm: with a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // leaving a = 6.
            long t = a % b;
            a = b;
            b = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value also
        // flips the upper 32 bits of the gcd.
        return a ^ (left ^ Integer.rotateLeft(tail, 1) - right);
    }

    // 3) هاش لمصفوفة ثنائية الأبعاد (حتى 16×16)
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x12BCB7C5;
        int mix = 314357701;
        // A null grid gives zero rows and the result comes from the initial seed-derived values
        // alone.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped and rows may have different lengths; each one is read up to 16
            // columns.
            int cols = (row == null) ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];

                // state ^ (mix ^ state) cancels to mix, so t is mix ^ rotateRight(mix, acc & 31).
                int t = state ^ (mix ^ state) ^ Integer.rotateRight(mix, acc & 31);
                Integer.rotateRight(acc, mix & 31);
                for (int k = 0; k < 4; k++) {
                    // Four rounds of t = (t + mix) * 625 with wrapping overflow.
                    t = (t + mix) * 625;
                }
                // Shift binds tighter than XOR: state becomes t - ((mix << (t & 31)) ^ ((t | mix)
                // ^ (t & 0x1F7))).
                state = t - (mix << (t & 31) ^ ((t | mix) ^ t & 0x1F7));
                for (int k = 0; k < 3; k++) {
                    // acc + state - 2 * acc is state - acc, so each round XORs acc with the
                    // difference between state and acc.
                    acc ^= acc + state - (acc + acc);
                    // state ^= x ^ state leaves state equal to x, so state takes lowestOneBit(k),
                    // that is 0, 1 and then 2, and leaves the loop as 2. Only the first round sees
                    // the state from the previous line.
                    state ^= Integer.lowestOneBit(k) ^ state;
                }
                // This is the only place the cell value enters the hash; it reaches state and acc
                // through mix on later cells.
                mix ^= (cell + acc) * 891;
            }
        }

        // The shifted high word has zero low bits, so the low 32 bits of the result are exactly
        // mix and the high 32 bits are (rotateLeft(mix, 6) + state) ^ acc.
        return ((long) (Integer.rotateLeft(mix, 6) + state ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    // 4) خلط قيمة int
    public int scrambleInt(int v) {
        int a = v ^ seed;
        int bits = Integer.bitCount(a) ^ 0x12BCB9E1;
        int cover = 314358241;
        int b = bits - a * bits;

        // The product wraps on overflow, so this signed comparison picks a branch from the wrapped
        // value rather than from the mathematical size of seed + b.
        if ((seed + b) * 225 >= 314358241) {
            a = a + (Integer.highestOneBit(314358241) ^ a) - (b + 314358241);
        } else {
            b += a + 314358241;
        }
        Integer.rotateLeft(a, seed & 31);
        for (int i = 0; i < 2; i++) {
            // a, b and seed do not change inside the loop, so cover is reduced by the same amount
            // twice, ending at 314358241 minus twice that amount.
            cover -= ((b | seed) ^ b & 0x23F) + (seed + a) * 539;
        }
        // Parses as (a - (seed + b) * 241) ^ (rotateLeft(cover, 28) + b).
        return a - (seed + b) * 241 ^ Integer.rotateLeft(cover, 28) + b;
    }

    // 5) خلط البايتات (حتى 32)
    public byte[] scrambleBytes(byte[] data, int pepper) {
        int p = pepper ^ seed;
        int b0 = Integer.bitCount(p) ^ 0x12BCB64D;
        int acc = 314357325;
        // Output length is min(data.length, 32), and each output byte depends on every input byte
        // before it through b0 and acc.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte is sign-extended, so 0x80 enters as -128 with all upper bits set; the
            // expression is data[i] ^ p ^ (b0 - p).
            int s = b0 + (data[i] ^ p ^ b0 - p);
            // Arithmetic shift: b0 becomes s ^ (s >> (acc & 31)), and a shift of 0 makes b0 zero.
            b0 = s ^ s >> (acc & 31);

            for (int k = 0; k < 3; k++) {
                // The added term depends only on b0 and p, which stay fixed here, so acc grows by
                // three times the same amount.
                acc += Integer.rotateRight(b0, p & 31) + (Integer.lowestOneBit(p) ^ b0);
            }

            acc = acc ^ p ^ acc + p;
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 1) - b0) ^ p.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) - b0 ^ p);
        }
        return out;
    }

    // 6) هاش لمصفوفة long
    public long hashLongs(long[] values) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x12BCB65D;
        int vec = 314357341;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int[] taps = new int[3];

            // Folds the long by XORing its halves into the low word: 0x0000000500000003 becomes 5
            // ^ 3 = 6.
            state = ((state + mix) * 895 - (state + vec)) ^ (int) (v ^ (v >>> 32));
            taps[0] = (state + seed) * 849;
            // Parses as (seed | vec) ^ (vec & 0x26).
            taps[1] = (seed | vec) ^ vec & 0x26;
            taps[2] = (mix + vec) * 215;

            for (int k = 0; k < 3; k++) {
                vec += Integer.rotateLeft(mix, mix & 31) ^ Integer.rotateLeft(state, taps[k] & 31);
            }

            // Parses as (mix + (mix ^ state ^ ((mix | seed) ^ (mix & 0x4A)))) ^ (vec - seed).
            int mixed = mix + (mix ^ state ^ ((mix | seed) ^ mix & 0x4A)) ^ vec - seed;
            int round = 3;
            do {
                // The first branch changes neither mixed nor state, so if the test holds once it
                // holds for all three rounds; vec is then XORed three times with state minus its
                // lowest set bit, which nets out to one XOR.
                if ((mixed ^ state) != 29) {
                    vec = Integer.lowestOneBit(state) ^ state ^ vec;
                } else {
                    mixed += mixed * mixed + vec * round;
                }
            } while (--round > 0);
            // The next element starts from the bit count of mixed XOR state.
            mix = Integer.bitCount(mixed) ^ state;
        }

        // The low 32 bits of the result are vec; the high 32 bits are rotateLeft(vec, 30) ^ mix ^
        // state.
        return ((long) (Integer.rotateLeft(vec, 30) ^ mix ^ state) << 32) ^ (vec & 0xFFFFFFFFL);
    }

    // 7) هاش لسلسلة مع قيمة ابتدائية
    public int hashString(String text, int init) {
        int h1 = init ^ seed;
        int h2 = 314357672;
        int h3 = Integer.reverse(h1) ^ 0x12BCB7A8;

        // For null or empty text the loop is skipped and the result depends only on init and seed.
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int[] taps = new int[2];
            int t = h3 ^ Integer.rotateLeft(h3, h1 & 31);
            // The previous h2 only reaches this step as a shift count, through its low five bits.
            int shift = h2 & 31;
            taps[0] = t << shift;
            taps[1] = Integer.rotateLeft(h1, shift);

            for (int k = 0; k < 2; k++) {
                // t - (h1 * t - (taps[k] + t)) simplifies to 2t - h1 * t + taps[k].
                t -= h1 * t - (taps[k] + t);
            }

            int u = t - (h1 + ch) * 639;
            // h2 ^ (h1 ^ h2) cancels to h1, so w is h1.
            int w = h2 ^ (h1 ^ h2);
            h3 = ((u | ch) ^ u & 0xCD) + u;
            // h3 ^ h3 is 0, so h2 becomes w - ((w | h3) ^ (w & 0x4F)).
            h2 = w - ((h3 ^ h3) + ((w | h3) ^ w & 0x4F));

            int round = 4;
            do {
                // Parses as h1 ^ (((h3 | ch) ^ (h3 & 0x6E)) - (h3 - seed)).
                int r = h1 ^ ((h3 | ch) ^ h3 & 0x6E) - (h3 - seed);
                // round counts 4, 3, 2, 1, so each round uses a different shift and rotate amount.
                int sh = round & 31;
                h1 = r + ((r >> sh) - Integer.rotateLeft(r, sh));
            } while (--round > 0);
        }
        // Parses as (rotateLeft(h2, 16) + h3) ^ h1.
        return Integer.rotateLeft(h2, 16) + h3 ^ h1;
    }

    // 8) تقسيم النص معكوسًا إلى قائمة مقاطع
    public List<String> splitList(String text) {
        int regime = seed;
        int mix = Integer.reverseBytes(regime) ^ 0x12BCB799;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Same reversed first-64 reading as splitHashed; the character is only appended, so
            // cut positions depend on seed and position, not on the text.
            char ch = s.charAt(limit - 1 - i);
            mix ^= regime - seed;
            for (int k = 0; k < 2; k++) {
                mix += regime + 314357657;
                // Parses as ((0x12BCB799 | regime) ^ 1) ^ (mix - regime).
                regime ^= (0x12BCB799 | regime) ^ 1 ^ mix - regime;
            }
            // Parses as (seed | mix) ^ (mix & 0x184).
            regime = (seed | mix) ^ mix & 0x184;

            cur.append(ch);
            if (((Integer.rotateLeft(314357657, 6) ^ regime ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Returns the ArrayList itself; it is empty for null or empty text.
        return out;
    }

    // 9) تجميع القيم المخلوطة في سلال حسب باقي القسمة على 10
    public Map<Integer, List<Integer>> groupByMod10(int[] values) {
        int base = seed;
        int b = Integer.reverseBytes(base) ^ 0x12BCB802;
        int mix = 314357762;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates buckets in ascending key order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] taps = new int[3];
            // a, mix and b are computed without v, so the bucket chosen for each position depends
            // only on seed and the index.
            int a = b - ((mix + mix) * 621 + (base + b) * 551)
                    + ((Integer.highestOneBit(mix) ^ mix) - (Integer.reverseBytes(base) ^ base));
            mix += base << (a & 31) ^ a << (seed & 31);
            b = a + (a + mix) * 415;
            taps[0] = (base + seed) * 717;
            taps[1] = Integer.highestOneBit(seed) ^ base;
            taps[2] = Integer.rotateLeft(b, seed & 31);
            for (int k = 0; k < 3; k++) {
                // Each pass overwrites b, so b leaves the loop as taps[2] + mix.
                b = taps[k] + mix;
            }

            // Masking the sign bit keeps the remainder in 0..9: a masked value of 1234567 lands in
            // bucket 7.
            int bucket = ((Integer.rotateLeft(mix, 18) - b ^ base) & 0x7FFFFFFF) % 10;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores the value XORed with b, not v itself; XORing again with the same b recovers
            // v.
            list.add(v ^ b);
        }
        return buckets;
    }

    // 10) خلط البايتات مع nonce
    public byte[] mixBytes(byte[] data, int nonce) {
        int state = nonce ^ seed;
        int a = 314358220;
        int b = Integer.bitCount(state) ^ 0x12BCB9CC;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // Parses as (state + a) ^ (lowestOneBit(x) ^ state); for the byte -128, lowestOneBit
            // gives 128.
            int p = state + a ^ (Integer.lowestOneBit(x) ^ state);
            // p ^ p cancels, so q is b ^ (p * p).
            int q = b ^ (p ^ p ^ p * p);

            for (int k = 0; k < 4; k++) {
                // a ^ ((p + q) ^ reverseBytes(p) ^ a) cancels a, so each round sets a to (p + q) ^
                // reverseBytes(p) for the current q.
                a ^= p + q ^ (Integer.reverseBytes(p) ^ a);
                q -= (seed ^ a) + (p >> (a & 31));
            }

            // Parses as p ^ (((seed | a) ^ (a & 0xE9)) - (p - x)), so the raw byte enters both
            // here and in the next line.
            state = p ^ ((seed | a) ^ a & 0xE9) - (p - x);
            b = q + (a - x - ((state | a) ^ state & 0x21D));

            for (int k = 0; k < 4; k++) {
                a += state * state + (state ^ b);
                // Parses as b + a + ((b | a) ^ (b & 0x339)), feeding each new a into b.
                b = b + a + ((b | a) ^ b & 0x339);
            }

            // The cast keeps the low 8 bits of rotateLeft(a, 12) ^ state ^ b; output length equals
            // the capped input length.
            out[i] = (byte) (Integer.rotateLeft(a, 12) ^ state ^ b);
        }

        return out;
    }

    // 11) تقسيم النص معكوسًا إلى مقاطع
    public String[] splitTokens(String text) {
        int drift = seed;
        int state = Integer.reverse(drift) ^ 0x12BCB9E2;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int q = 4;
            do {
                // Parses as (state - rotateRight(drift, seed & 31)) ^ lowestOneBit(seed), applied
                // four times with the same drift.
                state = state - Integer.rotateRight(drift, seed & 31) ^ Integer.lowestOneBit(seed);
            } while (--q > 0);

            int spin = state * seed;
            state = spin + (314358242 + spin) * 15;
            // Only ch & 31 reaches drift, so characters 32 apart act alike here: 'A' (65) and 'a'
            // (97) both give 1.
            drift += Integer.rotateLeft(314358242, ch & 31);

            cur.append(ch);
            // The mask 5 tests bits 0 and 2; a cut needs both to be zero.
            if (((Integer.rotateLeft(314358242, 19) ^ drift ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // 12) تجميع القيم (معكوسة) في سلال حسب باقي القسمة على 7
    public Map<Integer, List<Integer>> groupByMod7(int[] values) {
        int state = seed;
        int other = Integer.bitCount(state) ^ 0x12BCB81F;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Visits the first n elements from last to first: for 40 values it reads indices 31
            // down to 0.
            int v = values[n - 1 - i];
            int t = state + Integer.rotateRight(314357791, state & 31);
            // Parses as t - ((t ^ seed) + (314357791 - seed)).
            state = t - ((t ^ seed) + (314357791 - seed));
            other -= state - seed;

            // The square wraps, so this signed test can hold for large or negative state.
            if (state * state < state) {
                // v reaches the running state only in this branch, through other, and so affects
                // the buckets of later elements.
                other -= state ^ v;
            } else {
                state ^= 314357790 - (Integer.reverseBytes(other) ^ state);
            }

            // The mask keeps the value non-negative, so % 7 gives a bucket from 0 to 6.
            int bucket = ((Integer.rotateLeft(314357791, 10) ^ state ^ other) & 0x7FFFFFFF) % 7;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores v ^ other, using other after this element's update.
            list.add(v ^ other);
        }
        return buckets;
    }

    // 13) تقسيم النص معكوسًا إلى مقاطع
    public String[] splitSegments(String text) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x12BCB97B;
        int acc = 314358139;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // The character is only appended; the state below never reads it, so cut positions
            // depend on seed and position alone.
            char ch = s.charAt(limit - 1 - i);
            state += (Integer.reverseBytes(acc) ^ acc) - (mix + mix) * 549;
            int k = 2;
            int h;
            do {
                // (acc | acc) ^ (acc & 0x15D) is acc with bits 0x15D cleared.
                int base = (acc | acc) ^ acc & 0x15D;
                // acc does not change in this loop, so h keeps the value from the last pass, where
                // k is 1.
                h = base + ((base + k) * 581 ^ base * acc);
            } while (--k > 0);

            // Parses as acc ^ ((state + state) * 491 + (h + h) * 855).
            int t = acc ^ (state + state) * 491 + (h + h) * 855;
            mix = (state >> (seed & 31)) + h;
            acc = t - (state + mix - (t + t));

            cur.append(ch);
            // Only bit 1 is tested, so a cut is made when that bit of the mixed value is zero.
            if ((2 & (Integer.rotateLeft(acc, 12) ^ mix ^ state)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // 14) خلط int (النتيجة لا تعتمد على المدخل)
    public int mixInt(int x) {
        Integer.reverseBytes(x ^ seed);

        int mix = 314357924;
        for (int i = 0; i < 2; i++) {
            // Two rounds of mix ^= mix - seed, starting from a fixed constant.
            mix ^= mix - seed;
        }

        int b = Integer.rotateLeft(mix, seed & 31) ^ (seed ^ mix);
        int a = mix + (Integer.rotateRight(b, mix & 31) - (b >> (seed & 31)));

        int round = 2;
        int t;
        do {
            // a and seed do not change in the loop, so both passes compute the same t.
            t = seed ^ a ^ (a + seed) * 759;
        } while (--round > 0);

        // Parses as (rotateLeft(a, 2) + t) ^ b.
        return Integer.rotateLeft(a, 2) + t ^ b;
    }

    // 15) خلط int باستخدام MixHasher2
    public int mixWithChecksum(int x) {
        // A new MixHasher2 is built on each call, and this object's seed is not passed to it; its
        // scrambleInt output is the checksum mixed below.
        MixHasher2 h2 = new MixHasher2();
        int checksum = h2.scrambleInt(x);
        int a = seed ^ checksum;
        int b = Integer.reverseBytes(a) ^ 0x12BCB656;
        // Parses as 0x12BCB656 ^ (seed + a).
        int mix = 0x12BCB656 ^ seed + a;

        // Parses as a + ((mix >> (a & 31)) ^ (lowestOneBit(mix) ^ a)).
        int k2 = a + (mix >> (a & 31) ^ (Integer.lowestOneBit(mix) ^ a));

        for (int i = 0; i < 2; i++) {
            mix = (b >> (b & 31)) - (mix ^ Integer.reverse(checksum));
            // Parses as b - (((b + i) * 265) ^ rotateRight(b, mix & 31)).
            b -= (b + i) * 265 ^ Integer.rotateRight(b, mix & 31);
        }

        // Parses as (b - checksum) ^ rotateLeft(((k2 >>> (b & 31)) + (seed + mix)) ^ mix, 26) ^ b.
        return b - checksum ^ Integer.rotateLeft((k2 >>> (b & 31)) + (seed + mix) ^ mix, 26) ^ b;
    }

    // 16) خلط القيم ثم ترتيبها بالإدراج
    public int[] sortInts(int[] values, boolean desc) {
        int mix = seed;
        int salt = Integer.reverseBytes(mix) ^ 0x12BCB746;
        int t = 314357574;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // The output holds mixed values, not the inputs; its length is min(values.length, 32).
        int[] vec = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];

            // Parses as t - ((mix ^ seed) - (t + x) * 391).
            int s = t - ((mix ^ seed) - (t + x) * 391);
            t = s + (s - salt);
            int u = mix + (seed + mix);

            int rot = 3;
            do {
                // The first branch sets t to highestOneBit(seed), 262144 for the default seed, and
                // leaves u unchanged, so once taken it repeats for the remaining rounds.
                if (Integer.rotateLeft(u, seed & 31) > 30) {
                    t ^= Integer.highestOneBit(seed) ^ t;
                } else {
                    int w = t + salt;
                    u ^= w * 865 + w;
                }
            } while (--rot > 0);

            // t ^ t is 0, so d is 2t.
            int d = (t ^ t) + (t + t);
            mix = d + (x ^ salt ^ Integer.rotateLeft(d, d & 31));

            vec[i] = Integer.rotateLeft(t, 6) ^ mix ^ salt;
        }

        // Stable insertion sort over the mixed values: equal values never move past each other.
        // Ascending, [5, 2, 9] shifts 5 right for 2 and leaves 9 in place, giving [2, 5, 9]. At
        // most 496 comparisons for 32 elements.
        for (int i = 1; i < n; i++) {
            int v = vec[i];
            int j = i - 1;

            while (j >= 0) {
                // desc flips the comparison, so larger values move to the front.
                boolean cond = desc ? vec[j] < v : vec[j] > v;
                if (!cond) {
                    break;
                }
                vec[j + 1] = vec[j];
                j--;
            }
            // j stops one slot before the insertion point, or at -1 when v belongs at the front.
            vec[j + 1] = v;
        }
        return vec;
    }

    // 17) هاش لمصفوفة ثنائية الأبعاد مع قراءة كل صف معكوسًا
    public long hashGridAlt(int[][] grid) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x12BCB9D2;
        int mix = 314358226;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            int cols = (row == null) ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within its first 16 cells: a 20-cell row is read
                // from index 15 down to 0.
                int cell = grid[i][(cols - 1) - j];

                // Parses as acc - rotateRight(acc, mix & 31) - (mix + cell) * 427.
                int t = acc - Integer.rotateRight(acc, mix & 31) - (mix + cell) * 427;
                int p;
                int q;
                // Signed comparison; the first branch also changes state, while the second only
                // derives p and q from current values.
                if ((Integer.lowestOneBit(cell) ^ state) < t) {
                    state -= (t ^ mix) - (Integer.reverseBytes(t) ^ t);
                    p = t - mix;
                    q = Integer.lowestOneBit(state) ^ state;
                } else {
                    p = Integer.lowestOneBit(t) ^ t;
                    q = Integer.reverse(state) ^ mix;
                }
                // mix takes p and q from whichever branch ran.
                mix -= p - q;
                // When t & 31 is 0 the unsigned shift is 0 and acc becomes 2t.
                acc = t + (t >>> (t & 31));
            }
        }

        // The low 32 bits of the result are mix; the high 32 bits are (rotateLeft(mix, 22) +
        // state) ^ acc.
        return ((long) (Integer.rotateLeft(mix, 22) + state ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    // 18) هاشات تراكمية لكل عنصر
    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x12BCB7AF;
        int c = 314357679;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long running = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as a - ((b >>> (b & 31)) - (c + a)).
            int t = a - ((b >>> (b & 31)) - (c + a));
            b = (Integer.reverseBytes(seed) ^ t) - Integer.rotateLeft(t, t & 31);
            // t - t is 0, so c becomes c + (reverse(v) ^ c), with v entering bit-reversed.
            c += (Integer.reverse(v) ^ c) - (t - t);

            int u = t - t * t;
            a = u ^ (u + u) * 509;

            for (int k = 0; k < 2; k++) {
                // a is not changed inside this loop, so both rounds take the same branch; the
                // first multiplies into b twice, the second sets c to the same shifted a twice.
                if ((a & 0x16F ^ (a | seed)) <= a) {
                    b ^= b * v;
                } else {
                    c = a << (seed & 31);
                }
            }

            // running wraps modulo 2^64. out[i] is minus the sum of the packed values of elements
            // 0..i, so out[i] - out[i-1] is minus element i's packed value.
            running -= ((long) (Integer.rotateLeft(c, 14) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    // 19) تقسيم النص إلى قائمة مقاطع
    public List<String> splitWords(String text) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x12BCB6EE;
        int mix = 314357486;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Unlike the reversed splitters, this one reads characters in their original order.
            char ch = s.charAt(i);
            switch ((state + state) * 937 & 3) {
                case 0:
                    acc ^= (acc + seed) * 399 - (state >> (seed & 31));
                    break;
                case 1:
                    acc -= Integer.rotateRight(state, mix & 31);
                    break;
                default:
                    mix ^= Integer.bitCount(mix);
                    break;
            }

            // state takes both mix and acc before the per-character rounds.
            state ^= mix ^ acc;

            for (int k = 0; k < 3; k++) {
                // Parses as state -= (mix | ch) ^ (mix & 0x3A5); mix is fixed in this loop, so
                // only state and acc change.
                state -= (mix | ch) ^ mix & 0x3A5;
                // Parses as acc ^= (mix - state) + (mix ^ state).
                acc ^= mix - state + (mix ^ state);
            }

            int t = mix - (mix << (state & 31));
            // Parses as t - (((t | ch) ^ (t & 0x2BC)) + (seed + t)).
            mix = t - (((t | ch) ^ t & 0x2BC) + (seed + t));
            acc -= mix * acc + (mix - acc);

            cur.append(ch);
            // Tests bit 1 of (rotateLeft(mix, 17) + state) ^ acc; segments keep the text order.
            if (((Integer.rotateLeft(mix, 17) + state ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // 20) تحجيم قيم double
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x12BCB6B9;
        int other = 314357433;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bits enter: 1.0, 2.0 and 0.5 all have a zero low
            // word, so each gives lo = 0.
            int lo = (int) Double.doubleToLongBits(values[i]);

            int k = 2;
            // Runs twice, with k equal to 1 and then 0 inside the body.
            while (k-- > 0) {
                state += (acc | other) ^ acc & 0x1B6;
                // Parses as ((acc + other) * 225) ^ (state + k).
                acc = (acc + other) * 225 ^ state + k;
            }

            acc ^= Integer.rotateLeft(state, other & 31) - Integer.rotateRight(other, state & 31);
            state += (state + lo) * 987 ^ (other + lo) * 345;
            other ^= (lo | acc) ^ acc & 0x80;

            // The multiplier is 1 to 128 and the divisor at least 1, so the magnitude never
            // exceeds 128 times the input; zero stays zero, NaN stays NaN and infinities keep
            // their sign. Casting before Math.abs avoids int overflow for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(other, 30) ^ acc ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    // 21) آخر فهرس تطابق فيه الحالة المخلوطة القيمة target، أو -1
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 314357898;
        int c = Integer.reverseBytes(a) ^ 0x12BCB88A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as a - ((a - v) ^ (a >>> (c & 31))).
            int p = a - (a - v ^ a >>> (c & 31));
            // Parses as c ^ ((c + c) * 521 - (reverse(b) ^ p)).
            int q = c ^ (c + c) * 521 - (Integer.reverse(b) ^ p);
            int r;
            if (q << (seed & 31) >= p) {
                Integer.rotateRight(q, seed & 31);
                r = Integer.rotateLeft(q, seed & 31);
            } else {
                // (p | p) ^ (p & 0x134) is p with bits 0x134 cleared; r is p XORed with that plus
                // the rotated b.
                r = p ^ ((p | p) ^ p & 0x134) + Integer.rotateRight(b, v & 31);
            }
            // a takes the chosen r XOR reverse(b) ^ b, feeding the next element.
            a = r ^ (Integer.reverse(b) ^ b);
            int h = Integer.highestOneBit(q) ^ a;
            c = q + (h ^ a - seed);
            b -= Integer.highestOneBit(seed) ^ a;
            // found is overwritten on every match, so the last matching index among the first 32
            // wins; with no match or empty input it stays -1.
            if ((Integer.rotateLeft(b, 24) - c ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    // 22) تقسيم النص معكوسًا إلى قائمة مقاطع
    public List<String> splitGroups(String text) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x12BCB9AA;
        int acc = 314358186;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] taps = new int[2];
            char ch = s.charAt(limit - 1 - i);
            // Parses as acc ^= mix * mix + (acc << (state & 31)).
            acc ^= mix * mix + (acc << (state & 31));
            int x = state * acc;
            // Parses as (x | acc) ^ (x & 0x2CC).
            state = (x | acc) ^ x & 0x2CC;
            // Only ch & 31 enters, as a shift count on state.
            mix = x + (state << (ch & 31));
            taps[0] = seed * acc;
            taps[1] = Integer.reverse(acc) ^ mix;
            for (int k = 0; k < 2; k++) {
                mix = (Integer.reverseBytes(taps[k]) ^ state) - taps[k] * state;
            }

            cur.append(ch);
            // Tests bit 2; a cut is made when that bit is zero.
            if (((Integer.rotateLeft(acc, 26) + state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // 23) قيم مخلوطة بطول المدخل (القيم نفسها لا تدخل في الحساب)
    public int[] transformInts(int[] values) {
        int sA = seed;
        int sC = Integer.bitCount(sA) ^ 0x12BCB964;
        int sB = 314358116;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Parses as sB - ((sA >>> (sC & 31)) - (reverse(sB) ^ sA)).
            int t = sB - ((sA >>> (sC & 31)) - (Integer.reverse(sB) ^ sA));
            int sD = (seed ^ sC) + (sC >>> (t & 31));
            // sA ^ sA is 0, so sB becomes t.
            sB = t - (sA ^ sA);
            // Parses as (sD + sA + (sB & ~0x2FB)) ^ sD.
            int u = sD + sA + ((sB | sB) ^ sB & 0x2FB) ^ sD;

            int k = 3;
            do {
                sA -= (sA + sB) * 937 + (Integer.bitCount(seed) ^ sA);
                // Parses as sB ^= sB - k - (lowestOneBit(u) ^ u), with k counting 3, 2, 1.
                sB ^= sB - k - (Integer.lowestOneBit(u) ^ u);
            } while (--k > 0);

            sC = Integer.rotateRight(u, seed & 31);
            // Parses as (rotateLeft(sB, 1) - sC) ^ sA.
            out[i] = Integer.rotateLeft(sB, 1) - sC ^ sA;
        }
        return out;
    }

    // 24) تحجيم قيم double
    public double[] rotateDoubles(double[] values) {
        int c = seed;
        int a = Integer.bitCount(c) ^ 0x12BCBA16;
        int b = 314358294;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            a ^= Integer.rotateRight(c, a & 31);
            int x = c ^ (a ^ b);
            int sh = x & 31;
            // >>> binds tighter than &, so mode is (a >>> sh) & 3; modes 2 and 3 both take the
            // final branch.
            int mode = a >>> sh & 3;
            if (mode == 0) {
                // (x | x) ^ (x & 0x15F) is x with bits 0x15F cleared.
                a ^= a + x - ((x | x) ^ x & 0x15F);
            } else if (mode == 1) {
                a -= b * b - Integer.rotateLeft(b, sh);
            } else {
                b ^= x - b ^ Integer.rotateLeft(x, a & 31);
            }

            int y = x + Integer.rotateRight(a, a & 31);
            for (int k = 0; k < 2; k++) {
                // When (y ^ a) > k the subtracted amount is a - a, so a is left unchanged.
                a -= (y ^ a) > k ? a - a : Integer.rotateRight(y, seed & 31) - (y + a) * 669;
            }
            int z = b + a;
            // Parses as y ^ (z + z).
            c = y ^ z + z;

            // Same scaling as scaleDoubles: multiplier 1 to 128, divisor |a| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 13) - a ^ c) & 0x7F) + 1.0)
                    / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    // 25) تحجيم قيم double
    public double[] foldDoubles(double[] values) {
        int c = seed;
        int a = Integer.reverse(c) ^ 0x12BCBA13;
        int b = 314358291;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);

            // Parses as c + (reverseBytes(seed) ^ b ^ (b - c)).
            int p = c + (Integer.reverseBytes(seed) ^ b ^ b - c);
            int q;
            // a + lo wraps, so this signed test can flip for large values.
            if (a + lo <= p) {
                p = Integer.reverse(b) ^ a;
                q = a * lo ^ (Integer.reverse(a) ^ p);
            } else {
                // Parses as a ^ (p + p).
                q = a ^ p + p;
            }
            int r = p * b;
            // Parses as b += r + ((q | seed) ^ (q & 0x5D)).
            b += r + ((q | seed) ^ q & 0x5D);
            a = q ^ (Integer.highestOneBit(seed) ^ p ^ (Integer.highestOneBit(p) ^ q));
            // Parses as p ^ ((b >>> (a & 31)) - (a + p) * 647).
            c = p ^ (b >>> (a & 31)) - (a + p) * 647;

            // Multiplier 1 to 128 over |a| + 1, so the output magnitude is at most 128 times the
            // input.
            out[i] = values[i] * (((Integer.rotateLeft(b, 29) - a ^ c) & 0x7F) + 1.0)
                    / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    // 26) خلط عددين في int
    public int mixPair(int x, int y) {
        // x and y start out symmetric, but x is also used alone as a shift below, so mixPair(x, y)
        // and mixPair(y, x) generally differ.
        int mix = y ^ x ^ seed;
        int carry = Integer.reverseBytes(mix) ^ 0x12BCB818;
        // The product wraps, so this signed test works on the wrapped value.
        if ((carry + seed) * 411 > 27) {
            mix += (mix >> (carry & 31)) + (mix + mix) * 295;
            Integer.rotateRight(mix, seed & 31);
        }

        // With the default seed, seed & 31 is 17 and base is 314357784 >>> 17 = 2398.
        int base = 314357784 >>> (seed & 31);
        int shift = x & 31;
        int spread = base >>> shift;
        // Shifting left by 2 or more clears the two low bits, giving case 0; for the default seed,
        // x & 31 of 1 also gives 4796 & 3 = 0, and only x & 31 of 0 gives 2398 & 3 = 2.
        switch (base << shift & 3) {
            case 0:
                mix += x * spread;
                break;
            case 1:
                // Parses as (mix | spread) ^ (mix & 0x2F7).
                spread = (mix | spread) ^ mix & 0x2F7;
                break;
            case 2:
                spread <<= mix & 31;
                break;
            default:
                // mix - mix is 0, so base is reduced by rotateRight(mix, base & 31).
                base += mix - mix - Integer.rotateRight(mix, base & 31);
                break;
        }

        int tail = (seed + mix) * 565 + (base - spread);
        // Parses as mix ^ (rotateLeft(spread, 5) - tail).
        return mix ^ Integer.rotateLeft(spread, 5) - tail;
    }

    // 27) تقسيم النص معكوسًا إلى مقاطع
    public String[] splitChunks(String text) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x12BCB716;
        int acc = 314357526;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = state - acc * state;
            // t - (t - seed) is seed, so state restarts from seed for every character.
            state = t - (t - seed);
            // Parses as mix * mix + ((acc | state) ^ (state & 0x14E)).
            acc = mix * mix + ((acc | state) ^ state & 0x14E);
            int u = mix + (state + acc) * 417;
            for (int k = 0; k < 3; k++) {
                // u and ch are fixed here, so acc gets the same value each pass and state grows by
                // (seed + acc) * 245 three times.
                acc = (u + ch) * 505;
                state += (seed + acc) * 245 - (acc ^ acc);
            }
            // Parses as u ^ (u >> (acc & 31)).
            mix = u ^ u >> (acc & 31);

            cur.append(ch);
            // A cut needs the three low bits to be zero, about one character in eight.
            if (((Integer.rotateLeft(acc, 16) - state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // 28) دمج عددين في long عبر القاسم المشترك الأكبر
    public long combineLongAlt(int hi, int lo) {
        int mix = hi ^ lo ^ seed;
        int carry = Integer.bitCount(mix) ^ 0x12BCB746;
        int acc = 314357574 - (carry + 314357574) * 671;

        for (int i = 0; i < 2; i++) {
            // mix -= mix * hi is mix * (1 - hi); with hi = 1, mix becomes 0 and stays 0, and carry
            // then grows by acc alone.
            mix -= mix * hi;
            carry += mix + acc + mix * acc;
        }

        // Parses as carry ^ (mix * hi + mix * mix).
        int left = carry ^ mix * hi + mix * mix;
        int right = acc + hi + (mix - hi);
        int tail = left - (left + hi) * 501;

        // As in combineLong, widening before Math.abs and adding 1 keeps both operands positive,
        // so the gcd is at least 1.
        long a = Math.abs((long) hi) + (right & 0xFF) + 1L;
        long b = Math.abs((long) lo) + (acc & 0xFF) + 1L;
        // القاسم المشترك الأكبر
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int term, (rotateLeft(acc, 5) - tail) ^ right, is sign-extended before XOR with the
        // gcd.
        return a ^ (Integer.rotateLeft(acc, 5) - tail ^ right);
    }

    // 29) تجميع القيم (معكوسة) في سلال حسب باقي القسمة على 15
    public Map<Integer, List<Integer>> groupByMod15(int[] values) {
        int state = seed;
        int b = Integer.reverseBytes(state) ^ 0x12BCB873;
        int mix = 314357875;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards, as groupByMod7 does.
            int v = values[n - 1 - i];
            int sum = mix + v;
            // Parses as b - (mix * v - sum), so v enters both through the product and through sum.
            int t = b - (mix * v - sum);
            state = (b << (state & 31)) + (mix - state) - ((mix ^ t) + (seed + t) * 533);
            // Parses as ((t + state) * 291) ^ (sum * 367).
            b = (t + state) * 291 ^ sum * 367;
            int u = Integer.rotateRight(b, state & 31) - (Integer.bitCount(v) ^ state);
            // Parses as u ^ (((seed | state) ^ (state & 0x1CF)) + (state - u)).
            mix = u ^ ((seed | state) ^ state & 0x1CF) + (state - u);

            // The sign mask keeps the bucket in 0..14; unlike groupByMod10, the value v itself
            // shapes the bucket.
            int bucket = ((Integer.rotateLeft(mix, 28) ^ state ^ b) & 0x7FFFFFFF) % 15;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    // 30) هاش لمصفوفة long
    public long hashLongsAlt(long[] values) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x12BCB6A1;
        int vec = 314357409;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // >>> binds tighter than ^, so this XORs the long's two halves, as hashLongs does.
            int folded = (int) (v ^ v >>> 32);
            int t = mix + (state ^ seed);
            // Parses as t ^ ((t + vec) * 995 - (seed ^ state)).
            int u = t ^ (t + vec) * 995 - (seed ^ state);
            for (int k = 0; k < 3; k++) {
                // Parses as vec -= (state + state) ^ (u - state); state and u are fixed here, so
                // vec drops by three times the same amount.
                vec -= state + state ^ u - state;
            }
            // folded enters only as a shift count, so only its low five bits reach mix; vec is
            // shifted arithmetically.
            mix = u ^ vec >> (folded & 31);
        }

        // The low 32 bits are vec; the high 32 bits are (rotateLeft(vec, 2) + state) ^ mix.
        return ((long) (Integer.rotateLeft(vec, 2) + state ^ mix) << 32) ^ (vec & 0xFFFFFFFFL);
    }

    // 31) آخر فهرس تطابق فيه الحالة المخلوطة القيمة target، أو -1
    public int findIndexAlt(int[] values, int target) {
        int a = seed ^ target;
        int b = 314357701;
        int c = Integer.bitCount(a) ^ 0x12BCB7C5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as (a * seed) - (seed * c), with wrapping.
            a = a * seed - seed * c;
            for (int k = 0; k < 3; k++) {
                if (c * b > b) {
                    // Parses as (c - a) ^ (a + a).
                    a = c - a ^ a + a;
                } else {
                    b -= a ^ k;
                }
            }
            // b is added to its own rotation by seed & 31.
            b += Integer.rotateLeft(b, seed & 31);
            c += (seed | c) ^ c & 0xBD;
            // As in findIndex, a later match overwrites an earlier one, so the last match wins, or
            // -1 if none.
            if ((Integer.rotateLeft(b, 26) ^ a ^ c) == target) {
                found = i;
            }
        }
        return found;
    }

    // 32) تحجيم قيم double
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x12BCB72A;
        int other = 314357546;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            // Parses as acc += (acc + other) ^ ((acc | other) ^ (acc & 0x130)).
            acc += acc + other ^ ((acc | other) ^ acc & 0x130);

            int k = 1;
            // Starts at 1, so the body runs once, with k equal to 0 inside.
            while (k-- > 0) {
                if (acc * state > k) {
                    other ^= Integer.rotateRight(acc, acc & 31) + Integer.rotateRight(acc, state & 31);
                } else {
                    state = ((state | acc) ^ acc & 0x348) + (state ^ other);
                }
            }

            // Parses as state ^ (seed + acc + (lo ^ other)).
            int t = state ^ seed + acc + (lo ^ other);
            other -= Integer.rotateRight(other, other & 31);
            state = t - other;
            // acc + acc wraps, so this signed test can hold or fail for large values of either
            // sign.
            if (acc + acc >= 14) {
                acc -= other - seed;
            } else {
                state = state + state - (Integer.reverse(seed) ^ acc);
            }

            // Multiplier 1 to 128 over |state| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(other, 8) ^ acc ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    // 33) خلط البايتات مع nonce
    public byte[] scatterBytes(byte[] data, int nonce) {
        int state = nonce ^ seed;
        int a = 0x12BCB81E ^ Integer.reverse(state);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // b is recomputed from a and state for every byte.
            int b = (a + state) * 837;
            int c;
            // Parses as ((a | seed) ^ (a & 0x2C1)) < 17; only the first branch updates state from
            // the byte before the switch.
            if (((a | seed) ^ a & 0x2C1) < 17) {
                c = a - seed * a;
                state ^= (c + x) * 977 - (Integer.highestOneBit(b) ^ c);
            } else {
                c = (a ^ b) - (seed + state);
            }

            switch ((b ^ b) & 3) {
                case 0:
                    // state is rotated by c & 31 and then increased by b - state.
                    state = Integer.rotateRight(state, c & 31) + (b - state);
                    break;
                case 1:
                    b ^= c - x - (state >>> (b & 31));
                    break;
                case 2:
                    b ^= ((c | c) ^ c & 0xC7) + ((b | b) ^ b & 0xFD);
                    break;
                case 3:
                    state -= (seed + c) * 105 + (state + state) * 747;
                    break;
                default:
                    c += state + b;
                    break;
            }

            // Parses as state -= (x ^ state) + (c & ~0x15E), with the byte sign-extended.
            state -= (x ^ state) + ((c | c) ^ c & 0x15E);
            int d = (c | b) ^ b & 0x2AB;
            // d - (d + d) * 449 is d - 898d, so a becomes -897 * d.
            a = d - (d + d) * 449;
            // The cast keeps the low 8 bits of (rotateLeft(b, 24) - a) ^ state.
            out[i] = (byte) (Integer.rotateLeft(b, 24) - a ^ state);
        }
        return out;
    }

    // 34) تقسيم النص معكوسًا إلى قائمة مقاطع
    public List<String> splitPieces(String text) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x12BCBA22;
        int acc = 314358306;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Parses as state -= (acc | ch) ^ (acc & 0x72), so the character enters before the
            // rounds.
            state -= (acc | ch) ^ acc & 0x72;
            for (int k = 0; k < 3; k++) {
                // acc ^ acc is 0, so mix is reverseBytes(seed) ^ state; each pass overwrites it.
                mix = (acc ^ acc) + (Integer.reverseBytes(seed) ^ state);
                // reverse(k) is 0, 0x80000000 and 0x40000000 for k of 0, 1 and 2.
                state = (Integer.reverse(k) ^ state) - state * seed;
            }

            // Parses as mix ^ ((seed | acc) ^ (acc & 0x32D)).
            int t = mix ^ ((seed | acc) ^ acc & 0x32D);
            int k = 4;
            // Runs four times with k equal to 3, 2, 1, 0 inside; t stays fixed while acc moves, so
            // the branch can change between rounds.
            while (k-- > 0) {
                if ((Integer.lowestOneBit(acc) ^ acc) > t) {
                    acc += seed * t;
                } else {
                    acc -= t >>> (k & 31);
                }
            }

            // Parses as (t & 0x36) ^ (t | acc).
            mix = t & 0x36 ^ (t | acc);
            int u = acc - (Integer.rotateLeft(acc, state & 31) + acc * mix);
            acc = u - ((seed | u) ^ u & 0x2CF);

            cur.append(ch);
            // A cut needs the three low bits to be zero.
            if (((Integer.rotateLeft(acc, 15) ^ mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // 35) تقسيم النص إلى قائمة مقاطع
    public List<String> splitParts(String text) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x12BCB861;
        int acc = 314357857;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads characters in their original order.
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // acc is fixed in this loop, so state grows by the same amount (acc + acc) ^
                // ((seed | acc) ^ (acc & 0x1AA)) four times.
                state += acc + acc ^ ((seed | acc) ^ acc & 0x1AA);
                // Parses as mix += ((mix | acc) ^ (mix & 0x12F)) ^ (mix + mix).
                mix += (mix | acc) ^ mix & 0x12F ^ mix + mix;
            }

            int t = mix + (mix ^ ch);
            switch (Integer.rotateRight(acc, t & 31) & 3) {
                case 0:
                    // acc - (acc - seed - 0) is seed, so this case resets acc to seed.
                    acc -= acc - seed - (acc ^ acc);
                    break;
                case 1:
                    acc -= Integer.bitCount(seed) ^ state;
                    break;
                case 2:
                    // Parses as t += (t & ~0x2D7) ^ (acc + state).
                    t += (t | t) ^ t & 0x2D7 ^ acc + state;
                    break;
                case 3:
                    t -= state << (state & 31);
                    break;
                default:
                    t += t * ch;
                    break;
            }

            // Each character feeds mix, then acc, then state, in that order.
            mix = t + acc * state;
            acc ^= (mix + ch) * 115;
            state += mix + acc;

            cur.append(ch);
            // A cut needs the three low bits to be zero.
            if (((Integer.rotateLeft(acc, 10) + state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // 36) تقسيم النص إلى مقاطع
    public String[] splitFragments(String text) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x12BCB6DA;
        int acc = 314357466;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Arithmetic shift, so a negative mix keeps its sign in t.
            int t = mix >> (state & 31);
            int u = t + state;
            // Signed test; only small or negative sums get the character-based recomputation.
            if (u <= 1) {
                u = (state << (ch & 31)) + (acc + state) * 441 + state;
                acc = (t + acc) * 843 ^ acc;
            }

            int w = u + (acc + t) * 663;
            // t + w - (w + w) is t - w, so mix is t ^ (t - w).
            mix = t ^ t + w - (w + w);
            // (seed ^ w) ^ w cancels to seed, so state is mix with its lowest set bit cleared, XOR
            // seed.
            state = Integer.lowestOneBit(mix) ^ mix ^ (seed ^ w) ^ w;
            for (int k = 0; k < 4; k++) {
                int r = state + ((acc >> (acc & 31)) - (mix >>> (ch & 31)));
                // Four rounds, each XORing r with its own rotation by mix & 31.
                state = r ^ Integer.rotateRight(r, mix & 31);
            }

            cur.append(ch);
            // The mask 6 tests bits 1 and 2; a cut needs both to be zero.
            if (((Integer.rotateLeft(acc, 16) - state ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // 37) نسخ الخريطة مع إضافة البادئة ولاحقة سداسية عشرية لكل مفتاح
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x12BCB751;
        int acc = 314357585;
        // A LinkedHashMap keeps the source's iteration order; a null source returns it empty.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", and its hashCode drives the branches
            // below.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Holds when doubling mix does not increase it, i.e. mix <= 0 or on overflow; for the
            // default seed 447217 the else branch runs first.
            if (mix + mix <= mix) {
                // acc - seed - (acc - mix) simplifies to mix - seed.
                state ^= acc - seed - (acc - mix);
            } else {
                acc += mix;
            }

            int shift = hash & 31;
            int t;
            if (Integer.rotateRight(acc, shift) < mix) {
                // mix + (acc - mix) is acc, so t takes acc before acc itself changes.
                t = mix + (acc - mix);
                acc -= hash * state;
            } else {
                t = mix - (Integer.reverseBytes(hash) ^ mix);
            }

            mix = t + state * state;
            int u = acc + (Integer.rotateLeft(acc, mix & 31) - (mix >> shift));
            acc = u + (u * u - (Integer.bitCount(u) ^ mix));
            // Integer.toHexString gives 1 to 8 lowercase unsigned hex digits without leading
            // zeros, so prefix "p_" and name "id" give keys like "p_id" plus that suffix. If two
            // built keys coincide, the later put replaces the value and keeps the first position.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 28) + state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    // 38) تقسيم النص معكوسًا إلى مقاطع
    public String[] splitRuns(String text) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x12BCB892;
        int acc = 314357906;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Parses as state - (((state | mix) ^ (state & 0x1DC)) - ((mix | acc) ^ (mix &
            // 0xDC))).
            int t = state - (((state | mix) ^ state & 0x1DC) - ((mix | acc) ^ mix & 0xDC));
            for (int k = 0; k < 3; k++) {
                // t - t is 0, so r is acc + (seed ^ t).
                int r = acc + ((seed ^ t) + (t - t));
                acc = r + ((r | mix) ^ r & 0x154);
            }

            // Parses as acc - ((t & ~0x20B) + (t ^ seed)).
            int u = acc - (((t | t) ^ t & 0x20B) + (t ^ seed));
            state = t ^ Integer.reverse(seed);
            // u - u is 0, so mix becomes mix * (1 + u), wrapping.
            mix += u * mix - (u - u);

            int round = 2;
            do {
                if (mix >> (u & 31) > round) {
                    // With the default seed this adds state << 17 to state.
                    state += state << (seed & 31);
                } else {
                    state ^= (mix + state) * 155;
                }
            } while (--round > 0);

            int w = u + ch;
            // w - w * 577 is -576 * w, so acc becomes u ^ (-576 * w).
            acc = u ^ w - w * 577;

            cur.append(ch);
            // The mask 6 tests bits 1 and 2.
            if (((Integer.rotateLeft(acc, 21) - state ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // 39) هاش لسلسلة مع قيمة ابتدائية (يعتمد على طول النص فقط)
    public int hashStringAlt(String text, int init) {
        int h1 = init ^ seed;
        int h2 = 314357474;
        int h3 = Integer.bitCount(h1) ^ 0x12BCB6E2;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            // Parses as h3 ^ (h2 * h1).
            int t = h3 ^ h2 * h1;
            for (int k = 0; k < 3; k++) {
                int r = (h1 ^ t) - (h1 >> (h1 & 31));
                // Parses as r ^ ((h1 + h1) ^ (r ^ h1)); r cancels, leaving (2 * h1) ^ h1, the same
                // on every pass: h1 = 5 gives 10 ^ 5 = 15.
                h2 = r ^ (h1 + h1 ^ (r ^ h1));
            }
            // Parses as (h1 - h2 * seed - h2) ^ t.
            int u = h1 - h2 * seed - h2 ^ t;
            // Parses as ((u | seed) ^ (u & 0x36E)) ^ u.
            h3 = (u | seed) ^ u & 0x36E ^ u;
            h1 = h2 ^ seed;
        }
        // Parses as (rotateLeft(h2, 10) + h3) ^ h1.
        return Integer.rotateLeft(h2, 10) + h3 ^ h1;
    }

    // 40) توليد نص من محارف قابلة للطباعة (32..95) بطول المدخل
    public String encodePrintable(String text) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x12BCB71F;
        int acc = 314357535;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Only ch & 31 reaches mix, as a rotate amount.
            mix ^= Integer.rotateRight(mix, ch & 31);
            for (int k = 0; k < 3; k++) {
                // Parses as state ^= (state - mix == 24) ? seed + mix : state >>> (seed & 31).
                state ^= state - mix == 24 ? seed + mix : state >>> (seed & 31);
            }

            int k = 1;
            // Starts at 1, so the body runs once, with k equal to 0.
            while (k-- > 0) {
                int t = state | acc;
                // Parses as ((state & 0x172) ^ t) != acc.
                if ((state & 0x172 ^ t) != acc) {
                    mix -= (acc ^ ch) + (t ^ state & 0x329);
                } else {
                    mix ^= Integer.rotateRight(state, k & 31);
                }
            }

            // Parses as acc -= (mix + mix) * 61 - (mix + acc) * 517.
            acc -= (mix + mix) * 61 - (mix + acc) * 517;
            int u = state ^ (Integer.reverse(mix) ^ acc);
            // Parses as u ^ ((acc + u) ^ (reverse(u) ^ acc)).
            state = u ^ (acc + u ^ (Integer.reverse(u) ^ acc));
            // A masked value of 33 gives character 65, 'A'; output length equals the capped input
            // length.
            cur.append((char) (((Integer.rotateLeft(acc, 12) + state ^ mix) & 0x3F) + 32));
        }
        return cur.toString();
    }

    // 41) توزيع أوزان المحارف على 5 خانات
    public int[] countSlots(String text) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x12BCB7A5;
        int acc = 314357669;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        // Five counters; empty or null text returns all zeros.
        int[] counts = new int[5];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int round = 3;
            do {
                int t = acc - state * state;
                // round counts 3, 2, 1, so acc takes mix * round with a different weight each
                // pass.
                acc = t + (mix - seed + mix * round);
            } while (--round > 0);

            int u = acc + (acc + seed);
            // Parses as mix -= state - ch - (highestOneBit(seed) ^ u).
            mix -= state - ch - (Integer.highestOneBit(seed) ^ u);
            int w = state ^ u;
            acc = u + (w + w);
            int r = state - Integer.rotateRight(acc, seed & 31);
            // Parses as r + ((r * mix) ^ ((r | acc) ^ (r & 0x2D3))).
            state = r + (r * mix ^ ((r | acc) ^ r & 0x2D3));
            // The sign mask keeps the slot in 0..4, and each character adds 1 to 4, so the total
            // of all counts lies between the character count and four times it.
            counts[((Integer.rotateLeft(acc, 17) + state ^ mix) & 0x7FFFFFFF) % 5] += (state & 3) + 1;
        }
        return counts;
    }

    // 42) تحجيم قيم double
    public double[] skewDoubles(double[] values) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int acc = 314357759;

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            // Parses as (mix - acc) + (reverse(seed) ^ mix).
            int t = mix - acc + (Integer.reverse(seed) ^ mix);
            // Parses as acc - (t * acc + (lowestOneBit(lo) ^ acc)).
            int u = acc - (t * acc + (Integer.lowestOneBit(lo) ^ acc));
            int sh = u & 31;
            mix ^= t << sh;
            // Signed comparison of u with its own rotation by sh.
            if (Integer.rotateLeft(u, sh) <= u) {
                int w = t + (t + u);
                // (w | w) is w, so t becomes (w & 0x305) ^ w ^ (seed + mix), that is (w & ~0x305)
                // ^ (seed + mix).
                t = w & 0x305 ^ (w | w) ^ seed + mix;
            } else {
                mix += u ^ t;
            }

            int sh2 = mix & 31;
            // Signed shift of mix by sh2 is added to t unless t << sh2 equals u.
            if (t << sh2 != u) {
                t += mix >> sh2;
            } else {
                mix ^= (seed ^ mix) - Integer.rotateRight(t, sh2);
            }

            // Parses as u ^ ((lo | t) ^ (t & 0xE7)), carrying the value's low bits into the next
            // element.
            acc = u ^ ((lo | t) ^ t & 0xE7);
            // Multiplier 1 to 128, divided by |t| + 1 after the int is widened, so
            // Integer.MIN_VALUE does not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) - t ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

}
