/*
 * Turns ints, strings, arrays of bytes, longs, doubles and ints, int matrices and string maps into
 * mixed outputs: int and long hashes, transformed arrays, small histograms, chunked strings, keyed
 * counts, sorted arrays and gcd-based longs. Each public method stands alone. It seeds a few local
 * int accumulators from the seed field and fixed constants, walks its input once (at most 32 array
 * elements, 64 characters or 16 by 16 matrix cells), updates the accumulators per element and
 * builds each output from them. No method here writes a field of this class, so one call never
 * changes the result of another through this object. Null arrays, strings, maps and matrices are
 * treated as empty.
 */
package app.hash115;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash91.Mixer4;

public final class HashMixer7 {

    /**
     * Starting value read by every method here; none of them assigns it, so changing it changes
     * all outputs for the same inputs. Its low five bits, seed & 0x1f, set many rotate and shift
     * distances below; for the default 400342 that is 22, and Integer.bitCount(400342) is 11.
     */
    public int seed = 400342;

    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its initializer, so every new instance starts with
     * the same seed.
     */
    public HashMixer7() {
        salt = 436889019L;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix,
     * converting keys and values with String.valueOf, so a null key or value becomes "null". The
     * suffix comes from accumulators carried across entries, so the same key gets a different
     * suffix at a different position, and the result depends on the input map's iteration order.
     * If two generated keys coincide, put keeps the later value at the first key's position.
     */
    public Map<String, String> prefixKeysScrambled(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 436889530;
        int mix = reversed ^ 0x1a0a67ba;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty map before the prefix is looked at; a null prefix is then
        // treated as empty.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            mix ^= acc >> (acc & 0x1f);
            // Arithmetic right shift by the key hash's low five bits. With a positive seed, state
            // can only shrink: 400342 is below 2^19, so with the default seed any key whose hash
            // ends in 19 or more sets state to 0, and it stays 0 for every later entry.
            state >>= kh & 0x1f;
            int next = acc - ((Integer.reverse(kh) ^ acc) - (Integer.bitCount(state) ^ state)) - (state + mix);
            // Additive operators bind tighter than ^, so this is next ^ ((seed + next) -
            // (reverse(next) ^ mix)); acc carries into the next entry.
            acc = next ^ seed + next - (Integer.reverse(next) ^ mix);
            // Integer.toHexString prints no leading zeros, so the suffix is one to eight lowercase
            // hex digits with no separator from the key: key "a" with suffix "1f" and key "a1"
            // with suffix "f" both produce "a1f" (after the prefix).
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks at most the first 32 values and returns the index of the last position whose derived
     * value rotateLeft(436889470, 18) ^ mix ^ acc equals target, or -1. A position matches through
     * this running value, not by values[i] == target, and found is overwritten on every match, so
     * later matches win.
     */
    public int findIndexMixed(int[] values, int target) {
        int mix = seed ^ target;
        int acc = Integer.reverse(mix) ^ 0x1a0a677e;
        // Null gives n = 0, so the loop is skipped and -1 is returned; elements past index 31 are
        // never read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (seed + acc) * 725 + (mix + acc) * 401;
            // Rotating t by its own low five bits and comparing it with the element chooses one of
            // two acc updates; both feed mix below, so every element moves the state either way.
            if (Integer.rotateRight(t, t & 0x1f) != v) {
                acc = acc + (t + t) + 873778940;
            } else {
                acc = (436889470 << (v & 0x1f)) - (436889470 - acc) ^ acc;
            }
            // acc ^ acc is zero and + binds before ^, so the last term is just v + 436889470;
            // shift distances use only the low five bits of acc.
            mix = (acc + v) * 363 - (436889470 >>> (acc & 0x1f)) + (v + 436889470 ^ (acc ^ acc));
            if ((Integer.rotateLeft(436889470, 18) ^ mix ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Passes value through Mixer4.twistInt, then mixes the twisted value with seed: it picks a
     * starting acc, runs three rotate-and-add rounds against three precomputed values, and folds
     * shifted and rotated copies into the returned int. Apart from seed, the twisted value is the
     * only input the rest of the method reads.
     */
    public int scrambleInt(int value) {
        int twisted = new Mixer4().twistInt(value);
        int mix = seed ^ twisted;
        int reversed = Integer.reverse(mix) ^ 0x1a0a66a9;
        int acc;
        // mix - seed is a wrapping subtraction; when twisted is 0, mix equals seed and the
        // difference is 0, so the else branch sets acc from constants and seed alone.
        if (mix - seed >= 16) {
            // - binds tighter than ^, so this is reversed ^ (reversed - mix).
            acc = reversed ^ reversed - mix;
        } else {
            acc = (0x1a0a66a9 | seed) ^ 0x288;
        }
        // The three addends are fixed from the starting acc before the loop: hs[0] = 2 * acc,
        // hs[1] = mix ^ twisted, which equals seed because mix = seed ^ twisted, and hs[2] = mix -
        // acc. Each round mixes the evolving acc with one of them.
        int[] hs = new int[] { acc + acc, mix ^ twisted, mix - acc };
        for (int i = 0; i < 3; i++) {
            acc += Integer.rotateLeft(acc, 9) + (mix - hs[i]);
        }
        int shifted = 436889257 - ((acc << (acc & 0x1f)) - (mix >>> (twisted & 0x1f)));
        // & binds before ^, so this is acc + ((shifted | mix) ^ (shifted & 0x26)).
        int folded = acc + ((shifted | mix) ^ shifted & 0x26);
        int tail = folded - (shifted >> (seed & 0x1f) ^ (folded + folded) * 993);
        int last = shifted + (mix >>> (shifted & 0x1f));
        // + binds before ^: the result is mix ^ (rotateLeft(last, 6) + ((((last + last) * 925) -
        // (last - mix)) ^ tail)).
        return mix ^ Integer.rotateLeft(last, 6) + ((last + last) * 925 - (last - mix) ^ tail);
    }

    /**
     * Returns a new array with each of the first 32 values multiplied by a factor from 1 to 128
     * and divided by |mix| + 1. mix is set once and not changed in the loop, so the divisor
     * depends only on seed, while the factor is recomputed per element from acc, state and mix. A
     * zero input stays zero and NaN stays NaN under the IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 436889315;
        int mix = reversed ^ 0x1a0a66e3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output has the capped length, so elements past index 31 are dropped rather than
        // copied.
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(state ^ (Integer.rotateRight(state, state & 0x1f) ^ state - bits), bits & 0x1f);
            for (int r = 0; r < 2; r++) {}
            // acc - acc is zero, so state becomes acc + mix.
            state = acc + mix - (acc - acc);
            acc ^= Integer.lowestOneBit(state) ^ mix;
            // (x & 0x7f) + 1.0 gives a factor in 1..128. mix is cast to double before Math.abs
            // because Math.abs(Integer.MIN_VALUE) stays negative as an int, while as a double it
            // is 2147483648; the divisor is therefore at least 1 and never zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into nine bins, visiting them from index n - 1 down to 0.
     * Each character adds between 1 and 4 to one bin, so the bins sum to between n and 4n; null or
     * empty text returns nine zeros.
     */
    public int[] histogram9(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1a0a65ce;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc = acc + acc ^ Integer.rotateRight(state, seed & 0x1f);
            state = state + (ch ^ acc) + 436889038;
            // Each pass sets acc to 3 * acc (wrapping), so three passes multiply it by 27, and
            // state is reset to seed ^ acc every time; state after the loop depends only on the
            // final acc.
            for (int r = 0; r < 3; r++) {
                acc += acc + acc;
                state = seed ^ acc;
            }
            // Clearing the sign bit before % 9 keeps idx in 0..8 even for a negative mixed value;
            // e.g. -1 becomes 2147483647, and 2147483647 % 9 = 1.
            int idx = ((Integer.rotateLeft(436889038, 30) + acc ^ state) & 0x7fffffff) % 9;
            bins[idx] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64) and null gives "". Each output character depends on all earlier characters
     * through state, mix and acc, so equal characters at different positions can encode
     * differently.
     */
    public String encodeText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 436889791;
        int mix = bitCount ^ 0x1a0a68bf;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int step = acc - (mix + acc) * 693;
            // step + step may wrap, so this compares the wrapped double of step with state as
            // signed ints.
            if (step + step <= state) {
                mix = mix & 0x88 ^ (mix | mix) ^ (Integer.reverse(seed) ^ step);
            } else {
                state -= mix + mix;
            }
            mix ^= state + step;
            acc = step - (mix - ch - step * step);
            // (x & 0x3f) + 32 keeps every output character in 32..95, from the space (0 + 32) up
            // to '_' (63 + 32).
            sb.append((char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters under both the caller's seed0 and the field seed. For each
     * character it derives step from acc and mix, refolds acc and fold with the character, takes
     * one of two adjustments from a signed comparison, then one of four more chosen by the low two
     * bits of fold ^ acc. Null or empty text returns a value built only from the starting
     * constants and seed0 ^ seed.
     */
    public int hashStringSeeded(String text, int seed0) {
        int mix = seed0 ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 436889219;
        int fold = bitCount ^ 0x1a0a6683;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Multiplication binds before ^, and the bitCount of the default seed is 11, so this
            // subtracts ((acc + mix) * 381) ^ (11 ^ acc) from mix.
            int step = mix - ((acc + mix) * 381 ^ (Integer.bitCount(seed) ^ acc));
            int folded = fold ^ step + step;
            acc = (step ^ ch) + (Integer.reverse(folded) ^ folded);
            fold = folded ^ step + ch;
            // Integer.reverseBytes moves the character's low byte into the top byte, e.g. 'A'
            // (0x41) becomes 0x41000000, so each character also reaches the high bits of mix.
            mix = step ^ Integer.reverseBytes(ch);
            // Signed comparison of fold ^ acc against fold; the branch chosen decides whether acc
            // and fold or only mix are adjusted for this character.
            if ((fold ^ acc) >= fold) {
                acc += mix >>> (ch & 0x1f) ^ (Integer.reverseBytes(mix) ^ fold);
                fold -= (acc | fold) ^ acc & 0x25e;
            } else {
                mix ^= Integer.rotateLeft(fold, seed & 0x1f);
            }
            int combined = fold ^ acc;
            // combined & 3 is always 0..3 and picks one of the four numbered cases.
            switch (combined & 3) {
                case 0:
                    mix -= Integer.rotateLeft(fold, seed & 0x1f) - combined;
                    break;
                case 1:
                    fold += seed ^ fold;
                    break;
                case 2:
                    mix = (mix + acc) * 269;
                    break;
                case 3:
                    fold ^= Integer.reverseBytes(mix) ^ mix;
                    break;
                default:
                    fold |= acc;
                    fold ^= acc & 0x2b3;
                    break;
            }
        }
        // The sum is taken before the XOR: (rotateLeft(acc, 28) + fold) ^ mix.
        return Integer.rotateLeft(acc, 28) + fold ^ mix;
    }

    /**
     * Returns a new array of the first 32 positions, each byte taken from the low 8 bits of a
     * value built from acc, fold and mix, which start from seed0 ^ seed and are updated once per
     * position.
     */
    public byte[] transformBytes(byte[] data, int seed0) {
        int mix = seed0 ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 436889447;
        int fold = bitCount ^ 0x1a0a6767;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int step = acc - (mix + mix) * 307;
            for (int r = 3; r >= 0; r--) {
                // mix does not change inside this loop, so the four passes add four times mix
                // rotated by its own low five bits to fold, wrapping.
                fold += Integer.rotateLeft(mix, mix & 0x1f);
                step ^= Integer.bitCount(r) ^ step;
            }
            // (fold | fold) is fold and & binds before ^, so this is step ^ (fold ^ (fold &
            // 0x304)), i.e. step ^ fold with bits 0x304 cleared.
            acc = step ^ ((fold | fold) ^ fold & 0x304);
            mix -= fold + fold;
            fold ^= ((fold | acc) ^ fold & 0x371) - ((acc | mix) ^ acc & 0x35c);
            // Subtraction happens before ^, giving (rotateLeft(acc, 22) - fold) ^ mix; the byte
            // cast keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - fold ^ mix);
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 positions from acc, mix and state, which start
     * from seed and are updated every step; the output array has the capped length and null gives
     * an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 436889385;
        int mix = bitCount ^ 0x1a0a6729;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (acc | acc) is acc, and acc ^ (acc & 0x325) clears those bits, so the update reduces
            // to acc = mix - (acc & ~0x325).
            acc += mix - acc - ((acc | acc) ^ acc & 0x325);
            for (int r = 2; r >= 0; r--) {
                // acc ^ acc is zero, so each pass XORs acc with -(mix << (seed & 0x1f)), a shift
                // of 22 for the default seed; state meanwhile drops by (mix + r) * 705 for r = 2,
                // 1 and 0.
                acc ^= (acc ^ acc) - (mix << (seed & 0x1f));
                state -= (mix + r) * 705;
            }
            int folded = state ^ (seed ^ acc);
            // Multiplication binds before ^ and wraps: state = folded ^ (folded * mix).
            state = folded ^ folded * mix;
            out[i] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        return out;
    }

    /**
     * Builds up to 32 output bytes from acc, fold and mix, which start from seed0 ^ seed and are
     * updated per position; the input byte v enters fold in one switch case. Each output is the
     * low 8 bits of (rotateLeft(acc, 22) + fold) ^ mix.
     */
    public byte[] mixBytes(byte[] data, int seed0) {
        int mix = seed0 ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 436889898;
        int fold = reversed ^ 0x1a0a692a;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // & binds before ^: step = fold + ((fold | acc) ^ (fold & 0xb7)).
            int step = fold + ((fold | acc) ^ fold & 0xb7);
            // + and - bind before ^: acc gains (step + mix) ^ (step - mix).
            acc += step + mix ^ step - mix;
            int spread = mix + acc - (mix + mix) * 255;
            // mix * mix wraps, and & 3 keeps its low two bits to pick the case.
            switch (mix * mix & 3) {
                case 0:
                    fold = Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                case 1:
                    fold = spread + (spread + acc);
                    break;
                case 2:
                    fold = spread + ((v ^ acc) - ((acc | mix) ^ acc & 0xda));
                    break;
                default: {
                    int shift = mix & 0x1f;
                    fold = Integer.rotateRight(spread, shift) ^ acc >>> shift;
                    break;
                }
            }
            mix = (mix + seed) * 865 - (fold >> (fold & 0x1f));
            // Once the test holds, only mix changes, so it keeps holding for the remaining passes;
            // the else branch changes fold, so the test may flip on the next pass.
            for (int r = 0; r < 3; r++) {
                if (seed + acc < fold) {
                    mix = (acc + fold) * 273;
                } else {
                    fold ^= (acc >> (acc & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 22) + fold ^ mix);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived value mix ^
     * (rotateLeft(acc, 18) - tail) equals target, or -1, including for a null array. Each element
     * feeds acc through shifts keyed on its value, and mix carries over from one position to the
     * next.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = seed ^ target;
        Integer.bitCount(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        int acc = 436889538;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = Integer.rotateLeft(mix, acc & 0x1f) ^ ((mix << (v & 0x1f) | mix) ^ mix & 0x34e);
            Integer.rotateLeft(acc, seed & 0x1f);
            int doubled = acc + acc;
            int rounds = 2;
            // The do-while with rounds starting at 2 runs exactly twice, with rounds = 2 and then
            // 1.
            do {
                // Signed test: any seed ^ acc that is negative or at most 13 takes the first
                // branch.
                if ((seed ^ acc) <= 13) {
                    acc ^= (doubled + v) * 943;
                } else {
                    mix ^= Integer.rotateLeft(acc, doubled & 0x1f) - (acc >>> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            int tail;
            // >>> is an unsigned shift, so a negative doubled shifted by at least 1 becomes a
            // large positive value (e.g. -2 >>> 1 is 0x7fffffff) before the signed comparison with
            // acc.
            if (doubled >>> (mix & 0x1f) > acc) {
                int spread = doubled ^ acc ^ (seed + doubled) * 685 ^ doubled;
                tail = spread - ((Integer.highestOneBit(spread) ^ mix) + (Integer.reverseBytes(spread) ^ mix));
            } else {
                tail = seed ^ acc;
            }
            // - binds before ^, so the test is (mix ^ (rotateLeft(acc, 18) - tail)) == target.
            if ((mix ^ Integer.rotateLeft(acc, 18) - tail) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 items under a key made of the trimmed item (null becomes "") followed by a
     * hex tag from 0..31, derived from the item's hash and the running state. Equal items share a
     * key only when their tags agree, so one string can be spread over several keys; the map keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 436889143;
        int mix = reversed ^ 0x1a0a6637;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s0 = items[i];
            int h;
            if (s0 == null) {
                h = 0;
            } else {
                h = s0.hashCode();
            }
            int rounds = 3;
            // Runs three times, with rounds 3, 2 and 1 as the rotation distance for state.
            do {
                acc ^= (mix ^ state) - (mix + h);
                int folded = state ^ acc;
                state = Integer.rotateLeft(state, rounds & 0x1f) ^ folded;
            } while (--rounds > 0);
            int step = acc + ((acc ^ h) - (Integer.bitCount(state) ^ state));
            int next = step - (mix * step ^ ((state | seed) ^ state & 0x1a));
            state ^= (state ^ h) - (seed ^ state);
            int sum = next + mix;
            // sum * 329 wraps before the signed comparison with state.
            if (sum * 329 >= state) {
                state -= Integer.reverseBytes(state) ^ mix ^ (Integer.lowestOneBit(seed) ^ mix);
                mix += (next + state) * 871 - h * next;
            } else {
                mix = sum * 267;
            }
            acc = next ^ mix + mix + (mix >>> (mix & 0x1f));
            String raw = items[i];
            // The tag is one or two hex digits with no separator, so different items can collide:
            // "a1" with tag 0 and "a" with tag 16 (hex "10") both give "a10" and are counted
            // together.
            String key = ((raw == null) ? "" : raw.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            // A first occurrence stores 1; later ones store the old count plus 1.
            Integer cnt = map.get(key);
            int newCnt = 1;
            if (cnt != null) {
                newCnt = 1 + cnt.intValue();
            }
            map.put(key, newCnt);
        }
        return map;
    }

    /**
     * Spreads the first 64 characters, in index order, over three bins; each character adds 1 to 4
     * to the bin chosen from acc, mix and state, so the bins sum to between n and 4n, and null or
     * empty text gives three zeros.
     */
    public int[] histogram3(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 436889873;
        int mix = reversed ^ 0x1a0a6911;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int rounds = 4;
            // Four passes subtract acc + ch from state and reset acc to bitCount(seed) ^ state, so
            // acc after the loop is fixed by the last state.
            for (int r = 0; r < 4; r++) {
                state -= acc + ch;
                acc = Integer.bitCount(seed) ^ state;
            }
            do {
                // For shift distances 1..4, x >> k equals x only when x is 0 or -1, so the else
                // branch runs only for those two state values.
                if (state >> (rounds & 0x1f) != state) {
                    mix = (state + acc) * 59;
                } else {
                    acc -= mix - rounds ^ (acc ^ rounds);
                }
            } while (--rounds > 0);
            int step = acc - (Integer.rotateRight(mix, seed & 0x1f) ^ (seed + mix) * 287);
            state -= step + mix - Integer.rotateLeft(step, step & 0x1f);
            int next = step - ((step + ch) * 265 + (mix - ch));
            mix -= Integer.rotateRight(mix, mix & 0x1f);
            // mix - mix is zero, so acc simply takes next.
            acc = next + (mix - mix);
            // The sign bit is cleared before % 3, so idx is 0, 1 or 2.
            int idx = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 3;
            bins[idx] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds up to 32 output bytes from mix, acc and fold, which start from seed0 ^ seed; each
     * input byte enters through fold and through a shift distance, and each output is the low 8
     * bits of (rotateLeft(acc, 11) + fold) ^ mix.
     */
    public byte[] scrambleBytes(byte[] data, int seed0) {
        int mix = seed0 ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 436889946;
        int fold = reversed ^ 0x1a0a695a;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Equivalent to mix = 3 * mix + (acc - fold), wrapping.
            mix += mix + mix + (acc - fold);
            // highestOneBit(acc) ^ acc clears acc's top set bit: acc = 20 gives 16 ^ 20 = 4, which
            // passes. For a negative acc the top bit is the sign bit, so the result is acc with
            // the sign bit cleared.
            if ((Integer.highestOneBit(acc) ^ acc) <= 22) {
                acc = mix - acc + (Integer.reverseBytes(fold) ^ mix);
                fold += acc - v + (acc ^ fold);
            } else {
                mix = Integer.lowestOneBit(seed) ^ fold;
            }
            // v is a signed byte, but & 0x1f keeps 0..31, so a byte of -1 shifts mix by 31.
            int shifted = fold - (mix << (v & 0x1f));
            Integer.reverseBytes(seed);
            // seed and shifted are fixed in this loop, so the four passes add 4 * (seed ^ shifted)
            // to acc, wrapping.
            for (int r = 0; r < 4; r++) {
                acc += seed ^ shifted;
            }
            acc = acc + acc - Integer.rotateRight(acc, seed & 0x1f);
            fold = Integer.reverseBytes(mix) ^ mix;
            out[i] = (byte) (Integer.rotateLeft(acc, 11) + fold ^ mix);
        }
        return out;
    }

    /**
     * Mixes n with seed in a fixed, loop-free sequence of steps.
     */
    public int mixIntOnce(int n) {
        int mix = seed ^ n;
        Integer.reverseBytes(mix);
        int acc = (Integer.reverseBytes(n) ^ 0x1a0a6790) + mix * n;
        int reversed = Integer.reverseBytes(n) ^ 0x1a0a6790;
        int step = mix - (reversed + (acc + seed));
        // step - (step - acc) is acc under wrapping arithmetic, so kept always equals acc.
        int kept = step - (step - acc);
        int folded = kept + (0x1a0a6790 | kept);
        // The conditional picks its arm by the sign of 0x1a0a6790 ^ folded, with zero going to the
        // second arm; + binds before ^, so the chosen value is XORed with rotateLeft(436889488,
        // 15) + acc.
        return ((0x1a0a6790 ^ folded) > 0 ? (n ^ folded) - folded * folded : folded - (Integer.reverseBytes(seed) ^ folded))
                ^ Integer.rotateLeft(436889488, 15) + acc;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |mix| + 1,
     * where mix, acc and state are updated from the low 32 bits of each value's IEEE encoding, so
     * the divisor can change per element.
     */
    public double[] scaleDoubleArray(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 436889709;
        int mix = bitCount ^ 0x1a0a686d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the encoding, and for many simple values
            // they are zero: 1.0 is 0x3FF0000000000000 and 2.0 is 0x4000000000000000, both giving
            // bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = mix + (acc << (acc & 0x1f));
            mix = step + (step * bits - (state - bits));
            acc ^= (bits + state) * 257 ^ mix - seed;
            for (int r = 0; r < 2; r++) {
                Integer.rotateRight(acc, state & 0x1f);
                state = (acc + mix) * 801;
            }
            // Runs exactly once, with r = 0.
            for (int r = 0; r >= 0; r--) {
                acc += (seed | acc) ^ acc & 0x2b4;
                state += mix - mix - Integer.rotateRight(state, r & 0x1f);
            }
            // The factor (x & 0x7f) + 1.0 lies in 1..128, and casting mix to double before
            // Math.abs keeps the divisor at least 1 even for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into consecutive chunks;
     * a chunk closes after a character whenever bits 1 and 2 of a mixed value are both zero. Each
     * chunk holds characters in reversed order, so joining the list gives the first 64 characters
     * reversed; no chunk is empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 436889203;
        int mix = reversed ^ 0x1a0a6673;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int step;
            // mix + mix may wrap, so this compares the wrapped double with mix as signed ints
            // rather than testing the sign of mix.
            if (mix + mix >= mix) {
                int base = acc - (state + state - state * state);
                step = base - ((state + seed) * 825 + (seed + base));
            } else {
                step = acc + (state - mix);
            }
            acc = step - step * state;
            state -= mix >> (state & 0x1f);
            int shift = state & 0x1f;
            // Rotating acc by state's low five bits and keeping two bits picks one of the four
            // numbered cases.
            int flag = Integer.rotateLeft(acc, shift) & 3;
            switch (flag) {
                case 0:
                    acc -= mix ^ Integer.bitCount(acc);
                    break;
                case 1:
                    acc = Integer.rotateLeft(state, shift) ^ acc;
                    break;
                case 2:
                    state ^= mix + acc ^ (state ^ mix);
                    break;
                case 3:
                    acc = (mix >>> (seed & 0x1f)) - (mix + seed);
                    break;
                default:
                    acc = (state << (ch & 0x1f)) + (seed ^ acc) ^ acc;
                    break;
            }
            // x ^ x is zero, so mix is reset to 0 here and each later character starts with mix =
            // 0.
            mix = acc ^ acc;
            cur.append(ch);
            // & 6 tests bits 1 and 2 only; when both are clear the chunk so far is closed and a
            // new buffer started.
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the last partial chunk; the buffer is non-empty only after an append, so no empty
        // string is added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Walks the first 32 values from the last back to the first, files each under a key 0..14
     * derived from the running state, and stores v ^ mix rather than v. Buckets keep append order,
     * keys appear in the order first used, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 436889044;
        int mix = bitCount ^ 0x1a0a65d4;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            if (mix + state <= acc) {
                mix -= Integer.rotateRight(mix, acc & 0x1f) ^ Integer.rotateLeft(state, mix & 0x1f);
            } else {
                acc -= state + acc + (Integer.bitCount(seed) ^ state);
            }
            int step = state - ((acc | mix) ^ acc & 0x1a);
            state = step - (seed + acc ^ (acc ^ seed));
            mix = mix + ((acc | acc) ^ acc & 0x28a) ^ state - v;
            // The sign bit is cleared before % 15, so the key is 0..14; boxed Integer keys compare
            // by value in the map.
            int key = ((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(key, bucket);
            }
            // mix here is the value just updated for this element, so the stored number can differ
            // from the input.
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Transforms the first 32 values into mixed ints, then sorts them ascending, or descending
     * when asked; the returned array holds the transformed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 436889875;
        int mix = reversed ^ 0x1a0a6913;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                acc ^= state - state;
                state = acc * mix + Integer.rotateRight(mix, acc & 0x1f);
            }
            mix ^= (Integer.reverse(v) ^ acc) - (acc << (v & 0x1f));
            // - binds before ^ and acc - acc is zero, so folded equals state.
            int folded = state ^ acc - acc;
            // & binds before ^, making this the signed test ((folded | mix) ^ (folded & 0x341)) >
            // 15.
            if (((folded | mix) ^ folded & 0x341) > 15) {
                mix = Integer.highestOneBit(v) ^ folded ^ folded * v;
                state = folded * acc;
            } else {
                state = (folded & 0x1d5 ^ (folded | v)) - (mix >> (acc & 0x1f));
            }
            acc -= (v + state) * 375 ^ mix * mix;
            out[i] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining element, or the largest when descending, and
            // swaps it to i; e.g. {3, 1, 2} ascending becomes {1, 3, 2} and then {1, 2, 3}. The
            // strict comparison picks the first of equal values, and a swap with best == i leaves
            // the array as it was.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Mixes two ints with seed through four rounds and a final fold. a starts from x ^ y ^ seed,
     * which is symmetric, but the rounds and final steps read x and not y, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x1a0a67f3;
        // + binds before ^: c = (436889587 + a) ^ ((seed + b) * 731).
        int c = 436889587 + a ^ (seed + b) * 731;
        for (int i = 0; i < 4; i++) {
            a += (a + x) * 577 ^ (b + seed) * 919;
            b -= b * c ^ (seed ^ c);
        }
        // - binds before the shift and the shift before ^: d = c ^ ((a - x) ^ (c << (b & 0x1f))).
        int d = c ^ (a - x ^ c << (b & 0x1f));
        int e = a - (x + d);
        return Integer.rotateLeft(d - ((Integer.lowestOneBit(b) ^ d) - (d + e)), 18) + b ^ e;
    }

    /**
     * Adds an offset of 1..256 to |x| and |y|, computes their greatest common divisor with
     * Euclid's algorithm in long arithmetic, and returns it XORed with a mix of the intermediate
     * ints g, h and b.
     */
    public long gcdMixLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1a0a6623;
        int c = 436889123 - ((seed + b) * 111 ^ b << 3);
        int d;
        // lowestOneBit(x) is 0 or a single power of two, and the test requires it XOR b to equal
        // exactly 6.
        if ((Integer.lowestOneBit(x) ^ b) == 6) {
            // x ^= y ^ x leaves x = y, so a becomes reverse(c).
            a ^= Integer.reverse(c) ^ a;
            d = c + ((a >> (b & 0x1f)) + (c + x));
        } else {
            d = c ^ c - x;
        }
        int g = a - (d << (x & 0x1f));
        // d is fixed in this loop, so four rotations by d & 0x1f equal one rotation by 4 * (d &
        // 0x1f) modulo 32.
        for (int i = 0; i < 4; i++) {
            g = Integer.rotateLeft(g, d & 0x1f);
        }
        int h = d - ((g + d) * 15 + (g + x) * 451) + (((g | g) ^ g & 0x390) - (b ^ b));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); with the
        // offsets, both operands are between 1 and 2^31 + 256, so the loop never starts with a
        // zero divisor.
        long x1 = Math.abs((long) x) + (g & 0xff) + 1L;
        long x2 = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // The remainder shrinks each step until the divisor reaches 0, and t then holds the
            // gcd: 12 and 18 go to (18, 12), (12, 6), (6, 0), so t = 6 is returned, mixed.
            long t = x1;
            x1 = x2;
            if (x1 == 0L) {
                // The int mix widens to long with sign extension, so a negative mix also flips the
                // upper 32 bits of the gcd; - binds before ^, giving g ^ (rotateLeft(h, 21) - b).
                return t ^ (g ^ Integer.rotateLeft(h, 21) - b);
            }
            x2 = t % x1;
        }
    }

    /**
     * Same gcd scheme as gcdMixLong, with offsets f & 0xff and e & 0xff taken from a three-round
     * mix of x ^ y ^ seed.
     */
    public long gcdMixLongAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(a);
        int c = 436889831;
        int d = reversed ^ 0x1a0a68e7;
        for (int i = 0; i < 3; i++) {
            d += a * a + (a ^ d);
            // + and * bind before ^, so c ^= (d + c) + (a + c) * 625.
            c ^= d + c + (a + c) * 625;
        }
        int e = c - (d - a);
        int f = a - (a * d - Integer.rotateRight(d, x & 0x1f));
        int h = ((e | seed) ^ e & 0x19a) - Integer.rotateLeft(e, seed & 0x1f);
        // Long arithmetic and the + 1 offsets keep both operands positive even for
        // Integer.MIN_VALUE inputs.
        long first = Math.abs((long) x) + (f & 0xff) + 1L;
        long second = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long t = first;
            first = second;
            if (first == 0L) {
                // - and + bind before ^, giving f ^ (rotateLeft(e, 26) + h), sign-extended before
                // it is XORed into the gcd.
                return t ^ (f ^ Integer.rotateLeft(e, 26) + h);
            }
            second = t % first;
        }
    }

    /**
     * Hashes the first 64 characters under seedIn ^ seed. For each character, b absorbs d, a
     * product v of b and the character picks one of four updates through the low bits of b * v, a
     * signed rotate test adjusts s or b, and d is rebuilt from v and b.
     */
    public int hashText(String text, int seedIn) {
        int s = seedIn ^ seed;
        int reversed = Integer.reverse(s);
        int b = 436889564;
        int d = reversed ^ 0x1a0a67dc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // s - s is zero, so b gains d ^ lowestOneBit(seed); lowestOneBit(400342) is 2.
            b += d ^ Integer.lowestOneBit(seed) ^ s - s;
            int v = b * ch - (Integer.reverseBytes(seed) ^ b);
            // b * v wraps, and its low two bits pick the case.
            switch (b * v & 3) {
                case 0:
                    b += v + v;
                    break;
                case 1:
                    b -= b ^ s ^ ((seed | v) ^ v & 0x2ff);
                    break;
                case 2:
                    s ^= v << (b & 0x1f);
                    break;
                case 3:
                    b ^= s << (v & 0x1f);
                    break;
                default:
                    s = (s + v) * 635 + (v + b);
                    break;
            }
            // The rotation distance is s's low five bits; the comparison with s is signed.
            if (Integer.rotateRight(b, s & 0x1f) <= s) {
                s ^= (s >> (ch & 0x1f)) - (s + v);
            } else {
                b = (b | v) ^ v & 0x172;
            }
            d = v - (b + v) * 825;
        }
        // Empty or null text returns a value from the starting b, s = seedIn ^ seed and d alone.
        return Integer.rotateLeft(b, 8) ^ s ^ d;
    }

    /**
     * Folds the first 32 longs, visited from the last back to the first, into one long whose high
     * half mixes c, d and a and whose low half is c.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 436889969;
        int d = reversed ^ 0x1a0a6971;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XOR of the upper and lower 32 bits, as Long.hashCode does; e.g. 0x0000000100000001L
            // folds to 0.
            int h = (int) (v ^ v >>> 32);
            for (int k = 0; k < 1; k++) {}
            c = a ^ seed ^ h;
            a -= (seed | d) ^ d & 0x2b4 ^ Integer.rotateLeft(c, 7);
        }
        // The shift binds before ^ and & before ^, so this is ((long) high << 32) ^ (c &
        // 0xffffffffL). The mask is needed because c widens with sign extension; without it c = -1
        // would flip every bit of the high half.
        return (long) (Integer.rotateLeft(c, 29) + d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns between 0 and 64 longs: startOrLen sets both the count and, through seed ^
     * startOrLen, the starting state. Each long packs a mixed value in its high half and b, which
     * is a shifted right by i & 0x1f, in its low half.
     */
    public List<Long> expandToLongs(int startOrLen) {
        int a = seed ^ startOrLen;
        int bitCount = Integer.bitCount(a);
        int b = 436889978;
        int c = bitCount ^ 0x1a0a697a;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, startOrLen));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 4; k++) {
                b += a << (seed & 0x1f);
                c ^= (Integer.reverseBytes(a) ^ c) - Integer.rotateLeft(b, seed & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                // & binds before ^: the test is ((c | a) ^ (c & 0x3ae)) != c.
                if (((c | a) ^ c & 0x3ae) != c) {
                    b -= (a >> (c & 0x1f)) - (b + c) * 607;
                } else {
                    c ^= (c ^ k) + Integer.rotateLeft(b, b & 0x1f);
                }
            }
            // b - b is zero, so g = b - seed.
            int g = b - b ^ b - seed;
            // a never changes in this loop, and Java uses only the low five bits of the distance,
            // so i = 32 shifts by 0 again and i = 33 by 1.
            b = a >> (i & 0x1f);
            int h = g - ((g + a) * 987 ^ a << (g & 0x1f));
            int p = (b + h) * 95 + (seed ^ h);
            c = (a + p ^ ((b | a) ^ b & 0x2ab)) + p;
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 16 rows and up to 16 columns per row into a long, skipping null rows and reading
     * each row right to left; rows may differ in length.
     */
    public long foldMatrix(int[][] mat) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 436889112;
        int c = reversed ^ 0x1a0a6618;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks from the last kept column to the first, e.g. cols = 16
                    // reads indices 15 down to 0.
                    int v = mat[i][cols - 1 - j];
                    // Multiplication binds before &, so branch is ((a + a) * 627) & 3; only the
                    // value 1 updates c.
                    int branch = (a + a) * 627 & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            c ^= b >>> (b & 0x1f) ^ Integer.rotateRight(c, seed & 0x1f);
                        }
                    } else {
                        Integer.bitCount(v);
                    }
                    int t = b + ((c | b) ^ c & 0x3c);
                    a = Integer.rotateLeft(t, c & 0x1f);
                    int u = t - ((Integer.bitCount(c) ^ t) + (v + t) * 813);
                    int w = u + ((seed | u) ^ u & 0x2de);
                    b = w ^ (Integer.rotateLeft(a, w & 0x1f) ^ (c ^ a));
                    for (int k = 0; k < 4; k++) {
                        b ^= a - a - (a ^ b);
                        c += (seed + b) * 673;
                    }
                }
            }
        }
        // Same packing as foldLongs: mixed high half, low half from b masked to 32 bits.
        return (long) (Integer.rotateLeft(b, 28) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that end wherever bits 1 and 2 of a
     * mixed value are both zero, and returns them as an array; joining them gives back the first
     * 64 characters, and null or empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 436889793;
        int d = reversed ^ 0x1a0a68c1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                // & binds before ^ and + before the outer ^ mask term, so d = (d >>> (c & 0x1f)) +
                // ((c | a) ^ (c & 0x225)).
                d = (d >>> (c & 0x1f)) + ((c | a) ^ c & 0x225);
                c = (d + a) * 527;
            }
            int tag = c - ((a + c) * 773 ^ c - seed);
            if ((d ^ d) < 31) {
                a += tag - ch;
            } else {
                tag -= d ^ a;
            }
            // & binds before ^: folded = (a | ch) ^ (a & 0x76).
            int folded = (a | ch) ^ a & 0x76;
            c = tag - (a + a);
            d = folded + folded * c;
            sb.append(ch);
            // & 6 tests bits 1 and 2; when both are clear the current chunk is closed.
            if (((Integer.rotateLeft(c, 9) ^ a ^ d) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into chunks that end
     * wherever bit 0 of a mixed value is zero; each chunk is in reversed order, and null or empty
     * text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 436889486;
        int c = reversed ^ 0x1a0a678e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = b - (a + seed - ((a | a) ^ a & 0x3c9));
            int u = t - (a * ch - (t - seed));
            a = (u >>> (c & 0x1f)) - u * c;
            for (int k = 0; k < 3; k++) {
                // (c + u) * 835 wraps before the signed comparison with u.
                if ((c + u) * 835 < u) {
                    c ^= Integer.bitCount(u);
                } else {
                    a += (c | a) ^ c & 0x217;
                }
            }
            for (int k = 0; k < 2; k++) {
                a -= (u + u) * 441;
                c = Integer.reverseBytes(a) ^ a ^ u - seed;
            }
            Integer.rotateRight(u, seed & 0x1f);
            b = seed ^ a;
            sb.append(ch);
            // & 1 tests only the lowest bit, so a chunk closes when rotateLeft(b, 20) ^ a ^ c is
            // even.
            if (((Integer.rotateLeft(b, 20) ^ a ^ c) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds the first 32 longs, visited from the last back to the first, into a long with a mixed
     * high half and b in the low half.
     */
    public long foldLongArray(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 436889333;
        int c = reversed ^ 0x1a0a66f5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            // The shift binds before &, so idx = (a << (h & 0x1f)) & 3; any shift of 2 or more
            // clears both low bits and selects case 0.
            int idx = a << (h & 0x1f) & 3;
            switch (idx) {
                case 0:
                    c += Integer.bitCount(seed) ^ b;
                    break;
                case 1:
                    c += c - b ^ b >>> (c & 0x1f);
                    break;
                case 2:
                    c = Integer.rotateRight(a, c & 0x1f);
                    break;
                case 3:
                    a = (a + h) * 665 ^ (b + h) * 275;
                    break;
                default:
                    c -= (Integer.reverseBytes(h) ^ a) + (b << (seed & 0x1f));
                    break;
            }
            a += a * b;
            c = Integer.rotateLeft(c, b & 0x1f);
            Integer.reverseBytes(h);
            // a and c are fixed in this loop, so each pass subtracts the same (a | c) ^ (a & 0x89)
            // from b.
            for (int k = 0; k < 4; k++) {
                b -= (a | c) ^ a & 0x89;
            }
            b += c;
        }
        return (long) (Integer.rotateLeft(b, 18) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Uses the countStrings key scheme: trimmed item, or "" for null, plus a one- or two-digit hex
     * tag from 0..31, here derived from a, b and c, with the item's hash setting a rotation
     * distance.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 436889298;
        int c = bitCount ^ 0x1a0a66d2;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            int h = (it == null) ? 0 : it.hashCode();
            b += (a ^ b) + (b >>> (seed & 0x1f));
            a = Integer.rotateRight(c, h & 0x1f);
            for (int k = 0; k < 2; k++) {
                b += (seed | b) ^ b & 0xfb;
                c ^= c + c + (Integer.reverseBytes(c) ^ c);
            }
            c -= (c + b) * 875 - (a + a);
            String raw = items[i];
            // String.trim removes leading and trailing characters up to ' ', so " a" and "a "
            // share the same base before the tag.
            String key = ((raw == null) ? "" : raw.trim()) +
                    Integer.toHexString((Integer.rotateLeft(b, 11) ^ a ^ c) & 0x1f);
            Integer cnt = map.get(key);
            int newCnt = 1;
            if (cnt != null) {
                newCnt = 1 + cnt.intValue();
            }
            map.put(key, newCnt);
        }
        return map;
    }

    /**
     * Transforms the first 32 values into mixed ints, then insertion-sorts them ascending, or
     * descending when asked; the returned array holds the transformed values.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int a = Integer.reverse(seed);
        int b = 436889800;
        int c = a ^ 0x1a0a68c8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (c | c) is c, so d = c ^ (c & 0x2c2), which is c with bits 0x2c2 cleared.
            int d = (c | c) ^ c & 0x2c2;
            c += Integer.highestOneBit(c) ^ c ^ (d ^ b);
            b ^= Integer.rotateRight(c, seed & 0x1f);
            int e = d ^ ((c | d) ^ c & 0x1b7);
            int f = e - (c + e) * 551;
            int vv = f + (Integer.bitCount(f) ^ b);
            Integer.lowestOneBit(c);
            for (int k = 0; k < 4; k++) {
                // c is fixed in this loop, so each pass sets vv = vv + (c ^ vv), wrapping.
                vv += c ^ vv;
            }
            out[i] = vv ^ Integer.rotateLeft(b, 18) - c;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger elements, or smaller ones when descending, one place right until key
            // fits; the strict comparison leaves equal values in order, so the sort is stable.
            // Ascending {3, 1, 2}: 1 moves before 3, then 2 lands between them, giving {1, 2, 3}.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 values from a, b and c, which start from seed and
     * absorb each element through a, e and a comparison against the element.
     */
    public int[] transformIntArray(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 436889586;
        int c = reversed ^ 0x1a0a67f2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = b ^ ((c + a) * 941 ^ (Integer.highestOneBit(a) ^ a));
            // & binds before ^: a -= (a | v) ^ (a & 0x1f).
            a -= (a | v) ^ a & 0x1f;
            int e = c + c * v;
            for (int t = 0; t < 3; t++) {
                // With a positive seed this signed test fails only when e + seed wraps, e.g. e =
                // Integer.MAX_VALUE.
                if (seed + e >= e) {
                    d = d & 0x39b ^ (d | a) ^ d * a;
                } else {
                    d -= Integer.rotateRight(e, e & 0x1f);
                }
            }
            // Compares the element with e ^ reverseBytes(seed); b is rebuilt either way, and a is
            // moved only when they differ.
            if ((Integer.reverseBytes(seed) ^ e) != v) {
                b = d ^ (d >> (e & 0x1f)) + ((d | seed) ^ d & 0x199);
                a = (e ^ seed) + (a ^ Integer.reverseBytes(seed));
            } else {
                b = (Integer.reverseBytes(e) ^ e) - seed * a;
            }
            c = e ^ ((e | a) ^ e & 0x1d2 ^ (e + b) * 209);
            out[i] = Integer.rotateLeft(b, 23) ^ a ^ c;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters under seedIn ^ seed; each character sets a from itself alone,
     * replaces s, and then two rounds cross-mix b and s.
     */
    public int hashWithSeed(String text, int seedIn) {
        int s = seedIn ^ seed;
        int b = Integer.reverseBytes(s) ^ 0x1a0a6695;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            b -= s;
            Integer.bitCount(b);
            // a depends only on the character, so equal characters give the same a; the carried b
            // supplies the dependence on earlier characters.
            int a = 436889237 + ch + (Integer.bitCount(ch) ^ 0x1a0a6695);
            s = a ^ Integer.highestOneBit(a) ^ (b + 436889237) * 597;
            int rounds = 2;
            do {
                // Runs twice, with rounds = 2 and then 1 entering the s update.
                b += 436889237 * s - Integer.rotateLeft(s, b & 0x1f);
                s ^= (b + rounds) * 677 ^ ((seed | b) ^ b & 0x6c);
            } while (--rounds > 0);
        }
        // Null or empty text returns rotateLeft(436889237, 4) ^ (seedIn ^ seed) ^ b from the
        // starting values.
        return Integer.rotateLeft(436889237, 4) ^ s ^ b;
    }

    /**
     * Produces one int for each of the first 32 values from a, b and c, which start from seed and
     * change every step; the element v enters only inside the switch.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 436889867;
        int c = reversed ^ 0x1a0a690b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(c, c & 0x1f);
            a = Integer.rotateRight(c, a & 0x1f) ^ rotated;
            int w = b & 0x30a ^ (b | c);
            b = w - ((a ^ w) + (c + w));
            // Multiplication binds before ^ and wraps: c ^= ((a + seed) * 861) ^ (c * c).
            c ^= (a + seed) * 861 ^ c * c;
            int idx = b - b & 3;
            switch (idx) {
                case 0:
                    b += a ^ a;
                    break;
                case 1:
                    c ^= (Integer.highestOneBit(v) ^ c) + (v + b);
                    break;
                case 2:
                    b = (c ^ seed) + Integer.rotateLeft(b, c & 0x1f);
                    break;
                default:
                    a += a - v;
                    break;
            }
            // Subtraction happens before ^, giving (rotateLeft(b, 4) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 4) - c ^ a;
        }
        return out;
    }

    /**
     * Mixes value with seed in a fixed sequence plus two rounds, returning (rotateLeft(b, 27) + f)
     * ^ g.
     */
    public int mixValue(int value) {
        int a = seed ^ value;
        int bitCount = Integer.bitCount(a);
        int b = 436889260;
        int c = bitCount ^ 0x1a0a66ac;
        int d = Integer.rotateRight(a, c & 0x1f) - Integer.rotateLeft(436889260, value & 0x1f);
        // + and * bind before ^: e = ((d + seed) * 727) ^ (c + 436889260).
        int e = (d + seed) * 727 ^ c + 436889260;
        int f = c - (0x1a0a66ac ^ seed) + e * seed;
        int g = e + (Integer.rotateLeft(e, seed & 0x1f) + (f - seed));
        for (int i = 0; i < 2; i++) {
            b ^= (b + b) * 669;
            g -= Integer.lowestOneBit(f) ^ f ^ Integer.rotateRight(f, g & 0x1f);
        }
        return Integer.rotateLeft(b, 27) + f ^ g;
    }

    /**
     * Uses the countStrings key scheme, with the tag (rotateLeft(b, 26) + c) ^ a masked to 0..31
     * and the item's hash entering a.
     */
    public Map<String, Integer> countWords(String[] items) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 436889816;
        int c = bitCount ^ 0x1a0a68d8;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            int h = (it == null) ? 0 : it.hashCode();
            int d = b + (a - b);
            int e = a ^ (d + a) * 169 + (c - seed);
            for (int x = 0; x < 3; x++) {
                // Signed comparison; c changes in the first branch and e in the second, so the
                // three passes can take different branches.
                if ((Integer.highestOneBit(c) ^ e) >= d) {
                    c = d ^ e ^ e - seed;
                } else {
                    e ^= seed * d;
                }
            }
            b = d ^ e ^ (e ^ c);
            a = e + (b - h + (Integer.reverseBytes(seed) ^ b));
            String raw = items[i];
            String key = ((raw == null) ? "" : raw.trim()) +
                    Integer.toHexString((Integer.rotateLeft(b, 26) + c ^ a) & 0x1f);
            Integer cnt = map.get(key);
            int newCnt = 1;
            if (cnt != null) {
                newCnt = 1 + cnt.intValue();
            }
            map.put(key, newCnt);
        }
        return map;
    }

    /**
     * Builds up to 32 output bytes from a, b and t, which start from seed0 ^ seed; each input byte
     * supplies a shift distance and enters d and t, and each output is the low 8 bits of
     * rotateLeft(a, 4) ^ t ^ b.
     */
    public byte[] mixBytesKeyed(byte[] data, int seed0) {
        int t = seed0 ^ seed;
        int reversed = Integer.reverseBytes(t);
        int a = 436889609;
        int b = reversed ^ 0x1a0a6809;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // v is a signed byte but & 0x1f keeps the distance in 0..31.
            int shift = v & 0x1f;
            a ^= (b >>> shift) + (Integer.highestOneBit(t) ^ a);
            int d;
            // t + seed wraps; only a sum of exactly 2 takes the second branch.
            if (t + seed != 2) {
                d = b - (t >> (seed & 0x1f));
                a += a ^ d;
            } else {
                d = Integer.rotateRight(b, shift) + (t + v) * 345;
            }
            // a ^ a is zero, so e = a >>> (seed & 0x1f); with the default seed that is a >>> 22, a
            // value in 0..1023.
            int e = a ^ a ^ a >>> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // If d + seed < e, d grows by e ^ v; otherwise a -= a + e + 0, which leaves a =
                // -e.
                if (d + seed < e) {
                    d += e ^ v;
                } else {
                    a -= a + e + (e - e);
                }
            }
            b = (a ^ e ^ Integer.highestOneBit(seed)) + (e + e);
            t = e + ((a >>> (b & 0x1f)) - ((v | b) ^ b & 0x23));
            out[i] = (byte) (Integer.rotateLeft(a, 4) ^ t ^ b);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |c| + 1, where c, a and b are
     * updated from the low 32 bits of each value's encoding, so the divisor can change per
     * element.
     */
    public double[] scaleDoubleValues(double[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 436889043;
        int c = reversed ^ 0x1a0a65d3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            int d = a - (b + a);
            for (int k = 2; k >= 0; k--) {
                // Rotating d by its own low five bits and comparing with k = 2, 1, 0 is a signed
                // test; c changes each time it holds.
                if (Integer.rotateRight(d, d & 0x1f) >= k) {
                    c = Integer.rotateLeft(c, c & 0x1f) ^ (b + b) * 71;
                } else {
                    b += b - b;
                }
            }
            int e = b - (d ^ h);
            a = d - (c >> (seed & 0x1f) ^ (e + c) * 75);
            b = e + (e * h + h * a);
            // Casting c to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(b, 11) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs, the count clamped from startOrLen as in expandToLongs; each
     * long packs (rotateLeft(b, 11) ^ a ^ c) in its high half and b in its low half.
     */
    public List<Long> generateSequence(int startOrLen) {
        int a = seed ^ startOrLen;
        int reversed = Integer.reverseBytes(a);
        int b = 436889431;
        int c = reversed ^ 0x1a0a6757;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, startOrLen));
        for (int i = 0; i < n; i++) {
            // The loop index enters through reverseBytes(i), putting i's low byte in the top byte,
            // e.g. i = 1 gives 0x01000000.
            int d = b - ((Integer.reverseBytes(i) ^ c) - a * c);
            int e = a ^ i;
            a = e - (Integer.bitCount(i) ^ d ^ (e + d) * 739);
            b = d ^ (Integer.reverseBytes(a) ^ c);
            int rounds = 3;
            do {
                // (seed + a) * 949 wraps before it is compared with rounds, which is 3, 2 and then
                // 1.
                if ((seed + a) * 949 != rounds) {
                    b += Integer.bitCount(b) ^ b;
                } else {
                    c -= a - rounds ^ a * a;
                }
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                // c and b are fixed in this loop, so each pass subtracts the same (c | b) ^ (c &
                // 0x154) from a.
                a -= (c | b) ^ c & 0x154;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 11) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 values from a, b and c, which start from seed;
     * each element sets the rotation distance used to update c.
     */
    public int[] rotateInts(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 436889710;
        int c = reversed ^ 0x1a0a686e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = b - (seed + c - (Integer.reverseBytes(b) ^ c));
            // & binds before ^: the test is ((a | seed) ^ (a & 0x1dd)) != c.
            if (((a | seed) ^ a & 0x1dd) != c) {
                a -= a * seed;
                // (a ^ a) is zero, so b = -(d * a), wrapping.
                b = (a ^ a) - d * a;
            } else {
                b = c << (seed & 0x1f) ^ d;
            }
            c = b ^ seed ^ Integer.rotateRight(a, v & 0x1f);
            a = b - a;
            out[i] = Integer.rotateLeft(b, 1) + c ^ a;
        }
        return out;
    }

    /**
     * Transforms the first 32 values into mixed ints, then selection-sorts them ascending, or
     * descending when asked.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int reversed = Integer.reverseBytes(seed);
        int b = 436889416;
        int c = reversed ^ 0x1a0a6748;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = (b + v) * 479;
            for (int k = 0; k < 2; k++) {
                d += d >> (d & 0x1f);
                // c ^= c clears c, so c is 0 from the first pass on.
                c ^= c;
            }
            b = b + d + (seed ^ c);
            // + and - bind before ^, and * before +, so this is (v + c) ^ (d * b) ^ (rotateLeft(b,
            // 3) - c).
            out[i] = v + c ^ d * b ^ Integer.rotateLeft(b, 3) - c;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortInts: each pass moves the smallest, or largest when
            // descending, remaining value to i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns per row, read left to right with null rows skipped, into
     * a long with a mixed high half and b in the low half.
     */
    public long foldGrid(int[][] mat) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 436889300;
        int c = bitCount ^ 0x1a0a66d4;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][j];
                    for (int k = 2; k >= 0; k--) {
                        // Signed comparison of the wrapped c - b with a; b changes in one branch
                        // and a in the other, so the three passes can differ.
                        if (c - b <= a) {
                            b ^= (b | v) ^ b & 0x332;
                        } else {
                            a += (c + k) * 825;
                        }
                    }
                    int shift = v & 0x1f;
                    // >> binds before ^: d = a ^ (c >> (v & 0x1f)).
                    int d = a ^ c >> shift;
                    int e = d + Integer.rotateRight(d, b & 0x1f);
                    int f = c + c * v;
                    b += (b | e) ^ b & 0x76 ^ (f + b) * 685;
                    if ((b ^ seed) >= 6) {
                        // e ^ (e ^ e) is e, so a takes e and f then loses v * e.
                        a = e ^ (e ^ e);
                        f -= v * a;
                    } else {
                        a = e - (b >>> shift);
                    }
                    c = f - seed * b;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 15) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into chunks that end
     * wherever the low three bits of a mixed value are all zero; each chunk is in reversed order,
     * and null or empty text gives an empty array.
     */
    public String[] splitReversed(String text) {
        int a = seed;
        int b = 0x1a0a6936 ^ Integer.bitCount(a);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // + binds before ^: d = b ^ a ^ (b + ch).
            int d = b ^ a ^ b + ch;
            int rotated = Integer.rotateRight(d, seed & 0x1f);
            int e = d ^ rotated - (d >> (seed & 0x1f));
            int f;
            if ((a ^ e) != 10) {
                e -= a - seed;
                f = Integer.highestOneBit(e) ^ b;
            } else {
                f = (e + e) * 505;
            }
            int g = a ^ f;
            for (int k = 0; k < 3; k++) {
                // Clears b's lowest set bit, e.g. b = 12 (binary 1100) gives 8; b does not change
                // in this loop, so g is the same on every pass.
                g = Integer.lowestOneBit(b) ^ b;
                e += g * e - (Integer.bitCount(g) ^ b);
            }
            a = b + g - Integer.rotateLeft(g, g & 0x1f);
            sb.append(ch);
            // & 7 checks the three low bits, so a chunk closes when all three are zero.
            if (((Integer.rotateLeft(e, 31) - b ^ a) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes value with seed through two short loops and a final fold; the first loop adjusts a by
     * the sign of d, the second XORs a with a rotation or c ^ d four times.
     */
    public int mixSingle(int value) {
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x1a0a6716;
        // b ^ b is zero, so c = (a | 0x1a0a6716) ^ (a & 0x239).
        int c = b ^ b ^ ((a | 0x1a0a6716) ^ a & 0x239);
        int d = 0x1a0a6716 ^ ((0x1a0a6716 | seed) ^ 0x14) + Integer.rotateRight(a, seed & 0x1f);
        for (int k = 2; k >= 0; k--) {
            // c - c is zero, so this tests whether d is negative.
            if (c - c > d) {
                a += (a | c) ^ a & 0x1cd;
            } else {
                a -= a >>> (a & 0x1f) ^ c * k;
            }
        }
        for (int k = 0; k < 4; k++) {
            int rotated;
            // d and c do not change in this loop, so every pass takes the same branch.
            if ((Integer.reverseBytes(seed) ^ d) >= c) {
                rotated = Integer.rotateRight(c, a & 0x1f);
            } else {
                a = c - seed;
                rotated = c ^ d;
            }
            a ^= rotated;
        }
        int shift = a & 0x1f;
        // Rotating d left and right by the same distance and XORing both with c mixes both
        // directions of one shift.
        int e = c ^ Integer.rotateLeft(d, shift) ^ Integer.rotateRight(d, shift);
        return a ^ Integer.rotateLeft(d - (a ^ d ^ (e + a) * 193), 11) + e;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that end wherever bits 1 and 2 of
     * (rotateLeft(b, 1) - c) ^ a are both zero; null or empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 436889938;
        int c = bitCount ^ 0x1a0a6952;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = b - ch + b * ch;
            // a ^ a is zero and - binds before ^, so a = c - ch.
            a = a ^ a ^ c - ch;
            int e = c ^ d - d;
            b = d - (Integer.lowestOneBit(a) ^ a);
            int shift = b & 0x1f;
            c = e ^ ((e | a) ^ e & 0x342) + Integer.rotateLeft(a, shift);
            for (int k = 0; k < 3; k++) {
                // a and shift are fixed in this loop, so each pass subtracts the same a >>> shift
                // before refolding c.
                int f = c - (a >>> shift);
                c = f + ((a | f) ^ a & 0x16c);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 1) - c ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds the first 32 longs in index order into a long whose high half is (rotateLeft(b, 29) +
     * c) ^ a and whose low half is b.
     */
    public long foldLongValues(long[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 436889723;
        int c = bitCount ^ 0x1a0a687b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int h = (int) (v ^ v >>> 32);
            int d = b + (c + a ^ a >> (h & 0x1f));
            // d ^ d is zero, so c ^= h ^ a.
            c ^= (h ^ a) - (d ^ d);
            int e = d ^ (Integer.reverseBytes(a) ^ a ^ c + c);
            int rounds = 2;
            do {
                // Runs twice, with rounds = 2 and then 1; the signed test compares reverse(e) ^ a
                // against that count.
                if ((Integer.reverse(e) ^ a) <= rounds) {
                    c = Integer.lowestOneBit(a) ^ a;
                } else {
                    e ^= seed + c - Integer.rotateRight(a, c & 0x1f);
                }
            } while (--rounds > 0);
            b = e + (seed + e) * 61;
        }
        return (long) (Integer.rotateLeft(b, 29) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows and 16 columns per row, read left to right with null rows skipped, into
     * a long with a mixed high half and b in the low half.
     */
    public long foldIntMatrix(int[][] mat) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 436889110;
        int c = bitCount ^ 0x1a0a6616;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][j];
                    // c gains 2 * b for each cell, using b from before this cell's update.
                    c += b + b;
                    switch (b - b & 3) {
                        case 0:
                            b += b - a;
                            break;
                        case 1:
                            b = a - v;
                            break;
                        default:
                            a -= (b + a) * 785 - Integer.rotateLeft(a, a & 0x1f);
                            break;
                    }
                    int d = c - a ^ a << (a & 0x1f);
                    // Multiplication binds before ^: a = d ^ (d * c).
                    a = d ^ d * c;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes value with seed and returns rotateLeft(c, 1) ^ a ^ e, where c has gone through four
     * data-dependent XOR rounds.
     */
    public int twistValue(int value) {
        int a = seed ^ value;
        // Both ^ operators apply to the whole terms: reverseBytes(a) ^ 0x1a0a66a4 ^ (a >>> 4).
        int b = Integer.reverseBytes(a) ^ 0x1a0a66a4 ^ a >>> 4;
        int c = b - value - (0x1a0a66a4 ^ Integer.reverseBytes(value));
        int d = b + (b - a ^ c + b);
        for (int k = 0; k < 4; k++) {
            // & binds before ^ in the test, which is recomputed each pass because c changes;
            // either arm's value is XORed into c.
            c ^= ((c | seed) ^ c & 0xb0) >= d ? c + value : (d + c) * 349;
        }
        int e = d + (Integer.rotateLeft(a, seed & 0x1f) + Integer.rotateLeft(c, value & 0x1f));
        return Integer.rotateLeft(c, 1) ^ a ^ e;
    }

    /**
     * Same gcd scheme as gcdMixLong, with offsets a & 0xff and f & 0xff; f and d are first
     * adjusted by a switch on the low two bits of f ^ x.
     */
    public long gcdMixPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1a0a67f2;
        int c = 0x1a0a67f2 ^ ((a | seed) ^ a & 0x59) + Integer.rotateLeft(436889586, seed & 0x1f) ^ (a + b) * 339;
        int d = c + c + b * seed;
        int e = c - d;
        int f = (e + x) * 835 ^ e;
        switch ((f ^ x) & 3) {
            case 0:
                d = (Integer.reverseBytes(a) ^ d) - (seed + a);
                break;
            case 1: {
                int g = a - x;
                f += g ^ g;
                break;
            }
            default:
                f ^= Integer.bitCount(seed) ^ d ^ Integer.rotateLeft(d, d & 0x1f);
                break;
        }
        // Long arithmetic and the + 1 offsets keep both operands positive and nonzero for any int
        // inputs.
        long xv = Math.abs((long) x) + (a & 0xff) + 1L;
        long yv = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long temp = xv;
            xv = yv;
            if (xv == 0L) {
                // - binds before ^, giving a ^ (rotateLeft(f, 23) - d), sign-extended before the
                // XOR with the gcd.
                return temp ^ (a ^ Integer.rotateLeft(f, 23) - d);
            }
            yv = temp % xv;
        }
    }

    /**
     * Same contract as prefixKeysScrambled: insertion-ordered copy with keys prefix + key + a hex
     * suffix, values through String.valueOf, an empty map for null input and the later value kept
     * when generated keys coincide. Here the suffix comes from b, c and s, and s is rebuilt from
     * each key's hash.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int b = 436889500;
        int c = bitCount ^ 0x1a0a679c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int d = c + (seed * c + Integer.rotateLeft(s, c & 0x1f));
            b ^= s - b;
            int rounds = 3;
            do {
                // (s + b) * 527 wraps before the signed comparison; the loop runs three times with
                // rounds 3, 2, 1.
                if ((s + b) * 527 > b) {
                    d = s << (kh & 0x1f);
                } else {
                    b = (s + d) * 529 - (d ^ rounds);
                }
            } while (--rounds > 0);
            c = d ^ (Integer.reverse(d) ^ d) + (s - d);
            int f = s ^ (seed ^ c) + (s ^ b);
            for (int r = 1; r >= 0; r--) {
                // For r = 0 the test c <= c always holds; for r = 1, c + 1 <= c holds only when c
                // is Integer.MAX_VALUE and the sum wraps to Integer.MIN_VALUE.
                if (c + r <= c) {
                    b += Integer.highestOneBit(f) ^ b;
                } else {
                    f ^= (Integer.highestOneBit(r) ^ b) + b * b;
                }
            }
            // s is rebuilt from this key's hash and b, so the next entry starts from it.
            s = (kh + b) * 353;
            // Subtraction binds before ^, so the suffix is the hex of (rotateLeft(b, 26) - c) ^ s.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 26) - c ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }
}
