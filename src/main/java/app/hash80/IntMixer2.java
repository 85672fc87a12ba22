/*
 * Deterministic mixing routines turn strings, int, long, double and byte arrays, int matrices,
 * string arrays and string maps into hashes, transformed arrays, bucket counts, groupings, splits
 * or re-keyed maps. Each method builds its own local state from the public seed field plus a
 * starting constant of its own, so calls share nothing but seed. No method writes seed, but
 * assigning it between calls changes later results. Inputs are capped at 64 chars, 32 array
 * elements, 16 by 16 matrix cells or 64 generated items, maps are read in full, and null strings,
 * arrays, matrices and maps count as empty.
 */
package app.hash80;

import app.hash96.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines that derive hashes, buckets, splits and
 * orderings from their inputs. Each routine reads at most a fixed number of elements.
 */
public final class IntMixer2 {
    /**
     * Read as starting state by the methods and never assigned by them; because it is public and
     * mutable, two calls agree only while it holds the same value.
     */
    public int seed = 891785;
    /**
     * Set once by the constructor. The text hashing methods take a parameter also named salt,
     * which shadows this field inside them, so they combine the argument with seed rather than
     * this value.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public IntMixer2() {
        salt = 677554535L;
    }

    /**
     * Splits the text into pieces at positions chosen by the evolving state. The characters are
     * visited from last to first, so joining the returned pieces gives the reverse of the first 64
     * chars: "abc" always joins back to "cba", however it was cut.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int c = 677554600;
        int b = Integer.reverse(a) ^ 0x2862a9a8;
        if (text == null) text = "";
        // Characters past index 63 are never read, so texts that share their first 64 chars split
        // the same way.
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // In Java, & binds tighter than ^ and |, and + or - bind tighter than ^, so this reads
            // as (highestOneBit(a) ^ a) + ((a | b) ^ (b & 0x2f1)); the same precedence applies to
            // every similar expression in this class.
            int mix = (Integer.highestOneBit(a) ^ a) + ((a | b) ^ b & 0x2f1);
            int sum = (c + ch) * 21;
            for (int k = 1; k >= 0; k--) {
                c -= (Integer.reverse(ch) ^ mix) + (sum + mix);
                mix -= Integer.rotateRight(c, k & 31) + (c + mix) * 725;
            }
            a = mix + ((sum ^ c) - mix * c);
            int shift = c & 31;
            b = sum ^ Integer.rotateLeft(c, shift);
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateLeft(a, shift) == 31) {
                    b += a - b - c * ch;
                } else {
                    b = seed ^ a;
                }
            }
            cur.append(ch);
            // Tests bit 2 of (rotateLeft(c, 23) + b) ^ a; when it is clear, the piece built so
            // far, which already holds ch, is closed and a new one begun.
            if (((Integer.rotateLeft(c, 23) + b ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the last unfinished piece so no character is dropped; empty or null text yields an
        // empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans the first 32 elements, advancing the state once per element and comparing a derived
     * value with target. found is overwritten on each hit, so the last matching index is returned,
     * or -1 for no hit or a null array. The state at index i depends on every earlier element and
     * on target through the starting value.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int state = seed ^ target;
        int acc = 677554950;
        int bits = Integer.reverse(state) ^ 0x2862ab06;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            state ^= (acc | state) ^ acc & 0x30e;
            int t = bits - (Integer.rotateRight(state, acc & 31) - (Integer.reverse(state) ^ acc));
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateLeft(acc, t & 31);
            }
            int r = Integer.reverse(acc) ^ t;
            for (int k = 0; k < 1; k++) {
                t -= t ^ state;
                state -= (state | t) ^ state & 0x3d9 ^ (Integer.lowestOneBit(state) ^ state);
            }
            // Parses as r ^ (state - val); this is the only place the element enters the state.
            acc = r ^ state - val;
            bits = t - (seed + state) * 419;
            // No break follows a hit: scanning continues so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 29) ^ state ^ bits) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns mixed values sorted, not the input sorted: each element is first replaced by a value
     * derived from the running state, then the new array of min(length, 32) values is ordered. The
     * input array is not modified.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int c = 677554777;
        int b = Integer.reverseBytes(a) ^ 0x2862aa59;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            // An element enters only as the shift count values[i] & 31, so two inputs whose
            // elements agree in their low five bits at each position give the same output.
            int d = a ^ a >>> (values[i] & 31);
            if (Integer.rotateLeft(c, b & 31) == 19) {
                c = (Integer.bitCount(d) ^ b) - (c + d);
                d ^= ((seed | c) ^ c & 0x368) + (b >>> (c & 31));
            } else {
                c = ((seed | c) ^ c & 0x73) + (c ^ d);
            }
            a = d + (c + seed + Integer.rotateRight(d, seed & 31)) ^ c - seed;
            arr[i] = Integer.rotateLeft(c, 7) - b ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? arr[j] > arr[best] : arr[j] < arr[best];
                if (cond) best = j;
            }
            int t = arr[i];
            arr[i] = arr[best];
            arr[best] = t;
        }
        return arr;
    }

    /**
     * Folds the first 32 longs, read from the 32nd back to the first, into one packed long. Each
     * long is reduced to an int before mixing, then a, b and c carry the state from one element to
     * the next.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int c = 677555488;
        int b = Integer.reverseBytes(a) ^ 0x2862ad20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the long to 32 bits by xoring its halves: 0x0000000100000002 gives 2 ^ 1 = 3.
            int x = (int) (v ^ v >>> 32);
            int d = c - (a * x + (a - x));
            int e = b + (b + seed) * 669;
            // Parses as (seed * e) & 3, giving 0 to 3; when it is 3 none of the branches below
            // changes d or a.
            int mode = seed * e & 3;
            if (mode == 0) {
                d ^= (Integer.bitCount(x) ^ d) - Integer.rotateRight(d, a & 31);
            } else if (mode == 1) {
                d += (e + e) * 737 + (e + d);
            } else if (mode == 2) {
                d += e * e + (a + a) * 641;
            } else if (mode != 3) {
                a ^= e * a;
            }
            b = d ^ d;
            c = seed ^ a;
            a = Integer.reverse(a) ^ b;
        }
        // Parses as ((long) X << 32) ^ (c & 0xffffffffL): the int X lands in the high 32 bits and
        // c, read as unsigned, in the low 32. Example: X = 1 and c = -1 give 0x00000001FFFFFFFF.
        // The cast happens before the shift, so the shift works on a long.
        return (long) (Integer.rotateLeft(c, 3) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Produces one output per element of the first 32. a, b and c carry over between elements, so
     * out[i] depends on values[0] through values[i], and the same value at another position gives
     * a different output.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int c = 677555140;
        int b = Integer.bitCount(a) ^ 0x2862abc4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as ((seed + b) * 205) & 3; modes 2 and 3 both take the last branch.
            int mode = (seed + b) * 205 & 3;
            if (mode == 0) {
                a = (a ^ Integer.lowestOneBit(b)) + (b + b) * 367;
            } else if (mode == 1) {
                b ^= (b << (c & 31)) + (c + v);
            } else {
                a = (b >> (a & 31)) - c * v;
            }
            int d = (c ^ (a >> (a & 31)) + (seed ^ a)) - (b - b);
            a ^= b + b;
            // Four passes; b * d may overflow and wrap silently, which can change which branch a
            // pass takes.
            for (int k = 0; k < 4; k++) {
                if (b * d < 23) {
                    b = a - d;
                } else {
                    int t = a + a;
                    d -= t * 609 - t;
                }
            }
            c = d ^ a - d;
            b = (b ^ c) + (c - v);
            // Output uses the same mixing shape as the packed longs' high half, kept here as an
            // int.
            out[i] = Integer.rotateLeft(c, 25) + b ^ a;
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 cells per row. Each row uses its own length, so ragged rows
     * work, and null rows are skipped without touching the state. The state advances once per
     * visited cell and is packed like foldLongs.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int c = 677554671;
        int b = Integer.bitCount(a) ^ 0x2862a9ef;
        int xs = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < xs; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int ys = Math.min(row.length, 16);
            for (int j = 0; j < ys; j++) {
                int v = matrix[i][j];
                // Parses as ((a | a) ^ (a & 0x231)) & 3 and chooses one of four updates.
                int mode = ((a | a) ^ a & 0x231) & 3;
                if (mode == 0) {
                    a += (b ^ c) + (b ^ a);
                } else if (mode == 1) {
                    c -= (a + b) * 451;
                } else if (mode == 2) {
                    c += a - c;
                } else {
                    b ^= Integer.rotateLeft(b, c & 31) + (c + b);
                }
                // A plain left shift, not a rotation, so the bits shifted out of c are lost.
                int rot = c << (b & 31);
                a = rot - b - (Integer.lowestOneBit(a ^ b << (seed & 31)) ^ b);
                c = rot + (seed * rot - (a + rot) * 689);
            }
        }
        return (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Counts the first 64 chars, visited last to first, into four buckets. Each char adds (b & 3)
     * + 1, between 1 and 4, to one bucket, so the totals sum to between n and 4n. Empty or null
     * text returns four zeros.
     */
    public int[] countCharBuckets(String text) {
        int a = seed;
        int c = 677555116;
        int b = Integer.reverse(a) ^ 0x2862abac;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            // A char enters only through its count of set bits: 'a' (0x61) and 'b' (0x62) both
            // have three and affect the state alike.
            a += (b >> (b & 31)) - (Integer.bitCount(text.charAt(n - 1 - i)) ^ c);
            c += ((a | a) ^ a & 0x2ae) + (a - seed);
            if ((Integer.reverse(b) ^ a) > c) {
                b -= seed ^ b;
                a = (c | seed) ^ c & 0x370;
            } else {
                c ^= a >>> (c & 31);
            }
            b += ((seed | c) ^ c & 0x3a7) + (c - c);
            // Clearing the sign bit keeps the remainder non-negative: a value of -5 becomes
            // 2147483643, and % 4 gives bucket 3.
            counts[((Integer.rotateLeft(c, 14) ^ a ^ b) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * counts above 64 give 64. The state starts from seed ^ count, so the list for count 3 need
     * not be a prefix of the list for count 4.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int c = 677554981;
        int b = Integer.bitCount(a) ^ 0x2862ab25;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = c - (c * a - (b + i));
            int e;
            if (seed + d != 0) {
                e = d + (Integer.highestOneBit(b) ^ b);
            } else {
                e = d ^ ((b | a) ^ b & 0x114);
            }
            c = e + ((e | b) ^ e & 0x296) ^ b << (a & 31);
            // Same packing as foldLongs: high half from the mixed value, low half from c as
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 10) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups the first 32 values, taken last to first, into buckets 0 to 14. The TreeMap returns
     * keys in ascending order, and only buckets that received a value appear. Each list stores v ^
     * b, not v itself, in processing order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int c = 677555119;
        int b = Integer.bitCount(seed) ^ 0x2862abaf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            // b changes before its use below, so the same value at different positions is masked
            // differently.
            b ^= b + c;
            int shift = b & 31;
            int rot = Integer.rotateLeft(c, shift);
            int d = c + v + ((rot >>> shift) - (rot ^ b));
            for (int k = 0; k < 2; k++) {
                if (d - seed >= rot) {
                    d = d * rot - ((b | v) ^ b & 0x2ac);
                } else {
                    rot += (rot | rot) ^ rot & 0x4f;
                }
            }
            c = d ^ Integer.rotateRight(rot, shift);
            // The sign bit is cleared first so % 15 yields 0 to 14.
            int bucket = ((Integer.rotateLeft(c, 10) ^ rot ^ b) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Counts string occurrences under keys made of the trimmed item plus a hex suffix of 0 to 31
     * from the state. Because the suffix changes per position, equal items can land under
     * different keys; e.g. " x " with suffix value 26 becomes "x1a". A null item counts as "" plus
     * its suffix. The LinkedHashMap keeps first-seen key order, and the counts sum to n.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int a = seed;
        int c = 677554673;
        int b = Integer.reverseBytes(a) ^ 0x2862a9f1;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The item hash enters only as the rotation amount h & 31.
            int h = s == null ? 0 : s.hashCode();
            int d = a - ((a + b) * 719 + Integer.rotateLeft(a, a & 31));
            c = (c ^ c + c + (b - c)) * seed - Integer.rotateLeft(d, h & 31);
            Integer.rotateRight(d, d & 31);
            for (int k = 0; k < 2; k++) {
                c = d + b + (b ^ b);
            }
            a = b - b - (d - b);
            String item = items[i];
            // toHexString of a value in 0 to 31 gives "0" to "1f", one or two lowercase digits.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(c, 27) + b ^ a) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived value equals target, or
     * -1. The state starts from seed ^ target and each element changes it, so a hit depends on the
     * elements before it.
     */
    public int findTargetIndex(int[] arr, int target) {
        int a = seed ^ target;
        int acc = 677555508;
        int bits = Integer.reverse(a) ^ 0x2862ad34;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int shift = val & 31;
            int d = a ^ Integer.rotateRight(a, shift) - (Integer.reverseBytes(a) ^ a);
            // The two low bits of the rotated value pick the case; default handles 3.
            switch (Integer.rotateLeft(d, shift) & 3) {
            case 0:
                d ^= bits + val;
                break;
            case 1:
                bits += d * val;
                break;
            case 2:
                acc -= acc >>> shift;
                break;
            default:
                d += (bits >>> (bits & 31)) - (bits + d) * 531;
            }
            a = d ^ d + acc - (bits - val);
            bits += (a ^ acc) + (seed + bits) * 885;
            // Matches do not stop the loop; a later hit overwrites found.
            if ((Integer.rotateLeft(acc, 23) ^ a ^ bits) == target) found = i;
        }
        return found;
    }

    /**
     * Maps each of the first 32 values to one output, with the state carried so each output also
     * depends on earlier values.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int k = 677554728;
        int bits = Integer.reverseBytes(a) ^ 0x2862aa28;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int d = k ^ ((k | bits) ^ k & 0x17);
            // Parses as (bits - a) & 3; default covers 3.
            switch (bits - a & 3) {
            case 0:
                d ^= Integer.rotateRight(a, d & 31);
                break;
            case 1:
                d ^= ((bits | d) ^ bits & 0x2ea) - (Integer.bitCount(seed) ^ bits);
                break;
            case 2:
                a ^= a - a;
                break;
            default:
                bits ^= Integer.highestOneBit(d);
            }
            int e = bits + (bits - seed);
            k = d + ((seed + e) * 679 ^ Integer.rotateLeft(e, d & 31));
            a ^= val + e;
            bits = e ^ seed * e;
            // Parses as (rotateLeft(k, 28) - bits) ^ a.
            out[i] = Integer.rotateLeft(k, 28) - bits ^ a;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, with the salt argument combined into the
     * starting state. Texts sharing their first 64 chars hash alike, and empty text returns a
     * value fixed by salt and seed alone.
     */
    public int hashText(String text, int salt) {
        int a = salt ^ seed;
        int c = 677554899;
        int b = Integer.reverse(a) ^ 0x2862aad3;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            b += a & 0xed ^ (seed | a);
            // The char enters only as the shift count ch & 31, so chars that agree in their low
            // five bits affect the state alike.
            int d = b << (ch & 31);
            c = Integer.reverseBytes(c) ^ b;
            a = d + ((d ^ seed) - c * b) - Integer.rotateLeft(c, seed & 31);
            // k runs 4, 3, 2, 1; a * k makes each pass fold a in with a different weight.
            for (int k = 4; k > 0; k--) {
                c = c ^ b - c - (b ^ c) ^ a * k;
            }
            for (int k = 0; k < 2; k++) {
                c -= b - seed;
                a += b - k;
            }
        }
        return Integer.rotateLeft(c, 3) - b ^ a;
    }

    /**
     * Scrambles each of the first 32 values into one output, carrying a, b and c across elements
     * so each output also depends on earlier inputs.
     */
    public int[] scrambleInts(int[] values) {
        int a = seed;
        int c = 677555177;
        int b = Integer.reverseBytes(a) ^ 0x2862abe9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The element enters here bit-reversed and again below when a is updated.
            c = (c - ((seed + c) * 873 + (Integer.reverseBytes(b) ^ b)) ^ Integer.reverse(v))
                    - ((b + b) * 343 + Integer.rotateLeft(a, a & 31));
            int d = a ^ ((c | c) ^ c & 0x27);
            // Rotates c by its own low five bits and keeps two bits; modes 2 and 3 share the last
            // branch.
            int mode = Integer.rotateLeft(c, c & 31) & 3;
            if (mode == 0) {
                d -= (c + b) * 575;
            } else if (mode == 1) {
                d += b - c;
            } else {
                b -= ((c | v) ^ c & 0x313) + c * d;
            }
            for (int j = 0; j < 4; j++) {
                d = (d - ((c | d) ^ c & 0xe7 ^ (d ^ d))) * c ^ b + b;
            }
            a = d - (v + d + (d ^ b));
            out[i] = Integer.rotateLeft(c, 11) - b ^ a;
        }
        return out;
    }

