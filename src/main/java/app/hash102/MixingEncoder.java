/*
 * Turns strings, ints, longs, bytes, doubles and maps into deterministic scrambled results. These
 * include tallies keyed by trimmed text plus a hex suffix, buckets of masked ints, split pieces of
 * text, printable encodings, weighted histograms and packed 64-bit values. Each method copies the
 * public seed field into local state and mixes it with its input through rotations, bit reversals,
 * xors and wrapping int arithmetic. The same seed and input always give the same output. No method
 * writes seed, so calls may come in any order, but assigning seed changes the result of every
 * later call. Array inputs are read up to 32 elements, strings up to 64 characters and matrices up
 * to 16 by 16, and a null array, string or map acts as empty.
 */
package app.hash102;

import app.hash72.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixingEncoder {
    /**
     * Public and mutable. Every method reads it at call time, so results depend on the value it
     * holds when the call starts.
     */
    public int seed = 750209;
    public final long key;

    public MixingEncoder() {
        key = 755428196L;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by the
     * hex form of a 0..31 value drawn from the running state. Equal trimmed strings can therefore
     * land under different keys, and a null element counts as the empty string. The LinkedHashMap
     * keeps keys in the order they first appear.
     */
    public Map<String, Integer> tallyStrings(String[] ss) {
        int acc = seed;
        int twist = Integer.reverse(acc) ^ 0x2D06EEBB;
        int pivot = 755429051;
        // A null array gives cap 0, so the loop is skipped and an empty map is returned.
        int cap = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = ss[i];
            // Calling hashCode on null is avoided; a null element feeds 0 into the state instead.
            int hs = s == null ? 0 : s.hashCode();
            twist = twist - seed - (pivot + acc) * 233;
            for (int k = 0; k < 2; k++) {
                // The test is re-evaluated on each of the two passes because pivot changes inside
                // the first branch.
                if (pivot * acc != pivot) pivot += pivot >> (pivot & 31) ^ (seed + acc) * 653;
                else twist ^= (Integer.reverse(k) ^ pivot) + (acc - k);
            }
            pivot = acc - hs;
            acc -= twist - hs;
            String base = (s == null ? "" : s).trim();
            int tail = (Integer.rotateLeft(pivot, 27) + twist) ^ acc;
            // This local key shadows the final field of the same name. Masking with 31 keeps the
            // suffix to one or two hex digits; for example, tail & 31 = 26 turns " ab " into ab1a.
            String key = base + Integer.toHexString(tail & 31);
            Integer cur = m.get(key);
            // The first sighting of a key stores 1, and each later sighting adds 1 to the stored
            // count.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 4, reading the input from its last element to
     * its first. Each stored entry is the input xored with that step's seal, not the raw value.
     * Only buckets that received an entry exist in the map, in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketizeInts(int[] xs) {
        int mix = Integer.reverseBytes(seed);
        int pool = 755429109;
        int seal = mix ^ 0x2D06EEF5;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            // lim - 1 - idx walks backwards; with lim 3 the reading order is xs[2], xs[1], xs[0].
            int value = xs[lim - 1 - idx];
            for (int k = 0; k < 3; k++) {
                pool = pool - Integer.rotateRight(pool, seal & 31);
            }
            // The expression seal + seal - ((seal + seal) >> (seal + seal & 31)) recurs on the
            // next two lines. Here + binds before &, so the shift count is (2 * seal) & 31.
            pool += (Integer.reverseBytes(seed) ^ pool) - (pool ^ (seal + seal - ((seal + seal) >> (seal + seal & 31))));
            int fine = Integer.rotateRight(pool, (seal + seal - ((seal + seal) >> (seal + seal & 31))) & 31);
            seal = (seal + seal - ((seal + seal) >> (seal + seal & 31))) ^ fine;
            Integer.reverseBytes(value);
            for (int k = 0; k < 2; k++) {
                pool = pool + fine - seed;
            }
            int h = fine ^ (Integer.rotateLeft(pool, 19) + seal);
            // Clearing the sign bit keeps the remainder in 0..4; a negative h would otherwise give
            // a negative key. For h = -7, h & 0x7FFFFFFF is 2147483641, and % 5 gives 1.
            int bucket = (h & 0x7FFFFFFF) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Entries are stored masked by the current seal, so equal inputs at different
            // positions usually store different numbers.
            list.add(value ^ seal);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) longs, so count 100 gives 64 and count -5 gives an empty
     * list. count also enters the starting state through seed ^ count, so it shapes the values as
     * well as the length.
     */
    public List<Long> generateLongs(int count) {
        int seed2 = seed ^ count;
        int flip = Integer.reverseBytes(seed2);
        int store = 755429133;
        int ctl = flip ^ 0x2D06EF0D;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x = store * store;
            Integer.highestOneBit(store);
            for (int k = 0; k < 4; k++) {
                int mixed = Integer.reverse(store) ^ seed2;
                seed2 = Integer.rotateLeft(store, seed2 & 31) + mixed;
            }
            // + binds tighter than ^, so this is ctl ^ ((ctl << (seed & 31)) + x).
            int t = ctl ^ (ctl << (seed & 31)) + x;
            seed2 += (t ^ i) - (store ^ seed2);
            int branch = (t | i) ^ (t & 0x000001E5);
            // The two low bits of branch pick one of four updates to t, store or seed2, so the
            // state path differs from step to step.
            switch (branch & 3) {
                case 0: t *= seed2; break;
                case 1: store = seed2 - seed; break;
                case 2: seed2 = seed2 - (seed2 >>> (t & 31) ^ (t + t) * 501); break;
                case 3: t = t - (seed2 + seed) * 7; break;
                default: store = store ^ (t + t); break;
            }
            int mix = t + (seed2 ^ i);
            ctl = mix - ((mix | seed) ^ (mix & 0x0000008E));
            // The unsigned mask keeps store's bits as the low half without sign extension.
            long lower = (long) store & 0xFFFFFFFFL;
            long upper = (long) (Integer.rotateLeft(store, 24) + ctl ^ seed2);
            // Shifting left by 32 discards the sign extension of upper. The high half of each long
            // is upper's int and the low half is store.
            out.add((upper << 32) ^ lower);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of |a| + (z & 0xFF) + 1 and |b| + (w & 0xFF) + 1, xored
     * with a further mix of z, w and y. z and w are derived from a, b and seed.
     */
    public long gcdMixLong(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.bitCount(t) ^ 0x2D06ED9B;
        int v = 755428763 - Integer.rotateRight(755428763, u & 31);
        // The equality test on u - seed chooses between a multiply-add chain and u ^ reverse(u).
        int w = u - seed == 11 ? t * v - (v + u) * 959 + seed + (u + u) : u ^ Integer.reverse(u);
        // (t ^ t) is 0, so z is t - 2t * 717 with wrapping.
        int z = t - ((t + t) * 717 + (t ^ t));
        int y = u * u;
        z = z + ((z + z) * 199 + (w ^ z));
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive. The +
        // 1 keeps both operands at least 1, so the loop ends with a positive divisor. For example,
        // a = 10 with z & 0xFF = 5 gives left = 16.
        long left = Math.abs((long) a) + (z & 0xFF) + 1;
        long right = Math.abs((long) b) + (w & 0xFF) + 1;
        // Euclid's algorithm on the two offsets
        while (right != 0) {
            long tmp = left;
            left = right;
            // Worked trace for left 12 and right 18: (12,18) becomes (18,12), then (12,6), then
            // (6,0), leaving 6.
            right = tmp % right;
        }
        // + binds before ^, so this is left ^ (z ^ (rotateLeft(w, 12) + y)). The int part is
        // sign-extended, so a negative mix sets all upper 32 bits of the result.
        return left ^ (z ^ Integer.rotateLeft(w, 12) + y);
    }

    /**
     * Produces one long per input element, up to 32. Each out[i] is the running xor of the
     * per-step words for elements 0..i, so later entries accumulate earlier ones.
     */
    public long[] prefixXorLongs(int[] src) {
        int seed0 = seed;
        int acc = Integer.reverse(seed0) ^ 0x2D06EC15;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long seal = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // v & -v isolates the lowest set bit of v; 12 gives 4 and 0 gives 0. Only that bit of
            // each input reaches the state.
            seed0 = seed0 - (acc - ((v & -v) ^ 0x2D06EC15)) + seed0 * seed;
            acc = 755428373 - seed + (seed0 ^ Integer.reverse(seed));
            for (int k = 0; k < 4; k++) {
                acc = acc + (((v & -v) ^ 0x2D06EC15) - (seed ^ 0x2D06EC15));
                seed0 = (755428373 >> (seed0 & 31)) + (acc - k);
            }
            // Each step's word has a mixed int in its high half and a constant in its low half.
            // Because the constant is xored in every step, the low half of seal is that constant
            // after odd counts and 0 after even counts, as in out[0] and out[1]. Inside, - binds
            // before ^.
            seal ^= ((((long) (Integer.rotateLeft(755428373, 21) - acc ^ seed0)) & 0xFFFFFFFFL) << 32) ^ (755428373L & 0xFFFFFFFFL);
            out[i] = seal;
        }
        return out;
    }

    /**
     * Scrambles one int. x is passed through Mixer3.scrambleInt and the result is folded with seed
     * through fixed multiply, rotate and xor steps. x reaches the output only through that call's
     * result.
     */
    public int mixValue(int x) {
        int sOp = new Mixer3().scrambleInt(x);
        int seed2 = seed ^ sOp;
        int left = Integer.bitCount(seed2) ^ 0x2D06EE04;
        int a = seed2 + (seed2 - sOp) + ((755428868 >> (seed & 31)) - (left ^ seed));
        // (a | a) is a, so c is a with the 0xD4 bits cleared; for a = 0xFF, c is 0x2B.
        int c = (a | a) ^ (a & 0x000000D4);
        int b = a + (a + c) * 419;
        Integer.reverse(seed);
        // Four rounds; each rotates left by b & 31, and b stays fixed across the rounds.
        for (int k = 0; k < 4; k++) left = left + (c + left) * 689 - Integer.rotateLeft(left, b & 31);
        int d = b + (seed + b) * 655;
        return Integer.rotateLeft(c, 28) ^ d ^ left;
    }

    /**
     * Maps each of up to 32 ints to one output int. brand and sig carry from element to element,
     * so output i depends on inputs 0..i.
     */
    public int[] scrambleInts(int[] xs) {
        int seedAcc = Integer.bitCount(seed);
        int brand = 755428634;
        int sig = seedAcc ^ 0x2D06ED1A;
        int cap = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            for (int k = 2; k >= 0; k--) {
                // Runs with k = 2, 1, 0. The wrapped product sig * brand can be negative, which
                // passes the <= 21 test.
                if ((sig * brand) <= 21) sig -= (brand | k) ^ (brand & 0x000001E8);
            }
            Integer.rotateRight(brand, v & 31);
            sig += (v + brand) * 573;
            // folded uses brand as it stood before this element changes it on the next line.
            int folded = brand ^ Integer.reverseBytes(brand);
            brand = (seed | sig) ^ (sig & 0x00000282);
            out[i] = folded ^ Integer.rotateLeft(brand, 26) - sig;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces. After each character is appended,
     * one bit of the evolving state decides whether to close the current piece. Joining the pieces
     * gives back those characters in order, no piece is empty, and null or empty input gives an
     * empty array.
     */
    public String[] splitIntoChunks(String s) {
        int seedAcc = seed;
        int reversed = Integer.reverse(seedAcc);
        int keyword = 755428302;
        int brand = reversed ^ 0x2D06EBCE;
        String inStr = s == null ? "" : s;
        int len = Math.min(inStr.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = inStr.charAt(i);
            // keyword is recomputed from brand and seedAcc before each character.
            keyword = Integer.rotateRight(brand, brand & 31) - (keyword ^ seedAcc);
            for (int k = 0; k < 3; k++) {
                int shift = keyword & 31;
                seedAcc += Integer.rotateLeft(seedAcc, shift) + ((brand | seedAcc) ^ (brand & 0x0000003B));
                keyword ^= brand >> shift;
            }
            seedAcc = brand + seed;
            int b = (keyword | c) ^ (keyword & 0x00000139);
            // b mixes in the character, so the text content steers which state word changes in the
            // four arms.
            switch (b & 3) {
                case 0: brand ^= seedAcc; break;
                case 1: seedAcc -= (seed + seedAcc) * 905 + (keyword ^ c); break;
                case 2: keyword -= seedAcc >>> (seed & 31) ^ keyword + seedAcc; break;
                case 3: seedAcc = brand + c; break;
                default: brand = (Integer.lowestOneBit(c) ^ seedAcc) + (seedAcc ^ seedAcc); break;
            }
            brand = brand - (Integer.rotateRight(keyword, keyword & 31) + (brand + seedAcc));
            buf.append(c);
            // A clear bit 1 closes the piece after this character; a value of 5 (binary 101)
            // closes it, while 6 (binary 110) does not.
            if ((((Integer.rotateLeft(keyword, 27) ^ seedAcc) ^ brand) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the trailing piece only when it holds characters, so no empty string is added.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns 15 weighted bins. Each of the first 64 characters adds 1 to 4 to one bin chosen by
     * the evolving state. For n characters read, the bins sum to between n and 4n, and null gives
     * all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int mix = Integer.bitCount(state);
        int accum = 755428627;
        int sig = mix ^ 0x2D06ED13;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            int c = in.charAt(i);
            accum = accum - (sig ^ seed);
            // (accum | accum) ^ (accum & 0x16F) equals accum with the 0x16F bits cleared.
            int k = (accum | accum) ^ (accum & 0x0000016F);
            switch (k & 3) {
                case 0: accum = sig - c; break;
                case 1: state = Integer.rotateRight(sig, seed & 31); break;
                case 2: state = state - ((sig | state) ^ (sig & 0x000000FC)); break;
                case 3: sig = sig + ((accum >> (sig & 31)) + Integer.rotateLeft(sig, seed & 31)); break;
                default: sig = state - state - ((c | state) ^ (state & 0x00000089)); break;
            }
            int h = sig ^ (sig ^ seed) + (accum ^ sig);
            sig = h - ((accum >>> (seed & 31)) + (Integer.reverseBytes(state) ^ h));
            // Clearing the sign bit and taking % 15 keeps the index in 0..14. Inside, + binds
            // before ^.
            bins[((Integer.rotateLeft(accum, 29) + sig ^ state) & 0x7FFFFFFF) % 15] += (sig & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of 0..31. The
     * suffix is drawn from a state that mixes in each string's hashCode, with 0 used for null. Key
     * order follows first appearance.
     */
    public Map<String, Integer> countTrimmedStrings(String[] xs) {
        int c = seed;
        int dKey = Integer.reverseBytes(c) ^ 0x2D06EEE1;
        int ks = 755429089;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h = s == null ? 0 : s.hashCode();
            int rotAmt = ks & 31;
            // (dKey - dKey) is 0, and - binds before ^, so g is c ^ (dKey >> rotAmt).
            int g = c ^ (dKey >> rotAmt) - (dKey - dKey);
            ks = (Integer.highestOneBit(h) ^ dKey) - Integer.rotateRight(g, rotAmt);
            c = g + (g - dKey ^ (h ^ ks));
            for (int k = 0; k < 3; k++) {
                // c * c wraps modulo 2^32, so c changes on each of the three rounds.
                c += c * c;
                ks = ks - k + (dKey + k);
            }
            String base = (s == null ? "" : s).trim();
            // & 31 keeps the suffix to one or two hex digits, as in tallyStrings.
            String key = base + Integer.toHexString((Integer.rotateLeft(ks, 31) ^ c ^ dKey) & 31);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Returns cnt ints that come from the mixing state, not from copies of the input. Each input
     * value only steers a branch and, in one arm, idxMix. The derived ints are then sorted
     * ascending, or descending when the flag is set. Only the first 32 inputs count, and null
     * gives an empty array.
     */
    public int[] sortIntArray(int[] in, boolean descending) {
        int state = seed;
        int magnet = Integer.reverse(state) ^ 0x2D06EEC6;
        int cnt = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            Integer.reverseBytes(magnet);
            // The right side reads constants and state but not magnet, so after the loop magnet
            // holds that one value.
            for (int k = 0; k < 4; k++) magnet = Integer.bitCount(755429062) ^ 0x2D06EEC6 ^ 755429062 >> (state & 31);
            int idx = magnet - 755429062 + (state + seed);
            int idxMix = Integer.rotateRight(idx, idx & 31) ^ 0x6177CEBC ^ idx;
            // A wrapping comparison: without overflow, it holds exactly when v is negative. For
            // example, magnet 10 and v -3 give 13 > 10.
            if (magnet - v > magnet) {
                idxMix -= v ^ 0x2D06EEC6;
                magnet += Integer.lowestOneBit(idxMix) ^ magnet;
            } else {
                magnet ^= (magnet ^ 0x2D06EEC6) - (idxMix ^ idxMix);
            }
            // << binds before ^, so this is idxMix ^ (magnet << (seed & 31)).
            state = idxMix ^ magnet << (seed & 31);
            arr[i] = Integer.rotateLeft(755429062, 27) - magnet ^ state;
        }
        // insertion sort; descending when the flag is set
        for (int i = 1; i < cnt; i++) {
            int k = arr[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, which keeps ties in order. [3, 1, 2]
            // becomes [1, 2, 3], or [3, 2, 1] when descending.
            while (j >= 0 && (descending ? arr[j] < k : arr[j] > k)) { arr[j+1] = arr[j]; j--; }
            arr[j+1] = k;
        }
        return arr;
    }

    /**
     * Like gcdMixLong, this returns the gcd of two offset magnitudes of a and b, xored with a mix
     * of fail, pivot and state. The offsets are fail & 0xFF + 1 and pivot & 0xFF + 1, taken after
     * three mixing rounds.
     */
    public long mixPairLong(int a, int b) {
        int base = a ^ b ^ seed;
        int magnet = Integer.bitCount(base) ^ 0x2D06EE94;
        int pivot = 755429012 + (Integer.rotateLeft(base, seed & 31) - (Integer.reverse(seed) ^ 0x2D06EE94));
        // - binds before ^, so fail is base ^ (magnet - pivot).
        int fail = base ^ magnet - pivot;
        int ptr = pivot & 31;
        int state = magnet ^ (fail * a ^ Integer.rotateLeft(pivot, ptr));
        int turn = Integer.rotateLeft(pivot, seed & 31);
        // turn & 3 can be 0 to 3; both 2 and 3 reach the default arm.
        switch (turn & 3) {
            case 0: state = state + (fail * state + Integer.rotateRight(pivot, ptr)); break;
            // pivot - pivot is 0, so pivot is xored with state after the 0x346 bits are cleared.
            case 1: pivot = pivot ^ (pivot - pivot ^ ((state | state) ^ (state & 0x00000346))); break;
            // state + state - (state + state) is 0, so this arm leaves state unchanged.
            default: state = state - (state + state - (state + state)); break;
        }
        for (int k = 0; k < 3; k++) {
            fail = fail - (pivot * pivot ^ (pivot >> (pivot & 31)));
            pivot = pivot ^ ((fail + state) * 29);
        }
        // Casting to long before Math.abs and adding at least 1 keeps both operands positive,
        // including for Integer.MIN_VALUE.
        long left = Math.abs((long) a) + (fail & 0xFF) + 1;
        long right = Math.abs((long) b) + (pivot & 0xFF) + 1;
        // Euclid's algorithm on the two offsets
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // + binds before ^; the int mix is sign-extended into the long result.
        return left ^ (fail ^ Integer.rotateLeft(pivot, 17) + state);
    }

    /**
     * Returns the last index among the first 32 whose derived value cmp equals target, or -1 if
     * none does or xs is null. Candidates are never compared to target directly. Each one only
     * steers which branch updates the state, and the match is tested against a value built from
     * that state.
     */
    public int findMatchingIndex(int[] xs, int target) {
        int b = seed ^ target;
        int flipped = Integer.reverseBytes(b);
        int magnet = 755429183;
        int flux = flipped ^ 0x2D06EF3F;
        int count = (xs == null ? 0 : Math.min(xs.length, 32));
        int best = -1;
        for (int i = 0; i < count; i++) {
            int cand = xs[i];
            // Here * binds before ^, so scan is flux ^ magnet ^ (magnet * flux).
            int scan = flux ^ magnet ^ magnet * flux;
            magnet += scan - seed ^ magnet >>> (scan & 31);
            Integer.rotateRight(b, b & 31);
            for (int k = 0; k < 2; k++) {
                b = b + (Integer.rotateRight(scan, magnet & 31) - (scan ^ b));
            }
            // x ^ lowestOneBit(x) clears the lowest set bit of scan, so 12 gives 8.
            int limit = Integer.lowestOneBit(scan) ^ scan;
            if (limit <= cand) {
                magnet = magnet + (cand + magnet - (magnet + magnet) * 33) - (Integer.rotateRight(b, b & 31) + b * b);
            } else {
                scan = scan ^ ((scan << (cand & 31)) ^ (scan * scan));
            }
            b = b + (b - seed);
            // (scan ^ scan) is 0, so flux becomes scan + (magnet >> (seed & 31)).
            flux = scan - ((scan ^ scan) - (magnet >> (seed & 31)));
            int cmp = Integer.rotateLeft(magnet, 18) ^ b ^ flux;
            // A later match overwrites best, which is why the last matching index wins.
            if (cmp == target) best = i;
        }
        return best;
    }

    /**
     * Produces one byte per input byte, up to 32. salt joins seed in the starting state, and each
     * byte feeds k and s, so output i depends on bytes 0..i as well as salt.
     */
    public byte[] transformBytes(byte[] src, int salt) {
        int s = seed ^ salt;
        int k = Integer.reverse(s) ^ 0x2D06EEBD;
        int cap = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            // Bytes are signed, so 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte v = src[i];
            int round = 3;
            if ((s * s & 3) == 2) {
                Integer.rotateRight(k, 29);
            }
            int scaled;
            // The loop runs three times, with round at 3, 2 and 1; scaled keeps the value from the
            // last pass.
            do {
                scaled = (k + 755429053) * 397;
                k += k >>> 29 ^ ((scaled | round) ^ (scaled & 0x00000254));
            } while (--round > 0);
            int ln = (755429053 + k) * 801 - scaled * k;
            k += k + v;
            s = (Integer.lowestOneBit(v) ^ ln) - (755429053 - ln);
            // The cast keeps only the low 8 bits; + binds before ^.
            out[i] = (byte) (Integer.rotateLeft(755429053, 29) + k ^ s);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, and ragged rows
     * are read only to their own length. The low half of the result is spark, and the high half
     * mixes spark, seed and acc.
     */
    public long checksumMatrix(int[][] m) {
        int s = seed;
        int flipped = Integer.reverseBytes(s);
        int spark = 755429042;
        int acc = flipped ^ 0x2D06EEB2;
        int x = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < x; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int y = Math.min(row.length, 16);
            for (int j = 0; j < y; j++) {
                int v = m[i][j];
                for (int k = 0; k < 2; k++) {
                    // Two multiply-add rounds per cell, wrapping on overflow.
                    spark = spark + acc * spark - (s + s);
                }
                int t = (acc + s) * 553;
                int round = 3;
                int current;
                do {
                    current = seed;
                    // current is seed on every pass, so the test is t * seed != round for round 3,
                    // 2 and 1.
                    if (t * current != round) {
                        // Shifts spark left by the cell's low five bits, so zeros enter from the
                        // right and high bits drop off.
                        spark <<= v & 31;
                    } else {
                        t = ((spark | s) ^ (spark & 0x0000023B)) - spark * spark;
                    }
                } while (--round > 0);
                // acc carries across cells and rows into the next cell's t.
                acc = t - (t << (current & 31)) - ((Integer.reverse(current) ^ spark) - (s << (seed & 31)));
            }
        }
        long lo = (long) spark & 0xFFFFFFFFL;
        int hi = Integer.rotateLeft(spark, 30) ^ s ^ acc;
        // The unsigned mask on hi stops sign extension from reaching the xor with lo.
        return (((long) hi & 0xFFFFFFFFL) << 32) ^ lo;
    }

    /**
     * Scrambles one int with seed through a fixed sequence of reversals, rotations and one branch
     * chosen by comparing a scaled scatter with h.
     */
    public int scrambleScalar(int x) {
        int s = seed ^ x;
        int acc = Integer.reverseBytes(s);
        int scatter = 755429055;
        int h = acc ^ 0x2D06EEBF;
        h = h - Integer.rotateRight(h, seed & 31);
        h = h + (755428493 - (Integer.reverse(s) ^ h));
        for (int k = 0; k < 2; k++) {
            // With k = 0, red is 0; with k = 1, red is h.
            int red = h * k;
            if (red != scatter) scatter = scatter + (s - scatter);
            else h = h ^ (h - k - ((scatter | s) ^ (scatter & 0x000001BE)));
        }
        if ((scatter + scatter) * 23 <= h) {
            // (h - h) is 0, so h is xored with s shifted right unsigned by seed & 31.
            h = h ^ ((s >>> (seed & 31)) ^ (h - h));
            s = s - ((Integer.bitCount(h) ^ scatter) - ((seed + scatter) * 935));
        } else {
            scatter = (Integer.lowestOneBit(scatter) ^ h) + ((h | x) ^ (h & 0x0000025F));
        }
        // Rotates a combined value left by 25, adds h, then xors with s.
        return (Integer.rotateLeft((Integer.reverseBytes(seed) ^ s) + (x ^ scatter), 25) + h) ^ s;
    }

    /**
     * Encodes the first 64 characters into the same number of printable characters. Each code is
     * (packed & 63) + 32, which lies between a space and an underscore. Characters steer pitch, so
     * the output depends on the text and not only its length.
     */
    public String encodeText(String s) {
        int turbo = seed;
        int pitch = Integer.reverse(turbo) ^ 0x2D06EE4F;
        int chroma = 755428943;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // (pitch ^ pitch) is 0, and (turbo | turbo) ^ (turbo & 0xEC) is turbo with the 0xEC
            // bits cleared.
            chroma = chroma + (turbo >> (pitch & 31)) + ((turbo | turbo) ^ (turbo & 0x000000EC) ^ (pitch ^ pitch));
            pitch += (ch | chroma) ^ (chroma & 0x00000397);
            turbo -= chroma ^ turbo;
            for (int k = 0; k < 3; k++) turbo = (turbo ^ ((seed | pitch) ^ (pitch & 0x000002C9))) - chroma;
            int packed = Integer.rotateLeft(chroma, 27) - pitch ^ turbo;
            // For example, packed & 63 = 33 gives code 65, the letter A.
            int code = (packed & 63) + 32;
            buf.append((char) code);
        }
        return buf.toString();
    }

    /**
     * Produces one long per element, up to 32. Each out1[i] is the running xor of the step words
     * so far, and s1, c1 and m1 carry across steps.
     */
    public long[] deriveLongs(int[] seeds) {
        int s1 = seed;
        int a1 = Integer.reverseBytes(s1);
        int c1 = 755428450;
        int m1 = a1 ^ 0x2D06EC62;
        int n1 = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] out1 = new long[n1];
        long tail1 = 0L;
        for (int i = 0; i < n1; i++) {
            int v = seeds[i];
            s1 ^= (c1 + m1) * 481 + (Integer.bitCount(c1) ^ c1);
            int scaled = m1 + c1 * s1;
            int base = c1 + (s1 - s1);
            for (int k = 2; k >= 0; k--) {
                // The wrapped product decides, on each of three passes, which amount is subtracted
                // from s1.
                s1 -= (s1 + scaled) * 933 > 3 ? base + scaled : Integer.rotateRight(s1, seed & 31) - (base + k);
            }
            c1 = ((base | s1) ^ (s1 & 0x000002C8)) - (scaled - seed);
            for (int k = 4; k > 0; k--) {
                // Runs for k = 4 down to 1, xoring c1 into s1 or pulling s1 back depending on a
                // wrapped comparison.
                if (s1 - k > 18) c1 ^= s1;
                else s1 -= c1 + s1;
            }
            m1 = scaled + ((s1 >>> (scaled & 31)) - ((s1 | c1) ^ (s1 & 0x0000000F)));
            // Operator order makes this ((long) X << 32) ^ (c1 & 0xFFFFFFFFL), so c1 fills the low
            // half unsigned.
            tail1 ^= (long) (Integer.rotateLeft(c1, 26) - m1 ^ s1) << 32 ^ c1 & 0xFFFFFFFFL;
            out1[i] = tail1;
        }
        return out1;
    }

    /**
     * Combines two ints and seed into one int. The work runs through three glue rounds, a
     * three-entry walk that reshapes knot, and a final rotate and xor.
     */
    public int combineInts(int x, int y) {
        int mix = y ^ x ^ seed;
        int agg = Integer.bitCount(mix) ^ 0x2D06EE49;
        int glue = 0x2D06EE49 ^ (Integer.bitCount(x) ^ agg) - (mix + x);
        int cycles = 3;
        for (int i = 0; i < cycles; i++) {
            int sum = agg + glue;
            // The wrapped product sum * 531 decides on each round whether mix is replaced or glue
            // grows.
            if (sum * 531 < 7) mix = glue >> (x & 31);
            else glue += sum * 359 ^ (seed + mix) * 519;
        }
        int w = 3;
        int[] walk = new int[w];
        int twist = agg ^ (mix + x) * 931;
        int knot = twist - (Integer.rotateRight(mix, seed & 31) ^ twist * twist);
        int glue2 = glue - glue * x;
        int angle = mix + ((Integer.reverseBytes(x) ^ knot) + knot * mix);
        walk[0] = angle >> (x & 31);
        walk[1] = (seed + angle) * 139;
        walk[2] = Integer.rotateLeft(knot, knot & 31);
        // Each pass sets knot to 2 * knot - walk[i], using the three stages in order.
        for (int i = 0; i < w; i++) knot += knot - walk[i];
        int out = Integer.rotateLeft(glue2, 16) + knot;
        out = out ^ angle;
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a factor from 1 to 128, then divides by |tag| + 1. tag
     * and the factor evolve from the low 32 bits of each value's bit pattern. NaN stays NaN.
     */
    public double[] scaleDoubles(double[] vals) {
        int scalar = seed;
        int tag = Integer.bitCount(scalar) ^ 0x2D06EC87;
        int facet = 755428487;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern; 1.0
            // (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            tag -= tag * scalar;
            scalar += (facet + bits) * 687 ^ (tag + scalar) * 531;
            int mixed = scalar - bits ^ ((tag | scalar) ^ (tag & 0x00000254));
            if (bits + tag <= 7) {
                int folded = scalar ^ (scalar ^ mixed);
                scalar = folded ^ (folded + folded) * 585;
            } else {
                tag *= scalar;
            }
            facet = mixed - ((scalar ^ tag) + (Integer.reverse(seed) ^ scalar));
            // Converting tag to double before Math.abs avoids overflow for Integer.MIN_VALUE, and
            // the + 1.0 keeps the divisor at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(facet, 19) - tag ^ scalar) & 0x7F) + 1.0) / (Math.abs((double) tag) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into codes from 32 to 95, one per input character, with reg,
     * accum and seq carried from character to character.
     */
    public String encodeAscii(String s) {
        int reg = seed;
        int accum = Integer.bitCount(reg) ^ 0x2D06ECEA;
        int seq = 755428586;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            Integer.reverse(c);
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) accum -= seed ^ seq;
            // - binds before &, so t1 is (accum - reg) & 3, and both 2 and 3 reach the default
            // arm.
            int t1 = accum - reg & 3;
            switch (t1) {
                case 0: reg ^= seed * seq - (accum - c); break;
                case 1: seq += accum - c ^ accum + accum; break;
                default: seq -= Integer.rotateLeft(seq, seed & 31); break;
            }
            reg = (reg + seq) * 41;
            // An arithmetic shift of reg by accum's low five bits becomes the next accum.
            accum = reg >> (accum & 31);
            seq = seq + (seq * accum ^ accum - seq) - (accum >>> (reg & 31));
            int tail = (Integer.rotateLeft(seq, 26) + accum) ^ reg;
            int code = (tail & 63) + 32;
            b.append((char) code);
        }
        return b.toString();
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 8, reading forwards. Each stored entry is the
     * value xored with that step's mix, and only used buckets appear, in first-use order.
     */
    public Map<Integer, List<Integer>> groupInts9(int[] src) {
        int base = seed;
        int herd = Integer.bitCount(base);
        int flock = 755428362;
        int mix = herd ^ 0x2D06EC0A;
        int count = (src == null ? 0 : Math.min(src.length, 32));
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int val = src[i];
            Integer.rotateRight(flock, flock & 31);
            for (int k = 0; k < 2; k++) base = base + ((seed | mix) ^ (mix & 0x000002FE));
            int spread = mix ^ flock - base;
            // val enters the state only here, through grown, which then shapes flock.
            int grown = flock + (spread + val + (flock + flock) * 807);
            mix = spread - ((spread | base) ^ (spread & 0x0000006B));
            flock = grown ^ ((mix | grown) ^ (mix & 0x0000008D) ^ mix - base);
            // Clearing the sign bit and taking % 9 keeps the key in 0..8.
            int pick = ((Integer.rotateLeft(flock, 18) ^ base ^ mix) & 0x7FFFFFFF) % 9;
            List<Integer> buck = buckets.get(pick);
            if (buck == null) {
                buck = new ArrayList<>();
                buckets.put(pick, buck);
            }
            buck.add(val ^ mix);
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 12, reading from the last element to the first.
     * Each entry is stored xored with that step's drift.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] src) {
        int h = seed;
        int hash = Integer.reverseBytes(h);
        int hub = 755428613;
        int drift = hash ^ 0x2D06ED05;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = src[n - 1 - i];
            drift = drift ^ (drift - hub);
            int summit;
            // h + h wraps, so large h can double to a negative value and take this branch even for
            // small val.
            if (h + h <= val) {
                summit = hub * hub - Integer.rotateLeft(drift, val & 31);
                h = (h + val) - Integer.rotateRight(drift, summit & 31);
            } else {
                int alt = Integer.rotateRight(drift, seed & 31);
                summit = (hub ^ Integer.highestOneBit(h)) + alt;
            }
            for (int t = 0; t < 2; t++) {
                h -= summit + summit ^ h >>> (val & 31);
                drift -= h * drift;
            }
            hub = h - seed - summit * summit;
            // drift - drift is 0, so h becomes (seed | drift) ^ (drift & 0x2A4).
            h = drift - drift + ((seed | drift) ^ (drift & 0x000002A4));
            // Clearing the sign bit and taking % 13 keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(hub, 9) + drift ^ h) & 0x7FFFFFFF) % 13;
            List<Integer> buck = out.get(bucket);
            if (buck == null) {
                buck = new ArrayList<>();
                out.put(bucket, buck);
            }
            buck.add(val ^ drift);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of u & 31. The
     * state mixes in hashCode, or 0 for null, and steers one of four updates per step.
     */
    public Map<String, Integer> countMixedStrings(String[] parts) {
        int ref = seed;
        int climb = Integer.bitCount(ref);
        int waves = 755428287;
        int trend = climb ^ 0x2D06EBBF;
        int lim = (parts == null ? 0 : Math.min(parts.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = parts[i];
            int h = (s == null ? 0 : s.hashCode());
            int e = waves ^ (Integer.bitCount(ref) ^ ref);
            trend = trend - (ref >> (e & 31));
            waves = e * e;
            // >>> binds before &, so idx is (waves >>> (h & 31)) & 3.
            int idx = waves >>> (h & 31) & 3;
            switch (idx) {
                case 0: ref += h + waves ^ (waves + waves) * 581; break;
                case 1: ref = ref ^ ((ref + trend) * 459 + (Integer.highestOneBit(seed) ^ ref)); break;
                case 2: trend += (h + waves) * 951 - (ref - ref); break;
                default: waves = seed * ref; break;
            }
            String trimmed = (s == null ? "" : s).trim();
            int u = (Integer.rotateLeft(waves, 20) ^ ref) ^ trend;
            int mh = u & 31;
            String key = trimmed + Integer.toHexString(mh);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. count feeds mix, and phase counts down from k - 1 to 0
     * as a shift amount.
     */
    public List<Long> generateLongList(int count) {
        int s = seed;
        int mix = s ^ count;
        int flip = 0x2D06EE23 ^ Integer.reverse(mix);
        List<Long> outList = new ArrayList<>();
        int k = Math.min(64, Math.max(0, count));
        for (int i = 0; i < k; i++) {
            int phase = k - 1 - i;
            int lat = (s | mix) ^ (mix & 0x0000026E);
            flip ^= mix - mix;
            // surge is recomputed from lat and mix each step and becomes the low half of that
            // step's long.
            int surge = (lat & 0x0000010C) ^ (lat | mix);
            for (int r = 0; r < 4; r++) {
                flip = flip - (((flip | flip) ^ (flip & 0x000000FB)) + ((mix | flip) ^ (mix & 0x000001B0))) + (surge + mix) * 449;
            }
            // Java masks int shift counts to five bits, so for k = 64 the left shift repeats with
            // a period of 32 steps.
            mix ^= (mix >> (flip & 31)) + (mix << (phase & 31));
            // The unsigned mask stops sign extension; the high half mixes surge, mix and flip.
            long hi = ((long) (Integer.rotateLeft(surge, 5) ^ mix ^ flip) & 0xFFFFFFFFL) << 32;
            long lo = (long) surge & 0xFFFFFFFFL;
            outList.add(hi ^ lo);
        }
        return outList;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. A piece closes when bits 0 and 2 of
     * signal are both clear. Joining the pieces gives back those characters, no piece is empty,
     * and null input gives an empty array.
     */
    public String[] splitByMask(String input) {
        int critic = seed;
        int desk = Integer.reverse(critic);
        int ledger = 755429009;
        int sew = desk ^ 0x2D06EE91;
        String source = input == null ? "" : input;
        int cap = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char letter = source.charAt(i);
            int blend = sew + ((critic + sew) * 93 ^ (Integer.bitCount(letter) ^ critic));
            critic += (seed + blend) * 353;
            sew = blend - critic * ledger;
            // Compares the rotated sew as a signed int, so any value with its top bit set takes
            // the else branch.
            if (Integer.rotateRight(sew, letter & 31) >= 16) {
                sew += (ledger | critic) ^ (ledger & 0x0000026C);
                ledger = (ledger + letter) * 379;
            } else {
                ledger -= seed * ledger - ((ledger | ledger) ^ (ledger & 0x00000207));
            }
            current.append(letter);
            int signal = Integer.rotateLeft(ledger, 4) - sew ^ critic;
            // signal 10 (binary 1010) closes the piece, while 4 (binary 100) does not.
            if ((signal & 5) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) pieces.add(current.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Maps each of up to 32 ints to one output, with base and flux carried across elements.
     */
    public int[] mixIntArray(int[] src) {
        int base = seed;
        int stamp = Integer.bitCount(base);
        int flux = stamp ^ 0x2D06EC93;
        int dim = src == null ? 0 : Math.min(src.length, 32);
        int[] packed = new int[dim];
        for (int i = 0; i < dim; i++) {
            int val = src[i];
            int trace = base - (base + base) * 517;
            for (int k = 0; k < 3; k++) {
                // The constant is positive and nonzero, so an unsigned shift leaves it equal only
                // when seed & 31 is 0; otherwise the else branch runs on all three passes.
                if (755428499 >>> (seed & 31) == 755428499) flux = Integer.reverse(trace) ^ trace;
                else flux -= trace + 755428499 - (flux >> (trace & 31));
            }
            int step = Integer.rotateRight(755428499, flux & 31) + (trace ^ Integer.bitCount(seed));
            // val enters through its bit count here and through val ^ flux on the next line.
            flux = flux + flux + (Integer.bitCount(val) ^ flux);
            base = step - ((flux << 19) + (val ^ flux));
            packed[i] = Integer.rotateLeft(755428499, 15) - flux ^ base;
        }
        return packed;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces. Joining the pieces gives
     * those characters reversed, so "abc" yields pieces of "cba". A piece closes when bits 0 and 2
     * of pd are both clear.
     */
    public List<String> splitSegments(String text) {
        int ctr = seed;
        int mat = Integer.bitCount(ctr);
        int prop = 755428331;
        int seal = mat ^ 0x2D06EBEB;
        String t = text == null ? "" : text;
        int cap = Math.min(t.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char glyph = t.charAt(cap - 1 - i);
            ctr = ctr ^ (seal * ctr);
            for (int k = 0; k < 4; k++) {
                ctr = ctr - (ctr >> (glyph & 31)) + (prop ^ prop ^ Integer.rotateRight(prop, seal & 31));
            }
            // Shifting by seed & 31 fills the low bits of seal with zeros.
            seal = (seal ^ ((prop + seed) * 119 ^ ctr * seal)) << (seed & 31);
            for (int k = 0; k < 2; k++) {
                // seal - seal is 0, so the test is whether prop is non-negative.
                if (seal - seal <= prop) prop = ctr * ctr;
                else ctr -= (seal ^ prop) + ((seed | ctr) ^ (ctr & 0x000003D0));
            }
            acc.append(glyph);
            int pd = Integer.rotateLeft(prop, 18) + seal ^ ctr;
            if ((pd & 5) == 0) {
                segs.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) segs.add(acc.toString());
        return segs;
    }

    /**
     * Builds a new map with keys of prefix + key text + hex of a derived int. Values pass through
     * String.valueOf, so a null key or value becomes the text null. Entries follow m's iteration
     * order, and a later entry overwrites an earlier one if their built keys coincide.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int p = Integer.reverseBytes(h) ^ 0x2D06ECC0;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int dy0 = h + (h << (p & 31));
            if (755428544 + dy0 != hk) {
                // Rotating by 0 returns dy0 unchanged.
                p -= Integer.rotateRight(dy0, 0);
                // dy0 -= seed + dy0 leaves dy0 equal to -seed.
                dy0 -= seed + dy0;
            } else {
                p += 755428544 * p - p;
            }
            int shift = p & 31;
            int spread = dy0 - Integer.rotateLeft(dy0, shift);
            h = spread + ((Integer.reverseBytes(spread) ^ 0x2D06ECC0) - (0x2D06ECC0 ^ hk))
                    ^ p + hk + hk * 755428544;
            int n = 1;
            // n is 1, so this body runs once per entry.
            for (int i = 0; i < n; i++) {
                int dy = h ^ h - p - Integer.rotateLeft(p, shift);
                int dh = Integer.reverseBytes(p) ^ p;
                h = (dy + seed) * 539 + dh;
            }
            int tail = Integer.rotateLeft(755428544, 17) + p ^ h;
            // toHexString drops leading zeros, so the suffix is one to eight hex digits; negative
            // ints give eight.
            String combo = pre + k + Integer.toHexString(tail);
            out.put(combo, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the gcd of |x| + (h1 & 0xFF) + 1 and |y| + (f1 & 0xFF) + 1, xored with a mix of h1,
     * f1 and e1.
     */
    public long mixPairTwo(int x, int y) {
        int a = x ^ y;
        int b = a ^ seed;
        int c = Integer.bitCount(b) ^ 0x2D06ED5C;
        int d = c & 0xBE ^ (c | x) ^ Integer.rotateLeft(c, x & 31);
        // d + (b - d) is b under wrapping arithmetic.
        int e1 = d + (b - d);
        int f1 = 0x2D06ED5C ^ (seed + b) * 691;
        int g1 = b ^ (Integer.bitCount(x) ^ f1);
        for (int k = 0; k < 3; k++) {
            // Evaluated on each of three passes; glue g1 grows in one branch, while e1 shrinks by
            // its own rotation in the other.
            if ((g1 ^ seed) > 12) {
                g1 += f1 - seed;
            } else {
                e1 = e1 - Integer.rotateLeft(e1, k & 31);
            }
        }
        // * binds before ^, so h1 is g1 ^ (g1 * g1).
        int h1 = g1 ^ g1 * g1;
        long left = Math.abs((long) x) + (h1 & 0xFF) + 1;
        long right = Math.abs((long) y) + (f1 & 0xFF) + 1;
        // Euclid's algorithm on the two offsets
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        return left ^ (h1 ^ Integer.rotateLeft(f1, 23) + e1);
    }

    /**
     * Maps each of up to 32 ints to one output. q and k2 carry across elements, and mask stays at
     * seed.
     */
    public int[] mixIntsAlt(int[] src) {
        int mask = seed;
        int m = Integer.reverseBytes(mask);
        int q = 755428541;
        int k2 = m ^ 0x2D06ECBD;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int z = src[i];
            int u = 3;
            for (int t = 0; t < u; t++) {
                k2 ^= seed ^ q;
                q = (q & 0x00000367) ^ (q | k2);
            }
            Integer.rotateLeft(mask, z & 31);
            // q is reset from seed and k2, so only k2 keeps the effect of the three rounds above.
            q = (seed | k2) ^ (k2 & 0x00000275);
            for (int t = 0; t < 2; t++) {
                q += Integer.bitCount(q) ^ q;
                k2 ^= seed + mask;
            }
            dst[i] = Integer.rotateLeft(q, 13) ^ mask ^ k2;
        }
        return dst;
    }

    /**
     * Like prefixMapKeys, this builds prefix + key text + hex suffix keys with stringified values,
     * but it derives the suffix from dy0, h and l. Those values mix each key's hashCode with the
     * state left by earlier entries.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int h = seed;
        int l = 0x2D06EDA6 ^ Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int dy0 = h * hk + l * h;
            int blend = (h & 0x00000047) ^ (h | dy0);
            h = (dy0 + blend) * 661;
            // * binds before &, so t1 is (dy0 * blend) & 3; both 2 and 3 reach the default arm.
            int t1 = dy0 * blend & 3;
            switch (t1) {
                // blend ^ blend is 0, so this arm leaves blend unchanged.
                case 0: blend -= blend ^ blend; break;
                case 1: dy0 += (seed | blend) ^ (blend & 0x0000034B); break;
                default: h += ((h | blend) ^ (h & 0x00000242)) + Integer.rotateLeft(dy0, h & 31); break;
            }
            l = blend ^ (dy0 >> (seed & 31)) + hk * blend;
            int tail = (Integer.rotateLeft(dy0, 12) ^ h) ^ l;
            String combo = pre + k + Integer.toHexString(tail);
            out.put(combo, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output, with seed1, acc and k carried across elements and
     * v steering a comparison and a four-way switch.
     */
    public int[] transformSequence(int[] src) {
        int seed1 = seed;
        int acc = Integer.reverse(seed1);
        int k = 0x2D06EDC6;
        acc = acc ^ k;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sum = acc + (seed1 * acc + (k ^ seed));
            // + binds before ^, so this is k ^ ((seed1 ^ v) + (sum - k)).
            int shifted = k ^ (seed1 ^ v) + (sum - k);
            int base = sum + (seed1 - seed1);
            int mixed = base ^ base * v + (base ^ shifted);
            // An arithmetic shift right by seed & 31 keeps the sign of shifted.
            k = shifted >> (seed & 31);
            if ((Integer.bitCount(v) ^ k) >= mixed) {
                acc = mixed + (Integer.rotateRight(k, seed1 & 31) ^ seed1 - k);
                k += (seed | acc) ^ (acc & 0x0000022E);
            } else {
                acc = mixed - ((Integer.highestOneBit(v) ^ k) + (k + k) * 395);
            }
            // lowestOneBit(k) ^ acc, masked to 0..3, selects the arm; both 3 and anything else
            // reach the default.
            int b1 = (Integer.lowestOneBit(k) ^ acc) & 3;
            switch (b1) {
                case 0: k += (Integer.reverseBytes(k) ^ seed1) - ((v | seed1) ^ (seed1 & 0x0000035B)); break;
                case 1: k ^= (acc >> (seed & 31)) + (seed + k); break;
                case 2: k += acc + k; break;
                default: seed1 = acc << (k & 31) ^ (acc ^ acc); break;
            }
            dst[i] = Integer.rotateLeft(k, 27) + acc ^ seed1;
        }
        return dst;
    }

    /**
     * Encodes the first 64 characters into codes from 32 to 95, one per character, carrying p, seg
     * and idx between characters.
     */
    public String encodeSymbols(String text) {
        int p = seed;
        int seg = Integer.reverse(p);
        int idx = 0x2D06EC44;
        seg = seg ^ idx;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // The character's low five bits serve as the shift and rotate amount for this step.
            int s = ch & 31;
            int d = p ^ p * seed - (seg >> s);
            int delta;
            // Unsigned shifting of idx by d & 31 is at least 1 whenever idx keeps any bit at or
            // above that position.
            if (idx >>> (d & 31) >= 1) {
                delta = d - (seg - d ^ (d ^ seg));
                seg = seg + (idx >>> (idx & 31));
            } else {
                delta = idx * seed - (d + ch);
            }
            int mix = seg ^ (delta - seed ^ (Integer.reverseBytes(delta) ^ seg));
            int pick = delta ^ Integer.rotateRight(idx, s);
            int alt = idx ^ Integer.reverseBytes(ch);
            int folded = alt - ((mix | seed) ^ (mix & 0x00000281));
            seg = mix ^ (seed + pick) * 665;
            p = pick + ((pick | folded) ^ (pick & 0x000003E5));
            idx = folded ^ seg + p;
            int tail = Integer.rotateLeft(idx, 29) ^ p ^ seg;
            int code = (tail & 63) + 32;
            b.append((char) code);
        }
        return b.toString();
    }

    /**
     * Returns 12 weighted bins. The first 64 characters are read from last to first, and each adds
     * 1 to 4 to one bin chosen by the evolving state.
     */
    public int[] charBuckets12(String s) {
        int h = seed;
        int accum = Integer.reverse(h);
        int seq = 755428739;
        int sig = accum ^ 0x2D06ED83;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int temp = sig ^ ((seed | h) ^ (h & 0x000001C8)) - (sig + seq);
            int step = h - (((seq | seq) ^ (seq & 0x0000000A)) - (h + ch));
            // Three rounds, each subtracting (seq + step) * 603 with wrapping.
            for (int j = 0; j < 3; j++) step = step - ((seq + step) * 603);
            h = step ^ (step ^ temp);
            for (int j = 0; j < 3; j++) {
                seq = seq - (seq * seed);
                h = h + (h >>> (seed & 31));
            }
            sig = temp - (ch ^ seq ^ h - temp);
            int mix = Integer.rotateLeft(seq, 3) ^ h ^ sig;
            // Clearing the sign bit and taking % 12 keeps the index in 0..11.
            int bucket = (mix & 0x7FFFFFFF) % 12;
            buckets[bucket] += (sig & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int with seed, choosing one of four formulas by the low two bits of b plus a
     * constant.
     */
    public int mixScalarAlt(int q) {
        int b = seed ^ q;
        int c = (Integer.reverse(b) ^ 0x2D06ED12) * b;
        int d = c + (seed ^ b ^ (b ^ c));
        // + binds before &, so code is (b + 755428626) & 3.
        int code = b + 755428626 & 3;
        int e;
        switch (code) {
            case 0: e = d ^ Integer.rotateRight(755428626, b & 31) - (d - q); break;
            case 1: e = d + (b ^ q ^ (Integer.reverseBytes(b) ^ 0x2D06ED12)); break;
            case 2: e = d + (b ^ 0x2D06ED12); break;
            default: e = d + 755428626 * q; break;
        }
        // The constant is positive, so shifting it right by q & 31 gives a non-negative addend.
        int t = b + (755428626 >> (q & 31));
        return Integer.rotateLeft(755428626, 4) - e ^ t;
    }

    /**
     * Produces one byte per input byte, up to 32. z joins seed in the starting state, and each
     * byte feeds stage, tide, pressure and s for the next one.
     */
    public byte[] scrambleBytes(byte[] raw, int z) {
        int s = seed ^ z;
        int tide = Integer.bitCount(s) ^ 0x2D06EC54;
        int pressure = 755428436;
        int cap = raw == null ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte mute = raw[i];
            int stage = s ^ tide + tide + (pressure ^ s);
            // x ^ highestOneBit(x) clears the top set bit, and & 3 keeps the arm index in 0..3.
            int gap = (Integer.highestOneBit(stage) ^ stage) & 3;
            switch (gap) {
                // mute is signed, but & 31 still gives 0..31; -1 gives 31.
                case 0: stage ^= stage >>> (mute & 31); break;
                case 1: stage -= tide - tide; break;
                case 2: stage -= Integer.rotateLeft(stage, seed & 31); break;
                default: pressure ^= pressure - seed; break;
            }
            tide ^= Integer.bitCount(mute) ^ pressure;
            for (int k = 0; k < 3; k++) {
                if ((pressure ^ stage) == tide) tide = Integer.rotateRight(pressure, mute & 31);
                else stage -= (pressure + pressure) * 759 - stage * pressure;
            }
            pressure += stage << (pressure & 31);
            s = stage ^ stage + mute - mute * pressure;
            int tail = Integer.rotateLeft(pressure, 30) - tide ^ s;
            // The cast keeps only the low 8 bits of tail.
            out[i] = (byte) (tail);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, reading forwards. A piece closes when
     * bit 0 of tag is clear, no piece is empty, and null input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int base = seed;
        int magnet = Integer.reverseBytes(base);
        int node = magnet ^ 0x2D06EF02;
        int anchor = 755429122;
        String text = input == null ? "" : input;
        int cap = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = text.charAt(i);
            int scan = anchor ^ (seed * anchor);
            node ^= Integer.rotateLeft(scan, scan & 31) - (node >> (node & 31));
            base -= base ^ node;
            int swing = scan + Integer.rotateLeft(scan, c & 31);
            int scale = swing + (Integer.rotateRight(swing, swing & 31) - (base + c) * 235);
            anchor = scale + (Integer.reverseBytes(scale) ^ node);
            line.append(c);
            // - binds before ^, so tag is (rotateLeft(anchor, 9) - node) ^ base.
            int tag = Integer.rotateLeft(anchor, 9) - node ^ base;
            if ((tag & 1) == 0) {
                tokens.add(line.toString());
                line = new StringBuilder();
            }
        }
        if (line.length() > 0) tokens.add(line.toString());
        return tokens;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of 0..31 taken
     * from sig, seq and knob, with null treated as empty.
     */
    public Map<String, Integer> countHexStrings(String[] arr) {
        int seq = seed;
        int sig = Integer.reverseBytes(seq) ^ 0x2D06ED5C;
        int knob = 755428700;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            sig = sig - Integer.rotateRight(seq, knob & 31);
            // knot - knot is 0, so grown is knob + 2 * knob * 193 with wrapping.
            int grown = knob + (knob - knob + (knob + knob) * 193);
            // Runs for k = 1 then 0, mixing sig and seq together.
            for (int k = 1; k >= 0; k--) {
                sig ^= (seq + seq) * 389 - (sig + sig);
                seq ^= (seq | k) ^ (seq & 0x0000007C);
            }
            knob = grown ^ sig * seed;
            Integer.rotateLeft(seq, seed & 31);
            for (int k = 0; k < 2; k++) {
                knob = ((knob & 0x00000229) ^ (knob | seed)) + (sig - seed);
            }
            String base = (s == null ? "" : s).trim();
            int tail = Integer.rotateLeft(knob, 23) ^ seq ^ sig;
            String key = base + Integer.toHexString(tail & 31);
            Integer g = m.get(key);
            m.put(key, g == null ? 1 : g + 1);
        }
        return m;
    }

    /**
     * Maps each of up to 32 ints to one output. A two-entry pair built from z and v feeds glue,
     * and knot, glue and z carry across elements.
     */
    public int[] shiftPairs(int[] src) {
        int z = seed;
        int mix = Integer.bitCount(z);
        int knot = 755429127;
        int glue = mix ^ 0x2D06EF07;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int v = src[i];
            // Java masks the shift to v & 31, so v = 33 shifts z by 1.
            pair[0] = z << (v & 31);
            pair[1] = z >>> (seed & 31);
            for (int k = 0; k < 2; k++) {
                glue += (pair[k] + z) * 29;
            }
            int lift = (glue << (glue & 31)) - (glue - seed);
            // * binds before &, so t is (knot * seed) & 3, which selects one of four arms.
            int t = knot * seed & 3;
            switch (t) {
                case 0: knot += z - seed ^ (z + z) * 327; break;
                case 1: lift ^= lift + knot; break;
                case 2: z = z + lift - (lift + seed); break;
                case 3: knot -= (z + seed) * 257; break;
                default: knot = knot * v ^ z + knot; break;
            }
            int inj = (lift + (z >>> (knot & 31) ^ seed * lift) + z) * 69;
            glue = (Integer.bitCount(v) ^ knot) + inj;
            knot += ((glue | z) ^ (glue & 0x00000344)) - (glue + seed) * 983;
            z -= knot + z + (Integer.reverse(seed) ^ glue);
            out[i] = Integer.rotateLeft(knot, 9) ^ z ^ glue;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, whose low half is p and whose high half mixes p, q and
     * s. Null or empty input returns a value from the starting state alone.
     */
    public long foldLongs(long[] vals) {
        int s = seed;
        int c = Integer.reverseBytes(s);
        int p = 755428412;
        int q = c ^ 0x2D06EC3C;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // Xors the high and low halves into an int; 0x0000000100000002 gives 3.
            int x = (int) (v ^ (v >>> 32));
            s ^= p >>> (p & 31) ^ (q + x) * 747;
            for (int k = 0; k < 4; k++) {
                if (((q | q) ^ (q & 0x00000076)) == s) s *= x;
                else q = (s ^ p) + ((s | p) ^ (s & 0x0000034D));
            }
            int r = q ^ ((x + q) * 815 ^ seed * p);
            // Runs once, with k = 0. r ^ r is 0, so the first branch is taken.
            for (int k = 0; k >= 0; k--) {
                if ((r ^ r) >= k) p ^= (r + s) * 513;
                else s -= (Integer.reverseBytes(k) ^ p) - s * k;
            }
            int sum = s + p;
            q = r - sum - (sum * 645 + Integer.rotateRight(s, seed & 31));
        }
        // Operator order makes this ((long) X << 32) ^ (p & 0xFFFFFFFFL), with p unsigned in the
        // low half.
        return (long) (Integer.rotateLeft(p, 16) - q ^ s) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints with seed, choosing stir by the low two bits of a scaled sum, then combining
     * rotations and byte reversal into one int.
     */
    public int mixPairInt(int a, int b) {
        int k = b ^ a ^ seed;
        int key = Integer.reverse(k) ^ 0x2D06EE47;
        // * binds before &, so skew is ((k + key) * 687) & 3; both 2 and 3 reach the default arm.
        int skew = (k + key) * 687 & 3;
        int stir;
        switch (skew) {
            case 0: stir = k + (755428935 + key); break;
            case 1: stir = (k & 0x0000035F) ^ (k | a); break;
            default: stir = (seed + key) ^ 5901788; break;
        }
        int twist = 755428935 - (seed + stir + 755428935 * stir);
        // + binds before ^, so the result is (a + key) ^ key ^ (stir ^ rotated twist mix).
        return a + key ^ key ^ (stir ^ Integer.rotateLeft(twist ^ (twist - key ^ (Integer.reverseBytes(stir) ^ stir)), 24));
    }
}
