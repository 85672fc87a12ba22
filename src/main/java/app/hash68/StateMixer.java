/*
 * Provides deterministic integer-mixing routines that turn ints, strings, int, long, byte and
 * double arrays, matrices and maps into scrambled ints, bucket maps, histograms, token lists,
 * sorted arrays and packed longs. Each method keeps its working state in locals and reads the seed
 * field, which no method here writes, so a result depends only on the arguments and the current
 * seed. String inputs are cut to 64 characters, arrays to 32 elements, matrices to 16 by 16, and
 * generated sequences to 64 entries. Null inputs behave as empty. The methods do not call one
 * another; only scrambleInt delegates its first step to MixHasher6.
 */
package app.hash68;

import app.hash76.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StateMixer {
    /**
     * Public and mutable, and read by the mixing methods, so assigning it from outside changes the
     * output of every later call.
     */
    public int seed;
    /**
     * Fixed at construction. The methods that take a salt argument use that parameter instead,
     * because it shadows this field.
     */
    public final long salt;

    /**
     * Sets fixed starting values, so two new instances give identical results for identical
     * inputs.
     */
    public StateMixer() {
        this.seed = 320105;
        this.salt = 618909511L;
    }

    /**
     * Reads at most 64 characters from last to first and emits one character for each, so output
     * length is min(length, 64) and output character i comes from input character n - 1 - i.
     */
    public String mixString(String input) {
        int h = this.seed;
        Integer.reverseBytes(h);

        // A null input is treated as empty, and an empty input returns an empty string.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        int acc = 618909760;

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            int u = acc - this.seed;
            // Java groups this as h ^= (seed + acc + (highestOneBit(u) ^ h)), so the XOR applies
            // to the whole sum.
            h ^= this.seed + acc + (Integer.highestOneBit(u) ^ h);

            for (int r = 3; r > 0; r--) {
                h += (u + this.seed) * 189;
                acc ^= (acc ^ r) - (this.seed + u);
            }

            int[] halo = {h + c, acc ^ u, u >> (u & 0x1f), u + h};

            for (int j = 0; j < 4; j++) {
                // Parsed as h -= ((u - halo[j]) ^ ((seed + acc) * 709)), because subtraction binds
                // tighter than XOR. All arithmetic wraps modulo 2^32.
                h -= u - halo[j] ^ (this.seed + acc) * 709;
            }

            // The character's low five bits choose the rotation distance, which ties the running
            // state to the input character.
            acc -= Integer.rotateLeft(h, c & 0x1f) + (acc + h);

            // Masking with 0x3f gives 0..63, and adding 32 maps that into 32..95, the printable
            // ASCII range from space to underscore. For example, a masked value of 33 becomes 65,
            // the letter A.
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ h ^ (u - h ^ u)) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Scrambles one int through the seed. The comparison of q with state decides how out is
     * formed, and carry is folded into the result only after that choice.
     */
    public int mixInt(int x) {
        int mixed = this.seed ^ x;
        // bitCount returns 0..32, so before the XOR only the low six bits of bits depend on the
        // input.
        int bits = Integer.bitCount(mixed) ^ 0x24e3d09b;
        int carry = mixed - this.seed + (0x24e3d09b ^ Integer.lowestOneBit(618909851));
        // Java int shifts use only the low five bits of the distance, so the mask states that
        // range rather than changing the result.
        int state = mixed + (bits + mixed + (carry << (mixed & 0x1f)));

        for (int k = 3; k >= 0; k--) {
            int w = bits ^ (bits ^ state);
            bits = w - ((state ^ k) - Integer.rotateRight(w, w & 0x1f));
        }

        int q = (bits + x) * 263 ^ (Integer.reverseBytes(x) ^ bits);
        int shift = state & 0x1f;
        int out;
        // For shift above 0 the unsigned shift gives a non-negative value, so a negative state
        // sends control to the else branch. For shift 0, q itself is compared as a signed value.
        if (q >>> shift <= state) {
            carry ^= Integer.rotateRight(state, shift);
            out = Integer.highestOneBit(state) ^ q ^ state;
        } else {
            out = state - (x ^ carry ^ (Integer.reverse(state) ^ carry));
        }
        // Precedence makes this out ^ (rotateLeft(carry, 9) - q).
        return out ^ Integer.rotateLeft(carry, 9) - q;
    }

    /**
     * Walks up to 32 values from last to first, assigns each to a bucket 0..6 from the running
     * state, and stores v ^ acc rather than the original value. The LinkedHashMap keeps buckets in
     * first-use order, and buckets that get nothing are absent.
     */
    public Map<Integer, List<Integer>> groupIntsByHashMod7(int[] values) {
        int h = this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc2 = 618910311;
        int acc = hRev ^ 0x24e3d267;

        // Null or empty input gives an empty map. Longer arrays are cut to their first 32
        // elements.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int stage = acc2 - acc2 * this.seed;
            // Parsed as (h - v) & 3, a selector in 0..3 that decides which of the state updates
            // below runs for this value.
            int sel = h - v & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc -= Integer.rotateLeft(stage, this.seed & 0x1f);
                } else if (sel == 2) {
                    stage -= stage + stage;
                } else if (sel != 3) {
                    h += this.seed * stage + stage * stage;
                } else {
                    stage ^= Integer.rotateLeft(stage, stage & 0x1f) ^ (Integer.lowestOneBit(stage) ^ acc);
                }
            } else {
                stage ^= (stage ^ h) ^ (acc + acc) * 813;
            }

            int[] delta = new int[4];
            // delta[0] and delta[1] both hold acc * acc. The four deltas are folded into acc one
            // after another, so their order matters.
            delta[1] = delta[0] = acc * acc;
            delta[2] = Integer.highestOneBit(acc) ^ h;
            delta[3] = h + h;
            for (int j = 0; j < 4; j++) {
                // Parsed as acc -= reverse(seed) ^ acc ^ (h - delta[j]).
                acc -= Integer.reverse(this.seed) ^ acc ^ h - delta[j];
            }

            // Triples acc, modulo 2^32, before acc feeds acc2 and the bucket index.
            acc += acc + acc;
            acc2 = Integer.rotateLeft(h, this.seed & 0x1f) - stage * h;

            // Clearing the sign bit makes the value non-negative, so % 7 gives 0..6; a negative
            // value would give a negative key. For example, a masked value of 20 lands in bucket
            // 6.
            int idx = ((Integer.rotateLeft(acc2, 21) ^ h ^ acc) & 0x7fffffff) % 7;

            // Creates each bucket list on first use, so every list in the map holds at least one
            // value.
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ acc));
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints, in input order, to one output at the same index. h, acc and acc2
     * carry over between elements, so an output can depend on earlier inputs as well as its own.
     */
    public int[] mixInts(int[] arr) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc2 = 618909696;
        int acc = bits ^ 0x24e3d000;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // Inside each parenthesis & binds tighter than ^, so (acc2 | acc) ^ acc2 & 0x179 means
            // (acc2 | acc) ^ (acc2 & 0x179).
            int mix = h + (((acc | acc) ^ acc & 0x3df) - ((acc2 | acc) ^ acc2 & 0x179));
            int t = (acc2 ^ Integer.highestOneBit(mix)) - (mix - acc);
            h = (acc + t) * 733 + (t ^ acc) ^ t;
            acc2 = acc - ((h ^ acc) - (Integer.highestOneBit(h) ^ h)) - (acc + h);

            // The element drives this branch twice: its low five bits give the rotation, and the
            // rotated acc2 is compared with the whole value.
            if (Integer.rotateRight(acc2, x & 0x1f) != x) {
                acc -= Integer.reverseBytes(acc) ^ acc;
                h += acc - h;
            } else {
                acc += (acc2 + acc2) * 289 - h * acc;
            }

            // Parsed as (rotateLeft(acc2, 30) + acc) ^ h.
            out[i] = Integer.rotateLeft(acc2, 30) + acc ^ h;
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long. Rows may differ in length, null
     * rows are skipped, and cells in a row are read from right to left.
     */
    public long hashMatrix(int[][] matrix) {
        int h = this.seed;
        int hRev = Integer.reverseBytes(h);

        int seedish = 618909824;
        int acc = hRev ^ 0x24e3d080;

        // A null matrix skips the loop, so the result comes from the initial state alone.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] rowArr = matrix[i];
            if (rowArr == null) continue;

            int cols = Math.min(rowArr.length, 16);
            for (int r = 0; r < cols; r++) {
                // Multiplying by h folds the cell into the running state, and overflow wraps
                // silently.
                int t = matrix[i][cols - 1 - r] * h;
                Integer.highestOneBit(t);
                int k = h | seedish;
                for (int m = 0; m < 3; m++) {
                    // h does not change inside this loop, so the same amount is subtracted three
                    // times.
                    t -= Integer.reverse(h) ^ h;
                }

                int next = seedish + (k ^ seedish & 0x239);
                int diff = t - Integer.rotateRight(t, this.seed & 0x1f);

                acc = diff + (diff - next);
                // seedish carries state to the next cell and to the final packing, while acc is
                // rebuilt from diff on every cell.
                seedish = next + ((Integer.highestOneBit(h) ^ acc) + Integer.rotateLeft(h, next & 0x1f));
            }
        }

        // Packs two ints into a long. The left value is cast before the shift and fills the high
        // 32 bits, and masking seedish with 0xffffffffL stops sign extension from touching them;
        // for example, seedish = -1 contributes 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(seedish, 16) ^ h ^ acc) << 32 ^ seedish & 0xffffffffL;
    }

    /**
     * Starts from MixHasher6.mixSingle applied to x and combines that with the seed. Two rounds
     * then let out and v feed each other before the final fold.
     */
    public int scrambleInt(int x) {
        MixHasher6 m = new MixHasher6();
        // A new MixHasher6 is built on every call, and its result is XORed with this instance's
        // seed.
        int v = m.mixSingle(x) ^ this.seed;

        int out = (Integer.bitCount(v) ^ 0x24e3d1bd) - (618910141 - this.seed - v * 618910141);

        for (int k = 1; k >= 0; k--) {
            // The rotation distance comes from out's own low five bits, so the amount rotated
            // changes with the value.
            out -= Integer.rotateLeft(out, out & 0x1f);
            // k is 1 and then 0, so v is XORed first with out >>> 1 and then with out unshifted.
            v ^= out >>> (k & 0x1f);
        }

        int x2 = v + (Integer.highestOneBit(v) ^ v);
        int y = out - (v + 618910141) * 491 - (Integer.reverseBytes(x2) ^ x2);

        // Parsed as x2 ^ (rotateLeft(...) - y).
        return x2 ^ Integer.rotateLeft(618910141 - (x2 - 618910141), 19) - y;
    }

    /**
     * Walks up to 32 values from last to first into five buckets. The TreeMap returns keys in
     * ascending order 0..4, whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> groupIntsSortedMod5(int[] values) {
        int h = this.seed;
        int hRev = Integer.reverse(h);
        int acc2 = 618909667;
        int acc = hRev ^ 0x24e3cfe3;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Each pass overwrites acc, so after the loop acc equals h * 791, computed with the
            // current h on the k = 0 pass.
            for (int k = 2; k >= 0; k--) {
                acc = (h + k) * 791;
            }
            acc -= v;
            // The bit-reversed value feeds v into h, and h's own low five bits choose the
            // rotation.
            h -= Integer.rotateLeft(h, h & 0x1f) ^ (Integer.reverse(v) ^ h);
            acc2 -= (h + acc) * 137;

            // Parsed as ((rotateLeft(acc2, 31) + acc) ^ h) before the mask. The sign bit is
            // cleared so that % 5 gives 0..4.
            int idx = ((Integer.rotateLeft(acc2, 31) + acc ^ h) & 0x7fffffff) % 5;

            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            // Stores v ^ acc, so v can be recovered only with the acc of that step.
            bucket.add(Integer.valueOf(v ^ acc));
        }

        return out;
    }

    /**
     * Spreads up to 64 positions over three buckets, adding a weight of 1 to 4 per position. The
     * weight and the bucket both come from the running state, so the bucket total lies between n
     * and 4n; for n = 3 it is between 3 and 12.
     */
    public int[] charHistogram(String s) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc2 = 618909546;
        int acc = bits ^ 0x24e3cf6a;

        // Null becomes empty, which returns three zero buckets.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            Integer.bitCount(s.charAt(i));

            acc2 = h - acc2 + (acc2 + acc);

            for (int r = 0; r < 4; r++) {
                acc2 += h;
            }

            for (int r = 0; r < 2; r++) {
                // On the first pass r is 0, so acc * r is 0 and the test reduces to 0 > h, which
                // is true only for negative h.
                if (acc * r > h) {
                    h -= acc2 - acc2;
                } else {
                    acc += h + acc2;
                }
            }

            h = h + h * acc + (acc - acc);
            acc += (acc + h) * 251;

            // The mask clears the sign bit so % 3 gives 0..2. (acc & 3) + 1 is the weight; for
            // example, acc ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc2, 31) ^ h ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes. The salt argument shadows the field of
     * the same name and is XORed with the seed to start the state.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int s = salt ^ this.seed;
        int sRev = Integer.reverseBytes(s);
        int pad = 618910244;
        int acc = sRev ^ 0x24e3d224;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            // This branch decides whether s and acc advance or pad advances. The comparison is
            // signed, so a negative rotated acc takes the first branch whenever pad is
            // non-negative.
            if (Integer.rotateLeft(acc, acc & 0x1f) < pad) {
                s += acc * s - (this.seed + s) * 567;
                acc += Integer.bitCount(s) ^ acc;
            } else {
                pad += (this.seed + pad) * 935 ^ (s + s) * 561;
            }

            int x = acc + ((acc | pad) ^ acc & 0x2a4);
            for (int r = 0; r < 4; r++) {
                x = x ^ ((pad | s) ^ pad & 0x176) ^ pad * pad;
            }

            // The byte is sign-extended to int before the multiply, so bytes 0x80..0xFF enter as
            // -128..-1.
            int y = x - b * x;
            acc = y + (Integer.rotateRight(y, this.seed & 0x1f) ^ s - s);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(pad, 10) - acc ^ s);
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from the
     * running state. The LinkedHashMap keeps keys in first-seen order, and a repeated key
     * increments its count.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int h = this.seed;
        int h2 = Integer.bitCount(h) ^ 0x24e3d19c;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }

            // h and h2 advance once per element whether or not the element is null, so the suffix
            // for position i is set by the seed and i.
            int t = h + (h - (h2 + (Integer.reverse(h) ^ h2)));
            h = t - (Integer.rotateRight(t, 28) - (t ^ t));
            h2 = Integer.highestOneBit(this.seed) ^ h;

            String str = strings[i];
            // A null element counts under an empty string part, and trimming gives " a" and "a"
            // the same string part. The masked value is 0..31, so the suffix is one or two hex
            // digits; for example, 26 becomes 1a.
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(618910108, 18) ^ h ^ h2) & 0x1f);

            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // A first occurrence stores 1. Each later occurrence stores the previous count plus
            // one.
            out.put(key, count);
        }

        return out;
    }

    /**
     * Walks up to 32 values in input order, sorts them into buckets 0..8, and stores v ^ h2. The
     * LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByHashMod9(int[] values) {
        int h = this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc = 618909583;
        int h2 = hRev ^ 0x24e3cf8f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int x = h + Integer.rotateRight(h2, h2 & 0x1f);
            Integer.highestOneBit(this.seed);
            int rot = Integer.rotateLeft(x, this.seed & 0x1f);
            h = (x ^ rot) - Integer.rotateLeft(x, this.seed & 0x1f);
            h2 = rot - (rot + rot) * 577;

            int d = 2;
            int shift;
            // The do-while body runs exactly twice, with d at 2 and then 1. shift keeps the value
            // from the last pass for use after the loop.
            do {
                shift = h2 & 0x1f;
                if (Integer.rotateRight(h, shift) > h) {
                    // Left shift by h's low five bits. Bits shifted past position 31 are lost.
                    acc += h2 << (h & 0x1f);
                } else {
                    acc ^= (acc >> (this.seed & 0x1f)) - (this.seed ^ acc);
                }
            } while (--d > 0);

            Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 4; k++) {
                // The four subtractions chain through h, so each one uses the h left by the one
                // before.
                h -= (acc << (acc & 0x1f)) + (h + acc) * 843;
            }

            // Parsed as ((rotateLeft(acc, 6) + h2) ^ h). Clearing the sign bit keeps the index in
            // 0..8.
            int idx = ((Integer.rotateLeft(acc, 6) + h2 ^ h) & 0x7fffffff) % 9;

            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ h2));
        }

        return out;
    }

    /**
     * Turns up to 32 ints into packed longs and stores running totals. out[i] is the wrapped sum
     * of the first i + 1 packed values, so out[0] is the first packed value itself.
     */
    public long[] hashLongsCumulative(int[] values) {
        int h = this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc2 = 618910071;
        int acc = hRev ^ 0x24e3d177;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int t = 0; t < 3; t++) {
                // Parsed as acc += seed * acc - ((acc2 & 0x141) ^ (acc2 | acc)).
                acc += this.seed * acc - (acc2 & 0x141 ^ (acc2 | acc));
                h += acc * acc2;
            }

            h ^= h - h ^ Integer.rotateRight(h, h & 0x1f);

            int z = acc2 + (acc - v);

            // Parsed as ((acc + h) * 983) & 3. Selector 0 leaves h and z unchanged, 1 adds to h, 2
            // replaces z, and 3 rewrites h.
            int modSel = (acc + h) * 983 & 3;
            if (modSel != 0) {
                if (modSel != 1) {
                    if (modSel != 2) {
                        h = h ^ Integer.reverse(acc) ^ z - z;
                    } else {
                        z = Integer.rotateLeft(h, acc & 0x1f);
                    }
                } else {
                    h += acc ^ z;
                }
            }

            acc = (z + z) * 71 ^ (Integer.reverseBytes(v) ^ z);
            acc2 = z + ((Integer.reverseBytes(z) ^ z) - (h - h));

            // The long sum wraps on overflow without error. Each term packs one int in the high
            // half and acc2, unsigned, in the low half.
            cum += (long) (Integer.rotateLeft(acc2, 30) - acc ^ h) << 32 ^ acc2 & 0xffffffffL;

            out[i] = cum;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to 32 bits by XORing
     * its high and low halves.
     */
    public long foldLongs(long[] values) {
        int h = this.seed;
        int acc = Integer.bitCount(h) ^ 0x24e3d10d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];

            // lv >>> 32 brings the high half down, and the cast keeps the low 32 bits of the XOR.
            // For example, 0x0000000100000003L folds to 1 ^ 3 = 2.
            int folded = (int) (lv ^ lv >>> 32);

            int t = h - h;
            h += Integer.rotateLeft(t, t & 0x1f);

            // & 3 gives a selector 0..3. Values 2 and 3 share the branch that rewrites t.
            int mod = h * t & 3;
            if (mod != 0) {
                if (mod != 1) {
                    t = 618909965 - this.seed - (h >>> 13);
                } else {
                    h += t >>> (folded & 0x1f);
                }
            } else {
                h ^= Integer.rotateRight(h, folded & 0x1f) + ((h | h) ^ h & 0x22c);
            }

            acc = (h ^ h ^ t) - (this.seed + 618909965) * 813;
        }

        // The high word combines acc and h. The low word is the constant, masked to 32 unsigned
        // bits.
        return (long) (Integer.rotateLeft(618909965, 21) + acc ^ h) << 32 ^ 618909965 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits by XORing its halves, into one packed long.
     * The folded value only decides the branch and the rotation distance.
     */
    public long foldLongsAlt(long[] values) {
        int h = this.seed;
        int acc = Integer.reverse(h) ^ 0x24e3d142;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];

            int folded = (int) (lv ^ lv >>> 32);

            acc += h + acc - (this.seed ^ acc);
            int u = h - (h - 618910018) - 344373900;

            if ((acc + u) * 755 != folded) {
                int t = acc - Integer.rotateLeft(acc, folded & 0x1f);
                // Parsed as ((0x24e3d142 | t) ^ 2) ^ t, evaluated left to right.
                acc = (0x24e3d142 | t) ^ 2 ^ t;
            } else {
                Integer.rotateRight(u, folded & 0x1f);
            }

            // h is reset on every pass to the same value, which is derived from the seed alone.
            h = Integer.reverse(this.seed) ^ 0x24e3d142;
        }

        return (long) (Integer.rotateLeft(618910018, 21) - acc ^ h) << 32 ^ 618910018 & 0xffffffffL;
    }

    /**
     * Derives one int per input, for up to 32 inputs, from the running state and the value, then
     * sorts those derived ints. The returned array holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = this.seed;
        Integer.reverse(h);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 618909991;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = (this.seed + h) * 413;
            int k = h | acc;
            // Parsed as (t - ((h & 0x2dd) ^ k)) ^ (rotateLeft(h, v & 0x1f) - (h ^ h)). The low
            // five bits of v choose the rotation.
            int mixed = t - (h & 0x2dd ^ k) ^ Integer.rotateLeft(h, v & 0x1f) - (h ^ h);
            acc -= (k ^ acc & 0x10d) + (this.seed + h);
            Integer.lowestOneBit(mixed);

            for (int j = 0; j < 2; j++) {
                h -= (h | h) ^ h & 0x223;
            }

            int m = mixed + (((acc | mixed) ^ acc & 0x128) - (v ^ h));
            h ^= (m + acc) * 977 + (Integer.lowestOneBit(acc) ^ h);

            out[i] = Integer.rotateLeft(acc, 2) - m ^ h;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the smallest of out[i..n-1], or the largest when descending,
            // and swaps it into slot i, so the prefix up to i is final. For example, [3, 1, 2]
            // ascending becomes [1, 3, 2] and then [1, 2, 3].
            int best = i;
            int j = i + 1;
            while (j < n) {
                // The strict comparison keeps the first of equal values as best. When best stays
                // i, the swap below exchanges the element with itself and changes nothing.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Stores running wrapped sums of per-element packed longs for up to 32 ints. acc forms the low
     * word of each term.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = this.seed;
        Integer.reverse(h);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int acc = 618910424;

        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = (acc + acc) * 317;
            for (int k = 3; k >= 0; k--) {
                t += (h << (acc & 0x1f)) - (this.seed + t) * 993;
                // k runs from 3 down to 0, so the last pass subtracts h << 0, which is h itself,
                // and h is 0 when the loop ends.
                h -= h << (k & 0x1f);
            }

            int rot = Integer.rotateLeft(t, this.seed & 0x1f);
            acc ^= rot - (acc + this.seed);

            int u = (t ^ acc ^ ((t | acc) ^ t & 0x1f0)) + (h - this.seed);
            // Because subtraction wraps, u - v differs from u exactly when v is nonzero. So v = 0
            // takes the else branch.
            if (u - v != u) {
                acc = acc + (h << (v & 0x1f)) ^ (Integer.bitCount(h) ^ h ^ this.seed + h);
            } else {
                u -= (acc | h) ^ acc & 0xee ^ (h + acc) * 207;
            }

            // The packed term has (rotateLeft(acc, 8) + u) ^ h in the high word and acc, unsigned,
            // in the low word.
            cum += (long) (Integer.rotateLeft(acc, 8) + u ^ h) << 32 ^ acc & 0xffffffffL;

            out[i] = cum;
        }

        return out;
    }

    /**
     * Walks up to 32 values from last to first into twelve buckets keyed 0..11. The TreeMap keeps
     * the keys sorted, and each bucket stores v ^ h2.
     */
    public Map<Integer, List<Integer>> groupIntsSortedMod12(int[] values) {
        int h = this.seed;
        int hRev = Integer.reverse(h);
        int acc = 618909602;
        int h2 = hRev ^ 0x24e3cfa2;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            // The product wraps, so its sign need not match the sign of h + h2. The test only asks
            // whether the wrapped product is above 1.
            if ((h + h2) * 911 > 1) {
                h -= acc ^ acc;
            } else {
                acc += (h2 + h2) * 493 ^ this.seed + h2;
            }

            h += h2 & 0x315 ^ (h2 | h2);
            h2 = h - h ^ acc + acc;

            // The low two bits of acc ^ h select the update: 0 adjusts h2, 1 adjusts acc, and 2
            // and 3 replace h2.
            int sel = (acc ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h2 = (h + h) * 463;
                } else {
                    acc += (this.seed | acc) ^ acc & 0x9d;
                }
            } else {
                h2 += (this.seed | h2) ^ h2 & 0x151;
            }

            // The sign bit is cleared before % 12, which gives keys 0..11.
            int idx = ((Integer.rotateLeft(acc, 27) + h2 ^ h) & 0x7fffffff) % 12;

            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ h2));
        }

        return out;
    }

    /**
     * Spreads up to 64 positions over eight buckets, adding a weight of 1..4 from the running
     * state each time. h, acc and acc2 all carry over between positions.
     */
    public int[] hashStringBuckets(String s) {
        int h = this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc2 = 618910297;
        int acc = hRev ^ 0x24e3d259;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            int u;
            // XOR with acc's lowest set bit leaves acc2 unchanged only when that bit is 0, which
            // happens only when acc is 0.
            if ((Integer.lowestOneBit(acc) ^ acc2) == acc2) {
                u = h - ((h ^ this.seed) - h * h);
                acc2 -= acc - this.seed;
            } else {
                u = (h | acc) ^ acc & 0x214 ^ this.seed + acc2;
            }

            acc2 = Integer.highestOneBit(acc2) ^ acc;
            int shift = acc & 0x1f;
            acc ^= (u << shift) + Integer.rotateRight(acc2, shift);

            int c = u + (Integer.highestOneBit(acc) ^ acc);
            for (int k = 1; k >= 0; k--) {
                // Parsed as ((acc2 | seed) ^ (acc2 & 0x72)) != c. k is 1 and then 0, so the else
                // branch shifts c by 1 and then not at all.
                if (((acc2 | this.seed) ^ acc2 & 0x72) != c) {
                    acc2 ^= (Integer.bitCount(acc2) ^ c) - Integer.rotateRight(c, acc2 & 0x1f);
                } else {
                    c -= (this.seed | acc) ^ acc & 0x32a ^ c << (k & 0x1f);
                }
            }

            h = c - Integer.rotateRight(acc2, c & 0x1f);

            // The sign bit is cleared so % 8 gives 0..7, and the weight (acc & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc2, 24) ^ h ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 and divides by a divisor of at least
     * 1. Both numbers come from the running state, which the low 32 bits of each value's IEEE bit
     * pattern help drive.
     */
    public double[] scaleDoubles(double[] in) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618910001;
        int acc = bits ^ 0x24e3d131;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // doubleToLongBits gives the raw IEEE 754 bits, and the cast keeps the low 32. So 1.0
            // and 2.0, whose low bits are all zero, both give low = 0.
            int low = (int) Double.doubleToLongBits(in[i]);

            int st = acc - (Integer.bitCount(x) ^ acc);

            int k = 4;
            // The do-while runs four times, with k at 4, 3, 2 and 1.
            do {
                int t = h ^ ((h | x) ^ h & 0x1db);
                h = t - ((t | k) ^ t & 0x9e);
            } while (--k > 0);

            acc = st ^ x + low - (st + h) * 509;
            h = h & 0x26c ^ (h | x) ^ (Integer.lowestOneBit(low) ^ acc);

            int sel = (low ^ h) & 3;
            if (sel != 0) {
                // sel 2 and 3 subtract h * x. sel 1 subtracts x - acc, which leaves x equal to
                // acc.
                x -= sel != 1 ? h * x : x - acc;
            } else {
                acc ^= Integer.rotateRight(x, this.seed & 0x1f);
            }

            // Masking to seven bits and adding 1.0 gives a factor of 1 to 128.
            double numerator = in[i] * (((Integer.rotateLeft(x, 4) + acc ^ h) & 0x7f) + 1.0);
            // Casting to double before abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
            // and + 1.0 keeps the divisor at least 1, so there is no division by zero. NaN and
            // infinite inputs stay NaN or infinite.
            double denom = Math.abs((double) acc) + 1.0;

            out[i] = numerator / denom;
        }

        return out;
    }

    /**
     * Derives up to 32 mixed ints in input order, then selection-sorts them. The output holds the
     * derived values, not the inputs.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int h = this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc2 = 618909766;
        int acc = hRev ^ 0x24e3d046;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc - acc ^ (Integer.reverse(acc) ^ acc);
            int m = h ^ (t + this.seed) * 141;
            acc = t + ((m << (acc2 & 0x1f)) + (Integer.reverse(this.seed) ^ acc2));
            acc2 = ((v | acc2) ^ acc2 & 0x215) + (acc2 ^ m);

            // Doubling wraps, so this holds for acc2 in [0, 2^30) and for acc2 below -2^30. For
            // example, acc2 = 2^30 doubles to Integer.MIN_VALUE and takes the else branch.
            if (acc2 + acc2 >= acc2) {
                acc += m * acc2 - (acc >> (m & 0x1f));
                h = m - (m + acc);
            } else {
                h = (acc2 >> (this.seed & 0x1f)) - (m + this.seed);
            }

            for (int r = 0; r < 3; r++) {
                // Shift distances use only the low five bits, so they range over 0..31, and >>
                // keeps the sign of h.
                acc ^= acc2 << (acc2 & 0x1f);
                acc2 -= h >> (acc & 0x1f);
            }

            out[i] = Integer.rotateLeft(acc2, 5) - acc ^ h;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Pass i moves the extreme value of out[i..n-1] into slot i, the same selection sort
            // as in sortInts.
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Derives up to 32 ints from the running state and the inputs, then selection-sorts them. Each
     * input v enters the state only through pad.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int pad = 618909645;
        int acc = bits ^ 0x24e3cfcd;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int[] rot = new int[3];
            int t = pad ^ (Integer.reverse(pad) ^ h);
            rot[0] = Integer.rotateLeft(h, this.seed & 0x1f);
            rot[1] = Integer.rotateLeft(acc, t & 0x1f);
            rot[2] = (this.seed + t) * 549;

            // Three subtractions, each shifting acc by a distance taken from the next entry of
            // rot.
            for (int j = 0; j < 3; j++) {
                acc -= (h + t) * 997 + (acc << (rot[j] & 0x1f));
            }

            int u = t - (h ^ h);
            pad = u - (v * u ^ ((this.seed | u) ^ u & 0x254));

            out[i] = Integer.rotateLeft(pad, 20) + acc ^ h;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Same selection sort: pass i places the smallest of out[i..n-1], or the largest when
            // descending, at index i.
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a state-derived offset of 1 to 256,
     * then XORs the gcd with further state. The XORed int is sign-extended to long first.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int h2 = Integer.reverseBytes(h) ^ 0x24e3d087;
        int h3 = Integer.reverse(h2) ^ 0x24e3d087;

        int mix = 0x24e3d087 ^ h3 + (618909831 - this.seed);
        int extra = h * a + ((h2 ^ (Integer.bitCount(this.seed) ^ h) - (h2 >>> (this.seed & 0x1f))) - a);

        for (int i = 0; i < 2; i++) {
            h -= h + h;
            mix ^= h * h;
        }

        int low = h - ((h | h) ^ h & 0x170);

        // Widening to long before abs keeps Integer.MIN_VALUE positive, as 2147483648. The added 1
        // to 256 makes both operands at least 1, so the loop never divides by zero.
        long aa = Math.abs((long) a) + (low & 0xff) + 1L;
        long bb = Math.abs((long) b) + (mix & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Example trace with aa = 12 and bb = 18: the pairs go (18, 12), then (12, 6), then
            // (6, 0), and the method returns 6 XORed with the mix.
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                // Parsed as prev ^ (low ^ (rotateLeft(mix, 29) + extra)). The int is
                // sign-extended, so a negative value also flips the high 32 bits of the gcd.
                return prev ^ (low ^ Integer.rotateLeft(mix, 29) + extra);
            }
            bb = prev % aa;
        }
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so zero or negative n gives an empty list. n is
     * also XORed into the starting state, so the values themselves depend on n.
     */
    public List<Long> longSequence(int n) {
        int s = this.seed ^ n;
        int x = 0x24e3d13f ^ Integer.reverseBytes(s);

        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int low = Integer.lowestOneBit(x) ^ x;

            // s * s wraps and can be negative. The test compares it with the index i.
            if (s * s >= i) {
                int t = this.seed ^ low;
                x = Integer.rotateRight(t, s & 0x1f) - (t - this.seed);
            } else {
                low ^= (s | low) ^ s & 0x29a;
            }

            int d = x - low;
            // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not above i;
            // for example, it is 4 for i = 6.
            x -= (Integer.highestOneBit(i) ^ s) + (Integer.reverseBytes(i) ^ d);

            // Packs (rotateLeft(d, 19) - x) ^ s into the high word and d, unsigned, into the low
            // word.
            long v = (long) (Integer.rotateLeft(d, 19) - x ^ s) << 32 ^ d & 0xffffffffL;
            out.add(Long.valueOf(v));
        }

        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, keyed by key and the seed. Only h2
     * carries over between bytes, because acc and k are recomputed for each byte.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        // bitCount gives 0..32, so the key shapes the start only through the number of set bits in
        // key ^ seed.
        int h2 = Integer.bitCount(key ^ this.seed) ^ 0x24e3d0cd;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int k = (0x24e3d0cd | this.seed) ^ 0x49;
            // The byte is sign-extended before the multiply. Precedence groups this as (h2 +
            // ((seed + h2) ^ ((h2 + seed) * 617))) ^ (b * 618909901 + rotateLeft(k, 13)).
            int acc = h2 + (this.seed + h2 ^ (h2 + this.seed) * 617) ^ b * 618909901 + Integer.rotateLeft(k, 13);

            for (int r = 0; r < 4; r++) {
                if (acc >> (this.seed & 0x1f) != k) {
                    acc = acc + acc + Integer.rotateLeft(618909901, k & 0x1f);
                } else {
                    k -= acc - 618909901 - (0x24e3d0cd | acc);
                }
            }

            h2 = acc - ((acc + 618909901) * 525 + Integer.rotateRight(acc, 13));

            // Only the low eight bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(618909901, 7) + h2 ^ k);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first, into one int, starting from the salt
     * XORed with the seed.
     */
    public int hashStringSeeded(String s, int salt) {
        int h = salt ^ this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc = 618910137;
        int h2 = hRev ^ 0x24e3d1b9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Arithmetic right shift of acc by the seed's low five bits, compared as signed with
            // h2.
            if (acc >> (this.seed & 0x1f) <= h2) {
                h2 = Integer.rotateLeft(h, this.seed & 0x1f) - (h2 << (ch & 0x1f));
            } else {
                h2 ^= h2 + h - h * h2;
            }

            int t = h2 - (h + acc) * 813;
            int r = 3;
            // The body runs three times, with r at 3, 2 and 1. r sets the rotation distance in the
            // else branch.
            do {
                if ((h ^ t) < acc) {
                    acc += this.seed + t;
                } else {
                    h = Integer.rotateLeft(h, r & 0x1f) ^ acc + t;
                }
            } while (--r > 0);

            h2 = t - ((h + t) * 855 ^ (Integer.highestOneBit(ch) ^ acc));
            h = h ^ Integer.rotateRight(acc, h & 0x1f) ^ h2 - h2;
            // The character also enters directly here, after its earlier uses in the shift and in
            // highestOneBit.
            acc ^= ch ^ h2;
        }

        // Parsed as (rotateLeft(acc, 20) + h2) ^ h.
        return Integer.rotateLeft(acc, 20) + h2 ^ h;
    }

    /**
     * Follows the same Euclid-based pattern as gcdMix with a different state. a and b enter
     * through mixed, and a also enters alone through the rotation distance.
     */
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        Integer.reverseBytes(mixed);

        int pad = 618910299;
        int h = (mixed | 0x24e3d25b) ^ 0x25b;

        int rot = Integer.rotateLeft(618910299, a & 0x1f);
        int x = h + (rot + ((h | this.seed) ^ h & 0x175));
        int y = 618910299 + this.seed - (x + x);

        int t = Integer.reverse(this.seed) ^ 0x24e3d25b;

        if ((Integer.reverseBytes(y) ^ 0x24e3d25b) == 618910299) {
            pad = this.seed * t + t * a;
        } else {
            y ^= 0x24e3d25b ^ y ^ ((t | a) ^ t & 0x3c6);
        }

        int u = pad ^ Integer.rotateLeft(y, t & 0x1f);

        // Offsets of 1 to 256 keep both operands positive, so the loop below never divides by
        // zero.
        long aa = Math.abs((long) a) + (y & 0xff) + 1L;
        long bb = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                // Parsed as prev ^ (y ^ (rotateLeft(u, 3) + t)), with the int sign-extended to
                // long.
                return prev ^ (y ^ Integer.rotateLeft(u, 3) + t);
            }
            bb = prev % aa;
        }
    }

    /**
     * Cuts up to 64 characters, taken from last to first, into tokens wherever the state's low bit
     * is 0. Joining the tokens gives back the reversed prefix, and no token is empty.
     */
    public String[] splitTokens(String s) {
        int h = this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc = 618910009;
        int acc2 = hRev ^ 0x24e3d139;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int k = 0; k < 3; k++) {
                acc ^= (this.seed + h) * 529 ^ (Integer.reverseBytes(acc) ^ acc);
                int sum = this.seed + h;
                h = h ^ Integer.bitCount(h) ^ sum;
            }

            h = h + (Integer.reverseBytes(this.seed) ^ acc2) ^ acc << (ch & 0x1f);
            acc2 ^= acc - ch ^ h << (this.seed & 0x1f);

            // The character is appended before the cut test, so every token holds at least one
            // character.
            cur = cur.append(ch);

            if (((Integer.rotateLeft(acc, 8) + acc2 ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps a trailing partial token. A null or empty string gives an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes. h, acc and state carry over
     * between bytes, and the salt parameter shadows the field of the same name.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int h = salt ^ this.seed;
        int hRev = Integer.reverse(h);
        int acc = 618910261;
        int state = hRev ^ 0x24e3d235;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            state += h - this.seed;
            h ^= acc - acc;
            acc = state * h + (state + b);

            for (int k = 0; k < 4; k++) {
                // acc does not change inside this loop, so every pass sets h to the same value,
                // while state changes on every pass.
                h = this.seed * acc ^ acc + this.seed;
                state -= state ^ acc;
            }

            // b is sign-extended here, so bytes 0x80..0xFF compare as -128..-1.
            if (state >>> (state & 0x1f) <= b) {
                // reverseBytes receives the byte widened to int. For b = 5 that is 0x00000005,
                // which becomes 0x05000000.
                acc ^= acc >>> (b & 0x1f) ^ (Integer.reverseBytes(b) ^ state);
                h ^= Integer.lowestOneBit(h) ^ acc;
            } else {
                state -= (h | h) ^ h & 0x12;
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ h ^ state);
        }

        return out;
    }

    /**
     * Copies a map and rewrites each key as prefix + key + a hex suffix from the running state.
     * The result follows the input's entry order, and a generated key that repeats overwrites the
     * earlier entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 618909915;
        int h2 = bits ^ 0x24e3d0db;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix becomes empty.
        if (in == null) return out;

        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text null, so null
            // entries still produce output.
            String k = String.valueOf(e.getKey());
            int kk = k.hashCode();

            // The selector comes from the seed and h only. Selector 0 mixes the key's hash into
            // acc, 1 updates acc from the seed, and 2 and 3 fold the hash into h.
            int sel = (Integer.highestOneBit(this.seed) ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = h * kk ^ (acc + h2) * 231;
                } else {
                    acc ^= Integer.reverseBytes(this.seed) ^ h2;
                }
            } else {
                acc += kk ^ h ^ ((this.seed | h2) ^ h2 & 0x1ba);
            }

            h2 += h2 ^ acc;
            acc = (acc + h2) * 281 ^ h >> (h2 & 0x1f);
            h += ((acc | h2) ^ acc & 0x15d) - (Integer.bitCount(this.seed) ^ h2);

            for (int i = 0; i < 2; i++) {
                if (h2 >> (i & 0x1f) < h) {
                    h += h2 + h2 ^ this.seed + acc;
                } else {
                    acc ^= h2 - this.seed - (h + i) * 607;
                }
            }

            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits; for example, -1 gives ffffffff. The operand parses as (rotateLeft(acc, 3) -
            // h2) ^ h.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 3) - h2 ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Steps the state through up to 32 elements and returns the last index where a state-derived
     * value equals target. It returns -1 when nothing matches or the array is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = this.seed ^ target;
        int xRev = Integer.reverse(x);
        int pad = 618910135;
        int acc = xRev ^ 0x24e3d1b7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as acc ^= ((pad | v) ^ (pad & 0x2d3)) - (pad - v).
            acc ^= ((pad | v) ^ pad & 0x2d3) - (pad - v);
            int t = x + ((pad + acc) * 511 - (acc ^ acc));
            x = t - (((t | acc) ^ t & 0x2de) - (acc ^ v));

            int u = pad ^ x * acc - (acc + x);
            // k runs from 3 down to 0, and on each pass acc is XORed with u before u changes.
            for (int k = 3; k >= 0; k--) {
                acc ^= u;
                u -= (u | k) ^ u & 0x1b7;
            }

            pad = u + (Integer.rotateLeft(acc, this.seed & 0x1f) + (Integer.reverseBytes(acc) ^ x));

            if (acc >>> (acc & 0x1f) != v) {
                x = pad + acc - (x + this.seed) * 801;
                pad -= Integer.reverseBytes(v) ^ pad;
            } else {
                acc = x - acc;
            }

            // A later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(pad, 4) + acc ^ x) == target) idx = i;
        }

        return idx;
    }

    /**
     * Scrambles one int. The low two bits of mixed + x choose one of four first updates, and then
     * a loop of three passes refines pad.
     */
    public int mixSingle(int x) {
        int s = this.seed ^ x;
        int sRev = Integer.reverse(s);
        int pad = 618910025;
        int mixed = sRev ^ 0x24e3d149;

        // Parsed as (mixed + x) & 3.
        int sel = mixed + x & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mixed += s * 618910025 - (0x24e3d149 ^ s);
                } else {
                    pad = 618910025 - (this.seed ^ mixed);
                }
            } else {
                s -= mixed + 618910025;
            }
        } else {
            pad = (618910025 + s) * 495;
        }

        int t = mixed ^ (mixed ^ pad);
        int u = t - (t + pad ^ s * pad);
        int tmp = u + ((pad + u) * 533 ^ u + u);

        int r = 3;
        do {
            // tmp ^ tmp is 0, so this tests s > 0. Positive s adjusts pad on all three passes;
            // otherwise tmp is set to 0.
            if ((tmp ^ tmp) < s) {
                pad -= ((tmp | x) ^ tmp & 0x2da) - Integer.rotateRight(s, x & 0x1f);
            } else {
                tmp = s ^ s;
            }
        } while (--r > 0);

        // Arithmetic shift of tmp, then (rotateLeft((tmp >> ...) ^ pad, 20) + tmp) ^ s.
        return Integer.rotateLeft(tmp >> (this.seed & 0x1f) ^ pad, 20) + tmp ^ s;
    }

    /**
     * Mixes two ints into one. a and b meet the seed through XOR, but a also enters z on its own,
     * so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ this.seed;
        int x = Integer.reverse(s) ^ 0x24e3d035;

        int y = 0x24e3d035 ^ (s >>> 21) + (Integer.reverse(this.seed) ^ x);

        for (int i = 0; i < 4; i++) {
            int t = y ^ y + s - (Integer.reverseBytes(x) ^ x);
            y = t + (x ^ s ^ x * t);
        }

        int z = y - (s - a - (x + y) * 679);

        // z * z wraps, so this branch runs for small |z| and also for some large z. For example, z
        // = 65536 squares to 2^32, which wraps to 0.
        if (z * z < 19) {
            int t = z + (x * z - Integer.rotateLeft(x, z & 0x1f));
            z = t - (Integer.rotateRight(t, s & 0x1f) + (t - s));
        } else {
            x += (x + x) * 521;
        }

        int w = s - z * z;
        int q = w + (w ^ z) + (x + z);

        // Parsed as (rotateLeft(z, 13) ^ q) ^ x.
        return Integer.rotateLeft(z, 13) ^ q ^ x;
    }

    /**
     * Returns a list of tokens from up to 64 characters read from last to first, cut where bits 1
     * and 2 of the state are both 0. Tokens are never empty, and joined they give back the
     * reversed prefix.
     */
    public List<String> splitTokensList(String s) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int pad = 618910359;
        int acc = bits ^ 0x24e3d297;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = pad + ((Integer.reverseBytes(pad) ^ acc) + (Integer.highestOneBit(ch) ^ pad));
            pad = (t & 0x2bb ^ (t | acc)) - (acc - acc);
            h += acc - ch - acc * this.seed;

            // Compares a state-derived int with the character's code. The branch taken updates
            // pad, acc and h in different ways.
            if (((acc | pad) ^ acc & 0x298) == ch) {
                pad -= h ^ ch;
                acc -= Integer.rotateRight(h, ch & 0x1f);
            } else {
                h ^= Integer.highestOneBit(this.seed) ^ acc;
            }

            cur = cur.append(ch);
            // Parsed as (((rotateLeft(pad, 5) - acc) ^ h) & 6) == 0.
            if (((Integer.rotateLeft(pad, 5) - acc ^ h) & 6) == 0) {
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
     * The seed parameter shadows the field, so this.seed is written out wherever the field is
     * meant. Up to 64 characters are read from last to first.
     */
    public int hashStringWithSeedAlt(String s, int seed) {
        int h = seed ^ this.seed;
        int hRev = Integer.reverseBytes(h);
        int acc = 618910279;
        int h2 = hRev ^ 0x24e3d247;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Parsed as (h * h) & 3. sel 1 resets h2 from the seed and acc, and sel 0 leaves h2
            // unchanged.
            int sel = h * h & 3;
            if (sel != 1) {
                if (sel == 2) {
                    h2 += Integer.rotateLeft(h, h2 & 0x1f);
                } else if (sel == 3) {
                    h2 ^= (acc ^ h2) - (this.seed + h);
                }
            } else {
                h2 = this.seed | acc;
                h2 ^= acc & 0x323;
            }

            // acc is rebuilt as the current character times h on every step, so after the loop it
            // holds only the last step's product.
            acc = (h ^ h) + c * h;
            h -= h2;
            h2 += (acc + h2) * 729;
        }

        return Integer.rotateLeft(acc, 21) - h2 ^ h;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a one- or two-digit hex suffix, in
     * first-seen order. A null string hashes as 0 and counts under an empty text part.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int h = this.seed;
        int hRev = Integer.reverse(h);
        int acc = 618909600;
        int h2 = hRev ^ 0x24e3cfa0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sc = (s == null) ? 0 : s.hashCode();

            int t = (acc | sc) ^ acc & 0x136;
            int u = h ^ (t ^ (acc + this.seed) * 159);
            int w = h2 ^ (acc - this.seed ^ u + sc);
            acc = (w + sc) * 747;
            h2 = w - ((u ^ sc) - ((w | u) ^ w & 0x332));
            h = u - (acc + acc + (u - sc));

            for (int r = 0; r < 3; r++) {
                int step;
                // Three passes. The else arm first replaces h with an arithmetic shift of h2, and
                // both arms then XOR step into h.
                if ((h ^ h2) <= 8) {
                    step = this.seed ^ h2;
                } else {
                    h = h2 >> (h & 0x1f);
                    step = acc >> (this.seed & 0x1f);
                }
                h ^= step;
            }

            // Parsed as (h2 + h) & 3. Value 0 changes h, 1 and 3 change acc, and 2 changes h2.
            int sel = h2 + h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = h2 * h - (h ^ h2);
                        } else {
                            acc += h2 - h;
                        }
                    } else {
                        h2 ^= Integer.lowestOneBit(acc);
                    }
                } else {
                    acc ^= sc * h;
                }
            } else {
                h += acc << (h2 & 0x1f) ^ ((acc | acc) ^ acc & 0x72);
            }

            String str = arr[i];
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) + h2 ^ h) & 0x1f);

            Integer prev = counts.get(key);
            int add = 1;
            if (prev != null) {
                add = 1 + prev.intValue();
            }
            counts.put(key, add);
        }

        return counts;
    }

    /**
     * Returns the last index, among the first 32 elements, where a state-derived value equals
     * target, or -1 if none does. Each element affects the state only through acc.
     */
    public int findIndexMatch(int[] arr, int target) {
        int x = this.seed ^ target;
        int bits = Integer.bitCount(x);
        int pad = 618910201;
        int acc = bits ^ 0x24e3d1f9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = x - Integer.rotateLeft(x, acc & 0x1f);
            x = t + (acc - pad ^ t - t);
            acc += (Integer.lowestOneBit(acc) ^ x) - (v + pad) * 597;

            for (int k = 1; k >= 0; k--) {
                // The unsigned shift gives a non-negative left side unless the shift is 0. It is
                // then compared as signed with pad.
                if (x >>> (x & 0x1f) >= pad) {
                    acc ^= Integer.rotateRight(x, this.seed & 0x1f) + ((this.seed | x) ^ x & 0x178);
                } else {
                    // k is 1 and then 0. On the k = 0 pass, lowestOneBit(0) is 0 and pad << 0 is
                    // pad, so pad becomes 0.
                    pad = (Integer.lowestOneBit(k) ^ pad) - (pad << (k & 0x1f));
                }
            }

            if ((Integer.rotateLeft(pad, 10) ^ x ^ acc) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. x supplies the low word of each, and x, acc and s
     * together supply the high word.
     */
    public List<Long> longSequenceAlt(int n) {
        int s = this.seed ^ n;
        int sRev = Integer.reverse(s);
        int x = 618910007;
        int acc = sRev ^ 0x24e3d137;

        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int shift = acc & 0x1f;
            int y = x + (acc >> shift);
            int rot = Integer.rotateLeft(s, shift);
            int t = s - (rot - acc * this.seed);
            s = t + (t - this.seed ^ t >> (t & 0x1f));

            // A signed test, so any negative acc ^ seed also passes.
            if ((acc ^ this.seed) < 3) {
                int mix = y + (y + y);
                x = mix - (((mix | acc) ^ mix & 0x1b6) + (acc + s));
            } else {
                x = y ^ acc + y;
            }

            acc += acc;

            int pick = s ^ acc;
            // The low two bits of s ^ acc select the update: 0 adjusts x, and 2 and 3 rotate acc
            // into s.
            int sel = pick & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s ^= Integer.rotateLeft(acc, this.seed & 0x1f);
                } else {
                    int delta = x - acc;
                    acc ^= delta - delta;
                }
            } else {
                x -= pick ^ acc >>> (this.seed & 0x1f);
            }

            // (rotateLeft(x, 24) + acc) ^ s fills the high word, and x, unsigned, fills the low
            // word.
            long val = (long) (Integer.rotateLeft(x, 24) + acc ^ s) << 32 ^ x & 0xffffffffL;
            out.add(Long.valueOf(val));
        }

        return out;
    }

    /**
     * Maps up to 32 ints one to one. h keeps the seed's value throughout, while acc2 is rebuilt
     * from each value.
     */
    public int[] mixArray(int[] in) {
        int h = this.seed;
        int hRev = Integer.reverse(h);
        int acc2 = 618909623;
        int acc = hRev ^ 0x24e3cfb7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int pad = acc2 + this.seed;
            int t = (Integer.highestOneBit(v) ^ pad) - (acc + pad) * 947;
            acc2 = Integer.reverse(v) ^ h ^ pad;
            int w = h - this.seed ^ t;

            // Compares a rotation of w with h. The branch decides how acc and acc2 are rebuilt.
            if (Integer.rotateLeft(w, acc2 & 0x1f) != h) {
                acc = w + (acc2 - w - (this.seed + w) * 179);
                acc2 = Integer.highestOneBit(v) ^ acc;
            } else {
                acc = w + Integer.rotateRight(h, this.seed & 0x1f);
            }

            for (int k = 0; k < 4; k++) {
                // Parsed as ((acc | acc2) ^ (acc & 0x1d2)) > 21, a signed test.
                if (((acc | acc2) ^ acc & 0x1d2) > 21) {
                    acc += (acc + h) * 177;
                } else {
                    acc ^= acc - acc2 ^ ((this.seed | acc2) ^ acc2 & 0x2b0);
                }
            }

            out[i] = Integer.rotateLeft(acc2, 19) + acc ^ h;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix of 0..1f, in first-seen order.
     * Each string's hashCode enters acc, with null hashing as 0.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int h = this.seed;
        int acc = Integer.reverseBytes(h) ^ 0x24e3cfcd;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();

            for (int k = 0; k < 3; k++) {
                // Each pass overwrites acc from h, and h then loses acc >>> 13, so the three
                // passes chain through h.
                acc = h << (h & 0x1f);
                h -= acc >>> 13;
            }

            int t = h ^ (this.seed ^ acc ^ Integer.rotateLeft(h, 13));
            h = t - (618909645 + t);
            acc += h - this.seed + (hs + h);

            String str = arr[i];
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(618909645, 3) + acc ^ h) & 0x1f);

            Integer prev = out.get(key);
            int add = 1;
            if (prev != null) {
                add = 1 + prev.intValue();
            }
            out.put(key, add);
        }

        return out;
    }

    /**
     * Scrambles one int without branching on the data. x enters through mixed and through the bit
     * count of mixed.
     */
    public int mixIntThree(int x) {
        int mixed = x ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x24e3cf57;

        int t = bits - 618909527 + (618909527 + bits) * 697;
        int u = mixed + (t - t + (this.seed + bits));
        int w = Integer.rotateRight(u, t & 0x1f) ^ t;

        Integer.bitCount(bits);

        int r = 4;
        int last;
        // Every pass assigns the same value, leaving last equal to w - seed.
        do {
            last = w - this.seed;
        } while (--r > 0);

        return u ^ Integer.rotateLeft(w, 31) ^ last;
    }

    /**
     * Copies a map with each key rewritten as opt + key + a hex suffix, in the input's entry
     * order. Nulls become the text null, and a repeated generated key keeps the later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String opt) {
        int h = this.seed;
        int hRev = Integer.reverse(h);
        int acc = 618910460;
        int h2 = hRev ^ 0x24e3d2fc;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        if (opt == null) opt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = h - (h2 * h + (h2 ^ key.hashCode()));

            // t does not change inside this loop, so both passes compute the same acc.
            for (int i = 0; i < 2; i++) {
                acc = Integer.rotateRight(t, this.seed & 0x1f) + ((this.seed | t) ^ t & 0xf8);
            }

            h2 = this.seed + t;

            // k is 1 and then 0. Each pass XORs acc with a rotation of itself, then subtracts from
            // t.
            for (int k = 1; k >= 0; k--) {
                acc ^= Integer.rotateRight(acc, this.seed & 0x1f);
                t -= Integer.rotateLeft(acc, k & 0x1f) + (Integer.lowestOneBit(h2) ^ acc);
            }

            h = t - (acc - t);

            String mapKey = opt + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + h2 ^ h);
            String mapVal = String.valueOf(e.getValue());
            out.put(mapKey, mapVal);
        }

        return out;
    }

    /**
     * Follows the same Euclid-based pattern as gcdMix, with offsets taken from y and w. a also
     * enters pad directly.
     */
    public long gcdMixThree(int a, int b) {
        int t = a ^ b ^ this.seed;
        int tRev = Integer.reverseBytes(t);
        int pad = 618909545;
        int u = tRev ^ 0x24e3cf69;

        int o = u | t;
        int x = t + ((u & 0x308 ^ o) - (o ^ u & 0x3aa));

        for (int i = 0; i < 2; i++) {
            // highestOneBit gives 0 or a single power of two, which is Integer.MIN_VALUE for
            // negative x. The XOR result is compared as signed with i.
            if ((Integer.highestOneBit(x) ^ 0x24e3cf69) <= i) {
                u -= ((0x24e3cf69 | this.seed) ^ 0x149) + ((this.seed | x) ^ x & 0x212);
            } else {
                x = Integer.reverseBytes(this.seed) ^ 0x24e3cf69;
            }
        }

        for (int k = 3; k >= 0; k--) {
            int p;
            int q;
            // The product wraps and is compared as signed with the loop counter k.
            if ((x + u) * 997 >= k) {
                p = pad | a;
                q = pad & 0x215;
            } else {
                p = (x | x) ^ x & 0x378;
                q = Integer.rotateLeft(pad, x & 0x1f);
            }
            pad ^= p ^ q;
        }

        int w = u + u ^ pad;
        int rot = Integer.rotateLeft(u, w & 0x1f);
        int z = rot + (u ^ this.seed) - (this.seed * w + (u + w));
        int y = z + ((z + z) * 797 - (u ^ z));

        // Offsets of 1 to 256 keep both operands at least 1, so the remainder step never divides
        // by zero.
        long aa = Math.abs((long) a) + (y & 0xff) + 1L;
        long bb = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (Integer.rotateLeft(w, 25) ^ y ^ u);
            }
            bb = prev % aa;
        }
    }

    /**
     * Spreads up to 64 characters, in order, over nine buckets with weights of 1..4. Each
     * character enters acc in all four inner passes.
     */
    public int[] histogramMod9(String s) {
        int h = this.seed;
        int hRev = Integer.reverse(h);
        int b = 618910369;
        int acc = hRev ^ 0x24e3d2a1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = h + (acc >> (acc & 0x1f));
            for (int k = 0; k < 4; k++) {
                int u = acc + (t + ch);
                acc = u ^ (b * k ^ u >>> (b & 0x1f));
            }

            int w = acc + (this.seed + t) * 647;
            int y;
            // Holds whenever t is 0, and in other cases where the wrapped product happens to equal
            // t.
            if (b * t == t) {
                b -= b ^ t ^ b - w;
                y = (ch + t) * 295;
            } else {
                y = Integer.rotateLeft(t, b & 0x1f) + (this.seed + w);
            }

            acc = w ^ y;
            int z = t - (t * b - (b ^ this.seed));
            b += b >>> (z & 0x1f);
            h = z ^ this.seed + acc;

            // The sign bit is cleared so % 9 gives 0..8, and (acc & 3) + 1 gives the weight.
            buckets[((Integer.rotateLeft(b, 11) + acc ^ h) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }

        return buckets;
    }

}
