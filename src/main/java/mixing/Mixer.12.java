/*
 * Turns ints, longs, doubles, byte arrays, int arrays and strings into deterministic mixed values,
 * using fixed sequences of add, xor, shift and rotate steps that wrap at 32 bits. Each method
 * keeps its own local state and reads the public seed, but no method writes seed, so for a given
 * seed every result depends only on the arguments. Array inputs are capped at their first 32
 * elements and strings at their first 64 characters, and a null input is treated as empty. Some
 * methods cut text into pieces, using a bit test on the running state as the boundary; the two gcd
 * methods run Euclid's algorithm on positive values derived from their arguments.
 */
package mixing;

import hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Every method reads this value, and shift amounts take only its low five bits (seed & 0x1f),
     * so changing it between calls changes every later result. The default 298368 equals 32 *
     * 9324, so those shift amounts are 0 unless seed is reassigned.
     */
    public int seed = 298368;

    private long fixedKey;

    public Mixer() {
        fixedKey = 727037938L;
    }

    /**
     * The arguments only enter through a ^ b, so mixPair(a, b) equals mixPair(b, a), and any two
     * pairs with the same xor give the same result.
     */
    public int mixPair(int a, int b) {
        int[] values = new int[2];
        values[0] = 0;
        int h = a ^ b ^ seed;
        Integer.reverse(h);
        // With the default seed the rotation distance is 0, so rotated starts out equal to h.
        int rotated = Integer.rotateRight(h, seed & 0x1f);
        int k = h ^ 0x6101a5aa;
        // & binds tighter than ^ and ^ tighter than |, so this is (k | rotated) ^ (k & 0x188).
        values[1] = (k | rotated) ^ k & 0x188;
        // Two rounds: the first adds values[0], which is 0, and the second adds the mixed
        // values[1].
        for (int n = 0; n < 2; n++) {
            rotated -= (values[n] + rotated) * 37;
        }
        // Subtraction binds before ^, so this is (rotated - 727038019) ^ rotateRight(727038019,
        // 3), added to rotated.
        int t = rotated + (rotated - 727038019 ^ Integer.rotateRight(727038019, 3));
        return (k ^ k - t) + t ^ Integer.rotateLeft(727038019, 11) ^ t;
    }

    /**
     * Output has one character per input character processed, and each one falls in the range 32
     * to 95 because of the & 0x3f mask plus 32.
     */
    public String encodeText(String text_input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038511;
        int k = reversed ^ 0x2b55ba2f;
        if (text_input == null) text_input = "";
        int n = Math.min(text_input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n characters from last to first, so for text longer than 64 only the
            // first 64 count, in reverse order.
            char ch = text_input.charAt(n - 1 - idx);
            int t = state + (k ^ ch);
            int u = t + ((t + ch) * 409 + t * ch);
            // The else branch runs only when rotating u leaves it unchanged, for example when the
            // distance k & 0x1f is 0 or when u is 0 or -1.
            if (Integer.rotateRight(u, k & 0x1f) != u) {
                k = h * u + Integer.rotateRight(u, (k + ch ^ h + u) & 0x1f);
            } else {
                u += u - h;
            }
            int v = u + (Integer.highestOneBit(seed) ^ k);
            state = v ^ ((k | v) ^ k & 0x1a6);
            int rounds = 4;
            do {
                // The product wraps on overflow, so this compares a wrapped value; each of the
                // four rounds takes exactly one branch.
                if (state * h <= state) {
                    state = seed * k - (h << (ch & 0x1f));
                } else {
                    h -= (k << (h & 0x1f)) - Integer.rotateLeft(k, seed & 0x1f);
                }
            } while (--rounds > 0);
            h -= (ch + state) * 465 + (state >> (h & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 8) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A new IntHasher is built on each call, and its hash of v is mixed with seed before the
     * branch on sel.
     */
    public int mixValue(int v) {
        int pre = new IntHasher().hash(v);
        int h = seed ^ pre;
        int bits = Integer.bitCount(h);
        int k = bits ^ 0x2b55b84b;
        int m = 727038027 + h - bits;
        // sel is 0 to 3 and chooses which single adjustment is applied to h or m.
        int sel = (h ^ pre) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h -= k - pre - pre * h;
                } else {
                    h = Integer.rotateRight(h, k & 0x1f);
                }
            } else {
                m ^= k;
            }
        } else {
            // Since - binds tighter than ^, k ^ k - k is k ^ 0, so this adds bitCount(seed) ^ k to
            // m.
            m += Integer.bitCount(seed) ^ k ^ k - k;
        }
        int t = m - (h >>> (h & 0x1f));
        int last = k + ((t | k) ^ t & 0x3a9 ^ (k + k) * 43);
        return Integer.rotateLeft(t, 8) - last ^ h;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 when none does; null or
     * empty input gives -1, and only the first 32 elements are checked.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int k = 727038843;
        int m = bits ^ 0x2b55bb7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            // k ^ (values[idx] ^ k) reduces to values[idx], so the test is on the highest set bit
            // of the element xored with m.
            if ((Integer.highestOneBit(k ^ (values[idx] ^ k)) ^ m) >= 2) {
                h += Integer.rotateLeft(m, seed & 0x1f);
            }
            Integer.rotateRight(m, m & 0x1f);
            int rotated = Integer.rotateLeft(m, h & 0x1f);
            m += rotated + (h - seed);
            // Arithmetic shift by seed's low bits; with the default seed this sets k to h.
            k = h >> (seed & 0x1f);
            // found is overwritten on each match, so a later matching index wins over an earlier
            // one.
            if ((Integer.rotateLeft(k, 25) + m ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * The output has the same length as the capped input, min(length, 32), and each byte depends
     * on all the bytes before it through h, k and m.
     */
    public byte[] transformBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 727038933;
        int m = reversed ^ 0x2b55bbd5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            // t starts again from k for each byte, so the state carried between bytes is in h, k
            // and m.
            int t = k >>> (seed & 0x1f);
            int rounds = 3;
            do {
                // b is a signed byte, but b & 0x1f still yields a shift of 0 to 31 for negative
                // bytes; the subtraction happens before the ^.
                t = t - (h >> (b & 0x1f)) ^ (Integer.reverseBytes(m) ^ h);
            } while (--rounds > 0);
            int u = t ^ t >> (h & 0x1f);
            k = u + ((h | u) ^ h & 0x2a3);
            h += Integer.highestOneBit(m) ^ k;
            // The shift comes before & 3, so when m & 0x1f is 2 or more the two low bits are zero
            // and sel is 0.
            int sel = k << (m & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = m - h ^ m + k;
                } else {
                    k -= (k >>> (k & 0x1f)) + seed * m;
                }
            } else {
                m += Integer.rotateLeft(m, k & 0x1f) + (h + h);
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(k, 6) ^ h ^ m);
        }
        return out;
    }

    /**
     * Each entry is a running sum, so out[i] is out[i - 1] plus the term for element i, and the
     * sum wraps on long overflow.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2b55bb5e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int j = 0; j < 4; j++) {
                // These four rounds depend only on state, so every element stirs state the same
                // number of times before its value is used.
                state ^= (Integer.reverse(727038814) ^ state) - (727038814 + state);
            }
            int t = state ^ (727038814 >>> (value & 0x1f)) + 727038814 * state;
            int u = h ^ h * 727038814;
            state = t - (u - t + (t ^ u));
            h = u - 727038814 * state;
            // Precedence gives ((long) mixed << 32) ^ (727038814 & 0xffffffffL), so each term
            // carries the mixed int in its upper half and the same constant in its lower half.
            acc += (long) (Integer.rotateLeft(727038814, 5) + h ^ state) << 32 ^ 727038814 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * p and q are built from |x| and |y| plus one plus a byte of mixed state, so both are at least
     * 1 and the loop always ends with a nonzero gcd.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038335;
        int m = bits ^ 0x2b55b97f;
        int t = m - ((m >> (m & 0x1f)) - (Integer.reverse(seed) ^ 0x2b55b97f));
        int u;
        // The branch decides how u is formed from t; the other branch shifts t by h's low five
        // bits instead.
        if ((Integer.lowestOneBit(t) ^ h) <= x) {
            t ^= Integer.rotateLeft(727038335, 31);
            u = (t | x) ^ t & 0x99;
        } else {
            u = t >> (h & 0x1f);
        }
        int v = t ^ u;
        int w = v - (Integer.lowestOneBit(seed) ^ v);
        Integer.highestOneBit(h);
        for (int j = 0; j < 3; j++) {
            // Three unsigned right shifts of k by w's low bits, each subtracted from k.
            k -= k >>> (w & 0x1f);
        }
        int z = k - (w * k ^ h >> (0x1f & seed));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648.
        long p = Math.abs((long) x) + (h & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: p = 12, q = 18 gives (18, 12), then (12, 6), then (6, 0), so prev is 6 when
            // p reaches 0.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int on the right is sign-extended to long before it is xored with the gcd.
                return prev ^ (h ^ Integer.rotateLeft(z, 22) - w);
            }
            q = prev % p;
        }
    }

    /**
     * One output per capped input element; state, h and k carry over from element to element, so
     * each output depends on earlier inputs too.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038340;
        int k = reversed ^ 0x2b55b984;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = k + (Integer.rotateRight(k, k & 0x1f) ^ k * h);
            int u = state + Integer.rotateLeft(state, t & 0x1f);
            k = t + (h + u);
            state = u ^ h - value;
            // The two low bits of the byte-reversed value xored with k pick one of the branches
            // below.
            int sel = (Integer.reverseBytes(value) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int v;
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= h + k - (h + state) * 767;
                        } else {
                            // Precedence gives (state >> (value & 0x1f)) ^ ((state | h) ^ (state &
                            // 0x171)).
                            v = state >> (value & 0x1f) ^ ((state | h) ^ state & 0x171);
                            k += v;
                        }
                    } else {
                        k = seed + state;
                        v = state - value;
                        k += v;
                    }
                } else {
                    h -= h + value - (h << (value & 0x1f));
                }
            } else {
                state -= value ^ k ^ k << (seed & 0x1f);
            }
            Integer.lowestOneBit(h);
            for (int j = 0; j < 3; j++) {
                k += state * state ^ k - h;
            }
            // Subtraction binds first: (rotateLeft(h, 20) - k) ^ state.
            out[idx] = Integer.rotateLeft(h, 20) - k ^ state;
        }
        return out;
    }

    /**
     * Yields max(0, min(count, 64)) values, so a zero or negative count gives an empty list.
     */
    public List<Long> longSequence(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int k = 727038195;
        int m = bits ^ 0x2b55b8f3;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev counts down from n - 1 to 0, so the last element mixes in 0.
            int rev = n - 1 - idx;
            m = (m & 0x38 ^ (m | m)) + (k + h);
            // sel depends only on seed and the running k, not on the index.
            int sel = (Integer.highestOneBit(seed) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = Integer.rotateLeft(k, k & 0x1f);
                } else {
                    k = k & 0x21c ^ (k | h) ^ (seed ^ m);
                }
            } else {
                h ^= k + m ^ Integer.rotateLeft(h, h & 0x1f);
            }
            int rotated = Integer.rotateLeft(m, h & 0x1f);
            int t = rotated + ((m | seed) ^ m & 0x1ae) ^ m - rev;
            h = t ^ (t << (seed & 0x1f)) - (k + t) * 277;
            // The int k is widened with sign extension and then masked, so the low 32 bits of each
            // long hold k and the high 32 bits hold the mixed value.
            list.add(Long.valueOf((long) (Integer.rotateLeft(k, 29) ^ h ^ m) << 32 ^ k & 0xffffffffL));
        }
        return list;
    }

    public long gcdDigest(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2b55b8aa;
        int t = h + ((727038122 + seed) * 443 ^ 727038122 << (seed & 0x1f));
        int m = 170;
        int u = t + ((170 + t) * 533 ^ ((k | k) ^ k & 0x16d));
        // Multiplying by 71 and keeping the low two bits picks one of the branches below.
        int sel = (k + x) * 71 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        m = 170 - (Integer.reverse(k) ^ 0xaa ^ (u ^ u));
                    } else {
                        k -= Integer.rotateRight(k, u & 0x1f) ^ k + k;
                    }
                } else {
                    k = u ^ seed;
                }
            } else {
                m = (0xaa | u) ^ 0x28 ^ Integer.rotateRight(k, seed & 0x1f);
            }
        } else {
            k -= x;
        }
        int v = (k | x) ^ k & 0x2a9;
        int w = k ^ v - (u + seed) * 23;
        int combined = m | x;
        int z;
        // The mask binds first: (m & 0x323) ^ (m | x) is compared with 2, and a match also
        // replaces w.
        if ((m & 0x323 ^ combined) <= 2) {
            z = u - u * x;
            w = (z | m) ^ z & 0xc5;
        } else {
            z = u - (combined ^ m & 0x22b);
        }
        int r = m + z + Integer.rotateLeft(z, seed & 0x1f);
        // As in gcdMix, both values are at least 1 and the absolute values are taken as longs.
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Returns the gcd of p and q xored with a sign-extended mix of z, r and w.
                return prev ^ (z ^ Integer.rotateLeft(r, 30) ^ w);
            }
            q = prev % p;
        }
    }

    /**
     * Walks the first n characters from last to first and cuts wherever the test below is zero, so
     * joining the pieces gives those characters reversed. A piece is closed only after a character
     * is appended, so no piece is empty, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727037977;
        int k = bits ^ 0x2b55b819;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            for (int j = 0; j < 4; j++) {
                // state ^ (x ^ state) reduces to x, so after each round state equals
                // reverseBytes(k).
                state ^= Integer.reverseBytes(k) ^ state;
            }
            int rounds = 4;
            int t = k - (state * h + ((state | h) ^ state & 0x1c5));
            state = (state >>> (seed & 0x1f)) + (state ^ ch);
            do {
                if (state * state <= t) {
                    h += (seed ^ state) + (Integer.highestOneBit(t) ^ h);
                } else {
                    h ^= state << (state & 0x1f);
                }
            } while (--rounds > 0);
            h ^= t + state;
            k = t ^ (seed + h) * 501 + (Integer.lowestOneBit(h) ^ state);
            sb.append(ch);
            // The mask 6 tests bits 1 and 2; when both are zero the current piece is closed.
            if (((Integer.rotateLeft(h, 10) ^ state ^ k) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Reads characters in order, so joining the returned pieces gives the first min(length, 64)
     * characters unchanged; pieces are never empty.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038850;
        int k = reversed ^ 0x2b55bb82;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = k - (h + ch) * 191;
            k = t - ((t + ch) * 877 ^ (h + h) * 145);
            int u = Integer.rotateRight(h, state & 0x1f) - ((state | h) ^ h & 0x1c);
            int v;
            if ((h ^ u) > k) {
                v = (h + k) * 401 ^ Integer.rotateLeft(k, h & 0x1f);
            } else {
                v = (Integer.reverseBytes(seed) ^ h) + (h << 1) ^ u;
            }
            // Both parts are subtracted from v and added to h, once each.
            int[] parts = {k - ch, v << (ch & 0x1f)};
            for (int j = 0; j < 2; j++) {
                h += v - parts[j];
            }
            h += h * ch;
            int w = (seed | k) ^ k & 0x324;
            state = v ^ Integer.reverse(h) ^ w;
            sb.append(ch);
            // A piece closes when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(h, 30) ^ state ^ k) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Each output is the input times a positive factor, (0..127 + 1) / (|k| + 1), so signs and
     * zeros are kept; NaN and infinities carry through by IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038617;
        int k = bits ^ 0x2b55ba99;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, which is all of the input
            // that enters the state.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = state + (k - h);
            k ^= (k + k) * 337;
            for (int next = 3; next >= 0; next--) {
                if (((t | t) ^ t & 0x1b8) == k) {
                    h -= k - t;
                } else {
                    k += (k + next) * 749;
                }
            }
            state = t + (Integer.rotateRight(t, k & 0x1f) - (h ^ low));
            // With 32-bit wraparound, h + h equals h only when h is 0.
            if (h + h == h) {
                int shift = state & 0x1f;
                h ^= (state >>> shift) - Integer.rotateLeft(k, shift);
                state = (Integer.lowestOneBit(state) ^ k) + (Integer.reverse(state) ^ h);
            } else {
                k = h >>> (low & 0x1f);
            }
            // Converting k to double before Math.abs keeps Integer.MIN_VALUE positive, and the +
            // 1.0 keeps the divisor at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 27) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns a value built from the seed
     * alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038325;
        int k = reversed ^ 0x2b55b975;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Each long is reduced to an int by xoring its high half into its low half.
            int folded = (int) (value ^ value >>> 32);
            int t = (Integer.highestOneBit(h) ^ h) + state * k;
            h ^= k - k;
            for (int rounds = 2; rounds > 0; rounds--) {
                k = t - h;
                t += (h | h) ^ h & 0x29d;
            }
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(t, seed & 0x1f) >= t) {
                    k -= k + t - (k - h);
                } else {
                    t -= h * j - h * k;
                }
            }
            k += h * h;
            state = t - (h * t + (folded ^ t));
        }
        // The low 32 bits of the result are h, masked after sign extension; the high bits hold the
        // mix of h, k and state.
        return (long) (Integer.rotateLeft(h, 27) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads characters in order and emits one printable character from 32 to 95 for each.
     */
    public String encodeChars(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038727;
        int k = reversed ^ 0x2b55bb07;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            // The ternary picks the value to subtract, and the whole difference is then xored with
            // seed.
            int t = state
                    - (((h | k) ^ h & 0xc) >= 20 ? seed + h - ((k | k) ^ k & 0x31e) : seed ^ state ^ (h + state) * 415)
                    ^ seed;
            state = t ^ ((t | h) ^ t & 0x39b) + (h - t);
            // highestOneBit(ch) and lowestOneBit(ch) below bring the character into k and h.
            int u = h ^ (Integer.highestOneBit(ch) ^ k);
            k = k * u ^ state + u;
            h = u - (Integer.lowestOneBit(ch) ^ u);
            sb.append((char) (((Integer.rotateLeft(h, 6) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first n characters from last to first and emits one character in the range 32 to
     * 95 for each.
     */
    public String encodeString(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038269;
        int k = bits ^ 0x2b55b93d;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            int t = h ^ ((seed | h) ^ h & 0x36a) - (state + ch);
            int u = k - (t + k);
            for (int j = 0; j < 2; j++) {
                state ^= (u ^ t) + (state + u) * 561;
            }
            // Two low bits of (t | u) ^ (t & 0x2c3) choose which of t, u or state is adjusted.
            int sel = ((t | u) ^ t & 0x2c3) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t += seed + t;
                        } else {
                            t = (state | ch) ^ state & 0x27;
                        }
                    } else {
                        u += (state | state) ^ state & 0x304 ^ (t ^ u);
                    }
                } else {
                    state += (t + ch) * 131 ^ t - u;
                }
            } else {
                state -= (state + ch) * 399;
            }
            h = t - (u + u - Integer.rotateLeft(t, ch & 0x1f));
            k = u + (state * u - Integer.rotateLeft(u, seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 22) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes x with seed through a four-round loop and one final round; every step wraps at 32
     * bits.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x2b55bb8f;
        int m = (727038863 + seed) * 887 ^ h - k;
        int t = k ^ (h ^ k) - (h + k) * 647;
        for (int j = 0; j < 4; j++) {
            // The wrapped product t * m is compared with the round number 0 to 3.
            if (t * m == j) {
                h ^= Integer.rotateRight(m, t & 0x1f) - (m << (seed & 0x1f));
            } else {
                t ^= t + h;
            }
        }
        for (int rounds = 1; rounds > 0; rounds--) {
            int rotated = Integer.rotateLeft(h, x & 0x1f);
            t ^= rotated - h * seed;
            h = (h ^ m) - (seed + t) * 105;
        }
        int inc = m + (seed + m) * 775;
        return Integer.rotateLeft(x ^ inc ^ inc, 17) - t ^ h;
    }

    /**
     * The ints that get sorted are mixed values derived from the input, not the input values,
     * returned ascending or, when descending is true, descending.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038794;
        int k = reversed ^ 0x2b55bb4a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            int t = Integer.rotateRight(k, seed & 0x1f) ^ Integer.rotateLeft(h, state & 0x1f);
            int u = t ^ (state + seed) * 295;
            int v = u - (seed + u);
            k = v - (state + v);
            int rounds = 3;
            do {
                // Matches only when the wrapped square of state equals the current round count of
                // 3, 2 or 1.
                if (state * state == rounds) {
                    state -= (state + value) * 579;
                } else {
                    h += (k >> (rounds & 0x1f)) - ((h | k) ^ h & 0x32d);
                }
            } while (--rounds > 0);
            state -= (value ^ state) + (state ^ h);
            out[idx] = Integer.rotateLeft(h, 5) ^ state ^ k;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // m tracks the best remaining index; the comparison is strict, so among equal values
            // the earliest keeps its place, and a self-swap when m equals i leaves out unchanged.
            // n is at most 32, so the quadratic cost stays small.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Walks the first n characters from last to first, so joining the pieces gives those
     * characters reversed; each piece holds at least one character.
     */
    public String[] splitParts(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038917;
        int k = reversed ^ 0x2b55bbc5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = ((h ^ h * state + (k >> (k & 0x1f))) + ch) * 207 ^ state * ch;
            k = k - (Integer.highestOneBit(t) ^ state) ^ t * ch;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds uses the state from the round before, so the rounds are
                // not the same.
                state = (t + k) * 183 - (state + seed);
            }
            h = t + (k >> (seed & 0x1f));
            sb.append(ch);
            // Subtraction binds first: (rotateLeft(h, 6) - k) ^ state, and bit 2 of that decides
            // the cut.
            if (((Integer.rotateLeft(h, 6) - k ^ state) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Like transformBytes, it returns min(length, 32) bytes and carries h, k and m from each byte
     * to the next.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038261;
        int m = bits ^ 0x2b55b935;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            int t = h - ((h ^ b) - h * k);
            int u = t - (m - t);
            // The shift distance comes from k's own low five bits before k is updated.
            k += u << (k & 0x1f);
            int sel = (k ^ m) & 3;
            int v;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u -= m;
                        } else {
                            m ^= (u + m) * 185;
                        }
                    } else {
                        u = u + m ^ m - m;
                    }
                } else {
                    // b & 0x1f gives a shift of 0 to 31 even for negative bytes, and >>> binds
                    // tighter than ^.
                    v = Integer.lowestOneBit(b) ^ u ^ k >>> (b & 0x1f);
                    u -= v;
                }
            } else {
                v = (b | k) ^ k & 0xc3;
                u -= v;
            }
            // Precedence gives m ^= (m | u) ^ (m & 0x111).
            m ^= (m | u) ^ m & 0x111;
            h = u - (m * m - (seed ^ k));
            out[idx] = (byte) (Integer.rotateLeft(k, 16) ^ h ^ m);
        }
        return out;
    }
}
