/*
 * Deterministic integer bit-mixing routines that fold strings, byte, int, long and double arrays,
 * matrices and maps into hashes, packed longs, printable strings, chunk lists, buckets, rekeyed
 * maps or a match index. Each routine starts its local state from the public seed field, often
 * combined with an argument, and then feeds the input through a per-element loop of rotations,
 * shifts, multiplications and XORs. Inputs are capped at 64 characters for strings, 32 elements
 * for arrays and 16 rows by 16 columns for matrices. Null inputs count as empty. No method writes
 * a field, so calls may come in any order, and while seed is unchanged repeated calls give the
 * same result, except that mixWithHelper also depends on a freshly built Hasher.
 */
package hashing18;

import app.hash5.Hasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher3 {
    /**
     * Public and mutable, and read at call time, so assigning a new value changes the output of
     * every later call that uses it. The initial value has low five bits 8 (so seed & 31 is 8),
     * low two bits 0, and highest set bit 0x20000; worked examples below use these.
     */
    public int seed = 0x00036108;
    /**
     * Final and assigned once, in the constructor; the parameters named key in several methods are
     * separate locals that shadow it.
     */
    public final long key;

    public MixHasher3() {
        key = 429881086L;
    }

    /**
     * Splits up to the first 64 characters into consecutive chunks in their original order, so
     * joining the chunks gives back that prefix; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int st = seed;
        // h starts from the bit-reversed seed, so with a fixed seed every call begins from the
        // same state.
        int h = 0x199F79AE ^ Integer.reverse(st);
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int mul = (h + st) * 345;
            // The low five bits of the character pick the shift and rotate amounts; for example
            // 'A' (65) gives 1 and ' ' (32) gives 0.
            int shift = c & 31;
            h += Integer.rotateLeft(st, shift) + (mul + h);
            // Four rounds of shifting by the same amount push the low bits of h upward; a shift of
            // 0 leaves only the XOR with the rotated mul.
            for (int j = 0; j < 4; j++) {
                h = (h << shift) ^ Integer.rotateRight(mul, seed & 31);
            }
            // Because & binds tighter than ^, (h | h) ^ h & 0x24B equals h with the bits of 0x24B
            // cleared.
            st += (seed ^ mul) + ((h | h) ^ h & 0x24B);
            sb.append(c);
            // A chunk ends after the current character whenever bit 2 of the mixed value is zero,
            // so chunk lengths vary with the characters and the seed.
            if (((Integer.rotateLeft(mul, 26) ^ st ^ h) & 0x4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is lost; nothing is added when the
        // last character already closed a chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one long per round, with rounds clamped to 0..64, so a negative or zero count gives
     * an empty list and 100 gives 64 values.
     */
    public List<Long> deriveLongs(int rounds) {
        // The unclamped argument is folded into acc, so 64 and 100 start from different states
        // even though both run 64 rounds.
        int acc = seed ^ rounds;
        int mix = 429881279;
        int state = Integer.reverseBytes(acc) ^ 0x199F77BF;
        List<Long> outs = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            // t counts down from r - 1 to 0 and feeds the round-dependent steps below.
            int t = r - 1 - i;
            for (int k = 0; k < 2; k++) {
                // Parsed as (mix - acc) ^ (highestOneBit(seed) ^ acc); with the initial seed
                // highestOneBit gives 0x20000.
                acc += mix - acc ^ (Integer.highestOneBit(seed) ^ acc);
                // ((acc | acc) ^ acc & 0x291) is acc with the bits of 0x291 cleared, before the
                // scaled state + mix term is subtracted.
                state -= ((acc | acc) ^ acc & 0x291) - (state + mix) * 381;
            }
            int step = mix ^ (Integer.rotateRight(state, state & 31) ^ (acc ^ state));
            state -= (state | t) ^ state & 0x15B;
            // Int overflow makes this test data dependent; for example step = 0 and t = 0 satisfy
            // it, since 0 * 231 == 0.
            if ((step + t) * 231 == step) {
                mix = step + (Integer.rotateLeft(step, step & 31) ^ step * state);
                state += t + mix;
            } else {
                mix = step + ((acc >>> (state & 31)) - state * state);
            }
            int rot = Integer.rotateLeft(mix, mix & 31);
            acc = acc ^ Integer.reverseBytes(mix) ^ rot;
            // The int shifted left by 32 has zero low bits, so the low word of v is exactly mix
            // read as unsigned, and the high word comes from the rotated mix, acc and state.
            long v = ((long) (Integer.rotateLeft(mix, 12) ^ acc ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
            outs.add(v);
        }
        return outs;
    }

    /**
     * Produces one output character per input character, up to 64, each in the range 32..95, from
     * space to underscore.
     */
    public String mixText(String s) {
        int st = seed;
        int rev = Integer.reverse(st);
        int b = 429881973;
        int state = rev ^ 0x199F7A75;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // t depends only on st and b, so the character enters the state only through shift,
            // the w + c term and the final branch.
            int t = st - (b ^ st);
            int u = seed ^ t;
            int shift = c & 31;
            int v = b * state ^ (u ^ Integer.rotateRight(t, shift));
            int w = state - v;
            int sd = seed;
            // sel is the low two bits of v * sd; with the initial seed, a multiple of 8, the
            // product is also a multiple of 8, so sel is 0 and the last branch runs.
            int sel = v * sd & 3;
            if (sel != 0) {
                // Parsed as sel != 1 ? v ^ (t * t + (w + c)) : ((t - w - sd * t) ^ v).
                b = sel != 1 ? v ^ t * t + (w + c) : t - w - sd * t ^ v;
            } else {
                b = v + (Integer.rotateRight(w, shift) ^ (c ^ v));
            }
            int x = (t + b) * 279 - (t ^ b);
            // Parsed as t ^ ((seed ^ b) - (t >> (b & 31))); the signed shift copies t's sign bit
            // into the subtracted term.
            st = t ^ (seed ^ b) - (t >> (b & 31));
            state = x + (b + st) * 335;
            // Masking with 0x3F keeps a value 0..63, which the next line shifts into the printable
            // range 32..95.
            int code = (Integer.rotateLeft(b, 27) ^ st ^ state) & 0x3F;
            sb.append((char) (32 + code));
        }
        return sb.toString();
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from base ^ seed; null or
     * empty input returns a value built only from base and seed.
     */
    public int hashString(String s, int base) {
        int acc = base ^ seed;
        int h = 429881833;
        int k = Integer.bitCount(acc) ^ 0x199F79E9;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // h - (h + k + (h - h)) reduces, with wrap-around, to -k, so shift is the negation of
            // k at the start of this character.
            int shift = h - (h + k + (h - h));
            int bits = c & 31;
            for (int j = 0; j < 4; j++) {
                // Each pass subtracts (acc | shift) ^ (acc & 0xBA), so acc depends on k through
                // shift before the character enters.
                acc -= (acc | shift) ^ acc & 0xBA;
            }
            // Simplifies to acc = seed + (acc ^ k).
            acc -= acc - seed - (acc ^ k);
            for (int t = 0; t < 4; t++) {
                // The character affects the state only through bits, the rotate amount for k,
                // which then sets acc's rotation.
                k += (acc ^ shift) - Integer.rotateRight(k, bits);
                acc = Integer.rotateLeft(k, acc & 31);
            }
            // h is rebuilt each character from the reversed shift and the new k, so its earlier
            // value matters only through k.
            h = Integer.reverse(shift) ^ k;
        }
        return Integer.rotateLeft(h, 2) ^ acc ^ k;
    }

    /**
     * Hashes up to 32 longs in order into one long; a null or empty array returns the packed
     * initial state.
     */
    public long hashLongs(long[] arr) {
        int s = seed;
        int b = 429881139;
        int k = Integer.reverseBytes(s) ^ 0x199F7733;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds a long to an int as low word ^ high word; for example 0x0000000100000002 gives
            // 3.
            int folded = (int) (v ^ v >>> 32);
            int[] salts = new int[3];
            salts[0] = Integer.rotateLeft(b, seed & 31);
            int sh = s & 31;
            salts[1] = b << sh;
            salts[2] = Integer.rotateLeft(s, sh);
            // Each pass sets k without reading it, so k leaves the loop as ((s | b) ^ (s & 0xD4))
            // + (salts[2] ^ b).
            for (int j = 0; j < 3; j++) {
                k = ((s | b) ^ s & 0xD4) + (salts[j] ^ b);
            }
            int kShift = k & 31;
            s = (s << kShift) + (s + b) * 881;
            int delta;
            // A signed comparison against the folded value picks how delta is built and whether s
            // is folded once more.
            if (b + s <= folded) {
                delta = b - k - Integer.rotateRight(k, kShift);
                s -= s * folded + (delta + s);
            } else {
                delta = seed + b - (Integer.reverseBytes(folded) ^ k) + k;
            }
            b ^= delta & 0x370 ^ (delta | folded);
            k = b + s;
        }
        // Packs the rotated b, k and s into the high word and b, zero-extended, into the low word.
        return ((long) (Integer.rotateLeft(b, 6) + k ^ s) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to longs; each entry holds the running XOR of every packed value so far,
     * so result[i] depends on all elements up to i.
     */
    public long[] mixIntsToLongs(int[] nums) {
        int s = seed;
        Integer.bitCount(s);
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] result = new long[n];
        int k = 429881516;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int mix = Integer.reverse(v) ^ k;
            for (int j = 0; j < 2; j++) {
                // Compares k shifted by its own low bits with mix; the branch chosen differs per
                // pass because k or s changes.
                if (k << (k & 31) != mix) {
                    // Parsed as k -= (mix >>> (mix & 31)) ^ (s - seed).
                    k -= mix >>> (mix & 31) ^ s - seed;
                } else {
                    // Parsed as s = (s + s) ^ (mix + k).
                    s = s + s ^ mix + k;
                }
            }
            int t = s + (k + v) * 899;
            // Signed comparison of bitCount(mix) ^ mix against t decides whether mix is rebuilt or
            // k is adjusted.
            if ((Integer.bitCount(mix) ^ mix) > t) {
                t += (k >>> (mix & 31)) + seed * t;
                mix = (Integer.reverseBytes(k) ^ t) - (mix ^ v);
            } else {
                k += (Integer.highestOneBit(k) ^ mix) - (k ^ t);
            }
            s = t - k ^ (v + t) * 409;
            int folded = Integer.rotateLeft(k, k & 31) ^ mix;
            // The low word XORed into acc is k, zero-extended; the high word comes from s, the
            // rotated k and folded.
            acc ^= ((long) (s ^ Integer.rotateLeft(k, 4) + folded) << 32) ^ (k & 0xFFFFFFFFL);
            result[i] = acc;
        }
        return result;
    }

    /**
     * Like deriveLongs, the argument is clamped to 0..64 for the number of values and folded in
     * unclamped as the starting state.
     */
    public List<Long> deriveLongsAlt(int seedValue) {
        int acc = seed ^ seedValue;
        int mix = 429881812;
        int state = Integer.reverseBytes(acc) ^ 0x199F79D4;
        List<Long> outs = new ArrayList<>();
        int r = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < r; i++) {
            // (acc ^ acc) is 0, so base equals acc + acc * 1210, that is acc * 1211 with
            // wrap-around.
            int base = acc + ((acc ^ acc) + (acc + acc) * 605);
            int round = 2;
            // The do-while runs twice, with round = 2 and then 1, before --round reaches 0.
            do {
                if (Integer.rotateLeft(mix, round & 31) < mix) {
                    mix = Integer.reverseBytes(i) ^ state;
                } else {
                    base -= mix - mix;
                }
            } while (--round > 0);
            int sd = seed;
            acc = base + (mix * mix ^ state - sd);
            int x = state ^ mix;
            // Parsed as mix ^ (x - x), so y equals mix.
            int y = mix ^ x - x;
            state = (y ^ acc) - state * sd;
            // Most rounds take the first branch; the second needs acc rotated by seed's low bits
            // to equal state exactly.
            if (Integer.rotateLeft(acc, sd & 31) != state) {
                acc -= Integer.lowestOneBit(acc) ^ acc;
                mix = y - ((y + i) * 377 - Integer.rotateRight(state, seed & 31));
            } else {
                // The two y terms cancel, leaving mix = reverseBytes(i).
                mix = y ^ (Integer.reverseBytes(i) ^ y);
            }
            // High word from (rotateLeft(mix, 28) - state) ^ acc, low word from mix zero-extended.
            long v = ((long) (Integer.rotateLeft(mix, 28) - state ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
            outs.add(v);
        }
        return outs;
    }

    /**
     * Returns one byte per input byte, up to 32; the key argument XORed with seed sets the
     * starting state, so the same bytes give different output per key.
     */
    public byte[] transformBytes(byte[] src, int key) {
        int s = key ^ seed;
        int b = 429881786;
        int h = Integer.reverseBytes(s) ^ 0x199F79BA;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            // Bytes are signed, so v & 31 on a negative byte uses its two's-complement bits; for
            // example -1 gives 31.
            int shift = v & 31;
            // Parsed as h ^ (h * v - (h - s)).
            int x = h ^ h * v - (h - s);
            int y = b - (b >>> shift) ^ ((x | s) ^ x & 0x1A3) + (s + s);
            // Two bits of y, rotated by its own low bits, pick one of four updates to s, x or y.
            int sel = Integer.rotateLeft(y, y & 31) & 3;
            if (sel == 0) {
                s ^= (y + y) * 599 + x * s;
            } else if (sel == 1) {
                s -= s << (s & 31);
            } else if (sel == 2) {
                x += (seed ^ x) + x * y;
            } else {
                y += x - s;
            }
            int z;
            // Only when s shifted right by x's low bits equals exactly 2 does the second branch
            // build z from x.
            if (s >>> (x & 31) != 2) {
                z = Integer.lowestOneBit(seed) ^ s ^ (v + s) * 141;
                y = s + s;
            } else {
                z = x + (s + s) * 401;
            }
            b = y ^ (z + y) * 741;
            h = z ^ (s ^ b ^ z >> shift);
            // The cast keeps the low 8 bits of (rotateLeft(b, 12) + h) ^ s.
            out[i] = (byte) (Integer.rotateLeft(b, 12) + h ^ s);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int; x and y enter only through their XOR, except that x
     * also sets the shift in the loop.
     */
    public int mixTwoInts(int x, int y) {
        int base = y ^ x ^ seed;
        int m = Integer.reverseBytes(base) ^ 0x199F786E;
        int round = 3;
        do {
            // The condition does not depend on round and the loop never changes seed, so all three
            // passes take the same branch.
            if (seed * 429881454 >= 10) {
                // Signed shift, so with the branch taken three times base moves right by 3 * (x &
                // 31) bits in total and keeps its sign.
                base >>= x & 31;
            } else {
                m -= Integer.bitCount(round) ^ m ^ m - round;
            }
        } while (--round > 0);
        int sd = seed;
        int p = (base + sd) * 313 - (429881454 - m);
        int q = (429881454 + sd) * 801;
        int r = (m & 0x1A1 ^ (m | q)) + (q + q) * 257;
        if (q * sd == p) {
            q ^= sd ^ r ^ (r ^ sd);
        } else {
            r -= q << (sd & 31) ^ (r & 0xAE ^ r);
        }
        // Parsed as (rotateLeft(q, 29) - r) ^ p.
        return Integer.rotateLeft(q, 29) - r ^ p;
    }

    /**
     * Builds one printable character (32..95) per input character, up to 64.
     */
    public String hashToText(String s) {
        int st = seed;
        int k = 429881241;
        int h = Integer.reverse(st) ^ 0x199F7799;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] salts = new int[2];
            char c = safe.charAt(i);
            k -= st + h;
            int sd = seed;
            // Parsed as (k >>> (st & 31)) ^ (h + sd).
            int t = k >>> (st & 31) ^ h + sd;
            h ^= (sd + k) * 339 ^ t * h;
            // h - h is 0, so st becomes t.
            st = t ^ h - h;
            salts[0] = (h | st) ^ h & 0x103;
            salts[1] = (c + st) * 715;
            for (int j = 0; j < 2; j++) {
                // Reduces to k = seed + salts[j], so k ends as seed + (c + st) * 715 and carries
                // the character into the output.
                k = seed + h - (h - salts[j]);
            }
            char outc = (char) (((Integer.rotateLeft(k, 4) ^ st ^ h) & 0x3F) + 32);
            sb.append(outc);
        }
        return sb.toString();
    }

    /**
     * Returns up to 32 running sums; out[i] holds acc after adding the packed value for elements
     * 0..i.
     */
    public long[] deriveLongsFromInts(int[] arr) {
        int k = seed;
        int b = Integer.bitCount(k) ^ 0x199F7717;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // (b ^ b) is 0, so base is the current k.
            int base = k + (b ^ b);
            // base - base is 0, so b becomes b ^ v.
            b = base - base + (b ^ v);
            int sd = seed;
            int lo = base + (base >> (sd & 31) ^ 429881111 - b);
            // With the initial seed, 0x199F7717 ^ seed is 0x199C161F, far above 11, so the else
            // branch runs.
            if ((0x199F7717 ^ sd) < 11) {
                b -= b - v + (sd + 429881111);
                k = lo ^ (lo >> (b & 31) ^ v + 429881111);
            } else {
                k = b * 429881111 + (lo ^ lo);
            }
            // Each step adds a long whose low 32 bits are the constant 429881111, so the low word
            // of acc also carries into the high word as sums grow.
            acc += ((long) (Integer.rotateLeft(429881111, 28) + b ^ k) << 32) ^ (429881111 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into two positive longs, runs Euclid's algorithm on them, and XORs the
     * gcd with further mixed ints.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int k = 429881928;
        int y = Integer.bitCount(x) ^ 0x199F7A48;
        int m = (x ^ x) & 3;
        if (m == 0) {
            x -= Integer.reverse(429881928) ^ 0x199F7A48 ^ y * y;
        } else if (m == 1) {
            k = 429881928 - (seed + x);
        } else if (m == 2) {
            k = (429881928 << (y & 31)) + (429881928 + x) * 845;
        } else if (m == 3) {
            x ^= y - a + (Integer.highestOneBit(x) ^ 0x199F7A48);
        } else {
            x += Integer.reverseBytes(a) ^ x ^ (y ^ x);
        }
        for (int i = 0; i < 2; i++) {
            // Signed comparison of x ^ k against the pass number 0 or 1.
            if ((x ^ k) >= i) {
                k ^= seed ^ k ^ k << (k & 31);
            } else {
                y ^= (seed + y) * 815 - (k >> (i & 31));
            }
        }
        int p = Integer.rotateLeft(y, k & 31) - (x ^ a) ^ ((k | x) ^ k & 0x26C);
        int q = x ^ p << (p & 31);
        int r = p ^ (Integer.bitCount(q) ^ k);
        // a is widened before Math.abs, so Integer.MIN_VALUE gives 2147483648 instead of a
        // negative value; adding 0..255 and 1 keeps g at least 1.
        long g = Math.abs((long) a) + (q & 0xFF) + 1L;
        // Same widening for b; h is at least 1, so the loop below runs at least once and never
        // divides by zero.
        long h = Math.abs((long) b) + (k & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            // Example: g = 8, h = 12 gives (12, 8), then (8, 4), then (4, 0), so g ends as 4.
            long t = g % h;
            g = h;
            h = t;
        }
        // The int expression q ^ (rotateLeft(k, 8) - r) is sign-extended to long before the XOR,
        // so a negative value sets all of the upper 32 bits.
        return g ^ (q ^ Integer.rotateLeft(k, 8) - r);
    }

    /**
     * Same clamping as deriveLongs: seedVal gives the count 0..64 and, unclamped, the starting s.
     */
    public List<Long> deriveLongsSeeded(int seedVal) {
        int s = seed ^ seedVal;
        int k = 429881275;
        int b = Integer.reverse(s) ^ 0x199F77BB;
        List<Long> outs = new ArrayList<>();
        int r = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < r; i++) {
            int t = r - 1 - i;
            // k - (k - b) reduces to b.
            int m = k - (k - b);
            // Adds the extra product only when the low two bits of b - t are both set.
            if ((b - t & 3) == 3) {
                m += (s + b) * 603;
            }
            int sd = seed;
            int p = (m + sd) * 457;
            // b + m != m holds exactly when b is not zero.
            if (b + m != m) {
                b = p * m + b * p - (p + sd) * 987;
            } else {
                b = (m ^ b) + Integer.rotateLeft(m, p & 31);
            }
            int q = m ^ t;
            // Parsed as ((q & 0xCC) ^ (q | t)) + m * m.
            s = (q & 0xCC ^ (q | t)) + m * m;
            int rot = Integer.rotateLeft(s, t & 31);
            k = m - seed ^ rot;
            // High word from (rotateLeft(k, 2) - b) ^ s, low word from k zero-extended.
            long v = ((long) (Integer.rotateLeft(k, 2) - b ^ s) << 32) ^ (k & 0xFFFFFFFFL);
            outs.add(v);
        }
        return outs;
    }

    /**
     * Produces one character in 32..95 per input character, up to 64.
     */
    public String mixString(String s) {
        int st = seed;
        int mix = 429882057;
        int state = Integer.reverseBytes(st) ^ 0x199F7AC9;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            state += Integer.reverse(mix) ^ st;
            int acc = st + ((Integer.highestOneBit(state) ^ state) - ((st | state) ^ st & 0x3C9));
            // Parsed as (mix & 0x123) ^ (mix | acc).
            mix = mix & 0x123 ^ (mix | acc);
            for (int t = 0; t < 2; t++) {
                // When mix - seed is above t, the addend (mix ^ mix) - state * t is -state * t,
                // which is 0 on the first pass.
                acc += mix - seed <= t ? mix + mix + Integer.rotateLeft(state, acc & 31) : (mix ^ mix) - state * t;
            }
            // Low two bits of the scaled sum pick one of three updates; z of 2 or 3 both take the
            // rotated-acc salt.
            int z = (state + acc) * 245 & 3;
            int salt;
            if (z != 0) {
                if (z == 1) {
                    state -= c + mix;
                } else {
                    salt = Integer.rotateLeft(acc, acc & 31) - (seed ^ acc);
                    mix -= salt;
                }
            } else {
                salt = Integer.highestOneBit(acc) ^ acc;
                mix -= salt;
            }
            st = acc - Integer.rotateLeft(acc, seed & 31);
            // Parsed as ((rotateLeft(mix, 25) - state) ^ st) & 0x3F, then shifted into 32..95.
            char outc = (char) (((Integer.rotateLeft(mix, 25) - state ^ st) & 0x3F) + 32);
            sb.append(outc);
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through a salt built in three rounds, then adjusts salt or u three
     * more times.
     */
    public int mixInt(int v) {
        int s = seed ^ v;
        int m = 429881464;
        int r = Integer.reverse(s) ^ 0x199F7878;
        // salt combines r with its rotation by 24, so the bytes of r feed one another.
        int salt = r - Integer.rotateLeft(r, 24);
        for (int i = 0; i < 3; i++) {
            m += Integer.rotateLeft(salt, m & 31);
            salt += (s << (s & 31)) + m * s;
        }
        int t = m ^ (s >>> (s & 31) ^ (m ^ s));
        int u = s - (Integer.highestOneBit(seed) ^ salt);
        int w = t - Integer.rotateLeft(t, seed & 31);
        // Parsed as v ^ salt ^ (seed + u) ^ w, so the input v enters the output directly as well
        // as through s.
        int out = v ^ salt ^ seed + u ^ w;
        for (int i = 0; i < 3; i++) {
            // Signed comparison of u rotated right by 0, 1 or 2 against salt; either branch also
            // depends on out.
            if (Integer.rotateRight(u, i & 31) >= salt) {
                salt += ((salt | u) ^ salt & 0x29E) - out * salt;
            } else {
                u = (u | out) ^ out & 0x248;
            }
        }
        // Parsed as (rotateLeft(out, 16) - salt) ^ u.
        return Integer.rotateLeft(out, 16) - salt ^ u;
    }

    /**
     * Returns one byte per input byte, up to 32, with the starting state set by key ^ seed.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int s = key ^ seed;
        int t = 429881350;
        int h = Integer.bitCount(s) ^ 0x199F7806;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int sd = seed;
            // Two low bits of (h + sd) * 457 choose: 0 clears h, 1 sets t from s and the byte, 2
            // or 3 subtract h ^ t from t.
            int sel = (h + sd) * 457 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= h ^ t;
                } else {
                    t = s + v;
                }
            } else {
                // t ^ t is 0, so this branch resets h to zero.
                h = t ^ t;
            }
            int u = t ^ t * v;
            // (h ^ h) is 0, so this is h ^= u - sd.
            h ^= u - sd ^ (h ^ h);
            // (h ^ h) is 0, so s becomes h shifted left by s's previous low five bits.
            s = (h ^ h) + (h << (s & 31));
            // (s ^ v) != s holds exactly when v is not 0, so zero bytes take the else branch.
            if ((s ^ v) != s) {
                u ^= Integer.rotateRight(h, sd & 31) - (s ^ h);
                s -= ((s | h) ^ s & 0x106) + (h + s) * 457;
            } else {
                h ^= v + s;
            }
            t = u + (u >> (seed & 31) ^ (h + u) * 51);
            // The cast keeps the low 8 bits of rotateLeft(t, 12) ^ s ^ h.
            out[i] = (byte) (Integer.rotateLeft(t, 12) ^ s ^ h);
        }
        return out;
    }

    /**
     * A new Hasher is built on each call and its rotateMix result replaces x, so x reaches the
     * rest of the method only through that value.
     */
    public int mixWithHelper(int x) {
        Hasher helper = new Hasher();
        int imported = helper.rotateMix(x);
        int t = seed ^ imported;
        int u = 429881505;
        int s = Integer.reverse(t) ^ 0x199F78A1;
        int p = s + ((429881505 << (s & 31)) + (t ^ s));
        int q = t + (0x199F78A1 ^ p);
        for (int i = 0; i < 2; i++) {
            // Signed comparison; the branch can change between the two passes because u or q is
            // updated.
            if (seed + u < q) {
                u += u ^ imported;
            } else {
                q ^= q * q - (q + u);
            }
        }
        int sd = seed;
        int r = p + p * sd;
        // Two low bits of (q + imported) * 403 choose one of four updates to q, u or r.
        int z = (q + imported) * 403 & 3;
        if (z == 0) {
            q -= r + u + (r - sd);
        } else if (z == 1) {
            q ^= q >>> (r & 31);
        } else if (z == 2) {
            u += (imported ^ u) + (Integer.lowestOneBit(u) ^ u);
        } else {
            r ^= Integer.rotateLeft(u, r & 31) - (q + u);
        }
        // Parsed as (rotateLeft(u, 4) + r) ^ q.
        return Integer.rotateLeft(u, 4) + r ^ q;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed value equals target, or -1 if
     * none does; a later match overwrites an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int s = seed ^ target;
        int m = 429882018;
        int h = Integer.reverseBytes(s) ^ 0x199F7AA2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as ((m ^ seed) + s) * 205 ^ ((s | v) ^ (s & 0xC5)).
            int p = ((m ^ seed) + s) * 205 ^ ((s | v) ^ s & 0xC5);
            int sel = Integer.rotateRight(p, s & 31) & 3;
            if (sel == 0) {
                s ^= p - h ^ ((s | p) ^ s & 0x385);
            } else if (sel == 1) {
                p = s - v;
            } else if (sel == 2) {
                p = (s | s) ^ s & 0x14F;
            } else {
                s += Integer.bitCount(h) ^ p;
            }
            int shift = v & 31;
            for (int j = 0; j < 4; j++) {
                // Four rounds of s = s + h + s * s; h does not change inside the loop.
                s = s + h + s * s;
            }
            int q = p + (p >>> shift);
            m = q * v + (q ^ s);
            s += (v | m) ^ m & 0x1A8;
            // The test uses the state after this element, so whether index i matches depends on
            // all elements before it.
            if ((Integer.rotateLeft(m, 7) + h ^ s) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 input characters, built while
     * visiting them from last to first.
     */
    public String digestString(String input) {
        Integer.reverseBytes(seed);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // m and z are recomputed for each character, so no state carries from one character to
            // the next.
            int m = Integer.rotateRight(429881360, 16);
            int z = (seed + 429881360) * 543;
            for (int j = 0; j < 3; j++) {
                int t = ((m | c) ^ m & 0x1F3) + (z + seed);
                z = (t + t) * 851 ^ t;
            }
            // z ^ z is 0, so the value is (m + m) ^ rotateLeft(429881360, 30) ^ m before masking
            // to 0..63 and adding 32.
            char outc = (char) (((m + m - (z ^ z) ^ Integer.rotateLeft(429881360, 30) ^ m) & 0x3F) + 32);
            out.append(outc);
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters taken in reverse order, so joining the chunks gives that
     * prefix reversed; null or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int st = seed;
        int acc = 429881612;
        int h = Integer.reverseBytes(st) ^ 0x199F790C;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // Parsed as h ^ ((st - h) + (st + st) * 917).
            int t = h ^ st - h + (st + st) * 917;
            int shift = t & 31;
            int z = acc - Integer.rotateRight(acc, shift);
            for (int j = 0; j < 4; j++) {
                // On each of the four passes st is reduced only when t rotated by shift equals the
                // pass number 0..3; otherwise z is rebuilt.
                if (Integer.rotateRight(t, shift) == j) {
                    st -= ((z | t) ^ z & 0x2D1) + (t + t) * 875;
                } else {
                    // Parsed as (t - j) ^ (t + j).
                    z = t - j ^ t + j;
                }
            }
            st ^= (st + t) * 691;
            int sd = seed;
            acc = z - (z ^ sd);
            h = t * acc + Integer.rotateLeft(t, sd & 31);
            sb.append(c);
            // A chunk ends after this character when the low two bits of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(acc, 6) ^ st ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a mixed int for each of up to 32 inputs and returns those mixed values sorted, not
     * the inputs themselves.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int p = seed;
        int s = 429881843;
        int h = Integer.bitCount(p) ^ 0x199F79F3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] salts = new int[3];
            int v = arr[i];
            int q = (p ^ s) - ((s | h) ^ s & 0x2E7);
            h -= Integer.reverse(v) ^ q;
            int r = q ^ h + h - (Integer.highestOneBit(s) ^ h);
            salts[0] = h * s;
            salts[1] = (h + s) * 335;
            // h ^ h is 0, so the third pass adds only r * 521 to the difference.
            salts[2] = h ^ h;
            for (int t = 0; t < 3; t++) {
                h -= (h ^ s) - (salts[t] + r) * 521;
            }
            int shift = h & 31;
            // Signed comparison of h shifted by its own low bits against 9.
            if (h << shift <= 9) {
                s = (s + v) * 901 - ((seed | h) ^ h & 0x20D);
            } else {
                s = Integer.rotateRight(s, shift) ^ r * h;
            }
            int w = r + (s * s - (Integer.reverse(v) ^ s));
            p = w + ((w << (s & 31)) - (s + h));
            out[i] = Integer.rotateLeft(s, 16) - h ^ p;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best, so equal
                // values are not swapped past each other in this step.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order whose keys are salt + key + hex
     * of a mixed int; a null map gives an empty map and a null salt counts as empty.
     */
    public java.util.Map<String, String> transformMapKeys(java.util.Map<String, String> m, String salt) {
        int acc = seed;
        int k = 429881254;
        int h = Integer.bitCount(acc) ^ 0x199F77A6;
        java.util.Map<String, String> outMap = new java.util.LinkedHashMap<>();
        if (m == null) return outMap;
        String safe = (salt == null) ? "" : salt;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is hashed and used like
            // any other key.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // Parsed as k ^ (k + hc), so the key's hashCode enters the state here.
            int q = k ^ k + hc;
            h = h + (((h | h) ^ h & 0x60) - (acc ^ q)) - (acc * acc - (Integer.highestOneBit(seed) ^ q));
            int r = acc ^ (h + h) * 201;
            k = q ^ r - q;
            int u = r + ((k | h) ^ k & 0x116);
            int w = u + (k * u ^ u >> (seed & 31));
            // Two bits of h, rotated by k's low bits, pick how acc is rebuilt from w.
            int sel = Integer.rotateRight(h, k & 31) & 3;
            int mix;
            if (sel != 0) {
                if (sel == 1) {
                    acc = w - h;
                } else if (sel == 2) {
                    acc = w + w * h;
                } else {
                    mix = (hc | w) ^ w & 0x330;
                    acc = w ^ mix;
                }
            } else {
                mix = (w >> (seed & 31)) + (Integer.reverse(h) ^ k);
                acc = w ^ mix;
            }
            // Two input keys that yield the same new key collapse into one entry, and the later
            // value wins.
            String nk = safe + key + Integer.toHexString(Integer.rotateLeft(k, 7) + h ^ acc);
            outMap.put(nk, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Mixes one int with seed; the ternary below picks between a subtraction chain and a shift of
     * the constant.
     */
    public int mixIntAlt(int x) {
        int t = seed ^ x;
        int n = Integer.reverse(t) ^ 0x199F7805;
        // The condition is a wrap-around comparison; for example x = 0 and any small positive x
        // satisfy it, while negative x can overflow and fail it.
        int m = 429881349 - x <= 429881349 ? 429881349 - (n - t) - (t + n - (n ^ n)) : 429881349 << (x & 31);
        int[] v = new int[2];
        // Parsed as n ^ ((n >>> (t & 31)) - (m + x) * 605).
        int p = n ^ (n >>> (t & 31)) - (m + x) * 605;
        int q = p ^ t;
        int sd = seed;
        int h = p - sd ^ q;
        v[0] = t - sd;
        v[1] = Integer.rotateRight(t, h & 31);
        for (int i = 0; i < 2; i++) {
            h -= t * p - (Integer.highestOneBit(v[i]) ^ h);
        }
        // Parsed as (t - (q - p * t)) ^ (rotateLeft(h, 3) - p).
        return t - (q - p * t) ^ Integer.rotateLeft(h, 3) - p;
    }

    /**
     * Maps up to 32 ints to ints, carrying s, k and h from one element to the next so each output
     * depends on earlier inputs.
     */
    public int[] mixIntArray(int[] src) {
        int s = seed;
        int k = 429881383;
        int h = Integer.reverseBytes(s) ^ 0x199F7827;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int p = k + (s >>> (k & 31));
            int q = p + Integer.rotateLeft(h, p & 31);
            k = q + (Integer.reverse(v) ^ q);
            for (int j = 0; j < 3; j++) {
                // Three rounds fold the byte-reversed s and k back into s.
                s ^= Integer.reverseBytes(s) ^ k;
            }
            int round = 2;
            // Runs twice; each pass either rebuilds h from s, k and v or resets k from h.
            do {
                if (s << (round & 31) > h) {
                    h = Integer.rotateLeft(s, seed & 31) ^ (k ^ v);
                } else {
                    k = Integer.rotateLeft(h, h & 31);
                }
            } while (--round > 0);
            // XOR with seed before the output so the carried s differs from the value used in the
            // comparisons above.
            s ^= seed;
            int mixv = Integer.rotateLeft(k, 17) + h ^ s;
            out[i] = mixv;
        }
        return out;
    }

    /**
     * Groups up to 32 values, visited last to first, into buckets 0..15; map keys appear in
     * first-use order and each stored value is v ^ h, not v.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketBySixteen(int[] src) {
        int s = seed;
        int k = 429881404;
        int h = Integer.reverse(s) ^ 0x199F783C;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[n - 1 - i];
            // s -= s + v reduces to s = -v.
            s -= s + v;
            k += (k + v) * 829;
            int p = h + (k - seed + Integer.rotateLeft(k, h & 31));
            int jitter = p - ((Integer.reverse(k) ^ p) - (Integer.highestOneBit(k) ^ s));
            for (int j = 0; j < 3; j++) {
                s = s + k + (Integer.reverse(k) ^ k);
            }
            h = jitter ^ Integer.rotateRight(k, s & 31) - (Integer.highestOneBit(jitter) ^ s);
            // Masking the sign bit makes the value non-negative, so % 16 yields 0..15.
            int bucket = ((Integer.rotateLeft(k, 15) - h ^ s) & 0x7FFFFFFF) % 16;
            java.util.List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new java.util.ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ h);
        }
        return map;
    }

    /**
     * Groups up to 32 values in their original order into buckets 0..9; each stored value is v ^ h
     * after the update for that element.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByTen(int[] src) {
        int s = seed;
        int k = 429881106;
        int h = Integer.reverse(s) ^ 0x199F7712;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            s += ((k | h) ^ k & 0xD5) + (s >>> (s & 31));
            int p = k - (Integer.reverseBytes(v) ^ s) ^ (seed ^ s);
            h += Integer.rotateRight(p, s & 31) - (h + p) * 583;
            k = p - (Integer.rotateLeft(s, v & 31) + (Integer.highestOneBit(seed) ^ p));
            Integer.reverseBytes(s);
            for (int t = 0; t < 3; t++) {
                // Three passes add h - seed, so k grows by 3 * (h - seed) with wrap-around.
                k += h - seed;
            }
            // Clearing the sign bit keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(k, 22) ^ s ^ h) & 0x7FFFFFFF) % 10;
            java.util.List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new java.util.ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ h);
        }
        return map;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; at most 32 elements are
     * scanned.
     */
    public int indexOfHash(int[] src, int target) {
        int s = seed ^ target;
        int m = 429881835;
        int h = Integer.reverse(s) ^ 0x199F79EB;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int cand = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int p = Integer.rotateLeft(s, h & 31) - (s + h);
            // (h ^ h) is 0, so s becomes 2p - h.
            s = (h ^ h) + (p - h) + p;
            // Parsed as h ^ (reverseBytes(m) ^ m ^ (m + s) * 671) ^ (s - v - (seed ^ s)); v enters
            // the state here.
            h = h ^ (Integer.reverseBytes(m) ^ m ^ (m + s) * 671) ^ s - v - (seed ^ s);
            // Wrap-around sign test on h - s chooses how m is updated.
            if (h - s < 0) {
                m ^= (s | m) ^ s & 0x3A6;
            } else {
                m -= s + h + (m >> (s & 31));
            }
            if ((Integer.rotateLeft(m, 22) + h ^ s) == target) cand = i;
        }
        return cand;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed.
     */
    public byte[] mixBytesAlt(byte[] src, int key) {
        int t = key ^ seed;
        int s = 429881867;
        int h = Integer.reverseBytes(t) ^ 0x199F7A0B;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] salts = new int[3];
            byte v = src[i];
            // Signed shift by h's own low bits, so salts[0] keeps h's sign.
            salts[0] = h >> (h & 31);
            salts[1] = (t + v) * 903;
            salts[2] = s >> (s & 31);
            for (int j = 0; j < 3; j++) {
                h -= salts[j] ^ s;
            }
            t += s >>> (h & 31);
            // The byte is sign-extended, so a negative byte also flips the upper bits; for example
            // -1 turns s into ~s.
            s ^= v;
            h ^= s >> (t & 31);
            out[i] = (byte) (Integer.rotateLeft(s, 6) ^ t ^ h);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor 1..128 divided by |h| + 1, so zeros stay zero
     * and NaN or infinite inputs follow IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x199F77A3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; 1.0 is
            // 0x3FF0000000000000, so db is 0 for it.
            int db = (int) Double.doubleToLongBits(arr[i]);
            int p = s + (s >> (seed & 31));
            int q = p + ((429881251 + h) * 741 + Integer.rotateLeft(p, db & 31));
            int t = q ^ (q + 429881251) * 835 - (q + h);
            for (int j = 0; j < 4; j++) {
                // h >> 3 < 13 holds for any h below 104, including negatives.
                if (h >> 3 < 13) {
                    h = t ^ 0x199F77A3;
                } else {
                    h -= t ^ h;
                }
            }
            int u;
            // bitCount(db) ^ h compared with 7 decides whether h and u come from t alone or from h
            // as well.
            if ((Integer.bitCount(db) ^ h) >= 7) {
                h = 429881251 - t;
                u = t & 0x3A8 ^ (t | 0x199F77A3);
            } else {
                u = t + ((429881251 + h) * 141 ^ 0x333EEF46);
            }
            s = u * h ^ (db + h) * 203;
            h -= (h << (seed & 31)) - (Integer.highestOneBit(h) ^ s);
            // The divisor is at least 1 because h is widened before Math.abs, so Integer.MIN_VALUE
            // does not stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(429881251, 11) - h ^ s) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters into chunks in order; joining them gives back that
     * prefix.
     */
    public java.util.List<String> splitText(String s) {
        int k = seed;
        int h = Integer.bitCount(k) ^ 0x199F77AA;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int shift = c & 31;
            // The character enters only through shift, the rotation applied to the constant.
            k = k - (h ^ k ^ Integer.rotateLeft(429881258, shift)) + h;
            // Parsed as h += (429881258 + h) ^ (k - h).
            h += 429881258 + h ^ k - h;
            Integer.rotateLeft(429881258, shift);
            for (int j = 0; j < 2; j++) {
                // h is overwritten from k, so only k carries into the split test.
                h = Integer.rotateLeft(k, 10);
            }
            sb.append(c);
            // A chunk ends when the low bit of the mixed value is zero.
            if (((Integer.rotateLeft(429881258, 26) - h ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes one int with seed; bitCount of the combined value seeds e, and a rotation test chooses
     * how h is formed.
     */
    public int mixSingle(int v) {
        int k = v ^ seed;
        int e = Integer.bitCount(k) ^ 0x199F7793;
        // Parsed as k ^ (e - k).
        int t = k ^ e - k;
        int h;
        if (Integer.rotateRight(e, t & 31) > e) {
            e += (Integer.reverseBytes(429881235) ^ 0x199F7793) - (Integer.lowestOneBit(429881235) ^ 0x199F7793);
            h = e + t;
        } else {
            h = e + 429881235;
        }
        // With the initial seed, highestOneBit(seed) is 0x20000.
        int p = e - h + (Integer.highestOneBit(seed) ^ 0x199F7793);
        int sd = seed;
        int q = 429881235 + ((t + 429881235) * 73 ^ t >>> (sd & 31));
        // Parsed as t - (t ^ q ^ (q + p)).
        int r = t - (t ^ q ^ q + p);
        int w = p ^ q + q - (q >>> (sd & 31));
        Integer.reverse(w);
        for (int i = 0; i < 4; i++) {
            w = (q + r) * 945;
        }
        // Parsed as r ^ (rotateLeft(q, 22) - w).
        return r ^ Integer.rotateLeft(q, 22) - w;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1, scanning at most 32 elements.
     */
    public int findMatchIndex(int[] src, int target) {
        int s = seed ^ target;
        int k = 429881834;
        int h = Integer.reverseBytes(s) ^ 0x199F79EA;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int[] salts = new int[2];
            // sal keeps s + h before k is rebuilt from it and the rotated h.
            int sal = salts[0] = s + h;
            salts[1] = Integer.rotateLeft(k, k & 31);
            for (int j = 0; j < 2; j++) {
                Integer.lowestOneBit(h);
                int salt = salts[j];
            }
            k = sal - Integer.rotateRight(h, v & 31);
            // s - (s ^ (s & 0x36C)) reduces to s & 0x36C, so s keeps only those bits after the
            // first element.
            s -= (s | s) ^ s & 0x36C;
            if ((Integer.rotateLeft(k, 5) + h ^ s) == target) hit = i;
        }
        return hit;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix of 0..1f; null
     * entries count as empty strings, and keys appear in first-seen order.
     */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int k = 429881092;
        int h = Integer.bitCount(s) ^ 0x199F7704;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> stats = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            // A null entry gets hash 0, like an empty string.
            int hc = (v == null) ? 0 : v.hashCode();
            int p = h >> (k & 31);
            int sd = seed;
            int q = p + (s ^ sd);
            int r = q + hc;
            // Two low bits of r * 839 choose one of four updates to h or q.
            int sel = r * 839 & 3;
            int count = 1;
            if (sel == 0) {
                h += s * hc;
            } else if (sel == 1) {
                int mix = s ^ Integer.reverseBytes(q);
                h = Integer.rotateRight(q, seed & 31) ^ mix;
            } else if (sel == 2) {
                q += s & 0x17E ^ (s | q) ^ (sd + h) * 815;
            } else if (sel == 3) {
                Integer.rotateLeft(s, q & 31);
            } else {
                q -= h - hc ^ r * 621;
            }
            // s becomes zero for any string whose hashCode is 0, including null and empty entries.
            s = h * hc;
            h ^= Integer.highestOneBit(hc);
            k = q ^ s >> (s & 31);
            String raw = arr[i];
            // Equal trimmed strings can still land under different keys, since the suffix depends
            // on the state carried from earlier entries.
            String fk = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 28) ^ s ^ h) & 0x1F);
            Integer cur = stats.get(fk);
            if (cur != null) {
                // A key seen before gets its stored count plus one; a new key starts at 1.
                count = 1 + cur.intValue();
            }
            stats.put(fk, count);
        }
        return stats;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and packs h, k and s into
     * one long.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int h = 429881702;
        int k = Integer.bitCount(s) ^ 0x199F7966;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int t = 0; t < 4; t++) {
                    int x = h ^ k - s;
                    // Parsed as x - ((x << (x & 31)) ^ (bitCount(s) ^ x)).
                    h = x - (x << (x & 31) ^ (Integer.bitCount(s) ^ x));
                }
                int rot = Integer.rotateLeft(s, seed & 31);
                int p = s ^ (Integer.bitCount(s) ^ h) - (h - s);
                h ^= p << (h & 31) ^ (p + h) * 681;
                int q = p >> (seed & 31);
                k = rot + (rot + h);
                s = q + Integer.rotateLeft(q, k & 31);
            }
        }
        // High word from (rotateLeft(h, 19) + k) ^ s, low word from h zero-extended.
        return ((long) (Integer.rotateLeft(h, 19) + k ^ s) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to ints, carrying s, t and k from one element to the next.
     */
    public int[] mixArray(int[] src) {
        int s = seed;
        int t = 429881146;
        int k = Integer.reverse(s) ^ 0x199F773A;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element enters only here, through p = s - t + src[i].
            int p = s - (t - src[i]);
            t -= p - k;
            s = p ^ (k + p) * 203;
            int shift = t & 31;
            if (Integer.rotateRight(s, shift) <= 13) {
                // Parsed as (k + k) ^ (t >>> shift).
                k = k + k ^ t >>> shift;
            } else {
                // rotateRight(s, 0) is s, so this reduces to k += k.
                k += s + k - Integer.rotateRight(s, 0);
            }
            // Parsed as (rotateLeft(t, 26) - k) ^ s.
            out[i] = Integer.rotateLeft(t, 26) - k ^ s;
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in input order with keys prefix + key + hex of a mixed int; a
     * null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int k = 429882011;
        int h = rev ^ 0x199F7A9B;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (map == null) {
            return outMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] salts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hc = name.hashCode();
            int p = k + (k * hc - (Integer.bitCount(seed) ^ h));
            int q = h ^ Integer.lowestOneBit(h);
            // The key's hashCode is multiplied into h, so h carries every earlier key into later
            // suffixes.
            h = q - (q * hc + (q - p));
            int shift = hc & 31;
            int r = p - Integer.rotateLeft(acc, shift);
            salts[0] = Integer.rotateRight(h, acc & 31);
            salts[1] = Integer.rotateLeft(h, seed & 31);
            salts[2] = acc << shift;
            salts[3] = r + r;
            // Each pass overwrites r from one salt, so r ends as salts[3] * acc - (seed ^ acc),
            // where salts[3] is twice the earlier r.
            for (int i = 0; i < 4; i++) {
                r = salts[i] * acc - (seed ^ acc);
            }
            k = r - (acc - h + (Integer.reverseBytes(acc) ^ h));
            // Keys that mix to the same new key keep only the later value.
            outMap.put(prefix + name + Integer.toHexString(Integer.rotateLeft(k, 1) ^ acc ^ h),
                    String.valueOf(entry.getValue()));
        }
        return outMap;
    }

    /**
     * Mixes two ints with seed; x and y enter only through their XOR.
     */
    public int mixPair(int x, int y) {
        int base = x ^ y ^ seed;
        int h = Integer.reverseBytes(base) ^ 0x199F7934;
        int k = 429881652 - (h - 429881652 - ((base | h) ^ base & 0x21B));
        int shift = base & 31;
        // Two bits of k, rotated by the low bits of base, pick one of four updates to k.
        int sel = Integer.rotateRight(k, shift) & 3;
        int step;
        if (sel == 0) {
            step = Integer.rotateLeft(h, shift);
            k += step;
        } else if (sel == 1) {
            h += base - base;
        } else if (sel == 2) {
            k = Integer.rotateRight(k, shift);
        } else {
            step = (seed + k) * 597;
            k += step;
        }
        int p = base - ((h + base) * 703 ^ base >>> (h & 31));
        // The h terms cancel, so q equals reverseBytes(h).
        int q = h ^ (Integer.reverseBytes(h) ^ h);
        // The output combines p, k rotated by 5, and q.
        return p ^ Integer.rotateLeft(k, 5) ^ q;
    }

    /**
     * Hashes up to 32 longs, last to first, into one long; each value is folded as low word ^ high
     * word.
     */
    public long hashLongArray(long[] src) {
        int s = seed;
        int jb = 429881493;
        int k = Integer.reverseBytes(s) ^ 0x199F7895;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[n - 1 - i];
            int jit = (int) (v ^ v >>> 32);
            int p = jb ^ (k + s) * 277;
            k = k - (Integer.rotateRight(s, jit & 31) + (k - jit)) - p;
            // Three passes with r = 2, 1, 0; the subtracted r makes each pass differ.
            for (int r = 2; r >= 0; r--) {
                p = (p ^ s + k + (s - p)) - r ^ seed * s;
            }
            int sd = seed;
            // p ^ p is 0, so jb becomes p - (s ^ sd).
            jb = p - (p ^ p ^ (s ^ sd));
            s *= sd;
        }
        // High word from rotateLeft(jb, 1) ^ s ^ k, low word from jb zero-extended.
        return ((long) (Integer.rotateLeft(jb, 1) ^ s ^ k) << 32) ^ (jb & 0xFFFFFFFFL);
    }

    /**
     * Returns a new LinkedHashMap in input order with keys pre + key + hex of a mixed int; null
     * map gives an empty map, null pre counts as empty.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> m, String pre) {
        int s = seed;
        int t = 429881526;
        int k = Integer.reverseBytes(s) ^ 0x199F78B6;
        java.util.Map<String, String> outMap = new java.util.LinkedHashMap<>();
        if (m == null) return outMap;
        String pp = (pre == null) ? "" : pre;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String ok = String.valueOf(e.getKey());
            // Four passes with r = 3 down to 0; the test depends only on t and r.
            for (int r = 3; r >= 0; r--) {
                if ((t + r) * 433 >= 6) {
                    k -= (k + k) * 221;
                } else {
                    int shift = r & 31;
                    s -= Integer.rotateRight(k, shift) - Integer.rotateRight(t, shift);
                }
            }
            int q = t ^ Integer.rotateRight(t, k & 31);
            t = q ^ seed * q;
            // s ^= k ^ s leaves s equal to k.
            s ^= k ^ s;
            int hc = Integer.rotateLeft(t, 9) + k ^ s;
            String nk = pp + ok + Integer.toHexString(hc);
            outMap.put(nk, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Hashes up to the first 64 characters starting from initial ^ seed.
     */
    public int hashStringSeeded(String s, int initial) {
        int p = initial ^ seed;
        int v = 429881210;
        int u = Integer.bitCount(p) ^ 0x199F777A;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] salts = new int[2];
            char c = safe.charAt(i);
            // The u terms cancel inside the XOR, so this adds bitCount(seed) ^ v to u.
            u += Integer.bitCount(seed) ^ u ^ (v ^ u);
            salts[0] = (u + v) * 317;
            salts[1] = c * v;
            // p is overwritten on each pass, so it ends from salts[1]: (c * v + v) ^
            // rotateRight(v, seed & 31).
            for (int t = 0; t < 2; t++) {
                p = salts[t] + v ^ Integer.rotateRight(v, seed & 31);
            }
            for (int t2 = 0; t2 < 3; t2++) {
                if (((seed | v) ^ v & 0x2CA) < 9) {
                    v -= p ^ p;
                } else {
                    v ^= (p | t2) ^ p & 0x53;
                }
            }
            // (p | p) ^ (p & 6) is p with bits 1 and 2 cleared, which is then added to p.
            p += (p | p) ^ p & 6;
            int w = v - ((v | u) ^ v & 0x2C1);
            // Reduces to v = w.
            v = w ^ (w ^ w) - (u - u);
        }
        return Integer.rotateLeft(v, 27) - u ^ p;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed.
     */
    public byte[] mixBytesSeeded(byte[] raw, int key) {
        int seed3 = key ^ seed;
        int nn1 = Integer.reverseBytes(seed3);
        int k2 = 429881575;
        int hh = nn1 ^ 0x199F78E7;
        int len = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended before it is subtracted from k2.
            k2 -= raw[i] + seed3 + (k2 ^ seed3);
            seed3 += (seed3 + hh) * 85;
            hh ^= Integer.rotateRight(seed3, k2 & 31);
            for (int j = 0; j < 3; j++) {
                // k2 ^ k2 is 0, so k2 leaves the loop as zero and the output byte is the low byte
                // of hh ^ seed3.
                k2 ^= k2;
            }
            out[i] = (byte) (Integer.rotateLeft(k2, 3) + hh ^ seed3);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order into one long, folding each as low word ^ high word.
     */
    public long mixLongs(long[] src) {
        int s = seed;
        int t = 429881800;
        int k = Integer.reverse(s) ^ 0x199F79C8;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[i];
            int folded = (int) (v ^ v >>> 32);
            int round = 4;
            // Four passes with round = 4 down to 1, each updating t and then s from the new t.
            do {
                t -= t + t ^ ((k | t) ^ k & 0x23A);
                s ^= (k + t) * 917 + (k + round) * 541;
            } while (--round > 0);
            int mixv = (t + s) * 295 + (s + k) * 81;
            // mixv + mixv != mixv holds exactly when mixv is not 0.
            if (mixv + mixv != mixv) {
                t = mixv - seed ^ ((mixv | folded) ^ mixv & 0x3A7) ^ t ^ Integer.reverse(folded);
            } else {
                mixv += mixv + t;
            }
            int w = mixv - ((mixv ^ t) - folded * t);
            s = Integer.rotateRight(t, seed & 31) ^ k - w;
        }
        // High word from rotateLeft(t, 22) ^ s ^ k, low word from t zero-extended.
        return ((long) (Integer.rotateLeft(t, 22) ^ s ^ k) << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 values, visited last to first, into buckets 0..2; each stored value is v ^
     * k.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByThree(int[] data) {
        int s = seed;
        int t = 429881600;
        int k = Integer.bitCount(s) ^ 0x199F7900;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            // Parsed as (s << (k & 31)) & 3.
            int sel = s << (k & 31) & 3;
            if (sel == 0) {
                k = ((seed | s) ^ s & 0x100) - s * s;
            } else if (sel == 1) {
                t = t - v ^ (seed + k) * 579;
            } else if (sel == 2) {
                t ^= s ^ t;
            } else {
                k ^= s + s;
            }
            k += seed ^ k;
            int u = t + s + Integer.rotateLeft(s, s & 31);
            for (int j = 0; j < 3; j++) {
                // (seed + u) * 107 rarely equals the small pass number, so u usually doubles on
                // each of the three passes.
                if ((seed + u) * 107 != j) {
                    u += u;
                } else {
                    s += k + k ^ (s + s) * 53;
                }
            }
            t = u + (k - k);
            // Clearing the sign bit keeps the remainder in 0..2.
            int jitter = ((Integer.rotateLeft(t, 1) ^ s ^ k) & 0x7FFFFFFF) % 3;
            java.util.List<Integer> bb = map.get(jitter);
            if (bb == null) {
                bb = new java.util.ArrayList<>();
                map.put(jitter, bb);
            }
            bb.add(v ^ k);
        }
        return map;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order, skipping null rows.
     */
    public long hashMatrixAlt(int[][] grid) {
        int s = seed;
        int k = 429881277;
        int h = Integer.bitCount(s) ^ 0x199F77BD;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = k - (h + s - (k ^ v));
                int u = t - (t ^ v ^ (Integer.bitCount(s) ^ s));
                h -= ((s | u) ^ s & 0x1E1) - (u + v) * 913;
                // k becomes 2h, so the next element starts from the current h.
                k = h + h;
                // s -= seed + s reduces to s = -seed.
                s -= seed + s;
            }
        }
        // High word from (rotateLeft(k, 26) - h) ^ s, low word from k zero-extended.
        return ((long) (Integer.rotateLeft(k, 26) - h ^ s) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by a factor 1..128 over |h| + 1, as scaleDoubles does.
     */
    public double[] scaleDoublesAlt(double[] raw) {
        int s = seed;
        int k = 429881343;
        int h = Integer.reverse(s) ^ 0x199F77FF;
        int n = (raw == null) ? 0 : Math.min(raw.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Adds k to the low 32 bits of the IEEE pattern, so equal inputs at different
            // positions give different db.
            int db = (int) Double.doubleToLongBits(raw[i]) + k;
            int p = k ^ db + db;
            // q is always 0.
            int q = s - s;
            int sd = seed;
            k = p + ((p >> (sd & 31)) - ((sd | q) ^ q & 0x23A));
            s = q - (k ^ h);
            // Two passes with r = 1 then 0.
            for (int r = 1; r >= 0; r--) {
                h = (h ^ (s ^ k)) + r;
            }
            out[i] = raw[i] * (((Integer.rotateLeft(k, 2) - h ^ s) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor 1..128 over |k| + 1.
     */
    public double[] scaleDoublesSeeded(double[] source) {
        int s2 = seed;
        int rb = 429881438;
        int k = Integer.bitCount(s2) ^ 0x199F785E;
        int m = (source == null) ? 0 : Math.min(source.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int db = (int) Double.doubleToLongBits(source[i]);
            s2 ^= (k + db) * 659;
            int ra = rb - (k + s2) * 321;
            rb = ra + (s2 >>> (ra & 31) ^ ra - s2);
            for (int j = 0; j < 4; j++) {
                // Signed comparison; each of the four passes either grows k or rebuilds s2.
                if (((k | s2) ^ k & 0x3CB) > s2) {
                    k += (rb | db) ^ rb & 0x174;
                } else {
                    int sd = seed;
                    s2 = (s2 ^ sd) + (rb << (sd & 31));
                }
            }
            out[i] = source[i] * (((Integer.rotateLeft(rb, 25) + k ^ s2) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed.
     */
    public byte[] mixBytesWide(byte[] raw, int key) {
        int tb = key ^ seed;
        int kk = 429881617;
        int hs = Integer.reverseBytes(tb) ^ 0x199F7911;
        int len = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte vb = raw[i];
            int round = 2;
            do {
                // Two passes; kk grows only when hs - tb equals the pass number, otherwise hs is
                // updated.
                if (hs - tb == round) {
                    kk += tb * hs;
                } else {
                    hs ^= Integer.rotateRight(kk, seed & 31) + Integer.rotateRight(tb, tb & 31);
                }
            } while (--round > 0);
            int p = Integer.rotateLeft(hs, hs & 31) + (hs + vb);
            kk += (hs >> (p & 31)) + (p + vb);
            int q = p ^ ((kk | hs) ^ kk & 0x137);
            for (int j = 0; j < 4; j++) {
                kk = kk ^ (q + q) * 543 + (hs ^ vb) ^ q ^ (seed + q) * 227;
            }
            // kk - kk is 0, so tb is reset to zero before the next element.
            tb = kk - kk;
            // With tb zero, the byte is the low 8 bits of rotateLeft(kk, 31) - hs.
            res[i] = (byte) (Integer.rotateLeft(kk, 31) - hs ^ tb);
        }
        return res;
    }

    /**
     * Returns the last index whose mixed value equals key, or -1, scanning at most 32 elements.
     */
    public int findIndexAlt(int[] arr, int key) {
        int cur = seed ^ key;
        int x = Integer.bitCount(cur) ^ 0x199F78D8;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int e = arr[i];
            // Parsed as cur ^ ((cur ^ x) - cur * e).
            int p = cur ^ (cur ^ x) - cur * e;
            for (int j = 0; j < 2; j++) {
                if (p >> (p & 31) != x) {
                    p = (p + e) * 909 + (Integer.reverse(x) ^ x);
                } else {
                    x += x ^ p;
                }
            }
            int q = Integer.lowestOneBit(p) ^ x;
            cur = q ^ x - q + Integer.rotateRight(x, seed & 31);
            // cur ^ cur is 0, so this adds x ^ 0x199F78D8 to x.
            x += (x ^ 0x199F78D8) - (cur ^ cur);
            if ((Integer.rotateLeft(429881560, 11) ^ cur ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Produces one character in 32..95 per input character, up to 64.
     */
    public String encodeText(String s) {
        int st = seed;
        int k = 429882075;
        int h = Integer.reverseBytes(st) ^ 0x199F7ADB;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t;
            // Parsed as ((h | c) ^ (h & 0xCE)) > k, a signed comparison.
            if (((h | c) ^ h & 0xCE) > k) {
                t = st ^ ((h + c) * 503 ^ k * h);
                h -= h + t + (h - seed);
            } else {
                t = st - st * c;
            }
            // Two bits of k shifted by its own low bits; values 2 and 3 both take the last branch.
            int sel = k >> (k & 31) & 3;
            if (sel == 0) {
                k = (t << (t & 31)) - (k + t);
            } else if (sel == 1) {
                h += Integer.rotateLeft(h, t & 31);
            } else {
                h ^= k * h;
            }
            k *= h;
            int rot = Integer.rotateLeft(h, k & 31);
            h = h ^ Integer.reverseBytes(seed) ^ rot;
            st = h * c + (c + h) * 581;
            // Parsed as ((rotateLeft(k, 23) + h) ^ st) & 0x3F, shifted into 32..95.
            sb.append((char) (((Integer.rotateLeft(k, 23) + h ^ st) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits up to the first 64 characters into chunks in order; joining them gives back that
     * prefix.
     */
    public List<String> splitTextAlt(String s) {
        int k = seed;
        int m = 429881191;
        int h = Integer.reverse(k) ^ 0x199F7767;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int sd = seed;
            m += (h + k) * 427 - (k >>> (sd & 31));
            int t;
            // XOR with lowestOneBit(sd) changes m exactly when sd is not 0, so with a nonzero seed
            // the first branch runs.
            if ((Integer.lowestOneBit(sd) ^ m) != m) {
                // h ^= h ^ k leaves h equal to k.
                h ^= h ^ k;
                t = k ^ ((h + c) * 27 ^ m >> (c & 31));
            } else {
                t = k - (Integer.highestOneBit(seed) ^ k ^ (k ^ c));
            }
            int u = h - (Integer.reverse(t) ^ h ^ (Integer.reverse(seed) ^ t));
            h = u + (u * t ^ t - m);
            int sel = (Integer.reverse(h) ^ h) & 3;
            if (sel == 0) {
                h = t * h ^ h;
            } else if (sel == 1) {
                m += Integer.rotateLeft(h, seed & 31) - (t + t) * 769;
            } else {
                // m - m is 0, so h is reset.
                h = m - m;
            }
            k = m >>> (c & 31);
            sb.append(c);
            // The mask 5 tests bits 0 and 2, so a chunk ends only when both are zero.
            if (((Integer.rotateLeft(m, 25) + h ^ k) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups up to 32 values in order into buckets 0..8; each stored value is v ^ k.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByNine(int[] src) {
        int s = seed;
        int t = 429881732;
        int k = Integer.bitCount(s) ^ 0x199F7984;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int r = 0; r < 2; r++) {
                s ^= t - s ^ k << (k & 31);
            }
            k -= (s << (t & 31)) - t * t;
            int p = t - (t >>> (k & 31) ^ k - k);
            int sd = seed;
            int q = p + ((k << (sd & 31)) + (p >> (sd & 31)));
            // Runs once, with z = 0.
            for (int z = 0; z >= 0; z--) {
                if ((seed ^ k) > 2) {
                    k -= q * k;
                } else {
                    s ^= s >> (s & 31) ^ k + z;
                }
            }
            t = q ^ (k - v ^ (seed + k) * 217) ^ Integer.rotateLeft(s, v & 31);
            // Clearing the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(t, 27) + k ^ s) & 0x7FFFFFFF) % 9;
            java.util.List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new java.util.ArrayList<>(); map.put(bucket, lst); }
            lst.add(v ^ k);
        }
        return map;
    }

    /**
     * Splits the first 64 characters taken in reverse order into chunks, so joining them gives
     * that prefix reversed.
     */
    public java.util.List<String> splitTextSeeded(String s) {
        int k = seed;
        int w = 429881411;
        int t = Integer.bitCount(k) ^ 0x199F7843;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p;
            // A value equals its own rotation only in special cases such as 0 or -1, so the first
            // branch is the usual one.
            if (Integer.rotateRight(t, t & 31) != t) {
                p = t - ((t >> (w & 31)) + (t ^ w));
                w -= (Integer.highestOneBit(w) ^ p) - Integer.rotateLeft(p, seed & 31);
            } else {
                p = t ^ k;
            }
            // Parsed as p - ((highestOneBit(k) ^ p) + ((p | c) ^ (p & 0x390))), bringing the
            // character into the state.
            int q = p - ((Integer.highestOneBit(k) ^ p) + ((p | c) ^ p & 0x390));
            int shift = c & 31;
            t = q - (Integer.rotateRight(w, shift) - (Integer.reverse(seed) ^ w));
            k = (k ^ w * w - (seed + k)) - ((w >> (t & 31)) - (w << shift));
            sb.append(c);
            // A chunk ends when the low bit of (rotateLeft(w, 10) - t) ^ k is zero.
            if (((Integer.rotateLeft(w, 10) - t ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
