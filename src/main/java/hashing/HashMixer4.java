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

import scrambling.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
}
