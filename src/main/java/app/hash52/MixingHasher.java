/*
 * Runs many separate mixing routines. They turn arrays, strings, grids, maps and plain ints into
 * scrambled ints, longs, bytes, doubles, text, sorted arrays, buckets and rekeyed maps. Each
 * method starts its own local state from the public seed field and fixed constants. It makes one
 * pass over its input and builds each output from the state at that moment, so later outputs
 * depend on everything consumed before them. Arrays are read up to 32 elements, strings up to 64
 * characters, grids up to 16 rows of 16 cells and generators stop at 64 items, and null arrays,
 * strings and maps count as empty. seed is read but never written here, so calls share no changing
 * state and need no order; changing seed between calls changes later results.
 */
package app.hash52;

import app.hash19.IntegerMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * シード値で配列・文字列・マップを撹拌するミキシング関数群
 */
public final class MixingHasher {
    /**
     * Read by every method as the starting point of its local state and mixed in again during most
     * rounds; being public and non-final, a change here alters all later outputs.
     */
    public int seed = 250339;
    public final long baseKey;

    /**
     * Only fixes baseKey; seed keeps its field default, so a new instance is ready for any method
     * at once.
     */
    public MixingHasher() {
        baseKey = 872980869L;
    }

    /**
     * min(length,32)。
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // XORing salt into seed means the same data gives different bytes for each salt. k, s and
        // mix carry over from byte to byte, so every output byte depends on all earlier input
        // bytes. A null array returns a zero-length array, and longer arrays are cut to their
        // first 32 bytes.
        int k = salt ^ seed;
        int s = Integer.reverseBytes(k) ^ 0x3408A34C;
        int mix = 872981324;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i=0;i<n;i++){
            byte b = data[i];
            k -= s * s;
            // Runs exactly once: t is 1 on the first test and 0 after the post-decrement.
            for(int t=1;t-->0;){
                if (Integer.rotateRight(k, seed & 31) > s){
                    s += mix * s ^ ((seed | mix) ^ mix & 0x5d);
                } else {
                    k -= (k >>> (k & 31)) - mix * k;
                }
            }
            // Masking with 3 keeps the selector in 0..3 even when the sum is negative, so default
            // handles only the value 3.
            switch ((s + seed) & 3){
                case 0: mix += Integer.highestOneBit(mix) ^ mix; break;
                case 1: k -= s >> (seed & 31); break;
                // b is sign-extended here, so a byte 0xFF enters as -1, not 255.
                case 2: mix ^= (b + s) * 205 ^ (k + s) * 401; break;
                default: s ^= ((b | s) ^ s & 0xdc) + (mix >> (s & 31));
            }
            mix ^= ((k | mix) ^ k & 0x2ae) - (s + mix);
            s -= Integer.reverseBytes(s) ^ k;
            // Addition binds tighter than XOR, so this is (rotl(mix,18) + s) ^ k; the cast keeps
            // only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 18) + s ^ k);
        }
        return out;
    }


    /**
     * Reads at most 16 rows and 16 cells per row, skipping null rows, and feeds the cells row by
     * row, left to right. The result's high half mixes out, acc and mask, and its low half is out
     * itself.
     */
    public long digestMatrix(int[][] matrix) {
        int mask = seed;
        int acc = Integer.reverse(mask) ^ 0x3408A1C1;
        int out = 872980929;
        int r = (matrix==null)?0:Math.min(matrix.length,16);
        for(int y=0;y<r;y++){
            int[] row = matrix[y];
            if (row==null) continue;
            int c = Math.min(row.length,16);
            for(int x=0;x<c;x++){
                int value = matrix[y][x];
                int step = acc + ((acc >> (mask & 31)) - (mask ^ seed));
                // Parsed as mask ^ (seed + mask), since + binds tighter than ^.
                int drift = mask ^ seed + mask;
                // Three rounds, each pulling the cell value into out and folding out back into
                // drift.
                for(int t=3;t-->0;){
                    out -= drift - value;
                    drift -= (out | step) ^ out & 0x396;
                }
                acc = step ^ step - seed + (step + step) * 805;
                out += out + out - (drift & 0x318 ^ (value | drift));
                // acc - acc is zero, so mask is 0 for every cell after the first and step then
                // reduces to acc + acc - seed.
                mask = acc - acc;
            }
        }
        // Shift binds tighter than & and ^, so this is ((long) hi << 32) ^ (out & 0xFFFFFFFFL).
        // Masking out first stops a negative out from sign-extending into the high half: out = -1
        // gives low bits 0xFFFFFFFF and leaves hi untouched.
        return (long) (Integer.rotateLeft(out, 18) + acc ^ mask) << 32 ^ out & 0xFFFFFFFFL;

    }

    /**
     * Returns the greatest common divisor of |x| and |y|, each raised by a mixed offset, XORed
     * with a mix of x, y and seed.
     */
    public long gcdCombine(int x, int y) {
        int[] parts = new int[3];
        int k = x ^ y ^ seed;
        int rev = Integer.reverseBytes(k);
        int acc = 872980872;
        int s = (rev ^ 0x3408A188) + Integer.rotateRight(872980872, k & 31);
        int t = s - (k + s + (872980872 + x) * 43);
        parts[0] = seed + k;
        parts[2] = parts[1] = k ^ 0x3408A188;
        for (int p = 0; p < 3; p++) {
            int part = parts[p];
        }
        int u = t * 872980872;
        int rounds = 2;
        // Runs twice, with rounds 2 then 1.
        do {
            if ((u ^ t) < 23) {
                u ^= (t << (x & 31)) + ((seed | u) ^ u & 0x3bc);
            } else {
                acc ^= (seed | acc) ^ acc & 0x347 ^ ((u | rounds) ^ u & 0x20a);
            }
        } while (--rounds > 0);
        int v = u + acc ^ (Integer.highestOneBit(t) ^ t);
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of overflowing.
        // Adding a nonnegative offset plus 1 makes both operands at least 1, so the loop never
        // starts with a zero divisor.
        long first = Math.abs((long) x) + (v & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // ユークリッドの互除法
        while (true) {
            // Trace for first=12, second=8: the pair becomes (8,4), then (4,0), and the loop
            // returns 4 XOR the mix. With both operands positive, the divisor before the XOR is at
            // least 1.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int XOR term is sign-extended to long, so a negative mix flips all 32 high
                // bits of the divisor.
                return prev ^ (v ^ Integer.rotateLeft(acc, 3) ^ t);
            }
            second = prev % first;
        }
    }

