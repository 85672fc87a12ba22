/*
 * Deterministic, seed-dependent mixing routines turn ints, arrays of ints, doubles, bytes and
 * longs, strings, string arrays, string maps and int matrices into mixed ints, longs, arrays,
 * strings, token counts, groupings, histograms and splits. The methods are independent of each
 * other. Each one starts its local state from the seed field and a method-specific constant, walks
 * at most 32 array elements, 64 characters or 16 by 16 matrix cells, and folds every element into
 * that state, so an element influences every output that comes after it. No method writes any
 * field, so seed is the only shared state and it is read fresh on every call. Null inputs are
 * treated as empty, and map results use LinkedHashMap so their order follows the input.
 */
package hashing;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;
import mixing.TailMixer;

/*
  Deterministic mixing routines over ints, arrays, strings and maps; every result depends on the seed.
*/
public final class HashMixer4 {
    /**
     * Every method reads this value at call time, and many read it again inside their loops, so
     * assigning a new seed between calls changes every result that follows; with the default
     * value, seed & 0x1f is 5, which is the shift used wherever that mask appears.
     */
    public int seed = 373701;
    public final long salt = 298658892L;
    public final long baseKey;

    public HashMixer4() {
        this.baseKey = 787167597L;
    }

    /**
     * Counts tokens under mixed keys: x and h carry across tokens, so the same word can get a
     * different hex suffix at different positions, and counts only merge when both the trimmed
     * word and the suffix agree.
     */
    public Map<String, Integer> countTokens(String[] text) {
        int x = seed;
        Integer.reverse(x);
        // Only the first 32 entries are read, so a 40-element array contributes exactly as its
        // first 32 would; a null array gives an empty map.
        int n = text == null ? 0 : Math.min(text.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        int h = 298659788;

        for (int i = 0; i < n; i++) {
            String raw = text[i];
            // A null entry hashes as 0, and the hash is taken from the untrimmed string, so "a"
            // and "a " steer the state differently even though they later trim to the same word.
            int t = raw == null ? 0 : raw.hashCode();

            for (int k = 0; k < 4; k++) {
            }

            // This clears the highest set bit of h, for example h = 12 (binary 1100) gives 8 ^ 12
            // = 4; for a negative h it clears the sign bit.
            int tag = Integer.highestOneBit(h) ^ h;
            x -= tag ^ x;
            // Addition binds tighter than &, so mode is (x + t) & 3 and selects one of the four
            // updates below.
            int mode = x + t & 3;

            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        x ^= t * x + Integer.rotateRight(tag, seed & 0x1f);
                    } else if (mode != 3) {
                        h -= (x >>> (tag & 0x1f)) + (t + tag) * 281;
                    } else {
                        tag += Integer.highestOneBit(t) ^ x ^ (tag + x) * 903;
                    }
                } else {
                    tag += t + tag - (x >> (h & 0x1f));
                }
            } else {
                // Because x appears on both sides, this sets x to h ^ tag * h, discarding the
                // previous x.
                x ^= x ^ h ^ tag * h;
            }

            // h is the only value that carries tag's effect into later iterations, because tag is
            // recreated for each token.
            h -= (tag + x) * 439;

