/*
 * Turns ints, int pairs, strings, byte arrays, doubles, string arrays, string maps and int
 * matrices into mixed ints, longs, arrays, token lists, histograms, counting maps and grouped
 * maps. Each method works alone: it starts from the public state field plus its own constants,
 * keeps every running value in locals and never calls another method of this class. Arrays are cut
 * to 32 elements, strings to 64 characters, matrices to 16 by 16 and generated lists to 64
 * entries, and null inputs are treated as empty. The only call outside this class and the standard
 * library is to HashMixer2 in mixIntWithHelper.
 */
package app.hash118;

import app.hash49.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines seeded from {@link #state}. Inputs are
 * truncated to a fixed maximum length before mixing.
 */
public final class HashMixer8 {
    /**
     * Seed read by every method below. It is public and not final, yet no method here assigns it,
     * so results for equal inputs repeat until a caller changes it.
     */
    public int state = 631147;
    /**
     * Final, so it is assigned exactly once, by the constructor.
     */
    public final long magicConstant;

    public HashMixer8() {
        magicConstant = 271738252L;
    }

    /**
     * Returns one long per element of the first 32 inputs; out[i] is the running XOR of the packed
     * per-element values for elements 0 to i, so {p0, p0^p1, p0^p1^p2} for three inputs. cur, h
     * and w carry from one element to the next, so each entry depends on every earlier element. A
     * null array yields an empty array.
     */
    public long[] mixIntsToLongs(int[] data) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int h = 271738926;
        int w = bitCount ^ 0x1032682e;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int value = data[i];

            // h ^ h is always 0, so zero leaves cur and w unchanged wherever it is added or XORed.
            int zero = h ^ h;
            cur = (cur + h) * 883 ^ zero ^ value;
            w += (cur << (this.state & 31)) + zero;
            int t = h + (Integer.rotateLeft(h, this.state & 31) ^ (Integer.lowestOneBit(h) ^ cur));
            int mixed = t - (t + cur) * 433;

            // The loop body runs exactly once: r-- tests 1 (true) and then 0 (false).
            int r = 1;
            while (r-- > 0) {
                int st = this.state;
                int u = mixed + st ^ (cur ^ st);
                mixed = u ^ (st + u) * 277 - ((cur | w) ^ cur & 0x1c2);
            }

            // Both rotation sources are fixed here, before the loop, so the loop's updates to
            // mixed do not feed back into rot[1].
            int[] rot = {Integer.rotateLeft(cur, w & 31), mixed + w};
            for (int j = 0; j < 2; j++) {
                mixed += cur + mixed + (w >> (rot[j] & 31));
            }

            h = mixed + (cur - cur ^ ((mixed | w) ^ mixed & 0x3cd));
            // ^ binds looser than << and &, so this is ((long) hi << 32) ^ (h & 0xffffffffL);
            // masking h as a long drops its sign extension, so a negative h cannot flip the high
            // half.
            acc ^= (long) (Integer.rotateLeft(h, 23) + w ^ cur) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int to another from x and state alone, with no loops or carried state.
     */
    public int scrambleInt(int x) {
        int z = this.state ^ x;
        int w = 0x1032693b ^ Integer.reverse(z);
        int st = this.state;
        int h = z - w * x;
        int op = w + z + (w - st) + (h * x - w * h);
        int r = w ^ (w ^ st ^ h - h);
        int sh = h & 31;
        // << binds before &, so mask is (op << sh) & 3; any sh of 2 or more clears both low bits
        // and gives mask 0, sh = 1 gives 0 or 2, and only sh = 0 can reach every branch.
        int mask = op << sh & 3;

        if (mask == 0) {
            Integer.rotateRight(r, op & 31);
        } else if (mask == 1) {
            r ^= op * r + (h - st);
        } else if (mask == 2) {
            r = h - op;
        } else {
            h = r >>> (st & 31) ^ Integer.rotateLeft(op, sh);
        }

        // h may have been replaced by the last branch just above, so the mask decides which h the
        // final rotation and XOR see.
        return Integer.rotateLeft(h >>> (x & 31), 14) ^ h ^ r;
    }

    /**
     * Produces one output byte per byte of the first 32 input bytes, mixed with salt and state; q
     * and t carry from position to position, so one changed input byte can alter every later
     * output byte. Bytes are signed, so 0x80 enters the int arithmetic as 0xffffff80.
     */
    public byte[] scrambleBytes(byte[] blob, int salt) {
        int q = salt ^ this.state;
        int t = 0x103267c6 ^ Integer.reverse(q);
        int len = (blob == null) ? 0 : Math.min(blob.length, 32);
        byte[] buf = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte z = blob[idx];

            int m = Integer.bitCount(this.state) ^ q;
            int u = t + (q ^ t);
            // u is fixed during this loop: m drops by the same rotation three times, and q is m *
            // k, giving 0, then m, and finally 2 * m from the last m.
            for (int k = 0; k < 3; k++) {
                m -= Integer.rotateLeft(u, u & 31);
                q = m * k;
            }
            t = u ^ q * m - (q + z);

            int v = (z | q) ^ q & 0x138 ^ m;
            q ^= (Integer.reverse(t) ^ v) + (Integer.reverseBytes(this.state) ^ t);
            // The cast keeps only the low eight bits of the mixed int.
            buf[idx] = (byte) (Integer.rotateLeft(v, 4) ^ q ^ t);
        }

        return buf;
    }

    /**
     * Splits the first 64 characters into tokens while walking from last to first, so the tokens
     * hold reversed text: for "abcd" they concatenate to "dcba". A token closes after any
     * character whose mixed value has a low bit of 0, and leftover characters form the last token.
     * Null or empty input gives an empty array, and no token is empty.
     */
    public String[] splitStringByHash(String s) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int h = 271738582;
        int w = bitCount ^ 0x103266d6;
        String text = (s == null) ? "" : s;
        int count = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // count - 1 - i walks backward from the last kept character to index 0.
            char c = text.charAt(count - 1 - i);
            int t = w - ((cur ^ c) - (h + cur) * 255);
            int u = cur * cur + (cur - t);
            int st = this.state;
            // + binds before &, so sel is (t + st) & 3; values 2 and 3 both take the final branch.
            int sel = t + st & 3;
            if (sel == 0) {
                h = st ^ u ^ h;
            } else if (sel == 1) {
                t ^= h * h;
            } else {
                h = h << (c & 31) ^ (u + u) * 39;
            }

            int v = u + t * c;
            w = t ^ Integer.rotateRight(t, t & 31) + (v ^ c);
            cur = this.state * v + v;
            sb.append(c);
            // ^ binds looser than +, so the test reads bit 0 of (rotateLeft(h, 8) + w) ^ cur.
            if (((Integer.rotateLeft(h, 8) + w ^ cur) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing characters that did not end on a split point.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns a byte array as long as the first 32 input bytes, filled from q, v and t, which
     * start from salt and state and carry from one position to the next.
     */
    public byte[] mixBytes(byte[] blob, int salt) {
        int q = salt ^ this.state;
        int reverse = Integer.reverse(q);
        int v = 271738259;
        int t = reverse ^ 0x10326593;

        int len = (blob == null) ? 0 : Math.min(blob.length, 32);
        byte[] buf = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte value = blob[idx];

            for (int round = 0; round < 3; round++) {
                // With int wraparound, q = 5 and v = 10 give 15 >= 10 and rotate t, while q = -5
                // gives 5 < 10 and doubles q; an overflow of q + v can flip either case.
                if (q + v >= v) {
                    v = Integer.rotateRight(t, v & 31);
                } else {
                    q = (q + q) * 795;
                }
            }

            // Each pass of the loop below sets t from temps[j] and v only, not from the previous
            // t, so the t left after the loop comes from temps[2].
            int[] temps = new int[3];
            int rotated = Integer.rotateLeft(q, this.state & 31);
            int st = this.state;
            int u = t + (rotated ^ v + st);
            t = u + (u - st);
            q ^= (Integer.reverseBytes(t) ^ q) + (t >> (q & 31));
            temps[0] = t + q;
            temps[1] = (t | q) ^ t & 0x132;
            temps[2] = this.state ^ t;
            for (int j = 0; j < 3; j++) {
                t = (temps[j] | v) ^ v & 0x39a;
            }
            // rotateLeft binds as a call, then ^ combines; the cast keeps the low byte.
            buf[idx] = (byte) (Integer.rotateLeft(v, 9) ^ q ^ t);
        }

        return buf;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string ("" for null) plus the
     * lowercase hex of a 5-bit mixed value, one or two digits from 0 to 1f. The suffix depends on
     * the running state as well as the string, so equal strings at different positions may land
     * under different keys, and strings that trim alike, such as " a" and "a", may share one. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int w = 271738567;
        int q = bitCount ^ 0x103266c7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null elements hash as 0, so they still advance the running state.
            int hash = (s == null) ? 0 : s.hashCode();
            // * binds before &, so branch is ((w + hash) * 19) & 3, one of the four cases below.
            int branch = (w + hash) * 19 & 3;
            if (branch == 0) {
                w -= q >> (w & 31);
            } else if (branch == 1) {
                w += (q ^ hash) - cur * cur;
            } else if (branch == 2) {
                q += q << (q & 31) ^ (w + w) * 909;
            } else {
                w += q >> (cur & 31);
            }

            cur -= q * hash;
            int t = q + ((this.state ^ w) + (cur + w)) + cur + ((w | w) ^ w & 0x33);
            for (int k = 4; k > 0; k--) {
                cur ^= (Integer.reverse(hash) ^ t) + (cur << (w & 31));
                t -= t + cur ^ cur - w;
            }
            q = (t + w) * 655;

            // Masking with 0x1f limits the suffix to 0..31 before Integer.toHexString renders it.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(w, 11) - q ^ cur) & 0x1f);
            Integer prev = counts.get(key);
            // The first sight of a key stores 1; each later identical key adds 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |w|
     * + 1, with w and cur mixed from the value's low bits and carried state. Factor and divisor
     * are both positive, so signs are kept, zeros stay zero, infinities stay infinite and NaN
     * stays NaN; the multiplication runs first, so a value near Double.MAX_VALUE can overflow to
     * infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int cur = this.state;
        Integer.bitCount(cur);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int scale = 271738343;

        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0, whose
            // low 32 bits are both zero, feed identical bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = scale + cur;
            int w = t ^ t * 617;
            int m = scale ^ ((cur | w) ^ cur & 0x10f);

            int step = 2;
            // The loop runs twice (step 2, then 1); cur ^= x ^ cur sets cur to x, so afterwards
            // cur is Integer.reverse(1), the sign bit alone.
            do {
                w = (w + cur) * 943 ^ cur * bits;
                cur ^= Integer.reverse(step) ^ cur;
            } while (--step > 0);

            cur += bits ^ m;
            for (int j = 0; j < 3; j++) {
                // The product wraps as int, so a large (w + m) can turn negative and take the
                // first branch.
                if ((w + m) * 925 < 18) {
                    w = this.state * m;
                } else {
                    cur = Integer.rotateLeft(m, cur & 31);
                }
            }

            scale = m ^ (m << (m & 31)) - (this.state + m) * 949;
            // Math.abs is applied after widening to double, so w = Integer.MIN_VALUE gives
            // 2147483648.0, not a negative divisor; the + 1.0 keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(scale, 28) - w ^ cur) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }

        return out;
    }

    /**
     * Returns one int per element of the first 32 inputs; cur, b and q carry across elements, so
     * out[i] depends on nums[i], on state and on all earlier elements.
     */
    public int[] mixInts(int[] nums) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int b = 271738409;
        int q = reverse ^ 0x10326629;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int k = 4;
            // Runs four times with k = 4, 3, 2, 1; the else branch sets cur to q - k, so the last
            // pass that takes it decides cur.
            do {
                int sh = b & 31;
                if (Integer.rotateLeft(q, sh) >= q) {
                    q ^= b << sh;
                } else {
                    cur = q - k;
                }
            } while (--k > 0);

            int st = this.state;
            b += (cur + st) * 595 + (q >> (cur & 31));
            int m = cur ^ (Integer.reverse(st) ^ q ^ Integer.rotateRight(q, this.state & 31));

            for (int j = 0; j < 3; j++) {
                // For j = 0 the test is true exactly when m is negative; for larger j it compares
                // m with its low bit flipped against j.
                if ((m ^ j) < j) {
                    m ^= m >>> (b & 31);
                } else {
                    b += b * b + Integer.rotateRight(q, m & 31);
                }
            }

            int t = m - q - b * this.state;
            int u = t - (Integer.reverse(this.state) ^ t ^ q << (v & 31));
            cur = u + ((v | u) ^ u & 0x4e ^ (Integer.reverseBytes(b) ^ q));
            out[i] = Integer.rotateLeft(b, 23) ^ cur ^ q;
        }

        return out;
    }

    /**
     * Mixes one int with state in straight-line code; b + 271739079 < 271739079 is true for most
     * negative b and false for most non-negative b, and int wraparound near either extreme
     * reverses the outcome.
     */
    public int mixIntValue(int x) {
        int q = x ^ this.state;
        int b = Integer.reverseBytes(q) ^ 0x103268c7;

        int t;
        if (b + 271739079 < 271739079) {
            int u = q ^ (Integer.reverse(this.state) ^ b);
            t = u - ((271739079 << (b & 31)) + (u - 271739079));
        } else {
            t = q + (b * b - ((b | 0x103268c7) ^ b & 5));
        }

        int st = this.state;
        int m = 0x103268c7 ^ (t << (t & 31)) + (b - (0x103268c7 ^ st)) * t;
        int r = m ^ st;
        return t ^ Integer.rotateLeft((m | r) ^ r & 0x335 ^ (Integer.reverseBytes(r) ^ r), 6) ^ r;
    }

    /**
     * Mixes x with state through a three-pass rotation loop and a four-pass conditional loop; x is
     * fed in again in the second loop and in the final expression, not only through x2.
     */
    public int hashInt(int x) {
        int x2 = this.state ^ x;
        int reverse = Integer.reverse(x2);
        int q = 271738910;
        int b = reverse ^ 0x1032681e;
        int d = b * x2 + (b ^ x2) - this.state * 271738910;

        int w = 3;
        // Runs three times; d does not change here, so q ends at its first-pass value while x2
        // keeps changing.
        while (w-- > 0) {
            q = Integer.rotateRight(d, d & 31);
            x2 -= this.state + q ^ Integer.rotateLeft(d, x2 & 31);
        }

        for (int k = 0; k < 4; k++) {
            // & binds tighter than ^, so the test is ((x2 | q) ^ (x2 & 0x2fa)) != q.
            if (((x2 | q) ^ x2 & 0x2fa) != q) {
                x2 ^= (d ^ x) + (d + x);
            } else {
                d = Integer.lowestOneBit(this.state) ^ q;
            }
        }

        int m = q - (x2 + x) * 189;
        return ((x | d) ^ d & 0x38) - (Integer.lowestOneBit(d) ^ d) ^ Integer.rotateLeft(m - (m + d), 21) ^ d;
    }

    /**
     * Builds a 13-bucket histogram over the first 64 characters, read from last to first; each
     * character adds (b & 3) + 1, from 1 to 4, to one bucket, so n characters add between n and 4n
     * in total. Null or empty input returns all zeros.
     */
    public int[] histogramCharsMod13(String s) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int q = 271739142;
        int b = bitCount ^ 0x10326906;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int x = cur ^ (b ^ cur) - (b ^ b);
            int st = this.state;
            int y = b - (x * st - ((st | b) ^ b & 0xaa));
            q -= (c ^ y) - (Integer.reverse(q) ^ q);
            cur = x ^ x - this.state + (q - this.state);
            b = (y ^ (Integer.lowestOneBit(cur) ^ cur)) + (Integer.highestOneBit(this.state) ^ cur ^ q * q);
            // Clearing the sign bit before % matters because Java's % keeps the dividend's sign:
            // -1 masks to 2147483647, and 2147483647 % 13 = 10 instead of the invalid index -1.
            hist[((Integer.rotateLeft(q, 7) + b ^ cur) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, renaming each key to prefix +
     * key + hex of a mixed value and turning each value into a string. When two renamed keys
     * collide, put lets the later entry replace the earlier one, so the result can hold fewer
     * entries than src. A null src gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int q = 271738353;
        int b = reverseBytes ^ 0x103265f1;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf on a null key or value yields the text "null", which then takes part
            // in hashing and in the new key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int r = hk & 31;
            int t = q - ((q << r) + b * q);
            int sel = Integer.reverse(hk) ^ b;
            int rounds = 3;
            switch (sel & 3) {
                case 0:
                    cur = cur ^ Integer.reverseBytes(cur) ^ hk + cur;
                    break;
                case 1:
                    t -= t - cur;
                    break;
                case 2:
                    cur = (this.state ^ b) - (cur + b) * 439;
                    break;
                default:
                    b -= t - hk + (Integer.reverseBytes(hk) ^ t);
                    break;
            }
            int u = (b >> r) + Integer.rotateRight(b, t & 31);
            // Runs three times (rounds 3, 2, 1).
            do {
                b -= (this.state | cur) ^ cur & 0x85;
                u ^= (cur ^ cur) + Integer.rotateLeft(cur, b & 31);
            } while (--rounds > 0);
            int v = u - ((cur | u) ^ cur & 0x140);
            q = v - (((v | b) ^ v & 0x3b2) - (b - v));
            // Integer.toHexString writes the int as unsigned hex with no leading zeros, one to
            // eight digits.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(q, 31) + b ^ cur), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * out[i] is the wrapping long sum of the packed per-element values for elements 0 to i, {p0,
     * p0+p1, p0+p1+p2} for three inputs; at most 32 elements are used and null gives an empty
     * array.
     */
    public long[] mixIntsToLongArray(int[] nums) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int q = 271739215;
        int b = bitCount ^ 0x1032694f;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int st = this.state;
            int t = b - (q + st - ((b | v) ^ b & 0x1e8)) + (Integer.lowestOneBit(st) ^ q);

            int k = 3;
            // Three passes (k = 3, 2, 1); each shifts q left by cur's low five bits, so enough
            // shifting can leave q at 0.
            do {
                q <<= cur & 31;
                cur ^= (this.state | cur) ^ cur & 0x1fa;
            } while (--k > 0);

            int sh = cur & 31;
            q -= cur >> sh;
            int s = cur - cur & 3;
            if (s == 0) {
                t ^= Integer.rotateLeft(t, v & 31);
            } else if (s == 1) {
                q += (t | q) ^ t & 0x1f3;
            } else if (s == 2) {
                q ^= cur >>> sh;
            } else if (s == 3) {
                cur = (t << (t & 31)) + (v + t);
            } else {
                q >>>= t & 31;
            }

            b = t - (Integer.highestOneBit(t) ^ q);
            // Same high/low packing as the other long results, but accumulated with + instead of
            // ^.
            acc += (long) (Integer.rotateLeft(q, 29) - b ^ cur) << 32 ^ q & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |b| + 1, with b,
     * q and cur carried across elements; as in the other scaling methods, signs, zeros, infinities
     * and NaN are kept.
     */
    public double[] transformDoubles(double[] vals) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int q = 271738799;
        int b = bitCount ^ 0x103267af;
        int count = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);

            int[] arr = {b * b, cur ^ q};
            // Each pass sets q from arr[j] and b only, so the q after the loop comes from arr[1],
            // which holds cur ^ q from before the loop.
            for (int j = 0; j < 2; j++) {
                q = (arr[j] + b) * 701;
            }

            cur -= (cur + bits) * 133;
            int t = q - this.state;
            b = Integer.rotateRight(b, cur & 31) ^ t;
            q += (cur << (bits & 31)) + (this.state ^ cur);

            // Widening b to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(q, 11) - b ^ cur) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to the top-left 16 by 16 block of the matrix, row by row, into one long; null rows
     * are skipped and short rows add only their own columns. A null or empty matrix returns the
     * packing of the starting q, b and cur.
     */
    public long hashIntMatrix(int[][] mat) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int q = 271738621;
        int b = bitCount ^ 0x103266fd;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] r = mat[row];
            // Each row is checked and cut to 16 columns separately, so jagged arrays are handled.
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int col = 0; col < cols; col++) {
                int x = mat[row][col];
                q ^= cur ^ b;
                int t = b + (q - cur - (Integer.bitCount(x) ^ q));
                for (int k = 0; k < 2; k++) {
                    t = (t ^ cur - t) + (cur + k) * 207;
                }
                b = t ^ (x + q) * 857;
            }
        }
        // High half from rotateLeft(q, 22) + b XOR cur, low half from q's unsigned bits.
        return (long) (Integer.rotateLeft(q, 22) + b ^ cur) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Returns a string of min(length, 64) characters, each a 6-bit value plus 32, so in the range
     * 32 to 95 (space to underscore); cur carries from one output character to the next.
     */
    public String scrambleString(String s) {
        int cur = this.state;
        Integer.reverse(cur);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int local = 271739221 * cur;
            // local is fixed for the loop, so the test changes only through j.
            for (int j = 0; j < 3; j++) {
                if ((0x10326955 ^ j) > local) {
                    cur -= 271739221 - cur - (local + j) * 319;
                }
            }
            int u = local + 271739221;
            int v = u ^ (this.state + u) * 981 - ((u | u) ^ u & 0x15d) ^ (cur + 271739221) * 243;
            // & 0x3f keeps six bits, 0..63, and + 32 shifts them into the printable range.
            sb.append((char) (((Integer.rotateLeft(271739221, 12) + v ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to an output int; cur, t and b carry across elements.
     */
    public int[] transformInts(int[] arr) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int t = 271739209;
        int b = reverseBytes ^ 0x10326949;
        int v = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[v];

        for (int e = 0; e < v; e++) {
            int x = arr[e];
            int q = cur ^ (Integer.lowestOneBit(this.state) ^ cur) - (cur ^ x) ^ this.state;

            int k = 2;
            // Two passes (k = 2, then 1).
            do {
                if ((Integer.lowestOneBit(b) ^ q) == t) {
                    b -= (b + t) * 19 + (b + x);
                } else {
                    q = b ^ t;
                }
            } while (--k > 0);

            cur = q ^ (Integer.lowestOneBit(this.state) ^ t);
            t += ((t | cur) ^ t & 0x3c8) + (t - b);
            // - binds before ^, so this is (rotateLeft(t, 5) - b) ^ cur.
            out[e] = Integer.rotateLeft(t, 5) - b ^ cur;
        }

        return out;
    }

    /**
     * Takes the greatest common divisor of |first| and |second|, each raised by 1 plus a low byte
     * of the mix, then XORs in mixed bits. Widening to long before Math.abs makes
     * Integer.MIN_VALUE give 2147483648, and the + 1 keeps both operands at least 1, so the loop
     * ends with ha >= 1.
     */
    public long reduceIntPair(int first, int second) {
        int q = first ^ second ^ this.state;
        Integer.reverseBytes(q);
        int zero = q - q;
        int t = 271738589;
        int u = zero ^ 271738589 << (zero & 31);
        int m = q + ((q ^ u) - Integer.rotateLeft(271738589, u & 31));
        // ^ binds looser than &, so the selector is ((u | C) ^ (u & 0x36e)) & 3; values 2 and 3
        // both take the last branch.
        int sel = ((u | 0x103266dd) ^ u & 0x36e) & 3;
        if (sel == 0) {
            t = 0x103266dd ^ this.state + 271738589;
        } else if (sel == 1) {
            t = m * first;
        } else {
            u -= 0xf7a8dac9 ^ m + first;
        }

        // If m & 0xff and t & 0xff were 0, first = 12 and second = 18 would give ha = 13 and hb =
        // 19; the loop steps through (19, 13), (13, 6), (6, 1), (1, 0) and leaves ha = 1.
        long ha = Math.abs((long) first) + (m & 0xff) + 1L;
        long hb = Math.abs((long) second) + (t & 0xff) + 1L;

        // Euclid's algorithm on the two seeded values
        while (hb != 0L) {
            long tmp = ha % hb;
            ha = hb;
            hb = tmp;
        }

        // The int on the right widens to long with sign extension, so a negative mix sets all 32
        // high bits of the XOR mask.
        return ha ^ (m ^ Integer.rotateLeft(t, 11) + u);
    }

    /**
     * limit does two jobs: it is XORed into h and it sets the length, min(64, max(0, limit));
     * limit -3 gives an empty list and 100 gives 64 entries. h, x and w evolve across entries, and
     * each entry packs one mixed int into the high half and x into the low half.
     */
    public List<Long> generateLongList(int limit) {
        int h = this.state ^ limit;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 271738453;
        int w = reverseBytes ^ 0x10326655;

        List<Long> res = new ArrayList<>();
        // Clamps to 0..64 so a negative limit yields no entries.
        int n = Math.min(64, Math.max(0, limit));

        for (int idx = 0; idx < n; idx++) {
            int shift = n - 1 - idx;
            Integer.lowestOneBit(h);
            Integer.rotateRight(x, this.state & 31);
            // x does not change inside this loop, so all three passes apply w = w + (w ^ x) with
            // the same x.
            for (int t = 0; t < 3; t++) {
                w += w ^ x;
            }

            int u = (this.state + w) * 31 - Integer.rotateRight(w, shift & 31);
            h -= h * x;
            w = u - (x ^ x);
            x += w - h;

            // High half from (rotateLeft(x, 16) - w) ^ h, low half from x's unsigned bits, boxed
            // with Long.valueOf.
            res.add(Long.valueOf((long) (Integer.rotateLeft(x, 16) - w ^ h) << 32 ^ x & 0xffffffffL));
        }
        return res;
    }

    /**
     * Builds a 12-bucket histogram over the first 64 characters in forward order; the increment, 1
     * to 4, comes from q & 3 rather than from b as in the other histograms.
     */
    public int[] histogramCharsMod12(String s) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int x = 271738548;
        int q = reverseBytes ^ 0x103266b4;

        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);

        int[] out = new int[12];

        for (int e = 0; e < len; e++) {
            char c = txt.charAt(e);
            int iter = 4;
            do {
                cur = cur + x + (x + c);
                x -= q << (x & 31);
            } while (--iter > 0);

            x += x << (cur & 31);
            int t = cur ^ (q + c) * 923 + (q - q);
            cur = t ^ x - t + (Integer.highestOneBit(c) ^ q);
            for (int k = 0; k < 3; k++) {
                x = q - x;
                cur -= ((q | x) ^ q & 0x2ab) + (Integer.reverse(cur) ^ x);
            }

            // Clearing the sign bit keeps the % result in 0..11.
            out[((Integer.rotateLeft(x, 17) + q ^ cur) & 0x7fffffff) % 12] += (q & 3) + 1;
        }

        return out;
    }

    /**
     * Builds an 8-bucket histogram over the first 64 characters in forward order, each adding (b &
     * 3) + 1.
     */
    public int[] histogramCharsMod8(String s) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271739012;
        int b = reverse ^ 0x10326884;

        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);

        int[] out = new int[8];

        for (int e = 0; e < len; e++) {
            char c = txt.charAt(e);
            int x = b | c;
            int y = (cur ^ q - c + (b & 0x364 ^ x)) - ((b | b) ^ b & 0x211);
            int z = b & 0x201 ^ x;
            cur = y + (y + q - (Integer.reverseBytes(this.state) ^ q));
            int t = q ^ (Integer.bitCount(this.state) ^ cur ^ z >> (q & 31));
            q = t - (Integer.rotateRight(t, z & 31) + (Integer.reverse(t) ^ t));
            b = z - c * q;

            // For a non-negative value, % 8 equals keeping its low three bits, so the bucket is
            // bits 0 to 2 of the mix.
            out[((Integer.rotateLeft(q, 15) ^ cur ^ b) & 0x7fffffff) % 8] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Builds a 7-bucket histogram over the first 64 characters read from last to first; each
     * character adds (b & 3) + 1.
     */
    public int[] histogramCharsMod7(String s) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int q = 271738517;
        int b = reverseBytes ^ 0x10326695;

        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);

        int[] out = new int[7];
        for (int i = 0; i < len; i++) {
            // Rotates cur by the character's low five bits and keeps two bits; 0 and 3 reach
            // default and change nothing before the shared steps.
            int sel = Integer.rotateLeft(cur, txt.charAt(len - 1 - i) & 31) & 3;
            switch (sel) {
                case 1:
                    q -= q + b;
                    break;
                case 2:
                    b = cur + b ^ b;
                    break;
                default:
                    break;
            }
            Integer.lowestOneBit(this.state);
            q = ((b | b) ^ b & 0x10b) + (q << (q & 31));
            cur = q + q - (q ^ b);

            out[((Integer.rotateLeft(q, 29) ^ cur ^ b) & 0x7fffffff) % 7] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string ("" for null) and a 0..1f
     * hex suffix, keeping first-seen order; b and cur carry across strings, so equal strings may
     * get different suffixes.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int cur = this.state;
        int b = Integer.reverseBytes(cur) ^ 0x1032661e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int x = (s == null) ? 0 : s.hashCode();

            // slots is refilled per string from the b and cur before the loop; the loop then XORs
            // b with cur shifted right, unsigned, by each slot's low five bits.
            int[] slots = new int[4];
            cur += cur + 271738398 - (Integer.reverseBytes(b ^ cur * x - (b >> (b & 31))) ^ 0x1032661e);
            b = 271738398 << (x & 31) ^ Integer.rotateLeft(cur, this.state & 31);
            slots[0] = b ^ 0x1032661e;
            slots[1] = b + this.state;
            slots[2] = this.state * b;
            slots[3] = Integer.lowestOneBit(cur) ^ 0x1032661e;
            for (int k = 0; k < 4; k++) {
                b ^= cur >>> (slots[k] & 31);
            }

            // Masking with 0x1f gives a one- or two-digit hex suffix.
            String strKey = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(271738398, 10) - b ^ cur) & 0x1f);

            Integer prev = counter.get(strKey);
            counter.put(strKey, prev == null ? 1 : prev + 1);
        }

        return counter;
    }

    /**
     * Mixes one int with state; scratch supplies four shift amounts for the loop below.
     */
    public int mixIntWithSlots(int x) {
        int[] scratch = new int[4];
        int q = this.state ^ x;
        int b = Integer.bitCount(q) ^ 0x10326592;
        scratch[0] = b + q;
        // 1036 & 31 is 12, so the second pass always shifts q right by 12.
        scratch[1] = 1036;
        scratch[2] = b - this.state;
        scratch[3] = Integer.rotateRight(q, 18);

        for (int i = 0; i < 4; i++) {
            b ^= q >>> (scratch[i] & 31) ^ Integer.rotateRight(271738258, b & 31);
        }

        int sh = q & 31;
        int t = 271738258 - (b >> (b & 31) ^ b >>> sh);
        int u = t + (Integer.reverse(q) ^ t);
        return ((u - x ^ q * x - (u ^ q) >> sh) + q) * 863 - (Integer.lowestOneBit(u) ^ u)
                ^ (q ^ Integer.rotateLeft(u, 6));
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |b| + 1; t and m
     * restart for each element, so only b links one element to the next.
     */
    public double[] scaleDoublesByHash(double[] src) {
        int b = Integer.bitCount(this.state) ^ 0x103266a9;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int di = (int) Double.doubleToLongBits(src[i]);

            // Recomputed per element, so t starts from the same value for every element.
            int t = Integer.rotateLeft(271738537, this.state & 31);
            int s = 3;
            do {
                // s takes 3, 2, 1; the shifted t can wrap to a negative value, which passes this
                // test.
                if (t << (b & 31) <= s) {
                    b ^= (b | t) ^ b & 0x2db ^ (t ^ t);
                } else {
                    t ^= (this.state + t) * 343;
                }
            } while (--s > 0);

            int m = di + b ^ t + ((this.state + 271738537) * 163 - (b + b));

            int pick = 3;
            while (pick-- > 0) {
                if (Integer.rotateRight(b, m & 31) >= 271738537) {
                    m *= m;
                } else {
                    b ^= ((m | m) ^ m & 0x33d) - 687850642;
                }
            }

            out[i] = src[i] * (((m ^ Integer.rotateLeft(271738537, 3) ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of reversed tokens; a
     * token closes when bits 0 and 2 of the mixed value are both clear, and leftovers form the
     * last token. Null or empty input gives an empty list.
     */
    public List<String> splitStringToList(String s) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int q = 271738374;
        int b = reverseBytes ^ 0x10326606;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int st = this.state;
            int t = cur - q ^ b >> (st & 31);
            b += (Integer.highestOneBit(st) ^ t) - Integer.rotateRight(t, b & 31);
            int sq = t * t;
            cur += (cur + b) * 73 - sq;
            int st2 = this.state;
            int sel = cur >> (st2 & 31) & 3;
            if (sel == 0) {
                t += Integer.lowestOneBit(st2) ^ t;
            } else if (sel == 1) {
                b = sq - (Integer.highestOneBit(b) ^ t);
            } else {
                b ^= cur + b ^ cur + c;
            }
            int u = t - (cur - cur + cur * t);
            q = u + (Integer.reverseBytes(u) ^ cur);

            sb.append(c);
            // & 5 tests bits 0 and 2 together, so both must be 0 to split.
            if (((Integer.rotateLeft(q, 24) + b ^ cur) & 5) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Produces one byte per byte of the first 32 input bytes; t and b carry across positions.
     */
    public byte[] mixBytesWithKey(byte[] blob, int key) {
        // q is not reassigned later, so it stays key ^ state for the whole call.
        int q = key ^ this.state;
        int reverseBytes = Integer.reverseBytes(q);
        int t = 271739220;
        int b = reverseBytes ^ 0x10326954;

        int v = (blob == null) ? 0 : Math.min(blob.length, 32);
        byte[] out = new byte[v];

        for (int e = 0; e < v; e++) {
            byte z = blob[e];
            int u = t - ((q ^ z) + (this.state ^ t));
            b ^= (Integer.bitCount(u) ^ q) - ((q | b) ^ q & 0x3a);
            t = u - (Integer.rotateRight(q, q & 31) + (b ^ b));

            int k = 3;
            // k runs 3, 2, 1, comparing rotations of b by those amounts against k.
            do {
                if (Integer.rotateRight(b, k & 31) > k) {
                    t = t - b ^ Integer.rotateLeft(b, z & 31);
                } else {
                    b = q ^ t;
                }
            } while (--k > 0);

            out[e] = (byte) (Integer.rotateLeft(t, 4) + b ^ q);
        }

        return out;
    }

    /**
     * Builds a 9-bucket histogram over the first 64 characters in forward order, each adding (b &
     * 3) + 1.
     */
    public int[] histogramCharsMod9(String s) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271738402;
        int b = reverse ^ 0x10326622;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        int[] res = new int[9];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int u = 2;
            // b is not changed in this loop, so both passes take the same branch, judged with
            // wrapping int math.
            while (u-- > 0) {
                if ((b + b) * 671 > 23) {
                    q = q * this.state + (cur + cur);
                } else {
                    cur ^= cur * b;
                }
            }

            int t = q + q ^ c * b ^ b;
            Integer.reverse(t);
            int st = this.state;
            int m = t * st;
            cur = m - (m - m);
            b = (st | cur) ^ cur & 0x262 ^ t + q;

            // Clearing the sign bit keeps the % result in 0..8.
            res[((Integer.rotateLeft(q, 19) ^ cur ^ b) & 0x7fffffff) % 9] += (b & 3) + 1;
        }

        return res;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * when none does, including for a null or empty array; the scan never stops early, so later
     * matches replace earlier ones. q starts from state ^ target and carries across elements.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int q = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(q);
        int t = 271738804;
        int b = reverseBytes ^ 0x103267b4;

        int idx = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < idx; i++) {
            int val = arr[i];

            int m = q + (this.state + q + (q - q));
            int k = 4;
            while (k-- > 0) {
                b -= Integer.bitCount(val) ^ m;
                m += (m | t) ^ m & 0x329 ^ (m ^ t);
            }

            int u = m + (this.state + b) * 985;
            q = u + (u + u) * 637;

            for (int j = 0; j < 2; j++) {
                if (q - b <= 13) {
                    b = Integer.rotateRight(q, t & 31);
                } else {
                    t -= (Integer.lowestOneBit(this.state) ^ b) - (Integer.reverse(t) ^ q);
                }
            }

            // ^ binds looser than -, so the compared value is (rotateLeft(t, 9) - b) ^ q.
            if ((Integer.rotateLeft(t, 9) - b ^ q) == target) best = i;
        }

        return best;
    }

    /**
     * seed does two jobs: it is XORed into s and it sets the length, min(64, max(0, seed)), so a
     * seed of 0 or below gives an empty list; s, d and x carry across entries.
     */
    public List<Long> generateLongSequence(int seed) {
        int s = this.state ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 271738973;
        int d = reverseBytes ^ 0x1032685d;
        List<Long> seq = new ArrayList<>();
        // Clamps the entry count to 0..64.
        int count = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < count; i++) {
            int ix = count - 1 - i;

            s += d - this.state;
            d -= Integer.rotateLeft(d, ix & 31);
            int u = x + (x >>> (x & 31));

            if (s - s < 17) {
                u += (u ^ u) + Integer.rotateRight(d, u & 31);
            } else {
                s -= this.state ^ s;
            }

            x = u ^ Integer.rotateLeft(u, this.state & 31);

            for (int j = 0; j < 3; j++) {
                // Exact equality: only when s + j is 9 does x step back by s - ix; otherwise x
                // grows by (x * j) XOR a shifted x.
                if (s + j == 9) {
                    x -= s - ix;
                } else {
                    x += x * j ^ x << (d & 31);
                }
            }

            seq.add(Long.valueOf((long) (Integer.rotateLeft(x, 12) + d ^ s) << 32 ^ x & 0xffffffffL));
        }

        return seq;
    }

    /**
     * Counts the first 32 strings under trimmed-string keys with a 0..1f hex suffix, in first-seen
     * order; null strings count under "" plus a suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int cur = this.state;
        int b = Integer.reverse(cur) ^ 0x103266da;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int[] slots = new int[3];
            // t and x are rebuilt per string; cur is never reassigned, so b is the only value
            // carried from one string to the next.
            int t = b ^ Integer.lowestOneBit(271738586);
            int x = this.state + 271738586 + (t + 24) * 841;
            slots[0] = x ^ h;
            // slots[1] is always 0, so the second pass shifts x by 0.
            slots[1] = cur - cur;
            slots[2] = Integer.rotateLeft(x, h & 31);
            for (int k = 0; k < 3; k++) {
                x = (x << (slots[k] & 31)) + (x + 271738586) * 301;
            }
            b = (cur ^ x) + ((this.state | cur) ^ cur & 0x378) ^ x;

            String keyStr = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(271738586, 5) - b ^ cur) & 0x1f);

            Integer prev = counts.get(keyStr);
            counts.put(keyStr, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Groups the first 32 ints into buckets 0..6 in a TreeMap, so keys iterate in ascending order;
     * each bucket keeps input order and stores v ^ b, not v.
     */
    public Map<Integer, List<Integer>> groupIntsByMod7(int[] vals) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271738660;
        int b = reverse ^ 0x10326724;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // TreeMap orders keys ascending, so callers see bucket 0 first.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            for (int k = 0; k < 4; k++) {
                q ^= (b + cur) * 369;
                cur += q - k;
            }

            cur = Integer.rotateLeft(cur, q & 31);
            b = (q << (v & 31)) + (this.state + q) * 417;
            q -= cur >>> (cur & 31);

            int k = 2;
            while (k-- > 0) {
                if (((this.state | q) ^ q & 0x17f) != b) {
                    q ^= b * cur;
                } else {
                    cur = cur + q + (q + k) * 871;
                }
            }

            int key = ((Integer.rotateLeft(q, 23) ^ cur ^ b) & 0x7fffffff) % 7;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // b comes from this element's mix, so equal inputs at different positions can store
            // different values.
            bucket.add(Integer.valueOf(v ^ b));
        }

        return groups;
    }

    /**
     * Copies input into a new LinkedHashMap in its iteration order with keys renamed to prefix +
     * key + hex of a mixed value and values turned to strings; a later colliding key replaces the
     * earlier entry, and a null map gives an empty result.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int q = 271739178;
        int b = reverseBytes ^ 0x1032692a;

        Map<String, String> res = new LinkedHashMap<>();
        if (input == null) return res;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ks = k.hashCode();

            int t = cur + (cur ^ ks);
            int u = q << (q & 31);
            if ((b + b) * 523 == 31) {
                b -= ((ks | u) ^ u & 0x15e) + (u + u);
                u -= (t >>> (t & 31)) - (b + u) * 583;
            } else {
                t += (t ^ u) + Integer.rotateRight(t, t & 31);
            }

            q = u + (t - t);
            b ^= Integer.reverse(q) ^ t ^ (b + q) * 567;
            cur = t + (t << (b & 31));
            // String.valueOf turns a null value into "null"; the hex suffix is unsigned, one to
            // eight digits.
            res.put(p + k + Integer.toHexString(Integer.rotateLeft(q, 13) + b ^ cur), String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Groups the first 32 ints into buckets 0..3 keyed by a mix of cur and q, storing v ^ q;
     * unlike the TreeMap versions, buckets appear in first-seen order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod4(int[] vals) {
        int cur = this.state;
        int q = Integer.reverseBytes(cur) ^ 0x1032673b;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap keeps buckets in the order first created.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int z = cur ^ Integer.rotateRight(cur, v & 31);
            q += 0x1032673b ^ z;
            int st = this.state;
            cur = z - st ^ (q ^ st);
            if (cur + cur > 271738683) {
                q = (q + (271738683 - st) ^ Integer.highestOneBit(v)) + 543477366;
            } else {
                cur ^= Integer.reverse(q);
            }

            for (int k = 0; k < 2; k++) {
                q -= this.state * 271738683 + (0x1032673b ^ q);
            }

            // % 4 on a non-negative value gives buckets 0..3.
            int key = ((Integer.rotateLeft(271738683, 18) - q ^ cur) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ q));
        }

        return groups;
    }

    public List<Long> buildLongList(int limit) {
        int reverse = Integer.reverse(this.state ^ limit);
        int q = 271738928;
        int b = reverse ^ 0x10326830;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < n; i++) {
            int ix = n - 1 - i;
            int d = q ^ b;
            b += (d ^ q) - (d - ix);

            switch (q + b & 3) {
                case 0:
                    b += (this.state ^ d) + (Integer.highestOneBit(q) ^ b);
                    break;
                case 1:
                    q = Integer.rotateLeft(d, b & 31);
                    q += b * b;
                    break;
                default:
                    q += q - ix;
                    break;
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 3) ^ d ^ b) << 32 ^ q & 0xffffffffL));
        }

        return out;
    }

    /**
     * Groups the first 32 ints in a TreeMap, storing v ^ b; the key is taken % 4, so there are at
     * most four buckets, 0 to 3.
     */
    public Map<Integer, List<Integer>> groupIntsByMod13(int[] vals) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271738341;
        int b = reverse ^ 0x103265e5;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            // cur and q do not change inside this loop, so all four passes set b to the same
            // value.
            for (int k = 0; k < 4; k++) {
                b = (cur | q) ^ cur & 0x384;
            }

            int k = 1;
            while (k-- > 0) {
                q -= cur + q ^ (this.state ^ cur);
                cur = Integer.rotateRight(q, b & 31);
            }

            cur = b >> (this.state & 31);
            q += cur << (v & 31) ^ cur - cur;
            b -= (cur | cur) ^ cur & 0x233;

            // % 4 on the masked value yields 0..3.
            int key = ((Integer.rotateLeft(q, 23) - b ^ cur) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ b));
        }

        return groups;
    }

    /**
     * Splits the first 64 characters in forward order into tokens; a token closes when bits 1 and
     * 2 of the mixed value are both clear, and leftovers form the last token. Null or empty input
     * gives an empty list.
     */
    public List<String> splitStringByMask(String s) {
        int cur = this.state;
        Integer.bitCount(cur);

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int q = 271738474;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            int b = (q | c) ^ q & 0xdb;
            int t = cur - (q + q);
            if (q - b <= b) {
                t = q * q;
                b = Integer.rotateRight(t, c & 31);
            } else {
                q -= this.state + b ^ q * c;
            }
            cur = t ^ (q ^ c);

            sb.append(c);
            // & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(q, 17) + b ^ cur) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Builds a 15-bucket histogram over the first 64 positions, each adding (b & 3) + 1.
     */
    public int[] histogramCharsMod15(String s) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int q = 271738746;
        int b = reverseBytes ^ 0x1032677a;

        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);

        int[] out = new int[15];

        for (int e = 0; e < len; e++) {
            txt.charAt(e);
            int st = this.state;
            int y;
            if (cur * st >= cur) {
                y = cur + (((st | cur) ^ cur & 0x1f2) - ((q | cur) ^ q & 0x170));
            } else {
                y = cur ^ (Integer.rotateLeft(q, cur & 31) ^ (Integer.bitCount(b) ^ cur));
            }

            int t = (b + y) * 463 + b * q;
            b = Integer.rotateRight(q, t & 31) ^ (t ^ y) ^ y << (q & 31);
            cur = y - (((b | q) ^ b & 0x32b) - (y - q));
            q -= cur >>> (this.state & 31) ^ Integer.rotateLeft(q, cur & 31);

            // Clearing the sign bit keeps the % result in 0..14.
            out[((Integer.rotateLeft(q, 21) + b ^ cur) & 0x7fffffff) % 15] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Greatest common divisor of |first| and |second| raised by 1 plus low bytes of z and r, XORed
     * with mixed bits; widening before Math.abs and the + 1 keep both operands positive, so the
     * loop ends.
     */
    public long combineLongPair(int first, int second) {
        int q = first ^ second ^ this.state;
        int t = Integer.reverse(q) ^ 0x10326759;
        int u = t + (q * q ^ (Integer.reverse(this.state) ^ t)) ^ 271738713 - this.state;
        int m = (271738713 + q) * 481 ^ (q + u) * 961;

        int rounds = 1;
        while (rounds-- > 0) {
            q ^= m * u - Integer.rotateLeft(q, this.state & 31);
            m ^= u << (this.state & 31);
        }

        int r = Integer.rotateRight(u, u & 31) ^ m;
        int v = (this.state ^ u) - ((u | r) ^ u & 0x226);
        int z = v ^ Integer.lowestOneBit(r) ^ (r ^ v);

        // Each operand is at least 1, so % never divides by zero.
        long ha = Math.abs((long) first) + (z & 0xff) + 1L;
        long hb = Math.abs((long) second) + (r & 0xff) + 1L;

        while (hb != 0L) {
            long tmp = ha % hb;
            ha = hb;
            hb = tmp;
        }

        return ha ^ (Integer.rotateLeft(r, 5) + u ^ z);
    }

    /**
     * Groups the first 32 ints into buckets 0..2 in a TreeMap, storing v ^ b in input order within
     * each bucket.
     */
    public Map<Integer, List<Integer>> groupIntsByMod3(int[] vals) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271738942;
        int b = reverse ^ 0x1032683e;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int x = b - (cur >>> (this.state & 31));
            int t = q + ((Integer.lowestOneBit(q) ^ cur) - Integer.rotateLeft(q, x & 31));
            b = x - (cur ^ x);
            q = (t + b) * 743 ^ ((this.state | cur) ^ cur & 0x39d);

            // (b ^ b) is 0, so the first branch runs when v is 0 or positive and the second when v
            // is negative.
            if ((b ^ b) <= v) {
                q = Integer.lowestOneBit(cur) ^ cur;
                b = Integer.rotateLeft(b, q & 31);
            } else {
                cur += q ^ b;
            }

            int k = 2;
            while (k-- > 0) {
                b ^= (b + this.state) * 651;
                q += cur >>> (this.state & 31);
            }

            int key = ((Integer.rotateLeft(q, 4) - b ^ cur) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(v ^ b));
        }

        return groups;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |b| + 1; cur, q
     * and b carry across elements.
     */
    public double[] scaleDoublesMixed(double[] buf) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271738634;
        int b = reverse ^ 0x1032670a;

        int n = (buf == null) ? 0 : Math.min(buf.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(buf[i]);

            // Both shift sources are fixed from the old cur and b before the loop changes b.
            int[] shifts = {Integer.rotateRight(cur, b & 31), (this.state + cur) * 873};
            for (int s = 0; s < 2; s++) {
                b -= Integer.rotateRight(cur, shifts[s] & 31) ^ q + cur;
            }

            int rounds = 2;
            int t = q & 0xbe ^ (q | cur) ^ q - q;
            q = t + b ^ t + this.state;
            int m = cur ^ (q - this.state ^ (cur + b) * 877);
            // Two passes (rounds 2, 1); b ^= b * b wraps as int.
            do {
                m ^= b * m + Integer.rotateLeft(q, m & 31);
                b ^= b * b;
            } while (--rounds > 0);

            cur = m + ((Integer.lowestOneBit(q) ^ q) + (bits + m) * 831);
            out[i] = buf[i] * (((Integer.rotateLeft(q, 10) ^ cur ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |t| + 1, where t
     * is rebuilt from cur for each element and cur carries forward.
     */
    public double[] scaleDoublesSimple(double[] arr) {
        int cur = this.state;
        Integer.bitCount(cur);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // << binds before ^, so this is rotateLeft(C, 15) ^ (cur << 15).
            int t = Integer.rotateLeft(271738863, 15) ^ cur << 15;
            Integer.lowestOneBit(cur);

            for (int k = 0; k < 4; k++) {
                t += (Integer.bitCount(271738863) ^ t) - (cur - t);
            }

            int u = cur + ((bits | cur) ^ cur & 0x29e);
            cur = (u - (this.state + u) * 341) * t - 1722390378;

            out[i] = arr[i] * (((Integer.rotateLeft(271738863, 1) ^ cur ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Mixes two ints with state into one int; q is symmetric in first and second, but first alone
     * also sets the rotation of q, so swapping the arguments can change the result.
     */
    public int mixIntPair(int first, int second) {
        int q = second ^ first ^ this.state;
        int reverseBytes = Integer.reverseBytes(q);
        int t = 271738489;
        int b = reverseBytes ^ 0x10326679;
        // rotateLeft binds as a call, then * before ^, then -.
        int z = q - (Integer.rotateLeft(q, first & 31) ^ b * 271738489);

        for (int i = 0; i < 2; i++) {
            t = t & 0x3de ^ (t | z) ^ z + z;
        }

        int m = b - (Integer.rotateLeft(t, t & 31) - b * b);
        int k = 3;
        while (k-- > 0) {
            // state and z do not change inside this loop, so all three passes take the same
            // branch.
            if (this.state * z == 28) {
                t = Integer.rotateRight(t, z & 31);
            } else {
                t = m & 0x69 ^ (m | t);
            }
        }

        int u = z + (Integer.rotateLeft(m, m & 31) ^ t - this.state);
        return Integer.rotateLeft(t, 18) - m ^ u;
    }

    /**
     * Hashes the first 64 characters in forward order with seed and state into one int; for null
     * or empty input the loop is skipped and the result comes from the seed-derived q and b alone.
     */
    public int hashStringWithSeed(String s, int seed) {
        int q = seed ^ this.state;
        int b = Integer.bitCount(q) ^ 0x10326874;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int st = this.state;
            int t = Integer.highestOneBit(st) ^ b;
            int u = t + ((q ^ (b ^ b) - (0x10326874 ^ st)) - st);
            int m = u + ((u + u) * 465 - ((b | u) ^ b & 0x334));

            // Masking with 3 limits op to 0..3.
            int op = (m ^ 0x10326874) & 3;
            if (op == 0) {
                b ^= (271738996 + m) * 67 - (st ^ 0x10326874);
            } else if (op == 1) {
                m += Integer.rotateRight(m, c & 31) + Integer.rotateRight(271738996, m & 31);
            } else if (op == 2) {
                b -= st;
            } else if (op == 3) {
                b -= b - st - (b - c);
            } else {
                m += (m | st) ^ m & 0x3d6;
            }

            b ^= (Integer.lowestOneBit(this.state) ^ 0x10326874) + (b - c);
            q = ((0x10326874 | b) ^ 0x50) + m;
        }

        // q and b carry the whole string's effect into this final combination.
        return Integer.rotateLeft(271738996, 4) ^ q ^ b;
    }

    /**
     * Groups the first 32 ints, read from last to first, into buckets 0..10 in first-seen order,
     * storing v ^ b.
     */
    public Map<Integer, List<Integer>> groupIntsByMod11(int[] arr) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int q = 271738333;
        int b = bitCount ^ 0x103265dd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the kept elements backward.
            int v = arr[n - 1 - i];

            int x = cur - b * cur;
            if (((x | q) ^ x & 0x6d) != b) {
                q = q + (b + x) - (b ^ v);
            } else {
                q ^= (x + x) * 667 + (this.state + b) * 83;
            }

            cur = x ^ b - q + (q - b);
            Integer.lowestOneBit(q);

            // Neither cur nor q changes in this loop, and b does not depend on its old value, so
            // both passes produce the same b.
            for (int k = 0; k < 2; k++) {
                int sh = q & 31;
                b = cur >> sh ^ cur << sh;
            }

            b ^= ((b | b) ^ b & 0x2b) + (b >>> (q & 31));

            int bucket = ((Integer.rotateLeft(q, 12) + b ^ cur) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ b));
        }

        return groups;
    }

    /**
     * Folds the top-left 16 by 16 block of the matrix into one long like hashIntMatrix, skipping
     * null rows and cutting each row to 16 columns; a null matrix returns the packing of the
     * starting values.
     */
    public long hashNestedInts(int[][] mat) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271738848;
        int b = reverse ^ 0x103267e0;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];

                int t;
                // Wrapping int math: the doubled, scaled q can come out smaller than q and pick
                // the first branch.
                if ((q + q) * 507 < q) {
                    t = cur + (this.state + b + (b ^ q)) - (Integer.highestOneBit(v) ^ b ^ b - b);
                } else {
                    t = cur + (q >> (b & 31));
                }

                q -= (q + t) * 637 ^ ((b | q) ^ b & 0x35);
                b += this.state + q ^ (b + t) * 139;
                cur = t ^ (b + b ^ b * q);
            }
        }

        return (long) (Integer.rotateLeft(q, 25) + b ^ cur) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Greatest common divisor of |first| + (m & 0xff) + 1 and |second| + 242, XORed with mixed
     * bits; both operands are at least 1, so the loop ends.
     */
    public long combineLongPairAlt(int first, int second) {
        int q = first ^ second ^ this.state;
        int t = Integer.reverseBytes(q) ^ 0x103266f1;
        int u = q ^ (q + 271738609) * 735;
        int m = u + ((u ^ u) - Integer.rotateRight(u, (t + 271738609) * 81 + (this.state + u) * 59 & 31));

        int rotated = Integer.rotateRight(271738609, m & 31);
        int z = rotated - rotated <= 13 ? rotated ^ m * first : Integer.rotateLeft(rotated, 0);

        long ha = Math.abs((long) first) + (m & 0xff) + 1L;
        // The second operand's offset is fixed at 242 rather than taken from the mix.
        long hb = Math.abs((long) second) + 241 + 1L;

        while (hb != 0L) {
            long tmp = ha % hb;
            ha = hb;
            hb = tmp;
        }

        return ha ^ (m ^ Integer.rotateLeft(271738609, 16) ^ z);
    }

    /**
     * Produces one byte per byte of the first 32 input bytes; q, t and b start from seed and state
     * and carry across positions.
     */
    public byte[] scrambleBytesSeeded(byte[] payload, int seed) {
        int q = seed ^ this.state;
        int bitCount = Integer.bitCount(q);
        int t = 271738419;
        int b = bitCount ^ 0x10326633;
        int n = (payload == null) ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = payload[i];

            int k = 3;
            // Three passes (k = 3, 2, 1).
            while (k-- > 0) {
                if (b << (q & 31) != 11) {
                    t -= (t + v) * 239 + (this.state ^ b);
                } else {
                    q = Integer.rotateRight(t, t & 31);
                }
            }

            t = q + q + ((b | b) ^ b & 0x8d);
            for (int j = 0; j < 2; j++) {
                q += Integer.rotateRight(q, b & 31) ^ t - this.state;
            }

            b ^= this.state * b - (q + q) * 571;
            q = (t | b) ^ t & 0x2f0 ^ t + b;

            out[i] = (byte) (Integer.rotateLeft(t, 20) - b ^ q);
        }

        return out;
    }

    /**
     * Mixes one int with state in straight-line code, using a two-entry table to drive a two-pass
     * update of t.
     */
    public int mixIntWithTable(int x) {
        int[] arr = new int[2];
        int q = this.state ^ x;
        int reverseBytes = Integer.reverseBytes(q);
        int t = 271738352;
        int b = reverseBytes ^ 0x103265f0;

        int u = q ^ ((q | q) ^ q & 0x156 ^ (0x103265f0 ^ x));
        int m = b + (reverseBytes ^ (Integer.highestOneBit(b) ^ u));
        int z = u - (u ^ m);
        int rotated = Integer.rotateLeft(m, x & 31);

        arr[0] = rotated << (this.state & 31);
        arr[1] = x * rotated;

        for (int k = 0; k < 2; k++) {
            // Expanding the compound assignment, each pass sets t to arr[k] minus t with bits
            // 0x1b0 cleared, since (t | t) ^ (t & 0x1b0) equals t & ~0x1b0.
            t -= t - arr[k] + ((t | t) ^ t & 0x1b0);
        }

        return Integer.rotateLeft(t, 17) ^ z ^ rotated;
    }

    /**
     * Passes x through a fresh HashMixer2, then mixes that result with state; the outcome
     * therefore also depends on HashMixer2.mixSingle.
     */
    public int mixIntWithHelper(int x) {
        // A new helper is built on every call.
        HashMixer2 helper = new HashMixer2();
        int base = helper.mixSingle(x);
        int q = base ^ this.state;
        int b = Integer.bitCount(q) ^ 0x10326723;

        for (int k = 0; k < 3; k++) {
            b -= (this.state | b) ^ b & 0x8e;
        }

        int t = q + b ^ (q ^ 0x10326723);
        int u = Integer.reverse(t) ^ t;
        return u ^ Integer.rotateLeft(271738659, 2) - ((t >>> 3) + (271738659 >>> (u & 31)));
    }

    /**
     * Counts the first 32 strings under trimmed-string keys with a 0..1f hex suffix, in first-seen
     * order; q, b and cur carry across strings, so equal strings may get different suffixes.
     */
    public Map<String, Integer> countSeededStrings(String[] arr) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int q = 271738780;
        int b = reverse ^ 0x1032679c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();

            // q - q is 0, so the first branch runs when hash is 0 or negative, which includes null
            // and empty strings.
            if (q - q >= hash) {
                int t = q ^ (cur + cur ^ (Integer.bitCount(q) ^ q));
                q = t ^ cur * cur - (t >>> (hash & 31));
            } else {
                b += q << (this.state & 31);
            }

            int u = q ^ q ^ cur >>> (hash & 31);
            cur = (cur + cur) * 769;
            q = u + (((hash | b) ^ b & 0x120) + Integer.rotateLeft(b, b & 31));

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q, 23) + b ^ cur) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }
}
