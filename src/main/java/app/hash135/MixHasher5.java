/*
 * Deterministic integer mixing routines that turn ints, arrays, matrices, strings, maps and counts
 * into packed 64-bit digests, int arrays, bucket tallies, chunk lists, printable strings or sorted
 * scrambles. Every method starts its private locals (mostly h, y and z) from the public seed field
 * and its own constants, and no method writes seed or keeps state between calls, so a result
 * depends only on the arguments and the seed current at call time. Inputs are capped before
 * mixing: 16 by 16 cells for matrices, 32 elements for arrays, 64 characters for strings, 64 items
 * for generated sequences. Calls can come in any order; mixWithHasher also depends on Hasher.mix
 * from another package.
 */
package app.hash135;

import app.hash27.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing routines driven by a mutable seed.
 */
public final class MixHasher5 {
    /**
     * Starting value for every routine; it is public and mutable, so assigning a new value here
     * changes every later result from this instance, including digests that were computed earlier
     * and stored.
     */
    public int seed = 570345;
    public final long salt;

    /**
     * Sets salt once; seed keeps its field initializer until a caller assigns it.
     */
    public MixHasher5() {
        salt = 658676505L;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, skipping null rows without touching the
     * state, so a null or empty matrix returns the initial state packed with no mixing.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677447;
        int z = reversed ^ 0x27429ec7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read right to left within a row: with cols 3, j = 0, 1, 2 reads
                    // indices 2, 1, 0; minus binds tighter than xor, so this is z ^ (h - cell).
                    z = (z ^ h - m[i][cols - 1 - j])
                            - (Integer.rotateLeft(y, seed & 0x1f) ^ Integer.rotateLeft(h, h & 0x1f));
                    // Doubling y on every cell shifts it left one bit per cell, so after 32 cells
                    // y is zero and stays zero for the rest of the matrix.
                    y += y;
                    for (int k = 0; k < 3; k++) {
                        if (h + y >= 29) {
                            h += z + z;
                        } else {
                            // k is 0 on the first round, so this adds nothing then; if this branch
                            // runs at k 1 and at k 2, z becomes 2z and then 6z.
                            z += z * k;
                        }
                    }
                }
            }
        }
        // Shift binds tighter than xor and the mask tighter than xor, so the high 32 bits hold the
        // mixed value and the low 32 bits hold y as unsigned; mixed value 1 with y = -1 gives
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(y, 16) ^ h ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes two ints into one; h treats a and b alike, but y0 and w's later updates depend on a
     * alone, so swapping the arguments generally changes the result.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int r = Integer.reverse(h) ^ 0x27429dab;
        int t = h + (seed ^ h);
        // The t terms cancel: t - (C + (t - a)) equals a - C, so y0 is a minus a fixed constant
        // and does not depend on b or seed.
        int y0 = t - ((0x27429dab ^ Integer.lowestOneBit(658677163)) + (t - a));
        // Or-ing r with itself is r, and r ^ (r & 0x14a) clears the 0x14a bits of r before xoring
        // with 0x189.
        int w = (r | r) ^ r & 0x14a ^ 0x189;
        // counts down 3, 2, 1, 0
        for (int k = 3; k >= 0; k--) {
            // The else branch runs only when w ^ seed equals the current countdown value exactly,
            // for k from 3 down to 0.
            if ((w ^ seed) != k) {
                // Addition binds tighter than xor, so w drops by (seed + y0) ^ (r * seed).
                w -= seed + y0 ^ r * seed;
            } else {
                y0 -= ((w | y0) ^ w & 0x246) - Integer.rotateRight(w, k & 0x1f);
            }
        }
        return Integer.rotateLeft(w, 1) ^ (y0 ^ (r + w) * 789 - ((w | y0) ^ w & 0x1e)) ^ r;
    }

    /**
     * Folds up to 32 longs in index order into a packed 64-bit digest; a null or empty array
     * returns the initial state packed.
     */
    public long hashLongArray(long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658676539;
        int z = bits ^ 0x27429b3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = values[i];
            // Xors the high half into the low half before narrowing: 0x0000000100000002 becomes 1
            // ^ 2 = 3.
            int v = (int) (vl ^ vl >>> 32);
            if (h + h == 1) {
                y ^= z - z;
            } else {
                h = (z ^ y) - (y << 1);
            }
            // Shift counts use only the low five bits; with the default seed 570345, seed & 0x1f
            // is 9, so t = y - (y << 9).
            int t = y - (y << (seed & 0x1f));
            if (h - t != z) {
                t -= Integer.lowestOneBit(seed) ^ z;
            } else {
                z = (Integer.bitCount(z) ^ z) + (seed + z) ^ z;
            }
            int u = z + t;
            // Equals -154 * u with wraparound, e.g. u = 1 gives h = -154.
            h = u - u * 155;
            // And binds tighter than xor, so the middle term is (h | t) ^ (h & 0x182).
            y = t + (((h | t) ^ h & 0x182) - v * t);
        }
        return (long) (Integer.rotateLeft(y, 17) ^ h ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Scrambles a single int under the current seed with two fixed loops of 3 and 1 rounds.
     */
    public int mixOne(int a) {
        int h = seed ^ a;
        int z = Integer.reverseBytes(h) ^ 0x27429b84;
        int y0 = Integer.rotateLeft(658676612, 4);
        // Three rounds; the arithmetic shift keeps z's sign, so a negative z moves toward -1
        // rather than 0.
        for (int k = 0; k < 3; k++) {
            h += (y0 | h) ^ y0 & 0x125;
            z -= z >> (seed & 0x1f);
        }
        int t = h + (seed + y0 + (z + a) * 177);
        int u = t + (z + t) * 423;
        for (int k = 0; k < 1; k++) {
            // y0 has not changed since its initial rotation, so which branch runs depends only on
            // seed and never on a.
            if (Integer.rotateLeft(y0, seed & 0x1f) > 22) {
                z = (z + a) * 701;
            } else {
                y0 += z - seed + (u - u);
            }
        }
        // Addition binds tighter than xor, so the result is (rotated y0 + z) ^ u.
        return Integer.rotateLeft(y0, 23) + z ^ u;
    }

    /**
     * Counts up to 32 tokens under keys built from each trimmed token plus a position-dependent
     * hex tag, keeping keys in first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677099;
        int z = reversed ^ 0x27429d6b;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t0 = tokens[i];
            // A null token contributes hash 0 here and an empty base to its key.
            int th = (t0 == null ? 0 : t0.hashCode()) + y;
            int t = th + (z & 0x3af ^ (z | seed));
            int u = h + t ^ y + seed ^ t;
            // Addition binds tighter than and, so the branch comes from (u + u) & 3.
            int branch = u + u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= u >> (seed & 0x1f);
                } else {
                    h += y << (y & 0x1f);
                }
            } else {
                h -= u >> (h & 0x1f);
            }
            int shift = y & 0x1f;
            h = h * h + Integer.rotateRight(y, shift);
            int w = Integer.lowestOneBit(u) ^ u;
            z = u - (Integer.rotateRight(u, shift) ^ w);
            if (((seed | h) ^ h & 0x96) > 1) {
                h -= Integer.highestOneBit(y) ^ y;
            } else {
                z ^= y - 1;
            }
            String tok = tokens[i];
            // The tag is the mixed value masked to 0..31 in lowercase hex: token " ab " with value
            // 26 gives key "ab1a"; keys from different tokens can coincide, such as "a" with tag
            // "11" and "a1" with tag "1", and then share one count.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(y, 12) - z ^ h) & 0x1f);
            Integer prev = out.get(key);
            // A key seen before increments its count; a new key starts at 1 and keeps its
            // first-seen position in the map.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals target, or
     * -1; target also seeds h, so the mixing differs per target.
     */
    public int indexOfMatch(int[] a, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int y = 658676854;
        int z = reversed ^ 0x27429c76;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int branch = h >>> (y & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 2 subtracts h >>> (v & 0x1f); branch 3 subtracts (reverse(h) ^ h) -
                    // (z << (z & 0x1f)).
                    z -= branch != 2 ? (Integer.reverse(h) ^ h) - (z << (z & 0x1f)) : h >>> (v & 0x1f);
                } else {
                    h += ((z | z) ^ z & 0x5f) + (y << (h & 0x1f));
                }
            } else {
                // h ^ h is 0, so z is xored with the negation of h shifted left by the low five
                // bits of seed.
                z ^= (h ^ h) - (h << (seed & 0x1f));
            }
            // Three rounds that fold y, h and z into y; z and h stay fixed within the loop.
            for (int k = 0; k < 3; k++) {
                int t = (y + h) * 885 ^ ((z | h) ^ z & 0x1d8);
                y = t ^ (t ^ z) - (t ^ h);
            }
            int u = y - ((Integer.bitCount(h) ^ h) + (seed ^ z));
            // highestOneBit keeps only the top set bit: v = 5 gives 4, v = 0 gives 0, any negative
            // v gives Integer.MIN_VALUE.
            h += Integer.highestOneBit(v) ^ h;
            y = u ^ (z & 0x71 ^ (z | u));
            z = Integer.bitCount(seed) ^ y;
            // A later match overwrites an earlier one, and scanning continues to the end, so the
            // reported index is the last one.
            if ((Integer.rotateLeft(y, 22) - z ^ h) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Produces one scrambled int per input element, at most 32; elements past index 31 are not in
     * the output.
     */
    public int[] mixArray(int[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int y = 658676814;
        int z = reversed ^ 0x27429c4e;
        int n0 = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n0];
        for (int i = 0; i < n0; i++) {
            int v = a[i];
            int t = h - (z + h + (y + z) * 535);
            for (int k = 0; k < 1; k++) {
                // z + z equals z only when z is 0, so the else branch runs only for a zero z.
                if (z + z != z) {
                    z += t ^ v;
                } else {
                    t += z - k;
                }
            }
            z += y + y + t * seed;
            int w = z * v + (y + z);
            h = t - (((z | seed) ^ z & 0x1af) - (w ^ v));
            // The w terms cancel, leaving y = v + 2h.
            y = w + (v + h - (w - h));
            out[i] = Integer.rotateLeft(y, 16) - z ^ h;
        }
        return out;
    }

    /**
     * Tallies up to 64 characters into 12 buckets chosen by the mixed state; a null string counts
     * as empty and returns all zeros.
     */
    public int[] tallyChars(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658676812;
        int z = bits ^ 0x27429c4c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = z - (h + ch + (Integer.bitCount(y) ^ h));
            h ^= Integer.rotateRight(t, seed & 0x1f);
            int u = t + (h ^ seed);
            int w = ch | h;
            // And binds tighter than xor, so this is ((h & 0x2e2) ^ w) & 3, selecting one of four
            // updates.
            int branch = (h & 0x2e2 ^ w) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += (w ^ h & 0x1e1) + (h - y);
                    } else {
                        y ^= Integer.lowestOneBit(seed) ^ u ^ Integer.rotateLeft(h, y & 0x1f);
                    }
                } else {
                    h -= Integer.lowestOneBit(h) ^ y ^ h - y;
                }
            } else {
                u -= (Integer.lowestOneBit(seed) ^ h) - (h >>> (h & 0x1f));
            }
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(h, u & 0x1f) <= h) {
                    y = Integer.rotateLeft(u, h & 0x1f);
                } else {
                    y ^= y * y;
                }
            }
            y ^= y + y;
            // (h | h) is h, and h ^ (h & 0x243) clears bits 0, 1, 6 and 9, so z & 3 is always 0
            // afterwards.
            z = (h | h) ^ h & 0x243;
            // Masking with 0x7fffffff makes the index non-negative (-1 becomes 2147483647, bucket
            // 7); since z & 3 is 0 here each character adds exactly 1, so the buckets sum to n.
            counts[((Integer.rotateLeft(y, 13) - z ^ h) & 0x7fffffff) % 12] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints through a single branch and one loop round; a and b enter h symmetrically,
     * but branches 0 and 2 read a alone.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int y = 658677100;
        int z = bits ^ 0x27429d6c;
        // z is the fixed constant xored with bitCount(h), so the branch depends only on how many
        // bits h has set.
        int branch = Integer.rotateLeft(658677100, z & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                z -= Integer.bitCount(a) ^ h;
            } else {
                h ^= bits;
            }
        } else {
            y = Integer.highestOneBit(a);
        }
        int t = h + ((h + z) * 463 ^ z * y);
        // y ^ y ^ (y ^ t) reduces to y ^ t, so u = y + (y ^ t).
        int u = y + (y ^ y ^ (y ^ t));
        for (int k = 0; k < 1; k++) {
            // The left side is (z | u) ^ (z & 0x3cf); when it equals t, t grows by u instead of z
            // changing.
            if (((z | u) ^ z & 0x3cf) != t) {
                z ^= Integer.lowestOneBit(seed) ^ t;
            } else {
                t += u;
            }
        }
        // highestOneBit(u) ^ u clears u's top set bit; addition binds tighter, so the last term is
        // rotateLeft(u, 4) - z.
        return Integer.highestOneBit(u) ^ u ^ t ^ Integer.rotateLeft(u, 4) - z;
    }

    /**
     * Folds up to 32 longs into a packed digest, visiting them from the last counted index down to
     * the first.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677219;
        int z = reversed ^ 0x27429de3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The index counts back within the first n elements: a 40-element array gives n = 32
            // and reads indices 31 down to 0, never 32 to 39.
            long l = values[n - 1 - i];
            int v = (int) (l ^ l >>> 32);
            z -= y * h ^ (Integer.lowestOneBit(y) ^ h);
            int t = (z + seed) * 887;
            y = t + (t ^ z);
            h -= z ^ h;
            // Signed comparison; the first branch feeds v into y and reshapes z, the other feeds v
            // into h.
            if ((Integer.reverseBytes(seed) ^ z) <= h) {
                y = Integer.bitCount(y) ^ y ^ v * z;
                z = h - z + (h << (y & 0x1f));
            } else {
                h ^= (Integer.bitCount(z) ^ h) + ((v | y) ^ y & 0xfb);
            }
        }
        return (long) (Integer.rotateLeft(y, 22) + z ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one scrambled int per element, at most 32, where h and y carry state from earlier
     * elements into later outputs.
     */
    public int[] scrambleInts(int[] a) {
        int h = seed;
        int y = 0x27429bea ^ Integer.reverseBytes(h);
        int n0 = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n0];
        for (int i = 0; i < n0; i++) {
            int v = a[i];
            Integer.highestOneBit(v);
            Integer.reverseBytes(y);
            int rot = Integer.rotateRight(h, h & 0x1f);
            int t = (h ^ Integer.bitCount(v)) + (y >> (v & 0x1f));
            int u = t - ((y + t) * 385 + (seed + t));
            // Chooses by y's sign: a non-negative y mixes u, y and v through two multipliers, a
            // negative y subtracts terms built from rot.
            if (y >= 0) {
                h = u - ((u + y) * 313 + (v + u) * 169);
            } else {
                h = u - (rot + rot + (Integer.reverseBytes(y) ^ rot));
            }
            // Three rounds; each adds rot into y and then changes rot using the new h.
            for (int k = 0; k < 3; k++) {
                y += y + rot;
                rot -= (h + rot) * 857;
            }
            // Xor binds loosest, so the output is (rotateLeft(rot, 30) + y) ^ h.
            out[i] = Integer.rotateLeft(rot, 30) + y ^ h;
        }
        return out;
    }

    /**
     * Tallies up to 64 positions into 14 buckets; a null string counts as empty and returns all
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658677303;
        int z = bits ^ 0x27429e37;
        if (s == null) {
            s = "";
        }
        int n0 = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n0; i++) {
            s.charAt(n0 - 1 - i);
            int t = y - (y + y);
            h += Integer.rotateRight(z, seed & 0x1f);
            int shift = h & 0x1f;
            // The arithmetic shift z >> shift is compared signed with z to choose between
            // multiplying t by z and a rotation-based term.
            y = t + (z >> shift <= z ? t * z : Integer.rotateRight(z, shift) + ((t | z) ^ t & 0x345));
            int u = z - ((Integer.highestOneBit(z) ^ y) - (Integer.reverse(seed) ^ h));
            z = u ^ (y << (u & 0x1f)) - (y + u);
            // Each position adds between 1 and 4 to one of buckets 0..13, so the totals lie
            // between n and 4n.
            buckets[((Integer.rotateLeft(y, 22) ^ h ^ z) & 0x7fffffff) % 14] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each entry under a new key made of the salt argument, the original key and a hex tag
     * from the mixed state, in the input map's iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String salt) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658677406;
        int z = bits ^ 0x27429e9e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map; a null salt argument is treated as empty.
        if (in == null) return out;
        String sl = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than failing.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t;
            if (y - seed <= hash) {
                t = y ^ (z >>> (seed & 0x1f) ^ h - hash);
                z ^= t ^ hash;
            } else {
                t = y + (y << (hash & 0x1f));
            }
            // Four values derived from t, hash, z and h are folded into h one after another, so
            // their order matters.
            int[] parts = {t + t, Integer.highestOneBit(hash) ^ z, (seed | h) ^ h & 0x34e,
                    Integer.lowestOneBit(h) ^ t};
            for (int j = 0; j < 4; j++) {
                h -= Integer.bitCount(seed) ^ h ^ (parts[j] + z) * 591;
            }
            z = t - hash + (t << (t & 0x1f));
            y = (z + h) * 843 - (h ^ z);
            // The tag is toHexString of the mixed value, unpadded lowercase: salt "s", key "id"
            // and value 255 give "sidff"; if two entries build the same key the later value
            // replaces the earlier.
            out.put(sl + k + Integer.toHexString(Integer.rotateLeft(y, 23) - z ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies each entry under the prefix, the original key and a hex tag, updating h, y and z per
     * entry in the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658677042;
        int z = bits ^ 0x27429d32;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = y & 0x1f;
            // Uses two bits of h at a position set by y's low five bits to choose one of four
            // updates.
            int branch = h >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y ^= y - z;
                    } else {
                        y -= (y << shift) + (Integer.bitCount(z) ^ h);
                    }
                } else {
                    z += ((seed | y) ^ y & 0x1ba) + (y - h);
                }
            } else {
                h -= z + z;
            }
            int t = h - (y + z - ((y | h) ^ y & 6));
            int u = Integer.reverse(y) ^ z;
            int w = t + (u ^ ((t | seed) ^ t & 0x259));
            h = w ^ ((w | z) ^ w & 0x110 ^ (w + y) * 429);
            y ^= (y | z) ^ y & 0x2ec;
            // h ^ h is 0, so z becomes the negation of z ^ reverse(seed).
            z = (h ^ h) - (z ^ Integer.reverse(seed));
            // A null prefix counts as empty; a null key or value becomes "null" through
            // String.valueOf.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 6) + z ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 elements, visited from the last counted index down, into buckets 0..14,
     * storing each element xored with the current y.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int h = seed;
        int y = 0x27429cff ^ Integer.reverse(h);
        int n0 = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n0; i++) {
            int v = a[n0 - 1 - i];
            int t = (y | h) ^ y & 0x3ad;
            y += seed;
            int shift = y & 0x1f;
            h ^= Integer.rotateLeft(h, shift) + (seed + y) * 471;
            int u = t + (Integer.reverse(t) ^ t) ^ (y + h) * 891 - (Integer.lowestOneBit(h) ^ y);
            Integer.rotateLeft(y, shift);
            // u and h stay fixed in this loop, so four rounds add 4 * u * h to y, with wraparound.
            for (int k = 0; k < 4; k++) {
                y += u * h;
            }
            // Masking to non-negative before % 15 keeps bucket numbers in 0..14.
            int b = ((Integer.rotateLeft(u, 20) ^ h ^ y) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(b);
            // Lists are created the first time a bucket appears, so map order follows first
            // appearance, not bucket number.
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(b, lst); }
            lst.add(v ^ y);
        }
        return out;
    }

    /**
     * Digests up to 64 characters read from last to first into one printable character each, so
     * the output length equals n.
     */
    public String digestReversed(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int y = 658677235;
        int z = reversed ^ 0x27429df3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 1; k++) {
                if (y << (seed & 0x1f) >= h) {
                    z ^= z + ch;
                } else {
                    z = (h ^ y) - ((z | h) ^ h & 0x337);
                }
            }
            y = z - ch + (((y | z) ^ y & 0x2e1) - (y + y) * 195);
            z += (y >>> (seed & 0x1f)) - y * h;
            // Two bits of z at a position set by seed choose how z or h changes.
            int branch = z >>> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h += Integer.rotateLeft(y, seed & 0x1f) - h * h;
                    } else if (branch == 3) {
                        z -= y + h - Integer.rotateRight(z, seed & 0x1f);
                    } else {
                        z += seed * y ^ (z + y) * 835;
                    }
                } else {
                    z += (Integer.lowestOneBit(y) ^ h) - h * h;
                }
            } else {
                z -= z - z;
            }
            // Masking to 0..63 and adding 32 keeps each output character between space (32) and
            // '_' (95); a value of 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(y, 27) - z ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks whose concatenation is that
     * prefix; a null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658677324;
        int z = bits ^ 0x27429e4c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Rotating y right by h's low five bits and keeping two bits selects one of four
            // updates.
            int branch = Integer.rotateRight(y, h & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    y ^= Integer.highestOneBit(y) ^ z;
                } else if (branch != 2) {
                    if (branch != 3) {
                        h += z;
                    } else {
                        h -= y ^ ch;
                    }
                } else {
                    h -= (h | y) ^ h & 0x1e1 ^ y - z;
                }
            } else {
                h -= (seed + z) * 913 - Integer.rotateRight(y, y & 0x1f);
            }
            y -= z - seed;
            // Subtraction binds tighter than xor, so t = h ^ ((h + ch) * 463 - C), where C is z
            // with the 0x46 bits cleared.
            int t = h ^ (h + ch) * 463 - ((z | z) ^ z & 0x46);
            h = t ^ t * z + (y + z) * 963;
            z -= (y | z) ^ y & 0xd7;
            builder.append(ch);
            // A chunk ends after the current character when bits 1 and 2 of the mixed value are
            // both zero, so the state decides where chunks break.
            if (((Integer.rotateLeft(y, 14) + z ^ h) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last break become a final chunk; without this they would be
        // dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds at most 16 by 16 cells, each row read right to left and null rows skipped, into a
     * packed digest.
     */
    public long foldMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int y = 658676860;
        int z = reversed ^ 0x27429c7c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    int t = y + (((y | z) ^ y & 0x158) + (z >>> (z & 0x1f)));
                    int shift = h & 0x1f;
                    int u = z ^ z >> shift;
                    z = u + ((u | h) ^ u & 0x36c);
                    for (int k = 0; k < 2; k++) {
                        // z >>> (z & 0x1f) equals z exactly when z's low five bits are 0, since
                        // any nonzero shift changes a nonzero value.
                        if (z >>> (z & 0x1f) == z) {
                            t -= z << (v & 0x1f);
                        } else {
                            z -= t >>> (seed & 0x1f) ^ (h ^ seed);
                        }
                    }
                    h -= (t << (seed & 0x1f)) - (h << shift);
                    // Four rounds alternating y from h + z and h from y's bit count; y ends as the
                    // last round's value.
                    for (int k = 0; k < 4; k++) {
                        y = (h + z) * 873;
                        h += Integer.bitCount(y) ^ h;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 30) - z ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Tallies up to 64 characters, read from last to first, into 16 buckets; a null string counts
     * as empty.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int y = 658677156;
        int z = reversed ^ 0x27429da4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            y = (y - (Integer.rotateLeft(y, ch & 0x1f) + Integer.rotateLeft(y, seed & 0x1f))) * seed
                    ^ h * ch;
            z += Integer.reverse(h) ^ y;
            int t;
            // Signed comparison against the character code; the first branch updates y and builds
            // t from h, the other builds t from y and h.
            if ((Integer.reverse(y) ^ z) < ch) {
                y ^= (z + y) * 323 ^ ((h | seed) ^ h & 0x3d1);
                t = h + h ^ (seed + h) * 587;
            } else {
                t = (y + h) * 133 ^ (Integer.reverse(h) ^ y);
            }
            h += t;
            for (int k = 0; k < 2; k++) {
                h ^= Integer.reverse(y) ^ z;
            }
            // Each character adds 1 to 4 to one bucket in 0..15, chosen from the masked,
            // non-negative mixed value.
            counts[((Integer.rotateLeft(y, 9) + z ^ h) & 0x7fffffff) % 16] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one scrambled int per element, at most 32, with h, y and z carried between
     * elements.
     */
    public int[] transformInts(int[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677452;
        int z = reversed ^ 0x27429ecc;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y += Integer.lowestOneBit(y) ^ h ^ h + y;
            // h * seed equals h whenever h is 0, and for any h when seed is 1.
            if (h * seed == h) {
                h -= z - h;
            } else {
                z += (z + h) * 857;
            }
            int t = z - (Integer.rotateRight(z, seed & 0x1f) + (Integer.lowestOneBit(z) ^ z));
            z = t - (Integer.bitCount(t) ^ y);
            // Addition binds tighter than xor: h = (h ^ ((y ^ t) + (t + h))) + z * v.
            h = (h ^ (y ^ t) + (t + h)) + z * v;
            if ((Integer.bitCount(y) ^ y) != v) {
                z += y - v ^ Integer.rotateRight(h, z & 0x1f);
                h ^= z - seed - ((seed | y) ^ y & 0x233);
            } else {
                y -= ((y | v) ^ y & 0x102) + (z >>> (v & 0x1f));
            }
            // Each output is rotateLeft(y, 20) ^ h ^ z after this element's updates.
            out[i] = Integer.rotateLeft(y, 20) ^ h ^ z;
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order, skipping null rows, into a packed digest.
     */
    public long digestMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int y = 658677381;
        int z = reversed ^ 0x27429e85;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int t = z ^ (y + h ^ (h ^ seed));
                    int u = h + (y ^ seed ^ ((h | seed) ^ h & 0x2cf));
                    int w = Integer.bitCount(u) ^ u;
                    // lowestOneBit(t) ^ t clears t's lowest set bit before taking two bits: t = 3
                    // gives 2, so d = (t + u) * 23.
                    int branch = (Integer.lowestOneBit(t) ^ t) & 3;
                    int d;
                    if (branch != 0) {
                        if (branch != 1) {
                            d = (t + u) * 23;
                        } else {
                            t = w - seed;
                            d = u ^ w;
                        }
                    } else {
                        d = w + w;
                    }
                    z = t + d;
                    y = w + (seed ^ z);
                    h = u ^ (u + u) * 889;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 11) + z ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into non-empty chunks and returns them as an array; a null or
     * empty string gives an empty array.
     */
    public String[] splitToArray(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677068;
        int z = reversed ^ 0x27429d4c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per character; slots hold values derived from t and y that
            // are folded into h in order.
            int[] parts = new int[4];
            char ch = s.charAt(i);
            int t = z * y;
            parts[0] = t - y;
            parts[1] = Integer.lowestOneBit(ch) ^ y;
            parts[2] = (t + t) * 777;
            parts[3] = (t | t) ^ t & 0x17;
            for (int k = 0; k < 4; k++) {
                h = (h + parts[k]) * 663 + (y - t);
            }
            z = t ^ t << (y & 0x1f);
            // seed is subtracted once per round, so z ends 3 * seed below its value from the line
            // above.
            for (int k = 0; k < 3; k++) {
                z -= seed;
                y += (h | y) ^ h & 0x136;
            }
            y = y - h * z + (seed + h);
            builder.append(ch);
            // Breaks after a character when bit 0 of the mixed value is zero, so chunks here tend
            // to be shorter than in splitChunks.
            if (((Integer.rotateLeft(y, 11) + z ^ h) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Emits a sequence of packed longs whose length is count clamped to 0..64; count also seeds h,
     * so different counts give different sequences.
     */
    public List<Long> generateSequence(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int y = 658677259;
        int z = reversed ^ 0x27429e0b;
        List<Long> list = new ArrayList<Long>();
        // count -5 gives an empty list, 10 gives 10 entries and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                y -= Integer.bitCount(seed) ^ z;
            }
            int t = z ^ Integer.rotateLeft(y, seed & 0x1f);
            int u = h - (Integer.highestOneBit(h) ^ t ^ h * t);
            // The u terms cancel, so h becomes the loop index i on every pass.
            h = u - (u - i);
            int shift = y & 0x1f;
            if (Integer.rotateLeft(h, shift) <= 8) {
                h -= t + h + (y >>> (seed & 0x1f));
            } else {
                t ^= (y + y) * 53 + (y >> shift);
            }
            y = (y ^ h) + (y + y);
            z = t - ((h >>> (t & 0x1f)) - (y - seed));
            // Each entry packs the mixed value into the high word and y into the low word.
            list.add((long) (Integer.rotateLeft(y, 20) + z ^ h) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds at most 16 by 16 cells, rows read right to left and null rows skipped, into a packed
     * digest.
     */
    public long reduceMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677156;
        int z = reversed ^ 0x27429da4;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    int t = z + ((y | z) ^ y & 0x8d);
                    // Folds the byte-reversed cell value into u so the cell affects every later
                    // step.
                    int u = h - (h >>> (h & 0x1f) ^ (Integer.reverseBytes(v) ^ h));
                    // counts down 3, 2, 1, 0
                    for (int k = 3; k >= 0; k--) {
                        y ^= y >> (v & 0x1f);
                        // And binds tighter than xor: u = (u & 0x7e) ^ (u | k) ^ rotateLeft(y,
                        // seed & 0x1f), with k counting down from 3.
                        u = u & 0x7e ^ (u | k) ^ Integer.rotateLeft(y, seed & 0x1f);
                    }
                    h = u - (y << (seed & 0x1f));
                    y -= (h ^ y) - (seed ^ h);
                    // Addition binds tighter than xor, so z = t ^ (h + h).
                    z = t ^ h + h;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 22) - z ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one encoded int per element, at most 32, carrying h, y and z between elements.
     */
    public int[] encodeInts(int[] a) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658677491;
        int z = bits ^ 0x27429ef3;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int[] parts = new int[4];
            int t = z - ((seed | y) ^ y & 0x156 ^ Integer.rotateRight(y, z & 0x1f));
            parts[0] = y - t;
            parts[1] = (y | t) ^ y & 0xca;
            parts[2] = h << (seed & 0x1f);
            parts[3] = t * t;
            for (int k = 0; k < 4; k++) {
                // Four rounds fold t and each byte-reversed slot into h, in slot order.
                h ^= t + h + (Integer.reverseBytes(parts[k]) ^ h);
            }
            y ^= y - h;
            int u = h ^ Integer.lowestOneBit(t);
            // y - y is 0, so z simply becomes t.
            z = t + (y - y);
            h = u + (Integer.rotateLeft(u, seed & 0x1f) - (z + z) * 189);
            for (int k = 0; k < 1; k++) {
                // The product wraps, so large h can pass: h = 65536 gives h * h = 2^32, which
                // wraps to 0, below 14; negative products pass too.
                if (h * h < 14) {
                    z -= Integer.reverseBytes(seed) ^ z;
                } else {
                    z ^= (Integer.highestOneBit(y) ^ z) + (h ^ k);
                }
            }
            out[i] = Integer.rotateLeft(y, 8) - z ^ h;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters in order, one printable character each between 32 and 95; y
     * carries the state between characters.
     */
    public String digestForward(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        int y = 658677299;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // h ^ h is 0, so t = h ^ (seed * h).
            int t = h ^ seed * h + (h ^ h);
            int u = (y + y) * 75 + (Integer.bitCount(t) ^ y);
            // Shift binds tighter than xor: w = t ^ (u >> (u & 0x1f)).
            int w = t ^ u >> (u & 0x1f);
            y += w & 0x2fd ^ (ch | w);
            h = Integer.rotateRight(y, seed & 0x1f) ^ (Integer.reverse(seed) ^ y);
            builder.append((char) (((Integer.rotateLeft(y, 26) ^ h ^ u) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a running xor of per-element packed values, so out[i] combines elements 0..i and
     * out[i] ^ out[i-1] recovers element i's value.
     */
    public long[] runningXorDigest(int[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677207;
        int z = reversed ^ 0x27429dd7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h ^ h * v;
            // z stays fixed in this loop, so t is xored with highestOneBit(z) an odd number of
            // times (net once) and y ends as -(z * z).
            for (int k = 0; k < 3; k++) {
                t ^= Integer.highestOneBit(z);
                y = (t ^ t) - z * z;
            }
            int u = z - y * t;
            int w = t ^ (Integer.highestOneBit(v) ^ u);
            // Subtraction binds tighter than and, so the branch is (y - v) & 3.
            int branch = y - v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            w += y + w - (Integer.reverse(v) ^ u);
                        } else {
                            u += (u ^ v) + (y + v);
                        }
                    } else {
                        u += seed ^ u;
                    }
                } else {
                    w ^= (u ^ y) - (w ^ w);
                }
            } else {
                w ^= Integer.rotateLeft(w, seed & 0x1f);
            }
            h = w + (((y | u) ^ y & 0x295) + ((u | w) ^ u & 0x2c0));
            z = u ^ v * y + (y + u);
            // Xor is order-sensitive only through the state, and the accumulator keeps the prefix
            // of all values so far.
            acc ^= (long) (Integer.rotateLeft(y, 25) ^ h ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findLastMatch(int[] a, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int y = 658676697;
        int z = reversed ^ 0x27429bd9;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h ^= h + y ^ h * y;
            y += Integer.rotateLeft(h, z & 0x1f) - ((seed | y) ^ y & 0x17e);
            for (int k = 0; k < 1; k++) {
                if (y - k <= y) {
                    z ^= (z + y) * 451 + (z >>> (z & 0x1f));
                } else {
                    z = z - z + ((h | y) ^ h & 0x3f);
                }
            }
            // The element enters z shifted left by its own low five bits and xored with v ^ y.
            z = (z << (v & 0x1f) ^ (v ^ y)) - ((Integer.lowestOneBit(seed) ^ h) + (Integer.bitCount(h) ^ y));
            if ((Integer.rotateLeft(y, 7) + z ^ h) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order, skipping null rows, into a packed digest.
     */
    public long matrixChecksum(int[][] m) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677034;
        int z = reversed ^ 0x27429d2a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    // h is rotated by z's low five bits before each cell, so the state from
                    // earlier cells sets the rotation.
                    h = Integer.rotateLeft(h, z & 0x1f);
                    int t = seed * y + Integer.rotateLeft(h, y & 0x1f) ^ z;
                    y += t;
                    // Two rounds; t grows by seed ^ t and y absorbs a rotation of h set by t.
                    for (int k = 0; k < 2; k++) {
                        t += seed ^ t;
                        y ^= Integer.rotateRight(h, t & 0x1f);
                    }
                    z = t - ((t + h) * 969 - (Integer.lowestOneBit(y) ^ y));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 1) ^ h ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds at most 16 by 16 cells, rows read right to left and null rows skipped, into a packed
     * value.
     */
    public long matrixFingerprint(int[][] m) {
        int h = seed;
        int y = Integer.reverse(h) ^ 0x27429cc7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    int t = h + h;
                    // h changes only when h shifted right by t's low five bits exceeds the cell
                    // value, compared signed.
                    if (h >> (t & 0x1f) > v) {
                        int shift = h & 0x1f;
                        h -= (658676935 >> shift) + (t - (Integer.rotateLeft(658676935, shift) - (v + t) * 605) + h) * 647;
                    }
                    int u = h >> 7;
                    y = u - h * u;
                }
            }
        }
        // The low word is the fixed constant 658676935, so only the high 32 bits vary with the
        // input.
        return (long) (Integer.rotateLeft(658676935, 21) ^ h ^ y) << 32 ^ 658676935 & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 elements, then orders the results ascending, or descending when the flag
     * is set.
     */
    public int[] selectSorted(int[] a, boolean descending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677024;
        int z = reversed ^ 0x27429d20;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = z - (y << (y & 0x1f));
            y += y + y - (y ^ v);
            z = t - (Integer.reverse(v) ^ t);
            if (z >>> (seed & 0x1f) < v) {
                int u = h - ((y | z) ^ y & 0x195 ^ (Integer.reverse(z) ^ y));
                h = u ^ v + y - Integer.rotateLeft(u, y & 0x1f);
            } else {
                h += Integer.lowestOneBit(seed) ^ z ^ (Integer.bitCount(z) ^ z);
            }
            out[i] = Integer.rotateLeft(y, 14) + z ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass swaps the extreme remaining value into place, e.g.
            // ascending [5, 1, 3] becomes [1, 5, 3] and then [1, 3, 5].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best, so equal values
                // are not swapped with each other.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters read from last to first into printable characters between 32 and
     * 95.
     */
    public String encodeReversed(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658677306;
        int z = bits ^ 0x27429e3a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.lowestOneBit(h);
            for (int k = 0; k < 2; k++) {
                int t = seed ^ h;
                h = Integer.rotateRight(h, y & 0x1f) + t;
            }
            // The branch comes from h * h & 3; branch 0 leaves y and z unchanged.
            int branch = h * h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    z += y;
                } else {
                    y += h & 0x7a ^ (h | y);
                }
            }
            int rot = Integer.rotateLeft(y, y & 0x1f);
            h = rot + (Integer.rotateRight(rot, z & 0x1f) ^ (Integer.highestOneBit(y) ^ y));
            // The character sets the shift of z, so it enters y as z + (z << (ch & 0x1f)).
            y = y + z + (z << (ch & 0x1f));
            builder.append((char) (((Integer.rotateLeft(y, 7) + z ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Blends two ints through one fixed round; a, b and seed enter only through their xor.
     */
    public int blend(int a, int b) {
        int h = a ^ b ^ seed;
        int y = Integer.bitCount(h) ^ 0x27429caa;
        int t = h - ((h + 658676906) * 279 + (y >> (seed & 0x1f)));
        // t - t is 0, so the rotated value is the constant 867892166, turned left by y's low five
        // bits.
        int rot = Integer.rotateLeft(658676906 - (-209215260 + (t - t)), y & 0x1f);
        for (int k = 0; k < 1; k++) {
            y += (seed ^ rot) + (t - y);
            t *= rot;
        }
        // Addition binds tighter than xor: the result is t ^ (rotateLeft(rot, 21) + y).
        return t ^ Integer.rotateLeft(rot, 21) + y;
    }

    /**
     * Fuses two ints; a enters both through h and as the shift count, so swapping arguments
     * generally changes the result.
     */
    public int fuse(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677118;
        int shift = a & 0x1f;
        // Shift binds tighter than xor, so h << shift is computed before being xored with reversed
        // and the constant.
        int t = h + (Integer.reverseBytes(seed) ^ 0x27429d7e ^ (reversed ^ 0x27429d7e ^ h << shift) - a);
        int rot = Integer.rotateRight(658677118, shift);
        // The low two bits of t - seed pick which of t, y or rot changes.
        int branch = t - seed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t -= 658677118;
                } else {
                    y = rot + t;
                }
            } else {
                rot -= 658677118 * rot;
            }
        } else {
            t = (t + seed) * 49;
        }
        for (int k = 0; k < 3; k++) {
            rot = Integer.rotateLeft(y, seed & 0x1f) ^ t >>> (y & 0x1f);
        }
        // Addition binds tighter than xor: the result is t ^ (rotateLeft(y, 14) + rot).
        return t ^ Integer.rotateLeft(y, 14) + rot;
    }

    /**
     * Scrambles one int; z comes from the bit-reversed seed ^ a, and y from three rounds over z.
     */
    public int scrambleOne(int a) {
        int reversed = Integer.reverse(seed ^ a);
        int y = 658677183;
        int z = reversed ^ 0x27429dbf;
        Integer.rotateRight(z, 31);
        for (int k = 0; k < 3; k++) {
            y += Integer.reverse(z) ^ y ^ z - seed;
        }
        // rotateLeft(0, n) is always 0, so the result equals (a + z) ^ rotateLeft(y, 10).
        return a + z ^ Integer.rotateLeft(0, z & 0x1f) ^ Integer.rotateLeft(y, 10);
    }

    /**
     * Emits count clamped to 0..64 packed longs, mixing in a countdown from n - 1 to 0.
     */
    public List<Long> countdownSequence(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int y = 658676990;
        int z = reversed ^ 0x27429cfe;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // For n = 4 the values run 3, 2, 1, 0 across the passes.
            int rev = n - 1 - i;
            int t = z ^ ((y | z) ^ y & 0x1d8);
            for (int k = 0; k < 2; k++) {
                // Signed comparison of h - k with 23, so any negative h takes the first branch.
                if (h - k < 23) {
                    h ^= (y + h) * 379 ^ h - t;
                } else {
                    h ^= t;
                }
            }
            y += t - h;
            int branch = h >> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y -= (seed | t) ^ t & 0x93;
                        } else {
                            t ^= h - y - (h - t);
                        }
                    } else {
                        h += seed + h;
                    }
                } else {
                    y += h + rev - (y + y) * 899;
                }
            } else {
                h ^= t * h + (y ^ t);
            }
            // bitCount of the countdown enters z: rev 5 (binary 101) contributes 2.
            z = t - (Integer.bitCount(rev) ^ t);
            list.add((long) (Integer.rotateLeft(y, 22) - z ^ h) << 32 ^ y & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns running sums of per-element packed values; long addition wraps, so out[i] - out[i-1]
     * recovers element i's value modulo 2^64.
     */
    public long[] runningSumDigest(int[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677373;
        int z = reversed ^ 0x27429e7d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h + (z * y - (y + v) * 891);
            // Addition binds tighter than and, so the shift is (z + ((y - v) ^ ((t + v) * 57))) &
            // 0x1f.
            int shift = z + (y - v ^ (t + v) * 57) & 0x1f;
            if (Integer.rotateLeft(t, shift) >= v) {
                y = Integer.rotateRight(y, shift) + (t >>> (v & 0x1f));
                Integer.rotateRight(t, y & 0x1f);
            } else {
                t ^= Integer.rotateRight(t, v & 0x1f);
            }
            // (y | y) is y, and y ^ (y & 0x125) clears the 0x125 bits of y.
            int u = (y | y) ^ y & 0x125;
            z = u + y ^ u >> (seed & 0x1f);
            h = t ^ t * v - (z - v);
            // Each step adds the packed value for this element to the running total.
            acc += (long) (Integer.rotateLeft(y, 9) + z ^ h) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int locateMatch(int[] a, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int y = 658676689;
        int z = reversed ^ 0x27429bd1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int t = y - (a[i] + z) * 693;
            int u = (t & 0xb0 ^ (t | t)) - (h + z);
            for (int k = 0; k < 1; k++) {
                // Signed comparison of a wrapping product, so any negative (h + h) * 871 takes the
                // first branch.
                if ((h + h) * 871 < 2) {
                    h ^= (z + h) * 47 ^ z - u;
                } else {
                    z += Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            y = u + ((z >> (seed & 0x1f)) + z * h);
            if ((Integer.rotateLeft(y, 7) + z ^ h) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Splits the first 64 characters read from last to first, so each chunk holds reversed text:
     * "abc" could give ["cb", "a"].
     */
    public List<String> splitReversed(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677310;
        int z = reversed ^ 0x27429e3e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            z += (h | ch) ^ h & 0x2ad;
            int branch = (Integer.lowestOneBit(ch) ^ z) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y ^= Integer.rotateLeft(h, seed & 0x1f);
                    } else {
                        z -= z >> (z & 0x1f) ^ (y ^ h);
                    }
                } else {
                    z -= Integer.rotateRight(z, h & 0x1f);
                }
            } else {
                h -= h * h - (Integer.lowestOneBit(h) ^ y);
            }
            int t = y + (Integer.reverseBytes(z) ^ h);
            y = t ^ (Integer.lowestOneBit(t) ^ h ^ t * ch);
            builder.append(ch);
            // A chunk ends when bit 1 of the mixed value is zero; leftovers are added after the
            // loop.
            if (((Integer.rotateLeft(y, 11) ^ h ^ z) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns a running xor of per-element packed values; out[i] ^ out[i-1] recovers element i's
     * value.
     */
    public long[] chainedDigest(int[] a) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658677335;
        int z = bits ^ 0x27429e57;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int k = 0; k < 4; k++) {
                // y - k equals y only at k = 0, so the first round sets y to z * z and the other
                // three update h.
                if (y - k == y) {
                    y = z * z;
                } else {
                    h -= Integer.rotateLeft(y, seed & 0x1f) + (h + y) * 15;
                }
            }
            h = (z | (h ^ y) + Integer.rotateRight(y, h & 0x1f)) ^ z & 0x31c;
            z += Integer.rotateRight(z, seed & 0x1f) ^ (z ^ v);
            y += z - v - (y >>> (h & 0x1f));
            acc ^= (long) (Integer.rotateLeft(y, 7) - z ^ h) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int searchMatch(int[] a, int target) {
        int h = seed ^ target;
        Integer.reverseBytes(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int y = 658676912;
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.rotateLeft(y, y & 0x1f);
            int rot = Integer.rotateRight(h, seed & 0x1f);
            // Shift binds tighter than xor and looser than addition, so the sum is shifted by
            // seed's low five bits before xoring with h ^ seed.
            y = y + (((rot | seed) ^ rot & 0x3b4) - (y ^ rot)) << (seed & 0x1f) ^ (h ^ seed);
            int t = h + h;
            int branch = t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            rot += ((seed | rot) ^ rot & 0x14b) + (v + h);
                        } else {
                            rot -= (y | y) ^ y & 0x119 ^ t * 363;
                        }
                    } else {
                        rot += Integer.rotateLeft(h, y & 0x1f);
                    }
                } else {
                    h += h ^ y;
                }
            } else {
                rot = t;
            }
            h ^= Integer.bitCount(y) ^ y;
            // The comparison uses rot from this element's branch, so each branch changes which
            // elements can match.
            if ((Integer.rotateLeft(y, 2) ^ h ^ rot) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Hashes up to 64 characters in order; key and seed are xored into the starting h, so either
     * changes the result.
     */
    public int hashStringSeeded(String s, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int y = 658677263;
        int z = reversed ^ 0x27429e0f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                z -= (y | ch) ^ y & 0x292 ^ (h + z) * 735;
                // h - (h - y) is y, so h becomes y; the second inner round therefore reads h as y.
                h -= h - y;
            }
            int t = y + seed - (Integer.highestOneBit(z) ^ h);
            y = t + Integer.rotateLeft(t, t & 0x1f);
            // z is reset from h and seed after each character instead of accumulating.
            z = (seed + h) * 685;
        }
        return Integer.rotateLeft(y, 9) - z ^ h;
    }

    /**
     * Scrambles up to 32 elements, then orders them ascending, or descending when the flag is set.
     */
    public int[] insertionSorted(int[] a, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int y = 658676750;
        int z = reversed ^ 0x27429c0e;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = z + ((h + v) * 639 + (y + v));
            h = (t | y) ^ t & 0xe2;
            int u = t + (Integer.rotateRight(t, h & 0x1f) - (t - v));
            z = u - ((seed | u) ^ u & 0x165);
            Integer.rotateLeft(h, y & 0x1f);
            for (int k = 0; k < 4; k++) {
                h += (z + h) * 859 ^ (Integer.bitCount(h) ^ y);
            }
            y ^= (y + h) * 955;
            out[i] = Integer.rotateLeft(y, 2) - z ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: larger values shift right until current fits, e.g. ascending [3, 1,
            // 2] becomes [1, 3, 2] and then [1, 2, 3].
            int current = out[i];
            int j;
            // The strict comparison stops at equal values, so equal results keep their order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Scrambles up to 32 elements and sorts them with the same insertion sort as insertionSorted.
     */
    public int[] mixAndSort(int[] a, boolean descending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658676593;
        int z = reversed ^ 0x27429b71;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = ((z | h) ^ z & 0x2c2) - (z + y);
            // Two rounds with k = 2 then 1; y is reflected around h and h absorbs (y + k) * 193.
            for (int k = 2; k > 0; k--) {
                y = h - y;
                h ^= (y + k) * 193;
            }
            Integer.rotateRight(y, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds; each doubles h and flips the bit at seed's top set bit, with
                // wraparound.
                h += Integer.highestOneBit(seed) ^ h;
            }
            z = t - ((h << (v & 0x1f)) + (t >> (t & 0x1f))) - ((y + h) * 905 ^ y - h);
            out[i] = Integer.rotateLeft(y, 5) ^ h ^ z;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Hashes up to 64 positions counted from the end; key and seed are xored into the starting h.
     */
    public int hashStringReversed(String s, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658676832;
        int z = reversed ^ 0x27429c60;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            h += (y | z) ^ y & 0x1b1;
            int t = y ^ (Integer.reverseBytes(h) ^ h);
            if (z >> (seed & 0x1f) >= t) {
                int rot = Integer.rotateRight(h, h & 0x1f);
                z = (z - seed ^ rot ^ t) - seed;
            } else {
                h += h >> (z & 0x1f);
            }
            y = Integer.reverseBytes(z) ^ h;
            for (int k = 0; k < 3; k++) {
                // Each round picks one of two subtrahends by comparing h with bits 0x95 cleared
                // against y, signed.
                h -= ((h | h) ^ h & 0x95) >= y ? y * z ^ Integer.rotateRight(z, h & 0x1f)
                        : Integer.lowestOneBit(z) ^ z;
            }
            // h ^ h is 0, so z grows by h << (h & 0x1f).
            z += (h ^ h) + (h << (h & 0x1f));
        }
        return Integer.rotateLeft(y, 28) - z ^ h;
    }

    /**
     * Passes a through Hasher.mix on a new Hasher instance and then mixes that value with seed.
     */
    public int mixWithHasher(int a) {
        int x = new Hasher().mix(a);
        int h = seed ^ x;
        int r = Integer.reverseBytes(h) ^ 0x27429dbc;
        int t = h - r * x;
        int u = t + (t - x ^ (Integer.bitCount(658677180) ^ 0x27429dbc));
        // r ^ r is 0, so w is 0 and stays 0 here.
        int w = r ^ r;
        int acc = (658677180 + ((u | r) ^ u & 0x288) ^ u) + w;
        for (int k = 0; k < 3; k++) {
            // With w 0, this holds only at k = 0, so acc changes once and u changes on the last
            // two rounds.
            if (w >= k) {
                acc ^= (seed + acc) * 539 - ((acc | r) ^ acc & 0x229);
            } else {
                u += Integer.rotateLeft(acc, acc & 0x1f);
            }
        }
        int d = u - (Integer.rotateRight(acc, x & 0x1f) ^ u + r);
        return Integer.rotateLeft(acc, 19) ^ d ^ r;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order, skipping null rows, into a packed digest.
     */
    public long compressMatrix(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 658676534;
        int z = bits ^ 0x27429b36;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = m[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    z ^= (h ^ z) + (y ^ z);
                    int t = y ^ (Integer.highestOneBit(v) ^ z) + ((h | y) ^ h & 0xec);
                    for (int k = 0; k < 3; k++) {
                        // Each of the three rounds either folds the cell into h or xors z into t,
                        // depending on whether z rotated by its own low bits equals h.
                        if (Integer.rotateLeft(z, z & 0x1f) == h) {
                            h -= Integer.reverseBytes(v) ^ h ^ t * z;
                        } else {
                            t ^= z;
                        }
                    }
                    int u = (seed + z) * 731;
                    // The cell's low five bits set the rotation of t before it is xored with u.
                    y = Integer.rotateLeft(t, v & 0x1f) ^ u;
                    int shifted = h >> (seed & 0x1f);
                    h -= Integer.lowestOneBit(v) ^ z ^ shifted;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 28) - z ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Merges two ints; the four opening rounds use only h, y and z, and a reenters later through w
     * and a rotation.
     */
    public int mergeTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int y = 658677140;
        int z = bits ^ 0x27429d94;
        for (int k = 0; k < 4; k++) {
            h -= z * y;
            y -= Integer.lowestOneBit(y) ^ z;
        }
        int[] parts = new int[4];
        int t = seed ^ y;
        int shift = h & 0x1f;
        int u = t ^ Integer.rotateLeft(y, shift);
        int w = u & 0x270 ^ (u | a);
        int p = seed * h;
        // Shift binds tighter than xor: q = p ^ (w >> (p & 0x1f)).
        int q = p ^ w >> (p & 0x1f);
        parts[0] = h + w;
        parts[1] = Integer.rotateLeft(q, a & 0x1f);
        parts[2] = h >>> shift;
        parts[3] = (seed | q) ^ q & 0x132;
        // Four rounds fold the bit count of each slot into h, in slot order.
        for (int k = 0; k < 4; k++) {
            h ^= w - h - (Integer.bitCount(parts[k]) ^ q);
        }
        return Integer.rotateLeft(q, 31) ^ h ^ w;
    }

    /**
     * Encodes up to 64 characters in order into printable characters between 32 and 95.
     */
    public String encodeForward(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677497;
        int z = reversed ^ 0x27429ef9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - ch - (Integer.bitCount(h) ^ z);
            int u = z - (t + t) + (y - ch);
            h = Integer.rotateRight(u, y & 0x1f) - u * ch;
            z = (y + h) * 815;
            // Three rounds multiply y by z and remix h from seed and y, so y grows by a factor of
            // z cubed modulo 2^32.
            for (int k = 0; k < 3; k++) {
                y *= z;
                h = h * seed ^ y >>> (z & 0x1f);
            }
            builder.append((char) (((Integer.rotateLeft(y, 21) + z ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 32 longs in index order into a packed digest; each long is reduced to 32 bits
     * first.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int y = 658677453;
        int z = reversed ^ 0x27429ecd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int v = (int) (l ^ l >>> 32);
            int t = z + ((z | seed) ^ z & 0x3ab);
            int u = t - ((t | v) ^ t & 0x13a);
            // Only an exact rotated value of 16 takes the else branch, which adds seed + h to y.
            if (Integer.rotateRight(u, seed & 0x1f) != 16) {
                h = h - Integer.rotateLeft(u, u & 0x1f) ^ (u ^ y) - (u + v) * 823;
            } else {
                y += seed + h - (h - h);
            }
            int w = u ^ u - y;
            z = w - (w + v) * 427;
            h -= Integer.rotateRight(y, v & 0x1f);
            // The branch uses the low two bits of (y + h) * 77 to choose one of three updates.
            int branch = (y + h) * 77 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y ^= (Integer.highestOneBit(seed) ^ y) + (Integer.reverse(z) ^ y);
                } else {
                    y -= (v | z) ^ z & 0x271 ^ (seed + z) * 973;
                }
            } else {
                z = seed ^ h;
            }
        }
        return (long) (Integer.rotateLeft(y, 12) + z ^ h) << 32 ^ y & 0xffffffffL;
    }
}
