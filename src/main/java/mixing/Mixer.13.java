/*
 * Deterministic bit-mixing routines that turn strings, int, long and byte arrays, small int
 * matrices, string maps and counts into hashes, printable digests, histograms, buckets, split
 * pieces and sorted derived values. Each method keeps up to three local int registers (acc, dir,
 * axis) that start from the seed field and a method-specific constant. It updates them once per
 * input element with rotates, reversals, bit counts, shifts and wrapping multiplies. It then folds
 * them into the output with a rotate, an add or subtract, and an xor. The only state shared
 * between calls is the mutable seed, so methods can be called in any order and none writes to its
 * arguments. Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or
 * counts clamped to 0..64, and null inputs behave as empty.
 */
package mixing;

import app.hash76.MixHasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash-mixing utility.
 * All Integer.bitCount/reverse/reverseBytes/rotateLeft/rotateRight/highestOneBit/lowestOneBit
 * are used as core operations.
 */
public final class Mixer {

    /**
     * Read at the start of every method and inside the mixing steps; nothing in this class writes
     * it after construction, so a caller that reassigns it changes every later result. Shift and
     * rotate distances taken from it are masked with & 31, matching the five low bits Java uses
     * for int shifts.
     */
    public int seed;
    public final long salt;

    /**
     * Fixes the starting seed, so every instance built this way gives identical results for
     * identical inputs until its seed is reassigned.
     */
    public Mixer() {
        this.seed = 984255;
        this.salt = 477232013L;
    }

    // --- 3. hashStringWithSeed ---
    public int hashStringWithSeed(String str, int d) {
        // The caller's d is xored into seed before any other step, so the same string starts from
        // a different state for each d.
        int acc = d ^ seed;
        int rev = Integer.reverse(acc);
        int dir = 477232339;
        int axis = rev ^ 0x1C71FCD3;
        String s = str == null ? "" : str;
        // At most the first 64 characters drive the loop; a null string acts as empty and returns
        // the fold of the starting registers.
        int en = Math.min(s.length(), 64);
        for (int i = 0; i < en; i++) {
            s.charAt(i);
            acc = (acc + axis) * 661;
            int mixed = axis + (acc + dir - (dir << (axis & 31)));
            // Two passes over dir; the second pass recomputes tmp from the dir the first pass
            // produced, so the passes do not repeat the same step.
            for (int j = 0; j < 2; j++) {
                int tmp = dir - (dir ^ seed ^ (acc ^ seed));
                dir = tmp - (((mixed | mixed) ^ mixed & 0x1E8) + (tmp >>> (seed & 31)));
            }
            axis = mixed ^ ((seed | acc) ^ acc & 0x209) - (Integer.lowestOneBit(mixed) ^ mixed);
        }
        // Addition binds tighter than xor, so this is (rotateLeft(dir, 27) + axis) ^ acc; the
        // other methods fold their registers in the same pattern with their own rotate distance.
        return Integer.rotateLeft(dir, 27) + axis ^ acc;
    }

