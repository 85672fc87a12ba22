package app.hash95;

import app.hash113.ValueMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines over primitives, strings, arrays and maps, keyed by {@link #state}.
 */
public final class mixhash {

    /** Seed mixed into every routine. */
    public int state = 438745;
    /** Fixed constant set at construction. */
    public final long prime;

    public mixhash() {
        prime = 568319711L;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with a 32-bit mix of
     * x, y and state. Example: with |x| = 12, |y| = 18 and added low bytes 3 and 5, the loop
     * starts on (16, 24). It then steps through (24, 16), (16, 8) and (8, 0), and yields 8 before
     * the XOR.
     */
    public long mixPairToLong(int x, int y) {
        int h = x ^ y ^ this.state;
        Integer.bitCount(h);
        int round = 2;
        int k;
        do {
            k = (0x21dfe0a2 | round) ^ 2;
        } while (--round > 0);
        int st = this.state;
        int t = h + k - (k >>> (st & 0x1f));
        int hi = t + (t - h);
        // The shift binds tighter than XOR, so lo is h ^ (k >>> n) with n in 0..31.
        int lo = h ^ k >>> (st & 0x1f);
        int extra = k >>> (lo & 0x1f) ^ k;
        // Widening to long before Math.abs matters here. For x = Integer.MIN_VALUE an int abs
        // would stay negative, while the long form gives 2147483648. Adding the low byte of lo
        // plus 1 keeps p between 1 and 2147483904, so the loop below never divides by zero.
        long p = Math.abs((long) x) + (lo & 0xff) + 1L;
        long q = Math.abs((long) y) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended when XORed with the long divisor, so a negative mix
                // sets all 32 upper bits of the result.
                return prev ^ (lo ^ Integer.rotateLeft(hi, 16) ^ extra);
            }
            // Once the remainder reaches 0, the next pass returns prev, the last non-zero divisor.
            q = prev % p;
        }
    }

    public int mixInt(int x) {
        int h = x ^ state;
        int g = Integer.reverse(h) ^ 0x21dfe023;
        Integer.rotateRight(g, 3);
        for (int r = 0; r < 3; r++) {
            h = state * g - (h ^ Integer.bitCount(568320035));
        }
        int k = 568320035 + (568320035 << (state & 0x1f));
        int m = h ^ (g << (g & 0x1f) ^ ((h | k) ^ h & 0x1c6));
        int rotated = Integer.rotateLeft(k, m & 0x1f);
        return m ^ Integer.rotateLeft(k, 16) ^ rotated;
    }

    /**
     * Same divisor scheme as mixPairToLong, with different mixing before it; p and q again start
     * at 1 or more.
     */
    public long mixPairWide(int x, int y) {
        int h = x ^ y ^ this.state;
        int g = Integer.reverse(h) ^ 0x21dfdff8;
        int round = 3;
        do {
            int t = (h + x) * 155;
            int u = Integer.rotateLeft(g, h & 0x1f) ^ t;
            h = u + (this.state * u - (u + round));
        } while (--round > 0);
        // In the pattern (a | b) ^ a & M, the AND is applied first, giving (a | b) ^ (a & M); this
        // pattern recurs throughout the class.
        int m = g + (((h | x) ^ h & 0x2e2) + Integer.rotateLeft(g, x & 0x1f));
        int st = this.state;
        int k = (568319992 + st) * 397;
        int lo = h ^ st ^ ((m | st) ^ m & 0x141);
        int count = 1;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            m += (this.state + m) * 13 ^ k * x;
            k += k << (lo & 0x1f);
            count = next;
        }
        int hi = k ^ ((lo | x) ^ lo & 0x39b);
        long p = Math.abs((long) x) + (lo & 0xff) + 1L;
        long q = Math.abs((long) y) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Subtraction binds tighter than XOR, so the mix is lo ^ (rotateLeft(hi, 29) - m);
                // adding parentheses elsewhere would change every result.
                return prev ^ (lo ^ Integer.rotateLeft(hi, 29) - m);
            }
            q = prev % p;
        }
    }

    /**
     * Returns min(length, 32) bytes, and null gives an empty array. The input is only read; later
     * bytes do not affect the output.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int bitCount = Integer.bitCount(key ^ state);
        int h = 568320494;
        int g = bitCount ^ 0x21dfe1ee;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int t = Integer.lowestOneBit(h) ^ g;
            int u = t ^ (h ^ t);
            g += Integer.rotateRight(g, g & 0x1f);
            int v = h ^ u;
            if (v > 28) {
                int w = h + ((h + h) * 517 ^ (Integer.lowestOneBit(u) ^ g));
                // Only the low 5 bits of the byte choose the shift distance, so bytes that differ
                // only above bit 4 shift alike here.
                h = w + (w >>> (b & 0x1f) ^ state * u);
            } else {
                u ^= (b + h) * 327 ^ v;
            }
            // The cast keeps only the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(h, 18) ^ u ^ g);
        }
        return out;
    }

    public int scrambleInt(int x) {
        int h = state ^ x;
        int reverse = Integer.reverse(h);
        int g = 568320634;
        int k = reverse ^ 0x21dfe27a;
        for (int r = 0; r < 3; r++) {
            if ((Integer.bitCount(k) ^ h) != h) {
                g += g - h;
            } else {
                h = (g + k) * 291;
            }
        }
        int m = h - (k + x ^ (Integer.highestOneBit(h) ^ h));
        int shift = x & 0x1f;
        int t = m ^ Integer.rotateRight(k, shift);
        int u = t + (((k | k) ^ k & 0x17d) - Integer.rotateLeft(t, shift)) + (g >> (k & 0x1f));
        // The subtraction happens before the XOR: (rotateLeft(g, 18) - k) ^ u.
        return Integer.rotateLeft(g, 18) - k ^ u;
    }

    public int foldPair(int x, int y) {
        int h = y ^ x ^ state;
        int reverse = Integer.reverse(h);
        int g = 568319752;
        int k = reverse ^ 0x21dfdf08;
        int count = 4;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            if (h - k == 7) {
                g += state ^ k;
            } else {
                h ^= (state + h) * 223 ^ (k + k) * 297;
            }
            count = next;
        }
        int m = k - (Integer.rotateLeft(k, state & 0x1f) + ((h | g) ^ h & 0x14f));
        int t = g - (g * m + (m + g));
        int u = ((t | t) ^ t & 0x366) + (h + m) * 743;
        // This parses as u ^ (m * x - (x + u) * 571) ^ (rotateLeft(t, 6) + m); any regrouping
        // changes the output.
        return u ^ m * x - (x + u) * 571 ^ Integer.rotateLeft(t, 6) + m;
    }

    /**
     * Returns one long per input value for at most 32 values, and null gives an empty array.
     */
    public long[] hashIntsToLongs(int[] input) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 568320048;
        int g = bitCount ^ 0x21dfe030;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int t = h ^ st + st;
            g = (g ^ g - st) - st * t;
            h = t - (g + g) * 839;
            int count = 3;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                int left;
                int right;
                if (this.state * g == st) {
                    left = g | g;
                    right = g & 0x361;
                } else {
                    left = (g | g) ^ g & 0x1e7;
                    right = g + next;
                }
                h -= left ^ right;
                count = next;
            }
            // The high word is the mixed int shifted left 32 bits. The low word is h masked to its
            // unsigned 32 bits; without the mask, a negative h would be sign-extended and flip the
            // whole high word. Because acc is XORed, out[i] is the XOR of the first i + 1 packed
            // values.
            acc ^= (long) (Integer.rotateLeft(h, 15) + g ^ st) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Same divisor scheme; the adjustments come from the low bytes of k and h.
     */
    public long hashPairLong(int x, int y) {
        int reverseBytes = Integer.reverseBytes(x ^ y ^ this.state);
        int h = 568320642;
        int g = reverseBytes ^ 0x21dfe282;
        int sel = Integer.reverse(0) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    h = (this.state + g) * 491 ^ (g & 0x28c ^ (g | x));
                }
            } else {
                Integer.rotateLeft(568320642, g & 0x1f);
            }
        }
        int t = (h + x) * 823;
        int st = this.state;
        int m = t - st * 143;
        int k = m + m + ((st | m) ^ m & 0x174);
        long p = Math.abs((long) x) + (k & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (k ^ Integer.rotateLeft(h, 13) + m);
            }
            q = prev % p;
        }
    }

    public long hashLongArray(long[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 568320080;
        int g = reverse ^ 0x21dfe050;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // The two 32-bit halves are XORed into one int. Example: 0x0000000500000003 folds to 3
            // ^ 5 = 6. 0x0000000100000001 folds to 0, just as 0 does.
            int folded = (int) (value ^ value >>> 32);
            st += h + folded + h * st;
            h -= ((st | h) ^ st & 0x1ca) + (st + h) * 229;
            int round = 2;
            do {
                h += (st + folded) * 923;
                st -= st * st;
            } while (--round > 0);
            int t = g - ((h << (folded & 0x1f)) - ((folded | g) ^ g & 0x22e));
            g = t ^ (h ^ t);
        }
        // The final mix fills the high word and h the low word, masked so its sign does not spill
        // into the high word.
        return (long) (Integer.rotateLeft(h, 24) ^ st ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits one character per input character, for at most 64; null counts as empty. Characters
     * past the 64th do not affect the output.
     */
    public String scrambleString(String text) {
        int st = this.state;
        int h = Integer.reverse(st) ^ 0x21dfe2b0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int count = 3;
            int sel = h - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        st = (st & 0x237 ^ (c | st)) - (h + h);
                    } else {
                        st += st ^ 0x21dfe2b0;
                    }
                } else {
                    h += ((h | c) ^ h & 0x364) + (h >>> (c & 0x1f));
                }
            } else {
                st ^= st ^ h;
            }
            int t = h ^ (Integer.lowestOneBit(st) ^ h);
            st ^= (568320688 + t) * 951;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if ((t ^ next) <= 22) {
                    st += 568320016 + Integer.rotateLeft(568320688, st & 0x1f);
                } else {
                    st = Integer.rotateRight(st, st & 0x1f);
                }
                count = next;
            }
            h = t ^ (st ^ t ^ Integer.rotateRight(st, this.state & 0x1f));
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(568320688, 5) + h ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public double[] mixDoubles(double[] values) {
        int bitCount = Integer.bitCount(state);
        int h = 568320548;
        int g = bitCount ^ 0x21dfe224;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the double's bit pattern are kept, and they feed only the
            // rotation in the sel 3 case.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            h ^= h - state + Integer.rotateRight(g, g & 0x1f);
            int k = Integer.rotateRight(g, state & 0x1f) - (g >>> (state & 0x1f));
            int count = 4;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                int t = (h | k) ^ k & 0x342;
                h = t ^ (k >>> (state & 0x1f)) + ((t | g) ^ t & 0x282);
                count = next;
            }
            int sel = Integer.rotateLeft(k, state & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        delta = Integer.rotateLeft(g, bits & 0x1f);
                    } else {
                        delta = h << (h & 0x1f) ^ (Integer.highestOneBit(g) ^ g);
                    }
                } else {
                    delta = Integer.lowestOneBit(h) ^ g;
                }
            } else {
                delta = k - ((state + g) * 355 ^ h - h);
            }
            g += delta * delta;
            int m = delta ^ h + h;
            // The factor is 1 to 128 over |g| + 1, which is at least 1, so there is no division by
            // zero and each result keeps the sign of its input. NaN and infinities stay as they
            // are, and 0.0 stays 0.0. Converting g to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((m ^ Integer.rotateLeft(h, 19) - g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Same divisor scheme; the adjustments come from the low bytes of h and v.
     */
    public long mixPairShifted(int x, int y) {
        int h = x ^ y ^ state;
        int reverse = Integer.reverse(h);
        int g = 568320262;
        int k = reverse ^ 0x21dfe106;
        int round = 2;
        do {
            int t = k ^ Integer.rotateLeft(h, k & 0x1f);
            k = (t ^ round) - (t >>> (state & 0x1f));
        } while (--round > 0);
        int m = k ^ (h * 568320262 ^ Integer.rotateLeft(k, x & 0x1f));
        if ((h ^ m) >= 28) {
            g = 568320262 - (state + h ^ 568320262 - x);
        } else {
            h += m - Integer.rotateLeft(m, state & 0x1f);
        }
        int u = m + ((g ^ g) - (Integer.reverseBytes(x) ^ m));
        int v = g + ((h ^ u) - (u >> (g & 0x1f)));
        long p = Math.abs((long) x) + (h & 0xff) + 1L;
        long q = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(v, 9) - u);
            }
            q = prev % p;
        }
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, and joining the pieces gives that
     * prefix back. A piece closes only after a character is appended, so no piece is empty; null
     * or empty text returns an empty array.
     */
    public String[] splitString(String text) {
        int st = this.state;
        int h = Integer.reverse(st) ^ 0x21dfdf9c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            st -= (h | h) ^ h & 0x3c9;
            int t = h ^ (h ^ h);
            if (Integer.rotateLeft(st, 0) >= 0) {
                t += (this.state + st) * 907 - (Integer.lowestOneBit(c) ^ st);
            } else {
                st -= st >>> 28 ^ 0x43bfbf38;
            }
            h = t ^ 568319900 * c;
            builder = builder.append(c);
            // close the current piece when the low bit of the mix is clear
            if (((Integer.rotateLeft(568319900, 15) - h ^ st) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list. h starts from state ^
     * count, so the same index yields different values for different counts.
     */
    public List<Long> longSequence(int count) {
        int h = this.state ^ count;
        int bitCount = Integer.bitCount(h);
        int g = 568320132;
        int k = bitCount ^ 0x21dfe084;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // With wrapping int arithmetic this is -idx; for example, idx 3 gives t = -3.
            int t = h - (h + idx);
            k += Integer.rotateRight(t, idx & 0x1f) - (t + g) * 21;
            int u = g + ((g | g) ^ g & 0x333);
            int st = this.state;
            h = t - ((u ^ t) - (t ^ st));
            g = u ^ (st + k) * 145 + (u + k);
            for (int r = 0; r < 3; r++) {
                g ^= h * k - g * g;
            }
            // The high word comes from the mix of g, k and h, and the low word is g masked to
            // unsigned 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(g, 12) - k ^ h) << 32 ^ g & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a new array of min(length, 32) mixed values sorted ascending or descending, and null
     * gives an empty array. The input array is only read.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int st = this.state;
        Integer.bitCount(st);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int current = this.state;
            int t = st ^ current;
            st -= Integer.bitCount(current) ^ t;
            out[idx] = Integer.rotateLeft(568319839, 7) - (t - (st - t ^ (st + t) * 567)) ^ st;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // Selection sort over at most 32 items. On ties the earlier value stays best, because
            // only a strictly larger or smaller value replaces it. The swap also runs when best
            // equals pos, which changes nothing.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int mixTwo(int x, int y) {
        int h = x ^ y ^ this.state;
        Integer.reverseBytes(h);
        int highestOneBit = Integer.highestOneBit(this.state);
        int g = 568320164;
        int k = highestOneBit ^ 0x21dfe0a4;
        Integer.rotateLeft(h, k & 0x1f);
        for (int r = 0; r < 3; r++) {
            int st = this.state;
            g -= ((g | st) ^ g & 0x31c) - Integer.rotateRight(k, st & 0x1f);
        }
        int shift = h & 0x1f;
        int rotated = Integer.rotateLeft(h, shift);
        int m = Integer.rotateLeft(k, shift) ^ rotated;
        return h ^ Integer.rotateLeft(g - (k + k) * 123, 22) + m;
    }

    public int[] chainInts(int[] input) {
        int h = Integer.reverse(state) ^ 0x21dfe1fc;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            h *= 568320508;
            int doubled = h + h;
            int round = 3;
            int t;
            do {
                Integer.highestOneBit(state);
                t = doubled * 253;
            } while (--round > 0);
            out[idx] = Integer.rotateLeft(568320508, 20) ^ t ^ h;
        }
        return out;
    }

    public byte[] rotateBytes(byte[] input, int key) {
        int h = key ^ this.state;
        int g = 0x21dfe011 ^ Integer.reverseBytes(h);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            Integer.reverse(g);
            for (int r = 0; r < 3; r++) {}
            int st = this.state;
            int t = ((g | h) ^ g & 0xab) - (h + st) + Integer.rotateLeft(g, st & 0x1f);
            g ^= g + h ^ t + g;
            // b is sign-extended before it is added to g, so bytes of 0x80 and above add a
            // negative amount.
            out[idx] = (byte) (Integer.rotateLeft((t ^ h * g + (t - t)) + (b + g), 2) + g ^ h);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose mix equals target, or -1 for no
     * match, null or empty input. The mix carries across elements, so a match at an index depends
     * on every earlier value.
     */
    public int findIndex(int[] values, int target) {
        int h = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int g = 568320007;
        int k = reverseBytes ^ 0x21dfe007;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int count = 3;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if (h >>> (g & 0x1f) != k) {
                    g += g << (k & 0x1f) ^ Integer.rotateRight(k, this.state & 0x1f);
                } else {
                    h ^= g >> (k & 0x1f) ^ (g + h) * 841;
                }
                count = next;
            }
            int st = this.state;
            int t = h + (((g | value) ^ g & 0x241) - (k + st));
            g = (g ^ ((k | k) ^ k & 0x1bf) + (k + value) * 9) + st * t;
            h = t ^ Integer.rotateRight(g, t & 0x1f) - g * k ^ Integer.rotateLeft(k, value & 0x1f);
            for (int r = 0; r < 2; r++) {
                h += g >>> (h & 0x1f);
            }
            // the last matching position wins
            if ((Integer.rotateLeft(g, 5) + k ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Walks the first 32 values from last to first, so each bucket list holds entries in reverse
     * input order. Buckets appear in the order they are first filled, and empty buckets are
     * absent.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 568320248;
        int g = reverse ^ 0x21dfe0f8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int t = g ^ ((this.state + st) * 513 ^ st + h);
            int u;
            if ((Integer.bitCount(value) ^ h) != st) {
                t = (h | value) ^ h & 0x158;
                u = (t + t) * 433;
            } else {
                u = (h | value) ^ h & 0xa0;
            }
            int v = h + u;
            st = Integer.rotateRight(t, st & 0x1f) ^ v + value;
            h = v ^ ((v | v) ^ v & 0x4a);
            g = h >> (h & 0x1f);
            // Clearing the sign bit before % keeps the bucket in 0..14, because a negative int
            // would give a negative remainder.
            int bucket = ((Integer.rotateLeft(h, 17) - g ^ st) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is value ^ g, using g as updated for this element, so it differs
            // from the input value.
            list.add(Integer.valueOf(value ^ g));
        }
        return map;
    }

    public int[] mixIntArray(int[] input) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 568320638;
        int g = reverseBytes ^ 0x21dfe27e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            if ((Integer.bitCount(g) ^ g) != g) {
                h = h + ((st ^ h) - (h + st) * 377) + g ^ (Integer.reverseBytes(st) ^ st);
            } else {
                h -= st << (this.state & 0x1f);
            }
            st -= value ^ g ^ Integer.rotateLeft(g, g & 0x1f);
            int t = g ^ (Integer.reverseBytes(g) ^ h);
            g = t + (h * h - (this.state + t) * 457);
            int count = 4;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                Integer.bitCount(g);
                st = g + h;
                count = next;
            }
            out[idx] = Integer.rotateLeft(h, 29) + g ^ st;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose mix equals target, or -1. The state h carries
     * over from element to element.
     */
    public int locateIndex(int[] values, int target) {
        int h = this.state ^ target;
        Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int g = 568320102;
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int st = this.state;
            int t = g - st ^ h - h;
            h ^= (t >> (value & 0x1f)) - st * h;
            for (int r = 0; r < 4; r++) {
                Integer.rotateRight(h, h & 0x1f);
            }
            g = (Integer.highestOneBit(h) ^ t) - (this.state + t) * 183;
            if ((t ^ (Integer.rotateLeft(g, 19) ^ h)) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same cutting over the first 64 characters read from last to first, so the joined pieces give
     * that prefix reversed. For example, "abc" could come back as {"cb", "a"}.
     */
    public String[] splitReversed(String text) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 568320487;
        int g = reverseBytes ^ 0x21dfe1e7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Index n - 1 - idx walks the capped prefix backwards, not the end of a longer text.
            char c = text.charAt(n - 1 - idx);
            st += ((st | c) ^ st & 0x150) - Integer.rotateRight(st, c & 0x1f);
            if (g * g < g) {
                h = (h ^ Integer.reverse(this.state)) + (h + h) * 183;
                st ^= st << (g & 0x1f);
            } else {
                g += (st + st) * 825 - (Integer.reverse(this.state) ^ st);
            }
            g += g * st;
            h *= st;
            int count = 2;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if ((st + st) * 353 > st) {
                    g = g * this.state + (h - c);
                } else {
                    h = Integer.rotateRight(g, this.state & 0x1f);
                }
                count = next;
            }
            builder = builder.append(c);
            // close the current piece when bit 1 of the mix is clear
            if (((Integer.rotateLeft(h, 26) ^ st ^ g) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public double[] scaleDoubles(double[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 568320466;
        int g = bitCount ^ 0x21dfe1d2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = h + (this.state + g + (h >> (st & 0x1f))) - (st + g + (g + g));
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(st, this.state & 0x1f) != st) {
                    st += (g << (st & 0x1f)) + Integer.rotateLeft(st, t & 0x1f);
                } else {
                    st ^= (st ^ st) + (st + t);
                }
            }
            h = t ^ ((g | g) ^ g & 0x19a);
            int current = this.state;
            g = g >> (current & 0x1f) ^ (h ^ g);
            Integer.rotateRight(g, current & 0x1f);
            for (int r = 0; r < 3; r++) {
                st = Integer.reverse(this.state) ^ h;
            }
            // Same scaling rule as mixDoubles: a factor of 1..128 over |g| + 1, so no division by
            // zero and the sign of each input is kept.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 14) - g ^ st) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    public int mixIntPair(int x, int y) {
        int h = y ^ x ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int g = reverseBytes ^ 0x21dfdeef;
        int k = 0x21dfdeef ^ 568319209 + (g + x) * 421;
        int m = k ^ (g >> (state & 0x1f)) + Integer.rotateRight(h, k & 0x1f);
        if ((reverseBytes ^ 0x21dfdeee) < 1) {
            g += g - h + ((state | m) ^ m & 0x8c);
        } else {
            h ^= (g | 1) ^ g & 0x68;
        }
        int[] terms = new int[4];
        int shiftX = x & 0x1f;
        int rotated = Integer.rotateLeft(h, shiftX);
        int shiftH = h & 0x1f;
        int t = rotated - Integer.rotateLeft(m, shiftH);
        terms[0] = Integer.rotateLeft(h, shiftX);
        terms[1] = (state + t) * 421;
        terms[2] = Integer.bitCount(x) ^ h;
        terms[3] = Integer.rotateRight(t, shiftH);
        for (int r = 0; r < 4; r++) {
            g -= terms[r] + h - (g << (g & 0x1f));
        }
        return Integer.rotateLeft(t, 9) ^ h ^ g;
    }

    /**
     * Returns the last of the first 32 indexes whose mix equals target, or -1 when none does or
     * values is null.
     */
    public int matchIndex(int[] values, int target) {
        int bitCount = Integer.bitCount(this.state ^ target);
        int h = 568320016;
        int g = bitCount ^ 0x21dfe010;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int st = this.state;
            int t = g * st + (h + st);
            if (st * g != g) {
                int shift = h & 0x1f;
                g ^= Integer.rotateRight(g, shift) ^ Integer.rotateLeft(h, this.state & 0x1f);
                t += (t + value) * 917 + (g << shift);
            } else {
                h -= (h ^ h) + (Integer.reverse(g) ^ h);
            }
            int u = g ^ (Integer.highestOneBit(this.state) ^ t);
            g = u ^ (Integer.bitCount(h) ^ t) + u * h;
            int sum = value + g;
            if ((sum - (sum - sum) ^ Integer.rotateLeft(h, 9) ^ g) == target) {
                found = idx;
            }
        }
        return found;
    }

    public long foldLongArray(long[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 568319856;
        int g = reverse ^ 0x21dfdf70;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int t = h ^ (Integer.lowestOneBit(this.state) ^ st);
            // The cast applies to the folded value before the multiply by g, so only the XOR of
            // the two halves reaches the mix.
            int u = g ^ (int) (value ^ value >>> 32) * g;
            h = t + (Integer.rotateRight(t, t & 0x1f) + st * u);
            g = u ^ (u >> (st & 0x1f)) - (Integer.reverseBytes(u) ^ st);
            st -= g - st ^ g + h;
            int count = 3;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                h = (h + (h + g) * 539 >> (g & 0x1f)) - (Integer.reverse(this.state) ^ st);
                count = next;
            }
        }
        return (long) (Integer.rotateLeft(h, 1) - g ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings by text plus tag, and null entries count as empty text with hash 0.
     * The tag comes from the untrimmed hashCode, so " a" and "a" share their text part but may get
     * different tags.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 568320280;
        int g = reverse ^ 0x21dfe118;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int current = this.state;
            int sel = (g ^ current) & 3;
            int count = 1;
            int delta;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= st - h;
                        } else {
                            st -= (st + st) * 861 - ((current | g) ^ g & 0x3db);
                        }
                    } else {
                        left = g + h;
                        right = Integer.rotateLeft(h, st & 0x1f);
                        delta = left ^ right;
                        h += delta;
                    }
                } else {
                    left = (h + h) * 7;
                    right = g - h;
                    delta = left ^ right;
                    h += delta;
                }
            } else {
                delta = st - st;
                h += delta;
            }
            int shift = hash & 0x1f;
            int t = h - Integer.rotateLeft(g, shift);
            int u = t - ((hash ^ t) - (Integer.reverseBytes(st) ^ st));
            g -= g ^ st ^ st - this.state;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                st -= Integer.rotateRight(g, shift) - Integer.rotateLeft(st, g & 0x1f);
                g -= st;
                rounds = next;
            }
            h = u + (st + u) * 177;
            String raw = values[idx];
            // trimmed text tagged with a hex digit of the mix; equal keys are counted
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) - g ^ st) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // Putting to an existing key keeps its first insertion position, so the map lists keys
            // in order of first occurrence.
            map.put(key, count);
        }
        return map;
    }

    /**
     * count is clamped to 0..64, and each element packs two ints into one long, as in
     * longSequence.
     */
    public List<Long> shiftedSequence(int count) {
        int h = state ^ count;
        int reverse = Integer.reverse(h);
        int g = 568320539;
        int k = reverse ^ 0x21dfe21b;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = g ^ (state + g) * 535;
            // This reads (h >>> ((n - 1 - idx) & 31)) & 3. Later elements take two bits from lower
            // positions of h; with n = 64 the first element uses a distance of 31.
            int sel = h >>> (n - 1 - idx & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= t * h;
                } else {
                    k ^= h ^ k;
                }
            } else {
                k += h ^ h;
            }
            int u = t - (h - k + ((h | k) ^ h & 0x2cd));
            for (int r = 0; r < 4; r++) {
                u ^= k >> (u & 0x1f);
            }
            g = (u + k) * 507 + (k ^ u);
            list.add(Long.valueOf((long) (Integer.rotateLeft(g, 29) - k ^ h) << 32 ^ g & 0xffffffffL));
        }
        return list;
    }

    /**
     * A null source returns an empty map before the prefix is checked, and a null prefix counts as
     * empty. Null keys and values become "null" through String.valueOf. Result order follows the
     * source map's iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String prefix) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 568320597;
        int g = reverseBytes ^ 0x21dfe255;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            g = (g ^ hashCode) - (g + st) * 247;
            int t = h + (hashCode * h + ((g | h) ^ g & 0x3df));
            Integer.rotateLeft(g, this.state & 0x1f);
            Integer.highestOneBit(this.state);
            Integer.rotateRight(t, g & 0x1f);
            for (int r = 0; r < 3; r++) {
                g ^= Integer.lowestOneBit(st) ^ st;
            }
            h = t - (st ^ g) - (g << (this.state & 0x1f) ^ st * st);
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ h) == g) {
                    st -= Integer.lowestOneBit(g) ^ st;
                } else {
                    g += (g + h) * 79 - (g + next);
                }
                count = next;
            }
            // toHexString treats the int as unsigned, giving 1 to 8 lowercase digits; for example,
            // -1 gives "ffffffff". If two entries build the same key, the later value replaces the
            // earlier one but keeps the earlier position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) + g ^ st), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last of the first 32 indexes whose mix equals target, or -1. h, g and k carry
     * over between elements.
     */
    public int searchIndex(int[] values, int target) {
        int h = state ^ target;
        int reverse = Integer.reverse(h);
        int g = 568320090;
        int k = reverse ^ 0x21dfe05a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            h -= Integer.rotateRight(g, k & 0x1f);
            g = h * value ^ h >> (h & 0x1f);
            int t = k + ((Integer.lowestOneBit(g) ^ k) - (Integer.reverseBytes(h) ^ k));
            for (int r = 0; r < 2; r++) {
                if ((g + h) * 969 >= 10) {
                    t += h >> (value & 0x1f) ^ h * g;
                } else {
                    g ^= g - r;
                }
            }
            k = t - (g - t);
            if ((Integer.rotateLeft(g, 26) ^ h ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Like scrambleString but over the first 64 characters from last to first. The output still
     * has one character per input character.
     */
    public String scrambleReversed(String text) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 568320463;
        int g = bitCount ^ 0x21dfe1cf;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            // This reads (state * h) & 3, so the case depends on the low two bits of the product.
            int sel = this.state * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    g -= c ^ h;
                } else {
                    st ^= h * st - (st << (h & 0x1f));
                }
            } else {
                h ^= Integer.lowestOneBit(h) ^ h;
            }
            int current = this.state;
            int t = h - (st - current + (g + current));
            int shift = t & 0x1f;
            int u = st ^ (st ^ current ^ st >> shift);
            int v = (g + g) * 83 + g * current;
            int w;
            if (u << shift == v) {
                v ^= (v | current) ^ v & 0x147;
                w = Integer.rotateRight(t, v & 0x1f) - (t - this.state);
            } else {
                w = v >> (current & 0x1f);
            }
            st = u + w;
            int rotated = Integer.rotateLeft(v, shift);
            int latest = this.state;
            g = rotated - ((v | latest) ^ v & 0x2c7) ^ v;
            h = t + ((latest | t) ^ t & 0x2be);
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(h, 7) ^ st ^ g) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads at most 16 rows and 16 cells per row. Null rows change nothing, so {null, r} and {r}
     * hash alike. A row past the 16th is never read even when earlier rows are null.
     */
    public long hashMatrix(int[][] rows) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 568320585;
        int g = bitCount ^ 0x21dfe249;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < n; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                // each row is read from its last used cell backwards
                for (int col = 0; col < width; col++) {
                    // cells and rows[row] are the same array, and width - 1 - col runs from width
                    // - 1 down to 0.
                    int value = rows[row][width - 1 - col];
                    h = h + Integer.rotateRight(h, h & 0x1f) ^ g - st;
                    g ^= g + h + (Integer.bitCount(value) ^ h);
                    for (int r = 0; r < 3; r++) {
                        if (Integer.rotateLeft(h, r & 0x1f) > g) {
                            st = (st + st) * 45 ^ this.state * st;
                        } else {
                            g += ((this.state | st) ^ st & 0x110) + (g + h) * 529;
                        }
                    }
                    st += g + g;
                }
            }
        }
        // The final mix fills the high word and h the low word, masked so its sign does not reach
        // the high word.
        return (long) (Integer.rotateLeft(h, 6) ^ st ^ g) << 32 ^ h & 0xffffffffL;
    }

    public int combinePair(int x, int y) {
        int[] terms = new int[4];
        int h = y ^ x ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int g = 568320104;
        int k = 568320104 + h;
        int t = reverseBytes ^ 0x21dfe068 ^ k * 369;
        int m = t - (t + x) * 475;
        terms[0] = k * 225;
        terms[1] = x * m;
        terms[2] = (m + h) * 77;
        terms[3] = m * h;
        for (int r = 0; r < 4; r++) {
            h += terms[r] ^ m;
        }
        int count = 1;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            m += (state + m) * 699;
            g += Integer.reverseBytes(g) ^ g;
            count = next;
        }
        int u = m + (Integer.lowestOneBit(m) ^ m);
        return Integer.rotateLeft(g, 23) + u ^ h;
    }

    /**
     * Buckets 0..4 keyed in order of first use; each list keeps input order and stores value ^ g.
     * Only the first 32 values are read.
     */
    public Map<Integer, List<Integer>> groupByFive(int[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h = 568320330;
        int g = reverse ^ 0x21dfe14a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int current = this.state;
            int t = (h >>> (current & 0x1f)) - (g - st);
            h = Integer.reverse(current) ^ t ^ h;
            // This reads (g - value) & 3, giving a case from 0 to 3.
            int sel = g - value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += (t ^ g) - (h ^ value);
                    } else {
                        t = t + value ^ (h ^ value);
                    }
                } else {
                    t ^= t - t ^ h - t;
                }
            } else {
                g ^= h - t;
            }
            int u = t - (Integer.bitCount(this.state) ^ g ^ (h ^ t));
            // This reads (u | h) ^ (u & 0x128) ^ ((h + g) * 193) ^ u.
            st = (u | h) ^ u & 0x128 ^ (h + g) * 193 ^ u;
            // The sign bit is cleared first so the bucket stays in 0..4.
            int bucket = ((Integer.rotateLeft(h, 5) + g ^ st) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ g));
        }
        return map;
    }

    public int[] scrambleIntsWithShift(int[] input) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 568320007;
        int g = reverseBytes ^ 0x21dfe007;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[3];
            int value = input[idx];
            int t = h + ((st >> (g & 0x1f)) - (st >>> (this.state & 0x1f)));
            st += Integer.highestOneBit(t) ^ t ^ st >>> (st & 0x1f);
            terms[0] = g << (t & 0x1f);
            terms[1] = (g + t) * 571;
            terms[2] = Integer.reverse(value) ^ t;
            for (int r = 0; r < 3; r++) {
                g ^= t - this.state - Integer.rotateRight(t, terms[r] & 0x1f);
            }
            for (int r = 0; r < 4; r++) {
                if (t - g < r) {
                    t ^= (Integer.highestOneBit(this.state) ^ g) + (Integer.lowestOneBit(value) ^ st);
                } else {
                    st -= st * st - (this.state + g);
                }
            }
            h = t - (Integer.rotateRight(g, this.state & 0x1f) ^ (t + g) * 197);
            out[idx] = Integer.rotateLeft(h, 8) ^ st ^ g;
        }
        return out;
    }

    public long digestLongArray(long[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 568320225;
        int g = bitCount ^ 0x21dfe0e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Same half-XOR folding as hashLongArray, so longs whose halves XOR equal fold alike.
            int folded = (int) (value ^ value >>> 32);
            int t = h + Integer.rotateLeft(h, st & 0x1f);
            int u = t - (st >> (t & 0x1f));
            int v = st + Integer.rotateLeft(u, this.state & 0x1f);
            int current = this.state;
            h = u + (u + current ^ (u + u) * 591);
            st = v - ((h | v) ^ h & 0x11);
            if ((st ^ st) < 13) {
                st -= ((g | current) ^ g & 0x1d1) + g * folded;
                g -= folded + g;
            } else {
                h ^= st - h + ((h | current) ^ h & 0x326);
            }
        }
        return (long) (Integer.rotateLeft(h, 13) ^ st ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * The result depends on ValueMixer.mix as well as on state, so a change there changes every
     * result here.
     */
    public int remixInt(int x) {
        int mixed = new ValueMixer().mix(x);
        int h = this.state ^ mixed;
        int g = Integer.reverseBytes(h) ^ 0x21dfe2a5;
        int st = this.state;
        int t = h ^ (h + 568320677) * 189 + (0x21dfe2a5 ^ st);
        int u = t ^ (t ^ 0x21dfe2a5) + 568320677 * mixed;
        int v = g + g * st - st * 568320677 + (u ^ u);
        int w = Integer.bitCount(v) ^ 0x21dfe2a5;
        int current = this.state;
        return Integer.rotateLeft((current ^ v) + (Integer.bitCount(mixed) ^ 0x21dfe2a5), 26) - v ^ w - (v - current);
    }

    public int[] deriveAndSort(int[] input, boolean descending) {
        int st = this.state;
        int h = Integer.reverse(st) ^ 0x21dfdfa2;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                int t = (this.state + st) * 515;
                h = t + (t - t - (t >>> (t & 0x1f)));
                count = next;
            }
            // The XOR and subtraction group as h ^ ((st - value) ^ (h - constant)), and the second
            // term is then added.
            h = (h ^ (st - value ^ h - 568319906))
                    + ((Integer.lowestOneBit(568319906) ^ 0x21dfdfa2) - (Integer.reverseBytes(this.state) ^ st));
            st -= (this.state + 568319906) * 355;
            out[idx] = Integer.rotateLeft(568319906, 3) ^ st ^ h;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // Same selection sort as mixAndSortInts; n is at most 32, so the quadratic scan stays
            // small.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first. Null or empty text skips the loop and
     * returns a value made from key and state alone.
     */
    public int hashStringKey(String text, int key) {
        int h = key ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int g = 568320255;
        int k = reverseBytes ^ 0x21dfe0ff;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int idx = 0;
        while (idx < n) {
            // The cap applies before reversing, so for longer text the 64th character is read
            // first.
            char c = text.charAt(n - 1 - idx);
            int t = g - state;
            int u = (c + t) * 455 ^ k;
            h = t - (t ^ g);
            for (int r = 0; r < 4; r++) {
                g += (g | u) ^ g & 0x328;
            }
            g ^= g * g - (g + h) * 517;
            int v = u ^ ((g | h) ^ g & 0x244);
            idx++;
            k = v ^ (v ^ g);
        }
        return Integer.rotateLeft(g, 26) - k ^ h;
    }

    /**
     * Buckets 0..11 keyed in order of first use; each list keeps input order and stores value ^ g.
     */
    public Map<Integer, List<Integer>> groupByTwelve(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 568320136;
        int g = reverseBytes ^ 0x21dfe088;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h ^ (Integer.reverseBytes(this.state) ^ g);
            int current = this.state;
            int sel = ((g | current) ^ g & 0x95) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        g = g ^ Integer.lowestOneBit(value) ^ g - value;
                    } else {
                        g ^= (g ^ value) + t * current;
                    }
                } else {
                    g -= g << (current & 0x1f);
                }
            } else {
                g = t << (value & 0x1f);
            }
            int latest = this.state;
            st ^= (st | latest) ^ st & 0x1e;
            h = (Integer.reverseBytes(latest) ^ st) + (Integer.rotateLeft(st, st & 0x1f) - Integer.rotateLeft(st, g & 0x1f));
            // The sign bit is cleared first so the bucket stays in 0..11.
            int bucket = ((Integer.rotateLeft(h, 12) ^ st ^ g) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ g));
        }
        return map;
    }

    /**
     * Same size rule as hashIntsToLongs: min(length, 32) outputs, and none for null.
     */
    public long[] accumulateLongs(int[] input) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 568320300;
        int g = bitCount ^ 0x21dfe12c;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int[] terms = new int[4];
            int shift = st & 0x1f;
            terms[0] = Integer.rotateLeft(g, shift);
            terms[1] = g << shift;
            terms[2] = this.state ^ st;
            terms[3] = Integer.rotateRight(st, shift);
            for (int r = 0; r < 4; r++) {
                h ^= Integer.rotateRight(g, terms[r] & 0x1f);
            }
            int current = this.state;
            st -= (g + current) * 463 + (g ^ h);
            h = h - (st ^ h) + ((g << (current & 0x1f)) - (value + g) * 249);
            // Same packing as hashIntsToLongs, but acc is added, so out[i] is the wrapping sum of
            // the first i + 1 packed values.
            acc += (long) (Integer.rotateLeft(h, 9) + g ^ st) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public int twistInt(int x) {
        int h = state ^ x;
        int reverse = Integer.reverse(h);
        int g = 568320366;
        int k = h + (Integer.reverse(x) ^ 0x21dfe16e);
        // The AND binds before the XOR: (k | k) ^ (k & 0x1b2).
        int m = (reverse ^ 0x21dfe16e) + ((k | k) ^ k & 0x1b2);
        if ((k ^ m) != x) {
            int t = 568320366 - (568320366 + m);
            g = t - ((t + m) * 237 + (m + k) * 27);
        } else {
            m ^= x ^ m;
        }
        int u = m - g + (k + k) * 541;
        int v = k - k * k;
        int w = u ^ v ^ u;
        int round = 4;
        do {
            // The multiply runs before the XOR: ((w + v) * 135) ^ (v ^ g).
            w = (w + v) * 135 ^ (v ^ g);
            v = (g | g) ^ g & 0x65;
        } while (--round > 0);
        return v ^ Integer.rotateLeft(g, 9) + w;
    }

    /**
     * count is clamped to 0..64, and h starts from state ^ count.
     */
    public List<Long> rollingSequence(int count) {
        int h = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int g = 568320662;
        int k = reverseBytes ^ 0x21dfe296;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int st = this.state;
            int t = g >>> (st & 0x1f);
            k += Integer.rotateRight(h, st & 0x1f);
            for (int r = 0; r < 3; r++) {
                if ((Integer.bitCount(k) ^ k) <= h) {
                    k *= t;
                } else {
                    k ^= (Integer.reverse(r) ^ h) - (t + h);
                }
            }
            int u = h - (t - idx);
            h = u - (u ^ t ^ k * u);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k = this.state + h;
                t -= (h | next) ^ h & 0x312;
                rounds = next;
            }
            g = t - (Integer.rotateRight(t, idx & 0x1f) + k * t);
            // The high word comes from the mix and the low word is g without sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(g, 15) - k ^ h) << 32 ^ g & 0xffffffffL));
        }
        return list;
    }

    public byte[] encodeBytes(byte[] input, int key) {
        int h = key ^ state;
        int reverse = Integer.reverse(h);
        int g = 568320272;
        int k = reverse ^ 0x21dfe110;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int rotateRight = Integer.rotateRight(h, h & 0x1f);
            h ^= Integer.rotateLeft(g, g & 0x1f) ^ rotateRight;
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // b is sign-extended, so (byte) 0x80 enters as 0xffffff80 and h | b sets bits 7 to
                // 31 for any byte of 0x80 or above.
                k += ((h | b) ^ h & 0x180) - (h + b);
                count = next;
            }
            k = (k & 0x334 ^ (state | k)) + (k ^ b);
            g = k * b;
            out[idx] = (byte) (Integer.rotateLeft(g, 11) ^ h ^ k);
        }
        return out;
    }

    /**
     * Always returns 16 bins. Null or empty text gives all zeros, and only the first 64 characters
     * count.
     */
    public int[] histogram(String text) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h = 568320058;
        int g = bitCount ^ 0x21dfe03a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            g += st ^ st;
            int t = h ^ st - g;
            int u = st - g * c;
            h = t & 0x3bf ^ (t | u) ^ g + t;
            st = (h + g) * 117 + (u + c);
            int sel = st * st & 3;
            if (sel != 0) {
                if (sel != 1) {
                    g ^= c + g + Integer.rotateLeft(g, g & 0x1f);
                } else {
                    h = Integer.reverseBytes(st) ^ h;
                }
            } else {
                h = st * c + (c + g) * 337;
            }
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                int v = st + (st - g - (g + g) * 805);
                st = v + ((h ^ g) + (Integer.reverse(v) ^ h));
                count = next;
            }
            // The index lands in 0..15, matching the 16 bins. Each character adds a weight of 1 to
            // 4, so the bins sum to between n and 4n.
            bins[((Integer.rotateLeft(h, 4) - g ^ st) & 0x7fffffff) % 16] += (g & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last of the first 32 indexes whose mix equals target, or -1 for no match or null
     * input.
     */
    public int probeIndex(int[] values, int target) {
        int h = this.state ^ target;
        int g = 0x21dfdeed ^ Integer.reverse(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rotated = Integer.rotateLeft(h, g & 0x1f);
            int st = this.state;
            int zero = h - h;
            int t = g - (rotated ^ ((g | st) ^ g & 0xcd)) - ((st ^ h) - (value + h));
            if (t - t == h) {
                g = t ^ ((h | t) ^ h & 0xa7) + t * zero;
            } else {
                t++;
                g = t - (h - zero);
            }
            h ^= (h + h) * 113 - (Integer.highestOneBit(g) ^ zero);
            if ((Integer.rotateLeft(zero, 12) - g ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    public Map<String, Integer> tagCounts(String[] values) {
        int st = this.state;
        int h = Integer.bitCount(st) ^ 0x21dfe11a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            // The subtraction binds before & 0x1f, so the rotation distance is the low 5 bits of
            // the whole difference.
            st = Integer.rotateRight(h, st - (st - h + (h >> 26)) & 0x1f) - (568320282 >> (this.state & 0x1f));
            int shift = hash & 0x1f;
            Integer.rotateLeft(h, shift);
            int r = 0;
            while (r < 4) {
                r++;
                st = 1136640564;
            }
            h -= h + 568320282 + Integer.rotateLeft(h, shift);
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(j) ^ h) >= h) {
                    h += Integer.reverse(st) ^ h;
                } else {
                    h -= st - j;
                }
            }
            // The key text is trimmed, but the tag's mix used the hash of the untrimmed string.
            String raw = values[idx];
            // trimmed text tagged with a hex digit of the mix; equal keys are counted
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(568320282, 9) ^ st ^ h) & 0x1f);
            Integer previous = map.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    public Map<String, Integer> tallyTagged(String[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h = 568319993;
        int g = reverseBytes ^ 0x21dfdff9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            h = h + (((st | h) ^ st & 0x344) - (h ^ st)) ^ g - hash;
            int shift = hash & 0x1f;
            // The shift binds tighter than the AND, so sel is (st << shift) & 3. Any shift of 2 or
            // more clears both low bits and selects the 0 case.
            int sel = st << shift & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            h -= Integer.rotateRight(h, g & 0x1f) - (g + st);
                        }
                    } else {
                        st += Integer.rotateRight(g, g & 0x1f) - Integer.rotateLeft(g, shift);
                    }
                } else {
                    st = st - st + (st ^ this.state);
                }
            } else {
                st -= st - g;
            }
            g = this.state ^ h;
            // Null entries become empty key text, while their hash of 0 still drove the mix.
            String raw = values[idx];
            // trimmed text tagged with a hex digit of the mix; equal keys are counted
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) + g ^ st) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }
}
