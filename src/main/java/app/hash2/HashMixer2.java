/*
 * Deterministic bit-mixing routines that turn strings, int and long arrays, byte arrays, 2D int
 * arrays and int pairs into hash values, rewritten byte arrays, printable strings, chunk lists,
 * keyed counts, histograms and gcd-based values. Each method seeds its local mixing variables from
 * the public field state, in several cases xored with a key or seed argument, then steps them
 * through rotations, byte and bit reversals, multiplications and xors. No method writes state, so
 * calls don't affect one another, and results change only when a caller reassigns state. Inputs
 * are capped before mixing: arrays at 32 entries, strings at 64 characters and 2D arrays at 16
 * rows of 16 columns, with null handled as empty. The fold and digest methods that return a long
 * pack one mixed int into the high word and another int into the low word.
 */
package app.hash2;

import app.hash136.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {
    /**
     * Read by every method as the starting point of its mixing and never assigned by any of them;
     * because it is public and mutable, any outside change alters every later result.
     */
    public int state = 607432;
    public final long baseKey;

    /**
     * Only sets baseKey; state keeps its field initializer value of 607432.
     */
    public HashMixer2() {
        baseKey = 415547961L;
    }

    /**
     * Counts keys built from each of the first 32 parts; a null array gives an empty map, and a
     * null element contributes hash 0 and an empty text prefix. LinkedHashMap keeps keys in
     * first-seen order, and a key produced again only has its count raised.
     */
    public Map<String, Integer> tallyHexKeys(String[] parts) {
        int acc = state;
        int rr = Integer.reverseBytes(acc);
        int seed = 415547996;
        int tt = rr ^ 0x18C4C25C;
        int n = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String p = parts[i];
            int h = (p == null) ? 0 : p.hashCode();
            // The rotation distance comes from the low 5 bits of acc, so the per-element round
            // depends on both the carried seed and acc.
            int round = seed ^ (Integer.lowestOneBit(tt) ^ tt ^ Integer.rotateLeft(tt, acc & 0x1f));
            for (int t = 0; t < 3; t++) {
                round -= (acc | tt) ^ acc & 0x198;
            }

            // Since ^ binds looser than & and +, this reads ((round | h) ^ (round & 0x75)) +
            // (lowestOneBit(round) ^ round); h is where the part's text enters the mixing chain.
            int mix = ((round | h) ^ round & 0x75) + (Integer.lowestOneBit(round) ^ round);
            seed = round ^ tt * mix + (Integer.reverseBytes(state) ^ mix);
            acc = mix ^ mix + mix - ((tt | seed) ^ tt & 0x305);

            String s = parts[i] == null ? "" : parts[i].trim();
            // Masking with 0x1f keeps the value in 0..31, so toHexString adds one or two lowercase
            // hex digits; for example part " ab " with value 26 yields key "ab1a", and with value
            // 3 yields "ab3".
            String k = s + Integer.toHexString((Integer.rotateLeft(seed, 3) - tt ^ acc) & 0x1f);
            // getOrDefault treats an unseen key as 0, so its first occurrence stores 1.
            hist.put(k, hist.getOrDefault(k, 0) + 1);
        }
        return hist;
    }

    /**
     * Produces min(length, 32) bytes, none for null; key is xored with state to seed mod and
     * mixKey, and acc, mod and mixKey carry from one position to the next.
     */
    public byte[] scrambleBytesWithKey(byte[] in, int key) {
        int mod = key ^ state;
        int rev = Integer.reverseBytes(mod);
        int acc = 415548690;
        int mixKey = rev ^ 0x18C4C512;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so an input byte 0xF0 arrives here as -16.
            int b = in[i];
            int tempMix = mixKey + Integer.rotateLeft(acc, acc & 0x1f);
            int base = state;
            int mix = acc + ((mod | base) ^ mod & 0x391);
            // In int arithmetic this holds when adding mix to mod doesn't cross the int range in
            // the other direction: mix 5 and mod 10 give 15 >= 10 (true), mix -5 gives 5 >= 10
            // (false), and mix 1 with mod Integer.MAX_VALUE wraps to Integer.MIN_VALUE (false).
            if (mix + mod >= mod) {
                mix -= (mix | tempMix) ^ mix & 0x249;
                mod -= (base + mix) * 881;
            } else {
                tempMix = Integer.bitCount(tempMix) ^ mix ^ (b + tempMix) * 365;
            }
            // The shift distance is the low 5 bits of tempMix, so mix is shifted by 0..31 places.
            int c = tempMix - (mix << (tempMix & 0x1f));
            acc = mix ^ c * c;
            mixKey = c ^ (state + mod) * 757;
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 6) - mixKey) ^ mod.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) - mixKey ^ mod);
        }
        return out;
    }

    /**
     * Combines a, b and state into one int; a is used again after the initial xor, so swapping the
     * arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ state;
        // reverse moves bit 31 to bit 0 and bit 30 to bit 1, so flag is the top two bits of t read
        // backwards: t = 0x80000000 gives flag 1, t = 0x40000000 gives flag 2.
        int flag = Integer.reverse(t) & 3;
        int u = 415548536;
        // Flag 0 rotates and adds, flag 1 leaves t as it is, and flags 2 and 3 multiply.
        if (flag == 0) {
            t = Integer.rotateLeft(t, state & 0x1f) + ((0x18C4C478 | a) ^ 0x40);
        } else if (flag != 1) {
            t *= 415548536;
        }

        int bias = Integer.lowestOneBit(a) ^ 0x18C4C478;
        // bias, a and state don't change inside the loop, so u gets the same value on both passes
        // and only t evolves.
        for (int i = 0; i < 2; i++) {
            u = (bias + a) * 833 + (bias >> (state & 0x1f));
            t -= (Integer.reverseBytes(t) ^ bias) - (u << (bias & 0x1f));
        }

        int w = t - Integer.rotateLeft(u, t & 0x1f);
        int z = Integer.rotateRight(u, bias & 0x1f) + (u - w);
        // Precedence groups this as w ^ (rotateLeft(...) - (z + ((z | w) ^ (z & 0x364)))).
        return w ^ Integer.rotateLeft(w << (u & 0x1f) ^ u, 24) - (z + ((z | w) ^ z & 0x364));
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation equals
     * that prefix; boundaries come from mixing state with each character, and null or "" gives an
     * empty list.
     */
    public java.util.List<String> splitIntoChunks(String s) {
        int mix = state;
        int t = Integer.reverse(mix);
        int acc = 415548502;
        int u = t ^ 0x18C4C456;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sum = u + acc;
            u += sum ^ sum * 73;
            // Runs once per character; the bitCount test on acc picks between xoring mix with its
            // bit reversal and a multiply-and-add update.
            for (int r = 0; r < 1; r++) {
                if ((Integer.bitCount(acc) ^ acc) > 23) {
                    mix ^= Integer.reverse(mix);
                } else {
                    mix += (mix + u) * 599 + ((acc | u) ^ acc & 0x33f);
                }
            }
            acc -= ((mix | mix) ^ mix & 0x1f0) - (state ^ mix);
            int v = mix + (acc - u ^ ((mix | ch) ^ mix & 0x8c));
            for (int k = 0; k < 3; k++) {
                if (v - state >= u) {
                    acc += acc - ch;
                } else {
                    v += acc - acc;
                }
            }
            mix = v ^ (u << (state & 0x1f)) - acc * ch;

            // The character is appended before the split test, so every chunk holds at least one
            // character.
            cur.append(ch);

            // A split happens when bit 1 of ((rotateLeft(acc, 29) + u) ^ mix) is clear.
            boolean split = ((Integer.rotateLeft(acc, 29) + u ^ mix) & 2) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing remainder; if the last character already closed a chunk, cur is empty
        // and nothing extra is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, skipping null rows; a null or empty matrix
     * returns the value built from the initial acc and s.
     */
    public long digest2dInts(int[][] m) {
        int acc = state;
        int s = Integer.reverseBytes(acc) ^ 0x18C4C2EF;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int u = (s + acc) * 401 + (acc ^ Integer.highestOneBit(s));
                // >>> binds tighter than ^, so the constant is shifted by u's low 5 bits first and
                // then xored.
                int w = 415548143 >>> (u & 0x1f) ^ 0xE2671B21;

                for (int t = 0; t < 1; t++) {
                    u = 415548111 + (u >> 15);
                    w ^= u - state;
                }

                int q = u - (((w | w) ^ w & 0x230) + (u ^ 0x18C4C2EF));
                acc = w + ((w | v) ^ w & 0xbf);
                s = ((0x18C4C2EF | q) ^ 0x8D) + (q + 415548143) * 599;
                int[] arr = new int[]{s + s, acc - s, Integer.rotateRight(s, v & 0x1f)};
                for (int k = 0; k < arr.length; k++) {
                    // The two s terms cancel, so each pass sets s to reverseBytes(state) ^
                    // ((arr[k] | s) ^ (s & 0x339)), using s as it was before the pass.
                    s ^= Integer.reverseBytes(state) ^ s ^ ((arr[k] | s) ^ s & 0x339);
                }
            }
        }

        // High word is (rotateLeft(415548143, 12) - s) ^ acc; the low word is the constant
        // 415548143, so only the high 32 bits vary with m and state.
        return (long) (Integer.rotateLeft(415548143, 12) - s ^ acc) << 32 ^ 415548143 & 0xffffffffL;
    }

    /**
     * Each entry is the running xor of per-element 64-bit values, so pre[i] ^ pre[i-1] recovers
     * the value contributed by element i.
     */
    public long[] prefixHashes(int[] in) {
        int mix = state;
        Integer.reverseBytes(mix);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] pre = new long[n];
        int j = 415548832;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int a = in[i];
            int t = (mix | a) ^ mix & 0x2e1;
            // This is (t << (j & 0x1f)) & 3, so a shift of 2 or more always gives 0; shift 0 gives
            // t & 3, and shift 1 gives 0 or 2.
            int sel = t << (j & 0x1f) & 3;
            if (sel != 0) {
                // sel 2 or 3 takes the multiply; sel 1 takes the xor chain j ^ a ^ (mix + mix).
                mix ^= sel != 1 ? (j + mix) * 943 : j ^ a ^ mix + mix;
            } else {
                // t ^ t is 0, so this makes t equal to 2t - a; for t = 7 and a = 3 the result is
                // 11.
                t += t - a - (t ^ t);
            }
            int b = mix ^ (t >>> (a & 0x1f)) - (Integer.lowestOneBit(t) ^ mix);
            j = b * b + (b << (state & 0x1f));
            for (int k = 0; k < 2; k++) {
                if ((j + state) * 871 <= j) {
                    b += t - b + (state + t) * 437;
                } else {
                    t ^= j * b;
                }
            }
            mix = b - (state + b);
            // High word (rotateLeft(j, 1) + t) ^ mix and low word j (zero-extended) form the value
            // xored into acc.
            acc ^= (long) (Integer.rotateLeft(j, 1) + t ^ mix) << 32 ^ j & 0xffffffffL;
            pre[i] = acc;
        }
        return pre;
    }

    /**
     * Same traversal limits and null handling as digest2dInts; the result packs (rotateLeft(v, 13)
     * - acc) ^ mix into the high word and v into the low word.
     */
    public long digest2dLongs(int[][] m) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int v = 415548861;
        int acc = rev ^ 0x18C4C5BD;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // The three v terms reduce to one, so seed equals v ^ lowestOneBit(val) ^
                // highestOneBit(mix).
                int seed = v ^ (Integer.lowestOneBit(val) ^ v ^ (Integer.highestOneBit(mix) ^ v));
                // The product's low two bits choose one of four cases; cases 1 and 2 change seed
                // and mix, which feed the steps that follow.
                switch ((mix + acc) * 295 & 3) {
                    case 0:
                        acc = (acc ^ mix) + mix * seed;
                        break;
                    case 1:
                        seed ^= (mix >>> (mix & 0x1f)) + (acc ^ acc);
                        break;
                    case 2:
                        mix = acc >> (state & 0x1f);
                        break;
                    case 3:
                        acc = (acc ^ acc) + (Integer.bitCount(val) ^ mix);
                        break;
                    default:
                        acc += Integer.rotateLeft(mix, acc & 0x1f) + Integer.rotateRight(seed, mix & 0x1f);
                }
                int sh = val & 0x1f;
                Integer.rotateRight(acc, sh);
                // acc going into the next element is the square of mix at this point.
                acc = mix * mix;
                v = seed ^ seed * acc + (seed << sh);
                // Expands to mix = mix - mix * mix + val, with the square taken before this
                // update.
                mix -= acc - val;
            }
        }
        return (long) (Integer.rotateLeft(v, 13) - acc ^ mix) << 32 ^ v & 0xffffffffL;
    }

    /**
     * out[i] is acc after subtracting the i-th 64-bit value; mix is set once from state's bit
     * count and only read afterwards, while s carries from element to element.
     */
    public long[] runningHashes(int[] in) {
        int s = state;
        int mix = 0x18C4C2EF ^ Integer.bitCount(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int b = Integer.bitCount(state) ^ mix ^ x;
            int c = s + (b - state - (b + b));
            // The comparison of b ^ c against c chooses between a multiply-based update of s and a
            // rotation of c by its own low 5 bits.
            if ((b ^ c) > c) {
                s = c ^ Integer.bitCount(c) ^ b * mix;
                b = mix >>> (b & 0x1f);
            } else s = Integer.rotateRight(c, c & 0x1f);

            // Grouped as ((b + rotateRight(mix, s & 0x1f)) ^ (mix - s)) + ((s | mix) ^ (s &
            // 0x27)).
            int d = (b + Integer.rotateRight(mix, s & 0x1f) ^ mix - s) + ((s | mix) ^ s & 0x27);
            // High word rotateLeft(d, 25) ^ s ^ mix and low word d (zero-extended) form the value
            // subtracted from acc.
            acc -= (long) (Integer.rotateLeft(d, 25) ^ s ^ mix) << 32
                ^ d & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters; null and "" give the same result, the value built from
     * seedVal, state and the starting constants alone.
     */
    public int hashStringWithSeed(String s, int seedVal) {
        int x = seedVal ^ state;
        int bc = Integer.bitCount(x);
        int a = 415548608;
        int b = bc ^ 0x18C4C4C0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // These three passes change x and b using only themselves and state, before the
            // current character is mixed in.
            for (int t = 0; t < 3; t++) {
                x += (x | state) ^ x & 0x29e;
                b += Integer.rotateLeft(b, state & 0x1f);
            }
            // The character enters through x here and reaches a and b through the next lines.
            x -= ((x | ch) ^ x & 0x230) + (a + b) * 381;
            int c = b + state * a;
            a = a - (Integer.rotateLeft(a, ch & 0x1f) + (a - x)) ^ Integer.reverse(x) ^ ch * x;
            b = c + (((x | c) ^ x & 0x1e7) - Integer.rotateRight(c, state & 0x1f));
        }
        return Integer.rotateLeft(a, 2) ^ x ^ b;
    }

    /**
     * Produces one output character per input character, up to 64, walking the input from its last
     * character to its first.
     */
    public String obfuscateText(String in) {
        int acc = state;
        int k = 0x18C4C602 ^ Integer.reverseBytes(acc);
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // k accumulates character codes read from the end of the string.
            k = k + in.charAt(n - 1 - i);
            // On the first character acc still equals state, so d starts at 0.
            int d = acc - state;
            int t = d + (Integer.reverseBytes(acc) ^ d);
            for (int r = 0; r < 4; r++) {
                // Four arithmetic right shifts by state & 0x1f; with the initial state 607432 the
                // distance is 8, 32 bits in total, which leaves t at 0 when it was non-negative
                // and -1 when negative.
                t >>= state & 0x1f;
            }
            for (int r = 0; r < 3; r++) {
                int u = (Integer.bitCount(state) ^ acc) - (k << (state & 0x1f));
                k = (acc << (u & 0x1f)) - (u >> (t & 0x1f)) ^ u;
            }
            acc ^= t * acc + (state + t) * 331;
            // Masking to 0..63 and adding 32 keeps every output character between space (32) and
            // underscore (95).
            out.append((char) (((Integer.rotateLeft(t, 5) ^ acc ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces min(length, 32) bytes, none for null; t and accb carry from one position to the
     * next.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int t = key ^ state;
        int accb = Integer.reverseBytes(t) ^ 0x18C4C535;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            int r = accb + Integer.rotateRight(accb, accb & 0x1f);
            int u = t - ((b | t) ^ t & 0x2d1 ^ 415548725 - r);
            t = u - (u << (u & 0x1f));
            int w = r ^ (Integer.bitCount(r) ^ t) + (0x18C4C535 ^ t);
            int k = 2;
            do {
                // The do-while runs exactly twice, with k = 2 and then k = 1.
                if ((415548725 + t) * 261 > t) {
                    t -= Integer.lowestOneBit(state) ^ t ^ (Integer.reverseBytes(t) ^ t);
                } else {
                    t ^= t * 415548725 ^ 415548725 * k;
                }
            } while (--k > 0);
            for (int m = 0; m < 3; m++) {
                // reverse(m) is 0, 0x80000000 and 0x40000000 for m = 0, 1, 2, so each pass
                // compares t against a different fixed threshold.
                if ((Integer.reverse(m) ^ 0x18C4C535) < t) t ^= 0x18C4C535;
                else w = (t << 21) - (415548725 >>> (m & 0x1f));
            }
            accb = w ^ (415548725 << (state & 0x1f)) - Integer.rotateLeft(t, t & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(415548725, 16) + accb) ^ t.
            out[i] = (byte) (Integer.rotateLeft(415548725, 16) + accb ^ t);
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes, none for null, with seed and accb carried across positions.
     */
    public byte[] keyStreamBytes(byte[] in, int key) {
        int t = key ^ state;
        int rev = Integer.reverse(t);
        int seed = 415548131;
        int accb = rev ^ 0x18C4C2E3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            for (int k = 2; k >= 0; k--) {
                // When (seed + accb) * 11 equals 10 the xor operand is accb ^ accb, which is 0, so
                // accb is unchanged; otherwise it is t ^ (t & 0x3a8) ^ ((accb | k) ^ (accb &
                // 0x2ac)).
                accb ^= (seed + accb) * 11 == 10
                    ? accb ^ accb
                    : (t | t) ^ t & 0x3a8 ^ ((accb | k) ^ accb & 0x2ac);
            }
            int z = (accb + accb) * 693;
            for (int k = 0; k < 4; k++) {
                // Each of the four passes either adds seed squared to z or resets z from seed and
                // t.
                if (t << (t & 0x1f) < z) z += seed * seed;
                else z = (seed + t) * 439;
            }
            // t - t is 0, so accb simply becomes z.
            accb = z + (t - t);
            int w = seed + (accb - b - (accb << (state & 0x1f)));
            int y = w ^ ((accb + w) * 853 ^ (t ^ accb));
            seed = y - (b ^ y);
            out[i] = (byte) (Integer.rotateLeft(seed, 9) ^ t ^ accb);
        }
        return out;
    }

    /**
     * Takes the gcd of two positive longs derived from xv and yv, then xors in mixed values; sel
     * picks how mix or base is adjusted before the loop.
     */
    public long gcdMixLong(int xv, int yv) {
        int k0 = xv ^ yv ^ state;
        Integer.reverse(k0);
        int base = 415547906;
        int s = k0 ^ 0x18C4C202;
        // The low two bits of the mixed s select the switch case.
        int sel = ((s | 0x18C4C202) ^ s & 0x2e) & 3;
        int mix = 415548258;
        switch (sel) {
            case 0:
                mix = 415548258 + (((state | s) ^ s & 0x95) + (Integer.reverseBytes(xv) ^ 0x18C4C362));
                break;
            case 1:
                base = Integer.rotateLeft(s, s & 0x1f);
                break;
            case 2:
                mix = 0x18C4C362 ^ ((s | xv) ^ s & 0x61) - ((state | s) ^ s & 0x24e);
                break;
            default:
                base = 415547906 - (s - xv - k0);
        }
        for (int i = 0; i < 4; i++) {
            if ((s ^ i) <= i) s ^= (Integer.lowestOneBit(s) ^ s) - (base + base);
            else s = (mix + state) * 99 + ((state | base) ^ base & 0xa4);
        }
        int rher = Integer.rotateLeft(s, base & 0x1f);
        int hr = s - (((rher | rher) ^ rher & 0x263) - (s + xv));
        // Math.abs on a long avoids overflow for Integer.MIN_VALUE (it becomes 2147483648), and
        // the added low byte plus 1 keeps both operands at least 1, so the first divisor is never
        // zero.
        long left = Math.abs((long) xv) + (hr & 0xff) + 1L;
        long right = Math.abs((long) yv) + (mix & 0xff) + 1L;
        long ba = left;
        long bb = right;
        // Euclid's algorithm
        while (bb != 0) {
            // For left 16 and right 24: 16 % 24 = 16 gives (24, 16), 24 % 16 = 8 gives (16, 8), 16
            // % 8 = 0 gives (8, 0), so the gcd is 8.
            long temp = ba % bb;
            ba = bb;
            bb = temp;
        }
        long gcd = ba;
        // The int expression hr ^ (rotateLeft(mix, 15) + rher) is sign-extended to long before
        // being xored with the gcd.
        return gcd
            ^ (hr
            ^ Integer.rotateLeft(mix, 15) + rher);
    }

    /**
     * Splits the first 64 characters into non-empty chunks that concatenate back to that prefix;
     * null or "" gives an empty list.
     */
    public java.util.List<String> splitTokens(String s) {
        int x = state;
        int bc = Integer.bitCount(x);
        int acc = 415548289;
        int ctl = bc ^ 0x18C4C381;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sh = (ctl & 0x1f);
            int mixA = acc ^ (x * ch ^ ctl << sh);
            x ^= x * mixA + (ctl + ch) * 927;
            acc = mixA + Integer.rotateRight(x, sh) ^ Integer.rotateRight(ctl, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // x ^= ctl ^ x sets x to ctl, and ctl stays fixed for the whole call, so after
                // this loop x always equals ctl.
                x ^= ctl ^ x;
                acc = acc + x ^ x - acc;
            }
            cur.append(ch);
            // Because x equals ctl here, the test reduces to the low two bits of rotateLeft(acc,
            // 7), which are bits 25 and 26 of acc.
            boolean split = ((Integer.rotateLeft(acc, 7) ^ x ^ ctl) & 3) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Each entry is the running value ps after subtracting the i-th 64-bit value; seed and acc
     * carry across elements.
     */
    public long[] cumulativeLongs(int[] arr) {
        int seed = state;
        int acc = Integer.reverseBytes(seed) ^ 0x18C4C23E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long ps = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rr = Integer.rotateRight(acc, state & 0x1f);
            int sh = v & 0x1f;
            // The shift distance for seed comes from the low 5 bits of the current value v, so v
            // influences q both directly and through the shift.
            int q = acc - (rr ^ seed >> sh) + Integer.rotateLeft(415547966, seed & 0x1f) + (415547966 + seed + (seed + v));
            int w = q + (v * q - (0x18C4C23E ^ q));
            // Chooses between resetting acc from seed and state (and flipping seed) or taking the
            // value-dependent w.
            if (Integer.rotateLeft(seed, sh) >= seed) {
                int base = state;
                acc = seed - base;
                seed ^= Integer.highestOneBit(base) ^ 0x18C4C23E;
            } else {
                acc = w + state;
            }
            // The low word of the subtracted value is the constant 415547966 on every step; only
            // the high word depends on seed and acc.
            ps -= (long) (Integer.rotateLeft(415547966, 1) ^ seed ^ acc) << 32 ^ 415547966 & 0xffffffffL;
            out[i] = ps;
        }
        return out;
    }

    /**
     * Takes the gcd of two positive longs derived from q and r, then xors in the mixed u, mix and
     * z.
     */
    public long gcdMixPair(int q, int r) {
        int mix = q ^ r ^ state;
        int ack = Integer.bitCount(mix) ^ 0x18C4C433;
        int t = 0x18C4C433 ^ Integer.bitCount(415548467);
        int u;
        if (mix << (mix & 0x1f) > t) {
            ack = ack - state;
            u = t + (ack + mix) * 499;
        } else {
            u = ack * mix;
        }
        int w = ack ^ mix;
        int k = 2;
        do {
            u += w + q;
            mix += Integer.rotateRight(w, k & 0x1f) + ((state | u) ^ u & 0x37c);
        } while (--k > 0);
        int p = u * q;
        // p - p is 0, so z equals w.
        int z = w - (p - p);
        long ga = Math.abs((long) q) + (mix & 0xff) + 1L;
        long gb = Math.abs((long) r) + (u & 0xff) + 1L;
        long aa = ga, bb = gb;
        // Euclid's algorithm
        while (bb != 0) {
            // For operands 9 and 6: 9 % 6 = 3 gives (6, 3), then 6 % 3 = 0 gives (3, 0), so the
            // gcd is 3.
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        long g = aa;
        // Evaluated as g ^ (mix ^ (rotateLeft(u, 27) + z)), with the int sign-extended to long.
        return g ^ (mix ^ Integer.rotateLeft(u, 27) + z);
    }

    /**
     * Maps the first 32 values to the same number of outputs; seed2 and times carry across
     * elements, so each output depends on all earlier inputs too.
     */
    public int[] mapIntArray(int[] a) {
        int bc = Integer.bitCount(state);
        int seed2 = 415548541;
        int times = bc ^ 0x18C4C47D;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int b = Integer.rotateRight(times, seed2 & 0x1f) - (times - state);
            seed2 ^= times * b + v * seed2;
            times += (seed2 + seed2) * 805;
            for (int k = 0; k < 2; k++) {
                seed2 = b * times - (seed2 + b);
            }
            // Precedence gives (rotateLeft(seed2, 31) + times) ^ b.
            out[i] = Integer.rotateLeft(seed2, 31) + times ^ b;
        }
        return out;
    }

    /**
     * Returns 15 bins; each of the first 64 characters adds 1 to 4 to one bin, so the bin total
     * lies between n and 4n, and null or "" leaves all bins at 0.
     */
    public int[] histogramChars(String s) {
        int h = state;
        int bc = Integer.bitCount(h);
        int seed = 415548561;
        int ctl = bc ^ 0x18C4C491;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            seed = (seed + h) * 241 ^ ((h | ch) ^ h & 0x21f);
            for (int k = 0; k < 1; k++) {
                seed += Integer.highestOneBit(state) ^ h;
                ctl += (h | ctl) ^ h & 0x42;
            }
            h = (ctl >> ((h ^ Integer.rotateRight(h, ctl & 0x1f)) & 0x1f)) + Integer.rotateRight(ctl, ch & 0x1f);
            // Clearing the sign bit keeps idx non-negative, so idx % 15 lands in 0..14.
            int idx = (Integer.rotateLeft(seed, 18) ^ h ^ ctl) & 0x7FFFFFFF;
            // The weight is (ctl & 3) + 1, for example 3 when ctl's low bits are 10.
            bins[idx % bins.length] += (ctl & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds the first 32 longs, visiting them from the last to the first, into one long whose high
     * word is mixed and whose low word is k.
     */
    public long foldLongs(long[] arr) {
        int acc = state;
        int rb = Integer.reverseBytes(acc);
        int k = 415548127;
        int t = rb ^ 0x18C4C2DF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // v ^ (v >>> 32) folds the two halves; v = 0x0000000100000002 folds to 3 after the int
            // cast, and the result is xored with (acc >>> (t & 0x1f)) + k * t.
            acc = (acc >>> (t & 0x1f)) + k * t ^ (int) (v ^ (v >>> 32));
            int u = Integer.highestOneBit(t) ^ acc ^ (Integer.highestOneBit(t) ^ t);
            int base = state;
            int w = t ^ t >> (base & 0x1f);
            int p = u * w;
            t = w - (base + w + Integer.rotateLeft(p, acc & 0x1f));
            k = p + (t - state);
        }
        return (long) (Integer.rotateLeft(k, 21) + t ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Produces min(length, 32) bytes, none for null; mix, ver and sel carry across positions.
     */
    public byte[] mixBytesPair(byte[] in, int key) {
        int mix = key ^ state;
        int bc = Integer.bitCount(mix);
        int sel = 415548107;
        int ver = bc ^ 0x18C4C2CB;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] bt = new int[2];
            int sh = mix & 0x1f;
            bt[0] = ver >> sh;
            bt[1] = state ^ mix;
            for (int bi = 0; bi < bt.length; bi++) {
                // Both entries of bt are subtracted into ver in order, so ver gets two updates per
                // byte.
                ver -= (bt[bi] + sel) * 243 + (Integer.bitCount(mix) ^ mix);
            }
            int z = sel - (Integer.highestOneBit(ver) ^ mix) + ((state ^ ver) + (Integer.reverse(ver) ^ ver))
                    + (ver - state + (mix >> sh));
            mix ^= ver;
            int y = z - Integer.rotateLeft(z, z & 0x1f);
            int base = state;
            int r;
            // Takes the multiply branch only when (y | base) ^ (y & 0x1fe) is at most 4; otherwise
            // r is y rotated by the input byte's low 5 bits.
            if (((y | base) ^ y & 0x1fe) <= 4) {
                y ^= y - base - (mix + base) * 131;
                r = v + mix - base * y;
            } else {
                r = Integer.rotateLeft(y, v & 0x1f);
            }
            sel = y - r;
            out[i] = (byte) (Integer.rotateLeft(sel, 15) - ver ^ mix);
        }
        return out;
    }

    /**
     * out[i] comes from in[i] together with seed, round and idxMix carried from earlier positions;
     * bytes keep their positions.
     */
    public byte[] shuffleBytes(byte[] in, int key) {
        int idxMix = key ^ state;
        int bc = Integer.bitCount(idxMix);
        int seed = 415548203;
        int round = bc ^ 0x18C4C32B;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            int pivot = round + Integer.rotateLeft(seed, seed & 0x1f);
            seed = idxMix - pivot - (Integer.highestOneBit(state) ^ idxMix);
            for (int j = 0; j < 4; j++) {
                // Each pass rotates pivot by (seed - pivot) & 0x1f, so after four passes seed is a
                // rotation of pivot.
                seed = Integer.rotateLeft(pivot, seed - pivot & 0x1f);
            }
            int w = idxMix ^ pivot ^ state * pivot ^ b;
            int k = 2;
            do {
                pivot += (w + pivot) * 543 ^ (Integer.reverseBytes(seed) ^ pivot);
                // The do-while runs twice, with k = 2 and k = 1.
                seed -= seed + k ^ seed * k;
            } while (--k > 0);
            round = (pivot + w) * 351 + (w - seed);
            idxMix = w + (((w | w) ^ w & 0x39b) - Integer.rotateLeft(seed, w & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(seed, 21) + round ^ idxMix);
        }
        return out;
    }

    /**
     * Combines a, b and state into one int; a is reused later, so argument order matters.
     */
    public int combineWithSeed(int a, int b) {
        int s = b ^ a ^ state;
        int x = Integer.reverseBytes(s) ^ 0x18C4C280;
        for (int i = 0; i < 4; i++) {
            // x - i + (x + i) wraps to 2x, so each pass performs x ^= x << 1.
            x ^= x - i + (x + i);
            // The loop leaves s at 415548032, so after it the inputs reach the result through x
            // and a.
            s = 415548032;
        }
        int base = state;
        int y = 0x18C4C280 ^ ((s | base) ^ s & 0x13e ^ (x ^ a));
        // 415548032 & 0x1f is 0, so the shift is a no-op and sel is x & 3.
        int sel = x >> (s & 0x1f) & 3;
        if (sel == 0) {
            x += Integer.rotateRight(s, base & 0x1f) + (s - x);
        } else if (sel == 1) {
            s += s * x;
        } else {
            y ^= y - s;
        }
        int z = s + (x + y);
        int w = x - (z - a ^ ((y | z) ^ y & 0x2db));
        int d = z - y;
        return Integer.rotateLeft(w, a & 0x1f) ^ d ^ Integer.rotateLeft(y, 28) + w;
    }

    /**
     * Folds the first 32 longs in order into one long with high word rotateLeft(acc, 30) ^ seed ^
     * k and low word acc.
     */
    public long foldLongHashes(long[] arr) {
        int seed = state;
        int rev = Integer.reverse(seed);
        int acc = 415548465;
        int k = rev ^ 0x18C4C431;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xors the long's high and low halves into one int.
            int val = (int) (v ^ (v >>> 32));
            int z = seed ^ Integer.reverseBytes(state);
            for (int t = 0; t < 1; t++) {
                k = (state ^ k) - (k & 0x29e ^ (k | z));
                z = k << (z & 0x1f);
            }
            int r;
            // When acc - state is at most val, r rotates acc and k is reset from state; otherwise
            // r is a multiply of acc + z.
            if (acc - state <= val) {
                r = Integer.rotateRight(acc, val & 0x1f);
                k = state + z;
            } else {
                r = (acc + z) * 691;
            }
            int w = r + (Integer.rotateLeft(r, state & 0x1f) ^ ((r | z) ^ r & 0x2e6));
            k ^= k >>> (state & 0x1f);
            seed = (z + k) * 811;
            acc = w ^ Integer.lowestOneBit(k);
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ seed ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns 12 bins; each of the first 64 characters adds (h2 & 3) + 1 to one bin, so the total
     * lies between n and 4n.
     */
    public int[] histogramHashes(String s) {
        int h = state;
        int rev = Integer.reverse(h);
        int acc = 415548415;
        int h2 = rev ^ 0x18C4C3FF;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc ^= (h ^ h2) - h * state;
            h = acc * ch ^ acc << (ch & 0x1f);
            h2 += Integer.rotateLeft(h, acc & 0x1f) + (state ^ h2);
            for (int k = 3; k >= 0; k--) {
                // Four passes with k from 3 down to 0; only a product of at most 4 rotates h,
                // every other pass subtracts from h2.
                if ((acc + k) * 565 <= 4) {
                    h ^= Integer.rotateLeft(h, h & 0x1f);
                } else {
                    h2 -= Integer.highestOneBit(state) ^ h ^ h - k;
                }
            }
            int v = Integer.rotateLeft(acc, 8) ^ h ^ h2;
            // The mask keeps v non-negative, so the index is 0..11.
            bins[(v & 0x7FFFFFFF) % bins.length] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Takes the gcd of two positive longs derived from m and n, then xors in x, w and u.
     */
    public long gcdMixWide(int m, int n) {
        int[] arr = new int[2];
        int x = m ^ n ^ state;
        int u = Integer.bitCount(x) ^ 0x18C4C3D2;
        arr[0] = Integer.rotateLeft(x, x & 0x1f);
        arr[1] = 415548370 * m;
        for (int k = 0; k < 2; k++) {
            u ^= (Integer.reverseBytes(arr[k]) ^ x) - (x + u) * 41;
        }
        int w = ((Integer.reverse(0x18C4C3D2 ^ Integer.rotateRight(u, 18)) ^ u) + (state + x) * 383 + x) * 503 ^ x + m;
        // As in the other gcd methods, abs on a long plus a low byte plus 1 keeps both operands at
        // least 1.
        long a2 = Math.abs((long) m) + (x & 0xff) + 1L;
        long b2 = Math.abs((long) n) + (w & 0xff) + 1L;
        long c2 = a2;
        long d2 = b2;
        // Euclid's algorithm
        while (d2 != 0) {
            long t = c2 % d2;
            c2 = d2;
            d2 = t;
        }
        long g = c2;
        return g ^ (x ^ Integer.rotateLeft(w, 8) - u);
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals t, or -1 when none
     * matches or arr is null; later matches overwrite idx.
     */
    public int lastIndexMatch(int[] arr, int t) {
        int acc = state ^ t;
        int aux = 0x18C4C493 ^ Integer.bitCount(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = acc * aux ^ v;
            Integer.reverseBytes(q);
            Integer.rotateLeft(q, aux & 0x1f);
            for (int j = 0; j < 3; j++) {
                // q and acc don't change in this loop, so aux drops by 3 * q * acc in wrapping
                // arithmetic.
                aux -= q * acc;
            }
            acc = q << (state & 0x1f);
            if ((Integer.rotateLeft(q, 6) + aux ^ acc) == t) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters with p xored into state as the starting mix; null and "" give
     * the same result.
     */
    public int hashStringMix(String s, int p) {
        int mix = p ^ state;
        int bc = Integer.bitCount(mix);
        int t = 415548570;
        int u = bc ^ 0x18C4C49A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            u ^= s.charAt(i);
            int x = Integer.rotateRight(u, mix & 0x1f);
            int base = state;
            // x - base < 20 picks between recomputing x from u and t, and lowering t by a shifted
            // u.
            if (x - base < 20) {
                x = u + u ^ t + u;
            } else {
                t -= x - x + (u >>> (t & 0x1f));
            }
            u += (base + x) * 221 - (t >>> (t & 0x1f));
            mix = x ^ Integer.rotateLeft(x, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                u += (t | mix) ^ t & 0xb1 ^ state * mix;
            }
            // Roughly doubles t each character, then folds in mix.
            t = t + t + ((t | mix) ^ t & 0x43);
        }
        return Integer.rotateLeft(t, 31) + u ^ mix;
    }

    /**
     * acc and rot are set once and not reassigned in the loop, so each output byte is computed
     * from the input byte at the same position with the same acc and rot.
     */
    public byte[] xorBytesWithKey(byte[] in, int k) {
        int acc = k ^ state;
        int rot = 0x18C4C338 ^ Integer.bitCount(acc);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            if ((state + rot) * 375 <= rot) {
                Integer.reverse(acc);
            }
            out[i] = (byte) (Integer.rotateLeft(Integer.reverseBytes(b) ^ acc, 18) ^ acc ^ rot);
        }
        return out;
    }

    /**
     * Each entry is the running sum of per-element 64-bit values; x, y and z carry across
     * elements.
     */
    public long[] accumulateLongs(int[] arr) {
        int x = state;
        int rev = Integer.reverse(x);
        int y = 415548642;
        int z = rev ^ 0x18C4C4E2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x += z + y;
            y = y - v + (z >> (z & 0x1f) ^ (state + x) * 415);
            for (int k = 0; k < 4; k++) {
                // x ^ x is 0, so z only loses x >> (y & 0x1f), and x is then recomputed as z ^ y.
                z -= (x ^ x) + (x >> (y & 0x1f));
                x = z ^ y;
            }
            int base = state;
            // The low two bits of x * base select one of three updates, with values 2 and 3 both
            // taking the last.
            int sel = x * base & 3;
            if (sel == 0) {
                x ^= (x ^ base) + (Integer.lowestOneBit(base) ^ z);
            } else if (sel == 1) {
                z ^= (x + z) * 867 - (y + z);
            } else {
                y ^= x - y;
            }
            // High word (rotateLeft(y, 6) - z) ^ x and low word y (zero-extended) form the value
            // added to acc.
            acc += (long) (Integer.rotateLeft(y, 6) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last to the first, so the chunks concatenate to that
     * prefix reversed; "abc" gives chunks that join to "cba".
     */
    public java.util.List<String> splitWords(String s) {
        int h = state;
        int bc = Integer.bitCount(h);
        int key = 415548135;
        int ctl = bc ^ 0x18C4C2E7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = state;
            int d = h - (key * base - (ctl - key));
            // d ^ d is 0, so this is d ^ -((key + d) * 347).
            h = d ^ (d ^ d) - (key + d) * 347;
            int e = h + key;
            ctl += e * 341 - e;
            int f = key ^ key << (h & 0x1f);
            key = f - (((base | f) ^ f & 0x28c) + ((ctl | ctl) ^ ctl & 0x379));
            cur.append(ch);
            // Splits when bit 0 of rotateLeft(key, 12) ^ h ^ ctl is clear.
            if (((Integer.rotateLeft(key, 12) ^ h ^ ctl) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Folds the first 32 longs in order into one long with high word rotateLeft(k, 15) ^ acc ^ m
     * and low word k.
     */
    public long foldLongsSeeded(long[] arr) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int k = 415548129;
        int m = rev ^ 0x18C4C2E1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int val = (int) (v ^ (v >>> 32));
            int w = k + (m ^ val);
            int z = acc - (Integer.highestOneBit(m) ^ w);
            k = w + Integer.rotateLeft(m, val & 0x1f);
            acc = z - (z * m - (k + z));
            for (int t = 0; t < 4; t++) {
                int y = m + ((state ^ acc) - ((acc | k) ^ acc & 0x61));
                // Each of the four passes rebuilds m from acc, k and the pass index t.
                m = y + t - (y + k) * 401;
            }
        }
        return (long) (Integer.rotateLeft(k, 15) ^ acc ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Emits one character per input character, up to 64, each between space (32) and underscore
     * (95).
     */
    public String encodeText(String s) {
        int q = state;
        int z = Integer.reverse(q) ^ 0x18C4C349;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            q ^= z - s.charAt(i);
            // z - (z - q) equals q, so w starts each character as q.
            int w = z - (z - q);
            for (int t = 0; t < 1; t++) {
                q += w * 415548233 ^ 0x7095748E;
                w += (Integer.reverseBytes(state) ^ q) + (q + 415548233);
            }
            // q ^ q is 0, so z becomes reverse(q) ^ q.
            z = Integer.reverse(q) ^ q ^ (q ^ q);
            sb.append((char) (((Integer.rotateLeft(415548233, 17) - z ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters in order and emits one character per input, each in the range
     * 32..95.
     */
    public String encodeTextReverse(String s) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int x = 415548952;
        int y = rev ^ 0x18C4C618;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x - (x + acc) * 189;
            int base = state;
            y -= t + base - ((acc | ch) ^ acc & 0x3b2);
            // The sign of the wrapped product decides whether acc absorbs a shifted y before x is
            // rebuilt.
            if ((acc + t) * 453 > t) {
                acc ^= y >> (ch & 0x1f);
                x = t + base * acc;
            } else {
                x = t ^ (acc ^ y);
            }
            for (int k = 0; k < 2; k++) {
                x -= acc * y + acc * x;
            }
            acc ^= y - state ^ (Integer.bitCount(x) ^ y);
            char outCh = (char) (((Integer.rotateLeft(x, 29) ^ acc ^ y) & 0x3f) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Mixes the result of mixLoop(x) on a newly constructed HashMixer3 with this object's state
     * into one int.
     */
    public int delegateMix(int x) {
        int base = new HashMixer3().mixLoop(x);
        int k0 = state ^ base;
        int rev = Integer.reverse(k0) ^ 0x18C4C249;
        int a = rev - (415547977 - rev);
        int a2 = a + (a - base ^ (0x18C4C249 ^ base));
        int acc = (Integer.bitCount(415547977) ^ 0x18C4C249) + (a2 + a2) * 147;
        return acc ^ Integer.rotateLeft(415547977 + (acc >> (state & 0x1f)), 22) - a2;
    }

    /**
     * Builds the same kind of keyed count as tallyHexKeys, trimmed text plus one or two hex digits
     * from a 5-bit value, but with its own mixing chain.
     */
    public java.util.Map<String, Integer> tallyKeys(String[] parts) {
        int acc = state;
        int rr = Integer.reverseBytes(acc);
        int seed = 415548188;
        int tt = rr ^ 0x18C4C31C;
        int n = parts == null ? 0 : Math.min(parts.length, 32);
        java.util.Map<String, Integer> hist = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String p = parts[i];
            int h = (p == null) ? 0 : p.hashCode();
            for (int t = 0; t < 2; t++) {
                if (Integer.rotateRight(tt, tt & 0x1f) < seed) {
                    acc ^= (seed | tt) ^ seed & 0x334;
                } else {
                    seed ^= (tt ^ seed) - (tt - tt);
                }
            }
            Integer.rotateRight(acc, tt & 0x1f);
            seed = Integer.bitCount(state) ^ acc;
            // h is used both directly and byte-reversed, so the element's text reaches acc twice.
            acc = acc - (tt + h) * 739 ^ (seed >> (seed & 0x1f)) + (Integer.reverseBytes(h) ^ seed);
            tt -= h ^ tt;
            String k = (parts[i] == null ? "" : parts[i].trim()) + Integer.toHexString((Integer.rotateLeft(seed, 6) ^ acc ^ tt) & 0x1f);
            hist.put(k, hist.getOrDefault(k, 0) + 1);
        }
        return hist;
    }


    /**
     * Mixes seed with state into a final int through fixed-length loops, with no input-dependent
     * iteration count.
     */
    public int finalizeMix(int seed) {
        int mix = state ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x18C4C30B;

        int u = mix - (seed * acc + (acc + acc));
        int w = acc - (u + u);
        int y = u ^ 0x18C4C30B;

        int p = 415548171 + (w << (state & 0x1f) ^ 415548171 >> (w & 0x1f));
        int q = p + y - (w + w) * 549 ^ p;

        for (int i = 0; i < 4; i++) {
            // Each of the four passes either lowers q by w - y or grows y by y * w plus a q term,
            // depending on whether rotating y lowers it.
            if (Integer.rotateRight(y, y & 0x1f) < y) q -= w - y;
            else y += y * w + ((q | q) ^ q & 0x2e);
        }

        for (int j = 0; j < 1; j++) {
            // The loop runs once with j = 0, where lowestOneBit(0) is 0 and y >>> 0 is y, so q
            // becomes y - 2 * (q + w).
            int tmp = w - w - (q + w);
            q = (Integer.lowestOneBit(j) ^ tmp) + (y >>> (j & 0x1f)) + tmp;
        }

        // Precedence gives y ^ (rotateLeft(q, 14) - w).
        return y ^ Integer.rotateLeft(q, 14) - w;
    }
}
