/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, strings, string maps and
 * int grids into hash values, bucket tallies, split pieces, re-keyed maps and sorted arrays. Each
 * method mixes from the instance field seed plus its own constants, threads a few int locals
 * through its input in a fixed order, and derives its output from that evolving state, so
 * reordering the input changes the result. The methods write no fields, so they share nothing
 * beyond seed and may be called in any order. Inputs are capped at 32 elements, 64 chars or 16x16
 * cells, and null inputs are treated as empty.
 */
package app.hash79;

import app.hash64.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Read afresh at many steps of each method, often copied into a local named base, so assigning
     * a new value between calls changes every later output.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed constants, so two new instances give identical results for identical
     * inputs until seed is reassigned (scrambleLib also depends on IntMixer).
     */
    public HashMixer8() {
        this.seed = 492604;
        this.salt = 643652720L;
    }

    /**
     * Walks at most 32 values from the last one back to the first, advances the a, b and c state
     * once per value, and files v ^ c, not v itself, under a bucket from 0 to 15. The result is a
     * TreeMap, so bucket keys iterate in ascending order and buckets that receive nothing are
     * absent rather than empty.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643653476;
        int c = bitCount ^ 0x265d5f64;
        // A null array and an empty array both give zero iterations and an empty map; only the
        // first 32 elements are ever read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Reads in reverse, so for a 5-element array the first value processed is values[4].
            int v = values[count - 1 - i];
            a = a * this.seed + (c + b);
            for (int k = 1; k-- > 0;) {
                int base = this.seed;
                if ((c + base) * 983 != b) {
                    a -= base + b;
                } else {
                    c = (c + a) * 273 + (a >>> (base & 0x1f));
                }
            }
            int t = b - (Integer.reverse(b) ^ b);
            b = t - (c * c + (Integer.bitCount(c) ^ t)) + ((this.seed | c) ^ c & 0x1ae);
            // Masking with Integer.MAX_VALUE clears the sign bit before the modulo, so the index
            // is never negative: a mixed value of -1 becomes 2147483647, and 2147483647 % 16 is
            // 15.
            int bucket = ((Integer.rotateLeft(b, 29) - c ^ a) & Integer.MAX_VALUE) % 16;
            // The list is created on the first hit of a bucket, so every list in the map holds at
            // least one value, in the order the values were processed.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            // The stored number is the input XORed with the current c, so the original value is
            // not directly readable from the map.
            bucketList.add(v ^ c);
        }
        return map;
    }

    /**
     * Mixes the pair through left ^ right and then uses left again on its own as a shift amount
     * and a multiplier, so swapping the arguments can change the result. The cost is constant: a
     * fixed three-round loop and no dependence on input size.
     */
    public int mixPair(int left, int right) {
        int a = right ^ left ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x265d5db7;
        int c = a - ((this.seed + a) * 661 ^ a + 643653047);
        int d = b + (c + 643653047 ^ (Integer.highestOneBit(b) ^ 0x265d5db7));
        int e = c ^ c * d - (d + c) * 239;
        for (int k = 3; k-- > 0;) {
            if ((Integer.reverseBytes(643653047) ^ 0x265d5db7) == 643653047) {
                d -= e - this.seed ^ Integer.rotateRight(e, d & 0x1f);
            } else {
                e += (643653047 + e) * 511;
            }
        }
        int f = e - (((this.seed | d) ^ d & 0x16a) - (643653047 >> (left & 0x1f)));
        // The final value folds the rotated constant, d, f and left * 643653047 together; the
        // product wraps silently on overflow, as all int arithmetic here does.
        return Integer.rotateLeft(643653047, 14) - (d - (left * 643653047 - (643653047 - f))) ^ f;
    }

    /**
     * Tallies up to 64 characters, read from the last back to the first, into 14 bins. Each
     * character adds between 1 and 4 to one bin, so the bin total always lies between n and 4n for
     * n characters read.
     */
    public int[] charHistogram(String text) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x265d5f80;
        // A null text is treated like "", giving an all-zero 14-element array.
        String s = text == null ? "" : text;
        int charCount = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < charCount; i++) {
            char ch = s.charAt(charCount - 1 - i);
            int c = b + (a - b + (643653504 - a));
            int d = c + (a - c - 643653504 * c);
            int e = d + ((d | d) ^ d & 0xef);
            // The character's code enters the state only through this comparison, which decides
            // whether a and b are stepped one way or the other.
            if (a - ch != e) {
                b = e ^ (643653504 + a) * 811;
                a += 643653504 * a;
            } else {
                b = e - ((Integer.lowestOneBit(e) ^ e) + a);
            }
            // The added weight is (b & 3) + 1: if b ends in binary 10 the bin gains 3. The index
            // is sign-masked, then taken modulo 14, so it stays within 0 to 13.
            hist[((Integer.rotateLeft(643653504, 25) ^ a ^ b) & Integer.MAX_VALUE) % 14] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Scans up to 32 elements in order, advancing the mixing state from each one, and returns the
     * index of the last position whose mixed value equals target, or -1 when none does, including
     * for a null or empty array.
     */
    public int indexOfHash(int[] arr, int target) {
        // The target is mixed into the starting state, so the same array can report different
        // indices for different targets.
        int a = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 643653530;
        int c = reverseBytes ^ 0x265d5f9a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            b -= a * b;
            Integer.lowestOneBit(v);
            for (int k = 0; k < 2; k++) {
                Integer.rotateLeft(b, b & 0x1f);
            }
            c -= Integer.rotateRight(b, b & 0x1f);
            a = (Integer.highestOneBit(b) ^ b) - (Integer.highestOneBit(v) ^ b);
            for (int k = 4; k-- > 0;) {
                int base = this.seed;
                int t = ((b | a) ^ b & 0x226) - a * base;
                c = Integer.rotateRight(t, a & 0x1f) ^ base + t;
            }
            // No early exit: a later match overwrites an earlier one, so if positions 2 and 7 both
            // match, 7 is returned.
            if ((Integer.rotateLeft(b, 21) ^ a ^ c) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds a new map whose keys are the prefix, the original key and a hex suffix from the
     * mixing state, with each value turned into a string. Entries are visited in the input's
     * iteration order and the state carries from one entry to the next, so the same contents
     * iterated in another order give different suffixes.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String textualPrefix) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643653124;
        int c = bitCount ^ 0x265d5e04;
        // A LinkedHashMap keeps the output in the order the entries were visited.
        Map<String, String> m = new LinkedHashMap<String, String>();
        // A null input returns the empty map before any mixing.
        if (input == null) {
            return m;
        }
        // A null prefix becomes "", so the new key then starts directly with the original key
        // text.
        String s = textualPrefix == null ? "" : textualPrefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still hashes and still
            // appears in the output; values on the put below are converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int d = a + Integer.rotateRight(c, c & 0x1f);
            int e = b ^ hashCode + b;
            a = d ^ c + d;
            int base = this.seed;
            // Two low bits of a - base pick one of four updates; only the first two cases change e
            // directly, which feeds the next b.
            switch (a - base & 3) {
                case 0:
                    e ^= Integer.reverse(base) ^ a ^ e - a;
                    break;
                case 1:
                    c -= a ^ c;
                    break;
                case 2:
                    a ^= (e + c) * 335;
                    break;
                default:
                    e -= base + e;
                    break;
            }
            b = e ^ (c ^ e);
            for (int k = 0; k < 2; k++) {
                b -= (c | c) ^ c & 0x2e2;
                a += (c + c) * 579 ^ b + k;
            }
            // Integer.toHexString writes the 32-bit value unsigned in lowercase with no leading
            // zeros, so -1 gives "ffffffff" and 26 gives "1a".
            String mixed = s + key + Integer.toHexString(Integer.rotateLeft(b, 3) + c ^ a);
            // If two entries build the same new key, the later value replaces the earlier one, but
            // the key keeps its first insertion position.
            m.put(mixed, String.valueOf(entry.getValue()));
        }
        return m;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, skipping null rows, and packs the final state into a
     * long. Rows may have different lengths; each is cut to 16 independently.
     */
    public long hashMatrix(int[][] grid) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 643653295;
        int c = reverseBytes ^ 0x265d5eaf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped without touching the state, so the grid with a null row hashes
            // like the grid with that row removed.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells within a row are read from the last kept cell back to the first, while
                // rows are read top to bottom.
                int v = row[cols - 1 - j];
                for (int k = 1; k-- > 0;) {
                    if ((b ^ k) <= b) {
                        c ^= b + c - (Integer.reverseBytes(v) ^ c);
                    } else {
                        a -= this.seed + b;
                    }
                }
                int base = this.seed;
                c ^= b - c ^ (c ^ base);
                b = (c >> (base & 0x1f)) - Integer.rotateLeft(b, base & 0x1f);
                a += (v + c) * 283 - (this.seed + a);
            }
        }
        // Precedence makes this (high << 32) ^ (b & 0xffffffffL): the upper 32 bits come from
        // rotateLeft(b, 9) - c ^ a and the lower 32 bits are b read as unsigned, so a negative b
        // does not spill sign bits into the upper word.
        return (long) (Integer.rotateLeft(b, 9) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int through a fixed chain of reversals, subtractions and one four-way switch, then
     * rotates d and XORs it with e and b; no loop, constant cost.
     */
    public int scramble(int x) {
        int a = this.seed ^ x;
        int b = 0x265d5cf1 ^ Integer.reverseBytes(a);
        int c = a - ((Integer.reverse(x) ^ b) + ((a | x) ^ a & 0x188));
        int d = 643657759;
        int e = c - (643657759 - b);
        // The selector is b's top bit shifted down, so case 0 runs when b is non-negative and case
        // 1 when it is negative.
        switch (b >>> 31 & 3) {
            case 0:
                d = 0x265d701f ^ (x ^ e);
                break;
            case 1:
                b -= 643657759 << (this.seed & 0x1f);
                break;
            case 2:
                b ^= Integer.reverse(643657759);
                break;
            default:
                e += 643657759 << (e & 0x1f);
                break;
        }
        return Integer.rotateLeft(d, 6) ^ e ^ b;
    }

    /**
     * Splits up to the first 64 characters into pieces, reading from the end backwards, and closes
     * a piece whenever two low bits of the mixed state are both zero. Joining the returned pieces
     * gives those characters in reverse: "abc" can come back as ["cb", "a"].
     */
    public List<String> splitChunks(String src) {
        int a = this.seed;
        Integer.reverseBytes(a);
        // A null or empty source gives an empty list, since no character is appended and the final
        // flush sees an empty buffer.
        String s = src == null ? "" : src;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(a, this.seed & 0x1f);
            // The characters never feed the state, so where the cuts fall depends only on seed and
            // position, not on the text.
            a ^= Integer.rotateRight(rotated, a & 0x1f);
            int b = rotated - (Integer.reverseBytes(this.seed) ^ rotated);
            int j = b + (399161396 + Integer.rotateRight(b, this.seed & 0x1f));
            for (int k = 1; k-- > 0;) {
                if (j - a > j) {
                    j += a;
                } else {
                    a -= a >> (a & 0x1f);
                }
            }
            sb.append(c);
            // A piece ends after the character just appended, so every piece holds at least one
            // character.
            if (((Integer.rotateLeft(643652998, 3) ^ a ^ j) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no read character is lost; without it, text after the
        // last cut would be dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, starting from seedIn XOR seed, so the same
     * text hashes differently under a different seedIn. Each character updates a, b and c once and
     * the result combines all three.
     */
    public int hashString(String s, int seedIn) {
        int a = seedIn ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643653188;
        int c = bitCount ^ 0x265d5e44;
        String w = (s == null) ? "" : s;
        // Characters beyond the first 64 are ignored, so two strings equal in their first 64
        // characters hash alike.
        int n = Math.min(w.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = w.charAt(n - 1 - i);
            // The low two bits of b - a choose the branch; values 2 and 3 share the else branch.
            int sel = b - a & 3;
            if (sel == 0) {
                b += this.seed;
            } else if (sel == 1) {
                c += b >> (this.seed & 0x1f) ^ (b ^ a);
            } else {
                c ^= Integer.rotateRight(a, a & 0x1f);
            }
            int[] vals = new int[2];
            b -= a - this.seed;
            vals[0] = a + b;
            vals[1] = Integer.rotateLeft(b, c & 0x1f);
            for (int t = 0; t < 2; t++) {
                int v = vals[t];
                c -= a + v - (v + a) * 401;
            }
            // A character contributes only through Integer.bitCount, its number of set bits, so
            // 'a' (0x61, three bits) and 'b' (0x62, three bits) at the same position make the same
            // contribution.
            int d = c ^ (Integer.bitCount(ch) ^ a);
            a = d - a;
            c = d ^ d - d;
        }
        return Integer.rotateLeft(b, 12) + c ^ a;
    }

    /**
     * Tallies up to 64 characters into 8 buckets; unlike its siblings it reads characters front to
     * back. Each character adds 1 to 4 to one bucket.
     */
    public int[] charBuckets(String s) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 643652959;
        int c = reverse ^ 0x265d5d5f;
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = z.charAt(i);
            // Four terms built from the current b and c are each folded into c in turn, so c
            // advances four times per character.
            int[] terms = {Integer.bitCount(c) ^ c, this.seed + b, (c + b) * 299, b + b};
            for (int k = 0; k < 4; k++) {
                c -= (terms[k] + b) * 439;
            }
            int d;
            // Only the first branch uses the character, through Integer.highestOneBit(ch).
            if (b * b < 26) {
                int e = c + (Integer.lowestOneBit(this.seed) ^ b);
                d = e - ((a << (e & 0x1f)) - (Integer.highestOneBit(ch) ^ e));
            } else {
                d = c + (this.seed + c) * 171;
            }
            a >>= a & 0x1f;
            c = d ^ ((this.seed + d) * 751 ^ Integer.rotateRight(a, b & 0x1f));
            b = b + b * a + (a + c);
            // The sign-masked value modulo 8 gives an index from 0 to 7, and (c & 3) + 1 is the
            // weight added.
            buckets[((Integer.rotateLeft(b, 28) - c ^ a) & Integer.MAX_VALUE) % 8] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces and returns them as an
     * array; a piece ends whenever bits 1 and 2 of the mixed state are both zero. Null or empty
     * input gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 643653650;
        int c = reverseBytes ^ 0x265d6012;
        String u = (s == null) ? "" : s;
        int n = Math.min(u.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The character is appended to the piece but never feeds the state, so cut positions
            // depend only on seed and position.
            char ch = u.charAt(n - 1 - i);
            b -= (b + b) * 61;
            int d = c ^ ((this.seed | a) ^ a & 0x224) + (a - a);
            Integer.rotateRight(d, d & 0x1f);
            for (int k = 0; k < 2; k++) {
                d ^= d - b;
            }
            c = d + (a >>> (d & 0x1f));
            for (int k = 4; k-- > 0;) {
                if (Integer.rotateRight(b, k & 0x1f) == 3) {
                    c ^= Integer.reverseBytes(c) ^ b;
                } else {
                    a += Integer.reverseBytes(this.seed) ^ c ^ ((c | k) ^ c & 0x145);
                }
            }
            a -= c - this.seed ^ b - a;
            sb.append(ch);
            // The mask 6 tests bits 1 and 2 only; bit 0 does not matter for the cut.
            if (((Integer.rotateLeft(b, 2) - c ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Passing a presized array lets toArray fill it directly and return it.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs x through a newly built IntMixer's refine first, then mixes the refined value with seed
     * through a three-way switch; the result depends on refine as well as on this class.
     */
    public int scrambleLib(int x) {
        IntMixer mixer = new IntMixer();
        int y = mixer.refine(x);
        int a = this.seed ^ y;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 0x265d5e66 ^ reverseBytes;
        int c = reverseBytes - (a - reverseBytes - (reverseBytes >>> (y & 0x1f)));
        int d = a + ((Integer.bitCount(c) ^ a) + Integer.rotateRight(a, b & 0x1f));
        // Two low bits select the case; values 2 and 3 both take the default.
        int sw = ((d | c) ^ d & 0x353) & 3;
        switch (sw) {
            case 0:
                d += Integer.bitCount(b) ^ d;
                break;
            case 1:
                c = (d + d) * 123;
                break;
            default:
                c = b - this.seed;
                break;
        }
        return Integer.rotateLeft(c, 17) ^ d ^ b;
    }

    /**
     * Folds up to 32 longs, first to last, into a long hash. Each long is reduced to an int by
     * XORing its high and low halves before mixing.
     */
    public long hashLongs(long[] values) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643652966;
        int c = bitCount ^ 0x265d5d66;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Example: 0x0000000100000002L XOR itself shifted right 32 is 0x0000000100000003L, and
            // the int cast keeps 3.
            int folded = (int) (value ^ value >>> 32);
            int d = a - (this.seed * a ^ a * c);
            int e;
            if ((Integer.reverse(folded) ^ d) >= folded) {
                d += d;
                b -= d;
                e = d + folded;
            } else {
                e = d - b;
            }
            int t = b ^ e;
            c = c + Integer.rotateRight(c, this.seed & 0x1f) + (t ^ t);
            // The do-while runs its body twice, with k equal to 2 then 1.
            int k = 2;
            do {
                int base = this.seed;
                if (d + base > k) {
                    c = d - t - (t - c);
                } else {
                    d += t - base;
                }
            } while (--k > 0);
            b = t - (t << (folded & 0x1f));
            a = d + b + (c + c) * 317;
        }
        // High word from rotateLeft(b, 14) - c ^ a, low word from b unsigned, combined as in the
        // other long hashes.
        return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read first to last, into buckets 0 to 15 of a TreeMap, storing v ^ c
     * for each. The value enters the state through d, so the bucket depends on the value as well
     * as its position.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 643653685;
        int c = reverse ^ 0x265d6035;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(c, v & 0x1f);
            for (int k = 0; k < 4; k++) {
                c = this.seed + a + (a << (b & 0x1f));
            }
            int base = this.seed;
            a ^= (a | base) ^ a & 0xbd;
            int d = b ^ (c ^ v) + (b + b) * 983;
            b = d + (d ^ c ^ (c + d) * 917);
            c += (base | c) ^ c & 0x295;
            // Sign-masked then taken modulo 16, so the key always lies between 0 and 15.
            int bucket = ((Integer.rotateLeft(b, 23) ^ a ^ c) & Integer.MAX_VALUE) % 16;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            // As in bucketByHash, each list is created on first use, so no empty lists appear.
            bucketList.add(v ^ c);
        }
        return map;
    }

    /**
     * Returns a new array of up to 32 elements, each input scaled by a factor from the mixing
     * state. A null input yields a zero-length array.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643653380;
        int c = bitCount ^ 0x265d5f04;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The double's raw bit pattern, cut to its low 32 bits and byte-reversed, is what
            // feeds the state.
            a = a + ((c | b) ^ c & 0x29f)
                    - ((Integer.reverseBytes((int) Double.doubleToLongBits(arr[i])) ^ c) - (this.seed + b));
            for (int k = 4; k-- > 0;) {
                b = this.seed * a;
            }
            c ^= Integer.bitCount(a) ^ a;
            // The multiplier is the low 7 bits plus one, 1 to 128, and the divisor is |c| + 1, at
            // least 1. With 5 from the mask and c = -3 the factor is 6 / 4, so 2.0 becomes 3.0.
            // NaN stays NaN and infinities keep their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 30) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading rows and cells front to back and skipping
     * null rows, then packs the state into a long.
     */
    public long hashMatrixRows(int[][] grid) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643652732;
        int c = bitCount ^ 0x265d5c7c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = row[j];
                // Two low bits of c - b select the branch; only case 3 changes state here.
                int sel = c - b & 3;
                if (sel == 0) {
                    Integer.reverse(this.seed);
                } else if (sel == 2) {
                    Integer.bitCount(c);
                } else if (sel == 3) {
                    a = Integer.reverseBytes(b) ^ b ^ b - c;
                }
                int base = this.seed;
                a ^= a + base + (base + a);
                int d = (Integer.bitCount(a) ^ a) + ((a | a) ^ a & 0xba);
                b -= d - d;
                c = d - (a - b);
                for (int t = 0; t < 3; t++) {
                    if (a >> (c & 0x1f) != 20) {
                        b ^= (a << (a & 0x1f)) + Integer.rotateRight(b, this.seed & 0x1f);
                    } else {
                        c += b - t;
                    }
                }
            }
        }
        // Same packing: the high word from rotateLeft(b, 31) ^ a ^ c, the low word b as unsigned.
        return (long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Produces a list of limit long values from a state seeded with seed XOR n, so different n
     * values change every element and not just the length.
     */
    public List<Long> generateHashes(int n) {
        int a = this.seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 643652769;
        int c = reverse ^ 0x265d5ca1;
        List<Long> out = new ArrayList<>();
        // Clamps n to 0..64: a negative n gives an empty list and n = 100 gives 64 entries.
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            for (int k = 3; k-- > 0;) {
                if ((Integer.lowestOneBit(c) ^ b) == b) {
                    b -= (b + c) * 725 - (b - b);
                } else {
                    int t = this.seed + a;
                    b = Integer.rotateRight(b, c & 0x1f) + t;
                }
            }
            // Mixes the loop index through Integer.reverse, so each position gets its own input.
            int d = a + (Integer.reverse(i) ^ a);
            b -= (b + b) * 211;
            if (((this.seed | c) ^ c & 0x101) > 7) {
                b = (c ^ c) + (b - (c >> (d & 0x1f))) * c;
            } else {
                c -= (b | d) ^ b & 0x4c ^ (Integer.bitCount(c) ^ d);
            }
            a = d ^ d + d - ((b | b) ^ b & 0x1df) ^ ((b | c) ^ b & 0x112) - b * c;
            // Each element packs rotateLeft(b, 27) - c ^ a into the upper word and b into the
            // lower word.
            long combined = (long) (Integer.rotateLeft(b, 27) - c ^ a) << 32 ^ b & 0xffffffffL;
            out.add(combined);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into a list of pieces;
     * a piece ends when the low two bits of the mixed state are both zero. Null or empty input
     * gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 643652829;
        int c = reverse ^ 0x265d5cdd;
        String u = (s == null) ? "" : s;
        int len = Math.min(u.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = u.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                int base = this.seed;
                if ((c ^ base) > 18) {
                    c -= (base + c) * 369 ^ (b + c) * 971;
                } else {
                    b -= Integer.rotateLeft(a, c & 0x1f);
                }
            }
            int base = this.seed;
            c = b >>> (base & 0x1f);
            int d = a - (base ^ b ^ (b + a) * 393);
            // The character enters a here through (b + ch) * 339, so unlike splitChunks the cut
            // points depend on the text.
            a = d ^ d - c - (b + ch) * 339;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 11) ^ a ^ c) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The tail buffer is flushed so the reversed text is fully covered by the pieces.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Depends on a and b only through a ^ b, so mixTwo(a, b) equals mixTwo(b, a), and any equal
     * pair, such as (5, 5) or (9, 9), gives the same result as (0, 0).
     */
    public int mixTwo(int a, int b) {
        int v = a ^ b ^ this.seed;
        int reverse = Integer.reverse(v);
        int c = 643653008;
        int d = reverse ^ 0x265d5d90;
        // This loop runs exactly once, with k equal to 0.
        for (int k = 1; k-- > 0;) {
            d += ((d | c) ^ d & 0x381) + Integer.rotateLeft(d, c & 0x1f);
            c = Integer.rotateRight(c, v & 0x1f);
        }
        int base = this.seed;
        int e = c ^ d - base + (d + c) * 479;
        int f = d - ((v | d) ^ v & 0x1a2);
        int g = f ^ (f >> (base & 0x1f)) - (f - e);
        return v ^ Integer.rotateLeft(e, 5) ^ g + (g + g + ((base | e) ^ e & 0xd7));
    }

    /**
     * Produces up to 64 longs from a state seeded with seed XOR n; n is clamped to 0..64 as in
     * generateHashes.
     */
    public List<Long> generateHashesAlt(int n) {
        int a = this.seed ^ n;
        int b = Integer.reverse(a) ^ 0x265d5d8c;
        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 2; k++) {
                a ^= this.seed + b;
            }
            int c = a - (-1444477808 + (a << (a & 0x1f)));
            int d = c ^ (c ^ c);
            a = d - ((d | 0x265d5d8c) ^ d & 0x395 ^ b + b);
            // Precedence groups this as (high << 32) ^ (643653004 & 0xffffffffL), so the upper
            // word comes from b and a while the lower word is that same constant in every element.
            long lo = (long) (Integer.rotateLeft(643653004, 19) - b ^ a) << 32 ^ 643653004 & 0xffffffffL;
            out.add(lo);
        }
        return out;
    }

    /**
     * Tallies up to 64 characters, read from the last back to the first, into 6 slots, adding 1 to
     * 4 per character.
     */
    public int[] charSlots(String s) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int b = 643653486;
        int c = reverseBytes ^ 0x265d5f6e;
        String w = s == null ? "" : s;
        int n = Math.min(w.length(), 64);
        int[] slots = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = w.charAt(n - 1 - i);
            // The character's low five bits set the shift, so characters that differ by a multiple
            // of 32 shift b alike.
            int d = b >>> (ch & 0x1f);
            c -= this.seed ^ d;
            int shift = d & 0x1f;
            int rotated = Integer.rotateLeft(d, shift);
            int rounds = 3;
            int sel = rotated & 3;
            if (sel == 0) {
                c += (d | d) ^ d & 0x2dd;
            } else if (sel == 1) {
                c -= d ^ d;
            } else if (sel == 2) {
                d -= b + ch + (c - b);
            } else if (sel != 3) {
                c = (c << shift) + (b ^ d);
            } else {
                c += Integer.reverseBytes(c) ^ c;
            }
            // Runs three rounds with rounds equal to 3, 2 then 1, each folding the character into
            // c.
            do {
                int t = c ^ b + ch;
                c = t - t * rounds;
            } while (--rounds > 0);
            b ^= Integer.reverseBytes(ch);
            // Sign-masked then modulo 6, keeping the slot between 0 and 5.
            slots[((Integer.rotateLeft(b, 1) + c ^ d) & Integer.MAX_VALUE) % 6] += (c & 3) + 1;
        }
        return slots;
    }

    /**
     * Builds up to 32 ints from the mixing state, one per input position, then sorts them in place
     * by selection sort and returns the new array; the input array is not written.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x265d5c94;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = a - (((b | a) ^ b & 0x128) - (643652756 + a) * 899);
            a = c ^ ((c | b) ^ c & 0x1e8) ^ b * b;
            for (int k = 0; k < 2; k++) {
                if ((643652756 + a) * 521 > 4) {
                    a -= Integer.highestOneBit(643652756) ^ 0x265d5c94 ^ this.seed + a;
                } else {
                    b = -918552576 - (Integer.bitCount(k) ^ a);
                }
            }
            // Each output is the rotated constant XORed with the current a and b.
            out[i] = Integer.rotateLeft(643652756, 21) ^ a ^ b;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Selection sort: each pass finds the smallest (or the largest, when descending) of
            // the unsorted tail and swaps it into place, making n(n-1)/2 comparisons, at most 496
            // for 32 elements.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of equal values as best. Example: [3, 1,
                // 2] ascending picks 1 and swaps it to the front, giving [1, 3, 2], then 2, giving
                // [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // A swap with itself happens when best stays i and leaves the array unchanged.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Like sortInts, but each input value chooses a branch and sets a rotation amount, so the
     * produced numbers depend on the values as well as on their count.
     */
    public int[] sortIntsKeyed(int[] arr, boolean descending) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643653557;
        int c = bitCount ^ 0x265d5fb5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b + ((b | b) ^ b & 0x14f);
            c += c - a ^ (c ^ a);
            a -= Integer.lowestOneBit(this.seed) ^ a;
            // Compares the state against the input value v and, when v is larger, rotates d by v's
            // low five bits.
            if ((Integer.bitCount(a) ^ a) < v) {
                int shift = v & 0x1f;
                a = Integer.rotateRight(d, shift) + Integer.rotateLeft(d, c & 0x1f);
                b = a >> shift ^ d;
            } else {
                b = d - ((d + d) * 949 - ((c | c) ^ c & 0x270));
            }
            // The do-while runs three times with k at 3, 2 and 1.
            int k = 3;
            do {
                if (a * a <= c) {
                    b ^= (c + b) * 761;
                } else {
                    a = (c ^ k) + (a + c);
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(b, 24) ^ a ^ c;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Same selection sort as sortInts, ascending or descending depending on the flag.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces and returns them as an
     * array; a piece ends when the low three bits of the mixed state are all zero. The character
     * feeds b on each step, so the cuts depend on the text.
     */
    public String[] splitWords(String s) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 643653688;
        int c = reverse ^ 0x265d6038;
        String u = s == null ? "" : s;
        int len = Math.min(u.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = u.charAt(len - 1 - i);
            // b * ch wraps on overflow; the character code is used as an unsigned 16-bit number.
            b = c - b - b * ch;
            int sel = (c << (a & 0x1f) ^ b) & 3;
            if (sel == 0) {
                Integer.rotateLeft(c, b & 0x1f);
            } else if (sel == 1) {
                c = b - ch ^ ((c | ch) ^ c & 0x2f2);
            }
            int d = (this.seed ^ b) - (b + ch) * 613;
            a = d - (d - b);
            c -= c + ch;
            sb.append(ch);
            // The mask 7 needs three zero bits, a stricter cut test than the 3 used in
            // splitByMask.
            if (((Integer.rotateLeft(b, 21) - c ^ a) & 7) == 0) {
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
     * Mixes x and y through x ^ y ^ seed but also uses x alone in the switch selector and case 1,
     * so swapping the arguments can change the result.
     */
    public int mixAlt(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x265d5edd;
        int c = a - ((Integer.highestOneBit(b) ^ 0x265d5edd) + (b + b));
        int base = this.seed;
        int d = 643653341 + (c * base - (b + 643653341) * 817);
        int e = b - (d - b);
        // Two low bits select among four updates; each changes one of c, d or e before the final
        // combine.
        switch (((c | x) ^ c & 0xdf) & 3) {
            case 0:
                e -= (e + d) * 219 ^ d - base;
                break;
            case 1:
                e -= (base ^ d) + (Integer.bitCount(x) ^ e);
                break;
            case 2:
                c -= ((x | e) ^ e & 0x2ae) - ((d | d) ^ d & 0x303);
                break;
            default:
                d -= (c + c) * 391;
                break;
        }
        return Integer.rotateLeft(d, 29) ^ c ^ e;
    }

    /**
     * Folds up to 32 longs, read from the last back to the first, into a long hash.
     */
    public long hashLongsMix(long[] values) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 643653185;
        int c = reverseBytes ^ 0x265d5e41;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reversal: for three elements the order of reading is values[2], values[1],
            // values[0].
            long value = values[n - 1 - i];
            int base = this.seed;
            int d = a ^ (a + base) * 471;
            // The long's halves are XOR-folded and the low five bits of that fold set how far d is
            // shifted before it joins c.
            c += d >>> ((int) (value ^ value >>> 32) & 0x1f);
            a = d - (b + b);
            switch (b << (a & 0x1f) & 3) {
                case 0:
                    a = a * b ^ c + c;
                    break;
                case 1:
                    a = (a ^ Integer.lowestOneBit(a)) + (this.seed + c) * 363;
                    break;
                case 2:
                    b += (c | a) ^ c & 0x135;
                    break;
                case 3:
                    c += ((c | c) ^ c & 0x288) - ((base | b) ^ b & 0x320);
                    break;
                default:
                    c -= Integer.rotateLeft(c, b & 0x1f);
                    break;
            }
        }
        // Packs rotateLeft(b, 4) - c ^ a into the upper word and b, unsigned, into the lower word.
        return (long) (Integer.rotateLeft(b, 4) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Tallies up to 64 characters, read from the last back to the first, into 7 bins, adding 1 to
     * 4 per character.
     */
    public int[] charTallies(String s) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643653307;
        int c = bitCount ^ 0x265d5ebb;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        int[] tallies = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = u.charAt(n - 1 - i);
            int d = a + ((Integer.reverse(b) ^ c) - ((a | b) ^ a & 0x3cc));
            Integer.bitCount(b);
            for (int k = 0; k < 2; k++) {
                c += c - b;
            }
            int e = c ^ Integer.rotateRight(d, b & 0x1f);
            // The character is XORed into b, so it changes the bin for this step and the state for
            // the following ones.
            b = e ^ ch;
            c = e ^ (b ^ e);
            a = d ^ (c - d ^ d - d);
            // Sign-masked then taken modulo 7, which gives bins 0 to 6.
            tallies[((Integer.rotateLeft(b, 20) + c ^ a) & Integer.MAX_VALUE) % 7] += (c & 3) + 1;
        }
        return tallies;
    }

    /**
     * Folds up to 32 longs, read from the last back to the first, into a long hash.
     */
    public long hashLongsFold(long[] src) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 643653709;
        int c = reverse ^ 0x265d604d;
        int n = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[n - 1 - i];
            for (int q = 0; q < 4; q++) {
                int base = this.seed;
                a = (a ^ a * base) + ((base | c) ^ c & 0x1d4);
            }
            // The long joins c as its XOR-folded halves, after four rounds of updates to a.
            c ^= Integer.rotateRight(b, a & 0x1f) ^ (int) (v ^ v >>> 32);
            a = b - b + (c + c);
            b = b * c - (a + c) * 519;
        }
        // High word from rotateLeft(b, 17) ^ a ^ c, low word from b, unsigned.
        return (long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Builds a new map with keys made of the prefix, the original key and a hex suffix from the
     * mixing state, keeping visiting order in a LinkedHashMap. Null input returns an empty map,
     * and null keys and values become "null".
     */
    public Map<String, String> prefixHashKeysAlt(Map<String, String> input, String prefixTag) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 643653136;
        int c = bitCount ^ 0x265d5e10;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = prefixTag == null ? "" : prefixTag;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int keyInt = key.hashCode();
            for (int k = 0; k < 2; k++) {
                b ^= (Integer.reverseBytes(c) ^ a) + Integer.rotateLeft(c, b & 0x1f);
                a += (a | b) ^ a & 0x16e ^ b >> (a & 0x1f);
            }
            int d = (b >> (a & 0x1f)) - (Integer.bitCount(b) ^ c);
            b += (c >> (c & 0x1f)) + (d + b) * 505;
            switch (c + b & 3) {
                case 0:
                    c += b - d + (c << (d & 0x1f));
                    break;
                case 1:
                    // The key's hashCode enters the state only in this case; in the others the
                    // suffix depends on the carried state alone, though the key text is always
                    // part of the new key.
                    b += (Integer.lowestOneBit(keyInt) ^ b) - ((d | c) ^ d & 0x74);
                    break;
                default:
                    b ^= d << (this.seed & 0x1f);
                    break;
            }
            a = d - (d ^ b);
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 4) - c ^ a);
            // A later entry that builds the same new key replaces the earlier value.
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last back to the first, into a long hash.
     */
    public long hashLongsRound(long[] values) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 643653153;
        int c = reverse ^ 0x265d5e21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Example of the fold: 0xFFFFFFFF00000000L gives 0xFFFFFFFF in the int, that is -1.
            int hv = (int) (v ^ v >>> 32);
            b = b + (Integer.highestOneBit(c) ^ b) + c;
            // The low two bits of a * hv select the update, so the long affects which branch runs
            // as well as the values used.
            switch (a * hv & 3) {
                case 0:
                    c ^= (a + c) * 971 ^ (c ^ c);
                    break;
                case 1:
                    c += (a + c) * 541 - (hv + b);
                    break;
                case 2:
                    a ^= Integer.bitCount(hv) ^ c;
                    break;
                default:
                    c ^= a >> (a & 0x1f);
                    break;
            }
            c -= (Integer.bitCount(c) ^ b) + (b << (b & 0x1f));
        }
        return (long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1
     * when none does, including for null or empty input.
     */
    public int findIndexHash(int[] arr, int target) {
        int x = this.seed ^ target;
        int bitCount = Integer.bitCount(x);
        int b = 643652940;
        int c = bitCount ^ 0x265d5d4c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hitIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 4; k-- > 0;) {
                // x is recomputed from scratch in each of the four rounds, so only its last value
                // carries on.
                x = (b + v) * 85 ^ c << (v & 0x1f);
                b ^= x + c;
            }
            c = c - (x ^ c ^ c << (x & 0x1f)) + v * b + (b * x ^ x * x);
            // A later match overwrites an earlier one, so the reported index is the highest
            // matching position.
            if ((Integer.rotateLeft(b, 16) - c ^ x) == target) {
                hitIdx = i;
            }
        }
        return hitIdx;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string plus a hex suffix from 0 to
     * 1f. The state advances with every element, so two equal strings can get different suffixes
     * and count separately. Null elements count as "" with a hash of 0.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int reverse = Integer.reverse(this.seed);
        int b = 643653102;
        int c = reverse ^ 0x265d5dee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hashCode 0, so it mixes like an empty string.
            int h = s == null ? 0 : s.hashCode();
            int d = b >>> (c & 0x1f) ^ b - b;
            int e = d + (Integer.rotateRight(d, d & 0x1f) + (this.seed + c) * 839);
            int count = 1;
            for (int k = 1; k-- > 0;) {
                if ((Integer.lowestOneBit(c) ^ e) > e) {
                    e -= this.seed + b;
                } else {
                    c -= (c ^ e) + c * e;
                }
            }
            int[] tmp = new int[4];
            b -= b - c;
            int f = e + ((h | b) ^ b & 0x185 ^ e * c);
            tmp[0] = Integer.rotateLeft(c, b & 0x1f);
            tmp[1] = f - this.seed;
            tmp[2] = Integer.lowestOneBit(f) ^ b;
            tmp[3] = (this.seed + f) * 791;
            for (int t = 0; t < 4; t++) {
                b += this.seed ^ c ^ tmp[t] + c;
            }
            // The five-bit mask limits the suffix to 32 values, written "0" to "1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 21) - c ^ f) & 0x1f);
            // An existing count is raised by one; a new key starts at 1. Re-putting an existing
            // key keeps its first position in the LinkedHashMap.
            Integer cur = out.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes one int through shifts and rotations chosen by its own bits, then four rounds that
     * update d and e, and returns rotateLeft(d, 2) ^ a ^ e; no loop over input, constant cost.
     */
    public int scrambleShift(int x) {
        int a = this.seed ^ x;
        int b = Integer.reverse(a) ^ 0x265d5f5a;
        int c = 643653466 + ((0x265d5f5a ^ a) + ((this.seed | 0x265d5f5a) ^ 0x140));
        int shift = b & 0x1f;
        // The low five bits of b set the shift, so c moves left by 0 to 31 places and bits shifted
        // out are lost.
        int d = c << shift;
        // The branch compares d, with its highest set bit cleared, against a; which branch runs
        // decides whether a or b carries the shifted value on.
        if ((Integer.highestOneBit(d) ^ d) <= a) {
            a = Integer.rotateLeft(d, shift) ^ (b >>> (d & 0x1f) ^ a);
        } else {
            int t = this.seed * d;
            b ^= Integer.highestOneBit(x) ^ b ^ t;
        }
        int e = b + (Integer.rotateLeft(d, d & 0x1f) + (Integer.reverse(d) ^ b));
        for (int k = 4; k-- > 0;) {
            d -= (e | d) ^ e & 0x192;
            e -= (Integer.reverse(a) ^ a) + (this.seed ^ a);
        }
        return Integer.rotateLeft(d, 2) ^ a ^ e;
    }
}