    /**
     * Returns a running total: cache[i] holds acc after one packed long has been subtracted for
     * each element 0..i, wrapping on overflow. The last entry reflects every element read.
     */
    public long[] accumulateLongs(int[] values) {
        int sm = seed;
        int z = Integer.bitCount(sm);
        int cur = 872981098;
        int e = z ^ 0x3408A26A;
        int limit = (values==null)?0:Math.min(values.length,32);
        long[] cache = new long[limit];
        long acc = 0L;
        for(int i=0;i<limit;i++){
            int val = values[i];
            // Parsed as ((cur + val) * 323) ^ (seed + cur); val reaches the state through sm here.
            sm += (cur + val) * 323 ^ seed + cur;
            for(int k=0;k<2;k++){
                e = seed ^ sm ^ Integer.rotateRight(sm, sm & 31);
                cur = cur * e ^ (seed + cur) * 617;
            }
            Integer.rotateRight(e, val & 31);
            e = (seed | sm) ^ sm & 0x281;
            cur += (sm ^ cur) + (e - sm);
            // Same hi/lo packing as the digests, with the low half taken unsigned from cur, then
            // subtracted from the total.
            acc -= (long) (Integer.rotateLeft(cur, 12) + e ^ sm) << 32 ^ cur & 0xFFFFFFFFL;
            cache[i] = acc;
        }
        return cache;
    }


    /**
     * Maps each of the first 32 ints to one output int. lock and word carry between positions, so
     * an output depends on the inputs before it as well as its own.
     */
    public int[] transformInts(int[] a) {
        int lock = seed;
        Integer.reverseBytes(lock);
        int n = (a==null)?0:Math.min(a.length,32);
        int[] out = new int[n];
        int word = 872980933;
        for(int i=0;i<n;i++){
            int x = a[i];
            // Unsigned shift by lock's low five bits; a shift of 0 leaves lock unchanged.
            int shifted = lock >>> (lock & 31);
            int temp = shifted + ((Integer.reverseBytes(shifted) ^ lock) + (word - x));
            int t = temp - (Integer.reverse(temp) ^ lock);
            // When taken, both word and lock absorb x. Otherwise only t changes here, and x still
            // reaches word in the update after the branch.
            if ((seed ^ word) <= t){
                word -= Integer.rotateLeft(word, word & 31) ^ (Integer.reverse(x) ^ lock);
                lock += lock >>> (x & 31) ^ (Integer.bitCount(t) ^ t);
            } else {
                t ^= (word + word) * 553;
            }
            word ^= (lock + x) * 591 - (Integer.reverse(x) ^ t);
            out[i] = Integer.rotateLeft(word, 1) - t ^ lock;
        }
        return out;
    }

    /**
     * Takes at most the first 64 characters, walks them from last to first, and cuts the reversed
     * text into chunks. Joining the returned parts gives that reversed prefix, e.g. "abc" yields
     * pieces that concatenate to "cba". Null or empty input returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int mode = 872981247;
        int entropy = bits ^ 0x3408A2FF;
        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reverse index: i=0 reads position limit-1.
            char c = s.charAt(limit - 1 - i);
            // The selector mixes the character with mask, so the characters steer which of mode,
            // entropy and mask is updated.
            switch (((mask | c) ^ mask & 0x252) & 3) {
                case 0: mode += mode * mode + ((entropy | c) ^ entropy & 0x18b); break;
                case 1: entropy ^= mask + mode; break;
                case 2: mask += entropy - c; break;
                default: mode += (Integer.highestOneBit(mode) ^ mode) - mode * mask;
            }
            int mixed = mode ^ (mask + seed ^ mask + mask);
            int drift = mixed - ((mask >>> (seed & 31)) + (Integer.highestOneBit(mixed) ^ entropy));
            int acc = mask ^ (drift + c) * 933;
            int sum;
            int rounds = 2;
            // Two rounds, with rounds 2 then 1.
            do {
                acc = acc * drift - Integer.rotateRight(entropy, acc & 31);
                sum = acc + entropy;
                drift ^= entropy ^ entropy ^ sum;
            } while (--rounds > 0);
            mask = acc + (sum + ((acc | entropy) ^ acc & 0x2c2));
            mode = drift + seed * entropy;
            // The character is appended before the cut test, so every added chunk holds at least
            // one character.
            sb.append(c);
            // A chunk closes when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(mode, 29) + entropy ^ mask) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes any characters left after the last cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * acc, shift, t and v all come from seed ^ x, and mix runs three fixed rounds from v. The
     * result multiplies x by mix before a 16-bit rotation.
     */
    public int mixInt(int x) {
        int acc = seed ^ x;
        int shift = Integer.bitCount(acc)^0x3408a1f0;
        int mix = 872980976;
        int t = acc + (shift + acc);
        int v = t + (seed ^ t);
        Integer.rotateRight(shift, 16);
        Integer.bitCount(872980976);
        // (mix | mix) is mix, and - binds tighter than ^, so each round adds (mix - v) ^ (mix ^
        // (mix & 0x3cd)).
        for (int i = 0; i < 3; i++) mix += mix - v ^ ((mix | mix) ^ mix & 0x3cd);
        return Integer.rotateLeft(x * mix + (v - mix), 16) ^ v ^ shift;
    }

