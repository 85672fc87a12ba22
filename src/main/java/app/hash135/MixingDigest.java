/*
 * Turns integers, strings, arrays, small matrices and string maps into scrambled ints, longs and
 * bytes, printable strings, chunked strings, rekeyed maps, bucket counts or sorted arrays. Each
 * method seeds a few local int registers from the public salt field, fixed constants and often its
 * arguments, then updates them with wrapping arithmetic, shifts and rotations as it walks its
 * input. The methods share no state except reading salt, which none of them writes, so calls can
 * come in any order, and apart from mixWithSeed, which first runs its argument through HashMixer,
 * each result depends only on salt and the arguments. Null arrays, strings and maps are treated as
 * empty, inputs are only read, arrays and strings are capped at 16, 32 or 64 elements or
 * characters, and requested sequence lengths are clamped to 0..64. Many methods pack two registers
 * into one long, one in the high 32 bits and the other, masked as unsigned, in the low 32 bits.
 */
package app.hash135;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.HashMixer;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #salt}.
 */
public final class MixingDigest {

    /**
     * The methods read this key but none of them writes it, so a caller who assigns a new value
     * between calls reseeds all later calls. Where it feeds a shift or rotation as salt & 31, only
     * its low five bits matter for that step.
     */
    public int salt = 0x0009258E;
    public final long stamp = 237414119L;

