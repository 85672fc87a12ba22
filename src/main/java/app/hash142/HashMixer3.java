/*
 * Derives deterministic pseudo-random values from the public mutable seed, in some methods
 * combined with an argument, by mixing with shifts, rotations, wrapping multiplications and xors.
 * Each method runs on its own and keeps its working state in locals that carry from one element to
 * the next, so an output depends on the earlier elements and their order. The methods read seed at
 * call time and never write it, so the same seed and inputs give the same result. Arrays are
 * capped at 32 elements, strings at 64 characters and counts at 0 to 64; a null input gives an
 * empty result.
 */
package app.hash142;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a mutable seed.
 */
public final class HashMixer3 {
    /**
     * Read by every method, often again inside loops, so changing it changes all later outputs.
     */
    public int seed = 806832;
    public final long salt;

    public HashMixer3() {
        salt = 938796791L;
    }

    /**
     * a and b are xored with seed into n, so swapping them leaves n unchanged. a also enters f
     * directly, so mixPair(a, b) and mixPair(b, a) generally differ.
     */
    public int mixPair(int a, int b) {
        int n = b ^ a ^ this.seed;
        int reversed = Integer.reverseBytes(n);
        int g = 938797636;
        // Subtracts a + n from the reversed word after xoring it with the constant. All arithmetic
        // wraps on overflow.
        int f = (reversed ^ 0x37f4ea44) - (a + n);
        int h = n + (f >> (n & 0x1f));
        int k = f - (938797636 + h);
        for (int i = 0; i < 2; i++) {
            // The product wraps, so its sign decides the branch. For example, with k = 0, round 0
            // gives 0 <= 0 and takes the xor branch, while round 1 gives 417 <= 1 and takes the
            // subtract branch.
            if ((k + i) * 417 <= i) {
                g ^= this.seed ^ h;
            } else {
                g -= k ^ i;
            }
        }
        int current = this.seed;
        // Java binds & before ^ and + before ^, so the last term is (seed | k) ^ (k & 0x3a5), and
        // the rotated sum plus k is then xored with h.
        return Integer.rotateLeft(g + (h * current - (Integer.lowestOneBit(current) ^ k)) - ((this.seed | k) ^ k & 0x3a5), 23)
                + k ^ h;
    }

