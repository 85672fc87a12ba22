/*
 * Runs seeded, deterministic integer mixing over strings, byte, int and double arrays, int pairs,
 * single ints and element counts. Each public method starts local state from the public scrambler
 * field, often XORed with a key, target, seed or count, plus literal constants, then steps that
 * state once per kept element with wrapping int arithmetic and derives each output from it. State
 * carries from one element to the next, so an output position depends on the elements processed
 * before it. No method writes a field, so call order does not matter, and results depend only on
 * the arguments and the current scrambler, plus the helper's result in mixViaHelper. Null strings
 * and arrays act as empty; text is cut to 64 characters, arrays to 32 elements and generated lists
 * to 64 entries.
 */
package app.hash108;

import hashing.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic, non-cryptographic mixers for strings, arrays and numbers.
 *
 * Text inputs are capped at 64 characters, array inputs at 32 elements and
 * generated sequences at 64 entries.
 */
public final class Mixer {

    // Seed folded into every public call.
    public int scrambler = 20123;
    public final long salt;

    /**
     * Only salt is set here; scrambler keeps its field initializer, and because it is public and
     * not final a caller can change it between calls, which changes the output of every method
     * that reads it.
     */
    public Mixer() {
        salt = 677930607L;
    }

    /**
     * Mixes input text into a derived output string of the same length as the
     * input capped to 64 characters. Every output character lies in the range
     * 32..95.
     */
    public String mangleText(String text) {
        // The starting state comes from scrambler and literals alone, never from the text, so
        // output character i depends only on scrambler and input characters 0..i; the output for a
        // string is therefore a prefix of the output for any longer string that starts with it.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int acc = 677931103;
        int mix = bitCount ^ 0x2868685f;
        if (text == null) {
            text = "";
        }
        // Null has already become the empty string, so n is 0 and an empty string comes back; a
        // 100-character input gives 64 output characters.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Subtraction binds tighter than XOR, so this term is (state - scrambler) XOR state
            // rotated left by its own low five bits; every int operation here wraps silently on
            // overflow.
            int step = mix + (state - scrambler ^ Integer.rotateLeft(state, state & 0x1f));
            acc -= Integer.lowestOneBit(scrambler) ^ acc;
            // step and acc stay fixed inside this loop while state feeds back into itself three
            // times, so each pass sees the previous pass's state.
            for (int k = 0; k < 3; k++) {
                state = state + (step ^ state ^ step - step) + (acc >> (acc & 0x1f));
            }
            // A char has 16 bits, so Integer.reverse moves the character into the high half of the
            // word before it is folded into state.
            state -= Integer.reverse(c) ^ state;
            int folded = step ^ (Integer.highestOneBit(acc) ^ step) + (step + state);
            mix = folded ^ folded - c;
            int current = scrambler;
            // acc + current differs from acc exactly when scrambler is non-zero, so with a
            // non-zero scrambler the first path runs on every character and the else path runs
            // only when scrambler is 0.
            if (acc + current != acc) {
                acc ^= mix * current - (state - current);
                state += Integer.reverseBytes(c) ^ mix;
            } else {
                mix = mix + acc - (Integer.reverseBytes(acc) ^ state);
            }
            // Masking with 0x3f gives 0..63 and adding 32 lands in 32..95; for example a mixed
            // value of 0x7A masks to 58 and becomes character code 90.
            sb.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two integers through a Euclidean GCD of their magnitudes,
     * folded with seed-dependent noise.
     */
    public long combineLongs(int x, int y) {
        // x, y and scrambler are XORed together first, so this starting value is the same when x
        // and y swap places; x then enters again through base on the branch-1 path and through
        // val, and y through ven, so the result is not symmetric.
        int reverse = Integer.reverse(x ^ y ^ scrambler);
        int base = 677930721;
        // The shift count is the low five bits of reverse XORed with a literal, so shifted is the
        // positive literal shifted right by 0..31 places and is never negative.
        int shifted = 677930721 >> ((reverse ^ 0x286866e1) & 0x1f);
        Integer.rotateLeft(271061441, scrambler & 0x1f);
        Integer.reverse(x);
        int spread = shifted - shifted * 677930721;
        int mix = scrambler + 677930721 + (677930721 + spread) * 35;
        // Rotating right by one and masking with 3 takes bits 1 and 2 of spread, giving a branch
        // value 0..3.
        int branch = Integer.rotateRight(spread, 1) & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                base = 677930721 - ((0x286866e1 | x) ^ 0x60);
            } else if (branch == 2) {
                mix = Integer.rotateLeft(677930721, mix & 0x1f);
            } else {
                delta = branch != 3 ? spread ^ 0x286866e1 : (677930721 + mix) * 405;
                mix ^= delta;
            }
        } else {
            delta = spread * mix;
            mix ^= delta;
        }
        int tail = base ^ Integer.reverse(mix);
        // The magnitude is taken after widening to long, so x = Integer.MIN_VALUE gives 2147483648
        // instead of overflowing, and the low noise byte plus one adds 1..256; both operands are
        // therefore at least 1, so no division by zero happens before the loop ends.
        long val = Math.abs((long) x) + (mix & 0xff) + 1L;
        long ven = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on val and ven: with val 16 and ven 24 the pairs go (24, 16), (16,
        // 8), (8, 0), and the loop returns 8 combined with the noise.
        while (true) {
            long previous = val;
            val = ven;
            if (val == 0L) {
                // The GCD is a long and the noise is an int; the int is sign-extended before the
                // XOR, so a negative noise value also flips every bit of the upper 32 bits.
                return previous ^ (mix ^ Integer.rotateLeft(tail, 15) - spread);
            }
            ven = previous % val;
        }
    }

