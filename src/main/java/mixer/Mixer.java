/*
 * Turns ints, longs, doubles, bytes, strings, arrays, matrices and string maps into deterministic
 * mixed results: int and long hashes, digests packed into longs, transformed copies, character
 * histograms, bucket maps, sorted arrays, split strings, and gcd values xored with a mix. The
 * methods seed a few local int registers from the public seed field, often together with a key or
 * the arguments. They walk a bounded prefix of the input, updating those registers once per
 * element, and derive each output from the registers. No method assigns a field, so a result
 * depends only on its arguments and the seed value at the moment of the call, and calls may come
 * in any order. Array and string inputs are capped at 32 elements, 64 characters or 16 rows and
 * columns, and anything beyond that has no effect.
 */
package mixer;

import app.hash31.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
    /**
     * Seed value read by every mixing method.
     */
    public int seed = 30151;

    /**
     * Constant set at construction; no method reads it.
     */
    public final long mixConstant = 148447054L;

    /**
     * Returns mixed values for up to 32 inputs, insertion-sorted (descending when {@code descending} is set).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148448015;
        int state = reverse ^ 0x8d9230f;
        // A null array is treated as empty, and only the first 32 values are mixed, so the result
        // length is min(length, 32); for an input of 40 values the last 8 never affect the output.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int shift = acc & 0x1f;
            int step = state ^ (mix >>> shift) - (state >>> shift);
            mix += (seed + step) * 579;
            int spin = acc - (Integer.rotateLeft(step, shift) + (acc - mix));
            // Runs twice, with rounds 2 and then 1, so the doubling is applied twice and the
            // rounds term makes the two passes add different amounts.
            for (int rounds = 2; rounds > 0; rounds--) {
                int doubled = spin + (seed + spin);
                spin = doubled + (doubled + rounds);
            }
            for (int k = 0; k < 1; k++) {
                // step -= step + value leaves step equal to -value with wraparound, and this is
                // where the input enters the chain; for example value 5 gives step -5 and then
                // spin = mix + 5.
                step -= step + value;
                spin = mix - step;
            }
            state = (step + seed) * 905;
            acc = spin + ((mix ^ spin) - ((state | state) ^ state & 0x1a0));
            // Precedence groups this as (rotateLeft(acc, 27) + state) ^ mix. Because acc, state
            // and mix carry over between iterations, each output depends on every earlier input,
            // so reordering the inputs changes the later values and not only their positions.
            out[pos] = Integer.rotateLeft(acc, 27) + state ^ mix;
        }
        // Insertion sort over the mixed values, not over the inputs. The strict comparison stops
        // at equal keys, so equal values are not moved past each other. Ascending {3, 1, 2}: 1
        // shifts 3 right to give {1, 3, 2}, then 2 shifts 3 right and lands after 1, giving {1, 2,
        // 3}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a hex hash to it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447598;
        int state = reverseBytes ^ 0x8d9216e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map instead of an exception; a null prefix becomes the
        // empty string, so the keys then carry only the original key plus the hash suffix.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the put below does the
            // same for null values, so the result never holds null keys or values.
            String key = String.valueOf(e.getKey());
            // The registers advance once per entry in the source map's iteration order, so a key's
            // suffix depends on every entry before it; the same contents iterated in another order
            // can give different output keys.
            acc ^= Integer.lowestOneBit(state) ^ mix;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            int spin = mix - (Integer.rotateRight(state, shift) ^ rotated);
            for (int k = 0; k < 3; k++) {
                state ^= state - acc;
            }
            for (int k = 0; k < 2; k++) {
                if (acc - spin <= acc) {
                    acc += Integer.rotateRight(acc, spin & 0x1f) + (state + spin) * 617;
                } else {
                    spin ^= state - k ^ (state + k) * 949;
                }
            }
            state *= spin;
            mix = spin - (((spin | state) ^ spin & 0x2cd) + (Integer.reverse(seed) ^ spin));
            // The suffix is Integer.toHexString of a signed int, so it has 1 to 8 lowercase hex
            // digits and no sign: -1 gives ffffffff. If two entries produce the same final key,
            // the later put replaces the value, and the LinkedHashMap keeps that key at its first
            // position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one printable character (32..95) per input character, up to 64.
     */
    public String hashToText(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447896;
        int state = reverseBytes ^ 0x8d92298;
        // Null is treated as the empty string and gives an empty result; only the first 64
        // characters count, so the output length is min(length, 64).
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            s.charAt(pos);
            for (int k = 0; k < 2; k++) {
                // Two passes, each chosen by comparing the signed difference state - acc with k:
                // one lowers state by a product involving acc and seed, the other rebuilds acc
                // from the highest one-bit of mix.
                if (state - acc >= k) {
                    state -= mix * acc ^ seed + state;
                } else {
                    acc = Integer.highestOneBit(mix) ^ state;
                }
            }
            state -= Integer.bitCount(seed) ^ acc ^ acc << (mix & 0x1f);
            int spin = mix - (Integer.rotateRight(acc, state & 0x1f) + seed * acc);
            mix = spin - (spin + state);
            for (int k = 0; k < 2; k++) {
                state ^= acc + mix;
            }
            // Masking with 0x3f keeps 6 bits (0..63), and adding 32 moves them into 32..95, the
            // printable range from space to underscore; a masked value of 33 yields 65, the letter
            // A.
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the trimmed tokens, each suffixed with a hashed hex digit.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447872;
        int state = reverse ^ 0x8d92280;
        // A null array counts as empty; at most 32 tokens are counted, so tokens after that never
        // appear in the result.
        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and later becomes the empty base key. The hash uses the
            // untrimmed token, so surrounding spaces still change the registers even though
            // trimming removes them from the key.
            int h = (t == null ? 0 : t.hashCode());
            int spin = state - acc ^ Integer.rotateRight(state, mix & 0x1f) ^ (acc + mix) * 231;
            int folded = spin ^ (seed ^ mix) - Integer.rotateLeft(spin, h & 0x1f);
            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            acc ^= Integer.lowestOneBit(rotated);
            state = folded + (acc - h ^ (Integer.highestOneBit(acc) ^ folded));
            mix = rotated + (acc + state);
            String baseKey = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is a value 0..31 in hex, so it is one or two digits, from 0 to 1f.
            // Because the registers run across tokens, the same token at two positions can get
            // different suffixes and be counted under separate keys.
            String tokenKey = baseKey + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ mix ^ state) & 0x1f);
            Integer cur = out.get(tokenKey);
            // A missing key starts at 1 and an existing one is incremented; the LinkedHashMap
            // keeps keys in the order each was first produced.
            out.put(tokenKey, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Reverses the string (up to 64 chars) and splits it where the hash state says so.
     */
    public List<String> chunkString(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447258;
        int state = reverse ^ 0x8d9201a;
        if (s == null) s = "";
        // Only the first 64 characters are used, and they are read from index n-1 down to 0, so
        // the chunks together spell that prefix reversed: "abc" is read as c, b, a.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int spin = state - Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(spin, acc & 0x1f) == spin) {
                    spin = Integer.reverseBytes(spin) ^ mix ^ (mix + acc) * 833;
                } else {
                    mix ^= spin + spin;
                }
            }
            int folded = acc ^ Integer.rotateRight(spin, seed & 0x1f);
            acc = folded ^ (spin + folded) * 141;
            mix -= spin - acc ^ acc << (mix & 0x1f);
            state = Integer.rotateRight(acc, shift) + (mix ^ c) ^ mix - acc + (mix + mix) * 143;
            block.append(c);
            // Cuts after the current character when the low two bits of the mixed value are zero.
            // Each chunk holds at least one character, because the builder is flushed only right
            // after an append.
            if ((3 & (Integer.rotateLeft(acc, 3) ^ mix ^ state)) == 0) {
                out.add(block.toString());
                block = new StringBuilder();
            }
        }
        // Emits the trailing partial chunk. The length check keeps an empty string out of the list
        // when the last character caused a cut, and an empty input returns an empty list.
        if (block.length() > 0) out.add(block.toString());
        return out;
    }

    /**
     * Reverses the string (up to 64 chars) and splits it on a hash condition.
     */
    public List<String> splitByHash(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447631;
        int state = reverse ^ 0x8d9218f;
        if (s == null) s = "";
        // A null string acts as empty, and only the first 64 characters are chunked, read in
        // reverse, so the chunks join to that prefix reversed.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state += (acc + acc) * 99;
            // ch & 0x1f picks a shift of 0..31 from the character; for 'a' (97) the shift is 1, so
            // state shifted right by one, unsigned, is added to acc.
            acc += state >>> (ch & 0x1f);
            int spin = mix - (acc + ch + (state - mix));
            mix = ((spin | acc) ^ spin & 0x18f) - (spin + state) * 803;
            for (int l = 0; l < 2; l++) {
                if (state << (acc & 0x1f) == l) {
                    mix -= acc + mix;
                } else {
                    acc ^= mix + acc - seed * acc;
                }
            }
            for (int q = 2; q >= 0; q--) {
                if (mix >>> (state & 0x1f) == q) {
                    acc -= (mix + ch) * 153 + ((state | ch) ^ state & 0x389);
                } else {
                    acc ^= acc >>> (acc & 0x1f);
                }
            }
            chunk.append(ch);
            // The mask 5 tests bits 0 and 2, so a cut needs both of them clear; precedence makes
            // the tested value (rotateLeft(acc, 7) + state) ^ mix.
            if (((Integer.rotateLeft(acc, 7) + state ^ mix) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Folds up to 16x16 matrix cells into a long digest.
     */
    public long digestMatrix(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148448007;
        int state = reverse ^ 0x8d92307;
        // A null matrix gives 0 rows and the loops are skipped. Only the first 16 rows and the
        // first 16 columns of each row are read. A null row is skipped without touching the
        // registers, which has the same effect as an empty row.
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int low = Integer.lowestOneBit(acc) ^ acc;
                int sel = low & 3;
                if (sel == 0) {
                    mix -= ((v | acc) ^ acc & 0x2b5) - state * mix;
                } else if (sel == 1) {
                    state -= acc - acc;
                } else if (sel == 2) {
                    mix += Integer.rotateLeft(acc, mix & 0x1f) ^ (acc + mix) * 725;
                } else if (sel == 3) {
                    state += seed ^ acc;
                } else {
                    mix -= acc >>> (v & 0x1f) ^ acc - seed;
                }
                int spin = mix ^ mix ^ acc;
                for (int k = 3; k > 0; k--) {
                    if ((Integer.reverse(seed) ^ spin) >= spin) {
                        spin = mix * spin + Integer.rotateRight(spin, seed & 0x1f);
                    } else {
                        mix -= spin;
                    }
                }
                acc = spin - ((seed | state) ^ state & 0x1fc);
                mix += state ^ mix;
            }
        }
        // Packs two words: the high 32 bits hold the mixed value and the low 32 bits hold acc.
        // Precedence groups this as ((long) X << 32) ^ (acc & 0xffffffffL), and the mask stops a
        // negative acc from sign-extending into the high half; acc -1 contributes only
        // 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(acc, 28) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 32 longs backwards and returns a long digest.
     */
    public long digestLongs(long[] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x8d920df;
        // Values are visited from index n-1 down to 0, so the last of the first 32 longs is mixed
        // first.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int base = seed;
            int spin = (0x8d920df ^ mix) - (((0x8d920df | base) ^ 5) + mix * 148447455);
            mix = mix & 0x32 ^ (base | mix);
            state = 148447455 - spin + spin;
            // v ^ v >>> 32 folds the high half into the low half before the cast keeps 32 bits, so
            // both halves of each long reach mix; 0x0000000100000002L folds to 3.
            mix ^= Integer.reverse((int) (v ^ v >>> 32));
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.bitCount(state);
            }
        }
        // Same packing shape as the other digests, but the low word here is the constant
        // 148447455, so only the high 32 bits vary with the input and the seed.
        return (long) (Integer.rotateLeft(148447455, 1) ^ mix ^ state) << 32 ^ 148447455 & 0xffffffffL;
    }

    /**
     * Returns a keyed transform of up to 32 bytes.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        // key and seed are combined up front, so the same bytes give different output under
        // different keys; the output length is min(length, 32), and a null input gives an empty
        // array.
        int state = key ^ seed;
        int acc = 0x8d921d6 ^ Integer.reverseBytes(state);
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // Bytes are signed, but v & 0x1f still yields 0..31: a byte of -1 sign-extends to
            // 0xffffffff and gives a shift of 31. The arithmetic >> keeps acc's sign bit, so a
            // negative acc shifted by 31 becomes -1.
            int shifted = acc >> (v & 0x1f);
            int spin = state ^ (shifted + shifted) * 349 + (acc - acc);
            for (int k = 4; k > 0; k--) {
                shifted >>>= spin & 0x1f;
                spin -= acc ^ acc ^ acc - spin;
            }
            int folded = spin + (shifted - shifted - (shifted + acc) * 867);
            int mixed = folded + ((folded | shifted) ^ folded & 0x106);
            int base = seed;
            state = mixed ^ (base ^ acc ^ (mixed ^ base));
            // v is sign-extended here, so bytes 0x80..0xff add -128..-1 to shifted rather than
            // 128..255.
            int sum = shifted + v;
            acc = acc ^ sum ^ (v ^ state);
            // The cast keeps only the low 8 bits of the int, so the output byte depends only on
            // those bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(sum, 31) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Builds a 10-bin histogram of hashed characters (up to 64).
     */
    public int[] charHistogram10(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 148447340;
        int state = reverse ^ 0x8d9206c;
        if (s == null) s = "";
        // Null counts as empty and leaves all ten bins at zero; only the first 64 characters are
        // binned.
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Shifts state left by 0..31 places taken from acc; high bits fall off and the low
            // bits fill with zeros.
            state <<= acc & 0x1f;
            int square = state * state;
            int spin = (square + (state - state + square * state) | acc) ^ acc & 0x2dd ^ Integer.rotateRight(state, state & 0x1f);
            if (spin * acc >= ch) {
                state = spin + acc;
                spin -= (ch + acc) * 513;
            } else {
                acc ^= acc - ch;
            }
            // Clearing the sign bit before % 10 keeps the index in 0..9, because Java's % returns
            // a negative result for a negative left operand. Each character adds (state & 3) + 1,
            // which is 1 to 4, so the total over all bins lies between n and 4n; state & 3 = 2
            // adds 3.
            bins[((Integer.rotateLeft(acc, 23) - state ^ spin) & 0x7fffffff) % 10] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a transformed copy of up to 32 ints.
     */
    public int[] transformInts(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447782;
        int state = reverse ^ 0x8d92226;
        // A null input gives an empty array; output index i corresponds to input index i, and the
        // first 32 values are transformed.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            Integer.rotateRight(mix, mix & 0x1f);
            for (int l = 0; l < 2; l++) {
                mix += mix + state + (mix << (mix & 0x1f));
            }
            int spin = mix - (mix + acc + ((state | mix) ^ state & 0x2d2));
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(spin, seed & 0x1f) == 11) {
                    state ^= (acc | state) ^ acc & 0x1d4;
                } else {
                    spin -= (spin >>> (state & 0x1f)) + (spin + k) * 329;
                }
            }
            Integer.rotateRight(state, spin & 0x1f);
            acc = state - state;
            // x enters only through the rotation amount x & 0x1f, so inputs that agree in their
            // low five bits are interchangeable: replacing 1 with 33 anywhere in the array leaves
            // the whole output unchanged.
            mix = spin ^ Integer.rotateLeft(spin, x & 0x1f);
            out[i] = Integer.rotateLeft(acc, 21) + state ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 16x16 matrix cells into a long digest.
     */
    public long digestPairs(int[][] pairs) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 148447893;
        int state = bitCount ^ 0x8d92295;
        // Walks the first 16 inner arrays and the first 16 ints of each, in row order; null or
        // empty inner arrays leave the registers unchanged.
        int n = (pairs == null ? 0 : Math.min(pairs.length, 16));
        for (int i = 0; i < n; i++) {
            int[] p = pairs[i];
            if (p == null) continue;
            int m = Math.min(p.length, 16);
            for (int j = 0; j < m; j++) {
                int k = pairs[i][j];
                for (int l = 0; l < 2; l++) {
                    // Runs twice per value, feeding k in through (state + k) * 837 each time, and
                    // acc is rebuilt from the new mix right after, so the two rounds chain.
                    mix ^= (seed + acc) * 577 ^ (state + k) * 837;
                    acc = (acc ^ state) - ((mix | mix) ^ mix & 0x13a);
                }
                int[] parts = new int[4];
                mix += (acc + state) * 309 + ((mix | acc) ^ mix & 0x222);
                parts[0] = state ^ mix;
                parts[1] = (seed + state) * 961;
                parts[2] = Integer.rotateLeft(acc, acc & 0x1f);
                parts[3] = state + state;
                for (int l = 0; l < 4; l++) {
                    mix ^= Integer.lowestOneBit(parts[l]) ^ mix;
                }
                int spin = state + (mix - k);
                state = spin - ((spin | acc) ^ spin & 0x216);
            }
        }
        // Same packing as the other digests: the high word is (rotateLeft(acc, 2) + state) ^ mix,
        // and the low word is acc's 32 bits masked so its sign does not spread upward.
        return (long) (Integer.rotateLeft(acc, 2) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a 14-bin histogram of hashed characters (up to 64).
     */
    public int[] charHistogram14(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447218;
        int state = reverseBytes ^ 0x8d91ff2;
        if (s == null) s = "";
        // Null counts as empty; at most 64 characters, read front to back, add to the 14 bins.
        int n = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                if ((acc + mix) * 467 < 14) {
                    acc -= Integer.rotateLeft(acc, state & 0x1f) - (Integer.highestOneBit(seed) ^ mix);
                } else {
                    mix += (Integer.bitCount(acc) ^ state) - (state + k);
                }
            }
            // Uses the low two bits to choose the update: 0 rebuilds mix, 1 folds the character
            // into state through a left shift, and 2 or 3 rebuild state from mix and acc.
            int sel = (Integer.reverseBytes(state) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int joined = mix | acc;
                    state = (mix & 0x14e ^ joined) + (joined ^ acc & 0x10a);
                } else {
                    state = acc + mix - (state << (c & 0x1f));
                }
            } else {
                mix = (mix ^ acc) + state * state;
            }
            int spin = mix + (state * state - (mix + mix) * 969);
            int rest = acc - (state + spin);
            mix = spin ^ (Integer.reverse(c) ^ spin);
            acc = rest + Integer.rotateRight(state, state & 0x1f);
            // The non-negative value taken % 14 gives an index in 0..13; each character adds 1 to
            // 4 to one bin.
            bins[((Integer.rotateLeft(acc, 25) ^ mix ^ state) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the last index (of the first 32) whose hash state equals key, or -1.
     */
    public int findMatchIndex(int[] arr, int key) {
        // The key seeds state as well as being the target below, so it shapes the whole chain of
        // values and not just the final comparison.
        int state = seed ^ key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 148447349;
        int spin = reverseBytes ^ 0x8d92075;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int l = 2; l > 0; l--) {
                if (((state | state) ^ state & 0x218) == state) {
                    acc += spin - seed;
                } else {
                    spin -= seed + state ^ (state ^ acc);
                }
            }
            for (int q = 0; q < 3; q++) {
                Integer.rotateRight(acc, state & 0x1f);
            }
            state = (state + (Integer.rotateLeft(acc, acc & 0x1f) ^ seed + acc) ^ acc) + (Integer.reverse(acc) ^ acc);
            spin = state >>> (seed & 0x1f);
            // Every one of the first 32 positions is checked, and a later match overwrites found,
            // so the last matching index is returned; -1 remains when nothing matches or the array
            // is empty or null.
            if ((Integer.rotateLeft(acc, 29) + spin ^ state) == key) found = i;
        }
        return found;
    }

    /**
     * Scales each of up to 32 doubles by a hashed factor.
     */
    public double[] scaleByMagnitude(double[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 148447949;
        int state = bitCount ^ 0x8d922cd;
        // Null gives an empty array; only the first 32 doubles are scaled.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int spin = acc - ((Integer.bitCount(mix) ^ mix) + state * acc);
            for (int k = 0; k < 4; k++) {
                if ((mix ^ spin) >= state) {
                    state += (mix + mix) * 891 + mix * mix;
                } else {
                    spin ^= Integer.reverseBytes(state) ^ mix;
                }
            }
            state -= Integer.rotateRight(mix, state & 0x1f);
            int next;
            if (spin >> (state & 0x1f) < mix) {
                next = (state ^ state) - (mix - mix);
                state = next - seed;
            } else {
                next = spin * spin;
            }
            acc = (seed | state) ^ state & 0x2cd;
            mix = next - (next + state + (Integer.lowestOneBit(state) ^ next));
            // The factor is (m + 1) / (|state| + 1) with m in 0..127, so it is positive and
            // finite: signs are kept, zero stays zero and NaN stays NaN. Casting state to double
            // before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of staying negative.
            // With m = 3 and state = -1 the factor is 4 / 2, which doubles the value.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 16) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a hex hash to it.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447257;
        int state = reverse ^ 0x8d92019;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // k is never null here, since String.valueOf maps a null key to "null", so hashCode
            // cannot throw.
            int h = k.hashCode();
            acc ^= state * acc + (mix + acc) * 693;
            int base = seed;
            // state >> (seed & 0x1f) is arithmetic, so a negative state keeps its sign bits; with
            // the default seed 30151 the shift is 7.
            int shifted = state ^ state >> (base & 0x1f);
            state = shifted + (shifted - base);
            for (int l = 3; l > 0; l--) {
                int spin = mix - ((acc | mix) ^ acc & 0x238);
                mix = spin ^ Integer.rotateLeft(state, spin & 0x1f) + (acc - l);
            }
            for (int q = 2; q >= 0; q--) {
                int shift = q & 0x1f;
                if (mix << shift == 15) {
                    mix ^= acc + acc;
                } else {
                    acc = state >>> shift;
                }
            }
            mix += ((acc | state) ^ acc & 0x361) + (mix - h);
            // As in hashMapKeys, the suffix is the unsigned hex of a signed int, 1 to 8 digits,
            // and the later of two entries that produce the same key keeps its value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int scrambleInt(int value) {
        // Folds the input and the seed into one key; every later value comes from key, value and
        // seed, so the result is a fixed function of the argument and the seed.
        int key = seed ^ value;
        int count = Integer.bitCount(key) ^ 0x8d92012;
        int acc = 0x8d92012 ^ ((seed | count) ^ count & 0x9b);
        int spin = count - (Integer.reverseBytes(count) ^ key);
        for (int k = 4; k > 0; k--) {
            acc ^= acc ^ value;
            spin ^= (key | spin) ^ key & 0x1dc ^ acc - key;
        }
        int shifted = key + (acc - acc);
        int folded = acc + (acc * acc ^ (seed ^ shifted));
        // Precedence groups the return as (rotateLeft(..., 29) - spin) ^ shifted. All arithmetic
        // wraps on overflow, so every int input, including Integer.MIN_VALUE, has a defined
        // result.
        return Integer.rotateLeft(folded + (spin - spin - (shifted - folded)), 29) - spin ^ shifted;
    }

    /**
     * Builds a 5-bin histogram of hashed characters (up to 64), read backwards.
     */
    public int[] charHistogram5(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447974;
        int state = reverseBytes ^ 0x8d922e6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            // Characters are read in reverse over the first 64, so "ab" is binned as b and then a;
            // the order matters because the registers carry over between characters.
            char c = s.charAt(n - 1 - i);
            int spin = state ^ state + c;
            // Precedence makes this (mix - (...)) >>> (seed & 0x1f): the whole difference is
            // shifted unsigned, so for any shift above zero, such as 7 with the default seed,
            // shifted is non-negative at this point.
            int shifted = mix - ((spin + mix) * 241 - (spin ^ c)) >>> (seed & 0x1f);
            int sel = Integer.rotateRight(shifted, spin & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            shifted -= acc + acc;
                        } else {
                            spin ^= (acc + shifted) * 41;
                        }
                    } else {
                        acc += (seed | spin) ^ spin & 0x231;
                    }
                } else {
                    spin -= seed;
                }
            } else {
                shifted += acc - spin ^ (acc + acc) * 973;
            }
            state = spin ^ acc + c;
            mix = shifted ^ (acc << (state & 0x1f)) - (c + state) * 607;
            // The index falls in 0..4 once the sign bit is cleared; each character adds 1 to 4 to
            // one bin.
            bins[((Integer.rotateLeft(acc, 6) - state ^ mix) & 0x7fffffff) % 5] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes two ints, then returns the gcd of their adjusted magnitudes xored with the mix.
     */
    public long combineLong(int x, int y) {
        int count = Integer.bitCount(x ^ y ^ seed) ^ 0x8d9222b;
        Integer.bitCount(148447787);
        int mask = 0x8d9222b ^ ((count | 0x8d9222b) ^ count & 0x10d);
        int shifted = mask >> (x & 0x1f);
        int sum = count + mask;
        int spin = count ^ (sum * 591 ^ sum * 515);
        for (int k = 0; k < 3; k++) {
            if (((mask | mask) ^ mask & 0x2d8) < mask) {
                spin ^= (mask ^ x) + (shifted + spin) * 609;
            } else {
                shifted -= (mask >>> (spin & 0x1f)) - (spin - shifted);
            }
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus 1 makes both operands at least 1, so the loop below never
        // divides by zero.
        long lx = Math.abs((long) x) + (shifted & 0xff) + 1L;
        long ly = Math.abs((long) y) + (mask & 0xff) + 1L;
        // Euclid's algorithm
        while (ly != 0L) {
            // Trace for lx 12 and ly 18: the pairs go (18, 12), (12, 6), (6, 0), ending with lx 6,
            // the gcd. When lx < ly, the first pass only swaps them.
            long tmp = ly;
            ly = lx % ly;
            lx = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix value
        // flips all 32 high bits of the gcd, and a non-negative one leaves them zero.
        return lx ^ (spin ^ (Integer.rotateLeft(mask, 8) ^ shifted));
    }

    /**
     * Mixes a pair of ints with the seed.
     */
    public int mixIntPair(int x, int y) {
        // x, y and seed are xored together first, which treats x and y alike, but x is also added
        // on its own into sum below, so the two arguments do not play the same role.
        int key = y ^ x ^ seed;
        int spin = Integer.reverseBytes(key) ^ 0x8d921be;
        int limit = 148447678 - ((spin | 0x8d921be) ^ spin & 0x380);
        for (int l = 2; l > 0; l--) {
            key = key + (spin - limit) + Integer.rotateRight(spin, seed & 0x1f);
        }
        Integer.rotateRight(key, x & 0x1f);
        int sum = x + key;
        for (int k = 0; k < 1; k++) {
            key = key + (seed + sum) * 933 ^ (Integer.highestOneBit(limit) ^ sum ^ Integer.rotateRight(limit, k & 0x1f));
        }
        // Precedence groups this as key ^ (rotateLeft(limit, 18) + sum).
        return key ^ Integer.rotateLeft(limit, 18) + sum;
    }

    /**
     * Builds a 10-bin histogram of hashed characters (up to 64), read backwards.
     */
    public int[] reverseCharHistogram(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447240;
        int state = reverseBytes ^ 0x8d92008;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from the last toward the first.
            char c = s.charAt(n - 1 - i);
            int spin;
            if ((Integer.bitCount(seed) ^ state) > state) {
                spin = state - (acc >> (mix & 0x1f));
                mix ^= spin ^ mix;
            } else {
                int base = seed;
                spin = state - base + Integer.rotateLeft(mix, base & 0x1f);
            }
            int next = mix ^ mix - spin - mix * acc;
            int sum = acc + next;
            int base = seed;
            acc = sum - (next ^ base);
            // The character acts only as the arithmetic shift amount c & 0x1f, so characters 32
            // apart, such as 'A' (65) and 'a' (97), shift by the same 1 and produce the same
            // histogram.
            state = spin + (spin >> (c & 0x1f));
            mix = next ^ Integer.rotateLeft(next, base & 0x1f) + seed * next;
            // The index lies in 0..9 after the sign bit is cleared, and each character adds 1 to
            // 4.
            bins[((Integer.rotateLeft(acc, 27) - state ^ mix) & 0x7fffffff) % 10] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Walks up to 32 longs backwards and returns a long digest.
     */
    public long foldLongsReversed(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 148447978;
        int state = bitCount ^ 0x8d922ea;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            // Visits up to 32 positions, from the last index toward the first.
            long v = values[n - 1 - i];
            int base = seed;
            mix += acc + base - ((state | state) ^ state & 0x41);
            if ((acc & 0x2d0 ^ acc) > acc) {
                mix -= mix * mix;
            } else {
                acc -= mix >> (mix & 0x1f);
            }
            acc ^= base + state;
            state ^= Integer.highestOneBit(mix) ^ acc;
        }
        // Packs (rotateLeft(acc, 2) ^ mix ^ state) into the high word and acc, masked to 32
        // unsigned bits, into the low word.
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a pair of ints with the seed.
     */
    public int spinPair(int x, int y) {
        // x, y and seed are xored and bit-reversed, then x is used again on its own in spin, so
        // the two arguments are not interchangeable.
        int state = Integer.reverse(y ^ x ^ seed) ^ 0x8d922f8;
        int folded = Integer.bitCount(state) ^ state;
        int spin = folded + ((x + 148447992) * 815 ^ 148447992 >>> (folded & 0x1f));
        for (int k = 0; k < 4; k++) {
            // Four rounds; spin does not change inside the loop, so the same branch is taken each
            // time, and only state moves.
            if (Integer.rotateRight(spin, seed & 0x1f) <= 7) {
                state += (spin | state) ^ spin & 0x152 ^ 0x11b245f0;
            } else {
                state ^= (148447992 + state) * 81;
            }
        }
        // Precedence groups the return as (rotateLeft(148447992, 5) + state) ^ spin.
        return Integer.rotateLeft(148447992, 5) + state ^ spin;
    }

    /**
     * Folds up to 16x16 matrix cells into a long digest.
     */
    public long sumMatrix(int[][] m) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447136;
        int state = reverseBytes ^ 0x8d91fa0;
        // Same bounds as digestMatrix: a null matrix or null rows are skipped, and reading stops
        // at 16 rows and 16 columns.
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                mix = ((mix | acc) ^ acc & 0x312) + state * acc;
                for (int k = 0; k < 2; k++) {
                    if ((acc + acc) * 855 > state) {
                        mix = (mix + seed) * 331 ^ mix - state;
                    } else {
                        mix ^= acc * k;
                    }
                }
                int base = seed;
                acc = state - base + (mix ^ mix);
                int spin = state ^ mix + base;
                state = (spin & 0x1fe ^ (spin | base)) - (mix - base ^ (acc ^ acc));
            }
        }
        // High word (rotateLeft(acc, 28) + state) ^ mix, low word acc masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 28) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a pair of ints with the seed.
     */
    public int foldPair(int x, int y) {
        // Straight-line mix with no loop. Precedence groups the result as (base | scaled) ^
        // (scaled & 0x39d), xored with a sum-and-xor term and with a final shift-and-rotate term.
        int key = y ^ x ^ seed;
        int spin = Integer.reverse(key) ^ 0x8d920e0;
        int product = x * spin ^ spin;
        int shift = key ^ (key ^ 0x8d920e0);
        int folded = Integer.bitCount(product) ^ product;
        int base = seed;
        int scaled = folded - (folded + base) * 425;
        return (base | scaled) ^ scaled & 0x39d ^ ((folded >>> (shift & 0x1f)) + (product ^ shift) ^ scaled)
                ^ (shift - (scaled + base) ^ Integer.rotateLeft(scaled, 29));
    }

    /**
     * Mixes two ints, then returns the gcd of their adjusted magnitudes xored with the mix.
     */
    public long gcdFold(int x, int y) {
        int key = x ^ y ^ seed;
        int spin = Integer.reverse(key) ^ 0x8d91f89;
        int bits = Integer.bitCount(148447113);
        for (int k = 2; k > 0; k--) {
            key ^= spin + bits;
            spin += bits >> (seed & 0x1f);
        }
        int doubled = spin + (spin ^ bits);
        int low = key + (doubled + bits) * 965;
        // Both operands are at least 1 after adding the masked byte and 1, and the cast before
        // Math.abs keeps Integer.MIN_VALUE positive, so Euclid's loop terminates with their gcd in
        // lx.
        long lx = Math.abs((long) x) + (low & 0xff) + 1L;
        long ly = Math.abs((long) y) + (bits & 0xff) + 1L;
        // Euclid's algorithm
        while (ly != 0L) {
            long tmp = ly;
            ly = lx % ly;
            lx = tmp;
        }
        // The int expression is sign-extended to long before the xor with the gcd, so its sign
        // decides whether the high 32 bits of the result are flipped.
        return lx ^ (low ^ Integer.rotateLeft(bits, 26) ^ doubled);
    }

    /**
     * Returns mixed values for up to 32 inputs, selection-sorted (descending when {@code descending} is set).
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447339;
        int state = reverseBytes ^ 0x8d9206b;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int[] parts = new int[3];
            int spin = acc + state * acc;
            parts[0] = spin + mix;
            parts[1] = state - state;
            parts[2] = Integer.reverseBytes(mix) ^ mix;
            for (int k = 0; k < 3; k++) {
                state -= parts[k] * spin;
            }
            int base = seed;
            mix = mix * state - (mix + base) * 967;
            acc = ((spin + state) * 991 ^ ((mix | state) ^ mix & 0x28b)) - ((Integer.reverseBytes(base) ^ mix) + (seed + mix));
            out[pos] = Integer.rotateLeft(acc, 2) - state ^ mix;
        }
        // Selection sort over the mixed values: each pass finds the smallest of out[i..n-1], or
        // the largest when descending, and swaps it into i. Ascending {3, 1, 2}: pass 0 swaps 1 to
        // the front giving {1, 3, 2}, and pass 1 swaps 2 and 3.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, and then it leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the string (up to 64 chars) on a hash condition into an array.
     */
    public String[] splitToArray(String s) {
        int mix = seed;
        // acc starts from the byte-reversed seed and mix from the seed itself; there is no
        // separate state register in this method.
        int acc = Integer.reverseBytes(mix) ^ 0x8d91f76;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.rotateLeft(mix, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc -= Integer.rotateRight(148447094, acc & 0x1f);
            }
            int base = seed;
            int spin = (acc ^ base) + (mix ^ (148447094 + base) * 863 - (mix + 148447094) ^ acc);
            int folded = spin * 148447094 ^ (acc + 148447094) * 623 ^ acc;
            acc = folded - ((spin ^ folded) + (148447094 - base));
            mix = spin - (148447094 + acc) * 357;
            curr.append(c);
            // Cuts after the current character when the low three bits of the mixed value are
            // zero; characters are read front to back, so the chunks join to the first 64
            // characters in order.
            if (((Integer.rotateLeft(148447094, 13) - acc ^ mix) & 7) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) out.add(curr.toString());
        // An array sized to the list lets toArray fill and return it; an empty input gives a
        // zero-length array, not null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a transformed copy of up to 32 ints.
     */
    public int[] scrambleInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447638;
        int state = reverseBytes ^ 0x8d92196;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The do-while runs its body twice (rounds 2 and then 1) and always at least once,
            // which also makes base definitely assigned for its uses below.
            int rounds = 2;
            int base;
            do {
                int scaled = (state + mix) * 177;
                base = seed;
                state = scaled - (acc + base ^ mix + mix);
            } while (--rounds > 0);
            acc -= acc >> (state & 0x1f);
            // v enters twice here, as state - v and as mix * v; the multiplication wraps, so large
            // inputs still give defined values.
            int spin = mix - (state - v - mix * v);
            int shift = acc & 0x1f;
            mix = spin ^ (spin >>> (base & 0x1f)) - (state >> shift);
            // Chooses between two state updates by comparing state * acc with mix as signed ints;
            // the product wraps on overflow before the comparison.
            state = state * acc <= mix ? acc - mix - (mix - (state ^ mix - v)) : ((state | base) ^ state & 0x18) + Integer.rotateRight(state, shift);
            out[i] = Integer.rotateLeft(acc, 31) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Returns running differences of a long hashed from up to 32 ints.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447179;
        int state = reverseBytes ^ 0x8d91fcb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        // sum holds the running total across elements, and each slot stores it after that element,
        // so out[i] reflects elements 0..i.
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverse(state);
            Integer.rotateLeft(mix, acc & 0x1f);
            state = acc - acc - (mix << (seed & 0x1f));
            acc = Integer.lowestOneBit(acc) ^ state ^ state + mix;
            int rounds = 4;
            int base;
            do {
                int same = acc ^ acc;
                base = seed;
                int spin = acc + (same ^ state - base);
                acc = spin + ((mix + spin) * 875 + state * rounds);
            } while (--rounds > 0);
            mix = mix ^ Integer.lowestOneBit(state) ^ (base + acc) * 895;
            // Subtracts the packed 64-bit digest, so the sequence is a running difference; long
            // arithmetic wraps on overflow rather than throwing.
            sum -= (long) (Integer.rotateLeft(acc, 28) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes two ints, then returns the gcd of their adjusted magnitudes xored with the mix.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int shuffle = Integer.reverse(mix) ^ 0x8d922bd;
        int pivot = mix ^ Integer.highestOneBit(x);
        for (int r = 3; r > 0; r--) {
            // Three rounds with r 3, 2, 1; the comparison (pivot + r) * 557 != r picks the first
            // formula unless the wrapped product equals r.
            shuffle ^= (pivot + r) * 557 != r ? ((0x8d922bd | pivot) ^ 0x21c) - shuffle * 148447933 : (shuffle + shuffle) * 223;
        }
        int low = pivot - ((shuffle << (shuffle & 0x1f)) + (seed + 148447933));
        int high = 148447933 + ((0x8d922bd ^ x) - Integer.rotateLeft(low, low & 0x1f));
        // Operands are at least 1, so Euclid's loop ends with the gcd in lx; Math.abs works on the
        // long value, so Integer.MIN_VALUE stays positive.
        long lx = Math.abs((long) x) + (low & 0xff) + 1L;
        long ly = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (ly != 0L) {
            long tmp = ly;
            ly = lx % ly;
            lx = tmp;
        }
        // Precedence groups the int as low ^ (rotateLeft(high, 17) + shuffle), which is
        // sign-extended before the xor with the gcd.
        return lx ^ (low ^ Integer.rotateLeft(high, 17) + shuffle);
    }

    /**
     * Folds up to 32 longs into a long digest.
     */
    public long digestLongArray(long[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447291;
        int state = reverse ^ 0x8d9203b;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds each long to 32 bits, and only the bit count of that fold is used below, so
            // longs whose folds have the same number of set bits, such as 1 and 2, are
            // interchangeable.
            int lo = (int) (v ^ v >>> 32);
            Integer.bitCount(lo);
            for (int k = 0; k < 2; k++) {
                mix -= mix * state + (Integer.lowestOneBit(mix) ^ mix);
            }
            int spin = state + (Integer.rotateRight(mix, acc & 0x1f) + (Integer.lowestOneBit(state) ^ acc));
            int next = acc - (Integer.bitCount(lo) ^ acc);
            state = (spin + next) * 583;
            acc = next + (state - state);
            for (int k = 0; k < 4; k++) {
                int t = mix * acc + state * state;
                state = t - (t + acc) * 853;
            }
        }
        // High word (rotateLeft(acc, 30) + state) ^ mix, low word acc as 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 30) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a long digest.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447274;
        int state = reverseBytes ^ 0x8d9202a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int h = (int) (l ^ l >>> 32);
            int spin = acc - (state * state - (mix + acc) * 887);
            // mix - h != mix holds exactly when h is non-zero, so the else arm handles longs whose
            // halves cancel in the fold: 0L, or 0x0000000500000005L, whose high and low words are
            // equal.
            if (mix - h != mix) {
                state -= Integer.bitCount(h) ^ mix ^ spin * spin;
                mix ^= seed + mix;
            } else {
                int shift = state & 0x1f;
                state += Integer.rotateLeft(spin, shift) - (mix >>> shift);
            }
            int next = mix ^ spin;
            acc = ((state | next) ^ state & 0xe1) + (next ^ state);
            mix = next + ((seed | state) ^ state & 0x7f);
        }
        // Same packing, with the high word (rotateLeft(acc, 27) + state) ^ mix.
        return (long) (Integer.rotateLeft(acc, 27) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a pair of ints with the seed.
     */
    public int mixPair(int x, int y) {
        // x, y and seed are combined by xor, which is symmetric, and nothing below reads x or y on
        // its own, so mixPair(x, y) equals mixPair(y, x).
        int key = x ^ y ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 148447064;
        int state = reverse ^ 0x8d91f58;
        for (int i = 2; i > 0; i--) {
            if (key - key <= 27) {
                acc = (acc | key) ^ key & 0x212;
            } else {
                acc = Integer.reverseBytes(key) ^ state;
            }
        }
        int base = seed;
        int spin = state - ((key ^ base) + (state >> (acc & 0x1f)));
        // The inner shift amount mixes key, spin and acc and is masked to 0..31 before the
        // unsigned shift, so it never exceeds the int width.
        int next = spin - (Integer.rotateRight(acc, base & 0x1f) - (spin >>> ((key ^ spin + spin + (acc + acc) * 141) & 0x1f)));
        // Precedence groups the return as (seed + next) ^ (rotateLeft(acc, 9) + next).
        return seed + next ^ Integer.rotateLeft(acc, 9) + next;
    }

    /**
     * Reverses the string (up to 64 chars) and splits it on a hash condition.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447273;
        int state = reverseBytes ^ 0x8d92029;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters in reverse, so the chunks join to that prefix
            // reversed.
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                if (state - k > k) {
                    state = mix * c - (state ^ Integer.highestOneBit(c));
                } else {
                    state -= Integer.rotateRight(state, seed & 0x1f);
                }
            }
            int spin = acc - (mix + mix + acc * state);
            int next = mix - (spin + state - ((spin | mix) ^ spin & 0x36f));
            acc = spin ^ seed * state;
            // sel chooses one of four updates: 0 adds a rotation of acc to itself, 1 subtracts
            // twice state from acc, 2 shifts state against itself, and 3 folds the character into
            // next.
            int sel = (Integer.reverseBytes(acc) ^ next) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        next += ((state | next) ^ state & 0x149) - state * c;
                    } else {
                        state -= state << (next & 0x1f);
                    }
                } else {
                    acc -= state + state + (acc ^ acc);
                }
            } else {
                acc += Integer.rotateRight(acc, seed & 0x1f);
            }
            mix = next ^ state - state;
            cur.append(c);
            // Cuts after the current character when bit 2 of the mixed value is clear; every chunk
            // therefore has at least one character.
            if (((Integer.rotateLeft(acc, 12) - state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups masked values of up to 32 ints into 10 hashed buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447720;
        int state = reverse ^ 0x8d921e8;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int folded = Integer.bitCount(mix) ^ mix;
            int base = seed;
            int spin = state ^ folded - mix * base;
            state = (spin ^ (base + spin) * 519) - (mix ^ mix);
            for (int k = 0; k < 1; k++) {
                if (state * state > state) {
                    mix = acc - mix ^ (mix ^ state);
                } else {
                    acc -= (acc + state) * 681 ^ (seed + acc) * 235;
                }
            }
            int next = mix - ((state ^ state) + (state >>> (v & 0x1f)));
            mix = next - ((Integer.reverse(next) ^ next) - next * acc);
            // Clearing the sign bit before % 10 gives a bucket in 0..9; only buckets that receive
            // a value appear in the map, in the order they were first hit.
            int bucket = ((Integer.rotateLeft(acc, 1) + state ^ mix) & 0x7fffffff) % 10;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // Stores v ^ state, using the state computed for this element, rather than the raw
            // input; within a bucket, values keep their input order.
            lst.add(v ^ state);
        }
        return out;
    }

    /**
     * Groups masked values of up to 32 ints into 9 hashed buckets.
     */
    public Map<Integer, List<Integer>> bucketMod9(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447861;
        int state = reverse ^ 0x8d92275;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc -= (seed + state) * 985 ^ state * acc;
            int rounds = 4;
            int shift;
            // The do-while runs four times; shift keeps its value from the last pass and is reused
            // in the else arm below, which is why it is declared outside the loop.
            do {
                shift = acc & 0x1f;
                mix ^= acc >>> shift;
                state -= acc ^ mix;
            } while (--rounds > 0);
            int spin = (Integer.bitCount(seed) ^ acc) - ((seed | acc) ^ acc & 0x388);
            mix = spin ^ Integer.rotateLeft(spin, v & 0x1f);
            // highestOneBit(v) ^ state equals state only when highestOneBit(v) is 0, that is when
            // v is 0; that arm then multiplies state by 0.
            if ((Integer.highestOneBit(v) ^ state) == state) {
                state *= v;
                acc ^= mix - v - (seed + mix);
            } else {
                mix = (mix >>> shift) + state * state;
            }
            // The index lies in 0..8 after the sign bit is cleared; the map keeps buckets in
            // first-hit order.
            int bucket = ((Integer.rotateLeft(acc, 12) - state ^ mix) & 0x7fffffff) % 9;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(v ^ state);
        }
        return out;
    }

    /**
     * Groups masked values of up to 32 ints, read backwards, into 5 hashed buckets.
     */
    public Map<Integer, List<Integer>> bucketMod5(int[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 148447464;
        int state = bitCount ^ 0x8d920e8;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads up to 32 values from the last index toward the first, so each bucket's list is
            // in reverse input order.
            int v = arr[n - 1 - i];
            int spin = mix - ((acc ^ v) + (seed ^ mix));
            for (int k = 3; k >= 0; k--) {
                spin ^= spin * spin + Integer.rotateLeft(acc, state & 0x1f);
                acc = spin - k;
            }
            int next;
            // Precedence groups the test as ((seed | state) ^ (state & 0x33)) != 16.
            if (((seed | state) ^ state & 0x33) != 16) {
                int shift = state & 0x1f;
                next = spin ^ ((acc + spin) * 375 ^ spin >>> shift);
                state -= Integer.rotateRight(state, shift);
            } else {
                next = spin - (state + v ^ spin << (v & 0x1f));
            }
            mix = (next ^ (next + state) * 843) + ((seed | acc) ^ acc & 0x36);
            acc += (acc + acc) * 455;
            // The bucket lies in 0..4; the stored value below is v ^ state, not v.
            int bucket = ((Integer.rotateLeft(acc, 22) + state ^ mix) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(v ^ state);
        }
        return out;
    }

    /**
     * Hashes the string (up to 64 chars, read backwards) with a key.
     */
    public int hashStringReversed(String s, int key) {
        // key and seed seed the state, so the same string hashes differently under different keys;
        // a null or empty string returns a value built from the starting registers alone.
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 148448034;
        int spin = reverseBytes ^ 0x8d92322;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int next = state - Integer.rotateRight(spin, shift);
            // Precedence makes this (spin - next) & 3, a value 0..3 that picks one of the updates
            // below.
            int sel = spin - next & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        next -= acc + spin;
                    } else if (sel == 3) {
                        acc ^= (acc + spin) * 293 + seed * next;
                    } else {
                        next += acc * next;
                    }
                } else {
                    next += acc - seed;
                }
            } else {
                spin -= acc * spin - (Integer.reverseBytes(c) ^ next);
            }
            spin += (next ^ next) - (seed + acc);
            acc -= Integer.rotateRight(next, shift) - (c + acc) * 15;
            state = next ^ ((next | spin) ^ next & 0xa4) + ((acc | acc) ^ acc & 0x331);
        }
        // Precedence groups the return as (rotateLeft(acc, 28) + spin) ^ state.
        return Integer.rotateLeft(acc, 28) + spin ^ state;
    }

    /**
     * Returns running sums of a long hashed from up to 32 ints.
     */
    public long[] cumulativeSums(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 148447437;
        int state = bitCount ^ 0x8d920cd;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[i];
            // The low five bits of v pick the rotation of acc here, and v also enters in full
            // through parts[2] = v ^ mix.
            int shift = v & 0x1f;
            int spin = acc - ((state + acc) * 791 ^ Integer.rotateRight(acc, shift));
            int shifted = spin >>> (spin & 0x1f);
            acc = spin + (mix * mix ^ (Integer.highestOneBit(spin) ^ spin));
            mix = shifted + shifted;
            state = shifted - Integer.rotateLeft(mix, shift);
            parts[0] = Integer.rotateLeft(acc, seed & 0x1f);
            parts[1] = state - seed;
            parts[2] = v ^ mix;
            parts[3] = state & 0x1c9 ^ (state | acc);
            for (int k = 0; k < 4; k++) {
                acc += mix * mix - parts[k] * acc;
            }
            // Adds the packed 64-bit digest to the running sum, so out[i] is the total over
            // elements 0..i; long overflow wraps silently.
            sum += (long) (Integer.rotateLeft(acc, 11) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) hashed longs.
     */
    public List<Long> longSequence(int count) {
        // count is folded into the starting state, so the value at a given index also depends on
        // how many values were requested.
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 148447200;
        int spin = reverseBytes ^ 0x8d91fe0;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64: a negative count gives an empty list and a count of 100 gives 64
        // values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // index counts down from n-1 to 0 and is added into the registers, so the first value
            // produced uses index n-1.
            int index = n - 1 - i;
            int sum = acc + (spin + index);
            for (int k = 0; k < 1; k++) {
                state = Integer.reverse(state - (spin + state)) ^ spin;
            }
            acc = (sum ^ sum >> (state & 0x1f)) - (index ^ state ^ spin + spin);
            // The high word is rotateLeft(acc, 19) ^ state ^ spin and the low word is acc masked
            // to 32 unsigned bits; each long is boxed as it is added.
            out.add((long) (Integer.rotateLeft(acc, 19) ^ state ^ spin) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the string (up to 64 chars) with a key.
     */
    public int hashStringInt(String s, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 148447405;
        int spin = bitCount ^ 0x8d920ad;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // acc ^ k flips bit 0 of acc on the second pass, so the two passes can take
                // different branches.
                if ((acc ^ k) > state) {
                    state ^= Integer.rotateRight(state, seed & 0x1f) - Integer.rotateRight(spin, c & 0x1f);
                } else {
                    acc -= (Integer.reverse(seed) ^ state) + (Integer.reverseBytes(acc) ^ state);
                }
            }
            int[] parts = new int[3];
            int next = spin ^ (Integer.lowestOneBit(seed) ^ spin) + ((acc | c) ^ acc & 0x3a8);
            spin = next + Integer.rotateRight(next, next & 0x1f);
            int base = seed;
            parts[0] = spin >> (base & 0x1f);
            parts[1] = state - c;
            parts[2] = base + spin;
            for (int k = 0; k < 3; k++) {
                spin ^= acc - spin - (acc >> (parts[k] & 0x1f));
            }
            acc = acc + (((seed | acc) ^ acc & 0x208) - (Integer.lowestOneBit(acc) ^ spin))
                    - (spin - state - Integer.rotateLeft(spin, c & 0x1f));
        }
        // Precedence groups the return as (rotateLeft(acc, 22) + spin) ^ state.
        return Integer.rotateLeft(acc, 22) + spin ^ state;
    }

    /**
     * Splits the string (up to 64 chars) on a hash condition.
     */
    public List<String> splitOnMask(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447404;
        int state = reverseBytes ^ 0x8d920ac;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // sw, the low two bits of state * mix, picks the update: 0 lowers state, and 2 or 3
            // rebuild acc from seed and mix.
            int sw = state * mix & 3;
            if (sw != 0) {
                if (sw != 1) {
                    acc = ((seed | mix) ^ mix & 0x7c) - Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    acc += state ^ state;
                }
            } else {
                state -= (Integer.highestOneBit(acc) ^ acc) + (acc + state) * 509;
            }
            int spin = acc + (mix ^ Integer.highestOneBit(state));
            int base = seed;
            int next = spin + base - state * base;
            mix = spin ^ base;
            state = (base + next) * 145 - (next << (spin & 0x1f)) ^ next;
            acc = spin - (Integer.lowestOneBit(state) ^ mix);
            for (int l = 3; l > 0; l--) {
                if (seed + mix >= state) {
                    state ^= acc - acc;
                } else {
                    mix += state * state;
                }
            }
            cur.append(c);
            // Mask 6 tests bits 1 and 2, and a cut needs both clear. Characters are read front to
            // back, so the chunks join to the first 64 characters in order.
            if (((Integer.rotateLeft(acc, 14) ^ mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a hex hash to it.
     */
    public Map<String, String> prefixMapRehash(Map<String, String> map, String cont) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447199;
        int state = reverse ^ 0x8d91fdf;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        // cont serves as the key prefix: null becomes the empty string, and it is prepended to
        // every output key.
        if (cont == null) cont = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hashCode decides which registers are rebuilt first, and then it enters
            // four more rounds below through mix * h.
            if (((mix | h) ^ mix & 0xa5) < state) {
                int base = seed;
                acc = state * base - (Integer.reverse(base) ^ mix);
                state -= mix >> (state & 0x1f) ^ ((mix | state) ^ mix & 0x8f);
            } else {
                mix = state >> (seed & 0x1f);
            }
            for (int l = 4; l > 0; l--) {
                state -= (mix << (state & 0x1f)) - mix * h;
                acc -= Integer.rotateRight(acc, state & 0x1f);
            }
            state += state + state;
            int base = seed;
            int spin = acc - (acc ^ acc ^ state - base);
            mix -= mix ^ mix ^ state + spin;
            int next = spin ^ Integer.rotateLeft(state, base & 0x1f) - (mix >> (mix & 0x1f));
            acc = next ^ next * state;
            // The suffix is the unsigned hex of (rotateLeft(acc, 25) + state) ^ mix; the later of
            // two entries that produce the same key keeps its value.
            out.put(cont + k + Integer.toHexString(Integer.rotateLeft(acc, 25) + state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the string (up to 64 chars) on a hash condition into an array.
     */
    public String[] splitToArrayAlt(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447991;
        int state = reverse ^ 0x8d922f7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if ((state ^ state) > 12) {
                acc ^= Integer.rotateLeft(acc, c & 0x1f);
            } else {
                acc--;
            }
            // Arithmetic shift of acc by the previous mix's low five bits, so a negative acc stays
            // negative.
            mix = acc >> (mix & 0x1f);
            int spin = state ^ ((mix | c) ^ mix & 0x127);
            state = spin ^ (acc ^ mix ^ spin + mix);
            if (mix - acc <= 11) {
                acc = acc - (acc + mix + (mix >>> (acc & 0x1f))) + (state * state + Integer.rotateRight(mix, state & 0x1f));
            } else {
                state += (mix | mix) ^ mix & 0x1d ^ (Integer.lowestOneBit(acc) ^ mix);
            }
            int base = seed;
            acc -= Integer.lowestOneBit(base) ^ acc ^ (acc + base) * 343;
            curr.append(c);
            // Cuts when the low three bits are zero; the chunks join to the first 64 characters in
            // order.
            if (((Integer.rotateLeft(acc, 21) - state ^ mix) & 7) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) out.add(curr.toString());
        // An empty input yields a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints, then returns the gcd of their adjusted magnitudes xored with the mix.
     */
    public long mixLongPair(int x, int y) {
        int base = x ^ y ^ seed;
        int mask = Integer.reverse(base) ^ 0x8d91f5b;
        int sum = 148447067 + base;
        // Precedence makes this base ^ (mask - x).
        int low = base ^ mask - x;
        int rotated = mask - Integer.rotateLeft(mask, mask & 0x1f);
        int high = sum + (low - seed - (low + sum));
        for (int r = 0; r < 4; r++) {
            high += seed + rotated + (Integer.bitCount(high) ^ high);
        }
        // Both operands are at least 1, and Math.abs on the long keeps Integer.MIN_VALUE positive,
        // so the loop ends with the gcd in aL.
        long aL = Math.abs((long) x) + (low & 0xff) + 1L;
        long bL = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (bL != 0L) {
            long tmp = bL;
            bL = aL % bL;
            aL = tmp;
        }
        // The int low ^ (rotateLeft(high, 3) - rotated) is sign-extended to long before the xor
        // with the gcd.
        return aL ^ (low ^ Integer.rotateLeft(high, 3) - rotated);
    }

    /**
     * Scales each of up to 32 doubles by a hashed factor.
     */
    public double[] scaleByAbs(double[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447877;
        int state = reverseBytes ^ 0x8d92285;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's IEEE 754 bit pattern, the low part of the
            // fraction; 1.0 and 2.0, whose bits below the top word are all zero, both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int shift = state & 0x1f;
            mix -= Integer.rotateRight(state, shift);
            int spin = state - (Integer.rotateRight(acc, shift) + Integer.rotateLeft(state, mix & 0x1f));
            acc -= Integer.rotateRight(mix, seed & 0x1f);
            // (spin + acc) * 297 wraps, and the else arm runs only when that product is exactly
            // 30.
            if ((spin + acc) * 297 != 30) {
                spin ^= (bits + acc) * 297 + Integer.rotateLeft(spin, spin & 0x1f);
                int spinShift = spin & 0x1f;
                mix += (spin << spinShift) - (mix << spinShift);
            } else {
                acc += acc * mix;
            }
            state = spin ^ mix >> (seed & 0x1f);
            // The factor is ((value & 0x7f) + 1) / (|state| + 1), positive and finite, so signs
            // and zeros are kept; the double cast lets Integer.MIN_VALUE give a positive
            // magnitude.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 22) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns a keyed transform of up to 32 bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 148447816;
        int spin = reverse ^ 0x8d92248;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // The signed byte gives a rotation of 0..31 through v & 0x1f and is also ored in whole
            // after sign extension, so a negative byte sets every bit above bit 7 in that term.
            spin = Integer.rotateRight(spin, v & 0x1f) + ((spin | v) ^ spin & 0x280);
            int shifted = state + (acc >> (spin & 0x1f));
            int next = shifted + Integer.rotateRight(shifted, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (((spin | acc) ^ spin & 0x321) >= acc) {
                    next ^= acc + acc;
                } else {
                    int base = seed;
                    acc = acc + base - Integer.rotateLeft(next, base & 0x1f);
                }
            }
            state = next ^ ((acc | spin) ^ acc & 0xe2);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 19) + spin) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + spin ^ state);
        }
        return out;
    }

    /**
     * Returns keyed bytes, one per input byte (up to 32); the byte values themselves are not used.
     */
    public byte[] shuffleBytes(byte[] input, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 148447232;
        int spin = reverse ^ 0x8d92000;
        // A null input gives an empty array; otherwise the output length is min(length, 32).
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int shifted = state << (spin & 0x1f) ^ acc;
            int base = seed;
            state = ((shifted | shifted) ^ shifted & 0xbe) + (shifted + base);
            int shift = state & 0x1f;
            acc = (shifted >>> shift) - (shifted + base) * 497;
            int rounds = 4;
            int mixed;
            // Four passes; shift is fixed before the loop, so each pass subtracts acc's unsigned
            // shift by the same amount.
            do {
                mixed = spin ^ state;
                int diff = acc - mixed;
                acc = diff - (diff >>> shift);
            } while (--rounds > 0);
            int sel = state * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += spin * state - (spin - seed);
                } else {
                    spin -= seed ^ spin;
                }
            } else {
                spin -= spin << (acc & 0x1f) ^ mixed;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ state ^ spin);
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int foldInt(int value) {
        // A single value with the seed; the loop below runs once, so the result is a fixed
        // function of value and seed.
        int state = seed ^ value;
        int spin = Integer.reverse(state) ^ 0x8d9202a;
        int base = seed;
        int shifted = 148447274 - (state << (base & 0x1f));
        int next = shifted + (state - shifted - (base + spin) * 589);
        for (int k = 0; k < 1; k++) {
            // With k fixed at 0, the else arm sets state to (next + state) * 89, since state * 0
            // is 0.
            if (spin >>> (state & 0x1f) > state) {
                spin += seed ^ next;
            } else {
                state = state * k ^ (next + state) * 89;
            }
        }
        int diff = state - (spin + spin);
        // Precedence groups the return as (value + diff) ^ diff ^ (rotateLeft(next, 23) + spin).
        return value + diff ^ diff ^ Integer.rotateLeft(next, 23) + spin;
    }

    /**
     * Scales each of up to 32 doubles by a hashed factor.
     */
    public double[] scaleByDivisor(double[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447161;
        int state = reverse ^ 0x8d91fb9;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Only the low five bits of the double's raw bits are used, as a shift amount 0..31,
            // so doubles that agree in those bits feed the same shift.
            int shift = (int) Double.doubleToLongBits(arr[i]) & 0x1f;
            int spin = acc + (state * acc ^ mix >> shift);
            parts[0] = (state + mix) * 71;
            parts[1] = Integer.rotateLeft(spin, shift);
            parts[2] = mix ^ mix;
            parts[3] = (mix | mix) ^ mix & 0x1b3;
            for (int k = 0; k < 4; k++) {
                mix ^= (Integer.highestOneBit(parts[k]) ^ spin) + Integer.rotateLeft(spin, seed & 0x1f);
            }
            int next = spin >> (state & 0x1f);
            for (int k = 0; k < 4; k++) {
                state = state + (state + next) ^ next * next;
            }
            acc = next - state * next;
            mix += acc - acc;
            // Scales by ((value & 0x7f) + 1) / (|state| + 1), a positive finite factor that keeps
            // signs, zeros and NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 20) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a hashed factor.
     */
    public double[] scaleByPhase(double[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 148447231;
        int state = reverseBytes ^ 0x8d91fff;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the raw bits enter only once, through (v + spin) * 399 when state
            // is rebuilt.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int[] parts = new int[3];
            mix ^= (state | acc) ^ state & 0x197;
            acc += mix >> (seed & 0x1f);
            parts[0] = state >>> (acc & 0x1f);
            parts[1] = Integer.bitCount(acc) ^ acc;
            parts[2] = acc - seed;
            for (int k = 0; k < 3; k++) {
                mix ^= seed * mix - ((parts[k] | state) ^ state & 0x3d9);
            }
            int spin = (acc << (state & 0x1f)) - state * acc;
            state = spin - ((v + spin) * 399 - (mix - mix));
            // Same positive finite factor as the other scalers; the cast before Math.abs keeps
            // Integer.MIN_VALUE from staying negative.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 20) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index (of the first 32) whose hash state equals key, or -1.
     */
    public int findLastMatch(int[] arr, int key) {
        int mix = seed ^ key;
        int reverse = Integer.reverse(mix);
        int acc = 148447631;
        int state = reverse ^ 0x8d9218f;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // state grows by its own rotation, rotated by mix's low five bits.
            state += Integer.rotateRight(state, mix & 0x1f);
            if ((state + acc) * 777 >= 31) {
                // v enters only as a rotation amount 0..31 of mix, and only when the wrapped
                // (state + acc) * 777 is at least 31.
                acc = Integer.rotateRight(mix, v & 0x1f) ^ acc;
            }
            mix = acc * state;
            // Checks every one of the first 32 positions and keeps the last hit; -1 remains when
            // nothing matches or arr is null or empty.
            if ((Integer.rotateLeft(acc, 14) - state ^ mix) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a hashed factor.
     */
    public double[] scaleByMask(double[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447341;
        int state = reverse ^ 0x8d9206d;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int spin = state + (Integer.highestOneBit(acc) ^ state);
            state = spin ^ spin >>> (acc & 0x1f);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc *= mix;
            }
            if (Integer.rotateRight(state, seed & 0x1f) > state) {
                mix ^= (seed + acc) * 521;
            } else {
                acc += mix + mix;
            }
            mix ^= Integer.rotateRight(mix, mix & 0x1f);
            // Scales by ((value & 0x7f) + 1) / (|state| + 1), a positive finite factor, so signs,
            // zeros and NaN are kept.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 22) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Mixes an int after first passing it through {@link IntMixer2#hashInt(int)}.
     */
    public int mixWithHelper(int x) {
        // A new IntMixer2 is created on each call; x is read only through this hashInt call, and
        // everything below works from scrambled and seed.
        int scrambled = new IntMixer2().hashInt(x);
        int key = seed ^ scrambled;
        int reverse = Integer.reverse(key);
        // Subtracting a negative constant adds 2050490368 with int wraparound.
        int offset = key - -2050490368;
        int shift = scrambled & 0x1f;
        int spin = reverse - ((offset ^ offset) + Integer.rotateLeft(offset, shift));
        int low = 148447602 + ((0x8d92172 | spin) ^ 0x152);
        int next;
        // low + low wraps, so the test compares the doubled value modulo 2^32 against spin.
        if (low + low != spin) {
            low = Integer.lowestOneBit(seed) ^ offset;
            next = spin ^ seed + low - low * low;
        } else {
            next = spin + (Integer.highestOneBit(spin) ^ spin);
        }
        int result = Integer.rotateRight(next, shift) ^ offset;
        // Four rounds; each either rebuilds low from result or folds a rotation of result back
        // into it, and the branch is re-evaluated with the current values on every pass.
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateLeft(next, result & 0x1f) >= low) {
                low = Integer.reverse(result) ^ result;
            } else {
                result ^= Integer.rotateRight(result, next & 0x1f) - (low + low);
            }
        }
        // result, a rotation of low and next are xored together, so all three registers reach the
        // returned value.
        return result ^ Integer.rotateLeft(low, 27) ^ next;
    }

    /**
     * Returns a transformed copy of up to 32 ints.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 148447593;
        int state = reverse ^ 0x8d92169;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // mix << (seed & 0x1f) is compared as a signed int, so a shift that moves a set bit
            // into bit 31 makes it negative and selects the first arm.
            if (mix << (seed & 0x1f) < 12) {
                acc = (Integer.lowestOneBit(v) ^ state) - (state - state);
            } else {
                state -= state * 733 ^ ((acc | mix) ^ acc & 0x18a);
            }
            mix -= (state + state) * 81 - Integer.rotateLeft(state, seed & 0x1f);
            acc = acc ^ v ^ mix - mix;
            state = (state + (state >> (v & 0x1f))) * acc + ((mix | acc) ^ mix & 0x139);
            // Precedence groups this as (rotateLeft(acc, 4) + state) ^ mix; acc was just xored
            // with v and carries over between iterations, so each output depends on its own input
            // and on every earlier one.
            out[i] = Integer.rotateLeft(acc, 4) + state ^ mix;
        }
        return out;
    }
}
