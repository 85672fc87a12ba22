/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int matrices into
 * scrambled values. Each method keeps its own local int registers, started from the public seed,
 * its arguments and fixed constants, and updates them element by element. No method keeps anything
 * between calls or assigns seed, so each result depends only on the arguments and the seed read at
 * call time. The one exception is mixExternal, which also passes its argument through
 * app.hash100.Scrambler. The long folds pack two 32-bit halves into one word, the gcd-style
 * methods end with Euclid's algorithm on derived positive values, and the split methods cut text
 * wherever a derived bit test gives zero.
 */
package app.hash23;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing helpers driven by a mutable seed. Array and string inputs are
 * capped (32 elements, 64 characters, 16x16 for matrices) and null inputs are
 * treated as empty.
 */
public final class MixHasher5 {
    public final long baseKey = 717411849L;
    /**
     * Every method reads this field and none writes it, so setting it between calls changes the
     * outputs for the same inputs. Methods that take their own seed parameter still read this
     * field as this.seed and combine the two.
     */
    public int seed = 263285;

    /**
     * Produces one long per input element, up to 32. Each step feeds the input value into the
     * rotation amount for k, then a two-bit switch picks how state is rebuilt from u, k and acc.
     * The registers carry over between elements, so each output depends on every earlier element
     * as well as its own.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int acc = 717412407;
        int k = Integer.reverse(state) ^ 0x2ac2d837;
        // Only the first 32 elements are read, so an array of 40 values yields 32 longs and a null
        // or empty array yields an empty array.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long r = 0L;
        for (int i = 0; i < count; i++) {
            int p = values[i];
            // Shift amounts are masked to 0..31, which matches the range Java itself uses for int
            // shifts.
            int t = acc - (acc - state + (state << (seed & 0x1f)));
            int u = state ^ (state ^ t ^ Integer.rotateRight(k, k & 0x1f));
            acc = t + k;
            k = Integer.rotateRight(u, (k ^ (p ^ u) + (seed + k) * 813) & 0x1f);
            switch (Integer.rotateRight(k, acc & 0x1f) & 3) {
                case 0: state = u + (k + acc); break;
                case 1: state = u ^ k >>> (seed & 0x1f); break;
                default: state = u + ((k ^ acc) + (u + u));
            }
            // Shift binds tighter than ^, and & binds tighter than ^. The expression is therefore
            // (high << 32) ^ (acc & 0xffffffffL), which puts the mixed word in the high half and
            // acc in the low half. The mask stops a negative acc from sign-extending into the high
            // bits. r is XOR-accumulated, so out[i] is the XOR of all packed words up to i.
            r ^= (long) (Integer.rotateLeft(acc, 10) + k ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Scrambles one int against the seed in a fixed sequence: derive k, t and u, apply one of four
     * tweaks chosen by two bits, rotate three times, then fold. The method has no loop over input,
     * so its cost is constant.
     */
    public int scramble(int input) {
        int x = seed ^ input;
        int k = (717412284 + (Integer.reverse(x) ^ 0x2ac2d7bc)) * 253;
        int t = (k ^ k) - (Integer.reverse(x) ^ k);
        int u = k - ((t + t) * 997 ^ (Integer.bitCount(t) ^ t));
        // Masking with 3 gives 0..3. Case 3 falls to the default branch, which is the only branch
        // that uses input directly again.
        int sd = (Integer.bitCount(seed) ^ t) & 3;
        switch (sd) {
            case 0:
                t ^= Integer.reverseBytes(u) ^ x;
                break;
            case 1:
                x += Integer.rotateLeft(u, u & 0x1f) ^ (seed ^ t);
                break;
            case 2:
                t -= Integer.rotateLeft(x, x & 0x1f);
                break;
            default:
                u -= input * x ^ x - input;
        }
        // Each pass rotates u by the low five bits of the previous t. The three passes are
        // therefore chained, not independent.
        for (int r = 0; r < 3; r++) t = Integer.rotateRight(u, t & 0x1f);
        int v = x - (Integer.rotateRight(u, x & 0x1f) ^ (x + t) * 177);
        // Subtraction binds tighter than ^, so this returns (rotateLeft(t, 31) - u) ^ v.
        return Integer.rotateLeft(t, 31) - u ^ v;
    }

