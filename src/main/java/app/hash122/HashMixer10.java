/*
 * Provides a set of independent integer-mixing routines that turn strings, arrays, maps, grids and
 * plain ints into derived values: scaled doubles, string pieces, bucket tallies, relabelled map
 * keys, sorted derived ints, packed longs and gcd-based results. Most routines seed local state
 * words from the public seed field, and sometimes from a key, target or count argument. They then
 * update that state once per input element in order, so each step also reflects the steps before
 * it. Inputs are capped at 32 array elements, 64 characters, 64 emitted longs or a 16 by 16 grid,
 * and null arrays, strings and maps are treated as empty. No routine writes a field, so calls
 * share nothing but the current value of seed.
 */
package app.hash122;

import app.hash119.IntegerMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Read by the mixing routines. None of them assigns it, so reassigning it between calls
     * changes the outputs of the calls that follow.
     */
    public int seed = 691710;
    public final long stamp;

    public HashMixer10() {
        stamp = 258461206L;
    }

    /**
     * Returns a new array of the first min(length, 32) values. Each value is multiplied by a
     * state-derived factor from 1 to 128 and divided by 1 + |b| for the current state word b. The
     * state carries across elements, so each factor also depends on the low bit patterns of
     * earlier values. For example, with factor 3 and b equal to -5, an input of 2.0 becomes 2.0 *
     * 3 / 6 = 1.0. A null array gives an empty result, and NaN or infinite inputs follow ordinary
     * double arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 0xf67cfa7 ^ Integer.reverseBytes(a);
        int c = 258461607;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values whose low
            // mantissa bits are zero, such as 1.0 or 2.0, therefore give bits equal to 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (c ^ bits) - a * b;
            b = b - ((a | b) ^ a & 0x273) - t;
            Integer.reverse(bits);
            int u = bits ^ a;

            int j = 3;
            while (j-- > 0) {
                // Neither a nor b changes inside this loop, so the same term is added to t three
                // times.
                t += (Integer.reverse(a) ^ b) - Integer.rotateRight(b, a & 31);
            }

            a -= u + (a >> (t & 31));

            // b ^ b is zero, so this branch runs exactly when b is zero or negative.
            if ((b ^ b) >= b) {
                t = b * a;
                b -= (t << (b & 31)) + (t + t) * 429;
            } else {
                a = b + b;
            }

            c = t - (t - b ^ (t + a) * 49);
            // Masking to seven bits gives 0 to 127, so scale lies in 1 to 128 and never zeroes the
            // value.
            double scale = 1.0 + ((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x7f);

            // The divisor is at least 1, so there is no division by zero. Taking the absolute
            // value in double arithmetic also avoids the int overflow that Math.abs gives for
            // Integer.MIN_VALUE.
            out[i] = (values[i] * scale) / (1.0 + Math.abs((double) b));
            i++;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces. Each character is appended to the
     * current piece, and the piece closes when the low three bits of a mixed state value are all
     * zero. Joining the pieces gives back the scanned prefix; for example, a cut after the second
     * character of hello yields he and llo. A null or empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67ce34 ^ Integer.bitCount(a);
        int c = 258461236;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);

            int t = a - ((Integer.highestOneBit(c) ^ c) - (seed + b) * 835);
            c -= ((t | b) ^ t & 0x191) - (t ^ c);

            int j = 2;
            while (j-- > 0) {
                Integer.reverseBytes(c);
                c ^= (b | b) ^ b & 0x38e ^ c - c;
            }
            b += Integer.reverseBytes(seed) ^ b;

            int[] d = new int[3];
            a = c - ch;
            // d[0] is always zero, so the first round of the loop below only multiplies a and
            // mixes in c * c. The later rounds add c * a and c ^ ch.
            d[0] = a ^ a;
            d[1] = c * a;
            d[2] = c ^ ch;

            for (int k = 0; k < 3; k++) {
                a = (a + d[k]) * 249 ^ c * c;
            }

            // The character is appended before the boundary test. The character that triggers a
            // cut therefore ends its piece instead of starting the next one, which is why no piece
            // is empty.
            sb.append((char) ch);
            if (((Integer.rotateLeft(c, 5) ^ a ^ b) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the characters appended after the last cut. The length check avoids adding an
        // empty piece when the final character itself closed one.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Tallies the first 64 characters of s into 16 buckets, adding a weight of 1 to 4 (the low two
     * bits of b plus one) per character. The bucket sum therefore lies between the scanned length
     * and four times it; a three-character string totals 3 to 12. A null or empty string yields
     * sixteen zeros.
     */
    public int[] bucketCounts(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67ce88 ^ Integer.bitCount(a);
        int c = 258461320;

        int len = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);

            int t = b - ((a | seed) ^ a & 0x26e);
            b = t - (c + t) * 993;
            int shift = b & 31;

            int[] steps = new int[4];
            steps[0] = b << shift;
            steps[1] = c + ch;
            steps[2] = c * ch;
            steps[3] = ((a + seed) * 195 ^ c * t) + seed;

            for (int j = 0; j < 4; j++) {
                c -= steps[j];
            }

            a = b ^ seed ^ b * ch;

            // Two low bits of a mixed product pick one of four updates, so the path taken for a
            // character depends on the state built from earlier characters.
            int f = (b + seed) * 805 & 3;
            if (f == 0) a = (c >>> shift) - (seed ^ c);
            else if (f == 1) a += c ^ b;
            else if (f == 2) c = Integer.rotateLeft(a, a & 31) - (Integer.lowestOneBit(ch) ^ b);
            else a = (a + c) * 717 ^ a;

            // Clearing the sign bit keeps the dividend non-negative, so % 16 yields an index from
            // 0 to 15. A negative remainder would throw ArrayIndexOutOfBoundsException.
            buckets[((Integer.rotateLeft(c, 20) - b ^ a) & 0x7fffffff) % 16] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into pieces in reading order. Each character joins the current
     * piece, and the piece closes when bit 2 (value 4) of a mixed state value is clear. The pieces
     * join back to the scanned prefix, and a null or empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67d1ee ^ Integer.reverse(a);
        int c = 258462190;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);

            int t = c * seed + seed * b;
            int k = 3;
            while (k-- > 0) {
                // b appears on both sides of the XOR, so this step sets b to a ^ (old b * ch). The
                // character therefore enters the state through b on every pass.
                b ^= b ^ a ^ b * ch;
                t += (a + t) * 675 - (a >> (t & 31));
            }

            int n = 2;
            while (n-- > 0) {
                int u = a - (a + a + a * ch);
                // n is 1 on the first pass and 0 on the second, so the reversed bytes are
                // 0x01000000 and then 0.
                a = u + (Integer.reverseBytes(n) ^ u);
            }

            c = t ^ a - seed;
            int v = b ^ (Integer.highestOneBit(a) ^ c ^ b - b);
            b = v ^ (v + c) * 899;

            sb.append((char) ch);
            if (((Integer.rotateLeft(c, 14) - b ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scans up to 32 values without stopping early and returns the last index whose mixed value
     * equals target, or -1 when none does. The comparison is against the mixed value, not
     * values[i] itself. target also feeds the starting state, so the same array can match at
     * different positions for different targets. A null array returns -1.
     */
    public int indexOfValue(int[] values, int target) {
        int a = seed ^ target;
        int b = 0xf67cf44 ^ Integer.reverseBytes(a);
        int c = 258461508;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            int rot = Integer.rotateRight(b, c & 31);
            int x = b ^ v;
            int t = c - (rot - x) - (Integer.reverse(b) ^ a);

            int sel = (Integer.bitCount(b) ^ t) & 3;
            if (sel == 0) t += Integer.rotateLeft(b, seed & 31) + (a ^ b);
            else if (sel == 1) a = x;
            else b = Integer.rotateRight(t, v & 31) - (t + a) * 539;

            // t - t is zero, so c restarts at zero for every element and the next line adds
            // nothing to b. The branch below may then give c a value taken from b.
            c = t - t;
            b += (c + c) * 821;
            a = a ^ b ^ ((b | c) ^ b & 0x12f);
            if (b + b >= b) {
                c ^= b + c;
                b += Integer.rotateLeft(b, v & 31);
            } else {
                a += (b + c) * 939;
            }

            int computed = Integer.rotateLeft(c, 19) ^ a ^ b;
            // Assigning without breaking lets later matches overwrite earlier ones, which makes
            // the result the last matching index.
            if (computed == target) foundIndex = i;
        }

        return foundIndex;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag from mixed state, with
     * each value turned into a string. The LinkedHashMap keeps the input's iteration order. The
     * state runs across entries, so an entry's tag depends on the entries before it. A null input
     * gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> mapKeysHashed(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0xf67d1c3 ^ Integer.bitCount(a);
        int c = 258462147;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode can be taken without
            // a null check. Values are converted the same way when stored.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();

            int r = 4;
            while (r-- > 0) {
                if (c - seed > c) c = b << (a & 31);
                else a ^= Integer.rotateRight(a, r & 31);
            }

            a ^= ((c | a) ^ c & 0x10a) - (seed ^ a);
            int t = (b << (a & 31)) + a * a;
            c -= Integer.rotateRight(a, c & 31) - ((c | a) ^ c & 0x9c);

            int rot = Integer.rotateRight(a, t & 31);
            int shift = k & 31;
            b = t ^ (rot ^ t << shift);

            int f = (a ^ b) & 3;
            if (f == 0) c ^= Integer.bitCount(b);
            else if (f == 1) a ^= (k + b) * 485 ^ Integer.rotateLeft(a, shift);
            else c -= (a | c) ^ a & 0x3c0;

            // Integer.toHexString prints the unsigned lowercase value with no leading zeros, so
            // prefix p, key id and tag value 31 give pid1f. Distinct entries can still collide,
            // for example keys a and a1 with tags 1b and b. The later put then replaces the
            // earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 12) - b ^ a), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes a single int. The value first passes through IntegerMixer.mixInt, and that result is
     * combined with seed. Three rounds of multiply-and-add then update the state before the final
     * fold.
     */
    public int deriveValue(int x) {
        int h = new IntegerMixer().mixInt(x);
        int a = seed ^ h;
        int b = 0xf67d1b5 ^ Integer.bitCount(a);
        // The shift count comes from the low five bits of b, the range Java already uses for int
        // shift distances.
        int c = 258462133 + (258462133 << (b & 31));
        int t = b + ((a ^ c) - (a + c) * 943);

        int j = 3;
        while (j-- > 0) {
            c = (c + a) * 927;
            a += a - t + (t + a);
        }

        int u = (a ^ c) - (Integer.reverseBytes(h) ^ c ^ (seed + t) * 361);
        return Integer.rotateLeft(c, 19) + (t - (t - c + (c - h))) ^ u;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, each the low 8 bits of the
     * mixed state after that byte is absorbed. The state starts from key XOR seed and carries
     * forward, so output byte i depends on input bytes 0 through i. A null input gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 0xf67d1fa ^ Integer.bitCount(a);
        int c = 258462202;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];
            a -= (c + b) * 613 ^ Integer.rotateLeft(a, seed & 31);

            if ((Integer.bitCount(a) ^ a) != b) {
                c ^= seed + b;
                a -= (c + v) * 655;
            } else {
                c += (c | v) ^ c & 0x2d9;
            }

            int t = b - a * a;
            b = (t - Integer.rotateRight(t, c & 31) - a + a * c ^ v) + Integer.rotateRight(c, v & 31);

            // The byte cast keeps only the low 8 bits of the int result. The higher bits still
            // matter through the state carried to later bytes.
            out[i] = (byte) (Integer.rotateLeft(c, 12) + b ^ a);
        }

        return out;
    }

    /**
     * Returns min(length, 32) bytes. Each is taken from the low 8 bits of a state that starts from
     * key XOR seed and is stepped once per position through a selector, three fixed subtraction
     * rounds and a rotation. A null input gives an empty array.
     */
    public byte[] encodeBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 0xf67ceaf ^ Integer.bitCount(a);
        int c = 258461359;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];
            b = (c + a) * 551 - ((b | a) ^ a & 0x185);

            // The two low bits of rotated c choose one of three updates; values 2 and 3 share the
            // last branch.
            int sel = Integer.rotateLeft(c, seed & 31) & 3;
            if (sel == 0) b -= seed * b;
            else if (sel == 1) c += c - seed - ((b | b) ^ b & 0x237);
            else c -= b ^ a;

            // rr counts 3, 2, 1, so the round number itself is mixed into b on each pass.
            for (int rr = 3; rr > 0; rr--) {
                c -= a + a;
                b -= (a + rr) * 473 + (b ^ rr);
            }

            a = a - Integer.rotateLeft(a, c & 31) + (b >>> (seed & 31));

            out[i] = (byte) (Integer.rotateLeft(c, 16) ^ a ^ b);
        }

        return out;
    }

    /**
     * Tallies characters into five buckets, adding a weight of 1 to 4 per character. The scanned
     * range is read from its end back to its start.
     */
    public int[] bucketCountsFive(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67ce5b ^ Integer.bitCount(a);
        int c = 258461275;

        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < len; i++) {
            // len is already capped at 64, so this index runs from len - 1 down to 0. A
            // 100-character string is read from index 63 down to 0, not from its last 64
            // characters.
            int ch = s.charAt(len - 1 - i);
            int shift = ch & 31;

            int t = b + ((a >> shift) - (Integer.reverse(seed) ^ b));
            Integer.rotateRight(t, c & 31);
            Integer.rotateRight(t, shift);

            int j = 3;
            while (j-- > 0) {
                c -= Integer.rotateLeft(t, t & 31);
            }

            c ^= (c + a) * 259;
            a = (a + ch) * 759;
            int h = Integer.highestOneBit(c) ^ a;
            b = t - (Integer.reverseBytes(ch) ^ c ^ h);

            // The sign-bit mask keeps the dividend non-negative, so the index stays in 0 to 4.
            buckets[((Integer.rotateLeft(c, 27) - b ^ a) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into pieces in reading order, closing a piece when bits 1 and 2
     * (mask 6) of a mixed value are both clear. A null string becomes empty and gives an empty
     * array, and the pieces join back to the scanned prefix.
     */
    public String[] splitSegments(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67cfa0 ^ Integer.reverse(a);
        int c = 258461600;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            int shift = c & 31;

            // Two bits of rotated a pick among four updates, each of which changes only one of b
            // and c.
            int r = Integer.rotateLeft(a, shift) & 3;
            if (r == 0) c -= (b ^ a) - Integer.rotateLeft(a, shift);
            else if (r == 1) c = b + b - a * ch;
            else if (r == 2) b = Integer.rotateLeft(c, shift) + (c - seed);
            else b ^= Integer.rotateRight(b, a & 31);

            b -= c - c - (a << (a & 31));
            // c is rebuilt from a and the current character, so the character reaches the boundary
            // test through c and through the a update on the next line.
            c = a + ch;
            a ^= (a ^ c) - seed * c;

            sb.append((char) ch);
            // Rotating left by 31 is the same as rotating right by 1.
            if (((Integer.rotateLeft(c, 31) - b ^ a) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Relabels map keys with its own mixing sequence. Two rounds fold seed and c into b, the key's
     * hashCode enters c, and two bits of a derived value select a final tweak. The output is a new
     * insertion-ordered map, and values are stored as strings, so a null value becomes null.
     */
    public Map<String, String> mapKeysDecorated(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0xf67d045 ^ Integer.reverse(a);
        int c = 258461765;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();

            int t = a + ((Integer.reverseBytes(seed) ^ c) - (a ^ a));
            int r = 2;
            while (r-- > 0) {
                b = (b & 0x196 ^ (b | t)) + (Integer.bitCount(seed) ^ t ^ (c + t) * 23);
            }

            a = t ^ Integer.rotateRight(b, t & 31);
            // This is the first step where the key's hash enters the state; everything before it
            // depends only on seed and earlier entries.
            c -= c ^ k;

            // The mask leaves 0 to 3; values 2 and 3 both take the last branch.
            int sel = (Integer.highestOneBit(k) ^ c) & 3;
            if (sel == 0) a += Integer.lowestOneBit(b) ^ a ^ a - a;
            else if (sel == 1) b += a * k + (k + c);
            else c += (Integer.reverse(b) ^ b) - (k ^ a);

            int u = b * c - seed * a;
            b = u - u * u;

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 25) - b ^ a), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Relabels map keys with a tag built from the key's hashCode mixed into b, c and a. The new
     * map keeps the input order, a null input yields an empty map, and a null prefix counts as
     * empty.
     */
    public Map<String, String> mapKeysTagged(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0xf67ce98 ^ Integer.reverse(a);
        int c = 258461336;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();

            int d = b - k;
            // d + k equals b under wraparound, so t depends only on b, c and seed. The key hash
            // first reaches the state through d, in the shift on the next line and in the products
            // below.
            int t = c ^ Integer.rotateRight(c, seed & 31) + (d + k);
            int u = t - (t >>> (d & 31));

            int r = 4;
            while (r-- > 0) {
                a ^= d * u;
            }

            c = u - a ^ Integer.rotateRight(a, k & 31);
            b = d - (d * d + (c + d) * 363);

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 28) ^ a ^ b), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, skipping null rows. Each row is
     * read from its last scanned column back to its first. The returned long carries a mixed word
     * in its upper 32 bits and the final c in its lower 32 bits. A null or empty grid still
     * returns the packing of the initial state.
     */
    public long hashMatrix(int[][] g) {
        int a = seed;
        int b = 0xf67cf65 ^ Integer.reverseBytes(a);
        int c = 258461541;

        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols is the capped length, so a 20-element row is read from index 15 down to 0
                // and elements 16 to 19 are ignored.
                int v = g[r][cols - 1 - col];

                c ^= seed + a;
                b = (Integer.highestOneBit(c) ^ a) - b * v;
                int t = a + (b - v + (b + c));

                // >>> binds tighter than &. This shifts b right by c's low five bits and then
                // keeps two bits to choose a branch.
                int sel = b >>> (c & 31) & 3;
                if (sel == 0) c += b * c - (Integer.reverseBytes(seed) ^ t);
                else if (sel == 1) t += (c + t) * 391 ^ t - seed;
                else if (sel == 2) t ^= t + c;
                else b ^= Integer.rotateLeft(c, t & 31) ^ v * t;

                // Four fixed rounds feed c and t back into b and t; c does not change inside them.
                int k = 4;
                while (k-- > 0) {
                    b = (b ^ c) + (Integer.lowestOneBit(c) ^ t);
                    t ^= (Integer.lowestOneBit(seed) ^ c) + (c + t);
                }

                a = t - (b + t);
            }
        }

        // Shift and & bind tighter than ^, so this is (long) mixed << 32 XOR (c & 0xffffffffL).
        // The shift clears the low half and the mask clears the high half, so the XOR acts as a
        // join. For mixed = 1 and c = -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 6) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Fills 14 buckets with one weight of 1 to 4 for each of the first 64 character positions. A
     * string of length L adds a total between min(L, 64) and four times that. The state starts
     * from seed and evolves through fixed constants at each step.
     */
    public int[] countChars(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67ce97 ^ Integer.reverseBytes(a);
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            for (int j = 4; j > 0; j--) {
                if (b + a == 258461335) a += Integer.rotateLeft(258461335, b & 31);
                else a = 258461335 >> (a & 31) ^ (a ^ j);
            }

            int t = 0xf67ce97 | a;
            int u = b - (a * 258461335 ^ (t ^ 0x11));
            b = u ^ u - a;
            a = t ^ 0x216;

            // The sign-bit mask makes the remainder land in 0 to 13.
            buckets[((Integer.rotateLeft(258461335, 11) ^ a ^ b) & 0x7fffffff) % 14] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Cuts the first 64 characters in reading order into a mutable list, closing a piece when the
     * low bit of a mixed value is zero. Pieces are never empty and join back to the scanned
     * prefix. Null and empty strings both give an empty list.
     */
    public List<String> splitTokens(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67ce23 ^ Integer.bitCount(a);
        int c = 258461219;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);

            b = b + seed ^ ((c | seed) ^ c & 0x122);
            c = a ^ Integer.lowestOneBit(ch) ^ c;
            a = b * c;

            int k = 3;
            while (k-- > 0) {
                b -= c + c;
                a += Integer.highestOneBit(c) ^ b;
            }

            // Only an exact rotation result of 9 takes the first branch. Otherwise a absorbs b, c
            // and the character through the else step.
            if (Integer.rotateLeft(b, a & 31) == 9) {
                int v = c + (a - ch ^ ((a | ch) ^ a & 0x10c));
                c = v - ((v | ch) ^ v & 0x242);
            } else {
                a += (b + c) * 265 - Integer.rotateRight(c, ch & 31);
            }

            sb.append((char) ch);
            if (((Integer.rotateLeft(c, 5) + b ^ a) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Cuts the first 64 characters read from last to first, so each piece holds characters in
     * reverse order. Joining the pieces gives the reversed prefix; abc always comes back as pieces
     * that join to cba. A piece closes when bit 1 of a mixed value is clear.
     */
    public List<String> chunkWords(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67d062 ^ Integer.reverse(a);
        int c = 258461794;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);

            int v;
            // Two low bits of b ^ a choose how v is formed; values 2 and 3 share the last form.
            int k = (b ^ a) & 3;
            if (k == 0) v = a << (a & 31);
            else if (k == 1) v = c ^ a * ch;
            else v = c - ((seed | b) ^ b & 0xcd);

            int t = b * v;
            for (int j = 0; j < 3; j++) {
                int u = t - (t + t ^ t << (t & 31));
                t = u ^ (seed ^ u);
            }

            a = t ^ v - t - ((t | ch) ^ t & 0x82);
            c = v ^ (b + a) * 453;
            // b ^ b is zero, so this subtracts a ^ b from b.
            b -= a ^ b ^ (b ^ b);

            sb.append((char) ch);
            if (((Integer.rotateLeft(c, 12) ^ a ^ b) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Cuts the reversed first 64 characters with its own mixing, closing a piece when bit 1 of a
     * mixed value is clear. Joining the returned pieces gives the scanned prefix in reverse, and a
     * null string yields an empty list.
     */
    public List<String> chunkStrings(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67cfde ^ Integer.bitCount(a);
        int c = 258461662;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);

            Integer.reverseBytes(b);
            int j = 2;
            while (j-- > 0) {
                b += b * a;
            }

            // c - (c + seed) equals -seed under wraparound, so t is the same on every step and
            // does not depend on c.
            int t = c - (c + seed);
            int u = b - ((b | ch) ^ b & 0x300);
            b = u + (u ^ a);
            int shift = b & 31;
            // Only a shifted value of exactly 23 takes the first branch. Every other value takes
            // the else branch, which mixes the character into c through t * ch.
            if (b >>> shift == 23) {
                b += Integer.rotateRight(b, seed & 31) ^ Integer.rotateLeft(b, shift);
                c = t + (seed + t + (b + ch) * 195);
            } else {
                c = t - (t * ch + (a - b));
            }

            sb.append((char) ch);
            if (((Integer.rotateLeft(c, 28) ^ a ^ b) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Cuts the first 64 characters in reading order, closing a piece when the low three bits of a
     * mixed value are all zero. A null string becomes empty, and the pieces join back to the
     * scanned prefix.
     */
    public List<String> splitPiecesAlt(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = 0xf67d1ab ^ Integer.reverse(a);
        int c = 258462123;

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);

            int x = b + (c >> (b & 31));

            int k = 4;
            while (k-- > 0) {
                // The condition depends only on seed and a, which do not change inside the loop,
                // so all four passes take the same branch.
                if (((seed | a) ^ a & 0x1e7) == 27) x ^= ((a | c) ^ a & 0x122) + (x ^ c);
                else c += (c >>> (c & 31)) - (c + c);
            }

            b = x ^ (a * ch ^ (a ^ seed));
            a -= c - seed - a * a;

            sb.append((char) ch);
            if (((Integer.rotateLeft(c, 9) - b ^ a) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (null counted as empty)
     * followed by a hex tag from 0 to 1f taken from the mixed state. The tag depends on the state,
     * so equal strings can be counted under different keys. The map keeps keys in first-seen
     * order, and its values sum to the number of strings scanned.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int b = 0xf67d186 ^ Integer.reverseBytes(a);
        int c = 258462086;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // The hash is taken from the untrimmed string. So x with a leading space and plain x
            // share a trimmed name but feed different hashes into the state.
            int h = (str == null) ? 0 : str.hashCode();

            int t = a ^ ((h + a) * 183 ^ (a + c) * 923);
            c -= c - b;
            a = t + ((b >>> (b & 31)) - (Integer.reverseBytes(seed) ^ t));
            b = (b + seed) * 21 ^ a * c;

            for (int j = 2; j-- > 0; ) {
                if ((seed + b) * 443 < b) b += a - a;
                else a -= Integer.bitCount(a) ^ b;
            }

            String norm = (arr[i] == null) ? "" : arr[i].trim();
            // Masking to five bits before toHexString gives one or two hex digits, from 0 to 1f.
            // For trimmed text x and tag value 26 the key is x1a.
            String tag = Integer.toHexString((Integer.rotateLeft(c, 30) - b ^ a) & 0x1f);
            String key = norm + tag;

            // merge stores 1 for a new key and otherwise adds 1 to the existing count.
            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }

    /**
     * Groups up to 32 ints into buckets numbered 0 to 10. The TreeMap returns bucket keys in
     * ascending order, and each list keeps input order. Stored entries are x ^ b for the current
     * state word b, not the raw inputs.
     */
    public Map<Integer, List<Integer>> groupModulo(int[] data) {
        int a = seed;
        int b = 0xf67cf64 ^ Integer.bitCount(a);
        int c = 258461540;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            for (int j = 0; j < 2; j++) {
                b = c - x - (Integer.reverseBytes(this.seed) ^ a) + a + (a - this.seed);
            }

            int t = (b + x) * 933;
            c = seed + t;
            a = t ^ ((t | c) ^ t & 0x3e5) - (Integer.lowestOneBit(t) ^ c);

            // Clearing the sign bit keeps the remainder in 0 to 10.
            int bucket = ((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7fffffff) % 11;

            // computeIfAbsent creates a bucket's list on its first use, so empty buckets never
            // appear as keys.
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ b);
        }
        return groups;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 10 with its own mixing. Keys come back in ascending
     * order, and each stored entry is x ^ b rather than x.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int a = seed;
        int b = 0xf67d1f2 ^ Integer.reverse(a);
        int c = 258462194;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = data[i];

            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(a) ^ a) <= a) b = Integer.reverseBytes(b) ^ a ^ ((a | a) ^ a & 0x14);
                else c += a - seed ^ c - c;
            }

            int u = a ^ Integer.rotateRight(a, seed & 31) - (a >>> (c & 31));
            c -= b + c ^ Integer.rotateRight(u, u & 31);
            a = u + ((Integer.lowestOneBit(seed) ^ u) - (Integer.bitCount(c) ^ u));

            // The first branch needs seed ^ b to equal c exactly. In the else branch c - c is
            // zero, so c simply becomes b - x.
            if ((seed ^ b) == c) {
                a = Integer.rotateLeft(b, x & 31) ^ b + x;
                b ^= (c + x) * 481;
            } else {
                c = c - c ^ b - x;
            }

            int key = ((Integer.rotateLeft(c, 21) + b ^ a) & 0x7fffffff) % 11;

            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(x ^ b);
        }
        return groups;
    }

    /**
     * Relabels keys as follows. The key's hashCode h enters through m and four rounds into a, two
     * bits of a derived product pick a tweak, and the hex tag follows prefix and key. The result
     * is a new insertion-ordered map, and a null input gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0xf67d0b3 ^ Integer.reverseBytes(a);
        int c = 258461875;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            b = b ^ (Integer.highestOneBit(seed) ^ c) ^ c;
            int m = c ^ a * h;

            int r = 4;
            while (r-- > 0) {
                int t = a ^ b >> (b & 31);
                a = t + ((t ^ m) + (m + m));
            }

            // The product is masked to two bits, so sel is 0, 1, 2 or 3.
            int sel = (a + a) * 83 & 3;
            if (sel == 0) b ^= Integer.reverse(m);
            else if (sel == 1) a -= (a + b) * 579;
            else if (sel == 2) a -= m * h;
            else if (sel == 3) b += a << (m & 31);
            else a -= (b + a) * 139;

            int t = (a + a) * 685 - (a - h);
            c = t ^ (Integer.bitCount(h) ^ t ^ a << (a & 31));

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 9) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Relabels keys using only state carried between entries. The key text goes into the output
     * key, but the tag for an entry depends only on seed and on how many entries came before it. A
     * null input gives an empty map.
     */
    public Map<String, String> mapKeysLabeledAlt(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0xf67cf72 ^ Integer.reverse(a);
        int c = 258461554;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());

            int shift = c & 31;
            int t = a + ((b ^ c) + Integer.rotateRight(b, shift));
            int u = t ^ Integer.rotateLeft(t, t & 31) + (b + b);
            int r = Integer.rotateLeft(u, shift);
            c -= r - (u << (seed & 31));

            b -= b ^ c;
            // b - b is zero, so a is set to b - seed.
            a = b - seed + (b - b);
            Integer.reverseBytes(b);

            for (int k2 = 0; k2 < 4; k2++) {
                a -= (Integer.reverseBytes(b) ^ a);
            }

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 13) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints in row order, left to right, skipping null rows. Each
     * value enters the state through its reversed bytes at the end of its step. The upper 32 bits
     * of the result hold a mixed word and the lower 32 bits hold c.
     */
    public long hashNested(int[][] g) {
        int a = seed;
        int b = 0xf67d00b ^ Integer.reverseBytes(a);
        int c = 258461707;

        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = g[r][col];

                // Two bits of highestOneBit(b) ^ a pick one of three updates; values 2 and 3 share
                // the last.
                int sel = (Integer.highestOneBit(b) ^ a) & 3;
                if (sel == 0) a += (b >> (seed & 31)) + (a << (a & 31));
                else if (sel == 1) b += (c + b) * 179;
                else a -= Integer.lowestOneBit(b) ^ c;

                b -= a + b - ((c | a) ^ c & 0x29);

                int j = 3;
                while (j-- > 0) {
                    int t = c ^ (b << (seed & 31)) + (a + seed) * 311;
                    c = t - ((t | a) ^ t & 0x1ef ^ seed * a);
                }

                c -= a ^ b;
                a += Integer.reverseBytes(v) ^ a;
            }
        }

        return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int and then mixed
     * into a, b and c. The result holds a mixed word in its upper half and c in its lower half. A
     * null array returns the packing of the initial state.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = 0xf67cf54 ^ Integer.reverseBytes(a);
        int c = 258461524;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            // XOR of the high and low halves keeps information from both; 0x0000000500000003 folds
            // to 5 ^ 3 = 6.
            int folded = (int) (v ^ v >>> 32);
            int d = a - c;
            int t = b - folded;
            b += t + t;

            if (c - b <= d) {
                c += b - seed;
                d -= b;
            } else {
                b ^= b * d;
            }

            a = d + (b - folded);
        }

        return (long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the first 32 values, each multiplied by a factor of 1 to 128 and divided by 1 + |b|.
     * The state here never reads the values, so the factors depend only on seed and position.
     */
    public double[] weightDoubles(double[] vals) {
        int a = seed;
        int b = 0xf67ceb3 ^ Integer.reverse(a);
        int c = 258461363;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);

            // b - (b - a) equals a under wraparound, so t starts as a copy of a.
            int t = b - (b - a);
            int u = c + (seed * t + (Integer.reverseBytes(t) ^ a));

            int w;
            if (u - seed != t) {
                w = u * t;
                t -= ((w | t) ^ w & 0x1eb) - (a ^ w);
            } else {
                w = u + (t - a);
            }

            b = t ^ ((a | a) ^ a & 0x8f) - (Integer.highestOneBit(w) ^ w);
            c = w - Integer.rotateLeft(b, a & 31);

            // With factor 5 and b equal to 9, an input of 4.0 becomes 4.0 * 5 / 10 = 2.0. The
            // divisor is at least 1, and the absolute value is taken in double to avoid the int
            // overflow at Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(c, 23) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Scales the first 32 values by a state factor of 1 to 128 over 1 + |b|. The state evolves
     * from seed alone, so two calls with the same seed use the same factor at each position.
     */
    public double[] transformDoubles(double[] vals) {
        int a = seed;
        int b = 0xf67cf92 ^ Integer.reverseBytes(a);
        int c = 258461586;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);

            int t = c + (c >>> (seed & 31) ^ a - b);
            // Adding b - t to t gives b back under wraparound, so u equals b.
            int u = t + (b - t);
            int w = u + ((u + u) * 777 ^ b - b);
            b += Integer.rotateLeft(a, seed & 31) + Integer.rotateLeft(a, w & 31);
            c = w + (w - b) + a * seed;
            a = Integer.reverseBytes(b) ^ c;

            out[i] = vals[i] * (((Integer.rotateLeft(c, 26) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Scales the first 32 values by a factor of 1 to 128 divided by 1 + |b|. The state is stepped
     * only from seed and fixed constants, so the same seed gives the same factors at each
     * position. A null array gives an empty result.
     */
    public double[] normalizeDoubles(double[] vals) {
        int a = seed;
        int b = 0xf67d0af ^ Integer.reverseBytes(a);

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);

            for (int k = 4; k > 0; k--) {
                // >>> and >= bind before ?:, so the test is (b >>> (b & 31)) >= k, and either arm
                // is XORed into a.
                a ^= b >>> (b & 31) >= k ? (b + b) * 647 : a - 258461871 + ((a | a) ^ a & 0x113);
            }

            for (int j = 0; j < 2; j++) {
                a += 0x18eed7a1 ^ 258461871 + a;
            }

            int t = b - ((b ^ 0xf67d0af) - ((b | 0xf67d0af) ^ b & 0xb7));
            a += (t >> (a & 31)) - (a - seed);
            b = t ^ t + 258461871 + (a >> 15);

            out[i] = vals[i] * (((Integer.rotateLeft(258461871, 21) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Derives one mixed int per input value for up to 32 values and returns those derived values
     * sorted, ascending by default or descending when asked; the inputs themselves are not
     * returned. Selection sort over at most 32 entries makes at most 496 comparisons.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int a = seed;
        int b = 0xf67cff2 ^ Integer.bitCount(a);
        int c = 258461682;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (Integer.lowestOneBit(v) ^ b) - (b + a);
            b = seed ^ a ^ c * c ^ (t & 0x2f7 ^ (t | seed));
            c ^= b - v;
            a ^= (c + b) * 781 - (a >> (a & 31));
            for (int j = 0; j < 3; j++) {
                a ^= Integer.lowestOneBit(b);
                b ^= b * c;
            }
            // The shift binds tighter than -, and - tighter than ^, so this is (rotateLeft(c, 31)
            // - b) ^ a.
            out[i] = Integer.rotateLeft(c, 31) - b ^ a;
        }

        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best, so ties cause
                // no extra swaps. Ascending on [3, 1, 2], pass 0 picks 1 and swaps to [1, 3, 2],
                // then pass 1 picks 2 to give [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best is still i, the swap writes the value back onto itself and leaves the
            // array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text (null as empty) plus a five-bit hex tag from the
     * state. The map keeps first-seen key order, and its counts sum to the number of strings
     * scanned.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int a = seed;
        int b = 0xf67cebc ^ Integer.bitCount(a);
        int c = 258461372;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = values[i];
            int h = str == null ? 0 : str.hashCode();

            int t;
            // & binds before ^, so the test is ((seed | c) ^ (c & 0x22a)) <= b, compared as signed
            // ints.
            if (((seed | c) ^ c & 0x22a) <= b) {
                t = a + (b ^ c ^ a * h);
                b ^= (b | t) ^ b & 0x1ff;
            } else {
                t = a ^ (b + h) * 561;
            }

            c -= ((b | b) ^ b & 0x355) + (c - b);
            int u = b + ((h + c) * 569 + (Integer.bitCount(t) ^ t));
            b = u + ((Integer.reverseBytes(seed) ^ u) - (seed + c) * 987);
            a = t ^ Integer.rotateLeft(t, b & 31) - ((b | t) ^ b & 0x5d) ^ c - b;

            String norm = str == null ? "" : str.trim();
            String key = norm + Integer.toHexString((Integer.rotateLeft(c, 9) + b ^ a) & 0x1f);

            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Emits count longs, with count clamped to 0 to 64, so a negative count gives an empty list
     * and 100 gives 64. Only seed, count and the evolving b and c shape each value; c is rotated
     * three times per step, and b absorbs the countdown rev.
     */
    public List<Long> generateLongs(int count) {
        int b = 0xf67d1bf ^ Integer.bitCount(seed ^ count);
        int c = 258462143;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rev runs from n - 1 down to 0, so the last emitted value sees rev = 0.
            int rev = n - 1 - i;
            for (int j = 0; j < 3; j++) {
                c = Integer.rotateLeft(c, c & 31);
            }
            Integer.lowestOneBit(seed);
            int t = (c ^ c) - (c ^ b);
            b ^= t - rev + (c >>> (c & 31));
            out.add((long) (((b | b) ^ b & 0x8c) - (b - b) ^ t ^ Integer.rotateLeft(c, 9) + b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1. The
     * starting b depends on the bit count of seed ^ target. Each value enters only through its low
     * five bits, used as a shift.
     */
    public int lastMatchIndex(int[] values, int target) {
        int b = 0xf67d08a ^ Integer.bitCount(seed ^ target);
        int c = 258461834;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < len; i++) {
            int t = c ^ (b >>> (values[i] & 31) ^ c - b);
            // b - b is zero, so zero is 0 and the masked term in the loop below is also 0; the
            // loop body runs once.
            int zero = b - b;
            for (int r = 1; r > 0; r--) {
                b += t ^ b;
                t ^= (t + b) * 355 - ((zero | zero) ^ zero & 0xc3);
            }

            // d is the negation of t.
            int d = zero - t;
            b -= d + d + (b - d);
            c = t - (b >>> (b & 31));
            if (c + 1 <= d) {
                int sum = d + c;
                c -= sum + sum;
            } else {
                b = (Integer.reverse(seed) ^ c) - (Integer.lowestOneBit(b) ^ d);
            }

            if ((d ^ Integer.rotateLeft(c, 6) - b) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes from state seeded by key ^ seed.
     * Each byte enters through p and the c update, so later outputs depend on earlier input bytes.
     * A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 0xf67ce86 ^ Integer.reverseBytes(a);
        int c = 258461318;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // v is a signed byte, so 0xFF contributes -1 here, not 255.
            int p = a * v;
            c = (c - ((v + c) * 819 + p) + (a ^ a)) * b + b * seed;

            int m = a ^ b;
            // m & 3 is 0 to 3, and each value picks its own update of a or c.
            int sel = m & 3;
            if (sel == 0) a -= m + (a - c);
            else if (sel == 1) a = Integer.bitCount(c) ^ b;
            else if (sel == 2) c -= c >> (seed & 31);
            else c ^= Integer.rotateRight(c, seed & 31) - p;

            b -= (c | a) ^ c & 0x2fd;
            a -= a ^ a;
            out[i] = (byte) (Integer.rotateLeft(c, 21) - b ^ a);
        }
        return out;
    }

    /**
     * Emits count longs, with count clamped to 0 to 64, from state seeded by seed ^ count. rev
     * counts down to 0 and is mixed into t. Each long carries a mixed word in its upper half and c
     * in its lower half.
     */
    public List<Long> deriveLongs(int count) {
        int a = seed ^ count;
        int b = 0xf67ce5b ^ Integer.reverse(a);
        int c = 258461275;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            for (int j = 0; j < 4; j++) {
                if ((b + b) * 205 < b) b ^= Integer.reverseBytes(rev) ^ b;
                else c += a >>> (seed & 31);
            }
            int t = (c ^ Integer.reverse(c) ^ c >> (b & 31) ^ (rev + a) * 105)
                    - (seed + b - (Integer.lowestOneBit(a) ^ b));
            c = t - (((a | seed) ^ a & 0x20f) - (Integer.bitCount(seed) ^ b));
            a += (a | a) ^ a & 0x9d;
            out.add((long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits count longs, with count clamped to 0 to 64. The index i feeds b, a and c on every
     * step.
     */
    public List<Long> chainLongs(int count) {
        int a = seed ^ count;
        int b = 0xf67cfec ^ Integer.bitCount(a);
        int c = 258461676;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            b -= (b + i) * 223;
            a -= Integer.rotateLeft(b, i & 31) + (b + i) * 63;

            int t;
            if ((c ^ i) >= a) {
                c += a - seed;
                t = seed + c;
            } else {
                t = Integer.reverseBytes(a) ^ b ^ (Integer.reverse(c) ^ c);
            }
            // Multiplying by i makes c zero on the first step, where i is 0; later steps scale by
            // the step number.
            c = (c + t) * i;

            for (int r = 1; r > 0; r--) {
                c ^= Integer.rotateRight(c, b & 31);
                b ^= c + c ^ (Integer.bitCount(seed) ^ b);
            }
            out.add((long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines x and y into a long. Both are turned into positive operands by adding an offset
     * from the mixed state, their greatest common divisor is computed, and the divisor is XORed
     * with a mixed int. Working in long keeps the absolute value of Integer.MIN_VALUE at
     * 2147483648 instead of overflowing.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int r = Integer.reverse(m) ^ 0xf67d0bc;
        int t = r - 258461884 + (m - r) ^ r << (x & 31);
        for (int j = 0; j < 3; j++) {
            t += t * m < 11 ? (Integer.reverseBytes(r) ^ r) + (m + r) : r >>> (seed & 31);
        }

        // Both operands are at least 1 because of the + 1, so the loop below starts with a nonzero
        // right and the divisor is never 0. For x = 11 with m & 0xff = 0, left is 12.
        long left = Math.abs((long) x) + (m & 0xff) + 1L;
        long right = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            // For left 12 and right 18, 12 % 18 = 12 gives (18, 12), then 6 gives (12, 6), then 0
            // gives (6, 0), so left ends at 6.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // + binds before ^, so the int mix is m ^ (rotateLeft(t, 19) + r). It widens to long with
        // sign extension, so a negative mix flips all upper 32 bits of the divisor.
        return left ^ (m ^ Integer.rotateLeft(t, 19) + r);
    }

    /**
     * x and y get offsets from d and t, the gcd of the two positive longs is taken, and the result
     * is XORed with a sign-extended int mix.
     */
    public long gcdBlend(int x, int y) {
        int m = x ^ y ^ seed;
        int r = Integer.reverseBytes(m) ^ 0xf67d10e;
        int t;
        if (((m | 0xf67d10e) ^ m & 0x2ed) < x) {
            t = 0xf67d10e ^ ((r | r) ^ r & 0x208);
            m -= (m ^ x) - ((t | r) ^ t & 0x391);
        } else {
            t = 0xf67d10e ^ (r + x) * 643 + Integer.rotateRight(258461966, m & 31);
        }

        int u = m & 0x37e ^ (m | x);
        int w = u ^ Integer.rotateRight(u, u & 31);
        // << binds before &, so this keeps two bits of the shifted w; values 2 and 3 share the
        // last branch.
        int sel = w << (w & 31) & 3;
        if (sel == 0) t = w - t;
        else if (sel == 1) w += r - seed;
        else t = (t ^ x) + (Integer.bitCount(t) ^ r);

        int d = w - (w ^ r ^ (seed ^ w));
        // Adding (d & 0xff) + 1 keeps left at least 1 and at most |x| + 256.
        long left = Math.abs((long) x) + (d & 0xff) + 1L;
        long right = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (d ^ Integer.rotateLeft(t, 29) + r);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, row by row and left to right, skipping null
     * rows. Each value enters through a, which the next cell mixes into b. The long result carries
     * a mixed word above and c below.
     */
    public long hashGrid(int[][] g) {
        int a = seed;
        int b = 0xf67d1f5 ^ Integer.reverseBytes(a);
        int c = 258462197;

        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = g[r][col];
                int t = a - (b - a);
                for (int k = 0; k < 2; k++) {
                    b = (b ^ (t >>> (c & 31) ^ t + b)) - Integer.rotateLeft(t, t & 31);
                }
                c -= (seed + b) * 215;
                // The last value of the grid reaches only a, which still affects the result
                // through the final mix.
                a = (v + b) * 129;
            }
        }

        return (long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Emits count longs, with count clamped to 0 to 64, from state seeded by seed ^ count. Each
     * step may update a or b, folds a into b, and derives c from a rotated by b's low five bits.
     */
    public List<Long> rotateLongs(int count) {
        int a = seed ^ count;
        int b = 0xf67ced8 ^ Integer.reverse(a);
        int c = 258461400;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // + binds before &, so sel is (c + a) & 3. sel 0 skips every update in this chain.
            int sel = c + a & 3;
            if (sel == 1) a ^= (c ^ seed) + (seed ^ a);
            else if (sel == 2) b += c ^ Integer.highestOneBit(i) ^ (b + b) * 33;
            else if (sel == 3) b ^= Integer.rotateRight(b, a & 31);
            else if (sel != 0) a = c * b;

            b ^= (b | a) ^ b & 0x14a;
            int shift = b & 31;
            Integer.rotateRight(b, shift);
            // c is fully replaced each step, so its earlier value matters only through the
            // selector and updates above.
            c = Integer.rotateLeft(a, shift);
            out.add((long) (Integer.rotateLeft(c, 15) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s into an int, with state seeded by key ^ seed. A null
     * string is treated as empty and returns the mix of the initial state.
     */
    public int hashString(String s, int key) {
        int a = key ^ seed;
        int b = 0xf67d08f ^ Integer.reverseBytes(a);
        int c = 258461839;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            int d = c - b;
            int t = (b ^ ch ^ a - b) - (a << (seed & 31));
            if ((Integer.highestOneBit(0) ^ a) < a) b = t - a * d;
            else b = t + (d + t) * 327;
            int u = ch + b + (b - d);
            // + and - bind before ^, so c is (a + u - rotateLeft(u, seed & 31)) ^ u.
            c = a + u - Integer.rotateLeft(u, seed & 31) ^ u;
        }
        return Integer.rotateLeft(c, 7) ^ a ^ b;
    }

    /**
     * Encodes the first 64 characters of s, read from last to first, into one output character per
     * input character. A 100-character string produces 64 characters built from indices 63 down to
     * 0.
     */
    public String encodeReversed(String s) {
        int a = seed;
        int b = 0xf67d154 ^ Integer.reverse(a);
        int c = 258462036;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            int t = c - ((c ^ c) + ((b | b) ^ b & 0x3a)) - (b + a + (a ^ ch));
            for (int j = 0; j < 2; j++) {
                a += Integer.rotateLeft(b, a & 31);
                t -= t * t;
            }

            // The sum t + b is masked to 0 to 3.
            int sel = t + b & 3;
            if (sel == 0) a ^= (ch | b) ^ b & 0x140;
            else if (sel == 1) t += (t + a) * 551 + (a >>> (t & 31));
            else if (sel == 2) a ^= (t | t) ^ t & 0x94;
            else if (sel == 3) b -= a * t - ((seed | b) ^ b & 0x3a8);
            else t ^= (seed + a) * 865 - (b >>> (a & 31));

            c = t + (Integer.reverseBytes(t) ^ a ^ t * b);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed in a fixed sequence of xor, subtract, multiply and rotate, with no
     * loop.
     */
    public int scrambleInt(int x) {
        int m = seed ^ x;
        int r = Integer.reverse(m) ^ 0xf67d0a4;
        // The constant cancels under wraparound, so d equals x.
        int d = 258461860 - (258461860 - x);
        int t = r ^ d - seed;
        int u = (Integer.highestOneBit(seed) ^ m) - (Integer.highestOneBit(seed) ^ d);
        return u + (seed + u) * 829 ^ Integer.rotateLeft(d, 5) - (t + (t ^ t));
    }

    /**
     * Derives a mixed int for each of up to 32 values and returns them sorted by selection sort,
     * ascending unless descending is set.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int a = seed;
        int b = 0xf67d1b1 ^ Integer.reverseBytes(a);
        int c = 258462129;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 3; k > 0; k--) {
                if (c - seed >= k) a = ((c | b) ^ c & 0x3dc) - (Integer.reverseBytes(c) ^ c);
                else a += (a + a) * 11 + (Integer.highestOneBit(seed) ^ b);
            }
            int t = b ^ b + seed;
            a += (seed + t) * 895;
            Integer.rotateRight(a, a & 31);
            b = t ^ (Integer.bitCount(seed) ^ a ^ (a + v) * 227);
            // a ^ a is zero, so c is v + b.
            c = v + b - (a ^ a);
            out[i] = Integer.rotateLeft(c, 16) + b ^ a;
        }

        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, without sorting; c carries across elements.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = 0xf67d0e1 ^ Integer.bitCount(a);
        int c = 258461921;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            b -= (c | b) ^ c & 0x207;
            // Int addition wraps but never maps two values of a to the same sum, so the test holds
            // exactly when a is 0.
            if (c + a == c) {
                b ^= Integer.rotateLeft(a, v & 31) ^ (a ^ v);
                Integer.rotateRight(b, a & 31);
            } else {
                Integer.rotateLeft(b, seed & 31);
            }
            // (c | c) is c, and & binds before ^, so a becomes c ^ (c & 0x108).
            a = (c | c) ^ c & 0x108;
            c -= b + a - seed * a;
            out[i] = Integer.rotateLeft(c, 27) - b ^ a;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a guarded reset of c, a four-way tweak chosen from b, and a
     * final rotate-and-multiply.
     */
    public int mixValue(int x) {
        int m = seed ^ x;
        int b = 0xf67cf70 ^ Integer.reverse(m);
        int c = 258461552;
        int t = b + x;
        // t * 947 wraps, so the test depends on the low 32 bits of the product, not on the size of
        // t.
        if (t * 947 >= 26) {
            c = 258461552 - seed * 258461552 + (m - m);
        } else {
            m -= t;
        }

        int sel = (b + b) * 833 & 3;
        if (sel == 0) {
            b = Integer.rotateLeft(c, b & 31);
            b -= m >> (x & 31);
        } else if (sel == 1) {
            b -= (c | b) ^ c & 0x2e4;
        } else if (sel == 2) {
            b -= x + c;
        } else {
            c -= Integer.highestOneBit(b) ^ b;
        }

        int u = m + (b >>> (b & 31) ^ (Integer.lowestOneBit(m) ^ c))
                - (Integer.rotateLeft(b, c & 31) ^ (c ^ c));
        int w = Integer.rotateLeft(u, seed & 31) - (c - u);
        return u * c ^ Integer.rotateLeft(c, 26) + w;
    }

    /**
     * Mixes one int with seed by folding a two-entry table into an accumulator.
     */
    public int foldValue(int x) {
        int[] d = new int[2];
        int m = seed ^ x;
        int r = 0xf67cf3a ^ Integer.reverseBytes(m);
        int t = 516922996 + x - (Integer.rotateRight(r, x & 31) + (Integer.bitCount(r) ^ r));
        // t - (seed + t) equals -seed under wraparound, so acc starts at -seed whatever x is.
        int acc = t - (seed + t);
        d[0] = r ^ m;
        d[1] = m - r;
        for (int k = 0; k < 2; k++) {
            acc = acc ^ m ^ (d[k] + r) * 481;
        }
        int u = r - (r * m - (seed + r));
        return Integer.rotateLeft(acc, 24) ^ m ^ u;
    }

    /**
     * Mixes one int with seed through three countdown rounds on c, two guarded updates and a final
     * rotation by 23.
     */
    public int twistValue(int x) {
        int m = seed ^ x;
        int b = 0xf67cfac ^ Integer.reverse(m);
        int c = 258461612;
        for (int k = 3; k > 0; k--) {
            int t = c - ((m ^ x) + (c + b) * 221);
            c = t - (b + k ^ t + b);
        }
        for (int j = 0; j < 2; j++) {
            if ((Integer.bitCount(j) ^ b) < 2) m -= b * x;
            else b -= (b + m) * 141;
        }
        int u = m - (b + b) * 595;
        int v = c ^ (Integer.reverse(seed) ^ b) - (seed + u) * 699;
        int w = v ^ u * v + (u + u) * 217;
        return Integer.rotateLeft(w + ((x + w) * 19 ^ ((u | x) ^ u & 0x1c7)), 23) ^ u ^ b;
    }

    /**
     * Returns the last index among up to 32 values whose mixed value equals target, or -1. The
     * scan never stops early, and target also seeds a.
     */
    public int findLastMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = 0xf67cfdc ^ Integer.reverseBytes(a);
        int c = 258461660;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            c -= c * c;
            int t = (b + c) * 759 ^ b + v;
            int shift = v & 31;
            a -= (a + t) * 295 + Integer.rotateLeft(t, shift);
            int u = t + ((v ^ t) - Integer.rotateRight(a, shift));

            int sel = (a + a) * 299 & 3;
            if (sel == 0) c -= Integer.reverse(seed) ^ c;
            else if (sel == 1) u += (c + a) * 491;
            else if (sel == 2) c = Integer.rotateRight(u, seed & 31);
            else a -= u - a + (Integer.reverse(c) ^ c);

            b = u ^ Integer.rotateRight(a, c & 31) - ((c | u) ^ c & 0x29a);
            Integer.bitCount(a);
            Integer.rotateLeft(c, shift);
            for (int k = 0; k < 4; k++) {
                a -= a >> (b & 31);
            }

            if ((Integer.rotateLeft(c, 30) - b ^ a) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Derives one int per value for up to 32 values and returns them sorted by selection sort,
     * ascending unless descending is set.
     */
    public int[] sortHashed(int[] values, boolean descending) {
        int a = seed;
        int b = 0xf67d060 ^ Integer.reverse(a);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(a);
            int d = a - v;
            b += d + d ^ b - seed;
            for (int k = 0; k < 2; k++) {
                int t;
                if (b - d < 10) {
                    t = (Integer.highestOneBit(d) ^ b) + ((d | a) ^ d & 0xf2);
                } else {
                    b = seed | d;
                    t = d & 0x275;
                }
                b ^= t;
            }
            // (d | d) is d, and & binds before ^, so the rotated word is d ^ (d & 0x2e3).
            out[i] = Integer.rotateLeft(d ^ ((d | d) ^ d & 0x2e3), 19) ^ a ^ b;
        }

        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per value for up to 32 values, then orders them with insertion sort,
     * ascending unless descending is set.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int a = seed;
        int b = 0xf67cfa8 ^ Integer.reverse(a);
        int c = 258461608;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sel = c - b & 3;
            if (sel == 0) {
                a = a * a ^ seed + b;
            } else if (sel == 1) {
                b = (b + c) * 713 ^ (a + a) * 35;
            } else if (sel == 2) {
                c ^= seed + c ^ (b + c) * 85;
            } else if (sel == 3) {
                c -= b + c;
            } else {
                c = b * a;
                c -= a ^ v;
            }

            int t = a + b * seed;
            int u = (t + c) * 839 - (c >> (t & 31) ^ c - v);
            a = t - (u + u);
            for (int k = 0; k < 4; k++) {
                a ^= c >>> (seed & 31);
            }
            b = u ^ (u >> (u & 31)) + u * u;
            out[i] = Integer.rotateLeft(c, 16) + b ^ a;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // The strict test stops at an equal value, so equal entries keep their relative order.
            // Ascending on [3, 1, 2], 1 moves in front of 3 to give [1, 3, 2], then 2 moves in
            // front of 3 to give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot after any value not larger than current (not smaller when
            // descending). It is free because the loop shifted its old content right.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Derives one int per value for up to 32 values and returns them sorted by selection sort,
     * ascending unless descending is set.
     */
    public int[] sortDerived(int[] values, boolean descending) {
        int a = seed;
        int b = 0xf67d111 ^ Integer.reverse(a);
        int c = 258461969;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c ^ (c ^ c) - (Integer.lowestOneBit(a) ^ c);
            a = (a + ((a ^ b) - ((b | v) ^ b & 0x1e8)) ^ b + b) - ((t | v) ^ t & 0x37a);
            int u = t - (((b | t) ^ b & 0xad) - (Integer.bitCount(v) ^ a));
            if (b >> (seed & 31) > 29) {
                c = u - Integer.rotateRight(b, seed & 31);
                b = (b | c) ^ c & 0x9d;
            } else {
                c = u ^ a << (b & 31);
            }
            out[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }

        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Offsets |x| and |y| by state-derived amounts from 1 to 256, takes their greatest common
     * divisor in long arithmetic, and XORs it with a sign-extended int mix.
     */
    public long gcdFold(int x, int y) {
        int m = x ^ y ^ seed;
        int r = Integer.bitCount(m) ^ 0xf67cf3d;
        int p;
        int q;
        if (r * seed <= r) {
            p = (258461501 + m) * 843;
            q = Integer.reverse(seed) ^ m;
        } else {
            p = 258461204;
            q = r ^ r;
        }

        int t = p ^ q;
        int u = m + ((r | m) ^ r & 0x1c0);
        int w = u + (Integer.lowestOneBit(seed) ^ u);
        int z = r >> (t & 31) ^ ((w | t) ^ w & 0x2a9);

        int k = 4;
        while (k-- > 0) {
            // t - z + (z - t) is zero under wraparound, so this branch sets w to 0.
            if (w - z <= k) w = t - z + (z - t);
            else z += Integer.rotateRight(t, w & 31);
        }

        int d = w - (t ^ z);
        long left = Math.abs((long) x) + (d & 0xff) + 1L;
        long right = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (d ^ Integer.rotateLeft(t, 2) - z);
    }

    /**
     * Hashes the first 64 characters read from last to first, with state seeded by key ^ seed. A
     * 100-character string contributes indices 63 down to 0.
     */
    public int hashReversed(String s, int key) {
        int a = key ^ seed;
        int b = 0xf67d10f ^ Integer.reverse(a);
        int c = 258461967;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            int t = c - ((a >>> (c & 31)) + (c - c));
            int u = t ^ b * ch + (Integer.lowestOneBit(seed) ^ t);
            // The first branch needs ch ^ u to be exactly 26. Otherwise u is shifted right by the
            // low five bits of a, keeping its sign.
            if ((ch ^ u) == 26) {
                b = b + (((b | a) ^ b & 0xab) + (b ^ seed)) + (a * u - (u - seed));
            } else {
                u >>= a & 31;
            }
            c = u ^ a;
            for (int k = 0; k < 3; k++) {
                int w = b + (c + b);
                b = w + ((a + c) * 157 + (w + k));
            }
            b = b & 0x1d4 ^ (b | b) ^ b + c;
        }
        return Integer.rotateLeft(c, 23) + b ^ a;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes from state seeded by key ^ seed.
     * Each input byte is added into a, so later output bytes depend on earlier input bytes.
     */
    public byte[] foldBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 0xf67cfeb ^ Integer.reverseBytes(a);
        int c = 258461675;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] d = new int[2];
            byte v = in[i];
            // b is multiplied by seed each step and changes nowhere else, so with seed 0, b is 0
            // from the first step on.
            b *= seed;
            a += v + c;
            d[0] = c + a;
            d[1] = (a + b) * 653;
            for (int k = 0; k < 2; k++) {
                a = (Integer.reverseBytes(d[k]) ^ c) + (Integer.bitCount(c) ^ b);
            }
            c += (seed | b) ^ b & 0x2ea;
            out[i] = (byte) (Integer.rotateLeft(c, 1) - b ^ a);
        }
        return out;
    }
}
