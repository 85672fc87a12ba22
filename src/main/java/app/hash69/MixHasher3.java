/*
 * Deterministic mixers turn ints, strings, arrays and maps into scrambled ints, strings, arrays,
 * lists and maps. Each method seeds a few local registers from the public state field and often
 * from an argument, then walks the input once, updating the registers for each element and
 * deriving one output item per element or one final combined value. No method here writes state or
 * keeps anything between calls, so a result depends only on state and the arguments. Strings are
 * capped at 64 chars and arrays at 32 elements, and null input is treated as empty. Some methods
 * then sort, split, bucket or count the derived values.
 */
package app.hash69;

import app.hash108.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing functions driven by {@link #state}.
 */
public final class MixHasher3 {

    /**
     * Public and mutable. Every method reads it at call time, so changing it between calls changes
     * every later output. Several methods re-read it inside their loops as well as when seeding.
     */
    public int state = 41499;
    public final long salt;

    public MixHasher3() {
        salt = 772799521L;
    }

    /**
     * Splits the first 64 chars of text into consecutive chunks, closing a chunk after a char
     * whenever bit 1 of a mixed value is zero. Joining the chunks in order gives back the
     * truncated text. No chunk is empty, and null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int reversed = Integer.reverse(state);
        int acc = 772800202;
        int mix = reversed ^ 0x2e0ffeca;
        if (text == null) {
            text = "";
        }
        // Caps the work at 64 chars, so longer input is silently truncated before splitting.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int shift = mix & 31;
            int shifted = mix << shift;
            int square = acc * acc;
            // The selector is mix*mix masked to two bits, so it is always 0 to 3.
            int selector = mix * mix & 3;
            switch (selector) {
                case 0:
                    mix -= shifted - shifted + (shifted ^ shifted);
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(square, shift);
                    break;
                case 2:
                    int spread = shifted << (state & 31);
                    mix = Integer.bitCount(mix) ^ shifted ^ spread;
                    break;
                case 3:
                    shifted -= mix * square - (shifted >> (square & 31));
                    break;
                default:
                    shifted += Integer.reverseBytes(state) ^ mix;
                    break;
            }
            // acc carries over to the next char, so where a chunk ends depends on every earlier
            // char position, not only on the current char.
            acc = square + (state ^ square);
            int tail = shifted - (Integer.rotateRight(shifted, mix & 31) ^ acc * acc);
            Integer.highestOneBit(acc);
            for (int j = 0; j < 2; j++) {
                mix -= mix ^ mix;
            }
            mix -= ((acc | tail) ^ acc & 0x30d) + mix * mix;
            sb.append(ch);
            // This is the split test. A zero in bit 1 ends the chunk right after ch, so a chunk
            // can be a single char.
            if (((Integer.rotateLeft(acc, 25) - mix ^ tail) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so the last chars are not dropped. The check keeps an
        // empty string out of the list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Derives two positive longs from a, b and the mixed words, takes their gcd with Euclid's
     * algorithm and XORs the gcd with further mix bits. The result is a hash, not the gcd of a and
     * b.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int u = 772799622;
        // With wrapping int arithmetic this works out to exactly a.
        int v = mixed - (mixed - a);
        int st = state;
        int w = (swapped ^ 0x2e0ffc86) - (0x2e0ffc86 ^ st);
        int offset = 772799622 + w;
        // The branch is chosen by the low two bits of offset, which depends on a, b and state
        // through w.
        switch (offset & 3) {
            case 0:
                v -= offset * 177;
                break;
            case 1:
                u = 0x2e0ffc86 ^ v - 772799622 + st * 772799622;
                break;
            case 2:
                Integer.rotateRight(w, 6);
                break;
            case 3:
                v ^= w * v;
                break;
            default:
                v -= Integer.rotateLeft(w, 6);
                break;
        }
        int mix = Integer.rotateRight(u, u & 31);
        int u2 = u + ((v + a) * 799 - ((v | u) ^ v & 0x202));
        int current = state;
        // Either branch only changes v or mix. The later c and d use only the low byte of v and of
        // u2.
        if (v + current > u2) {
            v += current + mix - (u2 + mix);
        } else {
            mix = v + u2 ^ (u2 ^ v);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // makes both operands at least 1, so the loop starts with a nonzero divisor. For example,
        // c=12 and d=18 step through (18,12), (12,6) and (6,0), giving 6.
        long c = Math.abs((long) a) + (v & 0xff) + 1L;
        long d = Math.abs((long) b) + (u2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (d != 0) {
            long t = c % d;
            c = d;
            d = t;
        }
        // c is the gcd here. Java's ^ binds looser than the shift and rotate calls, so this is a
        // plain XOR chain of four terms.
        return c ^ (v ^ Integer.rotateLeft(u2, 11) ^ mix);
    }

    /**
     * Produces one byte per input byte, up to 32. Each output byte comes from the running pp, qq
     * and control words, which seed and state start off.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int control = seed ^ state;
        int bits = Integer.bitCount(control);
        int pp = 772799619;
        int qq = bits ^ 0x2e0ffc83;
        // A null array gives length 0 and an empty result, so data is never dereferenced in that
        // case.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int cursor = 0; cursor < len; cursor++) {
            byte cur = data[cursor];
            // XOR with itself clears pp at the start of each byte, so pp reflects only the current
            // byte's probe.
            pp ^= pp;
            int next = qq - ((control + control) * 113 - (control ^ cur));
            for (int k = 0; k < 3; k++) {
                int probe = Integer.highestOneBit(cur) ^ control;
                pp = probe + (probe >>> (control & 31));
            }
            qq = next - (control * control + pp * pp);
            // After the first byte, control is rebuilt from the lowest set bit of state and pp.
            // The seed therefore reaches later bytes only through qq.
            control = Integer.lowestOneBit(state) ^ pp;
            // The byte cast keeps the low 8 bits. Since + binds tighter than ^, the expression is
            // (rotate - qq) ^ control.
            out[cursor] = (byte) (Integer.rotateLeft(pp, 3) - qq ^ control);
        }
        return out;
    }

    /**
     * Folds up to 64 chars of text into one int, with seed and state setting the starting
     * registers. Null and empty text both return the mix of the seeded registers alone.
     */
    public int hashString(String text, int seed) {
        int mix = seed ^ state;
        int reversed = Integer.reverse(mix);
        int k1 = 772799994;
        int k2 = reversed ^ 0x2e0ffdfa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Java parses mix ^ k2 + k1 + (...) as mix ^ (k2 + k1 + ...), because addition binds
            // tighter than XOR. The char enters linearly through (ch + k1) * 351.
            int step = (mix ^ k2 + k1 + (k2 << (mix & 31))) + (text.charAt(i) + k1) * 351;
            for (int j = 0; j < 2; j++) {
                k1 ^= (k1 >>> (k2 & 31)) - (k2 + k2) * 301;
            }
            k1 -= k2 - k1 + (step + k2) * 281;
            // state is added into k2 on every char, so state affects the result beyond the initial
            // seeding.
            k2 = Integer.rotateLeft(k2, step & 31) + (state + step);
            mix = step + (Integer.bitCount(k2) ^ k1);
        }
        // Parsed as (rotateLeft(k1, 18) + k2) ^ mix.
        return Integer.rotateLeft(k1, 18) + k2 ^ mix;
    }

    /**
     * Maps each of the first 64 chars to one printable char, so the output length equals the
     * truncated input length. The mapping depends on position and state through the running st,
     * mix and acc.
     */
    public String encodeString(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int acc = 772800250;
        int mix = reversed ^ 0x2e0ffefa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int probe = acc - (state * mix - st * acc);
            for (int round = 2; round > 0; round--) {
                // The second branch runs unless probe - round equals exactly 15, so st usually
                // gains state + mix twice per char.
                if (probe - round == 15) {
                    mix ^= mix << (ch & 31);
                } else {
                    st += state + mix;
                }
            }
            int rotated = Integer.rotateLeft(mix, state & 31);
            mix ^= rotated >> (state & 31);
            Integer.rotateRight(st, mix & 31);
            Integer.bitCount(state);
            for (int j = 0; j < 4; j++) {
                rotated += mix + mix;
            }
            acc = Integer.rotateLeft(st, rotated & 31);
            // Masking to 6 bits and adding 32 keeps every output char in the range 32 to 95, from
            // space to underscore. A masked value of 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 17) ^ st ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes value with a new HashMixer on each call, then mixes that hash with state through
     * several derived words.
     */
    public int mixInt(int value) {
        int hashed = new HashMixer().hashSingle(value);
        int st = state ^ hashed;
        int reversed = Integer.reverse(st);
        int a = 772799964;
        int d = reversed ^ 0x2e0ffddc;
        // Compares st with a fixed constant. Only when they are equal does c take the second,
        // rotate-based form.
        int c = (386399982 != st ? st >> (state & 31) : d ^ (772799964 - d ^ Integer.rotateRight(d, 1))) + st * hashed;
        int b = st - Integer.rotateRight(772799964, st & 31);
        int shifted = c - 772799964 * hashed;
        int res = shifted ^ shifted - hashed;
        // The branch depends only on state, never on value, so for a fixed state every call takes
        // the same case.
        switch ((Integer.reverse(state) ^ 0x2e0ffddc) & 3) {
            case 0:
                a = 772799964 - (b - hashed);
                break;
            case 1:
                b -= Integer.reverse(b) ^ 0x2e0ffddc;
                break;
            case 2:
                b += Integer.lowestOneBit(state) ^ res;
                break;
            default:
                b = (res >>> (b & 31)) + (Integer.highestOneBit(772799964) ^ b);
                break;
        }
        // Parsed as (res * res) ^ b ^ rotateLeft(a, 16) ^ res, because * binds tighter than ^.
        return res * res ^ b ^ Integer.rotateLeft(a, 16) ^ res;
    }

    /**
     * Combines two ints with state into one int. Both a and b feed r, and a is also used directly
     * in later steps, so swapping the arguments generally changes the result.
     */
    public int combinePair(int a, int b) {
        int r = b ^ a ^ state;
        int k1 = Integer.reverseBytes(r) ^ 0x2e0ffe0b;
        int k2 = 772800011 - ((k1 ^ k1) + Integer.rotateLeft(r, state & 31)) ^ (r ^ k1);
        // The shift comes from k2's low five bits, and the two bits of k1 brought down select the
        // case.
        switch (k1 >>> (k2 & 31) & 3) {
            case 0:
                k1 += k2 - state;
                break;
            case 1:
                r += r + a ^ (k1 ^ a);
                break;
            case 2:
                k2 = state ^ r;
                break;
            default:
                k2 += k1 - k2 ^ k2 + k1;
                break;
        }
        int u = k2 >>> (r & 31);
        int swap;
        // Compares signed ints, so a negative u sends the code into the first branch more often.
        if (((k1 | k2) ^ k1 & 0xb4) >= u) {
            swap = k2 + (u >>> (k2 & 31));
            u = ((a | k1) ^ k1 & 0x2c3) - ((swap | swap) ^ swap & 0x30d);
        } else {
            int reversed = Integer.reverse(k2) ^ k1;
            swap = Integer.rotateRight(k2, k1 & 31) + reversed;
        }
        // Subtraction and AND bind tighter than XOR, so the final value is rotateLeft(...) ^ u ^
        // k1.
        return Integer.rotateLeft(swap - ((Integer.highestOneBit(swap) ^ k1) - ((k1 | u) ^ k1 & 0xb5)), 14) ^ u ^ k1;
    }

    /**
     * Hashes up to 64 chars from last to first. Each char is added into r, and r feeds k1 and k2.
     */
    public int hashStringSeeded(String text, int seed) {
        int r = seed ^ state;
        int reversed = Integer.reverse(r);
        int k1 = 772800147;
        int k2 = reversed ^ 0x2e0ffe93;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i reads the truncated text backwards. For "abc" the order is c, b,
            // a.
            r += text.charAt(len - 1 - i);
            r += k2 - state;
            k1 ^= r + r;
            for (int j = 0; j < 2; j++) {
                k2 -= Integer.bitCount(k2) ^ k2;
            }
            k2 ^= Integer.bitCount(r) ^ k2 ^ Integer.rotateRight(k1, k2 & 31);
        }
        // Parsed as (rotateLeft(k1, 31) + k2) ^ r.
        return Integer.rotateLeft(k1, 31) + k2 ^ r;
    }

    /**
     * Emits one printable char per input char, up to 64. The input is read from last to first, so
     * the first output char depends on the last input char.
     */
    public String digestString(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int acc = 772800408;
        int k1 = reversed ^ 0x2e0fff98;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int cursor = 0; cursor < limit; cursor++) {
            char ch = text.charAt(limit - 1 - cursor);
            int step = k1 & 31;
            st += Integer.rotateLeft(st, step) - Integer.rotateRight(acc, step);
            // With wrapping arithmetic this equals -(ch + acc).
            int mixed = acc - acc - (ch + acc);
            int shift = mixed & 31;
            Integer.rotateRight(mixed, shift);
            for (int j = 0; j < 4; j++) {
                // The body does not depend on j, so acc ends with the value of one evaluation.
                acc = (st >> (st & 31)) + ((mixed | st) ^ mixed & 0xde);
            }
            k1 = st >> shift;
            // The result lies between 32 and 95, as in the other string digests.
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ st ^ k1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scatters up to 64 chars into 15 buckets. Each char adds a weight of 1 to 4 to one bucket, so
     * the counts sum to between limit and 4 * limit.
     */
    public int[] histogramChars(String text) {
        int MOD = 15;
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int b = 772800479;
        int r = swapped ^ 0x2e0fffdf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[MOD];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int doubled = b + (b + st);
            int current = state;
            st -= Integer.reverse(current) ^ st ^ r >> (current & 31);
            b = doubled ^ (r ^ doubled);
            int a = r - (r + b);
            for (int round = 1; round >= 0; round--) {
                // The product wraps, so the sign of (st + st) * 323 can flip for large st and
                // change which branch runs.
                if ((st + st) * 323 > 20) {
                    b ^= a + a;
                } else {
                    st += Integer.reverseBytes(round) ^ a;
                }
            }
            int shift = ch & 31;
            // The shift is the char's low five bits, so the char picks which two bits of b select
            // the case.
            switch (b >>> shift & 3) {
                case 0:
                    b ^= (a >> (st & 31)) - (a - ch);
                    break;
                case 1:
                    b ^= state * b;
                    break;
                case 2:
                    st ^= Integer.rotateRight(a, st & 31) - (a >>> shift);
                    break;
                default:
                    b += (Integer.highestOneBit(ch) ^ a) - (a + st);
                    break;
            }
            r = a ^ a - ch;
            // Clearing the sign bit before % 15 keeps the index in 0 to 14. For example, a masked
            // value of 47 gives index 2, and r & 3 = 2 adds 3 to that bucket.
            hist[((Integer.rotateLeft(b, 23) - r ^ st) & 0x7fffffff) % MOD] += (r & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced to an int, and the registers
     * b, r and a are updated for every element.
     */
    public long hashLongs(long[] arr) {
        int b = state;
        int swapped = Integer.reverseBytes(b);
        int a = 772800123;
        int r = swapped ^ 0x2e0ffe7b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high and low halves. 0x0000000100000002L gives lo = 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            int c = b ^ r;
            b = r - lo - (c + b) + b;
            for (int round = 3; round > 0; round--) {
                // r << round wraps, so the comparison tests whether the shift lost or flipped high
                // bits, not whether it grew.
                if (r << (round & 31) >= r) {
                    r = c + lo;
                } else {
                    c += Integer.lowestOneBit(round) ^ r;
                }
            }
            a = (r + r) * 171 - (Integer.bitCount(r) ^ r) ^ (r + b) * 621;
        }
        // Precedence makes this ((long) x << 32) ^ (a & 0xffffffffL). The mask stops a negative a
        // from sign-extending over the high half.
        return (long) (Integer.rotateLeft(a, 24) + r ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Maps up to 64 chars, read forward, to printable chars in the range 32 to 95. k1, k2 and k3
     * carry over from char to char.
     */
    public String digestChars(String text) {
        int k1 = state;
        int swapped = Integer.reverseBytes(k1);
        int k2 = 772799782;
        int k3 = swapped ^ 0x2e0ffd26;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int cursor = 0; cursor < limit; cursor++) {
            char ch = text.charAt(cursor);
            for (int round = 3; round > 0; round--) {
                // Three rounds per char. Each round compares the byte-swapped k3 XOR k1 against
                // k2, so the mix of branches depends on the accumulated registers.
                if ((Integer.reverseBytes(k3) ^ k1) > k2) {
                    k1 += k3 - k2 - (k2 - ch);
                } else {
                    k2 += k1 << (k1 & 31);
                }
            }
            int mixed = k3 - (k2 - k1 - (ch + k3) * 219);
            int current = state;
            int masked = mixed ^ current;
            int spread = mixed + (k1 - current + mixed * masked);
            k3 = spread + (k1 + spread) * 557;
            k2 = Integer.bitCount(current) ^ masked;
            sb.append((char) (((Integer.rotateLeft(k2, 15) + k3 ^ k1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input element, up to 32, and returns those derived values sorted. The
     * original inputs are not in the result.
     */
    public int[] sortIntArray(int[] data, boolean desc) {
        int st = state;
        int reversed = Integer.reverse(st);
        int w = 772800168;
        int state2 = reversed ^ 0x2e0ffea8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int k = 2; k > 0; k--) {
                state2 -= w + state2;
                w ^= st - k - (st ^ st);
            }
            int rotated = (Integer.rotateRight(w, w & 31) ^ state2) + (st << (state & 31));
            // The input value enters only here, with st OR v and a masked XOR. Note that & binds
            // tighter than ^ here.
            int blended = state2 + ((st | v) ^ st & 0x272);
            int diff = blended - Integer.rotateRight(blended, 0);
            int current = state;
            w = rotated - (diff + current ^ st << (st & 31));
            state2 = diff ^ ((current | diff) ^ diff & 0x161) + (v + diff) * 643;
            out[i] = Integer.rotateLeft(w, 15) - state2 ^ st;
        }
        // Selection sort over at most 32 items. It swaps the smallest remaining value, or the
        // largest when desc is true, into slot i. For example, [5,1,3] ascending becomes [1,5,3]
        // and then [1,3,5].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Mixes one int with state over four rounds, then applies a variable rotate chosen by the low
     * five bits of a + (q*q - q*a).
     */
    public int mixValue(int x) {
        int a = state ^ x;
        int bits = Integer.bitCount(a);
        int q = 772799611;
        int b = bits ^ 0x2e0ffc7b;
        for (int i = 0; i < 4; i++) {
            // The first branch runs only when reverseBytes(q) ^ q equals the round number 0 to 3.
            // Otherwise a drops by (b + q) * 37.
            if ((Integer.reverseBytes(q) ^ q) == i) {
                q -= Integer.rotateRight(q, b & 31);
            } else {
                a -= (b + q) * 37;
            }
        }
        int z = x + a + ((b | b) ^ b & 0x25f) ^ b;
        // The rotate distance is (a + q*q - q*a) & 31, because + and - bind tighter than &.
        return Integer.rotateLeft(z, a + (q * q - q * a) & 31) ^ Integer.rotateLeft(q, 29) - z;
    }

    /**
     * Copies source into a new insertion-ordered map. Each key becomes prefix + key + a lowercase
     * hex suffix, and each value becomes String.valueOf(value), so null keys and values appear as
     * "null". st, k1 and k2 carry across entries, so a key's suffix depends on every entry before
     * it in source iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String ns) {
        int st = state;
        int reversed = Integer.reverse(st);
        int k1 = 772800319;
        int k2 = reversed ^ 0x2e0fff3f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map, and a null ns means no prefix.
        if (source == null) return out;
        String prefix = ns == null ? "" : ns;
        for (Map.Entry<String, String> en : source.entrySet()) {
            String key = String.valueOf(en.getKey());
            st -= (k2 >> (key.hashCode() & 31)) + (st - state);
            for (int round = 1; round >= 0; round--) {
                int current = state;
                if (st * current != k1) {
                    st = st * st + ((current | k1) ^ k1 & 0x1bd);
                } else {
                    k2 ^= (st ^ st) + Integer.rotateLeft(st, round & 31);
                }
            }
            int mixed = k2 - Integer.rotateLeft(k1, st & 31);
            if (st - k1 <= 28) {
                st -= Integer.rotateLeft(mixed, k1 & 31);
                mixed -= state * st;
            } else {
                k1 -= Integer.rotateLeft(st, state & 31);
            }
            k2 = mixed + state * k1;
            // toHexString prints the unsigned value without leading zeros, so -1 gives "ffffffff".
            // Two generated keys can match, for example "a" + "1b" and "a1" + "b". The later put
            // then replaces the earlier value, and the map can end up smaller than source.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k1, 5) - k2 ^ st), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Follows the same key-rewriting contract as rekeyMap, with a different mixing of the key's
     * hashCode. The same collision and ordering rules apply.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> source, String ns) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int k1 = 772800291;
        int k2 = swapped ^ 0x2e0fff23;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String prefix = ns == null ? "" : ns;
        for (Map.Entry<String, String> en : source.entrySet()) {
            String key = String.valueOf(en.getKey());
            int kh = key.hashCode();
            int spread = k1 + (k1 << (st & 31) ^ k1 + st);
            // The left shift by kh's low bits can push bits out or flip the sign, and that decides
            // which branch runs.
            if (k2 << (kh & 31) < k2) {
                st += st * k2;
                spread ^= st + spread - (Integer.highestOneBit(kh) ^ st);
            } else {
                st ^= (k2 + kh) * 75;
            }
            int mixed = k2 ^ spread - spread;
            k1 = spread - ((st >>> (spread & 31)) + ((st | kh) ^ st & 0x1db));
            int shifted = k1 << (state & 31);
            k2 = mixed - (Integer.reverse(kh) ^ mixed ^ shifted);
            for (int j = 0; j < 2; j++) {
                if (k1 * st != st) {
                    k1 -= Integer.bitCount(k1) ^ k2;
                } else {
                    int shift = k2 & 31;
                    k2 += (st << shift) + Integer.rotateLeft(k2, shift);
                }
            }
            // Parsed as (rotateLeft(k1, 22) + k2) ^ st before the hex conversion.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k1, 22) + k2 ^ st), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor built from the running registers. Only the low
     * 32 bits of each double's bit pattern feed the mix.
     */
    public double[] scaleDoubles(double[] input) {
        int st = state;
        int reversed = Integer.reverse(st);
        int k1 = 772799890;
        int k2 = reversed ^ 0x2e0ffd92;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low half of the IEEE bit pattern. Doubles that differ only in
            // the high half, such as 1.0 and 2.0, mix the same way.
            int mixed = (int) Double.doubleToLongBits(input[i]);
            int current = state;
            int nk1 = k1 + (k1 + current);
            if (nk1 * mixed != st) {
                k2 = st * nk1;
                k1 = (st | k2) ^ st & 0x286;
            } else {
                k1 = nk1 + (k2 << (current & 31));
            }
            int nk3 = k1 - k1;
            int nk4 = k2 + nk3;
            st ^= (current | nk4) ^ nk4 & 0x7e;
            k2 = nk4 + (st + k1 + ((k1 | st) ^ k1 & 0x13c));
            switch (nk3 & 3) {
                case 0:
                    st ^= Integer.reverseBytes(mixed);
                    break;
                case 1:
                    k2 += (k2 + mixed) * 731 - mixed * st;
                    break;
                default:
                    k1 ^= Integer.highestOneBit(k1) ^ k2 ^ (st ^ k2);
                    break;
            }
            // The multiplier is 1 to 128 and the divisor is at least 1. Converting k2 to double
            // before abs avoids int overflow at Integer.MIN_VALUE. NaN and infinite inputs stay
            // NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(k1, 28) + k2 ^ st) & 0x7f) + 1.0) / (Math.abs((double) k2) + 1.0);
        }
        return out;
    }

    /**
     * Counts tokens after trimming each one and appending a one- or two-digit hex tag from 0 to
     * 1f. Equal tokens at different positions can get different tags and be counted apart. Only
     * the first 32 tokens are read, and keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int st = state;
        int reversed = Integer.reverse(st);
        int k1 = 772800011;
        int k2 = reversed ^ 0x2e0ffe0b;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // The hash uses the untrimmed token, so " a" and "a" mix differently even though both
            // trim to "a".
            int th = tok == null ? 0 : tok.hashCode();
            st ^= k2 * k2;
            k1 = (k1 + (k1 * th - (k2 >>> (st & 31))) + st) * 475;
            int nk = k2 ^ state + k2 + (Integer.lowestOneBit(k2) ^ k2);
            k2 = nk + (nk >> (th & 31));
            // Null tokens become "" plus a tag. For example, " ab " with tag value 10 becomes
            // "aba".
            String base1 = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(k1, 11) ^ st ^ k2) & 31);
            Integer prev = freq.get(base1);
            // Starts a new key at 1 and increments an existing key.
            freq.put(base1, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Mixes two ints and state through three compare-and-update rounds. a also sets the left shift
     * in the first branch.
     */
    public int mixPairInt(int a, int b) {
        int k1 = Integer.reverseBytes(b ^ a ^ state) ^ 0x2e0fff47;
        int k0 = 772800327;
        int k2 = k1 * k1;
        int k3 = state * 772800327 - (0x2e0fff47 ^ k2);
        int k4 = k3 - (k3 - k3);
        for (int i = 2; i >= 0; i--) {
            // Signed comparison. i counts 2, 1, 0, and it only enters the else branch.
            if ((Integer.reverse(k0) ^ k2) > k4) {
                k0 += (k0 << (a & 31)) - (k0 ^ a);
            } else {
                k2 ^= Integer.highestOneBit(k4) ^ k2 ^ k2 + i;
            }
        }
        int sum = k4 + k0;
        return sum * 861 ^ Integer.rotateLeft(k0, 15) + (k2 ^ sum);
    }

    /**
     * Mixes one int with state. The value's low five bits set one arithmetic right shift.
     */
    public int mixSingle(int value) {
        int adj = 772800129;
        int a = state ^ value;
        int reversed = Integer.reverse(a);
        int b = (reversed ^ 0x2e0ffe81) + reversed;
        int k1 = a ^ Integer.rotateLeft(adj, 1) - (0x2e0ffe81 ^ b);
        int k2 = k1 + ((b >> (value & 31)) + adj * k1);
        int k3 = -1976566909 - Integer.rotateRight(b, k2 & 31);
        for (int i = 0; i < 4; i++) {
            // Four rounds of folding k2 into k3 by an unsigned shift taken from k3's own low bits.
            k3 ^= k2 >>> (k3 & 31);
        }
        int k4 = k2 + b ^ k2;
        for (int i = 0; i < 2; i++) {
            if ((Integer.bitCount(k4) ^ b) < k3) {
                b = state * b - (k4 + b) ^ b;
            } else {
                b -= (k3 | k3) ^ k3 & 0x18f;
            }
        }
        // Parsed as k4 ^ (rotateLeft(k3, 17) + b).
        return k4 ^ Integer.rotateLeft(k3, 17) + b;
    }

    /**
     * Derives one int per element, up to 32, from the running registers, then sorts the derived
     * values with insertion sort.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int st = state;
        int bits = Integer.bitCount(st);
        int k1 = 772800163;
        int k2 = bits ^ 0x2e0ffea3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k2 ^= k2 + k2;
            int current = state;
            int k3 = st + (st - current);
            int sum = k1 + k2;
            int k4 = k3 + (current + k3 - sum * 925);
            st = k4 ^ (k4 ^ k2);
            int latest = state;
            for (int j = 0; j < 2; j++) {
                int u = st - ((k1 ^ latest) + sum);
                st = u + (u + latest) * 991;
            }
            k1 += latest + st;
            out[i] = Integer.rotateLeft(k1, 16) - k2 ^ st;
        }
        // Insertion sort: moves each key left past larger values, or smaller ones when desc is
        // true. The sort is stable. For example, [3,1,2] ascending becomes [1,3,2] and then
        // [1,2,3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Third key-rewriting variant with the same output contract as rekeyMap. Here each entry's
     * mixing starts with a switch on two bits of k1, taken after shifting k1 by its own low five
     * bits.
     */
    public Map<String, String> rekeyMapThird(Map<String, String> source, String ns) {
        int st = state;
        int reversed = Integer.reverse(st);
        int k1 = 772800151;
        int k2 = reversed ^ 0x2e0ffe97;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String prefix = ns == null ? "" : ns;
        for (Map.Entry<String, String> en : source.entrySet()) {
            String key = String.valueOf(en.getKey());
            int kh = key.hashCode();
            int shift = k1 & 31;
            switch (k1 >>> shift & 3) {
                case 0:
                    st -= state + k1 + (k2 ^ k2);
                    break;
                case 1:
                    k1 -= Integer.highestOneBit(state) ^ st;
                    break;
                case 2:
                    k2 -= k1 - kh;
                    break;
                case 3:
                    k1 ^= st >>> shift ^ k2 * st;
                    break;
                default:
                    k1 = state + k2;
                    break;
            }
            for (int j = 0; j < 1; j++) {
                // The ternary compares k1 - state with k2 as signed ints, and picks a hash-based
                // or a self-based subtraction from st.
                st -= k1 - state > k2 ? st * k2 ^ (k1 + kh) * 83 : (st ^ j) + (k1 + k1) * 659;
            }
            int mixed = k1 - ((k1 ^ k1) - (k2 ^ k1));
            k1 = mixed ^ ((st + st) * 191 ^ st >> (mixed & 31));
            // Shifting left by the key hash's low bits can clear k2 entirely when the shift is
            // large. Later suffixes then depend more on st and k1.
            k2 <<= kh & 31;
            st = Integer.rotateLeft(st, k2 & 31) + (k1 + k1) * 735;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k1, 3) ^ st ^ k2), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Emits printable chars for up to 64 input chars, read from last to first. Each char is added
     * into k1 before the rounds.
     */
    public String digestReverse(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int k1 = 772799611;
        int k2 = reversed ^ 0x2e0ffc7b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            k1 += text.charAt(len - 1 - i);
            for (int j = 4; j > 0; j--) {
                // k1 + j < k1 holds only when adding j overflows, that is when k1 is within j of
                // Integer.MAX_VALUE. Otherwise k1 is tripled.
                if (k1 + j < k1) {
                    st = (k1 + k1) * 35 ^ k1 - k2;
                } else {
                    k1 += k1 + k1;
                }
            }
            for (int j = 0; j < 3; j++) {
                // The product wraps before the signed comparison with k1.
                if ((state + st) * 913 < k1) {
                    k1 ^= k1 >>> (st & 31) ^ (k2 + k2) * 949;
                } else {
                    k2 -= (st + k2) * 511 + k2 * k1;
                }
            }
            k1 = Integer.rotateRight(k1, st & 31) ^ k1 + k2;
            st ^= Integer.rotateRight(k1, k1 & 31) ^ k2 - k1;
            k2 = Integer.rotateLeft(k2, state & 31);
            // As in the other digests, the output lies between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(k1, 29) - k2 ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Transforms up to 32 bytes with a seed. Each output byte is the low 8 bits of a mix of b, k2
     * and k1, which carry over to the next byte.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int k1 = seed ^ state;
        int bits = Integer.bitCount(k1);
        int b = 772800103;
        int k2 = bits ^ 0x2e0ffe67;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte cur = input[i];
            int q = k1 ^ (k1 ^ cur) + (b + cur) * 839;
            for (int j = 3; j >= 0; j--) {
                // Inner rounds count j down from 3 to 0. A round either resets b from q or stirs q
                // with k2, depending on a signed comparison of q ^ k2 with j.
                if ((q ^ k2) <= j) {
                    b = Integer.rotateLeft(q, q & 31);
                } else {
                    q += (k2 << (j & 31)) - Integer.rotateRight(k2, b & 31);
                }
            }
            int swapped = Integer.reverseBytes(k2) ^ q;
            int shift = b & 31;
            int mixed = q - (swapped + Integer.rotateLeft(b, shift));
            k2 -= b >>> shift;
            k1 = mixed + (Integer.rotateLeft(mixed, mixed & 31) + (b + k2));
            // Bytes are signed, so highestOneBit(cur) is Integer.MIN_VALUE for negative bytes and
            // 0 for zero.
            switch ((Integer.highestOneBit(cur) ^ b) & 3) {
                case 0:
                    b ^= (k1 << shift) - (k1 >> (k1 & 31));
                    break;
                case 1:
                    k1 = (Integer.reverseBytes(b) ^ k2) - (k1 & 0x5d ^ (k1 | k1));
                    break;
                case 2:
                    k1 ^= (state ^ k2) + (k1 + b) * 431;
                    break;
                case 3:
                    k1 += (k1 | k2) ^ k1 & 0x377;
                    break;
                default:
                    b += k2 * k1;
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(b, 10) + k2 ^ k1);
        }
        return out;
    }

    /**
     * Despite returning a String, this produces one printable char per input char, up to 64. k2,
     * k3 and k4 carry between chars.
     */
    public String hashChars(String text) {
        int k4 = state;
        int bits = Integer.bitCount(k4);
        int k2 = 772799562;
        int k3 = bits ^ 0x2e0ffc4a;
        if (text == null) {
            text = "";
        }
        int bound = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char c = text.charAt(i);
            int k1 = k4 ^ k2 - c;
            // The case depends only on the carried registers, not on the current char.
            switch ((Integer.reverse(k3) ^ k2) & 3) {
                case 0:
                    k1 += (k2 + k2) * 247 - (k2 - k2);
                    break;
                case 1:
                    k2 += state * k2;
                    break;
                case 2:
                    k2 += Integer.rotateRight(k2, state & 31) ^ Integer.rotateLeft(k3, state & 31);
                    break;
                case 3:
                    k2 ^= k1;
                    k2 += Integer.highestOneBit(k3) ^ k3;
                    break;
                default:
                    k1 -= k1 * c + (k2 + k2);
                    break;
            }
            int sum = k1 + k3;
            k2 -= k3 * k2 - sum * 471;
            k4 = sum * 453;
            // Four rounds, each rebuilding k3 from k4 and the char, then folding k2 and k3 into
            // k4.
            for (int j = 0; j < 4; j++) {
                k3 = k4 - c;
                k4 ^= k2 * k4 ^ (k3 ^ k2);
            }
            sb.append((char) (((Integer.rotateLeft(k2, 30) + k3 ^ k4) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose derived mix value equals key, or -1
     * if none does. Array elements are never compared to key directly. A null array returns -1.
     */
    public int findIndex(int[] arr, int key) {
        int a = state ^ key;
        int reversed = Integer.reverse(a);
        int shuffle = 772800062;
        int small = reversed ^ 0x2e0ffe3e;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int t = arr[i];
            // & binds tighter than ^, so this is (state | a) ^ (a & 0x1b8), then masked to 0 to 3.
            int branch = ((state | a) ^ a & 0x1b8) & 3;
            switch (branch) {
                case 0:
                    a -= Integer.rotateLeft(a, small & 31) + (Integer.reverseBytes(t) ^ small);
                    break;
                case 1:
                    small = (small >> (shuffle & 31)) + Integer.rotateRight(shuffle, t & 31);
                    break;
                case 2:
                    shuffle ^= shuffle;
                    break;
                case 3:
                    shuffle -= a - t + (small ^ shuffle);
                    break;
                default:
                    shuffle += shuffle - small;
                    break;
            }
            int mixed = small ^ a;
            a ^= mixed - shuffle;
            int mix2 = mixed & 0x128 ^ (mixed | shuffle) ^ a >> (mixed & 31);
            shuffle = (mix2 <= shuffle ? mix2 ^ Integer.reverseBytes(mix2) : mix2 + shuffle) ^ shuffle;
            small = shuffle >>> (state & 31);
            // Keeps overwriting idx, so a later match wins over an earlier one.
            if ((Integer.rotateLeft(shuffle, 22) ^ a ^ small) == key) idx = i;
        }
        return idx;
    }

    /**
     * Walks the first 64 chars from last to first and splits them into chunks where bit 2 of a
     * mixed value is zero. Joining the chunks gives the truncated text reversed. For "abc" the
     * chars arrive as c, b, a.
     */
    public List<String> splitWords(String text) {
        int a = state;
        int bits = Integer.bitCount(a);
        int cw = 772799881;
        int b = bits ^ 0x2e0ffd89;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char car = text.charAt(lim - 1 - i);
            int c = a ^ (Integer.reverseBytes(state) ^ a);
            // cw ^ cw is zero, so the first branch runs only while b is zero.
            if ((cw ^ cw) == b) {
                b = b & 0x3bd ^ (b | c);
                cw = c - car ^ (Integer.highestOneBit(b) ^ c);
            } else {
                c -= cw + b ^ (Integer.lowestOneBit(cw) ^ c);
            }
            b -= (c + b) * 193 ^ (Integer.lowestOneBit(cw) ^ c);
            int current = state;
            a = c * current ^ (current + b) * 109;
            cw -= (b + a) * 799;
            sb = sb.append(car);
            // Closing a chunk right after the appended char means a chunk can be one char long,
            // but never empty.
            if (((Integer.rotateLeft(cw, 6) ^ a ^ b) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the final partial chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps up to 64 chars, read forward, to printable chars from 32 to 95. base carries the char
     * input and m carries the other state.
     */
    public String mixString(String text) {
        int m = state;
        int bits = Integer.bitCount(m);
        int base = 772799849;
        int c = bits ^ 0x2e0ffd69;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char t = text.charAt(i);
            int diff = m - base;
            base = diff + (diff + t) * 947;
            // The case comes from c alone, and c never changes inside the loop, so every char
            // takes the same case for a given state.
            switch (Integer.rotateRight(c, c & 31) & 3) {
                case 0:
                    base -= Integer.rotateLeft(base, base & 31);
                    break;
                case 1:
                    m += (c + m) * 805;
                    break;
                default:
                    m = m - c + (t + c);
                    break;
            }
            m += Integer.rotateRight(c, m & 31) ^ Integer.rotateLeft(base, state & 31);
            sb.append((char) (((Integer.rotateLeft(base, 24) - c ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element, up to 32, and returns those values sorted by selection sort,
     * ascending or descending when desc is true. Input values enter through c and through the
     * rotate amount t & 31.
     */
    public int[] mixAndSortInts(int[] arr, boolean desc) {
        int e = state;
        int reversed = Integer.reverse(e);
        int c = 772799829;
        int d = reversed ^ 0x2e0ffd55;
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        int[] r = new int[f];
        for (int i = 0; i < f; i++) {
            int[] o = new int[2];
            int t = arr[i];
            c -= d ^ t;
            e ^= Integer.rotateLeft(d, t & 31) + (c + d) * 705;
            d += c * e;
            o[0] = e << (state & 31);
            o[1] = d >>> (e & 31);
            // Each round overwrites e, so only o[1], taken from d, decides e's final value.
            for (int j = 0; j < 2; j++) {
                e = (o[j] + c) * 225;
            }
            r[i] = Integer.rotateLeft(c, 15) + d ^ e;
        }

        int mm;
        int kk = r.length;
        // Same selection sort as in sortIntArray, over the derived values in r.
        for (int i = 0; i < kk; i++) {
            mm = i;
            for (int j = i + 1; j < kk; j++) {
                if (desc ? r[j] > r[mm] : r[j] < r[mm]) {
                    mm = j;
                }
            }
            int tmp = r[i];
            r[i] = r[mm];
            r[mm] = tmp;
        }
        return r;
    }

    /**
     * Mixes one int with state through derived words a to d. A two-slot table holds two
     * adjustments that are subtracted from d in turn.
     */
    public int mixHash(int v) {
        int[] t = new int[2];
        int m = state ^ v;
        int a = Integer.bitCount(m) ^ 0x2e0ffc69;
        int b = m + ((m ^ m) + ((a | m) ^ a & 0x1cd));
        int c = 772799593 + ((Integer.reverse(a) ^ b) + (a >> 9));
        int rotated = Integer.rotateRight(a, v & 31);
        int current = state;
        int d = b + (rotated + (c + current) * 179);
        t[0] = (d | current) ^ d & 0x354;
        t[1] = (d + d) * 351;
        for (int i = 0; i < 2; i++) {
            d += c - t[i] + (state + a);
        }
        // Parsed as (rotateLeft(...) - a) ^ d.
        return Integer.rotateLeft((a >>> (c & 31)) + (c + a), 27) - a ^ d;
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by key ^ state. mix, tweak and acc carry
     * between bytes.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int mix = key ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 772800231;
        int tweak = bits ^ 0x2e0ffee7;
        int n4 = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n4];
        for (int idx = 0; idx < n4; idx++) {
            int[] parts = new int[3];
            byte cur = data[idx];
            int t = Integer.rotateLeft(mix, state & 31) - (tweak + tweak) * 859;
            int st = state;
            acc -= (acc >> (st & 31)) - (t ^ t);
            int reduced = mix - (t + st);
            // The signed byte cur multiplies t, so negative bytes flip the sign of tweak.
            tweak = cur * t - (t ^ acc);
            mix = reduced + ((reduced ^ st) + ((tweak | tweak) ^ tweak & 0x305));
            parts[0] = (acc + mix) * 701;
            parts[1] = (st | tweak) ^ tweak & 0x248;
            parts[2] = tweak ^ tweak;
            for (int j = 0; j < 3; j++) {
                // Parsed as (acc + tweak) ^ (acc - parts[j]) for each of the three parts.
                acc = acc + tweak ^ acc - parts[j];
            }
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) ^ mix ^ tweak);
        }
        return out;
    }

    /**
     * Mixes two ints and state through XOR, so swapping a and b gives the same q and the same
     * result.
     */
    public int mixPairXor(int a, int b) {
        int q = a ^ b ^ state;
        int p = Integer.bitCount(q) ^ 0x2e0ffeed;
        int d = 0x2e0ffeed ^ q;
        int st = state;
        // The else branch runs only when q ^ state is 1 or less, signed, which includes every
        // negative value.
        if ((q ^ st) > 1) {
            p -= d * st - d * st;
        } else {
            q += (q + st) * 209 - (q + st) * 155;
        }
        int e = q - (d ^ q);
        int c = d ^ (Integer.reverse(st) ^ d);
        for (int i = 0; i < 2; i++) {
            p -= (p + p) * 81;
        }
        return e ^ Integer.rotateLeft(c, 5) ^ p;
    }

    /**
     * Builds a list of min(64, max(0, flag)) longs. A negative flag gives an empty list, 3 gives
     * three entries and 100 gives 64. flag also seeds q.
     */
    public List<Long> buildLongList(int flag) {
        int q = state ^ flag;
        int bits = Integer.bitCount(q);
        int cw = 772800075;
        int r = bits ^ 0x2e0ffe4b;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, flag));
        for (int i = 0; i < n; i++) {
            // tt counts down from n - 1 to 0. For n = 3 it takes 2, 1, 0.
            int tt = n - 1 - i;
            int mixed = (cw ^ (q + tt) * 67 - (q << (q & 31))) + q;
            r -= mixed - ((tt | q) ^ q & 0x259);
            cw = mixed * 675;
            for (int j = 0; j < 3; j++) {
                q += cw ^ r;
                r += (cw | j) ^ cw & 0x89;
            }
            // Packs the mix into the high 32 bits and cw into the low 32 bits. The mask keeps a
            // negative cw from sign-extending.
            res.add((long) (Integer.rotateLeft(cw, 17) + r ^ q) << 32 ^ cw & 0xffffffffL);
        }
        return res;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 10 by a mixed hash and stores each value XORed with
     * the running k1, not the raw value. Only buckets that receive a value appear. The TreeMap
     * returns them in ascending key order, and each list keeps array order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int st = state;
        int k1 = 0x2e0ffc7e ^ Integer.bitCount(st);
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int t = arr[i];
            int[] w = new int[4];
            int q2 = Integer.bitCount(state) ^ st;
            int s = state;
            k1 += st * s + (st ^ q2);
            int u = q2 + (st + k1) * 381;
            w[0] = k1 * s;
            w[1] = (u + st) * 559;
            w[2] = st >>> (u & 31);
            w[3] = st << (s & 31);
            for (int j = 0; j < 4; j++) {
                st -= w[j] ^ k1;
            }
            for (int j = 0; j < 3; j++) {
                // Compares a wrapped doubled k1 with 23, so large positive k1 can wrap negative
                // and take the else branch.
                if (k1 + k1 >= 23) {
                    st ^= st ^ k1;
                } else {
                    u ^= k1 + st - (u ^ k1);
                }
            }
            // The sign bit is cleared before % 11, so the bucket is 0 to 10.
            int bucket = ((Integer.rotateLeft((Integer.reverse(k1) ^ k1) + u * state, 24) ^ st ^ k1) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            // Creates each bucket's list the first time that bucket is hit.
            if (null == list) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(t ^ k1);
        }
        return map;
    }

}