    /**
     * Runs one round of the mask, k and m update for each of up to 32 positions. It packs
     * rotl(m,30) + k ^ mask into the high half and m into the low half.
     */
    public long hashLongs(long[] values) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int m = 872981520;
        int k = bits ^ 0x3408A410;
        int n = (values==null)?0: Math.min(values.length,32);
        for(int i=0;i<n;i++){
            long v = values[i];
            // Three rounds of mask feedback, each rotated by k's low five bits.
            for(int p=0;p<3;p++){
                mask += mask - seed ^ Integer.rotateRight(mask, k & 31);
            }
            k -= mask - k;
            int t = (m | k) ^ k & 0x307 ^ (Integer.highestOneBit(m) ^ k);
            int shift = mask & 31;
            int u;
            // Holds when shift is 0 or k's bits repeat with that period, as for k = 0 or -1; any
            // other k takes the else branch.
            if (Integer.rotateRight(k, shift) == k) {
                u = t - (k + t ^ t - t);
                k -= k - u;
            } else {
                u = t ^ Integer.rotateRight(k, t & 31);
            }
            m = u - (u + k + Integer.rotateRight(u, shift));
        }
        return (long) (Integer.rotateLeft(m, 30) + k ^ mask) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |material|
     * + 1. The sign is kept, zero stays zero, and NaN or infinity pass through as NaN or infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int mask = seed;
        int rev = Integer.reverseBytes(mask);
        int acc2 = 872981735;
        int material = rev ^ 0x3408A4E7;
        int n = (values==null)?0:Math.min(values.length,32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // Casting the raw long bits to int keeps only the low 32 bits of the double's
            // encoding. Values that differ only in sign, exponent or the top of the mantissa feed
            // the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int q = mask ^ material >> (mask & 31);
            // Parsed as (q - seed) & 3; cases 2 and 3 both fall to default.
            switch (q - seed & 3){
                case 0: q += Integer.reverseBytes(acc2) ^ acc2 ^ (q + bits) * 89; break;
                case 1: material += (q | bits) ^ q & 0x1b ^ (Integer.bitCount(q) ^ material); break;
                default: acc2 ^= material - bits; break;
            }
            int w = (q - (seed + q ^ material * acc2)) * bits;
            mask = w - (w - acc2);
            material ^= Integer.bitCount(bits);
            // & 127 plus 1 keeps the factor in 1..128. Math.abs on the widened material avoids the
            // overflow of Math.abs(Integer.MIN_VALUE), so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc2, 9) ^ mask ^ material) & 127) + 1.0) / (Math.abs((double) material) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows, skipping null rows, and reads each row from its last counted cell to
     * its first. Cell values steer only rotation amounts, through their low five bits.
     */
    public long digestJagged(int[][] jagged) {
        int mask2 = seed;
        int e3 = Integer.reverseBytes(mask2) ^ 0x3408A21D;
        int R = (jagged==null)?0:Math.min(jagged.length,16);
        for(int r=0;r<R;r++){
            int[] row = jagged[r];
            if (row==null) continue;
            int c2 = Math.min(row.length,16);
            for(int x=0;x<c2;x++){
                int t = mask2 ^ Integer.rotateLeft(872981021, jagged[r][c2 - 1 - x] & 31)
                        - (Integer.lowestOneBit(872981021) ^ mask2);
                int u = e3 ^ ((e3 | t) ^ e3 & 0x197);
                e3 = u + ((Integer.lowestOneBit(872981021) ^ 0x3408A21D) + (Integer.bitCount(872981021) ^ u));
                int w = t + (e3 - seed);
                mask2 = w ^ e3 >>> (w & 31);
            }
        }
        // The low 32 bits come from the constant alone, so only the high half varies with input
        // and seed.
        return (long) (Integer.rotateLeft(872981021, 18) ^ mask2 ^ e3) << 32 ^ 872981021 & 0xFFFFFFFFL;
    }

    /**
     * Turns each input into a mixed int, then sorts those outputs in place. The returned array
     * holds sorted mixed values, not sorted inputs, and its length is min(length, 32).
     */
    public int[] selectionSort(int[] a, boolean descending) {
        int mask = seed;
        int rev = Integer.reverseBytes(mask);
        int curiosity = 872981250;
        int lock = rev ^ 0x3408A302;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int value = a[i];
            for (int q=0; q<4; q++){
                // Four rounds; the comparison picks whether mask or lock is updated in each round.
                if ((Integer.lowestOneBit(seed)^curiosity) >= q) {
                    mask += Integer.lowestOneBit(seed) ^ lock;
                } else {
                    lock -= curiosity + q;
                }
            }
            int[] temp = new int[3];
            lock += Integer.rotateRight(curiosity, value & 31);
            curiosity = Integer.rotateLeft(curiosity - ((lock | value) ^ lock & 0x270) + (mask + value), lock & 31)
                    ^ (Integer.lowestOneBit(mask) ^ mask);
            temp[0] = Integer.rotateLeft(lock, mask & 31);
            temp[1] = value ^ mask;
            temp[2] = (mask + lock) * 995;
            // Multiplies mask by all three temp values in turn, wrapping on overflow; a zero temp
            // makes mask zero.
            for (int t : temp) {
                mask *= t;
            }
            out[i] = Integer.rotateLeft(curiosity, 23) + lock ^ mask;
        }
        // 選択ソート（descending が true なら降順）
        for (int i=0;i<n;i++){
            // Finds the smallest of out[i..n-1], or the largest when descending, and swaps it to
            // i. With out = {3,1,2} ascending, the array becomes {1,3,2}, then {1,2,3}.
            int best = i;
            for(int j=i+1;j<n;j++){
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t=out[i]; out[i]=out[best]; out[best]=t;
        }

        return out;
    }

    /**
     * Fills one output per position for up to 32 positions from the evolving mask and val state. k
     * keeps its initial value throughout the method.
     */
    public int[] mixInts(int[] y) {
        int mask = seed;
        int rev = Integer.reverse(mask);
        int val = 872981300;
        int k = rev ^ 0x3408A334;
        int m = (y==null)?0:Math.min(y.length,32);
        int[] out = new int[m];
        for(int i=0;i<m;i++){
            int c = y[i];
            int base = val + (mask ^ seed);
            int t = mask - (k ^ mask ^ (base ^ base)) + (base ^ seed);
            int u = ((t | base) ^ t & 0x37e) + (base ^ t);
            Integer.bitCount(seed);
            // k does not change in this loop, so t grows by 4 * (reverse(k) ^ k), wrapping.
            for(int q=0;q<4;q++) t += Integer.reverse(k) ^ k;
            int w = t + (Integer.bitCount(t) ^ t);
            mask = w + (u - w + w * w);
            val = (u ^ k) - (seed + u) * 953 + u;
            out[i] = Integer.rotateLeft(val, 23) + k ^ mask;
        }
        return out;
    }

    /**
     * Mixes inputs into out as the other sort methods do, then sorts out by insertion. The result
     * length is min(length, 32).
     */
    public int[] insertionSort(int[] a, boolean descending) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int hash = 872981547;
        int lock = bits ^ 0x3408A42B;
        int n = (a==null)?0:Math.min(a.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = a[i];
            int t = mask ^ ((lock | x) ^ lock & 0x1e9);
            // lock - lock is 0, so this branch runs only when hash is zero or negative.
            if (lock - lock >= hash){
                hash = (t << (hash - (Integer.rotateLeft(lock, hash & 31) + (lock ^ hash)) & 31))
                        + Integer.rotateLeft(t, lock & 31);
            } else {
                t ^= (seed | lock) ^ lock & 0x335;
            }
            hash -= (t ^ lock) + x * lock;
            mask = t + (Integer.reverseBytes(t) ^ lock);
            // Four rounds, with q from 3 down to 0.
            for(int q=4;q-->0;){
                if ((mask + seed) * 397 >= lock) {
                    mask += seed + hash;
                }else{
                    hash += (Integer.reverse(hash) ^ mask) + (hash + hash) * 809;}
            }
            out[i] = Integer.rotateLeft(hash, 13) - lock ^ mask;
        }
        // 挿入ソート（descending が true なら降順）
        for (int i=1;i<n;i++){
            // Shifts larger values right, or smaller ones when descending, until key's slot is
            // found; the strict comparison stops at equal values. For {3,1,2} ascending, key 1
            // moves to the front to give {1,3,2}, then key 2 lands in the middle to give {1,2,3}.
            int key = out[i];
            int j=i-1;
            while (j>=0 && (descending ? out[j]<key : out[j]>key)) {
                out[j+1]=out[j];
                j--;
            }
            out[j+1]=key;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 and divides by |k| + 1. The sign
     * is kept, and zero, NaN and infinity behave as they do under multiplication and division by
     * positive numbers.
     */
    public double[] weighDoubles(double[] values) {
        int mask = seed;
        int rev = Integer.reverseBytes(mask);
        int w = 872981524;
        int k = rev ^ 0x3408A414;
        int n = (values==null)?0:Math.min(values.length,32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // Keeps only the low 32 bits of the double's raw encoding.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for(int j=4;j-->0;){
                k -= mask ^ bits;
                // w - w is 0, so this is w ^= rotl(k, seed & 31); over four rounds k absorbs bits
                // and mask each time.
                w ^= w - w + Integer.rotateLeft(k, seed & 31);
            }
            int[] xs = new int[4];
            int t = k - (k ^ w);
            int u = t - (bits ^ t);
            xs[0] = u - mask;
            xs[1] = (u | seed) ^ u & 0x3ab;
            xs[2] = u << (seed & 31);
            xs[3] = Integer.lowestOneBit(u) ^ w;
            for (int p = 0; p < 4; p++) {
                int x = xs[p];
            }
            k = mask * w;
            int shift = k & 31;
            // Arithmetic shift of k by its own low five bits.
            mask -= k >> shift;
            w = (w + seed) * 705 + (k >>> shift);
            // The factor stays in 1..128, and widening k before Math.abs keeps the divisor at
            // least 1 even for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(w, 19) - k ^ mask) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produces one character for each of the first 64 input characters. Each output character lies
     * in 32..95, space through underscore in ASCII.
     */
    public String encodeText(String s) {
        int mask = seed;
        int rev = Integer.reverse(mask);
        int tone = 872981797;
        int base = rev ^ 0x3408A525;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(),64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = t.charAt(i);
            Integer.bitCount(seed);
            for(int k=0;k<3;k++){
                // (mask | mask) is mask, so each of the three rounds subtracts (mask ^ (mask &
                // 0x175)) + (bitCount(base) ^ tone).
                mask -= ((mask | mask) ^ mask & 0x175) + (Integer.bitCount(base) ^ tone);
            }
            // The character enters the state here, through (c + base) * 505.
            mask -= (c + base) * 505 ^ (mask + mask) * 609;
            base -= (mask ^ seed) + Integer.rotateRight(tone, seed & 31);
            int u = tone ^ ((tone | tone) ^ tone & 0x32f);
            tone = u + u * mask;
            // & 0x3f keeps 0..63 and +32 moves that into the printable range: 0 gives a space and
            // 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(tone, 9) - base ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 elements under derived keys. Each key is the trimmed text, or empty for
     * null, plus a lowercase hex suffix from 0 to 1f. The same text can therefore be counted under
     * different keys at different positions.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int mask = seed;
        int rev = Integer.reverseBytes(mask);
        int tone = 872980970;
        int check = rev ^ 0x3408A1EA;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String s = arr[i];
            // Rotation amount from the untrimmed string's hashCode; a null element counts as 0.
            int b = ((s==null)?0:s.hashCode()) & 31;
            int t = mask + (Integer.rotateLeft(mask, b) - Integer.rotateLeft(mask, tone & 31));
            check += Integer.rotateRight(check, b);

            mask = t + (Integer.lowestOneBit(t) ^ t);
            // The wrapped square of mask is compared with mask itself to pick the branch.
            if(mask*mask < mask){
                mask = (Integer.highestOneBit(check) ^ mask) - (mask ^ seed);
            } else {
                tone = check + mask;
            }
            tone += check + tone - Integer.rotateLeft(mask, b);
            // & 31 limits the suffix to 0..1f, one or two hex digits.
            String key = ((arr[i]==null)?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(tone, 13) ^ mask ^ check) & 31);
            Integer cur = map.get(key);
            // LinkedHashMap keeps keys in first-seen order; a new key starts at 1 and each repeat
            // adds 1.
            map.put(key, (cur==null)?1:(cur+1));
        }
        return map;
    }

    /**
     * Walks the first 32 longs from last to first and folds each into int state. tone, mask and
     * check are packed into the result, with tone as the low half.
     */
    public long hashLongArray(long[] a) {
        int mask = seed;
        int rev = Integer.reverseBytes(mask);
        int tone = 872981243;
        int check = rev ^ 0x3408A2FB;
        int n = (a==null)?0:Math.min(a.length,32);
        for(int i=0;i<n;i++){
            long x = a[n-1-i];
            // Parsed as x ^ (x >>> 32), then the cast keeps the low half, so both halves of the
            // long contribute: 0x0000000100000002 folds to 3.
            int half = (int) (x ^ x >>> 32);
            int t = tone - (check ^ half);
            int u;
            // The branch depends on check and seed, not on the element itself.
            if (Integer.rotateLeft(check, seed & 31) >= 29) {
                u = t + ((Integer.lowestOneBit(seed) ^ check) - (check ^ t));
                check -= seed * u - check * mask;
            } else {
                u = (t << (half & 31)) - ((mask | check) ^ mask & 0x3c5);
            }
            int[] parts = new int[3];
            tone = u + (u - u + mask * u);
            parts[0] = Integer.rotateLeft(mask, check & 31);
            parts[1] = mask * tone;
            parts[2] = (tone | check) ^ tone & 0x399;
            // One round per part, each adding a rotation of mask plus tone + mask to check.
            for (int p : parts) {
                check += Integer.rotateLeft(mask, p & 31) + (tone + mask);
            }
            int w = mask - (check + tone + (half + mask) * 93);
            check += w - tone;
            mask = w ^ w * tone;
        }
        return (long) (Integer.rotateLeft(tone, 5) ^ mask ^ check) << 32 ^ tone & 0xFFFFFFFFL;
    }

    /**
     * Mixes each input into out, then sorts out by selection, ascending unless descending is true.
     * The result length is min(length, 32).
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int acc = 872981859;
        int m1 = bits ^ 0x3408A563;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v= arr[i];
            // Integer.reverse(0) is 0, so this compares m1 directly with mask.
            if ((Integer.reverse(0) ^ m1) == mask){
                acc += Integer.rotateLeft(acc, acc & 31);
            } else {
                // Otherwise mask is shifted left by m1's low five bits.
                mask <<= m1 & 31;
            }
            mask += (mask + seed) * 137 ^ (m1 ^ v);
            int t = (acc >>> (seed & 31)) + ((m1 ^ acc) << (v & 31));
            for(int k=0;k<3;k++){
                t ^= acc >> (seed & 31) ^ (acc + mask) * 975;
            }
            acc -= seed;
            m1 = Integer.rotateLeft(mask, seed & 31) + (t >> (acc & 31)) ^ t;
            out[i] = Integer.rotateLeft(acc, 5) ^ mask ^ m1;
        }
        // 選択ソート（descending が true なら降順）
        for(int i=0;i<n;i++){
            // Smallest of out[i..n-1], or largest when descending, is swapped to position i.
            int best = i;
            for(int j=i+1;j<n;j++){
                if (descending ? out[j]>out[best] : out[j]<out[best]) best=j;
            }
            int t=out[i]; out[i]=out[best]; out[best]=t;
        }
        return out;
    }

    /**
     * Builds a new map. Each key is prefix + original key + a hex tag from the running state, and
     * each value is the original value as a string. Entries are read in the input map's iteration
     * order, so the same contents in another order can get different tags. A null map gives an
     * empty map, a null prefix counts as empty, and a null key or value becomes "null" through
     * String.valueOf.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int acc = 872981354;
        int tone = bits ^ 0x3408A36A;
        Map<String,String> out = new LinkedHashMap<>();
        if (in==null) return out;
        String p = (prefix==null)?"":prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // & 3 picks one of four cases; case 0 leaves the state as is.
            switch ((tone + h) & 3){
                case 0 : break;
                case 1 : tone = ((seed | acc) ^ acc & 0x3ae) + (mask & 0x17b ^ (mask | seed)); break;
                case 2 : acc ^= acc * acc; break;
                default: tone -= mask; break;
            }

            int shifted = tone << (h & 31);
            tone ^= (shifted | seed) ^ shifted & 0x3e4;
            mask = shifted ^ Integer.highestOneBit(seed);
            for(int i=0;i<4;i++){
                // (tone ^ tone) == tone holds only when tone is 0, which picks the hash-based
                // step; otherwise acc grows by (acc + acc) * 467.
                acc += (tone ^ tone) == tone ? (mask + h) * 357 : (acc + acc) * 467;
            }
            // toHexString gives 1 to 8 lowercase digits without leading zeros. If two entries
            // produce the same new key, the later value replaces the earlier one in its original
            // position.
            String nk = p+k+Integer.toHexString(Integer.rotateLeft(acc,22)^mask^tone);
            out.put(nk,String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the XOR of one packed long per element from 0 through i, so each entry accumulates
     * all earlier ones.
     */
    public long[] mixLongs(int[] a) {
        int qq = seed;
        int bits = Integer.bitCount(qq);
        int acc = 872981312;
        int k = bits ^ 0x3408A340;
        int n = (a==null)?0:Math.min(a.length,32);
        long[] out = new long[n];
        long l1 = 0L;
        for(int i=0;i<n;i++){
            int b = a[i];
            int t = acc + (k - acc + Integer.rotateRight(qq, qq & 31));
            k ^= (t + t) * 841 + (seed ^ k);
            for(int q=4;q-->0;){
                // Four rounds; the comparison chooses which amount is subtracted from t.
                t -= k + qq > t ? (seed + qq) * 551 : (t | q) ^ t & 0x201;
            }
            qq ^= t - b;
            acc = t - qq * b - Integer.rotateRight(k, b & 31);
            // High half from rotl(acc,17) + k ^ qq, low half acc unsigned, XORed into the running
            // l1.
            l1 ^= (long) (Integer.rotateLeft(acc, 17) + k ^ qq) << 32 ^ acc & 0xFFFFFFFFL;
            out[i]=l1;
        }
        return out;
    }

    /**
     * Rekeys like the prefix method: prefix + String.valueOf(key) + a hex tag, with values turned
     * into strings. A null map gives an empty map, and the tag depends on entries seen earlier.
     */
    public Map<String,String> tagKeys(Map<String,String> in, String prefix) {
        int q = seed;
        int tone = 0x3408A3F4 ^ Integer.reverseBytes(q);
        Map<String,String> out = new LinkedHashMap<>();
        if (in==null) return out;
        String p = (prefix==null)?"":prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int T = tone ^ Integer.rotateLeft(tone, seed & 31);
            int u = T + (q >> (seed & 31) ^ (Integer.reverseBytes(T) ^ T));
            // u - u is 0, so z starts every entry at zero and only case 0 below changes it.
            int z = u - u;
            // With z at zero this reduces to 0 * 991 ^ (0 + h), so tone becomes h, the key's
            // hashCode.
            tone = (u - (z + u) + z) * 991 ^ z + h;
            switch (((tone | h) ^ tone & 0x1f5) & 3){
                case 0: z -= (tone << (z & 31)) + Integer.rotateLeft(z, tone & 31); break;
                case 1: q += h ^ z ^ (z + tone) * 593; break;
                case 2: q = (h ^ z) + (q >>> (tone & 31)); break;
                default: q = z >> (q & 31);
            }
            String nk = p+k+Integer.toHexString(Integer.rotateLeft(z,27) + tone ^ q);
            out.put(nk,String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one. a and b enter only through a ^ b, so swapping them gives
     * the same result, as does any pair with the same XOR.
     */
    public int combineInts(int a, int b) {
        int e = a ^ b ^ seed;
        int a2 = (Integer.reverseBytes(e) ^ 0x3408A264) - (872981092 + e) * 271;
        int shift = e & 31;
        int u = 872981092 - (e >> shift);
        int r = (u ^ a2) + Integer.rotateLeft(e, shift);
        // Three rounds; u is reassigned from a2 each round, so after the loop it holds (a2 + 2) *
        // 411.
        for(int i=0;i<3;i++){
            r += Integer.rotateRight(r, u & 31) + ((seed | a2) ^ a2 & 0x127);
            u = (a2 + i) * 411;
        }
        // 0x238 has neither of the low two bits set, so this selector is just the low two bits of
        // r.
        switch (((r | r) ^ r & 0x238) & 3){
            case 0: a2 -= u - a2; break;
            case 1: a2 ^= (seed + a2) * 443; break;
            case 2: a2 -= (a2 + u) * 935; break;
            default:
                u ^= r - seed;
        }
        return Integer.rotateLeft(u, 23) ^ r ^ a2;
    }

    public int mixValue(int x) {
        int k = seed ^ x;
        int br = Integer.bitCount(k) ^ 0x3408A28E;
        int shift = x & 31;
        int t = k ^ k >> shift;
        int adv = 872981134 - x - (t >>> (br & 31)) ^ br;
        int u = t + (adv >>> (adv & 31));
        int dest ;
        // The rotated value is a constant, so the case depends only on the low five bits of x.
        switch (Integer.rotateRight(872981134, shift) & 3){
            case 0: dest = 0x3408A28E ^ (Integer.reverseBytes(seed) ^ adv); break;
            case 1: dest = ((adv | 0x3408A28E) ^ adv & 0x323) - (u + u) * 655; break;
            case 2: dest = 872981134 - (Integer.rotateLeft(u, shift) - Integer.rotateRight(adv, u & 31)); break;
            default:
                dest = 872981134 + ((adv + 872981134) * 343 - (u + adv));
        }
        int[] locks = {Integer.rotateLeft(u, shift), (adv | adv) ^ adv & 0x377, u + adv, adv - u};
        // Each round sets adv to locks[i], since adv ^ locks[i] ^ adv cancels. After the loop adv
        // equals locks[3], the adv - u captured when the array was built.
        for (int i = 0; i < 4; i++) adv ^= locks[i] ^ adv;
        return adv ^ (u ^ Integer.rotateLeft(dest, 1));
    }

    public int mixSeed(int x) {
        int y = x^ seed;
        int s = Integer.reverse(y)^0x3408A2C2;
        int r = Integer.rotateRight(y,(y&31))+seed*s;
        r ^= (872981186 + r) * 463;
        Integer.rotateRight(r, 2);
        // r does not change in this loop, so XORing the same value three times equals XORing it
        // once.
        for(int i=0;i<3;i++){
            s ^= r + r + (r >> 2);
        }
        // Parsed as r ^ (rotl(...) + s), since + binds tighter than ^.
        return r ^ Integer.rotateLeft((s | r) ^ s & 0x60, 24) + s;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list. n also enters the
     * starting state through p, so a different n can change every element, not just the count.
     */
    public List<Long> generateLongs(int n) {
        int p = seed ^ n;
        int r = Integer.reverseBytes(p)^0x3408A20D;
        int h = 872981005;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0,n));
        for(int i=0;i<limit;i++){
            if (h-r>i){
                r = r >> (seed & 31) ^ ((h | i) ^ h & 0x2df);
            }else{
                p ^= Integer.rotateRight(p, seed & 31);
            }
            int t = p ^ (Integer.reverseBytes(r) ^ p ^ (r + r) * 443);
            int u = (r ^ i) + Integer.rotateRight(r, h & 31);
            p = t * u + (h + u) * 773;
            // Four rounds, each folding p and h into u and u back into h.
            for(int q=0;q<4;q++){
                u ^= p >> (u & 31) ^ (Integer.highestOneBit(h) ^ u);
                h += h - h - (h ^ u);
            }
            r = u - (h >> (h & 31));
            // Packs rotl(h,30) ^ p ^ r into the high half and h into the low half.
            out.add((long) (Integer.rotateLeft(h, 30) ^ p ^ r) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Adds weighted hits for the first 64 characters, read from last to first, into 16 bins. Each
     * character adds 1 to 4 to one bin, so the bins sum to between n and 4n.
     */
    public int[] histogramChars(String s) {
        int mask = seed;
        int rev = Integer.reverseBytes(mask);
        int k = 872981746;
        int r = rev ^ 0x3408A4F2;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(),64);
        int[] hist = new int[16];
        for(int i=0;i<n;i++){
            char c = t.charAt(n-1-i);
            r ^= Integer.rotateLeft(k, mask & 31) ^ Integer.rotateRight(r, seed & 31);
            k = k + (Integer.rotateLeft(mask, seed & 31) ^ mask + r) + (Integer.highestOneBit(mask) ^ mask);
            int rounds = 3;
            // Three rounds, with rotation amounts 3, 2 and 1.
            do {
                int u = r - (mask - k);
                int v = (k | u) ^ k & 0x3a2;
                r = Integer.rotateLeft(u, rounds & 31) + v;
            } while (--rounds > 0);
            mask ^= mask << (c & 31) ^ (r ^ r);
            for(int q=3;q-->0;){
                if (((mask | mask) ^ mask & 0x208) == 12){
                    k -= r >>> (seed & 31);
                } else {
                    mask -= k << (seed & 31);
                }
            }
            // & 0x7FFFFFFF clears the sign so % 16 gives 0..15; the weight is r's low two bits
            // plus 1.
            hist[((Integer.rotateLeft(k, 18) ^ mask ^ r) & 0x7FFFFFFF) % 16] += (r & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces min(64, max(0, n)) longs from state seeded with seed ^ n, packing rotl(r2,21) ^ t1
     * ^ check over r2 for each.
     */
    public List<Long> generateLongsAlt(int n) {
        int t1 = seed^n;
        int check = Integer.reverseBytes(t1)^0x3408A52B;
        int r2 = 872981803;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0,n));
        for(int i=0;i<limit;i++){
            // With k = 0 the product is 0, so only the second round XORs r2 into check.
            for(int k=0;k<2;k++){
                r2 += (t1 | i) ^ t1 & 0x184;
                check ^= r2 * k;
            }
            check ^= check * check + (check + t1) * 821;
            int dv = (r2 ^ ((t1 | i) ^ t1 & 0xd4) - check * check) + t1 * t1;
            // Arithmetic shift by t1's low five bits picks the branch; the first branch also
            // changes t1.
            if ((check>>(t1&31))<8){
                r2 = dv - ((dv | t1) ^ dv & 0x37d);
                t1 -= Integer.lowestOneBit(r2) ^ check ^ check >>> (i & 31);
            }else{
                r2 = dv + (check ^ dv ^ Integer.rotateLeft(t1, i & 31));
            }
            out.add((long) (Integer.rotateLeft(r2, 21) ^ t1 ^ check) << 32 ^ r2 & 0xFFFFFFFFL);
        }
        return out;
    }

	/**
	 * Encodes the first 32 bytes under key ^ seed. Each byte enters at the end of its round
	 * through d = m - b, which affects that output and the next round.
	 */
	public byte[] encodeBytes(byte[] a, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int r = 872981725;
        int d = bits ^ 0x3408A4DD;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            Integer.lowestOneBit(d);
            // Three rounds, i.e. d += 3 * m with wrapping.
            for(int t=0;t<3;t++){
                d += m;
            }
            int d2 = d + Integer.rotateRight(m,(m&31));
            // Two rounds, with j = 1 then 0.
            for(int j=2;j-->0;){
                m ^= (d2 >>> (m & 31)) - (d2 ^ d2);
                d2 = r * d2 - (d2 ^ Integer.bitCount(j));
            }

            // r ^ r cancels, so r becomes the lowest set bit of d2, or 0 when d2 is 0.
            r ^= Integer.lowestOneBit(d2) ^ r;
            m += (d2 | m) ^ m & 0x22;
            d = m - b;
            out[i] = (byte) (Integer.rotateLeft(r, 21) - d ^ m);
        }
        return out;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets keyed 0..15. Each stored
     * value is x ^ m, not x itself, and LinkedHashMap keeps buckets in order of first use; empty
     * buckets are absent.
     */
    public Map<Integer,List<Integer>> bucketValues(int[] a) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int acc = 872981850;
        int m = bits ^ 0x3408A55A;
        int n = (a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            int x = a[n-1-i];
            if ((acc + acc) * 911 < m) {
                m += Integer.reverseBytes(x) ^ k;
            } else {
                m ^= Integer.reverse(acc) ^ m ^ m;
            }
            // Both differences cancel, so acc is reset to 0 for every element.
            acc = (k ^ k) - (m - m);
            k -= acc - x;
            for(int t=2;t-->0;){
                // k - k is 0, so this tests t == 0: the first round (t = 1) changes acc and the
                // second (t = 0) changes k.
                if (k - k == t){
                    k -= m >> (k & 31);
                } else {
                    acc ^= acc - t;
                }
            }
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 8) + m ^ k) & 0x7FFFFFFF) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ m);
        }
        return out;
    }

