/*
 * Maps ints, longs, doubles, strings, byte arrays, int matrices and string maps to deterministic
 * results: single hashes, packed 64-bit digests, reordered or transformed arrays, text pieces,
 * tallied keys, bucketed values and retagged maps. Every method copies the public state field into
 * three local int registers (mix, acc, seed), often with a constant, a bit reverse, a byte swap or
 * a bit count. Each input element then updates those registers, so later outputs depend on earlier
 * elements. No method assigns state, and the registers are locals, so the same inputs with the
 * same state always give the same result. Many methods re-read this.state inside their loops, so
 * state must stay unchanged while a call runs if results are to be reproduced.
 */
package app.hash84;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines seeded from {@link #state}. Every routine caps how much
 * of its input it reads (32 array elements, 64 characters or 16 x 16 matrix cells).
 */
public final class HashMixer6 {
    public final long salt = 597198670L;

    /**
     * Shared seed for every method and the only field any method reads. Any int is valid. Changing
     * it between calls changes every later result, and no method writes it back.
     */
    public int state = 833384;

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag. The tag
     * depends on the string's hash and on all earlier strings through the carried registers, so
     * equal strings at different positions can be counted under different keys.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199174;
        int seed = swapped ^ 0x23988946;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes to 0 and is keyed as the empty string plus a tag, so it is
            // counted rather than skipped.
            int h = (s == null) ? 0 : (s.hashCode());
            // Four rounds fold the element hash into acc. The registers are not reset between
            // elements, which is how every earlier string reaches later tags.
            for (int k = 3; k >= 0; k--) {
                acc += ((mix | k) ^ mix & 0x9c) == seed ? acc - h : (Integer.reverseBytes(seed) ^ mix) - (seed >> (acc & 0x1f));
            }
            int x1 = (mix | seed) ^ seed & 0xba ^ ((acc | h) ^ acc & 0x10e) ^ acc * h;
            acc ^= h ^ x1;
            mix = x1 ^ (acc >> (acc & 0x1f)) + seed * acc;
            // Trimming before tagging means strings that differ only in leading or trailing
            // whitespace share the same base text.
            String key = arr[i] == null ? "" : arr[i].trim();
            // Masking with 0x1f keeps five bits, so toHexString yields "0" through "1f". A masked
            // value of 26, for example, turns base "a" into key "a1a".
            key = key + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ mix ^ seed) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order. A repeated key raises its stored count
            // by one, so each count is at least 1.
            Integer cur = out.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            out.put(key, nv);
        }
        return out;
    }

    /**
     * Builds min(length, 32) values from the running registers, one per position, then orders them
     * with a selection sort. The sort is ascending by default; descending picks the largest
     * remaining value on each pass.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 597199173;
        int seed = bits ^ 0x23988945;
        // A null array yields a zero-length result. Only the first 32 positions are produced,
        // however long the input.
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // lowestOneBit keeps at most one set bit of the chosen sum, so the new acc is mix with
            // at most one bit flipped.
            acc = Integer.lowestOneBit(((Integer.lowestOneBit(seed) ^ acc) < 23 ? Integer.rotateRight(mix, acc & 0x1f)
                    : acc ^ Integer.rotateRight(acc, acc & 0x1f)) + (Integer.rotateLeft(mix, this.state & 0x1f) ^ (this.state + mix) * 9))
                    ^ mix;
            mix -= (mix + acc) * 463 + (seed - mix);
            out[i] = Integer.rotateLeft(acc, 16) - seed ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass scans i+1..len-1 for the extreme value and swaps it into slot i. Strict
            // comparisons make ties keep the earliest index, and when best stays i the swap
            // changes nothing. Ascending example [5, 2, 9]: pass 0 finds 2 and gives [2, 5, 9];
            // later passes swap in place.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean before = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (before) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per haystack position from the registers and that element. It returns the
     * index of the last position whose derived value equals needle, or -1 when nothing matches or
     * the haystack is null or empty. needle also enters the starting seed, so the derived values
     * themselves change with the needle sought.
     */
    public int findLastMatch(int[] haystack, int needle) {
        int seed = this.state ^ needle;
        int swapped = Integer.reverseBytes(seed);
        int acc = 597199101;
        int mix = swapped ^ 0x239888fd;
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        // Stays -1 until a match. The loop never breaks, so a later match overwrites an earlier
        // one and the highest matching index wins.
        int last = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            // Four rounds update mix before the element is read. The branch is chosen by whether
            // acc exceeds mix by more than 16.
            for (int t = 0; t < 4; t++) {
                int left;
                int right;
                if (acc - mix > 16) {
                    left = mix - mix;
                    right = this.state * mix;
                } else {
                    left = this.state + mix;
                    right = (mix | mix) ^ mix & 0x10c;
                }
                mix ^= left + right;
            }
            int x = acc ^ Integer.rotateLeft(mix, acc & 0x1f);
            int st = this.state;
            int y = mix - (x - v - (mix >>> (st & 0x1f)));
            acc = x - (st + seed + (y + seed));
            // Only the low five bits of v set this rotation of seed, while the full v enters y
            // above.
            int shift = v & 0x1f;
            mix = y - Integer.rotateRight(seed, shift);
            // Shift binds tighter than &, so the selector is (acc >> (mix & 31)) & 3, always in
            // 0..3.
            switch (acc >> (mix & 0x1f) & 3) {
                case 0:
                    acc ^= mix + seed ^ seed << shift;
                    break;
                case 1:
                    mix += ((seed | mix) ^ seed & 0x1a6) - (acc + seed);
                    break;
                case 2:
                    acc += seed + acc;
                    break;
                case 3:
                    mix ^= (this.state | mix) ^ mix & 0xd;
                    break;
                default:
                    seed ^= mix - v;
                    break;
            }
            // Only indices 0..31 are tested, so a returned index is always below 32.
            if ((Integer.rotateLeft(acc, 17) ^ seed ^ mix) == needle) last = i;
        }
        return last;
    }

    /**
     * Same contract as findLastMatch: the last matching index among the first 32 elements, or -1.
     * Its own update rules and a left rotate of 10 in the final comparison produce the values
     * compared against needle.
     */
    public int findLastMatchAlt(int[] haystack, int needle) {
        int seed = state ^ needle;
        int swapped = Integer.reverseBytes(seed);
        int acc = 597199427;
        int mix = swapped ^ 0x23988a43;
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            // w records v's low five bits as a left shift of mix, taken before mix changes. w then
            // drives x and the next seed.
            int w = seed + ((mix << (v & 0x1f)) + Integer.rotateLeft(seed, mix & 0x1f));
            mix -= Integer.rotateLeft(acc, this.state & 0x1f);

            int k = 0;
            // The do-while body runs once per element: k becomes 1 and the test fails.
            do {
                acc -= mix * mix + ((mix | v) ^ mix & 0x185);
                mix += Integer.rotateRight(acc, this.state & 0x1f);
                k++;
            } while (k < 1);

            int x = w * mix;
            int y = (w ^ (x ^ x) ^ Integer.reverseBytes(acc)) - (this.state ^ acc);
            // seed is rebuilt from y every element, so earlier elements reach later comparisons
            // through acc, mix and this new seed.
            seed = y ^ (y + y) * 545;

            if ((Integer.rotateLeft(acc, 10) ^ seed ^ mix) == needle) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Maps one int to another through four subtract-rotate rounds on mix and a few derived terms.
     * The result depends only on input and state.
     */
    public int mixInt(int input) {
        // Within seed, input and state play symmetric roles, but input is also read on its own
        // further down.
        int seed = this.state ^ input;
        int mix = Integer.bitCount(seed) ^ 0x2398883d;
        Integer.rotateLeft(mix, this.state & 0x1f);

        for (int i = 0; i < 4; i++) {
            mix -= Integer.rotateRight(mix, this.state & 0x1f) + mix * 597198909;
        }

        int st = this.state;
        int aux = 0x2398883d ^ ((mix + 597198909) * 643 ^ ((mix | st) ^ mix & 0x3e3));
        int spread = seed ^ (seed - st ^ (seed + seed) * 605);
        // highestOneBit and lowestOneBit add the top and bottom set bits of input. For input 12
        // (binary 1100) they are 8 and 4; for 0 both are 0.
        int sum = spread + ((spread + mix) * 621 ^ (Integer.highestOneBit(input) ^ aux));
        int diff = (Integer.lowestOneBit(input) ^ sum) - (mix - aux);

        // Subtraction binds tighter than XOR, so the result is sum ^ (rotateLeft(aux, 24) - diff).
        return sum ^ Integer.rotateLeft(aux, 24) - diff;
    }

    /**
     * Spreads the first 64 characters, read last to first, over eight buckets and returns their
     * weights. Each character adds 1 to 4 to one bucket, so the bucket total lies between n and
     * 4n; 10 characters give a total from 10 to 40.
     */
    public int[] histogramChars(String text) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198921;
        int seed = rev ^ 0x23988849;
        // Null or empty text returns eight zero buckets.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            // n is already capped, so for a 100-character string this reads indices 63 down to 0,
            // not the last 64 characters.
            char c = text.charAt(n - 1 - i);
            int step = mix + (Integer.rotateLeft(acc, c & 0x1f) ^ seed + seed);
            int t = seed + (step + acc ^ (Integer.reverse(acc) ^ seed));
            seed = t - (Integer.rotateRight(acc, t & 0x1f) - (t >> (this.state & 0x1f)));
            // Each of four rounds either reseeds or adjusts acc, depending on whether step * seed
            // equals step under wraparound multiplication.
            for (int k = 0; k < 4; k++) {
                if (step * seed != step) {
                    seed ^= (this.state ^ seed) + (acc + step) * 99;
                } else {
                    acc += Integer.bitCount(step) ^ acc ^ (acc ^ step);
                }
            }
            mix = step - ((step + step) * 657 ^ (Integer.reverseBytes(step) ^ seed));
            // Clearing the sign bit before % keeps the index in 0..7. A negative int would give a
            // negative remainder and an out-of-range index.
            int idx = ((Integer.rotateLeft(acc, 4) ^ mix ^ seed) & 0x7fffffff) % 8;
            // (seed & 3) + 1 sets the weight to 1, 2, 3 or 4.
            buckets[idx] += (seed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with key XORed into state as the
     * seed. Equal data, key and state always give equal output. The carried registers make each
     * output byte depend on all input bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int seed = key ^ state;
        int swapped = Integer.reverseBytes(seed);
        int acc = 597199468;
        int mix = swapped ^ 0x23988a6c;
        // Null data gives an empty array, and the output length never exceeds 32.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int step = acc + (acc + seed);
            int s = step & 0x1f;
            Integer.rotateLeft(step, s);
            Integer.rotateLeft(seed, s);
            for (int u = 0; u < 4; u++) {
                mix = (mix & 0x1d0 ^ (state | mix)) - step * seed;
            }
            int t = mix + (mix ^ seed);
            mix = t + (step + t);
            // The byte enters here only through its low five bits, as a rotation of seed. Case 1
            // below adds its bit count.
            acc = step ^ Integer.rotateLeft(seed, b & 0x1f);
            // The selector is masked to 0..3. Values 2 and 3 both take the default update.
            switch (((mix | seed) ^ mix & 0x36e) & 3) {
                case 0: {
                    int bits = Integer.bitCount(state) ^ seed;
                    mix = mix >> (state & 0x1f) ^ bits;
                    break;
                }
                case 1:
                    seed -= state + mix - (Integer.bitCount(b) ^ seed);
                    break;
                default:
                    seed = mix - acc - (Integer.reverseBytes(mix) ^ acc);
            }
            // The cast keeps the low eight bits of ((rotateLeft(acc, 23) - mix) ^ seed). An int of
            // 0x1234, for example, becomes byte 0x34.
            byte cooked = (byte) (Integer.rotateLeft(acc, 23) - mix ^ seed);
            out[i] = cooked;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 cells per row, in row-major order, into one long. Rows may
     * differ in length. A null or empty matrix returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] m) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198953;
        int seed = rev ^ 0x23988869;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row leaves the registers untouched, so {null, r} hashes the same as {r}.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Adding seed to the cell ties each cell's contribution to everything hashed
                // before it.
                int v = m[r][c] + seed;
                acc -= v * 721;
                Integer.rotateLeft(mix, this.state & 0x1f);
                for (int t = 0; t < 3; t++) {
                    mix = (this.state + seed) * 689;
                }
                int x = seed - (seed - acc + v);
                int y = x - (acc << (x & 0x1f));
                int st = this.state;
                mix += y + mix + (mix - st);
                seed = y - ((mix | st) ^ mix & 0x107);
            }
        }
        // Precedence gives ((long)((rotateLeft(acc, 7) - seed) ^ mix) << 32) ^ (acc &
        // 0xffffffffL). The high half is the mixed word and the low half is acc. The mask stops a
        // negative acc from sign-extending: acc = -1 contributes 0x00000000ffffffff, not all 64
        // ones.
        return (long) (Integer.rotateLeft(acc, 7) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. The registers never read
     * the characters, so cut positions depend only on state and position: with the same state, any
     * two texts are cut at the same indices up to their length.
     */
    public List<String> chunkTextByMask(String text) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x239889bb;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = acc ^ ((mix | acc) ^ mix & 0x209);
            acc = t + ((this.state + 597199291) * 405 + (597199291 + t));
            for (int k = 0; k < 2; k++) {
                // The test is a function of acc alone. Whichever branch it picks runs twice per
                // character.
                if ((597199291 + acc) * 381 != acc) {
                    mix ^= ((0x239889bb | acc) ^ 0x39) + (acc >>> 27);
                } else {
                    acc = this.state ^ mix;
                }
            }
            mix = mix * mix + 597199272;
            cur.append(c);
            // A cut follows the current character whenever the three low bits of the tag are all
            // zero.
            if (((Integer.rotateLeft(597199291, 28) - acc ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial piece is kept, so joining the pieces rebuilds the processed prefix
        // exactly and no piece is empty. Null or empty text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Like hashMatrix, but each capped row is read right to left. A 20-cell row has cols 16 and is
     * read from index 15 down to 0, so indices 16..19 are never read.
     */
    public long hashMatrixReversed(int[][] m) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 597199456;
        int seed = bits ^ 0x23988a60;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                // highestOneBit(acc) XOR seed, masked to 0..3, selects one of four updates for
                // each cell.
                switch ((Integer.highestOneBit(acc) ^ seed) & 3) {
                    case 0:
                        seed += Integer.rotateRight(acc, acc & 0x1f) - (acc - v);
                        break;
                    case 1:
                        seed ^= Integer.highestOneBit(mix);
                        break;
                    case 2:
                        acc += acc >>> (v & 0x1f);
                        break;
                    case 3:
                        seed -= acc + seed;
                        break;
                    default:
                        seed ^= acc << (mix & 0x1f);
                        break;
                }
                mix ^= mix + seed;
                int t = acc + seed;
                acc = t ^ t * 795;
                seed -= (seed ^ acc) + (Integer.bitCount(acc) ^ seed);
                for (int k = 0; k < 3; k++) {
                    acc = mix + mix;
                }
            }
        }
        // Packs like hashMatrix: the mixed word fills the high 32 bits and the masked acc the low
        // 32.
        return (long) (Integer.rotateLeft(acc, 15) + seed ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one value per position for the first 32 positions from the running registers, then
     * sorts them by insertion sort, ascending unless descending is true.
     */
    public int[] insertionSortInts(int[] data, boolean descending) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198781;
        int seed = rev ^ 0x239887bd;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            mix += seed + acc;
            seed ^= acc * acc;
            int cond = acc + mix & 3;
            switch (cond) {
                case 0:
                    acc -= seed ^ acc;
                    break;
                case 1:
                    acc -= seed * acc;
                    break;
                case 2:
                    mix -= this.state + mix;
                    break;
                default:
                    mix = mix + mix ^ (acc ^ mix);
                    break;
            }
            int rot = Integer.rotateLeft(acc, acc & 0x1f);
            acc = acc ^ Integer.highestOneBit(mix) ^ rot;
            // The stored value combines all three registers after this position's update, so it
            // reflects every earlier position as well.
            out[i] = Integer.rotateLeft(acc, 16) ^ mix ^ seed;
        }
        // Each key is taken out, larger values are shifted right (smaller ones when descending),
        // and the key drops into the gap. Strict comparisons keep equal values in their original
        // order. Ascending [3, 1, 2]: i=1 gives [1, 3, 2]; i=2 shifts 3 again, giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // If the scan ran off the front, j is -1 and key lands at index 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, in order. Each character feeds seed and acc, so
     * cut positions move when the text changes. A cut needs only bit 1 of the tag to be clear.
     */
    public List<String> chunkWords(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199448;
        int seed = swapped ^ 0x23988a58;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = seed - (this.state + seed ^ acc >> (seed & 0x1f));
            mix -= mix * t;
            seed = t - (acc + c) ^ (Integer.rotateLeft(acc, c & 0x1f) ^ acc - mix);
            // mod fixes the branch below to a single round per character.
            int mod = 1;
            for (int k = 0; k < mod; k++) {
                if (mix * seed >= seed) {
                    acc ^= Integer.lowestOneBit(c) ^ seed ^ acc + acc;
                } else {
                    acc -= this.state * seed;
                }
            }
            // Three rounds fold state and mix into acc before the character is XORed in below.
            for (int j = 0; j < 3; j++) {
                int st = this.state;
                acc = acc ^ (seed ^ st) - (acc + mix) * 33 ^ (st + mix) * 173;
            }
            acc = acc ^ c ^ (acc + mix) * 421;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 12) ^ mix ^ seed) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Tallies the first 32 strings under trimmed text plus a five-bit hex tag, like
     * countHashedKeys, but with its own register updates, so the same array gets different tags.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199003;
        int seed = swapped ^ 0x2398889b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String key = arr[i];
            int h = (key == null) ? 0 : key.hashCode();
            // A null element gives h = 0, so lo equals seed.
            int lo = seed + seed * h;
            int spin = 1;
            for (int k = 0; k < spin; k++) {
                if (acc - mix > acc) {
                    acc = this.state * mix;
                } else {
                    mix ^= (lo | k) ^ lo & 0x138;
                }
            }
            int t = (Integer.highestOneBit(h) ^ mix) - (lo - this.state);
            seed = t - ((t ^ acc) - (Integer.reverse(t) ^ mix));
            acc += (Integer.bitCount(acc) ^ acc) + (Integer.bitCount(seed) ^ acc);
            // Null elements become "" before tagging. Keys are trimmed text followed by "0" to
            // "1f".
            String tail = arr[i] == null ? "" : arr[i].trim();
            tail = tail + Integer.toHexString((Integer.rotateLeft(acc, 2) - seed ^ mix) & 0x1f);
            Integer cur = out.get(tail);
            int nv = (cur == null) ? 1 : (cur + 1);
            out.put(tail, nv);
        }
        return out;
    }

    /**
     * Mixes a, b and state into x, q, w and z, then XORs the gcd of two offset magnitudes with a
     * mixed int, producing a long.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ this.state;
        int seed = Integer.reverseBytes(x) ^ 0x2398886f;
        int y;
        // The branch depends on whether a equals a value derived from seed. The else branch sets y
        // straight from state and seed.
        if (((0x2398886f | seed) ^ seed & 0xbf) != a) {
            x += (this.state ^ seed) + (seed >> (a & 0x1f));
            y = (x << 15) - seed * a;
        } else {
            y = this.state ^ seed;
        }
        int shift = seed - y & 0x1f;
        int z = Integer.rotateRight(x, shift) ^ 0x64a998b1;
        int w = (this.state ^ z) - Integer.rotateLeft(x, shift);
        for (int t = 0; t < 2; t++) {
            int u = x - Integer.rotateLeft(x, this.state & 0x1f);
            int st = this.state;
            x = u + ((u + st) * 63 + (w - st));
        }
        int q = (x ^ x) + (w - z);

        // Both operands are at least 1: |a| plus 0..255 plus 1. Widening to long before Math.abs
        // turns Integer.MIN_VALUE into 2147483648 instead of a negative value. Example: a = 10
        // with x & 0xff = 5 gives 16, b = 22 with q & 0xff = 1 gives 24, and the gcd is 8.
        long g = gcd(Math.abs((long) a) + (x & 0xff) + 1L, Math.abs((long) b) + (q & 0xff) + 1L);
        // The int on the right is sign-extended before the XOR, so a negative mixed value flips
        // the upper 32 bits of g.
        return g ^ (x ^ Integer.rotateLeft(q, 16) - w);
    }

    /**
     * Euclid's algorithm on non-negative longs: (p, q) becomes (q, p % q) until q is 0. Example
     * (16, 24): (24, 16), (16, 8), (8, 0), returns 8. If q starts at 0, p is returned as is, so
     * gcdMix's positive operands always give at least 1.
     */
    private long gcd(long p, long q) {
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p;
    }

    /**
     * Returns one mixed int per position for the first 32 positions. Each value comes from
     * registers carried over from all earlier positions.
     */
    public int[] transformInts(int[] src) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199148;
        int seed = swapped ^ 0x2398892c;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = src[idx];
            int step = acc + ((Integer.lowestOneBit(this.state) ^ mix) - Integer.rotateRight(acc, mix & 0x1f));
            for (int i = 0; i < 2; i++) {
                mix = (this.state + step) * 747;
                seed += mix << (seed & 0x1f);
            }
            acc = step - (step ^ mix);
            int t = seed ^ mix >>> (seed & 0x1f);
            // The masked combination is compared as a signed int against 23, so every negative
            // value takes the first branch.
            if (((acc | t) ^ acc & 0x325) < 23) {
                acc -= Integer.lowestOneBit(t) ^ t ^ mix >>> (this.state & 0x1f);
                mix -= acc >>> (t & 0x1f);
            } else {
                mix = (mix + acc) * 799;
            }
            seed = t - (t - acc) - (this.state + acc);
            dst[idx] = Integer.rotateLeft(acc, 15) ^ mix ^ seed;
        }
        return dst;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces and returns them as an array.
     * Each piece holds its characters in that reversed order, so joining the pieces gives the
     * reversed prefix.
     */
    public String[] chunkToArray(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 597198674;
        int seed = bits ^ 0x23988752;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(acc, acc & 0x1f) == mix) {
                    seed -= (seed + mix) * 173 - (seed ^ c);
                } else {
                    seed += (Integer.reverse(seed) ^ seed) - ((seed | j) ^ seed & 0xe0);
                }
            }
            int st = this.state;
            acc = acc + acc ^ mix * st;
            seed += mix;
            // The first branch runs only when state ^ seed equals the character code. Otherwise
            // mix becomes zero, because seed - seed is 0.
            if ((st ^ seed) == c) {
                Integer.reverseBytes(mix);
                int st2 = this.state;
                acc = (seed << (st2 & 0x1f)) + (st2 + seed);
            } else {
                mix = seed - seed;
            }
            mix ^= acc * mix;
            cur.append(c);
            // Bit 0 of the tag alone decides a cut.
            if (((Integer.rotateLeft(acc, 12) ^ mix ^ seed) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is first reduced to 32 bits by XORing
     * its high half into its low half.
     */
    public long hashLongs(long[] arr) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198880;
        int seed = rev ^ 0x23988820;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Long.hashCode folds the same way: 0x0000000500000003L becomes 5 ^ 3 = 6.
            int low = (int) (v ^ (v >>> 32));
            for (int k = 0; k < 2; k++) {
                seed -= (acc + low) * 815 - (seed + low) * 53;
                acc = Integer.bitCount(seed) ^ mix;
            }
            // t is rebuilt for every element from acc, seed and mix, and each entry is folded into
            // seed as mix - t[j].
            int[] t = new int[3];
            t[0] = acc << (acc & 0x1f);
            t[1] = seed ^ mix;
            t[2] = (this.state | mix) ^ mix & 0x14f;
            for (int j = 0; j < 3; j++) {
                seed ^= mix - t[j];
            }
            int st = this.state;
            int prod = acc * low + seed * st;
            mix = ((acc | low) ^ acc & 0x14d) - ((mix + (acc - acc) | prod) ^ prod & 0x329);
            acc = mix ^ st;
            seed = prod * acc - (mix - mix) + prod;
        }
        // The high 32 bits hold (rotateLeft(acc, 4) - seed) ^ mix and the low 32 hold acc, masked
        // so its sign does not spread.
        return (long) (Integer.rotateLeft(acc, 4) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per position for the first 32 ints. Each entry packs the mixed word high
     * and acc low, then XORs it into a running chain.
     */
    public long[] chainLongs(int[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597199374;
        int seed = rev ^ 0x23988a0e;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            int v = in[i];
            acc -= mix >>> (seed & 0x1f);
            parts[0] = mix - v;
            parts[1] = (acc | mix) ^ acc & 0x2f7;
            parts[2] = (this.state | acc) ^ acc & 0x23d;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            int t = Integer.reverseBytes(acc) ^ mix;
            // The element enters only here, through v * t. Every other update uses the registers
            // and state.
            seed = t + (v * t ^ t + acc);
            int u = mix + (Integer.highestOneBit(acc) ^ acc);
            mix = u ^ acc + u;
            int rounds = 2;
            // The do-while body runs twice. Each pass either sets mix from acc and seed or folds
            // state into acc, depending on whether mix - seed equals acc.
            do {
                if (mix - seed != acc) {
                    mix = acc ^ seed;
                } else {
                    acc ^= (this.state | acc) ^ acc & 0x211;
                }
            } while (--rounds > 0);
            // each entry folds in all the entries before it
            chain ^= (long) (Integer.rotateLeft(acc, 18) ^ mix ^ seed) << 32 ^ acc & 0xffffffffL;
            // Because the chain is built by XOR, out[0] is the first packed entry and out[i] ^
            // out[i-1] recovers the entry added at position i.
            out[i] = chain;
        }
        return out;
    }

    /**
     * Another byte scrambler with the same contract as scrambleBytes: one output byte per input
     * byte, at most 32. Here seed keeps the full key ^ state and mix starts from its bit count.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int seed = key ^ this.state;
        int bits = Integer.bitCount(seed);
        int acc = 597198830;
        int mix = bits ^ 0x239887ee;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = mix - ((mix + seed) * 215 + (Integer.bitCount(this.state) ^ seed));
            // Byte b is sign-extended to int, so a byte of -1 flips all 32 bits of acc here.
            int u = acc ^ b;
            int w = seed + (t * seed + ((u | b) ^ u & 0xd5));
            seed = w ^ Integer.reverse(w) ^ (w ^ t);
            int st = this.state;
            mix = t ^ seed - st + (u << (u & 0x1f));
            // Only when the masked mix matches seed exactly is acc rebuilt from seed, state and
            // mix. Otherwise it is u rotated by the byte's low five bits.
            if (((mix | st) ^ mix & 0x3b7) == seed) {
                acc = (u ^ seed * st - ((seed | mix) ^ seed & 0x2b6)) - ((seed | st) ^ seed & 0x1c3);
            } else {
                acc = Integer.rotateRight(u, b & 0x1f);
            }
            // The cast keeps the low eight bits of the combined registers.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ seed ^ mix);
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs. The length is count clamped (a negative count gives an empty
     * list, 100 gives 64), but the raw count is XORed into seed, so count 3 and count 4 start from
     * different seeds.
     */
    public List<Long> generateLongs(int count) {
        int seed = state ^ count;
        int mix = Integer.bitCount(seed) ^ 0x239888b4;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int sum = seed + mix;
            // The first branch runs only when the wrapped product sum * 379 equals seed exactly.
            if (sum * 379 == seed) {
                mix += 597199028 >> (mix & 0x1f);
                seed -= Integer.rotateLeft(seed, i & 0x1f);
            } else {
                seed += (mix ^ seed) + sum;
            }
            mix = (mix - (597199028 + mix - (seed + seed) * 259) + seed ^ state * 597199028) * seed;
            // Each entry puts the mixed word in the high 32 bits of a freshly boxed Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(597199028, 30) - mix ^ seed) << 32 ^ 597199028 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one mixed int per position for the first 32 positions. The entries are values
     * computed from the registers, not a rearrangement of the input elements.
     */
    public int[] shuffleInts(int[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597199328;
        int seed = rev ^ 0x239889e0;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int sum = seed + acc;
            // The comparison is signed, so any sum * 103 that wraps negative also takes the first
            // branch.
            if (sum * 103 < 15) {
                seed ^= (acc | acc) ^ acc & 0x32b;
                mix -= Integer.rotateLeft(mix, acc & 0x1f) ^ ((seed | mix) ^ seed & 0x220);
            } else {
                acc = ((acc | mix) ^ mix & 0x1d5) + sum;
            }
            int t;
            // Compares the wrapped product with acc itself. For acc = 1 the product is 395, which
            // is larger, so the else branch runs.
            if (acc * 395 < acc) {
                t = acc - (mix + acc);
            } else {
                t = acc + (acc + mix ^ Integer.rotateRight(mix, this.state & 0x1f));
            }
            acc = t ^ Integer.rotateLeft(seed, t & 0x1f);
            int u = mix + Integer.rotateLeft(acc, seed & 0x1f);
            mix = u ^ u >>> (acc & 0x1f);
            // Precedence makes this (rotateLeft(acc, 29) + seed) ^ mix.
            out[i] = Integer.rotateLeft(acc, 29) + seed ^ mix;
        }
        return out;
    }

    /**
     * Visits the first 32 values last to first and files each under a bucket key from 0 to 5. The
     * stored number is the value XORed with the seed in force at that step, not the value itself.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] in) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 597198884;
        int seed = bits ^ 0x23988824;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        // LinkedHashMap orders buckets by first use, following the reversed visiting order.
        // Buckets that receive nothing are absent, not empty lists.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = in[len - 1 - i];
            seed ^= this.state * seed + Integer.rotateRight(acc, seed & 0x1f);
            int st = this.state;
            int t = mix ^ mix - st;
            int u = acc ^ seed - st;
            int w = t - (Integer.rotateRight(t, st & 0x1f) - (Integer.reverseBytes(u) ^ t));
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(u) ^ seed) != seed) {
                    w -= seed * v - (w >> (u & 0x1f));
                } else {
                    seed = u ^ j ^ (Integer.highestOneBit(this.state) ^ w);
                }
            }
            int shift = u & 0x1f;
            mix = Integer.rotateRight(u, shift) + (u >> shift);
            if ((Integer.lowestOneBit(v) ^ mix) <= u) {
                seed += Integer.rotateLeft(mix, seed & 0x1f);
                acc = this.state + seed;
            } else {
                acc = u ^ seed - u;
            }
            // Clearing the sign bit keeps the remainder in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 2) + seed ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            // A list is created the first time its bucket is hit, so every list present in the map
            // holds at least one entry.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ seed));
        }
        return groups;
    }

    /**
     * Combines a, b and state into one int. a and b enter x symmetrically, but a is also used on
     * its own, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        int mix = Integer.reverse(x) ^ 0x239887dd;
        Integer.rotateRight(mix, a & 0x1f);
        // Every pass assigns the same value, so after the loop mix is 0x239887dd ^ x.
        for (int i = 0; i < 3; i++) {
            mix = 0x239887dd ^ x;
        }
        int t = mix + (((0x239887dd | a) ^ 0x21d) + (x + a) * 41);
        int u = t + 597198813;
        // When u equals a, t keeps its earlier value. Otherwise it is rebuilt from u by
        // multiplication and a constant rotation.
        if (u == a) {
            Integer.lowestOneBit(597198813);
        } else {
            t = u * 267 ^ Integer.rotateRight(597198813, 29);
        }
        Integer.reverse(x);
        int w = x ^ t;
        // The final value is rotateLeft(w, 21) ^ (x + ((w * t) ^ (x * t))) ^ t.
        return Integer.rotateLeft(w, 21) ^ x + (w * t ^ x * t) ^ t;
    }

    /**
     * Produces up to 64 longs, with count clamped to 0..64 and the raw count XORed into seed. pos
     * runs from n-1 down to 0, so list entry i is built with position n-1-i and entry 0 uses the
     * highest position.
     */
    public List<Long> generateLongsReversed(int count) {
        int seed = state ^ count;
        int swapped = Integer.reverseBytes(seed);
        int acc = 597199596;
        int mix = swapped ^ 0x23988aec;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int t = acc - (Integer.lowestOneBit(state) ^ acc);
            // Which branch runs depends on the current position as well as on mix and seed.
            if (((mix | pos) ^ mix & 0x3d) >= seed) {
                int shifted = mix ^ (mix - seed ^ seed >> (mix & 0x1f));
                mix = shifted + (state ^ shifted);
            } else {
                mix = (t + mix) * 293;
            }
            int[] parts = new int[3];
            int u = mix + seed ^ pos ^ (Integer.reverseBytes(seed) ^ seed);
            int w = u + ((pos | u) ^ u & 0x337 ^ ((u | mix) ^ u & 0xe8));
            acc = w + (w ^ seed);
            parts[0] = Integer.highestOneBit(state) ^ mix;
            parts[1] = acc * mix;
            parts[2] = mix ^ acc;
            for (int j = 0; j < 3; j++) {
                seed += (Integer.highestOneBit(mix) ^ acc) + ((parts[j] | acc) ^ acc & 0x19d);
            }
            // The mixed word goes in the high 32 bits and acc, masked to avoid sign spreading, in
            // the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) - mix ^ seed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Another last-match search over the first 32 elements. It returns the highest index whose
     * derived value (rotateLeft(acc, 25) - mix) ^ seed equals needle, or -1.
     */
    public int findLastMatchShifted(int[] haystack, int needle) {
        int seed = state ^ needle;
        int bits = Integer.bitCount(seed);
        int acc = 597198763;
        int mix = bits ^ 0x239887ab;
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            // Parsed as (mix << (acc & 31)) & 3. Any shift of 2 or more clears both low bits, so
            // case 0 runs whenever acc & 31 is at least 2.
            switch (mix << (acc & 0x1f) & 3) {
                case 0:
                    seed ^= acc >>> (seed & 0x1f) ^ ((seed | seed) ^ seed & 0x6f);
                    break;
                case 1:
                    seed = Integer.rotateLeft(acc, state & 0x1f);
                    seed ^= (state | mix) ^ mix & 0x3ca;
                    break;
                case 2:
                    seed ^= seed + mix;
                    break;
                default:
                    acc ^= (mix + mix) * 769;
                    break;
            }
            int t = seed + (acc >>> (acc & 0x1f));
            int u = acc ^ acc * t - (acc - t);
            int w;
            // The element v enters w only on this branch. Otherwise w comes from state and mix
            // alone.
            if ((t + mix) * 157 <= mix) {
                mix += u;
                w = (u + v) * 35 - (t >>> (v & 0x1f));
            } else {
                w = (state + mix) * 537;
            }
            seed = t - w;
            acc = Integer.rotateLeft(seed, state & 0x1f) + (seed - seed);
            if ((Integer.rotateLeft(acc, 25) - mix ^ seed) == needle) last = i;
        }
        return last;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|seed| + 1), with k in 0..127. The
     * registers take in the low 32 bits of each double's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] in) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199463;
        int seed = swapped ^ 0x23988a67;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // doubleToLongBits gives the raw 64 bits and the cast keeps the low 32. For 1.0
            // (0x3FF0000000000000) those bits are all 0.
            int lowBits = (int) Double.doubleToLongBits(in[i]);
            mix += ((acc | lowBits) ^ acc & 0x266) - (Integer.reverse(lowBits) ^ mix);
            int st = this.state;
            int t = seed + ((acc | st) ^ acc & 0x2de);
            if (acc - lowBits == mix) {
                int u = acc ^ acc ^ (Integer.reverse(st) ^ mix);
                t = u + ((mix ^ mix) + (mix + u));
            } else {
                acc -= (t ^ acc) + (mix - acc);
            }
            int st2 = this.state;
            seed = t - (t - st2 ^ acc - st2);
            // The divisor is at least 1 and is computed in double, so |Integer.MIN_VALUE| becomes
            // 2147483648.0 without overflow. Zero keeps its sign, NaN stays NaN and infinities
            // keep their sign, since both factors are positive. Example: k = 3 and seed = -1 give
            // in[i] * 4 / 2.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 31) ^ mix ^ seed) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with key into one int. Null or empty text returns a value
     * fixed by key and state.
     */
    public int hashString(String text, int key) {
        int seed = key ^ state;
        int bits = Integer.bitCount(seed);
        int acc = 597199461;
        int mix = bits ^ 0x23988a65;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                int t = acc ^ acc + acc;
                acc = t ^ (seed + t) * 541 + (mix + mix) * 401;
            }
            int sum = acc + seed;
            // Only c & 0x1f enters the hash, as a rotation of seed, so characters whose codes
            // differ by a multiple of 32 affect it the same way, as 'A' (65) and 'a' (97) do.
            mix += Integer.rotateRight(seed, c & 0x1f) ^ sum;
            acc = acc - (sum + (acc - mix)) ^ ((mix + mix) * 929 ^ seed - state);
            seed ^= Integer.rotateRight(acc, mix & 0x1f) + (acc + mix);
        }
        return Integer.rotateLeft(acc, 1) + mix ^ seed;
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag. The source map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199229;
        int seed = swapped ^ 0x2398897d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before prefix is looked at. A null prefix then counts as
        // empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so that entry is kept and tagged like
            // any other.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            for (int k = 0; k < 4; k++) {
                if (mix + seed < seed) {
                    seed += (acc << (seed & 0x1f)) + (seed - acc);
                } else {
                    acc = seed * mix + (seed - seed);
                }
            }
            int t = acc - (h + mix - (this.state + acc) * 207);
            acc = t - (((mix | t) ^ mix & 0xc8) - Integer.rotateLeft(mix, mix & 0x1f));
            mix += acc ^ acc ^ ((seed | mix) ^ seed & 0x3b1);
            // toHexString of the full int gives 1 to 8 digits: 255 gives "ff" and -1 gives
            // "ffffffff". If two entries end up with the same new key, the later put replaces the
            // earlier one. Null values are stored as "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ mix ^ seed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Tallies the first 32 trimmed strings under five-bit hex tags, like countHashedKeys, but with
     * its own rotate-based register updates.
     */
    public Map<String, Integer> countKeysRotated(String[] arr) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199483;
        int seed = swapped ^ 0x23988a7b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = acc + Integer.rotateLeft(mix, seed & 0x1f);
            int st = this.state;
            if ((t + st) * 189 != t) {
                t ^= seed * mix ^ seed >>> (t & 0x1f);
                mix += (Integer.reverseBytes(h) ^ mix) - (Integer.bitCount(mix) ^ seed);
            } else {
                seed = t >>> (mix & 0x1f) ^ st * mix;
            }
            // The rotated t is compared with seed as signed ints. One branch rebuilds seed from t,
            // the other folds seed and mix into t.
            if (Integer.rotateRight(t, mix & 0x1f) >= seed) {
                seed = ((mix | t) ^ t & 0xb6) - ((this.state | t) ^ t & 0x186);
            } else {
                t += seed * mix + (mix ^ seed);
            }
            // Shifting seed by its own low five bits discards its top bits, and mix is rebuilt
            // from seed alone for every element.
            mix = seed << (seed & 0x1f);
            acc = t + Integer.rotateRight(t, h & 0x1f);
            String key = arr[i] == null ? "" : arr[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(acc, 23) - seed ^ mix) & 0x1f);
            Integer cur = out.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            out.put(key, nv);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, using a single register acc that every
     * character feeds. Joining the pieces gives the reversed prefix.
     */
    public String[] chunkReversed(String text) {
        int acc = Integer.bitCount(state) ^ 0x23988ac0;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            Integer.rotateRight(597199552, acc & 0x1f);
            int t = acc ^ acc - c;
            int u = (state | t) ^ t & 0x2bb;
            acc = t + ((t | c) ^ t & 0x3b3 ^ 0x8f339000);
            cur.append(c);
            // u - u is 0, so the cut test is ((rotateLeft(constant, 6) - acc) ^ u) & 7. A cut
            // needs the low three bits to be zero.
            if (((Integer.rotateLeft(597199552, 6) - acc ^ u + (u - u)) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Tallies the first 32 trimmed strings under five-bit hex tags using four derived parts per
     * element. Each key's count follows first-seen order.
     */
    public Map<String, Integer> countKeysSpread(String[] arr) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597198961;
        int seed = swapped ^ 0x23988871;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int[] parts = new int[4];
            // shift is taken from mix before any update and reused for the parts, t and the new
            // mix.
            int shift = mix & 0x1f;
            parts[0] = Integer.rotateRight(mix, shift);
            parts[1] = mix >> shift;
            parts[2] = acc * mix;
            parts[3] = seed - acc;
            for (int j = 0; j < 4; j++) {
                acc = acc + parts[j] - (seed + seed) * 85;
            }
            int t = seed + (mix >>> shift);
            seed = t - (Integer.rotateRight(mix, t & 0x1f) + Integer.rotateLeft(mix, shift));
            mix = seed >> shift;
            // The element hash h enters the registers only on this branch, through u.
            if (Integer.rotateRight(seed, mix & 0x1f) >= seed) {
                int u = mix - mix * seed;
                mix = u + ((h + u) * 445 ^ u - u);
            } else {
                acc -= (seed + acc) * 621;
            }
            String key = arr[i] == null ? "" : arr[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ mix ^ seed) & 0x1f);
            Integer cur = out.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            out.put(key, nv);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces. Each character changes all three
     * registers, so cut positions depend on the text and state.
     */
    public String[] splitText(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 597199497;
        int seed = bits ^ 0x23988a89;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The rotated acc, masked to 0..3, picks one of four updates to mix or seed.
            switch (Integer.rotateLeft(acc, mix & 0x1f) & 3) {
                case 0:
                    mix -= acc + acc;
                    break;
                case 1:
                    seed ^= acc >> (c & 0x1f);
                    break;
                case 2:
                    mix = acc * mix - (seed - this.state);
                    break;
                case 3:
                    mix += mix >> (seed & 0x1f) ^ this.state * mix;
                    break;
                default:
                    mix -= acc ^ Integer.bitCount(this.state) ^ seed + c;
                    break;
            }
            mix += seed - c - (seed + mix) * 51;
            int t = mix + c;
            // Under wraparound arithmetic this equals t * 68. For t = 2 it gives 136.
            int u = t * 893 - t * 825;
            int rot = Integer.rotateLeft(seed, seed & 0x1f);
            seed = seed ^ Integer.reverseBytes(seed) ^ rot;
            acc = Integer.highestOneBit(c) ^ seed ^ ((mix | u) ^ mix & 0x2fb) ^ u;
            cur.append(c);
            // Masking with 5 tests bits 0 and 2. A cut needs both to be zero.
            if (((Integer.rotateLeft(acc, 23) + seed ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes the first 64 characters, last to first, as one character each with codes 32..95 (' '
     * through '_'). Output index i corresponds to input index n-1-i, and the output is at most 64
     * characters long.
     */
    public String encodeReversed(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199609;
        int seed = swapped ^ 0x23988af9;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = seed + ((acc | seed) ^ acc & 0x3ce ^ mix - seed);
            int u = mix ^ (Integer.reverse(t) ^ mix);
            int w = t - ((acc | u) ^ acc & 0x92);
            mix = u - (w >> (w & 0x1f));
            if (w - mix > 1) {
                Integer.rotateLeft(acc, mix & 0x1f);
                Integer.highestOneBit(w);
            } else {
                acc ^= (w >> (acc & 0x1f)) - (w << (w & 0x1f));
            }
            // seed restarts at zero for every character, so the loop below rebuilds it from mix,
            // acc and the character.
            seed = mix - mix;
            for (int j = 0; j < 3; j++) {
                if ((acc ^ seed) < mix) {
                    seed += (mix + c) * 657 + (Integer.reverse(acc) ^ seed);
                } else {
                    acc -= seed ^ mix ^ ((seed | j) ^ seed & 0x35c);
                }
            }
            // printable character from ' ' upwards
            out.append((char) (((Integer.rotateLeft(acc, 28) + seed ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds one int with state into another. input enters through seed, a product and a threshold
     * test.
     */
    public int foldInt(int input) {
        int seed = state ^ input;
        Integer.bitCount(seed);
        int prod = seed * input;
        int t = (597199055 + prod) * 753;
        int u = t - (597199055 + t) * 635;
        int w;
        // Inputs at or above 1194398110 take the first branch, which also rebuilds u. Smaller
        // inputs, all negatives included, take the else branch.
        if (1194398110 <= input) {
            w = prod + ((Integer.lowestOneBit(597199055) ^ 0x239888cf) + Integer.rotateLeft(u, u & 0x1f));
            u = w + w - (u ^ Integer.lowestOneBit(597199055));
        } else {
            w = 597199055 - prod;
        }
        return Integer.rotateLeft(597199055, 11) - w ^ u;
    }

    /**
     * Files the first 32 values, in order, into up to four buckets. Each stored number is the
     * value XORed with the seed at that step.
     */
    public Map<Integer, List<Integer>> groupValues(int[] in) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199536;
        int seed = swapped ^ 0x23988ab0;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        // A TreeMap returns the bucket keys 0..3 in ascending order whatever order they were first
        // hit.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int j = 0; j < 4; j++) {
                // Four rounds, each comparing mix rotated by the round number with seed as signed
                // ints.
                if (Integer.rotateLeft(mix, j & 0x1f) <= seed) {
                    mix ^= (seed >> (acc & 0x1f)) - ((mix | mix) ^ mix & 0x9d);
                } else {
                    seed = seed ^ acc ^ mix << (mix & 0x1f);
                }
            }
            seed -= (seed + acc) * 809;
            int t = acc | mix;
            int u = acc ^ (acc & 0x108 ^ t) - (t ^ mix & 0x296);
            acc = u ^ Integer.rotateLeft(u, mix & 0x1f);
            int bucket = ((Integer.rotateLeft(acc, 5) + seed ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ seed));
        }
        return groups;
    }

    /**
     * Another last-match search over the first 32 elements. It returns the highest index whose
     * (rotateLeft(acc, 25) - mix) ^ seed equals needle, or -1.
     */
    public int findLastMatchLooped(int[] haystack, int needle) {
        int seed = state ^ needle;
        int bits = Integer.bitCount(seed);
        int acc = 597198976;
        int mix = bits ^ 0x23988880;
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            for (int k = 0; k < 1; k++) {
                if (acc - acc <= 15) {
                    seed -= acc + seed;
                } else {
                    seed ^= ((acc | mix) ^ acc & 0x280) + (state + mix) * 863;
                }
            }
            mix -= Integer.rotateLeft(acc, acc & 0x1f);
            seed ^= (seed + seed) * 665 ^ seed + mix;
            // Shifting by state & 31 clears acc's low bits: with state & 31 = 4, the low four bits
            // of acc are 0.
            acc = seed << (state & 0x1f);
            if ((Integer.rotateLeft(acc, 25) - mix ^ seed) == needle) last = i;
        }
        return last;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is reduced to 32 bits by XORing its
     * halves, and its bytes are swapped in the first step.
     */
    public long digestLongs(long[] arr) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198701;
        int seed = rev ^ 0x2398876d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int low = (int) (v ^ v >>> 32);
            int t = acc ^ (Integer.reverseBytes(low) ^ acc) - acc * low;
            int u = t ^ t - mix;
            mix += seed - this.state;
            // The first branch runs only when the wrapped product (mix + u) * 543 equals u
            // exactly.
            if ((mix + u) * 543 == u) {
                int w = low + mix;
                seed -= w * 835 ^ w * 339;
                acc = u - ((seed + mix) * 849 - w);
            } else {
                acc = u ^ ((low | seed) ^ seed & 0x1ff ^ (u + seed) * 601);
            }
        }
        // The high 32 bits are rotateLeft(acc, 29) ^ mix ^ seed; the low 32 are acc without sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 29) ^ mix ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. Each output depends on its own element and,
     * through the carried registers, on every earlier element.
     */
    public int[] diffuseInts(int[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198745;
        int seed = rev ^ 0x23988799;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = seed + (acc + v ^ (this.state + acc) * 861);
            int u = acc - Integer.rotateRight(t, acc & 0x1f);
            acc = u + ((Integer.lowestOneBit(u) ^ t) + (mix + u) * 725);
            for (int k = 0; k < 2; k++) {
                t -= ((mix | v) ^ mix & 0x309) - (acc + acc) * 341;
                mix ^= (t + t) * 607 ^ acc - t;
            }
            // Shifting t left by v's low five bits and subtracting ties the next seed to the
            // element.
            seed = t - (t << (v & 0x1f));
            out[i] = Integer.rotateLeft(acc, 6) ^ mix ^ seed;
        }
        return out;
    }

    /**
     * Twists one int with state through a fixed three-pass loop, returning a rotated combination
     * of t and acc.
     */
    public int twistInt(int input) {
        int seed = input ^ state;
        int mix = Integer.bitCount(seed) ^ 0x23988968;
        int acc = seed * 597199208 + (Integer.reverseBytes(seed) ^ 0x23988968);
        int t = mix - mix * 597199208;
        int rounds = 3;
        do {
            // The do-while runs with rounds 3, 2 and 1. On each pass the comparison chooses
            // between a product of t and acc and a term built from state alone.
            acc += (Integer.bitCount(state) ^ 0x23988968) < rounds ? t * acc ^ (state ^ t) : state + 597199208 ^ 0x239889;
        } while (--rounds > 0);
        return Integer.rotateLeft(t * t - (Integer.reverseBytes(597199208) ^ acc) ^ 0x23988968, 18) ^ acc ^ t;
    }

    /**
     * Builds one value per position for the first 32 elements, each element entering through a
     * shift of acc, then sorts them by insertion sort. Strict comparisons keep equal values in
     * their generated order.
     */
    public int[] insertionSortMixed(int[] in, boolean descending) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199127;
        int seed = swapped ^ 0x23988917;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int shift = acc & 0x1f;
            // Addition binds tighter than >>>, so the whole sum is shifted right logically by
            // acc's low five bits.
            mix = mix + ((acc | seed) ^ acc & 0x178) >>> shift;
            if (seed >>> shift >= seed) {
                int t = seed - seed;
                mix -= t - t;
            } else {
                seed = (mix | mix) ^ mix & 0x3a4;
            }
            if ((this.state ^ mix) >= acc) {
                int seedShift = seed & 0x1f;
                acc += mix << seedShift;
                seed ^= Integer.rotateRight(acc, seedShift);
            } else {
                acc += seed - seed;
            }
            seed ^= (acc << (v & 0x1f)) + (acc - seed);
            out[i] = Integer.rotateLeft(acc, 15) - seed ^ mix;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds one value per position for the first 32 elements, each using the element in shifts
     * and XORs, then orders them by selection sort, largest first when descending.
     */
    public int[] selectionSortMixed(int[] in, boolean descending) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597199369;
        int seed = rev ^ 0x23988a09;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int shift = seed & 0x1f;
            acc = acc + (mix >> shift ^ (seed ^ v)) - mix - (mix << (v & 0x1f));
            int t = mix ^ (Integer.bitCount(seed) ^ seed ^ Integer.rotateRight(acc, shift));
            int rounds = 4;
            // The do-while runs four times, with rounds 4, 3, 2 and 1 mixed into seed.
            do {
                acc -= seed ^ acc;
                seed = ((seed | rounds) ^ seed & 0x127) - (seed ^ Integer.highestOneBit(this.state));
            } while (--rounds > 0);
            mix = t + this.state + (acc >> (acc & 0x1f));
            out[i] = Integer.rotateLeft(acc, 20) - seed ^ mix;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean before = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (before) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces. The registers never read the
     * characters, so cut positions depend only on state and position. A cut needs bit 2 of the tag
     * to be clear.
     */
    public List<String> splitByMask(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 597198841;
        int seed = bits ^ 0x239887f9;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // acc is doubled and offset by state, and the loop below then overwrites it from state
            // and seed.
            acc += this.state + acc;
            for (int k = 0; k < 4; k++) {
                acc = (this.state + seed) * 775;
            }
            int st = this.state;
            int t = (mix | acc) ^ acc & 0x2ae ^ (st ^ acc ^ ((acc | st) ^ acc & 0x7f));
            if (Integer.rotateLeft(t, t & 0x1f) >= seed) {
                mix = t + (t ^ t);
                acc ^= (seed ^ mix) - (mix - mix);
            } else {
                mix = t + (Integer.rotateRight(acc, seed & 0x1f) ^ this.state * seed);
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 27) ^ mix ^ seed) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, and returns the pieces as an array. Each
     * character feeds seed and, through case 2, mix.
     */
    public String[] chunkReversedToArray(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 597198934;
        int seed = bits ^ 0x23988856;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            acc += ((mix | mix) ^ mix & 0x294) - (Integer.reverseBytes(acc) ^ mix);
            mix += (seed | acc) ^ seed & 0x2f4;
            int st = this.state;
            seed = seed + (mix - st ^ seed - c) - (acc - mix - Integer.rotateLeft(acc, st & 0x1f));
            // The rotated acc, masked to 0..3, picks one of four updates.
            switch (Integer.rotateRight(acc, acc & 0x1f) & 3) {
                case 0:
                    seed -= mix << (seed & 0x1f);
                    break;
                case 1:
                    seed ^= mix + acc;
                    break;
                case 2:
                    mix -= mix + c;
                    break;
                case 3:
                    mix = (mix + seed) * 845;
                    break;
                default: {
                    int st2 = this.state;
                    seed += st2 + seed ^ ((mix | st2) ^ mix & 0x61);
                    break;
                }
            }
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 2; k++) {
                seed ^= this.state * mix;
            }
            cur.append(c);
            // Bit 1 of the tag alone decides a cut. The remainder is appended after the loop.
            if (((Integer.rotateLeft(acc, 29) ^ mix ^ seed) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Files the first 32 values into up to nine buckets keyed 0..8, storing each value XORed with
     * its step's seed. The TreeMap returns the keys in ascending order.
     */
    public Map<Integer, List<Integer>> partitionValues(int[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597199362;
        int seed = rev ^ 0x23988a02;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int k = 0; k < 4; k++) {
                seed = (Integer.reverse(mix) ^ mix) + (this.state + mix);
                mix = (mix | acc) ^ acc & 0x37;
            }
            // The element enters t through mix * v, and later acc through the same product.
            int t = acc - (mix + seed + mix * v);
            mix -= mix << (seed & 0x1f);
            int st = this.state;
            seed = mix - mix + (mix << (st & 0x1f));
            // seed + t masked to 0..3 selects the update. Values 2 and 3 both take the default.
            switch (seed + t & 3) {
                case 0:
                    mix ^= Integer.bitCount(seed) ^ mix ^ t - seed;
                    break;
                case 1:
                    t = t - seed + (seed - st);
                    break;
                default:
                    mix += seed + mix ^ (seed + seed) * 409;
                    break;
            }
            acc = t + (Integer.reverse(seed) ^ mix ^ mix * v);
            // Clearing the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 5) + seed ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ seed));
        }
        return groups;
    }

    /**
     * Another last-match search over the first 32 elements. It returns the highest index whose
     * (rotateLeft(acc, 26) - mix) ^ seed equals needle, or -1.
     */
    public int findLastMatchRotated(int[] haystack, int needle) {
        int seed = this.state ^ needle;
        int bits = Integer.bitCount(seed);
        int acc = 597199423;
        int mix = bits ^ 0x23988a3f;
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            // The element's low five bits set the rotation of seed and the shift of t. Its highest
            // set bit enters acc below.
            int shift = v & 0x1f;
            int t = Integer.rotateLeft(seed, shift) - (mix ^ acc);
            int u = acc ^ (t >> shift) + (mix << (acc & 0x1f));
            acc = u + ((t + ((mix >> (t & 0x1f)) + (Integer.highestOneBit(v) ^ t)) + u) * 385
                    + (Integer.reverse(mix) ^ u));
            int st = this.state;
            seed = ((st | acc) ^ acc & 0x2f5 ^ (acc ^ acc)) + mix * st;
            if ((Integer.rotateLeft(acc, 26) - mix ^ seed) == needle) last = i;
        }
        return last;
    }

    /**
     * Splits the first 64 characters, read last to first, into a list of pieces. A cut needs bit 2
     * of the tag to be clear.
     */
    public List<String> splitReversed(String text) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198869;
        int seed = rev ^ 0x23988815;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            acc += Integer.rotateLeft(mix, this.state & 0x1f);
            int t = seed - (seed - mix - seed * c);
            int st = this.state;
            int u = mix - c + (acc + st) * 495;
            // The masked u picks the update. Values 2 and 3 share the default.
            switch (((st | u) ^ u & 0x13a) & 3) {
                case 0:
                    t -= Integer.rotateLeft(t, u & 0x1f);
                    break;
                case 1:
                    acc -= u - c;
                    break;
                default:
                    acc += u ^ u;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                t += acc + c + ((u | c) ^ u & 0x166);
                u ^= (acc + u) * 353;
            }
            mix = u - ((Integer.reverseBytes(acc) ^ acc) - (u ^ acc));
            seed = t ^ ((acc | t) ^ acc & 0x328 ^ (Integer.highestOneBit(t) ^ acc));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 23) ^ mix ^ seed) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies map into a new LinkedHashMap in iteration order, renaming keys to prefix + key + hex
     * tag, as prefixKeys does. A null map gives an empty map, and null keys, values or prefix are
     * handled the same way.
     */
    public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597199052;
        int seed = rev ^ 0x239888cc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // state * mix masked to 0..3 chooses how acc, mix or seed changes before the tag is
            // computed.
            switch (this.state * mix & 3) {
                case 0:
                    acc += mix * mix - (mix ^ seed);
                    break;
                case 1:
                    mix = acc ^ acc;
                    break;
                case 2:
                    seed -= mix ^ mix;
                    break;
                case 3:
                    acc = (acc << (h & 0x1f)) + mix * h;
                    break;
                default:
                    acc = acc + mix - mix * seed;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                seed = seed & 0xe5 ^ (this.state | seed) ^ (Integer.bitCount(mix) ^ mix);
                acc <<= mix & 0x1f;
            }
            int t = mix ^ Integer.rotateLeft(acc, seed & 0x1f);
            int u = seed + (t + acc) * 857;
            seed = (u & 0x15c ^ (h | u)) - (Integer.reverse(this.state) ^ acc);
            mix = t ^ seed + acc + Integer.rotateLeft(t, t & 0x1f);
            // The tag is the full int (rotateLeft(acc, 23) + seed) ^ mix in hex. Equal resulting
            // keys keep only the last entry.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + seed ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: a new LinkedHashMap in source order, keys renamed to prefix +
     * key + hex tag, null map, prefix, keys and values treated alike. The tag uses a straight-line
     * register update for each entry.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199239;
        int seed = swapped ^ 0x23988987;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = mix + ((mix + seed) * 245 ^ ((acc | seed) ^ acc & 0x2db));
            // The key's lowest set bit enters here. Its full hash is not otherwise read.
            int u = acc + ((Integer.reverseBytes(t) ^ t) + (Integer.lowestOneBit(h) ^ seed));
            int w = t - (u + u + seed);
            int z = w - (Integer.reverse(seed) ^ w ^ u - w);
            seed += u << (seed & 0x1f);
            mix = (z + seed) * 89 + (seed + seed) * 497;
            acc = u ^ mix - mix;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + seed ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales the first 32 doubles the same way scaleDoubles does, by a factor from 1 to 128 over
     * |seed| + 1, with its own register updates driven by the low 32 bits of each value.
     */
    public double[] weightDoubles(double[] in) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198957;
        int seed = rev ^ 0x2398886d;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lowBits = (int) Double.doubleToLongBits(in[i]);
            int t = seed + (Integer.lowestOneBit(seed) ^ acc);
            seed = t + ((t | mix) ^ t & 0x3b3 ^ mix << (lowBits & 0x1f));
            for (int k = 0; k < 2; k++) {
                mix ^= (Integer.bitCount(seed) ^ mix) + ((this.state | mix) ^ mix & 0x2aa);
            }
            acc = acc ^ acc * lowBits ^ Integer.rotateLeft(mix, this.state & 0x1f);
            int shift = seed & 0x1f;
            mix <<= shift;
            // seed ^ acc masked to 0..3 selects how mix or acc changes.
            switch ((seed ^ acc) & 3) {
                case 0:
                    mix += seed >>> (this.state & 0x1f);
                    break;
                case 1:
                    mix += seed >> shift;
                    break;
                case 2:
                    mix ^= ((lowBits | seed) ^ seed & 0x294) + (acc + mix) * 211;
                    break;
                case 3:
                    acc ^= acc ^ mix;
                    break;
                default: {
                    int st = this.state;
                    mix -= seed * st + (st + acc);
                    break;
                }
            }
            // Zero, NaN and infinities keep their value or sign, as in scaleDoubles.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 11) - seed ^ mix) & 0x7f) + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 32 trimmed strings under five-bit hex tags. Each step's hash picks one of
     * four updates through (seed + h) & 3.
     */
    public Map<String, Integer> tallyKeys(String[] arr) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 597198837;
        int seed = rev ^ 0x239887f5;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            seed = (seed ^ ((acc | mix) ^ acc & 0x3c1)) - (Integer.reverseBytes(acc) ^ acc);
            acc ^= seed + acc;
            int t = mix ^ seed - this.state + Integer.rotateRight(acc, h & 0x1f);
            mix = t ^ (seed * t ^ (t ^ acc));
            switch (seed + h & 3) {
                case 0: {
                    int swappedHash = Integer.reverseBytes(h) ^ mix;
                    seed = Integer.rotateRight(mix, seed & 0x1f) ^ swappedHash;
                    break;
                }
                case 1:
                    acc += mix - this.state + (seed + seed) * 445;
                    break;
                case 2:
                    mix -= seed * seed + ((acc | mix) ^ acc & 0x32e);
                    break;
                default:
                    mix += (h | mix) ^ mix & 0x2ab;
                    break;
            }
            String key = arr[i] == null ? "" : arr[i].trim();
            // The mask comes first here, but the tag is still "0" to "1f" appended to the trimmed
            // text.
            key = key + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - seed ^ mix));
            Integer cur = out.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            out.put(key, nv);
        }
        return out;
    }

    /**
     * Scrambles input with a new IntScrambler on every call, then mixes the scrambled value with
     * state. The raw input is not read after the scramble.
     */
    public int foldWithScrambler(int input) {
        int scrambled = new IntScrambler().scramble(input);
        int seed = this.state ^ scrambled;
        int mix = Integer.reverse(seed) ^ 0x23988782;
        int acc = 597198722 + (this.state ^ mix);
        // Four rounds fold seed, state and mix into acc; the same state value is re-read on each
        // pass.
        for (int k = 0; k < 4; k++) {
            int st = this.state;
            acc = acc - (acc * seed + ((seed | st) ^ seed & 0x13e)) - (st * seed + (mix + mix) * 747);
        }
        int t = seed + (this.state ^ seed);
        int u = mix ^ mix * scrambled;
        int w = t + (scrambled * acc - u * acc);
        return Integer.rotateLeft(acc - ((w | u) ^ w & 0x50 ^ u - w), 30) - u ^ w;
    }

    /**
     * Returns one mixed int per position for the first 32 ints. The element enters only through
     * acc = mix * v.
     */
    public int[] multiplyInts(int[] in) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 597199664;
        int seed = swapped ^ 0x23988b30;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = acc + (this.state ^ acc);
            int u = t ^ (t + mix) * 955 - ((mix | mix) ^ mix & 0x37f);
            for (int k = 0; k < 2; k++) {
                mix += seed * seed;
            }
            for (int k = 0; k < 2; k++) {
                if (u - u == u) {
                    seed -= Integer.rotateLeft(seed, mix & 0x1f) - (this.state ^ u);
                } else {
                    u ^= (this.state + u) * 437;
                }
            }
            // For a zero element acc is 0, so the output is mix ^ seed, since rotating 0 leaves 0.
            acc = mix * v;
            out[i] = Integer.rotateLeft(acc, 11) ^ mix ^ seed;
        }
        return out;
    }

    /**
     * Another last-match search over the first 32 elements. It returns the highest index whose
     * (rotateLeft(acc, 24) + mix) ^ seed equals needle, or -1.
     */
    public int findLastMatchSpread(int[] haystack, int needle) {
        int seed = state ^ needle;
        int bits = Integer.bitCount(seed);
        int acc = 597199152;
        int mix = bits ^ 0x23988930;
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int v = haystack[i];
            Integer.rotateLeft(seed, acc & 0x1f);
            // acc is replaced by mix rotated by the element's low five bits, so v reaches the
            // other registers only through acc.
            acc = Integer.rotateLeft(mix, v & 0x1f);
            parts[0] = (mix | acc) ^ mix & 0x3d7;
            parts[1] = mix >>> (state & 0x1f);
            int shift = acc & 0x1f;
            parts[2] = seed >> shift;
            parts[3] = (mix + mix) * 739;
            for (int j = 0; j < 4; j++) {
                seed += seed + acc + (parts[j] ^ seed);
            }
            mix -= (seed >> shift) + Integer.rotateRight(mix, shift);
            int t = seed - (mix - acc + (Integer.highestOneBit(state) ^ seed));
            // Four rounds compare mix shifted by t's low bits with the round number, either
            // growing t by its own rotation or rebuilding mix from t.
            for (int k = 0; k < 4; k++) {
                int tShift = t & 0x1f;
                if (mix >> tShift == k) {
                    t += Integer.rotateRight(t, tShift);
                } else {
                    mix = (t | k) ^ t & 0x247;
                }
            }
            seed = t - ((t | t) ^ t & 0x314);
            if ((Integer.rotateLeft(acc, 24) + mix ^ seed) == needle) last = i;
        }
        return last;
    }
}
