/*
 * Maps ints, pairs of ints, strings, arrays, grids and string maps to hashed numbers, scaled
 * doubles, scrambled bytes, split pieces, histograms and counts, all driven by the public seed
 * field. Each method sets up its own local registers (usually state, mix and acc or key) from seed
 * and a fixed constant, steps them once per element of a capped input, and folds them into its
 * output. Outputs for later elements depend on the registers left by earlier ones, so results
 * depend on both element values and position. No method writes a field, so calls may run in any
 * order and repeat calls with the same seed and input give the same result.
 */
package app.hash132;

import app.hash129.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are capped:
 * strings at 64 characters, arrays at 32 elements, grids at 16 by 16.
 */
public final class HashMixer5 {
    /**
     * Assigned once in the constructor and final, so it cannot change after construction.
     */
    public final long baseKey;
    /**
     * Public and mutable; methods read it at call time, so changing it between calls changes later
     * results. Methods that take their own seed or salt XOR that value with this field rather than
     * replacing it.
     */
    public int seed = 502021;

    public HashMixer5() {
        baseKey = 378334636L;
    }

    /**
     * Mixes a and b with seed, then runs Euclid's algorithm on |a| and |b|, each raised by a byte
     * of mixed state plus 1, and XORs the gcd into a folded value. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive (2147483648), which int abs could not represent.
     */
    public long euclidMix(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = 0x168CEF0D ^ Integer.reverse(key);
        Integer.lowestOneBit(seed);
        // mix - mix cancels, so t is 0 here; the branch below therefore takes the first path
        // exactly when key is nonzero, since rotating a nonzero int never yields 0.
        int t = mix - mix;
        int shift = a & 31;
        int u;
        if (Integer.rotateRight(key, shift) != t) {
            // Addition binds before XOR, and with t at 0 the rotation amount t & 31 is 0, so u
            // works out to key + (mix + key) * 887.
            u = t ^ Integer.rotateLeft(key, t & 31) + (mix + key) * 887;
            mix = u * key - Integer.rotateRight(mix, seed & 31);
        } else {
            // Reached only when key is 0, so mix * key and seed ^ key reduce this to u = seed.
            u = t ^ mix * key + (seed ^ key);
        }
        // & binds before ^, so the subtracted term is (mix | key) ^ (mix & 269).
        int v = u - ((mix | key) ^ mix & 269);
        Integer.rotateLeft(key, shift);
        Integer.rotateRight(key, mix & 31);
        for (int r = 0; r < 4; r++) {
            v ^= seed * v;
        }
        int w = key + ((key ^ v) + key * a);
        // Both operands are at least 1 and at most 2^31 + 256, so the first remainder never
        // divides by zero. Worked: a = 12, b = 18, w & 0xFF = 3, v & 0xFF = 5 give p = 16, q = 24,
        // and the loop ends with p = 8.
        long p = Math.abs((long) a) + (w & 0xFF) + 1L;
        long q = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int expression w ^ (rotateLeft(v, 13) + mix) is sign-extended to long before the
        // XOR, so a negative mixed value sets all high 32 bits of the result.
        return p ^ (w ^ Integer.rotateLeft(v, 13) + mix);
    }

    /**
     * Same gcd-and-fold shape as euclidMix, with a different prefix that chooses the starting
     * state by a two-bit selector.
     */
    public long euclidMixB(int a, int b) {
        int key = a ^ b ^ seed;
        int reverse = Integer.reverse(key);
        int state = 378335132;
        int mix = reverse ^ 0x168CEF9C;
        int t = mix + (378335132 + a + Integer.rotateLeft(key, mix & 31));
        int u = key ^ 378335132 - key;
        // XOR with 256 only touches bit 8, so sel is just the low two bits of 0x168CEF9C | t.
        int sel = ((0x168CEF9C | t) ^ 256) & 3;
        if (sel != 0) {
            if (sel == 1) {
                // Only selector 1 changes state; every other selector leaves the starting
                // constant.
                state = 378335132 - (Integer.reverse(u) ^ t);
            }
        } else {
            Integer.rotateRight(378335132, 28);
        }
        // state ^ state is 0, so v is 0: the rotations and the four-round loop leave state
        // unchanged, and p below becomes |a| + 1.
        int v = state ^ state;
        Integer.rotateRight(v, v & 31);
        Integer.rotateRight(v, seed & 31);
        for (int r = 0; r < 4; r++) {
            state ^= Integer.reverse(v) ^ v;
        }
        long p = Math.abs((long) a) + (v & 0xFF) + 1L;
        // Worked: a = 4, b = 6, state & 0xFF = 1 give p = 5, q = 8; the loop runs 5,8 → 8,5 → 5,3
        // → 3,2 → 2,1 → 1,0 and returns gcd 1.
        long q = Math.abs((long) b) + (state & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Addition binds before XOR: the gcd is XORed with v ^ (rotateLeft(state, 26) + t),
        // sign-extended to long.
        return p ^ (v ^ Integer.rotateLeft(state, 26) + t);
    }

    /**
     * Hashes up to the first 64 characters; key starts as the parameter seed XOR the field seed
     * and is rewritten after each character together with state and mix. A null string is treated
     * as empty, which returns the fold of the starting registers.
     */
    public int hashWithSeed(String s, int seed) {
        // The parameter shadows the field, so the field is reached only through this.seed.
        int key = seed ^ this.seed;
        int reverse = Integer.reverse(key);
        int state = 378334819;
        int mix = reverse ^ 0x168CEE63;
        if (s == null) {
            s = "";
        }
        // Characters after index 63 are ignored, so two strings sharing their first 64 characters
        // hash alike.
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = mix - (state - key);
            for (int r = 0; r < 3; r++) {
                // t does not change inside this loop, so the three rounds together subtract 3 * t
                // * t, wrapping modulo 2^32.
                state -= t * t;
            }
            state = Integer.rotateRight(state, this.seed & 31) ^ (key + key) * 737;
            mix = (t + key) * 437 ^ ((state | key) ^ state & 739);
            int seedNow = this.seed;
            int u = key ^ (key + seedNow) * 165 - (ch ^ state);
            // Arithmetic shift by the low five bits of seed; with the default seed 502021, seedNow
            // & 31 is 5, so key becomes u - (u >> 5).
            key = u - (u >> (seedNow & 31));
        }
        return Integer.rotateLeft(state, 1) ^ key ^ mix;
    }

