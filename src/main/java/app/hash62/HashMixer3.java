/*
 * Deterministic scrambling utilities: each method seeds local registers (st, acc, mix) from the
 * public state field, sometimes XORed with an argument. It then folds each input element into
 * those registers with shifts, rotations and wrapping multiplication. The registers become a hash,
 * scaled doubles, string pieces, keyed buckets or sorted derived ints. No method here assigns
 * state or stores anything in fields, so apart from the MixHasher2 call in mixWithHasher, results
 * depend only on state at call time and the arguments. Null inputs act as empty; arrays are capped
 * at 32 elements, strings at 64 chars, matrices at 16 by 16 and counts at 64.
 */
package app.hash62;

import app.hash105.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Durum alanından türetilen karıştırma, bölme ve kovalama yardımcıları.
 */
public final class HashMixer3 {

    /**
     * Seed for every method. Many methods re-read it inside their loops instead of copying it
     * once, so its value across the whole call matters, not just at entry.
     */
    public int  state = 0x0005_650F;
    public final long salt = 0x343A_0F77L;

    /**
     * Returns a new array of at most 32 values, each multiplied by a positive factor (k + 1) /
     * (|mix| + 1). k is seven bits of the register mix. st, acc and mix carry over from element to
     * element, so each factor depends on every earlier input value.
     */
    public double[] mixDoubles(double[] vals) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220505;
        int mix = bitCount ^ 0x343A_1059;
        // Null gives an empty result; elements past index 31 are ignored and do not appear in the
        // output.
        int n  = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mix. For 1.0
            // (0x3FF0000000000000) and 2.0 they are both 0, so those two values enter the
            // registers identically.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int cur = this.state;
            mix -= (st >> (st & 0x1f)) + (mix + cur);
            acc += acc * st;
            // sel is the low two bits of a rotation of st; values 2 and 3 both fall to the last
            // branch.
            int sel = Integer.rotateRight(st, cur & 0x1f) & 3;
            if (sel == 0) {
                acc -= st >>> (acc & 0x1f);
            } else if (sel == 1) {
                acc += Integer.rotateLeft(st, this.state & 0x1f);
            } else {
                st -= Integer.rotateLeft(mix, bits & 0x1f);
            }
            int shifted = st >> (bits & 0x1f);
            int folded = st & 0x1ab ^ (this.state | st) ^ shifted;
            st = (mix >> (folded & 0x1f)) - (folded ^ Integer.lowestOneBit(folded)) - (acc - acc + (mix - bits));

