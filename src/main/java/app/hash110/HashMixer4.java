/*
 * Provides a set of integer-mixing routines that turn ints, longs, doubles, strings, arrays and
 * maps into hashes, sorted arrays, bucket maps, string chunks and short printable fingerprints.
 * Every method reads the public state field, which no method writes, and keeps its running values
 * in locals. Calls can therefore come in any order, and each result depends only on the arguments
 * and state, except hashCombine, which also runs MixHasher6.scramble. Array inputs are cut to
 * their first 32 elements, strings to their first 64 characters, and size arguments to the range 0
 * to 64; null arrays, strings and maps count as empty. Most methods follow one pattern: seed a few
 * locals from state and a constant, fold each element into them in order, then build the output
 * from a final rotate, add and xor step.
 */
package app.hash110;

import app.hash8.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {

    public final long seed;
    /**
     * Every method reads this field. It is public and non-final, so a caller that changes it
     * between calls gets different outputs for the same arguments.
     */
    public int state;

    /**
     * Each new instance starts from the same state, so two fresh instances give identical results
     * for identical arguments in every method that does not call out to MixHasher6.
     */
    public HashMixer4() {
        this.seed = 103495346L;
        this.state = 471056;
    }

    /** GCD-derived mixing. */
    public long mixPairGcd(int first, int second) {
        int base = first ^ second ^ state;
        int bits = Integer.bitCount(base);
        int r = 103495407;
        int k = bits ^ 0x62b36ef;
        int c = base + (k ^ k);
        // Four fixed rounds. r is driven only by k, which comes from the bit count of base, so r
        // can take at most 33 distinct values here (bit counts 0 to 32).
        for (int i = 0; i < 4; i++) {
            r = (k + r) * 669 - (r & 0x327 ^ (r | r));
        }
        int d0 = k & 0x38e ^ (k | first);
        int d = d0 + (d0 ^ first);
        int e0 = c - c * d;
        int e = e0 - ((d >> (first & 0x1f)) - (e0 + r));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather than
        // a negative int). Adding a low byte plus one makes aa at least 1, so the gcd loop never
        // starts with both operands zero.
        long aa = Math.abs((long) first) + (e & 0xff) + 1L;
        long bb = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm: bb strictly shrinks toward zero, so the loop ends with aa holding
        // the gcd, which is at least 1. For aa = 12 and bb = 18 the pairs go (18, 12), (12, 6),
        // (6, 0), and aa ends as 6.
        while (bb != 0L) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // + binds tighter than ^, so the rotated r is added to d before the xors. The int result
        // is sign-extended when xored into the long gcd, so a negative mix flips all upper 32 bits
        // as well.
        return aa ^ (e ^ Integer.rotateLeft(r, 19) + d);
    }

    /** Streaming hash with rolling chaining. */
    public long[] cumulativeHashes(int[] values) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103496053;
        int y = bits ^ 0x62b3975;
        // Elements past index 31 are ignored. A null array yields a zero-length result, so out
        // always has exactly n slots.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The low five bits of each value choose the rotation, matching the 0 to 31 range that
            // Integer.rotateLeft uses.
            int shift = v & 0x1f;
            y = y ^ (Integer.rotateLeft(y, shift) ^ ((y | mixed) ^ y & 0x27)) ^ (x ^ mixed) ^ (Integer.lowestOneBit(mixed) ^ x);
            int sq = x * x;
            for (int j = 2; j > 0; j--) {
                mixed = mixed + sq * mixed + (sq >> (y & 0x1f));
            }
            x = sq - (sq + v) * 885;
            // Precedence makes this (x << shift) & 3. Any shift of 2 or more clears both low bits,
            // so only values whose low five bits are 0 or 1 can reach cases other than 0.
            switch (x << shift & 3) {
                case 0:
                    x ^= Integer.rotateRight(y, y & 0x1f);
                    break;
                case 1:
                    y ^= Integer.highestOneBit(v);
                    break;
                case 2:
                    y = (mixed >>> (mixed & 0x1f)) + (state + x);
                    break;
                default:
                    x ^= (x + mixed) * 351 + x * x;
                    break;
            }
            // Packs the high word from the rotated mix and the low word from x. The 0xffffffffL
            // mask stops sign extension: x = -1 contributes 0x00000000FFFFFFFF rather than all
            // ones, which would wipe out the high word through the xor. Each out[i] is the xor of
            // the packed words for steps 0 to i, so out[i] ^ out[i-1] recovers step i alone.
            acc ^= (long) (Integer.rotateLeft(x, 31) - y ^ mixed) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes each value and returns the results selection-sorted. */
    public int[] sortInts(int[] values, boolean descending) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103495483;
        int y = rev ^ 0x62b373b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x, y and mixed carry over from element to element. The mix at a position therefore
            // depends on every earlier element's path, and reordering the input changes the later
            // outputs.
            x = (x ^ ((y | state) ^ y & 0x152) + Integer.rotateLeft(y, state & 0x1f)) + (y << (mixed & 0x1f));
            int t = mixed ^ ((y | state) ^ y & 0x2d5);
            int u = t ^ t + y;
            mixed = u - ((u | x) ^ u & 0x1fc);
            // Takes the first branch only when v equals this y-derived value; otherwise mixed is
            // reset from y alone.
            if (((y | y) ^ y & 0x30a) == v) {
                Integer.lowestOneBit(state);
                x = y - state + (Integer.bitCount(state) ^ y);
            } else {
                mixed = y >> (y & 0x1f);
            }
            out[i] = Integer.rotateLeft(x, 16) - y ^ mixed;
        }
        // Selection sort on the signed results. Each pass finds the smallest value in out[i..n-1]
        // (the largest when descending) and swaps it into slot i. For {5, -3, 9} ascending, the
        // passes give {-3, 5, 9}. With at most 32 elements the quadratic number of comparisons
        // stays small.
        for (int i = 0; i < n; i = i + 1) {
            int best = i;
            for (int j = i + 1; j < n; j = j + 1) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which simply leaves that slot unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** GCD-style mixer alternate constants. */
    public long mixPairGcdAlt(int first, int second) {
        int base = first ^ second ^ state;
        Integer.reverse(base);
        int r = 103495979;
        int k = (base + 103495979) * 393;
        // Two rounds, with j set to 1 and then 0. j enters t - j, so the two rounds subtract
        // slightly different amounts.
        for (int j = 1; j >= 0; j--) {
            int t = r + ((k + k) * 699 + k * r);
            r = t - (Integer.rotateLeft(k, base & 0x1f) + (t - j));
        }
        int d = (base + first) * 65;
        int e = (d >>> (first & 0x1f)) + (r ^ first);
        int f = base + ((base + e) * 363 ^ d >>> (state & 0x1f));
        // Same gcd setup as mixPairGcd, but with low bytes of f and e as offsets; both operands
        // are at least 1, so the loop always ends with a positive gcd.
        long aa = Math.abs((long) first) + (f & 0xff) + 1L;
        long bb = Math.abs((long) second) + (e & 0xff) + 1L;
        while (bb != 0L) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The subtraction binds tighter than ^, so rotate(e) - d is formed first. The int result
        // is sign-extended before it is xored with the long gcd.
        return aa ^ (f ^ Integer.rotateLeft(e, 27) - d);
    }

    /** Generate a list of hashes with coupled chaining. */
    public List<Long> generateHashes(int size) {
        // size seeds x as well as bounding the loop, so a shorter list need not be a prefix of a
        // longer one.
        int x = state ^ size;
        int rev = Integer.reverse(x);
        int y = 103495809;
        int z = rev ^ 0x62b3881;
        List<Long> res = new ArrayList<>();
        // Clamps to 0 to 64: negative sizes give an empty list and anything above 64 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            // Four rounds of a signed compare; the product x * z may wrap, so which branch runs
            // can flip with overflow.
            for (int j = 0; j < 4; j++) {
                if (x * z > y) {
                    y ^= x;
                } else {
                    y += (Integer.lowestOneBit(y) ^ x) - (z ^ x);
                }
            }
            int shift = i & 0x1f;
            y = z * x ^ Integer.rotateLeft(z, shift);
            // (y << shift) & 3 is zero whenever shift is 2 or more. Cases 1 to 3 are reachable
            // only when i & 31 is 0 or 1, that is, at i = 0, 1, 32 and 33.
            switch (y << shift & 3) {
                case 0:
                    y += (z | i) ^ z & 0x3d1;
                    break;
                case 1:
                    z -= y + z;
                    break;
                case 2:
                    z -= z * i;
                    break;
                case 3:
                    z -= y << (y & 0x1f);
                    break;
                default:
                    z ^= (x | y) ^ x & 0x216;
                    break;
            }
            z += (x ^ z) - state * x;
            x += x - z;
            // High word from the rotated y xored with x and z; low word from y, with its sign bits
            // masked off so they do not leak into the high half.
            res.add((long) (Integer.rotateLeft(y, 31) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

    /** Split a string into chunks based on hash. */
    public List<String> splitChunks(String s) {
        int mixed = state;
        int x = 0x62b396f ^ Integer.reverse(mixed);
        // A null string becomes empty, so the loop is skipped and an empty list is returned.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 2; k++) {
            }
            for (int k = 1; k > 0; k--) {
                // The shift applies to the whole difference: x becomes (x - (x - ch)) << (state &
                // 0x1f), because additive operators bind tighter than shifts.
                x = x - (x - ch) << (state & 0x1f);
            }
            mixed -= x - ch;
            int t = (mixed + mixed) * 447;
            x -= t >> (ch & 0x1f);
            // The character is appended before the boundary test, so each chunk ends with the
            // character that closed it and no chunk is ever empty.
            cur.append(ch);
            // Bit 1 of the final mix decides the boundary: when it is clear, the current chunk is
            // emitted and a new one starts.
            if (((Integer.rotateLeft(t ^ t + mixed, 4) - x ^ mixed) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail, so concatenating the returned chunks reproduces the first n characters
        // exactly.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Scrambles an int with rotations and a state-dependent branch. */
    public int scramble(int value) {
        int rev = Integer.reverse(state ^ value);
        int x = 103495804;
        int y = rev ^ 0x62b387c;
        int z = y + value;
        int c = 2;
        // Exactly two rounds: the body runs once before --c is tested, and c goes from 2 to 1 to
        // 0.
        do {
            y += y >>> (x & 0x1f);
            x -= state + z - ((x | z) ^ x & 0x2a8);
        } while (--c > 0);
        int p = (x ^ (y ^ z)) + (y ^ Integer.reverse(y) ^ y - value);
        int q = z + z;
        int r = p ^ (q >>> (state & 0x1f) ^ z + value);
        // The two low bits of z ^ value choose which of r, q or z gets an extra update before the
        // final combine.
        switch ((z ^ value) & 3) {
            case 0:
                r -= q - q;
                break;
            case 1:
                q += (q + z) * 179 + q * r;
                break;
            case 2:
                z -= (state + r) * 343;
                break;
            default:
                q = (q ^ Integer.reverse(state)) - (value + r) * 681;
                break;
        }
        // Rotate r, subtract q, then xor with z; the subtraction happens before the xor.
        return Integer.rotateLeft(r, 13) - q ^ z;
    }

    /** Counts up to 64 characters into 12 hash-chosen buckets. */
    public int[] charHistogram(String s) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103495674;
        int y = bits ^ 0x62b37fa;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Always twelve counters. Empty or null input returns all zeros rather than a shorter
        // array.
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int[] parts = {x + mixed, x << (y & 0x1f)};
            for (int j = 0; j < 2; j++) {
                mixed = Integer.rotateRight(x, mixed & 0x1f) ^ ((parts[j] | x) ^ x & 0x296);
            }
            int t = x - (x ^ x);
            for (int j = 0; j < 3; j++) {
                mixed ^= t - state - t * state;
                t -= state + mixed + ((t | t) ^ t & 0x2d3);
            }
            int u = t + (t - t + (y + mixed));
            x = u ^ Integer.rotateRight(u, u & 0x1f);
            y = mixed ^ mixed;
            // Clearing the sign bit keeps % 12 within 0 to 11; without the mask, a mix of -5 would
            // give index -5. With it, -5 becomes 2147483643 and lands in bucket 3. y was just set
            // to mixed ^ mixed, which is 0, so each step adds exactly 1 and the buckets sum to n.
            buckets[((Integer.rotateLeft(x, 30) - y ^ mixed) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return buckets;
    }

    /** Hash a string, reading characters from the end. */
    public int hashString(String s, int seedOverride) {
        // The override is xored with state, so the same string under two overrides gives unrelated
        // hashes. An override of 0 leaves x equal to state.
        int x = seedOverride ^ state;
        int y = Integer.reverse(x) ^ 0x62b3747;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads positions n-1 down to 0, which is the first 64 characters in reverse order,
            // not the last 64 characters of a longer string.
            char ch = str.charAt(n - 1 - i);
            int c = 2;
            // Two rounds per character. The first branch folds ch into y; the rotation branch does
            // not read ch.
            do {
                // Signed compare on a product that can wrap, so the branch can switch when (y + x)
                // * 451 overflows.
                if ((y + x) * 451 >= y) {
                    y += ((state | y) ^ y & 6) + (y ^ ch);
                } else {
                    y ^= Integer.rotateLeft(y, 7) ^ Integer.rotateLeft(y, y & 0x1f);
                }
            } while (--c > 0);
            x ^= (y + 103495495) * 327;
            int t = y ^ y >>> (state & 0x1f);
            y = t + (x + x - (t - t));
        }
        return Integer.rotateLeft(103495495, 30) + y ^ x;
    }

    /** Prefix-hash list using running state. */
    public long[] prefixHashes(int[] values) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103496164;
        int y = rev ^ 0x62b39e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            if (x + x >= 3) {
                y += Integer.rotateLeft(y, state & 0x1f);
                t = x - (mixed + mixed ^ Integer.rotateLeft(y, y & 0x1f));
            } else {
                t = (y + mixed) * 457;
            }
            // A fresh two-slot array for each element holds two forms of x, a shifted one and a
            // doubled one, which are both folded into y below.
            int[] keys = new int[2];
            int u = t - (((t | t) ^ t & 0x3c1) + (t >> (y & 0x1f)));
            mixed -= (u + u) * 567 - (mixed - mixed);
            int w = u - ((v | mixed) ^ mixed & 0x37b);
            x = w - ((mixed | w) ^ mixed & 0x3d5 ^ (w + w) * 93);
            y -= y >>> (mixed & 0x1f);
            keys[0] = x << (state & 0x1f);
            keys[1] = x + x;
            for (int j = 0; j < 2; j++) {
                y ^= mixed - keys[j];
            }
            // Adds each packed word, wrapping on long overflow. out[i] is the running sum of words
            // 0 to i, so out[i] - out[i-1] recovers word i.
            acc += (long) (Integer.rotateLeft(x, 6) ^ mixed ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Split a string into words based on hash state. */
    public String[] splitStrings(String s) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103495937;
        int y = rev ^ 0x62b3901;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = x ^ x - x;
            int u = mixed ^ (y & 0x165 ^ (y | y));
            mixed = u - (t + u) * 915;
            x = t ^ mixed >> (mixed & 0x1f);
            int c = 2;
            do {
                int d = mixed - x;
                int shift = x & 0x1f;
                // Two rounds, both recomputing y from the current mixed and x.
                y = d + (Integer.rotateLeft(d, shift) - Integer.rotateLeft(d, shift));
            } while (--c > 0);
            cur.append(ch);
            // A chunk boundary falls wherever bit 2 of the mix is clear. The character is already
            // appended, so chunks are never empty.
            if (((Integer.rotateLeft(x, 21) ^ mixed ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Empty input gives a zero-length array rather than null.
        return out.toArray(new String[0]);
    }

    /** Folds a long array into a single long. */
    public long foldLongs(long[] data) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103496261;
        int y = rev ^ 0x62b3a45;
        // Only the first 32 longs count. Null or empty input skips the loop and returns the
        // packing of the initial x, y and mixed.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[i];
            // Folds both halves of the long into one int: >>> binds before ^. For
            // 0x0000000100000002L the cast keeps 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            y = y & 0x3e0 ^ (y | state);
            int t = mixed + y;
            mixed += t ^ t;
            // The two low bits of mixed ^ state choose one of four updates; only case 3 and the
            // default read folded.
            switch ((mixed ^ state) & 3) {
                case 0:
                    x -= (mixed << (mixed & 0x1f)) + ((state | x) ^ x & 0x196);
                    break;
                case 1:
                    y -= y + y + (mixed + y) * 603;
                    break;
                case 2:
                    y ^= Integer.lowestOneBit(mixed) ^ mixed ^ ((mixed | x) ^ mixed & 0x361);
                    break;
                case 3:
                    x ^= (mixed ^ x) + (folded ^ y);
                    break;
                default:
                    y ^= Integer.rotateRight(x, folded & 0x1f);
                    break;
            }
            x -= mixed + mixed;
            // Three rounds, each a signed compare of mixed + x against y, which may wrap.
            for (int r = 3; r > 0; r--) {
                if (mixed + x > y) {
                    y ^= mixed - mixed + (mixed ^ y);
                } else {
                    y -= (mixed ^ y) + state * mixed;
                }
            }
        }
        // High word from the rotated x minus y, xored with mixed; low word from x, masked so its
        // sign does not spread.
        return (long) (Integer.rotateLeft(x, 25) - y ^ mixed) << 32 ^ x & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfHash(int[] data, int target) {
        // target seeds x as well as being the value compared against, so changing the target
        // changes every intermediate mix.
        int x = state ^ target;
        int rev = Integer.reverseBytes(x);
        int y = 103496089;
        int z = rev ^ 0x62b3999;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        // Scans every element without stopping early, so the last matching index is returned.
        // Elements at index 32 or later are never examined, and no match gives -1.
        for (int i = 0; i < n; i++) {
            int v = data[i];
            z = (z | x) ^ x & 0x148;
            int t = (x + z + v) * 723;
            x = t - (Integer.rotateLeft(y, z & 0x1f) - (y ^ t));
            for (int j = 0; j < 2; j++) {
                y ^= z * x + ((z | y) ^ z & 0x2c1);
                z -= (y + z) * 371;
            }
            // Compares the derived mix, not data[i] itself, against target.
            if ((Integer.rotateLeft(y, 17) + z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Bucket values by hash into a TreeMap. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103496032;
        int y = rev ^ 0x62b3960;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns keys in ascending order. Only buckets that received at least one value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds that recompute y from the same mixed, x and v each time.
            for (int j = 4; j > 0; j--) {
                y = (Integer.reverse(mixed) ^ x) + Integer.rotateLeft(mixed, v & 0x1f) - (x + mixed) * 245;
            }
            int t = y ^ x ^ Integer.rotateLeft(x, x & 0x1f);
            x = t * state - t * state;
            mixed -= Integer.rotateLeft(t, state & 0x1f) - (Integer.bitCount(v) ^ x);
            int u = t ^ t * t;
            y = u ^ ((u | mixed) ^ u & 0x1e6);
            // The sign bit is cleared before % 15, so keys stay within 0 to 14.
            int raw = ((Integer.rotateLeft(x, 31) ^ mixed ^ y) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(raw);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(raw, bucket);
            }
            // Stores v ^ y rather than v, so a bucket holds transformed values, not the original
            // inputs.
            bucket.add(v ^ y);
        }
        return map;
    }

    /** Counts up to 64 characters into 5 hash-chosen buckets. */
    public int[] bucketCounts(String s) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103495814;
        int y = rev ^ 0x62b3886;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Five counters; empty input returns all zeros.
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            mixed += (y | y) ^ y & 0x26d ^ ((y | mixed) ^ y & 0x59);
            y -= (state ^ mixed) + (mixed ^ ch);
            for (int j = 0; j < 2; j++) {
                if ((x + x) * 949 != j) {
                    x -= x * y - (mixed ^ mixed);
                } else {
                    x ^= (Integer.bitCount(x) ^ y) + (mixed >>> (x & 0x1f));
                }
            }
            int t = x - (Integer.lowestOneBit(mixed) ^ y) - (y ^ mixed);
            // Signed compare of a possibly wrapping product with the character code picks which of
            // mixed or y absorbs t.
            if (mixed * y > ch) {
                mixed += ((y | y) ^ y & 0xbd) + (t + t * t + y) * 337;
            } else {
                y -= t >> (ch & 0x1f) ^ (Integer.bitCount(state) ^ t);
            }
            x = (ch + mixed) * 487;
            // Index from the sign-cleared mix modulo 5. Each character adds between 1 and 4, from
            // (y & 3) + 1, so the buckets sum to between n and 4n.
            buckets[((Integer.rotateLeft(x, 18) ^ mixed ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /** Generate a list of 64-bit chained hashes from int. */
    public List<Long> generateLongs(int size) {
        int x = state ^ size;
        int rev = Integer.reverseBytes(x);
        int y = 103495407;
        int z = rev ^ 0x62b36ef;
        List<Long> res = new ArrayList<>();
        // Negative sizes give an empty list, and sizes above 64 give 64 entries.
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int t = y ^ state * z;
            z = (z + i) * 967 - (z + x);
            y = t - (Integer.bitCount(z) ^ t);
            // Three rounds with j = 2, 1 and 0; j sets the rotation of x in the else branch.
            for (int j = 2; j >= 0; j--) {
                if ((z + z) * 421 == x) {
                    x = x ^ z ^ y >> (z & 0x1f);
                } else {
                    y ^= Integer.rotateRight(x, j & 0x1f);
                }
            }
            x -= z * y + (z + z) * 903;
            // High word from the rotated y xored with x and z; low word from y without sign
            // extension.
            res.add((long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

    /** lastIndexOf-like behavior by scanning all elements. */
    public int findIndex(int[] data, int target) {
        // target also seeds x, so the search key shapes every intermediate value as well as the
        // final comparison.
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 103495674;
        int z = bits ^ 0x62b37fa;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        // Visits all n elements and keeps the last hit; elements beyond index 31 are never
        // checked, and no hit returns -1.
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 2; j > 0; j--) {
                z -= z - y;
                y ^= z - state + (Integer.reverseBytes(z) ^ y);
            }
            int t = x ^ ((x | v) ^ x & 0x17);
            z += (Integer.reverse(t) ^ y) + (y - y);
            int u = y ^ (Integer.reverse(state) ^ z ^ z - v);
            Integer.highestOneBit(state);
            for (int j = 0; j < 3; j++) {
                u -= t >> (z & 0x1f) ^ t >>> (state & 0x1f);
            }
            x = (t >> (t & 0x1f)) + (v + z) * 213;
            y = u - Integer.rotateLeft(x, x & 0x1f);
            // Compares the mix derived from the element and the chain, not the element itself,
            // with target.
            if ((Integer.rotateLeft(y, 1) + z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Build bucket lists with insertion-order preserved. */
    public Map<Integer, List<Integer>> bucketOrdered(int[] values) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103496034;
        int y = rev ^ 0x62b3962;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap orders keys by first use, so the first value routed to a bucket fixes
        // that bucket's position in iteration.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mixed ^ y + v;
            // The shift by the low five bits of v makes y depend on v directly before mixed
            // absorbs it.
            y = t << (v & 0x1f);
            mixed = t + ((Integer.highestOneBit(state) ^ t) + (t + y));
            x -= state ^ mixed;
            for (int j = 2; j > 0; j--) {
                y = y + (mixed ^ state) - ((state | x) ^ x & 0x5a);
            }
            // The sign-cleared mix modulo 4 gives keys 0 to 3.
            int raw = ((Integer.rotateLeft(x, 15) - y ^ mixed) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(raw);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(raw, bucket);
            }
            bucket.add(v ^ y);
        }
        return map;
    }

    /** Mixes a single int with the state. */
    public int mixInt(int value) {
        int x = state ^ value;
        int y = 0x62b375b ^ Integer.bitCount(x);
        int z = state ^ x ^ y + value;
        int c = 4;
        // Four rounds with c = 4, 3, 2, 1, for which highestOneBit(c) is 4, 2, 2, 1. The first
        // branch runs only when that xored with x equals z.
        do {
            if ((Integer.highestOneBit(c) ^ x) == z) {
                x += Integer.reverseBytes(z) ^ z;
            } else {
                y ^= z >>> (x & 0x1f);
            }
        } while (--c > 0);
        int p = z - y * x;
        int q = x - (p - x ^ y - p);
        int r = p - (Integer.reverse(state) ^ q ^ (Integer.bitCount(value) ^ q));
        int w = value + q;
        // + binds before ^, so the result is rotate(r) ^ (q + (w ^ w * 715)) ^ y.
        return Integer.rotateLeft(r, 31) ^ q + (w ^ w * 715) ^ y;
    }

    /** Transforms each int through a chained mix. */
    public int[] transformInts(int[] values) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103495449;
        int y = rev ^ 0x62b3719;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // One output per processed input, at most 32, in input order; there is no sorting.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The rotation amount comes from mixed as left by the previous element, so each output
            // depends on all earlier inputs.
            int shift = mixed & 0x1f;
            x = Integer.rotateRight(x, shift);
            int t;
            // Compares a wrapped product with mixed. Only the first branch updates x before t is
            // formed.
            if ((y + y) * 905 != mixed) {
                x ^= (Integer.reverse(mixed) ^ y) - ((y | mixed) ^ mixed & 0x318);
                t = (Integer.lowestOneBit(v) ^ mixed) + (x >>> shift);
            } else {
                t = y ^ (v ^ mixed);
            }
            // Two rounds that rotate mixed by t and fold t into x.
            for (int j = 2; j > 0; j--) {
                mixed -= Integer.rotateLeft(mixed, t & 0x1f);
                x ^= x + t ^ t << (x & 0x1f);
            }
            int u = t ^ ((mixed | x) ^ mixed & 0x2e4);
            y = u - (u + u);
            out[i] = Integer.rotateLeft(x, 19) + y ^ mixed;
        }
        return out;
    }

    /** Hash a string while producing a textual fingerprint. */
    public String hashToText(String s) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103496040;
        int y = rev ^ 0x62b3968;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = x - x * y;
            x = t - (mixed ^ t ^ y + ch);
            mixed -= Integer.lowestOneBit(ch) ^ y ^ x * y;
            y -= x ^ x;
            // Runs the first branch only when the rotated x equals the character code; otherwise x
            // absorbs ch.
            if (Integer.rotateRight(x, x & 0x1f) == ch) {
                y = (y + y) * 347 ^ ((mixed | y) ^ mixed & 0x38b);
                mixed += (state ^ mixed) + (y + mixed) * 657;
            } else {
                x += ((y | mixed) ^ y & 0x122) + (ch + x) * 799;
            }
            // Keeps six bits of the mix and adds 32, giving codes 32 to 95 (space through
            // underscore), so every output character is printable ASCII and the output length
            // equals n.
            sb.append((char) (((Integer.rotateLeft(x, 19) + y ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Counts words keyed by the trimmed word plus a hash-derived hex suffix. */
    public Map<String, Integer> countStrings(String[] words) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103495479;
        int y = bits ^ 0x62b3737;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word contributes 0 here and an empty key prefix below, so null entries are
            // still counted.
            int lenH = w == null ? 0 : w.hashCode();
            int[] parts = new int[4];
            int t = x + ((x + y) * 625 + (y << (x & 0x1f)));
            parts[0] = mixed >>> (t & 0x1f);
            parts[1] = Integer.rotateRight(mixed, y & 0x1f);
            parts[2] = (state | mixed) ^ mixed & 0x37a;
            parts[3] = y - lenH;
            // Four rounds fold mixed, state and the word hash into y.
            for (int j = 0; j < 4; j++) {
                y -= (parts[j] | y) ^ y & 0x59;
            }
            int u = y ^ (t ^ mixed ^ y - lenH);
            int q = t + (t + lenH ^ (mixed + t) * 497);
            x = q - ((q + mixed) * 827 + (state + u));
            y = u - (mixed * u + Integer.rotateLeft(u, lenH & 0x1f));
            // The suffix is (mix & 0x1f) in hex, one or two digits from 0 to 1f. Words are trimmed
            // first, so "a " and "a" share a prefix. Different words can also meet on one key:
            // "a1" with suffix 1 and "a" with suffix 11 both give "a11".
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) ^ mixed ^ y) & 0x1f);
            // Counts by key in first-seen order. One word can appear under several keys, because
            // the suffix depends on the running mix and not only on the word.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /** Splits the string, read from the end, into chunks at hash-chosen boundaries. */
    public List<String> splitByHash(String s) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103495882;
        int y = rev ^ 0x62b38ca;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads positions n-1 down to 0, the first 64 characters in reverse. Chunks therefore
            // come out in reversed text order.
            char ch = str.charAt(n - 1 - i);
            int shift = x & 0x1f;
            int t = y - Integer.rotateRight(y, shift);
            int u = t + (x + t ^ (state + x) * 465);
            // + binds before &, so the case is (mixed + x) & 3.
            switch (mixed + x & 3) {
                case 0:
                    u += u ^ ch;
                    break;
                case 1:
                    mixed -= (u | u) ^ u & 0x1ba ^ (u ^ u);
                    break;
                case 2:
                    x = x * u ^ (u ^ ch);
                    break;
                default:
                    x ^= Integer.rotateRight(u, shift);
                    break;
            }
            // Four rounds; the test is a signed compare on a product that can wrap.
            int c = 4;
            do {
                if ((x + state) * 29 < x) {
                    x ^= Integer.rotateLeft(u, state & 0x1f);
                } else {
                    x += (mixed + x) * 763;
                }
            } while (--c > 0);
            mixed ^= (mixed ^ ch) - Integer.rotateRight(x, mixed & 0x1f);
            y = x - (u - (Integer.lowestOneBit(u) ^ mixed)) - (state ^ x);
            cur.append(ch);
            // A boundary falls when bit 1 of the mix is clear. Concatenating the returned chunks
            // gives the first n characters reversed.
            if (((Integer.rotateLeft(x, 29) + y ^ mixed) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** GCD-based mixer with long output. */
    public long gcdMixLong(int first, int second) {
        int base = first ^ second ^ state;
        int r = Integer.reverse(base) ^ 0x62b372e;
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(103495470, i & 0x1f) == 15) {
                r ^= Integer.highestOneBit(103495470) ^ r;
            } else {
                // Doubles base, scales it and subtracts; this runs on any iteration where the
                // rotation test above does not equal 15.
                base -= (base + base) * 119;
            }
        }
        int k = r + (r - 103495470);
        int d = base * base;
        int raw = 103495460 - Integer.rotateLeft(k, first & 0x1f);
        // Same gcd setup as the other pair mixers, with low bytes of d and raw as offsets, so both
        // operands are at least 1 and the result is a positive gcd.
        long aa = Math.abs((long) first) + (d & 0xff) + 1L;
        long bb = Math.abs((long) second) + (raw & 0xff) + 1L;
        while (bb != 0L) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The subtraction binds before ^. The int is sign-extended into the long before it is
        // xored with the gcd.
        return aa ^ (d ^ Integer.rotateLeft(raw, 23) - k);
    }

    /** Split input into tokens based on hash state. */
    public String[] splitTokens(String s) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103495447;
        int y = rev ^ 0x62b3717;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t;
            // Compares a y and state mask with x. The first branch also folds the bit-reversed
            // character into y.
            if (((y | state) ^ y & 0x2ab) != x) {
                y -= (state | y) ^ y & 0xc2 ^ (Integer.reverse(ch) ^ y);
                t = mixed + (state ^ mixed);
            } else {
                t = mixed - Integer.rotateRight(x, x & 0x1f);
            }
            int u = y + t * ch;
            int w = u + ((state | u) ^ u & 0xb4);
            mixed = Integer.lowestOneBit(t) ^ w ^ (Integer.reverse(x) ^ x);
            // y is rebuilt from x alone, so the previous y only reaches later steps through u and
            // mixed.
            y = x >>> (x & 0x1f);
            x ^= y + x;
            cur.append(ch);
            // Splits whenever bit 0 of the mix is clear; the character is already in cur, so no
            // chunk is empty.
            if (((Integer.rotateLeft(x, 17) ^ mixed ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /** Group values into four buckets of a sorted map. */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103495566;
        int y = rev ^ 0x62b378e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap with keys 0 to 3 in ascending order; absent keys mean no value landed there.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (Integer.lowestOneBit(state) ^ y);
            // Four rounds that subtract a lowest-one-bit term from mixed and add a y and state
            // mask.
            for (int j = 4; j > 0; j--) {
                mixed = mixed - (Integer.lowestOneBit(t) ^ mixed) + ((state | y) ^ y & 0x21e);
            }
            int u = mixed ^ (y ^ state) + (mixed - state);
            x = t + (y * t - ((t | y) ^ t & 0x338));
            mixed = u ^ ((x | u) ^ x & 0x245);
            // Sign bit cleared, then % 4.
            int idx = ((Integer.rotateLeft(x, 23) + y ^ mixed) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            // Stores v ^ y using the y in effect for this element.
            bucket.add(v ^ y);
        }
        return map;
    }

    /** Generate a deterministic unsorted sequence of hashes. */
    public List<Long> hashSequence(int size) {
        int x = state ^ size;
        int rev = Integer.reverseBytes(x);
        int y = 103495666;
        int z = rev ^ 0x62b37f2;
        List<Long> out = new ArrayList<>();
        // Clamped to 0 to 64 entries; size also seeds x, so different sizes give different chains
        // from the first entry.
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            // Chooses by the two low bits of reverseBytes(y) ^ y. Case 1 leaves z unchanged, and 2
            // and 3 share the default.
            switch ((Integer.reverseBytes(y) ^ y) & 3) {
                case 0:
                    z = (z | y) ^ y & 0x2c5 ^ (Integer.reverse(y) ^ x);
                    break;
                case 1:
                    break;
                default:
                    z -= y * y;
                    break;
            }
            // x ^= x ^ z leaves x equal to z.
            x ^= x ^ z;
            int t = x << (z & 0x1f);
            y = t ^ (Integer.reverseBytes(state) ^ t) ^ (Integer.highestOneBit(z) ^ x ^ (state + x) * 779);
            // The addition of z happens before the xor with x. The low word is y without sign
            // extension.
            out.add((long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /** Chunk a string into segments. */
    public List<String> chunkString(String s) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103495990;
        int y = rev ^ 0x62b3936;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Subtractions and additions bind before ^, so the inner term is (y - y) ^
            // (lowestOneBit(x) ^ mixed).
            int t = y - (y - y ^ (Integer.lowestOneBit(x) ^ mixed));
            mixed ^= (t >>> (x & 0x1f)) + (Integer.reverseBytes(ch) ^ x);
            for (int j = 1; j > 0; j--) {
                int rest = j - 1;
                // x - x is 0, so the first arm runs only when t is negative. In this single round
                // rest is 0, and the second arm is (mixed + rest) ^ rotateRight(t, …).
                mixed -= x - x > t ? (x + mixed) * 181 : mixed + rest ^ Integer.rotateRight(t, state & 0x1f);
            }
            y = t + (state * mixed ^ x + state) ^ (x + mixed) * 995;
            x -= Integer.highestOneBit(mixed) ^ y ^ (mixed ^ y);
            cur.append(ch);
            // A boundary falls when bit 1 of the mix is clear; any trailing characters are flushed
            // after the loop.
            if (((Integer.rotateLeft(x, 6) - y ^ mixed) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findLastIndex(int[] values, int key) {
        // key seeds x, so the search key shapes the chain as well as the final test.
        int x = state ^ key;
        int rev = Integer.reverse(x);
        int y = 103496223;
        int z = rev ^ 0x62b3a1f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int answer = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z - ((z | z) ^ z & 0x38d);
            x -= x * v - ((state | x) ^ x & 0xf8);
            y = t - y - y * x;
            for (int j = 1; j > 0; j--) {
                x += (Integer.reverse(x) ^ y) + (y ^ v);
                y = t * t - ((y | t) ^ t & 0xd);
            }
            // t - t is 0, so this branch runs exactly when y is zero or negative.
            if (t - t >= y) {
                t += Integer.rotateLeft(t, x & 0x1f) + (t + x);
                y -= (Integer.bitCount(state) ^ t) - (state + x);
            } else {
                x -= (Integer.reverse(v) ^ x) - Integer.rotateLeft(t, state & 0x1f);
            }
            // z is rebuilt from t alone for the next element and the comparison below.
            z = Integer.rotateRight(t, t & 0x1f);
            // Later matches overwrite earlier ones, so the last matching position among the first
            // 32 is returned, or -1 if none.
            if ((Integer.rotateLeft(y, 8) - z ^ x) == key) {
                answer = i;
            }
        }
        return answer;
    }

    /** Mixes each value and returns the results selection-sorted. */
    public int[] sortSelection(int[] data, boolean descending) {
        int mixed = state;
        Integer.bitCount(mixed);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int x = 103496157;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x + x;
            mixed -= (mixed | mixed) ^ mixed & 0x3b3;
            int u = t + (x - v - t * t);
            int w = x | x;
            // x changes only inside this branch, so when the test fails, x carries over unchanged
            // to the next element.
            if ((x & 0x3af ^ w) >= u) {
                mixed >>= u & 0x1f;
                x += (x ^ v) + (w ^ x & 0x295);
            }
            // Parsed as (x - v) ^ (rotate(x, 31) ^ mixed).
            out[i] = x - v ^ (Integer.rotateLeft(x, 31) ^ mixed);
        }
        // Same selection sort as sortInts: ascending by signed value unless descending is set.
        for (int i = 0; i < n; i = i + 1) {
            int best = i;
            for (int j = i + 1; j < n; j = j + 1) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Combine ints using repeated xor/rot. */
    public int combineInts(int first, int second) {
        int base = second ^ first ^ state;
        int x = 0x62b3980 ^ Integer.reverse(base);
        int t = 206992128 - x;
        int u = t - (base + x ^ t * x);
        int p = (u ^ x) + (Integer.lowestOneBit(state) ^ x);
        int q = u ^ state;
        // Four rounds. The test is a signed compare, so a rotation that sets the sign bit always
        // takes the else branch.
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(p, x & 0x1f) >= 16) {
                q -= p * x ^ x * first;
            } else {
                x -= Integer.rotateRight(p, q & 0x1f) - (Integer.bitCount(i) ^ q);
            }
        }
        int c;
        if (q - q == 25) {
            c = p - (((p | x) ^ p & 0x332) + (first + x));
            x = ((q | x) ^ q & 0x76) - (c >> (q & 0x1f));
        } else {
            c = q ^ Integer.highestOneBit(state);
        }
        // Rotate q, subtract x, then xor with c.
        return Integer.rotateLeft(q, 27) - x ^ c;
    }

    /** Mixes a single int, with one branch taken on a state-derived match. */
    public int mixSingle(int value) {
        int v = state ^ value;
        int q = Integer.reverseBytes(v) ^ 0x62b3868;
        int p = 103495784 - Integer.rotateRight(103495784, 8);
        int a = p & 0x195 ^ (p | v) ^ q * value;
        int b;
        // The first branch runs only when value equals the state and v mask; only then does q
        // reach the result through b.
        if (((v | state) ^ v & 0x12a) == value) {
            a -= a >>> (a & 0x1f);
            b = q + (q + v) * 213;
        } else {
            b = Integer.reverse(state) ^ v;
        }
        // Computed as (a - value - (b - state)) ^ v ^ rotate(a, 9) ^ b.
        return a - value - (b - state) ^ v ^ Integer.rotateLeft(a, 9) ^ b;
    }

    /** Group values into twelve insertion-ordered buckets. */
    public Map<Integer, List<Integer>> bucketLinkedCounts(int[] data) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103496076;
        int y = rev ^ 0x62b398c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // Twelve possible keys in first-use order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            mixed -= x * x - (y >>> (x & 0x1f));
            x -= (mixed | mixed) ^ mixed & 0x342 ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            Integer.reverse(x);
            int shift = v & 0x1f;
            Integer.rotateRight(y, shift);
            Integer.rotateLeft(mixed, shift);
            // Four rounds folding the square of mixed into itself, followed by two rounds that
            // pull in v through x.
            for (int j = 0; j < 4; j++) {
                mixed ^= mixed * mixed + (x >> (x & 0x1f));
            }
            for (int j = 2; j > 0; j--) {
                x -= y - v - (x - mixed);
                mixed ^= mixed ^ y;
            }
            Integer.rotateRight(mixed, state & 0x1f);
            // y is rebuilt from state and x only, and that new y is what the stored v ^ y uses.
            y = (state + x) * 61;
            // Sign-cleared mix modulo 12 gives keys 0 to 11.
            int idx = ((Integer.rotateLeft(x, 26) ^ mixed ^ y) & 0x7fffffff) % 12;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ y);
        }
        return map;
    }

    /** Prefixes each key and appends a hash-derived hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103496143;
        int y = rev ^ 0x62b39cf;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is examined.
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String oldKey = String.valueOf(e.getKey());
            int kh = oldKey.hashCode();
            for (int j = 1; j > 0; j--) {
                if (y + y == x) {
                    mixed ^= (Integer.reverseBytes(x) ^ mixed) - (y - mixed);
                } else {
                    y ^= mixed - state;
                }
            }
            int t = y - (y + y - (x >> (kh & 0x1f)));
            // Chooses by (t * mixed) & 3; value 3 leaves x unchanged.
            switch (t * mixed & 3) {
                case 0:
                    x = state ^ x ^ x;
                    break;
                case 1:
                    x = t ^ Integer.reverseBytes(mixed);
                    break;
                case 2:
                    x -= (kh ^ t) - (t + x) * 753;
                    break;
                default:
                    break;
            }
            int u = (mixed + x) * 63;
            y = u - u * u;
            // toHexString of an unmasked int gives 1 to 8 lowercase digits, with negatives in
            // unsigned form; -1 becomes ffffffff.
            String converted = pre + oldKey + Integer.toHexString(Integer.rotateLeft(x, 10) - y ^ mixed);
            // put overwrites, so if two entries produce the same converted key only the later one
            // stays. Values go through String.valueOf, so null becomes "null". Order follows the
            // input map's iteration order.
            out.put(converted, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Bucket values, read from the end, into eight insertion-ordered buckets. */
    public Map<Integer, List<Integer>> bucketByReverse(int[] values) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103496066;
        int y = bits ^ 0x62b3982;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            // Walks the first 32 values from the back, so bucket order and the order within each
            // list follow that reversed sequence.
            int v = values[n - 1 - j];
            int t = x + ((Integer.reverse(state) ^ mixed) + (x >>> (y & 0x1f)));
            // The & 3 of the state-masked t chooses one of four updates; only cases 0 and 1 read
            // v.
            switch (((t | state) ^ t & 0x197) & 3) {
                case 0:
                    mixed -= y >> (v & 0x1f) ^ (y + y) * 125;
                    break;
                case 1:
                    y += v;
                    y -= (t + t) * 817;
                    break;
                case 2:
                    mixed ^= (mixed >>> (state & 0x1f)) + (t + y) * 317;
                    break;
                default:
                    y -= Integer.rotateLeft(y, mixed & 0x1f);
                    break;
            }
            int u = t >> (y & 0x1f);
            mixed ^= (y + mixed) * 525;
            int r = 4;
            // Four rounds; the first branch needs y + y to equal mixed exactly, otherwise mixed is
            // xored with a mask of u.
            do {
                if (y + y == mixed) {
                    y ^= y - u + Integer.rotateLeft(u, state & 0x1f);
                } else {
                    mixed ^= (u | u) ^ u & 0x2c7;
                }
            } while (--r > 0);
            x = u ^ (state + y) * 273;
            // Keys 0 to 7 from the sign-cleared mix.
            int raw = ((Integer.rotateLeft(x, 12) ^ mixed ^ y) & 0x7fffffff) % 8;
            List<Integer> bucket = map.get(raw);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(raw, bucket);
            }
            bucket.add(v ^ y);
        }
        return map;
    }

    /** Counts words keyed by the trimmed word plus a hash-derived hex suffix. */
    public Map<String, Integer> countTokens(String[] words) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103495517;
        int y = bits ^ 0x62b375d;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // Parsed as x ^ ((hash * x) + (y + mixed)); a null word hashes as 0.
            int t = x ^ (w == null ? 0 : w.hashCode()) * x + (y + mixed);
            y += (t ^ mixed) - (mixed + t) * 261;
            x = t + ((mixed ^ mixed) - t * mixed);
            // Four rounds with j = 3 down to 0; j is both subtracted and xored into the update.
            for (int j = 3; j >= 0; j--) {
                x = (x ^ ((y | x) ^ y & 0x299) + Integer.rotateRight(y, state & 0x1f)) - j + (y ^ j);
            }
            // Same key rule as countStrings: the trimmed word plus one or two hex digits from 0 to
            // 1f, so distinct words can share a key.
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) - y ^ mixed) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /** Sort mixed transform. */
    public int[] sortMixed(int[] data, boolean descending) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103496318;
        int y = bits ^ 0x62b3a7e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x - (x >>> (v & 0x1f));
            int u = t ^ t * v;
            // Four rounds that alternately xor mixed into u and subtract u + j from mixed.
            for (int j = 0; j < 4; j++) {
                u ^= mixed;
                mixed -= u + j;
            }
            x = u - (Integer.lowestOneBit(y) ^ y ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            // The subtraction binds before &, so the case is (x - mixed) & 3.
            switch (x - mixed & 3) {
                case 0:
                    y += (state ^ x) - ((mixed | x) ^ mixed & 0x2a1);
                    break;
                case 1:
                    y ^= y + x + (mixed - v);
                    break;
                case 2:
                    y ^= ((y | y) ^ y & 0x82) - Integer.rotateRight(y, state & 0x1f);
                    break;
                default:
                    x += mixed - x - ((state | mixed) ^ mixed & 0x323);
                    break;
            }
            out[i] = Integer.rotateLeft(x, 12) - y ^ mixed;
        }
        // Selection sort of the mixed results, ascending unless descending is set.
        for (int i = 0; i < n; i = i + 1) {
            int best = i;
            for (int j = i + 1; j < n; j = j + 1) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Scales each double by a hash-derived factor. */
    public double[] scaleDoubles(double[] values) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103495430;
        int y = bits ^ 0x62b3706;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern. For 1.0 (0x3FF0000000000000) this
            // is 0, so every double whose low 32 mantissa bits are zero gives the same value here.
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int t = y - (mixed ^ mixed);
            mixed -= t ^ x ^ t << (t & 0x1f);
            switch (x - x & 3) {
                case 0:
                    mixed -= x >>> (state & 0x1f);
                    break;
                case 1:
                    t -= ((t | mixed) ^ t & 0x9d) - (mixed - state);
                    break;
                case 2:
                    t ^= t >> (lowBits & 0x1f);
                    break;
                default:
                    mixed ^= t * t;
                    break;
            }
            // Three rounds with r = 2, 1, 0. In the last round, mixed * r is 0.
            for (int r = 2; r >= 0; r--) {
                mixed -= x * x;
                t ^= (t + r) * 177 + mixed * r;
            }
            int u = t & 0x21a ^ (t | x);
            x ^= (state | u) ^ u & 0x90;
            y = u ^ (Integer.highestOneBit(x) ^ u);
            // The factor (mix & 0x7f) + 1 is between 1 and 128, and the divisor |y| + 1 is at
            // least 1. Taking the abs of y as a double keeps Integer.MIN_VALUE positive. Zero
            // stays zero with its sign, NaN stays NaN, and infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(x, 4) + y ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Scales each double by a hash-derived factor, alternate constants. */
    public double[] scaleDoublesAlt(double[] values) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103496280;
        int y = rev ^ 0x62b3a58;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int t = mixed + mixed;
            y ^= t + t * 367;
            // Subtracting the low bits of the input folds the value into x before mixed absorbs
            // it.
            x = (x & 0x23f ^ (x | y)) + (mixed - lowBits);
            mixed ^= x ^ state ^ x + state;
            switch (((y | y) ^ y & 0x382) & 3) {
                case 0:
                    x -= Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed >>> (state & 0x1f));
                    break;
                case 1:
                    mixed = x ^ state;
                    break;
                case 2:
                    mixed = mixed * lowBits ^ y >>> (lowBits & 0x1f);
                    break;
                case 3:
                    mixed += Integer.rotateLeft(x, state & 0x1f);
                    break;
                default:
                    y += (Integer.bitCount(y) ^ mixed) + y * mixed;
                    break;
            }
            int r = 4;
            do {
                // (x ^ mixed) == mixed holds exactly when x is 0; otherwise the round clears the
                // top set bit of y.
                if ((x ^ mixed) == mixed) {
                    y += Integer.rotateLeft(y, mixed & 0x1f) ^ ((x | lowBits) ^ x & 0x375);
                } else {
                    y ^= Integer.highestOneBit(y);
                }
            } while (--r > 0);
            // Same scaling rule as scaleDoubles: a factor from 1 to 128 divided by |y| + 1, with a
            // different rotation in the mix.
            out[i] = values[i] * (((Integer.rotateLeft(x, 28) - y ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Encodes the string, read from the end, into printable characters. */
    public String encodeText(String s) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103495581;
        int y = bits ^ 0x62b379d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from the last one back, so output position 0 encodes
            // input position n-1.
            char ch = str.charAt(n - 1 - i);
            int t = y ^ (y ^ x ^ Integer.rotateRight(mixed, mixed & 0x1f));
            int u = mixed - (t + ch) * 157;
            for (int j = 0; j < 3; j++) {
                if (x * t >= u) {
                    u ^= u ^ t;
                } else {
                    u += Integer.highestOneBit(j) ^ x ^ x << (j & 0x1f);
                }
            }
            // The ternary compares a t and x mask with u to choose the multiplier of t. The shift
            // inside the second arm only happens when that arm is chosen.
            mixed = u - (((t | x) ^ t & 0x1fe) != u ? x ^ (x * ch ^ x - x) : x + (u << (x & 0x1f))) * t;
            x = t - t;
            y = t - (mixed >> (ch & 0x1f) ^ x - state);
            // Six bits plus 32 give codes 32 to 95, so each output character is printable ASCII
            // and the output has n characters.
            sb.append((char) (((Integer.rotateLeft(x, 3) ^ mixed ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Generate longs by repeated application of mixer. */
    public List<Long> walkLongs(int size) {
        int x = state ^ size;
        int rev = Integer.reverseBytes(x);
        int y = 103496292;
        int z = rev ^ 0x62b3a64;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            x ^= state * z;
            // limit - 1 - i counts down to 0 at the last step, so each entry also depends on its
            // distance from the end. The masked term is subtracted from z before the xor with y.
            z = z - ((limit - 1 - i | z) ^ z & 0xaa) ^ y;
            for (int r = 1; r > 0; r--) {
                z -= y - state;
                x += x >>> (state & 0x1f);
            }
            y ^= (y + y) * 643;
            // High word from rotate(y, 5) minus z, xored with x; low word from y without sign
            // extension.
            out.add((long) (Integer.rotateLeft(y, 5) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /** Accumulate longs from ints, repeated mixing. */
    public long[] accumulateLongs(int[] values) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103495403;
        int y = rev ^ 0x62b36eb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                // For j = 0 the test is 0 < y, and for j = 1 it is y < y, which is false, so the
                // middle round always takes the else branch.
                if (y * j < y) {
                    int h = x - mixed;
                    mixed += h ^ h;
                } else {
                    mixed -= x * j - y * y;
                }
            }
            mixed ^= mixed + v;
            // A signed test that fails when v is negative or when y + v overflows. For example, y
            // = 2147483647 and v = 1 wrap to -2147483648 and take the else branch.
            if (y + v >= y) {
                x = (x ^ Integer.rotateRight(y, v & 0x1f)) - state;
            } else {
                y = (y + mixed) * 417 + state * mixed;
            }
            x -= (y ^ mixed) + ((mixed | x) ^ mixed & 0xce);
            y -= v * y;
            // Subtracts each packed word with long wraparound, so out[i-1] - out[i] recovers the
            // word for step i.
            acc -= (long) (Integer.rotateLeft(x, 7) + y ^ mixed) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Group values into fifteen buckets of a sorted map. */
    public Map<Integer, List<Integer>> bucketTreeAlt(int[] values) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103495958;
        int y = bits ^ 0x62b3916;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(x);
            // Three rounds, each adding x shifted right by the low five bits of state.
            for (int j = 0; j < 3; j++) {
                x += x >> (state & 0x1f);
            }
            int t = (y + x) * 417;
            y = (x >> (t & 0x1f)) + Integer.rotateLeft(t, mixed & 0x1f);
            int u = mixed + (Integer.highestOneBit(y) ^ x);
            mixed = u & 0xbe ^ (u | x);
            int r = 2;
            do {
                x -= (Integer.highestOneBit(x) ^ y) - (x - state);
                // Two rounds with r = 2 and then 1; r enters both the or-term and the shift of
                // mixed.
                y = y & 0x1dd ^ (y | r) ^ mixed << (r & 0x1f);
            } while (--r > 0);
            // Sign-cleared mix modulo 15 gives keys 0 to 14 in a TreeMap.
            int idx = ((Integer.rotateLeft(x, 22) - y ^ mixed) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ y);
        }
        return map;
    }

    /** Sort by combined signals with transform. */
    public int[] sortMixedAlt(int[] data, boolean descending) {
        int mixed = state;
        int rev = Integer.reverseBytes(mixed);
        int x = 103496188;
        int y = rev ^ 0x62b39fc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            mixed += (mixed | x) ^ mixed & 0x27a;
            int t = x ^ ((x | v) ^ x & 0x6e);
            int k = 3;
            do {
                // Three rounds. The signed compare against 18 decides whether y or t is updated.
                if (y + mixed <= 18) {
                    y -= Integer.rotateLeft(t, y & 0x1f) + (state + mixed);
                } else {
                    t = (mixed + mixed) * 607 + (t + t) * 831;
                }
            } while (--k > 0);
            x = t + ((t >>> (t & 0x1f)) + (state + y));
            // The two low bits of lowestOneBit(v) ^ x choose which of x or y gets an extra update.
            switch ((Integer.lowestOneBit(v) ^ x) & 3) {
                case 0:
                    x -= y >> (state & 0x1f) ^ x - y;
                    break;
                case 1:
                    y ^= Integer.rotateLeft(mixed, mixed & 0x1f);
                    break;
                case 2:
                    y += y * mixed ^ Integer.rotateLeft(mixed, x & 0x1f);
                    break;
                case 3:
                    x -= Integer.rotateLeft(x, y & 0x1f);
                    break;
                default:
                    x -= ((v | mixed) ^ mixed & 0x194) - (Integer.reverseBytes(x) ^ y);
                    break;
            }
            y -= mixed >> (state & 0x1f);
            out[i] = Integer.rotateLeft(x, 18) ^ mixed ^ y;
        }
        // Selection sort of the mixed values, ascending unless descending is set.
        for (int i = 0; i < n; i = i + 1) {
            int best = i;
            for (int j = i + 1; j < n; j = j + 1) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Split string using hashed mask derived from hash state. */
    public String[] splitWords(String s) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103496150;
        int y = bits ^ 0x62b39d6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            y = ((y | mixed) ^ mixed & 0xd5) + (mixed - ch);
            x -= ((mixed | mixed) ^ mixed & 0x111) - (y - x);
            Integer.reverseBytes(state);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each subtracting mixed shifted right by the low five bits of the
                // current x.
                x -= mixed >>> (x & 0x1f);
            }
            mixed = (state + x) * 793;
            cur.append(ch);
            // Mask 6 needs bits 1 and 2 both clear before a chunk is closed; leftover characters
            // are flushed after the loop.
            if (((Integer.rotateLeft(x, 26) - y ^ mixed) & 6) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res.toArray(new String[0]);
    }

    /** Scrambles the input with MixHasher6, then mixes it with the state. */
    public int hashCombine(int h) {
        // A new MixHasher6 is created on every call, and its scramble output drives the rest of
        // the mix.
        int x = new MixHasher6().scramble(h);
        int a = state ^ x;
        int b = Integer.bitCount(a) ^ 0x62b3972;
        // Parsed as b - ((b >> 18) ^ rotateLeft(b, b & 0x1f)).
        int c = b - (b >> 18 ^ Integer.rotateLeft(b, b & 0x1f));
        int d = (103496050 + c) * 611;
        // Two rounds that recompute c from the same a, x and state, so both give the same c.
        for (int r = 2; r > 0; r--) {
            int p = a * x;
            c = p + (p - a + state * p);
        }
        // Signed compare with 28; the else branch changes only a.
        if (((c | x) ^ c & 0x160) <= 28) {
            c ^= (c + a) * 289;
            d = (d + d) * 407 ^ (a + x) * 183;
        } else {
            a += Integer.rotateLeft(d, x & 0x1f) + (Integer.reverse(d) ^ d);
        }
        // Rotate x ^ d, subtract c, then xor with a.
        return Integer.rotateLeft(x ^ d, 5) - c ^ a;
    }

    /** Returns the last index whose mixed value equals the key, or -1. */
    public int findMatch(int[] data, int key) {
        int a = state ^ key;
        int b = Integer.reverse(a) ^ 0x62b3a8e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // t is built from state, a and b; v enters only through the branch below and the parts
            // array.
            int t = (state + 103496334) * 689 + (((a | b) ^ b & 0x17e) - -828145664 ^ Integer.bitCount(103496334));
            a = t - (((b | t) ^ b & 0x2b6) - t * b);
            if ((Integer.reverseBytes(a) ^ a) != 1) {
                a = 103496334 * a ^ Integer.rotateRight(a, v & 0x1f) ^ a;
            } else {
                b += b - state - (b - b);
            }
            // Four derived terms, each choosing a rotation of the constant that is subtracted from
            // b.
            int[] parts = {103496334 - v, (v | b) ^ b & 0xa6, b - 103496334, (a + 103496334) * 649};
            for (int j = 0; j < 4; j++) {
                b -= Integer.rotateRight(103496334, parts[j] & 0x1f);
            }
            // Last-match rule as in the other searches: later hits overwrite idx, and only the
            // first 32 elements are scanned.
            if ((Integer.rotateLeft(103496334, 29) + b ^ a) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /** Scales each double by a hash-derived factor, branch-mixed variant. */
    public double[] scaleDoublesMixed(double[] values) {
        int mixed = state;
        int bits = Integer.bitCount(mixed);
        int x = 103495862;
        int y = bits ^ 0x62b38b6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            // Chooses by (x * lowBits) & 3; values 2 and 3 share the default.
            switch (x * lowBits & 3) {
                case 0:
                    y = Integer.rotateRight(mixed, x & 0x1f) ^ ((mixed | mixed) ^ mixed & 0x1d);
                    break;
                case 1:
                    x = mixed * lowBits;
                    break;
                default:
                    int t = y ^ x;
                    y -= t + t;
                    break;
            }
            int u = (x ^ Integer.reverse(lowBits)) - lowBits * y;
            int w = mixed ^ y >> (u & 0x1f);
            // Any value other than 28 of the w mask takes the first branch, which also folds u
            // into y.
            if (((w | w) ^ w & 0x35e) != 28) {
                y -= (u | y) ^ u & 0x5f;
                mixed = w + (u + w ^ (state + w) * 925);
            } else {
                mixed = w - (w - y);
            }
            x = mixed + mixed;
            // Same scaling rule as scaleDoubles: a factor from 1 to 128 divided by |y| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 6) ^ mixed ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Splits a string into chunks at hash-chosen boundaries. */
    public String[] splitBoundary(String s) {
        int mixed = state;
        int rev = Integer.reverse(mixed);
        int x = 103495836;
        int y = rev ^ 0x62b389c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = y ^ (Integer.highestOneBit(x) ^ y ^ (mixed ^ mixed));
            // The character's low five bits set the shift of mixed below and the rotation in the
            // default case.
            int shift = ch & 0x1f;
            int u = mixed ^ (mixed >>> shift) - (Integer.highestOneBit(t) ^ x);
            switch ((t ^ t) & 3) {
                case 0:
                    x = t * u;
                    break;
                case 1:
                    t = state ^ x;
                    break;
                case 2:
                    u -= t >> (x & 0x1f);
                    break;
                default:
                    u = u + x + Integer.rotateLeft(t, shift);
                    break;
            }
            mixed = u ^ x + state + ((x | state) ^ x & 0x23c);
            y = t ^ t - state + state * t;
            cur.append(ch);
            // Splits when bit 0 of the mix is clear; the character is already appended, so chunks
            // are non-empty and cover the first n characters in order.
            if (((Integer.rotateLeft(x, 13) + y ^ mixed) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /** Shift-and-combine variant. */
    public int shiftCombine(int x, int y) {
        int v = y ^ x ^ state;
        int p = 0x62b3a46 ^ Integer.reverseBytes(v);
        for (int i = 1; i > 0; i--) {
            // Signed test: it holds for small and negative v, and also when doubling overflows,
            // e.g. v = 1073741824 gives -2147483648.
            if (v + v < 16) {
                p <<= state & 0x1f;
            }
        }
        int a = v - v * v;
        int b = p ^ (p + a) * 925 - p * x;
        int c = x * b ^ state + a;
        Integer.reverseBytes(b);
        // Three rounds, each adding c rotated right by the low five bits of the current b.
        for (int i = 0; i < 3; i++) {
            b += Integer.rotateRight(c, b & 0x1f);
        }
        // Rotate c, add b, then xor with a.
        return Integer.rotateLeft(c, 9) + b ^ a;
    }
}
