/*
 * Computes deterministic integer mixes of text, int, long and double arrays, 2D grids and string
 * maps, and turns each mix into a result: bucket histograms, chunked strings, sorted or
 * transformed arrays, packed longs, match indices or rewritten map keys. Each method keeps its own
 * local state words, starts them from the seed field and feeds input elements through them one at
 * a time, so the result depends on input order as well as content. No method assigns seed or any
 * other field, so calls need no particular order, but changing seed changes every later result.
 * Null inputs act as empty, and caps of 64 characters, 32 elements or 16 by 16 cells bound the
 * work; anything past a cap is never read.
 */
package app.hash120;

import app.hash146.HashMixer7;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 */
public final class MixHasher {
    /**
     * Public and mutable; every method reads it as starting state or as a mixing term, so
     * assigning it changes all later outputs.
     */
    public int seed = 508414;
    public final long salt;

    public MixHasher() {
        salt = 886458933L;
    }

    /**
     * Builds a 9-slot histogram: each of the first 64 characters updates the state words h, d and
     * e, the mixed state picks a bucket, and that bucket gains a weight of 1 to 4, so for n
     * characters the counts sum to between n and 4n. Null or empty text gives nine zeros.
     */
    public int[] countBucketsNine(String text) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64bc2;
        int e = 886459330;
        String s = text == null ? "" : text;
        // Characters past index 63 are never read, so texts that agree on their first 64
        // characters give the same histogram.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int f = d ^ d + c;
            // Masking with 3 yields 0 to 3; values 2 and 3 both fall to the last branch, which
            // updates e instead of h.
            int g = ((e | seed) ^ e & 0x28a) & 3;
            if (g == 0) {
                h += f >> (e & 31);
            } else if (g == 1) {
                h ^= Integer.bitCount(f) ^ h ^ (Integer.bitCount(c) ^ e);
            } else {
                e += (seed | h) ^ h & 0x8a ^ e >>> (seed & 31);
            }
            for (int t = 2; t > 0; t--) {
                e += h - seed ^ (h ^ e);
                f = (seed + h) * 889 ^ (h ^ e);
            }
            h = (Integer.bitCount(h) ^ f) + Integer.rotateRight(f, c & 31);
            d = f ^ f - h + ((h | f) ^ h & 0x27c);
            // Clearing the sign bit before % 9 keeps the index in 0..8; a negative remainder would
            // throw ArrayIndexOutOfBoundsException. Example: a mixed value of -1 masks to
            // 2147483647, and 2147483647 % 9 is 1.
            int bucket = ((Integer.rotateLeft(e, 12) + d ^ h) & 0x7fffffff) % 9;
            // The weight 1 + (d & 3) is 1 to 4, so a count is not a plain tally of characters.
            counts[bucket] += 1 + (d & 3);
        }
        return counts;
    }

    /**
     * Same histogram scheme with 15 buckets and two state words: per character a three-round loop
     * either rebuilds f or shifts d into h, then a four-way switch on v * h applies one more
     * update before the bucket is chosen.
     */
    public int[] countBucketsFifteen(String text) {
        int h = seed;
        int d = 0x34d64d39 ^ Integer.reverseBytes(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int f = d + h;
            for (int j = 0; j < 3; j++) {
                // The comparison is signed, so any value with its top bit set counts as negative
                // here.
                if ((Integer.reverseBytes(f) ^ d) >= h) {
                    f = Integer.rotateRight(d, seed & 31) + (h - c);
                } else {
                    h = d >> (seed & 31);
                }
            }
            d += (f + d) * 865 ^ ((h | c) ^ h & 0x81);
            h ^= h << (c & 31) ^ h - seed;
            int v = (f ^ (Integer.reverseBytes(h) ^ f ^ (d ^ d))) - ((h | c) ^ h & 0x8d);
            int mod = v * h & 3;
            if (mod == 0) {
                v += Integer.reverse(v) ^ h;
            } else if (mod == 1) {
                h = Integer.reverse(c) ^ v;
            } else if (mod == 2) {
                h ^= (seed ^ h) + Integer.rotateLeft(v, d & 31);
            } else {
                d -= Integer.bitCount(h) ^ d;
            }
            // Same sign clearing keeps the index in 0..14; a masked value of 2147483647 lands in
            // bucket 7, since 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(v, 22) - d ^ h) & 0x7fffffff) % 15;
            counts[bucket] += 1 + (d & 3);
        }
        return counts;
    }

    /**
     * Mixes hi, lo and seed into state words, derives two positive longs from hi, lo and that
     * state, takes their greatest common divisor, and XORs the divisor with a final int mix
     * widened to long.
     */
    public long mixLongPair(int hi, int lo) {
        int a = hi ^ lo ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x34d64b46;
        int c = a ^ (Integer.highestOneBit(hi) ^ b);
        int d = 0x34d64b46 ^ (b ^ c);
        // The body runs exactly once, with j = 0.
        for (int j = 0; j < 1; j++) {
            if ((b ^ seed) > j) {
                d += (d ^ d) + Integer.rotateRight(c, d & 31);
            } else {
                b -= (seed + c) * 989 ^ b - b;
            }
        }
        for (int k = 4; k > 0; k--) {
            if ((Integer.reverseBytes(b) ^ c) < k) {
                d = (c ^ d) + ((d | b) ^ b & 0x394);
            } else {
                b += b ^ k;
            }
        }
        int e = c - ((c | c) ^ c & 0xb0);
        int f = (d >>> (hi & 31)) - (b - d);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) rather
        // than wrapping, and the + 1 makes g and h at least 1, so the first remainder never
        // divides by zero; hi = 0 with e & 0xff = 0 gives g = 1.
        long g = Math.abs((long) hi) + (e & 0xff) + 1;
        long h = Math.abs((long) lo) + (d & 0xff) + 1;
        // Euclid's algorithm on the two derived values
        while (h != 0) {
            long rem = g % h;
            g = h;
            h = rem;
        }

        // Since + binds tighter than ^, this is g ^ (e ^ (rotateLeft(d, 20) + f)); the int part is
        // sign-extended when widened, so a negative int part flips all 32 upper bits of the
        // divisor.
        return g ^ (e ^ Integer.rotateLeft(d, 20) + f);

    }

    /**
     * 12-bucket histogram over the first 64 characters in forward order: e is updated by one of
     * two formulas, then either n2 is pulled further from m or e is reset from d and the
     * character, and h is rebuilt from the character and n2.
     */
    public int[] countBucketsTwelve(String text) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64b41;
        int e = 886459201;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = (h >>> (h & 31)) - (h - h);
            // The formula is picked by whether the wrapped product seed * m equals d.
            int g = seed * m != d
                ? Integer.rotateLeft(e, c & 31) + ((e | e) ^ e & 0x225) ^ e
                : e - ((m | d) ^ m & 0x1d8);
            e = g ^ d * g;
            int k = e * m;
            int n2 = m + (k - k);
            // Signed comparison of a wrapping sum, so an overflow in d + n2 can flip which branch
            // runs.
            if (d + n2 <= e) {
                n2 = n2 - ((e + d) * 655 + (d >>> (c & 31))) + (d >>> (d & 31));
            } else {
                e = (d + c) * 113;
            }
            h = c * n2 ^ n2 - n2;
            int bucket = ((Integer.rotateLeft(e, 25) - d ^ h) & 0x7fffffff) % 12;
            counts[bucket] += 1 + (d & 3);
        }
        return counts;
    }

    /**
     * Returns a new array holding the first 32 inputs, each multiplied by scaled / (|d| + 1),
     * where scaled is 1 to 128 and d is state that also absorbs the low 32 bits of each input's
     * bit pattern; a null array gives an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int d = Integer.reverse(h) ^ 0x34d64c32;
        int e = 886459442;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so inputs differing only in
            // sign, exponent or high mantissa bits feed the same f.
            int f = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 2; j++) {
                int s = h & 31;
                e = e - Integer.rotateLeft(e, s) ^ Integer.rotateLeft(d, s);
            }
            h -= h + e - h * seed;
            int t = e ^ e - d + (d >> (h & 31));
            e = (t + t) * 325 + (f + h ^ ((h | d) ^ h & 3));
            int g = (e + seed) * 575 & 3;
            if (g == 0) {
                h += h - d;
            } else if (g == 1) {
                h = h + h ^ (Integer.reverseBytes(e) ^ d);
            } else if (g == 2) {
                e ^= seed;
            } else {
                h = Integer.rotateLeft(d, d & 31);
            }
            // Masking with 0x7f gives 0 to 127, so scaled runs from 1.0 to 128.0.
            double scaled = ((Integer.rotateLeft(e, 15) - d ^ h) & 0x7f) + 1.0;
            // The divisor is at least 1, so it is never zero; NaN stays NaN and infinities stay
            // infinite. Example: arr[i] = 2.0, scaled = 4.0 and d = -3 give 2.0 * 4.0 / 4.0 = 2.0.
            out[i] = arr[i] * scaled / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Loop-count-fixed mix of two ints with seed; a and b first enter together through a ^ b, and
     * a enters again alone through g, so the result is not built from a ^ b only.
     */
    public int mixIntPair(int a, int b) {
        int c = b ^ a ^ seed;
        int bc = Integer.bitCount(c);
        int d = bc ^ 0x34d64c7a;
        for (int j = 0; j < 2; j++) {
            int t = c ^ bc - d * d;
            c = t ^ ((886459514 + t) * 397 ^ Integer.rotateRight(t, d & 31));
        }
        int e = c ^ (Integer.highestOneBit(d) ^ 0x34d64c7a);
        int f = e - (e << (e & 31));
        int g = Integer.reverse(a) ^ 0x34d64c7a ^ d;
        // Evaluates as (rotateRight(f, seed & 31) + (f ^ seed)) ^ (rotateLeft(886459514, 18) - g),
        // because + and - bind tighter than ^.
        return Integer.rotateRight(f, seed & 31) + (f ^ seed) ^ Integer.rotateLeft(886459514, 18) - g;
    }

    /** Returns the index of the last element whose mixed state equals {@code want}, or -1. */
    public int indexOfMatch(int[] arr, int want) {
        // want is folded into the starting state and compared against at the end, so the same
        // array can match different indices for different targets.
        int a = seed ^ want;
        int b = Integer.reverse(a) ^ 0x34d64dec;
        int c = 886459884;
        // Only indices 0..31 are examined; a match at a later index is never reported.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b += Integer.rotateLeft(a, a & 31) ^ b + b;
            int t = c ^ seed + b;
            c = t + ((t | b) ^ t & 0x3a8);
            for (int j = 0; j < 2; j++) {
                if (c - a >= 11) {
                    b += (c + v) * 859 + (seed ^ b);
                } else {
                    b ^= c << (seed & 31);
                    c ^= 0;
                }
            }
            // The scan continues after a hit, so a later match replaces an earlier one and the
            // last matching index is returned.
            if ((Integer.rotateLeft(c, 6) - b ^ a) == want) best = i;
        }
        return best;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks: each character joins
     * the current chunk, and the chunk closes whenever bit 1 of the mixed state is clear. The
     * chunks therefore concatenate to the capped text reversed; "abc" is read as c, b, a and could
     * yield ["cb", "a"].
     */
    public java.util.List<String> splitChunks(String text) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int val = 886459361;
        int st = bc ^ 0x34d64be1;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // With a 70-character text the characters read are those at indices 63 down to 0.
            char c = str.charAt(len - 1 - i);
            int rot = Integer.rotateRight(s, val & 31);
            int mulBySeed = seed * rot;
            int sh = c & 31;
            int t = rot + (mulBySeed - (st >>> sh)) + Integer.rotateRight(s, sh);
            for (int k = 3; k > 0; k--) {
                // The ternary binds looser than the comparison and ^, so s gains either seed * s
                // or (seed * st) ^ (st ^ k), over three rounds with k = 3, 2, 1.
                s += (st + k) * 251 >= k ? seed * s : seed * st ^ (st ^ k);
            }
            int u = t + ((s + c) * 265 - (t + c));
            val = u ^ st + st - (st - u);
            int g = st - st & 3;
            if (g == 0) {
                val ^= (s | s) ^ s & 0x27;
            } else if (g == 1) {
                s -= st - seed ^ (val + c) * 141;
            } else if (g == 2) {
                val ^= st * c + val * s;
            } else if (g == 3) {
                s ^= (st ^ c) + (s ^ st);
            } else {
                s ^= Integer.rotateRight(s, s & 31) + (val + c) * 157;
            }
            sb.append(c);
            // Parses as ((rotateLeft(val, 1) - st) ^ s) & 2, so only bit 1 decides the cut.
            if (((Integer.rotateLeft(val, 1) - st ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The tail is flushed only when non-empty, so no returned chunk is empty and empty text
        // yields an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts labels built from the first 32 items: each label is the trimmed item followed by a
     * hex suffix of 0 to 1f from the mixed state, and a LinkedHashMap keeps labels in order of
     * first appearance.
     */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int val = 886459868;
        int st = bc ^ 0x34d64ddc;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = arr[i];
            // A null item mixes as hash 0 with an empty base label; items reach the state only
            // through hashCode, so items with equal hash codes mix alike.
            int h = item == null ? 0 : item.hashCode();

            int t = s + (val >>> (st & 31));
            val = val * t ^ (h ^ t);

            int op = st - val & 3;
            if (op == 0) {
                t -= Integer.highestOneBit(st) ^ val;
            } else if (op == 1) {
                st += t - val;
            } else {
                val ^= (Integer.lowestOneBit(t) ^ val) - (st + t);
            }
            s = t ^ (seed + st) * 849;
            // Suffixes are one or two hex digits, so labels can collide across items: "x1" with
            // suffix 0 and "x" with suffix 0x10 both give "x10". Equal items can also get
            // different suffixes at different positions.
            String label = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(val, 9) - st ^ s) & 31);
            Integer prev = map.get(label);
            map.put(label, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Takes a base value from HashMixer7.scrambleAlt(n) and mixes it with seed through three
     * conditional rounds, k = 2, 1, 0.
     */
    public int mixViaHelper(int n) {
        // A new helper is built on every call, so this method keeps no helper between calls.
        HashMixer7 helper = new HashMixer7();
        int base = helper.scrambleAlt(n);

        int s = seed ^ base;
        int v = Integer.reverseBytes(s) ^ 0x34d64b01;
        int w = s + (seed + s + (s + v) * 27);
        int x = 886459137 + (base ^ w);
        for (int k = 2; k >= 0; k--) {
            if (w >>> (seed & 31) < v) {
                x -= seed;
            } else {
                w ^= w - k;
            }
        }
        return (Integer.rotateLeft(x, 28)
            + (v - (x >>> (x & 31)))) ^ w;
    }

    /**
     * Does not sort the inputs themselves: a first pass turns each of the first 32 values into a
     * mixed int, and a selection sort then orders those ints, ascending unless descending is true.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int h = seed;
        int d = Integer.bitCount(h);
        int e = 886459864;
        int f = d ^ 0x34d64dd8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            if ((h << (h & 31)) == 3) {
                t = h ^ e - h;
                e += Integer.rotateLeft(e, v & 31) - (Integer.reverse(f) ^ t);
            } else {
                t = h + (f ^ e);
            }
            int x = t - (t >>> (t & 31));
            f ^= e - e ^ e + x;
            int u = (x ^ v + f + (e >>> (f & 31))) - ((e ^ e) + (seed + e));
            h = u ^ Integer.rotateRight(e, e & 31) + ((u | u) ^ u & 0x1fe);
            // Each output also depends on all earlier inputs through the carried h, e and f.
            out[i] = Integer.rotateLeft(e, 6) ^ h ^ f;
        }
        // Selection sort, quadratic with n at most 32. Example ascending on [5, 2, 9]: i = 0 picks
        // 2 and swaps to [2, 5, 9]; i = 1 finds 5 already least and swaps it with itself.
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal candidates; for ints equal values are
                // indistinguishable, so tie order does not matter.
                boolean swap = descending ? (out[j] > out[min]) : (out[j] < out[min]);
                if (swap) min = j;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64, each in 32..95, ASCII space through
     * underscore.
     */
    public String encodePrintable(String text) {
        int h = seed;
        int d = Integer.reverse(h) ^ 0x34d64bb4;
        int e = 886459316;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            d ^= Integer.reverseBytes(seed) ^ d;
            int t = e - ((h & 0x1df ^ (h | h)) + ((e | e) ^ e & 0x300));
            int loopCount1 = 0;
            while (loopCount1 < 2) {
                h = (d | d) ^ d & 0x2c2;
                loopCount1++;
            }
            e = t ^ (Integer.rotateRight(h, h & 31) ^ t >> (d & 31));
            int v = 32 + ((Integer.rotateLeft(e, 13) ^ h ^ d) & 63);
            out.append((char) v);
        }
        return out.toString();
    }

    /**
     * 6-bucket histogram reading the first 64 characters from last to first; each step runs four
     * rounds comparing a masked f with k = 0..3 before the state update.
     */
    public int[] countBucketsSix(String text) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64dc8;
        int e = 886459848;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int f = d + ((d >>> (e & 31)) + (Integer.lowestOneBit(h) ^ h));
            for (int k = 0; k < 4; k++) {
                // Since & binds tighter than ^ and f | f is f, the left side is f with the 0x9a
                // bits cleared.
                if (((f | f) ^ f & 0x9a) == k) {
                    e = Integer.reverseBytes(f) ^ f;
                } else {
                    e -= h * h - f * f;
                }
            }
            int g = e - (f * h - Integer.rotateRight(f, c & 31));
            d = f + (g + f);
            e = g - (g - c);
            int bucket = ((Integer.rotateLeft(e, 28) + d ^ h) & 0x7fffffff) % 6;
            counts[bucket] += 1 + (d & 3);
        }
        return counts;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex of the mixed state and
     * whose values are the originals as strings; state carries between entries, so suffixes depend
     * on the source map's iteration order.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> m, String prefix) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64ba1;
        int e = 886459297;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map yields an empty map; a null prefix acts as empty.
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int f = h ^ (h ^ d);
            for (int ii = 2; ii > 0; ii--) {
                e += e * e > f ? (e + f) * 293 : Integer.reverse(e) ^ d;
            }
            int g = e * e & 3;
            if (g == 0) {
                d = (f >>> (f & 31)) + (Integer.highestOneBit(f) ^ e);
            } else if (g == 1) {
                d = d - f + (f + f);
            } else {
                e -= f >>> (seed & 31);
            }
            int u = f ^ (Integer.bitCount(seed) ^ d);
            h = u ^ e - d + (e - u);
            // The key reaches the state only through the highest set bit of its hash code.
            int v = Integer.highestOneBit(kh) ^ h;
            d = Integer.rotateRight(e, d & 31) ^ v;
            // toHexString prints the int unsigned, so -1 becomes "ffffffff"; if two rewritten keys
            // coincide, the later value replaces the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(e, 14) - d ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed int, then insertion-sorts those values,
     * ascending unless descending is true.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64d91;
        int e = 886459793;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h * e;
            for (int k = 3; k >= 0; k--) {
                if (((t | k) ^ t & 0x3ae) < e) {
                    t ^= t + d ^ ((t | v) ^ t & 0x25e);
                } else {
                    e += e - t;
                }
            }
            d -= d * e;
            h = d ^ d;
            out[i] = Integer.rotateLeft(e, 22) - d ^ h;
        }
        // Example ascending on [3, 1, 2]: pivot 1 shifts 3 right giving [1, 3, 2]; pivot 2 shifts
        // 3 right giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Stopping at an equal value keeps equal values in their relative order.
                boolean cond = descending ? (out[j] < pivot) : (out[j] > pivot);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot right of the first element that stays, or 0 if the loop ran off
            // the front.
            out[j + 1] = pivot;
        }
        return out;
    }

    /**
     * Returns t packed longs where t is a clamped to 0..64: a negative a gives an empty list and a
     * = 100 gives 64 elements; a also seeds the state.
     */
    public java.util.List<Long> longSeries(int a) {
        int b = seed ^ a;
        int c = Integer.reverseBytes(b) ^ 0x34d64ccb;
        int d = 886459595;
        java.util.List<Long> list = new java.util.ArrayList<>();
        int t = Math.min(64, Math.max(0, a));
        for (int k = 0; k < t; k++) {
            int e = d - (b - d + (c + k));
            b ^= (b | c) ^ b & 0x1d8;
            int f = e + (e - b);
            int sel = b >> (f & 31) & 3;
            if (sel == 0) {
                f = Integer.rotateLeft(f, c & 31);
            } else if (sel == 1) {
                c ^= b - seed ^ ((b | c) ^ b & 0x1f);
            } else {
                c += Integer.reverseBytes(seed) ^ c ^ seed + c;
            }
            int g = c ^ Integer.rotateLeft(f, b & 31);
            d = f ^ (b ^ k) - (f + f) * 931;
            int m;
            // The else branch runs only when the wrapped product g * b is exactly 18.
            if (g * b != 18) {
                b ^= (Integer.reverseBytes(g) ^ d) + d * k;
                m = g - b;
            } else {
                m = (g | k) ^ g & 0x165 ^ g + b;
            }
            c = g - m;
            // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (d &
            // 0xffffffffL); the mask keeps d's sign out of the upper half, e.g. d = -1 fills only
            // the low 32 bits.
            long v = (long) (Integer.rotateLeft(d, 20) - c ^ b) << 32 ^ d & 0xffffffffL;
            list.add(v);
        }
        return list;
    }

    public java.util.List<Long> longSeriesShort(int a) {
        int b = seed ^ a;
        int c = Integer.reverse(b) ^ 0x34d64aa6;
        java.util.List<Long> list = new java.util.ArrayList<>();
        int t = Math.min(64, Math.max(0, a));
        for (int k = 0; k < t; k++) {
            int x = b ^ 0x34d64aa6;
            int e = c + (c + k);
            int f = x ^ 886459046 >> (x & 31);
            c = (e + f) * 833 ^ (e + e) * 151;
            b = f - ((0x34d64aa6 | c) ^ 0x2a6);
            // Four rounds with j = 3, 2, 1, 0, for which lowestOneBit(j) is 1, 2, 1, 0.
            for (int j = 3; j >= 0; j--) {
                int u = b ^ 0x69ac954c;
                b = u - (Integer.lowestOneBit(j) ^ u);
            }
            // The low 32 bits come from the constant, so every element shares its low half and
            // only the upper half varies with c and b.
            long v = (long) (Integer.rotateLeft(886459046, 28) - c ^ b) << 32 ^ 886459046 & 0xffffffffL;
            list.add(v);
        }
        return list;
    }

    /**
     * Splits the first 64 characters in forward order into tokens that concatenate back to that
     * prefix; a token ends when bits 1 and 2 of the mixed state are both clear.
     */
    public String[] splitTokens(String text) {
        int h = seed;
        int d = Integer.reverse(h) ^ 0x34d64b12;
        int e = 886459154;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int f = d ^ (Integer.bitCount(e) ^ d) + (h ^ d);
            // Sets h to 2h - seed, wrapping on overflow.
            h += h - seed;
            if (h * f == h) {
                e += f - (h * seed - Integer.rotateLeft(e, seed & 31)) + e ^ (seed ^ h);
            } else {
                h += Integer.rotateLeft(f, seed & 31) ^ ((e | seed) ^ e & 0x222);
            }
            d = Integer.reverse(e) ^ e;
            sb.append(c);
            if (((Integer.rotateLeft(e, 25) ^ h ^ d) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // An unfinished token is kept only if non-empty, so no returned token is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups the first 32 values, visited from index n - 1 down to 0, under keys 0..4 from the
     * mixed state; lists store v ^ d, a mixed form, not the value itself.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByModFive(int[] arr) {
        int h = seed;
        int d = Integer.reverse(h) ^ 0x34d64d67;
        int e = 886459751;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = e >>> (seed & 31);
            // h + v may wrap, so large positive sums can go negative and take the else branch.
            if (h + v > 19) {
                h -= (seed | t) ^ t & 0x1fe;
                d = (d & 0x22f ^ (d | d)) + d * v;
            } else {
                h -= ((d | t) ^ d & 0x19d) - ((seed | t) ^ t & 0xa4);
            }
            d -= d - t + d * v;
            e = t - ((d | v) ^ d & 0x12b);
            // Keys are 0..4; the map holds only keys that occurred, in order of first occurrence.
            int key = ((Integer.rotateLeft(e, 1) + d ^ h) & 0x7fffffff) % 5;
            java.util.List<Integer> list = buckets.get(key);
            if (list == null) { list = new java.util.ArrayList<>(); buckets.put(key, list); }
            list.add(v ^ d);
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long; null rows are skipped, jagged rows
     * allowed, and state carries across rows, so row and cell order both matter.
     */
    public long hashMatrix(int[][] grid) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64ba2;
        int e = 886459298;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = grid[i] == null ? 0 : Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row's capped prefix right to left: a 20-cell row contributes indices
                // 15 down to 0.
                int v = grid[i][cols - 1 - j];
                int f = d ^ ((d | h) ^ d & 3);
                for (int k = 0; k < 4; k++) {
                    f ^= Integer.highestOneBit(v) ^ e;
                    e ^= f ^ h;
                }
                int g = seed + e;
                int sh = v & 31;
                int u = f + (g - Integer.rotateRight(f, sh));
                int r = Integer.rotateLeft(e - u - (u & 0x15c ^ (v | u)), sh);
                d = r + (r ^ e);
            }
        }
        // Upper half (rotateLeft(e, 11) + d) ^ h, lower half e, masked so e's sign stays out of
        // the upper bits.
        return (long) (Integer.rotateLeft(e, 11) + d ^ h) << 32 ^ e & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to a mixed int; h and e carry forward, so each output
     * depends on all earlier inputs, while d keeps its starting value.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int d = Integer.reverse(h) ^ 0x34d64b87;
        int e = 886459271;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int f = e ^ (arr[i] ^ h ^ e - h);
            int g = (h + f) * 7;
            h = g ^ (f << (f & 31)) - (g + g);
            e = (f + f) * 249;
            // d + h does not change inside the loop, so e gains 2 * (d + h) * 323 in total.
            for (int ii = 0; ii < 2; ii++) {
                e += (d + h) * 323;
            }
            out[i] = Integer.rotateLeft(e, 28) ^ h ^ d;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when the low two bits of the mixed
     * state are zero; chunks concatenate back to the prefix and none is empty.
     */
    public java.util.List<String> chunkWords(String text) {
        int h = seed;
        int d = Integer.bitCount(h) ^ 0x34d64cd4;
        int e = 886459604;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                if (((e | e) ^ e & 0x16a) >= j) {
                    e ^= (e | h) ^ e & 0x3a7;
                } else {
                    h += (seed + d) * 443;
                }
            }
            int u = Integer.rotateRight((h | e) ^ e & 0x3d4, seed & 31);
            Integer.rotateLeft(e, seed & 31);
            for (int j = 0; j < 3; j++) {
                d = Integer.highestOneBit(u) ^ e;
            }
            h = u + e;
            sb.append(c);
            if (((Integer.rotateLeft(e, 6) - d ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes up to 32 longs, visited last to first, into one long; each long is first folded to an
     * int by XORing its halves.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int d = Integer.reverse(h) ^ 0x34d64a94;
        int e = 886459028;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3, and its half-swapped form
            // 0x0000000200000001L folds to 3 as well.
            int x = (int) (v ^ (v >>> 32));
            Integer.rotateRight(d, x & 31);
            Integer.highestOneBit(x);
            for (int k = 0; k < 4; k++) {
                e = e * d ^ (Integer.lowestOneBit(d) ^ d);
            }
            e -= e ^ h;
            int f = h ^ ((x | e) ^ e & 0x25c) - (d + d);
            int g = f - (Integer.lowestOneBit(f) ^ d);
            h = g - (seed ^ g);
            d -= (e + h) * 611 ^ e - d;
        }
        // Upper half (rotateLeft(e, 5) - d) ^ h, lower half e masked to 32 bits.
        long hi = (long) (Integer.rotateLeft(e, 5) - d ^ h) << 32;
        long lo = e & 0xffffffffL;
        return hi ^ lo;
    }

    /**
     * Chunks the first 64 characters read last to first, closing a chunk when bits 1 and 2 of the
     * mixed state are both clear; chunks concatenate to the reversed prefix.
     */
    public java.util.List<String> chunkWordsAlt(String text) {
        int h = seed;
        int d = Integer.bitCount(h) ^ 0x34d64d96;
        int e = 886459798;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if ((e + d) * 175 == d) {
                e ^= d ^ d;
            } else {
                e = h >>> (d & 31);
            }
            int t = d + ((e | c) ^ e & 0x390);
            for (int j = 0; j < 2; j++) {
                e -= Integer.rotateLeft(t, h & 31) - Integer.rotateLeft(e, e & 31);
                t = (e >>> (seed & 31)) - (h + e);
            }
            d = (t | h) ^ t & 0x2a6 ^ t;
            h = (h + c) * 425 ^ (seed ^ d);
            sb.append(c);
            if (((Integer.rotateLeft(e, 18) - d ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int; seedMix ^ seed is the starting
     * h, which also seeds d.
     */
    public int hashString(String text, int seedMix) {
        int h = seedMix ^ seed;
        int d = Integer.reverse(h) ^ 0x34d64c7d;
        int e = 886459517;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h is rebuilt each step from seed, e and the character, so only e and d carry history
            // between characters.
            h = seed + e + (c + e);
            Integer.rotateRight(d, d & 31);
            for (int z = 0; z < 4; z++) h ^= d ^ d;
            e ^= Integer.reverse(e) ^ h;
            int j = d + e;
            d -= j * 901 ^ j * 729;
            for (int ii = 1; ii >= 0; ii--) {
                d = Integer.rotateLeft(e, h & 31) + Integer.rotateRight(e, e & 31) + ((e | ii) ^ e & 0x1f8);
            }
        }
        // Evaluates as (rotateLeft(e, 3) - d) ^ h; empty text returns this from the starting
        // state.
        return Integer.rotateLeft(e, 3) - d ^ h;
    }

    /**
     * Hashes the first 64 characters, last to first, from the start value seedMix ^ seed, carrying
     * only h and d.
     */
    public int hashStringAlt(String text, int seedMix) {
        int h = seedMix ^ seed;
        int d = Integer.bitCount(h) ^ 0x34d64b8b;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(886459275, k & 31) > 20) {
                    h = h * d ^ (Integer.bitCount(c) ^ d);
                } else {
                    h -= (0x34d64b8b | d) ^ 0x203 ^ (d ^ k);
                }
            }
            d = (d << (h & 31)) - (h + c - ((seed | 0x34d64b8b) ^ 0x10a));
            h += (c + 886459275) * 973 ^ (h ^ h);
        }
        return Integer.rotateLeft(886459275, 29) + d ^ h;
    }

    /**
     * Like hashMatrix but reads each row left to right with a different per-cell update, under the
     * same 16 by 16 cap and the same two-int packing.
     */
    public long hashMatrixAlt(int[][] grid) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64e18;
        int e = 886459928;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = grid[i] == null ? 0 : Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int f = d - Integer.rotateLeft(h, seed & 31);
                int g = e - (f + h) * 517;
                f += (f + v) * 103 - (h - h);
                h ^= (f + h) * 77;
                g = g ^ (f + f) * 137;
                e = g + (f + g);
                d = f ^ (Integer.rotateLeft(f, v & 31) ^ e - h);
            }
        }
        return (long) (Integer.rotateLeft(e, 9) + d ^ h) << 32 ^ e & 0xffffffffL;
    }

    /** Returns the index of the last element whose mixed state equals {@code want}, or -1. */
    public int findIndex(int[] arr, int want) {
        // want seeds h, so the state depends on the target; at most 32 elements are checked and
        // the last index whose mixed state equals want is kept.
        int h = seed ^ want;
        int d = Integer.reverseBytes(h) ^ 0x34d64dbc;
        int e = 886459836;
        int rows = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < rows; i++) {
            int val = arr[i];

            e += (h | d) ^ h & 0xe9;
            h += d * e;
            int f = (seed ^ e) - (Integer.lowestOneBit(e) ^ h);
            // The element enters through the trailing e - val; the rest builds on e, f and h.
            d = (f - e * f ^ (seed * e ^ h + h)) - Integer.rotateLeft(e, h & 31) + (e - val);
            for (int j = 0; j < 4; j++) {
                int sh = d & 31;
                if (Integer.rotateRight(e, sh) > 17) {
                    d -= Integer.reverse(seed) ^ h;
                } else {
                    h += h << sh ^ Integer.rotateRight(h, seed & 31);
                }
            }

            if ((Integer.rotateLeft(e, 18) ^ h ^ d) == want) found = i;
        }
        return found;
    }

    /**
     * Returns the same clamped count of packed longs as longSeries, with r counting down from t -
     * 1 to 0 as an extra mixing input.
     */
    public java.util.List<Long> longSeriesAlt(int a) {
        int b = seed ^ a;
        int c = Integer.bitCount(b) ^ 0x34d64c16;
        int d = 886459414;
        java.util.List<Long> list = new java.util.ArrayList<>();
        int t = Math.min(64, Math.max(0, a));
        for (int k = 0; k < t; k++) {
            int r = t - 1 - k;
            int op = (d + seed) * 659 & 3;
            if (op == 0) {
                d -= (r | d) ^ d & 0x169 ^ c + d;
            } else if (op == 1) {
                b -= (b | b) ^ b & 0x279;
            } else {
                c = Integer.rotateLeft(d, seed & 31) + (r ^ d);
            }
            int e = c - ((c ^ b) + (c + d));
            b ^= e + d;
            int f = e ^ (e + b) * 95;
            c = f ^ (Integer.reverseBytes(d) ^ f) - (b >>> (b & 31));
            long val = (long) (Integer.rotateLeft(d, 7) + c ^ b) << 32 ^ d & 0xffffffffL;
            list.add(val);
        }
        return list;
    }

    /**
     * Mixes one int with seed; a enters the starting state and again as the final shift amount a &
     * 31.
     */
    public int mixSingle(int a) {
        int s = seed ^ a;
        int b = 0x34d64bb1 ^ Integer.reverseBytes(s);
        Integer.rotateRight(b, 17);
        int c = (s | a) ^ s & 0x2d4;
        for (int i = 0; i < 4; i++) {
            c = c ^ ((b | s) ^ b & 0x2e8) ^ (s + s) * 309;
        }
        for (int i = 0; i < 3; i++) {
            if (b * s < 19) {
                s ^= (s | c) ^ s & 0x1dd;
            } else {
                c -= Integer.rotateRight(c, seed & 31);
            }
        }
        int sh = a & 31;
        int e = c ^ Integer.rotateLeft(b, sh);
        int f = s - ((a | e) ^ e & 0x375 ^ seed * s);
        // Evaluates as (rotateLeft((b >> sh) ^ e, 6) - b) ^ f; the arithmetic shift keeps b's
        // sign.
        return Integer.rotateLeft(b >> sh ^ e, 6) - b ^ f;
    }

    public int mixSingleAlt(int a) {
        int s = seed ^ a;
        int b = Integer.bitCount(s) ^ 0x34d64bd4;
        int c = 886459348;
        // Values 2 and 3 share the last branch.
        int rand = s * seed & 3;
        if (rand == 0) {
            s ^= Integer.bitCount(seed) ^ b;
        } else if (rand == 1) {
            c = Integer.highestOneBit(a) ^ b ^ b * a;
        } else {
            c = 886459348 + (0x34d64bd4 ^ s);
        }
        int d = s - (b - b);
        int g = c - seed;
        int h = g ^ c * g;
        Integer.highestOneBit(c);
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) {
        }
        // d ^ d is 0 and rotating 0 leaves 0, so the result reduces to (-h) ^ d.
        return Integer.rotateLeft(d ^ d, 5) - h ^ d;
    }

    /**
     * Derives a mixed int from each of the first 32 inputs and insertion-sorts those, not the
     * inputs.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64ce8;
        int e = 886459624;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Inputs enter only through this shift amount; h never grows in magnitude, so it
            // decays toward 0 (or -1 for a negative seed) and then stays there.
            h >>= arr[i] & 31;
            int g = h + h;
            e = g * 585 - (e + h) * 379;
            d ^= (seed + h) * 521 ^ g;
            for (int j = 0; j < 4; j++) {
                e = e + (Integer.rotateRight(e, seed & 31) ^ e >>> (d & 31)) + Integer.rotateRight(d, seed & 31);
            }
            out[i] = Integer.rotateLeft(e, 8) + d ^ h;
        }
        for (int i = 1; i < n; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < pivot) : (out[j] > pivot);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int c = Integer.reverseBytes(s) ^ 0x34d64bc5;
        int d = Integer.reverse(c) ^ s;
        // Wraps on overflow: s = 65536 gives sq = 0.
        int sq = s * s;
        int e = 886459333 + (d - sq);
        int f = e - (e - c);
        int g = s + f - Integer.rotateLeft(s, f & 31);
        // The product wraps before the signed comparison with 17.
        if ((g + 1) * 791 < 17) {
            f = (seed ^ s) - Integer.rotateRight(f, a & 31);
        } else {
            g -= s - g;
        }
        return s ^ sq ^ Integer.rotateLeft(f, 29) ^ g;
    }

    /**
     * 4-bucket histogram over the first 64 characters read last to first.
     */
    public int[] countBucketsFour(String text) {
        int h = seed;
        int d = Integer.bitCount(h) ^ 0x34d64c0e;
        int e = 886459406;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int f = e - (c * h ^ e + c);
            for (int k = 0; k < 4; k++) {
                if (d * h < f) {
                    f += seed * d;
                } else {
                    d += Integer.rotateLeft(f, d & 31) - ((d | k) ^ d & 0xb0);
                }
            }
            h -= (h + h) * 343 - Integer.rotateLeft(h, f & 31);
            e = f - (f + h ^ h * f);
            // With the sign bit cleared, % 4 equals taking the low two bits of the mixed value.
            int bucket = ((Integer.rotateLeft(e, 2) - d ^ h) & 0x7fffffff) % 4;
            counts[bucket] += 1 + (d & 3);
        }
        return counts;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix and copies each value as a string; the key's
     * full hash code feeds several state steps, and the prefix and suffix go only on keys.
     */
    public java.util.Map<String, String> prefixMapValues(java.util.Map<String, String> m, String prefix) {
        int h = seed;
        int d = Integer.bitCount(h) ^ 0x34d64a94;
        int e = 886459028;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int f = d ^ e - h + ((e | e) ^ e & 0x277);
            for (int i = 0; i < 3; i++) {
                if (e * f >= e) {
                    h -= (h >>> (seed & 31)) + (e - kh);
                } else {
                    h += h * f - ((f | f) ^ f & 0x154);
                }
            }
            e ^= h >>> (seed & 31);
            for (int j = 0; j < 4; j++) {
                int x = (f | kh) ^ f & 0x2e3;
                h -= x ^ ((h | seed) ^ h & 0x1df);
                e = (e ^ e) - (h >> (seed & 31));
            }
            int g = e * kh + Integer.rotateRight(f, h & 31);
            d = (g ^ kh ^ g) + (h ^ h);
            // Coinciding rewritten keys keep the later value; negative suffix ints print as 8 hex
            // digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(e, 24) + d ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns the same clamped count of packed longs, selecting among updates by two bits of a
     * wrapped product.
     */
    public java.util.List<Long> longSeriesC(int a) {
        int b = seed ^ a;
        int c = Integer.bitCount(b) ^ 0x34d64b49;
        int d = 886459209;
        java.util.List<Long> list = new java.util.ArrayList<>();
        int t = Math.min(64, Math.max(0, a));
        for (int k = 0; k < t; k++) {
            int u = b ^ k;
            int v = d - (((c | k) ^ c & 0x33c) + d * d);
            c ^= (v << (v & 31)) - (v - v);
            d = v - (u + u) * 847;
            int z = (d + u) * 795 & 3;
            if (z == 0) {
                u += c ^ c;
            } else if (z == 1) {
                u ^= Integer.rotateLeft(c, d & 31) - d * k;
            } else if (z == 2) {
                c -= (u | d) ^ u & 0x320;
            } else if (z == 3) {
                c = seed + d;
            } else {
                u += (u | d) ^ u & 0x17e ^ u * d;
            }
            b = u + (c + c) * 835;
            // The int expression is sign-extended on widening; the next shift pushes those bits
            // out, leaving the int's bits as the upper half.
            long val = Integer.rotateLeft(d, 20) ^ b ^ c;
            val = (val << 32) ^ (d & 0xffffffffL);
            list.add(val);
        }
        return list;
    }

    /**
     * 14-bucket histogram over the first 64 characters read last to first; the key is 0..13.
     */
    public int[] countBucketsFourteen(String text) {
        int h = seed;
        int d = Integer.bitCount(h) ^ 0x34d64b54;
        int e = 886459220;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                h = h + (h + d) - ((seed ^ e) - (e - k));
            }
            h -= (d + h) * 415 + (e + e) * 563;
            e += Integer.rotateLeft(h, c & 31) - (Integer.bitCount(d) ^ h);
            d -= (e + d) * 275;
            int key = ((Integer.rotateLeft(e, 13) ^ h ^ d) & 0x7fffffff) % 14;
            counts[key] += 1 + (d & 3);
        }
        return counts;
    }

    /**
     * Same scaling as scaleDoubles with a different update: each of the first 32 inputs is
     * multiplied by a factor of 1 to 128 and divided by |d| + 1.
     */
    public double[] scaleDoublesB(double[] arr) {
        int h = seed;
        int d = Integer.reverse(h) ^ 0x34d64b3e;
        int e = 886459198;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int f = (int) Double.doubleToLongBits(arr[i]);
            int j = d + (d ^ d);
            int g = e + (e + h ^ ((h | h) ^ h & 0xc8)) ^ j - j;
            d = j - Integer.rotateLeft(g, j & 31);
            // The shift amount comes from the low 5 bits of the input's bit pattern.
            int sh = f & 31;
            for (int k = 0; k < 3; k++) {
                d -= (d >>> sh) - (d ^ f);
                g -= Integer.reverseBytes(g) ^ d;
            }
            h ^= Integer.rotateLeft(h, d & 31) + (g >> sh);
            e = g ^ ((d | g) ^ d & 0x3af);
            double scaled = ((Integer.rotateLeft(e, 18) + d ^ h) & 0x7f) + 1.0;
            out[i] = arr[i] * scaled / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, closing a chunk when bit 2 of the mixed
     * state is clear; chunks concatenate to the reversed prefix.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int d = Integer.bitCount(h);
        d ^= 0x34d64a68;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int f = h & 0x3af ^ (h | c);
            int e = (Integer.reverse(d) ^ f) + seed * d;
            int x = Integer.reverse(f + (f + e) * 779) ^ d;
            h = x - (x - c + ((e | e) ^ e & 0x38c));
            // Parses as (h - c) & 3.
            int g = h - c & 3;
            if (g == 0) {
                e = Integer.rotateLeft(h, d & 31);
            } else if (g == 1) {
                d += d - e ^ (e ^ h);
            } else if (g == 2) {
                e ^= h * d + h * c;
            } else {
                e += g != 3 ? Integer.rotateLeft(e, c & 31) : Integer.rotateLeft(d, seed & 31);
            }
            sb.append(c);
            if (((Integer.rotateLeft(e, 19) ^ h ^ d) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    public int mixIntPairB(int a, int b) {
        int s = b ^ a ^ seed;
        int c = Integer.reverse(s) ^ 0x34d64be4;
        int d = 886459364;
        int t = s + (s + c);
        int u = c - ((886459364 + a) * 523 ^ Integer.rotateLeft(t, c & 31));
        int sh = a & 31;
        int w = u + (886459364 >> sh);
        // Two rounds, i = 1 then 0; t * d wraps before the signed comparison.
        for (int i = 1; i >= 0; i--) {
            if (t * d > 28) {
                d ^= d - a;
            } else {
                d += (d + i) * 645;
            }
        }
        for (int i = 0; i < 2; i++) {
            int x = d ^ Integer.highestOneBit(seed);
            int tsh = t & 31;
            // ^ binds looser than >>>, so y is x ^ (t >>> tsh).
            int y = x ^ t >>> tsh;
            d = y + (t * t - (y >> tsh));
        }
        int e = t - (Integer.bitCount(t) ^ w ^ d + t);
        int f = w - ((w >>> sh) + Integer.rotateLeft(d, w & 31));
        return Integer.rotateLeft(d, 27) + f ^ e;
    }

    public int mixIntPairC(int a, int b) {
        int s = b ^ a ^ seed;
        int c = Integer.reverseBytes(s) ^ 0x34d64ac6;
        int d = 886459078 - (s - a ^ Integer.rotateLeft(886459078, c & 31));
        int e = c ^ ((d | d) ^ d & 0x338) + Integer.rotateLeft(c, a & 31);
        int f = e - (e + e ^ s * s);
        // Three rounds with i = 3, 2, 1.
        for (int i = 3; i > 0; i--) {
            int g = d ^ s + d - d * f;
            d = g + (s * f ^ ((g | i) ^ g & 0x3be));
        }
        // Evaluates as s ^ (rotateLeft(d, 16) - f).
        return s ^ Integer.rotateLeft(d, 16) - f;
    }

    /**
     * Returns running totals of the negated packed values of the first 32 inputs; sums[i] holds
     * the total after elements 0..i.
     */
    public long[] prefixSums(int[] arr) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x34d64ce6;
        int e = 886459622;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] sums = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 4; k > 0; k--) {
                h -= (e + d) * 223 ^ h * v;
                // Over k = 4, 3, 2, 1 this multiplies d by 24 per element, wrapping on overflow.
                d *= k;
            }
            int g = e + seed * d ^ ((v + d) * 885 ^ ((d | d) ^ d & 0x19));
            e = g - ((g | g) ^ g & 0x368);
            d ^= h << (h & 31);
            // Subtraction, so totals run downward and wrap silently on long overflow; packed
            // values 5 and 7 give sums -5 and -12.
            total -= (long) (Integer.rotateLeft(e, 17) - d ^ h) << 32 ^ e & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }
}
