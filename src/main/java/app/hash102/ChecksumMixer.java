/*
 * Derives checksum-style ints, longs, strings, lists and maps from arrays, strings, grids, maps
 * and single ints. Each method runs a small state machine of int variables (usually s, x1 and x2)
 * over its input, one element at a time. Every method starts that state from the public seed field
 * mixed with fixed constants. Array, string and grid inputs are read only up to a bounded prefix
 * (32 elements, 64 chars, or a 16 by 16 block), and null inputs are handled as empty. No method
 * assigns a field, so calls can come in any order; apart from mixExternal, which first passes its
 * argument through MixHasher2.mixSingle, equal inputs give equal outputs until seed is reassigned.
 */
package app.hash102;

import app.hash103.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic checksum-style mixer built from bounded loops and branchy integer mixing.
 */
public final class ChecksumMixer {
    /**
     * Each method copies this value into a local at entry, and several also read this.seed again
     * inside their loops. Reassigning it therefore changes every later result for the same inputs.
     */
    public int seed = 891082;
    public final long IV;

    /**
     * Only IV is assigned here; seed keeps its field initializer value.
     */
    public ChecksumMixer() {
        IV = 956964966L;
    }

    /**
     * Returns one double for each of the first 32 samples, and a null array gives an empty result.
     * Each output is the sample times a factor in 1..128, divided by abs(x2) + 1. Both factor and
     * divisor are positive, so each sample keeps its sign and a zero sample stays zero.
     */
    public double[] scaleSamples(double[] samples) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965152;
        int x2 = reverse ^ 0x390a2120;
        int limi = Math.min(samples == null ? 0 : samples.length, 32);
        double[] out = new double[limi];
        for (int idx = 0; idx < limi; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept. For example 1.0 is
            // 0x3FF0000000000000 and 2.0 is 0x4000000000000000, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(samples[idx]);
            // Masking with 0x1f keeps shift and rotate amounts in 0..31, which is also how Java
            // treats int shift counts.
            int mix = x1 - ((x2 >> (s & 0x1f)) + (this.seed + s));
            // bounded mixing loop
            for (int k = 4; k-- > 0;) {
                // r comes from mix, which does not change in this loop, so all four passes rotate
                // by the same amount. Because mix ^ mix is 0, s is xored only with its own
                // rotation.
                int r = mix & 0x1f;
                x2 += (x2 + s) * 751 - (x2 >> r);
                s ^= Integer.rotateLeft(s, r) ^ (mix ^ mix);
            }
            int mix1 = s + mix + (x2 + bits) * 363;
            int mix2 = mix1 - (mix + mix - (mix1 ^ bits));
            // Minus binds tighter than xor, so this subtracts reverseBytes(seed) ^ mix ^ (mix2 -
            // mix).
            x2 -= Integer.reverseBytes(this.seed) ^ mix ^ mix2 - mix;
            int r2 = mix2 & 0x1f;
            // sel is in 0..3. Values 2 and 3 both take the (mix2 + x2) * 823 arm, 1 takes the
            // seed-or-x2 arm, and 0 is the only arm that mixes in the bit count of the sample.
            int sel = Integer.rotateLeft(mix2, r2) & 3;
            s = mix2 ^ (sel != 0 ? sel != 1 ? (mix2 + x2) * 823 : (this.seed | x2) ^ x2 & 0x1a0
                    : (Integer.bitCount(bits) ^ x2) + (mix >> r2));
            x1 = mix - (Integer.rotateRight(s, mix & 0x1f) - Integer.rotateLeft(mix, this.seed & 0x1f));
            // Worked case: if the masked term is 63 and x2 is -3, the factor is 64 and the divisor
            // 4, so the output is 16 times the sample. Converting x2 to double before Math.abs
            // keeps Integer.MIN_VALUE positive.
            out[idx] = samples[idx] * (((Integer.rotateLeft(x1, 16) ^ s ^ x2) & 0x7f) + 1.0) / (Math.abs((double) x2) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of src into consecutive pieces. Joined in order, the pieces give
     * back exactly those chars, and a null or empty src gives an empty list. A piece closes right
     * after a char when the two low bits of the mixed state are both zero.
     */
    public List<String> splitChunks(String src) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965957;
        int x2 = bitCount ^ 0x390a2445;
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        char[] chars = (src == null ? "" : src).toCharArray();
        int lim = Math.min(chars.length, 64);
        for (int i = 0; i < lim; i++) {
            char c = chars[i];
            int q1 = x2 + x2;
            int q2 = x1 - ((s ^ Integer.reverse(x1)) + q1);
            // Parsed as ((q2 | c) ^ (q2 & 0x1f1)) + 0, because & binds tighter than ^ and x2 - x2
            // is 0.
            int q3 = ((q2 | c) ^ q2 & 0x1f1) + (x2 - x2);
            s = q3 + (q3 - q2 - q1 * 361);
            // This loop runs once, with j = 0, so x2 -= x2 ^ 0 resets x2 to 0 for every char.
            for (int j = 1; j-- > 0;) {
                s += this.seed + x2 + q2 * q2;
                x2 -= x2 ^ j;
            }
            // Since x2 is 0 here, the test reduces to s <= 0.
            if ((x2 ^ s) <= x2) {
                int seedCopy = this.seed;
                int q4 = q2 ^ s - seedCopy;
                q2 = q4 ^ (seedCopy ^ q4 ^ (Integer.reverseBytes(c) ^ s));
            } else {
                x2 -= Integer.rotateLeft(q2, q2 & 0x1f);
            }
            x1 = q2 + (x2 >> (x2 & 0x1f));
            acc.append(c);
            // Parsed as (rotateLeft(x1, 30) - x2) ^ s. A result with both low bits clear ends the
            // current piece after c.
            if (((Integer.rotateLeft(x1, 30) - x2 ^ s) & 3) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Adds the tail that never hit a boundary, so no char is lost. The check keeps an empty
        // piece out of the list.
        if (acc.length() > 0) {
            parts.add(acc.toString());
        }
        return parts;
    }

    /**
     * Hashes the top-left block of grid, up to 16 rows by 16 columns, in row-major order. Null
     * rows are skipped and extra rows or columns are ignored. The high 32 bits of the result come
     * from the final x1 and s. The low 32 bits are the constant 956965492.
     */
    public long hashMatrix(int[][] grid) {
        int s = this.seed;
        int x1 = Integer.reverseBytes(s) ^ 0x390a2274;

        int h2 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h2; i++) {
            if (grid[i] == null) continue;
            int w2 = Math.min(grid[i].length, 16);
            for (int j = 0; j < w2; j++) {
                int val = grid[i][j];
                // zero is always 0; it only pads expressions.
                int zero = x1 - x1;
                int shift = x1 & 0x1f;
                int mix = s - (Integer.rotateLeft(x1, shift) ^ zero);
                Integer.rotateLeft(956965492, val & 0x1f);
                // shift does not change inside this loop, so the four passes subtract the same
                // amount each time, with int wraparound.
                for (int k = 0; k < 4; k++) {
                    mix -= (956965492 >> shift) + zero;
                }
                for (int k = 3; k-- > 0;) {
                    mix = mix + x1 ^ (x1 + 956965492) * 523;
                    // Parsed as reverseBytes(x1) ^ mix ^ (x1 << (mix & 0x1f)). x1 carries state
                    // into the next cell and into the final value.
                    x1 = Integer.reverseBytes(x1) ^ mix ^ x1 << (mix & 0x1f);
                }
                s = (mix ^ Integer.rotateLeft(mix, mix & 0x1f)) - (val + 956965492);
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (956965492 &
        // 0xffffffffL). The cast sign-extends the high int, but the extra bits are shifted out.
        return (long) (Integer.rotateLeft(956965492, 5) - x1 ^ s) << 32 ^ 956965492 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to a mixed int at the same position. A value enters the
     * state only when sel is 0, so an output also depends on its position, on earlier elements and
     * on seed.
     */
    public int[] mixInts(int[] values) {
        int s = this.seed;
        Integer.reverseBytes(s);
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        int x1 = 956965191;
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            int x2 = x1 + x1;
            // sel is in 0..3. Values 2 and 3 multiply x2, 1 folds x1 and x2 into s, and 0 is the
            // only branch that reads v.
            int sel = (Integer.reverse(x2) ^ s) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x2 *= 281;
                } else {
                    s ^= x1 ^ x2;
                }
            } else {
                // Parsed as x2 -= (x1 - v) ^ (x2 * 295).
                x2 -= x1 - v ^ x2 * 295;
            }
            int seedCopy = this.seed;
            // x1 carries from one element to the next, so each output reflects the state left by
            // all earlier elements.
            x1 = x1 - (s + seedCopy) * 637 + Integer.rotateLeft(x2, seedCopy & 0x1f);
            out[idx] = Integer.rotateLeft(x1, 21) ^ s ^ x2;
        }
        return out;
    }

    /**
     * Returns running totals for the first 32 values. Starting from 0, each entry is the previous
     * entry minus a packed long built from the current element, with long wraparound. Every entry
     * therefore depends on all elements before it.
     */
    public long[] accumulateLongs(int[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965183;
        int x2 = reverse ^ 0x390a213f;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[limi];
        long acc = 0L;
        for (int idx = 0; idx < limi; idx++) {
            int val = values[idx];
            int rounds = 3;
            // The do-while runs three times (rounds 3, 2, 1) with val held fixed.
            do {
                // Parsed as x1 ^= ((x1 + s) * 195) ^ ((x2 | val) ^ (x2 & 0x117)).
                x1 ^= (x1 + s) * 195 ^ ((x2 | val) ^ x2 & 0x117);
                int seedCopy = this.seed;
                s ^= ((x2 | seedCopy) ^ x2 & 0x54) + seedCopy * s;
            } while (--rounds > 0);
            // s restarts from x1 ^ val for the next element.
            s = x1 ^ val;
            // Worked packing: a high term of 1 and x1 = -1 subtract 0x00000001FFFFFFFF. x2 is
            // never reassigned in this method, so it stays at its seed-derived start value.
            acc -= (long) (Integer.rotateLeft(x1, 20) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Maps one int to another with no input loop. value enters through keyed = seed ^ value and
     * again in the closing expression.
     */
    public int mixValue(int value) {
        int keyed = seed ^ value;
        int x2 = Integer.bitCount(keyed) ^ 0x390a209f;
        int x1 = (0x390a209f | x2) ^ 0x390a2010;
        int mix = x2 + Integer.rotateLeft(keyed, keyed & 0x1f);
        int rounds = 3;
        // Each of the three rounds squares a mix of x1, seed and mix, with int wraparound. Only x1
        // changes between rounds.
        do {
            int sq = x1 ^ ((seed + x1) * 215 ^ (mix + x1) * 327);
            x1 = sq * sq;
        } while (--rounds > 0);
        // Parsed as keyed ^ (x1 + value).
        int mix2 = keyed ^ x1 + value;
        int tripled = x1 + (x1 + x1);
        // Integer.highestOneBit(value) is 0 for 0 and 0x80000000 for any negative value.
        return Integer.rotateLeft(tripled - (Integer.highestOneBit(value) ^ tripled ^ (mix2 ^ value)), 29) ^ mix2 ^ mix;
    }

    /**
     * Folds the first 32 longs, read from index limi - 1 down to 0, into one packed long. A null
     * or empty array returns a value derived from seed alone.
     */
    public long foldLongs(long[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965869;
        int x2 = reverseBytes ^ 0x390a23ed;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < limi; idx++) {
            long v = values[limi - 1 - idx];
            // Xors the two 32-bit halves of v: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            x1 += Integer.lowestOneBit(s) ^ x1;
            int mix = s - folded + folded * x1;
            int mix2 = mix ^ x1;
            Integer.rotateLeft(s, x1 & 0x1f);
            for (int op = 0; op < 4; op++) {
                s ^= (x1 + mix) * 187;
            }
            // Parsed as mix2 ^ ((seed | s) ^ (s & 0x1bb)) ^ mix.
            x2 = mix2 ^ ((this.seed | s) ^ s & 0x1bb) ^ mix;
        }
        // Packs (rotateLeft(x1, 28) - x2) ^ s into the high 32 bits and x1, zero-extended, into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(x1, 28) - x2 ^ s) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars of src backwards and splits that reversed sequence into pieces. For
     * "abc" the chars are taken as 'c', 'b', 'a', so the joined pieces spell "cba". A piece ends
     * after a char when bit 2 of the mixed state is zero.
     */
    public String[] reverseChunks(String src) {
        int s = this.seed;
        int x1 = 0x390a21de ^ Integer.bitCount(s);
        char[] chars = (src == null ? "" : src).toCharArray();
        int lim = Math.min(chars.length, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = chars[lim - 1 - i];
            Integer.reverse(this.seed);
            s ^= x1;
            int x2 = (x1 + s) * 269;
            x1 = (x2 + x2) * 53;
            // Taken only when rotating x1 right by the low five bits of seed reproduces s exactly.
            // Otherwise s is remixed from x2 and x1.
            if (Integer.rotateRight(x1, this.seed & 0x1f) == s) {
                x1 = x2 ^ c;
                x2 ^= this.seed * x1;
            } else {
                // Parsed as s = (s + x2) ^ (x1 + x1).
                s = s + x2 ^ x1 + x1;
            }
            acc.append(c);
            if (((Integer.rotateLeft(x2, 15) + x1 ^ s) & 4) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) parts.add(acc.toString());
        // Returns an array sized to the list, so empty or null src gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to a 16 by 16 top-left block of grid in row-major order and skips null rows. Each
     * cell value feeds the running sums and also chooses the branch.
     */
    public long hashGrid(int[][] grid) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965781;
        int x2 = reverseBytes ^ 0x390a2395;

        int h2 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h2; i++) {
            if (grid[i] == null) continue;
            int w2 = Math.min(grid[i].length, 16);
            for (int j = 0; j < w2; j++) {
                int v = grid[i][j];
                int sum = x1 + v;
                s += sum;
                // Signed int comparison of reverse(seed) ^ x2 against the cell value. Negative
                // cells compare below any non-negative left side.
                if ((Integer.reverse(this.seed) ^ x2) > v) {
                    x2 += sum ^ (s + v) * 759;
                    s += v * s;
                } else {
                    // (s | s) is s, so this is x2 * x2 + (s ^ (s & 0x2ee)).
                    x1 = x2 * x2 + ((s | s) ^ s & 0x2ee);
                }
                x1 = (x1 * s ^ (x1 + x2) * 29) + (Integer.reverseBytes(this.seed) ^ x2);
            }
        }
        // High 32 bits are (rotateLeft(x1, 18) - x2) ^ s, and low 32 bits are x1 zero-extended.
        return (long) (Integer.rotateLeft(x1, 18) - x2 ^ s) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * A fresh MixHasher2 is created on every call. Its result feeds all later steps, so this value
     * changes whenever that class's mixSingle output changes.
     */
    public int mixExternal(int value) {
        int external = new MixHasher2().mixSingle(value);
        // The seed is applied only after the external mix, so two inputs that MixHasher2 maps to
        // the same int give the same result here.
        int keyed = seed ^ external;
        int reverse = Integer.reverse(keyed);
        int x1 = 956965577;
        int x2 = reverse ^ 0x390a22c9;
        // keyed | keyed is keyed, so this parses as keyed + ((keyed ^ (keyed & 0x324)) ^
        // (956965577 - external)).
        int mix = keyed + ((keyed | keyed) ^ keyed & 0x324 ^ 956965577 - external);
        // In both passes x2 ^ (c ^ x2) leaves x2 equal to reverse(956965577). mix drops by
        // 1913931154 twice, with int wraparound.
        for (int k = 2; k-- > 0;) {
            x2 ^= Integer.reverse(956965577) ^ x2;
            mix -= 1913931154;
        }
        // Parsed as x2 - ((956965577 >> (x2 & 0x1f)) ^ (mix * 956965577)).
        int mix2 = x2 - (956965577 >> (x2 & 0x1f) ^ mix * 956965577);
        int mix3 = mix - (external + mix2) * 203;
        // mix2 and mix3 are fixed in this loop, so x1 falls by 2 * (mix2 + mix3), with wraparound.
        for (int k = 0; k < 2; k++) {
            x1 -= mix2 + mix3;
        }
        int mix4 = mix2 - (((seed | x1) ^ x1 & 0x258) + (x1 ^ mix2));
        // Parsed as (rotateLeft(...) + mix4) ^ mix3.
        return Integer.rotateLeft(x1 - (mix3 - mix4 ^ x1 + mix3), 23) + mix4 ^ mix3;
    }

    /**
     * Copies src into a new insertion-ordered map. Each key becomes prefix + key + a hex tag, and
     * each value becomes its string form. A null src gives an empty map, and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965616;
        int x2 = bitCount ^ 0x390a22f0;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a real
            // string. Values are converted the same way below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            x1 -= s >>> (x2 & 0x1f) ^ x2 << (x1 & 0x1f);
            int seedCopy = this.seed;
            int mix = x2 ^ (s + kh) * 701 - s * seedCopy;
            int shift = kh & 0x1f;
            // sel is in 0..3, taken from x1 shifted by the low five bits of the key hash. Each
            // value picks one of four arms.
            int sel = x1 >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x1 ^= ((mix | kh) ^ mix & 0x230) - (seedCopy ^ s);
                    } else {
                        s = s << shift ^ mix - x1;
                    }
                } else {
                    x1 += (mix | kh) ^ mix & 0x47;
                }
            } else {
                // In the sel 0 arm, mix is replaced by a rotation of s and the hash-based mix is
                // dropped.
                mix = Integer.rotateRight(s, shift);
            }
            x2 = (kh ^ x1) - (mix & 0x3e1 ^ (mix | x1));
            s += Integer.rotateLeft(x1, x2 & 0x1f) - (this.seed + s) * 835;
            // toHexString prints the unsigned value in lowercase without leading zeros, so a tag
            // has 1 to 8 digits; 255 gives "ff".
            String tag = Integer.toHexString(Integer.rotateLeft(x1, 13) + x2 ^ s);
            // If two entries build the same key, put stores the later value but keeps the key at
            // the position of its first insertion.
            out.put(p + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, and null data gives an empty array.
     * Each output byte is the low 8 bits of a mix of running state, the key and the seed.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int x1 = 956965320;
        int x2 = reverseBytes ^ 0x390a21c8;

        byte[] out = new byte[(data == null ? 0 : Math.min(data.length, 32))];
        for (int i = 0; i < out.length; i++) {
            int[] steps = new int[2];
            // Java bytes are signed, so inputs 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = data[i];
            // Parsed as x2 ^ ((seed * x2) ^ ((x2 + b) * 83)).
            int mix = x2 ^ (seed * x2 ^ (x2 + b) * 83);
            steps[0] = Integer.rotateRight(keyed, keyed & 0x1f);
            steps[1] = x1 ^ b;
            // Folds steps[0] and then steps[1] into x1, each multiplied by the current keyed.
            for (int k = 0; k < 2; k++) {
                x1 ^= steps[k] * keyed;
            }
            x2 = mix - Integer.rotateLeft(mix, seed & 0x1f);
            // keyed becomes keyed * (1 - b). A byte of 1 sets keyed to 0, and it then stays 0 for
            // all later bytes, since 0 - b * 0 is 0.
            keyed -= b * keyed;
            // The cast keeps only the low 8 bits: a mix of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(x1, 20) - x2 ^ keyed);
        }
        return out;
    }

    /**
     * Returns one char per input char for the first 64 chars, so the output length is min(length,
     * 64). Each output char depends on its input char and, through s, x1 and x2, on every earlier
     * char.
     */
    public String encodeText(String src) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965180;
        int x2 = reverse ^ 0x390a213c;
        char[] chars = (src == null ? "" : src).toCharArray();
        int lim = Math.min(chars.length, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = chars[i];
            int mix = x1 - ((x2 >> (this.seed & 0x1f)) + (Integer.highestOneBit(s) ^ x2));
            // Runs twice, with j = 1 and then 0, so mix ends equal to the latest s.
            for (int j = 2; j-- > 0;) {
                s ^= Integer.rotateRight(s, x2 & 0x1f) + (s + s);
                mix = s + j;
            }
            int mix2 = mix ^ (Integer.reverse(this.seed) ^ mix) + (s ^ x2);
            // mix2 - mix2 is 0 and 0 ^ y is y, so mix3 is x2 + mix2 - c.
            int mix3 = x2 + (mix2 - mix2 ^ mix2 - c);
            s += mix3 ^ c;
            x2 = mix3 - ((mix2 | mix2) ^ mix2 & 0x1d);
            // Signed comparison of a rotated int with the char value, which lies in 0..65535.
            if (Integer.rotateLeft(x2, s & 0x1f) > c) {
                s -= (mix2 + mix2) * 645 + (x2 ^ c);
                x1 = mix2 + ((Integer.bitCount(this.seed) ^ s) - (Integer.highestOneBit(c) ^ x2));
            } else {
                x1 = (this.seed | s) ^ s & 0xa0;
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x1, 31) + x2 ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals for the first 32 values, like a prefix sum built by subtraction. Each
     * entry is the previous one minus a packed long of x1, s and x2.
     */
    public long[] foldIntsToLongs(int[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965412;
        int x2 = reverseBytes ^ 0x390a2224;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[limi];

        long acc = 0L;
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            // Each of the three passes doubles x2 and adds the same rotation of x1, because x1 and
            // s do not change inside the loop.
            for (int op = 0; op < 3; op++) {
                x2 = x2 + x2 + Integer.rotateLeft(x1, s & 0x1f);
            }
            int shift = v & 0x1f;
            // Unsigned shift by the low five bits of the value; for v = 33 the shift is 1.
            int shifted = x1 >>> shift;
            int mix = s - (shifted - this.seed + (Integer.lowestOneBit(x2) ^ shifted));
            x1 = shifted - ((mix + v) * 609 + Integer.rotateRight(mix, shift));
            for (int op = 0; op < 2; op++) {}
            s = Integer.rotateRight(x1, x1 & 0x1f) + (v + x2) * 647;
            // Packing puts (rotateLeft(x1, 20) ^ s ^ x2) in the high word and x1 in the low word
            // before the subtraction.
            acc -= (long) (Integer.rotateLeft(x1, 20) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex tag from 0 to 1f. A
     * null item counts under the bare tag, and keys keep first-seen order. The tag comes from
     * evolving state, so equal items at different positions may get different keys. Tags are
     * unpadded, so item "a1" with tag "1" and item "a" with tag "11" share key "a11".
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int s = this.seed;
        int x1 = 0x390a20df ^ Integer.reverseBytes(s);
        int limi = Math.min(items == null ? 0 : items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limi; idx++) {
            String t = items[idx];
            int h = t == null ? 0 : t.hashCode();
            int x2 = this.seed * x1;
            // Signed comparison: bitCount(h) ^ x1 is compared with 7, so any negative x1 takes the
            // else arm.
            if ((Integer.bitCount(h) ^ x1) > 7) {
                x2 ^= (s >> (h & 0x1f)) + (s - this.seed);
                s ^= (s ^ x2) + (s >>> (x2 & 0x1f));
            } else {
                x1 ^= (x1 + x1) * 19;
            }
            int mix = (x1 >>> (s & 0x1f)) - (Integer.lowestOneBit(x2) ^ s) + h + ((x2 | h) ^ x2 & 0x343);
            int mix2 = (x2 + s) * 983 ^ s >> (x2 & 0x1f);
            for (int op = 0; op < 2; op++) {
                s -= (s + mix) * 521 ^ mix2 << (mix2 & 0x1f);
            }
            x1 = mix - (Integer.rotateRight(mix, h & 0x1f) - (Integer.highestOneBit(s) ^ mix2));
            String item = items[idx];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix2, 18) ^ s ^ x1) & 0x1f);
            // A missing key reads as null, so its first occurrence stores 1 and each later
            // occurrence adds 1.
            out.put(key, out.get(key) == null ? 1 : out.get(key) + 1);
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 block of grid row by row, but reads the first w2 columns of each row
     * right to left; a row of 20 ints is read from index 15 down to 0. Null rows are skipped.
     */
    public long hashMatrixReverse(int[][] grid) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965320;
        int x2 = reverse ^ 0x390a21c8;

        int h2 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h2; i++) {
            if (grid[i] == null) continue;
            int w2 = Math.min(grid[i].length, 16);
            for (int j = 0; j < w2; j++) {
                int v = grid[i][w2 - 1 - j];
                int seedCopy = this.seed;
                int mix = x2 ^ s - seedCopy;
                s += x1;
                x2 = mix ^ ((s | mix) ^ s & 0x217);
                int mix2 = x1 - ((x1 | s) ^ x1 & 0x267);
                // sel is in 0..3, taken from x2 arithmetically shifted by the low five bits of the
                // cell. Values 2 and 3 share the first arm.
                int sel = x2 >> (v & 0x1f) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        // Parsed as mix2 += (mix2 * mix2) ^ (x2 >>> (mix2 & 0x1f)).
                        mix2 += mix2 * mix2 ^ x2 >>> (mix2 & 0x1f);
                    } else {
                        x2 ^= x2 + x2 - (s + mix2);
                    }
                } else {
                    x2 = x2 + mix2 + (Integer.reverse(seedCopy) ^ mix2);
                }
                int seedNow = this.seed;
                // x1 is rebuilt only from mix2 and seed. Earlier state reaches it through mix2.
                x1 = ((mix2 | seedNow) ^ mix2 & 0x80) - (mix2 << (seedNow & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(x1, 29) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Returns running totals for the first 32 values. Each entry subtracts from the previous one a
     * long packing (rotateLeft(x1, 28) ^ s ^ x2) above x1.
     */
    public long[] rollingLongs(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965848;
        int x2 = bitCount ^ 0x390a23d8;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[limi];
        long acc = 0L;
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            s += x1 * x2 ^ (x2 + x2) * 709;
            x2 += this.seed ^ s;
            int mix = x1 + (x2 - s);
            // x2 is not changed inside this loop, so all three passes use the same shift. s is
            // overwritten in each pass, and mix carries the result forward.
            for (int op = 0; op < 3; op++) {
                int shift = x2 & 0x1f;
                s = Integer.rotateRight(mix, shift);
                int folded = Integer.reverseBytes(s) ^ s;
                mix = Integer.rotateRight(x2, shift) ^ folded;
            }
            x1 = mix + ((s << (mix & 0x1f)) - Integer.rotateRight(x2, s & 0x1f));
            acc -= (long) (Integer.rotateLeft(x1, 28) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes one int keyed by seed ^ value. It runs two update rounds of mix and returns a rotated
     * combination.
     */
    public int mixRound(int value) {
        int keyed = seed ^ value;
        int reverse = Integer.reverse(keyed);
        int x2 = reverse ^ 0x390a2074;
        int mix = keyed + ((956964980 + keyed) * 221 ^ keyed >>> (x2 & 0x1f));
        int mix2 = value + mix ^ (reverse ^ Integer.rotateLeft(956964980, value & 0x1f) ^ 0x390a2074);
        int rounds = 2;
        do {
            // seed, x2 and mix2 are fixed here, so both rounds take the same branch. mix ^= mix ^
            // mix2 simply sets mix to mix2.
            if (seed * x2 == mix2) {
                mix ^= mix ^ mix2;
            } else {
                mix += Integer.lowestOneBit(mix2) ^ mix2;
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(mix2, 24) + x2) ^ mix.
        return Integer.rotateLeft(mix2, 24) + x2 ^ mix;
    }

    /**
     * Builds one mixed int for each of the first 32 values, then selection-sorts those mixed ints.
     * The result holds the mixed values, not the inputs, in ascending order, or descending when
     * descending is true.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965123;
        int x2 = reverseBytes ^ 0x390a2103;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            for (int op = 2; op-- > 0;) {
                if (((x2 | x1) ^ x2 & 0x353) == x1) {
                    x1 -= Integer.reverse(this.seed) ^ s;
                } else {
                    x1 ^= s >> (s & 0x1f);
                }
            }
            int sum = x2 + x1;
            // sum - sum is 0, so x2 restarts at 0 for every element.
            x2 = sum - sum;
            int seedCopy = this.seed;
            int mix = x1 ^ ((x1 | seedCopy) ^ x1 & 0x277 ^ x2 - x1);
            s -= mix >>> (s & 0x1f);
            int mix2 = mix + ((mix | v) ^ mix & 0x119);
            // Signed comparison of seedCopy ^ mix2 with the input value.
            if ((seedCopy ^ mix2) >= v) {
                int merged = v | x2;
                mix2 = (x2 >> (x2 & 0x1f)) - (x2 >>> (v & 0x1f)) + (merged ^ x2 & 0xe2 ^ (x2 & 0x7d ^ merged));
            } else {
                x2 += x2 + mix2;
            }
            x1 = mix2 + (mix2 + x2) * 563;
            out[idx] = Integer.rotateLeft(x1, 23) ^ s ^ x2;
        }
        // Each pass finds the smallest remaining entry in out[i..limi-1], or the largest when
        // descending, and swaps it into i. With 32 entries this makes 496 comparisons, and a swap
        // where best stays i leaves out unchanged.
        for (int i = 0; i < limi; i++) {
            int best = i;
            for (int j = i + 1; j < limi; j++) {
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
     * Spreads the first 64 chars over six counters. Each char adds 1 to 4 to one counter, so 10
     * chars make a total in 10..40. Null or empty input returns six zeros.
     */
    public int[] histogram6(String str) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965784;
        int x2 = bitCount ^ 0x390a2398;
        char[] chars = (str == null ? "" : str).toCharArray();
        int lim = Math.min(chars.length, 64);
        int[] out = new int[6];
        for (int i = 0; i < lim; i++) {
            char c = chars[i];
            int rounds = 3;
            int seedCopy;
            // The do-while runs three times. Because seedCopy is assigned inside the loop body, it
            // is definitely set when it is read after the loop.
            do {
                int mix = x2 - ((x2 | c) ^ x2 & 0x38b ^ x1 + x2);
                seedCopy = this.seed;
                x2 = (mix + x1) * 609 + ((s | seedCopy) ^ s & 0x13e);
            } while (--rounds > 0);
            x2 ^= (s + x2) * 177;
            x1 = (seedCopy + x2) * 539;
            // Masking with 0x7fffffff clears the sign bit, so % 6 gives an index in 0..5.
            out[((Integer.rotateLeft(x1, 10) ^ s ^ x2) & 0x7fffffff) % 6] += (x2 & 3) + 1;
        }
        return out;
    }

    /**
     * Builds one mixed int for each of the first 32 values, then insertion-sorts those mixed ints,
     * ascending or descending.
     */
    public int[] sortInsertion(int[] values, boolean descending) {
        int s = this.seed;
        int x1 = Integer.reverseBytes(s) ^ 0x390a23d0;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            int x3 = (s | 0x390a23d0) ^ 0x150 ^ x1 >> (s & 0x1f);
            int x2 = 956965840 >>> (v & 0x1f);
            int negated = 0 - x2;
            for (int loop = 2; loop-- > 0;) {
                // The condition reads only seed and a constant, so every element takes the same
                // branch in both passes for a given seed.
                if (Integer.rotateLeft(956965840, this.seed & 0x1f) > 956965840) {
                    x3 = 956965840 + v ^ (this.seed + 956965840) * 545;
                } else {
                    // Runs in both passes, so x3 is multiplied by 4 with wraparound.
                    x3 += x3;
                }
            }
            x1 = (x3 ^ 956965840 - negated) - this.seed;
            s = (956965840 - x2) * 593 ^ negated + x1;
            out[idx] = Integer.rotateLeft(956965840, 24) ^ s ^ x1;
        }
        // Insertion sort: entries greater than key (less than key when descending) move one slot
        // right, and key drops into the gap. Equal entries keep their relative order.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of src in forward order. A piece closes after a char when bits 1
     * and 2 of the mixed state are both zero, and joining the pieces returns those chars.
     */
    public List<String> splitByMask(String src) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965870;
        int x2 = bitCount ^ 0x390a23ee;
        char[] chars = (src == null ? "" : src).toCharArray();
        int lim = Math.min(chars.length, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c1 = chars[i];
            int q;
            // Signed comparison of a rotated int with the char value, which lies in 0..65535.
            if (Integer.rotateLeft(s, x2 & 0x1f) < c1) {
                q = s - ((this.seed | s) ^ s & 0x271 ^ s >> (x1 & 0x1f));
                x2 = Integer.rotateLeft(x1, c1 & 0x1f) ^ ((q | x1) ^ q & 0x1b5);
            } else {
                q = s - ((s | s) ^ s & 0x1f3);
            }
            int tar;
            // x2 * q equals 1 only when the wrapped product is exactly 1, as for 1 and 1 or -1 and
            // -1.
            if (x2 * q != 1) {
                tar = x1 - (x2 ^ q ^ x1 * x1);
            } else {
                tar = x1 ^ Integer.rotateRight(x2, x2 & 0x1f);
            }
            x2 -= Integer.rotateLeft(tar, tar & 0x1f) - (tar >>> (x2 & 0x1f));
            int mix = tar ^ (this.seed ^ q ^ (x2 ^ tar));
            s = q - ((x2 | c1) ^ x2 & 0x305);
            // s - s is 0, so mix2 equals mix.
            int mix2 = mix + (s - s);
            x1 = (x2 << (mix2 & 0x1f)) - mix2 * mix2;
            acc.append(c1);
            if (((Integer.rotateLeft(x1, 25) ^ s ^ x2) & 6) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) parts.add(acc.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * matches or values is null or empty. The compared value comes from running state mixed with
     * each element, so values[idx] == target alone does not make idx match.
     */
    public int findIndex(int[] values, int target) {
        int keyed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int x1 = 956965619;
        int x2 = reverseBytes ^ 0x390a22f3;

        int limi = Math.min(values == null ? 0 : values.length, 32);
        int outIndex = -1;
        for (int idx = 0; idx < limi; idx++) {
            int val = values[idx];
            // tmp is filled once from the current state, so changes to keyed in the next loop do
            // not alter its entries.
            int[] tmp = {(x1 + keyed) * 939, x2 ^ keyed, (seed | x1) ^ x1 & 0x15a, x2 + keyed};
            for (int j = 0; j < 4; j++) {
                keyed += (tmp[j] + x1) * 345;
            }
            int mix = x2 - (Integer.highestOneBit(keyed) ^ x2);
            keyed -= val + mix;
            x2 = mix ^ (seed ^ x1);
            // Runs for k = 3, 2, 1, 0, comparing a signed wrapped product with k. x1 can change
            // between passes.
            for (int k = 4; k-- > 0;) {
                if ((x2 + x1) * 877 >= k) {
                    x1 += (Integer.reverseBytes(seed) ^ x2) - (Integer.reverse(x2) ^ x2);
                } else {
                    keyed -= x1 - x2 ^ Integer.rotateRight(keyed, keyed & 0x1f);
                }
            }
            x1 ^= (keyed | keyed) ^ keyed & 0x53;
            if ((Integer.rotateLeft(x1, 31) - x2 ^ keyed) == target) {
                // Later matches overwrite earlier ones, so the highest matching index is returned.
                outIndex = idx;
            }
        }
        return outIndex;
    }

    /**
     * Combines two ints with seed. keyed uses first ^ second, but b also subtracts first, so
     * swapping the two arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int keyed = second ^ first ^ seed;
        int x1 = 0x390a239e ^ Integer.reverseBytes(keyed);
        // Parsed as rotateLeft(x1, x1 & 0x1f) ^ (x1 >>> 30). The unsigned shift keeps only the top
        // two bits, a value in 0..3.
        int q = Integer.rotateLeft(x1, x1 & 0x1f) ^ x1 >>> 30;
        int mix = (x1 + keyed) * 429 ^ ((q | keyed) ^ q & 0xbc);
        // q ^ q is 0, so mix2 is highestOneBit(keyed) ^ mix.
        int mix2 = q ^ q ^ (Integer.highestOneBit(keyed) ^ mix);
        int shift = keyed & 0x1f;
        int b = mix2 - (first + mix2 + (mix >>> shift));
        int zero = mix - mix;
        for (int i = 0; i < 2; i++) {
            b ^= zero;
        }
        b = b - Integer.rotateRight(mix, shift);
        return Integer.rotateLeft(b, 27) - (mix + (mix ^ keyed ^ (mix ^ b))) ^ keyed;
    }

    /**
     * Builds one mixed int for each of the first 32 values, then insertion-sorts them. The
     * returned array holds mixed values, not the inputs.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965822;
        int x2 = reverse ^ 0x390a23be;

        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            int mix = x2 ^ (x2 + x1) * 323;
            s += (x1 + mix) * 707 ^ (x1 ^ mix);
            Integer.highestOneBit(mix);
            for (int op = 0; op < 2; op++) {
                x1 -= Integer.rotateLeft(x1, mix & 0x1f) + (Integer.lowestOneBit(s) ^ mix);
            }
            int mix2 = s >> (this.seed & 0x1f);
            for (int op = 0; op < 4; op++) {
                int seedCopy = this.seed;
                // Parsed as mix2 -= (mix2 << (mix2 & 0x1f)) ^ (mix + seedCopy).
                mix2 -= mix2 << (mix2 & 0x1f) ^ mix + seedCopy;
                mix = mix ^ s ^ seedCopy * s;
            }
            // Parsed as x2 = mix ^ (v + mix2). This is the only place the element value enters.
            x2 = mix ^ v + mix2;
            x1 = mix2 - (s * s ^ ((this.seed | s) ^ s & 0x387));
            out[idx] = Integer.rotateLeft(x1, 1) ^ s ^ x2;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds one mixed int for each of the first 32 values and selection-sorts them, ascending or
     * descending.
     */
    public int[] selectionSortAlt(int[] values, boolean descending) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965649;
        int x2 = reverse ^ 0x390a2311;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            int mix = s + (Integer.reverse(this.seed) ^ x1) - (x2 + v) * 91;
            s = (mix ^ x1 + mix) + (x1 + x1);
            x1 ^= (x2 ^ x1) - (x1 + v);
            for (int k = 4; k-- > 0;) {
                // Runs for k = 3, 2, 1, 0. A signed product compared with k picks either a
                // rotation-based update or reverseBytes(s).
                x2 ^= (x2 + k) * 193 <= k ? Integer.rotateRight(x2, v & 0x1f) - (x2 >>> (x2 & 0x1f))
                        : Integer.reverseBytes(s);
            }
            // Parsed as (rotateLeft(x1, 21) - x2) ^ s.
            out[idx] = Integer.rotateLeft(x1, 21) - x2 ^ s;
        }
        for (int i = 0; i < limi; i++) {
            int best = i;
            for (int j = i + 1; j < limi; j++) {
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
     * Maps each of the first 32 values to a mixed int at the same position. The value enters only
     * through the rotation amounts in the else arm and in x2.
     */
    public int[] mixIntsAlt(int[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965743;
        int x2 = bitCount ^ 0x390a236f;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            int mix = x2 - (x1 * x2 - (x2 << (x2 & 0x1f)));
            // The else arm runs only when (s + x1) * 411 wraps to exactly 29.
            if ((s + x1) * 411 != 29) {
                s = (s - (Integer.lowestOneBit(this.seed) ^ x1)) * x1;
            } else {
                mix = mix & 0x26f ^ (mix | mix) ^ Integer.rotateRight(x1, v & 0x1f);
            }
            s ^= mix - x1;
            Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int op = 0; op < 3; op++) {
                // s changes in every pass, so each of the three passes can shift mix by a
                // different amount.
                s ^= mix >> (s & 0x1f);
            }
            // lowestOneBit(mix) ^ mix clears the lowest set bit of mix; for mix = 12 (binary 1100)
            // it gives 8.
            x1 ^= Integer.lowestOneBit(mix) ^ mix;
            int mix2 = mix + (Integer.highestOneBit(this.seed) ^ s);
            x2 = mix2 + (Integer.rotateRight(s, v & 0x1f) ^ mix2 * s);
            out[idx] = Integer.rotateLeft(x1, 22) - x2 ^ s;
        }
        return out;
    }

    /**
     * Counts the first 32 items under trimmed text plus a hex tag from 0 to 1f, in first-seen
     * order. A null item counts under the bare tag.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965621;
        int x2 = reverseBytes ^ 0x390a22f5;
        int limi = Math.min(items == null ? 0 : items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limi; idx++) {
            String t = items[idx];
            // s is added to the item hash, so the same string can hash differently at different
            // positions.
            int h = (t == null ? 0 : t.hashCode()) + s;
            int x4 = x2 - ((x1 + x2) * 185 ^ h);
            int x3 = x1 - Integer.rotateLeft(x4, s & 0x1f);
            for (int op = 0; op < 4; op++) {
                // Taken only when seed ^ s equals x3 exactly. Otherwise x3 is remixed with x4.
                if ((this.seed ^ s) == x3) {
                    x4 += Integer.rotateRight(s, x4 & 0x1f) + (x3 ^ s);
                } else {
                    x3 -= x4 * x3 ^ (Integer.highestOneBit(x4) ^ x4);
                }
            }
            int seedCopy = this.seed;
            x1 = x3 + ((x3 | s) ^ x3 & 0x1be ^ ((x4 | seedCopy) ^ x4 & 0x185)) + (h ^ (s ^ s));
            x2 = x4 + (x4 * x1 - Integer.rotateLeft(x1, seedCopy & 0x1f));
            String item = items[idx];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(x1, 12) - x2 ^ s) & 0x1f);
            out.put(key, out.get(key) == null ? 1 : out.get(key) + 1);
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 block of grid row by row, reading each row's first w2 columns from
     * right to left, and skips null rows.
     */
    public long hashGridReverse(int[][] grid) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965346;
        int x2 = reverse ^ 0x390a21e2;

        int h2 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h2; i++) {
            if (grid[i] == null) continue;
            int w2 = Math.min(grid[i].length, 16);
            for (int j = 0; j < w2; j++) {
                int v = grid[i][w2 - 1 - j];
                x1 = x1 + x1 + (s + x2);
                int mix = x2 ^ x1 - this.seed - (x1 >> (v & 0x1f));
                // Signed comparison with 2, so any negative x1 ^ bitCount(s) also takes the first
                // arm.
                if ((Integer.bitCount(s) ^ x1) < 2) {
                    x2 = (v + s) * 921 - Integer.rotateLeft(mix, mix & 0x1f);
                    s = (s + x2) * 703;
                } else {
                    x2 = mix & 0x2b8 ^ (mix | x1);
                }
                s ^= (this.seed + s) * 643;
            }
        }
        return (long) (Integer.rotateLeft(x1, 19) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs: a negative count gives an empty list, and 100
     * gives 64 entries. count also keys the state through seed ^ count, so the leading entries for
     * count 5 and count 6 can differ.
     */
    public List<Long> generateLongs(int count) {
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int x1 = 956965603;
        int x2 = reverse ^ 0x390a22e3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = i & 0x1f;
            Integer.rotateRight(keyed, shift);
            for (int op = 0; op < 4; op++) {
                // Four passes. x2 supplies its own shift amount, so each pass can shift by a
                // different amount.
                x2 = (x1 << (x2 & 0x1f)) + (Integer.reverseBytes(keyed) ^ x1);
            }
            x1 -= seed + keyed;
            int mix = keyed ^ (x1 >> shift) + (x2 + x2);
            int mix2 = mix - ((x2 | mix) ^ x2 & 0x2a3);
            // sel is in 0..3. Values 2 and 3 remix keyed with the index i, 1 subtracts x2 * i, and
            // 0 subtracts a mask of mix2 and x2.
            int sel = x1 >>> (x2 & 0x1f) & 3;
            int sub;
            if (sel != 0) {
                if (sel != 1) {
                    keyed = mix2 * i ^ (x1 ^ i);
                } else {
                    sub = x2 * i;
                    keyed = mix2 - sub;
                }
            } else {
                sub = (x2 ^ x2) + ((mix2 | x2) ^ mix2 & 0x3a2);
                keyed = mix2 - sub;
            }
            // Packs (rotateLeft(x1, 18) ^ keyed ^ x2) into the high word and x1 into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x1, 18) ^ keyed ^ x2) << 32 ^ x1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 chars of str read backwards; a piece ends after a char when bit 1 of the
     * mixed state is zero.
     */
    public String[] splitReversed(String str) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965003;
        int x2 = reverseBytes ^ 0x390a208b;
        char[] chars = (str == null ? "" : str).toCharArray();
        int lim = Math.min(chars.length, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = chars[lim - 1 - i];
            int mix = s - ((Integer.bitCount(s) ^ x1) - (s - x1));
            int shift = c & 0x1f;
            // sel is in 0..3, taken from x1 arithmetically shifted by the low five bits of the
            // char. Each value has its own arm.
            int sel = x1 >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x1 = x1 * x2 ^ x2 - c;
                    } else {
                        mix -= (x2 ^ mix) + ((mix | mix) ^ mix & 0x240);
                    }
                } else {
                    x2 ^= Integer.rotateLeft(mix, shift) ^ mix + x2;
                }
            } else {
                x1 = (mix << (this.seed & 0x1f)) - (x2 ^ mix);
            }
            s = mix - (x1 + mix) * 947 + ((this.seed ^ x2) + (x1 + c));
            acc.append(c);
            // Parsed as (rotateLeft(x1, 15) + x2) ^ s, then bit 1 is tested.
            if (((Integer.rotateLeft(x1, 15) + x2 ^ s) & 2) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) parts.add(acc.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to a 16 by 16 top-left block of grid in row-major order, skipping null rows. The
     * cell value decides the branch and sets a shift amount.
     */
    public long hashMatrixBranching(int[][] grid) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965382;
        int x2 = bitCount ^ 0x390a2206;

        int h2 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h2; i++) {
            if (grid[i] == null) continue;
            int w2 = Math.min(grid[i].length, 16);
            for (int j = 0; j < w2; j++) {
                int v = grid[i][j];
                int seedCopy = this.seed;
                int mix = s - (x2 + seedCopy) * 761 ^ x1 >>> (x1 & 0x1f);
                x2 += x1 ^ mix;
                int mix2 = x1 ^ ((x2 + seedCopy) * 919 ^ ((mix | mix) ^ mix & 0x3c5));
                x1 = mix2 + (Integer.rotateLeft(x2, seedCopy & 0x1f) - mix2 * mix2);
                // The else arm runs only when the masked mix equals the cell value exactly.
                if (((this.seed | mix) ^ mix & 0x2d4) != v) {
                    s = mix + (mix >> (v & 0x1f) ^ mix + mix);
                    x1 ^= ((x2 | x2) ^ x2 & 0x9e) + (Integer.lowestOneBit(x1) ^ x2);
                } else {
                    s = mix ^ (x1 + mix) * 415;
                }
            }
        }
        return (long) (Integer.rotateLeft(x1, 24) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Mixes one int keyed by seed ^ value, using three conditional rounds on mix2.
     */
    public int mixShifted(int value) {
        int keyed = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(keyed);
        int x1 = 956965494;
        int x2 = reverseBytes ^ 0x390a2276;
        Integer.reverse(this.seed);
        // seed and x2 are fixed here, so x1 grows by 3 * (seed ^ x2), with wraparound.
        for (int k = 0; k < 3; k++) {
            x1 += this.seed ^ x2;
        }
        int rounds = 3;
        int s = this.seed;
        int mix = keyed - (x2 * s - (x2 >>> (s & 0x1f)));
        int mix2 = mix - (x1 << (mix & 0x1f));
        do {
            // Signed comparison. The shift uses the low five bits of seed, and x1 and x2 stay
            // fixed across rounds.
            if (mix2 << (this.seed & 0x1f) >= x2) {
                mix2 += x1 * mix2 - (x1 + mix2) * 551;
            } else {
                mix2 = Integer.reverse(mix2) ^ x2 ^ x2 - x2;
            }
        } while (--rounds > 0);
        // x1 - (x1 - value) is value even with wraparound, so the first term is rotateLeft(value,
        // 13).
        return Integer.rotateLeft(x1 - (x1 - value), 13) + (x2 + x2 * value) ^ mix2;
    }

    /**
     * Counts the first 32 items by trimmed text plus a hex tag, in first-seen order, and counts a
     * null item under the bare tag.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x1 = 956965503;
        int x2 = reverseBytes ^ 0x390a227f;
        int limi = Math.min(items == null ? 0 : items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limi; idx++) {
            String t = items[idx];
            if (t != null) {
                t.hashCode();
            }
            for (int k = 1; k-- > 0;) {
                // x1 is recomputed here from seed and x2, and x2 never changes in this method.
                // Every item therefore gets the same tag, keys differ only by trimmed text, and
                // equal trimmed items share one count.
                x1 = (seed | x2) ^ x2 & 0x39f;
                Integer.rotateRight(x2, x2 & 0x1f);
            }
            int mix = x1 - Integer.rotateLeft(x1, seed & 0x1f);
            int mix2 = (mix + x2) * 79 + Integer.rotateRight(mix, mix & 0x1f);
            x1 = mix ^ ((mix2 | mix) ^ mix2 & 0x352 ^ (Integer.reverseBytes(mix) ^ mix2));
            String item = items[idx];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((mix2 ^ Integer.rotateLeft(x1, 16) + x2) & 0x1f);
            out.put(key, out.get(key) == null ? 1 : out.get(key) + 1);
        }
        return out;
    }

    /**
     * Builds one mixed int for each of the first 32 values, then insertion-sorts those mixed ints.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956964988;
        int x2 = bitCount ^ 0x390a207c;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            int mix = x1 + (x1 + x2 ^ Integer.rotateRight(s, x1 & 0x1f));
            // Runs once, with k = 0.
            for (int k = 1; k-- > 0;) {
                s ^= (Integer.lowestOneBit(this.seed) ^ x2) + ((x2 | s) ^ x2 & 0x3b5);
                mix -= (mix >> (mix & 0x1f)) - Integer.rotateRight(s, x2 & 0x1f);
            }
            // Parsed as x1 = mix ^ (s + x2).
            x1 = mix ^ s + x2;
            s = s - Integer.rotateLeft(x2, v & 0x1f) + ((this.seed | x2) ^ x2 & 0x3a);
            out[idx] = Integer.rotateLeft(x1, 28) - x2 ^ s;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on abs(first) and abs(second). Each is first raised by 1 plus a
     * mixed offset in 0..255, then the gcd is xored with mixed state. Both operands are at least
     * 1, so the loop ends.
     */
    public long mixedGcd(int first, int second) {
        int keyed = first ^ second ^ seed;
        int x2 = Integer.reverseBytes(keyed) ^ 0x390a2283;
        for (int k = 0; k < 4; k++) {
            keyed -= x2 - seed - (keyed ^ 0x390a2283);
            x2 += (x2 + x2) * 407 + (956965507 >> (keyed & 0x1f));
        }
        int mix = 956965507 - ((x2 | keyed) ^ x2 & 0x83);
        int mix2 = x2 + (Integer.reverseBytes(mix) ^ mix);
        int mix3 = keyed - (keyed >> (seed & 0x1f) ^ mix * mix);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive; its magnitude
        // 2147483648 fits in a long.
        long left = Math.abs((long) first) + (mix3 & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace for left = 12, right = 8: next (8, 4), then (4, 0), then left becomes 0 and 4
            // is returned before the final xor.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int expression mix3 ^ (rotateLeft(mix, 23) - mix2) is sign-extended before
                // the xor, so a negative value flips all 32 high bits of the gcd.
                return prev ^ (mix3 ^ Integer.rotateLeft(mix, 23) - mix2);
            }
            right = prev % left;
        }
    }

    /**
     * Groups the first 32 values, visited from last to first, into buckets keyed 0..8 in ascending
     * key order. Each bucket stores v ^ x2 as x2 stood at that moment, not v itself. Buckets that
     * receive nothing are absent from the map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965250;
        int x2 = reverseBytes ^ 0x390a2182;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx1 = 0; idx1 < limi; idx1++) {
            int v = values[limi - 1 - idx1];
            int seedCopy = this.seed;
            int mix = s + (s >>> (seedCopy & 0x1f));
            int shift = x2 & 0x1f;
            // The shift comes from the low five bits of x2 itself. The else arm needs x2 >>> shift
            // to equal exactly 18.
            if (x2 >>> shift != 18) {
                mix += (x1 | v) ^ x1 & 0x39;
                x1 += x2 * x1 ^ x1 + v;
            } else {
                x2 = Integer.rotateRight(mix, shift) ^ (seedCopy + x1) * 591;
            }
            s = mix + (mix >> (x2 & 0x1f));
            x1 ^= x1 - s + (x2 + x1) * 719;
            // Clearing the sign bit before % 9 keeps the bucket key in 0..8.
            int bucketKey = ((Integer.rotateLeft(x1, 23) ^ s ^ x2) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            // Values are visited from the end, so entries in each bucket appear in reverse input
            // order.
            bucket.add(v ^ x2);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long. An empty or null
     * array returns a value from seed alone.
     */
    public long foldLongsBranching(long[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965659;
        int x2 = reverseBytes ^ 0x390a231b;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < limi; idx++) {
            long v = values[limi - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            x2 ^= Integer.highestOneBit(x1) ^ s;
            int seedCopy = this.seed;
            // sel is in 0..3. sel 2 is the only arm that reads folded, so an element changes the
            // state only when its step lands on sel 2.
            int sel = ((x1 | seedCopy) ^ x1 & 0xcd) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        x2 = Integer.rotateLeft(s, s & 0x1f) - (folded ^ s);
                    } else if (sel != 3) {
                        x2 ^= (x2 + x1) * 641;
                    } else {
                        delta = Integer.rotateRight(x2, seedCopy & 0x1f);
                        x1 -= delta;
                    }
                } else {
                    delta = (s + x1) * 261;
                    x1 -= delta;
                }
            } else {
                delta = x2 - x2;
                x1 -= delta;
            }
            // Parsed as x1 ^ (x2 - s - (x1 << (x2 & 0x1f))).
            int mix = x1 ^ x2 - s - (x1 << (x2 & 0x1f));
            s = (s + x2) * 55;
            x1 = mix ^ (x2 + s) * 843;
        }
        return (long) (Integer.rotateLeft(x1, 18) - x2 ^ s) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Returns running totals for the first 32 values; each entry subtracts a packed long from the
     * previous one. The high word comes from x1 and s, and the low word is the constant 956965771.
     */
    public long[] accumulateMixed(int[] values) {
        int s = this.seed;
        int x1 = Integer.reverseBytes(s) ^ 0x390a238b;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[limi];

        long acc = 0L;
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            x1 += (s | x1) ^ s & 0x11a;
            int op = 4;
            // Four passes, with op counting 4 down to 1; op also feeds the x1 update.
            do {
                s -= (s ^ x1) + Integer.rotateLeft(x1, this.seed & 0x1f);
                x1 = s * s - (x1 + op) * 531;
            } while (--op > 0);
            int[] parts = {(s | x1) ^ s & 0x5b, s + this.seed};
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
            }
            Integer.lowestOneBit(x1);
            Integer.rotateRight(x1, x1 & 0x1f);
            Integer.lowestOneBit(956965771);
            // x2 is rebuilt from x1 for every element rather than carried over.
            int x2 = Integer.reverseBytes(x1) ^ 0x390a238b;
            // The element value enters the state only here, through s.
            s = x2 + (x2 - x1 - (v + 956965771));
            acc -= (long) (Integer.rotateLeft(956965771, 6) + x1 ^ s) << 32 ^ 956965771 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of str, read backwards, keyed by seedVal ^ seed. Null or empty str
     * returns a value derived from seedVal and seed only, and x2 never changes after its start
     * value.
     */
    public int hashString(String str, int seedVal) {
        int keyed = seedVal ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int x1 = 956965960;
        int x2 = bitCount ^ 0x390a2448;
        char[] chars = (str == null ? "" : str).toCharArray();
        int lim = Math.min(chars.length, 64);
        for (int i = 0; i < lim; i++) {
            char c = chars[lim - 1 - i];
            // Runs once, with op = 0.
            for (int op = 1; op-- > 0;) {
                // Signed comparison of the wrapped square of x1 with keyed.
                keyed ^= x1 * x1 >= keyed ? x1 >>> (x1 & 0x1f) : (x2 + op) * 593 - (keyed + op) * 671;
            }
            keyed = Integer.rotateLeft(keyed, seed & 0x1f) - (x2 - c);
            x1 = Integer.rotateLeft(x1 + (c ^ x1), seed & 0x1f);
        }
        return Integer.rotateLeft(x1, 11) + x2 ^ keyed;
    }

    /**
     * Returns a new insertion-ordered map keyed by prefix + key + hex tag, with values as strings.
     * A null src gives an empty map and a null prefix counts as empty; the tag is built
     * differently from prefixKeys.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String prefix) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965292;
        int x2 = reverseBytes ^ 0x390a21ac;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            x1 = (x1 & 0x1ac ^ (x1 | x1)) + (x2 ^ kh);
            int shift = x1 & 0x1f;
            // Unsigned shift, so x2 moves toward zero; with shift 31 only its former top bit
            // survives.
            x2 >>>= shift;
            // x2 - x2 is 0, so mix starts equal to s.
            int mix = s ^ x2 - x2;
            Integer.rotateRight(x2, shift);
            for (int op = 0; op < 2; op++) {
                int seedCopy = this.seed;
                mix ^= x1 * seedCopy + (seedCopy + x1) * 713;
            }
            s = mix ^ (x1 << (kh & 0x1f)) - mix * x2 ^ ((this.seed | x2) ^ x2 & 0x3d4);
            String tag = Integer.toHexString(Integer.rotateLeft(x1, 1) + x2 ^ s);
            // A later entry that builds the same key replaces the earlier value but keeps the
            // first position.
            out.put(p + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long.
     */
    public long digestLongs(long[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965197;
        int x2 = reverse ^ 0x390a214d;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < limi; idx++) {
            long v = values[idx];
            int zero = x1 - x1;
            int seedCopy = this.seed;
            int mix = s ^ s + s ^ (zero + seedCopy) * 535;
            s = mix + (((zero | seedCopy) ^ zero & 0x38a) + (seedCopy ^ mix));
            // rotateRight(0, 0) is 0, so x2 is s - seed.
            x2 = Integer.rotateRight(zero, zero & 0x1f) + (s - this.seed);
            // x1 is rebuilt from the current element alone: the byte-reversed fold of its halves.
            // For v = 1 the fold is 1, so x1 becomes 0x01000000.
            x1 = zero + (Integer.reverseBytes((int) (v ^ v >>> 32)) ^ zero);
        }
        return (long) (Integer.rotateLeft(x1, 28) - x2 ^ s) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Mixes one counter value keyed by seed ^ counter. A single three-way selector chooses which
     * of keyed and x2 is adjusted first.
     */
    public int mixCounter(int counter) {
        int keyed = this.seed ^ counter;
        int bitCount = Integer.bitCount(keyed);
        int x1 = 956965320;
        int x2 = bitCount ^ 0x390a21c8;
        int s = this.seed;
        // Parsed as ((x2 + s) * 517) & 3, which gives 0..3. Values 2 and 3 share the keyed arm.
        int sel = (x2 + s) * 517 & 3;
        if (sel != 0) {
            if (sel != 1) {
                keyed += ((x2 | counter) ^ x2 & 0x159) - ((s | 0x390a21c8) ^ 0x100);
            } else {
                x2 = (x2 + x2) * 215 + (keyed + keyed);
            }
        } else {
            x2 = 0x4b1e6258 ^ bitCount;
        }
        int mix = (keyed >> (x2 & 0x1f)) - (Integer.reverseBytes(counter) ^ 0x390a21c8);
        // Runs once, with i = 0.
        for (int i = 1; i-- > 0;) {
            mix += (x2 >>> (x1 & 0x1f)) + (mix + mix) * 145;
            x1 = x1 ^ x2 ^ x1 + x1;
        }
        int mix2 = x2 - x2 - (mix - x2);
        int mix3 = x1 + counter;
        return mix ^ mix3 * 271 - (Integer.lowestOneBit(counter) ^ mix2)
                ^ Integer.rotateLeft(x1 + ((Integer.bitCount(this.seed) ^ mix2) + mix3), 28) ^ mix2;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long. The first arm of
     * the branch mixes the folded element into x2.
     */
    public long rollLongs(long[] values) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965179;
        int x2 = bitCount ^ 0x390a213b;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < limi; idx++) {
            long v = values[limi - 1 - idx];
            int lower = (int) (v ^ v >>> 32);
            int mix = x2 - this.seed;
            int x3;
            // Signed comparison of the wrapped square with x1. It is false for 0 and 1, whose
            // squares equal themselves.
            if (x1 * x1 < x1) {
                x3 = x1 + (Integer.rotateRight(x1, mix & 0x1f) ^ Integer.rotateLeft(x1, x1 & 0x1f));
                x2 += lower + mix ^ x2 - this.seed;
            } else {
                x3 = mix ^ x2;
            }
            // parts holds two derived values, which the next loop folds into x2 one after the
            // other.
            int[] parts = {x3 - this.seed, x3 ^ x2};
            for (int k = 0; k < 2; k++) {
                x2 -= (Integer.lowestOneBit(x2) ^ x2) - ((parts[k] | mix) ^ mix & 0x22);
            }
            x1 = x3 ^ mix - mix - ((mix | x3) ^ mix & 0x3d1);
            int seedCopy = this.seed;
            x2 ^= x2 + seedCopy - ((mix | mix) ^ mix & 0x1be);
            s = (seedCopy ^ mix) + x2 * x1;
        }
        return (long) (Integer.rotateLeft(x1, 17) + x2 ^ s) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long.
     */
    public long hashLongs(long[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int x1 = 956965402;
        int x2 = reverse ^ 0x390a221a;

        int limi = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < limi; idx++) {
            long v = values[idx];
            // Parsed as ((x2 + folded) * 315) ^ (x2 << (x2 & 0x1f)).
            x2 = (x2 + (int) (v ^ v >>> 32)) * 315 ^ x2 << (x2 & 0x1f);
            Integer.highestOneBit(s);
            Integer.rotateLeft(x1, x1 & 0x1f);
            for (int op = 0; op < 3; op++) {
                // Each pass reads the x1 left by the previous pass, so the rotation amount can
                // differ from pass to pass.
                x1 ^= Integer.rotateLeft(x1, x1 & 0x1f) ^ s * x1;
            }
            int shift = s & 0x1f;
            int mix = x1 >> shift ^ Integer.rotateLeft(x2, shift);
            x1 = mix ^ mix - mix - (x2 >>> (this.seed & 0x1f));
            for (int op = 0; op < 3; op++) {
                int inner = s ^ s + x1;
                s = inner ^ ((x2 | inner) ^ x2 & 0x1b0) + x2 * inner;
            }
            s ^= s - this.seed + (x1 >>> (x1 & 0x1f));
        }
        return (long) (Integer.rotateLeft(x1, 11) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Builds one mixed int for each of the first 32 values and selection-sorts them, ascending or
     * descending.
     */
    public int[] selectionSortRotated(int[] values, boolean descending) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956965393;
        int x2 = bitCount ^ 0x390a2211;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limi];
        for (int idx = 0; idx < limi; idx++) {
            int v = values[idx];
            for (int k = 1; k-- > 0;) {
                s += x2 ^ v;
                x2 = (x2 ^ Integer.bitCount(x2)) - this.seed * x1;
            }
            x2 = Integer.rotateLeft(s, x2 & 0x1f) ^ x1 >>> (s & 0x1f);
            x1 = (x2 + s) * 947;
            // reverse(v) mirrors all 32 bits, so v = 1 contributes 0x80000000.
            s ^= Integer.reverse(v);
            out[idx] = Integer.rotateLeft(x1, 1) + x2 ^ s;
        }
        for (int i = 0; i < limi; i++) {
            int best = i;
            for (int j = i + 1; j < limi; j++) {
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
     * Returns the last of the first 32 indexes whose derived value equals target, or -1 when none
     * matches. The element value is never read, so whether idx matches depends on seed, target and
     * the position.
     */
    public int findIndexAlt(int[] values, int target) {
        int keyed = this.seed ^ target;
        int bitCount = Integer.bitCount(keyed);
        int x1 = 956965851;
        int x2 = bitCount ^ 0x390a23db;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        int outIndex = -1;
        for (int idx = 0; idx < limi; idx++) {
            int val = values[idx];
            int mix = keyed - (x1 * keyed - (x2 + x1) * 831);
            for (int k = 1; k-- > 0;) {
                // k is 0, so mix * k is 0 and the test is x1 != 0. mix ^ mix is also 0, so the
                // first arm xors x2 with its own rotation.
                x2 ^= mix * k != x1 ? mix ^ mix ^ Integer.rotateLeft(x2, x1 & 0x1f) : Integer.rotateLeft(x1, mix & 0x1f);
            }
            int mix2 = x2 - Integer.rotateLeft(x2, mix & 0x1f);
            int mix3 = mix2 + mix;
            int s = this.seed;
            x1 += (mix ^ s) + mix3;
            // (x1 ^ mix) == mix holds exactly when x1 is 0.
            if ((x1 ^ mix) == mix) {
                x1 = mix3 - x1;
            } else {
                mix3 = mix2 ^ (s + x1) * 431;
            }
            x2 = Integer.highestOneBit(mix3) ^ mix;
            keyed = mix - (x1 ^ mix);
            if ((Integer.rotateLeft(x1, 23) + x2 ^ keyed) == target) {
                outIndex = idx;
            }
        }
        return outIndex;
    }

    /**
     * Splits the first 64 chars of str read backwards; a piece ends after a char when bit 2 of the
     * mixed state is zero.
     */
    public String[] splitReversedAlt(String str) {
        int bitCount = Integer.bitCount(seed);
        int x1 = 956965137;
        int x2 = bitCount ^ 0x390a2111;
        char[] chars = (str == null ? "" : str).toCharArray();
        int lim = Math.min(chars.length, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = chars[lim - 1 - i];
            int diff = x1 - c;
            int mix = Integer.highestOneBit(x1) ^ diff ^ ((seed | x2) ^ x2 & 0x5c);
            int shift = c & 0x1f;
            // Adds the same rotation to itself, so rotated is twice rotateLeft(diff, shift), with
            // wraparound.
            int rotated = Integer.rotateLeft(diff, shift) + Integer.rotateLeft(diff, shift);
            int mix2 = mix + (Integer.rotateRight(rotated, seed & 0x1f) + (x2 - mix));
            x1 = mix2 - (x2 + 1 - seed * mix2);
            acc.append(c);
            if (((Integer.rotateLeft(x1, 27) ^ rotated ^ x2) & 4) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) parts.add(acc.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 items under trimmed text plus a hex tag from 0 to 1f, in first-seen
     * order.
     */
    public Map<String, Integer> countSalted(String[] items) {
        int bitCount = Integer.bitCount(this.seed);
        int x1 = 956965565;
        int x2 = bitCount ^ 0x390a22bd;
        int limi = Math.min(items == null ? 0 : items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limi; idx++) {
            String t = items[idx];
            int h = t == null ? 0 : t.hashCode();
            int mix = this.seed + x1 - (x1 + x2) * 435;
            for (int op = 1; op-- > 0;) {
                int s = this.seed;
                x2 -= mix >> (s & 0x1f);
                mix += (s + x2) * 651;
            }
            // mode is in 0..3. Modes 2 and 3 share the first arm.
            int mode = (Integer.reverseBytes(mix) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    x2 += (x2 | h) ^ x2 & 0xc5 ^ x1 - x1;
                } else {
                    x1 += x1 + mix - ((mix | mix) ^ mix & 0x14c);
                }
            } else {
                x2 -= (mix | mix) ^ mix & 0x12;
            }
            int mix2 = x2 ^ Integer.rotateLeft(mix, mix & 0x1f) + (x1 - mix);
            // mix ^ (r ^ mix) cancels mix, so mix3 is reverseBytes(seed) for every item.
            int mix3 = mix ^ (Integer.reverseBytes(this.seed) ^ mix);
            x2 = mix2 ^ mix2 * x1 - (h + mix2) * 587;
            String item = items[idx];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(x1, 7) ^ mix3 ^ x2) & 0x1f);
            out.put(key, out.get(key) == null ? 1 : out.get(key) + 1);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long.
     */
    public long reduceLongs(long[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965865;
        int x2 = reverseBytes ^ 0x390a23e9;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < limi; idx++) {
            long v = values[limi - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            // (s | s) is s, and s ^ (s & 0x218) clears those mask bits, so x1 is s & ~0x218.
            x1 = (s | s) ^ s & 0x218;
            int mix = x2 ^ Integer.rotateRight(x1, x1 & 0x1f) - s * x1;
            int seedCopy = this.seed;
            // sel is in 0..3, so each value selects one of the four arms. Only the sel 1 arm reads
            // folded, but folded is also xored into s after the branch.
            int sel = ((s | seedCopy) ^ s & 0x216) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s = Integer.rotateRight(x1, seedCopy & 0x1f);
                    } else {
                        x1 += (s | x1) ^ s & 0x15c ^ (mix ^ mix);
                    }
                } else {
                    s += (folded + x1) * 275 ^ (x1 ^ x1);
                }
            } else {
                s ^= (Integer.reverse(mix) ^ mix) + (x1 + x1);
            }
            x2 = mix - (x1 >> (s & 0x1f) ^ this.seed + mix);
            s ^= x1 ^ folded;
        }
        return (long) (Integer.rotateLeft(x1, 16) - x2 ^ s) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Loops once per element for up to 32 elements, updating x1 and x2 from the seed-derived
     * state and folding each element into s.
     */
    public long hashLongsAlt(long[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x1 = 956965559;
        int x2 = reverseBytes ^ 0x390a22b7;
        int limi = Math.min(values == null ? 0 : values.length, 32);
        for (int idx = 0; idx < limi; idx++) {
            long v = values[idx];
            int mix = this.seed ^ s;
            int mix2 = mix - ((mix | s) ^ mix & 0x345);
            // seed, x2 and s stay fixed in this loop, so all four passes compute the same mix2 and
            // replace the value from the line above.
            for (int op = 0; op < 4; op++) {
                mix2 = Integer.bitCount(x2) ^ x2 ^ (this.seed + s) * 407;
            }
            x1 = mix2 + (this.seed + s + (mix2 ^ s));
            x2 = s - (x2 - (x1 + s));
            // Mixes the element into s: its 32-bit halves are folded, then xored with x1.
            s += x1 ^ (int) (v ^ v >>> 32);
        }
        return (long) (Integer.rotateLeft(x1, 17) - x2 ^ s) << 32 ^ x1 & 0xffffffffL;
    }

    /**
     * Hashes up to a 16 by 16 top-left block of grid in row-major order, skipping null rows.
     */
    public long hashMatrixSelect(int[][] grid) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x1 = 956964992;
        int x2 = bitCount ^ 0x390a2080;

        int h2 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h2; i++) {
            if (grid[i] == null) continue;
            int w2 = Math.min(grid[i].length, 16);
            for (int j = 0; j < w2; j++) {
                int v = grid[i][j];
                int seedCopy = this.seed;
                x2 -= (s + seedCopy) * 801;
                int mix = s + (seedCopy + x2 + (Integer.lowestOneBit(v) ^ x2));
                int doubled = x2 + x2;
                int mix2 = x1 - ((mix | mix) ^ mix & 0x239 ^ doubled * 561);
                int seedNow = this.seed;
                // sel is in 0..3. Values 2 and 3 remix mix, 1 updates x2, and 0 replaces mix2.
                int sel = ((mix2 | seedNow) ^ mix2 & 0x159) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        mix ^= mix - seedNow + (seedNow + mix2) * 133;
                    } else {
                        x2 ^= x2 + mix2;
                    }
                } else {
                    mix2 = doubled * 841;
                }
                s = mix + ((mix2 + mix) * 977 - (mix + v));
                // x1 is rebuilt from mix2 alone, rotated by the low five bits of the cell.
                x1 = Integer.rotateLeft(mix2, v & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(x1, 9) ^ s ^ x2) << 32 ^ x1 & 0xffffffffL;
    }
}
