/*
 * Hashes, scrambles, splits, encodes and buckets bounded inputs using self-contained integer
 * mixing pipelines. Each method starts from its own constants and folds in the seed field. Any
 * array, string or map input is walked once, with two or three running words (h1, h2 and a state
 * or key) carried from one element to the next, so later outputs depend on that carried state. No
 * method writes a field or calls another method of the class, so a result depends only on the
 * arguments and the current seed, and calls can come in any order. mixWithScrambler also depends
 * on a newly made HashMixer. Long results other than modulusHash's pack one mixed word into the
 * high 32 bits and h1 into the low 32 bits.
 */
package app.hash97;

import app.hash70.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded mixing routines over ints, strings, arrays and maps. Inputs are capped
 * (32 elements, 64 characters, 16 x 16 matrices) and null inputs are treated as empty.
 */
public final class MixHasher7 {

    /**
     * mixString and mixStringSeeded each declare a parameter named salt that shadows this field,
     * so inside those methods salt means the argument.
     */
    public final long salt = 647299896L;
    /**
     * Every method reads this public field, often several times per element, so assigning it
     * changes every later output. With the default 58903 (0xE617), seed & 0x1f is 23, which is
     * then the shift or rotate count wherever that mask appears.
     */
    public int seed = 58903;

    /**
     * Scales each of the first 32 doubles by a factor taken from the running hash: a whole number
     * from 1 to 128 divided by |h2| + 1. Signs are kept, and zero, NaN and infinite inputs stay
     * zero, NaN and infinite. A null or empty array gives an empty array.
     */
    public double[] mixDoubles(double[] data) {
        int state = this.seed;
        int h1 = 647300217, h2 = Integer.bitCount(state) ^ 0x26950479;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern and drops the half
            // holding the sign, exponent and top of the mantissa. So 1.0 and 2.0, whose low words
            // are both zero, feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(data[i]);
            // Java binds & before ^, so (h2 | h2) ^ h2 & 0x1a6 means (h2 | h2) ^ (h2 & 0x1a6); the
            // masked terms throughout this class parse the same way.
            int mix = h1 - (((h2 | h2) ^ h2 & 0x1a6) - (this.seed + h1) * 479);
            for (int j = 0; j < 3; j++) {
                // h2 does not change in this loop, so each of the three passes subtracts the same
                // h2 >>> (seed & 0x1f), with zeros shifted in from the left.
                state -= h2 >>> (this.seed & 0x1f);
            }
            state += this.seed;
            h2 += ((h2 | state) ^ h2 & 0x2b5) + (mix ^ h2);
            h1 = mix - Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 4;
            do {
                // Subtraction binds before ^, so h2 is XORed with (h2 - bits) ^ reverseBytes(bits)
                // ^ h2. The input bits enter all four rounds, and each round's new h2 picks the
                // shift used on state.
                h2 ^= h2 - bits ^ (Integer.reverseBytes(bits) ^ h2);
                int shift = h2 & 0x1f;
                state ^= state >>> shift ^ h1 << shift;
            } while (--rounds > 0);
            // h2 is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int, and the divisor is never below 1.
            double magnitude = Math.abs((double) h2) + 1.0;
            // The masked hash k is 0 to 127 and the factor is (k + 1) / magnitude; for example k =
            // 7 with h2 = -3 gives 8 / 4 = 2, doubling the input. The hash is (rotateLeft(h1, 14)
            // + h2) ^ state, since + binds before ^.
            out[i] = data[i] * (((Integer.rotateLeft(h1, 14) + h2 ^ state) & 0x7f) + 1.0) / magnitude;
        }
        return out;
    }

    /**
     * Folds the first 64 characters of s, front to back, into one int keyed by salt ^ seed. A null
     * s hashes like the empty string: the loop is skipped and the final formula is applied to the
     * starting words and key.
     */
    public int mixString(String s, int salt) {
        int key = salt ^ this.seed;
        int h1 = 647300163, h2 = Integer.reverse(key) ^ 0x26950443;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = safe.charAt(i);
            // + binds before ^, so mix is h1 ^ (rotateRight(h2, h2 & 0x1f) + ((h2 | key) ^ (h2 &
            // 0x381))).
            int mix = h1 ^ Integer.rotateRight(h2, h2 & 0x1f) + ((h2 | key) ^ h2 & 0x381);
            int twice = mix + mix;
            for (int j = 0; j < 3; j++) {
                // Neither seed nor key changes inside this loop, so three XORs of the same value
                // leave h2 XORed with seed ^ key once.
                h2 ^= this.seed ^ key;
            }
            // k runs 3, 2, 1, 0 and highestOneBit(k) is 2, 2, 1, 0, so the passes compare h2 ^ 2,
            // h2 ^ 2, h2 ^ 1 and finally h2 itself against h2. That last comparison is false, so
            // the k = 0 pass always takes the else branch and resets h2 from key and mix.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.highestOneBit(k) ^ h2) < h2) {
                    key ^= (this.seed + h2) * 175;
                } else {
                    h2 = (key + mix) * 347 ^ twice;
                }
            }
            int shift = key & 0x1f;
            // key - key cancels, so low is -(mix >> shift), where >> copies the sign bit of mix
            // into the vacated positions.
            int low = key - key - (mix >> shift);
            int state = this.seed;
            int high = mix + ((mix ^ key) + (low + state) * 251);
            // + binds before ^, so the character is added to low (plus high ^ high, which is zero)
            // and the sum is XORed into high.
            h1 = high ^ c + low + (high ^ high);
            h2 = low - (Integer.rotateLeft(key, state & 0x1f) ^ key << shift);
        }
        // Evaluates as (rotateLeft(h1, 16) + h2) ^ key, with key reflecting the last character's
        // rekeying.
        return Integer.rotateLeft(h1, 16) + h2 ^ key;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into pieces at points chosen by
     * the running hash. The pieces hold reversed text, so joining them gives the reverse of that
     * prefix. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int h1 = 647300562, h2 = Integer.bitCount(state) ^ 0x269505d2;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards from the character at n - 1, which is the 64th
            // character or the last one of a shorter string.
            int c = t.charAt(n - 1 - i);
            int mix = (h2 >> (state & 0x1f)) - (state + h1);
            h1 ^= (this.seed | mix) ^ mix & 0x201 ^ (Integer.reverseBytes(h1) ^ h1);
            // Signed comparison: a rotation that sets the top bit is negative and so always loses
            // to c, which lies between 0 and 65535.
            if (Integer.rotateLeft(mix, c & 0x1f) > c) {
                int masked = (this.seed | h1) ^ h1 & 0x3b5;
                h2 = ((mix | c) ^ mix & 0x12a ^ h1 * masked) + masked;
            } else {
                mix += h2 - this.seed + (h2 + mix);
            }
            int folded = Integer.reverse(h2) ^ mix ^ h2 - c;
            h2 -= folded * c + (Integer.lowestOneBit(h1) ^ h2);
            state = folded - ((h2 >>> (h2 & 0x1f)) - Integer.rotateRight(h2, folded & 0x1f));
            // c came from charAt, so casting it back to char restores the character exactly.
            buf.append((char) c);
            int probe = Integer.rotateLeft(h1, 29) + h2 ^ state;
            // A cut follows the current character whenever bit 2 of probe is clear, and a fresh
            // builder starts the next piece.
            if ((probe & 0x04) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the tail when the last character read did not trigger a cut. Because a cut only
        // follows an appended character, no piece is ever empty.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes two ints into one. a reaches the result both through a ^ b ^ seed and again through
     * spread, while b enters only through the first, so swapping the arguments can change the
     * result.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int h1 = 647300776, h2 = Integer.reverse(mixed) ^ 0x269506a8;
        // h2 is not written inside this loop, so the same branch runs on all four passes.
        for (int i = 0; i < 4; i++) {
            if (h2 * h2 == 647300776) {
                mixed = (Integer.lowestOneBit(this.seed) ^ 0x269506a8) + (647300776 - h2);
            } else {
                mixed -= h2 ^ mixed;
            }
        }
        // Parses as ((a + 647300776) * 669 + (seed + h2)) ^ h2, because additive operators bind
        // before ^.
        int spread = (a + 647300776) * 669 + (this.seed + h2) ^ h2;
        // h1 keeps its starting constant unless this test passes; only that branch reassigns it
        // before the return.
        if ((Integer.bitCount(647300776) ^ mixed) < 1) {
            h1 = 0x269506a8 ^ 0 - ((mixed | 0x269506a8) ^ 0x28);
        } else {
            Integer.bitCount(647300776);
        }
        int state = this.seed;
        // >>> fills with zeros, so a negative spread becomes a non-negative shifted unless the
        // count, seed & 0x1f, is 0.
        int shifted = spread >>> (state & 0x1f);
        // + binds before ^, so the return is shifted ^ (rotateLeft(h1 + (state ^ shifted), 3) +
        // spread).
        return shifted ^ Integer.rotateLeft(h1 + (state ^ shifted), 3) + spread;
    }

    /**
     * Folds the first 64 characters front to back. key is assigned in both branches without first
     * being read inside the loop, so for a non-empty string salt reaches the result only through
     * the starting value of h2. For an empty or null string the returned key is still salt ^ seed.
     */
    public int mixStringSeeded(String s, int salt) {
        int key = salt ^ this.seed;
        int h1 = 647300306, h2 = Integer.reverseBytes(key) ^ 0x269504d2;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = safe.charAt(i);
            int state = this.seed;
            int mix = (h2 | state) ^ h2 & 0x37a;
            // - binds before ^, so mix - mix is zero and this XORs h1 ^ state into h2.
            h2 = h2 ^ mix - mix ^ (h1 ^ state);
            h1 += ((h1 | state) ^ h1 & 0x326) - (Integer.reverse(state) ^ h1);
            // A negative left side always passes this signed test because c is at least 0. The
            // first branch adds h1 and the character into h2; the second only rekeys.
            if (((h2 | mix) ^ h2 & 0x1b3) < c) {
                key = mix - (h1 >> (mix & 0x1f) ^ mix << (h1 & 0x1f));
                h2 = (h2 + h1) * 393 + (h2 + c);
            } else {
                key = mix + c - (h1 + h1);
            }
        }
        return Integer.rotateLeft(h1, 1) ^ key ^ h2;
    }

    /**
     * Mixes one int with the seed. key is set once from x ^ seed and never changed, so every step
     * below sees the same key.
     */
    public int mixInt(int x) {
        int key = x ^ this.seed;
        int h2 = Integer.reverseBytes(key) ^ 0x26950614;
        int h1 = 647300628 + h2;
        for (int i = 0; i < 4; i++) {
            // h1 does not change in this loop, so all four passes take one branch. Rotating key
            // leaves it unchanged when key is 0 or -1 or when h1 & 0x1f is 0, and then h2 is left
            // as it was.
            if (Integer.rotateRight(key, h1 & 0x1f) != key) {
                h2 = (key >> (h2 & 0x1f)) - (h2 >> (this.seed & 0x1f));
            } else {
                h2 += h1 - h1;
            }
        }
        // Parses as key - ((h1 * key) ^ (h2 + h1)) under Java's precedence.
        int mix = key - (h1 * key ^ h2 + h1);
        for (int i = 0; i < 2; i++) {
            h1 ^= (this.seed ^ h2) - (h2 + h2);
        }
        int tail = (this.seed ^ h2) - (mix ^ mix);
        // Evaluates as (rotateLeft(h1, 28) + h2) ^ tail.
        return Integer.rotateLeft(h1, 28) + h2 ^ tail;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by args ^ seed. key, h1 and h2
     * carry across bytes, so each output byte depends on the earlier input bytes as well as its
     * own.
     */
    public byte[] transformBytes(byte[] in, int args) {
        int key = args ^ this.seed;
        int h1 = 647299961, h2 = Integer.bitCount(key) ^ 0x26950379;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so 0xFF arrives as -1 and b & 0x1f below is 31.
            int b = in[i];
            int mix = h2 - (this.seed + key + h1 * key);
            int step = h1 + (Integer.lowestOneBit(key) ^ h1 ^ (Integer.bitCount(this.seed) ^ key));
            int blend = step - (step + mix ^ mix * key);
            for (int j = 0; j < 3; j++) {
                // The byte picks how far key is shifted left on each of the three passes. mix is
                // then rebuilt from blend and the pass number j, so each later pass subtracts a
                // different mix.
                key += mix - this.seed - (key << (b & 0x1f));
                mix = (blend | j) ^ blend & 0xce;
            }
            // reverseBytes moves the byte's low eight bits to the top of the word; for a negative
            // byte, for example -2, the sign-extended ones fill the lower 24 bits, giving
            // 0xFEFFFFFF.
            int folded = Integer.reverseBytes(b) ^ mix;
            h1 = Integer.rotateRight(blend, this.seed & 0x1f) + folded;
            h2 = (mix ^ (this.seed ^ h1)) + (h1 + key);
            // The cast keeps only the low eight bits of (rotateLeft(h1, 18) + h2) ^ key.
            out[i] = (byte) (Integer.rotateLeft(h1, 18) + h2 ^ key);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, front to back, into non-empty tokens whose
     * concatenation is that prefix. A cut follows a character when bit 2 of gate is clear. Null or
     * empty input gives an empty list, and the list returned is a new ArrayList.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int h1 = 647300275, h2 = Integer.reverse(state) ^ 0x269504b3;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            state -= h2 - h2;
            int mix = h1 ^ h2 + h1 + (Integer.lowestOneBit(0) ^ h1);
            // Additive operators bind before ^, so h1 becomes (mix - ((mix | state) ^ (mix &
            // 0x2ca) ^ state * h2) + (rotateRight(state, c & 0x1f) - (h2 - c))) XOR ((state + h2)
            // * 775 - (seed + h2) * 997). The character enters twice, as the rotation count and by
            // subtraction.
            h1 = mix - ((mix | state) ^ mix & 0x2ca ^ state * h2) + (Integer.rotateRight(state, c & 0x1f) - (h2 - c))
                    ^ (state + h2) * 775 - (this.seed + h2) * 997;
            acc.append((char) c);
            // Evaluates as (rotateLeft(h1, 2) - h2) ^ state, where h1 already includes the current
            // character.
            int gate = Integer.rotateLeft(h1, 2) - h2 ^ state;
            if ((gate & 0x04) == 0) {
                tokens.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            tokens.add(acc.toString());
        }
        return tokens;
    }

    /**
     * Turns the first 64 characters, read last to first, into the same number of characters from '
     * ' to '_' (codes 32 to 95). state and h1 carry from one character to the next. Null gives the
     * empty string.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int h1 = Integer.reverseBytes(state) ^ 0x2695053e;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int fieldSeed = this.seed;
            // + binds before &, so the case is (state + seed) & 3, from 0 to 3, with default
            // taking 3.
            switch (state + fieldSeed & 3) {
                case 0:
                    state ^= Integer.lowestOneBit(c);
                    break;
                case 1:
                    // 0 - (647300414 - c) equals c - 647300414, so h1 is XORed with that
                    // difference.
                    h1 ^= 0 - (647300414 - c);
                    break;
                case 2:
                    state += h1 - 647300414;
                    break;
                default:
                    state += (state << (fieldSeed & 0x1f)) + (Integer.bitCount(fieldSeed) ^ state);
                    break;
            }
            // Expands to state - (state + h1), so mix is -h1 with int wraparound.
            int mix = state - (state + state - (state - h1));
            // Parses as mix ^ (((seed | mix) ^ (mix & 0x128)) - (647300414 >>> (mix & 0x1f))).
            state = mix ^ ((this.seed | mix) ^ mix & 0x128) - (647300414 >>> (mix & 0x1f));
            int[] parts = {h1 - 647300414, 1449973476, Integer.rotateLeft(state, state & 0x1f)};
            // Each pass overwrites h1, so only the last entry, the rotated state, sets the shift
            // that survives the loop.
            for (int p : parts) {
                h1 = state << (p & 0x1f);
            }
            h1 = (h1 - 647300414 * state) * 647300414;
            // Masking with 0x3F leaves 0 to 63, so idx 0 writes a space and idx 63 writes '_'.
            int idx = (Integer.rotateLeft(647300414, 19) ^ state ^ h1) & 0x3F;
            buf.append((char) (32 + idx));
        }
        return buf.toString();
    }

    /**
     * Encodes the first 64 characters, read last to first, into characters from ' ' to '_'. h1 and
     * h2 carry forward, so each output character depends on the characters already read as well as
     * its own.
     */
    public String encodeReversed(String s) {
        int h1 = 647299916, h2 = Integer.bitCount(seed) ^ 0x2695034c;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int rot = h1 + (Integer.rotateLeft(h2, h2 & 0x1f) ^ h2 - h1);
            // A chain of XORs: h2 ^ c ^ rotateLeft(rot, rot & 0x1f), where rot rotates by its own
            // low five bits.
            int mix = h2 ^ c ^ Integer.rotateLeft(rot, rot & 0x1f);
            h2 = mix + c;
            int bound = mix - seed + h2;
            // The unsigned shift count is c & 0x1f; for 'A' (65) it is 1.
            int g = mix >>> (c & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((seed + mix) * 67 == 29) {
                    g = g * c ^ mix * g;
                } else {
                    g += ((g | bound) ^ g & 0x3e4) - (mix ^ mix);
                }
            }
            int ghash;
            // g - g is zero, so the first branch runs only when bound is zero or negative.
            // Otherwise ghash adds a rotated bound and h2 is replaced by bound.
            if (g - g >= bound) {
                ghash = g - (seed ^ g);
            } else {
                ghash = g + Integer.rotateRight(bound, seed & 0x1f);
                h2 = bound;
            }
            h1 = mix ^ mix - seed;
            // Computed as ((rotateLeft(h1, 15) + h2) ^ ghash) & 0x3F, then moved into the 32 to 95
            // range.
            out.append((char) (32 + ((Integer.rotateLeft(h1, 15) + h2 ^ ghash) & 0x3F)));
        }
        return out.toString();
    }

    /**
     * Produces one long per element of the first 32 ints. acc is XORed with each element's packed
     * word, so out[i] is the XOR of the words for elements 0 through i. A null or empty array
     * gives an empty array.
     */
    public long[] hashLongs(int[] in) {
        int state = this.seed;
        int h1 = 647300466, h2 = Integer.reverseBytes(state) ^ 0x26950572;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h1 += Integer.rotateLeft(h1, h1 & 0x1f) ^ (h1 ^ h2);
            int fieldSeed = this.seed;
            // v enters h2 only in this branch, taken when state ^ seed equals 18; the other branch
            // rebuilds h1 from h2.
            if ((state ^ fieldSeed) == 18) {
                h2 += (state + fieldSeed) * 333 - v * h2;
            } else {
                h1 = h2 & 0x3c8 ^ h2;
            }
            int mix = h2 ^ state - h2 + Integer.rotateLeft(h1, fieldSeed & 0x1f);
            int step = mix ^ state + mix;
            state ^= (this.seed | h1) ^ h1 & 0x24e;
            h2 = step ^ Integer.rotateLeft(state, state & 0x1f) + (h1 ^ state);
            // << binds before &, and & before ^, so this is (high << 32) ^ (h1 & 0xFFFFFFFFL). h1
            // is sign-extended to long and the mask keeps just its 32 bits, so h1 = -1 fills the
            // low word with 0xFFFFFFFF and leaves the shifted high word alone.
            acc ^= (long) (Integer.rotateLeft(h1, 4) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs. maxLimit is clamped to that range for the count but used
     * unclamped in the key. So maxLimit -5 gives an empty list, and 64 and 100 both give 64 values
     * computed from different keys.
     */
    public List<Long> generateLongs(int maxLimit) {
        int key = this.seed ^ maxLimit;
        int h1 = 647300488, h2 = Integer.bitCount(key) ^ 0x26950588;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, maxLimit));
        for (int i = 0; i < limit; i++) {
            int base = h2 + key * h1;
            int mix = base + ((this.seed + key) * 527 - ((base | base) ^ base & 0x1d0));
            int step = h1 - i;
            if ((key + key) * 257 > key) {
                step = (Integer.reverseBytes(i) ^ key) - (key << (mix & 0x1f));
                // key + step + (key - step) is 2 * key with wraparound; step's own value still
                // reaches h1 below.
                key = key + step + (key - step);
            } else {
                mix -= step + step - ((key | mix) ^ key & 0x2da);
            }
            // Java binds & before ^, so the masked term is (key | step) ^ (key & 0x194).
            h1 = step + (Integer.rotateLeft(step, key & 0x1f) ^ ((key | step) ^ key & 0x194));
            int rounds = 4;
            do {
                // The ternary covers the whole right side. h1 grows by h1 >> (h1 & 0x1f) unless
                // reverseBytes(key) ^ h1 equals key, in which case the multiply-and-rotate term is
                // added instead.
                h1 += (Integer.reverseBytes(key) ^ h1) != key ? h1 >> (h1 & 0x1f)
                        : h1 * mix - Integer.rotateLeft(mix, h1 & 0x1f);
            } while (--rounds > 0);
            h2 = mix ^ (key - h1 ^ (key + key) * 665);
            // The high word is (rotateLeft(h1, 23) - h2) ^ key and the low word is h1's bits, the
            // same packing as hashLongs.
            out.add((long) (Integer.rotateLeft(h1, 23) - h2 ^ key) << 32 ^ h1 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty blocks. A cut follows a
     * character when the low three bits of gate are all zero, a stricter test than the single-bit
     * ones in splitTokens and splitChunks. Joining the blocks gives the prefix back.
     */
    public List<String> splitBlocks(String s) {
        int state = this.seed;
        int h1 = 647300071, h2 = Integer.reverseBytes(state) ^ 0x269503e7;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            int mix = state ^ ((state | h2) ^ state & 0x1e2) - (h2 + c);
            h1 ^= Integer.rotateLeft(mix, c & 0x1f);
            h2 ^= h1;
            // Runs exactly once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                if (h2 - mix < h2) {
                    h1 += (h2 + c) * 413;
                } else {
                    h2 -= mix - k;
                }
            }
            int r = 4;
            do {
                // r takes the values 4, 3, 2, 1 and h2 is fixed in this loop, so the same left
                // side is compared with each of them in turn.
                if ((this.seed + h2) * 127 > r) {
                    h1 ^= (mix | h2) ^ mix & 0x251;
                } else {
                    mix = (h2 + h2) * 819 + (mix & 0x244 ^ (mix | mix));
                }
            } while (--r > 0);
            // Parses as mix + (h1 * mix - ((h1 | h2) ^ (h1 & 0x2eb))).
            state = mix + (h1 * mix - ((h1 | h2) ^ h1 & 0x2eb));
            acc.append((char) c);
            int gate = Integer.rotateLeft(h1, 4) ^ state ^ h2;
            if ((gate & 0x07) == 0) {
                blocks.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            blocks.add(acc.toString());
        }
        return blocks;
    }

    /**
     * Counts the first 32 samples under derived keys: the trimmed sample followed by a hex tag of
     * a 5-bit hash, ending in "0" through "1f". The hash carries across samples, so the same text
     * at two positions can land under different keys; equal keys add up. The map keeps first-seen
     * order, and a null or empty array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] samples) {
        int state = this.seed;
        int h1 = 647300258, h2 = Integer.bitCount(state) ^ 0x269504a2;
        int n = (samples == null) ? 0 : Math.min(samples.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String smp = samples[i];
            // A null sample hashes as 0; otherwise the untrimmed string's hashCode is used, so
            // samples that trim to the same text can still differ here.
            int base = (smp == null) ? 0 : smp.hashCode();
            for (int r = 0; r < 1; r++) {
                if (h1 + h2 > h1) {
                    h2 += h1 - state + (state + state);
                } else {
                    h1 += h2 - h1;
                }
            }
            state = Integer.rotateRight(h2, h2 & 0x1f) - (h2 - base);
            h2 -= h2 - h1 ^ this.seed * h1;
            int mix = Integer.rotateRight(h2, h2 & 0x1f) + Integer.rotateRight(h1, h1 & 0x1f);
            Integer.rotateLeft(h2, state & 0x1f);
            Integer.rotateLeft(mix, base & 0x1f);
            for (int j = 0; j < 3; j++) {
                h2 ^= (mix + mix) * 411 - (mix + h2) * 39;
            }
            int step = mix + ((this.seed | state) ^ state & 0x17c);
            h1 = step - (h2 - step);
            // A null sample contributes the empty string; for example "  ab " with a tag of 26
            // becomes "ab1a".
            String key = (smp == null ? "" : smp.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 4) ^ state ^ h2) & 0x1F);
            Integer prev = counts.get(key);
            // A missing key reads as 0, so the first sighting stores 1 and each repeat adds one.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with the seed in a fixed number of steps. The switch picks one of four ways to
     * finish h1 and h2 from the low two bits of h2 - h1.
     */
    public int mixValue(int n) {
        int key = this.seed ^ n;
        int rev = Integer.reverseBytes(key) ^ 0x2695067c;
        // The constant appears twice in this XOR chain and cancels, so top is highestOneBit(key) ^
        // n.
        int top = 0x2695067c ^ Integer.highestOneBit(key) ^ (0x2695067c ^ n);
        int mix = key + ((rev | n) ^ rev & 0x3c3 ^ ((top | rev) ^ top & 0x1d7));
        int state = this.seed;
        int h1 = top + (mix + state) * 747;
        int h2 = rev + (state + h1) * 307;
        // - binds before &, so the selector is (h2 - h1) & 3, always 0 to 3.
        switch (h2 - h1 & 3) {
            case 0:
                h1 += h1 + h2;
                break;
            case 1:
                h2 ^= h2 * h2;
                break;
            case 2:
                h2 = h1 >>> (n & 0x1f);
                break;
            case 3:
                h1 = (n ^ h1) - (h2 - h2);
                break;
            default:
                h1 ^= h1 - n ^ (mix ^ mix);
                break;
        }
        return Integer.rotateLeft(h1, 1) ^ mix ^ h2;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex tag from a hash that carries from
     * entry to entry, and turning each value into its string form. Entries are taken in the input
     * map's iteration order and kept in that order. A null map gives an empty map, and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int state = this.seed;
        int h1 = Integer.reverseBytes(state) ^ 0x2695066f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf on an object turns a null key into "null", so the hash below always
            // has a string to work on.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // state ^ state is zero, so after this loop and the next, h1 holds the same value for
            // every entry and only state links one entry to the next.
            for (int i = 0; i < 3; i++) {
                h1 = state ^ state ^ (0x2695066f ^ i);
            }
            int h2 = state ^ 647300719 + state;
            Integer.rotateRight(h2, h2 & 0x1F);
            for (int j = 0; j < 4; j++) {
                h1 -= 1244259658;
            }
            state = h2 + ((h1 ^ ((h1 | h2) ^ h1 & 0x35)) - h2 ^ (kh ^ 0x2695066f));
            h1 = (Integer.reverse(647300719) ^ 0x2695066f) - (this.seed + state);
            // The tag is the hex form of (rotateLeft(647300719, 15) + h1) ^ state, with no leading
            // zeros and eight digits for negative values. If two entries produce the same full
            // key, the later put replaces the earlier value.
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(647300719, 15) + h1 ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into buckets 0 to 10 chosen by a running hash, storing each as x ^
     * h2 rather than x itself. The TreeMap keeps bucket numbers ascending, only buckets that
     * receive a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketMod11(int[] ints) {
        int state = this.seed;
        int h1 = 647300204, h2 = Integer.reverse(state) ^ 0x2695046c;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int r = 3;
            do {
                int fieldSeed = this.seed;
                if ((state ^ fieldSeed) <= h2) {
                    h1 -= (fieldSeed | state) ^ state & 0x112;
                } else {
                    h2 += h2 + h1;
                }
            } while (--r > 0);
            int mix = h2 + Integer.rotateRight(h1, h2 & 0x1f);
            int step = h1 + (Integer.bitCount(state) ^ mix);
            int blend = mix ^ (step * x ^ (state + x) * 531);
            int fieldSeed = this.seed;
            h2 = blend - ((blend ^ state) - (blend + fieldSeed));
            h1 = (step + h2) * 625 - (h2 - fieldSeed);
            // The mask clears the sign bit so the remainder is never negative; -1 masks to
            // 2147483647, which lands in bucket 1, and 25 lands in bucket 3.
            int bucket = (Integer.rotateLeft(h1, 3) ^ state ^ h2) & 0x7FFFFFFF;
            List<Integer> row = buckets.get(bucket % 11);
            if (row == null) {
                row = new ArrayList<>();
                buckets.put(bucket % 11, row);
            }
            // h2 was updated for this element, so the stored value is the input XORed with this
            // element's own h2.
            row.add(x ^ h2);
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one output int. state and h1 carry across elements, and x
     * enters through the switch selector, case 3 and the final mix.
     */
    public int[] transformInts(int[] in) {
        int state = this.seed;
        int h1 = Integer.reverse(state) ^ 0x26950434;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // The array is built before the loop, so all three entries use h1 as it stood before
            // the loop changes it.
            int[] ops = {(this.seed | h1) ^ h1 & 0x178, h1 - state, (h1 + state) * 711};
            for (int j = 0; j < 3; j++) {
                h1 ^= ops[j] * state;
            }
            int step;
            // Rotating h1 by x & 31 lets the input choose which two bits of h1 pick the case,
            // always 0 to 3.
            switch (Integer.rotateRight(h1, x & 31) & 3) {
                case 0:
                    step = Integer.rotateLeft(h1, this.seed & 0x1f);
                    state ^= step;
                    break;
                case 1:
                    h1 += Integer.bitCount(647300148) ^ state ^ this.seed + state;
                    break;
                case 2:
                    state += 1419356816;
                    break;
                case 3:
                    step = (h1 ^ x) + (state + h1);
                    state ^= step;
                    break;
                default:
                    h1 ^= Integer.bitCount(x) ^ 0x26950434;
                    break;
            }
            // Additive operators bind before ^, so mix is (h1 + (rotateRight(647300148, h1 & 0x1f)
            // ^ state * state)) ^ (x + 647300148 + (0x26950434 ^ state)).
            int mix = h1 + (Integer.rotateRight(647300148, h1 & 0x1f) ^ state * state) ^ x + 647300148 + (0x26950434 ^ state);
            h1 = mix ^ mix * 647300148;
            out[i] = Integer.rotateLeft(647300148, 9) ^ state ^ h1;
        }
        return out;
    }

    /**
     * Combines two ints through mixed = a ^ b ^ seed alone. No later step reads a or b, so the
     * result depends only on a ^ b and is the same for (1, 3), (3, 1) and (0, 2).
     */
    public int combineValues(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int h2 = Integer.reverse(mixed) ^ 0x26950453;
        int h1 = 647300179 - ((h2 + h2) * 43 ^ (647300179 + h2) * 357);
        int fold = mixed ^ (Integer.reverseBytes(mixed) ^ h2);
        int tail = h2 + ((fold | h1) ^ fold & 0x1c3);
        // Each pass folds h1 in and then sets tail to -h1, since tail - (tail + h1) cancels tail.
        // The second pass therefore sees the tail left by the first.
        for (int c = 0; c < 2; c++) {
            h1 ^= Integer.rotateRight(fold, this.seed & 0x1F) ^ ((tail | tail) ^ tail & 0x29b);
            tail -= tail + h1;
        }
        return fold + ((Integer.reverse(h1) ^ fold) - (tail + fold)) + Integer.rotateRight(h1, this.seed & 0x1f)
                ^ Integer.rotateLeft(h1, 16) ^ tail;
    }

    /**
     * Copies a map with keys renamed to prefix + key + a hex tag and values turned into strings.
     * The tag comes from seed and the entry's position alone, since the key text never enters h1
     * or state. Input order is kept, a null map gives an empty map, and equal final keys keep the
     * later value.
     */
    public Map<String, String> tagEntries(Map<String, String> in, String prefix) {
        int state = this.seed;
        int h1 = Integer.bitCount(state) ^ 0x269505eb;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String px = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            h1 -= (h1 + h1) * 709 - ((state | state) ^ state & 0x14f);
            int mix = state - ((h1 | 0x269505eb) ^ h1 & 0x118) ^ (Integer.lowestOneBit(this.seed) ^ h1);
            state = mix - ((this.seed ^ mix) + Integer.rotateLeft(h1, mix & 0x1f));
            if ((h1 ^ 1) < state) {
                state -= 1481570887;
            } else {
                h1 = (Integer.reverse(647300587) ^ h1) + (h1 ^ Integer.reverse(this.seed));
            }
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(647300587, 28) + h1 ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces one long per element of the first 32 ints. res adds each element's packed word with
     * long wraparound, so acc[i] is the running sum for elements 0 through i.
     */
    public long[] hashIntsToLongs(int[] ints) {
        int state = this.seed;
        int h1 = 647300418, h2 = Integer.reverse(state) ^ 0x26950542;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] acc = new long[n];
        long res = 0;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int mix = h2 & 0x33e ^ (h2 | h2);
            h2 = mix ^ ((this.seed | state) ^ state & 0x1d4) - Integer.rotateLeft(mix, mix & 0x1f);
            int step = h1 - ((h2 | state) ^ h2 & 0xa5);
            int r = 3;
            do {
                int inner = step ^ (state ^ state);
                step = inner ^ (Integer.bitCount(state) ^ inner);
            } while (--r > 0);
            // Parses as state -= ((h2 + h2) * 877) ^ (state - h2).
            state -= (h2 + h2) * 877 ^ state - h2;
            h1 = step ^ this.seed * h2;
            // The packed word is (rotateLeft(h1, 19) + h2) ^ state in the high half and h1's bits
            // in the low half.
            res += (long) (Integer.rotateLeft(h1, 19) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            acc[i] = res;
        }
        return acc;
    }

    /**
     * Folds the first 32 longs into one long. For a null or empty array the loop is skipped and
     * the result is packed from the starting h1, h2 and state.
     */
    public long hashLongArray(long[] in) {
        int state = this.seed;
        int h1 = 647300105, h2 = Integer.reverseBytes(state) ^ 0x26950409;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long val = in[i];
            h1 = state + h2 - (h2 >> (h2 & 31)) + h1;
            int mix = state ^ h1 - h1 - (state + state) * 993;
            // (int) (val ^ val >>> 32) folds both halves of the long, the same fold Long.hashCode
            // uses. The shift count on h1 parses as (h2 - (reverseBytes(h2) ^ h2)) & 31, because -
            // binds before &.
            state = mix - (((mix | (int) (val ^ val >>> 32)) ^ mix & 0x1a) + (h1 >>> (h2 - (Integer.reverseBytes(h2) ^ h2) & 31)));
            h2 = Integer.rotateLeft(h1, this.seed & 31);
            int r = 4;
            do {
                if (Integer.rotateLeft(h2, h2 & 31) > h2) {
                    h2 = (h1 | h1) ^ h1 & 0x28C;
                } else {
                    // Parses as state += (state ^ (state & 0x300)) - rotateLeft(h1, r & 31), with
                    // the rotation count r stepping 4, 3, 2, 1.
                    state += ((state | state) ^ state & 0x300) - Integer.rotateLeft(h1, r & 31);
                }
            } while (--r > 0);
        }
        // High half (rotateLeft(h1, 15) - h2) ^ state, low half the bits of h1.
        return (long) (Integer.rotateLeft(h1, 15) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Hashes each of the first 32 ints with a key that carries between elements, starting from val
     * ^ seed, and compares the hash with val. Every match overwrites last, so the highest matching
     * index is returned, or -1 when none matches or the array is null or empty.
     */
    public int findLastMatch(int[] ints, int val) {
        int key = this.seed ^ val;
        int h1 = 647300841, h2 = Integer.reverseBytes(key) ^ 0x269506e9;
        int size = (ints == null) ? 0 : Math.min(ints.length, 32);
        int last = -1;
        for (int i = 0; i < size; i++) {
            int x = ints[i];
            // Declared per element, so the do-while below runs four times for each element.
            int rounds = 4;
            for (int r = 0; r < 4; r++) {
                if (key + key >= key) {
                    h1 = (h1 ^ key) + (h1 + h1) * 325;
                } else {
                    key ^= Integer.rotateRight(h2, h1 & 0x1f);
                }
            }
            int state = this.seed;
            int mix = (h2 >>> (h2 & 0x1f)) - (key + (key - h1 ^ h1 >>> (state & 0x1f)) + h1) * 545;
            h1 += h1 - state;
            // The element enters the chain here, multiplied into mix, so later keys depend on it.
            key = (mix ^ x * mix) - (h2 << (h1 & 0x1f));
            do {
                h2 = (h2 ^ key >>> (this.seed & 0x1f)) + (key >>> (key & 0x1f));
            } while (--rounds > 0);
            int res = Integer.rotateLeft(h1, 2) + h2 ^ key;
            // The hash is compared with val itself, not with val ^ seed.
            if (res == val) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Maps each of the first 32 ints to one output int. state, h1 and h2 carry across elements,
     * and the element enters only when h1 is rebuilt near the end.
     */
    public int[] mixIntArray(int[] in) {
        int state = this.seed;
        int h1 = 647300523, h2 = Integer.reverseBytes(state) ^ 0x269505ab;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 4; ++j) {
                state += this.seed + h2;
                h2 ^= Integer.rotateLeft(state, j & 0x1f) - (state - this.seed);
            }
            // state -= state * state + (state ^ h1), with the square wrapping on overflow.
            state -= state * state + (state ^ h1);
            for (int j = 0; j < 3; j++) {
                h2 += Integer.reverseBytes(h1) ^ h2;
            }
            int mix = h1 ^ Integer.rotateLeft(state, state & 0x1f) - (this.seed + state) * 361;
            h2 -= state ^ mix;
            h1 = mix + (h2 - v + (state + h2) * 191);
            // Parses as (rotateLeft(h1, 27) + h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 27) + h2 ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|h2| + 1), with k from 0 to 127, as
     * mixDoubles does but with its own hash chain. Only the low 32 bits of each double's bit
     * pattern feed that chain. Null or empty input gives an empty array.
     */
    public double[] mixDoubleArray(double[] in) {
        int state = this.seed;
        int h1 = 647300123, h2 = Integer.reverse(state) ^ 0x2695041b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int c = (int) Double.doubleToLongBits(in[i]);
            int fieldSeed = this.seed;
            int mix;
            if (h2 - fieldSeed < 0) {
                mix = h1 - ((state ^ h2) - Integer.rotateLeft(h2, fieldSeed & 0x1f));
            } else {
                mix = h1 + (state + h2) * 291;
            }
            int swapped = mix ^ Integer.reverseBytes(mix);
            int currentSeed = this.seed;
            // Parses as swapped ^ ((swapped + h2) ^ (state >> (seed & 0x1f))).
            h1 = swapped ^ (swapped + h2 ^ state >> (currentSeed & 0x1f));
            h2 = (h2 | state) ^ state & 0x2f8;
            // state ^ state is zero, so state is XORed with (seed | h1) ^ (h1 & 0xde).
            state ^= (state ^ state) + ((currentSeed | h1) ^ h1 & 0xde);
            int r = 2;
            do {
                // h1 ^ (h1 ^ c) reduces to c, so each of the two rounds XORs lowestOneBit(seed) ^
                // c into state.
                state ^= Integer.lowestOneBit(this.seed) ^ h1 ^ (h1 ^ c);
                h1 += Integer.bitCount(state) ^ h1 ^ (this.seed + h1) * 135;
            } while (--r > 0);
            double magnitude = Math.abs((double) h2) + 1.0;
            out[i] = in[i] * (((Integer.rotateLeft(h1, 31) + h2 ^ state) & 0x7F) + 1.0) / magnitude;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by val ^ seed, with key, h1 and h2
     * carried across bytes. Null or empty input gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int val) {
        int key = val ^ this.seed;
        int h1 = 647300268, h2 = Integer.bitCount(key) ^ 0x269504ac;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            // Parses as h1 += (h1 >> (h2 & 0x1f)) ^ (reverseBytes(key) ^ key).
            h1 += h1 >> (h2 & 0x1f) ^ (Integer.reverseBytes(key) ^ key);
            // Parses as h2 ^ (key - h1) ^ (key * b), so the signed byte multiplies key.
            int mix = h2 ^ key - h1 ^ key * b;
            // Signed comparison after wraparound; the branch taken also decides whether key is
            // bumped before the three rounds below.
            if ((h1 + mix) * 557 <= h1) {
                int state = this.seed;
                key += h1 >> (state & 0x1f);
                h2 = mix + ((b + key) * 75 ^ (state ^ mix));
            } else {
                h2 = (mix + key) * 143 ^ (b ^ key);
            }
            key ^= h1 >>> (h2 & 0x1f) ^ (Integer.bitCount(key) ^ key);
            for (int j = 0; j < 3; j++) {
                key ^= (key >>> (h1 & 0x1f)) - (h1 - key);
                h1 -= h1 * h2 + (key ^ h2);
            }
            // Only the low eight bits of (rotateLeft(h1, 7) - h2) ^ key survive the cast.
            out[i] = (byte) (Integer.rotateLeft(h1, 7) - h2 ^ key);
        }
        return out;
    }

    /**
     * Mixes one int with the seed. The else branch runs only for the single n equal to seed +
     * 647300707 under int wraparound. Every other n rebuilds h2 and leaves h1 at its constant.
     */
    public int scrambleInt(int n) {
        int key = this.seed ^ n;
        int rev = Integer.reverse(key);
        int h1 = 647300707;
        // Parses as (key - rotateRight(key, 3)) ^ (highestOneBit(647300707) ^ 0x26950663).
        int mix = key - Integer.rotateRight(key, 3) ^ (Integer.highestOneBit(647300707) ^ 0x26950663);
        int h2 = rev ^ 0x26950663 ^ Integer.reverse(647300707);
        if (this.seed + 647300707 != n) {
            int step = Integer.rotateLeft(h2, mix & 0x1f) ^ h2;
            h2 = (Integer.highestOneBit(step) ^ 0x26950663) + (step - mix) ^ step;
        } else {
            h1 = 0x26950663 ^ (647300707 + h2) * 159;
        }
        int rot = Integer.rotateLeft(h2, h2 & 0x1f);
        // h1 and rot are fixed here, so h2 drops by the same amount four times.
        for (int i = 0; i < 4; i++) {
            h2 -= Integer.lowestOneBit(h1) ^ rot;
        }
        // Parses as rot ^ (rotateLeft(h1, 7) + h2).
        return rot ^ Integer.rotateLeft(h1, 7) + h2;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, reading rows top to bottom and each row
     * left to right. Null rows are skipped, and each row uses its own length capped at 16. A null
     * matrix gives the packed starting state.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int h1 = 647300463, h2 = Integer.reverse(state) ^ 0x2695056f;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            if (m[r] == null) {
                continue;
            }
            int size = Math.min(m[r].length, 16);
            for (int c = 0; c < size; c++) {
                int v = m[r][c];
                // Doubles state and subtracts seed, with wraparound.
                state += state - this.seed;
                // state ^ state is zero, so mix is h2 + ((v + h2) * 217 ^ rotateLeft(state, h2 &
                // 0x1f)).
                int mix = h2 + ((v + h2) * 217 ^ Integer.rotateLeft(state, h2 & 0x1f)) ^ (state ^ state);
                h2 = mix + ((h1 ^ state) + ((this.seed | mix) ^ mix & 0x290));
                if (h2 * h1 > state) {
                    int step = h1 - (Integer.rotateLeft(state, state & 0x1f) - (h2 + h1) * 805);
                    h1 = step - ((Integer.highestOneBit(h2) ^ h2) - (h2 - step));
                } else {
                    h2 = (h2 + h1) * 655 + (h1 >> (h1 & 0x1f));
                }
            }
        }
        // High half (rotateLeft(h1, 2) + h2) ^ state, low half the bits of h1.
        return (long) (Integer.rotateLeft(h1, 2) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Hashes each of the first 32 ints with a key that carries from element to element, starting
     * from value ^ seed, and compares each hash with value itself.
     */
    public int findFirstMatch(int[] ints, int value) {
        int key = this.seed ^ value;
        int h1 = 647299996, h2 = Integer.reverse(key) ^ 0x2695039c;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int first = -1;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int r = 2;
            do {
                // - binds before ^ and h2 - h2 is zero, so key is multiplied by h1. h1 then
                // becomes h2 - r, which is h2 - 2 on the first pass and h2 - 1 on the second.
                key = key * h1 ^ h2 - h2;
                h1 = h2 - r;
            } while (--r > 0);
            int rot = Integer.rotateLeft(h2, key & 0x1f);
            key ^= key + h2;
            for (int j = 0; j < 2; ++j) {
                h2 -= (h2 << (key & 0x1f)) - (h2 - key);
            }
            h1 = rot - (h2 >>> (h2 & 0x1f) ^ h2 - rot);
            // The element enters here, multiplied by key, and carries into later hashes through
            // h2.
            h2 += x * key - (Integer.lowestOneBit(h1) ^ h2);
            int res = Integer.rotateLeft(h1, 21) - h2 ^ key;
            // Only the earliest match is kept, so the method returns the lowest matching index
            // among the first 32 elements. It returns -1 when nothing matches or the array is null
            // or empty.
            if (res == value && first < 0) {
                first = i;
            }
        }
        return first;
    }

    /**
     * Folds the first 32 longs, last to first, into one long. Each long is reduced to an int by
     * XORing its halves, and that int only sets how far h1 is shifted at the end of each step.
     */
    public long hashLongsSeeded(long[] longs) {
        int state = this.seed;
        int h1 = 647300607, h2 = Integer.reverse(state) ^ 0x269505ff;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long val = longs[n - 1 - i];
            int c = (int) (val ^ (val >>> 32));
            int step;
            // Cases 0 and 1 XOR a step into state; residues 2 and 3 both fall to the default and
            // add into h1 instead.
            switch ((h2 ^ state) & 0x3) {
                case 0:
                    step = (h2 + h2) * 527;
                    state ^= step;
                    break;
                case 1:
                    step = Integer.lowestOneBit(this.seed) ^ h1;
                    state ^= step;
                    break;
                default:
                    h1 += (this.seed + state) * 21 + (state ^ h1);
                    break;
            }
            // h2 is rebuilt from state for each element, so it carries nothing of its own between
            // elements.
            h2 = state - this.seed;
            // k runs 3, 2, 1, 0, and the else branch rebuilds state from h2 and k, so later passes
            // can switch branches.
            for (int k = 3; k >= 0; k--) {
                if (state - h2 >= 0xD) {
                    h1 += state * h1;
                } else {
                    state = (h2 | k) ^ h2 & 0x203;
                }
            }
            state += (this.seed + h2) * 413;
            // Parses as h1 += (h1 >> (c & 0x1f)) ^ (h2 - h2), and h2 - h2 is zero.
            h1 += h1 >> (c & 0x1f) ^ h2 - h2;
        }
        // High half (rotateLeft(h1, 18) + h2) ^ state, low half the bits of h1.
        return (long) (Integer.rotateLeft(h1, 18) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to one output int, with h1, h2 and state carried across
     * elements.
     */
    public int[] scrambleInts(int[] in) {
        int state = this.seed;
        int h1 = 647300513, h2 = Integer.reverse(state) ^ 0x269505a1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int spun = h1 + Integer.rotateRight(h1, h1 & 31);
            int fieldSeed = this.seed;
            int mix = spun + (spun + fieldSeed);
            int step;
            // + binds before &, so the case is (state + seed) & 3.
            switch (state + fieldSeed & 3) {
                case 0:
                    step = h2 * mix;
                    mix += step;
                    break;
                case 1:
                    state += (h2 | fieldSeed) ^ h2 & 0x146;
                    break;
                case 2:
                    step = (mix | h2) ^ mix & 0x1d9;
                    mix += step;
                    break;
                case 3:
                    h2 -= (mix | h2) ^ mix & 0x2de ^ (Integer.highestOneBit(h2) ^ h2);
                    break;
                default:
                    state = state + mix + (mix >>> (x & 0x1f));
                    break;
            }
            h1 = mix + Integer.rotateRight(mix, h2 & 0x1f);
            // XORing state into itself cancels, so state becomes h1.
            state ^= h1 ^ state;
            for (int j = 0; j < 2; j++) {
                // Parses as state -= ((h1 + state) * 393) ^ (state * state), applied twice.
                state -= (h1 + state) * 393 ^ state * state;
            }
            out[i] = Integer.rotateLeft(h1, 3) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Sorts the first 32 ints, taken last to first, into buckets 0 to 14 by a running hash and
     * stores each as x ^ h2. Bucket numbers come out ascending and empty buckets are absent. Each
     * list holds values in the order they were read, which is reverse input order.
     */
    public Map<Integer, List<Integer>> bucketMod15(int[] ints) {
        int state = this.seed;
        int h1 = 647300070, h2 = Integer.reverseBytes(state) ^ 0x269503e6;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = ints[n - 1 - i];
            int t = h1 + (h1 + h1);
            int fieldSeed = this.seed;
            int mix = t * fieldSeed + (h2 ^ state);
            // (state | state) is state, so the test is state ^ (state & 0xd6) == state. It holds
            // exactly when state has none of the bits of 0xd6 set.
            if (((state | state) ^ state & 0xd6) == state) {
                h2 = mix - (t + t - (t << (fieldSeed & 0x1f)));
                t -= state ^ state ^ Integer.rotateRight(state, x & 0x1f);
            } else {
                h2 = mix * mix + (mix + state) * 125;
            }
            int shift = h2 & 0x1f;
            int step = t - (t ^ state ^ state >> shift) ^ Integer.rotateRight(h2, shift);
            h1 = step ^ step - h2;
            // Masking clears the sign bit; -1 masks to 2147483647, which goes to bucket 7.
            int bucket = (Integer.rotateLeft(h1, 5) + h2 ^ state) & 0x7FFFFFFF;
            List<Integer> vals = buckets.get(bucket % 15);
            if (vals == null) {
                vals = new ArrayList<>();
                buckets.put(bucket % 15, vals);
            }
            vals.add(x ^ h2);
        }
        return buckets;
    }

    /**
     * Hashes each of the first 32 positions with a key carried across elements, starting from vals
     * ^ seed, and compares each hash with vals. Each match overwrites first, so the last matching
     * index is returned, or -1 when none matches or the array is null or empty.
     */
    public int findMatchHash(int[] ints, int vals) {
        int key = this.seed ^ vals;
        int h1 = 647300149, h2 = Integer.reverseBytes(key) ^ 0x26950435;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int first = -1;
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            // Parses as h1 = (h1 + (h1 + h1)) ^ key, so h1 is tripled before the key is mixed in.
            h1 = h1 + (h1 + h1) ^ key;
            int mix = key - ((key | h1) ^ key & 0x294);
            h2 ^= h2 >>> (mix & 0x1f);
            for (int r = 0; r < 1; r++) {
                mix -= (Integer.bitCount(this.seed) ^ mix) - (mix ^ h2);
                h2 += mix + mix + (h2 + mix) * 69;
            }
            // Parses as mix - ((mix ^ (mix & 0x84)) - (mix + mix)).
            key = mix - (((mix | mix) ^ mix & 0x84) - (mix + mix));
            int res = Integer.rotateLeft(h1, 28) ^ key ^ h2;
            if (res == vals) {
                first = i;
            }
        }
        return first;
    }

    /**
     * Combines two ints. mixed = b ^ a ^ seed drives h1 and h2, but the return also shifts tail
     * right by a & 31, so swapping the arguments can change the result.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        // Additive operators bind before ^, so the rotation minus (mixed + mixed) * 997 is
        // computed first and then XORed with the constant and reverse(mixed).
        int h2 = 0x269503ba ^ Integer.reverse(mixed) ^ Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed + mixed) * 997;
        int low = Integer.lowestOneBit(h2);
        // lowestOneBit(h2) is 0 when h2 is 0 and otherwise a single power of two.
        int h1 = ((mixed ^ h2 + low) + h2) * 959 ^ low * h2 ^ low;
        int rot = Integer.rotateLeft(h2, h1 & 31);
        int state = this.seed;
        int tail = rot + (h2 ^ state);
        // Parses as ((tail >> (a & 31)) - rotateLeft(h1, state & 31)) ^ rotateLeft(h1, 3) ^ tail.
        return (tail >> (a & 31)) - Integer.rotateLeft(h1, state & 31) ^ Integer.rotateLeft(h1, 3) ^ tail;
    }

    /**
     * Runs n through scrambleValue of a newly made HashMixer and mixes that result with the seed.
     * The product state * h1 is computed once and feeds both the tail in one branch and the
     * return.
     */
    public int mixWithScrambler(int n) {
        int scrambled = new HashMixer().scrambleValue(n);
        int key = this.seed ^ scrambled;
        int h2 = Integer.bitCount(key) ^ 0x2695043d ^ (Integer.lowestOneBit(647300157) ^ key);
        int state = this.seed;
        int h1 = key ^ ((h2 | key) ^ h2 & 0x380) + (h2 - state);
        int product = state * h1;
        int tail;
        // Clearing the top set bit leaves the lower bits: h1 = 9 gives 1 and takes the first
        // branch, while h1 = 0x18 gives 8 and takes the second. For negative h1 the sign bit is
        // the top bit, so the remaining bits are compared.
        if ((Integer.highestOneBit(h1) ^ h1) <= 7) {
            h1 = (h1 + scrambled) * 213;
            tail = 647300157 + (Integer.rotateLeft(647300157, product & 0x1f) - (Integer.reverseBytes(647300157) ^ 0x2695043d));
        } else {
            // Parses as 0x2695043d ^ (h1 - scrambled - (0x2695043d ^ h1)).
            tail = 0x2695043d ^ h1 - scrambled - (0x2695043d ^ h1);
        }
        return Integer.rotateLeft(tail, 28) ^ h1 ^ product;
    }

    /**
     * Copies a map, renaming each key to the key parameter + original key + a hex tag and turning
     * values into strings; the key parameter serves only as this prefix. The tag hashes each key's
     * hashCode into h1, h2 and state, which carry across entries, so the same key at another
     * position can get another tag. Order is kept, a null map gives an empty map, and equal final
     * keys keep the later value.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String key) {
        int state = this.seed;
        int h1 = 647300499, h2 = Integer.reverseBytes(state) ^ 0x26950593;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String px = (key == null) ? "" : key;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // The key's hashCode enters here and again in step.
            h1 -= state ^ kh;
            int mix = state - (h2 + state) * 635;
            int step = h2 - ((h2 >> (mix & 0x1f)) + (kh ^ mix));
            state = mix + (Integer.reverseBytes(step) ^ h1);
            for (int j = 0; j < 2; j++) {
                step ^= (this.seed + step) * 813;
            }
            h2 = step - (state >> (state & 0x1f));
            for (int j = 0; j < 2; j++) {
                int fieldSeed = this.seed;
                if ((state + fieldSeed) * 451 != 19) {
                    h2 += Integer.lowestOneBit(fieldSeed) ^ h2 ^ h1 * h2;
                } else {
                    h1 ^= h2 >> (fieldSeed & 0x1f);
                }
            }
            // Integer.toHexString(-1) gives "ffffffff", so negative tags have eight digits and
            // others drop leading zeros.
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(h1, 27) + h2 ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by val ^ seed, with key, h1 and h2
     * carried across bytes. Null or empty input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int val) {
        int key = val ^ this.seed;
        int h1 = 647300575, h2 = Integer.bitCount(key) ^ 0x269505df;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            key -= this.seed ^ key;
            if (h2 + h1 != 25) {
                h1 = h2 + key ^ h1 + (Integer.rotateRight(h2, h2 & 0x1f) ^ ((h2 | h1) ^ h2 & 0x7a));
            } else {
                h1 -= h2 & 0x1f0 ^ (h2 | h1) ^ (key ^ b);
            }
            // The byte enters through this product and, in some branches, directly through key ^ b
            // or key | b.
            int mix = key * b;
            int state = this.seed;
            h2 = mix + (((mix | state) ^ mix & 0x3d5) - (h1 >>> (key & 0x1f)));
            // h1 * key wraps, so this signed test can choose either branch for large values; the
            // first rebuilds h1, the second folds h1 into key.
            if (h1 * key <= 30) {
                h1 = (key | b) ^ key & 0x71 ^ state + h2;
            } else {
                key ^= Integer.rotateRight(h1, h2 & 0x1f);
            }
            // The cast keeps the low eight bits of rotateLeft(h1, 11) ^ key ^ h2.
            out[i] = (byte) (Integer.rotateLeft(h1, 11) ^ key ^ h2);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by args ^ seed, with key, h1 and
     * h2 carried across bytes.
     */
    public byte[] mixBytesSeeded(byte[] in, int args) {
        int key = args ^ this.seed;
        int h1 = 647299921, h2 = Integer.bitCount(key) ^ 0x26950351;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            // Parses as h1 + (reverse(seed) ^ h1 ^ (h2 - h1)).
            int mix = h1 + (Integer.reverse(this.seed) ^ h1 ^ h2 - h1);
            Integer.rotateRight(h2, key & 0x1f);
            for (int j = 0; j < 4; j++) {
                // key and mix are fixed inside this loop, so h2 ends as one evaluation would leave
                // it.
                h2 = Integer.highestOneBit(key) ^ key ^ key >>> (mix & 0x1f);
            }
            h1 = mix ^ (h2 + mix) * 33;
            h2 += key >>> (this.seed & 0x1f) ^ Integer.rotateRight(h2, h2 & 0x1f);
            // Parses as key += (h1 ^ (h1 & 0x7d)) + rotateLeft(h2, seed & 0x1f).
            key += ((h1 | h1) ^ h1 & 0x7d) + Integer.rotateLeft(h2, this.seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h1, 24) + h2 ^ key);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty words; a cut follows a
     * character when the low two bits of the hash are zero. The words hold reversed text, so
     * joining them gives the reversed prefix. Null or empty input gives an empty list.
     */
    public List<String> splitWords(String word) {
        int state = this.seed;
        int h1 = 647300324, h2 = Integer.reverseBytes(state) ^ 0x269504e4;
        String t = (word == null) ? "" : word;
        int n = Math.min(t.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int b = t.charAt(n - 1 - i);
            int mix = h2 - (h2 << (h2 & 0x1f));
            state = state - (Integer.reverse(this.seed) ^ state) + Integer.rotateRight(h1, b & 0x1f);
            if ((mix ^ state) < state) {
                h1 -= (Integer.reverse(state) ^ mix) + Integer.rotateLeft(state, mix & 0x1f);
                state += (state + mix) * 827 + (h1 - h1);
            } else {
                mix -= state - b;
            }
            // & binds after *, so c is (h1 * b) & 3. A value of 0 takes the outer else, 1 and 2
            // take the first two inner branches, and 3 takes the last.
            int c = h1 * b & 3;
            int step;
            if (c != 0) {
                if (c == 1) {
                    state -= Integer.reverseBytes(this.seed) ^ h1;
                } else if (c == 2) {
                    h1 ^= ((state | h1) ^ state & 0x3c6) - (h1 - b);
                } else {
                    step = Integer.rotateLeft(h1, state & 0x1f) - Integer.rotateLeft(mix, this.seed & 0x1f);
                    mix -= step;
                }
            } else {
                step = state >>> (this.seed & 0x1f) ^ (mix ^ h1);
                mix -= step;
            }
            h2 = mix + mix * h1;
            h1 += (h1 + state) * 447;
            cur.append((char) b);
            // Evaluates (rotateLeft(h1, 13) ^ state ^ h2) & 3, using the h1 and h2 just updated
            // for this character.
            if (((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by args ^ seed. key, h1 and h2
     * carry across bytes, and the byte enters through key.
     */
    public byte[] transformBytesSeeded(byte[] in, int args) {
        int key = args ^ this.seed;
        int h1 = 647300668, h2 = Integer.reverse(key) ^ 0x2695063c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            // key here is the one left by the previous byte, which is how earlier bytes feed into
            // this one.
            int mix = key + (this.seed + key) * 931;
            h1 = (h1 ^ (Integer.lowestOneBit(h2) ^ h2) - ((h1 | h2) ^ h1 & 0x38e))
                    - (mix - this.seed - Integer.rotateLeft(mix, mix & 0x1f));
            h2 ^= Integer.rotateRight(mix, h1 & 0x1f);
            key = mix ^ ((h2 | b) ^ h2 & 0x301);
            // c runs 3, 2, 1, 0. When (h2 | h1) ^ (h2 & 0x306) equals c, h2 is rotated left by c
            // instead of key being bumped.
            for (int c = 3; c >= 0; c--) {
                if (((h2 | h1) ^ h2 & 0x306) != c) {
                    key += ((h2 | b) ^ h2 & 0x14e) + (h1 - h1);
                } else {
                    h2 = Integer.rotateLeft(h2, c & 0x1f);
                }
            }
            // The cast keeps the low eight bits of (rotateLeft(h1, 12) - h2) ^ key.
            out[i] = (byte) (Integer.rotateLeft(h1, 12) - h2 ^ key);
        }
        return out;
    }

    /**
     * Sorts the first 32 ints, front to back, into buckets 0, 1 and 2 by a running hash, storing
     * each as x ^ h2. Bucket numbers come out ascending and buckets that receive nothing are
     * absent.
     */
    public Map<Integer, List<Integer>> bucketMod3(int[] ints) {
        int state = this.seed;
        int h1 = 647300627, h2 = Integer.reverseBytes(state) ^ 0x26950613;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int rot = Integer.rotateLeft(h1, state & 0x1f);
            int fieldSeed = this.seed;
            int base = state + (rot + (h2 + fieldSeed));
            int mix = h1 + ((base + h1) * 709 - (h2 << (h2 & 0x1f)));
            int step = h2 + (((h2 | fieldSeed) ^ h2 & 0xb4) - (base ^ mix));
            state = base - (step ^ base);
            h1 = mix ^ state - fieldSeed + (Integer.bitCount(step) ^ state);
            for (int r = 0; r < 3; r++) {
                int low = Integer.lowestOneBit(this.seed) ^ step;
                int shift = step & 0x1f;
                // low and shift come from step before this pass changes it, so each of the three
                // passes uses the step left by the one before.
                h1 ^= low - Integer.rotateRight(h1, shift);
                step += (state << shift) - (state >>> shift);
            }
            h2 = step - (Integer.rotateLeft(h1, state & 0x1f) + (this.seed ^ step));
            // Masking clears the sign bit; -1 masks to 2147483647, which goes to bucket 1.
            int k = (Integer.rotateLeft(h1, 8) ^ state ^ h2) & 0x7FFFFFFF;
            List<Integer> q = buckets.get(k % 3);
            if (q == null) {
                q = new ArrayList<>();
                buckets.put(k % 3, q);
            }
            q.add(x ^ h2);
        }
        return buckets;
    }

    /**
     * Mixes one int with the seed. h2 is bitCount(key) ^ 0x26950509, so lane depends on key only
     * through its bit count, and inputs with equal bit counts take the same lane. Lanes 2 and 3
     * share the shift branch.
     */
    public int scrambleValue(int n) {
        int key = this.seed ^ n;
        int h2 = Integer.bitCount(key) ^ 0x26950509;
        int lane = Integer.rotateRight(647300361, h2 & 31) & 3;
        int h1;
        int step;
        if (lane != 0) {
            if (lane != 1) {
                h1 = h2 >>> (this.seed & 31);
            } else {
                step = this.seed * 647300361 - (647300361 + key);
                h1 = h2 ^ step;
            }
        } else {
            step = Integer.rotateRight(key, n & 31) + (647300361 - h2);
            h1 = h2 ^ step;
        }
        int state = this.seed;
        int mix = h1 ^ ((h1 | state) ^ h1 & 0x12f);
        int fold;
        if (mix - n < n) {
            fold = key ^ Integer.rotateLeft(key, state & 31);
            mix ^= Integer.rotateRight(fold, n & 31) - 1612537994;
        } else {
            fold = key ^ (mix << (state & 31)) + (state | 0x26950509);
        }
        // Parses as fold - ((mix << (n & 31)) + (fold - seed)).
        int tail = fold - ((mix << (n & 31)) + (fold - this.seed));
        // Parses as rotateLeft(647300361, 4) ^ tail ^ (mix + n * tail).
        return Integer.rotateLeft(647300361, 4) ^ tail ^ mix + n * tail;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, reading each row right to left. Null
     * rows are skipped, and each row uses its own length capped at 16.
     */
    public long hashMatrixLong(int[][] m) {
        int state = this.seed;
        int h1 = 647300616, h2 = Integer.reverse(state) ^ 0x26950608;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            if (m[r] == null) {
                continue;
            }
            int size = Math.min(m[r].length, 16);
            for (int c = 0; c < size; c++) {
                // size - 1 - c walks the row from its last kept element back to the first.
                int v = m[r][size - 1 - c];
                int fieldSeed = this.seed;
                int mix = state - ((h2 + v) * 773 ^ state * fieldSeed);
                switch (mix - mix & 0x3) {
                    case 0:
                        h1 += (h2 | v) ^ h2 & 0x106 ^ fieldSeed + h2;
                        break;
                    case 1:
                        h2 -= (mix + h1) * 219;
                        break;
                    default:
                        h2 += Integer.reverseBytes(fieldSeed) ^ h2;
                        break;
                }
                // anchor is taken before the rounds, so all four rounds use the h1 that the switch
                // left.
                int anchor = h1 ^ this.seed;
                int rounds = 4;
                do {
                    // The rounds run with rounds = 4, 3, 2, 1, which also sets the rotation of h2
                    // in the else branch.
                    if (h2 + h2 >= h1) {
                        h1 = (Integer.reverseBytes(this.seed) ^ h2) - (h1 + anchor) ^ h1;
                    } else {
                        h1 -= Integer.rotateLeft(h2, rounds & 31) ^ (h1 & 0x2b1 ^ (h1 | h1));
                    }
                } while (--rounds > 0);
                // anchor - (anchor - v) is v under wraparound, so state ends each step holding the
                // element just read.
                state = anchor - (anchor - v);
            }
        }
        // High half (rotateLeft(h1, 4) + h2) ^ state, low half the bits of h1.
        return (long) (Integer.rotateLeft(h1, 4) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with the seed in straight-line code: one fixed pass builds h1 and mix, and a
     * four-round loop reworks mix.
     */
    public int mixSingle(int n) {
        int key = n ^ this.seed;
        int h2 = Integer.reverseBytes(key) ^ 0x26950458;
        // Additive operators bind before ^, so the bracketed term is 0x26950458 ^ ((reverse(seed)
        // ^ h2) + (bitCount(647300184) ^ 0x26950458)); (seed + key) * 315 is then added.
        int h1 = (0x26950458 ^ (Integer.reverse(this.seed) ^ h2) + (Integer.bitCount(647300184) ^ 0x26950458))
                + (this.seed + key) * 315;
        int mix = h1 ^ (h2 >>> (h1 & 31) ^ h1 << (key & 31));
        Integer.reverseBytes(key);
        Integer.bitCount(mix);
        for (int i = 0; i < 4; i++) {
            // Parses as mix ^= mix - seed, repeated four times on the updated mix.
            mix ^= mix - this.seed;
        }
        // Parses as key ^ rotateLeft(mix, 4) ^ ((h2 & 0x3A8) ^ (h2 | key)).
        return key ^ Integer.rotateLeft(mix, 4) ^ (h2 & 0x3A8 ^ (h2 | key));
    }

    /**
     * Derives two bounded magnitudes from a, b and their hashes, takes their greatest common
     * divisor, and XORs it with a hash of the inputs.
     */
    public long modulusHash(int a, int b) {
        int h1 = a ^ b ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x269504B5;
        int state = this.seed;
        int base = h2 - (647300277 + state) * 819;
        int spread = 647300277 - (Integer.rotateLeft(h1, state & 0x1f) ^ h1 * h1);
        int fieldSeed = this.seed;
        int mix = spread + (h1 - fieldSeed ^ (spread + base) * 431);
        int sum = base + h1;
        int hash = mix + h1 ^ sum * mix;
        int fold = sum - (h1 >> (fieldSeed & 0x1f));
        int tail = h1 + (fieldSeed + fold) * 99;
        int k = 3;
        do {
            fold = fold ^ hash - a - ((tail | fold) ^ tail & 0x20f) ^ this.seed;
        } while (--k > 0);
        // Casting to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 rather than
        // a negative int. With tail & 0xFF and 1 added, left and right are each at least 1.
        long left = Math.abs((long) a) + (tail & 0xFF) + 1L;
        long right = Math.abs((long) b) + (hash & 0xFF) + 1L;
        // Euclid's algorithm on the two bounded magnitudes
        long rem, prev;
        // For left 12 and right 8: 12 % 8 = 4 gives (8, 4), then 8 % 4 = 0 gives (4, 0), leaving
        // left = 4.
        while (right != 0) {
            rem = left % right;
            prev = right;
            right = rem;
            left = prev;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // the whole top half; if it is -1, the result is -left - 1.
        return left ^ (tail ^ Integer.rotateLeft(hash, 22) ^ fold);
    }

    /**
     * Encodes the first 64 characters, read last to first, into characters from ' ' to '_', one
     * per input character. h1, h2 and state carry forward between characters.
     */
    public String encodeTextReversed(String s) {
        int state = this.seed;
        int h1 = 647299958, h2 = Integer.reverseBytes(state) ^ 0x26950376;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int mix = h2 + ((state + c) * 425 + Integer.rotateLeft(h1, this.seed & 0x1f));
            h1 -= (mix + state) * 223;
            int r = 3;
            do {
                h1 = h1 ^ state ^ (Integer.bitCount(mix) ^ mix);
                // r is 3, 2, 1, so mix loses mix << 3, then mix << 2, then mix << 1.
                mix -= mix << (r & 0x1f);
            } while (--r > 0);
            h2 = mix + (h1 + mix) * 643;
            // state * state wraps, so the square can be negative and pass this test against a
            // character code.
            if (state * state <= c) {
                state ^= this.seed + state - Integer.rotateLeft(h2, c & 0x1f);
                h2 ^= h2 << (state & 0x1f) ^ (Integer.reverse(h1) ^ h2);
            } else {
                h1 -= (this.seed | h2) ^ h2 & 0x145;
            }
            // Masked to 0 to 63 and offset by 32 below, so the output stays between space and '_'.
            int idx = (Integer.rotateLeft(h1, 7) ^ state ^ h2) & 0x3F;
            out.append((char) (32 + idx));
        }
        return out.toString();
    }

    /**
     * Folds the first 64 characters of s, last to first, into one int keyed by n ^ seed.
     */
    public int mixStringInt(String s, int n) {
        int key = n ^ this.seed;
        int h1 = 647300627, h2 = Integer.bitCount(key) ^ 0x26950613;
        String t = (s == null) ? "" : s;
        int l = Math.min(t.length(), 64);
        for (int i = 0; i < l; i++) {
            int c = t.charAt(l - 1 - i);
            // Compares h1 ^ key with the character; when they are equal, key picks up the
            // character's bits through (key | c) ^ (key & 6) instead of h1 being rebuilt.
            if ((h1 ^ key) != c) {
                Integer.bitCount(h1);
                h1 = Integer.rotateLeft(key, this.seed & 0x1F) + (h2 - this.seed);
            } else {
                key ^= (key | c) ^ key & 6;
            }
            // >> binds before &, so lane is the two bits of h2 starting at position key & 0x1F.
            // Lane 1 leaves key and h2 unchanged, lanes 2 and 3 multiply h2 into key, and lane 0
            // folds h1 into h2.
            int lane = 3 & h2 >> (key & 0x1F);
            if (lane != 0) {
                if (lane != 1) {
                    key ^= key * h2;
                }
            } else {
                h2 ^= h1;
            }
            int mix = key ^ key * h2;
            // - binds before ^, so mix - mix is zero and h1 becomes mix rotated by the character's
            // low five bits.
            h1 = mix - mix ^ Integer.rotateLeft(mix, c & 0x1F);
            int state = this.seed;
            // The mix terms cancel, so key becomes seed ^ c, reset from the seed and this
            // character.
            key = mix ^ (mix ^ state) ^ c;
            h2 -= state * h2 ^ ((c | h1) ^ h1 & 0x18d);
        }
        return Integer.rotateLeft(h1, 3) - h2 ^ key;
    }

    /**
     * Combines two ints. a enters through mixed and again directly in h1, low and the rotation
     * count of tail, so swapping the arguments can change the result.
     */
    public int combineSeeded(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int h2 = Integer.reverse(mixed) ^ 0x269506EB;
        int h1 = 647300835 + ((h2 + mixed) * 495 + 647300835 * a);
        int low = mixed + ((mixed | a) ^ mixed & 0x19);
        int sum = h2 + (h1 + h2);
        int tail = sum + (Integer.rotateLeft(h1, a & 31) - (sum + h1) * 299);
        // low ^ low is zero, so the middle term is low ^ -((h1 | low) ^ (h1 & 0x88)), which is
        // then XORed with the rotated h1 and with tail.
        return Integer.rotateLeft(h1, 17) ^ (low ^ (low ^ low) - ((h1 | low) ^ h1 & 0x88)) ^ tail;
    }
}
