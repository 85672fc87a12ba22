/*
 * Deterministic bit-mixing routines that turn ints, strings, byte arrays, double arrays and maps
 * into hashed ints, packed longs, chunked strings, tallies and groups. Each method builds its
 * starting state from the public seed field and a per-method constant. It then feeds inputs one at
 * a time through a chain of int variables, so an output can depend on earlier elements and on
 * their order. No method writes seed, so changing it between calls changes the results. Arrays,
 * strings and counts are truncated to caps rather than rejected, null inputs act as empty ones,
 * and several long results pack two ints into high and low halves using MASK.
 */
package app.hash105;

import app.hash55.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer and bit mixing routines. Array inputs are capped at 32 elements,
// strings at 64 characters and counts at 64.
public final class MixHasher4 {
    /**
     * Shared starting value mixed into every method; it is public and mutable, so each call reads
     * whatever value it currently holds.
     */
    public int seed = 915879;
    /**
     * Set once by the constructor to a fixed value.
     */
    public final long key;

    public MixHasher4() {
        key = 651552382L;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, carrying a, b and e from byte to byte,
     * so an output can depend on every earlier input byte. salt is XORed with seed to start b, and
     * null input yields an empty array. Bytes are signed, so ch is sign-extended inside int
     * expressions: 0x80 enters as -128, not 128.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int b = salt ^ this.seed;
        int rev = Integer.reverse(b);
        int a = 651552974;
        int e = rev ^ 0x26d5e8ce;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte ch = input[i];

            // Java uses only the low five bits of a rotate distance, so seed & 0x1f just makes the
            // 0..31 range explicit.
            int t = b - ((a ^ ch) + Integer.rotateRight(b, seed & 0x1f));

            // The branch either recomputes t from e and the byte or folds t into a; in both paths
            // t then flows into b below.
            if ((e + a) * 309 == t) {
                Integer.reverse(e);
                t = (e + ch) * 679;
            } else {
                a = Integer.rotateRight(t, a & 0x1f) ^ (Integer.highestOneBit(e) ^ t);
            }

            int s = seed;
            b = t + (e ^ s);
            int c = e + ((b + b) * 893 + (s + a) * 223);
            int d = c + (Integer.reverse(ch) ^ c);

            for (int r = 0; r < 2; r++) {
                // & binds tighter than ^, so this reads ((d | b) ^ (d & 0x2d3)) - ((b | a) ^ (a &
                // 0x3a9)). Each of the two rounds feeds the updated b into the next d.
                b = ((d | b) ^ d & 0x2d3) - ((b | a) ^ a & 0x3a9);
                // Parsed d += (d >>> (b & 0x1f)) ^ (d - b), because shift and subtraction bind
                // tighter than ^. The unsigned shift fills with zeros instead of copying the sign
                // bit.
                d += d >>> (b & 0x1f) ^ d - b;
            }

            e = d - ((d + d) * 179 + Integer.rotateLeft(b, a & 0x1f));
            // The cast covers the whole (rotateLeft(a, 5) - e) ^ b and keeps only its low 8 bits;
            // an int result of 0x1FF becomes byte -1.
            result[i] = (byte) (Integer.rotateLeft(a, 5) - e ^ b);
        }

        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count is XORed into the starting state, so even the first element depends on count, not
     * just the length.
     */
    public List<Long> generateLongsA(int count) {
        int rev = Integer.reverse(seed ^ count);
        int a = 651552503;
        int e = rev ^ 0x26d5e6f7;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(MAX3, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // j runs from n - 1 down to 0 and serves as a reverse index for the shift below and
            // the switch selector.
            int j = n - 1 - i;
            int lo = a >>> (seed & 0x1f);
            int sh = j & 0x1f;
            int hi = lo ^ a << sh;

            if ((Integer.bitCount(e) ^ a) < a) {
                e += Integer.rotateRight(hi, e & 0x1f);
            } else {
                e -= (a + e) * 141;
            }

            int c = (hi ^ a) - Integer.rotateRight(a, sh);

            // The selector is masked to 0..3; values 2 and 3 both go to default.
            switch ((j + e) * 117 & 3) {
            case 0: {
                e -= hi - hi + Integer.rotateRight(hi, sh);
                break;
            }

            case 1: {
                c -= Integer.rotateLeft(e, e & 0x1f);
                break;
            }

            default: {
                hi ^= Integer.reverse(c) ^ c;
                break;
            }

            }

            a = hi - c ^ c;
            // Packs two ints into one long. ^ binds looser than << and &, so this is (high << 32)
            // ^ (a & MASK). For a = -1 the low half is 0xFFFFFFFF rather than a sign-extended
            // all-ones long, so it never disturbs the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 20) - e ^ hi) << 32 ^ a & MASK));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, reading them from last to first, so
     * the returned chunks join to those characters reversed: "abc" yields pieces that join to
     * "cba". A chunk ends after a character whenever bit 2 of the mixed value is clear, and
     * leftover characters form a final chunk. Null or empty input gives an empty array, and no
     * chunk is empty.
     */
    public String[] splitChunks(String input) {
        int st = seed;
        int rev = Integer.reverse(st);
        int a = 651552764;
        int e = rev ^ 0x26d5e7fc;

        if ((input == null)) {
            input = "";
        }
        int n = Math.min(input.length(), MAXWORD);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] ws = new int[4];
            char ch = input.charAt(n - 1 - i);

            // t is rebuilt at each step from a, e and the running st, which carries from character
            // to character.
            int t = e + (a - e + (seed ^ st));
            // Parsed st ^= ((a | st) ^ (a & 0x219)) ^ (t >> (a & 0x1f)); the arithmetic shift
            // copies t's sign bit.
            st ^= (a | st) ^ a & 0x219 ^ t >> (a & 0x1f);
            int sh = ch & 0x1f;
            int x = a ^ Integer.rotateLeft(st, sh);

            // ws holds four views of x and st. The loop below folds them into st in index order,
            // so reordering the slots changes results.
            ws[0] = (x | st) ^ x & 0x34b;
            ws[1] = st - x;
            ws[2] = Integer.lowestOneBit(x) ^ st;
            ws[3] = Integer.rotateLeft(x, sh);

            for (int j = 0; j < ws.length; j++) {
                st -= seed ^ t ^ (Integer.reverse(ws[j]) ^ st);
            }

            int k = 2;
            do {
                if (st * st != 29) {
                    st ^= st;
                } else {
                    x -= t >>> (seed & 0x1f);
                }
            } while (--k > 0);

            // The new e and a feed the next character's t and this character's split test.
            e = t * t + (st - ch);
            a = x ^ x + st - (st - x);

            cur = cur.append(ch);

            // Evaluates ((rotateLeft(a, 30) + e) ^ st) & 4; the chunk closes when that bit is 0.
            if (((Integer.rotateLeft(a, 30) + e ^ st) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // toArray fills the presized array it is given and returns it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for elements 0..i, so out[0]
     * is the first packed value and each later slot adds one more. Sums wrap silently on long
     * overflow. Null gives an empty array, and only the first 32 values are used.
     */
    public long[] accumulateLongsA(int[] values) {
        int st = seed;
        int rb = Integer.reverseBytes(st);
        int a = 651552772;
        int b = rb ^ 0x26d5e804;

        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] slots = new int[4];
            int v = values[i];
            // v enters twice, once byte-reversed and XORed with st and once multiplied by st,
            // alongside bit-reversed a.
            int t = b + (Integer.reverseBytes(v) ^ st) - ((Integer.reverse(a) ^ a) + a * st)
                    + (Integer.reverse(a) ^ st ^ st * v);
            b = t + ((st + st) * 171 + (Integer.reverseBytes(t) ^ st));
            // s is the rotation distance for slot 0 and for case 0 below, so both rotate by the
            // same amount in 0..31.
            int s = b & 0x1f;
            slots[0] = Integer.rotateRight(b, s);
            slots[1] = (b + v) * 871;
            slots[2] = a ^ Integer.bitCount(st);
            slots[3] = (a | b) ^ a & 0x170;

            // Each slot contributes its lowest set bit (0 for a zero slot) to a, in index order.
            for (int j = 0; j < slots.length; j++) {
                a ^= (Integer.lowestOneBit(slots[j]) ^ st) - (a - b);
            }

            // Selector in 0..3; values 2 and 3 go to default.
            switch ((b + b) * 891 & 3) {
            case 0: {
                int x = Integer.rotateLeft(a, s);
                a ^= x;
                break;
            }

            case 1: {
                b += a + b - ((b | v) ^ b & 0x48);
                break;
            }

            default: {
                int x = (seed | a) ^ a & 0x16 ^ a + st;
                a ^= x;
                break;
            }
            }

            // Uses the same high/low packing as the generators, but adds it to the running total
            // instead of storing it directly.
            acc += (long) (Integer.rotateLeft(a, 30) - b ^ st) << 32 ^ a & MASK;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two positive longs from x1 and x2 plus one byte of mixed state each. It finds their
     * greatest common divisor with Euclid's algorithm, then XORs the gcd with mixed bits.
     */
    public long combinePairGcd(int x1, int x2) {
        int a = x1 ^ x2 ^ seed;
        int b = Integer.reverse(a) ^ 0x26d5e74a;
        int c = a + ((a >> (seed & 0x1f)) - ((0x26d5e74a | b) ^ b & 0x50));
        int shift = c & 0x1f;
        Integer.rotateRight(b, shift);
        int d = c << shift;

        // Selector in 0..3, one case per value.
        switch ((b + x1) * 383 & 3) {
        case 0: {
            int t = (c | b) ^ c & 0x21a;
            d -= t;
            break;
        }

        case 1: {
            d = b - b;
            break;
        }

        case 2: {
            c += c ^ c;
            break;
        }

        default: {
            int t = d + b;
            d -= t;
            break;
        }

        }

        // Math.abs runs on the long-widened value, so x1 = Integer.MIN_VALUE gives 2147483648
        // rather than a negative number. Adding the low byte (0..255) and 1 keeps both operands at
        // least 1, so the loop ends and g1 is never zero.
        long g1 = Math.abs((long) x1) + (c & 0xff) + 1L;
        long g2 = Math.abs((long) x2) + (d & 0xff) + 1L;
        long r;

        // Euclid's algorithm: with g1 = 4 and g2 = 6 it steps to (6, 4), then (4, 2), then (2, 0),
        // leaving g1 = 2.
        while (g2 != 0L) {
            r = g1 % g2;
            g1 = g2;
            g2 = r;
        }

        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mix flips all high 32 bits of g1.
        return g1 ^ (c ^ Integer.rotateLeft(d, 29) ^ b);
    }

    /**
     * Mixes two ints and seed into one int. a affects t, every loop round and the rotation
     * distance, while b enters only through the starting c.
     */
    public int mixIntsA(int a, int b) {
        int c = b ^ a ^ seed;
        int t = 651552586 + ((Integer.reverse(c) ^ 0x26d5e74a) - a ^ 0xaa1aa164);
        // Four rounds, each subtracting a term built from the current c, so the final c compounds
        // all four.
        for (int k = 4; k > 0; k--) {
            c -= t - c - t * a;
        }
        int rot = Integer.rotateRight(Integer.reverse(t) ^ t ^ (Integer.reverse(seed) ^ t), a & 0x1f);
        // + binds tighter than ^, so the last term is rotateLeft(t, 14) + rot, XORed with the
        // rest.
        return c ^ ((t + t) * 511 ^ t * a) ^ Integer.rotateLeft(t, 14) + rot;
    }

    /**
     * Maps each of the first 32 ints to one output through state a, d and st, which carry between
     * elements. A change early in the array can therefore alter later outputs, and equal values at
     * two positions can map differently.
     */
    public int[] transformInts(int[] input) {
        int st = seed;
        int rb = Integer.reverseBytes(st);
        int a = 651552580;
        int d = rb ^ 0x26d5e744;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int q = input[i];
            int s = seed;
            a -= (d ^ a) - (a >> (s & 0x1f));
            d = Integer.highestOneBit(s) ^ a ^ a - q;
            // Parsed st = (st & 0x1d8) ^ (st | q).
            st = st & 0x1d8 ^ (st | q);
            // st is shifted left by q's low five bits before the two-bit mask. Any shift of 2 or
            // more clears those bits and selects case 0, so q = 5 lands in case 0; a shift of 1
            // yields only 0 or 2.
            switch (st << (q & 0x1f) & 3) {
            case 0: {
                a = Integer.rotateLeft(st, st & 0x1f) - st * d;
                break;
            }

            case 1: {
                st = st << (seed & 0x1f) ^ a + a;
                break;
            }

            case 2: {
                a += (d + a) * 883;
                break;
            }

            default: {
                st -= q * a;
                break;
            }

            }

            // Evaluates (rotateLeft(a, 16) + d) ^ st.
            result[i] = Integer.rotateLeft(a, 16) + d ^ st;
        }

        return result;
    }

    /**
     * Hashes each of the first 32 ints; a and b carry between elements, and each input reaches the
     * output through b.
     */
    public int[] hashInts(int[] input) {
        int bc = Integer.bitCount(seed);
        int a = 651552600;
        int b = bc ^ 0x26d5e758;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int q = input[i];
            int s = seed;
            int c = b * s;
            a = c << (a & 0x1f) ^ c * b;
            int d = b ^ (c ^ b) - (c - s);
            int t = d - c + (Integer.bitCount(q) ^ a);
            int z = t - t;
            // b carries the input forward, since the next element starts from c = b * seed.
            b = d ^ (q + z) * 81;
            result[i] = Integer.rotateLeft(a, 25) + b ^ z;
        }

        return result;
    }

    /**
     * Hashes up to the first 64 characters, visiting them from last to first, with salt XORed into
     * seed to start b; null hashes like the empty string. In the four inner rounds, a and c decide
     * whether c absorbs b ^ q or is reset from seed and b.
     */
    public int hashStringA(String input, int salt) {
        int b = salt ^ seed;
        int bc = Integer.bitCount(b);
        int c = 651552664;
        int a = bc ^ 0x26d5e798;

        if ((input == null)) {
            input = "";
        }
        int n = Math.min(input.length(), MAXWORD);

        for (int i = 0; i < n; i++) {
            char q = input.charAt(n - 1 - i);

            for (int t = 0; t < 4; t++) {
                // Parsed ((a | c) ^ (a & 0x3b2)) < a, a signed comparison.
                if (((a | c) ^ a & 0x3b2) < a) {
                    c += b ^ q;
                } else {
                    c = (seed + b) * 563;
                }

            }

            int x = a ^ q;
            a -= x - x;
            int y = b - (seed ^ a);
            // b doubles y and mixes in the character, carrying every character seen so far into
            // the next step.
            b = y + y + (q ^ a);
        }

        // For empty input the loop is skipped, so the result comes from the starting c, b and a
        // and depends only on salt and seed.
        return Integer.rotateLeft(c, 15) ^ b ^ a;

    }

    /**
     * Follows the same pattern as combinePairGcd: two positive longs from x1, x2 and one mixed
     * byte each, Euclid's algorithm, then the gcd XORed with mixed state. Here the switch, the
     * three-round loop, e and f supply those bytes.
     */
    public long pairHashLong(int x1, int x2) {
        int a = x1 ^ x2 ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x26d5e74f;
        int c = a - b * a;
        int d = 651552591 - (Integer.highestOneBit(seed) ^ c);
        // d is rotated by its own low five bits and then masked to pick a case in 0..3.
        switch (Integer.rotateRight(d, d & 0x1f) & 3) {
        case 0: {
            c += Integer.rotateRight(b, x1 & 0x1f) - (d ^ x1);
            break;
        }

        case 1: {
            d ^= c * x1 - (Integer.lowestOneBit(b) ^ c);
            break;
        }

        case 2: {
            d -= (d + b) * 605;
            break;
        }

        case 3: {
            b -= c - d + (Integer.reverseBytes(x1) ^ d);
            break;
        }

        default: {
            d -= Integer.bitCount(c) ^ d;
            break;
        }

        }

        for (int i = 0; i < 3; i++) {
            c += Integer.reverseBytes(seed) ^ d ^ b - b;
        }

        int e = d ^ d * d ^ Integer.bitCount(seed) ^ (b ^ b);
        int f = Integer.rotateRight(c, b & 0x1f) - Integer.rotateLeft(c, e & 0x1f);
        long g1, g2, r;
        // f and e each add their low byte (0..255) plus 1, so both operands are at least 1 and the
        // loop terminates.
        g1 = Math.abs((long) x1) + (f & 0xff) + 1L;
        g2 = Math.abs((long) x2) + (e & 0xff) + 1L;

        while (g2 != 0L) {
            r = g1 % g2;
            g1 = g2;
            g2 = r;
        }

        // Evaluates (rotateLeft(e, 1) + b) ^ f as an int, then sign-extends it to long for the
        // XOR.
        return g1 ^ (Integer.rotateLeft(e, 1) + b ^ f);
    }

    /**
     * Hashes each of the first 32 ints, then sorts the hashed values, so the result holds hashes
     * rather than the inputs. The hash chains state across elements, so reordering the input can
     * change which values come back, not just their order.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651552908;
        int b = bc ^ 0x26d5e88c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = a + b - (b + v) * 95;
            st = (st + t) * 285 ^ (Integer.lowestOneBit(v) ^ t);
            b += (b | t) ^ b & 0x32d;
            a = t - ((st | b) ^ st & 0x7b);

            int k = 4;
            do {
                // Signed comparison of byte-reversed a, XORed with st, against 20. Each of the
                // four rounds decides again using the updated a and st.
                if ((Integer.reverseBytes(a) ^ st) >= 20) {
                    a = Integer.rotateLeft(a, v & 0x1f) ^ st * st;
                } else {
                    st += st ^ a;
                }
            } while (--k > 0);

            // Evaluates (rotateLeft(a, 7) + b) ^ st.
            out[i] = Integer.rotateLeft(a, 7) + b ^ st;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // x holds the index of the current extreme. It starts at i, so when nothing beats it
            // the element is swapped with itself.
            int x = i;

            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as the pick. With at most
                // 32 elements, the pass makes at most 496 comparisons.
                if (descending ? out[j] > out[x] : out[j] < out[x]) {
                    x = j;
                }
            }
            int v = out[i];
            out[i] = out[x];
            out[x] = v;
        }
        return out;
    }

    /**
     * Same gcd-and-mix pattern as the other pair methods, with g and e supplying the low bytes
     * added to |x1| and |x2|.
     */
    public long pairMixLong(int x1, int x2) {
        int a = x1 ^ x2 ^ seed;
        int b = Integer.reverse(a) ^ 0x26d5e6f4;
        int sh = b & 0x1f;
        int c = Integer.rotateLeft(a, sh) ^ 651552500 - x1;
        int d = 651552500 - (b >> (seed & 0x1f) ^ (Integer.lowestOneBit(x1) ^ b));
        int e;
        // A signed comparison of seed ^ c against c picks which formula builds e.
        if ((seed ^ c) > c) {
            e = d - (d + x1) - c;
        } else {
            e = d + (d + x1) * 991;
        }

        int f = e * e + (b + x1) * 905;
        int g = f + (f ^ f);
        Integer.highestOneBit(b);
        // Two rounds, each adding g shifted right unsigned by sh, which comes from b's low five
        // bits.
        for (int i = 0; i < 2; i++) {
            g += g >>> sh;
        }

        int h = b + Integer.rotateRight(e, x1 & 0x1f);
        long g1, g2, r;
        // Both operands are at least 1, so the Euclid loop below terminates.
        g1 = Math.abs((long) x1) + (g & 0xff) + 1L;
        g2 = Math.abs((long) x2) + (e & 0xff) + 1L;

        while (g2 != 0L) {
            r = g1 % g2;
            g1 = g2;
            g2 = r;
        }

        // Evaluates g ^ (rotateLeft(e, 17) + h) as an int, then sign-extends it to long.
        return g1 ^ (g ^ Integer.rotateLeft(e, 17) + h);
    }

    /**
     * Produces min(64, max(0, count)) packed longs. b advances by the reverse index j at each
     * step, so with n = 3 it gains 2, then 1, then 0.
     */
    public List<Long> generateLongsB(int count) {
        int b = seed ^ count;
        int bc = Integer.bitCount(b);
        int a = 651553197;
        int e = bc ^ 0x26d5e9ad;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(MAX3, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int c = e - (b + b + (e - b));
            // XORing a with a ^ j leaves a equal to j.
            a ^= a ^ j;
            // Four rounds, k = 3 down to 0; each either shrinks c by a shifted b or resets a from
            // seed's bit count and c.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(b, k & 0x1f) <= c) {
                    c -= b << (c & 0x1f);
                } else {
                    a = Integer.bitCount(seed) ^ c;
                }

            }

            e = c ^ Integer.reverseBytes(b) ^ (Integer.highestOneBit(j) ^ b);
            b += j;
            // Same high/low packing: the mixed int goes in the high half and a in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 13) ^ b ^ e) << 32 ^ a & MASK));
        }
        return out;
    }

