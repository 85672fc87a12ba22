/*
 * Derives deterministic, seed-keyed values from ints, longs, doubles, bytes, strings and string
 * maps, returning mixed numbers, bucket maps, bin counts, chunk lists, encoded strings and sorted
 * arrays. Each method copies the seed into local registers (s, c, x and similar), steps them once
 * per input element, and reads its output from a rotate-and-XOR of the current registers, so
 * results depend on element order as well as values. No method assigns the fields, so calls can
 * run in any order on one instance. Arrays are read up to 32 elements and strings up to 64
 * characters, and null inputs behave like empty ones.
 */
package app.hash42;

import app.hash100.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven hash mixing utilities: buckets, bins, folds and sorts.
 * Inputs are capped at 32 elements or 64 characters.
 */
public final class HashMixer2 {

    /**
     * Read by every method at call time and never assigned by them, so reassigning it changes
     * every later result; apart from scrambleWithHelper, which also depends on HashMixer4, equal
     * seeds give equal outputs for equal inputs.
     */
    public int seed;
    public final long salt;

    /**
     * Every instance starts from the same fixed seed and salt, so new mixers give identical
     * results until seed is reassigned.
     */
    public HashMixer2() {
        this.seed = 684960;
        this.salt = 791147698L;
    }

    /**
     * Mixes an array of ints into a running array of longs.
     * Not cryptographic.
     */
    public long[] mixLongs(int[] a) {
        // Each method starts its registers from the seed and its own starting constants, so two
        // methods given the same input still diverge.
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791148549;
        int x = reversed ^ 0x2f27f805;

        if (a == null) a = new int[]{};
        // Only the first 32 elements are read: a 40-element array yields 32 longs, and a null or
        // empty array yields an empty array.
        int n = Math.min(a.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int next;
            // Shift binds tighter than &, so this is (x << (s & 31)) & 3; the value 3 falls to
            // default, and only case 1 and default fold the element v into next.
            switch (x << (s & 0x1f) & 3) {
                case 0:  next = s + (c ^ x ^ (Integer.reverseBytes(c) ^ x)); break;
                case 1:  next = s + (((v | c) ^ c & 0x1d5) + (c + s)); break;
                default: next = s ^ ((v | x) ^ x & 0x19); break;
            }

            s = next + (c * seed + seed * c);
            c ^= Integer.rotateRight(c, s & 0x1f) + Integer.rotateRight(s, seed & 0x1f);
            x -= x * x - (seed + c) * 801;
            // Precedence makes this ((long)((rotl(c,6) + x) ^ s) << 32) ^ (c & 0xffffffffL); the
            // mix fills the high word, and the mask stops a negative c from sign-extending into
            // it.
            acc ^= (long) (Integer.rotateLeft(c, 6) + x ^ s) << 32 ^ c & 0xffffffffL;

            // acc is XORed and never reset, so each entry accumulates all earlier steps: out[1] is
            // out[0] XOR the second step's word.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups ints into 13 hash buckets.
     *
     * Returns Map bucketId → list of values.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791147734;
        int x = reversed ^ 0x2f27f4d6;

        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);

        // A TreeMap returns bucket ids in ascending order, and only buckets that received a value
        // appear, so empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int mix = c ^ (x * seed ^ ((c | s) ^ c & 0xd2));
            int sum = s + (seed + mix);
            int t = sum + (x ^ x ^ mix << (sum & 0x1f));

            // The body runs exactly once with j = 1, so the test is whether rotl(t, mix & 31)
            // equals zero.
            for (int j = 1; j > 0; j--) {
                if (Integer.rotateLeft(t, mix & 0x1f) != j - 1) {
                    t = (t ^ x) - Integer.rotateRight(t, x & 0x1f);
                } else {
                    mix = t * x - (mix + mix) * 339;
                }
            }

            s = t + (Integer.reverse(t) ^ t);
            c = mix - (x - mix - (Integer.reverse(mix) ^ s));

            // Masking the sign bit keeps the id in 0..12: -27 masked becomes 2147483621, which
            // lands in bucket 10, whereas -27 % 13 would be -1.
            int id = ((Integer.rotateLeft(c, 7) + x ^ s) & 0x7fffffff) % 13;

            List<Integer> bucket = buckets.get(id);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(id, bucket);
            }
            // x never changes in this loop, so every stored value is v ^ x for a single x; XORing
            // a stored value with that x gives back v, and each list keeps input order.
            bucket.add(v ^ x);
        }

        return buckets;
    }


    /**
     * Scales each value by a factor derived from its bits and the seed.
     */
    public double[] scaleDoubles(double[] d) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791148041;
        int x = reversed ^ 0x2f27f609;

        if (d == null)
            d = new double[]{};
        int n = Math.min(d.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int lo = (int) Double.doubleToLongBits(d[i]);
            c = (c + lo) * 287 ^ ((x | s) ^ x & 0x34f);

            // Four passes with Integer.lowestOneBit(j - 1) equal to 1, 2, 1 and 0 as j runs from 4
            // down to 1.
            for (int j = 4; j > 0; --j) {
                if ((Integer.lowestOneBit(j - 1) ^ x) < c) {
                    s ^= x + s - seed * s;
                } else {
                    c ^= c ^ s;
                }
            }

            int t = s - (s - lo + (x ^ c));
            // The low five bits of each twist choose the unsigned shift applied to c in the next
            // loop.
            int[] twists = new int[]{ Integer.reverse(c) ^ t, (seed | t) ^ t & 0x3d1 };

            for (int j = 0; j < 2; j++)
                c ^= Integer.reverse(seed) ^ t ^ c >>> (twists[j] & 0x1f);

            x -= Integer.rotateLeft(c, c & 0x1f);
            s = t ^ (lo ^ c) + seed * t;

            // The factor is (k + 1) / (|x| + 1) with k in 0..127, which is always positive, so
            // sign, zero and NaN are kept: k = 5 and x = -3 give d * 6 / 4 = 1.5d. The multiply
            // runs before the divide, so a value near Double.MAX_VALUE can become infinite even
            // when the factor is below one.
            out[i] = d[i] * (((Integer.rotateLeft(c, 13) ^ s ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Aggregates characters into 12 bins using hash partitioning.
     */
    public int[] hashCharsToBins(String str) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791148329;
        int x = reversed ^ 0x2f27f729;
        if (str == null)
            str = "";
        int n = Math.min(str.length(), 64);
        int[] bins = new int[12];

        for (int i = 0; i < n; i++)
        {
            char ch = str.charAt(i);
            s -= (s | c) ^ s & 0x13a;
            int t = x ^ s - seed + (c >>> (seed & 0x1f));
            x = t + s * t;
            // The character is read only in this comparison, so two strings whose characters fall
            // on the same side of every comparison produce the same bins.
            if ((Integer.highestOneBit(seed) ^ x) <= ch) {
                Integer.lowestOneBit(s);
            } else {
                s ^= s >>> (seed & 0x1f);
            }
            c = Integer.highestOneBit(seed) ^ x;

            // The mask clears the sign, so pos is always in 0..11.
            int pos = ((Integer.rotateLeft(c, 13) + x ^ s) & 0x7fffffff) % 12;

            // magnitude is 1..4, so the bins sum to between n and 4n: "abc" adds between 3 and 12
            // in total.
            int magnitude = (x & 3) + 1;

            bins[pos] += magnitude;
        }
        return bins;
    }


    /**
     * Generates up to 64 reproducible longs tied to the seed and count.
     */
    public List<Long> generateLongSequence(int count) {

        // count is part of the start state, so a shorter request is not in general a prefix of a
        // longer one.
        int s = seed ^ count;
        int reversed = Integer.reverse(s);
        int c = 791147751;
        int x = reversed ^ 0x2f27f4e7;

        List<Long> out = new ArrayList<Long>();

        // count is clamped to 0..64: -5 gives an empty list and 100 gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++)
        {
            c ^= x ^ s ^ (s + c) * 755;
            for (int j = 0; j < 4; j++) {
                s ^= (x >> (i & 0x1f)) + (s + seed);
                c -= seed + s;
            }
            int t = (s + i) * 917 ^ s - s;
            int aa = t ^ t;
            s -= aa + seed;
            // The branch chosen depends on the running c and on the index i.
            if (seed + c >= i) {
                int a3 = c + s;
                x = aa + a3 * 987;
                c = c >>> (c & 0x1f) ^ a3 * 155;
            } else {
                x = aa ^ (c >>> (aa & 0x1f)) - (c - i);
            }

            // The high word is rotl(c,18) ^ s ^ x and the low word is c read as unsigned.
            long l = (long) (Integer.rotateLeft(c, 18) ^ s ^ x) << 32 ^ c & 0xffffffffL;
            out.add(l);
        }
        return out;
    }


    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix, closing a piece after any character where the low three bits of the mix are
     * zero; null or empty input gives an empty array.
     */
    public String[] splitByHashChunks(String input)
    {
        int s = seed;
        int x = 0x2f27f756 ^ Integer.reverse(s);

        if (input == null)
            input = "";
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<String>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char ch = input.charAt(i);
            // The character picks the shift: 'A' is 65, 65 & 31 = 1, so a = s << 1.
            int a = s << (ch & 0x1f);
            int t = s - ((s + ch) * 281 - (s ^ s)) - ((a | ch) ^ a & 0x125);
            for (int j = 0; j < 2; j++)
                x = x + (x ^ x ^ (Integer.reverse(t) ^ x)) << (t & 0x1f) ^ (seed + t) * 799;

            s = t ^ (a + a) * 195;
            x += (a + ch) * 107;
            sb.append(ch);

            // A cut happens only after a character has been appended, which is why no piece is
            // empty.
            if (((Integer.rotateLeft(a, 22) ^ s ^ x) & 7) == 0)
            {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The tail is flushed here, so every character read appears in exactly one piece.
        if (sb.length() > 0) pieces.add(sb.toString());

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Runs Euclid's algorithm on offset forms of both inputs and mixes
     * the result with seed-derived values.
     */
    public long gcdMix(int a, int b) {

        // The offsets and final mix come from a, b and the seed, while the gcd itself runs on the
        // offset inputs.
        int s = a ^ b ^ seed;
        int reversed = Integer.reverse(s);
        int x = 0x2f27f623 ^ reversed;
        int xx = reversed - 1921523095;
        int t = s - (x + a - (xx + seed) * 411);
        int m = t ^ ((x + xx) * 527 ^ (xx ^ t)) ^ seed * x;

        // Four passes; whenever x - seed > 26 holds, the step replaces x with its bit reversal.
        for (int i = 0; i < 4; i++) if (x - seed > 26) x ^= Integer.reverse(x) ^ x; else m += xx - xx;

        // Taking abs on a long keeps Integer.MIN_VALUE positive (2147483648), and the added 1..256
        // makes both operands at least 1, so the remainder never divides by zero.
        long na = Math.abs((long) a) + (m & 0xff) + 1L;
        long nb = Math.abs((long) b) + (xx & 0xff) + 1L;

        long ta;
        // Euclid's loop: na = 12, nb = 18 goes to (18, 12), then (12, 6), then (6, 0), leaving 6.
        while (nb != 0) {
            ta = na;
            na = nb;
            nb = ta % na;
        }

        // Precedence gives na ^ (m ^ (rotl(xx,7) + x)).
        return na ^ (m ^ Integer.rotateLeft(xx, 7) + x);
    }

    /**
     * Mixes two integers into a single value.
     * Deterministic and seed-dependent.
     */
    public int mixPair(int a, int b) {
        // s treats a and b alike, but later steps read a alone, so the arguments are not
        // interchangeable in general.
        int s = b ^ a ^ seed;
        // Only the bit count of s (0..32) reaches x, so x has at most 33 starting values.
        int x = Integer.bitCount(s) ^ 0x2f27f73e;

        int xx = 791148350 - (x + 791148350) * 393;
        int chancer = xx ^ ((x | xx) ^ x & 0x284 ^ (seed + s) * 185);
        // Two passes compare (s + chancer) * 683 with 1 and then with 0.
        for (int i = 2; i > 0; --i) {
            if ((s + chancer) * 683 != i - 1) {
                chancer -= (x + a) * 337;
            }
            else s += ((s | chancer) ^ s & 0x3a4) - (Integer.lowestOneBit(chancer) ^ chancer);
        }

        int t = x + (s ^ s ^ seed * s);

        // Precedence gives ((a ^ t) + s*t) ^ s ^ (rotl(...,31) + t), and rotating left by 31
        // equals rotating right by 1.
        return (a ^ t) + s * t ^ s ^ Integer.rotateLeft(chancer + (t - s + Integer.rotateRight(chancer, a & 0x1f)), 31) + t;
    }

    /**
     * Counts characters, read from the end, into 4 hashed bins.
     */
    public int[] countCharBins(String str) {

        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791147757;
        // x is final, so every character adds the same magnitude and the bins sum to n * ((x & 3)
        // + 1): ten characters with x & 3 == 2 sum to 30.
        final int x = reversed ^ 0x2f27f4ed;

        if (str == null) str = "";

        int n = Math.min(str.length(), 64);
        int[] bins = new int[4];

        for (int i = 0; i < n; i++) {
            // Reads the first n characters from the last one back to the first.
            char ch = str.charAt(n - 1 - i);
            int sx = ch & 0x1f;

            // The rotated state is compared with 29 to pick which form of t mixes in the
            // character.
            int t = Integer.rotateLeft(s, sx) > 29 ?
                    s - (c ^ Integer.reverseBytes(ch)) :
                    s ^ ch + x;

            int u = (x >> sx) + (t - t);
            s = t + (Integer.bitCount(x) ^ x);

            for (int k = 1; k > 0; --k) {
                u ^= Integer.lowestOneBit(x) ^ x;
                s += s << (u & 0x1f);
            }
            c = u + seed;
            // The masked value % 4 keeps pos in 0..3.
            int pos = ((Integer.rotateLeft(c, 18) ^ s ^ x) & 0x7fffffff) % 4;
            int mag = (x & 3) + 1;
            bins[pos] += mag;
        }

        return bins;
    }

    /**
     * Converts a single int into another int, deterministically,
     * based on the mixer's state.
     */
    public int foldInt(int v) {

        // v enters only through s here and through its bit count later.
        int s = seed ^ v;
        int reversed = Integer.reverse(s);
        int c = 791148426;
        int x = reversed ^ 0x2f27f78a;
        int y = x + (x ^ s);

        for (int i = 0; i < 3; i++)
        {
            // For i = 0 the test is 0 >= s, true when s is not positive; for i = 1 it is always
            // true; for i = 2 it depends on 2s after wraparound.
            if (s * i >= s) {
                y ^= (y | s) ^ y & 0x4d ^ 791148426 - y;
            }
            else s ^= Integer.rotateRight(s, seed & 0x1f) ^ Integer.rotateLeft(s, seed & 0x1f);
        }

        for (int i = 2; i > 0; --i)
        {
            // (c - c) adds zero, so this sets c to s - c whenever seed + s >= i.
            if (seed + s >= i) c = s - c + (c - c);
            else s = s & 0x2b3 ^ (s | c);
        }

        int t = c - (y + s) * 937;

        // Precedence gives bitCount(v) ^ y ^ (t + y) ^ y.
        int u = Integer.bitCount(v) ^ y ^ t + y ^ y;

        // Precedence gives u ^ (s ^ (t + s + u*s) ^ rotl(t,3)).
        return u ^ (s ^ t + s + u * s ^ Integer.rotateLeft(t, 3));
    }

    /**
     * Groups ints, taken in reverse order, into 14 hash buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791148220;
        int x = reversed ^ 0x2f27f6bc;
        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            // Elements are taken last to first, so {1, 2, 3} is processed as 3, 2, 1 and each
            // bucket lists its values in reverse input order.
            int v = a[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                // (x | x) is x, so the left side is x with the 0x93 bits cleared, compared with s.
                if (((x | x) ^ x & 0x93) >= s) {
                    c ^= c - c + seed * c;
                } else {
                    x += c + x;
                }
            }
            s = s ^ x ^ (c + c) * 453;
            x += Integer.rotateRight(x, v & 0x1f);
            int t = c ^ (x + v) * 223 - (x + x);
            c = (t ^ Integer.rotateRight(s, seed & 0x1f) + (t + s) * 497) + (Integer.reverseBytes(seed) ^ x);
            for (int j = 3; j > 0; --j)
            {
                int u = c ^ s << (x & 0x1f);
                // (u | (j - 1)) sets low bits from j - 1, which is 2, 1 and 0 across the three
                // passes.
                c = ((u | (j - 1)) ^ u & 0xac) - (u ^ s);
            }
            // The masked value % 14 keeps ids in 0..13.
            int id = ((Integer.rotateLeft(c, 5) + x ^ s) & 0x7fffffff) % 14;

            List<Integer> b = buckets.get(id);
            if (b == null)
            {
                b = new ArrayList<Integer>();
                buckets.put(id, b);
            }

            // x changes with every element, so the XOR here is undone only with the x of that
            // step.
            b.add(v ^ x);
        }

        return buckets;
    }


    /**
     * Mixes a single int with the seed and returns a derived int.
     */
    public int mixInt(int v) {
        int s = seed ^ v;
        int x = Integer.bitCount(s) ^ 0x2f27f6c5;
        // Multiplication binds tighter than XOR, so v is scaled before the constant is applied.
        int ab = 0x2f27f6c5 ^ 791148229 * v;
        int y = x - ((Integer.highestOneBit(seed) ^ s) - (ab - x));
        for (int i = 2; i > 0; --i) {
            s += (y + v) * 209;
            // The two passes shift y right by 2 and then by 1.
            y = (y >> (i & 0x1f)) + (ab - y);
        }
        for (int i = 1; i > 0; --i)
        {
            // (ab ^ ab) is zero, so this tests whether y is negative.
            if ((ab ^ ab) > y) {
                ab = Integer.rotateRight(ab, s & 0x1f);
                continue;
            }
            ab -= s ^ s ^ Integer.rotateLeft(y, ab & 0x1f);
        }
        // s + s wraps on overflow, and rotating it left by 31 equals rotating right by one.
        return Integer.rotateLeft(s + s, 31) ^ s ^ y;
    }

    /**
     * Encodes a string, read from the end, into printable characters.
     */
    public String encodeString(String str) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int c = 791148170;
        int x = bits ^ 0x2f27f68a;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            // Reads the first n characters from the last one back to the first.
            char ch = str.charAt(n - 1 - i);
            // The test holds when (s | seed) ^ (s & 0x10d) has its sign bit clear.
            if (((s | seed) ^ s & 0x10d) >= 0)
                x ^= s << (ch & 0x1f);
            else
                c += (c << (x & 0x1f)) + x;
            // (c >> (s & 31)) & 3 yields 0..3, so one of the four branches runs for each
            // character.
            switch (c >> (s & 0x1f) & 3)
            {
                case 0: x = x & 0x287 ^ (x | s); break;
                case 1: x = c ^ seed; break;
                case 2: s += (s ^ s) - Integer.rotateRight(x, c & 0x1f); break;
                default: x ^= (s + x) * 565 - (x + x) * 933; break;
            }

            int t = s - ((c ^ seed) + (c ^ x));
            // The character enters x only after the switch, so it shapes this step's output and
            // the next step's branch.
            x ^= ch;
            int rotated = Integer.rotateRight(t, seed & 0x1f);
            s = t + ((x + x) * 759 - Integer.rotateLeft(t, seed & 0x1f));
            c = rotated + (x - rotated);
            // Masking to 0..63 and adding 32 gives code points 32 to 95, from space to underscore;
            // output length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(c, 16) ^ s ^ x) & 0x3f) + 32));
        }

        return sb.toString();
    }


    /**
     * Buckets integers into 8 hash buckets.
     *
     * Order of groups preserved using LinkedHashMap.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] a) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int c = 791147884;
        int x = reversed ^ 0x2f27f56c;

        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);

        // A LinkedHashMap orders bucket ids by when each bucket was first hit, not by id.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            int v = a[i];

            int t = c - (x ^ c);
            // The middle salt t ^ t is always zero, so that pass XORs in x unrotated.
            int[] salts = new int[]
                        {
                    t - s,
                    t ^ t,
                    x - seed
             };

            for (int j = 0; j < 3; j++)
                t ^= Integer.rotateRight(x, salts[j] & 0x1f);

            s += Integer.reverseBytes(s) ^ x;
            c = t ^ (Integer.rotateRight(x, s & 0x1f) ^ (Integer.lowestOneBit(t) ^ s));

            // The value is non-negative after masking, so % 8 equals its low three bits, giving
            // ids 0..7.
            int id = ((Integer.rotateLeft(c, 11) - x ^ s) & 0x7fffffff) % 8;

            List<Integer> b = buckets.get(id);
            if (b == null)
            {
                b = new ArrayList<Integer>();
                buckets.put(id, b);
            }

            b.add(v ^ x);
        }

        return buckets;
    }

    /**
     * Runs Euclid's algorithm on offset forms of both inputs and mixes
     * the result with seed-derived values.
     */
    public long combineLongs(int x, int y) {
        int s = Integer.reverse(x ^ y ^ seed) ^ 0x2f27f64d;
        int t = s - (Integer.lowestOneBit(x) ^ s);

        int i = 4;
        int m;
        // The loop runs four times, but o never changes and m is overwritten each pass, so only
        // the last pass, with i = 1, decides m.
        do {
            int o = (Integer.lowestOneBit(seed) ^ 0x2f27f64d) + (t ^ x);
            m = o + ((791148109 + i) * 793 - (o ^ o));
        } while (--i > 0);

        // This o is a new variable; the loop's o went out of scope when the loop ended.
        int o = (Integer.highestOneBit(seed) ^ t) + 20340736;

        // Same offsets as gcdMix: abs on a long, plus 1..256, so both operands are at least 1 and
        // the loop below never divides by zero.
        long a = Math.abs((long) x) + (m & 0xff) + 1L;
        long b = Math.abs((long) y) + (o & 0xff) + 1L;

        while (b != 0) {
            long ta = a;
            a = b;
            b = ta % a;
        }

        // Precedence gives a ^ (m ^ (rotl(o,28) + t)).
        return a ^ (m ^ Integer.rotateLeft(o, 28) + t);
    }

    /**
     * Hashes a string, read from the end, with an external value mixed into the seed.
     */
    public int hashStringWithSeed(String str, int hash) {
        // The caller's hash and the seed combine, but only their bit count reaches x.
        int s = hash ^ seed; int x = Integer.bitCount(s) ^ 0x2f27f672;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++)
        {
            char ch = str.charAt(n - 1 - i);
            int t = Integer.rotateRight(s, 18) + (ch + x) * 225;
            // The three passes store the same value, so after each character x depends only on t.
            for (int k = 0; k < 3; k++)
            {
                x = (t + t) * 745;
            }
            int u = (x << (seed & 0x1f)) + (x + x) * 213;
            s = u - (((u | x) ^ u & 0x3b7) + (u - u));
        }

        // Precedence gives (rotl(constant,8) + x) ^ s.
        return Integer.rotateLeft(791148146, 8) + x ^ s;

    }

    /**
     * Maps each int to a seed-derived value and returns those values
     * selection-sorted, largest first when descending is set.
     */
    public int[] sortInts(int[] a, boolean descending)
    {
        int s = seed; int x = Integer.bitCount(s) ^ 0x2f27f54f;

        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);
        int[] mapped = new int[n];

        for (int i = 0; i < n; i++) {
            int map = a[i];
            s -= 791147855 * seed;
            // (s << (seed & 31)) & 3 yields 0..3, one per case.
            switch (s << (seed & 0x1f) & 3) {
                case 0: s -= s * seed - (seed + s) * 785;
                    break;

                case 1: s ^= s - map + Integer.rotateLeft(s, x & 0x1f);
                    break;

                case 2: x = (s | 0x2f27f54f) ^ s & 0x5a;
                    break;

                case 3: x += s ^ 0x2f27f54f;
                    break;

                default: s ^= (791147855 >> (s & 0x1f)) - (791147855 - map);
                    break;
            }

            int t = (x + x) * 649 ^ (s ^ 0x2f27f54f);
            x = t - ((0x2f27f54f | t) ^ 0xe);
            // The array holds these derived values, not the inputs, in input order until the sort
            // below.
            mapped[i] = Integer.rotateLeft(791147855, 5) + x ^ s;
        }

        // Selection sort: each pass finds the smallest, or largest when descending, of
        // mapped[i..n-1] and swaps it into i; the strict comparison keeps the first of equal
        // values.
        for (int i = 0; i < n; i++)
        {
            int m = i;
            int j = i + 1;

            while (j < n) {
                // Comparison is signed, so ascending order puts negative mapped values first.
                if (descending ? mapped[j] > mapped[m] : mapped[j] < mapped[m])
                    m = j;
                j++;
            }

            if (m != i)
            {
                int tmp = mapped[i];
                mapped[i] = mapped[m];
                mapped[m] = tmp;
            }
        }

        return mapped;
    }

    /**
     * Counts strings by a key made of the trimmed string and a hashed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791147886;
        int x = reversed ^ 0x2f27f56e;

        if (a == null) a = new String[]{};
        int n = Math.min(a.length, 32);

        // A LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++)
        {
            // A null element hashes as 0 and later contributes the empty string to its key.
            int xx = (a[i] == null ? 0 : a[i].hashCode());

            switch (Integer.rotateLeft(s, seed & 0x1f) & 3)
            {
                case 0: s = Integer.rotateLeft(s, seed & 0x1f);
                        s ^= Integer.lowestOneBit(seed) ^ x;
                        break;

                case 1: s ^= (c ^ c) - (c + x);
                        break;

                default: c ^= Integer.lowestOneBit(c) ^ c;
                        break;
            }

            int o = c + (c - s + seed * c);
            for (int j = 3; j > 0; --j)
            {
                s ^= ((s | x) ^ s & 0x207) - Integer.rotateLeft(o, seed & 0x1f);
                x -= Integer.rotateLeft(o, seed & 0x1f);
            }

            // xx, the element's hash, enters c here, so the string's content shapes the suffix.
            c = o - ((o | o) ^ o & 0x281 ^ ((s | xx) ^ s & 0x23f)) - (xx + x) * 807;

            // The suffix is 0..31 in lowercase hex with no separator, so "a" with suffix 1f and
            // "a1" with suffix f both give "a1f" and share one count.
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 3) - x ^ s) & 0x1f);

            Integer prev = counts.get(key);
            // A first sighting counts 1, and each repeat of the same key adds one.
            int inc = (prev == null ? 1 : prev + 1);
            counts.put(key, inc);
        }

        return counts;
    }

    /**
     * Scrambles a number after folding it through a HashMixer4.
     */
    public int scrambleWithHelper(int v) {

        // A new HashMixer4 is built on every call, and the rest of the method mixes foldValue's
        // result in place of the caller's v.
        HashMixer4 helper = new HashMixer4();
        v = helper.foldValue(v);

        // Mix incoming value into seed
        int s = seed ^ v;
        int bits = Integer.bitCount(s);
        int c = 791148466;
        int x = bits ^ 0x2f27f7b2;

        // Precedence gives s ^ ((791148466 - s) + (s + 791148466) * 955).
        int y = s ^ 791148466 - s + (s + 791148466) * 955;

        for (int i = 0; i < 3; i++)
        {
            // Three passes choose between multiplying x by the constant and subtracting a
            // y-derived mask.
            if ((791148466 + x) * 599 <= i)
                {x ^= 791148466 * x; continue;}
            x -= (0x2f27f7b2 | y) ^ 0x90;
        }

        int t;
        // c changes only on this branch, so the other path keeps c at its starting value.
        if ((Integer.highestOneBit(v) ^ y) >= x) {
            c = 0x2f27f7b2 ^ (791148466 + v) * 799 - Integer.rotateLeft(791148466, v & 0x1f);
            t = x - (seed ^ c);
        } else {
            t = x + (seed + y + ((v | 0x2f27f7b2) ^ 0x120));
        }

        int u = y + (y << (c & 0x1f) ^ Integer.rotateRight(c, seed & 0x1f));

        // Precedence gives rotl(c,6) ^ (u + ((u+t)*565 - (t+c)*907)) ^ t.
        return Integer.rotateLeft(c, 6) ^ u + ((u + t) * 565 - (t + c) * 907) ^ t;
    }


    /**
     * Produces a derived int from an input through three fixed mixing steps.
     */
    public int mixThree(int v)
    {
        int s = seed ^ v; int x = Integer.reverse(s) ^ 0x2f27f6c2;

        int[] arr = new int[] {(s + seed) * 911, s << (v & 0x1f), seed + s};
        // s -= s - arr[i] leaves s equal to arr[i], so after the loop s holds arr[2], the seed
        // plus the original s.
        for (int i = 0; i < 3; i++)
            s -= s - arr[i];

        // Each of the three passes rebuilds s from x and a rotation of the previous s.
        for (int i = 3; i > 0; --i)
            s = 791148226 * x + ((791148226 >> (seed & 0x1f)) - Integer.rotateRight(s, x & 0x1f));

        int t = (791148226 + x) * 483;
        int u = (t + t) * 345;

        return s ^ Integer.rotateLeft(t, 20) + (u - ((u + u) * 923 ^ s * u));
    }

    /**
     * Transforms each byte using a key stream derived from the key and seed.
     */
    public byte[] xorBytes(byte[] data, int key) {

        int s = key ^ seed;
        int reversed = Integer.reverse(s);
        int c = 791148099;
        int x = reversed ^ 0x2f27f643;

        if (data == null) data = new byte[]{};
        int n = Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte b = data[i];

            int t = x + (seed ^ x);
            int[] sh = new int[] { c + s, t + c };
            for (int j = 0; j < 2; j++)
                c += (c + c) * 635 + (sh[j] ^ c);

            // The byte is signed, so 0xFF reads as -1 in t - b, while b & 0x1f still picks a shift
            // of 31.
            s -= (c >> (b & 0x1f)) - (t + t) * 809;
            x = t ^ (c >> (s & 0x1f)) - (t - b);

            // The cast keeps the low 8 bits, so each input byte yields exactly one output byte, up
            // to 32.
            out[i] = (byte) (Integer.rotateLeft(c, 14) - x ^ s);
        }

        return out;
    }


    /**
     * Splits a string, read from the end, into chunks at hash-chosen points.
     */
    public String[] splitByMaskChunks(String a)
    {
        int s = seed; int x = 0x2f27f5f5 ^ Integer.bitCount(s);

        if (a == null) a = "";
        int n = Math.min(a.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            // Characters are read last to first, so the chunks of "abc" come from "cba".
            char ch = a.charAt(n - 1 - i);
            int t = (s << (seed & 0x1f)) + (s - s);

            if (t - x > 14)
                 {s += Integer.reverseBytes(ch) ^ x; Integer.reverse(x);}
            else t ^= Integer.highestOneBit(x) ^ s;

            x = (s + ch) * 655;
            // Two passes compare (x + seed) * 353 with 1 and then with 0.
            for (int i1 = 2; i1 > 0; --i1)
                if ((x + seed) * 353 != i1 - 1)
                    t += (seed + x) * 269 + (s - x);
                else t = t ^ s ^ (s ^ x);


            sb.append(ch);

            // A cut follows any character where bit 1 of the mix is clear.
            if (((Integer.rotateLeft(t, 6) - x ^ s) & 2) == 0)
                 {chunks.add(sb.toString());
                sb = new StringBuilder();}
        }

        // The tail is flushed, so the chunks concatenate to the reversed prefix of up to 64
        // characters.
        if (sb.length() > 0) chunks.add(sb.toString());

        return chunks.toArray(new String[0]);
    }

    /**
     * Spreads the bits of an int using shifts and rotations.
     */
    public int spreadBits(int v)
    {
        int s = seed ^ v;
        int x = Integer.bitCount(s) ^ 0x2f27f5a1;

        int c = 791147937 + Integer.rotateRight(s, s & 0x1f);
        int p = seed * c;
        int shift = v & 0x1f;
        // Precedence gives x ^ (p - (s >>> shift)).
        int t = x ^ p - (s >>> shift);
        int tShift = t & 0x1f;
        int u = (s ^ t) - (c >> tShift);
        int w;
        // A signed comparison after the shift picks whether s is replaced by u * w.
        if (u << tShift < t) {
            w = s + t ^ t;
            s = u * w;
        } else {
            w = t ^ Integer.rotateLeft(t, shift);
        }

        // Precedence gives w ^ ((s << (w & 31)) + (highestOneBit(v) ^ u)) ^ (rotl(u,14) ^ s).
        return w ^ (s << (w & 0x1f)) + (Integer.highestOneBit(v) ^ u) ^ (Integer.rotateLeft(u, 14) ^ s);
    }

    /**
     * Folds an array of longs into one long. Only the array length affects the result.
     */
    public long foldLongs(long[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791148632;
        int x = reversed ^ 0x2f27f858;

        if (a == null) a = new long[]{};
        int n = Math.min(a.length, 32);

        for (int i = 0; i < n; i++)
        {
            long v = a[i];

            int t = x + ((x ^ x) - (c + x) * 425);
            for (int k = 2; k > 0; --k) {
                // Two passes compare c * 2 and then c * 1 with s.
                if (c * k <= s)
                    s += (Integer.highestOneBit(seed) ^ t) - (s ^ s);
                else
                    t ^= Integer.rotateLeft(t, k & 0x1f);
            }

            x = (t & 0x363 ^ (t | s)) + (c ^ s);

            for (int k = 0; k < 3; k++) {
                x = c * s;
            }

            c -= Integer.lowestOneBit(seed) ^ s;
            // The low set bit of the mixed value is XORed with c ^ c*c to form the next s.
            s = Integer.lowestOneBit(s - ((c >> (s & 0x1f)) + (x + c) * 315)) ^ c ^ c * c;
        }

        // The high word is (rotl(c,21) + x) ^ s and the low word is c read as unsigned.
        return (long) (Integer.rotateLeft(c, 21) + x ^ s) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, last to first, with the caller's s combined with the seed
     * into x, and returns an int from rotl(c,2), y and x.
     */
    public int digestString(String a, int s) {

        int x = s ^ seed;
        int bits = Integer.bitCount(x);
        int c = 791148324;
        int y = bits ^ 0x2f27f724;

        if (a == null) a = "";
        int n = Math.min(a.length(), 64);

        for (int i = 0; i < n; i++)
        {
            char ch = a.charAt(n - 1 - i);

            y = y - x * seed ^ (x + seed) * 381 ^ (c >> (seed & 0x1f)) - seed * c;
            // Four passes of c ^= c - x, each reading the updated c.
            for (int k = 0; k < 4; k++)
                c ^= c - x;

            int rotated = Integer.rotateRight(c, y & 0x1f);
            // rotated is multiplied by 4, 3, 2 and 1, so the passes use r, 4r, 12r and 24r of the
            // starting rotation.
            for (int k = 4; k > 0; --k)
            {
                x ^= rotated - ch - (rotated - rotated);
                rotated *= k;
            }

            c = Integer.rotateLeft(y, seed & 0x1f);
        }
        // Precedence gives (rotl(c,2) + y) ^ x.
        return Integer.rotateLeft(c, 2) + y ^ x;

    }

    /**
     * Maps each int to a seed-derived value and returns those values
     * insertion-sorted, largest first when descending is set.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {

        int s = seed; int x = Integer.bitCount(s) ^ 0x2f27f5db;

        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);

        int[] mapped = new int[n];

        for (int i = 0; i < n; i++)
        {
            int map = a[i];
            int sum = s + x;
            int t;
            // The first branch runs only when (s + x) * 11 equals x after wraparound.
            if (sum * 11 == x) {
                t = x + (Integer.rotateRight(x, 27) ^ (791147995 + map) * 365);
                s = sum;
            } else {
                t = x ^ Integer.rotateLeft(791147995, map & 0x1f) + (791147995 >>> (seed & 0x1f));
            }

            int u = s - (791147995 << (seed & 0x1f) ^ ((0x2f27f5db | map) ^ 0x152));
            // The four factors are fixed from t before the loop, while each pass multiplies by the
            // updated t.
            int[] arr = new int[] {t * 791147995, t * t, seed + t, t * t};

            for (int k = 0; k < 4; k++)
                 {t ^= arr[k] * t;}

            int w = u - 791147995 ^ ((0x2f27f5db | t) ^ 0xca);
            s = w - w * map;
            x = t + (Integer.highestOneBit(map) ^ 0x2f27f5db);

            // The array holds derived values, not inputs.
            mapped[i] = Integer.rotateLeft(791147995, 8) + x ^ s;
        }

        // Insertion sort: [3, 1, 2] ascending gives [1, 3, 2] after key 1, then shifting 3 right
        // for key 2 gives [1, 2, 3].
        for (int i = 1; i < n; i++)
        {
            int key = mapped[i];
            int j = i - 1;

            while (j >= 0)
            {
                // The strict comparison stops at equal values, so equal keys keep their relative
                // order.
                boolean before =
                        descending ? mapped[j] < key : mapped[j] > key;

                if (!before) break;

                mapped[j + 1] = mapped[j];
                j--;
            }

            mapped[j + 1] = key;
        }



        return mapped;
    }

    /**
     * Folds an array of longs into one long, mixing the high and low
     * word of each element.
     */
    public long foldLongPairs(long[] a) {
        int s = seed; int bits = Integer.bitCount(s);
        int c = 791147806;
        int x = bits ^ 0x2f27f51e;

        if (a == null) a = new long[]{};
        int n = Math.min(a.length, 32);

        for (int i = 0; i < n; i++)
        {
            long v = a[i];
            // The high and low words are XORed into one int: v = (1L << 32) | 1 gives t = 0.
            int t = (int) (v ^ v >>> 32);

            for (int k = 4; k > 0; k--) {
                // The shift binds tighter than <, so x >> (seed & 31) is compared with s.
                if (x >> (seed & 0x1f) < s)
                    s -= (s | s) ^ s & 0x156 ^ x >> (x & 0x1f);
                else
                    s ^= Integer.rotateLeft(s, seed & 0x1f) - x * s;
            }

            x = s & 0x2f7 ^ (x | s);
            c = (Integer.lowestOneBit(x) ^ s) - (c >>> (x & 0x1f));
            s += (t + x) * 485;

            for (int k = 2; k > 0; --k) {
                // Two passes shift s right unsigned by seed & 31, subtract, and flip c to s - c.
                s -= s >>> (seed & 0x1f);
                c = s - c;
            }
        }

        // The high word is (rotl(c,13) - x) ^ s and the low word is c read as unsigned.
        return (long) (Integer.rotateLeft(c, 13) - x ^ s) << 32 ^ c & 0xffffffffL;

    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findIndexOf(int[] a, int target)
    {
        int s = seed ^ target;
        int bits = Integer.bitCount(s);
        int c = 791147949;
        int x = bits ^ 0x2f27f5ad;

        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);

        int hit = -1;
        // The loop never exits early, so later matches overwrite earlier ones: matches at 2 and 5
        // return 5, an index past 31 is never checked, and empty input returns -1.
        for (int i = 0; i < n; i++)
        {
             int v = a[i];
             int t = c - (Integer.rotateRight(s, c & 0x1f) + c * s);
             int u = x ^ (t - seed ^ x - v);
             c = t ^ u - u + u * s;

             int r;
             // The low two bits of (s | v) ^ (s & 0x381) pick the branch.
             switch (((s | v) ^ s & 0x381) & 3)
             {
                 case 0:  r = s * c;
                           break;

                 case 1:  r = u + (c - seed); break;

                 case 2:  r = u + (c - u); break;

                 default: r = u + ((c >>> (u & 0x1f)) - (s >> (v & 0x1f)));
                          break;
             }

             x = r ^ c + r;
             // Precedence gives ((rotl(c,3) - x) ^ s) == target.
             if ((Integer.rotateLeft(c, 3) - x ^ s) == target)
                hit = i;
        }

        return hit;
    }

    /**
     * Scales a list of doubles with hash-derived multiplication.
     */
    public double[] scaleDoublesByHash(double[] d) {

        int s = seed;
        int x = 0x2f27f50a ^ Integer.reverse(s);

        if (d == null) d = new double[]{};
        int n = Math.min(d.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(d[i]);
            // y is recomputed from the current s for every element.
            int y = Integer.reverse(seed) ^ s;

            // The low five bits of the double's low word pick the arithmetic right shift of x.
            x = (x >> (lo & 0x1f)) - (x + y);
            int t = s - lo ^ y;

            switch ((x + x) * 813 & 3)
            {
                case 0: x += lo + s; break;
                case 1: x = (x + t) * 303; break;
                case 2: s = (t + x) * 279 + (lo + t); break;
                default: x = (s + t) * 785 ^ t + x ^ x; break;
            }

            // Same factor as scaleDoubles, (k + 1) / (|x| + 1) with k in 0..127, so sign, zero and
            // NaN carry through.
            out[i] = d[i] * (((Integer.rotateLeft(t, 11) - x ^ s) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }

        return out;
    }

    /**
     * Produces one printable character per input character; the output
     * depends only on the length of the input.
     */
    public String scrambleString(String str) {
        final int s = seed;
        int bits = Integer.bitCount(s);
        int c = 791147962;
        int x = bits ^ 0x2f27f5ba;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        // The character is never used, so the output for "hello" equals the first five characters
        // of the output for any longer string.
        for (int i = 0; i < n; i++) {
            str.charAt(i);

            int rotated = Integer.rotateRight(c, x & 0x1f);
            x = rotated + s - (x ^ rotated);
            for (int k = 0; k < 2; k++) {
                rotated += s ^ s ^ s * s;
                x += Integer.rotateLeft(x, seed & 0x1f) ^ (Integer.bitCount(seed) ^ x);
            }
            int shift = x & 0x1f;
            c = rotated - ((s >> shift) - (x >> shift));
            // Masking to 0..63 and adding 32 keeps each character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(c, 16) - x ^ s) & 0x3f) + 32));
        }

        return sb.toString();
    }


    /**
     * Encodes a string into printable ASCII characters.
     */
    public String encodeChars(String str) {
        int s = seed;

        Integer.bitCount(s);
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int pp = 791147983;
        for (int i = 0; i < n; i++)
        {
            // pp persists across characters, so each character's product depends on all earlier
            // doublings.
            int a = str.charAt(i) * pp;
            int t = s + (a + s) * 629;

            for (int k = 0; k < 4; k++) {
                // pp += pp shifts pp left by one; once its lowest set bit passes bit 31, pp
                // becomes zero and stays zero for the rest of the call.
                if (t << (seed & 0x1f) <= a)
                    pp += pp;
                else
                    t ^= a - t;
            }
            // pp ^ pp is zero, so s becomes t.
            s = t ^ (pp ^ pp);
            Integer.rotateRight(a, s & 0x1f);
            // Precedence gives ((pp << (pp & 31)) ^ (rotl(pp,23) ^ s)) & 0x3f, then + 32, giving
            // code points 32..95.
            sb.append((char) (((pp << (pp & 0x1f) ^ (Integer.rotateLeft(pp, 23) ^ s)) & 0x3f) + 32));
        }

        return sb.toString();
    }


    /**
     * Hashes a string, read from the end, with an external value mixed into the seed.
     */
    public int hashStringMix(String str, int hash) {

        int s = hash ^ seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791147852;
        int x = reversed ^ 0x2f27f54c;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++)
        {
            // Reads the first n characters from the last one back to the first.
            char ch = str.charAt(n - 1 - i);
            Integer.rotateLeft(s, s & 0x1f);

            for (int k = 0; k < 2; k++)
                s ^= (s ^ x) - (s - seed);

            int t = s ^ (s + ch) * 647;
            int u = t ^ x;
            s = t - (x + x) * 899;

            for (int k = 0; k < 4; k++) {
                // Four passes: s is updated only when 2s equals x after wraparound, otherwise x
                // is.
                if (s + s == x)
                    s ^= (u ^ x) - (Integer.reverseBytes(seed) ^ x);
                else
                    x += u - seed - ((seed | s) ^ s & 7);
            }

            // Precedence gives (u >> (ch & 31)) ^ rotl(s, x & 31) ^ u.
            c = u >> (ch & 0x1f) ^ Integer.rotateLeft(s, x & 0x1f) ^ u;
        }

        // Final mix
        return Integer.rotateLeft(c, 10) + x ^ s;
    }

    /**
     * Generates up to 64 reproducible longs tied to the seed and count.
     */
    public List<Long> generateLongs(int count) {
        // count is part of the start state, and n is clamped to 0..64 below.
        int s = seed ^ count;

        int x = 0x2f27f58b ^ Integer.bitCount(s);

        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            s += Integer.rotateRight(s, i & 0x1f);

            int o = s * s;
            int j = x + i;
            for (int k = 2; k > 0; --k)
                 {if ((Integer.reverse(k) ^ j) >= j)
                    o = Integer.rotateLeft(o, o & 0x1f) ^ seed + s;
                else
                    s ^= (Integer.reverseBytes(seed) ^ o) + (s - j);
                }
            x = j - ((j | i) ^ j & 0x175 ^ (o ^ s));

            // The high word is (rotl(o,29) + x) ^ s and the low word is o read as unsigned.
            long l = (long) (Integer.rotateLeft(o, 29) + x ^ s) << 32 ^ o & 0xffffffffL;
            out.add(l);
        }
        return out;
    }

    /**
     * Mixes bytes into a set of output bytes using a seed-derived operator.
     */
    public byte[] mixBytes(byte[] a, int x) {

        // The x parameter becomes a register once the seed is mixed in, so the caller's value is
        // read only here.
        x = x ^ seed;
        int s = (Integer.reverseBytes(x) ^ 0x2F27F718);
        int c = 791148312;

        if (a == null) a = new byte[]{};
        int n = Math.min(a.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte b = a[i];
            // (c ^ c) is zero, so this branch runs only for zero bytes.
            if ((c ^ c) == b) {
                x ^= c * s ^ s - b;
                c = seed + x + (Integer.bitCount(s) ^ x);
            } else {
                x = (x ^ Integer.bitCount(x)) + (s + b) * 859;
            }
            int t = s + ((Integer.lowestOneBit(b) ^ x) + s * s);
            for (int j = 0; j < 4; j++)
                 {if (c + j != c)
                    t ^= t - x + (c + c) * 207;
                else
                    c += c * t;
                }
            s = t + ((t ^ t) - Integer.rotateLeft(x, b & 0x1f));
            c ^= (Integer.reverseBytes(c) ^ s) + (Integer.lowestOneBit(c) ^ c);
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 11) - s ^ x);
        }

        return out;
    }

    /**
     * Groups integers, taken in reverse order, into 15 hash buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] a) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 791147940;
        int x = reversed ^ 0x2f27f5a4;

        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            // Elements are taken last to first, so each bucket lists its values in reverse input
            // order.
            int v = a[n - 1 - i];

            // The first form runs only when x ^ c equals the element.
            int t = (x ^ c) == v ?
                    x + (s ^ v) + (s >> (seed & 0x1f) ^ (Integer.lowestOneBit(c) ^ c)) :
                    Integer.rotateLeft(x, s & 0x1f) ^ (s ^ v);
            c ^= Integer.rotateLeft(s, c & 0x1f) ^ (Integer.highestOneBit(c) ^ c);
            int u = t ^ Integer.rotateLeft(c, s & 0x1f) ^ (c + s) * 487;

            for (int k = 0; k < 2; k++) {
                s += c - seed ^ s * u;
                u += c * c;
            }

            x = u + Integer.rotateLeft(u, s & 0x1f);
            s = s - seed - (s + x);

            // The masked value % 15 keeps ids in 0..14.
            int id = ((Integer.rotateLeft(c, 17) + x ^ s) & 0x7fffffff) % 15;

            List<Integer> b = buckets.get(id);
            if (b == null) {b = new ArrayList<Integer>(); buckets.put(id, b);}

            b.add(v ^ x);
        }

        return buckets;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int indexOfMatch(int[] a, int target) {
        int s = seed ^ target;
        int bits = Integer.bitCount(s);
        int c = 791148678;
        int x = bits ^ 0x2f27f886;
        if (a == null) a = new int[]{};
        int n = Math.min(a.length, 32);

        int r = -1;
        for (int i = 0; i < n; i++) {
            // (a[i] | c) ^ (c & 0x1a2) is compared with s to pick the update.
            if (((a[i] | c) ^ c & 0x1a2) < s)
            {
                c += Integer.reverse(x) ^ c ^ ((c | x) ^ c & 0x198);
                s -= (x + x) * 29;
            }
            else s ^= (s | c) ^ s & 0x3c4;

            // (s | s) is s, so x becomes s with the 0xc2 bits cleared.
            x = (s | s) ^ s & 0xc2;
            int t = c ^ (s + s) * 665 - ((c | c) ^ c & 0x6f);
            c = t ^ seed * t;

            // Later matches overwrite r, so the last matching index among the first 32 wins, and
            // -1 means none.
            if ((Integer.rotateLeft(c, 3) + x ^ s) == target)
                r = i;

        }

        return r;
    }

    /**
     * Copies a map, prefixing each key with the given string and appending
     * a hashed hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String s) {
        int h = this.seed;

        Integer.reverseBytes(h);

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map rather than null, and a null prefix is treated as the
        // empty string.
        if (m == null) return out;
        if (s == null) s = "";

        for (Map.Entry<String, String> en : m.entrySet())
            {
               // String.valueOf turns a null key into "null", which is then hashed like any other
               // key.
               String k = String.valueOf(en.getKey());
               int t = k.hashCode();
               int id = (Integer.lowestOneBit(791147857) ^ h) + t * 791147857;
               int mix = Integer.reverseBytes(id) ^ 0x2f27f551;
               // h carries across entries, so a key's suffix depends on every earlier entry in the
               // map's iteration order.
               h += mix - (id - seed);

                // The low two bits of (h | seed) ^ (h & 0x65) pick how id or h is stirred.
                switch (((h | seed) ^ h & 0x65) & 3)
                {
                case 0:  id ^= h * 791147857 ^ (Integer.reverseBytes(h) ^ id);
                         break;

                case 1:  id ^= (h + id) * 609;
                         break;

                case 2:  h += 791147857;
                         h -= id ^ 0x2f27f551;
                        break;

                default: h -= Integer.rotateLeft(h, h & 0x1f) + h * h; break;
                }

                int shifted = id + 791147856;
                // The suffix is 1 to 8 lowercase hex digits with no separator: prefix "p", key "k"
                // and suffix 1f give "pk1f".
                String outKey = s + k + Integer.toHexString(Integer.rotateLeft(791147857, 30) + shifted ^ h);

                // Values pass through String.valueOf, so null becomes "null"; if two entries
                // produce the same key, the later value replaces the earlier one but keeps the
                // first position.
                out.put(outKey, String.valueOf(en.getValue()));
            }

        return out;
    }


}