    /**
     * Scrambles an input byte array, returning a new array of at most 32
     * bytes derived deterministically from the provided key.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        // The key is folded with scrambler once at the start; for a fixed scrambler and key,
        // out[i] depends only on input bytes 0..i, so inputs sharing a prefix give outputs sharing
        // that prefix.
        int k = key ^ scrambler;
        int bitCount = Integer.bitCount(k);
        int acc = 677931259;
        int s = bitCount ^ 0x286868fb;
        // A null array and an empty array both give a zero-length result; bytes past index 31
        // never affect the output.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so an input byte 0xFF enters the arithmetic as -1 and not as
            // 255.
            byte b = in[i];
            int step = s + (k + b);
            s = step - (scrambler * k ^ Integer.rotateLeft(step, step & 0x1f));
            int next = k + ((b | s) ^ s & 0x177 ^ acc >> (k & 0x1f));
            // The comparison is signed, so which addend is chosen depends on the sign of the
            // rotated value as well as its size.
            k = next ^ (Integer.rotateLeft(s, 1) < next ? scrambler + s : s + 1);
            acc ^= Integer.rotateRight(acc, scrambler & 0x1f);
            // The narrowing cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + s ^ k);
        }
        return out;
    }

    /**
     * Accumulates the provided integer array into a {@code long} sequence of
     * length at most 32. Each entry is the running total after the element at
     * the same position.
     */
    public long[] accumulateLongs(int[] ints) {
        // State starts from scrambler alone; the input element enters only through Integer.reverse
        // near the end of each iteration, and the result is carried to the next element through s.
        int state = scrambler;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 677931010;
        int s = reverseBytes ^ 0x28686802;
        // A null array gives a zero-length result; only the first 32 elements are read.
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = ints[i];
            int shifted = s << (s & 0x1f);
            int rounds = 4;
            // The do-while with --rounds > 0 runs the body four times, for rounds 4, 3, 2 and 1;
            // the test compares against the current round count, so the path taken can change from
            // one round to the next.
            do {
                if ((shifted + shifted) * 125 > rounds) {
                    state -= state - shifted ^ ((scrambler | shifted) ^ shifted & 0x3ae);
                } else {
                    k -= ((scrambler | k) ^ k & 0x23) + (Integer.lowestOneBit(k) ^ state);
                }
            } while (--rounds > 0);
            int passes = 1;
            // passes starts at 1, so the body below runs exactly once before the break.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int step = k - Integer.rotateLeft(shifted, state & 0x1f);
                int half = state >>> (shifted & 0x1f);
                k = step - (half + half);
                passes = remaining;
            }
            // This is where element t enters: its reversed bits are combined with state, and the
            // new s feeds both this element's packed value and the next iteration.
            s = shifted + (shifted + k) * 525 - (k - scrambler + (Integer.reverse(t) ^ state));
            // Shift binds tighter than AND and AND tighter than XOR, so the packed long holds the
            // mixed int in its high 32 bits and k, zero-extended by the mask, in its low 32 bits;
            // that value is subtracted from acc, so each entry is the previous entry minus its
            // packed value, wrapping on overflow.
            acc -= (long) (Integer.rotateLeft(k, 20) ^ state ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Transforms the input integer array into a same-length array, capped at
     * 32 elements.
     */
    public int[] transformInts(int[] in) {
        // Output i comes from the k, state and s carried through all earlier iterations; a null
        // array gives a zero-length result and at most 32 elements are read.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int k = 677931113;
        int s = bitCount ^ 0x28686869;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            // Neither s nor state changes inside this loop, so the right-hand side is the same
            // each time, and XORing it three times leaves k XORed with it once.
            for (int j = 0; j < 3; j++) {
                k ^= (s + s) * 701 + (scrambler + state);
            }
            // branch is the low two bits of s XOR k, a value 0..3; values 2 and 3 both take the
            // first path.
            int branch = (s ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k ^= (state + s) * 787;
                } else {
                    s ^= value + s ^ k * k;
                }
            } else {
                s += state - k;
            }
            s = s + (Integer.highestOneBit(state) ^ s) - (k * state - state * state);
            int rotated = Integer.rotateLeft(k, state & 0x1f) ^ k;
            // The shift count is masked to 0..31, so s is shifted left by its own low five bits;
            // bits shifted past position 31 are lost.
            state = s << (s & 0x1f);
            k = rotated ^ rotated - s - rotated * rotated;
            // Addition binds tighter than XOR, so the rotation result is combined with state and s
            // by XOR only.
            out[i] = Integer.rotateLeft(k, 4) ^ state ^ s;
        }
        return out;
    }

    /**
     * Mixes the input text from end to start into a derived output string of
     * the same length, capped to 64 characters.
     */
    public String mixTextReverse(String text) {
        // Characters are read from index n-1 down to 0, so output position i is computed from
        // input position n-1-i, and the last kept input character decides the first output
        // character.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int k = 677931488;
        int v = bitCount ^ 0x286869e0;
        if (text == null) {
            text = "";
        }
        // The cap is applied before the reversed walk, so for a 70-character text the walk starts
        // at index 63 and characters 64..69 are ignored.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int branch = state - state & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    v = (k + c) * 913 - (k ^ state);
                } else if (branch == 2) {
                    k ^= ((scrambler | v) ^ v & 0x25e) - (Integer.reverse(state) ^ k);
                } else if (branch != 3) {
                    state = v * c + ((scrambler | k) ^ k & 0x1a3);
                } else {
                    delta = v * v;
                    v += delta;
                }
            } else {
                delta = ((v | c) ^ v & 0x1c6) + (state << (c & 0x1f));
                v += delta;
            }
            // The char is widened to an int 0..65535 and compared signed, so a negative (scrambler
            // ^ v) never passes.
            if ((scrambler ^ v) > c) {
                state -= (k + v) * 731 - ((state | v) ^ state & 0x3e2);
                v += (k ^ v) + Integer.rotateLeft(v, v & 0x1f);
            }
            int product = c * v;
            int folded = product - (((product | v) ^ product & 0x1e0) - (product >> (product & 0x1f)));
            int mixed = (Integer.reverseBytes(state) ^ v) - (v ^ v) ^ folded;
            v ^= v + state;
            k = mixed - (state << (mixed & 0x1f) ^ mixed >> (state & 0x1f));
            // As in mangleText, the low six bits plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(k, 7) ^ state ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Computes a simple digest for the input text, seeded by the provided
     * integer key.
     */
    public int hashText(String text, int key) {
        // Null and the empty string yield the same digest, as do any two strings that agree on
        // their first 64 characters.
        int k = key ^ scrambler;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 677930937;
        int v = reverseBytes ^ 0x286867b9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // acc absorbs the previous character's v here, before the next line overwrites v;
            // swapping these two lines would change every digest.
            acc -= Integer.reverseBytes(v) ^ k;
            v = (k + c) * 933;
            // branch is the low two bits of k rotated right by the low five bits of the new v, a
            // value 0..3.
            int branch = Integer.rotateRight(k, v & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        v = (acc >>> (k & 0x1f)) + c * acc;
                    } else {
                        acc = (Integer.lowestOneBit(k) ^ acc) + (acc >> (scrambler & 0x1f));
                    }
                } else {
                    k = (k ^ Integer.reverse(v)) - (v >> (scrambler & 0x1f));
                }
            } else {
                acc -= acc ^ acc;
            }
            // A new three-element array is built for each character; the loop then multiplies v by
            // each tap in turn, so the order of the taps changes the result.
            int[] taps = new int[3];
            k += k - v ^ (Integer.lowestOneBit(acc) ^ acc);
            taps[0] = Integer.bitCount(v) ^ k;
            taps[1] = Integer.bitCount(scrambler) ^ k;
            taps[2] = (acc + v) * 883;
            for (int j = 0; j < 3; j++) {
                v ^= taps[j] * v;
            }
        }
        // Addition binds tighter than XOR, so the digest is (acc rotated left 8, plus v) XOR k.
        return Integer.rotateLeft(acc, 8) + v ^ k;
    }

    /**
     * Counts tokens after tagging each trimmed token with a mixed hex suffix.
     * Output keys keep the order of first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Each token is turned into a key from its trimmed text and a suffix drawn from state
        // carried across all earlier tokens, then counted in a map that keeps first-insertion
        // order.
        int state = scrambler;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 677931281;
        int s = reverseBytes ^ 0x28686911;
        // A null array gives an empty map; tokens past index 31 are not counted.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hv;
            if (token == null) {
                hv = 0;
            } else {
                // The hash is of the untrimmed token, so " a" and "a" share a base key but feed
                // different values into the suffix state; a null token uses 0.
                hv = token.hashCode();
            }
            int current = scrambler;
            int step = k + ((s | current) ^ s & 7);
            s -= (state | step) ^ state & 0x76;
            // Shift binds tighter than the comparison, so this tests s shifted left by scrambler's
            // low five bits as a signed int; any negative result takes the first path.
            if (s << (current & 0x1f) < 4) {
                k = step + state * step;
                s -= state - hv;
            } else {
                k = step + (s * step ^ ((hv | step) ^ step & 0x13d));
            }
            state = (Integer.bitCount(current) ^ s) + (s + s);
            String raw = tokens[i];
            // The suffix is the mixed value masked to 0..31 in lowercase hex without padding, one
            // or two characters: 26 gives "1a", so " ab " becomes key "ab1a", and 5 gives "5"; a
            // null token becomes the empty string before the suffix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 6) + s ^ state) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count; the suffix depends on
            // carried state, so the same token at two positions can be counted under two different
            // keys.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Combines two integers into a single derived integer. The operation is
     * deterministic and order-sensitive.
     */
    public int mixPair(int x, int y) {
        // The bit count of x ^ y ^ scrambler, 0..32, is the only place y enters; x enters again
        // through highestOneBit and lowestOneBit below, so the result depends on which argument is
        // which.
        int b = Integer.bitCount(y ^ x ^ scrambler) ^ 0x286866d1;
        int base = 677930496 - (677930705 - b);
        int v = base ^ 677930705 - base + (677930705 + b) * 155;
        Integer.rotateRight(v, b & 0x1f);
        int m = v ^ b ^ ((b | v) ^ b & 0x27d);
        // Three rounds; v grows by (v + j) * 147 each round, with j taking 0, 1 and 2.
        for (int j = 0; j < 3; j++) {
            b += Integer.highestOneBit(x) ^ v ^ b - v;
            v += (v + j) * 147;
        }
        // passes starts at 1, so the adjustment below runs once before the return.
        int passes = 1;
        while (true) {
            int remaining = passes - 1;
            if (passes <= 0) {
                // Subtraction binds tighter than XOR, so the result is (m rotated left 5, minus b)
                // XOR v.
                return Integer.rotateLeft(m, 5) - b ^ v;
            }
            // XOR with scrambler's lowest set bit changes b unless scrambler is 0, where
            // lowestOneBit is 0; so the first path runs for any non-zero scrambler.
            if ((Integer.lowestOneBit(scrambler) ^ b) != b) {
                m -= Integer.lowestOneBit(x) ^ v ^ (Integer.lowestOneBit(v) ^ v);
            } else {
                b += Integer.rotateLeft(b, b & 0x1f);
            }
            passes = remaining;
        }
    }

    /**
     * Euclidean GCD of the input magnitudes, XORed with seed-dependent noise.
     */
    public long gcdMixLong(int x, int y) {
        // Four taps are built from the seeded values and subtracted into m, then g and h give the
        // low noise bytes added to the magnitudes before a Euclidean GCD.
        int[] taps = new int[4];
        int acc = x ^ y ^ scrambler;
        int m = Integer.reverse(acc) ^ 0x28686757;
        int n = acc ^ acc - m - (m ^ x);
        int g = (n ^ (m ^ n) ^ ((0x28686757 | x) ^ 0x142)) - (677930839 + m) * 939;
        taps[0] = Integer.rotateRight(677930839, 23);
        taps[1] = 0x28686757 ^ x;
        taps[2] = g << (x & 0x1f);
        taps[3] = 677930839 - scrambler;
        // Addition binds tighter than XOR, so each round subtracts (taps[j] + literal) XOR
        // (scrambler + literal) from m.
        for (int j = 0; j < 4; j++) {
            m -= taps[j] + 677930839 ^ scrambler + 677930839;
        }
        int h = (m >>> (g & 0x1f)) + (Integer.reverse(x) ^ g);
        // As in combineLongs, both operands are at least 1, and widening before Math.abs avoids
        // overflow at Integer.MIN_VALUE; for example val 7 and ven 12 reduce through (12, 7), (7,
        // 5), (5, 2), (2, 1), (1, 0) to a GCD of 1.
        long val = Math.abs((long) x) + (g & 0xff) + 1L;
        long ven = Math.abs((long) y) + (h & 0xff) + 1L;
        while (true) {
            long previous = val;
            val = ven;
            if (val == 0L) {
                // The int noise is sign-extended to long before the XOR, so a negative noise value
                // flips the upper 32 bits of the GCD too.
                return previous ^ (g ^ Integer.rotateLeft(h, 9) ^ m);
            }
            ven = previous % val;
        }
    }

    /**
     * Mixes a value through a fresh secondary mixer, then folds the result
     * with this instance's seed.
     */
    public int mixViaHelper(int score) {
        // A new HashMixer5 is created on every call, and its mixValue result is the only way score
        // reaches the output; everything after this line folds that result with scrambler and
        // literals.
        int helper = new HashMixer5().mixValue(score);
        int k = scrambler ^ helper;
        int r = Integer.reverseBytes(k) ^ 0x28686806;
        // Addition binds tighter than XOR, so e is k XOR (literal + k).
        int e = k ^ 677931014 + k;
        int g = r - ((Integer.highestOneBit(677931014) ^ e) + (r + 677931014));
        // Shift binds tighter than XOR, so f is e XOR (the literal shifted right by scrambler's
        // low five bits).
        int f = e ^ 677931014 >> (scrambler & 0x1f);
        int h = 0x28686806 ^ Integer.reverse(helper);
        int result;
        // The comparison is signed, so the chosen path depends on the sign of both the rotated f
        // and h.
        if (Integer.rotateLeft(f, scrambler & 0x1f) < h) {
            g -= h ^ helper ^ g - scrambler;
            result = Integer.highestOneBit(helper) ^ g ^ h;
        } else {
            result = g + f + h;
        }
        // Addition and subtraction bind tighter than XOR, so the result is (result rotated left
        // 28, minus g) XOR f.
        return Integer.rotateLeft(result, 28) - g ^ f;
    }

    /**
     * Counts tokens after tagging each trimmed token with a mixed hex suffix.
     * Output keys keep the order of first appearance.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        // Works like countTokens, with a different state schedule: each trimmed token gets a hex
        // suffix from carried state and the keys are counted in first-insertion order.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int seed = 677931479;
        int u = bitCount ^ 0x286869d7;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int tokenHash = token == null ? 0 : token.hashCode();
            int rounds = 3;
            // The do-while runs its body three times.
            do {
                if ((state + seed) * 877 == seed) {
                    seed ^= state ^ state;
                } else {
                    state ^= u ^ u;
                }
            } while (--rounds > 0);
            // The token hash enters here; AND binds tighter than XOR, so the term is (tokenHash |
            // seed) XOR (seed & 0xb3).
            int step = state + ((tokenHash | seed) ^ seed & 0xb3);
            int folded = step ^ step + u;
            state = folded ^ (Integer.reverse(folded) ^ seed) + ((u | u) ^ u & 0x20) ^ u * u;
            // passes starts at 2, so seed is remixed twice per token, each time from the state
            // just set above.
            int passes = 2;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int t = seed ^ (Integer.highestOneBit(seed) ^ seed) + (Integer.reverse(scrambler) ^ seed);
                seed = t + ((t + state) * 773 + (state - scrambler));
                passes = remaining;
            }
            String raw = tokens[i];
            // Same key scheme as countTokens: the trimmed token, or the empty string for null,
            // plus the masked value 0..31 in unpadded lowercase hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 5) + u ^ state) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Runs a mixing loop over the first 32 positions and returns the last
     * position whose mixed state equals the target, or -1.
     */
    public int indexOfMix(int[] arr, int target) {
        // target is folded into k at the start and compared with at the end; found is overwritten
        // on every match, so the highest matching index among the first 32 wins, and -1 comes back
        // for a null or empty array or when nothing matches.
        int k = scrambler ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int t = 677931506;
        int r = reverseBytes ^ 0x286869f2;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int item = arr[i];
            int current = scrambler;
            k ^= k - current + (k + k) * 969;
            t = t + (r + t) + Integer.rotateLeft(k, current & 0x1f) - r;
            // Three rounds, each rotating t right by k's low five bits and remixing r with j = 0,
            // 1, 2.
            for (int j = 0; j < 3; j++) {
                int step = r + Integer.rotateRight(t, k & 0x1f);
                r = step ^ (step + j) * 205;
            }
            // Subtraction binds tighter than XOR, so the compared value is (t rotated left 8,
            // minus r) XOR k.
            if ((Integer.rotateLeft(t, 8) - r ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives a new array of at most 32 bytes from the input and key.
     */
    public byte[] foldBytes(byte[] in, int key) {
        // The key is folded with scrambler once; for a fixed key, out[i] depends only on bytes
        // 0..i.
        int k = key ^ scrambler;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 677930956;
        int s = reverseBytes ^ 0x286867cc;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is a signed byte, so 0x80..0xFF enter as -128..-1.
            int step = k - b + k * s;
            int next = acc - ((step | b) ^ step & 0xbc);
            k = s - b;
            acc = next + ((b + next) * 405 ^ s << (next & 0x1f));
            // s changes only here, by XOR with scrambler's bit count, so it alternates between two
            // values across elements; with a count of 5, s flips its low bits 0 and 2 on every
            // element.
            s ^= Integer.bitCount(scrambler);
            for (int j = 0; j < 3; j++) {
                // For a shift of 1..31 the unsigned shift is non-negative, so the test holds only
                // when it is 0, that is, when s has no set bit at or above that position; for a
                // shift of 0 it is a plain signed s < 1.
                if (s >>> (scrambler & 0x1f) < 1) {
                    k = s + acc + (k + k);
                } else {
                    k ^= (acc >>> (k & 0x1f)) + ((acc | acc) ^ acc & 0x5b);
                }
            }
            // Subtraction binds tighter than XOR; the narrowing cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - s ^ k);
        }
        return out;
    }

    /**
     * Produces a running sequence of long values by mixing the input items.
     * Output length equals the (possibly truncated) input length.
     */
    public long[] prefixLongs(int[] in) {
        // Each entry is the running sum of a packed long per element, with the state that produces
        // it carried through k, state and v from all earlier elements.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int k = 677930867;
        int v = bitCount ^ 0x28686773;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int j = in[i];
            int rep = 2;
            int current;
            // current is declared outside the loop because the branch-1 path below reads it; the
            // do-while runs twice and guarantees it is assigned.
            do {
                int step = k - state;
                current = scrambler;
                state = step + k * current;
                v += current;
            } while (--rep > 0);
            // Multiplication binds tighter than AND, so branch is the low two bits of v * j, a
            // value 0..3.
            int branch = v * j & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    k ^= k - state - ((state | current) ^ state & 0x18a);
                } else if (branch != 2) {
                    state += (v ^ j) - state * k;
                } else {
                    delta = Integer.reverseBytes(v);
                    state ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(state, state & 0x1f);
                state ^= delta;
            }
            // state XOR (k XOR state XOR state * j) cancels the old state, so state becomes k XOR
            // (old state * j).
            state ^= k ^ state ^ state * j;
            k ^= (k | j) ^ k & 0x2bf ^ (k + k) * 647;
            v = (v + (scrambler * k - (Integer.reverseBytes(j) ^ state)) >> (state & 0x1f)) + (j ^ k);
            // The packed long has the mixed int in its high 32 bits and k, zero-extended, in its
            // low 32; it is added to acc, wrapping on overflow.
            acc += (long) (Integer.rotateLeft(k, 5) - v ^ state) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each double in the input array by a factor derived from an
     * internal integer mixing routine applied to the input bit pattern.
     */
    public double[] scaleDoubles(double[] in) {
        // Each element is multiplied by a factor 1..128 and divided by |v| + 1, with k, state and
        // v carried from earlier elements, so equal inputs at different positions can scale
        // differently.
        int state = scrambler;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 677931120;
        int v = reverseBytes ^ 0x28686870;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits gives the IEEE 754 bit pattern and the int cast keeps its low 32
            // bits; for values such as 1.0 or 0.5 those are all zero.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int step = state ^ (v + k) * 341;
            int folded = v ^ (v ^ step);
            int next = k + (folded >>> (k & 0x1f));
            k = next ^ (Integer.rotateRight(step, next & 0x1f) ^ ((step | next) ^ step & 0xb7));
            state = (scrambler | folded) ^ folded & 0x3d4 ^ (Integer.highestOneBit(k) ^ k) ^ (Integer.reverseBytes(k) ^ folded);
            v = folded ^ k - bits - (state - scrambler);
            // The numerator factor is the masked value plus one, 1..128, and the divisor is at
            // least 1 because v is widened to double before Math.abs; for example a factor of 3
            // with v = -5 turns 4.0 into 4.0 * 3 / 6 = 2.0, while NaN and infinities follow IEEE
            // rules.
            out[i] = in[i] * (((Integer.rotateLeft(k, 8) ^ state ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last position whose mixed state equals the target, or -1.
     */
    public int findMatch(int[] arr, int target) {
        // Same contract as indexOfMix: target seeds k and is compared each step, the highest
        // matching index among the first 32 wins, and -1 means no match or a null or empty array.
        int k = scrambler ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int t = 677931413;
        int r = reverseBytes ^ 0x28686995;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int item = arr[i];
            int step = t - Integer.rotateLeft(k, t & 0x1f);
            int rotateRight = Integer.rotateRight(r, k & 0x1f);
            int current = scrambler;
            t = step - (rotateRight ^ step >>> (current & 0x1f));
            int m = r ^ current * k;
            int rounds = 4;
            // Four rounds with j taking 3, 2, 1 and 0; each round either folds item into k or
            // remixes m.
            while (true) {
                int j = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The bit count of j is at most 2 here, and the signed test passes for any t at or
                // below about 7, including all negative t.
                if ((Integer.bitCount(j) ^ t) <= 7) {
                    k ^= (t + item) * 851 + (m ^ k);
                } else {
                    m ^= (m ^ j) - (t >> (j & 0x1f));
                }
                rounds = j;
            }
            r = m ^ (k + t) * 595;
            // Addition binds tighter than XOR, so the compared value is (t rotated left 15, plus
            // r) XOR k.
            if ((Integer.rotateLeft(t, 15) + r ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the reversed text (capped to 64 characters) into chunks whose
     * boundaries are chosen by the mixing state.
     */
    public List<String> splitChunks(String text) {
        // Walks the kept text backwards, adding each character to the current chunk and closing
        // the chunk when the carried state says so.
        int state = scrambler;
        int reverse = Integer.reverse(state);
        int k = 677931116;
        int v = reverse ^ 0x2868686c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Reading index n-1-i means the chunks, joined, spell the first n characters in reverse;
        // "abc" could give ["c", "ba"] or ["cba"].
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            k += (k ^ c) + state * c;
            state += state ^ c ^ Integer.rotateRight(v, v & 0x1f);
            v -= k ^ state ^ ((scrambler | k) ^ k & 0x53);
            int doubled = state + state;
            // Multiplication binds tighter than AND, so branch is the low two bits of doubled *
            // 309, a value 0..3.
            int branch = doubled * 309 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            v -= (Integer.reverse(v) ^ v) - doubled * 825;
                        } else {
                            int zero = k - k;
                            k += zero + zero;
                        }
                    } else {
                        state += v - c;
                    }
                } else {
                    state -= k + k + Integer.rotateRight(state, k & 0x1f);
                }
            } else {
                k -= (Integer.reverseBytes(v) ^ k) + (state + c);
            }
            sb = sb.append(c);
            // A chunk ends after the character just appended when the low three bits of the mixed
            // value are zero, so every chunk holds at least one character.
            if (((Integer.rotateLeft(k, 21) - v ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters after the last boundary form the final chunk; empty or null text gives an
        // empty list, and no chunk is ever empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Generates up to 64 long values; negative counts yield an empty list.
     */
    public List<Long> generateLongs(int count) {
        // count is folded into t, so the entries of a shorter request need not match the first
        // entries of a longer one.
        int t = scrambler ^ count;
        int s = Integer.reverse(t) ^ 0x28686a43;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: -5 gives an empty list, 10 gives 10 entries and 1000 gives
        // 64.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int step = s + ((s + 677931587) * 321 + (t + t) * 553);
            int passes = 2;
            while (true) {
                int j = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // Two passes, with j taking 1 and then 0; the first path runs only when this
                // masked value equals step.
                if ((Integer.highestOneBit(j) ^ t) == step) {
                    step = scrambler + t - (Integer.reverse(677931587) ^ t);
                } else {
                    t -= t * t - 1921748361;
                }
                passes = j;
            }
            Integer.rotateLeft(t, scrambler & 0x1f);
            t = (step ^ 0x28686a43) - (Integer.highestOneBit(677931587) ^ 0x28686a43);
            s = step + (295089618 + (2 ^ (0x28686a43 | step)));
            // The high 32 bits come from s and t; the low 32 bits come from the literal operand
            // masked to an unsigned 32-bit value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(677931587, 7) + s ^ t) << 32 ^ 677931587 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last position whose mixed state equals the target, or -1.
     */
    public int findIndexHashed(int[] arr, int target) {
        // Same contract as indexOfMix: target seeds k, the last match among the first 32 positions
        // wins, and -1 means no match or a null or empty array.
        int k = scrambler ^ target;
        int bitCount = Integer.bitCount(k);
        int t = 677931023;
        int s = bitCount ^ 0x2868680f;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int item = arr[i];
            for (int j = 0; j < 3; j++) {
                // item's low five bits pick the unsigned right shift, so two items equal in their
                // low five bits shift k the same way here.
                k ^= (k << (scrambler & 0x1f)) - (k >>> (item & 0x1f));
                t = (k | s) ^ k & 0x2e9;
            }
            t = (t + scrambler) * 45;
            int step = k ^ (t + item) * 85 - (s ^ k);
            int folded = step - (step - s + (Integer.bitCount(item) ^ t));
            k = folded ^ folded - scrambler - ((folded | t) ^ folded & 0xd0);
            // XOR only; the compared value is t rotated left 24, XOR k, XOR s.
            if ((Integer.rotateLeft(t, 24) ^ k ^ s) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two integers into a single derived integer.
     */
    public int blendPair(int x, int y) {
        // y enters only through acc; x enters through acc, through k, and through bitCount(x) in
        // the loop, so swapping the arguments generally changes the result.
        int acc = y ^ x ^ scrambler;
        int r = Integer.reverseBytes(acc) ^ 0x28686a52;
        int e = r ^ r + acc + Integer.rotateLeft(r, 18);
        int current = scrambler;
        int m = acc ^ (Integer.rotateLeft(acc, current & 0x1f) ^ e >> (current & 0x1f));
        int h = 677931602 - (e ^ m);
        int f = e ^ (h ^ e) + Integer.rotateLeft(h, scrambler & 0x1f);
        int k = f - ((f >>> (m & 0x1f)) + (h - x));
        // Four rounds; each replaces k using h, m and bitCount(x), none of which change inside the
        // loop.
        for (int j = 0; j < 4; j++) {
            k = (k >>> (h & 0x1f) ^ (Integer.bitCount(x) ^ m)) + (scrambler * m - m * m);
        }
        // Addition binds tighter than XOR, so the result is (h rotated left 22, plus k) XOR m.
        return Integer.rotateLeft(h, 22) + k ^ m;
    }

    /**
     * Distributes the mixed input values, walked from the end, into four
     * buckets keyed 0..3.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        // Walks the kept elements from last to first, so the state that picks each bucket carries
        // over from later array positions.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int k = 677931413;
        int s = bitCount ^ 0x28686995;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = in[n - 1 - i];
            Integer.rotateRight(s, value & 0x1f);
            Integer.lowestOneBit(value);
            for (int j = 0; j < 4; j++) {
                k += (Integer.reverse(state) ^ state) + (Integer.highestOneBit(s) ^ s);
            }
            int current = scrambler;
            s ^= state - current;
            k = k + (state ^ s) + (current ^ s ^ ((state | value) ^ state & 0x207));
            // Masking the sign bit makes the value non-negative before % 4, so bucket is 0..3; for
            // example a mixed value of -7 masks to 2147483641, giving bucket 1.
            int bucket = ((Integer.rotateLeft(k, 29) + s ^ state) & 0x7fffffff) % 4;
            // A list is created the first time its bucket is chosen, so buckets that receive
            // nothing are absent and keys appear in the order first used.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the element XOR the updated s, not the element itself.
            list.add(Integer.valueOf(value ^ s));
        }
        return buckets;
    }

    /**
     * Mixes the input values and returns them sorted, in descending order
     * when {@code descending} is set, else ascending.
     */
    public int[] mixAndSort(int[] in, boolean descending) {
        // Each element is mixed into out with state carried from earlier elements, then out is
        // sorted in place; the returned values are the mixed ones.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int k = 677930790;
        int s = bitCount ^ 0x28686726;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            // Under wrapping arithmetic k - (k - state) equals state, so base is the current
            // state.
            int base = k - (k - state);
            int spread = state >>> (s & 0x1f) ^ scrambler * state;
            int mixed = state ^ (base + state) * 967 + ((spread | value) ^ spread & 0x1e7);
            int step = base - (Integer.bitCount(value) ^ spread);
            k = step + (value * mixed - (step + step) * 629);
            state = mixed ^ k * spread;
            s = spread ^ ((state | spread) ^ state & 0x12) + (scrambler + k);
            out[i] = Integer.rotateLeft(k, 16) ^ state ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: pass i finds the smallest (or largest when descending) of
            // out[i..n-1] and swaps it to i; for [5, -2, 9] ascending the first pass swaps -2 to
            // the front, giving [-2, 5, 9].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Folds the input values and returns them sorted, in descending order
     * when {@code descending} is set, else ascending.
     */
    public int[] foldAndSort(int[] in, boolean descending) {
        // Like mixAndSort, but each element is folded through a rotation of k and four rounds
        // before the mixed values are sorted in place.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int k = 677931267;
        int s = bitCount ^ 0x28686903;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            // Subtraction binds tighter than AND, so the rotation distance is (s minus the
            // bracket) masked to 0..31.
            int rotated = Integer.rotateLeft(k,
                    s - (Integer.rotateLeft(k, s & 0x1f) + (s >>> (value & 0x1f))) & 0x1f);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rotated XOR rotated is 0, so this test holds only when rotated is 0.
                if ((rotated ^ rotated) == rotated) {
                    k ^= (state + k) * 949;
                } else {
                    state -= k * state - (rotated + k) * 59;
                }
                rounds = remaining;
            }
            int current = scrambler;
            s = rotated - (rotated >>> (current & 0x1f));
            state = state + ((Integer.highestOneBit(current) ^ state) - (Integer.reverse(s) ^ k)) ^ s - value + (s + s);
            out[i] = Integer.rotateLeft(k, 30) ^ state ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same ordering rule as in mixAndSort: after pass i, positions 0..i hold the i+1
            // smallest values, or largest when descending.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Produces a running sequence of long values by mixing the input items.
     */
    public long[] runningLongs(int[] in) {
        // Each entry is the running sum of a packed long per element, with k, s and state carried
        // from earlier elements.
        int state = scrambler;
        int reverse = Integer.reverse(state);
        int k = 677931514;
        int s = reverse ^ 0x286869fa;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = in[i];
            // k XOR k is 0, so step is s + state.
            int step = (k ^ k) + (s + state);
            int shifted = s << (state & 0x1f);
            int left;
            int right;
            // s * s wraps and can be negative, and the comparison is signed, so the path does not
            // simply follow the sizes of s and value.
            if (s * s >= value) {
                shifted -= s * shifted ^ shifted >> (step & 0x1f);
                left = (s + value) * 25;
                right = s * step;
            } else {
                left = s + shifted;
                right = (s | value) ^ s & 0x36e;
            }
            // Under wrapping arithmetic step + (s - step) equals s, so k becomes the current s.
            k = step + (s - step);
            state = (shifted ^ left - right) - (value + s);
            int rounds = 3;
            do {
                if (k >>> (state & 0x1f) <= 29) {
                    s ^= s << (k & 0x1f);
                } else {
                    state -= (Integer.reverseBytes(scrambler) ^ s) - (Integer.reverse(scrambler) ^ state);
                }
            } while (--rounds > 0);
            // The packed long has the mixed int in its high 32 bits and k, zero-extended, in its
            // low 32; it is added to acc with wrapping.
            acc += (long) (Integer.rotateLeft(k, 12) ^ state ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed text (capped to 64 characters) into segments whose
     * boundaries are chosen by the mixing state.
     */
    public List<String> splitSegments(String text) {
        // Splits like splitChunks, walking the kept text backwards, but with different state and a
        // boundary test on bits 0 and 2.
        int state = scrambler;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int k = 677931518;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Both shift amounts are rebuilt for each character from the current state and k.
            int[] shifts = {Integer.rotateLeft(state, scrambler & 0x1f), scrambler + k};
            for (int j = 0; j < 2; j++) {
                k += Integer.rotateLeft(k, k & 0x1f) ^ state >> (shifts[j] & 0x1f);
            }
            // state XOR state is 0, so m is scrambler - k.
            int m = (state ^ state) - (k - scrambler);
            int v = state - (k ^ c);
            int rounds = 4;
            // Four rounds; the else path uses the current round count 4, 3, 2 or 1 as a
            // multiplier.
            do {
                if ((m + m) * 743 > v) {
                    v ^= m + v - k * v;
                } else {
                    k += v * rounds - (k + m) * 601;
                }
            } while (--rounds > 0);
            state = v ^ (Integer.bitCount(m) ^ k);
            sb = sb.append(c);
            // Masking with 5 tests bits 0 and 2, so a segment ends when both are zero.
            if (((Integer.rotateLeft(k, 17) + m ^ state) & 5) == 0) {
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
     * Combines two integers into a single derived integer.
     */
    public int mixTwo(int a, int b) {
        // a, b and scrambler are XORed first; a also enters directly through e and the branch-2
        // product, so the result depends on argument order.
        int s = b ^ a ^ scrambler;
        int reverse = Integer.reverse(s);
        int c = 677931503;
        int r = reverse ^ 0x286869ef;
        int e = s ^ (Integer.lowestOneBit(r) ^ r ^ 677931503 + a);
        int current = scrambler;
        int ev = r - (677931503 - current - 677931503 * r);
        // Subtraction binds tighter than AND, so branch is the low two bits of e - scrambler.
        int branch = e - current & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                e ^= Integer.reverse(e) ^ 0x286869ef;
            } else if (branch != 2) {
                c = 0x286869ef ^ Integer.rotateRight(e, e & 0x1f) - (677931503 + e);
            } else {
                int product = a * 677931503;
                delta = product ^ product;
                ev -= delta;
            }
        } else {
            delta = ev >> (ev & 0x1f);
            ev -= delta;
        }
        int acc = e + Integer.rotateLeft(c, c & 0x1f);
        int rounds = 3;
        // Three rounds, with remaining taking 2, 1 and 0; each updates acc from c and then c from
        // acc and ev.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // The return runs once rounds reaches 0 and combines c rotated left 3, acc and ev
                // by XOR.
                return Integer.rotateLeft(c, 3) ^ acc ^ ev;
            }
            acc += Integer.rotateLeft(c, scrambler & 0x1f);
            c += (Integer.bitCount(acc) ^ ev) - (ev + remaining);
            rounds = remaining;
        }
    }

    // single value mixer
    public int mixSingle(int a) {
        // Straight-line mixing of a ^ scrambler followed by two rounds; current and latest both
        // hold scrambler.
        int s = a ^ scrambler;
        int r = Integer.reverseBytes(s) ^ 0x286866ca;
        int current = scrambler;
        int e = s - ((s + current) * 631 - Integer.rotateRight(s, current & 0x1f));
        int c = r + (scrambler * r - Integer.rotateLeft(e, 10));
        int latest = scrambler;
        int ev = 677930698 - ((latest | c) ^ c & 0x2c5 ^ 677930698 + latest);
        int p = e - (e * latest ^ 0xa1a19) + (Integer.reverseBytes(ev) ^ ev);
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return p ^ Integer.rotateLeft(ev, 1) ^ c;
            }
            c += p + c - (ev + p) * 287;
            // XOR with the lowest set bit clears it, so over the two rounds ev loses its two
            // lowest set bits: 12 (binary 1100) becomes 8 and then 0, and 0 stays 0.
            ev ^= Integer.lowestOneBit(ev);
            rounds = remaining;
        }
    }

    // generates up to 64 longs; negative counts yield an empty list
    public List<Long> generateMixed(int count) {
        // count is folded into h, so a shorter request need not produce the first entries of a
        // longer one.
        int h = scrambler ^ count;
        int reverse = Integer.reverse(h);
        int g = 677931437;
        int j = reverse ^ 0x286869ad;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so negative counts give an empty list.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The loop index i enters here through (j | i), so equal carried state at two
            // positions still gives different steps.
            int step = j - ((h | h) ^ h & 0x29d ^ ((j | i) ^ j & 0x224));
            int mixed = step ^ (scrambler * step ^ ((step | step) ^ step & 0x229));
            j = mixed + (h + mixed);
            int rounds = 4;
            // Four rounds; g is multiplied down by h each round, and j is remixed from itself.
            do {
                g -= g * h;
                j -= (g ^ g) + (j + j) * 87;
            } while (--rounds > 0);
            // High 32 bits from g rotated, h and j; low 32 bits from g, zero-extended by the mask.
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 10) ^ h ^ j) << 32 ^ g & 0xffffffffL));
        }

        return out;
    }

    // digest of the reversed text, seeded by the given value
    public int hashWithSeed(String str, int seed) {
        // Walks the first 64 characters from last to first; null and the empty string give the
        // same digest.
        int h = seed ^ scrambler;
        int reverse = Integer.reverse(h);
        int g = 677931405;
        int k = reverse ^ 0x2868698d;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The character's low five bits choose the unsigned shift of h, so characters equal
            // modulo 32 shift h alike here.
            int step = g + (h >>> (c & 0x1f));
            int current = scrambler;
            int folded = k - (k + current) * 835;
            k = folded - ((c + step) * 349 ^ (step ^ folded));
            h ^= Integer.bitCount(current) ^ step;
            // Two rounds; AND binds tighter than XOR, so the test compares (step | j) XOR (step &
            // 0x1c0) with k.
            for (int j = 0; j < 2; j++) {
                if (((step | j) ^ step & 0x1c0) == k) {
                    h += k + step;
                } else {
                    step = h + h;
                }
            }
            g = step + (Integer.lowestOneBit(k) ^ step);
        }
        // Addition binds tighter than XOR: (g rotated left 23, plus k) XOR h.
        return Integer.rotateLeft(g, 23) + k ^ h;
    }

    // mixes the reversed text into printable characters (32..95)
    public String mangleForward(String str) {
        // Walks the kept text from last to first, producing one character in 32..95 per input
        // character.
        int state = scrambler;
        int bitCount = Integer.bitCount(state);
        int k = 677931387;
        int h = bitCount ^ 0x2868697b;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int diff = state - h;
            // diff - diff is 0 and k - (k - k) is k, so base is h and carry is k.
            int base = h + (diff - diff);
            int carry = k - (k - k);
            int step = carry + (carry + carry) * 959;
            state -= step << (step & 0x1f);
            h = state * base - ((base | step) ^ step & 0xaa);
            // The sum wraps and is compared signed with the char value 0..65535.
            if (step + h >= c) {
                int gap = step - state;
                k = gap - Integer.rotateLeft(gap, c & 0x1f);
            } else {
                k = step ^ h * state + ((state | h) ^ state & 0x1de);
            }
            // Low six bits plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(k, 15) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives a new array of at most 32 bytes from the input and key.
     */
    public byte[] shuffleBytes(byte[] in, int key) {
        // The key is folded with scrambler once; out[i] depends only on bytes 0..i for a fixed
        // key.
        int k = key ^ scrambler;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 677931426;
        int s = reverseBytes ^ 0x286869a2;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int rounds = 4;
            // Four rounds, with remaining taking 3, 2, 1 and 0; b's low five bits choose the
            // arithmetic shift, so b = -1 shifts acc by 31.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc >> (b & 0x1f)) + (Integer.reverse(s) ^ s);
                k -= (k + remaining) * 923 ^ acc >>> (s & 0x1f);
                rounds = remaining;
            }
            int next = acc - ((Integer.reverseBytes(scrambler) ^ k) + k * s);
            // Four rounds of the same multiply-add with next, which stays fixed in the loop.
            for (int j = 0; j < 4; j++) {
                s = (s + next) * 401;
            }
            // k XOR k is 0, so the subtracted term is scrambler XOR k.
            s = (s ^ Integer.bitCount(k)) - (scrambler ^ k ^ (k ^ k));
            k += (k + b) * 957 ^ next >> (next & 0x1f);
            acc = next - Integer.rotateRight(s, b & 0x1f);
            // Subtraction binds tighter than XOR; the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - s ^ k);
        }
        return out;
    }

    /**
     * Mixes the reversed text into printable characters (32..95), capped to
     * 64 characters.
     */
    public String scrambleText(String text) {
        // Walks the kept text from last to first, producing one character in 32..95 per input
        // character.
        int state = scrambler;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 677931363;
        int h = reverseBytes ^ 0x28686963;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Shift and subtraction bind tighter than XOR, so h is XORed with (h shifted left by
            // the character's low five bits) XOR (h - k).
            h ^= h << (c & 0x1f) ^ h - k;
            int step = state + (scrambler ^ h);
            int rounds = 3;
            // The do-while runs three times; step stays fixed while k and h feed each other.
            do {
                k ^= (h | c) ^ h & 0x373 ^ Integer.rotateLeft(step, scrambler & 0x1f);
                h ^= (Integer.bitCount(k) ^ h) + (Integer.lowestOneBit(k) ^ step);
            } while (--rounds > 0);
            state = step - (((h | step) ^ h & 0x35) + (step + step));
            if ((k ^ state) != 9) {
                h = h >> (h & 0x1f) ^ state * state;
                k ^= Integer.rotateRight(state, scrambler & 0x1f);
            } else {
                k += Integer.rotateLeft(k, scrambler & 0x1f);
            }
            // Subtraction binds tighter than XOR; the low six bits plus 32 give 32..95.
            sb.append((char) (((Integer.rotateLeft(k, 13) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces a printable string (32..95) as long as the input, capped to 64
     * characters. The output depends only on the length, not the characters.
     */
    public String maskText(String text) {
        // State starts from scrambler alone and no step reads the characters, so the output for
        // length n is the first n characters of the output for any longer length.
        int state = scrambler;
        int k = Integer.bitCount(state) ^ 0x28686969;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int m = state ^ (Integer.lowestOneBit(k) ^ 0x28686969) - k * 677931369;
            for (int j = 0; j < 3; j++) {
                // (m ^ k) == m holds exactly when k is 0.
                if ((m ^ k) == m) {
                    m -= (m << (k & 0x1f)) + (Integer.lowestOneBit(677931369) ^ k);
                } else {
                    m ^= 0x50d0d2d2;
                }
            }
            k += 677931369 >>> (scrambler & 0x1f) ^ k >>> (m & 0x1f);
            state = m + 677931017;
            // Low six bits plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(677931369, 26) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives a new array of at most 32 bytes from the input and key.
     */
    public byte[] churnBytes(byte[] in, int key) {
        // The key is folded with scrambler once; out[i] depends only on bytes 0..i for a fixed
        // key.
        int k = key ^ scrambler;
        int reverse = Integer.reverse(k);
        int acc = 677931006;
        int s = reverse ^ 0x286867fe;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // k * k wraps modulo 2^32 and may come out negative.
            int square = k * k;
            int m = square - (acc + (s + acc) * 203 + scrambler);
            int v;
            // Signed comparison; the product wraps, so a large k can push it negative.
            if ((k + b) * 257 > m) {
                v = s - (k - b);
                m += (m | v) ^ m & 0x66;
            } else {
                v = s + (Integer.highestOneBit(k) ^ k ^ (Integer.reverse(k) ^ m));
            }
            // Three rounds, comparing signed against j = 0, 1, 2.
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(k) ^ v) < j) {
                    m += (v >> (b & 0x1f)) - v * m;
                } else {
                    v -= (Integer.highestOneBit(scrambler) ^ m) + (Integer.reverseBytes(k) ^ v);
                }
            }
            s = v + (v - b - (Integer.bitCount(k) ^ m));
            acc = square - (m + m);
            k = scrambler * s;
            // Subtraction binds tighter than XOR; the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) - s ^ k);
        }
        return out;
    }

    /**
     * Scales each double in the input array by a factor derived from the
     * seed; the input bit patterns do not affect the factor.
     */
    public double[] rescaleDoubles(double[] in) {
        // Like scaleDoubles, each element is multiplied by a factor 1..128 and divided by |k| + 1,
        // with k and state carried from earlier elements.
        int state = scrambler;
        int k = Integer.reverse(state) ^ 0x28686961;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // state += k + state makes state twice its old value plus k, wrapping.
            state += k + state;
            int current = scrambler;
            // This test reads only scrambler and a literal, so the same path runs for every
            // element.
            if ((0x28686961 ^ current) > 1) {
                state ^= 0x28686961;
            }
            k = (state >> (current & 0x1f)) + state * state;
            // The factor is 1..128 and the divisor at least 1 since k is widened to double before
            // Math.abs; zero inputs stay zero.
            out[i] = in[i] * (((Integer.rotateLeft(677931361, 30) + k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Generates up to 64 long values; negative counts yield an empty list.
     */
    public List<Long> sequenceLongs(int count) {
        // count is folded into h, so the first entries differ between requests of different
        // lengths.
        int h = scrambler ^ count;
        int bitCount = Integer.bitCount(h);
        int g = 677931463;
        int k = bitCount ^ 0x286869c7;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int step = h ^ k * h;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Addition binds tighter than shift, so g becomes (g + step * k) arithmetically
                // shifted right by step's low five bits, four times.
                g = g + step * k >> (step & 0x1f);
                rounds = remaining;
            }
            // The loop index i sets the rotation distance of k, so equal state at two positions
            // can still diverge.
            k = k - (Integer.rotateRight(k, i & 0x1f) - (k + step)) + (g ^ step);
            for (int j = 0; j < 3; j++) {
                int current = scrambler;
                // AND and OR bind tighter than XOR: (g & 0x183) XOR (g | scrambler).
                g = g & 0x183 ^ (g | current);
                k += (step + g) * 227 - current * k;
            }
            h = step - (g ^ step);
            // High 32 bits from g, k and h; low 32 bits from g, zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 21) - k ^ h) << 32 ^ g & 0xffffffffL));
        }
        return out;
    }

    /**
     * Euclidean GCD of the input magnitudes, XORed with seed-dependent noise.
     */
    public long pairGcdLong(int x, int y) {
        // The seeded values m, h and k supply low noise bytes that are added to the magnitudes
        // before a Euclidean GCD.
        int acc = x ^ y ^ scrambler;
        int bitCount = Integer.bitCount(acc);
        int m = bitCount ^ 0x28686a3d;
        int current = scrambler;
        // branch reads only scrambler and a literal, so for a given scrambler every call takes the
        // same path.
        int branch = (677931581 + current) * 559 & 3;
        int passes = 1;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    m += m - x ^ 677931581 - m;
                } else {
                    acc -= 0x28686a3d ^ current;
                }
            }
        } else {
            m = bitCount ^ 0x78b8be47;
        }
        int folded = acc ^ ((m + acc) * 983 ^ acc - acc);
        int h = folded + current;
        int k = Integer.rotateRight(h, current & 0x1f) - (folded + m);
        // passes starts at 1, so k is adjusted exactly once.
        while (true) {
            int remaining = passes - 1;
            if (passes <= 0) {
                break;
            }
            int latest = scrambler;
            // The test is signed and m * scrambler wraps, so the chosen expression depends on the
            // sign of the product.
            k ^= m * latest < 17 ? Integer.rotateRight(h, latest & 0x1f) - Integer.rotateLeft(m, h & 0x1f)
                    : (k ^ h) + Integer.rotateLeft(h, h & 0x1f);
            passes = remaining;
        }
        // Both operands are at least 1 and the magnitudes are taken after widening, so the GCD
        // loop below ends without dividing by zero.
        long val = Math.abs((long) x) + (k & 0xff) + 1L;
        long ven = Math.abs((long) y) + (h & 0xff) + 1L;
        while (true) {
            long previous = val;
            val = ven;
            if (val == 0L) {
                // Subtraction binds tighter than XOR; the int noise is sign-extended before
                // combining with the long GCD.
                return previous ^ (Integer.rotateLeft(h, 4) - m ^ k);
            }
            ven = previous % val;
        }
    }

    // single value mixer
    public int foldInt(int value) {
        // Straight-line mixing with no loop: the result depends only on value ^ scrambler.
        int k = value ^ scrambler;
        int r = Integer.reverseBytes(k) ^ 0x2868698f;
        int e = (k ^ Integer.lowestOneBit(677931407)) + Integer.rotateRight(r, r & 0x1f);
        int f = r - ((Integer.reverseBytes(677931407) ^ r) - (r >>> (e & 0x1f)));
        // Subtraction binds tighter than AND, so the rotation distance is (e - (reverseBytes(e) ^
        // e)) masked to 0..31, and the final term is f minus the literal.
        return Integer.rotateRight(f, e - (Integer.reverseBytes(e) ^ e) & 0x1f) ^ Integer.rotateLeft(677931407, 21)
                ^ f - 1615421983;
    }

    // single value mixer
    public int twistInt(int value) {
        // Straight-line setup from scrambler ^ value followed by four rounds that adjust e or f.
        int k = scrambler ^ value;
        int r = (Integer.reverse(k) ^ 0x286867de) - 293313404;
        int e = 677930974 + ((Integer.reverse(k) ^ k) - ((r | k) ^ r & 0x391));
        int f = r ^ k >>> (k & 0x1f);
        int m = k - (f ^ e);
        for (int j = 0; j < 4; j++) {
            // m ^ m is 0, so this tests m > 0; m is not changed in the loop, so all four rounds
            // take the same path.
            if ((m ^ m) < m) {
                e = m >>> (m & 0x1f);
            } else {
                f -= Integer.rotateLeft(f, e & 0x1f) + ((scrambler | e) ^ e & 0x274);
            }
        }
        // The rotated term subtracts (value | m) XOR (m & 0x1a4) XOR (m - scrambler), so value
        // enters again here beside k.
        return Integer.rotateLeft(e - ((value | m) ^ m & 0x1a4 ^ m - scrambler), 24) ^ m ^ f;
    }
}
