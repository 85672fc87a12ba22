/*
 * Deterministic integer mixing routines that turn ints, strings, int, byte and double arrays,
 * small matrices and string maps into hashes, printable text, chunk lists, bucket counts, sorted
 * or summed arrays and renamed map entries. Every method starts its local registers from the
 * public field state and a fixed per-method constant. It then walks its input once, folding each
 * element in with rotations, XORs, shifts and multiplications on wrapping 32-bit ints. No method
 * writes state or any other field, so calls are independent and may run in any order, but changing
 * state changes every result. Strings are capped at 64 characters, arrays at 32 elements and
 * matrices at 16 by 16, and null inputs are handled as empty.
 */
package app.hash55;

import app.hash17.ScrambleHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps.
 */
public final class HashMixer6 {
    /**
     * Starting value read by every method. It is public and mutable, so assigning it from outside
     * changes all later outputs of every method.
     */
    public int state = 275091;
    /**
     * Fixed by the constructor. Inside cipherBytes and scrambleBytes, the parameters named salt
     * shadow this field.
     */
    public final long salt;

    public HashMixer6() {
        salt = 236206170L;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix.
     * The suffix comes from a running state that carries over from entry to entry, so it depends
     * on the map's iteration order and on every earlier key, and the same key in another map can
     * get another suffix. Values pass through String.valueOf, so a null key or value becomes the
     * text null.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int guess = 236206283;
        int t = reversed ^ 0xe1438cb;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map rather than throwing, and a null prefix is treated as no
        // prefix.
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix += guess >>> (t & 0x1f);
            // Only the else arm folds the key's hash into guess. When this first arm is taken, the
            // key's text shows up only in the appended key string, not in the suffix.
            if (mix >>> (guess & 0x1f) <= guess) {
                mix = mix + ((mix + t) * 993 + (Integer.lowestOneBit(guess) ^ guess))
                        ^ ((state | guess) ^ guess & 0xdd ^ (Integer.bitCount(guess) ^ guess));
            } else {
                guess -= hash * mix;
            }
            guess += (Integer.lowestOneBit(state) ^ mix) + (mix ^ guess);
            t ^= mix * mix + mix * guess;
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                mix -= (state | t) ^ t & 0x309;
            }
            // The hex suffix has one to eight lowercase digits with no padding. If two entries
            // produce the same new key, the later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(guess, 13) ^ mix ^ t), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and state into one int. Both inputs enter seed only as a ^ b, and a enters once
     * more through acc, so swapping the arguments changes the result only through that acc term.
     */
    public int mixInts(int a, int b) {
        int seed = b ^ a ^ state;
        int t = 0xe143aa3 ^ Integer.reverseBytes(seed);
        int acc = seed - (a + t);
        int mix = (state + t) * 109;
        for (int i = 0; i < 3; i++) {
            if (((mix | acc) ^ mix & 0x59) <= mix) {
                // Shifts acc by its own low five bits and adds. Overflow wraps silently, so any
                // acc is valid here.
                acc += acc << (acc & 0x1f);
            } else {
                t -= mix - mix;
            }
        }
        // By precedence this is (rotateLeft(mix, 5) - t) ^ (acc + (t - mix)).
        return Integer.rotateLeft(mix, 5) - t ^ acc + (t - mix);
    }

    /**
     * Folds a, b and state into one int. bits, mix and t are computed from seed = a ^ b ^ state
     * alone, so calls with the same a ^ b share them, and a enters separately only through
     * combined.
     */
    public int foldInts(int a, int b) {
        int seed = b ^ a ^ state;
        int bits = Integer.bitCount(seed);
        int t = 236206781;
        int mix = bits ^ 0xe143abd;
        for (int i = 0; i < 3; i++) {
            // Three passes subtracting a byte-reversed mix from t. mix does not change inside the
            // loop, so only t evolves.
            t -= Integer.reverseBytes(mix) ^ t;
        }
        int folded = seed + (Integer.bitCount(t) ^ seed ^ Integer.rotateRight(t, mix & 0x1f));
        // By precedence, (a + folded) is XORed with the high-bit term.
        int combined = a + folded ^ (Integer.highestOneBit(folded) ^ t);
        int result = (mix ^ mix + t + ((mix | t) ^ mix & 0x376)) + state * combined;
        return combined ^ Integer.rotateLeft(t, 8) ^ result;
    }

