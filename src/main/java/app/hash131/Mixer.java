/*
 * Provides a family of independent integer mixing routines. They turn strings, byte, int, long and
 * double arrays, ragged int grids, string maps and int pairs into derived values: per-element
 * arrays, token lists, counters, buckets, relabelled maps, or one folded int or long. Each method
 * loads seed, often with a caller key or the inputs, into local registers such as state, acc and
 * code. It then walks a capped prefix of the input (32 array elements, 64 characters, 16 rows by
 * 16 columns), advances the registers once per element and reads its output from them. Only the
 * constructor writes a field, so calls need no particular order. rehashInt alone first passes its
 * argument through ArrayHasher.twistInt.
 */
package app.hash131;

import app.hash53.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

    /**
     * Every method starts its registers from this value and most read it again inside their loops.
     * It is public and not final, so assigning it changes all later outputs.
     */
    public int seed;
    public final long salt;

    /**
     * Sets seed and salt to fixed constants, so every fresh instance starts from the same seed.
     */
    public Mixer() {
        this.seed = 730344;
        this.salt = 707044629L;
    }

    /**
     * Cuts the text into pieces at points chosen by the mixing registers rather than by
     * whitespace. Only the first 64 characters are read, and they are read last to first, so the
     * tokens hold reversed text. For "abc", joining the tokens gives "cba". Null or empty input
     * gives an empty list.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        // The register starts from seed with its byte order reversed, XORed with a constant.
        int code = 0x2a24a609 ^ Integer.reverseBytes(state);

        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            // idx 0 reads position len - 1, so a 100-character string is read from index 63 down
            // to index 0, and indexes 64 to 99 are never seen.
            char ch = input.charAt(len - 1 - idx);
            int mixed = code ^ ch;
            int h = code - Integer.rotateRight(code, state & 0x1f);
            int rounds = 1;
            // rounds starts at 1, so the body runs exactly once, with next equal to 0, before
            // rounds reaches 0 and the loop breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Because next is 0 here, this tests whether an arithmetic right shift of state is
                // negative. A signed right shift keeps the sign, so the first branch runs exactly
                // when state itself is negative, whatever h & 0x1f is.
                if (state >> (h & 0x1f) < next) {
                    h ^= Integer.rotateLeft(state, ch & 0x1f);
                } else {
                    h = mixed >>> (mixed & 0x1f);
                }
                rounds = next;
            }

            int step;
            if (Integer.rotateRight(state, mixed & 0x1f) >= 31) {
                h -= this.seed;
                step = state + state;
            } else {
                // Because of operator precedence this is (mixed * h) XOR ((seed | mixed) XOR
                // (mixed & 0x1b1)).
                step = mixed * h ^ ((this.seed | mixed) ^ mixed & 0x1b1);
            }
            int t = h ^ step;
            // Additive operators bind tighter than XOR, so this is t ^ (2t - t*ch), that is t ^
            // t*(2 - ch). For t = 1 and ch = 3 it gives 1 ^ -1 = -2.
            code = t ^ t + t - t * ch;
            state += mixed >>> (this.seed & 0x1f);

            // The character is appended before the split test, so a token never comes out empty: a
            // split only closes the token that already holds this character.
            cur.append(ch);

            // a token ends where the mixed state has its lowest bit clear
            if (((Integer.rotateLeft(mixed, 6) + code ^ state) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the characters left after the last split. Without this step the tail of the text
        // would be dropped.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Produces min(in.length, 32) output bytes, and an empty array for null input. p and key are
     * re-stirred for each position, and each output byte is the low 8 bits of a value built from
     * them. Bytes past index 31 are never read.
     */
    public byte[] shuffleBytes(byte[] in, int k) {
        int rev = Integer.reverse(k ^ seed);
        int p = 707044632;
        int key = rev ^ 0x2a24a518;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);

        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            // key drops by p squared before the rounds. p * p wraps silently on int overflow, as
            // does all the arithmetic here.
            key -= p * p;
            // shifted is taken from p before the two rounds change p. It then stays fixed for this
            // byte and feeds the output line.
            int shifted = p >> (seed & 0x1f);
            int rounds = 2;
            // rounds starts at 2, so the body runs twice. Each pass lowers p by a key-dependent
            // amount and then folds the new p back into key.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                p -= seed * key - (key + shifted);
                key ^= p + key;
                rounds = next;
            }
            // Since x ^ (x & m) equals x with the bits of m cleared, this is (shifted + (shifted &
            // ~0x30a)) ^ (rotl(p, 15) - key). The byte cast keeps only its low 8 bits.
            out[i] = (byte) (shifted + ((shifted | shifted) ^ shifted & 0x30a) ^ Integer.rotateLeft(p, 15) - key);
        }
        return out;
    }

    /**
     * Copies the map in its iteration order and renames each key to prefix + key + a hex tag taken
     * from registers that carry over from entry to entry. The same key can therefore get a
     * different tag at a different position. String.valueOf turns a null key or value into "null".
     * Null pfx counts as "". A null map gives an empty map.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 707045576;
        int code = bits ^ 0x2a24a8c8;

        // LinkedHashMap keeps the insertion order. If two generated keys ever collide, put
        // replaces the value and the entry keeps its first position.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = code + ((Integer.bitCount(acc) ^ state) - Integer.rotateRight(acc, code & 0x1f));
            code = t + (Integer.reverseBytes(t) ^ state);
            // acc becomes 2*acc - code, with wraparound.
            acc -= code - acc;
            // Expands to seed + rotateRight(state, state & 0x1f), because the two state terms
            // cancel.
            int u = state - (state - this.seed - Integer.rotateRight(state, state & 0x1f));
            state = u + (code + u + (Integer.reverseBytes(acc) ^ code));
            // Only when the rotated acc equals code exactly does this branch rework state and acc.
            // Otherwise code grows by acc shifted left by its own low five bits.
            if (Integer.rotateRight(acc, state & 0x1f) == code) {
                state ^= acc + acc;
                acc -= ((this.seed | code) ^ code & 0x2d3) + (acc - code);
            } else {
                code += acc << (acc & 0x1f);
            }
            // The tag is Integer.toHexString of (rotl(acc, 9) + code) ^ state. A negative value
            // prints as eight hex digits of its two's complement, so -1 gives "ffffffff". With pfx
            // "p" and key "k", a tag "1f" yields "pk1f".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + code ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one byte for each of the first 32 input bytes. Unlike shuffleBytes, each input byte is
     * mixed into h and into the shift used on p, so the output depends on the data as well as on
     * seed and k. Null input yields an empty array.
     */
    public byte[] transformBytes(byte[] in, int k) {
        int rev = Integer.reverse(k ^ seed);
        int p = 707045428;
        int h = rev ^ 0x2a24a834;
        int limit = (in == null)
                ? 0 : Math.min(in.length, 32);

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = in[i];

            // The input byte enters here through (p + b) * 805 and through -b. b is a signed byte,
            // so 0xff arrives as -1.
            h -= h + b - (p + b) * 805;
            Integer.rotateRight(h, p & 0x1f);
            Integer.rotateRight(h, h & 0x1f);

            // Four rounds of p -= (h | p) ^ (h & 0x367) with h held fixed, so p alone changes
            // here.
            for (int w = 0; w < 4; w++) {
                p -= (h | p) ^ h & 0x367;
            }

            // The low two bits of p*h choose the update: 1 XORs h with a mix of p and seed, and 2
            // or 3 subtracts p rotated by seed's low five bits. With 0, h keeps its value.
            int sel = p * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= Integer.rotateLeft(p, seed & 0x1f);
                } else {
                    h ^= p - h - ((seed | p) ^ p & 0x16c);
                }
            } else {
                Integer.reverseBytes(seed);
            }

            // The rotation amount comes from the byte's low five bits. A signed byte -1 gives -1 &
            // 0x1f = 31.
            int shift = b & 0x1f;
            int rotated = Integer.rotateRight(p, shift);
            // y is the difference between two rotations of p by the same byte-driven amount. It
            // feeds both p and the output.
            int y = rotated - Integer.rotateLeft(rotated, shift);
            p += (y >> (h & 0x1f)) - y * h;

            // The byte cast keeps the low 8 bits of rotl(p, 31) ^ y ^ h. Rotating left by 31
            // equals rotating right by 1.
            out[i] = (byte) (Integer.rotateLeft(p, 31) ^ y ^ h);
        }
        return out;
    }

    /**
     * Returns min(in.length, 32) bytes, or an empty array for null input. Every byte refreshes key
     * and h through a three-slot scratch array and a four-way case split, and the byte itself
     * enters through b in the case split and in the final update of h.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int key = k ^ seed;
        int h = Integer.reverse(key) ^ 0x2a24a5f8;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            // A fresh three-element array each byte holds three variants of temp. The loop below
            // folds their lowest set bits into h.
            int[] tarr = new int[3];
            int temp = key - (Integer.rotateLeft(h, 24) + Integer.rotateLeft(key, seed & 0x1f));
            tarr[0] = temp - h;
            tarr[1] = temp - seed;
            tarr[2] = (temp + temp) * 353;
            for (int ti = 0; ti < 3; ti++) {
                // Integer.lowestOneBit returns 0 for 0 and the single lowest set bit otherwise, so
                // each round adds one power of two, or nothing, XORed with the constant.
                h = h - temp + (Integer.lowestOneBit(tarr[ti]) ^ 0x2a24a5f8);
            }
            // The low two bits of (seed + h) * 17 pick one of four updates. 0 adjusts h and leaves
            // temp alone, 1 adds a constant mix of temp, 2 replaces temp with b's top bit XOR h,
            // and 3 adds a byte-dependent shift.
            int sel = (seed + h) * 17 & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        // b widens with sign extension, so any negative byte gives highestOneBit
                        // equal to Integer.MIN_VALUE, and 0 gives 0.
                        temp = Integer.highestOneBit(b) ^ h;
                    } else {
                        // Precedence groups this as (707044856 + b) ^ (h >> (b & 0x1f)).
                        step = 707044856 + b ^ h >> (b & 0x1f);
                        temp += step;
                    }
                } else {
                    step = 0x2a24a5f8 ^ temp;
                    temp += step;
                }
            } else {
                h += (Integer.highestOneBit(b) ^ h) - ((temp | temp) ^ temp & 0x1a);
            }
            int y = temp - (h + h * h);
            key = temp + (Integer.bitCount(707044856) ^ temp);
            // h is rebuilt as y ^ ((b + y) * 283). This puts the input byte into the state that
            // carries over to the next byte.
            h = y ^ (b + y) * 283;

            out[i] = (byte) (Integer.rotateLeft(707044856, 9) ^ key ^ h);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read front to back, over seven counters. Each character
     * adds 1 to 4 to one counter, so for n characters read the counts sum to between n and 4n.
     * "ab" gives a total from 2 to 8. Null or empty input gives seven zeros.
     */
    public int[] tallyChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 707045282;
        int code = bits ^ 0x2a24a7a2;

        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);

        int[] counts = new int[7];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            // The character enters the registers here, through code * ch subtracted inside the
            // update of acc.
            acc -= this.seed * state - code * ch;
            Integer.rotateLeft(code, ch & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Four rounds. Each one XORs code with code*state plus ((code | state) ^ (code &
                // 0x37e)).
                code ^= code * state + ((code | state) ^ code & 0x37e);
            }

            state ^= ((code | state) ^ code & 0x1e4) - acc * acc;
            code += Integer.reverse(code) ^ state;

            // Masking with 0x7fffffff clears the sign bit before % 7. A negative operand would
            // give a negative remainder and an out-of-range index, so the mask keeps idx within 0
            // to 6.
            int idx = ((Integer.rotateLeft(acc, 20) ^ state ^ code) & 0x7fffffff) % counts.length;
            // The increment (code & 3) + 1 is always 1, 2, 3 or 4.
            counts[idx] = counts[idx] + ((code & 3) + 1);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one output int. The input value enters through state, so
     * it also shapes every later output. Null input gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 707045086;
        int code = rev ^ 0x2a24a6de;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = in[i];
            // Precedence: code ^= (acc * acc) ^ (state + acc).
            code ^= acc * acc ^ state + acc;

            // (acc + code) * 95 can overflow and wrap, so the comparison is made on the wrapped
            // product.
            if ((acc + code) * 95 > acc) {
                acc = Integer.reverse(state) ^ acc ^ acc;
            } else {
                int current = this.seed;
                // acc drops by (acc + seed) * 709 + seed * code.
                acc -= (acc + current) * 709 + current * code;
            }

            int mix = code + acc;
            Integer.lowestOneBit(this.seed);
            int rounds = 2;
            // The do-while runs twice, with rounds equal to 2 and then 1 in the reverseBytes test.
            do {
                if ((Integer.reverseBytes(rounds) ^ mix) > code) {
                    // Precedence: mix ^= (mix >>> (seed & 0x1f)) ^ (acc * code). The unsigned
                    // shift fills with zeros.
                    mix ^= mix >>> (this.seed & 0x1f) ^ acc * code;
                } else {
                    // acc becomes seed + 2*acc + mix.
                    acc = this.seed + acc + (acc + mix);
                }
            } while (--rounds > 0);
            // This is the only point where the input value enters: it multiplies mix, so a value
            // of 0 leaves state equal to seed ^ acc.
            state = mix * value + (this.seed ^ acc);

            // Precedence: (rotl(acc, 1) + code) ^ state.
            out[i] = Integer.rotateLeft(acc, 1) + code ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the registers. The factor is m
     * / d, with m from 1 to 128 and d = |code| + 1 ≥ 1, so every output is at most 128 times the
     * input in magnitude. Zero stays zero and NaN stays NaN. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] v) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707045064;
        int code = rb ^ 0x2a24a6c8;

        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept. Both 1.0 (0x3FF0000000000000)
            // and 2.0 have zero low bits, so they feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int rotated = Integer.rotateRight(code, acc & 0x1f);
            int sum = state + bits;
            code -= rotated ^ sum * 803;
            // Only when acc ^ code equals the input bits exactly does code take the alternative
            // update. Otherwise acc is reworked.
            if ((acc ^ code) == bits) {
                code = code - Integer.rotateLeft(state, this.seed & 0x1f) ^ sum * 407;
            } else {
                acc += (acc >> (state & 0x1f)) + (acc ^ state);
            }
            int t = acc + (Integer.rotateRight(acc, this.seed & 0x1f) + Integer.rotateRight(code, acc & 0x1f));
            state += (t + code) * 271;
            // Four rounds in which lowestOneBit(round) takes the values 0, 1, 2 and 1.
            for (int round = 0; round < 4; round++) {
                code = code - (t >>> (code & 0x1f)) + ((Integer.lowestOneBit(round) ^ t) - (state + t) * 719);
            }
            acc = t - (state >> (code & 0x1f));
            // (… & 0x7f) + 1.0 lies in 1 to 128. Math.abs of (double) code is taken after
            // widening, so Integer.MIN_VALUE gives 2147483648 rather than a negative number.
            out[i] = v[i]
                    * (((Integer.rotateLeft(acc, 21) ^ state ^ code) & 0x7f) + 1.0) / (Math.abs((double) code) + 1.0);

        }
        return out;
    }

    /**
     * out[i] is the running XOR of one 64-bit word per element, so out[i] ^ out[i-1] recovers the
     * word for element i. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] v) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 707044913;
        int code = rev ^ 0x2a24a631;
        long value = 0L;

        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[limit];

        for (int i = 0; i < limit; i++) {
            int h = v[i];
            // t mixes the element h with the registers: state - ((acc + h) * 713 + code * h).
            int t = state - ((acc + h) * 713 + code * h);
            // Precedence: acc += (h + t) ^ (lowestOneBit(h) ^ t).
            acc += h + t ^ (Integer.lowestOneBit(h) ^ t);
            Integer.bitCount(acc);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.reverseBytes(code) ^ t;
            }
            state = t ^ Integer.reverseBytes(code) ^ (code + code) * 605;
            code = acc - code + (code - code);
            // Builds the word as ((rotl(acc, 30) - code) ^ state) << 32 XOR the unsigned low half
            // of acc. The & 0xffffffffL drops the sign extension of acc, so the low half does not
            // smear into the high half.
            value ^= (long) (Integer.rotateLeft(acc, 30) - code ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = value;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced to 32 bits and then stirred
     * into state, acc and code. Null or empty input returns the packing of the registers as first
     * set from seed.
     */
    public long foldLongs(long[] v) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707045228;
        int code = rb ^ 0x2a24a76c;

        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < limit; i++) {
            long current = v[i];
            // XOR of the high and low halves, as Long.hashCode does. 0x0000000100000002 folds to 1
            // ^ 2 = 3.
            int folded = (int) (current ^ current >>> 32);
            // Two rounds, each adding acc to itself plus state, wrapping on overflow.
            for (int round = 0; round < 2; round++) {
                acc += acc + state + (code ^ code);
            }
            state ^= state - folded;
            // Precedence: ((state | code) ^ (state & 0x245)) > 6.
            if (((state | code) ^ state & 0x245) > 6) {
                int t = state + code;
                state = t * 265 ^ t * 5;
                acc += (state | folded) ^ state & 0x194;
            } else {
                code ^= Integer.rotateRight(state, this.seed & 0x1f) ^ code + acc;
            }
            acc = (acc ^ folded) - Integer.rotateLeft(acc, folded & 0x1f);
            code -= state >> (state & 0x1f);
        }
        // Packs (rotl(acc, 17) + code) ^ state into the high 32 bits and acc, unsigned, into the
        // low 32 bits.
        return (long) (Integer.rotateLeft(acc, 17) + code ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters last to first and splits wherever bit 0 of (rotl(acc, 18) -
     * code) ^ state is clear. The result comes back as an array. Joining the pieces gives the
     * reversed prefix, and null or empty input gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 707044720;
        int code = bits ^ 0x2a24a570;
        String chars = (s == null) ? "" : s;
        int ready = Math.min(chars.length(), 64);

        List<String> words = new ArrayList<String>();
        StringBuilder buff = new StringBuilder();

        for (int idx = 0; idx < ready; idx++) {
            char ch = chars.charAt(ready - 1 - idx);

            // t adds to code the character's top set bit XORed with state.
            int t = code + (Integer.highestOneBit(ch) ^ state);
            int shift = ch & 0x1f;
            int u = state - ((state + state) * 333 + (acc >>> shift));
            code = t - ch;
            int mix;
            // Precedence: (code >> (code & 0x1f)) != acc.
            if (code >> (code & 0x1f) != acc) {
                // (code | code) is code, and x ^ (x & m) clears m's bits, so this leaves code with
                // bits 0x13 cleared.
                code ^= (code | code) ^ code & 0x13;
                mix = u - (Integer.rotateRight(code, acc & 0x1f) + u * acc);
            } else {
                mix = u + (((acc | acc) ^ acc & 0x1c9) - (u + u) * 809);
            }
            // rounds starts at 2, so the body runs twice. Each pass rotates acc by the character's
            // low five bits into mix and then feeds mix back into code.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= Integer.rotateLeft(acc, shift);
                code ^= (mix | mix) ^ mix & 0x76;
                rounds = next;
            }
            state = mix - ((code | acc) ^ code & 0x3a7);
            acc = (acc ^ Integer.lowestOneBit(ch)) + (code + state);

            buff.append(ch);
            // The split bit is computed after acc has taken in this character, so it decides
            // whether the token ends here.
            boolean split = ((Integer.rotateLeft(acc, 18) - code ^ state) & 1) == 0;

            if (split) {
                words.add(buff.toString());
                buff = new StringBuilder();
            }
        }
        // Flushes any trailing characters after the last split.
        if (buff.length() > 0) {
            words.add(buff.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Fills one slot per input element (up to 32) from the advancing registers, then sorts the
     * slots with an insertion sort. The sort uses strict comparisons, so equal values keep their
     * relative order. Up to 32 slots need at most 496 comparisons. Null input gives an empty
     * array.
     */
    public int[] insertionSort(int[] in, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 707045103;
        int code = rev ^ 0x2a24a6ef;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);

        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = in[i];
            int rounds = 4;
            // The do-while body runs four times per slot before acc takes its final per-slot
            // adjustment.
            do {
                code -= Integer.rotateLeft(code, code & 0x1f) - Integer.rotateLeft(acc, this.seed & 0x1f);
                acc += acc >>> (state & 0x1f);
            } while (--rounds > 0);
            int current = this.seed;
            acc -= (acc + current) * 235;
            state = (state ^ state >> (current & 0x1f)) + current * code + ((acc | acc) ^ acc & 0x344);
            arr[i] = Integer.rotateLeft(acc, 1) ^ state ^ code;
        }

        for (int i = 1; i < arr.length; i++) {
            int key = arr[i];
            int j = i - 1;
            // For ascending order an element moves right past every larger one. [3, 1, 2] becomes
            // [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2. The descending flag only flips the
            // comparison.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Renames keys the way rehashKeys does, but feeds each key's String.hashCode into the
     * registers. The tag then depends on the key's text as well as its position. The order of the
     * input map is kept, a null map gives an empty map, and a null key is hashed as the text
     * "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String pfx) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 707044748;
        int code = rev ^ 0x2a24a58c;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int current = this.seed;
            // Precedence: t = acc ^ ((state + seed) - (code - h)).
            int t = acc ^ state + current - (code - h);
            int u = code - (t * state + (state - current));
            acc = t + ((Integer.reverseBytes(state) ^ u) + (u + state) * 175);
            int rounds = 4;
            // Four passes with rounds going 4, 3, 2, 1. Each pass either grows state by (u + acc)
            // * 529 or reworks u, depending on state*rounds < u.
            do {
                if (state * rounds < u) {
                    state += (u + acc) * 529;
                } else {
                    u ^= acc - u;
                }
            } while (--rounds > 0);
            // The key hash enters state here, so later tags also depend on this key.
            state = (state + h) * 241 + (Integer.lowestOneBit(h) ^ state);
            code = u - ((Integer.reverseBytes(h) ^ acc) + Integer.rotateLeft(state, this.seed & 0x1f));

            // The tag is the hex form of rotl(acc, 12) ^ state ^ code. A negative value prints as
            // eight digits.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ code),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys like prefixEntries but carries only state from entry to entry. code is set once
     * and not reassigned in the loop. Each tag depends on the key's hashCode and on every earlier
     * key.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int code = 0x2a24a548 ^ Integer.reverse(state);

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // h = 2*state - hash of the key, with wraparound.
            int h = state + (state - key.hashCode());
            int shift = code & 0x1f;
            state = h - (h * h + (code << shift)) ^ code - code;
            Integer.rotateLeft(code, shift);
            for (int w = 0; w < 4; w++) {
                // Four rounds of state += highestOneBit(state) ^ state. The XOR clears the top set
                // bit, and for negative state that bit is the sign bit.
                state += Integer.highestOneBit(state) ^ state;
            }

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(707044680, 28) + code ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over three counters. Each character
     * adds 1 to 4, so n characters give a total from n to 4n. Null input gives {0, 0, 0}.
     */
    public int[] tallyCharsReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 707045070;
        int code = bits ^ 0x2a24a6ce;

        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);

        int[] counts = new int[3];

        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // Two passes. Each pass either adds acc*ch to state or subtracts acc - code, depending
            // on seed + state < code.
            for (int round = 0; round < 2; round++) {
                if (this.seed + state < code) {
                    state += acc * ch;
                } else {
                    state -= acc - code;
                }
            }
            // Additive operators bind before XOR: (code + state + code + ch) ^ ((state + acc) *
            // 997 + (acc ^ lowestOneBit(acc))).
            int mixed = code + state + (code + ch) ^ (state + acc) * 997 + (acc ^ Integer.lowestOneBit(acc));
            state = state - code + (code - code);
            // With a positive seed this holds only when state + seed overflows past
            // Integer.MAX_VALUE and wraps negative. With seed 0 it always holds.
            if (this.seed + state <= state) {
                code ^= state >> (ch & 0x1f);
                acc = mixed - (state ^ code);
            } else {
                acc = mixed + (Integer.rotateRight(mixed, ch & 0x1f) - ((code | code) ^ code & 0x13));
            }
            // Masking before % 3 keeps the index in 0 to 2 even when the mixed value is negative.
            counts[((Integer.rotateLeft(acc, 2) ^ state ^ code) & 0x7fffffff) % 3] += (code & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints into one. first is also used on its own in the shift and in acc, so
     * swapping the arguments generally changes the result even though base = first ^ second ^ seed
     * is symmetric.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ seed;
        int rev = Integer.reverse(base) ^ 0x2a24a58d;
        // XOR binds loosest, so three terms are XORed: the constant, (707044749 >>> (first &
        // 0x1f)) + ((C | base) ^ 0xd), and base + first.
        int acc = 0x2a24a58d ^ (707044749 >>> (first & 0x1f)) + ((0x2a24a58d | base) ^ 0xd) ^ base + first;
        // The shift binds before &, so sel is the low two bits of acc shifted right by seed's low
        // five bits.
        int sel = acc >>> (seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc ^= (acc + rev) * 27;
            } else {
                base = (base + rev) * 785;
            }
        } else {
            acc += first * rev;
        }
        // Precedence: (rotl(acc - (base + rev), 31) + rev) ^ base.
        return Integer.rotateLeft(acc - (base + rev), 31) + rev ^ base;
    }

    /**
     * Mixes a pair of ints through h, acc and mix, then picks one of four adjustments from the low
     * bits of acc - mix. first also sets the rotation amount, so argument order matters.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ seed;
        int h = (Integer.reverseBytes(base) ^ 0x2a24a5d3) - (707044819 << (seed & 0x1f));
        // acc is the whole bracket multiplied by first, so first = 0 makes acc 0.
        int acc = (((base | 0x2a24a5d3) ^ base & 0x16f) - (base + first) * 453) * first;
        int shift = first & 0x1f;
        int mix = Integer.rotateRight(h, shift) - (h >> (h & 0x1f));
        // Precedence: (acc - mix) & 3. A value of 1 subtracts a rotated acc from h, 2 shifts mix
        // right by first's low bits, and 3 XORs h with a blend of first and mix.
        int sel = acc - mix & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h ^= (first | mix) ^ mix & 0x14;
                } else {
                    mix >>= shift;
                }
            } else {
                h -= Integer.rotateLeft(acc, shift) + (Integer.reverse(first) ^ acc);
            }
        } else {
            h += acc ^ acc;
        }
        // (rotl(acc, 31) - h) ^ mix. Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(acc, 31) - h ^ mix;
    }

    /**
     * Folds a pair into one int. Three rounds stir mix with a fixed shifted value, and a tail
     * built from first and its bit count is XORed in at the end.
     */
    public int foldPair(int first, int second) {
        int base = second ^ first ^ seed;
        int h = Integer.bitCount(base) ^ 0x2a24a6d5;
        int acc = base + (Integer.highestOneBit(base) ^ 0x2a24a6d5);
        // Only when reverseBytes(first) ^ acc hits that constant exactly is h given the extra
        // terms.
        if ((Integer.reverseBytes(first) ^ acc) == 707045077) {
            h = h + (707045077 - acc ^ (seed + 707045077) * 783) + (0x2a24a6d5 ^ Integer.lowestOneBit(first));
        }
        int mix = acc - first - acc * h;
        int shifted = acc >>> (acc & 0x1f);
        // Three rounds. shifted is fixed before the loop, so only mix changes.
        int rounds = 3;
        do {
            int t = mix ^ shifted - seed;
            mix = t - (shifted * shifted ^ (t ^ t));
        } while (--rounds > 0);
        // Precedence: ((shifted & 0x147) ^ (shifted | first)) - (bitCount(first) ^ mix).
        int tail = (shifted & 0x147 ^ (shifted | first)) - (Integer.bitCount(first) ^ mix);
        return Integer.rotateLeft(mix, 14) - h ^ tail;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. A piece ends where bit 2
     * (value 4) of (rotl(acc, 27) - code) ^ state is clear. acc takes the running sum of the
     * characters. Null or empty input gives an empty list.
     */
    public List<String> chunkWords(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707044647;
        int code = rb ^ 0x2a24a527;

        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // Four rounds. (code | code) ^ code & 0x356 is code with bits 0x356 cleared, and
            // whenever that differs from state, state grows by a rotated code.
            for (int round = 0; round < 4; round++) {
                if (((code | code) ^ code & 0x356) != state) {
                    state += Integer.rotateRight(code, state & 0x1f);
                } else {
                    code -= (this.seed + code) * 657 ^ (code + code) * 671;
                }
            }
            // acc adds the raw character value, so it tracks the running char sum, offset by its
            // starting constant.
            acc += ch;
            int mixed = acc ^ code;
            int t = state + (Integer.rotateLeft(acc, ch & 0x1f) + mixed);
            code += mixed;
            // tripled is 3t, wrapping on overflow.
            int tripled = t + (t + t);
            if ((Integer.lowestOneBit(tripled) ^ code) < ch) {
                state = tripled + ((tripled | ch) ^ tripled & 0x137) - Integer.rotateLeft(code, acc & 0x1f);
            } else {
                state = tripled ^ (Integer.rotateRight(code, acc & 0x1f) ^ ((acc | tripled) ^ acc & 0x87));
            }

            cur.append(ch);

            // A token ends when bit 2 of the mixed value is clear, checked after the character is
            // appended, so tokens are never empty.
            if (((Integer.rotateLeft(acc, 27) - code ^ state) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Emits one byte for each of the first 32 input bytes, derived from key, acc and code as they
     * advance, and an empty array for null input.
     */
    public byte[] encodeBytes(byte[] in, int k) {
        int key = k ^ seed;
        int rb = Integer.reverseBytes(key);
        int acc = 707044729;
        int code = rb ^ 0x2a24a579;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            int mix = code - (seed + key - Integer.rotateRight(key, code & 0x1f));
            // The loop runs once, with next equal to 0, so the test below is just acc != 21,
            // because shifting by 0 changes nothing.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc << (next & 0x1f) != 21) {
                    key = mix - acc ^ acc << (seed & 0x1f);
                } else {
                    acc -= mix + mix;
                }
                rounds = next;
            }
            // key becomes 2*key + mix.
            key += key + mix;
            // The low two bits of bitCount(acc) ^ mix pick the update. With 0, acc is rebuilt from
            // seed, key and mix. With 1, key is replaced by mix with bits 0x9f cleared. With 2 or
            // 3, mix is reworked.
            int sel = (Integer.bitCount(acc) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (Integer.lowestOneBit(acc) ^ acc) - (mix & 0xd6 ^ (mix | key));
                } else {
                    key = (mix | mix) ^ mix & 0x9f;
                }
            } else {
                acc = seed + key ^ key * mix;
            }
            code = mix - ((seed | key) ^ key & 0x16b);
            acc -= code * acc;
            // The byte cast keeps the low 8 bits of rotl(acc, 25) ^ key ^ code.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ key ^ code);
        }
        return out;
    }

    /**
     * Folds a possibly ragged grid into one long. At most 16 rows and 16 cells per row are read,
     * so 256 cells at most. Null rows are skipped, and short rows contribute only the cells they
     * have. A null or empty grid returns the packing of the seed-derived registers.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707045097;
        int code = rb ^ 0x2a24a6e9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    // The cell value enters code here, through code - value.
                    code += (Integer.bitCount(state) ^ acc) + (code - value);
                    for (int round = 0; round < 2; round++) {
                        // state ^ state is 0, so the branch tests whether code is positive.
                        if ((state ^ state) < code) {
                            acc ^= (acc << (state & 0x1f)) + (this.seed ^ acc);
                        } else {
                            code -= Integer.rotateLeft(state, code & 0x1f) ^ ((acc | code) ^ acc & 0x3db);
                        }
                    }
                    Integer.highestOneBit(value);
                    for (int round = 0; round < 4; round++) {}
                    acc = state * code ^ (Integer.lowestOneBit(value) ^ code);
                }
            }
        }
        // High 32 bits: (rotl(acc, 22) - code) ^ state. Low 32 bits: acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 22) - code ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 grid cells into one long, skipping null rows. Each cell picks one of
     * four updates from the bits of acc, and then rebuilds state and acc from the cell value and
     * seed.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 707045551;
        int code = rev ^ 0x2a24a8af;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    // code becomes state + 2*code.
                    code += state + code;
                    // The shift binds before &: the low two bits of acc >>> (state & 0x1f). 0 XORs
                    // in (state + value) * 501, 1 shifts code left by the value's low bits, 2
                    // subtracts a square of state, and 3 scales state down by code.
                    int sel = acc >>> (state & 0x1f) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                state -= state * code;
                            } else {
                                code -= state * state + (Integer.reverseBytes(code) ^ code);
                            }
                        } else {
                            code <<= value & 0x1f;
                        }
                    } else {
                        code ^= (state + value) * 501;
                    }
                    int t = (state ^ (Integer.highestOneBit(acc) ^ state) + (code >> (acc & 0x1f)))
                            - (code - acc + (Integer.reverse(acc) ^ acc));
                    int current = this.seed;
                    state = t - (((acc | current) ^ acc & 0x321) - (Integer.reverse(current) ^ code));
                    // The cell value also sets the rotation amount applied to acc.
                    acc = state - acc ^ Integer.rotateRight(acc, value & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) - code ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives small offsets low and high from the registers and adds them to the absolute values
     * of the two arguments. It then returns the greatest common divisor of the adjusted pair,
     * XORed with a register mix. Widening to long before Math.abs makes Integer.MIN_VALUE give
     * 2^31, so x and y always lie in 1 to 2^31 + 256.
     */
    public long mixedGcd(int first, int second) {
        int base = first ^ second ^ seed;
        int rb = Integer.reverseBytes(base);
        int acc = 707045583;
        int code = rb ^ 0x2a24a8cf;
        // Three rounds. base absorbs code shifted by acc's low bits, and acc absorbs the reverse
        // of base.
        for (int round = 0; round < 3; round++) {
            acc ^= Integer.reverse(base);
            base += code >> (acc & 0x1f);
        }
        int low = base - (acc >> (first & 0x1f));
        int tail = code ^ ((code | first) ^ code & 0x53 ^ (Integer.bitCount(first) ^ code));
        int high = acc >> (low & 0x1f);
        // Both operands are at least 1, so the loop below never divides by zero on its first step.
        // For first = 0 and (low & 0xff) = 5, x = 6.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Traced for x = 6 and y = 10, the loop goes through (10, 6), (6, 4), (4, 2) and
                // (2, 0), and returns 2 XORed with the mix. The int mix is sign-extended to long
                // before the XOR, so a negative mix sets the high 32 bits.
                return prev ^ (low ^ Integer.rotateLeft(high, 30) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 2. A TreeMap is used, so keys come out in ascending
     * order, and only buckets that got a value appear. Each list keeps its input order but stores
     * value ^ code, not the original value. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int code = Integer.bitCount(state) ^ 0x2a24a5ef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Single pass: rounds starts at 1.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                code -= Integer.rotateLeft(707044847, 15) > 6 ? state << (this.seed & 0x1f) : code + state;
                rounds = next;
            }
            int t = code + (Integer.highestOneBit(value) ^ 0x2a24a5ef);
            int u = t - (t ^ value);
            code = u - ((u + value) * 175 - (state + u));
            // The mask clears the sign before % 3, so bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(707044847, 31) + code ^ state) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // Stores value ^ code using code as updated for this element, so each stored entry
            // depends on the whole prefix.
            list.add(Integer.valueOf(value ^ code));
        }
        return groups;
    }

    /**
     * Mixes a single int with seed, following one of three paths chosen from value's low bits. A
     * final comparison of rotated acc against value picks how the tail is formed.
     */
    public int mixInt(int value) {
        int key = this.seed ^ value;
        int rb = Integer.reverseBytes(key);
        int acc = 707044644;
        int code = rb ^ 0x2a24a524;
        // 0x20 lies above the two bits kept by & 3, so sel is just the low two bits of the
        // constant ORed with value. sel 1 rebuilds acc, and 0, 2 and 3 lower code by different
        // steps.
        int sel = ((0x2a24a524 | value) ^ 0x20) & 3;
        int step;
        if (sel != 0) {
            if (sel == 1) {
                acc = 0x2a24a524 ^ code + key + (key - value);
            } else {
                step = ((code | value) ^ code & 0x17a) + (707044644 >>> (code & 0x1f));
                code -= step;
            }
        } else {
            step = 707044644 + key ^ (Integer.bitCount(key) ^ 0x2a24a524);
            code -= step;
        }
        int state = this.seed;
        int t = key + (code - state);
        int u = code + (((code | t) ^ code & 0x22f) + Integer.rotateRight(code, state & 0x1f));
        int tail;
        // Unless the rotated acc equals value exactly, acc is reworked and the tail uses u;
        // otherwise the tail is just t ^ value.
        if (Integer.rotateLeft(acc, t & 0x1f) != value) {
            acc ^= ((u | value) ^ u & 0x2b1) - (u + u);
            tail = t ^ ((acc | u) ^ acc & 0x5f) + (u << (u & 0x1f));
        } else {
            tail = t ^ value;
        }
        int w = u + (value + u) * 545;
        // Precedence: (rotl(acc, 18) - w) ^ tail.
        return Integer.rotateLeft(acc, 18) - w ^ tail;
    }

    /**
     * Mixes a pair into one int from acc, built from base and its byte-reversed form, plus a final
     * blend with first and seed.
     */
    public int blendPair(int first, int second) {
        int base = second ^ first ^ seed;
        int h = Integer.bitCount(base) ^ 0x2a24a7b9;
        int acc = base ^ (Integer.reverseBytes(base) ^ 0x2a24a7b9);
        int shift = first & 0x1f;
        Integer.rotateLeft(h - h ^ Integer.rotateRight(acc, shift), shift);
        for (int round = 0; round < 2; round++) {
            Integer.reverse(seed);
        }
        // Single pass with next = 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.highestOneBit(acc) ^ acc) < next) {
                Integer.rotateRight(707045305, shift);
            } else {
                // Precedence: acc ^= ((seed | acc) ^ (acc & 0x1f5)) ^ (acc - next).
                acc ^= (seed | acc) ^ acc & 0x1f5 ^ acc - next;
            }
            rounds = next;
        }
        // t = (first | acc) ^ (acc & 0x62).
        int t = (first | acc) ^ acc & 0x62;
        // Precedence: acc ^ (rotl(C + (((seed + t) * 765) ^ (t - acc)), 4) + t).
        return acc ^ Integer.rotateLeft(707045305 + ((seed + t) * 765 ^ t - acc), 4) + t;
    }

    /**
     * Walks the first 64 characters last to first and returns rotl(acc, 8) ^ key ^ code. k and
     * seed set the starting key, and null is treated as "".
     */
    public int hashString(String s, int k) {
        int key = k ^ this.seed;
        int rb = Integer.reverseBytes(key);
        int acc = 707044837;
        int code = rb ^ 0x2a24a5e5;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int[] shifts = new int[2];
            int t = code ^ code;
            code = t + t;
            acc += key ^ acc;
            int current = this.seed;
            int u = (code + code) * 569;
            // The character enters only here: key = u - ((ch | u) ^ (u & 9)).
            key = u - ((ch | u) ^ u & 9);
            shifts[0] = acc * current;
            shifts[1] = (current | code) ^ code & 0x255;
            // key is lowered twice by code rotated by the low five bits of each shift slot.
            for (int j = 0; j < 2; j++) {
                key -= Integer.rotateLeft(code, shifts[j] & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 8) ^ key ^ code;
    }

    /**
     * Walks the first 64 characters last to first. The string, k and seed shape h and key, and the
     * result is a constant rotated and XORed with both.
     */
    public int digestString(String s, int k) {
        int key = k ^ seed;
        int h = Integer.bitCount(key) ^ 0x2a24a6e2;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            // (key | key) ^ key & 0xc3 is key with bits 0xc3 cleared. When that equals 29, h takes
            // the constant. Otherwise key is XORed with h (bits 0x123 cleared) and another
            // constant.
            if (((key | key) ^ key & 0xc3) == 29) {
                h += 707045090;
            } else {
                key ^= (h | h) ^ h & 0x123 ^ 0x54494dc4;
            }
            int[] shifts = new int[3];
            h += key - key;
            shifts[0] = (seed + h) * 209;
            shifts[1] = h ^ key;
            shifts[2] = Integer.rotateLeft(key, h & 0x1f);
            // Three rounds. Each subtracts key >>> (shift slot & 0x1f), and the unsigned shift
            // fills with zeros.
            for (int j = 0; j < 3; j++) {
                h -= key >>> (shifts[j] & 0x1f);
            }
            Integer.rotateLeft(h, key & 0x1f);
            // The character enters here, through (ch | h) ^ (h & 0x1ce).
            int t = seed ^ h ^ ((ch | h) ^ h & 0x1ce);
            key = t - (t - 707045090 ^ (h ^ 0x2a24a6e2));
        }
        return Integer.rotateLeft(707045090, 23) ^ key ^ h;
    }

    /**
     * Reads the first 64 characters front to back and folds them into acc. Each character only
     * sets how far code is rotated before it is added.
     */
    public int foldString(String s, int k) {
        int key = k ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 707045421;
        int code = bits ^ 0x2a24a82d;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            Integer.bitCount(acc);
            int rounds = 4;
            do {
                key = code ^ code;
                code ^= key >> (code & 0x1f);
            } while (--rounds > 0);
            // acc grows by (acc >>> (code & 0x1f)) + (reverseBytes(acc) ^ code), plus code rotated
            // left by the character's low five bits.
            acc = acc + ((acc >>> (code & 0x1f)) + (Integer.reverseBytes(acc) ^ code)) + Integer.rotateLeft(code, ch & 0x1f);
        }
        return Integer.rotateLeft(acc, 27) - code ^ key;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. A negative count gives an empty list and a
     * count of 100 gives 64 entries. count also enters key through seed ^ count, so it changes the
     * values as well as the length.
     */
    public List<Long> longSequence(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int acc = 707045118;
        int code = bits ^ 0x2a24a6fe;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = key ^ ((code | key) ^ code & 0x10f);
            // t is rotated right by the index before & 3 picks one of the updates.
            int sel = Integer.rotateRight(t, i & 0x1f) & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        code += t * i;
                    } else if (sel != 3) {
                        code ^= (t + i) * 839;
                    } else {
                        step = t >>> (code & 0x1f);
                        t += step;
                    }
                } else {
                    step = (t + i) * 131 - (acc ^ i);
                    t += step;
                }
            } else {
                acc += code + t + (t - acc);
            }
            int u = t - acc;
            acc = u - u;
            key = (u & 0x3a0 ^ (u | i) ^ (code ^ acc)) - (code >>> (acc & 0x1f));
            // Each entry packs rotl(acc, 11) ^ key ^ code into the high 32 bits and acc, unsigned,
            // into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) ^ key ^ code) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes a pair through two conditional rounds on acc and code, then builds w and a
     * rotation-difference tail from w. first and acc set the rotation amounts.
     */
    public int scramblePair(int first, int second) {
        int base = second ^ first ^ seed;
        int rb = Integer.reverseBytes(base);
        int acc = 707044755;
        int code = rb ^ 0x2a24a593;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Tests whether code shifted left by acc's low bits is at most code. Either code
            // absorbs base, first and seed, or acc grows by (base + base) * 293.
            if (code << (acc & 0x1f) <= code) {
                code ^= seed + acc ^ base + first;
            } else {
                acc += (base + base) * 293;
            }
            rounds = next;
        }
        int t = acc * code ^ acc;
        int u = code - (seed * t + ((acc | first) ^ acc & 0x19c));
        int w = u + (u - t ^ t + u);
        // tail is w rotated left by acc's low bits minus w rotated right by first's low bits.
        int tail = Integer.rotateLeft(w, acc & 0x1f) - Integer.rotateRight(w, first & 0x1f);
        return Integer.rotateLeft(acc, 13) - w ^ tail;
    }

    /**
     * Counts words under tagged names. Each of the first 32 words is trimmed (null becomes "") and
     * gets a hex suffix. The map keeps first-seen order, and the counts sum to the number of words
     * read. The suffix comes from registers fed by the untrimmed word's hashCode, so " a" and "a"
     * need not share a tag.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 707045029;
        int code = bits ^ 0x2a24a6a5;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            // Two helper values are built from acc, state and code before they change. Their
            // lowest set bits are folded into code below.
            int[] mixes = {(acc + state) * 993, code * code};
            for (int j = 0; j < 2; j++) {
                code ^= (code | code) ^ code & 0x2f8 ^ (Integer.lowestOneBit(mixes[j]) ^ acc);
            }
            code += state * code;
            int t = acc - (Integer.reverse(hash) ^ state);
            // XOR removes the lowest set bit of state, and the result is added back to state.
            state += Integer.lowestOneBit(state) ^ state;
            int u = (t >> (state & 0x1f)) + code * state;
            acc = u + (Integer.rotateRight(u, u & 0x1f) ^ (code + u) * 337);
            String current = words[i];
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) - code ^ state) & 0x1f);
            // An unseen tag starts at 1, and a repeated tag adds 1 to its stored count.
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Folds up to 16 by 16 grid cells into one long, skipping null rows. For each cell there are
     * two conditional rounds, then code, acc and state are rebuilt from the cell value and seed.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707044839;
        int code = rb ^ 0x2a24a5e7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Two rounds. Either state grows by (acc | code) ^ (acc & 0x102), or acc
                        // is reworked with seed.
                        if (Integer.rotateLeft(code, acc & 0x1f) < 26) {
                            state += (acc | code) ^ acc & 0x102;
                        } else {
                            int current = this.seed;
                            acc += ((acc | current) ^ acc & 0x39e) - current * acc;
                        }
                        rounds = next;
                    }
                    int current = this.seed;
                    int same = state | state;
                    code = code - ((state ^ value) + (acc + current) * 499) ^ (state & 0x3c0 ^ same);
                    acc += (same ^ state & 0x5f) + (code + current);
                    // Only when the low two bits of acc shifted left by its own low five bits are
                    // zero does code get the extra update, which involves state * value.
                    if ((acc << (acc & 0x1f) & 3) == 0) {
                        code -= code + acc - state * value;
                    }
                    // state restarts each cell as acc * seed, so seed 0 makes it 0.
                    state = acc * current;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) + code ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * out[i] is the running 64-bit sum of one packed word per step, wrapping on overflow. out[i] -
     * out[i-1] recovers step i's word. Null input gives an empty array.
     */
    public long[] runningSums(int[] v) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707044824;
        int code = rb ^ 0x2a24a5d8;
        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[limit];
        long value = 0L;
        for (int i = 0; i < limit; i++) {
            int element = v[i];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop runs once with next = 0, so (acc + next) * 93 is acc * 93.
                state = (state ^ acc * state) + ((acc + next) * 93 ^ ((code | acc) ^ code & 0x241));
                rounds = next;
            }
            int rotated = Integer.rotateRight(acc, code & 0x1f);
            int current = this.seed;
            acc = rotated ^ (rotated + state) * 129 ^ (Integer.rotateRight(code, current & 0x1f) ^ code << (current & 0x1f));
            // The word is ((rotl(acc, 3) + code) ^ state) << 32 XOR the unsigned low half of acc,
            // added to the running total.
            value += (long) (Integer.rotateLeft(acc, 3) + code ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = value;
        }
        return out;
    }

    /**
     * Mixes a pair. Four-way selection on code first reshapes acc, code or base, then a comparison
     * picks how t is formed. first shifts acc and w, so argument order matters.
     */
    public int shufflePair(int first, int second) {
        int base = second ^ first ^ seed;
        int rb = Integer.reverseBytes(base);
        int acc = 707045195;
        int code = rb ^ 0x2a24a74b;
        // sel depends on the constant's top bit and code, which comes from reverseBytes of base.
        int sel = (Integer.highestOneBit(707045195) ^ code) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc = 0x2a24a74b ^ code + code;
                } else {
                    code = seed ^ base;
                }
            } else {
                base += Integer.rotateLeft(code, code & 0x1f) ^ ((0x2a24a74b | base) ^ 0x308);
            }
        } else {
            code ^= (707045195 + code) * 369 - Integer.rotateRight(base, 11);
        }
        int t;
        // Precedence: ((acc | code) ^ (acc & 0x81)) >= 22.
        if (((acc | code) ^ acc & 0x81) >= 22) {
            acc ^= Integer.rotateRight(base, first & 0x1f) - (base ^ first);
            t = code - ((base | code) ^ base & 0x312);
        } else {
            t = code + (acc * base - (seed + acc) * 213);
        }
        int u = t - (base ^ base);
        int w = acc - ((u >> (u & 0x1f)) + ((first | acc) ^ acc & 0x362));
        int tail = base - (u << (seed & 0x1f));
        // Precedence: (rotl(w, 29) - u) ^ tail.
        return Integer.rotateLeft(w, 29) - u ^ tail;
    }

    /**
     * Mixes one int with seed. Four rounds grow acc from key, then the low two bits of key + acc
     * pick how key or mix changes before the final blend.
     */
    public int scrambleInt(int value) {
        int key = seed ^ value;
        int rev = Integer.reverse(key);
        int acc = 707045541;
        int code = rev ^ 0x2a24a8a5;
        // code shifted left by its own low five bits is added to code.
        int t = code + (code << (code & 0x1f));
        int mix = t - ((t << (seed & 0x1f)) + (Integer.lowestOneBit(key) ^ key));
        for (int round = 0; round < 4; round++) {
            // Unless mix ^ acc equals 11, acc grows by acc - key plus acc rotated by key's low
            // bits.
            if ((mix ^ acc) != 11) {
                acc += acc - key + Integer.rotateLeft(acc, key & 0x1f);
            } else {
                acc -= Integer.rotateLeft(acc, mix & 0x1f);
            }
        }
        int sel = key + acc & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix -= Integer.rotateRight(key, key & 0x1f);
                } else {
                    mix ^= (Integer.reverse(mix) ^ acc) + ((key | acc) ^ key & 0x337);
                }
            } else {
                key = key ^ Integer.reverse(mix) ^ (acc ^ value);
            }
        } else {
            key -= value;
        }
        int u = mix + (value * acc ^ (Integer.lowestOneBit(value) ^ key));
        int w = (key | key) ^ key & 0x34b;
        // Precedence: w ^ (rotl((bitCount(u) ^ u) + acc * w, 9) + u).
        return w ^ Integer.rotateLeft((Integer.bitCount(u) ^ u) + acc * w, 9) + u;
    }

    /**
     * Fills up to 32 slots from the advancing registers, in which each input value takes part in
     * the state or code update, then insertion-sorts them in the requested direction. Strict
     * comparisons keep equal values in their relative order. Null input gives an empty array.
     */
    public int[] sortedMix(int[] in, boolean descending) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707045438;
        int code = rb ^ 0x2a24a83e;
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = in[i];
            code = Integer.rotateRight(code, acc & 0x1f) - code * state;
            int t = (acc | state) ^ acc & 0xd4 ^ acc;
            // Precedence: sel = (t - seed) & 3. 0 rebuilds code using value, and 1, 2 and 3 XOR
            // state with a term built from value.
            int sel = t - this.seed & 3;
            if (sel != 0) {
                // sel 1 uses code rotated by the value's low bits minus state*t. sel 2 or 3 uses
                // state + value + value*code.
                state ^= sel != 1 ? state + value + value * code : Integer.rotateLeft(code, value & 0x1f) - state * t;
            } else {
                code = (Integer.bitCount(t) ^ t) - code * value;
            }
            state -= (Integer.reverseBytes(t) ^ state) + (t + t);
            acc = t - (t - t) - (Integer.bitCount(code) ^ code);
            Integer.rotateLeft(state, state & 0x1f);
            // Three rounds of state = (state & 0x2c3) ^ (state | code).
            for (int round = 0; round < 3; round++) {
                state = state & 0x2c3 ^ (state | code);
            }
            arr[i] = Integer.rotateLeft(acc, 2) ^ state ^ code;
        }

        for (int i = 1; i < arr.length; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Runs the value through a new ArrayHasher's twistInt, then mixes the result with seed through
     * a chain of rotations and XORs.
     */
    public int rehashInt(int value) {
        int hashed = new ArrayHasher().twistInt(value);
        int key = seed ^ hashed;
        Integer.reverseBytes(key);
        // Precedence: reverse(key) ^ C ^ (707044922 << (seed & 0x1f)).
        int t = Integer.reverse(key) ^ 0x2a24a63a ^ 707044922 << (seed & 0x1f);
        int mix = t + ((Integer.highestOneBit(hashed) ^ 0x2a24a63a) + (Integer.lowestOneBit(t) ^ key));
        Integer.highestOneBit(hashed);
        // Four right rotations by the same amount equal one rotation by 4*(key & 0x1f) mod 32. If
        // key & 0x1f is 8 the total is 32 and mix comes out unchanged, and if it is 3 the total
        // rotation is 12.
        for (int round = 0; round < 4; round++) {
            mix = Integer.rotateRight(mix, key & 0x1f);
        }
        // Precedence: (rotl(C, 31) + mix) ^ key.
        return Integer.rotateLeft(707044922, 31) + mix ^ key;
    }

    /**
     * Mixes a pair through three rounds on acc and code and returns base ^ (rotl(t, 10) - tail).
     * base may first be adjusted by a w-driven term.
     */
    public int twistPair(int first, int second) {
        int base = first ^ second ^ seed;
        int rb = Integer.reverseBytes(base);
        int acc = 707045514;
        int code = rb ^ 0x2a24a88a;
        for (int round = 0; round < 3; round++) {
            acc ^= acc + code + (code + code);
            code = code & 0x285 ^ (code | acc) ^ acc - seed;
        }
        int t = code + acc ^ acc;
        int u = base | t;
        int w = (base & 0xa3 ^ u) + (u ^ t & 0x4f);
        // base + base wraps, so this holds for base in -2^30 to 0, for base ≥ 2^30 (0x40000000
        // doubles to Integer.MIN_VALUE), and for Integer.MIN_VALUE. base = 1 gives 2 and skips it.
        if (base + base < 1) {
            base += Integer.rotateLeft(w, 1) - (t << (w & 0x1f));
        }
        int tail = Integer.bitCount(t) ^ base;
        return base ^ Integer.rotateLeft(t, 10) - tail;
    }

    /**
     * Folds up to 16 by 16 grid cells into one long, skipping null rows. For each cell three
     * conditional rounds update acc, then state and acc are rebuilt with the cell value.
     */
    public long mixGrid(int[][] grid) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707044948;
        int code = rb ^ 0x2a24a654;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int rounds = 3;
                    do {
                        if (state - code > acc) {
                            acc = Integer.rotateLeft(code, state & 0x1f);
                        } else {
                            acc -= (code + code) * 825 - (this.seed + acc) * 561;
                        }
                    } while (--rounds > 0);
                    // The cell value enters only here, through (acc + value) * 499, XORed with
                    // seed's bit count.
                    state = Integer.bitCount(this.seed) ^ (acc + value) * 499;
                    acc = Integer.lowestOneBit(state) ^ code;
                }
            }
        }
        // High 32 bits: rotl(acc, 6) ^ state ^ code. Low 32 bits: acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ code) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs one round of register updates for each of the first 64 characters and returns rotl(acc,
     * 20) ^ key ^ code.
     */
    public int mixString(String s, int k) {
        int key = k ^ seed;
        int rev = Integer.reverse(key);
        int acc = 707045072;
        int code = rev ^ 0x2a24a6d0;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            input.charAt(idx);
            int t = key + (Integer.reverse(seed) ^ acc);
            key = t - t * t;
            acc ^= acc - seed;
            int rounds = 3;
            // Three passes. Each either lowers code, when clearing its top bit leaves it at least
            // as large, or lowers acc by key - seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(code) ^ code) >= code) {
                    code -= seed + key + (code + key);
                } else {
                    acc -= key - seed;
                }
                rounds = next;
            }
            Integer.rotateRight(code, seed & 0x1f);
            // Two rounds of key += (seed + key) * 383.
            for (int round = 0; round < 2; round++) {
                key += (seed + key) * 383;
            }
        }
        return Integer.rotateLeft(acc, 20) ^ key ^ code;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 12. LinkedHashMap keeps the buckets in the order they
     * first appear. Each list holds value ^ code in input order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 707045337;
        int code = bits ^ 0x2a24a7d9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mix = state + value - (acc ^ state);
            int rounds = 4;
            // Four passes, with next going 3, 2, 1, 0 as the rotation amount. Whenever mix rotated
            // by it equals 12, code is reworked; otherwise mix absorbs a rotated code.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                if (Integer.rotateLeft(mix, shift) == 12) {
                    code += code - value + Integer.rotateRight(state, code & 0x1f);
                } else {
                    int t = Integer.reverseBytes(state) ^ code;
                    mix += Integer.rotateRight(code, shift) ^ t;
                }
                rounds = next;
            }
            state = (code ^ code) - Integer.rotateLeft(mix, this.seed & 0x1f);
            int u = mix - (Integer.highestOneBit(state) ^ code ^ code * mix);
            int sel = u >> (this.seed & 0x1f) & 3;
            // The test amounts to sel == 1, so only that case adjusts code.
            if (sel != 0 && sel == 1) {
                code -= (code ^ u) - (Integer.highestOneBit(state) ^ state);
            }
            acc = code >> (value & 0x1f);
            // Masking before % 13 keeps the bucket in 0 to 12.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ code) & 0x7fffffff) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ code));
        }
        return groups;
    }

    /**
     * Reads the first 64 characters front to back and returns (rotl(acc, 28) - code) ^ key. Each
     * character steers four rotations of code folded into key.
     */
    public int scrambleString(String s, int k) {
        int key = k ^ seed;
        int rb = Integer.reverseBytes(key);
        int acc = 707045617;
        int code = rb ^ 0x2a24a8f1;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int rounds = 2;
            // Two rounds. key grows by acc squared unless key + acc equals code, in which case
            // code is reworked.
            do {
                int sum = key + acc;
                if (sum != code) {
                    key += acc * acc;
                } else {
                    code ^= key * key - sum * 691;
                }
            } while (--rounds > 0);
            acc ^= (key >> (seed & 0x1f)) + (key - acc);
            key -= ((acc | code) ^ acc & 0x91) + Integer.rotateRight(acc, key & 0x1f);
            // Four rounds in which the character's low five bits set how far code is rotated
            // before it is added into key.
            for (int round = 0; round < 4; round++) {
                key = (key ^ Integer.lowestOneBit(seed)) + Integer.rotateRight(code, ch & 0x1f) ^ seed;
            }
            // code ^ code cancels, so code becomes key ^ (key >> (acc & 0x1f)).
            code ^= code ^ key ^ key >> (acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 28) - code ^ key;
    }

    /**
     * Mixes one int. bits starts as the bit count of seed ^ value, four rounds grow bits and acc,
     * then a single pass adjusts mix before the return.
     */
    public int spinInt(int value) {
        int bits = Integer.bitCount(seed ^ value);
        int acc = 707045515;
        int code = bits ^ 0x2a24a88b;
        for (int round = 0; round < 4; round++) {
            bits += code << (code & 0x1f);
            acc = acc - round + Integer.rotateLeft(bits, round & 0x1f);
        }
        // value enters here, multiplied by acc.
        int mix = value * acc - ((seed | bits) ^ bits & 0x1b);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return mix ^ (bits + (acc ^ bits)
                        ^ Integer.rotateLeft(acc + (Integer.rotateLeft(acc, acc & 0x1f) ^ (acc + mix) * 939), 1));
            }
            // With next = 0 this tests reverseBytes(mix) == bits. On a match seed is added into
            // the XOR, otherwise a mix of acc and bits is used.
            mix ^= (Integer.reverseBytes(mix) ^ bits) == next ? seed + mix : (acc ^ mix) - (bits + acc) * 385;
            rounds = next;
        }
    }

    /**
     * Scales each of the first 32 doubles by ((… & 0x7f) + 1) / (|code| + 1). The multiplier is in
     * 1 to 128 and the divisor is at least 1, so zero stays zero and magnitudes grow by 128 times
     * at most. Null input gives an empty array.
     */
    public double[] weighDoubles(double[] v) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 707045102;
        int code = rev ^ 0x2a24a6ee;
        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Keeps the low 32 bits of the double's bit pattern, so 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int mix = (code + bits) * 587;
            for (int round = 0; round < 4; round++) {
                // Four rounds. Either mix absorbs state, or state drops by a term made of mix and
                // acc.
                if (state >> (mix & 0x1f) <= 22) {
                    mix ^= state + mix;
                } else {
                    state -= mix - acc + (acc + mix);
                }
            }
            code = acc ^ bits;
            int sum = acc + code;
            state = (code >>> (code & 0x1f)) + sum;
            acc += sum * 551 - Integer.rotateRight(acc, this.seed & 0x1f);
            // The low two bits of reverse(code) ^ state pick which of state, acc or code is
            // reworked.
            int sel = (Integer.reverse(code) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        code = this.seed + state;
                    } else {
                        state = Integer.rotateLeft(code, acc & 0x1f) + (state - bits);
                    }
                } else {
                    acc += code >> (this.seed & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                }
            } else {
                state -= (code + state) * 893 + (Integer.reverse(code) ^ acc);
            }
            out[i] = v[i] * (((Integer.rotateLeft(acc, 10) + code ^ state) & 0x7f) + 1.0) / (Math.abs((double) code) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a pair. Two rounds stir h and acc from base, then t, a seed-shifted copy of t and a
     * tail are XORed together.
     */
    public int spreadPair(int first, int second) {
        int base = first ^ second ^ this.seed;
        int h = Integer.reverseBytes(base) ^ 0x2a24a631;
        int acc = 707044913 + this.seed;
        for (int round = 0; round < 2; round++) {
            h += h + h ^ (Integer.reverse(base) ^ h);
            acc -= ((base | acc) ^ base & 0x17d) - ((base | base) ^ base & 0x3d2);
        }
        int state = this.seed;
        int t = base - (((base | state) ^ base & 0x18d) - acc * base);
        // The shift by seed's low five bits can push t's low bits out; shift 0 leaves t unchanged.
        int shifted = t << (state & 0x1f);
        int u = h ^ (shifted + t) * 805;
        int tail = (u | t) ^ t & 0x1d0 ^ (Integer.highestOneBit(t) ^ u);
        return t ^ Integer.rotateLeft(shifted, 2) ^ tail;
    }

    /**
     * Folds up to 16 by 16 grid cells into one long, skipping null rows. For each cell, t and u
     * are built from seed, code, acc and the cell value, and state and acc are rebuilt from them.
     */
    public long scrambleGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 707045620;
        int code = bits ^ 0x2a24a8f4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int current = this.seed;
                    // Precedence: current ^ code ^ (code - current).
                    int t = current ^ code ^ code - current;
                    int u = acc + (Integer.highestOneBit(value) ^ t);
                    state = t - u - (t >> (this.seed & 0x1f));
                    // Precedence: ((code | 1) ^ (code & 0x203)) >= code.
                    if (((code | 1) ^ code & 0x203) >= code) {
                        state = state >>> (value & 0x1f) ^ code << (state & 0x1f);
                    } else {
                        u ^= (state + u) * 717;
                    }
                    // Precedence: ((u - (code + state)) * state) ^ (state - value).
                    acc = (u - (code + state)) * state ^ state - value;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) + code ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a register-derived factor in the same form as
     * scaleDoubles, so magnitudes grow by 128 times at most and zero stays zero. Null input gives
     * an empty array.
     */
    public double[] tuneDoubles(double[] v) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 707045112;
        int code = rb ^ 0x2a24a6f8;
        int limit = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(v[i]);
            acc ^= (acc | state) ^ acc & 0x3b0;
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            int round = 0;
            int rounds;
            // The loop adds state to code three times, so code grows by 3*state. It leaves rounds
            // at 3 for the do-while below.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                code += state;
                round++;
            }
            int t = state ^ (acc >>> shift ^ code + state);
            // Runs with rounds 3, 2 and 1. code takes seed * t when bitCount(code) ^ code equals
            // rounds, and otherwise acc is lowered.
            do {
                if ((Integer.bitCount(code) ^ code) == rounds) {
                    code ^= this.seed * t;
                } else {
                    acc -= (this.seed ^ acc) - (t + rounds);
                }
            } while (--rounds > 0);
            state = t + ((acc | t) ^ acc & 0x1e6);
            out[i] = v[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ code) & 0x7f) + 1.0) / (Math.abs((double) code) + 1.0);
        }
        return out;
    }
}