    /**
     * Passes x through a new IntegerMixer and mixes the result with seed; mixed also sets the
     * unsigned shift in the final expression.
     */
    public int delegateMix(int x) {
        IntegerMixer mixer = new IntegerMixer();
        int mixed = mixer.scrambleInt(x);
        int s = seed ^ mixed;
        int rev = Integer.reverseBytes(s);
        int sum = 872980927;
        int t = rev ^ 0x3408A1BF;
        // Every one of the four rounds assigns the same t ^ s to sum.
        for(int i=4;i-->0;){
            sum = t ^ s;
        }
        int u = t - ((sum + seed) * 867 - (t + t));
        int v = (sum ^ s) - (u - sum);
        int w = s + u;
        return Integer.rotateLeft(v + (v >>> (mixed & 31)) - (seed + w), 18) - u ^ w;
    }

    /**
     * Each input byte enters only through its low five bits, as a rotation amount when k is
     * updated. The bytes 0x1F and 0xFF (-1) therefore act the same at a given position.
     */
    public byte[] fillBytes(byte[] a, int key) {
        int k = key ^ seed;
        int n = Integer.bitCount(k)^0x3408A2A0;
        int len = (a==null)?0:Math.min(a.length,32);
        byte[] out = new byte[len];
        for(int i=0;i<len;i++){
            byte x = a[i];
            int t = k + ((n >>> (seed & 31)) - k) ^ n * n - (n + n) * 795;
            k = ((t + (Integer.bitCount(n) ^ t) | n) ^ n & 0x20a) + Integer.rotateRight(872981152, x & 31);
            for(int j=0;j<3;j++){
                // Three rounds, each mixing the constant rotated by j with seed + k into n.
                n = n - (n * n + 872981152) + (Integer.rotateRight(872981152, j & 31) + (seed + k));
            }
            out[i] = (byte) (Integer.rotateLeft(872981152, 23) + n ^ k);
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters, from last to first, into k and c under salt ^ seed;
     * each character feeds both a rotation amount and the subtraction.
     */
    public int hashString(String s, int salt) {
        int k = salt ^ seed;
        int c = Integer.bitCount(k)^0x3408A4E8;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            k = Integer.rotateRight(872981736, ch & 31) - ((k ^ ((0x3408A4E8 | c) ^ 0x60)) + ch);
            int t = (c + 872981736) * 989;
            // Runs once with g = 0, so the rotation by g & 31 leaves its operand unchanged.
            for(int g=1;g-->0;){
                k = 872981736 - t ^ Integer.rotateLeft(Integer.rotateLeft(872981736, seed & 31) ^ k, g & 31);
            }
            c = k ^ Integer.reverseBytes(seed);
        }
        return Integer.rotateLeft(872981736, 12) ^ k ^ c;
    }

    /**
     * Buckets the first 32 values, read from last to first, into a TreeMap, so keys in 0..12 come
     * back in ascending order. Each stored value is x ^ m, using m after this element's update.
     */
    public Map<Integer,List<Integer>> bucketSorted(int[] a) {
        int mask = seed;
        int rev = Integer.reverse(mask);
        int k = 872981002;
        int m = rev ^ 0x3408A20A;
        int n = (a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> m2 = new TreeMap<>();
        for(int i=0;i<n;i++){

            int x = a[n-1-i];
            m = Integer.rotateRight(m, x & 31) + (Integer.bitCount(seed) ^ k) + (Integer.bitCount(seed) ^ mask);
            // The low two bits of m - x select one of four updates.
            int stage = (m-x)&3;
            switch (stage){
                case 0: m = Integer.rotateLeft(m, seed & 31); break;
                case 1: k -= (k << (seed & 31)) - (Integer.highestOneBit(seed) ^ mask); break;
                case 2 : k = (k | m) ^ m & 0x20; break;
                default: k -= k * mask - (Integer.reverseBytes(k) ^ m);
                break;
            }
            int rounds = 4;
            // Four rounds, with rounds 4 down to 1.
            do {
                m = (m + mask) * 339 + k * seed;
                k ^= (mask + seed) * 383 - Integer.rotateRight(mask, seed & 31);
            } while (--rounds > 0);

            int t = mask ^ mask * x + (m - seed);
            mask = t - (m - m + (m + t) * 71) - (k ^ k);
            int bucket = ((Integer.rotateLeft(k, 7) ^ mask ^ m) & 0x7FFFFFFF) % 13;
            List<Integer>bl = m2.get(bucket);
            if (bl==null) { bl = new ArrayList<>(); m2.put(bucket, bl); }
            bl.add(x^m);
        }
        return m2;
    }

    /**
     * Fills out from the evolving mask, cur and k state, then sorts it by insertion, ascending
     * unless descending is true; equal values stop the shifting.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int cur = 872981781;
        int k = bits ^ 0x3408A515;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            // Parsed as mask ^ ((lowestOneBit(cur) ^ mask) + k * cur).
            int t = mask ^ (Integer.lowestOneBit(cur) ^ mask) + k * cur;
            mask = t - (k & 0xbb ^ (k | t));
            Integer.rotateLeft(cur, mask & 31);
            for(int q=4;q-->0;){
            }
            k = cur * seed;
            cur = cur * seed + (mask ^ k);
            out[i] = Integer.rotateLeft(cur, 31) ^ mask ^ k;
        }
        // 挿入ソート（descending が true なら降順）
        for(int i=1;i<n;i++){
            int key = out[i];
            int j=i-1;
            while (j>=0 && (descending ? out[j]<key : out[j]>key)) {
                out[j+1]=out[j];
                j--;
            }
            out[j+1]=key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output through mask, m and t, which carry between
     * positions.
     */
    public int[] permuteInts(int[] a) {
        int mask = seed;
        int m = Integer.bitCount(mask)^0x3408A426;
        int t = 872981542;
        int n = (a==null)?0:Math.min(a.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = a[i];
            int u = t - m * m;
            int w = u ^ (mask + x ^ (Integer.highestOneBit(x) ^ u));
            for(int q=0;q<3;q++){
                // m - m cancels, so each of the three rounds sets mask to m ^ w.
                mask = m - m + (m ^ w);
            }
            int z = w ^ (mask * w ^ m >>> (mask & 31));
            m += (Integer.lowestOneBit(x) ^ m) + Integer.rotateLeft(m, m & 31);
            for(int q=0;q<2;q++){
                // Two rounds; in the else branch q is 0 then 1, so m becomes 0 or z.
                if (m - q < z) {
                    mask ^= Integer.rotateRight(z, mask & 31) ^ (z ^ mask);
                } else {
                    m = m - m + z * q;
                }
            }
            t = z - ((seed + mask) * 451 - (Integer.lowestOneBit(z) ^ m));
            out[i] = Integer.rotateLeft(t, 27) - m ^ mask;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. a and b enter only through a ^ b ^ seed, so swapping them gives
     * the same result.
     */
    public int combinePair(int a, int b) {
        int n= a^b^seed;
        int knot = (Integer.reverse(n)^0x3408A25E);
        int adjusted = n - ((knot | knot) ^ knot & 0x2eb);
        int c = 872981086 - (Integer.rotateRight(knot, knot & 31) + (knot + adjusted));
        int d;
        // In 32-bit wrapping arithmetic, c * c == c only when c is 0 or 1, so the else branch
        // covers just those two values.
        if (c * c != c) {
            d = (seed ^ adjusted) + (c >> (adjusted & 31));
            knot = c >>> (c & 31);
        } else {
            d = adjusted - ((seed ^ adjusted) + (Integer.reverse(knot) ^ c));
        }
        int e = d - ((c | knot) ^ c & 0x264);
        int f = knot + (c - e - (Integer.highestOneBit(seed) ^ c)) + (e - seed ^ e * e);
        // Parsed as e ^ (rotl(c,22) + f).
        return e ^ Integer.rotateLeft(c, 22) + f;
    }

    /**
     * Runs one round for each of up to 64 character positions under salt ^ seed and returns
     * rotl(x,6) ^ m ^ k.
     */
    public int hashStringSeeded(String s, int salt) {
        int m = salt ^ seed;
        int rev = Integer.reverseBytes(m);
        int x = 872981511;
        int k = rev ^ 0x3408A407;
        String v = (s==null)?"":s;
        int n = Math.min(v.length(),64);
        for(int i=0;i<n;i++){
            v.charAt(i);
            x = (x ^ ((m | k) ^ m & 0x1de)) - seed * m;
            // Runs once, with y = 1 on the first test.
            for(int y=1;y-->0;){
                if ((x ^ x) >= 29) {
                    m = Integer.rotateLeft(m, m & 31);
                } else {
                    int t = seed + x;
                    k = Integer.rotateLeft(m, k & 31) + t;
                }
            }
            // Four rounds, each rotating x by k's low five bits and growing m by a shifted copy of
            // itself.
            for(int z=0;z<4;z++){
                int t = seed ^ m;
                x = Integer.rotateRight(x, k & 31) ^ t;
                m += m << (m & 31);
            }
            m = k * k + (x + x + m * seed);
        }
        return Integer.rotateLeft(x,6) ^ m ^ k;
    }

    /**
     * Rekeys entries in iteration order as prefix + String.valueOf(key) + a hex tag, turning
     * values into strings. A null map gives an empty map, and a later entry with the same new key
     * replaces the earlier value.
     */
    public Map<String,String> rekeyMap(Map<String,String> in, String prefix) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int qtone = 872981840;
        int rhythm = bits ^ 0x3408A550;
        Map<String,String> out = new LinkedHashMap<>();
        if (in==null) return out;
        String pre = (prefix==null)?"":prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            // qtone ^ (seed ^ qtone) cancels to seed, so base is seed for every entry.
            int base = qtone ^ (seed ^ qtone);
            int iter = 4;
            // base is fixed, so rhythm is XORed with the same value four times and ends where it
            // started; mask still changes in each round.
            while(iter-->0){
                rhythm ^= Integer.highestOneBit(base) ^ base;
                mask ^= rhythm * seed - seed * base;
            }
            int id = mask ^ rhythm;
            mask += id * mask ^ Integer.rotateRight(id, seed & 31);
            // The wrapped product picks between changing rhythm and shifting rhythm into id.
            if ((id + rhythm) * 655 <= rhythm) {
                rhythm ^= (rhythm ^ rhythm) + (seed ^ id);
            } else {
                id += rhythm << (id & 31);
            }
            qtone = id - seed ^ Integer.rotateLeft(mask, seed & 31);

            String nk = pre+k+Integer.toHexString(Integer.rotateLeft(qtone,7)+rhythm^ mask);
            out.put(nk,String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets the first 32 values, in input order, into keys 0..11. Each stored value is v ^ m,
     * and LinkedHashMap keeps buckets in order of first use.
     */
    public Map<Integer,List<Integer>> bucketIntsByHash(int[] a) {
        int mask = seed;
        int rev = Integer.reverseBytes(mask);
        int x = 872981371;
        int m = rev ^ 0x3408A37B;
        int n = (a==null)?0:Math.min(a.length,32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            int v = a[i];
            for(int q=0;q<2;q++){
                // x ^ x is 0, so the two rounds rotate m twice by x's low five bits.
                m = Integer.rotateLeft(m, x & 31) + (x ^ x);
            }
            for(int r=0;r<3;r++){
                m -= (m ^ mask) + (x - seed);
            }
            m -= mask << (m & 31);
            // x becomes x * v - v with wrapping: x = 3, v = 5 gives 10.
            x += x * v - (x + v);
            mask ^= Integer.reverseBytes(v) ^ x;
            int bucket = ((Integer.rotateLeft(x, 5) ^ mask ^ m) & 0x7FFFFFFF) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v^m);
        }
        return out;
    }

    /**
     * Walks up to 16 rows of 16 cells, skipping null rows. A cell value is used only in the else
     * branch, as an unsigned shift amount from its low five bits.
     */
    public long digestGrid(int[][] grid) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int temp = 872981125;
        int m = bits ^ 0x3408A285;
        int r = (grid==null)?0:Math.min(grid.length,16);
        for(int y=0;y<r;y++){
            int[] row = grid[y];
            if (row==null)continue;
            int c = Math.min(row.length,16);
            for(int x=0;x<c;x++){
                int val = grid[y][x];
                int k = temp + mask - (mask + mask) * 91;
                if (k >> (seed & 31) != m) {
                    k ^= mask * k;
                    m ^= k >>> (mask & 31);
                } else {
                    mask -= k >>> (val & 31);
                }
                m += seed;
                temp = k - (m - mask);
                for(int z=0;z<2;z++){
                    // The test reads only seed and mask, which this loop does not change, so both
                    // rounds take the same path.
                    if ((Integer.bitCount(seed) ^ mask) == 4) m += Integer.reverseBytes(mask) ^ temp;
                    else temp += Integer.bitCount(z) ^ temp;
                }
            }
        }
        // Packs rotl(temp,31) - m ^ mask into the high half and temp, taken unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(temp, 31) - m ^ mask) << 32 ^ temp & 0xFFFFFFFFL;
    }
}