    /**
     * Mixes one int with seed through two short loops and returns one int.
     */
    public int mixValue(int x) {
        int b = seed ^ x;
        int f = 0x26d5e781 ^ Integer.reverseBytes(b);
        int d = Integer.rotateRight(b, b & 0x1f);

        for (int i = 2; i > 0; i--) {
            // Parsed ((d | i) ^ (d & 0x16a)) != i, with i equal to 2 and then 1.
            if (((d | i) ^ d & 0x16a) != i) {
                b = d - b;
            } else {
                b = b * i + Integer.rotateLeft(b, d & 0x1f);
            }

        }
        for (int r = 2; r > 0; r--) {
            int t = d + x;
            // d and x do not change inside this loop, so t is the same in both rounds; t * 45 - t
            // * 701 equals t * -656 in wrapping int arithmetic.
            b -= t * 45 - t * 701;
            f -= (seed | f) ^ f & 0x6d;
        }
        int e = d ^ (Integer.bitCount(seed) ^ b);
        int g = e ^ (b + e ^ f >>> (f & 0x1f));
        // Reads (rotateLeft(g, 29) - (f + ((x + b) ^ (g * b)))) ^ b.
        return Integer.rotateLeft(g, 29) - (f + (x + b ^ g * b)) ^ b;

    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string (empty for
     * null) plus one or two hex digits from the running mix, so the same text can land under
     * different keys at different positions. The LinkedHashMap keeps keys in first-seen order, and
     * a repeated key adds one to its count.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651552536;
        int b = bc ^ 0x26d5e718;
        int[] vals;

        int n = strs == null ? 0 : Math.min(strs.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 to the state.
            int h = strs[i] == null ? 0 : strs[i].hashCode();
            // Both products are folded into a, in order, before c, d, b and st are refreshed.
            vals = new int[] { a * h, a * a };

            for (int idx = 0; idx < 2; idx++) {
                a -= (vals[idx] | b) ^ b & 0x9d ^ st - st;
            }

            int c = st - (a + st) * 989;
            int d = c + ((c + a) * 57 + (b << (a & 0x1f)));
            b = (Integer.highestOneBit(seed) ^ d) - (Integer.lowestOneBit(d) ^ a);
            st = d ^ (Integer.bitCount(h) ^ d ^ (a ^ b));

            String s = strs[i];
            // The suffix is ((rotateLeft(a, 22) + b) ^ st) & 0x1f, which toHexString writes as "0"
            // to "1f". Different strings can therefore share a key: "a" with suffix 17 and "a1"
            // with suffix 1 both become "a11".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 22) + b ^ st) & 0x1f);

            // A missing key starts at 1; an existing count is incremented.
            Integer cur = counts.get(key);

            int inc = 1;
            if (cur != null) {
                inc = 1 + cur.intValue();
            }
            counts.put(key, inc);
        }
        return counts;
    }

