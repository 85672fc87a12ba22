/*
 * Deterministic mixers that turn ints, int pairs, strings, byte, int, long and double arrays, int
 * matrices and string maps into scrambled ints, longs, arrays, strings, lists and maps. Each
 * method seeds its locals from the state field and runs a fixed chain of wrapping int arithmetic,
 * shifts, rotations and bit counts. It then returns a newly built result without assigning any
 * field, so calls can run in any order and repeat exactly while state is unchanged. Several
 * two-argument methods end with Euclid's algorithm on the inputs plus mixed offsets and XOR the
 * greatest common divisor into the result. The sort-copy methods mix each element first and then
 * sort the mixed values.
 */
package app.hash140;

import app.hash137.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed-seed integer mixing over ints, strings, arrays and maps. Array and
 * string inputs are capped (32 elements, 64 characters, 16x16 matrices) and
 * null inputs are treated as empty.
 */
public final class HashMixer4 {
    // Set once at construction; none of the mixing methods read it.
    public final long salt;
    /**
     * Seed read by the mixing methods. None of them assigns it, but it is public and mutable, so
     * outside code that changes it changes every later result. With the default value its low five
     * bits are 5 (370981 = 32 * 11593 + 5), which is the shift or rotation distance wherever a
     * method uses state & 31.
     */
    public int state;

    /**
     * Sets both fields to constants, so two fresh instances give identical outputs for identical
     * inputs.
     */
    public HashMixer4() {
        salt = 347840406L;
        state = 370981;
    }

    public int mixSingle(int value) {
        // All arithmetic below is plain int math that wraps on overflow and never throws, so any
        // int input is accepted.
        int r = value ^ state;

        int acc = Integer.bitCount(r) ^ 0x14bba09f;
        int carry = 347840671 - (state + r);
        // Subtraction binds tighter than XOR, so r is XORed with the rotated carry minus 178 *
        // acc, not with the rotation alone.
        int mix = r ^ Integer.rotateRight(carry, carry & 31) - (acc + acc) * 89;

        int round = acc - (carry + acc);
        int i = 0;
        while (i < 2) {
            // Since & binds tighter than ^, this is (state | mix) ^ (mix & 0x86). Each of the two
            // rounds also feeds back round * carry, so the loop count changes the result.
            round -= ((state | mix) ^ mix & 0x86) - round * carry;
            i++;
        }

        int out = mix + ((round + round) * 881 - (Integer.bitCount(mix) ^ carry));
        // The comparison-free tail combines out with a 21-bit rotation of carry and a masked copy
        // of round; the whole value is one int with no range limit.
        return out ^ Integer.rotateLeft(carry, 21) + (round - ((round | out) ^ round & 0x343));
    }

    public long mixPairWide(int aIn, int bIn) {
        // Both arguments and state are XORed together first, but aIn is reused later on its own,
        // so swapping the arguments generally changes the result.
        int acc = aIn ^ bIn ^ state;
        int split = Integer.reverse(acc) ^ 0x14bba102;
        int base = acc + state - (0x14bba102 ^ Integer.bitCount(347840770));
        int spread = split * aIn + (base + base) * 573;
        // Addition binds tighter than XOR, so this reads split ^ (spread + split).
        int fold = split ^ spread + split;
        int carry = base - (fold - fold);
        int mix = spread ^ (carry + aIn) * 85;
        int low = mix - (mix + carry - (fold + state));
        int high = carry + (low * state ^ (Integer.reverse(state) ^ carry));

        // Euclid's algorithm on the seeded operands
        long p = Math.abs((long) aIn) + (high & 255) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a 0..255 offset plus 1 makes both operands at least 1, so the modulo below never
        // divides by zero.
        long q = Math.abs((long) bIn) + (low & 255) + 1L;
        // Euclid's loop leaves the gcd in p. Example with both offsets 0 and inputs 4 and 6: p =
        // 5, q = 7, then (7,5), (5,2), (2,1), (1,0), so p ends as 1.
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the result.
        return p ^ (high ^ Integer.rotateLeft(low, 15) - fold);
    }

