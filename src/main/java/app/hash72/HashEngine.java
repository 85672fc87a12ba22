/*
 * Deterministic mixing routines that turn ints, strings, arrays and maps into hashes, derived
 * arrays, grouped maps, chunk lists and printable strings. Every method copies the field seed into
 * local state, often with a fixed per-method constant. It then walks its input element by element,
 * feeding each element and the running state through shifts, rotations, XORs and multiplications
 * whose int overflow wraps silently. No method writes a field of this class, but seed is public
 * and mutable, so changing it changes every later result. Arrays are read up to their first 32
 * elements, strings up to 64 characters and counts up to 64, and null arrays, strings and maps are
 * handled as empty.
 */
package app.hash72;

import hashing20.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashEngine — motor de hashing.
 */
public final class HashEngine {

    /**
     * Starting state read by every method; it is public and not final, so assigning it changes the
     * output of every later call. hashString and hashStringSeeded take a parameter of the same
     * name and reach this field as this.seed.
     */
    public int seed = 783072;
    public final long salt;

    /**
     * seed keeps its initializer value, so two new engines give equal results from each method
     * that depends only on seed and its arguments.
     */
    public HashEngine() {
        salt = 9980334L;
    }

    /** scramble(int) → int */
    public int scramble(int v) {
        // Single-value mixer with no loop: the input enters through g = seed ^ v and the
        // byte-reversed h, while q depends on seed alone.
        int g = seed ^ v;
        int h = Integer.reverseBytes(g) ^ 0x984aa9;
        // Algebraically p = g - g + 9980585 - h + 9980585, so p equals 2 * 9980585 - h in wrapping
        // int arithmetic and no longer depends on g directly.
        int p = g - (g - 9980585 + (h - 9980585));
        int q = 9980585 + seed;
        // & binds tighter than ^, so the last term is (q | p) ^ (q & 0x138); q & 0x1f keeps the
        // rotation distance in 0..31.
        int diff = p - (Integer.rotateRight(h, q & 0x1f) ^ ((q | p) ^ q & 0x138));
        int branch;
        // With the default seed 783072 the low five bits are 0, so the unsigned shift leaves diff
        // unchanged and the else branch runs; for a seed with nonzero low bits the first branch
        // runs for every nonzero diff.
        if (diff >>> (seed & 0x1f) != diff) {
            Integer.rotateRight(h, v & 0x1f);
            branch = (h + h) * 427;
        } else {
            branch = diff - (((q | v) ^ q & 0x2d4) + (v + q));
        }
        int u = branch + (branch - q + ((h | h) ^ h & 0x330));
        // Additive operators bind before ^, so this is (-(u << (u & 0x1f))) ^ q, since u - u
        // contributes 0.
        int shifted = u - u - (u << (u & 0x1f)) ^ q;
        int total = h + shifted;
        // Parsed as u ^ (rotateLeft(...) - total); the subtraction happens before the final XOR.
        return u ^ Integer.rotateLeft(shifted - (Integer.reverseBytes(seed) ^ total ^ (u ^ shifted)), 19) - total;
    }

