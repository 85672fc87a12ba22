/*
 * Derives repeatable scrambled outputs from ints, longs, doubles, bytes, strings, string arrays
 * and int grids. Each method seeds local registers from the mutable key field, and sometimes also
 * from a salt, password, target, length or pair argument, then steps that state once per element
 * before producing a per-element result or one packed value. Except for mixWithMixer, which calls
 * IntMixer, every method uses only key, its arguments, locals and standard arithmetic, so the same
 * key and arguments give the same result. Input sizes are capped before any work: arrays at 32
 * elements, strings at 64 characters, generated sequences at 64 entries and grids at 16 by 16,
 * with null treated as empty. Many results pack two ints into a long, with a mixed expression in
 * the upper half and register a in the lower half.
 */
package transforms;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility helpers for transforming primitives, strings, and collections
 * with deterministic but shuffled logic.
 */
public final class SeededTransforms {

    public final long seed = 701346476L;
    /**
     * Every method reads this field, some of them several times per element, and it is public and
     * not final, so assigning a new value changes the output of every later call.
     */
    public int key = 462047;

    /**
     * Returns one long per input element, at most 32, and a zero-length array for null or empty
     * input. Each entry is the XOR of this step's packed value with all earlier packed values, so
     * out[i] is a running XOR prefix.
     */
    public long[] accumulateLongs(int[] ints) {
        int k = this.key;
        int reverse = Integer.reverse(k);
        int a = 701346729;
        int b = reverse ^ 0x29cdb3a9;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            // Because << binds tighter than &, sel is (a << shift) & 3. For example, a = 6 gives
            // shift 6, and 6 << 6 = 384 has low bits 00, so the a ^= branch at the bottom runs.
            int shift = a & 31;
            int sel = a << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        b -= Integer.rotateLeft(k, shift);
                    } else {
                        a += (k ^ a) - ((a | b) ^ a & 0x1ec);
                    }
                } else {
                    k = Integer.rotateRight(k, b & 31);
                }
            } else {
                a ^= Integer.rotateRight(k, k & 31);
            }

            // The element enters only through its low five bits, which set both the rotation of a
            // and the left shift below. Inputs such as 3 and 35 therefore drive this step
            // identically.
            int valueShift = v & 31;
            b = (b - (Integer.rotateRight(a, valueShift) ^ ((a | a) ^ a & 0x24d)) << valueShift) - (a ^ a);
            // By precedence, ((rotl(a,7) + b) ^ k) goes into the upper 32 bits and is XORed with a
            // masked to 32 unsigned bits. The mask stops a negative a from sign-extending over the
            // upper half.
            acc ^= (long) (Integer.rotateLeft(a, 7) + b ^ k) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one int per element, at most 32. Each element advances k through three inner rounds
     * and then steps a, k and b before combining rotl(a,13), k and b.
     */
    public int[] transformInts(int[] ints) {
        int k = this.key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 701347363;
        int b = reverseBytes ^ 0x29cdb623;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            // Each round feeds the previous k back in along with a and (key + k) * 175, so the
            // three rounds must run in order.
            for (int round = 0; round < 3; round++) {
                int t = k - (a ^ k ^ (this.key + k) * 175);
                k = t ^ ((t | t) ^ t & 0x25f);
            }

            a += (a | a) ^ a & 0x1a9;
            k -= (k | a) ^ k & 0x330 ^ b - b;
            b = b + (this.key + a) * 795 - Integer.rotateRight(a, a & 31);

            out[i] = Integer.rotateLeft(a, 13) ^ k ^ b;
        }
        return out;
    }

    /**
     * Reads up to 32 elements from last to first and assigns each to bucket 0, 1 or 2 from the
     * mixed state. The LinkedHashMap lists buckets in the order they first received an element,
     * and a bucket that never receives one is absent.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] ints) {
        int k = this.key;
        int b = Integer.bitCount(k) ^ 0x29cdb2e7;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int r = 0; r < n; r++) {
            // Reverse traversal: for n = 3 the indices read are 2, 1, 0, and each bucket's list
            // follows that order.
            int v = ints[n - 1 - r];

            for (int round = 0; round < 4; round++) {
                // The test is a signed comparison after the shift, so any k whose shifted top bit
                // is set becomes negative and takes the first branch.
                if (k << 7 < 701346535) {
                    k ^= ((this.key | b) ^ b & 0x159) - (k ^ b);
                } else {
                    k -= Integer.reverse(this.key) ^ k ^ b * k;
                }
            }

            int t = k ^ 701346535 * b;
            k = t ^ Integer.rotateLeft(701346535, this.key & 31) - 701346535 * t;
            b = b + ((t + 701346535) * 859 - ((t | t) ^ t & 0xe2)) ^ 0x29cdb2e7;

            // Clearing the sign bit with 0x7fffffff keeps % 3 in the range 0 to 2. For example, a
            // masked value of 10 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(701346535, 4) ^ k ^ b)
                    & 0x7fffffff) % 3;
            // A bucket's list is created the first time that bucket is chosen, so every key
            // present maps to a non-empty list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the element XORed with the b just computed for it, not the
            // element itself.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by (mixed + 1) / (|b| + 1). Both factors are positive, so a
     * nonzero result keeps its sign, NaN stays NaN and an infinite input stays infinite.
     */
    public double[] scaleDoubleValues(double[] xs) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701346588;
        int b = bitCount ^ 0x29cdb31c;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the state. Sign, exponent and the
            // upper mantissa bits do not affect low.
            long bits = Double.doubleToLongBits(xs[i]);
            int low = (int) bits;

            int shift = b & 31;
            a += Integer.rotateLeft(a, shift);
            int t = b + (b - k - (k >>> shift)) + low;
            int u;

            // The branch is a signed comparison of bitCount(key) ^ t against k. The first branch
            // ties u directly to low, and the second squares t with wraparound.
            if ((Integer.bitCount(this.key) ^ t) <= k) {
                t = (t ^ t + low - (t - a)) + this.key;
                u = low ^ a;
            } else {
                u = t * t;
            }

            b = t + u;

            for (int round = 0; round < 4; round++) {
                b += a + a ^ a * k;
            }

            // mixed lies between 0 and 127, so the numerator factor is 1.0 to 128.0. Casting b to
            // double before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
            // overflowing. For example, mixed 3 and b = -9 turn 2.0 into 2.0 * 4 / 10 = 0.8.
            int mixed = (Integer.rotateLeft(a, 18) + b ^ k) & 0x7f;
            out[i] = xs[i] * (mixed + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte using state seeded from password ^ key. Each
     * input byte reaches the state only as the shift amount in u.
     */
    public byte[] encryptBytes(byte[] bytes, int password) {
        int h = password ^ this.key;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 701347236;
        int b = reverseBytes ^ 0x29cdb5a4;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bytes[i];

            int t = a + (Integer.reverseBytes(this.key) ^ a);
            // v is sign-extended before & 31, so byte -1 shifts by 31 and byte 33 shifts by 1.
            int u = b - (((b | h) ^ b & 0x193) + (t << (v & 31)));

            if (h - t != u) {
                t ^= Integer.rotateRight(h, this.key & 31)
                        + Integer.rotateLeft(t, h & 31);
            } else {
                u -= Integer.rotateLeft(h, this.key & 31)
                        ^ Integer.rotateLeft(t, 1);
            }

            // These updates depend on each other in order: b uses the new u, a uses the new b, and
            // h uses both a and b. Reordering them changes every later output byte.
            int w = h ^ t;
            int k = this.key;
            b = u - (w ^ (u + k) * 413);
            a = t ^ (h * h ^ b - k);
            h ^= a - h - (b - k);

            // The cast keeps only the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(a, 8) ^ h ^ b);
        }
        return out;
    }

    /**
     * Counts strings under a key built from the trimmed text plus a hex tag from 0 to 1f. Repeated
     * keys increment one entry, and entries keep the order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int k = this.key;
        int reverse = Integer.reverse(k);
        int a = 701346714;
        int b = reverse ^ 0x29cdb39a;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null element hashes as 0 here, and below it contributes an empty text part.
            int v = (s == null ? 0 : s.hashCode());

            k += b + v - this.key * b;
            int z = b ^ b;

            for (int round = 0; round < 2; round++) {
                int shift = b & 31;
                a ^= Integer.rotateLeft(k, shift) - (k >>> shift);
            }

            if (b >>> (b & 31) < 14) {
                a ^= z;
            }
            b = Integer.rotateRight(a, k & 31)
                    - ((this.key + a) * 471
                            - ((v | a) ^ a & 0xa3));

            // Integer.toHexString prints the five-bit tag without padding, so the tag is one or
            // two characters; tag 26 on " x " gives "x1a". There is no separator, so "a" with tag
            // 0x11 and "a1" with tag 0x1 both produce "a11" and share a count.
            String base = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 12) + b ^ k) & 0x1f);
            // An absent key starts at 1, and an existing key is incremented.
            Integer prev = counts.get(base);
            counts.put(base, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Groups up to 32 elements, read last to first, into four buckets stored as v ^ b. The TreeMap
     * iterates keys in ascending order no matter which bucket filled first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701347294;
        int b = bitCount ^ 0x29cdb5de;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int r = 0; r < n; r++) {
            int v = ints[n - 1 - r];

            // XORing the bit-reversed element into k before the branch lets every element steer
            // the later steps.
            k ^= Integer.reverse(v);
            // a shifted by key & 31 is compared with b as signed ints. The first branch rewrites b
            // and then k, and the second changes only a.
            if (a << (this.key & 31) >= b) {
                b = Integer.rotateRight(k, b & 31) + ((k | v) ^ k & 0x339);
                k -= b ^ a ^ ((b | b) ^ b & 0x3e3);
            } else {
                a ^= a - v;
            }
            a ^= (this.key + b) * 577;
            b += k;

            // The masked value % 4 gives a key from 0 to 3. For example, masked 13 goes to bucket
            // 1.
            int bucket = ((Integer.rotateLeft(a, 25) ^ k ^ b) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Scans at most the first 64 characters, from last to first. Each character adds a weight of 1
     * to 4, taken from b's low two bits, to one of ten counters, so the counters sum to between
     * len and 4 * len.
     */
    public int[] tenBucketHistogram(String input) {
        int k = this.key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 701346757;
        int b = reverseBytes ^ 0x29cdb3c5;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];

        for (int i = 0; i < len; i++) {
            // For "abc" the order is c, b, a. For longer input the first character read is at
            // index 63.
            char ch = s.charAt(len - 1 - i);

            // >> is an arithmetic shift, so a negative b keeps its sign while being shifted.
            int t = b - (b >> (this.key & 31));
            a = (t + ch) * 5 ^ (Integer.reverseBytes(t) ^ a) ^ a;
            int u = a ^ k ^ this.key * a;

            for (int round = 0; round < 4; round++) {
                // The first branch sets k to -ch, because k - (k + ch) = -ch. The test holds when
                // a is 0 or when u * a wraps back to a, for example when u = 1.
                if (u * a == a) {
                    k -= k + ch;
                } else {
                    a = (a + u) * 793;
                }
            }

            k += (u + a) * 183;
            b = u ^ Integer.rotateRight(a, u & 31);

            // A signed comparison after wraparound arithmetic. The first branch multiplies a by
            // the character and adjusts b, and the second replaces k outright.
            if (b - ch >= a) {
                a *= ch;
                b -= (a + k) * 333;
            } else {
                k = b << (a & 31);
            }

            // For example, a masked value of 47 picks counter 7, and if b & 3 is 2 that counter
            // grows by 3.
            int bucket = ((Integer.rotateLeft(a, 19) - b ^ k) & 0x7fffffff) % 10;
            counts[bucket] += ((b & 0x3) + 1);
        }
        return counts;
    }

    /**
     * Produces n = clamp(length, 0, 64) longs: -5 gives an empty list and 100 gives 64 entries.
     * length also enters the seed through key ^ length, so it affects the values as well as the
     * count.
     */
    public List<Long> buildLongSeq(int length) {
        int reverse = Integer.reverse(key ^ length);
        int a = 701347065;
        int b = reverse ^ 0x29cdb4f9;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {

            int t = a ^ b;

            // Precedence makes this (b + i) & 3, so the position i helps choose the update. Values
            // 2 and 3 both take the reverseBytes branch.
            int sel = b + i & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += Integer.reverseBytes(i) ^ t;
                } else {
                    a ^= ((t | t) ^ t & 0x210) - (a >>> (t & 31));
                }
            } else {
                b += Integer.rotateRight(t, a & 31);
            }

            // buf is rebuilt every iteration from the freshly updated a, b and d, then folded into
            // b below.
            int[] buf = new int[4];
            b = (b ^ a) - (t >>> (a & 31));
            int d = a - b;
            buf[0] = a + b;
            buf[1] = b * a;
            buf[2] = Integer.rotateLeft(d, key & 31);
            buf[3] = a + a;

            for (int j = 0; j < buf.length; j++) {
                // Each term uses the b left by the previous j, so the four folds are sequential
                // and not an independent sum.
                b -= a * a - (buf[j] ^ b);
            }

            // + binds before ^, giving d ^ (rotl(a,27) + b) in the upper half and a's unsigned 32
            // bits in the lower half.
            out.add((long) (d ^ Integer.rotateLeft(a, 27) + b) << 32
                    ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses the same length clamp and packing as buildLongSeq. Here h starts as key ^ length and is
     * rewritten at every step.
     */
    public List<Long> buildLongList(int length) {
        int h = this.key ^ length;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 701346751;
        int b = reverseBytes ^ 0x29cdb3bf;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            int k = this.key;
            // k is reset to key on each iteration, so the shift amount is the same for the whole
            // call.
            int t = h - (h << (k & 31));
            a += b - t;
            h = t ^ ((b | k) ^ b & 0xdc ^ a * b);

            // This holds only when a equals -key under int wraparound. Otherwise h takes the
            // alternative update.
            if (a + k == 0) {
                a ^= Integer.reverseBytes(k) ^ h ^ b - h;
            } else {
                h -= k + h ^ (b + h) * 581;
            }
            b -= this.key * h;

            long value = (long) (Integer.rotateLeft(a, 29) + b ^ h) << 32
                    ^ a & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces. Joining the pieces
     * restores exactly those characters, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int k = this.key;
        int reverse = Integer.reverse(k);
        int a = 701346707;
        int b = reverse ^ 0x29cdb393;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            b ^= k ^ a;

            for (int round = 0; round < 4; round++) {
                // & binds tighter than ^, so the left side is (b | b) ^ (b & 0x15f), compared as
                // signed with a.
                if (((b | b) ^ b & 0x15f) <= a) {
                    k -= this.key ^ k ^ a - ch;
                } else {
                    b = Integer.reverse(a) ^ a;
                }
            }

            int base = this.key;
            int t = k + (a + base) * 475;
            // sel 0 adds t to a, sel 1 updates b, and sel 2 and 3 both take the a ^= t - b branch.
            int sel = (base + b) * 125 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a ^= t - b;
                } else {
                    b += (t >>> (a & 31)) + a * t;
                }
            } else {
                a += t;
            }
            k = t - (a - t);

            // Bit 1 (value 2) of (rotl(a,27) - b) ^ k decides whether the current piece ends after
            // this character.
            boolean hasBit2 = ((Integer.rotateLeft(a, 27) - b ^ k)
                    & 2) != 0;

            // The character is appended before the test, so the character that ends a piece
            // belongs to that piece.
            current.append(ch);

            if (!hasBit2) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // A final piece that was never closed is still returned; otherwise the trailing characters
        // would be lost.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Returns min(length, 64) characters, each between ' ' (32) and '_' (95), from state stepped
     * once per position.
     */
    public String buildPrintable(String input) {
        int k = this.key;
        int reverse = Integer.reverse(k);
        int a = 701346758;
        int b = reverse ^ 0x29cdb3c6;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(i);

            k += Integer.rotateLeft(b, this.key & 31);
            int t = b + ((Integer.reverseBytes(b) ^ k) + (a - k));
            int u = t - ((t + k) * 711 - (t >>> (k & 31)));

            for (int round = 0; round < 4; round++) {
                a += (u + u) * 905 + a * a;
            }

            b = u - (k - a);

            // Six bits give 0 to 63, and adding 32 keeps the character printable. For example, 33
            // becomes 'A'.
            int value = ((Integer.rotateLeft(a, 21) + b ^ k) & 0x3f) + 32;
            sb.append((char) value);
        }

        return sb.toString();
    }

    /**
     * Mixes each of up to 32 inputs into a new int, then sorts those mixed values ascending when
     * asc is true and descending otherwise. The result is the mixed values in sorted order, not a
     * reordering of the inputs.
     */
    public int[] sortInts(int[] ints, boolean asc) {
        int k = this.key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 701346992;
        int b = reverseBytes ^ 0x29cdb4b0;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = ints[idx];
            // Only the low five bits of the element act as rotation amounts, though the full value
            // is added into k later.
            int shift = v & 31;

            int t = Integer.rotateRight(a, shift) + (k + k) * 141;
            int u = b - (Integer.rotateLeft(b, shift) + (Integer.bitCount(b) ^ b));
            a = t + ((t | t) ^ t & 0x1b8);

            for (int j = 0; j < 2; j++) {
                u += Integer.rotateLeft(a, k & 31);
                int base = this.key;
                a -= base + u ^ u * base;
            }

            int current = this.key;
            k ^= u * current + (v + a);
            b = u - current * a;

            out[idx] = Integer.rotateLeft(a, 1) - b ^ k;
        }

        // Insertion sort of the mixed values; the order depends on asc
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal entries keep their relative order.
            // For [3, 1, 2] ascending, 1 moves before 3 to give [1, 3, 2], then 2 moves before 3
            // to give [1, 2, 3].
            while (j >= 0 && (asc ? out[j] > v : out[j] < v)) {
                out[j + 1] = out[j];
                j--;
            }
            // v fills the gap left after larger entries (or smaller ones when descending) were
            // shifted right.
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Fills eight counters over min(length, 64) steps, adding 1 to 4 to one counter per step. The
     * counters sum to between len and 4 * len.
     */
    public int[] byteHistogram(String input) {
        int k = this.key;
        Integer.reverseBytes(k);

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[8];
        int a = 701347448;

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);

            k ^= (a | k) ^ a & 0x86;
            int rotateLeft = Integer.rotateLeft(a, a & 31);
            int rotateRight = Integer.rotateRight(k, this.key & 31);
            a = Integer.rotateRight(k, (rotateRight ^ (Integer.bitCount(rotateLeft) ^ rotateRight)) & 31)
                    - (k + rotateLeft) * 727;

            int h3 = Integer.rotateLeft(a, 11) ^ k ^ rotateLeft;
            int ns = 8;
            // For example, a masked h3 of 19 picks counter 3, and a rotateLeft ending in binary 10
            // adds 3 to it.
            buckets[((h3 & 0x7fffffff) % ns)] += (rotateLeft & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Like the other histograms, it scans at most 64 characters from last to first, using five
     * counters and weights 1 to 4 taken from b's low two bits.
     */
    public int[] charHistogram(String input) {
        int k = this.key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 701346918;
        int b = reverseBytes ^ 0x29cdb466;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[5];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int u = k - (b - a ^ ((a | k) ^ a & 0x26e));

            // The loop body runs once: a first gets its unsigned-shift increment, then b is
            // updated from the new a.
            for (int round = 0; round < 1; round++) {
                a += a >>> (this.key & 31);
                b = (b + a) * 695;
            }

            int w = u + this.key ^ a - ch;
            int x = b + ((Integer.bitCount(ch) ^ b) - Integer.rotateRight(b, b & 31));
            // Only the low five bits of w choose the shift, so x is shifted by 0 to 31 places.
            a = x << (w & 31);
            int y = ch + w;

            if (y * 71 == a) {
                b = y * 847 + (a + a);
                w ^= a ^ b;
            } else {
                b = x - (Integer.rotateLeft(x, x & 31) + (Integer.reverse(a) ^ a));
            }
            // When w & 31 is 0 the unsigned shift is by zero, so k becomes 2 * w.
            k = w + (w >>> (w & 31));

            int h = Integer.rotateLeft(a, 13) + b ^ k;
            // The masked value % 5 picks one of five counters, and b's low two bits set a weight
            // of 1 to 4.
            buckets[((h & 0x7fffffff) % 5)] += (b & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with a single signed branch on b versus t. y enters only through h, while x
     * also enters directly through w.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ key;
        int b = Integer.reverseBytes(h) ^ 0x29cdb65a;
        int t = 701347418 - (Integer.reverseBytes(h) ^ b);
        if (b <= t) {
            t += t >> (h & 31) ^ (h ^ b);
        } else {
            h -= Integer.rotateLeft(b, t & 31) + (key + h);
        }
        int u = h ^ ((t | b) ^ t & 0x257 ^ t - b);
        int w = b + (x + t);
        return Integer.rotateLeft(t, 7) + w ^ u;
    }

    /**
     * Steps the state over up to 32 values and records i each time the mixed value equals target,
     * so the last match wins. Returns -1 when nothing matches or values is null or empty. target
     * also seeds h, so a different target changes the whole state sequence.
     */
    public int lastIndexMatchingReverse(int[] values, int target) {
        int h = key ^ target;
        int reverse = Integer.reverse(h);
        int a = 701346658;
        int b = reverse ^ 0x29cdb362;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int round = 0; round < 4; round++) {
                if (a - a > round) {
                    a += Integer.reverseBytes(b) ^ h;
                } else {
                    b += h * h - (h - key);
                }
            }

            int t = h - Integer.rotateLeft(a, h & 31);
            for (int round = 0; round < 4; round++) {
                // The doubled-and-scaled t can wrap, so this signed test may pick a different
                // update each round.
                if ((t + t) * 595 >= t) {
                    t += b - b + a * v;
                } else {
                    t ^= a - key;
                }
            }

            h = b - (t >>> (a & 31)) + (b + b) * 995;
            // Subtraction binds before ^, so the compared value is (rotl(a,1) - b) ^ h.
            if ((Integer.rotateLeft(a, 1) - b ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Uses the same last-match rule as lastIndexMatchingReverse: the latest index whose mixed
     * value equals target, or -1 if none does.
     */
    public int lastIndexMatchingBitCount(int[] values, int target) {
        int h = key ^ target;
        int bitCount = Integer.bitCount(h);
        int a = 701347199;
        int b = bitCount ^ 0x29cdb57f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            // buf captures a, b and h before the loop below, which then updates b three times,
            // using each entry's low five bits as a rotation.
            int[] buf = new int[3];
            int v = values[i];
            buf[0] = Integer.rotateLeft(a, v & 31);
            buf[1] = key + b;
            // >> is arithmetic, so a negative h keeps its sign bits after the shift.
            buf[2] = h >> (h & 31);

            for (int j = 0; j < 3; j++) {
                b = ((b | h) ^ h & 0x2ee) + Integer.rotateLeft(a, buf[j] & 31);
            }

            int t = h - ((h + v) * 71 - v * b);
            int u = b + t;
            a -= b * b - u * 291;
            b -= u * 789;
            h = Integer.rotateRight(a, t - (a + b + b * b) & 31);

            if ((Integer.rotateLeft(a, 28) - b ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long reaches the state only through folded,
     * which only the sel == 2 branch reads.
     */
    public long foldLongs(long[] values) {
        int k = this.key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 701346643;
        int b = reverseBytes ^ 0x29cdb353;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // >>> binds before ^, and the cast keeps the low 32 bits. For v = 0x0000000500000003,
            // v >>> 32 is 5 and folded is 3 ^ 5 = 6.
            int folded = (int) (v ^ v >>> 32);
            int u = k + k * b;
            int sel = (b + u) * 317 & 3;
            int w;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        a -= Integer.bitCount(b) ^ u ^ (a + u) * 439;
                    } else {
                        b ^= (folded + b) * 403;
                    }
                } else {
                    w = b ^ u;
                    u ^= w;
                }
            } else {
                w = Integer.reverse(b) ^ a;
                u ^= w;
            }
            int base = this.key;
            k = u ^ ((b | base) ^ b & 0x396) - (u + b);
            a ^= (base ^ a) + (b - k);
        }
        // Upper half is (rotl(a,24) - b) ^ k and lower half is a's unsigned 32 bits.
        return (long) (Integer.rotateLeft(a, 24) - b ^ k) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters, walking them last to first, with the state seeded
     * from salt ^ key.
     */
    public int hashStringReversed(String input, int salt) {
        int h = salt ^ key;
        int reverse = Integer.reverse(h);
        int a = 701347071;
        int b = reverse ^ 0x29cdb4ff;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            // Each character contributes only its lowest set bit. 'a' (97) and 'c' (99) both give
            // 1, while '@' (64) gives 64.
            b ^= Integer.lowestOneBit(s.charAt(len - 1 - i)) ^ a ^ (b + a) * 161;
            a -= b + h;
            h += (Integer.reverse(h) ^ b) + ((h | b) ^ h & 0x5c);

            // The loop body runs exactly once, with next = 0, so the test is whether h is
            // non-negative. A non-negative h doubles b, and a negative h XORs b into h.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(h, next & 31) >= next) {
                    b += b;
                } else {
                    h ^= b;
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(a, 14) - b ^ h;
    }

    /**
     * Seeds h from IntMixer's mix of value XORed with key, then subtracts three buf-derived terms
     * from a before the final combine.
     */
    public int mixWithMixer(int value) {
        int[] buf = new int[3];
        int h = new IntMixer().mix(value) ^ this.key;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 701347075;
        int b = reverseBytes ^ 0x29cdb503;
        int k = this.key;
        buf[0] = (b + k) * 535;
        buf[1] = h >>> (k & 31);
        buf[2] = 1556823561;

        for (int i = 0; i < 3; i++) {
            a -= buf[i] * b + (h >> (h & 31));
        }

        int z = a ^ a;
        int u = b + (Integer.rotateRight(b, z & 31) - ((z | a) ^ z & 0x3d8));
        int shift = a & 31;
        // + and - bind tighter than ^, so the result XORs (z + a) * 819, rotateRight(a, shift) and
        // rotl(a,25) + (u ^ (u * a - (a << shift))).
        return (z + a) * 819 ^ Integer.rotateRight(a, shift)
                ^ Integer.rotateLeft(a, 25) + (u ^ u * a - (a << shift));
    }

    /**
     * Derives two positive longs m and r from x, y and the mixed state, then returns their
     * greatest common divisor XORed with a mix of h, w and u.
     */
    public long mixedGcd(int x, int y) {
        int h = x ^ y ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 701346557;
        int b = reverseBytes ^ 0x29cdb2fd;
        int sel = (key ^ b) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    Integer.reverse(701346557);
                }
            } else {
                h ^= (b >> (h & 31)) - (b & 0x3bb ^ (b | 0x29cdb2fd));
            }
        }
        Integer.reverse(key);

        int u = (0x29cdb2fd | x) ^ 0x271;
        for (int round = 0; round < 1; round++) {
            h ^= (a ^ h) + Integer.rotateLeft(a, x & 31);
            a -= a >>> (u & 31);
        }

        int w = a ^ ((u | x) ^ u & 0x3dd) - (u + x);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a low byte
        // plus 1 makes m and r at least 1. For example, x = -5 and h & 0xff = 3 give m = 9.
        long m = Math.abs((long) x) + (h & 0xff) + 1L;
        long r = Math.abs((long) y) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass replaces (m, r) with (r, m % r). Since both start at 1 or more, the loop
            // ends with prev holding the gcd. For m = 9, r = 6 the pairs go to (6, 3) and then (3,
            // 0), so 3 is returned before the XOR.
            long prev = m;
            m = r;
            if (m == 0L) {
                // The int expression h ^ (rotl(w,4) + u) is sign-extended to long, so a negative
                // mix also flips the upper 32 bits of the gcd.
                return prev ^ (h ^ Integer.rotateLeft(w, 4) + u);
            }
            r = prev % m;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a packed long. Null rows are skipped, and rows may
     * have different lengths.
     */
    public long foldMatrix(int[][] rows) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701347213;
        int b = bitCount ^ 0x29cdb58d;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each element enters only as a rotation amount for b, so elements that are
                    // equal modulo 32 act the same.
                    int rotateRight = Integer.rotateRight(b, rows[i][j] & 31);
                    int u = b - this.key ^ rotateRight;
                    for (int round = 0; round < 2; round++) {
                        k = u - u;
                        a -= k + u - (Integer.reverseBytes(u) ^ k);
                    }
                    b = Integer.rotateLeft(k, k & 31);
                    k -= Integer.rotateLeft(k, a & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 12) - b ^ k) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Scrambles one int in three stages: setup from key ^ value, four rounds that update h and
     * then u, and a final selection.
     */
    public int mixSingle(int value) {
        int h = key ^ value;
        int b = (Integer.bitCount(h) ^ 0x29cdb686) + Integer.rotateRight(h, key & 31);
        int t = (Integer.reverse(h) ^ b) - (0x29cdb686 ^ Integer.highestOneBit(key));
        int u = t + ((b | t) ^ b & 0x2b6 ^ key + b);

        for (int round = 0; round < 4; round++) {
            h -= b - h ^ Integer.rotateLeft(u, value & 31);
            u += h + u;
        }

        // The conditional picks one of two terms depending on whether u equals key, and the chosen
        // term is XORed with h and with rotl(u,15) - b.
        return (u - key != 0 ? (value | b) ^ b & 0x213 : (h + b) * 587)
                ^ h ^ Integer.rotateLeft(u, 15) - b;
    }

    /**
     * Branches once on whether (h | a) ^ (h & 0x134) is below 8, a signed test that every negative
     * value also passes.
     */
    public int mixPairShifted(int x, int y) {
        int h = y ^ x ^ key;
        int b = Integer.reverseBytes(h) ^ 0x29cdb5ae;
        int a = 701347246 + (h + h);
        int t;
        if (((h | a) ^ h & 0x134) < 8) {
            b += (key | h) ^ h & 0x3a8;
            t = h + (h + b + (a - h));
        } else {
            t = (key ^ h) - (h - h);
        }
        int u = b ^ ((b | t) ^ b & 0x89);
        int w = t - (Integer.rotateLeft(t, x & 31) + (Integer.lowestOneBit(u) ^ t));
        return a >> (w & 31) ^ w ^ Integer.rotateLeft(a, 12) ^ u;
    }

    /**
     * Walks the same 16 by 16 bounded grid as foldMatrix, skipping null rows, and packs rotl(a,30)
     * ^ k ^ b with a's unsigned low half.
     */
    public long foldGrid(int[][] rows) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701346863;
        int b = bitCount ^ 0x29cdb42f;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = rows[i][j];
                    int t = b - (k << (v & 31));
                    int base = this.key;
                    int u = t + (t * base + ((k | k) ^ k & 0x25b));
                    // Precedence makes this (a + k) & 3, choosing one of four updates for each
                    // element.
                    int sel = a + k & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                a -= a - a;
                            } else {
                                k ^= a ^ k;
                            }
                        } else {
                            u += Integer.rotateRight(a, a & 31);
                        }
                    } else {
                        a += base * u + k * v;
                    }
                    a = (a + u) * 153;
                    b = u - (a + a);

                    // The loop runs once, and its update uses both the element v and the b just
                    // computed.
                    for (int round = 0; round < 1; round++) {
                        a = a - (k ^ v) ^ (k + b) * 517;
                    }

                    k -= (Integer.lowestOneBit(a) ^ k) - (a ^ k);
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 30) ^ k ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Uses the same keying as countStrings: the trimmed text plus a 0 to 1f hex tag, with null
     * counted as empty text and the first appearance setting the entry's position.
     */
    public Map<String, Integer> tagAndCountStrings(String[] strings) {
        int k = this.key;
        int reverse = Integer.reverse(k);
        int a = 701346487;
        int b = reverse ^ 0x29cdb2b7;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int v = (s == null ? 0 : s.hashCode());

            for (int round = 0; round < 4; round++) {
                if ((a ^ a) >= a) {
                    b -= Integer.rotateRight(k, v & 31) - (k + b) * 985;
                } else {
                    k ^= a - b;
                }
            }

            int t = Integer.rotateRight(k, this.key & 31) + (b ^ v);
            int u = b ^ k;
            a = t + u;
            int shift = k & 31;
            // sel is (b << shift) & 3. Values 0, 1, 2 and 3 select the updates at the else, k += a
            // ^ b, b += k + a + u and b += (v + b) * 735 respectively. Whenever shift is 2 or
            // more, the low two bits are shifted-in zeros and sel is 0.
            int sel = b << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            b ^= this.key ^ a;
                        } else {
                            b += (v + b) * 735;
                        }
                    } else {
                        b += k + a + u;
                    }
                } else {
                    k += a ^ b;
                }
            } else {
                b ^= (a << shift) + ((b | k) ^ b & 0x3a4);
            }
            k -= (this.key + a) * 327;

            String base = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 26) + b ^ k) & 0x1f);
            Integer prev = counts.get(base);
            counts.put(base, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Uses the same tagged-key counting as countStrings, with different state steps and tag
     * rotation 24.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701346556;
        int b = bitCount ^ 0x29cdb2fc;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int v = (s == null ? 0 : s.hashCode());

            a ^= k ^ a ^ b - v;
            int t = b + (b << (v & 31) ^ k >>> (k & 31));
            int rounds = 4;
            int base;
            // The do-while body runs four times, with rounds 4, 3, 2 and 1. base is left holding
            // key for the XOR that follows.
            do {
                base = this.key;
                if ((k + base) * 683 != t) {
                    k -= (t ^ base) + (a ^ a);
                } else {
                    t = a ^ rounds;
                }
            } while (--rounds > 0);

            k ^= t + base ^ k + base;
            b = a * k ^ k - a;
            // A signed comparison. One branch changes b and adds the string's hash into k, and the
            // other changes only a.
            if ((b ^ k) < b) {
                b ^= Integer.rotateRight(a, b & 31);
                k += v ^ a;
            } else {
                a -= Integer.rotateRight(b, b & 31);
            }

            String tagged = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 24) + b ^ k) & 0x1f);
            Integer prev = counts.get(tagged);
            counts.put(tagged, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long enters k as its low 32 bits XOR its
     * high 32 bits.
     */
    public long combineLongs(long[] values) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701347385;
        int b = bitCount ^ 0x29cdb639;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int[] buf = new int[2];
            long v = values[i];
            int t = a ^ (k ^ k) - Integer.rotateLeft(a, k & 31);
            a = t - (this.key ^ t);
            k ^= ((int) (v ^ v >>> 32) + a) * 319 - (Integer.reverseBytes(k) ^ a);
            b += (k + k) * 877 + (Integer.reverseBytes(a) ^ k);
            // buf is filled from the b and k just updated, then both entries are XORed into a in
            // order.
            buf[0] = b >>> (this.key & 31);
            buf[1] = k * k;

            for (int j = 0; j < 2; j++) {
                a ^= buf[j] ^ k ^ Integer.rotateLeft(b, k & 31);
            }
        }
        return (long) (Integer.rotateLeft(a, 26) + b ^ k) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Uses the same scaling rule as scaleDoubleValues: a factor of 1.0 to 128.0 over |b| + 1, with
     * sign, NaN and infinity carried through. Only the low 32 bits of each input's bit pattern
     * reach the state.
     */
    public double[] rescaleDoubles(double[] xs) {
        int k = this.key;
        int reverseBytes = Integer.reverseBytes(k);
        int a = 701347297;
        int b = reverseBytes ^ 0x29cdb5e1;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(xs[i]);
            // Signed comparison of a - low with b, where low is the current input's low bits.
            if (a - low <= b) {
                int t = a - ((b + low) * 737 ^ (Integer.highestOneBit(this.key) ^ b));
                b = Integer.rotateRight(b, k & 31) + (t ^ t);
            } else {
                b -= a * b - ((this.key | k) ^ k & 0xa3);
            }
            int u = b - this.key ^ k + k - Integer.rotateLeft(b, low & 31);
            k *= b;
            a = u ^ this.key + b - (Integer.lowestOneBit(b) ^ u);

            out[i] = xs[i] * (((Integer.rotateLeft(a, 26) ^ k ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles a single int using h = key ^ value and derived b and c.
     */
    public int scrambleInt(int value) {
        int h = key ^ value;
        int reverseBytes = Integer.reverseBytes(h);
        int b = reverseBytes ^ 0x29cdb3dd;
        int c = reverseBytes - b * 701346781 ^ 0x29cdb3dd;
        int t = b - (b + c ^ b - value) + ((c ^ h) + (h - key)) - (h + c);

        // Neither h nor c changes inside the loop, so t drops by 4 * (h - c) in total, with
        // wraparound.
        for (int i = 0; i < 4; i++) {
            t -= h - c + (c ^ c);
        }
        return Integer.rotateLeft(c, 21) - t ^ h + ((value | c) ^ c & 0xec);
    }

    /**
     * Mixes a pair with one three-way selection. x also enters directly through t and the rotation
     * shift.
     */
    public int mixPairSelect(int x, int y) {
        int h = y ^ x ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 701347338;
        int b = reverseBytes ^ 0x29cdb60a;
        int shift = x & 31;
        Integer.rotateLeft(h, shift);

        // Each round sets h to 3 * h - 1402694676, with wraparound.
        for (int i = 0; i < 4; i++) {
            h -= 1402694676 - (h + h);
        }

        int t = b + (Integer.rotateLeft(701347338, key & 31) ^ (701347338 + x) * 663);
        // sel 0 rewrites a, sel 1 grows h, and sel 2 and 3 both grow t.
        int sel = (h ^ 0x29cdb60a) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t += t + h ^ Integer.rotateRight(h, shift);
            } else {
                h += (t + t) * 77 + (t - t);
            }
        } else {
            a = 701347338 + (h - x - x * h);
        }
        int u = h - (t ^ a);
        int w = u - key ^ t;
        return u ^ Integer.rotateLeft(a, 30) - w;
    }

    /**
     * Maps each of up to 32 bytes to an output byte. salt ^ key seeds h, and a carries over from
     * one element to the next.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int h = salt ^ key;
        Integer.bitCount(h);

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int a = 701347088;

        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            int t = h - key - (h + h);

            for (int round = 0; round < 4; round++) {
                t += t ^ a;
                a ^= (key ^ a) - t * a;
            }

            int u = t - (h - a - ((h | v) ^ h & 0x187));
            h -= a >> (key & 31);

            int rounds = 3;
            // The do-while runs three times, with rounds 3, 2 and 1, and rounds also feeds the h
            // update.
            do {
                if (a - u == 12) {
                    a -= key ^ a;
                } else {
                    h += (h + u) * 483 - ((u | rounds) ^ u & 0x2b);
                }
            } while (--rounds > 0);

            // a ^ a cancels, so a becomes (v | u) ^ (u & 0x54), which carries the byte's bits into
            // the output.
            a = a ^ a ^ ((v | u) ^ u & 0x54);
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(a, 29) + u ^ h);
        }
        return out;
    }

    /**
     * Reads up to 32 elements in forward order into buckets 0 to 2, stored as v ^ b. The TreeMap
     * iterates the keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupSortedByModThree(int[] ints) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701347355;
        int b = bitCount ^ 0x29cdb61b;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int t = a + (b - a);
            int base = this.key;
            int u = k ^ (b ^ base ^ (b + b) * 929);
            a = t ^ t - base;
            k = u ^ ((u | a) ^ u & 0x33d) + (a - v);

            for (int round = 0; round < 4; round++) {
                if ((a + b) * 993 <= k) {
                    b -= Integer.rotateRight(k, a & 31) - (k + v) * 201;
                } else {
                    b += Integer.lowestOneBit(k) ^ b;
                }
            }

            // Values 0, 1, 2 and 3 select k -= k + k - (a ^ b), k = rotateRight(a, b & 31), k -= k
            // * current + current * b, and k += key respectively.
            int sel = (Integer.lowestOneBit(b) ^ a) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a += ((b | b) ^ b & 0x64) + Integer.rotateRight(k, k & 31);
                        } else {
                            k += this.key;
                        }
                    } else {
                        int current = this.key;
                        k -= k * current + current * b;
                    }
                } else {
                    k = Integer.rotateRight(a, b & 31);
                }
            } else {
                k -= k + k - (a ^ b);
            }

            // For example, a masked value of 8 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(a, 9) ^ k ^ b) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Scrambles one int. value enters through h, as a shift amount, and through its highest set
     * bit.
     */
    public int scrambleBits(int value) {
        int h = key ^ value;
        int bitCount = Integer.bitCount(h);
        int a = 701347253;
        int b = bitCount ^ 0x29cdb5b5;
        int t = b + ((h >>> (key & 31)) + (b << (value & 31)));
        int u = t >> (h & 31) ^ t - 701347253 ^ t;
        int w = Integer.highestOneBit(value) ^ u;
        // sel 0 resets a from w, sel 1 updates w, and sel 2 and 3 both update u.
        int sel = Integer.rotateRight(w, key & 31) & 3;
        if (sel != 0) {
            if (sel != 1) {
                u ^= (w | u) ^ w & 0xdc;
            } else {
                w += (key + w) * 505;
            }
        } else {
            a = 701347253 - (701347253 + w);
        }
        return w ^ Integer.rotateLeft(a - ((a ^ w) + ((w | w) ^ w & 0x204)), 11) - u;
    }

    /**
     * Returns min(length, 64) characters, each from ' ' (32) to '_' (95), from state stepped once
     * per position.
     */
    public String printableSignature(String input) {
        int k = this.key;
        int bitCount = Integer.bitCount(k);
        int a = 701346519;
        int b = bitCount ^ 0x29cdb2d7;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(i);

            int t = a + (a - a + Integer.rotateRight(a, b & 31));
            if (k * k < k) {
                Integer.highestOneBit(t);
            } else {
                b = b + b + (k ^ Integer.reverseBytes(k));
            }
            a = t ^ (b * t ^ t >>> (this.key & 31));
            // k becomes the wrapped product of the new a and b, which drives the next step's k * k
            // < k test.
            k = a * b;

            sb.append((char) (((Integer.rotateLeft(a, 27) + b ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a pair into one int. t is fixed after setup, so each of the three loop passes
     * subtracts the same rotated t from a.
     */
    public int combinePair(int x, int y) {
        int h = y ^ x ^ key;
        int bitCount = Integer.bitCount(h);
        int a = 701346689;
        int b = bitCount ^ 0x29cdb381;
        int t = (Integer.bitCount(701346689) ^ h) + h * key
                + (((x | b) ^ b & 0x21d) + b * 701346689);
        Integer.rotateLeft(t, t & 31);

        for (int i = 0; i < 3; i++) {
            a -= Integer.rotateRight(t, key & 31);
        }

        int u = (Integer.reverseBytes(t) ^ t) - key * t;
        int w = u - ((t + t) * 181 - (t ^ u));
        // w ^ w is 0, so the rotated term is rotl(a, 21), and the result is t ^ (rotl(a,21) - w).
        return t ^ Integer.rotateLeft(w ^ w ^ a, 21) - w;
    }
}
