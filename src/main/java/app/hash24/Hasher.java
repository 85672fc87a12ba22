/*
 * Maps integers, arrays, strings, byte arrays, doubles, matrices and string maps to mixed values
 * built from the mutable seed field and fixed per-method constants. Most methods follow one shape:
 * they start a few local int registers from seed (and often from a scalar argument), walk a capped
 * prefix of the input (32 array elements, 64 characters, 16 by 16 matrix cells, at most 64
 * generated longs) updating those registers, and emit one output per element or one packed final
 * value. Some then post-process the mixed values by selection or insertion sorting, grouping into
 * modulo buckets, counting into bins, cutting text into pieces or running Euclid's algorithm on
 * two derived positive longs. No method assigns seed or keeps anything between calls, so each
 * result depends only on the arguments and the current seed, apart from scrambleWithMixer, which
 * also goes through HashMixer.
 */
package app.hash24;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over integers, strings, byte arrays and maps,
 * all keyed by {@link #seed}.
 */
public final class Hasher {
    /**
     * Read by every method at call time and never assigned inside the class, so changing it
     * between calls changes every later result while earlier results stay as computed.
     */
    public int seed = 253489;
    public final long salt;

    /**
     * Every new instance starts from the same seed, so apart from scrambleWithMixer two fresh
     * instances return equal results for equal arguments.
     */
    public Hasher() {
        salt = 260338928L;
    }

    public int scramble(int v) {
        int x = this.seed ^ v;
        int y = Integer.reverse(x) ^ 0xF8475EA;
        int p = this.seed * y;
        // Only the low five bits of v choose this rotation and the shift test below; v = 37 gives
        // shift 5 and v = 32 gives shift 0.
        int shift = v & 31;
        int mix = y - (p + Integer.rotateLeft(260339178, shift)) + (this.seed ^ 0xF8475EA);
        int acc = 260339178 + ((Integer.reverseBytes(x) ^ mix) - Integer.rotateLeft(mix, x & 31));
        int r;
        // An arithmetic right shift leaves mix unchanged only when shift is 0 or mix is 0 or -1,
        // so this branch runs for every v whose low five bits are zero (v = 32, for example) and
        // otherwise only for those two mix values.
        if (mix >> shift == mix) {
            acc += (mix + mix) * 987;
            r = (this.seed + acc) * 7 + x * x;
        } else {
            // Equals x * (1 - v) with int wraparound, so v = 1 makes r zero.
            r = x - v * x;
        }
        // The branch value r is XORed with acc rotated left by nine and with mix, so both
        // intermediate values reach the result.
        return r ^ Integer.rotateLeft(acc, 9) ^ mix;
    }

    /**
     * Returns one long per element of the first 32 elements, or an empty array for null; each
     * entry is the XOR of all step words produced so far.
     */
    public long[] cumulativeHashes(int[] arr) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 260339591;
        int z = reverseBytes ^ 0xF847787;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The selector keeps two bits, so exactly one of the four numbered cases runs per
            // element, chosen by the low bits of y ^ x.
            switch ((y ^ x) & 3) {
                case 0:
                    y -= Integer.rotateLeft(y, this.seed & 31);
                    break;
                case 1:
                    x ^= y - z;
                    break;
                case 2:
                    y = z << (this.seed & 31);
                    break;
                case 3:
                    y += (x >> (z & 31)) + Integer.rotateRight(x, x & 31);
                    break;
                default:
                    x -= z - y;
                    break;
            }
            // Shifts x left by its own low five bits; when those bits are zero x stays as it is.
            x <<= x & 31;
            z = z - ((y | z) ^ y & 0x215) ^ (Integer.highestOneBit(x) ^ y ^ x << (this.seed & 31));
            // Because & binds tighter than ^, the step word has the rotated mix in its high 32
            // bits and y, zero-extended, in its low 32 bits; XOR accumulation means out[i] ^ out[i
            // - 1] gives back step i's word.
            acc ^= (long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups mixed values of the first 32 elements under keys 0 to 11; the LinkedHashMap lists
     * keys in the order each first received a value, and keys that received nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByModulo12(int[] arr) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0xF8477E0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Uses y as left by the previous element (or its seed-derived start for the first
            // element), before it is reset on the next line.
            int t = x - ((y + y) * 105 ^ x * this.seed);
            // y restarts from the same seed-based value here for every element, so its carried
            // value reaches this element only through t above.
            y = 260339680 - this.seed;
            int u = t - this.seed;
            x = u ^ (u * v ^ (y + u) * 433);
            int j = 4;
            // Runs four times, with j equal to 3, 2, 1 and 0 inside the body.
            while (j-- > 0) {
                if ((Integer.lowestOneBit(y) ^ x) >= y) {
                    x = Integer.rotateLeft(y, x & 31) + x * y;
                } else {
                    y ^= x - j;
                }
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0 to 11; a
            // masked value of 29 lands in bucket 5.
            int mod = ((Integer.rotateLeft(260339680, 9) - y ^ x) & Integer.MAX_VALUE) % 12;
            List<Integer> bucket = m.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(mod, bucket);
            }
            // Stores v XORed with the final y rather than v itself, so each bucket holds mixed
            // values.
            bucket.add(v ^ y);
        }
        return m;
    }

    /**
     * Produces one int per element of the first 32; x, y and z carry from one element to the next,
     * so outputs depend on position.
     */
    public int[] transformInts(int[] arr) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 260338997;
        int z = reverseBytes ^ 0xF847535;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 3;
            while (j-- > 0) {
                // The first pass uses the x left by the previous element; once x is zeroed on the
                // next line, each later pass reduces to z += seed * z, multiplying z by (1 + seed)
                // with wraparound.
                z -= z * x - this.seed * z;
                // Sets x to 0, so after this loop x is always 0 and w below becomes the negated
                // rotation of y.
                x -= x;
            }
            int w = x - Integer.rotateRight(y, z & 31);
            // y ^ y is 0, so this tests whether z is positive; a positive z folds a shifted z into
            // w, otherwise w is added to y.
            if ((y ^ y) < z) {
                w ^= z << (y & 31);
            } else {
                y += w;
            }
            int shift = w & 31;
            z += Integer.rotateRight(w, shift) - (y ^ w);
            x = w ^ z >> shift;
            out[i] = Integer.rotateLeft(y, 16) ^ x ^ z;
        }
        return out;
    }

    public int reduce(int v) {
        int u = this.seed ^ v;
        int t = Integer.reverse(u) ^ 0xF8475D6;
        // Since ^ binds looser than &, this is 260339158 + ((u | v) ^ (u & 0x13D)).
        int s = 260339158 + ((u | v) ^ u & 0x13D);
        int p = t - Integer.rotateLeft(s, s & 31);
        // s and v stay fixed in this loop and the first branch leaves p alone, so once p * s
        // reaches 30 both passes take it and u becomes s ^ v; otherwise p is updated and the test
        // repeats with the new p.
        for (int i = 0; i < 2; i++) {
            if (p * s >= 30) {
                u = s ^ v;
            } else {
                p += (Integer.reverse(u) ^ p) + (u + i);
            }
        }
        int q = u + Integer.rotateRight(p, u & 31);
        // + binds tighter than ^, so the sum of rotated s and p is XORed with q.
        return Integer.rotateLeft(s, 24) + p ^ q;
    }

    public long euclidMix(int a, int b) {
        int m = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 260339426;
        int x = reverseBytes ^ 0xF8476E2;
        int k = 2;
        // Runs twice, with k equal to 2 and then 1.
        do {
            if ((Integer.highestOneBit(k) ^ m) > x) {
                y = x + a - (y + this.seed);
            } else {
                // m ^ m is 0, so this just shifts x right arithmetically by the low five bits of
                // y.
                x = (m ^ m) + (x >> (y & 31));
            }
        } while (--k > 0);
        int[] terms = new int[4];
        int d = x - (m >> (y & 31));
        int e = m - (y - m ^ y + m);
        terms[0] = Integer.rotateRight(y, a & 31);
        int s = y + e;
        terms[1] = s * 85;
        terms[2] = s * 989;
        terms[3] = (d | y) ^ d & 0x31E;
        for (int idx = 0; idx < 4; idx++) {
            // y ^ y is 0, so each of the four passes subtracts e rotated left by the low five bits
            // of one term.
            y -= (y ^ y) + Integer.rotateLeft(e, 31 & terms[idx]);
        }
        int f = d - (y - this.seed);
        int g = (f + f) * 165;
        // Both operands are built in long, so a = Integer.MIN_VALUE gives 2147483648 without
        // overflow, and the added low byte plus one keeps p and q at least 1.
        long p = Math.abs((long) a) + (e & 0xFF) + 1L;
        long q = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm; the divisor found is mixed into the result
        while (true) {
            long r = p;
            p = q;
            if (p == 0L) {
                // The int mix e ^ (rotated y - g) is sign-extended to long before the XOR, so a
                // negative mix flips every high bit of the divisor.
                return r ^ (e ^ Integer.rotateLeft(y, 31) - g);
            }
            q = r % p;
        }
    }

    public long euclidMixAlt(int a, int b) {
        int m = a ^ b ^ this.seed;
        int reverse = Integer.reverse(m);
        int y = 260339057;
        int x = reverse ^ 0xF847571;
        // x cancels under wraparound, so z always equals 641440475 and shift is that value's low
        // five bits, 27.
        int z = x - (x - 641440475);
        int shift = z & 31;
        int t = m ^ m << shift;
        // t cancels here, so w starts as 0xF847571 for every input.
        int w = t ^ (0xF847571 ^ t);
        // The constant's low two bits are 01, so a ending in binary 01 takes case 0, a ending in
        // 00 takes case 1, and endings 10 or 11 fall to default.
        switch ((0xF847571 ^ a) & 3) {
            case 0:
                w += Integer.reverse(a) ^ 0xF847571 ^ ((w | 0xF847571) ^ w & 0x3AA);
                break;
            case 1:
                y = 0xF847571 ^ Integer.rotateLeft(w, shift);
                break;
            default:
                z += (w + a) * 21 - (this.seed + 260339057) * 799;
                break;
        }
        int u = y - (w * w - Integer.rotateLeft(z, w & 31));
        int s = z + w;
        // Same at-least-1 construction as in euclidMix, so the loop below ends with gcd(p, q) in
        // r.
        long p = Math.abs((long) a) + (w & 0xFF) + 1L;
        long q = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm; the divisor found is mixed into the result
        while (true) {
            long r = p;
            p = q;
            if (p == 0L) {
                return r ^ (w ^ Integer.rotateLeft(u, 21) - s);
            }
            q = r % p;
        }
    }

    public int combine(int v, int w) {
        int pre = v ^ w ^ this.seed;
        // Only the bit count of v ^ w ^ seed enters the state, and t cancels in shift below, so
        // any two pairs whose v ^ w ^ seed has the same bit count give the same result; counts 0
        // to 32 allow at most 33 distinct outputs per seed.
        int m = Integer.bitCount(pre) ^ 0xF847643;
        int t = 260339267 - pre;
        // Equals 2 * 260339267 - m with wraparound.
        int u = 260339267 - (m - 260339267);
        // t ^ (t ^ 0xF847643) is just 0xF847643, so shift depends only on m and seed.
        int shift = Integer.rotateRight(m, seed & 31) - (t ^ (t ^ 0xF847643) ^ Integer.reverseBytes(seed));
        for (int i = 0; i < 3; i++) {
            // Parsed as (m + u) ^ (u >>> (shift & 31)); u and shift stay fixed, so only m changes
            // over the three passes.
            m = m + u ^ u >>> (shift & 31);
        }
        return Integer.rotateLeft(u + Integer.rotateLeft(u, shift & 31), 3) + m ^ shift;
    }

    public int hashText(String s, int v) {
        int x = v ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 260339655;
        int y = reverseBytes ^ 0xF8477C7;
        // A null string hashes like the empty string: the loop is skipped and the result comes
        // from the start values built from seed and v.
        String safe = s == null ? "" : s;
        // Only the first 64 characters count, so two strings sharing that prefix hash alike for
        // the same v.
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // Overwrites x with y shifted by the old low five bits of x, so the earlier x survives
            // only as that shift count.
            x = y << (x & 31);
            y += (z + z) * 307 ^ y - c;
            int t = 0;
            // Runs twice, feeding the current y into z each time.
            while (t < 2) {
                z ^= ((z | y) ^ z & 0x2BA) + (y + z) * 587;
                t++;
            }
            t = 2;
            // Runs twice, with t equal to 2 and then 1 inside the body.
            do {
                // Reads as ((y | x) ^ (y & 0x1C5)) == x because & binds tighter than ^.
                if (((y | x) ^ y & 0x1C5) == x) {
                    y ^= y << (c & 31);
                } else {
                    x += Integer.rotateLeft(z, t & 31);
                }
            } while (--t > 0);
            int d = z + (x * x ^ x + z);
            z = (Integer.reverse(c) ^ d) + d;
        }
        return Integer.rotateLeft(z, 15) ^ x ^ y;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + a hex suffix from the mixed state; values are copied as strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String p) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 260339608;
        int c = bitCount ^ 0xF847798;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix is treated as empty on the next step.
        if (in == null) {
            return out;
        }
        String pp = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf(Object) turns a null key or value into the text "null" instead of
            // failing.
            String ks = String.valueOf(e.getKey());
            int kh = ks.hashCode();
            int t = x + (((x | c) ^ x & 0x360) - (Integer.lowestOneBit(c) ^ x));
            int u;
            if ((t + t) * 487 < t) {
                c ^= Integer.lowestOneBit(this.seed) ^ c ^ ((this.seed | y) ^ y & 0x38C);
                u = (t + y) * 605;
            } else {
                u = t + (t >> (t & 31));
            }
            // Expands to y - (2 * y), so kh cancels and this step only negates y.
            y -= y + kh + (y - kh);
            x = u ^ (u + u) * 419;
            // If two entries build the same new key, the later value replaces the earlier one and
            // the entry keeps its first position.
            String key = pp + ks + Integer.toHexString(Integer.rotateLeft(y, 17) ^ x ^ c);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(seedIn, 64) longs; a zero or negative seedIn yields an empty list and seedIn =
     * 100 yields 64.
     */
    public List<Long> expandLongs(int seedIn) {
        int u = this.seed ^ seedIn;
        int c = 0xF84773F ^ Integer.bitCount(u);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, seedIn < 0 ? 0 : seedIn);
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0 as i rises.
            int r = n - 1 - i;
            int v = (c + u) * 541 ^ u + r;
            c ^= Integer.highestOneBit(r) ^ u;
            // v | v is v, so the two plain v terms cancel and w reduces to (v & 0x22A) ^
            // reverseBytes(v) ^ c.
            int w = v ^ ((v | v) ^ v & 0x22A ^ (Integer.reverseBytes(v) ^ c));
            switch ((c ^ w) & 3) {
                case 0:
                    // w ^ (w ^ (w & 0x1CF)) leaves w & 0x1CF, keeping only the masked bits.
                    w ^= (w | w) ^ w & 0x1CF;
                    break;
                case 1:
                    c -= Integer.reverseBytes(r) ^ c;
                    break;
                case 2:
                    w += r + c ^ w * w;
                    break;
                case 3:
                    u -= w - this.seed;
                    break;
                default:
                    u = w * c ^ (r + c) * 975;
                    break;
            }
            // Because << and & bind tighter than ^, the low 32 bits are w zero-extended and the
            // high 32 bits come from the rotated-w expression.
            list.add(w & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(w, 12) - c ^ u) << 32);
        }
        return list;
    }

    public int hashReversed(String s, int v) {
        int x = v ^ this.seed;
        int reverse = Integer.reverse(x);
        int z = 260339033;
        int y = reverse ^ 0xF847559;
        String normalized = s == null ? "" : s;
        // Together with the reversed index below, the capped prefix is read backwards: for a
        // 100-character string the loop visits characters 63 down to 0.
        int n = Math.min(normalized.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = normalized.charAt(n - 1 - i);
            int t = y + Integer.rotateRight(y, this.seed & 31) + (x ^ z);
            // The old x cancels, leaving x equal to the bit count of z, 0 to 32.
            x ^= Integer.bitCount(z) ^ x;
            y = t ^ t - this.seed;
            if ((Integer.reverse(this.seed) ^ y) == z) {
                // Sets x to -z before y is mixed.
                x -= z + x;
                y ^= Integer.rotateLeft(z, x & 31) ^ z * z;
            } else {
                z = Integer.reverseBytes(this.seed) ^ x ^ c * x;
            }
        }
        return Integer.rotateLeft(z, 17) + y ^ x;
    }

    /**
     * Returns one byte per input byte of the first 32; a null array gives an empty result.
     */
    public byte[] mixBytes(byte[] in, int v) {
        int x = v ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 260339644;
        int z = reverse ^ 0xF8477BC;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so values above 0x7F widen to negative ints with every high bit
            // set.
            byte b = in[i];
            if (z << (x & 31) < x) {
                y = (y ^ Integer.reverseBytes(x)) * b;
            } else {
                z ^= (y + z) * 301;
            }
            z += (y + y) * 25;
            // Parsed as ((y | b) ^ (y & 0xFF)) - (y ^ seed).
            int t = ((y | b) ^ y & 0xFF) - (y ^ this.seed);
            x ^= t * x - t * t;
            int u = Integer.rotateRight(x, x & 31) ^ t;
            // Two passes, with k equal to 2 and then 1.
            int k = 2;
            do {
                if ((Integer.reverseBytes(z) ^ u) < k) {
                    x ^= u + b;
                } else {
                    u -= (this.seed + x) * 549 ^ (Integer.bitCount(k) ^ z);
                }
            } while (--k > 0);
            y = u ^ (this.seed ^ z);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 4) + z ^ x);
        }
        return out;
    }

    public byte[] mixBytesAlt(byte[] in, int v) {
        int x = v ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 260339275;
        int z = bitCount ^ 0xF84764B;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            x += z + x;
            int run = 4;
            // Four passes with run equal to 3 down to 0; x is overwritten each time and
            // reverseBytes(0) is 0, so after the loop x equals the final z.
            while (run-- > 0) {
                z -= z >> (b & 31);
                x = Integer.reverseBytes(run) ^ z;
            }
            y += y - y;
            for (int k = 0; k < 4; k++) {
                // Each pass multiplies y by (1 - z) with wraparound.
                y -= y * z;
            }
            z = z + (z * y - (b ^ y)) - y;
            out[i] = (byte) (Integer.rotateLeft(y, 11) - z ^ x);
        }
        return out;
    }

    /**
     * Same count rule as expandLongs: min(seedIn, 64) entries and none when seedIn is zero or
     * negative.
     */
    public List<Long> expandLongsAlt(int seedIn) {
        int u = this.seed ^ seedIn;
        int d = Integer.bitCount(u);
        int t = 260339412;
        int e = d ^ 0xF8476D4;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, seedIn < 0 ? 0 : seedIn);
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(u, this.seed & 31);
            for (int k = 0; k < 3; k++) {
                // u and seed stay fixed here and applying t = 2u - seed - t twice gives back t, so
                // the three passes amount to one.
                t = u + u - (t + this.seed);
            }
            if (t * u < e) {
                u -= u ^ t;
                t = (t >>> (i & 31)) - (u + u);
            } else {
                e ^= t + u ^ Integer.rotateLeft(t, this.seed & 31);
            }
            // idx keeps the shift and rotate amounts below in 0 to 31.
            int idx = i & 31;
            int w = t ^ ((e | t) ^ e & 0x3BA) - (u >> idx);
            t = w - (w + u ^ Integer.rotateLeft(w, w & 31));
            u += Integer.rotateRight(u, idx) ^ t >>> (u & 31);
            e ^= (this.seed + t) * 345;
            // High word holds the rotated mix of t, e and u; low word holds t zero-extended.
            list.add((long) (Integer.rotateLeft(t, 29) + e ^ u) << 32 ^ t & 0xFFFFFFFFL);
        }
        return list;
    }

    public int mixPair(int a, int b) {
        int m = b ^ a ^ this.seed;
        int reverse = Integer.reverse(m);
        int y = 260339014;
        int t = m & 31;
        // t is the low five bits of m; >>> brings zeros into the constant from the left.
        int c2 = (reverse ^ 0xF847546) - ((m + 260339014) * 949 + (260339014 >>> t));
        int acc = c2 ^ c2 * c2 - 260339014 * m;
        int rot = a & 31;
        // The low two bits of m rotated by the low five bits of a pick one of the four numbered
        // cases.
        switch (Integer.rotateLeft(m, rot) & 3) {
            case 0:
                acc -= Integer.rotateRight(acc, rot);
                break;
            case 1:
                y = 0xF847546 ^ Integer.rotateRight(260339014, t) + (acc + acc);
                break;
            case 2:
                acc ^= this.seed + 260339014;
                break;
            case 3:
                y = Integer.rotateRight(acc, rot) + (acc + m);
                break;
            default:
                acc -= (260339014 + a) * 705 + (m ^ 0xF847546);
                break;
        }
        if (Integer.rotateLeft(m, t) > y) {
            y += y * m + (acc + acc) * 53;
        } else {
            m -= this.seed * m - (Integer.reverseBytes(m) ^ m);
        }
        int h = m ^ (Integer.highestOneBit(acc) ^ y ^ (Integer.lowestOneBit(m) ^ m));
        // h ^ h is 0, so tail is acc ^ -(y * h).
        int tail = acc ^ (h ^ h) - y * h;
        // Parsed as (rotated difference + tail) ^ h.
        return Integer.rotateLeft((tail >> (seed & 31)) - ((a | y) ^ y & 0x2F6), 2) + tail ^ h;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into one long; null rows are skipped and short
     * rows add fewer cells, so jagged arrays are accepted.
     */
    public long hashMatrix(int[][] mtx) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int s = 260339658;
        int y = bitCount ^ 0xF8477CA;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mtx[i] == null) continue;
            int cols = Math.min(mtx[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mtx[i][j];
                int t = y * s - (x - v);
                // (s | s) ^ (s & 0xDB) is s with the 0xDB bits cleared, so u is s plus that value.
                int u = s + ((s | s) ^ s & 0xDB);
                int c = Integer.bitCount(v) ^ y;
                int shift = t & 31;
                y = (c ^ t >> shift ^ y) - (Integer.rotateRight(u, shift) + (this.seed + u));
                int w = t + y + ((y | v) ^ y & 0x19A) ^ u;
                x = (t + w) * 883 - (y >>> (v & 31));
                s = w ^ w + x - ((y | w) ^ y & 0x395);
            }
        }
        // High 32 bits come from the rotated mix; low 32 bits are s zero-extended.
        return (long) (Integer.rotateLeft(s, 20) + y ^ x) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Turns the first 64 characters, read last to first, into the same number of characters from '
     * ' to '_'.
     */
    public String buildText(String in) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int s = 260339826;
        int y = reverseBytes ^ 0xF847872;
        String t = in == null ? "" : in;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            x ^= ((x | x) ^ x & 0xC8) + (s + s) * 791;
            for (int k = 0; k < 3; k++) {
                // Three passes, each subtracting s shifted right unsigned by its own low five
                // bits.
                s -= s >>> (s & 31);
            }
            // y rotated by the seed's low five bits picks one of the four numbered cases by its
            // low two bits.
            switch (Integer.rotateRight(y, this.seed & 31) & 3) {
                case 0:
                    s ^= s ^ x ^ (Integer.highestOneBit(s) ^ s);
                    break;
                case 1:
                    x -= y ^ Integer.reverseBytes(y);
                    break;
                case 2:
                    x += (x | s) ^ x & 0x2D2;
                    break;
                case 3:
                    s += x - y - (y + x) * 581;
                    break;
                default:
                    x ^= y ^ Integer.bitCount(this.seed);
                    break;
            }
            int u = Integer.bitCount(s) ^ s;
            s = u + x * this.seed;
            int w = this.seed * s;
            y = w + (c * x - (Integer.highestOneBit(s) ^ w));
            int code = ((Integer.rotateLeft(s, 14) - y ^ x) & 63);
            // code is 0 to 63, so the appended character is 32 to 95; code 1 gives '!'.
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Same traversal and limits as hashMatrix with a different per-cell update.
     */
    public long hashMatrixAlt(int[][] mtx) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 260339840;
        int y = bitCount ^ 0xF847880;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mtx[i] == null) continue;
            int cols = Math.min(mtx[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mtx[i][j];
                int t = z ^ y * y;
                // With wraparound t * x equals t not only for t = 0 or x = 1 but whenever t * (x -
                // 1) is a multiple of 2^32.
                if (t * x != t) {
                    x -= (x + x) * 317 ^ ((y | x) ^ y & 0x1DA);
                    y -= t - t + (this.seed + y) * 927;
                } else {
                    // Reduces to t = y ^ (x << (x & 31)).
                    t ^= t ^ y ^ x << (x & 31);
                }
                int u = y ^ Integer.rotateRight(y, t & 31);
                // u cancels, so y becomes seed ^ t.
                y = u ^ this.seed ^ (t ^ u);
                int r = Integer.rotateRight(y, y & 31);
                z = t + (r ^ (y + this.seed) * 471);
                x = ((x | z) ^ z & 0x2CE) + ((y | this.seed) ^ y & 0x1E9);
            }
        }
        return (long) (Integer.rotateLeft(z, 11) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 elements at which the mixed state equals target,
     * or -1 when nothing matches or arr is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = this.seed ^ target;
        int bitCount = Integer.bitCount(x);
        int z = 260339063;
        int m = bitCount ^ 0xF847577;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // z accumulates across elements, so whether index i matches also depends on every
            // earlier element.
            z -= m ^ v ^ (Integer.lowestOneBit(v) ^ z);
            int w = Integer.rotateRight(z, x & 31) ^ ((x | v) ^ x & 0x175);
            x = (z | v) ^ z & 0x343;
            m = w + (z << (z & 31));
            // best is overwritten on each match, so later matches win.
            if ((Integer.rotateLeft(z, 16) + m ^ x) == target) best = i;
        }
        return best;
    }

    /**
     * Mixes each of the first 32 inputs into an int and returns those mixed values sorted, not the
     * inputs; asc chooses ascending or descending order.
     */
    public int[] sortInts(int[] in, boolean asc) {
        int bitCount = Integer.bitCount(this.seed);
        int y = 260339380;
        int x = bitCount ^ 0xF8476B4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // (x | x) ^ (x & 0x3DE) is x with the 0x3DE bits cleared.
            int t = (x | x) ^ x & 0x3DE;
            int shift = x & 31;
            y -= y << shift ^ ((y | t) ^ y & 0xFF);
            // x - x is 0, so this tests x > 0.
            if (x - x < x) {
                y += (t >>> (v & 31)) - (t >> shift);
                t ^= this.seed ^ x;
            } else {
                x += t - t;
            }
            // terms[1] is always 0, so the second pass just sets y to (y ^ t) - x.
            int[] terms = {Integer.rotateRight(y, v & 31), t - t, x - t};
            for (int k = 0; k < 3; k++) {
                y = (y ^ t) - (x - terms[k]);
            }
            x ^= Integer.rotateRight(t, this.seed & 31);
            out[i] = Integer.rotateLeft(y, 18) - x ^ t;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            // Scans from i for the smallest value (largest when descending) and swaps it into
            // place; strict comparison keeps the first of equal candidates.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] < out[pick] : out[j] > out[pick]) {
                    pick = j;
                }
            }
            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }
        return out;
    }

    public int[] sortIntsAlt(int[] in, boolean asc) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int z = 260339607;
        int y = reverse ^ 0xF847797;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            y ^= this.seed + y;
            for (int k = 0; k < 4; k++) {
                y -= Integer.reverse(v) ^ y;
                // Each pass XORs x with its own double, and y absorbs the reversed input four
                // times.
                x ^= x + x;
            }
            int t = x + ((z ^ this.seed) - (Integer.bitCount(this.seed) ^ x));
            int shift = y & 31;
            z += (t >> shift) - (z + t);
            for (int k = 0; k < 3; k++) {
                // Three passes multiply-mix z with y.
                z += (y + z) * 775;
            }
            int r = Integer.rotateRight(y, shift);
            x = Integer.rotateRight(y, t & 31) + r;
            out[i] = Integer.rotateLeft(z, 11) ^ x ^ y;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortInts, applied to the mixed values.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] < out[pick] : out[j] > out[pick]) {
                    pick = j;
                }
            }
            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long; each element enters only through the bit count of
     * its two halves XORed, so replacing an element by another with the same count there leaves
     * the result unchanged.
     */
    public long foldLongs(long[] longs) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 260339226;
        int y = reverseBytes ^ 0xF84761A;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int shift = y & 31;
            int t = z + (z ^ y ^ z << shift);
            y ^= Integer.rotateRight(x, shift);
            // (int) (v ^ v >>> 32) XORs the high half onto the low half before the bits are
            // counted.
            int u = t + (((y | t) ^ y & 0x2E7) - (Integer.bitCount((int) (v ^ v >>> 32)) ^ x));
            if (u << (y & 31) >= x) {
                y ^= u << (this.seed & 31) ^ ((u | x) ^ u & 0x17B);
            } else {
                u -= this.seed ^ x;
            }
            x ^= (y + x) * 317;
            Integer.bitCount(y);
            Integer.bitCount(u);
            for (int k = 0; k < 4; k++) {
                // u - u is 0 and neither u nor x changes in this loop, so the four passes add 4 *
                // (reverse(u) ^ x) to y.
                y += u - u ^ (Integer.reverse(u) ^ x);
            }
            z = Integer.lowestOneBit(y) ^ x;
        }
        return (long) (Integer.rotateLeft(z, 30) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix + original key + a hex suffix and whose
     * values are the original values as strings, keeping the source's order.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String p) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int y = 260339428;
        int x = reverseBytes ^ 0xF8476E4;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pp = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int kh = ks.hashCode();
            int t = ((y | kh) ^ y & 0x332) + ((y | this.seed) ^ y & 0x29F);
            // seed ^ x differs from x exactly when seed is non-zero, so with the default seed the
            // first branch always runs.
            if ((this.seed ^ x) != x) {
                t = Integer.rotateLeft(y, t & 31) ^ (x ^ y);
                x += t * x + (y - y);
            } else {
                int u = y | t;
                y ^= (y & 0x190 ^ u) + (u ^ y & 0x39);
            }
            y -= (x | t) ^ x & 0x32B;
            x -= x ^ y;
            int j = 2;
            while (j-- > 0) {
                // With j = 1 the test y - 1 < y holds unless y is Integer.MIN_VALUE, subtracting t
                // - kh; with j = 0 it is y < y, always false, so the second pass subtracts the
                // bit-count expression.
                y -= y - j < y ? t - kh : Integer.bitCount(t) ^ x ^ (y + j) * 205;
            }
            // As in prefixKeys, a repeated new key keeps its first position and takes the later
            // value.
            String key = pp + ks + Integer.toHexString(Integer.rotateLeft(y, 6) + x ^ t);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] transformIntsAlt(int[] in) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 260339448;
        int z = bitCount ^ 0xF8476F8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = z + (Integer.lowestOneBit(x) ^ z);
            x ^= (Integer.reverse(t) ^ y) + ((y | t) ^ y & 0xC3);
            z = t - ((x ^ t) + (y + this.seed)) + ((y ^ this.seed) + (x << (v & 31)));
            // Cases 0, 1 and 2 match the low-bit values; low bits 11 go to default.
            switch ((x + z) * 981 & 3) {
                case 0: {
                    int u = x + x;
                    y ^= u + u;
                    break;
                }
                case 1:
                    x += (y + y) * 907;
                    break;
                case 2:
                    x += (y | x) ^ y & 0x182;
                    break;
                default:
                    z -= (x ^ z) + ((x | y) ^ x & 0x1FE);
                    break;
            }
            // Parsed as (z | x) ^ (z & 4).
            y ^= (z | x) ^ z & 4;
            out[i] = Integer.rotateLeft(y, 10) + z ^ x;
        }
        return out;
    }

    public int[] transformIntsB(int[] in) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 260339579;
        int z = reverseBytes ^ 0xF84777B;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // terms is filled from x and y before the loop below, so terms[3] keeps y's old value
            // while y changes.
            int[] terms = new int[4];
            int v = in[i];
            int t = z ^ ((x | this.seed) ^ x & 0x206);
            terms[0] = x ^ v;
            terms[1] = (t + y) * 391;
            terms[2] = x * v;
            terms[3] = Integer.rotateLeft(y, this.seed & 31);
            for (int k = 0; k < 4; k++) {
                // Parsed as (terms[k] + t) ^ (x << (t & 31)).
                y += terms[k] + t ^ x << (t & 31);
            }
            // x ^ x is 0, so u is the negation of t with the 0x3E0 bits cleared.
            int u = (x ^ x) - ((t | t) ^ t & 0x3E0);
            x = u - ((v ^ t) + ((t | u) ^ t & 0xEC));
            z = Integer.rotateRight(t - (y - this.seed), y & 31) + (y << (x & 31));
            out[i] = Integer.rotateLeft(y, 26) + z ^ x;
        }
        return out;
    }

    /**
     * Starts from HashMixer's mix of v and then mixes it with seed; a new HashMixer is created on
     * every call.
     */
    public int scrambleWithMixer(int v) {
        int mixed = new HashMixer().mix(v);
        int y = Integer.bitCount(this.seed ^ mixed) ^ 0xF8475A6;
        int k = 3;
        int t;
        // Three passes; t keeps the value from the last pass, computed before y's third decrement.
        do {
            t = y * mixed ^ Integer.rotateRight(y, this.seed & 31);
            y -= Integer.rotateLeft(260339110, 6);
        } while (--k > 0);
        Integer.rotateLeft(260339110, t & 31);
        int[] terms = new int[3];
        int u = (t | y) ^ t & 0x321;
        terms[0] = Integer.reverse(this.seed) ^ u;
        terms[1] = Integer.rotateLeft(y, this.seed & 31);
        terms[2] = u - t;
        for (int j = 0; j < 3; j++) {
            u += (terms[j] + y) * 635 - (t + t) * 475;
        }
        // Parsed as t ^ (y - seed - (u >>> (seed & 31))) ^ rotateLeft(u, 3) ^ y.
        return t ^ y - this.seed - (u >>> (this.seed & 31)) ^ Integer.rotateLeft(u, 3) ^ y;
    }

    /**
     * Like cumulativeHashes, each out[i] is the XOR of every step word up to i over at most 32
     * elements.
     */
    public long[] cumulativeHashesAlt(int[] in) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 260339439;
        int z = bitCount ^ 0xF8476EF;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = v & 31;
            int t = z - (Integer.rotateRight(x, shift) - (y + v));
            int u = t - (t >>> (y & 31));
            if (x + this.seed > y) {
                int w = u ^ (x - this.seed ^ ((u | x) ^ u & 0x3AF));
                u = w - (x + x + (w + w));
            } else {
                y -= Integer.rotateRight(y, this.seed & 31) - ((x | x) ^ x & 0x3A8);
            }
            int p = (this.seed | y) ^ y & 0x123;
            int q = y ^ x;
            int r = u ^ p - q ^ ((x | x) ^ x & 0x21E);
            // Case 0 leaves x and y unchanged; the other cases use r, shift and v.
            switch (q & 3) {
                case 0:
                    break;
                case 1:
                    x += y >> (r & 31);
                    break;
                case 2:
                    x += (x + y) * 383;
                    break;
                case 3:
                    y += r >> shift;
                    break;
                default:
                    y -= r + y + (v + y) * 315;
                    break;
            }
            z = y - x;
            // High word holds the rotated mix of y, z and x; low word holds y zero-extended.
            acc ^= (long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public double[] scaleDoubles(double[] in) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int z = 260338989;
        int y = reverse ^ 0xF84752D;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the value's bit pattern; doubleToLongBits maps every NaN to
            // one canonical pattern.
            int s = (int) Double.doubleToLongBits(in[i]);
            int j = 0;
            while (j < 2) {
                if (((this.seed | x) ^ x & 0x2FE) != x) {
                    z ^= (z + s) * 605;
                } else {
                    x -= Integer.rotateLeft(z, z & 31) - (x + y);
                }
                j++;
            }
            int t = z - (z - this.seed ^ (Integer.bitCount(x) ^ z));
            x ^= x + y - (x - this.seed);
            z = (t + x) * 825;
            // The multiplier is 1 to 128 and the divisor at least 1, so NaN, infinities and zeros
            // come out as they went in and finite values keep their sign; a masked value of 5 with
            // y = -3 turns 2.0 into 2.0 * 6 / 4 = 3.0.
            out[i] = in[i] * (((Integer.rotateLeft(z, 25) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public Map<String, String> prefixValuesAlt(Map<String, String> in, String p) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int z = 260338935;
        int y = reverse ^ 0xF8474F7;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pp = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int kh = ks.hashCode();
            int t;
            // For a positive seed this holds unless y - seed wraps below Integer.MIN_VALUE.
            if (y - this.seed < y) {
                y = Integer.highestOneBit(x) ^ z;
                t = z * kh;
            } else {
                t = Integer.highestOneBit(kh) ^ z ^ this.seed * x;
            }
            int u = y + t;
            int w = x + (this.seed ^ u);
            int j = 3;
            while (j-- > 0) {
                // Three passes; whether w is at most 16 decides the branch, and w does not change
                // inside the loop.
                if ((Integer.lowestOneBit(this.seed) ^ w) <= 16) {
                    z ^= ((z | kh) ^ z & 0x18E) - ((w | u) ^ w & 0x2D0);
                } else {
                    // (z & 0x14B) ^ z is z with the 0x14B bits cleared, before the self-shifted z
                    // is added.
                    z = (z & 0x14B ^ (z | z)) + (z >>> (z & 31));
                }
            }
            y = ((z | w) ^ z & 4) + ((this.seed | w) ^ w & 0x15B);
            x = w - kh;
            String key = pp + ks + Integer.toHexString(Integer.rotateLeft(z, 10) - y ^ x);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] mixIntArray(int[] in) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 260339101;
        int z = bitCount ^ 0xF84759D;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t0 = (y + x) * 305;
            // Parsed as t0 + (seed + t0 + ((t0 | x) ^ (t0 & 0x90))).
            int t = t0 + (this.seed + t0 + ((t0 | x) ^ t0 & 0x90));
            if (t - t > 28) {
                x = (z >>> (z & 31)) + (z - v);
                z -= z * t;
            } else {
                x += z - v;
            }
            Integer.rotateRight(z, v & 31);
            int j = 2;
            // Two passes, each adding t * z and a masked term to x.
            while (j-- > 0) {
                x += ((t | x) ^ t & 0x39) + t * z;
            }
            y = t + ((z ^ x) + (z >> (z & 31)));
            int u = z - (Integer.bitCount(y) ^ x);
            // Parsed as u ^ ((y + u) - (u & ~0x227)).
            z = u ^ y + u - ((u | u) ^ u & 0x227);
            out[i] = Integer.rotateLeft(y, 27) ^ x ^ z;
        }
        return out;
    }

    /**
     * Adds each step word instead of XORing it, so out[i] is the running sum of words 0 to i,
     * wrapping modulo 2^64.
     */
    public long[] cumulativeLongsAlt(int[] in) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 260339396;
        int z = reverseBytes ^ 0xF8476C4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The false arm (x - x) ^ (y * x) is just y * x.
            y = x - this.seed > y
                    ? z + (x << (z & 31) ^ x << (this.seed & 31)) - this.seed
                    : x - x ^ y * x;
            // Sets x back to seed at every element, so x's previous value acts only through y
            // above.
            x -= x - this.seed;
            int shift = y & 31;
            z = Integer.rotateRight(y, shift) + (x + x) * 753;
            int k = 0;
            while (k++ < 2) {
                if (y << shift >= x) {
                    // z ^ z is 0, so z becomes x shifted by the old low five bits of z.
                    z = x << (z & 31) ^ (z ^ z);
                } else {
                    x = x * z + (x ^ y);
                }
            }
            acc += (long) (Integer.rotateLeft(y, 31) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes the first 32 inputs and returns the mixed values ordered by insertion sort.
     */
    public int[] insertionSort(int[] in, boolean ascending) {
        int x = this.seed;
        Integer.bitCount(x);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        int y = 260339886;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = 2;
            int t;
            // Both passes compute the same value, since neither y nor x changes inside.
            do {
                t = Integer.lowestOneBit(y) ^ x;
            } while (--k > 0);
            x -= (t | y) ^ t & 0x137;
            int u = y + t;
            int w = u + (t ^ u);
            int p = t - (w - v - (Integer.highestOneBit(w) ^ w));
            int q = w ^ w * v + (x ^ p);
            if (x * v >= q) {
                y = q - ((v | p) ^ p & 0x19A ^ p - this.seed);
                int r = x * p;
                // r ^ r is 0, so this branch resets x to 0.
                x = r ^ r;
            } else {
                y = q * q + (x - x);
            }
            arr[i] = Integer.rotateLeft(y, 26) - p ^ x;
        }
        for (int i = 1; i < n; i++) {
            int t = arr[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal elements keep their relative
            // order; ascending false puts the largest first.
            while (j >= 0 && (ascending ? arr[j] > t : arr[j] < t)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = t;
        }
        return arr;
    }

    public byte[] encodeBytes(byte[] in, int v) {
        int x = v ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 260339508;
        int y = reverseBytes ^ 0xF847734;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            switch ((x * this.seed) & 3) {
                case 0:
                    x = x + x;
                    break;
                case 1:
                    // Simplifies to z ^ b, with b sign-extended.
                    z = z ^ y ^ (y ^ b);
                    break;
                case 2:
                    y = x - y;
                    break;
                case 3:
                    y = y ^ (z + z);
                    break;
                default:
                    x += (Integer.bitCount(this.seed) ^ z);
                    break;
            }
            int[] terms = new int[2];
            int t = x ^ z - x - Integer.rotateLeft(z, y & 31);
            int u = z ^ t * this.seed;
            int w = t + (u ^ b);
            z = u ^ y - this.seed - Integer.rotateLeft(u, this.seed & 31);
            terms[0] = y >>> (z & 31);
            terms[1] = b ^ w;
            for (int k = 0; k < 2; k++) {
                z ^= w >> (terms[k] & 31) ^ w - y;
            }
            // w ^ w is 0, so x becomes w ^ z ^ y.
            x = w ^ (z ^ y ^ (w ^ w));
            byte ob = (byte) (Integer.rotateLeft(z, 29) - y ^ x);
            out[i] = ob;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByModulo4(int[] arr) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int y = 260339166;
        int t = bits ^ 0xF8475DE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = t - (y + t) * 589;
            int k = 3;
            while (k-- > 0) {
                // x ^ k equals k only when x is 0, and x does not change here, so all three passes
                // take the first branch unless x is 0.
                if ((x ^ k) != k) {
                    y ^= x << (u & 31);
                } else {
                    u ^= (this.seed ^ y) + (u >> (k & 31));
                }
            }
            t = u + (x - v + ((this.seed | u) ^ u & 0x387));
            x += x - x;
            for (int q = 0; q < 4; q++) {
                // t ^ (x ^ t) is x, so after this loop t equals x whatever it held before.
                t ^= x ^ t;
            }
            int w = y - ((x >>> (this.seed & 31)) - (t >>> (y & 31)));
            y = w - ((w | v) ^ w & 0x38B);
            // Keys are 0 to 3 once the sign bit is cleared; a masked value of 10 goes to bucket 2.
            int b = ((Integer.rotateLeft(y, 23) + t ^ x) & Integer.MAX_VALUE) % 4;
            List<Integer> bucket = m.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(b, bucket);
            }
            // Stores v ^ t, which here is v ^ x.
            bucket.add(v ^ t);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitText(String in) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 260339610;
        int y = reverseBytes ^ 0xF84779A;
        String t = in == null ? "" : in;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int u = y + (z + c) * 297;
            // Parsed as z - ((z + seed) ^ (u * z)).
            z -= z + this.seed ^ u * z;
            if (z * c <= x) {
                x -= Integer.rotateRight(u, this.seed & 31) + (u + x);
                u ^= (u + z) * 133;
            } else {
                x ^= z ^ u ^ z - u;
            }
            y = u - x * c;
            sb.append(c);
            // Close the current part when the mixed state's low bit is clear
            if (((Integer.rotateLeft(z, 4) + y ^ x) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not end on a cut; a cut at the last character leaves
        // the builder empty, so no empty piece is added.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public int[] insertionSortAlt(int[] in, boolean ascending) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int z = 260339798;
        int y = reverse ^ 0xF847856;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // z cancels, so t is seed + ((seed | x) ^ (x & 0x342)).
            int t = z - (z - this.seed - ((this.seed | x) ^ x & 0x342));
            for (int k = 0; k < 2; k++) {
                // y - y is 0, so each of the two passes subtracts y rotated by its own low five
                // bits.
                y -= y - y + Integer.rotateLeft(y, y & 31);
            }
            y -= y ^ t;
            // Masking with 3 keeps zy at 0 to 3, and only the value 1 changes y.
            int zy = (Integer.reverseBytes(y) ^ x) & 3;
            switch (zy) {
                case 1:
                    y += Integer.reverse(x) ^ y;
                    break;
                case 0:
                case 2:
                case 3:
                    break;
                default:
                    y ^= t + y ^ y - v;
                    break;
            }
            // Equals 426 * y with wraparound.
            z = (y + y) * 213;
            out[i] = Integer.rotateLeft(z, 15) - y ^ x;
        }
        // Same stable insertion sort as insertionSort, over the mixed values.
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > t : out[j] < t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    public byte[] encodeBytesAlt(byte[] in, int v) {
        int x = v ^ this.seed;
        int reverse = Integer.reverse(x);
        int z = 260339350;
        int y = reverse ^ 0xF847696;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = y + (z + this.seed - ((y | b) ^ y & 0x38C));
            int u = z - Integer.rotateLeft(x, this.seed & 31);
            // Parsed as ((t | seed) ^ (t & 0x169)) >= 19.
            if (((t | this.seed) ^ t & 0x169) >= 19) {
                z = u ^ (this.seed + t) * 511;
                t = ((t | b) ^ t & 0x31F) - (t + b);
            } else {
                z = u + Integer.rotateRight(u, x & 31);
            }
            x -= Integer.highestOneBit(t) ^ z;
            y = t ^ z >> (x & 31) ^ Integer.lowestOneBit(z);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(z, 22) ^ x ^ y);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into six bins; each character adds 1 to 4 to one bin, so the
     * total lies between n and 4n, and null or empty text gives six zeros.
     */
    public int[] histogramMod6(String s) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int z = 260338937;
        int y = reverse ^ 0xF8474F9;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            char c = t.charAt(i);
            x ^= (x | y) ^ x & 0x2B4;
            int u = y * c ^ z >> (z & 31);
            terms[0] = Integer.rotateLeft(u, u & 31);
            terms[1] = (c + u) * 925;
            // terms[2] is 0, so the third pass shifts z by nothing.
            terms[2] = x ^ x;
            for (int k = 0; k < 3; k++) {
                u += ((this.seed | x) ^ x & 0x2B6) - (z >> (terms[k] & 31));
            }
            y = u + (Integer.rotateLeft(u, u & 31) + (x + x) * 893);
            // z ^ z is 0, so z becomes z ^ x.
            z = (z ^ x) + (z ^ z);
            int b = ((Integer.rotateLeft(z, 26) + y ^ x) & Integer.MAX_VALUE) % 6;
            // (y & 3) + 1 is 1 to 4; low bits 10 in y add 3.
            bins[b] += (y & 3) + 1;
        }
        return bins;
    }

    public byte[] scrambleBytes(byte[] in, int v) {
        int x = v ^ this.seed;
        int reverse = Integer.reverse(x);
        int z = 260339529;
        int y = reverse ^ 0xF847749;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The running sum is multiplied by the signed byte, so a zero byte leaves x equal to
            // bitCount(z) ^ z.
            x = (x + ((y + x) * 315 + ((y | z) ^ y & 0x9C))) * in[i] ^ (Integer.bitCount(z) ^ z);
            for (int k = 0; k < 2; k++) {
                // Both passes assign the same value, y with the 0x3DB bits cleared; z's earlier
                // value only feeds the line above.
                z = (y | y) ^ y & 0x3DB;
            }
            if ((Integer.reverse(y) ^ z) >= x) {
                z = y * z;
                y = (x + z) * 475;
            } else {
                x -= Integer.lowestOneBit(y) ^ y ^ y >> (y & 31);
            }
            int t = y + x * x;
            y = t - (this.seed ^ t);
            out[i] = (byte) (Integer.rotateLeft(z, 23) - y ^ x);
        }
        return out;
    }

    public long[] cumulativeLongsB(int[] in) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xF8476F8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // x >>> 24 keeps the top byte of x as a value 0 to 255.
            y = (x >>> 24) - (y - 260339448);
            for (int k = 0; k < 4; k++) {
                y += x >> (this.seed & 31);
                x ^= (y | x) ^ y & 0x32A;
            }
            x = (x - ((v | 0xF8476F8) ^ 0x2A0) ^ (y + 260339448) * 791) - 825370064;
            // Subtracts a word whose high half is the rotated constant XOR x XOR y and whose low
            // half is the fixed constant; the running total wraps modulo 2^64.
            acc -= (long) (Integer.rotateLeft(260339448, 31) ^ x ^ y) << 32 ^ 260339448 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and cuts them into pieces, so each piece holds
     * characters in reversed order and the pieces joined give the reversed prefix.
     */
    public String[] splitReversed(String in) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 260339270;
        int y = bitCount ^ 0xF847646;
        String t = in == null ? "" : in;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            y += (x | y) ^ x & 0x344;
            int u = x ^ (Integer.lowestOneBit(z) ^ y);
            int w = y * u + (u ^ Integer.highestOneBit(u));
            Integer.bitCount(y);
            for (int k = 0; k < 3; k++) {
                // The old y cancels, so each pass sets y to w ^ (w - seed); w stays fixed, so all
                // three passes give the same value.
                y ^= y ^ w ^ w - this.seed;
            }
            z -= Integer.lowestOneBit(z) ^ w;
            x = w * y;
            sb.append(c);
            int msk = 4;
            // Closes a piece when bit 2 (value 4) of the mix is clear.
            if ((msk & (Integer.rotateLeft(z, 5) - y ^ x)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public long euclidMixB(int a, int b) {
        int k = a ^ b ^ this.seed;
        int w = Integer.reverseBytes(k) ^ 0xF8475BD;
        int z = 260339133 + (k * w - this.seed * k);
        int u = w + (z + w + (Integer.reverse(a) ^ k));
        int i = 2;
        // Runs twice, with i equal to 2 and then 1.
        do {
            z = (z ^ (u ^ a ^ (this.seed ^ k))) - (u + i) * 997;
        } while (--i > 0);
        int p = (z + k) * 573;
        int q = u - ((k + u) * 251 - Integer.rotateLeft(k, a & 31));
        // Unsigned shift, so shift is non-negative unless seed & 31 is 0, when q passes through
        // unchanged.
        int shift = q >>> (this.seed & 31);
        // Same at-least-1 construction as the other Euclid methods, so the loop ends with gcd(g1,
        // g2) in r.
        long g1 = Math.abs((long) a) + (shift & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (p & 0xFF) + 1L;
        // Euclid's algorithm; the divisor found is mixed into the result
        while (true) {
            long r = g1;
            g1 = g2;
            if (g1 == 0L) {
                // Parsed as r ^ (shift ^ (rotateLeft(p, 21) + q)), with the int mix sign-extended
                // to long.
                return r ^ (shift ^ Integer.rotateLeft(p, 21) + q);
            }
            g2 = r % g1;
        }
    }

    public int[] sortIntsB(int[] in, boolean ascending) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int z = 260339314;
        int y = reverse ^ 0xF847672;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            z += z + x ^ (Integer.bitCount(this.seed) ^ x);
            int t = x + z * v;
            x = t + (Integer.rotateRight(z, z & 31) ^ (t ^ v));
            // x - z wraps, so a large positive x minus a negative z can come out negative and take
            // the else branch.
            if (x - z > 20) {
                int u = Integer.lowestOneBit(x) ^ z;
                z += Integer.rotateLeft(x, v & 31) ^ u;
                x ^= Integer.rotateLeft(x, z & 31);
            } else {
                y -= (x << (this.seed & 31)) - (z >>> (x & 31));
            }
            out[i] = Integer.rotateLeft(z, 31) - y ^ x;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort over the mixed values, as in sortInts.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? out[j] < out[pick] : out[j] > out[pick]) {
                    pick = j;
                }
            }
            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }
        return out;
    }

    public long hashMatrixB(int[][] mtx) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 260339096;
        int y = bitCount ^ 0xF847598;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mtx[i] == null) continue;
            int cols = Math.min(mtx[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mtx[i][j];
                int t = Integer.highestOneBit(v) ^ z;
                // x ^ x cancels, so z decreases by (x + v) * 433.
                z -= x ^ x ^ (x + v) * 433;
                switch (z * v & 3) {
                    case 0:
                        // Sets t to seed - v - z.
                        t -= t + v + (z - this.seed);
                        break;
                    case 1:
                        t += t - x ^ Integer.rotateRight(x, t & 31);
                        break;
                    case 2:
                        t = Integer.rotateRight(x, t & 31) ^ z - x;
                        break;
                    case 3:
                        // Sets t to -z.
                        t -= z + t;
                        break;
                    default:
                        x = Integer.highestOneBit(v) ^ t ^ z + t;
                        break;
                }
                y = t + Integer.rotateRight(t, x & 31) + (x ^ z);
                if (Integer.rotateRight(z, y & 31) > x) {
                    z += v ^ y;
                    x += Integer.reverse(y) ^ x;
                } else {
                    y += Integer.bitCount(v) ^ x ^ (Integer.lowestOneBit(x) ^ z);
                }
            }
        }
        return (long) (Integer.rotateLeft(z, 31) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Cuts text like splitText but returns a mutable ArrayList and closes a piece only when bits 1
     * and 2 of the mix are both clear.
     */
    public List<String> splitList(String in) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 260339786;
        int y = bitCount ^ 0xF84784A;
        String t = in == null ? "" : in;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int u = z + (Integer.rotateLeft(y, y & 31) ^ y - x);
            int w = x + u - (u ^ x) ^ ((u | x) ^ u & 0x22C ^ (Integer.highestOneBit(this.seed) ^ x));
            for (int k = 0; k < 2; k++) {
                x = (x ^ w) + (Integer.bitCount(x) ^ u);
            }
            // Equals -2 * u with wraparound.
            y = w - u - (w + u);
            z = u ^ x + y;
            sb.append(c);
            int msk = 6;
            if ((msk & (Integer.rotateLeft(z, 13) ^ x ^ y)) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Returns the last index among the first 32 elements at which the test holds, or -1 when it
     * never does or arr is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int m = Integer.bitCount(this.seed ^ target) ^ 0xF84757C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // z depends on seed alone, so it has the same value for every element.
            int z = 260339068 * this.seed;
            if ((m + this.seed) * 679 < z) {
                m = (this.seed + z) * 977;
            } else {
                m = (z ^ 0xF84757C) + this.seed * -439708656;
            }
            if ((Integer.rotateLeft(260339068, 10) - m ^ z) == target) best = i;
        }
        return best;
    }

    public long foldLongsAlt(long[] in) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 260339897;
        int y = bitCount ^ 0xF8478B9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // XORs the high half of v onto the low half.
            int m = (int) (v ^ v >>> 32);
            z ^= this.seed * x;
            int t = Integer.reverseBytes(m) ^ x;
            int shift = z & 31;
            y ^= t - Integer.rotateLeft(x, shift);
            int u = x + (x ^ z);
            // shift is z's own low five bits, so (z << shift) & 3 is 2 when z & 31 is 1 and 0 for
            // every other z.
            switch (z << shift & 3) {
                case 0:
                    y -= Integer.reverse(y) ^ u ^ (z ^ m);
                    break;
                case 1:
                    z -= Integer.rotateLeft(z, m & 31);
                    break;
                case 2:
                    u -= z + z + ((y | m) ^ y & 0x22D);
                    break;
                case 3:
                    u -= z >>> shift;
                    break;
                default:
                    y = this.seed + u;
                    break;
            }
            x = u - ((u | y) ^ u & 0x9A);
            if ((this.seed + x) * 943 >= y) {
                int r = Integer.rotateRight(z, x & 31);
                y = r + ((r >> (this.seed & 31)) - m * r);
            } else {
                z ^= (y | y) ^ y & 0x34A;
            }
        }
        return (long) (Integer.rotateLeft(z, 13) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    public List<Long> expandLongsB(int seedIn) {
        int x = this.seed ^ seedIn;
        int bitCount = Integer.bitCount(x);
        int y = 260338991;
        int z = bitCount ^ 0xF84752F;
        List<Long> list = new ArrayList<>();
        // Same count rule as expandLongs: min(seedIn, 64) entries and none when seedIn is zero or
        // negative.
        int n = Math.min(64, seedIn < 0 ? 0 : seedIn);
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                x = (x ^ Integer.reverse(x)) + (x ^ x);
                y -= (z ^ y) + (x + z) * 295;
            }
            int t = x - (x + x) + (y + z);
            // z is never reassigned in this loop, so y gets the same value seed + z at every
            // element.
            y = this.seed + z;
            x = t + (y ^ t ^ z << (y & 31));
            list.add((long) (Integer.rotateLeft(y, 24) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
        }
        return list;
    }

    public int[] transformIntsC(int[] in) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int y = 260339509;
        int z = reverseBytes ^ 0xF847735;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = z * y;
            y += t * z + t;
            int k = 3;
            // Three passes, with k equal to 3, 2 and 1.
            do {
                if (z - k > t) {
                    // t ^ (t ^ z) is z, so this branch sets t to z.
                    t ^= t ^ z;
                } else {
                    y = (z + t) * 555 - (y + t) * 249;
                }
            } while (--k > 0);
            // Parsed as rotateRight(z, t & 31) ^ (rotateLeft(y, 6) - z).
            out[i] = Integer.rotateRight(z, t & 31) ^ Integer.rotateLeft(y, 6) - z;
        }
        return out;
    }

    public long euclidMixC(int a, int b) {
        int m = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 260338966;
        int x = reverseBytes ^ 0xF847516;
        int k = 3;
        // Three passes, with k equal to 3, 2 and 1 mixed into y.
        do {
            int t = y + ((x + y) * 185 + (m >>> (x & 31)));
            y = t + (Integer.rotateLeft(x, m & 31) + (t ^ k));
        } while (--k > 0);
        int u = y + ((m + a) * 165 - (m + y) * 675);
        Integer.bitCount(x);
        int w = m ^ u << (a & 31);
        int p = this.seed * u;
        // Same at-least-1 construction as the other Euclid methods, so the loop ends with gcd(g1,
        // g2) in r.
        long g1 = Math.abs((long) a) + (w & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm; the divisor found is mixed into the result
        while (true) {
            long r = g1;
            g1 = g2;
            if (g1 == 0L) {
                return r ^ (w ^ Integer.rotateLeft(u, 9) ^ p);
            }
            g2 = r % g1;
        }
    }

    public byte[] mixBytesB(byte[] in, int v) {
        int x = v ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 260339056;
        int z = reverseBytes ^ 0xF847570;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is sign-extended before the reversal, so a negative byte fills the low bits of the
            // reversed value with ones.
            int t = z - (Integer.reverse(b) ^ x ^ (y ^ z));
            for (int k = 0; k < 3; k++) {
                t -= y - t;
                y = Integer.rotateRight(y, k & 31) - Integer.rotateRight(t, this.seed & 31);
            }
            y = x * b - (Integer.lowestOneBit(this.seed) ^ x);
            // Cases 0 to 2 match the low-bit values; low bits 11 go to default.
            switch ((y + b) * 789 & 3) {
                case 0:
                    x ^= Integer.lowestOneBit(x) ^ y ^ ((t | y) ^ t & 0x87);
                    break;
                case 1:
                    y += Integer.highestOneBit(b) ^ t;
                    break;
                case 2:
                    t -= (Integer.bitCount(x) ^ x) - ((this.seed | t) ^ t & 0x46);
                    break;
                default:
                    t ^= this.seed + x;
                    break;
            }
            z = t + (Integer.rotateLeft(x, b & 31) + (t + t));
            out[i] = (byte) (Integer.rotateLeft(y, 2) + z ^ x);
        }
        return out;
    }

    /**
     * Produces one character from ' ' to '_' per character of the first 64.
     */
    public String buildTextAlt(String in) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 260339090;
        int y = bitCount ^ 0xF847592;
        String t = in == null ? "" : in;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            // terms is rebuilt from y and z at each character.
            int[] terms = {Integer.highestOneBit(this.seed) ^ y, this.seed * z, (z | z) ^ z & 0x202};
            for (int k = 0; k < 3; k++) {
                x += (Integer.reverse(terms[k]) ^ x) + (x ^ y);
            }
            int u = z - Integer.rotateLeft(z, y & 31);
            int w = y ^ (x - u ^ Integer.rotateRight(x, u & 31));
            // u - x wraps, so which form p takes follows the wrapped difference being at most 3.
            int p = u - x <= 3 ? (u ^ (this.seed + u ^ x + w)) + ((w | x) ^ w & 0x2DD)
                    : (this.seed | w) ^ w & 0x184 ^ x + x;
            y = w + (x + w);
            int q = p - x * y;
            z = q - ((q << (this.seed & 31)) + ((x | q) ^ x & 0x97));
            sb.append((char) (((Integer.rotateLeft(z, 9) + y ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * The TreeMap returns buckets in ascending key order 0 to 11, and the first 32 elements are
     * visited last to first, so each bucket lists values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo12Sorted(int[] arr) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xF8476F1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // Parsed as y ^ (520678882 - (y >>> (seed & 31))) ^ 0x7E1A5B42.
            int t = y ^ 520678882 - (y >>> (this.seed & 31)) ^ 0x7E1A5B42;
            // Runs exactly once.
            for (int k = 0; k < 1; k++) {
                t ^= x * 260339441 + ((x | t) ^ x & 0x157);
                // x ^ (0xF8476F1 ^ x) is the constant, so x becomes 0xF8476F1 regardless of its
                // earlier value.
                x ^= 0xF8476F1 ^ x;
            }
            y = t + (t * v ^ t + v);
            x -= x ^ y ^ (260339441 + x) * 899;
            Integer.highestOneBit(y);
            for (int k = 0; k < 4; k++) {
                y ^= (260339441 + y) * 989 - Integer.rotateRight(x, 17);
            }
            // Clearing the sign bit keeps the key in 0 to 11.
            int mod = ((Integer.rotateLeft(260339441, 18) - y ^ x) & Integer.MAX_VALUE) % 12;
            List<Integer> bucket = m.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(mod, bucket);
            }
            // Stores v ^ y, so buckets hold mixed values rather than inputs.
            bucket.add(v ^ y);
        }
        return m;
    }
}
