/*
 * Derives deterministic scrambled outputs from ints, strings, doubles, bytes, int arrays, int
 * matrices and string maps, all keyed by the public seed field. Every method copies seed and a few
 * constants into local variables and walks a bounded prefix of its input: 32 array elements, 64
 * characters or 16 by 16 matrix cells. It updates that local state per element with shifts,
 * rotations and multiplications that wrap on overflow, then turns it into packed longs, bucket
 * maps, counts, histograms, string chunks, scaled doubles or sorted key arrays. No method writes a
 * field, so calls need no particular order, and only mixWithScrambler calls another class of the
 * program, HashMixer2. Null arrays, strings and maps are treated as empty.
 */
package dalbetia;

import app.hash94.HashMixer2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {

    /**
     * Read by every method at call time and never written by any of them, so changing it changes
     * all later results; each method starts its local state from it.
     */
    public int seed = 676547;
    /**
     * Fixed by the constructor; hashString takes a parameter of the same name, which shadows this
     * field inside that method.
     */
    public final long salt;

    public BitMixer() {
        salt = 63592966L;
    }

    /**
     * Produces one long per input element, at most 32, and a null array gives an empty result.
     * Each long is a running sum of packed per-element values, so out[i] depends on elements 0..i
     * and on the order they arrive in.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        int h = 63593789;
        long rollingSum = 0L;
        for (; i < len; i++) {
            int value = values[i];
            // Java precedence groups this as (h & 0x376) ^ (h | value) ^ (state ^ value), because
            // & binds tighter than ^.
            int x = h & 0x376 ^ (h | value) ^ (state ^ value);
            int y = Integer.highestOneBit(x) ^ state;
            int z = state ^ this.seed * y + (Integer.reverse(y) ^ y);
            state = z - (Integer.rotateLeft(z, z & 0x1f) - (y + x));
            // Parsed as (x + value) & 3, so the branch index is in 0..3; for example, x + value =
            // 10 selects branch 2.
            int branch = x + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (Integer.lowestOneBit(value) ^ x) - ((x | x) ^ x & 0x6e);
                        } else {
                            y += x >>> (this.seed & 0x1f);
                        }
                    } else {
                        x -= ((value | state) ^ state & 0xdb) + (this.seed ^ y);
                    }
                } else {
                    state ^= (y >> (value & 0x1f)) + (state + x);
                }
            } else {
                state += (state ^ y) + (y - this.seed);
            }
            h = x ^ (Integer.lowestOneBit(x) ^ x);
            // The cast int is shifted into the high 32 bits, and h & 0xffffffffL fills the low 32
            // bits without sign extension, because << binds tighter than ^ and & binds tighter
            // than ^. The sum then wraps on overflow.
            rollingSum += (long) (Integer.rotateLeft(h, 11) - y ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = rollingSum;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, value)) longs: a zero or negative value yields an empty list, 5
     * yields five entries, and 1000 is capped at 64. k counts down from lim - 1 to 0, so the shift
     * and rotation amounts depend on how many entries remain.
     */
    public List<Long> expandToLongList(int value) {
        int x = this.seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 63593473;
        int z = reverse ^ 0x3ca5c01;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, value));
        for (int i = 0; i < lim; i++) {
            final int k = lim - 1 - i;
            int shift = x & 0x1f;
            int t = z - (z << shift);
            // (x ^ t) & 3 picks one of the cases: values 2 and 3 share the multiply path, 1
            // rotates y, and 0 shifts t right by k.
            int branch = (x ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = (t + x) * 235;
                } else {
                    y -= Integer.rotateLeft(y, shift);
                }
            } else {
                t >>>= k & 0x1f;
            }
            y ^= t;
            z = t + (y + k + (x + t) * 445);
            x = Integer.rotateLeft(z, k & 0x1f) ^ (Integer.reverse(this.seed) ^ z);
            // Packs (rotateLeft(y, 6) + z) ^ x into the high half and y, read as an unsigned
            // 32-bit value, into the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 6) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from last to first. A null string
     * behaves like the empty string: the loop never runs, so the result comes only from the salt
     * argument and seed.
     */
    public int hashString(String s, int salt) {
        int u = salt ^ this.seed;
        int reverse = Integer.reverse(u);
        int t = 63593146;
        int l = reverse ^ 0x3ca5aba;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int current = this.seed;
            int m = (l | current) ^ l & 0xa;
            t -= l - current + current * m;
            int k = 2;
            // The inner loop runs exactly twice (k = 2, then 1) and breaks once k reaches 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // Parsed as ((seed | t) ^ (t & 0xcc)) > t, a signed comparison.
                if (((this.seed | t) ^ t & 0xcc) > t) {
                    t -= (l + t) * 967;
                } else {
                    m -= (l + t) * 589;
                }
                k = next;
            }
            // u is overwritten on every character, so only the last character visited, which is
            // the string's first character, reaches the result through u; t accumulates across all
            // characters.
            u = (Integer.lowestOneBit(c) ^ l) + m * l;
        }
        return Integer.rotateLeft(t, 20) ^ u ^ l;
    }

    /**
     * Scales each of at most 32 doubles by (mask + 1) / (|k| + 1), with k evolving per element.
     * The factor is always positive, so signs, zeros, infinities and NaN are preserved. The
     * multiply runs before the divide, so a finite value above about Double.MAX_VALUE / 128 can
     * become infinite.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593241;
        int k = bitCount ^ 0x3ca5b19;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int r = 2;
            // Runs twice per element (r = 2, then 1); next is 1 and then 0 inside the body.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Parsed as ((h | next) ^ (h & 0x1e4)) != h.
                if (((h | next) ^ h & 0x1e4) != h) {
                    h -= this.seed + k ^ Integer.rotateRight(state, state & 0x1f);
                } else {
                    h += Integer.rotateRight(h, k & 0x1f) - Integer.rotateLeft(h, next & 0x1f);
                }
                r = next;
            }
            int current = this.seed;
            int x = state ^ (h << (current & 0x1f)) + (k - current);
            int y = x - ((k ^ current) + (h ^ x));
            int z = y + (k ^ k ^ y + y);
            int shift = k & 0x1f;
            // Parsed as (h >>> shift) & 3. Branch 0 adds k << (seed & 0x1f) to h.
            int branch = h >>> shift & 3;
            int p;
            int q;
            if (branch != 0) {
                if (branch == 1) {
                    z -= current * k;
                } else if (branch == 2) {
                    z -= z - h;
                } else if (branch == 3) {
                    k += Integer.rotateLeft(k, shift) ^ Integer.rotateRight(k, h & 0x1f);
                } else {
                    p = (k | z) ^ k & 0x2bc;
                    q = z - k;
                    h += p - q;
                }
            } else {
                p = k << (current & 0x1f);
                q = k - k;
                h += p - q;
            }
            k ^= (k + k) * 341 ^ k >>> (this.seed & 0x1f);
            state = z ^ k * z;
            // The masked value 0..127 plus 1 gives a multiplier of 1..128. The divisor |k| + 1 is
            // at least 1 and is computed in double, so k = Integer.MIN_VALUE gives 2147483649.0
            // instead of overflowing. Example: mask 3 and k = -4 turn 10.0 into 10.0 * 4 / 5 =
            // 8.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 21) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from |a| and |b|, XORed
     * with a mixing term. a and b are widened before Math.abs, so Integer.MIN_VALUE becomes
     * 2147483648 rather than staying negative.
     */
    public long combineGcd(int a, int b) {
        int c = a ^ b ^ this.seed;
        int d = Integer.bitCount(c) ^ 0x3ca5ccf;
        int l = Integer.rotateLeft(63593679, a & 0x1f) + (this.seed + d) * 361;
        int p = (d + d) * 147 - (c + d) * 681;
        for (int i = 0; i < 2; i++) {
            p ^= l - d - Integer.rotateLeft(p, p & 0x1f);
        }
        int s = d - ((d >> (p & 0x1f)) + (l - p));
        int t = p + l + (s - s) ^ l;
        int w = p + (s * p - (Integer.highestOneBit(s) ^ t));
        // Adding 0..255 plus 1 keeps both operands at least 1, so the loop below never divides by
        // zero and cannot return on its first pass.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace for x = 12, y = 8: pass one gives prev 12, x 8, y 4; pass two gives prev 8, x
            // 4, y 0; pass three sets x to 0, so 4 is returned XORed with the mix. The remainders
            // strictly shrink, so the loop ends.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix (rotateLeft(t, 15) + s) ^ w is sign-extended to long before the XOR,
                // so a negative mix flips all 32 high bits of the gcd.
                return prev ^ (Integer.rotateLeft(t, 15) + s ^ w);
            }
            y = prev % x;
        }
    }

    /**
     * Sorts up to 32 values into buckets 0..3 held in a TreeMap, so keys iterate in ascending
     * order and only buckets that received a value appear. Each stored entry is the input XORed
     * with that step's final k, and entries keep input order within a bucket.
     */
    public Map<Integer, List<Integer>> groupIntsMod4(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593873;
        int k = bitCount ^ 0x3ca5d91;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = h ^ h;
            // Parsed as (k + k) & 3.
            int branch = k + k & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.highestOneBit(k) ^ k ^ state - x;
                        } else {
                            k = x - this.seed;
                        }
                    } else {
                        x = x ^ state ^ (this.seed + k) * 953;
                    }
                } else {
                    k -= x ^ v;
                }
            } else {
                x -= k + x;
            }
            int y = k + (x + k) * 45;
            int z = Integer.highestOneBit(v) ^ state;
            int current = this.seed;
            h = z - (state ^ current);
            k = y + (current + y) - (h << (state & 0x1f));
            // Clearing the sign bit before % keeps the bucket non-negative: Java's % of -7 by 4 is
            // -3, whereas (-7 & 0x7fffffff) % 4 is 1.
            int p = ((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(p);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(p, bucket);
            }
            bucket.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Counts keys built from each of the first 32 strings. A key is the trimmed string (empty for
     * null) followed by a hex suffix of 0..31 taken from the running state, so equal strings can
     * land on different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int bitCount = Integer.bitCount(this.seed);
        int h = 63593114;
        int k = bitCount ^ 0x3ca5a9a;
        int len = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = strings[i];
            int sh;
            // A null element hashes as 0 instead of throwing, and contributes an empty trimmed
            // part to its key.
            if (s == null) {
                sh = 0;
            } else {
                sh = s.hashCode();
            }
            int current = this.seed;
            int x = h ^ current;
            k = (k << (x & 0x1f)) + (current + h);
            // Three passes; the signed comparison (x + k) * 55 > k can flip after overflow, and it
            // chooses between folding the string hash into h and stirring x.
            for (int j = 0; j < 3; j++) {
                if ((x + k) * 55 > k) {
                    h += k * sh;
                } else {
                    x -= (h | h) ^ h & 0x74 ^ Integer.rotateRight(k, k & 0x1f);
                }
            }
            int y = x + (Integer.reverse(sh) ^ h ^ x * x);
            s = strings[i];
            // Integer.toHexString of 0..0x1f gives one or two lowercase digits; for example, " ab
            // " with suffix 0x1a becomes "ab1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 25) ^ y ^ k) & 0x1f);
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles as mixDoubles does, except that the per-element state reads only the
     * low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593104;
        int k = bitCount ^ 0x3ca5a90;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of doubleToLongBits. For 1.0 and 2.0 those
            // bits are all zero, so both feed the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                // Three passes; each either stirs state or XORs k with its square, depending on a
                // signed comparison against state.
                if (Integer.rotateRight(k, this.seed & 0x1f) <= state) {
                    state += h - state ^ (this.seed ^ state);
                } else {
                    k ^= k * k;
                }
            }
            int x = h + (state - state);
            k ^= x - x;
            // Parsed as (bits | k) ^ (k & 0x100).
            h = x + ((bits | k) ^ k & 0x100);
            out[i] = values[i] * (((Integer.rotateLeft(h, 11) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Works like hashIntsToLongs, but the accumulator subtracts each packed value. out[i] is
     * therefore the negated running total of elements 0..i, wrapping on overflow.
     */
    public long[] accumulateIntsToLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593021;
        int k = reverseBytes ^ 0x3ca5a3d;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; i < len; i++) {
            int v = values[i];
            // Multiplying by v makes the input enter x linearly; when v is 0 that term vanishes,
            // and x comes only from seed, h, k and state.
            int x = (this.seed ^ (h ^ h) - (h & 0x80 ^ (h | k))) + (state ^ h * h) * v;
            h = ((k | v) ^ k & 0x168) + Integer.rotateRight(x, v & 0x1f);
            state = (x ^ (h + x) * 919) + ((h | k) ^ h & 0x361);
            // ((k + h) * 967) & 3 selects the branch; the multiply happens before the mask.
            int branch = (k + h) * 967 & 3;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    h -= (k | state) ^ k & 0x2b0;
                } else if (branch != 2) {
                    if (branch == 3) {
                        state += h + state;
                    } else {
                        t = v * k ^ state << (h & 0x1f);
                        state ^= t;
                    }
                } else {
                    t = k * h;
                    state ^= t;
                }
            } else {
                int current = this.seed;
                t = (current + k) * 167 ^ ((k | current) ^ k & 0x2f);
                state ^= t;
            }
            k ^= h + h - (h + state);
            // The cast int rotateLeft(h, 7) ^ state ^ k fills the high 32 bits, and h, read
            // unsigned, fills the low 32 bits before the subtraction.
            acc -= (long) (Integer.rotateLeft(h, 7) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A pure int-to-int scramble of x keyed only by seed, with no loop; equal x and seed give
     * equal results.
     */
    public int mixInt(int x) {
        int h = this.seed ^ x;
        int l = Integer.reverse(h) ^ 0x3ca5b46;
        int t = h + (h - l);
        // Parsed as 0x3ca5b46 ^ (63593286 + t + ((seed | l) ^ (l & 0x3ad))), because + binds
        // tighter than ^.
        int u = 0x3ca5b46 ^ 63593286 + t + ((this.seed | l) ^ l & 0x3ad);
        int m = Integer.rotateRight(l, x & 0x1f) - (t ^ t);
        int current = this.seed;
        int mx = m ^ ((m | current) ^ m & 0x303) - (u + u);
        int j = t + (mx + mx + x * mx);
        int w = mx + j * mx;
        // Evaluates as (rotateLeft(u, 12) + w) ^ (j - (seed + w) * 113).
        return Integer.rotateLeft(u, 12) + w ^ j - (current + w) * 113;
    }

    /**
     * Buckets up to 32 values into keys 0..11 of a TreeMap, storing each value XORed with the k
     * computed at its step. h, k and state carry from one element to the next, so reordering the
     * inputs changes the buckets.
     */
    public Map<Integer, List<Integer>> groupIntsMod12(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593729;
        int k = reverseBytes ^ 0x3ca5d01;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int current = this.seed;
            int x = k + (state + current) * 851;
            int y = state + (h + state) * 665;
            h += (h ^ x) + (x & 0x210 ^ (x | current));
            if (h - h == h) {
                y ^= y << (current & 0x1f);
            } else {
                Integer.bitCount(h);
            }
            k = y - h;
            // state folds in value through a multiply, so the next element's x and y depend on
            // this one.
            state = y - h * value;
            // The sign bit is cleared before % 12, so the key lies in 0..11.
            int bucket = ((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ k));
        }
        return buckets;
    }

    /**
     * Selection sort of mixed hash keys; the flag selects descending order.
     */
    public int[] selectionSortInts(int[] values, boolean saltKeepK) {
        // Returns the sorted mixed keys, not the input values. The first loop replaces each of at
        // most 32 elements by a key derived from it and the running state, and the second loop
        // sorts those keys in place. A null array gives an empty array.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593210;
        int k = reverseBytes ^ 0x3ca5afa;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];

        // precompute mixed keys
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = k + ((k + k) * 735 ^ (Integer.reverseBytes(this.seed) ^ k));
            for (int j = 0; j < 2; j++) {
                // At j = 0 the test is 0 > h, so the shift path runs only when h is negative; at j
                // = 1 the test is state > h.
                x -= state * j > h ? (x << (x & 0x1f)) + (state ^ v) : Integer.rotateLeft(state, j & 0x1f);
            }
            if ((Integer.highestOneBit(this.seed) ^ state) != x) {
                state = Integer.reverse(x) ^ x;
            } else {
                h ^= h + x;
            }
            int y = x ^ (h ^ state ^ x - x);
            state ^= v + state - y * h;
            k = y ^ (y + y) * 829 + ((state | y) ^ state & 0x24c);
            out[i] = Integer.rotateLeft(h, 24) ^ state ^ k;
        }

        // Each pass finds the extreme of out[head..len-1] and swaps it to head; the swap leaves
        // the array unchanged when min == head. Example, ascending: {5, 2, 9} becomes {2, 5, 9}
        // after the first pass swaps 5 and 2.
        for (int head = 0; head < len; head++) {
            int min = head;
            for (int j = head + 1; j < len; j++) {
                // Because the comparisons are strict, the first of several equal keys stays the
                // pick, so equal keys are never swapped among themselves.
                if (saltKeepK ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int tmp = out[head];
            out[head] = out[min];
            out[min] = tmp;
        }

        return out;
    }

    /**
     * Uses the same counting scheme as countTrimmedStrings, with a different state walk and a
     * 0..31 hex suffix taken from ((rotateLeft(h, 4) - k) ^ state).
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593823;
        int k = reverseBytes ^ 0x3ca5d5f;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            // A null item counts as hash 0 here and as an empty trimmed string below.
            int hi = (s == null) ? 0 : s.hashCode();
            int x = state ^ (Integer.reverseBytes(k) ^ h);
            k += (h + k) * 347 ^ ((k | x) ^ k & 0xed);
            // Two passes. Which p and q are subtracted from h depends on whether (x + h) * 759
            // equals k, and that can change because h changes between passes.
            for (int j = 0; j < 2; j++) {
                int p;
                int q;
                if ((x + h) * 759 != k) {
                    p = Integer.highestOneBit(this.seed) ^ x;
                    q = k + x;
                } else {
                    p = (x + x) * 353;
                    q = this.seed ^ x;
                }
                h -= p + q;
            }
            state = x + (hi * x + Integer.rotateRight(h, h & 0x1f));
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) - k ^ state) & 0x1f);
            Integer c = map.get(key);
            int count = 1;
            if (c != null) {
                count = 1 + c.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, in their original order, and ends a
     * chunk whenever a 3-bit test on the mixed state is zero. The leftover buffer is flushed at
     * the end, so joining the chunks gives back that prefix. Null or empty input gives an empty
     * list.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593479;
        int k = reverseBytes ^ 0x3ca5c07;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int n = 0;
        while (n < len) {
            char ch = s.charAt(n);
            int x = state * h;
            int y;
            if (x <= k) {
                y = (Integer.reverseBytes(k) ^ x) - (Integer.lowestOneBit(k) ^ h) ^ h;
            } else {
                x = state;
                y = h & 0xdb ^ (h | h);
            }
            h = y - (((x | x) ^ x & 0x251) - (x - x));
            int m = (this.seed | h) ^ h & 0x321 ^ (h ^ k) ^ k;
            int r = 4;
            // The do-while body runs four times (r = 4 down to 1), because the decrement is tested
            // after each pass.
            do {
                if (h - h >= h) {
                    x = (this.seed + m) * 377 ^ h * h;
                } else {
                    x += Integer.rotateLeft(m, x & 0x1f);
                }
            } while (--r > 0);
            k = m * x;
            buf.append(ch);
            // Closes the chunk after the current character when the low three bits of
            // ((rotateLeft(h, 5) - k) ^ x) are zero.
            if (((Integer.rotateLeft(h, 5) - k ^ x) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
            n++;
            // x becomes the next character's state, which chains the chunk decisions along the
            // string.
            state = x;
        }

        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Another running-sum variant: each element's packed value is added to sum, and out[i] holds
     * the total after element i, wrapping on overflow.
     */
    public long[] foldIntsToLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593614;
        int k = reverse ^ 0x3ca5c8e;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        for (; i < len; i++) {
            int v = values[i];
            // Compares state >> (v & 0x1f) with 3 as signed ints; an arithmetic shift keeps a
            // negative state negative, so a negative state takes the first branch.
            if (state >> (v & 0x1f) <= 3) {
                k += (state + v) * 647;
                state -= h - state;
            } else {
                h ^= this.seed * k;
            }
            // Parsed as h + ((v | h) ^ (h & 0x8f) ^ rotateLeft(h, seed & 0x1f)).
            int x = h + ((v | h) ^ h & 0x8f ^ Integer.rotateLeft(h, this.seed & 0x1f));
            h = x - (x ^ k ^ x - k);
            state = k - k - (state ^ Integer.bitCount(h));
            sum += (long) (Integer.rotateLeft(h, 18) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds a three-bin histogram over the first 64 characters, read from last to first. Each
     * character adds 1 to 4 (from k & 3) to one bin, so the bin total lies between n and 4n. An
     * empty or null string gives {0, 0, 0}.
     */
    public int[] histogramChars3(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593068;
        int k = reverseBytes ^ 0x3ca5a6c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = h ^ state - state + (h - this.seed);
            Integer.rotateLeft(x, state & 0x1f);
            Integer.lowestOneBit(c);
            h = x ^ this.seed * k;
            int r = 2;
            int current;
            // Runs twice and leaves current equal to seed; the else branch below reads current,
            // which the do-while is sure to have assigned.
            do {
                current = this.seed;
                k += k ^ current;
            } while (--r > 0);
            int y = h + h;
            // A signed comparison after wraparound, so a large sum can overflow to a negative
            // value and take the else branch.
            if ((y + k) * 355 > 13) {
                k = (Integer.reverseBytes(y) ^ h) + c * y;
                state = h >>> (y & 0x1f);
            } else {
                state = y - ((h >>> (current & 0x1f)) - (y - current));
            }
            // The bin index is the sign-cleared mix modulo 3, which is always 0..2; for example, a
            // mix of -1 becomes 2147483647 % 3 = 1.
            bins[((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Chunks the first 64 characters in reverse order: for "abc" the characters are taken as c, b,
     * a, and chunks such as "cb", "a" are possible. A chunk closes when bits 0 and 2 of the final
     * mix are both zero, and the trailing buffer is flushed.
     */
    public List<String> splitByMask(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593394;
        int k = reverseBytes ^ 0x3ca5bb2;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int x = k ^ k * state - this.seed * h;
            // Three passes of an update of h, each pass reading the h left by the previous one.
            for (int j = 0; j < 3; j++) {
                h = (h ^ ((h | x) ^ h & 0x96) + Integer.rotateLeft(h, h & 0x1f)) - (state - x);
            }
            Integer.rotateLeft(h, x & 0x1f);
            // Four passes, each XORing state with a value derived from state and the reversed
            // seed.
            for (int j = 0; j < 4; j++) {
                state ^= (state ^ state) - (Integer.reverse(this.seed) ^ state);
            }
            k = x - ((this.seed | state) ^ state & 0x16f);
            state = state ^ (Integer.reverse(h) ^ h) ^ ((h | h) ^ h & 0x20c);
            sb.append(ch);
            // & 5 tests bits 0 and 2, and both must be zero for the chunk to close.
            if (((Integer.rotateLeft(h, 12) ^ state ^ k) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..5, reading the values from last to first. It uses a
     * LinkedHashMap, not a TreeMap, so keys appear in the order their buckets were first filled,
     * not in numeric order.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593173;
        int k = reverse ^ 0x3ca5ad5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int x = (state ^ (h ^ v)) + (k + k) * 633;
            int y = k - this.seed;
            int shift = v & 0x1f;
            h = y - Integer.rotateLeft(x, shift);
            int z = x + ((x ^ h) - (Integer.reverse(k) ^ h));
            Integer.rotateLeft(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                h = z - k ^ (Integer.highestOneBit(z) ^ k);
            }
            // shift is v's low five bits, fixed before h is recomputed.
            state = z - (Integer.rotateLeft(h, h & 0x1f) - (h >>> shift));
            int bucket = ((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7fffffff) % 6;
            List<Integer> vals = buckets.get(bucket);
            if (vals == null) {
                vals = new ArrayList<>();
                buckets.put(bucket, vals);
            }
            // k is set once before the loop and is not changed inside it, so every stored value is
            // XORed with the same k.
            vals.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Mixes each of at most 32 values into a key, then insertion-sorts the keys; numK true orders
     * them descending and false orders them ascending. The output holds keys, not inputs.
     */
    public int[] insertionSortInts(int[] values, boolean numK) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593279;
        int k = reverseBytes ^ 0x3ca5b3f;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];

        // precompute mixed keys
        for (; i < len; i++) {
            int v = values[i];
            int x = state - (k ^ (Integer.rotateRight(k, k & 0x1f) ^ this.seed * h));
            int y = h + Integer.rotateRight(state, state & 0x1f);
            k = x ^ state - v + y * x;
            h = y + ((y ^ state) + (state >> (this.seed & 0x1f))) + ((state >>> (k & 0x1f)) + v * state) - (Integer.bitCount(state) ^ state);
            out[i] = Integer.rotateLeft(h, 21) ^ state ^ k;
        }

        // Standard insertion sort: oldOmg is lifted out, keys that belong after it shift right one
        // slot, and it drops into the gap. Example, ascending: {3, 1, 2} becomes {1, 3, 2} and
        // then {1, 2, 3}.
        for (int imp = 1; imp < len; imp++) {
            int oldOmg = out[imp];
            int use = imp - 1;

            // The strict comparison stops at an equal key, so equal keys keep their order from the
            // first loop.
            while (use >= 0 && (numK ? out[use] < oldOmg : out[use] > oldOmg)) {
                out[use + 1] = out[use];
                use--;
            }
            out[use + 1] = oldOmg;
        }

        return out;
    }

    /**
     * Maps each of at most 32 ints to one output int through state and h chained across elements,
     * so out[i] depends on every earlier input.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593779;
        int k = reverseBytes ^ 0x3ca5d33;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; i < len; i++) {
            int val = values[i];
            int x = h ^ (h + val) * 839;
            int y = x - (x - state ^ (state ^ x));
            int z = k - state;
            int w;
            // Compares (k + val) * 7 with z under wraparound; the first branch runs whenever the
            // two differ.
            if ((k + val) * 7 != z) {
                y ^= Integer.rotateRight(y, y & 0x1f);
                w = k + y;
            } else {
                w = (y ^ val) - (z >>> (z & 0x1f));
            }
            state = z + w;
            h = (y + val) * 729 ^ (k ^ state);
            // Evaluates as (rotateLeft(h, 5) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 5) + k ^ state;
        }
        return out;
    }

    /**
     * Scrambles x with a fresh HashMixer2 on each call before mixing the result with seed, so the
     * output depends on what scrambleInt returns.
     */
    public int mixWithScrambler(int x) {
        int scr = new HashMixer2().scrambleInt(x);
        int h = this.seed ^ scr;
        int reverse = Integer.reverse(h);
        int l = 63593316;
        int r = reverse ^ 0x3ca5b64;
        // (63593316 * scr) & 3 picks a case; values 2 and 3 share the first assignment to l.
        int branch = 63593316 * scr & 3;
        if (branch != 0) {
            if (branch != 1) {
                l = (63593316 + this.seed) * 689 ^ 0xb1ba6474;
            } else {
                h = h - h - Integer.rotateLeft(63593316, r & 0x1f);
            }
        } else {
            l = 63593316 - (h - this.seed);
        }
        int mix = Integer.rotateRight(h, h & 0x1f) + (Integer.rotateRight(h, scr & 0x1f) ^ (h + l) * 281);
        // Evaluates as rotateLeft(l, 25) ^ (h + (h >>> (l & 0x1f))) ^ mix.
        return Integer.rotateLeft(l, 25) ^ h + (h >>> (l & 0x1f)) ^ mix;
    }

    /**
     * Scales up to 32 doubles as mixDoubles does, with b in the role of k; the low 32 bits of each
     * double's bit pattern steer the state.
     */
    public double[] mixDoubleArray(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593878;
        int b = bitCount ^ 0x3ca5d96;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (; i < len; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            int y = b * state;
            int current = this.seed;
            int z;
            // A signed comparison of h ^ seed against the low bits x decides whether state is
            // updated in this step.
            if ((h ^ current) > x) {
                z = y ^ Integer.rotateRight(state, current & 0x1f);
                state ^= z;
            } else {
                z = y ^ (state - y ^ (Integer.reverse(y) ^ state));
            }
            // Parsed as h + (z - x) + ((seed | z) ^ (z & 0x39e)).
            h = h + (z - x) + ((this.seed | z) ^ z & 0x39e);
            b = z - (z ^ z);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 2) - b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints into one, independent of any earlier call. The operands first meet as y ^
     * z ^ seed, and y enters again in p and in branch 1.
     */
    public int combineInts(int y, int z) {
        int t = z ^ y ^ this.seed;
        int d = Integer.bitCount(t) ^ 0x3ca5b3c;
        int w = 63593276 - (Integer.highestOneBit(63593276) ^ 0x3ca5b3c);
        int m = t ^ (Integer.highestOneBit(w) ^ w);
        int q = w - (m << (d & 0x1f));
        int j = 3;
        // The loop body runs three times (j = 3, 2, 1); on the last pass next is 0, so m ends as d
        // >> 0, which is d.
        while (true) {
            int next = j - 1;
            if (j <= 0) {
                break;
            }
            q ^= d - this.seed ^ ((d | d) ^ d & 0x18f);
            m = d >> (next & 0x1f);
            j = next;
        }
        int twice = d + d;
        int p = q - y - twice * 791;
        int r = m + (p + p + twice * 621);
        // 3 & (d * d) picks the case; the multiply happens before the mask.
        int branch = 3 & d * d;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    d += (this.seed | d) ^ d & 0x210;
                } else {
                    r = p ^ Integer.reverse(r);
                }
            } else {
                p += p - y;
            }
        } else {
            r ^= (Integer.reverseBytes(p) ^ r) + (Integer.highestOneBit(p) ^ r);
        }
        return Integer.rotateLeft(p, 5) - d ^ r;
    }

    /**
     * Same key-then-sort shape as insertionSortInts with a different mixing step; keepNum true
     * sorts the keys descending.
     */
    public int[] sortIntsByFlag(int[] values, boolean keepNum) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593734;
        int k = bitCount ^ 0x3ca5d06;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = h ^ k >> (this.seed & 0x1f);
            int y = x + (x - k - Integer.rotateRight(state, x & 0x1f));
            k ^= (k | k) ^ k & 0x83;
            h = y + (state + v + Integer.rotateLeft(k, y & 0x1f));
            state = state - v + (h - k);
            // state ^= lowestOneBit(h) ^ state ^ ((k + k) * 281) cancels the old state, so each
            // pass sets state to lowestOneBit(h) ^ ((k + k) * 281).
            for (int j = 0; j < 2; j++) {
                state ^= Integer.lowestOneBit(h) ^ state ^ (k + k) * 281;
            }
            out[i] = Integer.rotateLeft(h, 15) + k ^ state;
        }

        // insertion sort of the mixed keys
        int head = 1;
        // Insertion sort over the keys; the outer loop starts at index 1 because a one-element
        // prefix is already sorted.
        while (head < len) {
            int num = out[head], s = head - 1;
            // The strict comparison keeps equal keys in their first-loop order.
            while (s >= 0 && (keepNum ? out[s] < num : out[s] > num)) {
                out[s + 1] = out[s];
                s = s - 1;
            }
            out[s + 1] = num;
            head++;
        }

        return out;
    }

    /**
     * Buckets up to 32 values, read from last to first, into keys 0..5 of a TreeMap; each stored
     * entry is the value XORed with that step's key.
     */
    public Map<Integer, List<Integer>> groupByLaneHash(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int[] lanes = new int[4];
            int val = values[len - 1 - i];
            int x = this.seed + state - Integer.rotateRight((state + state) * 367, val & 0x1f);
            int current = this.seed;
            // key depends on val through the rotation amount val & 0x1f in x, and on the state
            // left by earlier elements.
            int key = x - ((63593249 + current) * 345 - (current ^ state));
            lanes[0] = Integer.rotateRight(state, key & 0x1f);
            lanes[1] = state - key;
            lanes[2] = key << 1;
            lanes[3] = Integer.highestOneBit(key) ^ state;
            // Folds the highest set bit of each of the four lanes into state; a zero lane
            // contributes just the constant, because highestOneBit(0) is 0.
            for (int j = 0; j < 4; j++) {
                state += Integer.highestOneBit(lanes[j]) ^ 0x3ca5b21;
            }
            // The sign bit is cleared before % 6, so the key stays in 0..5.
            int bucket = ((Integer.rotateLeft(63593249, 7) + key ^ state) & 0x7fffffff) % 6;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(val ^ key));
        }
        return buckets;
    }

    /**
     * A loop-free scramble of x keyed by seed; whether k or l is updated depends on the signed
     * test k <= 28, where k comes from the bit count of seed ^ x.
     */
    public int mixIntAlt(int x) {
        int h = this.seed ^ x;
        int bitCount = Integer.bitCount(h);
        int l = 63593271;
        int k = bitCount ^ 0x3ca5b37;
        int m = h - ((h | k) ^ h & 0x19a);
        int n = m + ((m + 63593271) * 31 + (m ^ k));
        if (k <= 28) {
            k = k >>> (k & 0x1f) ^ (n + x) * 667;
        } else {
            int current = this.seed;
            l = (63593271 << (current & 0x1f)) + (k + current) * 357;
        }
        int p = l - (k << (l & 0x1f) ^ (k ^ k));
        int q = n ^ (Integer.bitCount(k) ^ p) - (x ^ p);
        // Evaluates as q ^ (((q | p) ^ (q & 0x1d1)) + (q + p) * 571) ^ (rotateLeft(p, 5) - k).
        return q ^ ((q | p) ^ q & 0x1d1) + (q + p) * 571 ^ Integer.rotateLeft(p, 5) - k;
    }

    /**
     * Splits the first 64 characters, in order, into chunks returned as an array. A chunk ends
     * when bits 0 and 2 of ((rotateLeft(h, 15) + k) ^ state) are zero, and any leftover text
     * becomes the last chunk.
     */
    public String[] splitByChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593511;
        int k = reverseBytes ^ 0x3ca5c27;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                h += (k | h) ^ k & 0x2c6;
            }
            // Shifts state right by its own low five bits; Java masks int shift counts to 0..31
            // anyway, so the & keeps the same range.
            state >>= state & 0x1f;
            int x = k + ch - (k ^ Integer.reverseBytes(state));
            h ^= x ^ ch;
            // Integer.bitCount of a char counts the set bits of its UTF-16 code unit; for example,
            // 'a' (0x61) gives 3.
            k = (Integer.bitCount(ch) ^ state) + (state << (x & 0x1f)) + x;
            buf.append(ch);
            if (((Integer.rotateLeft(h, 15) + k ^ state) & 5) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each, row by row. Null rows are skipped and
     * ragged rows use their own length, so {{1}, null, {2, 3}} visits 1, 2, 3. A null matrix skips
     * the loops, and the result then comes from seed alone.
     */
    public long hashMatrix(int[][] g) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x3ca5d08;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = g[r][c];
                    int k = 63593736 - this.seed;
                    for (int i = 0; i < 4; i++) {
                        k ^= this.seed ^ 0x3ca5d08;
                    }
                    int t = h - k;
                    // (t + v) & 3 picks one of the updates of k or t for this cell.
                    int branch = t + v & 3;
                    if (branch != 0) {
                        int add;
                        if (branch != 1) {
                            if (branch == 2) {
                                k -= k * v + Integer.rotateRight(t, this.seed & 0x1f);
                            } else {
                                add = (0x3ca5d08 | v) + (k + k);
                                k += add;
                            }
                        } else {
                            int current = this.seed;
                            k ^= current;
                            add = 63593736 - current;
                            k += add;
                        }
                    } else {
                        t ^= k * t;
                    }
                    state = k - (0x3ca5d08 ^ k);
                    // h carries from cell to cell and from row to row, so the result depends on
                    // the order of the cells, not just on their values.
                    h = t ^ (v + t) * 99 - (state - this.seed);
                }
            }
        }
        // The cast int rotateLeft(63593736, 18) ^ state ^ h fills the high 32 bits, because <<
        // binds before ^.
        return (long) (Integer.rotateLeft(63593736, 18) ^ state ^ h) << 32 ^ 63593736 & 0xffffffffL;
    }

    /**
     * Fills up to 32 keys from the running state, one per element, and then insertion-sorts them;
     * keepNum true gives descending keys.
     */
    public int[] sortIntsCopy(int[] values, boolean keepNum) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593114;
        int k = reverseBytes ^ 0x3ca5a9a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] js = new int[3];
            js[0] = h * state;
            int current = this.seed;
            js[1] = state - current;
            js[2] = h >>> (current & 0x1f);
            for (int j = 0; j < 3; j++) {
                Integer.bitCount(js[j]);
            }
            // state restarts from seed and k on each element, so earlier elements reach this one
            // through k and h.
            state = (this.seed + k) * 671;
            int x = (k | state) ^ state & 0x305;
            for (int j = 0; j < 4; j++) {
                x = (x ^ h + state) + ((state | state) ^ state & 0x2f6);
            }
            k = x - (Integer.reverseBytes(x) ^ state);
            h = (h ^ state - state) + (k + state) * 355;
            out[i] = Integer.rotateLeft(h, 20) ^ state ^ k;
        }

        // insertion sort of the mixed keys
        for (int head = 1; head < n; head++) {
            int num = out[head];
            int s = head - 1;
            // The strict comparison leaves equal keys in place.
            while (s >= 0 && (keepNum ? out[s] < num : out[s] > num)) {
                out[s + 1] = out[s];
                s--;
            }
            out[s + 1] = num;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks; a boundary falls where the low two
     * bits of ((rotateLeft(sp, 22) - hm) ^ state) are zero. Leftovers form the final chunk, and
     * null gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int hm = 0x3ca5d6d ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int st = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < st; k++) {
            char ch = s.charAt(k);
            int x = (state + ch) * 331;
            int y = hm ^ hm + x;
            int sp = x ^ (Integer.reverseBytes(state) ^ x) - (this.seed + state) * 37;
            Integer.rotateLeft(state, y & 0x1f);
            for (int j = 0; j < 3; j++) {
                sp += Integer.lowestOneBit(sp) ^ y;
            }
            // The signed shift of sp by its own low five bits is compared with y; on equality, sp
            // is shifted by the character's low bits, and otherwise state is reset to y + y.
            if (sp >> (sp & 0x1f) == y) {
                sp -= (sp << (ch & 0x1f)) - (state ^ state);
            } else {
                state = y + y;
            }
            // Parsed as (sp | state) ^ (sp & 0x92).
            hm = (sp | state) ^ sp & 0x92;
            sb.append(ch);
            if (((Integer.rotateLeft(sp, 22) - hm ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 doubles as mixDoubles does; the low 32 bits of each double and a two-pass
     * update of h pick one of four branches.
     */
    public double[] mixDoublesWithBits(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593191;
        int k = bitCount ^ 0x3ca5ae7;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] dest = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int x = h ^ (k + v) * 507;
            int y = state ^ state + state;
            h = (x ^ x * x) - (y - y + y * k);
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                int t = h - ((y + v) * 561 + (y + current));
                h = t ^ (k + t) * 439 - Integer.rotateLeft(k, current & 0x1f);
            }
            state = y * v ^ (y ^ y);
            int shift = k & 0x1f;
            // The arithmetic shift followed by & 3 takes bits shift and shift + 1 of h; at shift
            // 31, both come from the sign bit.
            int branch = h >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h ^= (this.seed + h) * 953 - (state + h);
                    } else {
                        state ^= state >> (state & 0x1f);
                    }
                } else {
                    state += v + h + (k + state) * 615;
                }
            } else {
                k = Integer.rotateLeft(state, shift);
            }
            // Same scaling rule as mixDoubles: the factor (mask + 1) / (|k| + 1) is always
            // positive.
            dest[i] = arr[i] * (((Integer.rotateLeft(h, 14) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return dest;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, skipping null rows, into one long. Its high half is
     * (rotateLeft(h, 6) - k) ^ state, and its low half is h read as an unsigned 32-bit value.
     */
    public long hashMatrixRows(int[][] g) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593141;
        int k = reverse ^ 0x3ca5ab5;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = g[r][c];
                    int um = v & 0x1f;
                    int current = this.seed;
                    int gg = (k << um) + (k + current);
                    // Parsed as (gg >>> (gg & 0x1f)) & 3.
                    int branch = gg >>> (gg & 0x1f) & 3;
                    if (branch != 0) {
                        int t;
                        if (branch != 1) {
                            if (branch == 2) {
                                k += gg >>> (current & 0x1f) ^ ((k | state) ^ k & 0x18b);
                            } else if (branch != 3) {
                                k = Integer.highestOneBit(gg) ^ state;
                            } else {
                                t = state >>> (k & 0x1f);
                                k -= t;
                            }
                        } else {
                            t = (gg | k) ^ gg & 0x1a2;
                            k -= t;
                        }
                    } else {
                        // um is v's low five bits, so the arithmetic shift of state ranges over
                        // 0..31.
                        state += (state >> um) + (state + v);
                    }
                    int y = gg + (gg + state) * 773;
                    int z = y + (k - y - (Integer.highestOneBit(v) ^ k));
                    state ^= ((this.seed | k) ^ k & 0x1c0) + (k ^ k);
                    h = (state ^ k) + Integer.rotateRight(k, z & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 6) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same matrix walk as hashMatrixRows, but it visits each row's cells from last to first;
     * because rows are capped at 16, a 20-wide row contributes columns 15 down to 0.
     */
    public long hashMatrixCols(int[][] g) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593920;
        int k = reverse ^ 0x3ca5dc0;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = g[r][cols - 1 - c];
                    int g2 = state + (Integer.highestOneBit(k) ^ state);
                    int current = this.seed;
                    k += h * current - ((k | v) ^ k & 0x7a);
                    state = (g2 ^ (k + h) * 17 - (h >>> (current & 0x1f))) - (Integer.lowestOneBit(current) ^ k);
                    int j = 4;
                    // The do-while runs four times (j = 4 down to 1).
                    do {
                        if ((state + k) * 809 < state) {
                            k ^= Integer.lowestOneBit(this.seed) ^ k;
                        } else {
                            state = state * k ^ ((k | k) ^ k & 0x3ce);
                        }
                    } while (--j > 0);
                    // Parsed as h += h - v - (h - k).
                    h += h - v - (h - k);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters, taken from last to first, with v as the running mix. A chunk
     * closes when bits 0 and 2 of the final mix are zero, and the remainder is flushed at the end.
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int v = 63593383;
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(l - 1 - i);
            int shift = state & 0x1f;
            int x = v << shift;
            // Parsed as ((x | v) ^ (x & 0x36)) == x; when this holds, x is rebuilt from state and
            // the character.
            if (((x | v) ^ x & 0x36) == x) {
                int t = state ^ ch;
                x = t - (t >> shift);
            } else {
                state += Integer.lowestOneBit(v) ^ v;
            }
            int current = this.seed;
            // Parsed as (x >> (seed & 0x1f)) ^ (v + ch).
            int y = x >> (current & 0x1f) ^ v + ch;
            v ^= y + y - (current + v) * 487;
            state -= y ^ v;
            sb.append(ch);
            if (((Integer.rotateLeft(v, 23) + ((y + v) * 893 ^ y) ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(bytes.length, 32) bytes, each the low 8 bits of an int mix. The len argument
     * does not limit the count: it only seeds mask through len ^ seed, so it changes the output
     * without bounding it.
     */
    public byte[] mixBytes(byte[] bytes, int len) {
        int mask = len ^ this.seed;
        int reverse = Integer.reverse(mask);
        int max = 63593941;
        int fd = reverse ^ 0x3ca5dd5;
        int i = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte key = bytes[i];
            // The byte is sign-extended when promoted to int, but & 0x1f leaves 0..31 either way;
            // for example, (byte) -1 gives 31.
            int shift = key & 0x1f;
            if (Integer.rotateLeft(fd, shift) <= mask) {
                max = mask << shift;
                fd -= (Integer.reverseBytes(fd) ^ mask) - (fd + fd);
            } else {
                mask -= (max + max) * 49 ^ mask - key;
            }
            int abruptJump = mask ^ Integer.rotateRight(fd, shift) + max * max;
            int current = this.seed;
            int t = fd - ((abruptJump | current) ^ abruptJump & 0x100);
            mask = abruptJump + ((max ^ t) - key * max);
            // A signed comparison of t, shifted right by seed's low five bits, against mask.
            if (t >> (current & 0x1f) > mask) {
                t = max - t ^ max + t;
            } else {
                max ^= max * max - ((t | 1) ^ t & 0x35b);
            }
            fd = t + Integer.rotateRight(mask, mask & 0x1f);
            // The cast to byte keeps the low 8 bits of (rotateLeft(max, 22) - fd) ^ mask.
            out[i] = (byte) (Integer.rotateLeft(max, 22) - fd ^ mask);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into keys and insertion-sorts them, descending when keepNum is true;
     * equal keys never pass each other because the comparisons are strict.
     */
    public int[] sortIntsStable(int[] values, boolean keepNum) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593359;
        int kk = bitCount ^ 0x3ca5b8f;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] a = new int[n];
        for (; i < n; i++) {
            int wr = values[i];
            int current = this.seed;
            int x = state ^ state * wr - ((kk | current) ^ kk & 0x29f);
            // Parsed as ((kk | wr) ^ (kk & 0x23a)) < 22, a signed test; when it holds, h is reset
            // from kk instead of kk being updated.
            if (((kk | wr) ^ kk & 0x23a) < 22) {
                h = (kk >>> (wr & 0x1f)) + kk;
            } else {
                kk = kk - current ^ x * kk;
            }
            int y = x + h;
            kk ^= y * 109;
            h = (Integer.reverse(h) ^ x) + y * 3;
            state = x - Integer.rotateRight(x, x & 0x1f);
            a[i] = Integer.rotateLeft(h, 21) ^ state ^ kk;
        }

        // insertion sort of the mixed keys
        for (int head = 1; head < n; head++) {
            int v = a[head], j = head - 1;
            while (j >= 0 && (keepNum ? a[j] < v : a[j] > v)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = v;
        }

        return a;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, skipping null rows, using x, y, z, w and four lanes
     * per cell. It packs (rotateLeft(h, 16) + k) ^ state over h's unsigned low half.
     */
    public long hashMatrixSum(int[][] g) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593379;
        int k = bitCount ^ 0x3ca5ba3;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = g[rr];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int cc = 0; cc < cols; cc++) {
                    int v = g[rr][cc];
                    int um = v & 0x1f;
                    int x = k - (state + state + Integer.rotateRight(k, um));
                    int y = x + v;
                    k = x ^ y + y * 61;
                    int z = (k >>> (k & 0x1f)) - (state + k);
                    int w = z + (z * z - (z - v));
                    // Rotating k by w's low five bits returns k unchanged when that amount is 0 or
                    // when k's bit pattern repeats under the rotation, as for k = 0 or -1; those
                    // cases take the second branch.
                    if (Integer.rotateLeft(k, w & 0x1f) != k) {
                        state = w - (h ^ h);
                        h -= k;
                    } else {
                        state = w + (w << um);
                    }
                    int[] lanes = new int[4];
                    h = k - state + (Integer.reverse(h) ^ k);
                    lanes[0] = (v + state) * 781;
                    lanes[1] = Integer.lowestOneBit(this.seed) ^ h;
                    lanes[2] = (this.seed | h) ^ h & 0x25;
                    lanes[3] = k * k;
                    // Four passes, each subtracting a lane plus state and adding (h + state) *
                    // 285, so the order of the passes matters.
                    for (int j = 0; j < 4; j++) {
                        state -= lanes[j] + state - (h + state) * 285;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters, taken from last to first. A chunk closes when the low three
     * bits of ((rotateLeft(h, 8) - k) ^ state) are zero, and the rest is flushed.
     */
    public String[] splitReversedChunks(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593563;
        int k = reverse ^ 0x3ca5c5b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int r = 2;
            // Runs twice (r = 2, 1); each pass resets state to k * ch using the k from before that
            // pass's update.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state = k * ch;
                k -= Integer.rotateRight(k, next & 0x1f) - (k - next);
                r = next;
            }
            // Four passes mix the character into h with seed-dependent shifts.
            for (int j = 0; j < 4; j++) {
                int current = this.seed;
                h = (h >> (current & 0x1f) ^ (h + ch) * 739) + ((k | current) ^ k & 0x146);
            }
            int x = k - (Integer.highestOneBit(ch) ^ state);
            int y = h + (state + state) * 17 - (Integer.highestOneBit(ch) ^ state);
            k = x - (x + state) * 55;
            h = y + (state - this.seed ^ ((state | y) ^ state & 0x2ea));
            buf.append(ch);
            if (((Integer.rotateLeft(h, 8) - k ^ state) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales up to 32 doubles as mixDoubles does, with a one-pass inner loop; the highest and
     * lowest set bits of each value's low 32 bit-pattern bits enter the state.
     */
    public double[] mixDoublesRotate(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593358;
        int k = reverseBytes ^ 0x3ca5b8e;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int x = state + ((Integer.highestOneBit(bits) ^ k) + state * state);
            // The while loop body runs once (r = 1).
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int t = h + k;
                if (t <= k) {
                    h += x * h;
                } else {
                    x ^= t ^ this.seed * k;
                }
                r = next;
            }
            int y;
            // A signed comparison of k * h with h after wraparound decides how y is formed.
            if (k * h > h) {
                int t = h - ((this.seed | h) ^ h & 0x339);
                y = Integer.rotateLeft(k, t & 0x1f) ^ t;
            } else {
                y = (Integer.lowestOneBit(bits) ^ h) - Integer.rotateRight(k, k & 0x1f) + h;
            }
            int z = k ^ y;
            state = z - (Integer.highestOneBit(y) ^ k);
            k -= z - (k - k);
            h = state * state ^ y >>> (k & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 4) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to outputs through state, h and k chained across elements, with a
     * three-way branch on z.
     */
    public int[] mixIntsSimple(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63593435;
        int k = bitCount ^ 0x3ca5bdb;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] a = new int[n];
        for (; i < n; i++) {
            int v = values[i];
            int x = k ^ ((h | k) ^ h & 0x2e5);
            state += ((state | x) ^ state & 0x337) + (h + state);
            int current = this.seed;
            int y = h + (x * current - (state - state));
            int z = y + v;
            int w = x - z * 877;
            k = w * w + (state - current);
            // (z * 911) & 3 picks the update; values 2 and 3 share the first assignment to h.
            int branch = z * 911 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = y * state ^ (Integer.reverseBytes(v) ^ k);
                } else {
                    h = y + ((k ^ state) + Integer.rotateLeft(y, v & 0x1f));
                }
            } else {
                h = y ^ k << (v & 0x1f);
            }
            // Evaluates as (rotateLeft(h, 2) + k) ^ state.
            a[i] = Integer.rotateLeft(h, 2) + k ^ state;
        }
        return a;
    }

    /**
     * Scales up to 32 doubles as mixDoubles does, with b in the role of k; b changes only when the
     * signed product b * seed is below 7.
     */
    public double[] mixDoublesShift(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 63592990;
        int b = bitCount ^ 0x3ca5a1e;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            // Two passes that depend only on h, state and seed, not on the current element.
            for (int k = 0; k < 2; k++) {
                int t = h ^ Integer.rotateLeft(state, this.seed & 0x1f);
                h = t - (this.seed + state - t * t);
            }
            int x = Integer.reverseBytes(state) ^ h;
            int current = this.seed;
            int y = state ^ x + state * current;
            int z = y ^ ((b | y) ^ b & 0xb9 ^ y >> (v & 0x1f));
            if (b * current < 7) {
                b = b - (v + b) * 537 ^ (Integer.reverse(h) ^ z ^ z + h);
            } else {
                z -= current + b + Integer.rotateRight(h, h & 0x1f);
            }
            h -= z * b ^ (Integer.reverse(z) ^ b);
            state = z - (h - h);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 13) + b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns the largest index among the first 32 values whose running check equals target, or -1
     * when none matches or the array is null or empty. x starts from seed ^ target, so the checks
     * themselves depend on target.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int x = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 63593375;
        int k = reverseBytes ^ 0x3ca5b9f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int y;
            if ((x ^ x) < value) {
                x ^= this.seed ^ x;
                y = x + x;
            } else {
                y = k + (this.seed * x + (k + h) * 259);
            }
            int z = h ^ (this.seed ^ h) ^ (Integer.lowestOneBit(value) ^ y ^ (y ^ x));
            Integer.reverse(y);
            for (int j = 0; j < 4; j++) {}
            int w = x ^ value;
            h = z - (((z | w) ^ z & 0x227) + value * z);
            k = w - (w - w);
            // Later matches overwrite found, so a match at index 3 wins over one at index 1.
            if ((Integer.rotateLeft(h, 24) + k ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into one output character each, so
     * the result has min(length, 64) characters; null gives "".
     */
    public String encodeReversed(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63593366;
        int k = reverseBytes ^ 0x3ca5b96;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state -= k ^ h;
                h += this.seed + h;
                r = next;
            }
            h = (h ^ this.seed + state) + (state + ch) * 425;
            int rotated = Integer.rotateRight(h, k & 0x1f);
            k -= ((rotated | h) ^ rotated & 0x23e) + (rotated - rotated);
            state = rotated - (k + rotated) * 969;
            // (lowestOneBit(ch) ^ k) & 3 picks the update; values 2 and 3 share the state path.
            int branch = (Integer.lowestOneBit(ch) ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = ((state | h) ^ state & 0x2b4) + (state >>> (ch & 0x1f));
                } else {
                    k -= k + h;
                }
            } else {
                h ^= (state | k) ^ state & 0x205;
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(h, 30) + k ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(64, max(0, value)) longs. Each step rotates y by its own low five bits and then
     * runs two passes that either subtract from y or grow x.
     */
    public List<Long> expandToLongListAlt(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x3ca5d65;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, value));
        for (int i = 0; i < lim; i++) {
            int t = y + (y + i) * 55 - (63593829 + i) * 337;
            y = Integer.rotateRight(t, t & 0x1f);
            int offset = 2;
            while (true) {
                int next = offset - 1;
                if (offset <= 0) {
                    break;
                }
                // A signed test of y * next against 11; in the second pass next is 0, so the
                // product is 0 and the first branch runs.
                if (y * next <= 11) {
                    y -= (y ^ y) + (63593829 << (i & 0x1f));
                } else {
                    x += this.seed + x;
                }
                offset = next;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(63593829, 8) ^ x ^ y) << 32 ^ 63593829 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Buckets up to 32 values into keys 0..12 of a TreeMap, storing each value XORed with that
     * step's k.
     */
    public Map<Integer, List<Integer>> groupIntsMod13(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593450;
        int k = reverse ^ 0x3ca5bea;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // (h * value) & 3 picks the state update.
            int branch = h * value & 3;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= state - value + (state + value) * 329;
                } else if (branch != 2) {
                    if (branch != 3) {
                        state = Integer.rotateLeft(k, this.seed & 0x1f);
                    } else {
                        k += state + h + (k >>> (value & 0x1f));
                    }
                } else {
                    t = h + k;
                    state -= t;
                }
            } else {
                t = h + h;
                state -= t;
            }
            int x = h - Integer.rotateRight(state, value & 0x1f);
            for (int j = 0; j < 3; j++) {
                // A signed test of (seed + k) * 175 against the pass index 0, 1 or 2.
                if ((this.seed + k) * 175 > j) {
                    k += ((k | state) ^ k & 0x8f) - (x - state);
                } else {
                    state ^= x - state;
                }
            }
            int y = x + k;
            state += state - k ^ y;
            h = y * 649 - (k - k);
            // Clearing the sign bit keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ k));
        }
        return buckets;
    }

    /**
     * Builds a ten-bin histogram over the first 64 characters, read from last to first; each
     * character adds 1 to 4 to one bin, and a null or empty string gives all zeros.
     */
    public int[] histogramChars10(String s) {
        int state = this.seed;
        int h = 0x3ca5abf ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < len; i++) {
            // The character enters through charAt(...) * state, so while state is 0 it does not
            // reach x.
            int x = h - h * state + s.charAt(len - 1 - i) * state;
            int y = ((this.seed | x) ^ x & 0x4e) + (x ^ x);
            h = x ^ (Integer.lowestOneBit(x) ^ y ^ x >> (this.seed & 0x1f));
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                h -= Integer.rotateLeft(state, y & 0x1f);
                state ^= h;
                r = next;
            }
            for (int j = 0; j < 3; j++) {
                if (y + h <= 20) {
                    h -= state >>> (state & 0x1f) ^ (h ^ y);
                } else {
                    state += y + state;
                }
            }
            // The bin index is the sign-cleared mix modulo 10, which is always 0..9.
            bins[((Integer.rotateLeft(y, 18) ^ state ^ h) & 0x7fffffff) % 10] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales up to 32 doubles as mixDoubles does; the low 32 bits of each value rotate k into
     * state, and then three passes adjust x or k.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 63592977;
        int k = reverseBytes ^ 0x3ca5a11;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            state += Integer.rotateRight(k, bits & 0x1f);
            int x = h + (bits ^ h);
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int current = this.seed;
                // Parsed as ((k | seed) ^ (k & 0xf1)) != state.
                if (((k | current) ^ k & 0xf1) != state) {
                    x ^= (current + k) * 117;
                } else {
                    k -= (current | x) ^ x & 0x140;
                }
                r = next;
            }
            h = x + (x - state + Integer.rotateRight(k, this.seed & 0x1f));
            out[i] = arr[i] * (((Integer.rotateLeft(h, 11) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(bytes.length, 32) bytes; key only seeds x through key ^ seed and never limits
     * the count.
     */
    public byte[] mixBytesAlt(byte[] bytes, int key) {
        int x = key ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int h = 63593020;
        int k = bitCount ^ 0x3ca5a3c;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            int y = k - h + (x & 0x228 ^ (x | k));
            int z = y + (y ^ b);
            k = (Integer.rotateLeft(z, this.seed & 0x1f) ^ k) - (Integer.lowestOneBit(b) ^ h ^ ((z | z) ^ z & 0x63));
            for (int j = 0; j < 3; j++) {
                // Three passes, each rotating h by z's low five bits, which stay fixed for this
                // byte.
                h = (h + h) * 601 ^ Integer.rotateRight(h, z & 0x1f);
            }
            // Integer.reverseBytes of the sign-extended byte moves its low byte to the top; for
            // example, (byte) 1 becomes 0x01000000.
            x = (Integer.reverseBytes(b) ^ h) + z;
            // The cast keeps the low 8 bits of rotateLeft(h, 27) ^ x ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 27) ^ x ^ k);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles as mixDoubles does; h is rebuilt on each element from z, k and y,
     * and state is then derived from h and seed alone.
     */
    public double[] mixDoublesReversed(double[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593703;
        int k = reverse ^ 0x3ca5ce7;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int x = state + bits;
            k ^= (h ^ x * 447 + x * 79) * k;
            int y = state ^ bits;
            int z = k - k - (k << (k & 0x1f)) - ((this.seed + k) * 517 - (Integer.highestOneBit(k) ^ y));
            int current = this.seed;
            // A signed comparison of (z + seed) * 367 with 8 after wraparound decides how h is
            // formed.
            if ((z + current) * 367 >= 8) {
                h = z * k ^ (k + z) * 981;
                Integer.rotateLeft(y, bits & 0x1f);
            } else {
                h = z + ((z ^ y) + (y & 0x362 ^ (current | y)));
            }
            state = (this.seed | h) ^ h & 0x2ed;
            out[i] = arr[i] * (((Integer.rotateLeft(h, 15) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, value)) longs; rev counts down from lim - 1 to 0, so for value 3 the
     * steps see rev = 2, 1, 0.
     */
    public List<Long> expandToLongListReversed(int value) {
        int x = this.seed ^ value;
        int bitCount = Integer.bitCount(x);
        int h = 63593844;
        int k = bitCount ^ 0x3ca5d74;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, value));
        for (int i = 0; i < lim; i++) {
            int[] lanes = new int[3];
            int rev = lim - 1 - i;
            int y = h + ((x | k) ^ x & 0x168);
            lanes[0] = this.seed + k;
            lanes[1] = y ^ x;
            int z = lanes[2] = k - rev;
            // Each pass overwrites x, so after the loop x is lanes[2] ^ k, that is z ^ k.
            for (int j = 0; j < 3; j++) {
                x = lanes[j] ^ k;
            }
            int r = 2;
            do {
                y += this.seed ^ k;
                x += Integer.bitCount(k) ^ y;
            } while (--r > 0);
            int p = y ^ Integer.rotateRight(x, y & 0x1f) + z;
            int q = p - (x * k - (Integer.reverse(x) ^ p));
            h = q ^ (rev ^ q);
            x ^= h - x + (x - x);
            // Packs rotateLeft(h, 11) ^ x ^ k into the high half over h as an unsigned low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * A loop-free scramble of x keyed by seed, mixing x both directly and byte-reversed.
     */
    public int mixIntShort(int x) {
        int h = this.seed ^ x;
        Integer.reverseBytes(h);
        int y = (63593278 + h) * 939;
        int z = h - ((y + 63593278) * 9 ^ (0x3ca5b3e ^ h));
        int w = y ^ 63593278 - this.seed - (Integer.reverseBytes(x) ^ y) ^ Integer.rotateLeft(63593278, 30);
        // Parsed as w ^ (rotateLeft(seed + 127186556, 7) ^ (w * w + ((z & 0x10b) ^ (0x3ca5b3e |
        // z)))).
        return w ^ (Integer.rotateLeft(this.seed + 127186556, 7) ^ w * w + (z & 0x10b ^ (0x3ca5b3e | z)));
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input map's iteration order, renaming
     * each key to prefix + key + a hex suffix from the running state. Keys and values pass through
     * String.valueOf, so null becomes "null". A null map gives an empty map, and a null prefix
     * counts as "".
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593436;
        int k = reverse ^ 0x3ca5bdc;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] lanes = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf((Object) entry.getKey());
            int hashCode = key.hashCode();
            lanes[0] = h * h;
            lanes[1] = k * k;
            lanes[2] = k ^ h;
            lanes[3] = k >> (hashCode & 0x1f);
            // Four passes XOR k with state minus each lane minus (state - h); the lanes are fixed
            // before the loop from the h and k left by the previous entry.
            for (int j = 0; j < 4; j++) {
                k ^= state - lanes[j] - (state - h);
            }
            int x = this.seed + k + (h & 0x24e ^ (h | k));
            Integer.bitCount(k);
            state = (Integer.reverse(x) ^ x) - this.seed * x;
            h = x + (state - hashCode - (x << (k & 0x1f)));
            // If two entries produce the same new key, the later put replaces the earlier value,
            // so the result can have fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ state ^ k), String.valueOf((Object) entry.getValue()));
        }
        return result;
    }

    /**
     * Chunks the first 64 characters, taken from last to first. A chunk ends when bit 2 of
     * rotateLeft(h, 12) ^ state ^ k is zero, the rest is flushed, and null gives an empty list.
     */
    public List<String> splitReversedByMask(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 63593960;
        int k = reverse ^ 0x3ca5de8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int current = this.seed;
            int x = h ^ (k ^ current);
            int y = state - ((Integer.lowestOneBit(current) ^ k) - this.seed * x);
            // Three rotations by the same amount y & 0x1f together rotate k by three times that
            // amount, modulo 32.
            for (int j = 0; j < 3; j++) {
                k = Integer.rotateLeft(k, y & 0x1f);
            }
            state = y + ((k + k) * 971 ^ Integer.rotateLeft(x, x & 0x1f));
            k = (k + x) * 65 - Integer.rotateRight(x, k & 0x1f);
            h = x ^ state - state - ((k | x) ^ k & 0x23e);
            builder.append(ch);
            if (((Integer.rotateLeft(h, 12) ^ state ^ k) & 4) == 0) {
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
     * Like findLastMatchIndex, returns the last index among the first 32 whose check rotateLeft(h,
     * 12) ^ x ^ k equals target, and -1 otherwise.
     */
    public int findLastMatchIndexAlt(int[] values, int target) {
        int x = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 63593460;
        int k = reverseBytes ^ 0x3ca5bf4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // x carries over from the previous element and starts as seed ^ target.
            int y = x + (this.seed ^ x ^ (x + x) * 689);
            int z = y - (((k | y) ^ k & 0x287) - h * y);
            h ^= (k + z) * 773;
            int branch = (k ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k ^= Integer.bitCount(h) ^ z;
                } else {
                    k -= k + k ^ (this.seed ^ k);
                }
            } else {
                z += value * h - (k ^ z);
            }
            x = z ^ (k ^ k) + Integer.rotateLeft(k, this.seed & 0x1f);
            if ((Integer.rotateLeft(h, 12) ^ x ^ k) == target) {
                found = i;
            }
        }
        return found;
    }
}
