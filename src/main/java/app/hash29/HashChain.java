/*
 * Derives repeatable hashes from ints, strings, arrays and maps, and turns them into bucket
 * counts, keyed tallies, sorted hash arrays, packed 64-bit folds, hash-chosen string chunks and
 * printable scrambles. Each method starts from the public seed, copies it into int locals and
 * steps them through fixed rounds of wrapping add, multiply, xor, shift and rotate for each input
 * element, then builds its result from the final locals. No method writes seed, so calls share
 * nothing else and can run in any order, and the same seed and input always give the same output.
 * Input is capped before hashing: arrays at 32 elements, strings at 64 chars and matrices at 16 by
 * 16, while null strings and arrays are read as empty. Most 64-bit results put a mixed word in the
 * high half and the final x, zero-extended, in the low half.
 */
package app.hash29;

import app.hash43.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-step hash pipelines over ints, strings and arrays.
 */
public final class HashChain {

    /**
     * Starting value for every method, read at call time; it is public and not final, so a caller
     * that changes it changes the output of all later calls.
     */
    public int seed = 294661;
    public final long salt = 978946905L;

    // Counts trimmed tokens, each suffixed with a hashed nibble
    public Map<String, Integer> countTokens(String[] tokens) {
        // Every call restarts from seed, so a token's suffix depends only on seed and on the
        // tokens at and before its position, not on earlier calls.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947040;
        int v = reverse ^ 0x3a598be0;
        // Only the first 32 tokens are read; a null array gives an empty map, and an empty array
        // does too.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = tokens[k];
            int h;
            // A null token hashes as 0 here and later becomes an empty key stem, so it still gets
            // counted.
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            int y = v + (x - state - (v ^ state));
            // In Java & binds tighter than ^, so this is (x | y) ^ (x & 0x23); the same rule holds
            // in every similar expression below, and adding parentheses elsewhere would change
            // every key.
            v = y - ((x | y) ^ x & 0x23);
            int z = state - (Integer.highestOneBit(v) ^ state ^ Integer.rotateRight(x, state & 0x1f));
            int shift = h & 0x1f;
            int w = z + (((z | h) ^ z & 0x35c) + Integer.rotateRight(z, shift));
            state = w - (w - h + v * v);
            int count = 1;
            // This loop body runs exactly once, with r equal to 1.
            for (int r = 1; r > 0; r--) {
                if (state << (state & 0x1f) > 21) {
                    state += state >> shift;
                } else {
                    v ^= Integer.rotateRight(state, x & 0x1f);
                }
            }
            // The do-while runs twice, with r equal to 2 and then 1, and r feeds into x in the
            // else branch.
            int r = 2;
            do {
                if (Integer.rotateRight(state, x & 0x1f) < 5) {
                    state += v ^ v ^ (x + v) * 623;
                } else {
                    x ^= v - x + (x ^ r);
                }
            } while (--r > 0);
            String word = tokens[k];
            // The suffix is the hex form of a value in 0..31, so it is one or two digits; for
            // example " ab " with masked hash 26 becomes "ab1a". Different words can meet on one
            // key, as "a" with 21 and "a1" with 5 both give "a15", and their counts then merge.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) ^ state ^ v) & 0x1f);
            // The same trimmed word can get different suffixes at different positions, so counts
            // are per key, not per word.
            Integer prev = res.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // Putting an existing key again keeps its first insertion position in the
            // LinkedHashMap, so iteration follows first appearance.
            res.put(key, count);
        }
        return res;
    }

    // Bucket counts across 0..9, reading the text backwards
    public int[] charBuckets(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947473;
        int v = reverse ^ 0x3a598d91;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars count; for a 100-char text, indexes 63 down to 0 are read and 64
        // to 99 are ignored.
        int len = Math.min(text.length(), 64);
        int[] b = new int[10];
        for (int k = 0; k < len; k++) {
            char c = text.charAt(len - 1 - k);
            int y = v + state * state;
            int z;
            // The product wraps, so a large y can turn negative and pick the second branch.
            if ((y + y) * 997 > state) {
                z = y ^ y + state ^ state + state - (state >> (this.seed & 0x1f));
            } else {
                z = (y ^ state) + (state - state);
            }
            // Parsed as (x - z) ^ (z + z).
            v = x - z ^ z + z;
            x ^= c ^ state;
            // Masking with 0x7fffffff instead of calling Math.abs keeps the index non-negative
            // even for Integer.MIN_VALUE; for example -7 masks to 2147483641, which gives bucket
            // 1. Each char adds 1 to 4, so the bucket total lies between len and 4 * len.
            b[((Integer.rotateLeft(x, 1) ^ state ^ v) & 0x7fffffff) % 10] += (v & 3) + 1;
        }
        return b;
    }

    // Hashes the ints, then insertion-sorts the result
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 978947426;
        int v = bitCount ^ 0x3a598d62;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            // At most 32 values are hashed, and the output has exactly that many slots.
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            int r = 4;
            // Four passes, each folding val into state with a wrapping multiply by 669.
            do {
                state = state - (state + val) * 669 - ((x | x) ^ x & 0x10);
            } while (--r > 0);
            int y;
            // The rotate distance comes from state itself, so it changes from element to element.
            if (Integer.rotateLeft(state, state & 0x1f) != val) {
                Integer.reverseBytes(val);
                y = (v + x) * 919 + (v ^ val);
            } else {
                y = state - this.seed * v;
            }
            int base = this.seed;
            int z = y + (v ^ base);
            x ^= (z | v) ^ z & 0x159 ^ v - z;
            state = z ^ (Integer.reverse(base) ^ v) - (val + z);
            // Parsed as (rotateLeft(x, 29) + v) ^ state; out holds hashes, not the inputs, and
            // after sorting its positions no longer match input indexes.
            out[k] = Integer.rotateLeft(x, 29) + v ^ state;
        }
        // Insertion sort over the hashes, ascending unless descending is true; for example [5, 2,
        // 9] becomes [2, 5, 9] after one shift at p = 1 and none at p = 2.
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q;
            // The comparison is strict, so equal values stop the shift and keep their relative
            // order.
            for (q = p - 1; q >= 0 && (descending ? out[q] < key : out[q] > key); q--) {
                out[q + 1] = out[q];
            }
            // The loop leaves q one slot below where key goes; when key is the smallest, q ends at
            // -1 and key lands in slot 0.
            q++;
            out[q] = key;
        }
        return out;
    }

    // Bucket counts across 0..3, reading the text backwards
    public int[] quadBuckets(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 978947283;
        int v = bitCount ^ 0x3a598cd3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] b = new int[4];
        for (int k = 0; k < len; k++) {
            // Chars are taken from the end of the capped range backwards, so a text longer than 64
            // is read from index 63 down.
            char c = s.charAt(len - 1 - k);
            int y = v ^ (Integer.reverse(v) ^ x);
            int base = this.seed;
            int z = y - ((x >>> (base & 0x1f)) - x * c);
            // x + x wraps, so a large positive x can become negative and pass this test.
            if (x + x < 21) {
                z = z + ((base + state) * 419 - state * z) + (x << (x & 0x1f));
            } else {
                x -= Integer.highestOneBit(base) ^ z;
            }
            int w = z - (x + state);
            int u = (x | c) ^ x & 0xf6;
            v = w + (Integer.rotateLeft(w, c & 0x1f) ^ u) + ((this.seed | state) ^ state & 0x2d6);
            // The bucket index is 0..3 and the masked value is never negative; each char adds 1 to
            // 4 to its bucket.
            b[((Integer.rotateLeft(x, 24) ^ state ^ v) & 0x7fffffff) % 4] += (v & 3) + 1;
        }
        return b;
    }

    // Counts trimmed strings, each suffixed with a hashed nibble
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947106;
        int v = reverse ^ 0x3a598c22;
        // Up to 32 entries are read; a null array yields an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = arr[k];
            if (t != null) {
                t.hashCode();
            }
            int r = 4;
            // Four passes; >>> fills from the left with zeros, and the distance comes from state,
            // which is seed on the first element.
            do {
                x = (x ^ ((v | x) ^ v & 0x372)) >>> (state & 0x1f);
            } while (--r > 0);
            v -= v * x;
            Integer.reverse(state);
            for (int q = 0; q < 2; q++) {}
            // Parsed as x ^ v ^ (v * v).
            state = x ^ v ^ v * v;
            x = v >>> (x & 0x1f);
            String word = arr[k];
            // Same key scheme as countTokens: trimmed word, or "" for null, plus one or two hex
            // digits of a value in 0..31.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) + v ^ state) & 0x1f);
            Integer prev = res.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            res.put(key, count);
        }
        return res;
    }

    // Last index whose running hash equals the target, or -1
    public int findIndex(int[] arr, int target) {
        // The target is mixed into the starting x, so the same array produces different running
        // hashes for different targets.
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 978947678;
        int v = bitCount ^ 0x3a598e5e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int k = 0; k < n; k++) {
            // Parsed as x = x + ((arr[k] + x) ^ (x - v)); every element changes x, so later hashes
            // depend on all earlier elements.
            x += arr[k] + x ^ x - v;
            int t = v ^ ((x | v) ^ x & 0x20b);
            // Four passes; t is reassigned each pass from the current y and x, so only the last
            // pass's t is kept.
            for (int j = 0; j < 4; j++) {
                t = y ^ x ^ y << (x & 0x1f);
                y = ((y | j) ^ y & 0xda) - (y + j) * 313;
            }
            int shift = x & 0x1f;
            // shift is taken from x itself, and the test holds only when x shifted left by that
            // amount equals 30.
            if (x << shift == 30) {
                y = t >>> (t & 0x1f) ^ y;
                x = t << shift;
            } else {
                y ^= y >>> shift;
            }
            v = t + (x << (t & 0x1f));
            // best is overwritten on each match, so if elements 2 and 5 both match the result is
            // 5; with no match, or a null or empty array, it stays -1.
            if ((Integer.rotateLeft(y, 20) - v ^ x) == target) {
                best = k;
            }
        }
        return best;
    }

    /**
     * Mixes a, b and seed into one int through four conditional rounds and a final sign-dependent
     * branch.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 978947159;
        int s = bitCount ^ 0x3a598c57;
        for (int k = 0; k < 4; k++) {
            // >>> makes the left side non-negative unless the shift is 0, in which case s is
            // compared as it is and may be negative.
            if (s >>> (s & 0x1f) > k) {
                x -= Integer.rotateLeft(x, a & 0x1f);
            } else {
                y = x * s - (y - seed);
            }
        }
        int t = y - ((seed | x) ^ x & 0x32a ^ s * x);
        int shift = t & 0x1f;
        int u = s - Integer.rotateRight(x, shift);
        int w;
        // This holds when doubling u does not go below u: u = 5 gives 10 and takes the first
        // branch, u = -3 gives -6 and takes the second, and u = 0x40000000 wraps to
        // Integer.MIN_VALUE and also takes the second.
        if (u + u >= u) {
            int z = u - a + (Integer.reverse(u) ^ u) ^ u;
            w = z ^ z * z + z * t;
        } else {
            w = u - (a + u);
        }
        return x + (x ^ w) ^ Integer.rotateLeft(Integer.rotateLeft(t, shift) ^ t, 24) + w;
    }

    /**
     * Mixes value through a fresh HashMixer5 on every call, then combines that output with seed
     * and fixed constants into one int.
     */
    public int deriveInt(int value) {
        int mixed = new HashMixer5().mixInt(value);
        int bitCount = Integer.bitCount(seed ^ mixed);
        int x = 978947011;
        int v = bitCount ^ 0x3a598bc3;
        Integer.lowestOneBit(mixed);
        // Parsed as v - ((v - v) ^ (978947011 - v)), which works out to 2 * v - 978947011.
        int y = v - (v - v ^ 978947011 - v);
        int z = y + y;
        // Two passes; each either adds z - seed to x or xors z into it.
        for (int k = 0; k < 2; k++) {
            // Parsed as y ^ (y & 0x373), which clears the bits of y that are set in 0x373.
            if (((y | y) ^ y & 0x373) == z) {
                x += z - seed;
            } else {
                x ^= z;
            }
        }
        return Integer.rotateLeft(x + Integer.rotateRight(z, mixed & 0x1f), 22) + y ^ z;
    }

    // Folds the longs, last to first, into one long
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 978947828;
        int v = bitCount ^ 0x3a598ef4;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int k = 0; k < n; k++) {
            // Elements are read last to first, so reversing the array changes the result.
            long lv = arr[n - 1 - k];
            // Folds the high half into the low half; 0x0000000100000002 gives 2 ^ 1 = 3.
            int h = (int) (lv ^ lv >>> 32);
            int y = x ^ (Integer.highestOneBit(this.seed) ^ state ^ state - h) ^ (this.seed + state) * 231;
            x = y - y;
            for (int j = 0; j < 2; j++) {
                // With the default seed, seed & 0x1f is 5, so this compares state << 5 with j.
                if (state << (this.seed & 0x1f) > j) {
                    x ^= v - v;
                } else {
                    state += Integer.rotateLeft(v, x & 0x1f) ^ (Integer.lowestOneBit(state) ^ state);
                }
            }
            int z = v - (v << (h & 0x1f));
            v = z - ((z | z) ^ z & 0x3c4 ^ x * x);
        }
        // The high word is the mixed value; masking x with 0xffffffffL stops sign extension, since
        // x = -1 would otherwise widen to -1L and flip every high bit.
        return (long) (Integer.rotateLeft(x, 6) ^ state ^ v) << 32 ^ x & 0xffffffffL;
    }

    // Bucket counts across 0..3
    public int[] hashBuckets(String text) {
        int state = this.seed;
        // x starts from the bit-reversed seed, so changing seed changes every bucket.
        int x = 0x3a598e69 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] b = new int[4];
        for (int k = 0; k < len; k++) {
            text.charAt(k);
            int y = state ^ state;
            Integer.rotateLeft(y, x & 0x1f);
            // Two passes, each adding y + x to state.
            for (int j = 0; j < 2; j++) {
                state += y + x;
            }
            int base = this.seed;
            x ^= state * base;
            int z = y - Integer.rotateRight(x, x & 0x1f);
            state = state ^ (base + state) * 821 + (x + x) ^ Integer.highestOneBit(z);
            // The index is 0..3, and each char adds (x & 3) + 1, from 1 to 4.
            b[((Integer.rotateLeft(z, 1) - x ^ state) & 0x7fffffff) % 4] += (x & 3) + 1;
        }
        return b;
    }

    /**
     * Mixes a, b and seed, then branches on the low two bits of t = z + w to update one of w, z or
     * u before combining them.
     */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x3a598e6c;
        int z = (x ^ Integer.reverseBytes(a)) + Integer.rotateLeft(y, this.seed & 0x1f) - y;
        int state = this.seed;
        int w = 0x3a598e6c ^ 978947692 + a + 978947692 * state;
        int u = y + ((z ^ state) - (y + y));
        int t = z + w;
        // sel is t & 3, in 0..3; for example t = 6 gives 2, which recomputes w from w, z and a
        // rotation.
        int sel = t & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        w -= t;
                    } else {
                        u = state + z - (z - a);
                    }
                } else {
                    w = (w ^ z) + Integer.rotateLeft(w, z & 0x1f);
                }
            } else {
                z ^= (w + w) * 333;
            }
        } else {
            w = z + u - (z ^ u);
        }
        return Integer.rotateLeft(w, 18) + u ^ z;
    }

    // Counts trimmed strings, each suffixed with a hashed nibble
    public Map<String, Integer> countPrefixed(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 978947039;
        int v = bitCount ^ 0x3a598bdf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String t = arr[k];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            // The low five bits of the element's hash are used as a shift in the next line and
            // again when x is updated.
            int shift = h & 0x1f;
            int y = state ^ (x + h ^ x >> shift);
            Integer.reverseBytes(v);
            Integer.reverseBytes(v);
            // x and v do not change inside this loop, so y drops by the same amount on each of the
            // four passes.
            for (int j = 0; j < 4; j++) {
                y -= (Integer.highestOneBit(x) ^ x) + (x ^ v);
            }
            state = y ^ y * y - ((v | v) ^ v & 0x367);
            int rot = x & 0x1f;
            // Parsed as (state << rot) & 3: rot = 0 gives state & 3, rot = 1 gives 0 or 2, and any
            // rot of 2 or more gives 0.
            int sel = state << rot & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    x = Integer.rotateLeft(state, rot);
                } else {
                    v = v & 0x3d3 ^ (v | state);
                }
            } else {
                x = state ^ h;
            }
            v += (h ^ state) + (x - v);
            x += Integer.rotateLeft(v, shift);
            String word = arr[k];
            // Same key scheme as countTokens: trimmed word, or "" for null, plus the hex form of a
            // value in 0..31.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) + v ^ state) & 0x1f);
            Integer prev = res.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            res.put(key, count);
        }
        return res;
    }

    // Running XOR of per-element hashes
    public long[] prefixSums(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978947900;
        int v = reverseBytes ^ 0x3a598f3c;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // One output per element read, at most 32.
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            int y;
            // Which branch runs depends on both the value and the running v.
            if ((v ^ val) <= val) {
                int shift = val & 0x1f;
                state += state << shift;
                y = x + (state >>> shift);
            } else {
                y = x - (Integer.highestOneBit(state) ^ x);
            }
            if (((state | y) ^ state & 0x36e) == state) {
                v ^= Integer.lowestOneBit(val) ^ y;
            } else {
                // Parsed as state -= (state - 1) ^ (state * y).
                state -= state - 1 ^ state * y;
            }
            v -= (this.seed ^ state) - (state ^ y);
            int z = v - y ^ (Integer.highestOneBit(v) ^ v);
            int w = z ^ (z ^ state);
            x = w - ((Integer.lowestOneBit(w) ^ state) + (w + w));
            // Each element contributes a packed long: a mixed value in the high half and x
            // zero-extended in the low half.
            acc ^= (long) (Integer.rotateLeft(x, 6) - v ^ state) << 32 ^ x & 0xffffffffL;
            // out[k] is the xor of the contributions of elements 0..k; contributions 5 and 3 would
            // give out = [5, 6].
            out[k] = acc;
        }
        return out;
    }

    // Reduces the longs to one long hash
    public long reduceLongs(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947629;
        int v = reverse ^ 0x3a598e2d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int k = 0; k < n; k++) {
            long lv = arr[k];
            // The high half is folded into the low half before mixing, as in foldLongs.
            int h = (int) (lv ^ lv >>> 32);
            Integer.reverseBytes(h);
            int y = x - v;
            // sel is in 0..3: 0 updates x, 1 subtracts a mixed delta from y, 2 xors seed * y into
            // v, and 3 adds a masked term to y.
            int sel = ((v | y) ^ v & 0x1d9) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        v ^= this.seed * y;
                    } else if (sel == 3) {
                        y += (x | h) ^ x & 0x375;
                    } else {
                        delta = Integer.rotateRight(y, h & 0x1f);
                        y -= delta;
                    }
                } else {
                    delta = (this.seed | x) ^ x & 0x3bd ^ (v + y) * 99;
                    y -= delta;
                }
            } else {
                x += (x | v) ^ x & 0x243;
            }
            v = (y + x) * 293 ^ (h ^ v);
            int z = (y | v) ^ y & 0x1bf ^ y;
            // x -= z + x leaves x equal to -z.
            x -= z + x;
            state = z ^ z * v;
        }
        // Packs the mixed value into the high 32 bits and x, zero-extended, into the low 32.
        return (long) (Integer.rotateLeft(x, 10) ^ state ^ v) << 32 ^ x & 0xffffffffL;
    }

    // Maps each char, read backwards, to a printable char
    public String scrambleReversed(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        // The output has one char per input char read, at most 64.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 978947727;
        for (int k = 0; k < len; k++) {
            // Input is read backwards, so the output order is reversed too.
            char c = s.charAt(len - 1 - k);
            int y = x * x + (state ^ x);
            int sel = (Integer.reverse(x) ^ y) & 3;
            // sel 1 subtracts a difference of rotations from y, sel 2 and 3 subtract the multiply
            // mix, and sel 0 moves x toward the char.
            if (sel != 0) {
                y -= sel != 1 ? state ^ y ^ (x + y) * 445
                        : Integer.rotateRight(y, state & 0x1f) - Integer.rotateRight(x, y & 0x1f);
            } else {
                // x -= x - c sets x to the char's code.
                x -= x - c;
            }
            int z = y - ((x | y) ^ x & 0x1e8);
            x += z >> (c & 0x1f);
            int w = z - (c + z) * 603;
            // The masked value is 0..63, so the output char lies in 32..95, from space to
            // underscore; 33 maps to 'A'.
            sb.append((char) (((Integer.rotateLeft(x, 29) ^ state ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Prefixes each key and appends a hashed suffix
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947624;
        int v = reverse ^ 0x3a598e28;
        // A null map gives an empty result, and a null prefix is treated as "".
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Keys are visited in the input map's iteration order, and the hash state advances once
        // per entry, so each suffix depends on the entry's position.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String k = String.valueOf(e.getKey());
            // Both step values are recomputed from the current x for each entry.
            int[] steps = {(this.seed + x) * 569, (x + x) * 471};
            for (int j = 0; j < 2; j++) {
                state -= v - steps[j] ^ v - this.seed;
            }
            x -= Integer.rotateLeft(state, state & 0x1f);
            v -= v + v ^ x - this.seed;
            state += state ^ v;
            // The suffix is the full int in hex with no leading zeros, up to 8 digits. If two
            // entries build the same new key, the later value replaces the earlier one.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 8) - v ^ state), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Mixes a, b and seed; the branch on x * a == x decides whether r also feeds back into x
     * before the final combine.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ this.seed;
        int y = Integer.reverse(x) ^ 0x3a598d59;
        int z = 0x3a598d59 ^ (y ^ x);
        int w = y + z * z;
        int u = z + ((z | a) ^ z & 0x104 ^ x >>> (z & 0x1f));
        int state = this.seed;
        int t = w - (w >>> (state & 0x1f));
        int r;
        // This holds, for example, when a is 1 or x is 0; a = 3 with x = 5 gives 15 and takes the
        // else branch.
        if (x * a == x) {
            r = u ^ (Integer.highestOneBit(x) ^ x) + Integer.rotateRight(u, x & 0x1f);
            x -= Integer.reverse(a) ^ t ^ (r ^ a);
        } else {
            r = u + Integer.rotateLeft(t, state & 0x1f);
        }
        return Integer.rotateLeft(r, 15) ^ x ^ t;
    }

    /**
     * Mixes one int with seed into a hash through a branch on a scaled product.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int s = 978947686
                - (Integer.rotateRight(Integer.bitCount(x) ^ 0x3a598e66, x & 0x1f) ^ (Integer.lowestOneBit(v) ^ x));
        int y = (x + s) * 799;
        int z;
        // The product wraps, so the comparison with s can go either way for large y.
        if ((y + y) * 143 >= s) {
            z = y ^ x - seed;
        } else {
            z = y - ((Integer.reverseBytes(x) ^ y) + Integer.rotateLeft(x, 0));
        }
        int w = (v + x) * 241 ^ z * z ^ z;
        return w ^ (x + (x + w - (seed + x)) ^ Integer.rotateLeft(s, 7));
    }

    // Folds the longs, last to first, into one long
    public long foldLongsAlt(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 978946921;
        int v = bitCount ^ 0x3a598b69;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int k = 0; k < n; k++) {
            // Elements are read last to first.
            long lv = arr[n - 1 - k];
            int h = (int) (lv ^ lv >>> 32);
            int base = this.seed;
            state ^= (x << (x & 0x1f)) - (v + base);
            int y = x + ((x ^ state) - ((x | h) ^ x & 0x146));
            int z = y + (v >> (y & 0x1f));
            v += Integer.rotateRight(v, base & 0x1f) - v * z;
            x = z ^ (z ^ z) - state * state;
            int rounds = 2;
            // The loop body runs twice, with next equal to 1 and then 0, and stops once rounds
            // reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (x ^ next) == next holds exactly when x is 0.
                if ((x ^ next) == next) {
                    state += x * h - (state + x);
                } else {
                    v = v ^ Integer.bitCount(state) ^ x + next;
                }
                rounds = next;
            }
        }
        // The high word is (rotateLeft(x, 23) - v) ^ state; the low word is x zero-extended.
        return (long) (Integer.rotateLeft(x, 23) - v ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Groups hashed values into nine buckets
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978946974;
        int v = reverseBytes ^ 0x3a598b9e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Buckets appear in the map in the order they are first used, and a bucket that gets no
        // value is absent.
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            int y = x + state * v;
            int shift = val & 0x1f;
            // The element's low five bits set the shift applied to state.
            state = (state << shift) - (v >> (y & 0x1f));
            x = y - (y - v - (state >> (state & 0x1f)));
            if (v << (x & 0x1f) <= state) {
                state = (v >>> (this.seed & 0x1f)) + (state & 0x236 ^ (state | x));
            } else {
                int base = this.seed;
                x = Integer.rotateLeft(v, base & 0x1f) ^ state + base;
            }
            int rounds = 3;
            // Three passes, with next equal to 2, 1 and 0, each folding the byte-reversed value
            // into v.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                v = (v ^ Integer.reverseBytes(val) ^ Integer.rotateRight(state, shift)) + (x << (next & 0x1f));
                rounds = next;
            }
            // The index is 0..8 and never negative because of the mask.
            int bucket = ((Integer.rotateLeft(x, 21) ^ state ^ v) & 0x7fffffff) % 9;
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            // The list stores val ^ v, not the raw value.
            list.add(Integer.valueOf(val ^ v));
        }
        return res;
    }

    // Hashes the ints, then selection-sorts the result
    public int[] selectSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978947056;
        int v = reverseBytes ^ 0x3a598bf0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            // Four passes; v gets a different subtraction each time because x + j changes with j.
            for (int j = 0; j < 4; j++) {
                v = v + (this.seed ^ v) - (x + j);
            }
            int[] parts = new int[2];
            state += (x ^ val) + Integer.rotateRight(x, x & 0x1f);
            int y = x ^ state + state + (state - v);
            // An arithmetic shift, so a negative v stays negative.
            v >>= y & 0x1f;
            x = (this.seed | v) ^ v & 0x19f ^ (state >> (state & 0x1f)) + (y + y);
            parts[0] = (val | state) ^ state & 0xde;
            parts[1] = state << (v & 0x1f);
            // Folds both parts into v, the state-derived value first and the shifted state second.
            for (int j = 0; j < 2; j++) {
                int p = parts[j];
                v ^= x * p - Integer.rotateLeft(v, p & 0x1f);
            }
            out[k] = Integer.rotateLeft(x, 23) + v ^ state;
        }
        // Selection sort over the hashes, ascending unless descending is true; each pass finds the
        // extreme of out[start..n-1].
        for (int start = 0; start < n; start++) {
            int pick = start;
            for (int j = start + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // When pick equals start the swap leaves the array unchanged.
            int tmp = out[start];
            out[start] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Mixes a, b and seed; the branch on t + a >= 15 rewrites either s or u before the final
     * combine.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int s = Integer.reverseBytes(x) ^ 0x3a598c63;
        int y = (x - (s * a + (978947171 - s))) * seed;
        int z = 978947171 + (Integer.rotateLeft(y, 3) + (y + 978947171) * 193);
        int w = y + s;
        int u = z + ((y + y) * 167 ^ w);
        int t = y ^ w * 859 - (s - u);
        // t + a wraps, so two large positives can fall below 15.
        if (t + a >= 15) {
            int r = s - a * u;
            s = r - (Integer.rotateRight(u, r & 0x1f) ^ ((t | t) ^ t & 0x3b7));
        } else {
            u = t + t;
        }
        return Integer.rotateLeft(u, 30) + s ^ t;
    }

    // Maps each char to a printable char
    public String scrambleChars(String s) {
        int state = this.seed;
        // x starts from the bit count of seed, xored with a constant.
        int x = Integer.bitCount(state) ^ 0x3a598f02;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            // Three passes per char, each driven only by x and state, before the char itself
            // enters.
            for (int r = 0; r < 3; r++) {
                int t = x - (Integer.rotateRight(978947842, x & 0x1f) ^ (Integer.bitCount(x) ^ x));
                x = t + (Integer.rotateLeft(978947842, t & 0x1f) + (state ^ 0x3a598f02));
            }
            int y = x + (state + c) * 915;
            int z = y + ((Integer.reverse(c) ^ 0x3a598f02) + (978947842 - y));
            int w = state - (Integer.reverseBytes(978947842) ^ z);
            int base = this.seed;
            // Parsed as z ^ ((z - z) - (z ^ base)).
            x = z ^ z - z - (z ^ base);
            state = w ^ (c ^ w ^ Integer.rotateRight(w, base & 0x1f));
            // Each output char lies in 32..95; output length equals the number of chars read.
            sb.append((char) (((Integer.rotateLeft(978947842, 18) + x ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Splits the text into chunks at hash-chosen points
    public List<String> splitChunks(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 978947868;
        int v = reverseBytes ^ 0x3a598f1c;
        if (s == null) {
            s = "";
        }
        // An empty or null text gives an empty list.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int y = x ^ Integer.bitCount(v);
            int z = v - ((v | c) ^ v & 0x81);
            v = z - ((z + c) * 519 ^ (seed + z) * 601);
            int w = v + y ^ y + c;
            x = y + (w >> (w & 0x1f));
            // The product wraps, so equality with w is possible only by exact match of the low 32
            // bits.
            if ((x + v) * 651 != w) {
                int t = x ^ (x - x ^ x * w);
                x = t + (t + c) * 611;
            } else {
                v += (v + w) * 493;
            }
            sb.append(c);
            // A chunk closes after a char whenever bit 0 of the mix is 0, and the char stays in
            // that chunk; joining the chunks gives back the first 64 chars in order, and no chunk
            // is empty.
            if (((Integer.rotateLeft(x, 13) + v ^ w) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remaining chars form the last chunk; for "abcd" with a cut after 'b' the result is
        // ["ab", "cd"].
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes value with seed through four rounds and combines the results with a scaled copy of
     * value.
     */
    public int hashRounds(int value) {
        int x = seed ^ value;
        Integer.bitCount(x);
        int y = x + 978947320;
        int r = 4;
        // Four passes with r equal to 4, 3, 2 and 1; y becomes 2 * y - r on each.
        do {
            x -= y - x + (978947320 + x);
            y += y - r;
        } while (--r > 0);
        int z = x - seed * x;
        int w = y ^ (y + value) * 835;
        return (value + 978947320) * 99 ^ z + (Integer.rotateLeft(w, w & 0x1f) ^ z + z)
                ^ Integer.rotateLeft(978947320, 11) ^ w;
    }

    // Hashes the string backwards with an extra seed
    public int hashStringWithSeed(String s, int seedX) {
        // seedX and seed together set the starting x, so either one changes the result.
        int x = seedX ^ seed;
        int reverse = Integer.reverse(x);
        int y = 978947740;
        int z = reverse ^ 0x3a598e9c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            // Chars are read from the end of the capped range backwards.
            char c = s.charAt(len - 1 - k);
            int t = x + (y + x);
            x = t & 0x3c4 ^ (seed | t);
            y ^= (x ^ x) - (y ^ c);
            // The rotate distance comes from y's own low five bits.
            if (Integer.rotateLeft(y, y & 0x1f) > x) {
                z = (c + x) * 847 + Integer.rotateRight(x, c & 0x1f) * y;
            } else {
                z ^= z >> (z & 0x1f);
            }
        }
        return Integer.rotateLeft(y, 10) + z ^ x;
    }

    // Hashes the string with an extra seed
    public int hashStringAlt(String s, int seedAlt) {
        // seedAlt and seed together set the starting x.
        int x = seedAlt ^ seed;
        int reverse = Integer.reverse(x);
        int y = 978947254;
        int z = reverse ^ 0x3a598cb6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            // Chars are read in order, yet this line uses only x and y; the char enters through
            // the inner branch.
            y = (y + x) * 873 ^ Integer.rotateRight(x, x & 0x1f);
            z ^= (x + z) * 99;
            int t = x ^ (seed + z) * 333;
            x = t + (t - t);
            // This loop body runs once.
            for (int r = 1; r > 0; r--) {
                if (seed + z < x) {
                    z ^= z << (c & 0x1f);
                } else {
                    x -= Integer.rotateRight(y, y & 0x1f) ^ ((x | x) ^ x & 0x137);
                }
            }
        }
        return Integer.rotateLeft(y, 25) ^ x ^ z;
    }

    // Splits the reversed text into chunks at hash-chosen points
    public String[] chunkReversed(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947676;
        int v = reverse ^ 0x3a598e5c;
        if (s == null) {
            s = "";
        }
        // Chars are read backwards, so every chunk holds its chars in reverse order.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int shift = c & 0x1f;
            int y = state - (state >> shift);
            int z = x - ((y ^ c) + (Integer.highestOneBit(v) ^ x));
            Integer.highestOneBit(v);
            Integer.reverseBytes(v);
            for (int j = 0; j < 3; j++) {
                z -= (Integer.bitCount(y) ^ v) - (Integer.highestOneBit(z) ^ z);
            }
            state = y - ((y + y) * 473 + y * y);
            v ^= this.seed * z;
            x = z ^ (z >> shift) - (z ^ v);
            sb.append(c);
            // A cut happens when bits 0 and 2 of the mix are both 0; reading "abc" as c, b, a with
            // one cut after b gives ["cb", "a"].
            if (((Integer.rotateLeft(x, 25) ^ state ^ v) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Returns a sized array with the chunks in the order they were closed.
        return out.toArray(new String[out.size()]);
    }

    // Folds up to 16x16 cells, each row read backwards, into one long
    public long foldMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978947553;
        int v = reverseBytes ^ 0x3a598de1;
        // Up to 16 rows; a null matrix leaves the starting state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped and does not change the state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is capped at 16 columns and read right to left; a row of length 20
                    // is read from index 15 down to 0.
                    int val = m[r][cols - 1 - c];
                    int mask = state ^ Integer.rotateLeft(x, state & 0x1f);
                    // The mask depends on both state and x, so the equality test changes from cell
                    // to cell.
                    if (v + mask == val) {
                        v = (Integer.reverse(x) ^ x) + (Integer.reverse(val) ^ mask);
                        x -= mask + x ^ Integer.rotateRight(v, mask & 0x1f);
                    } else {
                        v += mask * v ^ val * x;
                    }
                    state = Integer.reverseBytes(x) ^ v;
                    x = (x + v) * 453 ^ (state ^ v);
                }
            }
        }
        // The high word is (rotateLeft(x, 20) - v) ^ state; the low word is x zero-extended.
        return (long) (Integer.rotateLeft(x, 20) - v ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Splits the reversed text into chunks at hash-chosen points
    public List<String> splitChunksReversed(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978947692;
        int v = reverseBytes ^ 0x3a598e6c;
        if (s == null) {
            s = "";
        }
        // Chars are read backwards; each chunk keeps them in reverse order.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int y = state - (state ^ c);
            int base = this.seed;
            int z = x ^ (x + base) * 337;
            x = z - (Integer.reverseBytes(base) ^ y ^ (z + c) * 283);
            for (int r = 1; r > 0; r--) {
                y += (x | c) ^ x & 0x26a;
                v += y * y;
            }
            state = y + ((v >> (this.seed & 0x1f)) - (Integer.reverseBytes(this.seed) ^ v));
            sb.append(c);
            // A chunk closes when bits 0 and 2 of the mix are both 0.
            if (((Integer.rotateLeft(x, 15) + v ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    // Splits the reversed text into chunks at hash-chosen points
    public String[] chunkStrings(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947684;
        int v = reverse ^ 0x3a598e64;
        if (text == null) {
            text = "";
        }
        // Chars are read backwards from the end of the capped range.
        int len = Math.min(text.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = text.charAt(len - 1 - k);
            int y = x + ((state + c) * 39 ^ (Integer.reverse(x) ^ x));
            int rot = v & 0x1f;
            // The rotate distance comes from v, and the test uses a signed comparison.
            if (Integer.rotateLeft(y, rot) >= 12) {
                x = y + ((Integer.bitCount(this.seed) ^ state) + (state - this.seed));
                Integer.rotateLeft(state, rot);
            } else {
                x = y - ((v >>> (state & 0x1f)) - state * this.seed);
            }
            // Since v & 0x15c only holds bits already set in v, every pass after the first gives
            // the same x.
            for (int j = 0; j < 4; j++) {
                x = (x | v) ^ v & 0x15c;
            }
            Integer.highestOneBit(c);
            int z = x >>> (c & 0x1f);
            state = z ^ z - c;
            sb.append(c);
            // A chunk closes when the low three bits of the mix are all 0.
            if (((Integer.rotateLeft(x, 13) + v ^ state) & 7) == 0) {
                r.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            r.add(sb.toString());
        }
        return r.toArray(new String[r.size()]);
    }

    // Hashes the string backwards with an extra seed
    public int digestString(String s, int seedAlt) {
        int x = seedAlt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 978947405;
        int z = reverseBytes ^ 0x3a598d4d;
        if (s == null) {
            s = "";
        }
        // Chars are read backwards, at most 64.
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            x -= Integer.rotateRight(y, x & 0x1f);
            // An arithmetic shift; with the default seed the distance is 5.
            y >>= seed & 0x1f;
            int r = 3;
            // Parsed as ((y * c) & 3) == 0.
            if ((y * c & 3) == 0) {
                y += z + x ^ ((y | x) ^ y & 0x9a);
            }
            int d;
            // Three passes; only the d from the last pass reaches z.
            do {
                d = y * c + (Integer.bitCount(x) ^ y);
                y ^= x + y;
            } while (--r > 0);
            z = d + (y + y) * 33 - (c + y) * 649;
        }
        return Integer.rotateLeft(y, 22) - z ^ x;
    }

    // Replaces up to 32 bytes with keyed hash bytes
    public byte[] scrambleBytes(byte[] data, int key) {
        int bitCount = Integer.bitCount(key ^ seed);
        int x = 978947144;
        int v = bitCount ^ 0x3a598c48;
        int n;
        if (data == null) {
            n = 0;
        } else {
            // The output has one byte per input byte read, at most 32; a null array gives an empty
            // array.
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = data[k];
            int y = v ^ v;
            v -= Integer.highestOneBit(seed) ^ v ^ y;
            x += (x + v) * 369 ^ (seed + x) * 509;
            int r = 4;
            // Four passes with r equal to 4, 3, 2 and 1, and r sets the shift in the test.
            do {
                if (y << (r & 0x1f) != v) {
                    y -= Integer.rotateLeft(y, x & 0x1f) - Integer.rotateLeft(y, v & 0x1f);
                } else {
                    y = (seed + v) * 421;
                }
            } while (--r > 0);
            // The cast keeps only the low 8 bits; 0x1ff becomes -1.
            out[k] = (byte) (y ^ Integer.rotateLeft(x, 7) - v);
        }
        return out;
    }

    // Running XOR of per-element hashes
    public long[] prefixLongs(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 978947394;
        int v = reverse ^ 0x3a598d42;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            // The input value sets how far x is shifted, and seed sets the rotation of state.
            int y = state ^ (x >>> (val & 0x1f) ^ Integer.rotateLeft(state, this.seed & 0x1f));
            x ^= y - val;
            int z = y + (((y | y) ^ y & 0x239) - (y + y));
            // Four passes; either z absorbs a rotated v or v is rebuilt from x and z.
            for (int j = 0; j < 4; j++) {
                if (v + v < z) {
                    z ^= Integer.rotateRight(v, v & 0x1f) ^ (z ^ z);
                } else {
                    v = x + x - z * x;
                }
            }
            int w = x ^ x;
            state = z ^ w;
            v = w ^ state >>> (x & 0x1f);
            // acc xors in each element's packed long, so out[k] covers elements 0..k.
            acc ^= (long) (Integer.rotateLeft(x, 7) + v ^ state) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Mixes value with seed through byte reversal, scaled sums and a final rotate.
     */
    public int mixRotate(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 978947017;
        int k = reverseBytes ^ 0x3a598bc9;
        int z = x ^ (k + 978947017) * 101;
        int w = value + z;
        for (int j = 0; j < 3; j++) {
            y = k >> (z & 0x1f);
        }
        int u = w * 625;
        int t = z - (y - seed + (u ^ z));
        int r = u - (Integer.reverse(y) ^ y);
        int q = (t << (seed & 0x1f)) - Integer.rotateRight(y, y & 0x1f);
        // The shift r << (r & 0x1f) uses r's own low bits as its distance.
        return t ^ Integer.rotateLeft(q ^ (r << (r & 0x1f) ^ seed + q), 27) - r;
    }

    // Splits the reversed text into chunks at hash-chosen points
    public String[] chunkStringsAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 978947050;
        int v = bitCount ^ 0x3a598bea;
        if (text == null) {
            text = "";
        }
        // Chars are read backwards, at most 64.
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = text.charAt(len - 1 - k);
            int y = x - state * x;
            int rounds = 1;
            // The body runs once, with next equal to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (v - next >= v) {
                    state = Integer.reverse(this.seed) ^ v;
                } else {
                    state += (state + state) * 755;
                }
                rounds = next;
            }
            int r = 2;
            do {
                // Two passes of the same update.
                y = y + (state - y - (v ^ y)) ^ ((v | state) ^ v & 0x2c2) - (v - state);
            } while (--r > 0);
            state += Integer.highestOneBit(state) ^ y;
            int z = v ^ (v >> (v & 0x1f)) - (v + v) * 981;
            x = y ^ (z + state) * 517;
            v = z - ((x + c) * 313 ^ x * state);
            sb.append(c);
            // A chunk closes when the low two bits of the mix are both 0.
            if (((Integer.rotateLeft(x, 18) ^ state ^ v) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Bucket counts across 0..10; depends only on the text length
    public int[] bucketsEleven(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        // Only the capped length sets how many rounds run.
        int len = Math.min(s.length(), 64);
        int[] b = new int[11];
        int x = 978947454;
        for (int k = 0; k < len; k++) {
            s.charAt(len - 1 - k);
            int sq = state * state;
            int r = 3;
            // Three passes, each adding a seed-scaled term to state.
            do {
                int base = this.seed;
                state += (x + base) * 365 + (Integer.highestOneBit(base) ^ sq);
                x ^= state ^ sq ^ x - sq;
            } while (--r > 0);
            for (int j = 0; j < 4; j++) {
                x ^= x * sq;
            }
            int d = state - this.seed;
            // d is how far state has moved from seed; each step adds 1 to 4 to one of 11 buckets.
            b[((Integer.rotateLeft(x, 13) + d ^ state) & 0x7fffffff) % 11] += (d & 3) + 1;
        }
        return b;
    }

    // Up to 64 pseudo-random longs
    public List<Long> sequenceLongs(int start) {
        int x = seed ^ start;
        int reverse = Integer.reverse(x);
        int y = 978947011;
        int s = reverse ^ 0x3a598bc3;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: a negative start gives an empty list, 10 gives 10 values and
        // 200 gives 64.
        int steps = Math.min(64, Math.max(0, start));
        for (int k = 0; k < steps; k++) {
            int n = s + x;
            s = n * 989 + n * 991;
            x += s * y;
            y -= (s >>> (y & 0x1f)) - Integer.rotateLeft(x, k & 0x1f);
            int r = 2;
            do {
                x -= Integer.bitCount(y) ^ x;
                y = (y >> (r & 0x1f)) - (y & 0x1a9 ^ (y | y));
            } while (--r > 0);
            // Each value packs the mix into the high word and y, zero-extended, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 29) + s ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    // Scales each value by a hash-derived factor
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978947645;
        int v = reverseBytes ^ 0x3a598e3d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // Only the low 32 bits of the double's IEEE bits enter the hash.
            int lo = (int) Double.doubleToLongBits(values[k]);
            int y = v + ((state | x) ^ state & 0x252);
            int z = x + (x - lo);
            Integer.reverseBytes(y);
            Integer.rotateLeft(y, this.seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateLeft(z, this.seed & 0x1f);
            }
            x = Integer.lowestOneBit(this.seed) ^ state ^ (Integer.reverse(lo) ^ state);
            int shift = lo & 0x1f;
            state = (state | x) ^ x & 0x2ba ^ Integer.rotateLeft(x, shift);
            // sel 0 grows state, sel 1 rebuilds x from y and lo, and sel 2 and 3 xor a rotated y
            // into state.
            int sel = (Integer.lowestOneBit(state) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= Integer.rotateRight(y, shift) - (this.seed ^ y);
                } else {
                    x = (y | lo) ^ y & 0xc6;
                }
            } else {
                state += state - y;
            }
            v = y ^ ((state + state) * 905 ^ (y ^ state));
            // The factor is (mix & 0x7f) + 1, in 1..128, divided by |v| + 1; mix 9 with v = -3
            // scales by 10 / 4. v is cast before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0, and since both terms are positive a nonzero value keeps its sign.
            out[k] = values[k] * (((Integer.rotateLeft(x, 18) + v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    // Hashes the ints, then insertion-sorts the result
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978947072;
        int v = reverseBytes ^ 0x3a598c00;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            int y;
            // Signed comparison of the shifted state with the input value.
            if (state << (x & 0x1f) >= val) {
                state ^= v - v;
                y = x >> (val & 0x1f);
            } else {
                y = (Integer.bitCount(x) ^ state) + (state ^ state);
            }
            int z = state ^ y ^ x;
            x = z - val ^ x;
            v = (z | x) ^ z & 0x3a7;
            // Three passes, each feeding a mix of x and z back into x.
            for (int r = 3; r > 0; r--) {
                int t = x ^ (Integer.highestOneBit(this.seed) ^ v);
                int u = z + t;
                x = t - (u ^ u * 885);
            }
            state = z + ((v ^ x) - x * v);
            out[k] = Integer.rotateLeft(x, 12) ^ state ^ v;
        }
        // Same insertion sort as sortInts, over these hashes.
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < key : out[q] > key); q--) {
                out[q + 1] = out[q];
            }
            q++;
            out[q] = key;
        }
        return out;
    }

    // Last index whose running hash equals the target, or -1
    public int findIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 978947604;
        int z = reverse ^ 0x3a598e14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int k = 0; k < n; k++) {
            int val = arr[k];
            int shift = y & 0x1f;
            int w = (x >> shift) + (y << shift);
            int u;
            // z - val != z holds exactly when val is not 0.
            if (z - val != z) {
                z -= (val + w) * 281 - (Integer.lowestOneBit(y) ^ w);
                u = y - y * y;
            } else {
                u = y ^ y - w;
            }
            y = u ^ (Integer.reverse(u) ^ w);
            x = w ^ w - y;
            // The last matching index wins, as in findIndex; with no match the result is -1.
            if ((Integer.rotateLeft(y, 6) - z ^ x) == target) {
                best = k;
            }
        }
        return best;
    }

    // Bucket counts across 0..11
    public int[] bucketsTwelve(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 978947803;
        int v = reverseBytes ^ 0x3a598edb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] b = new int[12];
        for (int k = 0; k < len; k++) {
            // Chars are read in order, at most 64.
            char c = s.charAt(k);
            state ^= Integer.reverse(state) ^ x;
            Integer.rotateLeft(x, this.seed & 0x1f);
            // Four passes; state is fixed inside, so only v changes.
            for (int j = 0; j < 4; j++) {
                v += v ^ state ^ state * state;
            }
            int y = state << (v & 0x1f);
            v = y ^ (y - state ^ y << (c & 0x1f));
            int rounds = 2;
            // Two passes, with next equal to 1 and then 0; highestOneBit(next) is 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x ^= state + c ^ x + state;
                v -= (x | x) ^ x & 0x8b ^ (Integer.highestOneBit(next) ^ state);
                rounds = next;
            }
            // The index is 0..11; each char adds (v & 3) + 1.
            b[((Integer.rotateLeft(x, 7) ^ state ^ v) & 0x7fffffff) % 12] += (v & 3) + 1;
        }
        return b;
    }

    // Reduces the longs, last to first, to one long hash
    public long reduceLongsAlt(long[] arr) {
        int state = this.seed;
        int x = Integer.reverse(state) ^ 0x3a598c64;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int k = 0; k < n; k++) {
            // Elements are read last to first, and the high half is folded into the low half.
            long lv = arr[n - 1 - k];
            int h = (int) (lv ^ lv >>> 32);
            // Four passes per element, shifting x by a fixed seed-based amount and state by a
            // j-dependent one.
            for (int j = 0; j < 4; j++) {
                x -= this.seed + 978947172;
                state ^= state + j - ((0x3a598c64 | state) ^ 0x60);
            }
            int[] parts = new int[2];
            int y = state - ((Integer.bitCount(this.seed) ^ x) + (x - state));
            parts[0] = Integer.rotateLeft(y, y & 0x1f);
            parts[1] = h ^ x;
            // Folds the rotated y first, then the element's hash xored with x.
            for (int j = 0; j < 2; j++) {
                int p = parts[j];
                x += ((y | p) ^ y & 0x328) - (y >> (p & 0x1f));
            }
            state = 978947172 + x - (y - x);
            x = Integer.rotateRight(x, 4) ^ x + state;
        }
        // The high word carries the mixed x and state; the low word is taken from the constant
        // rather than from x.
        return (long) (Integer.rotateLeft(978947172, 7) + x ^ state) << 32 ^ 978947172 & 0xffffffffL;
    }
}