    /**
     * Produces min(64, max(0, n)) longs, so zero or negative n gives an empty list. n is also
     * xored into the starting state, so different lengths give unrelated streams, not prefixes of
     * one another.
     */
    public List<Long> expandToLongs(int n) {
        int state = this.seed ^ n;
        int bits = Integer.bitCount(state);
        int carry = 938796874;
        int mix = bits ^ 0x37f4e74a;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // r counts down from len - 1 to 0 and feeds both step and the rotation distance below.
            int r = len - 1 - i;
            int step = carry - mix * r;
            int round = 4;
            // Runs exactly four times, with round taking the values 4, 3, 2 and 1, and the
            // comparison uses the current round. step changes only in the else branch and mix only
            // in the if branch.
            do {
                int current = this.seed;
                if (((step | current) ^ step & 0x2e1) < round) {
                    mix ^= (mix | r) ^ mix & 0x219;
                } else {
                    step = (step + current) * 559 ^ ((step | round) ^ step & 0x359);
                }
            } while (--round > 0);
            // Only the low five bits of r set the rotation distance, which matches how Java treats
            // int rotations.
            state ^= Integer.rotateLeft(state, r & 0x1f) - (Integer.highestOneBit(state) ^ state);
            int product = state * mix;
            for (int t = 0; t < 2; t++) {
                state ^= (state + mix) * 45 + (Integer.highestOneBit(product) ^ mix);
            }
            carry = product + (product * product ^ product >> (state & 0x1f));
            // The high 32 bits hold the rotated carry plus mix, xored with state. The low 32 bits
            // hold carry masked as unsigned, so its sign extension cannot spill into the high
            // half.
            out.add((long) (Integer.rotateLeft(carry, 13) + mix ^ state) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one packed long. A null or empty array skips the loop
     * and packs only the starting carry, state and mix.
     */
    public long foldLongs(long[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int carry = 938797419;
        int mix = bits ^ 0x37f4e96b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Elements are visited from index n - 1 down to 0, so reordering the input changes the
            // result.
            long v = data[n - 1 - i];
            int current = this.seed;
            state -= carry * current - (mix - state);
            parts[0] = mix * mix;
            // The long is reduced to 32 bits by xoring its upper half into its lower half before
            // the int cast. Both halves therefore affect the result.
            parts[1] = (mix ^ current) - (int) (v ^ v >>> 32);
            for (int ii = 0; ii < 2; ii++) {
                int part = parts[ii];
                state ^= part;
            }
            // carry depends only on the updated state and feeds the next element's state update.
            carry = (state + state) * 553;
        }
        // Packs the result the same way as the list builders: the rotated carry, state and mix go
        // in the high half and carry as unsigned in the low half.
        return (long) (Integer.rotateLeft(carry, 17) ^ state ^ mix) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Builds min(64, max(0, n)) packed longs. s and t carry from one element to the next, while
     * spread, j and sig are recomputed from seed on each iteration.
     */
    public List<Long> deriveLongs(int n) {
        int reversed = Integer.reverseBytes(this.seed ^ n);
        int t = 938797115;
        int s = reversed ^ 0x37f4e83b;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int r = len - 1 - i;
            int j = t ^ s;
            int spread = Integer.bitCount(this.seed) ^ s;
            int sig = this.seed;
            // A shift count of sig & 0x1f equal to 0 leaves spread unshifted. Larger counts drop
            // its high bits with zero fill.
            s = s + (spread >>> (sig & 0x1f)) + j * sig;
            // The two low bits of the rotated j choose one of four updates. The default case
            // handles the value 3.
            switch (Integer.rotateRight(j, sig & 0x1f) & 3) {
                case 0:
                    s = Integer.rotateRight(s, spread & 0x1f) ^ (r + j) * 199;
                    break;
                case 1:
                    j += j ^ spread ^ Integer.rotateLeft(spread, s & 0x1f);
                    break;
                case 2:
                    spread -= r + j;
                    break;
                default:
                    j -= r;
                    j += Integer.highestOneBit(s) ^ spread;
                    break;
            }
            // The wrapped product decides the branch. Once it overflows, its sign, not the true
            // value, settles the comparison with j.
            if ((spread + s) * 763 >= j) {
                j = j + (s + j) * 69 + spread * spread;
            } else {
                spread ^= this.seed * s;
            }
            t = j + (s >>> (spread & 0x1f));
            // Packs the rotated t, spread and s into the high half and t as unsigned into the low
            // half.
            out.add((long) (Integer.rotateLeft(t, 25) ^ spread ^ s) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map and leaves the input untouched. A null map gives an
     * empty map and a null prefix counts as empty. If two entries produce the same new key, the
     * later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int s = Integer.reverseBytes(seed) ^ 0x37f4e831;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null". A null value becomes "null"
            // too.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // u depends only on constants and seed, so the branch below is taken for every entry
            // or for none.
            int u = Integer.lowestOneBit(938797105) ^ 0x37f4e831 ^ seed + 938797105;
            if ((938797105 + u & 3) == 0) {
                s += (938797105 + s) * 807 + (u ^ Integer.highestOneBit(938797105));
            }
            // s carries across entries, so a key's suffix depends on every entry before it in the
            // source map's iteration order.
            s += (Integer.reverseBytes(0) ^ s) + (s >>> (kh & 0x1f));
            // The suffix comes from Integer.toHexString: lowercase, unsigned, with no leading
            // zeros, and 1 to 8 characters long.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(938797105, 19) ^ (s + s) * 735 ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Puts up to 32 transformed values into buckets keyed 0 to 6. Because it is a TreeMap, keys
     * iterate in ascending order, and only residues that receive at least one value appear.
     */
    public Map<Integer, List<Integer>> bucketByResidue(int[] values) {
        int s = seed;
        Integer.reverseBytes(s);
        int ml = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int l = 938797358;
        for (int i = 0; i < ml; i++) {
            int[] parts = new int[4];
            // Values are taken from the last capped index backwards, so each bucket lists its
            // entries in reverse input order.
            int v = values[ml - 1 - i];
            int x = Integer.lowestOneBit(this.seed) ^ s;
            int y = s ^ (Integer.lowestOneBit(this.seed) ^ s);
            parts[0] = Integer.reverseBytes(v) ^ l;
            parts[1] = this.seed ^ l;
            parts[2] = Integer.lowestOneBit(y) ^ x;
            parts[3] = Integer.lowestOneBit(y) ^ y;
            for (int jj = 0; jj < 4; jj++) {
                x -= (x + y) * 991 + (y - parts[jj]);
            }
            // s is rebuilt from y here, and the next element derives its x and y from this new s.
            s = y + (y * y - Integer.rotateRight(y, this.seed & 0x1f));
            int step = l + Integer.rotateLeft(s, s & 0x1f);
            l = step - (Integer.rotateLeft(step, step & 0x1f) + (s + step) * 887);
            // Masking with 0x7fffffff clears the sign bit, so % 7 yields 0 to 6. For example, a
            // masked value of 20 goes to bucket 6.
            int eid = ((Integer.rotateLeft(l, 21) - x ^ s) & 0x7fffffff) % 7;
            // A bucket list is created the first time its residue appears and reused afterwards.
            List<Integer> bucket = buckets.get(eid);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(eid, bucket);
            }
            // Stores v ^ x, not v, so the original values cannot be read back from the buckets
            // without x.
            bucket.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Returns a new array with up to 32 scaled copies of the inputs. The scale for each element
     * comes from state chained through the earlier elements.
     */
    public double[] mixDoubles(double[] data) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 938797124;
        int mix = bitCount ^ 0x37f4e844;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int h = s + t;
            int k = mix ^ (h ^ h * 123);
            for (int j = 0; j < 2; j++) {
                k ^= (s + k) * 737;
            }
            int u = t ^ k + s - (k + bits) * 613;
            t = u & 0x1b6 ^ (bits | u);
            mix = k - (k - k) + (this.seed ^ s);
            // Multiplies by a factor from 1 to 128 and divides by |mix| + 1. mix is cast to double
            // before abs, so Integer.MIN_VALUE gives 2147483649.0. The factor is positive, so
            // signs, zeros, NaN and infinities carry through. For example, a masked value of 3
            // with mix = -7 gives x * 4 / 8.
            out[i] = data[i] * (((Integer.rotateLeft(t, 22) - mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling formula as mixDoubles but chains t and mix through different steps, so
     * its outputs differ.
     */
    public double[] warpDoubles(double[] data) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 938796797;
        int mix = reversed ^ 0x37f4e6fd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int h = mix - (mix ^ s);
            // The low five bits of the element's bit pattern set both rotation distances in the
            // next statement.
            int shift = bits & 0x1f;
            int j = (t ^ (t ^ bits) + Integer.rotateLeft(h, shift))
                    - (Integer.rotateLeft(s, shift) - ((h | bits) ^ h & 0x320));
            int u = h - ((s + j) * 329 - ((this.seed | s) ^ s & 0x380));
            int w = j - (j - bits);
            mix = u - (Integer.rotateLeft(w, u & 0x1f) - (Integer.lowestOneBit(s) ^ w));
            t = (w + s) * 203 + Integer.rotateRight(w, mix & 0x1f);
            // The rotation by 6 and xor with s choose the 1 to 128 multiplier, and |mix| + 1 is
            // the divisor.
            out[i] = data[i] * (((Integer.rotateLeft(t, 6) - mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived key names and keeps them in first-seen order. A null
     * array gives an empty map.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int l = 938796895;
        int mix = bitCount ^ 0x37f4e75f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int eid;
            // A null element hashes as 0 so that it still advances the state.
            if (item == null) {
                eid = 0;
            } else {
                eid = item.hashCode();
            }
            int diff = l - mix;
            // (s | s) is s, and & binds before ^, so the added term is s ^ (s & 0x85).
            mix = mix + s ^ ((s | s) ^ s & 0x85);
            int k = diff ^ (eid * s ^ s >>> (eid & 0x1f));
            int z = k + (s ^ k);
            l = mix - this.seed + (z & 0x193 ^ (z | z));
            for (int kk = 0; kk < 2; kk++) {
                if (mix - s == s) {
                    l -= Integer.reverseBytes(l) ^ mix ^ ((l | mix) ^ l & 0x301);
                } else {
                    mix -= (mix + mix) * 247;
                }
            }
            String raw = arr[i];
            // The key name is the trimmed string, with null read as empty, followed by a hex
            // suffix from "0" to "1f". The state moves between elements, so equal strings at
            // different positions can land under different names. Different strings can also meet,
            // for example "a" with suffix "1f" and "a1" with suffix "f".
            String keyName = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(l, 9) + mix ^ s) & 0x1f);
            // Unseen names start at 1 and repeated names increase the stored count.
            Integer existing = counts.get(keyName);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(keyName, count);
        }
        return counts;
    }

    /**
     * Returns min(length, 32) bytes. key and seed are combined once into keyed, which stays fixed
     * for the whole loop.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int keyed = key ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int t = 938796858;
        int s = bitCount ^ 0x37f4e73a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended before the addition, so bytes at or above 0x80 enter as
            // negative ints.
            int m = s ^ (data[i] + keyed ^ (s ^ s));
            int u = m ^ (Integer.reverseBytes(keyed) ^ m);
            int w = t - (u ^ u);
            s = u ^ keyed + keyed;
            t = w - ((w | s) ^ w & 0x1c5);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 1) ^ keyed ^ s);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. keyed starts as key ^ seed but can be replaced inside the
     * loop, so later bytes depend on earlier ones.
     */
    public byte[] stirBytes(byte[] data, int key) {
        int keyed = key ^ this.seed;
        int reversed = Integer.reverseBytes(keyed);
        int t = 938797446;
        int s = reversed ^ 0x37f4e986;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Each round sets t to about three times itself plus a shifted s, wrapping on
            // overflow, for three rounds per byte.
            for (int j = 0; j < 3; j++) {
                t += t + t + (s >> (this.seed & 0x1f));
            }
            t += keyed ^ t;
            int current = this.seed;
            int m;
            // The wrapped product compared with 29 picks the branch. Only the taken branch updates
            // keyed.
            if ((s + current) * 261 > 29) {
                keyed = (t ^ current) - ((t | s) ^ t & 0x25d);
                int rotated = Integer.rotateRight(s, current & 0x1f);
                m = Integer.rotateRight(s, s & 0x1f) ^ rotated;
            } else {
                m = s + (current + s) * 145;
            }
            int latest = this.seed;
            int u = m ^ m - latest - (keyed - m);
            // The input byte enters only here, sign-extended, through u - b.
            s = u ^ (u - b ^ latest + u);
            // The byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 30) - s ^ keyed);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from s and q, with n xored into the starting state.
     */
    public List<Long> chainLongs(int n) {
        int s = seed ^ n;
        int q = Integer.reverseBytes(s) ^ 0x37f4e980;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int r = len - 1 - i;
            int t = (0x37f4e980 ^ s) + q;
            // Rotation never changes whether a word is zero, so this tests whether t itself is 0.
            if (Integer.rotateLeft(t, seed & 0x1f) == 0) {
                s -= s - 938797440 + (Integer.lowestOneBit(t) ^ 0x37f4e980);
            } else {
                s += Integer.rotateRight(938797440, t & 0x1f) + t * s;
            }
            int u = ((s | r) ^ s & 0x200) - Integer.rotateLeft(t, 0);
            q = u - (Integer.rotateRight(938797440, seed & 0x1f) + (s - u));
            // The low half always holds the same masked constant, so only the high 32 bits vary
            // between elements.
            out.add((long) (Integer.rotateLeft(938797440, 23) ^ s ^ q) << 32 ^ 938797440 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Each output element is the running sum of the packed longs so far. The sum wraps on long
     * overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int t = 938797743;
        int mix = bitCount ^ 0x37f4eaaf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x ^ (mix ^ x) equals mix, so s takes mix's value here.
            s ^= mix ^ s;
            t = t * v + (t >> (v & 0x1f));
            // The two low bits of the wrapped product pick one of four updates to s, mix or t.
            switch ((s + mix) * 531 & 3) {
                case 0:
                    // Java uses only the low five bits of an int shift count, so the mask states
                    // the real range of 0 to 31.
                    s = mix << (this.seed & 0x1f);
                    break;
                case 1:
                    s += (mix | s) ^ mix & 0x2dd;
                    break;
                case 2:
                    mix += mix + v + s * v;
                    break;
                default:
                    t ^= Integer.rotateLeft(t, mix & 0x1f);
                    break;
            }
            int k = mix ^ mix - t - (t & 0x34c ^ (this.seed | t));
            for (int j = 0; j < 2; j++) {
                int shift = k & 0x1f;
                // A rotated t above 15 takes the shift-and-xor branch. Otherwise k is reset to t *
                // s.
                if (Integer.rotateRight(t, shift) > 15) {
                    t ^= t << shift ^ k + v;
                } else {
                    k = t * s;
                }
            }
            mix = k - t ^ (k ^ k);
            // The rotated t, s and mix form the high half and t as unsigned forms the low half,
            // and the packed value is added into acc.
            acc += (long) (Integer.rotateLeft(t, 5) ^ s ^ mix) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters into the same number of characters. A null string is treated as
     * empty and returns "".
     */
    public String encodeText(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int t = 938797667;
        int mix = bitCount ^ 0x37f4ea63;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end backwards, so the first output character comes
            // from the last input character.
            acc ^= s.charAt(limit - 1 - i);
            // acc ^ acc is always 0, so the second part is 0.
            int[] parts = {Integer.rotateRight(t, this.seed & 0x1f), acc ^ acc};
            for (int j = 0; j < 2; j++) {
                t = (parts[j] + mix) * 61 ^ this.seed + acc;
            }
            int k = t ^ ((mix | t) ^ mix & 0x348 ^ mix + t);
            mix += Integer.rotateRight(mix, mix & 0x1f) ^ (mix + acc) * 239;
            int u = acc ^ acc * mix - (mix ^ acc);
            int w = Integer.rotateRight(k, u & 0x1f) ^ k - mix;
            int r = Integer.reverseBytes(u) ^ mix;
            int current = this.seed;
            acc = u - (r ^ mix << (current & 0x1f));
            t = w - (w - current);
            // The 6-bit mask plus 32 keeps every output character between code 32 (space) and 95
            // (underscore).
            sb.append((char) (((Integer.rotateLeft(t, 5) + mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(length, 32) bytes. keyed is rebuilt after each byte, so every output depends on
     * all the bytes before it.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int keyed = key ^ this.seed;
        int reversed = Integer.reverse(keyed);
        int t = 938797322;
        int s = reversed ^ 0x37f4e90a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Integer.lowestOneBit isolates one bit or returns 0, and the xor with t then mostly
            // keeps t.
            int m = Integer.lowestOneBit(keyed - ((Integer.lowestOneBit(t) ^ t) + (s + t) * 885)) ^ t;
            int current = this.seed;
            int u = m ^ ((t | current) ^ t & 0xd);
            t = t + b ^ u + current;
            // Masking with 3 gives 0 to 3, so the value picks one of the four numbered branches.
            int branch = ((u | u) ^ u & 0x105) & 3;
            if (branch == 0) {
                t = (t + b) * 449 - t * current;
            } else if (branch == 1) {
                t ^= u * u ^ Integer.rotateLeft(s, b & 0x1f);
            } else if (branch == 2) {
                s ^= Integer.rotateRight(u, current & 0x1f) ^ t >>> (s & 0x1f);
            } else if (branch == 3) {
                t ^= (current + s) * 813;
            } else {
                t += ((s | s) ^ s & 0x35d) - (s - current);
            }
            s += Integer.rotateLeft(u, b & 0x1f) + t * t;
            int w;
            // The wrapped square decides the branch. For example, u = 0 and u = 1 both satisfy u *
            // u <= u.
            if (u * u <= u) {
                t += s - t;
                w = u + ((b | u) ^ u & 0x393);
            } else {
                w = u - (Integer.reverse(s) ^ t);
            }
            keyed = w - (w - this.seed + (s >>> (s & 0x1f)));
            // The byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 7) + s ^ keyed);
        }
        return out;
    }

    /**
     * Mixes n with seed into one int. Nothing is kept between calls.
     */
    public int mixInt(int n) {
        int s = seed ^ n;
        int q = Integer.bitCount(s) ^ 0x37f4ea46;
        int t;
        // This holds unless s - 938797638 wraps past Integer.MIN_VALUE. For example, s = 0 takes
        // the first branch and s = Integer.MIN_VALUE takes the second.
        if (s - 938797638 < s) {
            s = (s | 0x37f4ea46) ^ q - q;
            t = Integer.highestOneBit(s) ^ s;
        } else {
            t = Integer.rotateRight(938797638, seed & 0x1f);
        }
        int u = s - (t + q);
        int w = u ^ u * q + (q + q) * 307;
        int square = q * q;
        // Java binds + before ^, so the rotated difference plus q is xored with w.
        return Integer.rotateLeft(t - (Integer.rotateRight(q, n & 0x1f) ^ square), 7) + q ^ w;
    }

    /**
     * Copies the entries into a new insertion-ordered map with each key extended by prefix and hex
     * suffix. Null map and null prefix are handled as in prefixKeys.
     */
    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int t = 938797235;
        int mix = reversed ^ 0x37f4e8b3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            mix = (mix + t) * 715;
            // Three rounds, each of which either resets mix from s and the key hash or lowers t.
            for (int round = 3; round > 0; round--) {
                // The arithmetic shift keeps mix's sign, so a negative mix never passes the > 5
                // test.
                if (mix >> (t & 0x1f) > 5) {
                    mix = (s | kh) ^ s & 0x190;
                } else {
                    t -= (s | s) ^ s & 0x178;
                }
            }
            int u = t - (Integer.bitCount(kh) ^ s);
            int w = u ^ u + s + (this.seed + mix);
            // t carries the key hash forward, so each suffix also depends on the keys before it.
            t = w ^ kh + w;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 28) ^ s ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived key names, as tallyStrings does, but with a different
     * state path.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int l = 938797232;
        int mix = bitCount ^ 0x37f4e8b0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int k = s - ((Integer.reverse(hash) ^ s) - (l - s));
            l += (k << (k & 0x1f)) + ((this.seed | mix) ^ mix & 0x191);
            // The two low bits of l xored with its bit-reversed form choose one of four updates.
            int branch = (Integer.reverse(l) ^ l) & 3;
            int count = 1;
            if (branch == 0) {
                l ^= k + l - (mix ^ mix);
            } else if (branch == 1) {
                l -= l + k;
            } else if (branch == 2) {
                mix ^= l + l ^ this.seed * k;
            } else if (branch == 3) {
                mix += (Integer.reverse(k) ^ mix) + (k >>> (this.seed & 0x1f));
            } else {
                k ^= Integer.bitCount(l) ^ mix;
            }
            s = k + (Integer.rotateRight(k, mix & 0x1f) + (this.seed + k) * 161);
            mix += hash + s ^ ((s | mix) ^ s & 0x16a);
            // Three passes. The test uses lowestOneBit(j), which is 0 when j is 0, 1 when j is 1
            // and 2 when j is 2.
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(j) ^ mix) > 15) {
                    int current = this.seed;
                    s = Integer.reverseBytes(current) ^ l ^ (l + current) * 451;
                } else {
                    l += (l >> (mix & 0x1f)) - (l ^ s);
                }
            }
            String raw = arr[i];
            // The suffix ranges from "0" to "1f", and null elements count under just the suffix.
            String keyName = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(l, 17) + mix ^ s) & 0x1f);
            Integer existing = counts.get(keyName);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(keyName, count);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles with the same 1 to 128 over |mix| + 1 factor as the other double
     * methods, but derives t, s and mix through shifts and a four-round loop.
     */
    public double[] scaleDoubles(double[] data) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int t = 938797479;
        int mix = bitCount ^ 0x37f4e9a7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int shift = t & 0x1f;
            int current = this.seed;
            // All three terms shift by masked distances. Zero-filled >>> drops high bits, while <<
            // can push bits out of t.
            s = (t << shift) + (s >>> (current & 0x1f)) - (t >>> shift);
            mix -= t ^ current;
            int bitShift = bits & 0x1f;
            // The low five bits of the element's bit pattern set the rotation, so the element's
            // bits steer which branch runs.
            if (Integer.rotateRight(s, bitShift) >= mix) {
                t = mix - t;
                s = Integer.reverseBytes(this.seed) ^ t;
            } else {
                mix ^= (Integer.lowestOneBit(mix) ^ s) - ((bits | mix) ^ mix & 0x3d);
            }
            int k = t + ((s >> bitShift) - Integer.rotateRight(t, t & 0x1f));
            t = Integer.rotateLeft(mix, k & 0x1f) ^ k;
            int round = 4;
            // Four rounds with round from 4 down to 1. Each round rebuilds t from u, the round
            // number and the current seed.
            do {
                int latest = this.seed;
                int u = t ^ s * latest + ((t | s) ^ t & 0xc2);
                t = u - round - (u - latest);
            } while (--round > 0);
            // The factor is positive, so each output keeps the sign of its input.
            out[i] = data[i] * (((Integer.rotateLeft(t, 24) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reduces at most the first 32 longs, visited from the last one backwards, to a single packed
     * long.
     */
    public long reduceLongs(long[] data) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int t = 938797495;
        int mix = bitCount ^ 0x37f4e9b7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int current = this.seed;
            int k = (mix ^ (t + current) * 23 - (s + s)) - (current ^ s);
            mix = k - (Integer.highestOneBit(t) ^ k);
            for (int round = 3; round > 0; round--) {
                // t - t is 0, so each round sets mix to 0.
                int zero = t - t;
                mix = zero - t * zero;
            }
            int u = t + (Integer.highestOneBit(mix) ^ s ^ mix - s);
            t = u - (Integer.rotateRight(u, mix & 0x1f) + (s - mix));
            s = (Integer.highestOneBit(mix) ^ t) + s * this.seed - (Integer.highestOneBit(mix) ^ t);
        }
        // The rotated t plus mix, xored with s, forms the high half, and t as unsigned forms the
        // low half.
        return (long) (Integer.rotateLeft(t, 12) + mix ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into one int. a also sets the shift distance of the last step, so
     * swapping the arguments can change the result.
     */
    public int blendPair(int a, int b) {
        int s = b ^ a ^ seed;
        int q = Integer.reverse(s) ^ 0x37f4e742;
        for (int round = 0; round < 3; round++) {
            int r = Integer.rotateRight(s, 2) ^ ((0x37f4e742 | a) ^ 0x202);
            // Multiplying r by the constant and adding r wraps and spreads low bits upward. The
            // step repeats for three rounds.
            s = r + 938796866 * r;
        }
        int passes = 2;
        int t = Integer.rotateLeft(q, q & 0x1f) - (938796866 - s);
        int u = q + ((q + t) * 647 ^ t * s);
        do {
            // u - u is 0, so u stays fixed and s drops by 2 * u over the two passes.
            s -= u;
            u += u - u;
        } while (--passes > 0);
        // The arithmetic shift keeps s's sign bit, so a negative s stays negative.
        int shifted = s >> (a & 0x1f);
        return Integer.rotateLeft(shifted, 29) - (u + (shifted + u) * 109) ^ s;
    }

    /**
     * Mixes a ^ b with seed into one int. Swapping a and b gives the same result because nothing
     * else reads them.
     */
    public int combinePair(int a, int b) {
        int s = a ^ b ^ this.seed;
        int q = Integer.reverseBytes(s) ^ 0x37f4ea6e;
        int current = this.seed;
        int t = (938797678 >> (current & 0x1f)) + ((current | s) ^ s & 0x27);
        for (int i = 0; i < 4; i++) {
            int latest = this.seed;
            // The wrapped product q * seed equals q only in special cases, such as seed = 1 or q =
            // 0. Otherwise the first branch runs.
            if (q * latest != q) {
                t -= q * t + ((q | t) ^ q & 0x253);
            } else {
                q -= (latest | t) ^ t & 0x22c ^ q - q;
            }
        }
        // Java binds + before ^, so the sum of s and the q terms is xored with the rotated t term
        // and then with q.
        return s + (q + q) * 373 + (Integer.lowestOneBit(this.seed) ^ q ^ Integer.rotateRight(q, t & 0x1f))
                ^ Integer.rotateLeft(t + (Integer.rotateRight(q, this.seed & 0x1f) - (this.seed ^ q)), 23) ^ q;
    }

    /**
     * Hashes n with a fresh Mixer on each call, then mixes that hash with seed. The rest of the
     * result depends only on that hash and seed.
     */
    public int crossMix(int n) {
        int peer = new Mixer().hashInt(n);
        int s = this.seed ^ peer;
        int q = Integer.reverseBytes(s) ^ 0x37f4e882;
        int t = 938797186 - (Integer.reverse(this.seed) ^ s ^ 938797186 * q);
        int u = q + (s + t - (this.seed + q) * 701);
        // The loop body runs once.
        for (int round = 1; round > 0; round--) {
            s -= (this.seed ^ u) + (u & 0xec ^ (u | t));
            u = s * t;
        }
        int[] parts = new int[4];
        int k = u ^ ((u | s) ^ u & 0x395);
        int w = t ^ t - t - (k + s) * 811;
        int current = this.seed;
        parts[0] = (w + current) * 351;
        parts[1] = Integer.highestOneBit(current) ^ s;
        parts[2] = Integer.rotateLeft(s, w & 0x1f);
        parts[3] = Integer.reverse(peer) ^ w;
        // Each of the four parts is folded into s in turn, so changing their order changes the
        // result.
        for (int i = 0; i < 4; i++) {
            int part = parts[i];
            s += (part | k) ^ k & 0x73 ^ (k + part) * 389;
        }
        return Integer.rotateLeft(w, 10) - k ^ s;
    }

    /**
     * Returns one int for each of the first 32 inputs.
     */
    public int[] rotateInts(int[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int t = 938797591;
        int q = reversed ^ 0x37f4ea17;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(s);
            for (int jj = 0; jj < 3; jj++) {
                // s does not change within this loop, so all three passes give the same q.
                q = s >>> (s & 0x1f);
            }
            q -= (s + q) * 361 - (s << (q & 0x1f));
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                if (Integer.rotateLeft(t, t & 0x1f) >= next) {
                    t -= Integer.rotateRight(q, this.seed & 0x1f);
                } else {
                    t ^= Integer.lowestOneBit(s) ^ t;
                }
            }
            // t is rebuilt from q and seed, which overwrites what the round loop computed.
            t = q - this.seed;
            out[i] = Integer.rotateLeft(t, 11) - q ^ s;
        }
        return out;
    }

    /**
     * Computes up to 32 derived ints, then sorts them in place. The array holds the derived
     * values, not the inputs, ordered ascending or, when descending is true, descending.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int r = 938797770;
        int q = reversed ^ 0x37f4eaca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int f = r ^ (q << (r & 0x1f) ^ (q ^ q));
            int current = this.seed;
            s += (q >> (current & 0x1f)) - (current + f) * 833;
            // The two low bits of q rotated by s pick one of four updates to s, q or f.
            switch (Integer.rotateLeft(q, s & 0x1f) & 3) {
                case 0:
                    s -= (s >> (f & 0x1f)) - (Integer.reverseBytes(s) ^ f);
                    break;
                case 1:
                    q += (s + f) * 401;
                    break;
                case 2:
                    f += v ^ f ^ (this.seed + f) * 141;
                    break;
                default:
                    s += ((s | s) ^ s & 0xc9) + (q >>> (f & 0x1f));
                    break;
            }
            q ^= (s | s) ^ s & 0x27f ^ Integer.rotateRight(q, f & 0x1f);
            r = f - (s + q) * 359;
            out[i] = Integer.rotateLeft(r, 6) + q ^ s;
        }
        // Selection sort: each pass finds the extreme value in the unsorted tail and swaps it into
        // position a. This is quadratic but bounded by 32 elements.
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                // The comparison is strict, so among equal values the earliest stays chosen.
                if (descending ? out[b] > out[best] : out[b] < out[best]) {
                    best = b;
                }
            }
            // When best equals a, the swap writes the same value back.
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. key and seed together set the starting s, and t chains from
     * byte to byte.
     */
    public byte[] keyBytes(byte[] data, int key) {
        int reversed = Integer.reverseBytes(key ^ seed);
        int t = 938797183;
        int s = reversed ^ 0x37f4e87f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int sum = t + s;
            int m = sum * 173 - (s << (seed & 0x1f));
            // The input byte's low five bits set a left shift of m, so bytes that differ only
            // above bit 4 shift it by the same amount.
            int r = ((m | s) ^ m & 0x39e) - (m << (b & 0x1f));
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                // The wrapped product is compared with next, which is 1 and then 0 across the two
                // rounds.
                if (t * r < next) {
                    r -= (seed + r) * 135 ^ sum;
                } else {
                    r ^= s << (r & 0x1f);
                }
            }
            int w = r - (seed + r) * 393;
            // A zero byte leaves t unchanged because b * w is then 0.
            t ^= b * w;
            out[i] = (byte) (Integer.rotateLeft(t, 23) - s ^ w);
        }
        return out;
    }

    /**
     * Copies the entries into a new insertion-ordered map with derived key suffixes, carrying s, l
     * and q across entries. Null map and null prefix are handled as in the other key methods.
     */
    public Map<String, String> stampKeys(Map<String, String> m, String prefix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int l = 938797031;
        int q = bitCount ^ 0x37f4e7e7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int tag = q ^ l - l - Integer.rotateLeft(q, l & 0x1f);
            int u = (s + tag) * 153;
            int w = s ^ (Integer.reverseBytes(s) ^ u);
            s = w + (Integer.highestOneBit(this.seed) ^ tag ^ w << (w & 0x1f));
            int spread = tag + (tag * s + (u >> (kh & 0x1f)));
            l = u << (s & 0x1f);
            // The wrapped product l * spread is compared with l. For example, l = 0 always takes
            // the first branch.
            if (l * spread >= l) {
                q = Integer.rotateRight(spread, l & 0x1f) ^ l >>> (spread & 0x1f);
                s = s & 0x1da ^ (s | q);
            } else {
                q = spread - (spread + spread);
            }
            // The suffix is the unsigned hex form of the rotated l minus q, xored with s.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(l, 10) - q ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like accumulateLongs, each output element is a wrapping running sum of packed longs, but
     * built by a different path through s, t and q.
     */
    public long[] rollingLongs(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int t = 938797021;
        int q = bitCount ^ 0x37f4e7dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            q = (q << (s & 0x1f)) - (t + s) * 413;
            int u = (s << (this.seed & 0x1f)) + ((q | s) ^ q & 0x330);
            // Four rounds, each of which folds u and 27 times 2u back into s.
            for (int j = 0; j < 4; j++) {
                s ^= (s ^ u) - (u + u) * 27;
            }
            t = u ^ (Integer.rotateRight(s, q & 0x1f) ^ (Integer.highestOneBit(u) ^ q));
            s ^= Integer.rotateLeft(t, s & 0x1f) ^ (Integer.reverse(s) ^ s);
            // The high half holds the rotated t minus q, xored with s. The low half holds t as
            // unsigned.
            acc += (long) (Integer.rotateLeft(t, 8) - q ^ s) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the shared 1 to 128 over |q| + 1 factor. Here the element's
     * highest and lowest set bits feed the parts.
     */
    public double[] weightDoubles(double[] data) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int t = 938796985;
        int q = bitCount ^ 0x37f4e7b9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(data[i]);
            t -= (Integer.highestOneBit(q) ^ q) + t * q;
            int twice = t + t;
            int m = q - (s - q ^ twice * 531);
            int u = m + t;
            int w = s ^ twice * 895 - u * 637;
            parts[0] = Integer.highestOneBit(bits) ^ t;
            parts[1] = u;
            // For bits = 0, both highestOneBit and lowestOneBit return 0, so parts 0 and 2 both
            // equal t.
            parts[2] = Integer.lowestOneBit(bits) ^ t;
            parts[3] = (w | w) ^ w & 0x1e2;
            // The four parts are folded into m in order, and m then sets q for the next element.
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                m -= (part + m) * 841 ^ (w + part) * 727;
            }
            s = w + (w - w);
            q = m + (Integer.lowestOneBit(bits) ^ s);
            out[i] = data[i] * (((Integer.rotateLeft(t, 26) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Like encodeText, it emits one character from 32 to 95 for each of up to 64 input characters,
     * read from the end backwards.
     */
    public String hashText(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 938796986;
        int q = reversed ^ 0x37f4e7ba;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Only the low five bits of the character set the rotation of acc. For example, 'A'
            // (65) rotates by 1.
            int rotated = Integer.rotateLeft(acc, s.charAt(limit - 1 - i) & 0x1f);
            int shift = t & 0x1f;
            for (int j = 0; j < 4; j++) {
                q ^= (rotated ^ q) + (t >>> shift);
            }
            int k = rotated - (this.seed * t + Integer.rotateLeft(q, q & 0x1f));
            // The rotation distance depends only on seed, so t moves by a fixed amount per
            // character.
            t = Integer.rotateLeft(t, this.seed & 0x1f);
            acc = k - (Integer.reverse(k) ^ q);
            sb.append((char) (((Integer.rotateLeft(t, 23) ^ acc ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits at most the first 64 characters into tokens at state-chosen points. A null string
     * gives an empty array.
     */
    public String[] splitTokens(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int t = 938797385;
        int q = bitCount ^ 0x37f4e949;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Java binds - before &, so this switches on (t - q) & 3.
            switch (t - q & 3) {
                case 0:
                    q -= q + c;
                    break;
                case 1:
                    acc = Integer.bitCount(c) ^ t;
                    break;
                case 2:
                    t -= acc * acc;
                    break;
                default:
                    q += Integer.rotateRight(acc, t & 0x1f) ^ acc * q;
                    break;
            }
            int k = q ^ Integer.rotateLeft(q, c & 0x1f);
            int twice = t + t;
            q = k ^ (k + twice ^ (Integer.bitCount(acc) ^ k));
            t = twice - (twice * q + twice * acc);
            // append returns the same builder, so the assignment keeps sb pointing at it.
            sb = sb.append(c);
            // Mask 5 tests bits 0 and 2. The current character is appended first, so no token is
            // empty.
            if (((Integer.rotateLeft(t, 22) + q ^ acc) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the last partial token. Joined together, the tokens give back the first
        // min(length, 64) characters.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes a, b and seed, then combines the gcd of two positive values derived from a and b with
     * further mixed bits.
     */
    public long pairHash(int a, int b) {
        int acc = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int t = 938797112;
        int q = bitCount ^ 0x37f4e838;
        int k = acc - (Integer.highestOneBit(acc) ^ 0x37f4e838 ^ q >>> (acc & 0x1f));
        int u = k ^ (k >> 24) + (0x37f4e838 | k);
        int current = this.seed;
        // This switch depends only on seed and constants, so a given seed always takes the same
        // case, whatever a and b are.
        switch (((0x37f4e838 | current) ^ 0x18) & 3) {
            case 0:
                q ^= q - a ^ 938797112 - a;
                break;
            case 1:
                q = Integer.rotateRight(938797112, a & 0x1f) - ((this.seed | 0x37f4e838) ^ 0x10);
                break;
            case 2:
                u -= u >>> (current & 0x1f);
                break;
            default:
                t = 938797112 + ((u | u) ^ u & 0xd);
                break;
        }
        int w = q + ((u | u) ^ u & 0x1f5);
        int high = u + (((u | w) ^ u & 0x3f) + (t << (a & 0x1f)));
        int low = t - this.seed * w;
        int tail = w - (w << (w & 0x1f));
        // Math.abs is applied after widening to long, so Integer.MIN_VALUE gives 2147483648. x and
        // y are at least 1, so the loop ends and the gcd is at least 1. For example, a = 4, b = 6,
        // high & 0xff = 2 and low & 0xff = 0 give x = 7, y = 7 and gcd 7.
        long x = Math.abs((long) a) + (high & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int xor of high, the rotated low and tail is sign-extended to long before it is
        // xored with the gcd.
        return x ^ (high ^ Integer.rotateLeft(low, 10) ^ tail);
    }
}
