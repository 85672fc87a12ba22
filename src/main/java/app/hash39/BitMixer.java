/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int matrices into
 * scrambled numbers, chunk lists, bucketed maps, sorted arrays and short printable digests. Each
 * method copies the seed field into local variables (named mix, t and last, or state, acc and mix)
 * together with method-local constants, and threads them through a per-element loop. No method
 * writes a field, so calls do not affect one another and can come in any order. Inputs are capped
 * at 32 array elements, 64 characters, 64 generated values or 16 by 16 matrix cells, and a null
 * input is treated as empty. Results pack two 32-bit words into a long, take a masked remainder as
 * a bucket number, or append a hex or printable suffix.
 */
package app.hash39;

import app.hash43.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
    public final long bias;
    /**
     * Public and mutable. Every method reads it and none writes it, so changing it changes all
     * later results. Apart from mixExternal, which also depends on HashMixer7, two calls with the
     * same seed and arguments return equal results.
     */
    public int seed = 923_353;

    public BitMixer() {
        bias = 233_679_513L;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, so n = -3 gives an empty list and n = 100 gives
     * 64 entries. n also enters the starting mix, and j counts down from steps - 1 to 0. Because
     * of both, the value at a given position changes with the requested length, not just with the
     * seed. mix, t and last carry over from step to step, so each entry depends on all earlier
     * ones.
     */
    public List<Long> mixLongList(int n) {
        int mix = seed ^ n;
        int t = Integer.bitCount(mix) ^ 0xdedace6;
        int last = 233_680_102;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            // Java precedence makes this mix ^ (seed * last). On the next line + binds before ^,
            // so r is t ^ (rotated t + last + j).
            int q = mix ^ seed * last;
            int r = t ^ Integer.rotateLeft(t, last & 0x1f) + (last + j);
            int s = last - (seed + r);
            for (int k = 0; k < 4; k++) {
                // The subtract branch runs only in the round whose counter k (0 to 3) equals
                // highestOneBit(seed) ^ q; every other round grows q by (q | r) ^ (q & 0x19).
                if ((Integer.highestOneBit(seed) ^ q) != k) {
                    q += (q | r) ^ q & 0x19;
                } else {
                    q -= q ^ r;
                }
            }
            last = s ^ (r ^ j);
            t = r + (Integer.reverseBytes(j) ^ last);
            // An arithmetic shift by q's own low five bits keeps the sign, and the comparison with
            // t is signed. Together they choose which of the two formulas rebuilds mix.
            if (q >> (q & 0x1f) < t) {
                mix = q + j * t;
                last *= mix;
            } else {
                mix = q + (q * last - seed * t);
            }
            // The int is widened to long before the 32-bit shift, so its bits fill the high half.
            // Masking last with 0xFFFFFFFFL stops sign extension from overwriting that half when
            // last is negative.
            out.add(((long) (Integer.rotateLeft(last, 7) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, in order, into consecutive chunks that concatenate
     * back to that prefix; null or empty text gives an empty array. Each character is appended
     * first and the flush test runs after it, so no chunk is empty, and any trailing partial chunk
     * is kept. For example, "abc" may come back as ["ab", "c"] or ["abc"], depending on the seed.
     */
    public String[] splitText(String text) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedac29;
        int last = 233_679_913;
        String s = (text == null) ? "" : text;
        int steps = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char c = s.charAt(i);
            // Precedence: t += (last - c) ^ (mix - last). This is where the character code first
            // enters the state.
            t += last - c ^ mix - last;
            int r = last + ((mix | t) ^ mix & 0x104);
            last = r + (r + r - (Integer.highestOneBit(mix) ^ t));
            mix += mix + t + (last + t);
            // k runs 1 then 0, so last >>> 1 and last >>> 0 are each compared with t. A match
            // rewrites t from seed, last and the character; a miss folds t into mix.
            for (int k = 1; k >= 0; k--) {
                if (last >>> (k & 0x1f) == t) {
                    t ^= (seed + last) * 431 - (t + c) * 535;
                } else {
                    mix += (t | t) ^ t & 0x241;
                }
            }
            cur.append(c);
            // Only bit 2 of the mixed value is tested: the chunk ends when that bit is clear.
            boolean flush = ((Integer.rotateLeft(last, 9) - t ^ mix) & 4) == 0;
            if (flush) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals over at most the first 32 elements: out[i] is the wrapped long sum of
     * the packed terms for elements 0 to i, and null gives an empty array. For each element, v
     * first changes mix, then three rounds update last and q, then a two-bit mode picks a rewrite
     * before the term is added.
     */
    public long[] foldLongs(int[] arr) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedac15;
        int last = 233_679_893;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long acc = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = t ^ (last ^ mix);
            mix -= (mix | v) ^ mix & 0xeb;
            for (int k = 0; k < 3; k++) {
                // v & 0x1f keeps the rotation distance in 0 to 31, so every int element is usable
                // as a shift amount.
                last -= (q + last) * 197 + Integer.rotateLeft(last, v & 0x1f);
                q ^= (q | mix) ^ q & 0x2ed;
            }
            // mode is masked to 0 to 3. Modes 2 and 3 both reach the final else, which rewrites
            // mix instead of last.
            int mode = 3 & ((mix | q) ^ mix & 0x1b4);
            if (mode == 0) {
                last = q >> (v & 0x1f);
            } else if (mode == 1) {
                // q ^ q is zero, so mode 1 clears last before the xor step below.
                last = q ^ q;
            } else {
                mix = (q | v) ^ q & 0x3af;
            }
            last ^= (q + mix) * 871 - (mix >>> (last & 0x1f));
            t = (last + last) * 917;
            acc += ((long) (Integer.rotateLeft(last, 6) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL);
            // Storing acc after each addition makes out hold prefix totals. Overflow wraps, as
            // Java long addition does.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sorts the first 64 characters into six bins. Each character picks a bin from a mixed value
     * and adds a weight of (last & 3) + 1, which is 1 to 4. last is set once before the loop and
     * never reassigned, so every character in one call adds the same weight, and the bins sum to n
     * times that weight. For example, 10 characters with weight 3 give bins that sum to 30.
     */
    public int[] countCharBuckets(String text) {
        int mix = seed;
        int last = 0xdedad86 ^ Integer.reverseBytes(mix);
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int q = mix >>> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Each inner round assigns q from last and the character's low five bits, while
                // mix accumulates seed ^ q across both rounds.
                q = Integer.rotateRight(last, c & 0x1f);
                mix += seed ^ q;
            }
            int r = q - ((q | c) ^ q & 0x5c ^ last + c);
            int s2 = Integer.rotateLeft(r + (c ^ mix ^ Integer.rotateRight(r, last & 0x1f)), 25);
            // Clearing the sign bit keeps the remainder in 0 to 5. A negative left operand to %
            // would give a negative index and an exception.
            bins[((s2 - last ^ mix) & 0x7fffffff) % 6] += (last & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps one int to another in a fixed number of steps, so the cost does not depend on the
     * input. k enters twice: through the starting mix and through the - k * t term of r.
     */
    public int mixInt(int k) {
        int mix = seed ^ k;
        int t = Integer.reverseBytes(mix) ^ 0xdedadca;
        int last = 233_680_330;
        int q = mix ^ Integer.rotateLeft(233_680_330, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Precedence: u = last ^ (t + q), repeated twice with t and q fixed, so last goes
            // through the same formula two times.
            int u = last ^ t + q;
            last = u + (t * u - (t - q));
        }
        int r = last + (Integer.rotateRight(t, seed & 0x1f) ^ q * t) - k * t;
        // Each round ends with q = w ^ w, which is zero. Only the first round rotates t by the
        // original q; later rounds rotate by 0 and just xor in t >>> (seed & 31).
        for (int j = 2; j >= 0; j--) {
            int shifted = t >>> (seed & 0x1f);
            t = Integer.rotateRight(t, q & 0x1f) ^ shifted;
            int w = q * j;
            q = w ^ w;
        }
        // q is zero here, so the result is rotateLeft(r, 27) + t, where + binds before ^.
        return Integer.rotateLeft(r, 27) + t ^ q;
    }

    /**
     * Produces one int per element for at most 32 elements, and null gives an empty array. mix, t
     * and last carry from one element to the next, so each output depends on its position and on
     * the steps before it.
     */
    public int[] mixInts(int[] arr) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedaddf;
        int last = 233_680_351;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = t ^ last >> (t & 0x1f);
            // The multiply happens before the mask, so mode is the low two bits of (last + seed) *
            // 57, always 0 to 3.
            int mode = (last + seed) * 57 & 3;
            if (mode == 0) {
                last ^= seed * last;
            } else if (mode == 1) {
                last -= Integer.bitCount(q) ^ mix;
            } else if (mode == 2) {
                last = last & 0x29 ^ (last | q);
            } else if (mode == 3) {
                mix -= Integer.rotateRight(last, last & 0x1f) - ((last | last) ^ last & 0xb7);
            } else {
                q -= Integer.rotateRight(q, seed & 0x1f) - (Integer.reverse(last) ^ last);
            }
            for (int k = 0; k < 4; k++) {
                // Precedence: ((last | mix) ^ (last & 0x72)) != last. When the two are unequal,
                // last is rebuilt from q and mix; otherwise it becomes q shifted by its own low
                // five bits.
                if (((last | mix) ^ last & 0x72) != last) {
                    last = q * mix ^ ((seed | q) ^ q & 0x76);
                } else {
                    last = q << (q & 0x1f);
                }
            }
            // This is last ^ (2 * last), with wraparound.
            last ^= last + last;
            Integer.reverse(seed);
            // t is rebuilt from seed and mix alone, so the previous element's t does not carry
            // into it.
            t = seed * mix + (mix + seed) * 959;
            out[i] = Integer.rotateLeft(last, 26) ^ mix ^ t;
        }
        return out;
    }

    /**
     * Counts at most 32 words under derived keys. Each key is the trimmed word (null becomes "")
     * followed by the hex form of a five-bit mixed value, "0" to "1f". For example, "ab" with
     * suffix value 26 gives the key "ab1a". Keys that coincide add to one count, and LinkedHashMap
     * keeps the order in which keys first appear.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedad0c;
        int last = 233_680_140;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // The hash uses the untrimmed word while the key below trims it, so " a" and "a" feed
            // different values into the state.
            int h = (w == null) ? 0 : w.hashCode();
            // last ^ last is zero, so q is 0 for every word.
            int q = last ^ last;
            int r = mix + (Integer.rotateRight(last, t & 0x1f) ^ q);
            t += r + t ^ q;
            int s = t << (r & 0x1f);
            last = s ^ (s >>> (s & 0x1f) ^ (Integer.bitCount(h) ^ s));
            int u = r + (last + last);
            // The comparison is signed, so any negative value of lowestOneBit(last) ^ t takes the
            // first branch.
            if ((Integer.lowestOneBit(last) ^ t) <= 20) {
                last += u * u;
                mix = u ^ t + t + (t - last);
            } else {
                mix = u - (last - t + (h + u));
            }
            String key = (words[i] == null ? "" : words[i]).trim()
                    + Integer.toHexString((Integer.rotateLeft(last, 28) ^ mix ^ t) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 7 and stores each element as v ^ t, using the t
     * computed for that element. TreeMap keeps buckets in numeric order, and only buckets that
     * received an element appear.
     */
    public Map<Integer, List<Integer>> bucketMod8(int[] arr) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedaddf;
        int last = 233_680_351;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = mix - (t - last) ^ last + seed - Integer.rotateLeft(last, seed & 0x1f);
            int k = 2;
            // The do-while runs with k = 2 and then k = 1.
            do {
                if (last - k != last) {
                    last ^= q ^ v ^ last + q;
                } else {
                    last += Integer.rotateLeft(t, t & 0x1f) ^ seed * last;
                }
            } while (--k > 0);
            last ^= (q + last) * 675;
            t -= Integer.rotateLeft(last, last & 0x1f) + (seed + last);
            int r = last + t;
            mix = q + (r + r);
            Integer.reverseBytes(mix);
            // Four passes add (last + last) * 391 four times, wrapping on overflow; last does not
            // change inside the loop.
            for (int j = 0; j < 4; j++) {
                t += (last + last) * 391;
            }
            // Precedence: (rotateLeft(last, 6) - t) ^ mix. The sign bit is cleared before % 8, so
            // the bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(last, 6) - t ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty consecutive chunks that concatenate
     * back to that prefix; null gives an empty array. A chunk ends after a character whenever bit
     * 2 of rotateLeft(q, 29) ^ mix ^ last is clear.
     */
    public String[] splitHashed(String text) {
        int mix = seed;
        int last = 0xdedaabb ^ Integer.reverseBytes(mix);
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int q = last * last;
            for (int k = 0; k < 4; k++) {
                int r = mix + (last - q);
                // Precedence: r ^ ((last >> (r & 31)) + r * last), with an arithmetic shift that
                // keeps last's sign.
                mix = r ^ (last >> (r & 0x1f)) + r * last;
            }
            int u = q * q + (mix ^ last);
            mix = u + ((u + seed) * 11 - (q - u));
            // mix is shifted arithmetically and compared, signed, with the character code, so a
            // negative shifted mix always takes the first branch.
            if (mix >> (seed & 0x1f) < ch) {
                mix += mix - ch - (Integer.reverseBytes(q) ^ last);
                last -= mix - ch ^ ((seed | mix) ^ mix & 0x17c);
            } else {
                q -= mix * q;
            }
            cur.append(ch);
            boolean flush = ((Integer.rotateLeft(q, 29) ^ mix ^ last) & 4) == 0;
            if (flush) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes x, y and seed in a fixed number of steps, runs Euclid's algorithm on two positive
     * longs built from |x| and |y|, and xors the gcd into the mixed result. The first steps do not
     * depend on input size, and the gcd loop ends because both operands start at 1 or more.
     */
    public long mixPair(int x, int y) {
        int mix = x ^ y ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedab50;
        int last = 233_679_696;
        int q = t ^ mix >>> (t & 0x1f);
        int r = (0xdedab50 | q) ^ 0x100
                ^ (Integer.reverseBytes(seed) ^ q + 233_679_696 + (mix + (mix + seed) * 401 + x));
        int s = q ^ (Integer.bitCount(233_679_696) ^ 0xdedab50) - (q << (q & 0x1f));
        int u = 233_679_696 + r;
        // u * 525 can overflow; the test uses the wrapped signed product.
        if (u * 525 >= r) {
            // seed - s is subtracted from s, so s becomes 2s - seed.
            s -= 0 - (s - seed);
            r -= (r | x) ^ r & 0x3cc ^ r << 16;
        } else {
            last = (233_679_696 + seed) * 23 + u * 893;
        }
        int w = r ^ last * s;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a
        // negative number. Adding (w & 0xff) + 1 makes a at least 1, and b is built the same way
        // from y and last.
        long a = Math.abs((long) x) + (w & 0xff) + 1L;
        long b = Math.abs((long) y) + (last & 0xff) + 1L;
        long rem;
        // Euclid's algorithm: a = 12, b = 18 passes through (18, 12), (12, 6) and (6, 0), leaving
        // a = 6.
        while (b != 0L) {
            rem = a % b;
            a = b;
            b = rem;
        }
        // Precedence: w ^ (rotateLeft(last, 26) - s). That int is sign-extended to long before it
        // is xored with the gcd.
        return a ^ (w ^ Integer.rotateLeft(last, 26) - s);
    }

    /**
     * Splits the first 64 characters read backwards, so the chunks concatenate to that prefix
     * reversed. For "abcd" the chunks might be ["dc", "ba"]. Text longer than 64 characters keeps
     * only the first 64, and null gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedad69;
        int last = 233_680_233;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks from the last kept character down to index 0.
            char ch = s.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                // Precedence: (t + (mix + seed)) ^ ((seed | mix) ^ (mix & 0x19e)). Repeating this
                // twice with mix and seed fixed folds both into t.
                t = t + (mix + seed) ^ ((seed | mix) ^ mix & 0x19e);
            }
            // reverseBytes(last) ^ last is compared, signed, with t to choose between rewriting
            // last and folding the character into t.
            if ((Integer.reverseBytes(last) ^ last) > t) {
                last = (Integer.reverse(last) ^ t) - (mix >> (seed & 0x1f));
            } else {
                t -= mix + ch;
            }
            mix -= (t + ch) * 805 + (mix - t);
            int q = last - ((t + mix) * 345 + (mix + mix));
            last = q ^ (q + mix) * 57;
            cur.append(ch);
            // A chunk ends when both low bits of the mixed value are clear.
            boolean flush = ((Integer.rotateLeft(last, 10) ^ mix ^ t) & 3) == 0;
            if (flush) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Maps one int to another in a fixed number of steps, with no loops. x enters through mix,
     * through q's product term, through the shift of t and through s.
     */
    public int foldInt(int x) {
        int mix = seed ^ x;
        int t = Integer.bitCount(mix) ^ 0xdedad9e;
        // Precedence: mix ^ (rotateRight(mix, mix & 31) + mix * x).
        int q = mix ^ Integer.rotateRight(mix, mix & 0x1f) + mix * x;
        int r = t + (t << (x & 0x1f));
        int s = x * q - (Integer.highestOneBit(233_680_286) ^ r);
        // mode is the low two bits of r * q. Mode 0 gives q ^ (s + q), mode 1 gives q * q plus r
        // rotated by s, and modes 2 and 3 share q - (s + s) * 39.
        int mode = r * q & 3;
        int u = mode != 0
                ? mode != 1 ? q - (s + s) * 39 : q * q + Integer.rotateLeft(r, s & 0x1f)
                : q ^ s + q;
        return Integer.rotateLeft(s, 15) ^ u ^ r;
    }

    /**
     * Maps one int to another in a fixed three-round loop followed by straight-line mixing. x
     * enters through the starting mix, through the multiplier of last and through a shift amount.
     */
    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int t = Integer.bitCount(mix) ^ 0xdedac76;
        int last = 233_679_990;
        for (int j = 2; j >= 0; j--) {
            // mix ^ mix is zero, so the test is 0 < j. It holds for j = 2 and j = 1 and fails for
            // j = 0, so last is updated twice and then t once.
            if ((mix ^ mix) < j) {
                last += last * x + (last + last) * 433;
            } else {
                t = t * mix ^ (t + t) * 733;
            }
        }
        int q = Integer.reverse(seed) ^ last;
        int r = q - (mix + seed) * 303;
        int s = t + t * seed;
        int u = (last * r - (r >>> (r & 0x1f)) ^ r) - (last >>> (x & 0x1f) ^ last >>> (seed & 0x1f));
        // u - u cancels, so the rotated word is last - (s ^ seed). Then + s binds before the final
        // ^ u.
        return Integer.rotateLeft(last + (u - u - (s ^ seed)), 22) + s ^ u;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 14. LinkedHashMap lists the buckets in the order
     * each first receives an element.
     */
    public Map<Integer, List<Integer>> bucketMod15(int[] arr) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedadfd;
        int last = 233_680_381;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = t ^ ((mix | t) ^ mix & 0x243 ^ ((mix | last) ^ mix & 0x279));
            // q ^ (q ^ v) is v, so t equals the element value for the rest of this step and
            // becomes the starting t of the next one.
            t = q ^ (q ^ v);
            int rot = Integer.rotateRight(last, t & 0x1f);
            last = rot - (rot ^ t);
            for (int k = 0; k < 4; k++) {
                // Precedence: ((mix | k) ^ (mix & 0x300)) >= k, a signed comparison run for k = 0
                // to 3.
                if (((mix | k) ^ mix & 0x300) >= k) {
                    last += Integer.rotateLeft(t, seed & 0x1f) ^ seed * mix;
                } else {
                    last = seed * mix - (last + last) * 365;
                }
            }
            int bucket = ((Integer.rotateLeft(last, 15) - t ^ mix) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // t equals v here, so each stored entry is 0, and a list's length shows how many
            // elements fell into that bucket.
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by (m + 1) / (|t| + 1), where m is a seven-bit mixed value
     * from 0 to 127. The multiplier is therefore 1 to 128 and the divisor is at least 1. For
     * example, 2.0 with m = 3 and t = -4 gives 2.0 * 4 / 5 = 1.6. NaN stays NaN, and zero stays
     * zero.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedaca6;
        int last = 233_680_038;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the value's IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Precedence: (t - last * t) & 0x1f, a shift amount from 0 to 31.
            int shift = t - last * t & 0x1f;
            // mode is (mix >>> shift) & 3. Mode 0 shifts last, mode 1 changes nothing, and modes 2
            // and 3 fold the value's bits into mix.
            int mode = mix >>> shift & 3;
            if (mode == 0) {
                last >>>= shift;
            } else if (mode != 1) {
                mix -= (last ^ bits) - (Integer.bitCount(seed) ^ last);
            }
            int q = (last + seed) * 397;
            int r = q ^ bits;
            for (int k = 0; k < 2; k++) {
                q ^= Integer.highestOneBit(seed) ^ r;
            }
            t = q - ((bits + q) * 673 - ((mix | mix) ^ mix & 0x2f8));
            last = (t << (r & 0x1f)) - (t + mix) * 577;
            // The multiplier and divisor are computed in double, so the large int values cannot
            // overflow there.
            out[i] = values[i] * (((Integer.rotateLeft(last, 14) ^ mix ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backwards into non-empty chunks that concatenate to that
     * prefix reversed. A chunk ends when both low bits of (rotateLeft(last, 21) - t) ^ mix are
     * clear.
     */
    public String[] splitReversed(String text) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedae31;
        int last = 233_680_433;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int q = t ^ mix;
            mix -= q ^ q;
            // Precedence: (mix | last) ^ (mix & 0xa9).
            t = (mix | last) ^ mix & 0xa9;
            last = last + (last - ch + (mix ^ mix)) - (t + mix + Integer.rotateLeft(mix, ch & 0x1f));
            for (int k = 0; k < 2; k++) {
                int r = last ^ (seed ^ t);
                // r ^ (mix ^ r) is mix, so after the two rounds last equals mix.
                last = r ^ (mix ^ r);
            }
            cur.append(ch);
            boolean flush = ((Integer.rotateLeft(last, 21) - t ^ mix) & 3) == 0;
            if (flush) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies src into a new LinkedHashMap. Each key is renamed to prefix + String.valueOf(key) +
     * the hex form of a mixed int (1 to 8 digits), and each value is converted with
     * String.valueOf, so null keys and values become "null". Entries are visited in src's
     * iteration order and the state carries over, so each suffix depends on the entries before it.
     * If two renamed keys coincide, the later value replaces the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedaaea;
        int last = 233_679_594;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, not null; a null prefix behaves as an empty one.
        if (src == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Precedence: last ^ ((last ^ t) + ((hash | t) ^ (t & 0x8b))). This is where the key's
            // hash enters.
            int q = last ^ (last ^ t) + ((k.hashCode() | t) ^ t & 0x8b);
            int[] pass = new int[]{(q | mix) ^ q & 0x45, t + t, t ^ mix};
            for (int j = 0; j < 3; j++) {
                // Each round reassigns mix from q, t and one entry of pass without reading mix, so
                // only pass[2], which is t ^ the old mix, decides the result.
                mix = q >> (t & 0x1f) ^ (Integer.bitCount(pass[j]) ^ q);
            }
            int shift = mix & 0x1f;
            last = q - Integer.rotateLeft(t, shift);
            // last - last is zero, so mix becomes t >>> shift.
            mix = (t >>> shift) + (last - last);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(last, 4) ^ mix ^ t),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 2, reading them from the last kept element back
     * to the first, and stores each as v ^ t. LinkedHashMap lists the buckets in the order they
     * first receive an element.
     */
    public Map<Integer, List<Integer>> bucketMod3Alt(int[] arr) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedadc7;
        int last = 233_680_327;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int k = 0; k < 2; k++) {
                // rotateLeft(last, seed & 31) - (t ^ last) is subtracted from last, while mix
                // grows by (2t) * 339 in each of the two rounds.
                last -= Integer.rotateLeft(last, seed & 0x1f) - (t ^ last);
                mix += (t + t) * 339;
            }
            last = last + (seed * last ^ Integer.rotateLeft(t, t & 0x1f)) - (seed + mix);
            // last ^ last is zero, so t is xored with itself rotated right by the element's low
            // five bits.
            t ^= last ^ last ^ Integer.rotateRight(t, v & 0x1f);
            int bucket = ((Integer.rotateLeft(last, 14) - t ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Returns running xor totals over at most the first 32 elements: out[i] is the xor of the
     * packed terms for elements 0 to i.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedabc0;
        int last = 233_679_808;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long stack = 0L;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.rotateLeft(mix, v & 0x1f);
            for (int k = 0; k < 2; k++) {
                mix -= mix ^ mix;
            }
            // Precedence: (mix + (last + v) * 941) ^ (last - t).
            int q = mix + (last + v) * 941 ^ last - t;
            int r = last - (q - t);
            mix = q ^ r + r;
            last = r - (t - t ^ (mix ^ mix));
            int step;
            // Compared after 32-bit wraparound, so the test is not simply last >= 0: adding a
            // positive last can overflow past v.
            if (last + v >= v) {
                mix += (v + mix) * 63 - (seed + t) * 777;
                step = last + mix;
            } else {
                step = (t + last) * 173 ^ Integer.rotateLeft(mix, t & 0x1f);
            }
            t -= step;
            // The high half comes from rotateLeft(last, 16) ^ mix ^ t and the low half from last
            // without sign extension, and the pair is xored into the running total.
            stack ^= ((long) (Integer.rotateLeft(last, 16) ^ mix ^ t) << 32) ^ (last & 0xFFFFFFFFL);
            out[i] = stack;
        }
        return out;
    }

    /**
     * Returns running differences over at most the first 32 elements: out[i] is 0 minus the packed
     * terms for elements 0 to i, so out[0] is the negation of the first term.
     */
    public long[] foldInts(int[] arr) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedab67;
        int last = 233_679_719;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sig = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int step = last + v;
            // code is the low two bits of step * 849 and picks one of four formulas for key.
            int code = (step * 849) & 3;
            int key;
            if (code == 0) {
                key = t - mix ^ Integer.rotateLeft(mix, t & 0x1f) ^ t;
            } else if (code == 1) {
                key = t - (Integer.lowestOneBit(last) ^ mix);
            } else if (code == 2) {
                key = t ^ (mix >>> (seed & 0x1f)) - (t >> (v & 0x1f));
            } else {
                key = (Integer.highestOneBit(mix) ^ mix) - t * last;
            }
            // Precedence: last ^ (step - (key + last)).
            int q = last ^ step - (key + last);
            int r = q - (Integer.rotateRight(key, key & 0x1f) ^ (key ^ q));
            last = (r + mix) * 375 - Integer.rotateRight(mix, r & 0x1f) + r;
            t = (Integer.bitCount(seed) ^ key) + (key & 0x6c ^ (key | mix));
            sig -= ((long) (Integer.rotateLeft(last, 27) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL);
            out[i] = sig;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backwards into non-empty chunks that concatenate to that
     * prefix reversed; null gives an empty list.
     */
    public List<String> chunkReversed(String text) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedaac2;
        int last = 233_679_554;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int q = (last + mix) * 109;
            // The rotated t is compared, signed, with the character code, so a negative rotation
            // always takes the first branch.
            if (Integer.rotateLeft(t, mix & 0x1f) < ch) {
                t = (t + mix) * 679;
                q -= Integer.reverseBytes(t) ^ mix;
            } else {
                mix = t - q;
            }
            int r = q + mix * ch;
            last = r - (r ^ ch);
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2, and the chunk ends only when both are clear.
            boolean flush = ((Integer.rotateLeft(last, 22) ^ mix ^ t) & 5) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Builds one mixed int for each of at most the first 32 elements, then insertion-sorts those
     * mixed ints, not the inputs, ascending or descending. Null input gives an empty array.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int mix = seed;
        int last = 0xdedabbf ^ Integer.reverseBytes(mix);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = last * v - (last + mix) * 745;
            last = seed * mix;
            int r = mix + ((last + mix) * 347 ^ q + q);
            for (int k = 0; k < 4; k++) {
                if (r - q != 26) {
                    q += (q | last) ^ q & 0x298 ^ Integer.rotateRight(q, v & 0x1f);
                } else {
                    r = seed ^ last;
                }
            }
            int s = r ^ (q ^ seed) - (seed ^ last);
            // Precedence: (q + last) & 3, so mode is 0 to 3 and every branch is reachable.
            int mode = q + last & 3;
            if (mode == 0) {
                q += ((s | last) ^ s & 0x82) + ((v | s) ^ s & 0x2b6);
            } else if (mode == 1) {
                s += Integer.rotateLeft(last, last & 0x1f);
            } else if (mode == 2) {
                last ^= Integer.reverse(s) ^ q;
            } else {
                s += Integer.rotateLeft(last, q & 0x1f) + (last + s);
            }
            mix = s + (Integer.reverse(q) ^ s);
            // Precedence: (rotateLeft(q, 12) + last) ^ mix.
            a[i] = Integer.rotateLeft(q, 12) + last ^ mix;
        }
        //插入
        for (int i = 1; i < a.length; i++) {
            // a[i] is held in key while larger entries (smaller ones when descending) shift one
            // slot right; key then drops into the gap. For example, [5, 2, 9] ascending moves 5
            // right once and gives [2, 5, 9]. The strict comparison leaves equal values in their
            // generated order, and arrays of 0 or 1 elements skip the body.
            int key = a[i], j = i - 1;
            // j >= 0 is checked first, so a[-1] is never read when key belongs at the front.
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Builds one mixed int for each of at most the first 32 elements, then selection-sorts those
     * mixed ints ascending or descending. The swap can move an earlier equal value past others, so
     * equal values may change their relative order.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedab47;
        int last = 233_679_687;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            last = mix << (last & 0x1f) ^ ((last | last) ^ last & 0x25d);
            for (int k = 0; k < 2; k++) {
                mix += (t | t) ^ t & 0x1d6;
            }
            int q;
            // The product wraps before the comparison, so any negative wrapped value also takes
            // the first branch.
            if ((last + last) * 787 <= 7) {
                q = Integer.reverseBytes(t) ^ t ^ (last ^ last);
                t += Integer.lowestOneBit(seed) ^ t ^ Integer.rotateLeft(q, t & 0x1f);
            } else {
                q = mix << (v & 0x1f) ^ (mix + mix) * 797;
            }
            int rot = Integer.rotateLeft(q, v & 0x1f);
            int r = q ^ rot - ((last | seed) ^ last & 0x48);
            t += Integer.rotateLeft(t, seed & 0x1f) - (t + r);
            mix = r - (seed + last) - (last - v + (last - t));
            out[i] = Integer.rotateLeft(last, 23) - t ^ mix;
        }
        //选择
        for (int i = 0; i < n; i++) {
            // idx tracks the smallest entry in i to n - 1 (the largest when descending). For [4,
            // 1, 3] ascending, 4 and 1 swap first, giving [1, 4, 3], and then 4 and 3 swap.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            // When idx equals i, the swap writes the same value back into the same slot.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backwards into non-empty chunks that concatenate to that
     * prefix reversed. A chunk ends whenever the lowest bit of rotateLeft(last, 7) ^ mix ^ t is
     * clear.
     */
    public List<String> chunkTail(String text) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedacbc;
        int last = 233_680_060;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                last += t * mix;
                // Precedence: t += (t + last) ^ (last - k).
                t += t + last ^ last - k;
            }
            int q = last - (Integer.reverseBytes(t) ^ t);
            Integer.lowestOneBit(mix);
            Integer.reverse(ch);
            Integer.highestOneBit(q);
            for (int k = 0; k < 4; k++) {
                t += t << (mix & 0x1f) ^ (q + q) * 613;
            }
            // mix ^ (bitCount(mix) ^ mix) is the bit count, so mix becomes a value from 0 to 32.
            mix ^= Integer.bitCount(mix) ^ mix;
            // The character enters last through (mix | ch) ^ (mix & 0x17d).
            last = q ^ ((mix | ch) ^ mix & 0x17d) - (mix ^ q);
            cur.append(ch);
            boolean flush = ((Integer.rotateLeft(last, 7) ^ mix ^ t) & 1) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 2, reading from the last kept element back to
     * the first. Each element is stored as v ^ t; LinkedHashMap keeps first-seen bucket order.
     */
    public Map<Integer, List<Integer>> bucketMod3Tail(int[] arr) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedad57;
        int last = 233_680_215;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int q = t + (Integer.lowestOneBit(seed) ^ last) - (last - seed);
            // Precedence: ((mix | q) ^ (mix & 0x207)) & 3, so all four modes occur.
            int mode = ((mix | q) ^ mix & 0x207) & 3;
            if (mode == 0) {
                last ^= mix + v + (q << (v & 0x1f));
            } else if (mode == 1) {
                mix -= Integer.rotateLeft(q, last & 0x1f) + Integer.rotateRight(q, q & 0x1f);
            } else if (mode == 2) {
                mix += (q | q) ^ q & 0x121 ^ last + v;
            } else {
                last ^= last * q;
            }
            int k = 3;
            // The do-while runs with k = 3, 2 and 1.
            do {
                if (last * k == mix) {
                    last = last + v + (mix << (v & 0x1f));
                } else {
                    mix -= Integer.rotateRight(mix, q & 0x1f) + (Integer.lowestOneBit(k) ^ q);
                }
            } while (--k > 0);
            t = q - mix + (last ^ last);
            mix += last + v;
            int bucket = ((Integer.rotateLeft(last, 24) ^ mix ^ t) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Applies the same scaling rule as scaleDoubles, but the divisor is |last| + 1 and the
     * multiplier is the low seven bits of a mixed value plus 1, from 1 to 128. At most the first
     * 32 values are used; null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = seed;
        int last = Integer.reverseBytes(mix) ^ 0xdedadf4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 2; k++) {
                mix -= Integer.rotateLeft(233_680_372, last & 0x1f) ^ (0xdedadf4 ^ last);
                last = Integer.reverse(last) ^ mix;
            }
            // The shift comes from the low five bits of the value's low 32-bit word.
            int shift = bits & 0x1f;
            mix = (last + 233_680_372) * 195 + (mix ^ last << shift) * 233_680_372
                    - Integer.rotateRight(233_680_372, shift);
            out[i] = values[i] * (((Integer.rotateLeft(233_680_372, 26) ^ mix ^ last) & 0x7f) + 1.0)
                    / (Math.abs((double) last) + 1.0);
        }
        return out;
    }

    /**
     * Combines x, y and seed in a fixed number of steps. x enters through mix, through the
     * first-loop update of last and through the second entry of shifts.
     */
    public int combinePair(int x, int y) {
        int mix = y ^ x ^ seed;
        int t = Integer.bitCount(mix) ^ 0xdedab5e;
        int last = 233_679_710;
        for (int k = 0; k < 3; k++) {
            if ((mix + seed) * 55 <= last) {
                last -= t + mix - (t - x);
            } else {
                t = seed * last;
            }
        }
        int q = mix - (t * last - ((last | t) ^ last & 0x147));
        int[] shifts = new int[]{t - q, x * last, (t | q) ^ t & 0x77, (t | t) ^ t & 0x2e8};
        for (int k = 0; k < 4; k++) {
            // An arithmetic shift keeps q's sign, so a negative q adds negative amounts to t.
            t += q >> (shifts[k] & 0x1f);
        }
        int r = (seed + q) * 59 ^ (t & 0x58 ^ (t | t));
        int s = (last | last) ^ last & 0x1d0 ^ last;
        // Precedence: (q + ((s | s) ^ (s & 0x7e))) ^ (rotateLeft(s, 6) - r).
        return q + ((s | s) ^ s & 0x7e) ^ Integer.rotateLeft(s, 6) - r;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks that concatenate back to that
     * prefix. A chunk ends when the three low bits of (rotateLeft(last, 26) - t) ^ mix are all
     * clear.
     */
    public List<String> chunkForward(String text) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedabfd;
        int last = 233_679_869;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int q = last ^ mix * ch;
            // mode is the low two bits of t * q. Mode 0 resets q, mode 1 changes t, and modes 2
            // and 3 share the mix update.
            int mode = t * q & 3;
            if (mode == 0) {
                q = seed ^ mix;
            } else if (mode == 1) {
                t += q ^ t;
            } else {
                mix ^= (t ^ mix) + (q ^ t);
            }
            mix ^= (q + mix) * 897 - (t + mix) * 271;
            int r = q - ch;
            last = (r ^ (Integer.highestOneBit(t) ^ r) - (t ^ t)) + ((t | t) ^ t & 0x85);
            cur.append(ch);
            boolean flush = ((Integer.rotateLeft(last, 26) - t ^ mix) & 7) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, with n also folded into the starting mix. last is
     * reset to t + i each step, so the index enters every value directly.
     */
    public List<Long> mixLongsAlt(int n) {
        int mix = seed ^ n;
        int t = Integer.reverseBytes(mix) ^ 0xdedace2;
        int last = 233_680_098;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int q = last + (Integer.bitCount(t) ^ last);
            if (mix - q > 1) {
                // i & 0x1f keeps the shift in 0 to 31, so steps 32 to 63 reuse shift amounts 0 to
                // 31.
                q ^= t >>> (i & 0x1f);
            } else {
                t -= Integer.rotateLeft(mix, q & 0x1f) - (t + mix) * 427;
            }
            int r = mix + ((mix + mix) * 311 - (q ^ t));
            last = t + i;
            t ^= r - last + ((t | i) ^ t & 0xad);
            mix = r - (t - seed + (t - seed));
            out.add(((long) (Integer.rotateLeft(last, 10) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns into one packed long. Null rows are skipped,
     * and a null or empty matrix returns the packed form of the starting state.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedac6d;
        int last = 233_679_981;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the kept columns backwards. A row of 20 values is read at
                // indexes 15 down to 0, so indexes 16 to 19 are never read.
                int v = m[i][cols - 1 - j];
                int q = mix + (last ^ t);
                int r = last + (q * 57 - (t - q));
                int s = r + ((t ^ t) + Integer.rotateLeft(r, t & 0x1f));
                int u = q ^ ((seed | s) ^ s & 0x2a);
                mix = u - (v + u + Integer.rotateRight(s, u & 0x1f));
                last = s - (t - seed ^ s - t);
            }
        }
        return ((long) (Integer.rotateLeft(last, 19) - t ^ mix) << 32) ^ (last & 0xFFFFFFFFL);
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 12 and stores each element as v ^ last, the
     * updated last, rather than v ^ t. LinkedHashMap keeps first-seen bucket order.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] arr) {
        int mix = seed;
        int last = Integer.bitCount(mix) ^ 0xdedacf2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = (last << 18)
                    + (Integer.lowestOneBit(mix + (161_036_412 - (233_680_114 >>> (last & 0x1f)))) ^ last);
            last += 704_700_308 - (q ^ seed);
            int r = last * 233_680_114 - (q + 233_680_114) * 651;
            mix = r - (last * last + (seed + r) * 963);
            // Clearing the sign bit keeps code non-negative, so code % 13 is 0 to 12.
            int code = (Integer.rotateLeft(233_680_114, 1) + last ^ mix) & 0x7FFFFFFF;
            int bucket = code % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ last);
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs, read from the last kept one back to the first, into one
     * packed long.
     */
    public long hashLongs(long[] arr) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedab0c;
        int last = 233_679_628;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the long into an int by xoring its halves: 0x0000000100000002L gives 3.
            int x = (int) (v ^ (v >>> 32));
            int s;
            if (Integer.rotateLeft(mix, x & 0x1f) == x) {
                last -= t - seed - (mix + x) * 441;
                s = t + (last + x - seed * mix);
            } else {
                s = t - (t + last) * 721;
            }
            int q = s + (last - x ^ seed * last) - (mix ^ last);
            for (int k = 0; k < 3; k++) {
                // Precedence: (q & 0x32d) ^ (q | q), applied three times while mix absorbs q +
                // last each time.
                q = q & 0x32d ^ (q | q);
                mix += q + last;
            }
            t = q ^ x + last;
        }
        return ((long) (Integer.rotateLeft(last, 4) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL);
    }

    /**
     * Renames map keys like rekeyMap. The suffix is the hex form of (rotateLeft(last, 19) - t) ^
     * mix, and the state is chained through the entries in src's iteration order.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> src, String prefix) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedade9;
        int last = 233_680_361;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Precedence: (mix + h) & 3.
            int mode = mix + h & 3;
            // Mode 0 subtracts a mix of last and shifted mix from mix, mode 1 adds mix ^ last, and
            // modes 2 and 3 xor in t ^ last. Each result is then xored with (t + last) * 519.
            mix = (mode != 0 ? mode != 1 ? mix ^ (t ^ last) : mix + (mix ^ last)
                    : mix - (Integer.bitCount(last) ^ last ^ mix >>> (h & 0x1f))) ^ (t + last) * 519;
            last = last + ((last + h) * 921 + Integer.rotateLeft(last, mix & 0x1f)) + (Integer.reverse(h) ^ t);
            t += t * mix;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(last, 19) - t ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 5 and stores each as v ^ t. TreeMap lists the
     * buckets in numeric order.
     */
    public Map<Integer, List<Integer>> bucketMod6(int[] arr) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedab02;
        int last = 233_679_618;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] shifts = new int[]{t >> (seed & 0x1f), (last + last) * 623, last - last,
                    Integer.reverseBytes(seed) ^ mix};
            for (int k = 0; k < 4; k++) {
                // Each round subtracts t shifted by one entry of shifts. The third entry, last -
                // last, is zero, so that round subtracts t itself.
                last -= t << (shifts[k] & 0x1f);
            }
            int q = last + (mix - last);
            int shift = mix & 0x1f;
            t = t * t - (t ^ v) ^ (q >>> shift) + (q << (seed & 0x1f));
            // Precedence: ((q | t) ^ (q & 0x26b)) > 0 is a signed test that picks one of two ways
            // to rebuild last.
            last = ((q | t) ^ q & 0x26b) > 0 ? q ^ (seed + t) * 659
                    : Integer.rotateLeft(mix, shift) ^ (q ^ Integer.reverse(q));
            int bucket = ((Integer.rotateLeft(last, 2) - t ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs, in order, into one packed long. Each long is first folded
     * to an int by xoring its two halves.
     */
    public long hashLongsForward(long[] arr) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedad12;
        int last = 233_680_146;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int x = (int) (v ^ (v >>> 32));
            int q = mix - (mix * t + ((t | x) ^ t & 0x384));
            t ^= (q | last) ^ q & 0x35c;
            // mode is the low two bits of q rotated by x's low five bits. Modes 2 and 3 share the
            // branch that updates t.
            int mode = Integer.rotateLeft(q, x & 0x1f) & 3;
            if (mode == 0) {
                last = q + q;
            } else if (mode == 1) {
                q += last - q;
            } else {
                int shift = t & 0x1f;
                t += (last >> shift) + Integer.rotateRight(last, shift);
            }
            mix = (q ^ ((q + last) * 119 ^ (Integer.highestOneBit(seed) ^ q))) - Integer.rotateRight(t, last & 0x1f);
            for (int k = 0; k < 3; k++) {
                // seed + mix wraps before the signed comparison with t, which chooses between
                // rebuilding last and adding t >> k to mix.
                if (seed + mix < t) {
                    last = (t + mix) * 591;
                } else {
                    mix += t >> (k & 0x1f);
                }
            }
        }
        return ((long) (Integer.rotateLeft(last, 3) - t ^ mix) << 32) ^ (last & 0xFFFFFFFFL);
    }

    /**
     * Renames map keys like rekeyMap. The suffix is the hex form of rotateLeft(last, 4) ^ mix ^ t,
     * with the state carried across entries in src's iteration order.
     */
    public Map<String, String> rekeyMapShifted(Map<String, String> src, String prefix) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedac79;
        int last = 233_679_993;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix += Integer.highestOneBit(t) ^ last ^ t - seed;
            int q = last - (last + t + (t >>> (last & 0x1f)));
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds subtracts q shifted left by seed & 31 from q and folds a
                // rotation of q into mix.
                q -= q << (seed & 0x1f);
                mix += Integer.rotateRight(q, t & 0x1f);
            }
            last = q ^ ((h + t) * 323 ^ ((mix | t) ^ mix & 0x238));
            t -= mix + seed - seed * last;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(last, 4) ^ mix ^ t),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps. x enters through mix, through r's (t +
     * x) * 517 term, and again in the final r - x.
     */
    public int twistInt(int x) {
        int mix = seed ^ x;
        int t = Integer.bitCount(mix) ^ 0xdedac46;
        int q = 0xdedac46 ^ (t + 233_679_942 ^ Integer.rotateRight(mix, 6));
        int r = t - (Integer.lowestOneBit(t) ^ t ^ (t + x) * 517);
        int s = mix + ((q + r) * 385 ^ r << (r & 0x1f));
        for (int k = 0; k < 3; k++) {
            int shift = s & 0x1f;
            q ^= (s >>> shift) + Integer.rotateLeft(r, shift);
            // s -= s + q - (s + k) makes s become s - q + k.
            s -= s + q - (s + k);
        }
        return Integer.rotateLeft(q, 9) + r ^ s + ((r << (q & 0x1f)) + (r - x));
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 3, reading from the last kept element back to
     * the first. Each is stored as v ^ t, and LinkedHashMap keeps first-seen bucket order.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] arr) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedabe1;
        int last = 233_679_841;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int[] parts = new int[]{(seed | last) ^ last & 0x19c, Integer.rotateLeft(t, mix & 0x1f), last + mix,
                    Integer.rotateRight(mix, seed & 0x1f)};
            for (int k = 0; k < 4; k++) {
                // last ^ (parts[k] ^ last ^ x) reduces to parts[k] ^ x, where x is (t | last) ^ (t
                // & 0x124) computed from the old last. Only the previous round's last survives
                // into the next round.
                last ^= parts[k] ^ last ^ ((t | last) ^ t & 0x124);
            }
            t ^= (last ^ t) - (last << (t & 0x1f));
            int q = last ^ (seed + last) * 321 + (Integer.bitCount(last) ^ t);
            mix *= q;
            last = q ^ Integer.rotateLeft(q, seed & 0x1f);
            int bucket = ((Integer.rotateLeft(last, 23) + t ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Produces one mixed int per element for at most 32 elements, with mix, t and last chained
     * from element to element.
     */
    public int[] mixIntsAlt(int[] arr) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedaba9;
        int last = 233_679_785;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = (t ^ v) + mix * last;
            // Precedence: (last - mix) & 3, so mode is 0 to 3 and every branch but the last else
            // can run.
            int mode = last - mix & 3;
            if (mode == 0) {
                q = (q + mix) * 573 + (v + mix);
            } else if (mode == 1) {
                q = mix + mix;
            } else if (mode == 2) {
                last += seed ^ mix;
            } else if (mode == 3) {
                mix -= (mix >>> (last & 0x1f)) + (mix + mix) * 59;
            } else {
                last -= (seed | q) ^ q & 0x313;
            }
            mix += seed ^ q ^ ((last | seed) ^ last & 0x151);
            int r = q + ((Integer.bitCount(mix) ^ last) + last * last);
            t = (r ^ last >> (r & 0x1f)) + (last - mix + (last + last));
            out[i] = Integer.rotateLeft(last, 9) ^ mix ^ t;
        }
        return out;
    }

    /**
     * Sorts the first 64 characters, read backwards, into six bins. Each character adds (t & 3) +
     * 1, which is 1 to 4, and t changes per character, so weights vary within a call.
     */
    public int[] countCharBucketsReversed(String text) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedad88;
        int last = 233_680_264;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            mix = last - mix - Integer.rotateRight(t, mix & 0x1f);
            int q = Integer.reverseBytes(t) ^ last ^ t;
            Integer.reverse(seed);
            int shift = ch & 0x1f;
            int r = q - seed + ((seed | mix) ^ mix & 0x260);
            // Precedence: r - ((mix ^ ch) - ((r | q) ^ (r & 0x288))). This is where the character
            // enters last.
            last = r - ((mix ^ ch) - ((r | q) ^ r & 0x288));
            t = q ^ (Integer.bitCount(mix) ^ mix ^ Integer.rotateLeft(last, last & 0x1f));
            // The product wraps before it is compared with the character code; only an exact match
            // takes the else branch.
            if ((mix + t) * 391 != ch) {
                int u = t - seed - (mix >>> (seed & 0x1f));
                mix = ((t | last) ^ t & 0x101) + (u + u) * 121 ^ u;
            } else {
                last += Integer.rotateLeft(t, shift) ^ ch * mix;
            }
            bins[((Integer.rotateLeft(last, 6) ^ mix ^ t) & 0x7fffffff) % 6] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one int per element for at most 32 elements. mix is never reassigned, so it stays
     * equal to seed for the whole call.
     */
    public int[] mixIntsSimple(int[] arr) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedac8d;
        int last = 233_680_013;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                t += (t >>> (seed & 0x1f)) - (seed ^ t);
            }
            // t - t is zero, so t becomes (v | t) ^ (t & 0x2d6), the step where the element value
            // enters.
            t = ((v | t) ^ t & 0x2d6) - (t - t);
            int q = (last | mix) ^ mix & 0x384;
            last = q - (mix + q);
            out[i] = Integer.rotateLeft(last, 24) ^ mix ^ t;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes. key enters only through the
     * starting mix, and null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int t = Integer.bitCount(mix) ^ 0xdedacba;
        int last = 233_680_058;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            last += (t | last) ^ t & 0x173;
            // Each round assigns last afresh, so only the k = 0 round counts, and last ends as mix
            // - seed - t.
            for (int k = 2; k >= 0; k--) {
                last = mix - seed - (t >>> (k & 0x1f));
            }
            int q = t - (t - seed + (Integer.lowestOneBit(t) ^ last));
            for (int k = 0; k < 2; k++) {
                if ((mix + last) * 423 == q) {
                    last = q + mix - (q ^ mix);
                } else {
                    mix ^= Integer.reverseBytes(q) ^ last ^ (mix ^ q);
                }
            }
            t = q ^ q << (mix & 0x1f);
            // The cast to byte keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(last, 24) ^ mix ^ t);
        }
        return out;
    }

    /** Returns the index of the last element whose mixed value equals {@code key}, or -1. */
    public int findLastMatch(int[] values, int key) {
        // key enters twice: it seeds mix and is the value compared at the end of each step. Only
        // the first 32 values are scanned, and each match overwrites found, so the highest
        // matching index wins. Null or empty input gives -1.
        int mix = seed ^ key;
        int t = Integer.reverse(mix) ^ 0xdedadef;
        int last = 233_680_367;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int q = last - (last - v + Integer.rotateRight(t, seed & 0x1f))
                    - (((t | mix) ^ t & 0x179) - (t >> (seed & 0x1f)));
            int k = 2;
            do {
                if ((Integer.reverseBytes(t) ^ mix) == k) {
                    mix ^= t - v - (q - v);
                } else {
                    t += seed * mix ^ mix * seed;
                }
            } while (--k > 0);
            // An unsigned shift by seed & 31 resets last from mix before the three adjustment
            // rounds.
            last = mix >>> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(t, j & 0x1f) != last) {
                    last += Integer.highestOneBit(seed) ^ t;
                } else {
                    t ^= mix >>> (seed & 0x1f) ^ (last ^ last);
                }
            }
            mix -= (v ^ mix) - (t - t);
            // Precedence: (rotateLeft(last, 31) - t) ^ mix is the value compared with key.
            if ((Integer.rotateLeft(last, 31) - t ^ mix) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 13 and stores each as v ^ t. TreeMap lists the
     * buckets in numeric order.
     */
    public Map<Integer, List<Integer>> bucketMod14(int[] arr) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedac43;
        int last = 233_679_939;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = t ^ (Integer.bitCount(seed) ^ last) + (t ^ v);
            // q is reassigned each round, so after k = 0 it equals -last, using last after its
            // fourth rotation-add.
            for (int k = 3; k >= 0; k--) {
                last += Integer.rotateRight(last, seed & 0x1f);
                q = mix * k - (last - k);
            }
            int r = mix + q;
            // Each of the two products supplies one shift amount for the next loop after masking
            // with 31.
            int[] shifts = new int[]{r * 601, r * 467};
            for (int j = 0; j < 2; j++) {
                q += last << (shifts[j] & 0x1f) ^ ((seed | q) ^ q & 0x48);
            }
            int s = q - (mix - q);
            mix -= last ^ seed ^ (last ^ s);
            t = s + Integer.rotateLeft(last, seed & 0x1f);
            int bucket = ((Integer.rotateLeft(last, 22) + t ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks that concatenate back to that
     * prefix. A chunk ends when bit 1 of (rotateLeft(last, 9) + t) ^ mix is clear.
     */
    public List<String> chunkByBit(String text) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedad4f;
        int last = 233_680_207;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int q = last - (last + ch) * 265;
            int r = mix >>> (t & 0x1f);
            for (int k = 0; k < 2; k++) {
                // q * seed wraps before the signed comparison with r.
                if (q * seed < r) {
                    mix -= (mix + q) * 521 + (seed ^ r);
                } else {
                    r ^= seed + q - ((r | mix) ^ r & 0xa);
                }
            }
            t = r - (mix - q + (mix + r) * 673);
            last = q - (q + mix ^ (t + q) * 169);
            mix -= Integer.reverseBytes(ch) ^ t;
            cur.append(ch);
            boolean flush = ((Integer.rotateLeft(last, 9) + t ^ mix) & 2) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Counts at most 32 words under keys made of the trimmed word (null becomes "") plus a one- or
     * two-digit hex suffix from 0 to 1f. Keys that coincide share one count, and LinkedHashMap
     * keeps first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] words) {
        int mix = seed;
        int t = Integer.reverse(mix) ^ 0xdedad6a;
        int last = 233_680_234;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();
            int shift = mix & 0x1f;
            int q = last + (Integer.rotateRight(t, shift) ^ Integer.rotateLeft(t, h & 0x1f));
            // Precedence: t ^ (t - seed).
            int r = t ^ t - seed;
            // Precedence: (r - mix) & 3, so mode is 0 to 3.
            int mode = r - mix & 3;
            if (mode == 0) {
                q += q >> shift;
            } else if (mode == 1) {
                q = (seed + q) * 689 - q * mix;
            } else if (mode == 2) {
                r = Integer.rotateLeft(r, seed & 0x1f) - (seed + q) * 209;
            } else {
                mix -= mix + h;
            }
            last = q + ((mix | q) ^ mix & 0x389);
            Integer.reverse(h);
            for (int k = 0; k < 3; k++) {
                last -= (Integer.bitCount(mix) ^ r) - (mix >> (last & 0x1f));
            }
            t = (r + last) * 421 - (last << (last & 0x1f));
            String key = (words[i] == null ? "" : words[i]).trim()
                    + Integer.toHexString((Integer.rotateLeft(last, 28) + t ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Produces one mixed int per element for at most 32 elements, with mix, t and last chained
     * from one element to the next.
     */
    public int[] mixIntsRotated(int[] arr) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedaab1;
        int last = 233_679_537;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                last ^= (mix >>> (seed & 0x1f)) - (t ^ mix);
                mix += Integer.highestOneBit(k) ^ last ^ (Integer.bitCount(last) ^ last);
            }
            int q = (Integer.lowestOneBit(seed) ^ t) + (t >>> (v & 0x1f));
            // q - q is zero, so r is (last + mix) * 43 ^ lowestOneBit(v).
            int r = q - q ^ ((last + mix) * 43 ^ Integer.lowestOneBit(v));
            last = r - (((r | mix) ^ r & 0x228) - (mix + r) * 569);
            t = q - ((Integer.reverseBytes(v) ^ last) + (Integer.bitCount(v) ^ q));
            out[i] = Integer.rotateLeft(last, 3) ^ mix ^ t;
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns into a packed long, reading each row
     * backwards. Null rows are skipped.
     */
    public long hashMatrixAlt(int[][] m) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedaae5;
        int last = 233_679_589;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int q = last + (Integer.bitCount(v) ^ last);
                // Integer.highestOneBit(1) is 1, so that part is 1 ^ t.
                mix = (t >>> (q & 0x1f) ^ (Integer.highestOneBit(1) ^ t)) + ((q | q) ^ q & 0x28b);
                last = q ^ ((mix | mix) ^ mix & 0x2bc);
                t = (v | mix) ^ mix & 0x161;
            }
        }
        return ((long) (Integer.rotateLeft(last, 23) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most the first 32 longs, in order, into one packed long. Each long is folded to an
     * int by xoring its halves.
     */
    public long hashLongsAlt(long[] arr) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xdedae0d;
        int last = 233_680_397;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int x = (int) (v ^ (v >>> 32));
            int q;
            // The else branch runs only when reverse(x) ^ t equals last exactly.
            if ((Integer.reverse(x) ^ t) != last) {
                mix -= Integer.rotateRight(t, mix & 0x1f) - ((last | mix) ^ last & 0x23);
                q = last - (t + x);
            } else {
                int rot = Integer.rotateLeft(last, mix & 0x1f);
                q = Integer.rotateRight(last, last & 0x1f) + rot;
            }
            t += mix;
            int k = 4;
            // The do-while runs with k = 4, 3, 2 and 1. t + k wraps before the signed comparison
            // with q.
            do {
                if (t + k >= q) {
                    mix += Integer.reverseBytes(q) ^ t;
                } else {
                    t ^= (t | mix) ^ t & 0x1e ^ (mix ^ t);
                }
            } while (--k > 0);
            last = Integer.rotateLeft(t, x & 0x1f) - Integer.rotateLeft(t, seed & 0x1f) ^ q ^ (t - mix ^ t + t);
        }
        return ((long) (Integer.rotateLeft(last, 5) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte per input byte for at most 32 bytes. key enters through the starting mix,
     * and the cast keeps the low eight bits of the final mixed int.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int t = Integer.bitCount(mix) ^ 0xdedacf6;
        int last = 233_680_118;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            for (int k = 0; k < 4; k++) {
                // reverse(seed) ^ t is compared, signed, with k = 0 to 3; in the true branch t -=
                // t - seed sets t to seed.
                if ((Integer.reverse(seed) ^ t) <= k) {
                    t -= t - seed;
                } else {
                    mix ^= Integer.lowestOneBit(k) ^ last ^ last - t;
                }
            }
            int q = mix + (t >>> (seed & 0x1f));
            last = q - q ^ Integer.rotateLeft(t, t & 0x1f);
            mix = q - (last - last);
            int j = 2;
            do {
                if ((Integer.highestOneBit(mix) ^ t) > t) {
                    mix += (mix | mix) ^ mix & 0x25b;
                } else {
                    last += (Integer.reverse(t) ^ t) + (t + t);
                }
            } while (--j > 0);
            out[i] = (byte) (Integer.rotateLeft(last, 22) - t ^ mix);
        }
        return out;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 11, reading from the last kept element back to
     * the first. Each is stored as v ^ t, and TreeMap lists the buckets in numeric order.
     */
    public Map<Integer, List<Integer>> bucketMod12(int[] arr) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedaab6;
        int last = 233_679_542;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int q = last >>> (mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                t ^= (last << (last & 0x1f)) - (seed + q) * 317;
            }
            int r = q ^ (last + last) * 373;
            // last << (t & 31) is compared, signed, with 3. last - last is zero, so the first
            // branch leaves last unchanged and only the else branch alters r.
            if (last << (t & 0x1f) > 3) {
                last += last - last;
            } else {
                r ^= t - last;
            }
            mix = r ^ (t + last) * 43;
            last -= last - t + (seed + last) * 157;
            int bucket = ((Integer.rotateLeft(last, 22) + t ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs. n enters through the starting mix, and j counts
     * down from steps - 1, so the same position differs for different lengths.
     */
    public List<Long> mixLongListAlt(int n) {
        int mix = seed ^ n;
        int t = Integer.reverse(mix) ^ 0xdedabb1;
        int last = 233_679_793;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;
            int shift = last & 0x1f;
            t += Integer.rotateLeft(last, shift);
            int q = last + t;
            mix -= t ^ mix ^ q;
            // mode is q & 3, which is always 0 to 3.
            int mode = q & 3;
            if (mode == 0) {
                t = last * mix ^ (mix + j) * 717;
            } else if (mode == 1) {
                t = Integer.rotateLeft(t, shift) ^ (t ^ j);
            } else if (mode == 2) {
                t += (t | t) ^ t & 0x2b5 ^ seed + last;
            } else if (mode == 3) {
                mix += Integer.reverseBytes(last) ^ t ^ t * j;
            } else {
                mix -= Integer.reverse(mix) ^ last;
            }
            last += j * mix ^ last + t;
            out.add(((long) (Integer.rotateLeft(last, 24) + t ^ mix) << 32) ^ (last & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds the first 64 characters into one int. key enters only through the starting mix, and
     * null text is treated as empty.
     */
    public int hashText(String text, int key) {
        int mix = key ^ seed;
        int t = Integer.reverse(mix) ^ 0xdedac5b;
        int last = 233_679_963;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            t ^= last * last ^ t * t;
            mix = Integer.rotateLeft(mix, t & 0x1f);
            mix = mix * last ^ t - t;
            t -= (last | last) ^ last & 9;
            last -= t - mix - (last + t);
            // Precedence: (t + last) & 3.
            int mode = t + last & 3;
            if (mode == 0) {
                mix -= Integer.lowestOneBit(last) ^ mix ^ t * t;
            } else if (mode == 1) {
                t = Integer.lowestOneBit(seed) ^ last ^ last - last;
            } else if (mode == 2) {
                // >>= is an arithmetic shift, so a negative last stays negative.
                last >>= mix & 0x1f;
            } else if (mode == 3) {
                last -= ch + mix - (mix - t);
            } else {
                last = last & 0x290 ^ (last | last);
                last -= (t + mix) * 357;
            }
        }
        return Integer.rotateLeft(last, 29) - t ^ mix;
    }

    /**
     * Scales each of at most 32 doubles by (m + 1) / (|t| + 1), where m is 0 to 127 and t is seed
     * + last for that element. The multiplier is 1 to 128 and the divisor is at least 1.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int mix = seed;
        int t = Integer.bitCount(mix) ^ 0xdedac91;
        int last = 233_680_017;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int q;
            if (((t | last) ^ t & 0x1e0) > t) {
                t ^= mix + bits ^ ((mix | last) ^ mix & 0x240);
                q = last << (t & 0x1f);
            } else {
                q = (last + bits) * 39;
            }
            int r = t ^ q;
            int k = 4;
            do {
                // The do-while runs with k = 4 down to 1. mix changes only when reverseBytes(k) ^
                // last equals it exactly; otherwise last is rotated right by r.
                if ((Integer.reverseBytes(k) ^ last) == mix) {
                    mix += (mix + r) * 881;
                } else {
                    last = Integer.rotateRight(last, r & 0x1f);
                }
            } while (--k > 0);
            int s = r ^ (seed ^ last ^ (last + bits) * 507);
            // s - (s - bits) is bits, so u equals the value's low 32-bit word.
            int u = s - (s - bits);
            last += mix ^ Integer.bitCount(last) ^ mix * u;
            mix = last ^ u;
            t = seed + last;
            out[i] = values[i] * (((Integer.rotateLeft(last, 23) + t ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through a new HashMixer7 and mixes that result with seed and constants. The outcome
     * depends on what that helper returns for x; the steps after it take a fixed number of
     * operations.
     */
    public int mixExternal(int x) {
        int v = new HashMixer7().mixIntFourWay(x);
        int t = Integer.reverseBytes(seed ^ v) ^ 0xdedac4c;
        int q = t << 12;
        Integer.lowestOneBit(seed);
        for (int k = 0; k < 3; k++) {
            // Each round rebuilds q from q and the same constant; t enters q only through the
            // shift before the loop.
            q = q & 0x24e ^ (q | 0xdedac4c);
        }
        int r = 233_679_948 - (Integer.rotateLeft(t, q & 0x1f) ^ q + q);
        int s = v ^ r ^ r >> (r & 0x1f) ^ q;
        return s ^ Integer.rotateLeft(r, 29) ^ (t ^ (s + r) * 117);
    }

    /**
     * Produces one mixed int per element for at most 32 elements, threading state, acc and mix
     * between elements.
     */
    public int[] scrambleInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430859913;
        int mix = bitCount ^ 0x19ae6689;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = data[i];
            int t;
            // The product wraps before it is compared with 21; only an exact match takes the first
            // branch.
            if (mix * acc == 21) {
                int r = Integer.reverse(seed) ^ acc;
                t = r + (seed * r - (r + acc) * 275);
            } else {
                t = mix ^ Integer.lowestOneBit(x);
            }
            int[] pair = new int[2];
            int u = state + (acc + state) * 989;
            acc += Integer.highestOneBit(u) ^ t ^ ((seed | t) ^ t & 0x95);
            state = u + ((t | acc) ^ t & 0x3d8);
            pair[0] = acc - x;
            pair[1] = acc - state;
            for (int j = 0; j < 2; j++) {
                // Each of the two rounds folds in one entry of pair, which is acc - x and then acc
                // - state.
                t -= (Integer.reverseBytes(pair[j]) ^ t) - acc * acc;
            }
            mix = t - (x + state ^ (Integer.bitCount(t) ^ state));
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds the string into one int, with one loop step per character up to 64. salt enters
     * through x, which is updated each step and appears in the final value.
     */
    public int hashStringWithSeed(String s, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 430860198;
        int mix = reverse ^ 0x19ae67a6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = mix - seed + x * mix;
            int u = t + (mix ^ mix) - ((mix ^ seed) - (seed ^ mix));
            x = u - (u ^ mix);
            // Precedence: (acc + ((mix ^ acc) - (t >> (mix & 31)))) ^ mix.
            int w = acc + ((mix ^ acc) - (t >> (mix & 0x1f))) ^ mix;
            acc = w + ((Integer.reverseBytes(mix) ^ w) + (mix << (x & 0x1f)));
        }
        return Integer.rotateLeft(acc, 24) - mix ^ x;
    }

    /**
     * Renames map keys like rekeyMap. The suffix is the hex form of (rotateLeft(acc, 1) + mix) ^
     * state, and the state carries across entries in map's iteration order.
     */
    public java.util.Map<java.lang.String, java.lang.String> prefixMapKeys(
            java.util.Map<java.lang.String, java.lang.String> map,
            java.lang.String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430859742;
        int mix = bitCount ^ 0x19ae65de;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state += acc ^ state;
            // The key's hash sets the shift amount, so each key changes state by a different
            // unsigned shift.
            int shifted = state >>> (h & 0x1f);
            int t = mix - (mix * acc + shifted);
            mix = t - t * acc;
            for (int x = 0; x < 3; x++) {
                acc ^= (acc | mix) ^ acc & 0x21b;
            }
            acc += shifted - (mix + state) * 887;
            for (int x = 0; x < 2; x++) {
                // Both rounds reassign acc from state and mix; state advances between them, so the
                // second acc differs from the first.
                acc = (state | mix) ^ state & 0xd0;
                state = state + seed ^ (mix + acc) * 615;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a0, b and seed in a fixed number of steps, then xors the gcd of two positive longs
     * built from |a0| and |b| into the result.
     */
    public long gcdMix(int a0, int b) {
        int x = a0 ^ b ^ seed;
        int mix = Integer.bitCount(x) ^ 0x19ae652c;
        int shifted = 430859564 >>> (x & 0x1f);
        int y = x ^ Integer.rotateLeft(shifted, seed & 0x1f);
        int acc = mix ^ (Integer.lowestOneBit(y) ^ y) - (mix >> (a0 & 0x1f));
        int z = y - (acc << (y & 0x1f));
        // The loop runs twice, with i = 1 and then i = 0.
        for (int i = 2; i-- > 0; ) {
            acc ^= (shifted | z) ^ shifted & 0x82 ^ (shifted + z) * 863;
            z += acc + z;
        }
        int w = shifted << (z & 0x1f) ^ (z + a0) * 111;
        if ((z + w) * 599 >= w) {
            int t = ((w | w) ^ w & 0x302) + Integer.rotateRight(z, seed & 0x1f);
            z = (t + t ^ (w ^ t)) + t;
        } else {
            acc ^= Integer.lowestOneBit(a0) ^ w;
        }
        // Widening before Math.abs makes Integer.MIN_VALUE give 2147483648, and adding a byte plus
        // 1 makes m and n at least 1, so the loop below ends.
        long m = Math.abs((long) a0) + (z & 0xff) + 1L;
        long n = Math.abs((long) b) + (w & 0xff) + 1L;
        // greatest common divisor of m and n
        while (n != 0L) {
            // For m = 9 and n = 6 the pairs become (6, 3) and then (3, 0), leaving m = 3.
            long temp = n;
            n = m % n;
            m = temp;
        }
        // Precedence: z ^ (rotateLeft(w, 30) + acc), sign-extended to long before the xor with the
        // gcd.
        return m ^ (z ^ Integer.rotateLeft(w, 30) + acc);
    }

    /**
     * Produces one byte per input byte for at most 32 bytes. salt enters through x, which is
     * rebuilt every step as t * mix.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 430860221;
        int mix = bitCount ^ 0x19ae67bd;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            // value is a signed byte, so (byte) 0xF0 arrives as -16 in these sums.
            int t = acc ^ value ^ (x + value) * 571;
            if (((mix | t) ^ mix & 0x5c) != t) {
                t -= ((mix | value) ^ mix & 0xb0) - Integer.rotateRight(mix, x & 0x1f);
            } else {
                mix = Integer.rotateLeft(t, x & 0x1f);
            }
            x = t * mix;
            acc = t - ((value + x) * 853 - (x << (x & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ x);
        }
        return out;
    }

    /**
     * Checksums at most the first 16 rows and 16 columns into a packed long, reading each row
     * forwards. Null rows are skipped.
     */
    public long checksumMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859576;
        int mix = reverse ^ 0x19ae6538;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = grid[i][j];
                int t = state ^ ((mix + v) * 607 ^ (mix ^ state));
                state = t + Integer.rotateRight(t, seed & 0x1f);
                // lowestOneBit(acc) ^ acc clears acc's lowest set bit, and masking with 3 picks
                // one of the four cases.
                switch ((Integer.lowestOneBit(acc) ^ acc) & 3) {
                    case 0:
                        acc -= seed * acc;
                        break;
                    case 1: {
                        int bits = Integer.bitCount(mix) ^ mix;
                        mix = Integer.rotateLeft(mix, acc & 0x1f) ^ bits;
                        break;
                    }
                    case 2:
                        acc -= acc - v ^ (acc + v) * 487;
                        break;
                    case 3:
                        state *= state;
                        break;
                    default:
                        state += acc + acc;
                        break;
                }
                for (int k = 0; k < 2; k++) {
                    // Two rounds add acc to mix twice.
                    mix += acc;
                }
                acc = (acc + v) * 637 + (mix + mix);
            }
        }
        // Precedence: ((long) ((rotateLeft(acc, 27) + mix) ^ state) << 32) ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read backwards, as one character each. Output character i
     * belongs to input index n - 1 - i, and null gives "".
     */
    public java.lang.String scrambleString(java.lang.String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430860385;
        int mix = bitCount ^ 0x19ae6861;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = state - (acc - state - state * acc);
            state = t ^ mix - seed - ((acc | t) ^ acc & 0x37);
            mix ^= Integer.rotateRight(mix, seed & 0x1f);
            int u = acc ^ (acc + mix) * 413;
            // The loop runs with j = 2, 1 and 0, pulling u through three shift-and-subtract steps.
            for (int j = 3; j-- > 0; ) {
                int w = u - (state >> (u & 0x1f));
                u = w - (mix - w + (state - state));
            }
            acc = u + (Integer.reverseBytes(ch) ^ mix);
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateLeft(mix, mix & 0x1f) + (mix >>> (state & 0x1f));
            }
            // Masking with 0x3f gives 0 to 63, and adding 32 maps it to 32 to 95: 0 becomes a
            // space, 33 becomes 'A' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 7, reading from the last kept element back to
     * the first. Each is stored as v ^ mix, and LinkedHashMap keeps first-seen bucket order.
     */
    public java.util.Map<java.lang.Integer, java.util.List<java.lang.Integer>> groupIntsByBucket(
            int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430860271;
        int mix = reverseBytes ^ 0x19ae67ef;
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int v = data[cnt - 1 - i];
            for (int k = 0; k < 2; k++) {
                // acc is shifted by its own low five bits and compared with 8, choosing between
                // adding acc squared and xoring in state + acc.
                if (acc >>> (acc & 0x1f) == 8) {
                    state += acc * acc;
                } else {
                    state ^= state + acc;
                }
            }
            int t = ((acc | state) ^ acc & 0x2f9) + (mix & 0x336 ^ (seed | mix));
            int u = state + t + (Integer.bitCount(t) ^ acc);
            acc -= acc * acc + ((seed | u) ^ u & 0x101);
            mix = u + u;
            state = u + ((mix + u) * 965 + ((u | v) ^ u & 0x264));
            int bucket = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Scans at most the first 32 values and records each index whose mixed value equals target. A
     * later match overwrites an earlier one, so the last matching index is returned, or -1 when
     * none matches or arr is null.
     */
    public int findFirstMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 430859696;
        int mix = reverse ^ 0x19ae65b0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shifted = acc << (x & 0x1f);
            int t = x ^ ((shifted | shifted) ^ shifted & 0x84);
            int u;
            // t + seed wraps before the comparison, so a large seed can make the sum smaller than
            // t.
            if (t + seed >= t) {
                u = shifted - (t - seed ^ (mix ^ mix));
                t -= (seed + u) * 975 + Integer.rotateRight(t, v & 0x1f);
            } else {
                u = shifted + (Integer.highestOneBit(seed) ^ shifted);
            }
            int w = t << (mix & 0x1f);
            mix ^= w + (mix ^ seed);
            acc = u + (mix - seed);
            x = t - (t + mix);
            if ((Integer.rotateLeft(acc, 14) ^ x ^ mix) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Encodes the first 64 characters, read backwards, as one printable character each in 32 to
     * 95, following the mapping used by scrambleString.
     */
    public java.lang.String digestChars(java.lang.String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859904;
        int mix = reverseBytes ^ 0x19ae6680;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            mix += (acc >>> (mix & 0x1f)) + Integer.rotateLeft(state, acc & 0x1f);
            int t = state ^ mix << (seed & 0x1f);
            // The character enters state through (seed + t) * 943 + (ch ^ t), before the result is
            // xored with a mix of acc.
            state = t + ((seed + t) * 943 + (ch ^ t)) ^ ((acc | acc) ^ acc & 0x1d);
            for (int j = 0; j < 4; j++) {
                state -= acc ^ acc;
                mix += (acc ^ mix) + (acc + j);
            }
            // acc is rebuilt as seed * state, so its previous value survives only through state
            // and mix.
            acc = seed * state;
            sb.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character from 32 to 95 for each position up to 64, walking forwards.
     * state, acc and mix carry from one position to the next.
     */
    public java.lang.String digestText(java.lang.String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859740;
        int mix = reverseBytes ^ 0x19ae65dc;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            for (int j = 0; j < 4; j++) {
                mix ^= state + mix;
            }
            int t = mix - ((acc | acc) ^ acc & 0x2a1);
            mix = t ^ (Integer.highestOneBit(t) ^ acc) - (t - state);
            for (int j = 0; j < 2; j++) {
                // mix ^ seed is compared, signed, with 9, so any negative value takes the first
                // branch.
                if ((mix ^ seed) < 9) {
                    state ^= seed + acc - (state ^ acc);
                } else {
                    state -= state - seed ^ acc * state;
                }
            }
            acc = (acc ^ state) + ((seed | acc) ^ acc & 0x3d4);
            sb.append((char) (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Renames map keys like rekeyMap. state is never reassigned in the loop, so it stays equal to
     * seed and only acc and mix carry between entries.
     */
    public java.util.Map<java.lang.String, java.lang.String> digestMapKeys(
            java.util.Map<java.lang.String, java.lang.String> map,
            java.lang.String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859708;
        int mix = reverseBytes ^ 0x19ae65bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc -= Integer.rotateRight(mix, acc & 0x1f);
            // The switch value is the low two bits of (state + h) * 395, which selects one of four
            // state updates.
            switch ((state + h) * 395 & 3) {
                case 0:
                    acc = Integer.rotateLeft(acc, state & 0x1f);
                    break;
                case 1:
                    mix ^= acc - acc - (mix - acc);
                    break;
                case 2:
                    h = Integer.rotateLeft(acc, state & 0x1f) ^ state << (mix & 0x1f);
                    mix += h;
                    break;
                case 3:
                    mix += h;
                    break;
                default:
                    acc = Integer.bitCount(seed) ^ mix;
                    break;
            }
            int t = mix * acc;
            mix = (t >> (t & 0x1f)) - (acc << (acc & 0x1f));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps. The loop header runs its body once, with
     * i = 0.
     */
    public int mixBits(int v) {
        int x = seed ^ v;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859980;
        int mix = reverseBytes ^ 0x19ae66cc;
        for (int i = 1; i-- > 0; ) {
            if ((x ^ i) != mix) {
                mix -= 430859980 << (seed & 0x1f);
            } else {
                x >>>= 12;
            }
        }
        int t = mix + Integer.rotateRight(mix, 12);
        // v enters here a second time, through its bit count, after first entering x via seed ^ v.
        int u = x + (Integer.bitCount(v) ^ t);
        int w = u - ((u + 430859980) * 549 ^ (u + u) * 865);
        switch ((Integer.reverse(430859980) ^ 0x19ae66cc) & 3) {
            case 0:
                t ^= 430859980 * w;
                break;
            case 1:
                acc = 430859980 - (w + w + (t >>> (seed & 0x1f)));
                break;
            default:
                t -= 1404147912 + (Integer.bitCount(t) ^ 0x19ae66cc);
                break;
        }
        int z = w ^ acc + acc - (acc >> (v & 0x1f));
        return z ^ Integer.rotateLeft(acc - ((t | z) ^ t & 0x1e1 ^ Integer.rotateRight(z, z & 0x1f)), 27) + t;
    }

    /**
     * Produces one mixed int per element for at most 32 elements, threading state, acc and mix
     * between elements.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430860270;
        int mix = bitCount ^ 0x19ae67ee;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            mix = (mix | state) ^ state & 0x2e;
            acc -= Integer.rotateLeft(state, seed & 0x1f) ^ (Integer.highestOneBit(mix) ^ state);
            state += (state ^ v) + ((seed | mix) ^ mix & 0x250);
            // Only when acc rotated by v's low five bits equals exactly 10 does the else branch
            // square-mix state.
            if (Integer.rotateRight(acc, v & 0x1f) != 10) {
                mix ^= Integer.rotateLeft(acc, acc & 0x1f);
                acc = (seed ^ state) + (acc ^ state);
            } else {
                state ^= v * state ^ state * state;
            }
            out[i] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty chunks that concatenate to
     * that prefix reversed. A chunk ends when bit 1 of (rotateLeft(acc, 30) + mix) ^ state is
     * clear.
     */
    public java.util.List<java.lang.String> splitChunks(java.lang.String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859952;
        int mix = reverse ^ 0x19ae66b0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = state ^ state << (acc & 0x1f);
            mix += acc + mix + (t >> (seed & 0x1f)) - mix;
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            // The character's low five bits set this arithmetic shift, and that is how the
            // character enters the state.
            acc = mix >> (ch & 0x1f);
            state = (mix | acc) ^ mix & 0x365;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            res.add(cur.toString());
        return res;
    }

    /**
     * Returns running sums over at most the first 32 elements. Each added term has the constant's
     * low 32 bits as its low half, so only the high halves vary.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = Integer.reverseBytes(seed) ^ 0x19ae66fc;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long cur = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            mix -= Integer.reverseBytes(mix) ^ mix;
            int j = 3;
            while (--j > 0) {
            }
            // Precedence: (rotateLeft(C, 13) + mix) ^ (-C + (mix >> (v & 31))) in the high half,
            // where C is the constant, and C & 0xffffffffL in the low half.
            cur += (long) (Integer.rotateLeft(430860028, 13) + mix ^ -430860028 + (mix >> (v & 0x1f))) << 32
                    ^ 430860028 & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Overloads hashText(String, int) but returns a printable string, one character in 32 to 95
     * for each of the first 64 characters read backwards.
     */
    public java.lang.String hashText(java.lang.String s) {
        int state = seed;
        int acc = 0x19ae6504 ^ Integer.bitCount(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int prod = acc * acc;
            int t = state + (prod - ch);
            int u = t ^ (prod + prod ^ (seed ^ t));
            for (int j = 0; j < 4; j++) {
                // prod is shifted by its own low five bits and compared with 15. Each of the four
                // rounds either rebuilds prod or resets acc.
                if (prod >>> (prod & 0x1f) < 15) {
                    prod = (acc << (u & 0x1f)) + ((u | ch) ^ u & 0x150);
                } else {
                    acc = u << (u & 0x1f);
                }
            }
            int w = Integer.rotateRight(prod, prod & 0x1f) - (prod >>> (acc & 0x1f)) ^ prod;
            state = u ^ ((seed | acc) ^ acc & 0x116);
            // The loop runs with j = 1 and then j = 0.
            for (int j = 2; j-- > 0; ) {
                if ((w + acc) * 339 == acc) {
                    state ^= (acc ^ w) + acc * acc;
                } else {
                    w -= w ^ acc;
                }
            }
            sb.append((char) (((Integer.rotateLeft(w, 13) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte for at most 32 bytes. key enters through x, and each byte's
     * low five bits set rotation distances.
     */
    public byte[] scrambleBytesWithKey(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859918;
        int mix = reverseBytes ^ 0x19ae668e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int mixShift = mix & 0x1f;
            acc = (acc ^ mix + mix) + Integer.rotateLeft(x, mixShift);
            int byteShift = b & 0x1f;
            x ^= Integer.rotateLeft(acc, byteShift);
            // All three rounds add the same increment, because x, mix and mixShift do not change
            // inside the loop.
            for (int j = 0; j < 3; j++) {
                acc = acc + ((seed | x) ^ x & 0x101) + ((mix ^ x) - Integer.rotateLeft(x, mixShift));
            }
            mix -= Integer.rotateRight(x, byteShift) - ((b | x) ^ x & 0x24);
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + mix ^ x);
        }
        return out;
    }

    /**
     * Returns running differences over at most the first 32 elements: out[i] is 0 minus the packed
     * terms for elements 0 to i.
     */
    public long[] differenceLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859969;
        int mix = reverseBytes ^ 0x19ae66c1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long d = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // state rotated by mix's low five bits, masked to 0 to 3, chooses which of acc, mix or
            // state is adjusted.
            switch (Integer.rotateRight(state, mix & 0x1f) & 3) {
                case 0:
                    acc -= (mix + mix) * 849 - seed * acc;
                    break;
                case 1:
                    acc += ((state | mix) ^ state & 0x17b) + (acc >> (acc & 0x1f));
                    break;
                case 2:
                    mix = mix ^ v ^ Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 3:
                    state ^= (state + mix) * 481 - mix * state;
                    break;
                default:
                    acc ^= (acc + state) * 481;
                    break;
            }
            mix += v ^ mix;
            int t = acc + ((seed ^ acc) + state * mix);
            state ^= mix - t;
            acc = t ^ (state + t) * 333;
            d -= (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = d;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks that concatenate back to that
     * prefix. A chunk ends when both low bits of (rotateLeft(acc, 27) - mix) ^ state are clear.
     */
    public java.lang.String[] chunkText(java.lang.String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859685;
        int mix = reverseBytes ^ 0x19ae65a5;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = mix - Integer.rotateRight(state, acc & 0x1f);
            switch ((state + state) * 371 & 3) {
                case 0:
                    Integer.rotateRight(acc, t & 0x1f);
                    break;
                case 1:
                    break;
                case 2:
                    acc += Integer.reverse(t) ^ state;
                    break;
                default:
                    Integer.rotateRight(t, ch & 0x1f);
                    break;
            }
            mix = (state + acc) * 883;
            for (int j = 3; j > 0; j--) {
                // The product wraps before it is compared with j = 3, 2 and 1, so negative
                // products take the first branch.
                if ((seed + state) * 831 < j) {
                    acc ^= (acc ^ acc) + acc * ch;
                } else {
                    mix -= Integer.rotateLeft(acc, acc & 0x1f) - (acc + j) * 839;
                }
            }
            acc += mix + state;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Generates min(64, max(0, length)) packed longs, with length folded into the starting x.
     */
    public java.util.List<java.lang.Long> generateLongs(int length) {
        int x = seed ^ length;
        int reverse = Integer.reverse(x);
        int acc = 430860019;
        int mix = reverse ^ 0x19ae66f3;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int t = acc + (Integer.lowestOneBit(n - 1 - i) ^ acc);
            acc = t + (Integer.rotateLeft(x, seed & 0x1f) + Integer.rotateLeft(t, mix & 0x1f));
            for (int j = 2; j-- > 0; ) {
                if (x * acc < acc) {
                    mix += acc;
                } else {
                    mix += acc ^ j;
                }
            }
            // mix -= mix leaves mix at 0, so the high half of each entry is rotateLeft(acc, 4) ^
            // x.
            mix -= mix;
            list.add((long) (Integer.rotateLeft(acc, 4) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Builds one mixed int per element for at most 32 elements, then insertion-sorts them with
     * strict comparisons, so equal values keep their generated order.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x19ae672b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 3; j > 0; j--) {
                if (((acc | 0x19ae672b) ^ acc & 0x8d) < acc) {
                    state ^= Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    acc = Integer.reverse(j) ^ state;
                }
            }
            acc -= (state + state) * 331;
            // An unsigned shift by 11 makes state non-negative, from 0 to 2097151.
            state = acc >>> 11;
            out[i] = Integer.rotateLeft(430860075, 30) - acc ^ state;
        }
        // Each out[i] is held in key while larger entries (smaller ones when descending) shift
        // right, then key fills the gap; runs of 0 or 1 elements are left as they are.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond)
                    break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) packed longs, with length folded into the starting x.
     */
    public java.util.List<java.lang.Long> generateHashes(int length) {
        int x = seed ^ length;
        int bitCount = Integer.bitCount(x);
        int acc = 430860069;
        int mix = bitCount ^ 0x19ae6725;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            mix += (mix ^ i) - ((acc | x) ^ acc & 0x201);
            x -= x * acc ^ mix << (seed & 0x1f);
            // acc ^ (acc - acc) is acc, so t equals acc and u is 3 * acc.
            int t = acc ^ acc - acc;
            int u = t + (t + t);
            // The switch value is the low two bits of (u + u) * 119, which selects one of four
            // updates of u or mix.
            switch ((u + u) * 119 & 3) {
                case 0:
                    u += u + mix;
                    break;
                case 1:
                    u += Integer.reverseBytes(seed) ^ x ^ mix - mix;
                    break;
                case 2:
                    mix += mix - mix ^ seed * u;
                    break;
                default:
                    u -= mix * u - (seed + u);
                    break;
            }
            acc = u - (u ^ i);
            list.add((long) (Integer.rotateLeft(acc, 9) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Sorts at most 32 elements into buckets 0 to 3 and stores each as v ^ mix. LinkedHashMap
     * keeps first-seen bucket order.
     */
    public java.util.Map<
            java.lang.Integer, java.util.List<java.lang.Integer>> groupIntsByModulo(
            int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859684;
        int mix = reverse ^ 0x19ae65a4;
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int v = data[i];
            acc -= (state ^ state) - mix * v;
            int t = acc - state;
            mix = t + (acc * state + (Integer.highestOneBit(acc) ^ t));
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(mix) ^ acc) < state) {
                    acc -= state - seed - (mix - seed);
                } else {
                    mix -= (acc | k) ^ acc & 0x87;
                }
            }
            // acc ^ state is compared, signed, with 30; a negative xor takes the else branch.
            if ((acc ^ state) > 30) {
                int u = state - Integer.rotateRight(acc, mix & 0x1f);
                state = u - (acc - u);
            } else {
                mix -= (acc >>> (acc & 0x1f)) - (acc ^ v);
            }
            int bucket = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Builds one mixed int per element for at most 32 elements, then selection-sorts them
     * ascending or descending. Equal values may change their relative order.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int acc = 430860462;
        int mix = bitCount ^ 0x19ae68ae;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t;
            // acc rotated by mix's low five bits is compared, signed, with 3; any negative
            // rotation takes the else branch.
            if (Integer.rotateRight(acc, mix & 0x1f) >= 3) {
                mix -= acc * acc;
                t = (mix + v) * 121;
            } else {
                t = acc - (acc + acc);
            }
            int u = Integer.lowestOneBit(t) ^ t ^ ((mix | t) ^ mix & 0x2eb);
            mix ^= Integer.reverseBytes(v) ^ t;
            int w = u ^ Integer.rotateLeft(t, mix & 0x1f);
            acc = t & 0x310 ^ (t | t);
            int z = w - ((mix >> (v & 0x1f)) - (mix - seed));
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ z;
        }
        for (int i = 0; i < count; i++) {
            int lim = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[lim] : out[j] < out[lim])
                    lim = j;
            }
            int tmp = out[i];
            out[i] = out[lim];
            out[lim] = tmp;
        }
        return out;
    }

    /**
     * Builds one mixed int per element for at most 32 elements, then selection-sorts them
     * ascending or descending.
     */
    public int[] selectionSortIntsOrdered(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        int acc = 430859510;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = (seed + state) * 193 ^ acc * acc;
            acc += Integer.bitCount(v) ^ acc;
            int u = t + Integer.rotateRight(t, v & 0x1f);
            int w = acc >> (acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds assigns the same value, so state ends as u >>> (seed &
                // 31).
                state = u >>> (seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 20) + (u - (w ^ state * acc)) ^ state;
        }
        for (int i = 0; i < count; i++) {
            int lim = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[lim] : out[j] < out[lim])
                    lim = j;
            }
            int tmp = out[i];
            out[i] = out[lim];
            out[lim] = tmp;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) packed longs, with length folded into the starting x.
     */
    public java.util.List<java.lang.Long> generateLongsFromSeed(int length) {
        int x = seed ^ length;
        int bitCount = Integer.bitCount(x);
        int acc = 430859854;
        int mix = bitCount ^ 0x19ae664e;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // terms is built from acc and x before the loop, so both rounds use those starting
            // values while x itself grows.
            int[] terms = {acc >>> (x & 0x1f), x * acc};
            for (int j = 0; j < 2; j++) {
                x += (acc + acc) * 517 + terms[j] * mix;
            }
            acc += x ^ seed;
            x = (acc | acc) ^ acc & 0x25b;
            mix -= x - acc - Integer.rotateLeft(x, i & 0x1f);
            list.add((long) (Integer.rotateLeft(acc, 4) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty chunks that concatenate to
     * that prefix reversed. A chunk ends when both low bits of (rotateLeft(acc, 7) + mix) ^ state
     * are clear.
     */
    public java.lang.String[] splitWordsByMask(java.lang.String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859711;
        int mix = reverse ^ 0x19ae65bf;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            if ((mix ^ seed) != state) {
                int folded = mix ^ ((acc | mix) ^ acc & 0x9b);
                mix = folded ^ folded >> (seed & 0x1f);
            } else {
                state -= (Integer.lowestOneBit(acc) ^ acc) - (state + acc);
            }
            int t = acc ^ (acc + acc) * 735 - (mix >>> (acc & 0x1f));
            int u = mix ^ t - seed - (seed + mix);
            acc = t ^ state + state - (Integer.bitCount(u) ^ state);
            mix = u + (u ^ acc);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Counts at most 32 tokens under keys made of the trimmed token (null becomes "") plus a one-
     * or two-digit hex suffix from 0 to 1f. Keys that coincide share one count, and LinkedHashMap
     * keeps first-seen order.
     */
    public java.util.Map<
            java.lang.String, java.lang.Integer> countTokenHashes(
            java.lang.String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430860134;
        int mix = bitCount ^ 0x19ae6766;
        int cnt = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            acc ^= acc >>> (mix & 0x1f);
            int shifted = mix >>> (acc & 0x1f);
            int t = state - (acc - shifted - acc * acc);
            mix = (t >> (shifted & 0x1f)) + (Integer.bitCount(seed) ^ acc);
            // acc rotated by seed's low five bits, masked to 0 to 3, chooses the update. Case 1 is
            // where the token's hash enters acc.
            switch (Integer.rotateLeft(acc, seed & 0x1f) & 3) {
                case 0:
                    t = Integer.rotateLeft(mix, seed & 0x1f);
                    break;
                case 1:
                    acc = mix + mix ^ h + mix;
                    break;
                case 2: {
                    int rotateRight = Integer.rotateRight(t, t & 0x1f);
                    mix += Integer.reverseBytes(h) ^ acc ^ rotateRight;
                    break;
                }
                default:
                    t += mix;
                    break;
            }
            state = t ^ ((acc | acc) ^ acc & 0x39a);
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Produces one mixed int per element for at most 32 elements, threading state and acc between
     * elements.
     */
    public int[] transformIntsChain(int[] data) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        int acc = 430860346;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = (state | state) ^ state & 0x3cc;
            int u = (state ^ acc) + (t >> (seed & 0x1f));
            int m = (t + v) * 289;
            acc ^= u - acc + (acc ^ acc);
            state = acc - u ^ acc * m;
            // The loop runs with j = 2 and then j = 1. After it, m equals acc - 1, and that value
            // is xored into the output.
            for (int j = 2; j > 0; j--) {
                acc -= m ^ v;
                m = acc - j;
            }
            out[i] = Integer.rotateLeft(acc, 23) ^ state ^ m;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, as printable characters from 32 to 95. Each
     * character's low five bits set the rotation used to rebuild mix.
     */
    public java.lang.String encodeChars(java.lang.String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859653;
        int mix = reverse ^ 0x19ae6585;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = acc + state;
            int u = mix + t * 721;
            acc -= t;
            int shift = ch & 0x1f;
            mix = Integer.rotateRight(u, shift) - (u + u);
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0:
                    state ^= acc - state;
                    break;
                case 1:
                    mix -= Integer.rotateLeft(mix, shift);
                    break;
                case 2:
                    state = acc ^ mix;
                    break;
                default:
                    mix = Integer.reverseBytes(mix) ^ acc ^ mix;
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans at most the first 32 values and records each index whose mixed value equals target. A
     * later match overwrites an earlier one, so the last matching index is returned, or -1 when
     * none matches.
     */
    public int findIndexOfValue(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 430860431;
        int mix = reverse ^ 0x19ae688f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix - x;
            // x - x is zero, so acc and x are not changed by the next two lines.
            int diff = x - x;
            acc -= diff;
            x -= diff;
            mix = t ^ ((x | x) ^ x & 0x38c) - ((x | t) ^ x & 0x70);
            // The loop body runs once with k = 0. x is updated when 0 >= mix; otherwise mix += 0
            // leaves it unchanged.
            for (int k = 1; k-- > 0; ) {
                if (acc * k >= mix) {
                    x ^= (x | acc) ^ x & 0x10d;
                } else {
                    mix += k;
                }
            }
            if ((Integer.rotateLeft(acc, 14) + mix ^ x) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Builds one mixed int per element for at most 32 elements, then selection-sorts them
     * ascending or descending, with no guarantee that equal values keep their order.
     */
    public int[] sortIntsByOrder(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859532;
        int mix = reverse ^ 0x19ae650c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                mix = mix >> (seed & 0x1f) ^ acc + seed;
                state += (acc + mix) * 375 - (Integer.lowestOneBit(seed) ^ acc);
            }
            // acc - acc is zero, so t is acc + (mix - v), the step where the element value enters.
            int t = acc - (acc - acc - (mix - v));
            acc = t - ((t + state) * 997 + (mix ^ t));
            mix = (mix + state) * 329 - (acc ^ state);
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        for (int i = 0; i < count; i++) {
            int lim = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[lim] : out[j] < out[lim])
                    lim = j;
            }
            int tmp = out[i];
            out[i] = out[lim];
            out[lim] = tmp;
        }
        return out;
    }

    /**
     * Counts at most 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix from 0 to 1f. Keys that coincide share one count.
     */
    public java.util.Map<
            java.lang.String, java.lang.Integer> countTokenFrequencies(
            java.lang.String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859694;
        int mix = reverse ^ 0x19ae65ae;
        int cnt = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            // The loop body runs once with j = 0, so the test is state - mix >= 0 after
            // wraparound.
            for (int j = 1; j-- > 0; ) {
                if (state - mix >= j) {
                    acc += Integer.rotateRight(state, mix & 0x1f) + Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    mix += (acc | acc) ^ acc & 0x26c ^ (Integer.reverse(state) ^ mix);
                }
            }
            int t = mix - h;
            for (int k = 0; k < 3; k++) {
                if ((state + t) * 837 > state) {
                    state ^= t * h ^ mix + state;
                } else {
                    t = (seed | state) ^ state & 0x121;
                }
            }
            // mix becomes t squared with wraparound, and acc becomes t rotated by the hash's low
            // five bits.
            mix = t * t;
            acc = Integer.rotateRight(t, h & 0x1f);
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters, read backwards, as printable characters from 32 to 95,
     * threading state and acc between positions.
     */
    public java.lang.String scrambleTextChars(java.lang.String s) {
        int state = seed;
        Integer.reverse(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 430859535;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int t = rotated + (acc + seed + (rotated + rotated) * 827);
            int u = acc ^ (state ^ seed);
            // Precedence: ((state | ch) ^ (state & 0x103)) != 13. Only an exact 13 takes the else
            // branch, which updates state.
            if (((state | ch) ^ state & 0x103) != 13) {
                Integer.reverseBytes(seed);
                t = u ^ Integer.highestOneBit(ch);
            } else {
                state = state ^ t ^ u - ch;
            }
            acc = u ^ (seed + t ^ (u ^ t));
            sb.append((char) (((Integer.rotateLeft(acc, 6) + t ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts at most 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix from 0 to 1f, threading state and mix across tokens.
     */
    public java.util.Map<
            java.lang.String, java.lang.Integer> countTokenOccurrences(
            java.lang.String[] tokens) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x19ae67cb;
        int cnt = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            int t = state - ((Integer.highestOneBit(h) ^ state) + mix * mix);
            int u = mix - (Integer.bitCount(430860235) ^ mix);
            state = t - t * 430860235;
            int w = u - (Integer.reverseBytes(state) ^ 0x19ae67cb);
            mix = w + (h * 430860235 ^ state - w);
            // The loop body runs once with k = 0. The else branch therefore subtracts (mix | 0) ^
            // (mix & 0x1fb) from state.
            for (int k = 1; k-- > 0; ) {
                if (((seed | mix) ^ mix & 0x64) > state) {
                    mix -= 430860235;
                } else {
                    state += state * k - ((mix | k) ^ mix & 0x1fb);
                }
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(430860235, 15) + mix ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Generates min(64, max(0, length)) packed longs, with length folded into the starting x.
     */
    public java.util.List<
            java.lang.Long> generateLongSeq(int length) {
        int x = seed ^ length;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859995;
        int mix = reverseBytes ^ 0x19ae66db;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
                // seed * acc wraps before it is compared with j = 0, 1 and 2. A miss subtracts mix
                // + acc, which sets acc to -mix.
                if (seed * acc == j) {
                    acc ^= Integer.highestOneBit(mix) ^ mix;
                } else {
                    acc -= mix + acc;
                }
            }
            int t = x ^ (acc + seed) * 577;
            int u = mix - (mix >> (t & 0x1f));
            mix = u - ((acc + t) * 893 + (u + t) * 395);
            x = t ^ seed + t;
            list.add((long) (Integer.rotateLeft(acc, 9) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }
}