            // The numerator k + 1 lies in 1..128. Casting to double before Math.abs keeps mix =
            // Integer.MIN_VALUE positive (2147483648.0). For example, 2.5 with k = 3 and mix = -7
            // gives 2.5 * 4 / 8 = 1.25. Multiplication happens before division, so a value near
            // Double.MAX_VALUE can overflow to infinity even when the factor is below one.
            double warped = vals[i] * (((Integer.rotateLeft(acc, 19) + mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = warped;
        }
        return out;
    }

    /**
     * Hashes two ints with state. x and y first meet only through their XOR, but x is added again
     * in the loop and in the return, so swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int st = y ^ x ^ state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220745;
        int mix = bitCount ^ 0x343A_1149;
        int t = st - (st * 876220745 + (876220745 >>> (st & 0x1f))) + 876220745;

        for (int i = 0; i < 2; i++) {
            // Each pass doubles t and adds x, so after two passes t = 4·t0 + 3·x mod 2^32. For
            // example, t0 = 1 and x = 2 give 4, then 10.
            t += t + x;
            acc ^= ((t | t) ^ t & 0x151) + (state ^ t);
        }

        int folded = acc ^ t - acc;
        int tail = t - Integer.rotateRight(t, state & 0x1f);
        // Rotating left by 31 is the same as rotating right by one bit.
        return Integer.rotateLeft((x + folded) * 247 ^ (folded ^ Integer.lowestOneBit(folded)), 31) ^ tail ^ mix;
    }

    /**
     * Folds the first 16 rows and 16 columns of a jagged matrix, row by row, into one long. The
     * row index never enters the mix, and null or empty rows leave the registers untouched, so
     * {null, A} hashes the same as {A}.
     */
    public long hashMatrix(int[][] matrix) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876220988;
        int mix = reverse ^ 0x343A_123C;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] pair = new int[2];
                int val = matrix[r][c];
                pair[0] = mix ^ st;
                pair[1] = (mix + val) * 783;
                for (int k = 0; k < 2; k++) {
                    st = pair[k] ^ acc;
                }
                // Rotation and shift distances are masked to five bits, matching how Java already
                // reduces int shift counts.
                int rot = Integer.rotateRight(st, this.state & 0x1f);
                int shift = val & 0x1f;
                acc -= rot - Integer.rotateLeft(acc, shift);
                int next;
                // st * st wraps, so this branch is taken for small |st| (st = 4 gives 16) but also
                // when the square overflows. For example, st = 46341 squares to 2147488281, which
                // wraps to -2147479015.
                if (st * st < 20) {
                    // next ends equal to mix here, because mix - mix is zero.
                    next = mix + (mix - mix);
                    st -= acc + next - (acc - st);
                } else {
                    next = mix - (st - mix);
                }
                st += next >>> (this.state & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                mix = next + (st - val - Integer.rotateLeft(acc, shift));
            }
        }
        // The high word is rotl(acc, 4) ^ st ^ mix and the low word is acc. Masking acc with
        // 0xffffffffL stops its sign extension from overwriting the high word: acc = -1
        // contributes 0x00000000FFFFFFFF, not all ones bits.
        return (long) (Integer.rotateLeft(acc, 4) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, and count also seeds st. So count 64 and count
     * 100 both give 64 elements, but generally different ones. A negative count gives an empty
     * list.
     */
    public List<Long> expandToLongs(int count) {
        int st = state ^ count;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876220284;
        int mix = reverseBytes ^ 0x343A_0F7C;
        List<Long> outList = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // i enters here, so each element differs even when the other registers repeat.
            int t = mix - (acc ^ i ^ Integer.rotateRight(st, mix & 0x1f));

            for (int r = 0; r < 2; r++) {
                int cur = this.state;
                // The subtraction wraps, so this is not simply cur <= 0; st = Integer.MIN_VALUE
                // with cur = 1 gives MAX_VALUE, and the test passes. Neither st nor cur changes
                // inside this loop, so both passes take the same branch.
                if (st - cur >= st) {
                    t += cur ^ st;
                } else {
                    acc -= Integer.reverseBytes(acc) ^ acc;
                }
            }

            acc -= (t + t) * 465;
            mix = (t + acc) * 145 - acc * st;
            // Same 64-bit packing as hashMatrix, here with rotl(acc, 4) + mix ^ st as the high
            // word.
            outList.add((long) (Integer.rotateLeft(acc, 4) + mix ^ st) << 32 ^ acc & 0xffffffffL);
        }
        return outList;
    }

    /**
     * Like hashMatrix, but it walks each row from its last capped column back to its first. For a
     * row of 20 ints it reads indices 15 down to 0, and null rows are skipped without changing the
     * registers.
     */
    public long foldMatrix(int[][] m) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 876221262;
        int mix = bitCount ^ 0x343A_134E;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = m[i][cols - 1 - j];
                // mix becomes mix·(1 + mix) with wrapping, so mix = 0 or mix = -1 both collapse to
                // 0.
                mix += mix * mix;

                for (int r = 0; r < 2; r++) {
                    int t = acc + val + (mix ^ val);
                    st = t ^ ((mix + mix) * 279 ^ ((mix | t) ^ mix & 0x2f0));
                }

                int shifted = (st >> (acc & 0x1f)) + acc;
                // r counts 3, 2, 1. mix - st wraps, so large opposite-signed values can flip the
                // comparison.
                for (int r = 3; r > 0; r--) {
                    if (mix - st > r) {
                        mix -= (this.state | mix) ^ mix & 0x2e0;
                    } else {
                        st -= Integer.reverse(r) ^ st;
                    }
                }

                // Addition binds tighter than XOR here: the sum of the rotation and the shifted
                // term is XORed with shifted.
                int folded = Integer.rotateRight(st, this.state & 0x1f) + (shifted >>> (mix & 0x1f)) ^ shifted;
                acc = folded ^ (st - val ^ (Integer.reverseBytes(this.state) ^ folded));
                st ^= Integer.rotateLeft(st, st & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 29) - mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scaling scheme as mixDoubles (factor in 1/(|mix|+1) .. 128/(|mix|+1)), but with a
     * different seed and register walk, and a rotation of 23 in the final factor.
     */
    public double[] scaleDoubles(double[] vals) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876221089;
        int mix = reverse ^ 0x343A_12A1;
        int n   = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);

            st = (mix ^ bits) - Integer.rotateRight(st, bits & 0x1f);
            mix ^= st << (acc & 0x1f);
            int cur = this.state;
            acc -= Integer.reverse(cur) ^ acc ^ mix - cur;

            for (int k = 0; k < 2; k++) {
                // When bits is 0 (as for 1.0), the acc * bits term vanishes and acc only gains
                // (mix ^ k) minus the shifted mix.
                acc = acc - acc * bits + ((mix ^ k) - (mix << (st & 0x1f)));
            }

            double warped = vals[i] * (((Integer.rotateLeft(acc, 23) + mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = warped;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces in original order. Each char is appended,
     * and the piece closes when the low three bits of rotl(acc, 9) - mix ^ st are zero. Joining
     * the returned pieces gives back the first min(length, 64) chars, and a null or empty string
     * yields an empty array.
     */
    public String[] splitChunks(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876220831;
        int mix = reverse ^ 0x343A_119F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = st - c - (mix >> (mix & 0x1f));
            // step is recomputed for each char from state and the current mix.
            int step = mix ^ (this.state + mix) * 33;
            st = t + ((t ^ step) - (Integer.bitCount(c) ^ step));
            mix = step - (Integer.highestOneBit(this.state) ^ step);

            int cur = this.state;
            // The low two bits of st + state choose the branch; values 2 and 3 share the last one.
            int sel = (st + cur) & 3;

            if (sel == 0) {
                st += acc * c - ((mix | acc) ^ mix & 0x134);
            } else if (sel == 1) {
                acc -= Integer.rotateLeft(mix, c & 0x1f) - ((acc | acc) ^ acc & 0x222);
            } else {
                mix ^= Integer.bitCount(cur) ^ acc;
            }

            acc -= (this.state | st) ^ st & 0x225;
            sb.append(c);
            // Subtraction binds before XOR, so the test is on ((rotl(acc, 9) - mix) ^ st) & 7.
            if (((Integer.rotateLeft(acc, 9) - mix ^ st) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial piece so no char is dropped. Pieces close only right after
        // an append, so no empty string is ever added.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Same scaling scheme as mixDoubles, but without an st register: t restarts from state + mix
     * for each element, so only acc and mix carry history between elements.
     */
    public double[] warpDoubles(double[] vals) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 876221255;
        int mix = reverseBytes ^ 0x343A_1347;
        int n   = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);

            int t = state + mix;
            acc += (bits | acc) ^ acc & 0xbd ^ mix * acc;

            for (int k = 3; k > 0; k--) {
                // This is true exactly when mix has the highest bit of k set: bit 0 for k = 1, bit
                // 1 for k = 2 and 3. For mix = 6 (110), k = 1 gives 7, so the test is false, and k
                // = 2 gives 4, so it is true.
                if ((mix ^ k) <= mix) {
                    mix ^= Integer.reverse(mix) ^ mix ^ Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    t += acc >> (state & 0x1f);
                }
            }

            mix ^= Integer.rotateLeft(acc, mix & 0x1f);
            double warped = vals[i] * (((Integer.rotateLeft(acc, 20) ^ t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = warped;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets keyed 0..9. Each stored entry is v
     * ^ mix, not v itself. Only keys that receive a value appear, in the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] vals) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876220384;
        int mix = reverseBytes ^ 0x343A_0FE0;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // n is already capped, so for 40 inputs this walks indices 31 down to 0 and never
            // reads 32..39.
            int v = vals[n - 1 - i];
            int shift = v & 0x1f;

            int t = mix - (((mix | acc) ^ mix & 0x24b) - (st >> shift));
            st += Integer.rotateRight(t, st & 0x1f);
            mix = t ^ (t + t) * 23 - (acc + acc) * 439;
            Integer.rotateLeft(mix, shift);

            for (int k = 0; k < 2; k++) {
                // Each pass sets acc to state, so acc leaves this loop equal to state whatever it
                // held before.
                acc ^= this.state ^ acc;
            }

            for (int k = 0; k < 3; k++) {
                int u = st - ((st << (st & 0x1f)) + mix * mix);
                st = u + (Integer.rotateRight(u, acc & 0x1f) ^ ((u | mix) ^ u & 0x10c));
            }

            acc = (acc ^ st) + acc * mix;
            // Clearing the sign bit before % keeps keys non-negative. For example, a mixed value
            // of -1 becomes 2147483647, giving key 7.
            int key = ((Integer.rotateLeft(acc, 30) ^ st ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The map holds one list per key and appends in processing order, that is, from the
            // last input toward the first.
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * The returned array holds derived ints, not the inputs. Each slot gets a mix of v with the
     * running registers, then a selection sort orders these derived values ascending, or
     * descending when the flag is set. The input array is only read.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876220715;
        int mix = reverse ^ 0x343A_112B;
        int n   = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            for (int k = 2; k > 0; k--) {
                int cur = this.state;
                if ((mix + cur) * 417 != k) {
                    st ^= acc + st - (mix - cur);
                } else {
                    st ^= Integer.rotateRight(acc, acc & 0x1f) + (mix >>> (mix & 0x1f));
                }
            }

            int cur = this.state;
            // XOR and & bind looser than +, * and -: the product (acc + mix) * 633 is XORed into
            // the masked terms before the subtraction.
            st -= (st | cur) ^ st & 0x134 ^ (acc + mix) * 633;
            int rot = Integer.rotateLeft(mix, cur & 0x1f);
            acc = acc - (Integer.highestOneBit(v) ^ mix ^ rot) ^ ((this.state | mix) ^ mix & 0x396);

            result[i] = Integer.rotateLeft(acc, 8) ^ st ^ mix;
        }

        // Seçim sıralama
        for (int a = 0; a < n; a++) {
            // This is a selection sort over at most 32 entries using signed comparison. Strict
            // comparisons keep the earliest of equal extremes, and when bestIdx == a the swap
            // leaves the array unchanged.
            int bestIdx = a;
            for (int b = a + 1; b < n; b++) {
                if (descending ? result[b] > result[bestIdx] : result[b] < result[bestIdx]) {
                    bestIdx = b;
                }
            }
            int tmp = result[a];
            result[a] = result[bestIdx];
            result[bestIdx] = tmp;
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long. Each long is first reduced to 32
     * bits by XORing its halves, so 0x0000000100000001L and 0L both fold to 0 and enter the mix
     * identically.
     */
    public long foldLongs(long[] vals) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220754;
        int mix = bitCount ^ 0x343A_1152;
        int n   = (vals == null) ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = vals[n - 1 - i];
            int folded = (int) (lv ^ (lv >>> 32));

            int t = st ^ (Integer.lowestOneBit(st) ^ st ^ mix + acc);

            // acc and folded stay fixed during these four rounds, so t changes only through its
            // own previous value.
            for (int k = 0; k < 4; k++) {
                t = (t ^ (acc + folded) * 707 + (acc - folded)) + (acc - this.state);
            }

            st = (t + folded) * 631 + (mix ^ acc);
            int u = ((acc | acc) ^ acc & 0x155) - (st >>> (this.state & 0x1f));
            acc = acc ^ Integer.reverse(acc) ^ st * st;
            mix = u ^ st * u + (st >>> (u & 0x1f));
        }
        // Same 64-bit packing: the high word is rotl(acc, 6) + mix ^ st and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines state with MixHasher2.hashInt(value) in one straight-line mix. A new MixHasher2 is
     * created on every call.
     */
    public int mixWithHasher(int value) {
        int hashed = new MixHasher2().hashInt(value);
        int seed = state ^ hashed;
        int bitCount = Integer.bitCount(seed);
        int acc = 876220440;
        int mix = (bitCount ^ 0x343A_1018) - bitCount;
        int t = seed - ((mix | mix) ^ mix & 0x1e7) ^ Integer.rotateLeft(876220440, mix & 0x1f);
        int u = mix + (876220440 - mix - (t + t) * 145);
        // sel takes the low two bits of t * hashed; values 2 and 3 both take the last branch.
        int sel = t * hashed & 3;
        if (sel == 0) {
            t += 52 + (hashed ^ u);
        } else if (sel == 1) {
            acc = 0x343A_1018 ^ ((u | t) ^ u & 0x326);
        } else {
            t -= Integer.reverse(876220440) ^ 0x343A_1018 ^ state * 876220440;
        }
        // u ^ u is zero, so w equals t.
        int w = t + (u ^ u);
        return Integer.rotateLeft(acc, 10) - u ^ w;
    }

    /**
     * Straight-line hash of one int with state: two wrapping multiply-add rounds on st, then a
     * fold that also mixes in v's bit count and v times u.
     */
    public int mixValue(int v) {
        int st = state ^ v;
        int mix = Integer.bitCount(st) ^ 0x343A_1125;

        for (int i = 0; i < 2; i++) {
            st += mix * 876220709 ^ st - mix;
        }

        // st ^ st is zero, so t is the sum of the other two terms.
        int t = (st ^ st) + (mix ^ Integer.bitCount(st)) + (st - state);
        int u = t + (Integer.bitCount(v) ^ t ^ Integer.rotateRight(st, 5));
        int w = v * u + (Integer.highestOneBit(u) ^ u) ^ u;
        return st ^ Integer.rotateLeft(876220709 + (u >> (st & 0x1f)), 23) - w;
    }

    /**
     * Maps each of the first 64 chars to exactly one output char, so the output length is
     * min(length, 64). Output chars come from the registers, and the input char only steers them.
     */
    public String scrambleString(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876220956;
        int mix = reverseBytes ^ 0x343A_121C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // The reversed, XORed register is compared with the char's code as a signed int, so
            // negative register values always take the first branch.
            if ((Integer.reverse(mix) ^ acc) < c) {
                int cur = this.state;
                acc ^= st - cur;
                st  -= (mix >>> (st & 0x1f)) + (mix - cur);
            } else {
                mix ^= Integer.reverse(this.state) ^ acc;
            }

            acc = acc - (this.state + st + ((st | acc) ^ st & 0x2d3)) - (mix - c);
            // The char appended next is the low six bits of rotl(acc, 29) + mix ^ st plus 32. A
            // masked 0 gives ' ' and 63 gives '_'.
            st  = st - (mix + st + ((st | st) ^ st & 0x2be)) ^ (mix + acc) * 401;

            // 32'den başlayan 64 karakterlik ASCII aralığı
            sb.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values, in input order, under keys 0..12, storing v ^ mix for each. Keys
     * appear in the order they are first produced.
     */
    public Map<Integer, List<Integer>> bucketByThirteen(int[] vals) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220438;
        int mix = bitCount ^ 0x343A_1016;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = acc + v;
            int u = st + (acc << (mix & 0x1f) ^ t * 789);
            int w;
            // XOR binds looser than &, so mix & 0xd7 is taken first, then XORed with mix | u, and
            // the result is compared with u as signed ints.
            if (((mix | u) ^ mix & 0xd7) < u) {
                acc = acc + this.state ^ t;
                w = u ^ (mix + v ^ (u + u) * 789);
            } else {
                w = u - (Integer.highestOneBit(this.state) ^ acc ^ Integer.rotateRight(acc, u & 0x1f));
            }
            int p = mix ^ (Integer.rotateRight(acc, acc & 0x1f) ^ mix * v);
            st = w ^ acc + v;
            mix = p - (acc >> (v & 0x1f) ^ Integer.rotateLeft(acc, this.state & 0x1f));

            // Clearing the sign bit keeps keys in 0..12. For example, a mixed value of -1 becomes
            // 2147483647, giving key 10.
            int key = ((Integer.rotateLeft(acc, 11) + mix ^ st) & 0x7fffffff) % 13;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Mixes a, b and state, then takes a Euclidean GCD of two numbers built from |a|, |b| and
     * eight bits of the mix. The GCD result is XORed with a further int mix.
     */
    public long gcdMix(int a, int b) {
        int st = a ^ b ^ this.state;
        int rev = Integer.reverseBytes(st) ^ 0x343A_1198;
        int t = 0x343A_1198 ^ rev * st;

        int rot = Integer.rotateLeft(t, rev & 0x1f);
        int first = this.state;
        int u = st - (rot - (t >> (first & 0x1f)));
        st = u ^ (Integer.highestOneBit(first) ^ u);

        int h = st + Integer.rotateLeft(st, rev & 0x1f);
        int cur = this.state;
        int g = t + ((h >> (cur & 0x1f)) + (h + cur));
        int q = rev ^ Integer.rotateRight(rev, cur & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding at least
        // 1 makes x and y positive, so the loop below never starts with s = 0.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        long r = x, s = y;

        // Öklid algoritması ile EBOB
        while (s != 0) {
            // For x = 5 and y = 7, (r, s) goes (5,7) → (7,5) → (5,2) → (2,1) → (1,0), so r = 1.
            // The first pass simply swaps the two when x < y.
            long tmp = s;
            s = r % s;
            r = tmp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // high 32 bits of the result.
        return r ^ (h ^ Integer.rotateLeft(g, 27) ^ q);
    }

    /**
     * Returns running totals: out[i] is minus the sum of the packed terms for elements 0..i,
     * wrapping in 64 bits. Null gives an empty array.
     */
    public long[] prefixSums(int[] vals) {
        int st  = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876221075;
        int mix = reverseBytes ^ 0x343A_1293;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = (this.state + acc) * 381;
            int shift = v & 0x1f;
            // The shift binds tighter than XOR: acc << shift is XORed with t, then acc is added.
            int u = acc + (t ^ acc << shift);
            int w = st ^ (Integer.rotateLeft(u, st & 0x1f) ^ Integer.rotateRight(mix, shift));
            int p = u + u * v;
            int cur = this.state;
            acc = p - ((mix + cur) * 953 ^ mix * p);

            // The low two bits of mix - state choose one of four branches, all reachable.
            int sel = (mix - cur) & 3;
            if (sel == 0) {
                mix = (w + acc) * 229;
            } else if (sel == 1) {
                w ^= ((v | acc) ^ acc & 0x3be) + (cur ^ mix);
            } else if (sel == 2) {
                acc ^= acc - acc;
            } else {
                acc = w >>> (w & 0x1f);
            }

            st = ((w | acc) ^ acc & 0x2d2) + (mix ^ mix);
            // Same packing as elsewhere, with the high word rotl(acc, 18) - mix ^ st. It is
            // subtracted from the running sum, so sum goes down by each term.
            sum -= (long) (Integer.rotateLeft(acc, 18) - mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts derived keys for up to 32 tokens. Each key is the trimmed token followed by a hex
     * suffix 0..1f taken from the registers. A null token is hashed as 0 and trimmed as "". The
     * LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220693;
        int mix = bitCount ^ 0x343A_1115;
        int n  = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int token = (tokens[i] == null) ? 0 : tokens[i].hashCode();

            int t = st ^ (Integer.bitCount(this.state) ^ st ^ Integer.rotateLeft(mix, mix & 0x1f));

            if (acc - mix == token) {
                mix = (Integer.lowestOneBit(token) ^ acc ^ t) + (t ^ Integer.reverse(acc));
            } else {
                // This sets acc to mix.
                acc += mix - acc;
            }

            Integer.bitCount(mix);
            Integer.rotateLeft(mix, acc & 0x1f);
            st = mix ^ token ^ ((mix | mix) ^ mix & 0x3e3);

            String base = (tokens[i] == null) ? "" : tokens[i].trim();
            // The suffix is one or two hex chars. "ab" with value 26 gives "ab1a", and "a" with
            // 0x1a and "a1" with 0xa both give "a1a". Different tokens can therefore share a key,
            // and their counts merge.
            String key  = base + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ st) & 0x1f);
            Integer cnt = freq.get(key);
            freq.put(key, (cnt == null) ? 1 : (cnt + 1));
        }
        return freq;
    }

    /**
     * Straight-line mix of value with state; it takes no array and returns an int hash.
     */
    public int lastIndexOf(int value) {
        int[] steps = new int[2];
        int st = this.state ^ value;
        int rev = Integer.reverse(st) ^ 0x343A_12FC;
        int t = rev - (((this.state | rev) ^ rev & 0x226) - (0x343A_12FC ^ value)) + (876221180 + st);
        steps[0] = t >>> (t & 0x1f);
        steps[1] = t - st;

        for (int i = 0; i < 2; i++) {
            // steps[0] and then steps[1] are ORed into st in turn, with st & 0x25c from the
            // previous step folded in.
            st = st & 0x25c ^ (steps[i] | st);
        }

        int u = t ^ (t + value ^ t + t);
        int cur = this.state;
        int w = st ^ (u + cur) * 459;
        int p = u + (876221180 * w - (cur + u));

        // Each pass rebuilds p from w alone, then feeds p back into w, so only w carries over
        // between the four passes.
        for (int i = 4; i > 0; i--) {
            p = Integer.rotateRight(w, 28) - (Integer.lowestOneBit(value) ^ w);
            w ^= Integer.rotateLeft(w, p & 0x1f) + (p + 876221180) * 441;
        }

        return Integer.rotateLeft(876221180, 30) - p ^ w;
    }

    /**
     * Returns min(length, 32) bytes, each taken from the registers after the input byte is mixed
     * in. The key is XORed into the seed, so different keys give different streams.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int st = key ^ this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220636;
        int mix = bitCount ^ 0x343A_10DC;
        int n  = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            int shift = mix & 0x1f;
            int sel = Integer.rotateRight(st, shift) & 3;
            if (sel == 0) {
                // v is sign-extended to int first, so Integer.bitCount((byte) -1) is 32, not 8.
                mix += Integer.bitCount(v) ^ acc ^ (Integer.highestOneBit(this.state) ^ st);
            } else if (sel == 1) {
                st ^= Integer.rotateLeft(mix, shift) ^ (this.state ^ st);
            } else {
                mix ^= (acc | st) ^ acc & 0x48;
            }

            int t = ((st | st) ^ st & 0x1be) + mix * acc;
            int u = st * t ^ acc * st;
            for (int k = 0; k < 3; k++) {
                // st changes in the else branch, so the three passes can take different branches.
                if (Integer.rotateRight(t, u & 0x1f) == st) {
                    u ^= (Integer.highestOneBit(v) ^ st) + (t - this.state);
                } else {
                    int cur = this.state;
                    st -= st - cur ^ ((st | cur) ^ st & 0x1c);
                }
            }

            mix = st - u ^ (Integer.reverse(v) ^ st) ^ t;
            acc = u + (u - u);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - mix ^ st);
        }
        return out;
    }

    /**
     * Returns the last index i whose derived value rotl(acc, 2) + mix ^ st equals target, or -1 if
     * none does. It does not compare data[i] with target directly. Later matches overwrite pos,
     * and both target and earlier elements shape each derived value.
     */
    public int findIndex(int[] data, int target) {
        int st = state ^ target;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876220404;
        int mix = reverseBytes ^ 0x343A_0FF4;
        int n  = (data == null) ? 0 : Math.min(data.length, 32);
        int pos = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            acc += Integer.rotateLeft(mix, mix & 0x1f);
            int t = st >>> (acc & 0x1f) ^ acc * mix;
            st = t + t - acc * acc;

            for (int k = 0; k < 3; k++) {
                // mix is rebuilt from acc and v on each pass, so its value before this loop does
                // not carry into it.
                mix = acc ^ v;
                acc -= mix - mix + (st + mix) * 321;
            }

            Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc = mix << (st & 0x1f);
            }

            if ((Integer.rotateLeft(acc, 2) + mix ^ st) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Hashes two ints with state. x enters twice, through the XOR seed and through t = x + st, so
     * mixTwo(x, y) and mixTwo(y, x) can differ.
     */
    public int mixTwo(int x, int y) {
        int st = y ^ x ^ this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876221133;
        int mix = reverseBytes ^ 0x343A_12CD;
        for (int i = 0; i < 2; i++) {
            acc ^= this.state + st + (st ^ acc);
            mix = st - mix;
        }

        int t = x + st;
        int u = mix ^ t;
        int w = acc - Integer.rotateRight(st, acc & 0x1f);
        int result;
        // Compares a rotation of w with w itself as signed ints, so the branch depends on the
        // rotation distance u & 0x1f and w's bit pattern.
        if (Integer.rotateRight(w, u & 0x1f) > w) {
            st += st ^ st ^ (this.state + u) * 775;
            result = (Integer.reverseBytes(u) ^ u) + (w + st);
        } else {
            result = t - (Integer.highestOneBit(u) ^ st) + u;
        }

        int cur = this.state;
        // st * cur + cur * st is 2·st·state with wrapping, rotated left by one bit.
        return result ^ (st ^ Integer.rotateLeft(st * cur + cur * st, 1));
    }

    /**
     * Fills an array with derived ints from up to 32 inputs, then insertion-sorts them, ascending
     * or descending. The inputs themselves are not returned.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220455;
        int mix = bitCount ^ 0x343A_1027;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = acc - (Integer.reverse(this.state) ^ mix ^ (mix ^ v));
            int u = (t >>> (this.state & 0x1f)) + (Integer.bitCount(t) ^ mix);
            mix -= st & 0xf7 ^ (st | v) ^ u << (mix & 0x1f);
            st = (mix + u) * 675;
            acc = (st << (mix & 0x1f) ^ mix + mix) + u;
            // (mix | mix) is mix, so sel is the low two bits of mix ^ (mix & 0x2fa); values 2 and
            // 3 share the last branch.
            int sel = ((mix | mix) ^ (mix & 0x2fa)) & 3;
            if (sel == 0) {
                st ^= (mix >>> (acc & 0x1f)) + (mix >>> (this.state & 0x1f));
            } else if (sel == 1) {
                st = this.state ^ mix;
            } else {
                mix -= (mix + st) * 49 - (st >>> (st & 0x1f));
            }
            out[i] = Integer.rotateLeft(acc, 15) ^ st ^ mix;
        }

        // Basit insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison in both directions stops at equal values, so equal entries keep
            // their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long. Each long is reduced to the XOR of
     * its two halves before mixing.
     */
    public long foldLongArray(long[] arr) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220340;
        int mix = bitCount ^ 0x343A_0FB4;
        int n   = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            int folded = (int) (lv ^ (lv >>> 32));

            st ^= Integer.rotateLeft(st, folded & 0x1f) + (acc ^ st);
            int t = acc - ((this.state ^ mix) - (st ^ mix));

            // Compares the byte-reversed st, XORed with mix, against st itself as signed ints.
            if ((Integer.reverseBytes(st) ^ mix) >= st) {
                t -= mix << (st & 0x1f);
                mix ^= st + folded + (Integer.lowestOneBit(folded) ^ st);
            } else {
                st += Integer.reverseBytes(t) ^ mix;
            }

            Integer.bitCount(mix);
            for (int j = 0; j < 2; j++) {
                t ^= (mix + mix) * 237;
            }

            // t - (t + mix) reduces to -mix under wrapping arithmetic.
            acc = t - (t + mix);
            mix -= Integer.reverse(folded) ^ acc ^ (acc + st) * 109;
        }
        // Same packing: the high word is rotl(acc, 4) + mix ^ st and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars, read from the last of them back to the first, with seed ^ state
     * as the starting st. A null string hashes like "".
     */
    public int hashString(String s, int seed) {
        int st = seed ^ state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876221055;
        int mix = reverseBytes ^ 0x343A_127F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int cur = this.state;
            // The low two bits of acc + state choose one of four branches.
            int sel = (acc + cur) & 3;
            if (sel == 0) {
                mix ^= (acc >>> (cur & 0x1f)) - (mix >>> (cur & 0x1f));
            } else if (sel == 1) {
                acc ^= (acc << (c & 0x1f)) - (cur + mix) * 885;
            } else if (sel == 2) {
                mix += mix + acc;
            } else if (sel == 3) {
                st = (acc ^ c) + (st & 0x265 ^ (st | mix));
            } else {
                st += (Integer.reverseBytes(st) ^ acc) - (acc + acc) * 109;
            }

            int t = mix * mix - (acc + cur);
            acc = t + ((mix | t) ^ mix & 0x327);
            int u = acc ^ mix;
            // Compares the register with the char's code point; when they are equal, acc is reset
            // from mix and state instead of mix being remixed.
            if (u != c) {
                mix = ((st | st) ^ st & 0x2d2) - (acc ^ st) ^ u + (mix + mix) * 297;
            } else {
                acc = (mix | cur) ^ mix & 0x380;
            }
            mix = Integer.rotateLeft(mix, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 13) ^ st ^ mix;
    }

    /**
     * Splits the first 64 chars into pieces read in reverse. For "abc" the pieces join to "cba",
     * and for a 70-char string they join to the first 64 chars reversed. A piece closes when the
     * low two bits of rotl(acc, 22) ^ st ^ mix are zero.
     */
    public List<String> splitWords(String s) {
        int st  = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220725;
        int mix = bitCount ^ 0x343A_1135;
        if (s == null) s = "";
        int total = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb  = new StringBuilder();

        for (int i = 0; i < total; i++) {
            char c = s.charAt(total - 1 - i);

            int t = mix - ((acc | mix) ^ acc & 0x1aa ^ Integer.rotateLeft(st, this.state & 0x1f));

            for (int k = 3; k > 0; k--) {
                // Compares acc with its own bit-reversal XORed with itself; acc changes in the
                // first branch, so the three passes can differ.
                if ((Integer.reverse(acc) ^ acc) < acc) {
                    acc = (t + t) * 639;
                } else {
                    t += st - st + (t << (t & 0x1f));
                }
            }

            mix = t ^ Integer.rotateRight(t, st & 0x1f) + ((this.state | t) ^ t & 0x3e5);
            acc += (acc | c) ^ acc & 0x181;

            sb.append(c);
            if (((Integer.rotateLeft(acc, 22) ^ st ^ mix) & 3) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Same reverse-order splitting as splitWords, but with its own seed and a close condition on
     * the low two bits of rotl(acc, 11) + mix ^ st. It does not look for line-break characters.
     */
    public List<String> splitLines(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876220957;
        int mix = reverseBytes ^ 0x343A_121D;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder sb   = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = mix + (st * st - (acc + acc) * 35);
            int shift = st & 0x1f;
            acc += Integer.rotateRight(acc, shift) ^ acc >>> shift;

            // The product wraps, and only its low two bits pick the branch; values 2 and 3 share
            // the last one.
            int sel = (this.state + st) * 649 & 3;
            if (sel == 0) {
                t ^= st + st - (st + t) * 979;
            } else if (sel == 1) {
                acc -= Integer.rotateLeft(st, acc & 0x1f) + (acc << (c & 0x1f));
            } else {
                acc += (st | acc) ^ st & 0x49;
            }

            mix = t ^ acc + st;
            st += mix ^ st ^ (st + c) * 709;

            sb.append(c);
            if (((Integer.rotateLeft(acc, 11) + mix ^ st) & 3) == 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lines.add(sb.toString());
        return lines;
    }

    /**
     * Reverse-order splitting of the first 64 chars. A piece closes when bits 1 and 2 of rotl(acc,
     * 15) ^ st ^ mix are both zero.
     */
    public String[] chunkWords(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876220912;
        int mix = reverseBytes ^ 0x343A_11F0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = acc - Integer.rotateLeft(mix, acc & 0x1f);
            // XOR binds looser than &, so this is (st | c) ^ (st & 0x2cc), then its low two bits.
            int sel = ((st | c) ^ st & 0x2cc) & 3;
            if (sel == 0) {
                t += ((mix | st) ^ mix & 0x2e4) + Integer.rotateRight(mix, mix & 0x1f);
            } else if (sel == 1) {
                mix ^= t + t - (t + mix);
            } else if (sel == 2) {
                st ^= st + st;
            } else if (sel == 3) {
                st = (st + c) * 149 + (this.state + mix) * 313;
            } else {
                mix -= t * mix;
            }

            int u = t + st * mix;
            // u ^ (u ^ st) equals st, so acc takes st's value here.
            acc = u ^ (u ^ st);
            st ^= ((st | acc) ^ st & 0xba) + (mix - mix);
            int diff = acc - mix;
            mix = (mix >> (this.state & 0x1f)) + diff;

            sb.append(c);
            if (((Integer.rotateLeft(acc, 15) ^ st ^ mix) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Reverse-order splitting of the first 64 chars. A piece closes when the low three bits of
     * rotl(acc, 4) ^ st ^ mix are zero.
     */
    public String[] chunkReversed(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876220416;
        int mix = reverse ^ 0x343A_1000;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = st + (this.state + mix) * 451 - Integer.rotateLeft(mix, mix & 0x1f);
            for (int k = 3; k > 0; k--) {
                // c multiplies into acc on each of the three passes, and t feeds back through acc
                // | mix.
                acc -= t * c;
                int u = acc | mix;
                t += (acc & 0x215 ^ u) + (u ^ acc & 0x297);
            }
            mix ^= t ^ t;
            st = t ^ acc - c;

            sb.append(c);
            if (((Integer.rotateLeft(acc, 4) ^ st ^ mix) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Copies entries into a new ordered map, renaming each key to prefix + key + a hex suffix from
     * the registers. A null map gives an empty map and a null prefix acts as "". The registers
     * carry across entries, so the suffixes depend on the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String,String> in, String prefix) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876221097;
        int mix = reverse ^ 0x343A_12A9;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into "null", which is then prefixed and
            // hashed like any other key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int t = st - (st - mix - (Integer.reverseBytes(mix) ^ acc));
            for (int r = 0; r < 4; r++) {
                if (mix << (t & 0x1f) != r) {
                    mix = Integer.reverse(this.state) ^ acc ^ (Integer.highestOneBit(hk) ^ t);
                } else {
                    acc += acc * mix - (acc + mix);
                }
            }

            st = (mix | hk) ^ mix & 0x24f;
            acc -= (acc ^ acc) + (st + st) * 251;
            if (((mix | acc) ^ mix & 0x2c3) == 4) {
                st -= (st | mix) ^ st & 0x384;
                mix -= Integer.rotateLeft(mix, mix & 0x1f) - (acc ^ st);
            } else {
                acc ^= Integer.rotateLeft(st, hk & 0x1f);
            }

            // Distinct input keys can produce the same output key. put then replaces the earlier
            // value, but the key keeps the position where it was first inserted.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ st ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is minus the sum of the packed terms for elements 0..i,
     * wrapping in 64 bits. acc is the only register carried between elements.
     */
    public long[] prefixDifferences(int[] vals) {
        int acc = Integer.reverseBytes(state) ^ 0x343A_11C1;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            steps[0] = 0;
            int v = vals[i];
            // The acc terms cancel under wrapping arithmetic, so t is always 876220865 and u is
            // state ^ 876220865.
            int t = acc + (876220865 - acc);
            int u = state ^ t;
            acc = (t + v) * 665;
            int shift = acc & 0x1f;
            int w = u - ((acc >> shift) - Integer.rotateRight(u, shift));
            steps[1] = acc << 1;
            steps[2] = 876220865 + acc;
            steps[3] = acc ^ acc;
            // acc is updated inside the loop, so each step sees the acc left by the previous one.
            for (int k = 0; k < 4; k++) {
                acc ^= steps[k] + acc + 876220864;
            }
            // The low word of every term is the constant 876220865. Subtraction's low 32 bits
            // depend only on the operands' low 32 bits, so the low word of out[i] is -(i +
            // 1)·876220865 mod 2^32.
            sum -= (long) (Integer.rotateLeft(876220865, 22) ^ w ^ acc) << 32 ^ 876220865 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Like prefixDifferences, but it adds the packed terms, so out[i] is the wrapping sum of the
     * terms for elements 0..i.
     */
    public long[] prefixTotals(int[] vals) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 876220688;
        int mix = reverseBytes ^ 0x343A_1110;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int shift = mix & 0x1f;
            int t = st ^ (mix >>> shift) - (Integer.bitCount(this.state) ^ acc);
            acc -= acc * acc;
            int u = mix + ((Integer.lowestOneBit(v) ^ t) - (mix << shift));
            st = t ^ (Integer.highestOneBit(v) ^ acc) + (t + t) * 87;
            // The rotation distance is the masked result of a wrapping expression in acc, u and
            // st.
            acc = Integer.rotateLeft(u, acc - (u - acc - st * u) & 0x1f);
            mix = u - (st >>> (acc & 0x1f));
            sum += (long) (Integer.rotateLeft(acc, 21) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs seeded from state ^ count. A negative count
     * gives an empty list.
     */
    public List<Long> expandList(int count) {
        int st = state ^ count;
        int bitCount = Integer.bitCount(st);
        int acc = 876221094;
        int mix = bitCount ^ 0x343A_12A6;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // st * acc wraps before the signed comparison with mix, so the branch can flip on
            // overflow.
            if (st * acc < mix) {
                int shift = acc & 0x1f;
                mix ^= (acc << shift) + (st << shift);
                st = acc + acc + ((mix | acc) ^ mix & 0x32c);
            } else {
                acc += st - st ^ acc + st;
            }
            acc += st ^ mix ^ Integer.rotateLeft(acc, st & 0x1f);
            st = st + ((mix >> (acc & 0x1f)) + (st ^ st)) - (acc ^ acc);

            result.add((long) (Integer.rotateLeft(acc, 31) - mix ^ st) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Reverse-order splitting of the first 64 chars. A piece closes when bits 0 and 2 of rotl(acc,
     * 21) + mix ^ st are both zero.
     */
    public String[] splitReversed(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876220833;
        int mix = reverse ^ 0x343A_11A1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            st += Integer.rotateRight(st, mix & 0x1f) - (Integer.highestOneBit(this.state) ^ acc);
            acc *= acc;
            int t = mix * st;
            for (int k = 0; k < 4; k++) {
                // Four multiply-add rounds; t and st stay fixed, so acc evolves only through its
                // own value.
                acc = (acc + t) * 751 - (Integer.lowestOneBit(this.state) ^ st);
            }
            int u = t - (t + acc + (st >>> (c & 0x1f)));
            mix = u ^ Integer.rotateLeft(st, acc & 0x1f) - this.state * u;

            sb.append(c);
            if (((Integer.rotateLeft(acc, 21) + mix ^ st) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Same scaling scheme as mixDoubles, with the factor's seven bits taken from rotl(acc, 4) ^ st
     * ^ mix.
     */
    public double[] projectDoubles(double[] vals) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876221071;
        int mix = reverse ^ 0x343A_128F;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int cur = this.state;
            int t = acc ^ acc >>> (cur & 0x1f);
            int u = t + (mix << (t & 0x1f));
            st -= Integer.lowestOneBit(cur) ^ mix;
            acc = (u ^ ((st | u) ^ st & 0x27a) - (Integer.reverse(st) ^ mix)) + (bits ^ mix);
            for (int k = 0; k < 3; k++) {
                // The product wraps before it is compared with st, and mix changes on each pass,
                // so the three passes can take different branches.
                if ((st + acc) * 601 >= st) {
                    mix ^= (this.state + acc) * 177;
                } else {
                    mix -= st * mix + (Integer.reverseBytes(this.state) ^ mix);
                }
            }
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 4) ^ st ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of x, y and state into one int. x also sets a rotation distance and enters
     * the sum, so swapping the arguments can change the result.
     */
    public int blendPair(int x, int y) {
        int st = y ^ x ^ state;
        int rev = Integer.reverse(st) ^ 0x343A_1170;
        int shift = rev & 0x1f;
        int t = 0x343A_1170 ^ (st >>> shift ^ ((0x343A_1170 | st) ^ 0x50)) ^ Integer.rotateLeft(rev, shift);
        int u = t + ((t | st) ^ t & 0x148);
        return Integer.rotateLeft(u + (Integer.rotateLeft(u, x & 0x1f) ^ (st ^ st))
                + (x ^ rev ^ (Integer.lowestOneBit(rev) ^ rev)) - (Integer.reverseBytes(state) ^ rev), 21) ^ st ^ rev;
    }

    /**
     * Straight-line mix of one int with state. Two three-pass loops update seed or rot, and the
     * branch taken on each pass depends on the current values.
     */
    public int mixSingle(int value) {
        int seed = this.state ^ value;
        int rot = Integer.rotateRight(Integer.bitCount(seed) ^ 0x343A_10C2, 2);
        int t = 0x343A_10C2 ^ rot * rot + Integer.rotateRight(876220610, value & 0x1f);

        for (int k = 3; k > 0; k--) {
            if (t >> (this.state & 0x1f) < seed) {
                seed = Integer.bitCount(rot) ^ t;
            } else {
                rot ^= Integer.bitCount(seed);
            }
        }

        int cur = this.state;
        int u = t + ((seed + seed) * 405 ^ (t ^ cur));
        int w = u - ((seed >> (cur & 0x1f)) - (Integer.highestOneBit(u) ^ u));

        for (int k = 3; k > 0; k--) {
            // rot - w wraps, so the branch can flip when the values are far apart.
            if (rot - w > 8) {
                rot ^= Integer.reverseBytes(value) ^ rot ^ (rot + w) * 947;
            } else {
                seed -= rot ^ rot ^ seed * w;
            }
        }
        return Integer.rotateLeft(Integer.rotateRight(seed, this.state & 0x1f) ^ w, 25) - rot ^ seed;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long. Each long is first reduced to the
     * XOR of its two halves.
     */
    public long reduceLongs(long[] vals) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876220891;
        int mix = reverse ^ 0x343A_11DB;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = vals[n - 1 - i];
            int folded = (int) (lv ^ (lv >>> 32));
            Integer.rotateRight(st, this.state & 0x1f);
            Integer.rotateRight(acc, this.state & 0x1f);
            for (int k = 0; k < 2; k++) {
                st += mix >> (acc & 0x1f);
            }
            int shift = folded & 0x1f;
            int t = acc + ((acc >> shift) + acc * folded) + Integer.rotateLeft(mix, shift);
            acc = t - (t * mix - st * folded);
            // mix + st wraps before the comparison with 30.
            if (mix + st < 30) {
                st ^= (st | mix) ^ st & 0xdd ^ Integer.rotateRight(acc, acc & 0x1f);
                int cur = this.state;
                mix += cur * st ^ mix * cur;
            } else {
                st ^= (this.state ^ mix) - (acc - folded);
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scaling scheme as mixDoubles, with the factor's seven bits taken from rotl(acc, 9) ^ st
     * ^ mix.
     */
    public double[] shapeDoubles(double[] vals) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 876220652;
        int mix = reverse ^ 0x343A_10EC;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = mix + (mix - bits ^ Integer.rotateLeft(acc, mix & 0x1f));
            int u = st ^ bits;
            mix = t + (((t | acc) ^ t & 0x182) + u) ^ (st >>> (this.state & 0x1f)) - u;
            // st - (st - acc) is acc, so st takes acc's value here.
            st -= st - acc;
            steps[0] = (mix + acc) * 875;
            steps[1] = st >>> (bits & 0x1f);
            for (int k = 0; k < 2; k++) {
                st ^= acc + acc + steps[k] * acc;
            }
            acc -= acc >> (st & 0x1f);
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 9) ^ st ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index i whose derived value rotl(acc, 3) + mix ^ seed equals target, or -1.
     * data[i] only feeds the mix and is never compared with target directly.
     */
    public int locateIndex(int[] data, int target) {
        int seed = this.state ^ target;
        int bitCount = Integer.bitCount(seed);
        int acc = 876220390;
        int mix = bitCount ^ 0x343A_0FE6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int pos = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int cur = this.state;
            mix -= acc >>> (cur & 0x1f);
            int t = seed + (cur ^ acc);
            for (int k = 0; k < 3; k++) {
                if (t << (mix & 0x1f) > k) {
                    mix -= (mix >> (this.state & 0x1f)) - Integer.rotateLeft(acc, v & 0x1f);
                } else {
                    t -= (mix + mix) * 265;
                }
            }
            // The product wraps before the signed comparison with acc.
            if ((acc + cur) * 391 < acc) {
                t = (t + acc) * 691 ^ acc >>> (acc & 0x1f);
                mix += acc + t;
            } else {
                acc -= acc - cur;
            }
            seed = t ^ t + t;
            acc -= mix - v - mix * seed;
            if ((Integer.rotateLeft(acc, 3) + mix ^ seed) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Builds derived ints from up to 32 inputs and selection-sorts them, as sortInts does, but
     * with its own register walk. The inputs are not returned.
     */
    public int[] rankInts(int[] vals, boolean descending) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220703;
        int mix = bitCount ^ 0x343A_111F;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            for (int k = 0; k < 3; k++) {
                int t = mix + ((this.state | acc) ^ acc & 0x29c);
                mix = t + (t + acc) * 607;
            }
            int u = mix - ((this.state | mix) ^ mix & 0x280);
            int sel = (Integer.lowestOneBit(st) ^ u) & 3;
            if (sel == 0) {
                st ^= acc >>> (this.state & 0x1f);
            } else if (sel == 1) {
                u ^= Integer.reverse(st) ^ u;
            } else if (sel == 2) {
                st -= st - u + (acc - this.state);
            } else if (sel == 3) {
                acc -= (acc + acc) * 817 - Integer.rotateRight(acc, acc & 0x1f);
            } else {
                u = acc + st;
            }
            st ^= acc + v;
            // u ^ (v ^ u) equals v, so mix takes the input value here.
            mix = u ^ (v ^ u);
            result[i] = Integer.rotateLeft(acc, 3) ^ st ^ mix;
        }

        // Seçim sıralama
        for (int a = 0; a < n; a++) {
            int bestIdx = a;
            for (int b = a + 1; b < n; b++) {
                if (descending ? result[b] > result[bestIdx] : result[b] < result[bestIdx]) {
                    bestIdx = b;
                }
            }
            int tmp = result[a];
            result[a] = result[bestIdx];
            result[bestIdx] = tmp;
        }
        return result;
    }

    /**
     * Returns min(length, 32) bytes from registers seeded by key ^ state. Each input byte is
     * sign-extended when it enters the arithmetic.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int seed = key ^ state;
        int reverse = Integer.reverse(seed);
        int acc = 876220524;
        int mix = reverse ^ 0x343A_106C;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = mix - (acc - v ^ acc - state);
            int u = t - t * seed;
            int w;
            // Compares seed, with its lowest set bit cleared, against acc as signed ints; seed
            // only changes in this branch.
            if ((Integer.lowestOneBit(seed) ^ seed) > acc) {
                seed -= acc >> (v & 0x1f) ^ acc - u;
                w = u + seed ^ state * u;
            } else {
                w = v * acc;
            }
            int p = u + w;
            int q = p + ((p >>> (seed & 0x1f)) + (seed + p));
            mix = q - (seed - acc ^ (acc + q) * 989);
            acc ^= (seed | seed) ^ seed & 0x1c6;
            // The cast keeps the low 8 bits of rotl(acc, 6) ^ seed ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ seed ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read from the last of them back to the first, starting from seed
     * ^ state. A null string hashes like "".
     */
    public int hashReversed(String s, int seed) {
        int st = seed ^ state;
        int reverse = Integer.reverse(st);
        int acc = 876221108;
        int mix = reverse ^ 0x343A_12B4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix - st * acc;
            st ^= acc * c - Integer.rotateLeft(acc, t & 0x1f);
            acc += state + st - (st ^ st);
            for (int k = 0; k < 2; k++) {
                t ^= (st | st) ^ st & 0x263 ^ Integer.rotateRight(st, t & 0x1f);
            }
            mix = t - (Integer.rotateRight(st, t & 0x1f) + c * acc);
            // Four passes alternately feed acc into mix and mix back into acc, with st fixed.
            for (int k = 0; k < 4; k++) {
                mix += acc >>> (st & 0x1f) ^ (state + acc) * 755;
                acc ^= st ^ mix;
            }
        }
        return Integer.rotateLeft(acc, 19) + mix ^ st;
    }

    /**
     * Mixes x, y and state, then takes the Euclidean GCD of |x| and |y|, each raised by eight
     * mixed bits plus 1. The result is XORed with a further int mix.
     */
    public long gcdBlend(int x, int y) {
        int seed = x ^ y ^ this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 876220723;
        int cur = this.state;
        int t = seed ^ ((seed | seed) ^ seed & 0x112) + (seed << (cur & 0x1f));
        int u = (reverseBytes ^ 0x343A_1133) + (t - cur);
        int w = t - (cur + t) * 455;
        for (int k = 0; k < 3; k++) {
            // The arithmetic shift keeps the sign, so a negative acc never passes the >= 13 test.
            if (acc >> (w & 0x1f) >= 13) {
                w = (w + w) * 229 ^ acc + x;
            } else {
                acc -= w << (u & 0x1f);
            }
        }
        int p = u >> (u & 0x1f);
        int q = p - ((this.state | p) ^ p & 0x3d7);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding at least 1
        // keeps both operands positive, so the loop below ends.
        long r = Math.abs((long) x) + (q & 0xff) + 1L;
        long s = Math.abs((long) y) + (acc & 0xff) + 1L;

        // Öklid algoritması ile EBOB
        while (s != 0) {
            // Same Euclid loop as gcdMix: r holds the GCD once s reaches zero.
            long tmp = s;
            s = r % s;
            r = tmp;
        }
        // Subtraction binds before XOR, so this is q ^ (rotl(acc, 16) - u), sign-extended and
        // XORed into r.
        return r ^ (q ^ Integer.rotateLeft(acc, 16) - u);
    }

    /**
     * Same scaling scheme as mixDoubles, with the factor's seven bits taken from rotl(acc, 29) +
     * mix ^ st.
     */
    public double[] bendDoubles(double[] vals) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 876220791;
        int mix = bitCount ^ 0x343A_1177;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            st += acc - mix;
            // The low two bits of bits' lowest set bit XORed with mix choose the branch. bits = 0
            // (as for 1.0) makes this mix & 3.
            int sel = (Integer.lowestOneBit(bits) ^ mix) & 3;
            if (sel == 0) {
                mix ^= (mix + mix) * 469;
            } else if (sel == 1) {
                mix -= mix - mix;
            } else if (sel == 2) {
                mix = acc + acc;
            } else {
                st -= ((mix | acc) ^ mix & 0x8b) - (acc >>> (mix & 0x1f));
            }
            acc = (st >>> (this.state & 0x1f)) + (mix ^ st);
            int rot = Integer.rotateRight(mix, mix & 0x1f);
            mix = rot ^ Integer.rotateRight(st, bits & 0x1f) - this.state * rot;
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 29) + mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