    // --- 4. digestString ---
    public String digestString(String str) {
        int acc = seed;
        int dir = 477232435;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FD33;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        // Characters are taken back to front: for "abc", i = 0, 1, 2 reads 'c', 'b', 'a'. A string
        // longer than 64 uses only its first 64 characters, still read back to front.
        for (int i = 0; i < en; i++) {
            // The character is multiplied by dir so its value spreads into high bits; by
            // precedence the last term is (acc | axis) ^ (acc & 0x1CD).
            int mixed = axis ^ (s.charAt(en - 1 - i) * dir ^ ((acc | axis) ^ acc & 0x1CD));
            axis = mixed + ((dir | mixed) ^ dir & 0x378);
            int round = 3;
            // while (round-- > 0) starting at 3 runs three times; the test reads round before
            // decrementing.
            while (round-- > 0) {
                if (Integer.rotateLeft(dir, axis & 31) != axis) {
                    dir -= acc << (seed & 31);
                } else {
                    axis -= Integer.rotateRight(axis, acc & 31);
                }
            }
            dir ^= (dir + dir) * 937;
            // Masking to six bits and adding 32 keeps every output char in 32..95, from space to
            // underscore, and one char is emitted per processed character.
            sb.append((char) (((Integer.rotateLeft(dir, 21) ^ acc ^ axis) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // --- 5. mixInts ---
    public int[] mixInts(int[] in) {
        int acc = seed;
        int dir = 477232716;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FE4C;
        // The output length is min(in.length, 32), and a null input yields a new empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // shift takes only x's low five bits, so inputs that differ only above bit 4 share it;
            // the full value of x enters later through the multiply and the xors.
            int shift = x & 31;
            axis = axis * acc - acc * seed ^ (dir - seed ^ Integer.rotateRight(dir, shift));
            int mixed = dir + acc + (dir << (axis & 31));
            // Two lockstep passes: acc in the second pass is built from the axis the first pass
            // left, so the three updates cannot be reordered.
            for (int j = 0; j < 2; j++) {
                int diff = acc - mixed;
                axis += (acc >> shift) - diff;
                acc = diff ^ (Integer.reverse(axis) ^ axis);
            }
            for (int j = 0; j < 2; j++) {
                mixed ^= axis * x + (mixed + mixed) * 543;
                // Integer.reverseBytes(j) is 0 for j = 0 and 0x01000000 for j = 1, so the two
                // passes perturb axis differently.
                axis ^= (Integer.reverseBytes(j) ^ mixed) - (mixed + mixed);
            }
            acc -= axis ^ x;
            dir = acc ^ x ^ acc - axis;
            // Each output depends on every earlier element through the carried registers, so equal
            // values at two positions can map to different outputs.
            out[i] = Integer.rotateLeft(dir, 3) + axis ^ acc;
        }
        return out;
    }

    // --- 6. mixInt ---
    public int mixInt(int x) {
        int acc = seed ^ x;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FC89;
        int mixed = axis + (axis - acc ^ ((axis | x) ^ axis & 0x27));
        int dir = 477232265 - (mixed + acc - (acc - mixed));
        int value;
        // Taken only when x ^ mixed equals acc exactly; dir is then rebuilt from the highest one
        // bit of seed instead of the rotate-based value computed above.
        if ((x ^ mixed) == acc) {
            value = acc + acc;
            dir = acc ^ Integer.highestOneBit(seed);
        } else {
            value = Integer.rotateLeft(dir, seed & 31) + (acc + acc) + mixed;
        }
        // By precedence this is value ^ ((value | dir) ^ (value & 0x96)).
        int result = value ^ ((value | dir) ^ value & 0x96);
        int round = 4;
        // Four passes with round = 4, 3, 2, 1. Because dir ^= h ^ dir leaves dir equal to h, after
        // the first pass dir is Integer.highestOneBit(acc): 0 when acc is 0 and 0x80000000 when
        // acc is negative.
        do {
            result += acc - dir;
            dir ^= Integer.highestOneBit(acc) ^ dir;
        } while (--round > 0);
        int prod = result * acc;
        return acc - (prod - prod) ^ Integer.rotateLeft(dir, 26) + result;
    }

    // --- 7. sortInts ---
    public int[] sortInts(int[] in, boolean descending) {
        int acc = seed;
        int dir = 477232871;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FEE7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Subtraction binds tighter than &, so the case is (dir - acc) & 3, always 0..3.
            switch (dir - acc & 3) {
                case 0:
                    dir += axis ^ axis;
                    break;
                case 1:
                    dir += (dir + acc) * 753 + (acc - axis);
                    break;
                case 2:
                    acc += acc - acc;
                    break;
                case 3:
                    acc -= axis - x;
                    break;
                default:
                    axis = axis - dir - (acc + acc);
                    break;
            }
            int mixed = dir ^ ((acc | dir) ^ acc & 0x1CF) - (seed ^ acc);
            int next = axis ^ axis - x + (acc + axis) * 81;
            // The shift uses x's low five bits only; for example x = 35 shifts acc by 3.
            acc -= acc << (x & 31);
            dir = mixed - (acc - acc);
            axis = next - dir + (dir ^ acc);
            // out holds derived values rather than the inputs, and it is these derived values that
            // the loop below orders.
            out[i] = Integer.rotateLeft(dir, 24) + axis ^ acc;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it into i. Ascending on [5, 1,
            // 3]: i = 0 picks 1, giving [1, 5, 3]; i = 1 picks 3, giving [1, 3, 5]. Only a
            // strictly better value replaces best, so among ties the earliest index is chosen.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    // --- 8. longSequence ---
    public List<Long> longSequence(int count) {
        // count is xored into the starting acc, so the list for count 3 need not be a prefix of
        // the list for count 4.
        int acc = seed ^ count;
        int dir = 477232843;
        int axis = Integer.bitCount(acc) ^ 0x1C71FECB;
        List<Long> res = new ArrayList<>();
        // The list length is count clamped to 0..64: -5 gives an empty list and 100 gives 64
        // entries.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int round = 2;
            // Two passes with round = 2 then 1; dir + dir wraps, so the test is on the int value.
            do {
                if (dir + dir <= round) {
                    dir ^= acc + dir;
                } else {
                    axis ^= Integer.highestOneBit(acc) ^ acc;
                }
            } while (--round > 0);
            int mixed = axis + dir + (dir + acc) * 571;
            // By precedence this is ((mixed + mixed * dir) >>> (i & 31)) ^ rotateRight(dir, acc &
            // 31). The unsigned shift drops i low bits, and i & 31 wraps, so i = 33 shifts by 1.
            axis = mixed + mixed * dir >>> (i & 31) ^ Integer.rotateRight(dir, acc & 31);
            dir = (dir ^ i) + (dir ^ axis);
            // The low two bits of ((dir | axis) ^ (dir & 0x11)) choose the update, and the values
            // 2 and 3 both go to default.
            switch (((dir | axis) ^ dir & 0x11) & 3) {
                case 0:
                    axis *= acc;
                    break;
                case 1:
                    axis -= acc << (seed & 31);
                    break;
                default:
                    dir -= (Integer.highestOneBit(seed) ^ dir) + (axis << (seed & 31));
                    break;
            }
            // Packed like the other long results: the high word is (rotateLeft(dir, 5) + axis) ^
            // acc, and the low word is dir masked so that it does not sign-extend.
            res.add((long) (Integer.rotateLeft(dir, 5) + axis ^ acc) << 32 ^ dir & 0xFFFFFFFFL);
        }
        return res;
    }

    // --- 9. transformInts ---
    public int[] transformInts(int[] in) {
        int acc = seed;
        int dir = 477232071;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FBC7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Four passes with s = 4..1. acc * dir wraps on overflow, so its sign, and therefore
            // the branch, can differ from that of the true product.
            for (int s = 4; s > 0; s--) {
                if (acc * dir > axis) {
                    axis -= axis * acc + (axis - seed);
                } else {
                    axis += acc >> (s & 31);
                }
            }
            // The raw input is added into acc here, and acc then carries it into every later
            // element.
            acc += x;
            int offset = dir - seed;
            int rot = Integer.rotateRight(dir, dir & 31);
            int mixed = rot - (offset >>> (seed & 31));
            axis = offset + (offset + mixed + (mixed + acc));
            dir = mixed ^ acc * acc;
            // The else branch runs only when dir + seed equals acc exactly; otherwise dir is
            // rebuilt from x and the new axis.
            if (dir + seed != acc) {
                dir = x * axis + (acc - seed);
            } else {
                axis ^= acc * x + (Integer.reverse(x) ^ acc);
            }
            out[i] = Integer.rotateLeft(dir, 13) + axis ^ acc;
        }
        return out;
    }

    // --- 10. transformBytes ---
    public byte[] transformBytes(byte[] in, int key) {
        // key is xored with seed to form acc, so one instance produces a different byte stream for
        // each key.
        int acc = key ^ seed;
        int dir = 477232904;
        int axis = Integer.reverse(acc) ^ 0x1C71FF08;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Runs once: the test sees s = 1 and leaves s = 0 for the body, then sees 0 and stops,
            // so s adds 0 to axis below.
            for (int s = 1; s-- > 0;) {
                if ((axis + dir) * 427 == 7) {
                    acc += (acc | b) ^ acc & 0x1B4;
                } else {
                    axis += axis + s + (axis - seed);
                }
            }
            int mixed = acc ^ acc + axis;
            axis += dir ^ axis;
            acc = (mixed + (mixed - mixed)) * axis ^ Integer.rotateRight(axis, seed & 31);
            dir += dir - seed + (Integer.lowestOneBit(axis) ^ dir);
            // The byte cast keeps the low eight bits of the fold, so 0x12345678 becomes 0x78; the
            // output length is min(in.length, 32).
            out[i] = (byte) (Integer.rotateLeft(dir, 5) + axis ^ acc);
        }
        return out;
    }

    // --- 14. insertionSortInts ---
    public int[] insertionSortInts(int[] in, boolean descending) {
        int acc = seed;
        int dir = 477232588;
        int axis = Integer.reverse(acc) ^ 0x1C71FDCC;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            if (((acc | axis) ^ acc & 0x194) == 25) {
                dir = (dir + axis) * 741 - (acc >>> (x & 31));
            } else {
                acc ^= axis + dir ^ axis - 1;
            }
            // By precedence this is axis ^ (acc << (acc & 31)).
            int shifted = axis ^ acc << (acc & 31);
            for (int k = 0; k < 2; k++) {
                dir -= (seed | dir) ^ dir & 0xB;
            }
            int mixed = acc + (dir + acc + (Integer.reverseBytes(x) ^ dir));
            acc = mixed - (shifted & 0x19C ^ (seed | shifted) ^ mixed * x);
            axis = acc * acc ^ x + dir;
            out[i] = Integer.rotateLeft(dir, 29) - axis ^ acc;
        }
        // insertion sort: larger values first when descending, smaller first otherwise
        for (int i = 1; i < n; i++) {
            // v moves left past every larger element, or every smaller one when descending.
            // Ascending on [3, 1, 2]: i = 1 shifts 3 right, giving [1, 3, 2]; i = 2 shifts 3
            // right, giving [1, 2, 3]. Equal values are never passed, so the sort is stable.
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // --- 15. longSequenceAlt ---
    public List<Long> longSequenceAlt(int count) {
        int acc = seed ^ count;
        int dir = 477232394;
        int axis = Integer.bitCount(acc) ^ 0x1C71FD0A;
        List<Long> res = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            // back counts down from c - 1 to 0, so the last entry uses back = 0.
            int back = c - 1 - i;
            // Three passes with s = 3, 2, 1. acc >> s is an arithmetic shift, so a negative acc
            // stays negative and always takes the else branch.
            for (int s = 3; s > 0; s--) {
                if (acc >> (s & 31) >= 27) {
                    acc = acc & 0x102 ^ (acc | axis) ^ axis + dir;
                } else {
                    axis -= Integer.rotateRight(acc, axis & 31) ^ (Integer.highestOneBit(axis) ^ dir);
                }
            }
            switch (Integer.rotateRight(axis, axis & 31) & 3) {
                case 0:
                    break;
                case 1: {
                    int sum = dir + acc;
                    acc = sum * 853;
                    acc += sum;
                    break;
                }
                case 2:
                    axis -= (dir + acc) * 661 - (seed ^ acc);
                    break;
                case 3:
                    // Integer.reverse moves back's low bits to the top; back = 1 gives 0x80000000.
                    acc += Integer.reverse(back) ^ acc;
                    break;
                default:
                    axis ^= dir * back;
                    break;
            }
            dir = Integer.bitCount(acc) ^ axis;
            int mixed = acc ^ (axis & 0x265 ^ (axis | dir) ^ (axis + acc) * 267);
            int masked = mixed ^ seed;
            acc = mixed ^ ((seed + masked) * 451 ^ (dir + mixed) * 601);
            // back & 31 wraps the rotate distance, so back = 40 rotates by 8.
            axis = Integer.rotateRight(masked, back & 31);
            res.add((long) (Integer.rotateLeft(dir, 7) - axis ^ acc) << 32 ^ dir & 0xFFFFFFFFL);
        }
        return res;
    }

    // --- 17. combinePair ---
    public int combinePair(int a, int b) {
        // a and b enter symmetrically through this xor, but a alone also sets the shift below and
        // the final multiply, so swapping them can change the result.
        int acc = b ^ a ^ seed;
        int axis = Integer.reverse(acc) ^ 0x1C71FB9D;
        int dir = axis + (Integer.rotateLeft(477232029, 29) ^ axis >>> (a & 31));
        for (int i = 0; i < 4; i++) {
            // acc ^ acc cancels, so each pass sets acc to dir ^ ((seed + dir) * 709).
            acc ^= acc ^ dir ^ (seed + dir) * 709;
        }
        // The rotate by 2 applies to the whole xor of the scaled a + acc and the seed terms, and
        // the result is then xored with acc and dir.
        return Integer.rotateLeft((a + acc) * 675 ^ (Integer.bitCount(seed) ^ acc ^ (Integer.reverse(seed) ^ acc)), 2)
                ^ acc ^ dir;
    }

    // --- 18. expandLongs ---
    public List<Long> expandLongs(int count) {
        int acc = seed ^ count;
        int dir = 477232232;
        int axis = Integer.bitCount(acc) ^ 0x1C71FC68;
        List<Long> res = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int back = c - 1 - i;
            // axis << (back & 31) drops high bits for large back; back = 31 keeps only axis's
            // lowest bit, moved to the top.
            int mixed = dir - ((axis << (back & 31)) - (dir - acc));
            axis += (axis >>> (seed & 31)) + (mixed + mixed);
            int next = axis ^ back;
            // The product wraps, so the comparison with 3 is on the int value, not on the true
            // product.
            if ((axis + acc) * 39 < 3) {
                int tmp = axis ^ (next ^ seed);
                axis = tmp ^ (Integer.rotateRight(tmp, seed & 31) ^ tmp + tmp);
            } else {
                next ^= (next >> (seed & 31)) + (back + axis) * 259;
            }
            dir = next ^ axis - seed;
            acc ^= axis ^ acc;
            // Four passes; axis changes every pass, so each subtraction from acc uses a different
            // axis.
            for (int step = 0; step < 4; step++) {
                acc -= (axis + seed) * 135;
                axis ^= seed * dir;
            }
            // Packed with the high word (rotateLeft(dir, 23) + axis) ^ acc and the low word dir
            // masked to 32 bits.
            res.add((long) (Integer.rotateLeft(dir, 23) + axis ^ acc) << 32 ^ dir & 0xFFFFFFFFL);
        }
        return res;
    }

    // --- 19. scrambleString ---
    public String scrambleString(String str) {
        int acc = seed;
        int dir = 477232860;
        int axis = Integer.reverse(acc) ^ 0x1C71FEDC;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < en; i++) {
            char c = s.charAt(i);
            // Both terms are taken before the loop, so they use the axis and acc from before this
            // character even as acc changes.
            int[] terms = new int[] { (seed | axis) ^ axis & 0x1D0, axis + acc };
            for (int k = 0; k < 2; k++) {
                acc -= terms[k] ^ acc;
            }
            int mixed = dir - (axis + acc) * 541;
            dir = mixed ^ (axis >>> (seed & 31) ^ ((mixed | c) ^ mixed & 0xE6)) ^ (c ^ acc);
            // Six bits plus 32 keep each char in 32..95, and the output is exactly as long as the
            // processed prefix.
            sb.append((char) (((Integer.rotateLeft(dir, 9) + axis ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // --- 20. mixToLongs ---
    public long[] mixToLongs(int[] in) {
        // There is no acc here; the state is dir and axis plus the running xor in total.
        int dir = 477232260;
        int axis = Integer.bitCount(seed) ^ 0x1C71FC84;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int mixed = dir ^ axis;
            // Runs once, with s = 0 in the body.
            for (int s = 1; s-- > 0;) {
                dir += (mixed ^ dir) + (axis << (axis & 31));
                axis ^= dir + s;
            }
            dir *= axis;
            int folded = mixed - ((dir | dir) ^ dir & 0x2EF);
            int rot = Integer.rotateRight(dir, x & 31);
            int next = axis ^ Integer.reverse(folded) ^ rot;
            axis = next - ((next + dir) * 53 ^ next - next);
            // total is the xor of every packed value so far and out[i] stores that prefix: for
            // packed values p0, p1, p2 the output is [p0, p0 ^ p1, p0 ^ p1 ^ p2].
            total ^= (long) (Integer.rotateLeft(dir, 16) + axis ^ folded) << 32 ^ dir & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    // --- 25. prefixKeys ---
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int acc = seed;
        int dir = 477232825;
        int axis = Integer.bitCount(acc) ^ 0x1C71FEB9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, and a null prefix acts as an empty one.
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode can always be called;
            // values are converted the same way when stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rot;
            if (acc >> (dir & 31) < axis) {
                dir += (Integer.highestOneBit(seed) ^ axis) + acc * h;
                rot = Integer.rotateLeft(axis, dir & 31);
            } else {
                rot = seed ^ axis ^ acc + seed;
            }
            int mixed = dir ^ rot;
            acc -= ((acc | mixed) ^ acc & 7) + ((mixed | axis) ^ mixed & 0x7A);
            dir = mixed ^ h * acc - (mixed - mixed);
            axis -= Integer.bitCount(dir) ^ dir;
            // The new key is the prefix, the original key, then the full 32-bit fold in lowercase
            // hex without leading zeros, one to eight digits.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(dir, 18) - axis ^ acc);
            // If two entries produce the same new key, the later value replaces the earlier one,
            // so the result can be smaller than m; otherwise it follows m's iteration order.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    // --- 27. encodeString ---
    public String encodeString(String str) {
        int acc = seed;
        int dir = 477232524;
        int axis = Integer.bitCount(acc) ^ 0x1C71FD8C;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < en; i++) {
            char c = s.charAt(i);
            int mixed = acc + (Integer.reverseBytes(axis) ^ acc ^ (dir ^ axis));
            // By precedence the case is (axis >> (axis & 31)) & 3.
            switch (axis >> (axis & 31) & 3) {
                case 0:
                    Integer.reverse(seed);
                    break;
                case 1:
                    mixed ^= dir;
                    break;
                case 2:
                    mixed *= dir;
                    break;
                case 3:
                    mixed ^= axis + dir;
                    break;
                default:
                    dir = axis ^ Integer.bitCount(c);
                    break;
            }
            // Two passes; mixed -= mixed - dir leaves mixed equal to dir.
            for (int round = 2; round > 0; round--) {
                mixed -= mixed - dir;
                Integer.rotateLeft(mixed, round & 31);
            }
            acc = mixed + (dir - c + (dir >> (dir & 31)));
            // Only the character's low five bits set the shift.
            axis = acc << (c & 31);
            // Six bits plus 32 give a printable char in 32..95 for each processed character.
            sb.append((char) (((Integer.rotateLeft(dir, 17) ^ acc ^ axis) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // --- 31. splitReversed ---
    public String[] splitReversed(String str) {
        int acc = seed;
        int dir = 477232996;
        int axis = Integer.reverse(acc) ^ 0x1C71FF64;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < en; i++) {
            // Characters are taken back to front, so for "abcd" the pieces concatenate to "dcba".
            char c = s.charAt(en - 1 - i);
            Integer.reverseBytes(acc);
            Integer.rotateLeft(acc, acc & 31);
            for (int k = 0; k < 4; k++) {
                axis = axis ^ Integer.highestOneBit(acc) ^ Integer.rotateLeft(acc, dir & 31);
            }
            acc = axis * seed;
            int mixed = Integer.highestOneBit(seed) ^ dir ^ (seed + acc) * 451;
            for (int k = 0; k < 2; k++) {
                if ((mixed + axis) * 759 != mixed) {
                    acc ^= Integer.bitCount(mixed) ^ axis ^ (Integer.highestOneBit(c) ^ acc);
                } else {
                    mixed += (Integer.highestOneBit(mixed) ^ mixed) - mixed * acc;
                }
            }
            dir = seed * mixed + (mixed + mixed) + mixed;
            cur.append(c);
            // A cut follows this character when the fold is even.
            if (((Integer.rotateLeft(dir, 13) + axis ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // --- 32. histogram15 ---
    public int[] histogram15(String str) {
        int acc = seed;
        int dir = 477232797;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FE9D;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < en; i++) {
            char c = s.charAt(i);
            // Four passes; the test compares against acc, which the first branch changes, so later
            // passes can switch branch.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(dir, axis & 31) != acc) {
                    acc ^= Integer.rotateLeft(axis, c & 31);
                } else {
                    dir -= Integer.bitCount(acc) ^ axis;
                }
            }
            int mixed = dir - ((acc & 0x21F ^ (acc | axis)) - dir * seed);
            acc = mixed - seed - (mixed + mixed) * 429;
            dir = mixed - (mixed - axis + Integer.rotateLeft(acc, mixed & 31));
            // % 15 on the sign-cleared fold gives a bucket in 0..14, and the weight is 1..4.
            buckets[((Integer.rotateLeft(dir, 8) - axis ^ acc) & 0x7FFFFFFF) % 15] += (axis & 3) + 1;
        }
        return buckets;
    }

    // --- 34. mixPair ---
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FD1A;
        int dir = 477232410 + (acc ^ 0x1C71FD1A);
        int sum = axis + (axis + acc);
        int mixed = sum - ((seed + sum) * 413 + (dir + dir) * 401);
        int shift = acc & 31;
        int next;
        // acc is shifted by its own low five bits and compared with mixed as signed ints.
        if (acc << shift < mixed) {
            // dir ^ (mixed ^ dir) equals mixed, so next takes mixed's value on this branch.
            next = dir ^ (mixed ^ dir);
            mixed += (mixed + next) * 155 - (acc ^ acc);
        } else {
            next = dir - (dir * dir ^ mixed * a);
        }
        int folded = next ^ (Integer.reverseBytes(a) ^ next) - Integer.rotateLeft(acc, seed & 31);
        int spread = acc - (Integer.rotateRight(acc, shift) + Integer.rotateRight(mixed, a & 31));
        // By precedence the result is (rotateLeft(folded, 27) - mixed) ^ spread.
        return Integer.rotateLeft(folded, 27) - mixed ^ spread;
    }

    // --- 35. scrambleInt ---
    public int scrambleInt(int x) {
        int acc = seed ^ x;
        int axis = 0x1C71FBEE ^ Integer.bitCount(acc);
        // (acc | acc) is acc, so mixed is acc ^ (acc & 0x212), which is acc with the 0x212 bits
        // cleared.
        int mixed = acc ^ ((acc | acc) ^ acc & 0x212);
        // The product wraps, so the signed comparison with axis uses the int value.
        if (x * mixed >= axis) {
            axis -= axis - mixed - 1879609668;
        }
        int scaled = (axis + seed) * 309;
        int base = (scaled ^ scaled) - (axis + axis) * 585;
        int result = seed * base ^ (base + base) * 443 ^ axis;
        int mask = (result | base) ^ result & 0xD4;
        // Two passes; the mask left by the first pass sets the shift in the second.
        for (int k = 0; k < 2; k++) {
            result -= mask + base;
            mask = base >> (mask & 31);
        }
        return base ^ Integer.rotateLeft(mask, 22) + result;
    }

    // --- 37. blendPair ---
    public int blendPair(int a, int b) {
        int axis = Integer.reverseBytes(b ^ a ^ seed) ^ 0x1C71FBA9;
        // An arithmetic shift by seed & 31; with the constructor's seed 984255, seed & 31 is 31,
        // and a positive int shifted right by 31 gives 0.
        int dir = 477232041 >> (seed & 31);
        int offset = axis + 1927573406;
        int acc = offset ^ seed * offset + (offset ^ a);
        int mask = (0x1C71FBA9 | dir) ^ dir & 0x27E;
        for (int k = 0; k < 4; k++) {
            if ((acc ^ dir) != 9) {
                acc = dir - seed;
            } else {
                dir = dir & 0x177 ^ (seed | dir) ^ (mask + dir) * 695;
            }
        }
        int[] terms = new int[3];
        int mixed = (mask + acc) * 683 ^ (dir + acc) * 887;
        terms[0] = (dir | mixed) ^ dir & 0x234;
        terms[1] = dir ^ a;
        terms[2] = a + dir;
        // Each of the three terms is added to dir, scaled by 913 and subtracted from acc.
        for (int k = 0; k < 3; k++) {
            acc -= (terms[k] + dir) * 913;
        }
        return Integer.rotateLeft(mixed, 28) - acc ^ dir;
    }

    // --- 41. countKeys ---
    public Map<String, Integer> countKeys(String[] items) {
        int acc = seed;
        int dir = 477232226;
        int axis = Integer.bitCount(acc) ^ 0x1C71FC62;
        int lim = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            // The multiply by dir wraps, and seed enters only through the shift of axis.
            int mixed = dir - (acc + (Integer.reverse(dir) ^ acc ^ axis >> (seed & 31))) * dir;
            int mask;
            // Uses a signed compare, so any negative value takes the else branch.
            if ((Integer.reverse(seed) ^ dir) > 9) {
                int sum = mixed + axis;
                dir ^= sum + sum;
                mixed = axis | dir;
                mask = axis & 0x275;
            } else {
                mask = axis + axis + (mixed >>> (axis & 31));
            }
            int folded = mixed ^ mask;
            dir -= axis * folded + (Integer.lowestOneBit(dir) ^ dir);
            acc = folded - (dir + dir);
            // The key is the trimmed item, or empty for null, plus a 5-bit value in hex; equal
            // keys increment one count, as in countHashes.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(dir, 24) + axis ^ acc) & 0x1F);
            Integer p = out.get(key);
            out.put(key, p == null ? 1 : p + 1);
        }
        return out;
    }

    // --- 43. scrambleBytes ---
    public byte[] scrambleBytes(byte[] in, int key) {
        // key is xored with seed to form acc, so each key gives its own byte stream.
        int acc = key ^ seed;
        Integer.reverse(acc);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int dir = 477232744;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int mixed = Integer.rotateRight(acc, seed & 31) - (dir - acc);
            int spread = (Integer.reverse(mixed) ^ mixed) - (seed + mixed) * 887;
            // The low two bits of (bitCount(spread) ^ acc) choose how acc moves, and 2 and 3 go to
            // default.
            switch ((Integer.bitCount(spread) ^ acc) & 3) {
                case 0:
                    acc = ((spread | mixed) ^ spread & 0x3A8) + (acc + mixed);
                    break;
                case 1:
                    acc += spread ^ mixed;
                    break;
                default:
                    acc -= acc ^ acc;
                    break;
            }
            // Two passes; spread and acc are fixed during them, so the same amount is subtracted
            // from mixed each time.
            for (int k = 0; k < 2; k++) {
                mixed -= ((spread | acc) ^ spread & 0x41) + (Integer.lowestOneBit(spread) ^ spread);
            }
            dir = spread - (Integer.rotateRight(spread, seed & 31) - (seed ^ mixed));
            // The byte cast keeps the low eight bits of mixed ^ rotateLeft(dir, 2) ^ acc, and the
            // output length is min(in.length, 32).
            out[i] = (byte) (mixed ^ (Integer.rotateLeft(dir, 2) ^ acc));
        }
        return out;
    }

}