    /**
     * Mixes x and seed into b, then three rounds update f and d before they are combined with e.
     */
    public int hashSlots(int x) {
        int b = x ^ seed;
        int rev = Integer.reverse(b);
        int c = rev ^ 0x26d5ea05;
        int a = b + (rev + (651553285 << (c & 0x1f)));
        // Parsed a ^ (c << (a & 0x1f)).
        int d = a ^ c << (a & 0x1f);
        int e = ((seed | d) ^ d & 0x177) + (c ^ Integer.lowestOneBit(d));
        int f = 651553285 + (e + d);
        for (int i = 3; i > 0; i--) {
            f -= e * e;
            // Each round rotates f by its own low five bits and subtracts d arithmetically shifted
            // by e's low five bits.
            d ^= Integer.rotateLeft(f, f & 0x1f) - (d >> (e & 0x1f));
        }
        return d ^ Integer.rotateLeft(f, 9) ^ e;
    }

    /**
     * Maps each of the first 32 ints to one int in input order, carrying a, b and st between
     * elements.
     */
    public int[] bucketInts(int[] input) {
        int st = seed;
        int rev = Integer.reverse(st);
        int a = 651553022;
        int b = rev ^ 0x26d5e8fe;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            for (int j = 4; j > 0; j--) {
                // Signed comparison of b - st with j, for j from 4 down to 1.
                if (b - st < j) {
                    a -= (Integer.reverseBytes(v) ^ b) - (seed + b) * 721;
                } else {
                    st ^= Integer.bitCount(j) ^ a;
                }

            }

            int s = seed;
            int c = b ^ (b ^ v);
            a = s * c;
            // Parsed c ^ ((a >> (v & 0x1f)) ^ (bitCount(st) ^ a)).
            b = c ^ (a >> (v & 0x1f) ^ (Integer.bitCount(st) ^ a));
            // In each of four rounds, b absorbs a shifted unsigned by seed's low bits and b
            // shifted arithmetically by its own low bits.
            for (int j = 0; j < 4; j++) {
                st ^= a + a;
                b ^= a >>> (seed & 0x1f) ^ b >> (b & 0x1f);
            }

            out[i] = Integer.rotateLeft(a, 20) ^ st ^ b;
        }
        return out;
    }

    /**
     * Mixes one int with seed: a switch on b and e, then four rounds with k from 4 down to 1
     * alternating updates of b and e, then a final fold.
     */
    public int mixRoundAlt(int x) {
        int b = seed ^ x;
        int f = Integer.reverseBytes(b) ^ 0x26d5e7c9;
        int e = 651552713 - (651552713 + x);
        switch (b - b & 3) {
        case 0: {
            e ^= b + x ^ (e ^ x);
            break;
        }

        case 1: {
            b ^= (b + e) * 509 ^ (Integer.highestOneBit(b) ^ f);
            break;
        }

        case 2: {
            b -= f ^ e;
            break;
        }

        case 3: {
            e += Integer.rotateRight(e, b & 0x1f);
            break;
        }

        default: {
            b += Integer.rotateRight(b, b & 0x1f) ^ ((seed | b) ^ b & 0xe5);
            break;
        }

        }

        int k = 4;
        // s is declared outside the loop because the lines after it read the value from the last
        // round.
        int s;
        do {
            s = seed;
            b = (b ^ e) + (e ^ s);
            // e is shifted unsigned by k (4, 3, 2, 1) and XORed with b shifted arithmetically by
            // its own low five bits.
            e = e >>> (k & 0x1f) ^ b >> (b & 0x1f);
        } while (--k > 0);

        int g = e ^ e >>> (s & 0x1f);
        // The rotated value is g ^ (((g | s) ^ (g & 0x9f)) - (bitCount(x) ^ g)), because
        // subtraction binds tighter than ^. f is added after the rotation, and the sum is XORed
        // with b.
        return Integer.rotateLeft(g ^ ((g | s) ^ g & 0x9f) - (Integer.bitCount(x) ^ g), 27) + f ^ b;

    }

    /**
     * Selects the low 32 bits of a long, so a negative int placed in the low half of a packed long
     * does not sign-extend into the high half.
     */
    private static final long MASK = 0xFFFFFFFFL;
    /**
     * Upper bound on how many longs each generateLongs method returns.
     */
    private static final int MAX3 = 64;
    /**
     * Upper bound on how many characters are read from an input string.
     */
    private static final int MAXWORD = 64;
    /**
     * Array cap for the methods that reference it. Other array methods write the literal 32, so
     * changing this constant alone does not move their cap.
     */
    private static final int MAX4 = 32;

    /**
     * Mixes x and seed through c, d and e into one int; the for loop runs exactly once, with k =
     * 0.
     */
    public int mixRoundAltB(int x) {
        int b = seed ^ x;
        int c = Integer.reverseBytes(b) ^ 0x26d5e88e;
        int d = b - (Integer.reverse(651552910) ^ b ^ (Integer.reverse(x) ^ 0x26d5e88e));
        for (int k = 0; k >= 0; k--) {
            if ((Integer.reverse(651552910) ^ 0x26d5e88e) >= 651552910) {
                c += Integer.rotateLeft(651552910, x & 0x1f);
            } else {
                d = c ^ k;
            }
        }
        int s = seed;
        // Subtraction binds tighter than ^, so 39767 is subtracted from the shifted c before the
        // XOR with the constant. The result plus x is then multiplied by 279 and subtracted from
        // the rotated c.
        int e = Integer.rotateRight(c, s & 0x1f) - ((0x26d5e88e ^ (c << (s & 0x1f)) - 39767) + x) * 279;
        // The final + groups c with ((e << (d & 0x1f)) - (e + d) * 563) before the XORs are
        // applied.
        return Integer.rotateLeft(e + (x + e ^ (e ^ e)), 19) ^ d ^ c + ((e << (d & 0x1f)) - (e + d) * 563);
    }

    /**
     * Maps each of the first MAX4 ints to one output. d carries from element to element, while st
     * keeps the seed value throughout.
     */
    public int[] transformIntsAlt(int[] input) {
        int st = seed;
        int rb = Integer.reverseBytes(st);
        int a = 651552583;
        int d = rb ^ 0x26d5e747;
        int n = input == null ? 0 : Math.min(input.length, MAX4);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int h = input[i];

            // Both rounds overwrite a, so the value used below is the one computed with j = 1.
            for (int j = 0; j < 2; j++) {
                a = st * d ^ (st + j) * 559;
            }

            int c = (st + a) * 165 - ((d | a) ^ a & 0x11e);
            a = (a + a) * 61;
            d = c + Integer.rotateLeft(c, h & 0x1f);
            // The selector in 0..3 comes from byte-reversed st XORed with the new d.
            int sel = (Integer.reverseBytes(st) ^ d) & 3;

            switch (sel) {
            case 0: {
                a = (seed | d) ^ d & 0x2c7 ^ a;
                break;
            }

            case 1: {
                a += d ^ h;
                break;
            }

            case 2: {
                d += a >> (st & 0x1f);
                break;
            }

            default: {
                a -= sel != 3 ? a - seed : st + st ^ st + a;
                break;
            }

            }

            // Evaluates (rotateLeft(a, 11) + d) ^ st.
            result[i] = Integer.rotateLeft(a, 11) + d ^ st;
        }

        return result;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. ws holds three per-step values that the inner
     * loop multiplies into c in order.
     */
    public List<Long> generateLongsC(int count) {
        int b = seed ^ count;
        int bc = Integer.bitCount(b);
        int a = 651552651;
        int c = bc ^ 0x26d5e78b;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(MAX3, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int[] ws = new int[3];
            int e = a ^ (a ^ a ^ c + b) ^ ((c | c) ^ c & 0x13a);
            int s = seed;
            b -= b ^ s ^ b * c;
            c += (Integer.bitCount(s) ^ b) - (c + e);
            // ws[0] offsets b by the reverse index n - 1 - i.
            ws[0] = b - (n - 1 - i);
            ws[1] = e * e;
            int sh = e & 0x1f;
            ws[2] = e >>> sh;

            for (int x = 0; x < 3; x++) {
                c = c * ws[x] ^ c + b;
            }

            // c is shifted arithmetically by e's low five bits and XORed into e.
            a = e ^ c >> sh;
            // Same high/low packing, with a in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 15) + c ^ b) << 32 ^ a & MASK));
        }
        return out;
    }

    /**
     * Keeps running totals by subtracting each packed long, so out[i] is minus the sum of the
     * first i + 1 packed values, wrapping on long overflow. Null gives an empty array.
     */
    public long[] accumulateLongsB(int[] values) {
        int st = seed;
        int rb = Integer.reverseBytes(st);
        int a = 651553050;
        int b = rb ^ 0x26d5e91a;

        long acc = 0L;

        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds, j = 1 then 0. The unsigned shift by st's low bits drops b's sign before
            // the subtraction.
            for (int j = 1; j >= 0; j--) {
                b = ((b ^ (b ^ a ^ (b ^ v))) >>> (st & 0x1f)) - (a + j) * 121;
            }

            int s = seed;
            st -= ((b | s) ^ b & 0x105) + (b & 0xfc ^ (b | a));
            int c = a + v - (Integer.reverseBytes(s) ^ st);
            b = c ^ (a >> (v & 0x1f)) - c * st;
            // j runs 3, 2, 1. Each round either grows st or multiplies a by j, so a is multiplied
            // by 6 in all when every round takes the else branch.
            for (int j = 3; j > 0; j--) {
                if (st + j < b) {
                    st += b * a + (b - b);
                } else {
                    a *= j;
                }

            }

            acc -= (long) (Integer.rotateLeft(a, 12) - b ^ st) << 32 ^ a & MASK;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x1, x2 and seed into one int. a goes through three multiply rounds, then x1's highest
     * and lowest set bits enter d and f.
     */
    public int combinePairMod(int x1, int x2) {
        int a = x2 ^ x1 ^ seed;
        Integer.bitCount(a);

        int s = seed;
        int b = 651552988;
        int c = s * 651552988;

        for (int i = 0; i < 3; i++) {
            b += a ^ a;
            // Each round multiplies a + b by 805 and subtracts the product, wrapping on overflow.
            a -= (a + b) * 805;
        }

        int d = (b ^ c) - (Integer.highestOneBit(x1) ^ a);
        int e = a + (a >>> (a & 0x1f));
        int f = d + ((Integer.reverseBytes(c) ^ e) + (Integer.lowestOneBit(x1) ^ d));
        // Parsed ((c ^ e) + (c ^ bitCount(e))) ^ (e ^ rotateLeft(f, 19)).
        return (c ^ e) + (c ^ Integer.bitCount(e)) ^ (e ^ Integer.rotateLeft(f, 19));
    }

    /**
     * Hashes up to the first 64 characters in forward order, starting from salt ^ seed. Null acts
     * as the empty string, whose hash depends only on salt and seed.
     */
    public int hashStringB(String input, int salt) {
        int b = salt ^ seed;
        int bc = Integer.bitCount(b);
        int c = 651552841;
        int a = bc ^ 0x26d5e849;

        if ((input == null)) {
            input = "";
        }
        int n = Math.min(input.length(), MAXWORD);

        for (int i = 0; i < n; i++) {
            char q = input.charAt(i);

            // Two rounds recompute c from b rotated by a's low bits and scale a, using the round
            // number t.
            for (int t = 0; t < 2; t++) {
                c = Integer.rotateRight(b, a & 0x1f);
                a = (a + t) * 793 ^ ((b | b) ^ b & 0x18e);
            }

            // When bitCount(b) ^ c differs from a, the character enters through b; otherwise it
            // enters through a.
            if ((Integer.bitCount(b) ^ c) != a) {
                b += (Integer.reverse(a) ^ b) - ((q | b) ^ b & 0x9f);
                c += b << (b & 0x1f);
            } else {
                a -= (seed ^ c) + (q + a);
            }

            int d = b + (c - a);
            b = d - ((d ^ d) - (a + d) * 311);
            // Parsed a -= ((c | c) ^ (c & 0x1af)) ^ rotateRight(c, c & 0x1f).
            a -= (c | c) ^ c & 0x1af ^ Integer.rotateRight(c, c & 0x1f);
        }

        // Evaluates (rotateLeft(c, 2) + a) ^ b.
        return Integer.rotateLeft(c, 2) + a ^ b;

    }

    /**
     * Scales each of the first MAX4 doubles as out[i] = factors[i] * m / (|b| + 1), with m from 1
     * to 128. Because the operations are plain multiplication and division, NaN stays NaN,
     * infinities stay infinite, and zero stays zero with its sign.
     */
    public double[] scaleDoubles(double[] factors) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651552788;
        int b = bc ^ 0x26d5e814;
        int n = factors == null ? 0 : Math.min(factors.length, MAX4);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's IEEE bit pattern enter the mix, so doubles that
            // differ only in their high bits give the same v.
            int v = (int) Double.doubleToLongBits(factors[i]);
            int c = a ^ Integer.rotateRight(b, seed & 0x1f);
            b ^= st - v;
            a = (c ^ Integer.lowestOneBit(v)) + b * b;
            if (a - a != v) {
                b ^= st << (a & 0x1f);
                a ^= st >> (seed & 0x1f);
            } else {
                int d = seed ^ b;
                st = Integer.rotateRight(st, b & 0x1f) ^ d;
            }

            st -= (Integer.highestOneBit(seed) ^ b) + (v ^ st);
            // The mask leaves 0..127, so the multiplier runs from 1.0 to 128.0. The divisor is
            // computed in double, so b = Integer.MIN_VALUE gives 2147483649.0 with no int
            // overflow. With factor 2.0, a masked value of 3 and b = -1, the output is 2.0 * 4.0 /
            // 2.0 = 4.0.
            out[i] = factors[i] * (((Integer.rotateLeft(a, 11) ^ st ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;

    }

    /**
     * Hashes each of the first MAX4 ints and returns the hashes sorted; the inputs themselves are
     * not returned.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int st = seed;
        int b = Integer.reverseBytes(st) ^ 0x26d5ea3e;

        int n = input == null ? 0 : Math.min(input.length, MAX4);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Both rounds, x = 1 then 0, add to b. st ends at the value computed with x = 0.
            for (int x = 1; x >= 0; x--) {
                b += Integer.highestOneBit(v) ^ b;
                st = 1303106684 - (Integer.reverse(x) ^ 0x26d5ea3e);
            }

            // v is multiplied with wrapping int arithmetic before the XOR with st.
            int c = st ^ v * 651553342;
            b ^= Integer.reverse(b) ^ c ^ ((0x26d5ea3e | c) ^ 0x238);
            st = c - Integer.rotateLeft(b, 30);
            out[i] = Integer.rotateLeft(651553342, 29) ^ st ^ b;

        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // h holds the index of the best candidate so far. As in sortInts, 32 elements need at
            // most 496 comparisons.
            int h = i;

            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[h] : out[j] < out[h]) {
                    h = j;
                }
            }

            int v = out[i];
            out[i] = out[h];
            out[h] = v;
        }
        return out;
    }

    /**
     * Runs the input through scrambleInt on a new HashMixer3, then mixes the result with seed, so
     * the output depends on that class as well as on seed.
     */
    public int mixWithLookup(int hi) {
        HashMixer3 mixer = new HashMixer3();
        hi = mixer.scrambleInt(hi);
        int b = seed ^ hi;
        int c = Integer.bitCount(b) ^ 0x26d5e80d;
        int s = seed;
        // Shift binds tighter than ^, so the constant is shifted by b's low bits before being
        // XORed with ((c | s) ^ (c & 0x149)), and the result is added to b.
        int e = b + (651552781 << (b & 0x1f) ^ ((c | s) ^ c & 0x149));
        int d = 651552781 >>> (s & 0x1f) ^ c >> (e & 0x1f);
        int f = e + (c >> (s & 0x1f));

        // A signed comparison decides whether f and d are updated or only c.
        if ((Integer.lowestOneBit(s) ^ f) >= c) {
            f += d >>> (f & 0x1f) ^ (c ^ c);
            d += (c ^ d) + (d - hi);
        } else {
            c -= Integer.rotateLeft(f, c & 0x1f);
        }

        int g = f - (f * c + (f ^ f));
        // Evaluates (rotateLeft(d, 13) + c) ^ g.
        return Integer.rotateLeft(d, 13) + c ^ g;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. c is fixed after setup, while a and b carry
     * from step to step.
     */
    public List<Long> generateLongsD(int count) {
        int b = seed ^ count;
        int rb = Integer.reverseBytes(b);
        int a = 651552926;
        int c = rb ^ 0x26d5e89e;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(MAX3, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            for (int x = 0; x < 3; x++) {
                // Each of three rounds XORs a with b ^ c and with b shifted unsigned by its own
                // low bits.
                a = a ^ (b ^ c) ^ (b >>> (b & 0x1f)) - (c ^ c);
            }

            int d = seed ^ a;
            // lowestOneBit(i) is 0 at the first step, then the lowest set bit of the step index:
            // 1, 2, 1, 4 for i = 1 to 4.
            a = Integer.lowestOneBit(i) ^ d;
            b = d ^ (d + d) * 141 - (c ^ c);
            for (int x = 1; x > 0; x--) {
                a += (a | i) ^ a & 0x15c;
                b = (b + b) * 203 ^ a * b;
            }

            // Same high/low packing, with a in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 28) + c ^ b) << 32 ^ a & MASK));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs whose low half is d, which mixes b, c and the
     * step index i.
     */
    public List<Long> generateLongsE(int count) {
        int b = seed ^ count;
        int a = 0x26d5e9f8 ^ Integer.reverseBytes(b);

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(MAX3, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int c = b ^ a;
            a += a >> (c & 0x1f);
            int d = c ^ (b ^ c) + (b - i);
            // The test compares a wrapped product with 27. One branch updates a from b and seed;
            // the other folds d into b.
            if ((d + i) * 533 != 27) {
                b -= a ^ a;
                a += (b ^ b) + (b - seed);
            } else {
                b ^= (d << (d & 0x1f)) + (d ^ b);
            }

            // d, not a, fills the low 32 bits here.
            out.add(Long.valueOf((long) (Integer.rotateLeft(d, 2) - a ^ b) << 32 ^ d & MASK));
        }
        return out;
    }

    /**
     * Copies every entry of input into a new LinkedHashMap whose keys are prefix + key + a hex
     * suffix, with values passed through String.valueOf. Null input gives an empty map, a null
     * prefix acts as empty, and null keys or values become "null". There is no size cap. When two
     * derived keys match, the later value replaces the earlier one while the key keeps its first
     * position.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651552652;
        int c = bc ^ 0x26d5e78c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if ((input == null)) {
            return out;
        }

        if ((prefix == null)) {
            prefix = "";
        }

        // The input's iteration order drives the mix, so the same entries in a different order can
        // get different suffixes.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // A signed comparison of a wrapped product decides whether a and c change or st does.
            if ((st + c) * 77 <= c) {
                a += c + a;
                int s = seed;
                c -= (c ^ s) + ((s | st) ^ st & 0x184);
            } else {
                st -= a - st + (a >> (a & 0x1f));
            }

            switch (((a | c) ^ a & 0x15c) & 3) {
            case 0: {
                st = a * a;
                break;
            }

            case 1: {
                a += (st + a) * 299 + ((st | a) ^ st & 0x300);
                break;
            }

            case 2: {
                a = Integer.bitCount(h) ^ st;
                break;
            }

            case 3: {
                int lhs = st + st;
                int rhs = seed * st;
                c ^= lhs - rhs;
                break;
            }

            default: {
                int lhs = Integer.bitCount(h) ^ c;
                int rhs = a << (c & 0x1f);
                c ^= lhs - rhs;
                break;
            }

            }

            // Parsed st ^ ((highestOneBit(h) ^ st) + (st ^ a)).
            int t = st ^ (Integer.highestOneBit(h) ^ st) + (st ^ a);
            a += Integer.rotateRight(a, t & 0x1f) + ((c | c) ^ c & 0xe);
            st = t + c;
            // toHexString writes the suffix as unsigned hex without leading zeros: -1 becomes
            // "ffffffff" and 0 becomes "0".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(a, 12) ^ st ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order, so joining the
     * result gives back that prefix. A chunk ends when bits 0 and 2 of the mixed value are both
     * zero. Null or empty text gives an empty list, and no chunk is empty.
     */
    public List<String> splitWords(String text) {
        int st = seed;
        Integer.bitCount(st);
        int n;
        int mask;
        List<String> out;
        StringBuilder cur;

        if ((text == null)) {
            text = "";
        }
        n = Math.min(text.length(), MAXWORD);
        out = new ArrayList<String>();
        cur = new StringBuilder();
        // 5 is binary 101, so the split test checks bits 0 and 2 together.
        mask = 5;
        int a = 651552973;

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int s = seed;
            a += a ^ s;
            int b = (a + st) * 83 - (st + ch) * 383;

            // Signed sum; if s + st wraps negative, it also takes the first branch.
            if (s + st < 9) {
                a ^= st * b - (b - st);
                st ^= Integer.rotateRight(b, b & 0x1f);
            } else {
                b ^= b + st;
            }

            int c = Integer.rotateRight(b, b & 0x1f) ^ b;
            // In each of two rounds, a rotated by seed's low bits is compared with 30 to decide
            // whether st or c is updated.
            for (int q = 2; q > 0; q--) {
                if (Integer.rotateRight(a, seed & 0x1f) >= 30) {
                    st += (a >>> (st & 0x1f)) - ((a | ch) ^ a & 0x1f2);
                } else {
                    c -= (a ^ a) - ((a | a) ^ a & 0x47);
                }

            }

            cur = cur.append(ch);

            // The test runs after the character is appended, so a split ends the chunk that
            // contains that character.
            if (((Integer.rotateLeft(a, 3) - ((c + st) * 555 + (c - c)) ^ st) & mask) == 0) {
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
     * Maps each of the first MAX4 bytes to one output byte, starting from salt ^ seed. a and f
     * carry between bytes, and d is rebuilt from a at each step.
     */
    public byte[] transformBytesAlt(byte[] input, int salt) {
        int a = salt ^ seed;
        int f = 0x26d5e6da ^ Integer.bitCount(a);
        int n = input == null ? 0 : Math.min(input.length, MAX4);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte ch = input[i];
            int d = Integer.rotateRight(a, seed & 0x1f);
            for (int x = 3; x > 0; x--) {
                // Three rounds compare a rotated d with a. The first branch resets a from f and
                // the byte; the second multiplies f by 279, since f + (2f) * 139 = 279f.
                if (Integer.rotateRight(d, d & 0x1f) < a) {
                    a = (f | ch) ^ f & 0x3ca;
                } else {
                    f += (f + f) * 139;
                }

            }

            f = f + (a ^ a) - (((d | d) ^ d & 0x247) + (seed + a));
            int c = d + (f - ch ^ (a ^ f));
            a = f - a;
            // The cast keeps the low 8 bits of rotateLeft(c, 4) ^ a ^ f.
            out[i] = (byte) (Integer.rotateLeft(c, 4) ^ a ^ f);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order from salt ^ seed, with null treated as
     * empty. Each character picks one of three updates based on its highest set bit XORed with b.
     */
    public int hashStringC(String input, int salt) {
        int a = salt ^ this.seed;
        int bc = Integer.bitCount(a);
        int b = 651552573;
        int c = bc ^ 0x26d5e73d;

        if ((input == null)) {
            input = "";
        }
        int n = Math.min(input.length(), MAXWORD);
        for (int i = 0; i < n; i++) {
            char q = input.charAt(i);

            int v = c - (c * a ^ b << (seed & 0x1f));

            // For any character with code 4 or more, highestOneBit is a power of two at least 4,
            // so its low two bits are 0 and the case depends on b alone.
            switch ((Integer.highestOneBit(q) ^ b) & 3) {
            case 0: {
                b += q;
                break;
            }

            case 1: {
                int prod = v * b;
                a += prod ^ prod;
                break;
            }

            default: {
                v -= Integer.highestOneBit(seed) ^ v ^ seed * b;
                break;
            }

            }

            int s = seed;
            // Parsed (a & 0x132) ^ (a | s) ^ (b - s).
            int mix = a & 0x132 ^ (a | s) ^ b - s;
            a = mix - (v + mix);
            c = v + ((b >> (s & 0x1f)) - Integer.rotateLeft(b, a & 0x1f));
        }
        // Evaluates (rotateLeft(b, 4) + c) ^ a.
        return Integer.rotateLeft(b, 4) + c ^ a;

    }

    /**
     * Tallies the first 64 characters, read last to first, into eight slots; each character adds 1
     * to 4 to the slot its mix selects. The slot total therefore lies between the number of
     * characters read and four times that number. Null or empty input returns eight zeros.
     */
    public int[] slotCounts(String input) {
        int st = seed;
        int rb = Integer.reverseBytes(st);
        int a = 651552570;
        int b = rb ^ 0x26d5e73a;

        if ((input == null)) {
            input = "";
        }
        int n = Math.min(input.length(), MAXWORD);
        int[] slots = new int[8];

        for (int i = 0; i < n; i++) {
            char q = input.charAt(n - 1 - i);
            // Signed comparison; st - b can wrap.
            if (st - b < b) {
                int t = (b + b) * 131;
                a = t + (st + b - (t + b));
            } else {
                b ^= b - st + a * b;
            }

            // Three rounds, k = 3, 2, 1, each folding the character into b.
            int k = 3;
            do {
                int t = (b + b) * 485 ^ b + q;
                b = t + ((a + t) * 941 - (a + k));
            } while (--k > 0);

            a -= (b | st) ^ b & 0x2e6;
            int s = seed;
            st += st + s;
            b = b - a ^ s + a;
            // Clearing the sign bit keeps the remainder in 0..7, since % on a negative int is
            // negative. (b & 3) + 1 is the weight, from 1 to 4.
            slots[((Integer.rotateLeft(a, 2) ^ st ^ b) & 0x7fffffff) % 8] += (b & 3) + 1;
        }
        return slots;
    }

    /**
     * Groups the first MAX4 ints, read last to first, into lists keyed 0..14 in a TreeMap, so keys
     * come back ascending and only slots that received a value appear. Each list stores v ^ b for
     * that step's b, not the original value.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] input) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651553164;
        int b = bc ^ 0x26d5e98c;
        int n = input == null ? 0 : Math.min(input.length, MAX4);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            // Parsed (a - st) & 3, giving 0..3.
            switch (a - st & 3) {
            case 0: {
                st = (st ^ Integer.reverse(a)) - (a >>> (b & 0x1f));
                break;
            }

            case 1: {
                a ^= (seed + b) * 401;
                break;
            }

            case 2: {
                a -= st * v;
                break;
            }

            case 3: {
                st += st * b;
                break;
            }

            default: {
                a ^= a - v + ((seed | a) ^ a & 0x20e);
                break;
            }

            }

            b ^= st * a;
            // In each of four rounds, b absorbs st shifted unsigned by its own low bits XORed with
            // b - v, and st grows by a * a.
            for (int j = 0; j < 4; j++) {
                b -= st >>> (st & 0x1f) ^ b - v;
                st += a * a;
            }

            int sh = st & 0x1f;
            st ^= (a >> sh) + (b << sh);
            a ^= (b | a) ^ b & 0x32e;
            // Clearing the sign bit keeps the remainder in 0..14.
            int slot = ((Integer.rotateLeft(a, 11) - b ^ st) & 0x7fffffff) % 15;
            // A slot's list is created on first use and appended to afterwards.
            List<Integer> g = out.get(Integer.valueOf(slot));
            if ((g == null)) {
                g = new ArrayList<Integer>();
                out.put(Integer.valueOf(slot), g);
            }
            g.add(Integer.valueOf(v ^ b));
        }
        return out;
    }

    /**
     * Folds the first MAX4 longs, read last to first, into one packed long. Null or empty input
     * skips the loop, so the result then depends only on seed.
     */
    public long foldLongs(long[] input) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651553317;
        int b = bc ^ 0x26d5ea25;
        int n = input == null ? 0 : Math.min(input.length, MAX4);

        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // XORs the long's high half into its low half: v = 0x0000000100000002L gives h = 3.
            int h = (int) (v ^ v >>> 32);
            int c = st << (b & 0x1f);
            for (int j = 2; j >= 0; j--) {
                int sh = c & 0x1f;
                // j runs 2, 1, 0, and each round compares b shifted unsigned by c's low five bits
                // with j.
                if (b >>> sh == j) {
                    st -= (st + h) * 765 - (st + st) * 325;
                } else {
                    c -= Integer.rotateRight(st, sh) - c * c;
                }

            }

            a = (Integer.rotateRight(b, st & 0x1f) ^ c * st) + c;
        }
        // The high half is rotateLeft(a, 30) ^ st ^ b and the low half is a, packed as in the
        // generators.
        return (long) (Integer.rotateLeft(a, 30) ^ st ^ b) << 32 ^ a & MASK;

    }

    /**
     * Cuts the first 64 characters into chunks, reading from last to first, so the list joins to
     * the reversed prefix: "xy" yields pieces that join to "yx". A chunk closes when bit 1 of the
     * mixed value is zero. Null or empty text gives an empty list.
     */
    public List<String> splitWordsAlt(String text) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651553053;
        int d = bc ^ 0x26d5e91d;
        int n;
        int mask;
        List<String> out;
        StringBuilder cur;

        if ((text == null)) {
            text = "";
        }
        n = Math.min(text.length(), MAXWORD);
        out = new ArrayList<String>();
        cur = new StringBuilder();
        mask = 2;

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int e = st - (d << (a & 0x1f));

            // d is shifted unsigned by the character's low five bits, then compared signed with d.
            if (d >>> (ch & 0x1f) > d) {
                int c = e - (a + a) * 589;
                a = c & 0x222 ^ (this.seed | c) ^ a;
            } else {
                a = d ^ ch;
            }

            st = (a << (d & 0x1f)) + (d ^ Integer.lowestOneBit(ch));
            d = (st ^ ch) + (st + st) * 521;
            cur = cur.append(ch);

            // Reads ((rotateLeft(a, 23) - d) ^ st) & 2.
            if (((Integer.rotateLeft(a, 23) - d ^ st) & mask) == 0) {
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
     * Groups the first MAX4 ints, read last to first, into lists keyed 0..7. The LinkedHashMap
     * keeps keys in the order each slot first receives a value, and lists hold v ^ b rather than
     * v.
     */
    public Map<Integer, List<Integer>> groupByModAlt(int[] input) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651552391;
        int b = bc ^ 0x26d5e687;
        int n = input == null ? 0 : Math.min(input.length, MAX4);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int j = 0; j < n; j++) {
            int v = input[n - 1 - j];

            for (int t = 0; t < 2; t++) {
                b ^= (b + v) * 277 - (b - a);
                st ^= st * st;
            }

            int c = a - (a - st);
            // This loop runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                if (c - c == 24) {
                    c = c & 0x1fd ^ (c | b) ^ (Integer.bitCount(v) ^ c);
                } else {
                    c -= st - k - Integer.rotateLeft(c, seed & 0x1f);
                }
            }

            int s = seed;
            a = c + ((c << (s & 0x1f)) + (c << (s & 0x1f)));
            b = b - (Integer.lowestOneBit(s) ^ st) ^ ((st | a) ^ st & 0xc0) + (seed + st);
            st += (Integer.reverse(a) ^ st) - (b ^ a);
            // The sign bit is cleared before % 8, so the key is in 0..7.
            int h = ((Integer.rotateLeft(a, 5) - b ^ st) & 0x7fffffff) % 8;

            List<Integer> g = out.get(Integer.valueOf(h));
            if ((g == null)) {
                g = new ArrayList<Integer>();
                out.put(Integer.valueOf(h), g);
            }
            g.add(Integer.valueOf(v ^ b));
        }
        return out;

    }

    /**
     * Keeps running totals by subtracting each packed long; out[i] holds minus the sum of the
     * first i + 1 values, wrapping on long overflow.
     */
    public long[] accumulateLongsC(int[] values) {
        int st = seed;
        int rev = Integer.reverse(st);
        int a = 651553155;
        int b = rev ^ 0x26d5e983;
        long acc = 0L;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            // The value enters st through values[i] ^ a. Because + binds tighter than ^, b + b +
            // (bitCount(a) ^ b) is a single term.
            st = st ^ (values[i] ^ a) ^ b + b + (Integer.bitCount(a) ^ b);
            // The shift distance (a - (a >> (b & 0x1f))) & 0x1f stays within 0..31.
            int c = (Integer.reverse(seed) ^ b) - (st >> (a - (a >> (b & 0x1f)) & 0x1f));
            a = b - c ^ c;
            int k = 4;
            do {
                // k runs from 4 down to 1. Each round either scales b + a by 431 or resets a from
                // seed and st.
                if (Integer.rotateRight(a, k & 0x1f) >= 23) {
                    b = (b + a) * 431;
                } else {
                    a = (seed + st) * 821;
                }
            } while (--k > 0);

            acc -= (long) (Integer.rotateLeft(a, 2) ^ st ^ b) << 32 ^ a & MASK;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first MAX4 ints, in input order, into lists keyed 0..5 in an ascending TreeMap.
     * Each list holds v ^ b, using b after that element's update.
     */
    public Map<Integer, List<Integer>> groupByModThird(int[] input) {
        int rb = Integer.reverseBytes(seed);
        int a = 651552610;
        int b = rb ^ 0x26d5e762;

        int n = input == null ? 0 : Math.min(input.length, MAX4);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rot = Integer.rotateLeft(b, b & 0x1f);
            int z = a ^ a;
            int d = rot - z;
            int sh = v & 0x1f;
            // d is shifted right by v's low five bits, and two bits are kept to give 0..3.
            switch (d >> sh & 3) {
            case 0: {
                a ^= b + d - Integer.rotateLeft(b, sh);
                break;
            }

            case 1: {
                b ^= seed + a;
                break;
            }

            case 2: {
                d = d * v + (b + a);
                break;
            }

            case 3: {
                a ^= z ^ d >> (seed & 0x1f);
                break;
            }

            default: {
                d = d + b + (b ^ d);
                break;
            }

            }

            a ^= Integer.rotateLeft(a, d & 0x1f) - (d >> (a & 0x1f));
            b -= b * d;
            // Clearing the sign bit keeps the remainder in 0..5.
            int slot = ((d ^ Integer.rotateLeft(a, 7) - b) & 0x7fffffff) % 6;

            List<Integer> g = out.get(Integer.valueOf(slot));
            if ((g == null)) {
                g = new ArrayList<Integer>();
                out.put(Integer.valueOf(slot), g);
            }
            g.add(Integer.valueOf(v ^ b));

        }
        return out;
    }

    /**
     * Keeps running totals by subtracting each packed long, so out[i] is minus the sum of the
     * first i + 1 values.
     */
    public long[] accumulateLongsD(int[] values) {
        int st = seed;
        int rb = Integer.reverseBytes(st);
        int a = 651552856;
        int b = rb ^ 0x26d5e858;
        long acc = 0L;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            st = st + (Integer.highestOneBit(v) ^ a) + (b - v ^ ((b | a) ^ b & 0x151));
            for (int j = 0; j < 3; j++) {
                // In each of three rounds, a signed comparison of a ^ st with st decides whether a
                // or st changes.
                if ((a ^ st) < st) {
                    a += (b | st) ^ b & 0x113 ^ b * a;
                } else {
                    st += seed * st - (a - a);
                }
            }

            // Parsed (b + (reverseBytes(seed) ^ a ^ (a + a))) ^ ((v + a) * 433).
            b = b + (Integer.reverseBytes(seed) ^ a ^ a + a) ^ (v + a) * 433;
            a -= b;
            acc -= (long) (Integer.rotateLeft(a, 21) + b ^ st) << 32 ^ a & MASK;
            out[i] = acc;

        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with c mixing in the step index i at each
     * step.
     */
    public List<Long> generateLongsF(int count) {
        int b = seed ^ count;
        int bc = Integer.bitCount(b);
        int a = 651552728;
        int c = bc ^ 0x26d5e7d8;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(MAX3, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            c -= b - a - (c - i);

            // b is shifted arithmetically by a's low five bits and compared with a.
            if (b >> (a & 0x1f) != a) {
                b += Integer.lowestOneBit(seed) ^ b;
            } else {
                int d = c + b;
                a += d * 145 + d * 677;
            }

            // e squared is subtracted from a, and e times the new a becomes b, all in wrapping int
            // arithmetic.
            int e = b + (c + a) * 69;
            a -= e * e;
            b = e * a;

            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 14) + c ^ b) << 32 ^ a & MASK));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. d is the reverse index n - 1 - i, used as a
     * rotation distance and as a bit-count input.
     */
    public List<Long> generateLongsG(int count) {
        int b = this.seed ^ count;
        int bc = Integer.bitCount(b);
        int a = 651552531;
        int c = bc ^ 0x26d5e713;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(MAX3, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int d = n - 1 - i;
            int e = (Integer.reverseBytes(b) ^ a) - (c >>> (a & 0x1f)) - (c ^ b);
            c ^= Integer.bitCount(this.seed) ^ b;
            int s = this.seed;
            int f = e + (((c | s) ^ c & 0xc8) + ((s | e) ^ e & 0x1d3));
            int g = f + (Integer.rotateRight(f, d & 0x1f) - (Integer.bitCount(d) ^ c));
            b ^= Integer.rotateRight(c, this.seed & 0x1f) + (g ^ c);
            int h;
            // Parsed ((seed | b) ^ (b & 0x3df)) >= 21, a signed test.
            if (((this.seed | b) ^ b & 0x3df) >= 21) {
                b += g + c;
                h = (Integer.highestOneBit(c) ^ b) - ((b | b) ^ b & 0x2f6);
            } else {
                h = (c >>> (c & 0x1f)) + (c >>> (g & 0x1f));
            }

            a = h ^ c >> (b & 0x1f);
            // The high half is rotateLeft(a, 25) ^ b ^ c and the low half is a.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 25) ^ b ^ c) << 32 ^ a & MASK));
        }
        return out;
    }

    /**
     * Applies the same scaling formula as scaleDoubles, factors[i] * m / (|b| + 1) with m from 1
     * to 128. The factors' bits do not enter the mix, so multiplier and divisor depend only on
     * seed and position.
     */
    public double[] scaleDoublesAlt(double[] factors) {
        int st = seed;
        int bc = Integer.bitCount(st);
        int a = 651552534;
        int b = bc ^ 0x26d5e716;
        int n = factors == null ? 0 : Math.min(factors.length, MAX4);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(factors[i]);
            a += a;
            int c = st - (st << (a & 0x1f));
            for (int y = 0; y < 3; y++) {
                c = Integer.reverse(seed) ^ a;
            }

            int d = b + (c + b) * 767;
            b = d + (seed * a ^ (Integer.lowestOneBit(a) ^ d));
            st = c ^ c >>> (b & 0x1f);
            // The divisor is computed in double and is at least 1.0, so no element divides by
            // zero.
            out[i] = factors[i] * (((Integer.rotateLeft(a, 10) - b ^ st) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

}
