/*
 * Derives scrambled numbers, buckets, histograms, sorted arrays, string pieces and renamed map
 * keys from the caller's input. It does this by threading the input through small integer states
 * built from rotations, bit reversals, shifts and multiplies. Each public method starts its own
 * local state from the public field seed, plus a second seed argument where one is given. So calls
 * share nothing except seed, and changing seed changes the state every method starts from. Input
 * is bounded before mixing: arrays to 32 elements, strings to 64 characters, matrices to 16 by 16
 * and counts to 0 through 64; a null array, string, matrix or map is handled like an empty one.
 */
package hashing12;

import app.hash125.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Working values live only in locals of a single call, so one instance serves any number of calls
 * and only seed carries between them.
 */
public final class MixHasher8 {
    /**
     * Read by every method at call time; it is public and mutable, so the same input gives
     * different output after it changes.
     */
    public int seed = 874307;
    public final long baseKey = 864575505L;

    /**
     * Walks the first 32 values from last to first and files v ^ t, not v, under a bin from 0 to
     * 4. The TreeMap lists bins in ascending key order and holds only bins that received a value,
     * so an empty or null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x338860f9;
        int u = 864575737;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int w = t ^ (Integer.rotateRight(s, s & 31) ^ (u - seed));
            // Runs exactly once; u is replaced by a value mixed from the old u, s and w.
            for (int x = 1; x > 0; x--) {
                int k0 = u + (seed + s) * 775;
                u = k0 ^ (Integer.reverse(k0) ^ w);
            }
            int r = s + (Integer.highestOneBit(seed) ^ s ^ Integer.rotateRight(s, v & 31));
            u = u + (u >> (seed & 31));
            t = w - (Integer.lowestOneBit(w) ^ w);
            s = r + ((r << (r & 31)) - (u + v));
            if (t >>> (seed & 31) != s) {
                s = (s - seed) + (s >>> (t & 31));
            } else {
                t = (u | s) ^ (u & 0x23d);
            }
            // Masking off the sign bit before % keeps the bin non-negative: a sum of -7 becomes
            // 2147483641, and 2147483641 % 5 is 1.
            int bin = ((Integer.rotateLeft(u, 3) + t ^ s) & 0x7fffffff) % 5;
            // Each bin's list is created on first use so later values landing in the same bin
            // append to it.
            List<Integer> lst = out.get(bin);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bin, lst);
            }
            // Values within a bin appear in processing order, which is reverse input order here.
            lst.add(v ^ t);
        }
        return out;
    }

    /**
     * Combines seed and seedParam into a, which stays fixed, then folds the first 64 characters
     * from last to first into b and c. The result is a ^ (rotateLeft(c, 26) + b), so null or empty
     * text still yields a value set by seed and seedParam.
     */
    public int hashStringWithSeed(String text, int seedParam) {
        int a = seed ^ seedParam;
        int b = Integer.bitCount(a) ^ 0x3388609e;
        int c = 864575646;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // a does not change inside this loop, so the three XORs with the same rotated
                // value leave c XORed once; c - c contributes zero.
                c = c ^ (Integer.rotateRight(a, a & 31) ^ (c - c));
            }
            int m = c + (b >>> (b & 31)) + (Integer.lowestOneBit(ch) ^ b);
            int d = a + a;
            c = m + ((m + a) * 369 - d);
            int e = (b - ch) ^ d;
            // The shift comes from seed, not from the running state, so it is the same for every
            // character.
            b = e - (e >>> (seed & 31));
        }
        int h = Integer.rotateLeft(c, 26);
        b = h + b;
        return a ^ b;
    }

    /**
     * Reads the first 64 characters from last to first; unlike hashStringWithSeed, a is rewritten
     * on every character, and the branch on t decides whether both c and b change or only b.
     */
    public int hashStringRotating(String text, int seedParam) {
        int a = seed ^ seedParam;
        int b = Integer.bitCount(a) ^ 0x338863ab;
        int c = 864576427;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Each of the three rounds updates c first and then a from the new c, so the order of
            // these two assignments matters.
            for (int k = 0; k < 3; k++) {
                c = c - (c >> (b & 31) ^ (Integer.highestOneBit(a) ^ a));
                a = a + (Integer.reverse(a) ^ a) + (c + b);
            }
            int sh = c & 31;
            int r = Integer.rotateRight(c, sh);

            int m = a - (r - (a ^ seed));
            int g = (b & 0x307) ^ (b | c);
            a = m ^ (((g | g) ^ (g & 0x282)) - Integer.rotateRight(m, seed & 31));

            int t = ((a | ch) ^ (a & 0xBB));
            // t is a OR the character with the bits of a under 0xBB flipped; the branch taken
            // changes how b is rebuilt before the final c update.
            if (t < a) {
                c = c + (g >> sh);
                b = (g * a) - Integer.rotateLeft(g, ch & 31);
            } else {
                b = g - (ch + a);
            }
            c = c ^ (b ^ a ^ Integer.rotateLeft(c, a & 31));
        }
        int h = Integer.rotateLeft(c, 31);
        b = h + b;
        return a ^ b;
    }

    /**
     * Produces one mixed int per input element, in input order, for the first 32 elements. s stays
     * equal to seed while t carries from element to element, so each output also depends on every
     * earlier element.
     */
    public int[] mixArray(int[] input) {
        int s = seed;
        int t = 0x338862ef ^ Integer.reverse(s);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int m = (Integer.lowestOneBit(seed) ^ t) + (s ^ t);
            for (int k = 0; k < 2; k++) {
                // Two rounds; the shift form is used when m * seed equals s and the multiply form
                // otherwise, both XORed into t.
                t = t ^ ((m * seed != s) ? (s + t) * 361 : (m << (seed & 31)));
            }
            int w = m ^ (s - v);
            t = t - (s ^ w);
            out[i] = Integer.rotateLeft(w, 23) ^ s ^ t;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces whose concatenation is exactly those
     * characters. A piece ends after any character where the low three bits of mask are zero.
     * Leftover characters form a final piece, so no piece is empty, and null or empty text gives a
     * zero-length array.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int t = 0x338861d7 ^ Integer.reverseBytes(s);
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.rotateRight(s, t & 31);
            int u = t - s;
            int r = s & 31;
            // The branch depends on s and t only; the else side is the one that feeds ch into t.
            if (Integer.rotateRight(u, r) <= 16) {
                s = s - (Integer.rotateLeft(s, r) + (t - t));
                t = t - (s + s);
            } else {
                t = t + (u * ch - (u ^ t));
            }
            int w = u
                    + ((s + s) * 179
                    + (s + u));
            sb.append(ch);
            int mask = (Integer.rotateLeft(w, 30) + t) ^ s;
            // Low three bits of zero close the piece right after the character just appended, and
            // sb is cleared for the next one.
            if ((mask & 7) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing characters that did not reach a boundary.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Pure function of value and seed; the fixed-count loop only chooses, three times, whether c
     * or t is rescrambled.
     */
    public int scrambleInt(int value) {
        int a = seed ^ value;
        int c = 864576102;
        int b = (Integer.reverseBytes(a) ^ 0x33886266) - (Integer.bitCount(864576102) ^ 0x33886266);
        // Java gives + higher precedence than ^, so this is (value * 864576102) ^ (b + a) ^ b.
        int u = value * 864576102 ^ b + a ^ b;
        int t = (0x33886266 ^ u) - (u + 864576102) * 203;
        for (int k = 3; k > 0; k--) {
            // k counts 3, 2, 1, so the rotated c is compared against 2, 1 and then 0.
            if (Integer.rotateLeft(c, t & 31) < k - 1) {
                c = c ^ ((Integer.reverseBytes(a) ^ a) + a * c);
            } else {
                t = t + (Integer.rotateRight(t, seed & 31) ^ t * t);
            }
        }
        b = ((t | t) ^ (0x7A & t))
                ^ ((seed | t) ^ (0x1D2 & t));
        if ((a >> (b & 31)) > t) {
            b = b - (a - b);
        } else {
            t = t ^ (t - a ^ b);
        }
        c = t + (b - t - (t ^ a));
        // Evaluated as (rotateLeft(b, 9) + c) ^ a.
        return Integer.rotateLeft(b, 9) + c ^ a;
    }

    /**
     * Folds the first 64 characters from last to first, each entering a through a product with c;
     * returns (rotateLeft(c, 27) + b) ^ a.
     */
    public int hashStringReverse(String text, int seedParam) {
        int a = seed ^ seedParam;
        int b = 0x338860f0 ^ Integer.reverse(a);
        int c = 864575728;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            a = a + (b - c * ch + ch) * 327;
            int m = Integer.reverseBytes(a) ^ c;
            b = m ^ (((m | a) ^ (m & 0x31C)) + (c ^ m));
            for (int x = 0; x < 3; x++) {
                // x runs 0, 1, 2, so the test asks whether b ^ a is below 0, 1 and 2 in turn; b is
                // squared on the true side and rebuilt from c and seed otherwise.
                if ((b ^ a) < x) {
                    b = b * b;
                } else {
                    b = c * seed + (seed ^ c);
                }
            }
            // Bits of a shifted past bit 31 are lost, so c keeps only the low part of the shifted
            // a.
            c = a << (b & 31);
        }
        return Integer.rotateLeft(c, 27) + b ^ a;
    }

    /**
     * Returns three weights. Each of the first 64 characters, in order, adds 1 to 4, taken from
     * the low two bits of t, to one bin. The bins therefore sum to between n and 4n; a
     * 10-character text sums to somewhere from 10 to 40.
     */
    public int[] histogramMod3(String text) {
        int s = seed;
        int u = 864576173;
        int t = Integer.reverseBytes(s) ^ 0x338862ad;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int p = s ^ Integer.rotateLeft(u, s & 31);
            int q = (p >>> (t & 31)) ^ (p - p);
            u = u ^ (u - u);
            int r = q ^ Integer.rotateRight(u, q & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds; while reverseBytes(seed) ^ u equals u, t is updated, otherwise u
                // gains a rotated r.
                if ((Integer.reverseBytes(seed) ^ u) == u) {
                    t = t - t * t;
                } else {
                    u = u + Integer.rotateLeft(r, t & 31);
                }
            }
            s = r + ((Integer.reverse(u) ^ u) - ((ch | t) ^ (t & 0x22F)));
            // Clearing the sign bit keeps h in 0..2, so bins[h] stays in range.
            int h = ((Integer.rotateLeft(u, 25) + t ^ s) & 0x7FFFFFFF) % 3;
            bins[h] = bins[h] + ((t & 3) + 1);
        }
        return bins;
    }

    /**
     * Forward-order counterpart of bucketByHash with three bins. Each of the first 32 values
     * advances s, t and u and is stored as v ^ t under bin 0, 1 or 2.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] values) {
        int s = seed;
        int t = 0x338860b8 ^ Integer.bitCount(s);
        int u = 864575672;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = s ^ (u - u);
            u = u - (Integer.reverse(u) ^ u
                    ^ (u << (t & 31)));
            s = m + (u + seed + (seed + m) * 245);
            int sh = s & 31;
            t = Integer.rotateLeft(t, sh);
            // u << sh equals u only when sh is 0 or u is 0; that case takes the else branch, where
            // only t changes.
            if ((u << sh) != u) {
                u = u - s * v;
                s = t + t;
            } else {
                int d = s + s;
                t = t - (d + d);
            }
            // Masking the sign bit makes h non-negative, so h % 3 is a valid bin.
            int h = ((Integer.rotateLeft(u, 11) - t) ^ s) & 0x7FFFFFFF;
            int bin = h % 3;
            List<Integer> bucket = out.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bin, bucket);
            }
            bucket.add(v ^ t);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32. a and b carry across bytes, so each output
     * byte depends on keySeed and on all bytes before it.
     */
    public byte[] mixBytes(byte[] data, int keySeed) {
        int a = seed ^ keySeed;
        int b = 0x3388626e ^ Integer.reverseBytes(a);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            b = b - Integer.rotateRight(a, a & 31);
            int m = ((b | b) ^ (b & 0x251)) + (a * a);
            int c = ((a - v) ^ (m - (m - seed)));
            // Four rounds; k - 1 adds 3, 2, 1, 0 to a on successive rounds.
            for (int k = 4; k > 0; k--) {
                c = (c ^ Integer.rotateRight(b, seed & 31));
                a = a + (((b | c) ^ (b & 0x258)) + (a + (k - 1)));
            }
            // The cast to byte keeps only bits 0 to 7 of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c + (Integer.reverse(b) ^ a ^ ((a | a) ^ (a & 0x1A8))), 19)
                    ^ a ^ b);
        }
        return out;
    }

    /**
     * Returns the mixed values sorted, not the input values. The first loop maps each of the first
     * 32 inputs to a mixed int with t, u and s carried forward, and the second loop sorts that
     * array in place.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int t = seed;
        int u = 864575959;
        int s = Integer.reverse(t) ^ 0x338861d7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = u * t;
            t = t ^ ((v + m) ^ (m + m) * 693);
            u = m ^ (t ^ seed);
            int w = s ^ ((s >>> (seed & 31)) - u * s);
            // w, t and seed are fixed within this loop, so all four rounds assign the same u.
            for (int j = 0; j < 4; j++) {
                u = w + t + (seed + w);
            }
            s = w - (t - seed);
            a[i] = Integer.rotateLeft(u, 20) + s ^ t;
        }
        // Selection sort: pass i finds the smallest of a[i..n-1] (largest when descending) and
        // swaps it into slot i. The strict comparison keeps the earliest of equal values, and when
        // best stays i the swap writes a[i] back unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? a[j] > a[best] : a[j] < a[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Reads the first 64 characters from last to first, so joining the pieces gives those
     * characters reversed. A piece closes after any character whose computed parity bit is 0, and
     * leftovers form a last non-empty piece.
     */
    public List<String> splitByParity(String text) {
        int s = 864576294;
        int t = Integer.reverseBytes(seed) ^ 0x33886326;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int u = Integer.rotateRight(t, s & 31);
            for (int j = 2; j > 0; j--) {
                // Parsed as u ^ (u >> (t & 31)); run twice with t unchanged.
                u = u ^ u >> (t & 31);
            }
            for (int k = 3; k > 0; k--) {
                // Three rounds; depending on seed's bit count and u, either s absorbs ch or t
                // gains u minus 2, 1 and 0 in turn.
                if ((Integer.bitCount(seed) ^ u) >= 27) {
                    s = s ^ ((u | ch) ^ (u & 0x15E));
                } else {
                    t = t + (u - (k - 1));
                }
            }
            s = s + (seed + u);
            sb.append(ch);
            // Read as ((rotateLeft(s, 14) - t) ^ (u + s * u)) & 1, since + binds tighter than ^.
            int even = ((Integer.rotateLeft(s, 14) - t) ^ u + (s * u)) & 1;
            if (even == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns each of the first 32 doubles multiplied by (w & 0x7F) + 1, which is 1 to 128, and
     * divided by |b| + 1, which is at least 1. The factor is positive, so signs are kept, zero
     * stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = 0x3388602c ^ Integer.bitCount(a);
        int c = 864575532;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's raw bit pattern; this is how each
            // value's bits enter the state.
            int v = (int) Double.doubleToLongBits(arr[i]);
            a = (c >> (v & 31)) - (a - a);
            b = b + ((a + b) * 635 - (b + c) * 587);
            // The low two bits of this product choose one of the four updates below.
            int mix = ((c + c) * 815) & 3;
            if (mix == 0) {
                c = c ^ b;
            } else if (mix == 1) {
                a = Integer.reverse(v) ^ a ^ a;
            } else if (mix == 2) {
                c = (v + c) * 401 - (c + a) * 651;
            } else {
                c = c + (b - a);
            }
            c = c ^ (c + a);
            int h = Integer.rotateLeft(c, 30);
            int w = (h + b) ^ a;
            // Casting b to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, whose int absolute value stays negative.
            out[i] = arr[i] * ((w & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Pure function of x, y and seed. a is symmetric in x and y, but x enters again through c, so
     * swapping x and y can change the result.
     */
    public int mixIntPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x3388630c;
        int c = 864576268 - (a - x);
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 3; i++) {
            // Three rounds subtract seed and b ^ a from b while a stays fixed.
            b = b - seed - (b ^ a);
        }
        int d = a + ((c + c) * 931 ^ (c << (a & 31)));
        int mix = ((c | d) ^ (c & 0x19B)) - (d + d);
        // Parsed as (d + (reverseBytes(mix) ^ mix ^ ((b | mix) ^ (b & 0x37F)))) ^ bitCount(mix),
        // using mix from before its reassignment.
        int e = d
                + (Integer.reverseBytes(mix)
                ^ mix
                ^ ((b | mix) ^ (b & 0x37F)))
                ^ Integer.bitCount(mix);
        mix = Integer.rotateLeft(mix, 18) - b;
        mix = mix ^ e;
        return mix;
    }

    /**
     * Builds four values from a and b, adds each one's bit count XORed with a constant to a, then
     * folds a and b into the result; pure function of n and seed.
     */
    public int foldInt(int n) {
        int[] arr = new int[4];
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x338860ae;
        arr[0] = b - 864575662;
        arr[1] = b << (seed & 31);
        arr[2] = a + seed;
        arr[3] = Integer.rotateRight(a, seed & 31);
        for (int i = 0; i < 4; i++) {
            a += Integer.bitCount(arr[i]) ^ 0x338860ae;
        }
        int mix = 864575662 - ((b + a) * 837 - ((a | 0x338860ae) ^ a & 0x185));
        // Precedence gives ((a - (a << (mix & 31))) - (seed + b) * 467) ^ rotateLeft(mix, 7) ^ b,
        // with mix the value from the line above.
        mix = a - (a << (mix & 31)) - (this.seed + b) * 467 ^ Integer.rotateLeft(mix, 7) ^ b;
        return mix;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running mixed value equals
     * target, or -1 for no match or a null or empty array. The scan does not stop at a match, so a
     * later match replaces an earlier one.
     */
    public int indexOfMatch(int[] array, int target) {
        int a = target ^ seed;
        int b = 0x33886060 ^ Integer.bitCount(a);
        int c = 864575584;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = array[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds per element; the element enters the state only through the true side
                // of this branch.
                if (Integer.rotateRight(c, c & 31) <= 19) {
                    b = b + (Integer.reverseBytes(v) ^ c);
                } else {
                    a = (b << (a & 31)) ^ (c ^ b);
                }
            }
            int d = a ^ Integer.highestOneBit(b);
            int e = d ^ Integer.rotateLeft(b, d & 31);
            for (int i3 = 3; i3 > 0; i3--) {
                if (b * e == c) {
                    c = c + ((c | b) ^ (c & 0x193));
                } else {
                    b = c >> (seed & 31);
                }
            }
            a = e - ((e >>> (b & 31)) + (e - e));
            int mix = Integer.rotateLeft(c, 16) + b;
            mix = mix ^ a;
            // The comparison is against the mixed value, not the element itself.
            if (mix == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Uses the same scaling shape as scaleDoubles. Each of the first 32 doubles is multiplied by 1
     * to 128 and divided by |y| + 1, so sign is kept and zero and NaN pass through.
     */
    public double[] normalizeDoubles(double[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int c = 864576384;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int b = c ^ (c - seed);
            int x = (a ^ b) - (a - b);
            int j = 3;
            do {
                // j counts 3, 2, 1; at j = 1 the test x <= x always holds, so b gains x at least
                // once per element.
                if (x * j <= x) {
                    b = b + x;
                } else {
                    a = a ^ (x + a);
                }
            } while (--j > 0);
            int y = x ^ ((b + x) * 445);
            c = b ^ a;
            int w = Integer.rotateLeft(c, 15);
            int res = (w ^ a) ^ y;
            double scaled = arr[i] * ((res & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two numbers built from |x| and |y|, XORed with a mix
     * of e, b and a rotated f.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x338861a3 ^ Integer.bitCount(a);
        int c = b >>> (a & 31);
        Integer.bitCount(c);
        Integer.lowestOneBit(b);
        int j = 0;
        do {
            c = c - ((b | a) ^ (b & 0x29A));
        } while (++j < 2);
        int d = ((c | x) ^ (c & 0x18E)) - (b + b) * 199 ^ c;
        int l = 2;
        while (l > 0) {
            d = d ^ Integer.reverse(x);
            l = l - 1;
        }
        int e = d * b;
        int f = (d ^ Integer.bitCount(d)) - ((e | e) ^ (e & 0x29));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added low
        // byte plus 1 makes both operands at least 1.
        long u = Math.abs((long) x) + (e & 0xFF) + 1L;
        long v = Math.abs((long) y) + (f & 0xFF) + 1L;
        long t;
        // Euclid's algorithm: u = 16 and v = 24 step through (24, 16), (16, 8), (8, 0), leaving u
        // = 8.
        while (v != 0) {
            t = u % v;
            u = v;
            v = t;
        }
        int h = Integer.rotateLeft(f, 5);
        // The int on the right is sign-extended to long, so when it is negative the upper 32 bits
        // of the gcd are all flipped.
        return u ^ (h ^ e ^ b);
    }

    /**
     * Forward-order string hash. Each of the first 64 characters sets the rotation of b, then c
     * and a are rebuilt; the result is (rotateLeft(c, 23) - b) ^ a.
     */
    public int hashStringXor(String text, int seedParam) {
        int a = seed ^ seedParam;
        int b = 0x3388601b ^ Integer.reverse(a);
        int c = 864575515;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int v = c ^ ((b | c) ^ (b & 0x6C));
            // Only when v with its lowest set bit cleared equals a is the character also
            // multiplied into v.
            if ((Integer.lowestOneBit(v) ^ v) == a) {
                v = (b * v ^ v) - (a + ch) * 141;
            }
            b = Integer.rotateRight(v, ch & 31);
            c = v ^ ((v + v) * 351);
            a = a ^ (a - c + (b + b));
        }
        c = Integer.rotateLeft(c, 23);
        c = c - b;
        return c ^ a;
    }

    /**
     * Copies entries into a LinkedHashMap in the input map's iteration order, renaming each key to
     * prefix + key + a hex suffix. a carries from entry to entry, so a key's suffix depends on the
     * entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = 0x338860f6 ^ Integer.bitCount(seed);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as an empty one.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int sh = h & 31;
            int p = a >>> sh;
            int q = p >>> sh;
            int m = q * p;
            // The low two bits of the rotated product choose whether q, p or m is adjusted.
            int sel = Integer.rotateLeft(m, seed & 31) & 3;
            if (sel == 0) {
                q = q - (h ^ p ^ Integer.rotateRight(m, sh));
            } else if (sel == 1) {
                p = p - (p + p);
            } else if (sel == 2) {
                m = m + (m ^ p);
            } else {
                m = m ^ ((q + q) * 811);
            }
            int w;
            if (q - seed <= m) {
                p = p + (Integer.highestOneBit(m) ^ m);
                w = q + (((q | p) ^ (q & 0xA0)) + ((q | q) ^ (q & 0x166)));
            } else {
                w = q ^ (p * p - Integer.rotateRight(m, p & 31));
            }
            a = (w >> (seed & 31)) + (w << (m & 31)) + m;
            // toHexString writes the value unsigned without leading zeros; if two entries produce
            // the same new key, the later put replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(p ^ Integer.rotateLeft(w, 16) ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One round per character position, over at most 64 positions, updates a, b and c; returns
     * (rotateLeft(c, 20) - b) ^ a.
     */
    public int hashStringSum(String text, int seedParam) {
        int a = seed ^ seedParam;
        int b = 0x33886191 ^ Integer.reverseBytes(a);
        int c = 864575889;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // a is fixed inside this loop, so three XORs with the same value leave c XORed
                // once.
                c = c ^ ((a + a) * 931);
            }
            int d = b ^ (c ^ a);
            int e = d + (c + d) * 525;
            b = e + (Integer.rotateLeft(a, e & 31) + (c + e) * 945);
            a = b + c - (Integer.reverseBytes(a) ^ c);
        }
        c = Integer.rotateLeft(c, 20) - b;
        return c ^ a;
    }

    /**
     * Ten-bin version of histogramMod3 that reads the first 64 characters from last to first; each
     * adds 1 to 4, from b's low two bits, to one bin.
     */
    public int[] histogramMod10(String text) {
        int a = seed;
        int b = 0x3388623f ^ Integer.reverse(a);
        int c = 864576063;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            b = b - a;
            int p = c * b;
            int q = a ^ ((a + ch) * 343 - p);
            a = (q - (p - ((q | b) ^ (q & 0x76))) + c) ^ ((b + c) * 731);
            c = c + ((ch * b) ^ (a + c));
            for (int j = 0; j < 3; j++) {
                // b ^ b is 0, so the test is c <= 0.
                if ((b ^ b) >= c) {
                    a = a ^ ((c + b) * 497);
                } else {
                    b = ((b + c) * 89) ^ (a - a);
                }
            }
            // Clearing the sign bit makes idx lie in 0..9.
            int idx = ((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7FFFFFFF) % 10;
            bins[idx] += ((b & 3) + 1);
        }
        return bins;
    }

    /**
     * Returns running totals: sums[i] is the sum of the 64-bit terms for elements 0 through i,
     * with long addition wrapping on overflow.
     */
    public long[] prefixSums(int[] nums) {
        int s = seed;
        int a = 864575898;
        int b = Integer.reverseBytes(s) ^ 0x3388619a;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int j = 3; j > 0; j--) {
                int w = a ^ ((b + v) ^ (s ^ v));
                a = w + ((s * w) ^ (b - (j - 1)));
            }
            b = (a >> (b & 31)) ^ ((a | b) ^ (a & 0x1E7));
            s = s ^ (s >>> (seed & 31));
            // a + v - (a - v) is 2v, so this step sets a to a - 2v.
            a = a - (a + v - (a - v));
            // The high word is ((rotateLeft(a, 28) + b) ^ s) shifted up 32 bits; the mask reads
            // a's low 32 bits unsigned so a negative a does not sign-extend into the high word.
            acc += ((long) (Integer.rotateLeft(a, 28) + b ^ s) << 32) ^ (a & 0xFFFFFFFFL);
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Keyed byte mixer like mixBytes. k and seed set the starting a, each of the first 32
     * positions yields the low eight bits of a mixed int, and a and b carry to the next position.
     */
    public byte[] mixBytesKeyed(byte[] data, int k) {
        int a = 0x3388604f ^ Integer.reverseBytes(seed ^ k);
        int b = 864575567;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int sh = a & 31;
            int rr = Integer.rotateRight(a, sh);
            int r2 = Integer.rotateRight(b, sh) ^ rr;
            int sh2 = r2 & 31;
            int rl = Integer.rotateLeft(a, sh2) - (r2 + b) * 587;
            Integer.rotateLeft(r2, sh2);
            Integer.rotateRight(r2, v & 31);

            for (int k2 = 0; k2 < 2; k2++) {
                b = b ^ ((rl * r2) ^ Integer.rotateLeft(rl, seed & 31));
            }
            // b is reset from rl, arithmetically shifted right by b's own low five bits, so rl's
            // sign is kept.
            b = rl >> (b & 31);

            a = rl - (((r2 | b) ^ (r2 & 0x251)) ^ (rl - r2));
            out[i] = (byte) (Integer.rotateLeft(b, 17) + a ^ r2);
        }
        return out;
    }

    /**
     * Starts from the scrambleInt(n) result of a fresh HashMixer8 on every call, then mixes that
     * with seed.
     */
    public int mixIntViaHelper(int n) {
        HashMixer8 delegate = new HashMixer8();
        int c = delegate.scrambleInt(n);

        int a = seed ^ c;
        int b = a * a - ((Integer.reverse(a) ^ 0x338860f7) + c);
        int d = a - (0x338860f7 ^ b ^ (Integer.bitCount(a) ^ a));
        int e = b * 864575735 ^ b;
        int mix = d + ((d ^ e) - ((c | 0x338860f7) ^ 0x96));
        Integer.rotateRight(mix, e & 31);

        // Two rounds, each XORing mix with its seed-rotated copy plus a seed-derived constant.
        for (int k = 2; k > 0; k--) {
            mix = mix ^ (Integer.rotateLeft(mix, seed & 31) + (seed ^ 0x338860f7));
        }

        // Parsed as (rotateLeft(864575735, 5) - e) ^ mix.
        return Integer.rotateLeft(864575735, 5) - e ^ mix;
    }

    /**
     * Maps the first 32 inputs to mixed ints, with x, w and y carried forward, then
     * insertion-sorts those mixed ints.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int x = seed;
        int w = 0x33886348 ^ Integer.reverse(x);
        int y = 864576328;

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int sh = v & 31;
            int m = (y << sh) ^ ((x + x) * 539);
            x = x + (Integer.rotateLeft(m, sh) ^ m * m);
            w = (w - (Integer.reverseBytes(m) ^ m ^ seed * m)) ^ ((v + x) ^ (x + x));
            y = m ^ (w - m + w * w);
            for (int k = 0; k < 2; k++) {
                x = (x | w) ^ (w & 0x199) ^ (seed * x);
            }

            out[i] = Integer.rotateLeft(y, 15) ^ x ^ w;
        }

        // Insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Elements shift only while strictly out of order, so equal values keep their
                // relative order; ascending [5, 3, 4] becomes [3, 5, 4] and then [3, 4, 5].
                boolean gt = descending ? (out[j] < key) : (out[j] > key);
                if (!gt) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j stops one below the slot freed by the shifts, so key lands at j + 1.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns in row-major order, skipping null rows. Packs the state
     * into a long whose low 32 bits are h and whose high 32 bits are (rotateLeft(h, 6) - k) ^ s.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int h = 864575730;
        int k = 0x338860f2 ^ Integer.reverseBytes(s);
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            // Each row is capped separately, so ragged rows use their own lengths.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int p = h ^ ((k + seed) * 253 + (k << (h & 31)));
                int q;
                // When k shifted by seed's low five bits is at least v, k is also reset from q.
                if ((k << (seed & 31)) >= v) {
                    q = p - ((s << (p & 31)) ^ (Integer.lowestOneBit(p) ^ p));
                    k = q >> (v & 31);
                } else {
                    q = p - (p + p) * 757;
                }
                int r = q ^ ((Integer.lowestOneBit(q) ^ q) - (q << (s & 31)));
                // Four rounds per cell; each round either adds v to k or replaces s with k * r.
                for (int t = 4; t > 0; t--) {
                    if (((k | s) ^ (k & 0x133)) <= k) {
                        k = k + v;
                    } else {
                        s = k * r;
                    }
                }
                s = s ^ ((r + s) ^ (Integer.lowestOneBit(r) ^ r));
                h = (r + s) * 9;
                k = k ^ ((Integer.bitCount(s) ^ k) + Integer.rotateRight(k, s & 31));
            }
        }
        return ((long) (Integer.rotateLeft(h, 6) - k ^ s) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Pure function of a, b and seed; three rounds advance c and g together, and the result is g ^
     * rotateLeft(f, 6) ^ c.
     */
    public int mixIntTriple(int a, int b) {
        int t = a ^ b ^ seed;
        int c = 0x338861a1 ^ Integer.reverse(t);
        int d = t + ((Integer.bitCount(t) ^ t) - c * t);
        // lowestOneBit isolates d's lowest set bit, or gives 0 when d is 0.
        int low = Integer.lowestOneBit(d);
        int e = low - (low * c + (seed ^ d));
        int f = e ^ (((d | e) ^ (d & 0x40)) + (e + e));
        int g = d + (((d | f) ^ (d & 0x29B)) + (c << (f & 31)));
        int k = 3;
        do {
            c = c + seed - (c + f) * 973;

            g = (g + seed) * 543;
        } while (--k > 0);

        return g ^ Integer.rotateLeft(f, 6) ^ c;
    }

    /**
     * Same two-phase shape as sortMixed: mixed ints come from the first 32 inputs with a, b and c
     * carried forward, then are insertion-sorted, so the result holds mixed values.
     */
    public int[] sortIndexed(int[] input, boolean descending) {
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int a = seed;
        int b = 0x3388633b ^ Integer.reverseBytes(a);
        int c = 864576315;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sh = v & 31;
            int t = b - (Integer.rotateLeft(b, sh) ^ (c - a));
            // c changes only when the element equals this value derived from a; otherwise a is
            // updated from c and v.
            if (((a | a) ^ (a & 0x284)) == v) {
                int p = ((c + t) * 355) ^ (t - v);
                c = p ^ (t + a + (p + t));
            } else {
                a = a + ((c + a) * 299 - (v + c) * 203);
            }
            int q = a - ((c - a) ^ (t >>> sh));
            int r = (t | q) ^ (t & 0xEF);
            a = Integer.rotateLeft(t, q & 31) ^ r;
            b = t ^ (Integer.rotateRight(c, seed & 31) + c * c);

            out[i] = Integer.rotateLeft(c, 20) + b ^ a;
        }

        // Insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparison keeps equal values in their original relative order.
                boolean gt = descending ? (out[j] < key) : (out[j] > key);
                if (!gt) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. a and b
     * start from seed ^ target, so the same array can match differently for different targets.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a);
        int c = 864576132;

        b ^= 0x33886284;

        int best = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int m = c + (a + v) * 399;
            a = a + m * m;
            int g = b >> (v & 31);
            // g is b arithmetically shifted right, so g < b holds exactly when b is positive and
            // v's low five bits are not zero.
            if (g < b) {
                b = b ^ (Integer.rotateRight(a, m & 31) ^ b * m) ^ ((m + v) * 851 ^ (seed + a) * 131);
            } else {
                m = m + (m >>> (seed & 31) ^ ((a + b) * 161));
            }

            int w = a + m + (m - a);
            c = (a - a) ^ (b - seed) ^ w;
            b = (b - a) ^ (v + a);
            for (int r = 0; r < 4; r++) {
                // Four rounds; the ternary picks its branch by comparing the wrapped product (c +
                // c) * 439 with 0x19.
                c = (c + c) * 439 > 0x19 ? c - (c + a) : c ^ (b + c + (b << (a & 31)));
            }

            int outv = Integer.rotateLeft(c, 12) - b ^ a;
            if (outv == target) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Produces one mixed int per input for the first 32, in order, with a, b and c carried across
     * elements.
     */
    public int[] mixArrayValues(int[] input) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x3388632b;
        int b = 864576299;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Runs twice, with t equal to 2 and then 1.
            int t = 2;
            do {
                if (Integer.rotateLeft(b, t & 31) < c) {
                    c = c - (seed + c);
                } else {
                    c = c ^ (Integer.lowestOneBit(a) ^ b);
                }
            } while (--t > 0);

            a = a - ((seed + b) ^ (c << (c & 31)));
            int d = b + ((a | c) ^ (a & 0x30F));
            b = d ^ ((v + d) * 451 + (c ^ d));

            int r = b & 31;
            Integer.rotateRight(c, r);
            Integer.rotateLeft(c, r);

            for (t = 0; t < 4; t++) {
                // a ^ a is 0, so each round sets a to a ^ -(a ^ c), always using the a from the
                // round before.
                a = a ^ ((a ^ a) - (a ^ c));
            }

            int w = Integer.rotateLeft(b, 1) + c ^ a;
            out[i] = w;
        }

        return out;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1.
     */
    public int searchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = 0x33886361 ^ Integer.reverse(a);

        int best = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int c = (a + b) ^ 0x1AAAD6AA;
            // sel comes from the low two bits of c + c; a value other than 1, 2 or 3 leaves b
            // unchanged.
            int sel = (c + c) & 3;
            if (sel == 1) {
                b = (b + c) * 611;
            } else if (sel == 2) {
                b = b ^ (Integer.rotateRight(b, b & 31) - 1729152706);
            } else if (sel == 3) {
                b = b + (b >> (c & 31));
            }

            // Only the element's lowest set bit enters the state, so for the same b, elements
            // sharing that bit mix identically.
            a = ((Integer.lowestOneBit(v) ^ b) + 864576353) * 993;
            b = (864576353 + a) * 595;

            int outv = Integer.rotateLeft(864576353, 12) ^ a ^ b;
            if (outv == target) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list; count also
     * enters a, so it shapes the values and not only the length.
     */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int b = 0x33886096 ^ Integer.reverseBytes(a);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // i runs up to 63, and i & 31 keeps the shift in 0..31, the only part Java uses for an
            // int shift.
            int p = b >>> (i & 31);
            int q;
            if ((Integer.highestOneBit(b) ^ p) >= 9) {
                a = a ^ (a - i);
                q = p + (b + a - Integer.rotateRight(b, b & 31));
            } else {
                q = p - Integer.rotateLeft(a, b & 31);
            }
            a = a ^ ((a | seed) ^ (a & 0x2D3) ^ (b + b));
            int r = q + (Integer.highestOneBit(seed) ^ q ^ (q + q));
            int k = 2;
            do {
                a = (a + i) * 301 + (r >>> (seed & 31)) - (r - b);
            } while (--k > 0);
            // High word is rotateLeft(r, 4) ^ a ^ b; the low word reads r unsigned so it does not
            // sign-extend.
            list.add(((long) (Integer.rotateLeft(r, 4) ^ a ^ b) << 32) ^ (r & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Three-bin bucketing in input order. Each of the first 32 values updates a, b and c and is
     * stored as v ^ b under bin 0, 1 or 2; the TreeMap lists only non-empty bins, in ascending
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHashMod3(int[] values) {
        int a = seed;
        int b = 0x33886274 ^ Integer.reverseBytes(a);
        int c = 864576116;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = b - (c ^ v) - ((c | a) ^ (c & 0x12C));
            int x = a + ((seed | c) ^ (c & 0xA8) ^ ((c + c) * 855));
            int y = t + (t + x);

            // Three rounds shrink x by terms of y and c; y ^ (seed ^ y) equals seed, so y enters
            // the first round as computed and later rounds as seed.
            for (int r = 3; r > 0; r--) {
                x = x - ((Integer.reverse(y) ^ y) + ((y | c) ^ (y & 0xEC)));
                y = y ^ (seed ^ y);
            }

            a = ((x & 0x24) ^ (x | c)) + (Integer.reverse(y) ^ x);
            int h;
            // When the test holds, c is reset from a and y is rescaled before h is formed;
            // otherwise c keeps its value.
            if (((y | c) ^ (y & 0x360)) >= c) {
                c = seed + a;
                y = (y + c) * 531;
                h = a + a;
            } else {
                h = (y ^ c) + (c ^ a);
            }
            b = y - h;

            int bin = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7FFFFFFF) % 3;
            List<Integer> lst = out.get(bin);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bin, lst);
            }
            lst.add(v ^ b);
        }

        return out;
    }

    /**
     * Produces one character per input character for the first 64, read from last to first. Each
     * output character is 0x20 plus a six-bit value, so it falls between space and underscore.
     */
    public String encodeToPrintable(String text) {
        int s = seed;
        int a = 0x338860da ^ Integer.bitCount(s);
        int b = 864575706;

        int n = (text == null) ? 0 : Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int c = b - ((b ^ ch) + ((ch | b) ^ (b & 0x2FC)));

            // Runs once; s is multiplied by c, and a absorbs a rotation of the new s.
            for (int k = 0; k < 1; k++) {
                s = s * c;
                a = a - (Integer.rotateRight(s, seed & 31) + ((a | s) ^ (a & 0x2C3)));
            }

            int high = (c + s) * 787;
            s = s - (high + seed);
            b = high ^ ((high + seed) * 453 + ((seed | a) ^ (a & 0x69)));
            // The 0x3F mask keeps six bits, 0 to 63, and adding 0x20 moves that range to 32
            // through 95.
            int v = ((Integer.rotateLeft(b, 20) ^ s ^ a) & 0x3F);
            v += 0x20;
            sb.append((char) v);
        }

        return sb.toString();
    }

    /**
     * Same gcd-then-mix shape as gcdMix. p and q are offset by the low bytes of g and f before
     * Euclid's algorithm, and the gcd is XORed with g ^ (rotateLeft(f, 9) - mixed).
     */
    public long gcdMixWide(int p, int q) {
        int a = p ^ q ^ seed;
        int b = 0x338862c6 ^ Integer.reverseBytes(a);
        int c = 864576198;
        int d = b - Integer.rotateRight(b, b & 31);

        // Runs once; the branch updates either c or a.
        for (int i = 1; i > 0; i--) {
            if (((a | c) ^ (a & 0xBB)) < c) {
                c = c - (a >> (c & 31));
            } else {
                a = ((a & 0x3B1) ^ (seed | a)) + ((d | d) ^ (d & 0xD9));
            }
        }

        int e = c + c;
        int mixed = d ^ (a - a + e);
        int f = c + (c - p - e * 485);
        int g = a ^ (((f | a) ^ (f & 0x302)) - (f + a) * 177);

        // long arithmetic and the added byte plus 1 give u and v of at least 1, even for
        // Integer.MIN_VALUE inputs.
        long u = Math.abs((long) p) + ((long) (g & 0xFF)) + 1L;
        long v = Math.abs((long) q) + ((long) (f & 0xFF)) + 1L;

        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }

        int h3 = Integer.rotateLeft(f, 9);

        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // the gcd's upper 32 bits.
        return u ^ (g ^ (h3 - mixed));
    }
}
