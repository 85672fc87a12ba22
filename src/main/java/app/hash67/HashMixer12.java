package app.hash67;

import app.hash139.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every routine starts from {@link #seed}
 * and only looks at a bounded prefix of its input.
 */
public final class HashMixer12 {
    /**
     * Read at the start of every routine and mixed into many later steps; it is public and
     * non-final, so assigning it between calls changes all later results, while nothing in this
     * class assigns it after initialization.
     */
    public int seed = 726733;
    /**
     * Final, so it keeps the value the constructor gives it for the life of the instance.
     */
    public final long baseKey;

    public HashMixer12() {
        baseKey = 14077611L;
    }

    /**
     * Counts keys built from each trimmed string plus one or two hex digits from the running
     * state, and the LinkedHashMap keeps keys in first-appearance order. State carries across the
     * loop, so the same string at two positions may get different digits and be counted under two
     * keys, for example "x3" and "x1a".
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6D14E;
        int c = 14078286;

        // Only the first 32 entries are used; a null array gives n = 0 and so an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];

            // A null entry hashes as 0, so it still advances the state.
            int h = (s == null) ? 0 : s.hashCode();

            // Shift binds tighter than XOR, so this subtracts rotateRight(a, h & 31) XOR (c << (c
            // & 31)), with the shift using the old c.
            c -= Integer.rotateRight(a, h & 31) ^ c << (c & 31);

            // The do-while body runs three times, with it equal to 3, 2 and 1; the else branch
            // scales by it, so each pass differs.
            int it = 3;
            do {
                if ((c ^ seed) < a) {
                    // (a | a) is a and & binds before ^, so the added term is a with the bits of
                    // 0x215 cleared.
                    a += (a | a) ^ a & 0x215;
                } else {
                    c -= c * it - (c - seed);
                }
            } while (--it > 0);

            int d = a + (b >> (b & 31));
            if (c - c != 28) {
                b ^= d ^ c;
                d ^= seed * c;
            } else {
                c -= b >> (c & 31) ^ (b ^ d);
            }
            // This new a feeds both the key digit below and the next element's round.
            a = d + ((h | c) ^ c & 0x22);

            // Trimming makes " ab" and "ab" share a prefix; null becomes the empty prefix.
            String part1 = (items[i] == null) ? "" : items[i].trim();
            // Masking with 31 limits the value to 0..31, so toHexString yields "0" through "1f".
            String part2 = Integer.toHexString((Integer.rotateLeft(c, 17) - b ^ a) & 31);
            String key = part1 + part2;

            // A first sighting stores 1; later ones replace the count with count + 1.
            counts.put(key, counts.containsKey(key) ? (counts.get(key) + 1) : 1);
        }
        return counts;
    }

    /**
     * Files up to 32 ints into buckets 0..14; the TreeMap returns buckets in ascending key order,
     * each list keeps input order, and the stored values are x XOR the updated b rather than the
     * inputs.
     */
    public Map<Integer, List<Integer>> bucketIntsByMix(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6CF60;
        int c = 14077792;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            // Subtraction binds before &, so mod is (b - a) & 3, in 0..3, choosing one of four
            // state updates.
            int mod = b - a & 3;
            if (mod == 0) {
                a -= Integer.rotateLeft(a, seed & 31);
            } else if (mod == 1) {
                c = c - a + (b + b);
            } else if (mod == 2) {
                b = b - seed ^ (c + c) * 603;
            } else {
                b = (b >> (seed & 31)) - (a + x);
            }

            // The inner & binds before ^: b & 0x17e is XORed with (b | c) and with the rotation,
            // and the result is XORed with c.
            int u = c ^ ((b | c) ^ b & 0x17e ^ Integer.rotateRight(b, a & 31));
            int w = b ^ b - a;
            int y = w + x;
            c = u ^ ((u | x) ^ u & 0x16f ^ y);
            b = w - y;

            // Clearing the sign bit keeps h non-negative, so h % 15 lies in 0..14; h = 0x7fffffff
            // gives 7.
            int h = (Integer.rotateLeft(c, 17) - b ^ a) & 0x7fffffff;
            int bucket = h % 15;

            // A list is created only when the first element lands in a bucket, so bucket numbers
            // that are never hit are absent from the map rather than mapped to empty lists.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // b here is already updated for this element.
            list.add(x ^ b);
        }
        return buckets;
    }

    /**
     * Eight-bucket scheme kept in a LinkedHashMap, so buckets appear in the order they are first
     * hit, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] data) {

        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D212;
        int c = 14078482;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            int p = a - (c - seed);
            // c ^ (c ^ b) reduces to b, so q starts as a copy of b.
            int q = c ^ (c ^ b);
            int r;
            // int addition wraps, so b + q can be negative even when both are large positive
            // values.
            if (b + q > 28) {
                q = Integer.reverse(q) ^ p;
                r = b + (b >>> (b & 31));
            } else {
                r = b + ((q + p) * 891 + (seed + b));
            }
            c = q + (Integer.bitCount(x) ^ r);
            b = r ^ c * x - (seed + r) * 891;
            a = p ^ Integer.rotateLeft(c, p & 31) - ((b | p) ^ b & 0x335);

            // The while test uses post-decrement: it passes once as t goes from 1 to 0, so the
            // body runs exactly once.
            int t = 1;
            while (t-- > 0) {
                c = (c - (b - a - (b + c) * 243) + a) * 599;
            }

            int h = (Integer.rotateLeft(c, 5) + b ^ a) & 0x7fffffff;
            // h is non-negative, giving buckets 0..7; for example h = 13 lands in bucket 5.
            int bucket = h % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return buckets;

    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mixed hash is even. Joining the returned pieces gives back exactly those characters; a
     * null or empty string returns an empty list.
     */
    public List<String> splitByHashChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6CF0D;
        int c = 14077709;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(i);
            // u depends only on b and seed and is shared by both inner passes.
            int u = b - Integer.rotateLeft(b, seed & 31);
            for (int k = 0; k < 2; k++) {
                // + binds tighter than ^, so the shift count is (a ^ ((highestOneBit(ch) ^ c) +
                // (highestOneBit(c) ^ u))) & 31; the second pass reuses the a from the first.
                a = u >>> ((a ^ (Integer.highestOneBit(ch) ^ c) + (Integer.highestOneBit(c) ^ u)) & 31)
                        ^ ((u | u) ^ u & 0x133);
            }

            b = u ^ c * c - Integer.rotateLeft(c, a & 31);

            for (int k = 0; k < 3; k++) {
                a -= Integer.rotateLeft(b, b & 31) + (Integer.reverse(seed) ^ c);
            }

            c = Integer.rotateRight(a, a & 31) - ((c | b) ^ b & 0x399);

            // ch came from charAt, so the cast restores the original character.
            buf.append((char) ch);

            int h = (Integer.rotateLeft(c, 5) + b ^ a) & 0x7fffffff;
            // An even h ends the current piece with this character included, and a fresh builder
            // starts the next one.
            if ((h & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Characters after the last cut form a final piece; the length check avoids adding an
        // empty string when the last character closed a piece.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Splits like splitByHashChunks, but ends a piece only when bits 0 and 2 of h are both clear,
     * which holds for one quarter of the possible h values.
     */
    public List<String> splitOnMixBits(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D212;
        int c = 14078482;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(i);

            // temp is b XOR (c * b), taken before c changes.
            int temp = b ^ c * b;
            // The shift uses the old c: c becomes (c * ch) XOR (old c << (old c & 31)).
            c = c * ch ^ c << (c & 31);
            b = temp ^ c - temp - (Integer.reverse(ch) ^ c);

            int k = 3;
            // With post-decrement the body sees k = 2, 1 and then 0, so the comparison tests
            // against those three values in turn.
            while (k-- > 0) {
                if ((Integer.reverseBytes(b) ^ c) == k) {
                    a = Integer.rotateRight(b, b & 31);
                } else {
                    c -= (b + c) * 599;
                }
            }

            // The product wraps in int arithmetic, so its sign need not follow the sign of c +
            // seed.
            if ((c + seed) * 469 <= 9) {
                a -= c - c + b * c;
                b ^= c + b;
            } else {
                c = (b + seed) * 43 + (Integer.bitCount(seed) ^ a);
            }

            a -= (Integer.highestOneBit(a) ^ c) + (b >>> (b & 31));

            buf.append((char) ch);

            int h = (Integer.rotateLeft(c, 22) + b ^ a) & 0x7fffffff;
            // h & 5 tests bits 0 and 2 together: h = 10 (binary 1010) passes and closes a piece,
            // while h = 4 does not.
            if ((h & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;

    }

    /**
     * Nine-bucket variant that tracks only b and c; buckets appear in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsByNine(int[] data) {
        int b = Integer.bitCount(seed) ^ 0xD6D048;
        int c = 14078024;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            b ^= b >>> (b & 31);
            c -= Integer.bitCount(b) ^ c ^ c + c;
            // c ^ c is 0, so d is 0 and the hash below reduces to rotateLeft(c, 4) + b.
            int d = c ^ c;

            int k = 2;
            while (k-- > 0) {
                // (b ^ b) is 0, so c becomes -(b + b) * 209 with wraparound; b does not change in
                // the loop, so both passes store the same value.
                c = (b ^ b) - (b + b) * 209;
            }

            // + binds before ^, so this is d XOR (rotateLeft(c, 4) + b) with the sign bit cleared;
            // h % 9 gives 0..8, for example 100 gives 1.
            int h = (d ^ Integer.rotateLeft(c, 4) + b) & 0x7fffffff;
            int bucket = h % 9;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by f / g, where f is 1..128 from the hash's low seven
     * bits and g is 1 + |b|. For data 2.0 with h & 0x7F = 3 and b = -9, f = 4, g = 10 and the
     * output is 0.8; NaN and infinite inputs follow IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6CFAA;
        int c = 14077866;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which are all mantissa
            // bits.
            int x = (int) Double.doubleToLongBits(data[i]);

            int u = c ^ a - c;
            // The rotation leaves a unchanged when a & 31 is 0 or when a is 0 or -1, and then only
            // b is updated.
            if (Integer.rotateLeft(a, a & 31) != a) {
                int w = a ^ Integer.rotateLeft(u, b & 31) - a * b;
                a = w - (w + x + (b + w));
            } else {
                b ^= (u | x) ^ u & 0x69;
            }
            // Operators group as (u | a) ^ (a & 0x124) ^ (b >> (x & 31)).
            c = (u | a) ^ a & 0x124 ^ b >> (x & 31);
            a ^= Integer.rotateRight(b, seed & 31);

            int h = Integer.rotateLeft(c, 28) ^ a ^ b;

            double f = 1.0 + ((h & 0x7F) * 1.0);
            // b is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of an overflowed int, and g is never below 1, so the division is always
            // defined.
            double g = 1.0 + Math.abs((double) b);
            out[i] = data[i] * f / g;
        }
        return out;
    }

    /**
     * Six-bucket variant in first-hit order; buckets are h % 6, in 0..5.
     */
    public Map<Integer, List<Integer>> bucketIntsBySix(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6CFE1;
        int c = 14077921;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            // The shift uses the element's low five bits: (c << (x & 31)) XOR rotateLeft(a, a &
            // 31) is added to b and the sum multiplied by 23, wrapping on overflow.
            c = ((c << (x & 31) ^ Integer.rotateLeft(a, a & 31)) + b) * 23;
            // Operators group as (b - c) ^ (a - a), and a - a is 0, so this subtracts b - c from a
            // using the new c.
            a -= b - c ^ a - a;
            // Uses the a just updated.
            b -= a ^ b;

            // Each pass rotates c by the current b, so the rotation amount changes as b changes.
            for (int k = 0; k < 3; k++) {
                int rotated = Integer.rotateRight(c, b & 31);
                b = (b & 0x189 ^ (seed | b)) + rotated;
            }

            int h = (Integer.rotateLeft(c, 26) - b ^ a) & 0x7fffffff;
            int bucket = h % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return buckets;
    }

    /**
     * Feeds key through a new IntMixer's mixIntAlt, then mixes that value with seed over
     * fixed-count loops, so the result depends on key, seed and mixIntAlt alone.
     */
    public int mixWithKey(int key) {
        IntMixer mixer = new IntMixer();
        int mixed = mixer.mixIntAlt(key);
        int x = seed ^ mixed;
        int b = Integer.bitCount(x) ^ 0xD6D14D;
        int c = 14078285;

        int k = 3;
        // Runs three times; b changes each pass, so c gains a different b ^ seed each time.
        while (k-- > 0) {
            c += b ^ seed;
            b -= ((seed | b) ^ b & 0x36f) + ((x | b) ^ x & 0x6b);
        }

        int m = c - (x * x ^ ((x | b) ^ x & 0x8c));
        int j = 2;
        do {
            // x ^ x cancels, so this sets x to seed ^ b ^ mixed and discards the previous x.
            x ^= x ^ seed ^ (b ^ mixed);
            // m is fixed here; with the initial seed 726733, seed & 31 is 13.
            b ^= m + m - (m >>> (seed & 31));
        } while (--j > 0);

        int r = Integer.highestOneBit(m) ^ m ^ x;
        // Additive operators bind tighter than ^, so the result is r XOR (m * seed + (r + m)) XOR
        // (rotateLeft(...) - b).
        return r ^ m * seed + (r + m)
                ^ Integer.rotateLeft(m + ((Integer.reverseBytes(seed) ^ m) - ((m | b) ^ m & 0x1b4)), 4) - b;
    }

    /**
     * Mixes a, b and seed into x, p, q and r, then returns gcd(A, B) XOR a mix value, where A and
     * B are |a| and |b| plus offsets of 1..256 from x and r. With a = 4, b = 6 and both offsets 2,
     * A = 6, B = 8, Euclid gives 2, and the result is 2 XOR the mix.
     */
    public long combineGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xD6D14C;
        int p = 14078284 + ((x + y) * 199 - Integer.rotateLeft(x, a & 31));
        int q = y - ((Integer.bitCount(p) ^ x) - (y + a) * 445);

        int k = 4;
        // k runs 3, 2, 1, 0 inside the body, so the p * k term vanishes on the last pass.
        while (k-- > 0) {
            x += (p + p) * 801 + (seed ^ p);
            q = (q + x) * 5 ^ p * k;
        }

        if (p * seed > q) {
            p -= Integer.lowestOneBit(seed) ^ p ^ (x ^ p);
        } else {
            // x -= x - t leaves x equal to t, here (q + x) * 677.
            x -= x - (q + x) * 677;
        }
        // p ^ p is 0, so r is p XOR ((q + q) * 605).
        int r = p ^ (p ^ p) + (q + q) * 605;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // +1 makes A and B at least 1, so B starts non-zero.
        long A = Math.abs((long) a) + (x & 0xFF) + 1L;
        long B = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm: (A, B) becomes (B, A % B) until B is 0, leaving the gcd in A; A % B
        // is always below B, so the loop ends.
        while (true) {
            if (B == 0) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips all 32 high bits of A.
                return A ^ (x ^ Integer.rotateLeft(r, 29) + q);
            }
            {
                long t = A % B;
                A = B;
                B = t;
            }
        }

    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into a long, skipping null rows and reading
     * each row right to left; a null or empty matrix returns the packing of the initial state.
     */
    public long mixMatrixLong(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6CF4B;
        int c = 14077771;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from the last used column down to column 0.
                int v = m[i][cols - 1 - j];

                int p = c + ((Integer.bitCount(b) ^ c) - (a ^ b));
                int q = Integer.rotateLeft(b, p & 31) + (p + p);
                a ^= a >>> (seed & 31);

                // The body runs once with it already 0, so the test compares (seed + b) * 205
                // against 0.
                int it = 1;
                while (it-- > 0) {
                    if ((seed + b) * 205 > it) {
                        // q -= (q + v) XOR (a << (v & 31)), since additive and shift operators
                        // bind before ^.
                        q -= q + v ^ a << (v & 31);
                    } else {
                        b += ((b | b) ^ b & 0x1e5) + (a - q);
                    }
                }

                b = ((a | q) ^ a & 0x3c1) + (q - seed);
                c = (seed | b) ^ b & 0x33a ^ Integer.rotateLeft(b, b & 31);
            }
        }
        // The int high part is sign-extended, but shifting left by 32 pushes those bits out, so
        // the high 32 bits hold the int value and the low 32 bits are exactly c.
        return ((long) (Integer.rotateLeft(c, 29) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Same matrix walk as mixMatrixLong, but in normal column order and with different per-cell
     * updates.
     */
    public long mixMatrixLongAlt(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D135;
        int c = 14078261;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                // Groups as a ^ ((seed + a) ^ (c + v)), computed once per cell.
                int mix3 = a ^ (seed + a ^ c + v);
                // c and mix3 stay fixed in the loop, so all three passes take the same branch and
                // apply the same change to b three times.
                for (int k = 0; k < 3; k++) {
                    int score = (Integer.bitCount(c) ^ mix3);
                    if (score > c) {
                        b += Integer.highestOneBit(seed) ^ mix3;
                    } else {
                        b -= seed ^ mix3;
                    }
                }
                c -= b - seed + (mix3 + c);
                b += mix3 * c - (c >> (v & 31));
                // Unsigned shift of b by seed & 31, which is 13 for the initial seed 726733.
                a = b >>> (seed & 31);
            }
        }
        return ((long) (Integer.rotateLeft(c, 29) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Key-counting variant of countStringHashes with different state updates; keys are the trimmed
     * string plus a hex value 0..1f, kept in first-appearance order.
     */
    public Map<String, Integer> countStringHashesAlt(String[] items) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D229;
        int c = 14078505;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

            a -= c * b + (b ^ c);
            // (b | b) ^ b & 0x1a is b with the bits of 0x1a cleared, and b + c is then subtracted.
            b += ((b | b) ^ b & 0x1a) - (b + c);

            // t is 1 then 0 inside the body, so the shift w << t uses 1 on the first pass and 0 on
            // the second.
            int t = 2;
            while (t-- > 0) {
                int w = b ^ a - h;
                b = w + (seed * a - (w << (t & 31)));
            }

            // reverseBytes moves a's high byte into the low bits, so mod comes from those bits XOR
            // c, in 0..3.
            int mod = (Integer.reverseBytes(a) ^ c) & 3;
            if (mod == 0) {
                b += c + c;
            } else if (mod == 1) {
                c = (h + b) * 589;
            } else if (mod == 2) {
                c ^= ((h | a) ^ a & 0x1ec) + a * a;
            } else if (mod == 3) {
                b ^= c - c ^ a + b;
            } else {
                c ^= c << (seed & 31);
            }

            // Sets c to seed + 2c with wraparound.
            c += seed + c;

            String part1 = (items[i] == null) ? "" : items[i].trim();
            String part2 = Integer.toHexString((Integer.rotateLeft(c, 2) - b ^ a) & 31);
            String key = part1 + part2;

            counts.put(key, counts.containsKey(key) ? (counts.get(key) + 1) : 1);
        }
        return counts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed hash equals x, or -1. x
     * also seeds a, so the target shapes the hash it is compared with; the loop never stops early,
     * and later matches overwrite earlier ones.
     */
    public int findIndexMatch(int[] data, int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0xD6CF16;
        int c = 14077718;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // Groups as b ^ ((b >> (b & 31)) - b * b).
            int mix2 = b ^ (b >> (b & 31)) - b * b;
            int t = 4;
            while (t-- > 0) {
                // t is 3, 2, 1, 0 inside the body, so the test mix2 + t >= 18 can change between
                // passes.
                if (mix2 + t >= 18) {
                    c -= a >>> (v & 31);
                } else {
                    // mix2 ^ mix2 is 0, so a becomes c with the bits of 0x2e9 cleared.
                    a = ((c | c) ^ c & 0x2e9) + (mix2 ^ mix2);
                }
            }

            int[] terms = new int[3];
            int q = (a | c) ^ c & 0xcf ^ (Integer.bitCount(mix2) ^ mix2);
            a = q ^ (mix2 >>> (mix2 & 31)) + (mix2 + seed) * 431;
            b = c ^ a;
            terms[0] = c ^ seed;
            terms[1] = a + a;
            terms[2] = b;
            for (int j = 0; j < 3; j++) {
                // Each pass folds one term into b, and b feeds back, so the order of terms
                // matters.
                b ^= seed * b ^ ((terms[j] | a) ^ a & 0x8f);
            }

            // Compared with the original x, not with the x-derived a.
            int hash = Integer.rotateLeft(c, 2) - b ^ a;
            if (hash == x) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Produces one printable character per position over the first 64 characters; each is 32 plus
     * a six-bit value, so it lies between ' ' and '_' (32..95).
     */
    public String scrambleString(String s) {
        int a = seed;
        Integer.reverse(a);
        int c = 14077617;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);

            int shift = c & 31;
            int shifted = c << shift;

            // rotateRight of c << shift by shift gives c with its top shift bits cleared, which is
            // below c only when c is non-negative and one of those bits is set.
            if (Integer.rotateRight(shifted, shift) < c) {
                a -= Integer.reverse(c) ^ c;
                // shifted ^ c ^ c leaves c equal to shifted.
                c ^= shifted ^ c;
            } else {
                a += (a | c) ^ a & 0x12c;
            }

            int p = (a + shifted) * 551 ^ shifted;

            for (int k = 0; k < 2; k++) {
                int shiftA = c & 31;
                // The shift amount is recomputed from c each pass, since the else branch changes
                // c.
                if (p >>> shiftA < c) {
                    p ^= (Integer.lowestOneBit(a) ^ c) + (c - c);
                } else {
                    c += (a + k) * 167 + (a >> shiftA);
                }
            }

            c += (c + p) * 247;
            // Groups as (p + ((p | c) ^ (p & 0x33c))) XOR (rotateLeft(c, 9) ^ a), masked to six
            // bits; a masked value of 33 yields 'A' (65).
            char ch = (char) (((p + ((p | c) ^ p & 0x33c) ^ (Integer.rotateLeft(c, 9) ^ a)) & 0x3f) + 32);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Derives one int per element from the running state, then sorts those derived values, not the
     * inputs, ascending or descending; the result has min(length, 32) entries.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6CEE9;
        int c = 14077673;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // lowestOneBit(v) is 0 for v = 0 and otherwise the lowest set bit, for example 4 for v
            // = 12.
            int p = c - (Integer.lowestOneBit(v) ^ a);

            // b ^ b is 0, so this branch runs when p >= 0.
            if ((b ^ b) <= p) {
                int w = a + b;
                p ^= w * 137 + (a ^ p);
                a -= w;
            } else {
                int w = a * a;
                b -= w ^ w;
            }

            int shift = v & 31;
            // q is p minus p rotated left by v's low five bits; for shift 0, q is 0.
            int q = p - Integer.rotateLeft(p, shift);
            b += Integer.rotateLeft(b, a & 31) - (a ^ a);

            // mode 1 leaves the state unchanged
            int mode = (Integer.highestOneBit(a) ^ q) & 3;
            if (mode == 0) {
                b -= ((seed | q) ^ q & 0x277) + (a - a);
            } else if (mode == 2) {
                // q ^ q cancels, so q becomes (a + v) * 817.
                q = q ^ q ^ (a + v) * 817;
            } else if (mode == 3) {
                q = b ^ Integer.reverse(b);
            } else if (mode != 1) {
                q -= q - seed - b * q;
            }

            c = q + (q - b);
            // a is c shifted left by the same shift taken from v.
            a = c << shift;
            arr[i] = Integer.rotateLeft(c, 16) ^ a ^ b;
        }

        // Insertion sort: each value moves left past strictly greater ones (strictly smaller when
        // descending), so equal values keep their order; [3, 1, 2] ascending becomes [1, 3, 2] and
        // then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int tmp = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < tmp : arr[j] > tmp)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = tmp;
        }
        return arr;
    }

    /**
     * Third matrix fold, row-major over at most 16 by 16 cells, skipping null rows.
     */
    public long mixMatrixLong2(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6D243;
        int c = 14078531;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int[] arr = new int[4];
                int p = c + (a + a);
                c = p - ((p | a) ^ p & 0x327);

                arr[0] = Integer.bitCount(b) ^ a;
                arr[1] = b >>> (seed & 31);
                // (a | a) ^ a & 0x3d4 is a with the bits of 0x3d4 cleared.
                arr[2] = (a | a) ^ a & 0x3d4;
                arr[3] = c + c;

                for (int k = 0; k < 4; k++) {
                    // Each term is added together with b, so b is added four times in all.
                    a += arr[k] + b;
                }

                a += Integer.lowestOneBit(seed) ^ b;

                for (int k = 0; k < 4; k++) {
                    // Compares lowestOneBit(c) ^ b with k = 0..3; c and b may change between
                    // passes.
                    if ((Integer.lowestOneBit(c) ^ b) == k) {
                        c += c - a ^ b >>> (seed & 31);
                    } else {
                        // b -= b - seed leaves b equal to seed.
                        b -= b - seed;
                    }
                }
            }
        }
        // Packs (rotateLeft(c, 21) - b) ^ a into the high 32 bits and c into the low 32 bits.
        return ((long) (Integer.rotateLeft(c, 21) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Five-bucket variant; the TreeMap yields buckets 0..4 in ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsByFive(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D1D1;
        int c = 14078417;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            int t = 1;
            // Runs once with t = 0, so the test is b != 23.
            while (t-- > 0) {
                if ((b ^ t) != 23) {
                    a -= c >>> (x & 31);
                } else {
                    b -= c + b;
                }
            }

            // Additive operators bind first: a XOR ((b >> (b & 31)) + (c ^ b)) XOR (b - x - (b +
            // c)), and the last term equals -x - c.
            a = a ^ (b >> (b & 31)) + (c ^ b) ^ b - x - (b + c);
            // a ^ a is 0, so c -= c - a leaves c equal to a.
            c -= c - a - (a ^ a);

            // Since c equals a here, h is rotateLeft(a, 20) ^ a ^ b with the sign bit cleared.
            int h = (Integer.rotateLeft(c, 20) ^ a ^ b) & 0x7fffffff;
            int bucket = h % 5;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return buckets;
    }

    /**
     * Search variant returning the last index whose hash equals x, or -1.
     */
    public int findIndexMatch2(int[] data, int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0xD6D107;
        int c = 14078215;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = 3;
            // The do-while body runs for t = 3, 2 and 1.
            do {
                if ((b ^ a) <= b) {
                    c ^= (Integer.reverse(a) ^ a) - (a ^ v);
                } else {
                    a = c - t + (b >>> (c & 31));
                }
            } while (--t > 0);

            int shift = c & 31;
            // Subtracts a's unsigned shift by c's low five bits; a shift of 0 leaves a as 0.
            a -= a >>> shift;
            // Groups as ((b + (b + a) * 727) ^ v) - (a >> (v & 31)).
            int p = (b + (b + a) * 727 ^ v) - (a >> (v & 31));
            b = p + ((c >> (p & 31)) + (c >> shift));

            // Groups as (rotateLeft(c, 24) + b) ^ a.
            int hash = Integer.rotateLeft(c, 24) + b ^ a;
            if (hash == x) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Maps each of the first 32 ints to a mixed output; state carries over, so each output also
     * depends on all earlier inputs.
     */
    public int[] transformInts(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6CF8B;
        int c = 14077835;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int p = b + (b - seed);
            for (int it = 0; it < 3; it++) {
                // p - p is 0, so q is a + (c << (seed & 31)); the three passes differ because a
                // changes.
                int q = a + (c << (seed & 31) ^ p - p);
                a = q - Integer.rotateLeft(c, q & 31);
            }

            if (Integer.rotateRight(a, seed & 31) == p) {
                c += p;
                Integer.rotateLeft(a, a & 31);
                Integer.bitCount(a);
            } else {
                // reverseBytes swaps byte order, so 0x11223344 becomes 0x44332211.
                c = Integer.reverseBytes(p) ^ a;
            }

            b = (a ^ v) - (c - a);
            a -= Integer.reverseBytes(c) ^ a;

            // Groups as (rotateLeft(c, 25) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 25) + b ^ a;
        }
        return out;
    }

    /**
     * Third search variant with the same contract: last matching index, or -1.
     */
    public int findIndexMatch3(int[] data, int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0xD6D0B2;
        int c = 14078130;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // Adds c rotated by a's low five bits; when a & 31 is 0 this doubles c.
            c += Integer.rotateLeft(c, a & 31);
            int p = b ^ v;
            int q = a - ((Integer.highestOneBit(v) ^ a) + p);

            for (int t = 0; t < 3; t++) {
                // c, seed and b do not change in this loop, so all three passes take the same
                // branch; only q and t vary.
                if (c + seed != b) {
                    q ^= Integer.rotateLeft(c, seed & 31) ^ c - q;
                } else {
                    q = ((b | b) ^ b & 0x315) - (q + t);
                }
            }

            int r;
            // XOR with a non-zero lowestOneBit always changes q, so this branch runs only when c
            // is 0; then r = q and c becomes v * 917 - b.
            if ((Integer.lowestOneBit(c) ^ q) == q) {
                r = q - (c ^ c);
                c ^= (c + v) * 917 - (b - c);
            } else {
                r = q - p;
            }

            // Rotating c right by v's low five bits ties a to the element value.
            a = r + ((seed + b) * 261 + Integer.rotateRight(c, v & 31));

            int h = Integer.rotateLeft(c, 25) + b ^ a;

            if (h == x) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Double-scaling variant: each output is data[i] times 1..128 over 1 + |b|, with the low 32
     * bits of the input's bit pattern mixed in.
     */
    public double[] mixDoubles(double[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6D198;
        int c = 14078360;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(data[i]);

            // & binds before ^: c + ((b | c) ^ (b & 0x2f2) ^ (lowestOneBit(x) ^ b)).
            int p = c + ((b | c) ^ b & 0x2f2 ^ (Integer.lowestOneBit(x) ^ b));
            a = a - ((a << (b & 31)) + (a - c)) + ((p + b) * 835 ^ ((p | p) ^ p & 0x3d6));
            int q = b - ((b | x) ^ b & 0x11f);

            // Two passes; the subtracted and added terms do not involve q, so each pass adds the
            // same amount.
            for (int it = 0; it < 2; it++) {
                q = q - ((a | p) ^ a & 0x2bf ^ Integer.rotateRight(a, seed & 31))
                        + ((Integer.highestOneBit(seed) ^ p) - seed * p);
            }

            b = q ^ p * x - (p ^ p);

            // 179 is odd, so multiplying by it is a bijection on ints and exactly one value of p +
            // x makes the product 15; every other value takes the first branch.
            if ((p + x) * 179 != 15) {
                c = p ^ (Integer.highestOneBit(x) ^ p) - ((p | a) ^ p & 0x321);
                b -= (x | a) ^ a & 0x65 ^ c << (seed & 31);
            } else {
                c = p + (seed + a - Integer.rotateLeft(b, x & 31));
            }

            double scale = ((Integer.rotateLeft(c, 5) ^ a ^ b) & 127) + 1.0;
            // b widens to double before abs, so denom is at least 1 even for Integer.MIN_VALUE.
            double denom = 1.0 + Math.abs((double) b);
            out[i] = (data[i] * scale / denom);
        }
        return out;
    }

    /**
     * Splitter that ends a piece after any character where bit 1 of h is clear.
     */
    public List<String> splitByMixFlag(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6CEE5;
        int c = 14077669;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(i);

            // c + c wraps, so a large c can turn negative and pass this test.
            if (c + c < ch) {
                int p = c - (seed + b) * 269;
                c = p + (a + p + (b + b));
            } else {
                b -= c * ch;
            }
            c ^= (c + ch) * 405;

            // Shift binds before &, giving (a << (c & 31)) & 3; for c & 31 of 2 or more the shift
            // clears both low bits, so k is 0, while a = 7 with shift 1 gives 14 & 3 = 2.
            int k = a << (c & 31) & 3;

            if (k == 0) {
                a ^= (a | c) ^ a & 0x8b;
            } else if (k == 1) {
                b -= (seed | a) ^ a & 0x1b7 ^ ((a | a) ^ a & 0xa5);
            } else if (k == 2) {
                b -= Integer.reverse(c) ^ a;
            } else if (k == 3) {
                a -= Integer.rotateLeft(c, b & 31);
            } else {
                c -= c * ch;
            }

            b += a ^ b;
            a ^= c - ch;

            buf.append((char) ch);
            // & 2 leaves 0 or 2, so h = 0 means bit 1 of (rotateLeft(c, 9) + b) ^ a is clear.
            int h = (Integer.rotateLeft(c, 9) + b ^ a) & 2;
            if (h == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Second gcd mix: builds y, p, q, r, w and u from a, b and seed, then returns gcd(A, B) XOR a
     * mix value, with A and B offset from |a| and |b| by 1..256.
     */
    public long gcdMixAlt(int a, int b) {
        int[] tmp = new int[2];
        int x = a ^ b ^ seed;
        int y = 0xD6D1F8 ^ Integer.reverseBytes(x);
        int p = x + (y + y) * 877;

        tmp[0] = y << (a & 31);
        // (y | y) ^ y & 0x149 is y with the bits of 0x149 cleared.
        tmp[1] = (y | y) ^ y & 0x149;

        for (int i = 0; i < 2; i++) {
            // y -= lowestOneBit(term) ^ y, applied for both terms in order.
            y -= Integer.lowestOneBit(tmp[i]) ^ y;
        }

        int it = 3;
        int q = y;
        // Three passes: y alternates through y = p - y, and each q rotates the new y by the
        // previous q's low five bits.
        do {
            y = p - y;
            q = Integer.rotateRight(y, q & 31);
        } while (--it > 0);

        // The seed terms cancel: r = q - (y - q) = 2q - y.
        int r = q - (y - seed - (q - seed));
        int w = p - ((r >> (p & 31)) - (p + y) * 779);
        int u = w - ((r + w) * 253 ^ r << (y & 31));

        // long arithmetic keeps |Integer.MIN_VALUE| exact, and the offsets make both operands at
        // least 1.
        long A = Math.abs((long) a) + (u & 0xFF) + 1L;
        long B = Math.abs((long) b) + (r & 0xFF) + 1L;
        while (true) {
            if (B == 0) {
                // Groups as A XOR (u ^ (rotateLeft(r, 25) + y)), the int sign-extended to long.
                return A ^ (u ^ Integer.rotateLeft(r, 25) + y);
            }
            {
                long t = A % B;
                A = B;
                B = t;
            }
        }

    }

    /**
     * Walks the first 64 characters from last to first and cuts a piece when the low three bits of
     * h are zero. Pieces are built backwards, so each holds its characters reversed and together
     * they spell the reversed prefix; "abc" with no cuts returns ["cba"].
     */
    public List<String> splitByTrailingMask(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6D12C;
        int c = 14078252;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(n - 1 - i);

            c += (b >>> (ch & 31)) - (Integer.highestOneBit(b) ^ a);
            // b - b is 0, so a ^= b * ch.
            a ^= b * ch + (b - b);
            b = b & 0x17c ^ (b | b) ^ ((b | ch) ^ b & 0x1fc);

            int it = 2;
            do {
                Integer.rotateLeft(c, b & 31);
                // (a | a) is a, so b becomes a ^ (a & 0x3b0) ^ (a << (c & 31)); a and c are fixed
                // in the loop, so both passes give the same b.
                b = (a | a) ^ a & 0x3b0 ^ a << (c & 31);
            } while (--it > 0);

            buf.append((char) ch);
            // Low three bits of zero hold for one value pattern in eight.
            int h = (Integer.rotateLeft(c, 8) - b ^ a) & 7;
            if (h == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Scrambles the first 64 characters in forward order into printable characters 32..95, one per
     * input character.
     */
    public String scrambleStringAlt(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D038;
        int c = 14078008;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(i);

            // Groups as c + ((seed * c) ^ ((c + c) * 143)).
            int qq = c + (seed * c ^ (c + c) * 143);
            // Groups as b - ((a + a) ^ (qq + ch)).
            int q = b - (a + a ^ qq + ch);
            b = (qq ^ q) - (q >>> (q & 31));
            int shift = qq & 31;
            int r = Integer.rotateLeft(a, shift) - (b + b);

            for (int it = 0; it < 2; it++) {
                // Groups as b += (r - b) ^ (b ^ qq); r and qq are fixed, so passes differ only
                // through b.
                b += r - b ^ (b ^ qq);
            }

            // Two left shifts of b, by ch & 31 and by qq & 31, are added.
            a = (b << (ch & 31)) + (b << shift);
            c = qq - (ch + a) * 793 + (b ^ a);

            // 0x20 plus a six-bit value gives a code from 32 to 95.
            out.append((char) (0x20 + ((Integer.rotateLeft(c, 14) - b ^ a) & 0x3f)));
        }
        return out.toString();
    }

    /**
     * Fourth matrix fold, row-major over at most 16 by 16 cells, skipping null rows.
     */
    public long mixMatrixLong3(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6CFA1;
        int c = 14077857;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int it = 4;
                while (it-- > 0) {
                    // The left side is a with the bits of 0xde cleared, compared signed with b;
                    // both change, so the branch can switch across the four passes.
                    if (((a | a) ^ a & 0xde) > b) {
                        b = c >> (c & 31) ^ ((c | v) ^ c & 0x251);
                    } else {
                        a = Integer.rotateRight(b, a & 31) - (a + c);
                    }
                }

                // a - (c + a) equals -c with wraparound.
                int p = a - (c + a);
                int q = b + b * v;
                c ^= Integer.bitCount(c) ^ p;
                // p >>> (p & 31) is 0 when p is between 0 and 31, for example 5 >>> 5 = 0.
                if (p >>> (p & 31) == 0) {
                    c -= v ^ c;
                } else {
                    q ^= Integer.highestOneBit(0) ^ p ^ p;
                }
                // Groups as q - (seed * p - (q + c)).
                b = q - (seed * p - (q + c));
                a = p + (c >> (b & 31) ^ p >>> (c & 31));
            }
        }
        // High 32 bits rotateLeft(c, 20) ^ a ^ b, low 32 bits c.
        return ((long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Fifteen-bucket variant that reads the first 32 elements from last to first; the TreeMap
     * keeps buckets 0..14 ascending, and each list follows that reversed reading order.
     */
    public Map<Integer, List<Integer>> bucketIntsByFifteen(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D1F9;
        int c = 14078457;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int x = data[n - 1 - idx];

            // b ^ (b ^ a) is a, so b becomes a shifted left by its own low five bits.
            b = (b ^ (b ^ a)) << (a & 31);
            // Groups as c + (highestOneBit(seed) ^ b ^ (b * a)).
            int p = c + (Integer.highestOneBit(seed) ^ b ^ b * a);

            for (int z = 0; z < 3; z++) {
                // p is fixed across the three passes but b changes, so the branch can differ
                // between passes.
                if (p - b > 8) {
                    b ^= (Integer.bitCount(a) ^ b) + ((a | a) ^ a & 0x19e);
                } else {
                    b += p >> (b & 31) ^ p + a;
                }
            }

            c = (p + p) * 759 + (b + x);
            // Groups as (c - c) ^ (c - x), which is c - x, subtracted from a.
            a -= c - c ^ c - x;

            int h = (Integer.rotateLeft(c, 20) - b ^ a) & 0x7fffffff;
            int bucket = h % 15;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return buckets;
    }

    /**
     * Int transform whose outputs are rotateLeft(c, 14) ^ a ^ b per element.
     */
    public int[] transformIntsAlt(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6D183;
        int c = 14078339;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int p = b + a + (c ^ seed);
            int q = p - (a ^ p);
            int r = a ^ c - q;
            c += (seed + c) * 983;

            int shift = v & 31;
            // Shift binds before &, so mod is (r << shift) & 3; shifts of 2 or more make it 0, and
            // values 2 and 3 both reach the last branch.
            int mod = r << shift & 3;
            if (mod == 0) {
                c += (v + r) * 569;
            } else if (mod == 1) {
                c -= q * r ^ (Integer.reverseBytes(r) ^ q);
            } else {
                q += q >>> shift;
            }

            b = q - r * c;
            // r - r is 0, so a is 0 after every element and the next element starts with a = 0.
            a = r - r;

            // With a equal to 0 the output is rotateLeft(c, 14) ^ b.
            out[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
        }
        return out;
    }

    /**
     * Int transform whose output is rotateLeft(c, 17) ^ a ^ b for each element.
     */
    public int[] transformIntsB(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6CF91;
        int c = 14077841;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = a - b * c;
            int q;
            // t + c == t holds exactly when c is 0.
            if (t + c == t) {
                c ^= (Integer.highestOneBit(b) ^ t) + (Integer.bitCount(t) ^ c);
                q = b * c + (seed + c);
            } else {
                // c - c is 0, so q is 0 and r below equals b.
                q = c - c;
            }

            int r = b ^ q;
            int w = r ^ Integer.rotateLeft(t, r & 31);
            // Subtracts c rotated right by its own low five bits; when c & 31 is 0 this makes c 0.
            c -= Integer.rotateRight(c, c & 31);
            // Groups as w - ((c + v) ^ (lowestOneBit(v) ^ w)).
            b = w - (c + v ^ (Integer.lowestOneBit(v) ^ w));
            a = t - ((t >> (b & 31)) - (v + b));

            out[i] = Integer.rotateLeft(c, 17) ^ a ^ b;
        }
        return out;
    }

    /**
     * Like splitByTrailingMask, walks characters from last to first and returns reversed pieces,
     * but as an array, cutting when bits 0 and 2 of h are both clear.
     */
    public String[] splitToArray(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0xD6CF50;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int ch = t.charAt(n - 1 - i);

            // p = a + (c + a), which is 2a + c with wraparound.
            int p = a + (c + a);
            int shift = c & 31;
            terms[0] = Integer.rotateLeft(c, shift);
            terms[1] = p * p;
            terms[2] = Integer.rotateRight(p, shift);
            terms[3] = 0xD6CF50 ^ ch;

            for (int k = 0; k < 4; k++) {
                // Each of the four terms picks a shift for p; the rotated constant added is the
                // same on every pass.
                c += (p << (terms[k] & 31)) + Integer.rotateRight(14077776, 16);
            }

            int q = p - ((seed + c) * 351 + (p - 14077776));
            a = q ^ (Integer.reverse(q) ^ q) + (c >>> 16);
            c -= ch;

            buf.append((char) ch);

            // The rotated constant is fixed, so h varies only through c and a.
            int h = (Integer.rotateLeft(14077776, 11) - c ^ a) & 0x7fffffff;
            if ((h & 5) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }

        // A correctly sized array lets toArray fill it directly.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes the first 64 characters read from last to first, starting from startSeed ^ seed; a
     * null or empty string returns the value of the initial state.
     */
    public int hashStringWithSeed(String s, int startSeed) {
        int a = startSeed ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D172;
        int c = 14078322;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(n - 1 - i);

            // (a | a) is a, so the subtracted term is a with the bits of 0x1d4 cleared, and ch is
            // added last.
            int tmp1 = a * c - (a & 0x1d4 ^ (a | a)) + ch;

            int it = 2;
            // Two passes; tmp1 is fixed, so b loses (tmp1 + tmp1) * 27 twice.
            do {
                c ^= tmp1 * c;
                b -= (tmp1 + tmp1) * 27;
            } while (--it > 0);

            int q = tmp1 + Integer.rotateLeft(c, tmp1 & 31);
            // b - b is 0, so c becomes seed + b.
            c = b - b + (seed + b);
            a = c * q + (Integer.highestOneBit(c) ^ q) + q;
        }

        // Groups as (rotateLeft(c, 13) - b) ^ a.
        return Integer.rotateLeft(c, 13) - b ^ a;
    }

    /**
     * Builds up to 32 derived values from the state and sorts them with the same insertion sort as
     * sortInts.
     */
    public int[] sortIntsAlt(int[] data, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6CFD1;
        int c = 14077905;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // & binds before ^: (a | b) ^ (b & 0x23a).
            a = (a | b) ^ b & 0x23a;
            b -= (c | 1) ^ c & 0x298;
            Integer.rotateLeft(Integer.rotateLeft(b, seed & 31) - c * a, b & 31);
            c = (b | a) ^ b & 0x28b;

            // Groups as (rotateLeft(c, 30) + b) ^ a.
            arr[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }

        // Insertion sort; equal values keep their order, and descending reverses the comparison.
        for (int i = 1; i < n; i++) {
            int tmp = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < tmp : arr[j] > tmp)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = tmp;
        }
        return arr;
    }

    /**
     * Mixes a single key with seed through fixed arithmetic, with no loop that depends on input
     * length.
     */
    public int mixInt(int key) {
        int a = seed ^ key;
        Integer.bitCount(a);
        // Multiplies a by a constant and subtracts the same constant rotated by a's low five bits.
        int c = 14077945 * a - Integer.rotateLeft(14077945, a & 31);
        int b = 14077945 - (seed * a ^ (14077945 + c) * 133);
        // a - (a - b) is b, so d starts equal to b.
        int d = a - (a - b);

        int t = 1;
        while (t-- > 0) {
            // The body runs once with t = 0, and rotating by 0 is the identity, so this tests b >
            // 4.
            if (Integer.rotateLeft(b, t & 31) > 4) {
                b = d * key - (b & 0x36a ^ (seed | b));
            } else {
                d = (Integer.highestOneBit(seed) ^ c) + (c - seed);
            }
        }
        // Groups as (rotateLeft(b, 6) - c) ^ d.
        return Integer.rotateLeft(b, 6) - c ^ d;
    }

    /**
     * Int transform with outputs rotateLeft(c, 8) ^ a ^ b.
     */
    public int[] transformIntsC(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D1F1;
        int c = 14078449;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // Groups as c - (seed * c - ((b | c) ^ (b & 0x1ec))).
            int p = c - (seed * c - ((b | c) ^ b & 0x1ec));

            int t = 4;
            // p, v and seed stay fixed, so all four passes take one branch: four XORs with p - v
            // cancel and leave a unchanged, while the other branch adds (seed + a) * 899 to b four
            // times.
            while (t-- > 0) {
                if ((p + seed) * 653 != 30) {
                    a ^= a - a + (p - v);
                } else {
                    b += (seed + a) * 899;
                }
            }

            int q = (seed + b) * 879;
            c = p - (b + q) - Integer.rotateLeft(q, b & 31);

            for (int z = 0; z < 3; z++) {
                // b changes each pass, so the test on its rotation can switch branches.
                if (Integer.rotateLeft(b, seed & 31) >= 14) {
                    b ^= (seed + b) * 183;
                } else {
                    b -= Integer.rotateLeft(b, q & 31);
                }
            }

            // Shift binds before ^: q - (v ^ b ^ (c >>> (b & 31))).
            a = q - (v ^ b ^ c >>> (b & 31));

            out[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; a null array gives the packing of the initial state.
     */
    public long foldLongs(long[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6D16E;
        int c = 14078318;

        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XOR of the high and low 32-bit halves: v = 0x0000000100000002 gives h = 3.
            int h = (int) (v ^ (v >>> 32));

            int p;
            // bitCount(a) is 0..32, so the XOR alters only c's low six bits before the comparison
            // with c.
            if ((Integer.bitCount(a) ^ c) >= c) {
                p = c + (c - seed);
                a = (b + p) * 389;
            } else {
                p = c + ((h + b) * 971 - (b + c));
            }

            int q = b - ((Integer.reverse(b) ^ p) + (seed + b));
            c = p - p * a;
            b = q + (c + q + (a - c));

            int t = 3;
            // t is 2, 1, 0 inside the body, and a += a - t sets a to 2a - t on each pass.
            while (t-- > 0) {
                c ^= (seed | b) ^ b & 0x2b3;
                a += a - t;
            }
        }

        // High 32 bits (rotateLeft(c, 21) - b) ^ a, low 32 bits c.
        return ((long) (Integer.rotateLeft(c, 21) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Variant string hash, also reading characters from last to first and starting from startSeed
     * ^ seed.
     */
    public int hashStringWithSeedAlt(String s, int startSeed) {
        int a = startSeed ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D23C;
        int c = 14078524;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(n - 1 - i);

            int m = ((a + a) * 325);
            // The low two bits of m choose the update; arrow cases do not fall through.
            switch (m & 3) {
                case 0 -> a = (a << (ch & 31)) - (a + b) * 837;
                case 1 -> c ^= Integer.rotateLeft(a, a & 31) ^ (b + b) * 727;
                case 2 -> b <<= c & 31;
                default -> b -= Integer.reverseBytes(seed) ^ c;
            }

            // Groups as a ^ ((c + ch) - rotateLeft(b, seed & 31)).
            int p = a ^ c + ch - Integer.rotateLeft(b, seed & 31);
            a = p + (ch + p) * 809;
            int q = (seed + c) * 211;
            // q << (q & 31) shifts by q's own low five bits before the add.
            b = q + (q << (q & 31));
        }

        return Integer.rotateLeft(c, 15) ^ a ^ b;
    }

    /**
     * Scrambler producing one character in 32..95 per position over the first 64 characters.
     */
    public String scrambleStringB(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D097;
        int c = 14078103;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);

            int p = c ^ b - c;

            int it = 3;
            // it is 2, 1, 0 inside the body.
            while (it-- > 0) {
                // Groups as (p | a) ^ (p & 0xa7), compared signed with it.
                if (((p | a) ^ p & 0xa7) <= it) {
                    a -= (p + a) * 995 + (seed + p);
                } else {
                    p ^= (p + it) * 819 - b * a;
                }
            }

            // Groups as (p ^ (seed + a)) - (a + a) * 117.
            c = (p ^ seed + a) - (a + a) * 117;

            // Six-bit value from (rotateLeft(c, 9) - b) ^ a, offset by 32.
            char out1 = (char) (((Integer.rotateLeft(c, 9) - b ^ a) & 0x3f) + 32);
            out.append(out1);
        }
        return out.toString();
    }

    /**
     * Double-scaling variant: data[i] * q / (1 + |b|) with q in 1..128.
     */
    public double[] scaleDoublesB(double[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D0DE;
        int c = 14078174;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(data[i]);

            if (a * a < c) {
                Integer.rotateRight(a >> (x & 31), b & 31);
            } else {
                // Uses the c left by the previous element.
                b -= c ^ seed;
            }

            // Groups as (a >>> (b & 31)) + (reverse(b) ^ b).
            c = (a >>> (b & 31)) + (Integer.reverse(b) ^ b);
            b += c + c;

            double q = ((Integer.rotateLeft(c, 7) ^ a ^ b) & 127) + 1.0;
            // At least 1, so the division is always defined.
            double denom = 1.0 + Math.abs((double) b);
            out[i] = (data[i] * q / denom);
        }
        return out;
    }

    /**
     * Four-bucket variant; the TreeMap gives buckets 0..3 in order, and each list stores x ^ c.
     */
    public Map<Integer, List<Integer>> bucketIntsByFour(int[] data) {
        int a = seed;
        int c = 0xD6D253 ^ Integer.reverseBytes(a);

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            // Groups as a + c + ((a | c) ^ (c & 0x164)).
            int p = a + c + ((a | c) ^ c & 0x164);
            int q = p ^ c;
            // Groups as c += (c + q) ^ rotateRight(c, x & 31).
            c += c + q ^ Integer.rotateRight(c, x & 31);
            int r = q ^ q << (q & 31);

            int it = 1;
            // Runs once with it = 0: c becomes 0 (r ^ r), and p loses p & ~0x37d, leaving p &
            // 0x37d, a value from 0 to 0x37d.
            while (it-- > 0) {
                c = r ^ r;
                p -= (p | it) ^ p & 0x37d;
            }

            // c is 0 here, so a becomes r.
            a = r ^ p * c;

            for (int k = 0; k < 3; k++) {
                // p is fixed, so all three passes take the same branch; starting from c = 0, c +=
                // c ^ p gives p and then stays p.
                if (Integer.rotateRight(p, p & 31) > 1) {
                    c += c ^ p;
                } else {
                    a ^= (a + k) * 777;
                }
            }

            int d = (Integer.rotateLeft(p, 10) ^ a ^ c) & 0x7fffffff;
            // d is non-negative, so d % 4 is its low two bits.
            int key = d % 4;

            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(x ^ c);
        }
        return buckets;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed 64-bit values for elements 0..i,
     * wrapping on long overflow.
     */
    public long[] longsFromInts(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6CEC2;
        int c = 14077634;

        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];

            // (b - v) & 3, taken from b and the element.
            int mod = b - v & 3;
            if (mod == 0) {
                a += c + b ^ Integer.rotateRight(b, c & 31);
            } else if (mod == 1) {
                c += seed ^ a ^ (b ^ c);
            } else if (mod == 2) {
                a += ((c | b) ^ c & 0x105) + (b >> (a & 31));
            } else {
                a += Integer.highestOneBit(c) ^ a;
            }

            int shift = v & 31;
            // b ^ b is 0, so this is (c ^ ((c + c) - (b ^ a))) + rotateLeft(a, shift).
            c = (c ^ c + c - (b ^ a)) + (Integer.rotateLeft(a, shift) ^ (b ^ b));
            b ^= c >> shift;
            a -= c - v;

            // The packed value carries rotateLeft(c, 13) ^ a ^ b in the high 32 bits and c in the
            // low 32 bits before it is added.
            acc += ((long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns 14 counters; each of the first 64 characters adds a weight of 1..4 to slot key % 14,
     * so the counts sum to between n and 4n, and an empty string gives all zeros.
     */
    public int[] countCharsMod14(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6D243;
        int c = 14078531;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        int[] counts = new int[14];

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(i);

            int p = ((c + (c - a - (a + c)) | a) ^ a & 3) + ((a | ch) ^ a & 0x52);
            b = b & 0x192 ^ (b | ch) ^ (Integer.reverseBytes(ch) ^ a);
            // (p | p) is p, so c is p with the bits of 0x142 cleared.
            c = p & 0x142 ^ (p | p);
            a ^= Integer.rotateLeft(c, seed & 31) + ((seed | a) ^ a & 0x1bf);

            for (int y = 0; y < 2; y++) {
                // b and seed are fixed, so both passes apply the same map c -> (c ^ seed) + (seed
                // ^ b).
                c = (c ^ seed) + (seed ^ b);
            }

            int key = (Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7fffffff;
            // For key 30 and b & 3 = 2, slot 2 gains 3.
            counts[key % 14] = counts[key % 14] + ((b & 3) + 1);
        }
        return counts;
    }

    /**
     * Third gcd mix: derives c, p, d, r and w from a, b and seed through one branch, then returns
     * gcd(A, B) XOR a mix value.
     */
    public long gcdMixB(int a, int b) {
        int x = a ^ b ^ seed;
        int c = Integer.reverseBytes(x) ^ 0xD6D229;
        int p = x - (c >>> (a & 31) ^ (x + c) * 867);
        // Groups as constant ^ ((p * 14078505) + (p >> 9)).
        int d = 0xD6D229 ^ p * 14078505 + (p >> 9);
        int r = p + (d ^ c);

        // The left side is (seed | c) ^ (c & 0x21f), compared signed with 7.
        if (((seed | c) ^ c & 0x21f) <= 7) {
            r += r + c;
        } else {
            d -= Integer.rotateLeft(d, r & 31);
        }
        int w = d - (c + r);

        // Offsets from r and w make A and B at least 1, and long arithmetic keeps Math.abs exact
        // for Integer.MIN_VALUE.
        long A = Math.abs((long) a) + (r & 0xFF) + 1L;
        long B = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's loop; A ends as the gcd.
        while (true) {
            if (B == 0) {
                // Groups as A ^ (r ^ (rotateLeft(w, 3) + c)), sign-extended to long.
                return A ^ (r ^ Integer.rotateLeft(w, 3) + c);
            }
            {
                long t = A % B;
                A = B;
                B = t;
            }
        }

    }

    /**
     * Int transform with output (rotateLeft(c, 29) + b) ^ a per element.
     */
    public int[] transformIntsD(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xD6D23D;
        int c = 14078525;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // 873 leaves remainder 1 mod 4, so mod equals (b + seed) & 3.
            int mod = (b + seed) * 873 & 3;
            if (mod == 0) {
                b -= c << (c & 31);
            } else if (mod == 1) {
                b = Integer.rotateLeft(b, b & 31);
            } else if (mod == 2) {
                c += Integer.rotateLeft(b, seed & 31) + (Integer.highestOneBit(seed) ^ a);
            } else {
                int shift = v & 31;
                b -= Integer.rotateRight(a, shift) - Integer.rotateLeft(c, shift);
            }

            // Groups as a ^= rotateLeft(a, v & 31) - (c + c).
            a ^= Integer.rotateLeft(a, v & 31) - (c + c);

            int p = Integer.rotateLeft(a, a & 31) - b * c;
            // Groups as c - ((p + c) ^ (p * p)).
            int q = c - (p + c ^ p * p);
            b = q * a + Integer.rotateLeft(q, seed & 31);
            c = q - (a << (seed & 31)) - (Integer.reverse(a) ^ b);

            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }
        return out;
    }

    /**
     * Splitter that cuts a piece when the low two bits of h are zero.
     */
    public List<String> splitByMask(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xD6D09D;
        int c = 14078109;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = t.charAt(i);

            int it = 1;
            while (it-- > 0) {
                // Runs once with it = 0: if seed + a is negative, a is XORed with its
                // byte-reversed value, otherwise with (c * 171) ^ (c >> (a & 31)).
                a ^= seed + a < it ? Integer.reverseBytes(a) : (c + it) * 171 ^ c >> (a & 31);
            }

            Integer.rotateRight(c, seed & 31);
            int shift = b & 31;

            for (int k = 0; k < 4; k++) {
                // a is fixed in the loop, so c loses the same rotation four times.
                c -= Integer.rotateRight(a, a & 31);
            }

            // c ^ a ^ a leaves a equal to c.
            a ^= c ^ a;
            // With a equal to c, a ^ c is 0, so p = c + rotateRight(b, shift).
            int p = c - ((a ^ c) - Integer.rotateRight(b, shift));
            c = Integer.rotateRight(p, shift) + (p - a);

            buf.append((char) ch);
            int h = (Integer.rotateLeft(c, 7) ^ a ^ b) & 3;
            if (h == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Builds derived values from the state, then orders them with selection sort, ascending or
     * descending.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0xD6D15C;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // a ^ a is 0, so t = c ^ -(a >> (a & 31)).
            int t = c ^ (a ^ a) - (a >> (a & 31));
            for (int it = 0; it < 3; it++) {
                if ((Integer.reverseBytes(a) ^ a) != t) {
                    // Each pass that takes this branch toggles t by v, so two such passes cancel.
                    t ^= v;
                } else {
                    a = t * 14078300;
                }
            }

            int q = t ^ ((t | a) ^ t & 0x180);
            c = q + Integer.rotateLeft(q, a & 31);

            int z = 4;
            while (z-- > 0) {
                // The constant shifted by seed & 31 (13 for the initial seed) is compared signed
                // with the changing a.
                if (14078300 << (seed & 31) > a) {
                    a = (a ^ Integer.highestOneBit(c)) + (seed + c);
                } else {
                    a = (c << (c & 31)) - ((seed | 0xD6D15C) ^ 0x154);
                }
            }

            arr[i] = Integer.rotateLeft(14078300, 6) - c ^ a;
        }

        // Selection sort: for each position i, finds the smallest (largest when descending) of
        // arr[i..n-1] and swaps it in, so [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2,
        // 3]; when idx stays i the swap leaves the array as it was.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[idx] : arr[j] < arr[idx]) {
                    idx = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;

    }

    /**
     * Eight-bucket variant that reads elements from last to first; buckets appear in first-hit
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntsByEight(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xD6CF76;
        int c = 14077814;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];

            // p is b XOR b rotated by its own low five bits, so p is 0 when b & 31 is 0.
            int p = b ^ Integer.rotateLeft(b, b & 31);
            c ^= (seed + p) * 995 + Integer.rotateLeft(c, p & 31);
            int q = Integer.rotateRight(p, seed & 31) ^ (c + c) * 149;

            for (int t = 0; t < 3; t++) {
                // q is fixed, so the three passes differ only through highestOneBit(a).
                a -= Integer.highestOneBit(a) ^ q;
            }

            b = q - (seed * a - a * c);
            // Unsigned shift by a's own low five bits: a = 33 becomes 16, while a = 64 stays 64.
            a >>>= a & 31;

            // Groups as (rotateLeft(c, 29) - b) ^ a with the sign bit cleared, giving buckets
            // 0..7.
            int h = (Integer.rotateLeft(c, 29) - b ^ a) & 0x7fffffff;
            int bucket = h % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return buckets;
    }
}