    /**
     * Counts trimmed strings from the first 32 elements, each key suffixed with a hex value 0 to
     * 1f taken from the running registers. The suffix depends on the item's hash and on earlier
     * items, so equal texts only share a count when their suffixes also match. The LinkedHashMap
     * keeps first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378334749;
        int mix = reverseBytes ^ 0x168CEE1D;
        // A null array yields an empty map; longer arrays stop after 32 elements.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = arr[idx];
            // A null element contributes hash 0 and an empty text in its key.
            int code = item == null ? 0 : item.hashCode();
            int t = mix - (state - seed + Integer.rotateLeft(mix, acc & 31));
            // & binds before ^ and - before ^, so this is (state | t) ^ (state & 399) ^
            // ((lowestOneBit(seed) ^ t) - (t - state)).
            acc = (state | t) ^ state & 399 ^ (Integer.lowestOneBit(seed) ^ t) - (t - state);
            mix = t ^ Integer.rotateRight(acc, code & 31);
            for (int r = 0; r < 3; r++) {
                mix ^= (seed + state) * 691;
                state ^= state - r - ((acc | r) ^ acc & 888);
            }
            String text = arr[idx];
            // The suffix is masked to five bits, so it is "0" to "1f"; for example " ab " with a
            // masked value of 26 becomes key "ab1a".
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 30) ^ acc ^ mix) & 31);
            // getOrDefault starts unseen keys at 0, so the first occurrence stores 1 and repeats
            // add 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a piece after each character where
     * the low two bits of a mixed value are zero. The pieces, joined in order, spell the capped
     * prefix reversed; empty or null input returns an empty array.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int mix = 0x168CF0A6 ^ Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> li = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // mix ^ mix is 0, so t starts at 0 and the next line sets mix to 0 as well, which it
            // stays at for every character.
            int t = mix ^ mix;
            mix = (t | t) ^ t & 936;
            for (int r = 1; r > 0; r--) {
                acc -= Integer.rotateLeft(mix, mix & 31);
                // With mix at 0 the single round leaves acc unchanged and makes t equal to seed,
                // because bitCount(0) is 0 and seed | 0 is seed.
                t += (Integer.bitCount(r - 1) ^ mix) + ((seed | mix) ^ mix & 121);
            }
            // u combines seed, the character and twice acc; the line after shifts acc left by u &
            // 31 and subtracts twice that from acc.
            int u = t + ((t ^ ch) - (acc + acc));
            int v = acc << (u & 31);
            acc -= v + v;
            sb.append(ch);
            if (((Integer.rotateLeft(u, 19) ^ acc ^ mix) & 3) == 0) {
                li.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes characters gathered since the last cut so none are dropped.
        if (sb.length() > 0) {
            li.add(sb.toString());
        }
        return li.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters in forward order into pieces, ending a piece after a character
     * whenever bit 2 of a mixed value is clear. Concatenating the result gives back the capped
     * prefix.
     */
    public String[] splitLines(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 378334965;
        int mix = reverse ^ 0x168CEEF5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> li = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int seedNow = seed;
            // Multiplication binds before &, so sel is the low two bits of the whole product.
            int sel = (state + ((mix + state) * 859 - (acc + mix))) * seedNow & 3;
            // The test reduces to sel == 1; only then is acc changed, to acc - acc * acc.
            if (sel != 0 && sel == 1) {
                acc -= acc * acc;
            }
            // mix - mix is 0 and mix is never reassigned in this method, so state becomes (seedNow
            // + mix) * 455, the same value after every character.
            state = mix - mix ^ (seedNow + mix) * 455;
            sb.append(ch);
            // Addition binds before XOR, so bit 2 is tested on (rotateLeft(state, 8) + mix) ^ acc.
            if (((Integer.rotateLeft(state, 8) + mix ^ acc) & 4) == 0) {
                li.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            li.add(sb.toString());
        }
        return li.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters last to first and cuts a piece whenever the low three bits of
     * a mixed value are zero, so pieces hold reversed text in reversed order.
     */
    public String[] splitByMask(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378335541;
        // bitCount of seed is 0 to 32, so mix starts from one of 33 values.
        int mix = bitCount ^ 0x168CF135;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> li = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // t equals mix.
            int t = mix | mix;
            int u = state ^ (mix & 820 ^ t) + (Integer.bitCount(acc) ^ acc);
            int v = mix - ch - (acc >>> (u & 31));
            for (int r = 0; r < 3; r++) {
                // & binds before ^, so mix is compared signed against (mix & 90) ^ t.
                if ((mix & 90 ^ t) <= mix) {
                    v ^= (u + v) * 77 + (u + u);
                } else {
                    u -= (mix + v) * 213 + (v - mix);
                }
            }
            int w;
            if ((Integer.reverseBytes(seed) ^ u) != 8) {
                w = mix + mix;
                // The XOR cancels the old u, so u becomes lowestOneBit(ch) ^ rotateRight(u, seed &
                // 31) using u's previous value.
                u ^= Integer.lowestOneBit(ch) ^ u ^ Integer.rotateRight(u, seed & 31);
            } else {
                w = v - (u << (seed & 31));
            }
            state = u ^ seed * w - (w + ch) * 875;
            // Addition and subtraction bind before XOR, so acc = w ^ ((w + mix) - (w + w) * 139).
            acc = w ^ w + mix - (w + w) * 139;
            sb.append(ch);
            if (((Integer.rotateLeft(state, 5) - mix ^ acc) & 7) == 0) {
                li.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            li.add(sb.toString());
        }
        return li.toArray(new String[0]);
    }

    /**
     * Folds a, b and seed into one int through a fixed sequence of reversals, rotations and masks
     * with no data-dependent branches.
     */
    public int mixPairInt(int a, int b) {
        int mix = Integer.reverseBytes(b ^ a ^ seed) ^ 0x168CEFFF;
        int seedNow = seed;
        int state = 0x168CEFFF ^ (mix + seedNow) * 633 - (seedNow + 378335231) * 899;
        // The loop body reads only state and a, so four rounds give the same mix as one:
        // rotateRight(state, a & 31).
        for (int r = 0; r < 4; r++) {
            mix = Integer.rotateRight(state, a & 31);
        }
        int t = mix - ((state | mix) ^ state & 276);
        int u = Integer.reverseBytes(state) ^ state;
        int v = t - (u - seed ^ t + u);
        // Subtraction binds before XOR: the result is u ^ (rotateLeft(...) - v).
        return u ^ Integer.rotateLeft(state ^ ((state | v) ^ state & 226), 27) - v;
    }

    /**
     * Returns one int per element for the first 32 elements; each output depends on all earlier
     * elements through mix, state and acc. Null input gives an empty array.
     */
    public int[] mixArray(int[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378335302;
        int mix = bitCount ^ 0x168CF046;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            mix += (seed ^ mix) + (acc - value);
            state ^= Integer.reverse(acc) ^ mix;
            // state ^ state is 0, so t starts equal to acc.
            int t = acc - (state ^ state);
            // Signed test: true when mix equals state (XOR 0) or when their sign bits differ (XOR
            // negative).
            if ((mix ^ state) < 1) {
                int seedNow = seed;
                mix += t * seedNow + state * t;
                state ^= (state << (t & 31)) - (Integer.reverseBytes(seedNow) ^ mix);
            } else {
                t ^= value * state ^ mix * mix;
            }
            // acc = t - t * t, wrapping on overflow.
            acc = t - t * t;
            out[idx] = Integer.rotateLeft(state, 8) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so negative n gives an empty list and n above 64 gives
     * 64. n is also mixed into key, so the list for n = 3 is generally not a prefix of the list
     * for n = 4.
     */
    public List<Long> sequenceLongs(int n) {
        int key = seed ^ n;
        int reverse = Integer.reverse(key);
        int state = 378335442;
        int mix = reverse ^ 0x168CF0D2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // The two XORs with key cancel, so t is reverseBytes(state).
            int t = key ^ (Integer.reverseBytes(state) ^ key);
            // t - t is 0 and + binds before ^, so u = state ^ (mix - t).
            int u = state ^ t - t + (mix - t);
            int v = u * u;
            // (mix | mix) ^ (mix & 244) is mix with the bits of 244 cleared.
            key = (v >> (v & 31)) + ((mix | mix) ^ mix & 244);
            int shift = u & 31;
            int w = mix + (key << shift);
            int p = w + (Integer.rotateLeft(key, shift) + (key ^ w));
            int q;
            if ((Integer.reverse(p) ^ u) > p) {
                key = Integer.reverse(idx) ^ p;
                q = Integer.rotateLeft(key, seed & 31) + Integer.rotateRight(u, p & 31);
            } else {
                q = (p + key) * 991 ^ p << (seed & 31);
            }
            state = u - q;
            mix = p ^ ((key | key) ^ key & 676);
            // The high half comes from a mixed int shifted up 32; masking state with 0xFFFFFFFFL
            // keeps its sign bit out of the high half, so state = -1 gives low = 0xFFFFFFFF rather
            // than -1L.
            long high = (long) (Integer.rotateLeft(state, 5) - mix ^ key) << 32;
            long low = state & 0xFFFFFFFFL;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by an integer factor from 1 to 128 divided by |mix| + 1.
     * The factors come from mix and acc, which start from seed and are updated per position from
     * fixed constants. NaN stays NaN, infinities stay infinite and zeros stay zero.
     */
    public double[] transformDoubles(double[] arr) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x168CF03A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(arr[idx]);
            for (int r = 0; r < 4; r++) {
                // Four rounds subtract 4 * 378335290 from mix, wrapping modulo 2^32.
                mix -= 378335290;
            }
            int t = acc - (Integer.bitCount(seed) ^ 0x168CF03A);
            int u = mix - (Integer.lowestOneBit(mix) ^ mix);
            int v = u ^ t - u - (Integer.reverseBytes(u) ^ 0x168CF03A);
            acc = (t | v) ^ v & 614;
            mix = v + ((0x168CF03A | v) ^ 10);
            // & 127 plus 1.0 puts the factor in 1 to 128, and the divisor is at least 1; taking
            // abs as a double avoids the overflow int abs has on Integer.MIN_VALUE. Worked: factor
            // 5 and mix -4 give arr[idx] * 5 / 5, the original value.
            out[idx] = arr[idx] * (((Integer.rotateLeft(378335290, 17) + mix ^ acc) & 127) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public double[] scrambleDoubles(double[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378335329;
        int mix = reverseBytes ^ 0x168CF061;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, the low mantissa bits.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            state ^= Integer.bitCount(bits);
            int t = mix ^ (state << (acc & 31) ^ acc + bits);
            int seedNow = seed;
            // Multiplication binds before &, so sel is the low two bits of state * seedNow, from 0
            // to 3.
            int sel = state * seedNow & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += state;
                } else if (sel == 2) {
                    acc += bits ^ t;
                } else if (sel == 3) {
                    acc ^= (state + t) * 899;
                } else {
                    int u = (bits + t) * 99 ^ acc * acc;
                    t += u;
                }
            } else {
                t ^= state;
                int u = Integer.lowestOneBit(seedNow) ^ state;
                t += u;
            }
            acc += Integer.rotateLeft(state, t & 31);
            mix = t ^ acc;
            // Same scaling rule as transformDoubles: factor 1 to 128 over |mix| + 1.
            out[idx] = arr[idx] * (((Integer.rotateLeft(state, 2) + mix ^ acc) & 127) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes, feeding each byte into key and the selector so later outputs
     * depend on earlier bytes. The output length equals the capped input length; null gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int key = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 378335213;
        int mix = reverseBytes ^ 0x168CEFED;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            int t = (key ^ (this.seed ^ mix)) + (mix + mix);
            // Bytes are signed, but & 31 still yields 0 to 31; for example (byte) 0xF0 is -16 and
            // -16 & 31 is 16.
            int shift = b & 31;
            state += Integer.rotateRight(mix, shift) + (mix + t);
            key = t + ((mix ^ state) + (t + t) * 845);
            mix = (mix ^ this.seed) + Integer.rotateRight(key, state & 31);
            // sel is the low two bits of (b + key) * 777.
            int sel = (b + key) * 777 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // Selector 2 subtracts (reverseBytes(this.seed) ^ key) + state * key; selector
                    // 3 subtracts rotateRight(state, shift).
                    key -= sel != 2
                            ? sel != 3 ? mix - key - Integer.rotateLeft(key, this.seed & 31) : Integer.rotateRight(state, shift)
                            : (Integer.reverseBytes(this.seed) ^ key) + state * key;
                } else {
                    key ^= mix << (mix & 31);
                }
            } else {
                mix -= mix << (key & 31);
            }
            // The cast keeps the low 8 bits of the folded int.
            out[idx] = (byte) (Integer.rotateLeft(state, 27) - mix ^ key);
        }
        return out;
    }

    /**
     * Same input and output shape as scrambleBytes, with a different register schedule and a
     * two-round inner loop per byte.
     */
    public byte[] mixBytesKeyed(byte[] in, int seed) {
        int key = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 378334727;
        int mix = reverseBytes ^ 0x168CEE07;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            state ^= (state ^ key) + (mix + state) * 565;
            int t = state | mix;
            int u = key ^ ((state + mix) * 459 ^ (state & 372 ^ t));
            mix += state & 757 ^ t;
            for (int r = 0; r < 2; r++) {
                // When this.seed ^ mix equals state, u is replaced by (mix + b) * 445, since mix ^
                // mix is 0; otherwise mix is remixed with u.
                if ((this.seed ^ mix) == state) {
                    u = mix ^ mix ^ (mix + b) * 445;
                } else {
                    mix ^= (mix + u) * 555;
                }
            }
            // + binds before ^, so v = u ^ (u + b).
            int v = u ^ u + b;
            int w = v + (b + mix ^ (Integer.highestOneBit(v) ^ v));
            key = w - Integer.rotateLeft(state, w & 31);
            out[idx] = (byte) (Integer.rotateLeft(state, 2) + mix ^ key);
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows and using each row's own
     * length for ragged grids, and packs the final registers into a long. A null or empty grid
     * returns the pack of the starting registers.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378335170;
        int mix = bitCount ^ 0x168CEFC2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int t = state - (acc + state) * 939;
                    for (int k = 0; k < 3; k++) {
                        // Chooses per round by a signed comparison; the first arm shifts t left by
                        // acc & 31, the second rotates acc and XORs it with mix + mix.
                        t -= (t + mix) * 417 > t ? (t << (acc & 31)) - (acc - seed)
                                : Integer.rotateRight(acc, seed & 31) ^ mix + mix;
                    }
                    int seedNow = seed;
                    acc += ((acc | seedNow) ^ acc & 387) + (mix & 357 ^ (mix | t));
                    state = t + (t - acc);
                    // (acc + acc) & 3 doubles acc before masking, so bit 0 is always clear and sel
                    // is only 0 or 2.
                    int sel = acc + acc & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                // & binds before the shift and XORs here is evaluated as (mix >>
                                // (value & 31)) ^ (reverse(state) ^ state).
                                state ^= mix >> (value & 31) ^ (Integer.reverse(state) ^ state);
                            } else {
                                state = mix ^ value ^ value + mix;
                            }
                        } else {
                            mix += (value + mix) * 777;
                        }
                    } else {
                        // The two XORs with state and seedNow cancel, so state becomes 0.
                        state = state ^ seedNow ^ (state ^ seedNow);
                    }
                }
            }
        }
        // Same packing as the other grid hashes: mixed int in the high half, state unsigned in the
        // low half.
        long high = (long) (Integer.rotateLeft(state, 24) ^ acc ^ mix) << 32;
        long low = state & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Like hashGrid, but reads each row from right to left and runs a four-round step per cell.
     */
    public long hashNested(int[][] grid) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378334702;
        int mix = bitCount ^ 0x168CEDEE;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[3];
                    int value = grid[r][cols - 1 - c];
                    // & binds before ^, so the subtrahend is ((state | value) ^ (state & 286)) -
                    // (state >> (mix & 31)).
                    state -= ((state | value) ^ state & 286) - (state >> (mix & 31));
                    mix += acc * acc;
                    parts[0] = mix ^ state;
                    parts[1] = Integer.rotateRight(state, mix & 31);
                    parts[2] = (value + mix) * 231;
                    for (int k = 0; k < 3; k++) {
                        int part = parts[k];
                    }
                    // state ^ state is 0, so acc restarts at 0 for each cell before the rounds
                    // below.
                    acc = state ^ state;
                    for (int k = 0; k < 4; k++) {
                        // Each round either lowers acc by mix - seed or adds a rotation of state
                        // to state, depending on whether rotated mix differs from state.
                        if (Integer.rotateRight(mix, seed & 31) != state) {
                            acc -= mix - seed;
                        } else {
                            state += Integer.rotateLeft(state, seed & 31);
                        }
                    }
                }
            }
        }
        long high = (long) (Integer.rotateLeft(state, 9) + mix ^ acc) << 32;
        long low = state & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Copies entries in the map's iteration order, keying each by prefix + String.valueOf(key) + a
     * hex suffix of up to 8 digits taken from the registers. Values go through String.valueOf, so
     * a null value becomes "null". A null map gives an empty result; if two composed keys
     * coincide, the later entry replaces the earlier.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378335118;
        int mix = reverseBytes ^ 0x168CEF8E;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            for (int r = 0; r < 3; r++) {
                // Signed comparison; (acc + state) * 937 wraps, so a large sum can compare below
                // acc.
                if ((acc + state) * 937 < acc) {
                    // state ^ state is 0, so this arm leaves acc unchanged.
                    acc += state ^ state;
                } else {
                    state -= ((mix | state) ^ mix & 180) + (mix >>> (seed & 31));
                }
            }
            state = state * mix ^ mix + acc;
            mix = (acc | state) ^ acc & 853;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 26) + mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output form as prefixValues, but each key's hashCode feeds mix and the selector, so the
     * suffix depends on the key text as well as on position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378334750;
        int mix = bitCount ^ 0x168CEE1E;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            state ^= (acc + state) * 363 + (state - acc);
            mix = (mix + hk) * 127 ^ seed * acc;
            acc = (acc ^ (mix ^ mix)) + ((state | mix) ^ state & 20);
            // & binds after ^ here only through the parentheses: sel is the low two bits of
            // bitCount(acc) ^ acc, from 0 to 3.
            int sel = (Integer.bitCount(acc) ^ acc) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc = Integer.rotateRight(acc, seed & 31);
                } else if (sel == 2) {
                    // state - state is 0, so this subtracts mix ^ state from mix.
                    mix -= state - state ^ (mix ^ state);
                } else if (sel == 3) {
                    mix += acc - mix + ((hk | acc) ^ acc & 780);
                } else {
                    int t = mix - hk;
                    int u = (seed | state) ^ state & 433;
                    state ^= t + u;
                }
            } else {
                int t = acc >> (hk & 31);
                int u = Integer.rotateRight(acc, mix & 31);
                state ^= t + u;
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 19) - mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters in forward order into pieces, ending one whenever bits 0 and 2
     * of a mixed value are both clear; the pieces join back to the capped prefix.
     */
    public List<String> chunkTokens(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 378335346;
        int mix = reverse ^ 0x168CF072;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // Subtraction binds before &, so sel is the low two bits of state - acc.
            int sel = state - acc & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix = Integer.highestOneBit(mix) ^ acc;
                } else if (sel == 2) {
                    acc -= mix ^ state;
                } else {
                    int t = acc ^ ch;
                    int u = Integer.reverseBytes(acc) ^ acc;
                    mix -= t + u;
                }
            } else {
                int t = Integer.rotateRight(mix, state & 31);
                int u = Integer.rotateLeft(state, acc & 31);
                mix -= t + u;
            }
            int v = mix ^ (state ^ mix) - state * ch;
            Integer.reverseBytes(v);
            for (int r = 0; r < 2; r++) {
                acc += Integer.reverseBytes(state) ^ v;
            }
            mix = (Integer.highestOneBit(acc) ^ acc) + Integer.rotateLeft(acc, seed & 31);
            acc += state - acc;
            state += mix * state ^ ((acc | ch) ^ acc & 605);
            sb.append(ch);
            // Mask 5 tests bits 0 and 2 together; the cut happens only when both are clear.
            if (((Integer.rotateLeft(state, 16) + mix ^ acc) & 5) == 0) {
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
     * Reads the first 64 characters last to first and cuts when the low three bits of a mixed
     * value are zero, so pieces hold reversed text in reversed order.
     */
    public List<String> chunkReversed(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 378334811;
        int mix = reverse ^ 0x168CEE5B;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // The three rotation amounts are fixed from acc and state at the start of the
            // character and applied to mix in order.
            int[] shifts = {acc - state, Integer.rotateRight(acc, seed & 31), (state + state) * 225};
            for (int r = 0; r < 3; r++) {
                mix = Integer.rotateRight(mix, shifts[r] & 31) ^ ((acc | state) ^ acc & 263);
            }
            state += (mix | ch) ^ mix & 869;
            // Subtraction binds before XOR inside the parentheses, so the middle term is
            // reverse(acc) ^ mix ^ (state - acc).
            acc = acc - (Integer.reverse(acc) ^ mix ^ state - acc) + (state - seed + (state ^ ch));
            sb.append(ch);
            if (((Integer.rotateLeft(state, 27) + mix ^ acc) & 7) == 0) {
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
     * Cuts the first 64 characters in forward order, ending a piece whenever bit 1 of a mixed
     * value is clear.
     */
    public List<String> chunkStrings(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 378335174;
        int mix = reverse ^ 0x168CEFC6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            acc = acc * ch ^ (mix + ch) * 265;
            state ^= ((mix | mix) ^ mix & 807) - (mix ^ acc);
            // state - state is 0 and mix is not assigned elsewhere, so mix keeps its starting
            // value for the whole call.
            mix += state - state;
            Integer.rotateLeft(acc, mix & 31);
            for (int r = 0; r < 4; r++) {
                // Neither mix nor state changes inside the loop, so the four rounds subtract 4 *
                // (mix + state) from acc.
                acc -= mix + state;
            }
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(mix, acc & 31) != state) {
                    state = (state ^ seed) - (acc + mix);
                } else {
                    acc = (seed + acc) * 177 - (acc ^ acc);
                }
            }
            sb.append(ch);
            // Mask 2 tests bit 1 of (rotateLeft(state, 10) - mix) ^ acc.
            if (((Integer.rotateLeft(state, 10) - mix ^ acc) & 2) == 0) {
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
     * Same counting scheme as countTokens, with a different register schedule; keys are trimmed
     * text plus a hex suffix "0" to "1f".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378335506;
        int mix = bitCount ^ 0x168CF112;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = arr[idx];
            int code = item == null ? 0 : item.hashCode();
            state += ((mix | mix) ^ mix & 267) + (mix ^ acc);
            int t = (state + state) * 713 - (acc + ((seed + mix) * 239 - (state + mix) * 357) ^ mix);
            // mix is assigned only here in the loop, and an arithmetic right shift moves it toward
            // 0 (if non-negative) or -1 (if negative), where it then stays.
            mix >>= t & 31;
            for (int r = 0; r < 2; r++) {
                // state ^ state is 0, so each of the two rounds adds state >>> (mix & 31) to t.
                t = t + (state >>> (mix & 31)) - (state ^ state);
            }
            acc = t + ((mix >>> (t & 31)) - Integer.rotateRight(state, code & 31));
            for (int r = 0; r < 3; r++) {
                state -= Integer.rotateRight(mix, state & 31) ^ (Integer.reverse(seed) ^ state);
                acc ^= (state + acc) * 949;
            }
            String text = arr[idx];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 27) + mix ^ acc) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 4, keyed by first appearance in a
     * LinkedHashMap. Stored values are v ^ mix with the mix of that step, not the original
     * numbers.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int reverse = Integer.reverse(seed);
        int state = 378335576;
        int mix = reverse ^ 0x168CF158;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // mix becomes 2 * mix + v, wrapping on overflow.
            mix += mix + v;
            for (int r = 0; r < 3; r++) {
                Integer.rotateLeft(mix, v & 31);
                state -= Integer.rotateLeft(state, mix & 31);
            }
            // (state | state) is state, mix ^ mix is 0 and & binds before ^, so t = state ^ (state
            // & 572) ^ rotateRight(mix, mix & 31).
            int t = (state | state) ^ state & 572 ^ (mix ^ mix) ^ Integer.rotateRight(mix, mix & 31);
            int seedNow = seed;
            // & Integer.MAX_VALUE clears the sign bit so % 5 stays in 0 to 4; for example -7 &
            // MAX_VALUE is 2147483641, and 2147483641 % 5 is 1.
            int bucket = (((t + seedNow) * 363 ^ (Integer.lowestOneBit(seedNow) ^ mix)
                    ^ Integer.rotateLeft(state, 16) + mix) & Integer.MAX_VALUE) % 5;
            List<Integer> li = out.get(bucket);
            if (li == null) {
                li = new ArrayList<>();
                out.put(bucket, li);
            }
            // To recover an original value, a caller would need the mix from that same step.
            li.add(v ^ mix);
        }
        return out;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0 to 9; the TreeMap returns
     * buckets in ascending key order. Stored values are v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378334997;
        int mix = bitCount ^ 0x168CEF15;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[n - 1 - idx];
            int sel = (state ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // acc - acc is 0, so selectors 2 and 3 leave mix unchanged.
                    mix -= acc - acc;
                } else {
                    mix += acc + acc ^ (Integer.reverse(state) ^ state);
                }
            } else {
                state = (mix + mix) * 367;
            }
            for (int r = 0; r < 3; r++) {
                acc = state + mix - (mix >>> (acc & 31));
                // acc ^ acc is 0, so each round subtracts acc * state from state.
                state -= acc * state + (acc ^ acc);
            }
            int t = mix - (state >>> (state & 31) ^ (state ^ mix));
            state = state - v + Integer.rotateRight(acc, seed & 31);
            int u = t ^ Integer.rotateLeft(t, t & 31);
            mix = u + (seed * state + Integer.rotateRight(u, state & 31));
            // Clearing the sign bit before % 10 keeps the bucket in 0 to 9.
            int bucket = ((Integer.rotateLeft(state, 17) - mix ^ acc) & Integer.MAX_VALUE) % 10;
            List<Integer> li = out.get(bucket);
            if (li == null) {
                li = new ArrayList<>();
                out.put(bucket, li);
            }
            li.add(v ^ mix);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index at which the folded registers equal
     * target, or -1 if none do. The scan does not stop at a match, so a later match overwrites an
     * earlier one.
     */
    public int findIndex(int[] arr, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int state = 378335244;
        int mix = bitCount ^ 0x168CF00C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int seedNow = seed;
            key += (key ^ seedNow) - (mix ^ seedNow);
            // + binds before ^ and >>> is lowest of the arithmetic operators, so t = state ^
            // ((state + seedNow) - (key >>> (seedNow & 31))).
            int t = state ^ state + seedNow - (key >>> (seedNow & 31));
            // The element enters here: it changes the path only by equalling reverse(t) ^ t.
            if ((Integer.reverse(t) ^ t) == v) {
                int u = Integer.bitCount(key) ^ t;
                key = u + Integer.rotateRight(u, u & 31);
            } else {
                t -= (Integer.reverse(mix) ^ t) + ((t | mix) ^ t & 82);
            }
            state = t + (Integer.rotateLeft(key, key & 31) ^ (seed + key) * 557);
            // The match compares the folded registers with target, not arr[idx] with target.
            if ((Integer.rotateLeft(state, 31) + mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same contract as findIndex: last matching index among the first 32, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int state = 378335333;
        int mix = bitCount ^ 0x168CF065;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // state ^ key differs from state exactly when key is nonzero.
            if ((state ^ key) != state) {
                int t = mix + (state << (key & 31));
                mix = t + (seed * key + (t + key) * 343);
            } else {
                state -= ((key | key) ^ key & 313) + key * state;
            }
            int shift = v & 31;
            // >>> binds before ^, so u = mix ^ (mix >>> shift).
            int u = mix ^ mix >>> shift;
            // Two rounds, r = 2 then 1, each lowering key by u >>> shift and then adjusting u.
            for (int r = 2; r > 0; r--) {
                key -= u >>> shift;
                u -= (state << (r & 31)) - (key + key);
            }
            state -= u - key - (Integer.lowestOneBit(key) ^ key);
            mix = state << (state & 31);
            if ((Integer.rotateLeft(state, 31) + mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns nine counters; each of the first 64 positions adds a weight from 1 to 4 to one bin,
     * so the counts sum to between n and 4n.
     */
    public int[] histogramNine(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378335240;
        int mix = reverseBytes ^ 0x168CF008;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            mix -= Integer.reverse(state) ^ mix ^ acc * mix;
            int t = seed * mix + (mix - acc);
            Integer.highestOneBit(t);
            int shift = t & 31;
            for (int r = 0; r < 4; r++) {
                mix -= state >> (mix & 31);
            }
            int seedNow = seed;
            // & binds before ^, so the test is ((t | seedNow) ^ (t & 318)) == 8.
            if (((t | seedNow) ^ t & 318) == 8) {
                int u = mix & 31;
                state -= Integer.rotateRight(state, u) ^ t - seed;
                mix = Integer.rotateLeft(mix, shift) - (mix >> u);
            } else {
                t = Integer.rotateLeft(t, seedNow & 31);
            }
            acc = (t >>> (t & 31) ^ (mix + t) * 987) + t;
            // Clearing the sign bit keeps % 9 in 0 to 8, and (mix & 3) + 1 gives a weight of 1 to
            // 4.
            out[((Integer.rotateLeft(state, 29) ^ acc ^ mix) & Integer.MAX_VALUE) % 9] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Walks at most 16 by 16 cells, reading each row right to left and skipping null rows, and
     * packs the registers into a long as the other grid hashes do.
     */
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378335424;
        int mix = reverseBytes ^ 0x168CF0C0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int t = (seed + mix) * 695;
                    Integer.lowestOneBit(mix);
                    for (int k = 0; k < 4; k++) {
                        // Four rounds each add lowestOneBit(state) ^ mix to state, so later rounds
                        // see the updated state.
                        state += Integer.lowestOneBit(state) ^ mix;
                    }
                    int u = mix + (t + t);
                    acc = t ^ (Integer.lowestOneBit(u) ^ t);
                    int rotated = Integer.rotateRight(state, state & 31);
                    int seedNow = seed;
                    // + binds before ^, so mix = (u + (rotated - (state + seedNow) * 487)) ^
                    // seedNow.
                    mix = u + (rotated - (state + seedNow) * 487) ^ seedNow;
                }
            }
        }
        long high = (long) (Integer.rotateLeft(state, 16) ^ acc ^ mix) << 32;
        long low = state & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Produces one output character per input character, walking the first 64 from last to first.
     * Each output is ((folded value) & 63) + 32, so it lies between space (32) and underscore
     * (95); for instance a folded value of 65 gives 1 + 32, the character '!'.
     */
    public String scrambleChars(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 378335405;
        int mix = reverse ^ 0x168CF0AD;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = state ^ (state + state) * 501;
            for (int r = 0; r < 2; r++) {
                acc += t - mix + Integer.rotateRight(t, t & 31);
            }
            int u = mix >> (acc & 31);
            state = t ^ (acc * mix ^ u);
            int v = mix - (mix - seed - u);
            // sel is the low two bits of acc with its highest set bit cleared.
            int sel = (Integer.highestOneBit(acc) ^ acc) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state += state - v;
                } else if (sel == 2) {
                    acc = v << (ch & 31);
                } else if (sel == 3) {
                    // v - v is 0, so selector 3 leaves acc unchanged.
                    acc += v - v;
                } else {
                    v = (state + acc) * 335;
                    int w = (acc + acc) * 513;
                    v -= w;
                }
            } else {
                // With selector 0 the character enters through a rotation of state and acc * ch
                // before mix is rebuilt.
                int w = Integer.rotateLeft(state, ch & 31) ^ acc * ch;
                v -= w;
            }
            mix = v + (ch + state) * 233;
            out.append((char) (((Integer.rotateLeft(state, 4) - mix ^ acc) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one character per input character in forward order, each in 32 to 95 by the same &
     * 63 plus 32 rule as scrambleChars.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378334943;
        int mix = reverseBytes ^ 0x168CEEDF;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // The character enters only through its lowest set bit; + binds before ^, so t = mix +
            // (lowestOneBit(ch) ^ mix ^ (mix + state)).
            int t = mix + (Integer.lowestOneBit(s.charAt(idx)) ^ mix ^ mix + state);
            state -= acc * acc;
            for (int r = 0; r < 2; r++) {
                t ^= (acc | t) ^ acc & 759;
            }
            // state ^ state is 0, so mix becomes t.
            mix = t ^ (state ^ state);
            out.append((char) (((Integer.rotateLeft(state, 27) + mix ^ acc) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters; key starts as the parameter seed XOR this.seed. Null input is
     * treated as empty, returning the fold of the starting registers.
     */
    public int hashStringAlt(String s, int seed) {
        int key = seed ^ this.seed;
        int reverse = Integer.reverse(key);
        int state = 378335300;
        int mix = reverse ^ 0x168CF044;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = mix + ((mix + key) * 429 + (mix + state));
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds either folds this.seed and t into state or, when key +
                // key equals state, moves key.
                if (key + key != state) {
                    state ^= ((this.seed | state) ^ state & 37) - (Integer.lowestOneBit(t) ^ state);
                } else {
                    key += (key ^ state) - (t ^ state);
                }
            }
            int u = Integer.lowestOneBit(ch) ^ key;
            int shift = ch & 31;
            // The character's low five bits set the left shift applied to state before u is added.
            state = u + (state << shift);
            int v = Integer.highestOneBit(ch) ^ state;
            mix = v - (key + v) * 333;
            int w = Integer.lowestOneBit(ch) ^ mix;
            key -= Integer.rotateRight(key, shift) ^ w;
            // Three rounds with r = 2, 1, 0; the last round subtracts no mix * r term.
            for (int r = 2; r >= 0; r--) {
                mix -= ch;
                state -= (Integer.highestOneBit(mix) ^ mix) + mix * r;
            }
        }
        return Integer.rotateLeft(state, 8) ^ key ^ mix;
    }

    /**
     * Same list contract as sequenceLongs: min(64, max(0, n)) longs, with n also mixed into key.
     */
    public List<Long> generateLongs(int n) {
        int key = seed ^ n;
        int reverse = Integer.reverse(key);
        int state = 378334883;
        int mix = reverse ^ 0x168CEEA3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            for (int r = 2; r >= 0; r--) {
                // Signed comparison of mix ^ state against 30 picks the update for each of the
                // three rounds.
                if ((mix ^ state) >= 30) {
                    key ^= (key | state) ^ key & 929 ^ mix + key;
                } else {
                    mix -= key - r;
                }
            }
            int shift = state & 31;
            int t;
            if (Integer.rotateLeft(key, shift) == mix) {
                t = key - (state + state + (key >>> shift)) ^ Integer.rotateLeft(state, shift);
            } else {
                t = key - (state ^ Integer.highestOneBit(key));
            }
            // (t + t) * 47 is always even, so bit 0 of state and hence of each packed long is 0.
            state = (t + t) * 47;
            // Arithmetic shift, so a negative mix gives a negative key.
            key = mix >> (mix & 31);
            mix -= state - key;
            long high = (long) (Integer.rotateLeft(state, 4) - mix ^ key) << 32;
            long low = state & 0xFFFFFFFFL;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Folds one int with seed through a branch, a four-way switch on two bits and a final XOR of
     * three registers.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int state = 378334721;
        int mix = reverse ^ 0x168CEE01;
        int t = mix + (mix ^ key);
        // The first arm runs whenever rotating key by t & 31 does not reproduce t, rebuilding
        // state and t; otherwise only key moves.
        if (Integer.rotateRight(key, t & 31) != t) {
            state = 378334721 - ((key ^ t) - key * t);
            t = (t + state) * 917 ^ (Integer.bitCount(state) ^ key);
        } else {
            key -= (seed ^ 0x168CEE01) - (key + key);
        }
        int u = (t * state ^ (key + value) * 89) << (state & 31);
        // u ^ u is 0, so v = key + (state + u) * 701.
        int v = key + (u ^ u ^ (state + u) * 701);
        // Multiplication binds before &, so sel is the low two bits of (state + value) * 513, one
        // of cases 0 to 3.
        int sel = (state + value) * 513 & 3;
        switch (sel) {
            case 0: state ^= Integer.rotateLeft(v, u & 31) - (u >> (value & 31)); break;
            case 1: state -= state * v + Integer.rotateLeft(state, seed & 31); break;
            // Case 2 changes only u; state keeps its value into the return.
            case 2: u = state - v - (u + seed) * 513; break;
            case 3: state = (state + state) * 887 + (seed ^ u); break;
            default: u ^= u >>> (value & 31); break;
        }
        return Integer.rotateLeft(state, 17) ^ v ^ u;
    }

    /**
     * Passes value through hashInt on a new HashMixer8, then mixes that result with seed; the
     * output depends on value only through hashInt's result.
     */
    public int mixValue(int value) {
        int hashed = new HashMixer8().hashInt(value);
        // bitCount returns 0 to 32, so mix takes one of 33 values.
        int mix = Integer.bitCount(seed ^ hashed) ^ 0x168CEED6;
        int t = (mix << 22) + (378334934 - mix);
        int u = 0x168CEED6 ^ t * mix;
        int v;
        // Signed comparison against the hashed input picks between the seed-weighted and the plain
        // XOR form of v.
        if ((Integer.reverseBytes(mix) ^ mix) >= hashed) {
            int seedNow = seed;
            v = mix + (u ^ t ^ mix * seedNow) + ((u + seedNow) * 689 + (seedNow + u) * 677);
        } else {
            v = mix ^ (seed ^ t);
        }
        int w = v - ((hashed + u) * 81 + (Integer.lowestOneBit(u) ^ v));
        for (int r = 0; r < 3; r++) {
            int p = w + (Integer.rotateLeft(t, w & 31) + ((seed | t) ^ t & 755));
            // (p | p) ^ (p & 647) is p with the bits of 647 cleared, so w = p plus that masked
            // copy.
            w = p + ((p | p) ^ p & 647);
        }
        return Integer.rotateLeft(u + (t + t) * 11, 14) + w ^ t;
    }

    /**
     * Walks at most 16 by 16 cells, rows read right to left and null rows skipped, and packs the
     * registers into a long.
     */
    public long hashRows(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378335106;
        int mix = reverseBytes ^ 0x168CEF82;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int seedNow = seed;
                    acc = mix - seedNow - (acc ^ mix);
                    // & binds before ^ and * before +, so state = (state + (state + seedNow) *
                    // 323) ^ ((acc ^ (acc & 289)) - (acc + acc) * 465).
                    state = state + (state + seedNow) * 323 ^ ((acc | acc) ^ acc & 289) - (acc + acc) * 465;
                    Integer.lowestOneBit(mix);
                    for (int k = 0; k < 2; k++) {
                        // Two rounds, each adding seed and subtracting mix ^ lowestOneBit(acc).
                        mix = seed + mix - (mix ^ Integer.lowestOneBit(acc));
                    }
                }
            }
        }
        long high = (long) (Integer.rotateLeft(state, 12) + mix ^ acc) << 32;
        long low = state & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Same gcd-and-fold shape as euclidMix, with its own prefix of three rounds on state or mix.
     */
    public long euclidMixC(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverse(key) ^ 0x168CEE6F;
        int state = 378334831 - mix;
        int shift = a & 31;
        int t = key - (Integer.rotateLeft(mix, shift) + ((mix | a) ^ mix & 515));
        for (int r = 0; r < 3; r++) {
            // t - t is 0, so the test is t >= 0: non-negative t updates state all three rounds,
            // negative t updates mix all three rounds.
            if (t - t <= t) {
                state -= Integer.rotateLeft(state, seed & 31) + seed * mix;
            } else {
                mix += (t | t) ^ t & 496;
            }
        }
        int seedNow = seed;
        int u = t - (((t | seedNow) ^ t & 282) - ((seedNow | mix) ^ mix & 251));
        int v = state + (mix >> shift);
        int w = mix ^ (v + mix) * 843;
        long p = Math.abs((long) a) + (u & 0xFF) + 1L;
        // Both operands are at least 1, so Euclid's loop starts with a nonzero divisor.
        long q = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (u ^ Integer.rotateLeft(v, 25) - w);
    }

    /**
     * Hashes up to 64 characters with key seeded from salt ^ seed; null input is treated as empty.
     */
    public int hashStringSeeded(String s, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int state = 378335052;
        int mix = reverse ^ 0x168CEF4C;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            mix += seed * mix + (key << (key & 31));
            Integer.highestOneBit(key);
            for (int r = 0; r < 2; r++) {
                mix -= key - mix - ((seed | state) ^ state & 871);
            }
            key -= seed + mix;
            for (int r = 0; r < 2; r++) {
                // & binds before ^, so the value compared signed with 8 is key ^ (key & 430),
                // which includes all negatives.
                if (((key | key) ^ key & 430) < 8) {
                    mix = Integer.rotateRight(key, ch & 31) ^ key * state;
                } else {
                    key -= (state + mix) * 453 - (Integer.bitCount(key) ^ mix);
                }
            }
            // & binds before ^, so state grows by (state | key) ^ (state & 316).
            state += (state | key) ^ state & 316;
        }
        return Integer.rotateLeft(state, 23) ^ key ^ mix;
    }

    /**
     * Folds a, b and seed without loops that depend on data; a sets the shift applied to key.
     */
    public int mixPairShift(int a, int b) {
        int key = b ^ a ^ seed;
        int mix = Integer.reverse(key) ^ 0x168CEEA2;
        int t = mix + (((mix | key) ^ mix & 575) + (key + mix) * 169);
        int shift = a & 31;
        // + binds before ^, so u = key ^ ((key << shift) + ((seed | t) ^ (t & 680))).
        int u = key ^ (key << shift) + ((seed | t) ^ t & 680);
        Integer.rotateLeft(t, shift);
        Integer.reverseBytes(a);
        for (int r = 0; r < 4; r++) {
            // The same value is XORed in four times, which cancels in pairs, so u leaves the loop
            // unchanged.
            u ^= t - seed;
        }
        // v = t - (seed + t) reduces to -seed, so the result is (rotateLeft(378334882, 2) + seed)
        // ^ u.
        int v = t - (seed + t);
        return Integer.rotateLeft(378334882, 2) - v ^ u;
    }

    /**
     * Folds one int with seed through three rounds on state, a four-way switch and a final
     * expression mixing rotations and shifts.
     */
    public int mixIntRotate(int value) {
        int key = seed ^ value;
        Integer.reverseBytes(key);
        int state = 378335011;
        int mix = ((0x168CEF23 | key) ^ 800) - (378335011 >> (seed & 31));
        int shift = value & 31;
        // + and * bind before ^, so t = key ^ ((key >> shift) - key * value).
        int t = key ^ (key >> shift) - key * value;
        for (int r = 0; r < 3; r++) {
            state ^= Integer.rotateLeft(mix, seed & 31) + state * mix;
        }
        // Subtraction binds before &, so sel is the low two bits of mix - seed.
        int sel = mix - seed & 3;
        switch (sel) {
            case 0: t ^= state + t; break;
            case 1: mix = mix + t ^ mix + state; break;
            case 2: value = Integer.lowestOneBit(mix); state += value ^ mix; break;
            case 3: state = (mix + mix) * 457; state += value ^ mix; break;
            default: t -= value ^ t; break;
        }
        int u = state * mix;
        int v = Integer.rotateLeft(mix, shift) ^ u;
        // The shift amounts come from mix and v, so both feed the final value twice, once as data
        // and once as shift count.
        return Integer.rotateLeft(v, 5) ^ t - (mix + v) ^ ((v << (mix & 31)) + (v << (v & 31)) ^ mix);
    }

    /**
     * Same counting scheme as countTokens and countStrings, with its own register schedule; keys
     * are trimmed text plus "0" to "1f".
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 378335121;
        int mix = reverseBytes ^ 0x168CEF91;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = arr[idx];
            int code = item == null ? 0 : item.hashCode();
            // Signed test on the wrapped product; it decides whether acc is rebuilt from state or
            // reduced by a mix-based term.
            if ((state + state) * 995 > state) {
                acc = (state ^ acc) - (acc - seed);
            } else {
                acc -= (Integer.highestOneBit(mix) ^ acc) + seed * acc;
            }
            int shift = code & 31;
            state -= Integer.rotateLeft(mix, shift);
            acc -= state >> (acc & 31);
            int t;
            // Signed comparison of acc >> shift with state, where shift comes from the item's
            // hash.
            if (acc >> shift >= state) {
                mix += Integer.lowestOneBit(mix) ^ mix ^ state >>> (mix & 31);
                t = (seed + mix) * 411;
            } else {
                t = acc >>> (seed & 31);
            }
            int u = mix - t;
            int seedNow = seed;
            mix = u - ((acc >>> (seedNow & 31)) + Integer.rotateLeft(acc, seedNow & 31));
            String text = arr[idx];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 26) - mix ^ acc) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Same list contract as sequenceLongs, but each step is driven by pos, which counts down from
     * limit - 1 to 0.
     */
    public List<Long> reverseSequenceLongs(int n) {
        int key = seed ^ n;
        int reverse = Integer.reverse(key);
        int state = 378335507;
        int mix = reverse ^ 0x168CF113;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            for (int r = 0; r < 2; r++) {
                // mix - mix is 0, so state restarts at 0 for every element.
                state = mix - mix;
            }
            // With state at 0 and key never reassigned, state = -pos - (key + pos) * 715, a
            // function of pos and the starting key only.
            state ^= state - pos - (key + pos) * 715;
            int t = mix + ((mix | key) ^ mix & 4);
            mix = t + (t - pos ^ state * t);
            long high = (long) (Integer.rotateLeft(state, 31) - mix ^ key) << 32;
            long low = state & 0xFFFFFFFFL;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Returns twelve counters; each of the first 64 characters, read last to first, adds a weight
     * of 1 to 4 to one bin.
     */
    public int[] histogramTwelve(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 378334861;
        int mix = reverse ^ 0x168CEE8D;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            state = state + (Integer.highestOneBit(seed) ^ mix) ^ ((mix | acc) ^ mix & 927);
            mix ^= Integer.reverse(ch);
            acc -= ch + acc + ((state | acc) ^ state & 950);
            for (int r = 0; r < 2; r++) {
                // The second round shifts acc by the mix produced in the first, so the two rounds
                // are not equivalent to one.
                mix = acc >>> (mix & 31);
            }
            // Clearing the sign bit keeps % 12 in 0 to 11.
            out[((Integer.rotateLeft(state, 18) ^ acc ^ mix) & Integer.MAX_VALUE) % 12] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters in forward order, ending a piece whenever bits 1 and 2 of a
     * mixed value are both clear; the pieces join back to the capped prefix.
     */
    public String[] splitForward(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 378334758;
        int mix = reverse ^ 0x168CEE26;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> li = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = acc + (state + mix - (state + state));
            int u = state - (seed ^ mix);
            for (int r = 0; r < 3; r++) {
                u += Integer.rotateRight(u, seed & 31) ^ (Integer.reverse(t) ^ u);
                // t - t is 0, so the three rounds leave mix unchanged.
                mix += t - t;
            }
            state = u - (seed + t) * 597;
            // The XORs with t cancel, so acc becomes mix.
            acc = t ^ (mix ^ t);
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds lowers mix by acc + ch before state is updated from it.
                mix -= acc + ch;
                state += (Integer.reverseBytes(acc) ^ mix) + Integer.rotateLeft(state, state & 31);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(state, 29) ^ acc ^ mix) & 6) == 0) {
                li.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            li.add(sb.toString());
        }
        return li.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters last to first and cuts a piece whenever bit 0 of a mixed value
     * is clear.
     */
    public List<String> chunkBackward(String s) {
        int acc = seed;
        Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int state = 378335174;
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int shift = ch & 31;
            int t = acc ^ ((state | acc) ^ state & 676) - (state >> shift);
            int u = t ^ state;
            int v = t - Integer.rotateLeft(u, shift);
            int w = v - (Integer.rotateRight(v, u & 31) + Integer.rotateLeft(u, shift));
            for (int r = 0; r < 3; r++) {
                // w does not change inside the loop, so XORing the same rotation three times
                // equals one XOR.
                state ^= Integer.rotateLeft(w, w & 31);
            }
            // u - u is 0 and + binds before ^, so acc = w ^ ((seed | state) ^ (state & 667)).
            acc = w ^ ((seed | state) ^ state & 667) + (u - u);
            sb.append(ch);
            if (((Integer.rotateLeft(state, 9) ^ acc ^ u) & 1) == 0) {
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
     * Hashes over the first 64 positions with key seeded from salt ^ seed, returning
     * (rotateLeft(state, 24) + mix) ^ key.
     */
    public int hashReversed(String s, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 378335142;
        int mix = bitCount ^ 0x168CEFA6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            Integer.reverseBytes(state);
            for (int r = 0; r < 3; r++) {
                // mix - mix is 0 and neither key nor seed changes in the loop, so three XORs of
                // the same value equal one.
                state ^= (seed | key) ^ key & 396 ^ mix - mix;
            }
            mix ^= Integer.bitCount(key) ^ state ^ Integer.rotateLeft(mix, mix & 31);
            int t = state ^ (mix ^ key);
            state = t ^ Integer.rotateLeft(t, seed & 31) - Integer.rotateLeft(mix, key & 31);
            // mix ^ mix is 0, so key grows by lowestOneBit(mix) ^ state.
            key -= (mix ^ mix) - (Integer.lowestOneBit(mix) ^ state);
        }
        return Integer.rotateLeft(state, 24) + mix ^ key;
    }

    /**
     * Same list contract as sequenceLongs, with pos counting down from limit - 1 to 0.
     */
    public List<Long> countdownLongs(int n) {
        int key = seed ^ n;
        int bitCount = Integer.bitCount(key);
        int state = 378335113;
        int mix = bitCount ^ 0x168CEF89;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            // Multiplication binds before &, so sel is the low two bits of mix * state.
            int sel = mix * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key += Integer.rotateRight(state, state & 31) + state * key;
                } else {
                    int t = Integer.rotateRight(key, mix & 31) ^ (Integer.bitCount(pos) ^ mix);
                    state += t;
                }
            } else {
                int t = (seed + mix) * 179;
                state += t;
            }
            int u = (key + key) * 269;
            int seedNow = seed;
            int v = key ^ u - (mix ^ seedNow);
            int w = state - Integer.rotateLeft(state, seedNow & 31);
            int p;
            if (Integer.rotateLeft(v, seed & 31) > mix) {
                w = w ^ Integer.reverse(seed) ^ v - pos;
                p = Integer.reverseBytes(mix) ^ w;
            } else {
                p = mix ^ v;
            }
            int q = v + p;
            state = w ^ q << (w & 31);
            mix = Integer.rotateRight(state, seed & 31);
            // mix ^ mix is 0, so key becomes q.
            key = q + (mix ^ mix);
            long high = (long) (Integer.rotateLeft(state, 26) - mix ^ key) << 32;
            long low = state & 0xFFFFFFFFL;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Folds one int with seed through a selector branch and a final rotation-based fold.
     */
    public int foldInt(int value) {
        int folded = Integer.reverseBytes(seed ^ value);
        int mix = folded ^ 0x168CEF8A;
        int seedNow = seed;
        int t = value * mix + (mix ^ seedNow) ^ mix;
        // A square is 0 or 1 modulo 4, so folded * folded & 3 gives sel 0 or 1 only.
        int sel = folded * folded & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t ^= Integer.rotateRight(folded, t & 31);
                    } else {
                        folded += (folded | folded) ^ folded & 533;
                    }
                }
            } else {
                folded = t >>> (folded & 31);
            }
        } else {
            t += Integer.rotateRight(folded, seedNow & 31) - 378335114 * folded;
        }
        return t ^ (folded ^ Integer.rotateLeft(Integer.rotateRight(folded, seed & 31) ^ folded - t, 18));
    }

    /**
     * Scrambles the first 32 bytes with key seeded from salt ^ seed and state from a fixed start.
     */
    public byte[] shuffleBytes(byte[] in, int salt) {
        int key = salt ^ seed;
        Integer.bitCount(key);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int state = 378335439;
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            Integer.rotateRight(key, b & 31);
            Integer.rotateLeft(key, seed & 31);
            int t = key - b;
            // Since t = key - b, this subtracts exactly key, so key becomes 0 after the first byte
            // and t is -b from then on.
            key -= t + b;
            // Three rounds, r = 2, 1, 0, each lowering t by (state + b) * 869 and state by (state
            // + r) * 197.
            for (int r = 2; r >= 0; r--) {
                t -= (state + b) * 869;
                state -= (state + r) * 197;
            }
            out[idx] = (byte) (Integer.rotateLeft(state, 9) + t ^ key);
        }
        return out;
    }

    /**
     * Returns one int per element for the first 32 elements; each output depends on earlier
     * elements through acc and mix.
     */
    public int[] stirArray(int[] arr) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x168CEEB5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int value = arr[idx];
            // + binds before ^, so t = mix ^ (378334901 + mix).
            int t = mix ^ 378334901 + mix;
            parts[0] = Integer.rotateRight(acc, 21);
            parts[1] = acc - seed;
            parts[2] = acc - 378334901;
            parts[3] = value + acc;
            for (int r = 0; r < 4; r++) {
                // The four parts are fixed at the start of the element from the old acc, but each
                // round subtracts using the acc left by the previous round.
                acc -= (0x168CEEB5 ^ acc) + (parts[r] ^ 0x168CEEB5);
            }
            int u = t - ((t << (seed & 31)) + Integer.rotateRight(t, 21))
                    - (378334901 >> (seed & 31) ^ Integer.rotateLeft(acc, acc & 31));
            acc = acc - seed - (u + u);
            mix = u + acc * 378334901;
            out[idx] = Integer.rotateLeft(378334901, 8) - mix ^ acc;
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes with key seeded from salt ^ seed.
     */
    public byte[] maskBytes(byte[] in, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int state = 378335114;
        int mix = reverse ^ 0x168CEF8A;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            int t = key + ((key >>> (mix & 31)) + (Integer.highestOneBit(state) ^ state));
            key = t ^ (t * mix ^ state * state);
            // state ^ state is 0, so this test is false and mix is set to state - seed for each
            // byte.
            if ((state ^ state) > 10) {
                key += state >>> (b & 31);
                state ^= mix - b;
            } else {
                mix = state - seed;
            }
            // & binds before ^, so state = (state & 134) ^ (seed | state).
            state = state & 134 ^ (seed | state);
            out[idx] = (byte) (Integer.rotateLeft(state, 20) + mix ^ key);
        }
        return out;
    }

    /**
     * Folds a, b and seed through two four-round loops, one on mix and one on u or v.
     */
    public int blendPair(int a, int b) {
        int key = b ^ a ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x168CF175;
        int t = 0x168CF175 ^ (key + key) * 781 - 378335605 * a;
        int u = key - (mix - t);
        for (int r = 0; r < 4; r++) {
            int step;
            // Signed comparison of rotated u with u picks each round's step.
            if (Integer.rotateRight(u, u & 31) >= u) {
                mix ^= a;
                step = t - seed;
            } else {
                step = (mix + t) * 3 - (Integer.reverseBytes(mix) ^ mix);
            }
            mix -= step;
        }
        // t ^ t is 0, so v starts equal to mix.
        int v = mix + (t ^ t);
        for (int r = 0; r < 4; r++) {
            // Signed test on the wrapped product u * v; the first arm lowers v, the other remixes
            // u.
            if (u * v <= t) {
                v -= u + a;
            } else {
                u ^= Integer.rotateLeft(u, seed & 31) - (seed ^ t);
            }
        }
        int w = v ^ t ^ (t + t) * 357;
        return Integer.rotateLeft(t + ((a | w) ^ w & 519 ^ ((u | a) ^ u & 91)), 9) ^ u ^ w;
    }

    /**
     * Returns one int per element for the first 32 elements; later outputs depend on earlier
     * values through state, mix and acc.
     */
    public int[] churnArray(int[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 378335212;
        int mix = bitCount ^ 0x168CEFEC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = state + state;
            // t is twice state, and an even number times 815 stays even, so sel is only 0 or 2.
            int sel = t * 815 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = (state + value) * 771 - (state << (value & 31));
                        } else {
                            state ^= seed + acc;
                        }
                    } else {
                        mix += mix;
                    }
                } else {
                    state = (value + mix) * 505 ^ t * 645;
                }
            } else {
                mix = mix ^ state ^ (acc ^ mix);
            }
            // acc ^ acc is 0, so acc = (state + mix) * 691.
            acc = (acc ^ acc) + (state + mix) * 691;
            state += mix ^ state;
            mix += state * state ^ mix * state;
            out[idx] = Integer.rotateLeft(state, 20) - mix ^ acc;
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes with key seeded from salt ^ seed and a four-round inner loop
     * per byte.
     */
    public byte[] twistBytes(byte[] in, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 378335466;
        int mix = reverseBytes ^ 0x168CF0EA;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            int t = mix ^ seed * state;
            // The byte is widened with its sign, so highestOneBit of a negative byte is
            // Integer.MIN_VALUE.
            int u = key - (Integer.highestOneBit(b) ^ key ^ ((state | key) ^ state & 914));
            mix = t + ((Integer.lowestOneBit(state) ^ u) - (state >>> (t & 31)));
            for (int r = 0; r < 4; r++) {
                mix += Integer.rotateLeft(u, mix & 31) + (mix - b);
                state -= Integer.lowestOneBit(state) ^ mix;
            }
            key = state - u ^ (Integer.bitCount(u) ^ state);
            // The cast keeps the low 8 bits of (rotateLeft(state, 22) - mix) ^ key.
            out[idx] = (byte) (Integer.rotateLeft(state, 22) - mix ^ key);
        }
        return out;
    }
}
