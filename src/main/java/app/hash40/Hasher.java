/*
 * Turns ints, byte arrays, strings, matrices, maps and counts into deterministic scrambled
 * outputs, each driven by the public seed field plus constants fixed in each method. Every method
 * keeps its working state in locals, reads seed at call time and never writes a field, so a result
 * depends only on the arguments and the current seed, and calls can run in any order. Inputs are
 * capped before mixing (32 array elements, 64 characters, 16 by 16 matrix cells, 64 range steps),
 * and null inputs are treated as empty. Results come back as bytes, printable characters, bucket
 * indices, or longs that carry two 32-bit words.
 */
package app.hash40;

import app.hash27.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bulk helpers for scenarios: lists, matrices, dictionaries, and strings.
 */
public final class Hasher {
    /**
     * Read but never written by every method below, so changing it after construction changes the
     * output of all later calls; two instances agree only while their seed values match.
     */
    public int seed = 182672;
    /**
     * Final and assigned only in the no-argument constructor, so every instance holds the same
     * value.
     */
    public final long salt;

    public Hasher() {
        salt = 517113767L;
    }

    /**
     * Hashes dictionary keys with a prefix, keeping the original key order.
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 517113947;
        int sh = Integer.reverse(state) ^ 0x1ed2885b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, not null; the map is created before this check, so both
        // paths return a fresh mutable map.
        if (input == null) {
            return out;
        }
        // A null prefix behaves exactly like an empty prefix.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key hashes like that
            // literal and never throws; values are copied the same way below.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // The mask confines the rotation to 0..31; for example 45 & 0x1f is 13.
            acc -= ((acc | state) ^ acc & 0xf5) - Integer.rotateRight(sh, seed & 0x1f);
            int ds = state - ((sh | state) ^ sh & 0x269);
            int step = ds + ((ds << (ds & 0x1f)) - (acc + acc));
            sh ^= ((hk | sh) ^ sh & 0x92) + Integer.rotateRight(sh, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc = (step ^ sh) - (acc ^ sh);
            }
            // Java int shifts use only the low five bits of the count anyway, so masking step with
            // 0x1f only makes the 0..31 range explicit.
            state = step ^ step >> (step & 0x1f);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 18) + sh ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups ints by (hash % 6) with a deterministic linear pass.
     */
    public Map<Integer, List<Integer>> groupByHashMod6(int[] nums) {
        int state = seed;
        int sh = Integer.reverse(state) ^ 0x1ed289e5;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int left;
            int right;
            // Int multiplication wraps on overflow, so this comparison is made on the wrapped
            // 32-bit product, and it picks how tag is built from sh and state.
            if ((517114341 + state) * 121 <= 517114341) {
                left = sh | state;
                right = sh & 0x214;
            } else {
                left = Integer.highestOneBit(0) ^ 0x1ed289e5;
                right = sh ^ Integer.reverseBytes(state);
            }
            int tag = right ^ left;
            Integer.reverse(517114341);
            int round = 0;
            while (round < 2) {
                round++;
                state = 1034228682;
            }
            // lowestOneBit isolates v's lowest set bit: v = 12 (binary 1100) gives 4, and v = 0
            // gives 0, so only that one bit of the input enters the state here.
            int t2 = state ^ (Integer.lowestOneBit(v) ^ 0x1ed289e5);
            state = t2 - (tag - t2);
            sh = tag - ((state + state) * 955 - 1034228682) - (state ^ 0x1ed289e5);
            // Clearing the sign bit keeps the remainder non-negative; for example a mix of -7
            // becomes 2147483641, and 2147483641 % 6 is 1.
            int bucket = ((Integer.rotateLeft(517114341, 20) + sh ^ state) & 0x7fffffff) % 6;
            // computeIfAbsent creates a bucket's list on first use, so every list present holds at
            // least one value, and values keep input order within a bucket.
            g.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ sh);
        }
        return g;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, chaining key, carry and t
     * across positions, so each output byte depends on the earlier input bytes as well as on nonce
     * and seed. Longer input is truncated, and null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int nonce) {
        int key = nonce ^ seed;
        int carry = 517114488;
        int t = Integer.reverse(key) ^ 0x1ed28a78;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Widening a byte to int sign-extends it, so (byte) 0xF0 becomes -16, and -16 & 0x1f
            // gives a shift of 16.
            int b = data[i];
            int s = b & 0x1f;
            key -= carry >> s;
            int tmp = (key + key) * 587 - (key - key);
            int j = 4;
            // The do-while runs exactly four times, with j going 4, 3, 2, 1, because --j is tested
            // after each pass.
            do {
                t += t >> s;
                key -= key + j - (key - key);
            } while (--j > 0);
            int acc = Integer.highestOneBit(tmp) ^ key ^ ((seed | t) ^ t & 0x329);
            carry = acc ^ (t - b ^ acc - acc);
            // key * key wraps, so the branch is chosen on the overflowed 32-bit square compared
            // with key itself.
            if (key * key <= key) {
                carry = t - carry;
                t ^= Integer.rotateLeft(carry, t & 0x1f) + (t ^ carry);
            } else {
                key -= (t + key) * 149 ^ ((key | t) ^ key & 0x18b);
            }
            // The byte cast keeps only the low 8 bits of the mix; for example 0x12345678 becomes
            // 0x78.
            out[i] = (byte) (Integer.rotateLeft(carry, 1) - t ^ key);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int through straight-line steps with no loop. a and b
     * first merge by XOR into key, but a also enters several later steps on its own, so swapping
     * the arguments changes the path the value takes.
     */
    public int mixIntPair(int a, int b) {
        int key = b ^ a ^ seed;
        int t = Integer.reverse(key) ^ 0x1ed28852;
        int acc;
        // This equality is tested against the wrapped product of the constant and t.
        if (517113938 * t == a) {
            t -= (t + a) * 135 + Integer.rotateRight(key, key & 0x1f);
            acc = 0x1ed28852 ^ 517113938 - t;
        } else {
            acc = 517113938 + ((t >>> (key & 0x1f)) - ((seed | key) ^ key & 0x53));
        }
        int tmp = acc ^ t >> (acc & 0x1f);
        int sum = key - (t - a + (Integer.reverse(a) ^ tmp));
        // The unsigned shift t >>> (t & 0x1f) fills with zeros, so for a negative t with a nonzero
        // shift count this term is non-negative, unlike the arithmetic >> used elsewhere.
        return Integer.rotateLeft((t >>> (t & 0x1f)) - (t ^ tmp) ^ tmp, 3) ^ sum ^ t;
    }

    /**
     * Folds up to 16 rows, and up to 16 cells per row, into a long whose high word mixes hash, t
     * and state and whose low word is the final hash. Each row is read from its last kept column
     * back to its first. Null rows are skipped, and ragged rows are capped one by one. With null
     * or empty input the loops never run, and the result depends only on seed.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int hash = 517113868;
        int t = Integer.reverse(state) ^ 0x1ed2880c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped row right to left; for a 20-element row cols is
                // 16, so indices 15 down to 0 are read and elements 16 to 19 are ignored.
                int cell = m[r][cols - 1 - c];
                for (int j = 2; j > 0; j--) {
                    if (Integer.rotateLeft(state, t & 0x1f) > j) {
                        state ^= Integer.rotateLeft(state, seed & 0x1f);
                    } else {
                        hash ^= (seed + state) * 119;
                    }
                }
                state += t * state;
                for (int j = 0; j < 2; j++) {
                    state = hash ^ t;
                }
                // Only the cell's low five bits reach the mix, as a rotation of 0..31, so cells
                // that differ by a multiple of 32 rotate the same way.
                int mixed = Integer.rotateLeft(state, cell & 0x1f);
                hash = mixed - (mixed + state ^ state - mixed);
            }
        }
        // The high word is widened to long and shifted left 32, then XORed with hash masked to 32
        // unsigned bits. The mask stops sign extension from flipping the high word; for example
        // hash = -1 fills only the low half with 0xFFFFFFFF.
        return (long) (Integer.rotateLeft(hash, 19) + t ^ state) << 32 ^ (hash & 0xffffffffL);
    }

    /**
     * Folds up to 16 by 16 cells like hashMatrix, but reads each row left to right. Each cell's
     * low five bits set an arithmetic right shift of hash that feeds the next state. The result
     * packs a rotated mix of hash, state and t in the high word and hash in the low word; null
     * rows are skipped.
     */
    public long checksumMatrix(int[][] m) {
        int state = seed;
        int hash = 517114325;
        int t = Integer.reverse(state) ^ 0x1ed289d5;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                for (int i = 0; i < 2; i++) {
                    // hash * hash wraps modulo 2^32, and the two passes subtract different terms
                    // because i is 0 and then 1.
                    hash = hash + hash * hash - (t + i) * 613;
                }
                for (int j = 0; j < 4; j++) {
                    hash = state + t + (Integer.reverse(seed) ^ state);
                }
                int product = state * t;
                hash = Integer.reverse(hash) ^ product;
                // Here >> is arithmetic, so a negative hash keeps its sign while it shifts; for
                // example -8 >> 2 is -2.
                state = product ^ hash - seed ^ Integer.highestOneBit(t) ^ hash >> (v & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(hash, 2) ^ state ^ t) << 32 ^ (hash & 0xffffffffL);
    }

    /**
     * Passes x through mixScalar of a freshly created MixHasher6, one allocation per call, then
     * mixes that value with seed in straight-line steps and a two-slot pool. The pool slots are
     * folded into out in index order, so the slot order matters to the result.
     */
    public int deriveKey(int x) {
        int[] pool = new int[2];
        int h = new MixHasher6().mixScalar(x);
        int key = seed ^ h;
        int bits = Integer.reverse(key) ^ 0x1ed28832;
        int mix = key + (key - 517113906 - (bits - key));
        int acc = (seed + mix) * 737 - (mix - bits);
        int out = acc - (Integer.lowestOneBit(acc) ^ bits ^ (seed ^ bits));
        pool[0] = h ^ out;
        // bits is shifted right arithmetically by its own low five bits.
        pool[1] = bits >> (bits & 0x1f);
        for (int idx = 0; idx < 2; idx++) {
            out += (pool[idx] + out) * 785;
        }
        return Integer.rotateLeft(517113906, 11) ^ out ^ bits;
    }

    /**
     * For up to 32 ints, computes one 64-bit word per element and returns running sums: out[i] is
     * the wrapped sum of words 0..i, so out[0] is the first word, and out[i] - out[i-1] recovers
     * word i. Each input reaches the mix only through its low five bits, used as a shift. Null
     * input gives an empty array.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int s = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[s];
        int label = 517113798;
        long acc = 0L;
        for (int i = 0; i < s; i++) {
            int[] pool = new int[4];
            // For example an input of 37 gives a shift of 5, the same as 5 or -27.
            int shift = input[i] & 0x1f;
            int mix = ((state * label ^ (label + seed) * 429) + (state >>> shift)) * 859;
            state = label >> shift;
            pool[0] = mix ^ label;
            pool[1] = Integer.rotateLeft(state, seed & 0x1f);
            pool[2] = mix - state;
            pool[3] = seed + label;
            // All four pool slots are folded into label in order before the mixing rounds use it.
            for (int p = 0; p < 4; p++) {
                label -= mix - mix + (pool[p] ^ state);
            }
            for (int j = 0; j < 2; j++) {
                int step = mix - (label + state);
                mix = step ^ (step * label ^ state << (step & 0x1f));
            }
            // Long addition wraps silently on overflow, so the running sums stay defined for any
            // input.
            acc += (long) (mix ^ (Integer.rotateLeft(label, 25) ^ state)) << 32 ^ (label & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives offsets from a, b and seed, forms p = |a| + (t & 0xff) + 1 and q = |b| + (w & 0xff)
     * + 1, and takes their gcd by Euclid's algorithm. That gcd is then XORed with a mix of t, w
     * and u.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int dummy = 517114553;
        int m = Integer.reverseBytes(mix) ^ 0x1ed28ab9;
        for (int dummyIdx = 0; dummyIdx < 2; dummyIdx++) {
            // The first pass multiplies by 0, so dummy becomes 0; the second computes (0 - seed) *
            // 1, so after the loop dummy equals -seed, for example -182672 for the default seed.
            dummy = (dummy - (seed + dummy)) * dummyIdx;
        }
        int t = (mix ^ mix + dummy + dummy * a) - (Integer.reverseBytes(m) ^ m);
        // & 3 leaves 0..3: 1 updates m, 0 updates t, and 2 or 3 leave both unchanged.
        int flip = ((m | t) ^ m & 0x381) & 3;
        if (flip != 0) {
            if (flip == 1) {
                m -= dummy - m - t * m;
            }
        } else {
            t ^= dummy >> (a & 0x1f);
        }
        int sum = t + a;
        int u = m - (sum * 189 - sum * 301);
        int w = (u | t) ^ u & 0x249;
        // Widening to long before Math.abs lets a = Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding at least 1 keeps p and q positive, so the loop below always
        // ends with p at least 1.
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // Trace with p = 12 and q = 18: (12,18) becomes (18,12), then (12,6), then (6,0),
            // leaving p = 6.
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Subtraction binds tighter than ^, so the rotated w minus u is XORed with t first. That
        // int result sign-extends when XORed into the long, so a negative mix also flips the upper
        // 32 bits.
        return p ^ (t ^ Integer.rotateLeft(w, 30) - u);
    }

    /**
     * Maps up to 32 bytes to as many output bytes. t changes by a fixed constant per position and
     * never reads the data, so output byte i depends only on input byte i, its position, nonce and
     * seed, not on the earlier bytes.
     */
    public byte[] encryptBytes(byte[] data, int nonce) {
        int t = Integer.reverseBytes(nonce ^ seed) ^ 0x1ed2888f;
        int l = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            int b = data[i];
            int mix = (517113999 >>> (seed & 0x1f)) - (t - b);
            for (int j = 0; j < 2; j++) {
                // The condition reads only t, which does not change inside this loop, so both
                // passes take the same arm of the ternary.
                mix ^= (517113999 + t) * 67 == 24 ? mix + b - t * b : (mix ^ mix) + (mix + t);
            }
            // This subtraction is the only change to t per byte, which is why the per-position
            // stream is set by the index alone once nonce and seed are fixed.
            t -= 1034227998;
            out[i] = (byte) (Integer.rotateLeft(517113999, 12) - t ^ mix);
        }
        return out;
    }

    /**
     * Files at most the first 32 ints, read in reverse, into buckets 0..2, storing v ^ aura for
     * each. The state chain here never reads v, so the bucket and mask for each position depend
     * only on seed and on how many values came before it. The TreeMap lists only the buckets that
     * are used, in ascending order.
     */
    public Map<Integer, List<Integer>> groupByHashMod3(int[] nums) {
        int state = seed;
        Integer.bitCount(state);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // nums[n - 1 - i] reads the capped prefix backwards; with 40 inputs n is 32, so
            // indices 31 down to 0 are read.
            int v = nums[n - 1 - i];
            int diff = state - 517114021;
            int tag = diff >> (diff & 0x1f) ^ diff << (seed & 0x1f);
            int aura = tag ^ ((tag | tag) ^ tag & 0x3ce) - (517114021 - diff) ^ (Integer.reverseBytes(diff) ^ diff);
            state = diff ^ 517114021 + seed - (aura + 517114021);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                state -= 597932633;
            }
            // For example a mix of -7 becomes 2147483641 after masking, and 2147483641 % 3 is 1.
            int bucket = ((Integer.rotateLeft(517114021, 11) ^ state ^ aura) & 0x7fffffff) % 3;
            g.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ aura);
        }
        return g;
    }

    /**
     * Fills an array of the capped input length with values generated by the evolving t and state,
     * then sorts it in place. Null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x1ed287bb;
        int l = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = input[i];
            int shift = state & 0x1f;
            int step = (t << 27) - Integer.rotateRight(t, shift);
            t = step - (step + state);
            // flip uses only a constant and seed, so every position in one call takes the same
            // branch.
            int flip = 517113787 + seed & 3;
            if (flip == 0) {
                state ^= seed * 517113787 ^ state >> shift;
            } else if (flip == 1) {
                t = Integer.reverse(t) ^ t;
            } else {
                state ^= ((t | 0x1ed287bb) ^ t & 0x2c) - (state >> (t & 0x1f));
            }
            state = state + state * state + ((0x1ed287bb | t) ^ 0x289);
            out[i] = Integer.rotateLeft(517113787, 4) + t ^ state;
        }
        // Insertion sort: each element slides left past larger neighbours when ascending, or
        // smaller ones when descending. Strict comparisons keep equal values in their generated
        // order. For ascending [3,1,2], key 1 moves 3 right to give [1,3,2], then key 2 moves 3
        // right to give [1,2,3].
        for (int idx = 1; idx < l; idx++) {
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns as many bytes as the capped input length, at most 32, each taken from a chain of
     * key, carry and t that starts from nonce and seed and carries over from position to position.
     */
    public byte[] mixBytesAlt(byte[] data, int nonce) {
        int key = nonce ^ this.seed;
        int carry = 517114058;
        int t = Integer.reverseBytes(key) ^ 0x1ed288ca;
        int l = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            int b = data[i];
            int hash = carry - (Integer.rotateRight(t, key & 0x1f) + ((key | t) ^ key & 0xa9));
            // The loop body runs exactly once, since j stops at 1.
            for (int j = 0; j != 1; j++) {
                if ((Integer.highestOneBit(this.seed) ^ key) != 4) {
                    t += (this.seed + key) * 647 ^ (t ^ t);
                } else {
                    hash -= t ^ t;
                }
            }
            int mid = t - ((hash + key) * 741 - (Integer.reverseBytes(t) ^ key));
            t = mid + ((hash + mid) * 309 + (key - key));
            carry = (hash ^ hash + this.seed + (Integer.reverseBytes(this.seed) ^ hash)) + (key + t);
            // Only the low 8 bits of the mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(carry, 22) - t ^ key);
        }
        return out;
    }

    /**
     * For up to 32 ints, returns running sums of per-element 64-bit words whose high half mixes
     * rot, h and step and whose low half is rot. Each input value helps choose which of four
     * updates is applied, so both the values and their order shape the sums.
     */
    public long[] prefixHashes(int[] input) {
        int h = Integer.reverseBytes(this.seed) ^ 0x1ed28afa;
        int s = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[s];
        long acc = 0L;
        for (int i = 0; i < s; i++) {
            int val = input[i];
            int t = (h | this.seed) ^ h & 0x2a4;
            int rot = h * h + h * t ^ h - t;
            int step = t - (h + h);
            // & 3 yields exactly 0..3, so the four branches cover every case.
            int flip = ((step | val) ^ step & 0x188) & 3;
            if (flip == 0) {
                h += (Integer.reverseBytes(this.seed) ^ step) - (val ^ step);
            } else if (flip == 1) {
                h += step + this.seed - (this.seed + rot);
            } else if (flip == 2) {
                step ^= Integer.rotateLeft(step, this.seed & 0x1f) ^ (this.seed + h) * 63;
            } else {
                step += Integer.rotateLeft(rot, h & 0x1f);
            }
            // lowestOneBit(rot) is rot's lowest set bit, or 0 when rot is 0.
            h += (step ^ step) - (Integer.lowestOneBit(rot) ^ h);
            // Long addition wraps, and each out[i] includes every word up to i.
            acc += (long) (Integer.rotateLeft(rot, 11) + h ^ step) << 32 ^ (rot & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one printable character per input character for the first 64 characters, reading them
     * from last to first, so the output length is min(length, 64). Null input behaves as empty and
     * returns an empty string.
     */
    public String hashString(String s) {
        int state = seed;
        int acc = 517114001;
        int t = Integer.reverse(state) ^ 0x1ed28891;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int mix;
            // The branch decides whether acc grows by state shifted by the character's low five
            // bits before the mix is formed.
            if (((state | state) ^ state & 0x72) > acc) {
                int shift = c & 0x1f;
                acc += state << shift;
                mix = t ^ (Integer.rotateLeft(acc, shift) ^ t - t);
            } else {
                mix = t - Integer.rotateLeft(state, c & 0x1f);
            }
            int product = mix * acc;
            t = mix ^ (state & 0xdc ^ (seed | state) ^ product);
            int next = acc ^ t;
            acc = t * c;
            state = next + ((acc | acc) ^ acc & 0xe0);
            // (x & 0x3f) + 32 always lands in 32..95, from space to underscore; 0 gives ' ' and 63
            // gives '_'.
            b.append((char) (((Integer.rotateLeft(acc, 13) + t ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Mixes two ints with seed into one int. rot depends on key only through its bit count, 0 to
     * 32, so keys with the same number of set bits share rot, shift and the first mix, and later
     * steps bring in key, x and t to separate them.
     */
    public int mixPairInt(int x, int y) {
        int key = y ^ x ^ seed;
        int rot = Integer.bitCount(key) ^ 0x1ed28b3e;
        int shift = rot & 0x1f;
        int mix = 0x1ed28b3e ^ (rot + 517114686) * 549 + (rot >>> shift);
        int t = rot ^ (key >> shift) - (rot + mix);
        // Subtraction binds tighter than &, so flip is (t - x) & 3, a value in 0..3.
        int flip = t - x & 3;
        if (flip == 0) {
            t += (mix + t) * 23;
        } else if (flip == 1) {
            t += key - t;
        } else if (flip == 2) {
            t ^= (key ^ t) - t * mix;
        } else {
            mix += key >>> (t & 0x1f);
        }
        int acc = t + (mix - seed + ((seed | t) ^ t & 0x6a));
        // Two passes; in each, unless acc + seed equals 27, key is XORed with itself shifted right
        // unsigned by acc's low five bits.
        for (int i = 0; i < 2; i++) {
            if (acc + seed == 27) {
                acc ^= acc * x + Integer.rotateRight(mix, seed & 0x1f);
            } else {
                key ^= key >>> (acc & 0x1f);
            }
        }
        return Integer.rotateLeft(mix, 6) - acc ^ key;
    }

    /**
     * Builds p = |a| + (t & 0xff) + 1 and q = |b| + (base & 0xff) + 1 from a seed-driven mix,
     * takes their gcd by Euclid's algorithm, and XORs the gcd with a mix of t, base and h. Both
     * operands are at least 1, so the loop always ends.
     */
    public long gcdHash(int a, int b) {
        int z = a ^ b ^ seed;
        int h = Integer.reverseBytes(z) ^ 0x1ed2885a;
        int mix = (z & 0x164 ^ (z | h)) + h * seed - 517113856;
        int t = mix ^ (Integer.rotateLeft(517113946, seed & 0x1f) ^ ((mix | 0x1ed2885a) ^ mix & 0x399));
        int round = 4;
        // The do-while runs four times, round going 4 down to 1.
        do {
            if (((h | seed) ^ h & 0x54) < 517113946) {
                t ^= t - t + (h >> (seed & 0x1f));
            } else {
                h += (h ^ t) - (Integer.reverseBytes(seed) ^ h);
            }
        } while (--round > 0);
        int base = 517113946 + ((h | t) ^ h & 0x117);
        for (int i = 0; i < 4; i++) {
            t -= h + seed;
            h -= (t + seed) * 857 + seed * base;
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648.
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long q = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        return p ^ (t ^ Integer.rotateLeft(base, 1) ^ h);
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and any n above 64 is
     * capped. n is also XORed into the starting h, so different n values start different
     * sequences.
     */
    public List<Long> hashRange(int n) {
        int h = seed ^ n;
        int acc = 517114622;
        int t = Integer.reverseBytes(h) ^ 0x1ed28afe;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // t - (t - seed - 0) reduces to seed, so each step begins with t equal to seed.
            t -= t - seed - (h - h);
            if (((acc | h) ^ acc & 0xd5) <= 13) {
                h += (h + i) * 935;
                t = Integer.rotateRight(h, i & 0x1f) - (t & 0x216 ^ (t | t));
            } else {
                acc += (Integer.bitCount(i) ^ h) - (t - acc);
            }
            int product = h * t;
            acc += product;
            h = h + product ^ (acc ^ t);
            // The high word mixes acc, h and t; the low word is acc masked to 32 unsigned bits so
            // its sign cannot spill into the high half.
            out.add((long) (Integer.rotateLeft(acc, 31) ^ h ^ t) << 32 ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a four-pass loop and a branch. Each pass sets h to 3h plus a
     * rotation of acc by round (4, 3, 2, 1), wrapping on overflow. shifted keeps the value from
     * the final pass, taken before that pass updates h.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int acc = 0x1ed28942 ^ Integer.bitCount(h);
        int round = 4;
        int shifted;
        do {
            shifted = h >> (seed & 0x1f);
            h += h + h + Integer.rotateLeft(acc, round & 0x1f);
        } while (--round > 0);
        int t = h - (shifted + x);
        int tmp = acc - x ^ (t + x) * 973;
        // The rotated t is compared as a signed int, so any negative rotation takes the first
        // branch.
        if (Integer.rotateRight(t, tmp & 0x1f) <= 24) {
            shifted ^= t >>> (t & 0x1f);
            t ^= t * x - ((t | shifted) ^ t & 0x340);
        } else {
            tmp = tmp - tmp + Integer.rotateRight(t, t & 0x1f);
        }
        return Integer.rotateLeft(shifted, x & 0x1f) - (tmp << (tmp & 0x1f)) ^ t ^ Integer.rotateLeft(shifted, 30) + tmp;
    }

    /**
     * Scales up to 32 doubles: each output is input[i] times an integer factor 1..128, divided by
     * |t| + 1. Factor and divisor are both positive, so signs are kept, zero stays zero, and NaN
     * or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int h = seed;
        int reg = 517114297;
        int t = Integer.bitCount(h) ^ 0x1ed289b9;
        int s = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[s];
        for (int i = 0; i < s; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; 1.0 has bits
            // 0x3FF0000000000000, so it contributes 0 here.
            int val = (int) Double.doubleToLongBits(input[i]);
            int step = t + (reg + t) * 921;
            t = step ^ step - step + (h >> (val & 0x1f));
            reg = seed + h - (reg - val);
            for (int j = 0; j < 4; j++) {
                reg = reg + ((reg >> (t & 0x1f)) + ((seed | t) ^ t & 0x2b7)) - ((t ^ j) - Integer.rotateRight(h, h & 0x1f));
            }
            // Taking abs of the double rather than the int avoids the overflow of
            // Math.abs(Integer.MIN_VALUE), and the +1.0 keeps the divisor at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(reg, 12) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under derived keys: the trimmed token plus the hex of a running mix
     * masked to 0..31. The same token can land under different keys at different positions, and
     * distinct tokens can meet; "a" with suffix 1f and "a1" with suffix f both give "a1f". The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int acc = 517114591;
        int sh = Integer.reverse(state) ^ 0x1ed28adf;
        int u = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < u; i++) {
            String t = tokens[i];
            // A null token hashes as 0, and below it is counted under the empty string plus its
            // suffix.
            int h = t == null ? 0 : t.hashCode();
            acc ^= acc >>> (seed & 0x1f);
            int step = sh - ((seed | state) ^ state & 0xf1);
            Integer.lowestOneBit(h);
            for (int j = 0; j < 3; j++) {
                acc = state - seed;
            }
            Integer.highestOneBit(state);
            state = seed ^ acc;
            sh = step + (h + acc - (Integer.reverse(state) ^ state));
            String raw = tokens[i] == null ? "" : tokens[i].trim();
            // The 0x1f mask keeps the suffix between "0" and "1f", one or two lowercase hex
            // digits.
            String key = raw + Integer.toHexString((Integer.rotateLeft(acc, 19) - sh ^ state) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Files at most 32 ints into buckets 0..12. t is set once and only read afterwards, so every
     * stored value is v XORed with the same t. The h and acc chain never reads v, so the bucket
     * sequence depends only on seed and position.
     */
    public Map<Integer, List<Integer>> groupByHashMod13(int[] input) {
        int h = seed;
        int acc = 517113951;
        int t = Integer.bitCount(h) ^ 0x1ed2885f;
        int u = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < u; i++) {
            int v = input[i];
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                h += Integer.reverse(acc) ^ acc ^ (h + acc) * 503;
            }
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(t) ^ h) > 28) {
                    h += Integer.reverseBytes(t) ^ h;
                } else {
                    acc ^= ((h | t) ^ h & 0x255) - Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            int step = acc + ((t | h) ^ t & 0xec);
            acc = step + (h ^ step);
            h ^= ((acc | t) ^ acc & 0x1c) + (t + t) * 859;
            // For example a mix of -7 becomes 2147483641, and 2147483641 % 13 is 4.
            int bucket = ((Integer.rotateLeft(acc, 3) + t ^ h) & 0x7fffffff) % 13;
            g.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ t);
        }
        return g;
    }

    /**
     * Maps each of up to 32 ints to one output int while state and p carry across positions, so an
     * output depends on the current value and on all earlier ones.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int h = 517114610;
        int p = Integer.reverse(state) ^ 0x1ed28af2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                // h - (h + v) is -v, so each pass sets h to -v; for v = 5, h is -5 after the loop,
                // and Integer.MIN_VALUE wraps to itself.
                h -= h + v;
                p += ((p | state) ^ p & 0x2bd) - (h - state);
            }
            int mix = state - (state >>> (p & 0x1f) ^ (seed + state) * 441) + (Integer.highestOneBit(h) ^ h);
            state = (mix ^ mix - p) + (seed ^ h ^ p >>> (h & 0x1f));
            out[i] = Integer.rotateLeft(h, 5) - p ^ state;
        }
        return out;
    }

    /**
     * Generates one value per input from a chain that does read each v, through its lowest set
     * bit, byte reversal and rotation, then sorts the values with the same stable insertion sort
     * as sortInts.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        int state = seed;
        int h = 517114628;
        int tag = Integer.reverseBytes(state) ^ 0x1ed28b04;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            state += Integer.lowestOneBit(v) ^ h;
            if (state << (tag & 0x1f) > h) {
                state -= tag + tag - Integer.rotateRight(state, v & 0x1f);
            } else {
                h -= Integer.rotateLeft(state, state & 0x1f);
            }
            // (seed ^ h) & 3 chooses among four updates, so the branch taken can change from
            // position to position as h evolves.
            int flip = (seed ^ h) & 3;
            if (flip == 0) {
                state = h + tag;
            } else if (flip == 1) {
                h ^= Integer.rotateRight(state, state & 0x1f) - state * h;
            } else if (flip == 2) {
                tag ^= state - state;
            } else {
                h = h * state + (h << (h & 0x1f));
            }
            // h is rotated right by v's low five bits, so inputs that differ by multiples of 32
            // rotate alike.
            h = Integer.rotateRight(h, v & 0x1f);
            tag ^= Integer.reverseBytes(v) ^ h;
            out[i] = Integer.rotateLeft(h, 31) + tag ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * For up to 32 ints, subtracts a 64-bit word per element from a running total, so out[i] is
     * minus the wrapped sum of words 0..i and out[i-1] - out[i] recovers word i.
     */
    public long[] accumulateHashes(int[] input) {
        int state = seed;
        int h = 517114290;
        int t = Integer.reverse(state) ^ 0x1ed289b2;
        int l = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[l];
        long acc = 0L;
        for (int i = 0; i < l; i++) {
            int v = input[i];
            h -= t + t ^ h + state;
            int step = t - ((h | state) ^ h & 0x49);
            int mix = state ^ (h ^ state) + (Integer.reverse(state) ^ step);
            t = step + (Integer.bitCount(h) ^ step);
            int rep = 2;
            // Two passes, rep going 2 then 1; both read v only through its highest set bit.
            do {
                mix -= Integer.highestOneBit(v) ^ mix ^ t - seed;
                t ^= h * mix - (h + t);
            } while (--rep > 0);
            // The rotated-left sum in the first branch is rotated by its own low five bits.
            if ((Integer.reverse(h) ^ t) > h) {
                int sum = t + (seed + mix);
                t = Integer.rotateLeft(sum, sum & 0x1f);
            } else {
                mix ^= Integer.rotateLeft(mix, seed & 0x1f) + Integer.rotateLeft(mix, h & 0x1f);
            }
            state = mix - (h >>> (mix & 0x1f));
            acc -= (long) (Integer.rotateLeft(h, 23) - t ^ state) << 32 ^ (h & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one printable character per character of the first 64, reading them from last to
     * first. flip takes the low two bits of state + h to choose one of four updates before the
     * character enters through pool[0].
     */
    public String hashText(String s) {
        int state = seed;
        int h = 517114611;
        int t = Integer.reverse(state) ^ 0x1ed28af3;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            state -= state ^ state;
            int sum = state + h;
            // sum & 3 is always 0..3.
            int flip = sum & 3;
            if (flip == 0) {
                h = state >> (h & 0x1f) ^ (Integer.highestOneBit(h) ^ state);
            } else if (flip == 1) {
                h ^= (state | t) ^ state & 0x37c;
            } else if (flip == 2) {
                int shift = state & 0x1f;
                state += Integer.rotateLeft(h, shift) ^ state << shift;
            } else if (flip == 3) {
                state += (seed + h) * 793;
            } else {
                t -= sum ^ t >>> (seed & 0x1f);
            }
            // A fresh three-slot pool is allocated per character, and each slot is folded into
            // state in index order.
            int[] pool = new int[3];
            int mix = h + (t - seed);
            pool[0] = c + t;
            pool[1] = mix ^ seed;
            pool[2] = (seed + mix) * 715;
            for (int j = 0; j < 3; j++) {
                state -= (pool[j] + t) * 25 + (Integer.reverse(seed) ^ mix);
            }
            h = mix + (mix >>> (t & 0x1f));
            // The output character is always in 32..95, space through underscore.
            sb.append((char) (((Integer.rotateLeft(h, 22) + t ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs. back counts down from u - 1 to 0, so the first long is
     * mixed with the largest back and the last with 0.
     */
    public List<Long> hashCounter(int n) {
        List<Long> out = new ArrayList<>();
        int h = seed ^ n;
        int s = 517114678;
        int t = Integer.reverseBytes(h) ^ 0x1ed28b36;
        int u = Math.min(64, Math.max(0, n));
        for (int i = 0; i < u; i++) {
            int back = u - 1 - i;
            h -= (s + s) * 515 ^ t + h;
            t = t - (s - back ^ (s + t) * 571) + ((seed | s) ^ s & 0x3b);
            // Four passes fold back into s and then s, shifted by its own low five bits, into t.
            for (int k = 0; k < 4; k++) {
                s ^= s + back;
                t = t + t - (s << (s & 0x1f));
            }
            // The high word mixes s, t and h; the low word is s masked to 32 unsigned bits.
            out.add((long) (Integer.rotateLeft(s, 20) - t ^ h) << 32 ^ (s & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns as many bytes as the capped input length, at most 32, each drawn from a chain of h,
     * acc and t started from nonce and seed and updated once per position.
     */
    public byte[] encodeBytes(byte[] data, int nonce) {
        int h = nonce ^ this.seed;
        int acc = 517114563;
        int t = Integer.reverseBytes(h) ^ 0x1ed28ac3;
        int l = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            int b = data[i];
            int step = acc ^ h;
            acc = step - (this.seed ^ step);
            int mix = t + (Integer.rotateLeft(h, h & 0x1f) - (t - h));
            h += Integer.rotateLeft(h, this.seed & 0x1f);
            // Four rounds rebuild acc from h shifted left by seed's low five bits.
            for (int j = 0; j < 4; j++) {
                int shifted = acc - (h << (this.seed & 0x1f));
                acc = shifted ^ mix - this.seed - (shifted + h);
            }
            t = mix ^ (h + mix) * 231;
            for (int j = 0; j < 3; j++) {
                h = ((t | h) ^ h & 0x3d8) - (h + acc) * 135;
                t = Integer.rotateRight(acc, this.seed & 0x1f);
            }
            // The byte cast keeps only the low 8 bits of the combined mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ h ^ t);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, into one int. seedVal is XORed with seed, so the
     * same seedVal gives different results under a different seed field. Null input behaves as
     * empty, and the result then depends only on seedVal and seed.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int h = seedVal ^ seed;
        int acc = 517114124;
        int t = Integer.bitCount(h) ^ 0x1ed2890c;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int step = t + (t + h - (h - (acc ^ t)));
            int mix = step - h + (Integer.highestOneBit(step) ^ step);
            int shift = c & 0x1f;
            // The rotated h is compared as a signed int with the character code (0..65535), so any
            // negative rotation takes the else branch.
            if (Integer.rotateRight(h, shift) > c) {
                int diff = (mix << (h & 0x1f)) - Integer.rotateRight(mix, step & 0x1f);
                h = diff - (diff - seed);
            } else {
                h ^= Integer.rotateRight(mix, mix & 0x1f) - (mix >> shift);
            }
            t = step ^ mix ^ (mix ^ mix);
            acc = mix + Integer.rotateRight(h, h & 0x1f);
        }
        return Integer.rotateLeft(acc, 14) + t ^ h;
    }

    /**
     * Hashes the first 64 characters, in order, into one int, carrying h, p and t across
     * characters. mode takes the low two bits of the character's highest set bit XORed with mix to
     * pick one of four updates.
     */
    public int hashStringMixed(String s, int seedVal) {
        int h = seedVal ^ seed;
        int p = 517114748;
        int t = Integer.reverse(h) ^ 0x1ed28b7c;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int mix = (p + t) * 989 ^ h * t;
            int sum = p + mix;
            t -= sum;
            p = sum ^ p;
            int rep = 2;
            int shift;
            do {
                // shift is recomputed from the same character on both passes, so it holds c & 0x1f
                // on exit and mode 3 reuses it.
                shift = c & 0x1f;
                p = p - (((p | p) ^ p & 0x57) + (mix << shift)) ^ mix + rep;
            } while (--rep > 0);
            int mode = (Integer.highestOneBit(c) ^ mix) & 3;
            if (mode == 0) {
                mix = (t | c) ^ t & 0x1dd;
            } else if (mode == 1) {
                mix -= (p + p) * 33;
            } else if (mode == 2) {
                p += (mix | t) ^ mix & 0x2fc;
            } else {
                int delta;
                if (mode != 3) {
                    delta = mix >> (seed & 0x1f);
                } else {
                    // In mode 3, p is replaced outright by t shifted by the character's low five
                    // bits before delta is XORed in.
                    p = t << shift;
                    delta = (mix + c) * 261;
                }
                p ^= delta;
            }
            h = (seed + mix) * 667 - (t ^ c) + mix;
        }
        return Integer.rotateLeft(p, 16) ^ h ^ t;
    }

    /**
     * Maps up to 32 bytes one for one while k, acc and t carry across positions, so each output
     * byte depends on earlier input bytes, nonce and seed. Each input byte enters as a shift
     * amount and as a term XORed with k.
     */
    public byte[] mixBytesKeyed(byte[] data, int nonce) {
        int k = nonce ^ seed;
        int acc = 517113925;
        int t = Integer.reverseBytes(k) ^ 0x1ed28845;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int mix = acc ^ (k >>> (b & 0x1f)) - ((seed | acc) ^ acc & 0xe0);
            k ^= mix + t - (t - t);
            int step = mix - ((mix | k) ^ mix & 0xbe);
            // The loop body runs exactly once.
            for (int round = 0; round < 1; round++) {
                if (((step | t) ^ step & 0x3bc) == t) {
                    t -= t - t ^ Integer.rotateLeft(t, k & 0x1f);
                } else {
                    step ^= Integer.lowestOneBit(t) ^ k ^ step - t;
                }
            }
            int shift = k & 0x1f;
            t = (t >> shift) + (step - t);
            acc = step - (Integer.rotateLeft(step, shift) + (b ^ k));
            // Only the low 8 bits of the mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - t ^ k);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into non-empty pieces wherever the running
     * mix has bits 1 and 2 both clear. Joining the list gives back that reversed prefix, so "abc"
     * might come back as ["cb", "a"]. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        List<String> out = new ArrayList<>();
        int state = seed;
        int r = 517113807;
        int q = Integer.reverseBytes(state) ^ 0x1ed287cf;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < l; idx++) {
            char c = s.charAt(l - 1 - idx);
            q ^= (state + state) * 299 + state * r;
            int rep = 2;
            do {
                // q is shifted left by the character's low five bits on both passes, so its low
                // bits fill with zeros before r reads them.
                q <<= c & 0x1f;
                r += Integer.rotateRight(state, q & 0x1f);
            } while (--rep > 0);
            int d = state - (r - c ^ r - q);
            state = d - ((r | q) ^ r & 0x2f6 ^ q - d);
            r ^= (state + c) * 899 - (Integer.highestOneBit(c) ^ q);
            // append returns the same builder, so assigning the result back to cur keeps the same
            // object.
            cur = cur.append(c);
            // & 6 keeps only bits 1 and 2, so a piece ends after this character when both are
            // zero.
            if (((Integer.rotateLeft(r, 4) + q ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last, unfinished piece so no character is lost; without this check, text
        // after the final cut would be dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into non-empty pieces wherever bit 2 of the
     * running mix is clear, returning them as an array. Joining the pieces gives the reversed
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitWords(String text) {
        List<String> lst = new ArrayList<>();
        int h = seed;
        int acc = 517114731;
        int r = Integer.reverseBytes(h) ^ 0x1ed28b6b;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = text.charAt(l - 1 - i);
            int zero = r ^ r;
            int t = (acc ^ zero) + zero;
            for (int k = 0; k < 3; k++) {
                int mix = h ^ (h ^ r);
                h = mix + (Integer.highestOneBit(mix) ^ t ^ ((mix | k) ^ mix & 0xd));
            }
            h ^= r + ch;
            int step = t ^ (t ^ ch) + (h ^ r);
            int rep = 3;
            do {
                int mix = h ^ h + ch;
                h = mix ^ ((mix + seed) * 297 ^ mix - seed);
            } while (--rep > 0);
            acc = step + (h - seed);
            buf = buf.append(ch);
            // & 4 tests bit 2 only, so the chance of a cut after each character differs from the
            // two-bit test in splitChunks.
            if (((Integer.rotateLeft(acc, 3) + r ^ h) & 4) == 0) {
                lst.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            lst.add(buf.toString());
        }
        // The array is sized to the list, so toArray fills it directly.
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Folds up to 32 longs into one long, with acc, rotated and mixed with state and x, in the
     * high word and acc in the low word. Null or empty input gives a value that depends only on
     * seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 517113929;
        int x = Integer.bitCount(state) ^ 0x1ed28849;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the two halves of v together: 0x0000000100000002 gives 0x0000000100000003
            // before the cast and 3 after it.
            int y = (int) (v ^ v >>> 32);
            int q = acc * state;
            // Three passes, j going 2, 1, 0; byte-reversing j puts its bits in the top byte before
            // they enter state.
            for (int j = 2; j >= 0; j--) {
                x ^= (q ^ y) - ((x | y) ^ x & 0x1db);
                state ^= q - q - (Integer.reverseBytes(j) ^ x);
            }
            int shift = q & 0x1f;
            int r = Integer.rotateRight(state, shift);
            int yShift = y & 0x1f;
            int d = state - (r + Integer.rotateRight(x, yShift));
            // The wrapped product's low two bits give flow in 0..3.
            int flow = (x + q) * 241 & 3;
            if (flow == 0) {
                Integer.reverse(x);
            } else if (flow == 1) {
                x += (d ^ q) - ((seed | q) ^ q & 0x65);
            } else if (flow == 2) {
                q += (x << shift) - Integer.rotateLeft(q, x & 0x1f);
            } else if (flow == 3) {
                q = (x >>> (x & 0x1f)) - (d ^ q);
            } else {
                x = (q >> yShift) + Integer.rotateRight(q, x & 0x1f);
            }
            state = (Integer.reverse(q) ^ x) + Integer.rotateLeft(x, seed & 0x1f);
            acc = q ^ (y ^ state) + (state ^ q);
        }
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ x) << 32 ^ (acc & 0xffffffffL);
    }

    /**
     * Builds p = |a| + (u & 0xff) + 1 and s = |b| + (w & 0xff) + 1, takes their gcd by Euclid's
     * algorithm, and XORs the gcd with a mix of mix, u and w. Both operands are at least 1, so the
     * loop ends.
     */
    public long gcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int r = 517114652;
        int t = (Integer.reverseBytes(h) ^ 0x1ed28b1c) - (517114652 + h) * 407;
        for (int i = 0; i < 4; i++) {
            // lowestOneBit(i) for i = 0, 1, 2, 3 is 0, 1, 2, 1.
            if ((Integer.lowestOneBit(i) ^ h) > t) {
                t = (Integer.bitCount(a) ^ r) + h * a;
            } else {
                r -= i;
            }
        }
        int mix = r + a ^ t;
        Integer.rotateRight(mix, mix & 0x1f);
        int u = r - a;
        int w = r - (Integer.lowestOneBit(r) ^ u);
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long s = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (s != 0) {
            long tmp = p % s;
            p = s;
            s = tmp;
        }
        return p ^ (mix ^ (u ^ Integer.rotateLeft(w, 22)));
    }

    /**
     * Mixes two ints with seed into one int through a single branch chosen by comparing a wrapped
     * product with a.
     */
    public int mixPairAlt(int a, int b) {
        int key = b ^ a ^ seed;
        int acc = 517114738;
        int t = (Integer.reverse(key) ^ 0x1ed28b72 ^ key + key) + ((key | 0x1ed28b72) ^ key & 0x1c2);
        // The product wraps, so the comparison with a is made on its 32-bit value.
        if (t * 517114738 < a) {
            key += (517114738 + t) * 957 - (key ^ key);
            acc = 0x1ed28b72 ^ 517114738 >> (seed & 0x1f);
        } else {
            t -= key >> (seed & 0x1f);
        }
        int shift = t - t;
        int u = acc - (shift - (t >>> (a & 0x1f)));
        int v = t + (u >>> (t & 0x1f) ^ shift);
        return Integer.rotateLeft(u, 23) ^ key ^ v;
    }

    /**
     * Builds p from |a| and the low byte of mix and q from |b| and the low byte of r, takes their
     * gcd by Euclid's algorithm, and XORs in a mix of mix, r and masked.
     */
    public long gcdAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int t = 0x1ed288ea ^ Integer.reverse(k);
        // The two XORs with k cancel, so h equals t here.
        int h = k ^ (t ^ k);
        int r = t + h + seed * h;
        for (int i = 0; i < 4; i++) {
            // Four passes fold h ^ i and a rotation of r into t, where r rotates by its own low
            // five bits.
            t = (t ^ t + t) - ((h ^ i) - Integer.rotateLeft(r, r & 0x1f));
        }
        int masked = r ^ seed;
        int mix = h + t * seed - (Integer.highestOneBit(masked) ^ r);
        long p = Math.abs((long) a) + (mix & 0xff) + 1L;
        long q = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long nxt = p % q;
            p = q;
            q = nxt;
        }
        return p ^ (mix ^ Integer.rotateLeft(r, 20) + masked);
    }

    /**
     * Mixes one int with seed through a single conditional step and three XOR passes.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int t = Integer.bitCount(h) ^ 0x1ed28a56;
        int base = 517114454 * t - Integer.rotateLeft(h, t & 0x1f);
        int u = base ^ Integer.rotateRight(t, base & 0x1f) + (Integer.lowestOneBit(base) ^ h);
        int i = 1;
        // The post-decrement runs the body once, with i already 0 inside it, so the condition
        // compares u * seed with 0.
        while (i-- > 0) {
            if (u * seed != i) {
                h -= h - x - (t << (u & 0x1f));
            } else {
                h ^= h - seed;
            }
        }
        for (int k = 0; k < 3; k++) {
            t ^= (u | t) ^ u & 0x1c0 ^ t - u;
        }
        base = t ^ t + u;
        int w = h - (((base | h) ^ base & 0x396) + Integer.rotateRight(u, x & 0x1f));
        return Integer.rotateLeft(u + Integer.rotateLeft(w, seed & 0x1f), 14) + base ^ w;
    }

    /**
     * For up to 32 ints, subtracts a 64-bit word per position from a running total, so out[i] is
     * minus the wrapped sum of words 0..i. Each word packs a mix of s, state and t in the high
     * half and s in the low half.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int s = 517114402;
        int t = Integer.bitCount(state) ^ 0x1ed28a22;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            state -= s - state + (t + s);
            t = state - state - (state + state) * 575;
            Integer.rotateRight(state, s & 0x1f);
            Integer.rotateRight(t, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                t = (seed + state) * 331 - t * s;
            }
            s ^= seed + s;
            // Three passes, j going 3, 2, 1; in each, state gains the wrapped product seed * s
            // unless s - s is 13.
            for (int j = 3; j > 0; j--) {
                if (s - s != 13) {
                    state += seed * s;
                } else {
                    s = s * state + (state ^ state);
                }
            }
            long word = (long) (Integer.rotateLeft(s, 30) ^ state ^ t) << 32 ^ (s & 0xffffffffL);
            acc -= word;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as hashKeysPrefixed: prefix, then original key, then hex suffix, values via
     * String.valueOf, iteration order kept, null map giving an empty map. The suffix comes from h,
     * mix and alt carried from key to key.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> m, String prefix) {
        int h = seed;
        int alt = 517114699;
        int mix = Integer.reverseBytes(h) ^ 0x1ed28b4b;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String px = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int val = key.hashCode();
            int step = alt - ((alt | mix) ^ alt & 0xc6 ^ h + mix);
            // Three passes, j going 2, 1, 0; each XORs mix and the key's hashCode into h, then
            // rebuilds mix from j and seed * step.
            for (int j = 2; j >= 0; j--) {
                h ^= mix ^ val;
                mix = mix - j ^ seed * step;
            }
            alt = (step + val) * 69 - val * mix;
            out.put(px + key + Integer.toHexString(Integer.rotateLeft(alt, 15) + mix ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. flip is the constant shifted right unsigned by key's
     * low five bits and masked to two bits, so it depends only on those five bits of key.
     */
    public int mixTwo(int a, int b) {
        int key = b ^ a ^ seed;
        int acc = 517114549;
        int t = Integer.reverse(key) ^ 0x1ed28ab5;
        int shift = key & 0x1f;
        // >>> binds tighter than &, so this is (constant >>> shift) & 3.
        int flip = 517114549 >>> shift & 3;
        if (flip == 0) {
            key -= (517114549 << shift) - ((key | 0x1ed28ab5) ^ key & 0x39c);
        } else if (flip == 1) {
            t = t + a + Integer.rotateRight(key, t & 0x1f);
        } else if (flip == 2) {
            t ^= Integer.lowestOneBit(key) ^ key ^ (Integer.highestOneBit(517114549) ^ 0x1ed28ab5);
        } else if (flip == 3) {
            acc = 0x1ed28ab5 ^ ((key | key) ^ key & 0x1a6);
        } else {
            acc = 517114549 + ((seed + 517114549) * 409 - (517114549 - t));
        }
        // Two passes; since acc and t stay fixed inside the loop, the second XOR undoes the first
        // and key ends where it started.
        for (int j = 0; j < 2; j++) {
            key ^= acc * acc ^ ((seed | t) ^ t & 0x8d);
        }
        int mix = (t + Integer.rotateLeft(acc, a & 0x1f)) * acc - (acc ^ seed);
        int z = mix + (Integer.bitCount(key) ^ mix);
        return key ^ Integer.rotateLeft(z, 6) - (z - a ^ z >>> (z & 0x1f));
    }

    /**
     * Tallies the first 64 characters, read last to first, into 10 buckets. Each character adds 1
     * to 4 to exactly one bucket, so the buckets sum to between l and 4l; five characters add 5 to
     * 20 in total. Null input gives ten zeros.
     */
    public int[] countCharBuckets(String text) {
        int h = seed;
        int acc = 517113884;
        int t = Integer.bitCount(h) ^ 0x1ed2881c;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < l; i++) {
            char c = text.charAt(l - 1 - i);
            int diff = acc - seed;
            // The wrapped product's low two bits give mode in 0..3.
            int mode = (h + c) * 531 & 3;
            if (mode == 0) {
                h = diff | diff;
                h ^= diff & 0x3c1;
            } else if (mode == 1) {
                t ^= (diff ^ c) - Integer.rotateLeft(t, seed & 0x1f);
            } else if (mode == 2) {
                t += seed + h;
            } else {
                h ^= (t | t) ^ t & 0x58;
            }
            int mix = (diff + t) * 903;
            acc = mix ^ ((t | seed) ^ t & 0xb5);
            int step = t ^ (acc << (seed & 0x1f)) - ((seed | t) ^ t & 0x45);
            h ^= Integer.reverse(c) ^ h;
            int low = Integer.lowestOneBit(step) ^ h;
            t = (step + seed) * 113 + low;
            // Masking before % 10 keeps the index in 0..9, so it cannot go out of bounds; -7
            // becomes 2147483641, which lands in bucket 1.
            buckets[((Integer.rotateLeft(acc, 6) - t ^ h) & 0x7fffffff) % 10] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 by 16 cells, each row read right to left and null rows skipped, into a long
     * with a mix of h, t and state high and h low.
     */
    public long hashMatrixAlt(int[][] grid) {
        int state = seed;
        int h = 517114575;
        int t = Integer.reverseBytes(state) ^ 0x1ed28acf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int val = grid[r][len - 1 - c];
                // h is rebuilt from state and the current cell at the start of each cell, so the
                // old h is discarded here.
                h = state - val;
                int mix = state ^ seed * h;
                if (((t | val) ^ t & 0x128) <= t) {
                    int sum = t + mix;
                    t = Integer.rotateRight(h, h & 0x1f) - (sum + val) ^ sum;
                } else {
                    h ^= (Integer.lowestOneBit(mix) ^ t) - (h + h) * 317;
                }
                int product = h * val ^ Integer.rotateLeft(h, val & 0x1f);
                state = product + (t ^ product);
                Integer.rotateRight(h, t & 0x1f);
                // Three passes of h -= seed + h leave h at seed times -1, 0 and -1 in turn; the
                // final h is -seed.
                for (int j = 0; j < 3; j++) {
                    h -= seed + h;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 5) - t ^ state) << 32 ^ (h & 0xffffffffL);
    }

    /**
     * Returns min(64, max(0, n)) longs from h and t started from seed and n. t is fixed, and each
     * step multiplies h + t by a constant and subtracts the result from h.
     */
    public List<Long> hashSequenceAlt(int n) {
        int h = seed ^ n;
        int t = 0x1ed28a56 ^ Integer.reverse(h);
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 2; j++) {}
            h -= (h + t) * 739;
            int mix = (h >>> (h & 0x1f)) - t * h;
            // The high word mixes mix, t and h; the low word is mix masked to 32 unsigned bits.
            res.add((long) (Integer.rotateLeft(mix, 15) - t ^ h) << 32 ^ (mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Emits one printable character per character of the first 64, read in order. The switch takes
     * the low two bits of t * seed to choose one of four updates per character.
     */
    public String hashCharsKeyed(String text) {
        int state = seed;
        int q = 517114371;
        int t = Integer.reverse(state) ^ 0x1ed28a03;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = text.charAt(i);
            int mixed = q ^ q << (t & 0x1f) ^ state * t;
            switch (t * seed & 3) {
                case 0:
                    state -= Integer.rotateLeft(state, seed & 0x1f) - (c + t);
                    break;
                case 1:
                    mixed ^= (state | seed) ^ state & 0x219;
                    break;
                case 2:
                    t += (seed + mixed) * 545;
                    break;
                case 3:
                    mixed ^= Integer.rotateLeft(t, c & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f);
                    break;
                default:
                    state ^= state ^ state;
                    break;
            }
            q = mixed + ((state | t) ^ state & 0x232);
            // The sum wraps, so this compares the overflowed 32-bit value with q.
            if (state + seed >= q) {
                q = Integer.lowestOneBit(state) ^ state;
                t += t + state;
            } else {
                t = (state >> (seed & 0x1f)) - ((state | q) ^ state & 0x3d1);
            }
            state -= (t | t) ^ t & 0x41;
            // The output character always falls in 32..95, space through underscore.
            out.append((char) (((Integer.rotateLeft(q, 4) ^ state ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs whose high word mixes a, k and b and whose low word is a.
     * Each step runs three conditional passes, then picks one of four updates from the low two
     * bits of k rotated by a.
     */
    public List<Long> hashKeysMixedRange(int n) {
        List<Long> res = new ArrayList<>();
        int k = seed ^ n;
        int a = 517114514;
        int b = Integer.bitCount(k) ^ 0x1ed28a92;
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int base = a - seed * k;
            for (int j = 0; j < 3; j++) {
                // base * base wraps, so the squared value can be negative and fall below b.
                if (base * base >= b) {
                    b ^= (b >> (base & 0x1f)) - (Integer.bitCount(k) ^ k);
                } else {
                    k ^= b - j - (b + b) * 257;
                }
            }
            b ^= k * b - (b + k);
            a = base + (Integer.reverseBytes(seed) ^ k ^ (base ^ i)) ^ (b ^ i);
            int mode = Integer.rotateLeft(k, a & 0x1f) & 3;
            if (mode == 0) {
                b += k;
            } else if (mode == 1) {
                b ^= k - seed - Integer.rotateLeft(b, k & 0x1f);
            } else if (mode == 2) {
                b ^= Integer.reverseBytes(k) ^ b;
            } else {
                k ^= a ^ a ^ b << (seed & 0x1f);
            }
            res.add((long) (Integer.rotateLeft(a, 14) ^ k ^ b) << 32 ^ (a & 0xffffffffL));
        }
        return res;
    }

    /**
     * Same contract as hashKeysPrefixed: prefix, then original key, then hex suffix, values via
     * String.valueOf, first-insertion order kept, null map giving an empty map. The suffix comes
     * from t, sh and base carried across keys, so it depends on the keys before it.
     */
    public Map<String, String> hashKeysMixed(Map<String, String> m, String prefix) {
        int t = seed;
        int sh = 517114348;
        int base = Integer.reverse(t) ^ 0x1ed289ec;
        Map<String, String> mapped = new LinkedHashMap<>();
        if (m == null) {
            return mapped;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int keyCode = keyStr.hashCode();
            int shift = keyCode & 0x1f;
            base -= Integer.rotateLeft(base, shift) ^ ((base | t) ^ base & 0x240);
            int rotated = t ^ sh * t + (sh >>> shift);
            // Each of the four passes sets rotated to sh rotated left by its own low five bits, so
            // only the final value counts.
            for (int j = 0; j < 4; j++) {
                rotated = Integer.rotateLeft(sh, sh & 0x1f);
            }
            int mix = sh ^ (Integer.highestOneBit(keyCode) ^ sh) + (sh + rotated);
            t = rotated + Integer.rotateRight(base, shift);
            sh = mix ^ base * mix - ((t | t) ^ t & 0x33b);
            String out = pref + keyStr + Integer.toHexString(Integer.rotateLeft(sh, 15) + base ^ t);
            mapped.put(out, String.valueOf(e.getValue()));
        }
        return mapped;
    }
}
