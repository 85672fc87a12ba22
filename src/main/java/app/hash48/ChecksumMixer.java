/*
 * Provides a set of independent, repeatable integer-mixing routines. Each one starts from the
 * public seed and a fixed literal, then runs wrapping adds, multiplies, rotations, XORs and
 * data-dependent branches over its input. The result is a packed long digest, an int, an array, or
 * a map whose keys get hex suffixes or whose values are grouped into buckets. No method writes a
 * field, so calls may come in any order, and the same seed with the same input gives the same
 * output. Input is capped at 32 array elements, 16×16 matrix cells, 64 chars or 64 sequence
 * entries, and null arrays, maps and strings are read as empty.
 */
package app.hash48;

import app.hash46.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixer producing checksums, digests and hashed keys.
 */
public final class ChecksumMixer {

    /** Mixing seed. */
    public int seed = 830809;

    /** Fixed value set by the constructor. */
    public final long salt;

    /** Creates a new instance. */
    public ChecksumMixer() {
        // salt is final, so this is its only assignment. seed is public and non-final, and every
        // method reads it, so results depend on its value at call time.
        this.salt = 0x339CCD05L;
    }

    /**
     * Prefix keys and append lowercase-hex hashes.
     * @param map input map
     * @param prefix prefix
     * @return new map with hashed keys
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Every working variable starts from seed or a literal, so nothing carries over between
        // calls; within a call, state, acc and mix carry from one entry to the next.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 865914175;
        int mix = reversed ^ 0x339ccd3f;
        // LinkedHashMap keeps output entries in the input map's iteration order. A null map
        // returns this empty map, and a null prefix is used as an empty string.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so kh and the output key are
            // always defined; values pass through String.valueOf the same way.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int step = ((acc | mix) ^ acc & 0x27f) - acc * kh;
            mix -= Integer.rotateLeft(step, kh & 0x1f);
            acc = step + (step ^ kh);
            // Four rounds, with left = 3, 2, 1, 0. Because acc += state - acc leaves acc equal to
            // state after wrapping, each round ends with acc holding either (seed + state) * 739
            // or state, chosen by comparing ((acc | left) ^ (acc & 0x3a)) with left.
            for (int left = 3; left >= 0; left--) {
                if (((acc | left) ^ acc & 0x3a) < left) {
                    acc = (seed + state) * 739;
                } else {
                    acc += state - acc;
                }
            }
            // acc ^ acc is zero, so this subtracts acc + mix from state, and each later suffix
            // depends on all earlier keys.
            state -= acc + mix ^ (acc ^ acc);
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // one to eight digits; for example, -1 gives ffffffff. If two entries produce the same
            // output key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Count trimmed tokens, each suffixed with a small hashed value.
     * @param tokens token array
     * @return map token->count
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914286;
        int mix = bits ^ 0x339ccdae;
        // At most the first 32 tokens are read; a null array skips the loop and returns an empty
        // map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and contributes an empty base before its suffix, so it is
            // still counted.
            int th = t == null ? 0 : t.hashCode();
            int step = acc - Integer.rotateLeft(state, th & 0x1f);
            acc = step - ((step | state) ^ step & 0x2d);
            if (state << (state & 0x1f) < state) {
                acc = Integer.rotateRight(state, seed & 0x1f) ^ mix - th;
                mix ^= mix - seed;
            } else {
                state ^= state - mix;
            }
            mix ^= Integer.rotateLeft(state, seed & 0x1f);
            // The suffix is ((rotl(acc, 13) - mix) ^ state) & 0x1f, so it runs from 0 to 31 and
            // prints as "0" to "1f". The state keeps evolving, so the same trimmed token at
            // different positions may get different suffixes and be counted under separate keys.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            // A new key starts at 1 and each repeat adds 1. Re-putting an existing key keeps its
            // first-seen position in the LinkedHashMap.
            Integer c = counts.get(key);
            int count = 1;
            if (c != null) {
                count = 1 + c.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Tiny char-bucket histogram for short strings.
     * @param s input string
     * @return histogram (len 3)
     */
    public int[] charBuckets3(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 865914346;
        int mix = bits ^ 0x339ccdea;
        // Null is read as an empty string and only the first 64 chars are processed, so empty
        // input returns {0, 0, 0}.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc += (acc + mix) * 627 - (mix >>> (mix & 0x1f));
            int t = acc + mix - Integer.rotateLeft(mix, acc & 0x1f);
            // (acc ^ acc) is zero, so this path runs when acc is zero or negative. Only this path
            // feeds c into mix directly; c reaches low on either path.
            if ((acc ^ acc) >= acc) {
                mix = mix + (Integer.bitCount(t) ^ t) ^ t >> (c & 0x1f);
            } else {
                mix = mix << (t & 0x1f) ^ mix - acc;
            }
            int low = mix - c;
            for (int r = 0; r < 3; r++) {
                if (acc * mix != 8) {
                    acc -= (mix + low) * 749 + mix * low;
                } else {
                    low ^= Integer.rotateRight(acc, mix & 0x1f) - (low << (low & 0x1f));
                }
            }
            // Masking with 0x7fffffff before % 3 keeps the index in 0..2, since Java's % is
            // negative for a negative left side. For example, -5 masks to 2147483643, which is 0
            // mod 3. Each char adds (mix & 3) + 1, so the three counts sum to between n and 4n.
            buckets[((low ^ Integer.rotateLeft(acc, 21) ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mix an array of longs into fixed digest.
     * @param arr values
     * @return digest
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914250;
        int mix = bits ^ 0x339ccd8a;
        // Only the first 32 longs are mixed. With a null or empty array the loop is skipped and
        // the digest depends on seed alone.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Folds the long to 32 bits by XORing its high word into its low word; for example,
            // 0x0000000100000002 becomes 1 ^ 2 = 3.
            int x = (int) (l ^ l >>> 32);
            int step = mix ^ acc * seed - ((seed | mix) ^ mix & 0x240);
            // branch is in 0..3. Branch 0 subtracts 2 * state from acc, branch 1 XORs state - acc
            // into step, and branches 2 and 3 XOR in a term built from the byte-reversed input
            // word. That last case is the only place x reaches the result.
            int branch = ((state | step) ^ state & 0x39b) & 3;
            if (branch != 0) {
                step ^= branch != 1 ? (Integer.reverseBytes(x) ^ step) + (state + step) : state - acc;
            } else {
                acc -= state + state;
            }
            mix = step ^ state - step;
            int t = (acc | state) ^ state & 0x1d;
            acc = t ^ Integer.rotateLeft(t, state & 0x1f);
            Integer.reverseBytes(seed);
            for (int r = 0; r < 3; r++) {
                mix ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
            // When seed & 0x1f is 0, the shift is by zero, so state minus itself leaves zero.
            state -= state << (seed & 0x1f);
        }
        // Precedence makes this (((long) ((rotl(acc, 19) - mix) ^ state)) << 32) ^ (acc &
        // 0xffffffffL). The high word is the mixed value and the low word is exactly acc, because
        // the mask stops sign extension from reaching the high bits. The other long digests below
        // are packed the same way, each with its own rotation and terms.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combine two ints with a seed to produce long.
     * @param a first
     * @param b second
     * @return long mix
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.bitCount(x) ^ 0x339cd04e;
        for (int r = 0; r < 2; r++) {
            t = t ^ t * 865914958 ^ x + 865914958;
        }
        Integer.lowestOneBit(seed);
        int shift = x & 0x1f;
        int y = x + x ^ x >>> shift;
        int z = x + ((Integer.highestOneBit(x) ^ x) + Integer.rotateRight(y, shift)) + (t >> (y & 0x1f) ^ t + t);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // leaving it negative. Adding a masked byte plus 1 makes p and q both at least 1, so the
        // first remainder never divides by zero.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass advances Euclid one step, and when the new divisor is 0, prev holds the
            // gcd. For p = 12 and q = 8, q becomes 4 and then 0, so 4 is returned after the XOR.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mask is sign-extended when XORed with the long, so a negative mask sets
                // all 32 high bits of the result.
                return prev ^ (z ^ Integer.rotateLeft(y, 2) ^ t);
            }
            q = prev % p;
        }
    }

    /**
     * Build deterministic tag map for key-value input.
     * @param kv map
     * @param pre prefix
     * @return hashed-tag map
     */
    public Map<String, String> tagKeys(Map<String, String> kv, String pre) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914513;
        int mix = bits ^ 0x339cce91;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = mix + state * acc;
            // branch is the low two bits of step * state. Branch 0 rebuilds step from its highest
            // one bit and acc, branch 1 folds seed ^ state into step, branch 2 replaces state, and
            // branch 3 adds a rotation of step by the key hash.
            int branch = step * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += Integer.rotateRight(step, kh & 0x1f);
                    } else {
                        // The right side is read before assignment, so the XORs collapse to state
                        // = acc ^ rotr(acc, oldState & 0x1f).
                        state ^= state ^ acc ^ Integer.rotateRight(acc, state & 0x1f);
                    }
                } else {
                    step ^= seed ^ state;
                }
            } else {
                step = Integer.highestOneBit(step) ^ acc;
                step ^= acc >>> (seed & 0x1f);
            }
            int t = step - (acc ^ step);
            mix = t + (acc * seed - (Integer.reverseBytes(seed) ^ t));
            int next = acc + ((seed | state) ^ state & 0x11d);
            // The key hash chooses between two ways to build acc from next, and state changes only
            // on the first path.
            if ((Integer.highestOneBit(kh) ^ mix) <= kh) {
                state += state >>> (seed & 0x1f);
                acc = next - (next << (mix & 0x1f) ^ mix * mix);
            } else {
                acc = next + Integer.rotateLeft(mix, kh & 0x1f);
            }
            // The suffix is ((rotl(acc, 17) + mix) ^ state) in unsigned hex. Later entries see the
            // acc, mix and state left by earlier ones, so reordering the input map can change
            // every following key.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mix longs array quickly.
     * @param arr long array
     * @return numeric mix
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914561;
        int mix = bits ^ 0x339ccec1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int x = (int) (l ^ l >>> 32);
            int step = acc ^ (Integer.reverse(seed) ^ mix) - (acc + x);
            // Two passes, with j = 0 and 1. Depending on how the rotated mix compares with step,
            // either state is rebuilt from step, mix and a rotation by x, or step is rebuilt from
            // state and j.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(mix, seed & 0x1f) >= step) {
                    state = step * mix + Integer.rotateLeft(state, x & 0x1f);
                } else {
                    step = state + j - ((step | mix) ^ mix & 0x8f);
                }
            }
            state = state + (state * x - (x ^ mix)) + (step + step + (step + mix));
            acc = state + state - (Integer.highestOneBit(state) ^ state);
            mix ^= seed + state ^ state >>> (state & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Deterministic single-int mixer.
     * @param x input
     * @return mixed int
     */
    public int mixInt(int x) {
        // Up to the branch below, t and u depend on the input only through the bit count of seed ^
        // x (0 to 32), so many inputs share them. x itself first enters in that comparison.
        int bits = Integer.bitCount(seed ^ x);
        int acc = 865914646;
        int mix = bits ^ 0x339ccf16;
        int t = mix ^ ((0x339ccf16 | seed) ^ 0x114 ^ mix * 865914646);
        int u = Integer.rotateLeft(t, seed & 0x1f) ^ (Integer.bitCount(865914646) ^ 0x339ccf16);
        // A signed comparison of a rotation of u with x. The first path rewrites u from d = u - x
        // - (u ^ t); the second sets acc to u - seed and leaves u unchanged.
        if (Integer.rotateRight(u, seed & 0x1f) < x) {
            int d = u - x - (u ^ t);
            u = (d >>> 22) - (seed ^ t) + d;
        } else {
            acc = u - seed;
        }
        int v = acc - ((x | acc) ^ acc & 0x250 ^ Integer.rotateLeft(acc, t & 0x1f));
        // Grouped as (rotl(v, 15) - (t - 2 * v)) ^ u, all with int wraparound.
        return Integer.rotateLeft(v, 15) - (t - (v + v)) ^ u;
    }

    /**
     * Find the last index whose mixed score equals the target.
     * @param arr array (nullable)
     * @param target value to find
     * @return index or -1
     */
    public int indexOfMixed(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int acc = 865914649;
        int mix = reversed ^ 0x339ccf19;
        // Only indices 0..31 are examined; a null or empty array returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            acc -= ((acc | mix) ^ acc & 0xa2) + (mix + seed);
            int branch = mix * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= Integer.rotateRight(x, x & 0x1f) + (x ^ x);
                    } else {
                        x -= x ^ mix ^ ((x | mix) ^ x & 0x13e);
                    }
                } else {
                    x = acc * acc;
                    x -= acc - seed;
                }
            } else {
                x = Integer.lowestOneBit(mix) ^ mix;
            }
            mix = mix - (seed ^ mix ^ mix - seed) - ((Integer.reverse(x) ^ x) - (Integer.highestOneBit(acc) ^ acc));
            // A later match overwrites an earlier one, so the highest matching index wins. target
            // is used twice: it seeds x at the start and is the value compared against here.
            if ((Integer.rotateLeft(acc, 15) ^ x ^ mix) == target) best = i;
        }
        return best;
    }

    /**
     * Bucketing by mod 8 with derived keys (stateful).
     * @param arr int array
     * @return buckets map (8)
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914935;
        int mix = bits ^ 0x339cd037;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap orders buckets by key from 0 to 7, and only keys that receive a value appear.
        // Each list keeps input order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int step = state + (state * seed - acc * value);
            acc -= mix * mix - (step << (step & 0x1f));
            state = step ^ ((seed | step) ^ step & 0x197);
            for (int r = 0; r < 4; r++) {
                int t = mix + (state + mix) * 657;
                mix = t - acc * t;
            }
            int shifted = state >>> (mix & 0x1f);
            mix = shifted - (shifted + shifted);
            int branch = state + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (state + mix) * 385;
                    } else {
                        state -= Integer.reverse(mix) ^ acc;
                    }
                } else {
                    state += state << (seed & 0x1f);
                }
            } else {
                mix = acc * state;
            }
            // Clearing the sign bit makes % 8 yield 0..7.
            int key = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // Stored values are value ^ mix, using this element's final mix, not the raw input.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Bucket values by mod 11.
     * @param arr values
     * @return buckets
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 865915034;
        int mix = reversed ^ 0x339cd09a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            for (int k = 0; k < 2; k++) {
                if (state - acc < k) {
                    state ^= acc << (mix & 0x1f);
                } else {
                    state ^= (state ^ seed) - (seed + state);
                }
            }
            // (acc & 0x1eb) ^ acc clears the 0x1eb bits, so acc becomes acc & ~0x1eb; for acc =
            // 0x1ff this leaves 0x014.
            acc = acc & 0x1eb ^ (acc | acc);
            int step = ((state - (acc ^ mix) ^ seed) + (mix - mix) + value) * 603 + (acc - seed);
            int shift = acc & 0x1f;
            state = step - (step - seed ^ mix >>> shift);
            for (int k = 0; k < 2; k++) {
                state -= (Integer.lowestOneBit(mix) ^ acc) - (mix ^ value);
                mix += state >>> shift;
            }
            // Bucket key is 0..10 after clearing the sign bit; the stored value is value ^ mix, as
            // in the mod 8 version.
            int key = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Scan the array and return the last index whose mixed value matches the target.
     * @param arr input values
     * @param target target integer
     * @return last matched index, or -1
     */
    public int lastIndexMixed(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int acc = 865915038;
        int mix = reversed ^ 0x339cd09e;
        // idx stays -1 unless some index within the first 32 matches.
        int n = arr == null ? 0 : Math.min(arr.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            x -= mix >> (acc & 0x1f);
            int t = acc ^ mix * mix;
            int w = t ^ Integer.rotateRight(mix, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (((w | k) ^ w & 0x2bd) > mix) {
                    w = mix + x;
                } else {
                    w += seed + w;
                }
            }
            mix ^= Integer.bitCount(x);
            // mix - mix is zero, so acc becomes -(x * x) with wraparound.
            acc = mix - mix - x * x;
            // Later matches overwrite idx, giving the last matching position.
            if ((Integer.rotateLeft(acc, 17) ^ x ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scalar mix that first runs the input through a helper mixer.
     * @param x input
     * @return mixed
     */
    public int scrambleInt(int x) {
        // A fresh HashMixer7 is built on every call, and its scrambleInt result is what seed is
        // mixed with below.
        int y = new HashMixer7().scrambleInt(x);
        int w = seed ^ y;
        int d = Integer.reverse(w) ^ 0x339cd012;
        // w ^ w is zero, and (d | d) ^ (d & 0x335) is d with the 0x335 bits cleared, so p = -((d &
        // ~0x335) + d - seed).
        int p = (w ^ w) - (((d | d) ^ d & 0x335) + (d - seed));
        int branch = (d + d) * 77 & 3;
        if (branch != 0) {
            if (branch == 1) {
                p -= Integer.rotateRight(865914898, y & 0x1f);
            }
        } else {
            p -= Integer.bitCount(p) ^ 0x339cd012 ^ p + 865914898;
        }
        int q;
        if ((d + y) * 275 > 28) {
            p = d << (seed & 0x1f);
            q = (p | d) ^ p & 0x200;
        } else {
            q = (865914898 >> (y & 0x1f)) + Integer.rotateLeft(p, p & 0x1f);
        }
        int r = d ^ (p - seed ^ (Integer.lowestOneBit(d) ^ q));
        return Integer.rotateLeft(q, 24) + r ^ p - (q + r);
    }

    /**
     * Prefix keys, append hashes and return new map.
     * @param map input
     * @param prefix prefix string
     * @return new map copy with hashed keys
     */
    public Map<String, String> appendKeyHashes(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 865915056;
        int mix = reversed ^ 0x339cd0b0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Three rounds. acc * acc wraps and can be negative; any sq below 28 updates acc,
            // otherwise sq is XORed into state.
            for (int r = 0; r < 3; r++) {
                int sq = acc * acc;
                if (sq < 28) {
                    acc += mix + acc ^ (state + mix) * 569;
                } else {
                    state ^= sq;
                }
            }
            if ((seed ^ acc) > 2) {
                acc *= kh;
                mix ^= state + kh;
            } else {
                state -= acc - acc;
            }
            int t = state + (Integer.bitCount(kh) ^ state);
            acc ^= (kh + mix) * 143 ^ mix + acc;
            // state is rebuilt from t, acc and mix and carries into the next entry, so each suffix
            // depends on the keys before it.
            state = t + acc - Integer.rotateLeft(acc, acc & 0x1f) - ((acc ^ acc) - seed * mix);
            // Hex suffix of (rotl(acc, 21) + mix) ^ state. If output keys collide, the last value
            // is kept.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hash combine for two ints into long digest.
     * @param a a
     * @param b b
     * @return long digest
     */
    public long pairMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.reverse(x) ^ 0x339ccd14;
        // branch is the low two bits of a ^ 0x339ccd14, so only a picks the path; each path
        // updates either t or x.
        int branch = (0x339ccd14 ^ a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    t -= (seed | x) ^ x & 0x18d ^ x - 865914132;
                } else if (branch == 3) {
                    x = (x & 0x32 ^ (x | t)) + (t + t);
                } else {
                    x += x - seed + Integer.rotateLeft(t, t & 0x1f);
                }
            } else {
                x = Integer.rotateLeft(t, seed & 0x1f);
                x += (seed + t) * 885;
            }
        } else {
            t ^= seed + x ^ (0x339ccd14 | x);
        }
        int u = t + (t ^ a);
        for (int r = 0; r < 3; r++) {
            int shift = x & 0x1f;
            if (Integer.rotateLeft(u, shift) != 865914132) {
                x -= u >>> (a & 0x1f);
            } else {
                u -= Integer.rotateLeft(x, shift);
            }
        }
        int v = x + Integer.rotateRight(x, 20);
        // Both operands are at least 1: q is |b| plus the fixed 133, and p is |a| plus a byte from
        // v plus 1.
        long p = Math.abs((long) a) + (v & 0xff) + 1L;
        long q = Math.abs((long) b) + 132 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid runs as in gcdMix. For p = 9 and q = 6, the remainders are 3 and then 0, so 3
            // is XORed with the mask.
            long prev = p;
            p = q;
            if (p == 0L) {
                // Grouped as prev ^ (v ^ (rotl(-1086995324, 29) + u)); the int part is
                // sign-extended to long.
                return prev ^ (v ^ Integer.rotateLeft(-1086995324, 29) + u);
            }
            q = prev % p;
        }
    }

    /**
     * Count trimmed strings, each suffixed with a hashed value.
     * @param arr string array
     * @return counts map with hashed keys
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 865914839;
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int h = t == null ? 0 : t.hashCode();
            // step is computed from seed and acc only; the string enters later through h.
            int step = (seed | acc) ^ acc & 0x1fa;
            Integer.rotateRight(state, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                state -= (step >>> (state & 0x1f)) - Integer.rotateRight(acc, 0x1f & seed);
            }
            acc -= (step + h) * 567 - (step + acc);
            int m = state ^ (Integer.highestOneBit(h) ^ acc);
            int tail = step - Integer.rotateLeft(acc, step & 0x1f);
            state = m - (Integer.rotateLeft(acc, seed & 0x1f) ^ m - acc);
            // Trimmed string plus a 0..31 hex suffix. Null strings are counted under the bare
            // suffix.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + tail ^ state) & 0x1f);
            Integer c = counts.get(key);
            int count = 1;
            if (c != null) {
                count = 1 + c.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Build a tiny histogram over 14 buckets, one step per character.
     * @param s nullable string
     * @return bucket histogram
     */
    public int[] charHistogram14(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914799;
        int mix = bits ^ 0x339ccfaf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = mix - ((mix ^ state) - (state + seed));
            int rounds = 3;
            int u;
            // Runs with rounds = 3, 2, 1. After the last pass, u = 2 * acc - 2 and t = acc - 1,
            // with wraparound.
            do {
                u = t + acc;
                t = acc - rounds;
            } while (--rounds > 0);
            mix = t - (u & 0x62 ^ (u | acc));
            state = mix + acc;
            Integer.rotateRight(acc, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three rounds add acc >>> (seed & 0x1f) to acc; when that shift is 0, each round
                // doubles acc.
                acc += acc >>> (seed & 0x1f);
            }
            // Index 0..13 comes from the sign-cleared value, and each position adds 1 to 4. A null
            // or empty string returns fourteen zeros.
            h[((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Scale each value by a factor derived from the mixing state.
     * @param arr input doubles
     * @return scaled doubles
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914546;
        int mix = bits ^ 0x339cceb2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // One output slot per processed input, at most 32; null input gives an empty array.
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern of the value.
            int low = (int) Double.doubleToLongBits(arr[i]);
            int step = state - (((seed | mix) ^ mix & 0x2e3) + ((mix | acc) ^ mix & 0x247));
            int w = mix + (acc + mix);
            for (int r = 0; r < 3; r++) {
                if ((seed ^ step) < acc) {
                    acc ^= Integer.rotateRight(acc, low & 0x1f) ^ w - seed;
                } else {
                    w -= Integer.reverse(acc) ^ w ^ (w ^ acc);
                }
            }
            mix = w + ((step >> (seed & 0x1f)) - acc * low);
            int add;
            // mix - mix is zero, so this path runs when step is zero or negative.
            if (mix - mix >= step) {
                mix -= (low | mix) ^ mix & 0x117;
                add = mix * step;
            } else {
                step = mix + mix;
                add = acc << (low & 0x1f);
            }
            state = step + add;
            // The numerator factor is an integer from 1 to 128. It is divided by |mix| + 1,
            // computed in double so Integer.MIN_VALUE stays positive, so the overall factor lies
            // in (0, 128]. NaN stays NaN and zero stays zero. With mix = 0 and a masked value of
            // 127, the input is scaled by 128.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Fold array of longs, one round per element from the end.
     * @param arr input
     * @return folded digest
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914823;
        int mix = bits ^ 0x339ccfc7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            // Four passes, with rounds = 4, 3, 2, 1; lowestOneBit(rounds) is then 4, 1, 2, 1, and
            // is compared with state to choose how mix is scrambled.
            int rounds = 4;
            do {
                if ((Integer.lowestOneBit(rounds) ^ mix) < state) {
                    mix -= (mix << (seed & 0x1f)) + (state - seed);
                } else {
                    mix ^= (mix + rounds) * 579 + Integer.rotateLeft(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            int t = acc - mix;
            mix ^= Integer.rotateLeft(mix, state & 0x1f);
            // state += t - state leaves state equal to t, so the next line reduces to acc =
            // Integer.reverse(mix) ^ mix.
            state += t - state;
            acc = t - state + (Integer.reverse(mix) ^ mix);
        }
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combine two ints with small transform and return int.
     * @param a a
     * @param b b
     * @return int mix
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 865914595;
        int mix = bits ^ 0x339ccee3;
        int u = x ^ 865914595 << (a & 0x1f);
        int v;
        if ((u ^ mix) <= 19) {
            acc = 0x339ccee3 ^ 865914595 >>> (seed & 0x1f);
            v = mix + (Integer.bitCount(seed) ^ mix);
        } else {
            v = mix ^ ((mix | a) ^ mix & 0x167 ^ 865914595 + u);
        }
        for (int q = 0; q < 3; q++) {
            if (acc + q != 10) {
                u = v >>> (u & 0x1f);
            } else {
                u ^= v - u;
            }
        }
        int w = u - ((u >> (seed & 0x1f)) + (a + acc));
        int low = Integer.lowestOneBit(seed) ^ v;
        int z = acc ^ w;
        // The z terms cancel, and low already contains v, so the result equals
        // Integer.lowestOneBit(seed) ^ w ^ rotl(acc, 28).
        return low ^ z ^ v ^ z ^ (w ^ Integer.rotateLeft(acc, 28));
    }

    /**
     * Count repeated trimmed tokens and produce hashed key.
     * @param arr strings
     * @return map
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 865914149;
        int mix = reversed ^ 0x339ccd25;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = arr[i];
            int h = tok == null ? 0 : tok.hashCode();
            // Four rounds: each mixes the bit count of the token hash into state and rebuilds mix
            // from acc and seed.
            for (int r = 0; r < 4; r++) {
                state -= acc ^ mix ^ (Integer.bitCount(h) ^ state);
                mix = (mix + acc) * 815 ^ acc + seed;
            }
            int t = state + (mix + acc ^ Integer.rotateLeft(mix, seed & 0x1f));
            state = t + t * mix;
            int branch = mix + mix & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = state >>> (mix & 0x1f) ^ acc - seed;
                    } else {
                        state -= (h ^ acc) + ((mix | mix) ^ mix & 0x380);
                    }
                } else {
                    mix ^= (mix << (seed & 0x1f)) + mix * state;
                }
            } else {
                state += (h ^ state) + (state + state) * 11;
            }
            acc += mix ^ acc;
            // Trimmed token plus a 0..31 hex suffix, with an empty base for null. Repeats of the
            // same full key increment its count, and order is first appearance.
            String k = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x1f);
            Integer c = map.get(k);
            if (c != null) {
                count = 1 + c.intValue();
            }
            map.put(k, count);
        }
        return map;
    }

    /**
     * Mix a nested int matrix, reading each row from the end.
     * @param matrix matrix
     * @return fingerprint
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 865914565;
        int mix = reversed ^ 0x339ccec5;
        // At most 16 rows and 16 columns per row are read. Null rows are skipped, and ragged rows
        // use their own length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are visited from the last of the capped range back to index 0.
                    int value = matrix[r][cols - 1 - c];
                    int shift = acc & 0x1f;
                    int t = Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, shift);
                    int u = mix - (Integer.highestOneBit(seed) ^ t ^ (seed ^ mix));
                    state = t - ((acc ^ t) + t * u);
                    mix = u ^ u + state;
                    acc -= Integer.rotateRight(state, mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fold longs from the end into a digest.
     * @param arr input longs
     * @return digest
     */
    public long hashLongsReverse(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 865914413;
        int mix = reversed ^ 0x339cce2d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads backwards, starting from the last of the first n elements.
            long x = arr[n - 1 - i];
            int t = (seed | mix) ^ mix & 0x2b2;
            // Only the low five bits of the folded long are used, as a rotation amount for state.
            state -= Integer.rotateRight(state, (int) (x ^ x >>> 32) & 0x1f) ^ t;
            // acc is reset to mix * mix for each element rather than accumulated.
            acc = mix * mix;
            for (int r = 0; r < 2; r++) {
                state ^= (Integer.lowestOneBit(mix) ^ state) - mix * acc;
                mix -= (state | r) ^ state & 0x30c;
            }
            int u = mix + ((state | state) ^ state & 0x155);
            mix = u - u * u;
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produce deterministic running pattern of longs from ints (stateful).
     * @param arr ints
     * @return longs
     */
    public long[] expandToLongs(int[] arr) {
        int state = seed;
        int acc = 0x339cceaf ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long accum = 0L;
        for (int i = 0; i < n; i++) {
            int p = arr[i];
            Integer.reverseBytes(acc);
            if (state - acc > state) {
                acc -= Integer.reverseBytes(seed) ^ acc ^ Integer.rotateLeft(state, acc & 0x1f);
            }
            int shift = p & 0x1f;
            // state is never reassigned in this method, so t is seed shifted right arithmetically
            // by the element's low five bits; with the initial seed 830809 and p = 3, t = 103851.
            int t = state >> shift;
            acc ^= acc >> shift ^ acc + t;
            // Each step XORs a new long into accum, with t as the low word and (rotl(t, 4) + acc)
            // ^ state as the high word. out[i] is the running XOR of all steps up to i.
            accum ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 4) + acc ^ state) << 32;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Fold longs from the end into a single digest.
     * @param arr values
     * @return digest
     */
    public long foldLongPairs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 865914299;
        int mix = reversed ^ 0x339ccdbb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Visited from the end; each long is folded to an int by XORing its halves.
            long l = arr[n - 1 - i];
            int x = (int) (l ^ l >>> 32);
            acc ^= (Integer.highestOneBit(mix) ^ acc) + ((state | x) ^ state & 0x9c);
            int zero = state ^ state;
            int w = mix + ((acc | x) ^ acc & 0xdf ^ zero);
            int t;
            if ((state ^ seed) <= x) {
                acc ^= zero - (seed + state);
                t = Integer.reverse(x) ^ state;
            } else {
                t = ((seed | w) ^ w & 0x2e6) - (w + x) * 17;
            }
            int u = state ^ t;
            for (int r = 0; r < 2; r++) {
                w ^= Integer.bitCount(w) ^ acc;
                u ^= u + seed;
            }
            // The folded input multiplies into state, so an input word of 0 zeroes state for the
            // next element.
            state = u * x;
            mix = w + (Integer.highestOneBit(seed) ^ w ^ (Integer.reverse(x) ^ w));
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix a single int using internal seed (deterministic).
     * @param x input
     * @return mixed
     */
    public int mixSingle(int x) {
        int y = seed ^ x;
        int u = Integer.bitCount(y) ^ 0x339ccf76;
        for (int i = 0; i < 2; i++) {
            // (u | u) ^ (u & 0xf4) is u with the 0xf4 bits cleared, so t = u & 0xf4.
            int t = u - ((u | u) ^ u & 0xf4);
            u = t - (((t | seed) ^ t & 0xe4) - (865914742 + seed) * 325);
        }
        int p = 865914742 + x * y;
        int q = y + (Integer.lowestOneBit(seed) ^ u);
        int r = q ^ p;
        // Grouped as q ^ (rotl(inner, 1) + r), where the inner wrapped sum is rotated left by one
        // bit.
        return q ^ Integer.rotateLeft(p + ((Integer.highestOneBit(seed) ^ q) - (seed + r) * 521)
                + (r + q) * 81, 1) + r;
    }

    /**
     * Transform ints and return transformed ints (deterministic).
     * @param arr values
     * @return transformed
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 865914173;
        int mix = reversed ^ 0x339ccd3d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int rounds = 4;
            do {
                int t = mix * state;
                if (t != rounds) {
                    state ^= t ^ ((seed | state) ^ state & 0x294);
                } else {
                    acc ^= (acc | mix) ^ acc & 0x3b0;
                }
            } while (--rounds > 0);
            for (int r = 0; r < 3; r++) {
                if ((Integer.highestOneBit(acc) ^ state) < mix) {
                    acc -= state + acc;
                } else {
                    mix += (seed + acc) * 223 - Integer.rotateLeft(state, r & 0x1f);
                }
            }
            acc -= Integer.highestOneBit(seed) ^ state;
            // Each input is subtracted from state, which carries forward, so every output depends
            // on all earlier inputs as well as its own.
            state -= k;
            int t = mix - (Integer.rotateLeft(acc, mix & 0x1f) ^ acc + acc);
            mix = t ^ (t + t) * 485;
            out[i] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        return out;
    }

    /**
     * Characters histogram mapping to 14 buckets after mixing.
     * @param s string (nullable)
     * @return small bucket array
     */
    public int[] charHistogramMixed(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x339cce45;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc ^ ((0x339cce45 | state) ^ 0x201);
            if (state - c <= 865914437) {
                state = state + ((865914437 >> (seed & 0x1f)) + (c + t) * 759) ^ Integer.highestOneBit(t);
            } else {
                t ^= (t | 0x339cce45) ^ t & 0x8a;
            }
            state -= t << (state & 0x1f);
            int u = t - (t * t - Integer.rotateLeft(t, t & 0x1f));
            acc = u ^ (seed + u) * 341;
            // Bucket index 0..13 after clearing the sign bit; each char adds 1 to 4, taken from
            // acc's low two bits.
            hist[((Integer.rotateLeft(865914437, 17) - acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Combine an int pair with seed and return an int.
     * @param a first
     * @param b second
     * @return int mix
     */
    public int combineIntPair(int a, int b) {
        int[] parts = new int[2];
        int x = b ^ a ^ seed;
        int t = Integer.reverse(x) ^ 0x339ccf5a;
        int u = t - ((t >> (x & 0x1f)) - (865914714 - x));
        int v = Integer.highestOneBit(seed) ^ u;
        int w = 865914714 + (v ^ 865914714 >> (seed & 0x1f));
        parts[0] = Integer.rotateLeft(w, seed & 0x1f);
        parts[1] = x + a;
        for (int r = 0; r < 2; r++) {
            // Grouped as x ^= Integer.reverse(parts[r]) ^ w ^ (u >> (w & 0x1f)); the last two
            // terms are the same on both passes.
            x ^= Integer.reverse(parts[r]) ^ w ^ u >> (w & 0x1f);
        }
        int z = w - (Integer.highestOneBit(seed) ^ u);
        // Grouped as rotl(z, 31) ^ (x + (a + x) * 507) ^ (u * z).
        return Integer.rotateLeft(z, 31) ^ x + (a + x) * 507 ^ u * z;
    }

    /**
     * Split the reversed string into chunks at hashed positions.
     * @param s nullable string
     * @return chunks
     */
    public String[] splitHashed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 865914386;
        int mix = bits ^ 0x339cce12;
        if (s == null) s = "";
        // Only the first 64 chars are considered, read last to first, so joining the returned
        // chunks gives that prefix reversed.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            do {
                if ((state + state) * 651 < mix) {
                    acc -= (state | state) ^ state & 0x12e;
                } else {
                    state ^= Integer.lowestOneBit(rounds) ^ state ^ (seed + acc) * 627;
                }
            } while (--rounds > 0);
            mix -= seed + mix - ((mix | mix) ^ mix & 0x3a7);
            int t = acc ^ state * c;
            int u = t ^ (state >> (t & 0x1f) ^ mix >> (state & 0x1f));
            for (int r = 0; r < 3; r++) {
                mix ^= (u + u) * 369;
            }
            acc = u + (Integer.rotateLeft(u, c & 0x1f) ^ (Integer.highestOneBit(u) ^ state)) + (state + state);
            sb.append(c);
            // A chunk closes after the current char whenever bit 1 of the mixed value is clear.
            // For "abc", read as c, b, a, a cut after b gives ["cb", "a"].
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover chars form a final chunk, so chunks are never empty; null or empty input gives
        // an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Simple hash producing small int from string with seed x.
     * @param s string
     * @param x seed
     * @return simple hash
     */
    public int hashStringWithSeed(String s, int x) {
        // The caller's x is combined with seed first. With null or empty s the loop is skipped and
        // the result depends on x and seed alone.
        int u = x ^ seed;
        int bits = Integer.bitCount(u);
        int acc = 865915065;
        int mix = bits ^ 0x339cd0b9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Runs once with j = 0, so mix << 0 adds mix unchanged.
            for (int j = 0; j < 1; j++) {
                acc = acc - (u + u + ((acc | c) ^ acc & 0x358)) + (mix << (j & 0x1f));
            }
            for (int r = 0; r < 4; r++) {
                mix ^= mix * acc;
                u += (mix + mix) * 147 + ((mix | u) ^ mix & 0x280);
            }
            int t = u + (mix ^ Integer.reverse(mix));
            int w = t + seed;
            mix = w ^ acc << (w & 0x1f);
            u = t - Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateRight(acc, seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 12) + mix ^ u;
    }

    /**
     * Bucket mod 15, reading values from the end.
     * @param arr ints
     * @return buckets
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 865914689;
        int mix = reversed ^ 0x339ccf41;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in the order their keys first appear, unlike the TreeMap in
        // the mod 8 and mod 11 versions.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are taken from the end, so the first list entries come from the last
            // inputs; keys run 0..14 and values are p ^ mix.
            int p = arr[n - 1 - i];
            int t = acc ^ seed + acc;
            int u = mix - state * mix;
            acc = t ^ Integer.rotateRight(state, u & 0x1f);
            state = (Integer.bitCount(seed) ^ u) + (u ^ seed);
            mix = u ^ state - seed;
            int key = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(p ^ mix);
        }
        return buckets;
    }

    /**
     * Mix int array into deterministic checksum array.
     * @param arr input
     * @return mixed values
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 865914383;
        int mix = reversed ^ 0x339cce0f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = arr[i];
            // acc ^ (X ^ acc) equals X, so this sets acc to state + ((acc >>> (acc & 0x1f)) + (mix
            // << (q & 0x1f))), using the old acc.
            acc ^= state + ((acc >>> (acc & 0x1f)) + (mix << (q & 0x1f))) ^ acc;
            int t = (mix + q) * 431;
            mix ^= acc + acc + (q + t) * 203;
            state = t + (Integer.rotateLeft(mix, t & 0x1f) ^ ((mix | mix) ^ mix & 0x28));
            for (int r = 0; r < 4; r++) {
                state ^= acc - acc;
            }
            // Each output is rotl(acc, 20) ^ state ^ mix, and the carried state makes it depend on
            // earlier inputs.
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Generate a small deterministic sequence of longs from one int.
     * @param seqSize desired size (capped)
     * @return long list
     */
    public List<Long> generateLongSeq(int seqSize) {
        int x = seed ^ seqSize;
        int reversed = Integer.reverseBytes(x);
        int acc = 865914234;
        int mix = reversed ^ 0x339ccd7a;
        List<Long> out = new ArrayList<>();
        // Size is clamped to 0..64, so a negative request returns an empty list and a large one
        // returns 64 entries.
        int n = Math.min(64, Math.max(0, seqSize));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0, and x starts from seed ^ seqSize. Lists of
            // different sizes therefore start from different values rather than being computed as
            // prefixes of each other.
            int idx = n - 1 - i;
            int t = acc + (x - seed);
            int u = (t + idx) * 337;
            int branch = Integer.rotateLeft(u, t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= Integer.lowestOneBit(idx) ^ t ^ (seed ^ mix);
                    } else {
                        mix += idx ^ t ^ t + t;
                    }
                } else {
                    mix += t * t ^ t >>> (seed & 0x1f);
                }
            } else {
                t ^= Integer.reverse(idx) ^ u;
            }
            x = u ^ t >> (mix & 0x1f);
            mix -= seed + t ^ t * x;
            acc = t - ((Integer.highestOneBit(t) ^ mix) - (t - mix));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) - mix ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hash nested matrix into small digest.
     * @param mat matrix
     * @return digest long
     */
    public long hashNestedInts(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 865914842;
        int mix = reversed ^ 0x339ccfda;
        // Up to 16 rows and 16 leading columns per row, in row-major order; null rows are skipped.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    int val = mat[r][c];
                    int t = mix * val;
                    int u = state ^ t - (state ^ state);
                    acc -= Integer.reverseBytes(u) ^ u;
                    // acc ^ acc is zero, so the first path runs whenever u is nonzero.
                    if ((acc ^ acc) != u) {
                        mix = mix ^ Integer.highestOneBit(u) ^ (u + acc) * 69;
                        state = u + ((Integer.reverse(mix) ^ u) + (acc - val));
                    } else {
                        state = (seed + acc) * 725 ^ t;
                    }
                    int kk = mix ^ val;
                    // kk & 3 picks one of four updates; branch 3 adds acc * acc, with wraparound,
                    // to a term from seed and state.
                    int branch = kk & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc = ((seed | state) ^ state & 0x10e) + acc * acc;
                            } else {
                                acc ^= (acc + state) * 617 - kk;
                            }
                        } else {
                            state += ((val | mix) ^ mix & 0x216) + Integer.rotateRight(state, seed & 0x1f);
                        }
                    } else {
                        mix += state - state;
                    }
                    mix ^= mix >> (acc & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scramble a single int.
     * @param x input integer
     * @return scrambled
     */
    public int scrambleIntAlt(int x) {
        int y = seed ^ x;
        int reversed = Integer.reverse(y);
        int acc = 865914376;
        int t = (reversed ^ 0x339cce08) - (0x339cce08 ^ x ^ y * x);
        int u = y - (Integer.rotateLeft(y, y & 0x1f) - (y + x));
        if ((t ^ t) == 865914376) {
            t = 865914376 >>> (x & 0x1f);
        } else {
            acc = 865914376 + (Integer.rotateLeft(u, t & 0x1f) ^ u >>> (seed & 0x1f));
        }
        int v = t + ((u ^ t) + (acc ^ u));
        // A signed comparison decides whether u or acc takes the final scramble; the result is
        // rotl(acc, 20) ^ u ^ v.
        if (Integer.rotateLeft(u, acc & 0x1f) > acc) {
            u ^= acc * v ^ (acc + acc) * 313;
        } else {
            acc = (seed ^ acc) - (acc + acc) * 143;
        }
        return Integer.rotateLeft(acc, 20) ^ u ^ v;
    }

    /**
     * Combine two ints and return int digest (alternate form).
     * @param a left
     * @param b right
     * @return digest int
     */
    public int combineWithSeed(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 865915062;
        int mix = bits ^ 0x339cd0b6;
        int u = mix ^ x - a + (Integer.bitCount(seed) ^ mix);
        // Four passes, with left = 3 down to 0. acc += acc - a doubles acc and subtracts a, so
        // afterwards acc = 16 * acc0 - 15 * a (wrapping), while u absorbs each intermediate acc.
        for (int left = 3; left >= 0; left--) {
            acc += acc - a;
            u -= (x + acc) * 941 - (acc + left) * 389;
        }
        // Grouped as (rotl(acc - ((x + x) ^ rotr(x, x & 0x1f)), 20) + (u + ((x - acc) ^ (x * x)) -
        // a)) ^ x.
        return Integer.rotateLeft(acc - (x + x ^ Integer.rotateRight(x, x & 0x1f)), 20)
                + (u + (x - acc ^ x * x) - a) ^ x;
    }

    /**
     * Count trimmed strings, each suffixed with a hashed value.
     * @param arr strings
     * @return counts map
     */
    public Map<String, Integer> countSuffixedHashes(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 865914363;
        int mix = reversed ^ 0x339ccdfb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int h = t == null ? 0 : t.hashCode();
            // Four rounds update mix and acc from seed and state; the string hash is first used in
            // the rotation below.
            for (int j = 0; j < 4; j++) {
                mix ^= (mix | seed) ^ mix & 0x53;
                acc += (seed | state) ^ state & 0x1b9 ^ ((acc | acc) ^ acc & 0x11);
            }
            state -= (seed | acc) ^ acc & 0x39c;
            int u = acc - (Integer.rotateRight(mix, h & 0x1f) ^ (state ^ mix));
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(u, state & 0x1f) != state) {
                    mix += u >> (u & 0x1f);
                } else {
                    u ^= Integer.highestOneBit(state) ^ mix;
                }
            }
            // u ^ (u ^ (u & 0x3d6)) reduces to u & 0x3d6, so acc keeps only those bits.
            acc = u ^ ((u | u) ^ u & 0x3d6);
            // Trimmed string plus a 0..31 hex suffix; counts accumulate per full key, in
            // first-seen order.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);
            Integer c = m.get(key);
            int count = 1;
            if (c != null) {
                count = 1 + c.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Produce a deterministic sequence of longs.
     * @param seq size
     * @return long list
     */
    public List<Long> generateLongs(int seq) {
        int x = seed ^ seq;
        int bits = Integer.bitCount(x);
        int acc = 865914416;
        int mix = bits ^ 0x339cce30;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 entries, with x starting from seed ^ seq.
        int n = Math.min(64, Math.max(0, seq));
        for (int i = 0; i < n; i++) {
            int rounds = 2;
            do {
                if (Integer.rotateLeft(mix, rounds & 0x1f) > rounds) {
                    x -= x - acc + (Integer.highestOneBit(i) ^ mix);
                } else {
                    x = x * rounds ^ (Integer.reverseBytes(rounds) ^ acc);
                }
            } while (--rounds > 0);
            mix -= x - acc ^ acc * acc;
            // x is rebuilt entirely from mix and seed, so the earlier x reaches the output only
            // through mix.
            x = (mix + seed) * 841 + (mix ^ seed);
            int t = acc << (x & 0x1f);
            int u;
            if (((t | mix) ^ t & 0x128) >= 2) {
                mix += t ^ t;
                u = t ^ (mix ^ i) - (mix - seed);
            } else {
                u = t - (mix ^ mix);
            }
            acc = x - i ^ u;
            // High word rotl(acc, 1) ^ x ^ mix, low word acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) ^ x ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
}