    /** prefixMapKeys(Map<String,String>, String) → Map<String,String> */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int m = 9981259;
        int c = reverseBytes ^ 0x984d4b;
        // LinkedHashMap keeps output keys in the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map at once; a non-null empty map gives the same result
        // after zero iterations.
        if (src == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and prefixed
            // like any other key; values pass through the same call on put.
            String key = String.valueOf(e.getKey());
            int keyH = key.hashCode();
            int current = this.seed;
            // Parsed as ((m + current) * 219) ^ (m - keyH); keyH is the only per-entry input into
            // the mixing.
            int j = (m + current) * 219 ^ m - keyH;
            int k = s + j;
            int d = c - k;
            // current is this.seed for every entry and s changes only in the sel == 0 branch, so
            // sel can move only after that branch runs; sel == 2 leaves j as it is.
            int sel = (Integer.reverse(current) ^ s) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 3) {
                        // s - s is 0, so j becomes highestOneBit(j) ^ j, that is j with its
                        // highest set bit cleared; a negative j loses its sign bit and 0 stays 0.
                        j = (Integer.highestOneBit(j) ^ j) - (s - s);
                    }
                } else {
                    j -= (d + d) * 729;
                }
            } else {
                s -= (j >> (s & 0x1f)) + k;
            }
            // m, c and s carry into the next entry, so the suffix for a key depends on every entry
            // before it, not only on the key.
            m = j + (s ^ keyH);
            c = this.seed ^ m ^ s << (m & 0x1f);
            // toHexString prints the unsigned value without leading zeros, 1 to 8 characters. If
            // two entries build the same key, for example "a" with suffix "1f" and "a1" with
            // suffix "f", put keeps the first insertion position and the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(m, 17) + c ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** countPrefixes(String[]) → Map<String,Integer> */
    public Map<String, Integer> countPrefixes(String[] x) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int k = 9980947;
        int t = bitCount ^ 0x984c13;
        // Only the first 32 strings are read; a null or empty array gives an empty map.
        int records = (x == null) ? 0 : Math.min(x.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int r = 0; r < records; r++) {
            String text = x[r];
            // A null item hashes as 0 here and becomes "" when the key is built.
            int hash = text == null ? 0 : text.hashCode();
            Integer.reverseBytes(t);
            for (int round = 0; round < 4; round++) {
                // s does not change inside this loop, so each round recomputes k only from the bit
                // count of the previous k.
                k = Integer.bitCount(k) ^ s;
            }
            int mixed = k + t ^ (k + k) * 125;
            k = mixed & 0x2fd ^ (this.seed | mixed) ^ (s ^ s);
            // Uses the untrimmed text's hashCode, so " a" and "a" trim to the same prefix but move
            // s differently.
            s ^= hash ^ t;
            int count = 1;
            int left = 1;
            // left starts at 1, so the body runs exactly once before left reaches 0 and the loop
            // breaks.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                k = Integer.reverse(this.seed) ^ s;
                left = next;
            }
            String item = x[r];
            // & 0x1f keeps a suffix of 0..31, written as one or two lowercase hex digits. Equal
            // trimmed strings count together only when their suffixes also match, and the suffix
            // depends on the running state.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(k, 10) - t ^ s) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                // count starts at 1 and an existing key adds its previous total, so three
                // identical keys end at 3.
                count = 1 + previous.intValue();
            }
            out.put(key, count);
        }

        return out;
    }

    /** transformInts(int[]) → int[] */
    public int[] transformInts(int[] items) {
        int e = this.seed;
        int reverse = Integer.reverse(e);
        int g = 9980511;
        int y = reverse ^ 0x984a5f;
        // Output length is min(items.length, 32); a null array gives an empty result.
        int records = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[records];

        for (int r = 0; r < records; r++) {
            int partial = items[r];
            Integer.rotateRight(y, g + ((g + g) * 777 + Integer.rotateLeft(y, g & 0x1f)) & 0x1f);
            // y carries over from the previous element, so each output depends on its position and
            // on every earlier step.
            int v = y - (e ^ y);
            int round = 3;
            // The do-while runs with round 3, 2 and 1, three passes, before --round reaches 0.
            do {
                // Parsed as v += ((v + v) * 447) ^ (bitCount(seed) ^ e); e equals seed, so the XOR
                // term is the same on each pass.
                v += (v + v) * 447 ^ (Integer.bitCount(this.seed) ^ e);
                Integer.highestOneBit(round);
            } while (--round > 0);
            // g and y are rebuilt from v and seed and then combined with e into this position's
            // output.
            g = this.seed ^ v;
            y = v + (g + g);
            out[r] = Integer.rotateLeft(g, 20) ^ e ^ y;
        }

        return out;
    }

    /** groupIntsByHash(int[]) → Map<Integer,List<Integer>> */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int k = 9980790;
        int n = reverseBytes ^ 0x984b76;
        // Reads at most 32 values; a null array yields an empty map.
        int nC = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in the order each bucket number first appears, not in
        // numeric order.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int r = 0; r < nC; r++) {
            int v = arr[r];
            int dbl = k + k;
            // base = k - 962 * (k + k) = k - 1924 * k, so base equals -1923 * k with int
            // wraparound.
            int base = k - (dbl * 961 + dbl);
            int mixed = base + (Integer.rotateLeft(base, this.seed & 0x1f) - ((this.seed | s) ^ s & 0xb4));
            for (int si = 0; si < 3; si++) {
                int current = this.seed;
                // mixed and current do not change inside this loop, so all three passes take the
                // same branch. In the first branch n is XORed three times with one value, which
                // nets to a single XOR; in the second s changes each pass because si differs.
                if (mixed * current != 6) {
                    n ^= (mixed + mixed) * 155;
                } else {
                    s ^= current * s ^ mixed + si;
                }
            }
            // Parsed as mixed ^ ((mixed ^ n) - (n >> (v & 0x1f))); the input v reaches k only as a
            // shift distance.
            k = mixed ^ (mixed ^ n) - (n >> (v & 0x1f));
            // Clearing the sign bit before % 12 keeps the bucket in 0..11, since % on a negative
            // int gives a negative remainder.
            int b2 = ((Integer.rotateLeft(k, 20) ^ s ^ n) & 0x7fffffff) % 12;
            List<Integer> bk = m.get(b2);
            if (bk == null) {
                bk = new ArrayList<>();
                m.put(b2, bk);
            }
            // The list stores v ^ n rather than v, and n carries across elements, so the stored
            // number also depends on earlier inputs.
            bk.add(Integer.valueOf(v ^ n));
        }
        return m;
    }

    /** scaleDoubles(double[]) → double[] */
    public double[] scaleDoubles(double[] src) {
        int e = this.seed;
        int reverseBytes = Integer.reverseBytes(e);
        int f = 9980901;
        int s = reverseBytes ^ 0x984be5;
        // At most 32 values; output length equals that count and null gives an empty array.
        int records = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[records];

        for (int r = 0; r < records; r++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; the high bits,
            // which hold sign and exponent, do not enter the mixing.
            int bits = (int) Double.doubleToLongBits(src[r]);
            int[] p = new int[4];
            // f carries over from the previous element, so base differs by position.
            int base = f - Integer.rotateRight(f, f & 0x1f);
            p[0] = (s | base) ^ s & 0x38c;
            p[1] = e >> (s & 0x1f);
            p[2] = s >> (base & 0x1f);
            p[3] = Integer.rotateRight(e, this.seed & 0x1f);

            for (int idx = 0; idx < 4; idx++) {
                int part = p[idx];
            }

            // Parsed as (e + base) * 523 - (Integer.reverse(bits) ^ base); this is where the input
            // bits feed the state.
            int d = (e + base) * 523 - (Integer.reverse(bits) ^ base);
            f = base - e;
            s = d - ((this.seed ^ f) - (Integer.reverseBytes(f) ^ e));
            // The multiplier is 1..128 and the divisor is |s| + 1 taken in double, so it is at
            // least 1 even for Integer.MIN_VALUE. Both factors are positive, so sign is kept, 0
            // stays 0, NaN stays NaN and infinities stay infinite. Example: src 2.0, masked bits
            // 63, s 3 gives 2.0 * 64 / 4 = 32.0.
            out[r] = src[r] * (((Integer.rotateLeft(f, 9) ^ e ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }

        return out;
    }

    /** findMatchIndex(int[], int) → int */
    public int findMatchIndex(int[] arr, int target) {
        int p = seed ^ target;
        int reverse = Integer.reverse(p);
        int r = 9981308;
        int b = reverse ^ 0x984d7c;
        // Only the first 32 elements are compared; null or empty arrays leave the result at -1.
        int records = (arr == null) ? 0 : Math.min(arr.length, 32);
        int mi = -1;
        for (int x = 0; x < records; x++) {
            int v = arr[x];
            // p and r carry across elements, so the derived value for an element depends on all
            // earlier ones.
            int k = p - r * p;
            r -= (k | r) ^ k & 0x3a9;
            p = k ^ (Integer.bitCount(b) ^ b) - (k - r);
            int j = 4;
            // Runs four times (j 4, 3, 2, 1); v enters the state here through r ^= p * v.
            do {
                r ^= p * v;
                b += p;
            } while (--j > 0);
            // Later matches overwrite earlier ones, so the last matching index is returned; the
            // test is on the derived value, not on v == target.
            if ((Integer.rotateLeft(r, 11) - b ^ p) == target) mi = x;
        }
        return mi;
    }

    /** generateLongs(int) → List<Long> */
    public List<Long> generateLongs(int n) {
        // Uses the unclamped n, so n of 100 yields 64 longs that can differ from those for n of
        // 64.
        int m = seed ^ n;
        int k = 0x984c61 ^ Integer.reverseBytes(m);
        List<Long> lst = new ArrayList<>();
        // Clamps the count to 0..64: a negative n gives an empty list, 100 gives 64.
        int nn = Math.min(64, Math.max(0, n));

        for (int i = 0; i < nn; i++) {
            int first = (seed | k) ^ k & 0x3a5;
            int second = first - ((first ^ m) - (m + k) * 867);
            int h = second - m * second;
            int left = 1;
            // left starts at 1, so the body runs once.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if ((Integer.reverse(m) ^ h) > k) {
                    m -= h ^ i;
                } else {
                    h += k * h + seed * h;
                }
                left = next;
            }
            // Parsed as (seed + h) ^ (m * i); i enters the state here and through m -= h ^ i.
            k = seed + h ^ m * i;
            m -= Integer.rotateRight(k, m & 0x1f) + (h + m);
            // High 32 bits are ((rotateLeft(h, 31) + k) ^ m), low 32 bits are h; h & 0xffffffffL
            // widens h and masks off its sign extension, and since the shifted part has zero low
            // bits the XOR acts as OR.
            lst.add(Long.valueOf((long) (Integer.rotateLeft(h, 31) + k ^ m) << 32 ^ h & 0xffffffffL));
        }

        return lst;
    }

    /** combineHash(int, int) → long */
    public long combineHash(int a, int b) {
        int c = a ^ b ^ seed;
        int bitCount = Integer.bitCount(c);
        int j = 9980644;
        int g = bitCount ^ 0x984ae4;
        // c ^ c is 0, so sel is 0 for every input and the outer else block sets rotated and j.
        int sel = (c ^ c) & 3;
        int rotated;
        if (sel != 0) {
            if (sel == 1) {
                c = Integer.rotateLeft(9980644, seed & 0x1f) - (g + a);
            } else if (sel != 2) {
                if (sel != 3) {
                    int t = g + 9980644;
                    c += t ^ t * 643;
                } else {
                    j = (c | g) ^ c & 0x99;
                }
            } else {
                rotated = Integer.rotateLeft(c, c & 0x1f);
                j = 9980644 + rotated;
            }
        } else {
            // With the next step this gives j = 2 * 9980644 - c - (seed ^ c) in wrapping
            // arithmetic.
            rotated = 9980644 - c - (seed ^ c);
            j = 9980644 + rotated;
        }
        // Parsed as (c ^ (c + g)) - (j + a).
        int d = (c ^ c + g) - (j + a);
        int t = j ^ a;
        int k = t - (Integer.rotateLeft(g, t & 0x1f) - ((g | g) ^ g & 0x311));
        // Computed in long so Math.abs of Integer.MIN_VALUE gives 2147483648 instead of a negative
        // value; adding the low byte of d plus 1 keeps x in 1..2147483904, and y likewise with k.
        long x = Math.abs((long) a) + (d & 0xff) + 1L;
        long y = Math.abs((long) b) + (k & 0xff) + 1L;
        // algoritmo de Euclides sobre los dos valores derivados
        while (true) {
            // Each pass moves y into x and stores prev % x in y; x and y start positive, so the
            // remainders shrink and the loop ends. Example x 12, y 18: (18, 12), (12, 6), (6, 0),
            // then x is 0 and prev is 6, the greatest common divisor.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended when XORed with the long divisor, so a negative
                // term flips all 32 high bits of the result.
                return prev ^ (d ^ Integer.rotateLeft(k, 2) ^ g);
            }
            y = prev % x;
        }
    }

    /** hashIntsChained(int[]) → long[] */
    public long[] hashIntsChained(int[] vals) {
        int prev = this.seed;
        int reverse = Integer.reverse(prev);
        int g = 9981162;
        int accum = reverse ^ 0x984cea;
        // At most 32 values; null gives an empty array.
        int N = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[N];
        // runHash accumulates by XOR, so out[i] is the XOR of the per-element values for indexes
        // 0..i and out[0] is the first value alone.
        long runHash = 0L;
        for (int i = 0; i < N; i++) {
            int v = vals[i];
            int base = prev + Integer.rotateRight(accum, accum & 0x1f);
            int cur = base - ((base << (g & 0x1f)) - (g ^ v));
            // With the default seed the shift distance is 0 and accum is unchanged.
            accum >>>= this.seed & 0x1f;
            // g += g + g triples g.
            g += g + g;
            int k = 3;
            // Three passes with k = 3, 2, 1; the test compares g shifted right by cur's low five
            // bits against that k.
            do {
                if (g >> (cur & 0x1f) == k) {
                    accum += (Integer.reverseBytes(cur) ^ accum) - (accum + accum) * 801;
                } else {
                    g = Integer.rotateRight(cur, g & 0x1f);
                }
            } while (--k > 0);
            // Parsed as cur ^ (g - seed - (accum - v)); prev carries the input into the next
            // element's base.
            prev = cur ^ g - this.seed - (accum - v);
            // Packs ((rotateLeft(g, 6) - accum) ^ prev) into the high word and g, masked to
            // unsigned, into the low word.
            runHash ^= (long) (Integer.rotateLeft(g, 6) - accum ^ prev) << 32 ^ g & 0xffffffffL;
            out[i] = runHash;
        }
        return out;
    }

    /** sortInts(int[], boolean) → int[] */
    public int[] sortInts(int[] arr, boolean descending) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int n = 9981266;
        int p = bitCount ^ 0x984d52;
        // At most 32 values; the result length equals that count.
        int records = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[records];
        for (int r = 0; r < records; r++) {
            int x = arr[r];
            int w;
            // Shift first, then compare with 4; only this branch reads x.
            if (p << (n & 0x1f) == 4) {
                n = (n + x) * 397;
                w = m + ((m << (p & 0x1f)) + (n + n));
            } else {
                // Parsed as (n << (m & 0x1f)) ^ (p - n).
                w = n << (m & 0x1f) ^ p - n;
            }
            int d = w + (((p | p) ^ p & 0x23b) - (n + w) * 667);
            for (int i = 0; i < 4; i++) {
                // Parsed as p += (d - p) ^ rotateRight(n, p & 0x1f), with p changing on each of
                // the four passes.
                p += d - p ^ Integer.rotateRight(n, p & 0x1f);
            }
            p -= d - d;
            m = d ^ this.seed * p;
            // out holds derived values, not the inputs, and the sort that follows orders these
            // derived values.
            out[r] = Integer.rotateLeft(n, 17) ^ m ^ p;
        }
        // ordenación por inserción
        for (int i = 1; i < records; i++) {
            // Insertion sort on at most 32 values: out[i] waits in k while larger (or, when
            // descending, smaller) earlier entries shift right. Strict comparisons keep equal
            // values in order. Ascending [5, 1, 3]: i = 1 gives [1, 5, 3], i = 2 gives [1, 3, 5].
            int k = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < k : out[j] > k); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot before the insert position, so j moves up by one.
            j++;
            out[j] = k;
        }
        return out;
    }

    /** mixInts(int[]) → int[] */
    public int[] mixInts(int[] items) {
        int reverse = Integer.reverse(seed);
        int u = 9981242;
        int t = reverse ^ 0x984d3a;
        // At most 32 values; null gives an empty array.
        int records = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[records];
        for (int k = 0; k < records; k++) {
            // items[k] enters only here; t and u carry over from earlier elements.
            int idx = (items[k] ^ t) + (u - t);
            int p = idx - Integer.rotateLeft(idx, t & 0x1f) + (seed ^ t);
            u ^= p ^ t;
            for (int i = 0; i < 4; i++) {
                // u gets (u ^ lowestOneBit(p)) + seed + u, and p ^= (p - i + t * t) reads the old
                // p on both sides.
                int step = seed + u;
                u = (u ^ Integer.lowestOneBit(p)) + step;
                p ^= p - i + t * t;
            }
            int cnt = 2;
            // Runs twice, with next = 1 and then next = 0.
            while (true) {
                int next = cnt - 1;
                if (cnt <= 0) {
                    break;
                }
                // p + next < p holds only when the addition overflows, which needs next = 1 and p
                // == Integer.MAX_VALUE; otherwise the else branch runs.
                if (p + next < p) {
                    t += (t | u) ^ t & 0x145;
                } else {
                    u += p << (seed & 0x1f) ^ u * t;
                }
                cnt = next;
            }
            t -= u + p;
            // Parsed as p ^ (rotateLeft(u, 12) + t).
            out[k] = p ^ Integer.rotateLeft(u, 12) + t;
        }
        return out;
    }

    /** splitIntoChunks(String) → List<String> */
    public List<String> splitIntoChunks(String text) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int u = 9981317;
        int y = bitCount ^ 0x984d85;
        String s = (text == null) ? "" : text;
        // Only the first 64 characters are considered; null gives an empty list.
        int nn = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            // Reads the first nn characters from last to first, so the chunks hold that prefix
            // reversed: for "abc" the characters visited are c, b, a and joining all chunks gives
            // "cba".
            char ch = s.charAt(nn - 1 - i);
            for (int j = 0; j < 2; j++) {
                // u ^ u is 0, so this tests k != 0; k and seed are fixed in this loop, so both
                // passes take the same branch while u or y still changes each pass.
                if ((u ^ u) != k) {
                    int current = this.seed;
                    u -= current * y ^ (k ^ current);
                } else {
                    y = Integer.rotateRight(k, k & 0x1f) + Integer.rotateLeft(y, this.seed & 0x1f);
                }
            }
            // Parsed as u ^= (y * k) ^ (u + k).
            u ^= y * k ^ u + k;
            y = this.seed ^ u;
            int left = 1;
            // left starts at 1, so the body runs once with next = 0.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // Parsed as ((k | next) ^ (k & 0x2e6)) > u, a signed comparison.
                if (((k | next) ^ k & 0x2e6) > u) {
                    y -= u + k;
                } else {
                    y ^= k ^ u;
                }
                left = next;
            }
            int step = k ^ k + u + Integer.rotateLeft(y, y & 0x1f);
            k = step + (y * u + (this.seed + step));
            chunk.append(ch);
            // A chunk ends after this character when bits 1 and 2 of the mixed value are both 0,
            // which depends on the running state, not on the character alone.
            if (((Integer.rotateLeft(u, 8) ^ k ^ y) & 6) == 0) {
                res.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps trailing characters that no cut closed; empty chunks are never added, so empty
        // text gives an empty list.
        if (chunk.length() > 0) res.add(chunk.toString());
        return res;
    }

    /** pairHash(int, int) → int */
    public int pairHash(int a, int b) {
        // Straight-line mixer: b enters only through v, while a enters v and also q and k on its
        // own.
        int v = b ^ a ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x984c82;
        int q = ((0x984c82 | a) ^ 0x82) - v * 9981058;
        // q cancels, so c = h - (0x984c82 | h) + 9981058 + (Integer.reverse(9981058) ^ 0x984c82),
        // where the last term depends on no input.
        int c = q + (h - q - (0x984c82 | h)) + 9981058 + (Integer.reverse(9981058) ^ 0x984c82);
        int k = 9981058 + (a + h ^ h - a);
        // Parsed as (k - h) ^ (c - ((0x984c82 ^ c) + (9981058 + c))).
        int res = k - h ^ c - ((0x984c82 ^ c) + (9981058 + c));
        int m = seed + res + (h ^ k);
        // Parsed as res ^ (rotateLeft(k, 16) + m).
        return res ^ Integer.rotateLeft(k, 16) + m;
    }

    /** generateHashes(int) → List<Long> */
    public List<Long> generateHashes(int tar) {
        int nn = this.seed ^ tar;
        int reverseBytes = Integer.reverseBytes(nn);
        int xx = 9980572;
        int qq = reverseBytes ^ 0x984a9c;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, so a negative tar gives an empty list, while nn above still uses the
        // unclamped tar.
        int mx = Math.min(64, Math.max(0, tar));
        for (int i = 0; i < mx; i++) {
            // jj counts down from mx - 1 to 0 as i counts up.
            int jj = mx - 1 - i;
            int current = this.seed;
            // Parsed as (nn - xx) ^ (nn - current).
            int t = nn - xx ^ nn - current;
            // nn - (nn - t) is t, so nn becomes t here.
            nn -= nn - t;
            qq -= Integer.rotateLeft(nn, current & 0x1f) ^ (nn + current) * 893;
            // nn equals t after that step, so nn ^ t is 0, sw is 0 and the last else runs.
            int sw = (nn ^ t) & 3;
            if (sw != 0) {
                int add;
                if (sw != 1) {
                    if (sw == 2) {
                        qq ^= (nn + jj) * 821;
                    } else if (sw == 3) {
                        nn -= Integer.reverseBytes(jj) ^ qq;
                    } else {
                        add = (this.seed + t) * 37;
                        qq += add;
                    }
                } else {
                    add = t * t;
                    qq += add;
                }
            } else {
                // nn ^ (bitCount(t) ^ nn) leaves bitCount(t), so nn becomes the number of set bits
                // of t, 0..32.
                nn ^= Integer.bitCount(t) ^ nn;
            }
            // Parsed as t ^ ((jj | t) ^ (t & 0x107)).
            xx = t ^ ((jj | t) ^ t & 0x107);
            // Packs ((rotateLeft(xx, 8) + qq) ^ nn) into the high word and xx, masked to unsigned,
            // into the low word.
            long hh = (long) (Integer.rotateLeft(xx, 8) + qq ^ nn) << 32 ^ xx & 0xffffffffL;
            out.add(Long.valueOf(hh));
        }
        return out;
    }

    /** xorBytes(byte[], int) → byte[] */
    public byte[] xorBytes(byte[] in, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int p = 9980380;
        int m = bitCount ^ 0x9849dc;
        // At most 32 bytes; output length equals that count.
        int records = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[records];
        for (int r = 0; r < records; r++) {
            byte b = in[r];
            // p += seed * p multiplies p by seed + 1 with wraparound.
            p += seed * p;
            // Parsed as k ^ (((k | p) ^ (k & 0x273)) ^ ((p | m) ^ (p & 0x4f))).
            int h = k ^ ((k | p) ^ k & 0x273 ^ ((p | m) ^ p & 0x4f));
            int w = 2;
            // Two passes, w = 2 then 1; the input byte b enters only in the first branch, when
            // rotating p right by w gives exactly w.
            do {
                if (Integer.rotateRight(p, w & 0x1f) == w) {
                    // m - (m - b - (seed + p)) sets m to b + seed + p; b is sign-extended, so
                    // bytes above 127 count as negative.
                    m -= m - b - (seed + p);
                } else {
                    h -= p ^ h;
                }
            } while (--w > 0);
            // Parsed as h ^ (m << (m & 0x1f)).
            k = h ^ m << (m & 0x1f);
            for (int j = 0; j < 2; j++) {
                k ^= m >>> (seed & 0x1f);
            }
            // m ^ (m ^ p) is p, so m takes p's value.
            m ^= m ^ p;
            // The byte cast keeps the low 8 bits of (rotateLeft(p, 16) + m) ^ k.
            out[r] = (byte) (Integer.rotateLeft(p, 16) + m ^ k);
        }
        return out;
    }

    /** mixValue(int) → int */
    public int mixValue(int val) {
        int c = this.seed ^ val;
        int reverse = Integer.reverse(c);
        int u = 9980516;
        // Unsigned shift of c by its own low five bits, minus the constant rotated by bits taken
        // from reverse.
        int s = (c >>> (c & 0x1f)) - Integer.rotateRight(9980516, (reverse ^ 0x984a64) & 0x1f);
        // Parsed as ((0x984a64 | s) ^ 0x264) ^ s.
        int h = (0x984a64 | s) ^ 0x264 ^ s;
        // Subtraction binds before &, so this is (c - c) & 3, which is 0, and only the outer else
        // runs.
        int sel = c - c & 3;
        if (sel != 0) {
            if (sel != 1) {
                h = h + c ^ ((c | 0x984a64) ^ c & 0x3d9);
            } else {
                c -= val * c ^ Integer.rotateRight(9980516, h & 0x1f);
            }
        } else {
            u = 0x984a64 ^ (c + c) * 791;
        }
        // Parsed as c - (((c | u) ^ (c & 0x198)) + (u + u)), using u from the branch that ran.
        int x = c - (((c | u) ^ c & 0x198) + (u + u));
        for (int nn = 0; nn < 3; nn++) {
            int current = this.seed;
            x = current * h ^ u - current;
        }
        return Integer.rotateLeft(u, 14) ^ x ^ h;
    }

    /** hashString(String, int) → int */
    public int hashString(String text, int seed) {
        // The seed parameter shadows the field, so s starts from the argument XOR this.seed.
        int s = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int m = 9980429;
        int u = reverseBytes ^ 0x984a0d;
        String str = (text == null) ? "" : text;
        // Only the first 64 characters count; null and "" both hash to a value built from the
        // initial state.
        int nn = Math.min(str.length(), 64);
        for (int i = 0; i < nn; i++) {
            char ch = str.charAt(i);
            // Parsed as u ^ ((m + m) * 65).
            int k = u ^ (m + m) * 65;
            // Each character enters through (s + ch) * 521, next to the lowest set bit of seed.
            int t = (Integer.lowestOneBit(this.seed) ^ m) + (s + ch) * 521;
            m = (m + k) * 513;
            s = t - (m - k);
            // sw uses the updated m and the current character to pick one of four updates.
            int sw = (m ^ ch) & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        m += (k + m) * 293;
                    } else {
                        // Parsed as k -= (m - ch) ^ (reverseBytes(ch) ^ k); ch widens to int
                        // before the byte reversal.
                        k -= m - ch ^ (Integer.reverseBytes(ch) ^ k);
                    }
                } else {
                    m = this.seed * s ^ m * s;
                }
            } else {
                s = Integer.rotateLeft(s, this.seed & 0x1f);
            }
            // u mixes k, the byte-reversed s and bitCount(seed) for the next character's k.
            u = k + ((Integer.reverseBytes(s) ^ k) - (Integer.bitCount(this.seed) ^ k));
        }
        return Integer.rotateLeft(m, 17) ^ s ^ u;
    }

    /** splitByMask(String) → List<String> */
    public List<String> splitByMask(String text) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int p = 9981241;
        int m = bitCount ^ 0x984d39;
        String s = (text == null) ? "" : text;
        // Only the first 64 characters are split; null gives an empty list.
        int nn = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            // p - p is 0, so a = k - (p >> shift), with shift taken from the character's low five
            // bits.
            int a = k - (p - p) - (p >> shift);
            // Parsed as (a & 0xdd) ^ (a | m).
            int b = a & 0xdd ^ (a | m);
            m += b >>> (m & 0x1f);
            p ^= (b + 1) * 441 - (m << (p & 0x1f));
            Integer.bitCount(b);
            Integer.rotateRight(m, shift);
            for (int j = 0; j < 4; j++) {
                // b -= b sets b to 0 on the first pass, so b is 0 after this loop and c equals m ^
                // ch.
                b -= b;
            }
            int c = b + (m ^ ch);
            // p ^ p is 0 and the two c terms cancel, so k ends equal to Integer.reverseBytes(p).
            k = c ^ (p ^ p ^ (Integer.reverseBytes(p) ^ c));
            chunk.append(ch);
            // Cuts after this character when the low three bits are all 0.
            if (((Integer.rotateLeft(p, 4) ^ k ^ m) & 7) == 0) {
                res.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the trailing characters; no empty chunk is added.
        if (chunk.length() > 0) res.add(chunk.toString());
        return res;
    }

    /** groupIntsSorted(int[]) → Map<Integer,List<Integer>> */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] items) {
        int p = this.seed;
        int bitCount = Integer.bitCount(p);
        int digest = 9980677;
        int iDigest = bitCount ^ 0x984b05;
        // At most 32 values; null gives an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        // TreeMap orders bucket numbers ascending, unlike the insertion-ordered map in
        // groupIntsByHash.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int r = 0; r < n; r++) {
            // Walks the first n items from last to first, so each bucket lists its values in
            // reverse input order.
            int v = items[n - 1 - r];
            // Parsed as iDigest + ((digest | iDigest) ^ (digest & 0x4e)).
            int t = iDigest + ((digest | iDigest) ^ digest & 0x4e);
            int w = p ^ (digest * v ^ ((this.seed | p) ^ p & 0x394));
            iDigest = t - ((t | digest) ^ t & 0x15e);
            int x = w + ((Integer.reverse(iDigest) ^ digest) + (Integer.reverseBytes(w) ^ digest));
            int j = 3;
            do {
                // Three passes; the comparison is signed, so any value with the top bit set is
                // below 7.
                if (((digest | x) ^ digest & 0x3b5) > 7) {
                    digest -= Integer.lowestOneBit(this.seed) ^ iDigest;
                } else {
                    x -= Integer.rotateRight(digest, x & 0x1f);
                }
            } while (--j > 0);
            p = Integer.lowestOneBit(digest) ^ iDigest;
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bkt = ((Integer.rotateLeft(digest, 26) + iDigest ^ p) & 0x7fffffff) % 10;
            List<Integer> bl = result.computeIfAbsent(bkt, ignored -> new ArrayList<>());
            // Stores v ^ iDigest, not v, and iDigest carries across elements.
            bl.add(Integer.valueOf(v ^ iDigest));
        }
        return result;
    }

    /** chunkToArray(String) → String[] */
    public String[] chunkToArray(String text) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int m = 9980779;
        int key = bitCount ^ 0x984b6b;
        String str = (text == null) ? "" : text;
        // Only the first 64 characters are split.
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int s = m - (h + key) * 133;
            // Parsed as (h - (highestOneBit(h) ^ h) - (...)) ^ (s * ch); highestOneBit(h) ^ h is h
            // with its top set bit cleared.
            h = h - (Integer.highestOneBit(h) ^ h) - ((s + s) * 333 ^ ((key | s) ^ key & 0x232)) ^ s * ch;
            // Rotating by 0 returns s unchanged, so m becomes s + s.
            m = s + Integer.rotateRight(s, 0);
            chunk.append(ch);
            // Cuts when the low three bits are all 0; key never changes, so only h and m move the
            // cut.
            if (((Integer.rotateLeft(m, 16) ^ h ^ key) & 7) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) chunks.add(chunk.toString());
        // Empty or null text gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /** foldLongs(long[]) → long */
    public long foldLongs(long[] vals) {
        int prev = this.seed;
        int reverseBytes = Integer.reverseBytes(prev);
        int acc1 = 9980732;
        int acc0 = reverseBytes ^ 0x984b3c;
        // At most 32 values; with none the result comes from the initial state alone.
        int N = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < N; i++) {
            long v = vals[i];
            // Folds the high and low halves of v into 32 bits, the same value Long.hashCode gives.
            int shifted = (int) (v ^ v >>> 32);
            // Parsed as prev * prev - (acc1 ^ bitCount(acc0)).
            int c = prev * prev - (acc1 ^ Integer.bitCount(acc0));
            prev = (c << (this.seed & 0x1f)) + (acc0 ^ c);
            acc0 = (acc0 ^ Integer.highestOneBit(shifted)) + (Integer.highestOneBit(this.seed) ^ prev) + (c << (shifted & 0x1f));
            for (int j = 0; j < 4; j++) {
                // c ^ c is 0, so j == 0 takes the else branch and j 1, 2 and 3 take the first.
                if ((c ^ c) != j) {
                    // Parsed as prev -= (prev - prev) ^ ((c + c) * 489), which is prev -= 978 * c;
                    // over three passes prev drops by 2934 * c.
                    prev -= prev - prev ^ (c + c) * 489;
                } else {
                    // At j == 0 this is acc0 - (acc0 + 0), so acc0 becomes 0.
                    acc0 -= acc0 + j;
                }
            }
            // Parsed as c ^ (acc0 - prev).
            acc1 = c ^ acc0 - prev;
        }
        // High word is rotateLeft(acc1, 27) ^ prev ^ acc0, low word is acc1 masked to unsigned.
        return (long) (Integer.rotateLeft(acc1, 27) ^ prev ^ acc0) << 32 ^ acc1 & 0xffffffffL;
    }

    /** mixWithMixer(int) → int */
    public int mixWithMixer(int val) {
        // A new IntMixer is created on each call; its output mx drives the rest together with
        // seed.
        int mx = new IntMixer().mixInt(val);
        int s2 = this.seed ^ mx;
        Integer.reverse(s2);
        int rot = Integer.rotateLeft(s2, 7);
        // Parsed as (rotateRight(s2, s2 & 0x1f) + ((rot | s2) ^ (rot & 0x3b6))) ^ 0x984a67.
        int h = Integer.rotateRight(s2, s2 & 0x1f) + ((rot | s2) ^ rot & 0x3b6) ^ 0x984a67;
        int current = this.seed;
        // Parsed as h + ((s2 >>> (mx & 0x1f)) - (rot + current) * 415).
        int result = h + ((s2 >>> (mx & 0x1f)) - (rot + current) * 415);
        // & 3 limits sel to 0..3, so of the blocks that follow only those testing 0, 1, 2 and 3
        // can run.
        int sel = ((result | current) ^ result & 0x2fa) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        result ^= s2 >>> (current & 0x1f);
                    } else {
                        rot += s2 + rot;
                    }
                } else {
                    rot = (rot + s2) * 203 ^ (result ^ rot);
                }
            } else {
                rot = s2 ^ mx;
            }
        } else {
            rot ^= rot << (current & 0x1f);
        }
        int a = s2 - (result * result - ((mx | s2) ^ s2 & 0x10b));
        // Each pass sets rot to a + a, so after the loop rot is 2 * a whichever branch ran.
        for (int idx = 0; idx < 3; idx++) {
            rot = a + a;
        }
        // Parsed as (rotateLeft(result, 10) + rot) ^ a.
        return Integer.rotateLeft(result, 10) + rot ^ a;
    }

    /** encodeString(String) → String */
    public String encodeString(String text) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int p = 9980669;
        int m = reverseBytes ^ 0x984afd;
        String s = (text == null) ? "" : text;
        // Only the first 64 characters are encoded; output length equals nn.
        int nn = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            char ch = s.charAt(i);
            // Parsed as k + ((p >> (m & 0x1f)) + p * p) - (p - ch).
            int d = k + ((p >> (m & 0x1f)) + p * p) - (p - ch);
            m += d + m;
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                // p - (p + current) is -current, so p becomes -seed on each pass; d loses seed ^ d
                // twice.
                p -= p + current;
                d -= current ^ d;
            }
            // Parsed as d * p + (m >>> (ch & 0x1f)).
            k = d * p + (m >>> (ch & 0x1f));
            // & 0x3f then + 32 maps every output character into 32..95, space to underscore, so
            // the output is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(p, 2) ^ k ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** finalizeMix(int) → int */
    public int finalizeMix(int val) {
        int k = this.seed ^ val;
        int reverse = Integer.reverse(k);
        int p = 9981072;
        int m = reverse ^ 0x984c90;
        Integer.reverseBytes(m);
        // Four rounds of p ^= (k | p) ^ (k & 0x3b4); k does not change here.
        for (int init = 0; init < 4; init++) {
            p ^= (k | p) ^ k & 0x3b4;
        }
        int current = this.seed;
        // Parsed as p - (m * k + (p ^ current)).
        int y = p - (m * k + (p ^ current));
        // Parsed as k + ((y - m) ^ (bitCount(current) ^ k)).
        int res = k + (y - m ^ (Integer.bitCount(current) ^ k));
        // Parsed as (rotateLeft(y + (val * y + (y + y) * 871), 10) + m) ^ res; val enters here a
        // second time.
        return Integer.rotateLeft(y + (val * y + (y + y) * 871), 10) + m ^ res;
    }

    /** reverseEncode(String) → String */
    public String reverseEncode(String text) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 9980508;
        int c = reverseBytes ^ 0x984a5c;
        String s = (text == null) ? "" : text;
        // Only the first 64 characters are encoded.
        int nn = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            // Reads from last to first, so output character i comes from input character nn - 1 -
            // i.
            char ch = s.charAt(nn - 1 - i);
            // y -= seed * y multiplies y by 1 - seed.
            y -= this.seed * y;
            Integer.rotateLeft(m, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // m keeps the value of seed throughout, so the three passes each set y to 2 * (y ^
                // seed).
                int t = y ^ m;
                y = t + t;
            }
            // Parsed as c - (ch ^ c) - ((seed | y) ^ (y & 0x4b)); the character enters only here.
            c = c - (ch ^ c) - ((this.seed | y) ^ y & 0x4b);
            // Same 6-bit mapping into 32..95 as encodeString.
            sb.append((char) (((Integer.rotateLeft(y, 20) - c ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** spreadBits(int) → int */
    public int spreadBits(int v) {
        int p = this.seed ^ v;
        int h = Integer.bitCount(p) ^ 0x984c4f;
        int current = this.seed;
        // Parsed as 0x984c4f ^ (h + current).
        int m = 0x984c4f ^ h + current;
        // Parsed as p + ((current | p) ^ (p & 0x166)).
        int j = p + ((current | p) ^ p & 0x166);
        int round = 4;
        do {
            // Four passes; m is fixed here while j or h changes, and the comparison is signed.
            if (Integer.rotateRight(m, j & 0x1f) >= j) {
                j -= this.seed ^ m;
            } else {
                h = m ^ j;
            }
        } while (--round > 0);
        // Parsed as j - ((m - h) ^ (h >> (j & 0x1f))).
        int q = j - (m - h ^ h >> (j & 0x1f));
        int left = 1;
        while (true) {
            // left starts at 1, so the body runs once.
            int next = left - 1;
            if (left <= 0) {
                break;
            }
            if (m * q <= h) {
                // Parsed as m -= (m + v) ^ (m + h); v enters the state a second time here.
                m -= m + v ^ m + h;
            } else {
                h ^= (Integer.reverse(m) ^ h) + (q >>> (this.seed & 0x1f));
            }
            left = next;
        }
        int k = h + Integer.rotateRight(q, h & 0x1f);
        return Integer.rotateLeft(m - (Integer.bitCount(this.seed) ^ q), 20) ^ q ^ k;
    }

    /** sortIntsOrdered(int[], boolean) → int[] */
    public int[] sortIntsOrdered(int[] items, boolean descending) {
        int prev = this.seed;
        int bitCount = Integer.bitCount(prev);
        int acc1 = 9980942;
        int acc0 = bitCount ^ 0x984c0e;
        // At most 32 values; output length equals that count.
        int N = (items == null) ? 0 : Math.min(items.length, 32);
        int[] res = new int[N];
        for (int i = 0; i < N; i++) {
            int v = items[i];
            int current = this.seed;
            int a = acc1 - (prev - current + Integer.rotateRight(prev, current & 0x1f));
            int b = acc0 - v + (acc0 + acc0);
            // Parsed as (seed | prev) ^ (prev & 0x87) ^ (prev - v) ^ a.
            int c = (this.seed | prev) ^ prev & 0x87 ^ prev - v ^ a;
            // Parsed as b - (prev * b - (prev + b) * 679); acc0 carries into the next element.
            acc0 = b - (prev * b - (prev + b) * 679);
            int d = c - 1;
            // Adds to d the lowest set bit of d, prev, and d's bit count XOR d.
            acc1 = d + (Integer.lowestOneBit(d) ^ prev ^ (Integer.bitCount(d) ^ d));
            res[i] = Integer.rotateLeft(acc1, 28) ^ prev ^ acc0;
        }
        // ordenación por inserción
        for (int i = 1; i < N; i++) {
            // Same insertion sort as sortInts: ascending by default, descending when the flag is
            // set, with equal values kept in computed order.
            int kk = res[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? res[j] < kk : res[j] > kk); j--) {
                res[j + 1] = res[j];
            }
            j++;
            res[j] = kk;
        }
        return res;
    }

    /** computeDigest(int) → int */
    public int computeDigest(int val) {
        int k = this.seed ^ val;
        // Parsed as (bitCount(k) ^ 0x9849cb) + ((k + val) * 805 + rotateLeft(k, k & 0x1f)).
        int a = (Integer.bitCount(k) ^ 0x9849cb) + ((k + val) * 805 + Integer.rotateLeft(k, k & 0x1f));
        int base = 9980363 + ((a | a) ^ a & 0xae);
        int current = this.seed;
        int mix = base ^ (Integer.reverseBytes(current) ^ k ^ base - current);
        Integer.highestOneBit(val);
        // a and k are fixed here, so mix is a * k after the loop.
        for (int i = 0; i < 3; i++) {
            mix = a * k;
        }
        int t = k ^ mix;
        // t | t is t, so digest = (t & 0x58) ^ t, which is t with the bits of 0x58 cleared; t =
        // 0xff gives 0xa7.
        int digest = t & 0x58 ^ (t | t);
        // Signed comparison on a wrapped product, so overflow can change which branch runs.
        if (mix * mix < a) {
            digest = Integer.rotateLeft(digest, digest & 0x1f);
        } else {
            // Parsed as (a & 0x102) ^ (a | mix).
            mix = a & 0x102 ^ (a | mix);
        }
        // Parsed as digest ^ (rotateLeft(mix, 4) - a).
        return digest ^ Integer.rotateLeft(mix, 4) - a;
    }

    /** findIndexAlt(int[], int) → int */
    public int findIndexAlt(int[] arr, int target) {
        int p = this.seed ^ target;
        int reverse = Integer.reverse(p);
        int m = 9980549;
        int sel = reverse ^ 0x984a85;
        int records = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including null or empty arrays.
        int idx = -1;
        for (int r = 0; r < records; r++) {
            int v = arr[r];
            int left = 4;
            // m does not change inside this loop, so all four passes compute the same p and sel.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                p = m << (m & 0x1f);
                sel = p - m;
                left = next;
            }
            // Parsed as (sel + m) * 235 - (sel ^ reverseBytes(p)).
            int h = (sel + m) * 235 - (sel ^ Integer.reverseBytes(p));
            int sq = p * p;
            // Parsed as m ^= (p >>> (v & 0x1f)) ^ sq; the element v enters only as this shift
            // distance.
            m ^= p >>> (v & 0x1f) ^ sq;
            for (int i = 0; i < 2; i++) {
                // Two passes, each adding sq - (p - m) to h.
                h += sq - (p - m);
            }
            int shift = h & 0x1f;
            p = (m >> shift) - Integer.rotateLeft(m, shift);
            // Parsed as ((h + h) ^ (h * m)) + h.
            sel = (h + h ^ h * m) + h;
            // Later matches overwrite earlier ones, so the last matching index among the first 32
            // is returned.
            if ((Integer.rotateLeft(m, 24) + sel ^ p) == target) idx = r;
        }
        return idx;
    }

    /** transformWords(int[]) → int[] */
    public int[] transformWords(int[] arr) {
        int p = this.seed;
        int t = Integer.reverse(p) ^ 0x984ad6;
        int records = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[records];
        for (int r = 0; r < records; r++) {
            int v = arr[r];
            // Parsed as t ^ (9980630 * t + (9980630 + p)).
            int w = t ^ 9980630 * t + (9980630 + p);
            int current = this.seed;
            int rounds = 3;
            // Shift before &: (9980630 << (seed & 0x1f)) & 3. 9980630 & 3 is 2, so with the
            // default seed the shift is 0 and the rotateRight branch runs; any seed with nonzero
            // low five bits gives 0.
            int sel = 9980630 << (current & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            w *= 9980630;
                        }
                    } else {
                        int rotated = Integer.rotateRight(9980630, current & 0x1f);
                        // Adds the element's set-bit count before the rotated constant.
                        w = (w ^ Integer.bitCount(v)) + rotated;
                    }
                } else {
                    w = w >> (w & 0x1f) ^ w + w;
                }
            } else {
                w ^= p + v + Integer.rotateRight(p, v & 0x1f);
            }
            Integer.highestOneBit(w);
            // Parsed as w ^ ((w - seed) + (bitCount(v) ^ 0x984ad6)).
            t = w ^ w - this.seed + (Integer.bitCount(v) ^ 0x984ad6);
            int acc;
            // acc and dbl both start at t + t.
            int dbl = acc = t + t;
            do {
                // Three passes; t is fixed in this loop, so each pass takes the same branch.
                if (((t | 0x984ad6) ^ t & 0x1f8) == 9980630) {
                    acc += dbl;
                } else {
                    acc = (acc + t) * 27 + 9980630 * t;
                }
            } while (--rounds > 0);
            // Parsed as (rotateLeft(9980630, 5) + t) ^ acc.
            out[r] = Integer.rotateLeft(9980630, 5) + t ^ acc;
            // p carries acc into the next element.
            p = acc;
        }
        return out;
    }

    /** encodeChars(String) → String */
    public String encodeChars(String text) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int h = 9980776;
        int m = reverseBytes ^ 0x984b68;
        String s = (text == null) ? "" : text;
        // Only the first 64 characters are encoded.
        int nn = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            // Reads from last to first, like reverseEncode.
            char ch = s.charAt(nn - 1 - i);
            Integer.rotateRight(m, ch & 0x1f);
            h ^= this.seed ^ m;
            // The two m terms cancel, so n = highestOneBit(h) ^ lowestOneBit(m).
            int n = Integer.highestOneBit(h) ^ m ^ (Integer.lowestOneBit(m) ^ m);
            // Signed comparison on the wrapped square of m.
            if (m * m >= n) {
                // Parsed as m ^= (m >>> (h & 0x1f)) ^ ((n | m) ^ (n & 0x2a6)).
                m ^= m >>> (h & 0x1f) ^ ((n | m) ^ n & 0x2a6);
                // highestOneBit(n) ^ n is n without its top set bit.
                n += Integer.highestOneBit(n) ^ n;
            } else {
                // The character itself is added to the state only in this branch.
                m += ch;
            }
            int t = n + (m * n + (m - n));
            int q = t - (t >> (t & 0x1f));
            // Same 6-bit mapping into 32..95 as the other encoders.
            sb.append((char) (((Integer.rotateLeft(h, 25) ^ q ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** hashIntsCumulative(int[]) → long[] */
    public long[] hashIntsCumulative(int[] vals) {
        int prev = this.seed;
        int reverseBytes = Integer.reverseBytes(prev);
        int acc1 = 9980690;
        int acc0 = reverseBytes ^ 0x984b12;
        // At most 32 values; null gives an empty array.
        int N = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] res = new long[N];
        // cum accumulates by XOR, so res[i] covers elements 0..i.
        long cum = 0L;
        for (int i = 0; i < N; i++) {
            int v2 = vals[i];
            int b = prev + (acc0 + prev);
            // Parsed as acc1 ^ ((seed | b) ^ (b & 0x2b4)).
            int t0 = acc1 ^ ((this.seed | b) ^ b & 0x2b4);
            for (int j = 0; j < 3; j++) {
                // Three passes that mix v2 into b against t0.
                int step = (b ^ v2) + (b ^ t0);
                b = step - (Integer.rotateRight(t0, acc0 & 0x1f) - (step >>> (t0 & 0x1f)));
            }
            // Parsed as t0 ^ (acc0 >>> (seed & 0x1f)).
            acc1 = t0 ^ acc0 >>> (this.seed & 0x1f);
            int sq = b + b * b;
            // Parsed as sq ^ ((sq >>> (v2 & 0x1f)) - (sq + sq) * 633).
            prev = sq ^ (sq >>> (v2 & 0x1f)) - (sq + sq) * 633;
            for (int j = 0; j < 4; j++) {
                // acc0 and acc1 are fixed here, so the loop adds 4 * (acc0 + acc1) to prev.
                prev += acc0 + acc1;
            }
            // Packs ((rotateLeft(acc1, 9) - acc0) ^ prev) into the high word and acc1, masked to
            // unsigned, into the low word.
            cum ^= (long) (Integer.rotateLeft(acc1, 9) - acc0 ^ prev) << 32 ^ acc1 & 0xffffffffL;
            res[i] = cum;
        }
        return res;
    }

    /** hashStringSeeded(String, int) → int */
    public int hashStringSeeded(String text, int seed) {
        // The seed parameter shadows the field, so k starts from the argument XOR this.seed.
        int k = seed ^ this.seed;
        int seed32 = Integer.bitCount(k) ^ 0x984ab6;
        String s = (text == null) ? "" : text;
        int nn = Math.min(s.length(), 64);
        for (int i = 0; i < nn; i++) {
            // Reads the first nn characters from last to first.
            char ch = s.charAt(nn - 1 - i);
            int shift = seed32 & 0x1f;
            // seed32 is fixed here, so k drops by 3 * (seed32 + 9980598).
            for (int j = 0; j < 3; j++) {
                k -= seed32 + 9980598;
            }
            // Parsed as seed32 - this.seed + ((k + ((0x984ab6 | seed32) ^ 0xcdedb9d0)) ^
            // bitCount(ch)); here the character counts only through its number of set bits.
            k = seed32 - this.seed + (k + ((0x984ab6 | seed32) ^ 0xcdedb9d0) ^ Integer.bitCount(ch));
            // Parsed as (9980598 + seed32) & 3.
            int sel = 9980598 + seed32 & 3;
            int d;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // k ^ k is 0, so k becomes Integer.reverse(seed32).
                        k = Integer.reverse(seed32) ^ k ^ k;
                    } else {
                        seed32 ^= k - ch;
                    }
                } else {
                    k = (k + this.seed) * 175;
                    // shift comes from seed32 as it stood at the start of this character.
                    d = 9980598 << shift;
                    k -= d;
                }
            } else {
                d = this.seed + 9980598;
                k -= d;
            }
            // Parsed as seed32 -= ch ^ seed32; ch widens to int.
            seed32 -= ch ^ seed32;
        }
        // Parsed as (rotateLeft(9980598, 6) + seed32) ^ k; null or empty text returns this from
        // the initial state.
        return Integer.rotateLeft(9980598, 6) + seed32 ^ k;
    }

}