    public String scrambleText(String s) {
        String cleaned = (s == null ? "" : s);
        // Only the first 64 characters count; null reads as the empty string and yields an empty
        // result.
        int n = Math.min(cleaned.length(), 64);
        int acc = state;
        int carry = Integer.reverse(acc) ^ 0x14bba189;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the kept prefix backward, so output position 0
            // derives from character n - 1.
            char c = cleaned.charAt(n - 1 - i);
            int split = (acc ^ c) + (state + 347840905) * 131;
            // XORing carry into itself cancels its old value, so carry becomes split ^
            // ((0x14bba189 | split) ^ 0x181) and depends only on this character's split.
            carry ^= carry ^ split ^ ((0x14bba189 | split) ^ 0x181);
            acc = split ^ 347840905 * carry + (Integer.lowestOneBit(347840905) ^ split);
            Integer.highestOneBit(carry);

            int j = 0;
            while (j < 4) {
                // The two carry terms cancel here too, leaving (carry >>> (state & 31)) ^
                // Integer.reverseBytes(acc). With the default state the shift is 5, and four
                // passes compound it.
                carry ^= carry >>> (state & 31) ^ (Integer.reverseBytes(acc) ^ carry);
                j++;
            }
            // Masking with 63 and adding 32 keeps every output character in the printable range
            // 32..95, from space to underscore, and the output length equals the number of
            // characters read.
            sb.append((char) (((Integer.rotateLeft(347840905, 3) ^ acc ^ carry) & 63) + 32));
        }
        return sb.toString();
    }

    public long hashIntMatrix(int[][] m) {
        int acc = state;
        int a = 347840562;
        int mix = Integer.bitCount(acc) ^ 0x14bba032;

        // At most 16 rows are read, null matrices count as empty, and null rows are skipped
        // without disturbing the running state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c2 = 0; c2 < cols; c2++) {
                // Rows may be jagged; each row is capped at 16 columns and read from its last kept
                // column back to the first.
                int v = m[r][cols - 1 - c2];
                int c = mix - (Integer.rotateRight(mix, state & 31) + (acc - acc));

                // The unsigned shift result is compared as a signed int with the element. With the
                // starting a the shift distance is 18, since 347840562 = 32 * 10870017 + 18.
                if (acc >>> (a & 31) >= v) {
                    a -= ((acc | c) ^ acc & 0x119) + (Integer.reverseBytes(a) ^ acc);
                    mix = c + acc * acc;
                } else {
                    mix = c ^ a - v;
                }

                acc -= state * acc + (mix + mix);

                // Only the low five bits of the element choose the shift, so values differing by a
                // multiple of 32 shift a by the same amount.
                a += (a << (v & 31)) + (mix - acc);
            }
        }

        // The shifted int has zero low bits and the masked a has zero high bits, so the low 32
        // bits of the result equal a exactly and the high 32 bits carry the rotated mix.
        return ((long) (Integer.rotateLeft(a, 7) ^ acc ^ mix) << 32) ^ (a & 0xFFFF_FFFFL);
    }

    public double[] scaleDoubles(double[] arr) {
        int acc = state;
        int v = 347841400;
        int seed = Integer.reverseBytes(acc) ^ 0x14bba378;
        // The output holds at most 32 values, one per input position; a null array gives an empty
        // array.
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so a value such as 2.0,
            // whose set bits are all in the upper half, contributes bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            seed = (seed ^ ((v | seed) ^ v & 0x1e4) - (seed - acc)) + state * acc;
            int mix = v * v - (acc >> (acc & 31));
            acc += (acc + mix) * 731 + (mix + mix) * 563;
            // The shift binds tighter than &, so two bits of mix chosen by seed pick the branch;
            // values 2 and 3 both take the default.
            int mixType = mix >>> (seed & 31) & 3;
            switch (mixType) {
                case 0 -> seed ^= Integer.rotateRight(mix, acc & 31);
                case 1 -> acc += (Integer.reverse(seed) ^ mix) - Integer.rotateRight(acc, acc & 31);
                default -> mix = (seed + bits) * 655 + (acc ^ bits);
            }
            v = mix + (bits + seed) * 761;
            // The factor is 1..128 and the divisor at least 1, both positive, so each output keeps
            // the sign of its input, zero stays zero and NaN stays NaN. Example: input 2.0 with a
            // masked value of 3 and seed of -1 gives 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(v, 18) - seed ^ acc) & 127) + 1.0)
                    / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
        int acc = state;
        int h = 347841145;
        int carry = Integer.reverse(acc) ^ 0x14bba279;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; the LinkedHashMap keeps the input's iteration order for
        // the renamed entries.
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so its hash and new key are built from
            // that text; values are converted the same way.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Shift binds tighter than XOR, so this is h ^ (h << (state & 31)), which is h ^ (h <<
            // 5) with the default state.
            int shifted = h ^ h << (state & 31);
            h = shifted - Integer.rotateRight(shifted, shifted & 31);
            // acc is shifted right, unsigned, by its own low five bits, so it can only shrink
            // toward zero across entries unless a case below refills it.
            acc >>>= acc & 31;

            // The mask limits m to 0..3, selecting one of the four numbered cases.
            int m = (Integer.lowestOneBit(carry) ^ h) & 3;

            switch (m) {
                case 0 -> h -= Integer.rotateLeft(acc, state & 31);
                case 1 -> h = carry >> (kh & 31) ^ (Integer.reverseBytes(acc) ^ acc);
                case 2 -> acc ^= state + acc ^ (carry + acc) * 325;
                case 3 -> h -= (acc + carry) * 719 - (h + carry);
                default -> acc = (acc & 0x84 ^ (acc | h)) + carry * h;
            }

            int mix = carry + (((carry | h) ^ carry & 0x306) + (carry - acc));
            int j = 0;
            while (j < 2) {
                acc = state + mix - (Integer.bitCount(mix) ^ h);
                j++;
            }
            carry = (acc | h) ^ acc & 0x160 ^ h + h;

            int token = Integer.rotateLeft(h, 29) + carry ^ acc;
            // toHexString prints the token unsigned in lowercase without leading zeros, 1 to 8
            // digits. If two entries end up with the same new key, the later put overwrites the
            // earlier value.
            String newKey = pre + key + Integer.toHexString(token);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<String> splitChunks(String s) {
        String cleaned = (s == null ? "" : s);
        // Only the first 64 characters are read, in reverse order; null reads as empty and gives
        // an empty list.
        int n = Math.min(cleaned.length(), 64);
        int carry = 347841369;
        int mix = Integer.bitCount(state) ^ 0x14bba359;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = cleaned.charAt(n - 1 - i);
            Integer.reverseBytes(mix);
            for (int j = 0; j < 2; j++) {
            }
            // The unsigned shift and the product are computed first and then XORed: (carry >>>
            // (state & 31)) ^ ((mix + mix) * 89).
            int token = carry >>> (state & 31) ^ (mix + mix) * 89;
            int j = 0;
            while (j < 4) {
                // The comparison is signed and wraps, so a large positive mix plus j can turn
                // negative and fall into the else branch. In the else branch carry simply grows by
                // token ^ j.
                if (mix + j > 14) {
                    carry -= mix >>> (token & 31);
                } else {
                    carry += carry - carry + (token ^ j);
                }
                j++;
            }

            // Precedence gives (carry | c) ^ (carry & 0x3ab), so each character changes mix
            // through carry.
            mix -= (carry | c) ^ carry & 0x3ab;

            sb.append(c);
            // A chunk closes after the current character when bits 0 and 2 of the test value are
            // both zero. Joining all chunks in order gives the reversed prefix.
            if (((Integer.rotateLeft(carry, 14) + mix ^ token) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any trailing characters that never met the cut test form the last chunk; an empty input
        // adds nothing.
        if (!sb.isEmpty()) out.add(sb.toString());
        return out;
    }

    public int indexOfMixed(int[] arr, int key) {
        // The search compares each element's mixed value with the original key, not with key0, so
        // the returned index is where the mix hits key, not where the element equals key.
        int key0 = state ^ key;
        int a = 0x14bba303 ^ Integer.bitCount(key0);
        int found = -1;

        if (arr != null) {
            // At most the first 32 elements are examined; a null array returns -1.
            int n = Math.min(arr.length, 32);
            for (int i = 0; i < n; i++) {
                int m = arr[i];
                int rot = Integer.rotateLeft(a, a & 31);
                a = state ^ rot ^ ((rot | state) ^ rot & 0xce);
                int c = rot + ((Integer.reverse(m) ^ a) - key0 * key0);
                key0 += key0 - m ^ state * a;
                int j = 0;
                while (j < 3) {
                    // With j = 0 the left side is 0, so the first pass depends only on whether
                    // key0 is positive.
                    if (a * j < key0) {
                        a += Integer.rotateLeft(c, key0 & 31);
                    } else {
                        a ^= a * c;
                    }
                    j++;
                }
                if ((Integer.rotateLeft(c, 24) - a ^ key0) == key) {
                    // found is overwritten on each match, so the last matching index among the
                    // examined elements is returned.
                    found = i;
                }
            }
        }
        return found;
    }

    public int hashText(String s, int seed) {
        String cleaned = (s == null ? "" : s);
        int n = Math.min(cleaned.length(), 64);
        // The caller's seed and state are combined once here; the same text with a different seed
        // gives an unrelated hash.
        int carry = seed ^ state;
        int seed2 = 347840760;
        int coeff = Integer.reverse(carry) ^ 0x14bba0f8;
        for (int i = 0; i < n; i++) {
            char c = cleaned.charAt(n - 1 - i);
            // The low five bits of the character, 0..31, serve as both the case shift below and
            // the rotation on the x line.
            int mask = 0x1F & c;

            // Precedence gives (carry >>> mask) & 3. For 'A' (65), mask is 1, so bits 1 and 2 of
            // carry pick the case.
            switch (carry >>> mask & 3) {
                case 0 -> carry -= coeff >>> (state & 31) ^ (coeff ^ coeff);
                // This multiplies seed2 by 1 - c; for 'A' that is seed2 * -64, wrapping on
                // overflow.
                case 1 -> seed2 -= c * seed2;
                case 2 -> carry -= state ^ carry;
                case 3 -> coeff -= seed2 - seed2;
                default -> carry = Integer.rotateRight(coeff, coeff & 31);
            }

            coeff += (carry ^ carry) - (seed2 - seed2);
            int x = coeff ^ seed2;
            carry = seed2 - x - Integer.rotateRight(x, mask);
            seed2 += (seed2 | coeff) ^ seed2 & 0x239;
        }
        // Read as (Integer.rotateLeft(seed2, 23) - coeff) ^ carry; an empty string returns a value
        // built only from seed and state.
        return Integer.rotateLeft(seed2, 23) - coeff ^ carry;
    }

    public byte[] scrambleBytes(byte[] in, int salt) {
        // The salt parameter hides the salt field; only the argument is mixed here.
        int a = salt ^ state;
        int b = 347841074;
        int carry = Integer.reverse(a) ^ 0x14bba232;

        // Output length is the input length capped at 32, and a null input gives an empty array.
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte bb = in[i];
            int mix = carry - ((a >> (carry & 31)) - ((b | state) ^ b & 0x1ef));
            int coeff = Integer.rotateRight(a, state & 31) + (b + a) * 713;
            a ^= mix - state + (state + a);

            // The square is a wrapping int product, so besides -1, 0 and 1, large values whose
            // square overflows negative also take this branch: 46341 * 46341 = 2147488281 wraps to
            // -2147479015.
            if (coeff * coeff < 3) {
                int t = coeff + (mix + bb) * 189;
                coeff = t - ((t | bb) ^ t & 0x23d);
            } else {
                a += coeff + coeff + ((a | mix) ^ a & 0x19f);
            }

            int bits = Integer.bitCount(a) ^ a;
            carry = mix - (bits - (coeff + state));
            // The byte is sign-extended before & 31, which still yields a rotation of 0..31.
            b = (Integer.reverse(state) ^ coeff) + Integer.rotateLeft(a, bb & 31) ^ coeff;
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 25) + carry ^ a);
        }
        return out;
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        // At most 32 tokens are counted and a null array gives an empty map.
        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
        int a = state;
        int b = 347841110;
        int c = Integer.reverseBytes(a) ^ 0x14bba256;
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes to 0; a non-null one is hashed before trimming, so " a" and "a"
            // mix differently but share the trimmed base text.
            int kh = (t == null ? 0 : t.hashCode());
            int token = a ^ b + kh;
            c += (b | state) ^ b & 0x7a ^ c - state;

            switch (((b | b) ^ b & 0x53) & 3) {
                case 0 -> b = c - token + ((token | token) ^ token & 0x2b3);
                case 1 -> c ^= (Integer.reverseBytes(token) ^ c) + (c + kh);
                default -> b = ((b | token) ^ b & 0x168) - (b >>> (state & 31));
            }

            a = token + (state + b);
            int j = 0;
            while (j < 2) {
                a ^= a * kh + ((b | a) ^ b & 0x374);
                b ^= Integer.reverseBytes(c) ^ a;
                j++;
            }
            b = b + ((Integer.bitCount(b) ^ b) + (kh + a) * 639)
                    + ((a >> (c & 31)) + (Integer.lowestOneBit(c) ^ c));

            // The suffix is a masked value of 0..31 printed as one or two hex digits. Different
            // tokens can merge: "a1" with suffix "f" and "a" with suffix "1f" both become "a1f".
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 2) - c ^ a) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds one; the map keeps first-insertion order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    public int mixIntPair(int aIn, int bIn) {
        // aIn enters again inside the loop, so mixIntPair(x, y) and mixIntPair(y, x) generally
        // differ.
        int a = bIn ^ aIn ^ state;
        int carry = Integer.bitCount(a) ^ 0x14bba34c;
        int mix = carry - (Integer.rotateRight(a, carry & 31) + (carry ^ carry));

        int step = 347841356 + (a + 347841356) * 743;
        int acc = mix ^ ((a | step) ^ a & 0x21c);
        int i = 0;
        while (i < 3) {
            // Precedence gives a -= (a + aIn) ^ (Integer.bitCount(a) ^ a); each of the three
            // rounds also feeds acc.
            a -= a + aIn ^ (Integer.bitCount(a) ^ a);
            acc -= (a + a) * 185;
            i++;
        }
        // Evaluated as (Integer.rotateLeft(step, 26) + acc) ^ a.
        return Integer.rotateLeft(step, 26) + acc ^ a;
    }

    public long hashIntPair(int aIn, int bIn) {
        int a = aIn ^ bIn ^ state;
        int split = Integer.reverse(a) ^ 0x14bb9ff2;
        int b = 347840498 - a - (a + state);
        int coeff = Integer.reverse(aIn) ^ b;
        int mix = split + (coeff - ((split | state) ^ split & 0x319));

        // For non-negative b an unsigned shift never increases the value, so this holds; for
        // negative b it holds only when b's low five bits are zero, since any real shift makes the
        // result non-negative.
        if (b >>> (b & 31) <= b) {
            b = b + (((0x14bb9ff2 | mix) ^ 0x342) + (b + aIn) * 831)
                    ^ (347840498 + mix) * 251 + Integer.rotateLeft(347840498, state & 31);
        } else {
            mix = mix + aIn + (b + aIn) * 341;
        }
        int c = b + 347840498 ^ b * mix ^ 0x14bb9ff2 ^ Integer.reverse(state);

        // As in the other gcd mixers, widening before Math.abs plus an offset of 0..255 and 1
        // keeps both operands positive, so the loop ends with their gcd in p.
        long p = Math.abs((long) (aIn)) + (b & 0xFF) + 1L;
        long q = Math.abs((long) (bIn)) + (c & 0xFF) + 1L;
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The int mix is sign-extended before XOR with the gcd, so a negative value fills the
        // upper 32 bits.
        return p ^ (Integer.rotateLeft(c, 8) ^ b ^ mix);
    }

    public int delegatedMix(int value) {
        // Seeds the mix from BitMixer's finalizer.
        int seed = new BitMixer().finalizeInt(value);
        int input = state ^ seed;
        int base = 347841112;
        int mixed = Integer.reverseBytes(input) ^ 0x14bba258 ^ (347841112 + input) * 441;
        int offset = input - (Integer.bitCount(347841112) ^ mixed);
        int i = 0;
        while (i < 2) {
            if ((state + offset) * 191 != base) {
                // Since & binds tighter than ^, this is (mixed & 0x13a) ^ (mixed | seed), pulling
                // seed bits into mixed.
                mixed = mixed & 0x13a ^ (mixed | seed);
            } else {
                base = base - offset + (offset - offset);
            }
            i++;
        }
        // Multiplication binds tightest, giving (seed + base) ^ (mixed * base) ^ mixed.
        int out = seed + base ^ mixed * base ^ mixed;
        return out ^ (base ^ out ^ Integer.rotateLeft(base, 1));
    }

    public long[] prefixSumsLong(int[] arr) {
        // At most 32 sums are produced; null gives an empty array.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        int a = state;
        int carry = 347841151;
        int mix = Integer.reverse(a) ^ 0x14bba27f;
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int token = mix ^ (Integer.reverseBytes(carry) ^ a);
            int j = 0;
            while (j < 3) {
                // The product is a wrapping int compared with 28 on each of the three passes, so
                // carry changes only through one of the two updates per pass.
                if (token * carry == 28) {
                    carry += (token >> (carry & 31)) + carry * v;
                } else {
                    carry ^= state * a;
                }
                j++;
            }
            int step = token + ((a + state) * 323 + ((a | token) ^ a & 0x25a));
            mix = step ^ step - carry + (state + step) * 247;
            // Each step builds a 64-bit value with the mixed int in the high half and carry in the
            // low half, then adds it to the long running total, which wraps on overflow. out[i] is
            // the sum of the contributions of positions 0..i.
            acc += ((long) (Integer.rotateLeft(carry, 7) - mix ^ a) << 32) ^ (carry & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    public int combineInts(int aIn, int bIn) {
        int a = bIn ^ aIn ^ state;
        int carry = Integer.reverseBytes(a) ^ 0x14bba106;

        // Adds carry shifted right, unsigned, by its own low five bits, so the addend is between 0
        // and carry's unsigned value.
        int c = carry + (carry >>> (carry & 31));

        int mix = a - (Integer.reverseBytes(aIn) ^ a);

        int split = 347840774 + (mix * mix - (Integer.bitCount(aIn) ^ mix));
        int token = aIn ^ mix ^ c * c;
        // Read as token ^ ((state + token) * 91 - split * c).
        int out = token ^ (state + token) * 91 - split * c;

        int i = 0;
        while (i < 2) {
            // Each of the two rounds uses the out produced by the previous one, both in the XOR
            // and as the rotation distance on the split line.
            out ^= split * c - ((state | out) ^ out & 0x10c);
            split ^= Integer.rotateLeft(c, out & 31) ^ (c ^ c);
            i++;
        }
        return out ^ Integer.rotateLeft(split, 24) ^ c;
    }

    public int[] transformInts(int[] arr) {
        // Output length is capped at 32, and each output depends on its element and on all earlier
        // elements through acc, seed and v.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        int acc = state;
        int seed = 347840788;
        int v = Integer.reverseBytes(acc) ^ 0x14bba114;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int carry;
            // The test compares wrapped seed - state with 9; the else branch is where x enters
            // carry directly.
            if (seed - state != 9) {
                int mask = Integer.reverseBytes(v) ^ acc;
                carry = Integer.rotateRight(seed, seed & 31) ^ mask;
                v -= carry - carry;
            } else {
                carry = ((v | x) ^ v & 0x16a) - (acc >>> (state & 31));
            }
            v = (v ^ carry) + (acc ^ carry);
            int token = acc ^ ((acc + v) * 527 ^ acc - v);
            seed = carry + (carry * v ^ carry - token);
            // Shifting v right by x & 31 is an arithmetic shift, so a negative v stays negative
            // here.
            int mix = token ^ Integer.rotateRight(v, seed & 31) - (v >> (x & 31));

            int j = 0;
            while (j < 3) {
                int t = seed - (Integer.rotateRight(v, v & 31) + (seed ^ v));
                // Each of the three rounds feeds the previous seed into t, and j offsets the
                // round.
                seed = t + (t - j + (mix + mix));
                j++;
            }
            acc = mix - (x + seed);
            // Read as (Integer.rotateLeft(seed, 18) - v) ^ acc.
            out[i] = Integer.rotateLeft(seed, 18) - v ^ acc;
        }
        return out;
    }

    public int[] selectionSortCopy(int[] arr, boolean descending) {
        // Up to 32 elements are mixed into a new array; the caller's array is never written.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] a = new int[n];
        int v = state;
        int acc = 347841076;
        int mix = Integer.reverse(v) ^ 0x14bba234;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int carry = acc ^ (acc + acc) * 353 - (v + acc) * 85;
            switch (Integer.rotateLeft(mix, mix & 31) & 3) {
                case 0 -> v -= (Integer.reverseBytes(x) ^ v) + (v - state);
                case 1 -> carry ^= (carry + v) * 281;
                default -> v -= (v + carry) * 751 - ((carry | v) ^ carry & 0x16e);
            }

            int shift = x & 31;
            int sum = v ^ mix >> shift;
            // This loop runs exactly once, with j = 0.
            for (int left = 1; left > 0; left--) {
                int j = left - 1;
                mix ^= Integer.rotateRight(mix, shift) + (mix ^ mix);
                sum += state + mix - (mix + j);
            }
            v = sum ^ (state ^ mix);
            int rot = Integer.rotateRight(v, carry & 31);
            acc = rot + ((v << (rot & 31)) - (v + v));
            a[i] = Integer.rotateLeft(acc, 13) ^ v ^ mix;
        }

        // Selection sort on the mixed values: each pass finds the smallest (or largest when
        // descending) remaining value and swaps it into place; with at most 32 values that is at
        // most 496 comparisons. A swap of an element with itself is harmless.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best; equal ints cannot
                // be told apart, so ties do not matter.
                if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    public int[] insertionSortCopy(int[] arr, boolean descending) {
        // Up to 32 elements are mixed into a new array before sorting.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] a = new int[n];
        int carry = Integer.reverse(state) ^ 0x14bba0eb;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shifted = carry << (state & 31);
            // The signed comparison wraps, so carry is updated only on some elements, and the test
            // depends on x as well as carry.
            if (carry - x > x) {
                carry -= (carry + shifted) * 297;
            }
            int rot = Integer.rotateLeft(carry, x & 31);
            // The element is mixed with shifted and rot, rotated by 16, then combined with carry
            // and rot before the array is sorted.
            a[i] = Integer.rotateLeft(x ^ shifted ^ (shifted + rot) * 583 ^ shifted, 16) - carry ^ rot;
        }

        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            // Insertion sort: larger (or, when descending, smaller) values shift one slot right
            // until the key's place is found; equal values stop the shift, so their order is kept.
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    public int digestText(String s, int seed) {
        String cleaned = (s == null ? "" : s);
        int n = Math.min(cleaned.length(), 64);
        int carry = seed ^ state;
        int mix = 347841219;
        int coeff = Integer.reverseBytes(carry) ^ 0x14bba2c3;

        for (int i = 0; i < n; i++) {
            // Unlike the other string hashes, characters are read front to back.
            char c = cleaned.charAt(i);
            int k = 3;
            int seed2;
            int both;
            // The do-while runs three times with k = 3, 2, 1. seed2 is recomputed each time from
            // the current carry, so the kept seed2 reflects carry before the third update.
            do {
                seed2 = Integer.lowestOneBit(state) ^ carry;
                both = mix | mix;
                // Precedence gives carry ^= mix - k - ((mix & 0xf9) ^ both).
                carry ^= mix - k - (mix & 0xf9 ^ both);
            } while (--k > 0);
            // An arithmetic shift of seed2 is compared, signed, with mix to choose which of seed2,
            // carry and mix change for this character.
            if (seed2 >> (mix & 31) > mix) {
                seed2 ^= seed2 >>> (carry & 31) ^ (mix & 0x12e ^ both);
                carry = state + mix + mix * mix;
            } else {
                mix = mix - state + (mix ^ carry);
            }
            carry = (carry ^ mix) + (mix + c);
            mix ^= seed2 - state ^ ((seed2 | state) ^ seed2 & 0xc9);
            // coeff is rebuilt from scratch on each character, so only the last character's value
            // reaches the result directly.
            coeff = ((carry | mix) ^ carry & 0x325) - (c + carry) * 599;
        }
        return Integer.rotateLeft(mix, 3) ^ carry ^ coeff;
    }

    public int hashString(String s, int seed) {
        // The local salt hides the field of the same name and mixes the seed argument with state.
        int salt = seed ^ state;
        int h = 347840928;
        int acc = Integer.reverse(salt) ^ 0x14bba1a0;
        String cleaned = (s == null ? "" : s);
        int n = Math.min(cleaned.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters come from the end of the first 64 backward.
            char c = cleaned.charAt(n - 1 - i);
            h += salt - acc + Integer.rotateRight(h, state & 31);
            salt ^= h + h;
            // 0x2b8 has its low two bits clear, so the case equals the low two bits of h | acc.
            switch (((h | acc) ^ h & 0x2b8) & 3) {
                // The terms simplify to salt += 2 * state, adding 741962 with the default state.
                case 0 -> salt -= salt - state - (state + salt);

                case 1 -> salt ^= (state | acc) ^ acc & 0x207;

                case 2 -> h ^= salt >> (salt & 31);

                case 3 -> acc -= (h ^ salt) + (Integer.highestOneBit(h) ^ salt);

                default -> h -= (state + h) * 339;
            }
            // The arithmetic shift of h by the character's low five bits makes the character
            // affect acc; a negative h shifts in ones.
            acc ^= h >> (c & 31) ^ Integer.rotateRight(salt, h & 31);
        }
        // Evaluated as (Integer.rotateLeft(h, 22) - acc) ^ salt.
        return Integer.rotateLeft(h, 22) - acc ^ salt;
    }

    public long hashLongs(long[] arr) {
        // At most 32 longs are read; null counts as empty.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int a = state;
        int mix = Integer.bitCount(a) ^ 0x14bba1fb;
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // XORing the high half into the low half folds each long to 32 bits, the same fold
            // Long.hashCode uses.
            int y = (int) (x ^ (x >>> 32));

            int coeff = 0x14bba1fb ^ y;
            int step = mix + (347841019 - y - mix * coeff);
            // The unsigned shift leaves the top five bits of step, 0..31, before coeff is
            // subtracted and XORed.
            a = (step >>> 27) - coeff ^ coeff;
            mix = step + (((0x14bba1fb | step) ^ 0x121) - a * step);
        }
        // The high half is (Integer.rotateLeft(347841019, 12) - mix) ^ a; the low half is the
        // masked constant.
        return ((long) (Integer.rotateLeft(347841019, 12) - mix ^ a) << 32)
                ^ (347841019 & 0xFFFF_FFFFL);
    }

    public long[] prefixLongs(int[] arr) {
        // At most 32 running sums are produced; null gives an empty array.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        int a = state;
        int b = 347841188;
        int c = Integer.bitCount(a) ^ 0x14bba2a4;

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 0;
            while (j < 2) {
                // The square is a wrapping int and the test is signed, so which branch runs in
                // each of the two passes can change from element to element.
                if (a * a < b) {
                    b = b & 0x37e ^ (b | c);
                } else {
                    a -= (c ^ b) + (b + b) * 87;
                }
                j++;
            }
            int k = a - ((b + a) * 405 ^ Integer.rotateRight(a, b & 31));
            c += b << (k & 31);
            a = k + (c >>> (c & 31));
            // Each element adds a 64-bit value (mixed int high, b low) to the running long total,
            // which wraps on overflow; out[i] holds the total through position i.
            acc += ((long) (Integer.rotateLeft(b, 18) + c ^ a) << 32) ^ (b & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    public long pairHash(int aIn, int bIn) {
        int a0 = aIn ^ bIn ^ state;
        int carry = Integer.bitCount(a0) ^ 0x14bba158;
        int mix = (a0 >> (state & 31)) + (347840856 - carry);
        int i = 0;
        while (i < 4) {
            // The wrapped product a0 * carry is compared, signed, with a0 on each of the four
            // rounds, so either carry or mix moves per round.
            if (a0 * carry < a0) {
                carry += (mix - a0);
            } else {
                // With & binding tightest and + before ^, this adds (carry | i) ^ (carry & 0x11b)
                // ^ (a0 + carry) to mix.
                mix += (carry | i) ^ carry & 0x11b ^ a0 + carry;
            }
            i++;
        }

        int spread = carry - Integer.rotateLeft(carry, carry & 31);
        int rot = Integer.rotateLeft(mix, aIn & 31);
        int compare = mix - (rot - (spread + state));

        int c = compare ^ aIn ^ state * spread;
        // Both operands of the gcd are at least 1 because the absolute values are taken after
        // widening to long and a 0..255 offset plus 1 is added.
        long p = Math.abs((long) aIn) + (c & 255) + 1L;
        long q = Math.abs((long) bIn) + (compare & 255) + 1L;
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Read as p ^ (c ^ (Integer.rotateLeft(compare, 5) + spread)), with the int sign-extended
        // to long.
        return p ^ (c ^ Integer.rotateLeft(compare, 5) + spread);
    }

    public byte[] mixBytes(byte[] in, int salt) {
        // The salt parameter hides the field; the output has at most 32 bytes and null gives an
        // empty array.
        int a = salt ^ state;
        int b = 347840488;
        int carry = Integer.reverseBytes(a) ^ 0x14bb9fe8;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte bb = in[i];
            int c = b + a;
            a -= Integer.rotateLeft(carry, c & 31) + Integer.rotateLeft(c, carry & 31);
            // c + (a - c) equals the updated a even when the sums wrap, so k starts as a.
            int k = c + (a - c);
            for (int j = 0; j < 2; j++) {
                // a ^ a is zero, so the first pass (j = 0) adds a rotated by the byte, and the
                // second subtracts the lowest set bit of a XOR k.
                if ((a ^ a) == j) {
                    carry += Integer.rotateLeft(a, bb & 31);
                } else {
                    carry -= Integer.lowestOneBit(a) ^ k;
                }
            }
            // The byte is sign-extended, so for a negative byte highestOneBit returns
            // Integer.MIN_VALUE; for zero it returns 0.
            if ((Integer.highestOneBit(bb) ^ carry) != k) {
                carry = carry * state ^ a >> (state & 31);
                k = Integer.reverse(carry) ^ carry;
            } else {
                a -= k - state;
            }
            b = k - (carry << (a & 31));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 14) ^ a ^ carry);
        }
        return out;
    }

    public int mixWords(int aIn, int bIn) {
        int a = bIn ^ aIn ^ state;
        int carry = Integer.reverse(a) ^ 0x14bba204;
        // With & binding tightest, mix subtracts ((aIn | a) ^ (a & 0x25c)) ^ ((a | carry) ^ (a &
        // 0x148)) from the constant.
        int mix = 347841028 - ((aIn | a) ^ a & 0x25c ^ ((a | carry) ^ a & 0x148));

        int i = 0;
        while (i < 2) {
            // Two rounds each add carry to a and multiply by 511, and carry absorbs mix, so a
            // depends on both starting values.
            a = (a + carry) * 511;
            carry = carry - mix ^ (mix + mix) * 749;
            i++;
        }
        int k = carry + (mix * mix + Integer.rotateLeft(a, state & 31));
        // Evaluated as (Integer.rotateLeft(mix, 28) + (k + (mix + k) * 833)) ^ a.
        return Integer.rotateLeft(mix, 28) + (k + (mix + k) * 833) ^ a;
    }

    public String[] splitSegments(String s) {
        int a = state;
        int mix = 347841022;
        int carry = Integer.bitCount(a) ^ 0x14bba1fe;
        String cleaned = (s == null ? "" : s);
        // Only the first 64 characters are read, back to front; null reads as empty and yields an
        // empty array.
        int n = Math.min(cleaned.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int j = 0; j < n; j++) {
            char c = cleaned.charAt(n - 1 - j);
            int diff = a - mix;
            int k = diff - (Integer.bitCount(c) ^ diff);
            // 707 leaves a remainder of 3 modulo 4, so the case equals -(carry + k) & 3. If the
            // sum's low two bits are 1, the product's are 3 and the default runs.
            switch ((carry + k) * 707 & 3) {
                case 0 -> carry -= (Integer.lowestOneBit(state) ^ carry) - (Integer.reverseBytes(carry) ^ carry);
                case 1 -> {
                }
                case 2 -> {
                    Integer.rotateLeft(k, state & 31);
                    Integer.reverseBytes(c);
                }
                default -> mix -= k + mix;
            }
            a = carry ^ mix;

            cur.append(c);
            // A segment closes after the current character when bit 0 of the test value is zero.
            // Joining the segments gives the reversed prefix.
            if (((Integer.rotateLeft(mix, 29) - carry ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters become the last segment; an empty input produces an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public int[] mapInts(int[] arr) {
        // Up to 32 outputs; each depends on earlier elements through a and carry.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int a = 347841149;
        int carry = Integer.reverseBytes(state) ^ 0x14bba27d;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 0; k < 1; k++) {
                carry -= Integer.rotateRight(a, a & 31);
            }
            int shift = a & 31;
            int acc = (a >> shift) - (a + carry);
            // The case is the low two bits of acc rotated by a's low five bits; only case 1 lets
            // the element x change a.
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0 -> carry += a * a;
                case 1 -> a -= acc * acc - (x ^ acc);
                case 2 -> carry -= acc ^ acc;
                default -> acc = (carry | a) ^ carry & 0x26e ^ carry - acc;
            }
            // Shift binds tighter than XOR: carry -= carry ^ acc ^ (carry << (acc & 31)).
            carry -= carry ^ acc ^ carry << (acc & 31);
            int carry2 = acc + (acc ^ acc);

            // Read as (Integer.rotateLeft(a, 3) + carry) ^ carry2.
            out[i] = Integer.rotateLeft(a, 3) + carry ^ carry2;
        }
        return out;
    }

    public double[] mixDoubles(double[] arr) {
        int acc = state;
        int v = 347840587;
        int coeff = Integer.reverse(acc) ^ 0x14bba04b;
        // At most 32 outputs, one per input position; null gives an empty array.
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept; they enter only through the
            // default case and the bit count on the v line.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            acc += (coeff ^ coeff) + (coeff << (v & 31));
            int seed = state * coeff - (Integer.highestOneBit(acc) ^ acc);
            int shift = seed & 31;
            int mask = coeff ^ seed >> shift;
            // Signed comparison of the reversed mask XOR seed with mask decides whether coeff is
            // rebuilt from seed or from mask.
            if ((Integer.reverse(mask) ^ seed) >= mask) {
                coeff = Integer.rotateLeft(seed, shift);
                acc += coeff + seed;
            } else {
                coeff = mask - (state + seed - (seed + acc) * 677);
            }
            int mix = seed + (Integer.rotateRight(coeff, shift) ^ seed * acc);
            // Arithmetic shift, then & 3, so two bits of acc chosen by coeff select the case.
            switch (acc >> (coeff & 31) & 3) {
                case 0 -> coeff -= acc << (mix & 31);
                case 1 -> mix = (state ^ mix) - (mix + coeff);
                case 2 -> mix ^= coeff * mix + (acc >> (state & 31));
                default -> {
                    coeff -= bits;
                    coeff -= mix * acc;
                }
            }
            v = mix ^ (Integer.bitCount(bits) ^ coeff);
            // The factor is 1..128 and the divisor is |coeff| + 1, at least 1, so sign, zero and
            // NaN carry through from the input as in the other scalers.
            out[i] = arr[i] * (((Integer.rotateLeft(v, 17) + coeff ^ acc) & 127) + 1.0)
                    / (Math.abs((double) coeff) + 1.0);
        }
        return out;
    }

    public List<String> splitWordsAlt(String s) {
        String cleaned = (s == null ? "" : s);
        // Only the first 64 characters are read, from last to first; null gives an empty list.
        int n = Math.min(cleaned.length(), 64);
        List<String> out = new ArrayList<>();
        int acc = state;
        int b = 347840801;
        int mix = Integer.bitCount(acc) ^ 0x14bba121;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = cleaned.charAt(n - 1 - i);
            int carry = b - acc - (acc - acc);
            int step = (mix + acc) * 223;
            // Addition binds tighter than &, so the case is (acc + carry) & 3.
            switch (acc + carry & 3) {
                case 0 -> acc = Integer.rotateLeft(acc, step & 31) - Integer.rotateRight(carry, acc & 31);
                case 1 -> carry = Integer.rotateRight(step, c & 31);
                default -> carry ^= (Integer.reverse(acc) ^ acc) + (carry + c) * 429;
            }
            b = carry + (acc * carry ^ Integer.rotateRight(carry, step & 31));
            int k = (acc >>> (acc & 31)) + (b + b);
            // Signed comparison of a masked blend of k and b with step picks how acc is rebuilt
            // for this character.
            if (((k | b) ^ k & 0xa7) <= step) {
                int shift = c & 31;
                acc = k - (k >> shift ^ b >>> shift);
                b ^= Integer.reverse(b) ^ b;
            } else {
                acc = k ^ b - c + ((k | c) ^ k & 0x233);
            }
            mix = step - ((Integer.highestOneBit(acc) ^ acc) - (step + step));
            cur.append(c);
            // A word closes when bit 1 of the test value is zero; joining the words gives the
            // reversed prefix.
            if (((Integer.rotateLeft(b, 27) - mix ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any remaining characters form the last word; an empty input adds nothing.
        if (!cur.isEmpty()) out.add(cur.toString());
        return out;
    }

    public int[] bucketCounts(String s) {
        String cleaned = (s == null ? "" : s);
        int n = Math.min(cleaned.length(), 64);
        int acc = state;
        int carry = 347840808;
        int mix = Integer.bitCount(acc) ^ 0x14bba128;
        // Six buckets, all zero for an empty or null string.
        int[] b = new int[6];
        for (int i = 0; i < n; i++) {
            char c = cleaned.charAt(n - 1 - i);
            int k = (acc ^ c) - (mix * acc + (acc + mix) * 229);
            for (int j = 0; j < 4; j++) {
                mix = Integer.rotateLeft(k, k & 31);
            }
            acc = k ^ ((mix | state) ^ mix & 0x2ab);
            mix ^= (carry ^ state) + (carry + state) * 445;
            carry += Integer.rotateLeft(mix, state & 31) - Integer.rotateRight(acc, mix & 31);
            // Clearing the sign bit keeps the index in 0..5, since Java's % takes the dividend's
            // sign. Each character adds 1..4, so the bucket total lies between n and 4n.
            b[((Integer.rotateLeft(carry, 5) + mix ^ acc) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return b;
    }

    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        int a = state;
        int acc = 347841033;
        int carry = Integer.reverseBytes(a) ^ 0x14bba209;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input gives an empty map; output order follows the input map's iteration order.
        if (in == null) return out;
        String pre = prefix;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Each key's hash scales a, and a and acc carry over to the next entry, so a key's
            // suffix depends on the entries before it.
            int mix = acc - a * kh;
            int shift = mix & 31;
            // Shifting a left by shift and subtracting it can clear low bits of a as shift grows.
            a -= a << shift;
            acc = mix - state ^ carry >> shift;
            int j = 0;
            while (j < 4) {
                a -= acc - kh + Integer.rotateRight(acc, acc & 31);
                acc = (acc ^ carry) + (carry - state);
                j++;
            }
            int token = Integer.rotateLeft(acc, 3) ^ a ^ carry;
            // Prefix, original key and hex token are concatenated; a later entry that builds the
            // same key replaces the earlier value.
            String newKey = pre + key + Integer.toHexString(token);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int carry = Integer.bitCount(state) ^ 0x14bb9fce;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input gives an empty map; order follows the input's iteration order.
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Only the key hash's low five bits enter mix, as the shift on the constant; carry
            // from the previous entry enters too.
            int mix = carry + ((347840462 >> (kh & 31) ^ (0x14bb9fce ^ carry)) + carry
                    + ((0x14bb9fce | carry) ^ 0x380));
            int token = ((kh | 0x14bb9fce) ^ 0x18a ^ ((0x14bb9fce | state) ^ 0x14e) ^ Integer.reverse(state))
                    - (Integer.lowestOneBit(state) ^ mix);
            // The test is token == 2 * mix in wrapping arithmetic and decides how carry is set for
            // the next entry.
            if (token - mix == mix) {
                carry = mix ^ Integer.bitCount(347840462);
            } else {
                carry = mix - (state + mix);
            }
            // The suffix is the unsigned lowercase hex of the rotated constant XOR token XOR
            // carry, 1 to 8 digits.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(347840462, 6) ^ token ^ carry);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] sortDescendingCopy(int[] arr, boolean descending) {
        // Despite the method name, the flag decides the order: true sorts descending, false
        // ascending.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] a = new int[n];
        int acc = state;
        int coeff = 347841108;
        int carry = Integer.reverseBytes(acc) ^ 0x14bba254;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            carry += coeff * x + (Integer.bitCount(acc) ^ acc);
            // The signed, wrapping difference coeff - state decides whether acc is updated here.
            if (coeff - state <= 0) {
                coeff -= acc - acc;
            } else {
                acc += ((acc | coeff) ^ acc & 0x1e2) - (state ^ carry);
            }
            // Two shift sources; only the low five bits of each are used in the loop that follows.
            int[] shifts = {(acc | carry) ^ acc & 0x14f, carry * carry};
            int k = 0;
            while (k < 2) {
                coeff ^= (state | carry) ^ carry & 0x213 ^ acc << (shifts[k] & 31);
                k++;
            }
            coeff ^= acc + carry + (Integer.lowestOneBit(x) ^ acc);
            // acc absorbs state * coeff and acc - x, so each element changes every later mixed
            // value.
            acc ^= state * coeff + (acc - x);
            a[i] = Integer.rotateLeft(coeff, 27) - carry ^ acc;
        }

        // Same selection sort as the other copy-sorts, applied to the mixed values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    public int[] sortedMixCopy(int[] arr, boolean descending) {
        // Up to 32 mixed values are built into a new array and then sorted.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] a = new int[n];
        int acc = state;
        int mix = 0x14bb9ff1 ^ Integer.reverseBytes(acc);
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int seed = ((state | mix) ^ mix & 0x40) + (acc ^ acc);
            for (int j = 0; j < 3; j++) {
                // XORing acc into itself cancels, so acc becomes seed; each of the three passes
                // then recomputes mix from it.
                acc ^= seed ^ acc;
                mix = acc - mix ^ acc >>> (state & 31);
            }
            int sum = 0;
            for (int j = 0; j < 2; j++) {
                // Each of the two passes feeds the previous mix; sum keeps only the last pass.
                mix ^= mix - state ^ ((seed | mix) ^ seed & 0x34);
                sum = seed + seed + (mix - seed);
            }
            acc = Integer.rotateRight(mix, state & 31) + state * seed + sum;
            a[i] = Integer.rotateLeft(seed, 22) ^ acc ^ mix;
        }

        // Selection sort of the mixed values, ascending unless descending is true.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    public double[] scaleDoublesAlt(double[] arr) {
        int v = state;
        int seed = Integer.reverseBytes(v) ^ 0x14bba296;
        // At most 32 outputs; null gives an empty array.
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // On the first element v still equals state, so mode is 0; later elements depend on
            // how v moved.
            int mode = v - state & 3;
            switch (mode) {
                case 0 -> v = state + v - (v ^ Integer.bitCount(bits));
                case 1 -> v ^= 347841174 - bits;
                // When this branch runs, seed is tripled and v's top ten bits are added, wrapping
                // on overflow.
                default -> seed += seed + seed + (v >>> 22);
            }
            int tmp = seed >>> (bits & 31) ^ (Integer.highestOneBit(seed) ^ v);
            int mix = tmp + (tmp - 347841174 + (v + 347841174));
            v ^= (v + state) * 617 + (v - state);
            seed = mix + ((state ^ 0x14bba296) - (mix + 347841174));
            for (int k = 0; k < 4; k++) {
                // Four passes, each adding seed and XORing in seed shifted right (arithmetic) by
                // state's low five bits, 5 by default.
                v = v + seed ^ seed >> (state & 31);
            }

            // The factor is 1..128 and the divisor at least 1, so each output keeps its input's
            // sign.
            out[i] = arr[i] * (((Integer.rotateLeft(347841174, 5) + seed ^ v) & 127) + 1.0)
                    / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    public byte[] keyedMixBytes(byte[] in, int key) {
        // The key argument and state seed k0; output is at most 32 bytes, and null gives an empty
        // array.
        int k0 = key ^ state;
        int step = 347840998;
        int acc = Integer.bitCount(k0) ^ 0x14bba1e6;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte x = in[i];
            // The byte is sign-extended before multiplying, so negative input bytes subtract with
            // the opposite sign from positive ones.
            acc -= k0 * x - Integer.rotateLeft(k0, x & 31);
            // Equivalent to k0 = 2 * k0 - acc, wrapping.
            k0 -= acc - k0;
            step ^= (k0 | k0) ^ k0 & 0xd3;
            // The case is the low two bits of k0 XOR the reversed state.
            switch ((Integer.reverse(state) ^ k0) & 3) {
                case 0 -> k0 ^= Integer.rotateRight(acc, k0 & 31) + acc * step;
                case 1 -> k0 += Integer.rotateRight(step, k0 & 31);
                case 2 -> step ^= (step ^ acc) - ((step | acc) ^ step & 0xab);
                default -> step += acc * step;
            }
            Integer.rotateLeft(step, state & 31);
            Integer.reverseBytes(k0);
            for (int j = 0; j < 4; j++) {
                k0 -= step - step;
            }
            // The cast keeps the low 8 bits of (Integer.rotateLeft(step, 26) - acc) ^ k0.
            out[i] = (byte) (Integer.rotateLeft(step, 26) - acc ^ k0);
        }
        return out;
    }

    public byte[] mixByteArray(byte[] arr, int acc) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        // The parameter named acc is only a seed, XORed with state; output holds at most 32 bytes.
        int seed = acc ^ state;
        int mix = 0x14bba114 ^ Integer.reverse(seed);
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int j = 2;
            int shiftB;
            int shiftMix;
            int token;
            // The do-while runs twice; the second pass computes token with the seed set by the
            // first.
            do {
                // The byte is sign-extended, and & 31 keeps a shift of 0..31.
                shiftB = b & 31;
                shiftMix = mix & 31;
                token = (mix << shiftB) - Integer.rotateLeft(seed, shiftMix);
                seed = Integer.highestOneBit(state) ^ mix;
            } while (--j > 0);
            int carry = (seed + token) * 485 - (Integer.reverseBytes(token) ^ mix);
            // Two bits of mix, chosen by state's low five bits, select which of token or carry
            // changes for this byte.
            switch (mix >>> (state & 31) & 3) {
                case 0 -> token -= (token << shiftB) + Integer.rotateLeft(carry, shiftB);
                case 1 -> token -= carry - b;
                case 2 -> carry ^= Integer.rotateRight(mix, shiftMix);
                case 3 -> carry ^= Integer.lowestOneBit(token);
                default -> token = mix * mix ^ (token ^ state);
            }
            seed = carry ^ Integer.rotateLeft(carry, shiftMix);
            mix ^= (mix + seed) * 81 ^ seed >> (token & 31);

            // The cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(token, 28) + mix ^ seed);
        }
        return out;
    }

    public long hashLongArray(long[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = state;
        int seed = 347840936;
        int carry = Integer.bitCount(acc) ^ 0x14bba1a8;
        for (int i = 0; i < n; i++) {
            // Elements are read from the last kept one backward, so the 32-element cap takes
            // effect before reversing.
            long v = arr[n - 1 - i];
            // Each long is folded to 32 bits by XORing its halves.
            int lo = (int) (v ^ (v >>> 32));
            seed = acc * seed - (seed + acc);
            Integer.reverseBytes(state);
            Integer.rotateRight(carry, acc & 31);
            for (int j = 0; j < 3; j++) {
                // Three passes of acc ^= acc + seed; the rotation by lo & 31 on the next line is
                // where the element enters.
                acc ^= acc + seed;
            }
            acc ^= Integer.rotateLeft(acc, lo & 31);
            int pre = carry - carry * acc;
            carry = pre * seed - Integer.rotateLeft(pre, state & 31);
        }
        // The low 32 bits of the result are seed exactly; the high half is the rotated seed XOR
        // acc XOR carry.
        return ((long) (Integer.rotateLeft(seed, 6) ^ acc ^ carry) << 32) ^ (seed & 0xFFFF_FFFFL);
    }

    public long mixLongPair(int a, int b) {
        int[] parts = new int[2];
        int seed = 347840525;
        int carry = Integer.reverseBytes(a ^ b ^ state) ^ 0x14bba00d;
        int mix = carry >> (state & 31) ^ carry + state;
        int rot = Integer.rotateRight(347840525, 13);
        parts[0] = state ^ mix;
        // Only two parts exist, and the loop folds both into seed in order.
        parts[1] = (0x14bba00d | mix) ^ 0xc;
        for (int i = 0; i < 2; i++) {
            seed ^= mix - parts[i] - (seed >> (mix & 31));
        }
        int tmp = rot ^ (mix + seed) * 29 + Integer.rotateLeft(rot, rot & 31);
        int k = Integer.rotateRight(seed, state & 31) + (tmp ^ a);

        // Both gcd operands are at least 1: absolute value after widening plus a 0..255 offset and
        // 1.
        long p = Math.abs((long) a) + (tmp & 255) + 1L;
        long q = Math.abs((long) b) + (k & 255) + 1L;
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int expression is sign-extended before the XOR with the gcd.
        return p ^ (mix ^ (Integer.rotateLeft(k, 28) ^ tmp));
    }

    public long mixIntMatrix(int[][] m) {
        int acc = state;
        int seed = 347840437;
        int carry = Integer.bitCount(acc) ^ 0x14bb9fb5;

        // At most 16 rows, null rows skipped, up to 16 columns per row read right to left.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][cols - 1 - c];
                int mix = carry ^ ((carry | x) ^ carry & 0xc7) + ((state | acc) ^ acc & 0x147);
                int k = acc ^ (acc + mix) * 39 + (seed - seed);
                // k - k is 0, so the first branch runs whenever mix is nonzero and the seed update
                // only when mix is 0.
                if (k - k != mix) {
                    k += Integer.reverse(x) ^ mix;
                } else {
                    seed += (Integer.lowestOneBit(seed) ^ mix) + (seed >>> (mix & 31));
                }
                acc = k ^ seed;
                for (int j = 0; j < 4; j++) {
                    // Four passes; acc is rebuilt from seed and x unless the highest bit of state
                    // XOR acc equals mix.
                    if ((Integer.highestOneBit(state) ^ acc) != mix) {
                        acc = (seed + x) * 13 + Integer.rotateLeft(seed, seed & 31);
                    } else {
                        mix = (state | acc) ^ acc & 0x346;
                    }
                }
                int shift = seed & 31;
                int leftover = mix ^ Integer.rotateRight(mix, shift) - (mix - state);
                carry = leftover ^ Integer.rotateRight(leftover, shift) + (leftover + acc);
            }
        }

        // The low 32 bits equal seed; the high half is (Integer.rotateLeft(seed, 19) - carry) ^
        // acc.
        return ((long) (Integer.rotateLeft(seed, 19) - carry ^ acc) << 32) ^ (seed & 0xFFFF_FFFFL);
    }

    public long foldIntMatrix(int[][] m) {
        int acc = state;
        int seed = 347841008;
        int carry = Integer.bitCount(acc) ^ 0x14bba1f0;

        // Same caps as the other matrix mixers: 16 rows, 16 columns, null rows skipped, columns
        // read right to left.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][cols - 1 - c];
                seed += Integer.rotateLeft(seed, state & 31) ^ (acc ^ seed);
                // The unsigned shift by seed's own low five bits equals 1 only for specific seeds;
                // otherwise carry changes instead of acc.
                if (seed >>> (seed & 31) == 1) {
                    acc -= seed << (x & 31);
                } else {
                    carry += ((seed | 1) ^ seed & 0x144) - ((carry | 1) ^ carry & 0x275);
                }
                int sum = seed + acc;
                int mix = carry + (((carry | state) ^ carry & 0x21f) + sum);
                // sum & 3 is 0..3, selecting one of the four numbered cases.
                switch (sum & 3) {
                    case 0 -> {
                        seed = (acc + x) * 75;
                        seed += mix * state;
                    }
                    case 1 -> acc += Integer.rotateLeft(mix, x & 31);
                    case 2 -> seed = acc << (acc & 31);
                    case 3 -> seed += Integer.rotateRight(mix, x & 31) ^ ((acc | seed) ^ acc & 0x131);
                    default -> acc ^= mix + seed;
                }
                carry = acc * seed ^ acc << (x & 31);
                // acc is zeroed after each element, so every element after the first starts with
                // acc = 0, and only seed and carry carry state forward.
                acc -= acc;
            }
        }

        // The low 32 bits equal seed; the high half mixes the rotated seed with carry and acc.
        return ((long) (Integer.rotateLeft(seed, 28) - carry ^ acc) << 32) ^ (seed & 0xFFFF_FFFFL);
    }

    public long foldLongs(long[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = state;
        int seed = 347841166;
        int fold = Integer.reverse(acc) ^ 0x14bba28e;
        for (int i = 0; i < n; i++) {
            // Elements are taken from the last of the first 32 backward.
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            seed = fold + seed + seed;
            int carry = (fold ^ state) + (Integer.reverse(seed) ^ acc);
            fold = carry - (Integer.reverseBytes(acc) ^ carry);
            for (int j = 0; j < 3; j++) {
                // Three passes of the same sum using the folded element, each building on the
                // previous acc.
                acc = acc + ((seed | lo) ^ seed & 0x295) + (state + fold ^ Integer.rotateLeft(seed, seed & 31));
            }
            acc ^= (fold + fold) * 977;
        }
        // The low half of the result is seed, the high half (Integer.rotateLeft(seed, 6) - fold) ^
        // acc.
        return ((long) (Integer.rotateLeft(seed, 6) - fold ^ acc) << 32) ^ (seed & 0xFFFF_FFFFL);
    }

    public long euclidMixAlt(int a, int b) {
        int x = a ^ b ^ state;
        int mix = Integer.reverse(x) ^ 0x14bba029;
        int carry = 347840553 + (x + state) + Integer.rotateLeft(x, state & 31);
        Integer.rotateLeft(mix, a & 31);
        int j = 0;
        while (j < 4) {
            Integer.rotateRight(carry, carry & 31);
            j++;
        }
        Integer.lowestOneBit(state);

        // The carries cancel, so leftover is the bit count of a, 0..32, and its & 255 mask never
        // changes it.
        int leftover = Integer.bitCount(a) ^ carry ^ carry;
        int high = Integer.highestOneBit(a) ^ x;
        // Worked case with the default state, a = 4, b = 6: x & 255 is 39, so p = 44 and q = 6 + 1
        // + 1 = 8. The loop goes (8,4), (4,0), and p ends as 4.
        long p = Math.abs((long) a) + (x & 255) + 1L;
        long q = Math.abs((long) b) + (leftover & 255) + 1L;
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Read as p ^ (x ^ (Integer.rotateLeft(leftover, 23) - high)), with the int sign-extended.
        return p ^ (x ^ Integer.rotateLeft(leftover, 23) - high);
    }

    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ state;
        int carry = 347841290;
        int src = Integer.reverse(x) ^ 0x14bba30a;
        // Four rounds counting i down from 4; the wrapped product x * src is tested against 13 on
        // each.
        for (int i = 4; i > 0; i--) {
            if (x * src != 13) {
                carry -= carry >>> (a & 31) ^ (state + src) * 805;
            } else {
                x ^= (Integer.bitCount(state) ^ carry) - ((x | i) ^ x & 0x1db);
            }
        }

        // a enters again here, so swapping the arguments generally changes the result.
        int mix = x - (carry + src - (carry + a) * 21) + Integer.rotateRight(src, state & 31);
        int k = (src | mix) ^ mix & 0x11e ^ (mix ^ mix);
        // Precedence: (Integer.rotateLeft(carry, 9) ^ (mix - ((carry | k) ^ (carry & 0xc2)) - a))
        // ^ k.
        return Integer.rotateLeft(carry, 9) ^ mix - ((carry | k) ^ carry & 0xc2) - a ^ k;
    }

    public int mixInt(int v) {
        int x = state ^ v;
        // reverseBytes moves v's low byte into the top byte of mix.
        int mix = 0x14bba157 ^ Integer.reverseBytes(x);
        int coeff = (mix + state) * 497;
        int t = mix - ((mix | x) ^ mix & 0x77);
        int s = t - (Integer.lowestOneBit(state) ^ t);
        // x + x is even, so its low two bits are 00 or 10, and the branch depends only on bit 0 of
        // x.
        switch (x + x & 3) {
            case 0 -> s ^= coeff >> (coeff & 31);
            case 1 -> s -= (coeff | x) ^ coeff & 0x36f;
            default -> x *= s;
        }

        int i = 0;
        // The do-while body runs exactly four times.
        do {
            // The wrapped product s * coeff is compared with x; otherwise s becomes x
            // arithmetically shifted right by its own low five bits.
            if (s * coeff == x) {
                s -= (coeff >>> (coeff & 31)) - Integer.rotateLeft(s, v & 31);
            } else {
                s = x >> (x & 31);
            }
            i++;
        } while (i != 4);

        // The result XORs the 12-bit rotation of coeff with the final x and s.
        return Integer.rotateLeft(coeff, 12) ^ x ^ s;
    }
}
