/*
 * Scrambles ints, strings, byte arrays, long arrays, int matrices and string maps into hashes,
 * encoded text, bucket counts, groupings, re-keyed maps, split strings and index lookups. All
 * results depend on the arguments and the mutable seed field. No method writes any field: each
 * keeps its state in locals that start from seed and constants and are threaded through a
 * per-element loop, so calls do not affect one another and may run in any order. Inputs are capped
 * (strings at 64 chars, arrays at 32 elements, matrices at 16 by 16, sequence lengths at 64), null
 * inputs are treated as empty, and all int arithmetic wraps silently on overflow. A few methods
 * finish with an insertion sort, a selection sort or Euclid's gcd over the mixed values.
 */
package app.hash62;

import hashing16.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, byte arrays and collections, driven by {@link #seed}.
 */
public final class MixHasher {
    public final long key;
    /**
     * Read fresh at every call and never written by any method, so the same seed and arguments
     * always reproduce the same output, and assigning a new seed changes every later result.
     */
    public int seed;

    /**
     * Both fields get fixed values here, so two freshly built instances return identical results
     * until one of them has its seed changed.
     */
    public MixHasher() {
        this.key = 421382145L;
        this.seed = 418402;
    }

    /**
     * Counts how the first 64 characters fall into four buckets: each character updates the x and
     * acc pair, picks a bucket from the mixed value, and adds a weight of 1 to 4 there, so the
     * four counts always sum to between n and 4n.
     */
    public int[] hashToBuckets4(String s) {
        int acc = seed;
        int x = Integer.reverseBytes(acc) ^ 0x191dcacf;
        // A null string becomes empty, which skips the loop and returns four zeros.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int round = 0; round < 1; round++) {
                x = x + (421382863 + ch) ^ 421382863 * acc;
            }
            // seed & 31 stays fixed for the whole call, so only the changing acc varies the
            // rotation that picks the branch below.
            int s1 = seed & 31;
            int rot = Integer.rotateRight(acc, s1);
            int t = rot & 3;
            // The low two bits of the rotated acc choose one of four update rules, so this
            // character's branch depends on every character before it.
            if (t == 0) {
                acc += acc * acc - (acc >> (x & 31));
            } else if (t == 1) {
                acc -= (x + acc) * 941 - (x >> (seed & 31));
            } else if (t == 2) {
                acc -= -1426882394;
            } else {
                int s1c = x & 31;
                acc -= (421382863 << s1c) - Integer.rotateRight(x, s1c);
            }
            int y = x + Integer.rotateRight(acc, seed & 31);
            y ^= (acc ^ seed) + (421382863 - seed);
            int s1b = y & 31;
            x = y - ((y << s1b) + Integer.rotateRight(421382863, s1b));
            int signed = ((Integer.rotateLeft(421382863, 9) - x) ^ acc);
            // Clearing the sign bit before floorMod keeps the index in 0..3; for example, signed =
            // -5 becomes 2147483643, and 2147483643 mod 4 is 3.
            int idx = Math.floorMod(signed & 0x7fffffff, 4);
            // x & 3 ranges over 0..3, so each character adds 1 to 4 to the chosen bucket.
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to the first 32 bytes to the same number of output bytes, with tweak, acc and
     * seedLoc carried from byte to byte, so each output byte depends on extra, seed and every
     * earlier input byte. Null data yields an empty array.
     */
    public byte[] encryptBytes(byte[] data, int extra) {
        int tweak = extra ^ seed;
        int acc = 421383011;
        int seedLoc = Integer.reverseBytes(tweak) ^ 0x191dcb63;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte widened to int, so bitCount sees the sign extension: (byte) 0x80
            // is -128, which is 0xFFFFFF80 with 25 set bits, not 1.
            int mid = acc + (tweak ^ Integer.bitCount(b));
            // Only the low five bits of the byte set the shift, so -128 gives 0 and 37 gives 5.
            int shift = b & 31;
            tweak = mid + mid + (seedLoc << shift ^ Integer.rotateLeft(seedLoc, shift));
            for (int j = 2; j >= 0; j--) {
                // The test works on wrapped products: with j = 0 it reduces to 0 < mid, and with j
                // = 2 it holds whenever doubling mid overflows or mid is negative.
                if (mid * j < mid) {
                    mid += Integer.rotateLeft(seedLoc, seed & 31) - seed * tweak;
                } else {
                    seedLoc -= Integer.rotateLeft(seedLoc, seed & 31) ^ (tweak + seed) * 995;
                }
            }
            // acc is rebuilt here from seed and seedLoc, dropping the value it took earlier in
            // this iteration.
            acc = Integer.lowestOneBit(seed) ^ seedLoc;
            seedLoc += Integer.rotateRight(acc, seed & 31) ^ (seedLoc + acc) * 185;
            switch (3 & (Integer.reverse(tweak) ^ seedLoc)) {
                case 0 -> seedLoc += tweak << (seedLoc & 31);
                case 1 -> tweak -= b * acc;
                case 2 -> tweak -= (b + tweak) * 637;
                default -> acc += Integer.rotateLeft(acc, tweak & 31);
            }
            // + binds tighter than ^, so this is (rotateLeft(acc, 7) + seedLoc) ^ tweak, and the
            // byte cast below keeps only its low 8 bits.
            int enc = Integer.rotateLeft(acc, 7) + seedLoc ^ tweak;
            out[i] = (byte) enc;
        }
        return out;
    }

    /**
     * Produces up to 32 ints, one per input slot, each taken from the salt, acc and rot state
     * after that step's update; null input returns an empty array.
     */
    public int[] mixInts(int[] xs) {
        int salt = seed;
        int acc = 421382580;
        int rot = Integer.bitCount(salt) ^ 0x191dc9b4;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // The product wraps, so the sign of (rot + acc) * 677 and not the size of the sum
            // decides which of salt or acc is updated.
            if ((rot + acc) * 677 < 1) {
                salt += Integer.reverse(seed) ^ acc ^ rot >>> (salt & 31);
            } else {
                acc += salt + salt + (seed + rot);
            }
            // The unsigned shift amount is seed & 31, so when the low five bits of seed are zero
            // rot keeps its value across iterations.
            rot >>>= seed & 31;
            acc ^= rot >> (rot & 31);
            salt ^= rot ^ rot;
            int enc2 = Integer.rotateLeft(acc, 19) + rot ^ salt;
            out[i] = enc2;
        }
        return out;
    }

    /**
     * Returns k packed longs with k clamped to 0..64, for example k = -3 gives an empty list and k
     * = 100 gives 64 entries; k is also XORed into the state, so it changes the values as well as
     * the count.
     */
    public List<Long> buildLongList(int k) {
        int s2 = seed ^ k;
        int acc = 421382150;
        int c = Integer.bitCount(s2) ^ 0x191dc806;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int base = c - (acc + (s2 + acc) * 83);
            // n - 1 - i counts the remaining entries, so the same step position gives different
            // values for different list lengths.
            int mid = base + ((n - 1 - i + base) * 5 ^ seed + c);
            acc = (mid - (((mid | s2) ^ mid & 0x24c) + (mid - mid)) + c) * 833 ^ c * s2;
            int r = Integer.rotateLeft(acc, 25) - c;
            // The high word holds r ^ s2 and the low word holds acc; masking with 0xffffffffL
            // stops a negative acc from sign-extending over the high word, so acc = -1 contributes
            // exactly 0x00000000FFFFFFFF.
            long packed = (((long) (r ^ s2)) << 32) ^ (acc & 0xffffffffL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Walks up to 32 ints from last to first, derives a key 0..9 per element from the running
     * state, and groups transformed values under those keys.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] xs) {
        int acc = seed;
        int mix = 421382729;
        int seedLoc = Integer.reverse(acc) ^ 0x191dca49;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            // Elements are read in reverse, so the last element of the capped range is processed
            // first and lands first in its group.
            int v = xs[n - 1 - p];
            int t = (seedLoc - seedLoc < seedLoc)
                    ? seedLoc - (acc * seedLoc ^ seedLoc * mix) + v + (seed + mix) * 549
                    : acc - seedLoc;
            int u = mix - ((Integer.bitCount(t) ^ mix) - Integer.rotateRight(t, t & 31));
            seedLoc = t + u * v;
            mix = u + (Integer.rotateRight(acc, seed & 31) - (u ^ u)) + (Integer.reverse(seed) ^ seedLoc);
            acc = seedLoc * seedLoc;
            int h = Integer.rotateLeft(mix, 16) ^ acc ^ seedLoc;
            // Masking off the sign bit keeps the key non-negative, so floorMod by 10 yields 0..9.
            int k10 = Math.floorMod(h & 0x7fffffff, 10);
            // computeIfAbsent creates each list on the first use of its key; LinkedHashMap keeps
            // keys in first-seen order, and the stored value is v ^ seedLoc, not v itself.
            groups.computeIfAbsent(k10, kk -> new ArrayList<>()).add(v ^ seedLoc);
        }
        return groups;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string (empty for
     * null) plus a short hex suffix, and repeats of the same key raise its count.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int acc = seed;
        int x = Integer.reverse(acc) ^ 0x191dcae3;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = strs[i];
            if (k != null) k.hashCode();
            int t = x ^ (Integer.reverseBytes(seed) ^ acc) + (x - x);
            for (int rr = 0; rr < 3; rr++) {
                acc += Integer.rotateLeft(421382883, 3);
                t -= Integer.rotateLeft(acc, acc & 31) + (0x191dcae3 ^ acc);
            }
            Integer.bitCount(t);
            // acc changes by the same amount every iteration, so the suffix depends only on seed
            // and the position i; equal strings at different positions can get different keys and
            // are then counted apart. The value masked with 31 prints as one or two hex digits,
            // "0" to "1f".
            String kk = (strs[i] == null ? "" : strs[i].trim()) + Integer.toHexString(
                    (Integer.rotateLeft(421382883, 13) ^ acc ^ 0x9a92f256) & 31
            );
            Integer old = m.get(kk);
            // A first occurrence stores 1; later ones add 1 to the stored count.
            m.put(kk, (old == null ? 1 : old + 1));
            x = -1701645738;
        }
        return m;
    }

    /**
     * Like buildLongList, returns k packed longs with k clamped to 0..64, but c and s2 are also
     * rewritten on every step, so each entry depends on all earlier steps.
     */
    public List<Long> buildLongSeq(int k) {
        int s2 = seed ^ k;
        int acc = 421382625;
        int c = Integer.bitCount(s2) ^ 0x191dc9e1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            // Only 0 and 1 have their own case; results 2 and 3 both take the default, which sets
            // acc to -acc because acc - (acc + acc) equals -acc.
            switch ((c + acc) & 3) {
                case 0 -> acc ^= seed * acc - (s2 ^ c);
                case 1 -> acc -= (c >> (seed & 31)) + Integer.rotateLeft(s2, seed & 31);
                default -> acc -= acc + acc;
            }
            int r = (s2 ^ acc) - (Integer.bitCount(c) ^ acc);
            c = c ^ r ^ (Integer.reverseBytes(acc) ^ acc);
            s2 = r ^ ((seed | c) ^ c & 0x3bb ^ Integer.rotateLeft(c, acc & 31));
            // Same packing as buildLongList: the high word comes from the rotated mix and the low
            // word holds acc without sign extension.
            long packed = (((long) (Integer.rotateLeft(acc, 27) - c ^ s2)) << 32) ^ (acc & 0xffffffffL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, carrying acc, h and seedLoc across all
     * cells in row order.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int h = 421382807;
        int seedLoc = Integer.reverseBytes(acc) ^ 0x191dca97;
        int dims = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < dims; r++) {
            // Null rows are skipped, and each row uses its own width, so ragged matrices are
            // accepted.
            if (m[r] == null) continue;
            int width = Math.min(m[r].length, 16);
            for (int c = 0; c < width; c++) {
                // Each row is read from its rightmost capped column leftward.
                int v = m[r][width - 1 - c];
                acc ^= acc << (acc & 31) ^ (seed ^ acc);
                int doubled = acc + acc;
                seedLoc -= doubled;
                for (int t = 2; t >= 0; t--) {
                    int ht = h + t;
                    int add;
                    // ht * 295 wraps, so which branch runs depends on overflow of h + t and not
                    // only on its sign.
                    if (ht * 295 >= t) {
                        add = Integer.reverseBytes(seedLoc) ^ acc;
                    } else {
                        seedLoc = seedLoc & 0x18d ^ (seedLoc | t);
                        add = ht * 973;
                    }
                    seedLoc += add;
                }
                int mix = h ^ ((acc | h) ^ acc & 0x321);
                h = mix ^ (seed + mix) * 115 + (seedLoc ^ seedLoc);
                // Four terms are folded into h one at a time, and each fold reads the h left by
                // the previous one, so their order matters.
                int[] adds = new int[] { Integer.highestOneBit(v) ^ h,
                        v ^ acc,
                        doubled,
                        h * seedLoc };
                for (int k = 0; k < adds.length; k++) {
                    h += (seedLoc + adds[k]) * 97 - (acc - adds[k]);
                }
            }
        }
        // Shifts and & bind tighter than ^, so this places the mixed value in the high word and h
        // as an unsigned low word.
        return (long) (Integer.rotateLeft(h, 26) - seedLoc ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed into one int; a also sets the rotation amount, so swapping a and b
     * usually changes the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = 421382576;
        int shift = a & 31;
        int seedLoc = Integer.bitCount(x) ^ 0x191dc9b0 ^ x >>> shift;
        int mid;
        // When this comparison fails, acc keeps its starting constant and mid comes from seedLoc
        // squared and x rotated by 16.
        if ((Integer.reverse(seed) ^ seedLoc) >= seedLoc) {
            mid = seedLoc ^ (Integer.reverse(seed) ^ seedLoc);
            acc = (a + mid) * 81 - (x + mid) * 773;
        } else {
            mid = seedLoc * seedLoc ^ Integer.rotateLeft(x, 16);
        }
        int sink = (acc | acc) ^ acc & 0x75 ^ Integer.rotateLeft(mid, shift) ^ acc;
        int tail = mid ^ ((sink | sink) ^ sink & 0x12f);
        // The loop runs twice and sets sink from x before each advance, so sink reflects x after
        // one step while the return value uses x after two.
        for (int i = 0; i < 2; i++) {
            sink = Integer.bitCount(seed) ^ x;
            x = (x + seed) * 795;
        }
        return Integer.rotateLeft(sink, 7) ^ x ^ tail;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix, the original key, and a
     * hex suffix from the running state; values become strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int acc = 421382877;
        int z = Integer.bitCount(x) ^ 0x191dcadd;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and stored as
            // that four-letter text.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mixed = x + (Integer.lowestOneBit(z) ^ z);
            for (int i = 0; i < 2; i++) {
                mixed = (mixed ^ (mixed << (h & 31) ^ mixed * z)) - Integer.rotateRight(acc, seed & 31);
            }
            for (int i = 0; i < 2; i++) {
                acc -= mixed - seed;
            }
            int shift = z & 31;
            x = (mixed ^ z >> shift) - (z >>> shift);
            // x and acc carry across entries, so an entry's suffix depends on the keys before it;
            // the same map iterated in a different order produces different keys.
            String encKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) - z ^ x);
            // If two entries map to the same derived key, the later put replaces the earlier
            // value; null values are stored as "null".
            out.put(encKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 matrix into one long using the same row and column traversal as
     * hashMatrix but a different per-cell mix.
     */
    public long digestMatrix(int[][] m) {
        int acc = seed;
        int h = 421382773;
        int seedLoc = Integer.reverse(acc) ^ 0x191dca75;
        int dims = (m==null)?0:Math.min(m.length,16);
        for (int i=0;i<dims;i++) {
            if (m[i]==null) continue;
            int width = Math.min(m[i].length, 16);
            for (int j=0;j<width;j++) {
                int v = m[i][width-1-j];
                int sum = acc + seedLoc * seedLoc;
                int mix = h ^ ((seedLoc | h) ^ seedLoc & 0xea);
                for (int k=0;k<3;k++) {
                    sum -= seedLoc - seedLoc ^ sum >> (mix & 31);
                    seedLoc -= seedLoc * sum;
                }
                h = mix + (mix << (sum & 31) ^ seedLoc >> (seedLoc & 31));
                acc = (seed | h) ^ h & 0x35b;
                // The comparison uses wrapped h - v, so overflow can flip the branch; one branch
                // rewrites acc and the other rewrites h.
                if (h - v < seedLoc) {
                    acc = ((acc ^ acc + h) + seedLoc) * 603;
                } else {
                    h -= acc + h - ((h | seedLoc) ^ h & 0xce);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 3) + seedLoc ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Turns up to 32 bytes into the same number of output bytes; name is XORed with seed, so
     * different names give different outputs for the same input.
     */
    public byte[] scrambleBytes(byte[] a, int name) {
        int s = name ^ seed;
        int acc = 421382512;
        int seedLoc = Integer.bitCount(s) ^ 0x191dc970;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i=0;i<n;i++) {
            byte b = a[i];
            int t = s ^ (acc >>> (acc & 31)) + ((acc | seedLoc) ^ acc & 0x9e);
            acc ^= t + seedLoc + (acc - seed);
            seedLoc += acc - seed ^ (acc ^ t);
            s = t + (seedLoc + seedLoc) * 627 - (seedLoc - acc ^ ((seedLoc | acc) ^ seedLoc & 0xbf));
            for (int r = 2; r >= 0; r--) {
                // Each of the three rounds checks whether the rotated seedLoc equals s: on a match
                // the byte is mixed in, otherwise s is squared and adjusted.
                s += Integer.rotateLeft(seedLoc, seed & 31) == s ? (s | b) ^ s & 0x2b0 : s * s - (acc ^ r);
            }
            // + binds tighter than ^; the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + seedLoc ^ s);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading from the last element back to the first.
     */
    public long hashLongs(long[] q) {
        int acc = seed;
        int h = 421383094;
        int mix = Integer.bitCount(acc) ^ 0x191dcbb6;
        int n = (q==null)?0:Math.min(q.length,32);
        for (int i=0;i<n;i++) {
            long v = q[n-1-i];
            int seedLoc = seed ^ acc;
            int rot = Integer.rotateLeft(acc, mix & 31);
            // Folding XORs the upper and lower 32-bit halves, so 0x0000000100000002L becomes 3
            // before acc is mixed in.
            int folded = (int) (v ^ v >>> 32) ^ acc;
            mix = rot - folded;
            if ((seed + mix) * 271 > acc) {
                int t = acc + (folded ^ (Integer.lowestOneBit(seedLoc) ^ acc));
                acc = t + ((Integer.bitCount(seedLoc) ^ mix) - (t + seedLoc));
            } else {
                mix -= ((acc | mix) ^ acc & 0x3da) - (mix + seedLoc);
            }
            h = (mix ^ seedLoc ^ ((seed | acc) ^ acc & 0x63)) + seedLoc;
        }
        // The high word comes from h, mix and acc, and the low word is h without sign extension.
        return (long) (Integer.rotateLeft(h, 31) - mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes up to the first 64 characters, read in reverse, into one output character each, so
     * the output length equals the capped input length.
     */
    public String encodeToText(String s) {
        int acc = seed;
        int y = 421382705;
        int c = Integer.reverse(acc) ^ 0x191dca31;
        String z = s==null?"" : s;
        int n = Math.min(z.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++) {
            char ch = z.charAt(n-1-i);
            // ch * acc can wrap, so the branch depends on the wrapped product rather than on the
            // character alone.
            if (ch * acc > y) {
                int shifted = c + (c << (c & 31));
                c = shifted ^ Integer.rotateLeft(acc, shifted & 31);
            } else {
                acc -= Integer.highestOneBit(y) ^ c;
            }
            int t = c - (y + c ^ c + c);
            int u = y + (t >> (seed & 31));
            y = u + (acc >>> (acc & 31) ^ (u + u) * 145);
            c = (t | acc) ^ acc & 0x36e;
            // The 6-bit value plus 32 gives characters from ' ' (0 + 32) to '_' (63 + 32), all
            // printable ASCII.
            char enc = (char) (((Integer.rotateLeft(y, 18) - c ^ acc) & 63) + 32);
            sb.append(enc);
        }
        return sb.toString();
    }

    /**
     * Same shape and output range as encodeToText, but the input reverse-bits feed h and a
     * four-way switch drives the state.
     */
    public String encodeToAlphabet(String s) {
        int h = seed;
        int k = 421382468;
        int m = Integer.reverseBytes(h) ^ 0x191dc944;
        String s0 = s==null?"" : s;
        int n = Math.min(s0.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i=0;i<n;i++) {
            char c0 = s0.charAt(n-1-i);
            h += Integer.reverse(c0) ^ m;
            // The rotation amount comes from k itself, so the chosen case depends on k's own low
            // five bits.
            switch (Integer.rotateRight(k, k & 31) & 3) {
                case 0 -> m = m * seed ^ k >>> (h & 31);
                case 1 -> k ^= (k + h) * 559 + ((seed | m) ^ m & 0x31e);
                case 2 -> h = (m + k) * 381;
                default -> h ^= Integer.reverse(k) ^ k ^ h - seed;
            }
            int t = k ^ h >>> (k & 31);
            Integer.bitCount(t);
            Integer.rotateRight(h, seed & 31);
            // Each round overwrites h from t, seed and m, none of which change in this loop, so h
            // ends with that single value.
            for (int j=0;j<4;j++) h = Integer.rotateRight(t, seed & 31) ^ (Integer.bitCount(seed) ^ m);
            k = t - (h + t - ((seed | m) ^ m & 0x136));
            Integer.rotateRight(m, h & 31);
            m = (h | h) ^ h & 0x1ad;
            char res = (char) (((Integer.rotateLeft(k, 26) ^ h ^ m) & 63) + 32);
            out.append(res);
        }
        return out.toString();
    }

    /**
     * Maps up to 32 inputs to mixed ints, then sorts those mixed values, not the inputs, in
     * ascending order or in descending order when desc is true.
     */
    public int[] sortIntsChecked(int[] data, boolean desc) {
        int s = seed;
        Integer.bitCount(s);
        int n = (data==null)?0:Math.min(data.length,32);
        int[] arr = new int[n];
        int h = 421382670;
        for (int i=0;i<n;i++) {
            int v = data[i];
            if ((h ^ s) >= 1) s -= s + h;
            Integer.rotateLeft(h, v & 31);
            Integer.reverseBytes(seed);
            for (int j=0;j<4;j++) s += seed ^ h;
            int t = Integer.reverseBytes(v) ^ s;
            h = h - ((t | s) ^ t & 0x23d) - (t - seed);
            s -= (v + s) * 55;
            // + and - bind tighter than ^, so the stored value is s ^ (rotateLeft(h, 23) - t).
            arr[i] = s ^ Integer.rotateLeft(h, 23) - t;
        }
        // insertion sort
        for (int i=1;i<n;i++) {
            int key = arr[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal elements never move past each
            // other; for example [5, 2, 4] ascending becomes [2, 5, 4] and then [2, 4, 5]. With n
            // capped at 32, there are at most 496 comparisons.
            while (j >= 0 && (desc ? (arr[j] < key) : (arr[j] > key))) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Runs init through a fresh IntHasher2's mixInt, then folds that result with seed through a
     * four-way switch into one int.
     */
    public int mixWithScrambler(int init) {
        int h = new IntHasher2().mixInt(init);
        int x = seed ^ h;
        int k = 421382651;
        int y = Integer.reverseBytes(x) ^ 0x191dc9fb;
        int mixed = y + (421382651 - y - (x >>> (seed & 31)));
        // The selector is bits 27 and 28 of mixed, brought down to the low two bits by rotating
        // right by 27.
        switch (Integer.rotateRight(mixed, 27) & 3) {
            case 0 -> mixed += x ^ h;
            case 1 -> mixed += mixed;
            case 2 -> k = mixed * x;
            default -> k = 0x191dc9fb ^ 421382651 - h + ((x | mixed) ^ x & 0x1e2);
        }
        int u = x + ((h + x) * 173 ^ (seed + k) * 407);
        int w = mixed - (u + u) * 111;
        return k - k - (w ^ w) ^ w ^ (u ^ Integer.rotateLeft(k, 14));
    }

    /**
     * Counts trimmed keys plus a hex suffix like countStrings, but the suffix here comes from
     * state that absorbs each key's hashCode, so equal strings can still land under different keys
     * depending on earlier keys.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int x = 421382456;
        int y = Integer.reverse(acc) ^ 0x191dc938;
        int n = keys==null?0:Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            String s = keys[i];
            // A null key hashes as 0 and contributes an empty string to its derived key.
            int hc = s==null?0:s.hashCode();
            for (int j=0;j<2;j++) {
                if (x >>> (j & 31) == j) acc ^= (y + x) * 629 - (y - seed);
                else y += Integer.reverse(x) ^ acc ^ (acc + acc) * 61;
            }
            int mid = x + (y >>> (x & 31));
            x = mid + (mid + hc);
            acc = acc + (mid + y) + ((seed | y) ^ y & 0x3df);
            if (hc + y < acc) {
                int t = x + ((acc | acc) ^ acc & 0xa2);
                x = t - ((t ^ t) + ((t | y) ^ t & 0x2ff));
            } else {
                y = (y + x) * 303;
            }
            // Masking with 31 keeps the suffix to one or two hex digits.
            String kk = (s==null?"":s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 24) + y ^ acc) & 31);
            Integer old = m.get(kk);
            m.put(kk, old==null?1: old+1);
        }
        return m;
    }

    /**
     * Two rounds, i = 1 then i = 0, mix seed ^ a into x and s; a three-way switch on s and seed
     * then adjusts one of them before the final combine.
     */
    public int mixIntChained(int a) {
        int x = seed ^ a;
        int k = Integer.bitCount(x) ^ 0x191dca9f;
        int s = (0x191dca9f ^ Integer.highestOneBit(x)) + (k - a);
        for (int i=1;i>=0;i--){
            s ^= Integer.rotateRight(x, x & 31);
            x -= (s + s) * 483 ^ ((k | i) ^ k & 0x23e);
        }
        int y = x * seed + (s >>> (s & 31)) ^ x - s + Integer.rotateRight(x, seed & 31);
        switch (((s | seed) ^ s & 0xa5) & 3) {
            case 0 -> x += Integer.rotateRight(s, seed & 31);
            case 1 -> s += (y << (x & 31)) + a * x;
            default -> s += Integer.lowestOneBit(s) ^ x;
        }
        return Integer.rotateLeft(s, 12) + y ^ x;
    }

    /**
     * Four rounds feed a into acc; x keeps the value from the last round, which is acc ^ a taken
     * before acc's fourth update.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ seed;
        int acc = 0x191dc8c2 ^ Integer.reverseBytes(k);
        int x = 0;
        for (int i=0;i<4;i++) {
            x = acc ^ a;
            acc ^= Integer.rotateLeft(x, k & 31) ^ ((k | acc) ^ k & 0x267);
        }
        int y = k + (acc * k + (acc + k) * 877);
        return Integer.rotateLeft(x - ((y | x) ^ y & 0x1da) + (a ^ acc), 3) - acc ^ y;
    }

    /**
     * Re-keys a map like prefixMapKeys, but state, b and c carry across entries through a four-way
     * switch on each key's hashCode.
     */
    public Map<String,String> rehashMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int b = 421382358;
        int c = Integer.reverse(state) ^ 0x191dc8d6;
        Map<String,String> out = new LinkedHashMap<>();
        if (in==null) return out;
        if (prefix==null) prefix="";
        for (Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            switch ((b ^ hk) & 3) {
                case 0 -> {
                    int sum = b + state;
                    c ^= sum - sum;
                }
                case 1 -> b += ((state | hk) ^ state & 0x33e) - (c + c) * 977;
                case 2 -> c -= state - state - ((b | state) ^ b & 0x20a);
                default -> state = Integer.rotateLeft(c, c & 31);
            }
            int z = c - (seed + b - (b - c));
            for (int i=2;i>0;i--) {
                // A shift of hk & 31 uses only the low five bits of the key hash; a shift of 0
                // leaves state unchanged.
                if ((state + i) * 165 >= z) state <<= hk & 31;
                else state -= z + state;
            }
            b ^= Integer.rotateLeft(state, state & 31);
            state = (state ^ b - z - (state - state)) + (seed ^ z);
            c = z - (((hk | b) ^ b & 0x30e) - Integer.rotateRight(z, z & 31));
            // The suffix is the hex form of the full int, so it runs from one to eight hex digits.
            String kk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 28) + c ^ state);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs a mixing chain over the first 32 elements and returns the last index whose mixed value
     * equals target, or -1 when none does or the array is null or empty.
     */
    public int findHashIndex(int[] arr, int target) {
        int x = seed ^ target;
        int acc = 421382805;
        int k = Integer.reverse(x) ^ 0x191dca95;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int best = -1;
        for (int i=0;i<n;i++){
            int v = arr[i];
            int mix = acc + (Integer.rotateLeft(acc, k & 31) ^ k - acc);
            x = (x + mix) * 35 ^ (x ^ x);
            // Each of the four rounds overwrites k from x and j, so k ends as (x + 3) * 787.
            for (int j=0;j<4;j++) k = (x + j) * 787;
            acc = ((mix ^ seed) + Integer.rotateRight(k, v & 31)) * k + (v + k) * 429;
            int t = Integer.rotateLeft(acc, 18) - k ^ x;
            // Later matches overwrite earlier ones, which is why the last matching index is
            // returned.
            if (t == target) best = i;
        }
        return best;
    }

    /**
     * Produces one mixed int per input slot, up to 32, with state, base and acc carried from slot
     * to slot.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        int base = 421382577;
        int acc = Integer.reverseBytes(state) ^ 0x191dc9b1;
        int n = (a==null)?0: Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            int t = acc + state + Integer.rotateLeft(base, base & 31);
            int u = state - (seed + state);
            for (int j=2;j>0;j--) {
                u -= ((base | seed) ^ base & 0x2eb) - (t + seed);
                t = Integer.rotateRight(t, seed & 31) - ((base | j) ^ base & 0x39);
            }
            base ^= base >> (u & 31);
            state = u ^ (seed + t) * 955;
            acc = t + (base ^ t);
            out[i] = Integer.rotateLeft(base, 22) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Same contract as findHashIndex with a different mixing chain: the last index whose mixed
     * value equals target, or -1.
     */
    public int locateHashIndex(int[] arr, int target) {
        int x = seed ^ target;
        int acc = 421382294;
        int c = Integer.reverse(x) ^ 0x191dc896;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;
        for (int i=0;i<n;i++){
            int v = arr[i];
            int shift = acc & 31;
            c ^= Integer.rotateRight(acc, shift);
            int t = acc ^ Integer.rotateRight(x, v & 31) + (c >> shift);
            // The low two bits of c squared choose how x or c changes for this element.
            switch (c * c & 3) {
                case 0 -> c += v * x;
                case 1 -> c -= c + t;
                case 2 -> x -= (t + c) * 241 - (seed + x) * 779;
                case 3 -> x += (seed + x) * 637;
                default -> c = c & 0x30d ^ (seed | c);
            }
            acc = t ^ x + c + ((c | c) ^ c & 0x112);
            for (int k=3;k>=0;k--) {
                if (x >> (acc & 31) < k) acc -= acc + c;
                else c -= c - x;
            }
            int r = Integer.rotateLeft(acc, 10) ^ x ^ c;
            if (r == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives one int per input, up to 32, with seedLoc carried forward and acc fixed for the
     * call.
     */
    public int[] deriveInts(int[] base) {
        int seedLoc = seed;
        int acc = 0x191dcaf8 ^ Integer.reverseBytes(seedLoc);
        int n = (base==null)?0: Math.min(base.length,32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = base[i];
            int p = Integer.bitCount(v) ^ acc;
            int q = (seedLoc ^ p - v) - (acc + seed ^ (acc + p) * 817);
            // The test relies on wrapped multiplication: v = 1 gives acc < acc, which is false,
            // while v = 0 gives 0 < acc, which is true only for a positive acc.
            if (acc * v < acc) {
                seedLoc = (acc + seed) * 217;
                p -= Integer.rotateLeft(seedLoc, seed & 31) - (Integer.lowestOneBit(v) ^ acc);
            } else {
                seedLoc = Integer.rotateLeft(q, q & 31) - (q ^ acc);
            }
            int derived = p * p + Integer.rotateLeft(acc, seedLoc & 31);
            for (int j=0;j<2;j++) {
                // Both rounds test the same condition; if the first takes the seedLoc branch,
                // seedLoc changes and the second may go the other way.
                if (((seed | seedLoc) ^ seedLoc & 0x223) != derived) {
                    seedLoc ^= derived * acc;
                } else {
                    derived ^= Integer.rotateLeft(seedLoc, acc & 31) ^ (Integer.reverseBytes(acc) ^ seedLoc);
                }
            }
            out[i] = Integer.rotateLeft(derived, 19) - acc ^ seedLoc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order with salt mixed into seed; null strings hash
     * as empty, which returns the initial state combined.
     */
    public int hashSeededString(String s, int salt) {
        int s0 = salt ^ seed;
        int base = 421382684;
        int x = Integer.reverseBytes(s0) ^ 0x191dca1c;
        String a0 = (s==null?"":s);
        int n = Math.min(a0.length(), 64);
        for (int i=0;i<n;i++){
            char c = a0.charAt(i);
            int e = (x + s0) * 995;
            int m = s0 - Integer.rotateLeft(base, seed & 31);
            int q = m ^ (base << (m & 31)) + (m + base);
            // The wrapped product is compared with e; only when they are equal is e adjusted
            // instead of base.
            if ((seed + q) * 891 != e) {
                int r = base + (base ^ c);
                base = r + e * r;
            } else {
                e -= Integer.bitCount(e) ^ e ^ (base + c) * 653;
            }
            s0 = q - ((c + q) * 101 + (base + base));
            x = e ^ (Integer.lowestOneBit(s0) ^ e);
        }
        return Integer.rotateLeft(base, 26) - x ^ s0;
    }

    /**
     * Encodes the first 64 characters in forward order, one printable character from ' ' to '_'
     * per input character.
     */
    public String encodeToChars(String s) {
        int acc = seed;
        int q = 421382610;
        int y = Integer.bitCount(acc) ^ 0x191dc9d2;
        String z = s==null?"" : s;
        int n = Math.min(z.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = z.charAt(i);
            int h = acc + ((Integer.reverseBytes(y) ^ acc) - (q + acc));
            for (int j=0;j<3;j++) {
                q ^= (Integer.bitCount(seed) ^ y) - q * y;
                h += h - j + (q ^ h);
            }
            int[] parts = new int[] { (h | seed) ^ h & 0xcb, h - y, seed ^ q };
            for (int j=0;j<3;j++) q = (q ^ parts[j]) + (q + y) * 883;
            int p = h * y;
            int r = p ^ (q ^ p);
            acc = r - ((ch ^ r) + (Integer.highestOneBit(y) ^ y));
            char enc = (char) (((Integer.rotateLeft(q, 12) - y ^ acc) & 63) + 32);
            sb.append(enc);
        }
        return sb.toString();
    }

    /**
     * Mixes seed ^ a through fixed-length steps into one int, with no loop over data.
     */
    public int scrambleInt(int a) {
        int x = (seed ^ a);
        int s0 = Integer.reverseBytes(x) ^ 0x191dc991;
        int s1 = 0x191dc991 ^ (Integer.highestOneBit(x) ^ x);
        int k = Integer.rotateRight(x, a & 31) ^ Integer.rotateLeft(s0, s0 & 31);
        k = k ^ ((k | k) ^ k & 0x3c6 ^ k + seed);
        int t = k - (k >> (seed & 31));
        Integer.rotateRight(s1, t & 31);
        for (int i=0;i<3;i++) t = s1 - t;
        return x ^ Integer.rotateLeft(s1, 22) - t;
    }

    /**
     * Turns up to 32 bytes into as many output bytes, with key XORed into seed and k, h and s0
     * carried from byte to byte.
     */
    public byte[] obfuscateBytes(byte[] a, int key) {
        int k = key ^ seed;
        int h = 421382646;
        int s0 = Integer.reverse(k) ^ 0x191dc9f6;
        int n = (a==null)?0: Math.min(a.length, 32);
        byte[] res = new byte[n];
        for (int i=0;i<n;i++){
            byte b = a[i];
            int mix = h ^ (Integer.reverseBytes(seed) ^ k) + (Integer.bitCount(s0) ^ h) ^ k * s0 - (k >>> (s0 & 31));
            int adj;
            // b is the signed byte widened to int, so bytes 0x80 to 0xFF compare as -128 to -1.
            if (s0 - k < b) {
                k += (k >>> (b & 31)) - (mix ^ Integer.bitCount(mix));
                mix = k ^ b;
                adj = (k + k) * 15;
            } else {
                adj = k - b - (k ^ s0);
            }
            int out = mix ^ adj;
            Integer.rotateLeft(out, seed & 31);
            // Each round subtracts s0 shifted right by its own low five bits; when those bits are
            // 0 the round sets s0 to 0.
            for (int j=0;j<4;j++) s0 -= s0 >>> (s0 & 31);
            h = out - ((k >> (out & 31)) - (out - b));
            res[i] = (byte) (Integer.rotateLeft(h, 6) + s0 ^ k);
        }
        return res;
    }

    /**
     * Folds up to 64 character positions, taken from last to first, into one int with tweak mixed
     * into seed.
     */
    public int digestString(String s, int tweak) {
        int t = tweak ^ seed;
        int cur = 421382286;
        int acc = Integer.reverseBytes(t) ^ 0x191dc88e;
        String z = s==null?"":s;
        int n = Math.min(z.length(), 64);
        for (int i=0;i<n;i++){
            z.charAt(n-1-i);
            for (int j=0;j<3;j++) {
                if ((Integer.highestOneBit(cur) ^ t) == acc) t ^= acc + t;
                else cur ^= acc - acc + (Integer.lowestOneBit(cur) ^ acc);
            }
            int z1 = t + (acc - cur);
            int z2 = acc - (acc ^ acc) - (Integer.reverse(cur) ^ z1);
            int shift = z2 & 31;
            acc = z2 ^ Integer.rotateLeft(z1, shift) + (z1 >>> shift);
            t = z1 + (cur + acc) * 905;
            for (int j=0;j<2;j++) {
                if ((acc + j) * 469 != acc) cur ^= Integer.rotateRight(cur, acc & 31) + seed * cur;
                else acc ^= Integer.rotateRight(cur, seed & 31) + (seed + t) * 411;
            }
        }
        return Integer.rotateLeft(cur, 18) - acc ^ t;
    }

    /**
     * Walks up to 32 ints from last to first, derives a key 0..4 per element, and appends v ^ s to
     * that key's list.
     */
    public Map<Integer,List<Integer>> groupByMod5(int[] arr) {
        int s0 = seed;
        int acc = 421382837;
        int s = Integer.bitCount(s0) ^ 0x191dcab5;
        int n = (arr==null)?0: Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            int v = arr[n-1-i];
            s -= Integer.rotateLeft(s, s0 & 31) - (s - s0);
            int shift = s & 31;
            int t = s0 + (s0 >>> shift);
            for (int j=0;j<2;j++) {
                if ((s ^ acc) <= t) acc -= s * t;
                else acc >>>= shift;
            }
            Integer.rotateLeft(acc, shift);
            for (int j=0;j<3;j++) t -= Integer.reverseBytes(acc) ^ s;
            s0 = t + v;
            int h = Integer.rotateLeft(acc, 26) + s ^ s0;
            int b = Math.floorMod(h & 0x7fffffff, 5);
            List<Integer> lst = m.get(b);
            // A list is created and stored the first time its key appears, so map order follows
            // first appearance.
            if (lst == null) { lst = new ArrayList<>(); m.put(b, lst); }
            lst.add(v ^ s);
        }
        return m;
    }

    /**
     * Produces one int per input, up to 32; k, acc and s0 carry across elements and each output is
     * read after that element's updates.
     */
    public int[] transformInts(int[] a) {
        int acc = seed;
        int k = 421383079;
        int s0 = Integer.reverse(acc) ^ 0x191dcba7;
        int n = (a==null)?0: Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            int sq = k * k;
            int t = (acc + k) * 311 - sq;
            acc = t ^ Integer.rotateRight(k, t & 31) - sq;
            k += acc << (seed & 31) ^ k >>> (s0 & 31);
            int j=0;
            while (j < 4) {
                // The < 11 test is signed, so any negative acc ^ s0 takes the first branch.
                if ((acc ^ s0) < 11) k ^= k + v + ((s0 | v) ^ s0 & 0x1e);
                else s0 ^= Integer.rotateLeft(s0, s0 & 31);
                j++;
            }
            int u = Integer.rotateLeft(k, 15) ^ acc ^ s0;
            out[i] = u;
        }
        return out;
    }

    /**
     * Like sortIntsChecked: mixes up to 32 inputs, then insertion-sorts the mixed values
     * ascending, or descending when desc is true.
     */
    public int[] sortIntsCopy(int[] a, boolean desc) {
        int x = seed;
        int acc = 421382485;
        int x0 = Integer.reverseBytes(x) ^ 0x191dc955;
        int n = (a==null)?0: Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            acc = (Integer.reverseBytes(x) ^ acc) - (acc + x0) * 947;
            x0 = (x0 & 0x1df ^ (x0 | x)) - v * acc;
            for (int j=3;j>=0;j--) {
                if (acc >>> (x0 & 31) == acc) acc ^= (seed | x) ^ x & 0x17f;
                else x0 -= Integer.bitCount(j) ^ x;
            }
            out[i] = Integer.rotateLeft(acc, 29) - x0 ^ x;
        }
        // insertion sort
        for (int i=1;i<n;i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original relative order.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Integer.reverse(0) is 0, so the first term reduces to the constant minus a rotation set by
     * seed; a enters only through x and w.
     */
    public int mixIntTail(int a) {
        int x = Integer.reverseBytes(seed ^ a) ^ 0x191dca8c;
        int rounds = 4;
        while (--rounds > 0) {}
        int w = Integer.reverse(a) ^ x;
        return (Integer.reverse(0) ^ 0x191dca8c) - Integer.rotateRight(421382796, seed & 31)
                ^ Integer.rotateLeft(421382796, 18) - w;
    }

    /**
     * Returns running totals: out[i] is the wrapped long sum of the packed per-element values for
     * elements 0..i, so for contributions c0 and c1 the output is [c0, c0 + c1].
     */
    public long[] cumulativeLongs(int[] a) {
        int base = seed;
        int acc = 421382526;
        int cur = Integer.reverseBytes(base) ^ 0x191dc97e;
        int n = (a==null)?0: Math.min(a.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i=0;i<n;i++){
            int v = a[i];
            int[] shifts = { cur - base, cur ^ cur };
            for (int j=0;j<2;j++) acc += cur * base + Integer.rotateLeft(base, shifts[j] & 31);
            for (int j=0;j<3;j++) {
                acc += Integer.rotateLeft(acc, acc & 31) > base ? acc - acc + (seed + cur) * 829 : cur >> (base & 31);
            }
            int q = Integer.reverse(v) ^ cur;
            int shift = acc & 31;
            int t = base + (q - Integer.rotateLeft(cur, shift));
            cur = Integer.rotateLeft(t, shift);
            base = t - ((cur ^ t) - ((t | cur) ^ t & 0x15d)) ^ cur >> shift;
            acc += acc * cur;
            // Long addition wraps silently on overflow, so run can change sign.
            run += (long) (Integer.rotateLeft(acc, 28) ^ base ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 matrix into one long, skipping null rows and reading each row right
     * to left.
     */
    public long checksumMatrix(int[][] m) {
        int s = seed;
        int x = 421382739;
        int s0 = Integer.reverse(s) ^ 0x191dca53;
        int dims = m==null?0: Math.min(m.length, 16);
        for (int i=0;i<dims;i++){
            if (m[i]==null) continue;
            int w = Math.min(m[i].length,16);
            for (int j=0;j<w;j++){
                int v = m[i][w-1-j];
                s0 = x + s0;
                for (int k=0;k<3;k++) s = (s - Integer.rotateLeft(x, s & 31)) * s0;
                s -= Integer.bitCount(s) ^ s0 ^ (seed ^ x);
                x += s * s0 ^ ((v | s) ^ s & 0x1e8);
            }
        }
        // The high word mixes x, s0 and s; the low word is x as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(x, 31) + s0 ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks whose concatenation equals
     * the capped input; an empty or null string gives an empty array.
     */
    public String[] chunkString(String s) {
        int acc = seed;
        int m = 421382549;
        int x = Integer.reverse(acc) ^ 0x191dc995;
        String z = s==null?"":s;
        int n = Math.min(z.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = z.charAt(i);
            int t = (x | acc) ^ acc & 0x173 ^ (acc + c) * 471;
            int j=2;
            while (j > 0) {
                if ((t ^ j) > m) t ^= t >> (acc & 31);
                else { m = t + j; }
                j--;
            }
            if ((Integer.reverseBytes(seed) ^ m) <= acc) {
                m -= acc - seed + (Integer.reverse(acc) ^ m);
            } else {
                acc ^= Integer.rotateRight(acc, acc & 31);
            }
            x = t - (acc ^ seed ^ m + acc) ^ seed + acc - (m - acc);
            cur.append(c);
            int h = Integer.rotateLeft(m, 27) + x ^ acc;
            // A chunk ends after the current character when bits 0 and 2 of h are both clear, for
            // example h = 0b1010; cur always holds at least that character, so no chunk is empty.
            if ((h & 5) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Characters left after the last cut form the final chunk.
        if (cur.length()>0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Re-keys a map with tag, the original key, and a hex suffix; acc absorbs the lowest set bit
     * of each key's hash and b evolves each entry, so the suffix depends on earlier entries.
     */
    public Map<String,String> tagMapKeys(Map<String,String> in, String tag) {
        int acc = seed;
        int b = Integer.reverseBytes(acc) ^ 0x191dca3a;
        Map<String,String> out = new LinkedHashMap<>();
        if (in==null) return out;
        if (tag==null) tag="";
        for (Map.Entry<String,String> e: in.entrySet()){
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = b - (seed + acc + b * acc);
            b = t - Integer.rotateLeft(t, 26);
            acc += Integer.lowestOneBit(h) ^ acc;
            for (int i=3;i>=0;i--) {
                acc -= acc ^ acc;
                b ^= (b >> (i & 31)) - (b >> 26);
            }
            String kk = tag + k + Integer.toHexString(Integer.rotateLeft(421382714, 28) ^ acc ^ b);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into y, z and k, runs Euclid's gcd on adjusted absolute values of a and
     * b, then XORs the gcd with the mix.
     */
    public long greatestCommonHash(int a, int b) {
        int c = a ^ b ^ seed;
        int x = 421382960;
        int k = Integer.bitCount(c) ^ 0x191dcb30;
        int y = c - ((seed | c) ^ c & 0x23b ^ k - c);
        for (int i=3;i>=0;i--) {
            if (y * i >= k) x ^= Integer.rotateLeft(y, seed & 31);
            else y = (y | k) ^ k & 0x397;
        }
        int z = x - (k - x);
        // Widening before abs avoids int overflow: Math.abs of Integer.MIN_VALUE as an int stays
        // negative, but as a long it is 2147483648. Adding 1 plus a value 0..255 keeps p at least
        // 1.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix also flips the
        // upper 32 bits of the gcd.
        return p ^ (y ^ Integer.rotateLeft(z, 20) ^ k);
    }

    /**
     * Spreads up to 64 steps over eight buckets, adding 1 to 4 per step, so the counts sum to
     * between n and 4n.
     */
    public int[] hashToBuckets8(String s) {
        int c = seed;
        int x = 421382768;
        int d = Integer.bitCount(c) ^ 0x191dca70;
        String z = s==null?"":s;
        int n = Math.min(z.length(), 64);
        int[] buckets = new int[8];
        for (int i=0;i<n;i++){
            z.charAt(n-1-i);
            Integer.reverse(x);
            Integer.reverse(c);
            for (int e=0;e<2;e++) d += Integer.reverseBytes(c) ^ d ^ c + d;
            int t = d ^ (d + x) * 385;
            x += Integer.reverse(t) ^ t;
            for (int e=0;e<3;e++) {
                t += (t ^ c) - Integer.rotateLeft(t, t & 31);
                x = x ^ Integer.bitCount(x) ^ ((t | t) ^ t & 0x88);
            }
            d = t + (t - seed);
            c += Integer.highestOneBit(seed) ^ c;
            int y = Integer.rotateLeft(x, 19) - d ^ c;
            // Clearing the sign bit keeps the bucket in 0..7.
            int bi = Math.floorMod(y & 0x7fffffff, 8);
            buckets[bi] += ((d & 3) + 1);
        }
        return buckets;
    }

    /**
     * Emits one printable character from ' ' to '_' for each of the first 64 positions, taken in
     * reverse.
     */
    public String encodeToSymbols(String s) {
        int x = seed;
        int y = 421382239;
        int k = Integer.reverse(x) ^ 0x191dc85f;
        String z = s==null?"":s;
        int n = Math.min(z.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            z.charAt(n-1-i);
            int t = x - ((y + k) * 753 - (x ^ x));
            int[] parts = { Integer.reverse(t) ^ t, (y | y) ^ y & 0x366, (t | k) ^ t & 0x2ed, y * y };
            // Each round overwrites t, so t ends as parts[3] * k, which is y * y * k.
            for (int j=0;j<4;j++) t = parts[j] * k;
            y = t >> (t & 31);
            k += t - seed ^ k + y;
            x = t + (y + y) * 19;
            char enc = (char) (((Integer.rotateLeft(y, 3) ^ x ^ k) & 63) + 32);
            sb.append(enc);
        }
        return sb.toString();
    }

    /**
     * Re-keys a map with salt, the key and a hex suffix; t and x carry across entries and t
     * absorbs each key's hashCode.
     */
    public Map<String,String> saltMapKeys(Map<String,String> in, String salt) {
        int x = seed;
        Integer.reverse(x);
        Map<String,String> out = new LinkedHashMap<>();
        if (in==null) return out;
        if (salt==null) salt="";
        int t = 421382505;
        for (Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int top = Integer.highestOneBit(seed) ^ t;
            int u = top - (x >>> (seed & 31));
            int w = t + (Integer.rotateRight(u, seed & 31) + ((t | x) ^ t & 0x28a));
            t = (Integer.bitCount(w) ^ u) + (w & 0x1a4 ^ (w | h));
            for (int i=1;i>=0;i--) {
                t = ((u | i) ^ u & 0xaa) - (u + x) ^ (x ^ t ^ (u + h) * 521 ^ t);
            }
            int mix = u - ((t ^ h) - (u - u));
            Integer.rotateLeft(mix, mix & 31);
            Integer.bitCount(seed);
            for (int i=0;i<4;i++) x ^= x >> (x & 31);
            x ^= Integer.reverseBytes(mix) ^ x ^ mix - x;
            String kk = salt + k + Integer.toHexString(Integer.rotateLeft(t, 1) + mix ^ x);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals salt, or -1; salt is also
     * XORed into the starting state.
     */
    public int findSlotIndex(int[] a, int salt) {
        int x = seed ^ salt;
        int s = 421382487;
        int t = Integer.bitCount(x) ^ 0x191dc957;
        int n = (a==null)?0: Math.min(a.length, 32);
        int ans = -1;
        for (int i=0;i<n;i++){
            int e = a[i];
            int m = x - (t - x ^ x * x);
            int h;
            if (((m | s) ^ m & 0xe8) > m) {
                h = m - (m * seed + (m - seed));
                s ^= s - e;
            } else {
                h = m - e + Integer.rotateLeft(s, seed & 31);
            }
            x = h ^ (t >>> (s & 31) ^ (Integer.bitCount(h) ^ s));
            t = x * x ^ (e + x) * 399;
            if ((Integer.rotateLeft(s, 11) - t ^ x) == salt) ans = i;
        }
        return ans;
    }

    /**
     * Produces one int per input, up to 32, with x, s and t carried forward so each output depends
     * on earlier elements.
     */
    public int[] mixIntsSeeded(int[] a) {
        int x = seed;
        int s = 421382690;
        int t = Integer.reverse(x) ^ 0x191dca22;
        int n = (a==null)?0: Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            int u = x + (t * t - (x + v) * 967);
            int w = s ^ (v ^ s) + (s + u);
            for (int j=0;j<3;j++) w -= (seed + w) * 875;
            s = w ^ ((t | w) ^ t & 0x35c) + (w ^ seed);
            t ^= Integer.rotateLeft(s, seed & 31);
            x = u ^ (u * u ^ (seed + u) * 179);
            out[i] = Integer.rotateLeft(s, 31) ^ x ^ t;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into pieces whose concatenation is that
     * reversed text; an empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        int acc = seed;
        int t = 421382865;
        int h = Integer.bitCount(acc) ^ 0x191dcad1;
        String z = s==null?"":s;
        int n = Math.min(z.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i=0;i<n;i++){
            char ch = z.charAt(n-1-i);
            for (int j=0;j<2;j++) { h -= t ^ t; acc -= t + j; }

            t += t * ch - h * ch;
            acc = (acc + (Integer.highestOneBit(seed) ^ acc)) * t;

            cur.append(ch);

            int aux = Integer.rotateLeft(t, 16) + h ^ acc;
            // A piece closes after the current character when the low two bits of aux are zero.
            if ((aux & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length()>0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Like splitWords, splits the reversed first 64 characters into consecutive pieces, using a
     * different state mix.
     */
    public String[] splitSegments(String s) {
        int x = seed;
        int h = 421383064;
        int k = Integer.reverseBytes(x) ^ 0x191dcb98;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x + (((h | x) ^ h & 0x1a5) + (Integer.lowestOneBit(k) ^ h));
            for (int j = 3; j > 0; j--) {
                t = (Integer.lowestOneBit(t) ^ h) - ((h | h) ^ h & 0x240);
                h -= (k + j) * 425;
            }
            int mask = (seed | k) ^ k & 0x12a;
            x = (Integer.rotateLeft(t - ((t | k) ^ t & 0x12b), h & 31) ^ mask) + (seed ^ h ^ (h ^ ch))
                    + (k ^ k);

            sb.append(ch);

            // A segment closes when bit 1 of the mixed value is clear; any remainder is added
            // after the loop.
            if (((Integer.rotateLeft(h, 29) ^ x ^ k) & 2) == 0) {
                segments.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            segments.add(sb.toString());
        }

        return segments.toArray(new String[0]);
    }


    /**
     * Mixes a ^ seed into one int by building four parts from k and t and folding each into t.
     */
    public int mixIntDeep(int a) {
        int[] parts = new int[4];
        int x = a ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x191dc81c;
        int t = 421382172 - (Integer.lowestOneBit(x) ^ 0x191dc81c);
        int k = h ^ x + t;
        parts[0] = (t | k) ^ t & 0x13a;
        int shift = k & 31;
        parts[1] = Integer.rotateRight(t, shift);
        parts[2] = (k + k) * 355;
        parts[3] = (seed + k) * 887;
        for (int i=0;i<4;i++) {
            t += (parts[i] | x) ^ x & 0xb5;
        }
        int base = x + (x ^ x ^ x - x);
        int u = t ^ (Integer.reverse(base) ^ t) + (k - k);
        int w = base >> (u & 31) ^ (Integer.highestOneBit(k) ^ base);
        return w ^ Integer.rotateLeft(u, 27) - ((w >>> shift) - (k - w));
    }

    /**
     * Walks up to 32 ints from last to first, derives a key 0..3 per element, and appends v ^ s to
     * that key's list in first-seen key order.
     */
    public Map<Integer,List<Integer>> groupByMod4(int[] arr) {
        int z = seed;
        int acc = 421382508;
        int s = Integer.reverse(z) ^ 0x191dc96c;
        int n = (arr==null)?0: Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            int v = arr[n-1-i];
            acc = acc & 0x1b6 ^ (acc | v) ^ ((z | v) ^ z & 0x184);
            int shift = acc & 31;
            s -= (z >>> shift) + Integer.rotateLeft(acc, shift);
            z = acc * v;
            for (int j=0;j<4;j++) {
                if (acc + j >= j) z ^= (z | z) ^ z & 0x2a1;
                else acc += Integer.bitCount(j) ^ z;
            }
            int sShift = s & 31;
            Integer.rotateRight(z, sShift);
            for (int j=0;j<2;j++) acc = ((z | z) ^ z & 0x154) - (z >>> sShift);
            int hh = Integer.rotateLeft(acc, 12) - s ^ z;
            int b = Math.floorMod(hh & 0x7fffffff, 4);
            List<Integer> lst = m.get(b);
            if (lst == null) { lst = new ArrayList<>(); m.put(b, lst); }
            lst.add(v ^ s);
        }
        return m;
    }

    /**
     * Re-keys a map with deco, the key and a hex suffix; y, w and mix carry across entries, so
     * reordering the input changes the suffixes.
     */
    public Map<String,String> decorateMapKeys(Map<String,String> in, String deco) {
        int y = seed;
        int mix = 421382851;
        int w = Integer.reverseBytes(y) ^ 0x191dcac3;
        Map<String,String> out = new LinkedHashMap<>();
        if (in==null) return out;
        if (deco==null) deco="";
        for (Map.Entry<String,String> e : in.entrySet()){
            String ks = String.valueOf(e.getKey());
            int hk = ks.hashCode();
            int t = mix - ((w << (y & 31)) - (hk + mix) * 245);
            for (int i=0;i<2;i++){
                w = y - y + (y - t);
                y = w + w + (Integer.bitCount(w) ^ w);
            }
            mix = t - (w + y) * 419;
            String nk = deco + ks + Integer.toHexString(Integer.rotateLeft(mix, 2) + w ^ y);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values for elements 0..i, so for
     * contributions c0 and c1 the output is [c0, c0 ^ c1].
     */
    public long[] accumulateLongs(int[] a) {
        int acc = seed;
        int s = 421382187;
        int t = Integer.reverseBytes(acc) ^ 0x191dc82b;
        int n = (a==null)?0: Math.min(a.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i=0;i<n;i++){
            int v = a[i];
            int mask = t ^ ((s | s) ^ s & 0x31f);
            int sum = acc + ((mask + s) * 275 + (seed + acc) * 921);
            s -= Integer.reverse(v) ^ mask;
            int diff = mask ^ s;
            acc = sum + diff;
            // The low two bits of acc ^ v pick which of acc or mask is adjusted for this element.
            switch ((acc ^ v) & 3) {
                case 0 -> acc ^= Integer.rotateLeft(mask, v & 31) - Integer.rotateLeft(acc, acc & 31);
                case 1 -> mask -= acc - seed ^ s * acc;
                case 2 -> mask -= diff - (mask - v);
                case 3 -> acc -= mask - seed - ((v | mask) ^ mask & 0x29e);
                default -> acc += acc - s - (acc >> (seed & 31));
            }
            t = mask - (Integer.reverse(acc) ^ mask);
            run ^= (long) (Integer.rotateLeft(s, 6) - t ^ acc) << 32 ^ s & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read in reverse, over 13 buckets, adding 1 to 4 per character.
     */
    public int[] hashToBuckets13(String s) {
        int c = seed;
        int x = 421382346;
        int t = Integer.reverseBytes(c) ^ 0x191dc8ca;
        String z = s==null?"":s;
        int n = Math.min(z.length(), 64);
        int[] buckets = new int[13];
        for (int i=0;i<n;i++){
            char ch = z.charAt(n-1-i);
            int m = c - (t >>> (seed & 31) ^ x * x);
            for (int j=0;j<2;j++) {
                t -= (m ^ t) + (m << (ch & 31));
                m += m ^ x ^ Integer.rotateRight(t, x & 31);
            }
            int sum = m + x;
            int sel = sum & 3;
            if (sel != 0) {
                // When sel is 0, m is left as is; 1 subtracts seed * m + sum * 465; 2 or 3
                // subtract x ^ reverseBytes(seed).
                m -= sel != 1 ? x ^ Integer.reverseBytes(seed) : seed * m + sum * 465;
            }
            int u = m + ch + (t - t);
            c = seed ^ u;
            x = u - (c - u);
            t = (c | c) ^ c & 0x49;
            int zDim = Integer.rotateLeft(x, 17) + t ^ c;
            // Masking off the sign bit keeps floorMod in 0..12.
            int bi = Math.floorMod(zDim & 0x7fffffff, 13);
            buckets[bi] += ((t & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes up to 32 inputs, then selection-sorts the mixed values ascending, or descending when
     * desc is true.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int s = seed;
        int t = 421382372;
        int c = Integer.reverse(s) ^ 0x191dc8e4;
        int n = (a==null)?0: Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = a[i];
            switch ((c - seed) & 3) {
                case 0 -> t += Integer.bitCount(seed) ^ c;
                case 1 -> t ^= (seed | s) ^ s & 0x300;
                default -> s -= Integer.rotateLeft(t, seed & 31) ^ Integer.rotateLeft(t, t & 31);
            }
            t -= c - ((seed ^ c) + (Integer.reverse(v) ^ c)) ^ t;
            int m = t - v - (t + t) * 75;
            // v + t wraps, so large values can overflow below 30 and take the first branch.
            if (v + t < 30) {
                t -= (s ^ m) + (m - t);
                c = m - (m + s);
            } else {
                c = t * t + (m ^ Integer.reverseBytes(m));
            }
            out[i] = Integer.rotateLeft(t, 4) ^ s ^ c;
        }

        for (int i=0;i<n;i++) {
            int idx = i;
            for (int j=i+1;j<n;j++) {
                // Strict comparison keeps the earliest of equal extremes as idx; the swap can then
                // move other equal values out of their original order.
                if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }
}
