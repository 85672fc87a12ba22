/*
 * Deterministic integer mixing over strings, byte, int, long and double arrays, small int matrices
 * and plain ints, driven by the instance seed and, for some methods, a caller key. Each method
 * copies seed into local registers, then walks at most 64 characters, 32 elements or 16 by 16
 * matrix cells, carrying those registers from one element to the next. It returns a hash, encoded
 * text, a transformed array, token pieces, a count map, buckets or a histogram. No method writes a
 * field, so calls can come in any order, while reassigning the public seed changes every later
 * result. Only mixWithHelper calls outside the class, through HashMixer4.mixSignal.
 */
package app.hash98;

import app.hash48.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 32-bit mixing routines over strings, arrays and integers, keyed by {@link #seed}.
 */
public final class Mixer4 {

    // Public seed (mutable)
    public int seed = 656595;
    // Set once in the constructor; not read by any method
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller reassigns it,
     * and every method reads seed afresh on each call.
     */
    public Mixer4() {
        salt = 334790302L;
    }

    /**
     * Emits one character per position of the first min(length, 64) positions; a null string is
     * treated as empty and yields an empty string.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 334790631;
        int tweak = reverse ^ 0x13f47fe7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // Shifts bind tighter than ^, so this is (tweak >> (seed & 31)) XORed with the
                // rotate term, and the shift distance stays fixed by seed for the whole call.
                tweak = tweak >> (seed & 0x1f) ^ (Integer.rotateRight(acc, acc & 0x1f) ^ (acc + acc) * 75);
            }
            for (int r = 2; r > 0; r--) {
                if (Integer.rotateRight(tweak, acc & 0x1f) < 7) {
                    acc += state - state;
                } else {
                    tweak = acc - tweak;
                }
            }
            int z = tweak + (Integer.highestOneBit(tweak) ^ acc ^ tweak >>> (tweak & 0x1f));
            acc -= (seed | state) ^ state & 0x1dd ^ (acc + seed) * 693;
            tweak = z - (z ^ z);
            // Evaluates ((rotateLeft(acc, 23) - tweak) ^ state) & 0x3f, a value in 0..63, and
            // adding 32 puts every character in 32..95: low bits 0 give a space, 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 23) - tweak ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * key is XORed with seed before anything else, so the same text hashes differently per key.
     * The first 64 characters are read last to first: a 100-character string is visited at indices
     * 63 down to 0 and the rest is ignored.
     */
    public int hashStringSeeded(String s, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 334790706;
        int tweak = bitCount ^ 0x13f48032;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = state & 0x1f;
            // The logical shift minus the arithmetic shift is 0 when tweak is non-negative or
            // shift is 0; for negative tweak it is 2^(32 - shift), e.g. tweak -1 with shift 28
            // gives 15 - (-1) = 16.
            state += (tweak >>> shift) - (tweak >> shift);
            // highestOneBit keeps only the top set bit of the character code, e.g. 'A' (65)
            // contributes 64; ch also enters fully through tweak * ch in the loop below.
            acc = acc - (acc + acc) * 447 + (Integer.highestOneBit(ch) ^ tweak);
            int r = 4;
            // Runs four times with r = 4, 3, 2, 1, and r takes part in both the comparison and the
            // else branch.
            do {
                if (state + r >= tweak) {
                    acc += acc << (acc & 0x1f) ^ tweak * ch;
                } else {
                    tweak = (acc ^ r) - Integer.rotateLeft(state, acc & 0x1f);
                }
            } while (--r > 0);
        }
        // Null or empty text skips the loop and returns this finish mix of the key-derived
        // starting registers.
        return Integer.rotateLeft(acc, 26) ^ state ^ tweak;
    }

    /**
     * Output length is min(in.length, 32), with null giving an empty array; each output byte comes
     * from the registers after that byte's round, so earlier bytes affect later ones.
     */
    public byte[] scrambleBytes(byte[] in, int s) {
        int state = s ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 334790407;
        int tweak = reverse ^ 0x13f47f07;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            acc -= state + tweak ^ tweak * seed;
            // The input byte reaches the registers only here, as the shift distance b & 31; a byte
            // is sign-extended first, so -1 gives distance 31.
            state = (tweak >> (seed & 0x1f)) - (tweak >>> (b & 0x1f));
            int r = 2;
            do {
                acc -= (state + acc) * 27 ^ Integer.rotateRight(acc, acc & 0x1f);
                tweak -= Integer.rotateLeft(tweak, state & 0x1f) + ((tweak | tweak) ^ tweak & 0x6f);
            } while (--r > 0);
            int z = tweak + Integer.rotateLeft(tweak, tweak & 0x1f);
            tweak = z + (Integer.reverseBytes(acc) ^ z);
            // The cast keeps the low eight bits of (rotateLeft(acc, 7) + tweak) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) + tweak ^ state);
        }
        return out;
    }

    /**
     * Starts from s ^ seed with its own constants and a byte-reversed state; each byte gets four
     * state/tweak rounds, then is folded in twice through reverseBytes.
     */
    public byte[] unscrambleBytes(byte[] in, int s) {
        int state = s ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 334790316;
        int tweak = reverseBytes ^ 0x13f47eac;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            for (int r = 4; r > 0; r--) {
                state += tweak * acc;
                tweak ^= acc - state;
            }
            // reverseBytes sees the byte after sign extension: 1 becomes 0x01000000 and -1 stays
            // 0xFFFFFFFF, so the byte's bits land in the top of the word.
            acc -= Integer.reverseBytes(b) ^ acc;
            int shifted = acc << (state & 0x1f) ^ (Integer.lowestOneBit(state) ^ acc);
            int spread = shifted + (shifted + state) * 769;
            tweak = spread ^ (Integer.reverseBytes(b) ^ acc ^ acc + spread);
            // Rotating acc by 16 swaps its halves before tweak is added; the cast keeps the low
            // byte of the result XORed with state.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + tweak ^ state);
        }
        return out;
    }

    /**
     * Returns one long per input int, up to 32. Each entry is the running acc64 after subtracting
     * that element's packed term, so changing one input changes its entry and every later one.
     */
    public long[] foldIntsToLongs(int[] ints) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 334790872;
        int tweak = bitCount ^ 0x13f480d8;
        int n2 = (ints == null ? 0 : Math.min(ints.length, 32));
        long[] out = new long[n2];
        long acc64 = 0L;
        for (int i = 0; i < n2; i++) {
            int v = ints[i];
            int spread = acc + (Integer.highestOneBit(acc) ^ acc);
            int mix;
            // Signed comparison: any negative tweak ^ state also takes the first branch, not only
            // values up to 10.
            if ((tweak ^ state) <= 10) {
                // Parsed as (state + v) ^ (tweak >> (spread & 31)), since + binds before the shift
                // and the shift before ^.
                state = state + v ^ tweak >> (spread & 0x1f);
                mix = state * v ^ state >>> (v & 0x1f);
            } else {
                mix = tweak - ((Integer.reverseBytes(v) ^ tweak) - seed * spread);
            }
            state -= Integer.rotateRight(mix, spread & 0x1f) + (mix + state);
            int sum = spread + (((mix | state) ^ mix & 0x3e5) + (Integer.bitCount(v) ^ mix));
            tweak = mix & 0x101 ^ (mix | v) ^ sum - v;
            acc = sum ^ (sum + v) * 753;
            // op is in 0..3 after & 3, and values 2 and 3 both take the last branch.
            int op = (Integer.bitCount(acc) ^ state) & 3;
            if (op == 0) {
                state ^= Integer.reverse(state);
            } else if (op == 1) {
                state -= Integer.lowestOneBit(v) ^ state;
            } else {
                tweak += ((acc | tweak) ^ acc & 0xd5) + (v ^ tweak);
            }
            // Packs rotateLeft(acc, 6) ^ state ^ tweak into the high word and acc's unsigned bits
            // into the low word; the & 0xffffffffL stops acc's sign from spreading into the high
            // word.
            acc64 -= (long) (Integer.rotateLeft(acc, 6) ^ state ^ tweak) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Scans up to 32 ints and returns the last index whose derived value equals key, or -1 when
     * nothing matches or the array is null or empty; key both seeds the state and is the
     * comparison target.
     */
    public int findIndexOfHash(int[] ints, int key) {
        int state = seed ^ key;
        Integer.reverseBytes(state);
        int n2 = (ints == null ? 0 : Math.min(ints.length, 32));
        int found = -1;
        for (int i = 0; i < n2; i++) {
            int v = ints[i];
            int mix = (state | 0x13f480b2) ^ state & 0x27b;
            Integer.rotateLeft(mix, v & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix -= mix - mix;
            }
            // Only the lowest set bit of v enters here, e.g. 12 and 20 both contribute 4, so with
            // the same earlier elements such inputs get the same match test.
            int folded = state & 0x255 ^ (seed | state) ^ (Integer.lowestOneBit(v) ^ 0x13f480b2) ^ mix;
            state = 334790834 + folded ^ 0x27bc4;
            // found is overwritten on every hit, so a later match replaces an earlier one.
            if ((folded ^ (Integer.rotateLeft(334790834, 14) ^ state)) == key) found = i;
        }
        return found;
    }

    /**
     * A new HashMixer4 is created on each call; its mixSignal result h sets the starting state
     * with seed and then supplies a shift distance and additive terms.
     */
    public int mixWithHelper(int signal) {
        int h = new HashMixer4().mixSignal(signal);
        int state = seed ^ h;
        int tweak = Integer.reverse(state) ^ 0x13f47f53;
        int base = 334790483 - (state + 334790483);
        int v = state + (((base | base) ^ base & 0x201) + (base + tweak) * 47);
        int p = base ^ seed ^ v >> (h & 0x1f);
        // Signed comparison, so any negative p ^ seed takes the first branch along with values
        // below 21.
        if ((p ^ seed) < 21) {
            int op = tweak ^ p >> (seed & 0x1f);
            tweak = op - (((v | h) ^ v & 0x351) - Integer.rotateRight(v, op & 0x1f));
        } else {
            v -= ((p | seed) ^ p & 0x3bf) + ((v | tweak) ^ v & 0x3c4);
        }
        int op4 = tweak + (p * p + (h + v) * 65);
        // Parsed as (rotateLeft(p, 6) - op4) ^ v.
        return Integer.rotateLeft(p, 6) - op4 ^ v;
    }

    /**
     * Maps up to 32 ints to as many ints; m, s and acc carry between elements, so out[i] depends
     * on in[0..i].
     */
    public int[] transformInts(int[] in) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int m = 334790793;
        int acc = reverseBytes ^ 0x13f48089;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n2];
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            int diff = acc - (Integer.rotateLeft(m, m & 0x1f) ^ (m ^ acc));
            int shift = v & 0x1f;
            int mix = diff + Integer.rotateRight(diff, shift);
            // Compares signed values, so the branch depends on which bits rotate into the sign
            // position; when v's low five bits are 0 the sides are equal and the multiply branch
            // runs.
            if (Integer.rotateLeft(m, shift) <= m) {
                m *= v;
                s ^= Integer.rotateLeft(mix, m & 0x1f);
            } else {
                m -= Integer.rotateLeft(mix, shift) - mix * v;
            }
            // Two terms are folded into m in a fixed order, mix - s first and then reverse(v) ^ s;
            // m feeds back into each step, so swapping them changes the result.
            int[] delta = {mix - s, Integer.reverse(v) ^ s};
            for (int j = 0; j < 2; j++) {
                m ^= s * mix + delta[j] * m;
            }
            acc = mix ^ (Integer.lowestOneBit(mix) ^ m);
            out[i] = Integer.rotateLeft(m, 11) ^ s ^ acc;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per character of the first 64, read last to first, so the
     * first output character comes from the last character of that prefix.
     */
    public String encodeText(String s) {
        int state = seed;
        int acc = 0x13f47ec7 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mix = seed * acc;
            for (int r = 0; r < 2; r++) {
                // Parsed as ((state | mix) ^ (state & 0x36f)) <= acc with a signed comparison.
                if (((state | mix) ^ state & 0x36f) <= acc) {
                    mix += (state + acc) * 553;
                } else {
                    mix ^= mix * acc - (state + mix) * 635;
                }
            }
            int tweak = mix - (state + acc);
            // state becomes a square modulo 2^32, so its lowest bit matches tweak's lowest bit.
            state = tweak * tweak;
            // Parsed as (tweak - c) & 3, so the character's low bits steer which register is
            // perturbed.
            int sel = tweak - c & 3;
            if (sel == 0) {
                acc -= Integer.rotateLeft(tweak, c & 0x1f);
            } else if (sel == 1) {
                acc += (acc >> (c & 0x1f)) + ((seed | acc) ^ acc & 0x35);
            } else if (sel == 2) {
                tweak ^= Integer.rotateRight(acc, c & 0x1f);
            } else if (sel == 3) {
                tweak += acc * state;
            } else {
                state = acc ^ c;
            }
            sb.append((char) (((Integer.rotateLeft(tweak
                    + (Integer.rotateLeft(state, c & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f)), 1) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to as many ints; acc is the register carried to the next element, because
     * state is reassigned from seed and acc at the top of each one.
     */
    public int[] rehashInts(int[] in) {
        int state = seed;
        int acc = 0x13f47ff7 ^ Integer.bitCount(state);
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n2];
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            for (int r = 3; r > 0; r--) {
                // highestOneBit(seed) is fixed for the call, so this test depends on acc alone and
                // decides whether state is scaled by 447.
                if ((Integer.highestOneBit(seed) ^ acc) <= acc) {
                    state = (seed + acc) * 447 + (acc ^ acc);
                } else {
                    state = seed + acc;
                }
            }
            int x = acc ^ state;
            int sum = x + v;
            state -= state - state + sum;
            int shift = state & 0x1f;
            int mix = acc + (Integer.rotateLeft(acc, shift) - seed * state) - sum;
            Integer.rotateRight(mix, v & 0x1f);
            Integer.lowestOneBit(seed);
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 4; k++) {
                // Four rounds of x -= reverse(x) ^ x; x = 0 stays 0 because reverse(0) is 0.
                x -= Integer.reverse(x) ^ x;
            }
            acc = mix ^ ((mix + mix) * 765 ^ state - x);
            // Parsed as (rotateLeft(x, 7) ^ state) ^ acc; acc just computed is carried into the
            // next element.
            out[i] = Integer.rotateLeft(x, 7) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, then orders the derived values, so the result is sorted
     * hashes rather than the inputs; in is only read.
     */
    public int[] sortIntArray(int[] in, boolean desc) {
        int bitCount = Integer.bitCount(seed);
        int acc = 334790931;
        int tweak = bitCount ^ 0x13f48113;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n2];
        for (int idx = 0; idx < n2; idx++) {
            int v = in[idx];
            int mixed = tweak - acc ^ ((acc | v) ^ acc & 0x2e);
            int scaled = mixed ^ acc * mixed;
            int p = acc - (acc + scaled + (Integer.reverse(acc) ^ scaled));
            for (int down = 3; down > 0; down--) {
                // seed & 31 fixes this shift for the whole call; when seed's low five bits are 0,
                // scaled is XORed in unshifted.
                tweak ^= scaled << (seed & 0x1f) ^ p * tweak;
                p = p + seed ^ scaled >>> (scaled & 0x1f);
            }
            // (p | p) ^ p & 0x157 is p with bits 0x157 cleared, and likewise for scaled with 0xe6.
            acc = p ^ ((p | p) ^ p & 0x157) - ((scaled | scaled) ^ scaled & 0xe6);
            Integer.lowestOneBit(v);
            for (int r = 0; r < 3; r++) {
                tweak -= tweak - tweak;
            }
            out[idx] = Integer.rotateLeft(acc, 28) + tweak ^ scaled;
        }
        // Selection sort: largest first when desc is set, smallest first otherwise
        for (int i = 0; i < n2; i++) {
            // Each pass finds the extreme of out[i..n2-1], at most 32 values, and swaps it into
            // slot i.
            int best = i;
            for (int j = i + 1; j < n2; j++) {
                // Strict comparisons keep the first of equal values as best, so ties leave best at
                // i and the swap below exchanges a slot with itself.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Builds two positive longs from a and b, takes their greatest common divisor and XORs it with
     * derived ints; a and b are not interchangeable because a also enters d, acc and the rotate.
     */
    public long combineLongs(int a, int b) {
        int acc = a ^ b ^ seed;
        int bitCount = Integer.bitCount(acc);
        int x = 334790919;
        int d = (bitCount ^ 0x13f48107) - ((acc << (seed & 0x1f)) + (334790919 + a));
        // The constant's sign bit is clear, so this is positive for any non-negative seed and
        // negative for any negative seed, which takes the else branch.
        if (((seed | 0x13f48107) ^ 1) > 0) {
            acc -= 0x13f48107 ^ a;
        } else {
            x = (0x13f48107 | acc) ^ 0x100;
        }
        int mix = acc ^ Integer.rotateLeft(acc, a & 0x1f) - (x + x) * 471;
        int spread = mix + Integer.rotateRight(mix, seed & 0x1f);
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648; adding a masked byte
        // (0..255) plus 1 keeps both operands at least 1, so the loop never starts with h = 0.
        long g = Math.abs((long) a) + (spread & 0xff) + 1L;
        long h = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (h != 0) {
            // For g = 12, h = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving g = 6.
            long t = g % h;
            g = h;
            h = t;
        }
        // The int XOR term is sign-extended when widened, so a negative value flips all 32 high
        // bits of the divisor.
        return g ^ (spread ^ Integer.rotateLeft(x, 23) ^ d);
    }

    /**
     * Each input contributes only its low five bits, as the shift distance for kx; the derived
     * values are then ordered with the same strict comparison and tie behaviour as sortIntArray.
     */
    public int[] mixAndSortInts(int[] in, boolean desc) {
        int state = seed;
        Integer.reverseBytes(state);
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n2];
        int x = 334791097;
        for (int idx = 0; idx < n2; idx++) {
            // Arithmetic shift keeps the sign, e.g. -8 >> 2 is -2.
            int kx = state >> (in[idx] & 0x1f);
            // (x | x) ^ x & 0x27a is x with bits 0x27a cleared, and that is added to x.
            x += (x | x) ^ x & 0x27a;
            state = (kx + seed) * 769 + (state & 0x288 ^ (state | x));
            int tweak = state - kx;
            // Signed comparison of state - kx with state; subtraction can wrap, so either branch
            // can run whatever kx's sign.
            if (tweak <= state) {
                x = ((x | state) ^ x & 0x30c) + (x & 0x2dc ^ (seed | x));
            } else {
                state = tweak ^ state;
            }
            out[idx] = state ^ Integer.rotateLeft(x, 16) - kx;
        }
        int i = 0;
        while (i < n2) {
            int best = i, j = i + 1;
            while (j < n2) {
                boolean cmp = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cmp) best = j;
                j = j + 1;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
            i = i + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back, keyed by key ^ seed; null counts as empty and
     * returns the finish mix of the starting registers.
     */
    public int hashStringMix(String s, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 334790744;
        int tweak = reverse ^ 0x13f48058;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // These four rounds do not read ch; they only stir acc from state and tweak before the
            // character is added on the next line.
            for (int r = 0; r < 4; r++) {
                int mix = acc ^ (Integer.lowestOneBit(state) ^ tweak) - seed * acc;
                acc = mix - ((state ^ state) - (tweak - mix));
            }
            acc += ch + state;
            for (int s2 = 1; s2 >= 0; s2--) {
                // tweak - s2 differs from tweak exactly when s2 is non-zero, so pass s2 = 1 sets
                // state to highestOneBit(acc), e.g. 0x40 for acc = 0x50, and pass s2 = 0 takes the
                // subtraction.
                if (tweak - s2 != tweak) {
                    state ^= Integer.highestOneBit(acc) ^ state;
                } else {
                    state -= acc * tweak + (state ^ acc);
                }
            }
            tweak ^= state;
            // Parsed as (state & 0x150) ^ (state | tweak).
            state = state & 0x150 ^ (state | tweak);
        }
        return Integer.rotateLeft(acc, 30) + tweak ^ state;
    }

    /**
     * Output has min(length, 32) bytes; p carries between bytes, and each byte enters both as a
     * rotate distance (b & 31) and by subtraction from p.
     */
    public byte[] obfuscateBytes(byte[] in, int s) {
        int acc = s ^ seed;
        Integer.bitCount(acc);
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        int p = 334790359;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Parsed as acc ^= (acc >> (p & 31)) ^ (seed + acc).
            acc ^= acc >> (p & 0x1f) ^ seed + acc;
            int rot = Integer.rotateRight(acc, b & 0x1f);
            for (int r = 0; r < 2; r++) {
                int op = p + ((acc | acc) ^ acc & 0x3e2 ^ ((rot | p) ^ rot & 0x9b));
                p = op ^ Integer.rotateLeft(op, op & 0x1f) + Integer.rotateRight(rot, acc & 0x1f);
            }
            p -= b;
            // The cast keeps the low eight bits of rotateLeft(p, 14) ^ acc ^ rot.
            out[i] = (byte) (Integer.rotateLeft(p, 14) ^ acc ^ rot);
        }
        return out;
    }

    /**
     * Counts derived keys rather than raw strings: each key is the trimmed element plus a hex tag
     * in 0..31, so equal strings at different positions may count under different keys.
     * LinkedHashMap keeps the order in which keys were first seen.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 334791052;
        int acc = bitCount ^ 0x13f4818c;
        int n2 = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n2; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and later contributes an empty string before its
            // tag.
            int h = s == null ? 0 : s.hashCode();
            int mix = k * h - Integer.rotateRight(state, h & 0x1f);
            for (int i1 = 0; i1 < 4; i1++) {
                if ((Integer.lowestOneBit(acc) ^ mix) == mix) {
                    mix *= h;
                } else {
                    k -= mix ^ i1;
                }
            }
            k = (seed + mix) * 555 ^ k;
            int diff = acc - h;
            state = mix - ((acc ^ mix) + diff);
            // Parsed as (acc - k) & 3; values 2 and 3 share the last branch.
            int sel = acc - k & 3;
            if (sel == 0) {
                acc ^= diff ^ k - k;
            } else if (sel == 1) {
                k = (Integer.lowestOneBit(state) ^ acc) - (k ^ state);
            } else {
                state += Integer.reverse(acc) ^ state ^ Integer.rotateLeft(k, k & 0x1f);
            }
            // toHexString of 0..31 gives one or two lowercase digits, e.g. 26 becomes "1a", so " x
            // " at a step yielding 26 is counted under "x1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 10) + acc ^ state) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented.
            Integer cur = m.get(key); m.put(key, (cur == null ? 1 : (cur + 1)));
        }
        return m;
    }

    /**
     * Depends on a and b jointly through a ^ b ^ seed, and a also enters v on its own.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int tweak = Integer.reverseBytes(acc) ^ 0x13f4805c;
        for (int r = 0; r < 3; r++) {
            acc = acc & 0x332 ^ (acc | 0x13f4805c);
        }
        int v = 334790748 - a + (seed ^ acc);
        for (int r = 1; r > 0; r--) {
            // tweak ^ tweak is 0, so this single pass takes the first branch unless v is 0.
            if ((tweak ^ tweak) != v) {
                acc -= (acc + tweak) * 11;
            } else {
                v += seed + v - (tweak << (v & 0x1f));
            }
        }
        int mix = ((v >>> (seed & 0x1f)) + (tweak - v) ^ acc) + tweak;
        // Parsed as mix ^ (rotateLeft(v + (bitCount(mix) ^ mix), 2) + tweak).
        return mix ^ Integer.rotateLeft(v + (Integer.bitCount(mix) ^ mix), 2) + tweak;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces whose concatenation is that
     * reversed prefix; each piece has at least one character, and null or empty input gives an
     * empty array.
     */
    public String[] splitRuns(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x13f48109;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc = acc + (acc + c) * 937 - (seed + state);
            int x = state ^ state - 8;
            state = x ^ (Integer.reverse(acc) ^ x);
            sb.append(c);
            // A piece ends after the current character when bit 0 of the mix is 0; the rotated
            // constant is fixed, so only acc and state decide.
            if (((Integer.rotateLeft(334790921, 29) + acc ^ state) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that never met a boundary; the length check stops an empty
        // piece being added.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns the last index whose derived value equals key, or -1; acc is rotated by seed & 31
     * before each element, so a seed with low five bits 0 leaves it unrotated.
     */
    public int findLastIndex(int[] ints, int key) {
        int acc = seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int p = 334791159;
        int tweak = bitCount ^ 0x13f481f7;
        int n2 = (ints == null ? 0 : Math.min(ints.length, 32));
        int idx = -1;
        for (int i = 0; i < n2; i++) {
            int v = ints[i];
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            int mix;
            // From the second element on p is 0, so this compares seed with acc.
            if ((seed ^ p) == acc) {
                int op = p + acc ^ acc >>> (acc & 0x1f);
                mix = op - (p * acc + (op >>> (op & 0x1f)));
            } else {
                mix = tweak + (p + tweak - (acc >> (v & 0x1f)));
            }
            int doubled = acc + acc;
            // doubled - doubled is 0, so p is 0 after each element and rotateLeft(p, 30) in the
            // test below is 0 too.
            p = doubled - doubled;
            tweak = (mix ^ acc * mix + (acc + mix) * 577) - (acc >>> (p & 0x1f));
            if ((Integer.rotateLeft(p, 30) + tweak ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces whose
     * concatenation is that reversed prefix; null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 334790366;
        int tweak = reverse ^ 0x13f47ede;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc = (acc + state) * 71 + Integer.rotateRight(acc, state & 0x1f);
            state += acc * c + (acc << (tweak & 0x1f));
            // state - c - (state + c) equals -2c modulo 2^32, so tweak is XORed with -194 for 'a'
            // (97).
            tweak ^= state - c - (state + c);
            int steps = 3;
            do {
                int t = acc - acc * tweak;
                acc = t - Integer.rotateRight(tweak, t & 0x1f);
            } while (--steps > 0);
            sb.append(c);
            // A piece ends when the two low bits of (rotateLeft(acc, 16) + tweak) ^ state are both
            // 0.
            if ((3 & (Integer.rotateLeft(acc, 16) + tweak ^ state)) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds up to 32 longs, read last to first, into one long; v ^ v >>> 32 merges the halves as
     * Long.hashCode does, e.g. 0x0000000100000002 gives 3.
     */
    public long foldLongs(long[] longs) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334790437;
        int tweak = reverseBytes ^ 0x13f47f25;
        int n2 = (longs == null ? 0 : Math.min(longs.length, 32));
        for (int i = 0; i < n2; i++) {
            long v = longs[(n2 - 1) - i];
            int w = (int) (v ^ v >>> 32);
            for (int r = 0; r < 4; r++) {
                // These four rounds do not read the element; only the carried acc, tweak and p
                // change their effect.
                acc -= (acc << (seed & 0x1f)) + tweak * p;
            }
            tweak -= Integer.bitCount(seed) ^ acc ^ (p + tweak) * 123;
            int mix = acc - ((Integer.lowestOneBit(w) ^ acc) - (seed ^ tweak));
            int dj = mix - w + (mix ^ Integer.reverse(w));
            p += dj ^ seed;
            acc = tweak << (seed & 0x1f) ^ dj;
        }
        // High word rotateLeft(p, 18) ^ acc ^ tweak, low word p unsigned; null or empty input
        // returns the packed starting registers.
        return (long) (Integer.rotateLeft(p, 18) ^ acc ^ tweak) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Output has min(length, 32) bytes; acc and state carry between bytes, so each output byte
     * depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] in, int s) {
        int state = s ^ seed;
        Integer.bitCount(state);
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        int acc = 334790799;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int r = 2;
            int mix;
            do {
                // state - state is 0, so mix is (seed + acc) * 127, recomputed on the second pass
                // with the acc just updated.
                mix = (seed + acc) * 127 - (state - state);
                acc += acc + mix;
            } while (--r > 0);
            // The byte is sign-extended before multiplying, so 0x80 acts as -128.
            int prod = mix - (b * mix + state * mix);
            acc -= prod + acc - (prod + prod);
            int fold = Integer.rotateRight(state, prod & 0x1f) - (prod >>> (acc & 0x1f)) ^ prod;
            state += (state + acc) * 643;
            // Parsed as state ^ (rotateLeft(acc, 13) + (fold + (acc << (fold & 31)))), then cut to
            // its low byte.
            out[i] = (byte) (state ^ Integer.rotateLeft(acc, 13) + (fold + (acc << (fold & 0x1f))));
        }
        return out;
    }

    /**
     * Same contract as findIndexOfHash: the last matching index, or -1 for no match, null or empty
     * input.
     */
    public int findIndexOfHashAlt(int[] ints, int key) {
        int state = seed ^ key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 334790338;
        int tweak = reverseBytes ^ 0x13f47ec2;
        int n2 = (ints == null ? 0 : Math.min(ints.length, 32));
        int found = -1;
        for (int i = 0; i < n2; i++) {
            int v = ints[i];
            int sum = tweak + acc;
            state = state - sum + (acc + seed) * 535;
            // Runs once with r = 0, and rotateLeft(t, 0) is t, so state becomes 2t - 461 * sum.
            for (int r = 0; r >= 0; r--) {
                int t = tweak - v - Integer.rotateLeft(tweak, v & 0x1f);
                state = t + (Integer.rotateLeft(t, r & 0x1f) - sum * 461);
            }
            // Parsed as (seed | state) ^ (state & 0xd8).
            acc = (seed | state) ^ state & 0xd8;
            if ((Integer.rotateLeft(acc, 13) - tweak ^ state) == key) found = i;
        }
        return found;
    }

    /**
     * Reads a and b only through a ^ b ^ seed, so swapping them, or using any pair with the same
     * XOR such as (1, 2) and (0, 3), gives the same result.
     */
    public int mixPairAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int tweak = Integer.reverse(state) ^ 0x13f47eb1;
        // The two rotates are equal and XOR to 0, so spread equals state.
        int spread = state + (Integer.rotateRight(state, seed & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f));
        int mix = spread - (Integer.rotateRight(tweak, seed & 0x1f) - (spread + tweak)) ^ seed + 334790321 - (tweak - 334790321);
        int r = 3;
        do {
            // Runs three times; the last XOR term depends only on seed, so it is the same each
            // round.
            tweak = tweak - (mix ^ tweak) ^ ((seed | 0x13f47eb1) ^ 0x281);
        } while (--r > 0);
        int fold = mix - (tweak + 334790321) * 521;
        return fold ^ Integer.rotateLeft(334790321 + (fold ^ 0x13f47eb1), 9) + tweak;
    }

    /**
     * Returns count longs with count clamped to 0..64: 100 yields 64 values and -5 an empty list;
     * count is also XORed into the starting state.
     */
    public java.util.List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 334790795;
        int tweak = bitCount ^ 0x13f4808b;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            int mix = state ^ ((acc | acc) ^ acc & 0x188);
            // Parsed as (tweak - acc) & 3, so sel is 0..3.
            int sel = tweak - acc & 3;
            if (sel == 0) {
                acc += acc + acc;
            } else if (sel == 1) {
                acc ^= (seed + tweak) * 731;
            } else if (sel == 2) {
                mix = Integer.rotateRight(tweak, mix & 0x1f) + ((mix | i) ^ mix & 0x333);
            } else if (sel == 3) {
                mix = mix & 0x125 ^ (mix | tweak);
            } else {
                mix -= (acc + mix) * 807 + (mix + tweak);
            }
            // Compares after the arithmetic shift; with seed's low bits equal to 4 this holds for
            // mix in 32..47.
            if (mix >> (seed & 0x1f) == 2) {
                tweak ^= Integer.rotateRight(acc, mix & 0x1f);
                state = mix ^ Integer.rotateRight(acc, acc & 0x1f);
            } else {
                state = mix + (mix * i - (Integer.bitCount(tweak) ^ mix));
            }
            int diff = acc - state * state;
            int spread = (diff + diff) * 979 ^ (diff ^ seed);
            acc = spread ^ Integer.rotateRight(state, seed & 0x1f) + Integer.rotateRight(spread, i & 0x1f);
            // High word (rotateLeft(acc, 1) - tweak) ^ state, low word acc unsigned.
            out.add((long) (Integer.rotateLeft(acc, 1) - tweak ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as countOccurrences with a different derivation: trimmed element plus a hex
     * tag in 0..31, counted in first-seen order.
     */
    public Map<String, Integer> countOccurrencesAlt(String[] arr) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 334790360;
        int tweak = reverseBytes ^ 0x13f47ed8;
        int n2 = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n2; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int mix = (tweak ^ Integer.reverseBytes(acc)) - (acc + acc) * 917;
            int shift = acc & 0x1f;
            int fold = (mix >>> shift) - (Integer.reverse(acc) ^ mix);
            for (int r = 3; r >= 0; r--) {
                // acc - mix is compared with the loop counter 3, 2, 1, 0, so the first branch
                // fires only when the difference equals that exact count.
                if (acc - mix == r) {
                    mix = Integer.rotateRight(fold, shift) - ((mix | acc) ^ acc & 0x2f5);
                } else {
                    mix = (mix + seed) * 421 + (fold - r);
                }
            }
            acc = acc + (Integer.rotateRight(fold, h & 0x1f) + (fold - mix)) - ((fold ^ fold) + (seed + mix));
            tweak = (Integer.bitCount(mix) ^ acc) + (mix - h);
            String trimmed = arr[i] == null ? "" : arr[i].trim();
            // Parsed as (fold ^ (rotateLeft(acc, 1) - tweak)) & 31 before the hex tag is appended.
            String key = trimmed + Integer.toHexString((fold ^ Integer.rotateLeft(acc, 1) - tweak) & 0x1f);
            Integer cur = m.get(key); m.put(key, (cur == null ? 1 : (cur + 1)));
        }
        return m;
    }

    /**
     * Derives up to 32 ints from the inputs and returns them ordered, like sortIntArray but with
     * its own mix.
     */
    public int[] sortIntArrayAlt(int[] in, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 334791256;
        int tweak = reverse ^ 0x13f48258;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n2];
        for (int idx = 0; idx < n2; idx++) {
            int v = in[idx];
            int mix = acc - (Integer.rotateLeft(state, acc & 0x1f) + (tweak + v));
            int shift = v & 0x1f;
            // Parsed as (state >>> shift) & 3: v's low five bits pick which two bits of state
            // select the branch.
            int sel = state >>> shift & 3;
            if (sel == 0) {
                mix += (Integer.highestOneBit(mix) ^ state) + (mix + mix) * 209;
            } else if (sel == 1) {
                // mix - 2 * mix leaves -mix.
                mix -= mix + mix;
            } else if (sel == 2) {
                mix -= mix >> shift;
            } else {
                tweak += Integer.reverse(v) ^ mix;
            }
            // Parsed as (mix + ((state >>> (mix & 31)) + (state + v))) ^ (tweak * tweak + (state +
            // state) * 687).
            acc = mix + ((state >>> (mix & 0x1f)) + (state + v)) ^ tweak * tweak + (state + state) * 687;
            state -= state * tweak - (acc - v);
            out[idx] = Integer.rotateLeft(acc, 14) - tweak ^ state;
        }
        // Selection sort: largest first when desc is set, smallest first otherwise
        for (int i = 0; i < n2; i++) {
            int best = i;
            for (int j = i + 1; j < n2; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Output has min(length, 32) bytes; k, acc and tweak carry between bytes.
     */
    public byte[] scrambleBytesAlt(byte[] in, int s) {
        int acc = s ^ seed;
        int bitCount = Integer.bitCount(acc);
        int k = 334790435;
        int tweak = bitCount ^ 0x13f47f23;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int diff = tweak - (Integer.reverseBytes(acc) ^ k);
            int y = diff - (acc - b - (acc ^ diff));
            // Runs once; acc ^= seed + acc mixes acc with its own sum with seed.
            for (int r = 1; r > 0; r--) {
                k = (y + b) * 323;
                acc ^= seed + acc;
            }
            // k - k is 0, so the first branch runs for bytes 1..127 and the else for 0 and the
            // negative bytes 0x80..0xFF.
            if (k - k < b) {
                k ^= (y + k) * 217 + (Integer.reverseBytes(seed) ^ k);
                acc += (k | y) ^ k & 0x3e1;
            } else {
                y ^= k >> (y & 0x1f) ^ (Integer.highestOneBit(y) ^ y);
            }
            tweak = (y + acc) * 635 ^ ((seed | k) ^ k & 0x379) + (acc >> (k & 0x1f));
            k ^= (b + tweak) * 305;
            // The cast keeps the low eight bits of (rotateLeft(k, 21) + tweak) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(k, 21) + tweak ^ acc);
        }
        return out;
    }

    /**
     * Returns one long per input int, up to 32, each the running code after subtracting that
     * element's packed term.
     */
    public long[] foldIntsAlt(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790470;
        int k = reverse ^ 0x13f47f46;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        long[] out = new long[n2];
        long code = 0L;
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            for (int j = 0; j < 2; j++) {
                // Both passes test the same k and acc unless the first branch changes acc.
                if (Integer.rotateLeft(k, acc & 0x1f) == 7) {
                    acc = Integer.rotateLeft(p, seed & 0x1f);
                } else {
                    p -= seed * k;
                }
            }
            p = (k | seed) ^ k & 0x3c9;
            acc += p >>> (acc & 0x1f);
            // Shifts bind before ^, so the last operand is (p >> (seed & 31)) + (k ^ acc); v only
            // sets the shift distance of acc.
            k = Integer.highestOneBit(acc) ^ acc ^ acc << (v & 0x1f) ^ (p >> (seed & 0x1f)) + (k ^ acc);
            // Parsed as (p & 0xffffffffL) ^ ((long) (...) << 32), then subtracted from the running
            // code.
            code -= p & 0xffffffffL ^ (long) (Integer.rotateLeft(p, 3) ^ acc ^ k) << 32;
            out[i] = code;
        }
        return out;
    }

    /**
     * Returns running totals like foldIntsAlt, with its own mix.
     */
    public long[] foldIntsAltTwo(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334791169;
        int k = reverse ^ 0x13f48201;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        long[] out = new long[n2];
        long code = 0L;
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            int m = k ^ (k - v ^ acc - p);
            for (int j = 2; j > 0; j--) {
                p = p + m - m;
            }
            // acc ^ (acc ^ m) is m, so acc takes m's value.
            acc ^= acc ^ m;
            int z3 = m - (m ^ m);
            p += z3 << (v & 0x1f);
            for (int sel = 0; sel < 4; sel++) {
                // bitCount(sel) is 0, 1, 1, 2 for sel 0..3, so the test varies only slightly
                // across passes.
                if ((Integer.bitCount(sel) ^ z3) > acc) {
                    acc += p - z3;
                } else {
                    z3 ^= (z3 + z3) * 433 ^ p - p;
                }
            }
            k = acc - p;
            // High word (rotateLeft(p, 5) - k) ^ acc, low word p unsigned, subtracted from code.
            code -= (long) (Integer.rotateLeft(p, 5) - k ^ acc) << 32 ^ p & 0xffffffffL;
            out[i] = code;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per character of the first 64, read front to back.
     */
    public String mixText(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790748;
        int k = reverse ^ 0x13f4805c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc += Integer.lowestOneBit(k) ^ acc;
            // k ^ (k ^ ch) is ch, so k restarts from the character minus reverse(p) ^ p.
            k = (k ^ (k ^ ch)) - (Integer.reverse(p) ^ p);
            for (int r = 1; r >= 0; r--) {
                // Signed test of (k + r) * 771 against r; the product can wrap, so either branch
                // can run.
                if ((k + r) * 771 >= r) {
                    k -= p + acc;
                } else {
                    p -= Integer.rotateRight(k, p & 0x1f) + seed * p;
                }
            }
            // Parsed as (ch ^ p) & 3, giving 0..3.
            int sel = (ch ^ p) & 3;
            if (sel == 0) {
                p = k - seed;
            } else if (sel == 1) {
                k ^= p * p;
            } else if (sel == 2) {
                p = (seed | k) ^ k & 0x3b9;
            } else {
                k += Integer.rotateLeft(k, acc & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(p, 11) + k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces; null or empty
     * input returns an empty list.
     */
    public java.util.List<String> splitList(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790503;
        int k = reverse ^ 0x13f47f67;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int mix = k ^ (k + ch) * 981 - (Integer.lowestOneBit(p) ^ acc);
            for (int s2 = 2; s2 > 0; s2--) {
                if (p + acc == mix) {
                    p -= p * ch;
                } else {
                    mix = mix + seed + (acc + seed) * 937;
                }
            }
            int diff = acc - mix * acc;
            acc = diff - (Integer.highestOneBit(mix) ^ diff);
            int rounds = 2;
            do {
                p ^= acc * seed;
                mix ^= seed * acc + (mix - mix);
            } while (--rounds > 0);
            k = Integer.rotateRight(acc, mix & 0x1f);
            sb.append(ch);
            // & 6 tests bits 1 and 2 only, so a piece ends when both are 0 and bit 0 does not
            // matter.
            int gate = (Integer.rotateLeft(p, 2) ^ acc ^ k) & 6;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Emits one character in 32..95 per character of the first 64, read last to first.
     */
    public String digestText(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790349;
        int k = reverse ^ 0x13f47ecd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = acc ^ (seed + p ^ (p ^ k));
            k ^= Integer.highestOneBit(p) ^ p;
            // The character enters only here, XORed with x before p * seed is subtracted.
            p = (ch ^ x) - p * seed;
            for (int t = 0; t < 3; t++) {
                k += (Integer.highestOneBit(x) ^ k) + Integer.rotateLeft(p, seed & 0x1f);
                p = Integer.rotateRight(x, x & 0x1f) ^ x - k;
            }
            acc = x + Integer.rotateLeft(p, seed & 0x1f);
            // Output character comes from (rotateLeft(p, 9) ^ acc ^ k) & 0x3f, offset by 32.
            sb.append((char) (((Integer.rotateLeft(p, 9) ^ acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals, one per input int up to 32, each adding that element's packed term.
     */
    public long[] foldIntsAltThree(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790535;
        int k = reverse ^ 0x13f47f87;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        long[] out = new long[n2];
        long code = 0L;
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            int spread = p + (p + p + Integer.rotateRight(p, acc & 0x1f));
            acc ^= acc - k;
            int y = spread + (Integer.reverseBytes(spread) ^ spread ^ (Integer.bitCount(seed) ^ spread));
            // acc ^ acc is 0, so k restarts at 0 for each element before the loop below.
            k = acc ^ acc;
            int j = 3;
            int z;
            do {
                z = acc + acc;
                // z is 2 * acc; the branch taken depends on whether 395 times that, modulo 2^32,
                // equals y.
                if (z * 395 == y) {
                    y ^= k * y;
                } else {
                    k -= ((y | y) ^ y & 0x240) + Integer.rotateRight(acc, seed & 0x1f);
                }
            } while (--j > 0);
            // Parsed as 3 & (k * seed), so a seed of 0 sends every element to branch 0.
            int sel = 3 & k * seed;
            if (sel == 0) {
                k += Integer.rotateLeft(k, seed & 0x1f);
            } else if (sel == 1) {
                acc -= y >> (acc & 0x1f);
            } else if (sel == 2) {
                acc -= k - k;
            } else {
                k = z * 759;
            }
            p = y - ((y >>> (acc & 0x1f)) + Integer.rotateRight(k, seed & 0x1f));
            // High word rotateLeft(p, 8) ^ acc ^ k, low word p unsigned, added to code.
            code += (long) (Integer.rotateLeft(p, 8) ^ acc ^ k) << 32 ^ p & 0xffffffffL;
            out[i] = code;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces; null or empty
     * input returns an empty list.
     */
    public java.util.List<String> splitTokens(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 334791002;
        int k = bitCount ^ 0x13f4815a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int q = 0; q < 3; q++) {
                // p << (k & 31) is compared as a signed int, so a shift that sets the sign bit
                // sends the else branch.
                if (p << (k & 0x1f) >= 20) {
                    acc -= Integer.rotateLeft(k, acc & 0x1f) + (Integer.lowestOneBit(p) ^ p);
                } else {
                    k -= k >>> (acc & 0x1f) ^ acc >> (seed & 0x1f);
                }
            }
            k += acc * ch - (seed + p);
            p ^= (acc | ch) ^ acc & 0x316;
            acc = (acc ^ Integer.lowestOneBit(ch)) + (p ^ k);
            sb.append(ch);
            // A piece ends when the three low bits are all 0.
            int gate = (Integer.rotateLeft(p, 20) ^ acc ^ k) & 7;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row; null rows are skipped, rows may differ in
     * length and each row is read from its last kept cell back to index 0.
     */
    public long hashMatrix(int[][] mat) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334791295;
        int k = reverse ^ 0x13f4827f;
        int w = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int j = 0; j < w; j++) {
            int[] row = mat[j];
            if (row != null) {
                int z = Math.min(row.length, 16);
                for (int idx = 0; idx < z; idx++) {
                    // Reads mat[j][z - 1 - idx], so a 20-cell row is visited at 15 down to 0.
                    int v = mat[j][z - 1 - idx];
                    int x;
                    if (acc >> (seed & 0x1f) >= 8) {
                        x = acc - (Integer.lowestOneBit(seed) ^ acc);
                        k = x >>> (k & 0x1f);
                    } else {
                        x = acc >> (acc & 0x1f);
                    }
                    int r = 3;
                    do {
                        // k * p equals p when, for example, k is 1 or p is 0, which routes to the
                        // else branch.
                        if (k * p != p) {
                            p ^= Integer.rotateLeft(x, v & 0x1f);
                        } else {
                            x += Integer.rotateRight(x, k & 0x1f);
                        }
                    } while (--r > 0);
                    k = x ^ k;
                    acc = x + (k - k ^ (k + seed) * 793);
                    p ^= p << (seed & 0x1f);
                }
            }
        }
        // High word rotateLeft(p, 29) ^ acc ^ k, low word p unsigned; null or empty input returns
        // the packed starting registers.
        return (long) (Integer.rotateLeft(p, 29) ^ acc ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * key is both XORed into the starting state and, clamped to 0..64, the number of values
     * returned, so a negative key gives an empty list.
     */
    public java.util.List<Long> generateLongsAlt(int key) {
        int acc = seed ^ key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334790980;
        int k = reverseBytes ^ 0x13f48144;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int cnt = Math.min(64, Math.max(0, key));
        for (int i = 0; i < cnt; i++) {
            int q = k ^ seed + k;
            int t = p + (q + q);
            // i & 31 is i itself because i never exceeds 63, except that 32..63 wrap to 0..31.
            int shift = i & 0x1f;
            k = q + (Integer.rotateRight(q, shift) ^ ((t | t) ^ t & 0x153));
            acc -= t >> shift;
            p = t ^ t - i;
            for (int m = 0; m < 2; m++) {
                p -= Integer.reverse(i) ^ p;
                acc += Integer.lowestOneBit(m) ^ k ^ seed * k;
            }
            // High word (rotateLeft(p, 25) + k) ^ acc, low word p unsigned.
            out.add((long) (Integer.rotateLeft(p, 25) + k ^ acc) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses a and b only through a ^ b ^ seed, so swapped or equal-XOR pairs give the same result.
     */
    public int combineInts(int a, int b) {
        int acc = a ^ b ^ seed;
        int k = Integer.bitCount(acc) ^ 0x13f47f6e;
        // acc - acc is 0, so y starts as -(reverseBytes(constant) ^ k).
        int y = acc - acc - (Integer.reverseBytes(334790510) ^ k);
        int x = k ^ k + k;
        int iter = 3;
        do {
            // Runs three times; the first branch needs x squared to equal y modulo 2^32.
            if (x * x == y) {
                x -= seed * y ^ acc - x;
            } else {
                y = (Integer.reverse(acc) ^ y) - (y ^ Integer.highestOneBit(seed));
            }
        } while (--iter > 0);
        int prod = (x ^ Integer.rotateLeft(acc, seed & 0x1f)) << (seed & 0x1f) ^ acc * acc;
        // Parsed as acc ^ (rotateLeft(y, 6) + prod).
        return acc ^ Integer.rotateLeft(y, 6) + prod;
    }

    /**
     * Hashes the first 64 characters front to back, keyed by key ^ seed; null counts as empty.
     */
    public int hashStringAlt(String s, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334790855;
        int k = reverseBytes ^ 0x13f480c7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Shift binds before | and ^, so acc - (...) is shifted by seed & 31 before p is ORed
            // in.
            acc = ((acc - ((p ^ p) - k * p) << (seed & 0x1f) | p) ^ p & 0x123) - (Integer.highestOneBit(seed) ^ k);
            int diff = k - ch;
            p = diff + (diff >>> (seed & 0x1f));
            for (int q = 0; q < 3; q++) {
                p ^= Integer.rotateLeft(k, p & 0x1f) + Integer.rotateLeft(k, acc & 0x1f);
                k ^= (Integer.reverse(acc) ^ k) + (acc << (k & 0x1f));
            }
            // Sets acc to p + p four times with the same p; only k accumulates across these
            // passes.
            for (int h = 4; h > 0; h--) {
                acc = p + p;
                k -= (seed | acc) ^ acc & 0x3b9;
            }
        }
        return Integer.rotateLeft(p, 13) - k ^ acc;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces whose
     * concatenation is that prefix.
     */
    public java.util.List<String> splitTokensAlt(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790714;
        int k = reverse ^ 0x13f4803a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int op = acc + ((k + p) * 859 + (p << (acc & 0x1f)));
            // Parsed as (p >> (seed & 31)) ^ (k << (ch & 31)), so the character's low five bits
            // set a shift distance.
            int sh = p >> (seed & 0x1f) ^ k << (ch & 0x1f);
            int rot;
            if (sh - seed >= 16) {
                k = (k | op) ^ op & 0xa3;
                rot = Integer.rotateLeft(sh, k & 0x1f);
            } else {
                rot = k - seed + (sh - op);
            }
            acc = op - rot;
            p = sh - (k * acc ^ (seed + acc) * 573);
            sb.append(ch);
            // A piece ends when the three low bits are all 0.
            int gate = (Integer.rotateLeft(p, 26) ^ acc ^ k) & 7;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a derived factor; zeros stay zero with their sign, NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] d) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334791139;
        int k = reverseBytes ^ 0x13f481e3;
        int n2 = (d == null ? 0 : Math.min(d.length, 32));
        double[] out = new double[n2];
        for (int i = 0; i < n2; i++) {
            // The cast keeps the low 32 bits of the IEEE-754 bit pattern, so values differing only
            // in sign, exponent or top mantissa bits feed the same v.
            int v = (int) Double.doubleToLongBits(d[i]);
            int sum1 = k - (k * k + (p ^ v));
            acc += ((sum1 | sum1) ^ sum1 & 0x3af) + (sum1 - v);
            p += acc - p;
            int u = sum1 ^ acc << (seed & 0x1f);
            k = u - ((Integer.highestOneBit(seed) ^ u) + ((u | u) ^ u & 0x3c8));
            for (int r = 0; r < 3; r++) {
                p ^= (Integer.bitCount(v) ^ p) + Integer.rotateLeft(acc, seed & 0x1f);
                k ^= Integer.rotateLeft(k, k & 0x1f) - (acc ^ p);
            }
            // Multiplier is 1..128 and divisor is |k| + 1, at least 1; converting k to double
            // first makes Integer.MIN_VALUE give 2147483648.0.
            out[i] = d[i] * (((Integer.rotateLeft(p, 28) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces whose
     * concatenation is that prefix.
     */
    public java.util.List<String> splitMarks(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334791030;
        int k = reverseBytes ^ 0x13f48176;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int v1 = k + (Integer.rotateLeft(k, seed & 0x1f) ^ p * k);
            int z = v1 | p;
            // Parsed as ((v1 & 0x129) ^ z) & 3, so wplus is 0..3.
            int wplus = (v1 & 0x129 ^ z) & 3;
            if (wplus == 0) {
                p -= p << (v1 & 0x1f);
            } else if (wplus == 1) {
                acc = acc * ch ^ (z ^ v1 & 0x2c7);
            } else if (wplus == 2) {
                acc = (v1 + ch) * 823 - (acc ^ v1);
            } else if (wplus == 3) {
                p += (v1 | acc) ^ v1 & 0xd7;
            } else {
                acc = Integer.rotateLeft(acc, v1 & 0x1f) - (p - p);
            }
            for (int q = 0; q < 2; q++) {
                acc = p + v1;
                p -= p + acc;
            }
            int folded = acc ^ ((seed | v1) ^ v1 & 0x284);
            k = v1 + (v1 >>> (v1 & 0x1f));
            acc = folded - k;
            sb.append(ch);
            // & 4 tests bit 2 alone, so a piece ends when that bit is 0.
            int q2 = (Integer.rotateLeft(p, 11) - k ^ acc) & 4;
            if (q2 == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces; null or empty
     * input returns an empty list.
     */
    public java.util.List<String> splitPieces(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334791182;
        int k = reverseBytes ^ 0x13f4820e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            p -= acc + p + (Integer.bitCount(seed) ^ acc);
            Integer.rotateRight(k, acc & 0x1f);
            for (int steps = 0; steps < 3; steps++) {
                acc ^= Integer.rotateRight(k, acc & 0x1f);
            }
            k += acc - seed;
            acc = k * p + acc * k;
            // Two bits of k after a rotate fixed by seed pick the branch; 2 and 3 share the last.
            int sel = Integer.rotateLeft(k, seed & 0x1f) & 3;
            if (sel == 0) {
                k += seed ^ k ^ acc * k;
            } else if (sel == 1) {
                k += p ^ acc;
            } else {
                acc -= acc * k;
            }
            sb.append(ch);
            // A piece ends when the three low bits are all 0.
            int r = (Integer.rotateLeft(p, 18) ^ acc ^ k) & 7;
            if (r == 0) {

                out.add(sb.toString());

                sb = new StringBuilder();
            }

        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns running totals, one per input int up to 32, each adding that element's packed term.
     */
    public long[] foldIntsFour(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790893;
        int k = reverse ^ 0x13f480ed;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        long[] out = new long[n2];
        long acc64 = 0L;
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            int w0 = p - (Integer.reverse(p) ^ acc);
            p = w0 ^ (v + acc) * 945 + Integer.rotateLeft(w0, k & 0x1f);
            k = acc + acc - (k + p);
            acc = k * k;
            for (int q = 2; q > 0; q--) {
                acc -= seed ^ p;
                k ^= k - k - (k + p);
            }
            // High word (rotateLeft(p, 6) + k) ^ acc, low word p unsigned.
            acc64 += (long) (Integer.rotateLeft(p, 6) + k ^ acc) << 32 ^ p & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Mixes key ^ seed into one int with no loop over input.
     */
    public int mixSingle(int key) {
        int a = seed ^ key;
        int bitCount = Integer.bitCount(a);
        int acc = 334791165;
        int tweak = bitCount ^ 0x13f481fd;
        int k = 2;
        // Runs twice with k = 2 then 1, which are the rotate distances tested.
        do {
            if (Integer.rotateRight(acc, k & 0x1f) <= acc) {
                acc -= Integer.rotateRight(acc, key & 0x1f);
            } else {
                tweak += a >> (a & 0x1f) ^ (acc + acc) * 519;
            }
        } while (--k > 0);
        int mix1 = Integer.rotateLeft(a, acc & 0x1f);
        int mix2 = tweak ^ (Integer.reverseBytes(seed) ^ a) - (a - a);
        int fold = mix1 + ((mix2 | a) ^ mix2 & 0x16b) ^ (seed ^ mix2);
        // Parsed as (rotateLeft(fold, 16) + mix2) ^ (a * fold).
        return Integer.rotateLeft(fold, 16) + mix2 ^ a * fold;
    }

    /**
     * Like combineLongs: two positive longs from a and b feed Euclid's loop and the divisor is
     * XORed with derived ints.
     */
    public long combineLongsAlt(int a, int b) {
        int acc = a ^ b ^ seed;
        int k = Integer.bitCount(acc) ^ 0x13f48077;
        int p = 334790775 + (334790775 - acc ^ 334790775 * a);
        int y = k - p * seed;
        int z = acc ^ acc * y - (acc >>> (seed & 0x1f));
        for (int t = 0; t < 3; t++) {
            int c1 = Integer.lowestOneBit(z) ^ y;
            p = Integer.rotateRight(y, p & 0x1f) + c1;
        }
        int sel;
        // Products wrap, so besides z in -1..1 this holds for values like 46341, whose square
        // wraps to -2147479015.
        if (z * z < 2) {
            sel = z - Integer.rotateLeft(y, p & 0x1f);
            p ^= y * y;
        } else {
            sel = (z >>> (p & 0x1f)) + seed * p;
        }
        // Both operands are at least 1, since Math.abs acts on the widened long and a masked byte
        // plus 1 is added.
        long x = Math.abs((long) a) + (sel & 0xff) + 1L;
        long m = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (m != 0) {
            long r = x % m;
            x = m;
            m = r;
        }
        // The int term is sign-extended when XORed with the long divisor.
        return x ^ (sel ^ Integer.rotateLeft(p, 15) + y);
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces returned as an
     * array; null or empty input gives an empty array.
     */
    public String[] splitChunksAlt(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334790573;
        int k = reverseBytes ^ 0x13f47fad;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            k += (k ^ p) + (k - seed);
            int mix = p - (p ^ acc ^ (acc + ch) * 467);
            int q = 2;
            do {
                // k - k is 0, so the first branch runs whenever k is non-negative.
                if (k - k <= k) {
                    k -= k * k + (mix + mix) * 563;
                } else {
                    mix += (mix + q) * 791 - ((seed | acc) ^ acc & 0x28f);
                }
            } while (--q > 0);
            p = (mix << (mix & 0x1f)) - (k >> (seed & 0x1f));
            sb.append(ch);
            // & 1 tests bit 0, so a piece ends when it is 0.
            int mk = (Integer.rotateLeft(p, 22) - k ^ acc) & 1;
            if (mk == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces; null or empty
     * input returns an empty list.
     */
    public java.util.List<String> splitAlt(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334790825;
        int k = reverseBytes ^ 0x13f480a9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // k ^ k is 0; otherwise the value is (k + k) ^ (acc + 1), since + binds before ^.
            int q = ((acc | k) ^ acc & 0x305) == 23 ? k ^ k : k + k ^ acc + 1;
            int lane = q + ((q >> (p & 0x1f)) + p * q);
            int shifter = p >> (seed & 0x1f);
            int opCode = shifter - (lane * shifter - (shifter ^ acc));
            p = opCode ^ Integer.rotateRight(acc, opCode & 0x1f);
            k = lane + (lane - seed);
            sb.append(ch);
            // A piece ends when the three low bits are all 0.
            int maybe = (Integer.rotateLeft(p, 19) ^ acc ^ k) & 7;
            if (maybe == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to as many ints; acc, p and k carry between elements.
     */
    public int[] transformIntsAlt(int[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334790566;
        int k = reverseBytes ^ 0x13f47fa6;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n2];
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            int mix;
            // k & 0x1a4 ^ k is k with bits 0x1a4 cleared, compared signed with acc.
            if ((k & 0x1a4 ^ k) <= acc) {
                mix = k * k;
            } else {
                mix = k + (p ^ Integer.bitCount(acc));
            }
            int sum = mix + acc;
            acc -= sum + (mix ^ seed);
            p = acc * seed;
            k = mix - (p - mix + mix * p);
            // Parsed as (rotateLeft(p, 5) - k) ^ acc.
            out[i] = Integer.rotateLeft(p, 5) - k ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, keyed by key ^ seed; null counts as
     * empty.
     */
    public int hashStringSecond(String s, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int p = 334790829;
        int k = bitCount ^ 0x13f480ad;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] lanes = new int[2];
            char ch = s.charAt(n - 1 - i);
            int a = acc ^ (acc ^ k) - (p - acc);
            lanes[0] = Integer.rotateRight(p, ch & 0x1f);
            lanes[1] = a ^ k;
            // Both lanes feed p in order, lane 0 then lane 1.
            for (int j = 0; j < 2; j++) {
                p -= (lanes[j] + a) * 737 ^ (k + a) * 585;
            }
            Integer.rotateRight(a, seed & 0x1f);
            int s1 = 2;
            int b;
            do {
                int t = k + ch;
                b = t ^ t * 185;
                p -= (p >>> (s1 & 0x1f)) - (p - p);
            } while (--s1 > 0);
            k ^= (b >> (p & 0x1f)) - (b >>> (seed & 0x1f));
            acc = (p ^ k) + (seed + k) * 221;
        }
        // Parsed as (rotateLeft(p, 9) + k) ^ acc.
        return Integer.rotateLeft(p, 9) + k ^ acc;
    }

    /**
     * Groups up to 32 derived values into buckets 0..10 of a TreeMap, so keys come out in
     * ascending order and only filled buckets appear; each list keeps input order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsByHash(int[] in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 334790517;
        int k = bitCount ^ 0x13f47f75;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n2; i++) {
            int v = in[i];
            int tt = p ^ Integer.rotateLeft(k, v & 0x1f);
            int r = 2;
            do {
                int step;
                if (k * seed > 29) {
                    step = tt << (seed & 0x1f);
                } else {
                    k = tt * seed;
                    step = seed * acc;
                }
                k -= step;
            } while (--r > 0);
            int w = acc + (acc - v ^ ((tt | acc) ^ tt & 0x7a));
            acc = w + ((tt + w) * 745 + w * k);
            k += Integer.rotateLeft(tt, k & 0x1f);
            p = tt ^ (Integer.reverse(tt) ^ tt) + (k ^ tt);
            // Masking the sign bit keeps the remainder in 0..10; -1 becomes 2147483647, which is 1
            // modulo 11.
            int bucket = ((Integer.rotateLeft(p, 9) + k ^ acc) & 0x7fffffff) % 11;
            java.util.List<Integer> ref = buckets.get(bucket);
            if (ref == null) {
                ref = new java.util.ArrayList<Integer>();
                buckets.put(bucket, ref);
            }
            // Stores v ^ k, not v, with k as updated for this element.
            ref.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Emits one character in 32..95 per character of the first 64, read front to back.
     */
    public String encodeTextAlt(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int p = 334791078;
        int k = bitCount ^ 0x13f481a6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t1 = acc - (k - seed);
            int t2 = t1 - (Integer.rotateLeft(p, k & 0x1f) - p * t1);
            p = t2 - k - (t2 - p);
            int t3 = t2 ^ p + t2 + (k - k);
            int t4 = t3 ^ p ^ ((t3 | k) ^ t3 & 0x366);
            // The character enters only through t4 ^ ch here and p += k ^ ch in sel 3.
            acc = t4 - (t4 ^ ch);
            int sel = (acc ^ k) & 3;
            if (sel == 0) {
                acc -= (seed + k) * 479 ^ ((p | p) ^ p & 0x29f);
            } else if (sel == 1) {
                acc = (acc | k) ^ k & 0x293 ^ (Integer.lowestOneBit(p) ^ acc);
            } else if (sel == 2) {
                k -= acc + k;
            } else {
                p += k ^ ch;
            }
            sb.append((char) (((Integer.rotateLeft(p, 6) ^ acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns 12 counters; each of the first 64 characters, read last to first, adds 1..4 to one
     * slot, so the total is between n and 4n and empty or null text gives all zeros.
     */
    public int[] histogramBuckets(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int p = 334790473;
        int k = reverse ^ 0x13f47f49;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            int q = k + (k << (p & 0x1f)) ^ acc - s.charAt(n - 1 - i);
            acc -= seed + q - Integer.rotateRight(q, acc & 0x1f);
            k = q + p * q;
            for (int s1 = 0; s1 < 3; s1++) {
                k -= Integer.bitCount(seed) ^ acc;
            }
            for (int s1 = 0; s1 < 3; s1++) {
                p += Integer.lowestOneBit(seed) ^ p ^ p * p;
                k -= p ^ k;
            }
            // Masking the sign bit keeps the index in 0..11, and (k & 3) + 1 is the 1..4 added.
            hist[((Integer.rotateLeft(p, 12) + k ^ acc) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long.
     */
    public long foldLongsAlt(long[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 334790485;
        int k = reverseBytes ^ 0x13f47f55;
        int n2 = (in == null ? 0 : Math.min(in.length, 32));
        for (int i = 0; i < n2; i++) {
            long v = in[(n2 - 1) - i];
            // Only the low five bits of the folded long are used, as a rotate distance for k.
            acc ^= Integer.rotateRight(k, (int) (v ^ v >>> 32) & 0x1f) ^ acc + acc;
            p = Integer.rotateRight(acc, seed & 0x1f);
            int sq = k * k;
            int q = 3;
            do {
                if (acc + p < 27) {
                    acc = Integer.rotateLeft(acc, p & 0x1f) - p * p;
                } else {
                    sq += Integer.bitCount(seed) ^ sq;
                }
            } while (--q > 0);
            k = Integer.rotateLeft(sq, p & 0x1f) ^ ((seed | acc) ^ acc & 0x26d);
        }
        // High word rotateLeft(p, 21) ^ acc ^ k, low word p unsigned.
        return (long) (Integer.rotateLeft(p, 21) ^ acc ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Mixes key with seed into one int; key also supplies a shift distance and multiplier.
     */
    public int mixIntAlt(int key) {
        int acc = seed ^ key;
        Integer.bitCount(acc);
        int k = 334791034;
        int shift = key & 0x1f;
        int spread = (334791034 >> (acc & 0x1f)) + Integer.rotateRight(334791034, shift);
        int prod = spread * key;
        // Parsed as (prod * spread) & 3, giving 0..3.
        int sel = prod * spread & 3;
        if (sel == 0) {
            prod ^= (spread | key) ^ spread & 0x48;
        } else if (sel == 1) {
            spread -= 334791034 * spread - (Integer.lowestOneBit(seed) ^ prod);
        } else if (sel == 2) {
            k = 334791034 - key;
        } else {
            prod ^= Integer.lowestOneBit(seed) ^ prod;
        }
        int mix = prod - (spread * k + (prod + key) * 621);
        int doubled = k + k;
        int lo = doubled * 45 ^ ((k | key) ^ k & 0x37b);
        if (doubled > 29) {
            mix ^= seed + lo;
            lo += lo * key ^ lo >>> shift;
        } else {
            k -= k >>> (lo & 0x1f) ^ mix >>> (seed & 0x1f);
        }
        // Parsed as ((key + lo) * 857 - (highestOneBit(lo) ^ lo)) ^ mix ^ (rotateLeft(k, 21) ^
        // lo).
        return (key + lo) * 857 - (Integer.highestOneBit(lo) ^ lo) ^ mix ^ (Integer.rotateLeft(k, 21) ^ lo);
    }

}
