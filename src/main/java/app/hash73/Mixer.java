/*
 * Provides a set of independent bit-mixing routines that turn ints, strings, arrays, grids, maps
 * and doubles into hashes, chained sequences, buckets, split strings or scaled copies. Every
 * method starts from the public seed, folds it into its input with rotations, bit or byte
 * reversals, wrapped multiplications and XORs, and keeps all working state in local variables. No
 * method writes an instance field, so calls never affect one another and may run in any order.
 * Inputs are bounded before mixing: arrays to 32 elements, strings to 64 chars, grids to 16 by 16,
 * and counts to 0..64. Null inputs are treated as empty.
 */
package app.hash73;

import app.hash25.Scrambler2;
import app.hash53.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Set once in the constructor; being final, it cannot change after construction.
     */
    public final long baseKey;
    /**
     * Public and non-final, so callers may reassign it between calls. Every method reads it at
     * entry and usually again inside its loops, so a new value changes the output of every later
     * call.
     */
    public int seed = 585155;

    public Mixer(){
        baseKey = 296502889L;
    }

    /**
     * Runs three rounds that each add shift ^ mask into h. The branch compares a rotation of a
     * fixed constant by step with that same constant, so which arm runs depends only on the round
     * number and never on x or seed. Shift amounts are masked to 0..31.
     */
    public int mixInt(int x){
        int h = seed ^ x;
        int salt = Integer.reverseBytes(h) ^ 0x11ac49ce;
        for(int r=3;r>0;r--){
            int step = r - 1;
            int shift;
            int mask;
            if(Integer.rotateLeft(296503758, step & 0x1f) <= 296503758){
                shift = h << (seed & 0x1f);
                mask = -1642651196;
            } else {
                shift = Integer.rotateLeft(h, seed & 0x1f);
                mask = (h + h) * 83;
            }
            h += shift ^ mask;
        }
        int t = (Integer.highestOneBit(296503758) ^ h) - h * 296503758;
        // Java binds + and - tighter than &, and & tighter than ^. The return therefore groups as
        // (rotateLeft(...) + (salt - ...)) ^ t, and the inner ^ t & 0xb3 means ^ (t & 0xb3).
        return Integer.rotateLeft(296503758 - ((x | t) ^ t & 0xb3), 28) + (salt - (t >>> (t & 0x1f))) ^ t;
    }

    /**
     * Spreads at most the first 32 values over 16 buckets keyed 0..15. The TreeMap iterates bucket
     * keys in ascending order, and only buckets that received a value appear. salt is fixed for
     * the whole call, so XORing a stored element with the same salt gives back the original value.
     * A null or empty array gives an empty map.
     */
    public Map<Integer,List<Integer>> bucketIntegers(int[] arr){
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 296503135;
        int salt = reverseBytes ^ 0x11ac475f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for(int idx=0;idx<n;idx++){
            int value = arr[idx];
            int p = seed * state;
            int q = acc * acc;
            int t = state - (p ^ q);
            int mixed;
            // acc and state carry over from element to element, so the bucket of a value depends
            // on every earlier element as well as on the value itself.
            if((Integer.bitCount(t) ^ salt) < acc){
                mixed = t + seed * acc;
                acc -= q;
            } else {
                mixed = t ^ ((acc | acc) ^ acc & 0x354 ^ acc + salt);
            }
            acc ^= ((salt | value) ^ salt & 0x106) + Integer.rotateRight(mixed, seed & 0x1f);
            state = mixed ^ ((seed | acc) ^ acc & 0x3b9) + (acc + value);
            // Masking with 0x7fffffff clears the sign bit before %, so the remainder is never
            // negative. For example, a mix of -1 becomes 2147483647, and 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(acc, 12) + salt ^ state) & 0x7fffffff) % 16;
            // A bucket's list is created the first time its key comes up; later hits append to it.
            // Duplicate values are all kept, in input order.
            List<Integer> lst = out.get(bucket);
            if(lst == null){
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ salt));
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to exactly one output char, so the result length is
     * min(length, 64); null gives an empty string. The low six bits of the mix plus 32 give code
     * points 32..95, which is printable ASCII from space to underscore. state, acc and salt carry
     * across characters, so each output char depends on all the input chars before it.
     */
    public String mixString(String text){
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 296503321;
        int salt = reverse ^ 0x11ac4819;
        String in = (text == null) ? "" : text;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = in.charAt(i);
            Integer.lowestOneBit(seed);
            for(int j=0;j<4;j++){
                state -= acc ^ acc;
            }
            salt ^= (acc | salt) ^ acc & 0x161;
            // Four rounds per character. Whether the wrapped product state * salt exceeds 10
            // decides, in each round, whether acc is remixed or state is remixed.
            for(int r=4;r>0;r--){
                if(state * salt > 10){
                    acc = acc * salt ^ Integer.rotateLeft(salt, state & 0x1f);
                } else {
                    state = (state >> (seed & 0x1f)) + ((salt | state) ^ salt & 0xa1);
                }
            }
            // By precedence this is state ^ (acc * c) ^ ((c + acc) * 987). The current character
            // enters the state only through this line.
            state = state ^ acc * c ^ (c + acc) * 987;
            sb.append((char)(((Integer.rotateLeft(acc, 20) - salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds a grid into one long. It visits at most 16 rows and at most 16 columns per row. A null
     * row is skipped and contributes nothing, and a null grid returns a value built from the seed
     * alone. Within each row, the first cn entries are read from last to first.
     */
    public long digestRows(int[][] rows){
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 296503854;
        int salt = bitCount ^ 0x11ac4a2e;
        int rn = (rows == null) ? 0 : Math.min(rows.length, 16);
        for(int r=0;r<rn;r++){
            int[] row = rows[r];
            if(row == null) continue;
            int cn = Math.min(row.length, 16);
            for(int c=0;c<cn;c++){
                int value = rows[r][cn-1-c];
                int k = 2;
                // The do-while runs twice, with k = 2 and then k = 1. Each pass either moves state
                // by salt - value or sets acc to salt - k, depending on a rotation of state.
                do {
                    if(Integer.rotateRight(state, seed & 0x1f) < k){
                        state += salt - value;
                    } else {
                        acc = salt - k;
                    }
                } while(--k > 0);
                int rot = Integer.rotateRight(acc, state & 0x1f);
                acc = salt * salt;
                int t = rot + (rot * rot + (salt - value));
                // The selector keeps only the low two bits, so it is 0..3. Values 0 and 1 have
                // their own cases; the default arm handles both 2 and 3.
                switch(((acc | t) ^ acc & 0x3aa) & 3){
                    case 0:
                        state = t ^ acc * t;
                        break;
                    case 1:
                        state = t + (Integer.reverse(t) ^ t);
                        break;
                    default:
                        state = ((salt | seed) ^ salt & 0x1e9) - (t + seed);
                }
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is ((long) mix << 32) ^ (acc &
        // 0xffffffffL). The shifted value has zero low bits, so the high half holds the mix and
        // the low half holds acc read as unsigned. For acc = -1 the low half is 0xffffffff, not a
        // sign-extended -1.
        return (long)(Integer.rotateLeft(acc, 4) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes x through the mixInt method of a new Scrambler2 built on each call, then mixes that
     * result with seed. The return value therefore depends on what mixInt yields as well as on
     * seed.
     */
    public int mixIndirect(int x){
        Scrambler2 rng = new Scrambler2();
        x = rng.mixInt(x);
        int h = seed ^ x;
        int rev = Integer.reverse(h) ^ 0x11ac495e;
        int t = 296503646 - (Integer.rotateRight(rev, seed & 0x1f) - (h << (h & 0x1f)));
        int u = rev - (x ^ t ^ ((h | h) ^ h & 0x89));
        for(int i = 0; i < 4; i++){
            int d = u - (t - u);
            u = d ^ d;
        }
        // Groups as h ^ (rotateLeft(t, 5) + (((t ^ h) + (u - t)) ^ u)), because + binds tighter
        // than ^.
        return h ^ Integer.rotateLeft(t, 5) + ((t ^ h) + (u - t) ^ u);
    }

    /**
     * Produces one output byte per input byte, for at most the first 32 bytes; null gives an empty
     * array. k is folded with seed into h. h, acc and salt are updated after every byte, so each
     * output byte depends on the bytes before it as well as on its own.
     */
    public byte[] scrambleBytes(byte[] src, int k){
        int h = k ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 296503491;
        int salt = reverse ^ 0x11ac48c3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            // A new four-slot register array is made for each byte, holding four views of acc and
            // salt. The loop below folds them into t in slot order 0 to 3.
            int[] regs = new int[4];
            byte b = src[i];
            int t = (h ^ ((h | salt) ^ h & 0x2d0) + (salt + seed)) - (salt >> (seed & 0x1f) ^ salt * salt);
            salt ^= (t | b) ^ t & 0x1d;
            int rot = acc & 0x1f;
            regs[0] = Integer.rotateRight(acc, rot);
            regs[1] = acc >> (seed & 0x1f);
            regs[2] = (acc + b) * 827;
            regs[3] = salt >>> rot;
            for(int j=0;j<4;j++){
                t = acc - t + (regs[j] + salt);
            }
            // Compares salt + t with t under int wraparound. The test is true when salt is
            // positive and the sum does not overflow, or when salt is negative and the sum
            // underflows.
            if(salt + t > t){
                h = (Integer.reverseBytes(acc) ^ salt) - (t << (b & 0x1f));
                acc -= salt - h ^ acc - b;
            } else {
                h = t ^ acc + acc;
            }
            // The byte cast keeps only the low 8 bits of the 32-bit mix.
            out[i] = (byte)(Integer.rotateLeft(acc, 28) + salt ^ h);
        }
        return out;
    }

    /**
     * Derives k, t and u from a, b and seed, then returns the GCD of two offset magnitudes XORed
     * with a further mix. The operands are |a| + (k & 0xff) + 1 and |b| + (t & 0xff) + 1. Both are
     * computed in long, so |Integer.MIN_VALUE| = 2147483648 does not overflow, and both are at
     * least 1.
     */
    public long gcdMix(int a, int b){
        int k = a ^ b ^ seed;
        int p = Integer.bitCount(k) ^ 0x11ac470a;
        int r = 296503050 - (p - 296503050 ^ p + k);
        // Only this branch changes r; the else branch instead rebuilds k from p. The three-round
        // loop below then overwrites both k and p from r.
        if(Integer.rotateRight(r, r & 0x1f) == 22){
            r ^= (k + p) * 881;
        } else {
            k = (p << 1) + Integer.rotateLeft(p, seed & 0x1f);
        }
        for(int i=3;i>0;i--){
            int step = i - 1;
            k = Integer.reverseBytes(k) ^ r;
            p = k + r + (k ^ step);
        }
        int q = p - ((p + a) * 559 + (r + a) * 237);
        int t = k >> (k & 0x1f) ^ q * q;
        int u = q - (Integer.rotateLeft(k, t & 0x1f) + seed * q);
        long x = Math.abs((long)a) + (k & 0xff) + 1L;
        long y = Math.abs((long)b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long tmp = x; x = y; y = tmp % y; }
        // The int expression k ^ (rotateLeft(t, 6) + u) is sign-extended to long before the XOR.
        // When it is negative, all 32 high bits of the GCD are flipped.
        return x ^ (k ^ Integer.rotateLeft(t, 6) + u);
    }

    /**
     * seedIn is used twice: as part of the initial mix, and as the list length clamped to 0..64. A
     * negative seedIn gives an empty list, and 100 gives 64 entries. acc and mix carry from entry
     * to entry, so the list is one chained sequence rather than independent values.
     */
    public List<Long> sequenceLongs(int seedIn){
        int mix = seed ^ seedIn;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 296503100;
        int salt = reverseBytes ^ 0x11ac473c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for(int i=0;i<n;i++){
            int v = mix + i;
            // By precedence this is acc ^ ((v * v) - (salt + v)).
            int t = acc ^ v * v - (salt + v);
            int j = 4;
            int doubled;
            do {
                doubled = salt + salt;
                // doubled is recomputed on every pass, but salt does not change inside this loop,
                // so it is the same value each time. The last value is also what feeds acc
                // afterwards.
                if(doubled * 375 <= t){
                    v = ((seed | salt) ^ salt & 0x312) - Integer.rotateLeft(v, salt & 0x1f);
                } else {
                    t -= t >>> (j & 0x1f);
                }
            } while(--j > 0);
            acc = t ^ doubled;
            mix = Integer.reverse(acc) ^ salt;
            // Packs the entry with the mixed int in the high 32 bits and acc, read as unsigned, in
            // the low 32 bits.
            out.add(Long.valueOf((long)(Integer.rotateLeft(acc, 26) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a scaled copy of at most the first 32 values. Each output is arr[t] * m / (|salt| +
     * 1), where m is the low seven bits of a mix plus one, so m is 1..128. The divisor is at least
     * 1 and is computed in double, so it never overflows. NaN stays NaN, infinities stay infinite,
     * and a zero stays zero with its sign.
     */
    public double[] scaleDoubles(double[] arr){
        int bitCount = Integer.bitCount(seed);
        int acc = 296503260;
        int salt = bitCount ^ 0x11ac47dc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int t=0;t<n;t++){
            // Only the low 32 bits of the IEEE-754 bit pattern feed the mix. The int cast drops
            // the sign, the exponent and the top 20 mantissa bits.
            int bits = (int)Double.doubleToLongBits(arr[t]);
            int d = salt + ((Integer.bitCount(acc) ^ acc) + Integer.rotateLeft(salt, seed & 0x1f));
            int e = (Integer.reverseBytes(acc) ^ d) - (d >> (d & 0x1f));
            int i = 3;
            do {
                if(e * seed < 7){
                    e -= (acc | d) ^ acc & 0x2a1;
                } else {
                    acc += d + d;
                }
            } while(--i > 0);
            int f = d - d * d;
            // salt is rebuilt from each element's bits. The divisor for an element therefore
            // depends on that element's own bit pattern and on the state carried from earlier
            // elements.
            salt = f - (bits + f ^ f * f);
            out[t] = arr[t] * (((Integer.rotateLeft(acc, 18) + salt ^ e - (seed + f) * 401) & 0x7f) + 1.0)
                    / (Math.abs((double)salt) + 1.0);
        }
        return out;
    }

    /**
     * Counts keys made of each trimmed string plus a hex suffix, over at most 32 elements. The
     * suffix comes from a value masked to 0..31, so it is one of "0" through "1f". A null element
     * counts under the empty string plus a suffix. The LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String,Integer> countStrings(String[] arr){
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 296503364;
        int salt = bitCount ^ 0x11ac4844;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String s = arr[i];
            // state - (state - h) equals h even when the subtraction wraps. This sets state to the
            // element's hashCode, or to 0 for null, and discards the previous state.
            state -= state - (s == null ? 0 : s.hashCode());
            int t = acc ^ ((acc | salt) ^ acc & 0x3e3);
            Integer.reverseBytes(state);
            for(int r=0;r<2;r++){
                t ^= seed + t;
            }
            salt -= state >> (state & 0x1f);
            acc = (t ^ state << (t & 0x1f)) + (state + salt);
            String raw = arr[i];
            // The suffix also depends on acc and salt, which carry over between elements. Equal
            // strings at different positions can therefore fall under different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + salt ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // The first occurrence of a key stores 1; each repeat adds one to the stored count.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds a new array from up to 32 inputs, replacing each with a mixed int; acc, salt and
     * state carry across elements. It then orders those derived values with a selection sort. The
     * input array is only read.
     */
    public int[] selectionSort(int[] arr, boolean desc){
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 296503158;
        int salt = reverseBytes ^ 0x11ac4776;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            for(int j=1;j>0;j--){
                salt ^= acc ^ v;
                acc += (state | acc) ^ state & 0x2ae;
            }
            int s = state + seed;
            int w = acc + v;
            int x = s + w ^ salt;
            int e = x ^ Integer.lowestOneBit(v) ^ x >>> (acc & 0x1f);
            int p = acc * e;
            state = e ^ w - Integer.rotateLeft(e, e & 0x1f);
            salt = p - ((acc << (seed & 0x1f)) - (p + state) * 649);
            for(int j=0;j<3;j++){
                acc ^= (seed + state) * 173;
            }
            out[i] = Integer.rotateLeft(acc, 23) - salt ^ state;
        }
        // idxs is the same array as out, not a copy. The sort rearranges out in place, and that
        // same array is returned.
        int[] idxs = out;
        for(int i=0;i<n;i++){
            int best = i;
            for(int j=i+1;j<n;j++){
                // With desc true, the largest remaining value is moved to position i; otherwise
                // the smallest. The strict comparisons keep the earliest of equal candidates. For
                // 32 elements the nested loops make 32 * 31 / 2 = 496 comparisons.
                boolean less = desc ? idxs[j] > idxs[best] : idxs[j] < idxs[best];
                if(less){
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = idxs[i];
            idxs[i] = idxs[best];
            idxs[best] = tmp;
        }
        return idxs;
    }

    /**
     * Uses the same traversal as digestRows: at most 16 rows and 16 columns, null rows skipped,
     * columns read right to left. The low five bits of each value also serve as a shift and rotate
     * distance.
     */
    public long hashMatrix(int[][] rows){
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 296503312;
        int salt = reverse ^ 0x11ac4810;
        int rn = (rows == null) ? 0 : Math.min(rows.length, 16);
        for(int r=0;r<rn;r++){
            int[] row = rows[r];
            if(row == null) continue;
            int cn = Math.min(row.length, 16);
            for(int c=0;c<cn;c++){
                int value = rows[r][cn-1-c];
                int shift = value & 0x1f;
                int t = ((acc | salt) ^ acc & 0x251) + (salt >>> shift) - (acc ^ value);
                acc -= acc + seed;
                int u;
                // Compares under int wraparound. The test is true when salt is zero, when salt is
                // negative and the sum does not underflow, or when salt is positive and the sum
                // overflows.
                if(acc + salt <= acc){
                    acc += salt ^ value;
                    u = (t + salt) * 59 ^ salt + salt;
                } else {
                    u = t - (acc - seed);
                }
                state = u ^ Integer.rotateRight(acc, u & 0x1f);
                // Groups as ((seed + salt) * 861) & 3, so the selector is 0..3. The default arm
                // covers both 2 and 3.
                switch((seed + salt) * 861 & 3){
                    case 0:
                        state = Integer.lowestOneBit(state) ^ state;
                        break;
                    case 1:
                        acc = value + salt + Integer.rotateRight(state, acc & 0x1f);
                        break;
                    default:
                        acc += Integer.rotateLeft(salt, shift) - (acc - value);
                }
            }
        }
        return (long)(Integer.rotateLeft(acc, 7) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars of s together with the key k; a null s hashes like an empty string.
     * For an empty string the loop never runs, and the result comes straight from the initial h,
     * acc and salt.
     */
    public int hashString(String s, int k){
        int h = k ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 296503877;
        int salt = reverseBytes ^ 0x11ac4a45;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        for(int i=0;i<n;i++){
            char c = in.charAt(i);
            int t = h + (salt - acc);
            // Runs exactly once, with step 0, so salt drops by the updated t.
            for(int j=1;j>0;j--){
                int step = j - 1;
                t -= acc - c;
                salt -= t + step;
            }
            acc = acc + Integer.rotateRight(t, seed & 0x1f) - (t ^ c);
            h = t - (Integer.highestOneBit(c) ^ salt);
        }
        return Integer.rotateLeft(acc, 9) ^ h ^ salt;
    }

    /**
     * A single-pass int mix of x with seed. The multiplications by tt wrap silently. After the
     * loop, tt equals bitCount(m) ^ u.
     */
    public int rehash(int x){
        int t = seed ^ x;
        int m = Integer.reverse(t) ^ 0x11ac48db;
        int tt = 296503515 + 296503515 * x;
        int u = (t - (x * tt ^ tt + x) + tt) * 263 - (Integer.highestOneBit(tt) ^ m ^ tt + tt);
        for(int i=0;i<2;i++){
            tt = Integer.bitCount(m) ^ u;
        }
        return Integer.rotateLeft(tt, 1) - m ^ u;
    }

    /**
     * n0 is used both as the count, clamped to 0..64, and in the initial mix. v counts down from n
     * - 1 to 0 and sets the rotation of mix that is subtracted from salt. Each long packs a mixed
     * int in the high half and acc in the low half.
     */
    public List<Long> expandLongs(int n0){
        int mix = seed ^ n0;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 296502983;
        int salt = reverseBytes ^ 0x11ac46c7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for(int i=0;i<n;i++){
            // regs holds two snapshots taken before mix changes. The loop folds regs[0] into mix
            // first, then regs[1].
            int[] regs = new int[2];
            int v = n - 1 - i;
            salt -= Integer.rotateLeft(mix, v & 0x1f);
            acc = acc + (salt - acc ^ Integer.rotateLeft(salt, acc & 0x1f)) - ((salt ^ mix) + (Integer.reverseBytes(salt) ^ salt));
            regs[0] = (mix + mix) * 943;
            regs[1] = v + salt;
            for(int r=0;r<2;r++){
                mix ^= Integer.rotateRight(salt, seed & 0x1f) + (mix - regs[r]);
            }
            out.add(Long.valueOf((long)(Integer.rotateLeft(acc, 18) + salt ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 if none does. The loop never stops early, so a later match replaces an earlier
     * one. A null or empty array gives -1.
     */
    public int findMatchIndex(int[] arr, int target){
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 296502910;
        int salt = reverseBytes ^ 0x11ac467e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int matchIdx = -1;
        for(int i=0;i<n;i++){
            int val = arr[i];
            int t;
            // h stays at seed ^ target for the whole call, so the same branch runs for every
            // element. h + h may overflow before the comparison.
            if(h + h >= 31){
                t = acc ^ (h ^ salt ^ h + salt);
            } else {
                t = acc + salt * h;
            }
            int u = (salt + t) * 845 - (seed + t);
            int w = u ^ h;
            salt = u + (Integer.lowestOneBit(h) ^ h);
            acc = t + (w ^ w) + ((val | salt) ^ salt & 0x285) + (Integer.rotateRight(h, seed & 0x1f) ^ h * h);
            // The element's value enters through acc, and salt and acc carry forward, so whether
            // an element matches also depends on the elements before it.
            if((Integer.rotateLeft(acc, 1) + salt ^ h) == target){
                matchIdx = i;
            }
        }
        return matchIdx;
    }

    /**
     * Walks the first 64 chars from last to first and appends each to the current chunk, so every
     * chunk holds reversed text. A chunk closes whenever bit 0 of the mix is 0. Joining the
     * returned chunks gives the first min(length, 64) chars in reverse order. Null or empty input
     * gives an empty array.
     */
    public String[] splitChunks(String s){
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 296503346;
        int salt = reverseBytes ^ 0x11ac4832;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = in.charAt(n-1-i);
            int t = salt - (Integer.lowestOneBit(state) ^ acc);
            int k = 3;
            int shift;
            do {
                Integer.reverse(state);
                int u = (seed + t) * 717;
                shift = t & 0x1f;
                state = u ^ Integer.rotateRight(acc, shift);
            } while(--k > 0);
            int w = t + state;
            acc -= acc - t - w;
            // Shift binds tighter than &, so the selector is 3 & (t << shift), which is 0..3.
            // Exactly one of the four arms runs.
            switch(3 & t << shift){
                case 0:
                    state -= acc * t;
                    break;
                case 1:
                    state ^= state - state ^ ((t | state) ^ t & 0x27d);
                    break;
                case 2:
                    acc += state ^ state;
                    break;
                default:
                    t += (t + acc) * 335 ^ w;
            }
            salt = t - ((acc | state) ^ acc & 0x2fa ^ Integer.rotateLeft(t, acc & 0x1f));
            // The char is appended before the split test. A closed chunk therefore always ends
            // with the char that closed it and is never empty.
            sb = sb.append(c);
            if(((Integer.rotateLeft(acc, 27) ^ state ^ salt) & 1) == 0){
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. The length check keeps an empty string out of the
        // result.
        if(sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns running totals. acc starts at 0 and each element's packed long is subtracted from
     * it, so out[i] is minus the sum of the first i + 1 packed values, with long wraparound. state
     * and salt carry across elements, and at most 32 elements are read.
     */
    public long[] accumulateLongs(int[] arr){
        int state = seed;
        int salt = 0x11ac4887 ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int v = arr[i];
            Integer.highestOneBit(state);
            salt ^= state - state ^ (Integer.highestOneBit(seed) ^ state);
            state -= v;
            int shift = v & 0x1f;
            int t = salt * v + (salt >>> shift);
            int k = 3;
            do {
                int u = salt ^ ((state + v) * 187 ^ Integer.rotateLeft(state, shift));
                salt = u - (u + t ^ (state ^ t));
            } while(--k > 0);
            for(int j=0;j<2;j++){
                if(state - t < t){
                    salt = t - salt ^ state >>> (salt & 0x1f);
                } else {
                    state += state << (salt & 0x1f) ^ ((salt | t) ^ salt & 0x3a1);
                }
            }
            int w = t ^ state;
            // The int built from w, state and salt fills the high 32 bits, and w read as unsigned
            // fills the low 32 bits, before the subtraction from acc.
            acc -= (long)(Integer.rotateLeft(w, 18) ^ state ^ salt) << 32 ^ w & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same reversed-chunk scheme as splitChunks, but a chunk closes only when the low
     * three bits of the mix are all 0. The result is returned as a List.
     */
    public List<String> splitWords(String s){
        int bitCount = Integer.bitCount(seed);
        int acc = 296503351;
        int salt = bitCount ^ 0x11ac4837;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = in.charAt(n-1-i);
            int t = salt - (seed ^ acc);
            int rot = Integer.rotateRight(acc, acc & 0x1f);
            int h = t & 0x18b ^ (seed | t) ^ rot ^ (acc ^ acc) - ((acc + seed) * 819 + (acc + seed) * 167);
            int k = 3;
            do {
                int u = acc >>> (acc & 0x1f);
                salt = u ^ h << (seed & 0x1f);
                // k takes the values 3, 2 and 1. Each round adds the freshly computed salt to acc
                // with those weights in turn.
                acc += salt * k;
            } while(--k > 0);
            acc ^= acc - seed - (h + acc);
            sb = sb.append(c);
            if(((h ^ Integer.rotateLeft(acc, 11) ^ salt) & 7) == 0){
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * n0 sets the count, clamped to 0..64, and is also mixed with seed into h. The branch test
     * depends only on seed, so all iterations of one call take the same arm. The low half of every
     * long is the fixed constant read as unsigned, so only the high half varies between entries.
     */
    public List<Long> generateLongs(int n0){
        int h = seed ^ n0;
        int salt = Integer.reverse(h) ^ 0x11ac4993;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for(int i=0;i<n;i++){
            int v = n - 1 - i;
            int t = ((seed | h) ^ h & 0xc0) - (h >>> (salt & 0x1f));
            int u = t - (t + h) * 929;
            h = (h >> (u & 0x1f)) - (296503699 + u);
            int w = Integer.highestOneBit(h) ^ h;
            int x = w - u * seed ^ u;
            if(((0x11ac4993 | seed) ^ 0x11) != 18){
                salt = (x + x) * 383;
                h = h + seed + h * seed;
            } else {
                salt = x - (Integer.rotateRight(x, v & 0x1f) - ((h | x) ^ h & 0x19a));
            }
            out.add(Long.valueOf((long)(Integer.rotateLeft(296503699, 10) + salt ^ h) << 32 ^ 296503699 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced to an int by XORing its high
     * and low halves, so swapping the halves gives the same y. For example, 0x1_00000002 and
     * 0x2_00000001 both reduce to 3.
     */
    public long foldLongs(long[] data){
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 296503486;
        int salt = reverseBytes ^ 0x11ac48be;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for(int i=0;i<n;i++){
            long lv = data[i];
            int y = (int)(lv ^ lv >>> 32);
            int t = salt + (state - seed ^ salt - seed);
            int p = acc * acc ^ t * state;
            int q = p - (p ^ y);
            int r = t ^ (t ^ state);
            // state >> (state & 0x1f) is an arithmetic shift, so a negative state stays negative,
            // down to -1.
            acc = q - (Integer.rotateLeft(q, r & 0x1f) - (state >> (state & 0x1f)));
            salt = r + state * acc;
            state -= (y + acc) * 969 ^ (seed ^ state);
        }
        return (long)(Integer.rotateLeft(acc, 31) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per position for at most the first 32 positions; null gives an empty array.
     * k is folded with seed into h, and h and salt carry from byte to byte.
     */
    public byte[] xorBytes(byte[] data, int k){
        int h = k ^ seed;
        int salt = 0x11ac49d3 ^ Integer.reverseBytes(h);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte vb = data[i];
            int t = (salt | salt) ^ salt & 0x1ed;
            // Runs exactly once, with step 0. It either resets h from t or subtracts a mix from h.
            for(int l=1;l>0;l--){
                int step = l - 1;
                if(((h | step) ^ h & 0x1a3) <= t){
                    h = (seed | t) ^ t & 0x3b;
                } else {
                    h -= (salt | t) ^ salt & 0x212 ^ Integer.rotateLeft(h, seed & 0x1f);
                }
            }
            int u = h * salt + (t & 0x11e ^ (seed | t));
            int w = 2;
            // Two passes. Each pass compares a rotation of u by the low five bits of h against 23
            // to decide how salt changes.
            do {
                int shift = h & 0x1f;
                if(Integer.rotateRight(u, shift) <= 23){
                    salt ^= h - u ^ (salt ^ salt);
                } else {
                    salt += Integer.rotateRight(h, shift);
                }
            } while(--w > 0);
            salt ^= h * u + (Integer.reverseBytes(salt) ^ u);
            out[i] = (byte)(Integer.rotateLeft(u + h, 16) - salt ^ h);
        }
        return out;
    }

    /**
     * Uses the reversed-chunk scheme of splitChunks: chars run from last to first, and a chunk
     * closes when bit 2 (value 4) of the mix is 0.
     */
    public List<String> chunkStrings(String s){
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 296503426;
        int salt = reverse ^ 0x11ac4882;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = in.charAt(n-1-i);
            int t = acc + (state >>> (salt & 0x1f));
            for(int j=0;j<2;j++){
                t -= seed * salt + ((salt | t) ^ salt & 0x121);
            }
            salt ^= (state ^ t) - ((salt | c) ^ salt & 0x2ab);
            int u = state + (Integer.reverseBytes(t) ^ t);
            // u << (t & 0x1f) shifts left by 0..31 and drops the bits pushed out, so state wraps
            // silently.
            state = u + (u << (t & 0x1f));
            acc = t - (t + state) * 931;
            sb = sb.append(c);
            if(((Integer.rotateLeft(acc, 31) - salt ^ state) & 4) == 0){
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Reads the first 64 chars front to back, so the parts keep their original order. Joining them
     * gives the first min(length, 64) chars unchanged. A part closes when bit 1 of the mix is 0,
     * and null input gives an empty array.
     */
    public String[] splitParts(String s){
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 296503205;
        int salt = reverse ^ 0x11ac47a5;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = in.charAt(i);
            for(int j=0;j<3;j++){
                salt ^= state - acc;
            }
            salt = (salt ^ state) + (acc + c);
            int t = state ^ (state * acc ^ (state + salt) * 765);
            acc ^= acc - acc + (salt >>> (salt & 0x1f));
            state = Integer.lowestOneBit(t) ^ acc ^ salt >> (c & 0x1f);
            sb = sb.append(c);
            // The char is appended before the test, so no part is ever empty.
            if(((Integer.rotateLeft(acc, 1) - salt ^ state) & 2) == 0){
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the scaling rule of scaleDoubles: each value is multiplied by 1..128, taken from the
     * low seven bits of a mix, and divided by |salt| + 1, computed in double. At most 32 values
     * are returned.
     */
    public double[] transformDoubles(double[] arr){
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 296502962;
        int salt = reverseBytes ^ 0x11ac46b2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int)Double.doubleToLongBits(arr[i]);
            state ^= salt - salt + (Integer.highestOneBit(acc) ^ salt);
            // Four passes. Each compares reverse(acc) ^ salt with acc, and salt may change between
            // passes, so different passes can take different arms.
            for(int k=4;k>0;k--){
                if((Integer.reverse(acc) ^ salt) > acc){
                    state ^= (acc | acc) ^ acc & 0x3dd;
                } else {
                    salt ^= acc + salt;
                }
            }
            salt += salt + state;
            for(int k=0;k<3;k++){
                // Compares seed ^ acc against k = 0, 1, 2. Only the first arm reads the element's
                // bits.
                if((seed ^ acc) >= k){
                    state -= (acc | bits) ^ acc & 0x35;
                } else {
                    acc -= state * state;
                }
            }
            acc = seed + state;
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 12) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double)salt) + 1.0);
        }
        return out;
    }

    /**
     * Applies the same scale formula to at most 32 values. Here the element's low 32 bits enter
     * only through state, after acc has been mixed.
     */
    public double[] scaleDoublesAlt(double[] arr){
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 296503483;
        int salt = bitCount ^ 0x11ac48bb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int bits = (int)Double.doubleToLongBits(arr[i]);
            int t = state ^ state * state;
            int u = t - (salt + t) * 153;
            Integer.rotateLeft(salt, acc & 0x1f);
            for(int k=0;k<3;k++){
                acc ^= (u + salt) * 671 ^ ((u | acc) ^ u & 0x65);
            }
            // By precedence this is (u - (...)) ^ (bits ^ salt). It is the only place where the
            // element's own bits reach the output.
            state = u - ((acc ^ salt) + (salt >>> (u & 0x1f))) ^ (bits ^ salt);
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double)salt) + 1.0);
        }
        return out;
    }

    /**
     * Reads chars front to back. A part closes when bits 1 and 2 of the mix (mask 6) are both 0.
     * state stays equal to seed, so the test gives the same answer at every position of one call:
     * either each char becomes its own part, or the whole prefix forms a single part.
     */
    public List<String> splitByMask(String s){
        int state = seed;
        Integer.reverse(state);
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char c = in.charAt(i);
            for(int j=0;j<2;j++){
                if(state >> (state & 0x1f) >= state){
                    Integer.reverse(c);
                }
            }
            int t = (seed | state) ^ state & 8;
            int u = state << (state & 0x1f);
            sb = sb.append(c);
            if(((Integer.rotateLeft(t ^ (state - u ^ t + u), 13) ^ state ^ u + (state + state)) & 6) == 0){
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1 if none
     * does. h, salt and acc all carry forward, so each comparison depends on the earlier elements.
     * The element value v itself is not mixed in.
     */
    public int locateMatch(int[] arr, int target){
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 296502976;
        int salt = reverseBytes ^ 0x11ac46c0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            h = h - (acc ^ h) - (Integer.rotateLeft(salt, seed & 0x1f) ^ (seed ^ salt));
            int k = 2;
            do {
                // Two passes. Depending on whether salt + h exceeds 31 (under wraparound), either
                // salt or h changes.
                if(salt + h > 31){
                    salt -= Integer.bitCount(salt) ^ h;
                } else {
                    h += seed * h;
                }
            } while(--k > 0);
            acc = salt + salt;
            salt = salt & 0x259 ^ (salt | acc);
            if((Integer.rotateLeft(acc, 12) ^ h ^ salt) == target){
                hit = i;
            }
        }
        return hit;
    }

    /**
     * seedParam is both the count, clamped to 0..64, and part of the initial x. Each entry packs a
     * mix in the high half and acc in the low half, and all state chains into the next entry.
     */
    public List<Long> mixSequence(int seedParam){
        int x = seed ^ seedParam;
        int bitCount = Integer.bitCount(x);
        int acc = 296503088;
        int salt = bitCount ^ 0x11ac4730;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, seedParam));
        for(int i=0;i<cnt;i++){
            int t = salt + (salt >> (x & 0x1f)) ^ seed * acc;
            int u = x ^ Integer.rotateRight(t, t & 0x1f);
            int w = t + acc;
            for(int j=0;j<4;j++){
                u += acc ^ t;
            }
            salt = t - w * 995;
            int z = acc + salt;
            x = u ^ z * 845;
            // Compares a wrapped product with the loop index i, so the arm taken can change from
            // step to step.
            if((x + acc) * 447 >= i) {
                int y = salt + (x - acc);
                salt = y ^ ((acc | y) ^ acc & 0xb3) + Integer.rotateRight(x, acc & 0x1f);
            } else {
                acc -= z ^ (acc ^ salt);
            }
            out.add(Long.valueOf((long)(Integer.rotateLeft(acc, 11) + salt ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same traversal as digestRows: at most 16 rows of 16 columns, null rows skipped,
     * columns read right to left.
     */
    public long digestGrid(int[][] grid){
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 296503125;
        int salt = reverse ^ 0x11ac4755;
        int r = (grid == null) ? 0 : Math.min(grid.length, 16);
        for(int i=0;i<r;i++){
            int[] row = grid[i];
            if(row == null) continue;
            int cc = Math.min(row.length, 16);
            for(int j=0;j<cc;j++){
                int val = grid[i][cc-1-j];
                // Assigns acc twice; the last pass, with k = 1, leaves acc equal to state ^ 1.
                for(int k=0;k<2;k++){
                    acc = Integer.lowestOneBit(k) ^ state;
                }
                if((acc ^ acc) != state){
                    int rot = Integer.rotateRight(salt, salt & 0x1f);
                    acc += rot ^ (state + seed) * 209;
                    state -= Integer.rotateLeft(acc, seed & 0x1f) ^ (seed ^ state);
                } else {
                    state = seed * salt;
                }
                int t = salt - (((salt | acc) ^ salt & 0x80) + ((acc | acc) ^ acc & 0xa5));
                int u = acc + (t + t);
                // Each cell enters only through bitCount(val). Cells with the same number of set
                // bits, such as 3 and 5, therefore contribute identically at the same position.
                acc = u + (Integer.rotateRight(t, state & 0x1f) + (Integer.bitCount(val) ^ u));
                salt = ((t | state) ^ state & 0x2af) + (t ^ t);
            }
        }
        return (long)(Integer.rotateLeft(acc, 15) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of at most 32 bytes to one output byte. h = key ^ seed never changes inside the
     * loop, so the branch below takes the same arm for every byte.
     */
    public byte[] mixBytes(byte[] src, int key){
        int h = key ^ seed;
        Integer.reverseBytes(h);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        int acc = 296503201;
        for(int i=0;i<n;i++){
            byte val = src[i];
            int t = acc * h + (seed + acc) * 63;
            if((h + 1) * 31 <= 10){
                acc ^= Integer.rotateLeft(acc, t & 0x1f);
            } else {
                t += Integer.rotateRight(acc, h & 0x1f);
            }
            int u = acc ^ (acc + acc) * 27;
            // The byte val enters here through (val | u) ^ (u & 0x2e1), after sign extension to
            // int.
            int w = t + (u * h - t * u) - (u * u ^ ((val | u) ^ u & 0x2e1));
            acc = Integer.rotateRight(h, w & 0x1f) - (seed + w);
            out[i] = (byte)(Integer.rotateLeft(acc, 26) - w ^ h);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into p, q, r and w, then returns the GCD of |x| + (w & 0xff) + 1 and |y|
     * + (p & 0xff) + 1 XORed with a further mix. Both operands are longs of at least 1, so the GCD
     * loop always ends.
     */
    public long gcdHash(int x, int y){
        int k = x ^ y ^ seed;
        int b = Integer.reverseBytes(k) ^ 0x11ac4758;
        int t = b ^ b * seed + (296503128 + b);
        int p = Integer.rotateLeft(k, seed & 0x1f) - (Integer.reverseBytes(t) ^ k);
        int q = k ^ seed * p;
        if(p * 217 > 10){
            q = (q ^ Integer.reverse(t)) + (q + t) * 11;
        } else {
            p += q * q;
        }
        int r = Integer.highestOneBit(x) ^ q;
        // Groups as (r - seed) & 3, so the value is 0..3. The default arm covers 3.
        switch(r - seed & 3){
            case 0:
                p += q + r;
                break;
            case 1:
                q = (q + r) * 513 + (p + r) * 739;
                break;
            case 2:
                r ^= q + r;
                break;
            default:
                r -= Integer.rotateRight(p, r & 0x1f);
        }
        int w = q ^ q >>> (r & 0x1f);
        long left = Math.abs((long)x) + (w & 0xff) + 1L;
        long right = Math.abs((long)y) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0) { long tmp = left; left = right; right = tmp % right; }
        return left ^ (w ^ Integer.rotateLeft(p, 12) + r);
    }

    /**
     * The loop runs once for each of the first 64 chars, from the end of the string, and updates
     * salt, acc and h each time. The key k enters through h and through the bitCount that forms
     * salt.
     */
    public int hashWithText(String s, int k){
        int h = k ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 296503816;
        int salt = bitCount ^ 0x11ac4a08;
        String in = (s == null) ? "" : s;
        int l = Math.min(in.length(), 64);
        for(int idx=0; idx<l; idx++){
            in.charAt(l-1-idx);
            int t = (acc + salt) * 443 ^ (salt ^ acc) + ((seed | acc) ^ acc & 0x1b2);
            Integer.highestOneBit(salt);
            Integer.highestOneBit(t);
            for(int r=0;r<2;r++){
                salt += (acc | t) ^ acc & 0x370;
            }
            h = t - salt * salt;
            acc ^= salt - h + (Integer.bitCount(seed) ^ acc);
            salt += h - salt + (acc + h) * 819;
        }
        return Integer.rotateLeft(acc, 7) - salt ^ h;
    }

    /**
     * Reads up to 32 values from last to first into 11 buckets keyed 0..10. The LinkedHashMap
     * lists buckets in the order they were first reached. Each stored element is v ^ salt with
     * salt recomputed for that element, so recovering v needs that element's salt.
     */
    public Map<Integer,List<Integer>> bucketByMod(int[] arr){
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 296503028;
        int salt = reverseBytes ^ 0x11ac46f4;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for(int idx=0; idx<l; idx++){
            int v = arr[l-1-idx];
            int t = salt ^ ((acc | seed) ^ acc & 0x29c) + (acc << (seed & 0x1f));
            int u = t ^ seed ^ t * acc;
            int w = t + acc ^ t >> (seed & 0x1f);
            for(int k=3;k>0;k--){
                int step = k - 1;
                if(u - step != acc){
                    w += u * acc ^ seed * acc;
                } else {
                    u -= w ^ u ^ w >>> (step & 0x1f);
                }
            }
            int x = w ^ (Integer.reverseBytes(u) ^ u);
            // Groups as (u - acc) & 3, so the value is 0..3.
            switch(u - acc & 3){
                case 0: {
                    int shift = u & 0x1f;
                    acc = Integer.rotateRight(x, shift) - (u << shift);
                    break;
                }
                case 1:
                    x -= u ^ x ^ ((seed | u) ^ u & 0x20f);
                    break;
                case 2:
                    acc ^= x >> (seed & 0x1f) ^ ((x | x) ^ x & 0x1d2);
                    break;
                case 3:
                    x += ((u | acc) ^ u & 0xf4) + ((seed | u) ^ u & 0x385);
                    break;
                default:
                    x = (seed + u) * 571;
            }
            salt = x - ((x ^ x) - acc * x);
            int bkt = ((Integer.rotateLeft(acc, 5) ^ u ^ salt) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(bkt);
            if(lst == null){
                lst = new ArrayList<>();
                out.put(bkt, lst);
            }
            lst.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Loops once for each of the first 64 chars, remixing h and salt each time; null is treated as
     * empty.
     */
    public int hashStringIter(String s, int k){
        int h = k ^ seed;
        int salt = Integer.reverse(h) ^ 0x11ac49de;
        String in = (s == null) ? "" : s;
        int l = Math.min(in.length(), 64);
        for(int idx=0; idx<l; idx++){
            in.charAt(idx);
            int t = h ^ (salt ^ h);
            int u = t ^ t + salt;
            if((u ^ 0x11ac49de) > salt){
                int w = (u + salt) * 307 ^ (Integer.reverseBytes(salt) ^ salt);
                u = Integer.rotateLeft(w, w & 0x1f) ^ (Integer.reverseBytes(salt) ^ 0x11ac49de);
            } else {
                salt += u * salt - (salt + 296503774) * 373;
            }
            h = u ^ u << (u & 0x1f);
            // An unsigned shift by salt's own low five bits. For example, salt = 0x20 has low bits
            // 0 and stays unchanged, while salt = 0x21 shifts by 1 to 0x10.
            salt >>>= salt & 0x1f;
        }
        return Integer.rotateLeft(296503774, 6) + salt ^ h;
    }

    /**
     * Returns the GCD of |x| + (b & 0xff) + 1 and |y| + 256, XORed with a further mix. For
     * example, x = 0 with b & 0xff = 0 gives left = 1, and gcd(1, 256) = 1.
     */
    public long gcdHashAlt(int x, int y){
        int k = x ^ y ^ seed;
        int p = Integer.reverseBytes(k) ^ 0x11ac47ff;
        int b = k - (((p | 0x11ac47ff) ^ p & 0x379) - (p >>> (p & 0x1f))) + (seed + 296503295);
        int c = p ^ p + x;
        // The selector rotates b by c's low five bits and keeps two bits, so it is 0..3.
        switch(Integer.rotateLeft(b, c & 0x1f) & 3){
            case 0:
                c = (c | 0x11ac47ff) ^ 0x56 ^ c >>> (b & 0x1f);
                break;
            case 1:
                c = b >> (seed & 0x1f);
                break;
            case 2:
                b ^= c + c;
                break;
            case 3:
                b -= b * b;
                break;
            default:
                b = (296503295 + x) * 777 + ((seed | c) ^ c & 0x18b);
        }
        int d = c + (296503295 + c + (Integer.lowestOneBit(c) ^ c));
        long left = Math.abs((long)x) + (b & 0xff) + 1L;
        long right = Math.abs((long)y) + 255 + 1L;
        // Euclid's algorithm
        while (right != 0) { long tmp = left; left = right; right = tmp % right; }
        return left ^ (b ^ Integer.rotateLeft(296503295, 6) - d);
    }

    /**
     * Three rounds, with r = 3, 2, 1. Each round remixes t from h and u, then adds a mix of t and
     * r into h.
     */
    public int foldInt(int x){
        int h = seed ^ x;
        int salt = Integer.reverseBytes(h) ^ 0x11ac466e;
        int t = salt ^ (salt ^ x ^ h - x);
        int u = 296502894 - (0x11ac466e ^ x);
        int r = 3;
        do {
            t ^= (Integer.reverse(seed) ^ h) + (u + u) * 79;
            h += (t | r) ^ t & 0x2fc;
        } while(--r > 0);
        int w = ((x | h) ^ h & 0x272) + seed * h;
        return h ^ Integer.rotateLeft(u, 21) - w;
    }

    /**
     * Reads the first 64 chars from last to first. Each char updates t, h, acc and salt, and the
     * result combines their final values.
     */
    public int hashReversed(String s, int k){
        int h = k ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 296503298;
        int salt = reverseBytes ^ 0x11ac4802;
        String in = (s == null) ? "" : s;
        int l = Math.min(in.length(), 64);
        for(int idx=0; idx<l; idx++){
            char c = in.charAt(l-1-idx);
            int t = h - (Integer.rotateLeft(h, salt & 0x1f) ^ Integer.rotateLeft(salt, h & 0x1f));
            int shift = acc & 0x1f;
            Integer.reverseBytes(salt);
            // Three squarings of t wrap silently. acc is held fixed during them.
            for(int j=0;j<3;j++){
                t = t * t + (acc + acc);
            }
            int u = salt - (Integer.reverseBytes(seed) ^ t ^ salt + t);
            h = (t & 0x3e4 ^ (c | t)) + u * u;
            acc = h >>> shift;
            salt = u ^ (acc ^ u);
        }
        return Integer.rotateLeft(acc, 16) + salt ^ h;
    }

    /**
     * Loops once for each of the first 64 chars and chains acc, salt and h. The multiply by 711
     * wraps silently.
     */
    public int hashChars(String s, int k){
        int h = k ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 296503204;
        int salt = reverseBytes ^ 0x11ac47a4;
        String in = (s == null) ? "" : s;
        int l = Math.min(in.length(), 64);
        for(int idx=0; idx<l; idx++){
            in.charAt(idx);
            int t = salt ^ Integer.rotateRight(acc, h & 0x1f) + (h + salt);
            acc = t + t;
            salt = t ^ (h ^ seed) * seed + acc;
            h = (acc + salt) * 711;
        }
        return Integer.rotateLeft(acc, 14) ^ h ^ salt;
    }

    /**
     * Returns one mixed int for each of at most 32 inputs. state, acc and salt chain across
     * elements, and the input value enters through salt = (v + acc) * 229.
     */
    public int[] mixArray(int[] arr){
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 296503031;
        int salt = reverse ^ 0x11ac46f7;
        int a = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[a];
        for(int i=0;i<a;i++){
            int v = arr[i];
            int cnt = 4;
            // Four passes, with cnt = 4, 3, 2, 1. The test state - salt >= cnt compares under
            // wraparound.
            do {
                int t;
                if(state - salt >= cnt){
                    t = (Integer.reverseBytes(seed) ^ acc) - seed * state;
                } else {
                    acc = state | state;
                    t = state & 0x94;
                }
                acc ^= t;
            } while(--cnt > 0);
            state += salt - salt + Integer.rotateRight(state, acc & 0x1f);
            int u = acc ^ seed * state;
            acc = u - (salt ^ u);
            salt = (v + acc) * 229;
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Tallies the first 64 chars, read from last to first, into six slots. Each char adds (salt &
     * 3) + 1, which is 1..4, to one slot. The total of all slots is therefore between l and 4l; a
     * 10-char string totals 10..40.
     */
    public int[] tallyChars(String s){
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 296503695;
        int salt = bitCount ^ 0x11ac498f;
        String in = (s == null) ? "" : s;
        int l = Math.min(in.length(), 64);
        int[] res = new int[6];
        for(int idx=0; idx<l; idx++){
            char c = in.charAt(l-1-idx);
            state ^= (seed + state) * 925 + (state >>> (salt & 0x1f));
            if(acc * c < acc){
                int t = state ^ state * acc;
                state = t ^ Integer.rotateRight(t, c & 0x1f);
            } else {
                salt -= ((state | state) ^ state & 0x46) - (salt + c);
            }
            salt ^= Integer.rotateRight(state, state & 0x1f) + (state + acc) * 277;
            for(int r=2;r>0;r--){
                int step = r - 1;
                acc = acc ^ (salt ^ state) + Integer.rotateLeft(salt, seed & 0x1f)
                        ^ (Integer.lowestOneBit(step) ^ state) - (Integer.bitCount(seed) ^ state);
            }
            acc ^= (c + state) * 433;
            // The sign bit is cleared before % 6, so the index is 0..5 and never negative.
            res[((Integer.rotateLeft(acc, 20) ^ state ^ salt) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return res;
    }

    /**
     * Copies every entry, with no 32-entry cap, in the iteration order of in. Each key becomes
     * prefix + key + a hex suffix from the mix; a null key or value becomes "null". A negative int
     * gives an eight-digit suffix, for example -1 gives "ffffffff". If two built keys collide, the
     * later value replaces the earlier one. A null map gives an empty map.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix){
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 296503787;
        int salt = bitCount ^ 0x11ac49eb;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for(Map.Entry<String,String> en : in.entrySet()){
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = state + (salt - state);
            int u;
            // Branches on a wrapped comparison with the key's hashCode. state and salt carry over,
            // so the suffix for a key depends on the entries before it.
            if((salt ^ h) <= t){
                u = salt + (acc ^ h);
                acc -= Integer.rotateLeft(t, t & 0x1f);
            } else {
                u = salt + (salt + acc) * 877;
            }
            Integer.highestOneBit(seed);
            Integer.rotateLeft(acc, seed & 0x1f);
            for(int j=0;j<3;j++){
                t += t >> (seed & 0x1f);
            }
            int w = t ^ (Integer.lowestOneBit(t) ^ acc ^ (Integer.highestOneBit(h) ^ u));
            int z = u - w * h;
            state = w - (z >>> (acc & 0x1f));
            salt = z ^ Integer.highestOneBit(h) ^ (state ^ z);
            String key = p + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ salt);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * x and y enter the result only through h = y ^ x ^ seed. Swapping them, or any pair with the
     * same XOR, gives the same result.
     */
    public int mixPair(int x, int y){
        int h = y ^ x ^ seed;
        int salt = Integer.reverse(h) ^ 0x11ac49d7;
        int t = ((salt | 0x11ac49d7) ^ salt & 0x356) - (salt ^ seed);
        int u = 296503767 + (h ^ seed);
        int cnt = 4;
        int shift;
        // Four passes. shift always holds the low five bits of h, which the return line reuses for
        // the rotation of h.
        do {
            shift = h & 0x1f;
            if(u >>> shift < t){
                t -= Integer.rotateRight(h, u & 0x1f) + (h + h) * 177;
            } else {
                t = u * u;
            }
        } while(--cnt > 0);
        Integer.rotateRight(h, x & 0x1f);
        int w = Integer.rotateRight(u, seed & 0x1f) - Integer.rotateLeft(h, shift);
        return h ^ Integer.rotateLeft(u + (Integer.rotateLeft(h, seed & 0x1f) - (Integer.reverse(seed) ^ h)), 31) + w;
    }

    /**
     * Uses the same traversal as digestRows: at most 16 rows of 16 columns, null rows skipped,
     * columns read right to left. The result packs a mix in the high half and acc in the low half.
     */
    public long digestGrid2(int[][] grid){
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 296503487;
        int salt = bitCount ^ 0x11ac48bf;
        int r = (grid == null) ? 0 : Math.min(grid.length, 16);
        for(int row=0; row<r; row++){
            int[] arr = grid[row];
            if(arr == null) continue;
            int c = Math.min(arr.length, 16);
            for(int col=0; col<c; col++){
                int v = grid[row][c-1-col];
                int t = state ^ ((acc | v) ^ acc & 0x14a);
                int u = acc - ((acc ^ t) - (Integer.reverse(v) ^ t));
                for(int k=3;k>0;k--){
                    int step = k - 1;
                    salt -= (seed ^ salt) - ((t | t) ^ t & 0x2b4);
                    t ^= (Integer.reverseBytes(salt) ^ u) + (salt + step);
                }
                int w = u + ((t ^ u) + (t + salt));
                state = t ^ (t ^ salt);
                acc = w ^ ((salt | seed) ^ salt & 0x16d) + (seed ^ w);
                // Every pass sets state to the same rotation of salt, so state ends as
                // rotateLeft(salt, salt & 0x1f).
                for(int k=0;k<3;k++){
                    state = Integer.rotateLeft(salt, salt & 0x1f);
                }
            }
        }
        return (long)(Integer.rotateLeft(acc, 10) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry in the iteration order of in, building each key as prefix + key + a hex
     * suffix. salt, t and u are the same for every entry, so the suffix depends only on the key's
     * hashCode and seed. A null map gives an empty map, and colliding keys keep the later value.
     */
    public Map<String,String> prefixValues(Map<String,String> in, String prefix){
        int salt = Integer.bitCount(seed) ^ 0x11ac4794;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for(Map.Entry<String,String> en : in.entrySet()){
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            Integer.bitCount(seed);
            Integer.lowestOneBit(salt);
            int t = (seed + salt) * 743;
            int u = t >>> (t & 0x1f);
            Integer.lowestOneBit(t);
            Integer.rotateRight(salt, h & 0x1f);
            for(int j=0;j<3;j++){
                u += t + salt;
            }
            String key = p + k + Integer.toHexString(Integer.rotateLeft(u, 18) + salt ^ (h ^ t));
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1 if none
     * does. acc and salt carry forward, and salt is reset to w * v for each element.
     */
    public int locateValue(int[] arr, int target){
        int reverse = Integer.reverse(seed ^ target);
        int acc = 296503151;
        int salt = reverse ^ 0x11ac476f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int idx=0; idx<n; idx++){
            int v = arr[idx];
            int t = (salt | acc) ^ salt & 0x22e;
            int u = salt + ((Integer.bitCount(v) ^ salt) + (t + t) * 675);
            int w = t ^ t + acc;
            int k = 2;
            do {
                if((Integer.lowestOneBit(seed) ^ u) >= 23){
                    u = u << (seed & 0x1f) ^ acc + w;
                } else {
                    acc += ((acc | w) ^ acc & 0xbd) - ((u | w) ^ u & 0x2b9);
                }
            } while(--k > 0);
            int shift = v & 0x1f;
            // Shifts acc right without sign by the value's low five bits, then keeps two bits, so
            // the selector is 0..3. Arm 2 leaves acc and w as they are.
            switch(acc >>> shift & 3){
                case 0:
                    acc = acc - acc + (w - seed);
                    break;
                case 1:
                    acc -= w * w + Integer.rotateRight(acc, shift);
                    break;
                case 2:
                    Integer.bitCount(v);
                    break;
                default:
                    w += (Integer.reverse(acc) ^ w) + (acc + v);
            }
            Integer.bitCount(v);
            salt = w * v;
            if((Integer.rotateLeft(acc, 20) - salt ^ w) == target){
                found = idx;
            }
        }
        return found;
    }

    /**
     * Spreads up to 32 values over 3 buckets keyed 0..2, in ascending key order. Each element is
     * stored as v ^ salt, using the salt computed for that element.
     */
    public Map<Integer,List<Integer>> bucketByModThree(int[] arr){
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 296503860;
        int salt = reverse ^ 0x11ac4a34;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for(int idx=0; idx<l; idx++){
            int v = arr[idx];
            int t = salt + (acc + seed + (state ^ seed)) ^ state - seed + ((state | acc) ^ state & 0x1ca) ^ acc + seed;
            // By precedence this is ((acc & 0x296) ^ (acc | state)) >= 19.
            if((acc & 0x296 ^ (acc | state)) >= 19){
                t = t + state ^ state - v;
            } else {
                state = (state ^ seed) - (t - t);
            }
            acc = Integer.rotateLeft(t, state & 0x1f) - Integer.rotateRight(state, t & 0x1f);
            salt = t ^ (acc + v) * 265 - (acc + t) * 591;
            int bkt = ((Integer.rotateLeft(acc, 9) + salt ^ state) & 0x7fffffff) % 3;
            List<Integer> lst = out.get(bkt);
            if(lst == null){
                lst = new ArrayList<>();
                out.put(bkt, lst);
            }
            lst.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Reads up to 32 values from last to first into 11 buckets keyed 0..10, in ascending key
     * order. Each element is stored XORed with the salt updated for it.
     */
    public Map<Integer,List<Integer>> bucketByModTwo(int[] arr){
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 296503159;
        int salt = reverseBytes ^ 0x11ac4777;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for(int idx=0; idx<l; idx++){
            int v = arr[l-1-idx];
            acc ^= (state + state) * 7;
            salt ^= acc * salt;
            for(int cnt=4;cnt>0;cnt--){
                int step = cnt - 1;
                // Runs four passes with step = 3, 2, 1, 0. Unless a reversal of step XORed with
                // salt equals state, salt is remixed.
                if((Integer.reverse(step) ^ salt) == state){
                    state ^= Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    salt -= acc * salt ^ state + state;
                }
            }
            int[] segs = {salt >> (acc & 0x1f), salt + v, state + acc};
            for(int k=0;k<3;k++){
                int seg = segs[k];
            }
            state = Integer.rotateRight(salt, v & 0x1f) ^ acc + salt;
            int bkt = ((Integer.rotateLeft(acc, 5) - salt ^ state) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(bkt);
            if(lst == null){
                lst = new ArrayList<>();
                out.put(bkt, lst);
            }
            lst.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to an int by XORing its halves, into state and salt. The
     * low half of the returned long is always the fixed constant read as unsigned, so only the
     * high half depends on the input.
     */
    public long foldArray(long[] arr){
        int state = seed;
        int salt = Integer.reverseBytes(state) ^ 0x11ac46c8;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int idx=0; idx<l; idx++){
            long v = arr[idx];
            int y = (int)(v ^ v >>> 32);
            for(int j=0;j<3;j++){
                if(((0x11ac46c8 | salt) ^ 0x200) > state){
                    state ^= seed ^ state;
                } else {
                    state -= 296502984 * salt ^ 296502984 - salt;
                }
            }
            int t = salt + state * salt;
            int u = (t >>> (t & 0x1f)) - (t ^ t);
            Integer.bitCount(state);
            for(int j=0;j<3;j++){
                u = u + 296502984 ^ ((u | u) ^ u & 0x24b);
            }
            state ^= y;
            salt = state + 296502984 ^ u;
        }
        return (long)(Integer.rotateLeft(296502984, 17) + salt ^ state) << 32 ^ 296502984 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs read from last to first. t - (t - y) equals y even under wraparound, so
     * acc ends as the folded int of arr[0], the last element processed. The returned low half is
     * therefore that value read as unsigned.
     */
    public long foldLongsAlt(long[] arr){
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 296503317;
        int salt = bitCount ^ 0x11ac4815;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int idx=0; idx<l; idx++){
            long v = arr[l-1-idx];
            int y = (int)(v ^ v >>> 32);
            int t = acc + ((acc + y) * 807 - (acc - state));
            int u = salt + ((state + y) * 771 - (salt + salt) * 519);
            int w = u ^ (Integer.bitCount(u) ^ u ^ ((seed | u) ^ u & 0x315));
            // Four passes. The test t - t != 20 is the same every time, and the value added to w
            // is the same on each pass, since t, y and state do not change inside the loop.
            for(int k=0;k<4;k++){
                if(t - t != 20){
                    w += t * y ^ (state ^ t);
                } else {
                    state += seed * w + (w + k);
                }
            }
            int z = w - (w * seed ^ ((w | y) ^ w & 0x319));
            salt = z ^ Integer.reverseBytes(t) ^ z << (seed & 0x1f);
            acc = t - (t - y);
        }
        return (long)(Integer.rotateLeft(acc, 22) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Tallies the first 64 chars, in order, into three slots. Each char adds 1..4 to the slot
     * picked by a sign-cleared mix modulo 3, so the totals sum to between l and 4l.
     */
    public int[] countChars(String s){
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 296502894;
        int salt = reverseBytes ^ 0x11ac466e;
        String in = (s == null) ? "" : s;
        int l = Math.min(in.length(), 64);
        int[] res = new int[3];
        for(int idx=0; idx<l; idx++){
            char c = in.charAt(idx);
            int t;
            // acc << (state & 0x1f) differs from acc whenever the shift is nonzero and changes any
            // bit. For a shift of 0, the else arm runs.
            if(acc << (state & 0x1f) != acc){
                state ^= salt * seed;
                t = salt + (Integer.reverse(seed) ^ state);
            } else {
                t = (salt + state) * 95;
            }
            salt = t - acc + (state + acc);
            acc = state - state + (acc ^ Integer.reverse(seed));
            int u = state - ((state ^ state) + salt * state);
            switch(acc - acc & 3){
                case 0:
                    u = (salt >> (u & 0x1f)) - (u & 0x17 ^ (u | salt));
                    break;
                case 1:
                    u = salt * salt;
                    break;
                case 2:
                    acc = (u + acc) * 471 - (u + salt) ^ acc;
                    break;
                default:
                    acc += salt >>> (c & 0x1f);
            }
            int w = u - ((acc + acc) * 909 - salt * salt);
            state = w ^ (w >> (salt & 0x1f)) - (Integer.reverseBytes(seed) ^ salt);
            res[((Integer.rotateLeft(acc, 7) ^ state ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return res;
    }

    /**
     * A two-round int mix of x with seed. The multiply-and-compare in the first loop wraps, so its
     * arm is decided by the wrapped product.
     */
    public int finalMix(int x){
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int acc = 296503347;
        int salt = reverse ^ 0x11ac4833;
        for(int i=0;i<2;i++){
            if((seed + h) * 235 == 11){
                acc ^= salt * acc;
            } else {
                h ^= h + h;
            }
        }
        int t = h ^ (salt ^ acc) - (salt + acc) * 749;
        for(int r=1;r>0;r--){
            salt = salt - ((acc ^ seed) + (seed + salt) * 23) + t;
        }
        int u = salt + (Integer.bitCount(salt) ^ acc ^ (acc + salt) * 791);
        int w = acc + (acc - x ^ Integer.rotateRight(t, seed & 0x1f));
        // By precedence the return is ((rotateLeft(w, ...) - (seed ^ w)) ^ u) ^ (t ^ rotateLeft(w
        // - w * t, 10)), so all four mixed terms are XORed together.
        return Integer.rotateLeft(w, seed & 0x1f) - (seed ^ w) ^ u ^ (t ^ Integer.rotateLeft(w - w * t, 10));
    }

    /**
     * Returns one int per input element, at most 32. A null input gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int s = seed;
        int v = 0x25e1af15 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            s ^= s + v;
            int p = v & 0x324 ^ (v | s);
            // Masking with 0x1f keeps rotate and shift distances in 0..31. Java applies the same
            // masking to int shifts, so the explicit mask only documents the range.
            int q = x * v - Integer.rotateLeft(s, seed & 0x1f);
            if (p + s >= s) {
                p -= q * s;
                s += s - s;
            } else {
                q = (p | p) ^ p & 0x2c0;
            }
            v = p ^ ((s | s) ^ s & 0x259);
            // Parses as (rotateLeft(q, 25) - v) ^ s, because additive operators bind tighter than
            // ^. The same precedence holds in every final mixing expression in this class.
            out[idx] = Integer.rotateLeft(q, 25) - v ^ s;
        }
        return out;
    }

    /**
     * Reads at most 16 rows of at most 16 cells. Null rows are skipped and leave the state
     * unchanged, so a null row and a missing row digest the same.
     */
    public long digestIntMatrix(int[][] rows) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546470;
        int v = bits ^ 0x25e1ab66;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                // Cells are consumed from the end of the capped row, so permuting a row changes
                // the digest.
                int cell = rows[r][len - 1 - c];
                int t = u >>> (cell & 0x1f);
                int rounds = 2;
                do {
                    u = (u ^ t) + (Integer.reverseBytes(cell) ^ v);
                    t -= v + u;
                } while (--rounds > 0);
                int w = v - (Integer.rotateLeft(u, u & 0x1f) + ((u | cell) ^ u & 0x248));
                int base = seed;
                v = w + (u ^ base);
                u = Integer.reverse(base) ^ t;
                s = t - ((u + u) * 939 + (cell + u) * 795);
            }
        }
        // Parses as ((long) hi << 32) ^ (u & 0xffffffffL), because shifts bind tighter than & and
        // & binds tighter than ^. The mask stops u from sign-extending into the high word. For
        // example, hi = 1 and u = -1 give 0x00000001FFFFFFFF, whereas an unmasked u would also
        // flip the upper 32 bits.
        return (long) (Integer.rotateLeft(u, 31) ^ s ^ v) << 32 ^ u & 0xffffffffL;
    }

    public long hashIntRows(int[][] rows) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635547148;
        int v = bits ^ 0x25e1ae0c;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = rows[r][c];
                int p = u + (((s | u) ^ s & 0x43) + (Integer.reverse(u) ^ u));
                int shift = v & 0x1f;
                if (Integer.rotateLeft(s, shift) <= s) {
                    v -= (p >> shift) - (v + s) * 425;
                    p += v - p + (v - s);
                } else {
                    s = ((v | cell) ^ v & 0xf9) - (p ^ v);
                }
                u = p - (p * p - (v - p)) + (s - v);
            }
        }
        // Same packing as in digestIntMatrix: the high word comes from the mixed state, and the
        // low word is u with its sign bits masked off.
        return (long) (Integer.rotateLeft(u, 12) + v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Output length is min(arr.length, 32), and each byte keeps only the low 8 bits of the final
     * int via the narrowing cast.
     */
    public byte[] transformBytes(byte[] arr, int k) {
        int v = k ^ seed;
        int bits = Integer.bitCount(v);
        int w = 635546635;
        int p = bits ^ 0x25e1ac0b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte c = arr[idx];
            int z = w + Integer.rotateRight(p, p & 0x1f);
            v -= p - seed ^ ((p | v) ^ p & 0x35);
            int pass = 0;
            while (pass < 4) {
                v = (seed + p) * 751 ^ Integer.rotateRight(z, c & 0x1f);
                p -= (p + v) * 179 ^ Integer.rotateLeft(p, p & 0x1f);
                pass++;
            }
            int u = z - v;
            if ((u & 3) == 0) {
                v = v ^ z ^ z >> (c & 0x1f);
            } else if ((u & 3) == 1) {
                v = u;
            } else {
                z = p + p;
            }
            w = z - (v + v) * 617;
            out[idx] = (byte) (Integer.rotateLeft(w, 15) - p ^ v);
        }
        return out;
    }

    public long digestLongs(long[] vals) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546695;
        int v = rb ^ 0x25e1ac47;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long z = vals[idx];
            // Folds a long into an int by xoring its halves. For example, 0x0000000100000002 folds
            // to 1 ^ 2 = 3. Values that differ only by swapping their halves fold to the same int.
            int folded = (int) (z ^ z >>> 32);
            Integer.rotateRight(s, u & 0x1f);
            u = Integer.highestOneBit(s) ^ s;
            int rounds = 1;
            while (rounds-- > 0) {
                u -= (Integer.highestOneBit(folded) ^ s) - (u << (v & 0x1f));
                v = (s + u) * 7 ^ s - u;
            }
            s ^= (folded ^ u) - (Integer.bitCount(s) ^ s);
            v ^= Integer.rotateRight(u, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(u, 13) - v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map and leaves the input untouched. A null map gives an empty
     * result, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0X25e1ad3a;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens for null
            // values below.
            String kk = String.valueOf(e.getKey());
            // s is rebuilt from seed on every entry, so the hex suffix depends on seed and the
            // entry's position, never on the key text.
            int t = s + (Integer.rotateLeft(s, k & 0x1f) ^ 9);
            int mixes = t - (t + t - (t ^ 0x25e1ad3a));
            k -= (k | k) ^ (k & 0x267);
            Integer.rotateRight(mixes, 26);
            for (int p = 0; p < 2; p++) {
                mixes = seed + 635546938;
            }
            s = mixes + Integer.rotateRight(635546938, 26);
            // Two entries can produce the same final key, in which case put keeps the later value.
            // The suffix is lowercase hex without leading zeros.
            res.put(pre + kk + Integer.toHexString(Integer.rotateLeft(635546938, 16) ^ s ^ k), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * One output byte per input byte, at most 32. keyBits only seeds the state through v.
     */
    public byte[] mixBytesWithKey(byte[] src, int keyBits) {
        int v = keyBits ^ seed;
        int bits = Integer.bitCount(v);
        int u = 635547382;
        int p = bits ^ 0x25e1aef6;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] output = new byte[n];
        for (int ii = 0; ii < n; ii++) {
            byte z = src[ii];
            int loop = 0;
            while (loop < 4) {
                u += seed + u;
                loop++;
            }
            v += u * p - Integer.rotateLeft(p, v & 0x1f);
            u += (Integer.highestOneBit(v) ^ u) - (v >>> (u & 0x1f));
            p ^= Integer.rotateLeft(p, z & 0x1f) + (z + v) * 75;
            if ((v ^ p) != v) {
                u = u - (Integer.lowestOneBit(p) ^ v ^ Integer.rotateLeft(v, seed & 0x1f)) + v;
            } else {
                p = p * v + (u << (seed & 0x1f));
            }
            output[ii] = (byte) (Integer.rotateLeft(u, 23) - p ^ v);
        }
        return output;
    }

    public int scrambleValue(int arg) {
        int v = seed ^ arg;
        int w = Integer.reverseBytes(v);
        int t = 635547025;
        int z = w ^ 0x25e1ad91;
        int rounds = 2;
        do {
            if (Integer.rotateLeft(v, rounds & 0x1f) == v) {
                v += (0x25e1ad91 | z) ^ 1;
            } else {
                z ^= z * z;
            }
        } while (--rounds > 0);
        int sel = Integer.rotateRight(z, z & 0x1f) & 3;
        switch (sel) {
            case 0:
                t = 0x25e1ad91 ^ 635547025 << (seed & 0x1f);
                break;
            case 1:
                v ^= (v + v) * 273;
                break;
            case 2:
                v -= (z << (seed & 0x1f)) - (635547025 - arg);
                break;
            default:
                z ^= sel != 3 ? 635547025 - arg : seed + v - ((z | v) ^ z & 0x39d);
                break;
        }
        int p = z ^ (v + t) * 679 + ((z | arg) ^ z & 0xf5);
        int q = t - (v + arg);
        int r = p ^ (v * p ^ Integer.rotateRight(v, v & 0x1f));
        return Integer.rotateLeft(q >> (arg & 0x1f) ^ q, 28) ^ v ^ r - ((q + q) * 63 ^ (v + r) * 713);
    }

    /**
     * One output byte per input byte, at most 32. A null array gives an empty result.
     */
    public byte[] mixBytesReverse(byte[] arr, int k) {
        int v = k ^ seed;
        int rev = Integer.reverse(v);
        int w = 635547286;
        int p = rev ^ 0x25e1ae96;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] rr = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = arr[idx];
            v = (v ^ (Integer.reverseBytes(p) ^ v) - Integer.rotateLeft(w, p & 0x1f)) + (p - w);
            int shift = w & 0x1f;
            int t = p - Integer.rotateLeft(v, shift);
            int rounds = 3;
            while (rounds-- > 0) {
                v -= t - t + (v - t);
                t -= Integer.rotateLeft(w, seed & 0x1f);
            }
            p = t ^ v >>> shift;
            w ^= (Integer.highestOneBit(p) ^ w) - seed * p;
            rr[idx] = (byte) (Integer.rotateLeft(w, 2) - p ^ v);
        }
        return rr;
    }

    /**
     * Like splitChunks, this reads the first 64 chars in reverse. Here a chunk closes whenever bit
     * 1 of dd is clear.
     */
    public List<String> splitByParity(String z) {
        int s = seed;
        int rev = Integer.reverse(s);
        int w = 635547315;
        int v = rev ^ 0x25e1aeb3;
        if (z == null) z = "";
        int cap = Math.min(z.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char q = z.charAt(cap - 1 - idx);
            if (w + q < q) {
                int t = w - ((Integer.reverseBytes(v) ^ s) - (s + v) * 449);
                w = t - Integer.rotateLeft(t, s & 0x1f);
            } else {
                v = v - v - (Integer.lowestOneBit(w) ^ s);
            }
            int r = v >>> (w & 0x1f);
            int base = seed;
            int p = v + (r - (s + base));
            int sel = w - base & 3;
            if (sel == 0) {
                s = Integer.rotateRight(p, p & 0x1f) - (s ^ Integer.reverseBytes(s));
            } else if (sel == 1) {
                p -= p - s ^ w - q;
            } else if (sel == 2) {
                w ^= s;
            } else {
                p += (s + w) * 831;
            }
            w -= seed + p;
            int d = p - q + ((p | w) ^ w & 0x315);
            v = w + q ^ (d & 0x3e2 ^ (d | q));
            buf.append(q);
            int dd = Integer.rotateLeft(w, 8) - v ^ s;
            if ((dd & 2) == 0) { res.add(buf.toString()); buf = new StringBuilder(); }
        }
        // The final partial chunk is kept, and empty input returns an empty list.
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /**
     * The argument is first passed through Hasher.mixSingle, so this result also depends on that
     * routine.
     */
    public int computeCode(int v) {
        v = new Hasher().mixSingle(v);
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int w = 635546760;
        int p = bits ^ 0x25e1ac88;
        int q;
        if ((x ^ 0x25e1ac88) == 635546760) {
            w = x + v;
            q = p + ((p | w) ^ p & 0x13e);
        } else {
            q = Integer.rotateLeft(p, v & 0x1f);
        }
        int r = q ^ ((w | x) ^ w & 0x211) - (q - x);
        int d = r - (r + w);
        int e = d - (d ^ w ^ (w ^ x));
        int f = w * x + (e >> (x & 0x1f));
        int g = e - (e - v ^ (Integer.reverseBytes(f) ^ f));
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateLeft(x, f & 0x1f) != f) {
                f ^= f + v - ((f | f) ^ f & 0xd0);
            } else {
                g ^= g - g;
            }
        }
        return Integer.rotateLeft(f, 12) + g ^ x;
    }

    /**
     * Elements are consumed from last to first within the first 32, so reordering the array
     * changes the digest.
     */
    public long digestLongArray(long[] aa) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635547353;
        int v = rb ^ 0x25e1aed9;
        int n = (aa == null) ? 0 : Math.min(aa.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long xx = aa[n - 1 - idx];
            // Folds the long to an int by xoring its two halves, as in digestLongs.
            int lo = (int) (xx ^ xx >>> 32);
            int t = (v + v) * 633 ^ s ^ u - s;
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(u) ^ u) == t) {
                    s ^= u - s;
                } else {
                    u -= t * k ^ (t + s) * 995;
                }
            }
            s ^= s >>> (lo & 0x1f);
            u += (Integer.bitCount(lo) ^ t) + (s - u);
            v = t ^ s;
        }
        return (long) (Integer.rotateLeft(u, 20) + v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Emits one char per input char, at most 64. Each char is (x & 0x3f) + 32, which lies in
     * 32..95. For example, 0 maps to ' ' and 63 maps to '_'.
     */
    public String scrambleString(String q) {
        int s = seed;
        int u = (0X25e1ade9 ^ Integer.bitCount(s));
        if (q == null) q = "";
        int cap = Math.min(q.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char cc = q.charAt(idx);
            int x = Integer.rotateLeft(s, (s & 31));
            int y = x ^ (u ^ s) - (x ^ x) ^ u * s;
            int z = u - seed * s;
            u = z - Integer.rotateLeft(z, cc & 0x1f);
            s += (seed | y) ^ (y & 0x2ec);
            for (int k = 0; k < 2; k++) {
                y -= y ^ y;
                int e = y + u;
                s ^= (e ^ (e * 897));
            }
            res.append((char) (((Integer.rotateLeft(y, 27) - u ^ s) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Counts at most 32 tokens into an insertion-ordered map. A null token counts under "" plus
     * its suffix.
     */
    public Map<String, Integer> tallyTrimmedTokens(String[] toks) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546595;
        int v = rb ^ 0x25e1abe3;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mm = new LinkedHashMap<>();
        for (int ii = 0; ii < n; ii++) {
            String t = toks[ii];
            // The state mixes the untrimmed token's hashCode, but the key uses the trimmed text. "
            // a" and "a" share a base but can get different suffixes.
            int h = (t == null) ? 0 : t.hashCode();
            int d = v - seed;
            int shift = v & 0x1f;
            int w = u + (d + (v >> shift));
            u = w ^ (Integer.rotateLeft(w, shift) ^ seed * s);
            v -= (Integer.highestOneBit(h) ^ v) - v * v;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(v, seed & 0x1f) <= s) {
                    s += v * s + (Integer.highestOneBit(u) ^ u);
                } else {
                    u += s;
                }
            }
            for (int k = 0; k < 4; k++) {
                v = v + u ^ (v + v) * 493;
            }
            // The suffix is the low 5 bits in hex, so one or two hex digits (0..1f). Equal tokens
            // at different positions can land in different keys, because the state advances per
            // position.
            String key = (toks[ii] == null ? "" : toks[ii].trim()) + Integer.toHexString((Integer.rotateLeft(u, 14) + v ^ s) & 0x1f);
            Integer prev = mm.get(key);
            // The first occurrence stores 1 and each repeat adds 1.
            mm.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return mm;
    }

    /**
     * One output byte per input byte, at most 32. A null array gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] arr, int k) {
        int v = (k ^ seed);
        int rev = Integer.reverse(v);
        int w = 635546569;
        int p = rev ^ 0x25e1abc9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] r = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte z = arr[idx];
            int t = 0;
            while (t < 3) {
                v ^= v - w;
                t++;
            }
            int m = p ^ Integer.reverse(w);
            switch ((w ^ m) & 3) {
                case 0:
                    v ^= v + m - (v - v);
                    break;
                case 1:
                    Integer.rotateRight(v, m & 0x1f);
                    break;
                case 3:
                    m -= (Integer.reverse(seed) ^ v) + (z + v) * 903;
                    break;
                default:
                    break;
            }
            Integer.highestOneBit(m);
            w = m >>> (m & 0x1f);
            p = m + (v + m) * 385;
            r[idx] = (byte) (Integer.rotateLeft(w, 1) + p ^ v);
        }
        return r;
    }

    public long digestLongsAlt(long[] ll) {
        int s = seed;
        int rev = Integer.reverse(s);
        int m = 635547009;
        int v = rev ^ 0x25e1ad81;
        int n = (ll == null) ? 0 : Math.min(ll.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long zz = ll[idx];
            int lo = (int) (zz ^ (zz >>> 32));
            switch (((m + lo) * 95) & 3) {
                case 0: v += Integer.rotateRight(m, m & 0x1f) - (s + lo) * 141; break;
                case 1: v -= (Integer.reverse(s) ^ v ^ (s + s)); break;
                default: break;
            }
            v += ((v | v) ^ (v & 0x3db));
            s = Integer.rotateLeft(v, lo & 31);
            int w = m ^ (seed + m) * 557;
            m = w - (w << (s & 0x1f));
        }
        return (long) (Integer.rotateLeft(m, 20) - v ^ s) << 32 ^ m & 0xffffffffL;
    }

    public long digestLongPairs(long[] vals) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int m = 635546532;
        int p = bits ^ 0x25e1aba4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            // Values are consumed from last to first within the first 32.
            long hh = vals[n - 1 - idx];
            int lo = (int) (hh ^ (hh >>> 32));
            int shift = s & 0x1f;
            int z = m - Integer.rotateRight(m, shift);
            int y = z & 0x2c1 ^ (z | z);
            int w = y + (p + y) * 389;
            int x = w + ((w | p) ^ w & 0x18e);
            parts[0] = (s | x) ^ s & 0x343;
            parts[1] = Integer.rotateLeft(x, lo & 0x1f);
            parts[2] = x >>> shift;
            for (int j = 0; j < 3; j++) {
                p ^= Integer.bitCount(parts[j]) ^ s;
            }
            m = x ^ (x + lo) * 521 + (s - lo);
        }
        return (long) (Integer.rotateLeft(m, 6) ^ s ^ p) << 32 ^ m & 0xffffffffL;
    }

    /**
     * The count is clamped to 0..64. A negative n gives an empty list, and n = 100 gives 64
     * entries.
     */
    public List<Long> generateSequence(int n) {
        // n also seeds the state, so generateSequence(3) is not a prefix of generateSequence(4).
        int val = seed ^ n;
        int r = Integer.reverse(val);
        int u = 635547301;
        int t = r ^ 0x25e1aea5;
        List<Long> dd = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < lim; idx++) {
            int p = t + (u >> (idx & 0x1f) ^ (Integer.reverse(val) ^ u));
            int q = p - (Integer.bitCount(p) ^ val);
            int m = 2;
            do {
                int s = seed;
                int w = val - (val - s + Integer.rotateRight(u, s & 0x1f));
                val = w + ((w + u) * 641 - Integer.rotateRight(q, w & 0x1f));
            } while (--m > 0);
            t = val - q ^ (q + u) * 333;
            u = (u + u) * 947;
            // Each entry uses the same high/low packing as the digests, with the low word masked
            // to avoid sign extension.
            dd.add(Long.valueOf((long) (Integer.rotateLeft(u, 15) + t ^ val) << 32 ^ u & 0xffffffffL));
        }
        return dd;
    }

    /**
     * At most 16 rows of 16 cells are read, each row from its end. Null rows are skipped.
     */
    public long digestMatrixAlt(int[][] mm) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546633;
        int t = bits ^ 0x25e1ac09;
        int n = (mm == null) ? 0 : Math.min(mm.length, 16);
        for (int idx = 0; idx < n; idx++) {
            int[] pr = mm[idx]; if (pr == null) continue;
            int sl = Math.min(pr.length, 16);
            for (int j = 0; j < sl; j++) {
                int e = pr[sl - 1 - j];
                u ^= u - t ^ s + u;
                for (int p = 0; p < 2; p++) {
                    t = t * e + (s + s);
                    s = s & 0x2bc ^ (s | u);
                }
                int q = seed ^ s;
                s = (s ^ (Integer.lowestOneBit(e) ^ u ^ q)) * u ^ u - t;
                t -= (Integer.reverseBytes(t) ^ s) - (s - t);
            }
        }
        return (long) (Integer.rotateLeft(u, 29) + t ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars in reverse and emits one char in 32..95 per input char.
     */
    public String scrambleText(String t) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int v = 635547010;
        int q = rb ^ 0x25e1ad82;
        if (t == null) t = "";
        int cap = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char b = t.charAt(cap - 1 - idx);
            int w = s + (v - v);
            int shift = b & 0x1f;
            s = w - (Integer.rotateLeft(v, shift) ^ v - w);
            int p = v ^ ((v | s) ^ v & 0x3bf ^ Integer.rotateLeft(v, seed & 0x1f));
            q += (q + s) * 523 - (seed + p);
            int uu = 3;
            while (uu-- > 0) {
                if (p >>> (s & 0x1f) == p) {
                    s <<= shift;
                } else {
                    p ^= (seed | p) ^ p & 0x299;
                }
            }
            v = p - (q + q);
            sb.append((char) (((Integer.rotateLeft(v, 4) + q ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * One output byte per input byte, at most 32. Each byte is the low 8 bits of the final mix.
     */
    public byte[] mixBytesWithSeed(byte[] arr, int k) {
        int v = k ^ seed;
        int rev = Integer.reverse(v);
        int o = 635546902;
        int p = rev ^ 0x25e1ad16;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] rr = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte z = arr[idx];
            int u = v + (p + z ^ o << (v & 0x1f));
            int sel = seed * p & 3;
            if (sel == 0) o = (u + p) * 155;
            else if (sel == 1) o ^= Integer.rotateRight(u, (p & 31)) + (z + o);
            else if (sel == 2) u ^= (o | o) ^ o & 0x1c6;
            else if (sel == 3) p ^= p * u;
            else p += (Integer.lowestOneBit(o) ^ u) + ((u | u) ^ u & 0x169);
            int d = (u + u) * 707;
            int s = seed;
            int e = u ^ (d ^ (o + s) * 825);
            v = e ^ e + p - o * s;
            o ^= o - o;
            p += v ^ s;
            rr[idx] = (byte) (Integer.rotateLeft(o, 6) - p ^ v);
        }
        return rr;
    }

    public int combineInts(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.reverse(x) ^ 0X25e1ac45;
        int w;
        if (Integer.rotateLeft(x, seed & 0x1f) > 1) {
            w = y + 635546693 * x;
        } else {
            w = 635546692;
        }
        int s = seed;
        int u = x - ((635546693 + s) * 385 + (Integer.reverse(s) ^ w));
        int q = left ^ 0x25e1ac45 ^ w;
        return u + Integer.rotateRight(q, u & 0x1f) ^ Integer.rotateLeft(635546693, 11) - q;
    }

    /**
     * The first operand is offset by (d & 0xff) + 1, so ga is at least 1.
     */
    public long gcdLong(int left, int right) {
        int x = left ^ right ^ seed;
        int u = Integer.bitCount(x) ^ 0x25e1ab92;
        int s = seed;
        int v = x ^ u - x + (635546514 + s) * 319;
        int w = v - (v ^ v);
        int t = u - (Integer.rotateLeft(u, w & 0x1f) ^ s * w);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            t ^= t - t;
            w -= (w + next) * 77;
            rounds = next;
        }
        Integer.rotateLeft(w, t & 0x1f);
        for (int k = 0; k < 4; k++) {
            w ^= 0x25e1ab92 ^ t;
        }
        int d = w - (635546514 >>> (w & 0x1f));
        long ga = Math.abs((long) left) + (d & 0xff) + 1L;
        // Unlike gcdMix, the second operand gets a fixed offset, so gb is always at least 147. The
        // loop's first divisor is never zero.
        long gb = Math.abs((long) right) + 146 + 1L;
        long tmp;
        while (gb != 0) { tmp = ga; ga = gb; gb = tmp % gb; }
        return ga ^ (d ^ Integer.rotateLeft(635546514, 4) + t);
    }

    public int hashStringSeeded(String text, int key) {
        int v = key ^ seed;
        int bits = Integer.bitCount(v);
        int p = 635547237;
        int m = bits ^ 0x25e1ae65;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char cc = text.charAt(idx);
            Integer.reverse(seed);
            for (int jj = 0; jj < 2; jj++) {
                p += Integer.rotateLeft(p, m & 0x1f);
            }
            int q = v + m ^ p + v;
            v = q + cc;
            p = q ^ (v ^ v);
            m -= p >>> (v & 0x1f);
        }
        return Integer.rotateLeft(p, 30) - m ^ v;
    }

    public long digestLongsBeta(long[] g) {
        int s = seed;
        int u = Integer.reverse(s) ^ 0x25e1ae89;
        int len = (g == null) ? 0 : Math.min(g.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long xx = g[idx];
            int lo = (int) (xx ^ (xx >>> 32));
            int y = u ^ (s + lo) * 551;
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(y) ^ 0x25e1ae89) > 635547273) {
                    y = (y + 635547273) * 789 + (s >>> 9);
                } else {
                    y -= 635547273 * s - ((s | y) ^ s & 0x2dc);
                }
            }
            u = y ^ Integer.reverse(lo) ^ 0X25e1ac80;
        }
        // The low 32 bits are always the constant 635547273. Only the high word varies with the
        // input and seed.
        return (long) (Integer.rotateLeft(635547273, 1) + u ^ s) << 32 ^ 635547273 & 0xffffffffL;
    }

    public int mixIntAlt(int value) {
        int v = seed ^ value;
        int q = Integer.bitCount(v) ^ 0x25e1ad33;
        int u = v - Integer.rotateLeft(q, seed & 0x1f);
        if (seed + u >= q) {
            u = Integer.rotateRight(635546931, 19);
        } else {
            int r = Integer.reverse(u) ^ u;
            q = (q ^ Integer.lowestOneBit(u)) + r;
        }
        int[] parts = new int[3];
        int s = seed;
        int t = 0x25e1ad33 ^ s;
        int m = u ^ t - q + t * value;
        parts[0] = value + m;
        parts[1] = (s + m) * 321;
        parts[2] = m - q;
        for (int k = 0; k < 3; k++) {
            t -= (seed ^ m) - ((parts[k] | t) ^ t & 0x125);
        }
        int d = t - (t - m);
        return Integer.rotateLeft(d + (d + d), 22) - q ^ m;
    }

    /**
     * Output length equals min(text.length(), 64), and every char lies in 32..95.
     */
    public String scrambleStringAlt(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635547192;
        int v = bits ^ 0x25e1ae38;
        if (text == null) text = "";
        int cap = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            text.charAt(cap - 1 - idx);
            for (int z = 0; z < 2; z++) {
                u += (v + u) * 821 + (Integer.reverseBytes(seed) ^ u);
                s ^= seed + s - (u << (z & 0x1f));
            }
            int w = Integer.reverseBytes(s) ^ u;
            int shift = s & 0x1f;
            u ^= Integer.rotateLeft(s, shift);
            v = u - w - Integer.rotateRight(u, shift);
            sb.append((char) (((Integer.rotateLeft(u, 22) + v ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same keying scheme: trimmed token, or "" for null, plus a 0..1f hex suffix, counted in
     * first-seen order.
     */
    public Map<String, Integer> countTokenHashes(String[] tt) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546519;
        int v = rb ^ 0x25e1ab97;
        int n = (tt == null) ? 0 : Math.min(tt.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String tok = tt[idx];
            int h = (tok == null) ? 0 : tok.hashCode();
            int[] parts = new int[3];
            int q = v - (u ^ s);
            v = q - (q - h ^ Integer.rotateLeft(q, s & 0x1f));
            u += s + v;
            parts[0] = u - u;
            parts[1] = u * u;
            parts[2] = s ^ s;
            for (int k = 0; k < 3; k++) {
                s -= Integer.reverseBytes(parts[k]) ^ v ^ ((v | v) ^ v & 0x1d4);
            }
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(u, 31) - v ^ s));
            Integer oldv = out.get(key);
            int next = (oldv == null ? 1 : (oldv + 1));
            out.put(key, next);
        }
        return out;
    }

    /**
     * Counts at most 32 tokens. Keys are the trimmed token plus a hex suffix in 0..1f.
     */
    public Map<String, Integer> countTokensAlt(String[] xs) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546859;
        int v = bits ^ 0x25e1aceb;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String raw = xs[idx];
            int h = (raw == null) ? 0 : raw.hashCode();
            for (int k = 0; k < 2; k++) {
                u ^= s * v ^ u + u;
                s -= u ^ u;
            }
            switch (v - u & 3) {
                case 0: v ^= u - u - Integer.rotateLeft(u, v & 0x1f); break;
                case 1: u ^= Integer.rotateRight(s, seed & 0x1f); break;
                case 2: u ^= Integer.rotateLeft(v, u & 0x1f) + (s + u); break;
                default: s += u + v; break;
            }
            s = s + (s << (seed & 0x1f) ^ (Integer.reverse(u) ^ v))
                    ^ (Integer.highestOneBit(seed) ^ u ^ (seed ^ v));
            v ^= h + u ^ ((u | v) ^ u & 0x2f7);
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 21) ^ s ^ v) & 0x1f);
            Integer prev = cnt.get(key);
            cnt.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return cnt;
    }

    /**
     * Reads the first 64 chars in reverse and emits one char in 32..95 each.
     */
    public String scrambleStringB(String text) {
        int s = seed;
        int rev = Integer.reverse(s);
        int u = 635546859;
        int v = rev ^ 0x25e1aceb;
        if (text == null) text = "";
        int cap = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < cap; idx++) {
            char q = text.charAt(cap - 1 - idx);
            int w = v + (u - s);
            Integer.bitCount(w);
            for (int k = 0; k < 2; k++) {
                w ^= ((w | s) ^ w & 0xe9) - (s << (s & 0x1f));
            }
            v = w - (Integer.rotateLeft(u, seed & 0x1f) + (Integer.reverse(u) ^ u));
            s += (v + u) * 295 ^ (s + s) * 61;
            int p = u - (u - q ^ Integer.rotateLeft(v, q & 0x1f));
            u = p ^ v * v - (p - q);
            sb.append((char) (((Integer.rotateLeft(u, 7) - v ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans the whole capped prefix without stopping early. It returns the last index whose mixed
     * value equals target, or -1 if none does or if the array is null or empty.
     */
    public int indexOfMatch(int[] array, int target) {
        int x = seed ^ target;
        int rb = Integer.reverseBytes(x);
        int v = 635546648;
        int p = rb ^ 0x25e1ac18;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int val = array[idx];
            x ^= (p ^ p) + ((p | v) ^ p & 0x176);
            int q = p - (Integer.rotateLeft(x, x & 0x1f) ^ x + x);
            int r;
            if (v >>> (seed & 0x1f) > 2) {
                v -= v - v;
                r = q ^ x + val;
            } else {
                r = ((q | x) ^ x & 0x261) - ((v | v) ^ v & 0x1be);
            }
            v += ((val | x) ^ x & 0x129) + Integer.rotateLeft(v, r & 0x1f);
            p = r ^ r - seed;
            if ((Integer.rotateLeft(v, 18) ^ x ^ p) == target) {
                // Later matches overwrite earlier ones.
                found = idx;
            }
        }
        return found;
    }

    public int computeMixed(int value) {
        int x = seed ^ value;
        int rev = Integer.reverse(x);
        int w = 635546686;
        int q = rev ^ 0x25e1ac3e;
        int d = x - (Integer.highestOneBit(q) ^ q);
        int m = q - (q ^ q ^ q - value);
        int y;
        if (m + value <= d) {
            y = d + (((d | value) ^ d & 0x1b9) + Integer.rotateRight(635546686, d & 0x1f));
            w = Integer.rotateLeft(y, value & 0x1f) - (y - 635546686);
        } else {
            y = d + (Integer.rotateLeft(d, seed & 0x1f) + (Integer.bitCount(635546686) ^ 0X25e1ac3e));
        }
        int h = Integer.highestOneBit(w) ^ m ^ m;
        return y ^ Integer.rotateLeft(w, 16) - h;
    }

    /**
     * One output byte per input byte, at most 32. key feeds the state through x.
     */
    public byte[] mixBytesThird(byte[] src, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int r = 635546796;
        int q = rev ^ 0x25e1acac;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = src[idx];
            r = Integer.highestOneBit(r) ^ q;
            int rounds = 2;
            int t;
            do {
                int d = q - (seed + q);
                t = x + r;
                q = d + (x * d - t * 837);
            } while (--rounds > 0);
            int p = Integer.rotateRight(r, q & 0x1f) - t * 659;
            for (int j = 0; j < 2; j++) {
                int e = r ^ (Integer.highestOneBit(seed) ^ p);
                r = e ^ (q ^ e) - (e ^ e);
            }
            x = Integer.rotateRight(p, p & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(r, 28) ^ x ^ q);
        }
        return out;
    }

    /**
     * Builds a new ordered map. Null keys and values become "null", and a null prefix becomes "".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String pp) {
        int s = seed;
        int u = Integer.reverseBytes(s) ^ 0x25e1aced;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pp == null) pp = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int iter = 2;
            do {
                if (Integer.rotateLeft(u, s & 0x1f) <= u) {
                    int base = seed;
                    s = s - base ^ 635546861 + base;
                } else {
                    u += (Integer.highestOneBit(s) ^ 0x25e1aced) + (s ^ u);
                }
            } while (--iter > 0);
            out.put(pp + k + Integer.toHexString(Integer.rotateLeft(635546861, 3) ^ 0x25e1ac24 ^ u),
                    String.valueOf(en.getValue()));
            // s is reset after every entry, so the suffix does not depend on the key text.
            // Colliding keys keep the later value.
            s = 635546660;
        }
        return out;
    }

    public int hashStringLength(String t, int k) {
        int p = k ^ seed;
        int bits = Integer.bitCount(p);
        int v = 635546475;
        int q = bits ^ 0x25e1ab6b;
        if (t == null) t = "";
        int cap = Math.min(t.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            char c = t.charAt(idx);
            p = v - p;
            int u = q - Integer.rotateLeft(p, seed & 31);
            if ((Integer.reverse(v) ^ v) == 8) {
                p -= (u >> (v & 31)) + (seed ^ v);
                q = u ^ v - c + (v - p);
            } else {
                q = u - (p - u + (c ^ p));
            }
            v += q * q;
        }
        int res = Integer.rotateLeft(v, 23);
        res ^= p ^ q;
        return res;
    }

    public long digestLongsGamma(long[] gg) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546959;
        int v = bits ^ 0x25e1ad4f;
        int n = (gg == null) ? 0 : Math.min(gg.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long r = gg[idx];
            int pp = (int) (r ^ (r >>> 32));
            u ^= (seed | v) ^ v & 0x283;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                v += u << (v & 0x1f);
                u ^= s << (u & 0x1f) ^ s + next;
                rounds = next;
            }
            int w = v ^ (s ^ s ^ (Integer.highestOneBit(s) ^ s));
            int base = seed;
            int z = s + ((w >>> (pp & 0x1f)) + u * base);
            v = w ^ (z ^ base);
            s = z ^ (Integer.reverseBytes(base) ^ z ^ Integer.rotateRight(u, z & 0x1f));
        }
        return (long) (Integer.rotateLeft(u, 25) ^ s ^ v) << 32 ^ u & 0xffffffffL;
    }

    /**
     * outL[i] is the xor of the per-element words 0..i, so outL[0] is the first word alone. The
     * output length is min(base.length, 32).
     */
    public long[] expandToLongs(int[] base) {
        int s = seed;
        int rev = Integer.reverse(s);
        int u = 635546575;
        int v = rev ^ 0x25e1abcf;
        int n = (base == null) ? 0 : Math.min(base.length, 32);
        long[] outL = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int e = base[idx];
            v ^= Integer.reverseBytes(e) ^ v ^ v * u;
            int w = s + (Integer.rotateRight(u, e & 0x1f) ^ (v + s) * 407);
            int sel = ((v | v) ^ v & 0x37f) & 3;
            if (sel == 0) {
                u ^= (Integer.reverseBytes(e) ^ u) - (w - v);
            } else if (sel == 1) {
                w -= (Integer.highestOneBit(v) ^ u) - (Integer.highestOneBit(v) ^ v);
            } else {
                u ^= v - u ^ v + v;
            }
            s = w + ((u >> (seed & 0x1f)) + (w - e));
            if ((u ^ v) != v) {
                u ^= (u | s) ^ u & 0x1ae;
                s ^= (s + s) * 21;
            } else {
                u -= v;
            }
            // The per-step word uses the usual packing, with u masked so its sign does not reach
            // the high half.
            acc ^= (long) (Integer.rotateLeft(u, 3) - v ^ s) << 32 ^ u & 0xffffffffL;
            outL[idx] = acc;
        }
        return outL;
    }

    /**
     * Walks the capped prefix from last to first.
     */
    public long digestLongsDelta(long[] fs) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635546487;
        int v = rb ^ 0x25e1ab77;
        int n = (fs == null) ? 0 : Math.min(fs.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long raw = fs[n - 1 - idx];
            int w = (v << (v & 0x1f)) + Integer.rotateRight(v, s & 0x1f);
            s ^= s - s;
            int shift = s & 0x1f;
            for (int k = 0; k < 4; k++) {
                int rot = Integer.rotateLeft(w, shift);
                v = v ^ Integer.lowestOneBit(seed) ^ rot;
            }
            int t = v >>> (v & 0x1f);
            int fieldSeed = seed;
            u = t ^ (t ^ s) + (t - fieldSeed);
            v ^= u >> (fieldSeed & 0x1f) ^ (Integer.lowestOneBit(fieldSeed) ^ v);
        }
        return (long) (Integer.rotateLeft(u, 16) + v ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Counts at most 32 tokens, keyed by trimmed text plus a 0..1f hex suffix.
     */
    public Map<String, Integer> countTokensB(String[] toks) {
        int s = seed;
        int rev = Integer.reverse(s);
        int u = 635546930;
        int v = rev ^ 0x25e1ad32;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> ml = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String tok = toks[idx];
            int h = (tok == null) ? 0 : tok.hashCode();
            for (int k = 0; k < 3; k++) {
                int base = seed;
                s ^= base;
                u -= s + k - (base ^ v);
            }
            int w = v - s ^ Integer.rotateRight(s, v & 0x1f);
            u += s - s + (u ^ s);
            int rounds = 4;
            while (rounds-- > 0) {
                int d = w ^ (s ^ h ^ (Integer.highestOneBit(seed) ^ u));
                w = Integer.rotateRight(d, seed & 0x1f) - (d >> (seed & 0x1f));
            }
            s = s & 0x195 ^ (s | u);
            v = w - (w - seed);
            String key = (toks[idx] == null ? "" : toks[idx].trim()) + Integer.toHexString((Integer.rotateLeft(u, 10) + v ^ s) & 0x1f);
            Integer prev = ml.get(key);
            ml.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return ml;
    }

    public int mixIntB(int value) {
        int x = seed ^ value;
        int r = 0x25e1aec9 ^ Integer.reverseBytes(x);
        int s = seed;
        int d = r - s - (x ^ x);
        int sel = r * s & 3;
        int m;
        int y;
        if (sel != 0) {
            if (sel == 1) {
                y = d >>> (d & 0x1f);
            } else {
                m = value * x ^ d * x;
                y = d + m;
            }
        } else {
            m = d - s;
            y = d + m;
        }
        int p = r - ((y | y) ^ y & 0xdb);
        int q = p + (((y | p) ^ y & 0x378) + (s + p));
        return Integer.rotateLeft(y, 9) + q ^ x;
    }

    /**
     * One int per input element, at most 32.
     */
    public int[] scrambleIntsAlt(int[] src) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635546997;
        int v = bits ^ 0x25e1ad75;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = src[idx];
            u ^= (u + u) * 555 ^ (seed ^ u);
            int k = 4;
            while (k-- > 0) {
                u = Integer.highestOneBit(s) ^ v ^ Integer.rotateRight(v, seed & 0x1f);
                v = v & 0x1e5 ^ (v | u);
            }
            s = (s ^ ((u | x) ^ u & 0x21b ^ u * s)) - (u - x ^ seed + v);
            v += Integer.rotateRight(u, v & 0x1f) ^ (s + u) * 663;
            out[idx] = Integer.rotateLeft(u, 24) - v ^ s;
        }
        return out;
    }

    /**
     * Same counting scheme, with the hash of the raw token choosing the branch.
     */
    public Map<String, Integer> countTokensC(String[] items) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int u = 635547312;
        int v = bits ^ 0x25e1aeb0;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String raw = items[idx];
            int h = (raw == null) ? 0 : raw.hashCode();
            int sel = (Integer.bitCount(h) ^ v) & 3;
            switch (sel) {
                case 0:
                    s -= (seed + s) * 163 - (v + h);
                    break;
                case 1:
                    v += seed + u - (u ^ h);
                    break;
                case 2:
                    u -= u - seed;
                    break;
                default:
                    s ^= u * v - (u + u);
                    break;
            }
            int p = u + v * s;
            int q = s ^ s - p - (p - seed);
            u = p ^ ((q | h) ^ q & 0x93) - h * v;
            int r = q + ((v | v) ^ v & 0x180);
            s = r ^ v - r;
            String key = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(u, 22) ^ s ^ v) & 0x1f);
            Integer ex = mp.get(key);
            mp.put(key, (ex == null) ? 1 : (ex + 1));
        }
        return mp;
    }

    public int hashStringMix(String text, int key) {
        int v = key ^ seed;
        int rb = Integer.reverseBytes(v);
        int w = 635546787;
        int u = rb ^ 0x25e1aca3;
        if (text == null) text = "";
        int cap = Math.min(text.length(), 64);
        for (int idx = 0; idx < cap; idx++) {
            char cc = text.charAt(idx);
            int p = u + Integer.rotateRight(w, cc & 0x1f);
            int s = seed;
            int mod = (w + s) * 935 & 3;
            switch (mod) {
                case 0: w += v ^ s ^ (v + p) * 491; break;
                case 1: w ^= cc + w + ((v | w) ^ v & 0x398); break;
                case 2: p += Integer.reverse(v) ^ w; break;
                default: v -= w * w + (w >> (p & 0x1f)); break;
            }
            u = p + ((seed ^ w) + v * p);
            for (int k = 0; k < 3; k++) {
                int d = v ^ (w + w) * 505;
                v = d - (u ^ d ^ Integer.rotateLeft(w, u & 0x1f));
            }
            v -= u - v;
            w ^= v + u;
        }
        return Integer.rotateLeft(w, 4) - u ^ v;
    }

    /**
     * Consumes the first 32 values from last to first, folding each long to an int by xoring its
     * halves.
     */
    public long digestLongsEpsilon(long[] ww) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int u = 635547375;
        int v = rb ^ 0x25e1aeef;
        int m = (ww == null) ? 0 : Math.min(ww.length, 32);
        for (int idx = 0; idx < m; idx++) {
            long r = ww[m - 1 - idx];
            int q = (int) (r ^ (r >>> 32));
            int loops = 4;
            do {
                if (v - v != u) {
                    v -= s << (q & 0x1f);
                } else {
                    v = seed * s ^ (u + s) * 187;
                }
            } while (--loops > 0);
            s = ((s ^ v * s - (v ^ u)) + q) * 695;
            u = u - u ^ (Integer.highestOneBit(seed) ^ s);
            int shift = u & 0x1f;
            v = Integer.rotateRight(v, shift);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(s, shift) < u) {
                    s = (s + q) * 617;
                } else {
                    s = (s + k) * 91 - (s + u);
                }
            }
        }
        return (long) (Integer.rotateLeft(u, 26) ^ s ^ v) << 32 ^ u & 0xffffffffL;
    }

    public long gcdMixed(int m, int k) {
        int x = m ^ k ^ seed;
        int v = Integer.reverseBytes(x) ^ 0x25e1ab57;
        int s = seed;
        int sel = (x + s) * 133 & 3;
        switch (sel) {
            case 0:
                int rot = Integer.rotateRight(x, 23);
                v = (v + seed) * 253 + rot;
                break;
            case 1:
                break;
            case 2:
                x = ((0x25e1ab57 | s) ^ 0x245) + ((v | v) ^ v & 0x2f6);
                break;
            default:
                v += sel != 3 ? x ^ x ^ v >> 23 : Integer.rotateRight(v, m & 0x1f) - (x - x);
                break;
        }
        int base = seed;
        int p = v * base ^ v * m;
        int q = x ^ (p << (base & 0x1f)) + x * x;
        // As in gcdMix, widening before Math.abs and adding (q & 0xff) + 1 keeps g positive even
        // for Integer.MIN_VALUE.
        long g = Math.abs((long) m) + (q & 0xff) + 1L;
        long h = Math.abs((long) k) + (p & 0xff) + 1L;
        long tmp;
        while (h != 0) {
            tmp = g;
            g = h;
            h = tmp % h;
        }
        // Parses as g ^ (q ^ (rotateLeft(p, 17) + v)), with the int operand sign-extended to long.
        return g ^ (q ^ Integer.rotateLeft(p, 17) + v);
    }
}