    /**
     * Digests the first 64 chars, read last to first, starting from salt ^ seed; chars past index
     * 63 have no effect.
     */
    public int digestText(String text, int salt) {
        int a = salt ^ seed;
        int c = 677555273;
        int b = Integer.bitCount(a) ^ 0x2862ac49;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = a ^ a + ch;
            // The product may wrap, so the branch depends on the 32-bit result, not the true
            // product.
            if (d * c < 1) {
                b = c + d;
            } else {
                c = (Integer.reverseBytes(c) ^ b) + (b + 1);
            }
            int e = ((d | d) ^ d & 0x1b5) + Integer.rotateLeft(b, c & 31);
            int f = Integer.reverseBytes(d) ^ c ^ e * c ^ c;
            c = f - ((e << (seed & 31)) - d * f);
            b = e - (Integer.lowestOneBit(ch) ^ e);
            int g = d ^ Integer.reverseBytes(b);
            a = g - (g + c ^ ((c | b) ^ c & 0x1e0));
        }
        return Integer.rotateLeft(c, 27) - b ^ a;
    }

    /**
     * Walks up to 16 rows, each row from its last visited cell back to its first, skipping null
     * rows and allowing ragged rows. The state advances once per visited cell and is packed into a
     * long like foldLongs.
     */
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int c = 677555222;
        int b = Integer.bitCount(a) ^ 0x2862ac16;
        int xs = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < xs; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int ys = Math.min(row.length, 16);
            for (int j = 0; j < ys; j++) {
                int v = matrix[i][ys - 1 - j];
                int d = a ^ (seed + c) * 805;
                int e = b + b + (b - b);
                a = d + c ^ Integer.rotateRight(c, e & 31);
                b = (Integer.highestOneBit(e) ^ c) + e;
                for (int k = 0; k < 4; k++) {
                    // Compares the wrapped product with the pass counter 0 to 3.
                    if ((b + seed) * 335 == k) {
                        a -= Integer.highestOneBit(a) ^ a;
                    } else {
                        c += (seed + a) * 641 - (Integer.highestOneBit(b) ^ c);
                    }
                }
                c -= c >>> (seed & 31);
            }
        }
        // High half holds rotateLeft(c, 13) ^ a ^ b; low half holds c as unsigned.
        return (long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes the first 64 chars, read last to first, from a start of salt ^ seed, with two fixed
     * inner loops per char.
     */
    public int mixString(String text, int salt) {
        int a = salt ^ seed;
        int c = 677554828;
        int b = Integer.reverse(a) ^ 0x2862aa8c;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int k = 3; k > 0; k--) {
                b += b ^ c ^ (c + a) * 615;
                a = a ^ c ^ (b ^ b);
            }
            for (int k = 2; k >= 0; k--) {
                // c is rebuilt from a and ch on each of the three passes, so only the last pass's
                // value is kept.
                c = a - ch;
                b ^= (b + k) * 3;
            }
            a += ((b | a) ^ b & 0x7c) - Integer.rotateRight(b, a & 31);
            int d = b - (a - c);
            int e = c + (c + d + (c >> (c & 31)));
            b = d + (a * e + (d << (d & 31)));
            c = e - (Integer.highestOneBit(a) ^ a);
        }
        return Integer.rotateLeft(c, 6) + b ^ a;
    }

    /**
     * left and right enter only as left ^ right, so mixPair(x, y) equals mixPair(y, x), and pairs
     * with the same xor, such as (1, 2) and (0, 3), give the same result.
     */
    public int mixPair(int left, int right) {
        int a = left ^ right ^ seed;
        int c = 677555443;
        // The shift binds tighter than ^, so the last term is ((a + C) * 629) ^ (C >> (a & 31))
        // with C the constant.
        int b = Integer.reverseBytes(a) ^ 0x2862acf3 ^ ((a + 677555443) * 629 ^ 677555443 >> (a & 31));
        for (int i = 4; i > 0; i--) {
            int d = b + b;
            c ^= d ^ ((a | seed) ^ a & 0x38f);
            a ^= a + i;
        }
        return a + ((c | seed) ^ c & 0x206) ^ Integer.rotateLeft(c, 4) - (b ^ (c ^ seed));
    }

    /**
     * Maps each of the first 64 chars, in order, to one output char, so the output length is
     * min(length, 64) and null gives "".
     */
    public String encodeToPrintable(String text) {
        int a = seed;
        int c = 677555420;
        int b = Integer.reverse(a) ^ 0x2862acdc;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // The char enters as an offset from c; the rest of the step depends on it only through
            // d and e.
            int d = c - text.charAt(i);
            int e = a + d;
            parts[0] = b ^ e;
            parts[1] = Integer.rotateLeft(b, seed & 31);
            for (int k = 0; k < 2; k++) {
                b -= (parts[k] + e) * 741 ^ (b + e) * 245;
            }
            b -= d;
            a = e - b * e;
            c -= c >>> (c & 31);
            // printable range 32..95
            out.append((char) (((Integer.rotateLeft(c, 11) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts the first 64 chars, read last to first, into eleven buckets; each char adds 1 to 4 to
     * one bucket.
     */
    public int[] countStringBuckets(String text) {
        int a = seed;
        int c = 677555025;
        int b = Integer.bitCount(a) ^ 0x2862ab51;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                c -= (a | ch) ^ a & 0x1c2;
                b ^= a * k;
            }
            // The three terms are taken in order, each pass applying one of them to a.
            int[] mix = new int[] { (a + ch) * 559, b + a, b ^ c };
            for (int k = 0; k < 3; k++) {
                a -= mix[k] + a - (b - seed);
            }
            c += a - ch ^ (Integer.bitCount(c) ^ b);
            a -= b >> (c & 31);
            b = b - (c * c + (a + a)) - (seed + c) * 975;
            // Clearing the sign bit keeps % 11 within 0 to 10.
            counts[((Integer.rotateLeft(c, 22) + b ^ a) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts the first 64 chars in forward order into eight buckets, each char adding 1 to 4.
     */
    public int[] countCharBucketsEight(String text) {
        int a = seed;
        int c = 677554632;
        int b = Integer.reverseBytes(a) ^ 0x2862a9c8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            b -= seed + b;
            for (int k = 0; k < 4; k++) {
                // c * b wraps on overflow; the comparison uses the wrapped value.
                if (c * b <= c) {
                    a ^= a ^ a;
                } else {
                    b += a - c;
                }
            }
            c ^= Integer.rotateRight(c, ch & 31);
            a = a ^ ch ^ Integer.rotateRight(a, a & 31);
            counts[((Integer.rotateLeft(c, 25) + b ^ a) & 0x7fffffff) % 8] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes a single int with seed in a fixed number of steps, with no loop over input.
     */
    public int mixValue(int value) {
        int a = value ^ seed;
        int b = 0x2862a9ba ^ Integer.reverse(a);
        int c = (b | b) ^ b & 0x334;
        int d = a + ((seed | b) ^ b & 0x43);
        for (int i = 0; i < 2; i++) {
            c -= b - c ^ (seed ^ b);
        }
        return d ^ Integer.rotateLeft(c, 22) - (b + ((d | c) ^ d & 0x306 ^ b * d));
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces that join back to that prefix. A
     * piece ends after a char when bit 0 of the mixed value is clear, so a piece holds at least
     * one char.
     */
    public List<String> splitStringList(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2862aa9d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d;
            // Compares a wrapped product with 17 to choose how d is built.
            if ((677554845 + b) * 125 != 17) {
                d = b + (a >>> (a & 31));
                a += (d | ch) ^ d & 0x32;
            } else {
                d = b ^ (seed ^ b);
            }
            b = d ^ 0x2862a894;
            a = (a ^ seed) * ch;
            cur.append(ch);
            if (((Integer.rotateLeft(677554845, 12) + b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The last unfinished piece is kept; null or empty text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks up to 16 rows, each from its last visited cell back, skipping null rows; the high half
     * of the result comes from c and a after the walk.
     */
    public long hashMatrixWide(int[][] matrix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2862abc5;
        int xs = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < xs; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int ys = Math.min(row.length, 16);
            for (int j = 0; j < ys; j++) {
                int v = matrix[i][ys - 1 - j];
                int d = a ^ (Integer.bitCount(seed) ^ a);
                for (int k = 0; k < 3; k++) {
                    // The product with the constant wraps, and the comparison uses the 32-bit
                    // result against the pass counter.
                    if (d * 677555141 < k) {
                        d -= Integer.rotateLeft(677555141, seed & 31);
                    } else {
                        c = d + d - (Integer.lowestOneBit(c) ^ d);
                    }
                }
                c += 677555141 * c;
                int e = Integer.lowestOneBit(seed) ^ 0x2862abc5;
                a = d << (seed & 31) ^ e;
            }
        }
        return (long) (Integer.rotateLeft(677555141, 30) + c ^ a) << 32 ^ 677555141 & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order, renaming its
     * key to prefix + key + a hex suffix from the state. String.valueOf turns a null key or value
     * into "null". If two entries yield the same new key, put keeps the later value. A null map
     * gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int c = 677554842;
        int b = Integer.bitCount(a) ^ 0x2862aa9a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Four passes advance a before the suffix is computed, so every entry moves the state
            // even if its key repeats.
            for (int i = 0; i < 4; i++) {
                a = a - (Integer.rotateLeft(c, seed & 31) ^ (a + b) * 95) ^ Integer.lowestOneBit(seed);
            }
            b ^= (c | c) ^ c & 0x1ca;
            int d = a ^ (b >> (seed & 31)) + (b >>> (seed & 31));
            for (int i = 0; i < 2; i++) {
                d -= d + d;
                c -= b - seed + (Integer.highestOneBit(d) ^ c);
            }
            a = d ^ Integer.reverse(c);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 31) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes into an output of the same length, starting from seedParam ^
     * seed. The state carries over between bytes, and only the low eight bits of the final mix are
     * kept in each byte.
     */
    public byte[] scrambleBytes(byte[] data, int seedParam) {
        int a = seedParam ^ seed;
        int c = 677555177;
        int b = Integer.bitCount(a) ^ 0x2862abe9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bval = data[i];
            int t1 = c ^ (b ^ seed);
            int t2 = a ^ (a ^ bval);
            Integer.rotateRight(t1, seed & 31);
            for (int k = 0; k < 3; k++) {
                t1 ^= b >> (t1 & 31);
            }
            // bval is a signed byte, but & 31 still yields a shift of 0 to 31.
            b += Integer.rotateLeft(b, bval & 31);
            for (int k = 0; k < 4; k++) {
                t1 = (t2 + t2) * 377 - (b << (seed & 31));
                t2 = (t2 + t1) * 709 ^ (Integer.highestOneBit(t1) ^ t1);
            }
            a = t2 ^ t2 * b;
            c = t1 >>> (b & 31) ^ t1 * t1;
            out[i] = (byte) (Integer.rotateLeft(c, 11) + b ^ a);
        }
        return out;
    }

    /**
     * Mixes one value with seed in a fixed number of steps; value enters at the start and again in
     * the final rotation.
     */
    public int mixSingle(int value) {
        int a = Integer.bitCount(seed ^ value) ^ 0x2862ab9f;
        int b = 0x2862ab9f ^ value ^ 677555103 + a;
        int c = 677555103 - (seed * 677555103 - (b + 677555103));
        int d = c + ((c | c) ^ c & 0x20d);
        for (int i = 0; i < 2; i++) {
            if (((b | i) ^ b & 0x366) <= b) {
                a = b << (b & 31);
            } else {
                a += (b + a) * 509;
            }
        }
        return Integer.rotateLeft(d ^ (d + value) * 201 + value * a, 25) ^ b ^ a;
    }

    /**
     * Mixes a pair, then takes the greatest common divisor of two derived positive longs and xors
     * it with a last mix.
     */
    public long mixLongPair(int left, int right) {
        int a = left ^ right ^ seed;
        int c = 677554903;
        int b = Integer.reverseBytes(a) ^ 0x2862aad7;
        // Rotates the constant by a & 31 and keeps two bits; mode 0 takes the outer else, 1 the
        // first inner branch, and 2 or 3 the second.
        int mode = Integer.rotateRight(677554903, a & 31) & 3;
        if (mode != 0) {
            if (mode == 1) {
                a += (b + seed) * 771 - ((seed | a) ^ a & 0x3e);
            } else {
                c -= b ^ b ^ (Integer.bitCount(a) ^ 0x2862aad7);
            }
        } else {
            c = 0x2862aad7 ^ a;
            c -= b ^ left;
        }
        int d = a ^ ((b | left) ^ b & 0x2e6 ^ (a ^ a));
        int e = b + Integer.rotateLeft(d, c & 31);
        int f = e + left;
        // Casting to long before abs keeps Integer.MIN_VALUE positive: its abs is 2147483648.
        // Adding a byte 0 to 255 and 1 keeps x and y at least 1.
        long x = Math.abs((long) left) + (d & 0xff) + 1L;
        long y = Math.abs((long) right) + (f & 0xff) + 1L;
        // greatest common divisor of x and y
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative value also
        // flips the high 32 bits of the gcd.
        return x ^ (d ^ Integer.rotateLeft(f, 6) - e);
    }

    /**
     * Splits the first 64 chars, in forward order, closing a piece when bit 0 of the mix is clear;
     * the pieces join back to that prefix.
     */
    public String[] splitEncoded(String text) {
        int a = seed;
        int c = 677555356;
        int b = Integer.reverse(a) ^ 0x2862ac9c;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = b - ((c + ch) * 261 - (c + b) * 749);
            int mixed = (a + ch) * 953;
            // Parses as ((seed | a) ^ (a & 0xc0)) & 3; default handles 3.
            switch (((seed | a) ^ a & 0xc0) & 3) {
            case 0:
                mixed -= (d + d) * 605;
                break;
            case 1:
                d = a ^ mixed;
                d += a >>> (a & 31);
                break;
            case 2:
                d += Integer.rotateLeft(mixed, d & 31);
                break;
            default:
                d -= mixed;
            }
            c = (mixed + mixed) * 613 + (a ^ ch);
            b = d + (d >> (d & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Re-keys entries like prefixKeys, but here the key's hashCode feeds the state, so the suffix
     * depends on the key and on the entries before it. Iteration order is kept, null map gives
     * empty, null prefix counts as "".
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> map, String prefix) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2862aa86;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            c = (c ^ (Integer.lowestOneBit(a) ^ 0x2862aa86)) - (677554822 + h) * 611;
            // Shifts the constant by a & 31 and compares it with 20 to pick how c is updated.
            if (677554822 << (a & 31) == 20) {
                Integer.rotateRight(c, seed & 31);
            } else {
                c = a & 0x1db ^ (a | 0x2862aa86) ^ c;
            }
            int rot = Integer.rotateLeft(677554822, 6);
            a = rot + (h + rot);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(677554822, 15) ^ a ^ c),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 values, in forward order, into buckets 0 to 7 kept in ascending key
     * order by the TreeMap. Each list stores val ^ b in processing order.
     */
    public Map<Integer, List<Integer>> groupIntsMod8(int[] values) {
        int a = seed;
        int c = 677555091;
        int b = Integer.reverse(a) ^ 0x2862ab93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int d = c - (((a | c) ^ a & 0x144) + (a + a) * 829);
            b ^= (b | b) ^ b & 0x323 ^ ((a | b) ^ a & 0x1df);
            for (int k = 2; k > 0; k--) {
                if (b - k <= 18) {
                    a += Integer.rotateRight(d, seed & 31) - (Integer.bitCount(val) ^ b);
                } else {
                    b += a + b;
                }
            }
            // Parses as (a + d) & 3, so m is 0 to 3.
            int m = a + d & 3;
            if (m == 0) {
                d += d >>> (d & 31) ^ (a ^ d);
            } else if (m == 1) {
                b -= (a + val) * 467 ^ (d ^ b);
            } else if (m == 2) {
                b ^= Integer.reverse(a) ^ a;
            } else if (m == 3) {
                a ^= Integer.rotateLeft(a, seed & 31) ^ b >>> (val & 31);
            } else {
                d = seed + b - Integer.rotateRight(d, d & 31);
            }
            a ^= b >>> (seed & 31) ^ (a + val) * 219;
            c = d - Integer.rotateRight(a, val & 31);
            // Clearing the sign bit keeps % 8 within 0 to 7.
            int bucket = ((Integer.rotateLeft(c, 14) ^ a ^ b) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); out.put(bucket, list); }
            list.add(val ^ b);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; the
     * state starts from seed ^ target.
     */
    public int locateIndex(int[] arr, int target) {
        int a = seed ^ target;
        int acc = 677554741;
        int bits = Integer.reverse(a) ^ 0x2862aa35;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int d = acc + (acc - a);
            acc = d + (Integer.reverseBytes(seed) ^ a ^ (d ^ bits));
            // The shift applies first, then & 3 keeps two bits; default covers 3.
            switch (acc >>> (bits & 31) & 3) {
            case 0:
                acc ^= (seed + bits) * 391 ^ (acc + bits) * 275;
                break;
            case 1:
                a += Integer.rotateLeft(a, a & 31);
                break;
            case 2:
                bits ^= Integer.rotateRight(acc, a & 31) + Integer.rotateLeft(bits, acc & 31);
                break;
            default:
                bits ^= ((acc | a) ^ acc & 0x253) + (acc >> (val & 31));
                break;
            }
            bits = (acc << (bits & 31)) + (val ^ a);
            a += bits * acc - (acc ^ bits);
            if ((Integer.rotateLeft(acc, 31) + bits ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Builds a running total of packed longs: out[i] is the sum of the first i + 1 packed values.
     * Packed values 5 and 7 give [5, 12]. Long addition wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int c = 677554579;
        int b = Integer.reverse(a) ^ 0x2862a993;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int d = (a | b) ^ b & 0x1a0 ^ (b + c) * 399;
            c += c << (d & 31);
            for (int k = 4; k > 0; k--) {
                if (b - seed <= k) {
                    c -= (d >> (c & 31)) + (Integer.bitCount(c) ^ b);
                } else {
                    b = seed * d + (c ^ k);
                }
            }
            b ^= ((d | seed) ^ d & 0x110) + ((seed | d) ^ d & 0x63);
            int t = (d >> (b & 31)) + Integer.rotateLeft(c, c & 31);
            a = t & 0x2f1 ^ (t | val);
            Integer.rotateLeft(b, val & 31);
            Integer.rotateRight(b, a & 31);
            for (int k = 0; k < 3; k++) {
                a ^= c + a;
            }
            running += (long) (Integer.rotateLeft(c, 7) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Replaces each of the first 32 values with a mixed value and sorts those, like sortInts, but
     * with insertion sort. The input array is left unchanged.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int a = seed;
        int c = 677554642;
        int b = Integer.reverse(a) ^ 0x2862a9d2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            a += c + val;
            b -= b * a - (c - c);
            int d = (a ^ b) - (c ^ Integer.highestOneBit(val));
            for (int k = 0; k < 3; k++) {
                if (a >>> (d & 31) > d) {
                    d += (seed + b) * 853;
                } else {
                    b += Integer.rotateRight(a, a & 31) + ((a | k) ^ a & 0x12a);
                }
            }
            Integer.highestOneBit(seed);
            for (int k = 2; k > 0; k--) {
                c = Integer.rotateRight(a, k & 31) - (b + b) * 515;
            }
            arr[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison stops at equal values, which keeps the sort stable.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) { arr[j + 1] = arr[j]; j--; }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Passes x through a new MixHasher before mixing it with seed; one MixHasher is created per
     * call.
     */
    public int mixWithSeeder(int x) {
        x = new MixHasher().mixInt(x);
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x2862ad29;
        int c = (677555497 + (b >> (b & 31) ^ (a ^ b))) * x + (a + b);
        int d = b + (Integer.lowestOneBit(b) ^ a ^ a - x);
        for (int i = 0; i < 4; i++) {
            d += c * x;
            c = (c ^ Integer.lowestOneBit(a)) - (Integer.lowestOneBit(d) ^ d);
        }
        for (int i = 3; i > 0; i--) {
            a = a - (Integer.highestOneBit(a) ^ a) ^ ((d | c) ^ d & 0x105) + (c ^ i);
        }
        return Integer.rotateLeft(c, 18) ^ a + (seed ^ c ^ c * seed) ^ d;
    }

    /**
     * Splits the first 64 chars in forward order, closing a piece when the two low bits of the mix
     * are both clear. The pieces join back to that prefix.
     */
    public List<String> splitByHash(String text) {
        int a = seed;
        Integer.bitCount(a);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int c = 677554555;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.reverse(ch);
            for (int k = 0; k < 2; k++) {
                c += Integer.reverse(k) ^ c;
            }
            int d = c * c;
            a += Integer.reverseBytes(ch) ^ d ^ (a ^ c);
            // Runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                int t = a - (((c | c) ^ c & 0x289) + (d + a) * 299);
                a = t ^ Integer.rotateLeft(t, k & 31) + Integer.rotateRight(c, d & 31);
            }
            int e = d ^ (c ^ ch) + (Integer.reverseBytes(c) ^ a);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 17) + e ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups the first 32 values, taken last to first, into keys 0 to 13. Unlike the TreeMap
     * versions, the LinkedHashMap lists keys in the order they are first hit. Lists store val ^ b.
     */
    public Map<Integer, List<Integer>> groupIntsMod14(int[] values) {
        int a = seed;
        int c = 677555502;
        int b = Integer.reverseBytes(a) ^ 0x2862ad2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            int d = c + (((seed | b) ^ b & 0x21a) - (c + val));
            for (int k = 0; k < 4; k++) {
                a = (a ^ d >>> (val & 31)) - (b - seed);
            }
            for (int k = 0; k < 4; k++) {
                a ^= seed + a;
            }
            b += d ^ b;
            c = d ^ ((a | val) ^ a & 0x36e);
            // Clearing the sign bit keeps % 14 within 0 to 13.
            int key = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7fffffff) % 14;
            List<Integer> list = out.get(key);
            if (list == null) { list = new ArrayList<Integer>(); out.put(key, list); }
            list.add(val ^ b);
        }
        return out;
    }

    /**
     * Re-keys entries with a suffix mixed from the key's hashCode and the running state. Iteration
     * order is kept, null map gives empty, null prefix counts as "", and String.valueOf writes
     * null keys or values as "null".
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> map, String prefix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2862aac5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = a - (Integer.highestOneBit(h) ^ 0x2862aac5);
            int shift = c & 31;
            int f = d - (((d | c) ^ d & 0x336) - (677554885 >>> shift));
            Integer.rotateRight(c, shift);
            for (int i = 0; i < 3; i++) {
                c ^= Integer.highestOneBit(seed) ^ 0x2862aac5;
            }
            a = f ^ (Integer.lowestOneBit(h) ^ f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(677554885, 29) + c ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from a state that starts at seed ^ count; a
     * negative count gives an empty list.
     */
    public List<Long> generateLongSequence(int count) {
        int a = seed ^ count;
        int c = 677554909;
        int b = Integer.bitCount(a) ^ 0x2862aadd;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = c + (c ^ c) ^ a * a;
            // Rotates d by the index and compares it with the index, so the branch taken differs
            // from position to position.
            if (Integer.rotateRight(d, i & 31) <= i) {
                d -= (seed + b) * 553;
                b -= d * d;
            } else {
                a -= Integer.rotateRight(d, a & 31) - Integer.rotateLeft(d, seed & 31);
            }
            c = d ^ ((b | a) ^ b & 0x3c0 ^ d << (d & 31));
            b ^= (b | b) ^ b & 0x2bb;
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 10) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor (m between 1 and 128) divided by (|b| + 1).
     * Both factor and divisor are positive, so a nonzero finite value keeps its sign, zero stays
     * zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int c = 677555307;
        int b = Integer.bitCount(seed) ^ 0x2862ac6b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) they are all zero, so bv is 0.
            int bv = (int) Double.doubleToLongBits(values[i]);
            int d = Integer.rotateLeft(c, seed & 31) - (seed + c) * 577;
            int e = b + (((b | c) ^ b & 0x312) - (b + d)) - ((d | bv) ^ d & 0x3bd);
            c -= Integer.rotateLeft(d, d & 31);
            if (e - seed <= d) {
                d -= d * bv + Integer.rotateRight(c, bv & 31);
                e += Integer.rotateRight(e, c & 31);
            } else {
                c += (e | e) ^ e & 0x2a ^ (Integer.lowestOneBit(seed) ^ d);
            }
            b = e * d;
            // Converting b to double before abs keeps Integer.MIN_VALUE positive. Example: a mask
            // of 0 and b = 0 give values[i] * 1.0 / 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(c, 18) + b ^ d) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Runs one round per char of the first 64, starting from salt ^ seed, and returns the final
     * mix.
     */
    public int foldText(String text, int salt) {
        int a = salt ^ seed;
        int c = 677555178;
        int b = Integer.reverseBytes(a) ^ 0x2862abea;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int d = c ^ seed;
            a ^= (a + b) * 433;
            b -= Integer.rotateRight(d, d & 31);
            c = d + ((d ^ d) + (d >>> (seed & 31)));
            for (int k = 0; k < 4; k++) {
                a -= Integer.reverse(c) ^ c;
            }
        }
        return Integer.rotateLeft(c, 4) + b ^ a;
    }

    /**
     * Splits the first 64 chars in forward order, closing a piece when bit 2 of the mix is clear;
     * the pieces join back to that prefix.
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        int c = 677555077;
        int b = Integer.reverse(a) ^ 0x2862ab85;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                // The ternary picks the amount a is reduced by, comparing seed ^ a with c.
                a -= (seed ^ a) > c ? c ^ a : (Integer.bitCount(b) ^ a) - (c - c);
            }
            for (int k = 0; k >= 0; k--) {
                c -= b * k ^ ((c | k) ^ c & 0x3a7);
            }
            a = Integer.rotateRight(c, seed & 31);
            b ^= (Integer.highestOneBit(seed) ^ c) - Integer.rotateRight(b, a & 31);
            c = ((c + (b ^ c) | a) ^ a & 0x2e0) + Integer.rotateLeft(a, b & 31);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 8) - b ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes the first 64 chars in forward order from a start of salt ^ seed.
     */
    public int mixText(String text, int salt) {
        int a = salt ^ seed;
        int c = 677555211;
        int b = Integer.reverseBytes(a) ^ 0x2862ac0b;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                // c * c wraps, so the branch depends on the 32-bit square compared with b.
                if (c * c < b) {
                    c ^= (b | ch) ^ b & 0x13a ^ ((b | a) ^ b & 5);
                } else {
                    c = Integer.rotateRight(c, b & 31) ^ (c + k) * 243;
                }
            }
            int d = b ^ (ch ^ b ^ (Integer.reverse(seed) ^ c));
            a = a + d + seed * c;
            c -= (d + d) * 17;
            b = d + (c - d - (a ^ a));
        }
        return Integer.rotateLeft(c, 18) ^ a ^ b;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int searchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int acc = 677554970;
        int bits = Integer.bitCount(a) ^ 0x2862ab1a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            a ^= (bits ^ seed) + (a - seed);
            for (int j = 0; j < 2; j++) {
                a -= seed + acc;
            }
            int k = bits - (acc ^ val);
            acc = (acc >> (val & 31)) + (acc + val) * 115;
            for (int j = 0; j < 1; j++) {
                // k sets the value of a, and a's own low bits set the rotation amount.
                a = Integer.rotateRight(k, a & 31);
                k -= seed ^ k;
            }
            bits = k + seed * k;
            if ((Integer.rotateLeft(acc, 20) ^ a ^ bits) == target) found = i;
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles: the factor is 1 to 128 and the
     * divisor |b| + 1, so signs, zeros and NaN are kept.
     */
    public double[] transformDoubles(double[] values) {
        int a = seed;
        int c = 677554720;
        int b = Integer.reverse(a) ^ 0x2862aa20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bv = (int) Double.doubleToLongBits(values[i]);
            // Parses as ((a + b) * 259) & 3; default covers 3.
            switch ((a + b) * 259 & 3) {
            case 0:
                a ^= (bv ^ a) - ((c | b) ^ c & 0x24d);
                break;
            case 1:
                b -= c - b;
                break;
            case 2:
                a += (bv + c) * 929 ^ Integer.rotateLeft(b, a & 31);
                break;
            default:
                c = b - b;
                break;
            }
            int[] d = new int[4];
            int e = a * c ^ (Integer.highestOneBit(c) ^ a);
            c -= e * c;
            int f = e - (c - seed);
            int g = c ^ f;
            a = f - (g - g);
            d[0] = a - b;
            d[1] = b - a;
            int shift = a & 31;
            d[2] = a >>> shift;
            d[3] = Integer.rotateRight(a, shift);
            // Folds the four derived words into c in order, so changing their order changes the
            // result.
            for (int k = 0; k < 4; k++) {
                c ^= d[k] + c;
            }
            out[i] = values[i] * (((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 chars in forward order into four buckets, each char adding 1 to 4.
     */
    public int[] countCharBucketsFour(String text) {
        int a = seed;
        int c = 677554889;
        int b = Integer.bitCount(a) ^ 0x2862aac9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d;
            if (Integer.rotateRight(c, c & 31) != a) {
                b -= (seed + c) * 733;
                d = Integer.rotateLeft(a, b & 31) - (a + b) * 639;
            } else {
                d = seed * a;
            }
            c -= d;
            for (int j = 0; j < 2; j++) {
                // The product may wrap; the comparison uses the 32-bit result.
                if ((c + c) * 631 <= 7) {
                    c ^= Integer.reverseBytes(c) ^ b;
                } else {
                    c += c * b ^ (b ^ b);
                }
            }
            int e = a - ((a << (ch & 31)) + (b - a));
            int f = seed + c;
            b = Integer.rotateLeft(b, b & 31) + f;
            a = e * c - (c + c) * 605;
            counts[((Integer.rotateLeft(c, 4) - b ^ a) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Re-keys entries in iteration order. The key's hashCode sets the shift that rebuilds c, so
     * the suffix depends on the key and on the earlier entries.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int a = seed; int b = Integer.reverseBytes(a) ^ 0x2862ab32; int c = 677554994;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = c + (c * a - (b + c));
            for (int i = 0; i < 1; i++) {
                a = a - (b - seed) ^ (d + b) * 829;
            }
            b -= (b | a) ^ b & 0x287;
            c = a >> (h & 31);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 12) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes, starting from seedParam ^ seed. Each byte is sign-extended,
     * but & 31 still gives a rotation of 0 to 31; only the low eight bits of the final mix are
     * stored.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int seedParam) {
        int a = seedParam ^ seed;
        int c = 677554808;
        int b = Integer.bitCount(a) ^ 0x2862aa78;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int d = b + Integer.rotateRight(a, data[i] & 31);
            for (int k = 0; k < 3; k++) {
                if (a + a < 17) {
                    c += (c + c) * 363 ^ Integer.rotateLeft(a, a & 31);
                } else {
                    a += k;
                }
            }
            b = d - ((d | c) ^ d & 0x13b);
            int e = c + (Integer.rotateLeft(a, seed & 31) + (Integer.reverseBytes(seed) ^ a));
            c = e ^ a * a - (e >> (b & 31));
            for (int j = 2; j > 0; j--) {
                c += ((b | a) ^ b & 0x349) - (a - seed);
                b ^= a * j ^ (Integer.reverse(a) ^ b);
            }
            a = (seed + c) * 641;
            out[i] = (byte) (Integer.rotateLeft(c, 23) - b ^ a);
        }
        return out;
    }

    /**
     * Re-keys entries in iteration order with a suffix from the running state. Null keys and
     * values become "null", and a later entry with the same new key replaces an earlier one.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int a = seed; int b = Integer.bitCount(a) ^ 0x2862aa69; int c = 677554793;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int[] parts = new int[3];
            a ^= b >> (c & 31) ^ Integer.rotateLeft(a, seed & 31);
            int d = c ^ (c ^ a);
            parts[0] = d >>> (d & 31);
            int shift = b & 31;
            parts[1] = Integer.rotateRight(b, shift);
            parts[2] = (seed + a) * 927;
            // Applies the three parts in order; each pass rebuilds a from d and one part.
            for (int i = 0; i < 3; i++) {
                a = Integer.rotateLeft(d, shift) + (parts[i] ^ d);
            }
            c = d + ((a | a) ^ a & 0x3e1);
            switch (c - c & 3) {
            case 0:
                c ^= (c + c) * 33;
                break;
            case 1:
                c = a - c;
                break;
            default:
                a -= Integer.reverse(seed) ^ a;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 27) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts occurrences under the trimmed item plus a hex suffix of 0 to 31, like
     * countOccurrences. Here the item's hashCode also drives a branch and the value of c, so the
     * suffix depends on the item as well as its position. Null items count as "".
     */
    public Map<String, Integer> countOccurrencesMixed(String[] items) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2862ad4c;
        int c = 677555532;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            switch ((c ^ b) & 3) {
            case 0:
                c += Integer.reverse(b) ^ a;
                break;
            case 1:
                b = (c + c) * 171;
                break;
            default:
                a += c + c ^ b + c;
                break;
            }
            int d = c - (Integer.rotateRight(a, seed & 31) - (c - a));
            int e = d - (d << (d & 31));
            int f = e - (e - h);
            // Compares a mix of a and b with the item hash to choose how c is rebuilt.
            if (((a | b) ^ a & 0x133) >= h) {
                a += (a | a) ^ a & 0x277;
                c = f + a + (seed + b) * 965;
            } else {
                c = Integer.rotateRight(f, h & 31);
            }
            a -= seed ^ b;
            String item = items[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(c, 23) ^ a ^ b) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }
}