            String word = text[i];
            // The suffix is 5 bits, 0 to 31, printed as one or two hex digits; for example the
            // word " cat " with a mixed value of 26 becomes "cat1a", and a null entry becomes the
            // bare suffix.
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 11) - tag ^ x) & 0x1f);

            // A key seen for the first time stores 1, and each repeat adds 1 while keeping the
            // position of its first insertion.
            Integer prev = acc.get(key);
            acc.put(key, prev == null ? 1 : (prev + 1));
        }
        return acc;
    }

    /**
     * Rescales each double by a factor taken from the evolving state; the output has the same
     * length as the capped input and is a new array.
     */
    public double[] weighDoubles(double[] w) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int m = 298658901;
        int k = bitCount ^ 0x11cd2c55;

        int n = (w == null) ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(w[i]);
            // Adds m with its top set bit cleared to m, which changes m on every element even when
            // the input is constant.
            m += Integer.highestOneBit(m) ^ m;

            int loops = 1;
            while (loops-- > 0) {
                // & binds tighter than ^, so the test is ((m | x) ^ (m & 0x2d5)) != 16; the loop
                // body runs exactly once.
                if (((m | x) ^ m & 0x2d5) != 16) {
                    m ^= (x + m) * 531;
                } else {
                    k += k ^ m;
                }
            }

            x += k * k + m * k;
            k -= (k ^ k) - (x << (k & 0x1f));

            // Masking with 0x7f and adding 1 keeps the multiplier between 1.0 and 128.0.
            double scale = ((Integer.rotateLeft(m, 24) + k ^ x) & 0x7f) + 1.0;
            // k is cast to double before Math.abs, so k = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int; the divisor is always at least 1, for example 3.0 * 5 /
            // (|-3| + 1) = 3.75. NaN and infinite inputs pass through IEEE arithmetic unchanged in
            // kind.
            out[i] = w[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps with no loop; the same x and seed always
     * give the same result.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int r = Integer.reverseBytes(v) ^ 0x11cd2fd5;
        int s = seed;
        int b = r - (r * s + (v + v));
        int a = v - ((b | 0x11cd2fd5) ^ b & 0x254);
        int c = 0x11cd2fd5 ^ 298659797 * b;
        // The shift count is b & 0x1f, so a shift by 0 to 31 decides whether a gains a rotated
        // term or c is reduced.
        if (a << (b & 0x1f) <= b) {
            a = a + Integer.rotateRight(c, s & 0x1f) + (c + b) * 821;
        } else {
            c -= (a | b) ^ a & 0x11d;
        }
        // Additive operators bind tighter than ^, so this is (a - ((a - b) ^ (seed ^ b))) ^
        // (rotateLeft(c, 25) - b).
        return a - (a - b ^ (seed ^ b)) ^ Integer.rotateLeft(c, 25) - b;
    }

    /**
     * Like weighDoubles, but the low 32 bits of each value's IEEE 754 bit pattern also feed the
     * state, so equal doubles at different positions still get different factors.
     */
    public double[] transformDoubles(double[] w) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int m = 298659865;
        int k = reverse ^ 0x11cd3019;

        int n = (w == null) ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the pattern; for 1.0 or 2.0 those bits are
            // all zero, so u is 0 and only the carried state varies.
            int u = (int) Double.doubleToLongBits(w[i]);
            int t = (k ^ (m ^ x)) + (m + x) * 443;
            x -= (t | u) ^ t & 0x32 ^ x * m;
            // r is both the round counter and the threshold: the first pass compares against 0 and
            // the second against 1.
            for (int r = 0; r < 2; r++) {
                if (((x | x) ^ x & 0xc6) <= r) {
                    x ^= x + u;
                } else {
                    t ^= Integer.highestOneBit(r) ^ m;
                }
            }
            // The shift comes from seed alone, so it is the same for every element, 5 with the
            // default seed.
            m += x << (seed & 0x1f);
            k = t - ((m >> (t & 0x1f)) - (Integer.reverseBytes(t) ^ x));
            double scale = ((Integer.rotateLeft(m, 15) ^ x ^ k) & 0x7f) + 1.0;
            out[i] = w[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Replays a seeded state over the first 32 items and reports the last position whose mixed
     * value equals want; the state depends on every earlier item, so the answer is not the
     * position of want in the array.
     */
    public int findIndex(int[] a, int want) {
        int v = seed ^ want;
        int reverseBytes = Integer.reverseBytes(v);
        int m = 298659639;
        int k = reverseBytes ^ 0x11cd2f37;

        // With a null or empty array the loop never runs and -1 is returned.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int item = a[i];

            // Here (v | v) is v and & binds before ^, so mode is (v ^ (v & 0x47)) & 3.
            int mode = ((v | v) ^ v & 0x47) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        v -= k * item ^ m >> (item & 0x1f);
                    } else {
                        k ^= Integer.rotateRight(m, k & 0x1f) - (m + item) * 459;
                    }
                } else {
                    k ^= m + v + (Integer.lowestOneBit(v) ^ k);
                }
            } else {
                v -= m;
            }

            int diff = m ^ v;
            int x = seed;
            int t = v - (diff - (v + x) * 241);
            m -= (item + m) * 373 - k * m;
            v = (t + t) * 797 - ((k | x) ^ k & 0xac);

            // A later match overwrites an earlier one, so the scan never stops early and the last
            // matching index wins.
            if ((Integer.rotateLeft(m, 14) ^ v ^ k) == want) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Places each mixed element into one of three lists keyed 0, 1 or 2; lists appear in the order
     * their key was first produced.
     */
    public Map<Integer, List<Integer>> groupByKey(int[] a) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int m = 298659024;
        int k = reverse ^ 0x11cd2cd0;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // The scan runs from a[n - 1] down to a[0], so for long arrays it is the first 32
            // elements that are read, in reverse.
            int v = a[n - 1 - i];

            m -= m + m ^ (k ^ x);
            // mode depends only on x and seed, not on the element, so while x stays unchanged the
            // same branch repeats.
            int mode = x + seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        k = x + x;
                    } else {
                        int sum = k + m;
                        // Under wrapping int arithmetic sum * 501 - sum * 499 equals sum * 2.
                        x = sum * 501 - sum * 499;
                    }
                } else {
                    k ^= Integer.rotateLeft(m, seed & 0x1f);
                }
            } else {
                x ^= m >>> (seed & 0x1f) ^ m * x;
            }

            int t = k ^ (x + v) * 437;
            int u = t + (Integer.rotateRight(m, x & 0x1f) - (t ^ x));
            int s = seed;
            int r = u - (((x | u) ^ x & 0x3a9) + (u - s));
            k = r ^ r >>> (s & 0x1f);

            // Clearing the sign bit before % 3 keeps the key in 0..2 even when the mixed value is
            // negative.
            int key = ((Integer.rotateLeft(m, 28) + k ^ x) & 0x7fffffff) % 3;

            // The stored value is v ^ k, not the original element, so the inputs cannot be read
            // back from the groups.
            groups.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ k);
        }

        return groups;
    }

    /**
     * Counts words under the trimmed word plus a 5-bit hex suffix, with the mixing chain carried
     * in x, m and k from word to word.
     */
    public Map<String, Integer> groupHashed(String[] words) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int m = 298659543;
        int k = reverse ^ 0x11cd2ed7;
        int n = (words == null) ? 0 : Math.min(words.length, 32);

        Map<String, Integer> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word hashes as 0 and, further down, contributes an empty prefix to its key.
            int t = (w == null) ? 0 : w.hashCode();

            int p = m + (k + t) * 175;
            int q = k ^ k * x;
            int rounds = 1;
            // The post-decrement loop runs exactly once.
            while (rounds-- > 0) {
                x += Integer.reverse(q) ^ p ^ ((x | q) ^ x & 0x80);
                p ^= (q | x) ^ q & 0x179 ^ Integer.rotateRight(q, seed & 0x1f);
            }

            // m and k are rebuilt from scratch every word, so only x carries history directly; m
            // and k inherit it through q and p.
            m = x + q - p * q;
            k = m - t;

            String word = words[i];
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(m, 16) + k ^ x) & 0x1f);

            // Counting works as in countTokens: 1 on first sight of a key, incremented on repeats.
            Integer cur = groups.get(key);
            groups.put(key, cur == null ? 1 : (cur + 1));
        }

        return groups;
    }

    /**
     * Turns up to 64 characters into an equal-length string of printable characters, each
     * depending on the character and on all earlier ones.
     */
    public String encodeString(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int m = 298659750;
        int k = reverse ^ 0x11cd2fa6;

        String t = (s == null) ? "" : s;
        // Characters past the 64th are ignored, and a null input gives an empty string.
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int rounds = 2;

            while (rounds-- > 0) {
                // rounds has already been decremented here, so the two passes see 1 and then 0 as
                // the shift.
                if (m >>> (rounds & 0x1f) <= 11) {
                    x = (x + k) * 341 + (x >> (c & 0x1f));
                } else {
                    k += k << (m & 0x1f) ^ (seed ^ m);
                }
            }
            // m is overwritten on every pass, so after the loop it equals (k + 3) * 359 computed
            // with the k current at that point.
            for (int r = 0; r < 4; r++) {
                x += Integer.reverse(x) ^ k;
                m = (k + r) * 359;
            }
            k += c ^ x ^ (Integer.highestOneBit(k) ^ x);
            int mix = x ^ (x - seed ^ (k ^ x));
            m += mix + m;
            x = (Integer.lowestOneBit(mix) ^ m) + (Integer.bitCount(k) ^ m);
            // (... & 0x3f) + 32 puts each output character between 32 (space) and 95 (underscore).
            out.append((char) (((Integer.rotateLeft(m, 14) ^ x ^ k) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at points chosen by the mixed state;
     * joining the pieces in order gives back those characters.
     */
    public List<String> splitChunks(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int m = 298659197;
        int k = reverse ^ 0x11cd2d7d;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int p = k + (x + m);
            x -= m - p ^ x << (m & 0x1f);
            int q = p ^ (x ^ x) + (seed + m);
            int rounds = 4;
            while (rounds-- > 0) {
                q -= (x + q) * 61;
                x += seed + x;
            }

            // & binds before ^, so the test is ((q | x) ^ (q & 0x62)) != q, choosing between
            // reshaping x with the character and moving m.
            if (((q | x) ^ q & 0x62) != q) {
                int d = x ^ m * c;
                x = d - (seed + d) * 537;
            } else {
                m += Integer.reverse(seed) ^ q;
            }
            k = q ^ m - q - Integer.rotateRight(m, m & 0x1f);

            // The character is appended before the test, so no chunk is ever empty.
            cur = cur.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(m, 22) + k ^ x) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever follows the last cut becomes the final chunk; empty or null input produces an
        // empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Produces running totals of a mixed 64-bit value per element, so out[i] depends on elements
     * 0..i.
     */
    public long[] prefixSums(int[] a) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int m = 298659041;
        int k = reverseBytes ^ 0x11cd2ce1;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long s = 0L;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (k + v) * 865 + (m ^ k);
            Integer.highestOneBit(v);
            // x and k do not change inside this loop, so after three passes t has grown by 3 * x +
            // 6 * k.
            for (int r = 0; r < 3; r++) {
                t = t + k + (x + k);
            }
            // (t | t) ^ t & 0x40 is t with bit 6 cleared, so m ends up as t & 0x40, either 0 or
            // 64.
            m = t - ((t | t) ^ t & 0x40);
            x += seed + k;
            // The cast sign-extends, the shift moves that int into the high 32 bits, and & binds
            // before ^, so m fills the low 32 bits unsigned; for example a high part of -1 with m
            // = 64 packs to 0xFFFFFFFF00000040. The running sum wraps on long overflow.
            s += (long) (Integer.rotateLeft(m, 10) - k ^ x) << 32 ^ m & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from the end of the string backwards, over ten bins; each
     * character adds a weight from 1 to 4 to exactly one bin.
     */
    public int[] charHistogram(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int m = 298659370;
        int k = bitCount ^ 0x11cd2e2a;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            // The read order is reversed, so "ab" and "ba" produce different histograms.
            char c = s.charAt(n - 1 - i);
            // Only the low 5 bits of the character set the rotation, so characters 32 apart rotate
            // by the same amount.
            int power = c & 0x1f;

            int p = x + (Integer.rotateRight(m, power) + (x - c));
            int q = (Integer.lowestOneBit(k) ^ m) + (m + p) * 569;
            int r;
            // >>> makes the shifted p non-negative before it is compared with the character code.
            if (p >>> (seed & 0x1f) >= c) {
                r = (Integer.highestOneBit(c) ^ k) + (q + p);
                k ^= p * c - Integer.rotateRight(r, k & 0x1f);
            } else {
                r = Integer.rotateRight(k, q & 0x1f) + (q ^ k);
            }
            k ^= (r + p) * 739 - (seed ^ r);
            // mode 0 subtracts from p, mode 1 sets p to c (p ^= c ^ p), and modes 2 and 3 both
            // grow k.
            int mode = Integer.rotateLeft(k, power) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    k += k + p - (k >>> (p & 0x1f));
                } else {
                    p ^= c ^ p;
                }
            } else {
                p -= c + k;
            }

            m = r ^ p;
            x = p ^ k + m;
            // Masking the sign bit keeps the index in 0..9, for example -7 masks to 2147483641,
            // which lands in bin 1; the bin total is between n and 4n.
            hist[((Integer.rotateLeft(m, 4) - k ^ x) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the mixed values of the first 32 elements, sorted, not the input values themselves;
     * desc flips the order.
     */
    public int[] sortedCopy(int[] a, boolean desc) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int m = 298659138;
        int k = reverse ^ 0x11cd2d42;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The shift by v & 0x1f lets the element's low 5 bits pick how far m is shifted into
            // k.
            k += x - v + (m << (v & 0x1f));
            int p = m + (seed * m + Integer.rotateRight(m, m & 0x1f));
            if (x >> (x & 0x1f) <= x) {
                k -= Integer.reverse(k) ^ p;
                x -= Integer.rotateRight(k, p & 0x1f);
            } else {
                p ^= (Integer.highestOneBit(p) ^ p) - seed * k;
            }

            // The do-while runs the body with rounds = 2 and then rounds = 1.
            int rounds = 2;
            int shift;
            do {
                shift = p & 0x1f;
                if (Integer.rotateLeft(p, shift) > k) {
                    k -= (x ^ k) - (x >>> (x & 0x1f));
                } else {
                    x += k << (rounds & 0x1f) ^ k + p;
                }
            } while (--rounds > 0);

            int q = x + (k << (seed & 0x1f));
            // shift is assigned inside the do-while, which always runs at least once, so it holds
            // the last value p & 0x1f computed in the loop.
            x = Integer.rotateLeft(p, shift) - Integer.rotateRight(k, q & 0x1f);
            m = p ^ (v ^ x);
            b[i] = Integer.rotateLeft(m, 23) - k ^ x;
        }

        // Selection sort: each pass finds the best remaining value and swaps it into place, which
        // is quadratic but bounded by 32 elements.
        for (int i = 0; i < b.length; i++) {
            int swap = i;
            for (int j = i + 1; j < b.length; j++) {
                // The comparisons are strict, so among equal values the first one found stays
                // chosen.
                boolean better = desc ? (b[j] > b[swap]) : (b[j] < b[swap]);
                if (better) swap = j;
            }
            int tmp = b[i]; b[i] = b[swap]; b[swap] = tmp;
        }
        return b;
    }

    /**
     * Scrambles x through IntScrambler and then mixes the scrambled value with seed, so the result
     * depends on that scrambler as well as on seed.
     */
    public int mixValue(int x) {
        // A new scrambler is created on every call, so no state passes from one call to the next
        // through it.
        int t1 = new IntScrambler().scramble(x);

        int v = seed ^ t1;
        int base = Integer.bitCount(v) ^ 0x11cd2f27;
        int m1 = base + (Integer.reverse(v) ^ base);

        int loops = 3;
        // Inside the body loops is 2, then 1, then 0, and each pass either flips m1 with a fixed
        // mask or folds a shifted m1 into v.
        while (loops-- > 0) {
            if (v - loops != 2) {
                m1 ^= 0x239a5e4e;
            } else {
                v ^= m1 >> (loops & 0x1f);
            }
        }

        int d = v ^ (0x11cd2f27 ^ Integer.lowestOneBit(seed) ^ (Integer.lowestOneBit(t1) ^ v));
        int e = m1 >>> (t1 & 0x1f);
        // Multiplication binds before &, so mode is ((e + m1) * 275) & 3.
        int mode = (e + m1) * 275 & 3;
        switch (mode) {
            case 0: m1 ^= d ^ d; break;
            case 1: {
                int high = Integer.highestOneBit(e) ^ e;
                e = (Integer.reverseBytes(e) ^ m1) + high;
                break;
            }
            case 2: e += (e + e) * 73; break;
            case 3: d -= m1 - d; break;
            default: e = m1 * m1; break;
        }

        int tail = d - (d << (seed & 0x1f));
        // The three parts come from separate chains: e holds the shifted m1, tail holds d, and m1
        // is also included directly.
        return Integer.rotateLeft(e, 3) ^ tail ^ m1;
    }

    /**
     * Hashes up to 64 characters, last to first, starting from seedIn combined with seed, so equal
     * strings give different results for different seedIn.
     */
    public int hashString(String s, int seedIn) {
        int x = seedIn ^ seed;
        int reverse = Integer.reverse(x);
        int m = 298659025;
        int k = reverse ^ 0x11cd2cd1;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // & binds before ^, so k drops by (seed | m) ^ (m & 0x43) before each character's
            // rounds.
            k -= (seed | m) ^ m & 0x43;

            int rounds = 4;
            // Inside the body rounds runs 3, 2, 1, 0 and is added to m on each pass.
            while (rounds-- > 0) {
                Integer.bitCount(c);
                m = k >>> (m & 0x1f) ^ m + rounds;
            }

            int p = m << (seed & 0x1f);
            x = p + (m - seed + (p ^ c)) ^ (m ^ k) - (c + k);
        }

        // The result combines the final m, k and x, with x being the only value that took in the
        // character directly.
        return Integer.rotateLeft(m, 29) - k ^ x;
    }

    // prefixes every key with the given prefix and a mixed hex suffix
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        // x and k carry across entries, so the suffix given to a key depends on the keys that came
        // before it in the map's iteration order.
        int x = seed;
        int k = Integer.bitCount(x) ^ 0x11cd2d29;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map and a null prefix counts as empty, so neither case throws.
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so it is prefixed and hashed like any
            // other string.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int acc = x + ((k | k) ^ k & 0x6f);

            int rounds = 3;
            // Inside the loop rounds runs 2, 1, 0, and each pass subtracts a self-rotated copy of
            // the running sum.
            while (rounds-- > 0) {
                int t = acc + (((seed | 0x11cd2d29) ^ 0x28) + (298659113 + kh));
                acc = t - Integer.rotateLeft(t, t & 0x1f);
            }

            int q = acc - (Integer.rotateLeft(k, k & 0x1f) + (298659113 - acc));
            k ^= Integer.highestOneBit(q) ^ q;
            x = q + (kh ^ q);

            // The suffix is unmasked hex of 1 to 8 digits; if two entries produce the same new
            // key, the later put replaces the earlier value.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(298659113, 7) + k ^ x);
            // Values are converted with String.valueOf, so null values are stored as "null".
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits up to 64 characters into non-empty tokens, cutting after a character whenever the low
     * two bits of the mixed state are zero.
     */
    public String[] splitTokens(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int m = 298658902;
        int k = bitCount ^ 0x11cd2c56;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int p = x + (seed + m) * 817;
            int rounds = 4;
            while (rounds-- > 0) {
                // p is overwritten from m and k at the start of every round, so the value computed
                // above only counts if the loop does not run.
                p = Integer.rotateRight(m, k & 0x1f);
                m += (p + rounds) * 369 ^ m * p;
            }

            int q = (p ^ (seed ^ p ^ p + p)) + m * m;
            k -= q * c;
            int low = Integer.lowestOneBit(k) ^ m;
            x = Integer.rotateRight(m, q & 0x1f) + low;

            cur = cur.append(c);

            if (((Integer.rotateLeft(m, 26) ^ x ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Converts the list to an array of exactly the token count, which is empty for null or
        // empty input.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 bytes to a new byte using a state seeded from off and seed, so the
     * same bytes with another off give different output.
     */
    public byte[] mixBytes(byte[] b, int off) {
        int v = off ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int m = 298659572;
        int k = reverseBytes ^ 0x11cd2ef4;

        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = b[i];
            Integer.rotateLeft(k, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                k += Integer.rotateLeft(k, k & 0x1f);
            }

            m += Integer.rotateRight(k, seed & 0x1f);
            int rounds = 3;
            do {
                // & binds before ^, so the test is ((k | k) ^ (k & 0xcc)) < k, which is k ^ (k &
                // 0xcc) < k.
                if (((k | k) ^ k & 0xcc) < k) {
                    k = v * v;
                } else {
                    m ^= (v | k) ^ v & 0x34d ^ Integer.rotateRight(v, k & 0x1f);
                }
            } while (--rounds > 0);

            int p = m << (k & 0x1f);
            int q = p ^ bv * p - (m + v);
            k = q - (v ^ q ^ (seed + v) * 87);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 23) ^ v ^ k);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedIn)) longs from a state seeded by seedIn and seed; no input
     * array is involved.
     */
    public List<Long> longsFromInts(int seedIn) {
        int v = seed ^ seedIn;
        int bitCount = Integer.bitCount(v);
        int m = 298659582;
        int k = bitCount ^ 0x11cd2efe;

        List<Long> out = new ArrayList<>();
        // The count is clamped: seedIn = -5 gives an empty list and seedIn = 100 gives 64 values.
        int n = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < n; i++) {
            v = Integer.rotateRight(k, v & 0x1f) - (v - k);
            int p = m ^ seed;
            int t = (v ^ seed) & 3;
            // Case 0 rotates into k, case 1 shifts v down, and values 2 and 3 both use the default
            // branch.
            switch (t) {
                case 0: k -= Integer.rotateLeft(p, v & 0x1f); break;
                case 1: v -= v >>> (k & 0x1f); break;
                default: v = Integer.rotateRight(p, seed & 0x1f); break;
            }

            m = p - (v ^ p);
            int q = k ^ i;
            int out1 = q ^ (v + seed) * 649;
            k = out1 - (Integer.highestOneBit(seed) ^ out1 ^ ((m | m) ^ m & 0x1af));

            // Packed like prefixSums: the mixed int fills the high half and m the low half.
            long val = (long) (Integer.rotateLeft(m, 13) ^ v ^ k) << 32 ^ m & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 rows and 16 columns, row by row, into one packed long.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 298658917;
        int k = reverse ^ 0x11cd2c65;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            // Null rows are skipped without changing state, and rows of different lengths are
            // allowed.
            if (m[i] == null)
                continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                // v is re-added on each of the four rounds, so each cell is mixed into x four
                // times.
                for (int rounds = 0; rounds < 4; rounds++) {
                    x ^= h + v - (x << (seed & 0x1f));
                    k ^= h + h;
                }

                int p = h ^ x - h;
                h = p ^ Integer.rotateLeft(x, seed & 0x1f) - (p - v);
                k ^= h * k - Integer.rotateRight(h, k & 0x1f);
            }
        }
        // The high half is built from h, x and k, and the low half holds h unsigned.
        return (long) (Integer.rotateLeft(h, 26) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds a matrix of up to 16 by 16 into a long, reading each row from right to left.
     */
    public long hashMatrix2(int[][] m) {
        int x = seed;
        int k = Integer.bitCount(x) ^ 0x11cd2d68;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                // c is already capped at 16, so c - 1 - j walks the first 16 entries of the row in
                // reverse, not the last 16.
                int v = m[i][c - 1 - j];
                int p = k ^ (Integer.lowestOneBit(298659176) ^ x ^ x - k);

                // rounds goes 4, 3, 2, 1, so x drops by the same data-independent amounts for
                // every cell.
                for (int rounds = 4; rounds > 0; rounds--) {
                    p += Integer.rotateRight(x, 8) - (p + p);
                    x -= (rounds + 298659175) * 961;
                }

                // The cell value enters only here, through p | v and the rotation of x by v's low
                // 5 bits.
                k = (p & 0xa3 ^ (p | v)) + Integer.rotateLeft(x, v & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(298659176, 1) - k ^ x) << 32 ^ 298659176 & 0xffffffffL;
    }

    /**
     * Folds a matrix of up to 16 by 16 row by row, building per-cell intermediate parts in a small
     * array.
     */
    public long hashMatrix3(int[][] m) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 298659350;
        int k = reverse ^ 0x11cd2e16;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];

                int[] parts = new int[3];
                x ^= Integer.rotateLeft(x, x & 0x1f);
                // x ^ x is always 0, so parts[0] is 0 and adding zero to p changes nothing.
                int zero = x ^ x;
                parts[0] = zero;
                int p = h + ((k + x) * 555 + zero);
                parts[1] = p + x;
                parts[2] = k - x;
                for (int idx = 0; idx < 3; idx++) {
                    k = (x + x) * 721 + parts[idx] * x;
                }
                k -= (k + p) * 735 ^ k + k;
                for (int idx = 0; idx < 3; idx++) {
                    // The branch compares k, rotated by 0, 1 and then 2, against that same small
                    // number.
                    if (Integer.rotateLeft(k, idx & 0x1f) < idx) {
                        p -= x - x + ((x | p) ^ x & 0x24);
                    } else {
                        p += Integer.rotateLeft(x, k & 0x1f);
                    }
                }
                h = p - (p + p + x * k);
            }
        }
        return (long) (Integer.rotateLeft(h, 28) - k ^ x) << 32 ^ h & 0xffffffffL;
    }

    // token counting keyed by trimmed token plus a mixed hex digit
    public Map<String, Integer> countStrings(String[] tok) {
        // x, h and k carry across tokens, so the hex suffix depends on token order as well as the
        // token itself.
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 298659568;
        int k = bitCount ^ 0x11cd2ef0;
        // At most 32 tokens are read, and a null array gives an empty map.
        int n = (tok == null) ? 0 : Math.min(tok.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = tok[i];
            // A null token hashes as 0, and its trimmed word part is the empty string.
            int t = (s == null) ? 0 : s.hashCode();
            for (int rounds = 0; rounds < 3; rounds++) {
                int p = h - (seed * x - ((k | x) ^ k & 0x356));
                h = p ^ (Integer.reverse(p) ^ x);
            }

            int shift = t & 0x1f;
            int q = h + ((k + t) * 687 + Integer.rotateRight(x, shift));
            int sq = k * k;
            // mode takes only the low two bits of seed ^ k, so four different updates to k are
            // possible.
            int mode = (seed ^ k) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        k = q - t - (q >>> (sq & 0x1f));
                    } else {
                        k += Integer.rotateRight(k, q & 0x1f) ^ Integer.rotateLeft(q, shift);
                    }
                } else {
                    k += sq + q - (t ^ sq);
                }
            } else {
                k = Integer.rotateRight(k, k & 0x1f);
            }

            // Under wrapping arithmetic q + (k - q) equals k.
            int mix = q + (k - q);
            h = mix ^ (Integer.bitCount(seed) ^ k) + (mix - seed);
            x = sq + (Integer.bitCount(sq) ^ k);

            String word = tok[i];
            // Key is the trimmed token plus one or two hex digits from the 5-bit mixed value,
            // counted as in countTokens.
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 26) + k ^ x) & 0x1f);

            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Same contract as sortedCopy with a shorter per-element mix: the mixed values of the first 32
     * elements, sorted by a selection sort, descending when desc is true.
     */
    public int[] sortedCopy2(int[] a, boolean desc) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 298659226;
        int k = reverse ^ 0x11cd2d9a;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Precedence groups this as (h + (k ^ (k & 0x11c)) + k) ^ x.
            int p = h + ((k | k) ^ k & 0x11c) + k ^ x;
            int q = x - (k - p);
            int r = p ^ (q << (v & 0x1f) ^ (Integer.reverse(k) ^ k));
            x = q - (Integer.reverseBytes(v) ^ k);
            h = r - (Integer.rotateRight(k, x & 0x1f) - (x - x));

            // h, x and k all carry into the next element, so equal inputs at different positions
            // give different values.
            b[i] = Integer.rotateLeft(h, 13) ^ x ^ k;
        }

        for (int i = 0; i < b.length; i++) {
            int swap = i;
            for (int j = i + 1; j < b.length; j++) {
                boolean better = desc ? (b[j] > b[swap]) : (b[j] < b[swap]);
                if (better) swap = j;
            }
            int tmp = b[i]; b[i] = b[swap]; b[swap] = tmp;
        }
        return b;
    }

    /**
     * Rescales each double like weighDoubles, with h repeatedly multiplied by seed and the low 32
     * bits of each value's bits mixed in.
     */
    public double[] scaleDoubles(double[] w) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 298659383;
        int k = bitCount ^ 0x11cd2e37;

        int n = (w == null) ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int u = (int) Double.doubleToLongBits(w[i]);

            // With an even seed each multiplication adds at least one trailing zero bit to h.
            h *= seed;
            // Under wrapping addition h + u == u holds exactly when h is 0, so the first formula
            // is used only when h has become 0.
            int p = h + u == u ? x - Integer.rotateRight(x, x & 0x1f) - ((h ^ k) + (k - h))
                    : x ^ (x - k ^ h - h);
            // k's next value depends only on its current value, shifted by its own low 5 bits and
            // then doubled.
            k = (k >> (k & 0x1f)) + (k + k);
            x = p ^ Integer.rotateLeft(h, u & 0x1f);

            // The factor is again 1 to 128, divided by |k| + 1 computed in double.
            double scale = ((Integer.rotateLeft(h, 15) - k ^ x) & 0x7f) + 1.0;
            out[i] = w[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters into the range 32 to 95 using a different mixing chain from
     * encodeString.
     */
    public String encodeString2(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 298659367;
        int k = reverse ^ 0x11cd2e27;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            Integer.rotateLeft(h, c & 0x1f);
            // Both passes apply the same reversal-and-k step, so x is transformed twice before the
            // character is used.
            for (int rounds = 0; rounds < 2; rounds++) {
                x ^= Integer.reverse(x) ^ k;
            }

            // h ^ h is 0, so the zero terms added to x and h leave them unchanged.
            int zero = h ^ h;
            x = x + ((h ^ seed) - (c + k) * 651) + zero;
            int p = k + (x * k + (h - seed));
            h += (Integer.reverseBytes(p) ^ p) + zero;
            k = p ^ ((x | p) ^ x & 0x3db);

            // Each output character depends on the current character and, through x, h and k, on
            // every earlier one.
            out.append((char) (((Integer.rotateLeft(h, 5) + k ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    // int transform with conditional branch
    public int mixInt2(int x) {
        // v combines x with seed, and the shift below comes from x alone, 0 to 31.
        int v = seed ^ x;
        int base = Integer.bitCount(v) ^ 0x11cd2c65;
        int shift = x & 0x1f;
        int p = 298658917 - (((v | 0x11cd2c65) ^ v & 0x392) - (v << shift));
        int q = (seed + base) * 759;

        int loops = 1;
        while (loops-- > 0) {
            int t = q + p;
            // t * 491 wraps, and only an exact product of 25 selects the second branch.
            if (t * 491 != 25) {
                p ^= (Integer.reverse(seed) ^ q) - t * 483;
            } else {
                q = Integer.rotateLeft(q, base & 0x1f) - (q + base);
            }
        }

        Integer.rotateRight(p, q & 0x1f);
        // Both operands are the same expression, so tmp is 0 and the test below reduces to x > 30;
        // for example x = 31 takes the first branch.
        int tmp = base >> (seed & 0x1f) ^ base >> (seed & 0x1f);
        int out;
        if (x + tmp > 30) {
            q -= Integer.rotateRight(tmp, seed & 0x1f) + (tmp >>> (tmp & 0x1f));
            out = tmp + (base >>> shift);
        } else {
            out = tmp >>> (base & 0x1f);
        }

        // Additive operators bind first, so this is (rotateLeft(out, 25) + base) ^ q.
        return Integer.rotateLeft(out, 25) + base ^ q;
    }

    /**
     * Generates min(64, max(0, seedIn)) packed longs from a state seeded by seedIn and seed.
     */
    public List<Long> generateLongs2(int seedIn) {
        int reverse = Integer.reverse(seed ^ seedIn);
        int h = 298659786;
        int k = reverse ^ 0x11cd2fca;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < n; i++) {
            int p = (k + seed) * 181;
            // h is multiplied by seed before each value, so the sequence grows by repeated
            // multiplication wrapped to 32 bits.
            h *= seed;
            k -= (h ^ p) + (p >>> (k & 0x1f));
            for (int rounds = 0; rounds < 2; rounds++) {
                k += (p | h) ^ p & 0x3a3;
                p += k - p ^ ((k | p) ^ k & 0x1ed);
            }

            // The high half is ((k | p) ^ (k & 0x71)) + (p >> (p & 0x1f)) + h, XORed with
            // rotateLeft(h, 12) + k; the low half is h unsigned.
            long lng = (long) (((k | p) ^ k & 0x71) + (p >> (p & 0x1f)) + h
                    ^ Integer.rotateLeft(h, 12) + k) << 32 ^ h & 0xffffffffL;
            out.add(lng);
        }
        return out;
    }

    // histogram of the characters into 14 bins
    public int[] hashedHistogram(String s) {
        // x is the only state that spans characters besides h, and both start from fixed values.
        int x = seed;
        Integer.reverseBytes(x);

        String t = (s == null) ? "" : s;
        // Up to 64 characters are read, from the end of the string backwards; null counts as
        // empty.
        int n = Math.min(t.length(), 64);
        int[] hist = new int[14];
        int h = 298659043;

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int p = h + (h - seed);
            int q = (p >> (p & 0x1f)) + (x + x) * 311;
            int r = (p ^ p) - (seed ^ q);
            // r is reassigned from q + c on each pass, so only the last pass's r survives.
            for (int rounds = 0; rounds < 2; rounds++) {
                r = q + c;
                q -= x - seed;
            }

            int[] parts = new int[4];
            h = r - (q - seed ^ q << (q & 0x1f));
            int sum = h + x;
            parts[0] = sum * 387;
            parts[1] = sum;
            parts[2] = Integer.highestOneBit(seed) ^ x;
            parts[3] = x >>> (x & 0x1f);
            for (int idx = 0; idx < 4; idx++) {
                x -= ((parts[idx] | h) ^ h & 0x337) - ((h | h) ^ h & 0x251);
            }
            // The index is the sign-masked value % 14, always 0..13, and the weight (q & 3) + 1 is
            // 1 to 4.
            hist[((Integer.rotateLeft(h, 11) - q ^ x) & 0x7fffffff) % 14] += (q & 3) + 1;
        }
        return hist;
    }

    /**
     * Like prefixSums but subtracts each packed value, so out[i] is the negated running total of
     * packed values 0..i, wrapping on overflow.
     */
    public long[] prefixDifferences(int[] a) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 298659303;
        int k = bitCount ^ 0x11cd2de7;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long s = 0L;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int p = h + (Integer.highestOneBit(h) ^ h ^ (x ^ k));
            h = p + ((x | p) ^ x & 0xd3);
            int q = x ^ x >>> (h & 0x1f);
            for (int rounds = 0; rounds < 4; rounds++) {
                h ^= (q | q) ^ q & 0x10f ^ h - seed;
                q += k - h;
            }
            x = q - q * v - (((k | v) ^ k & 0x54) - (v + h) * 755);
            // The shift sets the high half from the mixed int, and & binds before ^, so h is the
            // low half unsigned.
            s -= (long) (Integer.rotateLeft(h, 27) ^ x ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Returns a new array of mixed values for the first 32 elements, each depending on all
     * elements before it.
     */
    public int[] mixArray(int[] a) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 298659798;
        int k = bitCount ^ 0x11cd2fd6;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            x += (x ^ v) + k * v;
            for (int rounds = 0; rounds < 3; rounds++) {
                // x does not change in this loop, so h drops by the same amount three times.
                h -= (x | x) ^ x & 0x39b;
            }
            int p = k - (x ^ x);
            for (int rounds = 0; rounds < 2; rounds++) {
                // Which branch runs depends on whether x * x wraps to exactly p, for example when
                // x and p are both 0.
                if (x * x == p) {
                    p ^= (p << (h & 0x1f)) - (p - v);
                } else {
                    x += (x | h) ^ x & 0x1f2;
                }
            }
            k = p + ((p + p) * 969 ^ (x + x) * 747);
            // The result uses h, k and x, so it carries every earlier element's influence.
            b[i] = Integer.rotateLeft(h, 19) - k ^ x;
        }
        return b;
    }

    // histogram of the characters into 12 bins
    public int[] hashedHistogram2(String s) {
        // A 12-bin counterpart of hashedHistogram, reading up to 64 characters from the end
        // backwards.
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 298659634;
        int k = reverse ^ 0x11cd2f32;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int p = h ^ (seed ^ k) + (h ^ k);
            int q = p + ((Integer.reverseBytes(x) ^ k) - (p - c));
            int r = k ^ (Integer.reverse(x) ^ x);
            for (int rounds = 0; rounds < 3; rounds++) {
                r += x - seed ^ q - x;
            }
            h = q + r ^ r - x;
            k = r + ((x >> (r & 0x1f)) + (r - c));
            // Sign-masked % 12 keeps the bin in 0..11, and the weight (k & 3) + 1 is 1 to 4.
            hist[((Integer.rotateLeft(h, 26) + k ^ x) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return hist;
    }

    // fold longs via mixer (returns packed long)
    public long foldLongs2(long[] ls) {
        // Folds up to 32 longs, read from the last capped element back to the first, into one
        // packed long.
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 298659083;
        int k = reverseBytes ^ 0x11cd2d0b;

        int n = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long val = ls[n - 1 - i];
            int p = x + k;
            // Each long is folded to 32 bits by XOR of its halves: 0x0000000100000002 becomes 2 ^
            // 1 = 3.
            k += ((int) (val ^ val >>> 32) + x) * 495;
            for (int rounds = 0; rounds < 2; rounds++) {
                // p is replaced by (p + seed) * 855 twice and does not use the element, which
                // reaches the result only through k.
                p = (p + seed) * 855;
            }

            int q = x ^ p;
            int shift = p & 0x1f;
            x = Integer.rotateLeft(q, shift) - (q + p);
            h = Integer.rotateRight(p, shift) + p;
        }
        // The high half mixes h, k and x, and the low half is h unsigned.
        return (long) (Integer.rotateLeft(h, 24) + k ^ x) << 32 ^ h & 0xffffffffL;
    }

    // int array mix
    public int[] mixArray2(int[] a) {
        // x, h and k carry across elements, so each output depends on all earlier inputs.
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 298659716;
        int k = reverseBytes ^ 0x11cd2f84;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Only h - v exactly 29 takes the second branch; any other input moves k and x.
            if (h - v != 29) {
                k -= x - h;
                x = k + k - (h >> (seed & 0x1f));
            } else {
                h -= Integer.rotateRight(k, h & 0x1f);
            }

            int p = x + (h + h);
            // mode is (p ^ k) & 3 and chooses which of h, p or k is adjusted before x is rebuilt.
            int mode = (p ^ k) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        p -= mode != 3 ? h << (h & 0x1f) ^ h - seed : Integer.highestOneBit(h) ^ k;
                    } else {
                        p += Integer.rotateLeft(h, p & 0x1f);
                    }
                } else {
                    h -= (k | h) ^ k & 0x3d2 ^ k - h;
                }
            } else {
                k -= (h | v) ^ h & 0x289;
            }

            // x is rebuilt from p, v and k, so the element enters here whichever mode ran.
            x = (p & 0x147 ^ (p | v) ^ p * v) - ((v + k) * 309 ^ (k + k) * 407);
            b[i] = Integer.rotateLeft(h, 10) ^ x ^ k;
        }
        return b;
    }

    // index of the last element whose mixed state matches the wanted value
    public int findIndex2(int[] a, int want) {
        // Both the starting state and the match target come from want, so the same array can give
        // different indices for different wanted values.
        int v = seed ^ want;
        int reverse = Integer.reverse(v);
        int h = 298659193;
        int m1 = reverse ^ 0x11cd2d79;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int item = a[i];
            // m1 cancels out of the XOR, so p is simply h.
            int p = m1 ^ (h ^ m1);
            int q = p + (p + p) * 893;
            m1 = q + (q + v) * 197;
            // h advances unless the mixed pair equals the item, in which case v is advanced
            // instead.
            if ((h ^ m1) != item) {
                h = h + (seed + h) ^ ((m1 | m1) ^ m1 & 0x18a) + item * m1;
            } else {
                v += Integer.rotateRight(h, h & 0x1f);
            }
            // Every position is tested and a later match replaces an earlier one; -1 means no
            // match.
            if ((Integer.rotateLeft(h, 8) - m1 ^ v) == want) idx = i;
        }
        return idx;
    }

    // scale by stable real factor using mixed int
    public double[] scaleDoubles2(double[] w) {
        // Rescales doubles like scaleDoubles with another chain; at most 32 values, and null gives
        // an empty array.
        int x = seed;
        int reverse = Integer.reverse(x);
        int h = 298659626;
        int k = reverse ^ 0x11cd2f2a;

        int n = (w == null) ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int u = (int) Double.doubleToLongBits(w[i]);
            int rounds = 2;
            while (rounds-- > 0) {
                // k * x == x holds for instance when x is 0 or k is 1, and then h is adjusted
                // instead of x.
                if (k * x == x) {
                    h -= Integer.rotateRight(h, x & 0x1f) + (k - h);
                } else {
                    x -= k * h ^ (k ^ h);
                }
            }

            int p = x - Integer.rotateRight(k, u & 0x1f);
            x = (p ^ (h * seed ^ p * k)) * seed ^ k - seed;
            // x - x is 0, so h is reset to 0 after each value and the rotated h term below
            // contributes nothing.
            h = x - x;
            double scale = ((Integer.rotateLeft(h, 26) + k ^ x) & 0x7f) + 1.0;
            // The divisor |k| + 1 is computed in double, so it is at least 1 even for extreme k.
            out[i] = w[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public byte[] mixBytes2(byte[] b, int off) {
        // v starts from off and seed, so the same bytes with a different off produce different
        // output.
        int v = off ^ seed;
        int bitCount = Integer.bitCount(v);
        int h = 298659775;
        int k = bitCount ^ 0x11cd2fbf;

        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte val = b[i];

            int rounds = 4;
            while (rounds-- > 0) {
                if (h - h > rounds) {
                    h = (h ^ k) - (k + val);
                } else {
                    v -= Integer.bitCount(rounds) ^ v ^ ((seed | h) ^ h & 0x12d);
                }
            }
            v -= (h + k) * 833;
            k -= Integer.rotateRight(k, h & 0x1f);
            int p = h + ((k + k) * 487 - (seed + v) * 791);
            h = p ^ Integer.rotateLeft(p, k & 0x1f);

            // Masking after sign extension keeps the shift in 0..31, for example byte -1 gives 31.
            int shift = val & 0x1f;
            int mode = Integer.rotateLeft(h, shift) & 3;
            // Case 0 rotates h into itself, case 1 shifts h into v, and modes 2 and 3 both
            // subtract h from k.
            switch (mode) {
                case 0: h -= Integer.rotateRight(h, seed & 0x1f); break;
                case 1: v -= h >> shift; break;
                default: k -= h; break;
            }

            // Only the low 8 bits of the mixed int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(h, 15) + k ^ v);
        }
        return out;
    }

    // histogram of the characters into 5 bins
    public int[] hashedHistogram3(String s) {
        // A 5-bin histogram reading characters in forward order, unlike the other histogram
        // methods.
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 298659497;
        int k = bitCount ^ 0x11cd2ea9;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int p = h - ((k << (k & 0x1f)) - Integer.rotateLeft(h, h & 0x1f));
            k -= p - seed;
            int rounds = 2;
            // The do-while body runs twice, updating x and then p from each other.
            do {
                x -= x * k ^ p >>> (k & 0x1f);
                p ^= (Integer.lowestOneBit(seed) ^ p) - ((p | x) ^ p & 0x28e);
            } while (--rounds > 0);

            x = (p | c) ^ p & 0x36 ^ (p + p) * 171;
            h = p - (p - c ^ Integer.rotateLeft(p, c & 0x1f));

            // Sign-masked % 5 keeps the bin in 0..4, and each character adds 1 to 4.
            out[((Integer.rotateLeft(h, 23) - k ^ x) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, seedIn)) packed longs whose state starts from the byte-reversed
     * seedIn ^ seed.
     */
    public List<Long> longsFromInts2(int seedIn) {
        int v = seed ^ seedIn;
        int reverseBytes = Integer.reverseBytes(v);
        int h = 298659369;
        int k = reverseBytes ^ 0x11cd2e29;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < n; i++) {
            int p = h ^ (seed ^ h) + (Integer.reverse(h) ^ k);
            int rounds = 3;
            while (rounds-- > 0) {
                // Each of the three rounds compares k rotated by v's low 5 bits with p to choose
                // how v changes.
                if (Integer.rotateLeft(k, v & 0x1f) < p) {
                    v ^= Integer.rotateLeft(p, p & 0x1f) ^ Integer.rotateRight(v, seed & 0x1f);
                } else {
                    v -= (seed + k) * 239;
                }
            }

            h = (seed + k) * 185 + (v >>> (k & 0x1f));
            k ^= (k ^ h) - (h + k) * 603;

            // Packed like the other long generators: mixed int in the high half, h unsigned in the
            // low half.
            long lng = (long) (Integer.rotateLeft(h, 26) ^ v ^ k) << 32 ^ h & 0xffffffffL;
            out.add(lng);
        }
        return out;
    }

    /**
     * Returns the mixed values of the first 32 elements, sorted; unlike the other sort methods it
     * starts from seed's bit count only.
     */
    public int[] sortedCopy3(int[] a, boolean desc) {
        int bitCount = Integer.bitCount(seed);
        int h = 298659012;
        int k = bitCount ^ 0x11cd2cc4;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int p = (Integer.reverseBytes(k) ^ k) + Integer.rotateRight(k, k & 0x1f);
            int q = h ^ (Integer.highestOneBit(h) ^ k);

            int rounds = 4;
            while (rounds-- > 0) {
                int shift = p & 0x1f;
                // The rotation amount comes from p's own low 5 bits and is recomputed each round.
                if (Integer.rotateLeft(p, shift) <= k) {
                    p += Integer.rotateLeft(q, shift) + ((p | v) ^ p & 0x355);
                } else {
                    p -= Integer.bitCount(seed) ^ q ^ q + k;
                }
            }

            k -= (v + k) * 259 + (k + q) * 27;
            h = q - (Integer.bitCount(q) ^ q);
            // Additive operators bind first, so the value is (rotateLeft(h, 22) + k) ^ p.
            b[i] = Integer.rotateLeft(h, 22) + k ^ p;
        }

        // insertion sort
        for (int i = 1; i < b.length; i++) {
            // b[0..i-1] is already sorted; larger values, or smaller ones when desc is true, shift
            // right until key's slot is found.
            int key = b[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their order.
            while (j >= 0 && (desc ? (b[j] < key) : (b[j] > key))) {
                b[j + 1] = b[j];
                j--;
            }
            b[j + 1] = key;
        }
        return b;
    }

    /**
     * Splits up to 64 characters into non-empty tokens, cutting whenever bits 1 and 2 of the mixed
     * state are both zero.
     */
    public String[] splitTokens2(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 298659388;
        int k = reverseBytes ^ 0x11cd2e3c;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int p = (x + k) * 711;
            x = p - (p >>> (h & 0x1f));
            h ^= k;
            int rounds = 1;
            while (rounds-- > 0) {
                // The loop runs once with rounds already decremented to 0, so the rotation of h
                // below is by 0.
                int q = x + (x - k ^ seed + k);
                x = q + ((q ^ k) + Integer.rotateLeft(h, rounds & 0x1f));
            }

            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 3) + k ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remainder after the last cut becomes the final token; null or empty input gives a
        // zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // int pair mixing
    public int mixPair(int a, int b) {
        // v is symmetric in a and b, but the rotation and the w term below use a alone, so
        // swapping the arguments changes the result.
        int v = b ^ a ^ seed;
        int h = Integer.bitCount(v) ^ 0x11cd2eaa;

        for (int loops = 0; loops < 4; loops++) {
            int p = h + 298659498;
            // Whether adding h moved the sum below the constant decides between updating h and
            // updating v.
            if (p < 298659498) {
                int rotated = Integer.rotateRight(298659498, a & 0x1f);
                h = (h + seed) * 723 ^ rotated;
            } else {
                v += p * 153;
            }
        }
        int q = (h + v) * 531 - (v - seed);
        int w = v ^ v ^ 298659498 + (a + 298659498 + (seed ^ 0x11cd2eaa));

        int loops = 4;
        do {
            // q ^= highestOneBit(v) ^ q sets q to highestOneBit(v), and v does not change in this
            // loop, so every pass gives the same q.
            q ^= Integer.highestOneBit(v) ^ q;
            w = (w | v) ^ v & 0xa8;
        } while (--loops > 0);
        // Additive operators bind before ^, so the result is (rotateLeft(w, 27) + q) ^ v.
        return Integer.rotateLeft(w, 27) + q ^ v;
    }

    public int mixValue2(int x) {
        // Single-value mix: x enters through v, and again directly in r and in the final term.
        int v = seed ^ x;
        int k = Integer.reverse(v) ^ 0x11cd2d1d;
        int p = v + k;
        // p - p is 0, so q is the fixed constant for every input.
        int q = 298659101 - (p - p);
        int r = p - (q + x ^ ((p | q) ^ p & 0x168));

        // The low two bits of (r | seed) ^ (r & 0x1d1) pick the step; mode 1 grows r, and modes 2
        // and 3 both XOR k.
        int mode = ((r | seed) ^ r & 0x1d1) & 3;
        if (mode != 0) {
            if (mode != 1) {
                k ^= (q + q) * 149 ^ q * x;
            } else {
                r += k + k + (Integer.reverse(r) ^ k);
            }
        } else {
            k -= q - r + Integer.rotateLeft(k, seed & 0x1f);
        }

        // The two plain k terms cancel, so mix is lowestOneBit(x) ^ (r - k).
        int mix = Integer.lowestOneBit(x) ^ k ^ r - k ^ k;
        return r ^ Integer.rotateLeft(q, 9) + mix;
    }

    // index of the last element whose mixed state matches the key
    public int findIndex3(int[] a, int key) {
        // The state starts from key and seed, and key is also the match target.
        int v = seed ^ key;
        int reverse = Integer.reverse(v);
        int h = 298659319;
        int k = reverse ^ 0x11cd2df7;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idxOut = -1;
        int i = 0;
        while (i < n) {
            int item = a[i];
            int p = (k ^ v) + (h ^ item);
            // (p + p) * 537 wraps, so the comparison with v is on the wrapped product.
            if ((p + p) * 537 > v) {
                k = p + v ^ ((item | v) ^ v & 0x1e1);
            } else {
                k = p - ((h | p) ^ h & 0x2ff);
            }
            v += (k + k) * 153 - (v - k);
            h ^= v - seed;
            int rounds = 3;
            while (rounds-- > 0) {
                h -= (h | h) ^ h & 0x3a0 ^ k + v;
                v += h + h ^ Integer.rotateLeft(v, rounds & 0x1f);
            }
            // Every position is checked and the last match wins; -1 means no match in the first 32
            // items.
            if ((Integer.rotateLeft(h, 8) + k ^ v) == key) idxOut = i;
            i++;
        }
        return idxOut;
    }

    // byte mixer (pure)
    public byte[] mixBytes3(byte[] b, int off) {
        // v starts from off and seed, giving different output bytes for different offsets.
        int v = off ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int h = 298659855;
        int k = reverseBytes ^ 0x11cd300f;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Only the byte's low 5 bits are used, as the shift count below; negative bytes still
            // give 0..31.
            int shift = b[i] & 0x1f;
            for (int rounds = 0; rounds < 2; rounds++) {
                h ^= k - seed - (seed ^ k);
            }

            k ^= Integer.bitCount(seed) ^ h;
            Integer.highestOneBit(h);
            // >> is an arithmetic shift, so a negative k stays negative.
            int p = k >> shift;
            v -= p * p - (v + p);
            h = p ^ ((k | k) ^ k & 0x4f);

            // Only the low 8 bits of the mixed value are written.
            out[i] = (byte) (Integer.rotateLeft(h, 4) - k ^ v);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long; null or empty input returns the
     * packed starting state.
     */
    public long foldLongs3(long[] ls) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 298659711;
        int k = bitCount ^ 0x11cd2f7f;

        int n = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long val = ls[i];
            // Each long is folded to 32 bits by XOR of its halves before mixing.
            int interim = (int) (val ^ val >>> 32);
            int p = seed ^ x;
            k = Integer.rotateLeft(k, k & 0x1f) ^ p;

            int rounds = 3;
            do {
                // Each pass picks by comparing x ^ k with h, mixing in the folded value only when
                // the comparison is true.
                k -= (x ^ k) > h ? x - interim - (seed + h) * 433 : k ^ rounds;
            } while (--rounds > 0);

            x -= Integer.lowestOneBit(x) ^ k;
            int q = h + (k + k);
            int mode = 3 & q - q;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        x -= Integer.lowestOneBit(k) ^ x;
                    } else {
                        q += (k >>> (q & 0x1f)) - (seed + k);
                    }
                } else {
                    q += Integer.reverse(seed) ^ x ^ k - k;
                }
            } else {
                q -= Integer.reverseBytes(q) ^ q;
            }
            h = q ^ q - interim + (q ^ x);
        }

        // The high half combines h, k and x, and the low half holds h unsigned.
        return (long) (Integer.rotateLeft(h, 1) + k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one mixed int per element for up to 32 elements, driven by x and k carried from the
     * previous position.
     */
    public int[] mixArray3(int[] a) {
        int x = seed;
        int k = Integer.reverse(x) ^ 0x11cd2edd;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int va = a[i];
            int interim = k + k * x;

            int loops = 4;
            // The do-while runs four times, with interim and x feeding each other.
            do {
                interim ^= (seed + interim) * 151;
                x += x - 298659549 + (Integer.highestOneBit(interim) ^ interim);
            } while (--loops > 0);

            int q = interim ^ 298659549 * interim + ((interim | seed) ^ interim & 0x13a);
            x = (q >>> (q & 0x1f)) - (298659549 - x);
            k = q ^ (q + x ^ seed + q);
            // The output is built only from x and k, which were updated from the previous state.
            b[i] = Integer.rotateLeft(298659549, 3) ^ x ^ k;
        }
        return b;
    }

    /**
     * This returns one mixed int per input slot, at most 32. A null input gives an empty array.
     */
    public int[] mapInts(int[] xs) {
        int h = seed;
        Integer.reverse(h);
        final int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[len];
        int t = 787168283;
        for (int i = 0; i < len; i++) {
            final int v = xs[i];
            int m = seed ^ h;
            int u0 = Integer.lowestOneBit(h) ^ t ^ m;
            t -= (t + t) * 257;
            final int s = seed;
            h = t - s + (((t | s) ^ t & 0x1da) + (u0 - u0));
            // The product wraps on overflow, so the branch follows the wrapped value. With v = 1
            // the test is h < h and always false; with v = 0 it is taken whenever h > 0.
            if (v * h < h) {
                int g = h - (Integer.rotateRight(t, s & 0x1f) - (u0 ^ t));
                h = t - seed + (g >>> (g & 0x1f));
            } else {
                u0 ^= t + u0;
            }
            out[i] = u0 ^ (Integer.rotateLeft(t, 9) ^ h);
        }
        return out;
    }

    /**
     * This builds one mixed value per input slot, at most 32, then sorts those values. The
     * returned array holds the mixed values, not the inputs.
     */
    public int[] insertionSortMixed(int[] xs, boolean descending) {
        int h0 = seed;
        int h = Integer.bitCount(h0) ^ 0x2eeb3c46;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = xs[i];
            int[] u2 = new int[3];
            int t = h + ((h << (h0 & 0x1f)) - h * h);
            h0 -= (h0 + 787168326) * 11 ^ (t + h0) * 725;
            h = t - (Integer.rotateLeft(t, 6) ^ (Integer.highestOneBit(h0) ^ h0));
            u2[0] = h + h;
            u2[1] = 0;
            u2[2] = h - seed;
            for (int i2 = 0; i2 < u2.length; i2++) {
                h ^= u2[i2] * h0 - (h ^ h);
            }
            out[i] = Integer.rotateLeft(787168326, 5) + h ^ h0;
        }
        // insertion sort, descending when the flag is set
        for (int a = 1; a < n; a++) {
            final int key = out[a];
            int b = a - 1;
            // The comparison is strict, so equal values stay in place and the sort is stable.
            // Ascending shifts larger earlier values right, and descending shifts smaller ones.
            // The quadratic cost is bounded by n <= 32.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * This produces up to 32 values that are mixed from each input and the running state, then
     * sorted. The result holds the mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] xs, boolean descending) {
        int s = seed;
        int mix = 787168471;
        int mode = Integer.bitCount(s) ^ 0x2eeb3cd7;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            final int x = xs[j];
            int rotA = mode & 0x1f;
            s -= ((mix | mode) ^ mode & 0x141) - Integer.rotateRight(s, rotA);
            int rotB = s & 0x1f;
            int h = Integer.rotateRight(mode, rotB);
            for (int it = 0; it < 2; it++) {
                h ^= Integer.rotateRight(s, rotA);
            }
            mix = Integer.rotateRight(h, rotB) ^ h;
            mode += (s >> (x & 0x1f)) - (mix + mode);
            out[j] = Integer.rotateLeft(mix, 20) + mode ^ s;
        }
        // insertion sort, descending when the flag is set
        for (int a = 1; a < n; a++) {
            final int key = out[a];
            int b = a - 1;
            // The sort is stable for the same reason as above, because equal values never move
            // past each other.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * At most 16 rows of 16 values each are read. Null rows are skipped and add nothing, so a null
     * array, an empty array and all-null rows return the same value.
     */
    public long hashNested(int[][] ys) {
        int h = seed;
        final int bits = Integer.bitCount(h);
        int s = 787167857;
        int u = bits ^ 0x2eeb3a71;
        final int outer = (ys == null) ? 0 : Math.min(ys.length, 16);
        for (int i = 0; i < outer; i++) {
            final int[] row = ys[i];
            if (row == null) continue;
            final int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                // The kept part of the row is read backwards. For a 20-element row, j = 0 reads
                // index 15, not 19.
                final int z = ys[i][inner - 1 - j];
                for (int k = 0; k < 4; k++) {
                    h = u - u + (s + s) * 497;
                }
                int t = s + (Integer.rotateRight(u, s & 0x1f) - Integer.rotateRight(s, z & 0x1f));
                s = t + (Integer.rotateLeft(u, h & 0x1f) + ((t | t) ^ t & 0x1f7));
                u >>>= u & 0x1f;
            }
        }
        // The long is (high 32 bits) << 32 XOR (s & 0xffffffffL). Shift binds tighter than ^, and
        // & binds tighter than ^. The mask stops a negative s from sign-extending over the high
        // half: with s = -1 the low part is 0xffffffffL, not -1L.
        return (long) (Integer.rotateLeft(s, 19) - u ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Each new key is prefix + original key + a hex tag taken from the running state. A key's tag
     * therefore depends on every entry before it in src's iteration order. Null keys and values
     * become "null" through String.valueOf, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int k = seed;
        final int bits = Integer.bitCount(k);
        int h = 787168423;
        int d = bits ^ 0x2eeb3ca7;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : src.entrySet()) {
            final String key = String.valueOf(en.getKey());
            int a = key.hashCode();
            final int s = seed;
            int t;
            if (((h | s) ^ h & 3) > d) {
                d -= (s | d) ^ d & 0x171;
                int sh = d & 0x1f;
                t = h + ((h >>> sh) + (k >>> sh));
            } else {
                t = k >>> (k & 0x1f);
            }
            d += (a | k) ^ k & 0x23c ^ (t + t) * 371;
            for (int i = 0; i < 4; i++) {
                if (d * k <= 30) {
                    t = seed + d - (t + d) * 611;
                } else {
                    t = Integer.bitCount(d) ^ d;
                }
            }
            k = k + d - Integer.rotateLeft(d, seed & 0x1f);
            h = t ^ d + k;
            // toHexString gives 1 to 8 lowercase digits with no leading zeros. If two entries
            // produce the same new key, the later value replaces the earlier one and the
            // LinkedHashMap keeps the first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) + d ^ k), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * The result is a pure function of x and seed.
     */
    public int scramble(int x) {
        int s = seed ^ x;
        int r = Integer.reverseBytes(s) ^ 0x2eeb39cf;
        int k = 787167695 - ((r >> (x & 0x1f)) + (s + s));
        int m = seed + r - (r + s) * 625;
        for (int i = 0; i < 1; i++) {
            int w = seed ^ s ^ m + m;
            k = Integer.lowestOneBit(i) ^ w ^ ((m | s) ^ m & 0x2a6) ^ w;
        }
        int g = m ^ (Integer.highestOneBit(seed) ^ m) - k * m;
        final int s0 = seed;
        int t;
        if (k >>> (s0 & 0x1f) >= s) {
            s += Integer.highestOneBit(g) ^ k;
            t = g & 0x124 ^ (g | g);
        } else {
            t = g - (s - s0 ^ s + k);
        }
        int q = k << (k & 0x1f) ^ k;
        return t ^ (s + (Integer.rotateLeft(q, t & 0x1f) - (t >>> (seed & 0x1f))) ^ Integer.rotateLeft(q, 22));
    }

    /**
     * The first 64 chars are read from last to first, so the order of chars affects which buckets
     * fill.
     */
    public int[] charHistogram10(String s) {
        int h0 = seed;
        int h = 0x2eeb3ab5 ^ Integer.reverse(h0);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int buckets = 10;
        final int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            final char ch = s.charAt(n - 1 - i);
            Integer.rotateRight(h, h0 & 0x1f);
            final int s1 = seed;
            int x = h >> (h0 & 0x1f);
            h0 -= (x << (x & 0x1f)) - (x - x);
            int t = h ^ (x ^ s1) + Integer.rotateLeft(h0, s1 & 0x1f);
            final int s2 = seed;
            if ((t + s2) * 459 != h0) {
                h0 = ch + t - ((h0 | t) ^ t & 0x133);
                t ^= (h0 + t) * 699;
            } else {
                x ^= (x + x) * 471 ^ h0 * x;
            }
            h = t - (Integer.rotateLeft(h0, s2 & 0x1f) + (Integer.highestOneBit(seed) ^ t));
            // Masking to the low 31 bits before % keeps the index in 0..9. Java's % keeps the sign
            // of the dividend, so -7 % 10 is -7 and would throw ArrayIndexOutOfBoundsException.
            // Each char adds (h & 3) + 1, which is 1 to 4, so the counts sum to between n and 4n,
            // at most 256 for 64 chars.
            counts[((Integer.rotateLeft(x, 20) + h ^ h0) & 0x7fffffff) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Same as charHistogram10 but with 14 buckets and the chars read in forward order.
     */
    public int[] charHistogram14(String s) {
        int h0 = seed;
        int h = Integer.reverse(h0) ^ 0x2eeb3b7f;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int buckets = 14;
        final int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            final char ch = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                h = (h ^ h0) + Integer.rotateRight(h, 31);
            }
            final int s0 = seed;
            h0 = (h0 ^ h0 - ch ^ 787168127 + s0) - (787168127 << (s0 & 0x1f));
            // The 31-bit mask keeps the index in 0..13 despite negative mixes.
            counts[((Integer.rotateLeft(787168127, 7) - h ^ h0) & 0x7fffffff) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * This has the same key layout and iteration-order dependence as rekeyMap, but a different
     * state update. Output order follows src.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> src, String prefix) {
        int k = seed;
        Integer.reverseBytes(k);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        int h = 787168424;
        for (Map.Entry<String, String> en : src.entrySet()) {
            final String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int t = (seed + k) * 353 + (h >>> (hc & 0x1f));
            h -= t ^ k;
            switch (t >>> (k & 0x1f) & 3) {
                case 0:
                    t -= k + k;
                    break;
                case 1:
                    h = hc * t - (h + k) * 487;
                    break;
                default:
                    h = t - t - (h & 0x26f ^ (hc | h));
                    break;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) ^ k ^ t), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * The hex tag goes after the original key, and the prefix still goes in front. Colliding new
     * keys keep the last value.
     */
    public Map<String, String> rekeyWithSuffix(Map<String, String> src, String prefix) {
        int h0 = seed;
        int t = 0x2eeb3976 ^ Integer.bitCount(h0);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : src.entrySet()) {
            final String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int x = t >> (t & 0x1f);
            for (int i = 0; i < 2; i++) {
                int tmp = x | x;
                if ((x & 0x332 ^ tmp) < 11) {
                    x -= h0 >>> (h0 & 0x1f) ^ x >>> (hc & 0x1f);
                } else {
                    h0 = h0 ^ Integer.reverse(seed) ^ (tmp ^ x & 3);
                }
            }
            int mixed = x + (seed * t - ((t | h0) ^ t & 0x2b1));
            h0 = Integer.rotateRight(h0, h0 & 0x1f) - (seed + mixed) * 893;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 2) - t ^ h0), String.valueOf(en.getValue()));
        }
        return out;
    }

    public long[] runningHash(int[] arr) {
        int m = seed;
        Integer.reverseBytes(m);
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        int r = 787168377;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int x = arr[i];
            int k = (m | m) ^ m & 0x393;
            int p = m * k;
            int t = r - p;
            m += p ^ Integer.rotateLeft(k, seed & 0x1f);
            Integer.bitCount(t);
            for (int it = 0; it < 4; it++) {
                m -= Integer.bitCount(k) ^ m;
            }
            r = t ^ t + t;
            // This uses the same high/low packing, but the value is added into acc. So out[i] is
            // the wrapping 64-bit sum of all packed values up to i, and a change at one step
            // shifts every later entry.
            acc += (long) (m ^ Integer.rotateLeft(r, 12) + k) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long foldLongs(long[] nums) {
        int h0 = seed;
        final int rb = Integer.reverseBytes(h0);
        int h = 787168192;
        int m = rb ^ 0x2eeb3bc0;
        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            final long value = nums[i];
            // This XORs the high and low halves, as Long.hashCode does. For example, 0x100000002L
            // folds to 1 ^ 2 = 3.
            final int folded = (int) (value ^ value >>> 32);
            int t = (h0 - ((m | m) ^ m & 0x308)) * folded ^ seed + m;
            h -= m ^ t;
            m += (t + h) * 921;
            for (int k = 0; k < 2; k++) {
                h += h * t;
            }
            h0 = t + (folded + m);
        }
        // The result is packed with rotated h, m and h0 in the high half and the unsigned h in the
        // low half.
        return (long) (Integer.rotateLeft(h, 1) + m ^ h0) << 32 ^ h & 0xffffffffL;
    }

    public long[] xorHashes(int[] arr) {
        int h = seed;
        final int rev = Integer.reverse(h);
        int m = 787168450;
        int k = rev ^ 0x2eeb3cc2;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int t = h - (seed + h ^ Integer.rotateRight(k, h & 0x1f));
            switch ((t ^ v) & 3) {
                case 0:
                    t += t << (t & 0x1f) ^ t * k;
                    break;
                case 1:
                    k ^= Integer.bitCount(k) ^ k;
                    break;
                case 2:
                    m ^= t * v;
                    break;
                default:
                    t = (k + m) * 741 - (t ^ Integer.reverseBytes(m));
                    break;
            }
            final int s0 = seed;
            final int trip = t + (v * k ^ (t ^ s0));
            h = trip - (k << (m & 0x1f) ^ trip * m);
            k ^= Integer.rotateRight(k, s0 & 0x1f) - (m + k) * 735;
            // acc is a running XOR, so out[i] is the XOR of every packed value from 0 to i.
            acc ^= (long) (Integer.rotateLeft(m, 26) ^ h ^ k) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] digestMatrixLongs(int[] arr) {
        int k = seed;
        final int rev = Integer.reverse(k);
        int z = 787168354;
        int t = rev ^ 0x2eeb3c62;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int a = z - (k - z ^ z + z);
            int b = t + (a << (k & 0x1f));
            k += Integer.rotateLeft(k, a & 0x1f) + a * v;
            int c = b - ((a >>> (b & 0x1f)) - (a + v));
            t = c - (c + k ^ k - a);
            int d = a + (t - v ^ t - seed);
            z = d ^ ((k | d) ^ k & 0x2e6);
            for (int j = 0; j < 4; j++) {
                t ^= t + t;
            }
            // acc is a running XOR of the packed values, so each entry depends on all earlier
            // steps.
            acc ^= (long) (Integer.rotateLeft(z, 1) + t ^ k) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] cumulativeHashes(int[] nums) {
        int s0 = seed;
        final int rev = Integer.reverse(s0);
        int h = 787167701;
        int k = rev ^ 0x2eeb39d5;
        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        final long[] acc = new long[n];
        long hi = 0L;
        for (int i = 0; i < n; i++) {
            final int x = nums[i];
            final int sd = seed;
            k ^= s0 - sd;
            switch ((k + k) * 883 & 3) {
                case 0:
                    Integer.rotateRight(s0, k & 0x1f);
                    break;
                case 1:
                    s0 -= h << (sd & 0x1f);
                    break;
                default:
                    s0 = (h ^ x) + (h + k);
                    break;
            }
            h = (k ^ s0) + (Integer.lowestOneBit(s0) ^ s0);
            s0 -= h >> (x & 0x1f);
            // hi is a wrapping running sum, so acc[i] is the sum of the packed values from 0 to i.
            hi += (long) (Integer.rotateLeft(h, 20) + k ^ s0) << 32 ^ h & 0xffffffffL;
            acc[i] = hi;
        }
        return acc;
    }

    /**
     * A new IntMixer is created on every call, and its output XORed with seed is the starting
     * state.
     */
    public int hashX(int x) {
        int mixed = new IntMixer().mix(x);
        int a = seed ^ mixed;
        int b = Integer.reverse(a) ^ 0x2eeb3c2c;
        int sh = b & 0x1f;
        int c = Integer.rotateLeft(787168300 + (a + b - (b << (mixed & 0x1f))) + (a >>> sh), sh) ^ a;
        for (int k = 0; k < 4; k++) {
            b ^= Integer.rotateRight(b, b & 0x1f) - (seed + a) * 271;
            a = Integer.rotateLeft(b, a & 0x1f) - ((seed | c) ^ c & 0x322);
        }
        int d = a + (Integer.rotateRight(a, a & 0x1f) - b * c);
        for (int k = 0; k < 4; k++) {
            c ^= Integer.highestOneBit(seed) ^ d;
            b ^= d + d;
        }
        return Integer.rotateLeft(c, 8) + b ^ d;
    }

    /**
     * The keys are bucket numbers 0..3 in ascending TreeMap order, and only buckets that receive
     * an element appear. The input is read from the end, so each list holds values in reverse
     * input order. Each stored value is x ^ h, not x.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s = seed;
        final int rev = Integer.reverse(s);
        int h0 = 787168036;
        int h = rev ^ 0x2eeb3b24;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            final int x = arr[n - 1 - i];
            final int sd = seed;
            int t = h0 + (h + sd);
            h0 = t - (sd + t) * 111;
            for (int b = 0; b < 3; b++) {
                h += (seed + s) * 975;
                h0 = s << (b & 0x1f);
            }
            int step = 4;
            // The body runs exactly four times, with step 4, 3, 2 and 1.
            do {
                if (h - s > step) {
                    s -= h0 ^ s;
                } else {
                    h -= (h ^ s) - (Integer.reverseBytes(s) ^ h);
                }
            } while (--step > 0);
            s -= (s + h) * 45;
            // The 31-bit mask keeps the bucket in 0..3 even when the mix is negative.
            int bucket = ((Integer.rotateLeft(h0, 16) - h ^ s) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(x ^ h);
        }
        return map;
    }

    public int[] mixIntArray(int[] arr) {
        int h0 = seed;
        final int rb = Integer.reverseBytes(h0);
        int t = 787168259;
        int m = rb ^ 0x2eeb3c03;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int d = Integer.rotateLeft(h0, m & 0x1f) - (m >>> (t & 0x1f));
            final int s0 = seed;
            t += h0 * s0;
            int g = t * s0 + (t ^ d);
            h0 = g + (g + d - Integer.rotateLeft(d, s0 & 0x1f));
            m = Integer.rotateRight(h0, seed & 0x1f) + Integer.rotateLeft(h0, t & 0x1f);
            if (Integer.rotateRight(m, seed & 0x1f) != t) {
                h0 = t >>> (seed & 0x1f);
            } else {
                t -= (v | t) ^ t & 0x17 ^ t - seed;
            }
            out[i] = Integer.rotateLeft(t, 11) + m ^ h0;
        }
        return out;
    }

    public long gcdMixLong(int a, int b) {
        int z = a ^ b ^ seed;
        final int rev = Integer.reverse(z);
        int y = 787168008;
        int w = rev ^ 0x2eeb3b08;
        int k = w + ((w >> (a & 0x1f)) - (w - a));
        for (int i = 0; i < 2; i++) {
            z += Integer.rotateLeft(z, k & 0x1f);
            y ^= y << 8;
        }
        int t2 = y - (Integer.rotateRight(z, seed & 0x1f) ^ (Integer.reverse(seed) ^ z));
        int c = k - ((seed + k) * 675 + (z - k));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The
        // 0..255 offset plus 1 makes u and v at least 1, so % never divides by zero and the loop
        // ends with u >= 1. For example, a = -12 with z & 0xff = 3 gives u = 16.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long v = Math.abs((long) b) + (t2 & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // u is the gcd, between 1 and 2147483904. The int expression on the right is sign-extended
        // to long before the XOR, so a negative value also sets the high 32 bits.
        return u ^ (z ^ Integer.rotateLeft(t2, 14) + c);
    }

    public long gcdMixA(int p, int q) {
        int a = p ^ q ^ seed;
        int r = Integer.bitCount(a) ^ 0x2eeb3a0e;
        int b = 787167758 + Integer.rotateLeft(787167758, a & 0x1f);
        Integer.reverse(a);
        for (int i = 0; i < 3; i++) {
            r -= (a + r) * 793;
        }
        int step = 4;
        do {
            if (seed + a == a) {
                a ^= a - a;
            } else {
                b -= b * step ^ Integer.rotateLeft(b, b & 0x1f);
            }
        } while (--step > 0);
        int t = (r ^ b) + Integer.rotateRight(b, a & 0x1f) << (seed & 0x1f);
        int c = t ^ b * t + Integer.rotateRight(t, b & 0x1f);
        // abs is taken on the long, and the offset is at least 1, so v is never zero and Euclid
        // terminates.
        long u = Math.abs((long) p) + (a & 0xff) + 1L;
        long v = Math.abs((long) q) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (a ^ Integer.rotateLeft(b, 25) - c);
    }

    public long gcdMixB(int p, int q) {
        int a = p ^ q ^ seed;
        int r = Integer.reverseBytes(a) ^ 0x2eeb3ac2;
        int z = a - a;
        int t = r ^ z - 787167938 * r;
        switch (a << 2 & 3) {
            case 0:
                t = a * p;
                break;
            case 1:
                t += Integer.rotateLeft(t, seed & 0x1f);
                break;
            default:
                a += t - t ^ z;
                break;
        }
        int b = a ^ (t + p) * 17 + t * t;
        int c = 1574335876 + b;
        for (int i = 0; i < 3; i++) {
            c -= seed;
        }
        // Both operands are at least 1 and at most 2147483904, so the long modulo cannot overflow
        // or divide by zero.
        long u = Math.abs((long) p) + (b & 0xff) + 1L;
        long v = Math.abs((long) q) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (b ^ Integer.rotateLeft(c, 11) ^ t);
    }

    public long gcdMixC(int p, int q) {
        int u = p ^ q ^ seed;
        final int rb = Integer.reverseBytes(u);
        int ru = 787168362;
        int w = (rb ^ 0x2eeb3c6a) + (seed ^ u);
        int t = u - (u ^ u ^ u * p);
        for (int i = 0; i < 2; i++) {
            w += Integer.highestOneBit(seed) ^ t;
            ru += w * i;
        }
        int g = w ^ t << (t & 0x1f);
        int y = g >> (g & 0x1f);
        for (int i = 0; i < 4; i++) {
            if ((Integer.lowestOneBit(y) ^ y) < y) {
                y -= ((y | p) ^ y & 0x338) + (y - ru);
            } else {
                t -= t - seed;
            }
        }
        int c = ru ^ (t + y ^ ((seed | t) ^ t & 0x30));
        // Here a and b are the Euclid operands, and both are at least 1.
        long a = Math.abs((long) p) + (t & 0xFF) + 1L;
        long b = Math.abs((long) q) + (c & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        return a ^ (t ^ Integer.rotateLeft(c, 21) - y);
    }

    public long combinePair(int x, int y) {
        int z = x ^ y ^ seed;
        int h = Integer.reverseBytes(z) ^ 0x2eeb3a36;
        int step = 4;
        // The body runs four times, with step going from 4 down to 1.
        do {
            if (787167798 + z < step) {
                h ^= z ^ 0x2eeb3a36;
            } else {
                h += h >> (z & 0x1f);
            }
        } while (--step > 0);
        int b = h ^ x;
        int c = h ^ (seed ^ z) + ((z | h) ^ z & 0x27c);
        int d = z - ((b | c) ^ b & 0x2e);
        // Widening first keeps Math.abs of Integer.MIN_VALUE positive, and both operands stay at
        // least 1.
        long u = Math.abs((long) x) + (d & 0xff) + 1L;
        long v = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long r = u % v;
            u = v;
            v = r;
        }
        return u ^ (d ^ Integer.rotateLeft(b, 1) - c);
    }

    public double[] rescaleDoubles(double[] ds) {
        int h0 = seed;
        final int rev = Integer.reverse(h0);
        int h = 787168044;
        int m = rev ^ 0x2eeb3b2c;
        final int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            final int v = (int) Double.doubleToLongBits(ds[i]);
            int t = m - (Integer.reverse(h) ^ h) + (h0 ^ h);
            h += (Integer.reverseBytes(t) ^ h0) + ((t | h) ^ t & 0x340);
            int g = t ^ h * t - (t ^ v);
            final int sh = v & 0x1f;
            m = g - (Integer.rotateLeft(h, sh) ^ (h + g) * 877);
            switch (m >> sh & 3) {
                case 0:
                    h -= (h >> sh) + (h0 >> (h0 & 0x1f));
                    break;
                case 1:
                    h -= (seed + m) * 377 + ((h0 | h0) ^ h0 & 0x9d);
                    break;
                case 2:
                    h -= Integer.rotateLeft(h0, sh) - (h - seed);
                    break;
                case 3:
                    h0 -= (h ^ m) + m * h0;
                    break;
                default:
                    h += h << (m & 0x1f);
                    break;
            }
            for (int k = 0; k < 2; k++) {
                m = h0 >>> (h & 0x1f);
            }
            // m is recomputed for each element here, so unlike scaleDoubles the divisor varies per
            // element. The multiplier stays 1..128 and the divisor at least 1.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 23) ^ h0 ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * The result is a pure function of x and seed.
     */
    public int mixSingle(int x) {
        int s = seed ^ x;
        final int bits = Integer.bitCount(s);
        int a = 787167644;
        int b = bits ^ 0x2eeb399c;
        if (b + 787167644 != b) {
            int d = b + b;
            a = 787167644 - d ^ d;
        } else {
            b += b >> (x & 0x1f) ^ (s ^ x);
        }
        int c = (b | a) ^ b & 0x3a1;
        int rot = Integer.rotateRight(c, c & 0x1f);
        return Integer.rotateLeft(c ^ Integer.reverse(seed), 19) - rot ^ s;
    }

    /**
     * The first 64 chars are read last to first into 11 buckets. A char reaches the state only
     * when the rotated h has both low bits set.
     */
    public int[] charHistogram11(String s) {
        int h0 = seed;
        int h = 0x2eeb399f ^ Integer.reverse(h0);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        final int buckets = 11;
        final int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            final char ch = s.charAt(n - 1 - i);
            int x = h0 ^ h0 << (h0 & 0x1f);
            if ((Integer.rotateLeft(h, seed & 0x1f) & 3) == 3) {
                h ^= ch;
            }
            final int s0 = seed;
            h0 = x ^ Integer.rotateRight(h, s0 & 0x1f);
            // The 31-bit mask keeps the index in 0..10. Each char adds 1 to 4.
            counts[((Integer.rotateLeft(x * s0, 20) ^ h0 ^ h) & 0x7fffffff) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list. count is also XORed into
     * the starting state, so sequences for different counts start from different states.
     */
    public List<Long> longSequence(int count) {
        int s = seed ^ count;
        final int rb = Integer.reverseBytes(s);
        int h = 787167784;
        int m = rb ^ 0x2eeb3a28;
        List<Long> list = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            final int rev = n - 1 - i;
            h = s - h ^ m + h;
            int t = s ^ s >> (m & 0x1f);
            m ^= h >>> (t & 0x1f);
            Integer.bitCount(rev);
            for (int k = 0; k < 3; k++) {
                m -= m ^ h ^ seed + h;
            }
            for (int k = 1; k >= 0; k--) {
                m -= (m ^ t) - Integer.rotateRight(h, rev & 0x1f);
                t -= m * k + (t << (t & 0x1f));
            }
            s = t ^ h + t - (h >>> (t & 0x1f));
            // Each element is packed on its own, with no running accumulation.
            list.add((long) (Integer.rotateLeft(h, 26) ^ s ^ m) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * The scan continues after a hit, so the result is the highest matching index among the first
     * 32. It is -1 when nothing matches or arr is null or empty.
     */
    public int findMatchIndex(int[] arr, int key) {
        int k = seed ^ key;
        final int rev = Integer.reverse(k);
        int r = 787167952;
        int m = rev ^ 0x2eeb3ad0;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            int y = (m ^ (Integer.reverse(k) ^ r) + (r >>> (r & 0x1f))) - k * k;
            for (int j = 0; j < 3; j++) {
                if (k >>> (y & 0x1f) >= 17) {
                    r -= y - r;
                } else {
                    k = r + j;
                }
            }
            if (r - y > v) {
                final int s0 = seed;
                r -= (y | s0) ^ y & 0x31f;
                k += s0 + r;
            } else {
                r ^= (k | r) ^ k & 0x138;
            }
            m = y ^ Integer.rotateLeft(y, y & 0x1f);
            if ((Integer.rotateLeft(r, 29) + m ^ k) == key) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * This also returns the last matching index among the first 32, or -1 when none matches.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int k = seed ^ key;
        final int rev = Integer.reverse(k);
        int t = 787167977;
        int m = rev ^ 0x2eeb3ae9;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            final int sh = k & 0x1f;
            m ^= Integer.rotateRight(m, sh) ^ k >> sh;
            k = t - k;
            switch (m * k & 3) {
                case 0:
                    k -= (m >>> (k & 0x1f)) - Integer.rotateRight(m, seed & 0x1f);
                    break;
                case 1:
                    t -= t >>> (m & 0x1f);
                    break;
                case 2:
                    m += k + v ^ m * m;
                    break;
                default:
                    m -= (Integer.reverse(seed) ^ t) - Integer.rotateRight(k, v & 0x1f);
                    break;
            }
            for (int j = 0; j < 1; j++) {
                if (t - m > m) {
                    k ^= Integer.rotateLeft(m, m & 0x1f) ^ (Integer.lowestOneBit(seed) ^ m);
                } else {
                    t += Integer.highestOneBit(k) ^ t;
                }
            }
            t -= (t ^ t) - (v + k);
            if ((Integer.rotateLeft(t, 3) + m ^ k) == key) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Returns one int per input element, reading at most the first 32. Null gives an empty array.
     * State carries from one element to the next, so out[i] depends on values[0..i] and not on
     * later elements.
     */
    public int[] mixInts(int[] values) {
        int h = seed;
        int k = 61789793;
        int t = Integer.reverse(h) ^ 0x3aed661;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int mix = h + ((t + k) * 911 + (k - seed));
            int rot = mix - Integer.rotateLeft(k, mix & 31);
            t -= t * t ^ ((t | val) ^ t & 0x1bf);
            h = rot + (t + t) * 805;
            for (int iter = 0; iter < 3; iter++) {
                if (k * t != h) {
                    int sum = t + h;
                    k = sum * 631 + sum * 887;
                } else {
                    k = t - h + h * h;
                }
            }
            switch ((k ^ val) & 3) {
                case 0:
                    k ^= t * k;
                    break;
                case 1:
                    h = (Integer.lowestOneBit(k) ^ h) - h * t;
                    break;
                case 2:
                    t = seed * h - (t ^ h);
                    break;
                case 3:
                    t = k * val;
                    break;
                default:
                    k = (k + t) * 355;
                    break;
            }
            k += val ^ h;
            // Evaluates as (rotateLeft(k, 21) - t) ^ h, because - binds tighter than ^.
            out[i] = Integer.rotateLeft(k, 21) - t ^ h;
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one long, visiting them from index limit-1 down to 0.
     * Null or empty input hashes the seed-derived state alone.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int k = 61790604;
        int t = Integer.reverse(h) ^ 0x3aed98c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = values[limit - 1 - i];
            // Folds the high half into the low half. For example, 0x0000000100000002L gives
            // 0x00000003.
            int folded = (int) (val ^ val >>> 32);
            for (int j = 0; j < 4; j++) {
                h += (seed | h) ^ h & 0x14;
            }
            int tag = Integer.highestOneBit(t) ^ t;
            int mix = t ^ tag - ((h | seed) ^ h & 0x169);
            int diff = mix ^ mix;
            k -= diff << (seed & 31);
            if ((Integer.reverseBytes(k) ^ k) == k) {
                h = (seed ^ k) - (diff + k) * 743;
                diff ^= Integer.rotateLeft(k, k & 31);
            } else {
                k ^= seed + k + ((folded | diff) ^ diff & 0x317);
            }
            t = diff - (k + k + (k + diff));
            h += t * k - Integer.rotateLeft(h, k & 31);
        }
        // The high 32 bits hold the mixed value and the low 32 bits hold k. The 0xffffffffL mask
        // stops k's sign from spreading into the high half. Shift binds tighter than ^, and &
        // tighter than ^.
        return (long) (Integer.rotateLeft(k, 27) - t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Keys are each item's trimmed text plus a one- or two-digit hex suffix from the running
     * state. Values count how often that exact key came up among the first 32 items. LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int h = seed;
        int k = 61789922;
        int t = Integer.reverseBytes(h) ^ 0x3aed6e2;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item adds 0 to the mixing and contributes an empty string before the suffix,
            // so nulls still produce entries.
            int code = item == null ? 0 : item.hashCode();
            t += Integer.rotateRight(t, t & 31) + (Integer.highestOneBit(code) ^ k);
            k -= k >>> (t & 31);
            int iter = 3;
            do {
                if (h << (iter & 31) <= h) {
                    h -= t ^ code;
                } else {
                    k ^= Integer.reverse(k);
                }
            } while (--iter > 0);
            h -= code;
            // The suffix is 0..1f ("0" to "1f"). Equal items at different positions can therefore
            // land under different keys, and different items can share a key only if text plus
            // suffix match.
            String trimmed = (item == null ? "" : item.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(k, 31) + t ^ h));
            // A repeated key increments its count and keeps its original position.
            counts.put(trimmed, counts.getOrDefault(trimmed, 0) + 1);
        }
        return counts;
    }

    /**
     * Spreads at most 64 characters over 15 buckets, reading them from index limit-1 down to 0.
     * Null text counts as empty and yields all zeros.
     */
    public int[] bucketChars(String text) {
        int h = seed;
        int t = Integer.reverseBytes(h) ^ 0x3aed89e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char c = text.charAt(limit - 1 - i);
            int k = h + (61790366 - t);
            parts[0] = (t | c) ^ t & 0x3df;
            parts[1] = Integer.rotateRight(t, seed & 31);
            parts[2] = Integer.rotateRight(61790366, k & 31);
            parts[3] = Integer.rotateRight(t, 30);
            for (int j = 0; j < 4; j++) {
                k -= k - parts[j];
            }
            int mix = k ^ (seed ^ t) - (k ^ 0x3aed89e);
            t += mix - mix;
            h = 0x3aed89e ^ c;
            // Clearing the sign bit keeps idx non-negative, so the % below is a valid index. For
            // example, -5 becomes 2147483643, and 2147483643 % 15 is 13.
            int idx = (Integer.rotateLeft(61790366, 13) - t ^ h) & 0x7fffffff;
            // Each character adds 1..4, so the bucket total always lies between limit and 4 *
            // limit.
            buckets[idx % buckets.length] += 1 + (t & 3);
        }
        return buckets;
    }

    /**
     * Same bucket scheme as bucketChars but with 14 buckets, reading characters in order. Each
     * step adds 1..4 to one bucket.
     */
    public int[] countCharBuckets(String text) {
        int h = seed;
        int k = 61789652;
        int t = Integer.reverseBytes(h) ^ 0x3aed5d4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int mix = k + ((h ^ k) + ((k | seed) ^ k & 0x240));
            k = mix + (mix + seed) * 809;
            if (t * t <= t) {
                int tag = t - ((h | h) ^ h & 0x2b4);
                t = tag ^ (k + k) * 739 - (tag + tag) * 233;
            } else {
                k -= t >> (seed & 31);
            }
            int iter = 4;
            do {
                if ((Integer.bitCount(k) ^ t) == 15) {
                    h += t >>> (seed & 31);
                } else {
                    k += Integer.bitCount(t) ^ h;
                }
            } while (--iter > 0);
            h = k - t;
            int idx = (Integer.rotateLeft(k, 3) + t ^ h) & 0x7fffffff;
            buckets[idx % buckets.length] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Six buckets, characters read from index limit-1 down to 0. Null text counts as empty.
     */
    public int[] bucketCounts(String text) {
        int h = seed;
        int k = 61790334;
        int t = Integer.bitCount(h) ^ 0x3aed87e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int mix = h + (h >>> (h & 31));
            int cur = k + (t - mix);
            h = mix - (Integer.highestOneBit(cur) ^ mix);
            switch ((t + c) * 777 & 3) {
                case 0:
                    cur ^= (seed + h) * 595;
                    break;
                case 1:
                    cur -= c + h + (h >> (h & 31));
                    break;
                case 2:
                    h += h * h;
                    break;
                default:
                    cur += ((seed | cur) ^ cur & 0x3b6) - t * cur;
                    break;
            }
            if ((t ^ h) < cur) {
                k = cur ^ ((t | t) ^ t & 0x362);
                h += seed;
            } else {
                k = cur - Integer.rotateRight(cur, t & 31);
            }
            // Clearing the sign bit keeps the modulo result in 0..5.
            int idx = (Integer.rotateLeft(k, 14) + t ^ h) & 0x7fffffff;
            buckets[idx % buckets.length] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int per input element, reading at most 32. Null gives an empty array. State
     * carries across elements, so each output depends on every earlier value.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int k = 61790531;
        int t = Integer.reverse(h) ^ 0x3aed943;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int riff = t + (Integer.bitCount(val) ^ k ^ ((h | val) ^ h & 0x13b));
            k += Integer.highestOneBit(k) ^ h;
            for (int j = 0; j < 2; j++) {
                k ^= k - riff;
            }
            t = ((k | k) ^ k & 0x32e) - (Integer.highestOneBit(riff) ^ k);
            h = (h ^ (seed * h ^ h * seed)) - (t + k) * 19;
            switch (k - k & 3) {
                case 0:
                    k += (Integer.bitCount(k) ^ k) + Integer.rotateRight(k, seed & 31);
                    break;
                case 1:
                    k = Integer.rotateRight(t, seed & 31) ^ k;
                    break;
                case 2:
                    k += h << (seed & 31);
                    break;
                case 3:
                    t += Integer.rotateRight(h, h & 31) ^ (h ^ h);
                    break;
                default:
                    h = h ^ val ^ Integer.rotateRight(k, seed & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(k, 30) ^ h ^ t;
        }
        return out;
    }

    /**
     * Same contract as rekeyWithPrefix: null map gives an empty result, and null prefix counts as
     * empty.
     */
    public Map<String, String> rekeyPrefixed(Map<String, String> map, String prefix) {
        int h = seed;
        int k = 61790072;
        int t = Integer.reverseBytes(h) ^ 0x3aed778;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            for (int j = 0; j < 2; j++) {
                t ^= h - t;
            }
            int mix = k + ((Integer.reverse(t) ^ k) + (t + h) * 459);
            t = (mix + code) * 621 - (mix + mix);
            h -= (h + t) * 275 + Integer.rotateLeft(h, code & 31);
            k = mix + (Integer.rotateRight(h, t & 31) - (h ^ t));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 20) ^ h ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One int per input element, at most 32. Null gives an empty array.
     */
    public int[] accumulateInts(int[] values) {
        int h = seed;
        int k = 61790398;
        int t = Integer.bitCount(h) ^ 0x3aed8be;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            k += (t + t) * 111;
            h ^= (k | val) ^ k & 0x121;
            t = (t ^ seed + k) + Integer.rotateLeft(h, h & 31);
            int iter = 2;
            do {
                h >>>= val & 31;
                t += (seed + t) * 213 - ((t | t) ^ t & 0x79);
            } while (--iter > 0);
            out[i] = Integer.rotateLeft(k, 28) - t ^ h;
        }
        return out;
    }

    /**
     * Same contract as rekeyWithPrefix, with masterDomain as the prefix text. Null counts as
     * empty.
     */
    public Map<String, String> remapKeys(Map<String, String> map, String masterDomain) {
        int h = seed;
        int k = 61789889;
        int t = Integer.reverse(h) ^ 0x3aed6c1;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = masterDomain == null ? "" : masterDomain;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int seedV = key.hashCode();
            t -= ((t | k) ^ t & 0x288) + (h + t) * 145;
            h ^= t * seedV + (seed + t);
            k -= t << (k & 31);
            if (k - t > 30) {
                t = t - (seedV + h) * 309 + (k - h);
            } else {
                h += k - k;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 20) ^ h ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Six buckets, characters read in order. Each step adds (k & 3) + 1, so 1..4, to one bucket.
     */
    public int[] hashBuckets(String text) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x3aed8cb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = h ^ (k >>> (h & 31) ^ h * seed);
            k += t - k;
            switch ((t - c) & 3) {
                case 0:
                    k += Integer.bitCount(61790411) ^ t;
                    break;
                case 1:
                    // Replaces k with a fixed value, so this branch drops whatever k had
                    // accumulated from earlier characters.
                    k = -346785770;
                    break;
                default:
                    t -= seed;
                    break;
            }
            h = t ^ t ^ (seed + k) * 237;
            // The sign bit is cleared before the modulo so idx % 6 stays in 0..5.
            int idx = (Integer.rotateLeft(61790411, 20) + k ^ h) & 0x7fffffff;
            buckets[idx % buckets.length] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into pieces at state-driven points. Joining the pieces in order
     * gives back text.substring(0, limit). Null or empty text returns an empty array.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int k = 61790071;
        int t = Integer.reverse(h) ^ 0x3aed777;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            switch (((h | t) ^ h & 0x50) & 3) {
                case 0:
                    t -= h - seed - k * t;
                    break;
                case 1:
                    k -= (Integer.bitCount(t) ^ k) - h * h;
                    break;
                default:
                    h ^= h - h;
                    break;
            }
            int mix = h ^ (seed + k) * 667;
            int tag = mix ^ (mix * k ^ (Integer.bitCount(c) ^ k));
            t = tag + c + (k >> (t & 31));
            k = tag * t - (t + t);
            for (int j = 0; j < 2; j++) {
                if (k * k != 27) {
                    k ^= t + tag;
                } else {
                    t = k >> (seed & 31);
                }
            }
            h = tag + k * k;
            cur.append(c);
            // A cut happens only after a character has been appended, so no piece is ever empty.
            if (((Integer.rotateLeft(k, 1) ^ h ^ t) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that came after the last cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * x also enters the mixing on its own, not only through x ^ y, so swapping the arguments is
     * not guaranteed to give the same result.
     */
    public int combine(int x, int y) {
        int h = x ^ y ^ seed;
        int k = 0x3aed873 ^ Integer.reverseBytes(h);
        int mix = k << (seed & 31) ^ k * x;
        int t = mix + ((Integer.highestOneBit(x) ^ h) - (mix >> (k & 31)));
        int rot = (k + t) * 157 - ((x | t) ^ t & 0xba);
        int tag = t + (h * rot - (Integer.reverse(rot) ^ h));
        Integer.rotateLeft(tag, rot & 31);
        Integer.lowestOneBit(tag);
        for (int i = 0; i < 2; i++) {
            h += (tag << (tag & 31)) - (tag ^ rot);
        }
        return Integer.rotateLeft(tag, 22) ^ h ^ rot;
    }

    /**
     * Folds at most 64 characters, read from index limit-1 down to 0, into an int. x joins seed in
     * the starting state. Null text counts as empty.
     */
    public int foldString(String text, int x) {
        int h = x ^ seed;
        int k = 61789787;
        int t = Integer.bitCount(h) ^ 0x3aed65b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int rot = k + Integer.rotateRight(h, t & 31);
            int mix = t + ((t | rot) ^ t & 0x37d);
            int tag = rot ^ (seed + h) * 99;
            int step;
            if ((tag ^ 1) <= h) {
                step = tag & 0x385 ^ (tag | h);
            } else {
                step = tag ^ (mix + tag) * 19;
            }
            k = step - step;
            int shift = c & 31;
            t = mix ^ Integer.rotateLeft(mix, shift);
            if (h << (t & 31) >= c) {
                k += (t >>> shift) + (h - c);
                t += h + h;
            } else {
                h -= (k + k) * 997 - (t - seed);
            }
        }
        return Integer.rotateLeft(k, 19) - t ^ h;
    }

    /**
     * The result always has exactly min(length, 64) characters. Null text gives "".
     */
    public String mixString(String text) {
        int h = seed;
        int k = 61790028;
        int t = Integer.reverseBytes(h) ^ 0x3aed74c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int rot = t & 31;
            for (int j = 0; j < 2; j++) {
                k ^= Integer.rotateLeft(h, h & 31) ^ k * k;
            }
            int mix = k - (t + k);
            switch (((h | seed) ^ h & 0x280) & 3) {
                case 0:
                    mix = Integer.rotateLeft(mix, rot) + (mix - h);
                    break;
                case 1:
                    t ^= (mix | mix) ^ mix & 0x142;
                    break;
                case 2:
                    mix = mix & 0x18b ^ (mix | mix);
                    break;
                default:
                    h += h >>> (seed & 31);
                    break;
            }
            int tag = t - ((Integer.reverseBytes(seed) ^ h) + h * mix);
            h += ((mix | tag) ^ mix & 0x8e) + Integer.rotateRight(mix, mix & 31);
            k = mix - (h >> (tag & 31));
            t = tag ^ ((k | tag) ^ k & 0x2e1) + tag * tag;
            // printable character in the range 32..95
            char next = (char) (((Integer.rotateLeft(k, 24) + t ^ h) & 0x3f) + 32);
            out.append(next);
        }
        return out.toString();
    }

    /**
     * Folds at most 64 characters, in order, into an int. x joins seed in the starting state.
     */
    public int hashStringMix(String text, int x) {
        int h = x ^ seed;
        int k = 61790124;
        int t = Integer.reverseBytes(h) ^ 0x3aed7ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = h ^ (h + h) * 511 - (k >>> (seed & 31));
            int rot = c & 31;
            Integer.rotateLeft(k, rot);
            for (int j = 0; j < 4; j++) {
                k = t ^ mix;
            }
            int tag = (mix + mix) * 503 + mix;
            int iter = 2;
            do {
                t += t - c ^ (Integer.reverseBytes(tag) ^ t);
                k -= t + tag;
            } while (--iter > 0);
            h = (seed | t) ^ t & 0xb8 ^ k >>> (k & 31) ^ tag;
            t ^= Integer.rotateLeft(k, rot) + (t >> (h & 31));
            k = k - h ^ h - t;
        }
        return Integer.rotateLeft(k, 6) - t ^ h;
    }

    /**
     * Starts from TailMixer.mixTail of x, using a new TailMixer each call, then mixes that result
     * with seed.
     */
    public int scrambleInt(int x) {
        int t = new TailMixer().mixTail(x);
        int h = seed ^ t;
        int k = (Integer.reverseBytes(h) ^ 0x3aed75b) - (h + 61790043) * 267;
        int rot = 61790043 - (t + k + k * h);
        for (int iter = 0; iter < 2; iter++) {
            if (h * h != k) {
                k = (rot ^ k) - (h + rot) * 629;
            } else {
                rot -= (rot >>> (k & 31)) - Integer.rotateLeft(h, rot & 31);
            }
        }
        int tag = h - ((Integer.highestOneBit(rot) ^ h) - Integer.rotateRight(h, rot & 31));
        return Integer.rotateLeft(rot, 3) - k ^ tag;
    }

    /**
     * Returns one byte per input byte, at most 32. Null gives an empty array. localSeed is XORed
     * with seed, so the same input gives different bytes for different localSeed values.
     */
    public byte[] transformBytesSeeded(byte[] values, int localSeed) {
        int h = localSeed ^ seed;
        int k = 61789861;
        int t = Integer.bitCount(h) ^ 0x3aed6a5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte val = values[i];
            int shift = k & 31;
            int rot = Integer.rotateLeft(t, shift);
            int iter = 3;
            do {
                if (k - h <= 26) {
                    // val is a byte and is sign-extended to int here, so 0x80..0xff inputs act as
                    // negative numbers.
                    rot -= k + k - (Integer.reverseBytes(val) ^ rot);
                } else {
                    h += (rot + rot) * 209;
                }
            } while (--iter > 0);
            switch (3 & (seed + h) * 345) {
                case 0:
                    k = rot ^ Integer.reverseBytes(rot);
                    break;
                case 1:
                    k += Integer.rotateLeft(rot, shift) + (k << shift);
                    break;
                default:
                    break;
            }
            t = (val + k) * 531;
            // Only the low 8 bits of the mixed int are kept.
            out[i] = (byte) (Integer.rotateLeft(k, 25) + t ^ h);
        }
        return out;
    }

    /**
     * Same shape as transformBytesSeeded, with x mixed into the starting state. Output length is
     * min(length, 32).
     */
    public byte[] transformBytes(byte[] values, int x) {
        int h = x ^ seed;
        int k = 61790560;
        int t = Integer.bitCount(h) ^ 0x3aed960;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte val = values[i];
            int mix = t - (h - val + Integer.rotateRight(t, k & 31));
            int rot = k - ((Integer.reverseBytes(h) ^ h) + (mix + k));
            t = mix - (rot ^ rot);
            for (int q = 1; q >= 0; q--) {
                if (t * q > t) {
                    // val & 31 stays in 0..31 even for negative bytes, so the shift distance is
                    // well defined.
                    t = (rot >> (val & 31)) - (seed + h);
                } else {
                    h += (t << (t & 31)) + h * t;
                }
            }
            k = rot ^ seed * t;
            for (int j = 0; j < 2; j++) {
                k = Integer.rotateRight(k, h & 31);
            }
            out[i] = (byte) (Integer.rotateLeft(k, 2) - t ^ h);
        }
        return out;
    }

    /**
     * Takes the gcd of two values derived from x and y, each offset by a low byte of the state,
     * then XORs in mixed state.
     */
    public long gcdHash(int x, int y) {
        int h = x ^ y ^ seed;
        int k = (Integer.reverse(h) ^ 0x3aed7e8) - (Integer.reverseBytes(seed) ^ h);
        int square = h * h;
        for (int i = 0; i < 3; i++) {
            k += k * h - (Integer.lowestOneBit(61790184) ^ 0x3aed7e8);
        }
        int extra = square - (Integer.highestOneBit(h) ^ 0x3aed7e8);
        int rot = k + k ^ 0x3aed7e8;
        for (int left = 3; left >= 0; left--) {
            if (seed + k == extra) {
                int shift = k & 31;
                rot += Integer.rotateRight(rot, shift) + (k >>> shift);
            } else {
                extra = extra * left - (k - left);
            }
        }
        // Widening to long before abs avoids the int overflow at Integer.MIN_VALUE. The + 1 makes
        // both operands at least 1. For example, x = 3 with low byte 8 gives a = 12, and y = 5
        // with low byte 12 gives b = 18.
        long a = Math.abs((long) x) + (extra & 0xff) + 1L;
        long b = Math.abs((long) y) + (rot & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // Both operands start at 1 or more, so the loop ends with a equal to their gcd, which
            // is at least 1. Continuing the example, gcd(12, 18) is 6.
            long mod = a % b;
            a = b;
            b = mod;
        }
        return a ^ (Integer.rotateLeft(rot, 18) ^ extra ^ k);
    }

    /**
     * Mixes x and y with seed into one int. x is also used on its own, so argument order can
     * matter.
     */
    public int blendInts(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(h);
        int t = 61790632;
        int k = reversed ^ 0x3aed9a8;
        int rot = h + (h >> 8 ^ (h ^ x));
        int iter = 3;
        switch ((Integer.reverse(61790632) ^ rot) & 3) {
            case 0:
                rot -= 61790632 + k;
                break;
            case 1:
                rot ^= (k ^ k) + (seed + 61790632) * 699;
                break;
            case 2:
                k += (seed ^ 0x3aed9a8) + ((rot | k) ^ rot & 0x3be);
                break;
            case 3:
                rot += k - k;
                break;
            default:
                t = 61790632 - (reversed ^ 61790632 - x);
                break;
        }
        do {
            if (t >>> (t & 31) <= iter) {
                k = (t | x) ^ t & 0x3d0 ^ t << (rot & 31);
            } else {
                rot ^= rot >>> (rot & 31);
            }
        } while (--iter > 0);
        int mix = rot + (Integer.bitCount(x) ^ rot);
        int tag = mix - seed + (k ^ x) ^ k;
        return ((x | mix) ^ mix & 0x100) + (tag - mix) ^ mix ^ Integer.rotateLeft(t - (mix ^ mix), 15) + tag;
    }

    /**
     * Folds at most 64 characters, in order, into an int seeded by x and seed. Null text counts as
     * empty.
     */
    public int hashSeeded(String text, int x) {
        int h = x ^ seed;
        int k = 61789958;
        int t = Integer.reverse(h) ^ 0x3aed706;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = h ^ k * c;
            k ^= Integer.bitCount(t) ^ k;
            h = mix - (seed + t);
            if (t + h <= h) {
                h -= (k >>> (t & 31)) + Integer.rotateLeft(h, h & 31);
                k = t * t;
            } else {
                t += Integer.lowestOneBit(k) ^ k;
            }
            Integer.reverse(h);
            for (int iter = 0; iter < 3; iter++) {
                k = Integer.rotateRight(h, t & 31);
            }
            int rot = t ^ Integer.lowestOneBit(k);
            t = rot + (c * rot ^ Integer.rotateLeft(k, seed & 31));
        }
        return Integer.rotateLeft(k, 28) - t ^ h;
    }

    /**
     * Same contract as hashSeeded: first 64 characters in order, null counts as empty.
     */
    public int hashStringSeeded(String text, int x) {
        int h = x ^ seed;
        int k = 61790179;
        int t = Integer.reverse(h) ^ 0x3aed7e3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mix = k * seed - (h << (seed & 31));
            int iter = 2;
            switch (h * seed & 3) {
                case 0:
                    mix -= seed + h - Integer.rotateRight(h, k & 31);
                    break;
                case 1:
                    mix ^= (seed + k) * 469 ^ (k + mix) * 931;
                    break;
                case 2:
                    k ^= mix >>> (k & 31) ^ mix * c;
                    break;
                default:
                    h ^= seed ^ h ^ mix - c;
                    break;
            }
            do {
                k += Integer.rotateRight(k, k & 31);
                mix += (Integer.reverse(seed) ^ h) + (mix + mix) * 673;
            } while (--iter > 0);
            int rot = k - (h - k);
            k = rot ^ ((rot | seed) ^ rot & 0x32b) - (seed + mix) * 575;
            t = (h + k) * 161 - (c + mix) ^ mix;
        }
        return Integer.rotateLeft(k, 25) + t ^ h;
    }

    /**
     * Mixes at most the first 32 values into new ints, then sorts those mixed ints, not the
     * inputs. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int k = 61790447;
        int t = Integer.reverseBytes(h) ^ 0x3aed8ef;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            // Each mixed value depends on all earlier inputs, so reordering the input changes the
            // set of outputs, not just their order.
            h -= t - values[i] - (k + h);
            int mix = k ^ (h >> (seed & 31)) + (k + t);
            int tag = mix + (seed * h ^ (mix ^ t));
            t += t << (t & 31);
            k = (tag + h) * 123;
            out[i] = Integer.rotateLeft(k, 26) - t ^ h;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves equal values, so ties keep their order. With at
            // most 32 elements, this does at most 496 shifts.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same contract as countTrimmedHashes: trimmed text plus a hex suffix of 0..1f, counted in
     * first-seen order, with null items treated as empty text.
     */
    public Map<String, Integer> tallyTrimmedHashes(String[] items) {
        int h = seed;
        int k = 61789751;
        int t = Integer.reverse(h) ^ 0x3aed637;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            int mix = (k ^ ((k | seed) ^ k & 0x33b)) - seed * t;
            int tag = mix ^ Integer.rotateRight(mix, mix & 31) - h * code;
            if (t * code >= t) {
                tag = t - code;
            } else {
                h = tag * code;
            }
            k = tag + t;
            int iter = 4;
            do {
                if (Integer.rotateLeft(k, k & 31) <= h) {
                    k -= k * t ^ (seed ^ h);
                } else {
                    t = (Integer.lowestOneBit(h) ^ t) + (t ^ Integer.reverse(iter));
                }
            } while (--iter > 0);
            h += (h + t) * 997;
            String trimmed = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 6) - t ^ h) & 0x1f);
            counts.put(trimmed, counts.getOrDefault(trimmed, 0) + 1);
        }
        return counts;
    }

    public int scrambleBits(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x3aed750;
        int t = (0x3aed750 ^ h) - ((0x3aed750 | h) ^ h & 0x64);
        int mix = t + ((t | h) ^ t & 0x20d);
        switch (mix + h & 3) {
            case 0:
                h -= Integer.reverseBytes(mix) ^ mix;
                break;
            case 1:
                mix -= (Integer.bitCount(h) ^ h) - (mix >> (mix & 31));
                break;
            default:
                k -= (k >> (x & 31)) - (k - x);
                break;
        }
        int rot = k - x ^ mix;
        for (int left = 0; left >= 0; left--) {
            if ((Integer.reverseBytes(seed) ^ h) > 10) {
                k ^= h;
            } else {
                h += k - left;
            }
        }
        return Integer.rotateLeft(rot + ((rot >>> (h & 31)) - seed * rot), 15) ^ h ^ k;
    }

    /**
     * Splits at most 32 values into up to four groups keyed 0..3. TreeMap iterates the keys in
     * ascending order, and only keys that received a value exist.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int h = seed;
        int k = 61789987;
        int t = Integer.bitCount(h) ^ 0x3aed723;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int mix = t + ((h | k) ^ h & 0x93);
            k = (k ^ mix) - (k - val);
            int iter = 3;
            do {
                int step;
                if ((seed ^ k) != h) {
                    step = Integer.lowestOneBit(val) ^ k;
                } else {
                    mix = k >> (mix & 31);
                    step = h >> (iter & 31);
                }
                mix -= step;
            } while (--iter > 0);
            for (int j = 0; j < 2; j++) {
                int step;
                if ((h + h) * 769 != k) {
                    k = Integer.rotateLeft(h, k & 31);
                    step = Integer.highestOneBit(h) ^ mix;
                } else {
                    step = mix + h;
                }
                k ^= step;
            }
            t = mix + seed * h;
            // The sign bit is cleared before % 4, so the bucket is always 0..3.
            int bucket = ((Integer.rotateLeft(k, 22) - t ^ h) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored number is val ^ t, not val itself. Each list keeps input order.
            list.add(val ^ t);
        }
        return groups;
    }
}