    /**
     * Returns a list whose length is n clamped to 0..64, so n = 0 or a negative n gives an empty
     * list and n = 100 gives 64 entries. Registers k, a and b start from salt and n, and each
     * round updates them, takes one of two branches and emits a long holding mixA in the high half
     * and b in the low half. Later entries therefore depend on every earlier round.
     */
    public List<Long> mixLongs(int n) {
        int k = salt ^ n;
        int a = Integer.reverse(k);
        a ^= 0x0E26A892;
        int b = 237414546;
        List<Long> output = new ArrayList<>();

        // Examples: n = -5 gives limit 0, n = 10 gives 10 and n = 1000 gives 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Multiplication binds first, then subtraction, then xor, so this is k ^ ((k + i) *
            // 699 - (k - salt)), and every step wraps silently on overflow.
            int c = k ^ (k + i) * 699 - (k - salt);
            a += (a + i) * 871;
            int d = (a ^ i) - (b + b) * 517;

            // The product wraps, so the test is on the low 32 bits of (c + d) * 991; because i is
            // never negative, any negative wrapped product passes it.
            if ((c + d) * 991 <= i) {
                a += (a + i) * 645;
                d ^= d + salt;
            } else {
                // Precedence makes this ((c | d) ^ (d & 0x198)) plus d shifted right
                // arithmetically by salt & 31, so that shift keeps the sign of d.
                c = ((c | d) ^ d & 0x198) + (d >> (salt & 31));
            }

            b = a + c + (salt + d) + d;
            // The rotation amount is i & 31, so round 32 rotates by 0 again; with at most 64
            // rounds each amount occurs at most twice.
            k = c + Integer.rotateRight(c, i & 31);

            int mixA = Integer.rotateLeft(b, 15) ^ k ^ a;
            // Without the mask, a negative b would sign-extend and the xor would flip all 32 high
            // bits taken from mixA; with it, b = -1 adds only 0xFFFFFFFF in the low half.
            long result = ((long) mixA << 32) ^ (b & 0xFFFFFFFFL);
            output.add(result);
        }
        return output;
    }

    /**
     * Cuts the first 64 characters of input, visited from last to first, into consecutive chunks,
     * so joining the returned chunks gives that prefix reversed. For example "abc" is visited as
     * 'c', 'b', 'a' and the chunks concatenate to "cba". A chunk closes after any character whose
     * running checksum has its low three bits clear, and a null or empty input yields an empty
     * array.
     */
    public String[] splitByHash(String input) {
        int state = salt;
        int x = 237414906;
        int seed = Integer.reverse(state) ^ 0x0E26A9FA;

        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the capped prefix backwards: for a 100-character string only
            // indices 63 down to 0 are read, so characters past index 63 never influence the
            // result.
            char c = text.charAt(len - 1 - i);
            int val = (int) c;

            // Precedence reads this as x ^ (seed - val), so the character code enters every later
            // register through y.
            int y = x ^ seed - val;
            int z = state - (seed - y - seed * val);
            x = y ^ y >> (salt & 31) ^ (Integer.rotateLeft(seed, val & 31) ^ z + val);
            seed += Integer.highestOneBit(seed) ^ seed ^ Integer.rotateRight(z, salt & 31);

            // With wrapping multiplication the test is z * (x - 1) == 0 modulo 2^32; it holds at
            // least when z is 0 or x is 1, and then state is rebuilt from seed and x instead of
            // from z.
            if (z * x == z) {
                state = (Integer.bitCount(salt) ^ seed) - (x - seed);
            } else {
                state = z + ((x | x) ^ x & 0xBF);
            }

            // val is the unchanged character code, so the cast gives back ch and the chunks hold
            // the input characters themselves, not hashed ones.
            buf.append((char) val);

            int checksum = Integer.rotateLeft(x, 23) - seed ^ state;
            // Only the low three bits decide a boundary; precedence reads the checksum as
            // (rotateLeft(x, 23) - seed) ^ state.
            if ((checksum & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Characters after the last boundary would otherwise be dropped; the length test keeps out
        // an empty trailing chunk when the final character closed a chunk, so no returned chunk is
        // empty.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns up to the first 32 values, each multiplied by a factor from 1 to 128 and divided by
     * |r| + 1, where r is a running register. Both numbers are positive, so each result keeps the
     * sign of its input, zero stays zero, NaN stays NaN and infinities stay infinite. The raw bit
     * pattern of each value feeds back into t, so later factors depend on earlier inputs.
     */
    public double[] scaleDoubles(double[] input) {
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[n];
        int t = salt;
        int p = 237414153;
        int r = Integer.bitCount(t);
        r ^= 0x0E26A709;

        for (int i = 0; i < n; i++) {
            double rawVal = input[i];
            long bits = Double.doubleToLongBits(rawVal);
            // Narrowing keeps only the low 32 bits of the IEEE 754 pattern, and of those only val
            // & 31 is used later, as a rotation amount.
            int val = (int) bits;

            // Precedence: r is reduced by p * p + (r ^ p), all in wrapping arithmetic.
            r -= p * p + (r ^ p);

            // Unless t - p is exactly 17, r and p are rescrambled here; at exactly 17 only t
            // changes.
            if (t - p != 17) {
                r ^= salt * t;
                p ^= t * r;
            } else {
                t += t - r + (t >> (t & 31));
            }

            // d is 2t with wrapping, so the test depends on overflow: t = 5 gives d = 10, not less
            // than t, while t = 2^30 makes d wrap to Integer.MIN_VALUE, which is less.
            int d = t + t;
            if (d < t) {
                Integer.rotateLeft(r, p & 31);
            } else {
                p ^= t + p ^ d;
            }

            // The rotation by val & 31 is where the input value's low bits reach the registers; r
            // << (r & 31) uses r's own low bits as the shift amount.
            t = Integer.rotateLeft(r, val & 31) - (r << (r & 31));
            p -= p + r;

            // The mask keeps 0 to 127 and adding 1.0 gives a factor of 1 to 128, so with r = 0 and
            // a masked value of 0 the input passes through unchanged. Converting r to double
            // before Math.abs matters, since Math.abs(Integer.MIN_VALUE) stays negative as an int
            // but is 2147483648.0 as a double.
            result[i] = rawVal * (((Integer.rotateLeft(p, 23) - r ^ t) & 127) + 1.0) / (Math.abs((double) r) + 1.0);
        }

        return result;
    }

    /**
     * Combines x and y with salt into one int. The first step a = y ^ x ^ s is symmetric, but m =
     * a + b * x and the later shift by x & 31 use x alone, so mixPair(x, y) and mixPair(y, x) need
     * not match.
     */
    public int mixPair(int x, int y) {
        int s = salt;
        int a = y ^ x ^ s;
        int b = Integer.reverseBytes(a) ^ 0x0E26A709;
        int m = a + b * x;
        int n = 237414153 - (m ^ 0x0E26A709);
        int l = b - ((Integer.lowestOneBit(s) ^ m) - (m + n));
        int q = n + (n >> (x & 31));

        int i = 2;
        // Post-decrement from 2 runs the body twice. Since m ^ m is zero each pass tests l >= 0,
        // and l does not change inside the loop, so both passes take the same branch.
        while (i-- > 0) {
            if ((m ^ m) <= l) {
                q -= Integer.lowestOneBit(x) ^ m;
            } else {
                m += (s ^ q) + ((m | l) ^ m & 0x138);
            }
        }

        // rotateLeft(m, 0) is m itself, so the last term is m ^ (m ^ l), which equals l.
        int p = Integer.rotateLeft(m, l & 31) - (l + l) - (Integer.rotateLeft(m, 0) ^ (m ^ l));
        int r = m + ((s + m) * 285 - (l + m));
        return Integer.rotateLeft(p, 3) ^ r ^ l;
    }

    /**
     * Like the array splitters, but it walks the first 64 characters forward and returns a mutable
     * ArrayList, so joining the entries gives back that prefix unchanged. A boundary falls after a
     * character when chk has bits 0 and 2 both clear: chk = 10 (binary 1010) splits, chk = 4 does
     * not.
     */
    public List<String> splitStrings(String input) {
        List<String> words = new ArrayList<>();
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();

        int a = salt;
        int b = 237414776;
        int c = Integer.reverse(a) ^ 0x0E26A978;

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);

            // Precedence: the last term is (salt | b) ^ (b & 0xE7), xored with b and the
            // bit-reversed a before adding to c.
            int d = c + (Integer.reverse(a) ^ b ^ ((salt | b) ^ b & 0xE7));
            c = d ^ Integer.rotateRight(a, d & 31);
            a ^= salt ^ b;

            int j = 3;
            // The do-while runs its body with j = 3, 2 and 1, so b can take up to three additions
            // per character.
            do {
                if (b + a == c) {
                    c ^= Integer.reverseBytes(b) ^ a;
                } else {
                    b += (c + j) * 455;
                }
            } while (--j > 0);

            sb.append(ch);

            int chk = Integer.rotateLeft(b, 13) + c ^ a;
            if ((chk & 5) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        return words;
    }

    /**
     * Returns one int per input element, up to 32. Registers a, b and c start from salt and
     * constants, b is stirred each round by four values derived from the registers, and the input
     * enters through a = x ^ (val ^ b), so each output also depends on every earlier input.
     */
    public int[] mixInts(int[] input) {
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[m];

        int a = salt;
        int b = 237414777;
        int c = Integer.reverse(a) ^ 0x0E26A979;

        for (int i = 0; i < m; i++) {
            int val = input[i];

            // The four entries are a snapshot taken before the loop below changes b; b >> (c & 31)
            // is an arithmetic shift, and a << (b & 31) drops the bits shifted out.
            int[] z = {b ^ a, (c | b) ^ c & 0x247, b >> (c & 31), a << (b & 31)};

            for (int j = 0; j < z.length; j++) {
                b = (b ^ Integer.reverseBytes(z[j])) - ((c | a) ^ c & 0x25C);
            }

            // Precedence: b is reduced by (b | salt) ^ (b & 0x156).
            b -= (b | salt) ^ b & 0x156;

            int x = a ^ c << (a & 31) ^ (Integer.rotateLeft(b, salt & 31) ^ c - b);

            for (int j = 0; j < 4; j++) {
                // Since j is at most 3, the test holds when b << j is negative or below j; for
                // example b = 1 and j = 2 give 4 < 2, false, so x is replaced by the rotation of
                // b.
                if ((b << (j & 31)) < j) {
                    x += x - c;
                } else {
                    x = Integer.rotateRight(b, b & 31);
                }
            }

            // This is the only place the input value enters the registers, and a carries it into
            // the next element's round.
            a = x ^ (val ^ b);
            output[i] = Integer.rotateLeft(b, 6) ^ a ^ c;
        }

        return output;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are prefix + key + a hex suffix,
     * with values copied as strings. A null map gives an empty map, a null prefix counts as empty,
     * and a null key or value becomes the text "null" through String.valueOf. The suffix comes
     * only from registers advanced once per entry, never from the key text, so it depends on salt
     * and the entry's position in iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = salt;
        int b = 237414687;
        int c = Integer.reverseBytes(a) ^ 0x0E26A91F;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf on an Object turns a null key into "null" rather than throwing.
            String k = String.valueOf(e.getKey());

            int d = a ^ ((b | salt) ^ b & 0x2C6) ^ (c ^ c) - (salt + b);
            Integer.bitCount(d);
            for (int i = 0; i < 3; i++) {
                // b & 31 fixes one shift amount for all three passes, and the arithmetic shift
                // keeps the sign of d.
                d += d >> (b & 31);
            }

            b ^= d + d;
            a = (salt | b) ^ b & 0x19E;

            int check = Integer.rotateLeft(b, 7) + c ^ a;
            // toHexString prints the value as unsigned without leading zeros, so the suffix is 1
            // to 8 lowercase hex digits: check = -1 gives ffffffff and check = 26 gives 1a.
            String key = p + k + Integer.toHexString(check);
            String val = String.valueOf(e.getValue());

            // When two entries build the same final key, put replaces the earlier value and keeps
            // its first position, so the output can hold fewer entries than the input.
            out.put(key, val);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by both the seed argument and salt. Each
     * byte is sign-extended to an int v from -128 to 127 before mixing, and a, b and c carry state
     * from byte to byte, so each output byte depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[m];
        int a = seed ^ salt;
        int b = 237414195;
        int c = Integer.reverseBytes(a) ^ 0x0E26A733;

        for (int i = 0; i < m; i++) {
            int v = input[i];

            int d = c + (b ^ b);
            c = d ^ (d ^ d);

            int t;
            // Precedence reads this as (a | v) ^ (a & 0x102).
            int cond = (a | v) ^ a & 0x102;
            if (cond - c <= v) {
                c += Integer.reverseBytes(a) ^ c;
                // For a negative v, highestOneBit returns Integer.MIN_VALUE, and for v = 0 it
                // returns 0.
                t = (Integer.lowestOneBit(c) ^ a) + (Integer.highestOneBit(v) ^ c);
            } else {
                t = Integer.lowestOneBit(salt) ^ a;
            }

            int e = cond - t;
            a ^= e - a;
            b = e + (a - v);

            // The cast keeps only the low eight bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(b, 26) ^ a ^ c);
        }

        return output;
    }

    /**
     * Derives registers p, d and m from the inputs and salt, then makes two positive longs by
     * adding the low byte of p or d plus one to |xRaw| and |yRaw|. It returns their greatest
     * common divisor, xored with a mix of the same registers.
     */
    public long gcdHash(int xRaw, int yRaw) {
        int a = xRaw ^ yRaw ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x0E26A8D8;
        // Precedence: (b | b) ^ (b & 0x1D) ^ (a >>> (salt & 31)); the unsigned shift fills with
        // zeros, unlike the signed >> used elsewhere.
        int d = 237414616 - ((b | b) ^ b & 0x1D ^ a >>> (salt & 31));
        int c = b ^ (a + salt) * 273;

        Integer.rotateRight(a, salt & 31);

        for (int i = 0; i < 2; i++) {
            c = Integer.rotateRight(d, d & 31);
        }
        int m = c + d;
        int p = a + (a + m + ((m | d) ^ m & 0x2E2));
        int q = m + d;

        // & 3 on the wrapped product gives 0 to 3 even for a negative q, so the four branches
        // below cover every case.
        int j = q * 973 & 3;

        if (j == 0) {
            d += (m ^ d) + Integer.rotateLeft(m, d & 31);
        } else if (j == 1) {
            p += Integer.bitCount(salt) ^ m;
        } else if (j == 2) {
            d ^= q * 399 - (d >> (salt & 31));
        } else {
            d += Integer.rotateLeft(p, m & 31) ^ (m ^ m);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative; it
        // becomes 2147483648. Adding the low byte and 1 makes u and v at least 1, so the loop
        // never divides by zero and the gcd is at least 1.
        long u = Math.abs((long) xRaw) + (p & 255) + 1L;
        long v = Math.abs((long) yRaw) + (d & 255) + 1L;

        // Euclid's algorithm
        while (v != 0) {
            // Worked example: u = 6 and v = 10 step through (10, 6), (6, 4), (4, 2) and (2, 0), so
            // u ends at 2.
            long temp = u % v;
            u = v;
            v = temp;
        }

        // Precedence gives u ^ (p ^ (rotateLeft(d, 12) - m)); the int is sign-extended to long, so
        // a negative mix sets all 32 high bits of the result.
        return u ^ (p ^ Integer.rotateLeft(d, 12) - m);
    }

    /**
     * Scans up to 32 elements while evolving registers from salt and target, and returns the last
     * index whose derived check equals target, or -1. It never compares an element with target
     * directly, so whether an index matches depends on the running state as well as on the value
     * there. Null or empty input returns -1.
     */
    public int indexOfHash(int[] arr, int target) {
        int x = salt ^ target;
        Integer.bitCount(x);

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        int a = 237414752;

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            // Precedence: (x << (val & 31)) ^ ((x | x) ^ (x & 0x3B2)), where x | x is just x.
            a += x << (val & 31) ^ ((x | x) ^ x & 0x3B2);
            x -= a ^ val;
            int b = val + x;

            for (int j = 0; j < 4; j++) {
                x -= b ^ salt;
                b -= salt ^ a;
            }

            // A signed comparison: any negative value passes, as does anything up to 23.
            if ((Integer.reverseBytes(salt) ^ x) <= 23) {
                x += a ^ a;
                a ^= (b | b) ^ b & 0x280;
            } else {
                b = x - b + (b + x);
            }

            if ((x ^ Integer.rotateLeft(a, 13) + b) == target) {
                // No break follows, so a later match overwrites an earlier one and the last
                // matching index wins.
                result = i;
            }
        }

        return result;
    }

    /**
     * Encodes the first 64 characters, visited last to first, as one printable character each, so
     * the output length is min(length, 64) and a null or empty input gives "". Registers b and c
     * evolve per character, and each emitted code is a six-bit value shifted into the range 32 to
     * 95.
     */
    public String hashString(String input) {
        int a = 237414952;
        int b = salt;
        int c = Integer.bitCount(b) ^ 0x0E26AA28;

        String s = input;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reverse index over the capped prefix: output position 0 comes from input index limit
            // - 1.
            char ch = s.charAt((limit - 1) - i);

            // Precedence: c = (c - (a + c) * 535 + ch) ^ rotateLeft(a, ch & 31), so the character
            // enters both as a number and as a rotation amount.
            c = c - (a + c) * 535 + ch ^ Integer.rotateLeft(a, ch & 31);
            b -= (salt + c) * 623 ^ (b ^ b);

            // The body sees k = 2, 1 and 0. a is never reassigned in this method, so the rotated
            // value compared with k is the same in every pass.
            for (int k = 3; k-- > 0; ) {
                if (Integer.rotateRight(a, salt & 31) == k) {
                    c ^= b ^ b ^ (Integer.reverseBytes(b) ^ c);
                } else {
                    c += (Integer.lowestOneBit(b) ^ 0x0E26AA28) + (c + k) * 129;
                }
            }

            // & 0x3F keeps 0 to 63, and adding 32 maps that onto codes 32 (space) to 95
            // (underscore); for example out = 1 gives '!'.
            int out = (Integer.rotateLeft(a, 27) - c ^ b) & 0x3F;
            sb.append((char) (out + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 32 longs, visited last to first, into one long built from registers p, z and x.
     * Each element is first folded to an int from its two halves and then mixed into z.
     */
    public long foldLongs(long[] nums) {
        int x = salt;
        int p = 237415096;
        int z = Integer.reverse(x) ^ 0x0E26AAB8;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < len; i++) {
            // Only the first 32 elements count, taken in reverse: for 40 elements, indices 31 down
            // to 0 are read.
            long raw = nums[len - 1 - i];

            p += z * salt;
            // raw ^ (raw >>> 32) folds the two halves together, the same fold Long.hashCode uses,
            // before narrowing to int.
            z = z + ((int) (raw ^ raw >>> 32) + p - p * p) - (x * x + Integer.rotateLeft(p, salt & 31));
            int t = p + p + (p - p);
            // The cancelling terms leave t = 2p and x = 3t in wrapping arithmetic.
            x = t + (z - z + (t + t));
        }

        // Precedence: ((rotateLeft(p, 12) + z) ^ x) goes to the high half, and p & 0xFFFFFFFFL
        // binds before the final xor, so p fills the low half unsigned.
        return (long) (Integer.rotateLeft(p, 12) + z ^ x) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Emits input clamped to 0..64 packed longs from registers a, b and c seeded by salt and
     * input. Each round reloads d from b and resets c to zero, then mixes a and c four times with
     * rotations of b, so only a and b carry state from one element to the next.
     */
    public List<Long> streamLongs(int input) {
        int a = salt ^ input;
        int c = 237414463;
        int b = Integer.bitCount(a) ^ 0x0E26A83F;
        List<Long> out = new ArrayList<>();

        int max = Math.min(64, Math.max(0, input));

        for (int i = 0; i < max; i++) {
            int d = b + (c - c);
            c = d - d;

            // Precedence gives d ^ (a >> (i & 31)); the arithmetic shift amount repeats after 32
            // rounds, so i = 33 shifts by 1.
            int e = d ^ a >> (i & 31);
            b = e - (c - c ^ (Integer.reverseBytes(salt) ^ e));
            for (int z = 0; z < 4; z++) {
                int rotated = Integer.rotateRight(b, b & 31);
                a = (a ^ Integer.bitCount(a)) + rotated;
                c = (c | a) ^ a & 0x22A ^ (b + a) * 367;
            }
            // High half from (rotateLeft(c, 19) - b) ^ a, low half from c masked as unsigned.
            long pack = (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(pack);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, visited last to first, into printable characters 32 to 95,
     * one per input character. A mode taken from the low two bits of b ^ a picks how the registers
     * change before the character is folded in.
     */
    public String encodeChars(String input) {
        int a = salt;
        int b = 237414273;
        int c = Integer.reverseBytes(a) ^ 0x0E26A781;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            c += Integer.rotateRight(a, c & 31) - Integer.rotateRight(b, b & 31);

            // & 3 yields 0 to 3, and the default branch handles both 2 and 3.
            int mode = (b ^ a) & 3;
            switch (mode) {
                case 0: {
                    a -= a ^ c;
                    break;
                }
                case 1: {
                    c += b + a + a * b;
                    break;
                }
                default: {
                    b += a;
                    break;
                }
            }

            // Post-decrement runs the body with j = 1 and then j = 0, so the character is folded
            // into a twice; precedence reads the update as c ^ ch ^ (b - salt).
            for (int j = 2; j-- > 0; ) {
                a -= c ^ ch ^ b - salt;
                c -= (b + j) * 851;
            }

            // b -= b - a leaves b equal to a in wrapping arithmetic.
            b -= b - a;
            a ^= a - salt;

            // Masking to 0..63 and adding 32 keeps the output in printable ASCII, from space to
            // underscore.
            char out = (char) (((Integer.rotateLeft(b, 28) - c ^ a) & 63) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Emits input clamped to 0..64 packed longs. Each round derives e from d, picks one of three
     * updates from (e * b) & 3, then updates b or a depending on a wrapped product before packing
     * b, d and a.
     */
    public List<Long> mixSequence(int input) {
        int a = salt ^ input;
        int b = 237414844;
        int d = Integer.reverseBytes(a) ^ 0x0E26A9BC;

        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, input));

        for (int i = 0; i < max; i++) {
            // Precedence: d ^ ((d >>> (i & 31)) - ((salt | d) ^ (d & 0xFC))).
            int e = d ^ (d >>> (i & 31)) - ((salt | d) ^ d & 0xFC);
            // Parsed as (e * b) & 3, giving 0 to 3; modes 2 and 3 share the last branch.
            int mode = e * b & 3;

            if (mode == 0) {
                // e -= e zeroes e first, so in mode 0 e becomes the negated rotation of b.
                e -= e;
                e -= Integer.rotateLeft(b, b & 31);
            } else if (mode == 1) {
                a = (b ^ i) + (e + i) * 11;
            } else {
                e -= (e + b) * 199 - (b >> (e & 31));
            }

            d = e ^ (e ^ e);

            // The product wraps; a changes here instead of b only when (d + a) * 527 equals the
            // round index.
            if ((d + a) * 527 != i) {
                b = (salt + d) * 461 ^ d + salt;
            } else {
                a += d - d ^ ((b | b) ^ b & 0x395);
            }

            b += b - i - (salt + a) * 267;

            // High half from (rotateLeft(b, 6) + d) ^ a, low half from b as unsigned.
            long result = (long) (Integer.rotateLeft(b, 6) + d ^ a) << 32 ^ b & 0xFFFFFFFFL;

            out.add(result);
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, row by row and left to right;
     * null rows are skipped and shorter rows contribute fewer values. Each value steers a branch
     * and, on one side, updates a, while b and mix are reworked for every cell.
     */
    public long digest2d(int[][] input) {
        int rows = (input == null) ? 0 : Math.min(input.length, 16);

        int a = salt;
        int b = 237414658;
        int mix = Integer.reverseBytes(a) ^ 0x0E26A902;

        for (int i = 0; i < rows; i++) {
            int[] r = input[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // input[i][j] reads the same element as r[j].
                int v = input[i][j];

                Integer.rotateRight((b | b) ^ b & 0x97, b & 31);
                for (int z = 0; z < 2; z++) {
                    // Two passes of b ^= a - b; a is fixed here, so the second pass starts from
                    // the first pass's output.
                    b ^= a - b;
                }
                // Precedence makes this (a - a) ^ (b + b), which is 2b in wrapping arithmetic.
                mix = a - a ^ b + b;
                // Wrapping subtraction means this is not simply v <= 0: with b = Integer.MAX_VALUE
                // and v = -1, b - v wraps to Integer.MIN_VALUE, which is below b, so the else
                // branch runs.
                if (b - v >= b) {
                    a = a + (b - b) + (b - salt - v * mix);
                } else {
                    b -= b + mix + ((salt | b) ^ b & 0x202);
                }
            }
        }

        // High half from rotateLeft(b, 29) ^ a ^ mix, low half from b as unsigned.
        return (long) (Integer.rotateLeft(b, 29) ^ a ^ mix) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input element, up to 32, driven by registers c, a and mixSeed that start
     * from salt and constants. An input element is used only in the else branch below and only
     * through its highest set bit, so inputs such as 5 and 6, whose highest bit is both 4, are
     * interchangeable.
     */
    public int[] scrambleInts(int[] input) {
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        int c = salt;
        int a = 237414789;
        int mixSeed = Integer.bitCount(c) ^ 0x0E26A985;

        for (int i = 0; i < len; i++) {
            int step = input[i];
            int tmp = mixSeed ^ c + c;

            c ^= a - tmp + (Integer.reverse(tmp) ^ a);
            a ^= c - tmp;

            // sh is the low five bits of c, used twice as a shift amount.
            int sh = c & 31;
            int v = c << sh;
            int next;

            // c is shifted left by sh twice, each shift masked to 0..31. For example c = 0 gives 0
            // == 0 and takes the else branch, while c = 1 with sh = 1 compares 4 with 1 and takes
            // the if branch.
            if ((v << sh) != c) {
                int w = v + (c ^ v);
                next = Integer.rotateLeft(w, sh) - (w + a);
            } else {
                // highestOneBit gives Integer.MIN_VALUE for a negative step and 0 for 0.
                next = v - (Integer.rotateRight(c, v & 31) + (Integer.highestOneBit(step) ^ a));
            }

            // Precedence: next minus ((c | a) ^ (c & 0x168) ^ ((a + c) * 575)).
            mixSeed = next - ((c | a) ^ c & 0x168 ^ (a + c) * 575);
            result[i] = Integer.rotateLeft(a, 29) ^ c ^ mixSeed;
        }

        return result;
    }

    /**
     * Splits the first 64 characters, visited last to first, into chunks whose concatenation is
     * that prefix reversed. A chunk ends after a character when the check's low two bits are
     * clear, and null or empty input gives an empty array.
     */
    public String[] splitHashed(String input) {
        int K = salt;
        int A = 237414603;
        int B = Integer.reverseBytes(K) ^ 0x0E26A8CB;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            char ch = data.charAt(idx);
            int x;

            // ch is promoted to int, and the product wraps before the signed comparison with K.
            if ((B + ch) * 117 < K) {
                int y = A - (Integer.reverse(salt) ^ K);
                x = y ^ (Integer.bitCount(K) ^ K ^ Integer.rotateLeft(K, y & 31));
            } else {
                x = A + ((A | A) ^ A & 0x29F);
            }

            // K is rebuilt from salt and A, so after the first character it no longer equals salt.
            A = (K + x) * 489;
            K = salt * A;
            B ^= A;

            sb.append(ch);

            int check = Integer.rotateLeft(A, 21) + B ^ K;

            // Only bits 0 and 1 of the check decide a boundary.
            if ((check & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes characters after the last boundary; no empty chunk is added.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits input clamped to 0..64 packed longs from registers val, accum and rot. Each round
     * builds t from val and the round index, resets val from t and the bit count of salt, and
     * updates rot and accum from that.
     */
    public List<Long> expandSeq(int input) {
        int count = Math.min(64, Math.max(0, input));

        List<Long> res = new ArrayList<>();

        int val = salt ^ input;
        int accum = 237414333;
        int rot = Integer.reverseBytes(val) ^ 0x0E26A7BD;

        for (int i = 0; i < count; i++) {
            Integer.rotateRight(rot, accum & 31);
            // Precedence: (val | i) ^ (val & 0x168).
            int mix = (val | i) ^ val & 0x168;
            // Precedence: mix ^ ((val ^ i) - (highestOneBit(i) ^ mix)); highestOneBit(0) is 0, so
            // round 0 subtracts mix itself.
            int t = mix ^ (val ^ i) - (Integer.highestOneBit(i) ^ mix);

            Integer.bitCount(salt);
            for (int j = 0; j < 4; j++) {
                val = Integer.bitCount(salt) ^ t;
            }

            rot = Integer.rotateRight(t, val & 31);
            accum ^= salt * val;

            // High half from rotateLeft(accum, 5) ^ val ^ rot, low half from accum as unsigned.
            long packed = (long) (Integer.rotateLeft(accum, 5) ^ val ^ rot) << 32 ^ accum & 0xFFFFFFFFL;
            res.add(packed);
        }

        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long, reading each row from its last kept
     * element to its first and skipping null rows. Registers k and s are stirred per cell, and
     * each value enters through t and k.
     */
    public long foldMatrix(int[][] input) {
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        int k = salt;
        int s = 237415080;
        int m = Integer.reverse(k) ^ 0x0E26AAA8;

        for (int i = 0; i < rows; i++) {
            int[] r = input[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // A row of 20 values is cut to 16 and read from index 15 down to 0.
                int v = r[(cols - 1) - j];

                int q = 3;
                // The do-while runs three times, each pass adding m without its highest set bit to
                // s.
                do {
                    k ^= s ^ s;
                    s += Integer.highestOneBit(m) ^ m;
                } while (--q > 0);
                // lowestOneBit(s) ^ s is s with its lowest set bit cleared, so this leaves only
                // that bit: s = 12 (1100) becomes 12 - 8 = 4, and s = 0 stays 0.
                s -= Integer.lowestOneBit(s) ^ s;

                int t = k + (m + m);
                for (int o = 0; o < 4; o++) {
                    // bitCount(m) ^ m differs from m exactly when bitCount(m) is nonzero, so the
                    // test holds unless m is 0.
                    if ((Integer.bitCount(m) ^ m) != m) {
                        t -= (m + v) * 371;
                    } else {
                        t = t & 0x382 ^ (t | t) ^ m - m;
                    }
                }

                // Precedence: t ^ (((v | m) ^ (m & 0x113)) ^ (t ^ m)).
                k = t ^ ((v | m) ^ m & 0x113 ^ (t ^ m));
            }
        }

        return (long) (Integer.rotateLeft(s, 20) ^ k ^ m) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, visited in order, into chunks that concatenate back to that
     * prefix. Registers K and M absorb each character, and a boundary follows any character for
     * which chk has its low two bits clear.
     */
    public String[] splitByParity(String input) {
        int K = salt;
        int M = 237414224;
        int H = Integer.reverse(K) ^ 0x0E26A750;

        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            // bitCount(ch) counts the set bits of the character code, and the second term is ((M |
            // ch) ^ (M & 0x28E)) + (salt + H).
            K = (K ^ (Integer.bitCount(ch) ^ H) - (K ^ ch)) + (((M | ch) ^ M & 0x28E) + (salt + H));
            int n = M + ((K >>> (M & 31)) - (M ^ K));

            for (int j = 0; j < 2; j++) {
                // Precedence: (K + salt) ^ (n * salt), applied twice.
                K = K + salt ^ n * salt;
            }

            int choice = K & 31;
            int y;
            // H >> choice is an arithmetic shift by 0 to 31, so a negative H stays negative and
            // passes the < 12 test.
            if (H >> choice < 12) {
                int w = salt + K;
                y = w ^ (K * w ^ w - H);
            } else {
                y = n - ((H >> (H & 31)) + (salt ^ K));
            }

            // y >> choice reuses the same shift amount taken from K before the branch.
            M = y + ((y >> choice) + (H - K));

            sb.append(ch);

            int chk = Integer.rotateLeft(M, 9) - H ^ K;
            if ((chk & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, in order, into chunks that concatenate back to that prefix;
     * a boundary follows any character whose chk is even. Registers K, X and L absorb each
     * character code through v and the branch test.
     */
    public String[] splitByBit(String input) {
        int K = salt;
        int X = 237414734;
        int L = Integer.reverseBytes(K) ^ 0x0E26A94E;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // L ^ L is zero, so m = K + (salt ^ X).
            int m = K + (L ^ L ^ (salt ^ X));
            int v = L + ch;
            int o = X | v;

            X -= (X & 0x1BC ^ o) + (o ^ v & 0x2F5);
            K = m ^ ((v | v) ^ v & 0x37B);

            int b;
            // Integer.reverse moves the character's bits to the top, so ch = 1 becomes
            // Integer.MIN_VALUE; the comparison is signed.
            if ((Integer.reverse(ch) ^ X) > K) {
                X -= X >> (salt & 31);
                b = v & 0x389 ^ (v | K) ^ X + X;
            } else {
                b = v - (Integer.highestOneBit(K) ^ v ^ Integer.rotateRight(X, X & 31));
            }

            for (int j = 0; j < 2; j++) {
                // Precedence: (b & 0x18) ^ (K | b). K is set to 2X at the end of the first pass,
                // so the second pass uses that K.
                b = b & 0x18 ^ (K | b);
                K = X + X;
            }

            L = b - (b + ch ^ X + b);

            sb.append(ch);

            int chk = Integer.rotateLeft(X, 17) ^ K ^ L;
            // Only bit 0 decides, so an even chk closes the chunk.
            if ((chk & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one round per element, up to 32, and packs the final registers b, a and s into a long.
     * s starts as salt and is lowered three times per round inside the inner loop, while m is
     * rebuilt each round from b, s and a.
     */
    public long mixLongFold(long[] d) {
        int s = salt;
        int a = Integer.reverseBytes(s) ^ 0x0E26A92F;
        int b = 237414703;
        int n = (d == null) ? 0 : Math.min(d.length, 32);

        for (int i = 0; i < n; i++) {
            long val = d[i];
            // Precedence: (b ^ ((s ^ a) + rotateLeft(a, salt & 31))) - (s + a) * 995.
            int m = (b ^ (s ^ a) + Integer.rotateLeft(a, salt & 31)) - (s + a) * 995;

            for (int j = 0; j < 3; j++) {
                m ^= a - m;
                s -= salt + a + Integer.rotateRight(a, a & 31);
            }

            b = m - (Integer.rotateLeft(s, salt & 31) ^ salt * m);
        }

        // High half from (rotateLeft(b, 26) - a) ^ s, low half from b as unsigned.
        return (long) (Integer.rotateLeft(b, 26) - a ^ s) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input element, up to 32. c becomes the highest set bit of the current
     * element, and k carries state from element to element through p, c, x and m.
     */
    public int[] scrambleCounts(int[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        int k = Integer.reverse(salt) ^ 0x0E26A7BB;
        int c = 237414331;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The two c terms cancel, so c becomes highestOneBit(x): x = 12 gives 8, x = 0 gives 0
            // and any negative x gives Integer.MIN_VALUE.
            c ^= Integer.highestOneBit(x) ^ c;
            int m = c * k - (c - c);
            int p = k - (m + x) * 945;
            for (int j = 0; j < 2; j++) {
                // m - m is zero, so the test is c < 0, which with c from the line above means the
                // current element is negative.
                if (m - m > c) {
                    m += Integer.reverseBytes(salt) ^ p;
                } else {
                    m ^= Integer.bitCount(salt) ^ m;
                }
            }
            // Precedence: (p + c) ^ ((x + m) * 247).
            k = p + c ^ (x + m) * 247;
            res[i] = Integer.rotateLeft(c, 1) - k ^ m;
        }
        return res;
    }

    /**
     * Encodes the first 64 characters, visited last to first, as printable characters 32 to 95,
     * one per input character. Registers state, m and k absorb the character both through
     * byte-reversed codes and through rotation amounts.
     */
    public String encodeText(String input) {
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        int state = salt;
        int m = 237414761;
        int k = Integer.reverseBytes(state) ^ 0x0E26A969;

        for (int i = 0; i < n; i++) {
            // A fresh two-element array per character holds two shift sources for the loop below.
            int[] t = new int[2];
            char ch = s.charAt((n - 1) - i);

            t[0] = Integer.rotateLeft(k, m & 31);
            // The char is promoted to int and its low byte moves to the top byte: 'A' (0x41)
            // becomes 0x41000000.
            t[1] = Integer.reverseBytes(ch) ^ m;

            for (int j = 0; j < t.length; j++) {
                // k >>> (t[j] & 31) uses the low five bits of each entry as an unsigned shift
                // amount, so the character reaches state through t[1].
                state -= (m ^ state) - (k >>> (t[j] & 31));
            }

            int r = state ^ ((salt | k) ^ k & 0xD7) + (Integer.reverseBytes(ch) ^ k);
            int q = m ^ k + r;

            state = r + (Integer.rotateLeft(r, ch & 31) ^ k + q);
            m = (q + ch) * 557 + (k >>> (state & 31));

            // & 0x3F keeps 0 to 63, and adding 32 places the code between space and underscore.
            int cc = (Integer.rotateLeft(m, 26) + k ^ state) & 0x3F;
            buf.append((char) (cc + 32));
        }

        return buf.toString();
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex suffix and values copied as
     * strings, treating a null map as empty and a null prefix as "". Unlike prefixKeys, the suffix
     * also depends on each key's hashCode, which feeds the registers, so every later suffix
     * depends on all earlier keys.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int a = salt, b = 237414471;
        int c = Integer.bitCount(a) ^ 0x0E26A847;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String px = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // This is the hashCode of the string form, so a null key hashes the text "null".
            int h = key.hashCode();

            int d = c ^ (salt + a) * 693;
            for (int i = 0; i < 3; i++) {
                a -= d + b;
            }

            b += (Integer.reverse(d) ^ d) + (b + h) * 589;
            if ((b ^ b) == 11) {
                d -= a;
                b -= b * h;
            } else {
                a -= Integer.reverseBytes(a) ^ d;
            }

            c = d ^ a - salt - Integer.rotateRight(d, b & 31) ^ a + h;
            a = (c ^ h) - (salt + b);

            int check32 = Integer.rotateLeft(b, 11) - c ^ a;
            // The suffix is 1 to 8 lowercase hex digits of the unsigned value, with no leading
            // zeros.
            String suffix = Integer.toHexString(check32);

            String newKey = px + key + suffix;
            String val = String.valueOf(e.getValue());
            // An equal final key replaces the earlier value but keeps the earlier position.
            out.put(newKey, val);
        }

        return out;
    }

    /**
     * Returns running totals: result[i] is the wrapping long sum of the packed values of elements
     * 0 to i, for up to 32 elements. Each packed value comes from g, h and f after the current
     * element has been mixed in.
     */
    public long[] cumulativeLongs(int[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] result = new long[n];
        long acc = 0;

        int f = salt;
        int g = 237414788;
        int h = Integer.reverseBytes(f) ^ 0x0E26A984;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            // g ^ g is zero, so e = g * val, wrapping.
            int e = g * val - (g ^ g);
            // f & 31 sets an unsigned shift, and e - val is subtracted as well.
            h -= (e >>> (f & 31)) + (e - val);

            int x = 3;
            while (x-- > 0) {
                // The two h terms cancel, so each pass sets h to reverseBytes(h) ^ ((e | e) ^ (e &
                // 0x151)).
                h ^= Integer.reverseBytes(h) ^ h ^ ((e | e) ^ e & 0x151);
            }

            f = val * h;
            g = e + (e - f);

            int y = 4;
            do {
                // The conditional binds inside the addition: f gains (salt + h) * 471 when g *
                // salt differs from h, else f >>> (g & 0x1F).
                f += g * salt != h ? (salt + h) * 471 : f >>> (g & 0x1F);
            } while (--y > 0);

            // The packed value is added to acc, so overflow wraps silently in the long.
            acc += (long) (Integer.rotateLeft(g, 6) - h ^ f) << 32 ^ g & 0xFFFFFFFFL;
            result[i] = acc;
        }

        return result;
    }

    /**
     * Returns one int per input element, up to 32. Registers seed, r and s carry state between
     * elements; the input enters through its highest set bit when p is formed, through its
     * byte-reversed form in one branch, and directly when seed is rebuilt.
     */
    public int[] transformInts(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int seed = salt;

        int r = Integer.reverseBytes(seed) ^ 0x0E26A7C2;
        int s = 237414338;

        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            // highestOneBit(val) is Integer.MIN_VALUE for a negative val and 0 for 0.
            int p = seed + ((Integer.highestOneBit(s) ^ seed) - (Integer.highestOneBit(val) ^ s));
            // A signed comparison of the rotated s with p selects a long update of r or a simple r
            // = salt + p.
            if (Integer.rotateRight(s, r & 31) > p) {
                int q = r - ((s + p) * 589 ^ (Integer.reverseBytes(val) ^ r));
                r = q - (p * q ^ (Integer.bitCount(salt) ^ p));
            } else {
                r = salt + p;
            }

            int u = p ^ (r ^ p);
            int w = s - (u + u) * 665;

            int j = 2;
            // Post-decrement from 2 runs the body with j = 1 and then j = 0.
            while (j-- > 0) {
                if ((u ^ u) <= j) {
                    u += Integer.rotateLeft(w, salt & 31) + ((w | w) ^ w & 0x9D);
                } else {
                    w = w - r ^ w >>> (r & 31);
                }
            }

            s = w + (Integer.reverse(u) ^ r);
            // Precedence: u + (((val | u) ^ (u & 0x197)) - s * s).
            seed = u + (((val | u) ^ u & 0x197) - s * s);
            result[i] = Integer.rotateLeft(s, 14) - r ^ seed;
        }

        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long, reading each row from its last kept
     * element to its first and skipping null rows. For each cell a switch on (q * q) & 3 chooses
     * which register to adjust, and then K and state are always updated.
     */
    public long digestMatrix(int[][] m) {
        int state = salt;
        int A = 237414584;
        int K = Integer.reverseBytes(state) ^ 0x0E26A8B8;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][(c - 1) - j];

                int p = state + ((A + v) * 329 + (Integer.reverse(v) ^ A));
                int q = p - (K - v - (p + v) * 163);
                switch (q * q & 3) {
                    case 0:
                        K += q + A;
                        break;
                    case 1:
                        K ^= (q >>> (A & 31)) - (q + v);
                        break;
                    case 2:
                        // This case changes only q, which still reaches K and state on the two
                        // lines after the switch.
                        q ^= Integer.highestOneBit(v) ^ K;
                        break;
                    case 3:
                        A ^= Integer.highestOneBit(v);
                        break;
                    default:
                        K += Integer.rotateLeft(A, q & 31) + salt * q;
                        break;
                }
                // q >> (v & 31) is an arithmetic shift, and Integer.reverse(v) puts v's low bit at
                // the top.
                K += (q >> (v & 31)) - (Integer.reverse(v) ^ K);
                state = q + salt;
            }
        }

        // High half from (rotateLeft(A, 27) + K) ^ state, low half from A as unsigned.
        return (long) (Integer.rotateLeft(A, 27) + K ^ state) << 32 ^ A & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte, up to 32. k is fixed at init ^ salt, and c is recomputed
     * from k at the start of every round, so each output byte depends only on init, salt and the
     * highest set bit of the matching input byte.
     */
    public byte[] scrambleBytes(byte[] arr, int init) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int k = init ^ salt;
        int c = Integer.bitCount(k) ^ 0x0E26A8BF;
        byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            byte x = arr[i];

            Integer.reverse(c);
            Integer.highestOneBit(237414591);
            for (int z = 0; z < 4; z++) {
                c = Integer.rotateLeft(k, 31) - 448144406;
            }

            int p = c - k + (c ^ 0x0E26A8BF);
            int q = k + p ^ p;
            // The byte is sign-extended, so x = 5 contributes 4 and x = -3 contributes
            // Integer.MIN_VALUE; precedence reads the rest as q - (... ^ (q + q)).
            int w = q - (Integer.highestOneBit(x) ^ 0x0E26A8BF ^ q + q);
            c = w & 0x6F ^ (salt | w);

            // The cast keeps the low eight bits of (rotated constant - c) ^ k.
            res[i] = (byte) (Integer.rotateLeft(237414591, 17) - c ^ k);
        }
        return res;
    }

    /**
     * Returns running totals: sums[i] is the wrapping long sum of the packed values of elements 0
     * to i, for up to 32 elements. A, B and C carry state between elements, and the input enters
     * through p and B.
     */
    public long[] cumulativeHash(int[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] sums = new long[n];
        long total = 0;

        int A = salt;
        int B = 237414658;
        int C = Integer.bitCount(A) ^ 0x0E26A902;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Precedence: B + (rotateLeft(B, salt & 31) - (A + val) * 109).
            int p = B + (Integer.rotateLeft(B, salt & 31) - (A + val) * 109);
            // Precedence: ((C | p) ^ (C & 0x2C)) - (p ^ C).
            int q = ((C | p) ^ C & 0x2C) - (p ^ C);
            int rotated = Integer.rotateLeft(C, q & 31);
            // The inner salt and q terms cancel, so m equals A.
            int m = A ^ (salt ^ q ^ (q ^ salt));
            B = q + (val + m + ((m | m) ^ m & 0x387));

            Integer.reverse(rotated);
            Integer.lowestOneBit(B);
            for (int j = 0; j < 2; j++) {
                B += Integer.highestOneBit(rotated) ^ m;
            }

            // rotated ^ rotated is zero, so C takes the rotation computed above.
            C = rotated - (rotated ^ rotated);
            A = m - (salt + m - (C + B) * 271);

            // High half from rotateLeft(B, 23) ^ A ^ C, low half from B as unsigned.
            long value = (long) (Integer.rotateLeft(B, 23) ^ A ^ C) << 32 ^ B & 0xFFFFFFFFL;
            total += value;

            sums[i] = total;
        }

        return sums;
    }

    /**
     * Produces one byte per input byte, up to 32, with k seeded from init and salt. Each byte,
     * sign-extended, enters m, u and s, and the switch on (k + b) & 3 decides whether t or k takes
     * the extra update.
     */
    public byte[] scrambleBytesAlt(byte[] arr, int init) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] result = new byte[n];

        int k = init ^ salt;
        int m = 237414273;
        int s = Integer.reverseBytes(k) ^ 0x0E26A781;

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            int t = s + (s + m);
            for (int j = 0; j < 2; j++) {
                t += k * t;
                m -= (salt | m) ^ m & 0x31B ^ m + m;
            }
            k -= (k + salt) * 153;

            // Precedence: m ^ ((m * b) - ((t | t) ^ (t & 0x1A5))) ^ k ^ (t + b).
            m = m ^ m * b - ((t | t) ^ t & 0x1A5) ^ k ^ t + b;
            int u = k + b;
            // u & 3 gives 0 to 3, and the default branch covers both 2 and 3.
            switch (u & 3) {
                case 0:
                    t -= t + t + m * b;
                    break;
                case 1:
                    k = u * 659 + (m - salt);
                    break;
                default:
                    t ^= m + b - (t + m);
                    break;
            }
            s = t + (b ^ k);

            // The cast keeps the low eight bits of (rotateLeft(m, 24) - s) ^ k.
            result[i] = (byte) (Integer.rotateLeft(m, 24) - s ^ k);
        }

        return result;
    }

    /**
     * Produces one byte per input byte, up to 32. seed stays at init ^ salt throughout, while n is
     * reset from each input byte and u absorbs the byte's set-bit count, so each output also
     * depends on earlier bytes through u and n.
     */
    public byte[] transformBytes(byte[] arr, int init) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        int seed = init ^ salt;
        int n = 237414669;
        int u = Integer.reverse(seed) ^ 0x0E26A90D;

        for (int i = 0; i < len; i++) {
            byte b = arr[i];

            int m = n ^ (seed << (n & 31)) - (seed + n) * 763;

            // j runs 1 then 0; Integer.reverse(1) is Integer.MIN_VALUE and Integer.reverse(0) is
            // 0, so the passes compare u with seed ^ Integer.MIN_VALUE and then with seed.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverse(j) ^ seed) != u) {
                    u -= (seed + u) * 679 - (salt ^ m);
                } else {
                    m -= m ^ u;
                }
            }

            // n is taken from the current byte here, so the shift and product at the top of the
            // next round depend on the previous byte.
            n = seed ^ b;
            // The u terms reduce to lowestOneBit(seed) ^ reverseBytes(u) ^ u ^ bitCount(b);
            // bitCount sees the sign-extended int, so byte -1 counts 32 set bits and byte 1 counts
            // 1.
            u = u ^ (Integer.lowestOneBit(seed) ^ u ^ (Integer.reverseBytes(u) ^ u)) ^ Integer.bitCount(b);

            out[i] = (byte) (Integer.rotateLeft(n, 10) - u ^ seed);
        }
        return out;
    }

    /**
     * Only a ^ b reaches the registers, so the result is symmetric and depends on the arguments
     * only through their xor: mixPairAlt(3, 5), mixPairAlt(5, 3) and mixPairAlt(6, 0) all match,
     * since 3 ^ 5 = 6.
     */
    public int mixPairAlt(int a, int b) {
        int k = a ^ b ^ salt;
        int h = 237414634;
        int r = Integer.reverse(k) ^ 0x0E26A8EA;
        int z = k + (h + k);

        for (int i = 0; i < 4; i++) {
            z = z - (-h + z) ^ Integer.rotateRight(r, salt & 31);
        }

        int q = h + (0x0E26A8EA ^ z);
        int g = 3;

        // The body runs with g = 3, 2 and 1, so q grows by 3r - 6 in total; z -= q - q leaves z as
        // it was.
        do {
            z -= q - q;
            q += r - g;
        } while (--g > 0);

        int w = q - (r + q) * 353;

        // Precedence: (z + (r + salt - (w - salt))) ^ (rotateLeft(w, 3) - r).
        return z + (r + salt - (w - salt)) ^ Integer.rotateLeft(w, 3) - r;
    }

    /**
     * Returns running totals: res[i] is the wrapping long sum of the packed values of elements 0
     * to i, for up to 32 elements. Registers x, y and z carry state, and each element enters
     * through z -= t * x.
     */
    public long[] cumulativeHashAlt(int[] a) {
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] res = new long[n];
        long sum = 0L;

        int x = salt;
        int y = 237414580;
        int z = Integer.bitCount(x) ^ 0x0E26A8B4;

        for (int i = 0; i < n; i++) {
            int t = a[i];

            for (int j = 0; j < 4; j++) {
                // For j = 0 the test is 0 < 0, false, so the first pass always updates z; later
                // passes depend on the wrapped product z * j.
                if (z * j < j) {
                    x -= x ^ y;
                } else {
                    z += x * x - (x + j);
                }
            }

            int p = y + (salt ^ z ^ x - x);
            z -= t * x;
            int q = p + (p ^ x);
            x += (x + z) * 731;
            y = q + (x + x);

            // This loop runs exactly once.
            for (int k = 0; k < 1; k++) {
                // z << (salt & 31) can push bits into the sign position, so a positive z may test
                // as negative.
                if (z << (salt & 31) >= 12) {
                    z += (salt + z) * 177;
                } else {
                    x += (z | y) ^ z & 0x229;
                }
            }

            // The packed value is added to sum, and long overflow wraps.
            sum += (long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            res[i] = sum;
        }

        return res;
    }

    /**
     * Runs one round per element, up to 32, visiting indices last to first, and packs the final p,
     * h and s into a long.
     */
    public long foldLongsReverse(long[] d) {
        int s = salt;
        int h = Integer.reverseBytes(s) ^ 0x0E26AA58;

        int p = 237415000;
        int n = (d == null) ? 0 : Math.min(d.length, 32);

        for (int i = 0; i < n; i++) {
            long value = d[(n - 1) - i];
            int t = s ^ (Integer.reverse(p) ^ p) + (Integer.reverse(salt) ^ s);
            // lowestOneBit(t) ^ t is t with its lowest set bit cleared, so subtracting it from t
            // leaves only that bit: t = 12 gives s = 4.
            s = t - (Integer.lowestOneBit(t) ^ t);
            for (int j = 0; j < 3; j++) {
                p = (p - (p + salt) + s) * 89 + (s ^ salt);
            }
            h ^= Integer.reverse(salt) ^ s;
        }

        // High half from (rotateLeft(p, 28) - h) ^ s, low half from p as unsigned.
        return (long) (Integer.rotateLeft(p, 28) - h ^ s) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, in order, into a list of chunks that concatenate back to
     * that prefix. A boundary follows a character when the tag has bits 0 and 2 clear; tag = 2
     * splits, tag = 1 does not.
     */
    public List<String> splitList(String input) {
        List<String> out = new ArrayList<>();
        String txt = (input == null) ? "" : input;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();

        int k = salt;
        int h = 237414598;
        int s = Integer.bitCount(k) ^ 0x0E26A8C6;

        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);

            k -= (salt + s) * 893 ^ (Integer.bitCount(ch) ^ h);
            // A signed comparison of the rotated k with h picks which registers change for this
            // character.
            if (Integer.rotateRight(k, salt & 31) > h) {
                h -= salt ^ k ^ Integer.rotateRight(k, s & 31);
                // Precedence: k is reduced by ((salt | h) ^ (h & 0x3C0)) ^ rotateRight(k, k & 31).
                k -= (salt | h) ^ h & 0x3C0 ^ Integer.rotateRight(k, k & 31);
            } else {
                s = s * k - (k - h);
            }

            int t = h ^ (k + k) * 437;
            h = t + (t + t) * 207;
            s ^= s * k;

            sb.append(ch);

            int tag = Integer.rotateLeft(h, 17) - s ^ k;

            if ((tag & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that concatenate back to that prefix.
     * Registers p, k and q absorb each character, and a boundary follows a character when bit 2 of
     * chk is clear: chk = 3 splits, chk = 4 does not.
     */
    public String[] splitByRotation(String input) {
        int k = salt;
        int p = 0x0E26A8AD ^ Integer.reverseBytes(k);

        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            int q = (p | k) ^ p & 0x374;
            // k << (k & 31) shifts k by its own low five bits, and the character enters through q
            // ^ ch.
            p = p + ((k << (k & 31)) + (q ^ ch)) + (Integer.highestOneBit(salt) ^ k);
            int sh = p & 31;
            k ^= (p << sh) + (p + q);

            // Precedence makes this (p - salt) & 3, always 0 to 3.
            switch (p - salt & 3) {
                case 0:
                    k = Integer.rotateRight(k, k & 31) ^ k - salt;
                    break;
                case 1:
                    p += ((p | salt) ^ p & 0xD3) + Integer.rotateLeft(k, ch & 31);
                    break;
                case 2:
                    k ^= (q >> (k & 31)) - Integer.rotateRight(p, sh);
                    break;
                case 3:
                    q ^= Integer.reverse(ch) ^ p ^ q + ch;
                    break;
                default:
                    k ^= p * q;
                    break;
            }
            buf.append(ch);

            // q here includes any change made by case 3, since the check is computed after the
            // switch.
            int chk = Integer.rotateLeft(q, 6) ^ k ^ p;
            if ((chk & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, visited last to first, into one long from registers b, a and k. Each
     * element is folded to an int from its two halves, and it steers a branch and rebuilds k.
     */
    public long foldLongsMix(long[] data) {
        int k = salt;
        int a = Integer.reverseBytes(k) ^ 0x0E26A729;
        int b = 237414185;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long val = data[(n - 1) - i];
            // Same half-folding as Long.hashCode, narrowed to int.
            int x = (int) (val ^ (val >>> 32));

            for (int j = 0; j < 4; j++) {
                b -= a ^ a;
                a -= (b ^ k) - (Integer.reverseBytes(b) ^ b);
            }
            // k - (k - x) is x in wrapping arithmetic, so gate starts as the folded element and
            // the test below holds exactly when a is zero.
            int gate = k - (k - x);

            if (gate - a == x) {
                a += a - x;
                gate = Integer.lowestOneBit(gate) ^ b;
            } else {
                b ^= b >>> (x & 31) ^ Integer.rotateLeft(b, a & 31);
            }
            int t = gate + a * b;
            int u = t ^ Integer.rotateRight(t, t & 31);
            a += u << (u & 31);
            // Precedence: (b | x) ^ (b & 0x23D).
            k = (b | x) ^ b & 0x23D;
        }
        // High half from (rotateLeft(b, 14) + a) ^ k, low half from b as unsigned.
        return (long) (Integer.rotateLeft(b, 14) + a ^ k) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns five counters built over one round per character of the first 64. Each round adds 1
     * to 4 to one bucket, so the counts sum to between len and 4 * len, and an empty input gives
     * five zeros.
     */
    public int[] bucketCounts(String input) {
        int M = 5;
        String txt = (input == null) ? "" : input;
        int len = Math.min(txt.length(), 64);
        int a = salt;
        int b = 237414332;
        int acc = Integer.reverse(a) ^ 0x0E26A7BC;
        int[] bv = new int[M];

        for (int i = 0; i < len; i++) {
            txt.charAt(len - 1 - i);

            acc ^= salt * a - Integer.rotateRight(a, a & 31);

            for (int j = 0; j < 2; j++) {
                a = (a ^ b) + (a >> (salt & 31));
                b -= a << (j & 31);
            }

            b -= (a << (salt & 31)) + (a + a) * 623;
            a = (acc + acc) * 957;

            // Masking with 0x7FFFFFFF clears the sign before %, since Java's % keeps the
            // dividend's sign; the index is then 0 to 4.
            int idx = ((Integer.rotateLeft(b, 22) + acc ^ a) & 0x7FFFFFFF) % M;

            // (acc & 3) + 1 adds 1 to 4.
            bv[idx] = bv[idx] + ((acc & 3) + 1);
        }

        return bv;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus one hex digit pair from
     * 0 to 1f, keeping first-seen order. The suffix comes from registers that absorb each string's
     * hashCode, so equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        Map<String, Integer> map = new LinkedHashMap<>();
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int a = salt;
        int b = 237414325;
        int c = Integer.reverse(a) ^ 0x0E26A7B5;

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later becomes the empty key.
            int chk = (s == null) ? 0 : s.hashCode();

            if (salt * c < c) {
                b ^= c + c + Integer.rotateRight(a, b & 31);
                a += b >> (c & 31);
            } else {
                b -= a * chk;
            }

            int d = c - (Integer.rotateLeft(b, a & 31) - (b - c));
            a ^= Integer.rotateRight(d, d & 31);

            for (int j = 0; j < 4; j++) {
                // A signed comparison between a and its rotation; a - b subtracted from a leaves
                // -b.
                if (Integer.rotateRight(a, salt & 31) > a) {
                    a -= a + b;
                } else {
                    d += salt ^ b ^ a * d;
                }
            }

            // Precedence: d - ((chk * d) ^ (salt ^ d)).
            c = d - (chk * d ^ (salt ^ d));

            String key = s == null ? "" : s.trim();
            // & 31 keeps 0 to 31, so the hex tail is "0" to "1f"; for example "  a " with a masked
            // value of 26 becomes the key "a1a".
            String row = key + Integer.toHexString((Integer.rotateLeft(b, 16) ^ a ^ c) & 31);
            // A missing key starts its count at 1, and an existing count n becomes n + 1, so the
            // counts sum to the number of strings read.
            Integer existing = map.get(row);
            int count = 1;
            if (existing != null) {
                count = 1 + existing;
            }
            map.put(row, count);
        }

        return map;
    }

    /**
     * Returns running xor totals: out[i] is the xor of the packed values of elements 0 to i, for
     * up to 32 elements.
     */
    public long[] cumulativeMix(int[] data) {
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;

        int k = salt;
        int h = 237414631;
        int m = Integer.bitCount(k) ^ 0x0E26A8E7;

        for (int i = 0; i < n; i++) {
            int val = data[i];

            // The two m terms cancel, so m becomes Integer.reverse(val): val = 1 gives
            // Integer.MIN_VALUE.
            m ^= Integer.reverse(val) ^ m;
            k ^= (k | h) ^ k & 0x3BD;
            h += (h + k) * 629 - h * val;

            // h ^ h is zero, so this tests k == 0.
            if ((h ^ h) == k) {
                m += ((val | h) ^ h & 0x2B) + (h << (salt & 31));
            } else {
                k ^= m ^ m;
            }

            for (int j = 0; j < 3; j++) {
                // m + h is compared with the pass index 0, 1 or 2.
                if (m + h == j) {
                    m = (k | k) ^ k & 0x39D;
                } else {
                    h = (h | m) ^ m & 0x3BD;
                }
            }

            // Xor instead of addition, so equal packed values cancel out of the running total.
            acc ^= (long) (Integer.rotateLeft(h, 15) ^ k ^ m) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs x through a new HashMixer's mixInt and mixes that seed with salt; x is used only
     * through the seed, so two inputs that mixInt maps to the same value give the same result.
     */
    public int mixWithSeed(int x) {
        int seed = new HashMixer().mixInt(x);

        int s = salt ^ seed;
        int t = Integer.reverse(s) ^ 0x0E26AAC0;
        // rotateLeft(s, 0) is s, so u = 2s + 237415104 * t, wrapping.
        int u = s + (Integer.rotateLeft(s, 0) + 237415104 * t);
        int p = 0x0E26AAC0 ^ (t + u) * 219;
        int q = p - (p - salt - ((p | seed) ^ p & 0x11F));
        int sh = seed & 31;
        int w = t ^ (u - q ^ Integer.rotateRight(q, sh));
        int z = w ^ w << (q & 31);

        // (u ^ seed) & 3 selects one of four adjustments to z, u or q.
        switch ((u ^ seed) & 3) {
            case 0:
                z -= z - u - ((u | z) ^ u & 0x2D);
                break;
            case 1: {
                int o = u | z;
                // Precedence: ((u & 0x1C6) ^ o) - (o ^ (u & 0x120)).
                u = (u & 0x1C6 ^ o) - (o ^ u & 0x120);
                break;
            }
            case 2:
                z += (seed | q) ^ q & 0x26A ^ (q + u) * 181;
                break;
            case 3:
                q ^= (u ^ q) - (Integer.bitCount(seed) ^ u);
                break;
            default:
                u -= (u << sh) - (z + z) * 819;
                break;
        }

        // Rotating left by 31 equals rotating right by 1; the result is (that + z) ^ u.
        return Integer.rotateLeft(q, 31) + z ^ u;
    }

    /**
     * Mixes p and q with salt into one int. The shift amounts p & 31, a & 31 and b & 31 put extra
     * weight on p, so swapping the arguments need not give the same result.
     */
    public int mixPairBeta(int p, int q) {
        int a = q ^ p ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x0E26AAB2;
        // Precedence: (((237415090 + (b << (p & 31))) << (a & 31)) + (salt ^ b) + p) * 599, then
        // xor with a - b.
        int c = ((237415090 + (b << (p & 31)) << (a & 31)) + (salt ^ b) + p) * 599 ^ a - b;
        int d = c ^ (b ^ b ^ (Integer.lowestOneBit(c) ^ a));

        // The product wraps; only when (d + p) * 575 equals p does b change here instead of a.
        if ((d + p) * 575 != p) {
            int e = Integer.lowestOneBit(salt) ^ d ^ ((d | salt) ^ d & 0x2C6) ^ a;
            a = e - (d << (b & 31) ^ (e + e) * 327);
        } else {
            b += (p | d) ^ d & 0x99;
        }

        Integer.highestOneBit(salt);
        Integer.reverse(d);
        // sh is fixed from b before the loop, so all four passes rotate d by the same amount.
        int sh = b & 31;
        for (int i = 0; i < 4; i++) {
            d += Integer.rotateLeft(d, sh);
        }
        return Integer.rotateLeft(d, 25) ^ a ^ b;
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by m and salt. The seed register advances
     * by the same rule on every round whatever the data, while z and k absorb each sign-extended
     * byte.
     */
    public byte[] mixBytesBeta(byte[] arr, int m) {
        int k = m ^ salt;
        int seed = 237414799;
        int z = Integer.reverseBytes(k) ^ 0x0E26A98F;

        int length = (arr == null ? 0 : Math.min(arr.length, 32));
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte x = arr[i];
            // Precedence: k ^ (z >> (k & 31)), an arithmetic shift.
            int p = k ^ z >> (k & 31);
            int q = p - x + Integer.rotateLeft(seed, p & 31);
            seed = (seed + seed) * 945 + (seed - salt);
            z += x + q - Integer.rotateRight(z, seed & 31);
            // seed - seed is zero, so k = (seed ^ q) + q.
            k = seed - seed + (seed ^ q) + q;
            // The cast keeps the low eight bits of (rotateLeft(seed, 14) + z) ^ k.
            out[i] = (byte) (Integer.rotateLeft(seed, 14) + z ^ k);
        }
        return out;
    }

    /**
     * Mixes alpha and beta with salt into one int; alpha & 31 also serves as a rotation and shift
     * amount, so swapping the arguments need not give the same result.
     */
    public int mixPairGamma(int alpha, int beta) {
        int seed = beta ^ alpha ^ salt;
        int shift = Integer.bitCount(seed) ^ 0x0E26A857;
        int mask = 237414487 - (Integer.lowestOneBit(237414487) ^ shift);
        int rot = alpha & 31;
        // Precedence: seed ^ (rotateRight(mask, rot) + (salt + shift) * 371).
        int flow = seed ^ Integer.rotateRight(mask, rot) + (salt + shift) * 371;

        for (int i = 0; i < 2; i++) {
            // Two passes add salt * shift twice, wrapping.
            mask += salt * shift;
        }

        // mask - (mask - flow) is flow, so level starts equal to flow.
        int level = mask - (mask - flow);
        // Parsed as (flow << (shift & 31)) & 3; a shift of 2 or more clears the low two bits, so
        // shift & 31 = 5 always selects case 0.
        switch (flow << (shift & 31) & 3) {
            case 0:
                // An arithmetic shift by alpha & 31, so a negative level stays negative.
                level >>= rot;
                break;
            case 1:
                shift ^= level;
                break;
            case 2:
                level += (alpha | flow) ^ flow & 0x240;
                break;
            case 3:
                level -= (salt + shift) * 333;
                break;
            default:
                level = ((shift | level) ^ shift & 0x70) - (alpha ^ level);
                break;
        }

        int blend = shift - (flow - salt);
        // Precedence: (rotateLeft(level, 7) - blend) ^ flow.
        return Integer.rotateLeft(level, 7) - blend ^ flow;
    }

    /**
     * Returns six counters built from the first 64 characters, visited last to first; each
     * character adds 1 to 4 to one bucket chosen from the registers, so an empty input gives six
     * zeros.
     */
    public int[] bucketHashes(String input) {
        final String val = input == null ? "" : input;
        int len = Math.min(val.length(), 64);
        int a = salt;
        int b = 237414561;
        int c = Integer.bitCount(a) ^ 0x0E26A8A1;
        int[] output = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = val.charAt((len - 1) - i);

            a += (Integer.lowestOneBit(b) ^ a) + (b + a);
            int selector = (c + b) * 357;

            // selector & 3 picks one of four register updates, some of which use the character.
            switch (selector & 3) {
                case 0:
                    a = a * b ^ salt * c;
                    break;
                case 1:
                    c += a - ch ^ (salt + b) * 405;
                    break;
                case 2:
                    b -= a - c + c * c;
                    break;
                case 3:
                    a += (c ^ b) - (b ^ a);
                    break;
                default:
                    c = b - ch - (b + a);
                    break;
            }
            int tmp = c + (c >>> (b & 31));
            c = tmp - ((Integer.reverse(a) ^ tmp) - (tmp << (tmp & 31)));
            // The sign bit is cleared before % 6 so the bucket index is 0 to 5.
            int bucket = ((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x7FFFFFFF) % 6;
            output[bucket] += (c & 3) + 1;
        }
        return output;
    }

    /**
     * Fills an array of up to 32 mixed ints from the running registers, then insertion-sorts it,
     * descending when usePacking is true and ascending otherwise.
     */
    public int[] sortIntsOrdered(int[] n, boolean usePacking) {
        int state = salt;
        int a = 237414811;
        int b = Integer.reverseBytes(state) ^ 0x0E26A99B;

        int len = (n == null) ? 0 : Math.min(n.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int v = b - (state >> (n[i] & 31));

            int j = 4;
            do {
                a ^= Integer.reverseBytes(v) ^ a;
                v += state - v;
            } while (--j > 0);

            b = v + (state + v);
            state ^= Integer.rotateRight(a, a & 31);
            // The value stored before sorting is (rotateLeft(a, 3) + b) ^ state.
            result[i] = Integer.rotateLeft(a, 3) + b ^ state;
        }

        // Insertion sort: descending when usePacking is set, ascending otherwise
        for (int i = 1; i < len; i++) {
            int key = result[i];
            int j = i - 1;

            // The comparisons are strict, so equal values are never moved past each other and the
            // sort is stable. Example ascending: [5, 2, 7] shifts 5 right for key 2, giving [2, 5,
            // 7], and 7 then stays in place.
            while (j >= 0 && (usePacking ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }

    /**
     * Returns running totals: result[i] is the wrapping long sum of packed values built from a, b
     * and c for rounds 0 to i, with up to 32 rounds.
     */
    public long[] cumulativeSeq(int[] ns) {
        int a = salt;
        int b = 237414616;
        int c = Integer.reverseBytes(a) ^ 0x0E26A8D8;

        int n = (ns == null) ? 0 : Math.min(ns.length, 32);
        long[] result = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int d = c + (b << (a & 31));
            for (int j = 0; j < 3; j++) {
                // Three arithmetic shifts by the same b & 31, since b does not change in the loop;
                // the sign of a is preserved.
                a >>= b & 31;
            }
            int e = b + (d + a) * 115;
            int f = e * a;
            c = f + (f << (a & 31));
            b = e ^ c - c;

            // High half from (rotateLeft(b, 2) - c) ^ a, low half from b as unsigned.
            acc += (long) (Integer.rotateLeft(b, 2) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            result[i] = acc;
        }

        return result;
    }

    /**
     * Derives registers p, v, t and q from x, y and salt, turns |x| and |y| into longs at least 1
     * by adding a register's low byte plus one, and returns their greatest common divisor xored
     * with a register mix.
     */
    public long gcdHashAlt(int x, int y) {
        int z = x ^ y ^ salt;
        int t = Integer.bitCount(z) ^ 0x0E26A8C8;
        int u = z + ((salt + 237414600) * 867 - (0x0E26A8C8 ^ z)) + (Integer.reverse(t) ^ t);
        int m = 237414600 - ((u | u) ^ u & 0x3D8);

        if ((m ^ u) < t) {
            u += (Integer.reverse(t) ^ t) - ((salt | m) ^ m & 0x155);
        } else {
            t -= Integer.rotateRight(t, salt & 31) - (u - m);
        }

        int p = (m << (x & 31)) + (Integer.bitCount(u) ^ t);
        int rotated = Integer.rotateRight(t, p & 31);
        int q = m - (rotated + (m ^ salt));
        int sum = p + q;
        int v;
        // sum wraps, so large p and q can produce a negative sum that takes this branch.
        if (sum <= 17) {
            v = Integer.rotateLeft(t, salt & 31) + (q - q) ^ q;
            t -= (t + v) * 765 ^ ((p | t) ^ p & 0x363);
        } else {
            v = sum ^ t + q ^ q;
        }

        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps a and
        // b at least 1, so the loop never divides by zero.
        long a = Math.abs((long) x) + (p & 0xFF) + 1L;
        long b = Math.abs((long) y) + (v & 0xFF) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            // Worked example: a = 9 and b = 6 step through (6, 3) and (3, 0), giving a gcd of 3.
            long r = a % b;
            a = b;
            b = r;
        }

        // Precedence: a ^ ((rotateLeft(v, 14) - t) ^ p), with the int sign-extended to long.
        return a ^ (Integer.rotateLeft(v, 14) - t ^ p);
    }

    public int mixSingle(int value) {
        int v = salt ^ value;
        int m = 237414974;
        int t = Integer.reverseBytes(v) ^ 0x0E26AA3E;

        int j = 4;
        // The body runs four times; precedence reads the v update as v ^ t ^ (t << (salt & 31)).
        do {
            m = Integer.rotateRight(t, salt & 31) - (m ^ Integer.reverseBytes(m));
            v += v ^ t ^ t << (salt & 31);
        } while (--j > 0);

        int s = t + (Integer.lowestOneBit(salt) ^ m);
        int o = m - ((v + s) * 971 - ((v | s) ^ v & 0x125));
        // value appears again here directly, besides entering through v; precedence gives
        // rotateLeft(o ^ (o - v + (value + v) * 773), 3) ^ v ^ s.
        return Integer.rotateLeft(o ^ o - v + (value + v) * 773, 3) ^ v ^ s;
    }

    /**
     * Returns one int per input element, up to 32. Registers a, b and c evolve per element, and
     * the input enters b twice inside the do-while through a ^ og.
     */
    public int[] transformIntsAlt(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int a = salt;
        int b = 237414320;
        int c = Integer.bitCount(a) ^ 0x0E26A7B0;
        int[] r = new int[len];

        for (int i = 0; i < len; i++) {
            int og = arr[i];

            int t = a - a + Integer.rotateRight(a, salt & 31);
            a = t - (t + t) * 959;
            for (int j = 0; j < 3; j++) {
                b ^= a >>> (salt & 31);
                c = Integer.rotateLeft(a, salt & 31);
            }
            c += b * c ^ c - salt;

            int k = 2;
            // The do-while runs twice, with k = 2 and then 1.
            do {
                b = ((c | c) ^ c & 0x6B) + (a ^ og);
                c -= b - salt;
            } while (--k > 0);

            // (rotateLeft(b, 2) + c) ^ a.
            r[i] = Integer.rotateLeft(b, 2) + c ^ a;
        }
        return r;
    }

    /**
     * Mixes one int with salt. k absorbs two derived values and a rotation of a constant by k &
     * 31, and four conditional passes then refine b and l.
     */
    public int mixSeedOnly(int a) {
        int[] g = new int[2];
        int k = a ^ salt;
        Integer.reverse(k);
        int rotated = Integer.rotateRight(237414451, k & 31);
        g[0] = Integer.lowestOneBit(rotated) ^ k;
        g[1] = (237414451 + k) * 653;
        // rotated is xored in twice and cancels, so k ends as k ^ g[0] ^ g[1].
        for (int i = 0; i < g.length; i++) {
            k ^= g[i] ^ rotated;
        }

        int l = 237414451 - ((0x0E26A833 | k) ^ 3 ^ (salt ^ 0x0E26A833));
        int b = k - (Integer.lowestOneBit(rotated) ^ l ^ rotated + k);

        for (int i = 0; i < 4; i++) {
            // b - b is zero, so the test is l < 0.
            if (b - b > l) {
                l += rotated - salt;
            } else {
                b += (Integer.highestOneBit(salt) ^ b) + Integer.rotateRight(rotated, b & 31);
            }
        }

        // Precedence: b ^ (rotateLeft(l, 21) - rotated).
        return b ^ Integer.rotateLeft(l, 21) - rotated;
    }

    /**
     * Scans up to 32 elements with registers seeded from the set-bit count of salt ^ target, and
     * returns the last index whose derived check equals target, or -1 for none, including null or
     * empty input.
     */
    public int findLastHash(int[] d, int target) {
        int h = Integer.bitCount(salt ^ target) ^ 0x0E26A95D;
        int a = 237414749;
        int length = (d == null) ? 0 : Math.min(d.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int v = d[i];
            int rotated = Integer.rotateRight(a, a & 31);
            int b = Integer.reverse(h) ^ rotated;

            // This loop runs exactly once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if ((Integer.lowestOneBit(j) ^ b) > b) {
                    b -= (b + v) * 997;
                } else {
                    b ^= (b ^ j) - ((salt | b) ^ b & 0x2B8);
                }
            }

            h = b - ((a << (salt & 31)) + (b - salt))
                    - ((v | rotated) ^ rotated & 0x148 ^ ((rotated | rotated) ^ rotated & 0x9E));
            a -= h << (salt & 31) ^ ((h | h) ^ h & 0x16F);

            int check = Integer.rotateLeft(a, 11) ^ rotated ^ h;
            // No break, so later matches overwrite earlier ones.
            if (check == target) found = i;
        }

        return found;
    }

    /**
     * Fills an array of up to 32 mixed ints, each value affecting the branch choice, then
     * selection-sorts it, descending when requested and ascending otherwise.
     */
    public int[] sortIntsSelection(int[] a, boolean descending) {
        int x = salt;
        int y = 237414156;
        int z = Integer.bitCount(x) ^ 0x0E26A70C;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int j = 1;
            // The body runs once, with j = 0, so y becomes y * 0 - z * 121, which is -121z.
            while (j-- > 0) {
                x -= z * z ^ ((y | x) ^ y & 0xC7);
                y = y * j - (z + j) * 121;
            }

            int p = z ^ z ^ x >>> (salt & 31);
            int q = p ^ ((x | p) ^ x & 0x177 ^ (x + p) * 169);
            // A signed comparison of v ^ q with q decides which update x and y get.
            if ((v ^ q) <= q) {
                y -= (y ^ x) - (q ^ salt);
                x += y + x ^ x << (q & 31);
            } else {
                y = (y + y) * 121;
            }
            z = q - salt * x;
            b[i] = Integer.rotateLeft(y, 13) - z ^ x;
        }

        // Selection sort: descending when requested, ascending otherwise
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of the unsorted tail and swaps it into position i.
            // Swapping can reorder equal values, so the sort is not stable, and a swap with best
            // == i leaves the array unchanged.
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? b[k] > b[best] : b[k] < b[best]) {
                    best = k;
                }
            }
            int t = b[i];
            b[i] = b[best];
            b[best] = t;
        }

        return b;
    }

    /**
     * Mixes a and b with salt into one int. a appears again directly in k, so swapping the
     * arguments need not give the same result.
     */
    public int mixPairEpsilon(int a, int b) {
        int d = b ^ a ^ salt;
        int e = Integer.reverseBytes(d) ^ 0x0E26A92E;
        int f = e + ((d | 0x0E26A92E) ^ d & 0x1B1 ^ (e ^ e));
        int g = f ^ (Integer.reverseBytes(f) ^ f);
        int h = g ^ ((g | 0x0E26A92E) ^ g & 0x377 ^ (Integer.reverse(g) ^ g));
        // Precedence: 237414702 - ((a + d) ^ (d - 237414702)).
        int k = 237414702 - (a + d ^ d - 237414702);
        // Four passes, each feeding the new h into k's update.
        for (int i = 0; i < 4; i++) {
            h = (h ^ d) - d * salt;
            k ^= (k + h) * 635 - Integer.rotateLeft(k, salt & 31);
        }
        // Precedence: ((d | h) ^ (d & 0x12D)) ^ ((k + k) * 317) ^ (d ^ rotateLeft(k, 27)).
        return (d | h) ^ d & 0x12D ^ (k + k) * 317 ^ (d ^ Integer.rotateLeft(k, 27));
    }

}