    /**
     * Emits one output character per input character, up to the first 64, each in the printable
     * range 32 to 95 because the value is masked to six bits and offset by 32. A null input gives
     * an empty string. Each character feeds step, which carries forward, so changing one character
     * can alter its own output and all later ones but never earlier ones.
     */
    public String hashString(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int t = 236206572;
        int step = reversed ^ 0xe1439ec;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // Two rounds per character that update t and mix without looking at the character.
            for (int j = 0; j < 2; j++) {
                t = (t | mix) ^ mix & 0x21e ^ (t ^ t);
                mix += step >>> (state & 0x1f);
            }
            step = (step ^ mix - mix + (ch ^ step) ^ Integer.lowestOneBit(mix)) + Integer.rotateLeft(mix, mix & 0x1f);
            t -= (mix >>> (t & 0x1f)) - (state + mix);
            // For example, a masked value of 0 gives a space, 33 gives 'A' and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(t, 25) - step ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Seeds from mixIntFive of a fresh ScrambleHasher, so this result also depends on that method.
     * The rest mixes the seed with state into one int.
     */
    public int hashInt(int a) {
        int seed = new ScrambleHasher().mixIntFive(a);
        int mix = state ^ seed;
        Integer.bitCount(mix);
        int t = mix >>> (seed & 0x1f) ^ ((0xe1438c7 | seed) ^ 0x81);
        int base = 236206279 + (mix - state);
        int pass = 4;
        // A counted loop written as while(true): pass runs 4, 3, 2, 1 and the loop breaks at 0, so
        // the body runs exactly four times with remaining 3, 2, 1, 0.
        while (true) {
            int remaining = pass - 1;
            if (pass <= 0) {
                break;
            }
            if (mix * mix < 2) {
                mix -= base * seed + (base + seed) * 945;
            } else {
                t -= base + mix + ((t | remaining) ^ t & 0x252);
            }
            pass = remaining;
        }
        for (int i = 0; i < 4; i++) {
            // mix does not change inside this loop, so all four passes take the same arm. The test
            // holds when rotating by mix's low five bits leaves mix unchanged, for example a
            // rotation of 0 or mix equal to 0 or -1.
            if (Integer.rotateRight(mix, mix & 0x1f) == mix) {
                t -= Integer.rotateRight(t, base & 0x1f);
            } else {
                // If this arm is taken with state at its initial 275091, whose low five bits are
                // 19, two passes already shift t down to 0.
                t >>>= state & 0x1f;
            }
        }
        int result = t + (seed + mix ^ state * base);
        return Integer.rotateLeft(base, 26) ^ mix ^ result;
    }

    /**
     * Returns a long built from the greatest common divisor of two positive numbers derived from a
     * and b. That divisor is XORed with a sign-extended int mix of acc, folded and spread.
     */
    public long hashPair(int a, int b) {
        int seed = a ^ b ^ state;
        int swapped = Integer.reverseBytes(seed);
        int limit = 236206271;
        int t = swapped ^ 0xe1438bf;
        // Two passes. base is re-read from state each time, so it is the same on both passes, and
        // only t and limit carry between them.
        for (int pass = 2; pass > 0; pass--) {
            int base = state;
            if (t * base < limit) {
                limit = (base + t) * 163;
            } else {
                t += Integer.reverse(seed) ^ t;
            }
        }
        int[] keys = new int[2];
        int current = state;
        int mixed = limit ^ limit + current + ((limit | t) ^ limit & 0x5a);
        int acc = seed + (t << (current & 0x1f));
        keys[0] = Integer.reverse(a) ^ t;
        keys[1] = (t | mixed) ^ t & 0x33e;
        for (int i = 0; i < 2; i++) {
            acc -= (Integer.reverseBytes(mixed) ^ mixed) - (mixed - keys[i]);
        }
        int spread = t - (acc + t) * 181;
        int folded = mixed ^ acc + a + (mixed >> (state & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing. Adding at least 1 makes left and right both at least 1, so the first
        // remainder step never divides by zero.
        long left = Math.abs((long) a) + (acc & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            // Example: left 12 and right 18 step to (18, 12), (12, 6) and (6, 0), so previous is
            // 6, the gcd. The int expression it is XORed with is widened to long with sign
            // extension.
            if (left == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(folded, 7) - spread);
            }
            // % on positive longs keeps right in 0 to left - 1, so the pair shrinks and the loop
            // ends.
            right = previous % left;
        }
    }

    /**
     * Returns count longs, where count is a clamped to 0..64: zero or negative a gives an empty
     * list, and a above 64 gives 64 entries. a also seeds the mix, so both the length and the
     * values come from a and state.
     */
    public List<Long> hashSequence(int a) {
        int seed = state ^ a;
        int reversed = Integer.reverse(seed);
        int acc = 236206929;
        int t = reversed ^ 0xe143b51;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, a));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0 and sets the rotation below, so the same step
            // index hashes differently for different counts.
            int back = count - 1 - i;
            acc += t ^ seed ^ (t + seed) * 437;
            int pass = 2;
            do {
                Integer.reverse(state);
            } while (--pass > 0);
            int mask = seed & 0x29b ^ (seed | acc);
            seed = acc - back - (mask + acc);
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateRight(mask, back & 0x1f);
                mask -= Integer.bitCount(seed) ^ mask ^ acc + j;
            }
            t = acc * state;
            // Packs two 32-bit halves. The mixed int shifted up 32 forms the high half (its sign
            // extension is shifted out), and acc masked to unsigned forms the low half. For
            // example, a high value of 1 and acc of -1 give 0x1FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) ^ seed ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one printable character (32 to 95) per input character, up to 64, with its own
     * constant and rounds. The character enters the state only through the arm that rebuilds mix,
     * so characters taking the else arm affect later output only through their position.
     */
    public String hashToText(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int t = 236206691;
        int refine = reversed ^ 0xe143a63;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int rotated = refine + Integer.rotateRight(refine, t & 0x1f);
            int flipped = t ^ Integer.reverse(state);
            // Under wrapping arithmetic this equals state - rotated.
            int delta = mix - rotated - (mix - state);
            t = flipped ^ (Integer.bitCount(flipped) ^ flipped) - ((flipped | mix) ^ flipped & 0x1fc);
            refine = (mix ^ delta) - (delta >>> (delta & 0x1f));
            for (int j = 0; j < 4; j++) {
                refine -= mix - t + Integer.rotateLeft(mix, state & 0x1f);
                t ^= (mix ^ refine) + Integer.rotateLeft(refine, j & 0x1f);
            }
            // A signed comparison: any negative left side is below 30 and takes this arm.
            if (((state | t) ^ t & 0x258) < 30) {
                Integer.reverse(t);
                mix = ((refine | ch) ^ refine & 0x280) - (t + refine) * 343;
            } else {
                refine -= (t | mix) ^ t & 0x57;
            }
            out.append((char) (((Integer.rotateLeft(t, 16) - refine ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps the first 32 ints to as many mixed ints, and a null array gives an empty one. t and mix
     * carry over between elements while refine keeps its starting value, so each output depends on
     * every earlier element.
     */
    public int[] hashArray(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int t = 236206844;
        int refine = swapped ^ 0xe143afc;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int key = values[i];
            int current = state;
            int span = mix >> (current & 0x1f);
            // A two-bit selector. Only the value 3 enters the block below, and there t is reseeded
            // from refine and span before step is added.
            int branch = ((t | span) ^ t & 0x264) & 3;
            if (branch != 0 && branch != 1 && branch != 2) {
                int step;
                if (branch != 3) {
                    step = span & 0x163 ^ (span | refine);
                } else {
                    t = (refine + span) * 589;
                    step = span * refine;
                }
                t += step;
            }
            mix = (key + t) * 887;
            // refine is shifted by mix's low five bits, so the new t depends on the key both
            // through mix and through that shift amount.
            t = t - (mix ^ t ^ (refine + mix) * 537) + (refine << (mix & 0x1f) ^ (current + mix) * 327);
            out[i] = Integer.rotateLeft(t, 17) ^ mix ^ refine;
        }
        return out;
    }

    /**
     * Mixes one int with state through a four-way branch on two bits of state * t, then two fixed
     * passes, and returns one int.
     */
    public int scrambleBits(int a) {
        int seed = state ^ a;
        int swapped = Integer.reverseBytes(seed);
        int mix = 236206471;
        int t = swapped ^ 0xe143987;
        // Keeps the low two bits of the product, giving 0 to 3. Value 0 rewrites mix, 1 grows t, 2
        // rebuilds seed from its reversal and 3 adds a masked term to seed.
        int branch = state * t & 3;
        int pass = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix = 236206471 - ((seed | a) ^ seed & 0x371 ^ (Integer.reverse(236206471) ^ seed));
                    } else {
                        seed += (seed | a) ^ seed & 0x375;
                    }
                } else {
                    seed = (Integer.reverse(seed) ^ 0xe143987) - Integer.rotateRight(seed, t & 0x1f);
                }
            } else {
                t += (236206471 + t) * 593;
            }
        } else {
            mix = 236206471 + (Integer.lowestOneBit(t) ^ 0xe143987 ^ (Integer.bitCount(state) ^ 0xe143987));
        }
        // This do/while with pass 2 runs the body exactly twice.
        do {
            if ((state ^ mix) <= 17) {
                t += seed >> (a & 0x1f);
            } else {
                t ^= Integer.reverse(mix) ^ t;
            }
        } while (--pass > 0);
        int doubled = seed + (seed + a);
        // By precedence this is doubled ^ ((doubled - doubled) + (a ^ mix)), which is doubled ^ a
        // ^ mix.
        int folded = doubled ^ doubled - doubled + (a ^ mix);
        int current = state;
        return folded ^ Integer.rotateLeft(mix, 8) - (t + (((folded | current) ^ folded & 0x1f3) - (current ^ mix)));
    }

