/*
 * Provides seeded mixers that turn ints, strings, byte and double arrays, int matrices and string
 * maps into int or long hashes, bucket maps, sorted arrays of derived values and lists of
 * generated longs. Every method except the constructor copies the public seed into locals at
 * entry, runs its own chain of rotations, XORs, multiplies and branches, and assigns no field, so
 * calls may come in any order; seed is the only shared state, and its value at call time changes
 * every result. Array inputs are capped at 32 elements, strings at 64 characters, generated lists
 * at 64 values and matrices at 16 by 16, with null arrays, strings and maps treated as empty.
 * Locals carry state from one element to the next, so each output element also depends on the
 * elements processed before it.
 */
package hashing13;

import app.hash82.HashMixer4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 數字雜湊類別。
 */
public final class IntHasher {
    public final long baseKey;
    /**
     * Read at entry by every method and assigned by none of them; a caller may reassign it, and
     * every later call then works from the new value.
     */
    public int seed = 935813; // 預設種子

    /**
     * Only baseKey is set here; seed keeps its field initializer value.
     */
    public IntHasher() {
        baseKey = 535901354L;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 4, walking from the last of those values
     * back to the first. Each value advances the running state (local, v, w) and is folded into w
     * before the key is taken, so the same number can land in different buckets depending on what
     * came before it. The LinkedHashMap lists buckets in the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
        int local = seed;
        int v = 535901578;
        int w = Integer.reverse(local) ^ 0x1ff1358a;
        // A null array gives zero iterations and an empty map; with 40 elements, amount is 32 and
        // indices 32 to 39 are never read.
        int amount = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < amount; i++) {
            // Index amount - 1 - i reverses the walk: with amount 3 the reads go 2, 1, 0.
            int value = values[amount - 1 - i];
            for (int r = 0; r < 2; r++) {
                if ((w + v) * 771 == local) {
                    w = local >>> (w & 31);
                } else {
                    local = local ^ (Integer.highestOneBit(local) ^ local);
                }
            }
            if (((local | w) ^ (local & 842)) != local) {
                local ^= Integer.rotateRight(v, seed & 31) + (w ^ local);
                v = w * local;
            } else {
                w -= (local + local) * 487;
            }
            int t = w - (v + w - (local >>> (seed & 31)));
            int mixed = t ^ v * t;
            w = mixed + ((Integer.lowestOneBit(value) ^ mixed) + ((v | value) ^ (v & 432)));
            // Masking off the sign bit keeps key non-negative, so key % 5 lies in 0..4; key 13
            // gives bucket 3. A negative key would give a negative remainder instead.
            int key = (Integer.rotateLeft(v, 10) ^ local ^ w) & 0x7fffffff;
            int bucket = key % 5;
            // Lists are created on first use, so only buckets that receive at least one value
            // appear in the map.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored entry is value XOR the updated w, so the lists do not hold the inputs
            // themselves.
            list.add(value ^ w);
        }
        return out;
    }

    /**
     * Combines a and b with the seed into one int. They first enter together as b ^ a ^ seed, but
     * a also enters on its own several times afterwards, so swapping the arguments can change the
     * result. A test of u - w against w picks one of two ways to set r, then three rounds rework r
     * or u before the final rotate, add and XOR.
     */
    public int mixPair(int a, int b) {
        int seedCopy = seed;
        int x = b ^ a ^ seedCopy;
        int v = Integer.reverse(x) ^ 0x1ff136dd;
        int w = v + (v + a);
        int u = w + a - 535901917;
        int n = x - x - (w ^ u);
        int r;
        if (u - w <= w) {
            u -= (u | a) ^ (u & 508);
            r = Integer.reverse(w) ^ n ^ n * n;
        } else {
            r = w - (w - a - Integer.rotateRight(u, n & 31));
        }
        int loops = 3;
        // The body runs exactly three times as loops counts 3, 2, 1; each round either recomputes
        // r from u or advances u.
        do {
            if (((u | u) ^ (u & 797)) != n) {
                int d = u + u;
                r = d - (d * 455);
            } else {
                u = u + ((n + n) * 703) - (n ^ u);
            }
        } while (--loops > 0);
        // Subtraction and shift both bind tighter than XOR, so the bracket is (n - a) ^ (r >>>
        // (seedCopy & 31)).
        int mix = r - (n - a ^ r >>> (seedCopy & 31));
        int rot = Integer.rotateLeft(u, 18);
        return (rot + mix) ^ n;
    }

    /**
     * Builds one derived int per input element (up to 32) and returns those derived values sorted,
     * not the inputs. Each element enters only through its bit count, mixed with state carried
     * from earlier elements, so the value at position i depends on every earlier element too. The
     * sort runs on the new array; the caller's array is only read.
     */
    public int[] sortIntsSelection(int[] data, boolean descending) {
        int state = seed;
        int amount = data == null ? 0 : Math.min(data.length, 32);
        int w = Integer.reverse(state) ^ 0x1ff136a2;
        int v = 535901858;
        int[] out = new int[amount];
        for (int i = 0; i < amount; i++) {
            int x = data[i];
            int bits = Integer.bitCount(x);
            int t = v + ((bits ^ v) + w * v);
            int dbl = state + state;
            int quad = dbl + dbl;
            t = t - (quad * 461);
            state = (state << (dbl & 31)) ^ (dbl - t);
            // Four rounds with k going 4, 3, 2, 1; k enters both the test and the XOR into state.
            int k = 4;
            do {
                if (((dbl | k) ^ (dbl & 946)) > state) {
                    t -= (dbl | t) ^ (dbl & 983);
                } else {
                    state = state ^ (dbl ^ k);
                }
            } while (--k > 0);
            if ((t ^ state) >= t) {
                v = t + Integer.rotateLeft(state, seed & 31);
                state += dbl;
            } else {
                v = state >>> (seed & 31);
            }
            w = dbl ^ quad * 561 + (v + state);
            int rot = Integer.rotateLeft(v, 8);
            out[i] = (rot + w) ^ state;
        }
        // selection sort
        for (int i = 0; i < amount; i++) {
            // Each pass finds the extreme of out[i..amount-1] (smallest when ascending, largest
            // when descending) and swaps it into position i. The comparison is strict, so among
            // equal values the first one found stays chosen. This costs amount * (amount - 1) / 2
            // comparisons, 496 for 32 elements.
            int idx = i;
            for (int j = i + 1; j < amount; j++) {
                boolean cond = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cond) idx = j;
            }
            // When idx equals i the swap writes the same value back and nothing changes.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters of s over three bins, reading index n - 1 back to 0, and returns
     * the per-bin totals. Each character advances the state; the bin is the masked state modulo 3
     * and the amount added is (w & 3) + 1, so each character adds 1 to 4 and the bins together
     * hold between n and 4n. For "abc" the total is 3 to 12; null or empty s returns {0, 0, 0}.
     */
    public int[] stringToTriBins(String s) {
        int local = seed;
        int w = Integer.reverse(local) ^ 0x1ff1355a;
        int v = 535901530;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        // 3 buckets
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            // Since + binds tighter than ^, this is (w + v * v) XOR (((local | c) ^ (local & 591))
            // + (local << (local & 31))).
            w = w + (v * v) ^ ((local | c) ^ (local & 591)) + (local << (local & 31));
            int t = (w | w) ^ (w & 945);
            int k = 3;
            do {
                if ((local << (local & 31)) < t) {
                    local ^= seed ^ t;
                } else {
                    t = t ^ k ^ (Integer.highestOneBit(seed) ^ w);
                }
            } while (--k > 0);
            v = t ^ (local ^ local) - ((t | t) ^ (t & 215));
            int key = (Integer.rotateLeft(v, 25) ^ local ^ w) & 0x7fffffff;
            // key is non-negative after the mask, so idx is 0, 1 or 2 and always a valid index
            // into bins.
            int idx = key % 3;
            int inc = (w & 3) + 1;
            bins[idx] = bins[idx] + inc;
        }
        return bins;
    }

    /**
     * Hashes up to the first 64 characters of s in forward order, starting from seedVal ^ seed, so
     * the same text under two seedVal values follows two different state chains. A null string
     * hashes like the empty string: the loop is skipped and the result comes from the initial
     * state alone.
     */
    public int hashStringWithSeed(String s, int seedVal) {
        int local = seedVal ^ seed;
        int w = Integer.bitCount(local) ^ 0x1ff13765;
        int v = 535902053;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            v = Integer.rotateLeft(v, w & 31) ^ (((w | w) ^ (w & 724)) + (w + c));
            // local + local is 2 * local with int wraparound, so overflow can flip its sign; below
            // 29 the character-dependent rotation of v runs instead of the update of local and w.
            if ((local + local) >= 29) {
                local = local + (w * seed);
                w = local ^ seed;
            } else {
                v = v + seed + Integer.rotateRight(v, c & 31);
            }
            int rot = Integer.reverseBytes(w);
            // XOR-ing local with itself cancels, so local ends equal to the byte-reversed w of
            // this round.
            local = local ^ (local ^ rot);
        }
        return (Integer.rotateLeft(v, 23) - w) ^ local;
    }

    /**
     * Produces min(64, max(0, count)) longs, and count is also XORed into the starting state, so
     * it changes the values as well as how many there are. idx runs from n - 1 down to 0 and feeds
     * the state; a zero or negative count gives an empty list.
     */
    public List<Long> generateLongsA(int count) {
        int local = seed ^ count;
        int len = 64;
        int v = 535901681;
        int w = Integer.reverseBytes(local) ^ 0x1ff135f1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(len, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int index = (n - 1 - i);
            int r = 0;
            do {
                // With int wraparound, local + v == local holds exactly when v is 0; otherwise the
                // else branch rewrites local. The body runs twice, for r = 0 and r = 1.
                if (local + v == local) {
                    v = v - ((local + index) * 93);
                } else {
                    local = ((local & 765) ^ (local | r)) + Integer.rotateLeft(v, v & 31);
                }
            } while (++r < 2);
            int t = ((w & 243) ^ (w | seed)) - Integer.rotateRight(v, seed & 31);
            local = v + v;
            w = t + (v - index);
            int u = v - (Integer.rotateRight(w, seed & 31) + (v + local) * 149);
            v = u ^ (Integer.reverseBytes(u) ^ local);
            int rot = Integer.rotateLeft(v, 29);
            // The cast to long comes before the shift, so all 32 bits move up; an int shifted by
            // 32 would use distance 32 & 31 = 0.
            long hi = (long) ((rot + w) ^ local) << 32;
            // The mask stops sign extension: for v = -1, (long) v is all ones and would overwrite
            // the high half, while v & 0xffffffffL is 0x00000000ffffffff.
            out.add(hi ^ (v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns sorted derived values rather than the inputs: each of up to 32 elements is XORed
     * with local and added to t, whose rounds carry state from earlier elements, then the new
     * array is selection-sorted. local is never reassigned here, so it equals seed for every
     * element.
     */
    public int[] sortIntsSelectionMixed(int[] data, boolean descending) {
        int local = seed;
        int v = 535901875;
        int w = Integer.reverseBytes(local) ^ 0x1ff136b3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int bits = data[i];
            int t = v ^ Integer.rotateRight(v, v & 31) - ((local | local) ^ (local & 993));
            int k = 3;
            // Three rounds with k = 3, 2, 1; k only sets the rotation distance of w.
            do {
                int u = t + local * t;
                t = u - (((u | w) ^ (u & 656)) + Integer.rotateRight(w, k & 31));
            } while (--k > 0);
            w = w ^ ((w >>> (t & 31)) - (w >> (seed & 31)));
            v = t + (bits ^ local);
            int rot = Integer.rotateLeft(v, 23);
            out[i] = (rot - w) ^ local;
        }
        // selection sort simple
        for (int i = 0; i < n; i++) {
            // Same strict-comparison selection pass as in sortIntsSelection: the extreme of the
            // unsorted tail is swapped into position i.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cond) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Generates up to 64 longs from a state started at seed ^ count, with idx going from n - 1
     * down to 0. Each round derives r3, t and u from v and local, picks one of two updates of
     * local, runs four more rounds on local, then sets v and w; the long holds ((rotateLeft(v, 15)
     * + w) ^ local) high and v low.
     */
    public List<Long> generateLongsB(int count) {
        int local = seed ^ count;
        int w = Integer.reverseBytes(local) ^ 0x1ff13885;
        int v = 535902341;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = (n - 1 - i);
            int r3 = Integer.rotateLeft(v, local & 31);
            int t = w - (v ^ r3);
            int u = v ^ (r3 * r3);
            // (u | u) ^ (u & 96) is u with bits 5 and 6 cleared, compared with 18 as a signed int,
            // so any negative u takes this branch.
            if (((u | u) ^ (u & 96)) < 18) {
                u ^= Integer.rotateRight(r3, idx & 31);
                local = r3 - (u - seed + (Integer.reverse(idx) ^ t));
            } else {
                local = r3 - (idx * t);
            }
            int k = 4;
            // while (k-- > 0) starting at 4 runs four times.
            while (k-- > 0) {
                // t ^ t is 0, so this branch is taken only when u is 0.
                if ((t ^ t) == u) {
                    local = u >> (local & 31);
                } else {
                    local ^= (local ^ u) + (u + local);
                }
            }
            v = u - ((t | local) ^ (t & 281));
            w = t - (t * seed + ((seed | v) ^ (v & 564)));
            int rotv = Integer.rotateLeft(v, 15);
            long part = (long) ((rotv + w) ^ local) << 32;
            out.add(part ^ (v & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies every entry of m, with no 32-entry cap, into a new LinkedHashMap keyed by prefix +
     * original key + a hex suffix from the running state; values are copied as strings. The suffix
     * depends on the key's hashCode and on all entries visited before it, so it follows m's
     * iteration order: the same entries in another order can get different suffixes. A null map
     * gives an empty result and a null prefix acts as empty.
     */
    public Map<String, String> rekeyStringMap(Map<String, String> m, String prefix) {
        int local = seed;
        int w = Integer.reverseBytes(local) ^ 0x1ff135c5;
        int v = 535901637;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into the text "null", so hashCode is always called
            // on a string.
            String k = String.valueOf(e.getKey());
            int sh = k.hashCode();
            int t = v - local + ((local | sh) ^ (local & 120));
            local ^= Integer.rotateLeft(w, seed & 31) + (t + local) * 751;
            int vshift = local & 31;
            int u = t + ((t + sh) * 705 - (w << vshift));
            v = u ^ (seed ^ local) - (u >>> vshift);
            if (Integer.rotateRight(local, v & 31) == w) {
                local -= (local | v) ^ (local & 805);
                w -= w + w + (local >>> (sh & 31));
            } else {
                w = w + (Integer.reverse(seed) ^ local);
            }
            int loops = 4;
            do {
                int inner = Integer.reverse(sh) ^ v ^ local * sh;
                w = inner ^ (Integer.bitCount(inner) ^ inner) + (Integer.lowestOneBit(seed) ^ local);
            } while (--loops > 0);
            // Precedence makes the suffix (rotateLeft(v, 26) + w) ^ local. Integer.toHexString
            // prints it unsigned in lowercase without leading zeros, 1 to 8 characters, so -1
            // becomes ffffffff.
            String newKey = pref + k
                + Integer.toHexString(Integer.rotateLeft(v, 26) + w ^ local);
            // If two entries build the same new key, put keeps the later value at the earlier
            // key's position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a and b with the seed into one int. a and b reach the result through inputMix, its bit
     * count and a's own terms in v.
     */
    public int mixIntsA(int a, int b) {
        int inputMix = b ^ a ^ seed;
        int w = Integer.bitCount(inputMix) ^ 0x1ff134eb;
        int u = (inputMix * w);
        int v = w + ((w | a) ^ (w & 285));
        // sel depends only on seed, so for a fixed seed every call takes the same branch: 0 sets v
        // from reversed a, 1 reworks v, 2 and 3 rework u.
        int sel = (Integer.highestOneBit(seed) ^ 0x1ff134eb) & 3;
        if (sel != 0) {
            if (sel != 1) {
                u = u - (seed ^ v);
            } else {
                v = v ^ Integer.rotateLeft(0x1ff134eb, seed & 31) + (Integer.bitCount(u) ^ u);
            }
        } else {
            v = 0x1ff134eb ^ Integer.reverse(a);
        }
        u = u ^ (-1715546190 + (Integer.reverseBytes(seed) ^ 0x1ff134eb));
        v = v - ((seed | u) ^ (u & 329) ^ (u ^ u));
        int r = u ^ Integer.rotateLeft(0x1ff134eb, 26);
        return r ^ v;
    }

    /**
     * Mixes a and b with the seed: the single-pass do-while folds u, seed's bit count and w - a
     * into inputMix, then p, v and r are derived and one of four adjustments runs before the final
     * XOR chain.
     */
    public int mixIntsB(int a, int b) {
        int inputMix = b ^ a ^ seed;
        int w = Integer.reverse(inputMix) ^ 0x1ff13839;
        int u = 535902265;
        int loops = 1;
        do {
            inputMix ^= u ^ Integer.bitCount(seed) ^ (w - a);
            u = w ^ inputMix;
        } while (--loops > 0);
        int p = inputMix ^ (seed ^ w);
        int v = w + (Integer.rotateLeft(w, u & 31) ^ (seed + p));
        int r = (p + Integer.rotateRight(u, v & 31) ^ v) - Integer.rotateLeft(u, seed & 31);
        // The low two bits of r + v choose: 0 adds seed ^ u to u, 1 rescales r by v, 2 advances u,
        // 3 advances v.
        int sel = (r + v) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    v = v + (a ^ u ^ (r - v));
                } else {
                    u = u + ((u + v) * 369 + (r - seed));
                }
            } else {
                r = r - (r * v);
            }
        } else {
            u = u + (seed ^ u);
        }
        return r ^ u ^ (seed ^ v) ^ r ^ (Integer.rotateLeft(u, 26) - v);
    }

    /**
     * Scrambles one int under the seed. The first branch compares dbl * 553, with wraparound,
     * against x as signed ints; then four cases rework u or w before the result combines u, v, w
     * and x.
     */
    public int scrambleInt(int x) {
        int local = seed ^ x;
        int w = Integer.reverse(local) ^ 0x1ff13715;
        int v = 535901973 - (Integer.lowestOneBit(seed) ^ w);
        int dbl = w + w;
        int u;
        if (dbl * 553 < x) {
            u = local ^ (w >>> (local & 31));
            v = (v ^ Integer.highestOneBit(u)) + dbl * 37;
        } else {
            u = local ^ (w + x);
        }
        int shift = v & 31;
        // The low two bits of w rotated right by v & 31 choose: 0 XORs seed and u into w, 1
        // adjusts u, 2 and 3 rework w in two different ways.
        int t = Integer.rotateRight(w, shift) & 3;
        if (t != 0) {
            if (t != 1) {
                if (t != 2) {
                    w = w + (Integer.rotateLeft(w, u & 31) + (u + x));
                } else {
                    w = w ^ (u - v - u * w);
                }
            } else {
                u = u - ((v + x) ^ Integer.rotateRight(w, seed & 31));
            }
        } else {
            w = w ^ (seed ^ u ^ (v ^ v));
        }
        int mixed = u - (Integer.rotateLeft(v, shift) ^ ((v | x) ^ (v & 942)));
        return mixed ^ ((w << shift) - (mixed - x)) ^ Integer.rotateLeft(v, 21) ^ w;
    }

    /**
     * Sorts up to 32 values in forward order into buckets 0 to 15, storing value ^ w in each list.
     * value enters the state through t * value on one branch and through the update of local, so
     * each element's bucket depends on all earlier elements as well. The LinkedHashMap lists
     * buckets in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] values) {
        int local = seed;
        int w = Integer.reverseBytes(local) ^ 0x1ff137a6;
        int v = 535902118;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = (v + v) * 107 + (w + seed);
            int shift = local & 31;
            int u = v - Integer.rotateRight(local, shift);
            int q;
            // Compares a rotation of u with u itself as signed ints; only when the rotated form is
            // larger does value enter u through t * value.
            if (Integer.rotateLeft(u, seed & 31) > u) {
                u += t * value;
                q = Integer.rotateRight(t, shift) - Integer.rotateRight(t, u & 31);
            } else {
                q = local << (seed & 31);
            }
            int d = u - q;
            w = ((local | t) ^ (local & 53)) - ((local | local) ^ (local & 404)) + t;
            local = local - (w - value - (w + seed));
            v = d + ((local - d) ^ (seed ^ local));
            // Precedence gives ((rotateLeft(v, 7) - w) ^ local); the sign mask keeps key
            // non-negative, so key % 16 is 0..15, and key 35 gives bucket 3.
            int key = (Integer.rotateLeft(v, 7) - w ^ local) & 0x7fffffff;
            int bucket = key % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(value ^ w);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged int matrix into one long, cell by
     * cell and row by row. Null rows are skipped and short rows add only their own cells, so a
     * null matrix and an all-null matrix both return the hash of the initial state. The result
     * holds ((rotateLeft(w, 15) + v) ^ local) in the high 32 bits and w in the low 32 bits.
     */
    public long hashMatrix(int[][] m) {
        int local = seed;
        int v = Integer.bitCount(local) ^ 0x1ff136fe;
        int w = 535901950;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                int t = Integer.bitCount(w) ^ w;
                // The cell's low five bits set the shift used both for v here and for w << shift
                // below.
                int shift = val & 31;
                int p = local ^ (t - (v >>> shift));
                int q = p + (Integer.reverse(seed) ^ p);
                local = q - ((v * v) ^ Integer.rotateRight(v, q & 31));
                int r = Integer.bitCount(local) ^ v;
                w = w - (Integer.rotateLeft(w, v & 31) ^ r);
                int tt = (val + w) * 495;
                // A signed comparison against 28 chooses between shifting w into v and reducing
                // local, or setting v from tt.
                if (((local | tt) ^ (local & 936)) > 28) {
                    v = w << shift;
                    local = local - (v ^ w);
                } else {
                    v = tt - (seed + w);
                }
            }
        }
        int mix = Integer.rotateLeft(w, 15);
        int combined = (mix + v) ^ local;
        // Masking w stops a negative w from filling the high half with ones.
        return ((long) combined << 32) ^ (w & 0xffffffffL);
    }

    /**
     * Hashes up to 64 characters of s from index n - 1 back to 0, starting from seedVal ^ seed.
     * Each character goes into w, local steps down by v, a test on local picks one of two updates,
     * and (v + seed) & 3 selects one of four changes; v then becomes v + (v + w) * 65.
     */
    public int hashStringMixed(String s, int seedVal) {
        int local = seedVal ^ seed;
        int w = Integer.bitCount(local) ^ 0x1ff13685;
        int v = 535901829;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            w = w ^ local ^ (v - ch);
            local = local - (v);
            // With int wraparound this holds only when local equals v + 1.
            if ((local - 1) == v) {
                v = v ^ ((w >> (w & 31)) + (w - seed));
            } else {
                w = w + ((w + 1) * 549);
            }
            int cond = (v + seed) & 3;
            if (cond != 0) {
                if (cond != 1) {
                    if (cond != 2) {
                        local = local ^ ((seed | v) ^ (v & 115));
                    } else {
                        local = local ^ ((w + v) ^ Integer.rotateLeft(w, w & 31));
                    }
                } else {
                    v = Integer.reverse(v) ^ w ^ local * w;
                }
            } else {
                local = local - ((Integer.rotateRight(local, local & 31)) ^ ((seed | local) ^ (local & 160)));
            }
            v = v + ((v - v) + ((v + w) * 65));
        }
        return (Integer.rotateLeft(v, 9) ^ local) ^ w;
    }

    /**
     * Returns a same-length array (up to 32) where each input is multiplied by a state-derived
     * scale of 1 to 128 and divided by 1 + |w|. Only the low 32 bits of each double's IEEE bit
     * pattern feed the state, so 1.0 and 2.0, whose patterns differ only in the high word, add the
     * same bits. NaN and infinite inputs follow IEEE arithmetic through the multiply and divide.
     */
    public double[] scaleDoubles(double[] v) {
        int local = seed;
        int w = Integer.bitCount(local) ^ 0x1ff134b7;
        int u = 535901367;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps the low 32 bits of the 64-bit pattern.
            int bits = (int) Double.doubleToLongBits(v[i]);
            local = local + (Integer.bitCount(bits) ^ u ^ (local + u));
            u = u + (Integer.rotateLeft(w, bits & 31) + (w ^ w));
            int t;
            int branch = local ^ seed;
            // Signed test: any negative branch value also takes the first path.
            if (branch <= 15) {
                u = u + (u - w);
                t = (u - bits) ^ Integer.rotateLeft(w, seed & 31);
            } else {
                t = (w + u) * 47 + (Integer.highestOneBit(w) ^ w);
            }
            int q = w + t;
            w = q - (local >> (q & 31));
            int magMix = (Integer.rotateLeft(u, 12) + w) ^ local;
            int scale = (magMix & 127) + 1; // never zero
            // Converting w to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
            // and denom is at least 1, so there is no division by zero. Example: scale 1 and w =
            // -3 give denom 4, turning 8.0 into 2.0.
            double denom = 1.0 + Math.abs((double) w);
            out[i] = (v[i] * (double) scale) / denom;
        }
        return out;
    }

    /**
     * Fills an array of min(32, length) ints from the running state, one per position, and sorts
     * it with insertion sort. A null array gives an empty result.
     */
    public int[] sortIntsInsertion(int[] src, boolean descending) {
        int local = seed;
        int w = Integer.bitCount(local) ^ 0x1ff1380a;
        int v = 535902218;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            int t = w - ((Integer.reverseBytes(local) ^ local) + ((v | w) ^ (v & 309)));
            // Two rounds, k = 2 then 1; k enters the equality test on v.
            int k = 2;
            do {
                if (((v | k) ^ (v & 170)) == 4) {
                    local = local - (v * t);
                } else {
                    local = local ^ (t ^ local);
                }
            } while (--k > 0);
            v = v - (Integer.bitCount(seed) ^ local);
            int u = t ^ local * local + (local + v);
            w = u + (Integer.rotateRight(v, u & 31) - ((v | u) ^ (v & 263)));
            out[i] = Integer.rotateLeft(v, 1) ^ local ^ w;
        }
        // insertion sort (stable)
        for (int i = 1; i < n; i++) {
            // out[0..i-1] is already sorted; key moves left past every larger element (smaller
            // when descending). The strict comparison stops at equal values, so equal keys keep
            // their order. Ascending {5, 9, 7} at i = 2: 9 shifts right, 5 stops the scan, giving
            // {5, 7, 9}.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by shifting, or i itself when nothing moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns an array of min(32, length) ints from the running state, one per position: three
     * rounds update w and local, four rounds update t or u, then v, local and w are set for the
     * next element.
     */
    public int[] transformIntsA(int[] values) {
        int local = seed;
        int w = Integer.reverseBytes(local) ^ 0x1ff13620;
        int v = 535901728;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int k = 3;
            do {
                w = w - (v - local + ((v | local) ^ (v & 830)));
                local = local - (v >> (local & 31));
            } while (--k > 0);
            int t = w ^ (v >>> (v & 31)) + ((v | w) ^ (w & 773));
            int u = ((t | t) ^ (t & 927)) - (Integer.lowestOneBit(seed) ^ local);
            k = 4;
            do {
                if ((local + local) * 645 > u) {
                    t = t - (((local | t) ^ (local & 197)) - ((u | t) ^ (u & 409)));
                } else {
                    u = u ^ (u * t ^ (local - t));
                }
            } while (--k > 0);
            v = u ^ (u - t);
            // XOR cancels local, so local becomes its own bit count, a value from 0 to 32.
            local = local ^ (Integer.bitCount(local) ^ local);
            w = t - (seed ^ t);
            int rot = Integer.rotateLeft(v, 6);
            out[i] = (rot - w) ^ local;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into p, r and s, pads |a| and |b| with the low bytes of r and s, runs
     * Euclid's algorithm, and XORs the gcd with r, rotateLeft(s, 21) and p to form the long.
     */
    public long hashPairLong(int a, int b) {
        int local = seed;
        int x = (a ^ b) ^ local;
        int w = Integer.reverseBytes(x) ^ 0x1ff1376c;
        int u = 535902060 + ((535902060 - local) ^ (w * w));
        int v = u ^ ((w | w) ^ (w & 514)) + (w * u);
        int t;
        if (Integer.rotateRight(v, local & 31) >= 18) {
            w = w + (Integer.rotateRight(w, x & 31) - (w * v));
            t = v << (a & 31);
        } else {
            t = ((w | v) ^ (w & 911)) ^ Integer.rotateLeft(x, w & 31);
        }
        int p = w ^ t;
        int q = x ^ Integer.rotateLeft(x, x & 31) + (x + p);
        int r = q + ((v - seed) ^ (v * seed));
        int s = (seed + p) * 57 - (v + p);
        // Euclid's gcd
        long a2 = Math.abs((long) a) + (r & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid on that example: (15, 25) -> (25, 15) -> (15, 10) -> (10, 5) -> (5, 0), leaving
        // gcd 5 in a2, always at least 1.
        while (b2 != 0) {
            long tmp = a2 % b2; a2 = b2; b2 = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative term flips all 32
        // high bits of the gcd.
        return a2 ^ (r ^ Integer.rotateLeft(s, 21) ^ p);
    }

    /**
     * Buckets up to 32 values, visited from index n - 1 back to 0, into keys 0 to 11 of a TreeMap,
     * so buckets iterate in ascending order whatever order they were first used in. Each value is
     * stored as value ^ t, and the state carries from one value to the next.
     */
    public Map<Integer, List<Integer>> bucketIntsSortedMod12(int[] values) {
        int local = seed;
        Integer.reverseBytes(local);
        int v = 535902114;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int w = (Integer.highestOneBit(v) ^ local) + (Integer.reverse(local) ^ v);
            v = v - ((local | v) ^ (local & 716));
            int t;
            // Signed comparison of a state-derived number with the value: larger values take t =
            // (v + value) * 47, the rest take a rotation mix that does not use value.
            if ((Integer.bitCount(v) ^ local) < value) {
                t = (v + value) * 47;
            } else {
                t = w ^ (Integer.rotateLeft(v, w & 31) ^ ((v | local) ^ (v & 811)));
            }
            // With wraparound this reduces to -v, so local becomes the negation of the updated v.
            local = local - (local - t + (v + t));
            int key = (Integer.rotateLeft(v, 1) - t ^ local) & 0x7fffffff;
            // key is non-negative, so bucket is 0..11; key 25 gives 1.
            int bucket = key % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(value ^ t);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, starting from seedVal ^ seed; each output is
     * the low eight bits of ((rotateLeft(v, 7) + w) ^ local) after its byte has moved the state.
     * The byte is sign-extended when used as an int, so 0x80 enters as -128.
     */
    public byte[] mixBytesA(byte[] data, int seedVal) {
        int local = seedVal ^ seed;
        int w = Integer.reverseBytes(local) ^ 0x1ff137bf;
        int v = 535902143;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // Precedence gives v ^ (w - local).
            int bits = v ^ w - local;
            int k = 3;
            do {
                if (((w | w) ^ (w & 462)) <= 12) {
                    w = w - (bits + w) * 139;
                } else {
                    local = local + (bits - bits + (w + local));
                }
            } while (--k > 0);
            v = bits + (bits * local);
            int t = w + (Integer.reverse(x) ^ v);
            // Shift binds tighter than &, so this is 3 & (v << (t & 31)); any shift of 2 or more
            // clears both low bits, so s is 0 unless t & 31 is 0 or 1.
            int s = 3 & v << (t & 31);
            if (s != 0) {
                if (s != 1) {
                    if (s != 2) {
                        v = v + (Integer.rotateLeft(local, local & 31) + ((local | v) ^ (local & 93)));
                    } else {
                        t = local - x;
                    }
                } else {
                    t = t + ((x + t) ^ (Integer.bitCount(v) ^ local));
                }
            } else {
                v = v - ((x * local) ^ (local >>> (seed & 31)));
            }
            local = (local ^ Integer.reverse(t)) + (Integer.rotateRight(t, seed & 31));
            w = t - (v >> (local & 31));
            int rot = Integer.rotateLeft(v, 7);
            // The cast keeps only the low eight bits, so 0x1ff becomes (byte) 0xff, which is -1.
            out[i] = (byte) ((rot + w) ^ local);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. When b ^ a ^ seed is 0, x becomes 0 and u keeps its
     * starting constant; otherwise both come from v, w and a. Four rounds then add lowestOneBit(r)
     * ^ x to u and set x to x ^ ((seed + x) * 647).
     */
    public int mixIntsC(int a, int b) {
        int v = b ^ a ^ seed;
        int w = Integer.bitCount(v) ^ 0x1ff13602;
        int u = 535901698;
        int x;
        if (v != 0) {
            x = v ^ ((v + w) * 353 - Integer.rotateRight(v, 2));
            u = 0x1ff13602 ^ (a + w - (x - 535901698));
        } else {
            x = v + ((v + v));
        }
        int local = seed ^ w;
        int r = local + (Integer.rotateLeft(local, local & 31) + (x + local));
        int k = 4;
        do {
            u = u + (Integer.lowestOneBit(r) ^ x);
            x = x ^ ((seed + x) * 647);
        } while (--k > 0);
        int rot29 = Integer.rotateLeft(u, 29);
        // Precedence gives (r + (bitCount(x) ^ r ^ (r + u))) ^ (x ^ rot29).
        return r + (Integer.bitCount(x) ^ r ^ (r + u)) ^ (x ^ rot29);
    }

    /**
     * Maps up to 32 bytes to output bytes under seedVal ^ seed. The input byte enters only as the
     * shift distance in local >> (x & 31), so only its low five bits matter, and bytes that agree
     * there move the state alike.
     */
    public byte[] mixBytesB(byte[] data, int seedVal) {
        int local = seedVal ^ seed;
        int w = Integer.reverse(local) ^ 0x1ff13779;
        int v = 535902073;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            local = local ^ (v >>> (local & 31) ^ (local + v) * 555);
            int k = 4;
            do {
                // Four rounds; each updates w from seed's lowest set bit unless w ^ seed equals 4,
                // in which case v is updated instead.
                if ((w ^ seed) != 4) {
                    w = w - (Integer.lowestOneBit(seed) ^ w);
                } else {
                    v = v - (Integer.lowestOneBit(seed) ^ v);
                }
            } while (--k > 0);
            // Precedence groups the tail as ((seed | local) ^ (local & 437)) + (local >> (x &
            // 31)), which is then XORed with v and the bracketed product term.
            v = v ^ ((local + v) * 477 ^ (v - w)) ^ ((seed | local) ^ (local & 437)) + (local >> (x & 31));
            int rot26 = Integer.rotateLeft(v, 26);
            out[i] = (byte) ((rot26 + w) ^ local);
        }
        return out;
    }

    /**
     * Same shape as hashPairLong: a, b and seed give r and s, whose low bytes pad |a| and |b|
     * before Euclid's gcd, and the gcd is XORed with r ^ (rotateLeft(s, 22) - v) to form the long.
     */
    public long hashPairLong2(int a, int b) {
        int local = seed ^ (a ^ b);
        int v = Integer.bitCount(local) ^ 0x1ff134bc;
        int w = 0x1ff134bc ^ (Integer.rotateRight(v, 28) - (v << 28));
        int u = local + (((local | a) ^ (local & 741)) ^ (0x1ff134bc ^ a)) + (v - 1 + (w >> (seed & 31)));
        // sel 0 advances u, 1 adjusts w, and 2 and 3 both set v to u, since v + (u - v) is u with
        // wraparound.
        int sel = (v * w) & 3;
        if (sel != 0) {
            if (sel != 1) {
                v = v + (u - v);
            } else {
                w = w + (((u | a) ^ (u & 373)) - (v << (a & 31)));
            }
        } else {
            u = u + ((w + w) * 491 ^ (seed + u) * 611);
        }
        int shift = u & 31;
        Integer.rotateLeft(w, shift);
        int p = v ^ u;
        int q = (v - v) ^ p;
        int r = u + (Integer.rotateLeft(u, shift) ^ p);
        int s = q ^ Integer.rotateRight(q, r & 31);
        // Both operands are at least 1, as in hashPairLong, so gb starts non-zero and the gcd is
        // at least 1.
        long ga = Math.abs((long) a) + (r & 0xff) + 1L;
        long gb = Math.abs((long) b) + (s & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga % gb; ga = gb; gb = tmp;
        }
        return ga ^ (r ^ (Integer.rotateLeft(s, 22) - v));
    }

    /**
     * Turns up to 32 values into ints in the same order, each from the state after the value has
     * updated local through a shift by its low five bits and a product with v. w is multiplied by
     * seed for every element, so a seed of 0 makes w 0 from the first element on.
     */
    public int[] transformIntsB(int[] values) {
        int local = seed;
        int w = Integer.bitCount(local) ^ 0x1ff13608;
        int v = 535901704;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            local = local - ((local >> (value & 31)) - value * v);
            int shift = local & 31;
            Integer.rotateLeft(local, shift);
            Integer.reverseBytes(w);
            Integer.rotateLeft(w, shift);
            for (int k = 0; k < 4; k++) {
                // (v & 676) ^ (v | v) is v ^ (v & 676), which clears the bits of 676 in v.
                v = (v & 676) ^ (v | v);
            }
            w = w * seed;
            // v ^ (v ^ X) reduces to X, so v becomes local ^ ((v + local) * 729).
            v = v ^ (v ^ local ^ (v + local) * 729);
            int rot = Integer.rotateLeft(v, 31);
            out[i] = (rot - w) ^ local;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag 0 to 1f from
     * the running state. The tag depends on all earlier strings, so one string can be counted
     * under different keys, and strings equal after trimming share a key only when their tags
     * match. Null elements count under "" plus a tag; the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] strings) {
        int local = seed;
        int w = Integer.bitCount(local) ^ 0x1ff1375e;
        int v = 535902046;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = strings[i];
            int sh = 0;
            // A null element contributes hash 0 to the state.
            if (raw != null) { sh = raw.hashCode(); }
            int t = local + ((v + sh) * 867 ^ (Integer.lowestOneBit(seed) ^ local));
            int u = v + (Integer.highestOneBit(t) ^ w);
            int k = 1;
            // Runs once; after k-- the test sees k = 0, so it is seed * w >= 0 as a signed int.
            while (k-- > 0) {
                if (seed * w >= k) {
                    u = u ^ (Integer.rotateLeft(u, t & 31) + (w << (sh & 31)));
                } else {
                    u = w - w;
                }
            }
            int q = t + (((t | seed) ^ (t & 699)) + sh * w);
            v = u - (w + seed - Integer.rotateLeft(w, seed & 31));
            local = q + ((q + v) * 759 ^ (v + w) * 721);
            // The & 31 limits the tag to 0..31, printed as 0..1f; "  ab " with tag 26 becomes
            // "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(v, 10) + w ^ local) & 31);
            Integer old = out.get(key);
            // First sight stores 1; each later hit adds 1 to the stored count.
            out.put(key, (old == null ? 0 : old) + 1);
        }
        return out;
    }

    /**
     * Derives local, u and p from a, b and seed, pads |a| with the low byte of local and |b| with
     * the low byte of u, runs Euclid's gcd, and XORs it with local, rotateLeft(u, 1) and p. Both
     * operands are at least 1, so the gcd is at least 1.
     */
    public long hashPairLong3(int a, int b) {
        int local = seed ^ (a ^ b);
        int v = Integer.reverseBytes(local) ^ 0x1ff13670;
        // The equality test chooses between a seeded rotation of the constant and v - local.
        int w = (Integer.bitCount(535901808) ^ v) == local ? Integer.rotateRight(535901808, local & 31) : v - local;
        int t = 0x1ff13670 ^ (w >>> (local & 31));
        int u = t - t * a;
        int p = w ^ (u + w - ((w | a) ^ (w & 736)));
        long ga = Math.abs((long) a) + (local & 0xff) + 1L;
        long gb = Math.abs((long) b) + (u & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga % gb; ga = gb; gb = tmp;
        }
        // The int expression is sign-extended to long before the XOR.
        return ga ^ (local ^ Integer.rotateLeft(u, 1) ^ p);
    }

    /**
     * Generates up to 64 longs from seed ^ count with idx from n - 1 down to 0. Each round sets v
     * from u, local and w, runs three rounds on w or v, then updates w and local; the long holds
     * ((rotateLeft(u, 13) + w) ^ local) high and u low.
     */
    public List<Long> generateLongsC(int count) {
        int local = seed ^ count;
        int w = Integer.reverseBytes(local) ^ 0x1ff135d1;
        int u = 535901649;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = (n - 1 - i);
            int v = (Integer.lowestOneBit(u) ^ local) - (local * w);
            int k = 3;
            do {
                // seed + v == u compares with wraparound; k = 3, 2, 1 scales w in the else branch.
                if (seed + v == u) {
                    w = w ^ (w - u);
                } else {
                    v = v - (w * k - ((v + w) * 539));
                }
            } while (--k > 0);
            // >> is arithmetic, so a negative v keeps its sign; idx 0 leaves v unshifted.
            w = w + ((v >> (idx & 31)) + (u - w));
            local = (u + w) * 971 + v;
            long hi = ((long) ((Integer.rotateLeft(u, 13) + w) ^ local)) << 32;
            long lo = (u & 0xffffffffL);
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Mixes a, b and seed: two rounds update w and v, then t and p are formed and one of four
     * cases adjusts t before q, r and the final rotate, subtract and XOR.
     */
    public int mixIntsD(int a, int b) {
        int v = b ^ a ^ seed;
        int w = Integer.bitCount(v) ^ 0x1ff13610;
        int u = 535901712;
        int k = 2;
        do {
            w = w + Integer.rotateRight(u, w & 31);
            v = v ^ ((v + w) * 343 ^ (w >>> (v & 31)));
        } while (--k > 0);
        int local = seed;
        int t = v ^ (0x1ff13610 | local);
        int p = w - w * a;
        // sel is 0 to 3: 0 rescales t by seed, 1 adds a term built from seed * u, 2 adds u, 3
        // leaves t and u unchanged.
        int sel = ((t + local) * 345) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        u = u + Integer.rotateRight(u, local & 31);
                    }
                } else {
                    t = t + u;
                }
            } else {
                t = t + (0x3fe26c20 ^ local * u);
            }
        } else {
            t = t * local - (t >> (local & 31));
        }

        // t << (t & 31) shifts t by its own low five bits.
        int q = ((a | u) ^ (u & 764)) ^ (t << (t & 31)) ^ u;
        int r = p ^ ((q - t) ^ (p + t) * 951);
        return (Integer.rotateLeft(q, 22) - r) ^ t;
    }

    /**
     * Passes x through a new HashMixer4's mixOnce, then mixes that result with seed; x reaches the
     * result only through mixOnce's output, used in local and directly in v and t. A fresh mixer
     * is built on each call.
     */
    public int hashViaScrambler(int x) {
        HashMixer4 hm = new HashMixer4();
        int mixed = hm.mixOnce(x);
        int local = seed ^ mixed;
        int v = (Integer.reverseBytes(local) ^ 0x1ff1384b) + (local + mixed);
        int t = Integer.rotateLeft(v, 11) + (local ^ mixed);
        int w = 535902283 + ((t + 535902283) * 189 - (v + 535902283));
        // Signed comparison, with wraparound, of (mixed + w) * 75 against w chooses between
        // reworking t and reworking v.
        if ((mixed + w) * 75 >= w) {
            int d = t - (Integer.rotateLeft(t, v & 31));
            t = d ^ ((seed + w) * 71 + (v - d));
        } else {
            v = v ^ ((w * v) ^ ((v | v) ^ (v & 823)));
        }
        int rot = Integer.rotateLeft(w, 19);
        return rot ^ t ^ v;
    }

    /**
     * Generates up to 64 longs from seed ^ count with idx from n - 1 down to 0. Each round takes t
     * from v and local, picks one update by the low bits of w, another by a rotation test on t,
     * rebuilds v from local, and stores ((rotateLeft(w, 19) - v) ^ local) high with w low.
     */
    public List<Long> generateLongsD(int count) {
        int local = seed ^ count;
        int v = Integer.reverseBytes(local) ^ 0x1ff137ea;
        int w = 535902186;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = (n - 1 - i);
            int t = v + (seed * local - (local ^ local));
            // c is 0 to 3: 0 sets w to w * (1 - idx), so idx 1 makes w 0; 1 adjusts w; 2 and 3
            // rewrite local.
            int c = (Integer.reverseBytes(w) ^ w) & 3;
            if (c != 0) {
                if (c != 1) {
                    local = (Integer.bitCount(local) ^ w) + (seed + t);
                } else {
                    w = w + (local - seed - ((t | t) ^ (t & 748)));
                }
            } else {
                w = w - (w * idx);
            }
            if (Integer.rotateRight(t, t & 31) > 8) {
                int rv = Integer.reverse(t);
                local = local ^ ((local - seed) ^ (rv ^ w));
                // t << (idx & 31) and highestOneBit(idx) bring the position into w.
                w = (t << (idx & 31)) ^ (Integer.highestOneBit(idx) ^ local) ^ w;
            } else {
                local = local - ((w + w) * 741 + (t + w));
            }
            v = Integer.reverseBytes(local) ^ local ^ ((idx | local) ^ (local & 750));
            int rot = Integer.rotateLeft(w, 19);
            int left = rot - v;
            long part = (((long) (left ^ local)) << 32) ^ (w & 0xffffffffL);
            out.add(part);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order from seedVal ^ seed. Each character
     * runs four rounds in which v takes in the character and local is rebuilt from t and v, then
     * v, local and w are updated; a null or empty string skips the loop.
     */
    public int hashStringWithState(String s, int seedVal) {
        int local = seedVal ^ seed;
        int w = Integer.bitCount(local) ^ 0x1ff13682;
        int v = 535901826;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = w - (seed ^ w ^ (Integer.highestOneBit(w) ^ local));
            // k = 4 gives four rounds, and the character enters v in each.
            int k = 4;
            do {
                v = v + (Integer.rotateLeft(v, seed & 31) ^ (local ^ ch));
                local = Integer.rotateRight(t, local & 31) - (Integer.lowestOneBit(t) ^ v);
            } while (--k > 0);
            v = v - ((t + v) * 263);
            int u = t ^ (Integer.highestOneBit(t) ^ local);
            local = local * u - (v >> (seed & 31));
            w = u + (local + local);
        }
        int rot = Integer.rotateLeft(v, 12);
        return rot ^ local ^ (w);
    }

    /**
     * Scans up to 32 values, advancing the state with each, and returns the last index whose state
     * value ((rotateLeft(w, 23) + v) ^ local) equals x, or -1. The test compares that derived
     * value with x, not values[i]; the loop does not stop at a match, so later matches overwrite
     * result, and a null or empty array returns -1.
     */
    public int findIndexOfMatch(int[] values, int x) {
        int local = seed ^ x;
        int v = Integer.reverseBytes(local) ^ 0x1ff13600;
        int w = 535901696;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int bits = w & 31;
            int t = (local ^ (local << (value & 31))) - (Integer.rotateLeft(v, bits) + (value + v) * 543);
            local = v - t + (t >>> bits);
            int k = 2;
            // Two rounds; v and w update each other in turn.
            do {
                v = v ^ (Integer.rotateLeft(w, seed & 31) ^ (local >> (seed & 31)));
                w = w + (v + w - (local ^ w));
            } while (--k > 0);
            if ((Integer.rotateLeft(w, 23) + v ^ local) == x) result = i;
        }
        return result;
    }

    /**
     * Copies every entry of m into a new LinkedHashMap keyed by prefix + original key + the hex of
     * a state value built from the key's hashCode and earlier entries, so suffixes follow m's
     * iteration order. A null map gives an empty map, a null prefix becomes empty, and null keys
     * or values become "null".
     */
    public Map<String, String> rekeyStringMapHashed(Map<String, String> m, String prefix) {
        int local = seed;
        int w = Integer.reverse(local) ^ 0x1ff13558;
        int v = 535901528;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = w ^ (v + h - Integer.rotateLeft(w, v & 31));
            int vshift = h & 31;
            v = v ^ ((t >>> (t & 31)) + (t >>> vshift));
            switch (t - t & 3) {
                case 0: t = v - h; break;
                case 1: t = t + (Integer.highestOneBit(local) ^ t); break;
                case 2: v >>= seed & 31; break;
                case 3: t += Integer.rotateLeft(v, vshift); break;
                default: t -= t ^ t;
            }
            int loops = 3;
            do {
                t = Integer.bitCount(local) ^ v;
            } while (--loops > 0);
            w = t * v ^ (v * v);
            int key = (Integer.rotateLeft(v, 26) + w) ^ local;
            // Later entries that build the same new key replace the earlier value.
            out.put(pref + k + Integer.toHexString(key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the running state, with each input choosing a branch, and sorts
     * them with the selection pass below.
     */
    public int[] sortIntsInsertionMixed(int[] src, boolean descending) {
        int local = seed;
        int w = Integer.reverse(local) ^ 0x1ff1378f;
        int v = 535902095;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            Integer.reverseBytes(v);
            // (local - local) is 0, so each of the three rounds sets w to 2 * w - seed.
            for (int k = 0; k < 3; k++) {
                w = w + ((local - local) ^ (w - seed));
            }
            w = w - ((v | w) ^ (v & 123));
            // Precedence gives (x * local) & 3, and x is used only here; x = 5 with local = 3
            // gives 15 & 3 = 3, the local >>> branch.
            int c = x * local & 3;
            if (c != 0) {
                if (c != 1) {
                    local = local >>> (local & 31);
                } else {
                    w = w - (seed ^ local);
                }
            } else {
                local = local ^ (Integer.reverse(v) ^ local);
            }
            local = local + (w + local);
            v = v + (Integer.rotateLeft(w, seed & 31) ^ (local >>> (w & 31)));
            int rot = Integer.rotateLeft(v, 7);
            out[i] = (rot - w) ^ local;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Strict comparisons pick the first extreme of the tail and swap it into position i.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cond) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Generates up to 64 longs from seed ^ count with idx from n - 1 down to 0. Each round derives
     * t and u, resets local from w and u, sets w to local ^ idx, mixes u and idx into local three
     * times, then rotates u into v; the long holds ((rotateLeft(w, 6) - v) ^ local) high and w
     * low.
     */
    public List<Long> generateLongsE(int count) {
        int local = seed ^ count;
        int v = Integer.reverseBytes(local) ^ 0x1ff135e0;
        int w = 535901664;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = (n - 1 - i);
            int t = v + ((w ^ w) + (Integer.reverse(local) ^ w));
            // u = t - (t ^ idx), so idx 0 gives u = 0.
            int u = t - (t ^ idx);
            local = (w >>> (idx & 31)) - (seed ^ u);
            int k = 4;
            while (k-- > 0) {
                // rounds without work
            }
            w = local ^ idx;
            for (int r = 0; r < 3; r++) {
                local = local ^ (((w | seed) ^ (w & 753)) + (u + idx) * 303);
                u = u + seed * w;
            }
            v = Integer.rotateLeft(u, local & 31);
            int rot2 = Integer.rotateLeft(w, 6);
            long part = (((long) ((rot2 - v) ^ local)) << 32) ^ (w & 0xffffffffL);
            out.add(part);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a state factor of 1 to 128 divided by 1 + |v|, with the low 32
     * bits of each value's IEEE bit pattern driving the state.
     */
    public double[] scaleDoublesMixed(double[] src) {
        int local = seed;
        int v = Integer.bitCount(local) ^ 0x1ff13555;
        int w = 535901525;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            int t = v + ((seed + local) ^ (w - seed));
            int u = local * bits - Integer.rotateLeft(t, t & 31);
            w = w ^ (local ^ Integer.reverse(u));
            int p = ((u + 1) * 713 ^ (Integer.lowestOneBit(w) ^ u)) + (u + u) * 615;
            // u ^ seed ^ (u ^ seed) is 0, so local becomes p.
            local = p - (u ^ seed ^ (u ^ seed));
            int q = bits * local ^ u;
            // Signed test on seed * local with wraparound; otherwise v is 0, denom is 1 and the
            // output is src[i] * scale.
            if (seed * local < 0) {
                v = (Integer.bitCount(q) ^ local) + (w ^ local);
            } else {
                v = q - q;
            }
            int magMix = (Integer.rotateLeft(w, 12) - v) ^ local;
            int scale = (magMix & 127) + 1;
            // denom is at least 1, and converting v to double before Math.abs avoids the int
            // overflow at Integer.MIN_VALUE.
            double denom = 1.0 + Math.abs((double) v);
            out[i] = (src[i] * (double) scale) / denom;
        }
        return out;
    }

    /**
     * Mixes one int with seed: local, w and v come from seed ^ a, then two rounds set t to 2 * t +
     * a and fold k, seed and t into u, so t = 1 with a = 3 goes 5, then 13. The result is
     * (rotateLeft(t, 4) + v) ^ u.
     */
    public int mixIntsE(int a) {
        int local = seed ^ a;
        int w = Integer.reverse(local) ^ 0x1ff13587;
        int v = (w & 0x6e) ^ (w | local) ^ (local - a);
        int u = local + (Integer.reverse(seed) ^ local);
        int t = 535901575 + ((seed | v) ^ (v & 516));
        int k = 2;
        do {
            t = t + (t + a);
            u = u - ((u + k) * 311 + (seed + t) * 247);
        } while (--k > 0);
        int rot = Integer.rotateLeft(t, 4);
        return (rot + v) ^ u;
    }

}
