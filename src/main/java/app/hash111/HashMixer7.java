/*
 * Deterministic integer mixing routines that turn arrays, grids, strings, byte buffers and string
 * maps into packed long digests, transformed arrays, weighted bin counts, grouped maps, split
 * segments or short printable strings. Each method keeps its own local int registers, started from
 * the public seed field and fixed literals, and feeds each input element (or, for the two sequence
 * generators, each step) through them in turn. No method writes seed, so calls may come in any
 * order, and changing seed between calls changes the state every later call starts from. Inputs
 * are capped at 16 rows and 16 columns for grids, 32 elements for arrays, 64 characters for
 * strings and 64 generated values. Null array, string or map arguments behave like empty ones, and
 * all int arithmetic wraps silently instead of throwing.
 */
package app.hash111;

import app.hash63.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
    /**
     * Read by every method when it builds its starting registers and never assigned by any of
     * them; because it is public and non-final, code outside the class can change it, and every
     * call made after that change starts from the new value.
     */
    public int seed = 622_572;

    public final long baseKey;

    public HashMixer7() {
        baseKey = 498_606_839L;
    }

    /**
     * Folds up to the first 16 rows and the first 16 entries of each row, row by row and left to
     * right, into the registers a, b and c, then packs them into one long. Rows may have different
     * lengths because each row is capped on its own, and a null grid leaves the registers at their
     * starting values, so it returns the packed start state.
     */
    public long digestGrid(int[][] grid) {
        int c = seed;
        int a = 498_607_738;
        int b = Integer.reverse(c) ^ 0x1db8267a;

        int rows = 0;
        if (grid != null) {
            rows = grid.length;
            // Rows past the 16th never reach the state, so two grids that agree on their first 16
            // rows and the first 16 entries of each of those rows produce the same digest.
            if (rows > 16) {
                rows = 16;
            }
        }

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped without touching any register, so it digests exactly like an
            // empty row in the same position.
            if (row == null) {
                continue;
            }

            int cols = row.length;
            if (cols > 16) {
                cols = 16;
            }

            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                int t = (a + (c * v - (a + v) * 565)) * c - (b + c);
                a = t - (v * t + (c ^ t));

                int s = a & 0x1f;
                // s is the low five bits of a, so both the rotation and the arithmetic shift use a
                // distance from 0 to 31; the arithmetic shift keeps c's sign.
                c ^= Integer.rotateRight(b, s) - (c >> s);

                for (int k = 0; k < 2; k++) {
                    // Binds as (c + c) ^ ((a + c) * 971), because addition and multiplication bind
                    // tighter than XOR.
                    b = c + c ^ (a + c) * 971;
                }
            }
        }

        // Shift binds tighter than & and & tighter than ^, so this is ((long) X << 32) ^ (a &
        // 0xffffffffL): X fills the high 32 bits and a, zero-extended, fills the low 32 bits,
        // which makes the XOR act like an OR. For X = 1 and a = -1 the result is
        // 0x00000001FFFFFFFF. The other long-returning digests in this class pack their registers
        // the same way.
        return (long) (Integer.rotateLeft(a, 14) ^ c ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Mixes each of the first n values (at most 32) into the registers and files x ^ c under a
     * bucket key from 0 to 3. The TreeMap keeps keys ascending, and a key appears only once a
     * value has landed in it, so a null or empty array returns an empty map and a short array may
     * leave some of the four keys absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int b = seed;
        int a = 498_606_977;
        int c = Integer.reverse(b) ^ 0x1db82381;

        int n = 0;
        if (nums != null) {
            n = nums.length;
            if (n > 32) {
                n = 32;
            }
        }

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        // 입력을 뒤에서부터 처리
        for (int i = 0; i < n; i++) {
            int x = nums[(n - 1) - i];

            // Parses as (c * b) ^ (c << (x & 0x1f)); the mask keeps the shift count in 0..31, the
            // same range Java itself uses for an int shift.
            c = c * b ^ c << (x & 0x1f);

            for (int k = 0; k < 4; k++) {
                b -= b ^ a;
                a ^= seed + a;
            }

            int t = b ^ (a * a ^ seed + c);
            a -= Integer.rotateRight(a, t & 0x1f);
            int u = t + (a + t);
            if ((a ^ c) <= a) {
                a ^= Integer.highestOneBit(x) ^ u ^ ((a | x) ^ a & 0x257);
                c ^= Integer.reverseBytes(u);
            } else {
                u = (u ^ Integer.lowestOneBit(u)) + a * a;
            }

            int p = c * u;
            b = Integer.rotateRight(a, u & 0x1f) + p;
            // Clearing the sign bit makes the left operand non-negative, so % 4 yields 0..3. For a
            // mix of -5, -5 & 0x7fffffff is 2147483643 and 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(a, 4) - c ^ b) & 0x7fffffff) % 4;

            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            // The list holds x ^ c with the c current at this step rather than the raw value, and
            // values keep the order in which they were processed.
            lst.add(x ^ c);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through a fixed chain of steps with no loop over input; the result
     * depends only on x and seed.
     */
    public int scramble(int x) {
        int a = x ^ seed;
        int b = 0x1db8260a ^ Integer.reverseBytes(a);
        Integer.lowestOneBit(b);
        int c = Integer.reverse(seed) ^ b;
        int d = a - (b - a);
        // seed & 0x1f gives the unsigned shift a distance of 0 to 31, fixed for a given seed.
        int e = b + ((b >>> (seed & 0x1f)) - (c + d) * 595);
        Integer.lowestOneBit(d);
        for (int k = 0; k < 4; k++) {
            // Each of the four rounds reads the e left by the previous round, so changing the
            // round count changes every result.
            e -= e * seed + (e - seed);
        }
        return d ^ Integer.rotateLeft(c, 17) ^ e;
    }

    /**
     * Produces one output per input for the first n values (at most 32), in input order; a, b and
     * c carry from one element to the next, so an output can depend on earlier values as well as
     * its own. A null or empty array gives a zero-length array.
     */
    public int[] mixInts(int[] nums) {
        int c = seed;
        int a = 498_607_657;
        int b = Integer.bitCount(c) ^ 0x1db82629;

        int n = 0;
        if (nums != null) {
            n = nums.length;
            if (n > 32) {
                n = 32;
            }
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int sum = b * b + (a + b) * 841;
            // Binds as ((seed | b) ^ (b & 0x150)) <= sum: & is applied before ^. The same x | y ^
            // x & mask shape recurs throughout this class and always parses this way.
            if (((seed | b) ^ b & 0x150) <= sum) {
                c += Integer.rotateLeft(b, v & 0x1f);
                b ^= v;
            } else {
                c = Integer.reverse(sum) ^ b;
            }

            b = (b | sum) ^ sum & 0x368;
            Integer.rotateLeft(sum, b & 0x1f);

            // Three rounds; the condition is re-evaluated on each one because c changes inside the
            // loop.
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverseBytes(c) ^ c) > c) {
                    c *= v;
                } else {
                    c += (seed + c) * 243 - (c + b) * 673;
                }
            }

            a = b - c;
            // Parses as (rotateLeft(a, 7) + b) ^ c.
            out[i] = Integer.rotateLeft(a, 7) + b ^ c;
        }
        return out;
    }

    /**
     * Folds each long to an int by XORing its high and low halves, mixes the first n folded values
     * (at most 32) in order, and packs a, b and c into a long. A null or empty array returns the
     * packed start state.
     */
    public long digestLongs(long[] xs) {
        int b = seed;
        int a = 498_607_824;
        int c = Integer.bitCount(b) ^ 0x1db826d0;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        for (int i = 0; i < n; i++) {
            long l = xs[i];
            // Folding example: 0x0000000100000002L ^ 0x1L is 0x0000000100000003L, whose low 32
            // bits give 3. Longs with the same folded int feed the state identically; 0L and
            // 0x0000000100000001L both fold to 0.
            int x = (int) (l ^ (l >>> 32));

            // s is the low five bits of b, used as the distance for both shifts of b in the next
            // step.
            int s = b & 0x1f;
            int t = (a ^ a) - (b >>> s) ^ ((b | x) ^ b & 0x103) ^ (b << s ^ (Integer.reverse(b) ^ b));

            // Signed comparison after a wrapping multiply; the if branch changes t and c, while
            // the else branch changes only b.
            if (c * x <= x) {
                t += Integer.rotateRight(c, seed & 0x1f) + (t + b);
                c ^= c * t - ((b | b) ^ b & 0xd8);
            } else {
                b ^= (b + t) * 159 ^ (seed ^ b);
            }
            b -= (c | t) ^ c & 0x148;

            a = t - ((c >>> (x & 0x1f)) + ((seed | c) ^ c & 0x1c6));
        }

        return (long) (Integer.rotateLeft(a, 19) - c ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Cuts the first n characters (at most 64) into segments while reading them from the last
     * toward the first, so each segment holds its characters reversed and the first segment comes
     * from the end of the string. A segment closes right after any character that leaves the low
     * three bits of rotateLeft(a, 26) ^ b ^ c at zero; every segment is non-empty, and joining the
     * list gives the capped prefix reversed.
     */
    public List<String> splitByMask(String s) {
        int b = seed;
        int a = 498_607_427;
        int c = Integer.bitCount(b) ^ 0x1db82543;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // (n - 1) - i walks the indices from n - 1 down to 0 as i counts up.
            int ch = s.charAt((n - 1) - i);

            b = (b + c) * 271;
            int t = c - (Integer.reverse(b) ^ b ^ (seed + b) * 69);
            if (t >>> (t & 0x1f) >= a) {
                b ^= a + b - (b << (a & 0x1f));
                a += t - a;
            } else {
                t = (t + a) * 799;
            }
            c = t ^ a * a;

            // append returns the same builder, so the reassignment leaves sb pointing at the
            // builder that was just extended.
            sb = sb.append((char) ch);

            // & 7 keeps three bits, so whether a cut happens after a character depends on the
            // whole running state, not on the character alone; the fresh builder starts the next
            // segment.
            if (((Integer.rotateLeft(a, 26) ^ b ^ c) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished tail segment. When the last character closed a segment the builder
        // is empty and nothing is added, so a null or empty string gives an empty list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Applies the same segmenting scheme in forward order, so segments keep the original character
     * order and joining them gives the capped prefix. Each character first lets a four-way switch
     * pick one register update, then compares d + ch with b to pick the formula for e, and a
     * segment closes when bit 1 of ((rotateLeft(a, 4) + c) ^ b) is zero.
     */
    public List<String> splitByParity(String s) {
        int b = seed;
        int a = 498_606_964;
        int c = Integer.bitCount(b) ^ 0x1db82374;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            int r = a ^ Integer.rotateRight(a, c & 0x1f);
            b -= c * seed;
            int d = c - ((r << (b & 0x1f)) - (c ^ seed));
            // (b ^ d) & 3 lies in 0..3 and selects exactly one of the four register updates below.
            int mod = (b ^ d) & 3;

            switch (mod) {
                case 0:
                    r -= Integer.highestOneBit(seed) ^ d ^ ((b | r) ^ b & 0x31f);
                    break;
                case 1:
                    r = r & 0x17e ^ (seed | r);
                    break;
                case 2:
                    r -= Integer.lowestOneBit(r) ^ d;
                    break;
                case 3:
                    b ^= Integer.rotateLeft(b, d & 0x1f);
                    break;
                default:
                    r = Integer.rotateRight(r, r & 0x1f);
                    break;
            }

            int e;
            // Compares d plus the char code with b as signed ints; d + ch can wrap, so a large d
            // may fall below b.
            if (d + ch > b) {
                b -= ((b | d) ^ b & 0x17a) - ((d | r) ^ d & 0x1bf);
                e = r * ch ^ d - b;
            } else {
                e = r * r + r * ch;
            }
            a = r - e;
            c = d + a * b;

            sb = sb.append((char) ch);

            // Binds as ((rotateLeft(a, 4) + c) ^ b) & 2, testing bit 1 only.
            if (((Integer.rotateLeft(a, 4) + c ^ b) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Writes one byte per input byte for the first n (at most 32), with registers started from key
     * ^ seed and carried from byte to byte. Each input byte enters only through its low five bits,
     * used as the shift count sh, and each output byte is the low 8 bits of rotateLeft(a, 2) ^ c ^
     * b.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int c = key ^ seed;
        int a = 498_606_873;
        int b = Integer.reverseBytes(c) ^ 0x1db82319;

        int n = 0;
        if (data != null) {
            n = data.length;
            if (n > 32) {
                n = 32;
            }
        }

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended to int before the mask, but & 0x1f keeps 0..31 either way;
            // byte -1 gives 31 and byte 0x20 gives 0.
            int sh = data[i] & 0x1f;
            int p = b ^ a << sh;
            int q = c - (a >> (seed & 0x1f));
            // When p - a is zero the subtracted term is p - p, which is 0, so r equals q.
            int r = q - (p - a != 0 ? q - p ^ q >> (q & 0x1f) : p - p);

            for (int k = 3; k > 0; k--) {
                if ((seed ^ p) <= a) {
                    a += a >> sh;
                } else {
                    r += (Integer.reverseBytes(r) ^ p) - Integer.rotateRight(p, a & 0x1f);
                }
            }

            b = p - r * r;
            a = b * r - (a - a);
            c = r & 0x24f ^ (seed | r);
            // The byte cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(a, 2) ^ c ^ b);
        }
        return out;
    }

    /**
     * Folds each long's two halves like digestLongs, walks the first n folded values (at most 32)
     * from last to first, and packs a, b and c into a long; a null or empty array returns the
     * packed start state.
     */
    public long foldLongs(long[] xs) {
        int b = seed;
        int a = 498_607_366;
        int c = Integer.bitCount(b) ^ 0x1db82506;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        for (int i = 0; i < n; i++) {
            long l = xs[(n - 1) - i];
            int x = (int) (l ^ (l >>> 32));

            int u = b + (Integer.reverse(x) ^ a);
            c = (u + x) * 411;
            b = u + (u + u);
            // Binds as ((x + b) * 737) & 3, giving a case number from 0 to 3; 3 is handled by
            // default.
            int mod = (x + b) * 737 & 3;

            switch (mod) {
                case 0:
                    c = Integer.lowestOneBit(c) ^ b;
                    break;
                case 1:
                    c += a;
                    break;
                case 2:
                    c = (c + c) * 809 - (c ^ b);
                    break;
                default:
                    b -= Integer.reverseBytes(b) ^ c;
                    break;
            }

            int w = a + Integer.rotateRight(a, a & 0x1f);

            // Three rounds whose condition is re-evaluated as b and w change, so a round can
            // switch branches.
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverse(seed) ^ b) > w) {
                    w = Integer.rotateRight(c, b & 0x1f);
                } else {
                    b = c - b + (w - seed);
                }
            }
            a = w ^ (seed + c) * 769;
        }

        return (long) (Integer.rotateLeft(a, 2) - c ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Passes x through mixInt of a freshly created HashMixer2 and then mixes that result f with
     * seed in one pass; nothing is carried between calls.
     */
    public int mixViaHelper(int x) {
        int f = new HashMixer2().mixInt(x);
        int a = seed ^ f;
        int b = Integer.bitCount(a) ^ 0x1db82556;
        int c = a - (b + a) * 673 ^ (b + seed) * 173;

        int d;
        // Signed test after a wrapping multiply; it decides both whether b is stirred and which
        // formula produces d.
        if ((b + f) * 27 < 4) {
            b ^= b >> (seed & 0x1f) ^ c << (b & 0x1f);
            d = 498_607_446 - f;
        } else {
            d = (c | b) ^ c & 0x39;
        }

        int e = c + d - (f + b);
        int g = e - ((Integer.reverse(e) ^ e) - (b - seed));
        // Parses as (rotateLeft(498_607_446, 27) + b) ^ g; the rotated literal is the same on
        // every call.
        return Integer.rotateLeft(498_607_446, 27) + b ^ g;
    }

    /**
     * Maps the first n values (at most 32) to n outputs in input order, carrying a, b and c from
     * each element to the next, so an output can depend on the values before it as well as its
     * own. A null or empty array gives a zero-length array.
     */
    public int[] transformInts(int[] nums) {
        int b = seed;
        int a = 498_606_845;
        int c = Integer.reverseBytes(b) ^ 498_606_845;

        int n = 0;
        if (nums != null) {
            n = nums.length;
            if (n > 32) {
                n = 32;
            }
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int u = c + (((b | b) ^ b & 0x262) - (a + c));
            int t = a - ((a | u) ^ a & 0x2a1);
            c = u - (Integer.rotateRight(b, v & 0x1f) - Integer.rotateRight(t, t & 0x1f));
            int w = b + (t ^ v);
            a = t ^ (c + c) * 613 + (t ^ t);

            // Four rounds that each multiply w by v, so the element's value is mixed into w
            // repeatedly, and each round also folds seed into c.
            for (int k = 4; k > 0; k--) {
                w -= (a >> (w & 0x1f)) + w * v;
                c -= seed ^ c;
            }

            b = w ^ a - w - ((seed | c) ^ c & 0x28c);
            // Parses as (rotateLeft(a, 9) + c) ^ b.
            out[i] = Integer.rotateLeft(a, 9) + c ^ b;
        }
        return out;
    }

    /**
     * Turns the first n characters (at most 64) into a string of exactly n characters, one per
     * input character in order. b and c carry forward, so an output character can depend on every
     * character read before it; a null or empty string gives an empty string.
     */
    public String encodeText(String t) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x1db823f5;

        int n = 0;
        if (t != null) {
            n = t.length();
            if (n > 64) {
                n = 64;
            }
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per character holds the two values the inner loop subtracts
            // from b.
            int[] m = new int[2];
            // Binds as c - ((t.charAt(i) + b) ^ (b + 498_607_093)).
            int d = c - (t.charAt(i) + b ^ b + 498_607_093);
            int e = d + (498_607_093 + d);
            c = 498_607_093 * e;
            m[0] = (c | 0x1db823f5) ^ c & 0x3c4;
            m[1] = (c + b) * 153;

            for (int k = 0; k < 2; k++) {
                b += 926_738_553 * e - (m[k] + b);
            }

            // 출력 문자는 0x20..0x5f 범위
            sb.append((char) (((Integer.rotateLeft(498_607_093, 25) ^ b ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte for the first n (at most 32), with registers started from
     * key ^ seed and carried from byte to byte. Each whole signed byte value v enters, both as a
     * rotation distance and as a subtraction.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int c = key ^ seed;
        int a = 498_606_969;
        int b = Integer.reverseBytes(c) ^ 0x1db82379;

        int n = 0;
        if (data != null) {
            n = data.length;
            if (n > 32) {
                n = 32;
            }
        }

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // v is sign-extended, so byte 0xFF arrives as -1, while v & 0x1f below still yields a
            // rotation distance of 0 to 31.
            int v = data[i];
            Integer.highestOneBit(seed);
            Integer.rotateRight(b, a & 0x1f);
            // Four rounds that each add a value built from c and a to b, so b grows by four such
            // terms per byte.
            for (int k = 0; k < 4; k++) {
                b += ((c | b) ^ c & 0xda) + ((a | a) ^ a & 0x3a8);
            }
            int sum = (a + b) * 95;
            a = (sum ^ Integer.rotateLeft(sum, v & 0x1f)) - v + (b ^ b);
            c = c ^ (b ^ c) ^ (Integer.reverse(a) ^ b) + (Integer.highestOneBit(b) ^ b);
            // Only the low 8 bits of rotateLeft(a, 18) ^ c ^ b survive the cast.
            out[i] = (byte) (Integer.rotateLeft(a, 18) ^ c ^ b);
        }
        return out;
    }

    /**
     * Produces a string as long as the capped input (at most 64 characters), with the registers
     * carried from one output position to the next; a null or empty string gives an empty string.
     */
    public String scrambleText(String s) {
        int b = seed;
        int a = 498_607_311;
        int c = Integer.reverse(b) ^ 498_607_311;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            int d = c - a;
            int e = a - (c + d);
            c = d >> (e & 0x1f);
            if ((e + seed) * 829 >= d) {
                int f = c - (d + seed - ((d | c) ^ d & 0x38c));
                c = f + ((d ^ seed) - Integer.rotateRight(f, seed & 0x1f));
            } else {
                d ^= c - d;
            }

            // Runs its body once, with k = 1.
            for (int k = 1; k > 0; k--) {
                c ^= Integer.reverse(seed);
                d += Integer.rotateRight(e, d & 0x1f);
            }

            a = e ^ d - e;
            // Parses as ((d ^ (rotateLeft(a, 27) + c)) & 0x3f) + 32, which lies in 32..95: a
            // masked value of 0 gives a space and 63 gives an underscore.
            sb.append((char) (((d ^ Integer.rotateLeft(a, 27) + c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first n doubles (at most 32) by a factor taken from the running
     * registers; the registers see only the low 32 bits of each value's IEEE bit pattern. A null
     * or empty array gives a zero-length array.
     */
    public double[] scaleDoubles(double[] xs) {
        int b = seed;
        int a = 498_607_201;
        int c = Integer.reverseBytes(b) ^ 0x1db82461;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits of the bit pattern; 1.0 has an all-zero
            // low half and so contributes 0.
            int x = (int) Double.doubleToLongBits(xs[i]);
            if (b * b != 4) {
                c ^= seed + c;
            } else {
                a = c;
            }

            int u = b + ((x | b) ^ b & 0x2f4);
            b = u - ((Integer.reverse(a) ^ c) - u * u);
            c ^= Integer.rotateRight(b, a & 0x1f);

            // The multiplier (masked + 1.0) runs from 1 to 128 and the divisor |c| + 1.0 is at
            // least 1, so there is no division by zero; c is widened before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0. For xs[i] = 2.0, a masked value of 3 and c =
            // -1, the result is 2.0 * 4 / 2 = 4.0. NaN and infinities follow IEEE arithmetic.
            out[i] = xs[i] * (((Integer.rotateLeft(a, 9) ^ b ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Derives one mixed int per input for the first n values (at most 32), in order, then
     * insertion-sorts those derived values; the returned array holds the derived values, not the
     * inputs.
     */
    public int[] sortInts(int[] nums, boolean asc) {
        int b = seed;
        int a = 498_607_531;
        int c = Integer.reverseBytes(b) ^ 0x1db825ab;

        int n = 0;
        if (nums != null) {
            n = nums.length;
            if (n > 32) {
                n = 32;
            }
        }

        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            a += Integer.reverseBytes(c) ^ b;

            if ((a ^ a) <= c) {
                a = a ^ a - seed - (b + v) ^ (c >>> (c & 0x1f) ^ (Integer.highestOneBit(v) ^ c));
            } else {
                c -= (Integer.lowestOneBit(v) ^ a) - (Integer.bitCount(b) ^ c);
            }

            b ^= (v + c) * 355;
            c ^= ((seed | a) ^ a & 0x222) + ((a | c) ^ a & 0x365);
            arr[i] = Integer.rotateLeft(a, 20) ^ b ^ c;
        }

        // 단순 삽입정렬
        for (int i = 1; i < n; i++) {
            int x = arr[i];
            int j = i - 1;
            // With asc true an element shifts right while it is smaller than x, so larger values
            // end up first and the array is non-increasing; asc false gives non-decreasing order.
            // For [1, 3, 2] with asc true the passes give [3, 1, 2] and then [3, 2, 1].
            while (j >= 0 && (asc ? arr[j] < x : arr[j] > x)) {
                arr[j + 1] = arr[j];
                j--;
            }
            // x drops into the gap left after the last shift; the strict comparison leaves equal
            // values where they are.
            arr[j + 1] = x;
        }
        return arr;
    }

    /**
     * Spreads the first n characters (at most 64) over 12 bins while reading them from last to
     * first. Each character adds a weight of 1 to 4 to one bin, so the bins always sum to between
     * n and 4n, and a null or empty string returns twelve zeros.
     */
    public int[] countBuckets(String s) {
        int b = seed;
        int a = 498_606_991;
        int c = Integer.bitCount(b) ^ 0x1db8238f;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        int[] bnks = new int[12];

        for (int i = 0; i < n; i++) {
            int ch = s.charAt((n - 1) - i);

            int d = b - (Integer.rotateLeft(b, seed & 0x1f) - (seed ^ b));

            for (int k = 2; k > 0; k--) {
                a -= c - d;
                d -= c ^ d;
            }

            b = d + Integer.rotateRight(d, d & 0x1f);
            int e = c + ((a + a) * 877 + (Integer.reverseBytes(ch) ^ c));
            c = e - (a - e ^ Integer.rotateLeft(b, a & 0x1f));

            for (int k = 3; k > 0; k--) {
                if (b + seed > 23) {
                    c = Integer.bitCount(a) ^ a;
                } else {
                    c -= (seed + c) * 481 ^ (a + b) * 577;
                }
            }

            // The bin is the sign-cleared mix modulo 12, which is 0..11, and (c & 3) + 1 gives a
            // weight of 1 to 4 from the c just computed.
            bnks[((Integer.rotateLeft(a, 5) ^ b ^ c) & 0x7fffffff) % 12] += (c & 3) + 1;
        }
        return bnks;
    }

    /**
     * Splits the first n characters (at most 64), in their original order, into non-empty
     * segments, closing one after any character that leaves the low three bits of rotateLeft(a,
     * 18) ^ b ^ c at zero. Joining the list gives the capped prefix, and a null or empty string
     * gives an empty list.
     */
    public List<String> splitByRun(String s) {
        int b = seed;
        int a = 498_606_988;
        int c = Integer.reverse(b) ^ 0x1db8238c;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int u = a - (b * b ^ (a + seed) * 663);
            int w = c + ((seed + c) * 213 + (Integer.lowestOneBit(u) ^ b));
            for (int k = 0; k < 2; k++) {
                // Compares (u + u) * 181, after wrapping, with the round number 0 or 1 as signed
                // ints.
                if ((u + u) * 181 <= k) {
                    b += b ^ w;
                } else {
                    b ^= (w + b) * 105 + Integer.rotateRight(u, b & 0x1f);
                }
            }

            a = u - (w - u - (u >>> (w & 0x1f)));
            c = w ^ a + w;
            sb = sb.append((char) ch);

            if (((Integer.rotateLeft(a, 18) ^ b ^ c) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Builds two positive longs from |x| and |y| plus small offsets taken from the mixed state,
     * takes their greatest common divisor with the loop below, and XORs it with a mix of g, b and
     * h.
     */
    public long gcdDigest(int x, int y) {
        int c = x ^ y ^ seed;
        int a = Integer.reverseBytes(c) ^ 0x1db82630;
        int d = c - ((a | c) ^ a & 0x343);
        // Built only from literals, so b has the same value on every call, whatever the seed or
        // arguments.
        int b = 498_607_664 - (Integer.reverseBytes(498_607_664) ^ 0x1db82630);
        int e = d + (seed ^ d ^ d + seed);
        int f = a | x;
        int g = e + ((a & 0x9f ^ f) - (Integer.reverseBytes(e) ^ e));
        int h = (a & 0x35a ^ f) + (seed + b) * 785;
        Integer.lowestOneBit(g);

        // Four rounds that each replace g using its bit count, h and seed.
        for (int k = 0; k < 4; k++) {
            g = (Integer.bitCount(g) ^ h) - (g & 0x354 ^ (seed | g));
        }

        // Math.abs runs on the widened long, so x = Integer.MIN_VALUE gives 2147483648 rather than
        // a negative value; adding at least 1 makes u and, on the next line, v positive, so the
        // loop starts with a non-zero divisor.
        long u = Math.abs((long) x) + (g & 0xff) + 1L;
        long v = Math.abs((long) y) + (b & 0xff) + 1L;

        // 유클리드 호제법
        while (v != 0L) {
            // Trace for u = 12 and v = 8: t = 4 gives (u, v) = (8, 4), then t = 0 gives (4, 0),
            // and u ends as 4.
            long t = u % v;
            u = v;
            v = t;
        }

        // The int on the right binds as g ^ (rotateLeft(b, 31) + h) and is sign-extended to long
        // before the XOR; u stays below 2^32, so a negative mix sets all 32 high bits of the
        // result.
        return u ^ (g ^ Integer.rotateLeft(b, 31) + h);
    }

    /**
     * Walks the same capped 16 by 16 window as digestGrid, skipping null rows, and runs the
     * register update once per entry. The packed result takes its low 32 bits from a fixed literal
     * rather than a register, so results differ only in their high 32 bits.
     */
    public long digestGridAlt(int[][] g) {
        int c = seed;
        int a = Integer.reverseBytes(c) ^ 0x1db8243a;

        int r = 0;
        if (g != null) {
            r = g.length;
            if (r > 16) {
                r = 16;
            }
        }

        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }

            int cnt = row.length;
            if (cnt > 16) {
                cnt = 16;
            }

            for (int j = 0; j < cnt; j++) {
                int v = g[i][j];

                // Four rounds with t from 3 down to 0; c >> 26 keeps the sign, so a negative c
                // always takes the first branch.
                for (int t = 3; t >= 0; t--) {
                    if (c >> 26 < 21) {
                        c += seed + c ^ (a ^ seed);
                    } else {
                        c -= c + t;
                    }
                }

                int rr = seed * c + (c & 0x76 ^ (c | c));

                for (int k = 0; k < 3; k++) {
                    a = Integer.lowestOneBit(498_607_162) ^ rr;
                    rr -= (seed | 0x1db8243a) ^ Integer.rotateLeft(a, 26);
                }
                c = Integer.rotateRight(a, rr & 0x1f) - (a - seed);
                a += Integer.rotateLeft(498_607_162, c & 0x1f);
            }
        }

        // The high word is (rotateLeft(498_607_162, 19) + a) ^ c and the low word is the literal,
        // zero-extended.
        return (long) (Integer.rotateLeft(498_607_162, 19) + a ^ c) << 32 ^ 498_607_162 & 0xffffffffL;
    }

    /**
     * Spreads the first n characters (at most 64), read from last to first, over 10 bins with
     * weights of 1 to 4 from the low two bits of c; a null or empty string returns ten zeros.
     */
    public int[] histogram(String s) {
        int b = seed;
        int a = 498_607_681;
        int c = Integer.reverse(b) ^ 0x1db82641;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            int ch = s.charAt((n - 1) - i);
            int d = c + (c + b) * 691;
            a = a - Integer.rotateRight(b, b & 0x1f) ^ (d + ch) * 335;
            int e = b + (b + a);
            b = e - (Integer.lowestOneBit(ch) ^ e ^ (d + a) * 511);
            // d - d - d binds as (d - d) - d, so c becomes -d, wrapped.
            c = d - d - d;

            // Four rounds with k from 3 down to 0, each comparing c ^ k with b as signed ints.
            for (int k = 3; k >= 0; k--) {
                if ((c ^ k) < b) {
                    c ^= Integer.lowestOneBit(b);
                } else {
                    a ^= b - k;
                }
            }

            // ((rotateLeft(a, 5) + c) ^ b) with the sign bit cleared, modulo 10, gives an index
            // from 0 to 9.
            int idx = ((Integer.rotateLeft(a, 5) + c ^ b) & 0x7fffffff) % 10;
            bins[idx] = bins[idx] + ((c & 3) + 1);
        }
        return bins;
    }

    /**
     * Generates count longs, where count is n clamped to 0..64, so a negative n gives an empty
     * list. n also enters the start state through seed ^ n, so the list for one n need not be a
     * prefix of the list for a larger n.
     */
    public List<Long> generateSequence(int n) {
        int b = seed ^ n;
        int a = 498_607_016;
        int c = Integer.reverse(b) ^ 0x1db823a8;

        List<Long> outL = new ArrayList<Long>();
        int count = (n < 0) ? 0 : n;
        if (count > 64) {
            count = 64;
        }

        for (int i = 0; i < count; i++) {
            // t counts down from count - 1 to 0 as i counts up.
            int t = ((count - 1) - i);
            int rr = b + (a - b);

            for (int k = 3; k > 0; k--) {
                // a * a >= a is a signed comparison after a wrapping multiply; it is retested each
                // round because a changes.
                if (a * a >= a) {
                    a ^= a - t ^ (c + rr) * 857;
                } else {
                    c -= c * c;
                }
            }

            b = a * seed - (seed ^ a);
            // Packs (rotateLeft(a, 5) - c) ^ b into the high word and a into the low word, as in
            // digestGrid.
            outL.add((long) (Integer.rotateLeft(a, 5) - c ^ b) << 32 ^ a & 0xffffffffL);
        }
        return outL;
    }

    /**
     * Files each of the first n values (at most 32), in input order, under a key from 0 to 11
     * computed from the carried registers, storing v ^ c. Keys come out ascending from the TreeMap
     * and appear only when they receive a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int b = seed;
        int a = 498_607_331;
        int c = Integer.reverse(b) ^ 0x1db824e3;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        Map<Integer, List<Integer>> by = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            if (b + b < 12) {
                int e = c ^ (Integer.bitCount(c) ^ c) + ((seed | c) ^ c & 0xcd);
                a -= Integer.rotateLeft(a, e & 0x1f) ^ ((e | v) ^ e & 0x324);
            } else {
                Integer.reverseBytes(c);
                Integer.highestOneBit(a);
            }

            int d = b - ((b | seed) ^ b & 0x3be);
            c = (seed + d) * 939 + (d >>> (d & 0x1f));
            b = d - (d - d + (c >>> (c & 0x1f)));
            a = Integer.rotateLeft(c, a & 0x1f) + (c - v);

            // Sign bit cleared, then % 12, so bi is 0..11.
            int bi = ((Integer.rotateLeft(a, 26) ^ b ^ c) & 0x7fffffff) % 12;

            List<Integer> list = by.get(bi);
            if (list == null) {
                list = new ArrayList<Integer>();
                by.put(bi, list);
            }
            list.add(v ^ c);
        }
        return by;
    }

    /**
     * Cuts the first n characters (at most 64), in order, into non-empty pieces and returns them
     * as an array; a piece ends after any character where bits 1 and 2 of ((rotateLeft(a, 11) + c)
     * ^ e) are both zero. Cuts come from the running mix rather than from matching a separator
     * character, and a null or empty string gives a zero-length array.
     */
    public String[] splitWords(String s) {
        int a = 498_607_701;
        int c = Integer.reverseBytes(seed) ^ 0x1db82655;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int d = (Integer.bitCount(ch) ^ c) - (a + c) * 123;

            // When a ^ ch differs from d, c is remixed; otherwise a is rotated right by its own
            // low five bits.
            if ((a ^ ch) != d) {
                int f = c ^ d - d + (c + d) * 499;
                c = f + (a - ch ^ (Integer.reverse(a) ^ f));
            } else {
                a = Integer.rotateRight(a, a & 0x1f);
            }

            int e = d - (c - seed);

            for (int k = 0; k < 3; k++) {
                c += ((a | a) ^ a & 0x22) - (e << (a & 0x1f));
                e ^= a;
            }

            a ^= (c + e) * 983 + (c >> (ch & 0x1f));
            c -= Integer.rotateRight(c, e & 0x1f);

            sb = sb.append((char) ch);

            // & 6 tests bits 1 and 2 together, so both must be zero for a cut.
            if (((Integer.rotateLeft(a, 11) + c ^ e) & 6) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        // Sizing the array to the list lets toArray fill it directly.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Digests up to 16 rows of up to 16 entries, reading each row from its last capped entry back
     * to its first, and packs a, b and c into a long; null rows are skipped.
     */
    public long digestRows(int[][] g) {
        int b = seed;
        int a = 498_607_168;
        int c = Integer.bitCount(b) ^ 0x1db82440;

        int r = 0;
        if (g != null) {
            r = g.length;
            if (r > 16) {
                r = 16;
            }
        }

        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }

            int cnt = row.length;
            if (cnt > 16) {
                cnt = 16;
            }

            for (int j = 0; j < cnt; j++) {
                // (cnt - 1) - j walks from index cnt - 1 down to 0, so in a row longer than 16
                // only the first 16 entries count, last of them first.
                int v = g[i][(cnt - 1) - j];
                int u = a + (a - a);
                Integer.reverseBytes(v);

                // Four rounds of the same additive update to c.
                for (int t = 0; t < 4; t++) {
                    c += b - seed - (seed + b);
                }

                b ^= Integer.bitCount(seed) ^ u;
                a = u ^ v + b;
                c += (seed + c) * 403 ^ (b ^ c);
            }
        }

        return (long) (Integer.rotateLeft(a, 6) - c ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * For the first n values (at most 32), mixes each into the registers, builds a packed long as
     * the digests do and subtracts it from a running total. out[i] is therefore minus the sum of
     * the packed values for elements 0 through i, and the long total wraps on overflow instead of
     * throwing.
     */
    public long[] prefixSums(int[] xs) {
        int b = seed;
        int a = 498_607_320;
        int c = Integer.reverse(b) ^ 0x1db824d8;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        long[] outArr = new long[n];
        // Starts at zero, so out[0] is exactly minus the first packed value.
        long pref = 0L;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = a ^ v ^ (c + v) * 661;
            int e = d - ((d << (seed & 0x1f)) - (Integer.reverse(b) ^ c));

            for (int k = 2; k > 0; k--) {
                e -= b ^ e;
                b = b * e ^ e >> (k & 0x1f);
            }

            // Binds as (seed * c) & 3; values 0 and 1 have their own cases, and 2 or 3 fall to
            // default.
            switch (seed * c & 3) {
                case 0:
                    e = (e + e) * 961 - (e ^ e);
                    break;
                case 1:
                    c += b ^ c;
                    break;
                default:
                    b -= c - v ^ c >>> (b & 0x1f);
                    break;
            }

            a = e ^ Integer.rotateLeft(b, c & 0x1f);
            b ^= (c | c) ^ c & 0x179;

            // Binds as pref - ((((long) X) << 32) ^ (a & 0xffffffffL)), where X is (rotateLeft(a,
            // 17) - c) ^ b.
            pref -= (long) (Integer.rotateLeft(a, 17) - c ^ b) << 32 ^ a & 0xffffffffL;
            outArr[i] = pref;
        }
        return outArr;
    }

    /**
     * Copies every entry of in into a new insertion-ordered map whose key is prefix + key + a hex
     * suffix mixed from the key's hashCode and the running state, and whose value is
     * String.valueOf of the old value. A null in gives an empty map, a null prefix counts as
     * empty, and null keys or values become the text null.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int c = seed;
        int a = 498_607_551;
        int b = Integer.reverse(c) ^ 0x1db825bf;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        // The registers carry from entry to entry, so a key's suffix depends on the entries before
        // it and hence on in's iteration order.
        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] m = new int[3];
            String k = String.valueOf(e.getKey());
            int hv = k.hashCode();

            c -= c - c ^ ((a | b) ^ a & 0x2ae);
            b -= Integer.reverseBytes(c) ^ a;

            m[0] = c * hv;
            m[1] = Integer.rotateRight(c, hv & 0x1f);
            m[2] = c >>> (seed & 0x1f);

            for (int k2 = 0; k2 < 3; k2++) {
                b += Integer.rotateRight(c, m[k2] & 0x1f);
            }

            a += c >> (seed & 0x1f);
            // Integer.toHexString prints the int as unsigned without leading zeros, so a negative
            // mix gives eight digits. If two entries build the same key, put keeps the later value
            // and the map has fewer entries than in.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 6) - b ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Files the first n values (at most 32), read from last to first, under keys from 0 to 14,
     * storing each as v ^ mix; keys come out ascending and appear only when they receive a value.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] xs) {
        int c = seed;
        Integer.reverseBytes(c);

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = xs[(n - 1) - i];

            int b;
            int k = 3;
            // The do-while body runs three times: k is pre-decremented to 2 and 1, which pass the
            // test, and then to 0, which stops it.
            do {
                b = Integer.rotateRight(c, seed & 0x1f) + c * c;
            } while (--k > 0);

            int d = 498_607_193 >>> (seed & 0x1f);
            int e = b ^ 498_607_193 + d - (0x1db82459 ^ b);
            c = d - d * d;
            int mix = e ^ 498_607_193 - e - (Integer.bitCount(e) ^ c);
            // Sign bit cleared, then % 15, giving 0..14.
            int bi = ((Integer.rotateLeft(498_607_193, 28) - mix ^ c) & 0x7fffffff) % 15;

            List<Integer> lst = groups.get(bi);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                groups.put(bi, lst);
            }
            lst.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Follows rekeyMap's contract: an insertion-ordered copy keyed by prefix + key + hex suffix,
     * with String.valueOf values, an empty map for a null in and an empty prefix for a null
     * prefix. Only the mixing behind the suffix differs, and its state also carries across
     * entries.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int b = seed;
        int a = 498_607_722;
        int c = Integer.bitCount(b) ^ 0x1db8266a;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hv = k.hashCode();

            // Three rounds, each rotating c left by the low five bits of the key's hash and
            // folding b into a.
            for (int i = 3; i > 0; i--) {
                c -= Integer.rotateLeft(c, hv & 0x1f) + (seed + a);
                a ^= (b | a) ^ b & 0x2fa;
            }

            int d = b ^ Integer.rotateLeft(b, a & 0x1f);
            c ^= (c << (hv & 0x1f)) - (a - a);
            b = d - ((seed ^ a) + (c + d) * 863);

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 27) - c ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one byte per input position for the first n (at most 32), computed from registers
     * started from key ^ seed and carried across positions; the output length equals the capped
     * input length.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int c = key ^ seed;
        int a = 498_607_390;
        int b = Integer.reverseBytes(c) ^ 0x1db8251e;

        int n = 0;
        if (data != null) {
            n = data.length;
            if (n > 32) {
                n = 32;
            }
        }

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Three fresh values per position, consumed in order by the loop below as shift
            // distances.
            int[] m = new int[3];

            int x = b - c ^ (b ^ b);
            int s = a + b;
            m[0] = s >>> (seed & 0x1f);
            m[1] = Integer.reverse(b) ^ b;
            m[2] = x ^ b;

            for (int k = 0; k < 3; k++) {
                x -= s << (m[k] & 0x1f);
            }

            c = x + ((x + seed) * 273 ^ b >>> (s & 0x1f));

            int u = s ^ Integer.rotateLeft(b, seed & 0x1f);
            // Signed comparison after a wrapping multiply; the if branch stirs b and recomputes a,
            // while the else branch changes only a.
            if (u * seed < c) {
                b ^= (c + c) * 619;
                a = (c ^ seed) - (seed + c) * 697;
            } else {
                a = u + u ^ (Integer.reverseBytes(c) ^ b);
            }

            // Parses as (rotateLeft(a, 21) - b) ^ c, cut to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(a, 21) - b ^ c);
        }
        return out;
    }

    /**
     * Follows the scaleDoubles form: each of the first n values (at most 32) is multiplied by 1 to
     * 128 and divided by |c| + 1, with the registers reading only the low 32 bits of each value's
     * bit pattern.
     */
    public double[] weighDoubles(double[] xs) {
        int b = seed;
        int a = 498_606_950;
        int c = Integer.reverse(b) ^ 0x1db82366;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);
            int sq = a * a;
            Integer.rotateLeft(c, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                c += Integer.reverseBytes(seed) ^ b;
            }
            // Binds as (c & 0x175) ^ (seed | c).
            c = c & 0x175 ^ (seed | c);

            for (int k = 0; k < 3; k++) {
                // c >> (b & 0x1f) keeps the sign, so a negative c always takes the else branch.
                if (c >> (b & 0x1f) > 9) {
                    b += (b + x) * 69 + b * b;
                } else {
                    b ^= c + b ^ (sq ^ c);
                }
            }

            a = sq ^ (c ^ c);
            out[i] = xs[i] * (((Integer.rotateLeft(a, 15) - c ^ b) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read from last to first, starting from seedIn ^
     * seed. Strings that agree on their first 64 characters hash alike, and a null or empty string
     * returns the mix of the starting registers.
     */
    public int hashString(String s, int seedIn) {
        int a = seedIn ^ seed;
        int b = 498_607_414;
        int c = Integer.reverseBytes(a) ^ 0x1db82536;

        int L = 0;
        if (s != null) {
            L = s.length();
            if (L > 64) {
                L = 64;
            }
        }

        for (int i = 0; i < L; i++) {
            int ch = s.charAt((L - 1) - i);

            int d = c - ((b + a) * 967 ^ c >> (b & 0x1f));
            c = d - (d ^ d);
            int e = a ^ b * c;
            b ^= b + b + (c ^ ch);
            a = (e + c) * 359 - seed * c;

            for (int j = 2; j > 0; j--) {
                // b + b >= 12 is a signed test after wrapping, rechecked in both rounds because b
                // or a changes.
                if (b + b >= 12) {
                    a ^= (Integer.bitCount(a) ^ a) - ((a | ch) ^ a & 0x362);
                } else {
                    b += b * a;
                }
            }

            // a >> (b & 0x1f) is an arithmetic shift; when it differs from b, both b and c absorb
            // the character, otherwise only a changes.
            if (a >> (b & 0x1f) != b) {
                b ^= ch + c;
                c -= Integer.rotateRight(c, a & 0x1f) - (seed + a);
            } else {
                a = c * c + (a - seed);
            }
        }
        // Parses as (rotateLeft(b, 14) + c) ^ a.
        return Integer.rotateLeft(b, 14) + c ^ a;
    }

    /**
     * Digests up to 16 rows, each read from its last capped entry back to its first, letting two
     * low bits of the state choose one of four register updates per entry before a shared update
     * folds in the value; null rows are skipped.
     */
    public long digestRowsReverse(int[][] g) {
        int b = seed;
        int a = 498_607_466;
        int c = Integer.reverseBytes(b) ^ 0x1db8256a;

        int R = 0;
        if (g != null) {
            R = g.length;
            if (R > 16) {
                R = 16;
            }
        }

        for (int i = 0; i < R; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }

            int C = row.length;
            if (C > 16) {
                C = 16;
            }

            for (int j = 0; j < C; j++) {
                int v = g[i][(C - 1) - j];
                // Binds as ((c | a) ^ (c & 0x320)) & 3, so sel is 0..3 and always matches one of
                // the four cases.
                int sel = ((c | a) ^ c & 0x320) & 3;

                switch (sel) {
                    case 0:
                        b += Integer.rotateLeft(a, a & 0x1f);
                        break;
                    case 1:
                        a += Integer.rotateRight(b, v & 0x1f) ^ Integer.rotateRight(a, a & 0x1f);
                        break;
                    case 2:
                        c = Integer.rotateRight(a, a & 0x1f);
                        break;
                    case 3:
                        c += (c >>> (b & 0x1f)) + (c + a);
                        break;
                    default:
                        b = a - seed;
                        break;
                }

                int tmp = b ^ (Integer.reverseBytes(c) ^ c) - (a ^ a);
                a = c - tmp - (Integer.lowestOneBit(tmp) ^ c);
                b = tmp + (v * a ^ tmp - seed);
            }
        }

        return (long) (Integer.rotateLeft(a, 18) - c ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Runs a fixed sequence of register updates once for each of the first n elements (at most 32)
     * and packs a, b and c into a long; a null or empty array returns the packed start state.
     */
    public long foldLongsAlt(long[] xs) {
        int b = seed;
        int a = 498_607_730;
        int c = Integer.reverseBytes(b) ^ 0x1db82672;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        for (int i = 0; i < n; i++) {
            long lv = xs[i];
            c -= b ^ b;

            // Four rounds with j from 3 down to 0, comparing b ^ c with j as signed ints.
            for (int j = 3; j >= 0; j--) {
                if ((b ^ c) >= j) {
                    c -= seed * a ^ ((b | seed) ^ b & 0xef);
                } else {
                    b = (c | a) ^ c & 0x1f7 ^ a >>> (c & 0x1f);
                }
            }

            for (int j = 4; j > 0; j--) {
                // Four rounds of a conditional update whose test compares a wrapping multiply-add
                // with b.
                a = (b + a) * 241 != b ? Integer.lowestOneBit(b) ^ b ^ a : (c ^ c) - (c - b);
            }

            a = Integer.rotateRight(c, a & 0x1f);
            b = (c >> (a & 0x1f)) - (seed ^ c);
        }

        return (long) (Integer.rotateLeft(a, 16) ^ b ^ c) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Reads the first n characters (at most 64) in order into 12 bins; each character adds 1 to 4,
     * from the low two bits of b, to the bin picked from the mix. A null or empty string returns
     * twelve zeros.
     */
    public int[] bucketChars(String s) {
        int a = seed;
        int c = 498_607_170;
        int b = Integer.bitCount(a) ^ 0x1db82442;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        int[] bnks = new int[12];

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            a -= b ^ ch;
            // Binds as ((a + c) * 537) & 3, choosing one of the four cases.
            int sel = (a + c) * 537 & 3;
            switch (sel) {
                case 0:
                    a ^= b + a - (Integer.reverse(seed) ^ a);
                    break;
                case 1:
                    c = (a + b) * 667;
                    break;
                case 2:
                    a -= Integer.rotateLeft(b, seed & 0x1f);
                    break;
                case 3:
                    b ^= Integer.lowestOneBit(seed) ^ a ^ c >>> (c & 0x1f);
                    break;
                default:
                    b ^= (Integer.reverse(b) ^ a) + (a - ch);
                    break;
            }

            int d = b + b ^ ((a | c) ^ a & 0x14e);
            c = ch * a - (c + d);
            b = d + (((a | seed) ^ a & 0x127) - ((c | seed) ^ c & 0x50)) - (c - seed ^ (c ^ seed));

            int idx = ((Integer.rotateLeft(c, 20) - b ^ a) & 0x7fffffff) % 12;
            // The weight (b & 3) + 1 uses the b computed just above.
            bnks[idx] = bnks[idx] + ((b & 3) + 1);
        }
        return bnks;
    }

    /**
     * Derives one mixed int per input for the first n values (at most 32), in order, then
     * selection-sorts those derived values in place and returns them.
     */
    public int[] selectionSort(int[] xs, boolean asc) {
        int b = seed;
        int a = 498_607_582;
        int c = Integer.reverseBytes(b) ^ 0x1db825de;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int d = a ^ (Integer.highestOneBit(c) ^ b);
            a = d + (d * c - (b << (c & 0x1f)));
            c ^= v * a;
            Integer.lowestOneBit(seed);
            int reg = a + a;

            for (int k = 0; k < 4; k++) {
                c ^= reg;
            }

            arr[i] = Integer.rotateLeft(a, 10) ^ b ^ c;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With asc true the largest remaining value is chosen for slot i, so the result is
                // non-increasing; asc false yields non-decreasing. The strict comparison keeps the
                // first of equal candidates.
                if (asc ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back.
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Folds each long's halves into an int, walks the first n folded values (at most 32) from last
     * to first, and packs a, b and c into a long.
     */
    public long digestLongsReverse(long[] xs) {
        int b = seed;
        int a = 498_607_593;
        int c = Integer.reverseBytes(b) ^ 0x1db825e9;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        for (int i = 0; i < n; i++) {
            long lv = xs[(n - 1) - i];
            int x = (int) (lv ^ (lv >>> 32));

            for (int k = 4; k > 0; k--) {
                // For k = 4, 3, 2 and 1, compares b >>> k with 13; otherwise c grows by a
                // multiply-add.
                if (b >>> (k & 0x1f) == 13) {
                    c ^= Integer.reverseBytes(x) ^ c ^ a - a;
                } else {
                    c += a * c + (c + c) * 213;
                }
            }

            c -= (a + b) * 11 + (c ^ b);
            int d = a ^ (seed ^ a) - (x + c) * 333;
            a = d + (d + d);

            for (int k = 0; k < 4; k++) {
                b += Integer.bitCount(a) ^ c;
                a -= (Integer.reverseBytes(a) ^ c) - c * b;
            }
        }

        return (long) (Integer.rotateLeft(a, 18) - c ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * A third variant of the scaling form: the multiplier is 1 to 128 and the divisor |c| + 1,
     * with c mixed from the low 32 bits of each value's bit pattern and carried to the next
     * element.
     */
    public double[] normalizeDoubles(double[] xs) {
        int b = seed;
        int a = 498_607_575;
        int c = Integer.reverse(b) ^ 0x1db825d7;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);

            int d = b - ((a | a) ^ a & 0x16b);
            a -= c * x;

            // Runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(a, d & 0x1f) != k) {
                    c -= Integer.rotateLeft(c, a & 0x1f);
                } else {
                    d += c ^ k;
                }
            }

            c -= a;
            b = d ^ x + a;

            // Parses the mix as ((rotateLeft(a, 10) + c) ^ b) & 0x7f; c is widened before
            // Math.abs, so the divisor is never below 1.
            out[i] = xs[i] * (((Integer.rotateLeft(a, 10) + c ^ b) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first n values (at most 32) to n outputs in input order; a, b and c carry between
     * elements, and a null or empty array gives a zero-length array.
     */
    public int[] mixPairs(int[] xs) {
        int c = seed;
        int a = 498_607_468;
        int b = Integer.bitCount(c) ^ 0x1db8256c;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Four fresh values per element, read in order by the loop that updates c.
            int[] p = new int[4];
            int v = xs[i];

            int d = b - (a + b);
            int u = d - d * v;
            c -= (a + c) * 635 + (c ^ u);

            p[0] = (c | v) ^ c & 0xb9;
            p[1] = Integer.rotateLeft(u, seed & 0x1f);
            p[2] = Integer.reverse(seed) ^ c;
            p[3] = Integer.rotateLeft(u, a & 0x1f);

            for (int k = 0; k < 4; k++) {
                c += Integer.highestOneBit(seed) ^ u ^ (Integer.reverseBytes(p[k]) ^ a);
            }

            b = (u + a) * 391;
            // Four rounds, each feeding v into a through w.
            for (int k = 4; k > 0; k--) {
                int w = (a ^ c) + (a + v);
                a = (w + b) * 909 + w;
            }

            out[i] = Integer.rotateLeft(a, 16) ^ c ^ b;
        }
        return out;
    }

    /**
     * Maps the first n values (at most 32) to n outputs in input order, carrying a, b and c from
     * one element to the next; the rotation distances come from the running state.
     */
    public int[] mixRotations(int[] xs) {
        int b = seed;
        int a = 498_607_455;
        int c = Integer.reverse(b) ^ 0x1db8255f;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int rr = Integer.rotateRight(c, a & 0x1f);
            for (int k = 2; k > 0; k--) {
                rr += (seed ^ rr) != c ? b ^ c : rr >> (c & 0x1f);
            }

            b -= b ^ v;

            for (int k = 0; k < 4; k++) {
                // Compares c >>> k with k for k = 0 to 3; for k = 0 the test is simply c == 0.
                if (c >>> (k & 0x1f) == k) {
                    rr += (b + rr) * 463;
                } else {
                    b += c * c;
                }
            }

            int d = seed + b;
            int sh = c & 0x1f;
            a = rr ^ d - (b >>> sh);
            c += b >> (v & 0x1f) ^ Integer.rotateRight(c, sh);

            out[i] = Integer.rotateLeft(a, 21) - c ^ b;
        }
        return out;
    }

    /**
     * Reads the first n characters (at most 64) from last to first into non-empty segments, so
     * each segment and the list run reversed relative to the string; a segment closes when bit 1
     * of ((rotateLeft(b, 16) + g) ^ a) is zero.
     */
    public List<String> splitOnRun(String s) {
        int a = seed;
        Integer.bitCount(a);
        int b = 498_607_059;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt((n - 1) - i);

            int d = a - seed;
            int rr = d + (seed + d) * 201;
            for (int k = 2; k > 0; k--) {
                int f = b * rr;
                // Compares the wrapped product f with the round number, 2 and then 1.
                if (f != k) {
                    b += Integer.rotateLeft(b, rr & 0x1f);
                } else {
                    a -= f ^ (b + rr) * 205;
                }
            }

            int g = rr ^ Integer.rotateRight(rr, rr & 0x1f);
            int h = (b & 0x1cf ^ (b | b)) + a * g;
            b = h + a ^ h - h;

            sb = sb.append((char) ch);

            if (((Integer.rotateLeft(b, 16) + g ^ a) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Generates cnt longs, where cnt is n clamped to 0..64, feeding the index i into every round;
     * n also enters the start state through seed ^ n.
     */
    public List<Long> sequenceLongs(int n) {
        int b = seed ^ n;
        int a = 498_607_309;
        int c = Integer.bitCount(b) ^ 0x1db824cd;

        List<Long> outL = new ArrayList<Long>();
        int cnt = (n < 0) ? 0 : n;
        if (cnt > 64) {
            cnt = 64;
        }

        for (int i = 0; i < cnt; i++) {
            b -= b * b;
            for (int k = 0; k < 2; k++) {
                b = seed + a ^ c + i + b * a;
            }

            int sh = a & 0x1f;
            c += Integer.rotateRight(b, sh);
            int d = c << sh;
            a = d + (d >> (b & 0x1f) ^ Integer.rotateRight(d, d & 0x1f));

            for (int k = 3; k > 0; k--) {
                a -= (Integer.reverse(i) ^ c) - (b - i);
                c ^= seed * b ^ a << (seed & 0x1f);
            }

            // The high word is (rotateLeft(a, 31) + c) ^ b and the low word is a, zero-extended.
            outL.add((long) (Integer.rotateLeft(a, 31) + c ^ b) << 32 ^ a & 0xffffffffL);
        }
        return outL;
    }

    /**
     * Splits the first n characters (at most 64) in order, closing a segment when bit 2 of
     * ((rotateLeft(a, 11) + c) ^ b) is zero; a two-bit selector picks one of four register updates
     * per character before a signed comparison picks a second update.
     */
    public List<String> splitByBit(String s) {
        int b = seed;
        int a = 498_606_919;
        int c = Integer.reverseBytes(b) ^ 0x1db82347;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            int d = a - (Integer.lowestOneBit(seed) ^ a);
            c -= d >>> (d & 0x1f);
            a = c ^ b;

            // sel is 0..3; value 3 is handled by default.
            int sel = ((b | c) ^ b & 0x285) & 3;
            switch (sel) {
                case 0:
                    a += b ^ a;
                    break;
                case 1:
                    b -= c ^ ch;
                    break;
                case 2:
                    c += c - a;
                    break;
                default:
                    b -= Integer.rotateRight(a, c & 0x1f);
                    break;
            }

            if ((Integer.bitCount(c) ^ b) >= a) {
                b = c * c ^ a - ch;
                a += Integer.rotateLeft(b, b & 0x1f) ^ a + c;
            } else {
                c ^= a - b - (Integer.bitCount(ch) ^ c);
            }

            b = b ^ ((a | c) ^ a & 0x2bd) ^ a >>> (seed & 0x1f);

            sb = sb.append((char) ch);

            if (((Integer.rotateLeft(a, 11) + c ^ b) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Produces one byte per input byte for the first n (at most 32), with registers started from
     * key ^ seed; each byte enters through its low five bits as a shift distance and through its
     * full signed value in two of the switch cases.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int c = key ^ seed;
        int a = 498_607_485;
        int b = Integer.reverseBytes(c) ^ 0x1db8257d;

        int n = 0;
        if (data != null) {
            n = data.length;
            if (n > 32) {
                n = 32;
            }
        }

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // v is the sign-extended byte; the mask keeps the distance in 0..31.
            int sh = v & 0x1f;

            if (b >>> sh <= c) {
                int d = c ^ a ^ c << sh;
                c = d + (d - b);
            } else {
                a += Integer.rotateRight(c, a & 0x1f) ^ Integer.rotateRight(b, seed & 0x1f);
            }

            b ^= a ^ a;
            a ^= (a + b) * 339;
            c ^= Integer.highestOneBit(a) ^ a;

            // (seed ^ c) & 3: values 0 and 1 have cases, while 2 and 3 fall to default.
            switch ((seed ^ c) & 3) {
                case 0:
                    c -= b - v - (a - a);
                    break;
                case 1:
                    a = (a >>> sh) + (a + v);
                    break;
                default:
                    a ^= c + b ^ b * a;
                    break;
            }

            out[i] = (byte) (Integer.rotateLeft(a, 16) + b ^ c);
        }
        return out;
    }

    /**
     * Follows rekeyMap's contract: an insertion-ordered copy in in's order, keyed by prefix + key
     * + hex suffix, with String.valueOf values, an empty map for a null in and an empty prefix for
     * a null prefix.
     */
    public Map<String, String> rekeyMapReversed(Map<String, String> in, String prefix) {
        int b = seed;
        int a = 498_607_764;
        int c = Integer.reverseBytes(b) ^ 0x1db82694;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hv = k.hashCode();

            int d = c - Integer.rotateLeft(a, seed & 0x1f);
            int f = a ^ Integer.rotateLeft(a, a & 0x1f) - (seed + d) * 363;
            int g = f + d * f;
            // Integer.reverse(1) is Integer.MIN_VALUE, so c here depends on b alone.
            c = (Integer.reverse(1) ^ b) - (b ^ 1);

            // Uses wrapping subtraction and a signed comparison to choose whether b is remixed
            // from g.
            if (g - hv > hv) {
                int h = b ^ (c + g) * 397;
                b = h + (Integer.rotateRight(h, g & 0x1f) - Integer.rotateLeft(c, hv & 0x1f));
            } else {
                g ^= g + c;
            }

            a = Integer.reverse(g) ^ c;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 12) - c ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one mixed int per input for the first n values (at most 32), in order, then
     * insertion-sorts those derived values and returns them.
     */
    public int[] sortIntsAlt(int[] nums, boolean asc) {
        int a = 498_607_306;
        int c = Integer.reverseBytes(seed) ^ 0x1db824ca;

        int n = 0;
        if (nums != null) {
            n = nums.length;
            if (n > 32) {
                n = 32;
            }
        }

        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int d = Integer.reverseBytes(seed) ^ c;
            c -= c - seed - ((a | d) ^ a & 0x346);

            for (int k = 2; k > 0; k--) {
                d ^= a - c + (c ^ a);
                a ^= Integer.reverseBytes(c) ^ c;
            }

            int e = (d + v) * 375;
            a = e + (v + e);
            arr[i] = Integer.rotateLeft(a, 12) ^ d ^ c;
        }

        // 단순 삽입정렬
        for (int i = 1; i < n; i++) {
            int x = arr[i];
            int j = i - 1;
            // Same comparison as sortInts: with asc true larger values move ahead, giving
            // non-increasing order.
            while (j >= 0 && (asc ? arr[j] < x : arr[j] > x)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = x;
        }
        return arr;
    }

    /**
     * Files the first n values (at most 32), read from last to first, under keys from 0 to 4,
     * storing v ^ c; keys come out ascending and appear only when used.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] xs) {
        int b = seed;
        int a = 498_607_251;
        int c = Integer.bitCount(b) ^ 0x1db82493;

        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }

        Map<Integer, List<Integer>> grp = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = xs[(n - 1) - i];

            for (int k = 0; k < 3; k++) {
                // Three rounds; the left rotation distance k is 0, 1 or 2.
                if (Integer.rotateLeft(b, k & 0x1f) <= c) {
                    b -= Integer.rotateLeft(b, c & 0x1f);
                } else {
                    b += Integer.rotateRight(a, b & 0x1f) + (c << (seed & 0x1f));
                }
            }

            b ^= (a | c) ^ a & 0x3a1;
            int t = a - (b >> (b & 0x1f));
            int u = t + (b - b + t * b);
            a = u ^ ((u | b) ^ u & 0x239);

            // % 5 on the sign-cleared mix gives 0..4.
            int bi = ((Integer.rotateLeft(a, 13) ^ b ^ c) & 0x7fffffff) % 5;
            List<Integer> lst = grp.get(bi);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                grp.put(bi, lst);
            }
            lst.add(v ^ c);
        }
        return grp;
    }

    /**
     * Produces exactly n output characters (n at most 64), one per input character in order, with
     * the registers carried forward; a null or empty string gives an empty string.
     */
    public String encodeLetters(String s) {
        int b = seed;
        int a = 498_607_768;
        int c = Integer.bitCount(b) ^ 0x1db82698;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            int d = c - a;
            int e = d - ((b | d) ^ b & 0x14f);

            // Four rounds that either add seed to c or subtract a shifted b, depending on a shift
            // test of b against e.
            for (int k = 0; k < 4; k++) {
                if (b << (e & 0x1f) != e) {
                    c += seed;
                } else {
                    c -= b >> (k & 0x1f);
                }
            }

            // Four rounds mixing the character into c and feeding c's top bit back into b.
            for (int k = 4; k > 0; k--) {
                c ^= (c >>> (seed & 0x1f)) + (c + ch);
                b -= Integer.highestOneBit(c) ^ e;
            }

            a = e ^ (Integer.reverse(seed) ^ e ^ ((b | b) ^ b & 0x2d));
            // Parses as ((rotateLeft(a, 2) + c) ^ b) & 0x3f, then + 32, so each character lies in
            // 32..95: 0 gives a space and 63 an underscore.
            sb.append((char) (((Integer.rotateLeft(a, 2) + c ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first n characters (at most 64), read from last to first, into 16 bins with
     * weights of 1 to 4; a null or empty string returns sixteen zeros.
     */
    public int[] countChars(String s) {
        int b = seed;
        int a = 498_607_607;
        int c = Integer.reverseBytes(b) ^ 0x1db825f7;

        int n = 0;
        if (s != null) {
            n = s.length();
            if (n > 64) {
                n = 64;
            }
        }

        int[] bnks = new int[16];

        for (int i = 0; i < n; i++) {
            int ch = s.charAt((n - 1) - i);

            int xx = (a ^ (Integer.highestOneBit(b) ^ a ^ seed * c)) - (c >> (ch & 0x1f));
            int e = c ^ Integer.rotateLeft(c, c & 0x1f) - (c + ch);

            for (int k = 0; k < 2; k++) {
                if (e - seed > xx) {
                    b += Integer.bitCount(xx) ^ b ^ seed * b;
                } else {
                    e -= Integer.rotateLeft(e, k & 0x1f);
                }
            }

            a = xx ^ b - e + (b - ch);
            c = e - seed;
            // % 16 on the sign-cleared mix gives 0..15; the weight (c & 3) + 1 uses the c just
            // computed.
            bnks[((Integer.rotateLeft(a, 2) - c ^ b) & 0x7fffffff) % 16] += (c & 3) + 1;
        }
        return bnks;
    }

    /**
     * Digests a grid capped at 16 rows and 16 entries per row, left to right, skipping null rows,
     * and packs a, b and c into a long.
     */
    public long digestBlocks(int[][] g) {
        int b = seed;
        int a = 498_607_075;
        int c = Integer.reverseBytes(b) ^ 0x1db823e3;

        int R = 0;
        if (g != null) {
            R = g.length;
            if (R > 16) {
                R = 16;
            }
        }

        for (int i = 0; i < R; i++) {
            int[] row = g[i];
            if (row == null) {
                continue;
            }

            int K = row.length;
            if (K > 16) {
                K = 16;
            }

            for (int j = 0; j < K; j++) {
                int v = g[i][j];

                // Runs once, with k = 0.
                for (int k = 0; k < 1; k++) {
                    if (a * a < c) {
                        c += (c | a) ^ c & 0x10f;
                    } else {
                        Integer.reverse(k);
                    }
                }

                b = a + a;
                int d = c ^ (a >> (c & 0x1f) ^ (seed ^ b));

                // Four rounds with k from 0 to 3, each folding a into d and b.
                for (int k = 0; k < 4; k++) {
                    d -= Integer.lowestOneBit(b) ^ a;
                    b -= (a | k) ^ a & 0x32c ^ Integer.rotateLeft(a, k & 0x1f);
                }

                a += b - seed - (a ^ d);
                c = d ^ Integer.reverseBytes(a) ^ Integer.rotateRight(a, a & 0x1f);
            }
        }

        // The high word is (rotateLeft(a, 24) + c) ^ b and the low word is a, zero-extended.
        return (long) (Integer.rotateLeft(a, 24) + c ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Combines two ints with seed in one pass. The start value c = b ^ a ^ seed is the same if a
     * and b are swapped, but later steps read a on its own, so argument order can change the
     * result.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = 498_607_176;
        int e = Integer.reverse(c) ^ 0x1db82448;

        // The loop runs exactly once: it-- > 0 is true for it = 1 and false afterwards.
        for (int it = 1; it-- > 0; ) {
            if ((c ^ seed) >= e) {
                e += Integer.rotateRight(d, a & 0x1f);
            } else {
                d += (c ^ e) + (seed + c);
            }
        }

        int f = e + (d - d ^ d + e);
        int g = d + (Integer.lowestOneBit(seed) ^ c);
        int h = c ^ g + c;
        int j = (a + h) * 659 - h * f;

        // Parses as j ^ (rotateLeft(g - (((j + j) * 741) ^ ((g + j) * 569)), 23) + f).
        return j ^ Integer.rotateLeft(g - ((j + j) * 741 ^ (g + j) * 569), 23) + f;
    }

    /**
     * Mixes one value with seed in a single pass; a choice on two low bits of lowestOneBit(e) ^
     * rot decides how f is formed before the final rotation.
     */
    public int rotateMix(int value) {
        int mask = seed ^ value;
        int b = Integer.bitCount(mask) ^ 0x1db823b1;

        int c;
        // Compared after a wrapping multiply; when the two sides differ, c takes the multiply
        // form.
        if ((498_607_025 + value) * 25 != value) {
            c = b - (498_607_025 + mask) * 859;
        } else {
            c = b + (mask + mask);
        }

        int rot = Integer.rotateLeft(mask, seed & 0x1f);
        int d = mask ^ Integer.rotateLeft(mask, rot & 0x1f);
        int e = c - (c * rot ^ seed + d);
        int sel = (Integer.lowestOneBit(e) ^ rot) & 3;

        int f;
        // sel values 0 and 1 have cases, and 2 and 3 share default.
        switch (sel) {
            case 0:
                f = d + (e - rot);
                break;
            case 1:
                f = d ^ e - value;
                break;
            default:
                f = d + (e << (seed & 0x1f));
                break;
        }

        return Integer.rotateLeft(e * f - (seed + e), 28) - e ^ f;
    }

    /**
     * Mixes x with seed in one pass: four conditional rounds on v and w, a fold of w into a, and
     * two rotations by x's low five bits.
     */
    public int spreadBits(int x) {
        int v = seed ^ x;
        int a = 498_607_065;
        int w = Integer.reverseBytes(v) ^ 0x1DB823D9;

        // Four rounds; because the decrement happens in the test, the body sees i as 3, 2, 1 and
        // 0.
        for (int i = 4; i-- > 0; ) {
            if ((0x1DB823D9 ^ v) > i) {
                v ^= w + x;
            } else {
                w ^= v >>> (v & 0x1f) ^ 0x1DB82188;
            }
        }

        Integer.rotateLeft(w, seed & 0x1f);

        // Three XORs with the same w cancel in pairs, so a ends as 498_607_065 ^ w.
        for (int j = 0; j < 3; j++) {
            a ^= w;
        }

        int p = a ^ a + seed;
        int q = w ^ p - seed;
        // s is x's low five bits, the distance for both rotations in the next step.
        int s = x & 0x1f;
        int u = v + (Integer.rotateRight(p, s) - v * q) - Integer.rotateLeft(q, s);

        // Parses as (rotateLeft(p, 31) - q) ^ u.
        return Integer.rotateLeft(p, 31) - q ^ u;
    }

    /**
     * Folds each of the first min(length, 32) longs to an int by XORing its halves, chains the
     * folded values through a, b and w in order, and packs the registers into a long; a null array
     * returns the packed start state.
     */
    public long chainLongs(long[] values) {
        int b = seed;
        int a = 498_607_752;
        int w = Integer.reverseBytes(b) ^ 0x1DB82688;
        // The same 32-element cap as the other array methods, written with Math.min.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ (value >>> 32));

            int d;
            if ((w ^ folded) < 6) {
                d = a + (w << (folded & 0x1f));
                b += (w + folded) * 197 + (d << (b & 0x1f));
            } else {
                d = a + (b + b);
            }

            int e = d + Integer.rotateRight(d, b & 0x1f);
            w += e * e;

            // sel values 0 and 1 change b; 2 and 3 leave it as it is.
            int sel = (Integer.lowestOneBit(b) ^ w) & 3;
            if (sel == 0) {
                b += folded + w;
            } else if (sel == 1) {
                b ^= (e + seed) * 957;
            }

            b = b + seed - (b - seed);
            a = b >> (b & 0x1f);
        }

        return (long) (Integer.rotateLeft(a, 20) + w ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Walks a grid capped at 16 rows and 16 entries per row, skipping null rows, running the
     * register update once per entry, and packs a, b and c into a long.
     */
    public long digestPairs(int[][] grid) {
        int b = seed;
        int a = 498_607_256;
        int c = Integer.reverseBytes(b) ^ 0x1db82498;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                for (int t = 3; t > 0; t--) {
                    // Three rounds with t = 3, 2 and 1, comparing a + b with t as signed ints.
                    if (a + b > t) {
                        b = (b + seed) * 243;
                    } else {
                        b -= a - b;
                    }
                }

                c = (b + a) * 27 - (b + b) * 661;
                a -= (c + a) * 735 ^ a + a;
            }
        }

        return (long) (Integer.rotateLeft(a, 5) ^ b ^ c) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Folds each of the first min(length, 32) longs by XORing its halves, mixes the folded value
     * into a, b and c, and packs them into a long.
     */
    public long accumulateLongs(long[] values) {
        int b = seed;
        int a = 498_607_359;
        int c = Integer.reverse(b) ^ 0x1db824ff;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ (value >>> 32));

            for (int k = 2; k > 0; k--) {
                if ((c ^ k) != a) {
                    b ^= b - b - a * b;
                } else {
                    c ^= ((seed | a) ^ a & 0x3d5) - (Integer.highestOneBit(k) ^ b);
                }
            }

            // The three values are built before the loop, so they use a and c as they stand before
            // b is updated.
            int[] m = {a + b, c >>> (folded & 0x1f), c * a};
            for (int j = 0; j < 3; j++) {
                b += a << (m[j] & 0x1f) ^ (Integer.reverse(c) ^ a);
            }

            int d = a ^ ((c | folded) ^ c & 0x288);
            // d - d * folded equals d * (1 - folded) under wrapping int arithmetic.
            a = d - d * folded;
            c += folded + a ^ (a ^ c);
        }

        return (long) (Integer.rotateLeft(a, 4) + c ^ b) << 32 ^ a & 0xffffffffL;
    }
}