    /**
     * Returns the first 32 values, each multiplied by a factor from 1 to 128 and divided by
     * |refine| + 1. Both numbers come from a running state fed by each value's bit pattern. A null
     * array gives an empty one, zero stays zero, and NaN or infinite inputs stay NaN or infinite
     * under IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int t = 236206396;
        int refine = swapped ^ 0xe14393c;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, so values differing only in
            // sign, exponent or high mantissa bits feed the same raw.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int step;
            if (t + raw >= 12) {
                refine -= raw * refine;
                step = ((state | mix) ^ mix & 0x49) + (refine - mix);
            } else {
                step = t * t + mix;
            }
            refine += (refine << (step & 0x1f)) - ((refine | step) ^ refine & 0x1e6);
            int next = t + ((refine | t) ^ refine & 0x320);
            mix = (Integer.reverse(next) ^ next) + step;
            t = next - (Integer.highestOneBit(refine) ^ mix ^ mix >>> (state & 0x1f));
            // The multiplier (x & 0x7f) + 1.0 lies in 1 to 128, and the divisor is computed in
            // double, so |refine| + 1 is at least 1 without int overflow. For example, x & 0x7f =
            // 3 and refine = -9 scale 2.5 by 4 / 10 to 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(t, 20) - refine ^ mix) & 0x7f) + 1.0) / (Math.abs((double) refine) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a with state into one int. seed, t, acc and folded come from a ^ state, then four
     * accumulation passes and a two-bit branch on acc decide how mix and combined are finished.
     */
    public int mixBitsAlt(int a) {
        int seed = state ^ a;
        int bits = Integer.bitCount(seed);
        int mix = 236206677;
        int t = bits ^ 0xe143a55;
        // Under wrapping arithmetic t - (t - seed) reduces to seed, so acc starts equal to seed.
        int acc = t - (t - seed);
        int folded = seed - (Integer.highestOneBit(seed) ^ 0xe143a55);
        for (int i = 0; i < 4; i++) {
            if (folded - folded > 236206677) {
                acc ^= ((state | 0xe143a55) ^ 0x41) - Integer.rotateRight(folded, acc & 0x1f);
            } else {
                acc += folded - i - ((0xe143a55 | i) ^ 0x210);
            }
        }
        int combined = folded + ((Integer.reverse(state) ^ acc) + (acc << (acc & 0x1f)));
        int branch = acc << 21 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = 236206677 + (combined - combined - (state + acc));
                } else {
                    mix = 236206677 - ((combined + a) * 799 - (state + combined));
                }
            } else {
                acc += acc + acc ^ (Integer.reverseBytes(a) ^ acc);
            }
        } else {
            combined = Integer.rotateLeft(236206677, a & 0x1f);
        }
        int diff = acc - mix;
        // By precedence this is (a | combined) ^ (combined & 0x1b2) ^ (rotateLeft(mix, 15) +
        // diff).
        return (a | combined) ^ combined & 0x1b2 ^ Integer.rotateLeft(mix, 15) + diff;
    }

    /**
     * Same contract as prefixKeys: an insertion-ordered copy, an empty map for null input, no
     * prefix for a null prefix, and keys of prefix + key + hex suffix. Here mix is reset each
     * entry to step - hash, so the key's hash always reaches the suffix, while guess carries from
     * entry to entry.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int guess = 236206805;
        int t = reversed ^ 0xe143ad5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step;
            if (t - t > t) {
                step = mix - mix;
                guess *= mix;
            } else {
                step = t + (Integer.lowestOneBit(mix) ^ guess);
            }
            Integer.rotateLeft(step, guess & 0x1f);
            mix = step - hash;
            t = Integer.reverseBytes(state) ^ mix;
            guess -= Integer.bitCount(guess) ^ mix;
            // Three rotate-and-add rounds. guess is fixed inside the loop, so every round rotates
            // by the same amount.
            for (int j = 0; j < 3; j++) {
                mix = Integer.rotateRight(mix, guess & 0x1f) + ((guess | mix) ^ guess & 0x39e);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(guess, 28) ^ mix ^ t), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns into a long, reading cells row by row. A null matrix or
     * null row is skipped, and ragged rows work because each row's own length caps its columns.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int t = 236207157;
        int guess = reversed ^ 0xe143c35;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int val = matrix[r][c];
                    int product = mix * t;
                    int current = state;
                    int folded = mix ^ product ^ mix >> (current & 0x1f);
                    // A signed comparison that decides whether the cell value enters t. The else
                    // arm does not read val, so a cell taking it changes the state only through
                    // its position.
                    if (Integer.rotateLeft(product, current & 0x1f) <= folded) {
                        t = val * folded ^ (Integer.highestOneBit(state) ^ folded);
                        product ^= t - t;
                    } else {
                        t = (state + folded) * 839 ^ t;
                    }
                    guess = folded + t + product;
                    mix = folded + t * guess;
                }
            }
        }
        // The high 32 bits hold the rotated mix, and t masked to unsigned forms the low 32 bits.
        return (long) (Integer.rotateLeft(t, 22) ^ mix ^ guess) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Produces up to 32 bytes from a keystream seeded by the salt parameter and state, and a null
     * input gives an empty array. The keystream advances once per position regardless of input,
     * and an input byte enters it only in branch 3, where t becomes that byte's sign-extended
     * value.
     */
    public byte[] cipherBytes(byte[] input, int salt) {
        int seed = salt ^ state;
        int reversed = Integer.reverse(seed);
        int guess = 236206343;
        int t = reversed ^ 0xe143907;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = input[i];
            int step = guess ^ state + t;
            int bits = Integer.bitCount(seed) ^ seed;
            int current = state;
            seed += bits + (step ^ current);
            t = (t + (step ^ current)) * current ^ seed * step;
            guess = step + (t + seed) * 735;
            int sum = guess + t;
            // 153 leaves remainder 1 when divided by 4, so the low two bits of sum * 153 equal
            // those of sum. This selector is therefore sum & 3, in 0 to 3.
            int branch = sum * 153 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = guess * guess;
                        } else {
                            // t -= t - value leaves t equal to value. For example, byte -5 makes t
                            // -5.
                            t -= t - value;
                        }
                    } else {
                        seed = seed + current ^ guess - current;
                    }
                } else {
                    t ^= Integer.reverse(current);
                }
            } else {
                guess ^= (Integer.reverse(t) ^ t) - sum;
            }
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(guess, 26) ^ seed ^ t);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys. Here the key's hash enters guess through step, and mix is
     * rotated by its own low five bits for each entry.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int guess = 236206310;
        int t = bits ^ 0xe1438e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Rotates mix by its own low five bits. For example, mix 3 rotates by 3 and becomes
            // 24.
            mix = Integer.rotateLeft(mix, mix & 0x1f);
            int step = guess + (t - hash);
            guess = step + ((Integer.highestOneBit(state) ^ t) + (step + t));
            t -= Integer.rotateRight(mix, mix & 0x1f);
            int pass = 2;
            // Runs exactly twice, with remaining 1 and then 0.
            while (true) {
                int remaining = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if ((t ^ remaining) == guess) {
                    mix -= guess * hash ^ t + hash;
                } else {
                    mix ^= Integer.rotateRight(guess, guess & 0x1f) + (t - remaining);
                }
                pass = remaining;
            }
            // By precedence this is (rotateLeft(guess, 2) - t) ^ mix.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(guess, 2) - t ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that concatenate back to that prefix.
     * A chunk ends after a character whose running value has its low three bits clear. Null gives
     * an empty list, and every chunk holds at least one character.
     */
    public List<String> splitOnHashBoundary(String text) {
        int mix = state;
        int t = Integer.reverseBytes(mix) ^ 0xe1438c6;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            mix += mix >> (t & 0x1f) ^ (Integer.bitCount(t) ^ t);
            // step restarts from the same value for every character, so only mix and t carry
            // between characters.
            int step = 236206278 - state;
            for (int j = 0; j < 4; j++) {
                // step - mix == step holds exactly when mix is 0.
                if (step - mix == step) {
                    step ^= Integer.rotateLeft(236206278, mix & 0x1f) + (mix ^ ch);
                } else {
                    step -= (step | step) ^ step & 0x276;
                }
            }
            t = step - (Integer.reverseBytes(mix) ^ 0xe1438c6 ^ step - mix);
            // append returns the same builder, so buffer keeps pointing at it.
            buffer = buffer.append(ch);
            if (((Integer.rotateLeft(236206278, 4) ^ mix ^ t) & 7) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Characters after the last boundary become a final chunk.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Same contract as prefixKeys. The key's hash enters step directly, and t is rebuilt at the
     * end as mix - state, so it carries this entry's hash into the next one.
     */
    public Map<String, String> prefixKeysFolded(Map<String, String> input, String prefix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int guess = 236206441;
        int t = reversed ^ 0xe143969;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = mix - ((Integer.reverse(hash) ^ t) + (t + hash));
            int combo = step ^ step * t;
            // An arithmetic shift of combo by its own low bits, compared signed with t, chooses
            // whether both t and guess are reset or only guess is pushed by the hash.
            if (combo >> (combo & 0x1f) <= t) {
                t = (Integer.reverse(state) ^ guess) + (guess + combo) * 131;
                guess = Integer.lowestOneBit(combo) ^ combo;
            } else {
                guess -= (hash + combo) * 837;
            }
            int product = t * guess;
            int current = state;
            // The decrement comes after the branch, so the branch saw the undecremented combo.
            combo--;
            mix = combo - (guess + current - (combo - (t + (product + (t >> (current & 0x1f))))));
            t = mix - current;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(guess, 1) + t ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into buckets 0 to 3 and returns a TreeMap in ascending bucket order.
     * Only buckets that receive a value appear, and null gives an empty map. Each list keeps input
     * order and stores raw ^ refine rather than the input itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int t = 236206664;
        int refine = bits ^ 0xe143a48;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int raw = values[i];
            int step;
            if (Integer.rotateRight(t, t & 0x1f) != raw) {
                t += refine + t;
                step = Integer.reverse(t) ^ refine;
            } else {
                step = mix - (t - state);
            }
            int folded = refine ^ (refine ^ step ^ state * refine);
            refine = t * folded - (folded ^ t);
            // raw's low five bits set both the rotation of t here and the shift of refine in the
            // loop below.
            int shift = raw & 0x1f;
            mix = step + Integer.rotateLeft(t, shift);
            for (int j = 0; j < 2; j++) {
                refine += refine >> shift ^ t * refine;
                t -= (refine | mix) ^ refine & 0x23b;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 4 gives 0 to 3. For example, -7
            // masks to 2147483641, which is 1 modulo 4.
            int bucket = ((Integer.rotateLeft(t, 13) - refine ^ mix) & 0x7fffffff) % 4;
            // Get-or-create keeps exactly one list per bucket.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(raw ^ refine));
        }
        return groups;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, reading each row from its last used column back to
     * its first. A null grid or null row is skipped.
     */
    public long hashGrid(int[][] grid) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int t = 236207081;
        int guess = swapped ^ 0xe143be9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks right to left over the capped row. For example, cols 3
                    // reads indices 2, 1 and 0.
                    int val = grid[r][cols - 1 - c];
                    int pass = 2;
                    // Runs twice, with pass 2 and then 1, and pass takes part in the comparison.
                    do {
                        if (guess + pass >= t) {
                            mix -= (mix + guess) * 507;
                        } else {
                            guess += mix - guess;
                        }
                    } while (--pass > 0);
                    for (int j = 0; j < 4; j++) {
                        mix += Integer.rotateRight(t, mix & 0x1f) - (guess - guess);
                        t ^= guess * mix ^ t + mix;
                    }
                    int next = t + val * guess;
                    guess += ((state | guess) ^ guess & 0x1c5) + (Integer.reverseBytes(mix) ^ next);
                    t = next + (mix & 0x2d5 ^ (state | mix));
                    mix = (guess + t) * 555;
                }
            }
        }
        // The high half is (rotateLeft(t, 19) - guess) ^ mix, and the low half is t as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(t, 19) - guess ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Emits one printable character (32 to 95) per character of the first 64, reading that prefix
     * from its end back to its start. Output position 0 therefore belongs to input position limit
     * - 1.
     */
    public String hashReversed(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int phase = 236206253;
        int t = swapped ^ 0xe1438ad;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // This reverses the capped prefix, not the whole string. For a 70-character input the
            // first character read is index 63.
            char ch = input.charAt(limit - 1 - i);
            int spread = t + state * t;
            int folded = spread ^ (Integer.rotateRight(mix, spread & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix));
            int step = phase - (((mix | phase) ^ mix & 0x248) - mix * folded);
            int combined = folded ^ (step ^ ch) + (mix + mix) * 471;
            Integer.highestOneBit(step);
            for (int j = 0; j < 3; j++) {
                mix -= Integer.bitCount(mix) ^ mix ^ Integer.rotateLeft(mix, state & 0x1f);
            }
            t = combined + ((combined | mix) ^ combined & 0x255);
            // highestOneBit(ch) is 0 for char 0 and otherwise a single bit below the sign bit. The
            // test is therefore true exactly when that bit is clear in t, and false for char 0.
            if ((Integer.highestOneBit(ch) ^ t) > t) {
                phase = step ^ ch + step + (step + mix) * 141;
                mix -= phase + phase + t * t;
            } else {
                phase = mix - mix;
            }
            out.append((char) (((Integer.rotateLeft(phase, 9) + t ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks returned as an array.
     * Joining the chunks gives that prefix reversed, and characters left after the last boundary
     * form a final chunk.
     */
    public String[] splitChunks(String text) {
        int mix = state;
        int t = 0xe143b73 ^ Integer.reverseBytes(mix);
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int[] deltas = new int[4];
            int step = mix - t + ((state | t) ^ t & 0x3aa);
            // By precedence this is mix ^ (mix - mix), so base equals mix, and diff on the next
            // line is 0.
            int base = mix ^ mix - mix;
            int diff = step - step;
            deltas[0] = base + t;
            deltas[1] = base >> (t & 0x1f);
            deltas[2] = base << (diff & 0x1f);
            deltas[3] = diff * t;
            for (int j = 0; j < 4; j++) {
                // Each pass multiplies by diff, which is 0, so t leaves the loop as 0.
                t = deltas[j] * diff;
            }
            mix = base - (state ^ base);
            buffer = buffer.append(ch);
            if (((Integer.rotateLeft(diff + (diff * t + (t >> (base & 0x1f))), 1) - t ^ mix) & 6) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        // toArray with an empty array returns a new String[] sized to the list.
        return chunks.toArray(new String[0]);
    }

    /**
     * Combines a, b and state into one int using only seed = a ^ b ^ state. Pairs with the same
     * XOR, such as (1, 2) and (3, 0), give the same result.
     */
    public int obtaLix(int a, int b) {
        int seed = a ^ b ^ state;
        int reversed = Integer.reverse(seed);
        int mix = 236206265;
        int t = reversed ^ 0xe1438b9;
        int pass = 4;
        // Runs four times, with remaining 3, 2, 1 and 0.
        while (true) {
            int remaining = pass - 1;
            if (pass <= 0) {
                break;
            }
            // A signed comparison, so a negative rotation takes the else arm.
            if (Integer.rotateLeft(seed, mix & 0x1f) >= remaining) {
                int sum = mix + t;
                mix = sum * 539 ^ sum * 887;
            } else {
                t ^= seed - t ^ mix - mix;
            }
            pass = remaining;
        }
        int rotated = Integer.rotateLeft(seed, seed & 0x1f);
        int current = state;
        int acc = mix ^ rotated - mix + (seed << (current & 0x1f));
        int limit = rotated - (Integer.lowestOneBit(current) ^ acc);
        // Four passes. Each pass either rebuilds acc from seed and limit or pulls limit down by
        // state * acc, and the choice is made again each pass as they change.
        for (int i = 0; i < 4; i++) {
            if ((seed ^ acc) < limit) {
                acc = Integer.bitCount(seed) ^ limit ^ seed * seed;
            } else {
                limit -= state * acc - (seed - acc);
            }
        }
        // By precedence this is (seed - limit) ^ ((limit + acc) * 135) ^ rotateLeft(acc, 20) ^
        // limit.
        return seed - limit ^ (limit + acc) * 135 ^ Integer.rotateLeft(acc, 20) ^ limit;
    }

    /**
     * Hashes the first 64 characters, read from the end of that prefix to its start, together with
     * a caller seed and state into one int. Null or empty text skips the loop and returns a value
     * built from the seed and state alone.
     */
    public int hashStringSeeded(String text, int seed) {
        int mix = seed ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 236206907;
        int t = swapped ^ 0xe143b3b;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            mix ^= (state + mix) * 615;
            // Two low bits select the step. Values 2 and 3 share the first arm, and value 1 sets
            // mix to acc because mix ^ (acc ^ mix) cancels.
            int branch = (Integer.highestOneBit(t) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += acc >>> (t & 0x1f);
                } else {
                    mix ^= acc ^ mix;
                }
            } else {
                acc ^= Integer.rotateRight(mix, acc & 0x1f);
            }
            int[] keys = new int[3];
            int step = acc + (t >> (state & 0x1f));
            // The character enters only through its low five bits. Characters that differ by a
            // multiple of 32, such as 'A' (65) and 'a' (97), therefore give the same hash.
            int shift = ch & 0x1f;
            t += Integer.rotateLeft(step, shift);
            keys[0] = Integer.lowestOneBit(state) ^ mix;
            keys[1] = (state | mix) ^ mix & 0x2d4;
            keys[2] = (step | step) ^ step & 0x228;
            for (int j = 0; j < 3; j++) {
                t ^= (keys[j] + t) * 149 ^ step - state;
            }
            acc = step - Integer.rotateRight(t, shift);
        }
        // By precedence this is (rotateLeft(acc, 5) + t) ^ mix.
        return Integer.rotateLeft(acc, 5) + t ^ mix;
    }

    /**
     * Hashes up to 16 rows of up to 16 values into a long, reading each row from its last used
     * column back, and skips null rows. acc is rebuilt from the current value at every step, so
     * earlier values reach later steps only through acc's use in the branch-2 update of t.
     */
    public long hashRows(int[][] rows) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 236206701;
        int t = bits ^ 0xe143a6d;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int j = 0;
                while (j < cols) {
                    int val = rows[i][cols - 1 - j];
                    // Branch 0 scales t, branch 2 folds acc into t, and branch 1 leaves t
                    // unchanged.
                    int branch = (t ^ mix) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                Integer.highestOneBit(mix);
                            } else {
                                t ^= ((acc | mix) ^ mix & 0x10b) + (t - mix);
                            }
                        }
                    } else {
                        t = (t + mix) * 199;
                    }
                    // Shifts t right, unsigned, by its own low five bits.
                    int shifted = t >>> (t & 0x1f);
                    mix = Integer.bitCount(state) ^ shifted ^ (Integer.highestOneBit(state) ^ t);
                    j++;
                    acc = shifted + (val ^ t);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - t ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints to mixed ints, carrying mix, guess and t between elements. raw enters
     * t directly and, in branch 3, also enters guess.
     */
    public int[] mixArrayAlt(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int t = 236206451;
        int guess = reversed ^ 0xe143973;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int raw = values[i];
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(mix, j & 0x1f) > guess) {
                    mix = guess - mix;
                } else {
                    guess += t ^ t;
                }
            }
            // mix ^ (mix ^ guess) cancels to guess, so folded equals guess.
            int folded = mix ^ (mix ^ guess);
            t ^= (Integer.reverse(folded) ^ folded) + (guess + raw);
            int block = folded ^ t << (guess & 0x1f);
            int current = state;
            // Keeps the low two bits of t * current. Branch 0 XORs into block, 1 adds a rotation
            // of guess to block, 2 adds a masked guess to itself, and 3 adds a term built from
            // raw.
            int branch = t * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int left;
                    int right;
                    if (branch != 2) {
                        if (branch != 3) {
                            t ^= Integer.reverseBytes(current) ^ t;
                        } else {
                            left = raw * t;
                            right = Integer.rotateRight(t, block & 0x1f);
                            guess += left ^ right;
                        }
                    } else {
                        left = guess | current;
                        right = guess & 0x2e6;
                        guess += left ^ right;
                    }
                } else {
                    block += Integer.rotateRight(guess, t & 0x1f);
                }
            } else {
                block ^= t * guess;
            }
            // Rotates block by its own low five bits.
            mix = Integer.rotateLeft(block, block & 0x1f);
            out[i] = Integer.rotateLeft(t, 24) - guess ^ mix;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys, but walks the entries with an explicit Iterator. guess, t and
     * mix carry from entry to entry, so each suffix depends on the entries before it.
     */
    public Map<String, String> prefixKeysIterated(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int guess = 236206538;
        int t = bits ^ 0xe1439ca;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> iter = input.entrySet().iterator();
        while (iter.hasNext()) {
            int[] keys = new int[3];
            Map.Entry<String, String> entry = iter.next();
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            keys[0] = (mix + mix) * 193;
            keys[1] = guess * mix;
            keys[2] = Integer.rotateRight(mix, hash & 0x1f);
            for (int j = 0; j < 3; j++) {
                Integer.bitCount(keys[j]);
            }
            int current = state;
            int step = (t ^ mix) - ((t | current) ^ t & 0x18e);
            // Keeps the low two bits of mix * t. Values 2 and 3 share the first arm, 1 subtracts a
            // scaled sum from t, and 0 subtracts a shifted term from t.
            int branch = 3 & mix * t;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.rotateLeft(t, t & 0x1f) - (state ^ step);
                } else {
                    int sum = mix + t;
                    // Under wrapping arithmetic this equals sum * -662.
                    delta = sum - sum * 663;
                    t -= delta;
                }
            } else {
                delta = t >> (current & 0x1f) ^ (mix ^ step);
                t -= delta;
            }
            // mix | mix is mix, so this adds mix ^ (mix & 0x55), which is mix with the bits of
            // 0x55 cleared.
            mix += (mix | mix) ^ mix & 0x55;
            guess = step - (step * mix ^ mix + t);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(guess, 21) ^ mix ^ t), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 15 buckets, each character adding 1 to 4 to a single
     * bucket. The total over all buckets therefore lies between n and 4n for n characters read,
     * and null or empty text gives all zeros.
     */
    public int[] countBuckets(String text) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int index = 236206298;
        int t = reversed ^ 0xe1438da;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                t ^= Integer.reverseBytes(t) ^ mix;
                mix += mix >> (state & 0x1f);
            }
            int step = Integer.rotateLeft(t, t & 0x1f) + (index + mix) * 731;
            int pass = 4;
            // Runs four times with pass 4, 3, 2 and 1, and pass also sets each rotation amount.
            do {
                int scaled = (step + index) * 371;
                step = scaled + (index - index + Integer.rotateRight(scaled, pass & 0x1f));
            } while (--pass > 0);
            mix += step - state + (step ^ mix);
            index += index * step ^ (mix + index) * 199;
            t = step ^ (step >>> (mix & 0x1f)) - (step >>> (ch & 0x1f));
            // Clearing the sign bit keeps the index in 0 to 14. The amount added is (t & 3) + 1.
            buckets[((Integer.rotateLeft(index, 6) ^ mix ^ t) & 0x7fffffff) % 15] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals of a packed 64-bit mix per element for the first 32 ints. sums[i] is
     * the wrapping long sum of the mixes for elements 0 to i, so sums[0] is the first mix alone
     * and a null array gives an empty one.
     */
    public long[] prefixSums(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int t = 236207029;
        int guess = swapped ^ 0xe143bb5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[length];
        long total = 0;
        for (int i = 0; i < length; i++) {
            int raw = values[i];
            int shift = t & 0x1f;
            guess += (mix >> shift) + (guess ^ t);
            Integer.rotateRight(t, guess & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix = Integer.reverseBytes(t) ^ t ^ t >> (state & 0x1f);
            }
            mix -= (guess + guess) * 715 - (mix >> shift);
            t += state * guess + (raw + mix);
            // The high half comes from (rotateLeft(t, 10) - guess) ^ mix and the low half from t
            // as unsigned. The long addition wraps on overflow without error.
            total += (long) (Integer.rotateLeft(t, 10) - guess ^ mix) << 32 ^ t & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Same contract as prefixKeys. Three rounds fold t * hash into mix, then mix is reset from
     * state ^ step while guess and t carry to the next entry.
     */
    public Map<String, String> prefixKeysLooped(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int guess = 236206363;
        int t = bits ^ 0xe14391b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Counts down 3, 2, 1, and mix and t feed each other across the rounds.
            for (int i = 3; i > 0; i--) {
                mix ^= t * hash;
                t = (mix | guess) ^ mix & 0x63;
            }
            int step = ((t | hash) ^ t & 0xd4) + (guess ^ t);
            mix = state ^ step;
            t = t - (t ^ step) + (Integer.rotateRight(mix, hash & 0x1f) - (Integer.lowestOneBit(hash) ^ mix));
            guess = step - hash * t;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(guess, 21) + t ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 32 ints into hash values and returns those hashes sorted, not the inputs.
     * descending true puts the largest first, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int t = 236207023;
        int guess = bits ^ 0xe143baf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int raw = values[i];
            int base = guess + (state + t);
            for (int j = 4; j > 0; j--) {
                int current = state;
                if (t * current != 26) {
                    t = (t >> (mix & 0x1f)) + (current + base);
                } else {
                    t ^= current * mix;
                }
            }
            mix = base + t - ((t | base) ^ t & 0x34d);
            for (int j = 0; j < 3; j++) {
                mix -= (t | t) ^ t & 3;
                t += base + mix ^ state + t;
            }
            // By precedence this is base ^ ((mix + raw) - (base ^ mix)).
            int candidate = base ^ mix + raw - (base ^ mix);
            guess = candidate - ((candidate ^ t) + ((raw | t) ^ t & 0x37d));
            out[i] = Integer.rotateLeft(t, 2) - guess ^ mix;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < length; i++) {
            int val = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal hashes keep their relative
            // order. For example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string (empty for
     * null) followed by a hex suffix from 0 to 1f. Counts merge whenever two positions produce the
     * same key, and the map keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int mix = state;
        Integer.reverseBytes(mix);
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int t = 236206467;
        for (int i = 0; i < length; i++) {
            String value = input[i];
            int hash;
            // A null entry hashes as 0 here and becomes the empty string in the key below.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int folded = t ^ mix;
            int step = ((folded | mix) ^ folded & 0x236) - (folded - hash);
            int base = state;
            t ^= t * base;
            int acc;
            // A signed comparison of a scaled sum against step.
            if ((base + mix) * 79 < step) {
                acc = step + Integer.rotateLeft(mix, t & 0x1f);
                mix ^= ((t | t) ^ t & 0x2be) + ((mix | mix) ^ mix & 0x1a9);
            } else {
                acc = step - (Integer.rotateRight(step, mix & 0x1f) + Integer.rotateLeft(step, state & 0x1f));
            }
            int branch = (t ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= acc + mix;
                    } else {
                        acc -= mix + acc;
                    }
                } else {
                    t = (Integer.highestOneBit(hash) ^ mix) - (state + mix) * 599;
                }
            } else {
                t += hash * mix;
            }
            String current = input[i];
            // trim strips leading and trailing characters up to space, so " a" and "a" share a
            // base text. Their suffixes can still differ, because hash was taken before trimming.
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 5) - acc ^ mix) & 0x1f);
            Integer count = counts.get(key);
            // A missing key counts as 0, so the first occurrence stores 1.
            counts.put(key, (count == null ? 0 : count) + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with state into one int through closed-form expressions and two passes of a
     * conditional update.
     */
    public int mixInt(int a) {
        int seed = state ^ a;
        int mix = (Integer.reverse(seed) ^ 0xe143a30) + (seed ^ 0xe143a30) - seed * 236206640;
        int t = (seed ^ (mix ^ 0xe143a30 ^ (Integer.highestOneBit(mix) ^ mix))) - (Integer.bitCount(a) ^ mix) ^ (state + mix) * 19;
        // Two passes. combined is recomputed from mix on each pass, so a change to mix in the
        // first pass affects the second.
        for (int i = 2; i > 0; i--) {
            int combined = mix | 0xe143a30;
            if ((mix & 0x83 ^ combined) > 15) {
                t = (mix & 0x11b ^ combined) - (mix + a) * 783;
            } else {
                mix ^= ((0xe143a30 | t) ^ 0x210) + (t - state);
            }
        }
        // The rotated constant is the same on every call, so the result varies only through t ^
        // mix.
        return Integer.rotateLeft(236206640, 21) ^ t ^ mix;
    }

    /**
     * Counts the first 64 characters, read from the end of that prefix back, into 12 buckets,
     * adding 1 to 4 per character. Null or empty text gives all zeros.
     */
    public int[] countCharBuckets(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int index = 236206194;
        int t = bits ^ 0xe143872;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int current = state;
            int product = index * t ^ index + current;
            int step = product + (mix - mix ^ product * product);
            mix = (step | current) ^ step & 0x274;
            index = step ^ (mix ^ current);
            // (t << s) & 3 with s of 2 or more clears both bits. Only characters whose low five
            // bits are 0 or 1 can leave branch 0.
            int branch = t << (ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= Integer.rotateRight(mix, index & 0x1f);
                    } else {
                        t = (mix + index) * 763;
                    }
                } else {
                    mix ^= (t >>> (current & 0x1f)) + (Integer.lowestOneBit(ch) ^ t);
                }
            } else {
                t = t * index ^ ((ch | mix) ^ mix & 0x266);
            }
            // Clearing the sign bit keeps the index in 0 to 11.
            buckets[((Integer.rotateLeft(index, 26) ^ mix ^ t) & 0x7fffffff) % 12] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 values whose mixed hash equals a, or -1 if none
     * match or values is null. The loop does not stop at a match, so a later match overwrites an
     * earlier one.
     */
    public int indexOfHash(int[] values, int a) {
        int seed = state ^ a;
        int t = 0xe1439de ^ Integer.reverseBytes(seed);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int raw = values[i];
            int motif = t << (raw & 0x1f);
            // Shifts bind tighter than &, so this is (motif >>> (motif & 0x1f)) & 3. Values 2 and
            // 3 share the first arm.
            int branch = motif >>> (motif & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    motif -= raw * seed;
                } else {
                    seed += Integer.rotateRight(motif, seed & 0x1f) - (raw + seed);
                }
            } else {
                seed += Integer.rotateLeft(motif, state & 0x1f) ^ t + seed;
            }
            int current = state;
            int mask = Integer.reverseBytes(current) ^ motif ^ t >>> (current & 0x1f) ^ motif;
            int hash = mask ^ (Integer.highestOneBit(mask) ^ seed);
            t ^= Integer.bitCount(seed) ^ seed;
            // seed ^ (X ^ seed) leaves seed equal to X, the highest one bit of state, so seed
            // restarts for each element and only t carries earlier elements forward. With state at
            // 275091, seed becomes 262144.
            seed ^= Integer.highestOneBit(state) ^ seed;
            if ((Integer.rotateLeft(hash, 3) ^ seed ^ t) == a) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces up to 32 bytes from a running state seeded by the salt parameter and state, and
     * null gives an empty array. Each input byte enters only through its low five bits as a
     * rotation of t, so bytes -1 and 31, both 31 after masking, step alike.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int seed = salt ^ state;
        int reversed = Integer.reverse(seed);
        int guess = 236207149;
        int t = reversed ^ 0xe143c2d;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            int shift = t & 0x1f;
            int mix = seed - Integer.rotateRight(guess, shift);
            t ^= (t >> shift) + Integer.rotateRight(t, b & 0x1f);
            int spread = mix - (mix >>> (mix & 0x1f));
            guess -= guess * t;
            // spread cancels out of the XOR, so seed becomes state ^ t ^ 1.
            seed = spread ^ (state ^ t ^ (spread ^ 1));
            out[i] = (byte) (Integer.rotateLeft(guess, 22) - t ^ seed);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys. A two-bit branch on guess - state decides how mix is stirred,
     * then step, t and guess absorb the key's hash.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> input, String prefix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int guess = 236206804;
        int t = reversed ^ 0xe143ad4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = state;
            // Precedence makes this (guess - current) & 3. Branch 3 XORs t shifted by the hash's
            // low bits into mix, branch 2 XORs in state's bit count, branch 1 reshapes mix, and
            // branch 0 adds mix - guess.
            int branch = guess - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int bits;
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= guess >> (current & 0x1f) ^ guess * hash;
                        } else {
                            bits = t << (hash & 0x1f);
                            mix ^= bits;
                        }
                    } else {
                        bits = Integer.bitCount(current);
                        mix ^= bits;
                    }
                } else {
                    mix = (mix >> (mix & 0x1f)) - mix * mix;
                }
            } else {
                mix += mix - guess;
            }
            mix -= guess + guess;
            int step = guess ^ (Integer.lowestOneBit(mix) ^ t);
            t = t ^ step - state + (t + mix) * 237 ^ step >>> (step & 0x1f);
            guess = step - (Integer.rotateRight(t, mix & 0x1f) + hash * step);
            // Four passes. guess and mix stay fixed inside the loop and only t changes.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(guess, t & 0x1f) > mix) {
                    t = (t + mix) * 699;
                } else {
                    t = (t ^ Integer.reverseBytes(t)) + (mix >> (state & 0x1f));
                }
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(guess, 13) ^ mix ^ t), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks returned as an array whose
     * concatenation is that prefix. A chunk ends when the low three bits of the running value are
     * 0, and a trailing partial chunk is kept.
     */
    public String[] splitChunksMasked(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int t = 236206728;
        int guess = bits ^ 0xe143a88;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // The character's low five bits set the rotation and shift. The character itself
            // enters t again only in branch 2.
            int shift = ch & 0x1f;
            int span = t - Integer.rotateRight(guess, shift);
            mix ^= state ^ span;
            for (int j = 0; j < 2; j++) {
                mix = mix + ((span >> shift) + (span + mix)) + (((span | guess) ^ span & 0x2d0) - (guess ^ guess));
            }
            t = span + (span + guess) * 43;
            int current = state;
            int branch = (mix ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            guess ^= (t + guess) * 891;
                        } else {
                            t -= current + guess - t * mix;
                        }
                    } else {
                        // t - (t - ch - x) leaves t equal to ch + x, where x is the masked mix of
                        // current and t.
                        t -= t - ch - ((current | t) ^ t & 0x12e);
                    }
                } else {
                    t ^= (guess | guess) ^ guess & 0xe3 ^ mix + t;
                }
            } else {
                mix -= guess - guess + (t ^ t);
            }
            buffer = buffer.append(ch);
            if (((Integer.rotateLeft(t, 8) ^ mix ^ guess) & 7) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Running totals like prefixSums but with a different per-element mix. sums[i] is the wrapping
     * sum of the first i + 1 packed values.
     */
    public long[] prefixSumsAlt(int[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int t = 236206930;
        int guess = swapped ^ 0xe143b52;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[length];
        long total = 0;
        for (int i = 0; i < length; i++) {
            int raw = values[i];
            int pass = 2;
            int current;
            // Runs twice. t -= t + current leaves t equal to -current, so after the loop t is
            // -state whatever it held before.
            do {
                mix = Integer.rotateLeft(guess, mix & 0x1f);
                current = state;
                t -= t + current;
            } while (--pass > 0);
            int step = t + (guess ^ current);
            guess -= (step + current) * 879;
            int check = step ^ guess;
            // The first arm runs only when step ^ guess equals the input value exactly.
            if (check == raw) {
                guess += check;
                t = step - (guess << (current & 0x1f));
            } else {
                t = step ^ current * guess + (mix >> (mix & 0x1f));
            }
            mix -= Integer.rotateRight(t, t & 0x1f) ^ t - state;
            total += (long) (Integer.rotateLeft(t, 20) + guess ^ mix) << 32 ^ t & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Like hashSequence, returns a clamped to 0..64 packed longs. Here phase forms the low half,
     * seed, t and phase carry between elements, and nothing but a and state enters.
     */
    public List<Long> hashSequenceShifted(int a) {
        int seed = state ^ a;
        int swapped = Integer.reverseBytes(seed);
        int phase = 236206337;
        int t = swapped ^ 0xe143901;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, a));
        for (int i = 0; i < count; i++) {
            t = t ^ (Integer.reverseBytes(seed) ^ phase) - (phase - seed) ^ (Integer.highestOneBit(phase) ^ seed);
            for (int j = 0; j < 4; j++) {
                seed -= t ^ seed ^ ((phase | seed) ^ phase & 0x1ad);
            }
            seed += Integer.rotateLeft(seed, phase & 0x1f) ^ ((state | seed) ^ seed & 0x2c5);
            int merged = phase | t;
            // By precedence this is (phase & 0x1e) ^ merged, compared with phase.
            if ((phase & 0x1e ^ merged) == phase) {
                phase += t;
            } else {
                seed ^= (merged ^ t & 0x174) + (seed - seed);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(phase, 28) ^ seed ^ t) << 32 ^ phase & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from the end of that prefix back, into 10 buckets,
     * adding 1 to 4 per character. Null or empty text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int index = 236207085;
        int t = swapped ^ 0xe143bed;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // index is rebuilt from mix for every character, and its previous value only sets the
            // shift amount.
            index = mix >> (index & 0x1f);
            int shift = mix & 0x1f;
            int acc = mix + ((t >>> shift) - Integer.rotateRight(index, shift));
            int step = t - (t + index);
            int pass = 3;
            do {
                // The character enters only here, three times, as a rotation by its low five bits.
                acc += Integer.rotateRight(index, ch & 0x1f);
                step -= ((step | index) ^ step & 0x226) + (Integer.reverse(acc) ^ acc);
            } while (--pass > 0);
            t = step + ((step + index) * 717 ^ step << (step & 0x1f));
            if (t * index >= 20) {
                t += index ^ index;
                mix = acc ^ t + acc + state * index;
            } else {
                mix = acc + ((index | t) ^ index & 0x37e);
            }
            // Clearing the sign bit keeps the index in 0 to 9.
            buckets[((Integer.rotateLeft(index, 21) ^ mix ^ t) & 0x7fffffff) % 10] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals a, or -1. seed
     * stays at state ^ a for the whole scan while t carries across elements.
     */
    public int lastIndexOfHash(int[] values, int a) {
        int seed = state ^ a;
        Integer.bitCount(seed);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        int t = 236206519;
        for (int i = 0; i < length; i++) {
            int raw = values[i];
            int doubled = seed + seed;
            int pass = 3;
            // Runs three times with remaining 2, 1 and 0, so highestOneBit(remaining) is 2, 1 and
            // then 0.
            while (true) {
                int remaining = pass - 1;
                if (pass <= 0) {
                    break;
                }
                // Whether t + seed <= t holds depends on seed's sign and on whether the addition
                // wraps.
                if (t + seed <= t) {
                    t = t & 0x1c2 ^ (t | seed);
                } else {
                    t -= Integer.highestOneBit(remaining) ^ seed;
                }
                pass = remaining;
            }
            int mask = (t | raw) ^ t & 0xd1;
            // t - raw == t holds exactly when raw is 0.
            if (t - raw == t) {
                int step = mask - (seed * mask + state * t);
                mask = step + seed * step;
            } else {
                t ^= raw ^ mask;
            }
            int folded = t - (mask * seed - doubled * 59) ^ mask >> (seed & 0x1f);
            // folded - (folded - mask) reduces to mask, so t becomes mask.
            t = folded - (folded - mask);
            if ((Integer.rotateLeft(t, 4) ^ seed ^ mask) == a) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes one int with state into one int with no loop: t comes from a bit count, guess from
     * seed, and mix from one of three formulas chosen by two bits of t.
     */
    public int mixIntAlt(int a) {
        int seed = state ^ a;
        int bits = Integer.bitCount(seed) ^ 0xe143c25;
        // Wrapping arithmetic reduces bits - (bits + 236207141) to -236207141.
        int t = bits - (bits + 236207141);
        int guess = seed + (Integer.bitCount(state) ^ 0xe143c25);
        // Precedence gives (lowestOneBit(t) ^ t) & 3, and values 2 and 3 share the first arm.
        int branch = (Integer.lowestOneBit(t) ^ t) & 3;
        int mix;
        if (branch != 0) {
            if (branch != 1) {
                mix = a * guess - guess * t ^ 0xe143c25;
            } else {
                mix = Integer.rotateLeft(t, t & 0x1f);
            }
        } else {
            mix = 236207141 - (a ^ t ^ guess * guess);
        }
        int stage = t ^ t - state - (guess + mix);
        // By precedence this is (rotateLeft(mix, 18) + stage) ^ guess.
        return Integer.rotateLeft(mix, 18) + stage ^ guess;
    }
}
