/*
 * Deterministic mixing routines, all keyed by the public seed field, that turn ints, int and long
 * arrays, doubles, bytes, strings, string arrays and string maps into derived values. Each method
 * copies seed into local variables and combines it with fixed constants. Methods taking arrays,
 * strings or maps then walk the input one element at a time, carrying that state forward, so a
 * result can depend on everything read before it. Arrays are cut to their first 32 elements,
 * strings to their first 64 characters, and null inputs act as empty. No method writes seed, so
 * calls may come in any order, but changing seed changes every later result.
 */
package app.hash115;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, array, string and map mixing routines keyed by {@link #seed}.
 */
public final class Scrambler {

    public final long salt = 162113415L;
    /**
     * Read by every method as its starting key and never assigned here. Its low five bits (20 at
     * the default value) set many shift and rotation amounts.
     */
    public int seed = 601012;

    /**
     * Combines x, y and seed with XOR, then runs four rounds in which d drops by twice e and c
     * absorbs a rotation of d. The rotation of b that feeds e uses the low five bits of x, so x =
     * 37 rotates by 5.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int bits = Integer.bitCount(a);
        int c = 162114248;
        int b = bits ^ 0x9a9aac8;
        int d = a + (b - seed);
        int e = Integer.rotateLeft(b, x & 31) ^ ((0x9a9aac8 | b) ^ 8) ^ b;
        for (int i = 0; i < 4; i++) {
            d -= e + e;
            // The d * i term is zero in round 0 and grows with each later round.
            c -= Integer.rotateRight(d, d & 31) - d * i;
        }
        int f = e - (seed + e) * 77;
        // Because + binds tighter than ^, this is (c - d + (c + e) * 529) ^ (rotateLeft(c, 4) +
        // f).
        return c - d + (c + e) * 529 ^ Integer.rotateLeft(c, 4) + f;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes. k, prev and mix carry over
     * between bytes, so each output byte depends on every earlier input byte. A null array yields
     * an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int k = key ^ seed;
        int rev = Integer.reverseBytes(k);
        int prev = 162113522;
        int mix = rev ^ 0x9a9a7f2;
        // A 40-byte input yields a 32-byte output, and the last 8 bytes are never read.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so an input byte 0xF0 enters the arithmetic as -16.
            byte b = data[i];
            int diff = k - b;
            int step = prev ^ prev * mix;
            // the keystream update is selected by the low bits of the step
            int sel = (Integer.reverseBytes(seed) ^ step) & 3;
            if (sel == 0) {
                mix += step * mix;
            } else if (sel == 1) {
                mix = Integer.lowestOneBit(step) ^ step;
            } else {
                mix ^= step * step;
            }
            k = diff ^ (Integer.bitCount(step) ^ mix);
            prev = k - b;
            // The cast keeps only the low 8 bits of (rotateLeft(prev, 11) - mix) ^ k.
            out[i] = (byte) (Integer.rotateLeft(prev, 11) - mix ^ k);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a new int. state and acc carry over between elements, and the
     * input value steers both the rotation amount and the branch at the equality test.
     */
    public int[] scrambleInts(int[] src) {
        int state = seed;
        int rev = Integer.reverse(state);
        int prev = 162113878;
        int acc = rev ^ 0x9a9a956;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sh = v & 31;
            // acc grows by state rotated left by the low five bits of v, so v = 33 rotates by 1.
            acc += prev - prev + Integer.rotateLeft(state, sh);
            int t = acc + state;
            int w = t + t * acc;
            // Taken only when the wrapping product acc * w equals the input exactly. Otherwise acc
            // is changed instead of w.
            if (acc * w == v) {
                int u = (acc + acc) * 301 ^ Integer.rotateLeft(state, state & 31);
                w = (acc + u) * 121 - (u + state) * 911;
            } else {
                acc += (state >> (seed & 31)) - (w << sh);
            }
            // The selector uses the low two bits of reverse(seed) ^ state. Values 2 and 3 both
            // rotate acc into state, which is the only place state changes.
            int y = (Integer.reverse(seed) ^ state) & 3;
            if (y == 0) {
                w += acc + acc + ((state | w) ^ state & 0x108);
            } else if (y == 1) {
                acc += state + state;
            } else {
                state = Integer.rotateRight(acc, seed & 31);
            }
            int z = w ^ (w >> (state & 31) ^ (state + acc) * 151);
            prev = z ^ z * z;
            out[i] = Integer.rotateLeft(prev, 15) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived value equals key, or -1 if none does.
     * Scanning continues past a match, so a later match replaces an earlier one. Only the first 32
     * elements are checked, and a null array gives -1.
     */
    public int findMatchIndex(int[] arr, int key) {
        int k = seed ^ key;
        int bits = Integer.bitCount(k);
        int prev = 162113614;
        int mix = bits ^ 0x9a9a84e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array holds the rotated, shifted and left-shifted forms of k that
            // fold into h below.
            int[] parts = new int[3];
            int val = arr[i];
            int delta = mix - (Integer.reverse(mix) ^ k);
            k = k + val + ((prev | val) ^ prev & 0x7c);
            int h = prev ^ prev + prev;
            int sh = h & 31;
            parts[0] = Integer.rotateLeft(k, sh);
            parts[1] = k >>> sh;
            parts[2] = h << (k & 31);
            for (int j = 0; j < 3; j++) {
                h ^= k - parts[j];
            }
            for (int j = 0; j < 4; j++) {
                // highestOneBit(j) for j = 0, 1, 2, 3 is 0, 1, 2, 2, so this tests h against 19,
                // 18, 17 and 17.
                if ((Integer.highestOneBit(j) ^ h) == 19) {
                    k += delta >> (val & 31);
                } else {
                    h += k + j - (seed ^ delta);
                }
            }
            prev = h + Integer.rotateLeft(k, h & 31);
            mix = delta + (prev >>> (val & 31));
            // The derived value (rotateLeft(prev, 3) - mix) ^ k is compared with the caller's key,
            // not with the running k.
            if ((Integer.rotateLeft(prev, 3) - mix ^ k) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps up to 32 ints to new ints. state and acc are carried from element to element.
     */
    public int[] mapInts(int[] data) {
        int state = seed;
        int rev = Integer.reverse(state);
        int prev = 162113842;
        int acc = rev ^ 0x9a9a932;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = prev + (acc + acc) * 537;
            // XORing the same value three times equals XORing it once.
            for (int j = 0; j < 3; j++) {
                t ^= seed ^ state;
            }
            int u = state + seed + (t + seed);
            // In wrapping int arithmetic this reduces to 2 * v - state, so t and u cancel out. For
            // example, v = 5 and state = 3 give prev = 7.
            prev = u - (u - v + (state - v));
            for (int j = 0; j < 2; j++) {
                int w = prev + j;
                // For j = 0 this tests prev >= 0. For j = 1 it tests prev + 1 >= 1, which differs
                // only when prev is Integer.MAX_VALUE and the sum wraps.
                if (w >= j) {
                    state += (state + acc) * 277;
                } else {
                    acc += w * 399 - (acc << (acc & 31));
                }
            }
            // Given the line above, acc becomes v - state for the next element.
            acc = prev - v;
            out[i] = Integer.rotateLeft(prev, 23) - acc ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int under seed through a fixed series of XOR, rotate and multiply steps, with
     * one data-dependent branch and a single-pass loop.
     */
    public int digestInt(int input) {
        int k = seed ^ input;
        int a = 0x9a9ab11 ^ Integer.reverse(k);
        int b = (k + input) * 689 ^ (a ^ k);
        int s = input & 31;
        int c = Integer.rotateRight(b, s) - ((a | input) ^ a & 0x22f) ^ Integer.rotateLeft(a, s);
        int d = b - (c + b + ((c | b) ^ c & 0x338));
        // The wrapping product can overflow, so the branch is not simply chosen by the sign of c.
        if ((c + input) * 647 >= c) {
            int t = d - Integer.rotateRight(c, s);
            d = t ^ t - a - seed * c;
        } else {
            c -= Integer.rotateLeft(c, s) ^ c - d;
        }
        int e = c + (c + c);
        int idx = 1;
        // The loop body runs exactly once, with idx already decremented to 0. The test is
        // therefore d * a != 0.
        while (idx-- > 0) {
            if (d * a != idx) {
                e -= e * input ^ a * a;
            } else {
                a += d - e;
            }
        }
        // Evaluates as (rotateLeft(e, 21) + a) ^ d.
        return Integer.rotateLeft(e, 21) + a ^ d;
    }

    /**
     * Folds up to 32 longs into one long. Empty or null input returns a value built only from seed
     * and the initial constants.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 162113445;
        int mix = rev ^ 0x9a9a7a5;
        int nvals = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < nvals; i++) {
            long L = vals[i];
            // XORs the high and low 32-bit halves, so 0x0000000100000002L becomes 3.
            int hb = (int) (L ^ L >>> 32);
            int t = mix + hb;
            int u = t + (acc ^ t ^ t >> (t & 31));
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                acc -= Integer.reverse(u) ^ acc;
            }
            state = u - (acc << (seed & 31));
            int w;
            // The wrapping square of state is compared with mix. When the test fails, w is zero.
            if (state * state <= mix) {
                w = acc - ((state >> (seed & 31)) + Integer.rotateRight(acc, state & 31)) + (hb ^ state);
            } else {
                w = mix - mix;
            }
            // A zero w leaves acc at zero, since reverseBytes(0) ^ 0 is 0.
            acc = w + (Integer.reverseBytes(w) ^ w);
        }
        // The high 32 bits are (rotateLeft(acc, 26) - mix) ^ state. The low 32 bits are acc masked
        // as unsigned, so a negative acc does not flip the high half.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles a single int. Both the start of acc and the final mix depend on input and seed.
     */
    public int scrambleInt(int input) {
        int k = seed ^ input;
        int mix = Integer.reverseBytes(k) ^ 0x9a9a8ee;
        int acc = k + ((Integer.reverseBytes(162113774) ^ 0x9a9a8ee) + k * k)
                - (((seed | 0x9a9a8ee) ^ 0x4e) - (162113774 + input) * 137);
        int rounds = 3;
        // Runs three times. The else branch leaves acc unchanged, so if the first test fails, all
        // three rounds take the else branch.
        while (rounds-- > 0) {
            if (162113774 - acc == 12) {
                acc = (mix ^ 0x9a9a8ee) - (acc >> 14);
            } else {
                mix ^= (mix >>> 14) - (mix - seed);
            }
        }
        int t = acc + acc - (input + acc) * 827;
        int u = (mix + t) * 975 ^ t;
        // If u & 31 is 0, the first subtraction sets acc to zero, and it stays zero for the
        // remaining rounds.
        for (int i = 0; i < 3; i++) {
            acc -= Integer.rotateLeft(acc, u & 31);
        }
        // Evaluates as (rotateLeft(u, 29) - mix) ^ acc.
        return Integer.rotateLeft(u, 29) - mix ^ acc;
    }

    /**
     * Encodes up to 32 bytes into the same number of output bytes. k, mix and prev chain across
     * bytes, and the byte value enters only through the rotation below. A null array yields an
     * empty one.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int prev = 162113638;
        int mix = bits ^ 0x9a9a866;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // This special update runs only when the wrapping product mix * prev is exactly 14.
            if (mix * prev == 14) {
                mix -= (seed + mix) * 823;
                k -= (k | mix) ^ k & 0x33a;
            } else {
                prev ^= (seed | mix) ^ mix & 0x79;
            }
            int t = (mix + prev) * 243;
            mix = t * k ^ Integer.rotateRight(k, seed & 31);
            int[] parts = new int[4];
            parts[0] = k - seed;
            int sh = k & 31;
            parts[1] = prev << sh;
            parts[2] = k - prev;
            parts[3] = Integer.rotateRight(k, sh);
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            // The rotation amount is the low five bits of the signed byte, so byte -1 rotates by
            // 31.
            int rot = Integer.rotateRight(mix, b & 31);
            prev = rot - (mix * rot + ((mix | k) ^ mix & 0x5c));
            out[i] = (byte) (Integer.rotateLeft(prev, 4) + mix ^ k);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s under key and seed into one int. A null string hashes
     * like an empty one, which returns a value from the initial state alone.
     */
    public int hashString(String s, int key) {
        int k = key ^ seed;
        int rev = Integer.reverse(k);
        int prev = 162113942;
        int mix = rev ^ 0x9a9a996;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char q = s.charAt(i);
            int t;
            int u;
            if ((Integer.highestOneBit(k) ^ prev) != 20) {
                t = mix ^ (Integer.reverseBytes(k) ^ k ^ Integer.rotateRight(prev, mix & 31));
                u = (prev + t) * 121;
            } else {
                t = mix & 0x263 ^ (mix | k);
                u = q * k;
            }
            int diff = t - u;
            int w = k - (diff + prev);
            for (int j = 0; j < 4; j++) {
                // For j = 0 this is simply w < 0. Later rounds rotate w right by j before
                // comparing.
                if (Integer.rotateRight(w, j & 31) < j) {
                    w -= diff - w + ((w | prev) ^ w & 0x31d);
                } else {
                    w += (w + diff) * 503 + (w ^ w);
                }
            }
            mix = diff ^ w * w;
            k = w ^ w - mix;
            // XORing prev with mix ^ prev leaves prev equal to mix.
            prev ^= mix ^ prev;
        }
        // Evaluates as (rotateLeft(prev, 6) - mix) ^ k.
        return Integer.rotateLeft(prev, 6) - mix ^ k;
    }

    /**
     * Produces one output character for each of the first 64 input characters. It visits them from
     * the last to the first, chaining acc and state between them.
     */
    public String scrambleText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 162113790;
        int mix = bits ^ 0x9a9a8fe;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads index n-1 down to 0, so a 70-character string contributes characters 63
            // through 0 in that order.
            char q = s.charAt(n - 1 - i);
            int t = state + (Integer.reverseBytes(q) ^ state);
            acc ^= Integer.reverse(q);
            // Two rounds. Each rebuilds t from mix, the character and acc, then subtracts a
            // rotation of acc from acc.
            for (int j = 2; j > 0; j--) {
                t = ((t | mix) ^ mix & 0x35e) - (Integer.reverseBytes(q) ^ acc);
                acc -= Integer.rotateRight(acc, t & 31);
            }
            state = t - (Integer.bitCount(acc) ^ acc);
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int through two rotation rounds, a sign-based branch and a final combine.
     */
    public int mixValue(int v2) {
        int key = seed ^ v2;
        int k1 = Integer.reverse(key) ^ 0x9a9a8b3;
        for (int i = 0; i < 2; i++) {
            k1 -= Integer.rotateLeft(key, k1 & 31) - Integer.rotateLeft(k1, seed & 31);
        }
        int k2 = 162113715 + (162113715 - k1 ^ key - v2);
        int k3 = k2 ^ (Integer.highestOneBit(key) ^ k2) ^ (Integer.reverseBytes(seed) ^ k1);
        // Because (k3 + k3) * 717 wraps, the test is not fixed by the sign of k3 alone.
        if ((k3 + k3) * 717 < k3) {
            k3 = k3 - ((key ^ seed) + (k3 >>> (seed & 31))) - (key * seed - (seed + k1) * 631);
        } else {
            k1 += (seed | key) ^ key & 0xaa;
        }
        // The k3 terms cancel, so res is key + (key << (v2 & 31)). For example, v2 = 1 makes res
        // three times key.
        int res = key - (k3 - k3 - (key << (v2 & 31)));
        // Precedence groups this as (k1 * res) ^ (highestOneBit(k1) ^ k1) ^ res ^ (rotateLeft(k3,
        // 1) - k1).
        return k1 * res ^ (Integer.highestOneBit(k1) ^ k1) ^ res ^ Integer.rotateLeft(k3, 1) - k1;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + hex suffix. The
     * suffix state is chained across entries, so each suffix depends on every earlier entry in the
     * input's iteration order. Null keys and values become "null", a null map gives an empty map,
     * and a null prefix acts as empty. If two built keys coincide, the later put replaces the
     * earlier value.
     */
    public Map<String,String> tagKeys(Map<String,String> in, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int k1 = 162113759;
        int k2 = bits ^ 0x9a9a8df;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();
            k1 -= (k2 + s) * 827;
            // The branch follows the sign bit of seed ^ k2.
            if ((seed ^ k2) < 0) {
                k1 += s * k2 + (Integer.reverseBytes(k2) ^ k2);
            } else {
                k2 += ((k2 | k2) ^ k2 & 0xc8) + Integer.rotateLeft(s, s & 31);
            }
            int sh = h & 31;
            int acc_local = s - ((k1 >> sh) + (s - s));
            for (int i = 3; i > 0; i--) {
                if ((acc_local + k2) * 735 <= 24) {
                    k1 += Integer.rotateLeft(k2, acc_local & 31);
                } else {
                    acc_local += Integer.rotateRight(k2, i & 31) ^ (Integer.reverse(seed) ^ k1);
                }
            }
            int t = k2 ^ k2 << (seed & 31);
            s = acc_local + (acc_local >> (k1 & 31));
            k2 = t ^ (t << sh ^ seed + k1);
            // toHexString writes the int as unsigned lowercase hex without leading zeros, giving 1
            // to 8 characters.
            String mixed = Integer.toHexString(Integer.rotateLeft(k1, 26) - k2 ^ s);
            String nk = prefix + k + mixed;
            out.put(nk, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Returns running 64-bit totals. out[i] holds the accumulator after element i, and the
     * subtraction wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v = 162113806;
        int m = bits ^ 0x9a9a90e;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = src[i];
            int shift = val & 31;
            int t = v - (m >> shift);
            Integer.bitCount(state);
            for (int j = 0; j < 4; j++) {
                // Each round sets t to state, since t ^ state ^ t is state, so after the loop t
                // equals state.
                t ^= state ^ t;
            }
            int ts = t & 31;
            state = t << ts ^ Integer.rotateRight(t, shift);
            int w = m + ((m | val) ^ m & 0x338 ^ m * val);
            if (state << ts <= w) {
                v = t - val ^ ((w | w) ^ w & 0x2c5) ^ t;
                state = Integer.rotateRight(state, shift) + val * v ^ state;
            } else {
                v = (state | seed) ^ state & 0x5e ^ t + seed;
            }
            m = w ^ (state << (state & 31)) + (v + w) * 11;
            // Subtracts a long whose high half is rotateLeft(v, 23) ^ state ^ m and whose low half
            // is v masked as unsigned.
            acc -= (long) (Integer.rotateLeft(v, 23) ^ state ^ m) << 32 ^ v & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Replaces base with HashMixer.mixOnce(base) before any other step, so everything below uses
     * the helper's output rather than the caller's value.
     */
    public int mixWithHelper(int base) {
        HashMixer helper = new HashMixer();
        base = helper.mixOnce(base);
        int x = seed ^ base;
        int y = Integer.reverseBytes(x);
        int z = 162113489;
        int w = seed;
        int t = (y ^ 0x9a9a7d1) - ((x >> (base & 31)) + (0x9a9a7d1 ^ w));
        if (t + w > 11) {
            x += 162113489 * base - Integer.rotateLeft(162113489, x & 31);
            z = 162113489 + (x + t);
        } else {
            t += w + t;
        }
        int res = x ^ (Integer.lowestOneBit(z) ^ z) + seed * t;
        int d = t - base;
        // Groups as (res + (z ^ res ^ d)) ^ (rotateLeft(z, 3) + (t ^ (((t | z) ^ t & 0x1eb) -
        // d))).
        return res + (z ^ res ^ d) ^ Integer.rotateLeft(z, 3) + (t ^ ((t | z) ^ t & 0x1eb) - d);
    }

    /**
     * Counts tokens under keys formed from the trimmed token plus a hex suffix. The suffix comes
     * from state chained across tokens, so equal tokens can be counted under different keys. Only
     * the first 32 tokens are read, and iteration order follows each key's first appearance.
     */
    public Map<String,Integer> countTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b = 162113950;
        int a = bits ^ 0x9a9a99e;
        int nt = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < nt; i++) {
            String t = tokens[i];
            int th = (t == null ? 0 : t.hashCode());
            int u = state + (state + seed) * 769;
            b -= Integer.rotateRight(u, seed & 31) >= a ? Integer.rotateLeft(b, b & 31) : seed + u;
            if (b << (a & 31) <= 7) {
                b = (a ^ th) - (a ^ u);
                state = u - ((seed + u) * 11 + ((a | b) ^ a & 0x36f));
            } else {
                state = u + ((Integer.reverseBytes(seed) ^ a) - (Integer.highestOneBit(u) ^ b));
            }
            a = a - a * b ^ (Integer.bitCount(th) ^ b);
            // The suffix value is masked to 0..31, so it is one or two hex digits. For example, 26
            // gives "1a". A null token contributes an empty string and hash 0.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 11) - a ^ state) & 31);
            Integer co = m.get(key);
            // Starts a new key at 1 and otherwise adds one to its stored count.
            m.put(key, co == null ? Integer.valueOf(1) : Integer.valueOf(co.intValue() + 1));
        }
        return m;
    }

    /**
     * Computes the GCD of two positive operands derived from a, b and the mixed values p and q,
     * then XORs in more mixing.
     */
    public long mixGcd(int a, int b) {
        int alpha = a ^ b ^ seed;
        int x = Integer.bitCount(alpha) ^ 0x9a9aad2;
        int z = 0x9a9aad2 ^ seed * x;
        for (int i = 0; i < 2; i++) {
            x = x ^ (Integer.bitCount(alpha) ^ z) + (x + alpha) ^ alpha >>> (alpha & 31);
        }
        int y = alpha + x ^ (Integer.lowestOneBit(x) ^ alpha);
        int p = y ^ (Integer.reverseBytes(z) ^ z) + (Integer.lowestOneBit(a) ^ y);
        int q = z + ((seed | p) ^ p & 0x36e);
        int r = x >>> (x & 31);
        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648, and adding at least 1
        // keeps both operands positive. This means the loop ends with m >= 1. For example, a = 10
        // and b = 4 with p & 0xff = 1 and q & 0xff = 3 give 12 and 8, whose GCD is 4.
        long m = Math.abs((long) a) + (p & 0xff) + 1L;
        long d = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (d != 0L) {
            long rem = m % d;
            m = d;
            d = rem;
        }
        // The int expression p ^ (rotateLeft(q, 11) + r) is sign-extended to long, so a negative
        // value also sets the upper 32 bits of the result.
        return m ^ (p ^ Integer.rotateLeft(q, 11) + r);
    }

    public long remainderMix(int a, int b) {
        int k = a ^ b ^ seed;
        int t = Integer.reverse(k) ^ 0x9a9a841;
        int u = k - (t >> 1);
        int w = u + (Integer.rotateRight(u, seed & 31) ^ (Integer.highestOneBit(seed) ^ t));
        int z = 162113601 - (t - w);
        // Subtraction binds before &, so this is the low two bits of z - t.
        int sel = z - t & 3;
        int v;
        if (sel != 0) {
            // A selector of 1 mixes in reverseBytes(t) ^ w. A selector of 2 or 3 mixes in
            // reverse(seed).
            v = z ^ (sel != 1 ? Integer.reverse(seed) : Integer.reverseBytes(t) ^ w);
        } else {
            v = z - (t + w - seed * w);
        }
        int m = w ^ t >>> (seed & 31);
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        // Both operands are at least 1, so the Euclid loop below always ends with x >= 1.
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The trailing int term is sign-extended when XORed into the long GCD.
        return x ^ (m ^ Integer.rotateLeft(v, 22) ^ t);
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. Joining the chunks
     * gives that prefix reversed, every chunk is non-empty, and an empty or null string gives an
     * empty array.
     */
    public String[] splitChunks(String s) {
        int local_r = seed;
        int a = Integer.reverseBytes(local_r);
        int acc = 162114178;
        int m = a ^ 0x9a9aa82;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char q = s.charAt(n - 1 - i);
            // With acc ^ acc equal to zero, this is (m >>> (seed & 31)) * seed, a shift by 20 at
            // the default seed.
            m = (m - (acc ^ acc) >>> (seed & 31)) * seed;
            for (int st = 4; st > 0; st--) {
                acc = Integer.rotateLeft(local_r, local_r & 31) + (m - local_r);
                local_r ^= m + st;
            }
            sb = sb.append(q);
            // A chunk is closed after this character when bits 1 and 2 of the derived value are
            // both zero.
            if (((Integer.rotateLeft(acc, 19) + m ^ local_r) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any trailing characters that were not followed by a closing test.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Builds up to 32 derived ints, then sorts them in place. The result holds the derived values,
     * not the inputs, in ascending order or in descending order when desc is true.
     */
    public int[] sortInts(int[] src, boolean desc) {
        int[] tmp = new int[2];
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 162113451;
        int b = rev ^ 0x9a9a7ab;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            a ^= Integer.rotateRight(c, seed & 31) ^ c - b;
            int t = c ^ (Integer.rotateRight(a, a & 31) ^ ((c | c) ^ c & 0x22b));
            c = t * seed;
            tmp[0] = a - v;
            tmp[1] = Integer.bitCount(seed) ^ b;
            for (int loop = 0; loop < 2; loop++) { b = b * b ^ (tmp[loop] ^ a); }
            b ^= Integer.rotateLeft(a, c & 31) ^ (a ^ a);
            out[i] = Integer.rotateLeft(c, 14) + b ^ a;
        }
        // Insertion sort. When desc is false, larger values shift right past each key, so [3, 1,
        // 2] becomes [1, 2, 3].
        for(int i=1;i<n;++i){
            int key=out[i];
            int j=i-1;
            while(j>=0 && (desc? out[j]<key : out[j]>key)){ out[j+1]=out[j]; --j; }
            out[j+1]=key;
        }
        return out;
    }

    /**
     * Fills an array of up to 32 derived ints, then orders it with a selection sort, ascending or
     * descending according to desc.
     */
    public int[] selectionSortInts(int[] src, boolean desc) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int im = 162113458;
        int c = rev ^ 0x9a9a7b2;
        int[] tmp = new int[2];
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = src[i];
            int t = a ^ (im ^ c);
            int u = t ^ c - t;
            int w = (c + c) * 543 ^ u * c;
            int b = u - (((u | w) ^ u & 0x7d) - (u ^ w));
            tmp[0] = Integer.reverseBytes(b) ^ im;
            tmp[1] = Integer.reverse(im) ^ im;
            for (int i2 = 0; i2 < 2; i2 += 1) {
                b = Integer.rotateRight(b, tmp[i2] & 31) + (im - im);
            }
            a = b ^ Integer.rotateRight(im, seed & 31);
            c = (w + im) * 567 ^ ((a | a) ^ a & 0x17);
            im ^= Integer.rotateRight(c, c & 31);
            out[i] = Integer.rotateLeft(im, 6) ^ a ^ c;
        }
        // second pass: straight selection sort
        for(int i=0;i<n;i++){
            int best=i;
            for(int j=i+1;j<n;j++){
                // Strict comparisons keep the first extreme found. For desc on [5, 2, 9], the
                // passes give [9, 2, 5] and then [9, 5, 2].
                boolean better = desc ? (out[j]>out[best]) : (out[j]<out[best]);
                if (better) best=j;
            }
            // The swap runs even when best equals i, which leaves the array unchanged.
            int t=out[i]; out[i]=out[best]; out[best]=t;
        }
        return out;
    }

    /**
     * Returns running long sums. out[i] is the total of the derived 64-bit values for elements
     * 0..i, and the total wraps on overflow.
     */
    public long[] prefixSums(int[] src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 162113646;
        int mix = rev ^ 0x9a9a86e;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = mix + (acc - seed - (mix + acc) * 437);
            int u = acc - state * v;
            mix = t ^ (t + seed) * 593 - (state + state);
            if (Integer.rotateLeft(u, seed & 31) < u) {
                mix = mix + state + (state << (state & 31));
            }
            // ^ binds below +, so this is state ^ state ^ (mix + mix), which equals 2 * mix.
            acc = state ^ state ^ mix + mix;
            state = state + mix ^ (mix ^ state);
            // The chosen branch either rebuilds mix and state or subtracts two rotations of acc,
            // by the low five bits of v, from acc.
            if ((Integer.lowestOneBit(v) ^ mix) <= mix) {
                mix = state - seed + (mix << (state & 31));
                state ^= Integer.rotateRight(acc, seed & 31) ^ v + mix;
            } else {
                int sh = v & 31;
                acc -= Integer.rotateLeft(acc, sh) + Integer.rotateRight(acc, sh);
            }
            sum += (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor whose numerator is 1..128 and whose
     * denominator is |c| + 1. Because both are positive, signs are kept, zero stays zero,
     * infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 162113700;
        int c = bits ^ 0x9a9a8a4;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses only the low 32 bits of the IEEE bit pattern, so 2.0, whose bits are
            // 0x4000000000000000, enters as 0.
            int v = (int) Double.doubleToLongBits(src[i]);
            int t = a + (a + v);
            a = t ^ (t + v) * 407;
            int u = c ^ Integer.rotateRight(a, v & 31) + (a << (b & 31));
            int w = b ^ b >> (seed & 31);
            c = u + (w * w ^ a << (seed & 31));
            int x = v + c + (w << (c & 31));
            b = x - seed + x;
            // For example, src = 2.0 with masked value 3 and c = -1 gives 2.0 * 4 / 2 = 4.0.
            out[i] = src[i] * (((Integer.rotateLeft(b, 11) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from last to first.
     */
    public long foldLongsReversed(long[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 162113857;
        int mix = rev ^ 0x9a9a941;
        int nvals = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < nvals; i++) {
            long L = vals[nvals - 1 - i];
            int x = (int) (L ^ L >>> 32);
            // state is rebuilt from acc for each element, so its value from the previous element
            // is discarded here.
            state = (acc >> (acc & 31)) - acc * seed;
            int t = mix - (((mix | x) ^ mix & 0xad) + (acc ^ state));
            int u;
            // Holds for state <= 0 and fails for state > 0, except where acc + state wraps.
            if (acc + state <= acc) {
                u = t + Integer.rotateRight(t, seed & 31);
                state = state & 0x10b ^ (state | u);
            } else {
                u = t - (acc >> (t & 31));
            }
            mix = u + ((seed + state) * 549 - (state + state) * 333);
            int rounds = 3;
            while (rounds-- > 0) {
                if ((state ^ rounds) >= 14) {
                    acc -= ((state | x) ^ state & 0x1db) - (acc + x) * 373;
                } else {
                    // XORing with acc ^ state sets state to acc.
                    state ^= acc ^ state;
                }
            }
        }
        // The high half is (rotateLeft(acc, 10) - mix) ^ state, and the low half is acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to new ints, chaining a, b and x between elements.
     */
    public int[] remapInts(int[] src) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 162114046;
        int x = rev ^ 0x9a9a9fe;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = x + (b - a - a * x);
            a += Integer.reverseBytes(b) ^ a;
            int sh = v & 31;
            b ^= Integer.rotateLeft(a, sh);
            // Multiplication binds before &, so this takes the low two bits of b * seed. Values 2
            // and 3 both take the last branch.
            int y = b * seed & 3;
            if (y == 0) {
                b ^= b + seed;
            } else if (y == 1) {
                b = v + a - (b << (a & 31));
            } else {
                t += ((t | t) ^ t & 0x25c) - (a >> sh);
            }
            x = t ^ ((a | seed) ^ a & 0x349);
            out[i] = Integer.rotateLeft(b, 6) ^ a ^ x;
        }
        return out;
    }

    /**
     * Like findMatchIndex, this returns the last index whose derived value equals key, or -1. It
     * uses a different key schedule, with four inner rounds per element.
     */
    public int findLastMatch(int[] arr, int key) {
        int k = seed ^ key;
        int rev = Integer.reverseBytes(k);
        int p = 162114184;
        int z = rev ^ 0x9a9aa88;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = p ^ z;
            int y = z - (Integer.reverse(k) ^ z);
            for (int m = 4; m > 0; m--) {
                y += (k | y) ^ k & 0x1fa;
                k ^= (x << (y & 31)) + (k ^ x);
            }
            int w = y ^ (Integer.reverse(y) ^ x);
            p = x + (w - v ^ w + v);
            z = w - (Integer.highestOneBit(seed) ^ k);
            // The comparison uses the caller's key, so a later match replaces idx.
            if ((Integer.rotateLeft(p, 7) + z ^ k) == key) idx = i;
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters over 15 counters. Each character adds between 1 and 4 to one
     * counter, so the counters total between n and 4 * n.
     */
    public int[] charBuckets(String s) {
        int s1 = seed;
        int rev = Integer.reverse(s1);
        int p = 162113549;
        int b = rev ^ 0x9a9a80d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int j = 2; j > 0; j--) {
                b -= s1 - p < b ? Integer.rotateLeft(s1, seed & 31) : (s1 + p) * 285;
            }
            int a = b - seed;
            int t = a + ((seed + a) * 623 + (p - s1));
            p -= Integer.rotateLeft(p, s1 & 31);
            b = t ^ (Integer.bitCount(p) ^ s1) + Integer.rotateRight(p, seed & 31);
            // Clearing the sign bit before % 15 keeps the index in 0..14. For example, -1 becomes
            // 2147483647, which maps to 7.
            int idx = ((Integer.rotateLeft(p, 26) ^ s1 ^ b) & 0x7FFFFFFF) % 15;
            int addv = (b & 3) + 1;
            buckets[idx] += addv;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..13, sorted by key in a TreeMap. Each list keeps
     * input order and stores v ^ key rather than v itself.
     */
    public Map<Integer,List<Integer>> bucketByModulo(int[] src) {
        int a = seed;
        Integer.reverseBytes(a);
        int nv = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
        int cc = 162113885;
        for (int i = 0; i < nv; i++) {
            int v = src[i];
            int guard0 = a + cc;
            int b = guard0 ^ (guard0 ^ a) - (cc - v);
            for (int st = 0; st < 3; st++) {
                if (cc * cc > 28) {
                    // cc - cc cancels, so cc becomes -(b ^ a).
                    cc = cc - cc - (b ^ a);
                } else {
                    cc ^= Integer.reverseBytes(b) ^ b;
                }
            }
            int t = (cc >>> (cc & 31)) + b * seed;
            // The selector is the low two bits of t - v.
            int sel = t - v & 3;
            if (sel == 0) {
                a = cc + cc;
            } else if (sel == 1) {
                t -= Integer.rotateRight(cc, a & 31) - (seed + cc);
            } else if (sel == 2) {
                a -= Integer.lowestOneBit(seed) ^ cc ^ ((seed | t) ^ t & 0x26f);
            } else if (sel == 3) {
                t ^= cc >>> (a & 31);
            } else {
                cc -= cc ^ seed ^ seed + a;
            }
            int key = t - (t + t) * 697;
            // Masking the sign bit before % 14 keeps the bucket in 0..13. For example, -1 gives
            // 2147483647, which falls in bucket 1.
            int key2 = ((Integer.rotateLeft(cc, 10) - key ^ a) & 0x7FFFFFFF) % 14;
            List<Integer> lst = buckets.get(key2);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(key2, lst);
            }
            lst.add(Integer.valueOf(v ^ key));
        }
        return buckets;
    }

    /**
     * Returns an insertion-ordered copy with keys rewritten to prefix + key + hex suffix. The
     * key's hash enters only through its low five bits, and state chains across entries. Null keys
     * and values become "null", and a null map gives an empty map.
     */
    public Map<String,String> tagEntries(Map<String,String> in, String prefix) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int a = 162114261;
        int b = rev ^ 0x9a9aad5;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int r = k.hashCode() & 31;
            int t = b + (b >>> r ^ s + a);
            for (int i = 0; i < 2; i++) {
                a ^= s >> r ^ s * s;
                int u = t ^ i;
                t -= u + u;
            }
            a = (a ^ t + seed - (s + a) * 587) + ((t << (seed & 31)) + (seed ^ t));
            b = t - Integer.rotateRight(s, s & 31);
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(a, 21) ^ s ^ b);
            out.put(nk, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Also rewrites keys to prefix + key + hex suffix. Here the full key hash feeds three rounds
     * that update a, with chained state across entries.
     */
    public Map<String,String> tagKeysIterated(Map<String,String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 162114047;
        int s = rev ^ 0x9a9a9ff;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> ent : in.entrySet()) {
            int[] d = new int[3];
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();
            d[0] = (a + s) * 969;
            d[1] = Integer.rotateRight(s, h & 31);
            d[2] = b ^ h;
            for (int i = 0; i < 3; i++) {
                a += (d[i] + s) * 647 ^ Integer.rotateLeft(b, b & 31);
            }
            b += s - b + (s >>> (a & 31));
            int r = b & 31;
            // >>> binds before &, so this is the low two bits of s shifted right by r. A selector
            // of 1 leaves a unchanged.
            int select = s >>> r & 3;
            if (select == 0) {
                a -= s ^ Integer.lowestOneBit(b);
            } else if (select != 1) {
                a -= s + b;
            }
            s = (a ^ b) + ((a >>> r) - ((h | a) ^ a & 0x2ba));
            String mixed = Integer.toHexString(Integer.rotateLeft(b, 3) ^ a ^ s);
            String nk = prefix + k + mixed;
            out.put(nk, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced to the XOR of its halves.
     */
    public long foldLongPairs(long[] vals) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 162113790;
        int c = bits ^ 0x9a9a8fe;
        int nvals = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < nvals; i++) {
            long L = vals[i];
            int H = (int) (L ^ L >>> 32);
            // b - b is zero, so t starts as (a + seed) * 975.
            int t = (a + seed) * 975 - (b - b);
            if ((a + seed) * 859 != a) {
                b = seed * b - ((b | t) ^ b & 7);
                a = t ^ H;
            } else {
                t = a ^ Integer.reverse(seed);
            }
            for (int j = 0; j < 2; j++) {
                // For j = 0 this tests a non-negative value. For j = 1 it requires the value to be
                // at least 1.
                if (((t | a) ^ t & 0x11c) >= j) {
                    t -= Integer.highestOneBit(H) ^ a;
                } else {
                    b -= Integer.rotateRight(a, a & 31);
                }
            }
            int u = t + (Integer.bitCount(seed) ^ a);
            c = u - (b - a - Integer.rotateRight(u, seed & 31));
        }
        // The high half is (rotateLeft(b, 19) + c) ^ a, and the low half is b as unsigned.
        return (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, chaining a, b and c across elements.
     */
    public long mixLongs(long[] vals) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 162113803;
        int c = rev ^ 0x9a9a90b;
        int nvals = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < nvals; i++) {
            long L = vals[i];
            int x = (int) (L ^ L >>> 32);
            a += ((seed | c) ^ c & 0x107) - Integer.rotateRight(b, c & 31);
            if (c + 1 == c) {
                b -= a + c;
            } else {
                a -= c * a;
            }
            int t = c ^ b;
            int u = b * a;
            b ^= u ^ t >>> (seed & 31);
            // The wrapping product x * b is compared with b, so overflow can flip the branch.
            if (x * b > b) {
                int w = (t | b) ^ b & 0x2df ^ a >>> (a & 31);
                c = w ^ (w << (b & 31) ^ w + b);
            } else {
                c = t - (b + t - (Integer.reverse(seed) ^ a));
            }
        }
        // The high half is (rotateLeft(b, 26) - c) ^ a, and the low half is b as unsigned.
        return (long) (Integer.rotateLeft(b, 26) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

}