    /**
     * The seed parameter shadows the field. It is mixed with this.seed once to start k, and every
     * later use of the field reads this.seed explicitly. Output length equals min(length, 32), and
     * each output byte depends on all earlier bytes through k, acc and m.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int k = seed ^ this.seed;
        int acc = 717412043;
        int m = Integer.bitCount(k) ^ 0x2ac2d6cb;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            for (int ii = 1; ii > 0; ii--) {
                int t = k ^ (acc ^ m ^ ((k | this.seed) ^ k & 0x2f));
                k = t + (t << (this.seed & 0x1f));
            }
            // v is a byte, so it is sign-extended in int arithmetic. A byte of 0xFF contributes -1
            // here, not 255.
            m -= k - v - (acc + k);
            // k >> is an arithmetic shift, so a negative k stays negative and never passes the > 9
            // test.
            if (k >> (acc & 0x1f) > 9) {
                acc ^= Integer.reverse(this.seed) ^ k;
                k -= k << (this.seed & 0x1f);
            } else m += Integer.bitCount(this.seed) ^ m ^ k + m;
            k -= Integer.rotateRight(k, acc & 0x1f);
            acc = acc * m ^ (Integer.lowestOneBit(m) ^ m);
            // The cast keeps only the low 8 bits of the mixed int.
            r[i] = (byte) (Integer.rotateLeft(acc, 27) - m ^ k);
        }
        return r;
    }

    /**
     * Hashes up to 64 characters of k, read from the last of those characters toward the first.
     * Each character gets three warm-up rounds on p and v, a switch chosen by p * p, and then an
     * update of q and v that uses the character code.
     */
    public int hashString(String k, int seed) {
        int v = seed ^ this.seed;
        int p = 717412687;
        int q = Integer.reverseBytes(v) ^ 0x2ac2d94f;

        if (k == null) k = "";
        for (int i = 0, n = Math.min(k.length(), 64); i < n; i++) {
            // n is the capped length, so for a 70-character string the loop reads indices 63 down
            // to 0. That is the first 64 characters in reverse, not the last 64. For "abc" the
            // order is c, b, a.
            char c = k.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) {
                p += q + this.seed ^ (v + this.seed) * 131;
                v -= Integer.lowestOneBit(this.seed) ^ p;
            }
            int w = q + (this.seed * q ^ Integer.rotateRight(p, v & 0x1f));
            switch (p * p & 3) {
                case 0:
                    w -= v * v ^ p - w;
                    break;
                case 1:
                    v -= this.seed * w + Integer.rotateRight(v, p & 0x1f);
                    break;
                case 2:
                    w += Integer.bitCount(w) ^ w ^ Integer.rotateRight(v, c & 0x1f);
                    break;
                case 3:
                    v = (w + c) * 133;
                    break;
                default:
                    p = w >> (this.seed & 0x1f);
            }
            q = w ^ (Integer.bitCount(v) ^ w) + (v + v) * 669;
            v -= (c + q) * 95 ^ q + p;
        }
        // Subtraction binds first, so the result is (rotateLeft(p, 19) - q) ^ v.
        return Integer.rotateLeft(p, 19) - q ^ v;
    }

    /**
     * Maps each of up to 32 ints to one int. k is stirred four times per element, and state takes
     * in the input through c * p. Outputs are position-dependent because the registers carry over
     * between elements.
     */
    public int[] mixInts(int[] ints) {
        int state = seed;
        int p = 717412317;
        int k = Integer.reverseBytes(state) ^ 0x2ac2d7dd;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] v = new int[count];
        for (int i = 0; i < count; i++) {
            int c = ints[i];
            p += k ^ k;
            Integer.rotateRight(p, state & 0x1f);
            Integer.rotateLeft(k, c & 0x1f);
            for (int r = 0; r < 4; r++) k -= (Integer.reverse(state) ^ state) + ((k | k) ^ k & 0x368);
            state = state ^ c * p ^ p + p;
            // The output combines all three registers, so two equal inputs at different positions
            // usually map to different values.
            v[i] = Integer.rotateLeft(p, 19) ^ state ^ k;
        }
        return v;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the running registers and the low
     * bits of the value's IEEE bit pattern. Each factor is a small multiplier over a divisor that
     * depends on k.
     */
    public double[] scaleDoubles(double[] doubles) {
        int state = seed;
        int p = 717412476;
        int k = Integer.reverse(state) ^ 0x2ac2d87c;
        double[] dd = new double[doubles == null ? 0 : Math.min(doubles.length, 32)];
        for (int i = 0; i < dd.length; i++) {
            // The long-to-int cast keeps only the low 32 bits of the bit pattern.
            // doubleToLongBits(1.0) is 0x3FF0000000000000, so 1.0, 2.0 and 0.5 all give v = 0.
            int v = (int) Double.doubleToLongBits(doubles[i]);
            int s = k + (seed ^ state);
            state -= (Integer.highestOneBit(state) ^ s) + (p ^ s);
            for (int ii = 3; ii > 0; ii--) {
                if ((seed ^ state) == ii) p ^= state << (p & 0x1f);
                else state += ((state | p) ^ state & 0x234) - (Integer.highestOneBit(s) ^ state);
            }
            k = s + (v ^ state) - Integer.rotateLeft(state, seed & 0x1f);
            // The multiplier is (masked 7 bits) + 1.0, which lies in 1..128. The divisor |k| + 1.0
            // is at least 1 and never zero. Converting k to double before abs avoids int abs
            // overflow on Integer.MIN_VALUE. Example: a mask of 5 and k = -3 turn 10.0 into 10.0 *
            // 6 / 4 = 15.0. The sign of a finite input is kept.
            dd[i] = doubles[i] * (((Integer.rotateLeft(p, 8) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return  dd;
    }

    /**
     * Counts up to 32 strings under derived keys in first-seen order. Each key is the trimmed
     * string followed by a hex suffix taken from the running registers, and the string's hashCode
     * affects only the shift and one switch branch.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int p = 717412435;
        int k = Integer.reverse(state) ^ 0x2ac2d853;
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0, n = strings == null ? 0 : Math.min(strings.length, 32); i < n; i++) {
            String s = strings[i];
            // A null entry contributes hash 0 and is keyed as the empty string plus its suffix.
            int sd = s == null ? 0 : s.hashCode();
            for (int j = 3; j > 0; j--) {
                k += Integer.rotateLeft(state, seed & 0x1f);
                p ^= (k | state) ^ k & 0x39f;
            }
            int rot = Integer.rotateRight(p, seed & 0x1f);
            int rot2 = Integer.rotateRight(p, rot & 0x1f);
            int shift = sd & 0x1f;
            state -= rot2 - (rot >>> shift);
            switch (3 & (Integer.bitCount(seed) ^ rot)) {
                case 0:
                    p -= state * seed - (seed + p) * 671;
                    break;
                case 1:
                    state = (seed + rot) * 431;
                    break;
                case 2:
                    rot = (rot & 0x323 ^ (seed | rot)) + sd * rot;
                    break;
                default:
                    state ^= rot * p ^ (Integer.bitCount(p) ^ rot);
            }
            k = rot - (p >>> shift);
            // The suffix is Integer.toHexString of a 0..31 value, so it is one or two lowercase
            // hex digits. For example, "  ab " with suffix value 26 becomes "ab1a". The suffix
            // depends on the running state, so equal strings at different positions may land under
            // different keys.
            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(p, 21) - k ^ state) & 0x1f);
            // A repeated key increments its existing count. LinkedHashMap keeps the position where
            // the key first appeared.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Combines two ints with the seed. a and b enter symmetrically only through x; a is used again
     * on its own later, so swapping the arguments generally changes the result.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.reverse(x) ^ 0x2ac2d922;
        // & binds tighter than ^, so this is (k | x) ^ (k & 0x91).
        int v = 0x2ac2d922 ^ ((k | x) ^ k & 0x91);
        for (int j = 0; j < 2; j++) {
            x = k + v;
            k ^= x * v;
        }
        int s = k & 0x35c ^ (k | v) ^ v * a;
        int t = v + (s - a);
        return x ^ v << (k & 0x1f) ^ Integer.rotateLeft(t, 31) - (t - t ^ s);
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order. Each key is rewritten
     * as prefix + key + a hex tag from registers that advance once per entry.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int k = 717412024;
        int r = Integer.bitCount(state) ^ 0x2ac2d6b8;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map, not null, and a null prefix is treated as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(en.getKey());
            r -= Integer.rotateLeft(k, k & 0x1f) + Integer.rotateLeft(k, state & 0x1f);
            k ^= (state + k) * 549 - (Integer.reverseBytes(seed) ^ k);
            int t = state - ((state ^ r) - (k + k));
            state = t - (r + t - (seed + k) * 721);
            for (int i = 2; i > 0; i--) {
                if ((state + i) * 953 > state) k = k + state ^ r >>> (r & 0x1f);
                else r -= (r | i) ^ r & 0x233;
            }
            // Integer.toHexString prints the tag unsigned, with up to eight digits and no leading
            // zeros. If two entries produce the same new key, the later entry replaces the earlier
            // one.
            out.put(prefix + key + Integer.toHexString(
                    Integer.rotateLeft(k, 2) + r ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Sends the argument through a fresh app.hash100.Scrambler instance and then mixes that result
     * with the seed. The result therefore also depends on whatever Scrambler.scramble returns.
     */
    public int mixExternal(int a) {
        int k = new Scrambler().scramble(a);
        int x = seed ^ k;
        int r = Integer.reverse(x) ^ 0x2ac2d771;
        int p = 0x2ac2d771 ^ 717412209 - r;
        int s = x - (p - k + (r - x));
        for (int i = 1; i > 0; i--) {
            // The loop runs exactly once, with i = 1, so i - 1 in the else branch is 0.
            if (((seed | p) ^ p & 0x19e) >= p) s += (r | r) ^ r & 0x176;
            else p += Integer.reverseBytes(i - 1) ^ s;
        }
        int t = p + (Integer.reverseBytes(r) ^ r);
        int u = s + (((k | r) ^ r & 0x3da) - (Integer.bitCount(seed) ^ s));
        return Integer.rotateLeft(t, 9) + r ^ u;
    }

    /**
     * Mixes one int with the seed through three rounds that update w and t in turn. Each round's
     * rotation of b uses the current t, so the rounds must run in this order.
     */
    public int churn(int a) {
        int x = this.seed ^ a;
        int sd = Integer.reverse(x) ^ 0x2ac2d982;
        int b = 717412738;
        int t = sd + ((x | x) ^ x & 0x3a6 ^ (sd + this.seed) * 149);
        int u = t >>> (x & 0x1f);
        int w = u ^ u >> (this.seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            w += Integer.reverse(a) ^ w ^ Integer.rotateLeft(b, t & 0x1f);
            t ^= (w + b) * 371 ^ 0x45b708c4;
        }
        // The shift of w uses a's low five bits directly, so the raw argument, not only its mix
        // with the seed, shapes the result.
        return Integer.rotateLeft(b - (t - this.seed + (w >>> (a & 0x1f))), 31) - t ^ w;
    }

    /**
     * Encodes up to 64 characters of text, read from the end of that prefix backward, into a
     * string of the same capped length. Every output character comes from the running registers,
     * not copied from the input.
     */
    public String transformString(String text) {
        int state = this.seed;
        int r = 717412256;
        int k = Integer.reverse(state) ^ 0x2ac2d7a0;
        if (text == null) text = "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0, n = Math.min(text.length(), 64); i < n; i++) {
            // As in hashString, a 100-character input yields 64 output characters, built from
            // indices 63 down to 0.
            char c = text.charAt(n - 1 - i);
            int t = state ^ ((k + c) * 161 ^ k - state);
            k -= t - c + (r - this.seed);
            state = t - (Integer.bitCount(t) ^ r) ^ (Integer.reverseBytes(c) ^ r);
            for (int j = 2; j > 0; j--)
                if ((Integer.reverseBytes(j) ^ state) != 25)
                    r += k * c - ((this.seed | r) ^ r & 0x3cc);
                else r -= k - k;
            r ^= k - k;
            // Masking to 6 bits and adding 32 gives codes 32..95. Each output character is
            // therefore a printable ASCII character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(r, 25) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles. k accumulates every earlier value's low 32 bits, so the
     * factor for element i depends on all elements before it.
     */
    public double[] scaleByHash(double[] values) {
        int k = Integer.reverse(seed) ^ 0x2ac2d78a;
        double[] dd = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < dd.length; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateLeft(717412234, seed & 0x1f) ^ seed * k + (k - k);
            k += v * 717412234;
            int w = Integer.rotateLeft(t, t & 0x1f) ^ t;
            Integer.bitCount(717412234);
            for (int d = 0; d < 2; d++) w -= w - seed;
            // The multiplier lies in 1..128 and the divisor |k| + 1.0 is at least 1, the same
            // scheme as scaleDoubles.
            dd[i] = values[i] * (((w ^ (k + k) * 437 ^ Integer.rotateLeft(717412234, 12) + k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return  dd;
    }

    /**
     * Folds up to 32 longs into one long, reading the first 32 elements from the last toward the
     * first. The final word packs a mix of k, state and r above k's low 32 bits.
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int k = 717411997;
        int r = Integer.reverse(state) ^ 0x2ac2d69d;
        for (int i = 0, n = longs == null ? 0 : Math.min(longs.length, 32); i < n; i++) {
            long l = longs[n - 1 - i];
            // Each long is folded by XOR of its halves. For example, 0x0000000100000002 gives v =
            // 3.
            int v = (int) (l ^ l >>> 32);
            int rot;
            // This branch runs only when the rotated r exactly equals v.
            if (Integer.rotateRight(r, state & 0x1f) == v) {
                rot = Integer.rotateRight(r, this.seed & 0x1f);
                r -= state - rot - (Integer.reverse(r) ^ state);
            } else {
                rot = k ^ k;
            }
            int t = r ^ r - state - ((rot | r) ^ rot & 0x7c);
            state = ((state | t) ^ state & 0x1d7) + (rot >>> (this.seed & 0x1f)) ^ state;
            int u = (v + rot) * 227 - (Integer.lowestOneBit(rot) ^ state);
            r = t - (Integer.reverseBytes(u) ^ t);
            for (int j = 2; j > 0; j--)
                if (u - this.seed > j) r += (Integer.reverseBytes(state) ^ state) - (state + u);
                else r -= (u | state) ^ u & 0x3d2;
            k = u + u * u;
        }
        // As in mixLongs, the high half is the mixed word and the low half is k with its sign bits
        // masked off.
        return (long) (Integer.rotateLeft(k, 30) ^ state ^ r) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Reduces one int with the seed. The do-while runs exactly four passes (r = 4, 3, 2, 1), and
     * each pass compares a product against the current r to choose between adjusting k and
     * adjusting x.
     */
    public int reduce(int a) {
        int x = seed ^ a;
        int k = Integer.reverse(x) ^ 0x2ac2d696;
        int r = 4;
        do {
            if ((717411990 + k) * 345 == r) k -= Integer.rotateRight(717411990, x & 0x1f);
            else x ^= 717411990 - r - ((k | k) ^ k & 0x388);
        } while (--r > 0);
        int t = a ^ 0x2ac2d696 ^ 717411990 * x ^ k;
        int u = ((x | t) ^ x & 0x2d5) + (0x2ac2d696 ^ Integer.reverseBytes(x));
        // Multiplication, then addition and subtraction, then ^, so this is (t - seed + (x + t) *
        // 247) ^ (rotateLeft(u, 16) + t).
        return t - seed + (x + t) * 247 ^ Integer.rotateLeft(u, 16) + t;
    }

    /**
     * Derives p, w and rot from a, b and the seed, then runs Euclid's algorithm on two positive
     * values built from the inputs. The gcd is XORed with the mixed registers.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x2ac2d989;
        int p = x & 0x35e ^ (x | seed);
        int q = k - (p + k);
        int w = 717412745 - Integer.rotateLeft(717412745, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            if (w - q != w) w -= Integer.rotateLeft(q, q & 0x1f) ^ w - p;
            else p -= p - p;
        }
        int rot;
        if (p - q > q) {
            int t = Integer.lowestOneBit(seed) ^ q;
            w = t ^ (q + seed) * 293;
            rot = Integer.rotateRight(p, seed & 0x1f);
        } else {
            rot = (q + w) * 359 ^ (Integer.lowestOneBit(p) ^ w);
        }
        // Casting to long before abs makes a = Integer.MIN_VALUE give 2147483648 rather than a
        // negative value. Adding the low byte and 1 keeps both operands at least 1, so the modulo
        // loop never divides by zero. Example: a = 12, b = 18, p & 0xff = 3, w & 0xff = 5 give r =
        // 16 and m = 24. The loop steps through (24, 16), (16, 8), (8, 0) and leaves r = 8.
        long r = Math.abs((long) a) + (p & 0xff) + 1L;
        long m = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (m != 0L) {
            long t = r % m;
            r = m;
            m = t;
        }
        // The int on the right is sign-extended to long. A negative int mix therefore flips all of
        // the gcd's high 32 bits.
        return r ^ (p ^ Integer.rotateLeft(w, 30) - rot);
    }

    /**
     * Searches up to 32 ints for positions whose running mix equals the seed parameter, returning
     * -1 when none match. The parameter shadows the field and is used both to start g and as the
     * match target.
     */
    public int indexOfMix(int[] k, int seed) {
        int sd = 717412187;
        int g = Integer.reverseBytes(this.seed ^ seed) ^ 0x2ac2d75b;
        int r = -1;
        for (int i = 0, n = k == null ? 0 : Math.min(k.length, 32); i < n; i++) {
            int v = k[i];
            sd ^= Integer.rotateRight(g, sd & 0x1f);
            int t = sd ^ g;
            int h = t + (t * v + ((g | this.seed) ^ g & 0x7a));
            if (h * h > sd) {
                g = sd - v - (g ^ Integer.reverse(h));
                sd -= h ^ g;
            } else g -= g >> (this.seed & 0x1f);
            int z = h + ((g ^ g) + ((h | g) ^ h & 0x17b));
            for (int j = 4; j > 0; j--) if ((this.seed ^ g) > g)
                g -= (sd + z) * 379 + (sd + v);
                else g = z + j - (g + j) * 395;
            // Later matches overwrite r, so the method returns the last matching index, not the
            // first.
            if ((Integer.rotateLeft(sd, 6) ^ z ^ g) == seed) r = i;
        }
        return r;
    }

    /**
     * Mixes one int with the seed through a fixed sequence of derived values. The loop is bounded
     * at three passes, so the cost is constant.
     */
    public int derive(int a) {
        int[] v = new int[3];
        int k = 717412681;
        int x = seed ^ a;
        int s = Integer.reverse(x) ^ 0x2ac2d949;
        int t = s ^ (k - s ^ ((s | 0x2ac2d949) ^ s & 0x25c));
        int u = x + ((a | t) ^ t & 0x50);
        int w = (u + t) * 361 ^ u;
        v[0] = Integer.highestOneBit(t) ^ w;
        // The shift amount comes from w's low five bits, so v[1] and v[2] both depend on w.
        int shift = w & 0x1f;
        v[1] = Integer.rotateLeft(t, shift);
        v[2] = k << shift;
        for (int i = 0; i < 3; i++) w = v[i] + k;
        return w ^ Integer.rotateLeft(k, 23) ^ t;
    }

    /**
     * Folds an int matrix of up to 16 rows by 16 columns into one long. Rows are visited top to
     * bottom and the values within each row from the last toward the first. The result packs a mix
     * of p, state and k above p's low 32 bits.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int p = 717412069;
        int k = Integer.reverseBytes(state) ^ 0x2ac2d6e5;
        for (int row = 0, n = matrix == null ? 0 : Math.min(matrix.length, 16); row < n; row++) {
            int[] xs = matrix[row];
            // A null row is skipped entirely and leaves the registers unchanged. Rows shorter than
            // 16 contribute only the values they have.
            if (xs == null) continue;
            for (int i = 0, n2 = Math.min(xs.length, 16); i < n2; i++) {
                // A row of 20 values is read at indices 15 down to 0.
                int r = xs[n2 - 1 - i];
                state = (state ^ state * state) + (k ^ r);
                for (int j = 0; j < 3; j++)
                    if (k + j >= p) p += state - p - (k ^ k);
                    else p ^= (Integer.highestOneBit(state) ^ p) + (k + state);
                for (int j = 2; j > 0; j--) {
                    Integer.rotateLeft(state, k & 0x1f);
                    k = p >> (p & 0x1f) ^ (state + p) * 545;
                }
                p += Integer.rotateLeft(k, r & 0x1f);
                k = k ^ p ^ state * k;
            }
        }
        return (long) (Integer.rotateLeft(p, 12) ^ state ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Tweaks one int with the seed. One comparison and then a two-bit switch choose which of t, x,
     * r or w get an extra adjustment before the final rotate-and-XOR.
     */
    public int tweak(int a) {
        int x = seed ^ a;
        int r = 0x2ac2d62f ^ Integer.reverseBytes(x);
        int t = (r + a) * 423;
        if (t - seed < r) x ^= (t | a) ^ t & 0x155;
        else r -= (t >>> (x & 0x1f)) - Integer.rotateLeft(r, t & 0x1f);
        int u = x + (t - x - (t + t) * 797);
        int w = r ^ r - u;
        switch ((t ^ w) & 3) {
            case 0:
                t -= (w >>> (seed & 0x1f)) + ((a | u) ^ u & 0x1dc);
                break;
            case 1:
                w -= seed + w;
                break;
            default:
                t -= u * t;
        }
        return Integer.rotateLeft(t, 14) ^ u ^ w;
    }

    /**
     * Mixes up to 32 bytes with a key combined with the seed. Each output byte is the low 8 bits
     * of a word built from the running registers.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int r = (key ^ seed);
        int acc = 717412311;
        int k = Integer.bitCount(r) ^ 0x2ac2d7d7;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] r2 = new byte[count];
        for (int i = 0; i < r2.length; i++) {
            byte v = data[i];
            k ^= r << (r & 0x1f) ^ k << (acc & 0x1f);
            r ^= k + r;
            // (v ^ acc) != acc holds exactly when v is nonzero, so only zero bytes reach the else
            // branch that rotates r.
            if ((v ^ acc) != acc) Integer.rotateRight(k, r & 0x1f);
            else r ^= Integer.rotateRight(r, k & 0x1f);
            acc = Integer.rotateLeft(k, r & 0x1f) + (r + r) - (seed * k - (Integer.bitCount(k) ^ r));
            r2[i] = (byte) (Integer.rotateLeft(acc, 19) ^ r ^ k);
        }
        return r2;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix, in
     * first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] strings) {
        int state = seed;
        int k = 717412752;
        int r = Integer.reverseBytes(state) ^ 0x2ac2d990;
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0, n = strings == null ? 0 : Math.min(strings.length, 32); i < n; i++) {
            String s = strings[i];
            if (s != null) s.hashCode();
            for (int j = 1; j > 0; j--) {
                state ^= state >>> (this.seed & 0x1f);
                int p = state & 0x1f;
                k -= Integer.rotateLeft(state, p) + (r >>> p);
            }
            Integer.rotateRight(state - (state + state - k * state), this.seed & 0x1f);
            state = k + r;
            k += Integer.rotateLeft(k, k & 0x1f);
            // state, k and r never take in the strings. The suffix sequence therefore depends only
            // on the seed and the position, and the same string at two positions usually gets two
            // different keys.
            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(k, 29) ^ state ^ r) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces. After each character is
     * appended, a bit derived from the registers decides whether the current piece ends there.
     */
    public List<String> splitOnParity(String text) {
        int state = seed;
        int acc = 717412207;
        int k = Integer.reverseBytes(state) ^ 0x2ac2d76f;
        if (text == null) text = "";
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = seed ^ k;
            int u = k ^ c;
            state = (state ^ (k ^ k ^ ((k | c) ^ k & 0x179))) + (t - u);
            for (int j = 0; j < 2; j++) state ^= state ^ state;
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(state) ^ k) != j) state = k * c + (acc >>> (k & 0x1f));
                else state = acc + j;
            }
            acc ^= (state + c) * 475 ^ u;
            cur.append(c);
            // The parity bit mixes acc, k and state, all of which took in the current character,
            // so split points depend on the text as well as the seed.
            int parity = ((Integer.rotateLeft(acc, 3) + k) ^ state) & 1;
            if (parity == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString()); // keep trailing run
        // The pieces are never empty, and joined in order they reproduce the first min(length, 64)
        // characters. Null or empty text yields an empty list.
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int. The result uses a two-bit switch on k - v and three
     * conditional passes that update either state or p, with the registers carried across
     * elements.
     */
    public int[] transformInts(int[] ints) {
        int state = seed;
        int p = 717412544;
        int k = Integer.reverse(state) ^ 0x2ac2d8c0;
        int[] out = new int[ints == null ? 0 : Math.min(ints.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = ints[i];
            int t = p ^ (state + state ^ (state ^ state));
            int s = t + (state ^ t);
            switch (k - v & 3) {
                case 0:
                    s += ((v | state) ^ state & 0x369) + ((s | state) ^ s & 0x12e);
                    break;
                case 1:
                    state -= k * k;
                    break;
                default:
                    state ^= Integer.reverseBytes(state);
            }
            p = s + Integer.rotateLeft(k, s & 0x1f);
            for (int j = 0; j < 3; j++)
                if (state >> (j & 0x1f) == j) state += (Integer.bitCount(seed) ^ k) - (state + state);
                else p ^= Integer.reverse(seed) ^ k;
            // Precedence makes this rotateLeft(p, 2) ^ state ^ k, so all three registers reach the
            // output.
            out[i] = Integer.rotateLeft(p, 2) ^ state ^ k;
        }
        return out;
    }

    /**
     * Produces running totals: each element's mixed word is subtracted from b, and out[i] holds b
     * after element i. Output length is min(length, 32).
     */
    public long[] accumulateLongs(int[] ints) {
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x2ac2d9bb;
        long[] out = new long[ints == null ? 0 : Math.min(ints.length, 32)];
        long b = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = ints[i];
            for (int p = 2; p > 0; p--)
                if (((seed | state) ^ state & 0x24b) != state) state ^= Integer.rotateLeft(717412795, 27);
                else k += k + state + (k + p);
            // Only the input's low five bits are used, as a shift amount, so inputs that differ by
            // a multiple of 32 give the same output at the same position.
            int shift = v & 0x1f;
            int t = state + (state >>> shift);
            Integer.rotateLeft(t, shift);
            for (int p = 0; p < 3; p++) k -= 0x2ac2d9bb ^ k;
            int u = k + (t >>> shift);
            k = u - (u + seed) * 151;
            state = seed * k;
            // 717412795 & 0xffffffffL is the same for every element, so each subtracted word has
            // the same low 32 bits and only its high half varies with the registers.
            b -= (long) (Integer.rotateLeft(717412795, 30) + k ^ state) << 32 ^ 717412795 & 0xffffffffL;
            out[i] = b;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through three identical rounds on x, then folds in r and a
     * constant-derived rotation.
     */
    public int mixSingle(int k) {
        int p = 717412262;
        int x = seed ^ k;
        int r = Integer.reverse(x) ^ 0x2ac2d7a6;
        Integer.bitCount(k);
        for (int i = 0; i < 3; i++)
            x -= x - r - (p + r) * 335;
        int t = r * x - (Integer.lowestOneBit(x) ^ x) ^ r ^ ((x | x) ^ x & 0x291);
        return x ^ Integer.rotateLeft(p - r * p, 13) - t;
    }

    /**
     * Hashes a string against k and the seed. Only the number of characters read (at most 64)
     * affects the loop, not the characters' values, so strings of equal capped length give the
     * same result.
     */
    public int hashStringLength(String s, int k) {
        int x = k ^ seed;
        int r = 717411871;
        int q = Integer.reverse(x) ^ 0x2ac2d61f;
        if (s == null) s = "";
        for (int i = 0, n = Math.min(s.length(), 64); i < n; i++) {
            s.charAt(n - 1 - i);
            int t = x + ((x | r) ^ x & 0x59);
            for (int ii = 0; ii < 2; ii++) {
                t -= (seed + t) * 193 - (t + t);
                r -= t * t + (q - t);
            }
            q ^= (t + r) * 23 ^ ((r | r) ^ r & 0x194);
            x = t * r;
            r -= Integer.rotateRight(q, seed & 0x1f);
        }
        // The result is (rotateLeft(r, 11) + q) ^ x.
        return Integer.rotateLeft(r, 11) + q ^ x;
    }

    /**
     * Mixes a and b with the seed, picks one of four register tweaks from the low two bits of k ^
     * a, then runs Euclid's algorithm on two positive values derived from the inputs. The gcd is
     * XORed with the mixed registers.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ this.seed;
        int r = 717412314;
        int k = Integer.reverse(x) ^ 0x2ac2d7da;
        int s = x ^ (0x2ac2d7da ^ x) - (this.seed + x);
        switch ((k ^ a) & 3) {
            case 0:
                s += k * 717412314;
                break;
            case 1:
                r = 0x2ac2d7da ^ (1684530596 + (s ^ 0x2ac2d7da));
                break;
            case 2:
                r = (717412314 + s) * 469;
                break;
            case 3:
                k -= (k + 717412314) * 365 + 717412314 * k;
                break;
            default:
                r = 0x2ac2d7da ^ Integer.rotateLeft(s, a & 0x1f);
        }
        int t = r * k - Integer.rotateLeft(k, k & 0x1f);
        int u = s + (Integer.bitCount(t) ^ t ^ (seed + t) * 101);
        int w = t + (u - u - (t + u));
        int rot = Integer.rotateLeft(w, u & 0x1f);
        // As in gcdMix, the long casts and + 1 keep both operands positive, so the gcd loop ends
        // without dividing by zero.
        long l = Math.abs((long) a) + (u & 0xff) + 1L;
        long m = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (m != 0L) {
            long tmp = l % m;
            l = m;
            m = tmp;
        }
        // The gcd is combined with the sign-extended int mix, so a negative mix sets the high 32
        // bits.
        return l ^ (u ^ Integer.rotateLeft(w, 6) ^ rot);
    }

    /**
     * Splits the first 64 characters of text into pieces, ending a piece whenever the low three
     * bits of a register mix are all zero. Returns the pieces as an array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int acc = 717412101;
        int k = Integer.bitCount(state) ^ 0x2ac2d705;
        if (text == null) text = "";
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = state + (((acc | state) ^ acc & 0xdf) - ((state | k) ^ state & 0x1d9));
            int u = k - ((k + acc) * 383 ^ t - k);
            int w;
            // The else branch runs only when t is exactly 19 more than the character code.
            if (t - c != 19) {
                t += acc * t + (acc - c);
                w = Integer.rotateRight(t, u & 0x1f) - (acc ^ acc);
            } else {
                w = ((t | c) ^ t & 0x276) + t * u;
            }
            state = t - w;
            acc += ((u | state) ^ u & 0x163) + Integer.rotateLeft(u, u & 0x1f);
            k = u ^ seed * state;
            cur.append(c);
            // A split happens when all three masked bits are zero, which is one bit pattern out of
            // eight.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ k) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The pieces are non-empty and, joined in order, reproduce the capped text. Empty input
        // gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 ints and then sorts the mixed values, ascending or descending. The output
     * keeps the multiset of mixed values but not their input positions.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int acc = 717411912;
        int k = Integer.reverse(state) ^ 0x2ac2d648;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            k -= acc + acc + Integer.rotateLeft(k, acc & 0x1f);
            int shift = v & 0x1f;
            switch (Integer.rotateLeft(k, shift) & 3) {
                case 0:
                    acc += state << (seed & 0x1f) ^ Integer.rotateLeft(acc, k & 0x1f);
                    break;
                case 1:
                    acc = (state ^ state) - (k + state) * 279;
                    break;
                case 2:
                    k += ((acc | state) ^ acc & 0x80) + Integer.rotateLeft(acc, k & 0x1f);
                    break;
                case 3:
                    k -= acc >> shift ^ seed * acc;
                    break;
                default:
                    k += Integer.bitCount(state) ^ acc;
            }
            state -= (Integer.highestOneBit(acc) ^ acc) - (k >>> shift);
            acc -= seed + k ^ state - acc;
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ k;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort suits this small size: 32 elements need at most 32 * 31 / 2 = 496
            // comparisons. The comparison is strict, so among equal values the earliest stays
            // selected. When best equals i, the swap leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Searches up to 32 ints for a position whose running mix equals target and returns the last
     * such index, or -1 if none match. target also seeds x, so it changes the whole sequence being
     * compared, not only the match test.
     */
    public int indexOfHash(int[] values, int target) {
        int x = seed ^ target;
        int acc = 717412006;
        int k = Integer.bitCount(x) ^ 0x2ac2d6a6;
        int found = -1;
        for (int i = 0, n = values == null ? 0 : Math.min(values.length, 32); i < n; i++) {
            int v = values[i];
            int t = k + ((k + seed) * 329 ^ ((k | k) ^ k & 0x115));
            if (t * seed > acc) {
                acc = t + v;
                x ^= (seed + acc) * 5;
            } else {
                t = Integer.rotateLeft(x, t & 0x1f) ^ ((acc | acc) ^ acc & 0xd4);
            }
            acc = (acc & 0x31c ^ (acc | acc)) + (acc ^ seed);
            int u = (v + x) * 461 + (acc << (t & 0x1f));
            x += ((x | u) ^ x & 0xa2) - (Integer.lowestOneBit(seed) ^ acc);
            k = u - (x >> (acc & 0x1f));
            // A later match overwrites found, so the last match wins.
            if ((Integer.rotateLeft(acc, 4) ^ x ^ k) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes up to 32 ints and sorts the results in place with insertion sort.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x2ac2d718;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            state = k - (state - Integer.rotateRight(k, state & 0x1f)) ^ (k + v) * 351
                    ^ (k + k ^ (Integer.lowestOneBit(717412120) ^ 0x2ac2d718));
            for (int j = 2; j > 0; j--) {
                if ((k ^ 0x2ac2d718) <= j - 1) k -= 717412120 * v + 717412120 * k;
                else k ^= (j + 717412119) * 309 + (Integer.highestOneBit(state) ^ 0x2ac2d718);
            }
            out[i] = Integer.rotateLeft(717412120, 2) - k ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int cur = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never shifted past each other and
            // their relative order is kept.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys, but each key's hashCode picks the register update. Keys
     * with different hashes therefore advance the registers along different paths.
     */
    public Map<String, String> prefixKeysByHash(Map<String, String> map, String prefix) {
        int state = seed;
        int k = 717412168;
        int r = Integer.bitCount(state) ^ 0x2ac2d748;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            // The product's low two bits give 0..3. Case 3 falls to the default branch.
            switch (r * hash & 3) {
                case 0:
                    k -= (k << (r & 0x1f)) - ((k | state) ^ k & 0x14c);
                    break;
                case 1:
                    r += Integer.reverseBytes(seed) ^ state;
                    break;
                case 2:
                    state += ((state | hash) ^ state & 0x2eb) + (Integer.reverseBytes(r) ^ state);
                    break;
                default:
                    k = k ^ Integer.reverseBytes(seed) ^ (Integer.reverseBytes(r) ^ state);
            }
            int t = state + (Integer.bitCount(hash) ^ state ^ (Integer.lowestOneBit(k) ^ k));
            int u = t + (seed + t ^ (Integer.reverseBytes(k) ^ t));
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                if ((u + r) * 251 <= u) r += k * u - (u ^ u);
                else k += k + next + Integer.rotateRight(r, next & 0x1f);
            }
            r = Integer.rotateLeft(u, k & 0x1f) - (Integer.highestOneBit(seed) ^ k);
            int shift = r & 0x1f;
            state = (r << shift) - Integer.rotateRight(u, shift);
            // Duplicate output keys keep the later entry's value, and a null value is stored as
            // "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 15) ^ state ^ r),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text into pieces, cutting after a character when bits 1
     * and 2 of the register mix are both zero.
     */
    public List<String> splitOnMask(String text) {
        int state = seed;
        int acc = 717412386;
        int k = Integer.bitCount(state) ^ 0x2ac2d822;
        if (text == null) text = "";
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            state = (state + c) * 363 - acc * k;
            acc = acc & 0x38b ^ (acc | c);
            int t = k ^ (Integer.bitCount(c) ^ acc) - Integer.rotateLeft(k, state & 0x1f);
            // (state | state) ^ (state & 0x3ca) is state with the 0x3ca bits cleared. A negative
            // state stays negative here and always passes the test against the non-negative char
            // code.
            if (((state | state) ^ state & 0x3ca) < c) {
                k = (t ^ state) - (state + c) * 681;
                state -= Integer.rotateRight(state, c & 0x1f);
            } else {
                k = t - ((state + t) * 505 + (t ^ c));
            }
            cur.append(c);
            // Masking with 6 tests two bits, so on average one position in four ends a piece. The
            // final partial piece is added after the loop.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ k) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, unlike hashString, and k and the seed start x.
     * Each character sets r through a shift of q, and four passes then fold r into q.
     */
    public int hashForward(String s, int k) {
        int x = k ^ seed;
        int r = 717412578;
        int q = Integer.reverse(x) ^ 0x2ac2d8e2;
        if (s == null) s = "";
        for (int i = 0, n = Math.min(s.length(), 64); i < n; i++) {
            char c = s.charAt(i);
            x += q - seed - q * q;
            r = q >>> (c & 0x1f);
            int t = r ^ x;
            for (int j = 0; j < 4; j++) q -= q ^ r;
            int w;
            // q ^ x equals q exactly when x is zero, so this branch runs only for x == 0.
            if ((q ^ x) == q) {
                w = (Integer.highestOneBit(seed) ^ r) - (q ^ q);
                x += t - Integer.rotateRight(w, seed & 0x1f);
            } else {
                w = (q | x) ^ x & 0x39d;
            }
            q = w - (Integer.lowestOneBit(x) ^ r) - (c + r);
        }
        return Integer.rotateLeft(r, 8) ^ x ^ q;
    }

    /**
     * Mixes a, b and the seed into registers, then takes the gcd of two positive values derived
     * from the inputs and XORs it with the mixed registers.
     */
    public long gcdFold(int a, int b) {
        int x = a ^ b ^ seed;
        int r = 717412078;
        int k = Integer.reverse(x) ^ 0x2ac2d6ee;
        for (int j = 3; j > 0; j--) {
            int next = j - 1;
            // (r ^ k) == 22 is an exact equality, so nearly all passes take the else branch.
            if ((r ^ k) == 22) r += (r | k) ^ r & 0x2de ^ (r ^ r);
            else r -= r - next ^ Integer.rotateRight(x, x & 0x1f);
        }
        int t = x - (r - k + (Integer.reverse(r) ^ r));
        int u = t + (Integer.rotateLeft(r, a & 0x1f) + k * t);
        int w = r + ((k >>> (seed & 0x1f)) - (r >>> (k & 0x1f)));
        int z = Integer.rotateRight(w, seed & 0x1f) + (u ^ w);
        int y = z ^ w;
        long l = Math.abs((long) a) + (y & 0xff) + 1L;
        long m = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (m != 0L) {
            long tmp = l % m;
            l = m;
            m = tmp;
        }
        // Addition binds before ^, so the int term is y ^ (rotateLeft(w, 26) + z), which is
        // sign-extended before the XOR with l.
        return l ^ (y ^ Integer.rotateLeft(w, 26) + z);
    }

    /**
     * Blends a and b with the seed through two passes on r and four on r and k, then builds t, u
     * and w. a appears again on its own at the end, so the blend is not symmetric in its
     * arguments.
     */
    public int blend(int a, int b) {
        int x = b ^ a ^ seed;
        int r = 717412376;
        int k = Integer.reverse(x) ^ 0x2ac2d818;
        for (int i = 0; i < 2; i++) r += r >>> (r & 0x1f);
        for (int i = 4; i > 0; i--) {
            r = r + k ^ (Integer.reverseBytes(seed) ^ x);
            k += (x + k) * 891;
        }
        int t = x ^ (Integer.rotateLeft(k, r + (Integer.highestOneBit(seed) ^ r) & 0x1f) ^ k + k);
        int u = (k + seed) * 199;
        int w = u - (Integer.rotateRight(t, seed & 0x1f) ^ u * k);
        // The subtraction is evaluated first and then XORed with w. The rotated value plus k is
        // then XORed with t.
        return Integer.rotateLeft(w ^ (t >>> (seed & 0x1f)) - (a + w), 27) + k ^ t;
    }

    /**
     * Derives s, t and u from a, b and the seed, then XORs the gcd of two positive derived values
     * with a register mix.
     */
    public long euclidRatio(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x2ac2d96f;
        int w = 717412719 - Integer.rotateLeft(717412719, seed & 0x1f);
        // >>= is an arithmetic shift, so a negative w stays negative. Applying the same shift four
        // times with x & 0x1f == 8 shifts w by 32 bits in total.
        for (int i = 0; i < 4; i++)
            w >>= x & 0x1f;
        int s = k - (w + x) * 661;
        int t = x - (Integer.reverse(x) ^ x ^ (Integer.lowestOneBit(s) ^ x));
        int u = Integer.reverse(s) ^ s;
        long l = Math.abs((long) a) + (t & 0xff) + 1L;
        long m = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (m != 0L) {
            long tmp = l % m;
            l = m;
            m = tmp;
        }
        return l ^ (t ^ Integer.rotateLeft(u, 5) ^ s);
    }


    /**
     * Folds up to 32 longs in forward order into one long. Each long is reduced by XOR of its
     * halves, and the result packs a register mix above acc's low 32 bits.
     */
    public long foldLongArray(long[] longs) {
        int state = seed;
        int acc = 717412583;
        int k = Integer.reverse(state) ^ 0x2ac2d8e7;
        for (int i = 0, n = longs == null ? 0 : Math.min(longs.length, 32); i < n; i++) {
            long l = longs[i];
            int v = (int) (l ^ (l >>> 32));
            int t = k - (Integer.bitCount(v) ^ acc);
            int u = state + (state + v) * 471;
            // The branch updates acc and t together, or only u, so which registers change depends
            // on this comparison for each element.
            if ((Integer.lowestOneBit(t) ^ u) <= 7) {
                acc -= (t + t) * 561 ^ (u ^ v);
                t ^= (acc + acc) * 235 ^ Integer.rotateRight(u, t & 0x1f);
            } else {
                u += Integer.reverseBytes(v) ^ u ^ u >>> (v & 0x1f);
            }
            acc ^= (seed + t) * 619 + t * u;
            state = u + (Integer.lowestOneBit(v) ^ acc ^ (seed ^ acc));
            k = t ^ (v ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 10) + k ^ state) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Scales each of up to 32 doubles by a factor in 1..128 divided by |r| + 1.0. r carries over
     * between elements, so each factor depends on the earlier values.
     */
    public double[] weighDoubles(double[] doubles) {
        int state = seed;
        int k = 717412144;
        int r = Integer.reverse(state) ^ 0x2ac2d730;
        double[] out = new double[doubles == null ? 0 : Math.min(doubles.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = (int) Double.doubleToLongBits(doubles[i]);
            int t = state + (r << (state & 0x1f) ^ (state ^ state));
            int w = r ^ k - seed;
            int u = t + (((t | v) ^ t & 0x2f) + Integer.rotateRight(k, seed & 0x1f));
            // Only one of k or w changes per element, depending on how the rotated k compares with
            // u.
            if (Integer.rotateRight(k, seed & 0x1f) > u)
                k = (k ^ k >>> (k & 0x1f)) - Integer.rotateLeft(w, seed & 0x1f);
            else w ^= k * w + (seed + k);
            r = w - (w - k - (Integer.reverse(seed) ^ u));
            state = u ^ (k - v ^ (u + u) * 635);
            out[i] = doubles[i] * (((Integer.rotateLeft(k, 4) + r ^ state) & 0x7f) + 1.0) /
                    (Math.abs((double) r) + 1.0);
        }
        return out;
    }


}
